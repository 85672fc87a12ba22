/*
 * Provides deterministic integer-mixing routines driven by the seed field: pair and single-int
 * mixers, string and matrix hashes, splitters that cut a string into chunks at mix-chosen points,
 * keyed counters, bucket groupers, value scalers and sorters of derived ints. Each method starts
 * its own local mixing state from seed (in some, XORed with an extra argument), mixes the input
 * elements in one pass, and returns a fresh result without writing either field, so calls need no
 * particular order and share only seed. Array inputs are capped at 32 elements, strings at 64
 * characters and matrices at 16 by 16, and null input is treated as empty. All int arithmetic
 * wraps on overflow.
 */
package app.hash130;

import app.hash108.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds only the two fields and keeps no state between calls, so for a fixed seed each method maps
 * the same inputs to the same outputs; scrambleInt also depends on what MixHasher3.scramble
 * returns.
 */
public final class MixHasher4 {
    /**
     * Read by every method as the base of its mixing state; it is public and non-final, so
     * assigning it between calls changes all later results. With the initial value, seed & 0x1f is
     * 12, which is the shift or rotation distance several methods take from it.
     */
    public int seed = 826252;
    public final long salt;

    /**
     * Gives salt its fixed value; seed keeps its field initializer.
     */
    public MixHasher4() {
        salt = 658684446L;
    }

