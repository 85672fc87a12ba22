/*
 * Scrambles ints, longs, doubles, bytes, strings, arrays and string maps into deterministic
 * results, driven by the public state field together with each call's own arguments. Inputs are
 * only read, and results go into fresh arrays, maps or strings. Null arrays, strings and maps act
 * as empty. Most arrays are cut to their first 32 elements, matrices to 16 by 16, and strings to
 * their first 64 characters. Within a call, a few int registers are seeded from state and fixed
 * constants, then carried from one element to the next, so each output depends on what was
 * processed before it. No method here assigns state, so results change only when callers change
 * that field between calls.
 */
package app.hash30;

import app.hash80.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Final, so its routines cannot be overridden; an instance holds state, which callers may set
 * directly, and stamp, which the constructor fixes.
 */
public final class Hasher {

    /**
     * Seed read by the mixing routines; because it is public and non-final, two calls agree only
     * when state is the same for both.
     */
    public int state = 233556;
    public final long stamp;

    /**
     * Sets stamp; state keeps its field initializer value until a caller overwrites it.
     */
    public Hasher() {
        this.stamp = 603444467L;
    }

    /**
     * Groups up to 32 ints into buckets keyed 0, 1 or 2, walking front to back and storing each
     * value XORed with L as it stands after that element. Lists keep input order, and map keys
     * appear in the order buckets are first used. A null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] input) {
        int L = Integer.bitCount(state) ^ 0x23f7d533;
        int b = 603444531;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        int v = 0;
        while (v < n) {
            int x = input[v];
            // Shift binds tighter than the comparison, so this tests whether L shifted left by its
            // own low five bits exceeds 30.
            if (L << (L & 0x1f) > 30) {
                b = (L + x) * 313;
            } else {
                Integer.rotateRight(b, x & 0x1f);
            }
            Integer.rotateRight(b, b & 0x1f);
            int c = L >>> (state & 0x1f);
            L -= (c + x) * 167 - (c - state);
            b ^= b ^ x;
            // The sign bit is cleared before % so the key is never negative; a raw -1 becomes
            // 2147483647, and 2147483647 % 3 is 1.
            int t = ((Integer.rotateLeft(b, 12) - L ^ c) & 0x7fffffff) % 3;
            // Buckets are created lazily, so only keys actually hit appear in the map.
            List<Integer> list = out.get(t);
            if (list == null) {
                list = new ArrayList<>();
                out.put(t, list);
            }
            list.add(x ^ L);
            v++;
        }
        return out;
    }


    /**
     * Produces one mixed value per input element, up to 32, then sorts them in place with
     * selection sort, ascending unless descending is true. After sorting, a slot no longer tells
     * which input element produced it.
     */
    public int[] selectSort(int[] input, boolean descending) {
        int L = state;
        int L0 = 0x23f7d6fb ^ Integer.bitCount(L);
        int[] a = new int[input == null ? 0 : Math.min(input.length, 32)];
        int i = 0;
        while (i < a.length) {
            int x = input[i];
            int y = (state + L0) * 499;
            L = L0 >> (L & 0x1f) ^ Integer.rotateRight(L, L0 & 0x1f);

            int k = 0;
            // Three rounds per element stir L0 and L; the round counter k enters L, so changing
            // the count changes every later value.
            while (k < 3) {
                L0 -= L0 >>> (L & 0x1f);
                L -= L * k ^ L0 * L0;
                k++;
            }
            int t = y ^ (y ^ L) + y * L0;
            L0 += L - state - (x + L) * 929;
            a[i] = Integer.rotateLeft(t, 12) ^ L ^ L0;
            i++;
        }
        // Pass i2 finds the extreme of a[i2..] and swaps it into place; when m equals i2 the swap
        // writes the same value back.
        for (int i2 = 0; i2 < a.length; i2++) {
            int m = i2;
            for (int j = i2 + 1; j < a.length; j++) {
                // Strict comparison keeps the first of several equal extremes as m.
                if (descending ? a[j] > a[m] : a[j] < a[m]) {
                    m = j;
                }
            }
            int tmp = a[i2];
            a[i2] = a[m];
            a[m] = tmp;
        }
        return a;
    }

    /**
     * Fills an array with one mixed value per input element, up to 32, then insertion-sorts it,
     * ascending by default or descending when the flag is set.
     */
    public int[] insertionSort(int[] input, boolean descending) {
        int L = state;
        int L0 = 603444614;
        int L1 = Integer.reverseBytes(L) ^ 0x23f7d586;
        final int[] a = new int[input == null ? 0 : Math.min(input.length, 32)];
        int idx = 0;
        while (idx < a.length) {
            final int x = input[idx];
            // The element's low five bits choose both the shift of L0 here and the rotation of L1
            // below.
            int r = x & 0x1f;
            L0 ^= L0 >> r;
            int y = (L1 ^ L0) + state * L0;
            L1 = y ^ L ^ (x ^ y);
            // (L + L1) * 843 is compared with L1 alone; when they differ, L1 and L0 are
            // re-stirred, otherwise only L changes.
            if ((L + L1) * 843 != L1) {
                L1 -= L0 - L ^ Integer.rotateLeft(L1, r);
                L0 ^= state * L + (L0 ^ L0);
            } else {
                L ^= Integer.rotateLeft(L, L0 & 0x1f) ^ L + L0;
            }
            a[idx] = Integer.rotateLeft(L0, 26) + L1 ^ L;
            idx++;
        }

        // Each key moves left past larger elements, or smaller ones when descending; for [3, 1, 2]
        // ascending, key 1 gives [1, 3, 2], then key 2 gives [1, 2, 3]. Strict comparison leaves
        // equal values in their order.
        for (int i = 1; i < a.length; i++) {
            int key = a[i];
            int j = i - 1;
            while (j >= 0 && (descending ? a[j] < key : a[j] > key)) {
                a[j + 1] = a[j];
                j--;
            }
            a[j + 1] = key;
        }
        return a;
    }

    /**
     * Reduces up to 32 longs to one long, walking from the last element to the first, folding each
     * to 32 bits and stirring it into three registers. The high and low halves of the result come
     * from those registers. A null or empty array returns a value fixed by state alone.
     */
    public long digestLongs(long[] input) {
        int L0 = state;
        int MM = 603445294;
        int L = 0x23f7d82e ^ Integer.reverseBytes(L0);
        int i = 0;
        int n = input == null ? 0 : Math.min(input.length, 32);
        while (i < n) {
            long x = input[n - 1 - i];
            // XOR of the two halves folds the long into 32 bits; for x = 0x0000000100000002 the
            // int is 2 ^ 1 = 3.
            int v = (int) (x ^ (x >>> 32));
            for (int k = 2; k > 0; k--) {
                if ((MM ^ state) > k) {
                    L = L0 >>> (L & 0x1f);
                } else {
                    L ^= L - MM;
                }
            }
            int c = L0 - (((L0 | MM) ^ L0 & 0x1f9) - L * L0);
            int y = c * v + (MM - state);
            int r = y & 0x1f;
            L0 = c ^ Integer.rotateLeft(L, r) - (L ^ y);
            L -= Integer.rotateRight(y, r);
            MM = y * y - Integer.rotateRight(L, v & 0x1f) ^ y;
            i++;
        }
        int hi = Integer.rotateLeft(MM, 29) ^ L0 ^ L;
        int lo = MM;
        // lo is masked to unsigned first; without the mask a negative lo would sign-extend, and lo
        // = -1 would flip every bit of hi.
        return (((long) hi) << 32) ^ (lo & 0xffffffffL);
    }

    /**
     * Hashes the first 64 characters into an int, read from the last of them back to the first.
     * seed is XORed with state at the start, so different seeds give separate hash families over
     * the same text. A null string hashes like the empty one.
     */
    public int hashString(String input, int seed) {
        int L0 = state ^ seed;
        int L = 603444936;
        int a0 = Integer.reverseBytes(L0) ^ 0x23f7d6c8;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        int i = 0;
        while (i < n) {
            // Reverse index: with n = 3, i = 0, 1, 2 reads positions 2, 1, 0.
            char ch = s.charAt((n - 1) - i);

            int m0 = L - L0 - (a0 ^ ch);
            int r = L0 & 0x1f;
            L = m0 + (Integer.rotateLeft(a0, m0 & 0x1f) + Integer.rotateRight(a0, r));
            int t0 = 0;
            // Three passes; each one either subtracts state from L or resets L from a0, depending
            // on a rotation of L.
            while (t0 < 3) {
                if (Integer.rotateLeft(L, r) >= 6) {
                    L -= state;
                } else {
                    L = Integer.bitCount(state) ^ a0;
                }
                t0++;
            }

            if ((L0 + ch) * 347 <= L) {
                L0 ^= L ^ L;
                a0 ^= (L ^ state) - (state + a0) * 843;
            } else {
                a0 ^= (Integer.highestOneBit(ch) ^ L) + (L0 >>> (L & 0x1f));
            }
            L0 ^= a0 >>> (ch & 0x1f);
            i++;
        }
        return Integer.rotateLeft(L, 25) - a0 ^ L0;
    }

