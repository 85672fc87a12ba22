/*
 * Deterministic scrambling routines over ints, strings, int/long/byte arrays and doubles. Every
 * method seeds three local int registers, hash, mix and state, from the public seed field and
 * per-method constants, then carries them from one input element to the next, so each output
 * depends on everything processed before it. The registers are reset on each call and only seed is
 * read from the instance, so calls are independent, may run in any order, and repeat exactly for
 * the same seed and input. Arrays are capped at their first 32 elements and strings at their first
 * 64 characters, and a null input counts as empty. Results are single mixed ints, longs packed
 * from two ints, prefix-accumulated arrays, small histograms, bucket maps, counted key maps,
 * rescaled doubles, split substrings or printable encodings.
 */
package app.hash96;

import app.hash37.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, string and array mixing functions keyed by {@link #seed}.
 */
public final class HashMixer8 {

    /**
     * Read afresh by every method on every call, so assigning a new value changes all later
     * outputs; a fresh instance starts from 838267.
     */
    public int seed = 838267;
    public final long salt = 614942641L;

    /**
     * Cuts the first up to 64 characters into consecutive pieces, closing a piece after any
     * character whose derived test bit is zero, so joining the pieces rebuilds the processed
     * prefix; a null or empty input gives an empty array.
     */
    public String[] splitText(String value) {
        int hash = seed;
        int mix = 614943550;
        int state = Integer.reverseBytes(hash) ^ 0x24a74b3e;
        int order = value == null ? 0 : value.length();
        // For a 100-character string only indices 0 to 63 are read; for null, order is 0 and the
        // loop never dereferences value.
        order = Math.min(order, 64);
        List<String> parts = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < order; i++) {
            char ch = value.charAt(i);
            int step = mix + (hash + ch) * 629;
            // Here + binds tighter than ^ and & tighter than ^, so this is step ^ ((bitCount(seed)
            // ^ step) + (hash & ~0x203)), because hash | hash is just hash.
            mix = step ^ (Integer.bitCount(seed) ^ step) + ((hash | hash) ^ hash & 0x203);
            hash ^= hash * hash;
            for (int i2 = 0; i2 < 3; i2++) {
                // Signed comparison: a wrapped negative xor always takes the else arm; the three
                // rounds may switch arms as hash and mix change.
                if ((mix ^ hash) >= 21) {
                    hash += state + mix;
                } else {
                    mix += state - mix;
                }
            }
            state = (mix + mix) * 767;
            for (int i3 = 0; i3 < 4; i3++) {
                state ^= mix * mix;
                mix ^= hash;
            }
            word.append(ch);
            // Evaluates ((rotateLeft(mix, 31) + state) ^ hash) & 1, so only bit 0 decides whether
            // the current character ends a piece.
            if (((Integer.rotateLeft(mix, 31) + state ^ hash) & 1) == 0) {
                parts.add(word.toString());
                word = new StringBuilder();
            }
        }
        // Flushes a final piece that did not end on a zero bit; without this the tail characters
        // would be lost.
        if (word.length() > 0) {
            parts.add(word.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Emits one int per input position, up to 32, each taken from the registers after that element
     * is folded in, so a change to an early element shifts every later output.
     */
    public int[] mixInts(int[] values) {
        int hash = seed;
        int mix = 614943538;
        int state = Integer.reverseBytes(hash) ^ 0x24a74b32;
        int order = values == null ? 0 : values.length;
        order = Math.min(order, 32);
        int[] result = new int[order];
        for (int i = 0; i < order; i++) {
            int value = values[i];
            // The difference wraps on overflow and is compared as a signed int, so large positive
            // operands can still land in the first branch.
            if (state - mix < 11) {
                hash -= (mix & 0x89 ^ (mix | hash)) + (hash - value);
            } else {
                hash = Integer.reverseBytes(hash) ^ mix;
            }
            // Only the low five bits of the element pick the rotation; for example 37 and 5 both
            // rotate state right by 5.
            mix = Integer.rotateRight(state, value & 0x1f);
            state = mix - seed;
            // Parsed as (rotateLeft(mix, 13) - state) ^ hash.
            result[i] = Integer.rotateLeft(mix, 13) - state ^ hash;
        }
        return result;
    }

    /**
     * Produces one int per position, up to 32, from hash, mix and state carried between positions.
     */
    public int[] foldInts(int[] values) {
        int hash = seed;
        int mix = 614943336;
        int state = Integer.reverse(hash) ^ 0x24a74a68;
        int order = values == null ? 0 : values.length;
        order = Math.min(order, 32);
        int[] out = new int[order];
        for (int i = 0; i < order; i++) {
            int token = values[i];
            // hash cancels out, so step equals mix - rotateLeft(state, seed & 0x1f); the rotation
            // amount stays fixed for the whole call because seed does not change inside it.
            int step = hash - (hash - mix + Integer.rotateLeft(state, seed & 0x1f));
            state = state + step ^ Integer.rotateRight(mix, step & 0x1f);
            int temp = step ^ mix * step;
            for (int i2 = 0; i2 < 3; i2++) {
                // The & 0x266 mask applies to temp alone before the xors, and the subtracted
                // rotation depends on state's own low five bits.
                temp ^= ((seed | temp) ^ temp & 0x266) - Integer.rotateRight(state, state & 0x1f);
                mix = seed * state;
            }
            // Rotates temp by the low five bits of the mix value left by the last inner round.
            hash = Integer.rotateLeft(temp, mix & 0x1f);
            out[i] = Integer.rotateLeft(mix, 19) ^ hash ^ state;
        }
        return out;
    }

    /**
     * Returns prefix XORs of a packed long per position: result[i] is the XOR of the packed values
     * for positions 0 through i, so result[i] ^ result[i - 1] recovers the i-th packed value.
     */
    public long[] accumulateLongs(int[] values) {
        int hash = seed;
        int mix = 614942676;
        int state = Integer.reverse(hash) ^ 0x24a747d4;
        int order = values == null ? 0 : values.length;
        order = Math.min(order, 32);
        long[] result = new long[order];
        long acc = 0L;
        for (int i = 0; i < order; i++) {
            // The element enters only through its set-bit count, from 0 to 32; for example 3 and 5
            // both contribute 2, and hash >> (hash & 0x1f) is an arithmetic shift that copies the
            // sign bit.
            int token = hash + ((hash >> (hash & 0x1f)) + (Integer.bitCount(values[i]) ^ hash));
            state -= Integer.rotateRight(state, state & 0x1f) ^ Integer.rotateRight(token, seed & 0x1f);
            int combined = state | mix;
            hash = token - ((state & 0x1b2 ^ combined) + (combined ^ state & 0x1bc));
            for (int i2 = 0; i2 < 3; i2++) {
                // Unsigned shift of mix compared as signed with state, so a negative state makes
                // the first arm more likely.
                if (mix >>> (state & 0x1f) > state) {
                    mix = hash - hash - ((mix | state) ^ state & 0x25);
                } else {
                    state = mix + hash;
                }
            }
            mix ^= (hash + state) * 953 ^ mix - mix;
            // Shift binds tighter than & and & tighter than ^, so the upper 32 bits come from the
            // rotation expression and the lower 32 bits are mix as unsigned, with the halves not
            // overlapping.
            acc ^= (long) (Integer.rotateLeft(mix, 28) + state ^ hash) << 32 ^ mix & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * seedValue both perturbs the registers and sets the length, clamped to 0..64: -5 gives an
     * empty list, 10 gives 10 entries and 1000 gives 64.
     */
    public List<Long> generateSequence(int seedValue) {
        int hash = seed ^ seedValue;
        int mix = 614942867;
        int state = Integer.reverseBytes(hash) ^ 0x24a74893;
        List<Long> out = new ArrayList<>();
        int size = Math.min(64, Math.max(0, seedValue));
        for (int i = 0; i < size; i++) {
            int[] inputs = new int[2];
            // The rotation amount wraps every 32 steps, so step 33 rotates by 1.
            int shift = i & 0x1f;
            inputs[0] = Integer.rotateLeft(state, shift);
            // XOR with the lowest set bit clears that bit; for example 12 (binary 1100) becomes 8
            // (1000).
            inputs[1] = Integer.lowestOneBit(hash) ^ hash;
            for (int i2 = 0; i2 < 2; i2++) {
                hash ^= mix * mix + (inputs[i2] ^ hash);
            }
            // Simplifies to hash = -(hash + i + mix), with wraparound.
            hash -= hash + i + (hash + mix);
            state = (Integer.reverse(i) ^ mix) + Integer.rotateLeft(mix, seed & 0x1f)
                    + (((seed | hash) ^ hash & 0xec) + Integer.rotateLeft(hash, shift));
            int next = mix + ((hash >>> (seed & 0x1f)) + (Integer.highestOneBit(mix) ^ state));
            // The signed rotated value must exceed 10; any value with its top bit set fails and
            // takes the else arm.
            if (Integer.rotateRight(hash, state & 0x1f) > 10) {
                hash ^= Integer.lowestOneBit(hash);
                next -= state;
            } else {
                state = hash * next - (next ^ next);
            }
            mix = next + (hash * state ^ next - i);
            // Packs the rotation expression into the upper 32 bits and mix into the lower 32 bits,
            // as in the other packed outputs.
            out.add((long) (Integer.rotateLeft(mix, 23) ^ hash ^ state) << 32 ^ mix & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns running sums of a packed long per position: result[i] minus result[i - 1] gives the
     * i-th packed value, and sums wrap silently on long overflow.
     */
    public long[] runningHash(int[] values) {
        int hash = seed;
        int mix = 614943149;
        int state = Integer.bitCount(hash) ^ 0x24a749ad;
        int order = values == null ? 0 : values.length;
        order = Math.min(order, 32);
        long[] result = new long[order];
        long acc = 0L;
        for (int i = 0; i < order; i++) {
            int value = values[i];
            int current = seed;
            // mix is shifted left by hash's low five bits before subtracting, which discards its
            // upper bits as the shift grows.
            hash -= (mix << (hash & 0x1f)) - (mix ^ current);
            int step = mix ^ (mix ^ state) - (Integer.highestOneBit(current) ^ mix);
            int temp = step ^ ((step | hash) ^ step & 0x7b);
            Integer.reverseBytes(seed);
            Integer.rotateRight(hash, seed & 0x1f);
            for (int i2 = 0; i2 < 4; i2++) {
                state ^= Integer.rotateLeft(hash, seed & 0x1f);
            }
            mix = temp ^ ((state | temp) ^ state & 0x2b2);
            // Addition rather than XOR accumulates here; the packed term places the rotation
            // expression high and mix low.
            acc += (long) (Integer.rotateLeft(mix, 20) + state ^ hash) << 32 ^ mix & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Sorts up to 32 elements into buckets 0 to 3 chosen by the evolving registers; the TreeMap
     * returns keys in ascending order, only buckets that received an element appear, and each list
     * holds value ^ mix rather than the original value.
     */
    public Map<Integer, List<Integer>> groupByModulo4(int[] values) {
        int hash = seed;
        int mix = Integer.reverseBytes(hash) ^ 0x24a74a61;
        int order = values == null ? 0 : values.length;
        order = Math.min(order, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < order; i++) {
            int value = values[i];
            // Subtraction binds tighter than ^, so the constant is XORed into the whole difference
            // before it is taken from hash.
            hash -= seed * mix - ((mix | hash) ^ hash & 0x1f) ^ 0x24a74a61;
            Integer.reverseBytes(hash);
            // Unsigned shift by the element's low five bits, so element 33 shifts hash by 1 and
            // element 0 copies it.
            mix = hash >>> (value & 0x1f);
            Integer.reverseBytes(value);
            // The three rounds add 922414992 in total, with wraparound.
            for (int i2 = 0; i2 < 3; i2++) {
                mix += 307471664;
            }
            // Masking clears the sign bit so the remainder is never negative; a raw value of -1
            // becomes 2147483647 and lands in bucket 3.
            int bucket = ((Integer.rotateLeft(614943329, 31) - mix ^ hash) & 0x7fffffff) % 4;
            List<Integer> list = buckets.get(bucket);
            // Lists are created lazily the first time their bucket is chosen.
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Multiplies each input by a positive factor (m + 1) / (|state| + 1) with m from 0 to 127, so
     * signs, zeros, NaN and infinities are kept and only the magnitude changes.
     */
    public double[] scaleDoubles(double[] values) {
        int hash = seed;
        int mix = 614943149;
        int state = Integer.bitCount(hash) ^ 0x24a749ad;
        int order = values == null ? 0 : values.length;
        order = Math.min(order, 32);
        double[] scaled = new double[order];
        for (int i = 0; i < order; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern; for 1.0, whose bits are
            // 0x3FF0000000000000, bits is 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int current = seed;
            int step = mix + ((state + state) * 995 ^ ((state | current) ^ state & 0x11e));
            // The two state terms cancel, leaving the lowest set bit of seed; for the default seed
            // 838267, which is odd, temp is 1.
            int temp = state ^ (Integer.lowestOneBit(current) ^ state);
            for (int i2 = 0; i2 < 2; i2++) {
                int shiftAmt = hash & 0x1f;
                // Signed comparison against temp; each of the two rounds either lowers hash or
                // grows step, never both.
                if (Integer.rotateLeft(step, shiftAmt) < temp) {
                    hash -= (seed + step) * 349 ^ (step ^ step);
                } else {
                    step += Integer.rotateLeft(temp, shiftAmt);
                }
            }
            state = temp - (seed + temp + ((hash | bits) ^ hash & 0x14a));
            hash ^= hash * bits;
            mix = step + (step * hash - bits * step);
            // The cast to double comes before Math.abs, so a state of Integer.MIN_VALUE still
            // gives a positive denominator, and the +1.0 keeps it at least 1; for state -3 and
            // mask result 5 the element is scaled by 6 / 4.
            scaled[i] = values[i] * (((Integer.rotateLeft(mix, 21) - state ^ hash) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return scaled;
    }

    /**
     * Splits the first up to 64 characters into pieces, closing a piece when bits 0 and 2 of the
     * test value are both zero, so roughly one character in four ends a piece; returns an empty
     * list for null or empty text.
     */
    public List<String> splitWords(String text) {
        int hash = seed;
        int mix = 614943557;
        int state = Integer.reverseBytes(hash) ^ 0x24a74b45;
        int order = text == null ? 0 : text.length();
        order = Math.min(order, 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < order; i++) {
            char ch = text.charAt(i);
            int product = state * hash;
            int left = mix - (mix + ch ^ product);
            int right = product - (state - seed);
            for (int i2 = 0; i2 < 4; i2++) {
                // The right side is left & ~0x3bd, so the first round reduces left to left & 0x3bd
                // and later rounds leave it there, while right keeps changing each round.
                left ^= (left | left) ^ left & 0x3bd;
                right += hash * hash ^ (left ^ hash);
            }
            int temp;
            // Exact wrapped-sum equality; only in this arm does the character feed into right
            // before the final mix.
            if (seed + right == left) {
                temp = hash + (hash >> (left & 0x1f));
                right -= (temp | ch) ^ temp & 0x287;
            } else {
                temp = hash ^ Integer.reverseBytes(left);
            }
            // The character's low five bits set the shift; 'a' (97) shifts by 1.
            int shift = ch & 0x1f;
            hash = temp >>> shift ^ (right + left) * 389;
            state = right - (hash - ch ^ Integer.rotateRight(hash, shift));
            mix = left ^ (Integer.bitCount(ch) ^ state) + (seed + state);
            builder = builder.append(ch);
            // Mask 5 tests bits 0 and 2 of ((rotateLeft(mix, 9) + state) ^ hash).
            if (((Integer.rotateLeft(mix, 9) + state ^ hash) & 5) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * Counts keys built from each trimmed item plus a hex suffix from 0 to 1f chosen by the
     * registers, so equal items can land under different keys; the LinkedHashMap keeps first-seen
     * order and the counts add up to the number of processed items.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int hash = seed;
        int mix = 614943490;
        int state = Integer.bitCount(hash) ^ 0x24a74b02;
        int order = items == null ? 0 : items.length;
        order = Math.min(order, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < order; i++) {
            String item = items[i];
            // A null item hashes as 0 and later becomes the empty string before its suffix.
            int itemHash = item == null ? 0 : item.hashCode();
            // Only the two low bits select an arm, giving values 0 to 3.
            int pick = (Integer.highestOneBit(state) ^ mix) & 3;
            if (pick == 0) {
                hash = Integer.rotateRight(state, state & 0x1f) + (state >>> (seed & 0x1f));
            } else if (pick == 1) {
                hash ^= seed + hash + ((mix | mix) ^ mix & 0x34b);
            } else if (pick == 2) {
                mix += Integer.lowestOneBit(hash) ^ hash;
            } else {
                int base;
                int offset;
                if (pick != 3) {
                    base = state + hash;
                    offset = mix - itemHash;
                } else {
                    base = state + hash;
                    offset = (seed + hash) * 563;
                }
                state = base + offset;
            }
            int temp = mix - (seed * mix + (Integer.lowestOneBit(itemHash) ^ state));
            // Parsed as temp ^ (temp + hash).
            int mixed = temp ^ temp + hash;
            int rotated = Integer.rotateLeft(state, seed & 0x1f);
            int folded = Integer.rotateLeft(hash, mixed & 0x1f) ^ rotated;
            // With wrapping subtraction this holds exactly when folded is nonzero.
            if (state - folded != state) {
                int scaled = state + (itemHash + mixed) * 479;
                state = scaled + (folded * scaled - Integer.rotateLeft(folded, folded & 0x1f));
            } else {
                mixed = mixed - folded - (folded ^ folded);
            }
            hash = folded + ((Integer.highestOneBit(folded) ^ folded) + (Integer.highestOneBit(mixed) ^ mixed));
            mix = mixed + (state - mixed);
            String key = items[i];
            // For "  ab " and a suffix value of 26 the key is "ab1a"; the suffix has one or two
            // hex digits, so "a" with 17 and "a1" with 1 both give "a11" and share a count.
            key = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 28) - state ^ hash) & 0x1f);
            Integer prev = counts.get(key);
            // Increments an existing count or starts a new key at 1.
            counts.put(key, prev == null ? 1 : 1 + prev);
        }
        return counts;
    }

    /**
     * Sorts up to 32 elements into buckets 0 to 14; the LinkedHashMap lists buckets in the order
     * they were first used, and each list holds value ^ state.
     */
    public Map<Integer, List<Integer>> groupByModulo15(int[] values) {
        int hash = seed;
        int mix = 614942688;
        int state = Integer.bitCount(hash) ^ 0x24a747e0;
        int order = values == null ? 0 : values.length;
        order = Math.min(order, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < order; i++) {
            int value = values[i];
            int round = 4;
            // Runs exactly four times, with round going 4, 3, 2 and 1, and round's low bits set
            // each rotation.
            do {
                mix ^= Integer.rotateRight(hash, value & 0x1f) + Integer.rotateRight(hash, mix & 0x1f);
                hash = Integer.rotateRight(state, round & 0x1f) + (state + mix);
            } while (--round > 0);
            // Equals state with bits 2 and 5 (mask 0x24) cleared.
            int temp = state & 0x24 ^ (state | state);
            // Picks 2 and 3 both fall through to the final else arm.
            int pick = (Integer.reverse(hash) ^ hash) & 3;
            if (pick == 0) {
                hash -= temp ^ hash;
            } else if (pick == 1) {
                temp = temp ^ Integer.bitCount(seed) ^ mix * temp;
            } else {
                hash = (temp | value) ^ temp & 0x7c ^ ((seed | mix) ^ mix & 0x214);
            }
            hash -= mix * temp;
            int folded = temp - ((temp + value) * 15 + (hash - value));
            state = folded - (hash - folded - (mix + mix));
            // Masking the sign bit keeps the remainder in 0 to 14.
            int bucket = ((Integer.rotateLeft(mix, 26) + state ^ hash) & 0x7fffffff) % 15;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ state);
        }
        return buckets;
    }

    /**
     * Maps one int to one int with no loop over input, so equal value and seed always give the
     * same result.
     */
    public int mixValue(int value) {
        int hash = value ^ seed;
        int state = Integer.reverse(hash) ^ 0x24a748df;
        int mix = 0x24a748df ^ seed + state - (state + state) * 927;
        int rounds = 3;
        // Post-decrement makes the body run three times with rounds equal to 2, 1 and 0.
        while (rounds-- > 0) {
            hash = hash + Integer.rotateRight(state, mix & 0x1f) - (state + rounds);
        }
        // (hash | hash) ^ hash & 0x3c5 reduces to hash & ~0x3c5 before the sum and the final xor
        // with state.
        int folded = ((hash | hash) ^ hash & 0x3c5) + (Integer.highestOneBit(seed) ^ hash) ^ state;
        int product = hash - folded * hash;
        Integer.lowestOneBit(state);
        for (int i = 0; i < 3; i++) {
            // The earlier folded cancels, so each pass sets folded to (bitCount(seed) ^ state) -
            // state; product has already consumed the earlier value.
            folded -= folded + state - (Integer.bitCount(seed) ^ state);
        }
        int tail = state + seed * product;
        // Parsed as product ^ (rotateLeft(folded, 30) + tail).
        return product ^ Integer.rotateLeft(folded, 30) + tail;
    }

    /**
     * Fills 7 counters by reading the capped text from its last processed character back to the
     * first; each character adds 1 to 4 to one counter, so the total lies between the character
     * count and four times it, and null gives all zeros.
     */
    public int[] histogramModulo7(String text) {
        int hash = seed;
        int mix = 614943281;
        int state = Integer.reverseBytes(hash) ^ 0x24a74a31;
        int order = text == null ? 0 : text.length();
        order = Math.min(order, 64);
        int[] hist = new int[7];
        for (int i = 0; i < order; i++) {
            // For a 100-character string the walk starts at index 63, not at the end of the
            // string.
            char ch = text.charAt(order - 1 - i);
            int span = Integer.rotateRight(mix, state & 0x1f);
            for (int i2 = 0; i2 < 4; i2++) {
                // The test is true exactly when span is nonzero; when span is 0 the other arm XORs
                // in 0 and leaves state as it was.
                state ^= (Integer.lowestOneBit(span) ^ span) != span
                        ? state - span - (Integer.reverse(seed) ^ hash) : state - state ^ span * i2;
            }
            int shift = state & 0x1f;
            // A left shift by state's own low five bits, which discards that many high bits.
            int shifted = state << shift;
            int folded = span >> (hash & 0x1f) ^ shifted;
            int temp = Integer.reverseBytes(state) ^ folded;
            int masked = ch | state;
            mix = temp + (state & 0x386 ^ masked);
            hash = folded + (folded * state - shifted);
            if (Integer.rotateRight(state, shift) >= hash) {
                int next = (mix ^ hash) + (masked ^ state & 0x2a1);
                mix = next + ((hash + state) * 739 - (state ^ next));
            } else {
                hash -= (Integer.highestOneBit(state) ^ state) + (mix ^ mix);
            }
            // The index is the masked value mod 7 and the increment is state's two low bits plus
            // one, from 1 to 4.
            hist[((Integer.rotateLeft(mix, 10) - state ^ hash) & 0x7fffffff) % 7] += (state & 3) + 1;
        }
        return hist;
    }

    /**
     * Rescales each input by a positive factor from 1/(|state| + 1) up to 128, with the registers
     * advancing once per position, so signs, zeros and NaN pass through.
     */
    public double[] normalizeDoubles(double[] values) {
        int hash = seed;
        int mix = 614943498;
        int state = Integer.reverse(hash) ^ 0x24a74b0a;
        int order = values == null ? 0 : values.length;
        order = Math.min(order, 32);
        double[] out = new double[order];
        for (int i = 0; i < order; i++) {
            Double.doubleToLongBits(values[i]);
            // mix - mix is 0 and binds before the xor, so step is state + (0 ^ mix ^ hash), that
            // is state + (mix ^ hash).
            int step = state + (mix - mix ^ (mix ^ hash));
            int current = seed;
            int temp = mix ^ (step + current) * 19 - (step - hash);
            mix = temp + (hash - temp - (current + temp) * 193);
            state = step ^ (Integer.rotateLeft(hash, step & 0x1f) ^ ((hash | step) ^ hash & 0x48));
            hash -= state;
            int round = 4;
            // Four rounds with round going 4 down to 1, each adding state ^ round into hash.
            do {
                mix -= mix ^ mix;
                hash += state ^ round ^ (mix ^ mix);
            } while (--round > 0);
            // Same factor shape as scaleDoubles: mask 0x7f plus one over |state| plus one.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 26) ^ hash ^ state) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Folds the first up to 64 characters into an int starting from seedValue ^ seed; for null or
     * empty text the result is rotateLeft(614942984, 23) ^ hash ^ state taken straight from the
     * starting registers.
     */
    public int hashString(String text, int seedValue) {
        int hash = seedValue ^ seed;
        int mix = 614942984;
        int state = Integer.bitCount(hash) ^ 0x24a74908;
        int order = text == null ? 0 : text.length();
        order = Math.min(order, 64);
        for (int i = 0; i < order; i++) {
            char ch = text.charAt(i);
            // Fixed before both inner loops, so every round compares against the same pick.
            int pick = mix - state;
            for (int i2 = 0; i2 < 2; i2++) {
                // Signed comparison; a negative pick sends nearly every round to the first arm.
                if ((Integer.highestOneBit(state) ^ mix) > pick) {
                    mix -= pick * mix;
                } else {
                    state -= mix >>> (mix & 0x1f);
                }
            }
            for (int i3 = 0; i3 < 4; i3++) {
                if (((state | mix) ^ state & 0x6b) == pick) {
                    state -= seed + mix;
                } else {
                    state ^= state * state;
                }
            }
            // The char widens to an int before reverseBytes, so 'A' (0x41) becomes 0x41000000 and
            // the character lands in the top byte.
            int temp = mix + ((Integer.highestOneBit(mix) ^ state) - (Integer.reverseBytes(ch) ^ state));
            mix = temp + (state + temp - ((temp | state) ^ temp & 0x1f7));
            state += seed + pick + Integer.rotateRight(pick, ch & 0x1f);
            // Unsigned shift by pick's low five bits; hash is overwritten, not accumulated, on
            // every character.
            hash = mix >>> (pick & 0x1f) ^ pick;
        }
        return Integer.rotateLeft(mix, 23) ^ hash ^ state;
    }

    /**
     * Finalizes one int against seed in fixed steps without any input-length dependence.
     */
    public int finalizeMix(int value) {
        int hash = seed ^ value;
        int state = Integer.bitCount(hash) ^ 0x24a74b42;
        int mix = hash - ((value | 0x24a74b42) ^ 0x140);
        Integer.highestOneBit(mix);
        // The highest set bit of 614943554 is 2^29, so mix drops by four times (536870912 ^
        // state), with wraparound.
        for (int i = 0; i < 4; i++) {
            mix -= Integer.highestOneBit(614943554) ^ state;
        }
        int acc = 614943554 - state * mix;
        int shift = 1;
        // Starting at 1, the body runs once, with shift equal to 0 inside it.
        while (shift-- > 0) {
            // The xor is non-negative exactly when bit 7 of acc equals bit 31, because
            // reverseBytes moves the low byte to the top.
            if ((Integer.reverseBytes(acc) ^ acc) >= shift) {
                acc ^= mix - state;
            } else {
                state >>= mix & 0x1f;
            }
        }
        int current = seed;
        // The xor chain is parsed as ((current + state) * 821) ^ state ^ ((mix * current) ^
        // rotateLeft(acc, 23)).
        return (current + state) * 821 ^ state ^ (mix * current ^ Integer.rotateLeft(acc, 23));
    }

    /**
     * Counts trimmed items with a 0 to 1f hex suffix like countOccurrences, but with a different
     * register schedule, so the same item can gain different suffixes at different positions.
     */
    public Map<String, Integer> countHexKeys(String[] items) {
        int hash = seed;
        int mix = 614942763;
        int state = Integer.bitCount(hash) ^ 0x24a7482b;
        int order = items == null ? 0 : items.length;
        order = Math.min(order, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < order; i++) {
            String item = items[i];
            int itemHash = item == null ? 0 : item.hashCode();
            int tail = mix - (((hash | state) ^ hash & 0x317) - (Integer.reverse(state) ^ hash));
            int folded = tail + (hash ^ state ^ tail << (hash & 0x1f));
            int shift = state & 0x1f;
            // Arithmetic right shift compared as signed; the first arm shifts state and moves hash
            // by the item's hash bits.
            if (hash >> shift > folded) {
                folded = state << shift;
                hash += state << (itemHash & 0x1f);
            } else {
                state += (seed + state) * 217;
            }
            // Three rounds that fold hash and seed into state through a bit-reversal.
            for (int i2 = 0; i2 < 3; i2++) {
                int temp = state - (hash - state + (hash - seed));
                state = temp ^ (Integer.reverse(temp) ^ hash ^ hash + temp);
            }
            int mixed = folded ^ (state ^ itemHash);
            mix = mixed + (seed + mixed);
            hash -= itemHash + mix;
            String key = items[i];
            // Suffix from ((rotateLeft(mix, 4) + state) ^ hash) & 0x1f, written in lowercase hex
            // with no padding.
            key = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 4) + state ^ hash) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : 1 + prev);
        }
        return counts;
    }

    /**
     * Straight-line mix of one int with seed; no loops, so cost is constant.
     */
    public int mixOnce(int value) {
        int hash = seed ^ value;
        int state = Integer.reverseBytes(hash) ^ 0x24a749eb;
        // Simplifies to hash ^ (hash - seed); with value 0, hash is seed and mix becomes seed ^ 0,
        // which is seed.
        int mix = state ^ (hash ^ state ^ hash - seed);
        int folded = (Integer.reverseBytes(value) ^ 0x24a749eb) - (0x24a749eb ^ mix) ^ 0x24a749eb;
        int rotated = hash ^ Integer.rotateLeft(folded, seed & 0x1f);
        // Rotates the first difference by 27 before adding the rotated-term expression, then XORs
        // the sum with rotated.
        return Integer.rotateLeft(folded - (seed + mix) * 939, 27) + (mix - (rotated + rotated ^ mix * rotated)) ^ rotated;
    }

    /**
     * Fills 4 counters walking the capped text backwards; each character adds 1 to 4, set by mix's
     * two low bits, to the counter chosen by the masked test value mod 4.
     */
    public int[] histogramModulo4(String text) {
        int hash = seed;
        int mix = Integer.reverseBytes(hash) ^ 0x24a74b03;
        int order = text == null ? 0 : text.length();
        order = Math.min(order, 64);
        int[] hist = new int[4];
        for (int i = 0; i < order; i++) {
            char ch = text.charAt(order - 1 - i);
            // The character's low five bits pick how far mix is rotated before the constant is
            // mixed in.
            int step = mix ^ (Integer.rotateLeft(mix, ch & 0x1f) ^ 0x45261652);
            for (int i2 = 0; i2 < 2; i2++) {
                step ^= step + 614943491 ^ (Integer.bitCount(614943491) ^ 0x24a74b03);
            }
            mix = step - (Integer.lowestOneBit(step) ^ 0x24a74b03 ^ ((seed | hash) ^ hash & 0x1e6));
            // hash rotates by its own low five bits, so a hash of 0 stays 0 here.
            hash += Integer.rotateLeft(hash, hash & 0x1f);
            hist[((Integer.rotateLeft(614943491, 5) - mix ^ hash) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Derives tail, diff and mask from the inputs and seed, runs Euclid's algorithm on both
     * absolute values raised by 1 to 256, and returns that gcd XORed with an int derived from the
     * same terms.
     */
    public long gcdMix(int left, int right) {
        int hash = left ^ right ^ seed;
        int mix = 614943436;
        int state = Integer.bitCount(hash) ^ 0x24a74acc;
        int folded = state ^ state >> 12;
        int acc = hash - 614942916;
        int guard = 3;
        // The body runs three times with guard equal to 2, 1 and 0.
        while (guard-- > 0) {
            int doubled = mix + mix;
            if (doubled <= guard) {
                mix = doubled * 595;
            } else {
                acc += (mix >>> (folded & 0x1f)) - (folded + mix);
            }
        }
        int diff = mix - (folded - acc);
        int tail = acc - (acc * diff + (Integer.reverseBytes(acc) ^ folded));
        int mask = folded ^ diff;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and adding at least 1
        // makes both operands positive, so the loop below always ends.
        long first = Math.abs((long) left) + (tail & 0xff) + 1L;
        long second = Math.abs((long) right) + (diff & 0xff) + 1L;
        // Euclid's loop: with first 6 and second 10 the pairs go (10, 6), (6, 4), (4, 2), (2, 0)
        // and the gcd is 2.
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // The int expression tail ^ (rotateLeft(diff, 18) + mask) is sign-extended to long
                // before the xor, so a negative value flips the gcd's upper 32 bits.
                return previous ^ (tail ^ Integer.rotateLeft(diff, 18) + mask);
            }
            second = previous % first;
        }
    }

    /**
     * Produces one output character per processed input character, each from space (32) to
     * underscore (95), so the result length equals min(length, 64).
     */
    public String encodeChars(String word) {
        int hash = seed;
        int mix = 614943476;
        int state = Integer.reverse(hash) ^ 0x24a74af4;
        int order = word == null ? 0 : word.length();
        order = Math.min(order, 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < order; i++) {
            char ch = word.charAt(i);
            int code = mix - seed * mix;
            // Only two bits are kept; picks 2 and 3 both take the final arm.
            int pick = Integer.rotateLeft(hash, state & 0x1f) & 3;
            if (pick == 0) {
                code += (code + state) * 809 ^ hash << (hash & 0x1f);
            } else if (pick == 1) {
                code += (hash + code) * 571 ^ state * code;
            } else {
                state -= code + hash ^ hash - hash;
            }
            // Parsed as code ^ (code + code).
            int doubled = code ^ code + code;
            int rotated = hash - Integer.rotateLeft(hash, doubled & 0x1f);
            hash = rotated + (doubled + ch - ((rotated | doubled) ^ rotated & 0xd9));
            mix = doubled + (((ch | doubled) ^ doubled & 0x306) - ((state | state) ^ state & 0x266));
            // The low six bits plus 32 give a printable ASCII character.
            builder.append((char) (((Integer.rotateLeft(mix, 1) + state ^ hash) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns one byte per position, up to 32, starting the registers from seedValue ^ seed.
     */
    public byte[] xorBytes(byte[] values, int seedValue) {
        int hash = seedValue ^ seed;
        int mix = 614943458;
        int state = Integer.reverse(hash) ^ 0x24a74ae2;
        int order = values == null ? 0 : values.length;
        order = Math.min(order, 32);
        byte[] out = new byte[order];
        for (int i = 0; i < order; i++) {
            byte value = values[i];
            int temp = mix + ((Integer.highestOneBit(seed) ^ mix) - Integer.rotateLeft(mix, state & 0x1f));
            state ^= hash << (hash & 0x1f);
            mix = (hash ^ hash) - (state - temp);
            Integer.rotateRight(mix, seed & 0x1f);
            for (int i2 = 0; i2 < 2; i2++) {
                mix ^= (state + hash) * 627 ^ (Integer.reverse(seed) ^ hash);
            }
            // Runs exactly once; its rotated and current values are local to this block.
            for (int i3 = 0; i3 < 1; i3++) {
                int rotated = Integer.rotateLeft(hash, seed & 0x1f);
                int current = seed;
                state += rotated + (mix + current) * 181;
                mix += (state | current) ^ state & 0x26c;
            }
            // The cast keeps only the low 8 bits, so 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(mix, 9) - state ^ hash);
        }
        return out;
    }

    /**
     * Scans the first up to 32 positions and returns the last index whose derived value equals
     * target, or -1; a hit does not stop the scan.
     */
    public int indexOfMatch(int[] values, int target) {
        // target seeds hash, so the values compared depend on it as well as on seed.
        int hash = seed ^ target;
        int mix = 614943143;
        int state = Integer.bitCount(hash) ^ 0x24a749a7;
        int order = values == null ? 0 : values.length;
        order = Math.min(order, 32);
        int found = -1;
        for (int i = 0; i < order; i++) {
            int value = values[i];
            state += (seed + hash) * 69;
            int temp = mix - (state + state) * 693;
            int shift = temp ^ hash * state - (temp - state);
            Integer.reverseBytes(hash);
            for (int i2 = 0; i2 < 4; i2++) {
                hash ^= (Integer.reverse(state) ^ shift) + Integer.rotateRight(state, hash & 0x1f);
            }
            if ((Integer.highestOneBit(seed) ^ hash) >= hash) {
                state -= shift * state + (seed + shift) * 41;
            } else {
                hash -= seed * hash;
            }
            mix = (shift << (shift & 0x1f)) + (hash + hash) * 597;
            // Compares (rotateLeft(mix, 20) - state) ^ hash with target for an exact match.
            if ((Integer.rotateLeft(mix, 20) - state ^ hash) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Fills 10 counters walking the capped text backwards; each character adds 1 to 4 to one
     * counter picked by a masked value mod 10.
     */
    public int[] histogramModulo10(String text) {
        int hash = seed;
        int mix = 614943359;
        int state = Integer.bitCount(hash) ^ 0x24a74a7f;
        int order = text == null ? 0 : text.length();
        order = Math.min(order, 64);
        int[] hist = new int[10];
        for (int i = 0; i < order; i++) {
            char ch = text.charAt(order - 1 - i);
            int tmp = (mix ^ ch) - (Integer.bitCount(state) ^ state);
            int next;
            // Signed comparison with the character; a negative left side always takes the first
            // arm.
            if (((hash | ch) ^ hash & 0xcc) < ch) {
                int rotated = Integer.rotateRight(state, seed & 0x1f);
                next = tmp + (Integer.highestOneBit(hash) ^ tmp ^ rotated);
                hash = (next << (state & 0x1f)) + (state + state);
            } else {
                next = tmp + (tmp << (tmp & 0x1f) ^ hash + hash);
            }
            hash = next - state - (hash + ((state + next) * 667 - state * state) ^ next);
            mix = next + (seed * hash ^ Integer.rotateRight(hash, ch & 0x1f));
            for (int i2 = 0; i2 < 4; i2++) {
                hash -= (mix + hash) * 759;
                // highestOneBit of 0, 1, 2 and 3 is 0, 1, 2 and 2, so across the loop mix gets 1,
                // 2 and 2 XORed in between the hash updates.
                mix ^= Integer.highestOneBit(i2);
            }
            // Arithmetic shift, so a negative hash keeps its sign bit.
            state = hash >> (state & 0x1f);
            // Index is the masked value mod 10; the increment is state's two low bits plus one.
            hist[((Integer.rotateLeft(mix, 3) ^ hash ^ state) & 0x7fffffff) % 10] += (state & 3) + 1;
        }
        return hist;
    }

    /**
     * Rescales each input by a positive factor built from the registers after folding in that
     * input's low 32 bits.
     */
    public double[] weighDoubles(double[] values) {
        int hash = seed;
        int mix = 614943416;
        int state = Integer.reverse(hash) ^ 0x24a74ab8;
        int order = values == null ? 0 : values.length;
        order = Math.min(order, 32);
        double[] out = new double[order];
        for (int i = 0; i < order; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // mix is shifted arithmetically by the low five bits of the input's bit pattern.
            int temp = state - ((mix >> (bits & 0x1f)) - (seed + state) * 739);
            mix += hash ^ hash;
            for (int i2 = 0; i2 < 4; i2++) {
                temp = hash - temp;
                mix -= seed * mix + (temp + mix) * 87;
            }
            hash -= mix >> (hash & 0x1f);
            // Signed comparison of a wrapped difference with the raw bits.
            if (hash - temp <= bits) {
                state = hash * mix - (temp - hash);
                hash ^= (state ^ hash) + (bits + mix);
            } else {
                state = temp ^ hash + temp - (Integer.lowestOneBit(mix) ^ mix);
            }
            // Factor (((rotateLeft(mix, 12) ^ hash ^ state) & 0x7f) + 1) / (|state| + 1), never
            // zero.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 12) ^ hash ^ state) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Fills 9 counters walking the capped text backwards, adding 1 to 4 per character to the
     * counter picked by a masked value mod 9.
     */
    public int[] histogramModulo9(String text) {
        int hash = seed;
        int mix = 614943195;
        int state = Integer.bitCount(hash) ^ 0x24a749db;
        int order = text == null ? 0 : text.length();
        order = Math.min(order, 64);
        int[] hist = new int[9];
        for (int i = 0; i < order; i++) {
            char ch = text.charAt(order - 1 - i);
            int mixTmp = mix - (state + mix - (hash >> (mix & 0x1f)));
            mix = mixTmp - ((mixTmp | ch) ^ mixTmp & 0x11) - ((Integer.bitCount(hash) ^ hash) - (state + state)) + (ch + state ^ hash + state);
            int rounds = 3;
            // Three rounds with rounds equal to 2, 1 and 0 in the body.
            while (rounds-- > 0) {
                if (state >> (mix & 0x1f) != hash) {
                    state -= hash + state - (hash << (hash & 0x1f));
                } else {
                    mix = Integer.rotateLeft(state, hash & 0x1f) ^ (hash ^ rounds);
                }
            }
            // All three deltas are computed from hash and state before the loop, which reassigns
            // state on each pass.
            int[] deltas = new int[]{(hash + state) * 89, Integer.highestOneBit(state) ^ hash, Integer.lowestOneBit(hash) ^ hash};
            for (int delta : deltas) {
                state = (hash >> (delta & 0x1f)) + (mix + delta);
            }
            // Index is the masked value mod 9; the increment is state's two low bits plus one.
            hist[((Integer.rotateLeft(mix, 15) ^ hash ^ state) & 0x7fffffff) % 9] += (state & 3) + 1;
        }
        return hist;
    }

    /**
     * Hashes the capped text from its last processed character back to the first, starting from
     * seedValue ^ seed; empty or null text returns (rotateLeft(614943322, 7) - state) ^ hash from
     * the starting registers.
     */
    public int hashWithSeed(String text, int seedValue) {
        int hash = seedValue ^ seed;
        int mix = 614943322;
        int state = Integer.reverseBytes(hash) ^ 0x24a74a5a;
        int order = text == null ? 0 : text.length();
        order = Math.min(order, 64);
        for (int i = 0; i < order; i++) {
            char ch = text.charAt(order - 1 - i);
            for (int i2 = 0; i2 < 4; i2++) {
                int current = seed;
                // Arithmetic shift by seed's low five bits, fixed for the call.
                mix = mix >> (current & 0x1f) ^ (mix + hash) * 135;
                state ^= (hash ^ state) - (current + mix);
            }
            for (int i3 = 0; i3 < 3; i3++) {
                state = state + ch - (mix + hash) * 247;
                // The added term reduces to hash & ~0x307; hash does not change inside this loop.
                mix += (hash | hash) ^ hash & 0x307;
            }
            int temp = hash ^ (seed + state) * 137;
            state -= state ^ ch;
            mix = mix + (Integer.highestOneBit(mix) ^ mix ^ state * ch) + (temp - seed);
            hash = temp ^ ((ch | temp) ^ temp & 0x2a1);
        }
        // Parsed as (rotateLeft(mix, 7) - state) ^ hash.
        return Integer.rotateLeft(mix, 7) - state ^ hash;
    }

    /**
     * Splits the capped text into pieces, closing one when the low three test bits are zero,
     * roughly one character in eight; an empty or null text yields an empty list.
     */
    public List<String> splitTokens(String text) {
        int hash = seed;
        int mix = 614943139;
        int state = Integer.reverseBytes(hash) ^ 0x24a749a3;
        int order = text == null ? 0 : text.length();
        order = Math.min(order, 64);
        List<String> parts = new ArrayList<>();
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < order; i++) {
            char ch = text.charAt(i);
            int step = hash ^ mix;
            mix -= (step + state) * 197 - Integer.rotateRight(mix, state & 0x1f);
            state ^= step - seed;
            for (int i2 = 0; i2 < 4; i2++) {
                // state - state is 0 and state does not change here, so the four rounds subtract 4
                // * state from mix, with wraparound.
                mix = mix - state - (state - state);
            }
            // The character's low five bits set the left shift of mix.
            hash = step + (Integer.reverse(state) ^ mix ^ mix << (ch & 0x1f));
            token = token.append(ch);
            // Mask 7 tests bits 0 to 2 of rotateLeft(mix, 18) ^ hash ^ state.
            if (((Integer.rotateLeft(mix, 18) ^ hash ^ state) & 7) == 0) {
                parts.add(token.toString());
                token = new StringBuilder();
            }
        }
        if (token.length() > 0) {
            parts.add(token.toString());
        }
        return parts;
    }

    /**
     * Counts trimmed items plus a 0 to 1f hex suffix in first-seen order; the suffix sequence
     * comes from mix, state and seed.
     */
    public Map<String, Integer> countTrimmedKeys(String[] items) {
        int mix = 614943127;
        int state = Integer.reverseBytes(seed) ^ 0x24a74997;
        int order = items == null ? 0 : items.length;
        order = Math.min(order, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < order; i++) {
            String item = items[i];
            if (item != null) {
                item.hashCode();
            }
            int step = mix ^ state;
            state += (mix + step) * 965;
            int current = seed;
            // Simplifies to current, that is seed.
            int temp = step - (step - current);
            int folded = temp + (Integer.rotateLeft(temp, current & 0x1f) ^ state + mix);
            int next = (mix ^ folded) + (folded >> (folded & 0x1f));
            // next - next is 0, so mix becomes next + (seed + folded) * 315.
            mix = next + (next - next + (seed + folded) * 315);
            String key = items[i] == null ? "" : items[i].trim();
            // The suffix from (folded ^ (rotateLeft(mix, 7) - state)) & 0x1f is one or two
            // lowercase hex digits.
            key += Integer.toHexString((folded ^ Integer.rotateLeft(mix, 7) - state) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : 1 + prev);
        }
        return counts;
    }

    /**
     * Rescales each input by a positive factor derived after folding its low 32 bits into the
     * registers.
     */
    public double[] transformDoubles(double[] values) {
        int hash = seed;
        int mix = 614943560;
        int state = Integer.reverse(hash) ^ 0x24a74b48;
        int order = values == null ? 0 : values.length;
        order = Math.min(order, 32);
        double[] out = new double[order];
        for (int i = 0; i < order; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int step = state + mix * bits;
            state = step ^ (Integer.reverseBytes(step) ^ mix) - Integer.rotateRight(step, step & 0x1f);
            mix -= hash - state ^ mix * mix;
            // Unsigned shift of mix compared as signed with state.
            if (mix >>> (mix & 0x1f) <= state) {
                state = (seed + hash) * 685 - (state + bits);
                hash -= state - mix ^ (Integer.lowestOneBit(hash) ^ hash);
            } else {
                hash += state << (hash & 0x1f);
            }
            // Factor ((((rotateLeft(mix, 7) + state) ^ hash) & 0x7f) + 1) / (|state| + 1).
            out[i] = values[i] * (((Integer.rotateLeft(mix, 7) + state ^ hash) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long, high half from the rotation expression and low half from
     * mix.
     */
    public long foldLongs(long[] values) {
        int hash = seed;
        int mix = 614943637;
        int state = Integer.reverse(hash) ^ 0x24a74b95;
        int order = values == null ? 0 : values.length;
        order = Math.min(order, 32);
        for (int i = 0; i < order; i++) {
            long value = values[i];
            // Folds the upper half onto the lower half before truncation; 0x0000000100000002L
            // gives 3.
            int folded = (int) (value ^ value >>> 32);
            mix = mix >> (folded & 0x1f) ^ hash + hash;
            Integer.rotateLeft(state, mix & 0x1f);
            for (int i2 = 0; i2 < 4; i2++) {
                // Each round shifts mix left by its own low five bits, so a mix of 0 stays 0.
                mix <<= mix & 0x1f;
            }
            int current = seed;
            int temp = state + ((mix ^ current) + (hash >>> (current & 0x1f)));
            // Multiplication binds tighter than &, so the case is (mix * folded) & 3.
            int mod = mix * folded & 3;
            switch (mod) {
                case 0:
                    mix += hash;
                    break;
                case 1:
                    temp += mix - folded;
                    break;
                case 2:
                    hash ^= (temp + temp) * 523;
                    break;
                default:
                    mix += (temp + hash) * 73 ^ (hash ^ temp);
                    break;
            }
            int next = temp + folded * mix;
            // XORs next with itself shifted left by seed's low five bits.
            state = next ^ next << (current & 0x1f);
        }
        return (long) (Integer.rotateLeft(mix, 21) ^ hash ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Reads the capped text backwards, so each piece holds characters in reverse order; for "abc"
     * the pieces together spell "cba".
     */
    public String[] splitReversed(String text) {
        int hash = seed;
        int mix = 614943477;
        int state = Integer.reverseBytes(hash) ^ 0x24a74af5;
        int order = text == null ? 0 : text.length();
        order = Math.min(order, 64);
        List<String> parts = new ArrayList<>();
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < order; i++) {
            char ch = text.charAt(order - 1 - i);
            for (int i2 = 0; i2 < 4; i2++) {
                // state is recomputed as seed * mix at the start of every round.
                state = seed * mix;
                mix += mix + mix ^ (Integer.lowestOneBit(i2) ^ hash);
            }
            int step = (mix ^ mix - state - (state ^ mix)) + (hash - state);
            mix = step + state * step;
            for (int i3 = 0; i3 < 3; i3++) {
                mix -= (mix + state) * 317;
                // Simplifies to hash = -(mix + (seed ^ state)).
                hash -= hash + mix + (seed ^ state);
            }
            token = token.append(ch);
            // Bit 1 of the test value decides whether the piece ends here.
            if (((Integer.rotateLeft(mix, 20) - state ^ hash) & 2) == 0) {
                parts.add(token.toString());
                token = new StringBuilder();
            }
        }
        if (token.length() > 0) {
            parts.add(token.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes the capped text backwards from seedValue ^ seed, returning (rotateLeft(mix, 21) +
     * state) ^ hash.
     */
    public int hashReversed(String text, int seedValue) {
        int hash = seedValue ^ seed;
        int mix = 614943362;
        int state = Integer.bitCount(hash) ^ 0x24a74a82;
        int order = text == null ? 0 : text.length();
        order = Math.min(order, 64);
        for (int i = 0; i < order; i++) {
            char ch = text.charAt(order - 1 - i);
            int current = seed;
            int step = state ^ mix + current + (mix << (state & 0x1f));
            int pick = (hash + hash) * 449 & 3;
            if (pick == 0) {
                step ^= Integer.rotateRight(hash, ch & 0x1f);
            } else if (pick == 1) {
                hash = Integer.rotateRight(hash, ch & 0x1f);
            } else if (pick == 2) {
                step += hash ^ current;
            } else if (pick != 3) {
                hash = ch + step;
            } else {
                step = mix | hash;
                step ^= mix & 0x1bb;
            }
            int doubled = hash + hash;
            // Equals 2 * step - 3 * hash, with wraparound.
            state = step - (hash - step) - doubled;
            int diff = mix - hash;
            int temp = mix ^ Integer.reverseBytes(mix) ^ diff;
            mix = temp + ((Integer.reverseBytes(state) ^ temp) - (temp + hash));
            // state - state is 0, so each round XORs hash + mix into state and moves mix by
            // doubled and seed.
            for (int i2 = 0; i2 < 4; i2++) {
                state ^= hash + mix + (state - state);
                mix += doubled * 169 - (seed + mix) * 43;
            }
        }
        return Integer.rotateLeft(mix, 21) + state ^ hash;
    }

    /**
     * Fills 7 counters reading the capped text front to back, adding 1 to 4 per position.
     */
    public int[] histogramModulo7Alt(String text) {
        int hash = seed;
        int mix = 614943002;
        int state = Integer.bitCount(hash) ^ 0x24a7491a;
        int order = text == null ? 0 : text.length();
        order = Math.min(order, 64);
        int[] hist = new int[7];
        for (int i = 0; i < order; i++) {
            text.charAt(i);
            // The shift comes from hash's low five bits, and state & 0xbd is taken before the xor.
            int step = (mix << (hash & 0x1f)) + (state & 0xbd ^ (state | mix));
            int tmp = step + (Integer.rotateRight(step, mix & 0x1f) - (mix + hash) * 817);
            for (int i2 = 0; i2 < 4; i2++) {
                // Compares hash ^ (hash & 0x177)-style masking of mix | hash with hash; unequal
                // rounds grow tmp, equal ones reset hash.
                if (((hash | mix) ^ hash & 0x177) != hash) {
                    tmp += tmp ^ mix ^ (Integer.highestOneBit(seed) ^ tmp);
                } else {
                    hash = mix ^ tmp;
                }
            }
            int product = seed * hash;
            state = (product + tmp) * 405 ^ product >> (tmp & 0x1f);
            mix = product ^ Integer.rotateRight(product, hash & 0x1f) - (state >> (seed & 0x1f));
            // Index is ((rotateLeft(mix, 28) + state) ^ hash) masked and taken mod 7.
            hist[((Integer.rotateLeft(mix, 28) + state ^ hash) & 0x7fffffff) % 7] += (state & 3) + 1;
        }
        return hist;
    }

    /**
     * Folds up to 32 longs into one packed long using a four-way switch chosen by state each step.
     */
    public long foldLongsMixed(long[] values) {
        int hash = seed;
        int mix = 614943481;
        int state = Integer.reverse(hash) ^ 0x24a74af9;
        int order = values == null ? 0 : values.length;
        order = Math.min(order, 32);
        for (int i = 0; i < order; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            int step = Integer.rotateRight(mix + ((state | mix) ^ state & 0x1af ^ mix - folded), seed & 0x1f) ^ (hash + folded) * 327;
            // Shift binds tighter than &, so the case is (state >> (state & 0x1f)) & 3.
            switch (state >> (state & 0x1f) & 3) {
                case 0:
                    hash -= Integer.rotateRight(hash, seed & 0x1f);
                    break;
                case 1:
                    // Simplifies to state = state & 0x219.
                    state -= state ^ state ^ ((state | state) ^ state & 0x219);
                    break;
                case 2:
                    hash = (hash + hash) * 565;
                    break;
                default:
                    step -= state ^ folded ^ Integer.rotateRight(step, step & 0x1f);
                    break;
            }
            hash ^= (folded + hash) * 641 + (seed + state);
            mix = step + hash * step;
        }
        // Upper half (rotateLeft(mix, 22) - state) ^ hash, lower half mix.
        return (long) (Integer.rotateLeft(mix, 22) - state ^ hash) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Splits the capped text read backwards, so pieces hold reversed runs; bit 1 of the test value
     * closes a piece.
     */
    public String[] splitOnCount(String text) {
        int hash = seed;
        int mix = 614943011;
        int state = Integer.reverse(hash) ^ 0x24a74923;
        int order = text == null ? 0 : text.length();
        order = Math.min(order, 64);
        List<String> parts = new ArrayList<>();
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < order; i++) {
            char ch = text.charAt(order - 1 - i);
            int base = hash ^ state + state;
            int step = mix ^ base >> (base & 0x1f);
            int round = 2;
            int current;
            // Runs twice; current ends up as seed for the hash update after the loop.
            do {
                state -= (step + step) * 271;
                int product = (base + step) * 529;
                current = seed;
                step ^= product - (step + current);
            } while (--round > 0);
            hash = state - current;
            mix = step + hash * hash;
            token = token.append(ch);
            // Parsed as ((rotateLeft(mix, 13) - state) ^ hash) & 2.
            if (((Integer.rotateLeft(mix, 13) - state ^ hash) & 2) == 0) {
                parts.add(token.toString());
                token = new StringBuilder();
            }
        }
        if (token.length() > 0) {
            parts.add(token.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Encodes the capped text backwards into printable characters from 32 to 95, one per input
     * character.
     */
    public String encodeReversed(String text) {
        int hash = seed;
        int mix = 614943157;
        int state = Integer.bitCount(hash) ^ 0x24a749b5;
        int order = text == null ? 0 : text.length();
        order = Math.min(order, 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < order; i++) {
            char ch = text.charAt(order - 1 - i);
            for (int i2 = 0; i2 < 3; i2++) {
                // Signed comparison of hash ^ i2 with mix; each of the three rounds updates only
                // mix.
                if ((hash ^ i2) >= mix) {
                    mix ^= (hash + ch) * 319 - (mix >>> (seed & 0x1f));
                } else {
                    mix += state ^ i2;
                }
            }
            int temp = (seed | mix) ^ mix & 0x198;
            // Adds state squared, with wraparound.
            state += state * state;
            int masked = temp & 0x3de ^ (temp | mix);
            hash = masked & 0x4d ^ (ch | masked);
            // The low six bits plus 32 keep each output character printable.
            builder.append((char) (((Integer.rotateLeft(mix, 20) + state ^ hash) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns min(64, max(0, seedValue)) longs, so a negative seedValue gives an empty list.
     */
    public List<Long> generateLongs(int seedValue) {
        int hash = seed ^ seedValue;
        int state = Integer.reverseBytes(hash) ^ 0x24a748b6;
        List<Long> out = new ArrayList<>();
        int size = Math.min(64, Math.max(0, seedValue));
        for (int i = 0; i < size; i++) {
            int shift = hash & 0x1f;
            int step = state - (Integer.rotateRight(614942902, shift) - (state + 614942902) * 779);
            int next = step + ((614942902 >>> shift) - Integer.rotateRight(step, i & 0x1f));
            int value = next - (next + hash);
            // Exact equality; otherwise value is folded with seed and a constant.
            if ((0x24a748b6 ^ hash) == value) {
                hash ^= 0x24a748b6 ^ i;
            } else {
                value ^= value - seed + 521753222;
            }
            state = (value ^ hash) - Integer.rotateRight(hash, 22);
            hash = seed * 614942902 ^ 614942902 + state;
            for (int j = 0; j < 3; j++) {
                hash = state - state;
            }
            // The lower half of every entry is always 614942902, since that constant is masked
            // directly; only the upper half varies with state and hash.
            out.add((long) (Integer.rotateLeft(614942902, 10) - state ^ hash) << 32 ^ 614942902 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns prefix XORs of packed longs, one per position up to 32, so adjacent entries XOR to
     * the step's packed value.
     */
    public long[] cumulativeLongsAlt(int[] values) {
        int hash = seed;
        int mix = 614942960;
        int state = Integer.reverse(hash) ^ 0x24a748f0;
        int order = values == null ? 0 : values.length;
        order = Math.min(order, 32);
        long[] out = new long[order];
        long acc = 0L;
        for (int i = 0; i < order; i++) {
            int value = values[i];
            // Signed comparison; an element of 0 has no lowest set bit, so only state is compared.
            if ((Integer.lowestOneBit(value) ^ state) <= hash) {
                state = ((hash + hash) * 743 + (hash - mix) + hash) * 447 - (hash >> (mix & 0x1f));
            } else {
                mix ^= (state >> (value & 0x1f)) - ((state | mix) ^ state & 0xb5);
            }
            int[] inputs = {(hash + state) * 367, mix >> (mix & 0x1f)};
            for (int i2 = 0; i2 < 2; i2++) {
                // Each XOR flips at most the single lowest set bit of that input.
                hash ^= Integer.lowestOneBit(inputs[i2]);
            }
            hash -= (mix | state) ^ mix & 0x49;
            state ^= hash * state - Integer.rotateRight(mix, hash & 0x1f);
            mix ^= seed ^ hash;
            // Packs ((rotateLeft(mix, 18) + state) ^ hash) high and mix low, then XORs into the
            // running value.
            acc ^= (long) (Integer.rotateLeft(mix, 18) + state ^ hash) << 32 ^ mix & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Rescales each input by a positive factor from registers that absorb its low 32 bits.
     */
    public double[] smoothDoubles(double[] values) {
        int hash = seed;
        int mix = 614942810;
        int state = Integer.bitCount(hash) ^ 0x24a7485a;
        int order = values == null ? 0 : values.length;
        order = Math.min(order, 32);
        double[] out = new double[order];
        for (int i = 0; i < order; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int j = 0; j < 2; j++) {
                // The ternary picks which value is subtracted each of the two rounds.
                mix -= (Integer.highestOneBit(hash) ^ mix) <= mix ? Integer.reverseBytes(state) ^ hash : state - seed - (mix ^ state);
            }
            mix += hash + bits + (Integer.lowestOneBit(state) ^ hash);
            hash = hash + ((Integer.lowestOneBit(seed) ^ mix) + (state + hash))
                    - (((bits | mix) ^ mix & 0x1d0) - (Integer.bitCount(mix) ^ state));
            int temp = state + (hash - seed - (mix + hash) * 99);
            for (int j2 = 0; j2 < 4; j2++) {
                temp -= mix << (hash & 0x1f) ^ ((seed | mix) ^ mix & 0x225);
                // Unsigned shift, so hash stays non-negative after any round with a nonzero shift.
                hash = mix >>> (temp & 0x1f);
            }
            state = temp - (temp - hash - Integer.rotateLeft(temp, hash & 0x1f));
            // Factor ((((rotateLeft(mix, 2) + state) ^ hash) & 0x7f) + 1) / (|state| + 1).
            out[i] = values[i] * (((Integer.rotateLeft(mix, 2) + state ^ hash) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Encodes the capped text backwards into characters from 32 to 95.
     */
    public String encodeSimple(String text) {
        int hash = seed;
        int mix = 614943518;
        int state = Integer.bitCount(hash) ^ 0x24a74b1e;
        int order = text == null ? 0 : text.length();
        order = Math.min(order, 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < order; i++) {
            char ch = text.charAt(order - 1 - i);
            // hash - hash is 0, so the subtracted term is (state | mix) ^ (state & 0x55).
            int step = hash - ((state | mix) ^ state & 0x55 ^ hash - hash);
            mix -= (step ^ ch) + ((mix | mix) ^ mix & 0x14);
            hash = (step << (seed & 0x1f)) + ((step | step) ^ step & 0xf);
            for (int i2 = 0; i2 < 4; i2++) {
                // hash and mix are fixed in this loop, so state grows by 4 * (hash ^ mix).
                state += hash ^ mix;
            }
            state ^= state - ch ^ Integer.rotateRight(state, state & 0x1f);
            // Low six bits of ((rotateLeft(mix, 28) + state) ^ hash) plus 32.
            builder.append((char) (((Integer.rotateLeft(mix, 28) + state ^ hash) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Builds a new MixingHasher on every call and XORs its mixValue result with seed, so the
     * output depends on that class as well as on seed.
     */
    public int mixWithHelper(int value) {
        MixingHasher delegate = new MixingHasher();
        int helper = delegate.mixValue(value);
        int hash = seed ^ helper;
        int mix = 614942765;
        int state = Integer.reverse(hash) ^ 0x24a7482d;
        // Two low bits pick one of the branches below.
        int mod = (Integer.bitCount(hash) ^ state) & 3;
        if (mod == 0) {
            hash -= Integer.reverse(hash) ^ state;
        } else if (mod == 1) {
            hash += (614942765 + hash) * 873 - seed * 614942765;
        } else if (mod == 2) {
            hash ^= ((seed | state) ^ state & 0x32b) - 418424855;
        } else if (mod != 3) {
            mix = 614942765 + ((614942765 + state) * 39 + Integer.rotateLeft(hash, hash & 0x1f));
        } else {
            mix = state + 614942765 + Integer.rotateLeft(614942765, helper & 0x1f);
        }
        int[] powers = new int[2];
        int current = seed;
        // Combines the squared hash, a rotation by seed's low five bits and mix into extra.
        int extra = hash * hash - Integer.rotateLeft(hash, current & 0x1f) ^ mix + (hash - hash - (mix - current));
        powers[0] = hash - seed;
        powers[1] = state >>> (extra & 0x1f);
        for (int i = 0; i < 2; i++) {
            // Each of the two rounds adds hash shifted unsigned by one power's low five bits.
            hash += hash >>> (powers[i] & 0x1f);
        }
        // Parsed as (rotateLeft(extra, 1) - (state + (state >>> (state & 0x1f)))) ^ hash.
        return Integer.rotateLeft(extra, 1) - (state + (state >>> (state & 0x1f))) ^ hash;
    }

    /**
     * Folds up to 32 positions into one packed long.
     */
    public long foldLongsAlt(long[] values) {
        int hash = seed;
        int mix = 614942675;
        int state = Integer.reverseBytes(hash) ^ 0x24a747d3;
        int order = values == null ? 0 : values.length;
        order = Math.min(order, 32);
        for (int i = 0; i < order; i++) {
            long value = values[i];
            int left = (hash >>> (state & 0x1f)) - (mix - mix);
            int right;
            // Signed comparison of a wrapped product with hash.
            if ((seed + left) * 235 <= hash) {
                state = left + left;
                // Simplifies to right = state, which is left + left.
                right = left - (left - state);
            } else {
                right = left * hash + hash * state;
            }
            for (int i2 = 0; i2 < 4; i2++) {
                // Four rounds, each multiplying the sum by 877 with wraparound.
                hash = (hash + (Integer.bitCount(hash) ^ right) + state) * 877;
            }
            mix = state * state ^ hash + hash;
        }
        // Upper half (rotateLeft(mix, 19) - state) ^ hash, lower half mix.
        return (long) (Integer.rotateLeft(mix, 19) - state ^ hash) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Same structure as gcdMix: derive step, rotated and temp, run Euclid on raised absolute
     * values, and XOR the gcd with a derived int.
     */
    public long gcdMixAlt(int left, int right) {
        int hash = left ^ right ^ seed;
        int state = Integer.reverseBytes(hash) ^ 0x24a7481b;
        // hash ^ hash is 0, so mix is 614942747 * (state + 1), with wraparound.
        int mix = 614942747 - ((hash ^ hash) - state * 614942747);
        int step = hash + (mix * mix + (state ^ mix));
        int temp = state - ((mix << (seed & 0x1f)) + ((step | state) ^ step & 0x2af));
        int rounds = 4;
        // Four rounds with rounds equal to 3, 2, 1 and 0 in the body.
        while (rounds-- > 0) {
            if (((step | mix) ^ step & 0x1c9) >= rounds) {
                // mix ^ mix is 0, so this arm resets temp to 0.
                temp = mix ^ mix;
            } else {
                mix += (seed | mix) ^ mix & 0x17a;
            }
        }
        int rotated = mix + (Integer.rotateRight(mix, seed & 0x1f) ^ (seed + temp) * 523);
        for (int i = 0; i < 2; i++) {
            step -= (rotated | step) ^ rotated & 0x367;
            temp ^= step * temp;
        }
        // Both operands are at least 1, so the Euclid loop terminates.
        long left2 = Math.abs((long) left) + (step & 0xff) + 1L;
        long right2 = Math.abs((long) right) + (rotated & 0xff) + 1L;
        while (true) {
            long previous = left2;
            left2 = right2;
            if (left2 == 0L) {
                // The int expression is sign-extended before being XORed into the gcd.
                return previous ^ (step ^ Integer.rotateLeft(rotated, 7) ^ temp);
            }
            right2 = previous % left2;
        }
    }

    /**
     * Folds up to 32 longs into one packed long, reading from the last capped position back to the
     * first.
     */
    public long foldLongsReversed(long[] values) {
        int hash = seed;
        int mix = 614943582;
        int state = Integer.reverse(hash) ^ 0x24a74b5e;
        int order = values == null ? 0 : values.length;
        order = Math.min(order, 32);
        for (int i = 0; i < order; i++) {
            // With 40 elements the cap makes this read indices 31 down to 0, never 32 to 39.
            long value = values[order - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            state = seed * mix;
            int step = mix + state * mix;
            // Subtraction binds tighter than &, so the case is (state - folded) & 3; cases 2 and 3
            // share the default.
            switch (3 & state - folded) {
                case 0:
                    state -= folded ^ hash;
                    break;
                case 1:
                    hash += Integer.rotateLeft(step, folded & 0x1f) - (Integer.bitCount(state) ^ state);
                    break;
                default:
                    // The two state terms cancel, so state becomes step.
                    state = state ^ step ^ state;
                    break;
            }
            hash ^= state - state;
            Integer.lowestOneBit(hash);
            mix = state >>> (hash & 0x1f);
        }
        // Upper half (rotateLeft(mix, 3) + state) ^ hash, lower half mix.
        return (long) (Integer.rotateLeft(mix, 3) + state ^ hash) << 32 ^ mix & 0xffffffffL;
    }
}
