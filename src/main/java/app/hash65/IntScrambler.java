/*
 * Provides a set of deterministic scrambling, hashing, bucketing, splitting and sorting routines
 * over ints, longs, bytes, strings and string maps, all keyed by the public state field. Each
 * method copies state into local registers (mostly st, k and m) and folds each input element into
 * them in turn, so earlier elements change how later ones are mixed; outputs come from rotations,
 * shifts, additions and XORs of those registers. No method assigns state, so results change only
 * when a caller sets it, and calls need no particular order. Array inputs are capped at 32
 * elements, matrices at 16 by 16 and strings at 64 characters, and a null input behaves like an
 * empty one.
 */
package app.hash65;

import app.hash46.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds only the mutable state seed and a final key set in the constructor, so each method's
 * result depends on its arguments and the current state alone.
 */
public final class IntScrambler {
    // Seed mixed into every derivation below
    public int state = 539363;
    /**
     * Set once by the constructor; several methods declare locals also named key, which shadow
     * this field inside them.
     */
    public final long key;

    public IntScrambler() {
        key = 347953619L;
    }

    /**
     * Maps each of the first 32 inputs to an output at the same index; because st, k and m carry
     * over between elements, changing or reordering one input changes every later output. A null
     * or empty array yields a zero-length result.
     */
    public int[] scrambleInts(int[] a) {
        int st = state;
        int k = Integer.bitCount(st) ^ 0x14BD5A31;
        int m = 0x14BD5A31;
        // Clamps the count: a 40-element array gives n = 32, a 5-element one n = 5, null gives 0.
        int n = (a == null ? 0 : (a.length < 32 ? a.length : 32));
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // The form (k | k) ^ k & M parses as k ^ (k & M), which is k with the bits of M
            // cleared; 0x3FF with M = 0x325 becomes 0xDA. The same idiom recurs throughout the
            // class.
            int x = st + ((k | k) ^ k & 0x325 ^ (state + m) * 557) - m * v;
            // Compares x, with its 0x3d bits cleared, against k; the first arm advances both k and
            // m, the other only offsets x by m.
            if (((x | x) ^ x & 0x3d) != k) {
                k -= Integer.rotateLeft(m, v & 0x1f) - k * v;
                m += Integer.rotateRight(x, k & 0x1f);
            } else {
                x += m;
            }
            // st carries this element's mix into the next iteration.
            st = x ^ ((v + k) * 933 ^ x * m);
            r[i] = Integer.rotateLeft(m, 2) ^ st ^ k;
        }

