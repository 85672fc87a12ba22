/*
 * Mixes ints, longs, bytes, doubles, strings, string maps and int matrices into hashes, scrambled
 * copies, split lists, bucket counts, groupings and sorted arrays, all driven by the instance's
 * seed. Each method builds fresh local state from seed and fixed numbers, then folds its input one
 * element at a time. The array and string methods stop after 32 array elements, 64 characters, or
 * 16 matrix rows and 16 columns. No method writes seed or keeps state between calls, so the same
 * seed and input always give the same result, and changing seed changes later results. Null
 * arrays, strings and maps act as empty.
 */
package app.hash99;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines whose results depend on {@link #seed}.
 */
public final class MixHash {

    /**
     * Within this class, the salt parameters of hashText, hashWithSeed and hashTextAlt shadow this
     * field, so those methods use their argument instead.
     */
    public final long salt = 906060719L;
    /**
     * Public and mutable. Every method rereads it, often several times per element, so it must
     * stay unchanged during a call for results to repeat.
     */
    public int seed = 765649;

    /**
     * Combines two ints into one hash. key is a ^ b ^ seed, so key ^ seed in the loop equals a ^
     * b. Every round subtracts unless a ^ b is exactly 27, in which case every round takes the XOR
     * form. a also enters on its own through reverseBytes(a) and 0x36016670 ^ a, so the two
     * arguments are not interchangeable in the computation.
     */
    public int mixInts(int a, int b) {
        int key = b ^ a ^ seed;
        int base = Integer.reverse(key) ^ 0x36016670;
        int acc = base + (Integer.rotateLeft(906061424, seed & 0x1f) ^ Integer.rotateRight(906061424, base & 0x1f))
                ^ (0x36016670 ^ a);
        for (int rounds = 4; rounds > 0; rounds--) {
            int next = rounds - 1;
            int seedValue = seed;
            if ((key ^ seedValue) != 27) {
                acc -= (Integer.reverseBytes(a) ^ acc) + key * acc;
            } else {
                acc ^= key - seedValue - ((key | next) ^ key & 0x204);
            }
        }
        int mix = 906061424 + 906061424 * acc;
        for (int j = 0; j < 2; j++) {
            if (acc - acc == 27) {
                acc ^= acc ^ key ^ key + acc;
            } else {
                mix ^= acc ^ acc;
            }
        }
        // Operator precedence groups this as (rotateLeft(mix, 25) + acc) ^ key.
        return Integer.rotateLeft(mix, 25) + acc ^ key;
    }

    /**
     * Folds up to 32 longs into one long; a null or empty array returns a value fixed by seed
     * alone. Each element is reduced to an int and chained through state and acc, so the order of
     * the elements changes how each one is mixed.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 906061123;
        int key = bitCount ^ 0x36016543;
        int n = values == null ? 0 : (values.length < 32 ? values.length : 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // XOR of the high and low halves. For v = 0x0000000100000002 this gives 1 ^ 2 = 3, so
            // longs whose halves XOR to the same int fold alike at this step.
            int folded = (int) (v ^ (v >>> 32));
            int x = state - (Integer.reverseBytes(state) ^ state);
            for (int rounds = 1; rounds > 0; rounds--) {
                int next = rounds - 1;
                if (key - next > acc) {
                    acc ^= x - key;
                } else {
                    acc -= (seed + key) * 137 - (acc << (next & 0x1f));
                }
            }
            Integer.reverseBytes(x);
            int y = x ^ folded;
            int seedValue = seed;
            state = (y + seedValue) * 947 + (x + seedValue);
            for (int j = 0; j < 3; j++) {
                if (((seed | key) ^ key & 0x41) < key) {
                    y -= key - y + ((state | folded) ^ state & 0x308);
                } else {
                    state -= y << (key & 0x1f);
                }
            }
            acc = y - (Integer.rotateLeft(key, state & 0x1f) - (seed + key));
        }
        // The high 32 bits are (rotateLeft(acc, 24) + key) ^ state and the low 32 bits are acc.
        // Masking acc with 0xffffffffL stops its sign extension from flipping the high half when
        // acc is negative.
        return (long) (Integer.rotateLeft(acc, 24) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each of the first 64 characters, in order, to one output character, so the output
     * length is min(length, 64) and null gives an empty string. state and key carry from one
     * character to the next, so the same character can map differently at different positions.
     */
    public String scrambleText(String s) {
        int state = seed;
        int key = Integer.reverseBytes(state) ^ 0x360164ad;
        if (s == null) s = "";
        int n = s.length() < 64 ? s.length() : 64;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int x = key - Integer.rotateRight(906060973, key & 0x1f);
            int y = state + (x * ch - (x << (seed & 0x1f)));
            int rounds = 2;
            do {
                if (((x | 0x360164ad) ^ x & 0xb7) > 906060973) {
                    y ^= x - y;
                } else {
                    y -= x + rounds;
                }
            } while (--rounds > 0);
            state = y ^ (Integer.reverse(906060973) ^ x) - (ch + 906060973);
            key = Integer.rotateRight(906060973, x & 0x1f) - (906060973 >> (seed & 0x1f));
            // map into the printable range 32..95
            char out = (char) (((Integer.rotateLeft(906060973, 13) ^ state ^ key) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Hashes up to 64 characters with a caller-supplied salt. k starts as salt ^ seed and is
     * rewritten on every character, so the salt feeds every later round. For an empty or null
     * string, the result comes straight from the starting k, idx and mix.
     */
    public int hashText(String s, int salt) {
        int k = salt ^ seed;
        int reverse = Integer.reverse(k);
        int mix = 906061488;
        int idx = reverse ^ 0x360166b0;
        if (s == null) s = "";
        int n = s.length() < 64 ? s.length() : 64;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int x = idx + (k - k);
            for (int j = 0; j < 4; j++) {
                mix = k + x;
            }
            int y = mix + ((x + k) * 137 ^ (mix ^ ch));
            k -= Integer.reverse(k) ^ k;
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateRight(y, j & 0x1f) > k) {
                    int bits = Integer.bitCount(ch) ^ x;
                    x = Integer.rotateLeft(x, y & 0x1f) ^ bits;
                } else {
                    k -= (seed + k) * 295;
                }
            }
            mix = y - ((x + x) * 903 ^ (y + k) * 765);
            idx = x - (x >>> (x & 0x1f));
        }
        return Integer.rotateLeft(mix, 23) ^ k ^ idx;
    }

    /**
     * Builds up to 32 mixed values, each from an input element and the running state, then sorts
     * those values rather than the inputs. A 40-element array yields 32 results and its last 8
     * elements are ignored.
     */
    public int[] sortInts(int[] data, boolean asc) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 906061229;
        int mix = bitCount ^ 0x360165ad;
        int n = data == null ? 0 : (data.length < 32 ? data.length : 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int seedValue = seed;
            state -= acc * seedValue;
            switch (acc + mix & 3) {
                case 0:
                    Integer.highestOneBit(v);
                    Integer.rotateLeft(state, mix & 0x1f);
                    break;
                case 1:
                    acc -= Integer.rotateLeft(state, v & 0x1f);
                    break;
                case 2:
                    break;
                default:
                    acc -= mix + seedValue ^ (acc ^ acc);
                    break;
            }
            mix = (acc + acc) * 109;
            acc += Integer.rotateRight(acc, v & 0x1f) + seed * state;
            // Precedence groups this as rotateLeft(acc, 1) ^ state ^ mix. Values are stored before
            // the sort, so after sorting out no longer lines up with data by index.
            out[i] = Integer.rotateLeft(acc, 1) ^ state ^ mix;
        }
        // insertion sort; the flag puts smaller values first
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison leaves equal values in their original relative order. When asc
            // is false the test flips and the result is descending.
            while (j >= 0 && (asc ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Turns up to 32 ints into longs where out[i] is the running XOR of one word per element:
     * out[0] holds the first word, out[1] the first two XORed, and so on. Each word has a
     * state-derived high half and a fixed low half.
     */
    public long[] toLongs(int[] data) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x36016685;
        int n = data == null ? 0 : (data.length < 32 ? data.length : 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int seedValue = seed;
            int x = acc + (906061445 + seedValue + state * state);
            switch (x + x & 3) {
                case 0: state ^= v * x ^ 906061445 - state; break;
                case 1: state ^= state ^ seedValue; break;
                case 2: x = Integer.reverse(state) ^ state; break;
                default: x ^= state - state; break;
            }
            state ^= seed ^ x ^ v;
            acc = x - (x - x);
            if ((acc + acc) * 151 < 4) {
                state += 906061445 + state + state * state;
            } else {
                acc = state;
            }
            // Every word XORed into total has the same fixed low half. The low half of out[i] is
            // therefore that number at even i and zero at odd i; only the high half varies with
            // the input.
            total ^= (long) (Integer.rotateLeft(906061445, 22) - acc ^ state) << 32 ^ 906061445 & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Produces one byte per input byte, up to 32. seedLocal enters only through the bit count of
     * seedLocal ^ seed that starts k. k does not change inside the loop, so later bytes differ
     * through idx, which carries the running state.
     */
    public byte[] mixBytes(byte[] data, int seedLocal) {
        int bitCount = Integer.bitCount(seedLocal ^ seed);
        int idx = 906060962;
        int k = bitCount ^ 0x360164a2;
        int n = data == null ? 0 : (data.length < 32 ? data.length : 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            Integer.reverseBytes(b);
            int seedValue = seed;
            idx -= seedValue * idx ^ k - seedValue;
            for (int rounds = 1; rounds > 0; rounds--) {
                int next = rounds - 1;
                if ((idx ^ next) != k) {
                    // b is a signed byte, so 0xFF adds -1 to idx, not 255.
                    idx += b;
                }
            }
            int x = (Integer.highestOneBit(idx) ^ idx) + Integer.rotateLeft(k, b & 0x1f);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(idx, 18) + k ^ x);
        }
        return out;
    }

    /**
     * Copies the map, renaming each key to prefix + key + a hex suffix and turning each value into
     * a string. The LinkedHashMap keeps the input's iteration order. A null map gives an empty map
     * and a null prefix acts as empty. state, acc and mix carry across entries, and each key's
     * hashCode feeds mix, so a suffix depends on the keys before it.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 906061224;
        int mix = reverse ^ 0x360165a8;
        Map<String, String> res = new LinkedHashMap<>();
        if (map == null) return res;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is never called on
            // null.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            for (int j = 0; j < 2; j++) {
                if (mix >>> (acc & 0x1f) != state) {
                    state ^= Integer.reverse(state) ^ mix ^ (acc + mix) * 407;
                } else {
                    state -= (mix ^ state) - (acc + state);
                }
            }
            int x = acc ^ Integer.highestOneBit(acc) ^ mix * state;
            int shift = mix & 0x1f;
            int y = x ^ (state + mix) * 623 + (x << shift);
            state ^= state - mix - (state >>> shift);
            int z = y + (Integer.rotateLeft(mix, state & 0x1f) ^ (Integer.bitCount(y) ^ y));
            mix ^= Integer.rotateRight(state, h & 0x1f);
            acc = z - (seed + z) * 835;
            // Integer.toHexString prints the int as unsigned with no leading zeros, so the suffix
            // is 1 to 8 hex digits; -1 becomes "ffffffff". If two entries produce the same new
            // key, put keeps the first entry's position and stores the later value.
            String nk = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 19) ^ state ^ mix);
            // String.valueOf turns a null value into the text "null".
            res.put(nk, String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Spreads up to 64 characters, read from last to first, over 5 buckets and returns weighted
     * counts. Each character adds 1 to 4 to one bucket, so the counts sum to between n and 4n. An
     * empty string gives all zeros.
     */
    public int[] bucketCounts5(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 906061429;
        int mix = bitCount ^ 0x36016675;
        if (s == null) s = "";
        int n = s.length() < 64 ? s.length() : 64;
        int[] buckets = new int[5];
        for (int i = 0; i < n; i++) {
            int[] masks = new int[2];
            char ch = s.charAt(n - 1 - i);
            int x = state ^ (acc ^ state) - Integer.rotateLeft(acc, acc & 0x1f);
            int shift = ch & 0x1f;
            masks[0] = Integer.rotateLeft(mix, shift);
            masks[1] = mix >>> shift;
            for (int j = 0; j < 2; j++) {
                acc -= (masks[j] + x) * 29 ^ x >> (acc & 0x1f);
            }
            acc -= mix - acc + (mix + x) * 819;
            int y = x + (acc - acc);
            for (int j = 0; j < 2; j++) {
                int seedValue = seed;
                if (y * seedValue == y) {
                    y -= Integer.lowestOneBit(acc) ^ acc;
                } else {
                    mix = y * j - (mix + seedValue);
                }
            }
            state = y ^ (acc + y) * 491;
            // Masking with 0x7fffffff clears the sign bit, so % 5 lands in 0..4. A mixed value of
            // -1 becomes 2147483647, which selects bucket 2.
            int bucket = ((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 0x7fffffff) % 5;
            // (mix & 3) + 1 gives a weight from 1 to 4.
            buckets[bucket] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Derives two offsets from a ^ b ^ seed, adds them to |a| and |b|, takes the greatest common
     * divisor of the results, and XORs it with mixed state. Widening to long before Math.abs keeps
     * Integer.MIN_VALUE positive, as 2147483648.
     */
    public long gcdMix(int a, int b) {
        int key = a ^ b ^ seed;
        int x = Integer.bitCount(key) ^ 0x360164f6;
        int y = x + (x * 906061046 - Integer.rotateRight(key, 22));
        int z = key - Integer.rotateRight(y, 22);
        int w = y - (906061046 + z);
        int shifted = 906061046 - (z << (seed & 0x1f));
        for (int j = 0; j < 3; j++) {
            if (z * z >= w) {
                z ^= z << (shifted & 0x1f);
            } else {
                w ^= (Integer.reverse(w) ^ w) + (z ^ w);
            }
        }
        int mix = z ^ Integer.highestOneBit(w);
        // Both operands are at least 1, so the loop never divides by zero and always ends. For a =
        // 12 and b = 18, with mix & 0xff = 0 and shifted & 0xff = 6, l = 13 and r = 25; the
        // remainders run 13, 12, 1, 0, giving 1.
        long l = Math.abs((long) a) + (mix & 0xff) + 1L;
        long r = Math.abs((long) b) + (shifted & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs
        long x2 = l;
        long y2 = r;
        while (y2 != 0) {
            long t = x2 % y2;
            x2 = y2;
            y2 = t;
        }
        // The int expression on the right is sign-extended to long before the XOR, so a negative
        // value sets all high 32 bits of the result.
        return x2 ^ (mix ^ Integer.rotateLeft(shifted, 15) ^ w);
    }

    /**
     * Uses the same plan as gcdMix with different mixing. mix & 0xff and base & 0xff are the
     * offsets added to |a| and |b|. The gcd is then XORed with mix ^ (rotateLeft(base, 17) + w).
     */
    public long gcdMixAlt(int a, int b) {
        int key = a ^ b ^ seed;
        Integer.bitCount(key);
        int shift = seed & 0x1f;
        int base = 906061458;
        int x = Integer.rotateLeft(906061458, shift) + Integer.rotateLeft(906061458, a & 0x1f);
        int y = key - Integer.rotateLeft(906061458, seed & 0x1f);
        // Subtraction binds before &, so the selector is (y - 906061458) & 3, a value from 0 to 3.
        switch (y - 906061458 & 3) {
            case 0: base = 906061458 + (seed * x ^ 906061458 * x); break;
            case 1: y = 0; break;
            case 2: y -= (seed | y) ^ y & 0x30d ^ Integer.rotateRight(x, 18); break;
            case 3: y += y - seed; break;
            default: base = 906061458 - Integer.rotateRight(y, x & 0x1f);
        }
        int z = (y + a) * 525;
        int w;
        if ((x + x) * 779 > base) {
            w = z * base;
            z = w * base;
        } else {
            w = x ^ x - x;
        }
        int mix = Integer.bitCount(z + ((base | base) ^ base & 0x22c)) ^ base;
        long l = Math.abs((long) a) + (mix & 0xff) + 1L;
        long r = Math.abs((long) b) + (base & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs
        long x2 = l;
        long y2 = r;
        while (y2 != 0) {
            long t = x2 % y2;
            x2 = y2;
            y2 = t;
        }
        return x2 ^ (mix ^ Integer.rotateLeft(base, 17) + w);
    }

    /**
     * Scales up to 32 doubles by factors drawn from the running state. Each output is data[i]
     * times a whole number from 1 to 128, divided by |mix| + 1. Both factors are positive, so
     * signs, zeros, NaN and infinities carry through. For data[i] = 2.0, a masked value of 3 and
     * mix = 7, the result is 2.0 * 4 / 8 = 1.0.
     */
    public double[] mixDoubles(double[] data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 906060878;
        int mix = bitCount ^ 0x3601644e;
        int n = data == null ? 0 : (data.length < 32 ? data.length : 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern, so values that differ only
            // in their sign, exponent or upper fraction bits get the same bits here.
            int bits = (int) Double.doubleToLongBits(data[i]);
            int t = state + ((state | state) ^ state & 0xf4);
            int seedValue = seed;
            acc += acc + acc - ((t | seedValue) ^ t & 0x1f6);
            int y = t - (acc - mix ^ seedValue * t);
            Integer.rotateRight(mix, bits & 0x1f);
            for (int j = 0; j < 4; j++) {
                mix -= (acc + mix) * 151 ^ y >>> (mix & 0x1f);
            }
            mix ^= Integer.rotateLeft(y, mix & 0x1f) + (y + y);
            state = y - (Integer.lowestOneBit(mix) ^ y);
            // Converting mix to double before Math.abs avoids the int case where
            // Math.abs(Integer.MIN_VALUE) stays negative, so the divisor is always at least 1.
            out[i] = data[i] * (((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and emits one character from 32 to 95 for
     * each. The output therefore lists the scrambled characters in reverse order of the input.
     */
    public String scrambleString(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 906061639;
        int mix = bitCount ^ 0x36016747;
        if (s == null) s = "";
        int n = s.length() < 64 ? s.length() : 64;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int x = state ^ (mix & 0x287 ^ (mix | acc));
            mix = x ^ x;
            state = ((Integer.highestOneBit(seed) ^ x) - x * ch + mix) * 17;
            for (int j = 0; j < 2; j++) {
                state = state - (acc + state + (mix + ch))
                        + (Integer.rotateLeft(mix, mix & 0x1f) ^ (Integer.lowestOneBit(seed) ^ acc));
            }
            acc -= ((acc | acc) ^ acc & 0x346) + ((acc | mix) ^ acc & 0x178);
            // Computes (rotateLeft(acc, 12) + mix) ^ state, keeps the low 6 bits, and adds 32; a
            // masked 0 gives a space and 63 gives '_'.
            char out = (char) (((Integer.rotateLeft(acc, 12) + mix ^ state) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Maps up to 32 ints to the same number of mixed ints, in input order. Each element enters
     * through the rotate amount v & 31 applied to z, and state, acc and mix carry into the next
     * element.
     */
    public int[] transformInts(int[] data) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 906061089;
        int mix = reverse ^ 0x36016521;
        int n = data == null ? 0 : (data.length < 32 ? data.length : 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = state ^ (Integer.highestOneBit(mix) ^ state);
            switch ((acc << (t & 0x1f)) & 3) {
                case 0: acc += (acc | t) ^ acc & 0x30f; break;
                case 1: t += (t + mix) * 753 ^ t >> (acc & 0x1f); break;
                default: mix ^= mix ^ acc; break;
            }
            int y = acc - (Integer.bitCount(seed) ^ acc);
            int z = t ^ t * y;
            acc = y + (Integer.reverse(seed) ^ y);
            state = z ^ Integer.rotateLeft(z, v & 0x1f);
            int rounds = 4;
            do {
                if (state - mix <= state) {
                    state -= Integer.rotateRight(state, state & 0x1f) + (mix ^ mix);
                } else {
                    mix += Integer.rotateRight(mix, rounds & 0x1f);
                }
            } while (--rounds > 0);
            out[i] = Integer.rotateLeft(acc, 12) - mix ^ state;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters read from last to first. For a non-empty string, the salt reaches
     * the loop only through the bit count of salt ^ seed that starts mix, because k is reassigned
     * from mix and acc on every character. For an empty string, the whole salt ^ seed value goes
     * into the result through k.
     */
    public int hashWithSeed(String s, int salt) {
        int k = salt ^ seed;
        int bitCount = Integer.bitCount(k);
        int acc = 906061277;
        int mix = bitCount ^ 0x360165dd;
        if (s == null) s = "";
        int n = s.length() < 64 ? s.length() : 64;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = mix - mix - (acc ^ acc);
            int y = acc + ((acc >> (acc & 0x1f)) - (t & 0x226 ^ (seed | t)));
            mix -= y * mix;
            int lo = mix & 0x1f;
            Integer.rotateLeft(mix, lo);
            acc = y + (y - ch);
            k = Integer.rotateRight(mix, lo) + ((acc ^ mix) + ((mix | mix) ^ mix & 0x3cb));
        }
        return Integer.rotateLeft(acc, 21) ^ k ^ mix;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks, closing a chunk after a character
     * whenever bit 2 of a mixed value is clear. Every chunk is non-empty, and joining the chunks
     * in order gives back the first min(length, 64) characters. An empty or null string gives an
     * empty list.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 906061345;
        int mix = reverseBytes ^ 0x36016621;
        if (s == null) s = "";
        int n = s.length() < 64 ? s.length() : 64;
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int x = state + acc;
            acc ^= x ^ x;
            int y = state + (mix + mix);
            if (acc - ch >= 23) {
                mix = y ^ ch;
            } else {
                mix += (mix + acc) * 279;
            }
            state = y ^ mix * mix;
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 14) - mix ^ state) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the characters left after the last cut, so no character is dropped.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Like sortInts, computes up to 32 mixed values from the input and the running state, then
     * insertion-sorts them; asc true puts smaller values first.
     */
    public int[] sortIntsCopy(int[] data, boolean asc) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 906061277;
        int mix = reverseBytes ^ 0x360165dd;
        int n = data == null ? 0 : (data.length < 32 ? data.length : 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = state - (mix - state - (acc - state));
            int y = acc + (mix - mix);
            int z = y + (mix >>> (y & 0x1f));
            acc = z ^ (Integer.reverseBytes(seed) ^ z) - (seed ^ mix);
            if (mix * mix != t) {
                acc -= t >>> (t & 0x1f) ^ Integer.rotateLeft(acc, v & 0x1f);
            } else {
                mix -= acc * t;
            }
            // t - v brings the element into state, so mixing of the next element depends on this
            // one.
            state = t + (t - v);
            out[i] = Integer.rotateLeft(acc, 21) - mix ^ state;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (asc ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Combines two ints with no data loop. a and b enter only through key = a ^ b ^ seed, so
     * mixPair(a, b) equals mixPair(b, a), and any pairs with the same XOR agree: mixPair(1, 2)
     * equals mixPair(3, 0), since 1 ^ 2 = 3 ^ 0 = 3.
     */
    public int mixPair(int a, int b) {
        int key = a ^ b ^ seed;
        int x = 0x360163c6 ^ Integer.bitCount(key);
        int y = key + key - (x + x) * 551;
        int z = key - (x ^ key);
        for (int j = 0; j < 2; j++) {
            int shift = z & 0x1f;
            x = x - Integer.rotateLeft(z, shift) ^ (z ^ z) - (z >> shift);
        }
        return z + ((y + x) * 855 - ((x | y) ^ x & 0x196)) ^ Integer.rotateLeft(y - (x - y), 22) - x;
    }

    /**
     * Renames keys like prefixKeys, but the key text never enters the mixing. state stays equal to
     * seed, and mix and acc change only from seed and their own values, so the n-th suffix depends
     * only on seed and the entry's position.
     */
    public Map<String, String> prefixKeysMixed(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 906061643;
        int mix = reverseBytes ^ 0x3601674b;
        Map<String, String> res = new LinkedHashMap<>();
        if (map == null) return res;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int seedValue = seed;
            mix -= mix - seedValue;
            int x = acc + ((seedValue | mix) ^ mix & 0x3be);
            acc = x - (Integer.lowestOneBit(x) ^ state ^ x * state);
            for (int j = 0; j < 3; j++) {
                if (state * state <= mix) {
                    mix += mix ^ acc;
                } else {
                    acc ^= state + acc;
                }
            }
            // Computes (rotateLeft(acc, 23) + mix) ^ state and prints it as unsigned hex with no
            // leading zeros.
            String nk = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 23) + mix ^ state);
            res.put(nk, String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Uses the same gcd plan as gcdMix, with offsets mix & 0xff and w & 0xff. a also enters
     * through the rotate amount a & 31 and through reverseBytes(a), so swapping a and b changes
     * the computation.
     */
    public long mixLongPair(int a, int b) {
        int key = a ^ b ^ seed;
        int x = Integer.bitCount(key) ^ 0x360166ea;
        int y = x + (x - x);
        int z = key ^ 906061546 - key;
        int w = 0x360166ea ^ 906061384 - (z ^ z);
        int mix = z ^ Integer.rotateRight(y, a & 0x1f) - (w + z);
        for (int j = 0; j < 3; j++) {
            if (Integer.rotateLeft(w, w & 0x1f) < y) {
                y ^= (y >> (mix & 0x1f)) - (Integer.reverseBytes(a) ^ y);
            } else {
                w += (w >> (y & 0x1f)) - (mix ^ mix);
            }
        }
        long l = Math.abs((long) a) + (mix & 0xff) + 1L;
        long r = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs
        long x2 = l;
        long y2 = r;
        while (y2 != 0) {
            long t = x2 % y2;
            x2 = y2;
            y2 = t;
        }
        return x2 ^ (mix ^ Integer.rotateLeft(w, 28) + y);
    }

    /**
     * Hashes up to 64 characters read from last to first, using a salt parameter that shadows the
     * field. Each character runs two rounds that update idx and x. One of three updates to x or k
     * follows, chosen by the low two bits of k rotated by seed.
     */
    public int hashTextAlt(String s, int salt) {
        int k = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(k);
        int idx = 906061632;
        int x = reverseBytes ^ 0x36016740;
        if (s == null) s = "";
        int n = s.length() < 64 ? s.length() : 64;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int y = (seed + idx) * 681;
            x = x - (x - x) ^ Integer.bitCount(k) ^ y;
            int rounds = 2;
            int seedValue;
            do {
                idx += (x + x) * 73;
                int diff = idx - x;
                seedValue = seed;
                x -= diff - (k + seedValue);
            } while (--rounds > 0);
            // seedValue is assigned inside the do-while, which always runs at least once, so it is
            // set before this switch. Selector values 2 and 3 both go to default.
            switch (Integer.rotateLeft(k, seedValue & 0x1f) & 3) {
                case 0: x ^= k - k - (x >>> (ch & 0x1f)); break;
                case 1: k ^= x ^ ch; break;
                default: k = (idx ^ idx) - (k - idx); break;
            }
            k += Integer.bitCount(seed) ^ k;
            idx += idx - ch ^ (Integer.bitCount(k) ^ k);
        }
        return Integer.rotateLeft(idx, 15) + x ^ k;
    }

    /**
     * Splits the first 64 characters like splitChunks. A chunk ends only when bits 0 and 2 of the
     * mixed value are both clear, because the mask 5 is binary 101.
     */
    public List<String> splitTokens(String s) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int acc = 906061664;
        int x = reverseBytes ^ 0x36016760;
        if (s == null) s = "";
        int n = s.length() < 64 ? s.length() : 64;
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            x += k * k;
            int y = acc + ((acc ^ x) + (k ^ acc));
            Integer.rotateLeft(x, ch & 0x1f);
            k = (x >>> (x & 0x1f)) + x * y;
            acc = y ^ (Integer.reverseBytes(x) ^ k);
            for (int j = 0; j < 1; j++) {
                int seedValue = seed;
                if (acc >> (seedValue & 0x1f) >= 18) {
                    k = ((seedValue | acc) ^ acc & 0x311) + (acc ^ ch);
                } else {
                    k = (seedValue + acc) * 317;
                }
            }
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 25) + x ^ k) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Hashes one int. x enters through k = seed ^ x and again in the final expression through (x +
     * acc) * 107. z and w are fixed before the three rounds, which update only k and acc.
     */
    public int mixSingle(int x) {
        int k = seed ^ x;
        int y = Integer.reverse(k) ^ 0x360163c0;
        int z = y - ((y | 0x360163c0) ^ y & 0x11c);
        int w = 906060736 >>> (z & 0x1f);
        int acc = w + (z * z ^ w - w);
        for (int i = 0; i < 3; i++) {
            k -= (z | acc) ^ z & 0xcf;
            acc ^= (seed | acc) ^ acc & 0x22e;
        }
        return Integer.rotateLeft(acc - (acc + acc - (x + acc) * 107) + ((z | k) ^ z & 0x32f), 21) ^ k ^ z;
    }

    /**
     * Passes x through mixIntTwice on a new app.hash142.MixHasher4 on each call, then mixes the
     * result with seed. h enters both through k and again through w - h.
     */
    public int mixWithHelper(int x) {
        int h = new app.hash142.MixHasher4().mixIntTwice(x);
        int k = seed ^ h;
        int y = Integer.reverseBytes(k) ^ 0x3601666b;
        int z = k - (k - (0x3601666b ^ (Integer.highestOneBit(seed) ^ 0x3601666b ^ 906061419 << (k & 0x1f))));
        int w = (y + z) * 307 + Integer.rotateRight(y, y & 0x1f);
        int acc = z - ((y + w) * 185 ^ seed + z);
        int rounds = 3;
        int low;
        do {
            low = acc - acc + (Integer.lowestOneBit(acc) ^ w);
        } while (--rounds > 0);
        int idx = w + (Integer.rotateLeft(low, w & 0x1f) + (w - h));
        if ((Integer.reverse(idx) ^ idx) != idx) {
            idx ^= idx * acc;
        } else {
            int rev = Integer.reverse(0) ^ acc;
            low ^= Integer.bitCount(0) ^ idx ^ rev;
        }
        return Integer.rotateLeft(idx, 20) - low ^ acc;
    }

    /**
     * Splits like splitChunks, cutting after a character whenever bit 0 of (rotateLeft(acc, 12) +
     * x) ^ k is clear.
     */
    public List<String> splitWords(String s) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int acc = 906061546;
        int x = reverseBytes ^ 0x360166ea;
        if (s == null) s = "";
        int n = s.length() < 64 ? s.length() : 64;
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int y = k - (x + acc + Integer.rotateLeft(x, acc & 0x1f));
            int z = x - (acc ^ x);
            acc = z - y;
            k = y ^ (z + acc) * 493;
            int shift = k & 0x1f;
            // The arithmetic shift keeps the sign, so a negative z stays negative in x.
            x = z >> shift;
            if ((x + k) * 331 < x) {
                x = k - x;
                acc -= Integer.rotateRight(k, shift) ^ acc - acc;
            } else {
                k -= ((x | k) ^ x & 0xb) - ((acc | x) ^ acc & 0x3d7);
            }
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 12) + x ^ k) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Scrambles up to 64 characters, read from last to first, into characters from 32 to 95. idx
     * and k carry between characters, so each output can depend on the characters after it in the
     * input.
     */
    public String scrambleChars(String s) {
        int k = seed;
        Integer.bitCount(k);
        if (s == null) s = "";
        int n = s.length() < 64 ? s.length() : 64;
        StringBuilder sb = new StringBuilder();
        int idx = 906061357;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            k ^= k + k + seed * idx;
            idx -= k - ch;
            int rot = Integer.rotateRight(idx, idx & 0x1f);
            int seedValue = seed;
            if (k + seedValue >= ch) {
                idx = (rot >>> (rot & 0x1f)) + (k - k) - (seedValue + k - (k + rot) * 53);
            } else {
                rot ^= idx - rot ^ seedValue * k;
            }
            sb.append((char) (((Integer.rotateLeft(idx, 4) + rot ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps up to 32 bytes to mixed bytes. k starts as seedLocal ^ seed and is rebuilt from each
     * byte through y + (t + v), so earlier bytes shape the output for later ones.
     */
    public byte[] mixBytesSeeded(byte[] b, int seedLocal) {
        int k = seedLocal ^ seed;
        int x = 0x360164c3 ^ Integer.reverseBytes(k);
        int n = b == null ? 0 : (b.length < 32 ? b.length : 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = b[i];
            int t = (k + k) * 953;
            int y = k ^ (Integer.highestOneBit(t) ^ k ^ ((k | t) ^ k & 0x282));
            x = (x + v) * 83 - (t ^ v);
            k = y + (t + v);
            for (int j = 0; j < 3; j++) {
                k -= x << (seed & 0x1f) ^ ((t | k) ^ t & 0x291);
                t += (k + x) * 909 - (Integer.bitCount(j) ^ t);
            }
            // The three parts only pick shift amounts. Since t - t is zero, each step subtracts k
            // >> (parts[j] & 31) from t.
            int[] parts = {x ^ v, x + x, v ^ k};
            for (int j = 0; j < 3; j++) {
                t += t - t - (k >> (parts[j] & 0x1f));
            }
            out[i] = (byte) (Integer.rotateLeft(t, 20) + x ^ k);
        }
        return out;
    }

    /**
     * Scrambles up to 64 characters, in order, into characters from 32 to 95. When a character
     * equals the masked mix of idx and z, the other branch runs and changes how x and z carry
     * forward.
     */
    public String scrambleCode(String s) {
        int k = seed;
        int bitCount = Integer.bitCount(k);
        int idx = 906060831;
        int x = bitCount ^ 0x3601641f;
        if (s == null) s = "";
        int n = s.length() < 64 ? s.length() : 64;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = x - (k - idx ^ (Integer.reverse(x) ^ x));
            int y = idx >>> (ch & 0x1f) ^ idx;
            int z = t + y ^ (Integer.highestOneBit(seed) ^ t);
            idx = y + (z * y ^ y - y);
            if (((idx | z) ^ idx & 0x4d) == ch) {
                x = t ^ idx * idx;
                z += idx + idx ^ (Integer.lowestOneBit(idx) ^ z);
            } else {
                x = t ^ (ch ^ idx ^ z >>> (t & 0x1f));
            }
            k = z + (x + z);
            Integer.lowestOneBit(idx);
            for (int j = 0; j < 3; j++) {
                idx ^= ((x | idx) ^ x & 0x303) + (idx ^ x);
            }
            char out = (char) (((Integer.rotateLeft(idx, 4) + x ^ k) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Uses the same gcd plan as gcdMix, with offsets taken from idx and k. a enters a second time
     * through reverseBytes(a) when idx starts.
     */
    public long gcdMixLong(int a, int b) {
        int key = a ^ b ^ seed;
        int x = Integer.reverse(key) ^ 0x360164d8;
        int y = key ^ ((key | 0x360164d8) ^ key & 0x105);
        int seedValue = seed;
        int z;
        if (((y | seedValue) ^ y & 0x310) < x) {
            z = (y ^ x) - (x + seedValue) * 307;
        } else {
            z = x ^ Integer.rotateRight(y, x & 0x1f) + (y - y);
        }
        int idx = 906060936 - (Integer.reverseBytes(a) ^ 0x360164d8);
        int k = 906061016 - (Integer.bitCount(seed) ^ idx);
        for (int j = 0; j < 4; j++) {
            if ((Integer.reverseBytes(z) ^ k) > k) {
                idx += Integer.rotateLeft(k, k & 0x1f);
            } else {
                z += k + k ^ k << (z & 0x1f);
            }
        }
        long l = Math.abs((long) a) + (idx & 0xff) + 1L;
        long r = Math.abs((long) b) + (k & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs
        long x2 = l;
        long y2 = r;
        while (y2 != 0) {
            long t = x2 % y2;
            x2 = y2;
            y2 = t;
        }
        // Precedence makes the tail idx ^ (rotateLeft(k, 22) + z), which is sign-extended to long
        // before the XOR with the gcd.
        return x2 ^ (idx ^ Integer.rotateLeft(k, 22) + z);
    }

    /**
     * Scales doubles in the same form as mixDoubles, with divisor |x| + 1 and a factor from 1 to
     * 128, so signs, zeros, NaN and infinities carry through.
     */
    public double[] mixDoublesSeeded(double[] data) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int acc = 906061460;
        int x = reverseBytes ^ 0x36016694;
        int n = data == null ? 0 : (data.length < 32 ? data.length : 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(data[i]);
            for (int j = 0; j < 4; j++) {
                k = k & 0x1a9 ^ (k | acc) ^ acc - acc;
                x = ((x | acc) ^ acc & 0x24c) + ((k | x) ^ k & 0x66);
            }
            int shift = bits & 0x1f;
            int t = x + (Integer.rotateLeft(k, shift) ^ (Integer.lowestOneBit(seed) ^ x));
            acc = (t | k) ^ t & 0x159;
            k += Integer.rotateLeft(k, shift) - Integer.rotateLeft(t, seed & 0x1f);
            int y = (k | bits) ^ k & 0xc;
            x = (y ^ k - y) - acc;
            out[i] = data[i] * (((Integer.rotateLeft(acc, 12) + x ^ k) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and splits them with the mask 5, as
     * splitTokens does. Each chunk holds reversed text: for "abc", joining the chunks gives "cba".
     */
    public List<String> splitReversed(String s) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x360163c8;
        if (s == null) s = "";
        int n = s.length() < 64 ? s.length() : 64;
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int rounds = 4; rounds > 0; rounds--) {
                int next = rounds - 1;
                acc = (acc & 0x1f7 ^ (acc | state) ^ state + ch) - ((state ^ next) + (rounds + 906060743) * 643);
            }
            int x;
            if (acc + 1 != state) {
                x = state + (Integer.rotateRight(906060744, ch & 0x1f) - ((seed | state) ^ state & 0x268));
            } else {
                x = Integer.rotateRight(state, seed & 0x1f);
            }
            int y = x ^ ((acc + x) * 139 ^ (acc + ch) * 297);
            int seedValue = seed;
            state = y + (906060744 + seedValue) * 639;
            acc += (acc << (ch & 0x1f)) + (seedValue + acc) * 789;
            sb.append(ch);
            if (((Integer.rotateLeft(906060744, 3) - acc ^ state) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Renames keys like prefixKeys. Each key's hashCode always enters y, and in the first branch x
     * as well, and through y it feeds state and acc for later entries.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 906061395;
        int mix = bitCount ^ 0x36016653;
        Map<String, String> res = new LinkedHashMap<>();
        if (map == null) return res;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int x;
            if ((acc ^ state) <= state) {
                acc = state - seed;
                x = state ^ h ^ state * h;
            } else {
                x = mix - mix ^ mix * acc;
            }
            int y = (seed + acc) * 561 - (x & 0x79 ^ (h | x));
            for (int j = 0; j < 2; j++) {
                acc -= Integer.reverse(seed) ^ y ^ mix + y;
            }
            state = y - ((acc + acc) * 761 ^ acc + mix);
            acc -= acc * state;
            String nk = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 2) ^ state ^ mix);
            res.put(nk, String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Builds up to 32 mixed values, then selection-sorts them in place; descending false puts the
     * smallest first. Selection sort can reorder equal elements, but equal ints cannot be told
     * apart, so the result is the same.
     */
    public int[] selectionSortInts(int[] data, boolean descending) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 906061566;
        int mix = reverseBytes ^ 0x360166fe;
        int n = data == null ? 0 : (data.length < 32 ? data.length : 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = ((acc | acc) ^ acc & 0x2fc) - (Integer.reverseBytes(acc) ^ acc);
            switch (mix * v & 3) {
                case 0: mix = mix + acc + Integer.rotateRight(acc, t & 0x1f); break;
                case 1: mix ^= Integer.rotateLeft(t, t & 0x1f); break;
                case 2: t += Integer.highestOneBit(t) ^ acc ^ (mix ^ v); break;
                default: t -= (seed ^ t) + Integer.rotateRight(acc, v & 0x1f); break;
            }
            mix += Integer.rotateLeft(t, t & 0x1f);
            int y = acc - (acc ^ v);
            for (int j = 0; j < 4; j++) {
                if (mix - mix < mix) {
                    t = (mix | v) ^ mix & 0x22d;
                } else {
                    mix += mix << (seed & 0x1f);
                }
            }
            acc = ((y ^ ((t + t) * 33 ^ seed * t)) + t) * 597;
            out[i] = Integer.rotateLeft(acc, 11) ^ t ^ mix;
        }
        // selection sort; descending picks the largest remaining value first
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // The swap also runs when best equals i, which leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Assigns up to 32 elements to buckets 0..9 and stores v ^ mix, not v, in each bucket's list.
     * The TreeMap returns buckets in ascending key order and holds only buckets that received an
     * element. Each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByBucket10(int[] data) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 906061108;
        int mix = reverse ^ 0x36016534;
        int n = data == null ? 0 : (data.length < 32 ? data.length : 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int x = acc ^ mix - seed;
            state = Integer.rotateRight(state, state & 0x1f);
            int seedValue = seed;
            acc = x ^ x + seedValue;
            mix = (mix ^ ((seedValue | mix) ^ mix & 0xd2)) - (acc - acc);
            for (int j = 0; j < 4; j++) {
                int current = seed;
                state += (state + current) * 951;
                mix ^= (Integer.reverse(current) ^ mix) + (state ^ j);
            }
            // Clearing the sign bit keeps the remainder in 0..9; -1 becomes 2147483647, which
            // selects bucket 7.
            int bucket = ((Integer.rotateLeft(acc, 24) - mix ^ state) & 0x7fffffff) % 10;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ mix));
        }
        return groups;
    }

    /**
     * XORs each element into its mixed value, then insertion-sorts the results. descending true
     * puts the largest first and false gives ascending order.
     */
    public int[] sortIntsRotated(int[] data, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 906061048;
        int mix = reverseBytes ^ 0x360164f8;
        int n = data == null ? 0 : (data.length < 32 ? data.length : 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            mix ^= mix << (seed & 0x1f) ^ state * state;
            for (int j = 0; j < 3; j++) {
                if (((mix | acc) ^ mix & 0x21a) != 22) {
                    mix ^= acc - seed;
                } else {
                    int t = state + mix;
                    state ^= t + t;
                }
            }
            int x = acc - (seed * mix - ((mix | state) ^ mix & 0xa5));
            int shift = state & 0x1f;
            acc = x ^ (Integer.rotateLeft(mix, shift) ^ ((mix | x) ^ mix & 0x340));
            // An unsigned shift by state's own low five bits: a shift of 0 leaves state as it is,
            // and a shift of 31 leaves only its top bit.
            state >>>= shift;
            out[i] = Integer.rotateLeft(acc, 16) + mix ^ state ^ v;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into a long whose low 32 bits are the same fixed number on every call;
     * only the high half depends on seed and the values. A null or empty array gives a result from
     * seed alone.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x3601671b;
        int n = values == null ? 0 : (values.length < 32 ? values.length : 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            for (int j = 0; j < 3; j++) {
                if (1812123190 > j) {
                    state += ((acc | state) ^ acc & 0x73) + 6;
                } else {
                    acc -= Integer.bitCount(state) ^ 0x3601671b;
                }
            }
            int rounds = 3;
            while (--rounds > 0) {
            }
            acc = 906061595 - state;
            int x = (state + acc) * 817 ^ state;
            // Each value enters as its high half XOR its low half, after acc and x have been
            // refreshed from state.
            state = x ^ Integer.rotateRight(x, seed & 0x1f) ^ (int) (v ^ v >>> 32);
        }
        return (long) (Integer.rotateLeft(906061595, 20) ^ state ^ acc) << 32 ^ 906061595 & 0xffffffffL;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into a long, reading each row from its last kept
     * column back to its first. Null rows are skipped and change nothing. For a row of length 20,
     * only columns 15 down to 0 are read.
     */
    public long foldMatrix(int[][] rows) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 906061504;
        int mix = bitCount ^ 0x360166c0;
        int n = rows == null ? 0 : (rows.length < 16 ? rows.length : 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row != null) {
                int m = row.length < 16 ? row.length : 16;
                for (int j = 0; j < m; j++) {
                    // rows[i] is the row already checked for null, and m - 1 - j walks from index
                    // m - 1 down to 0.
                    int v = rows[i][m - 1 - j];
                    state += acc >> (seed & 0x1f);
                    acc = (acc & 0x92 ^ (acc | acc)) + (v + state);
                    Integer.rotateLeft(acc, mix & 0x1f);
                    int diff = acc - acc;
                    mix = diff ^ diff << (state & 0x1f);
                }
            }
        }
        // The high 32 bits are rotateLeft(acc, 13) ^ state ^ mix. The low 32 bits are acc, masked
        // so a negative acc does not flip the high half.
        return (long) (Integer.rotateLeft(acc, 13) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Has the same shape as bucketCounts5 but with 15 buckets and weights (acc & 3) + 1, reading
     * characters from last to first. A masked value of 2147483647 lands in bucket 7.
     */
    public int[] bucketCounts15(String s) {
        int state = seed;
        int acc = 0x360164e7 ^ Integer.reverseBytes(state);
        if (s == null) s = "";
        int n = s.length() < 64 ? s.length() : 64;
        int[] buckets = new int[15];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            Integer.rotateLeft(state, seed & 0x1f);
            int shift = ch & 0x1f;
            int x = acc >> shift;
            state += Integer.rotateLeft(state, shift);
            for (int rounds = 2; rounds > 0; rounds--) {
                int next = rounds - 1;
                x ^= state * x;
                acc ^= (acc | next) ^ acc & 0x16f;
            }
            Integer.rotateLeft(x, acc & 0x1f);
            for (int j = 0; j < 3; j++) {
                acc = Integer.rotateRight(acc, state & 0x1f);
            }
            int bucket = ((Integer.rotateLeft(x, 27) - acc ^ state) & 0x7fffffff) % 15;
            buckets[bucket] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Uses 13 buckets, reading characters from last to first and XORing each into acc before the
     * mixing. A masked value of 2147483647 lands in bucket 10.
     */
    public int[] bucketCounts13(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 906061506;
        int mix = reverse ^ 0x360166c2;
        if (s == null) s = "";
        int n = s.length() < 64 ? s.length() : 64;
        int[] buckets = new int[13];
        for (int i = 0; i < n; i++) {
            acc ^= s.charAt(n - 1 - i);
            int x = state ^ state - seed - (mix + acc) * 435;
            acc += x - x;
            for (int j = 0; j < 4; j++) {
                mix -= Integer.highestOneBit(seed) ^ acc;
                x ^= (x ^ acc) - (acc >>> (j & 0x1f));
            }
            mix ^= x ^ mix;
            state = (mix + mix) * 931 - (seed + mix);
            int bucket = ((Integer.rotateLeft(acc, 25) - mix ^ state) & 0x7fffffff) % 13;
            buckets[bucket] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Renames keys like prefixKeys. state starts at seed and absorbs each key's hashCode, so each
     * suffix depends on the keys before it in iteration order.
     */
    public Map<String, String> prefixKeysShifted(Map<String, String> map, String prefix) {
        int state = seed;
        Integer.reverse(state);
        Map<String, String> res = new LinkedHashMap<>();
        if (map == null) return res;
        if (prefix == null) prefix = "";
        int acc = 906061202;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int x = acc ^ state;
            if ((x + x) * 431 > state) {
                state ^= (state + acc) * 59;
            } else {
                x += ((acc | state) ^ acc & 0x266) + (state << (state & 0x1f));
            }
            state ^= (state | h) ^ state & 0x92;
            int y = (x >> (h & 0x1f)) + Integer.rotateLeft(acc, state & 0x1f);
            acc ^= y + y + (acc - acc);
            String nk = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 14) + y ^ state);
            res.put(nk, String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Insertion-sorts up to 32 mixed values; descending true puts the largest first. The first
     * branch also rebuilds state from a rotated acc, so the branch taken changes how the next
     * element mixes.
     */
    public int[] sortIntsMixed(int[] data, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 906061375;
        int mix = reverseBytes ^ 0x3601663f;
        int n = data == null ? 0 : (data.length < 32 ? data.length : 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            if ((mix + v) * 737 != mix) {
                state = Integer.rotateLeft(acc, acc & 0x1f);
                int seedValue = seed;
                acc -= mix + seedValue + (seedValue + acc) * 911;
            } else {
                acc -= mix * state;
            }
            int t = mix - (acc ^ v);
            state = state + t + Integer.rotateLeft(acc, v & 0x1f);
            for (int j = 0; j < 2; j++) {
                if (t + t > t) {
                    t += state + acc;
                } else {
                    acc ^= t ^ state ^ ((seed | t) ^ t & 0x186);
                }
            }
            mix = Integer.rotateLeft(state, t & 0x1f) - ((v | state) ^ state & 0x33e);
            out[i] = Integer.rotateLeft(acc, 14) + mix ^ state;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Gives outputs in the same form as mixDoubles. The low 32 bits of each input's bit pattern
     * feed x and, through it, mix, so the divisor |mix| + 1 changes with the input.
     */
    public double[] scaleDoubles(double[] data) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 906061678;
        int mix = reverseBytes ^ 0x3601676e;
        int n = data == null ? 0 : (data.length < 32 ? data.length : 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(data[i]);
            int x = mix ^ ((mix | bits) ^ mix & 0x208) + (bits ^ state);
            mix = x + (Integer.reverse(x) ^ x);
            for (int j = 0; j < 2; j++) {
                acc = acc >>> (state & 0x1f) ^ acc - acc ^ mix * state;
            }
            state -= mix * acc;
            out[i] = data[i] * (((Integer.rotateLeft(acc, 4) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Works like groupByBucket10 with buckets 0..11, but visits elements from last to first, so
     * each list holds its stored values in reverse input order.
     */
    public Map<Integer, List<Integer>> groupByBucket12(int[] data) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 906061701;
        int mix = reverseBytes ^ 0x36016785;
        int n = data == null ? 0 : (data.length < 32 ? data.length : 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[n - 1 - i];
            int[] parts = new int[3];
            mix = Integer.rotateLeft(state, mix + (mix - seed) & 0x1f) - (acc >>> (state & 0x1f));
            parts[0] = (seed + state) * 615;
            parts[1] = mix >>> (acc & 0x1f);
            parts[2] = Integer.highestOneBit(mix) ^ acc;
            for (int j = 0; j < 3; j++) {
                acc += (parts[j] | mix) ^ mix & 0x349;
            }
            acc ^= seed * mix - acc * acc;
            for (int j = 0; j < 3; j++) {
                int t = acc + ((acc + acc) * 913 + (mix + v));
                acc = t ^ t + t;
            }
            // Clearing the sign bit keeps the remainder in 0..11; -1 becomes 2147483647, which
            // selects bucket 7.
            int bucket = ((Integer.rotateLeft(acc, 19) - mix ^ state) & 0x7fffffff) % 12;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ mix));
        }
        return groups;
    }
}
