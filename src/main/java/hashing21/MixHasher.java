/*
 * Turns ints, longs, doubles, byte and int arrays, strings and string maps into scrambled outputs
 * of the same or a related shape. Every method builds its own local mixing state, usually named
 * state, mix and acc, from the public seed field and in some methods from a caller key, target or
 * count. It then walks the input, folding each element into that state and emitting a derived
 * value. Sort methods then reorder the derived ints, search methods compare them with a target,
 * and chunk and split methods cut text where a derived bit test is zero. Null inputs are treated
 * as empty. No state survives between calls except seed, which methods reread during a call, so
 * any change to it alters every later result.
 */
package hashing21;

import app.hash76.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded mixing routines over ints, longs, doubles, byte and int arrays, strings and maps.
 * Array inputs are limited to their first 32 elements and strings to their first 64 characters.
 */
public final class MixHasher {

    /**
     * Public and mutable, and read by every method, often several times per call. Assigning it
     * changes all outputs from then on. With the default value, seed & 0x1f is 7, so the shift and
     * rotate amounts taken from it are 7.
     */
    public int seed = 478951;
    /**
     * Fixed once by the constructor and never reassigned, because it is final.
     */
    public final long salt;

    /**
     * Only salt is set here; seed keeps its field initializer value.
     */
    public MixHasher() {
        salt = 914846674L;
    }

