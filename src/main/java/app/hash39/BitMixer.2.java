package app.hash39;

import app.hash71.MixHasher7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every method reads the mutable public field seed and none of them assigns it, so changing seed
 * between calls changes every result. Additive and shift operators bind tighter than &, ^ and |,
 * so a ^ b + c means a ^ (b + c); adding "clarifying" parentheses anywhere here changes values.
 * Java uses only the low five bits of a shift or rotate distance, so the & 0x1f masks keep
 * distances in 0..31 without altering results.
 */
public final class BitMixer {
    public final long baseKey = 430859507L;
    public int seed = 290111;

    public int scrambleInt(int v) {
        // A new MixHasher7 is created on every call, and its mixSingle result feeds every later
        // step.
        int n = new MixHasher7().mixSingle(v);
        int x = seed ^ n;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 430859570;
        int mix = reverseBytes ^ 0x19ae6532 ^ Integer.rotateRight(430859570, seed & 0x1f);
        // Multiplication binds first, so this is x + (((x + mix) * 393) ^ (x + 430859570)).
        int y = x + ((x + mix) * 393 ^ x + 430859570);
        int z = n ^ mix ^ mix + mix;
        // Three rounds with k = 3, 2, 1; the else branch ORs k into acc, so the round order is
        // part of the result.
        for (int k = 3; k > 0; k--) {
            int t;
            if (Integer.rotateLeft(z, z & 0x1f) >= z) {
                t = seed + y;
            } else {
                acc = y | k;
                t = y & 0x8a;
            }
            acc ^= t;
        }
        int w = y ^ ((y | acc) ^ y & 0x13f ^ seed * acc);
        for (int j = 0; j < 3; j++) {
            acc += z * acc;
            w -= (Integer.highestOneBit(z) ^ z) + Integer.rotateRight(acc, seed & 0x1f);
        }
        return z ^ (w ^ Integer.rotateLeft(acc, 5));
    }

