/*
 * A set of independent integer-mixing routines that turn strings, int, long, byte and double
 * arrays, and int pairs into hashes, digests, masked arrays, chunk lists, bucket maps, histograms
 * and match indexes. Each method mixes the public seed with literal constants, runs a small
 * wrapping-int state machine over a capped prefix of its input (64 chars, 32 elements, or 16 by 16
 * cells), and builds its output from that state. Null strings and arrays count as empty. No method
 * writes seed or any other field, so calls need no order and repeat for the same arguments and
 * seed; mixViaIntMixer also depends on HashMixer3.foldInt.
 */
package app.hash80;

import app.hash110.HashMixer3;

public final class MixHasher3 {
    /**
     * Every method reads this value as the starting point of its state, so assigning a different
     * seed changes every later result of every method on this instance.
     */
    public int seed = 117115;
    public final long baseKey = 906052636L;

    /**
     * Cuts the first 64 characters, read back to front, into consecutive chunks whose ends are
     * chosen by the mixed state; joining the returned chunks gives that reversed prefix, for
     * example "abc" always rejoins to "cba".
     */
    public String[] splitChunks(String s0) {
        int s1a = seed;
        int s2a = 906053633;
        int s3a = Integer.reverseBytes(s1a) ^ 0x36014801;
        // A null string is handled as "", which skips the loop and returns an empty array.
        String val = s0 == null ? "" : s0;
        // Characters past index 63 are never read; the reversal happens inside this 64-character
        // prefix, so for longer text the first chunk starts at index 63, not at the string's end.
        int len = Math.min(val.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = val.charAt(len - 1 - i);
            s3a = s3a & 0x30 ^ (s3a | s2a) ^ s1a + s2a;
            // Masking with 3 limits the selector to 0 through 3, so each character updates exactly
            // one of s1a or s2a in the switch.
            int sel = ((s1a | s3a) ^ (s1a & 868)) & 3;
            switch (sel) {
                case 0:
                    s2a += (Integer.reverseBytes(s2a) ^ s2a);
                    break;
                case 1:
                    s1a += (s2a >> (s3a & 31));
                    break;
                case 2:
                    s2a -= seed ^ s1a ^ s1a - c;
                    break;
                case 3:
                    s1a ^= Integer.bitCount(c) ^ s1a;
                    break;
                default:
                    s3a -= (s3a >>> (seed & 31));
                    break;
            }
            s1a += Integer.rotateLeft(s2a, s1a & 31) - ((s1a | s1a) ^ (s1a & 806));
            s2a += ((s3a | s3a) ^ (s3a & 518)) + (s3a + s3a);
            cur = cur.append(c);
            // The mask 5 keeps bits 0 and 2, so a chunk closes only when both bits are clear; on
            // evenly spread values that happens about one character in four.
            int bnd = ((Integer.rotateLeft(s2a, 15) - s3a) ^ s1a) & 5;
            if (bnd == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the last partial chunk so no character is lost; the loop alone only emits chunks
        // that ended on a boundary.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes one int with seed through a fixed sequence of wrapping arithmetic, rotations and XORs;
     * the same a and seed always give the same result.
     */
    public int mixInt(int a) {
        int q = seed ^ a;
        int p = Integer.reverse(q) ^ 0x36014789;
        int s1 = 906053513 + (p - p ^ p - seed);
        int s2 = s1 - (Integer.rotateLeft(s1, q & 31) + ((p | s1) ^ p & 710));
        int t = s2 ^ ((s2 | p) ^ s2 & 587 ^ q - seed);
        Integer.rotateLeft(q, seed & 31);
        Integer.reverseBytes(a);
        // Adding t * p four times equals q += 4 * t * p modulo 2^32, because int arithmetic wraps
        // instead of failing on overflow.
        for (int i = 0; i < 4; i++) { q += (t * p); }
        int j = (p >> (p & 31)) + ((t | q) ^ t & 151) ^ t;
        // Additive operators bind tighter than XOR, so this evaluates as (rotated value minus p)
        // XOR q.
        return Integer.rotateLeft(j + (Integer.lowestOneBit(seed) ^ p ^ p + j), 8) - p ^ q;
    }

    /**
     * Derives two positive longs from the arguments and the mixed state, takes their greatest
     * common divisor with Euclid's loop, and XORs that divisor with further mixed state.
     */
    public long euclidMix(int ix, int jx) {
        int v0 = ix ^ jx ^ seed;
        int w1 = Integer.reverseBytes(v0) ^ 0x36014639;
        int z2 = w1 & 891 ^ (seed | w1);
        int rot = Integer.rotateLeft(z2, 25);
        int y3 = v0 - (Integer.highestOneBit(seed) ^ z2);
        int x4 = (0x36014639 ^ rot + (z2 ^ seed)) - (z2 + z2) * 211;
        int tail;
        // The branch depends on a signed comparison, so mixed values with the top bit set count as
        // negative and tend to take the first branch.
        if ((Integer.reverse(ix) ^ y3) < z2) {
            y3 -= ((y3 | y3) ^ y3 & 707) - (y3 + z2) * 511;
            tail = z2 - (y3 - ix);
        } else {
            tail = (x4 + x4) * 963;
        }
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding a value in 0..255 plus 1 keeps u0 and v1 at least 1; for ix = 0, u0 is between 1
        // and 256.
        long u0 = (Math.abs((long) ix) + (y3 & 255)) + 1;
        long v1 = (Math.abs((long) jx) + (x4 & 255)) + 1;
        // Euclid's algorithm
        long t0 = u0; long t1 = v1;
        // Because both operands are positive, the loop ends with t0 as their gcd; for 12 and 18
        // the pairs go (12,18), (18,12), (12,6), (6,0), giving 6.
        while (t1 != 0) { long r = t0 % t1; t0 = t1; t1 = r; }
        // The int expression on the right is sign-extended to long before the XOR, so a negative
        // mixed value also flips all of the upper 32 bits of the gcd.
        return t0 ^ (y3 ^ Integer.rotateLeft(x4, 21) + tail);
    }

    /**
     * Builds a new array of at most 32 masked values and sorts it in place with insertion sort;
     * the caller's array is only read.
     */
    public int[] sortInts(int[] arrIn, boolean descending) {
        int a0 = seed;
        Integer.reverse(a0);
        // A null array gives n = 0, so an empty array comes back; longer inputs keep only their
        // first 32 elements.
        int n = (arrIn == null) ? 0 : Math.min(arrIn.length, 32);
        int[] arr = new int[n];
        int seedVal = 906052921;
        for (int i = 0; i < n; i++) {
            int v = arrIn[i];
            int b1 = Integer.reverseBytes(seedVal) ^ a0;
            int acc = ((a0 | a0) ^ a0 & 419) + (seed + b1) * 225;
            for (int it = 0; it < 3; it++) {
                if ((a0 ^ acc) >= a0) {
                    a0 += seed + b1;
                } else {
                    acc ^= (acc ^ b1) - Integer.rotateLeft(acc, a0 & 31);
                }
            }
            seedVal = acc - ((Integer.reverseBytes(a0) ^ b1) - b1 * acc);
            int adj = b1 ^ (a0 + a0) * 983 - (a0 << (b1 & 31));
            a0 = Integer.rotateRight(a0, seed & 31);
            // XOR with a mask that depends on the position and seed means the sorted output holds
            // masked values, not the inputs; the expression groups as a0 XOR (rotated seedVal
            // minus adj) XOR v.
            arr[i] = a0 ^ Integer.rotateLeft(seedVal, 1) - adj ^ v;
        }
        for (int i = 1; i < n; i++) {
            int key = arr[i];
            int j2 = i - 1;
            // The strict comparison stops shifting at equal keys, keeping the sort stable;
            // ascending on [3,1,2] shifts 3 right for key 1, giving [1,3,2], then shifts 3 for key
            // 2, giving [1,2,3].
            while (j2 >= 0 && (descending ? (arr[j2] < key) : (arr[j2] > key))) {
                arr[j2 + 1] = arr[j2];
                j2--;
            }
            arr[j2 + 1] = key;
        }
        return arr;
    }

    /**
     * Walks up to 32 elements from the last to the first and files a masked copy of each into one
     * of 13 buckets chosen by a hash of the running state and the element.
     */
    public java.util.Map<Integer, java.util.List<Integer>> bucketByRemainder13(int[] arr) {
        int b = seed;
        b = Integer.reverseBytes(b) ^ 0x36014573;
        int state = 906052979;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // A TreeMap makes the returned buckets iterate in ascending key order, and only keys that
        // received an element appear.
        java.util.Map<Integer, java.util.List<Integer>> res = new java.util.TreeMap<Integer, java.util.List<Integer>>();
        for (int i = 0; i < n; i++) {
            int x = arr[n - 1 - i];
            int t = state - x - state * seed;
            b += Integer.rotateLeft(state, seed & 31);
            state = Integer.rotateLeft(b, state & 31) + ((t | b) ^ t & 521);
            for (int k = 0; k < 2; k++) {
                // Since b - b is zero, each pass adds ((seed | t) XOR (t & 767)) to t.
                t -= b - b - ((seed | t) ^ t & 767);
            }
            int h = t ^ (t * t ^ Integer.rotateLeft(t, b & 31)) ^ Integer.rotateLeft(state, 30) ^ b;
            // Clearing the sign bit before the remainder keeps mod in 0..12; a plain % on a
            // negative h would give a negative key.
            int mod = ((h & 0x7fffffff) % 13);
            java.util.List<Integer> list = res.get(mod);
            if (list == null) {
                list = new java.util.ArrayList<Integer>();
                res.put(mod, list);
            }
            // Lists store x XOR b rather than x, so callers cannot read the original elements back
            // from the buckets.
            int masked = x ^ b;
            list.add(masked);
        }
        return res;
    }

    /**
     * Returns the index of the last element, among the first 32, at which the mixed value equals
     * needle, or -1 when none does or the array is null or empty.
     */
    public int lastMatchIndex(int[] arr, int needle) {
        int b = seed;
        int q = (b ^ needle);
        int r = Integer.reverse(q);
        int s = 906052715;
        int t0 = r ^ 0x3601446b;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int y = arr[i];
            // Each element folds into q before the comparison, so whether index i matches depends
            // on every earlier element as well as on arr[i].
            q = q & 547 ^ (q | y);
            for (int k = 0; k < 2; k++) {
                if (s >>> (t0 & 31) <= s) {
                    q -= Integer.rotateRight(q, q & 31);
                } else {
                    t0 += ((t0 + s) * 939);
                }
            }
            int d = s - (q - t0 ^ t0 + y);
            if ((q * 395) < 13) {
                q ^= q + d ^ Integer.rotateLeft(q, seed & 31);
            } else {
                t0 -= q ^ d;
            }
            s = d + ((Integer.lowestOneBit(y) ^ q) - (Integer.highestOneBit(q) ^ t0));
            // A match only overwrites res and the loop keeps going, so a later match replaces an
            // earlier one and the final index wins.
            if ((Integer.rotateLeft(s, 27) - t0 ^ q) == needle) res = i;
        }
        return res;
    }

    /**
     * Hashes the first 64 characters of txt, taken back to front, together with salt and seed into
     * one int.
     */
    public int hashStringSeeded(String txt, int salt) {
        int a = salt ^ seed;
        int b = Integer.reverse(a) ^ 0x3601449a;
        String s = txt == null ? "" : txt;
        final int L = Math.min(s.length(), 64);
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(L - 1 - i);
            int c = b - ((a + a) * 699 + (Integer.reverseBytes(a) ^ b));
            // a is reset to a value that depends only on seed in every round, so earlier rounds
            // reach the next one only through b.
            a = 906052762 - seed;
            b = c ^ (Integer.reverse(seed) ^ c ^ a - a);
            // This loop body runs exactly once per character, folding the character into a.
            for (int k = 1; k > 0; k--) {
                a = seed + b + (a ^ b ^ a - ch);
            }
        }
        // Parses as (rotated constant + b) XOR a, because addition binds tighter than XOR.
        return Integer.rotateLeft(906052762, 9) + b ^ a;
    }

    /**
     * Maps the first 64 characters of q, read back to front, to an equal-length string of
     * printable ASCII characters.
     */
    public String hashToText(String q) {
        int seed1 = seed;
        int a = 0x3601442e ^ Integer.reverse(seed1);
        String s = q == null ? "" : q;
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int A = seed1 - ch - (seed1 + seed1) - (a + ch) * 119;
            for (int k = 0; k < 3; k++) { }
            // seed1 ^ seed1 is zero, so B equals seed1 at this point.
            int B = seed1 + (seed1 ^ seed1);
            int C = (B ^ ch) - (B + A);
            a = C + (((C | B) ^ C & 324) + A * A);
            seed1 = B + Integer.rotateRight(a, seed & 31) - (Integer.highestOneBit(A) ^ A);
            // Masking with 63 gives 0..63, and adding 32 below places every output character
            // between space (32) and underscore (95).
            int t = ((Integer.rotateLeft(A, 26) + a) ^ seed1) & 63;
            out.append((char)(t + 32));
        }
        return out.toString();
    }

