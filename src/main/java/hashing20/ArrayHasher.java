/*
 * Turns integers, longs, bytes, doubles, strings, string arrays, maps and int matrices into
 * deterministic scrambled values with fixed integer mixing. Most methods start a few int registers
 * from the seed field and fixed constants, fold the input in one element at a time, and either
 * return a final value or write one output per element. Several methods then use the derived
 * values to sort, fill histogram bins, group into buckets, count keys or cut a string into pieces.
 * Inputs are capped (32 array elements, 64 characters, 16x16 matrix cells, 64 generated values)
 * and a null input is treated as empty. The methods share only the seed field, which none of them
 * writes, so results for a given input change only when a caller reassigns seed.
 */
package hashing20;

import app.hash149.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds the mixing state shared by every method; each call keeps its own registers in locals, so
 * calls are independent apart from the seed they read.
 */
public final class ArrayHasher {
    /**
     * Public and mutable: any caller that reassigns it changes every later result of the methods
     * that read it.
     */
    public int seed = 989422;
    /**
     * Fixed by the constructor; hashString and scrambleBytes take a parameter with the same name,
     * which shadows this field inside those methods.
     */
    public final long salt;

    public ArrayHasher() {
        salt = 187574730L;
    }

    /**
     * Mixes a and b with the seed into three registers, then runs Euclid's algorithm on two
     * positive values built from |a| and |b|, and XORs the gcd with a mix of the registers.
     */
    public long combine(int a, int b) {
        int mix = a ^ b ^ this.seed;
        int z = Integer.reverseBytes(mix) ^ 0xb2e2cd6;
        int shift = z & 0x1f;
        // Because + binds tighter than ^, the rotated value is doubled first and then XORed with
        // the constant.
        int w = 0xb2e2cd6 ^ Integer.rotateLeft(mix, shift) + Integer.rotateLeft(mix, shift);
        for (int k = 3; k > 0; k--) {
            // The product can overflow and wrap; the comparison uses the wrapped int.
            if ((mix + w) * 979 > z) {
                z ^= (w + w) * 63;
            } else {
                int s = this.seed;
                w -= (z >>> (s & 0x1f)) - Integer.rotateLeft(w, s & 0x1f);
            }
        }
        int hi = mix + (Integer.rotateRight(mix, w & 0x1f) - ((w | mix) ^ w & 0xa));
        // w - w is zero, so lo always equals z.
        int lo = z + (w - w);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); the
        // added 1 makes x at least 1, so the loop below cannot divide by zero.
        long x = Math.abs((long) a) + (hi & 0xff) + 1L;
        long y = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            // Stops once the divisor reaches zero; prev then holds the gcd, e.g. x=12, y=18 gives
            // (18,12), (12,6), (6,0), so prev=6.
            if (x == 0L) {
                // The int expression is sign-extended to long before the XOR; + binds tighter than
                // ^, so the rotated w is added to lo first.
                return prev ^ (hi ^ Integer.rotateLeft(w, 30) + lo);
            }
            y = prev % x;
        }
    }

    /**
     * Folds at most 32 longs into three int registers and packs two final registers into one long;
     * a null or empty array returns the packed initial state.
     */
    public long hashLongs(long[] values) {
        int x = this.seed;
        int bits = Integer.bitCount(x);
        int y = 187574782;
        int z = bits ^ 0xb2e29fe;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Folds each long to 32 bits by XORing its high and low halves, so
            // v=0x0000000100000002 gives h=3.
            int h = (int) (v ^ v >>> 32);
            z -= this.seed + x + (y ^ x);
            for (int step = 0; step < 3; step++) {
                x = z + z - ((z | h) ^ z & 0x221);
                y = (y + y) * 443 ^ (y ^ x);
            }
            x = Integer.rotateLeft(y, x & 0x1f) ^ (this.seed ^ z);
            y += h * z;
            for (int k = 1; k > 0; k--) {
                if (y - y <= 20) {
                    x ^= this.seed + y ^ (x ^ y);
                } else {
                    x += (x | z) ^ x & 0x25b ^ y * y;
                }
            }
        }
        // The high half is ((rotateLeft(y,10)+z)^x) shifted up 32 bits and the low half is y
        // masked as unsigned, so the XOR just joins them: A=1 and y=-1 give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(y, 10) + z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters of s, taken from the last of them back to the first, with
     * salt XORed into the starting state; a null string hashes like an empty one.
     */
    public int hashString(String s, int salt) {
        int x = salt ^ this.seed;
        int bits = Integer.bitCount(x);
        int y = 187574846;
        int z = bits ^ 0xb2e2a3e;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Index n-1-i walks the capped prefix backwards, so characters past position 64 are
            // never read.
            char c = s.charAt(n - 1 - i);
            int t = z - (this.seed + y) * 769;
            z = t - (x ^ t ^ (Integer.lowestOneBit(x) ^ x));
            int u = z + x;
            // The mask yields 0 to 3, which selects one of four updates to z or y.
            switch (u * 467 & 3) {
                case 0:
                    z += (Integer.reverseBytes(x) ^ y) + (y ^ c);
                    break;
                case 1:
                    y += Integer.rotateRight(z, y & 0x1f);
                    break;
                case 2:
                    y ^= Integer.rotateRight(y, this.seed & 0x1f);
                    break;
                default:
                    y -= u * 359 - (y + x) * 659;
                    break;
            }
            // Four values derived from the current state each give one rotation amount (low five
            // bits) for the repeated subtraction from z.
            int[] tmp = new int[4];
            x += y;
            tmp[0] = Integer.rotateRight(x, c & 0x1f);
            tmp[1] = x >> (z & 0x1f);
            tmp[2] = z - this.seed;
            tmp[3] = x + y;
            for (int part : tmp) {
                z -= Integer.rotateRight(y, part & 0x1f);
            }
        }
        return Integer.rotateLeft(y, 25) + z ^ x;
    }

    /**
     * Returns one scrambled int per input element, at most 32; the registers carry over between
     * elements, so each output also depends on every earlier element.
     */
    public int[] scrambleInts(int[] arr) {
        int x = this.seed;
        int rb = Integer.reverseBytes(x);
        int y = 187575150;
        int z = rb ^ 0xb2e2b6e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int s = this.seed;
            int t = y - (x * v - (x + s) * 585);
            // - binds tighter than &, so this switches on the low two bits of t - x.
            switch (t - x & 3) {
                case 0:
                    t -= (Integer.lowestOneBit(v) ^ z) - (x - x);
                    break;
                case 1:
                    x ^= t - s - Integer.rotateRight(t, v & 0x1f);
                    break;
                case 2:
                    z ^= x * t - (Integer.lowestOneBit(s) ^ x);
                    break;
                case 3:
                    t -= t * x ^ s * z;
                    break;
                default:
                    t -= s * z - (z + x) * 341;
                    break;
            }
            x ^= (z | v) ^ z & 0x278;
            int r = t & 0x1f;
            // Chooses between changing t and changing z by whether the rotated z is positive.
            if (Integer.rotateRight(z, r) >= 1) {
                t -= (x ^ t) + Integer.rotateLeft(t, r);
            } else {
                z += x >> (this.seed & 0x1f) ^ x + 1;
            }
            int vs = v & 0x1f;
            int w = z - (z >> (x & 0x1f) ^ x << vs);
            int u = v ^ x;
            y = Integer.rotateLeft(t, vs) + u;
            z = w ^ (Integer.bitCount(x) ^ y);
            // Combines the three registers into the output, (rotateLeft(y,21)+z)^x.
            out[i] = Integer.rotateLeft(y, 21) + z ^ x;
        }
        return out;
    }

    /**
     * Derives one scrambled int per element (at most 32) and returns those derived values sorted,
     * not the inputs.
     */
    public int[] scrambleSort(int[] arr, boolean descending) {
        int x = this.seed;
        int rb = Integer.reverseBytes(x);
        int y = 187575641;
        int z = rb ^ 0xb2e2d59;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = y ^ (z + y) * 465;
            Integer.rotateRight(t, this.seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Because the seed is ORed in each time, z keeps every bit set in the seed after
                // this loop.
                z = z & 0x2c7 ^ (this.seed | z);
            }
            int u = t ^ Integer.rotateLeft(x, z & 0x1f);
            x += (this.seed + u) * 445 - (x >> (x & 0x1f));
            for (int q = 4; q > 0; q--) {
                x += (x | v) ^ x & 0x11d;
                z ^= x >> (u & 0x1f);
            }
            y = u - (Integer.reverseBytes(this.seed) ^ x);
            z ^= y + z - (y >> (y & 0x1f));
            // Each output mixes the element's final registers as rotateLeft(y,16)^x^z.
            out[i] = Integer.rotateLeft(y, 16) ^ x ^ z;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparisons keep the first of several equal extremes.
                if (descending ? (out[j] > out[idx]) : (out[j] < out[idx])) {
                    idx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Builds an 11-bin weighted histogram over the first 64 characters, read backwards; an empty
     * or null string returns all zeros.
     */
    public int[] charHistogram(String s) {
        int x = this.seed;
        int rev = Integer.reverse(x);
        int y = 187575663;
        int z = rev ^ 0xb2e2d6f;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[11];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // The sum can wrap, so the branch follows the int result, not the true sum.
            if (x + y > z) {
                z = (y + y) * 105 ^ (Integer.bitCount(c) ^ x);
            } else {
                y -= this.seed * y;
            }
            z -= ((y | x) ^ y & 0x344) - ((this.seed | z) ^ z & 0x1a4);
            switch ((Integer.reverseBytes(x) ^ x) & 3) {
                case 0:
                    z += (c ^ y) - Integer.rotateLeft(y, z & 0x1f);
                    break;
                case 1:
                    y = (y ^ x) + ((z | y) ^ z & 0xe4);
                    break;
                default:
                    y -= z - c;
                    break;
            }
            int t = y ^ Integer.rotateLeft(x, this.seed & 0x1f) - (z - x);
            int u = t ^ Integer.rotateRight(x, t & 0x1f);
            y = u & 0x265 ^ (u | u);
            // Masking with 0x7fffffff clears the sign bit so the remainder is 0 to 10; a mixed
            // value of 25 lands in bin 3.
            int idx = ((Integer.rotateLeft(y, 11) ^ x ^ z) & 0x7fffffff) % 11;
            // Each character adds 1 to 4, so the bins total between n and 4n.
            bins[idx] += (z & 3) + 1;
        }
        return bins;
    }

    /**
     * Counts keys made from each trimmed string plus a hex suffix from the running state; the
     * LinkedHashMap keeps keys in the order they first appear.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int x = this.seed;
        Integer.reverseBytes(x);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        int y = 187575346;
        for (int i = 0; i < n; i++) {
            String t = arr[i];
            // The untrimmed string's hashCode drives the state, with null counted as 0.
            int hc = t == null ? 0 : t.hashCode();
            int w = y + x;
            y += Integer.rotateRight(w, w & 0x1f);
            switch (hc * w & 3) {
                case 0:
                    y -= y >>> (x & 0x1f) ^ y - y;
                    break;
                case 1:
                    y += (w + x) * 95;
                    break;
                default:
                    x ^= (x + w) * 51 + this.seed * w;
                    break;
            }
            // x is shifted right by its own low five bits and the result subtracted from x.
            x -= x >>> (x & 0x1f);
            String raw = arr[i];
            // The mask limits the suffix to 0..31, i.e. "0" to "1f"; since the suffix depends on
            // position, equal strings can land under different keys, e.g. "a" with 26 gives "a1a".
            String code = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(y, 26) ^ x ^ w) & 0x1f);
            // A missing key starts at 1; an existing key's count is raised by one.
            Integer prev = m.get(code);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            m.put(code, count);
        }
        return m;
    }

    /**
     * Builds a scrambled int per element (at most 32) and returns them sorted ascending or
     * descending.
     */
    public int[] shuffleSort(int[] arr, boolean descending) {
        int x = this.seed;
        int rb = Integer.reverseBytes(x);
        int y = 187575055;
        int z = rb ^ 0xb2e2b0f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int j = 2; j > 0; j--) {
                // Precedence makes this (reverseBytes(...) ^ y) ^ (z << (seed & 0x1f)).
                x = Integer.reverseBytes(x - (Integer.highestOneBit(v) ^ y)) ^ y ^ z << (this.seed & 0x1f);
            }
            for (int k = 2; k > 0; k--) {
                // When k is 1 the product is zero, so the second pass just tests whether z is
                // positive.
                if (y * (k - 1) < z) {
                    y ^= Integer.rotateLeft(z, z & 0x1f);
                } else {
                    z += (x + x) * 423;
                }
            }
            int t = z - (Integer.rotateRight(y, x & 0x1f) - (x ^ v));
            z = t - (y * y + (y ^ t));
            x = x & 0x203 ^ (x | x) ^ ((z | v) ^ z & 0x3c4) + (v ^ z);
            // Final mix for this element: rotateLeft(y,27)^x^z.
            out[i] = Integer.rotateLeft(y, 27) ^ x ^ z;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (out[j] > out[idx]) : (out[j] < out[idx])) {
                    idx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Maps each input byte (at most 32) to one output byte, with salt XORed into the seed to start
     * the state.
     */
    public byte[] scrambleBytes(byte[] arr, int salt) {
        int x = salt ^ this.seed;
        int rev = Integer.reverse(x);
        int y = 187575589;
        int z = rev ^ 0xb2e2d25;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            // Integer addition wraps, yet z + y equals z only when y is 0.
            if (z + y == z) {
                z = z ^ (Integer.reverse(b) ^ z) - Integer.rotateRight(y, x & 0x1f) ^ x - b;
            } else {
                x -= (x | x) ^ x & 0x27f;
            }
            for (int j = 2; j > 0; j--) {
                z -= y + b + (Integer.lowestOneBit(x) ^ z);
                x -= x >>> (this.seed & 0x1f);
            }
            int t = (z + y) * 465 ^ x << (y & 0x1f);
            // t ^ (t ^ x) cancels to x, so u always equals x here.
            int u = t ^ (t ^ x);
            y ^= u - b;
            x -= Integer.reverseBytes(x) ^ x;
            z = u + x ^ x + y;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(y, 15) ^ x ^ z);
        }
        return out;
    }

    /**
     * Returns running sums: out[i] is the total of the packed values for elements 0..i, added with
     * long wraparound.
     */
    public long[] cumulativeLongs(int[] arr) {
        int x = this.seed;
        int y = Integer.reverse(x) ^ 0xb2e2bd8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Precedence makes this y ^ (x + constant + (y+y)*7).
            int t = y ^ x + 187575256 + (y + y) * 7;
            int s = this.seed;
            int u = t - (t + 187575256 ^ 187575256 - s);
            y = u - (v ^ u ^ 0xb);
            Integer.reverse(s);
            for (int j = 0; j < 4; j++) {
                x += y - this.seed;
            }
            // Only the high half varies per element; the low half is the same constant masked as
            // unsigned.
            acc += (long) (Integer.rotateLeft(187575256, 27) - y ^ x) << 32 ^ 187575256 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scrambles one int with the seed in a fixed number of steps and no input-dependent loop.
     */
    public int mixInt(int x) {
        int y = this.seed ^ x;
        int r = Integer.reverse(y) ^ 0xb2e2c5e;
        int t = y + ((0xb2e2c5e | x) ^ 0xb2e2c1c);
        int k = 187575390 - ((x | t) ^ t & 0x289);
        int base = this.seed;
        // k - k is zero, so s is 2t plus the seed.
        int s = t + (t + base - (k - k));
        int z = Integer.lowestOneBit(base) ^ r ^ Integer.rotateRight(s, this.seed & 0x1f);
        // Rotating by 0 leaves s unchanged.
        int w = k - (Integer.rotateRight(s, 0) ^ (z ^ k));
        for (int i = 0; i < 3; i++) {
            s -= Integer.rotateLeft(s, z & 0x1f);
        }
        // + binds tighter than ^, so this is s ^ (rotateLeft(w,19) + z).
        return s ^ Integer.rotateLeft(w, 19) + z;
    }

    /**
     * Returns one mixed int per element (at most 32), carrying y forward between elements.
     */
    public int[] mapInts(int[] arr) {
        int x = this.seed;
        int rev = Integer.reverse(x);
        int y = 187575140;
        int z = rev ^ 0xb2e2b64;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // The element is multiplied by x and XORed with a term from z and y, so each output
            // depends on the earlier elements through y.
            int t = y - (arr[i] * x ^ (z + y) * 965) - x * x;
            int u = x ^ this.seed ^ x >> 1;
            y = t ^ t >> (u & 0x1f);
            int r = z & 0x1f;
            int w = u ^ Integer.rotateLeft(u, r) + Integer.rotateRight(u, r);
            for (int j = 0; j < 2; j++) {
                y ^= this.seed + w ^ z - y;
            }
            // z is not reassigned inside the loop, so from the second element on x is always seed
            // ^ z.
            x = this.seed ^ z;
            out[i] = Integer.rotateLeft(y, 28) + z ^ x;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in order, into pieces; a piece ends after any character where
     * the mixed state's low bit is 0.
     */
    public List<String> splitByParity(String s) {
        int x = this.seed;
        int rev = Integer.reverse(x);
        int y = 187575093;
        int z = rev ^ 0xb2e2b35;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = z - (z >>> (c & 0x1f));
            x ^= y * y;
            for (int j = 0; j < 3; j++) {
                if (y + t >= x) {
                    x += y ^ x ^ (x + c) * 457;
                } else {
                    y = Integer.rotateLeft(t, t & 0x1f);
                }
            }
            // x ^ x is zero, so the first branch runs whenever t is nonzero.
            if ((x ^ x) != t) {
                int u = y + (this.seed + t) * 707;
                // u - u is zero, so y becomes u.
                y = u - (u - u);
            } else {
                x += (y | x) ^ y & 0x327;
            }
            z = t + (x << (t & 0x1f));
            // The character is appended before the cut test, so every piece is non-empty and
            // joining the pieces gives back the capped input.
            cur.append(c);
            boolean split = ((Integer.rotateLeft(y, 2) ^ x ^ z) & 1) == 0;
            if (split) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing characters left after the last cut; an empty input gives an empty
        // list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Builds a derived int per element (at most 32) and returns the derived values sorted in the
     * chosen direction.
     */
    public int[] mixSort(int[] arr, boolean descending) {
        int x = this.seed;
        int bits = Integer.bitCount(x);
        int y = 187575148;
        int z = bits ^ 0xb2e2b6c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int j = 3; j > 0; j--) {
                int s = this.seed;
                // The three passes either fold v into y or pull x down, depending on how x + seed
                // compares with z.
                if (x + s >= z) {
                    y = y & 0x160 ^ (y | v);
                } else {
                    x -= Integer.rotateLeft(z, s & 0x1f) ^ y << (j & 0x1f);
                }
            }
            int t = z + (z - y);
            x ^= t - x;
            z = t + (v + x);
            // Output is (rotateLeft(y,9) - z) ^ x.
            out[i] = Integer.rotateLeft(y, 9) - z ^ x;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                boolean condition = descending ? (out[j] > out[idx]) : (out[j] < out[idx]);
                if (condition) idx = j;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Scrambles one int in four conditional rounds and then a fixed combining step.
     */
    public int mixRound(int x) {
        int y = seed ^ x;
        int z = Integer.bitCount(y) ^ 0xb2e2b75;
        for (int i = 4; i > 0; i--) {
            // The subtraction can wrap, so large positive y near the int limit may still fail this
            // test.
            if (y - i >= 187575157) {
                y += Integer.rotateRight(y, seed & 0x1f) + (z ^ 0xb2e2b75);
            } else {
                z ^= seed + 187575157 - Integer.rotateLeft(187575157, i & 0x1f);
            }
        }
        int t = z - Integer.rotateLeft(187575157, y & 0x1f);
        // The input's low five bits pick the rotation of the constant used in the final XOR.
        int r = x & 0x1f;
        // The rotated constant is doubled, and the right-hand term is rotateLeft(constant,15) - (t
        // - ((y*constant) ^ ((t|y) ^ (t&0x38d)))).
        return y ^ Integer.rotateLeft(187575157, r) + Integer.rotateLeft(187575157, r)
                ^ Integer.rotateLeft(187575157, 15) - (t - (y * 187575157 ^ ((t | y) ^ t & 0x38d)));
    }

    /**
     * Generates min(64, count) packed longs from a state seeded with count; zero or negative count
     * gives an empty list.
     */
    public List<Long> generateLongs(int count) {
        int x = this.seed ^ count;
        int bits = Integer.bitCount(x);
        int y = 187575052;
        int z = bits ^ 0xb2e2b0c;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = z - (Integer.reverseBytes(y) ^ z);
            switch (((x | x) ^ x & 0x37) & 3) {
                case 0:
                    // XORing x back in cancels it, leaving x equal to the highest set bit of y.
                    x ^= Integer.highestOneBit(y) ^ x;
                    break;
                case 1:
                    y += (Integer.bitCount(t) ^ y) + (this.seed ^ x);
                    break;
                case 2:
                    x ^= (x + x) * 51;
                    break;
                case 3:
                    t += (y | t) ^ y & 0x1fc;
                    break;
                default:
                    t ^= (x + y) * 89 - (this.seed ^ x);
                    break;
            }
            z = t + (y - this.seed);
            int u = x ^ z * x;
            // Subtracting y + z from y leaves y equal to -z.
            y -= y + z;
            x = u - Integer.rotateLeft(u, z & 0x1f);
            for (int j = 0; j < 4; j++) {
                if (((z | x) ^ z & 0xe6) == x) {
                    x = x ^ z ^ y + z;
                } else {
                    z += (x | y) ^ x & 0x15e;
                }
            }
            // Packs the element as a long: high half (rotateLeft(y,29) - z) ^ x, low half y masked
            // as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 29) - z ^ x) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1 if none
     * match or arr is null or empty.
     */
    public int findIndex(int[] arr, int target) {
        // The target also seeds the state, so the derived values depend on what is being searched
        // for.
        int x = seed ^ target;
        int bits = Integer.bitCount(x);
        int y = 187575489;
        int z = bits ^ 0xb2e2cc1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = z ^ y + x + (Integer.reverseBytes(v) ^ z);
            int u = y ^ ((seed | t) ^ t & 0x330) + (y - y);
            z = t ^ (u + x) * 731;
            y = u + u * x;
            if (Integer.rotateRight(y, z & 0x1f) == z) {
                z -= y;
                x -= v + x ^ (y ^ x);
            } else {
                y ^= x * z + seed * y;
            }
            // The derived value is compared, not arr[i] itself; a later match overwrites an
            // earlier one, so the last match wins.
            if ((Integer.rotateLeft(y, 4) + z ^ x) == target) found = i;
        }
        return found;
    }

    /**
     * Runs the input through a new HashMixer's mixInt and then mixes that result with the seed.
     */
    public int mixWithHelper(int x) {
        HashMixer hm = new HashMixer();
        int h = hm.mixInt(x);
        int y = this.seed ^ h;
        int z = 0xb2e2a70 ^ Integer.reverseBytes(y);
        // y - y is zero, so w is 0 in the rest of the method.
        int w = y - y;
        int t = z ^ (z * y ^ (Integer.lowestOneBit(this.seed) ^ w));
        int rot = Integer.rotateLeft(t + (((w | y) ^ w & 0x1e4) - (this.seed + t) * 285), y & 0x1f);
        int u = w + (rot - h);
        // Picks between rebuilding u and rot from y, or changing y by a rotation by h's low bits.
        if (y + h <= u) {
            u = y ^ Integer.highestOneBit(rot);
            rot = y ^ this.seed;
        } else {
            y -= Integer.rotateLeft(y, h & 0x1f);
        }
        return Integer.rotateLeft(u, 1) ^ y ^ rot;
    }

    /**
     * Derives four rotation amounts from the input and seed, applies them to y2 in turn, and
     * combines the result.
     */
    public int mixPair(int x) {
        int[] f = new int[4];
        int y = seed ^ x;
        int h = Integer.reverse(y) ^ 0xb2e2c4c;
        int y2 = 187575372 + (h + x) * 271;
        // y ^ y is zero, so the first rotation of y2 uses an amount of 0.
        f[0] = y ^ y;
        f[1] = y2 >> (this.seed & 0x1f);
        f[2] = Integer.reverse(x) ^ h;
        f[3] = (y + y2) * 993;
        for (int i = 0; i < f.length; i++) {
            // Each pass rotates y2 by f[i]'s low five bits and adds it to itself.
            y2 += Integer.rotateLeft(y2, f[i] & 0x1f);
        }
        int t = y2 - (Integer.lowestOneBit(x) ^ h) ^ (this.seed ^ y);
        for (int i = 2; i > 0; i--) {
            if ((Integer.reverse(this.seed) ^ y) > 19) {
                h ^= (y + x) * 703;
            } else {
                y -= t ^ (i - 1);
            }
        }
        return Integer.rotateLeft(t, 16) - h ^ y;
    }

    /**
     * Scrambles one int through two conditional rounds and a four-way switch on the mixed
     * registers.
     */
    public int mixTwo(int x) {
        int a = this.seed ^ x;
        int rev = Integer.reverse(a);
        int b = 187575644;
        int c = rev ^ 0xb2e2d5c;
        int a1 = c ^ c >> (this.seed & 0x1f);
        int u = a ^ Integer.rotateLeft(187575644, a1 & 0x1f) + a1 * 187575644;
        int b2 = a1 - (187575644 + a1 + (0xb2e2d5c ^ u));
        for (int i = 2; i > 0; i--) {
            int q = u | b2;
            if ((u & 0x32 ^ q) == 2) {
                b += this.seed + b2 + Integer.rotateLeft(u, b & 0x1f);
            } else {
                u ^= q ^ u & 0x351;
            }
        }
        int s = this.seed;
        int r = b2 ^ u << (s & 0x1f);
        // The masked value is 0 to 3, which selects how r or b is adjusted before the final
        // combine.
        switch ((u + b) * 697 & 3) {
            case 0:
                r ^= b + b - u * b;
                break;
            case 1:
                r += (b | u) ^ b & 0x2ba ^ Integer.rotateRight(u, u & 0x1f);
                break;
            case 2:
                b += u ^ u;
                break;
            case 3:
                r -= u - s;
                break;
            default:
                u -= Integer.reverse(x) ^ u;
                break;
        }
        // Returns rotateLeft(b,15) ^ u ^ r.
        return Integer.rotateLeft(b, 15) ^ u ^ r;
    }

    /**
     * Like hashLongs, folds at most 32 longs into registers and packs them into one long, but with
     * different update rules.
     */
    public long hashLongsAlt(long[] values) {
        int x = this.seed;
        int rb = Integer.reverseBytes(x);
        int y = 187575696;
        int z = rb ^ 0xb2e2d90;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Each long is reduced to 32 bits by XORing its high and low halves.
            int h = (int) (v ^ v >>> 32);
            int s = x + (Integer.rotateRight(x, x & 0x1f) + (this.seed + z));
            for (int j = 2; j > 0; j--) {
                int t = z ^ s * z - y * h;
                z = t + (Integer.rotateRight(s, y & 0x1f) - ((t | t) ^ t & 0x356));
            }
            int u = s - ((z | s) ^ z & 0x1b0);
            if (u + z == z) {
                Integer.bitCount(z);
            }
            // y is recomputed from z and the folded element on every step.
            y = z * h;
            x = u - (((u | z) ^ u & 0x14d) - (y >> (this.seed & 0x1f)));
        }
        // Packs (rotateLeft(y,22) - z) ^ x into the high half and y masked as unsigned into the
        // low half.
        return (long) (Integer.rotateLeft(y, 22) - z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Returns one scrambled int per element (at most 32), chaining three registers across
     * elements.
     */
    public int[] scrambleIntsAlt(int[] arr) {
        int x = this.seed;
        int rb = Integer.reverseBytes(x);
        int y = 187575691;
        int z = rb ^ 0xb2e2d8b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = z - (y + v ^ ((z | x) ^ z & 0x2ec));
            int u;
            // The subtraction can wrap, so the branch follows the int difference.
            if (y - x >= v) {
                y -= t * this.seed;
                u = ((x | x) ^ x & 0x1e9) + (y + v);
            } else {
                u = t & 0x2f5 ^ (t | x);
            }
            int w = u ^ y;
            z = (x >> (w & 0x1f)) + (Integer.lowestOneBit(v) ^ w);
            y = (w + x) * 717 - ((w | z) ^ z & 0x183);
            // + binds tighter than &, so this switches on the low two bits of x + y.
            switch (x + y & 3) {
                case 0:
                    x ^= ((x | v) ^ x & 0xbf) - Integer.rotateRight(z, v & 0x1f);
                    break;
                case 1:
                    y = x - y ^ y;
                    break;
                case 2:
                    z += z * x;
                    break;
                default:
                    y -= (Integer.lowestOneBit(y) ^ z) + (Integer.reverseBytes(v) ^ y);
                    break;
            }
            // Output is rotateLeft(y,23) ^ x ^ z.
            out[i] = Integer.rotateLeft(y, 23) ^ x ^ z;
        }
        return out;
    }

    /**
     * Maps each byte (at most 32) to one output byte, with key0 XORed into the seed.
     */
    public byte[] scrambleBytesKeyed(byte[] arr, int key0) {
        int x = key0 ^ this.seed;
        int y = Integer.bitCount(x) ^ 0xb2e2c6f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            // x is not changed in the loop, so k is the same for every byte.
            int k = 187575407 + x;
            for (int j = 0; j < 3; j++) {
                // Subtracts the same seed-derived value from y three times per byte.
                y -= Integer.reverse(this.seed) ^ 0xb2e2c6f;
            }
            int t = y - (Integer.lowestOneBit(this.seed) ^ y);
            int u = t ^ 187575400 - (Integer.bitCount(t) ^ 0xb2e2c6f);
            y = u - (Integer.reverse(b) ^ u) + ((Integer.bitCount(this.seed) ^ 0xb2e2c6f) + (b + 187575407) * 35) - k * 341;
            // The cast keeps the low 8 bits of constant ^ x ^ y.
            out[i] = (byte) (Integer.rotateLeft(187575407, 6) ^ x ^ y);
        }
        return out;
    }

    /**
     * Returns running differences: out[i] is zero minus the packed values of elements 0..i, with
     * long wraparound.
     */
    public long[] cumulativeLongsAlt(int[] arr) {
        int x = this.seed;
        int rb = Integer.reverseBytes(x);
        int y = 187575446;
        int z = rb ^ 0xb2e2c96;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            int v = arr[i];
            int t = y - ((x ^ z) + (z + z));
            int s = this.seed;
            z -= (x + s) * 701;
            int u = t - ((Integer.bitCount(s) ^ z) - x * x);
            parts[0] = Integer.rotateRight(u, this.seed & 0x1f);
            parts[1] = (z | v) ^ z & 0x368;
            for (int j = 0; j < 2; j++) {
                z -= z - u - (z ^ Integer.bitCount(parts[j]));
            }
            y = u - (x << (z & 0x1f));
            int vs = v & 0x1f;
            // Precedence makes this (z >> vs) & 3, with an arithmetic shift that keeps z's sign.
            switch (z >> vs & 3) {
                case 0:
                    x -= z - v;
                    break;
                case 1:
                    x = (x & 0x1cd ^ (this.seed | x)) + (z + y) * 405;
                    break;
                case 2:
                    z <<= x & 0x1f;
                    break;
                case 3:
                    x = z >>> vs;
                    break;
                default:
                    y ^= this.seed ^ z ^ x >> (this.seed & 0x1f);
                    break;
            }
            // The packed value is subtracted, so each entry carries on from the previous one.
            acc -= (long) (Integer.rotateLeft(y, 27) ^ x ^ z) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 entries each, reading each row from its last capped entry
     * back to its first; null rows are skipped, and rows may differ in length.
     */
    public long hashMatrix(int[][] m) {
        int a = this.seed;
        int rev = Integer.reverse(a);
        int h = 187574913;
        int b = rev ^ 0xb2e2a81;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // The index cols-1-c walks the row backwards within the first 16 entries.
                int v = m[r][cols - 1 - c];
                // a - a is zero, so the first branch runs only when b is negative.
                if (a - a > b) {
                    a += a - h + (a >>> (v & 0x1f));
                } else {
                    a -= Integer.rotateRight(b, b & 0x1f);
                }
                int s = this.seed;
                b ^= h - s;
                Integer.lowestOneBit(s);
                for (int k = 0; k < 4; k++) {
                    b = (b >>> (b & 0x1f)) - (a - b);
                }
                // Precedence makes t = h ^ (h + h); h then becomes 2t + a.
                int t = h ^ h + h;
                h = t + (a + t);
            }
        }
        // Packs (rotateLeft(h,6) - b) ^ a into the high half and h masked as unsigned into the low
        // half.
        return (long) (Integer.rotateLeft(h, 6) - b ^ a) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hashes a matrix under the same caps and right-to-left row order as hashMatrix, with
     * different register updates.
     */
    public long hashMatrixAlt(int[][] mat) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int h = 187575634;
        int b = bits ^ 0xb2e2d52;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = mat[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][cols - 1 - j];
                int t = a >> (b & 0x1f);
                b ^= t >> (a & 0x1f);
                int s = b + a;
                // The masked product is 0 to 3; cases 2 and 3 both take the default.
                switch (s * 551 & 3) {
                    case 0:
                        b += Integer.rotateRight(t, this.seed & 0x1f) + b * t;
                        break;
                    case 1:
                        a *= b;
                        break;
                    default:
                        a += s ^ a * a;
                        break;
                }
                // Each cell's value sets only the rotation of t, so h depends on v through its low
                // five bits.
                h = Integer.rotateLeft(t, v & 0x1f) + (this.seed + b);
            }
        }
        // Packs (rotateLeft(h,10) + b) ^ a into the high half and h masked as unsigned into the
        // low half.
        return (long) (Integer.rotateLeft(h, 10) + b ^ a) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Counts keys made from each trimmed string plus a hex suffix from the state, keeping
     * first-appearance order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int x = this.seed;
        int bits = Integer.bitCount(x);
        int y = 187575605;
        int z = bits ^ 0xb2e2d35;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            int r;
            // y - y is zero, so this tests whether x is zero.
            if (y - y == x) {
                r = z ^ z + z;
                x += (this.seed + x) * 931;
            } else {
                r = z ^ x - h - z * y;
            }
            x = x - Integer.rotateLeft(y, this.seed & 0x1f) - ((y | h) ^ y & 0x139);
            z = (h ^ r) - r * y;
            y -= this.seed + x;
            for (int k = 0; k < 2; k++) {
                if (z >> (y & 0x1f) != 4) {
                    z -= (z ^ z) - (y - z);
                } else {
                    x ^= Integer.rotateRight(x, this.seed & 0x1f) - (y ^ k);
                }
            }
            String raw = arr[i];
            // The suffix is 0..31 in hex, so one or two digits; a null string contributes an empty
            // prefix.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(y, 29) ^ x ^ z) & 0x1f);
            Integer prev = m.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            m.put(key, count);
        }
        return m;
    }

    /**
     * Puts each element, XORed with the current z, into one of up to 11 buckets chosen by the
     * mixed state, at most 32 elements.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int x = this.seed;
        int rb = Integer.reverseBytes(x);
        int y = 187574817;
        int z = rb ^ 0xb2e2a21;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // A TreeMap returns bucket numbers in ascending order, and only buckets that got an
        // element appear.
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int r = z & 0x1f;
            int t = y - Integer.rotateLeft(z, r);
            int s = this.seed;
            y = t ^ ((x | s) ^ x & 0x10d) - (z - x);
            int w = z | v;
            x = (z & 0x291 ^ w) - (y >>> r);
            switch (y + v & 3) {
                case 0:
                    x += (y + x) * 759;
                    break;
                case 1:
                    x += x ^ y ^ (z + v) * 735;
                    break;
                case 2:
                    z += (z >> (x & 0x1f)) - (w ^ z & 0xfe);
                    break;
                case 3:
                    y += Integer.rotateRight(x, s & 0x1f);
                    break;
                default:
                    y ^= v;
                    break;
            }
            // Clearing the sign bit before % 11 keeps the key in 0..10.
            int key = ((Integer.rotateLeft(y, 20) - z ^ x) & 0x7fffffff) % 11;
            List<Integer> bucket = m.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                m.put(key, bucket);
            }
            // The stored value is v ^ z, not v, and values keep the order they arrived in.
            bucket.add(Integer.valueOf(v ^ z));
        }
        return m;
    }

    /**
     * Cuts the first 64 characters into pieces, reading them from last to first, so joining the
     * pieces gives that prefix reversed.
     */
    public List<String> splitByMask(String s) {
        int x = this.seed;
        int rb = Integer.reverseBytes(x);
        int y = 187574841;
        int z = rb ^ 0xb2e2a39;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // - binds tighter than &, so this switches on the low two bits of x - z.
            switch (x - z & 3) {
                case 0:
                    y += Integer.rotateLeft(y, this.seed & 0x1f);
                    break;
                case 1:
                    z += ((z | this.seed) ^ z & 0x79) + (this.seed + x);
                    break;
                default:
                    z += x + z;
                    break;
            }
            // y ^ y cancels, leaving t = seed ^ z.
            int t = y ^ y ^ (this.seed ^ z);
            y = (t ^ ((x + x) * 717 ^ z >> (t & 0x1f))) << (x & 0x1f) ^ (x + z) * 811;
            cur.append(c);
            // A piece ends when bit 1 of the mixed value is clear.
            boolean split = ((Integer.rotateLeft(y, 25) + z ^ x) & 2) == 0;
            if (split) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds any trailing characters; an empty input gives an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Mixes a and b with the seed, then returns the gcd of two positive values from |a| and |b|,
     * XORed with a register mix.
     */
    public long gcdMix(int a, int b) {
        int x = this.seed ^ a ^ b;
        int rev = Integer.reverse(x);
        int y = 187574995;
        int z = rev ^ 0xb2e2ad3;
        // The branch is chosen from z alone, which comes from the bit reversal of seed ^ a ^ b.
        if (((0xb2e2ad3 | z) ^ 0x2d0) >= 187574995) {
            int t = (Integer.reverseBytes(a) ^ x) - (z ^ x);
            y = t + (t + a ^ this.seed * z);
        } else {
            z ^= x + x;
        }
        for (int k = 1; k > 0; k--) {
            x = x ^ z ^ z - this.seed;
            y -= (x + z) * 25;
        }
        int u = z + (((y | x) ^ y & 5) - (y >> (a & 0x1f)));
        int w = x ^ Integer.rotateRight(u, x & 0x1f) + (y << (y & 0x1f));
        int s = this.seed;
        int r = y - (Integer.reverse(s) ^ u ^ w * s);
        int d = u + u;
        // Widening before Math.abs and adding at least 1 keeps both values positive, so Euclid's
        // loop always ends.
        long lu = Math.abs((long) a) + (w & 0xff) + 1L;
        long lv = Math.abs((long) b) + (r & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = lu;
            lu = lv;
            if (lu == 0L) {
                // prev is the gcd; it is XORed with w ^ (rotateLeft(r,6) + d), sign-extended to
                // long.
                return prev ^ (w ^ Integer.rotateLeft(r, 6) + d);
            }
            lv = prev % lu;
        }
    }

    /**
     * Scales each double (at most 32) by a factor from 1 to 128 divided by |b| + 1, where b comes
     * from the low 32 bits of the double's bit pattern.
     */
    public double[] weightDoubles(double[] xs) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int h = 187575109;
        int b = bits ^ 0xb2e2b45;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern.
            int v = (int) Double.doubleToLongBits(xs[i]);
            b -= h + b;
            for (int j = 0; j < 3; j++) {
                if (((a | b) ^ a & 0x36d) > a) {
                    b += Integer.rotateLeft(a, v & 0x1f);
                } else {
                    a ^= Integer.rotateRight(b, this.seed & 0x1f);
                }
            }
            int[] parts = new int[3];
            // XORing h back in cancels it, so h becomes the bit count of v.
            h ^= Integer.bitCount(v) ^ h;
            a -= b - this.seed;
            parts[0] = Integer.lowestOneBit(h) ^ h;
            parts[1] = b - v;
            parts[2] = b >>> (v & 0x1f);
            for (int part : parts) {
                b += a + a - (a << (part & 0x1f));
            }
            // The denominator is at least 1, so there is no division by zero; xs[i]=2.0 with mask
            // 3 and b=-7 gives 2*4/8 = 1.0, and NaN or infinite inputs pass through as NaN or
            // infinity.
            out[i] = xs[i] * (((Integer.rotateLeft(h, 20) ^ a ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Generates min(64, count) packed longs from a state seeded with count; zero or negative count
     * gives an empty list.
     */
    public List<Long> generateLongsAlt(int count) {
        int x = seed ^ count;
        int rb = Integer.reverseBytes(x);
        int y = 187575560;
        int z = rb ^ 0xb2e2d08;
        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, count));
        for (int i = 0; i < max; i++) {
            int t = x ^ Integer.rotateLeft(y, this.seed & 0x1f);
            // Adding the loop index changes the comparison from one element to the next.
            if (t + i < y) {
                y += (t + z) * 901;
                t -= t * y;
            } else {
                y += Integer.rotateRight(z, y & 0x1f) + (this.seed ^ t);
            }
            int u = t + ((Integer.reverseBytes(this.seed) ^ z) - (t ^ z));
            for (int k = 3; k > 0; k--) {
                if ((Integer.reverseBytes(u) ^ y) <= u) {
                    z = u + u;
                } else {
                    u = (u | y) ^ y & 0x35a;
                }
            }
            x = u - (Integer.bitCount(u) ^ z ^ z + u);
            // Packs (rotateLeft(y,31) + z) ^ x into the high half and y masked as unsigned into
            // the low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 31) + z ^ x) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Scales each double (at most 32) like weightDoubles, with one conditional update per element
     * in place of the looped ones.
     */
    public double[] weightDoublesAlt(double[] xs) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int h = 187575613;
        int b = bits ^ 0xb2e2d3d;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(xs[i]);
            int t = b - v;
            h = (h ^ b + b) + t;
            int s = this.seed;
            // The product can overflow; the comparison uses the wrapped value.
            if (a * s <= h) {
                a ^= (s + a) * 355;
                t += (h >>> (a & 0x1f)) + (a - v);
            } else {
                a ^= h >> (v & 0x1f);
            }
            b = t - h - Integer.rotateRight(h, t & 0x1f);
            // The factor is 1 to 128 and the divisor is at least 1.
            out[i] = xs[i] * (((Integer.rotateLeft(h, 19) ^ a ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into pieces; a piece ends when bits 1
     * and 2 of the mixed value are both clear.
     */
    public List<String> splitByRotation(String s) {
        int x = this.seed;
        int rev = Integer.reverse(x);
        int y = 187574952;
        int z = rev ^ 0xb2e2aa8;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // The character's low five bits set the rotation of z and the shift of x.
            int cs = c & 0x1f;
            int r = Integer.rotateRight(z, cs);
            for (int k = 2; k > 0; k--) {
                // ORing in the seed keeps every seed bit set in x after each pass.
                x = x & 0x51 ^ (this.seed | x);
                r ^= y >>> (y & 0x1f);
            }
            int t = y ^ x >> cs;
            int u = r - (x - x ^ Integer.rotateLeft(x, t & 0x1f));
            z = u ^ (u * x ^ (u + u) * 53);
            y = t + (Integer.rotateLeft(t, z & 0x1f) - (z + t) * 205);
            cur.append(c);
            boolean split = ((Integer.rotateLeft(y, 5) ^ x ^ z) & 6) == 0;
            if (split) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds any trailing characters; an empty input gives an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Counts keys made from each trimmed string plus a hex suffix from the state, keeping
     * first-appearance order.
     */
    public Map<String, Integer> countStringsAlt(String[] arr) {
        int x = this.seed;
        int rb = Integer.reverseBytes(x);
        int y = 187575443;
        int z = rb ^ 0xb2e2c93;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            int t = Integer.rotateRight(x, this.seed & 0x1f) + ((x | y) ^ y & 0x129);
            int u = t + (t + t ^ t * y);
            int w = z + y;
            switch (w & 3) {
                case 0:
                    u += u + z + Integer.rotateRight(y, y & 0x1f);
                    break;
                case 1:
                    u = (u + u) * 505;
                    break;
                case 2:
                    z += y ^ h ^ ((z | y) ^ z & 0x3d1);
                    break;
                case 3:
                    y = w + (y + y) ^ y;
                    break;
                default:
                    u -= (Integer.reverseBytes(u) ^ u) + u * u;
                    break;
            }
            // XORing u back in cancels it, so after this loop u equals Integer.reverse(y).
            for (int k = 0; k < 3; k++) {
                u ^= Integer.reverse(y) ^ u;
            }
            // The string's hashCode (0 for null) enters the state here and through case 2.
            x = u ^ h * z;
            String raw = arr[i];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(y, 16) - z ^ x) & 0x1f);
            Integer prev = m.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            m.put(key, count);
        }
        return m;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into pieces; a piece ends when the
     * low three bits of the mixed value are all clear.
     */
    public List<String> splitByLowBits(String s) {
        int x = this.seed;
        int bits = Integer.bitCount(x);
        int y = 187575250;
        int z = bits ^ 0xb2e2bd2;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // The lowest set bit of the character, XORed with x, picks one of four register
            // updates.
            switch ((Integer.lowestOneBit(c) ^ x) & 3) {
                case 0:
                    y -= x + z + (Integer.bitCount(c) ^ z);
                    break;
                case 1:
                    x -= y ^ z;
                    break;
                case 2:
                    z += (Integer.highestOneBit(x) ^ x) + Integer.rotateLeft(y, x & 0x1f);
                    break;
                case 3:
                    x += ((z | z) ^ z & 0x354) + this.seed * y;
                    break;
                default:
                    z = x - y;
                    z += x << (x & 0x1f);
                    break;
            }
            int q = x - ((z | y) ^ y & 0x13b ^ (Integer.reverseBytes(x) ^ y));
            Integer.lowestOneBit(c);
            z = (y + c) * 571 ^ (q ^ q);
            x = q + (z >> (c & 0x1f));
            cur.append(c);
            // Matching on three bits makes cuts rarer than the one-bit tests used by splitByParity
            // and splitByMask.
            boolean split = ((Integer.rotateLeft(y, 8) - z ^ x) & 7) == 0;
            if (split) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Hashes the first 64 characters in forward order, with salt XORed into the starting state.
     */
    public int hashStringAlt(String s, int salt) {
        int x = salt ^ this.seed;
        int rb = Integer.reverseBytes(x);
        int y = 187575132;
        int z = rb ^ 0xb2e2b5c;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // y - y is zero, so diff is 0 for every character.
            int diff = y - y;
            for (int k = 0; k < 2; k++) {
                if ((Integer.highestOneBit(y) ^ x) == 25) {
                    x -= (y + x) * 721 ^ this.seed + diff;
                } else {
                    // With diff 0 this sets y to x.
                    y = x + diff ^ diff * x;
                }
            }
            x -= (this.seed + diff) * 695 ^ x * c;
            // With diff 0 this reduces to z = c, so z ends holding the last character read.
            z = ((c | diff) ^ diff & 0xe5) + diff;
        }
        // Returns (rotateLeft(y,29) - z) ^ x; an empty string returns that value for the starting
        // registers.
        return Integer.rotateLeft(y, 29) - z ^ x;
    }

    /**
     * Folds at most 32 longs into three registers and packs them into one long.
     */
    public long mixLongs(long[] values) {
        int x = this.seed;
        int bits = Integer.bitCount(x);
        int y = 187574846;
        int z = bits ^ 0xb2e2a3e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int lo = (int) (v ^ v >>> 32);
            x -= z * y ^ z * x;
            // Precedence makes this (y - lo) & 3, picking one of four updates.
            switch (y - lo & 3) {
                case 0:
                    x += (Integer.reverse(this.seed) ^ y) + this.seed * z;
                    break;
                case 1:
                    // Since z | z is z, this clears the bits of 0x30c in z.
                    z = z & 0x30c ^ (z | z);
                    break;
                case 2:
                    z -= (z + x) * 51;
                    break;
                case 3:
                    y -= x + z + (Integer.highestOneBit(y) ^ z);
                    break;
                default: {
                    int r = z & 0x1f;
                    z = x >>> r ^ Integer.rotateLeft(y, r);
                    break;
                }
            }
            y = y - (((x | z) ^ x & 0x2b3) - lo * y) ^ (this.seed + x) * 975;
        }
        // Packs (rotateLeft(y,24) - z) ^ x into the high half and y masked as unsigned into the
        // low half.
        return (long) (Integer.rotateLeft(y, 24) - z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Copies a map, renaming each key to prefix + key + a hex suffix from the running state; a
     * null map gives an empty map and a null prefix acts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String p) {
        int x = this.seed;
        int rev = Integer.reverse(x);
        int y = 187575020;
        int z = rev ^ 0xb2e2aec;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (p == null) p = "";
        // Entries are visited in the source map's iteration order, which the returned
        // LinkedHashMap keeps.
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null" before hashing; values are converted the
            // same way.
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();
            int t = x ^ (y ^ x ^ x * hc);
            int zs = z & 0x1f;
            y ^= (z >> (t & 0x1f)) - (z << zs);
            // reverseBytes(0) is 0, so this tests y < z.
            if ((Integer.reverseBytes(0) ^ y) < z) {
                int lb = Integer.lowestOneBit(hc) ^ y;
                z = z - this.seed + lb;
            } else {
                t += t * 933 - (t >> zs);
            }
            int u = t - (Integer.bitCount(t) ^ z);
            for (int j = 3; j > 0; j--) {
                u ^= u * z ^ u - u;
                y ^= (u + j) * 435 ^ ((u | j) ^ u & 0x1b3);
            }
            x = u + (y >>> (hc & 0x1f) ^ (u + u) * 225);
            z -= z * z + (Integer.lowestOneBit(this.seed) ^ y);
            // The suffix is the full 32-bit mixed value in hex (1 to 8 digits); if two entries get
            // the same new key, the later value replaces the earlier one.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(y, 13) ^ x ^ z), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds an 8-bin weighted histogram over the first 64 characters, read backwards; an empty or
     * null string returns all zeros.
     */
    public int[] histogram8(String s) {
        int x = this.seed;
        int rev = Integer.reverse(x);
        int y = 187574998;
        int z = rev ^ 0xb2e2ad6;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[8];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = z ^ Integer.rotateLeft(y, this.seed & 0x1f);
            for (int k = 2; k > 0; k--) {
                // x - y equals x only when y is 0.
                if (x - y == x) {
                    t = Integer.lowestOneBit(c) ^ y;
                } else {
                    t += x;
                }
            }
            z = t - ((t + y) * 471 + ((y | t) ^ y & 0x7e));
            y += y * x;
            // Clearing the sign bit before % 8 keeps the index in 0..7.
            int idx = ((Integer.rotateLeft(y, 3) - z ^ x) & 0x7fffffff) % 8;
            // Each character adds a weight of 1 to 4.
            bins[idx] += (z & 3) + 1;
        }
        return bins;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into pieces and returns them as an
     * array; a piece ends when bit 2 of the mixed value is clear.
     */
    public String[] splitToArray(String s) {
        int x = this.seed;
        int rev = Integer.reverse(x);
        int y = 187575510;
        int z = rev ^ 0xb2e2cd6;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = y ^ (z + x ^ (this.seed + y) * 617);
            y = t + Integer.rotateRight(x, t & 0x1f);
            int u = z ^ Integer.rotateRight(y, z & 0x1f) + (z + c);
            for (int k = 3; k > 0; k--) {
                if ((u ^ y) <= k) {
                    u -= Integer.reverse(x) ^ u;
                } else {
                    // XORing x back in cancels it, so this sets x to the seed.
                    x ^= this.seed ^ x;
                }
            }
            z = u ^ y * u + (y ^ x);
            cur.append(c);
            boolean split = ((Integer.rotateLeft(y, 5) + z ^ x) & 4) == 0;
            if (split) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // An empty input gives an empty array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Scales each double (at most 32) by a factor from 1 to 128 divided by |b| + 1, with four
     * update rounds per element.
     */
    public double[] weightDoublesC(double[] xs) {
        int a = this.seed;
        int rev = Integer.reverse(a);
        int h = 187575540;
        int b = rev ^ 0xb2e2cf4;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The low 32 bits of the double's bit pattern drive the mixing.
            int v = (int) Double.doubleToLongBits(xs[i]);
            int t = b - (a - v);
            for (int j = 4; j > 0; j--) {
                int u = Integer.rotateRight(a, a & 0x1f) + (Integer.reverse(this.seed) ^ t);
                a = u - ((u + u) * 267 ^ ((t | this.seed) ^ t & 0xe3));
            }
            int w = t - ((t << (h & 0x1f)) - ((v | a) ^ a & 0x1af));
            h = h + Integer.rotateRight(w, this.seed & 0x1f) - (this.seed ^ a ^ (Integer.lowestOneBit(a) ^ w));
            b = w ^ ((h | a) ^ h & 0x2a2) - (a ^ h);
            // The divisor is at least 1, so the result is finite for finite inputs.
            out[i] = xs[i] * (((Integer.rotateLeft(h, 7) ^ a ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }
}
