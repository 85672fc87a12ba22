/*
 * Derives hashes, scrambled copies, bucketed groupings, text splits and sorted arrays from arrays,
 * strings and single ints. Each method feeds its input through a chain of integer rotations, bit
 * reversals, bit counts and wrapping arithmetic that starts from the shared state field. Every
 * method copies state into locals and seeds a few more locals from fixed constants. It then walks
 * a bounded prefix of its input (32 array elements, 64 characters, a 16 by 16 matrix, or a count
 * clamped to 0..64), and each step's locals feed the next step. No method writes state, seed or
 * the caller's arrays, so calls may come in any order. Apart from mixViaHelper, which also depends
 * on HashMixer8, the same arguments and state always give the same result. A null array or string
 * counts as empty, giving an empty result, -1, or a value built only from the initial locals.
 */
package app.hash28;

import app.hash69.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines keyed by {@link #state}. Array inputs are
 * capped at 32 elements and string inputs at 64 characters.
 */
public final class HashMixer {
    /**
     * Set once by the constructor and final, so every instance carries the same value for its
     * whole life.
     */
    public final long seed;
    /**
     * Read by every method as the starting key and written by none of them. Because it is public
     * and mutable, assigning it changes every later result of this instance. Two instances with
     * equal state agree on all outputs that depend only on arguments and state.
     */
    public int state;

    /**
     * Both fields get fixed values, so every newly built instance starts from the same key and
     * gives the same outputs as any other new instance.
     */
    public HashMixer() {
        this.seed = 609242761L;
        this.state = 0x22CA;
    }

    /**
     * Returns a new array of min(length, 32) bytes, or an empty array for null; bytes from index
     * 32 on are dropped. The key is folded in by XOR with state, so changing either the key or
     * state changes the whole output. Each output byte depends on all earlier bytes through hash
     * and scrambler.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int reverse = Integer.reverse(key ^ state);
        int scrambler = 609243641;
        int hash = reverse ^ 0x245051f9;
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];

        for (int i = 0; i < length; i++) {
            byte current = input[i];
            int rotated = Integer.rotateLeft(hash, scrambler & 0x1f);
            // Addition binds tighter than XOR, so doubled is scrambler ^ (2 * scrambler), not
            // (scrambler ^ scrambler) + scrambler.
            int doubled = scrambler ^ scrambler + scrambler;
            hash = ((doubled | doubled) ^ doubled & 0x1f9) - (hash ^ Integer.reverseBytes(state));
            int mix = doubled + ((Integer.bitCount(hash) ^ rotated) - (hash - hash));

            if (Integer.rotateRight(hash, mix & 0x1f) <= 4) {
                hash += rotated + current;
            } else {
                rotated ^= (rotated ^ mix) - ((rotated | hash) ^ rotated & 0x27);
            }

            // The shift count is masked to 0..31 to match Java's own masking of int shifts.
            if (mix >>> (rotated & 0x1f) == hash) {
                scrambler = rotated - mix;
                hash = rotated + rotated + (Integer.reverse(state) ^ scrambler) ^ hash;
            } else {
                scrambler = (hash | current) ^ hash & 0x1aa;
            }

            // The cast keeps only the low 8 bits of the mixed int, e.g. 0x1234 becomes 0x34 and
            // 0x1FF becomes -1.
            out[i] = (byte) (Integer.rotateLeft(scrambler, 11) ^ rotated ^ hash);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one 64-bit value, starting from the last element of the capped
     * prefix. For a null or empty array no step runs, and the result comes only from the constants
     * and state.
     */
    public long hashLongs(long[] arr) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int multiplier = 609243205;
        int acc = reverseBytes ^ 0x24505045;
        int length = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < length; i++) {
            // Reads the capped prefix backwards. For a 40-element array, length is 32, so indices
            // 31 down to 0 are read and 32..39 are ignored.
            long value = arr[length - 1 - i];
            // XORs the high 32 bits into the low 32 before truncation, so both halves of each long
            // affect the hash.
            int folded = (int) (value ^ value >>> 32);

            acc -= Integer.rotateLeft(mix, mix & 0x1f) + multiplier * mix;
            int step = mix + (acc * multiplier - (multiplier ^ folded));
            multiplier ^= step + step;
            mix = step - ((multiplier + multiplier) * 637 ^ ((step | folded) ^ step & 0x145));
            int diff = multiplier - multiplier;

            switch (diff & 3) {
                case 0: mix ^= mix - folded; break;
                case 1: mix -= mix + acc - diff; break;
                case 2: acc -= acc << (acc & 0x1f); break;
                default: acc = (mix ^ multiplier) - acc * acc; break;
            }
        }

        // Shifts bind tighter than & and & tighter than ^, so the high word is the rotated mix and
        // the low word is multiplier masked to 32 bits. The mask stops a negative multiplier from
        // sign-extending into the high word, e.g. -1 gives a low word of 0xffffffff with the high
        // word untouched.
        return (long) (Integer.rotateLeft(multiplier, 6) ^ mix ^ acc) << 32 ^ multiplier & 0xffffffffL;
    }

    /**
     * Counts strings by a key made from the trimmed text plus a hex suffix from the running mix.
     * Equal texts can therefore land under different keys, and different untrimmed texts such as "
     * a" and "a " can share one. The LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countTrimmedKeys(String[] values) {
        int mix = state;
        int acc = Integer.bitCount(mix) ^ 0x245051e7;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String k = values[i];
            if (k != null) {
                k.hashCode();
            }

            int step = mix - (mix + acc - ((0x245051e7 | acc) ^ 0x21));
            int product = step ^ acc * step;
            mix = product ^ (product - product ^ (state + product) * 67);

            for (int round = 0; round < 4; round++) {
                acc ^= 0x4293fe71;
                mix += mix + 609243623 - Integer.rotateLeft(acc, mix & 0x1f);
            }
            acc = acc << (mix & 0x1f) ^ (acc ^ acc);

            // A null element becomes the empty string. The suffix is the low five bits in hex, "0"
            // to "1f", so "abc" with bits 26 yields "abc1a".
            String finalKey = (k == null ? "" : k.trim()) +
                    Integer.toHexString((Integer.rotateLeft(609243623, 4) ^ mix ^ acc) & 0x1f);

            // merge starts a new key at 1 and adds 1 for each repeat, so counts always sum to the
            // number of processed elements.
            counts.merge(finalKey, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Returns a new array of the same capped length. Each output depends on the element at that
     * position and on every earlier element, through total, scratch and current.
     */
    public int[] mixInts(int[] array) {
        int total = state;
        int reverse = Integer.reverse(total);
        int current = 609242945;
        int scratch = reverse ^ 0x24504f41;
        int len = array == null ? 0 : Math.min(array.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int val = array[i];
            // The terms array is rebuilt each step from the current scratch, so the two inner
            // rounds use values taken before either round changes scratch.
            int[] terms = {current ^ current, Integer.lowestOneBit(scratch) ^ scratch};
            for (int t = 0; t < 2; t++) {
                scratch += state ^ current ^ (terms[t] + scratch) * 615;
            }

            int step = current + ((Integer.bitCount(current) ^ total) + val * total);
            scratch ^= step ^ scratch;
            total += (total + scratch) * 813 ^ (scratch + scratch) * 533;
            current = step - (step + total) * 37;

            // Subtraction binds tighter than XOR, so this is (rotateLeft(current, 6) - scratch) ^
            // total.
            out[i] = Integer.rotateLeft(current, 6) - scratch ^ total;
        }
        return out;
    }

    /**
     * Sorts transformed copies of up to 32 ints into 15 buckets, reading the capped prefix from
     * its last element back to index 0. Each list holds values in the order they were processed.
     */
    public Map<Integer, List<Integer>> groupIntsMod15(int[] numbers) {
        int m = state;
        int bitCount = Integer.bitCount(m);
        int p = 609243236;
        int c = bitCount ^ 0x24505064;
        int length = numbers == null ? 0 : Math.min(numbers.length, 32);
        // A TreeMap returns buckets in ascending key order (0 to 14), and only buckets that
        // received a value appear.
        Map<Integer, List<Integer>> grouped = new TreeMap<>();

        for (int i = 0; i < length; i++) {
            int value = numbers[length - 1 - i];
            int mix = c - (Integer.reverse(c) ^ p);
            c = mix - (p - value ^ (m + mix) * 737);
            int selector = c ^ value;

            switch (selector & 3) {
                case 0: p -= Integer.rotateLeft(m, p & 0x1f); break;
                case 1: m -= p * c; break;
                case 2: c ^= (c >>> (m & 0x1f)) - ((p | c) ^ p & 0x2f0); break;
                case 3: p += selector - (m >>> (state & 0x1f)); break;
                default: c ^= p * p; break;
            }

            int zero = p ^ p;
            int next = m + (zero ^ c - state);
            m = next - Integer.rotateLeft(next, state & 0x1f);

            // Clearing the sign bit before % keeps the bucket in 0..14. For a mixed value of -1
            // the masked value is 2147483647, and 2147483647 % 15 = 7.
            int bucket = ((Integer.rotateLeft(p, 21) ^ m ^ c) & 0x7FFFFFFF) % 15;

            List<Integer> group = grouped.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                grouped.put(bucket, group);
            }
            // The list stores value ^ c, not the original element, so the input cannot be read
            // back from the map without c.
            group.add(value ^ c);
        }

        return grouped;
    }

    /**
     * Mixes a single int with state; input enters both through t and directly through shifted and
     * the final shift count.
     */
    public int mixInt(int input) {
        int[] pow = new int[4];

        int t = state ^ input;
        int mix = Integer.reverseBytes(t) ^ 0x245051a6;
        // Addition binds tighter than XOR, so val is mix ^ (609243558 + mix).
        int val = mix ^ 609243558 + mix;
        int shifted = 0x245051a6 ^ 609243558 - input;
        int sum = Integer.rotateLeft(shifted, val & 0x1f) + (shifted ^ state);

        pow[0] = sum * t;
        pow[1] = Integer.bitCount(val) ^ sum;
        pow[2] = (t + val) * 703;
        pow[3] = sum ^ t;

        for (int i = 0; i < 4; i++) {
            int term = pow[i];
        }

        // The shift count is the low five bits of input, e.g. input 37 shifts t left by 5.
        int shiftedT = t << (input & 0x1f);
        return Integer.rotateLeft(shiftedT - (shiftedT + shiftedT), 25) ^ t ^ val;
    }

    /**
     * Returns one long per processed element. Each entry is the XOR of that step's packed word
     * with all earlier ones, so result[i] covers the whole prefix 0..i.
     */
    public long[] prefixHashLongs(int[] data) {
        int m = state;
        int reverseBytes = Integer.reverseBytes(m);
        int v = 609243607;
        int c = reverseBytes ^ 0x245051d7;
        int length = data == null ? 0 : Math.min(data.length, 32);
        long[] result = new long[length];
        long h = 0L;

        for (int i = 0; i < length; i++) {
            int value = data[i];

            if ((Integer.lowestOneBit(v) ^ m) < v) {
                int adjusted = c + (v - state);
                c = adjusted - ((m >> (state & 0x1f)) + (adjusted << (m & 0x1f)));
            } else {
                m = m << (state & 0x1f) ^ (Integer.reverse(v) ^ c);
            }

            v ^= (value ^ c) - (Integer.highestOneBit(c) ^ c);
            int step = c ^ Integer.rotateLeft(v, v & 0x1f) - ((state | v) ^ v & 0x253);
            c = step - (Integer.rotateRight(step, step & 0x1f) - (m ^ step));

            // Packs (rotated v ^ m ^ c) into the high word and v masked to 32 bits into the low
            // word, then XORs it into the running h.
            h ^= (long) (Integer.rotateLeft(v, 10) ^ m ^ c) << 32 ^ v & 0xffffffffL;

            result[i] = h;
        }
        return result;
    }

    /**
     * Maps each of up to 32 ints to a derived value, then sorts those derived values in place. The
     * returned array therefore holds the mixed values in order, not the caller's numbers.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int value = 609243707;
        int c = reverseBytes ^ 0x2450523b;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] sorted = new int[len];

        for (int i = 0; i < len; i++) {
            int temp = arr[i];
            // Addition binds tighter than XOR, so k is c ^ (c + temp + (mix + temp)).
            int k = c ^ c + temp + (mix + temp);
            value -= value + mix + (Integer.highestOneBit(state) ^ value);
            mix += k - k;

            // The arithmetic shift by the element's low five bits is followed by & 3, so select is
            // always 0..3.
            int select = value >> (temp & 0x1f) & 3;

            switch (select) {
                case 0: value ^= k - temp ^ value + k; break;
                case 1: mix = mix * temp - (mix - temp); break;
                case 2: mix -= value * mix; break;
                case 3: value += Integer.rotateLeft(value, value & 0x1f); break;
                default: value -= (state + k) * 787 ^ (mix ^ mix); break;
            }

            int folded = k - (k >> (state & 0x1f));
            c = folded - (folded ^ mix);

            sorted[i] = Integer.rotateLeft(value, 4) ^ mix ^ c;
        }

        // selection sort: picks the largest first when descending, the smallest otherwise
        for (int i = 0; i < len; i++) {
            int swap = i;
            for (int j = i + 1; j < len; j++) {
                // The comparisons are strict, so on equal values the first one found stays chosen.
                // For [3, 1, 2] ascending, the passes give [1, 3, 2] and then [1, 2, 3].
                boolean better = descending ? sorted[j] > sorted[swap] : sorted[j] < sorted[swap];
                if (better) swap = j;
            }
            // When no better element was found, swap equals i and the exchange leaves the array
            // unchanged.
            int tmp = sorted[i];
            sorted[i] = sorted[swap];
            sorted[swap] = tmp;
        }

        return sorted;
    }

    /**
     * Produces a list of 64-bit values whose length is count clamped to 0..64; count also seeds w,
     * so different counts give different sequences, not longer or shorter copies of one sequence.
     */
    public List<Long> generateLongSeq(int count) {
        int w = state ^ count;
        int reverse = Integer.reverse(w);
        int lead = 609243365;
        int z = reverse ^ 0x245050e5;
        List<Long> out = new ArrayList<>();
        // A count of -5 gives an empty list and a count of 100 gives 64 entries.
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            // Counts down from limit - 1 to 0, so the last entry is built with remaining = 0.
            int remaining = limit - 1 - i;
            int b = lead - (lead + lead - (w + w));

            if (w << (z & 0x1f) >= z) {
                z -= state ^ w ^ z - b;
                b -= z + remaining + ((w | w) ^ w & 0x1f1);
            } else {
                w -= w >>> (state & 0x1f);
            }

            if (b * w != b) {
                b -= z - w;
            } else {
                z ^= Integer.rotateLeft(b, state & 0x1f) ^ w;
            }

            int next = w - b - ((b | b) ^ b & 0xf3) ^ z;
            w = b * b ^ (Integer.lowestOneBit(remaining) ^ b);
            z = next + (b + remaining + (Integer.reverse(remaining) ^ w));
            lead = b + (b - b);

            // The high word is (rotateLeft(lead, 16) - z) ^ w and the low word is lead masked to
            // 32 bits, so a negative lead does not spill into the high word.
            out.add((long) (Integer.rotateLeft(lead, 16) - z ^ w) << 32 ^ lead & 0xffffffffL);
        }

        return out;
    }

    /**
     * Derives two positive operands from x, y and the mixed key, and runs Euclid's algorithm on
     * them. It then XORs the greatest common divisor with a value mixed from the same key.
     */
    public long gcdMix(int x, int y) {
        int reverseBytes = Integer.reverseBytes(x ^ y ^ state);
        int hi = 609243475;
        int hash = reverseBytes ^ 0x24505153;
        int scaled = (state + hash) * 543;
        int shift = x & 0x1f;
        int mix = scaled + Integer.rotateLeft(609243475, shift);
        int key = mix + (Integer.bitCount(609243475) ^ mix) - 1218486950;

        for (int i = 0; i < 3; i++) {
            key ^= state ^ key ^ hash - state;
        }

        int offset;
        if (hash - key == 609243475) {
            hi = 609243475 - (key >> (state & 0x1f));
            offset = (hi + x) * 345;
        } else {
            offset = (key ^ 0x24505153) + (Integer.lowestOneBit(609243475) ^ key);
        }

        int folded = hash ^ offset;
        int high = hi + (Integer.rotateRight(hi, shift) - (folded << (hi & 0x1f)));
        int low = key - ((high ^ high) - (folded ^ x));

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
        // byte from the mix plus 1 makes both operands at least 1, so the loop starts with b
        // nonzero. For example, x = 12 with low byte 3 gives a = 16, and y = 18 with high byte 5
        // gives b = 24.
        long a = Math.abs((long) x) + (low & 0xff) + 1L;
        long b = Math.abs((long) y) + (high & 0xff) + 1L;

        // Euclid's algorithm on the two derived operands
        while (b != 0) {
            // Each pass replaces (a, b) with (b, a % b) until b is 0. With a = 16 and b = 24 this
            // runs (24, 16), (16, 8), (8, 0), leaving a = 8.
            long tmp = b;
            b = a % b;
            a = tmp;
        }

        // The int expression is sign-extended to long before the XOR, so a negative mix sets all
        // of the high 32 bits of the result.
        return a ^ (low ^ Integer.rotateLeft(high, 21) - folded);
    }

    /**
     * Returns a new array of the capped length. Each output comes from that element and from hash,
     * acc and mix as left by all earlier elements.
     */
    public int[] transformInts(int[] values) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int hash = 609243566;
        int acc = reverseBytes ^ 0x245051ae;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];

        for (int i = 0; i < size; i++) {
            int value = values[i];

            int step = acc - ((acc ^ value) + hash * acc);
            int blended = step + ((mix + mix) * 621 ^ (step ^ value));
            // The rotation amount comes from state, so it stays the same for every element, while
            // hash itself changes.
            hash = Integer.rotateRight(blended, state & 0x1f) - (state + mix);
            acc = blended + (value + mix + (blended >> (hash & 0x1f))) ^ hash - hash;

            out[i] = Integer.rotateLeft(hash, 24) ^ mix ^ acc;
        }

        return out;
    }

    /**
     * Builds a list of count values, clamped to 0..64. count is also XORed into the starting
     * input, so the sequence depends on the requested length.
     */
    public List<Long> expandLongs(int count) {
        int input = state ^ count;
        int reverse = Integer.reverse(input);
        int accum = 609243172;
        int function = reverse ^ 0x24505024;
        List<Long> stream = new ArrayList<>();

        // Negative counts give an empty list and counts above 64 are capped at 64 entries.
        int len = Math.min(64, Math.max(0, count));

        for (int i = 0; i < len; i++) {
            // j is 0..3; values 2 and 3 both take the default branch.
            int j = function >>> (accum & 0x1f) & 3;

            switch (j) {
                case 0: function += (state + function) * 647; break;
                case 1: accum ^= Integer.rotateLeft(input, state & 0x1f); break;
                default: function ^= Integer.reverse(function) ^ function; break;
            }

            Integer.highestOneBit(accum);

            for (int k = 0; k < 2; k++) {
                input ^= Integer.rotateLeft(function, input & 0x1f);
            }

            int shifted = input - (accum - accum);
            accum -= shifted;
            int sum = shifted + (shifted + accum);
            int mixed = sum + (state * function - (accum << (sum & 0x1f)));
            input = mixed - (mixed + accum);

            // Packs the mixed accum into the high word and accum masked to 32 bits into the low
            // word.
            long result = (long) (Integer.rotateLeft(accum, 5) + function ^ input) << 32 ^ accum & 0xffffffffL;
            stream.add(result);
        }

        return stream;
    }

    /**
     * Mixes a single int with state through one of three branches chosen by the low two bits of
     * the shifted key.
     */
    public int mixValue(int val) {
        int input = val ^ state;
        int reverse = Integer.reverse(input);
        int base = 609242923;
        int key = reverse ^ 0x24504f2b;

        // The shift happens before & 3, so with a state whose low five bits are 2 or more, the
        // shifted key's low two bits are always 0 and only case 0 runs.
        switch (key << (state & 0x1f) & 3) {
            case 0: input += input * input; break;
            case 1: base = 609242923 + (input + state); break;
            case 2: input -= input + state; break;
            default: key += ((key | key) ^ key & 0x35a) + (input + input) * 87; break;
        }

        int mixed = key ^ (state + input) * 861;
        int folded = base - (Integer.bitCount(mixed) ^ mixed);

        // Addition binds tighter than XOR, so the result is (input + (state ^ folded ^ (folded +
        // input))) ^ rotateLeft(folded, 13) ^ mixed.
        return input + (state ^ folded ^ folded + input) ^ Integer.rotateLeft(folded, 13) ^ mixed;
    }

    /**
     * Returns a new array in which each capped element is multiplied by a factor from 1 to 128 and
     * divided by a derived divisor of at least 1. The factor and divisor come from the element's
     * low 32 bits and from all earlier elements.
     */
    public double[] scaleDoubles(double[] array) {
        int x = state;
        int bitCount = Integer.bitCount(x);
        int q = 609242892;
        int y = bitCount ^ 0x24504f0c;
        int max = (array == null) ? 0 : Math.min(array.length, 32);
        double[] out = new double[max];

        for (int i = 0; i < max; i++) {
            long bits = Double.doubleToLongBits(array[i]);
            // Only the low 32 bits of the IEEE 754 bit pattern enter the mix, so doubles that
            // differ only in their upper bits steer it the same way.
            int value = (int)(bits & 0xFFFFFFFFL);
            int mix = y + (x >>> (x & 0x1f));

            if (q - value >= mix) {
                x -= q + x + ((q | mix) ^ mix & 0x1b7);
                q = Integer.bitCount(mix) ^ mix;
            } else {
                mix -= (x | x) ^ x & 0x1e9;
            }

            q ^= q - state + (state + mix) * 61;

            for (int b = 0; b < 2; b++) {
                if ((q + q) * 951 >= mix) {
                    x ^= q + mix;
                } else {
                    q ^= Integer.rotateRight(x, mix & 0x1f) + Integer.rotateLeft(mix, q & 0x1f);
                }
            }

            y = mix + (((mix | state) ^ mix & 0x280) + (mix >>> (state & 0x1f)));

            // The masked term gives a multiplier of 1..128, and taking abs after widening to
            // double keeps the divisor at least 1 even for Integer.MIN_VALUE. Since both are
            // positive, 0.0 stays 0.0, -0.0 stays -0.0, NaN stays NaN and infinities keep their
            // sign.
            out[i] = array[i] * (((Integer.rotateLeft(q, 28) - y ^ x) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }

        return out;
    }

    /**
     * Hashes the first 64 characters of the string, front to back, with seed XORed into state as
     * the starting key. Characters past 64 do not change the result.
     */
    public int hashStringSeeded(String k, int seed) {
        int w = seed ^ state;
        int reverse = Integer.reverse(w);
        int z = 609243417;
        int v = reverse ^ 0x24505119;
        // Null and the empty string hash identically, since both run no loop steps.
        String data = k == null ? "" : k;
        int bytes = Math.min(data.length(), 64);

        for (int i = 0; i < bytes; i++) {
            char ch = data.charAt(i);

            if ((w + z) * 793 == 5) {
                int step = v ^ w + v - (z - w);
                v = step + step * step;
            } else {
                z -= Integer.rotateRight(v, w & 0x1f) ^ (Integer.bitCount(v) ^ w);
            }

            // Each character is added as its UTF-16 code unit, so a surrogate pair contributes as
            // two separate steps.
            z -= ch + v + (w + w) * 671;
            int step = w ^ ((z | w) ^ z & 0x1c8 ^ ((v | w) ^ v & 0x1ae));
            w = step ^ (state ^ step) - (z + step);
        }

        // Combines the three running words; rotating z before the XOR keeps equal z and w from
        // cancelling out.
        return Integer.rotateLeft(z, 23) ^ w ^ v;
    }

    /**
     * Sorts transformed copies of up to 32 ints into 7 buckets, reading the capped prefix from its
     * last element back to index 0.
     */
    public Map<Integer, List<Integer>> groupIntsMod7(int[] input) {
        int b = state;
        int reverseBytes = Integer.reverseBytes(b);
        int a = 609242838;
        int x = reverseBytes ^ 0x24504ed6;
        int length = input == null ? 0 : Math.min(input.length, 32);
        // The LinkedHashMap keeps buckets in the order each was first filled, not in numeric
        // order.
        Map<Integer, List<Integer>> grouped = new LinkedHashMap<>();

        for (int i = 0; i < length; i++) {
            int v = input[length - 1 - i];
            a += a + b;
            x += (x | b) ^ x & 0x32b ^ b - state;
            b -= v;

            for (int j = 0; j < 4; j++) {
                if ((b ^ x) < b) {
                    a ^= b * b ^ (Integer.lowestOneBit(b) ^ b);
                } else {
                    x ^= b - x;
                }
            }

            // Masking the sign bit keeps the bucket in 0..6. A mixed value of -1 gives 2147483647
            // % 7 = 1.
            int bucket = ((Integer.rotateLeft(a, 9) + x ^ b) & 0x7FFFFFFF) % 7;
            List<Integer> list = grouped.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                grouped.put(bucket, list);
            }
            // Stores v ^ x, so each stored value depends on x as it stood after this element's
            // mixing.
            list.add(v ^ x);
        }

        return grouped;
    }

    /**
     * Folds up to 32 longs, from last to first, into one long. Only the low five bits of each
     * folded element enter the mix.
     */
    public long foldLongs(long[] array) {
        int mix = state;
        int memory = Integer.bitCount(mix) ^ 0x24504f8d;
        int size = (array == null) ? 0 : Math.min(array.length, 32);

        for (int i = 0; i < size; i++) {
            long l = array[size - 1 - i];
            // The element's two halves are XORed, and only bits 0..4 are kept, so val is a
            // rotation and shift amount from 0 to 31.
            int val = (int) (l ^ l >>> 32) & 0x1f;

            int rot = memory - Integer.rotateLeft(609243021, val);
            int diff = rot ^ rot - rot;

            if ((Integer.bitCount(1) ^ mix) != 1) {
                memory = diff + ((609243021 << val) - (mix + diff) * 537);
            } else {
                memory = mix + 1;
            }

            mix = 609243021 - memory ^ memory - state;

            for (int j = 2; j >= 0; j--) {
                if (((0x24504f8d | state) ^ 0x201) == j) {
                    memory = Integer.lowestOneBit(state) ^ mix ^ (mix ^ 0x24504f8d);
                } else {
                    mix = state + memory - mix * 609243021;
                }
            }
        }

        // The low word is the fixed constant masked to 32 bits, so only the high word varies with
        // the input and state.
        return (long) (Integer.rotateLeft(609243021, 3) + memory ^ mix) << 32 ^ 609243021 & 0xffffffffL;
    }

    /**
     * Scales each of up to 32 doubles by a derived factor of 1..128, divided by at least 1. The
     * factor comes from the low 32 bits of each element's bit pattern and from the running mix.
     */
    public double[] normalizeDoubles(double[] arr) {
        int a = state;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 609243690;
        int b = reverseBytes ^ 0x2450522a;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            long raw = Double.doubleToLongBits(arr[i]);
            // Only the low 32 bits of the double's bit pattern feed the mix.
            int el = (int)(raw & 0xFFFFFFFFL);

            int mix = a - ((a + state) * 445 ^ b << (a & 0x1f));

            if ((Integer.reverseBytes(state) ^ b) == mix) {
                c = mix ^ mix;
            } else {
                mix -= ((state | c) ^ c & 0x3d1) - (b & 0x2f9 ^ b);
            }

            b += (Integer.reverse(el) ^ mix) + (state + mix);

            for (int j = 2; j > 0; j--) {
                if ((b + mix) * 987 < b) {
                    mix -= (c >>> (mix & 0x1f)) - (b - c);
                } else {
                    mix ^= Integer.rotateLeft(c, b & 0x1f) - ((mix | j) ^ mix & 0x370);
                }
            }

            a = mix ^ (Integer.reverse(el) ^ mix ^ ((b | mix) ^ b & 0x1e3));

            // The divisor is abs of b widened to double, plus 1, so it is never below 1. The
            // value's sign and its NaN or infinite status carry through unchanged.
            out[i] = arr[i] * (((Integer.rotateLeft(c, 8) - b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /**
     * Produces one long per processed element, up to 32, by subtracting a packed value from a
     * running total.
     */
    public long[] cumulativeLongs(int[] input) {
        int a = state;
        Integer.reverseBytes(a);
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int el = input[i];
            int mix = a * 609243452 + Integer.rotateRight(a, state & 0x1f) ^ 1629414232 + (609243452 + a) * 439;
            // Neither a nor mix changes between iterations, so each step subtracts the same packed
            // value d. This gives out[0] = -d, out[1] = -2d and so on, wrapping on long overflow.
            total -= (long) (a ^ Integer.rotateLeft(609243452, 2) + mix) << 32 ^ 609243452 & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Counts strings by their trimmed text plus a hex suffix. Each element's String.hashCode also
     * steers the running words, so suffixes depend on the contents of earlier elements.
     */
    public Map<String, Integer> countSuffixedKeys(String[] values) {
        int a = state;
        int reverseBytes = Integer.reverseBytes(a);
        int d = 609243301;
        int b = reverseBytes ^ 0x245050a5;
        int length = (values == null) ? 0 : Math.min(values.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < length; i++) {
            String k = values[i];
            // A null element contributes hash 0 and an empty trimmed text.
            int hash = k == null ? 0 : k.hashCode();

            if ((state ^ b) <= 27) {
                a ^= a + b - (Integer.reverse(d) ^ b);
                d = d + b ^ b - d;
            } else {
                b += (Integer.reverse(hash) ^ b) - Integer.rotateRight(a, d & 0x1f);
            }

            b = b + (a - b) - (Integer.highestOneBit(hash) ^ d);
            a = (a & 0x2b8 ^ (a | hash)) + (hash + d);
            d ^= ((b | d) ^ b & 0x1ff) - Integer.rotateRight(b, a & 0x1f);

            // The suffix is the low five bits in hex, "0" to "1f", e.g. 17 gives "11".
            String suffix = Integer.toHexString((Integer.rotateLeft(d, 23) - b ^ a) & 0x1f);
            String key = (k == null ? "" : k.trim()) + suffix;

            counts.merge(key, 1, Integer::sum);
        }

        return counts;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces wherever the running mix says to end
     * one. Joined in order, the pieces give back exactly that prefix, and no piece is empty.
     */
    public String[] splitTokens(String raw) {
        int m = state;
        int bitCount = Integer.bitCount(m);
        int flag = 609243445;
        int shift = bitCount ^ 0x24505135;

        String safe = (raw == null ? "" : raw);
        int len = Math.min(safe.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(i);

            for (int k = 0; k < 4; k++) {
                flag = flag + (flag + shift) ^ (Integer.highestOneBit(state) ^ shift);
            }

            int masked = m ^ (m ^ flag);
            int step = masked - (flag - state ^ ((masked | ch) ^ masked & 0x224));
            int store = step ^ step + step + (step - ch);
            m = store ^ ((store | flag) ^ store & 0x399);

            sb = sb.append(ch);

            // A piece ends after this character when bits 1 and 2 of the mixed value are both
            // zero.
            if (((Integer.rotateLeft(flag, 17) ^ m ^ shift) & 6) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Any characters left after the last cut form a final piece; an empty or null input yields
        // an empty array.
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Splits the first 64 characters into consecutive, non-empty pieces at points chosen by the
     * running mix. Joining the pieces in order gives back that prefix.
     */
    public String[] splitWords(String k) {
        String s = (k == null ? "" : k);
        int reverse = Integer.reverse(state);
        int a = 609243433;
        int c = reverse ^ 0x24505129;

        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);

            int d = (a ^ c) + (a << (state & 0x1f));
            int n = a - (d + state);
            a = n ^ (d - n ^ (c + ch) * 211);
            c -= Integer.lowestOneBit(state) ^ c;

            for (int j = 0; j < 3; j++) {
                a += c - a + (d + ch);
                d ^= (Integer.reverse(c) ^ d) + (Integer.reverseBytes(a) ^ d);
            }

            for (int j = 0; j < 2; j++) {
                if ((d + a) * 399 > a) {
                    d = Integer.rotateLeft(d, ch & 0x1f);
                } else {
                    c ^= state * c + (a ^ a);
                }
            }

            sb = sb.append(ch);

            // A cut follows this character whenever the low bit of the mixed value is 0.
            if (((Integer.rotateLeft(a, 9) - c ^ d) & 1) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Maps each of up to 32 ints to a derived value, then insertion-sorts those derived values.
     * The caller's numbers are not part of the returned array.
     */
    public int[] insertionSortInts(int[] array, boolean descending) {
        int a = state;
        int bitCount = Integer.bitCount(a);
        int val = 609243405;
        int store = bitCount ^ 0x2450510d;
        int n = array == null ? 0 : Math.min(array.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int key = array[i];
            int keyShift = key & 0x1f;
            int t = a + ((a >>> (store & 0x1f)) - (val << keyShift));
            int tShift = t & 0x1f;
            int c;

            switch (Integer.rotateRight(store, tShift) & 3) {
                case 0: c = store + (val + store - (store >> (state & 0x1f))); break;
                case 1: c = (t + t) * 419; break;
                case 2: c = store ^ val; break;
                case 3: c = store - (store - state + (t & 0x34d ^ (key | t))); break;
                default: c = store + Integer.rotateLeft(store, tShift); break;
            }

            // a is reset every iteration from state and the current val, so the earlier a only
            // affects this step through t.
            a = (state | val) ^ val & 0x24e;

            for (int m = 0; m < 2; m++) {
                val = (val ^ Integer.reverseBytes(state)) - (Integer.bitCount(a) ^ a);
                a += (val | state) ^ val & 0x35c;
            }

            store = c + (Integer.reverseBytes(state) ^ a) + (Integer.rotateLeft(val, keyShift) + (state + a) * 405);

            out[i] = Integer.rotateLeft(val, 12) ^ a ^ store;
        }

        // Strict comparisons keep equal values in place. For [5, 2, 9] ascending, 2 shifts 5 right
        // to give [2, 5, 9], and 9 stays where it is.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Mixes x first through a new HashMixer8's finalizeInt, then through this instance's state, so
     * the result depends on both.
     */
    public int mixViaHelper(int x) {
        // A new helper is built on every call, so nothing is carried between calls through it.
        HashMixer8 mixer = new HashMixer8();
        int m = mixer.finalizeInt(x);
        int z = state ^ m;
        int reverse = Integer.reverse(z);
        int a = 609243512;
        int b = (reverse ^ 0x24505178) - (z * m ^ (0x24505178 ^ z));
        int c = z ^ z + m - (b + 609243512) ^ Integer.rotateLeft(b, m & 0x1f);

        for (int i = 0; i < 4; i++) {
            int step = a - (c + state) * 109;
            a = step - step * step;
        }

        int d = c - ((m ^ a) - (b << (state & 0x1f)));
        int e = b - (Integer.reverse(state) ^ a) + (((d | d) ^ d & 0x2c4) + (a - d))
                - (d - state + Integer.rotateRight(d, d & 0x1f));

        return Integer.rotateLeft(a, 23) - e ^ d;
    }

    /**
     * Folds up to 32 longs into one long, reading from the last element of the capped prefix back
     * to the first.
     */
    public long foldLongsB(long[] array) {
        int a = state;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 609243669;
        int b = reverseBytes ^ 0x24505215;
        int n = array == null ? 0 : Math.min(array.length, 32);

        for (int idx = 0; idx < n; idx++) {
            // Each long's two halves are XORed into one int before entering f.
            long lo = array[n - 1 - idx];
            int f = b + ((int) (lo ^ lo >>> 32) + a) * 745;

            for (int i = 0; i < 4; i++) {
                c += Integer.rotateLeft(f, a & 0x1f);
                f -= Integer.rotateRight(f, f & 0x1f);
            }

            for (int j = 1; j >= 0; j--) {
                a = (a ^ Integer.rotateLeft(a, f & 0x1f))
                        - (Integer.rotateLeft(f, j & 0x1f) ^ ((c | j) ^ c & 0x36b));
            }

            b = f - (a - a);
            c += a >>> (b & 0x1f);
        }

        // The high word is (rotated c + b) ^ a and the low word is c masked to 32 bits.
        return (long) (Integer.rotateLeft(c, 27) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters with seed mixed into state, but reads them from the last of
     * those characters back to the first. Its results differ from hashStringSeeded for the same
     * arguments.
     */
    public int hashStringAlt(String value, int seed) {
        int x = seed ^ state;
        int bitCount = Integer.bitCount(x);
        int k = 609243114;
        int m = bitCount ^ 0x24504fea;
        String s = value == null ? "" : value;
        int len = Math.min(s.length(), 64);

        for (int j = 0; j < len; j++) {
            // For a 70-character string, len is 64 and characters 63 down to 0 are read.
            char ch = s.charAt(len - 1 - j);

            x ^= state * x;

            // The low two bits of m ^ ch pick the branch, so the character steers which word
            // changes.
            switch ((m ^ ch) & 3) {
                case 0: x ^= m << (ch & 0x1f); break;
                case 1: m += m >> (m & 0x1f); break;
                case 2: x -= m >>> (ch & 0x1f); break;
                case 3: m -= (m ^ k) - (m + x) * 59; break;
                default: x ^= Integer.rotateRight(k, m & 0x1f); break;
            }

            int[] terms = new int[4];
            k = m - (k - (state + k));
            terms[0] = Integer.reverse(m) ^ k;
            terms[1] = (m | state) ^ m & 0x227;
            terms[2] = x - x;
            terms[3] = Integer.highestOneBit(state) ^ x;

            for (int d = 0; d < 4; d++) {
                k ^= (terms[d] | k) ^ k & 0x3b1;
            }
        }

        // Subtraction binds tighter than XOR, so this is (rotateLeft(k, 21) - m) ^ x.
        return Integer.rotateLeft(k, 21) - m ^ x;
    }

    /**
     * Mixes one int with state in a fixed number of steps with no input-dependent loop.
     */
    public int mixIntB(int a) {
        int[] arr = new int[2];
        int b = a ^ state;
        int t2 = Integer.reverseBytes(b) ^ 0x2450501d;
        int shift = Integer.rotateLeft(609243165, 29);
        int m = b - b * state;

        arr[0] = t2 << (state & 0x1f);
        arr[1] = Integer.bitCount(m) ^ t2;
        for (int i = 0; i < arr.length; i++) {
            m ^= arr[i] + shift;
        }

        int k = shift & 0x67 ^ (shift | m);
        // Additive operators bind tighter than XOR, so the last term is rotateLeft(k, 1) + t2,
        // XORed in as one value.
        return m ^ ((state | t2) ^ t2 & 0x2ce ^ (k + t2) * 137) ^ Integer.rotateLeft(k, 1) + t2;
    }

    /**
     * Maps each of up to 32 ints to a mixed value, then insertion-sorts the mixed values ascending
     * or descending. The returned values are not the caller's numbers.
     */
    public int[] mixAndSortInts(int[] input, boolean descending) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int hash = 609242941;
        int bit = bitCount ^ 0x24504f3d;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int val = input[i];

            for (int j = 0; j < 2; j++) {
                if (Integer.rotateRight(hash, j & 0x1f) != mix) {
                    hash = hash + bit ^ (Integer.highestOneBit(mix) ^ mix);
                } else {
                    bit -= Integer.reverse(j) ^ mix;
                }
            }

            int mixShift = mix & 0x1f;
            int xmask = bit ^ Integer.rotateLeft(bit, mixShift) ^ state;

            // The product is taken before & 3, giving 0..3; values 2 and 3 both use the default
            // branch.
            switch ((hash + mix) * 99 & 3) {
                case 0: hash = (mix << mixShift) - Integer.rotateLeft(hash, xmask & 0x1f); break;
                case 1: hash ^= mix - val; break;
                default: xmask ^= hash << (val & 0x1f); break;
            }

            bit = (xmask ^ mix) + (hash << mixShift) + (mix ^ hash);
            hash ^= (hash ^ state) - (hash - state);

            out[i] = Integer.rotateLeft(hash, 6) - bit ^ mix;
        }

        // The loop shifts larger (or, when descending, smaller) values right until key fits, e.g.
        // ascending [4, 1] becomes [1, 4].
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            for (; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Mixes one int with state through two conditional rounds and a final rotation.
     */
    public int mixIntC(int a) {
        int aShift = state ^ a;
        int bAdd = Integer.reverse(aShift) ^ 0x2450504f;
        int m = bAdd + (((aShift | state) ^ aShift & 0x3c3) + (state ^ bAdd));
        int dAdd = 609243215 + ((Integer.reverseBytes(609243215) ^ 0x2450504f) - (609243215 + a));

        // Runs twice, with i = 1 and then i = 0, and i only affects the else branch through dAdd |
        // i.
        for (int i = 1; i >= 0; i--) {
            if (m - aShift > dAdd) {
                dAdd = state + m;
            } else {
                dAdd = dAdd & 0x26 ^ (dAdd | i) ^ Integer.rotateLeft(m, dAdd & 0x1f);
            }
        }
        return Integer.rotateLeft(dAdd + ((m >>> (a & 0x1f)) - aShift * dAdd), 5) + m ^ aShift;
    }

    /**
     * Cuts the first 64 characters into pieces while reading them backwards. The pieces joined in
     * order spell that prefix reversed, e.g. "abc" could give ["cb", "a"].
     */
    public List<String> splitByMask(String value) {
        int m = state;
        int bitCount = Integer.bitCount(m);
        int kind = 609243588;
        int j = bitCount ^ 0x245051c4;

        String s = (value == null ? "" : value);
        int size = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder part = new StringBuilder();

        for (int idx = 0; idx < size; idx++) {
            // Reads from index size - 1 down to 0, so each piece holds its characters in reverse
            // order.
            char c = s.charAt(size - 1 - idx);

            int step = m - ((m ^ c) + ((j | c) ^ j & 0x2c4));
            m = step ^ (Integer.highestOneBit(j) ^ step) - (kind - step);
            kind = Integer.bitCount(state) ^ j;

            if (((m | m) ^ m & 0x2a4) <= c) {
                kind -= kind * m;
                m ^= (state ^ j) + (m + kind) * 899;
            } else {
                j += kind ^ kind;
            }

            j ^= kind * m - (state ^ kind);

            for (int k = 0; k < 4; k++) {
                if (kind - state < j) {
                    j ^= Integer.lowestOneBit(kind) ^ j;
                } else {
                    m += (m | j) ^ m & 0x10d;
                }
            }

            part = part.append(c);

            // A piece ends when the low three bits of the mixed value are all zero.
            if (((Integer.rotateLeft(kind, 25) + j ^ m) & 7) == 0) {
                out.add(part.toString());
                part = new StringBuilder();
            }
        }

        // Remaining characters form the last piece; empty or null input returns an empty list.
        if (part.length() > 0) out.add(part.toString());
        return out;
    }

    /**
     * Counts strings by their trimmed text plus a hex suffix. The suffix comes from words that
     * each element's hashCode steers, so repeated texts can be counted under different keys.
     */
    public Map<String, Integer> countHashedKeys(String[] values) {
        int a = state;
        int reverseBytes = Integer.reverseBytes(a);
        int scale = 609243692;
        int target = reverseBytes ^ 0x2450522c;
        int total = values == null ? 0 : Math.min(values.length, 32);

        Map<String, Integer> hashCounts = new LinkedHashMap<>();

        for (int i = 0; i < total; i++) {
            String entry = values[i];
            int hash = entry == null ? 0 : entry.hashCode();

            // The shift happens before & 3, so the branch depends on both target's low bits and
            // the shift amount taken from target.
            switch (target << (target & 0x1f) & 3) {
                case 0: target += (target | a) ^ target & 0x34d; break;
                case 1: target ^= target - scale; break;
                case 2: scale ^= hash * scale ^ (state ^ scale); break;
                default: target -= target >> (hash & 0x1f); break;
            }

            a -= (Integer.bitCount(target) ^ target) + (scale ^ target);
            scale = Integer.rotateLeft(target, target & 0x1f) + Integer.rotateRight(a, a & 0x1f);
            target += state + scale;

            // The suffix is the low five bits in hex, so it is one or two characters, "0" to "1f".
            String key = (entry == null ? "" : entry.trim()) + Integer.toHexString((Integer.rotateLeft(scale, 15) ^ a ^ target) & 0x1f);
            hashCounts.merge(key, 1, Integer::sum);
        }

        return hashCounts;
    }

    /**
     * Scans up to 32 elements and overwrites result whenever the derived word equals key. It
     * returns the last matching index, or -1 when nothing matches or the array is null or empty.
     */
    public int indexOfMatch(int[] array, int key) {
        int h = this.state ^ key;
        int reverseBytes = Integer.reverseBytes(h);
        int k = 609243316;
        int mix = reverseBytes ^ 0x245050b4;
        int len = array == null ? 0 : Math.min(array.length, 32);
        int result = -1;

        for (int i = 0; i < len; i++) {
            int val = array[i];
            int seed;

            switch (Integer.rotateRight(h, this.state & 0x1f) & 3) {
                case 0: seed = ((h | mix) ^ mix & 0x2b7) - Integer.rotateRight(k, val & 0x1f); break;
                case 1: seed = h + (h << (mix & 0x1f)); break;
                default: seed = (k + val) * 415 - (h + val) * 609; break;
            }

            Integer.rotateRight(seed, seed & 0x1f);
            Integer.reverse(mix);

            for (int j = 0; j < 3; j++) {
                mix += k + k - (mix ^ k);
            }

            int blended = mix + ((seed | seed) ^ seed & 0x3af ^ mix - this.state);
            k += Integer.highestOneBit(blended) ^ blended;
            mix = blended + Integer.rotateLeft(blended, blended & 0x1f);
            h = Integer.rotateLeft(k, mix & 0x1f);

            // Matching compares a value derived from the running words against key, not the
            // element itself. The element affects the match only through seed.
            if ((Integer.rotateLeft(k, 24) ^ h ^ mix) == key) result = i;
        }

        return result;
    }

    /**
     * Sorts transformed copies of up to 32 ints into 12 buckets, reading the capped prefix front
     * to back, with buckets in first-filled order.
     */
    public Map<Integer, List<Integer>> groupIntsMod12(int[] input) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int tick = 609243565;
        int key = bitCount ^ 0x245051ad;
        int length = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> grouped = new LinkedHashMap<>();

        for (int i = 0; i < length; i++) {
            int v = input[i];

            for (int round = 0; round < 2; round++) {
                int step = mix ^ (key >> (mix & 0x1f)) + (Integer.bitCount(key) ^ tick);
                mix = step - Integer.rotateLeft(tick, step & 0x1f);
            }

            for (int x = 0; x < 2; x++) {
                mix = Integer.rotateLeft(key, mix & 0x1f);
            }

            int square = tick + tick * tick;
            int l = square + ((key | mix) ^ key & 0x176 ^ (Integer.lowestOneBit(state) ^ square));
            tick = l + (l >>> (l & 0x1f) ^ key + key);
            key += key ^ tick;

            // Masking the sign bit keeps the bucket in 0..11. A mixed value of -1 gives 2147483647
            // % 12 = 7.
            int bucket = ((Integer.rotateLeft(tick, 21) + key ^ mix) & 0x7FFFFFFF) % 12;
            List<Integer> list = grouped.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                grouped.put(bucket, list);
            }
            list.add(v ^ key);
        }

        return grouped;
    }

    /**
     * Returns the index of the last element whose derived word equals k, or -1 when none does or
     * the array is null or empty.
     */
    public int lastIndexOfMatch(int[] arr, int k) {
        int tc = state ^ k;
        int th = 0x2450507b ^ Integer.reverseBytes(tc);
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        int fn = -1;

        for (int i = 0; i < lim; i++) {
            int val = arr[i];

            for (int ll = 0; ll < 4; ll++) {
                th += Integer.rotateLeft(th, tc & 0x1f) + (tc + th);
            }

            int sum = th + tc;
            int ah = sum * 727 - th * th;
            int ph = ah + tc;

            switch (ph * 431 & 3) {
                case 0: ah += sum * 385 - (tc ^ Integer.reverse(val)); break;
                case 1: ah = ph; break;
                default: Integer.rotateRight(ah, val & 0x1f); break;
            }

            int product = ah * th + state * th;
            tc = product ^ ((th | ah) ^ th & 0x357 ^ (Integer.reverse(product) ^ ah));

            // fn is overwritten on every match, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(ah - ((th >> (tc & 0x1f)) - (th ^ tc)), 7) + th ^ tc) == k) fn = i;
        }
        return fn;
    }

    /**
     * Folds up to 32 longs front to back into one long, choosing one of two update paths per
     * element.
     */
    public long foldLongsC(long[] input) {
        int a = state;
        int bitCount = Integer.bitCount(a);
        int h = 609243465;
        int g = bitCount ^ 0x24505149;
        int len = input == null ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < len; i++) {
            long l = input[i];
            // XORs the long's high half into its low half so both reach the mix; only the else
            // branch uses it.
            int folded = (int) (l ^ l >>> 32);
            int rotated = Integer.rotateLeft(h, state & 0x1f);
            a += rotated + ((a | state) ^ a & 0x3f);

            int t;
            if (((h | g) ^ h & 0x223) > a) {
                int sum = a + h;
                a = sum + sum;
                t = g ^ Integer.rotateLeft(h, a & 0x1f);
            } else {
                t = g - (Integer.rotateLeft(g, state & 0x1f) + (g - folded));
            }

            h -= (t + h) * 397 + (state + h);
            g = (t + a) * 251;
        }

        // The high word is (rotateLeft(h, 30) - g) ^ a and the low word is h masked to 32 bits.
        return (long) (Integer.rotateLeft(h, 30) - g ^ a) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes over a capped 16 by 16 window of a possibly jagged matrix, reading each row right to
     * left. It returns one packed long, and a null matrix gives the value built from the initial
     * words.
     */
    public long hashMatrix(int[][] matrix) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int seed = 609243578;
        int k = bitCount ^ 0x245051ba;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int y = 0; y < rows; y++) {
            int[] row = matrix[y];
            // Null rows are skipped without changing any running word, so they count the same as
            // empty rows.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int x = 0; x < cols; x++) {
                // cols comes from this row's own length, so rows of different lengths each use
                // their own bound. A 20-wide row reads columns 15 down to 0.
                int v = matrix[y][cols - x - 1];
                int u = seed ^ k * mix;
                int w = mix * u + k * state;
                seed = u + (Integer.rotateLeft(u, mix & 0x1f) + state * mix);

                for (int r = 0; r < 3; r++) {
                    mix ^= w + seed - (seed + mix);
                    w += seed - seed;
                }

                mix = mix ^ w ^ w << (w & 0x1f);
                k = mix + w ^ w;
            }
        }
        // The high word is rotateLeft(seed, 5) ^ mix ^ k and the low word is seed masked to 32
        // bits.
        return (long) (Integer.rotateLeft(seed, 5) ^ mix ^ k) << 32 ^ seed & 0xffffffffL;
    }

    /**
     * Returns a string with one output character for each of the first 64 input characters. Each
     * output character is derived from the running words at that position.
     */
    public String scrambleText(String raw) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 609243050;
        int limit = reverseBytes ^ 0x24504faa;
        String s = (raw == null ? "" : raw);
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int shift = limit & 0x1f;
            int rotated = Integer.rotateLeft(limit, shift);
            x += rotated ^ x + state;
            int d = limit ^ mix << shift;

            switch ((x + x) * 629 & 3) {
                case 0: mix ^= Integer.rotateRight(x, state & 0x1f); break;
                case 1: x += (d + d) * 745 + (c ^ x); break;
                case 2: break;
                case 3: mix -= mix + mix; break;
                default: mix = d << (c & 0x1f); break;
            }

            limit = state * mix ^ x * state;

            for (int j = 0; j < 2; j++) {
                if ((Integer.reverse(mix) ^ mix) >= limit) {
                    x -= mix >> (state & 0x1f);
                } else {
                    limit += Integer.bitCount(state) ^ limit ^ ((x | x) ^ x & 0xde);
                }
            }
            // Masking to six bits and adding 32 keeps every output character between ' ' (32) and
            // '_' (95). A masked value of 33 becomes 'A'.
            sb.append((char) (((Integer.rotateLeft(x, 8) - limit ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one character in ' '..'_' for each of the first 64 characters, read from the last
     * of those back to the first.
     */
    public String scrambleTextReverse(String s) {
        int b = this.state;
        int reverse = Integer.reverse(b);
        int h = 609243268;
        int e = reverse ^ 0x24505084;
        s = s == null ? "" : s;

        int lim = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int y = 0; y < lim; y++) {
            // For a 70-character string, lim is 64 and characters 63 down to 0 are read.
            char t = s.charAt(lim - y - 1);
            int h1 = e ^ Integer.bitCount(e);
            Integer.rotateRight(b, b & 0x1f);

            for (int j = 0; j < 3; j++) {
                h1 -= (h | b) ^ h & 0x1e3;
            }

            int h2 = h1 + (b & 0x215 ^ (b | h));
            b = Integer.rotateRight(h, h & 0x1f) - h * h;
            e = h2 - (b + h) * 73;
            h = b >>> ((h ^ b + b + ((e | h) ^ e & 0x56)) & 0x1f) ^ t * e;

            // The six-bit mask plus 32 gives printable characters from 32 to 95, the same range as
            // scrambleText.
            sb.append((char) (((Integer.rotateLeft(h, 17) - e ^ b) & 0x3f) + 32));
        }
        return sb.toString();
    }
}
