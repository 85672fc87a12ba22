/*
 * Holds a mutable seed and a fixed salt, and offers independent hashing routines over ints, longs,
 * doubles, bytes, int grids, strings, token arrays and maps. Each routine builds its own local
 * acc, state and mix words from seed and fixed constants. It then runs one mixing step per input
 * element and turns the final or running words into its result: a packed long, an array of hashes,
 * a sorted array, a count map, string chunks or encoded text. The routines share nothing but the
 * seed field, which they read and never write. No call order is needed, but results change
 * whenever seed changes. Null inputs act as empty, and inputs are capped at 32 elements, 64 chars
 * or 16x16 cells.
 */
package app.hash116;

import app.hash9.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer, text and array mixing routines driven by {@link #seed}.
 */
public final class HashMixer {

    /**
     * Every routine reads this value at call time, some of them on every loop pass, so assigning a
     * new seed changes the output of all later calls. No routine writes it.
     */
    public int seed = 585142;
    /**
     * Final, so the value the constructor assigns cannot change for the life of the instance.
     */
    public final long salt;

    /**
     * Sets only salt; seed keeps its field initializer until a caller assigns it.
     */
    public HashMixer() {
        salt = 379558978L;
    }

    // ============================================================ hashDoubles
    // Scales each value (at most 32) by a factor derived from its bits.
    public double[] hashDoubles(double[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 379559275;
        int mix = reverse ^ 0x169f9d6b;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Only the first 32 values are read, and a null array yields an empty result rather
            // than an exception. Longer arrays are truncated, so the result length is min(length,
            // 32).
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 bit pattern, so values that
            // differ only in the high word give the same bits. For example 1.0
            // (0x3FF0000000000000) and 2.0 (0x4000000000000000) both give 0 here.
            int bits = (int) Double.doubleToLongBits(values[index]);
            for (int round = 0; round < 2; round++) {
                // Two rounds; the comparison is on wrapped signed ints, so seed + state can
                // overflow to a negative value and take the second arm.
                acc += seed + state >= mix ? Integer.rotateRight(mix, mix & 0x1f) : Integer.lowestOneBit(mix) ^ acc;
            }
            // The value's bits enter the chain through a wrapped product with mix, so an input
            // whose low word is 0 leaves acc unchanged at this step.
            acc ^= mix * bits;
            int temp;
            if (Integer.rotateLeft(acc, acc & 0x1f) <= state) {
                temp = mix - (state - state + (acc ^ state));
                state = (state ^ Integer.highestOneBit(temp)) - (bits ^ acc);
            } else {
                temp = mix + Integer.rotateLeft(state, seed & 0x1f);
            }
            Integer.rotateLeft(temp, state & 0x1f);
            int scaled = (seed + acc) * 65;
            mix = scaled - ((Integer.highestOneBit(acc) ^ scaled) + (scaled - seed));
            // The numerator factor is the low 7 bits plus one, so 1..128, and the denominator is
            // at least 1. The value is therefore scaled by a positive ratio that keeps its sign;
            // zero, NaN and infinities stay zero, NaN and infinite. Casting mix to double before
            // Math.abs avoids the int overflow of abs(Integer.MIN_VALUE), which here gives
            // 2147483648.0. Example: low bits 0 and mix 0 give factor 1.0, so the value is
            // returned unchanged.
            result[index] = values[index] * (((Integer.rotateLeft(state, 31) ^ acc ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    // ============================================================ hashMatrix
    // Folds up to 16x16 cells, each row read backwards, into a long.
    public long hashMatrix(int[][] grid) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 379559183;
        int mix = reverseBytes ^ 0x169f9d0f;
        // A null grid is treated as having no rows, and only the first 16 rows are read.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            // A null row is skipped entirely and leaves acc, state and mix untouched, so it does
            // not count as a step.
            if (line != null) {
                // The column cap uses this row's own length, so ragged rows work. Each row is read
                // from its last kept cell back to index 0: for a row of length 3 the order is 2,
                // 1, 0.
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][cols - 1 - col];
                    int current = seed;
                    // Subtraction binds tighter than XOR, so this is acc ^ (mix - seed).
                    int diff = acc ^ mix - current;
                    state += diff * diff ^ (mix + state) * 117;
                    int merged = mix | state;
                    int sum = diff + (mix & 0x2d1 ^ merged);
                    acc = sum - ((state >>> (sum & 0x1f)) - (merged ^ mix & 0x17e));
                    // The low two bits of the wrapped product select one of four updates. The cell
                    // value is read only in the branch-0 update.
                    int branch = state * mix & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            mix -= (acc | current) ^ acc & 0x355 ^ (mix ^ acc);
                        } else {
                            mix ^= (Integer.highestOneBit(mix) ^ state) + (acc + state) * 539;
                        }
                    } else {
                        acc ^= (value | mix) ^ mix & 0x111;
                    }
                }
            }
        }
        // Packs the result into one long. The high word is (rotateLeft(state, 6) + mix) ^ acc, and
        // the low word is state masked to 32 unsigned bits. Because & binds tighter than ^, the
        // mask applies to state before the XOR, so a negative state such as -1 contributes
        // 0x00000000FFFFFFFF and does not sign-extend into the high word.
        return (long) (Integer.rotateLeft(state, 6) + mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    // ============================================================ hashLongs
    // Folds up to 32 longs into a long fingerprint.
    public long hashLongs(long[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 379559422;
        int mix = reverse ^ 0x169f9dfe;
        // A null array counts as empty; at most 32 longs are folded, and an empty input returns
        // the packed initial words.
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // Folds the long to an int as low word XOR high word. For example 1L << 32 folds to 1,
            // the same as 1L, and -1L folds to 0, the same as 0L.
            int folded = (int) (value ^ value >>> 32);
            // Two rounds that stir state and mix before the element's folded value is mixed in
            // further down.
            for (int round = 0; round < 2; round++) {
                int sum = seed + state;
                state = Integer.rotateRight(state, mix & 0x1f) ^ sum;
                mix -= (acc ^ mix) - ((seed | mix) ^ mix & 0x17d);
            }
            state ^= Integer.reverse(acc) ^ acc;
            int temp = mix ^ (mix ^ state) + (seed + mix) * 595;
            acc = Integer.rotateLeft(temp, acc & 0x1f);
            mix = temp - (state * state + (folded + temp));
            int current = seed;
            // The shift binds tighter than ==, so this tests whether acc shifted arithmetically
            // right by seed's low 5 bits equals 2. With the default seed the shift is 22.
            if (acc >> (current & 0x1f) == 2) {
                mix += (mix >> (acc & 0x1f)) - Integer.rotateRight(state, current & 0x1f);
            } else {
                int swapped = Integer.reverseBytes(mix) ^ mix;
                acc--;
                acc = swapped - acc;
            }
        }
        // Same long packing as the other folds: the high word is (rotateLeft(state, 4) - mix) ^
        // acc, and the low word is state as unsigned 32 bits.
        return (long) (Integer.rotateLeft(state, 4) - mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    // ============================================================ sortHashesInsertion
    // Hashes up to 32 values, then insertion-sorts them (descending when asked).
    public int[] sortHashesInsertion(int[] values, boolean descending) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 379559360;
        int mix = bitCount ^ 0x169f9dc0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Result length is min(length, 32), or 0 for a null array, so the sort below never
            // touches more than 32 entries.
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int diff = state - acc;
            // Multiplication binds tighter than XOR, so this is diff ^ (seed * diff), with the
            // product wrapping.
            int scaled = diff ^ seed * diff;
            state = (scaled << (acc & 0x1f)) - (scaled ^ Integer.highestOneBit(acc));
            // The low two bits of the wrapped product pick one of four updates to acc or state.
            int branch = (mix + acc) * 935 & 3;
            if (branch != 0) {
                int step;
                if (branch != 1) {
                    if (branch == 2) {
                        acc += state + state;
                    } else {
                        // Because mix - mix is zero, the step is state + value, which leaves state
                        // at -value after the subtraction.
                        step = state + value - (mix - mix);
                        state -= step;
                    }
                } else {
                    step = state - mix ^ acc >>> (state & 0x1f);
                    state -= step;
                }
            } else {
                acc *= state;
            }
            int shifted = mix ^ (mix >>> (seed & 0x1f)) + (mix - value);
            mix = shifted + (shifted - acc ^ shifted * acc);
            for (int round = 0; round < 3; round++) {
                mix = Integer.bitCount(acc) ^ acc;
                acc -= Integer.rotateRight(acc, seed & 0x1f);
            }
            // The element hash is (rotateLeft(state, 20) + mix) ^ acc, stored in input order
            // before sorting.
            result[index] = Integer.rotateLeft(state, 20) + mix ^ acc;
        }
        // Insertion sort over the hashes. Each key moves left past strictly greater entries
        // (ascending) or strictly smaller ones (descending), so equal hashes keep their relative
        // order. Example ascending on [3, 1, 2]: key 1 shifts 3 right, giving [1, 3, 2]; key 2
        // shifts 3 right, giving [1, 2, 3]. After sorting, positions no longer correspond to input
        // indices.
        for (int pos = 1; pos < count; pos++) {
            int key = result[pos];
            int prev;
            for (prev = pos - 1; prev >= 0 && (descending ? result[prev] < key : result[prev] > key); prev--) {
                result[prev + 1] = result[prev];
            }
            // The inner loop stops one slot before the gap it opened, or at -1, so the increment
            // lands on the insertion position.
            prev++;
            result[prev] = key;
        }
        return result;
    }

    // ============================================================ prefixKeys
    // Copies the map, prefixing each key and appending a hex hash suffix.
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 379559199;
        int mix = reverseBytes ^ 0x169f9d1f;
        // A LinkedHashMap keeps the input map's iteration order for the renamed entries.
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            // A null map yields a new empty map; a null prefix is treated as empty below.
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and used
            // like any other key.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // Additive operators bind tighter than XOR, so this is mix ^ (rotateLeft(acc, seed &
            // 0x1f) + mix * mix).
            int temp = mix ^ Integer.rotateLeft(acc, seed & 0x1f) + mix * mix;
            for (int round = 0; round < 1; round++) {
                temp = temp - ((state ^ state) - Integer.rotateRight(state, acc & 0x1f)) ^ state;
            }
            mix = temp - (Integer.rotateLeft(temp, temp & 0x1f) + (seed + state) * 933);
            Integer.lowestOneBit(state);
            for (int round = 0; round < 2; round++) {}
            state = mix ^ Integer.lowestOneBit(mix);
            // acc takes the key's hash, so the next entry's words, and thus its suffix, depend on
            // every earlier key in iteration order.
            acc = state ^ hashCode;
            // New key = prefix + original key + Integer.toHexString of the hash, which prints 1 to
            // 8 lowercase hex digits without leading zeros; negative hashes print all 8. If two
            // entries produce the same new key, the later put replaces the earlier value. Values
            // pass through String.valueOf, so null values become "null".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 19) ^ acc ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    // ============================================================ countTagged
    // Counts trimmed tokens keyed with a hex tag.
    public Map<String, Integer> countTagged(String[] tokens) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 379559622;
        int mix = reverse ^ 0x169f9ec6;
        // A null array counts as empty, and only the first 32 tokens are counted.
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String token = tokens[index];
            int hash;
            // A null token hashes as 0 and later contributes an empty base to its key.
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            int current = seed;
            int scaled = mix ^ (state + current) * 691;
            int diff = state - (scaled ^ hash);
            int branch = ((acc | acc) ^ acc & 0x17f) & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        diff -= scaled + hash;
                    } else {
                        diff += (diff ^ current) - (current ^ scaled);
                    }
                } else {
                    diff ^= acc - diff - (Integer.reverseBytes(current) ^ diff);
                }
            } else {
                acc += scaled;
            }
            // The token's bit-reversed hash is folded into acc here, so every later token's tag
            // depends on all earlier tokens.
            acc -= Integer.reverse(hash) ^ scaled;
            mix = scaled ^ diff - acc;
            state = (mix | acc) ^ mix & 0x180 ^ (Integer.reverseBytes(seed) ^ mix);
            for (int round = 0; round < 2; round++) {
                acc ^= Integer.bitCount(state);
                state += (seed + acc) * 623 - Integer.rotateRight(acc, acc & 0x1f);
            }
            // The token is hashed untrimmed but keyed trimmed. So " a" and "a" share the base "a"
            // yet can get different tags, and different tokens can collide once base and tag are
            // concatenated, such as "a1" with tag "f" and "a" with tag "1f".
            String raw = tokens[index];
            // The tag is the low 5 bits of the final hash as hex, so the suffix is "0" to "9" or
            // "a" to "1f", one or two digits.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 4) ^ acc ^ mix) & 0x1f);
            // A key seen for the first time gets 1, and each repeat stores previous + 1. The
            // LinkedHashMap keeps keys in order of first appearance.
            Integer previous = counts.get(key);
            if (previous != null) {
                total = 1 + previous;
            }
            counts.put(key, total);
        }
        return counts;
    }

    // ============================================================ mixPair
    // Mix two ints into a long fingerprint.
    public long mixPair(int first, int second) {
        // XOR is symmetric, so mixed alone does not tell (a, b) from (b, a); first and second are
        // used separately further down.
        int mixed = first ^ second ^ seed;
        int lo = 0x169f9e5e ^ Integer.reverseBytes(mixed);
        int diff = mixed - lo;
        int hi = mixed + (Integer.lowestOneBit(lo) ^ lo);
        int fold = diff ^ (hi + diff) * 947;
        int rounds = 1;
        // The loop body runs exactly once: rounds starts at 1, next becomes 0, and the following
        // pass breaks because rounds is 0.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            lo ^= fold - lo ^ (Integer.reverseBytes(first) ^ hi);
            // With next = 0 this leaves fold = -(fold & ~0x1dd), because fold - (fold + x) is -x
            // and (fold | 0) ^ (fold & 0x1dd) clears the 0x1dd bits.
            fold -= fold + next + ((fold | next) ^ fold & 0x1dd);
            rounds = next;
        }
        // Both operands are at least 1, since the ints are widened to long before Math.abs and
        // then 1 to 256 is added. This keeps Integer.MIN_VALUE from staying negative (it becomes
        // 2147483648) and keeps the gcd loop away from zero operands.
        long m1 = Math.abs((long) first) + (hi & 0xff) + 1L;
        long m2 = Math.abs((long) second) + (fold & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Trace for m1 = 12, m2 = 18: (12, 18) becomes (18, 12), then (12, 6), then (6, 0), so
            // previous = 6 is the gcd when m1 reaches 0.
            long previous = m1;
            m1 = m2;
            if (m1 == 0L) {
                // The int expression hi ^ (rotateLeft(fold, 15) + lo) is sign-extended when XORed
                // with the long gcd, so a negative value sets all 32 high bits of the result.
                return previous ^ (hi ^ Integer.rotateLeft(fold, 15) + lo);
            }
            m2 = previous % m1;
        }
    }

    // ============================================================ mixInt
    // Single-value scrambler.
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int high = Integer.reverseBytes(mixed) ^ 0x169f9ddd;
        // Subtraction binds first, so this is the constant XOR (high - value).
        int low = 0x169f9ddd ^ high - value;
        int sum = high + low;
        // With wrapping addition sum equals high exactly when low is 0, so the first branch runs
        // for every nonzero low.
        if (sum != high) {
            low += mixed - seed;
            high = sum;
        } else {
            mixed ^= (mixed >> (high & 0x1f)) + (mixed - value);
        }
        int diff = mixed - (seed ^ mixed);
        // Precedence groups this as ((reverse(low) ^ high) - rotateRight(high, low & 0x1f)) ^ high
        // ^ (diff ^ rotateLeft(low, 17)).
        return (Integer.reverse(low) ^ high) - Integer.rotateRight(high, low & 0x1f) ^ high ^ (diff ^ Integer.rotateLeft(low, 17));
    }

    // ============================================================ hashInts
    // Per-value cumulative hash list.
    public long[] hashInts(int[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 379559800;
        int mix = reverse ^ 0x169f9f78;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Result length is min(length, 32), or 0 for null input.
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long running = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 2;
            int current;
            // The do-while runs exactly twice per element, since rounds goes 2 then 1.
            do {
                current = seed;
                if ((acc + current) * 261 != acc) {
                    acc += (acc + current) * 855;
                } else {
                    acc ^= acc >>> (state & 0x1f);
                }
            } while (--rounds > 0);
            acc ^= (acc | mix) ^ acc & 0x1d2;
            // Precedence gives (value + acc) ^ (state - current); current still holds seed from
            // the loop above.
            int temp = state + (value + acc ^ state - current) - (mix ^ current);
            state = temp - (Integer.rotateRight(acc, acc & 0x1f) + temp * temp);
            // Each element's packed long (high word (rotateLeft(state, 12) ^ acc ^ mix), low word
            // state as unsigned) is subtracted from the running total. So result[i] is the
            // negated, wrapping sum of packed words 0..i; for packed words p0, p1 the result is
            // [-p0, -p0 - p1].
            running -= (long) (Integer.rotateLeft(state, 12) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
            result[index] = running;
        }
        return result;
    }

    // ============================================================ mixWithHasher
    // Runs the value through MixHasher5 before scrambling it.
    public int mixWithHasher(int value) {
        // A new MixHasher5 is built on every call, and its mixSteps output replaces value for all
        // later steps; value itself is not read again.
        int hashed = new MixHasher5().mixSteps(value);
        int mixed = seed ^ hashed;
        int high = Integer.reverseBytes(mixed) ^ 0x169f9ec1;
        int low;
        // The product wraps in 32 bits, so the comparison can flip for large hashed values.
        if (379559617 * hashed < mixed) {
            mixed += Integer.reverse(hashed) ^ mixed;
            low = 379559617 - (((high | 0x169f9ec1) ^ high & 0x22e) + (Integer.lowestOneBit(hashed) ^ 0x169f9ec1));
        } else {
            low = 379559617 + ((Integer.highestOneBit(hashed) ^ 0x169f9ec1) - (high + 379559617));
        }
        // Four rounds; each adds mixed shifted left by the low 5 bits of hashed, so a hashed value
        // with those bits set pushes low-order bits of mixed out of the top.
        for (int round = 0; round < 4; round++) {
            low += (mixed << (hashed & 0x1f)) + Integer.rotateRight(mixed, mixed & 0x1f);
            mixed += (seed | mixed) ^ mixed & 0x2e4;
        }
        int current = seed;
        int folded = low ^ high - current + (hashed + high);
        int rotated = mixed ^ Integer.rotateRight(mixed, current & 0x1f);
        // Precedence groups this as (rotateLeft(folded, 18) - high) ^ (rotated + ((rotated >>>
        // (high & 0x1f)) - rotated * folded)).
        return Integer.rotateLeft(folded, 18) - high ^ rotated + ((rotated >>> (high & 0x1f)) - rotated * folded);
    }

    // ============================================================ splitChunks
    // Splits up to 64 chars wherever the running hash has its low 3 bits clear.
    public String[] splitChunks(String text) {
        int acc = seed;
        // The only two words carried between chars are acc and state; mask is rebuilt per char
        // from them.
        int state = 0x169f9c75 ^ Integer.reverseBytes(acc);
        if (text == null) {
            text = "";
        }
        // Only the first 64 chars are read; the rest of the text is dropped, and null text gives
        // an empty array.
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            int[] terms = new int[3];
            char ch = text.charAt(index);
            int mask = (state | acc) ^ state & 0x2b9;
            terms[0] = state * ch;
            terms[1] = mask * acc;
            terms[2] = acc ^ ch;
            // Each of the three terms reduces state, so the char enters through terms 0 and 2 and
            // the previous acc through all three.
            for (int term = 0; term < 3; term++) {
                state -= (terms[term] + acc) * 129 + (mask - seed);
            }
            int rounds = 2;
            do {
                int current = seed;
                // Compares on wrapped ints: for seed 0 this is always true, for a positive seed it
                // holds only when mask - seed wraps below Integer.MIN_VALUE, and for a negative
                // seed it holds unless the subtraction wraps above Integer.MAX_VALUE.
                if (mask - current >= mask) {
                    mask += Integer.rotateRight(state, current & 0x1f) - ((acc | acc) ^ acc & 0x9d);
                } else {
                    state ^= (Integer.lowestOneBit(mask) ^ mask) + (state + rounds) * 741;
                }
            } while (--rounds > 0);
            acc -= state;
            int code = mask ^ ((seed + mask) * 307 ^ (state + state) * 215) ^ (acc + state) * 925;
            // The char is appended before the cut test, so a cut ends the chunk with the current
            // char. For "abc" with a cut after 'b' the chunks are "ab" and "c".
            builder.append(ch);
            // A cut happens when the low 3 bits of the final hash are zero.
            if (((Integer.rotateLeft(code, 18) + state ^ acc) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The unfinished tail is kept as a last chunk. No chunk is empty, and the chunks joined in
        // order equal the first 64 chars of the text.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    // ============================================================ digestMatrix
    // Folds up to 16x16 cells, each row read backwards, into a long.
    public long digestMatrix(int[][] grid) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 379559404;
        int mix = reverseBytes ^ 0x169f9dec;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][cols - 1 - col];
                    // Shift binds tighter than XOR, so this is state ^ (state << (value & 0x1f));
                    // only the cell's low 5 bits pick the shift.
                    int shifted = state ^ state << (value & 0x1f);
                    // Four rounds that feed shifted and mix into each other before they reach
                    // state.
                    for (int round = 0; round < 4; round++) {
                        shifted ^= shifted + mix;
                        mix ^= (shifted >> (shifted & 0x1f)) - (shifted + mix) * 733;
                    }
                    int scaled = (mix + mix) * 769 - (Integer.reverseBytes(acc) ^ shifted ^ mix);
                    state = shifted ^ ((seed | shifted) ^ shifted & 0x287) + (scaled - shifted);
                    // In wrapping arithmetic the two scaled terms cancel, so acc becomes mix +
                    // (value ^ state), using the state just updated.
                    acc = mix - scaled + (value ^ state) + scaled;
                }
            }
        }
        // Packs the high word (rotateLeft(state, 27) + mix) ^ acc over the low word state as
        // unsigned 32 bits.
        return (long) (Integer.rotateLeft(state, 27) + mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    // ============================================================ chunkBlocks
    // Splits up to 64 chars wherever the running hash masked with 5 is zero.
    public List<String> chunkBlocks(String text) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 379559675;
        int mix = reverse ^ 0x169f9efb;
        if (text == null) {
            text = "";
        }
        // Only the first 64 chars are read; null text counts as empty and yields an empty list.
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            // Precedence gives mix ^ ((acc - ch) ^ rotateRight(mix, ch & 0x1f)), so the char
            // enters both as a value and as a rotation count.
            int temp = mix ^ (acc - ch ^ Integer.rotateRight(mix, ch & 0x1f));
            int sum = state ^ seed + temp;
            state = sum ^ (sum ^ temp) ^ ((temp | temp) ^ temp & 0x3c8 ^ (Integer.reverseBytes(temp) ^ temp));
            acc -= temp - ch;
            mix = acc - temp;
            builder.append(ch);
            // Bits 0 and 2 are tested together, and a cut happens only when both are clear. A hash
            // ending in binary 1010 cuts (1010 & 0101 is 0), while one ending in 0100 does not.
            if (((Integer.rotateLeft(state, 23) + mix ^ acc) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // Returns a mutable ArrayList whose chunks, joined in order, equal the first 64 chars of
        // the text.
        return parts;
    }

    // ============================================================ splitReversed
    // Splits up to 64 chars read from the end of the text.
    public String[] splitReversed(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 379559101;
        int mix = bitCount ^ 0x169f9cbd;
        if (text == null) {
            text = "";
        }
        // The cap takes the first 64 chars, not the last ones, before reading them backwards.
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Characters are read from the end of the capped prefix, so each chunk holds chars in
            // reverse order. For "abc" the reading order is c, b, a, and the chunks joined equal
            // "cba".
            char ch = text.charAt(length - 1 - index);
            int temp = acc * mix + (state - acc);
            int rounds = 3;
            do {
                // Three rounds that shift right arithmetically by 3, then 2, then 1, keeping
                // temp's sign.
                temp = (Integer.bitCount(temp) ^ temp) >> (rounds & 0x1f);
            } while (--rounds > 0);
            state = temp - (temp + ch) * 215;
            Integer.reverse(ch);
            for (int round = 0; round < 2; round++) {
                Integer.lowestOneBit(state);
            }
            // mix keeps its starting value throughout this method, so acc is that constant plus
            // the current char code.
            acc = mix + ch;
            builder.append(ch);
            // A cut happens when the low 3 bits of (rotateLeft(state, 27) + mix) ^ acc are zero.
            if (((Integer.rotateLeft(state, 27) + mix ^ acc) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    // ============================================================ digestInts
    // Per-value cumulative hash list.
    public long[] digestInts(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 379559968;
        int mix = reverseBytes ^ 0x169fa020;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Result length is min(length, 32), or 0 for null input.
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long running = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int current = seed;
            // Precedence gives mix ^ ((state - current) ^ (acc >>> (mix & 0x1f))).
            int temp = mix ^ (state - current ^ acc >>> (mix & 0x1f));
            mix = temp - (acc - current + (Integer.highestOneBit(temp) ^ temp));
            acc -= Integer.lowestOneBit(mix) ^ state;
            for (int round = 0; round < 1; round++) {
                // The value enters only here, ORed into mix and then trimmed by the 0x1bf mask
                // term.
                mix += (mix | value) ^ mix & 0x1bf;
                state -= (acc + acc) * 701 - ((acc | state) ^ acc & 0x108);
            }
            int folded = state ^ ((mix | state) ^ mix & 0x1e0);
            state = folded ^ (folded ^ acc) - ((folded | acc) ^ folded & 0x209);
            // Same running scheme as hashInts: each packed long is subtracted, so result[i] is the
            // negated wrapping sum of packed words 0..i.
            running -= (long) (Integer.rotateLeft(state, 7) - mix ^ acc) << 32 ^ state & 0xffffffffL;
            result[index] = running;
        }
        return result;
    }

    // ============================================================ blendPair
    public int blendPair(int first, int second) {
        // Operand order does not matter for mixed, but first is used alone as a rotation count
        // below, so swapping the arguments can change the result.
        int mixed = second ^ first ^ seed;
        int base = Integer.reverseBytes(mixed) ^ 0x169f9de8;
        int offset = mixed + ((base << (seed & 0x1f)) + 1737908800);
        int rotated = Integer.rotateLeft(base, first & 0x1f);
        // >> is an arithmetic shift, so a negative base fills with ones and shifted stays
        // negative.
        int shift = base & 0x1f;
        int shifted = base >> shift;
        // Precedence groups this as base ^ ((offset >>> shift) + shifted).
        int folded = base ^ (offset >>> shift) + shifted;
        // (offset | offset) ^ offset & 0x314 reduces to offset with the 0x314 bits cleared; the
        // whole difference is then rotated left by 26 and XORed with offset and folded.
        return Integer.rotateLeft((rotated ^ shifted ^ 0x169f9de8) - (folded ^ offset ^ ((offset | offset) ^ offset & 0x314))
                - (offset >>> (folded & 0x1f)), 26) ^ offset ^ folded;
    }

    // ============================================================ countBuckets
    // Distributes weights over 5 buckets, one step per char (at most 64).
    public int[] countBuckets(String text) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 379559020;
        int mix = reverseBytes ^ 0x169f9c6c;
        if (text == null) {
            text = "";
        }
        // At most 64 steps are taken, one per char, and null text counts as empty, so an empty
        // text returns five zero buckets.
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        for (int index = 0; index < length; index++) {
            text.charAt(length - 1 - index);
            int current = seed;
            int temp = state ^ mix - current;
            int other = mix ^ (mix ^ acc);
            state = temp + ((acc << (temp & 0x1f)) + (current + temp));
            // Three rounds in which either acc or other changes, chosen by a signed comparison of
            // rotated acc against other.
            for (int round = 0; round < 3; round++) {
                if (Integer.rotateRight(acc, seed & 0x1f) <= other) {
                    acc += (Integer.lowestOneBit(other) ^ state) - ((acc | other) ^ acc & 0x163);
                } else {
                    other ^= state;
                }
            }
            mix = other - (state >> (seed & 0x1f));
            // Clearing the sign bit before % 5 keeps the index in 0..4; for a hash of -1 the
            // masked value 2147483647 gives bucket 2. Each step adds a weight of 1 to 4 from mix's
            // low two bits, so the bucket total lies between the step count and four times it.
            buckets[((Integer.rotateLeft(state, 3) - mix ^ acc) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return buckets;
    }

    // ============================================================ hashDoublesAlt
    // Scales each value (at most 32) by a factor derived from its bits.
    public double[] hashDoublesAlt(double[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 379559094;
        int mix = bitCount ^ 0x169f9cb6;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Result length is min(length, 32), or 0 for null input.
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // Only the low 32 bits of the double's bit pattern are used, as in hashDoubles, so 1.0
            // and 2.0 both give 0.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int rounds = 3;
            do {
                // Rounds run with rounds = 3, 2, 1, and the rotated acc is compared with that
                // round number.
                if (Integer.rotateRight(acc, mix & 0x1f) == rounds) {
                    mix ^= acc - bits - (acc ^ mix);
                } else {
                    // acc - acc cancels, so this sets mix to -(state * rounds).
                    mix = acc - acc - state * rounds;
                }
            } while (--rounds > 0);
            mix = mix - bits + state * state;
            state = state - (state + bits) * 403 - (bits + acc);
            // Same scaling rule as hashDoubles: a factor of 1 to 128 over |mix| + 1, so the sign
            // is kept and zero stays zero.
            result[index] = values[index] * (((Integer.rotateLeft(state, 6) ^ acc ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    // ============================================================ encodeText
    // Maps up to 64 chars to printable chars in the range 32..95.
    public String encodeText(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 379559550;
        int mix = bitCount ^ 0x169f9e7e;
        if (text == null) {
            text = "";
        }
        // Output length equals min(text length, 64), and null text gives an empty string.
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            mix ^= state;
            int shift = mix & 0x1f;
            // Precedence gives (((mix | acc) ^ (mix & 0x7e)) + (mix << shift)) ^ (mix - seed).
            int temp = ((mix | acc) ^ mix & 0x7e) + (mix << shift) ^ mix - seed;
            // The char takes part only through this equality with rotated mix, which picks one of
            // two state updates.
            if (Integer.rotateRight(mix, shift) == ch) {
                acc -= seed + temp;
                state = temp - (Integer.rotateLeft(acc, temp & 0x1f) + (Integer.lowestOneBit(temp) ^ acc));
            } else {
                state = temp + (seed + temp);
            }
            // The low 6 bits give 0..63, and adding 32 maps them to chars 32 (space) through 95
            // (underscore).
            builder.append((char) (((Integer.rotateLeft(state, 24) + mix ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    // ============================================================ combinePair
    public int combinePair(int first, int second) {
        int base = Integer.reverse(second ^ first ^ seed) ^ 0x169f9cd2;
        // (base | base) ^ base & 0x38b reduces to base with the 0x38b bits cleared; the constant
        // shifted by first's low 5 bits is subtracted from it.
        int low = 379559122 - ((379559122 << (first & 0x1f)) - ((base | base) ^ base & 0x38b));
        // base + (base + 1) is 2 * base + 1 in wrapping arithmetic, so next is always odd.
        int next = base + (base + 1);
        int diff = low - next;
        int current = seed;
        // Precedence gives next + ((next << (seed & 0x1f)) ^ (diff - low)) + ((seed + diff) * 205
        // - rotateRight(diff, diff & 0x1f)).
        int acc = next + (next << (current & 0x1f) ^ diff - low) + ((current + diff) * 205 - Integer.rotateRight(diff, diff & 0x1f));
        for (int round = 0; round < 2; round++) {
            diff += (low | acc) ^ low & 0x3d6;
            acc += diff;
        }
        // Returns diff ^ (rotateLeft(low, 17) + acc), since addition binds tighter than XOR.
        return diff ^ Integer.rotateLeft(low, 17) + acc;
    }

    // ============================================================ chunkList
    // Splits up to 64 chars wherever the running hash is even.
    public List<String> chunkList(String text) {
        int reverseBytes = Integer.reverseBytes(seed);
        int state = 379559658;
        int mix = reverseBytes ^ 0x169f9eea;
        if (text == null) {
            text = "";
        }
        // Only the first 64 chars are read; null text yields an empty list.
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int current = seed;
            int temp = mix ^ current ^ mix + state;
            int branch = mix - mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            temp -= Integer.rotateLeft(state, current & 0x1f);
                        } else {
                            state -= (state | temp) ^ state & 0x16c;
                        }
                    }
                } else {
                    temp ^= mix ^ Integer.bitCount(mix) ^ ((state | state) ^ state & 0xed);
                }
            } else {
                state = Integer.rotateRight(temp, temp & 0x1f) + (temp + temp) ^ state;
            }
            // Shifting left by up to 31 drops temp's high bits, so mix can end with many low zero
            // bits.
            mix = temp << ((Integer.bitCount(state) ^ temp) & 0x1f);
            builder.append(ch);
            // Cuts on an even hash; for "ab" with a cut after 'a' the list is ["a", "b"], and the
            // chunks joined equal the capped text.
            if (((Integer.rotateLeft(state, 29) + mix ^ temp) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    // ============================================================ digestArray
    // Per-value cumulative hash list.
    public long[] digestArray(int[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 379559833;
        int mix = reverse ^ 0x169f9f99;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Result length is min(length, 32), or 0 for null input.
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long running = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 2; round++) {
                // Two rounds; the wrapped product is compared with state to choose which amount is
                // subtracted from mix.
                mix -= (acc + mix) * 221 >= state ? mix - seed + state * mix : Integer.bitCount(acc) ^ state;
            }
            // The acc terms cancel inside the sum, so this is acc ^= mix - state.
            acc ^= acc + mix - (state + acc);
            // state ^ state is zero, so state loses its own rotation by mix's low 5 bits.
            state += (state ^ state) - Integer.rotateLeft(state, mix & 0x1f);
            mix += acc >>> (acc & 0x1f);
            for (int round = 0; round < 2; round++) {
                if ((Integer.lowestOneBit(seed) ^ mix) != state) {
                    // The value enters only here, bit-reversed and XORed into mix when mix differs
                    // from state.
                    mix ^= acc & 0x1b0 ^ (acc | acc) ^ (Integer.reverse(value) ^ state);
                } else {
                    acc -= acc >> (seed & 0x1f);
                }
            }
            // Subtracting each packed word makes result[i] the negated wrapping sum of packed
            // words 0..i.
            running -= (long) (Integer.rotateLeft(state, 4) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
            result[index] = running;
        }
        return result;
    }

    // ============================================================ scrambleInt
    public int scrambleInt(int value) {
        int mixed = seed ^ value;
        int high = Integer.reverseBytes(mixed) ^ 0x169f9eff;
        // Precedence gives the constant XOR ((high + value) - (reverse(mixed) ^ mixed)).
        int low = 0x169f9eff ^ high + value - (Integer.reverse(mixed) ^ mixed);
        for (int round = 0; round < 2; round++) {
            // Round 0 tests whether mixed and low are equal, and round 1 tests whether they differ
            // only in bit 0.
            if ((mixed ^ low) == round) {
                low -= low >>> (mixed & 0x1f) ^ (Integer.reverseBytes(high) ^ low);
            } else {
                low += (mixed >>> (seed & 0x1f)) - (Integer.reverseBytes(mixed) ^ low);
            }
        }
        Integer.reverseBytes(seed);
        for (int round = 0; round < 3; round++) {
            // Each of the three rounds adds low with its 0x242 bits cleared plus mixed with its
            // 0x235 bits cleared.
            low += ((low | low) ^ low & 0x242) + ((mixed | mixed) ^ mixed & 0x235);
        }
        int product = high - value * low;
        int folded = product ^ low ^ (product ^ product) ^ product;
        // Precedence gives mixed ^ (rotateLeft((folded >> (folded & 0x1f)) ^ (low + mixed), 21) -
        // folded).
        return mixed ^ Integer.rotateLeft(folded >> (folded & 0x1f) ^ low + mixed, 21) - folded;
    }

    // ============================================================ foldMatrix
    // Folds up to 16x16 cells, each row read backwards, into a long.
    public long foldMatrix(int[][] grid) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 379559600;
        int mix = reverseBytes ^ 0x169f9eb0;
        // A null grid means no rows; at most 16 rows and 16 cells per row are read, each row from
        // its last kept cell back.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][cols - 1 - col];
                    // Steps run 3, 2, 1, 0; at step 0 the rotation is the identity, so the
                    // comparison holds and acc takes the value that pass.
                    for (int step = 3; step >= 0; step--) {
                        if (Integer.rotateRight(state, step & 0x1f) >= state) {
                            // state - state is zero, so acc becomes (acc + value) * 319 with
                            // wrapping.
                            acc = (acc + value) * 319 + (state - state);
                        } else {
                            state ^= (state ^ mix) + (acc ^ step);
                        }
                    }
                    int temp = acc + Integer.rotateLeft(state, state & 0x1f);
                    mix -= (temp ^ mix) + (state - temp);
                    state += Integer.rotateLeft(state, value & 0x1f);
                    // Adds temp shifted left by its own low 5 bits, so temp = 1 gives 1 + 2 = 3.
                    acc = temp + (temp << (temp & 0x1f));
                }
            }
        }
        // Packs the high word (rotateLeft(state, 16) + mix) ^ acc over the low word state as
        // unsigned 32 bits.
        return (long) (Integer.rotateLeft(state, 16) + mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    // ============================================================ digestLongs
    // Folds up to 32 longs, last first, into a long fingerprint.
    public long digestLongs(long[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 379559519;
        int mix = reverse ^ 0x169f9e5f;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            // Reads the capped array backwards, from index count - 1 to 0, so reordering the input
            // changes the fingerprint.
            long value = values[count - 1 - index];
            // Folds low word XOR high word, so -1L and 0L give the same folded value 0.
            int folded = (int) (value ^ value >>> 32);
            for (int round = 0; round < 2; round++) {
                if (state - acc == mix) {
                    state += acc * state + ((state | acc) ^ state & 0xbe);
                } else {
                    mix += ((mix | mix) ^ mix & 0x19a) + (acc - mix);
                }
            }
            int product = acc * state ^ acc * acc;
            mix = ((product | acc) ^ product & 0x17a) - (product ^ seed);
            // Precedence gives acc ^= (folded * acc) ^ (state * state); when acc is 0 the folded
            // value has no effect this step.
            acc ^= folded * acc ^ state * state;
        }
        return (long) (Integer.rotateLeft(state, 31) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    // ============================================================ foldLongs
    // Folds up to 32 longs, last first, into a long fingerprint.
    public long foldLongs(long[] values) {
        int acc = seed;
        int state = Integer.reverse(acc) ^ 0x169f9d9d;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            // Reads from the last kept element back to the first, and folds each long as low word
            // XOR high word.
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            int base = (acc ^ Integer.highestOneBit(379559325)) + Integer.rotateRight(379559325, 29);
            int sum = (state & 0x144 ^ (state | state)) + (Integer.reverseBytes(seed) ^ 0x169f9d9d);
            int shift = folded & 0x1f;
            acc = base + (379559325 * base - Integer.rotateLeft(base, shift));
            // The branch depends on the input only through folded's low 5 bits, used as the
            // rotation count.
            int branch = Integer.rotateLeft(379559325, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    sum += (Integer.reverse(acc) ^ acc) + (acc - sum);
                } else {
                    acc -= sum * 379559325 + (Integer.bitCount(seed) ^ sum);
                }
            } else {
                acc = Integer.highestOneBit(acc) ^ sum ^ (0x169f9d9d ^ sum);
            }
            int[] terms = new int[3];
            terms[0] = (folded | 0x169f9d9d) ^ 0x1c;
            terms[1] = (acc + acc) * 801;
            int accShift = acc & 0x1f;
            // acc's low 5 bits give both this shift and the arithmetic shift applied to the
            // constant in the loop below.
            terms[2] = acc << accShift;
            for (int term = 0; term < 3; term++) {
                sum += 379559325 >> accShift ^ Integer.rotateRight(379559325, terms[term] & 0x1f);
            }
            state = sum + seed * 379559325;
        }
        // The high word mixes the final state and acc.
        return (long) (Integer.rotateLeft(379559325, 5) + state ^ acc) << 32 ^ 379559325 & 0xffffffffL;
    }

    // ============================================================ splitTokens
    // Splits up to 64 chars wherever the running hash is even.
    public String[] splitTokens(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 379559612;
        int mix = bitCount ^ 0x169f9ebc;
        if (text == null) {
            text = "";
        }
        // Only the first 64 chars are read; null text yields an empty array.
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            // Two passes with step 1 then 0, each either XORing seed + state into mix or
            // recomputing state.
            for (int step = 1; step >= 0; step--) {
                if (acc - step != state) {
                    mix ^= seed + state;
                } else {
                    state = (mix + acc) * 929 - (acc >> (mix & 0x1f));
                }
            }
            int temp;
            // Signed comparison; the first branch also folds the char into state through (acc +
            // ch) * 661.
            if ((Integer.reverse(seed) ^ acc) > state) {
                temp = mix ^ (state + state) * 685;
                state ^= (acc + ch) * 661;
            } else {
                temp = mix - state ^ ((mix | acc) ^ mix & 0x12b);
            }
            mix = temp - (seed ^ temp) + (state + state);
            int diff = acc - ((state | ch) ^ state & 0x274);
            // mix ^ mix is zero, so acc becomes diff + (highestOneBit(diff) ^ state).
            acc = diff + (mix ^ mix ^ (Integer.highestOneBit(diff) ^ state));
            builder.append(ch);
            // Cuts whenever the hash is even; the last partial chunk is kept below, so no chunk is
            // empty.
            if (((Integer.rotateLeft(state, 4) + mix ^ acc) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    // ============================================================ bucketChars
    // Distributes weights over 3 buckets, one step per char (at most 64).
    public int[] bucketChars(String text) {
        // Only state carries from one char to the next; mix is rebuilt from state and seed on each
        // step.
        int state = Integer.bitCount(seed) ^ 0x169f9d39;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[3];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int temp = state ^ 759118450 - (Integer.highestOneBit(379559225) ^ state);
            // temp ^ temp is zero, so folded equals temp.
            int folded = temp ^ (temp ^ temp);
            int current = seed;
            int mix = 0x169f9d39 ^ folded ^ 379559225 * current;
            // The wrapped product of folded and the char code picks how state is rebuilt.
            if (folded * ch <= mix) {
                state = mix * folded;
                mix = (current + state) * 407;
            } else {
                state = mix - current ^ ch * 379559225;
            }
            int[] terms = {Integer.rotateLeft(379559225, mix & 0x1f), Integer.reverse(seed) ^ mix};
            for (int term = 0; term < 2; term++) {
                mix += 379559225 - terms[term];
            }
            // Clearing the sign bit before % 3 keeps the index in 0..2; a hash of -1 masks to
            // 2147483647 and lands in bucket 1. Each step adds 1 to 4 from state's low two bits.
            buckets[((Integer.rotateLeft(state, state & 0x1f) - mix * state ^ mix ^ Integer.rotateLeft(379559225, 20) + state) & 0x7fffffff)
                    % 3] += (state & 3) + 1;
        }
        return buckets;
    }

    // ============================================================ generateLongs
    // Produces min(count, 64) longs (none for negative count).
    public List<Long> generateLongs(int count) {
        // count also enters the starting acc, so it shapes the values as well as how many are
        // produced.
        int acc = seed ^ count;
        int bitCount = Integer.bitCount(acc);
        int state = 379559834;
        int mix = bitCount ^ 0x169f9f9a;
        List<Long> result = new ArrayList<>();
        // Clamps to 0..64: a count of -5 gives 0 values, 10 gives 10, and 100 gives 64.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // Counts down from limit - 1 to 0 and feeds into both the state update and the branch
            // choice.
            int remaining = limit - 1 - index;
            mix -= acc - acc;
            acc ^= Integer.rotateRight(mix, acc & 0x1f) ^ (state + mix) * 541;
            state ^= acc + state + (state + remaining) * 985;
            int branch = (Integer.highestOneBit(remaining) ^ mix) & 3;
            int step;
            if (branch != 0) {
                if (branch == 1) {
                    acc ^= acc - remaining;
                } else if (branch == 2) {
                    mix ^= state * acc + ((mix | mix) ^ mix & 0x355);
                } else {
                    step = (state + mix) * 681 - seed * state;
                    state += step;
                }
            } else {
                step = (mix + state) * 731 + (seed ^ acc);
                state += step;
            }
            // Each value packs (rotateLeft(state, 1) ^ acc ^ mix) in the high word over state as
            // unsigned 32 bits; the list is a mutable ArrayList of boxed longs.
            result.add((long) (Integer.rotateLeft(state, 1) ^ acc ^ mix) << 32 ^ state & 0xffffffffL);
        }
        return result;
    }

    // ============================================================ countTokens
    // Increment map count keyed by token+hex-suffix.
    public Map<String, Integer> countTokens(String[] tokens) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 379559973;
        int mix = reverseBytes ^ 0x169fa025;
        // A null array counts as empty, and only the first 32 tokens are counted.
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String token = tokens[index];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            int folded = acc ^ ((acc | mix) ^ acc & 0x10d);
            int temp = folded + (Integer.rotateRight(mix, folded & 0x1f) ^ (state ^ mix)) ^ seed + state + mix * state;
            // Subtracting the bits outside 0x363 leaves mix = mix & 0x363, so after this line mix
            // lies in 0..0x363 and is never negative.
            mix -= (mix | mix) ^ mix & 0x363;
            state ^= hash ^ mix ^ (mix + hash) * 579;
            // With mix in that range the unsigned shift can reach zero. For mix = 3 the shift is 3
            // and 3 >>> 3 is 0, so acc takes the else branch and gets temp + 9; mix = 0 also goes
            // there.
            if (mix >>> (mix & 0x1f) != 0) {
                acc = temp - (temp ^ mix);
            } else {
                acc = temp + mix * mix;
            }
            String raw = tokens[index];
            // The key is the trimmed token, or "" for null, plus the low 5 hash bits as one or two
            // hex digits. The hash used the untrimmed token.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 26) ^ acc ^ mix) & 0x1f);
            // New keys start at 1 and repeats add 1; the map keeps first-appearance order.
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous;
            }
            counts.put(key, total);
        }
        return counts;
    }

    // ============================================================ twistInt
    public int twistInt(int value) {
        int mixed = seed ^ value;
        // Starts from the bit-reversed mixed input XORed with a constant, while low starts from
        // mixed minus a constant.
        int high = Integer.reverse(mixed) ^ 0x8b80ced8;
        int low = mixed - (Integer.reverse(379559305) ^ 0x169f9d89);
        for (int round = 0; round < 3; round++) {
            // Signed comparison; each of the three rounds either resets high or grows low.
            if ((Integer.lowestOneBit(low) ^ high) < 379559305) {
                // high ^ high is zero, so high becomes the constant plus value, wrapping.
                high = high ^ high ^ 379559305 + value;
            } else {
                low += (low | high) ^ low & 0x371;
            }
        }
        // Precedence gives ((highestOneBit(low) ^ low) + (constant - low)) ^ rotateLeft(constant,
        // 21) ^ high.
        return (Integer.highestOneBit(low) ^ low) + (379559305 - low) ^ Integer.rotateLeft(379559305, 21) ^ high;
    }

    // ============================================================ shuffleInt
    public int shuffleInt(int value) {
        int mixed = seed ^ value;
        int high = Integer.reverse(mixed) ^ 0x169f9fd6;
        int low = mixed + (seed + 379559894 - Integer.rotateRight(high, mixed & 0x1f));
        // Precedence gives the constant XOR (low + low + (constant + high)).
        int sum = 0x169f9fd6 ^ low + low + (379559894 + high);
        int folded;
        // Signed comparison on wrapped values picks whether folded subtracts from sum and low is
        // rebuilt, or folded simply adds high and low.
        if (high - value >= sum) {
            folded = sum - (Integer.highestOneBit(low) ^ low);
            low = Integer.rotateRight(folded, folded & 0x1f) - (low + seed) * 425;
        } else {
            folded = sum + (high + low);
        }
        // Combines the lowest set bit of high with high, folded, low and folded rotated left by
        // 14.
        return Integer.lowestOneBit(high) ^ folded ^ high ^ (low ^ Integer.rotateLeft(folded, 14));
    }

    // ============================================================ splitSentences
    // Splits up to 64 chars wherever the running hash is even.
    public String[] splitSentences(String text) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 379559547;
        int mix = reverseBytes ^ 0x169f9e7b;
        if (text == null) {
            text = "";
        }
        // Only the first 64 chars are read; null text yields an empty array.
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            // The char enters through state * ch, and mix also loses its own rotation by state's
            // low 5 bits.
            mix -= state * ch + Integer.rotateRight(mix, state & 0x1f);
            int temp = (mix + ch) * 447;
            for (int round = 0; round < 4; round++) {
                int current = seed;
                // For seed 0 this always holds; for a positive seed it holds unless acc - seed
                // wraps upward past Integer.MAX_VALUE, and for a negative seed it holds only when
                // that subtraction wraps.
                if (acc - current <= acc) {
                    temp -= Integer.rotateLeft(mix, mix & 0x1f) ^ ((seed | mix) ^ mix & 0x1d4);
                } else {
                    temp += (Integer.highestOneBit(current) ^ acc) - (acc >> (round & 0x1f));
                }
            }
            // When the masked temp differs from mix, acc loses itself shifted left by mix's low 5
            // bits; otherwise it loses its square.
            acc -= ((temp | temp) ^ temp & 0x2fc) != mix ? acc << (mix & 0x1f) : acc * acc;
            state = temp ^ ((seed | mix) ^ mix & 0x66);
            builder.append(ch);
            // Cuts on an even hash of (rotateLeft(state, 8) - mix) ^ acc.
            if (((Integer.rotateLeft(state, 8) - mix ^ acc) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    // ============================================================ chunkStrings
    // Splits up to 64 chars wherever bit 1 of the running hash is clear.
    public String[] chunkStrings(String text) {
        int bitCount = Integer.bitCount(seed);
        int state = 379559195;
        int mix = bitCount ^ 0x169f9d1b;
        if (text == null) {
            text = "";
        }
        // Only the first 64 chars are read; null text yields an empty array.
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int current = seed;
            mix = (mix + current) * 827 ^ state * current;
            int high = Integer.highestOneBit(current) ^ mix;
            int latest = seed;
            int temp = high ^ (state + latest) * 767 + (state - latest);
            // The low two bits of the wrapped product choose the state update for this char.
            int branch = (mix + latest) * 289 & 3;
            if (branch != 0) {
                int step;
                if (branch != 1) {
                    if (branch == 2) {
                        state ^= state ^ state;
                    } else if (branch == 3) {
                        state = (temp + ch) * 659;
                    } else {
                        step = Integer.rotateRight(temp, ch & 0x1f) ^ latest + mix;
                        state += step;
                    }
                } else {
                    step = temp - temp - (latest ^ mix);
                    state += step;
                }
            } else {
                Integer.bitCount(state);
            }
            // Precedence gives (state | ch) ^ (state & 0x245).
            int masked = (state | ch) ^ state & 0x245;
            int code = masked + ((masked + state) * 623 - (mix << (ch & 0x1f)));
            builder.append(ch);
            // Tests bit 1 alone: a hash ending in binary 01 or 00 cuts, and one ending in 10 or 11
            // does not.
            if (((Integer.rotateLeft(state, 6) ^ code ^ mix) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    // ============================================================ hashEach
    // Hashes up to 32 values one by one.
    public int[] hashEach(int[] values) {
        int acc = seed;
        int state = Integer.reverse(acc) ^ 0x169f9ce7;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Result length is min(length, 32), or 0 for null input.
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            // A fresh four-term array is built per element; each term is used below only through
            // its low 5 bits.
            int[] terms = new int[4];
            int value = values[index];
            state += (seed ^ acc) + (state + acc) * 833;
            terms[0] = Integer.rotateLeft(state, state & 0x1f);
            // Depends only on seed, so this term is the same for every element.
            terms[1] = (seed + 379559143) * 829;
            terms[2] = (value + acc) * 995;
            terms[3] = Integer.rotateLeft(acc, 7);
            for (int term = 0; term < 4; term++) {
                // Each term supplies only a shift count for acc, so the value reaches state only
                // through the low 5 bits of (value + acc) * 995.
                state ^= (acc << (terms[term] & 0x1f)) - (379559143 >> (state & 0x1f));
            }
            // Uses neither value nor state, so acc follows the same sequence for every input of
            // the same length.
            acc += (acc + 379559143) * 29;
            // Precedence gives (rotateLeft(constant, 17) + state) ^ acc.
            result[index] = Integer.rotateLeft(379559143, 17) + state ^ acc;
        }
        return result;
    }

    // ============================================================ mixPairGcd
    // Mix two ints into a long fingerprint.
    public long mixPairGcd(int first, int second) {
        int mixed = first ^ second ^ seed;
        int high = Integer.reverse(mixed) ^ 0x169f9cbc;
        int offset = mixed + 379559100;
        int low = 0x169f9cbc ^ seed + offset;
        int rounds = 2;
        // Two rounds, rounds = 2 then 1; the signed test low - rounds > 18 picks which pair is
        // XORed into low.
        do {
            int left;
            int right;
            if (low - rounds > 18) {
                left = high - seed;
                right = Integer.rotateRight(high, high & 0x1f);
            } else {
                left = low | rounds;
                right = low & 0x28a;
            }
            low ^= left ^ right;
        } while (--rounds > 0);
        int temp;
        if ((high ^ offset) == low) {
            temp = high + ((high ^ low) + (low >>> (high & 0x1f)));
            low += offset * temp;
        } else {
            temp = high - (seed + low) * 569;
        }
        int folded = low ^ (Integer.highestOneBit(first) ^ temp) - (Integer.lowestOneBit(seed) ^ offset);
        int diff = offset - (temp + first);
        int total = temp + (diff + temp + (seed + diff));
        // Both operands are at least 1 because the ints are widened before Math.abs and 1 to 256
        // is added, so the gcd loop below starts from positive values.
        long m1 = Math.abs((long) first) + (diff & 0xff) + 1L;
        long m2 = Math.abs((long) second) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = m1;
            m1 = m2;
            if (m1 == 0L) {
                // Returns the gcd XOR the sign-extended int diff ^ (rotateLeft(folded, 7) +
                // total).
                return previous ^ (diff ^ Integer.rotateLeft(folded, 7) + total);
            }
            m2 = previous % m1;
        }
    }

    // ============================================================ hashString
    // Hashes up to 64 chars, last first, with the given key.
    public int hashString(String text, int key) {
        int mixed = key ^ seed;
        int reverse = Integer.reverse(mixed);
        int state = 379559775;
        int mix = reverse ^ 0x169f9f5f;
        if (text == null) {
            text = "";
        }
        // Only the first 64 chars are hashed, from the last kept char back to the first; null text
        // hashes as empty and returns a value built from the initial words alone.
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int temp = mix - (Integer.rotateLeft(state, seed & 0x1f) + Integer.rotateRight(mix, seed & 0x1f));
            for (int round = 0; round < 2; round++) {
                // Round 0 checks that the wrapped product is nonzero, and round 1 checks that it
                // is not 1.
                if (mixed * temp != round) {
                    // mixed - mixed is zero, so this multiplies state by 1767 in wrapping
                    // arithmetic: state + 2 * 883 * state.
                    state += (state + state) * 883 ^ mixed - mixed;
                } else {
                    temp -= Integer.rotateLeft(temp, temp & 0x1f) ^ ((mixed | mixed) ^ mixed & 0xe4);
                }
            }
            mixed = (mixed + state) * 595;
            // The char reaches the hash only through its low 5 bits as a shift count, so chars
            // that agree there hash alike; 'A' (65) and 'a' (97) both give 1.
            mix = (temp ^ (mixed << (ch & 0x1f)) - (Integer.reverse(state) ^ mixed)) + (mixed - mixed);
        }
        // Precedence gives (rotateLeft(state, 9) - mix) ^ mixed; key and seed enter only through
        // the starting mixed.
        return Integer.rotateLeft(state, 9) - mix ^ mixed;
    }

    // ============================================================ blendInts
    public int blendInts(int first, int second) {
        int mixed = first ^ second ^ seed;
        int base = Integer.reverse(mixed) ^ 0x169f9dc3;
        int rounds = 2;
        do {
            // Precedence gives mixed ^ (base + base).
            int temp = mixed ^ base + base;
            // Shifts temp right arithmetically by 2 and then 1 over the two rounds before XORing
            // with base times the constant.
            mixed = temp - (temp >> (rounds & 0x1f) ^ base * 379559363);
        } while (--rounds > 0);
        // The square wraps in 32 bits, and the constant is added to it.
        int square = 379559363 + mixed * mixed;
        int shifted = square ^ (square >>> (mixed & 0x1f)) - Integer.rotateLeft(mixed, base & 0x1f);
        int offset = base - ((Integer.lowestOneBit(base) ^ mixed) - (seed + base));
        // Precedence gives mixed ^ (rotateLeft(shifted + ((shifted - offset) ^
        // (reverseBytes(shifted) ^ mixed)), 19) + offset).
        return mixed ^ Integer.rotateLeft(shifted + (shifted - offset ^ (Integer.reverseBytes(shifted) ^ mixed)), 19) + offset;
    }

    // ============================================================ lastMatchIndex
    // Returns the last index (among the first 32) whose step hash equals target, or -1.
    public int lastMatchIndex(int[] values, int target) {
        // target is folded into the starting acc as well as used for the comparison below.
        int acc = seed ^ target;
        int bitCount = Integer.bitCount(acc);
        int state = 379559919;
        int mix = bitCount ^ 0x169f9fef;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // The wrapped product is compared as a signed int, so large mix values can go negative
            // and take the else branch.
            if ((mix + mix) * 879 > 22) {
                int temp = acc ^ (acc - acc ^ mix - acc);
                acc = temp + (Integer.reverse(temp) ^ mix ^ state - seed);
            } else {
                mix ^= (Integer.reverseBytes(seed) ^ acc) - (state >>> (seed & 0x1f));
            }
            int branch = (state ^ state) & 3;
            int step;
            if (branch != 0) {
                if (branch != 1) {
                    state = Integer.reverse(mix) ^ mix;
                } else {
                    step = seed ^ state;
                    state -= step;
                }
            } else {
                step = (acc >>> (acc & 0x1f)) + (mix - state);
                state -= step;
            }
            mix += state + state;
            acc = (acc >>> (state & 0x1f) ^ ((state | state) ^ state & 0x327)) - (state * state + (state >> (seed & 0x1f)));
            // The full 32-bit step hash must equal target. found is overwritten on each later
            // match, so the last matching index wins; null, empty or unmatched input returns -1.
            if ((Integer.rotateLeft(state, 21) + mix ^ acc) == target) {
                found = index;
            }
        }
        return found;
    }

    // ============================================================ countKeys
    // Increment map count keyed by token+hex-suffix.
    public Map<String, Integer> countKeys(String[] tokens) {
        int acc = seed;
        Integer.bitCount(acc);
        // A null array counts as empty, and only the first 32 tokens are counted.
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int state = 379559502;
        for (int index = 0; index < count; index++) {
            String token = tokens[index];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            // Precedence gives (state with its 0x270 bits cleared) ^ (acc >>> (hash & 0x1f)).
            int folded = (state | state) ^ state & 0x270 ^ acc >>> (hash & 0x1f);
            int sum = state + (((state | hash) ^ state & 0x6b) + (Integer.lowestOneBit(acc) ^ acc));
            int product = acc + (folded * hash - (folded + acc) * 531);
            int masked = (seed | sum) ^ sum & 0x8c;
            state = sum + (Integer.bitCount(hash) ^ product ^ masked);
            if (folded + folded == 25) {
                acc = product ^ ((seed + state) * 203 ^ folded >>> (state & 0x1f));
                folded += Integer.reverseBytes(acc) ^ folded;
            } else {
                acc = product + (Integer.bitCount(folded) ^ state);
            }
            // state and folded do not change inside the loop, so the four rounds add 4 * (state ^
            // folded) to acc.
            for (int round = 0; round < 4; round++) {
                acc += state ^ folded;
            }
            String raw = tokens[index];
            // The key is the trimmed token, or "" for null, plus the low 5 hash bits in hex; the
            // hash used the untrimmed token.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 16) ^ acc ^ folded) & 0x1f);
            // New keys start at 1 and repeats add 1, in first-appearance order.
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous;
            }
            counts.put(key, total);
        }
        return counts;
    }

    // ============================================================ encodeChars
    // Maps up to 64 chars to printable chars in the range 32..95.
    public String encodeChars(String text) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 379559286;
        int mix = reverseBytes ^ 0x169f9d76;
        if (text == null) {
            text = "";
        }
        // Output has one char per input char, up to 64; null text gives an empty string.
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            mix = (mix ^ Integer.rotateLeft(mix, mix & 0x1f)) + (seed ^ acc);
            int rounds = 2;
            do {
                // acc ^ acc is zero, so this tests acc != 0. For nonzero acc, state is mix rotated
                // by the char's low 5 bits in both rounds.
                if ((acc ^ acc) != acc) {
                    state = Integer.rotateLeft(mix, ch & 0x1f);
                } else {
                    state += (Integer.bitCount(rounds) ^ mix) - (Integer.reverseBytes(acc) ^ acc);
                }
            } while (--rounds > 0);
            // Precedence gives (ch | state) ^ (state & 0x3ae), subtracted from acc, so each char
            // also shapes the next char's code.
            acc -= (ch | state) ^ state & 0x3ae;
            // The low 6 bits give 0..63, and adding 32 maps them to chars space through
            // underscore.
            builder.append((char) (((Integer.rotateLeft(state, 2) - mix ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    // ============================================================ maskText
    // Produces one printable char (32..95) per input char, ignoring the char values.
    public String maskText(String text) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 379559144;
        int mix = reverseBytes ^ 0x169f9ce8;
        if (text == null) {
            text = "";
        }
        // Output length equals min(text length, 64).
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            text.charAt(index);
            // The mix terms cancel in wrapping arithmetic, leaving 2 * acc - state.
            int temp = acc + (mix - state + (acc - mix));
            for (int round = 0; round < 3; round++) {
                // For round 0 the rotation is the identity, so this tests mix <= 0; for later
                // rounds it compares rotated mix with 1 or 2.
                if (Integer.rotateLeft(mix, round & 0x1f) <= round) {
                    mix = (mix ^ state) + (temp - seed);
                } else {
                    mix ^= Integer.rotateLeft(temp, mix & 0x1f) ^ temp - round;
                }
            }
            // state - (state - temp) is temp, so offset equals temp.
            int offset = state - (state - temp);
            acc = seed + offset;
            mix = mix & 0x361 ^ (mix | offset) ^ offset * acc;
            state = offset - (Integer.reverseBytes(mix) ^ acc);
            // The low 6 bits plus 32 give a char from space to underscore.
            builder.append((char) (((Integer.rotateLeft(state, 12) + mix ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    // ============================================================ deriveLongs
    // Produces min(count, 64) longs (none for negative count).
    public List<Long> deriveLongs(int count) {
        int acc = seed ^ count;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 379559439;
        int mix = reverseBytes ^ 0x169f9e0f;
        List<Long> result = new ArrayList<>();
        // Clamps to 0..64, so a negative count gives an empty list and a count of 100 gives 64
        // values.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int remaining = limit - 1 - index;
            // Multiplication binds first, so this is mix ^ (acc * mix).
            int temp = mix ^ acc * mix;
            for (int round = 0; round < 2; round++) {
                int shift = acc & 0x1f;
                state = (state & 0x2af ^ (state | remaining)) + (acc >>> shift);
                acc += (temp << shift) - (Integer.lowestOneBit(seed) ^ acc);
            }
            state -= Integer.rotateLeft(state, seed & 0x1f) ^ ((temp | acc) ^ temp & 0x2ea);
            // folded and temp depend only on seed, acc and state, which this loop does not change,
            // so every round yields the same temp.
            for (int round = 0; round < 4; round++) {
                int folded = Integer.reverseBytes(seed) ^ acc ^ acc + state;
                temp = folded + (Integer.highestOneBit(folded) ^ state);
            }
            mix = temp + (remaining * acc ^ acc * temp);
            // Packs (rotateLeft(state, 9) + mix) ^ acc in the high word over state as unsigned 32
            // bits.
            result.add((long) (Integer.rotateLeft(state, 9) + mix ^ acc) << 32 ^ state & 0xffffffffL);
        }
        return result;
    }

    // ============================================================ sortHashesSelection
    // Hashes up to 32 values, then selection-sorts them (descending when asked).
    public int[] sortHashesSelection(int[] values, boolean descending) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 379559765;
        int mix = reverse ^ 0x169f9f55;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Result length is min(length, 32), or 0 for null input.
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int diff = state - Integer.rotateLeft(acc, acc & 0x1f);
            int low = acc ^ (Integer.lowestOneBit(mix) ^ acc);
            int scaled = diff + (seed + diff) * 681;
            state = scaled + (Integer.rotateLeft(mix, mix & 0x1f) ^ (Integer.bitCount(value) ^ scaled));
            acc = low + ((value + mix) * 683 ^ low * low);
            // The element hash is (rotateLeft(state, 7) + mix) ^ acc, stored in input order before
            // sorting.
            result[index] = Integer.rotateLeft(state, 7) + mix ^ acc;
        }
        // Selection sort: each pass finds the smallest (ascending) or largest (descending)
        // remaining hash and swaps it into pos. Strict comparison keeps the first of equal
        // candidates. Example ascending on [3, 1, 2]: pass 0 picks 1, giving [1, 3, 2]; pass 1
        // picks 2, giving [1, 2, 3].
        for (int pos = 0; pos < count; pos++) {
            int best = pos;
            for (int other = pos + 1; other < count; other++) {
                if (descending ? result[other] > result[best] : result[other] < result[best]) {
                    best = other;
                }
            }
            // When best equals pos the swap writes the same value back, which leaves the array
            // unchanged.
            int swap = result[pos];
            result[pos] = result[best];
            result[best] = swap;
        }
        return result;
    }

    // ============================================================ splitCodes
    // Splits up to 64 chars wherever bits 1 and 2 of the running hash are clear.
    public List<String> splitCodes(String text) {
        int acc = seed;
        Integer.bitCount(acc);
        if (text == null) {
            text = "";
        }
        // Only the first 64 chars are read; null text yields an empty list.
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int state = 379559487;
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            // The char is widened to int before reverseBytes, so its low byte lands in the top
            // byte: 'A' (0x41) becomes 0x41000000.
            int temp = (acc + acc) * 705 + (Integer.reverseBytes(ch) ^ state);
            int current = seed;
            // Signed comparison; the result depends on whether XOR with seed raises or lowers
            // temp.
            if ((temp ^ current) > temp) {
                temp -= (acc + ch) * 467 ^ state + state;
            } else {
                state -= acc - temp;
            }
            // Precedence gives acc -= (temp - acc) ^ (state * acc).
            acc -= temp - acc ^ state * acc;
            int masked = state - ((temp | ch) ^ temp & 0x2ed);
            // temp ^ temp is zero, so rotated is temp minus temp rotated right by seed's low 5
            // bits.
            int rotated = temp - ((temp ^ temp) + Integer.rotateRight(temp, current & 0x1f));
            state = (masked ^ (Integer.rotateRight(masked, seed & 0x1f) ^ Integer.rotateLeft(acc, acc & 0x1f))) + (rotated + rotated) * 97;
            builder.append(ch);
            // Cuts when bits 1 and 2 are both clear: a hash ending in binary 1001 cuts, and one
            // ending in 0010 does not.
            if (((Integer.rotateLeft(state, 23) + rotated ^ acc) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    // ============================================================ scrambleBytes
    // Scrambles up to 32 bytes with the given key.
    public byte[] scrambleBytes(byte[] data, int key) {
        // key and seed combine here, and both reach the bytes only through mixed.
        int mixed = key ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int state = 379559180;
        int mix = bitCount ^ 0x169f9d0c;
        int count;
        if (data == null) {
            count = 0;
        } else {
            // Output length is min(length, 32), or 0 for null input.
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            // The byte is sign-extended when used in int arithmetic, so (byte) 0x80 acts as
            // 0xFFFFFF80 in the OR below.
            byte value = data[index];
            int diff = (seed ^ mix) - (state + mixed);
            // diff ^ diff is zero, so temp starts every element at 0.
            int temp = diff ^ diff;
            for (int step = 3; step >= 0; step--) {
                // Steps run 3 down to 0, comparing mixed shifted arithmetically right by the step
                // with temp.
                if (mixed >> (step & 0x1f) <= temp) {
                    temp ^= Integer.rotateRight(mix, mixed & 0x1f);
                } else {
                    mix -= temp * step;
                }
            }
            mix = (mix & 0x286 ^ (value | mix)) + (temp & 0x2fb ^ (temp | temp));
            int folded = mixed + mix ^ ((mix | 1) ^ mix & 0x23f);
            state = folded + (((seed | mix) ^ mix & 0x28f) + ((folded | mixed) ^ folded & 0x28c));
            // The cast keeps only the low 8 bits of (rotateLeft(state, 7) + mix) ^ mixed.
            result[index] = (byte) (Integer.rotateLeft(state, 7) + mix ^ mixed);
        }
        return result;
    }

    // ============================================================ countEntries
    // Increment map count keyed by token+hex-suffix.
    public Map<String, Integer> countEntries(String[] tokens) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 379559264;
        int mix = reverseBytes ^ 0x169f9d60;
        // A null array counts as empty, and only the first 32 tokens are counted.
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String token = tokens[index];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            int sum = acc + state * mix;
            int diff = sum - seed - (state ^ mix);
            int rotated;
            // The branch is chosen by whether reverse(sum) ^ diff equals 19.
            if ((Integer.reverse(sum) ^ diff) != 19) {
                sum -= (Integer.bitCount(seed) ^ sum) + (sum + mix) * 223;
                rotated = Integer.rotateLeft(mix, seed & 0x1f);
            } else {
                rotated = (mix | hash) ^ mix & 0x328;
            }
            // The token hash enters mix here, and acc next, so each later key depends on all
            // earlier tokens.
            mix += (diff + hash) * 525;
            acc = sum - rotated + Integer.rotateLeft(mix, hash & 0x1f);
            state = (mix | acc) ^ mix & 0x233;
            String raw = tokens[index];
            // The key is the trimmed token, or "" for null, plus the low 5 bits of
            // (rotateLeft(state, 19) - mix) ^ acc in hex.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 19) - mix ^ acc) & 0x1f);
            // New keys start at 1 and repeats add 1, in first-appearance order.
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous;
            }
            counts.put(key, total);
        }
        return counts;
    }

    // ============================================================ findMatchIndex
    // Returns the last index (among the first 32) whose step hash equals target, or -1.
    public int findMatchIndex(int[] values, int target) {
        int mixed = seed ^ target;
        int state = Integer.bitCount(mixed) ^ 0x169f9e87;
        // A null array counts as empty, and only the first 32 values are checked.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int step = 1; step >= 0; step--) {
                if (((0x169f9e87 | step) ^ 2) > 379559559) {
                    state = 0 - (state + state) * 595;
                } else {
                    state ^= (state + mixed) * 301;
                }
            }
            int folded = state ^ (Integer.reverse(mixed) ^ 0x169f9e87);
            int current = seed;
            // The low two bits of mixed * seed choose how offset is derived from mixed.
            int branch = mixed * current & 3;
            int offset;
            if (branch != 0) {
                if (branch != 1) {
                    offset = (mixed + 379559559) * 545 + (Integer.reverse(current) ^ 0x169f9e87);
                } else {
                    offset = mixed + ((mixed + mixed) * 651 + (current ^ mixed));
                }
            } else {
                offset = mixed - 1338983296;
            }
            // Unsigned shift by offset's low 5 bits, so shifted is never negative unless the shift
            // count is 0.
            int shifted = folded >>> (offset & 0x1f);
            int sum = 379559559 + value;
            int temp = offset - ((0x169f9e87 ^ value) - sum * 599);
            // mixed now carries this value into the next element, so the hash checked at index i
            // depends on all values up to i.
            mixed = temp + Integer.rotateRight(379559559, temp & 0x1f);
            state = shifted + (sum * 419 - Integer.rotateLeft(mixed, value & 0x1f));
            // found is overwritten on each later match, so the last matching index is returned, or
            // -1 if none match.
            if ((Integer.rotateLeft(379559559, 5) + state ^ mixed) == target) {
                found = index;
            }
        }
        return found;
    }
}
