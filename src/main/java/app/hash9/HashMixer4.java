/*
 * Deterministic scrambling helpers. Every method starts from the mutable field seed and fixed
 * integer constants, then runs a wrapping 32-bit mix over at most 32 array elements, 64 characters
 * or a 16 by 16 matrix. The evolving state is turned into hashed map keys, last-match indices,
 * scaled doubles, text pieces, bucket counts or packed longs. Mixing state lives in locals, and
 * seed is the only shared state; no method assigns it. Packed longs put a mixed term in the high
 * 32 bits and the unsigned bits of c in the low 32. The gcd variants run Euclid's algorithm on
 * offset operands and xor the result with mixed state.
 */
package app.hash9;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash131.IntScrambler;

public final class HashMixer4 {
    public final long stamp = 921233768L;
    /**
     * Every method reads this, both to set up its local state and inside its loops. No method
     * assigns it, so results change only when a caller sets it.
     */
    public int seed = 459579;

    /**
     * Copies the map into a new insertion-ordered map. Each key becomes prefix + original key + a
     * hex suffix taken from the running state, and each value is converted to a string. The state
     * a, c, d carries from one entry to the next, so the same key gets a different suffix at a
     * different position. A null map returns an empty map, a null prefix acts as empty, and a null
     * key or value becomes the text "null". If two built keys are equal, the later put replaces
     * the earlier value.
     */
    public Map<String, String> prefixHashedKeys(Map<String, String> values, String prefix) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 921234344;
        int d = b ^ 0x36E8EBA8;
        Map<String, String> result = new LinkedHashMap<>();
        if (values == null) return result;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int n;
            // c starts fixed and later changes by xor, so the branch taken depends on how far the
            // state has drifted from seed. The first branch ignores the key hash; the second folds
            // it in.
            if (c - seed >= 31) {
                d ^= a + a;
                n = a >>> (seed & 31) ^ (a ^ seed);
            } else {
                n = a ^ (Integer.bitCount(seed) ^ c ^ d + keyHash);
            }
            int product = n * c;
            a = Integer.rotateRight(n, n & 31) ^ product;
            c ^= Integer.rotateLeft(d, d & 31);
            // The two low bits of a rotated c pick one of three updates; values 2 and 3 share the
            // last branch.
            int t = Integer.rotateLeft(c, a & 31) & 3;
            if (t == 0) {
                a -= a >> (keyHash & 31);
            } else if (t == 1) {
                d ^= Integer.rotateLeft(c, c & 31);
            } else {
                d -= seed + c - (c ^ keyHash);
            }
            d = ((d | a) ^ a & 0x3DF) + (keyHash + c) * 185;
            // Integer.toHexString treats the int as unsigned, so the suffix is 1 to 8 lowercase
            // hex digits and never has a sign.
            String newKey = p + key + Integer.toHexString(Integer.rotateLeft(c, 10) ^ a ^ d);
            result.put(newKey, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Same key-rewriting contract as prefixHashedKeys, with its own constants and update. The key
     * hash enters only through the branch at the top of the loop, into c, so an earlier key can
     * affect the suffixes of later ones.
     */
    public Map<String, String> prefixHashedKeysMixed(Map<String, String> values, String prefix) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 921233896;
        int d = b ^ 0x36E8E9E8;
        Map<String, String> result = new LinkedHashMap<>();
        if (values == null) return result;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            // The product wraps on overflow, so the test compares the wrapped int with c. When it
            // holds, the key hash is mixed into c.
            if ((seed + a) * 879 <= c) {
                c = ((keyHash | d) ^ d & 0x336) - (c ^ Integer.reverse(c));
                d ^= (a + d) * 989;
            } else {
                a += d - d;
            }
            int t = d + (d ^ c);
            a += c << (seed & 31);
            c = a + (t - seed);
            d = c - c;
            String newKey = p + key + Integer.toHexString(Integer.rotateLeft(c, 3) + d ^ a);
            result.put(newKey, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns one long per element for the first 32 elements, so 40 inputs give 32 outputs and a
     * null array gives an empty one. acc starts at 0, each step subtracts a packed long from it,
     * and the new total is stored at i.
     */
    public long[] foldIntsToLongs(int[] values) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 921234115;
        int d = b ^ 0x36E8EAC3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = d - d * seed;
            c ^= Integer.highestOneBit(seed) ^ a;
            int mix2 = a ^ (seed ^ t) - (c ^ c);
            d = t - ((v + t) * 9 ^ c >>> (mix2 & 31));
            // Two passes with k = 2 and then 1, while c and d stay unchanged. mix2 therefore gains
            // twice (seed - (c + d) * 255), plus 3 from k.
            for (int k = 2; k > 0; k--) mix2 = mix2 + seed - (c + d) * 255 + k;
            a = mix2 + seed * c;
            // Precedence groups this as ((rotl(c, 18) - d) ^ a) << 32, xored with c & 0xFFFFFFFFL.
            // The mask keeps c's sign from filling the high word.
            acc -= (long) (Integer.rotateLeft(c, 18) - d ^ a) << 32 ^ c & 0xFFFFFFFFL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Computes a state-derived expect for each of the first 32 elements and returns the last index
     * whose expect equals target. It returns -1 when none matches or the array is null or empty.
     * The loop never exits early, so later matches overwrite earlier ones. target also seeds a, so
     * it shapes every expect and not only the comparison.
     */
    public int indexOfMatch(int[] values, int target) {
        int a = seed ^ target;
        int b = Integer.reverse(a);
        int c = 921234108;
        int d = b ^ 0x36E8EABC;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int mix2 = d * c + a * seed;
            d -= Integer.rotateRight(d, seed & 31) ^ d + mix2;
            c -= (Integer.reverse(v) ^ c) + ((c | mix2) ^ c & 0x353);
            // (c ^ v) & 3 chooses one of four updates, so the element steers the branch as well as
            // the arithmetic.
            int m = (c ^ v) & 3;
            if (m == 0) {
                d = c + v;
            } else if (m == 1) {
                d = c << (seed & 31) ^ (Integer.reverseBytes(c) ^ c);
            } else if (m == 2) {
                d = (d + v) * 35 - (c >>> (c & 31)) ^ d;
            } else {
                mix2 = mix2 + d ^ c * c;
            }
            a = d - seed ^ mix2 * v;
            // Each of the two passes subtracts a copy of a shifted right by its own low five bits.
            for (int j = 0; j < 2; j++) a -= a >>> (a & 31);
            int expect = Integer.rotateLeft(c, 6) ^ a ^ d;
            if (expect == target) result = i;
        }
        return result;
    }

    /**
     * Multiplies each of the first 32 values by a factor of 1 to 128 and divides by |d| + 1, with
     * d taken from the running state. Factor and divisor are both positive, so signs are kept,
     * zeros stay zero, and NaN or infinite inputs stay NaN or infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int a = seed;
        int b = Integer.bitCount(a);
        int c = 921233786;
        int d = b ^ 0x36E8E97A;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so doubles that differ
            // only in their high word feed the same bits.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = a - ((c >>> (c & 31)) + (c >> (d & 31)));
            d -= d + c;
            int u = c + ((Integer.highestOneBit(t) ^ c) + (t + t));
            a = t - Integer.rotateLeft(u, d & 31);
            if (u - d < 24) {
                c = u ^ a << (bits & 31);
                a += bits * d ^ ((c | a) ^ c & 0x3AD);
            } else {
                c = u - u ^ d + d;
            }
            // Masking with 0x7F gives 0 to 127, and adding 1.0 gives 1 to 128. For example, a
            // masked value of 5 scales by 6.
            double factor = ((Integer.rotateLeft(c, 13) ^ a ^ d) & 0x7F) + 1.0;
            // d is converted to double before Math.abs, which avoids the int overflow of
            // abs(Integer.MIN_VALUE). The +1.0 keeps the divisor at least 1; for example, d = -3
            // divides by 4.
            double denom = Math.abs((double) d) + 1.0;
            result[i] = values[i] * factor / denom;
        }
        return result;
    }

    /**
     * Breaks the first 64 characters into consecutive pieces, closing a piece after any character
     * for which bit 1 of the mixed state is clear. Each character is appended before the test, so
     * no piece is empty and the pieces joined give back the processed characters. A null or empty
     * text gives an empty array.
     */
    public String[] splitTokens(String text) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 921234471;
        int d = b ^ 0x36E8EC27;
        String value = text == null ? "" : text;
        int n = Math.min(value.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(i);
            // Precedence reads this as ((d | seed) ^ (d & 0x31)) & 3. Values 2 and 3 both take the
            // last branch.
            int m = ((d | seed) ^ d & 0x31) & 3;
            if (m == 0) {
                c -= (d + a) * 125;
            } else if (m == 1) {
                a += c - a + Integer.rotateRight(a, d & 31);
            } else {
                c ^= (seed + d) * 757 + ((d | ch) ^ d & 0x2C1);
            }
            int t = d - a * c;
            a ^= t - ch - ((t | a) ^ t & 0x374);
            c += seed;
            d = t + Integer.rotateRight(t, c & 31);
            current.append(ch);
            int expect = Integer.rotateLeft(c, 9) - d ^ a;
            if ((expect & 2) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Without this, the characters after the last split would be dropped.
        if (current.length() > 0) tokens.add(current.toString());
        return tokens.toArray(new String[0]);
    }

    public long[] accumulateLongs(int[] values) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 921234403;
        int d = b ^ 0x36E8EBE3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            c -= (d >>> (c & 31)) + c * a;
            int shift = d & 31;
            a = a + (c << shift) - ((v | d) ^ d & 0x398);
            // One of four updates is chosen from the low two bits of highestOneBit(d) ^ c. shift
            // is read from d before the branch, so the rotate in the last case uses the earlier d.
            int m = (Integer.highestOneBit(d) ^ c) & 3;
            if (m == 0) c -= Integer.lowestOneBit(a) ^ d;
            else if (m == 1) d += d + c;
            else if (m == 2) a -= (d | a) ^ d & 0x34 ^ (a ^ d);
            else c = Integer.rotateRight(a, shift);
            for (int j = 0; j < 1; j++) {
                if (Integer.rotateRight(a, a & 31) <= 2) a += a - a;
                else a -= Integer.reverse(j) ^ c;
            }
            // Same running-total packing as foldIntsToLongs: the high word is (rotl(c, 12) - d) ^
            // a and the low word is c's unsigned bits.
            acc -= (long) (Integer.rotateLeft(c, 12) - d ^ a) << 32 ^ c & 0xFFFFFFFFL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Another last-match search over the first 32 elements: returns the largest i whose expect
     * equals target, otherwise -1. It starts from seed ^ target with bitCount rather than reverse
     * and uses its own update rule.
     */
    public int findMatchIndex(int[] values, int target) {
        int a = seed ^ target;
        int b = Integer.bitCount(a);
        int c = 921234079;
        int d = b ^ 0x36E8EA9F;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rot = c + ((a + a) * 159 ^ (c + v) * 617);
            for (int j = 0; j < 2; j++) {
                rot = Integer.rotateLeft(a, a & 31);
            }
            a ^= Integer.reverseBytes(rot) ^ d;
            Integer.rotateRight(d, rot & 31);
            c = rot - (a ^ v);
            d = (a >> (a & 31)) - (a << (v & 31));
            // Two rounds, with k = 2 and then 1, compare a wrapped product with a. Each round
            // updates either c or a.
            for (int k = 2; k > 0; k--) {
                if ((d + k) * 919 < a) c = d - c ^ (c ^ d);
                else a = (a >>> (seed & 31)) - (c + c) * 267;
            }
            int expect = Integer.rotateLeft(c, 3) - d ^ a;
            if (expect == target) result = i;
        }
        return result;
    }

    /**
     * Mixes one int with the field. The parameter named seed shadows the field, so this.seed
     * enters only through a, and the bare seed in the next lines is the argument.
     */
    public int mixInt(int seed) {
        int a = this.seed ^ seed;
        int c = 921233853;
        int f = (Integer.bitCount(a) ^ 0x36E8E9BD) + (Integer.rotateRight(c, 29) + (c - seed));
        for (int i = 0; i < 3; i++) a ^= f ^ f;
        int g = Integer.rotateLeft(c, 29) ^ 0x36E8E9BD;
        int h = f + Integer.rotateRight(f, a & 31);
        return Integer.rotateLeft(g, 29) ^ a ^ h;
    }

    /**
     * Same scaling contract as scaleDoubles: first 32 elements, a factor of 1 to 128 and a divisor
     * of |d| + 1. It has its own state update and a branch on a wrapped product of d and bits.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a);
        int c = 921234605;
        int d = b ^ 0x36E8ECAD;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = c ^ ((d | d) ^ d & 0xD1);
            a -= a >> (d & 31);
            int u = a | t;
            int w = d ^ (a & 0x178 ^ u);
            for (int j = 3; j > 0; j--) w += t - a < t ? t * t : (t + a) * 589 + (Integer.lowestOneBit(w) ^ t);
            d = (t | t) ^ t & 0xE1;
            // d * bits wraps, so the comparison uses the wrapped product. The first branch sets d
            // to zero, which makes the divisor exactly 1 for that element.
            if (d * bits > bits) {
                c = t - ((bits + t) * 607 - (u ^ a & 0xD3));
                d -= d;
            } else {
                c = t + t;
            }
            double factor = ((Integer.rotateLeft(c, 5) - d ^ a) & 0x7F) + 1.0;
            double denom = Math.abs((double) d) + 1.0;
            result[i] = values[i] * factor / denom;
        }
        return result;
    }

    /**
     * Takes the gcd of two positive operands derived from x and y, then xors it with mixed state,
     * so the returned long is not a plain gcd. Each operand is |x| or |y| widened to long plus an
     * offset of 1 to 256 from the low byte of b or d. Both operands are therefore at least 1, and
     * the loop ends.
     */
    public long gcd(int x, int y) {
        int a = seed;
        int b = x ^ y ^ a;
        int c = Integer.reverseBytes(b);
        int d = 921234747;
        int e = c ^ 0x36E8ED3B;
        for (int i = 0; i < 3; i++) {
            d += Integer.bitCount(a) ^ b ^ b * x;
            e += b + e - (e ^ e);
        }
        int f = e + ((Integer.highestOneBit(a) ^ b) + ((a | e) ^ e & 0xE4));
        int g = Integer.rotateLeft(d, b & 31) ^ ((d | x) ^ d & 0x1F2) + f * f + a;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE from overflowing. For x = -7
        // and b & 255 = 2, the operand is 7 + 2 + 1 = 10.
        long s0 = Math.abs((long) x) + (b & 255) + 1;
        long s1 = Math.abs((long) y) + (d & 255) + 1;
        // Euclid's algorithm
        while (s1 != 0) {
            long tmp = s0;
            s0 = s1;
            // For s0 = 10 and s1 = 4, the pairs run (10, 4), (4, 2), (2, 0), leaving 2 in s0.
            s1 = tmp % s1;
        }
        // The mixed term is an int and is sign-extended to long for the xor, so a negative term
        // sets every bit of the high word.
        return s0 ^ (b ^ Integer.rotateLeft(d, 16) + g);
    }

    /**
     * Same gcd-then-xor pattern as gcd. The offsets come from g and c after a switch decides
     * whether c, f or g is changed.
     */
    public long gcdSeeded(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverseBytes(a);
        int c = 921234556;
        int d = b ^ 0x36E8EC7C;
        int e = 921234556 << (d & 31) ^ 0xCB34DC10;
        int f = d - (Integer.bitCount(921234556) ^ e);
        int g = e + Integer.rotateLeft(f, 28);
        // Addition binds tighter than &, so this is (f + g) & 3. Values 2 and 3 both reach the
        // default branch.
        switch (f + g & 3) {
            case 0:
                c = 921234556 + (Integer.rotateRight(f, g & 31) - (f >> (g & 31)));
                break;
            case 1:
                f += g - x;
                break;
            default:
                g -= Integer.rotateLeft(g, x & 31);
                break;
        }
        int h = f + ((seed | c) ^ c & 0x2A8);
        long s0 = Math.abs((long) x) + (g & 255) + 1;
        long s1 = Math.abs((long) y) + (c & 255) + 1;
        // Euclid's algorithm
        while (s1 != 0) {
            long tmp = s0;
            s0 = s1;
            s1 = tmp % s1;
        }
        return s0 ^ (h ^ (Integer.rotateLeft(c, 31) ^ g));
    }

    /**
     * Combines x, y and seed into one int. x and y first enter through their xor, but x is used
     * again in branch 0 and as the rotate distance in branches 1 and 3, so swapping x and y can
     * change the result.
     */
    public int mixPair(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.reverse(a);
        int c = 921234176;
        int d = b ^ 0x36E8EB00;
        int e = c - ((a + seed) * 917 ^ d - a);
        int f = e - (((d | e) ^ d & 0x34C) + e * e);
        d -= (seed | f) ^ f & 0x307;
        // ((d | a) ^ (d & 0x10D)) & 3 selects one of four updates to f or a.
        int m = ((d | a) ^ d & 0x10D) & 3;
        if (m == 0) f = (a ^ x) - (x + a);
        else if (m == 1) a += (f ^ a) - Integer.rotateLeft(f, x & 31);
        else if (m == 2) a *= f;
        else a += Integer.rotateLeft(a, x & 31);
        int g = (d ^ d) + (d ^ Integer.bitCount(d));
        return a ^ Integer.rotateLeft(f, 5) - g;
    }

    /**
     * Builds one mixed value per input element, for at most 32 elements, then selection-sorts that
     * array in place. The returned numbers are derived from the inputs and seed, not the inputs
     * themselves.
     */
    public int[] sortInts(int[] values, boolean desc) {
        int a = seed;
        int b = Integer.reverseBytes(a);
        int c = 921234431;
        int d = b ^ 0x36E8EBFF;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = d + Integer.rotateLeft(c, c & 31);
            d = t ^ (Integer.bitCount(v) ^ t ^ (a + c) * 473);
            c -= a * seed;
            for (int j = 0; j < 2; j++) {
            }
            a = d - seed;
            arr[i] = Integer.rotateLeft(c, 19) ^ a ^ d;
        }
        // selection sort, ascending or descending
        for (int i = 0; i < n; i++) {
            // pick tracks the smallest remaining value, or the largest with desc. Strict
            // comparisons keep the earliest of equal values. For [3, 1, 2] ascending, i = 0 picks
            // 1 giving [1, 3, 2], then i = 1 picks 2 giving [1, 2, 3].
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                boolean mix2 = desc ? arr[j] > arr[pick] : arr[j] < arr[pick];
                if (mix2) pick = j;
            }
            int tmp = arr[i];
            arr[i] = arr[pick];
            arr[pick] = tmp;
        }
        return arr;
    }

    /**
     * Passes the argument through hashInt on a new IntScrambler, then mixes that result with the
     * field. The parameter named seed shadows the field, which is why the field is written as
     * this.seed.
     */
    public int mixViaMixer(int seed) {
        IntScrambler mixer = new IntScrambler();
        int r = mixer.hashInt(seed);
        int a = this.seed ^ r;
        int b = Integer.reverseBytes(a) ^ 0x36E8EB7D;
        int c = 921234301 - (b - 921234301);
        // Tests (c * b) & 3 after wrapping multiplication; values 2 and 3 share the default
        // branch.
        switch (c * b & 3) {
            case 0:
                c = a - c;
                break;
            case 1:
                b = Integer.rotateLeft(c, this.seed & 31) + (r + c) * 477;
                break;
            default:
                a += c >>> (this.seed & 31);
                break;
        }
        int e = b - b * c;
        int f = (Integer.bitCount(e) ^ a) - (e ^ a) ^ e;
        return a ^ Integer.rotateLeft(c, 23) + f;
    }

    /**
     * Splits the first 64 characters into non-empty consecutive chunks, closing one after each
     * character for which bit 0 of the mixed state is zero. The chunks joined give back those
     * characters, and a null or empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 921234697;
        int d = b ^ 0x36E8ED09;
        String value = text == null ? "" : text;
        int n = Math.min(value.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(i);
            int t = d - (((a | seed) ^ a & 0x305) + (a + d) * 277);
            int u = c + (c * seed ^ (c ^ t));
            int w = t - (u - t);
            // Here the character enters the state only as a shift distance, through ch & 31.
            d = w + ((u << (ch & 31)) + (w + w));
            // Exact equality on a wrapped sum, so this branch runs only when seed + d is exactly
            // 28.
            if (seed + d == 28) {
                c = u * a - (Integer.highestOneBit(u) ^ a);
                d -= (Integer.reverseBytes(a) ^ c) + (d + c);
            } else {
                c = (a << (d & 31)) + (a + a) * 61;
            }
            current.append(ch);
            if (((Integer.rotateLeft(c, 5) ^ a ^ d) & 1) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) chunks.add(current.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a hex tag from the
     * running state; null entries count as the empty string. Equal strings can fall under
     * different tags depending on position. Different strings can merge when trimming and tagging
     * make them equal, for example " a" and "a" with the same tag. LinkedHashMap keeps keys in
     * first-seen order.
     */
    public Map<String, Integer> countKeys(String[] values) {
        int a = seed;
        int b = Integer.bitCount(a);
        int c = 921234650;
        int d = b ^ 0x36E8ECDA;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String value = values[i] == null ? "" : values[i];
            int h = value.hashCode();
            c -= c ^ c ^ ((d | c) ^ d & 0x24F);
            for (int j = 0; j < 4; j++) {
                a -= (Integer.highestOneBit(h) ^ a) - (Integer.reverseBytes(c) ^ a);
                c = Integer.rotateLeft(a, d & 31);
            }
            a *= a;
            d = c << (d & 31);
            // Masking with 31 limits the tag to 0 to 31, written as one or two hex digits, from 0
            // to 1f.
            String key = value.trim() + Integer.toHexString((Integer.rotateLeft(c, 8) - d ^ a) & 31);
            Integer prev = counts.get(key);
            // The first sighting stores 1; each later sighting adds 1 to the stored count.
            counts.put(key, prev == null ? 1 : 1 + prev);
        }
        return counts;
    }

    /**
     * Folds up to 16 rows of up to 16 columns of a jagged matrix into one packed long. Null rows
     * are skipped and longer rows are cut to 16. A null or empty matrix returns the packing of the
     * initial state.
     */
    public long foldNestedInts(int[][] matrix) {
        int a = seed;
        int b = Integer.reverseBytes(a);
        int c = 921234250;
        int d = b ^ 0x36E8EB4A;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c2 = 0; c2 < cols; c2++) {
                // Same element as row[c2]; c2 is the column index and is separate from the state
                // variable c.
                int v = matrix[r][c2];
                int t = (c >> (v & 31)) - (c & 0x6F ^ (c | v));
                Integer.reverseBytes(t);
                int sq = t * t;
                for (int i = 0; i < 3; i++) a ^= sq;
                c = t - (seed ^ d);
                a += d >>> (a & 31);
                d -= v + d;
                for (int i = 0; i < 2; i++) {
                    if (a << (a & 31) != c) c = d ^ Integer.bitCount(a);
                    else d -= d;
                }
            }
        }
        return (long) (Integer.rotateLeft(c, 31) - d ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Scatters the first 64 characters over ten buckets. Each character adds 1 to 4 to one bucket,
     * so for a 5-character text the bucket total is between 5 and 20. A null or empty text returns
     * ten zeros.
     */
    public int[] histogramBuckets(String text) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 921234032;
        int d = b ^ 0x36E8EA70;
        String value = text == null ? "" : text;
        int n = Math.min(value.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < n; i++) {
            int t = c >>> (value.charAt(i) & 31) ^ d + a;
            Integer.bitCount(d);
            int shift = a & 31;
            Integer.rotateRight(t, shift);
            for (int j = 0; j < 4; j++) {
                t -= Integer.rotateLeft(d, shift) - (a ^ d);
            }
            int u;
            // Precedence reads this as ((a | t) ^ (a & 0xC2)) < d, a signed comparison.
            if (((a | t) ^ a & 0xC2) < d) {
                u = d + (d + seed - (d - seed));
                t += seed ^ t;
            } else {
                u = d + ((t << (t & 31)) + d * a);
            }
            d = u + ((u + a) * 993 + Integer.rotateRight(u, seed & 31));
            c = t + Integer.rotateLeft(d, shift);
            // & 0x7FFFFFFF clears the sign so % 10 gives 0 to 9. (d & 3) + 1 is the weight added,
            // from 1 to 4.
            buckets[((Integer.rotateLeft(c, 4) - d ^ a) & 0x7FFFFFFF) % 10] += (d & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces one byte per input byte, for at most 32 bytes, from state keyed by the argument
     * seed xor this.seed; the argument shadows the field. Each output is the low 8 bits of a mixed
     * int. The input byte enters through d rather than being xored directly onto the output.
     */
    public byte[] xorBytes(byte[] input, int seed) {
        int a = seed ^ this.seed;
        int b = Integer.reverseBytes(a);
        int c = 921233978;
        int d = b ^ 0x36E8EA3A;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            // v is a signed byte, so bytes above 0x7F arrive negative. v & 31 still gives a shift
            // of 0 to 31, and bitCount counts the sign-extended int, so byte 0xFF gives 32, not 8.
            d = (d ^ ((a + d) * 43 ^ (0x36E8EA3A ^ a)) ^ (Integer.bitCount(v) ^ a)) + (a << (v & 31));
            int[] salt = new int[]{v + c, d ^ a};
            // salt is rebuilt for each byte from the current v, c, d and a, and two rounds fold
            // its entries into d.
            for (int j = 0; j < 2; j++) d ^= -680651484 + (d - salt[j]);
            out[i] = (byte) (Integer.rotateLeft(c, 30) + d ^ a);
        }
        return out;
    }

    /**
     * Emits min(64, max(0, seedValue)) packed longs, so a zero or negative argument gives an empty
     * list and 100 gives 64. seedValue also enters the starting state through seed ^ seedValue.
     * remaining counts down from n - 1 to 0.
     */
    public List<Long> longSequence(int seedValue) {
        int a = seed ^ seedValue;
        int b = Integer.bitCount(a);
        int c = 921233865;
        int d = b ^ 0x36E8E9C9;
        int limit = Math.max(0, seedValue);
        int n = Math.min(64, limit);
        List<Long> result = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            int remaining = n - 1 - i;
            int e = a - (a * a - (d + a));
            int f = d ^ (c + d) * 663;
            // (e ^ seed) & 3 chooses whether c, e or f is updated. Case 3 weights c and e by the
            // number of elements still to come.
            switch ((e ^ seed) & 3) {
                case 0:
                    c += seed;
                    break;
                case 1:
                    e ^= Integer.rotateRight(f, f & 31);
                    break;
                case 2:
                    e += Integer.rotateLeft(e, seed & 31);
                    break;
                case 3:
                    f += c * remaining + (e + remaining) * 13;
                    break;
                default:
                    e = c | seed;
                    e ^= c & 0xEA;
                    break;
            }
            int sq = e * e;
            d = f + (Integer.reverseBytes(remaining) ^ c ^ sq);
            a = e ^ c - c;
            result.add((long) (Integer.rotateLeft(c, 23) - d ^ a) << 32 ^ c & 0xFFFFFFFFL);
        }
        return result;
    }

    /**
     * Same scaling contract as scaleDoubles with its own update. d is remixed first for each
     * element, then c and a pass four rounds of a = d ^ c, c -= a.
     */
    public double[] transformDoubles(double[] values) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 921234215;
        int d = b ^ 0x36E8EB27;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            d ^= (d >> (seed & 31)) + (seed + d) * 319;
            int m = Integer.highestOneBit(bits) ^ d;
            // This block is skipped only when highestOneBit(bits) ^ d is exactly 4.
            if (m != 4) {
                int t = Integer.lowestOneBit(bits) ^ d;
                c = c >> (seed & 31) ^ t;
                d += a * a;
            }
            c = d ^ c;
            for (int j = 0; j < 4; j++) {
                a = d ^ c;
                c -= a;
            }
            double factor = ((Integer.rotateLeft(c, 25) ^ a ^ d) & 0x7F) + 1.0;
            double denom = Math.abs((double) d) + 1.0;
            result[i] = values[i] * factor / denom;
        }
        return result;
    }

    /**
     * Counting variant of countKeys. The 0 to 1f tag comes from an update that mixes each string's
     * hashCode into a, c and d, so a tag also depends on earlier strings. Null entries count as
     * the empty string, and at most 32 entries are read.
     */
    public Map<String, Integer> countKeysHashed(String[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a);
        int c = 921234027;
        int d = b ^ 0x36E8EA6B;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String value = values[i] == null ? "" : values[i];
            int h = value.hashCode();
            c += a + d;
            int inc = 1;
            // Shift binds tighter than &, so this is (d >>> (h & 31)) & 3. The hash picks the
            // shift and therefore which update runs.
            switch (d >>> (h & 31) & 3) {
                case 0:
                    a = a ^ Integer.highestOneBit(d) ^ ((c | a) ^ c & 0x2DB);
                    break;
                case 1:
                    d = (d + h) * 927;
                    break;
                case 2:
                    c ^= c * h;
                    break;
                default:
                    d ^= Integer.bitCount(a) ^ c ^ ((d | c) ^ d & 0x18D);
                    break;
            }
            int[] tmp = new int[3];
            d += d * c;
            a += h * d;
            tmp[0] = Integer.lowestOneBit(a) ^ c;
            tmp[1] = (c | d) ^ c & 0x2CA;
            tmp[2] = a << (a & 31);
            // Three rounds, each taking its shift distance from one tmp entry. tmp is filled
            // before the loop, so it does not pick up the changing d.
            for (int j = 0; j < 3; j++) d = (c << (tmp[j] & 31)) - (d >> (d & 31));
            String key = value.trim() + Integer.toHexString((Integer.rotateLeft(c, 21) + d ^ a) & 31);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? inc : inc + prev);
        }
        return counts;
    }

    /**
     * Maps the first 64 characters, read from last to first, to one output character each, so the
     * output length is min(length, 64). Each output char is (x & 0x3F) + 0x20, which lies between
     * space (0x20) and underscore (0x5F). A null text gives an empty string.
     */
    public String scrambleString(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a);
        int c = 921233779;
        int d = b ^ 0x36E8E973;
        String value = text == null ? "" : text;
        int n = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // n - 1 - i walks backwards: for "abc" the loop sees c, then b, then a.
            char ch = value.charAt(n - 1 - i);
            int t = a + (Integer.reverseBytes(ch) ^ d ^ ((c | ch) ^ c & 0x35A));
            d -= (c >>> (ch & 31)) - ((seed | d) ^ d & 0x9E);
            int u = t ^ (Integer.reverse(d) ^ c ^ (Integer.bitCount(ch) ^ c));
            for (int j = 3; j > 0; j--) {
                d = (d & 0x19A ^ (d | d)) + (d ^ ch);
                c ^= (u ^ u) - Integer.rotateLeft(u, j & 31);
            }
            a = u - d * c;
            out.append((char) (((Integer.rotateLeft(c, 13) - d ^ a) & 0x3F) + 0x20));
        }
        return out.toString();
    }

    /**
     * Splits the first 64 characters, taken in reverse order, into non-empty parts wherever bit 0
     * of the mixed state is zero. Joined, the parts give the reversed prefix; for "abc" they join
     * to "cba". A null text gives an empty list.
     */
    public List<String> splitOnParity(String text) {
        int a = seed;
        int b = Integer.bitCount(a);
        int c = 921233870;
        int d = b ^ 0x36E8E9CE;
        String value = text == null ? "" : text;
        int n = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(n - 1 - i);
            a -= a - a;
            int mask = d + (seed ^ a);
            c -= mask - ch;
            Integer.reverse(mask);
            for (int j = 0; j < 4; j++) {
                c = mask >> (seed & 31);
            }
            for (int j = 0; j < 3; j++) {
                if (a << (a & 31) != 17) a ^= (seed | mask) ^ mask & 0xB5;
                else c += seed * a;
            }
            d = mask + ((Integer.bitCount(c) ^ a) + (c << (seed & 31)));
            current.append(ch);
            if (((Integer.rotateLeft(c, 10) + d ^ a) & 1) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) parts.add(current.toString());
        return parts;
    }

    /**
     * Mixes input with seed into one int, using two rounds that update c and a branch on a wrapped
     * product.
     */
    public int mixValue(int input) {
        int a = seed ^ input;
        int b = Integer.reverse(a);
        int c = 921234495;
        int d = b ^ 0x36E8EC3F;
        int m = a ^ d;
        Integer.reverse(m);
        for (int i = 0; i < 2; i++) {
            c += Integer.bitCount(m) ^ c;
        }
        int e = m ^ d - m + ((c | c) ^ c & 0x318);
        int f;
        // (d + input) * 187 wraps, so the branch depends on whether the wrapped value is at most
        // 1.
        if ((d + input) * 187 <= 1) {
            d = (c + c) * 345;
            f = e - ((d ^ d) + (seed ^ d));
        } else {
            f = e ^ c * e;
        }
        int g = d + (input ^ f);
        return Integer.rotateLeft(c + ((Integer.reverseBytes(g) ^ g) + seed * c), 12) + g ^ f;
    }

    /**
     * Same scaling contract as scaleDoubles with another update. The branch compares a rotation of
     * c with t as signed ints, and a is reset to 2t for each element.
     */
    public double[] scaleDoublesC(double[] values) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 921234412;
        int d = b ^ 0x36E8EBEC;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            c ^= d ^ d;
            d = (c >>> (d & 31)) - (Integer.reverseBytes(a) ^ c);
            int t = a + ((d >>> (bits & 31)) + seed * c);
            if (Integer.rotateLeft(c, t & 31) < t) {
                c += bits * t - (c + c) * 699;
                d = (c + d) * 457 + Integer.rotateLeft(d, seed & 31);
            } else {
                t -= t * c - (bits + c);
            }
            a = t + t;
            double factor = ((Integer.rotateLeft(c, 12) - d ^ a) & 0x7F) + 1.0;
            double denom = Math.abs((double) d) + 1.0;
            result[i] = values[i] * factor / denom;
        }
        return result;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty parts. A part closes when bits 1
     * and 2 of the mixed state are both zero. A null text gives an empty list.
     */
    public List<String> splitByMask(String text) {
        int a = seed;
        int b = Integer.bitCount(a);
        int c = 921234348;
        int d = b ^ 0x36E8EBAC;
        String value = text == null ? "" : text;
        int n = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(i);
            int t = a - (d + c) * 123;
            a = t ^ (0x36E8EBAC ^ t) - Integer.rotateLeft(t, t & 31);
            for (int j = 0; j < 3; j++) {
                d = d - (seed + d ^ c + ch) - Integer.rotateRight(c, 12);
            }
            d = d + (d + c + (d - d)) ^ (a ^ 0x36E8EBAC) + c * ch;
            current.append(ch);
            // & 6 tests bits 1 and 2 together; the result is 0 only when both are clear.
            if (((Integer.rotateLeft(c, 21) ^ a ^ d) & 6) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) parts.add(current.toString());
        return parts;
    }

    /**
     * Mixes input with seed into one int. A switch on the low bits of (d & 0x2BC) ^ e changes a, c
     * or d once, then three rounds rescale c.
     */
    public int mixBits(int input) {
        int a = seed ^ input;
        int b = Integer.reverseBytes(a);
        int c = 921234614;
        int d = b ^ 0x36E8ECB6;
        int e = d | 0x36E8ECB6;
        switch ((d & 0x2BC ^ e) & 3) {
            case 0:
                a -= e ^ 0x82;
                break;
            case 1:
                c = 921234614 - (input + d);
                break;
            case 2:
                d ^= (d | a) ^ d & 0x289;
                break;
            case 3:
                d ^= (d >>> (d & 31)) - (d << (input & 31));
                break;
            default:
                a += d - 921234614;
                break;
        }
        // tmp is filled from c, a and d before the loop, so each round subtracts the current c
        // times a multiplier fixed in advance.
        int[] tmp = new int[]{c >>> (a & 31), c - d, Integer.rotateRight(c, c & 31)};
        for (int i = 0; i < 3; i++) c -= tmp[i] * c;
        int g = (d ^ c - seed) - (Integer.rotateRight(a, seed & 31) ^ c - a);
        return Integer.rotateLeft(Integer.rotateRight(g, c & 31), 20) - g ^ a;
    }

    /**
     * Last-match search over the first 32 elements: returns the largest i whose expect equals
     * target, otherwise -1. target seeds a, and each v sets the shift width used to form m.
     */
    public int findIndexMixed(int[] values, int target) {
        int a = seed ^ target;
        int b = Integer.reverseBytes(a);
        int c = 921234261;
        int d = b ^ 0x36E8EB55;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            a = c - a - a * d;
            int shift = v & 31;
            int m = c >> shift ^ (a >>> shift ^ (a ^ seed)) >> (seed & 31);
            // ((m + seed) * 87) & 3 chooses one of four updates; only case 1 reads v.
            switch ((m + seed) * 87 & 3) {
                case 0:
                    m += a - seed - (c + c);
                    break;
                case 1:
                    c -= (c + v) * 23;
                    break;
                case 2:
                    a -= a - c;
                    break;
                case 3:
                    a = a + m ^ a;
                    break;
                default:
                    m += Integer.rotateLeft(a, m & 31);
                    break;
            }
            d = c - v + a * m + m;
            int expect = Integer.rotateLeft(c, 14) ^ a ^ d;
            if (expect == target) result = i;
        }
        return result;
    }

    /**
     * Key-rewriting variant with the same contract as prefixHashedKeys. The suffix depends only on
     * the running state, not on the key text, so for a given seed the n-th entry gets the same
     * suffix whatever its key.
     */
    public Map<String, String> prefixKeysK(Map<String, String> values, String prefix) {
        int a = seed;
        int b = Integer.reverseBytes(a);
        int c = 921234665;
        int d = b ^ 0x36E8ECE9;
        Map<String, String> result = new LinkedHashMap<>();
        if (values == null) return result;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int t;
            // Holds when shifting c left by a & 31 leaves it unchanged, for example when a & 31 is
            // 0.
            if (c << (a & 31) == c) {
                int sum = c + d;
                c ^= sum - sum;
                t = a + ((a ^ seed) + (c - seed));
            } else {
                t = a + ((a ^ a) + (d << (seed & 31)));
            }
            a = t - (t + d);
            int tail = d + ((a + seed) * 781 + (c - d)) ^ a >> (seed & 31);
            c = c ^ c ^ Integer.rotateLeft(tail, tail & 31);
            d = tail + (tail + a ^ Integer.rotateLeft(tail, seed & 31));
            result.put(p + key + Integer.toHexString(Integer.rotateLeft(c, 27) - d ^ a), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Single-value mix with no loop. a and b come from seed ^ value, and d from value, b and a.
     * The result xors d, a rotated product of e and b, and b.
     */
    public int mixRotate(int value) {
        int a = seed ^ value;
        int b = 0x36E8EC0F ^ Integer.bitCount(a);
        int d = (value | b) ^ b & 0x354 ^ (a ^ b * a);
        int e = d >> (d & 31);
        return d ^ Integer.rotateLeft(e ^ b * e, 12) ^ b;
    }

    /**
     * Byte mix in which the argument seed is xored with this.seed into a and the input byte
     * multiplies a. Each output is the low 8 bits of rotl(c, 11) ^ a ^ d. c is only read inside
     * the loop, so it stays at its initial value.
     */
    public byte[] mixBytes(byte[] input, int seed) {
        int a = seed ^ this.seed;
        int b = Integer.bitCount(a);
        int c = 921234448;
        int d = b ^ 0x36E8EC10;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            // Two rounds in which a signed comparison of a shifted a with d picks the product
            // update or the reversed-c update.
            for (int j = 0; j < 2; j++) a += (a << (this.seed & 31)) < d ? (a * d) - (d + d) : (Integer.reverse(c) ^ d) - (this.seed * a);
            int e = d + (Integer.rotateRight(d, 16) - Integer.rotateLeft(a, a & 31));
            a *= v;
            d = e - a * a - (((a | a) ^ a & 0x36C) - (c >> (a & 31)));
            out[i] = (byte) (Integer.rotateLeft(c, 11) ^ a ^ d);
        }
        return out;
    }

    /**
     * Groups the first 32 values into buckets 0 to 9 in a TreeMap, so buckets iterate in ascending
     * order and only non-empty ones appear. Values are read from last to first. The bucket comes
     * from c, d, e and f alone, so it depends on position and seed rather than on the value.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int b = Integer.bitCount(seed);
        int c = 921233784;
        int d = b ^ 0x36E8E978;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // d is never reassigned here, so every stored value is its input xored with the same
            // mask, and xoring again with d recovers the input.
            int v = values[n - 1 - i] ^ d;
            Integer.highestOneBit(c);
            int e = Integer.highestOneBit(seed) ^ c ^ c + c;
            int f = e ^ (e ^ c) + Integer.rotateLeft(e, d & 31);
            c -= (c | d) ^ c & 0x182;
            int bucket = ((f + (f * 319 + (d + f)) ^ Integer.rotateLeft(c, 22) + d) & 0x7FFFFFFF) % 10;
            // Each bucket's list is created the first time that bucket is hit.
            List<Integer> bucketList = groups.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                groups.put(bucket, bucketList);
            }
            bucketList.add(v);
        }
        return groups;
    }

    /**
     * Folds the first 32 longs into one packed long; a null or empty array returns the packing of
     * the initial state.
     */
    public long foldLongs(long[] values) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 921233975;
        int d = b ^ 0x36E8EA37;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Folds 64 bits into 32 by xoring the high half onto the low half, the same folding
            // Long.hashCode uses.
            int lo = (int) (v ^ (v >>> 32));
            for (int j = 0; j < 2; j++) a = (a + c) * 259 ^ d - d;
            int t = c + ((d << (seed & 31)) - Integer.rotateLeft(d, a & 31));
            a -= d * seed;
            d = a >>> (d & 31);
            c = t + ((t ^ seed) + (a - d));
            for (int j = 0; j < 4; j++) {
                c = c - ((d ^ a) + (a >> (lo & 31))) ^ ((a | a) ^ a & 0x343) - (Integer.bitCount(seed) ^ a);
            }
        }
        return (long) (Integer.rotateLeft(c, 22) + d ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Running-total variant of foldIntsToLongs: out[i] holds acc after i + 1 subtractions of a
     * packed long, taken over the first 32 elements.
     */
    public long[] foldIntsToLongsAlt(int[] values) {
        int a = seed;
        int b = Integer.bitCount(a);
        int c = 921234503;
        int d = b ^ 0x36E8EC47;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = c - (a << (c & 31) ^ (a + c) * 897);
            d -= Integer.lowestOneBit(t) ^ a;
            for (int j = 0; j < 2; j++) {
                if (((d | t) ^ d & 0x243) > t) d = seed + t;
                else d += t + a - (t + t);
            }
            a += d * t - ((v | a) ^ a & 0x3C4);
            c = t - (seed + t);
            // High word (rotl(c, 14) - d) ^ a, low word c's unsigned bits, subtracted from the
            // running total.
            acc -= (long) (Integer.rotateLeft(c, 14) - d ^ a) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds the first 32 longs with another update. lo, each value folded to 32 bits, enters a
     * through Integer.reverse and also supplies the rotate distance and an xor term for c.
     */
    public long foldLongsAlt(long[] values) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 921234529;
        int d = b ^ 0x36E8EC61;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int lo = (int) (v ^ (v >>> 32));
            a = a - (Integer.reverse(lo) ^ d) + (seed * d ^ d - c);
            for (int j = 0; j < 2; j++) {
                // d + d wraps, so the test compares the doubled value with the round number, 0 or
                // 1.
                if (d + d <= j) c ^= Integer.rotateLeft(c, d & 31);
                else d ^= d * c + (c + j);
            }
            int t = d + Integer.rotateRight(a, lo & 31);
            c = t >>> (t & 31) ^ (lo ^ t);
            d = t ^ t - seed - c * a;
        }
        return (long) (Integer.rotateLeft(c, 1) - d ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Produces one mixed int per element, for the first 32. mix scales v by a fixed multiplier,
     * and a switch on a's low bits picks one of four updates before c is rebuilt.
     */
    public int[] mixInts(int[] values) {
        int a = seed;
        int c = Integer.reverseBytes(a) ^ 0x36E8EA98;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int m = a + 921234072;
            int mix = 921234072 * v;
            int e = c ^ m + mix;
            int f = e ^ m - (e >>> (a & 31));
            // Precedence reads this as ((a | 0x36E8EA98) ^ (a & 0xDD)) & 3.
            switch (((a | 0x36E8EA98) ^ a & 0xDD) & 3) {
                case 0:
                    a -= a * f ^ 0x7B18C2D0;
                    break;
                case 1:
                    f = seed + a ^ a * 921234072;
                    break;
                case 2:
                    a = Integer.lowestOneBit(921234072) ^ f;
                    break;
                case 3:
                    a -= Integer.lowestOneBit(v) ^ f;
                    break;
                default:
                    a = a ^ Integer.bitCount(f) ^ v * f;
                    break;
            }
            c = f + (Integer.rotateLeft(a, f & 31) - mix);
            out[i] = Integer.rotateLeft(921234072, 15) ^ a ^ c;
        }
        return out;
    }

    /**
     * Last-match search: for each of the first 32 elements, c and a pass four rounds, then v
     * enters only through c. Returns the largest matching i, or -1.
     */
    public int findIndexAlt(int[] values, int target) {
        int a = seed ^ target;
        int b = Integer.reverseBytes(a);
        int c = 921234210;
        int d = b ^ 0x36E8EB22;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 0; j < 4; j++) {
                c += (d >>> (seed & 31)) + (c + a);
                a -= (seed + c) * 747;
            }
            int m = Integer.rotateLeft(c ^ (c * d ^ c - d), a & 31) - (d - d);
            a = a << (m & 31) ^ m * m;
            c = m - (v + m ^ a - m);
            int expect = Integer.rotateLeft(c, 1) + d ^ a;
            if (expect == target) result = i;
        }
        return result;
    }

    /**
     * gcd-then-xor like gcd. The operands are |x| + (g & 255) + 1 and |y| + (c & 255) + 1, both at
     * least 1. The branch decides whether g or c is remixed before the offsets are taken.
     */
    public long gcdAlt(int x, int y) {
        int a = seed ^ x ^ y;
        int b = Integer.bitCount(a);
        int c = 921234620;
        int d = b ^ 0x36E8ECBC;
        int e = d << 28;
        int f = a - e;
        int g = f >> (f & 31) ^ 0x269323E8;
        // Exact equality on a wrapped product, so the first branch runs only for particular g and
        // x.
        if ((g + x) * 327 == g) {
            int h = g - e;
            g = (h << (seed & 31)) + (h ^ seed);
        } else {
            int h = d * 921234620;
            c = 0x36E8ECBC ^ h + h;
        }
        int k = d - (Integer.highestOneBit(seed) ^ d);
        long s0 = Math.abs((long) x) + (g & 255) + 1;
        long s1 = Math.abs((long) y) + (c & 255) + 1;
        // Euclid's algorithm
        while (s1 != 0) {
            long tmp = s0;
            s0 = s1;
            s1 = tmp % s1;
        }
        return s0 ^ (g ^ Integer.rotateLeft(c, 5) + k);
    }

    /**
     * Fifteen-bucket histogram of the first 64 characters. Each character adds (d & 3) + 1, from 1
     * to 4, to bucket (hash & 0x7FFFFFFF) % 15, so the total lies between n and 4n.
     */
    public int[] hashCharsToBuckets(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a);
        int c = 921234601;
        int d = b ^ 0x36E8ECA9;
        String value = text == null ? "" : text;
        int n = Math.min(value.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(i);
            int t = c ^ (Integer.bitCount(ch) ^ d) + (a << (a & 31));
            for (int j = 1; j >= 0; j--) {
                // Two rounds, with j = 1 and then 0. With j = 0 the shift is zero, so d << 0 >= d
                // holds and the d update runs.
                if (d << (j & 31) >= d) d ^= (d | a) ^ d & 0xD1;
                else a ^= t * t;
            }
            int u = d + (Integer.reverse(a) ^ a);
            for (int j = 0; j < 3; j++) a += t ^ t ^ a * t;
            c = a * u;
            d = u ^ u << (c & 31);
            buckets[((Integer.rotateLeft(c, 18) ^ a ^ d) & 0x7FFFFFFF) % 15] += (d & 3) + 1;
        }
        return buckets;
    }

    /**
     * Single-value mix. It builds c, d, e and f from seed ^ value, applies one of four switch
     * updates, then runs four rounds that change d unless e - i equals i.
     */
    public int mixScore(int value) {
        int a = seed ^ value;
        Integer.bitCount(a);
        int c = (seed ^ a) - ((0x36E8ECCD | value) ^ 0xC8);
        int d = Integer.rotateRight(c, 13);
        int e = a + a - (a - a);
        int f = c - (c - d);
        switch (Integer.rotateRight(d, d & 31) & 3) {
            case 0:
                f = e ^ d;
                break;
            case 1:
                e += e ^ value;
                break;
            case 2:
                e ^= (Integer.lowestOneBit(value) ^ e) + (d << (d & 31));
                break;
            default:
                e += d - e;
                break;
        }
        int g = f - ((f | e) ^ f & 0x21C);
        for (int i = 4; i > 0; i--) {
            // e - i != i fails only when e equals 2 * i. For e = 6, the round with i = 3 updates g
            // instead of d.
            if (e - i != i) d ^= d >>> (value & 31) ^ ((d | e) ^ d & 0x15F);
            else g += g + e;
        }
        return Integer.rotateLeft(d, 10) + g ^ e;
    }

    /**
     * Folds the first 32 longs, taken in reverse order, into a packed long. The branch compares a
     * rotation of t with the folded lo as signed ints.
     */
    public long foldLongsMixed(long[] values) {
        int a = seed;
        int b = Integer.bitCount(a);
        int c = 921234056;
        int d = b ^ 0x36E8EA88;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int lo = (int) (v ^ (v >>> 32));
            int t = c + (Integer.lowestOneBit(d) ^ d);
            if (Integer.rotateLeft(t, a & 31) >= lo) d += t + lo;
            else a ^= t ^ d ^ (a ^ lo);
            int u = (d + seed) * 761;
            d -= u - seed;
            c = u - (((u | lo) ^ u & 0x121) + (a << (u & 31)));
        }
        return (long) (Integer.rotateLeft(c, 16) ^ a ^ d) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Emits min(64, max(0, seedValue)) packed longs like longSequence, but with its own update, in
     * which the loop index i also feeds the rotation, the branch test and d.
     */
    public List<Long> sequenceLongs(int seedValue) {
        int a = seed ^ seedValue;
        int b = Integer.reverse(a);
        int c = 921234537;
        int d = b ^ 0x36E8EC69;
        int limit = Math.max(0, seedValue);
        int n = Math.min(64, limit);
        List<Long> result = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            int j = d ^ Integer.rotateRight(c, i & 31);
            c += ((a | j) ^ a & 0x327) - (j >>> (j & 31));
            int e = j - (Integer.reverseBytes(c) ^ c);
            // Precedence reads this as ((a | i) ^ (a & 0xF7)) > i, a signed comparison.
            if (((a | i) ^ a & 0xF7) > i) {
                int f = a + seed * e;
                a = f + ((c | f) ^ c & 0x189 ^ ((f | i) ^ f & 0xB8));
            } else {
                e -= Integer.rotateLeft(c, e & 31);
            }
            int mixed = ((a | i) ^ a & 0x34C) + (e ^ c);
            for (int k = 0; k < 4; k++) c ^= mixed >>> (c & 31);
            d = mixed * i ^ mixed;
            result.add((long) (Integer.rotateLeft(c, 17) - d ^ a) << 32 ^ c & 0xFFFFFFFFL);
        }
        return result;
    }

    /**
     * Five-bucket histogram over the first 64 characters, read from last to first. Each character
     * adds 1 to 4 to one bucket, and a null or empty text returns five zeros.
     */
    public int[] bucketCharsFive(String text) {
        int a = seed;
        int b = Integer.bitCount(a);
        int c = 921234515;
        int d = b ^ 0x36E8EC53;
        String value = text == null ? "" : text;
        int n = Math.min(value.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(n - 1 - i);
            int t = c - (d + d) * 933;
            int u = t + (t * t + d * ch);
            int w = u >> (d & 31);
            a ^= ((a | a) ^ a & 0x1E3) + w;
            d += w;
            c = u + ((ch | a) ^ a & 0xDB);
            if ((a >>> (d & 31)) != c) {
                d ^= (d + c) * 643 ^ d * d;
                c -= c ^ d;
            } else {
                a += c >> (c & 31);
            }
            // The sign bit is cleared before % 5, so the index is 0 to 4.
            buckets[((Integer.rotateLeft(c, 5) + d ^ a) & 0x7FFFFFFF) % 5] += (d & 3) + 1;
        }
        return buckets;
    }

    /**
     * One mixed int per element, for the first 32. v enters the state only through t, which is
     * built in the first inner loop.
     */
    public int[] mixIntArray(int[] values) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 921234539;
        int d = b ^ 0x36E8EC6B;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            a += (d | d) ^ d & 0x186;
            int t = d - (Integer.rotateRight(c, d & 31) - (c + c) * 475);
            for (int j = 0; j < 3; j++) t = ((c | v) ^ c & 0x3E4) - Integer.rotateRight(a, seed & 31);
            for (int j = 0; j < 3; j++) {
                // Compares ((a | a) ^ (a & 0x306)) with 21 to decide whether c or t changes. a
                // does not change during these rounds, so all three take the same branch.
                if (((a | a) ^ a & 0x306) > 21) c = (Integer.reverseBytes(c) ^ t) - (Integer.lowestOneBit(c) ^ t);
                else t += (c | t) ^ c & 0x388;
            }
            d = t ^ Integer.rotateLeft(c, c & 31);
            c -= Integer.rotateRight(c, d & 31);
            out[i] = Integer.rotateLeft(c, 29) - d ^ a;
        }
        return out;
    }
}
