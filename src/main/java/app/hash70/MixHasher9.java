/*
 * Computes deterministic, seed-dependent mixes of strings, ints, int and double arrays, matrices
 * and string maps, returning int or long hashes, running long sequences, bucket maps, small
 * histograms, text splits and printable scrambles. Each public method copies the shared seed field
 * into local state and walks a capped slice of its input: 64 chars, 32 array elements, 16 by 16
 * matrix cells or 64 generated values. It folds every element into a few ints with wrapping
 * arithmetic, shifts and rotations, then reads one or more output bits from them. No method writes
 * seed or keeps state between calls, so results depend only on the arguments and the current seed,
 * and calls need no order; null inputs count as empty.
 */
package app.hash70;

import app.hash47.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded bit-mixing routines over strings, numbers, arrays and maps.
 */
public final class MixHasher9 {

    /**
     * Every method reads this when it starts, and several read it again on each step. It is public
     * and mutable, so assigning it between calls changes every later result; no method here
     * assigns it.
     */
    public int seed = 380520;

    public final long salt;

    /**
     * Only salt is set here; seed starts from its field initializer.
     */
    public MixHasher9() {
        salt = 945108813L;
    }

    /**
     * Hashes the first 64 chars of input in order, starting from seedOverride XOR seed. key is set
     * once and never changes, while acc and state are rewritten per char, and all three are folded
     * into the result. A null or empty input skips the loop, so the result then depends only on
     * the two seeds.
     */
    public int hashStringSeeded(String input, int seedOverride) {

        int state = seedOverride ^ seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 945109773;
        int key = reversed ^ 0x38553B0D;

        if (input == null) input = "";

        // Strings that agree in their first 64 chars hash the same.
        int maxLen = Math.min(input.length(), 64);

        for (int idx = 0; idx < maxLen; idx++) {
            char ch = input.charAt(idx);

            // Because & binds tighter than ^ and the state terms cancel, this reduces to acc ^
            // (state & 0x3D5).
            int base = state ^ acc ^ ((state | state) ^ state & 0x3D5);
            // The two base terms cancel, leaving Integer.reverse(ch) ^ (key * key - key - acc);
            // reversing a 16-bit char moves its bits into the upper half of the int.
            int mixed = base ^ (Integer.reverse(ch) ^ base) ^ key * key - (key + acc);

            for (int round = 0; round < 4; round++) {
                mixed = mixed & 0x179 ^ (mixed | acc);
                // acc - (acc - mixed) equals mixed under wrapping arithmetic, so each round leaves
                // acc equal to that round's mixed value.
                acc -= acc - mixed;
            }

            state = mixed - key * acc;
        }

        return Integer.rotateLeft(acc, 14) ^ state ^ key;
    }

    /**
     * Splits the first 64 chars of text into consecutive pieces, reading from the last of those
     * chars back to the first, so joining the pieces gives those chars reversed; for "abc" the
     * pieces join to "cba". A piece closes after a char whenever bit 0 of the mixed value is zero,
     * and any remainder becomes the last piece. Null or empty text gives an empty list, and no
     * piece is empty.
     */
    public List<String> splitChunks(String text) {

        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 945109020;
        int key = reversed ^ 0x3855381C;

        if (text == null) text = "";

        int maxLen = Math.min(text.length(), 64);

        List<String> slices = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int idx = 0; idx < maxLen; idx++) {
            // maxLen - 1 - idx walks backwards from the last char inside the 64-char window, not
            // from the end of a longer string.
            char ch = text.charAt(maxLen - 1 - idx);

            state = state ^ (key + acc) * 627 ^ Integer.rotateRight(key, key & 0x1F) - (seed + key);
            // & binds tighter than ^, so the left side is (acc | key) ^ (acc & 0x1E7), matched
            // against the char's code.
            if (((acc | key) ^ acc & 0x1E7) == ch) {
                key = (key + (Integer.rotateLeft(key, ch & 0x1F) ^ (acc + acc) * 977)) * seed + ((acc | acc) ^ acc & 0xAE);
            } else {
                state -= key >>> (state & 0x1F);
            }

            int doubled = acc + acc;
            // doubled is taken before key changes, while acc on the next line uses the updated
            // key.
            key += doubled * 491;
            acc = acc + key ^ doubled;

            builder.append(ch);

            if (((Integer.rotateLeft(acc, 17) - key ^ state) & 1) == 0) {
                slices.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the unfinished piece so no chars are dropped.
        if (builder.length() > 0) {
            slices.add(builder.toString());
        }

        return slices;
    }

    /**
     * Returns a new array of at most the first 32 values, each multiplied by an integer factor
     * from 1 to 128 and divided by |key| + 1. key is never reassigned, so the divisor is the same
     * for the whole call. Only the factor varies, driven by the low 32 bits of each value's IEEE
     * bit pattern and the running state. Null input yields an empty array; zero stays zero, and
     * NaN or infinite values stay NaN or infinite.
     */
    public double[] scaleDoubles(double[] data) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 945108829;
        int key = bits ^ 0x3855375D;

        int total;
        if (data == null) {
            total = 0;
        } else {
            total = Math.min(data.length, 32);
        }

        double[] res = new double[total];

        for (int count = 0; count < total; count++) {
            // The cast keeps only the low 32 bits of the 64-bit pattern, so values that differ
            // only in their high bits feed the same low.
            int low = (int) Double.doubleToLongBits(data[count]);
            int mix = acc ^ (Integer.lowestOneBit(key) ^ state);
            Integer.bitCount(low);
            for (int round = 0; round < 3; round++) {
                state += key + mix;
            }
            int shift = low & 0x1F;
            // >> is arithmetic, so a negative mix shifts in ones.
            int t = (mix >> shift) - (mix + seed) * 661;
            int u = state + (t - state ^ (state + key) * 771);
            state = u - ((t | u) ^ t & 0xAC) + (t + key);
            if ((Integer.highestOneBit(state) ^ key) >= state) {
                acc = t + (state ^ low) - (state >>> shift);
            } else {
                acc = (t | key) ^ t & 0x332 ^ t;
            }

            // The masked expression lies in 0..127, giving a factor of 1.0 to 128.0. The divisor
            // is computed in double, so Math.abs cannot wrap even for Integer.MIN_VALUE.
            res[count] = data[count] * (((Integer.rotateLeft(acc, 3) - key ^ state) & 0x7F) + 1.0) / (Math.abs((double) key) + 1.0);
        }

        return res;
    }