    /**
     * Returns a new insertion-ordered map whose keys follow the source map's iteration order. Each
     * key is prefix + key + hex tag and each value is String.valueOf(value), so a null key or null
     * value becomes "null". The tag comes from a running state that carries over from entry to
     * entry, so the same key gets a different tag at a different position. If two built keys ever
     * coincide, the later put replaces the earlier value.
     */
    public Map<String, String> prefixAndTagKeys(Map<String, String> source, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 914847510;
        int acc = bitCount ^ 0x36877716;
        Map<String, String> result = new LinkedHashMap<>();
        // A null source yields an empty map rather than an exception; a null prefix is treated as
        // the empty string.
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int seedValue = this.seed;
            int diff = state - (mix + seedValue);
            int step = mix + (mix + acc + acc * seedValue);
            // Operator precedence groups this as diff ^ ((acc >>> (seed & 31)) +
            // (lowestOneBit(step) ^ diff)), because + binds tighter than ^.
            state = diff ^ (acc >>> (seedValue & 0x1f)) + (Integer.lowestOneBit(step) ^ diff);
            // This parses as (step << (step & 31)) & 3, so it picks one of four updates. For
            // example, with step = 1 the shift gives 2, and 2 & 3 = 2 selects the state += state
            // << (seed & 31) branch.
            int branch = step << (step & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc += Integer.rotateLeft(state, hashCode & 0x1f);
                    } else {
                        state += state << (this.seed & 0x1f);
                    }
                } else {
                    int current = this.seed;
                    state -= step - current ^ (state ^ current);
                }
            } else {
                acc = step - this.seed + (acc ^ Integer.reverseBytes(state));
            }
            mix = step - (Integer.rotateLeft(state, state & 0x1f) + Integer.rotateLeft(state, this.seed & 0x1f));
            // The tag is ((rotateLeft(mix, 11) + acc) ^ state) in unsigned hex without leading
            // zeros, so it has 1 to 8 characters: 0 gives "0" and -1 gives "ffffffff".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 11) + acc ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Feeds the value through a new MixHasher6's hashInt and then mixes that result with seed
     * through fixed arithmetic. A fresh helper is created on every call.
     */
    public int mixWithHelper(int value) {
        int hashed = new MixHasher6().hashInt(value);
        int mixed = this.seed ^ hashed;
        Integer.bitCount(mixed);
        int state = this.seed;
        int acc = 914846703;
        int base = mixed - (914846703 - state);
        int offset = base - 914846703;
        Integer.reverse(hashed);
        for (int round = 0; round < 4; round++) {
            // The subtracted term never changes inside the loop: offset | offset is offset, and
            // offset ^ (offset & 0x285) clears the 0x285 bits. The four rounds therefore subtract
            // that same amount four times, modulo 2^32.
            acc -= (offset | offset) ^ offset & 0x285;
        }
        // All arithmetic wraps on int overflow; the rotation amount of 19 is fixed, while the
        // shift uses only the low five bits of offset.
        return base * offset ^ base ^ Integer.rotateLeft((offset << (offset & 0x1f)) + (Integer.reverseBytes(offset) ^ acc) ^ acc, 19) + offset;
    }

    /**
     * Combines two ints and seed into one int. Swapping the arguments changes the result, because
     * first is added separately in the final expression.
     */
    public int combinePair(int first, int second) {
        int mixed = second ^ first ^ this.seed;
        int swapped = Integer.reverseBytes(mixed) ^ 0x36877459;
        int state = this.seed;
        // Precedence makes the inner term (mixed | state) ^ (mixed & 0xf8).
        int acc = 0x36877459 ^ (Integer.reverse(state) ^ 0x36877459 ^ ((mixed | state) ^ mixed & 0xf8));
        int offset = swapped - (Integer.highestOneBit(mixed) ^ acc);
        // Each round rotates mixed by the same offset and subtracts the result; acc is
        // overwritten, so only the final round's offset - mixed survives.
        for (int round = 0; round < 2; round++) {
            mixed -= Integer.rotateRight(mixed, offset & 0x1f);
            acc = offset - mixed;
        }
        // The term offset ^ offset is zero, so the value rotated by 27 is acc + first + offset.
        return Integer.rotateLeft(acc + (first + offset - (offset ^ offset)), 27) ^ mixed ^ offset;
    }

    /**
     * Produces one byte per position for at most the first 32 positions. Each byte comes from key,
     * seed and the running acc and state; the loop never folds the input byte into them, so the
     * input contributes only its capped length. A null array gives an empty array.
     */
    public byte[] keystreamBytes(byte[] bytes, int key) {
        int state = key ^ seed;
        int acc = Integer.reverse(state) ^ 0x36877500;
        int length;
        if (bytes == null) {
            length = 0;
        } else {
            length = Math.min(bytes.length, 32);
        }
        byte[] output = new byte[length];
        for (int index = 0; index < length; index++) {
            byte current = bytes[index];
            int step = ((acc | 0x36877500) ^ acc & 0x1fb) + Integer.rotateLeft(state, acc & 0x1f);
            acc -= (Integer.bitCount(acc) ^ step) - step * seed;
            int rounds = 4;
            // This countdown pattern recurs throughout the class: next is computed before the
            // test, the loop breaks once rounds reaches zero, and so the body runs exactly the
            // starting value of rounds times, here four.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc ^= seed ^ 0x36877500;
                rounds = next;
            }
            state = Integer.reverse(914846976) ^ acc;
            // The cast to byte keeps only the low 8 bits of the int expression.
            output[index] = (byte) (Integer.rotateLeft(914846976, 24) - acc ^ state);
        }
        return output;
    }

    /**
     * Scrambles a single int with seed through one data-dependent branch followed by fixed
     * arithmetic. It has no loops, so its cost is constant.
     */
    public int foldInt(int value) {
        int state = seed ^ value;
        int acc = Integer.reverseBytes(state) ^ 0x368775d0;
        // This is a signed comparison: a negative value never exceeds the rotated constant unless
        // the rotation is itself more negative, so the sign of value strongly steers the branch.
        if (Integer.rotateRight(914847184, value & 0x1f) < value) {
            acc = 13959;
        } else {
            state -= (acc + acc) * 497;
        }
        // The >> here is arithmetic, so a negative acc shifts ones into the top bits.
        int mixed = state - ((acc >> 16) - (Integer.reverseBytes(914847184) ^ acc));
        // Precedence reads this as acc - ((mixed | value) ^ (mixed & 0x70) ^ (914847184 + value)).
        int step = acc - ((mixed | value) ^ mixed & 0x70 ^ 914847184 + value);
        // Only the low five bits of step are used, which keeps the shift within 0 to 31.
        int shift = step & 0x1f;
        int shifted = mixed << shift;
        int folded = step - ((0x368775d0 ^ shifted) - (914847184 >>> shift));
        int result = shifted + (seed * 914847184 - (folded - value));
        return Integer.rotateLeft(914847184, 17) + folded ^ result;
    }

    /**
     * Mixes value with seed through three rounds that update acc and mix. The shift and rotation
     * amounts in those rounds come from seed and from state, which stays fixed inside the loop.
     */
    public int rotateMix(int value) {
        int state = value ^ this.seed;
        int reverse = Integer.reverse(state);
        int mix = 914847575;
        int acc = reverse ^ 0x36877757;
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int seedValue = this.seed;
            // Precedence gives (state >>> (seed & 31)) ^ (acc ^ (acc & 0x164)); acc | acc is
            // simply acc.
            acc -= state >>> (seedValue & 0x1f) ^ ((acc | acc) ^ acc & 0x164);
            mix -= Integer.rotateLeft(state, seedValue & 0x1f) - Integer.rotateLeft(mix, state & 0x1f);
            rounds = next;
        }
        int result = state - (((mix | mix) ^ mix & 0x297) + (mix - acc)) + Integer.rotateLeft(mix, this.seed & 0x1f);
        // The + binds before ^, so the result is result ^ (rotateLeft(...) + acc).
        return result ^ Integer.rotateLeft(mix - (result + result) * 635, 7) + acc;
    }

    /**
     * Counts tokens by the key trimmed text + hex tag, preserving the order in which each key
     * first appears. The tag is at most 0x1f, so it adds one or two hex digits with no separator.
     * "a" tagged "1f" and "a1" tagged "f" therefore both become "a1f" and share one count. A null
     * token counts as "" plus a tag; a null array gives an empty map.
     */
    public Map<String, Integer> countTaggedTokens(String[] tokens) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 914846985;
        int acc = reverseBytes ^ 0x36877509;
        int length = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < length; index++) {
            String token = tokens[index];
            // The hash uses the untrimmed token, while the key below uses the trimmed text, so "
            // a" and "a" mix differently even though they share a text part.
            int hash = token == null ? 0 : token.hashCode();
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (acc - state > mix) {
                    state = (this.seed | acc) ^ acc & 0x335;
                } else {
                    // next takes the values 2, 1 and 0 across the three rounds, so each round
                    // mixes in a different constant through mix | next.
                    mix -= Integer.rotateRight(acc, state & 0x1f) - ((mix | next) ^ mix & 0x18b);
                }
                rounds = next;
            }
            // acc ^ acc is zero, so this is state minus ((state | mix) ^ (state & 0x2cd)).
            int mixed = state + ((acc ^ acc) - ((state | mix) ^ state & 0x2cd));
            int product = acc ^ acc * mixed;
            state = mixed ^ (Integer.reverse(this.seed) ^ product);
            acc = product + (hash ^ state ^ product * mix);
            String raw = tokens[index];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 29) + acc ^ state) & 0x1f);
            // A missing key starts at 1, and an existing key's count is increased by one.
            Integer count = counts.get(key);
            int total = 1;
            if (count != null) {
                total = 1 + count.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Scrambles one int by squaring a reversed seed-mixed value, then running a data-dependent
     * branch and three further rounds.
     */
    public int squareMix(int value) {
        int state = Integer.reverse(this.seed ^ value) ^ 0x36877753;
        int square = state * state;
        // Precedence: the constant is XORed with (rotateRight(square, seed & 31) - (state >>
        // (value & 31))).
        int mixed = 0x36877753 ^ Integer.rotateRight(square, this.seed & 0x1f) - (state >> (value & 0x1f));
        int acc = mixed - (state + mixed);
        if ((acc ^ state) <= state) {
            state ^= (acc + state) * 607;
            square = Integer.rotateRight(square, this.seed & 0x1f) + (acc + acc);
        } else {
            acc ^= (square + acc) * 509;
        }
        int shift = state & 0x1f;
        int result = value * state - (square >> shift) ^ square;
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // After three rounds the loop returns directly instead of breaking.
                return result ^ Integer.rotateLeft(acc, 20) ^ state;
            }
            int seedValue = this.seed;
            // state - seed differs from state exactly when seed is nonzero, so every round takes
            // the first branch unless seed is 0.
            if (state - seedValue != state) {
                result += (state ^ result) + (seedValue + acc) * 897;
            } else {
                result ^= Integer.rotateRight(acc, seedValue & 0x1f) ^ acc >>> shift;
            }
            rounds = next;
        }
    }

    /**
     * First derives one int per input element into a new array, then sorts that array in place
     * with insertion sort. The sort is ascending unless descending is true. After sorting, output
     * positions no longer match input positions, and the input array is left unchanged. A null
     * input gives an empty array.
     */
    public int[] mixAndInsertionSort(int[] values, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 914846712;
        int acc = reverse ^ 0x368773f8;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] output = new int[length];
        for (int index = 0; index < length; index++) {
            int current = values[index];
            state += (acc >>> (mix & 0x1f)) - (state ^ mix);
            int doubled = acc + acc;
            mix += doubled * 779;
            int round = 4;
            // The do-while runs with round equal to 4, 3, 2 and 1, so the rotation amount changes
            // each pass.
            do {
                mix = mix ^ (Integer.reverseBytes(current) ^ acc) + ((this.seed | acc) ^ acc & 0xdc)
                        ^ Integer.rotateRight(acc, round & 0x1f) + doubled;
            } while (--round > 0);
            acc += (state + acc) * 353;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state -= acc ^ state;
                mix -= state >> (mix & 0x1f) ^ mix << (state & 0x1f);
                rounds = next;
            }
            output[index] = Integer.rotateLeft(mix, 29) - acc ^ state;
        }
        // Insertion sort example: for [3,1,2] ascending, i=1 moves 3 right to give [1,3,2], and
        // i=2 moves 3 right again to give [1,2,3]. The strict comparison stops at equal values, so
        // equal elements are never shifted past each other.
        for (int i = 1; i < length; i++) {
            int key = output[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? output[j] < key : output[j] > key); j--) {
                output[j + 1] = output[j];
            }
            // The inner loop stops one slot below the insertion point, or at -1 when key belongs
            // first, so j is advanced before storing.
            j++;
            output[j] = key;
        }
        return output;
    }

    /**
     * Scrambles one int with seed through a reverse, one shift and one final rotation.
     */
    public int shiftMix(int value) {
        int state = value ^ seed;
        int acc = (0x368776ea ^ Integer.reverse(state)) + state;
        int shifted = acc >> (acc & 0x1f);
        // state and shifted do not change inside the loop, so all three rounds assign acc the same
        // value, state >> (shifted & 31).
        for (int round = 0; round < 3; round++) {
            acc = state >> (shifted & 0x1f);
        }
        return state ^ Integer.rotateLeft(shifted, 20) + acc;
    }

    /**
     * Digests an array of longs into one long, walking the capped prefix from its last element to
     * its first. With 40 elements, for example, it visits indices 31 down to 0 and never reads 32
     * to 39. A null or empty array returns the digest of the starting state alone.
     */
    public long digestReversed(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 914847105;
        int acc = reverse ^ 0x36877581;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        for (int index = 0; index < length; index++) {
            long value = values[length - 1 - index];
            // Folds a long into an int by XORing its high and low 32-bit halves.
            int folded = (int) (value ^ value >>> 32);
            acc = Integer.rotateLeft(state, acc & 0x1f);
            // Precedence makes this (state + folded) & 3, which is always in the range 0 to 3.
            int branch = state + folded & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc += (state ^ acc) + Integer.rotateLeft(mix, this.seed & 0x1f);
                    } else {
                        state = (state ^ mix) + (Integer.reverse(acc) ^ acc);
                    }
                } else {
                    mix = mix ^ state ^ ((state | acc) ^ state & 0x358);
                }
            } else {
                acc = mix * folded;
            }
            state ^= mix ^ acc;
            int step = mix + (acc ^ acc ^ (Integer.reverse(acc) ^ mix));
            for (int round = 0; round < 3; round++) {
                acc -= (state ^ step) + (step >>> (state & 0x1f));
                state += step;
            }
            mix = step + ((acc << (step & 0x1f)) + Integer.rotateRight(step, acc & 0x1f));
        }
        // Packs two ints into a long: the high half is rotateLeft(mix, 27) ^ state ^ acc, and the
        // low half is mix. The mask with 0xffffffffL stops mix from being sign-extended into the
        // high half.
        return (long) (Integer.rotateLeft(mix, 27) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Generates a list of derived longs whose length depends on count. Both the starting state and
     * the number of elements depend on count.
     */
    public List<Long> accumulateBits(int count) {
        int state = seed ^ count;
        int bitCount = Integer.bitCount(state);
        int mix = 914847657;
        int acc = bitCount ^ 0x368777a9;
        List<Long> numbers = new ArrayList<>();
        // count is clamped to the range 0 to 64, so -5 gives an empty list and 100 gives 64
        // elements.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            for (int round = 0; round < 2; round++) {
                state = (state + mix) * 353 + (seed + mix);
            }
            int shifted = state - (acc << (state & 0x1f));
            int product = mix ^ (shifted + mix) * 381;
            mix = product ^ (product ^ shifted ^ shifted + shifted);
            acc -= Integer.rotateLeft(acc, acc & 0x1f);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int step = acc - ((mix + index) * 745 ^ Integer.rotateRight(shifted, index & 0x1f));
                acc = step + ((step | mix) ^ step & 0x23c ^ (Integer.lowestOneBit(step) ^ mix));
                rounds = next;
            }
            state = shifted ^ Integer.rotateRight(mix, index & 0x1f) + mix * index;
            // Uses the same high/low packing as the digests, with a rotation of 4 in the high
            // half.
            numbers.add((long) (Integer.rotateLeft(mix, 4) + acc ^ state) << 32 ^ mix & 0xffffffffL);
        }
        return numbers;
    }

    /**
     * Returns each input double scaled by a derived factor, for at most 32 elements.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 914846693;
        int acc = reverse ^ 0x368773e5;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        double[] output = new double[length];
        for (int index = 0; index < length; index++) {
            // Casting the long bit pattern to int keeps only the low 32 bits of the double's IEEE
            // representation.
            int bits = (int) Double.doubleToLongBits(values[index]);
            if (acc >> (mix & 0x1f) >= acc) {
                int seedValue = this.seed;
                mix = mix - ((state | seedValue) ^ state & 0x257) + ((seedValue | acc) ^ acc & 0x2c2 ^ ((state | state) ^ state & 0x13b));
            } else {
                state -= state ^ acc;
            }
            int diff = state - (Integer.reverse(bits) ^ mix);
            int step = diff - ((acc << (acc & 0x1f)) + ((diff | diff) ^ diff & 0x24b));
            for (int round = 0; round < 3; round++) {
                acc -= this.seed ^ mix;
                step = acc - mix;
            }
            state = step - (Integer.lowestOneBit(acc) ^ mix ^ acc - acc);
            // The multiplier is ((...) & 0x7f) + 1, in the range 1 to 128, and the divisor is
            // |acc| + 1, which is at least 1. acc is widened to double before abs, so
            // Integer.MIN_VALUE does not overflow. Zero stays zero, NaN stays NaN, and an infinity
            // keeps its sign.
            output[index] = values[index] * (((Integer.rotateLeft(mix, 15) - acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return output;
    }

    /**
     * Produces up to 32 output bytes from the input bytes, key and seed. Each input byte both
     * selects a branch and enters the rotations, so the output depends on the data.
     */
    public byte[] scrambleBytes(byte[] bytes, int key) {
        int state = key ^ seed;
        int reverse = Integer.reverse(state);
        int mix = 914847458;
        int acc = reverse ^ 0x368776e2;
        int length;
        if (bytes == null) {
            length = 0;
        } else {
            length = Math.min(bytes.length, 32);
        }
        byte[] output = new byte[length];
        for (int index = 0; index < length; index++) {
            // A byte is sign-extended when used in int arithmetic, so 0xFF takes part as -1, and
            // -1 & 0x1f gives 31.
            byte current = bytes[index];
            acc += mix;
            // Precedence makes this (mix * current) & 3, so the branch is always 0 to 3.
            int branch = mix * current & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state ^= acc;
                        } else {
                            acc += (mix | acc) ^ mix & 0x3a9 ^ ((seed | state) ^ state & 0x225);
                        }
                    } else {
                        mix ^= mix * acc;
                    }
                } else {
                    acc ^= state + state;
                }
            } else {
                state = (state | mix) ^ mix & 0x335 ^ seed * acc;
            }
            for (int round = 0; round < 2; round++) {
                // Precedence: (state | mix) ^ (state & 0x5b) is compared, signed, against the
                // round number 0 or 1.
                if (((state | mix) ^ state & 0x5b) > round) {
                    acc ^= ((acc | current) ^ acc & 0xa7) + Integer.rotateLeft(state, mix & 0x1f);
                } else {
                    state ^= acc + mix;
                }
            }
            mix += Integer.rotateRight(state, seed & 0x1f);
            int rotateRight = Integer.rotateRight(state, current & 0x1f);
            state = rotateRight + ((rotateRight >>> (mix & 0x1f)) - ((acc | acc) ^ acc & 0x3ab)) ^ Integer.lowestOneBit(seed)
                    ^ current + mix;
            output[index] = (byte) (Integer.rotateLeft(mix, 17) + acc ^ state);
        }
        return output;
    }

    /**
     * Splits the first 64 characters into chunks, reading them from last to first. The chunks
     * therefore hold reversed text, and joined in list order they spell the capped prefix
     * backwards. For example, "abc" is read as c, b, a and might produce ["cb", "a"]. Null or
     * empty text gives an empty list.
     */
    public List<String> chunkReversed(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 914846866;
        int acc = reverse ^ 0x36877492;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            mix += mix + mix + (state + mix) * 415;
            // Precedence: highestOneBit(ch) ^ acc ^ (mix << (ch & 31)).
            int step = Integer.highestOneBit(ch) ^ acc ^ mix << (ch & 0x1f);
            for (int round = 0; round < 3; round++) {
                // step - step is zero, so each round computes acc = (acc + mix) ^ 0, which adds
                // mix three times.
                acc = acc + mix ^ step - step;
            }
            state = step - acc * acc ^ mix << (this.seed & 0x1f);
            acc -= (state | mix) ^ state & 0x85;
            builder = builder.append(ch);
            // A chunk ends when bits 1 and 2 of the derived value are both zero; bit 0 is ignored.
            if (((Integer.rotateLeft(mix, 4) ^ state ^ acc) & 6) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Any characters left after the final cut form a last chunk, so no character is dropped.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Combines two ints and seed with a two-round loop followed by a three-round loop. The second
     * loop returns directly once it finishes.
     */
    public int combinePairLooped(int first, int second) {
        int mixed = second ^ first ^ this.seed;
        int acc = Integer.reverseBytes(mixed) ^ 0x368777a6 ^ (Integer.reverse(first) ^ 0x368777a6);
        int state = this.seed;
        int step = 914847654 + ((mixed << (state & 0x1f)) + state * acc);
        int offset = (acc << (acc & 0x1f)) + Integer.rotateRight(acc, step & 0x1f);
        int round = 2;
        do {
            // Precedence: (mixed | step) ^ (mixed & 0x186) is compared, signed, with offset.
            if (((mixed | step) ^ mixed & 0x186) < offset) {
                mixed -= Integer.rotateRight(offset, first & 0x1f);
            } else {
                offset ^= step - mixed;
            }
        } while (--round > 0);
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return (this.seed ^ offset) + (offset - step) ^ mixed ^ Integer.rotateLeft(step, 12) + offset;
            }
            // next runs 2, 1, 0, so each round tests against a different value.
            if (((step | next) ^ step & 0x48) >= mixed) {
                step += Integer.rotateRight(offset, this.seed & 0x1f);
            } else {
                mixed += (step + step) * 997;
            }
            rounds = next;
        }
    }

    /**
     * Returns the index of the last element whose derived value equals target, or -1 if none does.
     * The scan does not stop at a match, so later matches replace earlier ones. Elements are never
     * compared with target directly; the running state, seeded with target, decides.
     */
    public int findMatchIndex(int[] values, int target) {
        int state = this.seed ^ target;
        int acc = 0x3687767f ^ Integer.reverse(state);
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < length; index++) {
            int current = values[index];
            int square = acc * acc;
            int seedValue = this.seed;
            int sum = state + seedValue;
            int step;
            if (sum + sum < square) {
                step = sum - (sum + current - Integer.rotateRight(square - ((square | sum) ^ square & 0x307), seedValue & 0x1f));
            } else {
                step = sum ^ (square + current) * 863;
            }
            int masked = (step | step) ^ step & 0x2e6;
            acc += current * step;
            state = step + (masked - masked ^ this.seed * masked);
            if ((Integer.rotateLeft(masked, 3) ^ state ^ acc) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Returns a running total after each element: output[i] is the total after the first i+1
     * elements. Each step subtracts a packed 64-bit value, and wraparound is silent.
     */
    public long[] accumulateLongs(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 914846781;
        int acc = bitCount ^ 0x3687743d;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        long[] output = new long[length];
        long total = 0L;
        for (int index = 0; index < length; index++) {
            int current = values[index];
            int rounds = 1;
            // rounds starts at 1, so this body runs once per element.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix = ((acc | state) ^ acc & 7) + ((Integer.reverse(mix) ^ acc) - (mix ^ state));
                rounds = next;
            }
            // mix ^ mix is zero, so state is reset to 0 for every element.
            state = mix ^ mix;
            acc = acc - ((mix | acc) ^ mix & 0x205) + (current + mix);
            total -= (long) (Integer.rotateLeft(mix, 29) + acc ^ state) << 32 ^ mix & 0xffffffffL;
            output[index] = total;
        }
        return output;
    }

    /**
     * Splits the first 64 characters, in forward order, into chunks at positions chosen by the
     * derived bit test. Joining the chunks gives back the capped prefix.
     */
    public List<String> chunk(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 914847087;
        int acc = reverse ^ 0x3687756f;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            for (int round = 0; round < 4; round++) {
                // The product can wrap around, so this signed comparison may flip for large acc or
                // mix.
                if ((acc + mix) * 575 >= acc) {
                    state -= acc - mix ^ Integer.rotateLeft(mix, mix & 0x1f);
                } else {
                    mix = state * acc;
                }
            }
            mix = Integer.rotateRight(acc, (state ^ Integer.rotateRight(mix, this.seed & 0x1f)) & 0x1f);
            state = mix - ch;
            if (mix >>> (acc & 0x1f) != state) {
                int seedValue = this.seed;
                mix += acc - seedValue ^ state >>> (seedValue & 0x1f);
            } else {
                state = Integer.rotateRight(acc, state & 0x1f);
            }
            builder = builder.append(ch);
            if (((Integer.rotateLeft(mix, 28) ^ state ^ acc) & 6) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Scrambles one int with seed through a two-round branch, fixed arithmetic and a closing loop.
     */
    public int reverseBytesMix(int value) {
        int state = this.seed ^ value;
        int acc = Integer.reverseBytes(state) ^ 0x36877579;
        int round = 2;
        do {
            // The product acc * state wraps on overflow, so the branch depends on the wrapped
            // value.
            if (acc * state >= 914847097) {
                state += (0x36877579 | state) ^ 1;
            } else {
                state = state << (state & 0x1f) ^ 914847097 + round;
            }
        } while (--round > 0);
        int seedValue = this.seed;
        int mixed = acc ^ (acc ^ state) - (0x36877579 ^ seedValue);
        int step = 0x36877579 ^ ((mixed | seedValue) ^ mixed & 0x10e) - ((state | seedValue) ^ state & 0x15f);
        int product = state * state ^ (mixed + step) * 447;
        int result = step ^ mixed + product - (seedValue + step) * 517;
        for (int i = 0; i < 2; i++) {
            // result - (result - value) equals value, so after this loop result holds the input,
            // and mixed holds product - seed.
            result -= result - value;
            mixed = product - this.seed;
        }
        return Integer.rotateLeft(result, 21) + mixed ^ product;
    }

    /**
     * Cuts the first 64 characters into tokens where bit 0 of a derived value is zero, keeping
     * character order. Joining the tokens gives back the capped prefix. Null or empty text gives
     * an empty array.
     */
    public String[] splitTokens(String text) {
        text = (text == null) ? "" : text;
        int state = this.seed;
        int mask = 0x36877467 ^ Integer.reverseBytes(state);
        int len = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int diff = mask - ch;
            int mixed = state ^ ((mask + diff) * 745 ^ (state ^ diff));
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mixed ^= diff >> (mask & 0x1f);
                diff += mask;
                rounds = next;
            }
            mask += mixed - this.seed;
            int folded = mixed ^ ((mixed | mixed) ^ mixed & 0x1ed);
            // Precedence makes this 3 & (diff + ch), so branch is 0 to 3. Branch 1 leaves mask
            // unchanged.
            int branch = 3 & diff + ch;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        Integer.rotateLeft(folded, diff & 0x1f);
                    } else {
                        delta = (folded + folded) * 149 + (mask + diff);
                        mask += delta;
                    }
                }
            } else {
                delta = folded ^ Integer.bitCount(ch);
                mask += delta;
            }
            state = mask ^ ch;
            token = token.append( ch );
            // Only bit 0 is tested, so on average about half of the positions end a token.
            if (((Integer.rotateLeft(diff, 12) - mask ^ state) & 1) == 0) {
                result.add(token.toString());
                token = new StringBuilder();
            }
        }
        if (token.length() > 0) {
            result.add(token.toString());
        }
        return result.toArray(new String[0]);
    }

    /**
     * Derives two positive longs from the arguments and the mix, computes their greatest common
     * divisor, and XORs it with further mix bits.
     */
    public long gcdMix(int first, int second) {
        int mixed = first ^ second ^ this.seed;
        int acc = Integer.bitCount(mixed) ^ 0x36877487;
        int state = mixed - ((acc >> 7) - Integer.rotateRight(acc, first & 0x1f));
        int round = 4;
        do {
            int tripled = acc + (acc + acc);
            int seedValue = this.seed;
            acc = tripled + (914846855 >> (seedValue & 0x1f) ^ (914846855 + seedValue) * 581);
        } while (--round > 0);
        int step = acc - ((state >>> (state & 0x1f)) - (acc ^ state));
        int diff = state - first - (Integer.highestOneBit(914846855) ^ step);
        int product = state ^ diff * state;
        int folded = product - (Integer.reverseBytes(diff) ^ product);
        // Math.abs on a long cannot overflow for any int, and adding 0 to 255 plus 1 makes both
        // operands at least 1. As a result, the first pass always has a nonzero divisor.
        long left = Math.abs((long) first) + (folded & 0xff) + 1L;
        long right = Math.abs((long) second) + (diff & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Trace with left=12, right=18: (prev 12, left 18, right 12), then (18, 12, 6), then
            // (12, 6, 0), then (6, 0), which returns 6 XOR the mix term.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int mix term is sign-extended to long before the XOR.
                return previous ^ (folded ^ Integer.rotateLeft(diff, 2) - step);
            }
            right = previous % left;
        }
    }

    /**
     * Digests the capped prefix of a long array into one long, in forward order, using the same
     * high/low packing as digestReversed.
     */
    public long digest(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 914847595;
        int acc = bitCount ^ 0x3687776b;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < length; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            int seedValue = this.seed;
            int step = (state ^ mix) - (acc - seedValue ^ mix * seedValue);
            acc -= acc * step + (Integer.highestOneBit(mix) ^ acc);
            int round = 4;
            do {
                int sum = mix + (this.seed + step);
                // The do-while runs four times; only mix changes, and each pass reads the new mix.
                mix = sum - (acc + sum - (sum + sum) * 43);
            } while (--round > 0);
            state = step - folded + step;
        }
        return (long) (Integer.rotateLeft(mix, 21) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Folds the capped prefix of a long array, in forward order, into one long.
     */
    public long fold(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 914847537;
        int acc = reverse ^ 0x36877731;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < length; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            int product = mix * state;
            int mixed = acc ^ product - acc * acc ^ state - state + (mix + mix);
            int step = mixed - (product ^ state + mixed);
            for (int round = 0; round < 4; round++) {
                int seedValue = this.seed;
                if (state * seedValue < state) {
                    step ^= step * folded;
                } else {
                    step -= (state << (seedValue & 0x1f)) + ((seedValue | step) ^ step & 0x179);
                }
            }
            int diff = mix - step;
            // diff - diff is zero, so acc restarts at 0 for every element before the single round
            // below.
            acc = diff - diff;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int seedValue = this.seed;
                acc += (acc + folded) * 289 ^ ((state | seedValue) ^ state & 0xce);
                mix -= (state | state) ^ state & 0x199 ^ (seedValue + acc) * 937;
                rounds = next;
            }
        }
        return (long) (Integer.rotateLeft(mix, 20) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Walks the capped prefix of a long array from last to first. It packs mix into the low half
     * and (rotateLeft(mix, 27) + acc) ^ state into the high half.
     */
    public long foldReversed(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 914846927;
        int acc = reverse ^ 0x368774cf;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        for (int index = 0; index < length; index++) {
            long value = values[length - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            int product = acc * state;
            acc = ((state | product) ^ product & 0x3e1) - (product ^ Integer.reverseBytes(mix));
            state = mix - acc - (acc - acc);
            int shift = folded & 0x1f;
            int step = mix + (state * folded - Integer.rotateLeft(state, shift));
            int mixed = step ^ step - folded + (step - this.seed);
            mix = mixed + (Integer.rotateLeft(state, shift) + (acc + mixed));
        }
        return (long) (Integer.rotateLeft(mix, 27) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters, read last to first, together with key and seed. Each
     * character enters only as the shift amount ch & 0x1f, so 'A' (65) and 'a' (97) both
     * contribute 1.
     */
    public int hashReversed(String text, int key) {
        int state = key ^ seed;
        int bitCount = Integer.bitCount(state);
        int mix = 914846728;
        int acc = bitCount ^ 0x36877408;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state ^= (state + acc) * 351;
                acc -= state * state + Integer.rotateRight(mix, seed & 0x1f);
                rounds = next;
            }
            mix = mix + mix + (seed ^ state) ^ (acc << (ch & 0x1f)) - ((acc | state) ^ acc & 0x369);
            // acc >> (state & 31) is an arithmetic shift, so a negative acc stays negative, and
            // the test tends toward the rotate branch.
            if (acc >> (state & 0x1f) <= mix) {
                int step = acc ^ (mix + state) * 23;
                state = Integer.rotateLeft(state, step & 0x1f) - (state ^ step);
            } else {
                Integer.bitCount(acc);
            }
            acc = (seed + state) * 221 ^ (state ^ mix);
        }
        return Integer.rotateLeft(mix, 7) ^ state ^ acc;
    }

    /**
     * Combines two ints and seed through two rounds and then one four-way branch.
     */
    public int combinePairBranched(int first, int second) {
        int mixed = second ^ first ^ this.seed;
        int acc = Integer.bitCount(mixed) ^ 0x3687751e;
        int seedValue = this.seed;
        int step = 914847006 - (acc - acc - (acc + seedValue)) + (mixed ^ first);
        int result = mixed + (seedValue + step + (mixed >> (acc & 0x1f)));
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Precedence: (step | step) ^ (step & 0x3a5) is step with those bits cleared, compared
            // with next (1, then 0).
            if (((step | step) ^ step & 0x3a5) != next) {
                result += result + step;
            } else {
                result = (acc + next) * 281 ^ this.seed * acc;
            }
            rounds = next;
        }
        // The & 3 limits branch to 0 to 3.
        int branch = ((step | step) ^ step & 0x1a4) & 3;
        if (branch != 0) {
            int delta;
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        step ^= result ^ acc;
                    } else {
                        result -= (result + step) * 539 - (this.seed + step);
                    }
                } else {
                    delta = ((this.seed | result) ^ result & 0x79) + (result - result);
                    acc += delta;
                }
            } else {
                delta = Integer.bitCount(first) ^ step ^ ((acc | acc) ^ acc & 0x319);
                acc += delta;
            }
        } else {
            result += step ^ step;
        }
        return Integer.rotateLeft(step + result, 28) ^ result ^ acc;
    }

    /**
     * Like findMatchIndex: it returns the last index whose derived value equals target, or -1. The
     * derived values are checked with a rotation of 3.
     */
    public int findTaggedIndex(int[] values, int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int mix = 914847148;
        int acc = bitCount ^ 0x368775ac;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < length; index++) {
            int current = values[index];
            // Only the low two bits of the rotated acc choose a branch; branches 2 and 3 share the
            // same update.
            int branch = Integer.rotateRight(acc, seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc -= state ^ state ^ (Integer.bitCount(mix) ^ state);
                } else {
                    mix = acc - mix;
                }
            } else {
                mix += current * acc ^ (acc ^ state);
            }
            int sum = state + mix;
            acc = acc + (state << (state & 0x1f) ^ sum) - sum * 251;
            state += (acc + state) * 923;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // state ^ state is 0, so this matches only when next is 0. The first two rounds
                // take the else branch and the third takes this one.
                if ((state ^ state) == next) {
                    state = (mix | acc) ^ mix & 0x30b;
                } else {
                    acc ^= Integer.lowestOneBit(seed) ^ mix;
                }
                rounds = next;
            }
            if ((Integer.rotateLeft(mix, 3) ^ state ^ acc) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Derives one int per input element and then orders them with selection sort, ascending unless
     * descending is true. A null input gives an empty array, and the input array is not modified.
     */
    public int[] mixAndSelectionSort(int[] values, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 914847531;
        int acc = reverse ^ 0x3687772b;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] output = new int[length];
        for (int index = 0; index < length; index++) {
            int current = values[index];
            int shifted = mix + ((state >> (mix & 0x1f)) - (mix - mix));
            int step = acc ^ Integer.rotateLeft(state, state & 0x1f) + (shifted - current);
            mix = shifted ^ (state ^ state) + (state ^ current);
            for (int round = 0; round < 2; round++) {
                // Precedence: (step | state) ^ (step & 0x34), compared, signed, with round 0 or 1.
                if (((step | state) ^ step & 0x34) < round) {
                    state -= Integer.rotateLeft(step, mix & 0x1f) - (step >>> (state & 0x1f));
                } else {
                    mix ^= step >> (mix & 0x1f) ^ step - mix;
                }
            }
            state += state - mix;
            int product = step + (state + step) * 283;
            if (product - mix <= current) {
                int cleared = mix ^ mix;
                acc = product ^ cleared;
                mix = (mix >>> (state & 0x1f)) - cleared;
            } else {
                acc = product & 0xa0 ^ (product | state);
            }
            output[index] = Integer.rotateLeft(mix, 2) ^ state ^ acc;
        }
        // Selection sort example: for [3,1,2] ascending, i=0 swaps in 1 to give [1,3,2], and i=1
        // swaps in 2 to give [1,2,3]. When best equals i, the swap leaves the array unchanged.
        for (int i = 0; i < length; i++) {
            int best = i;
            for (int j = i + 1; j < length; j++) {
                if (descending ? output[j] > output[best] : output[j] < output[best]) {
                    best = j;
                }
            }
            int swap = output[i];
            output[i] = output[best];
            output[best] = swap;
        }
        return output;
    }

    /**
     * Fills a four-entry table from value, then uses each entry's low five bits as a rotation
     * amount for acc.
     */
    public int tableMix(int value) {
        int[] table = new int[4];
        int state = seed ^ value;
        int acc = Integer.reverse(state) ^ 0x36877497;
        // state - state is zero, so the first rotation by table[0] leaves acc unrotated.
        table[0] = state - state;
        table[1] = (acc | value) ^ acc & 0x3e3;
        table[2] = state << (value & 0x1f);
        table[3] = acc * state;
        for (int index = 0; index < 4; index++) {
            state += Integer.rotateRight(acc, table[index] & 0x1f) + (seed + acc);
        }
        for (int round = 0; round < 3; round++) {
            acc ^= seed ^ state;
            state ^= (Integer.highestOneBit(acc) ^ acc) + 109;
        }
        int diff = state - (acc ^ state);
        int mixed = acc + (value + 914846871 - Integer.rotateLeft(acc, seed & 0x1f));
        return Integer.rotateLeft(mixed, diff & 0x1f) - (seed + mixed) * 865 ^ diff ^ Integer.rotateLeft(914846871, 19) + mixed;
    }

    /**
     * Hashes the key and seed over one iteration per character, up to 64. The characters
     * themselves never enter the state, so "abc" and "xyz" give the same result and only the
     * capped length matters.
     */
    public int hashLength(String text, int key) {
        int state = key ^ seed;
        int reverse = Integer.reverse(state);
        int mix = 914847365;
        int acc = reverse ^ 0x36877685;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            text.charAt(index);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Each round sets mix to acc + seed and state back to seed; two rounds give the
                // same result as one.
                mix = acc + seed;
                state = mix - acc;
                rounds = next;
            }
            int step = mix - (mix + acc) * 989;
            state = (state & 0x159 ^ (state | acc)) + (step & 0x30b ^ (seed | step));
            acc += Integer.rotateLeft(acc, state & 0x1f);
            int shifted = (state >>> (acc & 0x1f)) - (acc >>> (seed & 0x1f));
            mix = shifted + shifted;
        }
        return Integer.rotateLeft(mix, 19) ^ state ^ acc;
    }

    /**
     * Same contract as prefixAndTagKeys: a new insertion-ordered map with keys prefix + key + hex
     * tag and values as strings. The tag here is rotateLeft(mix, 18) ^ state ^ acc. A null source
     * gives an empty map, and a null prefix becomes "".
     */
    public Map<String, String> prefixAndStampKeys(Map<String, String> source, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 914846990;
        int acc = reverseBytes ^ 0x3687750e;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int step = acc ^ Integer.rotateLeft(state, acc & 0x1f) - (Integer.highestOneBit(mix) ^ acc);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The key's hash enters only here, in both rounds, and next takes the values 1 and
                // 0 in the mix update.
                step -= (state + mix) * 183 + (mix ^ hashCode);
                mix += (mix + next) * 197;
                rounds = next;
            }
            int diff = step - ((mix ^ step) - (step ^ step));
            mix ^= (state + state) * 391 ^ mix * state;
            int seedValue = this.seed;
            acc = diff - ((state ^ seedValue) - (Integer.highestOneBit(seedValue) ^ diff));
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 18) ^ state ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Hashes the first 64 characters, last to first, with key and seed. Each character acts only
     * as the rotation amount ch & 0x1f for mix.
     */
    public int hashReversedRotating(String text, int key) {
        int state = key ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 914847663;
        int acc = reverseBytes ^ 0x368777af;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            state -= (state | acc) ^ state & 0x2a8;
            mix ^= Integer.rotateRight(mix, ch & 0x1f);
            int step = acc + (state * state - (Integer.reverseBytes(state) ^ state));
            acc = step ^ Integer.rotateRight(step, state & 0x1f);
            for (int round = 0; round < 2; round++) {
                int diff = mix - acc;
                // This is a signed comparison; when it fails, acc ^ acc is zero and acc becomes
                // acc ^ (acc - mix).
                if (diff > state) {
                    mix = diff;
                } else {
                    acc ^= acc - mix - (acc ^ acc);
                }
            }
        }
        return Integer.rotateLeft(mix, 22) - acc ^ state;
    }

    /**
     * Encodes up to 32 bytes using key and seed. Each input byte sets shift amounts through
     * current & 0x1f, and the value itself enters branch 0.
     */
    public byte[] encodeBytes(byte[] bytes, int key) {
        int state = key ^ seed;
        int reverse = Integer.reverse(state);
        int mix = 914847101;
        int acc = reverse ^ 0x3687757d;
        int length;
        if (bytes == null) {
            length = 0;
        } else {
            length = Math.min(bytes.length, 32);
        }
        byte[] output = new byte[length];
        for (int index = 0; index < length; index++) {
            byte current = bytes[index];
            int byteShift = current & 0x1f;
            acc ^= (state >>> (state & 0x1f)) + Integer.rotateRight(state, byteShift);
            // The branch needs an exact match with mix, so in most iterations the else branch
            // runs, and it sets state to acc because state ^ state ^ acc is acc.
            if (((state | acc) ^ state & 0x1b4) == mix) {
                int masked = mix ^ ((acc | acc) ^ acc & 0x273);
                mix = masked - masked * state;
            } else {
                state ^= state ^ acc;
            }
            int accShift = acc & 0x1f;
            mix += (state >>> accShift) - (mix + acc) * 909;
            // The low two bits of state, rotated by the byte's shift, select one of four updates.
            int branch = Integer.rotateRight(state, byteShift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state += Integer.reverse(seed) ^ acc;
                    } else {
                        mix ^= acc;
                    }
                } else {
                    state -= state + acc ^ Integer.rotateLeft(state, accShift);
                }
            } else {
                acc -= current * acc ^ (acc ^ current);
            }
            int reduced = state - (state >>> byteShift);
            int combined = acc | reduced;
            state = reduced ^ (combined ^ reduced & 0xf2 ^ (acc & 0x36d ^ combined));
            output[index] = (byte) (Integer.rotateLeft(mix, 7) - acc ^ state);
        }
        return output;
    }

    /**
     * Like accumulateLongs, it returns running totals after each element, built by subtracting one
     * packed long per element, here with a rotation of 27.
     */
    public long[] accumulateLongsMixed(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 914846762;
        int acc = bitCount ^ 0x3687742a;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        long[] output = new long[length];
        long total = 0L;
        for (int index = 0; index < length; index++) {
            int current = values[index];
            int step = mix ^ (Integer.lowestOneBit(this.seed) ^ acc);
            int product = (acc + this.seed) * 745 + ((step | state) ^ step & 0x326);
            state -= Integer.highestOneBit(current) ^ step;
            acc = product + product ^ step + product;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int diff = acc - ((this.seed | state) ^ state & 0x13e);
                acc = diff ^ (Integer.lowestOneBit(step) ^ step ^ ((diff | step) ^ diff & 0x1bb));
                rounds = next;
            }
            for (int round = 0; round < 3; round++) {
                // Precedence: (step | acc) ^ (step & 0xd6) is compared with step; the result
                // decides whether step or state changes this round.
                if (((step | acc) ^ step & 0xd6) == step) {
                    step = (state + acc) * 859 - step * this.seed;
                } else {
                    state += (acc + step) * 305;
                }
            }
            mix = step ^ (acc ^ acc);
            total -= (long) (Integer.rotateLeft(mix, 27) - acc ^ state) << 32 ^ mix & 0xffffffffL;
            output[index] = total;
        }
        return output;
    }

    /**
     * Returns the last index whose derived value, checked with a rotation of 13, equals target, or
     * -1. The whole capped prefix is always scanned.
     */
    public int findRotatedIndex(int[] values, int target) {
        int state = seed ^ target;
        int reverse = Integer.reverse(state);
        int mix = 914847496;
        int acc = reverse ^ 0x36877708;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < length; index++) {
            int current = values[index];
            for (int round = 0; round < 2; round++) {
                if ((mix ^ round) >= acc) {
                    mix += state - mix - (Integer.lowestOneBit(acc) ^ mix);
                } else {
                    state = seed + acc + Integer.rotateLeft(acc, round & 0x1f);
                }
            }
            int step = mix - ((state ^ current) + ((seed | mix) ^ mix & 0x170));
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The rotation leaves state unchanged only for values like 0 and -1, or when seed
                // & 31 is 0, so the first branch is the usual one.
                if (Integer.rotateRight(state, seed & 0x1f) != state) {
                    state += Integer.rotateRight(step, state & 0x1f) ^ (Integer.reverse(step) ^ step);
                } else {
                    step += Integer.reverse(seed) ^ acc;
                }
                rounds = next;
            }
            mix = step ^ Integer.rotateLeft(step, current & 0x1f);
            acc -= (mix ^ mix) + (mix >>> (seed & 0x1f));
            if ((Integer.rotateLeft(mix, 13) ^ state ^ acc) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Derives one int per element and selection-sorts the results; the ordering rules are the same
     * as in mixAndSelectionSort.
     */
    public int[] hashAndSelectionSort(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 914846764;
        int acc = bitCount ^ 0x3687742c;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] output = new int[length];
        for (int index = 0; index < length; index++) {
            int current = values[index];
            // sum and acc stay fixed inside this loop, so all four rounds give mix the same value,
            // sum ^ (bitCount(acc) ^ sum), which is bitCount(acc).
            for (int round = 0; round < 4; round++) {
                int sum = this.seed + state;
                mix = sum ^ (Integer.bitCount(acc) ^ sum);
            }
            int step = mix + (Integer.highestOneBit(state) ^ mix) - (this.seed + state)
                    + ((state << (state & 0x1f)) - (Integer.reverseBytes(acc) ^ acc));
            // acc - state can wrap, so this signed comparison decides whether the element's value
            // enters through mix = current * acc.
            if (acc - state > state) {
                state ^= acc >>> (this.seed & 0x1f) ^ Integer.rotateLeft(acc, step & 0x1f);
                mix = step ^ step + state;
            } else {
                mix = current * acc;
            }
            output[index] = Integer.rotateLeft(mix, 17) + acc ^ state;
        }
        for (int i = 0; i < length; i++) {
            int best = i;
            for (int j = i + 1; j < length; j++) {
                if (descending ? output[j] > output[best] : output[j] < output[best]) {
                    best = j;
                }
            }
            int swap = output[i];
            output[i] = output[best];
            output[best] = swap;
        }
        return output;
    }

    /**
     * Walks the capped prefix of a long array last to first and packs (rotateLeft(mix, 4) + acc) ^
     * state into the high half and mix into the low half.
     */
    public long accumulateReversed(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 914847534;
        int acc = reverse ^ 0x3687772e;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        for (int index = 0; index < length; index++) {
            long value = values[length - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            int low = state - (Integer.lowestOneBit(mix) ^ state);
            mix += low ^ mix;
            int sum = acc + mix;
            state = (low ^ (sum * 125 ^ acc * folded)) + (sum * 109 ^ (mix ^ folded));
            if (mix + state > folded) {
                Integer.rotateLeft(mix, state & 0x1f);
                int square = acc * acc;
                state = square + square;
            } else {
                acc ^= this.seed ^ mix;
            }
            int round = 3;
            // The do-while runs with round equal to 3, 2 and 1, comparing the wrapped product acc
            // * state with each value in turn.
            do {
                if (acc * state > round) {
                    state -= acc - this.seed;
                } else {
                    mix ^= (Integer.reverseBytes(mix) ^ acc) + (mix + acc) * 523;
                }
            } while (--round > 0);
        }
        return (long) (Integer.rotateLeft(mix, 4) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }
}