    /**
     * Folds a and b into one int. The start value x = a ^ b ^ seed is the same for swapped
     * arguments, but the final step adds a on its own, so mixPair(a, b) and mixPair(b, a) can
     * differ.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int bits = Integer.bitCount(x);
        int c = 658685098;
        int d = bits ^ 0x2742bcaa;
        int e = x - (658685098 - d ^ ((0x2742bcaa | d) ^ 0x82));
        int rounds = 2;
        // The body runs exactly twice, with rounds 2 then 1. The test c - d == c holds only when d
        // is 0, because subtracting any non-zero int changes c even with wraparound; otherwise c
        // is reduced by d ^ e.
        do {
            if (c - d == c) {
                // The shift distance is seed & 0x1f, so with the initial seed c is shifted left by
                // 12.
                d += (c << (seed & 0x1f)) - (c - e);
            } else {
                c -= d ^ e;
            }
        } while (--rounds > 0);
        int f = e ^ d + e + (a + d);
        // Additions and subtraction bind before ^, so the result is (f + (f + c)) ^ (rotateLeft(c,
        // 10) - (f ^ d ^ d)).
        return f + (f + c) ^ Integer.rotateLeft(c, 10) - (f ^ d ^ d);
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string (null becomes empty) plus
     * a hex tag from 0 to 1f. The LinkedHashMap keeps first-seen key order, and a repeated key
     * adds one to its count.
     */
    public Map<String, Integer> countOccurrences(String[] array) {
        int a = this.seed;
        int rev = Integer.reverseBytes(a);
        int b = 658684645;
        int c = rev ^ 0x2742bae5;
        int loop = (array == null) ? 0 : Math.min(array.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < loop; idx++) {
            String val = array[idx];
            if (val != null) {
                val.hashCode();
            }
            // The mixing in this loop and the following lines never reads the element's text, so
            // the tag for position idx depends only on seed and idx, and the same string at two
            // positions can be counted under two keys.
            for (int round = 0; round < 3; round++) {
                a = (a + seed) * 131 - (c ^ b ^ (c + b) * 323);
            }
            int d = a - (a ^ c);
            b ^= d + b - d * d;
            a = ((c | b) ^ c & 0x86) + (b + c) * 919;
            // Worked example: element " x " at a position whose masked value is 10 gives key "xa";
            // a masked value of 31 would give "x1f", because toHexString prints one or two digits
            // here.
            String key = (val == null ? "" : val.trim()) + Integer.toHexString((Integer.rotateLeft(b, 30) + c ^ a) & 0x1f);
            Integer existing = map.get(key);
            int count = 1;
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            map.put(key, count);
        }
        return map;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty chunks whose concatenation is that
     * prefix; null or empty input gives an empty list. After each character is appended, the
     * running mix decides whether to close the chunk.
     */
    public List<String> splitChunks(String str) {
        int a = this.seed;
        int rev = Integer.reverse(a);
        int b = 658684902;
        int c = rev ^ 0x2742bbe6;
        if (str == null) {
            str = "";
        }
        int limit = Math.min(str.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int count = 0; count < limit; count++) {
            char ch = str.charAt(count);
            int shift = ch & 0x1f;
            c = c + b * b - Integer.rotateRight(b, shift);
            b += (c >> (b & 0x1f)) - (a ^ c);
            // Since ch is never negative, a + ch <= a holds only when ch is 0 or the addition
            // overflows past Integer.MAX_VALUE; then a is remixed, otherwise b is reduced by a
            // rotation of c.
            if (a + ch <= a) {
                int d = a ^ c * c;
                a = d ^ (Integer.reverseBytes(b) ^ d ^ d * ch);
            } else {
                b -= Integer.rotateLeft(c, shift);
            }
            sb = sb.append(ch);
            // Precedence makes this ((rotateLeft(b, 15) + c) ^ a) & 6, so a chunk ends when bits 1
            // and 2 are both zero: a value ending in binary 1001 closes it, one ending in 0010
            // does not.
            if (((Integer.rotateLeft(b, 15) + c ^ a) & 6) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk; the length check keeps an empty string out of the
        // list when the last character already closed a chunk.
        if (sb.length() > 0) {
            result.add(sb.toString());
        }
        return result;
    }

    /**
     * Returns a new array of up to 32 values, each in[i] times a factor from 1 to 128 divided by
     * |f| + 1. The divisor is at least 1, and factor and divisor are positive, so each output
     * keeps its input's sign, NaN stays NaN and infinities stay infinite.
     */
    public double[] scaleValues(double[] in) {
        int a = this.seed;
        Integer.reverse(a);
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];
        int c = 658685390;
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the double's bit pattern, the lower part of
            // the mantissa; 1.0 and 2.0, for example, both give low = 0.
            int low = (int) Double.doubleToLongBits(in[i]);
            int d = (Integer.bitCount(low) ^ c) + (Integer.highestOneBit(c) ^ c);
            int e = a - c;
            // Three rounds; each either folds seed and d into e or subtracts from d, depending on
            // how bitCount(seed) ^ e compares with a.
            for (int k = 0; k < 3; k++) {
                if ((Integer.bitCount(seed) ^ e) > a) {
                    e ^= seed ^ d;
                } else {
                    d -= a - d ^ Integer.rotateLeft(a, e & 0x1f);
                }
            }
            a = Integer.rotateLeft(d, a & 0x1f) + ((d | d) ^ d & 0x17e);
            int f = Integer.rotateRight(d, low & 0x1f) - (d + a) * 283;
            if (a - e > 11) {
                c = e + (f - e);
                f ^= Integer.reverse(seed) ^ c;
            } else {
                c = e ^ e * a - (f - seed);
            }
            // Masking with 0x7f and adding 1.0 gives a factor of 1 to 128, and casting f to double
            // before Math.abs keeps Integer.MIN_VALUE from overflowing. Example: masked value 0
            // and f = -3 give in[i] * 1 / 4.
            out[i] = in[i] * (((Integer.rotateLeft(c, 25) - f ^ a) & 0x7f) + 1.0) / (Math.abs((double) f) + 1.0);
        }
        return out;
    }

    /**
     * Starts from the value a new MixHasher3 returns from scramble(x) on each call, then mixes it
     * with seed through two fixed-round loops.
     */
    public int scrambleInt(int x) {
        int scrambled = new MixHasher3().scramble(x);
        int m = seed ^ scrambled;
        int b = Integer.reverse(m) ^ 0x2742bbec;
        int c = (scrambled ^ m) - b * 658684908 ^ b;
        int k = 3;
        // Runs with k = 3, 2, 1, for which highestOneBit(k) is 2, 2, 1.
        do {
            if ((Integer.highestOneBit(k) ^ 0x2742bbec) == m) {
                m += (m ^ m) - (658684908 + c);
            } else {
                c ^= (seed | c) ^ c & 0x374;
            }
        } while (--k > 0);
        int d = m - (c + 658684908 + (0x2742bbec ^ Integer.reverse(seed)));
        int e = d - (d + d ^ ((seed | c) ^ c & 0xad));
        int f = c ^ e;
        // Three rounds that feed f into e; the return folds c, e and f rotated by 20 bits.
        for (int round = 0; round < 3; round++) {
            f -= (seed + f) * 347;
            e -= (e ^ f) - (c ^ e);
        }
        return c ^ (e ^ Integer.rotateLeft(f, 20));
    }

    /**
     * Maps each of the first 32 elements to a derived int, then sorts those derived values, not
     * the inputs, ascending, or descending when the flag is set; the result has the length of the
     * processed prefix.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int bits = Integer.bitCount(seed);
        int c = 658685250;
        int b = bits ^ 0x2742bd42;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            // Precedence makes d = c ^ (c & 0x230), which is c with the bits of 0x230 cleared.
            int d = (c | c) ^ c & 0x230;
            int m = (seed + c) * 909;
            int shift = b & 0x1f;
            int e = d + (m + Integer.rotateRight(d, shift));
            // Parsed as (e << (val & 0x1f)) & 3, so the result is 0..3. When val & 0x1f is 2 or
            // more, zeros are shifted into the two low bits and branch 0 is taken; val = 5, for
            // example, always picks branch 0.
            int branch = e << (val & 0x1f) & 3;
            if (branch == 0) {
                b ^= val * c;
            } else if (branch == 1) {
                c += (c ^ b) - (b >>> shift);
            } else if (branch == 2) {
                b += seed * e;
            } else if (branch == 3) {
                e += seed ^ b;
            } else {
                e ^= (e | e) ^ e & 0x3da;
            }
            int[] parts = new int[2];
            b -= (c | c) ^ c & 0x1a4;
            c -= (b ^ c) + (b - e);
            parts[0] = Integer.bitCount(e) ^ b;
            parts[1] = b ^ b;
            for (int k = 0; k < 2; k++) {
                c -= c - b ^ parts[k] + e;
            }
            out[i] = (c + b) * 711 ^ e ^ Integer.rotateLeft(c, 15) - b;
        }
        // selection sort, largest first when descending is set
        for (int i2 = 0; i2 < len; i2++) {
            int best = i2;
            for (int j = i2 + 1; j < len; j++) {
                // Only a strictly better value replaces best, so among equal values the earliest
                // is moved first; the swap is harmless when best equals i2.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i2];
            out[i2] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Follows the chunking rules of splitChunks (non-empty pieces of the first 64 characters, in
     * order, remainder flushed) with its own mixing; a chunk closes when bit 2 of ((rotateLeft(b,
     * 24) - c) ^ a) is zero.
     */
    public List<String> chunkString(String str) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int b = 658685294;
        int c = bits ^ 0x2742bd6e;
        if (str == null) {
            str = "";
        }
        int limit = Math.min(str.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = str.charAt(idx);
            a += b ^ c;
            int k = 2;
            // Runs twice, with k = 2 then 1.
            do {
                if ((a ^ c) >= k) {
                    a ^= Integer.rotateRight(b, ch & 0x1f) ^ ((a | b) ^ a & 0x22f);
                } else {
                    b += c + k + (c - b);
                }
            } while (--k > 0);
            int[] parts = new int[3];
            int d = c - (a + b + (Integer.lowestOneBit(ch) ^ c));
            int e = b - (Integer.bitCount(d) ^ b);
            parts[0] = e >>> (ch & 0x1f);
            parts[1] = Integer.lowestOneBit(d) ^ e;
            // Parsed as (a | ch) ^ (a & 0x221).
            parts[2] = (a | ch) ^ a & 0x221;
            for (int j = 0; j < 3; j++) {
                e = (e ^ Integer.highestOneBit(parts[j])) + (a - d);
            }
            int shift = a & 0x1f;
            b = e - ((e << shift) + (e >> shift));
            c = d - ((Integer.reverse(a) ^ d) - (a - a));
            sb = sb.append(ch);
            if (((Integer.rotateLeft(b, 24) - c ^ a) & 4) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            result.add(sb.toString());
        }
        return result;
    }

    /**
     * Groups the first 32 values into buckets 0 to 10 and stores each value XORed with the current
     * c rather than the value itself. The TreeMap returns buckets in ascending key order, and only
     * buckets that received an entry are present.
     */
    public Map<Integer, List<Integer>> groupByHashBucket(int[] nums) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int b = 658684874;
        int c = bits ^ 0x2742bbca;
        int len = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            // Index len - 1 - i reads the capped prefix backwards, so each list holds its entries
            // in reverse input order.
            int v = nums[len - 1 - i];
            int d = a + c;
            int branch = d & 3;
            if (branch == 0) {
                b += d * 861 + ((c | a) ^ c & 0x2ce);
            } else if (branch == 1) {
                c -= (b + c) * 101 + ((a | a) ^ a & 0x69);
            } else if (branch == 2) {
                a = c * a - a * seed;
            } else if (branch == 3) {
                b += (b + a) * 153;
            } else {
                c += (c | b) ^ c & 0xfb ^ ((a | v) ^ a & 0x257);
            }
            // Runs once with k = 1, so rest is always 0 inside it.
            for (int k = 1; k > 0; k--) {
                int rest = k - 1;
                if (((b | rest) ^ b & 0x12f) == 9) {
                    int shift = b & 0x1f;
                    b ^= (b >>> shift) - Integer.rotateRight(b, shift);
                } else {
                    a -= seed * a;
                }
            }
            b = (b ^ b + seed) + c ^ ((a | c) ^ a & 7);
            c += (seed | b) ^ b & 0x247;
            // Clearing the sign bit before % keeps the remainder non-negative, so the bucket is
            // 0..10; a masked value of 100 gives 100 % 11 = 1.
            int bucket = ((Integer.rotateLeft(b, 27) ^ a ^ c) & 0x7fffffff) % 11;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The stored value is v ^ c using the c of this step, so getting v back takes that
            // same c.
            list.add(Integer.valueOf(v ^ c));
        }
        return map;
    }

    /**
     * Produces one output byte per input byte, for up to 32 bytes; val is XORed into the start
     * state, so the same bytes give different output for different val.
     */
    public byte[] transformBytes(byte[] arr, int val) {
        int a = val ^ this.seed;
        int rev = Integer.reverse(a);
        int c = 658685380;
        int b = rev ^ 0x2742bdc4;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[limit];
        for (int d = 0; d < limit; d++) {
            byte byteVal = arr[d];
            // byteVal is sign-extended here, so bytes 0x80 to 0xFF enter as -128 to -1.
            b += a - byteVal;
            int e = c ^ b - b + (Integer.reverseBytes(byteVal) ^ a);
            int k = 1;
            // The body runs once. Neither a nor seed changes within the method, so the test a >>>
            // (seed & 0x1f) < 10 picks the same branch for every byte.
            while (k > 0) {
                if (a >>> (this.seed & 0x1f) < 10) {
                    e = Integer.highestOneBit(a) ^ b;
                } else {
                    b ^= a ^ b;
                }
                k--;
            }
            c = e - (((a | seed) ^ a & 0xb2) + Integer.rotateLeft(a, seed & 0x1f));
            // The cast keeps the low 8 bits of ((rotateLeft(c, 18) + b) ^ a).
            out[d] = (byte) (Integer.rotateLeft(c, 18) + b ^ a);
        }
        return out;
    }

    /**
     * Chunks the first 64 characters like splitChunks and returns the chunks as an array; a chunk
     * closes when the low bit of (a rotated constant minus b) XOR a is zero.
     */
    public String[] splitChunksArray(String str) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x2742bcb0;
        if (str == null) {
            str = "";
        }
        int limit = Math.min(str.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int count = 0; count < limit; count++) {
            char ch = str.charAt(count);
            int d = a - (b & 0x31f ^ (b | b));
            b = 0x2742bcb0 ^ d;
            // The product wraps, so this can hold for large b as well as small exact products; for
            // ch = 0 it never holds.
            if (b * ch == 16) {
                a = d - (Integer.reverseBytes(b) ^ 0x2742bcb0);
                b ^= (seed + b) * 651 - (658685104 + b) * 705;
            } else {
                a = d ^ (d >>> (b & 0x1f)) + (Integer.bitCount(seed) ^ b);
            }
            sb = sb.append(ch);
            if (((Integer.rotateLeft(658685104, 4) - b ^ a) & 1) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            result.add(sb.toString());
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * The parameter seed shadows the field and is XORed with this.seed to start a, so the field
     * must be written as this.seed. A null or empty string skips the loop, and the result then
     * depends only on the two seeds.
     */
    public int hashString(String str, int seed) {
        int a = seed ^ this.seed;
        int rev = Integer.reverseBytes(a);
        int b = 658685300;
        int c = rev ^ 0x2742bd74;
        if (str == null) {
            str = "";
        }
        int limit = Math.min(str.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = str.charAt(idx);
            int d = c ^ (Integer.rotateRight(c, a & 0x1f) ^ c * b);
            int e = a + (a + a);
            int f = b - ch;
            // f & 3 is 0..3, so the final else handles branch 3.
            int branch = f & 3;
            if (branch == 0) {
                b -= b - e + (d >> (e & 0x1f));
            } else if (branch == 1) {
                b += f;
            } else if (branch == 2) {
                e = b >>> (b & 0x1f);
            } else {
                e ^= this.seed;
            }
            a = e + (Integer.reverse(d) ^ e);
            // The product wraps before it is compared with 31.
            if ((d + b) * 821 > 31) {
                b = ((b ^ (Integer.bitCount(b) ^ d ^ d >> (d & 0x1f))) + d) * 277;
            } else {
                a = ch * b;
            }
            b -= Integer.reverseBytes(b) ^ d ^ a + d;
            c = d - a - (d & 0x2ed ^ (d | d));
        }
        // Parsed as (rotateLeft(b, 2) + c) ^ a.
        return Integer.rotateLeft(b, 2) + c ^ a;
    }

    /**
     * Scales each of up to 32 values by a factor from 1 to 128 divided by |c| + 1. The mixing
     * never reads the values themselves, so the scale for position i depends only on seed and i,
     * not on neighbouring elements.
     */
    public double[] normalizeValues(double[] in) {
        int a = this.seed;
        int rev = Integer.reverseBytes(a);
        int b = 658684502;
        int c = rev ^ 0x2742ba56;
        int loop = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[loop];
        for (int i = 0; i < loop; i++) {
            Double.doubleToLongBits(in[i]);
            b = a + seed + (b & 0x76 ^ (seed | b));
            // Two rounds; b is reset to a - seed in each, while c is multiplied by a factor and
            // shifted by the round index.
            for (int k = 0; k < 2; k++) {
                b = a - seed;
                c -= (c + k) * 501;
            }
            // Because + binds before &, the whole sum is masked to 0x1f to give the rotation
            // distance.
            c = Integer.rotateRight(a, c + (((c | b) ^ c & 0x1ec) - ((c | c) ^ c & 0x66)) & 0x1f);
            out[i] = in[i] * (((Integer.rotateLeft(b, 2) - c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Derives one int per element from the running state and the element, then selection-sorts the
     * derived array in the requested direction.
     */
    public int[] sortIntsByOrder(int[] data, boolean descending) {
        int a = this.seed;
        int rev = Integer.reverseBytes(a);
        int b = 658685016;
        int c = rev ^ 0x2742bc58;
        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = data[i];
            int shift = a & 0x1f;
            Integer.rotateLeft(b, shift);
            int d = c * a ^ Integer.rotateRight(a, shift);
            b = d + (d ^ value);
            // Precedence gives c += (b << (value & 0x1f)) ^ (c ^ (c & 0x30)).
            c += b << (value & 0x1f) ^ ((c | c) ^ c & 0x30);
            a += a - c;
            out[i] = Integer.rotateLeft(b, 25) + c ^ a;
        }
        // selection sort, largest first when descending is set
        int j = 0;
        while (j < limit) {
            int index = j;
            int k = j + 1;
            while (k < limit) {
                // The strict comparison keeps the first of equal values as the pick.
                if (descending ? out[k] > out[index] : out[k] < out[index]) {
                    index = k;
                }
                k++;
            }
            int tmp = out[j];
            out[j] = out[index];
            out[index] = tmp;
            j++;
        }
        return out;
    }

    /**
     * Chunks the first 64 characters like splitChunks; a chunk closes when bit 1 of
     * ((rotateLeft(b, 8) - c) ^ a) is zero.
     */
    public List<String> splitByHash(String str) {
        int a = this.seed;
        int rev = Integer.reverse(a);
        int b = 658684566;
        int c = rev ^ 0x2742ba96;
        if (str == null) {
            str = "";
        }
        int loop = Math.min(str.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int count = 0; count < loop; count++) {
            char ch = str.charAt(count);
            int[] parts = new int[2];
            int d = a - (b - seed);
            // c -= d + c leaves c = -d, so c from here on depends only on d.
            c -= d + c;
            parts[0] = (seed | d) ^ d & 0x28a;
            parts[1] = c >> (d & 0x1f);
            // Two rounds, each XORing d with d minus the next part.
            for (int k = 0; k < 2; k++) {
                d ^= d - parts[k];
            }
            b ^= c + c + c * c;
            a = d - (c + d) ^ c - c;
            sb = sb.append(ch);
            if (((Integer.rotateLeft(b, 8) - c ^ a) & 2) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            result.add(sb.toString());
        }
        return result;
    }

    /**
     * Chunks like splitChunks but returns an array; a chunk closes when the two low bits of
     * ((rotateLeft(b, 2) + c) ^ a) are both zero.
     */
    public String[] splitWordsArray(String str) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int b = 658684666;
        int c = bits ^ 0x2742bafa;
        if (str == null) {
            str = "";
        }
        int limit = Math.min(str.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int loop = 0; loop < limit; loop++) {
            char ch = str.charAt(loop);
            int d = (c ^ a) + ((c | a) ^ a & 0x268);
            // Four rounds; when a ^ d equals b, b is zeroed, otherwise it is shifted and mixed
            // with seed.
            for (int k = 0; k < 4; k++) {
                if ((a ^ d) != b) {
                    b ^= b >> (d & 0x1f) ^ (seed + a) * 359;
                } else {
                    b -= b;
                }
            }
            a -= a ^ a;
            int e = d - Integer.rotateRight(d, b & 0x1f);
            int f = (b + b) * 309 - (e & 0x1fc ^ (e | a));
            b += f ^ f;
            c = Integer.rotateRight(f, seed & 0x1f);
            sb = sb.append(ch);
            if (((Integer.rotateLeft(b, 2) + c ^ a) & 3) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            result.add(sb.toString());
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Reads the first 64 characters from last to first, so the chunks, joined, spell that prefix
     * reversed: "abc" yields pieces of "cba", such as ["cb", "a"].
     */
    public List<String> splitChunksReversed(String str) {
        int a = this.seed;
        int rev = Integer.reverseBytes(a);
        int b = 658684783;
        int c = rev ^ 0x2742bb6f;
        if (str == null) {
            str = "";
        }
        int limit = Math.min(str.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = str.charAt(limit - 1 - idx);
            int d;
            // The product wraps before it is compared with b.
            if ((seed + a) * 745 > b) {
                d = c + c;
                c ^= d + a - (a ^ ch);
            } else {
                d = b + ((a + ch) * 143 - Integer.rotateRight(c, c & 0x1f));
            }
            int s = seed;
            int e = a + (a - s);
            a = e + (d << (e & 0x1f));
            int branch = d - d & 3;
            int g;
            if (branch == 0) {
                g = c - s - (a + d) * 497;
                c -= g;
            } else if (branch == 1) {
                a = d >> (a & 0x1f);
            } else if (branch == 2) {
                g = (s | c) ^ c & 0x1a0 ^ c + ch;
                c -= g;
            } else {
                a ^= Integer.highestOneBit(ch);
            }
            b = d - ((d >> (a & 0x1f)) - (d ^ ch));
            sb = sb.append(ch);
            // A chunk closes when bit 2 of rotateLeft(b, 12) ^ a ^ c is zero.
            if (((Integer.rotateLeft(b, 12) ^ a ^ c) & 4) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            result.add(sb.toString());
        }
        return result;
    }

    /**
     * Returns the index of the last of the first 32 positions whose mixed value equals targetHash,
     * or -1 when none matches or arr is null; targetHash both seeds a and is the comparison
     * target.
     */
    public int findMatchIndex(int[] arr, int targetHash) {
        int a = this.seed ^ targetHash;
        int bits = Integer.bitCount(a);
        int b = 658684682;
        int c = bits ^ 0x2742bb0a;
        int loop = (arr == null) ? 0 : Math.min(arr.length, 32);
        int value = -1;
        for (int i = 0; i < loop; i++) {
            int num = arr[i];
            c -= Integer.reverse(c) ^ b;
            if (a * b < c) {
                c = c - Integer.rotateLeft(a, seed & 0x1f) - Integer.rotateLeft(a, b & 0x1f);
            } else {
                a = Integer.rotateRight(c, a & 0x1f);
            }
            int d = a - (b ^ b);
            int e = (Integer.reverse(c) ^ b) + d * c;
            Integer.rotateRight(c, num & 0x1f);
            // Four rounds, each adding e * c to b.
            for (int k = 0; k < 4; k++) {
                b += e * c;
            }
            b -= ((b | c) ^ b & 0x258) - Integer.rotateLeft(e, e & 0x1f);
            a = e - ((b ^ e) - (Integer.lowestOneBit(seed) ^ e));
            // Parsed as ((rotateLeft(b, 6) + c) ^ a) == targetHash; the loop keeps going after a
            // match, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(b, 6) + c ^ a) == targetHash) {
                value = i;
            }
        }
        return value;
    }

    /**
     * Spreads the first 64 characters over 10 buckets, adding 1 to 4 per character, so the bucket
     * sum lies between n and 4n for n processed characters; null or empty input gives ten zeros.
     */
    public int[] histogram(String str) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x2742babb;
        if (str == null) {
            str = "";
        }
        int limit = Math.min(str.length(), 64);
        int[] buckets = new int[10];
        for (int idx = 0; idx < limit; idx++) {
            char ch = str.charAt(idx);
            int d = b ^ (Integer.reverse(658684603) ^ b) + Integer.rotateRight(b, 27);
            int e = d + ((d + ch) * 205 - Integer.rotateRight(d, 27));
            int f = e ^ (Integer.reverse(e) ^ a ^ ((0x2742babb | a) ^ 0xb0));
            int k = 3;
            // Three rounds; a += a + a triples a each time, so a is multiplied by 27 per
            // character, wrapping on overflow.
            do {
                f -= a - a ^ a >>> (seed & 0x1f);
                a += a + a;
            } while (--k > 0);
            b = f - (Integer.reverseBytes(ch) ^ f);
            // (b & 3) + 1 is the weight 1..4, and clearing the sign bit keeps the index in 0..9; a
            // masked value of 57, for example, goes to bucket 7.
            buckets[((Integer.rotateLeft(658684603, 20) + b ^ a) & 0x7fffffff) % 10] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns running totals: outArr[idx] is the negated sum, with long wraparound, of the 64-bit
     * values mixed for positions 0 through idx. The mixing reads only seed and the running state,
     * so each total depends on seed and idx, not on the values in data.
     */
    public long[] accumulateLongs(int[] data) {
        int a = this.seed;
        int rev = Integer.reverseBytes(a);
        int b = 658685074;
        int c = rev ^ 0x2742bc92;
        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        long[] outArr = new long[limit];
        long acc = 0L;
        for (int idx = 0; idx < limit; idx++) {
            int val = data[idx];
            for (int k = 0; k < 2; k++) {
                c ^= b * seed;
                b = c ^ c;
            }
            int d = b - ((seed | c) ^ c & 0x189 ^ (a + c) * 931);
            b = Integer.rotateRight(a, a & 0x1f) + (d - c);
            a -= seed * c + (Integer.highestOneBit(c) ^ a);
            for (int k = 0; k < 2; k++) {
                b ^= c ^ a ^ a * a;
            }
            // Precedence gives ((long) X << 32) ^ (b & 0xffffffffL): X fills the high word and b
            // the low word. Masking b as a long stops its sign extension from flipping all high
            // bits when b is negative.
            acc -= (long) (Integer.rotateLeft(b, 3) ^ a ^ c) << 32 ^ b & 0xffffffffL;
            outArr[idx] = acc;
        }
        return outArr;
    }

    /**
     * Like findMatchIndex, returns the last matching position among the first 32, or -1; here each
     * element num is mixed into c and d, so matches depend on the values as well as their
     * positions.
     */
    public int lastMatchIndex(int[] arr, int targetHash) {
        int rev = Integer.reverse(this.seed ^ targetHash);
        int b = 658685274;
        int c = rev ^ 0x2742bd5a;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        int value = -1;
        for (int i = 0; i < limit; i++) {
            int num = arr[i];
            // branch is 0..3; for branch 1 none of the arms runs, so b and c are unchanged at this
            // step.
            int branch = ((b | seed) ^ b & 0x3a4) & 3;
            if (branch == 0) {
                c += (b + c) * 319 + Integer.rotateLeft(c, b & 0x1f);
            } else if (branch == 2) {
                b += Integer.bitCount(seed) ^ c;
            } else if (branch == 3) {
                c -= (c | num) ^ c & 0x249;
            } else if (branch != 1) {
                c -= Integer.rotateLeft(c, seed & 0x1f) ^ b - b;
            }
            c -= b << (seed & 0x1f);
            int d = b - num;
            b ^= b ^ c;
            // The product wraps before it is compared with d.
            if ((d + c) * 669 <= d) {
                b = b + (c - b - (d >> (seed & 0x1f))) - Integer.rotateLeft(d, d & 0x1f);
            } else {
                c += num + d;
            }
            if ((Integer.rotateLeft(b, 31) ^ d ^ c) == targetHash) {
                value = i;
            }
        }
        return value;
    }

    /**
     * Mixes a, b and seed into d, e and f, then returns the greatest common divisor of two offsets
     * of |a| and |b|, XORed with that mix.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int c = Integer.reverseBytes(x) ^ 0x2742bcad;
        // branch is 0..3; branch 3 leaves x unchanged.
        int branch = 658685101 * c & 3;
        if (branch == 0) {
            x -= c * a;
        } else if (branch == 1) {
            x *= 658685101;
        } else if (branch == 2) {
            x -= 420534618;
        }
        int shift = x & 0x1f;
        int d = (x ^ x) + (x + x) * 9 - (658685101 >>> shift);
        int rot = Integer.rotateRight(x, d & 0x1f);
        int e = x - (Integer.rotateLeft(658685101, shift) ^ rot);
        int f = 658685101 - (d + e);
        // Math.abs on the long avoids overflow for Integer.MIN_VALUE, and adding (e & 0xff) + 1
        // makes m at least 1; n is built the same way, so the loop never divides by zero.
        long m = Math.abs((long) a) + (e & 0xff) + 1L;
        long n = Math.abs((long) b) + (f & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            // Each pass moves (m, n) to (n, m % n). Example: m = 12, n = 18 becomes (18, 12), (12,
            // 6), (6, 0), and the next pass returns 6 XOR the mix. The int mix is sign-extended to
            // long first, so a negative mix sets the high 32 bits.
            long prev = m;
            m = n;
            if (m == 0L) {
                return prev ^ (e ^ Integer.rotateLeft(f, 14) ^ d);
            }
            n = prev % m;
        }
    }

    /**
     * Returns one character per input character for the first 64, each in the range 32 to 95
     * (space through underscore); null or empty input gives an empty string.
     */
    public String scrambleText(String str) {
        int rev = Integer.reverse(seed);
        int b = 658684892;
        int c = rev ^ 0x2742bbdc;
        if (str == null) {
            str = "";
        }
        int limit = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = str.charAt(idx);
            int d = c - b + (b ^ b);
            b -= Integer.lowestOneBit(seed) ^ c;
            for (int k = 0; k < 3; k++) {
                d = (d ^ d + c) - b * c;
            }
            Integer.rotateLeft(b, ch & 0x1f);
            for (int k = 0; k < 3; k++) {
                d -= b ^ d;
            }
            // c absorbs the current character before it is used, so each output character depends
            // on that character and on all earlier ones through c.
            c = (c + ch) * 203;
            // & 0x3f gives 0..63 and + 32 shifts it to 32..95; a masked value of 1, for example,
            // yields '!'.
            sb.append((char) (((Integer.rotateLeft(b, 3) + c ^ (d ^ (d + d) * 5)) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts like countOccurrences: the key is the trimmed token (null becomes empty) plus a hex
     * tag 0..1f, with counts kept in first-seen order. The tag's mixing never reads the token, so
     * the tag depends only on seed and position.
     */
    public Map<String, Integer> countTokenFrequencies(String[] tokens) {
        int a = this.seed;
        Integer.reverse(a);
        int loop = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        int c = 658685073;
        for (int idx = 0; idx < loop; idx++) {
            String key = tokens[idx];
            if (key != null) {
                key.hashCode();
            }
            // Only branch 3 changes a here, rotating it by c & 0x1f.
            int branch = Integer.rotateLeft(a, seed & 0x1f) & 3;
            int rounds = 2;
            int count = 1;
            if (branch != 0 && branch != 1) {
                if (branch != 2) {
                    a = Integer.rotateRight(a, c & 0x1f);
                } else {
                    Integer.lowestOneBit(a);
                }
            }
            a ^= a * seed;
            Integer.rotateRight(c, seed & 0x1f);
            Integer.rotateRight(a, seed & 0x1f);
            int d = (c ^ c) + (Integer.bitCount(seed) ^ c);
            // Two rounds mixing a into c; d -= d - a leaves d equal to a.
            do {
                c ^= a + d;
                d -= d - a;
            } while (--rounds > 0);
            String newKey = (key == null ? "" : key.trim()) + Integer.toHexString((a ^ Integer.rotateLeft(c, 6) - d) & 0x1f);
            Integer existing = freq.get(newKey);
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            freq.put(newKey, count);
        }
        return freq;
    }

    /**
     * Derives one int per element, then insertion-sorts them: the inner loop shifts larger
     * (smaller when descending) values right until the key's slot is found, so equal values keep
     * their order.
     */
    public int[] insertionSortInts(int[] data, boolean descending) {
        int a = this.seed;
        int rev = Integer.reverseBytes(a);
        int b = 658684890;
        int c = rev ^ 0x2742bbda;
        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        int[] outArr = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int val = data[idx];
            a ^= c * a;
            int m = Integer.lowestOneBit(a) ^ a;
            // Parsed as (b - val) & 3, so branch is 0..3.
            int branch = b - val & 3;
            if (branch == 0) {
                // Precedence gives (a & 0x49) ^ (a | val).
                a = a & 0x49 ^ (a | val);
            } else if (branch == 1) {
                int n = a * b;
                int q = (seed + b) * 489;
                a += n ^ q;
            } else if (branch == 2) {
                m = b ^ a;
            } else if (branch == 3) {
                int n = (a + b) * 71;
                int q = m + val;
                a += n ^ q;
            } else {
                a ^= b >> (m & 0x1f);
            }
            int d = b ^ (m + seed ^ ((a | m) ^ a & 0x242));
            c = m - (seed + a ^ Integer.rotateRight(d, m & 0x1f));
            b = d + (c - c + (Integer.highestOneBit(a) ^ c));
            // Two rounds; c is recomputed from val, a and b each time rather than accumulated.
            for (int k = 0; k < 2; k++) {
                c = (Integer.reverseBytes(val) ^ a) + (a >> (b & 0x1f));
                b ^= seed ^ b;
            }
            outArr[idx] = Integer.rotateLeft(b, 10) + c ^ a;
        }
        // insertion sort, largest first when descending is set
        for (int j = 1; j < limit; j++) {
            int key = outArr[j];
            int k = j - 1;
            while (k >= 0 && (descending ? outArr[k] < key : outArr[k] > key)) {
                outArr[k + 1] = outArr[k];
                k--;
            }
            outArr[k + 1] = key;
        }
        return outArr;
    }

    /**
     * Chunks the first 64 characters like splitChunks; a chunk closes when bits 0 and 2 of
     * ((rotateLeft(b, 28) - c) ^ a) are zero, since 5 is binary 101.
     */
    public List<String> splitSegments(String str) {
        int a = this.seed;
        int rev = Integer.reverseBytes(a);
        int b = 658685115;
        int c = rev ^ 0x2742bcbb;
        if (str == null) {
            str = "";
        }
        int limit = Math.min(str.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = str.charAt(idx);
            // c -= c + ch leaves c = -ch, so c restarts from the current character; 'A' (65) sets
            // it to -65.
            c -= c + ch;
            int loop = 3;
            int shift;
            // Runs with loop = 3, 2, 1; shift keeps its value from the last round and is reused
            // below.
            do {
                shift = c & 0x1f;
                int d = a + ((b + ch) * 47 - Integer.rotateRight(b, shift));
                a = d + ((d + loop) * 375 - (Integer.bitCount(b) ^ b));
            } while (--loop > 0);
            int e = b + ((a >>> shift) + (b + a));
            b = e + (e * c ^ a * ch);
            int f = a ^ seed + c;
            a = f + (Integer.rotateLeft(f, shift) + (Integer.reverseBytes(c) ^ c));
            sb = sb.append(ch);
            if (((Integer.rotateLeft(b, 28) - c ^ a) & 5) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            result.add(sb.toString());
        }
        return result;
    }

    /**
     * Mixes one int with seed through two loops: the first either rewrites v3 or XORs z with a
     * constant, the second XORs one of two values into v3 four times.
     */
    public int mixInt(int x) {
        int z = this.seed ^ x;
        int v1 = Integer.reverseBytes(z) ^ 0x2742bd12;
        int v3 = 658685202 >>> (z & 0x1f) ^ (v1 ^ Integer.lowestOneBit(v1)) - x * z;
        for (int i = 0; i < 2; i++) {
            // Parsed as (seed | z) ^ (z & 0xe0); the comparison is signed.
            if (((this.seed | z) ^ z & 0xe0) >= 658685202) {
                v3 = Integer.rotateRight(z, v3 & 0x1f) + (658685202 - z);
            } else {
                z ^= 0x2742bd02;
            }
        }
        for (int i2 = 0; i2 < 4; i2++) {
            v3 ^= z + v3 <= 658685202 ? Integer.rotateLeft(z, z & 0x1f) : Integer.reverseBytes(this.seed) ^ z;
        }
        int v4 = z + ((0x2742bd12 ^ z) - (Integer.reverseBytes(658685202) ^ 0x2742bd12));
        int a = this.seed;
        int v5 = v3 - a;
        return v4 ^ Integer.rotateLeft(658685202, 1) - (v5 - (658685202 - a ^ (v5 + v4) * 657));
    }

    /**
     * Hashes up to 16 rows and 16 entries per row into a long. Null rows are skipped and ragged
     * rows are read to their own length, so a null or empty matrix returns a value fixed by seed.
     */
    public long hashMatrix(int[][] mat) {
        int v1 = this.seed;
        int bits = Integer.bitCount(v1);
        int v3 = 658685323;
        int v2 = bits ^ 0x2742bd8b;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int val = mat[i][j];
                    int p = v2 ^ (v3 ^ v3) - (v3 + v1) * 187;
                    int q = v1 - seed * v1;
                    for (int k = 0; k < 4; k++) {
                        v3 ^= Integer.rotateRight(p, p & 0x1f);
                        q ^= Integer.highestOneBit(seed) ^ v3;
                    }
                    v2 = p - ((Integer.lowestOneBit(q) ^ v3) + (q + p) * 827);
                    v1 = v2 ^ v3;
                    // Only highestOneBit(val) enters the state, so entries such as 5 and 7 (both
                    // 4), or any two negatives (both Integer.MIN_VALUE), affect it the same way.
                    v3 += Integer.highestOneBit(val) ^ v1;
                }
            }
        }
        // The high word is (rotateLeft(v3, 22) - v2) ^ v1; v3 is masked as the low word so its
        // sign does not spill into the high word.
        return (long) (Integer.rotateLeft(v3, 22) - v2 ^ v1) << 32 ^ v3 & 0xffffffffL;
    }

    /**
     * Mixes one int with seed; branch 0..3 picks which of v1, v2 or z is updated before the final
     * squaring steps.
     */
    public int mixOnce(int x) {
        int z = this.seed ^ x;
        int v1 = Integer.bitCount(z) ^ 0x2742bc31;
        int v2 = 658684977 - (658684977 * x - ((z | z) ^ z & 0x388));
        int branch = ((z | v2) ^ z & 0xfa) & 3;
        if (branch == 0) {
            v1 ^= (x | v2) ^ v2 & 0x2a5;
        } else if (branch == 1) {
            v2 += Integer.rotateRight(v2, v1 & 0x1f) ^ z << (v2 & 0x1f);
        } else if (branch == 2) {
            z ^= Integer.bitCount(x) ^ v2;
        } else if (branch == 3) {
            v1 -= (x | z) ^ z & 0x34f;
        } else {
            v1 += v2 << (this.seed & 0x1f);
        }
        int t = v1 - (v1 * v1 ^ (z ^ Integer.bitCount(v2)));
        int r = (Integer.bitCount(v2) ^ t) + (this.seed + t);
        r = r + (Integer.bitCount(v2) ^ r);
        // Parsed as (r + r * r) ^ (rotateLeft(v2, 28) - t).
        return r + r * r ^ Integer.rotateLeft(v2, 28) - t;
    }

    /**
     * Counts up to 32 strings under keys of the trimmed string plus a hex tag 0..1f. Each string's
     * hashCode (0 for null) feeds the mixing, so the tag depends on the content and on all earlier
     * elements.
     */
    public Map<String, Integer> tallyStrings(String[] strs) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int b = 658685012;
        int z = bits ^ 0x2742bc54;
        int count = (strs == null) ? 0 : Math.min(strs.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String str = strs[i];
            int hash = (str == null) ? 0 : str.hashCode();
            z = z - hash - this.seed * b ^ a * a;
            for (int k = 0; k < 4; k++) {
                // Four rounds; (z | a) ^ (z & 0x270) is compared with 21 as a signed int.
                if (((z | a) ^ z & 0x270) >= 21) {
                    z ^= (a ^ this.seed) + (this.seed + b) * 543;
                } else {
                    b = a ^ z;
                }
            }
            int d = b + (Integer.rotateLeft(a, a & 0x1f) + ((b | a) ^ b & 0xab));
            int e = d ^ a;
            int f;
            // Since e = d ^ a, e differs from d exactly when a is non-zero.
            if (e != d) {
                a ^= e;
                f = d + d ^ a * a;
            } else {
                f = d + z;
            }
            a ^= f;
            // b carries d * hash into the next element, so an empty or null string (hash 0) resets
            // b to 0.
            b = d * hash;
            String key = (str == null ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(b, 3) ^ a ^ z) & 0x1f);
            Integer existing = map.get(key);
            int n = 1;
            if (existing != null) {
                n = 1 + existing.intValue();
            }
            map.put(key, n);
        }
        return map;
    }

    /**
     * Derives one int per element and selection-sorts them in the requested direction, as sortInts
     * does.
     */
    public int[] sortIntsFlagged(int[] arr, boolean descending) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int y = 658685284;
        int b = bits ^ 0x2742bd64;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] outArr = new int[len];
        for (int i = 0; i < len; i++) {
            int num = arr[i];
            int d = y + ((y ^ a) + (b >>> (seed & 0x1f)));
            y = d ^ a - seed + Integer.rotateRight(d, d & 0x1f);
            int m = 2;
            // Two rounds, each adding to or subtracting from y depending on a wrapped product
            // compared with y.
            do {
                if ((b + seed) * 849 >= y) {
                    y += (b + b) * 87 - Integer.rotateRight(a, a & 0x1f);
                } else {
                    y -= seed * b;
                }
            } while (--m > 0);
            a ^= b << (y & 0x1f);
            int e = b ^ (y ^ a) - (num ^ b);
            b = e ^ ((seed | e) ^ e & 0x47 ^ a + a);
            for (int k = 0; k < 2; k++) {
                b += (b ^ a) + (seed + y) * 441;
            }
            outArr[i] = Integer.rotateLeft(y, 6) - b ^ a;
        }
        // selection sort, largest first when descending is set
        for (int i3 = 0; i3 < len; i3++) {
            int best = i3;
            int j = i3 + 1;
            while (j < len) {
                if (descending ? outArr[j] > outArr[best] : outArr[j] < outArr[best]) {
                    best = j;
                }
                j++;
            }
            int tmp = outArr[i3];
            outArr[i3] = outArr[best];
            outArr[best] = tmp;
        }
        return outArr;
    }

    /**
     * Like histogram but with 12 buckets: reads the first 64 characters from last to first and
     * weights each by (c & 3) + 1; null or empty input gives twelve zeros.
     */
    public int[] bucketCounts(String s) {
        int a = this.seed;
        int rev = Integer.reverseBytes(a);
        int y = 658684979;
        int c = rev ^ 0x2742bc33;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] bucketArr = new int[12];
        for (int idx = 0; idx < limit; idx++) {
            char ch = s.charAt(limit - 1 - idx);
            c += Integer.highestOneBit(seed) ^ a;
            y = c - y;
            a = (a ^ (y + ch ^ y + c)) + (c >> (seed & 0x1f));
            int sq = y * y;
            // Squares are 0 or 1 modulo 4, even after wraparound, so an odd y picks branch 1 and
            // an even y branch 0.
            int branch = sq & 3;
            if (branch == 0) {
                a = (a << (y & 0x1f)) + Integer.rotateRight(a, a & 0x1f);
            } else if (branch == 1) {
                y = y << (a & 0x1f) ^ ch * c;
            } else if (branch == 2) {
                a -= (y + y) * 279 ^ seed * c;
            } else {
                a ^= a - y - sq;
            }
            // The weight is 1..4 from c, and the index is 0..11 after clearing the sign bit; a
            // masked value of 30 lands in 30 % 12 = 6.
            bucketArr[((Integer.rotateLeft(y, 31) + c ^ a) & 0x7fffffff) % 12] += (c & 3) + 1;
        }
        return bucketArr;
    }

    /**
     * Builds a new map whose keys are prefix + String.valueOf(key) + a hex tag of a full 32-bit
     * mix and whose values are String.valueOf(value), so null keys and values become "null". A
     * null map gives an empty map, a null prefix counts as empty, and output order follows the
     * input map's entry order.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int a = this.seed;
        int rev = Integer.reverse(a);
        int b = 658685235;
        int y = rev ^ 0x2742bd33;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String oldKey = String.valueOf(entry.getKey());
            // The mixing reads only seed and the running state, not the entry, so the tag depends
            // on seed and the entry's position in iteration order.
            int c = a * y ^ this.seed + y;
            int shift = y & 0x1f;
            int d = b ^ (y >>> shift) + (c << shift);
            for (int k = 0; k < 2; k++) {
                c += d * c + (this.seed + y) * 261;
            }
            b = d + c * c;
            y -= this.seed ^ b;
            a = (c + b) * 177;
            // toHexString prints 1 to 8 lowercase digits without padding: prefix "p", key "k" and
            // a mix of 255 give "pkff". When two entries produce the same key, the later put
            // replaces the earlier value.
            out.put(prefix + oldKey + Integer.toHexString(Integer.rotateLeft(b, 5) ^ a ^ y), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Groups like groupByHashBucket, walking the first 32 values from last to first, into buckets
     * 0 to 14 in ascending key order, storing v ^ b.
     */
    public Map<Integer, List<Integer>> groupByHashBucketFifteen(int[] nums) {
        int a = this.seed;
        int rev = Integer.reverseBytes(a);
        int y = 658685257;
        int b = rev ^ 0x2742bd49;
        int len = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = nums[len - 1 - i];
            int rot = Integer.rotateLeft(b, b & 0x1f);
            // Four rounds with d = 3, 2, 1, 0.
            for (int d = 3; d >= 0; d--) {
                y ^= y >>> (seed & 0x1f) ^ rot + rot;
                rot -= seed * y ^ ((y | d) ^ y & 0x1f9);
            }
            b = rot ^ a + v;
            y = (a - y ^ y << (seed & 0x1f)) + ((Integer.lowestOneBit(v) ^ a) - (b - v));
            // Parsed as (((rotateLeft(y, 13) - b) ^ a) & 0x7fffffff) % 15.
            int bucket = ((Integer.rotateLeft(y, 13) - b ^ a) & 0x7fffffff) % 15;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ b));
        }
        return map;
    }

    /**
     * Groups the first 32 values, last to first, into TreeMap buckets 0 to 4, storing v ^ y with y
     * recomputed for each value.
     */
    public Map<Integer, List<Integer>> groupByHashSlots(int[] nums) {
        int a = this.seed;
        int rev = Integer.reverse(a);
        int x = 658685269;
        int y = rev ^ 0x2742bd55;
        int len = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = nums[len - 1 - i];
            x ^= a - seed ^ y + a;
            int d = a + Integer.rotateRight(x, a & 0x1f);
            int rot = Integer.rotateLeft(x, y & 0x1f);
            a = d + (rot + rot + (x + seed));
            int e = rot + (x + v) * 555;
            int f;
            // A rotation leaves e unchanged when the distance is 0 or e's bits repeat with that
            // period; 0 and -1 always pass, so with the initial seed (distance 12) those values
            // take this arm.
            if (Integer.rotateRight(e, seed & 0x1f) == e) {
                a *= e;
                f = Integer.rotateLeft(e, seed & 0x1f) - ((a | v) ^ a & 0x17f);
            } else {
                f = (a + x) * 239 + ((e | e) ^ e & 0x152);
            }
            y = e ^ f;
            // Three rounds, each either subtracting x * y + a * v from a or multiplying a by x.
            for (int k = 0; k < 3; k++) {
                if (Integer.rotateLeft(x, a & 0x1f) <= a) {
                    a -= x * y + a * v;
                } else {
                    a = a * x + (x - x);
                }
            }
            int bucket = ((Integer.rotateLeft(x, 19) - y ^ a) & 0x7fffffff) % 5;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ y));
        }
        return map;
    }

    /**
     * Groups the first 32 values, last to first, into buckets 0 to 2, storing v ^ y. The
     * LinkedHashMap lists buckets in the order they are first reached, not sorted as in the
     * TreeMap groupers.
     */
    public Map<Integer, List<Integer>> groupByHashTriple(int[] nums) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int x = 658684875;
        int y = bits ^ 0x2742bbcb;
        int len = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        int i = 0;
        while (i < len) {
            int v = nums[len - 1 - i];
            // A signed comparison of lowestOneBit(y) ^ x with 24 decides whether a or y is
            // adjusted.
            if ((Integer.lowestOneBit(y) ^ x) > 24) {
                a -= (a | v) ^ a & 0x187 ^ (Integer.reverseBytes(y) ^ a);
            } else {
                y = ((y | a) ^ a & 0x31) + (a - x);
            }
            a -= ((x | x) ^ x & 0xba) - (x + v);
            x += (a + v) * 799 + (x + a) * 695;
            y = y + (x + x) + (a ^ a ^ ((x | v) ^ x & 0x328));
            int bucket = ((Integer.rotateLeft(x, 12) ^ a ^ y) & 0x7fffffff) % 3;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ y));
            i++;
        }
        return map;
    }

    /**
     * Hashes the first 64 characters, read from last to first, starting from the seed parameter
     * (which shadows the field) XORed with this.seed; a null or empty string returns a value fixed
     * by the two seeds.
     */
    public int hashWithSeed(String s, int seed) {
        int a = seed ^ this.seed;
        int bits = Integer.bitCount(a);
        int y = 658685071;
        int c = bits ^ 0x2742bc8f;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int z = 0; z < limit; z++) {
            char ch = s.charAt(limit - 1 - z);
            // a ^ a is 0, so every character takes branch 0.
            int branch = (a ^ a) & 3;
            int step;
            if (branch == 0) {
                step = (a + ch) * 633 ^ (c + a) * 881;
                y += step;
            } else if (branch == 1) {
                y = (y ^ Integer.highestOneBit(ch)) + (c + a);
            } else if (branch == 2) {
                a ^= (Integer.lowestOneBit(a) ^ c) - (y + a) * 829;
            } else {
                step = c >> (y & 0x1f);
                y += step;
            }
            int d = a ^ c * y + ((y | ch) ^ y & 0x11a);
            y ^= (d | d) ^ d & 0x17;
            a = d - ((ch ^ c) - (c - c));
            // Three rounds, each XORing c with a shifted right by y & 0x1f.
            for (int k = 0; k < 3; k++) {
                c ^= a >>> (y & 0x1f);
            }
            int e = c - ((a | c) ^ a & 0x39b);
            c = e - ((a + a) * 579 ^ (Integer.highestOneBit(a) ^ e));
        }
        // Parsed as (rotateLeft(y, 22) - c) ^ a.
        return Integer.rotateLeft(y, 22) - c ^ a;
    }

    /**
     * x = a ^ b ^ seed does not depend on argument order, but d, c and parts[0] read a alone, so
     * swapping the arguments can change the result.
     */
    public int mixPairAlt(int a, int b) {
        int x = b ^ a ^ this.seed;
        int y = Integer.bitCount(x) ^ 0x2742bd87;
        int d = 658685319 - ((x + 658685319) * 313 + (Integer.reverseBytes(x) ^ y));
        int c = d << (y - ((Integer.highestOneBit(a) ^ y) + ((y | a) ^ y & 0x12d)) & 0x1f) ^ d >>> (a & 0x1f);
        int i = 4;
        // Four rounds; d changes only when rotateRight(d, c & 0x1f) equals x.
        do {
            if (Integer.rotateRight(d, c & 0x1f) != x) {
                d -= x - x;
            } else {
                d ^= (d + x) * 845 ^ (x + x) * 899;
            }
        } while (--i > 0);
        int[] parts = new int[2];
        int e = c + Integer.rotateRight(d, d & 0x1f);
        parts[0] = x - a;
        parts[1] = Integer.rotateLeft(d, e & 0x1f);
        // Each round overwrites d from e and x, so after the loop d = e + x + (e - parts[1]).
        for (int j = 0; j < 2; j++) {
            d = e + x + (e - parts[j]);
        }
        return Integer.rotateLeft(d, 14) ^ x ^ e - (x - x);
    }

    /**
     * Chunks the first 64 characters like splitChunks and returns an array; a chunk closes when
     * bits 1 and 2 of rotateLeft(y, 4) ^ a ^ b are zero.
     */
    public String[] splitTokens(String s) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int y = 658684894;
        int b = bits ^ 0x2742bbde;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int z = 0; z < limit; z++) {
            char ch = s.charAt(z);
            int c = y - (Integer.reverseBytes(y) ^ a ^ (b ^ b));
            // Parsed as (b + b) & 3; doubling clears the low bit, so branch is 0 or 2.
            int branch = b + b & 3;
            if (branch == 0) {
                b += c - b;
            } else if (branch == 1) {
                a -= ((c | c) ^ c & 0x356) + (a << (b & 0x1f));
            } else if (branch == 2) {
                c -= Integer.bitCount(b) ^ b;
            } else if (branch == 3) {
                c -= (c | a) ^ c & 0xb1;
            } else {
                b = (b + a) * 763 + (c ^ b);
            }
            b -= (c | b) ^ c & 0x3c ^ (b ^ c);
            y = c + (c - c ^ b >>> (ch & 0x1f));
            sb = sb.append(ch);
            if (((Integer.rotateLeft(y, 4) ^ a ^ b) & 6) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            result.add(sb.toString());
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Hashes up to 16 by 16 entries like hashMatrix, skipping null rows, and packs ((rotateLeft(d,
     * 25) - c) ^ a) into the high word and d into the low word.
     */
    public long hashMatrixAlt(int[][] mat) {
        int a = this.seed;
        int rev = Integer.reverseBytes(a);
        int d = 658684654;
        int c = rev ^ 0x2742baee;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int val = mat[i][j];
                    int e = (d | a) ^ a & 0x23c ^ Integer.rotateRight(c, val & 0x1f);
                    d = e ^ (e ^ c) - ((c | e) ^ c & 0x289);
                    // Branches 0 and 1 reduce d; branches 2 and 3 overwrite c with a * val.
                    int branch = (a ^ c) & 3;
                    int step;
                    if (branch == 0) {
                        step = (val | a) ^ a & 0x78;
                        d -= step;
                    } else if (branch == 1) {
                        step = d * a;
                        d -= step;
                    } else {
                        c = a * val;
                    }
                    // a is updated only from itself here, so its sequence depends on seed and the
                    // entry count, not on the entries.
                    a += Integer.highestOneBit(a) ^ a;
                    c ^= (seed + d) * 33;
                }
            }
        }
        return (long) (Integer.rotateLeft(d, 25) - c ^ a) << 32 ^ d & 0xffffffffL;
    }

    /**
     * Scales up to 32 values by a factor from 1 to 128 over |b| + 1. b is never reassigned, so the
     * divisor is fixed by seed, and y and a never read in[idx], so each scale depends only on seed
     * and position.
     */
    public double[] scaleWithSeed(double[] in) {
        int a = this.seed;
        int rev = Integer.reverse(a);
        int y = 658684819;
        int b = rev ^ 0x2742bb93;
        int loops = (in == null) ? 0 : Math.min(in.length, 32);
        double[] outArr = new double[loops];
        for (int idx = 0; idx < loops; idx++) {
            Double.doubleToLongBits(in[idx]);
            y = y + ((Integer.highestOneBit(a) ^ y) + (Integer.reverseBytes(y) ^ y))
                    - Integer.rotateRight(b, seed & 0x1f);
            int d = a + (y + y);
            int e = d + ((y + b) * 937 ^ ((d | b) ^ d & 0x50));
            int shift = b & 0x1f;
            a = e - ((e + b) * 341 - (e >>> shift)) ^ Integer.rotateLeft(b, shift);
            outArr[idx] = in[idx] * (((Integer.rotateLeft(y, 28) ^ a ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return outArr;
    }

    public Map<String, Integer> tallyTokens(String[] arr) {
        int a = this.seed;
        int rev = Integer.reverse(a);
        int c = 658685083;
        int b = rev ^ 0x2742bc9b;
        int loops = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < loops; idx++) {
            String str = arr[idx];
            int hash = (str == null) ? 0 : str.hashCode();
            Integer.lowestOneBit(b);
            Integer.rotateLeft(c, seed & 0x1f);
            // Four rounds; b += seed * b multiplies b by seed + 1 each time, wrapping.
            for (int k = 0; k < 4; k++) {
                b += seed * b;
            }
            int d = c - ((c | hash) ^ c & 0xd3);
            b = (b ^ Integer.highestOneBit(hash)) + (a + d) * 729;
            int shift = hash & 0x1f;
            c = d ^ Integer.rotateRight(b, shift) - Integer.rotateRight(d, a & 0x1f);
            int e = a + (c - c + (c - hash));
            // Parsed as (b + b) & 3, which is 0 or 2.
            int branch = b + b & 3;
            int count = 1;
            if (branch == 0) {
                e = e & 0x25a ^ (e | c) ^ b + e;
            } else if (branch == 1) {
                b += (b | e) ^ b & 0x91;
            } else if (branch == 2) {
                b ^= b << (seed & 0x1f) ^ Integer.rotateLeft(e, e & 0x1f);
            } else if (branch == 3) {
                e = ((seed | c) ^ c & 0x17a) - (c + b);
            } else {
                c -= Integer.rotateRight(c, shift);
            }
            a = e + (hash ^ e);
            // The tag mixes c rotated by 31 with a and b; a masked value of 26, for example,
            // appends "1a".
            String key = (str == null ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(c, 31) ^ a ^ b) & 0x1f);
            Integer existing = map.get(key);
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            map.put(key, count);
        }
        return map;
    }
}