    /**
     * Splits the first 64 chars of text in their original order, closing a piece after each char
     * whose mixed value has bit 1 clear. Joining the pieces gives back exactly those chars; null
     * or empty text returns an empty list.
     */
    public List<String> splitTokens(String text) {

        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 945109640;
        int key = bits ^ 0x38553A88;

        if (text == null) {
            text = "";
        }

        int count = Math.min(text.length(), 64);

        List<String> slices = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int j = 0; j < count; j++) {
            char ch = text.charAt(j);

            for (int round = 0; round < 2; round++) {
                int prod = acc * ch;
                // Parsed as prod ^ ((key + state) * 723 - ((seed | prod) ^ (prod & 0x38F))).
                acc = prod ^ (key + state) * 723 - ((seed | prod) ^ prod & 0x38F);
            }

            int t = key + (state * state + (state - seed));
            // (acc | acc) ^ acc & 0x90 is acc with bits 0x80 and 0x10 cleared.
            state -= (acc | acc) ^ acc & 0x90;
            // + and - bind tighter than ^, and acc - acc is zero, so key becomes t ^ (t + state).
            key = t ^ t + state ^ acc - acc;

            builder.append(ch);
            if (((Integer.rotateLeft(acc, 22) - key ^ state) & 2) == 0) {
                slices.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            slices.add(builder.toString());
        }

        return slices;
    }

    /**
     * Returns the last index among the first 32 elements at which the mixed value of the run so
     * far equals val, or -1 when none does or the array is null. Elements are never compared to
     * val directly. Each element changes acc, state and key, and val also enters the starting
     * state, so the same element can match at one position and not at another.
     */
    public int indexOfHashed(int[] array, int val) {

        int state = seed ^ val;
        int reversed = Integer.reverseBytes(state);
        int acc = 945109248;
        int key = reversed ^ 0x38553900;

        int len = (array == null) ? 0 : Math.min(array.length, 32);

        int found = -1;

        for (int k = 0; k < len; k++) {
            int value = array[k];
            int t = state + ((acc | value) ^ acc & 0x157);
            acc = ((value | t) ^ t & 0x1D2) - (acc ^ Integer.highestOneBit(acc));
            state = t - (seed + acc) * 859;
            for (int round = 0; round < 4; round++) {
                key += state ^ key;
                // Subtracting state with bits 0x312 cleared leaves state & 0x312, so after the
                // first round state keeps only those bits and later rounds do not change it.
                state -= (state | state) ^ state & 0x312;
            }
            for (int remaining = 1; remaining >= 0; remaining--) {
                int u = state - (seed + acc) * 139;
                // remaining takes 1 then 0; in the second pass u * remaining is zero, so state
                // becomes u + (acc * u).
                state = u + (u * remaining ^ acc * u);
            }

            // Later matches overwrite found, so the last matching index wins.
            if ((Integer.rotateLeft(acc, 7) - key ^ state) == val) {
                found = k;
            }
        }

        return found;
    }

    /**
     * Works like scaleDoubles on at most 32 values, but key changes on each element, so both the
     * 1-to-128 factor and the |key| + 1 divisor vary per value. Null input gives an empty array.
     */
    public double[] mixDoubles(double[] data) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 945109340;
        int key = reversed ^ 0x3855395C;

        int count = (data == null) ? 0 : Math.min(data.length, 32);

        double[] res = new double[count];

        for (int j = 0; j < count; j++) {
            int low = (int) Double.doubleToLongBits(data[j]);
            int mix = key - low + (acc + key);
            // Signed comparison; the rotation distance comes from mix's own low five bits.
            if (Integer.rotateLeft(mix, mix & 0x1F) <= low) {
                int t = key + ((state | low) ^ state & 0x88 ^ (key + key) * 985);
                key = t - (t + t - state * t);
            } else {
                key += (key + mix) * 631;
            }
            int u = state - (((key | mix) ^ key & 0x151) + (key << (key & 0x1F)));
            acc = (key + key) * 925 + mix;
            state = u - (u + u);

            // Factor 1.0..128.0 over a divisor computed in double, so Math.abs of
            // Integer.MIN_VALUE does not wrap.
            res[j] = data[j] * (((Integer.rotateLeft(acc, 11) + key ^ state) & 0x7F) + 1.0) / (Math.abs((double) key) + 1.0);
        }