    /**
     * Like lastMatchIndex, returns the last position among the first 32 elements where the mixed
     * value equals key, or -1, but with a different state update.
     */
    public int lastMatchOffset(int[] seq, int key) {
        int k1 = seed ^ key;
        int k2 = Integer.reverseBytes(k1);
        int s = 906052706;
        int mode = k2 ^ 0x36014462;
        int n = (seq == null) ? 0 : Math.min(seq.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = seq[i];
            // The two low bits of the rotated k1 pick one of four state updates; case 1 resets s
            // to zero.
            int r = Integer.rotateRight(k1, k1 & 31) & 3;
            switch (r) {
                case 0: s += mode ^ k1 ^ k1 * mode; break;
                case 1: s = (k1 - k1); break;
                case 2: k1 += (mode >>> (v & 31)); break;
                default: k1 ^= (s + k1) * 93; break;
            }
            int sh = mode & 31;
            int w = k1 - (Integer.rotateRight(mode, sh) - Integer.rotateRight(s, seed & 31));
            // Shift and arithmetic bind tighter than XOR and s - s is zero, so every pass sets s
            // to (mode >> sh) XOR (seed * mode) whatever s held before.
            for (int t = 0; t < 3; t++) { s = mode >> sh ^ seed * mode + (s - s); }
            k1 = w + ((mode + s) * 149 + (s + w) * 655) + (s >>> (seed & 31));
            s = s + ((v | s) ^ s & 489) + (Integer.reverse(k1) ^ mode);
            // Overwriting res on every hit makes the last matching position the answer.
            if ((Integer.rotateLeft(s, 2) - mode ^ k1) == key) res = i;
        }
        return res;
    }

