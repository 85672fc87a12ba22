/*
 * Provides independent seeded transforms over ints, longs, doubles, strings, arrays and maps. Each
 * method starts from the public seed field and method-specific literals, then runs a per-element
 * mixing loop over at most 32 array elements or 64 characters. Depending on the method, it returns
 * a folded hash, builds a new collection, sorts derived values, or uses a derived bit to pick a
 * bucket or end a chunk. No method writes seed, and no state carries over between calls, so calls
 * can come in any order. Null arrays, strings and maps are treated as empty, producing empty
 * results or a hash of the starting values alone.
 */
package app.hash73;

import hashing20.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer {
    /**
     * Every method reads this as a starting value and as a repeated mixing term. It is public and
     * non-final, so assigning it changes the result of every later call on this instance.
     */
    public int seed = 687974;
    public final long base;

    public HashMixer() {
        this.base = 157181200L;
    }

    /**
     * Derives one int per input element, then sorts those derived values, not the originals,
     * inside the new array. The input array is only read, and a null input yields a zero-length
     * array.
     */
    public int[] sortTransformedInts(int[] input, boolean descending) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mix = 157182006;
        int state = reversed ^ 0x95e6836;
        // Caps work at 32 elements, so a 40-element input produces a 32-element result built from
        // indices 0 to 31.
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];
        for (int index = 0; index < limit; index++) {
            int value = input[index];
            {
                int steps = 2;
                while (steps-- > 0) {
                    // Shift binds tighter than ==, so acc is shifted by the low five bits of state
                    // before the comparison with 22.
                    if (acc << (state & 0x1f) == 22) {
                        state += (mix | mix) ^ mix & 0x3cf;
                    } else {
                        acc -= state;
                    }
                }
            }
            // The element feeds in twice: it is XORed with acc and its low five bits choose the
            // rotation of mix, so for a value of 35 the rotation is 3.
            int hv = (acc ^ value) + Integer.rotateLeft(mix, value & 0x1f);
            state -= acc * hv;
            int tmp = acc * state - ((hv | value) ^ hv & 0x4e) ^ hv;
            mix = tmp - (seed * tmp + value * tmp);
            // The derived value depends on acc, state and mix, which carry over from earlier
            // elements, so the same input value at different positions usually gives different
            // outputs.
            out[index] = Integer.rotateLeft(mix, 28) ^ acc ^ state;
        }
        // insertion sort, ascending or descending
        for (int i = 0; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // The comparison is strict, so equal keys stop the shift and keep their relative
                // order. For ascending [3,1,2], key 1 moves past 3 to give [1,3,2], then key 2
                // moves past 3 to give [1,2,3]. Descending flips the test so larger values go
                // first.
                boolean shouldShift = descending ? out[j] < key : out[j] > key;
                if (!shouldShift) break;
                out[j + 1] = out[j];
                j--;
            }
            // After the loop, j is one left of the slot where key belongs; j + 1 is 0 when key
            // moved past every earlier element.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Runs min(length, 64) mixing rounds that start from key XOR seed and returns the combined mix
     * and state. A null or empty text runs no rounds, so the result then depends only on key, seed
     * and the literals.
     */
    public int hashStringSeeded(String text, int key) {
        int state = key ^ seed;
        int mix = Integer.reverseBytes(state) ^ 0x95e672e;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            text.charAt(len - 1 - i);
            // Precedence matters here: & binds before ^, so (mix | mix) ^ mix & 0x30b is mix ^
            // (mix & 0x30b), and the sum is XORed with state last.
            int step = ((mix | mix) ^ mix & 0x30b) + (Integer.bitCount(mix) ^ 0x95e672e) ^ state;
            Integer.rotateLeft(mix, step & 0x1f);
            Integer.reverse(157181742);
            int rounds = 3;
            int current;
            do {
                current = seed;
                // + and - bind tighter than ^, so the right-hand side is 0x12bcce5c ^ ((314363484
                // + current) - (0x12bcce5c ^ step)).
                mix = 0x12bcce5c ^ 314363484 + current - (0x12bcce5c ^ step);
            } while (--rounds > 0);
            state = step - (step + step - (current ^ mix));
        }
        // Parsed as (rotated constant + mix) ^ state, so mix and state from the final round decide
        // the result.
        return Integer.rotateLeft(157181742, 23) + mix ^ state;
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into chunks wherever a
     * derived bit test passes. Joining the chunks gives the reversed prefix; "abc" gives chunks
     * that join to "cba".
     */
    public List<String> splitChunks(String s) {
        int acc = seed;
        int mix = 0x95e65b5 ^ Integer.reverseBytes(acc);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Indexing from len - 1 down reverses the order, and len already caps input at 64, so
            // characters past index 63 are never read.
            char c = s.charAt(len - 1 - i);
            int doubled = mix + mix;
            mix = ((acc | acc) ^ acc & 0x99) + (acc << (doubled & 0x1f));
            {
                int steps = 3;
                do {
                    if (((seed | acc) ^ acc & 0x345) < 24) {
                        doubled = Integer.reverseBytes(acc) ^ acc ^ (mix ^ acc);
                    } else {
                        mix -= Integer.rotateRight(mix, steps & 0x1f);
                    }
                } while (--steps > 0);
            }
            int tmp = acc - (Integer.reverse(mix) ^ doubled ^ Integer.rotateLeft(mix, acc & 0x1f));
            int seedValue = seed;
            acc = tmp + ((tmp >> (seedValue & 0x1f)) + Integer.rotateRight(doubled, seedValue & 0x1f));
            if ((doubled ^ doubled) == 25) {
                doubled -= Integer.rotateLeft(doubled, acc & 0x1f);
            } else {
                acc += Integer.reverseBytes(seed) ^ acc;
            }
            int rotated = Integer.rotateLeft(mix, doubled & 0x1f);
            cur.append(c);
            // The character is appended before the test, so every chunk holds at least one
            // character. A chunk ends when bit 2 of the derived value is clear.
            if (((Integer.rotateLeft(rotated, 2) + mix ^ acc) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the last open chunk. An empty or null string gives an empty list, not a list
        // with one empty string.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Takes the greatest common divisor of |a| and |b|, each nudged upward by a low byte of the
     * mixed state, and XORs it with the mixing terms. Swapping a and b changes the adjustments, so
     * the result is not symmetric in general.
     */
    public long euclidMixLong(int a, int b) {
        int mixed = a ^ b ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x95e67b8;
        int state = mixed ^ ((seed | mixed) ^ mixed & 0x1d5) - Integer.rotateLeft(bits, mixed & 0x1f);
        int acc = bits - (157181880 + state);
        int other = 0x95e67b8 ^ 157181880 - state;
        {
            int step = 3;
            while (step-- > 0) {
                if (state >> (step & 0x1f) > state) {
                    acc += Integer.rotateRight(acc, other & 0x1f);
                } else {
                    state -= state - state - seed * other;
                }
            }
        }
        // - binds tighter than &, so this is 3 & (state - acc), which always gives 0 to 3; the
        // default branch handles value 3.
        switch (3 & state - acc) {
            case 0:
                other ^= Integer.reverse(state) ^ other;
                break;
            case 1:
                state += seed * acc;
                break;
            case 2:
                acc ^= Integer.rotateLeft(state, state & 0x1f);
                break;
            default:
                acc = (acc & 0x236 ^ (acc | acc)) + state * a;
                break;
        }
        int tail = acc ^ seed * state;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648. Adding
        // (state & 0xff) + 1 makes A at least 1 and at most 2^31 + 256, so the loop below
        // terminates and no long overflow occurs.
        long A = Math.abs((long) a) + (state & 0xff) + 1L;
        long B = Math.abs((long) b) + (other & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (B != 0L) {
            long temp = B;
            // Example with A = 12, B = 18: the first step swaps them to A = 18, B = 12; then A =
            // 12, B = 6; then A = 6, B = 0, so A ends as the gcd 6.
            B = A % B;
            A = temp;
        }
        // The int expression is sign-extended to long before the XOR, so a negative mixing term
        // flips the upper 32 bits of the gcd in the result.
        return A ^ (state ^ Integer.rotateLeft(other, 10) + tail);
    }

    /**
     * Derives one int per input element (at most 32), then selection-sorts those derived values
     * inside a fresh array. A null input returns an empty array.
     */
    public int[] selectionSortInts(int[] input, boolean descending) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mix = 157181265;
        int state = reversed ^ 0x95e6551;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] arr = new int[len];
        for (int i = 0; i < len; i++) {
            int value = input[i];
            state ^= mix + acc;
            mix = Integer.highestOneBit(mix) ^ state;
            acc ^= (mix | state) ^ mix & 7;
            // rotateLeft by seed's low five bits, masked to 0 to 3, chooses the branch; the
            // default covers values 2 and 3.
            switch (Integer.rotateLeft(state, seed & 0x1f) & 3) {
                case 0:
                    mix -= ((seed | state) ^ state & 0x327) + (state + acc);
                    break;
                case 1:
                    acc += seed + acc - Integer.rotateLeft(acc, mix & 0x1f);
                    break;
                default:
                    mix ^= mix + mix ^ Integer.rotateLeft(acc, acc & 0x1f);
                    break;
            }
            {
                int steps = 2;
                while (steps-- > 0) {
                    mix += state - state;
                    state = acc * acc;
                }
            }
            // Parsed as (rotateLeft(mix, 15) + state) ^ acc.
            arr[i] = Integer.rotateLeft(mix, 15) + state ^ acc;
        }
        for (int i = 0; i < len; i++) {
            int idx = i;
            for (int j = i + 1; j < len; j++) {
                // The strict comparison keeps the first occurrence of the best value. The swap can
                // move equal values out of order, for example [2a, 2b, 1] becomes [1, 2b, 2a] when
                // sorting ascending.
                boolean better = descending ? arr[j] > arr[idx] : arr[j] < arr[idx];
                if (better) idx = j;
            }
            // When idx equals i, this swaps an element with itself and leaves the array unchanged.
            int tmp = arr[i];
            arr[i] = arr[idx];
            arr[idx] = tmp;
        }
        return arr;
    }

    /**
     * Folds up to 32 longs into running acc, mix and state ints, then packs the result into one
     * long. A null or empty array returns a value built only from seed and the literals.
     */
    public long hashLongsFold(long[] longs) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int mix = 157181949;
        int state = reversed ^ 0x95e67fd;
        int count = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < count; i++) {
            long val = longs[i];
            int shift = state & 0x1f;
            int next = mix ^ (mix >>> (acc & 0x1f) ^ state << shift);
            state -= Integer.rotateRight(acc, shift);
            mix = next - ((acc >> (next & 0x1f)) + (state + next) * 391);
            // >>> binds tighter than ^, so each long is folded to int as (int) (val ^ (val >>>
            // 32)), the same fold Long.hashCode uses. For 0x0000000100000002 the fold is 1 ^ 2 =
            // 3.
            acc ^= (acc | (int) (val ^ val >>> 32)) ^ acc & 0x303;
            int steps = 2;
            do {
                if (mix >> (mix & 0x1f) >= 18) {
                    acc ^= state + state + (Integer.lowestOneBit(state) ^ mix);
                } else {
                    acc = mix - mix - (acc + seed);
                }
            } while (--steps > 0);
        }
        // << binds tighter than ^ and & binds tighter than ^. The mixed int becomes the upper 32
        // bits, and mix, zero-extended by the mask, fills the lower 32 bits.
        return (long) (Integer.rotateLeft(mix, 10) - state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns eight counters with one increment per processed character position (up to 64). Each
     * increment is 1 to 4, so an n-character string adds between n and 4n to the total. An empty
     * string returns all zeros.
     */
    public int[] bucketCountsEight(String s) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int mix = 157181865;
        int state = reversed ^ 0x95e67a9;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            int keyed = mix ^ (seed ^ state);
            int folded = acc ^ keyed;
            state ^= folded - keyed;
            {
                int steps = 3;
                do {
                    mix = (Integer.lowestOneBit(seed) ^ folded) - (state ^ state);
                } while (--steps > 0);
            }
            Integer.reverse(mix);
            Integer.reverseBytes(state);
            acc = seed * mix;
            // Clearing the sign bit keeps the remainder non-negative. A mixed value of -7 masks to
            // 2147483641, which is 2^31 - 7, and 2147483641 % 8 is 1. The amount added comes from
            // state's low two bits plus one.
            buckets[((Integer.rotateLeft(mix, 2) - state ^ acc) & 0x7fffffff) % 8] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes up to 32 longs into three ints and packs them into one long. Each element influences
     * the result only through its folded low five bits, which set a shift amount.
     */
    public long hashLongsShift(long[] longs) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mix = 157181423;
        int state = reversed ^ 0x95e65ef;
        int len = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < len; i++) {
            long l = longs[i];
            int seedValue = seed;
            int sum = mix + (acc + seedValue) * 3;
            int doubled = state + state;
            int folded = acc ^ doubled;
            // Parsed as folded ^ ((folded << s) - doubled * 141), where s is the low five bits of
            // the long folded as (l ^ l >>> 32).
            int shifted = folded ^ (folded << ((int) (l ^ l >>> 32) & 0x1f)) - doubled * 141;
            acc = shifted - (((state | sum) ^ state & 0x3a6) + Integer.rotateLeft(shifted, seedValue & 0x1f));
            mix = sum ^ Integer.rotateRight(state, state & 0x1f);
            state ^= acc - state;
        }
        // Packs (rotateLeft(mix, 27) - state) ^ acc into the upper word and mix into the lower
        // word, as in the other long hashes.
        return (long) (Integer.rotateLeft(mix, 27) - state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns the highest index whose derived value equals target, or -1 when none does or values
     * is null. target also seeds the starting state, so each target drives a different derived
     * sequence over the same array.
     */
    public int indexOfMixed(int[] values, int target) {
        int reversed = Integer.reverseBytes(seed ^ target);
        int mix = 157182061;
        int state = reversed ^ 0x95e686d;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int bestIndex = -1;
        for (int i = 0; i < len; i++) {
            int c = values[i];
            Integer.lowestOneBit(c);
            int shifted = state >>> (c & 0x1f);
            Integer.rotateLeft(state, mix & 0x1f);
            int combined = state + ((state ^ shifted) - (Integer.lowestOneBit(mix) ^ mix));
            // The rotated value masked to 0 to 3 picks the branch; case 2 leaves mix and shifted
            // unchanged for this element.
            switch (Integer.rotateRight(shifted, seed & 0x1f) & 3) {
                case 0:
                    mix = (Integer.bitCount(mix) ^ mix) - (mix & 0x93 ^ (c | mix));
                    break;
                case 1:
                    shifted ^= (Integer.bitCount(combined) ^ shifted) + (c + mix) * 245;
                    break;
                case 2:
                    break;
                default:
                    mix = mix ^ shifted ^ mix;
                    break;
            }
            {
                int steps = 4;
                do {
                    int shiftedMix = mix << (shifted & 0x1f);
                    state = shiftedMix ^ (Integer.bitCount(shifted) ^ shiftedMix);
                } while (--steps > 0);
            }
            boolean match = (Integer.rotateLeft(mix, 14) + state ^ shifted) == target;
            // A later match overwrites an earlier one, which is why the last matching index is
            // returned.
            if (match) bestIndex = i;
        }
        return bestIndex;
    }

    /**
     * Mixes up to 32 longs, each folded to an int, into acc, mix and state, and returns them
     * packed as one long. The starting state comes from the bit count of seed.
     */
    public long hashLongsMix(long[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mix = 157182033;
        int state = bits ^ 0x95e6851;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long l = values[i];
            int folded = (int) (l ^ l >>> 32);
            acc -= (seed ^ state) - Integer.rotateRight(acc, state & 0x1f);
            state ^= mix - seed;
            // Parsed as (acc << (acc & 0x1f)) & 3. When the shift is 2 or more the low two bits
            // are zero, so case 0 runs.
            switch (acc << (acc & 0x1f) & 3) {
                case 0:
                    state -= mix + acc + (acc + acc) * 985;
                    break;
                case 1:
                    mix -= Integer.rotateRight(acc, mix & 0x1f) - ((acc | folded) ^ acc & 0x136);
                    break;
                case 2:
                    acc ^= (Integer.bitCount(mix) ^ acc) + (Integer.bitCount(mix) ^ state);
                    break;
                default:
                    acc = mix ^ folded;
                    break;
            }
            mix = (mix ^ (folded * acc ^ (mix ^ acc))) + (acc >>> (state & 0x1f));
            // Runs two rounds, each rebuilding state from its own low bits, seed and a rotation of
            // mix.
            for (int round = 0; round < 2; round++) {
                int rotated = Integer.rotateRight(mix, mix & 0x1f);
                state = state & 0x11d ^ (seed | state) ^ rotated;
            }
        }
        // Packs (rotateLeft(mix, 20) + state) ^ acc into the upper word and mix into the lower
        // word.
        return (long) (Integer.rotateLeft(mix, 20) + state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns a new array in which each of the first 32 values is multiplied by a derived factor
     * from 1 to 128 and divided by a derived denominator of at least 1. NaN and infinite inputs
     * carry through under IEEE arithmetic.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int mix = 157182057;
        int state = reversed ^ 0x95e6869;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps the low 32 bits of the double's IEEE bit pattern, so values that
            // differ only in high mantissa or exponent bits feed the same int.
            int low = (int) Double.doubleToLongBits(values[i]);
            int shifted = mix - Integer.rotateRight(acc, seed & 0x1f);
            int shift = acc & 0x1f;
            mix = shifted - (state << shift);
            int next;
            if (Integer.rotateRight(state, seed & 0x1f) != state) {
                state = mix >>> (state & 0x1f) ^ acc * state;
                next = (low + state) * 369 + (mix >> shift);
            } else {
                next = mix * state;
            }
            acc = mix >>> (state & 0x1f) ^ next;
            int masked = (mix | acc) ^ mix & 0x3e4;
            state = masked - (masked * masked - (acc >>> (mix & 0x1f)));
            // Math.abs of the widened state plus one is at least 1.0, so the division never
            // divides by zero.
            double denom = Math.abs((double) state) + 1.0;
            // The factor is the low seven bits plus one. For example, with masked bits 0,
            // values[i] = 2.0 and state = -3, the result is 2.0 * 1.0 / 4.0 = 0.5.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 19) - state ^ acc) & 0x7f) + 1.0) / denom;
        }
        return out;
    }

    /**
     * Returns six counters, updated once per processed character position (up to 64), each by 1 to
     * 4.
     */
    public int[] bucketCountsSix(String s) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int mix = 157181417;
        int state = reversed ^ 0x95e65e9;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            {
                int steps = 4;
                do {
                    if (Integer.rotateRight(state, acc & 0x1f) >= state) {
                        mix += state - acc - (state >>> (seed & 0x1f));
                    } else {
                        state = (seed + acc) * 811 - (state + acc);
                    }
                } while (--steps > 0);
            }
            acc += (acc | mix) ^ acc & 0x1b1;
            for (int step = 2; step-- > 0; ) {
                // The product may overflow; the comparison uses the wrapped int value.
                if (mix * state < 12) {
                    mix += mix + mix;
                } else {
                    state ^= ((mix | mix) ^ mix & 0x2ad) + (state - mix);
                }
            }
            int seedValue = seed;
            state -= state >> (seedValue & 0x1f) ^ state - seedValue;
            mix += (acc + state) * 717 + Integer.rotateLeft(state, state & 0x1f);
            int rot = Integer.rotateLeft(mix, 30);
            int idx = rot ^ acc ^ state;
            // Clears the sign bit so the remainder is 0 to 5. For -1 the masked value is
            // 2147483647, and 2147483647 % 6 is 1.
            idx = idx & 0x7fffffff;
            idx = idx % 6;
            buckets[idx] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts keys formed from each trimmed element plus a one- or two-digit hex suffix derived
     * from the mixing state. The LinkedHashMap lists keys in first-seen order, and repeated keys
     * increase the same count. Null elements use an empty prefix and a hash of 0.
     */
    public Map<String, Integer> countTrimmedHex(String[] arr) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mix = 157181971;
        int state = bits ^ 0x95e6813;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            // The hash uses the untrimmed string while the key uses the trimmed one, so "a" and "
            // a" share a prefix but can get different suffixes.
            int hv = s == null ? 0 : s.hashCode();
            switch ((acc ^ state) & 3) {
                case 0:
                    {
                        int current = seed;
                        state = (acc + current) * 677 - (mix - current);
                    }
                    break;
                case 1:
                    state -= seed ^ state;
                    break;
                case 2:
                    acc = state + state ^ state + mix;
                    break;
                default:
                    acc = acc ^ Integer.lowestOneBit(mix) ^ state * acc;
                    break;
            }
            int diff = acc - (mix * state ^ state + mix);
            int folded = state + (state ^ hv);
            int seedValue = seed;
            mix += diff ^ seedValue;
            state = folded - (mix << (seedValue & 0x1f));
            {
                int k = 4;
                while (k-- > 0) {
                    if (((diff | mix) ^ diff & 0x340) == mix) {
                        mix += (state | hv) ^ state & 0x54;
                    } else {
                        state -= (mix ^ mix) + (diff + mix);
                    }
                }
            }
            acc = diff + (mix - seed);
            String s2 = arr[i];
            String key = (s2 == null ? "" : s2.trim());
            // The mask limits the suffix to 0 to 31, printed without padding, so 26 becomes "1a"
            // and 5 becomes "5". "ab" with suffix "1a" and "ab1" with suffix "a" both form "ab1a"
            // and share one count.
            key += Integer.toHexString((Integer.rotateLeft(mix, 6) - state ^ acc) & 0x1f);
            // getOrDefault starts a new key at 0 before adding one, so the first occurrence stores
            // 1.
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Uses the same key-and-count scheme as countTrimmedHex, with different mixing that carries
     * acc, mix and state from element to element.
     */
    public Map<String, Integer> countTrimmedHexAlt(String[] arr) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mix = 157181631;
        int state = bits ^ 0x95e66bf;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int hv = s == null ? 0 : s.hashCode();
            int high = Integer.highestOneBit(seed) ^ acc;
            int seedValue = seed;
            int shifted = high - (state >> (seedValue & 0x1f));
            int diff = acc - (shifted ^ shifted ^ Integer.rotateLeft(shifted, seedValue & 0x1f));
            for (int step = 0; step < 3; step++) {
                diff -= Integer.rotateRight(shifted, shifted & 0x1f) + (diff ^ mix);
                mix -= diff ^ shifted ^ diff >>> (step & 0x1f);
            }
            // + binds tighter than ^, so this is diff ^ (diff + hv); the element's hash enters
            // here and through Integer.reverse(hv) below.
            acc = diff ^ diff + hv;
            int combined = shifted + ((Integer.reverse(hv) ^ mix) + (shifted + shifted) * 5);
            {
                int steps = 3;
                while (steps-- > 0) {
                    combined ^= acc * mix;
                    mix -= (combined | combined) ^ combined & 0x1d1 ^ mix >> (combined & 0x1f);
                }
            }
            state = combined - ((acc | acc) ^ acc & 0x150);
            String s3 = arr[i];
            String key = (s3 == null ? "" : s3.trim());
            // The suffix is ((rotateLeft(mix, 13) + state) ^ acc) & 0x1f, which gives 0 to 31 in
            // hex.
            key += Integer.toHexString((Integer.rotateLeft(mix, 13) + state ^ acc) & 0x1f);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Returns a new array with one derived int per input element, in input order and unsorted;
     * only the first 32 elements are used.
     */
    public int[] transformInts(int[] input) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mix = 157181416;
        int state = reversed ^ 0x95e65e8;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = input[i];
            int scaled = state - acc * state;
            {
                int steps = 1;
                while (steps-- > 0) {
                }
            }
            int product = scaled * mix;
            // The element enters the mixing only as this shift amount, its low five bits.
            acc = mix >>> (x & 0x1f);
            {
                int k = 4;
                do {
                    mix += mix + product + (mix - acc);
                    acc ^= Integer.reverseBytes(product) ^ product;
                } while (--k > 0);
            }
            int seedValue = seed;
            // Parsed as product ^ (product * seedValue + (mix >> s)), with s being seed's low five
            // bits.
            state = product ^ product * seedValue + (mix >> (seedValue & 0x1f));
            out[i] = Integer.rotateLeft(mix, 10) + state ^ acc;
        }
        return out;
    }

    /**
     * Computes the gcd of |a| and |b|, each raised by a low byte of derived state plus one, then
     * XORs it with the mixing terms. The branch at the comparison decides which terms change.
     */
    public long euclidMixInt(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.bitCount(x) ^ 0x95e657b;
        int start = 157181307 + ((y | y) ^ y & 0x3b4);
        int state = x ^ (start ^ a) + (x ^ x);
        int rotated = Integer.rotateRight(y, state & 0x1f);
        int seedValue = seed;
        int shifted = start >> (seedValue & 0x1f);
        // The comparison is signed, so a negative a makes cond false for most mixed values.
        boolean cond = (shifted ^ rotated) < a;
        if (cond) {
            rotated += state + rotated;
            shifted -= (seedValue + rotated) * 937 ^ (Integer.lowestOneBit(state) ^ shifted);
        } else {
            state += rotated * state;
        }
        // Uses the same widening and +1 guard as euclidMixLong, so both operands are at least 1
        // and the loop below ends.
        long A = Math.abs((long) a) + (state & 0xff) + 1L;
        long B = Math.abs((long) b) + (shifted & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (B != 0L) {
            long temp = B;
            B = A % B;
            // Each step replaces (A, B) with (B, A % B); when B reaches 0, A holds the gcd.
            A = temp;
        }
        // Parsed as A ^ (state ^ (rotateLeft(shifted, 3) + rotated)), with the int sign-extended
        // to long.
        return A ^ (state ^ Integer.rotateLeft(shifted, 3) + rotated);
    }

    /**
     * Maps each of the first 64 characters, in order, to one output character, so the output
     * length is min(length, 64). Every output character lies from code 32, a space, to code 95, an
     * underscore.
     */
    public String scrambleString(String s) {
        int reversed = Integer.reverse(seed);
        int mix = 157181342;
        int state = reversed ^ 0x95e659e;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c1 = s.charAt(i);
            int folded = mix ^ Integer.bitCount(mix);
            mix = seed * folded + (state ^ state);
            Integer.reverse(folded);
            for (int k = 0; k < 4; k++) {
                mix ^= folded - folded + (Integer.bitCount(folded) ^ folded);
            }
            int current = folded + (mix - mix);
            // lowestOneBit isolates the lowest set bit of the character; for 'a' (97, binary
            // 1100001) it is 1. XOR with mix and the mask then pick one of four branches.
            switch ((Integer.lowestOneBit(c1) ^ mix) & 3) {
                case 0:
                    mix += (state >> (seed & 0x1f)) - (current - mix);
                    break;
                case 1:
                    state ^= (mix + mix) * 169 ^ mix * mix;
                    break;
                case 2:
                    mix = (seed + current) * 639 ^ mix;
                    break;
                default:
                    current += Integer.bitCount(current) ^ current;
                    break;
            }
            // Masking to six bits gives 0 to 63, and adding 32 shifts that into 32 to 95; 0x3f
            // maps to '_'.
            sb.append((char) (((current ^ Integer.rotateLeft(mix, 6) ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Combines the result of HashMixer7.mixValue(key), from a fresh helper instance on each call,
     * with seed through a fixed sequence of rotations and shifts. The helper value enters the
     * starting value a and the scaled term later on.
     */
    public int mixWithHelperValue(int key) {
        int helper = new HashMixer7().mixValue(key);
        int a = seed ^ helper;
        int reversed = Integer.reverseBytes(a);
        int c = 157181598;
        int b = reversed ^ 0x95e669e;
        int d = b - Integer.rotateRight(a, b & 0x1f);
        {
            int step = 4;
            while (step-- > 0) {
                a = a ^ Integer.highestOneBit(seed);
                d = Integer.rotateRight(d, 30) + (d ^ d);
            }
        }
        // a ^ a is zero, so current starts equal to d.
        int current = d + (a ^ a);
        int shift;
        {
            int steps = 3;
            do {
                int rotated = Integer.rotateRight(current, c & 0x1f) - ((current | a) ^ current & 0x3d);
                shift = a & 0x1f;
                c = rotated ^ Integer.rotateRight(a, shift) - (Integer.reverseBytes(seed) ^ current);
            } while (--steps > 0);
        }
        // shift keeps the value from the last round of the loop above, a & 0x1f.
        int scaled = current - ((helper + current) * 85 - Integer.rotateLeft(current, shift));
        int tail = a * a ^ (Integer.reverse(a) ^ a) ^ scaled;
        // Parsed as a ^ (rotateLeft(c, 26) - tail).
        return a ^ Integer.rotateLeft(c, 26) - tail;
    }

    /**
     * Uses the same key-and-count scheme as countTrimmedHex; here the suffix comes from
     * rotateLeft(mix, 26) ^ acc ^ state.
     */
    public Map<String, Integer> countTrimmedHexThird(String[] arr) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mix = 157181627;
        int state = bits ^ 0x95e66bb;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int hv = s == null ? 0 : s.hashCode();
            mix ^= mix - state + (state + mix) * 443;
            int diff = acc - (mix * acc + (seed + mix));
            acc = diff ^ (Integer.reverseBytes(hv) ^ state ^ (diff + state) * 911);
            {
                int k = 3;
                while (k-- > 0) {
                    int seedValue = seed;
                    // Compares a signed value, so any mixed value with its top bit set counts as
                    // at most 30 and takes the acc branch.
                    if (((acc | seedValue) ^ acc & 0xed) <= 30) {
                        acc += (mix >> (mix & 0x1f)) - ((acc | acc) ^ acc & 0x168);
                    } else {
                        state -= seedValue ^ state;
                    }
                }
            }
            String s2 = arr[i];
            String key = (s2 == null ? "" : s2.trim());
            int rot = Integer.rotateLeft(mix, 26);
            int sum = rot ^ acc ^ state;
            // & 31 keeps the suffix from 0 to 31, so at most two hex digits are appended.
            int idx = sum & 31;
            key += Integer.toHexString(idx);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Mixes up to 32 longs through three ints with three extra rounds per element and returns the
     * packed long.
     */
    public long hashLongsAccumulate(long[] longs) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mix = 157181365;
        int state = reversed ^ 0x95e65b5;
        int len = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < len; i++) {
            long l = longs[i];
            int seedValue = seed;
            int diff = acc - (mix + seedValue ^ (mix + acc) * 751);
            int sum = mix + ((state | state) ^ state & 0x1f9 ^ state - diff);
            // The folded long's low five bits set the shift. The comparison is signed, so shifting
            // a bit into the sign position makes the left side negative and usually selects the
            // first branch.
            if (diff << ((int) (l ^ l >>> 32) & 0x1f) <= diff) {
                diff += (state >>> (seedValue & 0x1f)) + (diff + sum);
                state = state - sum + (state ^ Integer.lowestOneBit(sum));
            } else {
                state -= Integer.lowestOneBit(state) ^ sum;
            }
            acc = diff ^ sum + diff - ((sum | state) ^ sum & 0x84);
            mix = sum ^ (state ^ acc);
            for (int step = 0; step < 3; step++) {
                int current = seed;
                acc = (acc + mix) * 579 - (mix + current) * 291;
                state += (acc >> (current & 0x1f)) + (Integer.reverseBytes(state) ^ state);
            }
        }
        // Packs rotateLeft(mix, 12) ^ acc ^ state into the upper word and mix into the lower word.
        return (long) (Integer.rotateLeft(mix, 12) ^ acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Groups up to 32 derived items into buckets 0 to 12. The TreeMap returns bucket keys in
     * ascending order and holds only buckets that received items. Each bucket keeps items in
     * encounter order, and each item is c ^ state rather than the original number.
     */
    public Map<Integer, List<Integer>> groupByBucketThirteen(int[] nums) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mix = 157181980;
        int state = bits ^ 0x95e681c;
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int c = nums[i];
            mix ^= (state | c) ^ state & 0x162;
            int shift = c & 31;
            switch (Integer.rotateLeft(acc, shift) & 3) {
                case 0:
                    mix = (acc << (seed & 0x1f)) - (Integer.reverse(state) ^ state);
                    break;
                case 1:
                    state += (acc | acc) ^ acc & 0x128;
                    break;
                case 2:
                    mix ^= (Integer.lowestOneBit(c) ^ mix) + (seed + state);
                    break;
                default:
                    acc ^= acc - state;
                    break;
            }
            acc -= Integer.rotateLeft(state, seed & 0x1f) - (Integer.lowestOneBit(state) ^ acc);
            int rev = Integer.reverseBytes(c) ^ acc;
            state = state + (Integer.rotateLeft(state, shift) ^ rev) + (Integer.bitCount(mix) ^ acc);
            // Clearing the sign bit before % 13 keeps the bucket index from 0 to 12.
            int idx = ((Integer.rotateLeft(mix, 24) + state ^ acc) & 0x7fffffff) % 13;
            List<Integer> bucket = map.get(idx);
            // Creates a bucket on first use, so empty buckets never appear in the map.
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(idx, bucket);
            }
            bucket.add(c ^ state);
        }
        return map;
    }

    /**
     * Derives one int per element of at most 32 inputs, then insertion-sorts the derived values
     * using the same strict-comparison loop as sortTransformedInts.
     */
    public int[] insertionSortInts(int[] input, boolean descending) {
        int reversed = Integer.reverse(seed);
        int mix = 157181636;
        int state = reversed ^ 0x95e66c4;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = input[i];
            int hash = state ^ mix + mix;
            int shifted = mix << (seed & 0x1f);
            int product = mix * hash;
            int diff = shifted - product;
            // Only the element's low five bits and its bit count at the state update feed the
            // mixing.
            int shift = x & 0x1f;
            if (Integer.rotateRight(diff, shift) > mix) {
                hash = Integer.rotateLeft(hash ^ product, shift);
            } else {
                mix ^= seed + mix - ((hash | hash) ^ hash & 0x291);
            }
            state = hash - (Integer.bitCount(x) ^ mix ^ (seed ^ mix));
            mix -= state * mix ^ ((diff | state) ^ diff & 0x1e1);
            out[i] = Integer.rotateLeft(mix, 3) ^ diff ^ state;
        }
        for (int i = 0; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // Equal keys stop the shift, so equal derived values keep their order.
                boolean shouldShift = descending ? out[j] < key : out[j] > key;
                if (!shouldShift) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Produces min(length, 64) characters from 32 to 95 by mixing acc, mix and state once per
     * position.
     */
    public String encodeString(String s) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int mix = 157181507;
        int state = reversed ^ 0x95e6643;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            for (int k = 0; k < 4; k++) {
                // Each of the four steps subtracts acc shifted by mix's low five bits; with a
                // shift of 0, acc becomes 0.
                acc -= acc << (mix & 0x1f);
            }
            int prod = mix * state;
            int seedValue = seed;
            state -= acc + seedValue + (seedValue + state) * 929;
            mix = prod + (Integer.reverseBytes(prod) ^ acc);
            sb.append((char) (((Integer.rotateLeft(mix, 7) ^ acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Uses the same key-and-count scheme as countTrimmedHex. state is rebuilt for each element
     * from mix and acc, not carried over.
     */
    public Map<String, Integer> countTrimmedHexFourth(String[] arr) {
        int acc = seed;
        int mix = 0x95e67f0 ^ Integer.bitCount(acc);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int hv = s == null ? 0 : s.hashCode();
            int state = Integer.reverseBytes(mix) ^ acc;
            // Parsed as ((acc + hv) * 355) & 3; case 1 and the default cover the remaining values.
            switch ((acc + hv) * 355 & 3) {
                case 0:
                    state -= (state + hv) * 293;
                    break;
                case 1:
                    state -= (state ^ mix) - (Integer.lowestOneBit(seed) ^ state);
                    break;
                default:
                    acc ^= state - acc;
                    break;
            }
            int combined = acc + ((acc >>> (hv & 0x1f)) + (acc + acc) * 783);
            acc = seed + combined - combined * mix;
            mix -= mix;
            String s2 = arr[i];
            String key = (s2 == null ? "" : s2.trim());
            // The suffix is ((rotateLeft(state, 17) + mix) ^ acc) & 0x1f.
            key += Integer.toHexString((Integer.rotateLeft(state, 17) + mix ^ acc) & 0x1f);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Maps each of the first 64 characters, in order, to one output character from 32 to 95.
     */
    public String transformString(String s) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mix = 157181753;
        int state = reversed ^ 0x95e6739;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c1 = s.charAt(i);
            mix -= mix ^ acc;
            acc ^= mix - state ^ (acc ^ state);
            state -= acc ^ acc;
            // Parsed as (mix >> (acc & 0x1f)) & 3, which yields 0 to 3, one value for each
            // numbered case.
            switch (mix >> (acc & 0x1f) & 3) {
                case 0:
                    state = ((state | mix) ^ state & 0x3a) - (state ^ mix);
                    break;
                case 1:
                    acc ^= seed * mix;
                    break;
                case 2:
                    state -= acc >>> (mix & 0x1f);
                    break;
                case 3:
                    state -= acc;
                    break;
                default:
                    mix ^= state - acc - (Integer.bitCount(acc) ^ state);
                    break;
            }
            Integer.highestOneBit(c1);
            for (int k = 0; k < 4; k++) {
                state ^= mix - mix;
            }
            // Six low bits plus 32, the same printable range as scrambleString.
            sb.append((char) (((Integer.rotateLeft(mix, 2) ^ acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Computes the gcd of |a| and |b| after low-byte adjustments from t and other, then XORs it
     * with the mixing terms.
     */
    public long euclidMixLongAlt(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x95e666d;
        int state = 157181549 + (y - (x + 157181549 ^ ((seed | 0x95e666d) ^ 0x220)));
        int t = (y | y) ^ y & 0xca;
        int k = 2;
        while (k-- > 0) {
            // The product can wrap; the branch depends on whether the wrapped value equals the
            // loop counter, which runs 1 then 0.
            if ((state + k) * 707 != k) {
                t -= (y | t) ^ y & 0x94;
            } else {
                state += Integer.rotateLeft(y, k & 0x1f) + (seed + t) * 235;
            }
        }
        int other = state + (Integer.lowestOneBit(t) ^ t);
        // The +1 guard keeps both operands at least 1, so the Euclid loop ends.
        long A = Math.abs((long) a) + (t & 0xff) + 1L;
        long B = Math.abs((long) b) + (other & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (B != 0L) {
            long temp = B;
            B = A % B;
            A = temp;
        }
        // Parsed as A ^ (t ^ (rotateLeft(other, 7) - y)), with the int sign-extended before the
        // XOR with the long.
        return A ^ (t ^ Integer.rotateLeft(other, 7) - y);
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input's iteration order, using prefix,
     * then the key, then a hex hash suffix as the new key. A null input returns an empty map, and
     * a null prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        Integer.reverse(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        int hash = 157181322;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the string "null", so such an entry hashes and
            // prefixes like that text.
            String k = String.valueOf(entry.getKey());
            int hv = k.hashCode();
            int lim = state + hash;
            // The mask yields 0 to 3, and each value has its own case.
            switch (((state | lim) ^ state & 0x193) & 3) {
                case 0:
                    state = hash - hv;
                    break;
                case 1:
                    hash ^= state;
                    break;
                case 2:
                    state += (hash >>> (state & 0x1f)) + (hash ^ hv);
                    break;
                case 3:
                    state += Integer.rotateRight(hash, lim & 0x1f);
                    break;
                default:
                    hash = hash + hv + seed * lim;
                    break;
            }
            int folded;
            if (lim - hv == 27) {
                folded = ((hash | hv) ^ hash & 0xae) + ((seed | lim) ^ lim & 0x83);
                lim = hash + lim - (lim - hash);
            } else {
                folded = state ^ state << (hash & 0x1f);
            }
            hash += lim >> (hv & 0x1f);
            state = folded ^ (Integer.bitCount(lim) ^ hash);
            // toHexString prints the unsigned value without padding, so the suffix has one to
            // eight digits; -1 prints as "ffffffff".
            String hex = Integer.toHexString(Integer.rotateLeft(hash, 4) ^ state ^ (hv * lim + (hash + state) * 75 ^ lim));
            // If two entries produce the same new key, the later value replaces the earlier one
            // and the key keeps its first position.
            out.put(prefix + k + hex, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns min(max(count, 0), 64) derived longs, so a count of 100 gives 64 and -5 gives an
     * empty list. count also enters the starting hash, so lists for different counts start from
     * different states.
     */
    public List<Long> generateLongs(int count) {
        int hash = seed ^ count;
        int reversed = Integer.reverse(hash);
        int state = 157181657;
        int val = reversed ^ 0x95e66d9;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int seedValue = seed;
            int shifted = val + (state >>> (seedValue & 0x1f));
            int mix = hash ^ (hash + hash) * 993 + (shifted + state) * 157;
            state += (mix | i) ^ mix & 0x1b6;
            if (((shifted | 1) ^ shifted & 0x1d3) < mix) {
                hash = mix + ((shifted | state) ^ shifted & 0x260);
            } else {
                hash = mix - (seedValue ^ state);
            }
            val = shifted - ((shifted << (hash & 0x1f)) + (state + shifted));
            // Packs (rotateLeft(state, 31) - val) ^ hash into the upper word and state into the
            // lower word.
            long value = (long) (Integer.rotateLeft(state, 31) - val ^ hash) << 32 ^ state & 0xffffffffL;
            list.add(value);
        }
        return list;
    }

    /**
     * Mixes up to 64 characters, in order, with key ^ seed and returns the folded val, hash and
     * mixed values.
     */
    public int hashStringMixed(String s, int key) {
        int mixed = key ^ seed;
        int bits = Integer.bitCount(mixed);
        int val = 157182043;
        int hash = bits ^ 0x95e685b;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c1 = s.charAt(i);
            int folded = hash + (((hash | hash) ^ hash & 0x108) - (val & 0x2da ^ (seed | val)));
            int diff = folded - folded - (mixed + mixed);
            int next;
            // Both sides use the same diff, and the character's low five bits set the unsigned
            // shift. The comparison is signed, so a negative diff usually fails it, because the
            // shifted value is non-negative for shifts of 1 to 31.
            if (diff >>> (c1 & 0x1f) <= diff) {
                next = diff * c1 - (Integer.reverse(mixed) ^ diff);
            } else {
                next = folded + (mixed + diff);
            }
            val = diff - (Integer.rotateLeft(diff, next & 0x1f) ^ seed + diff);
            for (int k = 0; k < 4; k++) {
                if (mixed * next < next) {
                    next += val + c1 ^ mixed - next;
                } else {
                    next = (next + mixed) * 311;
                }
            }
            hash = next ^ ((c1 | mixed) ^ mixed & 0x306) + (mixed ^ val);
        }
        // Parsed as (rotateLeft(val, 22) - hash) ^ mixed.
        return Integer.rotateLeft(val, 22) - hash ^ mixed;
    }

    /**
     * Groups up to 32 items into buckets 0 to 13, reading the array from its last used element
     * back to the first. The LinkedHashMap orders buckets by first use in that reversed walk, and
     * each item is v ^ state.
     */
    public Map<Integer, List<Integer>> groupByBucketFourteen(int[] arr) {
        int val = seed;
        int state = 0x95e67d9 ^ Integer.bitCount(val);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[len - 1 - i];
            int doubled = val + val;
            // Parsed as (doubled * 229) - doubled, which is val * 456 with wrap-around; a val of 1
            // becomes 456.
            val = doubled * 229 - doubled;
            int folded = state - ((Integer.lowestOneBit(val) ^ state) - Integer.rotateLeft(state, v & 0x1f));
            int mix = (val + v) * 891 - (folded & 0x19b ^ (seed | folded));
            int a2 = val + val ^ val * v;
            for (int t = 1; t-- > 0; ) {
                if (val >> (a2 & 0x1f) < a2) {
                    a2 = Integer.highestOneBit(a2) ^ val;
                } else {
                    a2 += (val | a2) ^ val & 0x18d;
                }
            }
            state = mix - (seed ^ a2 ^ ((mix | a2) ^ mix & 0x5b));
            int cat = 14;
            int index = Integer.rotateLeft(a2, 15) + state ^ val;
            int absIndex = index & 0x7fffffff;
            // The masked index is non-negative, so the remainder is 0 to 13.
            int bucketIndex = absIndex % cat;
            List<Integer> bucket = map.get(bucketIndex);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(bucketIndex, bucket);
            }
            int item = v ^ state;
            bucket.add(item);
        }
        return map;
    }

    /**
     * Mixes key ^ seed over min(length, 64) rounds and returns rotateLeft(state, 3) ^ mixed ^
     * hash.
     */
    public int hashStringChained(String s, int key) {
        int mixed = key ^ seed;
        int bits = Integer.bitCount(mixed);
        int state = 157181896;
        int hash = bits ^ 0x95e67c8;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            int seedValue = seed;
            int combined = hash + (state & 0x32b ^ (state | hash) ^ hash - seedValue);
            state = Integer.highestOneBit(seedValue) ^ combined;
            for (int k = 0; k < 4; k++) {
                combined -= Integer.rotateRight(combined, seed & 0x1f) + (Integer.lowestOneBit(state) ^ combined);
                mixed -= (combined | k) ^ combined & 0x387;
            }
            // Parsed as 3 & rotateLeft(mixed, ...); case 0 and case 1 are handled, and the default
            // covers 2 and 3.
            switch (3 & Integer.rotateLeft(mixed, seed & 0x1f)) {
                case 0:
                    combined ^= state >>> (mixed & 0x1f);
                    break;
                case 1:
                    state = Integer.lowestOneBit(combined) ^ combined;
                    break;
                default:
                    combined ^= (combined + combined) * 583 - state * mixed;
                    break;
            }
            hash = combined ^ state * mixed - (mixed - seed);
        }
        return Integer.rotateLeft(state, 3) ^ mixed ^ hash;
    }

    /**
     * Reads up to 64 characters from last to first and adds 1 to 4 to one of five counters per
     * character.
     */
    public int[] bucketCountsFive(String s) {
        int hash = seed;
        int reversed = Integer.reverse(hash);
        int state = 157181815;
        int val = reversed ^ 0x95e6777;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < len; i++) {
            char c1 = s.charAt(len - 1 - i);
            {
                int k = 2;
                do {
                    if (hash - hash == state) {
                        state += (state + hash) * 581;
                    } else {
                        state ^= (val + hash) * 847;
                    }
                } while (--k > 0);
            }
            // The character enters only here, XORed into folded.
            int folded = hash ^ (val ^ Integer.reverse(state) ^ (c1 ^ hash));
            int diff = (folded >>> (seed & 0x1f)) - (state + folded);
            val = diff + Integer.rotateRight(diff, state & 0x1f);
            hash = folded - (Integer.lowestOneBit(seed) ^ val ^ val + val);
            for (int jj = 1; jj-- > 0; ) {
                if ((val ^ jj) > 12) {
                    state = (val + val) * 901;
                } else {
                    val += (val | jj) ^ val & 0x347;
                }
            }
            int idx = Integer.rotateLeft(state, 27) + val ^ hash;
            // Masking with Integer.MAX_VALUE clears the sign bit, so idx % 5 gives 0 to 4.
            idx = idx & Integer.MAX_VALUE;
            int remx = 5;
            idx %= remx;
            buckets[idx] += (val & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes key with seed through three guarded rounds, then through shifts chosen by three
     * derived keys, and returns an int.
     */
    public int mixIntTwo(int key) {
        int mixed = seed ^ key;
        Integer.reverse(mixed);
        int mix = mixed * key;
        int val = 157181604;
        for (int guard = 0; guard < 3; guard++) {
            if (mixed + val <= val) {
                val -= (mix + mixed) * 367 ^ ((mixed | val) ^ mixed & 0x3aa);
            } else {
                mix ^= (mixed + mixed) * 503 ^ Integer.rotateLeft(mix, mix & 0x1f);
            }
        }
        // The three entries only supply shift amounts, their low five bits, to the loop below.
        int[] keys = {val - mix, Integer.reverseBytes(key) ^ mix, (key | mixed) ^ mixed & 0xbf};
        for (int i = 0; i < keys.length; i++) {
            int t = keys[i];
            mix -= (mix >> (t & 0x1f)) + (val >> (t & 0x1f));
        }
        int res = Integer.rotateLeft(val, 17);
        // Parsed as (res + mix) ^ mixed.
        return res + mix ^ mixed;
    }

    /**
     * Returns the highest index whose derived value equals target, or -1. target seeds the
     * starting hash, and each element updates hash, val and state before the comparison.
     */
    public int lastIndexOfMixed(int[] values, int target) {
        int hash = seed ^ target;
        int reversed = Integer.reverseBytes(hash);
        int val = 157181309;
        int state = reversed ^ 0x95e657d;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            hash -= ((seed | val) ^ val & 0x322) - (val - v);
            if ((hash ^ val) == 5) {
                int shifted = state >>> (state & 0x1f);
                hash = shifted - shifted ^ val - val;
            } else {
                val -= hash + v;
            }
            int combined = Integer.bitCount(state) ^ hash ^ seed + val;
            val ^= combined >> (v & 0x1f);
            {
                int steps = 2;
                while (steps-- > 0) {
                    combined += (val + val) * 503 ^ (val ^ hash);
                    val += hash * steps;
                }
            }
            int sum = combined + (val ^ hash);
            state = sum + (((val | sum) ^ val & 0x396) - Integer.rotateRight(val, val & 0x1f));
            int final3 = Integer.rotateLeft(val, 15) + state ^ hash;
            // Later matches overwrite best, so the last match is returned.
            if (final3 == target) best = i;
        }
        return best;
    }

    /**
     * Uses the same key-and-count scheme as countTrimmedHex, with mix taken from each element's
     * hash and the suffix from rotateLeft(state, 14) + hash, XORed with val.
     */
    public Map<String, Integer> countTrimmedHexFifth(String[] arr) {
        int val = seed;
        int bits = Integer.bitCount(val);
        int state = 157181520;
        int hash = bits ^ 0x95e6650;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int mix = s == null ? 0 : s.hashCode();
            int folded = val ^ (hash << (hash & 0x1f)) - (hash + mix) * 463;
            switch ((hash ^ folded) & 3) {
                case 0:
                    state = (Integer.reverse(mix) ^ hash) + (folded + folded) * 905;
                    break;
                case 1:
                    hash ^= state - state - (hash + folded);
                    break;
                default:
                    folded ^= (hash + hash) * 915 ^ ((hash | folded) ^ hash & 0x1d8);
                    break;
            }
            int diff = folded - (state * hash - (state + folded) * 857);
            // Unsigned shift of hash by the element hash's low five bits decides whether state
            // also changes for this element.
            if (hash >>> (mix & 0x1f) > 30) {
                val = diff + state;
                state ^= seed + val ^ ((hash | state) ^ hash & 0x185);
            } else {
                val = diff ^ state;
            }
            hash -= (Integer.bitCount(val) ^ val) - (val ^ hash);
            String s2 = arr[i];
            String key = (s2 == null ? "" : s2.trim());
            key += Integer.toHexString((Integer.rotateLeft(state, 14) + hash ^ val) & 0x1f);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Mixes key with seed through three fixed rounds and one branch, and returns an int.
     */
    public int mixIntThree(int key) {
        int state = seed ^ key;
        int val = 0x95e66cc ^ Integer.bitCount(state);
        {
            int steps = 3;
            while (steps-- > 0) {
                // steps is post-decremented in the loop test, so the body sees steps values 2, 1
                // and 0.
                val -= 314363288;
                state = (val | steps) ^ val & 0x29a;
            }
        }
        int hash = state ^ val - key;
        int mix = val * hash;
        int hash2 = 314363288 + hash - Integer.rotateLeft(mix, mix & 0x1f);
        int tail;
        if (Integer.rotateRight(mix, key & 0x1f) <= mix) {
            hash ^= (seed + hash2) * 679;
            tail = (mix + mix) * 465;
        } else {
            tail = mix - ((hash2 | hash2) ^ hash2 & 0x107);
        }
        // Parsed as (rotateLeft(hash2, 30) + tail) ^ hash.
        return Integer.rotateLeft(hash2, 30) + tail ^ hash;
    }

    /**
     * Splits the first 64 characters, in original order, into chunks that join back to that
     * prefix. A chunk ends when bit 0 of the derived value is clear.
     */
    public List<String> splitChunksAlt(String s) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int val = 157182045;
        int mix = reversed ^ 0x95e685d;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> loc = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c2 = s.charAt(i);
            int next;
            // The product may wrap to negative, which sends the character to the else branch.
            if ((mix + val) * 577 >= c2) {
                int folded = mix + (Integer.highestOneBit(c2) ^ mix);
                next = folded + (val + folded - (Integer.highestOneBit(c2) ^ val));
            } else {
                next = mix - ((Integer.highestOneBit(mix) ^ val) + (acc >>> (seed & 0x1f)));
            }
            mix = next + acc;
            acc += acc + acc ^ Integer.rotateLeft(mix, seed & 0x1f);
            val += (val ^ val) + (acc >> (mix & 0x1f));
            cur.append(c2);
            if (((Integer.rotateLeft(val, 11) - mix ^ acc) & 1) == 0) {
                loc.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the last open chunk; empty input gives an empty list.
        if (cur.length() > 0) loc.add(cur.toString());
        return loc;
    }

    /**
     * Reads the first 64 characters from last to first. A chunk closes only when the low three
     * bits of the derived value are all zero, so chunks tend to be longer than in splitChunksAlt.
     */
    public List<String> splitChunksBeta(String s) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mix = 157181817;
        int val = reversed ^ 0x95e6779;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> loc = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c2 = s.charAt(len - 1 - i);
            int sum = val + (val + val);
            int folded = mix ^ ((sum + c2) * 229 ^ (seed ^ sum));
            mix = folded + (folded + folded);
            for (int k = 0; k < 2; k++) {
                sum += mix + mix;
            }
            val = sum ^ Integer.highestOneBit(mix);
            cur.append(c2);
            // Parsed as (rotateLeft(mix, 13) ^ acc ^ val) & 7, which ends the chunk on a result of
            // 0.
            if (((Integer.rotateLeft(mix, 13) ^ acc ^ val) & 7) == 0) {
                loc.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) loc.add(cur.toString());
        return loc;
    }

    /**
     * Derives up to 32 ints and selection-sorts them inside a new array, with the same tie
     * behaviour as selectionSortInts.
     */
    public int[] selectionSortIntsAlt(int[] input, boolean descending) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int val = 157181330;
        int state = reversed ^ 0x95e6592;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int x = input[i];
            for (int k = 0; k < 3; k++) {
                val -= (acc | state) ^ acc & 0x257;
            }
            int shift = x & 0x1f;
            state += Integer.rotateRight(acc, shift);
            int val3 = acc - (acc - seed - (val >>> shift));
            // val - val is 0, so acc reduces to 2*val3 - val3 - (state - x) with wrap-around,
            // which is val3 - state + x.
            acc = val3 + (val3 - val3 - (state - x)) + (val - val);
            out[i] = Integer.rotateLeft(val, 13) + state ^ acc;
        }
        for (int i = 0; i < out.length; i++) {
            int idx = i;
            for (int j = i + 1; j < out.length; j++) {
                // The strict comparison keeps the first occurrence of the best remaining value as
                // idx.
                boolean condChoose = descending ? out[j] > out[idx] : out[j] < out[idx];
                if (condChoose) idx = j;
            }
            int key = out[i];
            out[i] = out[idx];
            out[idx] = key;
        }
        return out;
    }

    /**
     * Reads up to 64 characters from last to first. Each character is multiplied by the current
     * hash and folded into mixed, and the function returns (rotateLeft(st, 24) + hash) ^ mixed.
     */
    public int hashStringFolded(String s, int key) {
        int mixed = key ^ seed;
        int hash = Integer.bitCount(mixed);
        int st = 157181317;
        hash ^= 0x95e6585;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        for (int i = 0; i < m; i++) {
            int scaled = s.charAt(m - 1 - i) * hash;
            int seedValue = seed;
            mixed += scaled + hash * seedValue;
            st = hash + (hash ^ mixed) ^ seedValue;
            hash = (st | seedValue) ^ st & 0x397;
            int jj = 4;
            do {
                // The product can wrap, so the branch depends on the wrapped value, not the
                // mathematical product.
                boolean cd = (mixed + jj) * 775 <= mixed;
                if (cd) {
                    mixed = hash - hash;
                } else {
                    mixed -= (st >>> (hash & 0x1f)) - (hash - seed);
                }
            } while (--jj > 0);
        }
        int t2 = Integer.rotateLeft(st, 24);
        int t3 = t2 + hash;
        return t3 ^ mixed;
    }

    /**
     * Splits the reversed first 64 characters into chunks and returns them as an array. A chunk
     * ends when bit 2 of the derived value is clear, and empty input returns a zero-length array.
     */
    public String[] splitToArray(String s) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int hash = 157182014;
        int state = reversed ^ 0x95e683e;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c2 = s.charAt(len - 1 - i);
            int shift = acc & 0x1f;
            int combined = (state << shift) - (hash << shift) - Integer.rotateRight(hash, hash & 0x1f);
            for (int ii = 0; ii < 2; ii++) {
                if ((combined ^ hash) >= 6) {
                    // acc ^ acc is 0, so this branch clears acc.
                    acc ^= acc;
                } else {
                    combined ^= Integer.bitCount(hash) ^ hash;
                }
            }
            acc ^= hash >>> (c2 & 0x1f);
            int seedValue = seed;
            state = combined ^ combined + seedValue;
            hash += state * state + seedValue * acc;
            cur.append(c2);
            if (((Integer.rotateLeft(hash, 30) ^ acc ^ state) & 4) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) list.add(cur.toString());
        return list.toArray(new String[0]);
    }

    /**
     * Works like splitToArray but with different mixing. A chunk ends when the low two bits of the
     * derived value are both zero.
     */
    public String[] splitToArrayAlt(String s) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int hash = 157182085;
        int state = reversed ^ 0x95e6885;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c2 = s.charAt(len - 1 - i);
            int diff = acc - (acc + acc);
            for (int k = 0; k < 4; k++) {
                // The character enters through diff + c2 in each of the four rounds.
                int folded = diff ^ ((seed + hash) * 593 ^ (diff + c2) * 553);
                diff = folded - ((state | folded) ^ state & 0x1db ^ (state + hash) * 997);
            }
            int idx = state & 0x1f;
            acc = diff + (state >>> idx);
            Integer.rotateRight(hash, idx);
            for (int k = 0; k < 2; k++) {
                state ^= acc + hash + (acc - seed);
            }
            hash = acc + acc - (seed + acc);
            cur.append(c2);
            if (((Integer.rotateLeft(hash, 29) + state ^ acc) & 3) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) list.add(cur.toString());
        return list.toArray(new String[0]);
    }

    /**
     * Returns running totals: res[i] is the sum after subtracting the packed values of elements 0
     * to i. For packed values 5 and 7, res is [-5, -12]. The long sum wraps on overflow.
     */
    public long[] cumulativeLongs(int[] input) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int mix = 157181712;
        int state = reversed ^ 0x95e6710;
        int len = input == null ? 0 : Math.min(input.length, 32);
        long[] res = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int c2 = input[i];
            acc -= acc ^ mix ^ acc >> (c2 & 0x1f);
            for (int k = 0; k < 2; k++) {
                if ((mix ^ state) >= mix) {
                    mix ^= (acc ^ mix) + (acc & 0x30b ^ (acc | c2));
                } else {
                    state ^= Integer.rotateRight(state, acc & 0x1f) - (state + mix);
                }
            }
            int combined = mix + Integer.rotateRight(mix, state & 0x1f) - (state * state - (acc - seed));
            int next;
            if (combined * state > 10) {
                acc -= (acc | c2) ^ acc & 0x349;
                next = combined >>> (acc & 0x1f);
            } else {
                next = state + state ^ (acc ^ combined);
            }
            int total = combined + next;
            mix = total ^ total * acc;
            state ^= state * acc;
            // The packed value has rotateLeft(mix, 25) - state, XORed with acc, in the upper word
            // and mix in the lower word, and it is subtracted from the running sum.
            sum -= (long) (Integer.rotateLeft(mix, 25) - state ^ acc) << 32 ^ mix & 0xffffffffL;
            res[i] = sum;
        }
        return res;
    }

    /**
     * Returns ten counters and adds 1 to 4 per processed character position, up to 64 positions.
     */
    public int[] bucketCountsTen(String s) {
        int mix = seed;
        int state = Integer.bitCount(mix) ^ 0x95e6756;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            int val3 = state + (Integer.highestOneBit(seed) ^ mix ^ (Integer.reverse(state) ^ 0x95e6756));
            int sum2 = mix - (mix * val3 + (mix + val3) * 659) - 240274852;
            mix = sum2 ^ sum2 * 157181782;
            state = val3 - (157181782 + val3);
            int maskVal = (Integer.rotateLeft(157181782, 1) ^ mix ^ state) & 0x7fffffff;
            // Using buckets.length ties the modulus to the array size, so the index is 0 to 9.
            int bucketIndex = maskVal % buckets.length;
            buckets[bucketIndex] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps up to 64 characters to output characters from 32 to 95. Because the input is read from
     * last to first, the output is built in reverse character order.
     */
    public String scrambleStringAlt(String s) {
        int hash = seed;
        Integer.reverse(hash);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c2 = s.charAt(n - 1 - i);
            for (int k = 0; k < 2; k++) {
                int seedValue = seed;
                hash ^= ((0x95e6595 | seedValue) ^ 0x114) - (seedValue + hash);
            }
            // & binds before ^, so this adds (hash | c2) ^ (hash & 0x226) to hash.
            hash += (hash | c2) ^ hash & 0x226;
            int v = c2 * 157181333 ^ (Integer.bitCount(hash) ^ 0x95e6595);
            sb.append((char) (((hash ^ Integer.rotateLeft(157181333, 25) - (v + (0x95e6595 ^ hash ^ (v + v) * 87))) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes key with seed through one derived value and four rounds, and returns an int.
     */
    public int mixIntFour(int key) {
        int variant = key ^ seed;
        int hash = Integer.reverseBytes(variant) ^ 0x95e68b5;
        int state = 157182133 + ((variant | 0x95e68b5) ^ variant & 0x8e);
        int aux = seed ^ state;
        int mix = (variant ^ (state >> (hash & 0x1f)) + (hash & 0x366 ^ (hash | variant))) - ((state | aux) ^ state & 0x77);
        for (int r = 4; r-- > 0; ) {
            int seedValue = seed;
            // XOR with seed may set the sign bit, and the signed comparison then chooses the
            // branch.
            if ((state ^ seedValue) <= state) {
                mix = mix >> (aux & 0x1f) ^ mix - mix;
            } else {
                mix = aux + seedValue;
            }
        }
        // Parsed as (rotateLeft(state, 31) - (aux + (state - key))) ^ mix.
        return Integer.rotateLeft(state, 31) - (aux + (state - key)) ^ mix;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles, with a factor of 1 to 128 and a denominator of
     * |val| + 1, which is at least 1, so there is no division by zero.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 157181835;
        int val = bits ^ 0x95e678b;
        int m = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[m];
        for (int i = 0; i < m; i++) {
            // Takes the low 32 bits of the IEEE bit pattern, which enter the mixing only through
            // diff * low.
            int low = (int) Double.doubleToLongBits(arr[i]);
            val += (state + val) * 499 - (val + val) * 605;
            int shift = val & 0x1f;
            Integer.rotateLeft(state, shift);
            for (int jj = 0; jj < 2; jj++) {
                state += Integer.rotateRight(mix, shift) + val * state;
            }
            int seedValue = seed;
            int diff = state - (mix + seedValue - (seedValue + mix) * 291);
            {
                int k = 2;
                while (k-- > 0) {
                    if ((val ^ k) <= mix) {
                        diff -= Integer.lowestOneBit(seed) ^ mix ^ diff * low;
                    } else {
                        mix = Integer.rotateLeft(mix, shift) + diff * val;
                    }
                }
            }
            state = diff - mix * mix;
            // ((rotateLeft(mix, 14) - val) ^ state) & 0x7f plus 1 gives the 1 to 128 factor.
            out[i] = arr[i] * (((Integer.rotateLeft(mix, 14) - val ^ state) & 0x7f) + 1.0) / (Math.abs((double) val) + 1.0);
        }
        return out;
    }
}