        return res;
    }

    /**
     * Mixes a and b with seed into key, t and v, then runs Euclid's algorithm on |a| + (key &
     * 0xFF) + 1 and |b| + (t & 0xFF) + 1. It returns their greatest common divisor XORed with an
     * int built from key, t and v. Both operands are at least 1, so the loop always ends.
     */
    public long hashPair(int a, int b) {

        // b enters the mixing only through this bit count; it reappears directly only in the
        // divisor below.
        int mixed = ((Integer.bitCount(a ^ b ^ seed) ^ 0x385538BF) + a) * 173 - Integer.rotateRight(945109183, 31);
        int key = mixed ^ 0x385538BF;
        int shift = key & 0x1F;
        int state = mixed ^ (945109183 << shift ^ mixed >>> shift);
        int acc = Integer.bitCount(key) ^ state;

        // (acc + a) & 3 picks one of the four numbered cases.
        switch (acc + a & 3) {
            case 0:
                state += (Integer.reverse(state) ^ key) - (acc - state);
                break;
            case 1:
                acc *= acc;
                break;
            case 2:
                state ^= (state + state) * 79;
                break;
            case 3:
                state ^= Integer.lowestOneBit(state);
                state ^= key + acc;
                break;
            default:
                state = acc - key;
                break;
        }

        int t = acc - ((key + acc) * 729 + ((state | a) ^ state & 0x50));
        // The unsigned shift distance is the low five bits of seed.
        int u = Integer.rotateRight(state, state & 0x1F) + (t >>> (0x1F & seed));
        int v = u + (key ^ t ^ (Integer.reverseBytes(u) ^ key));

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648, and
        // adding at most 256 cannot overflow a long.
        long value = Math.abs((long) a) + (key & 0xFF) + 1L;
        long divisor = Math.abs((long) b) + (t & 0xFF) + 1L;

        // Euclid's algorithm on the two derived values
        while (true) {
            // For value 12 and divisor 18 the pairs run (18, 12), (12, 6), (6, 0), so 6 is
            // returned XOR the mixed int.
            long previous = value;
            value = divisor;
            if (value == 0L) {
                // The int expression is sign-extended to long, so when it is negative the upper 32
                // bits of the result are inverted too.
                return previous ^ (key ^ Integer.rotateLeft(t, 18) - v);
            }
            divisor = previous % value;
        }
    }

    /**
     * Sorts the first 32 ints, taken from the last of them back to the first, into buckets 0..6
     * chosen by a mixed value. Each is stored as val ^ key, using key as updated for that element.
     * The LinkedHashMap keeps buckets in order of first use and holds only non-empty ones; null
     * input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsIntoBuckets(int[] ints) {

        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 945109034;
        int key = bits ^ 0x3855382A;

        int count = (ints == null) ? 0 : Math.min(ints.length, 32);

        Map<Integer, List<Integer>> result = new LinkedHashMap<>();

        for (int idx = 0; idx < count; idx++) {

            int val = ints[count - 1 - idx];

            for (int round = 0; round < 2; round++) {
                state ^= (seed ^ key) + (key << (acc & 0x1F));
            }
            int mix = acc - Integer.rotateLeft(key, seed & 0x1F);
            int shift = mix & 0x1F;
            int t = state ^ key * mix - Integer.rotateLeft(mix, shift);
            // Signed with wrap-around, this is true when mix is zero, when mix is negative and t +
            // mix does not wrap, or when mix is positive and the sum wraps past Integer.MAX_VALUE.
            if (t + mix <= t) {
                state = t ^ Integer.rotateLeft(t, shift) + (t >>> shift);
                // state - state is zero, so key only gains reverseBytes(val) ^ mix.
                key += (Integer.reverseBytes(val) ^ mix) + (state - state);
            } else {
                state = t + (key + t - (seed ^ mix));
            }
            acc = (mix ^ val) + (state + key) * 173;
            key ^= acc * key;

            // Masking off the sign bit keeps the remainder in 0..6; a negative value would
            // otherwise give a negative bucket.
            int targetBucket = ((Integer.rotateLeft(acc, 20) - key ^ state) & 0x7FFFFFFF) % 7;
            List<Integer> bucket = result.get(targetBucket);
            if (bucket == null) {
                bucket = new ArrayList<>();
                result.put(targetBucket, bucket);
            }
            // The stored number is the input XOR the current key, not the input itself.
            bucket.add(val ^ key);
        }

        return result;
    }

    /**
     * Sorts the first 32 ints, in order, into buckets 0..10 and stores each as val ^ key. Buckets
     * appear in order of first use, only non-empty buckets are present, and null input gives an
     * empty map.
     */
    public Map<Integer, List<Integer>> bucketIntsByHash(int[] ints) {

        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 945109543;
        int key = reversed ^ 0x38553A27;

        int count = (ints == null) ? 0 : Math.min(ints.length, 32);

        Map<Integer, List<Integer>> result = new LinkedHashMap<>();

        for (int j2 = 0; j2 < count; j2++) {
            int val = ints[j2];

            int mix = key - Integer.rotateRight(acc, val & 0x1F);
            // acc - (acc + val) is -val, so acc becomes -val + (-val ^ val); for val 5 that is -5
            // + (-2) = -7.
            int t = acc - (acc + val);
            int u = mix - (state + val + (mix - seed));
            acc = t + (t ^ val);

            switch (state + state & 3) {
                case 0:
                    // >> keeps the sign of u.
                    state = u >> (state & 0x1F);
                    break;
                case 1:
                    u = (u ^ Integer.reverseBytes(acc)) + ((state | acc) ^ state & 0x375);
                    break;
                case 2:
                    u += (state | state) ^ state & 0x114;
                    break;
                case 3:
                    state -= (seed + acc) * 89 - ((state | u) ^ state & 0x2FB);
                    break;
                default:
                    acc -= Integer.rotateRight(acc, acc & 0x1F);
                    break;
            }

            // Subtracts u arithmetically shifted by its own low five bits; when those bits are 0
            // the shift is zero and key becomes 0.
            key = u - (u >> (u & 0x1F));

            // The sign bit is masked before % 11, so the bucket is 0..10.
            int targetBucket = ((Integer.rotateLeft(acc, 31) + key ^ state) & 0x7FFFFFFF) % 11;
            List<Integer> bucket = result.get(targetBucket);
            if (bucket == null) {
                bucket = new ArrayList<>();
                result.put(targetBucket, bucket);
            }
            bucket.add(val ^ key);
        }

        return result;
    }

    /**
     * Returns four counters that weigh the first 64 chars, read from the last of them back to the
     * first. Each char adds 1 to 4, taken from key's low two bits, to the counter picked by the
     * mixed value. For n chars the counters sum to between n and 4n, and null or empty text gives
     * four zeros.
     */
    public int[] histogramHashes(String text) {

        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 945109220;
        int key = reversed ^ 0x385538E4;

        if (text == null) {
            text = "";
        }

        int minLen = Math.min(text.length(), 64);

        int[] slices = new int[4];

        for (int idx = 0; idx < minLen; idx++) {
            char ch = text.charAt(minLen - 1 - idx);

            int shift = key & 0x1F;
            Integer.rotateLeft(state, shift);
            for (int round = 0; round < 4; round++) {
                acc += key * acc ^ (Integer.bitCount(state) ^ acc);
            }
            int t = Integer.rotateLeft(acc, acc & 0x1F) - (acc - ch);
            acc = Integer.rotateLeft(t, shift) - (Integer.highestOneBit(key) ^ key) ^ t;
            int prod = seed * acc;
            key += (prod ^ key) - (Integer.highestOneBit(prod) ^ prod);
            // prod - (prod - ch) equals ch, so after each char state holds that char's code.
            state = prod - (prod - ch);

            // The sign bit is cleared before % 4, keeping the index in 0..3.
            slices[((Integer.rotateLeft(acc, 19) + key ^ state) & 0x7FFFFFFF) % 4] += (key & 3) + 1;
        }

        return slices;
    }

    /**
     * Produces one char per input char for the first 64 chars, in reverse order, each between ' '
     * (32) and '_' (95). Only six mixed bits survive per output char, so the text cannot be
     * recovered from the result. Null or empty text returns an empty string.
     */
    public String scrambleString(String text) {

        int state = seed;
        Integer.reverse(state);

        if (text == null) {
            text = "";
        }

        int len = Math.min(text.length(), 64);

        StringBuilder builder = new StringBuilder();

        int acc = 945108880;

        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);

            // reverseBytes of a char swaps its two bytes and moves them into the top half of the
            // int.
            int mix = Integer.rotateLeft(acc, ch & 0x1F) ^ (Integer.reverseBytes(ch) ^ acc);
            int t = mix - ((acc + acc) * 795 + Integer.rotateLeft(mix, seed & 0x1F));
            // This branch runs only when the wrapped product equals exactly 2.
            if ((t + state) * 625 == 2) {
                acc += state + acc;
                state ^= ch;
            } else {
                t -= (state | acc) ^ state & 0x2BA;
            }
            state = state + Integer.rotateLeft(acc, acc & 0x1F) - ((t >> (t & 0x1F)) - (ch + acc) * 407);

            // & 0x3F gives 0..63, and adding 32 lands in printable ASCII 32 to 95.
            builder.append((char) (((acc >> (state & 0x1F) ^ (Integer.rotateLeft(acc, 12) ^ state)) & 0x3F) + 32));
        }

        return builder.toString();
    }

    /**
     * Mixes one int with seed. sum and key are computed once from the input, then passes with i =
     * 3, 2, 1 rewrite only state, each choosing one of two formulas by comparing sum, rotated by
     * its own low bits, with state. The result folds state, key, seed and sum together.
     */
    public int mixInt(int input) {

        int state = input ^ seed;
        int acc = (Integer.reverseBytes(state) ^ 0x385539C3) + 1890218886;
        int prod = state * 945109443;
        int sum = acc + prod;
        int key = 945109443 - state ^ prod;
        int i = 3;

        do {
            int shift = sum & 0x1F;
            if (Integer.rotateLeft(sum, shift) < state) {
                // Parsed as state -= (key << shift) ^ (state - seed).
                state -= key << shift ^ state - seed;
            } else {
                // With i of 3, 2 and 1, the last term shifts state right by that many bits.
                state ^= (key >>> (state & 0x1F)) - (state >>> (i & 0x1F));
            }
        } while (--i > 0);

        return state ^ Integer.rotateLeft(key ^ key - seed, 12) - sum;
    }

    /**
     * Works like histogramHashes but with 13 counters and the first 64 chars read in order. Each
     * char adds 1 to 4 to the counter at index 0..12, so the total lies between n and 4n; null or
     * empty text gives 13 zeros.
     */
    public int[] countHashBuckets(String test) {

        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 945109614;
        int key = bits ^ 0x38553A6E;

        if (test == null) {
            test = "";
        }

        int size = Math.min(test.length(), 64);

        int[] res = new int[13];

        for (int idx = 0; idx < size; idx++) {
            char ch = test.charAt(idx);

            acc ^= seed + key;
            // Parsed as key -= bitCount(key) ^ state ^ (state - key).
            key -= Integer.bitCount(key) ^ state ^ state - key;
            state += (state + state) * 689 + (Integer.reverseBytes(ch) ^ acc);

            for (int round = 0; round < 3; round++) {
                if (((state | acc) ^ state & 0x2B5) < acc) {
                    state ^= Integer.reverseBytes(state) ^ key ^ (state + key) * 977;
                } else {
                    state -= (seed | acc) ^ acc & 0x34F;
                }
            }

            // Masking the sign bit keeps the remainder in 0..12.
            res[((Integer.rotateLeft(acc, 29) + key ^ state) & 0x7FFFFFFF) % 13] += (key & 3) + 1;
        }

        return res;
    }

    /**
     * Builds a new LinkedHashMap in the source map's iteration order. Each key is prefix, the
     * entry's key as String.valueOf gives it and a hex hash; each value is String.valueOf of the
     * original. The hash carries state from earlier entries, so the same key gets a different
     * suffix at a different position. A null map returns an empty map, and a null prefix is
     * treated as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> entries, String prefix) {

        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 945109586;
        int mixer = bits ^ 0x38553A52;

        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }

        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode can be called.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();

            int mix = acc - (Integer.bitCount(seed) ^ state);
            state += (mixer + mix) * 869;

            // Selects by (mix - state) & 3; values 2 and 3 both take the default branch.
            switch (mix - state & 3) {
                case 0:
                    mix ^= seed + mixer;
                    break;
                case 1:
                    state -= Integer.highestOneBit(seed) ^ mixer;
                    break;
                default:
                    state += state - seed;
                    break;
            }

            acc = mix + (mix + keyHash ^ mixer * mix);

            for (int j = 0; j < 3; j++) {
                if (state - j < mixer) {
                    mixer ^= (acc >>> (keyHash & 0x1F)) - ((state | state) ^ state & 0xA9);
                } else {
                    acc ^= (acc << (mixer & 0x1F)) - Integer.rotateRight(acc, state & 0x1F);
                }
            }

            // Integer.toHexString renders the int unsigned, lowercase and without leading zeros,
            // so the suffix is 1 to 8 chars. If two built keys coincide, the later put replaces
            // the earlier value.
            String resultKey = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 18) ^ state ^ mixer);

            result.put(resultKey, String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Splits the first 64 chars, read from the last of them back to the first, closing a piece
     * whenever the low three bits of the mixed value are all zero. Joining the pieces gives those
     * chars reversed; null or empty text returns an empty list.
     */
    public List<String> splitByHash(String text) {

        int state = seed;
        int acc = 0x38553A34 ^ Integer.bitCount(state);

        if (text == null) {
            text = "";
        }

        int minLen = Math.min(text.length(), 64);

        List<String> slices = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int idx = 0; idx < minLen; idx++) {
            char ch = text.charAt(minLen - 1 - idx);

            int shift = state & 0x1F;
            // acc - (acc + state) is -state, so acc restarts from the negated state for each char.
            acc -= acc + state;
            int mix = state << shift ^ (seed ^ state) - Integer.rotateRight(state, shift);
            // The rotation distance comes from the char, which is where the char first enters the
            // state.
            state += Integer.rotateLeft(mix, ch & 0x1F);
            int t = mix ^ (seed * state ^ acc >>> (mix & 0x1F));

            // Four passes with run 4, 3, 2, 1; run is added before the multiply, so each pass
            // differs.
            int run = 4;
            do {
                int u = acc ^ t + state - state * state;
                acc = u + (u + run) * 161;
            } while (--run > 0);

            builder.append(ch);

            // All three low bits must be zero, a stricter test than the single-bit checks in
            // splitChunks and splitTokens.
            if (((Integer.rotateLeft(t, 14) + acc ^ state) & 7) == 0) {
                slices.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            slices.add(builder.toString());
        }

        return slices;
    }

    /**
     * Runs number through IntMixer.finalizeInt, then mixes the result with seed into key and
     * state. It applies one of four adjustments chosen by the low two bits of 945109042 * key and
     * folds acc, state and key into the returned int.
     */
    public int mixIntValue(int number) {

        IntMixer mixer = new IntMixer();
        number = mixer.finalizeInt(number);

        int reversed = Integer.reverseBytes(seed ^ number);
        int acc = 945109042;
        int key = 945109042 - (reversed ^ 0x38553832);
        int sum = number + key;
        // sum + (sum - key) equals 2 * number + key, with number already finalized.
        int state = sum + (sum - key);

        switch (945109042 * key & 3) {
            case 0:
                acc ^= (key ^ state) + (state + key);
                break;
            case 1:
                acc = 945109042 + ((key + key) * 513 + key * key);
                break;
            case 2:
                acc = Integer.reverse(945109042) ^ state;
                acc ^= (key | key) ^ key & 0x2D;
                break;
            default:
                state += Integer.bitCount(seed) ^ 0x10;
                break;
        }

        // Parsed as state ^ (acc * state) ^ (rotateLeft(acc, 11) - key).
        return state ^ acc * state ^ Integer.rotateLeft(acc, 11) - key;
    }

    /**
     * Maps up to the first 32 ints to a running long. Each step forms a 64-bit value with mixed
     * bits in its upper half and acc in its lower half, and output[i] is the XOR of all step
     * values up to i. Null input yields an empty array.
     */
    public long[] hashIntsToLongs(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 945108834;
        int key = bits ^ 0x38553762;

        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }

        long[] output = new long[count];
        long running = 0L;

        for (int i = 0; i < count; i++) {
            int value = input[i];
            int mix = state + (Integer.rotateLeft(state, acc & 0x1F) - (state >>> (key & 0x1F)));
            int t = acc - acc * mix;
            state = mix - key * t;

            int shiftVal = value & 0x1F;

            // Chooses by the low two bits of t rotated right by the element's low five bits;
            // values 2 and 3 share the default branch, which changes t rather than key.
            switch (Integer.rotateRight(t, shiftVal) & 3) {
                case 0:
                    key ^= t - t;
                    break;
                case 1:
                    key -= (Integer.reverse(t) ^ key) + (t + state) * 449;
                    break;
                default:
                    t += (state << shiftVal) - (key ^ state);
            }

            acc = t ^ (state >>> (t & 0x1F)) + (key + t) * 309;

            for (int j = 0; j < 2; j++) {
                int offset = acc + j;
                // Signed comparison, so any negative acc + j also takes this branch.
                if (offset < 19) {
                    key = seed + state ^ (Integer.bitCount(value) ^ state);
                } else {
                    state += seed * acc - offset;
                }
            }

            // Shift binds tighter than &, and & tighter than ^. The high 32 bits therefore come
            // from the mixed int, and the low 32 bits are acc read unsigned; the widened int's
            // sign bits are shifted out.
            running ^= (long) (Integer.rotateLeft(acc, 29) + key ^ state) << 32 ^ acc & 0xFFFFFFFFL;
            output[i] = running;
        }

        return output;
    }

    /**
     * Maps up to the first 32 ints to running longs. state stays equal to seed, key follows its
     * own lowest set bit, and acc is value * (seed + 1). Each step's 64-bit value is XORed into
     * running, so output[i] is the XOR of steps 0 through i; null input yields an empty array.
     */
    public long[] cumulativeHashLongs(int[] input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 945109796;
        int key = reversed ^ 0x38553B24;

        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }

        long[] output = new long[count];
        long running = 0L;

        for (int i = 0; i < count; i++) {
            int value = input[i];
            // acc ^ acc cancels, so mix is just key's lowest set bit, or 0 when key is 0.
            int mix = Integer.lowestOneBit(key) ^ acc ^ acc;
            // Rotating a single bit by its own low five bits keeps exactly one bit set; a bit of 8
            // moves to 2048. A zero key stays zero.
            key = Integer.rotateLeft(mix, mix & 0x1F);
            // state never changes in the loop, so acc is value * (seed + 1) with wrapping; with
            // seed 380520 a value of 2 gives 761042.
            acc = state * value + value;
            running ^= (long) (Integer.rotateLeft(acc, 22) ^ state ^ key) << 32 ^ acc & 0xFFFFFFFFL;
            output[i] = running;
        }
        return output;
    }

    /**
     * Counts the first 32 items by a key made of the trimmed item, or "" for null, plus a hex
     * suffix. The suffix comes only from seed, so within a call every item gets the same suffix
     * and items equal after trimming share a count. Items "a", " a " and "b" give two keys with
     * counts 2 and 1, in first-seen order; null input gives an empty map.
     */
    public Map<String, Integer> countStrings(String[] items) {

        int itemsSize;

        int state = this.seed;
        Integer.bitCount(state);

        if (items == null) {
            itemsSize = 0;
        } else {
            itemsSize = Math.min(items.length, 32);
        }

        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < itemsSize; i++) {

            String item = items[i];

            int hash = (item == null) ? 0 : item.hashCode();
            int mix = state >>> 7;

            // next runs 3, 2, 1, 0; each pass doubles mix and adds or subtracts 945109159,
            // depending on whether (state + state) * 405 equals next.
            for (int next = 3; next >= 0; next--) {
                if ((state + state) * 405 == next) {
                    mix += 945109159 + mix;
                } else {
                    mix -= 945109159 - mix;
                }
            }

            // mix ^ mix is zero, so t equals mix.
            int t = mix + (mix ^ mix);
            int u = t - (seed * t - Integer.rotateLeft(t, t & 0x1F));
            Integer.rotateRight(945109159, hash & 0x1F);
            for (int round = 0; round < 2; round++) {
                u -= state * u;
            }

            // Masking with 0x1F keeps the suffix in 0..31, one or two hex digits.
            String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(945109159, 21) ^ state ^ u) & 0x1F);

            Integer current = map.get(key);
            // A first sighting stores 1; each repeat adds 1.
            map.put(key, (current == null) ? 1 : (1 + current));
        }

        return map;
    }

    /**
     * Folds at most 16 rows, and at most 16 cells of each row, into acc and state, skipping null
     * rows so jagged matrices work. The upper 32 bits of the result come from acc and state, and
     * the lower 32 bits are a constant that does not depend on the input. A null matrix still
     * returns a value built from seed.
     */
    public long hashMatrix(int[][] matrix) {

        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x38553AB6;

        int rows;

        if (matrix == null) {
            rows = 0;
        } else {
            rows = Math.min(matrix.length, 16);
        }

        for (int i = 0; i < rows; i++) {

            int[] row = matrix[i];
            if (row == null) {
                continue;
            }

            int rowCols = Math.min(row.length, 16);

            for (int j = 0; j < rowCols; j++) {

                int cell = matrix[i][j];
                int rotated = Integer.rotateRight(state, 22);
                int shift = state & 0x1F;
                int mix = Integer.rotateLeft(acc, shift) ^ rotated;
                // Parsed as (mix + 945109686 * mix) ^ (945109686 << shift).
                acc = mix + 945109686 * mix ^ 945109686 << shift;

                for (int k = 0; k < 4; k++) {
                    // >> is arithmetic, so a negative state contributes ones from the top.
                    acc ^= (state >> 22) - (0x38553AB6 ^ cell);
                    state -= (seed ^ 0x38553AB6) - (Integer.lowestOneBit(acc) ^ state);
                }
            }
        }

        // << binds tighter than ^, so the low half is 945109686 masked as unsigned, and only the
        // high half varies with input.
        return (long) (Integer.rotateLeft(945109686, 2) + acc ^ state) << 32 ^ 945109686 & 0xFFFFFFFFL;
    }

    /**
     * Copies entries in iteration order into a new LinkedHashMap, stringifying keys and values
     * with String.valueOf and appending a hex hash to prefix + key. The hash carries state across
     * entries, so it depends on each key's position as well. A null map yields an empty map, and a
     * null prefix becomes "".
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {

        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 945109769;
        int mixer = reversed ^ 0x38553B09;

        Map<String, String> result = new LinkedHashMap<>();

        if (map == null) {
            return result;
        }

        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : map.entrySet()) {

            String key = String.valueOf(entry.getKey());

            int hash = key.hashCode();

            for (int k = 0; k < 2; k++) {
                mixer -= (Integer.lowestOneBit(mixer) ^ state) + (Integer.highestOneBit(acc) ^ acc);
            }
            // (state | state) ^ state & 0x1F5 is state with bits 0x1F5 cleared.
            int mix = ((state | state) ^ state & 0x1F5) + (seed + mixer);
            mixer -= (mixer >>> (state & 0x1F)) + state * state;
            acc = mix - ((state ^ mix) + (hash ^ mix));
            // Shifting by acc's low five bits ties the next entry's starting state to this one.
            state -= state << (acc & 0x1F);

            // If two built keys coincide, only the later value remains.
            String resKey = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 22) - mixer ^ state);

            result.put(resKey, String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * a and b reach the result only through bitCount(a ^ b ^ seed). With seed 380520, whose two
     * lowest bits are clear, inputs (1, 0) and (2, 0) have equal bit counts and so give equal
     * results.
     */
    public int combineInts(int a, int b) {

        int key = Integer.bitCount(b ^ a ^ this.seed) ^ 0x385537D9;
        Integer.reverseBytes(a);
        int mix = (key >>> 25) + (945108953 + key);
        int acc = 0x385537D9 ^ mix - key - mix * seed;
        // mix - mix is zero, so sum is 2 * key + mix.
        int sum = key + (mix - mix + (key + mix));
        int t = mix - (acc >>> (acc & 0x1F));

        switch (sum - acc & 3) {
            case 0:
                acc += sum;
                break;
            case 1:
                acc += t + acc;
                break;
            case 2:
                t ^= ((sum | seed) ^ sum & 0x2A6) + (t + t) * 125;
                break;
            case 3:
                acc ^= t + acc;
                break;
            default:
                t += a;
                break;
        }

        return Integer.rotateLeft(acc, 14) + sum ^ t;
    }

    /**
     * Generates min(64, max(0, n)) longs, so zero or negative n gives an empty list. n also enters
     * the starting state, and pos counts down from end - 1 to 0. Each value carries mixed bits in
     * its upper half and acc, read unsigned, in its lower half.
     */
    public List<Long> generateLongSequence(int n) {

        int state = seed ^ n;
        int reversed = Integer.reverseBytes(state);
        int acc = 945108844;
        int key = reversed ^ 0x3855376C;
        List<Long> list = new ArrayList<>();

        int end = Math.min(64, Math.max(0, n));

        for (int i = 0; i < end; i++) {
            int pos = end - 1 - i;
            state = Integer.reverse(state) ^ acc ^ (seed + key) * 931;
            int mix = key ^ Integer.rotateLeft(acc, pos & 0x1F);
            key = mix - ((mix + state) * 497 ^ (state + pos) * 361);
            // Signed comparison of acc rotated by seed's low five bits.
            if (Integer.rotateRight(acc, seed & 0x1F) >= 28) {
                acc ^= state - acc;
            } else {
                key += (seed | key) ^ key & 0x373;
            }
            // Parsed as acc ^ ((acc - pos) ^ (bitCount(pos) ^ key)).
            int t = acc ^ (acc - pos ^ (Integer.bitCount(pos) ^ key));
            int shift = key & 0x1F;
            Integer.rotateLeft(t, shift);
            for (int round = 0; round < 2; round++) {
                t -= key * state;
            }
            acc = t + (state >>> shift ^ key * state);

            list.add((long) (Integer.rotateLeft(acc, 6) + key ^ state) << 32 ^ acc & 0xFFFFFFFFL);
        }

        return list;
    }

    /**
     * Hashes the first 64 chars in order, starting from startSeed XOR seed. Each char passes
     * through a four-round conditional mix, a combining step and three rounds that update acc,
     * before key and state take the new t. Null or empty text skips the loop, and the result then
     * depends only on the two seeds.
     */
    public int hashStringChars(String text, int startSeed) {

        int state = startSeed ^ this.seed;
        int bits = Integer.bitCount(state);
        int acc = 945109593;
        int key = bits ^ 0x38553A59;

        if (text == null) {
            text = "";
        }

        int textIdx = Math.min(text.length(), 64);

        for (int idx = 0; idx < textIdx; idx++) {
            char ch = text.charAt(idx);

            // Parsed as state + ((acc ^ ch) + ((key | ch) ^ (key & 0x6A))).
            int mix = state + ((acc ^ ch) + ((key | ch) ^ key & 0x6A));
            for (int round = 0; round < 4; round++) {
                // Clearing bits 0x47 never raises an int, so this holds exactly when mix has none
                // of those bits set.
                if (((mix | mix) ^ mix & 0x47) >= mix) {
                    // mix ^ mix is zero, so this is mix ^= mix - key.
                    mix ^= mix - key ^ (mix ^ mix);
                } else {
                    mix += mix - acc;
                }
            }

            int t = mix ^ (Integer.highestOneBit(ch) ^ mix ^ key << (key & 0x1F))
                    ^ Integer.rotateLeft(acc, ch & 0x1F) + this.seed * acc;

            for (int nested = 0; nested < 3; nested++) {
                // Signed with wrap-around, so a large key + acc can turn negative and take the
                // other branch.
                if ((key + acc) * 23 > nested) {
                    acc ^= Integer.rotateRight(key, t & 0x1F);
                } else {
                    acc = key - acc - (key + t);
                }
            }

            key += t ^ seed;
            state = t - (seed * t + (acc + acc));
        }

        return Integer.rotateLeft(acc, 23) ^ state ^ key;
    }

    /**
     * Maps up to the first 32 ints to running longs. Each step's 64-bit value has mixed bits in
     * its upper half and a fixed lower half, and current XORs the steps together. The low 32 bits
     * of res[i] therefore equal that constant for even i and are zero for odd i. Null input gives
     * an empty array.
     */
    public long[] hashIntsSequence(int[] nums) {

        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x385537B8;

        int limit;
        if (nums == null) {
            limit = 0;
        } else {
            limit = Math.min(nums.length, 32);
        }

        long[] res = new long[limit];

        long current = 0L;

        for (int i = 0; i < limit; i++) {

            int val = nums[i];

            if (1890217840 != acc) {
                state += Integer.rotateLeft(acc, this.seed & 0x1F);
            }
            // A positive constant shifted unsigned, so acc is never negative here.
            acc = 945108920 >>> (state & 0x1F);

            if ((acc + acc) * 811 == 945108920) {
                acc = Integer.reverseBytes(acc) ^ 0x385537B8 ^ (this.seed ^ state);
            } else {
                // Integer.reverse(1) is 0x80000000, so this flips acc's sign bit before adding.
                state += Integer.reverse(1) ^ acc;
            }

            // Parsed as state -= (state ^ val) + (state + acc) * 57.
            state -= (state ^ val) + (state + acc) * 57;

            current ^= (long) (Integer.rotateLeft(945108920, 23) ^ state ^ acc) << 32 ^ 945108920 & 0xFFFFFFFFL;

            res[i] = current;
        }

        return res;
    }

    /**
     * Maps up to the first 32 ints to running sums. Each step subtracts from sum a 64-bit value
     * made of prod's low 32 bits and a mixed upper half, and res[i] holds the total after step i,
     * wrapping on overflow. Null input yields an empty array.
     */
    public long[] accumulateLongs(int[] array) {

        int state = this.seed;
        int hash = 0x38553839 ^ Integer.bitCount(state);
        int size;

        if (array == null) {
            size = 0;
        } else {
            size = Math.min(array.length, 32);
        }

        long[] res = new long[size];

        long sum = 0L;

        for (int i = 0; i < size; i++) {

            int val = array[i];

            int base = (state | hash) ^ state & 0x127;
            int min = base ^ state + base;

            for (int j = 0; j < 2; j++) {
                int temp = min + ((hash ^ min) - this.seed * hash);
                min = Integer.rotateLeft(temp, hash & 0x1F) - ((temp | state) ^ state & 0x30D);
            }

            int k = (min & 0x25C ^ (min | hash)) + (state << (hash & 0x1F));
            // hash - hash is zero, so hash is only XORed with its own bit count.
            hash = hash ^ Integer.bitCount(hash) ^ hash - hash;
            int prod = (k + hash) * 603;

            switch ((Integer.reverseBytes(state) ^ hash) & 3) {
                case 0:
                    hash ^= Integer.reverseBytes(state) ^ state ^ (this.seed ^ state);
                    break;
                case 1:
                    // Only this case reads val, so an element whose step takes another case has no
                    // effect on the output through its value.
                    state += val * state;
                    break;
                default:
                    hash ^= this.seed ^ state;
                    break;
            }

            // The shift binds tighter than &, and & tighter than ^, so the subtracted value is
            // prod's unsigned low half XORed with the mixed int moved to the upper half.
            sum -= prod & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(prod, 2) + hash ^ state) << 32;

            res[i] = sum;
        }

        return res;
    }

    /**
     * Generates min(64, max(0, count)) longs, so zero or negative count gives an empty list. Each
     * value's upper half mixes state and cnt, while the lower half is the same constant for every
     * element.
     */
    public List<Long> generateLongList(int count) {

        int state = seed ^ count;
        int cnt = Integer.reverse(state) ^ 0x385537E3;
        List<Long> out = new ArrayList<>();

        int total = Math.min(64, Math.max(0, count));

        for (int i = 0; i < total; i++) {
            state = state + ((seed | cnt) ^ cnt & 0x2B0) + 945108963 * cnt;
            cnt ^= Integer.rotateLeft(cnt, 3);

            for (int round = 0; round < 4; round++) {
                int t = state + (state + state) * 867;
                // Parsed as t ^ (t << 3).
                state = t ^ t << 3;
            }

            out.add((long) (Integer.rotateLeft(945108963, 18) + cnt ^ state) << 32 ^ 945108963 & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Maps up to the first 32 ints to running longs. Each step adds a 64-bit value with mixed bits
     * above and acc, unsigned, below, and out[i] is the wrapping sum through step i. Null input
     * yields an empty array.
     */
    public long[] runningHashLongs(int[] data) {

        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 945109001;
        int key = reversed ^ 0x38553809;

        int n;

        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }

        long[] out = new long[n];

        long sum = 0L;

        for (int i = 0; i < n; i++) {
            int el = data[i];

            state += (key + el) * 639 - (acc - el);
            int mix = acc - (key ^ state);
            key -= (state + seed) * 77 ^ (state ^ seed);

            // key ^ key is zero, so this branch runs exactly when state is negative.
            if ((key ^ key) > state) {
                int t = mix + state * mix;
                mix = t ^ (t + state) * 403 + (t + t) * 673;
            } else {
                key = (state >> (key & 0x1F)) - (key + el);
            }

            acc = mix ^ seed * mix;

            sum += (long) (Integer.rotateLeft(acc, 26) ^ state ^ key) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Mixes two ints with seed. state starts as p1 ^ p2 ^ seed and mix is -p1; four rounds fold
     * acc, mix and a self-rotation into state before the result is formed.
     */
    public int mixTwoInts(int p1, int p2) {

        int state = p2 ^ p1 ^ seed;
        int bits = Integer.bitCount(state);
        int key = bits ^ 0x38553780;
        int acc = 945108864 - bits;
        // key - (p1 + key) reduces to -p1 under wrapping arithmetic.
        int mix = key - (p1 + key);
        Integer.reverseBytes(mix);

        for (int round = 0; round < 4; round++) {
            state ^= acc * mix - Integer.rotateLeft(state, state & 0x1F);
        }

        int h = state - ((Integer.highestOneBit(state) ^ mix) - (state << (acc & 0x1F)));

        return Integer.rotateLeft(acc, 10) - mix ^ h;
    }

    /**
     * Splits the first 64 chars, read from the last back to the first, into pieces closed whenever
     * bit 2 of the mixed value is zero, and returns them as an array. Joining the array gives
     * those chars reversed; null or empty input gives an empty array.
     */
    public String[] splitToArray(String src) {

        int reversed = Integer.reverseBytes(seed);
        int acc = 945109433;
        int key = reversed ^ 0x385539B9;

        if (src == null) {
            src = "";
        }

        int n = Math.min(src.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < n; idx++) {
            char ch = src.charAt(n - 1 - idx);

            // lowestOneBit of the char is its lowest set bit, or 0 for char 0.
            int mix = acc * acc ^ (Integer.lowestOneBit(ch) ^ acc);
            int t = acc ^ (seed * mix ^ key + acc);
            acc = t + (mix ^ t);

            switch ((Integer.bitCount(acc) ^ key) & 3) {
                case 0:
                    acc ^= acc - key - (mix - mix);
                    break;
                case 1:
                    // Subtracting mix with bits 0x343 cleared leaves mix & 0x343.
                    mix -= (mix | mix) ^ mix & 0x343;
                    break;
                case 2:
                    key += acc;
                    break;
                case 3:
                    key -= acc * mix ^ (key + mix) * 121;
                    break;
                default:
                    mix <<= ch & 0x1F;
                    mix -= key * ch;
                    break;
            }

            int m = 4;

            // m runs 4, 3, 2, 1; acc is squared only when mix - key equals m exactly.
            do {
                if (mix - key == m) {
                    acc *= acc;
                } else {
                    key -= mix * m;
                }
            } while (--m > 0);

            sb.append(ch);

            if (((Integer.rotateLeft(acc, 15) ^ mix ^ key) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Scrambles the first 64 chars, in order, into one printable char each between ' ' (32) and
     * '_' (95), taking six bits of a mix of acc, key and state per char. Null or empty input
     * returns an empty string.
     */
    public String scrambleText(String s) {

        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 945109059;
        int key = reversed ^ 0x38553843;

        if (s == null) {
            s = "";
        }

        int len = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(idx);

            int shift = ch & 0x1F;
            state = (state ^ acc) - (Integer.rotateLeft(key, shift) - (acc + acc));
            int mix = acc + (Integer.rotateLeft(key, shift) ^ acc * state);
            // The else branch runs only when state ^ ch is exactly 22.
            if ((state ^ ch) != 22) {
                key = mix << (state & 0x1F) ^ Integer.rotateLeft(state, seed & 0x1F);
                state ^= state + mix ^ ((mix | state) ^ mix & 0x1C1);
            } else {
                mix += state - key;
            }

            // parts holds four values derived from the new acc and key, each folded into key once
            // by the loop below.
            int[] parts = new int[4];
            acc = mix + (((state | key) ^ state & 0x288) - (mix + ch) * 265);
            parts[0] = (seed + acc) * 947;
            parts[1] = Integer.rotateLeft(acc, key & 0x1F);
            parts[2] = seed + key;
            parts[3] = acc >> (acc & 0x1F);
            for (int round = 0; round < 4; round++) {
                key -= Integer.reverseBytes(parts[round]) ^ state ^ acc * acc;
            }
            // Overwrites key again, using the value the loop left.
            key = (acc + ch) * 715 - key * ch;

            sb.append((char) (((Integer.rotateLeft(acc, 29) - key ^ state) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps up to the first 32 ints to running sums; b is fixed for the call. a1 reaches each step
     * only through a1 | 0x385537AF, so inputs differing only in bits set in that mask add the same
     * value. The low 32 bits added each step are the same constant, and null input gives an empty
     * array.
     */
    public long[] mapIntsToLongs(int[] nums1) {

        int b = Integer.bitCount(seed) ^ 0x385537AF;

        int list1length = (nums1 == null) ? 0 : Math.min(nums1.length, 32);

        long[] res = new long[list1length];
        long acc = 0L;

        for (int k = 0; k < list1length; k++) {
            int a1 = nums1[k];

            Integer.reverseBytes(b);
            for (int round = 0; round < 4; round++) {
            }

            // Parsed as ((long) ((rotateLeft(945108911, 7) - b) ^ (b - 945108911 + ((a1 |
            // 0x385537AF) ^ 0x1A6))) << 32) ^ (945108911 masked unsigned); acc wraps on overflow.
            acc += (long) (Integer.rotateLeft(945108911, 7) - b ^ b - 945108911 + ((a1 | 0x385537AF) ^ 0x1A6)) << 32
                    ^ 945108911 & 0xFFFFFFFFL;

            res[k] = acc;
        }
        return res;
    }

    /**
     * Turns the first 64 chars, in order, into one char each between ' ' (32) and '_' (95). On
     * each step it picks one of four updates to key or state by the low two bits of (key | seed) ^
     * (key & 0x10B). Null or empty input gives an empty string.
     */
    public String digestText(String base) {

        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 945108857;
        int key = bits ^ 0x38553779;

        if (base == null) {
            base = "";
        }

        int minLimit = Math.min(base.length(), 64);

        StringBuilder output = new StringBuilder();

        for (int i = 0; i < minLimit; i++) {
            char ch = base.charAt(i);

            switch (((key | seed) ^ key & 0x10B) & 3) {
                case 0:
                    // Case 0 leaves key and state unchanged for this char.
                    break;
                case 1:
                    key += state - acc;
                    break;
                case 2:
                    state ^= acc ^ Integer.lowestOneBit(seed) ^ ((key | state) ^ key & 0x21A);
                    break;
                case 3:
                    key -= key * state;
                    break;
                default:
                    key ^= (acc ^ key) + (key ^ state);
                    break;
            }

            Integer.reverseBytes(state);
            // acc is rebuilt from state alone each char, shifted left by key's low bits and right
            // by the char's.
            acc = (state << (key & 0x1F)) - (state >> (ch & 0x1F));
            int mix = state - (ch * state ^ (seed ^ state));
            state = mix - (mix * mix ^ (Integer.bitCount(acc) ^ acc));

            // Six bits of the mix plus 32 give a printable ASCII char.
            output.append((char) (((Integer.rotateLeft(acc, 24) + key ^ state) & 0x3F) + 32));
        }

        return output.toString();
    }
}