    /**
     * Splits the first 64 characters, in their original order, into chunks; a chunk ends when the
     * two low bits of the mixed state are both clear.
     */
    public java.util.List<String> splitTokens(String t) {
        int a0 = seed;
        int a2 = 906052932;
        int a1 = Integer.reverseBytes(a0) ^ 0x36014544;
        String s = t == null ? "" : t;
        final int L = Math.min(s.length(), 64);
        java.util.List<String> res = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char c = s.charAt(i);
            a1 -= Integer.rotateRight(a1, seed & 31);
            int sh5 = c & 31;
            int aVal = a2 ^ Integer.rotateRight(a2, sh5) + Integer.rotateLeft(a1, sh5);
            for (int t2 = 0; t2 < 3; t2++) {
                // Runs three times because each pass feeds the new a1 back into the signed
                // comparison against aVal.
                a1 = ((seed ^ a1) >= aVal) ? (a1 + (a1 ^ aVal)) : ((a1 | a0) ^ (a0 & 454));
            }
            a2 = aVal ^ (Integer.reverseBytes(c) ^ aVal) + (aVal + a0) * 581 ^ (a1 + c) * 959;
            for (int r = 2; r > 0; r--) {
                a0 = (a1 + a0 != a0) ? (a0 + (Integer.rotateLeft(a0, sh5) - (Integer.reverse(a0) ^ a2))) : (a0 ^ (seed ^ a1));
            }
            a0 = a0 ^ a0 ^ a0 >> (a2 & 31);
            cur = cur.append(c);
            if ((((Integer.rotateLeft(a2, 23) + a1) ^ a0) & 3) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Appends any trailing characters after the last boundary so the chunks rejoin to the
        // 64-character prefix.
        if (cur.length() > 0) res.add(cur.toString());
        return res;
    }

    /**
     * Counts up to 32 strings under keys made from the trimmed text plus a state-dependent hex
     * suffix; the LinkedHashMap keeps keys in order of first appearance.
     */
    public java.util.Map<String,Integer> countStrings(String[] items) {
        int a0 = seed;
        int a1 = Integer.reverse(a0);
        int a2 = 906053469;
        int a3 = a1 ^ 0x3601475d;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        java.util.Map<String,Integer> m = new java.util.LinkedHashMap<String,Integer>();
        for (int i = 0; i < n; i++) {
            // A null element hashes to 0 and contributes "" as its text, so it is counted instead
            // of throwing.
            String k = items[i]; int h = (k == null) ? 0 : k.hashCode();
            a0 ^= a0 + seed - ((a0 | h) ^ a0 & 955);
            Integer.rotateRight(a3, seed & 31);
            for (int v = 4; v > 0; v--) { a0 -= (a3 + a2) * 713 ^ a0 - a2; }
            int b = a2 + ((Integer.highestOneBit(a0) ^ a3) - Integer.rotateLeft(a0, a2 & 31));
            a2 = b + ((b >> (seed & 31)) + b * a3);
            for (int t = 1; t >= 0; t--) {
                if (((a2 | t) ^ a2 & 501) <= t) {
                    a2 += a3 + a3 + Integer.rotateRight(a3, h & 31);
                } else {
                    a0 ^= (a0 + t) * 123 ^ a3 * a0;
                }
            }
            // The suffix is the mixed value masked to 0..31, written as "0" to "1f"; because it
            // depends on the running state, two equal strings can land under different keys and be
            // counted apart.
            String key = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(a2, 30) - a3 ^ a0) & 31);
            Integer cur = m.get(key);
            m.put(key, (cur == null) ? 1 : (cur + 1));
        }
        return m;
    }

    /**
     * Spreads the first 64 characters over 15 bins, adding a weight of 1 to 4 per character, so
     * the bin total lies between L and 4 * L.
     */
    public int[] charHistogram15(String line) {
        int a0 = seed;
        Integer.bitCount(a0);
        String s = line == null ? "" : line;
        int L = Math.min(s.length(), 64);
        int[] bins = new int[15];
        int a2 = 906053066;
        for (int i = 0; i < L; i++) {
            char c = s.charAt(i);
            int sh = a2 & 31;
            int a1 = (a0 >> sh) - Integer.rotateLeft(a0, seed & 31);
            a0 -= a2 + a0 - (a1 + a0);
            // The product wraps on overflow, so the branch taken can flip when (a1 + c) * 901
            // exceeds the int range.
            if ((a1 + c) * 901 >= c) {
                a1 += (seed + a2) * 37;
                a2 ^= a0 + a0 ^ Integer.rotateRight(a2, c & 31);
            } else {
                a0 = Integer.rotateRight(a2, sh) - (a0 + a1);
            }
            for (int k = 0; k < 2; k++) {
                if ((a0 << (a1 & 31)) != a0) {
                    a0 -= (a2 + c);
                } else {
                    a2 += a1 >> (k & 31);
                }
            }
            int mix = a1 ^ Integer.rotateRight(a1, c & 31) + (Integer.lowestOneBit(c) ^ a0);
            // Clearing the sign bit before % 15 keeps idx in 0..14, a valid index into bins.
            int idx = ((Integer.rotateLeft(a2, 1) ^ a0 ^ mix) & 0x7fffffff) % 15;
            // The weight (mix & 3) + 1 is 1, 2, 3 or 4.
            bins[idx] += ((mix & 3) + 1);
        }
        return bins;
    }

    /**
     * Runs one mixing round for each of the first 64 characters of txt, starting from key and
     * seed, and returns the combined int state.
     */
    public int mixString(String txt, int key) {
        int a0 = key ^ seed;
        int a1 = Integer.reverse(a0) ^ 0x360145d7;
        String s = txt == null ? "" : txt;
        int n = Math.min(s.length(), 64);
        int a2 = 906053079;
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            a1 ^= (a1 << (a0 & 31)) + (a0 + seed) * 127;
            int b = a0 ^ ((a1 | a2) ^ a1 & 902) - ((a2 | a2) ^ a2 & 231);
            // The two low bits of a1 + b select one of four updates, so the rounds follow
            // state-dependent paths.
            int sel = (a1 + b) & 3;
            switch (sel) {
                case 0: a1 -= ((b + b) * 49 + (Integer.reverseBytes(seed) ^ a1)); break;
                case 1: a1 += a2 ^ a1; break;
                case 2: b += (seed + b) * 791; break;
                default: a2 += Integer.rotateLeft(b, a2 & 31); break;
            }
            a0 = b + (a1 - b - ((seed | b) ^ b & 717));
        }
        return Integer.rotateLeft(a2, 26) ^ a0 ^ a1;
    }

    /**
     * Same 15-bin weighted histogram idea as charHistogram15, but reads the first 64 characters
     * back to front and uses its own state update.
     */
    public int[] reverseCharHistogram15(String str) {
        int a0 = seed;
        int a1 = Integer.reverse(a0);
        int a2 = 906053375;
        int a3 = a1 ^ 0x360146ff;
        String s = str == null ? "" : str;
        int len = Math.min(s.length(), 64);
        int[] bins = new int[15];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = (seed ^ a0) + a0 * a2;
            a0 = Integer.rotateLeft(a3, c & 31) ^ t;
            int b = a3 + Integer.rotateRight(a3, a3 & 31);
            for (int x = 4; x > 0; x--) {
                // Tests each x from 4 down to 1 against the reversed-bit form mixed with a2,
                // choosing per pass whether a0 or a2 changes.
                if (((Integer.reverse(x) ^ a2)) == x) {
                    a0 -= Integer.lowestOneBit(c) ^ b;
                } else {
                    a2 -= Integer.rotateRight(a2, b & 31) - (a0 - seed);
                }
            }
            int d = b ^ a2 - a0;
            // d - (d + d) equals -d with wrapping, so a3 becomes the negation of d.
            a3 = d - (d + d);
            int hv = ((Integer.rotateLeft(a2, 10) ^ a0) ^ a3) & 0x7fffffff;
            int idx = hv % 15;
            // The increment is 1 to 4, taken from the two low bits of the new a3.
            int inc = (a3 & 3) + 1;
            bins[idx] += inc;
        }
        return bins;
    }

    /**
     * Mixes two ints and seed; r starts from a bit count of 0..32 XOR a constant, and one of two
     * formulas for z is chosen by an overflow-sensitive equality test.
     */
    public int mixPairInt(int x, int y) {
        int r = Integer.bitCount(y ^ x ^ seed) ^ 0x360144e2;
        int t1 = 906052834 - x;
        int z;
        if ((r + x) * 577 == x) {
            t1 = seed * r;
            z = r ^ (r + 906052834 ^ r >>> (t1 & 31));
        } else {
            z = r - t1;
        }
        int u = (x | z) ^ z & 109 ^ Integer.rotateLeft(t1, t1 & 31) + (t1 ^ Integer.lowestOneBit(t1));
        int k = z - seed + Integer.rotateLeft(906052834, z & 31);
        return u ^ Integer.rotateLeft(906052834, 29) - k;
    }

    public int mixIntPair(int first, int second) {
        // t[0] is set to zero and t[1] to seed's top bit XOR x; the while loop folds both into g
        // in index order.
        int[] t = new int[2];
        int x = second ^ first ^ seed;
        int y = Integer.reverseBytes(x);
        int q = 906053353;
        int p = y ^ 0x360146e9;
        int g = y - (Integer.reverse(906053353) ^ p) ^ p;
        t[0] = g - g;
        t[1] = Integer.highestOneBit(seed) ^ x;
        int i = 0;
        while (i < 2) {
            g += t[i] + g ^ 0x36014448;
            i++;
        }
        for (int r = 4; r > 0; r--) {
            // Each pass shifts g right by the same first & 31 bits without sign; with first & 31
            // equal to 8 the four passes clear all 32 bits, and with 0 they leave g unchanged.
            g >>>= first & 31;
            // After the first pass this update no longer changes q, because OR with x restores the
            // bits the XOR with (x & 738) cleared.
            q = (q | x) ^ (x & 738);
        }
        int z = g + Integer.rotateLeft(q, g & 31);
        int sh4 = z & 31;
        int a = x + Integer.rotateLeft(q, sh4);
        int d = Integer.rotateRight(a, sh4) + (q ^ Integer.bitCount(a));
        int b = z - ((seed | d) ^ (d & 989));
        return (Integer.rotateLeft(d, 1) ^ a) ^ b;
    }

    /**
     * Produces a byte array of the same length as the first 32 input bytes, each output byte taken
     * from the low 8 bits of a mixed int that depends on the salt, seed and every earlier byte.
     */
    public byte[] permuteBytes(byte[] data, int salt) {
        int a = salt ^ seed;
        int b = Integer.reverse(a);
        int c = 906052681;
        int d0 = b ^ 0x36014449;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            for (int j = 3; j >= 0; j--) {
                // v is a signed byte, so bytes at 0x80 and above enter the arithmetic as negative
                // values.
                d0 += ((a + v) * 15);
                c += (a | j) ^ (a & 494);
            }
            int twice = a + a;
            int m = d0 ^ twice * 895 + ((d0 | c) ^ (d0 & 928));
            int t = (m ^ m) & 3;
            switch (t) {
                case 0:
                    m = (Integer.lowestOneBit(v) ^ a) + (c + c);
                    break;
                case 1:
                    a = (Integer.rotateLeft(a, m & 31) - (Integer.reverse(c) ^ m));
                    break;
                default:
                    m += twice;
                    break;
            }
            int e = m - a * m;
            int sh = c & 31;
            d0 = e + ((c >>> sh) + (c + e) * 973);
            int f = a ^ ((seed + a) * 47 ^ a * a);
            a = f ^ Integer.rotateRight(f, sh);
            // The expression groups as (rotated c minus d0) XOR a, and the byte cast keeps only
            // its low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(c, 13) - d0 ^ a);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into chunks; a chunk ends whenever bit 2 of the
     * mixed value is clear.
     */
    public java.util.List<String> splitByHash(String text) {
        int S0 = seed;
        int T0 = 0x360144a6 ^ Integer.bitCount(S0);
        String src = text == null ? "" : text;
        final int N = Math.min(src.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < N; i++) {
            char ch = src.charAt(i);
            for (int it = 3; it > 0; it--) {
                S0 ^= (T0 * S0) + ((S0 + S0 ) * 357);
                T0 += ((S0 | it) ^ (S0 & 248)) ^ (S0 ^ it);
            }
            int R = T0 ^ S0;
            // The char is widened to an int in 0..65535 for this signed comparison, so a negative
            // mixed value never exceeds it.
            if ((S0 ^ R) > ch) {
                int V = R * ch + (T0 >> (T0 & 31));
                T0 = Integer.lowestOneBit(S0) ^ ((V) ^ (Integer.rotateLeft(V, R & 31)));
            } else {
                R = (S0 * S0) - (T0 >> (ch & 31));
            }
            int hb = R ^ (T0 ^ ch) + R * ch;
            T0 += (seed + T0) * 517;
            cur.append(ch);
            if ((((Integer.rotateLeft(hb, 27) - T0) ^ S0) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Turns the first 64 characters, read back to front, into the same number of characters in the
     * range 32..95, using a switch on the rotated state to vary each round.
     */
    public String hashToAscii(String s) {
        int a0 = seed;
        int a1 = Integer.bitCount(a0);
        int a2 = 906052642;
        int a3 = 0x36014422 ^ a1;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int sh = a2 & 31;
            switch (Integer.rotateLeft(a2, sh) & 3) {
                case 0:
                    a0 ^= (a0 * ch) ^ (a2 * a3);
                    break;
                case 1:
                    a2 -= (a2 | ch) ^ a2 & 226 ^ a3 * a2;
                    break;
                case 2:
                    a3 -= a3 >>> sh;
                    break;
                default:
                    a2 ^= a3;
                    break;
            }
            int b = a0 - (Integer.rotateRight(a0, seed & 31) + (Integer.bitCount(a0) ^ a2));
            int c = a3 + (Integer.bitCount(a2) ^ b);
            int d;
            if ((c + c) * 911 < 15) {
                b ^= Integer.lowestOneBit(a2);
                d = c - seed * c;
            } else {
                d = b ^ a2;
            }
            int g = d + (b + ch);
            a3 = g * a2 ^ Integer.rotateRight(g, seed & 31);
            a0 = b + (b - ch ^ ((a3 | b) ^ a3 & 759));
            // Masking with 0x3f gives 0..63, so 32 + dig always lands on a printable ASCII
            // character.
            int dig = (Integer.rotateLeft(a2, 30) ^ a0 ^ a3) & 0x3f;
            out.append((char)(32 + dig));
        }
        return out.toString();
    }

    /**
     * Counts up to 32 strings by trimmed text plus a state-dependent hex suffix, like countStrings
     * but with a state built from each string's hashCode.
     */
    public java.util.Map<String, Integer> countHashedStrings(String[] arr) {
        int A = Integer.bitCount(seed) ^ 0x3601479b;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        java.util.Map<String, Integer> map = new java.util.LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            int B = A + h + (A >>> (A & 31));
            A = B * B;
            int sum = A + B;
            int C = sum * 761;
            // Shift binds tighter than &, so this is (A << (h & 31)) & 3; whenever h & 31 is 2 or
            // more the low bits are shifted in as zeros and D is 0, for example h = 5.
            int D = A << (h & 31) & 3;
            switch (D) {
                case 0: A += ((h | B) ^ (B & 313)) - (B ^ B); break;
                case 1: A += (C | C) ^ (C & 495) ^ (sum * 423); break;
                case 2: A += (h + B); break;
                default: B ^= Integer.highestOneBit(C) ^ C; break;
            }
            // The suffix 31 & (...) is 0..31, written in hex; null elements count under "" plus
            // that suffix.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString(31 & (B ^ Integer.rotateLeft(C, 31) ^ A));
            Integer prev = map.get(key);
            map.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return map;
    }

    /**
     * Maps the first 32 bytes of src to new bytes through a state seeded from seedVal and seed,
     * where each input byte can steer later ones.
     */
    public byte[] foldBytes(byte[] src, int seedVal) {
        int s1 = seedVal ^ seed;
        int s2 = Integer.reverse(s1);
        int t = 906053414;
        int u = s2 ^ 0x36014726;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] dst = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = src[i];
            int w = (t ^ (u + s1) * 681 + (s1 >> (t & 31))) - (u >> (s1 & 31));
            t = w - ((w >> (u & 31)) ^ (s1 * s1));
            if ((Integer.bitCount(t) ^ t) < 3) { s1 ^= (u << (s1 & 31)) + seed * s1; } else { u += s1 + t ^ ((u | 1) ^ (u & 706)); }
            // m is masked to 0..3, so one of the four numbered cases runs for each byte.
            int m = (u + seed) & 3;
            switch (m) {
                case 0: s1 -= t - b; break;
                case 1: t ^= u - s1; break;
                case 2: s1 -= t - t + (t - seed); break;
                case 3: s1 -= b + s1; break;
                default: u ^= t * t; break;
            }
            dst[i] = (byte) (Integer.rotateLeft(t, 4) - u ^ s1);
        }
        return dst;
    }

    /**
     * Folds up to 32 longs, read from the last to the first, into a 64-bit digest.
     */
    public long digestLongs(long[] data) {
        int s1 = seed;
        int s2 = Integer.reverse(s1);
        int y = 906053520;
        int s3 = s2 ^ 0x36014790;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long x = data[n - 1 - i];
            // XOR of the high and low halves folds each long into one int; for 0x0000000100000002
            // that gives 3.
            int k = (int) (x ^ (x >>>32));
            int z = s3 ^ (s1 - k);
            int sum = (seed + y);
            int sh = k & 31;
            s3 = z + (sum - Integer.rotateLeft(z, sh));
            Integer.rotateLeft(s3, s1 & 31);
            for (int t = 0; t < 2; t++) { y += (s3 * s1); }
            for (int t = 0; t < 4; t++) {
                // Each of the four passes compares s3 with itself shifted right by 0, 1, 2 and 3
                // bits to pick which of y or s3 to update.
                if ((s3 >> (t & 31)) < s3) { y = y - (s1 + k); }
                else { s3 += (Integer.rotateLeft(s3, s3 & 31) ^ (y - y)); }
            }
            s1 = (k + y
                  - (s1 ^ (Integer.rotateRight(y, sh) - (Integer.reverseBytes(y) ^ s3))
                         ^ Integer.highestOneBit(y)));
        }
        // The upper 32 bits come from the mixed expression, whose sign extension is shifted out;
        // masking y with 0xffffffffL keeps it from sign-extending into those upper bits.
        return ((long) (Integer.rotateLeft(y, 9) ^ s1 ^ s3) << 32) ^ (y & 0xffffffffL);
    }

    /**
     * Spreads the first 64 characters, read back to front, over 6 bins with weights of 1 to 4, so
     * the bin total lies between L and 4 * L.
     */
    public int[] sixBucketHistogram(String src) {
        int C0 = seed;
        int C1 = Integer.bitCount(C0);
        int C2 = 906053184;
        int N0 = C1 ^ 0x36014640;
        String s = src == null ? "" : src;
        int L = Math.min(s.length(), 64);
        int[] bins = new int[6];
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(L - 1 - i);
            C0 -= Integer.lowestOneBit(ch) ^ N0;
            int sel = ((seed + C0) * 363) & 3;
            switch (sel) {
                case 0: C2 += (C2 + N0); break;
                case 1: N0 -= (C2 ^ C2) - (C2 + N0); break;
                default: N0 = ((C2 | ch) ^ (C2 & 767)) ^ (C0 + ch); break;
            }
            for (int t = 0; t < 4; t++) {
                int e = N0 ^ (C2 * ch);
                N0 = e + (Integer.highestOneBit(e) ^ C0);
            }
            int d = N0 - C2;
            C2 = d + (ch + d);
            int a2 = N0 + C0;
            N0 = (N0 ^ (a2 ^ (a2 * 191))) + ((C0 | C2) ^ (C0 & 588));
            int w = (Integer.rotateLeft(C2, 30) + N0) ^ C0;
            // Clearing the sign bit keeps the remainder in 0..5, a valid bin index.
            int idx = (w & 0x7fffffff) % 6;
            bins[idx] += (N0 & 3) + 1;
        }
        return bins;
    }

    /**
     * Walks up to 32 elements from last to first and files each as v XOR m into one of 7 bins; the
     * LinkedHashMap lists bins in the order they first receive an element.
     */
    public java.util.Map<Integer, java.util.List<Integer>> bucketBySeven(int[] arr) {
        int a = seed;
        Integer.reverseBytes(a);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> og = new java.util.LinkedHashMap<Integer, java.util.List<Integer>>();
        int b = 906052745;
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int j0 = 2;
            int c;
            // The do-while runs twice with b unchanged, each time leaving b with the bits of mask
            // 169 cleared.
            do {
                c = (b | b) ^ (b & 169);
            } while (--j0 > 0);
            for (int j1 = 0; j1 < 2; j1++) {
                c += (a + b) * 681 + (c >> (c & 31));
            }
            a = a - (b - c ^ (seed + c) * 987) + (Integer.highestOneBit(v) ^ c);
            int d = c + (Integer.rotateRight(b, c & 31) + (a >>> (b & 31)));
            b -= a - seed;
            int m = d * v - ((d + v) * 607);
            int h = ((Integer.rotateLeft(b, 14) - m) ^ a) & 0x7fffffff;
            // h has its sign bit cleared above, so bin is 0..6.
            int bin = h % 7;
            java.util.List<Integer> lst = og.get(bin);
            if (lst == null) { lst = new java.util.ArrayList<Integer>(); og.put(bin, lst); }
            lst.add(v ^ m);
        }
        return og;
    }

    /**
     * Splits the first 64 characters, in order, into chunks; a chunk ends whenever bit 1 of the
     * mixed value is clear.
     */
    public String[] splitWordsHashed(String str) {
        int k1 = seed;
        int m1 = Integer.bitCount(k1);
        int m2 = 906053505;
        int m3 = 0x36014781 ^ m1;
        String s = str == null ? "" : str;
        int L = Math.min(s.length(), 64);
        java.util.List<String> res = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(i);
            int p = Integer.rotateRight(m2, m3 & 31) & 3;
            switch (p) {
                case 0:
                    m2 ^= (Integer.reverse(m3) ^ m3);
                    break;
                case 1:
                    k1 *= m2;
                    break;
                case 2:
                    m3 ^= m2 ^ m2;
                    break;
                default:
                    k1 ^= (Integer.lowestOneBit(ch) ^ m3) - (m3 >>> (k1 & 31));
                    break;
            }
            m2 ^= m2 - m3 ^ Integer.rotateLeft(m2, m3 & 31);
            int z = k1 ^ (k1 + m3) * 891;
            for (int t = 0; t < 3; t++) {
                if (z + t != t) { m3 = m3 & 786 ^ (seed | m3); }
                else { m3 ^= (seed + m3) * 311; }
            }
            k1 = Integer.highestOneBit(ch) ^ m2;
            cur.append(ch);
            if ((((Integer.rotateLeft(m2, 14) - m3) ^ k1) & 2) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the unfinished tail chunk so every read character appears in the result.
        if (cur.length() > 0) res.add(cur.toString());
        return res.toArray(new String[res.size()]);
    }

    /**
     * Returns the index of the last of up to 32 elements at which the mixed state equals value, or
     * -1 when none does.
     */
    public int findLastMatch(int[] list, int value) {
        int q = seed ^ value;
        int r = Integer.reverseBytes(q);
        int s = 906053022;
        int t0 = r ^ 0x3601459e;
        int cnt = (list == null) ? 0 : Math.min(list.length, 32);
        int foundIndex = -1;
        for (int i = 0; i < cnt; i++) {
            int y = list[i];
            // s is only mixed with y when the two low bits of q - s equal 2, so it changes on some
            // elements and not others.
            if (((q - s) & 3) == 2) {
                s = (s ^ y) + ((s | y) ^ (s & 62)) ^ s;
            }
            q = t0 - y - (Integer.highestOneBit(y) ^ t0);
            int sh = t0 & 31;
            Integer.rotateRight(q, sh);
            for (int k = 0; k < 4; k++) { q -= (q << sh) + (seed + q); }
            t0 = q - (t0 ^ s + s + t0 * t0);
            if ((Integer.rotateLeft(s, 2) + t0 ^ q) == value) { foundIndex = i; }
        }
        return foundIndex;
    }

    /**
     * Splits the first 64 characters, in order, into chunks whose ends come from the mixed state
     * (bits 0 and 2 both clear), not from matching any delimiter character.
     */
    public java.util.List<String> splitLines(String input) {
        int m = seed;
        int n1 = Integer.reverseBytes(m);
        int n2 = 906053248;
        int n3 = n1 ^ 0x36014680;
        String s = input == null ? "" : input;
        int L = Math.min(s.length(), 64);
        java.util.List<String> res = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(i);
            int q = (n3 ^ (Integer.rotateLeft(n2, m & 31)));
            int r = m + (q ^ n2);
            if ((Integer.rotateLeft(q, q & 31) != q)) {
                r -= n2 + n2;
                n2 += (Integer.reverseBytes(n2) ^ q) - (Integer.highestOneBit(seed) ^ q);
            } else {
                q ^= Integer.lowestOneBit(n2) ^ n2 ^ n2 >>> (seed & 31);
            }
            m = r - (seed + n2 + (r + n2) * 331);
            n2 += n2 - q ^ Integer.rotateLeft(q, ch & 31);
            for (int t = 0; t < 3; t++) {
                q = q - (Integer.reverseBytes(n2) ^ q) ^ (n2 >>> (seed & 31)) - n2 * n2;
            }
            n3 = q ^ q + m - ((q | q) ^ q & 532);
            cur = cur.append(ch);
            if ((((Integer.rotateLeft(n2, 20) - n3) ^ m) & 5) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) res.add(cur.toString());
        return res;
    }

    /**
     * Counts up to 32 strings by trimmed text plus a hex suffix of 0..31 drawn from state mixed
     * with each string's hashCode; case 1 of the switch leaves m1 as it is.
     */
    public java.util.Map<String,Integer> countTrimmed(String[] values) {
        int m0 = seed;
        int rev = Integer.reverse(m0);
        int m1 = 906053190;
        int m2 = rev ^ 0x36014646;
        int num = (values == null) ? 0 : Math.min(values.length, 32);
        java.util.Map<String,Integer> counter = new java.util.LinkedHashMap<String,Integer>();
        for (int i = 0; i < num; i++) {
            String val = values[i];
            int zed = (val == null) ? 0 : val.hashCode();
            int sel = ((m2 + m2) * 177) & 3;
            switch (sel) {
                case 0: m1 += m2 - seed; break;
                case 1: break;
                case 2: m1 ^= (m2 + m1) * 645 + (m0 + zed); break;
                default: m1 -= (zed * m2); break;
            }
            for (int z = 0; z < 3; z++) {
                Integer.rotateRight(m2, m1 & 31);
                Integer.bitCount(m1);
            }
            m1 ^= (((m1 + m1) * 413) - (zed + m2));
            m0 = m1 + m1;
            // Because the suffix varies with the running state, repeated equal strings may be
            // split across several keys.
            String keyVal = (val == null ? "" : val.trim()) + Integer.toHexString((Integer.rotateLeft(m1, 24) - m2 ^ m0) & 31);
            Integer cur = counter.get(keyVal);
            counter.put(keyVal, (cur == null) ? 1 : (cur + 1));
        }
        return counter;
    }

    /**
     * Produces one output byte per input byte, for the first 32 bytes, from a state seeded by
     * seedVal and seed; a switch on (c ^ d) & 3 varies the update per byte.
     */
    public byte[] scrambleBytes(byte[] data, int seedVal) {
        int a = seedVal ^ seed;
        int b = Integer.reverseBytes(a);
        int c = 906052835;
        int d = b ^ 0x360144e3;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = data[i];
            int sel = (c ^ d) & 3;
            switch (sel) {
                case 0: c -= (a + v) * 145; break;
                case 1: a -= d - v; break;
                case 2: c = c & 487 ^ (c | a); break;
                default: a += sel != 3 ? seed * d : (seed + d) * 153 - (d << (v & 31)); break;
            }
            int m = a - seed - (c + c) * 515;
            c = d + m ^ (Integer.bitCount(seed) ^ m) ^ m;
            d = c - c - (d - (c - v + (Integer.lowestOneBit(c) ^ d)) + a) * 347;
            out[i] = (byte) (Integer.rotateLeft(c, 28) - d ^ a);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, read front to back, into a 64-bit digest whose low half is the final
     * v2.
     */
    public long digestLongPairs(long[] data) {
        int v0 = seed;
        int v1 = Integer.reverseBytes(v0);
        int v2 = 906052650;
        int v3 = 0x3601442a ^ v1;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        for (int j = 0; j < len; j++) {
            long x = data[j];
            // Folds each long's high and low halves together with XOR, so longs that differ only
            // by the same bits in both halves produce the same h.
            int h = (int) (x ^ (x >>> 32));
            Integer.rotateRight(v0, v2 & 31);
            for (int k2 = 4; k2 > 0; k2--) {
                v2 ^= v2 * v0;
            }
            v0 = (v0 ^ v2) - (v3 - v3);
            if (v2 - h != v3) {
                int w = v0 - (Integer.highestOneBit(seed) ^ v3);
                v0 = w ^ (v3 ^ h) + (v3 + w);
            } else {
                Integer.reverseBytes(v3);
            }
            int g = v2 + h ^ v2;
            v3 = g * h;
            v2 = (Integer.rotateLeft(g, v0 & 31) + v0) * 825 ^ v0 >> (v3 & 31);
        }
        // The upper half comes from the mixed expression shifted left by 32, and the masked v2
        // fills the lower half without sign extension.
        return ((long) (Integer.rotateLeft(v2, 1) + v3 ^ v0) << 32) ^ (v2 & 0xffffffffL);
    }

    /**
     * Maps up to 32 bytes to new bytes, each output depending on the key, seed, the current byte
     * and the state left by earlier bytes.
     */
    public byte[] mixBytes(byte[] arr, int key) {
        int p = key ^ seed;
        int q = Integer.reverseBytes(p);
        int r = 906052709;
        int s = q ^ 0x36014465;
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] res = new byte[count];
        for (int i = 0; i < count; i++) {
            byte val = arr[i];
            int u;
            if (((r | r) ^ (r & 424)) != s) { Integer.rotateLeft(r, s & 31); u = r * r; }
            else { u = Integer.rotateRight(p, p & 31); }
            // The byte is sign-extended before masking, so -1 gives a shift of 31 and 0x10 gives
            // 16.
            int sh = val & 31;
            s = u << sh;
            int w = r >> sh ^ (s + r) * 953 ^ r;
            r = w ^ val * s;
            p = (seed + s) * 35;
            res[i] = (byte) (Integer.rotateLeft(r, 7) - s ^ p);
        }
        return res;
    }

    /**
     * Generates min(64, max(0, n)) longs, so n of zero or less gives an empty list and n above 64
     * gives 64; n also seeds the state.
     */
    public java.util.List<Long> generateLongs(int n) {
        int m0 = seed ^ n;
        int m1 = Integer.bitCount(m0);
        int m2 = 906053607;
        int m3 = m1 ^ 0x360147e7;
        java.util.List<Long> out = new java.util.ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // sh runs from count - 1 down to 0, giving each position a different shift.
            int sh = (count - 1 - i);
            Integer.rotateLeft(m0, seed & 31);
            for (int k = 0; k < 2; k++) {
                m2 -= (m2 + m2) * 255;
            }
            m3 = (m3 ^ (Integer.highestOneBit(seed) ^ m2)) + ((m2 | m0) ^ m2 & 200);
            int t = m0 - (m3 >> (m2 & 31));
            m2 += m2 ^ t;
            m0 = t ^ t << (sh & 31);
            // Each long packs the mixed expression in the upper 32 bits and m2, masked against
            // sign extension, in the lower 32.
            out.add(((long) (Integer.rotateLeft(m2, 20) ^ m0 ^ m3) << 32) ^ (m2 & 0xffffffffL));
        }

        return out;
    }

    /**
     * Splits the first 64 characters, read back to front, into chunks ending where bits 0 and 2 of
     * the mixed value are both clear; the chunks rejoin to that reversed prefix.
     */
    public String[] splitTokensHashed(String text) {
        int s1 = seed;
        int s2 = Integer.bitCount(s1);
        int s3 = 906053577;
        int s4 = 0x360147c9 ^ s2;
        String t = text == null ? "" : text;
        final int L = Math.min(t.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = t.charAt(L - 1 - i);
            int sh = ch & 31;
            s4 += (s3 + s1) ^ Integer.rotateLeft(s3, sh);
            int z = (s3 ^ ((s4 * s3) ^ (s3 - ch)));
            int a = z - (Integer.rotateRight(s4, z & 31) + s4 * s1);
            int k = a - ((a | ch) ^ (a & 534) ^ (Integer.reverse(seed) ^ a));
            s1 += ((k + ch) * 219 + (s1 ^ k));
            if ((Integer.reverseBytes(seed) ^ s1) >= k) {
                s3 = k + (k >> (k & 31));
                s1 = (s3 * s3) - (s4 << sh);
            } else {
                s3 = (k + ((k | s4) ^ (k & 601)));
            }
            cur.append(ch);
            int b = (Integer.rotateLeft(s3, 3) - s4) ^ s1;
            if ((b & 5) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes two ints and seed, picking one of two formulas for u by a signed comparison against
     * first, then folds in rotations of q.
     */
    public int combineInts(int first, int second) {
        int p = second ^ first ^ seed;
        int q = Integer.reverseBytes(p) ^ 0x3601442b;
        int u;
        if ((Integer.highestOneBit(p) ^ q) <= first) {
            p = (906052651 + q) * 821;
            u = (p ^ first) + ((seed | q) ^ (q & 929));
        } else {
            u = 906052651 - (906052651 + q);
        }
        int z = u + (p + first);
        int rot = Integer.rotateRight(q, q & 31);
        return rot ^ Integer.rotateLeft(z, 1) + (((rot | q) ^ rot & 331) + (q << (z & 31)) ^ q);
    }

    /**
     * Passes k through a new HashMixer3's foldInt each call, then mixes the folded value with seed
     * through rotations and a three-pass loop.
     */
    public int mixViaIntMixer(int k) {
        int folded = new HashMixer3().foldInt(k);
        int t = seed ^ folded;
        int u = Integer.reverse(t) ^ 0x36014489;
        int w;
        if (Integer.rotateRight(906052745, folded & 31) == t) {
            int rot = Integer.rotateLeft(t, seed & 31);
            u ^= rot - (906052745 << (seed & 31));
            w = t - ((u * t) + (seed * 906052745));
        } else {
            w = t ^ (906052745 >> (seed & 31));
        }
        for (int i = 3; i > 0; i--) {
            // The product wraps on overflow, so which branch runs depends on the wrapped sign of u
            // * w.
            if (u * w > i) { w ^= 906052745 + folded; }
            else { u = (w << (seed & 31)) ^ (w * i); }
        }
        int v = Integer.reverseBytes(u) ^ w;
        return v ^ Integer.rotateLeft((w ^ 0x36014489) - (folded ^ 0x36014489) - (v ^ v), 27) ^ u;
    }

    /**
     * Produces one byte for each of the first 32 input bytes from a state seeded by j and seed
     * that advances three steps per byte.
     */
    public byte[] xorBytes(byte[] data, int j) {
        int p = j ^ seed;
        int r = 0x3601465e ^ Integer.reverseBytes(p);
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte v = data[i];
            int g = p - p;
            // g is p - p, which is zero, so this reduces to p shifted left by seed & 31.
            int q = p << (((g & 470) ^ (seed | g)) & 31);
            for (int k = 0; k < 3; k++) {
                p += (p + p) != p ? Integer.bitCount(r) ^ p : ((r + p) * 701);
            }
            out[i] = (byte) (Integer.rotateLeft(q, 25) + r ^ p);
        }
        return out;
    }

    /**
     * Walks at most 16 rows and 16 columns of the grid into a 64-bit digest; ragged rows use their
     * own length and null rows are skipped.
     */
    public long digestMatrix(int[][] grid) {
        int k0 = seed;
        int a0 = Integer.reverseBytes(k0);
        int k1 = 906052799;
        int a1 = a0 ^ 0x360144bf;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            // Skipping a null row avoids a NullPointerException on row.length and leaves the state
            // unchanged for that row.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = grid[r][c];
                int d = (a1 >>> (k0 & 31)) - (Integer.highestOneBit(a1) ^ k1);
                k0 = seed + d;
                for (int t = 3; t > 0; t--) {
                    int b2 = a1 | k0;
                    if (((a1 & 753) ^ b2) == a1) {
                        a1 += b2 ^ (k0 & 122);
                    } else {
                        a1 = a1 ^ Integer.reverse(t) ^ (k1 ^ k0);
                    }
                }
                k1 = k1 + (k1 - a1);
            }
        }
        // Packs the mixed expression into the upper 32 bits and k1, masked against sign extension,
        // into the lower 32.
        return ((long) (Integer.rotateLeft(k1, 5) - a1 ^ k0) << 32) ^ (k1 & 0xffffffffL);
    }

    /**
     * Maps the first 32 bytes of d to new bytes, each from the low 8 bits of a mixed int driven by
     * q, seed and the earlier bytes.
     */
    public byte[] hashBytes(byte[] d, int q) {
        int x = q ^ seed;
        int bits = Integer.bitCount(x);
        int z = 906053228;
        int y = bits ^ 0x3601466c;
        int count = (d == null) ? 0 : Math.min(d.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte v = d[i];
            int w = z ^ (((z | y) ^ (z & 968)) ^ ((z + x) * 249));
            // The branch compares x shifted by its own low bits with x as signed ints, so the sign
            // bit pushed in by the shift decides the path.
            if (x << (x & 31) < x) {
                int m = y | w;
                y = (y & 643 ^ m) + (m ^ (w & 475));
                w = w & 603 ^ (seed | w);
            } else {
                x ^= y - seed + ((v | x) ^ (x & 700));
            }
            z = w + Integer.rotateLeft(y, x & 31);
            x = Integer.rotateLeft(z, y & 31) - y * z;
            out[i] = (byte) (Integer.rotateLeft(z, 20) + y ^ x);
        }
        return out;
    }

    /**
     * Scales the first 32 doubles by (a factor of 1 to 128) divided by (|j0| + 1), both taken from
     * the mixed state and the low 32 bits of each value's IEEE bit pattern.
     */
    public double[] scaleDoubles(double[] input) {
        int base = seed;
        Integer.reverseBytes(base);
        int L = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[L];
        for (int i = 0; i < L; i++) {
            // The cast keeps only the low 32 bits of the 64-bit pattern, which holds the lower
            // part of the mantissa.
            int v = (int) Double.doubleToLongBits(input[i]);
            int rot = Integer.rotateRight(base, base & 31);
            for (int t = 0; t < 3; t++) { rot = (rot + rot * rot + seed) * 123; }
            int j0 = ((base | v) ^ (base & 805)) - (base - base);
            int k = Integer.rotateRight(base, v & 31) + rot * base;
            // The divisor is at least 1.0, and casting j0 to double before Math.abs keeps
            // Integer.MIN_VALUE positive; zero inputs stay zero and NaN or infinite inputs stay
            // NaN or infinite.
            out[i] = input[i] * (((Integer.rotateLeft(k, 29) + j0 ^ base) & 0x7f) + 1.0) / (Math.abs((double) j0) + 1.0);
        }
        return out;
    }
}
