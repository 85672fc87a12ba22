/*
 * Integer, byte, string, double and map transforms that each derive a deterministic result from
 * their arguments and the instance field seed, mixing them with rotations, byte reversals, XOR,
 * shifts and wrapping multiplication. Every method keeps its working state in locals, so a result
 * depends only on the arguments and the current seed, and calls may run in any order. No method
 * writes seed, so reassigning it changes every later result for the same inputs. Arrays are read
 * up to 32 elements, strings up to 64 characters and matrices up to 16 by 16, and null arrays,
 * strings and maps are treated as empty. Outputs take a few shapes: single mixed ints or longs,
 * same-length mapped arrays, running accumulations, bucket maps, string chunks and last-match
 * indexes.
 */
package app.hash116;

import app.hash140.IntMixer2;
import java.util.ArrayList;
import java.util.List;

/**
 * Collection of integer mixing routines driven by a mutable seed.
 */
public final class BitMixer {
    /**
     * Public and mutable; every method reads it at call time, and any caller may reassign it.
     */
    public int seed = 365749;
    public final long salt = 282208170L;

    /**
     * Starts from the value IntMixer2.mixValue returns for v, XORed with seed, then folds it
     * through a byte reversal and shifted, rotated and multiplied copies. All int arithmetic wraps
     * silently on overflow, so no input can throw.
     */
    public int scramble(int v) {
        int mixed = new IntMixer2().mixValue(v) ^ seed;
        int rev = Integer.reverseBytes(mixed);
        int q = 282208617;
        int s = (mixed + mixed) * 897;
        int z = (rev ^ 0x10d22969) - ((seed | s) ^ s & 0x2c4 ^ 0x16f6cd11);
        z ^= (Integer.bitCount(s) ^ s) ^ (s ^ seed);
        // q + z is compared after wrapping addition, and the branch decides whether q or s absorbs
        // z.
        if (q + z > 2) {
            q = q * z ^ 0x624e478;
        } else {
            s -= (q >> (z & 31)) + Integer.rotateLeft(z, seed & 31);
        }
        // The three derived words are folded into s in array order, each step multiplying by 611,
        // so reordering the entries changes the result.
        int[] b = new int[3];
        int w = z + ((z + q) * 687 + (q - q));
        b[0] = w ^ s;
        b[1] = q + w;
        b[2] = q ^ Integer.lowestOneBit(w);
        for (int i = 0; i < 3; i++) {
            s = (s + w) ^ (b[i] + q) * 611;
        }
        return s ^ (Integer.rotateLeft(q, 4) - w);
    }

    /**
     * Places up to 32 elements, read from last to first, into buckets 0 to 10 chosen by a running
     * state that each element updates, so an element's bucket depends on the elements before it.
     * The TreeMap returns keys in ascending order, a bucket appears only once something lands in
     * it, and each list keeps insertion order. Null gives an empty map.
     */
    public java.util.Map<Integer, java.util.List<Integer>> groupIntoBuckets(int[] arr) {
        java.util.Map<Integer, java.util.List<Integer>> m = new java.util.TreeMap<>();
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int r = seed;
        int u = Integer.reverse(r);
        int k = 282208986;
        int v = u ^ 0x10d22ada;
        for (int i = 0; i < n; i++) {
            int x = arr[n - 1 - i];
            int[] d = new int[4];
            int rc = k & 31;
            r ^= Integer.rotateRight(v, rc);
            d[0] = r + r;
            d[1] = k ^ v;
            d[2] = v ^ seed;
            d[3] = k << rc;
            for (int j = 0; j < 4; j++) {
                int tmp = d[j];
            }
            u = Integer.rotateRight(k, r & 31);
            int g = k ^ (u + seed) * 657 - (u - k);
            v = ((g | x) ^ g & 0x4b) - (u ^ x);
            k = g ^ (Integer.reverse(seed) ^ v);
            // Masking with 0x7fffffff clears the sign bit before % 11, so h is always 0 to 10; a
            // negative left side would otherwise give a negative remainder.
            int h = ((Integer.rotateLeft(k, 23) + v ^ r) & 0x7fffffff) % 11;
            java.util.List<Integer> lst = m.get(h);
            if (lst == null) {
                lst = new java.util.ArrayList<>();
                m.put(h, lst);
            }
            // The stored value is the element XOR the current v, not the element itself; XORing
            // again with the same v gives the element back.
            int packed = (x ^ v);
            lst.add(packed);
        }
        return m;
    }