    public int[] scrambleInts(int[] data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 430859913;
        int mix = bitCount ^ 0x19ae6689;
        // Null is treated as empty and only the first 32 elements are used, so the output length
        // is min(length, 32). Each output also depends on all earlier elements, so reordering the
        // input changes later outputs.
        int count = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int x = data[i];
            int t;
            if (mix * acc == 21) {
                int r = Integer.reverse(seed) ^ acc;
                t = r + (seed * r - (r + acc) * 275);
            } else {
                t = mix ^ Integer.lowestOneBit(x);
            }
            // A fresh two-slot array is made for each element; the inner loop folds both slots
            // into t before mix is recomputed.
            int[] pair = new int[2];
            int u = state + (acc + state) * 989;
            acc += Integer.highestOneBit(u) ^ t ^ ((seed | t) ^ t & 0x95);
            state = u + ((t | acc) ^ t & 0x3d8);
            pair[0] = acc - x;
            pair[1] = acc - state;
            for (int j = 0; j < 2; j++) {
                t -= (Integer.reverseBytes(pair[j]) ^ t) - acc * acc;
            }
            mix = t - (x + state ^ (Integer.bitCount(t) ^ state));
            out[i] = Integer.rotateLeft(acc, 16) + mix ^ state;
        }
        return out;
    }

    public int hashStringWithSeed(String s, int salt) {
        int x = salt ^ seed;
        int reverse = Integer.reverse(x);
        int acc = 430860198;
        int mix = reverse ^ 0x19ae67a6;
        // Null is treated as "". With no characters the loop never runs and the result depends
        // only on salt and seed.
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            str.charAt(n - 1 - i);
            int t = mix - seed + x * mix;
            int u = t + (mix ^ mix) - ((mix ^ seed) - (seed ^ mix));
            x = u - (u ^ mix);
            int w = acc + ((mix ^ acc) - (t >> (mix & 0x1f))) ^ mix;
            acc = w + ((Integer.reverseBytes(mix) ^ w) + (mix << (x & 0x1f)));
        }
        return Integer.rotateLeft(acc, 24) - mix ^ x;
    }

    /**
     * Returns a new LinkedHashMap in the input's iteration order and only reads the input. A null
     * map gives an empty map, a null prefix acts as "", and a null key or value becomes the text
     * "null". The suffix depends on the running state, so it depends on every earlier entry. If
     * two entries build the same new key, the later put replaces the earlier value.
     */
    public java.util.Map<java.lang.String, java.lang.String> prefixMapKeys(
            java.util.Map<java.lang.String, java.lang.String> map,
            java.lang.String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 430859742;
        int mix = bitCount ^ 0x19ae65de;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null)
            return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            state += acc ^ state;
            int shifted = state >>> (h & 0x1f);
            int t = mix - (mix * acc + shifted);
            mix = t - t * acc;
            for (int x = 0; x < 3; x++) {
                acc ^= (acc | mix) ^ acc & 0x21b;
            }
            acc += shifted - (mix + state) * 887;
            for (int x = 0; x < 2; x++) {
                acc = (state | mix) ^ state & 0xd0;
                state = state + seed ^ (mix + acc) * 615;
            }
            // Integer.toHexString prints the value unsigned, in lowercase, without leading zeros,
            // so the suffix is 1 to 8 characters: 0 gives "0" and -1 gives "ffffffff". Because its
            // length varies, the original key cannot be split back out of the new key.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 1) + mix ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * a0 and b meet by XOR in x, but a0 is also used on its own, so swapping the arguments
     * generally changes the result.
     */
    public long gcdMix(int a0, int b) {
        int x = a0 ^ b ^ seed;
        int mix = Integer.bitCount(x) ^ 0x19ae652c;
        int shifted = 430859564 >>> (x & 0x1f);
        int y = x ^ Integer.rotateLeft(shifted, seed & 0x1f);
        int acc = mix ^ (Integer.lowestOneBit(y) ^ y) - (mix >> (a0 & 0x1f));
        int z = y - (acc << (y & 0x1f));
        // i-- > 0 starting from 2 runs the body twice.
        for (int i = 2; i-- > 0; ) {
            acc ^= (shifted | z) ^ shifted & 0x82 ^ (shifted + z) * 863;
            z += acc + z;
        }
        int w = shifted << (z & 0x1f) ^ (z + a0) * 111;
        if ((z + w) * 599 >= w) {
            int t = ((w | w) ^ w & 0x302) + Integer.rotateRight(z, seed & 0x1f);
            z = (t + t ^ (w ^ t)) + t;
        } else {
            acc ^= Integer.lowestOneBit(a0) ^ w;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). With (z
        // & 0xff) + 1 added, both m and n lie in 1..2147483904, so the Euclid loop never divides
        // by zero and always ends.
        long m = Math.abs((long) a0) + (z & 0xff) + 1L;
        long n = Math.abs((long) b) + (w & 0xff) + 1L;
        // greatest common divisor of m and n
        while (n != 0L) {
            long temp = n;
            n = m % n;
            m = temp;
        }
        // m now holds the gcd, at least 1. For example, a0 = 12 and b = 18 with z & 0xff = 3 and w
        // & 0xff = 5 give m = 16, n = 24 and gcd 8. The int on the right is sign-extended before
        // the XOR, and m is below 2^32, so the upper 32 bits of the result are all ones when that
        // int is negative and all zeros otherwise.
        return m ^ (z ^ Integer.rotateLeft(w, 30) + acc);
    }

    /**
     * Bytes are signed, so value is -128..127 in the arithmetic. The cast at the store keeps only
     * the low 8 bits. Null or empty data gives an empty array, and only 32 bytes are read.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int x = salt ^ seed;
        int bitCount = Integer.bitCount(x);
        int acc = 430860221;
        int mix = bitCount ^ 0x19ae67bd;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte value = data[i];
            int t = acc ^ value ^ (x + value) * 571;
            if (((mix | t) ^ mix & 0x5c) != t) {
                t -= ((mix | value) ^ mix & 0xb0) - Integer.rotateRight(mix, x & 0x1f);
            } else {
                mix = Integer.rotateLeft(t, x & 0x1f);
            }
            x = t * mix;
            acc = t - ((value + x) * 853 - (x << (x & 0x1f)));
            out[i] = (byte) (Integer.rotateLeft(acc, 5) - mix ^ x);
        }
        return out;
    }

    /**
     * Reads at most 16 rows and 16 entries per row, each row using its own min(length, 16). Null
     * rows are skipped without touching the state, and a null grid returns the packed starting
     * values.
     */
    public long checksumMatrix(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 430859576;
        int mix = reverse ^ 0x19ae6538;
        int r = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = grid[i];
            if (row == null)
                continue;
            int cc = Math.min(row.length, 16);
            for (int j = 0; j < cc; j++) {
                int v = grid[i][j];
                int t = state ^ ((mix + v) * 607 ^ (mix ^ state));
                state = t + Integer.rotateRight(t, seed & 0x1f);
                switch ((Integer.lowestOneBit(acc) ^ acc) & 3) {
                    case 0:
                        acc -= seed * acc;
                        break;
                    case 1: {
                        int bits = Integer.bitCount(mix) ^ mix;
                        mix = Integer.rotateLeft(mix, acc & 0x1f) ^ bits;
                        break;
                    }
                    case 2:
                        acc -= acc - v ^ (acc + v) * 487;
                        break;
                    case 3:
                        state *= state;
                        break;
                    default:
                        state += acc + acc;
                        break;
                }
                for (int k = 0; k < 2; k++) {
                    mix += acc;
                }
                acc = (acc + v) * 637 + (mix + mix);
            }
        }
        // Packs two ints into one long: the rotate expression becomes the high 32 bits and acc the
        // low 32. Masking acc with 0xffffffffL stops sign extension; without it acc = -1 would
        // become -1L and invert the whole high word. For example, high 1 and acc -1 give
        // 0x1ffffffffL.
        return (long) (Integer.rotateLeft(acc, 27) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public java.lang.String scrambleString(java.lang.String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 430860385;
        int mix = bitCount ^ 0x19ae6861;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Chars are read from index n - 1 down to 0, so the first output char comes from the
            // last char read.
            char ch = str.charAt(n - 1 - i);
            int t = state - (acc - state - state * acc);
            state = t ^ mix - seed - ((acc | t) ^ acc & 0x37);
            mix ^= Integer.rotateRight(mix, seed & 0x1f);
            int u = acc ^ (acc + mix) * 413;
            for (int j = 3; j-- > 0; ) {
                int w = u - (state >> (u & 0x1f));
                u = w - (mix - w + (state - state));
            }
            acc = u + (Integer.reverseBytes(ch) ^ mix);
            for (int k = 0; k < 2; k++) {
                acc = Integer.rotateLeft(mix, mix & 0x1f) + (mix >>> (state & 0x1f));
            }
            // Masking to six bits and adding 32 keeps every char between ' ' (32) and '_' (95);
            // for example, low bits 0x3f give 95. One char is emitted per char read, so the length
            // is min(length, 64).
            sb.append((char) (((Integer.rotateLeft(acc, 30) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public java.util.Map<java.lang.Integer, java.util.List<java.lang.Integer>> groupIntsByBucket(
            int[] data) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 430860271;
        int mix = reverseBytes ^ 0x19ae67ef;
        int cnt = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < cnt; i++) {
            // cnt is already capped, so this walks the first 32 elements backwards, not the last
            // 32 of a longer array.
            int v = data[cnt - 1 - i];
            for (int k = 0; k < 2; k++) {
                if (acc >>> (acc & 0x1f) == 8) {
                    state += acc * acc;
                } else {
                    state ^= state + acc;
                }
            }
            int t = ((acc | state) ^ acc & 0x2f9) + (mix & 0x336 ^ (seed | mix));
            int u = state + t + (Integer.bitCount(t) ^ acc);
            acc -= acc * acc + ((seed | u) ^ u & 0x101);
            mix = u + u;
            state = u + ((mix + u) * 965 + ((u | v) ^ u & 0x264));
            // The 0x7fffffff mask clears the sign bit before %, because Java's % keeps the sign of
            // the dividend; buckets are therefore always 0..7.
            int bucket = ((Integer.rotateLeft(acc, 7) - mix ^ state) & 0x7fffffff) % 8;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The lists store v ^ mix, not the input values. Buckets appear in the order they were
            // first hit.
            list.add(v ^ mix);
        }
        return map;
    }

    /**
     * idx is reassigned on every hit, so the highest matching index among the first 32 elements is
     * returned. The result is -1 when nothing matches or arr is null or empty.
     */
    public int findFirstMatch(int[] arr, int target) {
        int x = seed ^ target;
        int reverse = Integer.reverse(x);
        int acc = 430859696;
        int mix = reverse ^ 0x19ae65b0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int shifted = acc << (x & 0x1f);
            int t = x ^ ((shifted | shifted) ^ shifted & 0x84);
            int u;
            if (t + seed >= t) {
                u = shifted - (t - seed ^ (mix ^ mix));
                t -= (seed + u) * 975 + Integer.rotateRight(t, v & 0x1f);
            } else {
                u = shifted + (Integer.highestOneBit(seed) ^ shifted);
            }
            int w = t << (mix & 0x1f);
            mix ^= w + (mix ^ seed);
            acc = u + (mix - seed);
            x = t - (t + mix);
            // The test compares a derived value with target, not arr[i]; v only affects a rotate
            // distance.
            if ((Integer.rotateLeft(acc, 14) ^ x ^ mix) == target)
                idx = i;
        }
        return idx;
    }

    public int findLastMatch(int[] arr, int target) {
        int x = seed ^ target;
        int reverse = Integer.reverse(x);
        int acc = 430859956;
        int mix = reverse ^ 0x19ae66b4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int doubled = acc + acc;
            int t = x - ((x + v) * 871 + doubled);
            int u = t ^ mix - t - (seed + acc) * 409;
            if (u - mix <= u) {
                acc -= acc ^ acc ^ doubled;
            } else {
                mix -= Integer.rotateLeft(mix, u & 0x1f);
            }
            x = acc + v ^ (mix & 0x38e ^ (v | mix));
            for (int j = 2; j-- > 0; ) {
                x ^= Integer.reverseBytes(acc - x) ^ x ^ ((acc | x) ^ acc & 0x264);
            }
            mix = acc - x;
            // Later hits overwrite idx, as in findFirstMatch; v feeds x and mix, and target never
            // enters the state.
            if ((Integer.rotateLeft(acc, 13) ^ x ^ mix) == target)
                idx = i;
        }
        return idx;
    }

    public java.lang.String digestChars(java.lang.String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 430859904;
        int mix = reverseBytes ^ 0x19ae6680;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            mix += (acc >>> (mix & 0x1f)) + Integer.rotateLeft(state, acc & 0x1f);
            int t = state ^ mix << (seed & 0x1f);
            state = t + ((seed + t) * 943 + (ch ^ t)) ^ ((acc | acc) ^ acc & 0x1d);
            for (int j = 0; j < 4; j++) {
                state -= acc ^ acc;
                mix += (acc ^ mix) + (acc + j);
            }
            acc = seed * state;
            // Output chars are 32..95, one per char, read from the end backwards.
            sb.append((char) (((Integer.rotateLeft(acc, 3) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public java.lang.String digestText(java.lang.String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 430859740;
        int mix = reverseBytes ^ 0x19ae65dc;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            str.charAt(i);
            for (int j = 0; j < 4; j++) {
                mix ^= state + mix;
            }
            int t = mix - ((acc | acc) ^ acc & 0x2a1);
            mix = t ^ (Integer.highestOneBit(t) ^ acc) - (t - state);
            for (int j = 0; j < 2; j++) {
                if ((mix ^ seed) < 9) {
                    state ^= seed + acc - (state ^ acc);
                } else {
                    state -= state - seed ^ acc * state;
                }
            }
            acc = (acc ^ state) + ((seed | acc) ^ acc & 0x3d4);
            // Unlike digestChars, this walks indices forward; output chars are still 32..95.
            sb.append((char) (((Integer.rotateLeft(acc, 11) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Same contract as prefixMapKeys: order kept, null map gives an empty map, nulls become
     * "null", and a later duplicate key replaces an earlier one.
     */
    public java.util.Map<java.lang.String, java.lang.String> digestMapKeys(
            java.util.Map<java.lang.String, java.lang.String> map,
            java.lang.String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 430859708;
        int mix = reverseBytes ^ 0x19ae65bc;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null)
            return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            acc -= Integer.rotateRight(mix, acc & 0x1f);
            switch ((state + h) * 395 & 3) {
                case 0:
                    acc = Integer.rotateLeft(acc, state & 0x1f);
                    break;
                case 1:
                    mix ^= acc - acc - (mix - acc);
                    break;
                case 2:
                    h = Integer.rotateLeft(acc, state & 0x1f) ^ state << (mix & 0x1f);
                    mix += h;
                    break;
                case 3:
                    mix += h;
                    break;
                default:
                    acc = Integer.bitCount(seed) ^ mix;
                    break;
            }
            int t = mix * acc;
            mix = (t >> (t & 0x1f)) - (acc << (acc & 0x1f));
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 17) - mix ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * At most 32 values are read; null gives an empty array. Each output depends on every earlier
     * element through acc, mix and state.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 430859729;
        int mix = reverse ^ 0x19ae65d1;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so values whose low
            // mantissa bits are all zero, such as 1.0, give bits == 0.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int t = state + ((mix + acc) * 653 + (seed + state));
            acc += acc - t;
            Integer.reverse(t);
            Integer.reverse(mix);
            for (int j = 0; j < 2; j++) {
                mix -= (t + acc) * 13 + (mix >> (mix & 0x1f));
            }
            mix = mix & 0x2c2 ^ (bits | mix);
            switch (((acc | t) ^ acc & 0xd5) & 3) {
                case 0:
                    t -= mix - mix + (mix - seed);
                    break;
                case 1:
                    acc = t - mix;
                    break;
                default:
                    acc += acc ^ mix;
                    break;
            }
            state = t & 0x106 ^ (seed | t) ^ (mix ^ mix);
            // The factor is 1..128 and the divisor is at least 1, so the sign of arr[i] is kept,
            // zero stays zero with its sign, and NaN stays NaN. A large finite input can still
            // overflow to infinity. For example, low seven bits 5 and mix -3 give 2.0 * 6.0 / 4.0
            // = 3.0. Taking abs of the double avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE).
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 17) - mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    public int mixBits(int v) {
        int x = seed ^ v;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 430859980;
        int mix = reverseBytes ^ 0x19ae66cc;
        // Starting at 1, i-- > 0 runs the body once with i = 0.
        for (int i = 1; i-- > 0; ) {
            if ((x ^ i) != mix) {
                mix -= 430859980 << (seed & 0x1f);
            } else {
                x >>>= 12;
            }
        }
        int t = mix + Integer.rotateRight(mix, 12);
        int u = x + (Integer.bitCount(v) ^ t);
        int w = u - ((u + 430859980) * 549 ^ (u + u) * 865);
        switch ((Integer.reverse(430859980) ^ 0x19ae66cc) & 3) {
            case 0:
                t ^= 430859980 * w;
                break;
            case 1:
                acc = 430859980 - (w + w + (t >>> (seed & 0x1f)));
                break;
            default:
                t -= 1404147912 + (Integer.bitCount(t) ^ 0x19ae66cc);
                break;
        }
        int z = w ^ acc + acc - (acc >> (v & 0x1f));
        return z ^ Integer.rotateLeft(acc - ((t | z) ^ t & 0x1e1 ^ Integer.rotateRight(z, z & 0x1f)), 27) + t;
    }

    public int[] transformInts(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 430860270;
        int mix = bitCount ^ 0x19ae67ee;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            mix = (mix | state) ^ state & 0x2e;
            acc -= Integer.rotateLeft(state, seed & 0x1f) ^ (Integer.highestOneBit(mix) ^ state);
            state += (state ^ v) + ((seed | mix) ^ mix & 0x250);
            if (Integer.rotateRight(acc, v & 0x1f) != 10) {
                mix ^= Integer.rotateLeft(acc, acc & 0x1f);
                acc = (seed ^ state) + (acc ^ state);
            } else {
                state ^= v * state ^ state * state;
            }
            out[i] = Integer.rotateLeft(acc, 27) + mix ^ state;
        }
        return out;
    }

    /**
     * Chunks hold UTF-16 chars taken from the end backwards. Joined together they equal the first
     * min(length, 64) chars in reverse, and no chunk is empty.
     */
    public java.util.List<java.lang.String> splitChunks(java.lang.String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 430859952;
        int mix = reverse ^ 0x19ae66b0;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int t = state ^ state << (acc & 0x1f);
            mix += acc + mix + (t >> (seed & 0x1f)) - mix;
            Integer.rotateRight(t, t & 0x1f);
            for (int j = 0; j < 3; j++) {
            }
            acc = mix >> (ch & 0x1f);
            state = (mix | acc) ^ mix & 0x365;
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 30) + mix ^ state) & 2) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing chars that no split closed.
        if (cur.length() > 0)
            res.add(cur.toString());
        return res;
    }

    /**
     * out[i] is the running sum of the first i + 1 terms; long addition wraps silently on
     * overflow.
     */
    public long[] cumulativeLongs(int[] arr) {
        int mix = Integer.reverseBytes(seed) ^ 0x19ae66fc;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[count];
        long cur = 0L;
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            mix -= Integer.reverseBytes(mix) ^ mix;
            int j = 3;
            while (--j > 0) {
            }
            cur += (long) (Integer.rotateLeft(430860028, 13) + mix ^ -430860028 + (mix >> (v & 0x1f))) << 32
                    ^ 430860028 & 0xffffffffL;
            out[i] = cur;
        }
        return out;
    }

    public java.lang.String hashText(java.lang.String s) {
        int state = seed;
        int acc = 0x19ae6504 ^ Integer.bitCount(state);
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int prod = acc * acc;
            int t = state + (prod - ch);
            int u = t ^ (prod + prod ^ (seed ^ t));
            for (int j = 0; j < 4; j++) {
                if (prod >>> (prod & 0x1f) < 15) {
                    prod = (acc << (u & 0x1f)) + ((u | ch) ^ u & 0x150);
                } else {
                    acc = u << (u & 0x1f);
                }
            }
            int w = Integer.rotateRight(prod, prod & 0x1f) - (prod >>> (acc & 0x1f)) ^ prod;
            state = u ^ ((seed | acc) ^ acc & 0x116);
            for (int j = 2; j-- > 0; ) {
                if ((w + acc) * 339 == acc) {
                    state ^= (acc ^ w) + acc * acc;
                } else {
                    w -= w ^ acc;
                }
            }
            sb.append((char) (((Integer.rotateLeft(w, 13) ^ state ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public byte[] scrambleBytesWithKey(byte[] data, int key) {
        int x = key ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 430859918;
        int mix = reverseBytes ^ 0x19ae668e;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = data[i];
            int mixShift = mix & 0x1f;
            acc = (acc ^ mix + mix) + Integer.rotateLeft(x, mixShift);
            int byteShift = b & 0x1f;
            x ^= Integer.rotateLeft(acc, byteShift);
            for (int j = 0; j < 3; j++) {
                acc = acc + ((seed | x) ^ x & 0x101) + ((mix ^ x) - Integer.rotateLeft(x, mixShift));
            }
            mix -= Integer.rotateRight(x, byteShift) - ((b | x) ^ x & 0x24);
            out[i] = (byte) (Integer.rotateLeft(acc, 3) + mix ^ x);
        }
        return out;
    }

    /**
     * out[i] is the running total after subtracting the first i + 1 terms, wrapping on overflow.
     */
    public long[] differenceLongs(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 430859969;
        int mix = reverseBytes ^ 0x19ae66c1;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[count];
        long d = 0L;
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            switch (Integer.rotateRight(state, mix & 0x1f) & 3) {
                case 0:
                    acc -= (mix + mix) * 849 - seed * acc;
                    break;
                case 1:
                    acc += ((state | mix) ^ state & 0x17b) + (acc >> (acc & 0x1f));
                    break;
                case 2:
                    mix = mix ^ v ^ Integer.rotateRight(acc, seed & 0x1f);
                    break;
                case 3:
                    state ^= (state + mix) * 481 - mix * state;
                    break;
                default:
                    acc ^= (acc + state) * 481;
                    break;
            }
            mix += v ^ mix;
            int t = acc + ((seed ^ acc) + state * mix);
            state ^= mix - t;
            acc = t ^ (state + t) * 333;
            d -= (long) (Integer.rotateLeft(acc, 31) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = d;
        }
        return out;
    }

    /**
     * Reads forward, so the joined chunks equal the first min(length, 64) chars. The array is
     * empty, never null, for null or empty input.
     */
    public java.lang.String[] chunkText(java.lang.String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 430859685;
        int mix = reverseBytes ^ 0x19ae65a5;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int t = mix - Integer.rotateRight(state, acc & 0x1f);
            switch ((state + state) * 371 & 3) {
                case 0:
                    Integer.rotateRight(acc, t & 0x1f);
                    break;
                case 1:
                    break;
                case 2:
                    acc += Integer.reverse(t) ^ state;
                    break;
                default:
                    Integer.rotateRight(t, ch & 0x1f);
                    break;
            }
            mix = (state + acc) * 883;
            for (int j = 3; j > 0; j--) {
                if ((seed + state) * 831 < j) {
                    acc ^= (acc ^ acc) + acc * ch;
                } else {
                    mix -= Integer.rotateLeft(acc, acc & 0x1f) - (acc + j) * 839;
                }
            }
            acc += mix + state;
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 27) - mix ^ state) & 3) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0)
            res.add(cur.toString());
        return res.toArray(new String[res.size()]);
    }

    /**
     * The count is clamped to 0..64, so a negative length gives an empty list. x is seeded from
     * the unclamped length, so lengths 64 and 100 give the same count but different values.
     */
    public java.util.List<java.lang.Long> generateLongs(int length) {
        int x = seed ^ length;
        int reverse = Integer.reverse(x);
        int acc = 430860019;
        int mix = reverse ^ 0x19ae66f3;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            int t = acc + (Integer.lowestOneBit(n - 1 - i) ^ acc);
            acc = t + (Integer.rotateLeft(x, seed & 0x1f) + Integer.rotateLeft(t, mix & 0x1f));
            for (int j = 2; j-- > 0; ) {
                if (x * acc < acc) {
                    mix += acc;
                } else {
                    mix += acc ^ j;
                }
            }
            mix -= mix;
            // High word from the rotate expression, low word acc, packed as in checksumMatrix.
            list.add((long) (Integer.rotateLeft(acc, 4) - mix ^ x) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * The first pass builds up to 32 derived values; the second pass sorts them in place. The
     * result is ordered by value, not by input position.
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x19ae672b;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            for (int j = 3; j > 0; j--) {
                if (((acc | 0x19ae672b) ^ acc & 0x8d) < acc) {
                    state ^= Integer.rotateLeft(acc, state & 0x1f);
                } else {
                    acc = Integer.reverse(j) ^ state;
                }
            }
            acc -= (state + state) * 331;
            state = acc >>> 11;
            out[i] = Integer.rotateLeft(430860075, 30) - acc ^ state;
        }
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // Strict comparison stops at an equal value, so equal values are never shifted
                // past each other. descending only flips the comparison.
                boolean cond = descending ? out[j] < key : out[j] > key;
                if (!cond)
                    break;
                out[j + 1] = out[j];
                j--;
            }
            // j is -1 when key belongs at the front.
            out[j + 1] = key;
        }
        return out;
    }

    public java.util.List<java.lang.Long> generateHashes(int length) {
        int x = seed ^ length;
        int bitCount = Integer.bitCount(x);
        int acc = 430860069;
        int mix = bitCount ^ 0x19ae6725;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            mix += (mix ^ i) - ((acc | x) ^ acc & 0x201);
            x -= x * acc ^ mix << (seed & 0x1f);
            int t = acc ^ acc - acc;
            int u = t + (t + t);
            switch ((u + u) * 119 & 3) {
                case 0:
                    u += u + mix;
                    break;
                case 1:
                    u += Integer.reverseBytes(seed) ^ x ^ mix - mix;
                    break;
                case 2:
                    mix += mix - mix ^ seed * u;
                    break;
                default:
                    u -= mix * u - (seed + u);
                    break;
            }
            acc = u - (u ^ i);
            list.add((long) (Integer.rotateLeft(acc, 9) + mix ^ x) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    public java.util.Map<
            java.lang.Integer, java.util.List<java.lang.Integer>> groupIntsByModulo(
            int[] data) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 430859684;
        int mix = reverse ^ 0x19ae65a4;
        int cnt = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < cnt; i++) {
            int v = data[i];
            acc -= (state ^ state) - mix * v;
            int t = acc - state;
            mix = t + (acc * state + (Integer.highestOneBit(acc) ^ t));
            for (int k = 0; k < 4; k++) {
                if ((Integer.reverse(mix) ^ acc) < state) {
                    acc -= state - seed - (mix - seed);
                } else {
                    mix -= (acc | k) ^ acc & 0x87;
                }
            }
            if ((acc ^ state) > 30) {
                int u = state - Integer.rotateRight(acc, mix & 0x1f);
                state = u - (acc - u);
            } else {
                mix -= (acc >>> (acc & 0x1f)) - (acc ^ v);
            }
            int bucket = ((Integer.rotateLeft(acc, 3) - mix ^ state) & 0x7fffffff) % 4;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ mix);
        }
        return map;
    }

    public int mixInt(int v) {
        int x = seed ^ v;
        int mix = Integer.bitCount(x) ^ 0x19ae68a0;
        int t = x + (x + v) * 487;
        int u = mix ^ 430860448 - mix - (t - 430860448);
        int w = (430860448 + t) * 23 ^ 0x80;
        int z = w ^ (w ^ v) - (seed ^ w);
        for (int i = 3; i > 0; i--) {
            u += t ^ u;
            z ^= z ^ i;
        }
        // Subtraction binds before &, so this selects on (t - v) & 3.
        switch (t - v & 3) {
            case 0:
                t -= z - t;
                break;
            case 1:
                u += Integer.bitCount(t) ^ z;
                break;
            case 2:
                t ^= u;
                break;
            case 3:
                z += Integer.rotateLeft(z, v & 0x1f);
                break;
            default:
                u = Integer.rotateRight(z, z & 0x1f);
                u += Integer.highestOneBit(seed) ^ z;
                break;
        }
        int y = t + (((z | z) ^ z & 0x252) + ((v | u) ^ u & 0x1df));
        return Integer.rotateLeft(z, 13) + u ^ y;
    }

    /**
     * Builds derived values, then runs a selection sort. When lim == i, the swap exchanges a slot
     * with itself and changes nothing.
     */
    public int[] selectionSortInts(int[] arr, boolean descending) {
        int bitCount = Integer.bitCount(seed);
        int acc = 430860462;
        int mix = bitCount ^ 0x19ae68ae;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            int t;
            if (Integer.rotateRight(acc, mix & 0x1f) >= 3) {
                mix -= acc * acc;
                t = (mix + v) * 121;
            } else {
                t = acc - (acc + acc);
            }
            int u = Integer.lowestOneBit(t) ^ t ^ ((mix | t) ^ mix & 0x2eb);
            mix ^= Integer.reverseBytes(v) ^ t;
            int w = u ^ Integer.rotateLeft(t, mix & 0x1f);
            acc = t & 0x310 ^ (t | t);
            int z = w - ((mix >> (v & 0x1f)) - (mix - seed));
            out[i] = Integer.rotateLeft(acc, 20) + mix ^ z;
        }
        for (int i = 0; i < count; i++) {
            int lim = i;
            for (int j = i + 1; j < count; j++) {
                // Strict comparison keeps the first of several equal extremes as lim.
                if (descending ? out[j] > out[lim] : out[j] < out[lim])
                    lim = j;
            }
            int tmp = out[i];
            out[i] = out[lim];
            out[lim] = tmp;
        }
        return out;
    }

    public int[] selectionSortIntsOrdered(int[] arr, boolean descending) {
        int state = seed;
        Integer.reverseBytes(state);
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];
        int acc = 430859510;
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            int t = (seed + state) * 193 ^ acc * acc;
            acc += Integer.bitCount(v) ^ acc;
            int u = t + Integer.rotateRight(t, v & 0x1f);
            int w = acc >> (acc & 0x1f);
            for (int j = 0; j < 3; j++) {
                state = u >>> (seed & 0x1f);
            }
            out[i] = Integer.rotateLeft(acc, 20) + (u - (w ^ state * acc)) ^ state;
        }
        for (int i = 0; i < count; i++) {
            int lim = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? out[j] > out[lim] : out[j] < out[lim])
                    lim = j;
            }
            int tmp = out[i];
            out[i] = out[lim];
            out[lim] = tmp;
        }
        return out;
    }

    /**
     * Clamping and packing follow generateLongs; terms is rebuilt for each element from the
     * current acc and x.
     */
    public java.util.List<java.lang.Long> generateLongsFromSeed(int length) {
        int x = seed ^ length;
        int bitCount = Integer.bitCount(x);
        int acc = 430859854;
        int mix = bitCount ^ 0x19ae664e;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            int[] terms = {acc >>> (x & 0x1f), x * acc};
            for (int j = 0; j < 2; j++) {
                x += (acc + acc) * 517 + terms[j] * mix;
            }
            acc += x ^ seed;
            x = (acc | acc) ^ acc & 0x25b;
            mix -= x - acc - Integer.rotateLeft(x, i & 0x1f);
            list.add((long) (Integer.rotateLeft(acc, 4) + mix ^ x) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Reads chars backwards like splitChunks; joined chunks are the capped input reversed, and
     * empty chunks never occur.
     */
    public java.lang.String[] splitWordsByMask(java.lang.String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 430859711;
        int mix = reverse ^ 0x19ae65bf;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            if ((mix ^ seed) != state) {
                int folded = mix ^ ((acc | mix) ^ acc & 0x9b);
                mix = folded ^ folded >> (seed & 0x1f);
            } else {
                state -= (Integer.lowestOneBit(acc) ^ acc) - (state + acc);
            }
            int t = acc ^ (acc + acc) * 735 - (mix >>> (acc & 0x1f));
            int u = mix ^ t - seed - (seed + mix);
            acc = t ^ state + state - (Integer.bitCount(u) ^ state);
            mix = u + (u ^ acc);
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 7) + mix ^ state) & 3) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0)
            res.add(cur.toString());
        return res.toArray(new String[res.size()]);
    }

    /**
     * Keys are the trimmed token (null becomes "") plus a hex suffix from the running state, so
     * one token can be counted under several keys. Different tokens can also meet under one key,
     * for example "a1" + "0" and "a" + "10". The hash comes from the untrimmed token, so
     * surrounding spaces change the state even though the key ignores them.
     */
    public java.util.Map<
            java.lang.String, java.lang.Integer> countTokenHashes(
            java.lang.String[] tokens) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 430860134;
        int mix = bitCount ^ 0x19ae6766;
        int cnt = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < cnt; i++) {
            String tk = tokens[i];
            int h = tk == null ? 0 : tk.hashCode();
            acc ^= acc >>> (mix & 0x1f);
            int shifted = mix >>> (acc & 0x1f);
            int t = state - (acc - shifted - acc * acc);
            mix = (t >> (shifted & 0x1f)) + (Integer.bitCount(seed) ^ acc);
            switch (Integer.rotateLeft(acc, seed & 0x1f) & 3) {
                case 0:
                    t = Integer.rotateLeft(mix, seed & 0x1f);
                    break;
                case 1:
                    acc = mix + mix ^ h + mix;
                    break;
                case 2: {
                    int rotateRight = Integer.rotateRight(t, t & 0x1f);
                    mix += Integer.reverseBytes(h) ^ acc ^ rotateRight;
                    break;
                }
                default:
                    t += mix;
                    break;
            }
            state = t ^ ((acc | acc) ^ acc & 0x39a);
            // & 0x1f limits the suffix to 0..31, printed as "0" to "1f".
            String key = (tokens[i] == null ? "" : tokens[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 0x1f);
            Integer prev = map.get(key);
            // A new key starts at 1. Only 32 tokens are read, so no count exceeds 32. Map order is
            // the order in which each key first appeared.
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    public int foldInt(int v) {
        int x = seed ^ v;
        int mix = Integer.reverseBytes(x) ^ 0x19ae66d5;
        int rotated = Integer.rotateLeft(mix, x & 0x1f);
        int t = mix + ((seed ^ mix) - Integer.rotateRight(430859989, mix & 0x1f));
        Integer.lowestOneBit(t);
        Integer.rotateRight(rotated, 21);
        for (int i = 0; i < 4; i++) {
            t -= t + t ^ rotated - rotated;
        }
        int u = t ^ (Integer.reverse(430859989) ^ t ^ 0xa85f3bca);
        int w = 430859989 + (seed * rotated ^ (u ^ u));
        int z = rotated + (Integer.rotateLeft(u, v & 0x1f) + (u >>> (seed & 0x1f)));
        return Integer.rotateLeft(w, 7) + u ^ z;
    }

    public int[] transformIntsChain(int[] data) {
        int state = seed;
        Integer.reverseBytes(state);
        int count = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];
        int acc = 430860346;
        for (int i = 0; i < count; i++) {
            int v = data[i];
            int t = (state | state) ^ state & 0x3cc;
            int u = (state ^ acc) + (t >> (seed & 0x1f));
            int m = (t + v) * 289;
            acc ^= u - acc + (acc ^ acc);
            state = acc - u ^ acc * m;
            for (int j = 2; j > 0; j--) {
                acc -= m ^ v;
                m = acc - j;
            }
            out[i] = Integer.rotateLeft(acc, 23) ^ state ^ m;
        }
        return out;
    }

    /**
     * Walks forward; output chars are 32..95, one per char read.
     */
    public java.lang.String encodeChars(java.lang.String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 430859653;
        int mix = reverse ^ 0x19ae6585;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int t = acc + state;
            int u = mix + t * 721;
            acc -= t;
            int shift = ch & 0x1f;
            mix = Integer.rotateRight(u, shift) - (u + u);
            switch (Integer.rotateLeft(state, seed & 0x1f) & 3) {
                case 0:
                    state ^= acc - state;
                    break;
                case 1:
                    mix -= Integer.rotateLeft(mix, shift);
                    break;
                case 2:
                    state = acc ^ mix;
                    break;
                default:
                    mix = Integer.reverseBytes(mix) ^ acc ^ mix;
                    break;
            }
            sb.append((char) (((Integer.rotateLeft(acc, 6) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public int findIndexOfValue(int[] arr, int target) {
        int x = seed ^ target;
        int reverse = Integer.reverse(x);
        int acc = 430860431;
        int mix = reverse ^ 0x19ae688f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = mix - x;
            int diff = x - x;
            acc -= diff;
            x -= diff;
            mix = t ^ ((x | x) ^ x & 0x38c) - ((x | t) ^ x & 0x70);
            for (int k = 1; k-- > 0; ) {
                if (acc * k >= mix) {
                    x ^= (x | acc) ^ x & 0x10d;
                } else {
                    mix += k;
                }
            }
            // Same rule: the last hit among the first 32 elements wins, and -1 means no hit.
            if ((Integer.rotateLeft(acc, 14) + mix ^ x) == target)
                idx = i;
        }
        return idx;
    }

    /**
     * Derived values depend on each v and all earlier elements, and are then selection-sorted by
     * the flag.
     */
    public int[] sortIntsByOrder(int[] arr, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 430859532;
        int mix = reverse ^ 0x19ae650c;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            for (int j = 0; j < 4; j++) {
                mix = mix >> (seed & 0x1f) ^ acc + seed;
                state += (acc + mix) * 375 - (Integer.lowestOneBit(seed) ^ acc);
            }
            int t = acc - (acc - acc - (mix - v));
            acc = t - ((t + state) * 997 + (mix ^ t));
            mix = (mix + state) * 329 - (acc ^ state);
            out[i] = Integer.rotateLeft(acc, 26) ^ state ^ mix;
        }
        for (int i = 0; i < count; i++) {
            int lim = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? out[j] > out[lim] : out[j] < out[lim])
                    lim = j;
            }
            int tmp = out[i];
            out[i] = out[lim];
            out[lim] = tmp;
        }
        return out;
    }

    /**
     * a0 also enters u on its own, not only through x, so swapping a0 and b generally changes the
     * result.
     */
    public int mixPair(int a0, int b) {
        int x = b ^ a0 ^ seed;
        int mix = 0x19ae67bd ^ Integer.bitCount(x);
        int t = mix ^ x;
        int u = (a0 | t) ^ t & 0x109 ^ x * t ^ mix;
        int w = u - seed * u;
        int z = x * w ^ t;
        if (((z | z) ^ z & 0xd9) > z) {
            int y = z ^ (z ^ z);
            z = y - (Integer.rotateLeft(y, x & 0x1f) - (w << (y & 0x1f)));
        } else {
            w = z * x;
        }
        return w ^ (x ^ Integer.rotateLeft(z, 5));
    }

    /**
     * Same key and count rules as countTokenHashes; null tokens hash as 0 and key as "".
     */
    public java.util.Map<
            java.lang.String, java.lang.Integer> countTokenFrequencies(
            java.lang.String[] tokens) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 430859694;
        int mix = reverse ^ 0x19ae65ae;
        int cnt = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < cnt; i++) {
            String tk = tokens[i];
            int h = tk == null ? 0 : tk.hashCode();
            for (int j = 1; j-- > 0; ) {
                if (state - mix >= j) {
                    acc += Integer.rotateRight(state, mix & 0x1f) + Integer.rotateLeft(acc, state & 0x1f);
                } else {
                    mix += (acc | acc) ^ acc & 0x26c ^ (Integer.reverse(state) ^ mix);
                }
            }
            int t = mix - h;
            for (int k = 0; k < 3; k++) {
                if ((state + t) * 837 > state) {
                    state ^= t * h ^ mix + state;
                } else {
                    t = (seed | state) ^ state & 0x121;
                }
            }
            mix = t * t;
            acc = Integer.rotateRight(t, h & 0x1f);
            String key = (tokens[i] == null ? "" : tokens[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Reads backwards; output chars are 32..95, one per char.
     */
    public java.lang.String scrambleTextChars(java.lang.String s) {
        int state = seed;
        Integer.reverse(state);
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        int acc = 430859535;
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int rotated = Integer.rotateLeft(state, acc & 0x1f);
            int t = rotated + (acc + seed + (rotated + rotated) * 827);
            int u = acc ^ (state ^ seed);
            if (((state | ch) ^ state & 0x103) != 13) {
                Integer.reverseBytes(seed);
                t = u ^ Integer.highestOneBit(ch);
            } else {
                state = state ^ t ^ u - ch;
            }
            acc = u ^ (seed + t ^ (u ^ t));
            sb.append((char) (((Integer.rotateLeft(acc, 6) + t ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Same key and count rules as countTokenHashes.
     */
    public java.util.Map<
            java.lang.String, java.lang.Integer> countTokenOccurrences(
            java.lang.String[] tokens) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x19ae67cb;
        int cnt = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < cnt; i++) {
            String tk = tokens[i];
            int h = tk == null ? 0 : tk.hashCode();
            int t = state - ((Integer.highestOneBit(h) ^ state) + mix * mix);
            int u = mix - (Integer.bitCount(430860235) ^ mix);
            state = t - t * 430860235;
            int w = u - (Integer.reverseBytes(state) ^ 0x19ae67cb);
            mix = w + (h * 430860235 ^ state - w);
            for (int k = 1; k-- > 0; ) {
                if (((seed | mix) ^ mix & 0x64) > state) {
                    mix -= 430860235;
                } else {
                    state += state * k - ((mix | k) ^ mix & 0x1fb);
                }
            }
            String key = (tokens[i] == null ? "" : tokens[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(430860235, 15) + mix ^ state) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * The count is clamped to 0..64 while x uses the raw length; each long packs a high word with
     * acc in the low 32 bits.
     */
    public java.util.List<
            java.lang.Long> generateLongSeq(int length) {
        int x = seed ^ length;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 430859995;
        int mix = reverseBytes ^ 0x19ae66db;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < 3; j++) {
                if (seed * acc == j) {
                    acc ^= Integer.highestOneBit(mix) ^ mix;
                } else {
                    acc -= mix + acc;
                }
            }
            int t = x ^ (acc + seed) * 577;
            int u = mix - (mix >> (t & 0x1f));
            mix = u - ((acc + t) * 893 + (u + t) * 395);
            x = t ^ seed + t;
            list.add((long) (Integer.rotateLeft(acc, 9) - mix ^ x) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }
}