    /**
     * Builds a 15-slot histogram over the first 64 characters, read back to front. Each character
     * adds 1 to 4 to one slot, so the slots sum to between n and 4n. Null or empty input returns
     * fifteen zeros.
     */
    public int[] histogramChars(String input) {
        int L0 = state;
        int b = 603445011;
        int y = Integer.reverse(L0) ^ 0x23f7d713;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        int[] counts = new int[15];
        int i = 0;
        while (i < n) {
            char ch = s.charAt((n - 1) - i);
            // Four rounds per character accumulate into y and b before the slot is derived.
            for (int k = 0; k < 4; k++) {
                y += (L0 + ch) * 465;
                b -= y - L0;
            }
            int c = y - (L0 + (L0 ^ b) - state);
            b -= (b >>> (ch & 0x1f)) - ((c | b) ^ c & 0x32e);
            int r = b & 0x1f;
            int d = (c >>> r) - (ch ^ c);
            int e = c - ((Integer.bitCount(state) ^ c) - c * 325);
            L0 = d - state * d;
            y = e - ((b + L0) * 359 - (L0 >>> r));
            // Clearing the sign bit keeps the index in 0..14; a raw -1 becomes 2147483647, which
            // lands in slot 7. The increment (y & 3) + 1 is between 1 and 4.
            counts[((Integer.rotateLeft(b, 6) - y ^ L0) & 0x7fffffff) % 15] += (y & 3) + 1;

            i++;
        }
        return counts;
    }

    /**
     * Combines two ints and state into one int through reversals, four feedback rounds on b and a
     * final rotate-and-XOR; there is no element loop, so its cost is constant.
     */
    public int mixPair(int p, int q) {
        int a0 = Integer.reverse(q ^ p ^ state) ^ 0x23f7d4fa;
        int b = Integer.highestOneBit(state) ^ 0x23f7d4fa;
        int L = 603444474 - ((b + a0) * 301 + (603444474 + p));
        Integer.highestOneBit(state);
        int t = 0;
        // Each round adds reverse(b) XOR L to b, so b feeds its own next round.
        while (t < 4) {
            b += Integer.reverse(b) ^ L;
            t++;
        }
        int c = a0 - ((Integer.reverse(a0) ^ L) + (b - p));
        // + binds tighter than ^, so b is added to the bracketed product sum before the
        // surrounding XORs.
        return Integer.rotateLeft(L, 6) ^ b + ((c + state) * 227 + state * L) ^ c;
    }