    /**
     * Records the last index among up to 32 elements whose derived value equals target; each later
     * match overwrites the earlier one, and -1 comes back when none match or arr is null or empty.
     */
    public int lastMatchIndex(int[] arr, int target) {
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int base = seed ^ target;
        int y = Integer.reverseBytes(base) ^ 0x10d22a60;
        int q = 282208864;
        int lastIdx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int r = base ^ (q >> (seed & 31)) - ((seed | y) ^ y & 0x365);
            // Each of the four rounds tests against q, which the first branch changes, so the
            // rounds depend on one another and must run in order.
            for (int s = 0; s < 4; s++) {
                if ((r + seed) * 77 > q) {
                    q -= (r << (q & 31)) - ((q | y) ^ (q & 0x37f));
                } else {
                    y += (y << (r & 31)) + Integer.rotateRight(q, seed & 31);
                }
            }
            base = r - (q * y + (r - seed));
            y = y & 0x117 ^ (y | base);
            // Precedence reads ((rotateLeft(q, 12) + y) ^ base), since + binds tighter than ^.
            if ((Integer.rotateLeft(q, 12) + y ^ base) == target) {
                lastIdx = i;
            }
        }
        return lastIdx;
    }

    /**
     * Hashes up to 64 characters of s, walking from the end toward the start, with seed ^
     * seedLocal as the starting state; null is treated as the empty string. For empty input the
     * loop does not run and the result is the rotated constant XORed with seed ^ seedLocal and the
     * starting b.
     */
    public int hashText(String s, int seedLocal) {
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int a = seed ^ seedLocal;
        int b = Integer.bitCount(a) ^ 0x10d22a7f;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int c = a + seed;
            // k-- > 0 runs the body three times, with k equal to 2, 1 and 0 inside.
            for (int k = 3; k-- > 0;) {
                if ((c + b) * 693 > 282208895) {
                    c = (c + seed) * 325;
                } else {
                    c -= 282208895 * seed - seed * c;
                }
            }
            b = Integer.rotateLeft(282208895, 31);
            a = ((b | 0x10d22a7f) ^ b & 0x95) - (282208895 >> (seed & 31));
        }
        return Integer.rotateLeft(282208895, 15) ^ a ^ b;
    }

    /**
     * Scales each of up to 32 values by num / frac, both derived from the value's bit pattern and
     * a running state, so the output has the capped input length and each entry keeps its input's
     * sign. num is 1 to 128 and frac is at least 1, so the magnitude is at most 128 times the
     * input's; for example num = 128 and mix = 0 give in[i] * 128. NaN stays NaN and infinities
     * stay infinite because frac is finite.
     */
    public double[] scaleByRatio(double[] in) {
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] r = new double[n];
        int base = seed;
        Integer.reverse(base);
        int stepVal = 282208976;
        for (int i = 0; i < n; i++) {
            int[] s = new int[4];
            // The cast keeps only the low 32 bits of the 64-bit double encoding.
            int bits = (int) Double.doubleToLongBits(in[i]);
            int mix = base ^ base ^ ((base | bits) ^ base & 0xc1);
            base += (stepVal + stepVal) * 727;
            mix = mix ^ base * bits;
            stepVal ^= (mix ^ mix) - stepVal * mix;
            s[0] = Integer.rotateLeft(stepVal, base & 31);
            s[1] = bits + base;
            s[2] = (stepVal | stepVal) ^ stepVal & 0x11e;
            s[3] = (seed + base) * 769;
            for (int q : s) {
                base ^= q + stepVal;
            }
            for (int w = 2; w-- > 0;) {
                if (mix + w < base) {
                    base ^= seed + mix + (Integer.bitCount(base) ^ stepVal);
                } else {
                    mix -= base - stepVal;
                }
            }
            int u = base ^ mix;
            u = Integer.rotateLeft(stepVal, 7) ^ u;
            // u & 127 is 0 to 127, so num is 1 to 128 and never zero; a zero factor would erase
            // the input.
            int num = (u & 127) + 1;
            double frac = (1.0 + Math.abs((double) mix));
            r[i] = in[i] * num / frac;
        }
        return r;
    }

    /**
     * Hashes up to 16 rows of up to 16 columns each, with s, t and u carried across cells in
     * row-major order, so the same values in a different arrangement hash differently. A null or
     * empty matrix returns the packing of the initial state.
     */
    public long hashMatrix(int[][] mat) {
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        int s = seed;
        int t = Integer.reverseBytes(s) ^ 0x10d228e4;
        int u = 282208484;
        for (int i = 0; i < rows; i++) {
            // Null rows are skipped and leave the state unchanged.
            if (mat[i] == null) continue;
            int cols = Math.min(mat[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int x = mat[i][j];
                int k;
                // Precedence reads ((seed | t) ^ (t & 0x14d)) < 14, since & binds tighter than ^.
                if (((seed | t) ^ t & 0x14d) < 14) {
                    k = u + (t + u) * 119;
                    s = Integer.bitCount(x) ^ t;
                } else {
                    k = u - ((s | s) ^ s & 0x185);
                }
                int h = t ^ (s + k) * 189 + s * s;
                for (int z = 2; z > 0; z--) {
                    k = k + (k + s - (Integer.bitCount(k) ^ k)) - ((s << (s & 31)) - (h - z));
                }
                int y = k - (h + k) * 717;
                u = y - (x + y + (s ^ s));
                t = Integer.rotateLeft(u, h & 31) + (h >> (u & 31));
            }
        }
        // The int expression is sign-extended to long and shifted left 32, which pushes its sign
        // bits out; u & 0xffffffffL zero-extends u, so the low half holds u unsigned and cannot
        // spill into the high half.
        return (long) (Integer.rotateLeft(u, 17) - t ^ s) << 32 ^ u & 0xffffffffL;
    }

    /**
     * Produces one output byte per input position for up to 32 positions, starting from keyLocal ^
     * seed; null gives an empty array.
     */
    public byte[] xorBytes(byte[] data, int keyLocal) {
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        int k = keyLocal ^ seed;
        int t = Integer.reverseBytes(k) ^ 0x10d22a39;
        int u = 282208825;
        for (int i = 0; i < n; i++) {
            byte x = data[i];
            int j = u + seed;
            j = u + j;
            int w = k - (k - seed + Integer.rotateLeft(j, seed & 31));
            for (int q = 0; q < 4; q++) {
                int d;
                // The test reads t, which the else branch multiplies by j each round, so the four
                // rounds must run in order.
                if (t * w == q) {
                    d = ((t | t) ^ t & 0x27) - (j + j) * 973;
                } else {
                    t *= j;
                    d = seed * j;
                }
                t ^= d;
            }
            int z = j + ((j + j) * 45 + Integer.rotateLeft(w, seed & 31));
            k = w ^ w + z + w * z;
            u = z - ((t + t) * 199 ^ (Integer.lowestOneBit(seed) ^ z));
            // The cast keeps the low 8 bits of ((rotateLeft(u, 1) + t) ^ k).
            byte y = (byte) (Integer.rotateLeft(u, 1) + t ^ k);
            out[i] = y;
        }
        return out;
    }

    /**
     * Computes the gcd of |p| and |q|, each raised by a mixed amount from 1 to 256, and XORs it
     * with a mix of the switch state.
     */
    public long pairGcd(int p, int q) {
        int s = p ^ q ^ seed;
        int t = Integer.reverse(s) ^ 0x10d22975;
        int x = s ^ (t + s) * 759;
        int y = 282208629 + ((Integer.bitCount(282208629) ^ 0x10d22975) + (t & 0x3d1 ^ (t | t)));
        Integer.rotateRight(x, seed & 31);
        int num = (Integer.reverse(y) ^ y) - (y >> (x & 31));
        // seed + num & 3 groups as (seed + num) & 3, giving 0 to 3; the default branch takes 3.
        switch (seed + num & 3) {
            case 0:
                num -= (y + x) * 165;
                break;
            case 1:
                y -= ((y | x) ^ y & 0x360) + (y - num);
                break;
            case 2:
                x -= Integer.rotateRight(num, num & 31) - (y ^ y);
                break;
            default:
                num ^= Integer.rotateLeft(num, p & 31) ^ seed + num;
                break;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and
        // adding (x & 255) + 1 makes both operands at least 1, so the loop never divides by zero
        // and m ends at least 1. For example p = 11 with x & 255 = 0 gives m = 12.
        long m = (Math.abs((long) p) + (long) (x & 255) + 1);
        long n = (Math.abs((long) q) + (long) (y & 255) + 1);
        // Euclid's algorithm
        while (n != 0) {
            // Worked: m = 12, n = 8 gives remainder 4, then m = 8, n = 4 gives 0, leaving m = 4,
            // the gcd.
            long tmp = m % n;
            m = n;
            n = tmp;
        }
        // The int x ^ (rotateLeft(y, 13) - num) is sign-extended to long before the XOR, so a
        // negative mix flips all high 32 bits of the gcd.
        return m ^ (x ^ Integer.rotateLeft(y, 13) - num);
    }

    /**
     * Counts up to 64 characters, read from last to first, into 12 bins chosen by a state that
     * mixes each character in. Each character adds a weight of 1 to 4, so the bins total between n
     * and 4n. Null or empty input returns twelve zeros.
     */
    public int[] charFrequencies(String s) {
        int[] freq = new int[12];
        int n = s == null ? 0 : Math.min(s.length(), 64);
        int a = seed;
        int b = Integer.reverse(a);
        int c = 282208996;
        int d = b ^ 0x10d22ae4;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            a = a ^ (Integer.rotateLeft(a, c & 31) ^ (c * a)) ^ (Integer.rotateLeft(c, seed & 31) ^ (c - seed));
            c += ch - (c ^ Integer.reverseBytes(ch));
            for (int j = 3; j-- > 0;) {
                if ((a ^ c) != a) a = a - ((c | c) ^ (c & 771)); else d -= (Integer.lowestOneBit(seed) ^ d);
            }
            // Clearing the sign bit keeps v in 0 to 11, a valid index into freq.
            int v = ((Integer.rotateLeft(c, 7) ^ a ^ d) & 0x7fffffff) % 12;
            freq[v] += (d & 3) + 1;
        }
        return freq;
    }

    /**
     * Returns the last index among up to 32 elements whose derived value equals flag; each match
     * overwrites lastIndex, and -1 comes back when none match or arr is null.
     */
    public int findMatchIndex(int[] arr, int flag) {
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int bits = seed ^ flag;
        int cnt = Integer.bitCount(bits);
        int acc = 282208455;
        int state = cnt ^ 0x10d228c7;
        int lastIndex = -1;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            state ^= (bits - seed);
            for (int k = 0; k < 4; k++) {
                acc += (Integer.lowestOneBit(seed) ^ acc) + (bits + acc);
            }
            int zero = state ^ state;
            int mixed = (bits ^ acc + value) - ((value + state) * 947 ^ zero);
            // Precedence reads ((mixed & 0x3b6) ^ (mixed | mixed)) + (state - seed).
            bits = (mixed & 0x3b6 ^ (mixed | mixed)) + (state - seed);
            int steps = 4;
            while (steps-- > 0) {
                if ((Integer.bitCount(state) ^ acc) < bits) {
                    acc ^= zero;
                } else {
                    acc = Integer.rotateLeft(bits, bits & 31) - (bits + bits);
                }
            }
            if ((Integer.rotateLeft(acc, 28) ^ bits ^ state) == flag) {
                lastIndex = i;
            }
        }
        return lastIndex;
    }

    /**
     * Cuts the first 64 characters of s into consecutive chunks, ending a chunk after any
     * character where the derived value has its low bit clear; joined, the chunks give that prefix
     * back. Each chunk has at least one character because the character is appended before the
     * test. For example "abc" cut only after "b" yields ["ab", "c"]; null or empty yields an empty
     * array.
     */
    public String[] splitOnParity(String s) {
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int state = seed;
        int rev = Integer.reverseBytes(state) ^ 0x10d22951;
        int idx = 282208593;
        List<String> out = new ArrayList<>();
        StringBuilder currentBuf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int a = idx - ((state | state) ^ state & 0x107);
            int b = state + (Integer.bitCount(state) ^ rev);
            state = b ^ (rev - b ^ Integer.rotateRight(b, rev & 31));
            // The branch decides how idx is rebuilt, and only the first branch mixes the character
            // c into it.
            if ((Integer.reverseBytes(a) ^ state) > a) {
                rev ^= Integer.rotateLeft(rev, seed & 31) - a * a;
                idx = a + ((rev | c) ^ rev & 0xfd);
            } else {
                idx = Integer.highestOneBit(seed) ^ rev ^ (state ^ rev);
            }
            currentBuf.append(c);
            if (((Integer.rotateLeft(idx, 12) ^ state ^ rev) & 1) == 0) {
                out.add(currentBuf.toString());
                currentBuf = new StringBuilder();
            }
        }
        // Keeps the characters after the last cut; without this they would be dropped.
        if (currentBuf.length() > 0) {
            out.add(currentBuf.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Returns min(max(count, 0), 64) longs, with count also mixed into the starting state a. Each
     * long holds c in its low 32 bits and ((rotateLeft(c, 7) - s) ^ a) in its high 32 bits, and
     * the state carries from one element to the next.
     */
    public java.util.List<Long> longSequence(int count) {
        int a = seed ^ count;
        Integer.bitCount(a);
        java.util.List<Long> res = new java.util.ArrayList<>();
        int n = Math.max(0, count);
        int limit = Math.min(64, n);
        int c = 282209155;
        for (int i = 0; i < limit; i++) {
            // j counts down from limit - 1 to 0 and enters only the c update in the inner loop.
            int j = limit - 1 - i;
            int tmp = seed;
            c += a * c;
            int s = (tmp | c) ^ c & 0x252 ^ a - tmp;
            // Rotating c by its own low five bits and masking gives mode 0 to 3; 2 and 3 both take
            // default.
            int mode = Integer.rotateRight(c, c & 31) & 3;
            switch (mode) {
                case 0: {
                    s = a >>> (s & 31) ^ (seed + a) * 923;
                    break;
                }
                case 1: {
                    a ^= (c | a) ^ c & 0xca;
                    break;
                }
                default: {
                    s = c + c;
                    break;
                }
            }
            for (int k = 2; k-- > 0;) {
                if (((a | k) ^ a & 0xfc) == c) {
                    c ^= (a | a) ^ a & 0x1ef ^ s - j;
                } else {
                    s += (c | a) ^ c & 0x112;
                }
            }
            a ^= Integer.highestOneBit(c) ^ c;
            res.add((long) (Integer.rotateLeft(c, 7) - s ^ a) << 32 ^ c & 0xffffffffL);
        }
        return res;
    }

    /**
     * Maps up to 32 bytes one to one, starting from keyVal ^ seed; each byte steers a shift and a
     * multiply, so the output at i depends on every earlier byte through k, t and u. Null gives an
     * empty array.
     */
    public byte[] transformBytes(byte[] data, int keyVal) {
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] output = new byte[n];
        int k = keyVal ^ seed;
        int t = Integer.reverseBytes(k) ^ 0x10d2299e;
        int u = 282208670;
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int a = k + ((t | t) ^ t & 0x174);
            int v = t ^ Integer.rotateRight(t, seed & 31);
            // b is a signed byte, but & 31 always yields 0 to 31; with shift 0, a - (a >>> 0) sets
            // k to 0.
            int shift = (b & 31);
            k = a - (a >>> shift);
            int mode = Integer.rotateLeft(k, shift);
            // Only a rotation equal to exactly 13 takes the first case; every other value takes
            // default.
            switch (mode) {
                case 13: {
                    u -= Integer.highestOneBit(seed) ^ k;
                    v ^= (v + v) * 635 - (Integer.reverse(b) ^ u);
                    break;
                }
                default: {
                    k = Integer.rotateLeft(u, seed & 31) - (k + b) * 59;
                    break;
                }
            }
            t = v ^ b * v;
            u -= Integer.rotateLeft(k, k & 31);
            byte e = (byte) (Integer.rotateLeft(u, 1) + t ^ k);
            output[i] = e;
        }
        return output;
    }

    /**
     * Returns running sums over up to 32 elements: out[i] is the sum of the packed 64-bit values
     * for positions 0 to i, and long addition wraps on overflow. Null or empty gives an empty
     * array.
     */
    public long[] cumulativeLongs(int[] arr) {
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0;
        int x = seed;
        int y = 282208757;
        int z = Integer.reverseBytes(x) ^ 0x10d229f5;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            x += (x ^ x) + (x ^ z);
            int w = y ^ x;
            z -= Integer.rotateRight(x, w & 31);
            int mixed = w ^ z + z;
            // Precedence reads ((x | z) ^ (x & 0x355)) >= v, so the element value chooses which
            // branch rebuilds y.
            if (((x | z) ^ x & 0x355) >= v) {
                int p = mixed ^ v + x;
                y = p ^ p - p;
            } else {
                y = mixed - (x >> (x & 31));
            }
            sum += (long) (Integer.rotateLeft(y, 12) - z ^ x) << 32 ^ y & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Counts up to 32 tokens after trimming each and appending a hex tag from a running state, so
     * equal tokens can fall under different keys when their tags differ. Null entries count as the
     * empty string plus a tag, and keys keep first-seen order.
     */
    public java.util.Map<String,Integer> countDistinctTokens(String[] arr) {
        java.util.Map<String,Integer> counts = new java.util.LinkedHashMap<>();
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int a = seed;
        int b = Integer.reverse(a);
        int c = 282209098;
        int d = b ^ 0x10d22b4a;
        for (int i = 0; i < n; i++) {
            String w = arr[i];
            int hv = (w == null) ? 0 : w.hashCode();
            a -= (a ^ c) ^ Integer.rotateRight(a, a & 31);
            c ^= (d + d) * 531 - (a << (hv & 31));
            d += ((a | d) ^ (a & 505));
            int[] modifiers = new int[2];
            modifiers[0] = d + c;
            modifiers[1] = Integer.rotateRight(a, c & 31);
            for (int mod : modifiers) {
                d = d * (mod) + (a << (mod & 31));
            }
            String ws = arr[i] == null ? "" : arr[i].trim();
            // The mask keeps the tag in 0 to 31, so toHexString adds one or two characters; for
            // example 5 gives "5" and 26 gives "1a".
            String val = ws + Integer.toHexString((Integer.rotateLeft(c, 10) ^ a ^ d) & 31);
            Integer prev = counts.get(val);
            // A new key starts at 1; an existing one is incremented.
            counts.put(val, prev == null ? 1 : (prev + 1));
        }
        return counts;
    }

    /**
     * Takes the gcd of |p| and |q|, each raised by 1 to 256 from the mixed state, and XORs it with
     * a sign-extended int mix of v, u and z.
     */
    public long pairMix(int p, int q) {
        int s = p ^ q ^ seed;
        int t = Integer.reverseBytes(s) ^ 0x10d22890;
        t = t + (seed + t) * 783;
        int u = 0x10d22890 ^ s ^ Integer.lowestOneBit(t);
        u += (s - t);
        int r = Integer.rotateRight(s, t & 31);
        // Rotating s by t's low bits and masking gives 0 to 3; 2 and 3 both take default, which
        // changes s rather than u.
        switch ((r) & 3) {
            case 0: {
                u += (t | p) ^ (t & 396);
                break;
            }
            case 1: {
                u += (seed ^ t) ^ (u + p);
                break;
            }
            default: {
                s ^= (Integer.lowestOneBit(seed) ^ s ^ ((s | u) ^ (s & 945)));
                break;
            }
        }
        int w = (t | s) ^ t & 0xe7;
        int v = s ^ w + s * seed;
        int z = t + ((u ^ seed) - (t + v));
        // Long arithmetic avoids the overflow of Math.abs(Integer.MIN_VALUE), and the + 1 keeps
        // both operands positive, so the loop ends with m at least 1.
        long m = (Math.abs((long) p)) + (long) (v & 255) + 1;
        long n = (Math.abs((long) q)) + (long) (u & 255) + 1;
        // Euclid's algorithm
        while (n != 0) {
            long tmp = m % n;
            m = n;
            n = tmp;
        }
        return m ^ (v ^ Integer.rotateLeft(u, 25) + z);
    }

    /**
     * Returns the last index among up to 32 elements whose derived value equals k, or -1; each
     * element feeds m through its byte reversal, so the test at i depends on every earlier
     * element.
     */
    public int findMatchPosition(int[] data, int k) {
        int n = data == null ? 0 : Math.min(data.length, 32);
        int m = seed ^ k;
        int u = Integer.reverse(m) ^ 0x10d227ba;
        int x = 282208186;
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int e = data[i];
            int q = m ^ m >> (m & 31);
            int y = x ^ ((q + q) * 797 ^ (u ^ u));
            m = (Integer.reverseBytes(e) ^ y) - q * q;
            int z = y ^ Integer.rotateRight(y, e & 31);
            x = z ^ m - z;
            // The ternary picks what is XORed into u: the masked mix when x <= u, otherwise u
            // shifted right arithmetically by m's low five bits.
            u ^= x <= u ? (m | x) ^ m & 0x11d : u >> (m & 31);
            if ((Integer.rotateLeft(x, 22) + u ^ m) == k) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Splits the first 64 characters of text into chunks, cutting after a character when bits 1
     * and 2 of the derived value are both clear. Every chunk is nonempty, the chunks join back
     * into the prefix, and null or empty gives an empty array.
     */
    public String[] splitOnBits(String text) {
        if (text == null) {
            text = "";
        }
        int n = text.length();
        int limit = Math.min(n, 64);
        int base = seed;
        int rev = Integer.reverse(base);
        int stepVal = 282209076;
        int mix = rev ^ 0x10d22b34;
        java.util.List<String> accum = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int ch = text.charAt(i);
            for (int j = 2; j-- > 0;) {
                // stepVal + base == stepVal holds exactly when base is 0, since under wrapping
                // addition only adding 0 leaves a value unchanged.
                if (stepVal + base == stepVal) {
                    base = (mix ^ ch) - Integer.rotateRight(mix, mix & 31);
                } else {
                    mix = mix - mix + (stepVal + mix) * 701;
                }
            }
            int r = base & 31;
            int s = stepVal - mix + Integer.rotateRight(stepVal, r) - (mix ^ ch);
            mix ^= base + ch;
            // >>> is an unsigned shift; with r = 0 it returns s, and stepVal becomes 0.
            stepVal = s - (s >>> r);
            cur.append((char) ch);
            int y = Integer.rotateLeft(stepVal, 17);
            if (((y ^ base ^ mix) & 6) == 0) {
                accum.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            accum.add(cur.toString());
        }
        return accum.toArray(new String[0]);
    }

    /**
     * Maps each of up to 32 ints to a new int through p, u and k carried from element to element,
     * so an element's output depends on all earlier elements; the output length equals the capped
     * input length.
     */
    public int[] mapIntArray(int[] arr) {
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int p = seed;
        int u = Integer.reverseBytes(p) ^ 0x10d22b7a;
        int k = 282209146;
        for (int i = 0; i < n; i++) {
            int e = arr[i];
            // When the element equals reverseBytes(k) ^ p, p is left as is; any other element XORs
            // p with u and the reversed seed.
            if ((Integer.reverseBytes(k) ^ p) != e) {
                p ^= u ^ Integer.reverseBytes(seed);
            } else {
                Integer.lowestOneBit(u);
            }
            int g = k * k + p;
            int h = k - ((e ^ p) - g * 295);
            h = h + ((Integer.bitCount(p) ^ h) + g);
            int rot = Integer.rotateLeft(p, h & 31);
            u = rot + (rot ^ h);
            k = h ^ ((u + p) * 101);
            out[i] = Integer.rotateLeft(k, 2) + u ^ p;
        }
        return out;
    }

    /**
     * Combines p and q with seed into one int; q enters only through y = p ^ q ^ seed, while p
     * also enters the z step.
     */
    public int combineIntPair(int p, int q) {
        int y = p ^ q ^ seed;
        int c = 282209153;
        int t = Integer.reverseBytes(y) ^ 0x10d22b81;
        // 282209153 - y & 3 groups as (282209153 - y) & 3, giving 0 to 3.
        switch (282209153 - y & 3) {
            case 0:
                t = y >>> (t & 31);
                t -= Integer.reverse(y) ^ y;
                break;
            case 1:
                c = y >>> (seed & 31);
                break;
            case 2:
                y -= y * t;
                break;
            case 3:
                t = (t + 282209153) * 69;
                break;
            default:
                t -= (0x10d22b81 | y) ^ 0x280;
        }
        int shift = y & 31;
        int z = t + ((p | t) ^ t & 0xee) - Integer.rotateRight(c, shift);
        // z is shifted right, unsigned, by the same shift four times, and stays unchanged when
        // shift is 0; c gains reverse(z) ^ z each round.
        for (int k = 4; k-- > 0;) {
            z >>>= shift;
            c += Integer.reverse(z) ^ z;
        }
        int w = z - (z * seed + (Integer.highestOneBit(seed) ^ c));
        return Integer.rotateLeft(c, 27) ^ y ^ w;
    }

    /**
     * Builds a map whose keys are prefix, the original key as text and an unsigned hex tag from a
     * running state; values go through String.valueOf, so null keys and values become "null", and
     * a null prefix acts as empty. Order follows m's iteration; if two entries produce the same
     * key, the later value replaces the earlier one, which keeps its first position. Null m gives
     * an empty map.
     */
    public java.util.Map<String,String> prefixMapKeys(java.util.Map<String,String> m, String prefix) {
        java.util.Map<String,String> out = new java.util.LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        int s = seed;
        int h = Integer.reverse(s) ^ 0x10d227ee;
        int k = 282208238;
        for (java.util.Map.Entry<String,String> e : m.entrySet()){
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            h = h - (s - k ^ s - h);
            h ^= ((hash + k) * 499 ^ ((h | k) ^ (h & 227)));
            h = h ^ (h ^ (k | k)) ^ (k & 525);
            for (int i = 2; i-- > 0;) {
                // >> is an arithmetic shift, so the test compares a sign-extended value with 9.
                if ((h >> (k & 31)) == 9) {
                    k -= k >> (s & 31);
                } else {
                    s += seed + h;
                }
            }
            h = (Integer.reverseBytes(k) ^ s) - (h ^ Integer.reverseBytes(k));
            h -= (h + k + (h - seed));
            // toHexString prints the tag as unsigned hex without leading zeros, 1 to 8 characters
            // long.
            String newKey = prefix + key + Integer.toHexString((Integer.rotateLeft(k, 9) + h ^ s));
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps up to 32 ints to a same-length array through s, u and t carried across elements; null
     * gives an empty array.
     */
    public int[] rotateMapInts(int[] arr) {
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];
        int s = seed;
        int u = Integer.reverseBytes(s) ^ 0x10d227e9;
        int t = 282208233;
        for (int i = 0; i < n; i++){
            int e = arr[i];
            for (int k = 4; k > 0; k--) {
                // The shift happens before the comparison, and k runs from 4 down to 1, so the
                // threshold drops each round.
                if (u >> (s & 31) > k) {
                    u += t * t;
                } else {
                    s = t + u;
                }
            }
            u -= ((t | seed) ^ (t & 147)) - (t ^ u);
            int g = (s | e) ^ s & 0x15f;
            s += (s | s) ^ s & 0x85;
            t = g + (seed ^ u ^ (u ^ g));
            if (((s | s) ^ (s & 858)) != t) {
                s = u - e ^ Integer.rotateRight(t, u & 31);
            } else {
                t += ((Integer.lowestOneBit(e) ^ t) + (e + s));
            }
            res[i] = Integer.rotateLeft(t, 9) ^ s ^ u;
        }
        return res;
    }

    /**
     * Mixes one int with seed, with q's low five bits setting a shift. Since r = q ^ seed, r ^ q
     * equals seed, so the four-way branch depends only on seed's low two bits.
     */
    public int mixSingle(int q) {
        int r = q ^ seed;
        int y = Integer.reverseBytes(r) ^ 0x10d2286a;
        int sh = q & 31;
        int x = 282208362 + ((r >> sh) - Integer.rotateRight(282208362, sh));
        int z = y - (x + seed + (r + x) * 291);
        int u = x - ((x + q) * 75 + (x ^ z)) ^ (r ^ r) + (Integer.lowestOneBit(seed) ^ z);
        switch ((r ^ q) & 3) {
            case 0:
                z ^= (r - seed);
                break;
            case 1:
                z = u + seed;
                break;
            case 2:
                r = ((z | z) ^ (z & 133)) - (r + u) * 339;
                break;
            default:
                z += (q + r) * 605 ^ ((z + q) * 869);
        }
        return (Integer.rotateLeft(u, 28) + z) ^ r;
    }

    /**
     * Mixes z with seed through three rounds that alter b or c, then one of three adjustments
     * chosen by ((a | p) ^ (a & 0x25e)) & 3, where 2 and 3 share the default.
     */
    public int mixSingleAlt(int z) {
        int a = seed ^ z;
        int b = Integer.reverseBytes(a) ^ 0x10d22866;
        int c = 282208358;
        int d = 0;
        // d++ < 3 runs the loop for d = 0, 1 and 2, three rounds in all.
        while (d++ < 3) {
            if ((Integer.bitCount(seed) ^ c) != b) {
                b ^= a >> (b & 31) ^ (c ^ b);
            } else {
                c = c - (Integer.rotateLeft(a, a & 31) ^ ((Integer.reverseBytes(seed) ^ a)));
            }
        }
        int p = z * a - Integer.rotateLeft(a, seed & 31);
        switch (((a | p) ^ a & 0x25e) & 3) {
            case 0:
                p -= Integer.rotateLeft(a, seed & 31);
                break;
            case 1:
                p -= (c + p) * 579 + Integer.rotateRight(a, p & 31);
                break;
            default:
                c -= p * a;
                break;
        }
        int q = (c << (c & 31)) - (((p + p) * 337));
        return Integer.rotateLeft((Integer.lowestOneBit(a) ^ q) - seed * c ^ c, 26) ^ a ^ q;
    }

    /**
     * Buckets up to 32 elements in input order into keys 0 to 12, chosen by running state a, c and
     * d that each element updates through its lowest set bit. The TreeMap returns keys in
     * ascending order; each stored value is the element XOR the updated d, and null gives an empty
     * map.
     */
    public java.util.Map<Integer, java.util.List<Integer>> groupByMod13(int[] arr) {
        java.util.Map<Integer, java.util.List<Integer>> groups = new java.util.TreeMap<>();
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int a = seed;
        int b = Integer.reverse(a);
        int c = 282208187;
        int d = b ^ 0x10d227bb;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            if ( (d^c) != 12) {
                d -= (seed | d) ^ (d & 561);
                a += d + c;
            } else {
                c = c ^ ((a + c) - (a << (d & 31)));
            }
            int e = (d | a) ^ (d & 366);
            d = (d ^ Integer.lowestOneBit(val)) + e;
            a -= (d + seed);
            c += (((a + c) * 5) ^ (a << (a & 31)));
            int rs = Integer.rotateLeft(c, 26);
            int k = (rs - d) ^ a;
            // Clearing the sign bit keeps h in 0 to 12.
            int h = (k & 0x7fffffff) % 13;
            java.util.List<Integer> lst = groups.get(h);
            if (lst == null) {
                lst = new java.util.ArrayList<>();
                groups.put(h, lst);
            }
            int packed = val ^ d;
            lst.add(packed);
        }
        return groups;
    }

    /**
     * Buckets up to 32 elements, read from last to first, into keys 0 to 3 kept in the order each
     * key first appears; each stored value is the element XOR the d of that step.
     */
    public java.util.Map<Integer, java.util.List<Integer>> groupByMod4(int[] arr) {
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> groups = new java.util.LinkedHashMap<>();
        int a = seed;
        int b = Integer.reverse(a);
        int c = 282209015;
        int d = b ^ 0x10d22af7;
        for (int i = 0; i < n; i++) {
            int val = arr[n - 1 - i];
            a ^= d * c;
            // c + c & 3 groups as (c + c) & 3, and the nested tests compare that value with 0, 1,
            // 2 and 3 in turn.
            if ((c + c & 3) != 0) {
                if ((c + c & 3) != 1) {
                    if ((c + c & 3) != 2) {
                        if ((c + c & 3) != 3) {
                            a -= (((c | a) ^ (c & 815)) - (c * a));
                        } else {
                            c = ((c & 937) ^ (c | c)) + (c + val) * 813;
                        }
                    } else {
                        a = a ^ Integer.lowestOneBit(d) ^ a + val;
                    }
                } else {
                    a += d + val;
                }
            } else {
                d -= ((seed + c) * 623);
            }
            d += c * val ^ ((c | d) ^ (c & 590));
            c ^= (c * c);
            int r = Integer.rotateLeft(c, 17);
            int z = (d + r) ^ a;
            // Clearing the sign bit before % 4 keeps bucket in 0 to 3.
            int bucket = z & 0x7fffffff;
            bucket = bucket % 4;
            java.util.List<Integer> lst = groups.get(bucket);
            if (lst == null) {
                lst = new java.util.ArrayList<>();
                groups.put(bucket, lst);
            }
            lst.add(val ^ d);
        }
        return groups;
    }

    /**
     * Splits the first 64 characters of input into a list of nonempty chunks, cutting after a
     * character when bits 1 and 2 of the derived value are clear; the chunks join back into the
     * prefix and null gives an empty list.
     */
    public java.util.List<String> splitOnFlags(String input) {
        int len = input == null ? 0 : Math.min(input.length(), 64);
        int p = seed;
        int q = Integer.reverse(p);
        int r = 282208752;
        int t = q ^ 0x10d229f0;
        java.util.List<String> parts = new java.util.ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int u = t & 31;
            int n = r + (Integer.rotateLeft(r, u) ^ Integer.rotateRight(t, u));
            int w = t ^ n;
            // w & 3 selects one of four updates, and the default, taken for 3, is the only branch
            // that reads the character c.
            switch (w & 3) {
                case 2: {
                    p += (n | n) ^ (n & 236);
                    break;
                }
                case 1: {
                    t += Integer.rotateRight(p, n & 31);
                    break;
                }
                case 0: {
                    n ^= (p >> u) ^ w;
                    break;
                }
                default: {
                    p += ((p | c) ^ (p & 939)) - (t >>> (p & 31));
                }
            }
            p ^= (n - n);
            r = n - ((t | n) ^ (t & 367));
            sb.append(c);
            if (((Integer.rotateLeft(r, 4) ^ p ^ t) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Combines u and v with seed; d = u ^ v ^ seed is symmetric, but u is also added into t and
     * XORed into x, so swapping the arguments can change the result.
     */
    public int combineWithSeed(int u, int v) {
        int d = u ^ v ^ seed;
        int c = Integer.bitCount(d);
        int e = 282208546;
        int z = c ^ 0x10d22922;
        int s = z + (z * 282208546 ^ ((z | z) ^ (z & 366)));
        int t = s + u;
        // t * 691 & 3 groups as (t * 691) & 3, giving 0 to 3.
        switch (t * 691 & 3) {
            case 1:
                s ^= seed ^ 0x10d22922;
                break;
            case 2:
                s ^= (((s | d) ^ (s & 835)) + t * 543);
                break;
            case 0:
                e = 282208546 - (s + d);
                break;
            case 3:
                s ^= (d + d) * 907 - (s - 282208546);
                break;
            default:
                e = 282208546 + (Integer.highestOneBit(282208546) ^ 0x10d22922);
        }
        for (int k = 3; k-- > 0;) {
            // highestOneBit(e) ^ e clears e's top set bit: for e = 12, 8 ^ 12 = 4 < 12 takes the
            // first branch, while e = 0 or a negative e takes the else branch.
            if ((Integer.highestOneBit(e) ^ e) < e) {
                e += d >>> (seed & 31);
            } else {
                s ^= Integer.rotateRight(d, s & 31) ^ (e ^ k);
            }
        }
        int w = d ^ e*d;
        int x = u ^ s ^ e;
        int y = w - (Integer.lowestOneBit(w) ^ x) + s ^ (seed + x) * 839;
        return Integer.rotateLeft(x, 10) ^ y ^ s;
    }

    /**
     * Returns XOR accumulations over up to 32 elements: outArr[x] is the XOR of the packed values
     * for positions 0 to x, so equal packed values cancel. Each packed value holds r in its low 32
     * bits.
     */
    public long[] cumulativeLongsAlt(int[] input) {
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] outArr = new long[n];
        long acc = 0;
        int p = seed;
        int q = Integer.reverse(p);
        int r = 282208778;
        int s = q ^ 0x10d22a0a;
        for (int x = 0; x < n; x++) {
            int y = input[x];
            int w = p - Integer.rotateRight(r, r & 31);
            int g = s + (w + seed) * 119;
            p = (Integer.bitCount(seed) ^ g) - (w - r);
            int h = r ^ (r - g ^ r);
            r = h - p - (p - h);
            s = g ^ g - r + (y ^ r);
            acc ^= (long) (Integer.rotateLeft(r, 24) - s ^ p) << 32 ^ r & 0xffffffffL;
            outArr[x] = acc;
        }
        return outArr;
    }

    /**
     * Maps up to 32 ints to a same-length array, with s, t and u carried across elements; the
     * element enters only through p * u.
     */
    public int[] mapIntArrayAlt(int[] arr) {
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int s = seed;
        int t = Integer.reverse(s) ^ 0x10d22acc;
        int u = 282208972;
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int p = arr[i];
            u ^= (t >> (seed & 31));
            int g = t ^ (p * u ^ ((u | t) ^ (u & 621)));
            t = ((g + g) * 487 ^ ((g + u) * 973));
            // j starts at 1, and j-- > 0 runs the body once with j = 0, so u * j adds 0.
            for (int j = 1; j-- > 0;) {
                t ^= (seed | u) ^ (u & 241);
                s -= ((t | s) ^ (t & 16)) - u * j;
            }
            // Four rounds each adjust u when rotateRight(u, seed & 31) equals s and otherwise add
            // to t, with q from 4 to 1 as the rotate distance.
            for (int q = 4; q > 0; q--) {
                if (Integer.rotateRight(u, seed & 31) == s) u += (t - seed);
                else t += (Integer.rotateLeft(u, q & 31) ^ Integer.rotateRight(t, seed & 31));
            }
            int rot = Integer.rotateLeft(u, 24);
            rot = rot ^ s ^ t;
            res[i] = rot;
        }
        return res;
    }

    /**
     * Rewrites each key as pref, the key as text and an unsigned hex tag built only from seed and
     * the entry's position; values go through String.valueOf, so null becomes "null". Order
     * follows in's iteration, a later entry that produces an existing key replaces its value, and
     * null in gives an empty map.
     */
    public java.util.Map<String,String> prefixMapValues(java.util.Map<String,String> in, String pref) {
        java.util.Map<String,String> out = new java.util.LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (pref == null) {
            pref = "";
        }
        int t = seed;
        int u = Integer.reverseBytes(t) ^ 0x10d227bf;
        int v = 282208191;
        for (java.util.Map.Entry<String,String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            u = u + (Integer.rotateLeft(v, t & 31) + (Integer.highestOneBit(u) ^ u));
            v = v - (t*u - (v ^ t)) ^ seed;
            for (int m = 2; m-- > 0;) {
                if ((t + m) * 253 <= 16) {
                    v -= ((v | seed) ^ (v & 899));
                } else {
                    u = u + Integer.rotateLeft(t, m & 31);
                }
            }
            int h = Integer.rotateLeft(v, 3) + u ^ t;
            String newKey = pref + k + Integer.toHexString(h);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns XOR accumulations over up to 32 elements: res[i] is the XOR of the packed values for
     * positions 0 to i, each holding z in its low 32 bits.
     */
    public long[] longPrefixSums(int[] in) {
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] res = new long[n];
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x10d2295d;
        int z = 282208605;
        long sum = 0;
        for (int i = 0; i < n; i++) {
            int val = in[i];
            y ^= (y | y) ^ (y & 179);
            int w = x - ((x | y) ^ (x & 200));
            // Each of the four rounds recomputes y from z, w and the previous y.
            for (int j = 4; j-- > 0;) {
                y = (z + w) * 475 - (y + seed) * 415;
            }
            x = ((w + y) * 733) ^ ((z + y) * 995);
            int u = 2;
            while (u-- > 0) {
                int look = y + u;
                // Only the first branch folds the element val into y; the second changes z
                // instead.
                if (look * 273 <= x) y = (y + val) * 55; else z -= ((z & 432 ^ (z | u))) + look * 397;
            }
            sum ^= (long) (Integer.rotateLeft(z, 13) - y ^ x) << 32 ^ z & 0xffffffffL;
            res[i] = sum;
        }
        return res;
    }

    /**
     * Buckets up to 32 elements in input order into keys 0 to 9 kept in first-appearance order;
     * the element's low five bits set a rotation, and each stored value is the element XOR the
     * updated v.
     */
    public java.util.Map<Integer, java.util.List<Integer>> groupByMod10(int[] in) {
        java.util.Map<Integer, java.util.List<Integer>> m = new java.util.LinkedHashMap<>();
        int tot = in == null ? 0 : Math.min(in.length, 32);
        int u = 282208780;
        int v = Integer.reverseBytes(seed) ^ 0x10d22a0c;
        for (int i = 0; i < tot; i++) {
            int src = in[i];
            int rot = src & 31;
            Integer.rotateLeft(v, rot);
            int z = Integer.rotateLeft(v, rot);
            z = z - (v ^ u);
            for (int q = 3; q-- > 0;) {
                // The product wraps, and the else branch runs only when (u + seed) * 255 wraps to
                // exactly u.
                if ((u + seed) * 255 != u) {
                    u ^= (((seed | v) ^ (v & 458)) - (v >> rot));
                } else {
                    u += (Integer.bitCount(seed) ^ v) + ((seed + v) * 733);
                }
            }
            v = v + (z + z);
            int h = ((Integer.rotateLeft(u, 25) + v) ^ z) & 0x7fffffff;
            h %= 10;
            java.util.List<Integer> lst = m.get(h);
            if (lst == null) {
                lst = new java.util.ArrayList<>();
                m.put(h, lst);
            }
            lst.add(src ^ v);
        }
        return m;
    }

    /**
     * Mixes a and b with seed; they enter only through t = a ^ b ^ seed, so swapping a and b gives
     * the same result.
     */
    public int mixTwo(int a, int b) {
        int t = a ^ b ^ seed;
        int u = Integer.reverseBytes(t) ^ 0x10d227b4;
        int v = 282208180;
        // Each round rebuilds v from t shifted by v's own low bits, so later rounds depend on
        // earlier ones.
        for (int x = 0; x < 4; x++) {
            int s = (t >>> (v & 31)) + v;
            s = (s & 916 ^ (s | s)) + (u + seed);
            v = s;
        }
        int w = u - (seed + v + v * u);
        int x = t + (w ^ w);
        int s = v ^ ((v + w) * 609 ^ (Integer.highestOneBit(w) ^ v));
        // Groups as ((w + w) * 595) & 3.
        switch ((w + w) * 595 & 3) {
            case 0: { x += (s + s) * 99; break; }
            case 1: { w = s ^ s ^ Integer.rotateRight(s, s & 31); break; }
            default: { s += (w + x) * 363 + (s + x) * 635; break; }
        }
        int y = x * w - (w >> (seed & 31));
        return x ^ Integer.rotateLeft(s, 21) ^ y;
    }

    /**
     * Returns XOR accumulations over up to 32 elements: out[i] is the XOR of the packed values for
     * positions 0 to i, each holding q high and u low.
     */
    public long[] longPrefixSumsAlt(int[] in) {
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        int s = seed;
        int t = Integer.reverse(s) ^ 0x10d229fa;
        int u = 282208762;
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // Three rounds fold the element into s while u stays fixed.
            for (int k = 0; k < 3; k++) {
                s = s - (u - seed + (u + v) * 243);
                s ^= ((Integer.lowestOneBit(s) ^ t) + (s + s));
            }
            t = u * u;
            u += ((t + seed) * 19 - ((s >>> (seed & 31)) - (Integer.reverseBytes(v) ^ t)));
            if (Integer.rotateLeft(u, u & 31) < s) {
                t ^= Integer.rotateLeft(s, seed & 31);
            } else {
                s ^= (Integer.rotateLeft(s, 1) - ((u + s) * 883));
            }
            int q = Integer.rotateLeft(u, 13);
            q = q - t ^ s;
            acc ^= (long) q << 32 ^ u & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by (1 + g) / (1 + |y|) with g in 0 to 127, so each result keeps its
     * input's sign and has magnitude at most 128 times it; for example g = 0 and y = 0 return the
     * input unchanged.
     */
    public double[] scaleDoubles(double[] arr) {
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x10d2289b;
        int r = 282208411;
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's encoding enter the state.
            int val = (int) Double.doubleToLongBits(arr[i]);
            int tmp = x ^ x + r - (y + val);
            for (int k = 3; k-- > 0;) {
                if (tmp * y == y) {
                    r -= (r + y) * 907;
                } else {
                    r = r + (y + y) * 53 - (Integer.reverseBytes(y) ^ tmp);
                }
            }
            // The whole sum is masked by & 31 before the unsigned shift, keeping the distance in 0
            // to 31.
            y = tmp >>> (y + (((y | r) ^ (y & 589)) - (val ^ r)) & 31);
            x = tmp - (r - tmp + (Integer.highestOneBit(tmp) ^ r));
            int h = Integer.rotateLeft(r, 30);
            int f = (h ^ x ^ y);
            int g = f & 127;
            double numerator = (1.0 + g);
            double denom = (1.0 + Math.abs((double) y));
            double scaled = (arr[i] * numerator / denom);
            out[i] = scaled;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by a factor of 1 to 128 over a divisor of at least 1; for example w
     * & 127 = 3 and t = 1 give arr[i] * 4 / 2, that is arr[i] * 2.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        int m = seed;
        int t = Integer.reverseBytes(m) ^ 0x10d22821;
        int p = 282208289;
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(arr[i]);
            // Groups as p ^ (m >> (p & 31)), an arithmetic shift.
            int g = p ^ m >> (p & 31);
            t = (t ^ m + v) + (g - v);
            m += (Integer.bitCount(m) ^ t) - Integer.rotateLeft(g, g & 31);
            p = g ^ t;
            for (int k = 3; k-- > 0;) {
                int h = m - (m >> (t & 31));
                int j = h + p;
                m = h - (j * 939 ^ j * 553);
            }
            int u = Integer.rotateLeft(p, 17);
            int w = u ^ m ^ t;
            double factor = 1.0 + (w & 127);
            double div = 1.0 + Math.abs((double) t);
            double scaled = arr[i] * factor / div;
            out[i] = scaled;
        }
        return out;
    }

    /**
     * Buckets up to 32 elements, read from last to first, into keys 0 to 8 kept in
     * first-appearance order; each stored value is the element XOR u.
     */
    public java.util.Map<Integer, java.util.List<Integer>> groupByMod9(int[] arr) {
        java.util.Map<Integer, java.util.List<Integer>> out = new java.util.LinkedHashMap<>();
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int q = seed;
        int u = Integer.bitCount(q) ^ 0x10d227c5;
        int v = 282208197;
        for (int i = 0; i < n; i++) {
            int pick = arr[n - 1 - i];
            // Shifting u by its own low five bits and masking gives sheet 0 to 3.
            int sheet = (u >> (u & 31)) & 3;
            switch (sheet) {
                case 0:
                    q -= (Integer.bitCount(seed) ^ u) - (q + u);
                    break;
                case 1:
                    v ^= (((u | u) ^ (u & 534)) + (Integer.bitCount(pick) ^ u));
                    break;
                case 2:
                    q = (v | u) ^ (v & 314) ^ (v >> (seed & 31));
                    break;
                case 3:
                    q += (u - u + (u - q));
                    break;
                default:
                    u = seed + q;
            }
            v = (v + ((Integer.reverse(v) ^ v) ^ (Integer.rotateRight(v, v & 31))))
                    ^ (Integer.highestOneBit(u) ^ q);
            q = q + (Integer.highestOneBit(seed) ^ q)
                    + ((q | pick) ^ (q & 193));
            int raw = Integer.rotateLeft(v, 7);
            raw = (raw ^ q ^ u);
            int maskc = raw & 0x7fffffff;
            // maskc is non-negative, so idx is 0 to 8.
            int idx = maskc % 9;
            java.util.List<Integer> l = out.get(idx);
            if (l == null) {
                l = new java.util.ArrayList<>();
                out.put(idx, l);
            }
            l.add(pick ^ u);
        }
        return out;
    }

    /**
     * Buckets up to 32 elements, read from last to first, into keys 0 to 10 kept in
     * first-appearance order; each stored value is the element XOR u as updated for that element.
     */
    public java.util.Map<Integer, java.util.List<Integer>> groupByMod11(int[] arr) {
        java.util.Map<Integer, java.util.List<Integer>> res = new java.util.LinkedHashMap<>();
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int q = seed;
        int u = Integer.bitCount(q) ^ 0x10d22a9c;
        int v = 282208924;
        for (int i = 0; i < n; i++) {
            int pick = arr[n - 1 - i];
            if (Integer.rotateLeft(u, v & 31) > q) {
                u ^= (v + pick) * 793;
                q += Integer.rotateRight(q, q & 31) + (u - v);
            } else {
                v = ((u | seed) ^ (u & 581)) - (v + seed) * 191;
            }
            int tmp = q - (u + q);
            // Case 1 leaves tmp unchanged, and the default takes 3.
            switch ( (Integer.reverse(v) ^ u) & 3) {
                case 1: {
                    break;
                }
                case 0: {
                    tmp = tmp - (v + pick);
                    break;
                }
                case 2: {
                    tmp ^= Integer.rotateLeft(v, tmp & 31) ^ u * tmp;
                    break;
                }
                default:
                    tmp = tmp & 0x321 ^ (v | tmp);
            }
            v = (tmp << (u & 31)) - (u >>> (seed & 31));
            q = tmp - (v + pick) * 729;
            int macro = Integer.rotateLeft(v, 8);
            int combined = macro - u ^ q;
            int finalval = combined & 0x7fffffff;
            int bucket = finalval % 11;
            java.util.List<Integer> lst = res.get(bucket);
            if (lst == null) {
                lst = new java.util.ArrayList<>();
                res.put(bucket, lst);
            }
            lst.add(pick ^ u);
        }
        return res;
    }

    /**
     * Returns the last index among up to 32 elements whose derived value equals k, or -1; every
     * element is folded into t, which carries to later elements.
     */
    public int findLastIndexOfMatch(int[] arr, int k) {
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int m = seed ^ k;
        int t = 0x10d227e0 ^ Integer.reverseBytes(m);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int j = 4; int q, r;
            // The do-while runs its body four times, for j = 4, 3, 2 and 1, before --j reaches 0.
            do {
                t += ((t + val) * 705 - ((t | t) ^ (t & 354)));
                q = m - m;
            } while (--j > 0);
            // Both array entries are computed from t before the loop starts, so the second entry
            // does not see the first update.
            for (int w : new int[]{(t | q) ^ (t & 63), (t | m) ^ (t & 578)}) {
                t += w + q ^ (seed + t) * 211;
            }
            int p = (Integer.lowestOneBit(seed) ^ t) - (t - t);
            r = seed ^ p ^ (m ^ p) ^ q;
            t = p - (r << (val & 31));
            // Precedence reads ((rotateLeft(r, 31) - t) ^ m) == k.
            if ((Integer.rotateLeft(r, 31) - t ^ m) == k) {
                res = i;
            }
        }
        return res;
    }
}