        return r;
    }

    /**
     * Combines a, b and state into one int. The pair first enters as a ^ b, but a is used again
     * later on its own, so swapping the arguments generally changes the result.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ state;
        int m = 0x14BD5C4F;
        int k = Integer.reverse(x) ^ 0x14BD5C4F;
        int rot;
        if (Integer.rotateLeft(k, 15) > x) {
            x -= k + x;
            rot = Integer.rotateRight(k, 15);
        } else {
            rot = state + x;
        }
        int e = (x ^ a) - (347954255 - (k - rot - (Integer.highestOneBit(a) ^ 0x14BD5C4F)));
        int f = e + 347954255;
        // The low two bits of f * 401 give sel in 0..3: 0 makes m equal state (the constants
        // cancel even with wraparound), 1 rebuilds m from state's bit count and x, 2 shifts a
        // constant into x, 3 XORs e with -f.
        int sel = f * 401 & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    e ^= (e ^ e) - f;
                } else {
                    x ^= 347954255 << (x & 0x1f);
                }
            } else {
                m = 347954255 + (Integer.bitCount(state) ^ x);
            }
        } else {
            m = 347954255 - (347954255 - state);
        }
        int g = a + e;
        int h = x ^ (x - x ^ g);
        int t = h + (g * 315 - (h >>> (h & 0x1f)));
        // Precedence makes this (rotateLeft(m, 12) + e) ^ t.
        return Integer.rotateLeft(m, 12) + e ^ t;
    }

    /**
     * Derives one value per input, then sorts the derived values, so an output index no longer
     * matches its input index; asc true gives ascending order, false descending.
     */
    public int[] scrambleSorted(int[] arr, boolean asc) {
        int st = state;
        int k = Integer.bitCount(st) ^ 0x14BD5CD9;
        int m = 0x14BD5CD9;
        int n = (arr == null ? 0 : (arr.length < 32 ? arr.length : 32));
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int x = st ^ st * st;
            int y = k - k - ((x | m) ^ x & 0x17);
            for (int j = 0; j < 3; j++) {
                // The first arm runs only when (x + y) * 563 wraps to exactly 24; otherwise y
                // absorbs state + x.
                y ^= (x + y) * 563 == 24 ? state * m - (y + v) : state + x;
            }

            k = y ^ (y ^ m);
            for (int j = 0; j < 3; j++) {
                m -= (x | x) ^ x & 0x362;
            }
            st = x + ((m & 0x1e9 ^ (m | k)) + Integer.rotateRight(k, x & 0x1f));
            m = (st >> (k & 0x1f)) + (Integer.highestOneBit(v) ^ st);
            r[i] = Integer.rotateLeft(m, 23) - k ^ st;
        }

        // insertion sort, direction chosen by asc
        for (int i = 1; i < n; i++) {
            int key = r[i];
            int j = i - 1;
            // The strict comparison stops shifting at an equal value, so ties keep their relative
            // order.
            while (j >= 0 && (asc ? r[j] > key : r[j] < key)) {
                r[j + 1] = r[j];
                j--;
            }
            // key is the local int declared above, not the field.
            r[j + 1] = key;
        }
        return r;
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty chunks; a chunk
     * closes after any character whose mixed value has bit 2 clear, and leftovers form one final
     * chunk. For "abc" the chunks concatenate to "cba".
     */
    public String[] splitHashedChunks(String s) {
        int st = state;
        int k = Integer.bitCount(st) ^ 0x14BD5CBC;
        int m = 0x14BD5CBC;
        if (s == null) s = "";
        int n = (s.length() < 64 ? s.length() : 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // With n = 3, i = 0, 1, 2 reads indices 2, 1, 0.
            char c = s.charAt(n - 1 - i);
            for (int j = 0; j < 2; j++) {
                st = k * m;
            }
            int x = k ^ st - k;
            k = x + (Integer.reverseBytes(state) ^ x);
            for (int j = 0; j < 2; j++) {
                if ((Integer.bitCount(state) ^ m) != st) {
                    st ^= st - state + (k ^ k);
                } else {
                    m ^= k >> (m & 0x1f);
                }
            }

            st = st - state ^ state * m;
            cur.append(c);
            // Masking with 4 tests bit 2 alone; the test comes after the append, so every chunk
            // holds at least one character.
            if (((Integer.rotateLeft(m, 9) - k ^ st) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the tail; a null or empty input gives a zero-length array.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Spreads weight over 12 bins: each of up to 64 iterations adds between 1 and 4 to one bin, so
     * the bins sum to between n and 4n, e.g. 10 to 40 for a 10-character string.
     */
    public int[] histogramBuckets(String s) {
        int st = state;
        int k = Integer.bitCount(st) ^ 0x14BD5D75;
        int m = 0x14BD5D75;
        if (s == null) s = "";
        int n = (s.length() < 64 ? s.length() : 64);
        int[] bins = new int[12];
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            for (int j = 1; j > 0; j--) {
                int idx = j - 1;
                if (m - m != idx) {
                    st = (m | m) ^ m & 0x32f;
                } else {
                    st = Integer.rotateRight(st, st & 0x1f) + (m ^ idx);
                }
            }

            // Three passes, each shifting m and k by rotations whose distances come from the low
            // five bits of k and st.
            for (int j = 0; j < 3; j++) {
                m -= Integer.rotateLeft(k, k & 0x1f);
                int rot = Integer.rotateLeft(k, st & 0x1f);
                k ^= rot - (st >> (state & 0x1f));
            }

            int x = st + state * k;
            int y = x ^ (Integer.highestOneBit(k) ^ x);
            int z = y + y;
            st = z ^ (Integer.highestOneBit(m) ^ z) + (m + k);
            k ^= (state ^ k) - k * k;
            // Clearing the sign bit before % 12 keeps the index in 0..11 for a negative mix: -5
            // becomes 2147483643, remainder 3. The added weight (k & 3) + 1 is 1..4.
            bins[((Integer.rotateLeft(m, 12) + k ^ st) & 0x7fffffff) % 12] += (k & 3) + 1;
        }

        return bins;
    }

    /**
     * Returns running sums: r[i] is the 64-bit sum of the packed words of elements 0..i, wrapping
     * silently on overflow as Java long addition does.
     */
    public long[] cumulativeLongs(int[] a) {
        int st = state;
        int k = Integer.bitCount(st) ^ 0x14BD5A2E;
        int m = 0x14BD5A2E;
        int n = (a == null ? 0 : (a.length < 32 ? a.length : 32));
        long[] r = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int x = st - (Integer.rotateLeft(k, state & 0x1f) - (k + m));
            int y = (x | x) ^ x & 0x126;
            for (int j = 0; j < 3; j++) {
                int z = m + (x << (m & 0x1f));
                m = ((y | x) ^ y & 0xe6) - (z + z) * 647;
            }

            st = x - (x + m) * 529;
            k = y + ((state | m) ^ m & 0x16c);
            // Precedence gives ((long) mix << 32) ^ (m & 0xffffffffL): the mix fills the high 32
            // bits and m, masked to stop sign extension, the low 32; for m = -1 the low word is
            // 0xFFFFFFFF and the high word is untouched.
            acc += (long) (Integer.rotateLeft(m, 27) - k ^ st) << 32 ^ m & 0xffffffffL;
            r[i] = acc;
        }

        return r;
    }

    /**
     * Groups the first 32 elements, visited from last to first, into buckets keyed 0..13; the
     * TreeMap returns keys in ascending order, and a bucket that receives nothing is absent rather
     * than empty.
     */
    public Map<Integer, List<Integer>> bucketIndicesTree(int[] a) {
        int st = state;
        int k = Integer.reverseBytes(st) ^ 0x14BD5B06;
        int m = 0x14BD5B06;
        int n = (a == null ? 0 : (a.length < 32 ? a.length : 32));
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Visits in reverse, so each list holds entries in reverse input order.
            int v = a[n - 1 - i];
            for (int j = 3; j > 0; j--) {
                // m >> j is an arithmetic shift, so a negative m stays negative for this signed
                // comparison.
                if (m >> (j & 0x1f) > k) {
                    m ^= Integer.rotateLeft(st, v & 0x1f);
                } else {
                    st ^= (state | st) ^ st & 0xc3;
                }
            }

            int x = k + ((Integer.highestOneBit(st) ^ st) - (m ^ v));
            m -= Integer.rotateRight(x, x & 0x1f);
            k = x - (m - st ^ (Integer.lowestOneBit(m) ^ m));
            // The low two bits choose one of four updates, so the bucket depends on v's lowest set
            // bit as well as on the running state.
            switch (3 & (Integer.lowestOneBit(v) ^ st)) {
                case 0:
                    m ^= (st | st) ^ st & 0x28d;
                    break;
                case 1:
                    k = k & 0x41 ^ (k | m);
                    break;
                case 2:
                    st -= Integer.highestOneBit(state) ^ k ^ k << (st & 0x1f);
                    break;
                default:
                    k ^= (st | m) ^ st & 0x196;
                    break;
            }

            // Clearing the sign bit before % 14 keeps b in 0..13 whatever the sign of the mix.
            int b = ((Integer.rotateLeft(m, 2) + k ^ st) & 0x7fffffff) % 14;
            List<Integer> list = buckets.get(b);
            // Lists are created lazily on a bucket's first hit, so each key present maps to a
            // non-empty list.
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(b, list);
            }
            // Stores v XOR the updated k rather than v itself; the value equals v only when k is
            // 0.
            list.add(v ^ k);
        }

        return buckets;
    }

    /**
     * Produces one output per input at the same index, chaining st, k and m between elements.
     */
    public int[] scrambleRounds(int[] a) {
        int st = state;
        int k = Integer.reverseBytes(st) ^ 0x14BD5D92;
        int m = 0x14BD5D92;
        int n = (a == null ? 0 : (a.length < 32 ? a.length : 32));
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            for (int j = 3; j > 0; j--) {
                // Three passes: while st + k is at most m (signed, with wraparound), m grows;
                // otherwise k is multiplied by m.
                if (st + k <= m) {
                    m += (m + m) * 547;
                } else {
                    k *= m;
                }
            }

            // Four words derived from the registers and v; each reaches m below through its lowest
            // set bit XOR st plus a masked copy of m.
            int[] tmp = new int[]{
                    m - st,
                    state ^ k,
                    (m + m) * 47,
                    (v | st) ^ st & 0x157};
            for (int j = 0; j < tmp.length; j++) {
                m ^= ((m | st) ^ m & 0x1c8) + (Integer.lowestOneBit(tmp[j]) ^ st);
            }

            // Unsigned shift, so a negative m contributes zero-filled high bits.
            k ^= m >>> (state & 0x1f);
            m += Integer.highestOneBit(k) ^ st;
            st ^= (k << (m & 0x1f)) - (state + st);
            r[i] = Integer.rotateLeft(m, 14) - k ^ st;
        }

        return r;
    }

    /**
     * Folds up to 16 rows of up to 16 columns into one long; null rows are skipped, longer rows
     * are cut to their first 16 entries, and each row is read from its last kept column leftwards.
     */
    public long digestMatrix(int[][] m) {
        int st = state;
        int k = Integer.reverse(st) ^ 0x14BD5C65;
        int h = 0x14BD5C65;
        int n = (m == null ? 0 : (m.length < 16 ? m.length : 16));
        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = (row.length < 16 ? row.length : 16);
            for (int j = 0; j < c; j++) {
                int[] ops = new int[4];
                // For a 20-entry row c is 16, so j = 0 reads column 15 and j = 15 reads column 0.
                int v = m[i][c - 1 - j];
                int s1 = h - (st ^ k);
                st ^= (k | s1) ^ k & 0x215;
                ops[0] = state + s1;
                ops[1] = st + v;
                ops[2] = Integer.rotateLeft(s1, st & 0x1f);
                ops[3] = k ^ v;
                // The four ops feed st in index order, and each step uses the st left by the
                // previous one, so this order fixes the result.
                for (int t = 0; t < ops.length; t++) {
                    st += ops[t] * st - (st - s1);
                }

                h = s1 - (Integer.lowestOneBit(v) ^ s1);
            }
        }

        // Packs the final mix into the high 32 bits and h, zero-extended, into the low 32; a null
        // or empty matrix returns the pack of the initial registers.
        return (long) (Integer.rotateLeft(h, 20) + k ^ st) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 inputs to an output at the same index, with st, k and m chaining
     * between elements.
     */
    public int[] scrambleChain(int[] a) {
        int st = state;
        int k = Integer.bitCount(st) ^ 0x14BD59EF;
        int m = 0x14BD59EF;
        int n = (a == null ? 0 : (a.length < 32 ? a.length : 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int a2 = a[i];
            // Taken only when the element equals reverseBytes(st) ^ k exactly; every other element
            // goes to the else arm.
            if ((Integer.reverseBytes(st) ^ k) == a2) {
                st = st & 0x3d8 ^ (st | a2);
                m -= state * st + (m ^ st);
            } else {
                m ^= (state + st) * 9 ^ m + m;
            }

            for (int j = 2; j >= 0; j--) {
                // Three passes with j = 2, 1, 0; each chooses its arm by whether st ^ j exceeds 3,
                // signed.
                m += (st ^ j) > 3 ? m + k + Integer.rotateRight(k, k & 0x1f) : (k + m) * 451 ^ (state + m) * 333;
            }

            int x = Integer.rotateRight(st, state & 0x1f) + Integer.rotateRight(m, state & 0x1f);
            st = x + ((k | x) ^ k & 0x84);
            // Only the low five bits of the element set this shift distance, so 3 and 35 shift
            // alike.
            k ^= m >> (a2 & 0x1f);
            out[i] = Integer.rotateLeft(m, 26) ^ st ^ k;
        }

        return out;
    }

    /**
     * Reduces up to 32 longs, visited from last to first, to one packed long; null or empty input
     * returns the pack of the initial registers.
     */
    public long hashLongs(long[] a) {
        int st = state;
        int k = Integer.reverse(st) ^ 0x14BD5B4C;
        int m = 0x14BD5B4C;
        int n = (a == null ? 0 : (a.length < 32 ? a.length : 32));
        for (int i = 0; i < n; i++) {
            long v = a[n - 1 - i];
            // Folds the long to 32 bits by XORing its halves: 0x0000000100000002L contributes 2 ^
            // 1 = 3.
            st ^= (int) (v ^ v >>> 32);
            // lowestOneBit(m) ^ m is m with its lowest set bit cleared; the second arm runs only
            // when that equals 22.
            if ((Integer.lowestOneBit(m) ^ m) != 22) {
                st += Integer.rotateRight(st, m & 0x1f);
            } else {
                st = (st ^ m) - ((state | m) ^ m & 0x128);
            }

            m = (m ^ st - st) + (k & 0x4b ^ (state | k));
            k = ((st | m) ^ st & 0x3d4) - (st << (m & 0x1f));
        }

        return (long) (Integer.rotateLeft(m, 9) - k ^ st) << 32 ^ m & 0xffffffffL;
    }

    /**
     * Combines a, b and state in one pass; a also sets the initial rotation of x through its low
     * five bits.
     */
    public int mixInt(int a, int b) {
        int x = b ^ a ^ state;
        int k = Integer.reverse(x) ^ 0x14BD59F8;
        int y = Integer.rotateLeft(x, a & 0x1f);
        int z = 0x14BD59F8 + (Integer.rotateLeft(k, 24) + (k ^ k));
        for (int i = 0; i < 2; i++) {
            // The first arm runs only when (k + z) * 591 wraps to exactly 12; otherwise z grows by
            // y - k on each of the two passes.
            if ((k + z) * 591 == 12) {
                k = (k + y) * 213;
            } else {
                z += y - k;
            }
        }

        // Precedence makes this y ^ (rotateLeft(z, 12) + ((z + y) ^ k)).
        return y ^ Integer.rotateLeft(z, 12) + (z + y ^ k);
    }

    /**
     * Unlike cumulativeLongs, entries combine by XOR, so r[i] is the XOR of the packed words of
     * elements 0..i and r[i] ^ r[i - 1] recovers element i's word.
     */
    public long[] cumulativeLongsAlt(int[] a) {
        int st = state;
        int k = Integer.bitCount(st) ^ 0x14BD5C5D;
        int m = 0x14BD5C5D;
        int n = (a == null ? 0 : (a.length < 32 ? a.length : 32));
        long[] r = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int y = st - (Integer.rotateLeft(m, k & 0x1f) + (m << (state & 0x1f)));
            // Three passes whose arm depends on k alone, since k does not change inside this loop.
            for (int j = 3; j > 0; j--) {
                if (m - m == k) {
                    m = k - k - (m + m) * 183;
                } else {
                    y -= Integer.lowestOneBit(y) ^ k;
                }
            }

            // The element enters twice: bit-reversed, and through its low five bits as a shift
            // distance for k.
            st = (m - y ^ (k >> (m & 0x1f)) + (Integer.reverse(v) ^ m)) - (k >> (v & 0x1f));
            m += st;
            acc ^= (long) (Integer.rotateLeft(m, 15) ^ st ^ k) << 32 ^ m & 0xffffffffL;
            r[i] = acc;
        }

        return r;
    }

    /**
     * Counts tokens under keys built from the trimmed token plus a hex suffix from the mix; a null
     * token counts under the empty string plus that suffix. The LinkedHashMap keeps keys in
     * first-seen order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int st = state;
        int k = Integer.reverse(st) ^ 0x14BD5B7A;
        int m = 0x14BD5B7A;
        int n = (tokens == null ? 0 : (tokens.length < 32 ? tokens.length : 32));
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            // Hashes the untrimmed token, so " ab" and "ab" share trimmed text yet may get
            // different suffixes.
            int h = t == null ? 0 : t.hashCode();
            int[] arr = new int[2];
            int x = k + m;
            int y = x - ((x >>> (st & 0x1f)) + (st + m));
            int z = y + (y - state ^ ((y | h) ^ y & 0x117));
            st ^= st * state + (state + m) * 651;
            arr[0] = st ^ h;
            arr[1] = Integer.reverseBytes(h) ^ z;
            for (int j = 0; j < arr.length; j++) {
                int w = Integer.reverse(arr[j]) ^ z;
                m = Integer.rotateRight(st, m & 0x1f) + w;
            }

            k = m ^ st;
            // The & 0x1f limits the suffix to 0..31, written "0" to "1f"; token "ab" with suffix
            // value 26 becomes "ab1a".
            String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(m, 29) + k ^ st) & 0x1f);
            Integer cur = counts.get(key);
            // A first sighting stores 1; each repeat of the same key adds 1.
            counts.put(key, cur == null ? 1 : cur + 1);
        }

        return counts;
    }

    /**
     * Combines a Euclid step with bit mixing: the gcd of |a| and |b|, each offset by a low byte of
     * the mix plus 1, is XORed with a mixed int.
     */
    public long gcdMix(int a, int b) {
        int g = a ^ b ^ state;
        int k = Integer.bitCount(g) ^ 0x14BD5BF8;
        int t = 0x14BD5BF8 * a + (k >>> (k & 0x1f));
        int p = 0x14BD5BF8 + (Integer.reverseBytes(state) ^ g ^ (g ^ 0x14BD5BF8));
        int q = t + ((Integer.lowestOneBit(t) ^ t) + (g ^ a));
        for (int i = 4; i > 0; i--) {
            g ^= Integer.rotateLeft(g, a & 0x1f) ^ (Integer.reverse(a) ^ g);
            p = Integer.rotateLeft(p, q & 0x1f);
        }

        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the +
        // 1 makes x and y at least 1, so the loop below never divides by zero.
        long x = Math.abs((long) a) + (g & 0xff) + 1L;
        // With a = 6, b = 4 and both low bytes 0, x = 7 and y = 5, whose gcd is 1.
        long y = Math.abs((long) b) + (p & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }

        // x is at least 1 here; the int expression g ^ (rotateLeft(p, 25) + q) is sign-extended to
        // long, so a negative mix also sets the high 32 bits.
        return x ^ (g ^ Integer.rotateLeft(p, 25) + q);
    }

    /**
     * Like cumulativeLongsAlt, entries combine by XOR, so r[i] ^ r[i - 1] recovers element i's
     * packed word.
     */
    public long[] cumulativeLongsChain(int[] a) {
        int st = state;
        int k = Integer.reverseBytes(st) ^ 0x14BD5B24;
        int m = 0x14BD5B24;
        int n = (a == null ? 0 : (a.length < 32 ? a.length : 32));
        long[] r = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // Parses as (m >> (state & 0x1f)) & 3, giving a selector in 0..3.
            switch (m >> (state & 0x1f) & 3) {
                case 0:
                    k ^= (k + k) * 189;
                    break;
                case 1:
                    m ^= m >> (v & 0x1f);
                    break;
                case 2:
                    k -= (m + v) * 959 + (k ^ v);
                    break;
                case 3:
                    st -= m + v;
                    break;
                default:
                    m ^= st * m - (state + st) * 401;
                    break;
            }

            int x = (k + v) * 823;
            k = x ^ (Integer.highestOneBit(x) ^ st);
            // Java uses only the low five bits of an int shift distance, so v = 33 shifts by 1, as
            // the mask makes explicit.
            st -= k << (v & 0x1f);
            m ^= st - v;
            acc ^= (long) (Integer.rotateLeft(m, 16) ^ st ^ k) << 32 ^ m & 0xffffffffL;
            r[i] = acc;
        }

        return r;
    }

    /**
     * Spreads weight over 7 bins: each of up to 64 iterations adds between 1 and 4 to one bin, so
     * the bins sum to between n and 4n.
     */
    public int[] countBuckets(String s) {
        int st = state;
        int k = 0x14BD5AF9 ^ Integer.reverse(st);
        if (s == null) s = "";
        int n = (s.length() < 64 ? s.length() : 64);
        int[] bins = new int[7];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int x = k << (state & 0x1f);
            for (int j = 2; j > 0; j--) {
                // Two passes, each comparing x - st against 14 with wraparound and a signed
                // result.
                if (x - st >= 14) {
                    k ^= Integer.reverseBytes(st);
                } else {
                    st ^= ((st | k) ^ st & 0x9c) - Integer.rotateRight(st, k & 0x1f);
                }
            }

            k = state + st - (x >> (k & 0x1f));
            st ^= Integer.rotateRight(st, x & 0x1f) ^ x + k;
            // Clearing the sign bit before % 7 keeps the index in 0..6.
            bins[((Integer.rotateLeft(x, 25) - k ^ st) & 0x7fffffff) % 7] += (k & 3) + 1;
        }

        return bins;
    }

    /**
     * Mixes one int with state in a single pass; a enters through x, the OR with k, a shift
     * distance and the final subtraction.
     */
    public int mixOne(int a) {
        int x = state ^ a;
        int k = Integer.reverse(x) ^ 0x14BD5D36;
        int y = 0x14BD5D36 - x;
        int z = y ^ ((y | k) ^ y & 0x248 ^ y << (a & 0x1f));
        int u = k | a;
        int w = 0x14BD5D36 ^ (k & 0x136 ^ u);
        int sh = z & 0x1f;
        // The low two bits of k rotated by z's low five bits pick one of four updates to w or k.
        switch (Integer.rotateRight(k, sh) & 3) {
            case 0:
                w += k + a ^ w * w;
                break;
            case 1:
                w = k * z;
                break;
            case 2:
                w = Integer.rotateLeft(w, state & 0x1f) - w * z;
                break;
            case 3:
                k ^= w - a;
                break;
            default:
                w ^= u ^ k & 0x1f4 ^ k >> (w & 0x1f);
                break;
        }

        int p = w - (k + w - ((a | z) ^ z & 0x1d4));
        int s0 = state;
        // The ternary picks s0 * k when k >>> (s0 & 0x1f) is at most k, signed, else k * p + p;
        // precedence then gives (rotated value - k) ^ z.
        return Integer.rotateLeft((k >> sh) - ((k >>> (s0 & 0x1f) <= k ? s0 * k : k * p + p) - z), 16) - k ^ z;
    }

    /**
     * Mixes one int with state through two fixed loops and a final rotation.
     */
    public int mixSingle(int a) {
        int x = state ^ a;
        int k = Integer.reverseBytes(x) ^ 0x14BD5D08;
        int y = (x >>> (x & 0x1f)) + (0x14BD5D08 + k);
        int z = k - ((x | k) ^ x & 0x23a);
        for (int j = 0; j < 4; j++) {
            y ^= (state + x) * 99;
            // Each pass sets z to 2z + x, wrapping on overflow.
            z += x + z;
        }

        int w = x ^ (y + x) * 91 + (y ^ Integer.lowestOneBit(x));
        int sh = w & 0x1f;
        int p = Integer.rotateRight(z, sh) - (z + a) * 523;
        int q = w >> (state & 0x1f);
        for (int j = 4; j > 0; j--) {
            // Four passes with j = 4..1; the signed comparison of the rotated w with j decides
            // whether q is reset from p or adjusted.
            if (Integer.rotateLeft(w, p & 0x1f) > j) {
                q = p ^ p;
            } else {
                q -= p + q - (p << sh);
            }
        }

        // Precedence makes this w ^ (rotateLeft(p, 19) + q).
        return w ^ Integer.rotateLeft(p, 19) + q;
    }

    /**
     * Pre-mixes a through a new HashMixer8's mixInt on each call, XORs in state, then runs two
     * short rounds.
     */
    public int mixHashed(int a) {
        int x = new HashMixer8().mixInt(a) ^ state;
        int m = 0x14BD5B8E;
        int k = Integer.reverse(x) ^ 0x14BD5B8E;
        int y = x - (k - x ^ Integer.rotateRight(x, 14));
        for (int j = 0; j < 2; j++) {
            m += (y | y) ^ y & 0x3d4;
            k += Integer.lowestOneBit(state) ^ y ^ (k ^ k);
        }

        // Parses as ((k - state) ^ rotateLeft(m, 20)) ^ k.
        return k - state ^ Integer.rotateLeft(m, 20) ^ k;
    }

    /**
     * Splits the first 64 characters, read in order, into non-empty words; a word closes after any
     * character whose mixed value has bits 1 and 2 both clear, and leftovers form a final word.
     */
    public List<String> splitHashedWords(String s) {
        int st = state;
        int k = Integer.bitCount(st) ^ 0x14BD5C50;
        int m = 0x14BD5C50;
        if (s == null) s = "";
        int n = (s.length() < 64 ? s.length() : 64);
        List<String> words = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int x = m ^ Integer.reverse(k);
            int y = x ^ (x + x ^ Integer.rotateLeft(k, state & 0x1f));
            int sh = k & 0x1f;
            m = k * y - y * y + Integer.rotateRight(k, sh);
            st = (st + (m + st) + k) * 519 + Integer.rotateRight(m, sh);
            cur.append(c);
            // Mask 6 tests bits 1 and 2, so a split needs both clear; the append comes first, so
            // no word is empty.
            if (((Integer.rotateLeft(m, 2) ^ st ^ k) & 6) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) words.add(cur.toString());
        return words;
    }

    /**
     * Hashes the first 64 characters of salt, read from last to first, together with seed and
     * state; a null or empty salt returns a mix of seed and state alone.
     */
    public int hashStringSeeded(String salt, int seed) {
        int x = seed ^ state;
        int m = 0x14BD5B3D;
        int k = Integer.reverseBytes(x) ^ 0x14BD5B3D;
        if (salt == null) salt = "";
        int n = (salt.length() < 64 ? salt.length() : 64);
        for (int i = 0; i < n; i++) {
            char c = salt.charAt(n - 1 - i);
            Integer.highestOneBit(state);
            for (int j = 0; j < 4; j++) {}
            // x is rebuilt from the current character and k, which stays fixed through the loop,
            // so chaining between characters runs only through m.
            x = (c | k) ^ k & 0x38;
            for (int j = 0; j < 2; j++) {
                m -= ((k | x) ^ k & 0x161) + Integer.rotateRight(k, x & 0x1f);
                x += ((x | j) ^ x & 0x2fd) - (x + k);
            }

            m ^= k * m;
        }

        return Integer.rotateLeft(m, 25) - k ^ x;
    }

    /**
     * Hashes the first 64 characters of s, read in order, together with seed and state; null
     * counts as empty.
     */
    public int hashStringForward(String s, int seed) {
        int x = seed ^ state;
        int m = 0x14BD5B30;
        int k = Integer.bitCount(x) ^ 0x14BD5B30;
        if (s == null) s = "";
        int n = (s.length() < 64 ? s.length() : 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int j = 4; j > 0; j--) {
                // Four passes each subtracting m times the character code, then feeding x back
                // into m.
                x -= m * c;
                m ^= x * x - (m - j);
            }

            x ^= (k | k) ^ k & 0x205;
            k ^= (c | m) ^ m & 5;
            for (int j = 0; j < 1; j++) {
                Integer.rotateLeft(k, m & 0x1f);
                // With j = 0, reverseBytes(0) and k * j are both 0, so x becomes m.
                x = (Integer.reverseBytes(j) ^ m) - k * j;
            }

            // Unsigned shift by x's low five bits: x = 0x80000005 shifts by 5 to 0x04000000.
            m = x >>> (x & 0x1f);
        }

        return Integer.rotateLeft(m, 2) ^ x ^ k;
    }

    /**
     * Derives one value per input, then orders the values with a selection sort; asc true gives
     * ascending order, false descending.
     */
    public int[] sortScrambledAsc(int[] a, boolean asc) {
        int st = state;
        Integer.reverse(st);
        int n = (a == null ? 0 : (a.length < 32 ? a.length : 32));
        int[] out = new int[n];
        int m = 347954004;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int x = m + st + (st >> (m & 0x1f));
            int rot;
            // The first arm lowers st and rotates m by the element's low five bits; the second
            // leaves rot at 0.
            if (((x | state) ^ x & 0x1d6) != x) {
                st -= m << (state & 0x1f);
                rot = Integer.rotateLeft(m, v & 0x1f);
            } else {
                rot = x ^ x;
            }
            m += rot;
            Integer.highestOneBit(st);
            Integer.lowestOneBit(x);
            for (int j = 0; j < 4; j++) {
                m ^= m >> (x & 0x1f);
            }

            st = (st ^ ((st | x) ^ st & 0x59) + (st + m)) - ((x | m) ^ x & 0x3d0 ^ m * m);
            out[i] = Integer.rotateLeft(m, 5) + x ^ st;
        }

        // selection sort, direction chosen by asc
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                // idx tracks the extreme value of the unsorted tail; when it stays i, the swap
                // below exchanges out[i] with itself.
                if (asc ? out[j] < out[idx] : out[j] > out[idx]) idx = j;
            }

            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Produces one output character per input character, for up to 64 characters, so the result
     * length is min(length, 64).
     */
    public String encodeAsciiString(String text) {
        int st = state;
        int k = Integer.reverse(st) ^ 0x14BD5CB8;
        int m = 0x14BD5CB8;
        if (text == null) text = "";
        int n = text.length() < 64 ? text.length() : 64;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int x = m ^ (k + st) * 11 - st * m;
            m = x - (k - x);
            int y = Integer.bitCount(st) ^ k ^ k * k;
            st = y ^ m * m + ((y | k) ^ y & 0x2dd);
            for (int j = 0; j < 1; j++) {
                // With j = 0 this compares k with m; unequal values shift by c's low five bits,
                // equal ones by m's.
                k ^= m >>> (k + j != m ? c & 0x1f : m & 0x1f);
            }
            // map into the printable range 32..95
            sb.append((char) (((Integer.rotateLeft(m, 28) ^ st ^ k) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * seed reaches the mix only through bitCount(seed ^ state), so two seeds whose XOR with state
     * has the same number of set bits give identical output.
     */
    public byte[] scrambleBytes(byte[] a, int seed) {
        int m = 0x14BD5A37;
        int k = Integer.bitCount(seed ^ state) ^ 0x14BD5A37;
        int n = (a == null ? 0 : (a.length < 32 ? a.length : 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = a[i];
            // byte b is sign-extended, so 0x80 enters as -128; precedence makes this m ^ b ^ (k >>
            // (state & 0x1f)).
            int x = m ^ b ^ k >> (state & 0x1f);
            int y = k - b;
            m = x - y;
            int z = m ^ b;
            for (int j = 0; j < 1; j++) {
                m -= (m | b) ^ m & 0x2bb;
                z *= state;
            }
            int w = Integer.highestOneBit(z) ^ k ^ y ^ z;
            k -= w * m;
            // Only the low 8 bits survive the cast; precedence makes the value w ^ (rotateLeft(m,
            // 28) + k).
            out[i] = (byte) (w ^ Integer.rotateLeft(m, 28) + k);
        }

        return out;
    }

    /**
     * Reduces up to 32 longs, visited in order, to one packed long.
     */
    public long hashLongsMix(long[] a) {
        int st = state;
        int k = Integer.reverseBytes(st) ^ 0x14BD5CF2;
        int m = 0x14BD5CF2;
        int n = (a == null ? 0 : (a.length < 32 ? a.length : 32));
        for (int i = 0; i < n; i++) {
            long v = a[i];
            // Folds each long to 32 bits by XORing its high and low halves.
            int x = (int) (v ^ v >>> 32);
            int d = k + k;
            m = (m ^ d * 301 + (st - x)) + k * st;
            int e = d * 39;
            // Parses as (st + m) & 3, giving 0..3.
            switch (st + m & 3) {
                case 0:
                    m -= e * e - (m + m);
                    break;
                case 1:
                    m += state ^ e;
                    break;
                case 2:
                    st -= Integer.rotateLeft(e, x & 0x1f) + Integer.rotateRight(e, state & 0x1f);
                    break;
                default:
                    m = (m >> (e & 0x1f)) - (m ^ e);
                    break;
            }

            k = (m | st) ^ m & 0x68 ^ e;
        }

        return (long) (Integer.rotateLeft(m, 4) + k ^ st) << 32 ^ m & 0xffffffffL;
    }

    /**
     * Scans the first 32 elements, updating the mix from each, and records a position when the mix
     * equals val; a[i] is never compared with val directly but only steers the mix. Returns -1
     * when nothing matches or the array is null or empty.
     */
    public int findFirstIndex(int[] a, int val) {
        int x = state ^ val;
        int m = 0x14BD5C21;
        int k = Integer.reverse(x) ^ 0x14BD5C21;
        int n = (a == null ? 0 : (a.length < 32 ? a.length : 32));
        int foundIdx = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int y = m + (k - x - (x + k));
            m = y + (((state | x) ^ x & 0x163) + Integer.rotateRight(x, y & 0x1f));
            int sh = v & 0x1f;
            x ^= (x >> sh) - ((m | state) ^ m & 0x211);
            // Signed comparison: for v = 5, m = 2 gives m ^ v = 7 > 5, taking the first arm.
            if ((m ^ v) > v) {
                // Unsigned shift by state's low five bits, so k loses its top bits and turns
                // non-negative unless the distance is 0.
                k >>>= state & 0x1f;
                x = Integer.rotateRight(k, m & 0x1f) - Integer.rotateLeft(k, sh);
            } else {
                m -= x ^ m;
            }

            switch (k + k & 3) {
                case 0:
                    m = Integer.reverse(m) ^ x;
                    break;
                case 1:
                    k ^= Integer.bitCount(v) ^ k;
                    break;
                case 2:
                    m ^= Integer.rotateLeft(x, k & 0x1f) - (Integer.bitCount(m) ^ k);
                    break;
                default:
                    k = m + x;
                    break;
            }

            // the last matching position wins
            if ((Integer.rotateLeft(m, 25) + k ^ x) == val) foundIdx = i;
        }

        return foundIdx;
    }

    /**
     * Like findFirstIndex, records positions where a mix driven by the elements equals val,
     * returning -1 when none match.
     */
    public int findMatchIndex(int[] a, int val) {
        int x = state ^ val;
        int m = 0x14BD5BBF;
        int k = Integer.reverseBytes(x) ^ 0x14BD5BBF;
        int n = (a == null ? 0 : (a.length < 32 ? a.length : 32));
        int foundIdx = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int y = x - m * v ^ k - v;
            x = (m ^ m) + (y & 0x127 ^ (y | y));
            int z = m + m;
            for (int j = 0; j < 3; j++) {
                int d = x + x;
                // e is 70 * d, that is 140 * x modulo 2^32.
                int e = d + d * 69;
                x = e + (((e | state) ^ e & 0x33) + (state + k));
            }

            for (int j = 0; j < 2; j++) {
                z += (k + v) * 623;
                k -= k - x + ((x | z) ^ x & 0x3b3);
            }

            m = z - (((x | v) ^ x & 0x271) + (x ^ x));
            // the last matching position wins
            if ((Integer.rotateLeft(m, 16) + k ^ x) == val) foundIdx = i;
        }

        return foundIdx;
    }

    /**
     * Like cumulativeLongsAlt, entries combine by XOR, so r[i] ^ r[i - 1] recovers element i's
     * packed word.
     */
    public long[] cumulativeLongsRotate(int[] a) {
        int st = state;
        int k = Integer.reverseBytes(st) ^ 0x14BD5BFD;
        int m = 0x14BD5BFD;
        int n = (a == null ? 0 : (a.length < 32 ? a.length : 32));
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int rot = Integer.rotateRight(k, st & 0x1f);
            int x = k + (Integer.highestOneBit(k) ^ m);
            int y = rot + (m - rot + rot * state);
            k = x - ((m >> (state & 0x1f)) + (x + v) * 93);
            // Signed comparison of m with its byte-reversed copy XORed in, against y.
            if ((Integer.reverseBytes(m) ^ m) > y) {
                k -= m & 0x369 ^ (m | v);
                m = y >>> (v & 0x1f);
            } else {
                y ^= k * k - (Integer.reverseBytes(v) ^ y);
            }

            st = y + (k - m);
            acc ^= (long) (Integer.rotateLeft(m, 30) ^ st ^ k) << 32 ^ m & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Copies each entry under a new key formed from prefix, the source key as text and a hex
     * suffix of the mix; values become their String.valueOf text. Entries are visited in src's
     * iteration order, which the LinkedHashMap output keeps; null src gives an empty map.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> src, String prefix) {
        int st = state;
        int k = Integer.reverse(st) ^ 0x14BD5B92;
        int m = 0x14BD5B92;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode never sees null.
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();
            int x = k - (st + state);
            k = x - (m - keyHash - (x - x));
            m += m - st;
            st -= (k ^ k) - (st - state);
            if (st >> (state & 0x1f) <= m) {
                int y = st - (Integer.bitCount(m) ^ k ^ k >>> (m & 0x1f));
                st = y ^ m >>> (y & 0x1f);
            } else {
                m = (m & 0xe6 ^ (keyHash | m)) - (k >>> (k & 0x1f));
            }

            // Entries yielding the same outKey collapse: the later value replaces the earlier one,
            // keeping the earlier position.
            String outKey = prefix + key + Integer.toHexString(Integer.rotateLeft(m, 20) + k ^ st);
            out.put(outKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Splits the first 64 characters, read in order, into non-empty runs; a run closes after any
     * character whose mixed value has bit 2 clear.
     */
    public String[] splitHashedRuns(String s) {
        int st = state;
        int k = Integer.bitCount(st) ^ 0x14BD5CB3;
        int m = 0x14BD5CB3;
        if (s == null) s = "";
        int n = (s.length() < 64 ? s.length() : 64);
        List<String> out = new ArrayList<String>();
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int x = st - (m + c) ^ ((m | m) ^ m & 0xb7);
            st = x ^ (k ^ x);
            // m * m wraps on overflow, and the comparison with st is signed.
            if (m * m < st) {
                k ^= m * k + (st - c);
                m = ((st | st) ^ st & 0x235) - st * k;
            } else {
                st ^= st * k + (k ^ st);
            }
            run.append(c);
            if (((Integer.rotateLeft(m, 23) ^ st ^ k) & 4) == 0) {
                out.add(run.toString());
                run = new StringBuilder();
            }
        }

        if (run.length() > 0) out.add(run.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Groups the first 32 elements, visited from last to first, into buckets keyed 0..7; the
     * LinkedHashMap keeps keys in the order each bucket was first hit.
     */
    public Map<Integer, List<Integer>> bucketIndicesLinked(int[] a) {
        int st = state;
        int k = Integer.bitCount(st) ^ 0x14BD5D0D;
        int m = 0x14BD5D0D;
        int n = (a == null ? 0 : (a.length < 32 ? a.length : 32));
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = a[n - 1 - i];
            int sh = m & 0x1f;
            switch (Integer.rotateRight(m, sh) & 3) {
                case 0:
                    st = m - v;
                    st -= m >>> (v & 0x1f);
                    break;
                case 1:
                    st -= k - v + (k - m);
                    break;
                case 2:
                    k -= state ^ st;
                    break;
                case 3:
                    st += st >>> sh;
                    break;
                default:
                    k = (k | m) ^ m & 0x24f ^ k + v;
                    break;
            }

            int x = st - (st ^ k ^ k * k);
            int y = x - ((m + v) * 979 + (x >>> (state & 0x1f)));
            st = y - (k - y);
            // Signed and wrapping: st = -5 gives -10 < -5 (first arm), st = 5 gives 10 (second
            // arm), and st = 0x40000000 doubles to Integer.MIN_VALUE, also taking the first arm.
            if (st + st < st) {
                m ^= st + m + m * st;
            } else {
                st = (st >>> 1) + (st + k);
            }

            // Clearing the sign bit before % 8 keeps b in 0..7.
            int b = ((Integer.rotateLeft(m, 22) + k ^ st) & 0x7fffffff) % 8;
            List<Integer> list = buckets.get(b);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(b, list);
            }
            list.add(v ^ k);
        }

        return buckets;
    }

    /**
     * Groups the first 32 elements, visited from last to first, into buckets keyed 0..3, returned
     * in ascending key order by the TreeMap.
     */
    public Map<Integer, List<Integer>> bucketIndicesTreeAlt(int[] a) {
        int st = state;
        int k = Integer.reverseBytes(st) ^ 0x14BD5A2E;
        int m = 0x14BD5A2E;
        int n = (a == null ? 0 : (a.length < 32 ? a.length : 32));
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = a[n - 1 - i];
            if (state + m < v) {
                k = m << (k & 0x1f);
                st -= st + st;
            } else {
                m ^= m << (v & 0x1f) ^ Integer.rotateLeft(st, k & 0x1f);
            }

            int x = m * st;
            int y = st + st;
            int z = x ^ (Integer.lowestOneBit(k) ^ x ^ y);
            int w = z - (z - st - (k << (k & 0x1f)));
            // sel is 0..3; only sel == 3 changes anything here, reaching the inner else and
            // lowering st.
            int sel = st * v & 3;
            if (sel != 0 && sel != 1 && sel != 2) {
                if (sel != 3) {
                    k -= w + st;
                } else {
                    st -= (st ^ v) + y;
                }
            }

            int rot = Integer.rotateLeft(st, state & 0x1f);
            m = rot + ((st ^ rot) + (rot >>> (state & 0x1f)));
            // Clearing the sign bit before % 4 keeps b in 0..3.
            int b = ((Integer.rotateLeft(m, 8) - k ^ st) & 0x7fffffff) % 4;
            List<Integer> list = buckets.get(b);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(b, list);
            }
            list.add(v ^ k);
        }

        return buckets;
    }

    /**
     * Each element acts only through its low five bits, as the rotation distance for m, so inputs
     * 3 and 35 at the same position give the same outputs.
     */
    public int[] scrambleIntsAlt(int[] a) {
        int k = Integer.reverseBytes(state) ^ 0x14BD5BE2;
        int m = 0x14BD5BE2;
        int n = (a == null ? 0 : (a.length < 32 ? a.length : 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            for (int j = 4; j > 0; j--) {
                // Four passes with j = 4..1, each adjusting k unless m shifted by state's low bits
                // equals j.
                if (m >> (state & 0x1f) != j) {
                    k -= (state | m) ^ m & 0x376 ^ k * j;
                }
            }

            int x = k * m ^ (m + m) * 39;
            int rot = Integer.rotateLeft(m, k & 0x1f);
            m = rot ^ k + rot + (rot + rot) * 413;
            k = x * x - Integer.rotateRight(m, v & 0x1f);
            out[i] = Integer.highestOneBit(state) ^ m ^ x ^ Integer.rotateLeft(m, 17) ^ k;
        }

        return out;
    }

    /**
     * Like prefixMapKeysAlt, renames each key as prefix, source key text and a hex suffix, keeping
     * src's iteration order; a null key reads as "null" and null src gives an empty map.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int st = state;
        int k = Integer.reverse(st) ^ 0x14BD5A18;
        int m = 0x14BD5A18;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();
            for (int j = 0; j < 2; j++) {
                // The product wraps freely and the comparison is signed.
                if ((state + m) * 877 <= m) {
                    k -= m - m;
                } else {
                    st = st & 0x257 ^ (st | j);
                }
            }

            k = k + (((k | k) ^ k & 0x18d) - (m + keyHash) * 507) ^ Integer.rotateLeft(m, st & 0x1f);
            int x = st - (m + m ^ m - state);
            int hv = x ^ (Integer.reverseBytes(x) ^ m ^ (m ^ k));
            for (int j = 4; j > 0; j--) {
                if ((k ^ j) > j) {
                    hv ^= k << (state & 0x1f) ^ k - keyHash;
                } else {
                    m -= Integer.rotateLeft(hv, state & 0x1f) ^ k << (state & 0x1f);
                }
            }

            st = hv - (((state | k) ^ k & 0x11d) + keyHash * m);
            // Keys that collide keep the first position and the last value written.
            String outKey = prefix + key + Integer.toHexString(Integer.rotateLeft(m, 6) - k ^ st);
            out.put(outKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Derives one value per input, then selection-sorts them; desc true gives descending order,
     * false ascending.
     */
    public int[] sortScrambledDesc(int[] a, boolean desc) {
        int st = state;
        int k = Integer.reverseBytes(st) ^ 0x14BD5D05;
        int m = 0x14BD5D05;
        int n = (a == null ? 0 : (a.length < 32 ? a.length : 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            switch ((Integer.lowestOneBit(k) ^ m) & 3) {
                case 0:
                    m += (m >> (state & 0x1f)) - ((k | m) ^ k & 0x232);
                    break;
                case 1:
                    k -= Integer.bitCount(m) ^ st ^ ((st | k) ^ st & 0x175);
                    break;
                case 2:
                    m += Integer.rotateRight(m, state & 0x1f) - (Integer.reverseBytes(k) ^ k);
                    break;
                case 3:
                    m += Integer.highestOneBit(v) ^ k ^ ((st | k) ^ st & 0x2c0);
                    break;
                default:
                    m ^= Integer.rotateRight(m, m & 0x1f) ^ state + k;
                    break;
            }

            // Four passes, each feeding v's bit count and k squared into m.
            for (int j = 0; j < 4; j++) {
                int sq = k * k;
                m = (m ^ Integer.bitCount(v)) + sq + (k + st + sq);
            }

            k = (k ^ Integer.lowestOneBit(v)) + (st + k);
            m += m << (v & 0x1f);
            st -= m ^ st ^ (k ^ k);
            out[i] = Integer.rotateLeft(m, 2) ^ st ^ k;
        }

        // selection sort, direction chosen by desc
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? out[j] > out[idx] : out[j] < out[idx]) idx = j;
            }

            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * a and b enter only as a ^ b, so the result is symmetric and depends only on that XOR: (1, 2)
     * and (0, 3) both give 3 and so the same output.
     */
    public int mixPairRotate(int a, int b) {
        int x = a ^ b ^ state;
        int y = 0x14BD5A1F;
        int k = Integer.reverse(x) ^ 0x14BD5A1F;
        for (int i = 2; i > 0; i--) {
            if (x - state == y) {
                y = Integer.rotateRight(x, y & 0x1f);
            } else {
                y ^= (k >> (x & 0x1f)) - Integer.rotateLeft(k, k & 0x1f);
            }
        }

        int s0 = state;
        int p = x + ((x | s0) ^ x & 0x30d ^ (x + y) * 931);
        int q = y - (s0 + k ^ (Integer.lowestOneBit(k) ^ p));
        int w = (Integer.bitCount(state) ^ p) + (p << (state & 0x1f));
        return Integer.rotateLeft(q, 6) ^ w ^ k;
    }

    public int mixPairShift(int a, int b) {
        int x = b ^ a ^ state;
        Integer.reverse(x);
        // A zero-distance rotation, so rot starts equal to x.
        int rot = Integer.rotateLeft(x, 0);
        int m = 347954560;
        Integer.reverseBytes(347954560);
        for (int j = 0; j < 4; j++) {
            // Four self-rotating subtractions; each rotation distance comes from x's current low
            // five bits.
            x -= Integer.rotateLeft(x, x & 0x1f);
        }

        int sh = rot & 0x1f;
        int y = x ^ Integer.rotateLeft(347954560, sh);
        // The else arm, the only place a is used apart from a ^ b, runs only when y shifted left
        // by sh equals exactly 31.
        if (y << sh != 31) {
            int z = rot - (state + 347954560) * 261;
            rot = z - (347954560 + y - (347954560 + z) * 661);
        } else {
            m = (347954560 + y) * 859 ^ (Integer.bitCount(a) ^ rot);
        }

        int w = y - Integer.rotateLeft(m, rot & 0x1f);
        return Integer.rotateLeft(m, 28) - rot ^ w;
    }

    /**
     * Splits the first 64 characters, read in order, into non-empty spans; a span closes after any
     * character whose mixed value has bits 0 and 2 both clear.
     */
    public String[] splitHashedSpans(String s) {
        int st = state;
        int k = Integer.bitCount(st) ^ 0x14BD5A51;
        int m = 0x14BD5A51;
        if (s == null) s = "";
        int n = (s.length() < 64 ? s.length() : 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            k -= Integer.highestOneBit(st) ^ m;
            int x = (state + k) * 513;
            // Precedence makes this (m - (k - c + (k << (k & 0x1f)))) ^ (k << (c & 0x1f)).
            int y = m - (k - c + (k << (k & 0x1f))) ^ k << (c & 0x1f);
            for (int j = 0; j < 3; j++) {
                if (((x | x) ^ x & 0xc6) >= k) {
                    k ^= (state + y) * 233;
                } else {
                    y -= Integer.rotateLeft(x, k & 0x1f) ^ y + y;
                }
            }

            m = y ^ (x ^ state ^ (y + c) * 645);
            st = (Integer.highestOneBit(c) ^ k) - (m + m);
            sb.append(c);
            // Mask 5 tests bits 0 and 2, so a split needs both clear; the append comes first, so
            // no span is empty.
            if (((Integer.rotateLeft(m, 3) + k ^ st) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }
}