    /**
     * Cuts the first 64 characters, in forward order, into consecutive pieces, closing a piece
     * after each character whose cut hash has bit 2 clear. Joining the pieces gives back that
     * prefix, and no piece is empty. Null or empty input yields an empty list.
     */
    public List<String> splitChunks(String input) {
        int b = 603445420;
        int a = Integer.bitCount(state) ^ 0x23f7d8ac;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        int i = 0;
        while (i < n) {
            char ch = s.charAt(i);
            int t = 2;
            int bb;
            // The do-while runs with t = 2 and then t = 1, leaving bb equal to a ^ 1.
            do {
                bb = a ^ t;
            } while (--t > 0);
            // When (a + a) * 23 is at most 18, bb and a are rebuilt from b; otherwise only b
            // absorbs bb.
            if ((a + a) * 23 <= 18) {
                bb = a ^ b;
                a ^= (bb + b) * 391;
            } else {
                b += Integer.bitCount(state) ^ bb;
            }
            int c = bb + Integer.rotateRight(bb, bb & 0x1f);
            a = (a + b) * 215;
            b -= (Integer.highestOneBit(a) ^ c) + (state ^ c);

            // The character is appended before the cut test, so a cut closes a piece that includes
            // it.
            cur.append(ch);
            int cutHash = Integer.rotateLeft(b, 28) + a ^ c;
            if ((cutHash & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
            i++;
        }
        // Characters after the last cut form the final piece.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Groups up to 32 ints into 13 buckets, walking back to front. Each stored value is x XOR c,
     * where c has already absorbed x. Lists therefore hold values in reversed input order.
     */
    public Map<Integer, List<Integer>> bucketByMod13(int[] input) {
        int L = state;
        int b = 603445119;
        int c = Integer.bitCount(L) ^ 0x23f7d77f;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        int t = 0;
        while (t < n) {
            int x = input[(n - 1) - t];
            int k = 0;
            // Four rounds mix state, c and b into L; k enters through (b | k) and the rotation of
            // b.
            while (k < 4) {
                L = L + (state + c) - ((b | k) ^ b & 0x320 ^ Integer.rotateRight(b, k & 0x1f));
                k++;
            }
            Integer.rotateLeft(b, b & 0x1f);

            int w = 0;
            while (w < 2) {
                // & binds tighter than ^ and |, so this is (L & 0x246) ^ (L | b).
                L = L & 0x246 ^ (L | b);
                w++;
            }

            b -= Integer.bitCount(state) ^ L ^ b << (state & 0x1f);
            c = (c ^ ((b | c) ^ b & 0x15e ^ (Integer.highestOneBit(b) ^ c)) ^ L >> (L & 0x1f)) - x;
            L += Integer.rotateLeft(c, state & 0x1f);

            // The sign bit is cleared so keys fall in 0..12; a raw -1 gives 2147483647 % 13 = 10.
            int key = ((Integer.rotateLeft(b, 23) + c ^ L) & 0x7fffffff) % 13;

            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            bucket.add(x ^ c);
            t++;
        }
        return out;
    }

    /**
     * Returns running totals: out[i] is the accumulator after subtracting one 64-bit mixed term
     * for each element 0..i, so each entry depends on all earlier elements. The accumulator wraps
     * on overflow, as long arithmetic does.
     */
    public long[] cumulativeLongs(int[] input) {
        int b = 603444654;
        int L = Integer.reverseBytes(state) ^ 0x23f7d5ae;
        int i = 0;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long acc = 0L;
        long[] out = new long[n];
        while (i < n) {
            int w = input[i];
            int a = (b ^ b) - (L + w);
            int k = b - ((a + L) * 477 + (w + b) * 729);
            int d = 0;
            // Four rounds feed k and L into each other; reverseBytes(d) brings the round number
            // into L.
            while (d < 4) {
                k = L - k;
                L += Integer.rotateRight(a, k & 0x1f) - (Integer.reverseBytes(d) ^ k);
                d++;
            }
            b = Integer.rotateRight(k, k & 0x1f);
            // << binds tighter than ^ and & tighter than ^, so the term's high half is the mixed
            // int and its low half is b as unsigned; a high part of 1 with b = 5 gives
            // 0x0000000100000005.
            acc -= (long) (Integer.rotateLeft(b, 18) + L ^ a - ((k + L) * 503 + (L + L) * 593)) << 32
                    ^ b & 0xffffffffL;
            out[i] = acc;
            i++;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a positive factor: a multiplier in 1..128, from the
     * registers and the value's bit pattern, divided by |c| + 1. Because the factor is positive,
     * zeros keep their sign, NaN stays NaN and infinities keep theirs.
     */
    public double[] scaleDoubles(double[] input) {
        int L = state;
        int b = 603445240;
        int c = Integer.reverse(L) ^ 0x23f7d7f8;
        int i = 0;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        while (i < n) {
            double v = input[i];
            // The int cast keeps only the low 32 bits of the IEEE 754 bit pattern.
            int w = (int) Double.doubleToLongBits(v);
            int k = c + (Integer.rotateLeft(L, state & 0x1f) + Integer.rotateLeft(L, b & 0x1f));
            L = Integer.rotateLeft(L, state & 0x1f) - (k + w);
            b = b ^ b - k + (k ^ w) ^ L * k;
            c = k - (Integer.highestOneBit(w) ^ L);
            int t = 4;
            do {
                c += L;
                b -= (L << (t & 0x1f)) + (c + t) * 153;
            } while (--t > 0);

            // c is cast to double before Math.abs, so Integer.MIN_VALUE cannot stay negative and
            // the divisor is at least 1; for a masked value of 3 and c = -4, out = v * 4.0 / 5.0.
            out[i] = v * (((Integer.rotateLeft(b, 31) - c ^ L) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Copies a string map into a new insertion-ordered map whose keys are prefix + key + a hex
     * suffix. The suffix comes from registers carried across entries, so it depends on the input's
     * iteration order as well as on the key. Entries are not capped, and a null map gives an empty
     * result.
     */
    public Map<String, String> rekeyMap(Map<String, String> in, String prefix) {
        int L0 = state;
        int b = 603444810;
        int a = Integer.bitCount(L0) ^ 0x23f7d64a;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;

        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below always has an object.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int t = 0;
            while (t < 4) {
                if (Integer.rotateRight(b, a & 0x1f) != L0) {
                    b -= (b | h) ^ b & 0x12d;
                } else {
                    L0 += (a + b) * 603 + (state + a);
                }
                t++;
            }
            // Precedence makes this (L0 * b) & 3; the default arm takes 2 and 3.
            switch (L0 * b & 3) {
                case 0: a = L0 ^ Integer.lowestOneBit(h); break;
                case 1: break;
                default: a -= (L0 + a) - (b << (b & 0x1f));
            }
            b += b;
            b *= 71;
            int c = b + a;
            L0 = c - ((c | c) ^ c & 0x113);

            // toHexString prints the suffix unsigned without leading zeros: 26 gives "1a" and -1
            // gives "ffffffff", so prefix "p" and key "k" with 26 give "pk1a".
            String newKey = pfx + key + Integer.toHexString((Integer.rotateLeft(b, 11) + a ^ L0));
            // If two entries build the same new key, the later value replaces the earlier one,
            // which keeps its position.
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes two ints with state, takes the gcd of two positive longs built from |p|, |q| and low
     * bytes of mixed values, then XORs the gcd with one more mixed int. The gcd is at least 1,
     * since both operands start at 1 or more.
     */
    public long gcdMix(int p, int q) {
        int L0 = p ^ q ^ state;
        int a = Integer.reverseBytes(L0) ^ 0x23f7d6d0;
        int b;

        // This branch depends only on state, not on p or q.
        if ((Integer.reverse(state) ^ 0x23f7d6d0) > 603444944) {
            a ^= 0x23f7d6d0 ^ Integer.reverseBytes(p);
            b = L0 + a * a;
        } else {
            b = L0 - (Integer.rotateLeft(L0, p & 0x1f) ^ (L0 ^ L0));
        }
        int c = (Integer.lowestOneBit(state) ^ a) + state * b;
        Integer.rotateLeft(b, c & 0x1f);
        int d = a - c ^ ((a | c) ^ a & 0x1f7);
        switch (d + c & 3) {
            case 0: c = c + p ^ (Integer.highestOneBit(c) ^ d); break;
            case 1: c = c * d + ((d | c) ^ d & 0x21f); break;
            case 2: a = state | d; a ^= d & 0x215; break;
            case 3: a ^= d * d ^ Integer.rotateLeft(c, a & 0x1f); break;
            default: a *= c;
        }
        // Widening before Math.abs turns p = Integer.MIN_VALUE into 2147483648 instead of a
        // negative int; adding (d & 0xFF) + 1 keeps u at least 1.
        long u = Math.abs((long) p) + (d & 0xFFL) + 1L;
        long v = Math.abs((long) q) + (c & 0xFFL) + 1L;
        // Euclid's algorithm: for u = 12, v = 18 the pairs go (18, 12), (12, 6), (6, 0), leaving u
        // = 6.
        while (v != 0) {
            long tmp = u % v;
            u = v;
            v = tmp;
        }
        int variance = d ^ Integer.rotateLeft(c, 6) + a;
        // variance is an int and is sign-extended, so a negative variance sets all 32 high bits of
        // the result.
        return u ^ variance;
    }

    /**
     * Splits the first 64 characters, in forward order, into tokens, closing a token after each
     * character whose index hash is even. The tokens join back to that prefix, and none is empty.
     * Null or empty input gives an empty array.
     */
    public String[] tokenize(String input) {
        int L0 = state;
        int b = 603444836;
        int a = Integer.reverseBytes(L0) ^ 0x23f7d664;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        int i = 0;
        while (i < n) {
            char ch = s.charAt(i);

            int v = a - Integer.rotateLeft(b, state & 0x1f);
            int w = L0 ^ b * ch;
            switch (v - b & 3) {
                case 0 -> w += w << (state & 0x1f) ^ (Integer.bitCount(w) ^ b);
                case 1 -> w = Integer.rotateRight(v, state & 0x1f);
                case 2 -> v ^= state ^ v;
                case 3 -> w -= b + state + (w >>> (state & 0x1f));
                default -> b ^= (b + w) * 47;
            }

            L0 = w ^ b * ch;
            int t = 3;
            do {
                // b - b is 0, so this arm runs only when v is 0.
                if ((b - b) == v) {
                    L0 = Integer.lowestOneBit(L0) ^ v ^ Integer.rotateLeft(v, state & 0x1f);
                } else {
                    L0 = (L0 + t) * 665 - (L0 + state) * 307;
                }
            } while (--t > 0);
            int y = v ^ (b + v) * 823;
            a = y - y * b;
            cur.append(ch);

            int idx = Integer.rotateLeft(b, 26) - a ^ L0;
            // Bit 0 decides the cut; the current character is already in cur, so it ends the
            // token.
            if ((idx & 1) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
            i++;
        }
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Maps each of the first 64 characters, in forward order, to one output character, so the
     * output length is min(length, 64). Each output depends on registers carried from earlier
     * positions and on the current character's low five bits, which set a shift in the update of
     * b.
     */
    public String scrambleText(String input) {
        int L0 = state;
        int b = 603444597;
        int L = Integer.reverse(L0) ^ 0x23f7d575;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        int i = 0;
        while (i < n) {
            char ch = s.charAt(i);
            int c = b + (Integer.reverse(b) ^ b ^ Integer.rotateRight(L, state & 0x1f));
            int w = L0 + ch;
            int y = L0 - (w ^ w);
            L0 = y - ((Integer.lowestOneBit(y) ^ y) - Integer.rotateRight(y, L & 0x1f));

            int r;
            if (Integer.rotateRight(c, state & 0x1f) != L) {
                L = L ^ Integer.reverse(state) ^ ((L | L0) ^ L & 0x1b1);
                r = Integer.rotateLeft(L, L & 0x1f);
            } else {
                r = L + L0 - Integer.rotateLeft(L0, state & 0x1f);
            }
            b = c + r - (L >> (ch & 0x1f));

            // k counts 3 down to 0 and matters only in the else arm, where it sets a rotation of
            // L0.
            for (int k = 3; k >= 0; k--) {
                if ((b + L) * 331 >= 5) {
                    L -= (L + L0) * 949;
                } else {
                    b -= Integer.rotateLeft(L0, k & 0x1f) - Integer.rotateLeft(L0, state & 0x1f);
                }
            }

            // ASCII printable: [32, 95]
            int m = Integer.rotateLeft(b, 1) ^ L0 ^ L;
            // Six low bits pick the offset; m & 0x3f = 33 gives (char) 65, 'A'.
            int c2 = 32 + (m & 0x3f);
            out.append((char) c2);

            i++;
        }
        return out.toString();
    }

    /**
     * Counts up to 32 strings under derived keys: the trimmed string, or empty for null, plus a
     * hex suffix from "0" to "1f". Equal strings can fall under different keys, and a count rises
     * only when the full key repeats. Keys appear in first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int L0 = state;
        int a = 603445124;
        int b = Integer.bitCount(L0) ^ 0x23f7d784;

        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        int i = 0;
        while (i < n) {
            String s = items[i];
            // Null items hash as 0 and trim to the empty string below, so they are still counted.
            int h = (s == null) ? 0 : s.hashCode();

            if (b + L0 < 22) {
                int r = a & 0x1f;
                L0 = L0 - ((a >> r) + (h + L0)) ^ Integer.rotateRight(a, r);
            } else {
                a ^= Integer.reverseBytes(state);
            }

            b = (((a | L0) ^ a & 0x351) + (a >> (a & 0x1f))) * state - Integer.rotateRight(L0, L0 & 0x1f);

            for (int t = 2; t >= 0; t--) {
                if ((b + a) * 981 < b) {
                    a += L0 ^ L0;
                } else {
                    L0 -= Integer.rotateLeft(L0, t & 0x1f);
                }
            }
            a += Integer.highestOneBit(state) ^ L0;
            // & 0x1f keeps the suffix in 0..31; a value of 20 prints as "14", so " a " is counted
            // under "a14".
            int idxHash = (Integer.rotateLeft(a, 5) + b ^ L0) & 0x1f;
            String key = (s == null ? "" : s.trim()) + Integer.toHexString(idxHash);
            Integer prev = counts.get(key);
            // A new key starts at 1; an existing key gets its count replaced in place, without
            // moving in the order.
            counts.put(key, (prev == null) ? 1 : (prev + 1));
            i++;
        }
        return counts;
    }

    /**
     * Walks the first 64 characters from the last back to the first, so pieces are built in
     * reversed order: for "abc" they join to "cba". A piece closes whenever the two-bit split hash
     * is 0.
     */
    public String[] splitBySeparator(String input) {
        int L0 = state;
        int b = 603444601;
        int a = Integer.reverseBytes(L0) ^ 0x23f7d579;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        int i = 0;
        while (i < n) {
            char ch = s.charAt((n - 1) - i);

            L0 = ((L0 ^ state) + ch) * 943 - b * ch + (a ^ a);

            for (int k = 3; k >= 0; k--) {
                // & binds before ^, so the addition is (a | ch) ^ (a & 0x381).
                if (a - k <= L0) {
                    L0 += (a | ch) ^ a & 0x381;
                } else {
                    b += Integer.rotateRight(a, b & 0x1f);
                }
            }

            a ^= (L0 | b) ^ L0 & 0x1e0;

            cur.append(ch);
            int splitHash = ((Integer.rotateLeft(b, 14) + a ^ L0) & 3);
            if (splitHash == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
            i++;
        }
        // Characters after the last split form a final piece; empty input yields an empty array.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Generates one mixed value per input element, up to 32, then selection-sorts them, largest
     * first when descending is set; the sort reuses i after the fill loop.
     */
    public int[] selectSortMixed(int[] input, boolean descending) {
        int L0 = state;
        int b = 603444953;
        int L = Integer.reverseBytes(L0) ^ 0x23f7d6d9;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        int i = 0;
        while (i < n) {
            int x = input[i];

            int c = b ^ L;
            b = c + (c + x - (Integer.lowestOneBit(L0) ^ L));

            // Low two bits of L0 ^ x pick the arm; for L0 = 6 and x = 3, 6 ^ 3 = 5 and 5 & 3 = 1,
            // so case 1 runs.
            switch ((L0 ^ x) & 3) {
                case 0:
                    L0 -= L0 * b;
                    break;
                case 1:
                    L ^= L0 - L0;
                    break;
                case 2:
                    b += Integer.rotateLeft(L, b & 0x1f);
                    break;
                case 3:
                    L0 -= state * b + (b - x);
                    break;
                default:
                    L0 = Integer.lowestOneBit(state) ^ b;
                    break;
            }

            int d = L - ((x ^ b) + (L << (b & 0x1f))) ^ L0 * L0;
            L = (d ^ L0) + (d ^ b);
            out[i] = Integer.rotateLeft(b, 31) - L ^ L0;
            i++;
        }
        // Each pass swaps out[i] with the extreme of out[i..n-1].
        for (i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[m] : out[j] < out[m]) {
                    m = j;
                }
            }
            int tmp = out[i]; out[i] = out[m]; out[m] = tmp;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in forward order, starting from seed ^ state. Each character
     * updates c, d, L, L0 and b, then runs three conditional rounds, and the result combines b, L
     * and L0.
     */
    public int hashWithSeed(String input, int seed) {
        int L0 = seed ^ state;
        int b = 603445130;
        int L = Integer.bitCount(L0) ^ 0x23f7d78a;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        int i = 0;
        while (i < n) {
            char ch = s.charAt(i);
            int c = b ^ L0;
            int d = L0 + (c * ch - (L0 + L0));
            L -= (L + state) * 469 ^ c >> (ch & 0x1f);
            // The else arm runs only when L ^ d equals 16.
            if ((L ^ d) != 16) {
                d += Integer.rotateLeft(d, state & 0x1f) - ((c | c) ^ c & 0x2d1);
            } else {
                L += c - 1 - (L + c) * 419;
            }
            L0 = d - (L - d - ((d | ch) ^ d & 0x2c3));
            b = c - ((Integer.highestOneBit(L) ^ L0) - (ch + L0));

            // k runs 2, 1, 0 and enters only through (L0 | k) in the test.
            for (int k = 2; k >= 0; k--) {
                if (((L0 | k) ^ L0 & 0x87) <= L) {
                    L0 = (L0 ^ b) + (Integer.highestOneBit(b) ^ L0);
                } else {
                    b -= L0 - b;
                }
            }
            i++;
        }
        return Integer.rotateLeft(b, 19) + L ^ L0;
    }

    /**
     * Scrambles one int with state: an arm chosen from low bits of b adjusts b or L, two
     * conditional rounds update c or d, and a final rotate, subtract and XOR combines them.
     */
    public int mixInt(int input) {
        int L0 = state ^ input;
        int L = 603444945;
        int b = (Integer.reverse(L0) ^ 0x23f7d6d1) + ((state | L0) ^ L0 & 0x3d4);

        switch ((Integer.bitCount(L) ^ b) & 3) {
            case 0 -> b ^= L0 - L ^ b * b;
            case 1 -> L = (Integer.reverse(L) ^ b) - Integer.rotateLeft(L0, b & 0x1f);
            case 2 -> b += L0 * L0;
            default -> b += Integer.reverseBytes(L) ^ 0x23f7d6d1;
        }
        int c = b - (L0 - L);
        int y = L0 + input;
        int d = L - (y * 529 + y);

        for (int i = 0; i < 2; i++) {
            // (L0 ^ d) != d holds exactly when L0 is non-zero, so for input equal to state both
            // rounds add c * c to d.
            if ((L0 ^ d) != d) {
                c += c - input - (L0 >> (state & 0x1f));
            } else {
                d += c * c;
            }
        }
        return Integer.rotateLeft(d, 6) - c ^ L0;
    }

    /**
     * Combines two ints with state: it branches on whether a shift of L equals L0, runs three
     * rounds on c or L0, then folds d, L and c together.
     */
    public int combinePair(int p, int q) {
        int L0 = q ^ p ^ state;
        int b = Integer.reverse(L0) ^ 0x23f7d80d;
        int L = 603445261 + ((L0 ^ state) + (603445261 - state));
        int c = b - (L + state);
        if (L << (p & 0x1f) == L0) {
            L = L + state ^ (Integer.lowestOneBit(state) ^ c);
        } else {
            L0 -= state ^ c;
        }
        for (int k = 0; k < 3; k++) {
            // c + L0 == L0 holds only when c is 0, so the else arm runs whenever c is non-zero.
            if (c + L0 == L0) {
                c += (L0 | p) ^ L0 & 0x29e;
            } else {
                L0 -= (c + L) * 447;
            }
        }
        int d = L0 ^ c + c - (L - p);
        // + and - bind tighter than ^, so c is subtracted from the rotated term before the XOR
        // with d.
        return d ^ Integer.rotateLeft(L + (L - d), 23) - c;
    }

    /**
     * Derives three values from the input, folds them into L one after another, then combines L,
     * the input and two helper values into one int.
     */
    public int mixTriple(int input) {
        int[] a = new int[3];
        int L0 = state ^ input;
        int L = 603444565;
        int b = Integer.bitCount(L0) ^ 0x23f7d555;
        a[0] = Integer.rotateRight(L0, L0 & 0x1f);
        a[1] = b ^ input;
        a[2] = L0 * L0;
        for (int i = 0; i < 3; i++) {
            int v = a[i];
            L ^= (b + v) * 419 + (L >> (v & 0x1f));
        }
        // L - L is 0, so the first form is used when L0, that is state ^ input, has its sign bit
        // clear.
        int c = (L - L <= L0 ? (state + L0) * 313 : Integer.rotateLeft(b, state & 0x1f) + (state + L0) * 513) + state;
        int s = input & 0x1f;
        int d = L0 ^ (L << s) - ((L | L) ^ L & 0x94);
        // Multiplication and + bind before ^, so ((c + (L >>> s) + d) * 899) + (L ^ input) forms
        // one operand of the XOR chain.
        return Integer.rotateLeft(L, 31) ^ (d + input) * 71 ^ (c + (L >>> s) + d) * 899 + (L ^ input);
    }

    /**
     * Hashes the first 64 characters in reverse order, starting from seed ^ state. Its rounds
     * differ from hashString's, so the two are not interchangeable.
     */
    public int hashStringAlt(String input, int seed) {
        int L0 = state ^ seed;
        int b = 603445292;
        int L = Integer.reverse(L0) ^ 0x23f7d82c;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        int i = 0;
        while (i < n) {
            char ch = s.charAt((n - 1) - i);
            int c = b * state;
            int r = ch & 0x1f;
            b = b - ((b >> (state & 0x1f)) + (b - c)) + Integer.rotateRight(L, r) + (c + c);
            // L - L is 0, so L0 restarts from ch ^ c each step; earlier characters reach later
            // steps through b.
            L0 = (ch ^ c) + (L - L);
            int k = 0;
            while (k < 2) {
                b -= L * L0 ^ L << (L & 0x1f);
                k++;
            }
            if ((Integer.reverse(b) ^ L0) == 1) {
                b -= L >> r;
            } else {
                L0 ^= ((L | 1) ^ L & 0x23d) + ((L | L) ^ L & 0xc2);
            }
            i++;
        }

        return Integer.rotateLeft(b, 14) + L ^ L0;
    }

    /**
     * Combines two ints with state. A positive p takes one derivation of c and also moves L; zero
     * or negative p leaves L at its start. A two-bit selector on x * x then alters one of x, y and
     * z.
     */
    public int mixConditional(int p, int q) {
        int L0 = q ^ p ^ state;
        int L = 603445010;
        int b = Integer.bitCount(L0) ^ 0x23f7d712;
        int c;
        if (p > 0) {
            c = L0 * state ^ b << (b & 0x1f);
            L = 603445010 + (b ^ c);
        } else {
            c = L0 - ((state | L0) ^ L0 & 0x336);
        }
        int x = L + (c ^ p ^ L + p);
        int y = c - b * state;
        int z = b ^ y - state;

        // Parsed as (x * x) & 3; for x = 3, 9 & 3 = 1, so case 1 runs.
        switch (x * x & 3) {
            case 0: x = (x ^ z) - x * z; break;
            case 1: y ^= (p | z) ^ z & 0x10a ^ (state + x) * 17; break;
            case 2: z ^= z ^ y; break;
            default: y ^= (z ^ y) - (x - x);
        }
        return Integer.rotateLeft(x, 12) ^ y ^ z;
    }

    /**
     * Hashes the first 64 characters in forward order. Each character first hits one of four arms
     * chosen from b and L. Then d, L, e and L0 are recomputed, and one conditional round runs
     * before b is refreshed.
     */
    public int digestText(String input, int seed) {
        int L0 = state ^ seed;
        int L = 603445241;
        int b = Integer.reverse(L0) ^ 0x23f7d7f9;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        int i = 0;
        while (i < n) {
            char ch = s.charAt(i);
            // & binds before ^, so the selector is 3 & ((b | L) ^ (b & 0x31d)).
            switch (3 & ((b | L) ^ b & 0x31d)) {
                case 0 -> L0 += (L + b) * 151 + (Integer.bitCount(ch) ^ L);
                case 1 -> L = L - ch ^ L << (L0 & 0x1f);
                case 2 -> L = L0 + ch + Integer.rotateRight(b, ch & 0x1f);
                default -> L = b << (ch & 0x1f);
            }
            int r = L0 & 0x1f;
            int d = b ^ Integer.rotateLeft(L, r) - (L - b);
            L = state * d + (L ^ Integer.highestOneBit(L));
            int e = L0 + (Integer.lowestOneBit(L) ^ L ^ Integer.rotateLeft(L, r));
            L0 = e + (Integer.rotateRight(d, d & 0x1f) + d * e);

            int t = 1;
            // Runs exactly once, with k = 0.
            while (t > 0) {
                int k = t - 1;
                if (Integer.rotateLeft(L, k & 0x1f) < 22) {
                    d -= (state | L) ^ L & 0xd5 ^ L0 >>> (ch & 0x1f);
                } else {
                    L -= L + k;
                }
                t = k;
            }
            b = d - (L0 ^ L ^ (state ^ L0));

            i++;
        }
        return Integer.rotateLeft(L, 3) ^ L0 ^ b;
    }

    /**
     * Scans up to 32 needles, advancing a mixed value per element, and returns the last index
     * whose derived value equals input, or -1 when none does, as with null or empty needles. It
     * compares the derived value, not needles[k] itself.
     */
    public int indexOfMatch(int[] needles, int input) {
        int L0 = state ^ input;
        int b = Integer.reverseBytes(L0) ^ 0x23f7d571;
        int n = (needles == null) ? 0 : Math.min(needles.length, 32);
        int pos = -1;

        int k = 0;
        while (k < n) {
            int v = needles[k];
            if ((Integer.highestOneBit(L0) ^ b) == 603444593) {
                int c = L0 ^ (L0 ^ b);
                L0 = c + ((v | c) ^ c & 0x273 ^ 603444593 * b);
            } else {
                L0 ^= (Integer.highestOneBit(L0) ^ L0) - (L0 - state);
            }

            int L = b + (Integer.rotateRight(b, 17) - (603444593 << (b & 0x1f)));

            if ((L0 >> (state & 0x1f)) < 1) {
                L0 -= (603444593 << (L0 & 0x1f)) + 603444481;
            } else {
                L -= Integer.rotateRight(603444593, L0 & 0x1f) + Integer.rotateRight(603444593, 1);
            }
            int d = L + (603444593 >> (L & 0x1f));
            b = d - 603444593 * d;

            // Later matches overwrite pos, so matches at 2 and 5 return 5.
            if ((Integer.rotateLeft(603444593, 31) - b ^ L0) == input) pos = k;
            k++;
        }
        return pos;
    }

    /**
     * Spreads the first 64 characters, in forward order, over six counters, adding 1 to 4 per
     * character, so the counters sum to between n and 4n.
     */
    public int[] countBuckets(String input) {
        int L0 = state;
        int b = 603445184;
        int L = Integer.bitCount(L0) ^ 0x23f7d7c0;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] arr = new int[6];

        int i = 0;
        while (i < n) {
            char ch = s.charAt(i);
            int j = 0;
            while (j < 2) {
                if ((L0 + state) * 537 > b) {
                    b += L0 - state ^ ((L0 | b) ^ L0 & 0x338);
                } else {
                    b ^= L0 >>> (state & 0x1f);
                }
                j++;
            }

            int y = L - L0 ^ L0 * state;

            if (b - state <= L0) {
                L = y - (Integer.rotateRight(L0, b & 0x1f)
                        + Integer.rotateRight(b, L0 & 0x1f));
                b = Integer.rotateLeft(L0, ch & 0x1f) - (b >>> (state & 0x1f));
            } else {
                L = Integer.rotateLeft(L0, state & 0x1f) ^ y * b;
            }
            // L - L is 0, so L0 restarts at zero for the next character.
            L0 = L - L;
            b ^= ((state | b) ^ b & 0x296) + ((ch | L) ^ L & 0x38c);

            // The sign bit is cleared so key stays in 0..5; a raw -1 gives 2147483647 % 6 = 1.
            int key = ((Integer.rotateLeft(b, 12) - L ^ L0) & 0x7fffffff) % 6;
            arr[key] += (L & 3) + 1;
            i++;
        }
        return arr;
    }

    /**
     * Encodes the first 64 characters into a string of the same length, reading the input back to
     * front, so output position i reflects input character n - 1 - i. Each character maps to one
     * of 64 consecutive codes.
     */
    public String encodeText(String input) {
        int L0 = state;
        int b = 603444933;
        int L = Integer.bitCount(L0) ^ 0x23f7d6c5;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        int i = 0;
        while (i < n) {
            char ch = s.charAt((n - 1) - i);
            int c = b + (L >>> (b & 0x1f));
            L -= L + c;
            b = c + ((state + L) * 135 + (L + ch) * 187);

            int t = 3;
            while (t > 0) {
                // k counts 2, 1, 0 and affects only the else arm, through lowestOneBit(k).
                int k = t - 1;
                if (L0 - state != 0x11) {
                    L ^= b >> (ch & 0x1f) ^ (L0 ^ L0);
                } else {
                    L0 = Integer.rotateLeft(L, b & 0x1f) ^ (Integer.lowestOneBit(k) ^ b);
                }
                t = k;
            }

            L0 = (L0 ^ ((L0 | b) ^ L0 & 0x2ac) - (ch ^ L)) - (b + L) * 89;

            // Six low bits give the offset; idx = 1 appends (char) 33, '!'.
            int idx = (Integer.rotateLeft(b, 18) - L ^ L0) & 0x3f;
            out.append((char) (32 + idx)); // printable 32..95
            i++;
        }
        return out.toString();
    }

    /**
     * Mixes two ints and state through bitCount, shifts and four conditional rounds, then picks
     * one of two outputs by comparing a shifted m with x.
     */
    public int mixBits(int x, int y) {
        int b = Integer.bitCount(y ^ x ^ state) ^ 0x23f7d693;
        int c = b >> (state & 0x1f);
        int s = x & 0x1f;
        // s, the low five bits of x, is reused later as the rotation applied to out.
        int L = b >> s;
        int q = c - (b + c);
        int r = L - L ^ Integer.rotateLeft(L, q & 0x1f);

        for (int k = 4; k > 0; k--) {
            if (q - state <= k) {
                L = Integer.reverseBytes(r) ^ r;
            } else {
                q -= ((state | r) ^ r & 0x32f) + (q - q);
            }
        }

        int m = q + (r << (state & 0x1f) ^ L + state);

        int out;
        // The first arm also updates L from out, so the final XOR with L differs between the arms
        // beyond out itself.
        if ((m >> (state & 0x1f)) > x) {
            out = Integer.rotateLeft(L, m & 0x1f) + state * L;
            L ^= Integer.rotateLeft(out, s);
        } else {
            out = m >>> (state & 0x1f) ^ m;
        }
        return Integer.rotateLeft(out, 31) ^ L ^ r;
    }

    /**
     * Maps up to 32 bytes to a new array of the same length, each byte taken from the low eight
     * bits of a mixed int. seed ^ state starts the registers, so another seed or state starts the
     * mixing elsewhere.
     */
    public byte[] transformBytes(byte[] input, int seed) {
        int L0 = seed ^ state;
        int L = 603444707;
        int b = Integer.reverseBytes(L0) ^ 0x23f7d5e3;

        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        int i = 0;
        while (i < n) {
            byte x = input[i];
            L = L - b * L0 ^ (L0 ^ L0);
            L0 ^= ((state | b) ^ b & 0x17b) + (Integer.bitCount(L) ^ L);

            // x is a signed byte, so the test compares against -128..127 after widening.
            if (L0 << (L0 & 0x1f) <= x) {
                b ^= L0 >> (L & 0x1f);
                L0 -= Integer.lowestOneBit(L) ^ b ^ (b + x) * 609;
            } else {
                L ^= L0;
            }

            switch ((Integer.reverseBytes(state) ^ L) & 3) {
                case 0 ->
                    b = (L + L0) * 541;
                case 1 ->
                    b ^= x + L0 + Integer.rotateRight(L, state & 0x1f);
                case 2 ->
                    L ^= (state ^ b) + b * b;
                case 3 ->
                    L -= Integer.rotateLeft(L, b & 0x1f) - (Integer.bitCount(x) ^ b);
                default ->
                    L0 ^= x + L0;
            }

            int m = Integer.rotateLeft(L, 6) - b ^ L0;
            // The cast keeps only the low eight bits; m = 0x1ff gives (byte) -1.
            out[i] = (byte) m;
            i++;
        }
        return out;
    }

    /**
     * Rebuilds a map with keys prefix + key + hex suffix and values passed through String.valueOf.
     * Registers carry over from earlier entries, so reordering the input changes suffixes.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int L0 = state;
        int a = Integer.bitCount(L0) ^ 0x23f7d764;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;

        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();

            int b;
            // a - h uses wrapping subtraction, so large differences can wrap and flip the test.
            if (a - h < 1) {
                a = L0 << (a & 0x1f);
                b = state * 603445092 + (a ^ a);
            } else {
                b = a + L0 ^ ((0x23f7d764 | h) ^ 0x140);
            }

            int c = L0 - b;
            // Four derived terms, folded into c in order by the loop below.
            int[] mix = {(0x23f7d764 | c) ^ 0x60, (c | c) ^ c & 0x74, a * a, Integer.highestOneBit(603445092) ^ c};
            for (int k = 0; k < 4; k++) {
                c += (mix[k] | a) ^ a & 0x47;
            }
            int d = c + (h * c ^ c * c);
            int y = a ^ (d ^ 0x23f7d764);
            int z = d + (d >> (y & 0x1f));
            a = y + Integer.rotateRight(z, state & 0x1f);
            L0 = z - (37715318 + (Integer.reverseBytes(state) ^ 0x23f7d764));

            int hash = Integer.rotateLeft(603445092, 21) - a ^ L0;
            String keyOut = p + key + Integer.toHexString(hash);

            out.put(keyOut, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Derives two positive longs from |p|, |q| and the low bytes of mixed ints m and f, takes
     * their gcd, and XORs it with a combination of m, f and c; the gcd is at least 1.
     */
    public long digestPair(int p, int q) {
        int L0 = p ^ q ^ state;
        int b = Integer.bitCount(L0) ^ 0x23f7d4fb;

        int d = 0;
        // Two passes leave b equal to its start value times L0 times L0, with wrapping.
        while (d < 2) {
            b *= L0;
            d++;
        }
        int m = L0 + Integer.rotateLeft(603444475, state & 0x1f);
        int s = p & 0x1f;
        int L = 0x23f7d4fb ^ (b >> s) + (m + 603444475) * 869;
        int c = b ^ (b + p) * 517 + Integer.rotateLeft(b, m & 0x1f);

        if (Integer.rotateLeft(m, state & 0x1f) < m) {
            int t = c ^ Integer.rotateLeft(c, c & 0x1f);
            c = t - (m ^ t);
        } else {
            m = m + p - (Integer.bitCount(m) ^ L);
        }

        int e = L - (L - L);
        int f = e + Integer.rotateLeft(e, s);

        // Widening before Math.abs handles Integer.MIN_VALUE; for p = -5 and m & 0xFF = 10, u = 5
        // + 10 + 1 = 16.
        long u = Math.abs((long) p) + (m & 0xFFL) + 1L;
        long v = Math.abs((long) q) + (f & 0xFFL) + 1L;

        // gcd
        while (v != 0) {
            long t = u % v;
            u = v;
            v = t;
        }

        // The int expression is sign-extended to long before the XOR with the gcd.
        return u ^ (m ^ Integer.rotateLeft(f, 14) ^ c);
    }

    /**
     * Turns up to 32 ints into one mixed value per position and returns them insertion-sorted,
     * ascending unless descending is true; arr itself is only read.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int L0 = 603445265;
        int L1 = Integer.reverseBytes(state) ^ 0x23f7d811;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        int i = 0;
        while (i < n) {
            int x = arr[i];
            int b = L1 ^ (L1 + x) * 939 - (L1 ^ L1);
            int c = (L0 + L0) * 205 ^ state * b;

            L1 = b ^ c + x;

            int k = 0;
            while (k < 3) {
                // L1 - L1 is 0, so this arm runs only when L1 is 0.
                if (L1 - L1 == L1) {
                    L0 = ((state | L1) ^ L1 & 0x75) - (c << (L0 & 0x1f));
                } else {
                    L1 ^= (c ^ L1) - ((state | c) ^ c & 0xd2);
                }
                k++;
            }

            L0 -= (L0 ^ L1) - (L0 ^ c);

            int d;
            // Only the first arm rotates L0 before d is formed from it.
            if (c - x < L1) {
                L0 = Integer.rotateLeft(L0, state & 0x1f);
                d = L0 - x;
            } else {
                d = Integer.rotateLeft(L0, L0 & 0x1f) + (c + L0);
            }

            out[i] = d ^ Integer.rotateLeft(L0, 10) + L1;
            i++;
        }

        // Strict comparison means equal values are never moved past each other.
        for (int idx = 1; idx < n; idx++) {
            int key = out[idx];
            int j = idx - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Scrambles one int with state: three rounds refresh b from L and feed it back into L, then
     * one conditional step runs before L, c2, m and input are combined.
     */
    public int mixSingle(int input) {
        int L0 = state ^ input;
        Integer.reverse(L0);
        int L = L0 ^ 0x11FBEB60;

        int b;
        int i = 3;
        // i goes 3, 2, 1, so the body runs three times and b keeps its last value.
        do {
            b = (603444929 >> (state & 0x1f)) - (0x23f7d6c1 ^ L);
            L ^= b ^ 0x23f7d6c1;
        } while (--i > 0);

        int m = 603444929 + b * 603444929;
        int y = L + input;
        int c2 = ((b | L) ^ b & 0x4a) - y ^ b;
        int d = L - input;
        // When d equals c2 only m changes; otherwise c2 is remixed and m stays.
        if (d != c2) {
            int e = Integer.rotateLeft(c2, state & 0x1f) ^ d;
            c2 = e ^ (Integer.rotateLeft(L, L & 0x1f) ^ (e + input) * 441);
        } else {
            m -= y;
        }
        return L ^ ((c2 | m) ^ c2 & 0x78) - (input + c2) * 311 ^ Integer.rotateLeft(m, 6) - c2;
    }

    /**
     * Digests a jagged int matrix of at most 16 rows by 16 columns into a long, row by row and
     * left to right. Null rows are skipped, and short rows add only their own cells. The high half
     * mixes b, L and L0; the low half is b.
     */
    public long digestMatrix(int[][] m) {
        int L0 = state;
        int b = 603444971;
        int L = Integer.reverseBytes(L0) ^ 0x23f7d6eb;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        int r = 0;
        while (r < rows) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int x = m[r][c];
                    int y = L + L + b * b;
                    if (((b | L0) ^ b & 0x17a) > b) {
                        L0 *= y;
                    }
                    b = L0 + L0;
                    // + binds tighter than &, so the selector is (b + state) & 3.
                    switch (b + state & 3) {
                        case 0 -> L0 += Integer.rotateLeft(y, state & 0x1f);
                        case 1 -> y -= (x + L0) * 931 ^ y >>> (b & 0x1f);
                        case 2 -> y ^= y >> (L0 & 0x1f);
                        case 3 -> y += (x + L0) * 535 ^ (Integer.highestOneBit(L0) ^ L0);
                        default -> y -= (y ^ L0) - (L0 >>> (x & 0x1f));
                    }
                    L = y - (state + L0);
                    L0 -= Integer.reverse(b) ^ b;
                }
            }
            r++;
        }
        int hi = Integer.rotateLeft(b, 19) - L ^ L0;
        int lo = b;
        // lo is masked to unsigned so its sign bit does not invert hi.
        return (((long) hi) << 32) ^ (lo & 0xffffffffL);
    }

    /**
     * Scrambles one int with state: it derives d and e, runs four rounds that rebuild L from e,
     * state and lowest set bits, and returns a rotate of L minus e, XORed with d.
     */
    public int mixRounds(int input) {
        int L0 = state ^ input;
        Integer.bitCount(L0);
        int s = input & 0x1f;
        int L = 603444976;
        // Unsigned shift by the input's low five bits; input 33 shifts by 1.
        int c = 603444976 >>> s;
        int d = L0 + ((Integer.reverseBytes(input) ^ L0) + ((input | 0x23f7d6f0) ^ 0x2d0));
        int e = c + (Integer.rotateLeft(d, s) + Integer.rotateRight(c, state & 0x1f));

        int r = 4;
        // e is fixed during these rounds; only L carries from one round to the next.
        while (r > 0) {
            int b = L + (((e | state) ^ e & 0x134) + Integer.rotateRight(e, state & 0x1f));
            L = b + ((Integer.lowestOneBit(b) ^ b) + (Integer.lowestOneBit(e) ^ b));
            r--;
        }

        return Integer.rotateLeft(L, 7) - e ^ d;
    }

    /**
     * Scrambles one int with state through a short chain of derived values c, d and e, one update
     * of e and d, and a final rotate-and-XOR.
     */
    public int finalizeMix(int input) {
        int L0 = state ^ input;
        int b = Integer.reverseBytes(L0) ^ 0x23f7d5b6;

        int L = 603444662 - (L0 + b - Integer.rotateLeft(L0, state & 0x1f));
        int c = L - (L * b - (L - state));
        int d = c ^ (c + state ^ (Integer.reverse(state) ^ c));
        int e = L0 + d - (b ^ (Integer.highestOneBit(input) ^ d)) * L0;

        // The body runs once; e is set from d before d changes, so e uses the old d.
        int r = 1;
        while (r > 0) {
            e = d + input;
            d += L0 ^ d;
            r--;
        }

        return Integer.rotateLeft(d, 5) ^ L0 ^ e;
    }

    /**
     * Counts up to 32 strings keyed by the trimmed string plus a hex suffix in 0..1f, like
     * countOccurrences but with its own register updates, so keys from the two methods need not
     * agree.
     */
    public Map<String, Integer> tallyItems(String[] items) {
        int L0 = state;
        int b = Integer.reverse(L0) ^ 0x23f7d545;

        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        int i = 0;
        while (i < n) {
            String s = items[i];
            int h = (s == null) ? 0 : s.hashCode();

            int k = (b ^ (L0 >>> (L0 & 0x1f)) + 18857642) - (Integer.reverse(L0) ^ 0x64187fcf);
            // Low two bits of k, rotated right by the item's hashCode, pick the arm, tying b to
            // that hash.
            switch (Integer.rotateRight(k, h & 0x1f) & 3) {
                case 0 -> b = k - Integer.rotateLeft(k, 5);
                case 1 -> b = k + (L0 - L0 ^ 603444549 - k);
                case 2 -> b = k - (((0x23f7d545 | state) ^ 5) + ((state | L0) ^ L0 & 0xb1));
                default -> b = (603444549 + k) * 539 + (k ^ Integer.reverse(h));
            }
            L0 -= Integer.rotateLeft(603444549, b & 0x1f) + (Integer.bitCount(L0) ^ L0);

            // The suffix is masked to 0..31 and prints as one or two hex digits.
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(603444549, 19) ^ L0 ^ b) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, (prev == null) ? 1 : (prev + 1));
            i++;
        }
        return counts;
    }

    /**
     * Rebuilds a map with keys prefix + key + hex suffix and String.valueOf values. b, L and L0
     * flow from entry to entry, so each suffix depends on every earlier key.
     */
    public Map<String, String> relabelMapKeys(Map<String, String> in, String prefix) {
        int L0 = state;
        int b = 603445163;
        int L = Integer.reverseBytes(L0) ^ 0x23f7d7ab;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;

        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();

            int c = L ^ b;
            // The ternary picks the update of b by whether L0 * state, with wrapping, is at most
            // 28; that product XOR c * h is then subtracted.
            b = (L0 * state <= 28
                    ? b + ((L0 | b) ^ L0 & 0x2cf ^ c >> (b & 0x1f))
                    : b - (c ^ state)) - (L0 * state ^ c * h);
            int d = b + h;
            L = (c ^ Integer.reverseBytes(c)) + (d - b);
            for (int k = 0; k < 3; k++) {
            }
            // L0 takes the key's hash here, so the next entry starts from it.
            L0 = L + h;

            String outKey = pfx + key + Integer.toHexString(Integer.rotateLeft(b, 6) ^ L0 ^ L);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps up to 32 ints to the same number of mixed ints by position; out[i] depends on elements
     * 0..i through L0, L and b.
     */
    public int[] transformInts(int[] input) {
        int L0 = state;
        int b = 603445028;
        int L = Integer.reverseBytes(L0) ^ 0x23f7d724;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        int i = 0;
        while (i < n) {
            int x = input[i];
            int c = L - ((b << (L0 & 0x1f)) + ((L0 | L) ^ L0 & 0xd2)) ^ Integer.reverseBytes(b);
            int s = b & 0x1f;
            // c, rotated by b's low five bits, picks the arm; only case 3 changes c itself.
            switch (Integer.rotateLeft(c, s) & 3) {
                case 0 -> L0 -= c - x ^ c * L0;
                case 1 -> b ^= Integer.rotateRight(b, c & 0x1f);
                case 2 -> L0 += b ^ c ^ L0 >>> (c & 0x1f);
                case 3 -> c += L0 << s;
                default -> L0 = L0 - state ^ L0 - L0;
            }
            int d = (c | b) ^ b & 0x54;
            // x is added and L0 multiplied whatever arm ran, so each element moves L0.
            L0 = (L0 + x) * 803;
            L = d - (Integer.lowestOneBit(L0) ^ d ^ Integer.rotateRight(d, L0 & 0x1f));
            out[i] = Integer.rotateLeft(b, 21) + L ^ L0;
            i++;
        }
        return out;
    }

    /**
     * Maps up to 32 ints to mixed ints at the same positions: a two-bit selector on b * c chooses
     * one of four updates per element, then four rounds run on L.
     */
    public int[] scrambleInts(int[] input) {
        int L0 = state;
        int b = 603444673;
        int L = Integer.reverse(L0) ^ 0x23f7d5c1;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        int i = 0;
        while (i < n) {
            int x = input[i];
            int c = L0 - (state + b) * 605;
            // The selector is (b * c) & 3; block arms keep y local to case 0.
            switch (b * c & 3) {
                case 0 -> {
                    int y = Integer.bitCount(x) ^ b;
                    b = b ^ Integer.reverse(b) ^ y;
                }
                case 1 -> {
                    c = b | L;
                    c ^= b & 0x3b6;
                }
                case 2 -> c ^= c + L ^ b >> (L & 0x1f);
                default -> b ^= (x + b) * 435 ^ L << (b & 0x1f);
            }
            L -= Integer.rotateLeft(c, c & 0x1f);
            L0 = b - c;
            Integer.bitCount(L0);
            // L0 and b stay fixed during these rounds, so only L evolves.
            for (int k = 0; k < 4; k++) {
                L -= (Integer.reverse(L0) ^ L) - (b + b) * 615;
            }
            out[i] = Integer.rotateLeft(b, 30) + L ^ L0;
            i++;
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to new bytes starting from seed ^ state; each output is the low eight
     * bits of a rotate of L XORed with L0 and b.
     */
    public byte[] mixBytes(byte[] input, int seed) {
        int L0 = seed ^ state;
        int L = 603445349;
        int b = Integer.bitCount(L0) ^ 0x23f7d865;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        int i = 0;
        while (i < n) {
            byte x = input[i];
            L = (L + L0) * 867 - (Integer.reverse(L0) ^ b);
            int c = b ^ L0 + b - (L0 >> (L & 0x1f));
            // This arm runs only when L0 rotated right by state's low five bits equals 27.
            if (Integer.rotateRight(L0, state & 0x1f) == 27) {
                c = (L | L0) ^ L & 0x8a ^ (Integer.highestOneBit(state) ^ c) - (c ^ L);
            } else {
                L -= L0 - x;
            }
            int d = L0 + (L0 * L0 - ((L0 | L) ^ L0 & 0x26c));
            L0 = d - (d * state - (x + c));
            b = (c + L0) * 279 ^ L0 << (state & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(L, 11) ^ L0 ^ b);
            i++;
        }
        return out;
    }

    /**
     * Scrambles one int with state: c is built, three rounds either grow c by b shifted by the
     * input's low bits or advance L, and the result rotates L by those same bits.
     */
    public int rotateMix(int input) {
        int L0 = state ^ input;
        int L = 603444775;
        int b = Integer.reverseBytes(L0) ^ 0x23f7d627;
        int c = L0 + ((L0 + input) * 439 - (b << (state & 0x1f)));
        for (int k = 0; k < 3; k++) {
            if ((b + state) * 921 != c) {
                c += b << (input & 0x1f);
            } else {
                L += (state + L) * 199;
            }
        }
        int d = b ^ Integer.rotateLeft(b, c & 0x1f) - (c & 0x21a ^ (state | c));
        Integer.bitCount(d);
        // + binds tighter than ^, so d is added to the rotate-by-27 term before the XOR.
        return Integer.rotateLeft(L, input & 0x1f) ^ Integer.rotateLeft(L, 27) + d;
    }

    /**
     * Walks up to 32 elements, updating L, b and L0 from each, and returns the last index whose
     * derived value equals target, or -1.
     */
    public int indexOfValue(int[] arr, int target) {
        int L0 = state ^ target;
        int L = 603445370;
        int b = Integer.bitCount(L0) ^ 0x23f7d87a;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        int i = 0;
        while (i < n) {
            int x = arr[i];

            int step = 0;
            // Four steps per element; step is subtracted into L each time.
            while (step < 4) {
                L = (L ^ (L >> (x & 0x1f) ^ L0 - b)) + (L0 - step);
                step++;
            }

            if (L - state != L0) {
                L -= (b + (b + L - (b - x)) ^ x) + ((L0 | L) ^ L0 & 0x366);
            }

            b = (L + x) * 353 ^ Integer.rotateLeft(L, x & 0x1f);
            L += (state + L0) * 511;
            L0 ^= (L ^ L0) + (Integer.highestOneBit(b) ^ b);
            if ((Integer.rotateLeft(L, 30) - b ^ L0) == target) idx = i;
            i++;
        }
        return idx;
    }

    /**
     * Maps up to 32 bytes to new bytes seeded by seed ^ state. Each byte drives a rotation of a
     * and four rounds between a and x, then the output byte is cut from m.
     */
    public byte[] scrambleBytes(byte[] input, int seed) {
        int a = seed ^ state;
        int L = 603445136;
        int b = Integer.reverse(a) ^ 0x23f7d790;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        int i = 0;
        while (i < n) {
            byte v = input[i];
            a ^= Integer.rotateLeft(b, b & 0x1f);
            // v is sign-extended when widened, so a byte of -1 makes L | v all ones and rotates a
            // by 31.
            int x = (L | v) ^ L & 0x1a8 ^ Integer.rotateLeft(a, v & 0x1f);
            int t = 0;
            while (t < 4) {
                a -= x * state - Integer.rotateRight(a, state & 0x1f);
                x -= a ^ L;
                t++;
            }
            int y = L + (state + L) * 647;
            b = x ^ ((a | y) ^ a & 0x21f) + ((x | a) ^ x & 0x1a0);
            L = y ^ ((v | y) ^ y & 0x40);
            int m = Integer.rotateLeft(L, 21) + b ^ a;
            out[i] = (byte) m;
            i++;
        }
        return out;
    }

    /**
     * Digests up to 32 longs from last to first, folding each to 32 bits. The result's high half
     * combines b, L and L0, and its low half is b.
     */
    public long digestLongArray(long[] input) {
        int L0 = state;
        int b = 603444621;
        int L = Integer.reverseBytes(L0) ^ 0x23f7d58d;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        // For an empty array last is -1, but the loop does not run.
        int last = n - 1;

        int i = 0;
        while (i < n) {
            long x = input[(last - i)];
            int v = (int) (x ^ (x >>> 32));
            int z = Integer.reverse(b) ^ L0;
            int c = b ^ z + (b - state);
            L0 -= c + L;
            L += L - state;
            b = c - ((L | c) ^ L & 0x11 ^ (Integer.bitCount(v) ^ c));

            int k = 0;
            while (k < 3) {
                if (b + L0 <= 8) {
                    L0 += (L | v) ^ L & 0x30d;
                } else {
                    b -= (b | b) ^ b & 0xbf;
                }
                k++;
            }

            switch (state * L & 3) {
                case 0 -> L = Integer.rotateLeft(L0, b & 0x1f);
                case 1 -> b ^= (L | L0) ^ L & 0x2a5;
                default -> b -= Integer.reverse(b) ^ b;
            }

            i++;
        }
        int out = Integer.rotateLeft(b, 5) + L ^ L0;
        // Masking b stops its sign from inverting the high half.
        return ((long) out << 32) ^ (b & 0xffffffffL);
    }

    /**
     * Rebuilds a map with keys prefix + key + hex suffix, folding each key's hashCode into b
     * through four derived terms; a, b and L0 carry over between entries.
     */
    public Map<String, String> hashMapKeys(Map<String, String> in, String prefix) {
        int L0 = state;
        int b = 603444736;
        int a = Integer.reverse(L0) ^ 0x23f7d600;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;

        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();

            int c = (a + L0) * 255 ^ ((b | h) ^ b & 0x1aa);
            if ((Integer.reverse(state) ^ c) <= L0) {
                int t = c - state;
                L0 = t - (t >> (state & 0x1f));
            } else {
                Integer.bitCount(L0);
            }
            int[] mix = new int[4];
            int d = ((b | L0) ^ b & 0x222) + (b ^ L0) - (L0 * b + (Integer.reverse(b) ^ L0));
            mix[0] = Integer.reverse(h) ^ b;
            mix[1] = (L0 | d) ^ L0 & 0x6c;
            mix[2] = b ^ b;
            mix[3] = Integer.reverseBytes(state) ^ d;
            // Terms fold into b in order, and b * d is recomputed each pass with the updated b.
            for (int k = 0; k < 4; k++) {
                b -= L0 - mix[k] ^ b * d;
            }
            a = d + (b << (state & 0x1f));
            String outKey = pfx + key + Integer.toHexString(Integer.rotateLeft(b, 30) ^ L0 ^ a);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Starts from HashMixer4's mixInt of input, XORed with state; a new HashMixer4 is created on
     * each call. Two multiplicative rounds on L follow, and x, L and y are combined.
     */
    public int mixViaMixer(int input) {
        int L0 = new HashMixer4().mixInt(input) ^ state;
        int L = 603445278;
        int b = Integer.bitCount(L0) ^ 0x23f7d81e;
        int x = L0 + ((603445278 + b) * 11 + (L0 ^ L0));
        Integer.rotateLeft(603445278, 30);
        // Both rounds use the same x, so L is multiplied by (1 - x) twice, with wrapping.
        for (int k = 0; k < 2; k++) {
            L -= x * L;
        }
        int y = (b ^ (Integer.reverseBytes(state) ^ x) - (b + b)) - Integer.rotateLeft(L, state & 0x1f) + (L - x);
        return x ^ Integer.rotateLeft(L, 20) ^ y;
    }

    /**
     * Rebuilds a map with keys prefix + key + hex suffix. Two rounds advance L and L0, then the
     * key's hash resets b and L0, so the suffix depends on the current key and on earlier entries.
     */
    public Map<String, String> tagMapKeys(Map<String, String> in, String prefix) {
        int L0 = state;
        int b = 603445387;
        int L = Integer.reverse(L0) ^ 0x23f7d88b;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;

        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();

            int q = 0;
            while (q < 2) {
                L -= Integer.reverse(L) ^ b ^ b + L;
                L0 += Integer.rotateRight(L0, L & 0x1f) ^ L + b;
                q++;
            }
            // lowestOneBit isolates the hash's lowest set bit, for example 12 gives 4; a hash of 0
            // gives 0.
            b = Integer.lowestOneBit(h) ^ L0;
            int c = L - (L << (state & 0x1f) ^ (L ^ state));
            L0 = c + h;
            L = c + (Integer.rotateLeft(L0, h & 0x1f) ^ L0 * c);

            int mix = Integer.rotateLeft(b, 25) ^ L0 ^ L;
            String outKey = pfx + key + Integer.toHexString(mix);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Fills a new array with one mixed value per input position, up to 32, and insertion-sorts it;
     * the input is read but not reordered.
     */
    public int[] insertionSortCopy(int[] in, boolean descending) {
        int L0 = state;
        int b = 603444713;
        int L = Integer.bitCount(L0) ^ 0x23f7d5e9;

        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] a = new int[n];

        int i = 0;
        while (i < a.length) {
            int x = in[i];
            int c2 = 0;
            while (c2 < 2) {
                b ^= Integer.lowestOneBit(L) ^ b;
                L ^= b - L0;
                c2++;
            }
            int c = L ^ (L + state ^ L0 >>> (state & 0x1f));
            L = c ^ (L0 * c ^ (c ^ state));
            // Arithmetic shift by L's low five bits keeps L0's sign.
            L0 >>= L & 0x1f;
            b ^= b - state;
            a[i] = Integer.rotateLeft(b, 16) - L ^ L0;
            i++;
        }

        // Strict comparison leaves equal values in their order.
        for (int idx = 1; idx < a.length; idx++) {
            int key = a[idx];
            int j = idx - 1;
            while (j >= 0 && (descending ? a[j] < key : a[j] > key)) {
                a[j + 1] = a[j];
                j--;
            }
            a[j + 1] = key;
        }
        return a;
    }
}
