/*
 * Derives scrambled values from caller input, all keyed by the public mutable seed. Each method
 * copies seed into local working variables, runs a fixed sequence of wrapping integer steps over a
 * capped prefix of its input, and condenses that state into its result. Arrays are read up to 32
 * elements, strings up to 64 characters and matrices up to 16 by 16, with null treated as empty.
 * Results include sorted int arrays, TreeMap buckets keyed by a modulus, weighted histograms,
 * printable strings, bytes, 64-bit packed hashes and gcd-based longs. No method writes a field, so
 * calls may come in any order, and apart from mixInt, which also uses HashMixer11, each result
 * depends only on the arguments and seed.
 */
package app.hash16;

import app.hash67.HashMixer11;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer8 {

    /**
     * Starting value copied into every method's working state; it is public and non-final, so
     * assigning it changes every later result, while the methods only read it.
     */
    public int seed = 435619;
    public final long salt;

    public HashMixer8() {
        salt = 23596635L;
    }

    /**
     * Each output comes from the matching input element plus the state left by earlier elements,
     * so a change at position i can alter outputs i onward; the final sort then detaches output
     * positions from input positions.
     */
    public int[] mixSorted(int[] a, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int j = 23597438;
        int k = reverse ^ 0x168117e;
        // Null gives an empty array; longer inputs are cut, so a 40-element array yields 32
        // outputs and elements 32 to 39 are never read.
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i = i + 1) {
            int v = a[i];
            for (int q = 0; q < 2; q = q + 1) {
                k = (state | j) ^ state & 0x120;
            }
            k ^= (k + v) * 361;
            j = state - state;
            // By Java precedence this is (state + j) ^ (state >> (v & 31)); the shift uses only
            // v's low five bits, so v = 37 shifts by 5, and >> copies the sign bit.
            state = state + j ^ state >> (v & 0x1f);
            // Evaluated as (rotateLeft(j, 12) + k) ^ state, since + binds tighter than ^.
            r[i] = Integer.rotateLeft(j, 12) + k ^ state;
        }

        // Insertion sort; descending puts larger values first.
        for (int i = 1; i < n; i = i + 1) {
            int x = r[i];
            int g = i - 1;
            // Shifts larger entries right (smaller ones when descending) until x fits; ascending
            // [5, 2, 9, 1] becomes [2, 5, 9, 1], then stays, then [1, 2, 5, 9]. Equal values stop
            // the shift, so the sort is stable, with at most 496 element comparisons for 32
            // entries.
            while (g >= 0 && (descending ? r[g] < x : r[g] > x)) {
                r[g + 1] = r[g];
                g = g - 1;
            }
            r[g + 1] = x;
        }
        return r;
    }

    /**
     * Same derive-then-sort shape as mixSorted, except cur is re-read from seed each step and a
     * comparison on state chooses between two formulas for w.
     */
    public int[] transformSorted(int[] a, boolean descending) {
        int state = seed;
        int k = 0x16810c1 ^ Integer.reverse(state);
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i = i + 1) {
            int v = a[i];
            int cur = seed;
            k ^= k * cur;
            int j = k + cur - (state + cur);
            int w;
            // Since & binds tighter than ^, the left side is state ^ (state & 0x17e), which equals
            // state with the bits of 0x17e cleared.
            if (((state | state) ^ state & 0x17e) != k) {
                k += v * state;
                w = j - (((j | k) ^ j & 0x318) - (cur + j));
            } else {
                w = j + Integer.rotateRight(state, j & 0x1f);
            }
            r[i] = Integer.rotateLeft(w, 29) + k ^ state;
        }

        // Same stable insertion sort; descending only reverses the comparison.
        for (int i = 1; i < n; i = i + 1) {
            int x = r[i];
            int g = i - 1;
            while (g >= 0 && (descending ? r[g] < x : r[g] > x)) {
                r[g + 1] = r[g];
                g = g - 1;
            }
            r[g + 1] = x;
        }
        return r;
    }

    /**
     * Maps each of the first 64 characters to one printable character, so output length is
     * min(length, 64) and null gives an empty string; each output character also depends on every
     * earlier character through j, k and state.
     */
    public String encodeText(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int j = 23597257;
        int k = bitCount ^ 0x16810c9;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i = i + 1) {
            char c = s.charAt(i);
            for (int q = 0; q < 3; q = q + 1) {
                // The left side equals state & ~0x329 and is compared as a signed int, so a
                // negative value fails the test for every q; the else branch changes state before
                // the next pass.
                if (((state | state) ^ state & 0x329) >= q) {
                    k ^= (j | k) ^ j & 0x8e;
                } else {
                    state ^= j;
                }
            }
            int p = j ^ k + k;
            int d = state - k;
            j = p + (d - (p - k));
            k += d;
            // The shift is c & 31, so 'A' (65) shifts by 1; precedence makes this state -= (j >>
            // (c & 31)) ^ (seed + k).
            state -= j >> (c & 0x1f) ^ seed + k;
            // Six low bits give 0..63, and adding the space (32) yields characters 32 to 95; low
            // bits 33 give 'A', 63 gives '_'.
            sb.append((char) (' ' + ((Integer.rotateLeft(j, 30) - k ^ state) & 0x3f)));
        }
        return sb.toString();
    }

    /**
     * Walks the first n elements from last to first and files v ^ w under a key 0..6; the TreeMap
     * iterates keys ascending, holds only buckets that got an entry, and each list keeps
     * processing order.
     */
    public Map<Integer, List<Integer>> bucketByModulo7(int[] a) {
        int state = seed;
        Integer.reverseBytes(state);
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        int j = 23597285;
        for (int i = 0; i < n; i = i + 1) {
            // Reverse index: with n = 3 the loop reads a[2], a[1], a[0].
            int v = a[n - 1 - i];
            int t = (state >> (v & 0x1f)) + (state + state);
            j += j * v ^ (seed ^ state);
            state ^= t * j;
            int q = 2;
            do {
                j = j - state + (t ^ t) + (state + state);
            } while (--q > 0);
            int p = t + t * t;
            int w = p + (state ^ state ^ p + p);
            // Clearing the sign bit before % keeps the key in 0..6, since Java's % of a negative
            // number is negative; an all-ones value becomes 2147483647, remainder 1.
            int b = ((Integer.rotateLeft(j, 7) + w ^ state) & 0x7fffffff) % 7;
            // Creates a bucket's list on its first hit, so empty buckets never appear as keys.
            List<Integer> L = m.get(b);
            if (L == null) {
                L = new ArrayList<>();
                m.put(b, L);
            }
            L.add(v ^ w);
        }
        return m;
    }

    /**
     * Four inner passes per element either fold j into state or scale j, then v feeds state and
     * the rotation counts before the stable insertion sort.
     */
    public int[] shuffleSorted(int[] a, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int j = 23596681;
        int k = bitCount ^ 0x1680e89;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i = i + 1) {
            int v = a[i];
            for (int q = 0; q < 4; q = q + 1) {
                // j + q wraps as an int, so the branch follows the signed sum, not j's magnitude.
                if (j + q >= 24) {
                    state = state ^ j ^ (k ^ k);
                } else {
                    j -= (k + j) * 473;
                }
            }
            state = (j ^ j) - (state ^ v);
            int t = k + (state - j + ((seed | k) ^ k & 0x140));
            // Rotation counts use five bits only, so v = 33 rotates state by 1.
            k = Integer.rotateLeft(state, v & 0x1f) - Integer.rotateLeft(t, t & 0x1f);
            j -= (state + state) * 743;
            r[i] = Integer.rotateLeft(j, 28) - k ^ state;
        }

        for (int i = 1; i < n; i = i + 1) {
            int x = r[i];
            int g = i - 1;
            while (g >= 0 && (descending ? r[g] < x : r[g] > x)) {
                r[g + 1] = r[g];
                g = g - 1;
            }
            r[g + 1] = x;
        }
        return r;
    }

    /**
     * The result depends on x only through y, taken from a fresh HashMixer11 each call, then mixed
     * with seed through a guarded adjustment, two subtraction rounds and a final rotate.
     */
    public int mixInt(int x) {
        int y = new HashMixer11().scrambleInt(x);
        int reverse = Integer.reverse(seed ^ y);
        int k = reverse ^ 0x1681161;
        int t = (k ^ k) - (k + k);
        // Runs only when byte-reversing t and XOR-ing 0x1681161 gives t back; it then adjusts k
        // and replaces reverse with a fixed value before d and p are formed.
        if ((Integer.reverseBytes(t) ^ 0x1681161) == t) {
            k += (t ^ t) - Integer.rotateLeft(t, t & 0x1f);
            reverse = 23597409;
        }
        int d = k + k;
        int state = seed;
        int j = d - reverse * state;
        int p = reverse + (reverse + y) * 823;
        Integer.rotateRight(j, state & 0x1f);
        for (int q = 0; q < 2; q = q + 1) {
            j -= Integer.rotateLeft(t, t & 0x1f) ^ ((t | j) ^ t & 0x224);
        }
        int w = j ^ (Integer.lowestOneBit(j) ^ t) - (Integer.highestOneBit(y) ^ j);
        // Parsed as t ^ (rotateLeft(p, 11) - w), because subtraction binds tighter than XOR.
        return t ^ Integer.rotateLeft(p, 11) - w;
    }

    /**
     * Folds x with seed: a popcount-based t selects one adjustment of j or t, two XOR rounds mix
     * in p, and x's low five bits set a final unsigned shift.
     */
    public int foldInt(int x) {
        int k = seed ^ x;
        int t = Integer.bitCount(k) ^ 0x16811e4;
        int j = (k ^ 23597540 - t + (t - 23597540)) - (23597540 + x);
        int b = t + t & 3;
        if (b != 0) {
            if (b != 1) {
                j -= (j | x) ^ j & 0x2ac;
            } else {
                t -= 23597540 - j;
            }
        } else {
            t -= (j + t) * 755;
        }
        int p = j & 0x109 ^ (0x16811e4 | j);
        for (int i = 0; i < 2; i = i + 1) {
            t ^= t - p;
        }
        // >>> fills with zeros, so w is non-negative unless the shift is 0; any x that is a
        // multiple of 32 gives shift 0 and w = t.
        int w = t >>> (x & 0x1f);
        int e = w + w;
        return Integer.rotateLeft(w, 19) - (t ^ e * 655 - e) ^ p;
    }

    /**
     * Takes the gcd of two positive longs built from |a| and |b| plus small mixed offsets, then
     * XORs in mixed int bits; that int widens to long with sign extension, so a negative value
     * sets all 32 high bits.
     */
    public long mixGcd(int a, int b) {
        int t = a ^ b ^ seed;
        Integer.reverse(t);
        int k = 23597245;
        int j = 23597245 - a;
        int q = t - Integer.rotateRight(23597245, 29);
        for (int r = 2; r > 0; r--) {
            if (q * q != 11) {
                j += (Integer.lowestOneBit(j) ^ k) + (q >> (a & 0x1f));
            } else {
                k = (k ^ seed) + (j + (r - 1));
            }
        }
        int p = q - (Integer.bitCount(k) ^ k);
        int w = k - ((seed + j) * 385 - (j - j));
        // Widening before Math.abs keeps a = Integer.MIN_VALUE positive (2147483648); adding (p &
        // 0xff) + 1 puts g in 1..2147483904, never zero.
        long g = Math.abs((long) a) + (p & 0xff) + 1L;
        long h = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm: g = 12, h = 18 steps through (18, 12), (12, 6), (6, 0) and yields 6;
        // h starts at least 1, so the result is at least 1.
        while (h != 0) {
            long tmp = g % h;
            g = h;
            h = tmp;
        }
        return g ^ (p ^ Integer.rotateLeft(w, 26) ^ j);
    }

    /**
     * a and b first enter only through their XOR, but a is used again in the mask term and the
     * rotation count, so swapping them generally changes the result.
     */
    public int combineInts(int a, int b) {
        int t = b ^ a ^ seed;
        int k = Integer.reverse(t) ^ 0x1680f26;
        int state = seed;
        // True for every seed except 23596825, which instead takes the k += state branch.
        if (23596838 - state != 13) {
            int w = 0x1680f26 ^ (Integer.reverse(k) ^ 0x1680f26) + (seed + k) * 663;
            t ^= (w & 0x234 ^ (w | a)) + (t - t);
        } else {
            k += state;
        }
        int j = t + (Integer.rotateRight(t, a & 0x1f) + t * t) + seed;
        return Integer.rotateLeft(j - j, 21) + k ^ j;
    }

    /**
     * Adds a weight of 1 to 4 to exactly one of seven bins per character, reading the first 64
     * characters back to front, so bin totals sum to between n and 4n, e.g. 10 to 40 for ten
     * characters; null or empty gives seven zeros.
     */
    public int[] histogramString(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int j = 23596967;
        int k = bitCount ^ 0x1680fa7;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] h = new int[7];
        for (int i = 0; i < n; i = i + 1) {
            char c = s.charAt(n - 1 - i);
            for (int w = 0; w < 4; w = w + 1) {
                if ((Integer.lowestOneBit(seed) ^ k) < k) {
                    j ^= (state + k) * 525;
                } else {
                    state ^= state * j;
                }
            }
            int t = j ^ (j ^ state) + (k ^ state);
            // Multiplication wraps, so this is a plain 32-bit equality that chooses how k absorbs
            // c.
            if (state * c == k) {
                int d = k - c;
                k = d - Integer.rotateRight(d, t & 0x1f);
            } else {
                k ^= t * c;
            }
            int p = t + (Integer.reverse(k) ^ state);
            int q = (p + state) * 439 - p * c;
            j = ((q | k) ^ q & 0x3c6) + ((c | q) ^ q & 0x99) + q;
            // Index is the sign-cleared mix modulo 7; the weight (k & 3) + 1 lies in 1..4, so k =
            // 6 adds 3.
            h[((Integer.rotateLeft(j, 21) ^ state ^ k) & 0x7fffffff) % 7] += (k & 3) + 1;
        }
        return h;
    }

    /**
     * k is never reassigned after this point, so only j and state carry history from element to
     * element before the stable sort.
     */
    public int[] transformArraySorted(int[] a, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int j = 23596927;
        int k = reverse ^ 0x1680f7f;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i = i + 1) {
            int val = a[i];
            // The shift is val & 31, so val = 0 or 32 gives j ^= j, which clears j.
            j ^= j << (val & 0x1f);
            int p = k * val;
            int w = state + (p - (val ^ k));
            for (int q = 0; q < 3; q = q + 1) {
                // Three identical additions amount to w += 3 * (seed + k) * 123 in wrapping
                // arithmetic.
                w += (seed + k) * 123;
            }
            state = w - p;
            out[i] = Integer.rotateLeft(j, 5) ^ state ^ k;
        }

        for (int i = 1; i < n; i++) {
            int key = out[i];
            int g = i - 1;
            while (g >= 0 && (descending ? out[g] < key : out[g] > key)) {
                out[g + 1] = out[g];
                g--;
            }
            out[g + 1] = key;
        }
        return out;
    }

    /**
     * k evolves from seed and step count alone, never from the values, so position i stores v ^ k
     * with the same k for any array under one seed.
     */
    public Map<Integer, List<Integer>> groupByModulo11(int[] a) {
        int state = seed;
        int k = Integer.reverseBytes(state) ^ 0x16810a7;
        int S = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < S; i = i + 1) {
            int v = a[i];
            int j = (state ^ ((k | k) ^ k & 0x1e6)) + k;
            for (int r = 1; r > 0; r--) {
                int p = j * k ^ 23597223 >> (k & 0x1f);
                j = p - ((Integer.bitCount(23597223) ^ p) + Integer.rotateLeft(p, 7));
            }
            int[] parts = new int[2];
            int rotateLeft = Integer.rotateLeft(23597223, v & 0x1f);
            int d = k - 23597223;
            state = j - 23597223 - (rotateLeft + d);
            // parts[0] mixes v into state's bits and parts[1] is k - 23597223; the next loop folds
            // both into state in that order.
            parts[0] = (state | v) ^ state & 0x2bf;
            parts[1] = d;
            for (int q = 0; q < 2; q = q + 1) {
                state ^= seed * k - (parts[q] + state) * 703;
            }
            k -= Integer.rotateRight(k, k & 0x1f) - (k << 7);
            // Sign-cleared value modulo 11 gives keys 0..10; TreeMap keeps them ascending.
            int b = ((Integer.rotateLeft(23597223, 6) ^ state ^ k) & 0x7fffffff) % 11;
            List<Integer> L = m.get(b);
            if (L == null) {
                L = new ArrayList<>();
                m.put(b, L);
            }
            L.add(v ^ k);
        }
        return m;
    }

    /**
     * Only the first 64 characters count, so strings sharing that prefix hash alike for the same x
     * and seed; null hashes as empty.
     */
    public int hashString(String s, int x) {
        int k = x ^ seed;
        int t = Integer.bitCount(k) ^ 0x1681042;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i = i + 1) {
            char c = s.charAt(i);
            int b = (k ^ k) & 3;
            if (b != 0) {
                if (b != 1) {
                    if (b != 2) {
                        t = 0 - k;
                    } else {
                        Integer.rotateRight(k, c & 0x1f);
                        t = 0;
                    }
                } else {
                    t = 0 - (k * seed - c);
                }
            } else {
                t = 23597122 - c + Integer.rotateLeft(0, seed & 0x1f);
            }
            // t >>> 2 is unsigned, so a negative t contributes a large positive term.
            k = (0x1681042 ^ t) - (t >>> 2);
        }
        return Integer.rotateLeft(23597122, 1) ^ k ^ t;
    }

    /**
     * x enters through k = seed ^ x, through Integer.reverse(x) in w, and as a multiplier in the
     * loop, so a change in x reaches the result by several paths.
     */
    public int hashInt(int x) {
        int k = seed ^ x;
        int t = 0x1680f21 ^ Integer.bitCount(k);
        int j = seed + k;
        int b = (Integer.bitCount(t) ^ t) & 3;
        int r = 2;
        if (b != 0) {
            if (b == 1) {
                k -= (j + j) * 521 ^ (seed ^ k);
            } else if (b != 2) {
                if (b != 3) {
                    t ^= k;
                } else {
                    k ^= (t + t) * 155;
                }
            } else {
                t -= k * j;
            }
        } else {
            t -= t ^ k ^ (Integer.highestOneBit(k) ^ k);
        }
        int p = k + j;
        int w = t ^ j + j - (Integer.reverse(x) ^ t);
        // The do-while with --r > 0 runs exactly twice, with r = 2 and then r = 1 inside the body.
        do {
            int d = p - ((p + j) * 165 - w * x);
            p = d - ((d | d) ^ d & 0xef ^ (w ^ r));
        } while (--r > 0);
        return Integer.rotateLeft(j, 6) ^ p ^ w;
    }

    /**
     * Eight-bin weighted histogram over the first 64 characters in forward order; each character
     * adds 1 to 4 to one bin.
     */
    public int[] countBuckets8(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int j = 23596805;
        int k = bitCount ^ 0x1680f05;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] b = new int[8];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = state + (Integer.reverseBytes(j) ^ j);
            int p = k & 0x1f ^ (k | t);
            for (int q = 0; q < 4; q++) {
                j += (Integer.highestOneBit(p) ^ j) + (j ^ j);
            }
            k = j - seed;
            int shift = k & 0x1f;
            state = t + (((t | t) ^ t & 0x246) + Integer.rotateRight(k, shift));
            // Parsed as j -= k + j - j * j, which leaves j equal to j * j - k with wrapping.
            j -= k + j - j * j;
            for (int q = 0; q < 3; q++) {
                if (((seed | state) ^ state & 0x3b0) >= k) {
                    j = (j + c) * 573 + (state ^ c);
                } else {
                    state -= Integer.rotateRight(state, shift);
                }
            }
            // % 8 of a non-negative value equals its low three bits, so the bin is bits 0..2 of
            // the mix.
            b[((Integer.rotateLeft(j, 5) + k ^ state) & 0x7fffffff) % 8] += (k & 3) + 1;
        }
        return b;
    }

    /**
     * Builds positive g and h from |a|, |b| and the low bytes of w and j, reduces them with
     * Euclid, then XORs mixed bits into the gcd, as mixGcd does.
     */
    public long mixPairGcd(int a, int b) {
        int t = a ^ b ^ seed;
        int reverse = Integer.reverse(t);
        int j = 23597136;
        int k = reverse ^ 0x1681050;
        int q = t - (reverse ^ (k ^ t));
        int state = seed;
        int p = k - (k ^ q ^ k + state);
        // sel depends on a alone, so a decides which adjustment touches j, p or q.
        int sel = (23597136 + a) * 347 & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        j = 0x1681010 ^ (0x1681050 | q);
                    } else {
                        p += 23597136;
                    }
                } else {
                    q -= 23597136 << (q & 0x1f);
                }
            } else {
                p += Integer.rotateRight(q, state & 0x1f);
            }
        } else {
            j = 23597136 - (0x1681050 | q);
        }
        for (int r = 0; r < 2; r++) {
            p = ((seed | p) ^ p & 0x22d) - (p ^ p);
        }
        int w = q - ((seed ^ q) - (p - j));
        int e = p - (p * p ^ (w ^ p));
        long g = Math.abs((long) a) + (w & 0xff) + 1L;
        long h = Math.abs((long) b) + (j & 0xff) + 1L;
        while (h != 0) {
            long tmp = g % h;
            g = h;
            h = tmp;
        }
        return g ^ (w ^ Integer.rotateLeft(j, 28) - e);
    }

    /**
     * Folds each long to an int by XOR-ing its halves, walks the first 32 elements back to front,
     * and packs the result with the mix in the high half and j in the low half.
     */
    public long hashLongs(long[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int j = 23596982;
        int k = reverse ^ 0x1680fb6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i = i + 1) {
            long v = arr[n - 1 - i];
            // v = 0x0000000100000002 gives lo = 3, and any v with equal halves gives lo = 0.
            int lo = (int) (v ^ (v >>> 32));
            int d = j - (j ^ state);
            int t = state - (Integer.bitCount(lo) ^ state);
            j = d - (k * k - (seed + d));
            for (int w = 0; w < 3; w = w + 1) {
                if ((k ^ j) < t) {
                    t = Integer.rotateRight(k, k & 0x1f);
                } else {
                    j = k * t;
                }
            }
            Integer.rotateLeft(j, seed & 0x1f);
            for (int w = 0; w < 3; w = w + 1) {
                t += t ^ k;
            }
            state = t ^ Integer.rotateLeft(k, lo & 0x1f);
        }
        // Shift binds tighter than &, and & tighter than ^, so this is (mix << 32) ^ (j &
        // 0xffffffffL); the mask keeps j's sign bit out of the high half.
        return (long) (Integer.rotateLeft(j, 23) - k ^ state) << 32 ^ j & 0xffffffffL;
    }

    public int combineSigned(int a, int b) {
        int t = b ^ a ^ seed;
        int reverseBytes = Integer.reverseBytes(t);
        int j = 23597518;
        int k = reverseBytes ^ 0x16811ce;
        int q = t - k * t;
        int state = seed;
        int p = k + q * state;
        int w;
        // q is shifted left by p & 31 before a signed comparison, so bits pushed into the sign
        // position send the value to the else formula.
        if (q << (p & 0x1f) > 23597518) {
            w = (p ^ (Integer.reverse(state) ^ q ^ (q + p) * 439)) + ((q | 0x16811ce) ^ q & 0x366);
        } else {
            w = p - ((q + q) * 901 ^ q * q);
        }
        int sel = (Integer.highestOneBit(23597518) ^ 0x16811ce) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        q ^= (w + 23597518) * 689 - (23597518 >>> (w & 0x1f));
                    } else {
                        j = Integer.rotateLeft(q, q & 0x1f);
                    }
                } else {
                    j = 23597518 + (Integer.reverse(seed) ^ q);
                }
            } else {
                j = 0x16811ce ^ w >>> (q & 0x1f);
            }
        } else {
            q += (Integer.lowestOneBit(q) ^ w) + ((a | 0x16811ce) ^ 0x4c);
        }
        // Parsed as (rotateLeft(j + (q ^ j), 4) - w) ^ q.
        return Integer.rotateLeft(j + (q ^ j), 4) - w ^ q;
    }

    /**
     * Output length is min(data.length, 32), and null gives an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int x) {
        int k = x ^ seed;
        int reverse = Integer.reverse(k);
        int j = 23596680;
        int t = reverse ^ 0x1680e88;
        int total = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[total];
        for (int i = 0; i < total; i++) {
            byte b = data[i];
            int p = j ^ (Integer.lowestOneBit(k) ^ t) + (t ^ j);
            int state = seed;
            j = p >> (state & 0x1f) ^ k + state;
            // Two bits select how k is updated; when they are 0, k is left unchanged.
            int q = ((j | state) ^ j & 0x1a1) & 3;
            if (q != 0) {
                if (q != 1) {
                    if (q != 2) {
                        if (q != 3) {
                            k ^= t - state;
                        } else {
                            k = j * k - (k ^ t);
                        }
                    } else {
                        k += (state + t) * 443 - (t & 0x161 ^ (t | k));
                    }
                } else {
                    k += Integer.reverseBytes(k) ^ k;
                }
            }
            t = seed * k;
            // The byte cast keeps the low eight bits of the mix, giving -128 to 127.
            out[i] = (byte) (Integer.rotateLeft(j, 7) - t ^ k);
        }
        return out;
    }

    /**
     * Outputs stay in input order, one per element for the first 32, with no sort afterwards.
     */
    public int[] transformInts(int[] a) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int j = 23596837;
        int k = reverse ^ 0x1680f25;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = state ^ (state + v) * 371 + (state + state);
            state = t + (((k | j) ^ k & 0x2a5) + (seed + t) * 97);
            int p = k ^ (Integer.lowestOneBit(k) ^ j) ^ ((j | state) ^ j & 0x37d ^ ((state | v) ^ state & 0x245));
            // Compares a wrapped product with j; on a match p is rotated into state and j becomes
            // -j, since j - (j + j) is -j.
            if ((seed + p) * 563 == j) {
                state ^= (state ^ state) - Integer.rotateLeft(p, v & 0x1f);
                j -= j + j;
            } else {
                p -= j >> (j & 0x1f);
            }
            int r = 2;
            do {
                state += (p + state) * 953;
                j += state - r;
            } while (--r > 0);
            k = p + ((j ^ v) - (v + state) * 517);
            out[i] = Integer.rotateLeft(j, 4) ^ state ^ k;
        }
        return out;
    }

    public long mixLongs(long[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int j = 23597242;
        int k = reverse ^ 0x16810ba;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int lo = (int) (v ^ (v >>> 32));
            k = k - lo + Integer.rotateRight(j, k & 0x1f);
            int t = j + (Integer.reverse(lo) ^ k);
            // Two bits choose: 0 updates k, 1 zeroes state because x ^ x is 0, and 2 or 3 set t to
            // k.
            int sel = (t ^ state) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    t ^= k ^ t ^ (k ^ k);
                } else {
                    state ^= state;
                }
            } else {
                k -= state * t ^ (Integer.reverseBytes(lo) ^ t);
            }
            state += (k + state) * 559;
            int cur = seed;
            int p = t ^ (Integer.rotateRight(t, cur & 0x1f) ^ (t + cur) * 947);
            j = p + state ^ p + p;
        }
        // Packs the mix into the high 32 bits and j, masked to avoid sign extension, into the low
        // 32 bits.
        return (long) (Integer.rotateLeft(j, 2) - k ^ state) << 32 ^ j & 0xffffffffL;
    }

    public int hashStringSeeded(String s, int x) {
        int k = x ^ seed;
        int bitCount = Integer.bitCount(k);
        int j = 23597529;
        int t = bitCount ^ 0x16811d9;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            Integer.rotateRight(t, k & 0x1f);
            for (int u = 0; u < 2; u++) {
                t -= k * k - (t >> (seed & 0x1f));
            }
            int q = j ^ t - k + (t + c);
            int p = q - (q ^ k);
            int state = seed;
            j = p - (p - state + k * k);
            t += t - c + (t - state);
            int d = Integer.highestOneBit(c) ^ t;
            // reverseBytes treats the char as an int, so its code moves to the top byte; 'A'
            // (0x41) becomes 0x41000000.
            k ^= Integer.reverseBytes(c) ^ t ^ d;
        }
        return Integer.rotateLeft(j, 21) ^ k ^ t;
    }

    public Map<Integer, List<Integer>> groupByModulo3(int[] a) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int j = 23596839;
        int k = reverse ^ 0x1680f27;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i = i + 1) {
            int v = a[i];
            int p = j | state;
            k = k - (j & 0x1a6 ^ p) ^ (p ^ j & 0x14e);
            // + binds tighter than ^, so this is rotateLeft(state, j & 31) ^ (k + v).
            j = Integer.rotateLeft(state, j & 0x1f) ^ k + v;
            for (int r = 1; r > 0; r--) {
                k ^= k + state - (j + k) * 415;
                j -= (Integer.bitCount(seed) ^ j) - Integer.rotateRight(k, seed & 0x1f);
            }
            // Sign-cleared value modulo 3 gives keys 0..2.
            int b = ((Integer.rotateLeft(j, 2) ^ state ^ k) & 0x7fffffff) % 3;
            List<Integer> L = m.get(b);
            if (L == null) {
                L = new ArrayList<>();
                m.put(b, L);
            }
            L.add(v ^ k);
        }
        return m;
    }

    public String mixText(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int j = 23597565;
        int k = reverse ^ 0x16811fd;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            char c = s.charAt(i);
            int cur = seed;
            // k ^ k cancels, so k becomes cur ^ (state & ~0x35d).
            k ^= k ^ cur ^ ((state | state) ^ state & 0x35d);
            parts[0] = (state | c) ^ state & 0x218;
            parts[1] = (cur + k) * 227;
            parts[2] = j + c;
            for (int u = 0; u < 3; u++) {
                int v = parts[u];
                state -= (state ^ v) + (j >>> (v & 0x1f));
            }
            j += (c | j) ^ j & 0x1a2;
            state += k * state;
            // Same printable mapping as encodeText: six bits plus 32 give characters 32 to 95.
            sb.append((char) (' ' + ((Integer.rotateLeft(j, 21) - k ^ state) & 0x3f)));
        }
        return sb.toString();
    }

    /**
     * b enters only through t, while a also sets j through its lowest set bit, so a = 0 gives j =
     * 0x1680f80.
     */
    public int mixIntPair(int a, int b) {
        int t = b ^ a ^ seed;
        int k = (Integer.reverse(t) ^ 0x1680f80) + (23596928 >>> (t & 0x1f));
        int j = Integer.lowestOneBit(a) ^ 0x1680f80;
        int d = j - 23596928;
        int p;
        // 0x1680f80 equals 23596928 with bit 3 clear, so d + d == 16 holds exactly when a's lowest
        // set bit is 8, as for a = 24.
        if (d + d == 16) {
            k ^= k - d;
            p = (d + k) * 883 + ((j | j) ^ j & 0x37f);
        } else {
            p = Integer.rotateLeft(d, k & 0x1f) - (k - d);
        }
        return j ^ Integer.rotateLeft(p, 12) + k;
    }

    public long mixLongPair(int a, int b) {
        int t = a ^ b ^ seed;
        Integer.reverseBytes(t);
        int k = Integer.reverseBytes(a) ^ 0x1680e6d;
        int j = t + ((k + 23596653) * 943 ^ ((0x1680e6d | k) ^ 0x248));
        int q = k + ((seed + k) * 691 ^ j - a);
        int p = j - ((j | 0x1680e6d) ^ j & 0x3e5 ^ Integer.rotateLeft(q, q & 0x1f));
        for (int u = 4; u > 0; u--) {
            // The test depends only on u, which runs from 4 down to 1.
            if ((0x1680e6d ^ (u - 1)) >= 17) {
                p = (23596653 >> (q & 0x1f)) - (0x1680e6d ^ q);
            } else {
                q -= q * 23596653 + q * q;
            }
        }
        int state = seed;
        int w = q + (p * state - (Integer.highestOneBit(state) ^ q));
        int e = p - ((w << (seed & 0x1f)) + ((w | p) ^ w & 0x2ac));
        long g = Math.abs((long) a) + (e & 0xff) + 1L;
        // h is |b| + 110, so it is at least 110 and never zero.
        long h = Math.abs((long) b) + 109 + 1L;
        while (h != 0) {
            long tmp = g % h;
            g = h;
            h = tmp;
        }
        return g ^ (e ^ Integer.rotateLeft(23596653, 15) + w);
    }

    public int[] countBuckets5(String s) {
        int state = seed;
        int k = 0x1681194 ^ Integer.bitCount(state);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] b = new int[5];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            Integer.highestOneBit(state);
            int u = c & 0x1f;
            // >> binds tighter than &, so q is bits u and u+1 of state with u = c & 31; only q of
            // 2 or 3 resets k.
            int q = state >> u & 3;
            if (q != 0 && q != 1) {
                k = (seed + state) * 363;
            }
            int t = Integer.lowestOneBit(c) ^ k;
            int rotateRight = Integer.rotateRight(t, u);
            int shift = t & 0x1f;
            int p = rotateRight + (state >> shift);
            int w;
            if (t >> shift > p) {
                k -= (Integer.lowestOneBit(t) ^ p) - ((p | p) ^ p & 0x30);
                w = (p << (p & 0x1f)) - (Integer.lowestOneBit(seed) ^ k);
            } else {
                w = t - (c * p - (p ^ p));
            }
            state = k * p ^ p;
            k = state >>> (state & 0x1f);
            b[((Integer.rotateLeft(w, 24) - k ^ state) & 0x7fffffff) % 5] += (k & 3) + 1;
        }
        return b;
    }

    /**
     * Visits at most 16 rows and 16 columns in row-major order, skips null rows and honours each
     * row's own length, so jagged matrices work.
     */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int k = Integer.bitCount(state) ^ 0x1680f8e;
        int R = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < R; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int C = Math.min(row.length, 16);
            for (int j = 0; j < C; j++) {
                int[] parts = new int[2];
                int v = m[i][j];
                int cur = seed;
                int t = k - v + state * cur;
                parts[0] = t + k;
                parts[1] = Integer.rotateLeft(23596942, cur & 0x1f);
                for (int w = 0; w < 2; w++) {
                    t = Integer.rotateLeft(k, parts[w] & 0x1f) + (23596942 << (parts[w] & 0x1f));
                }
                int p = (Integer.bitCount(v) ^ 0x1680f8e) + (t + t) ^ t;
                for (int q = 0; q < 4; q++) {
                    if (Integer.rotateLeft(p, seed & 0x1f) <= k) {
                        k -= p ^ p ^ k - 23596942;
                    } else {
                        k += 23596942 - k ^ p - p;
                    }
                }
                state = p + (Integer.lowestOneBit(v) ^ 0x1680f8e);
                // k - k cancels, so this is k += v + state.
                k -= k - k - (v + state);
            }
        }
        return (long) (Integer.rotateLeft(23596942, 2) - k ^ state) << 32 ^ 23596942 & 0xffffffffL;
    }

    public int hashChars(String s, int x) {
        int k = x ^ seed;
        int reverseBytes = Integer.reverseBytes(k);
        int j = 23597449;
        int t = reverseBytes ^ 0x1681189;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int u = t >> (t & 0x1f);
            t = t - seed * j - ((u + c) * 569 ^ (Integer.lowestOneBit(c) ^ j));
            // j + t - j leaves j equal to t after each character.
            j += t - j;
            k = u - (t - c);
        }
        return Integer.rotateLeft(j, 15) + t ^ k;
    }

    public int[] countBuckets14(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int j = 23597579;
        int k = bitCount ^ 0x168120b;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] b = new int[14];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            j ^= state - c + (j - j);
            k = Integer.rotateLeft(k, k & 0x1f) - seed * j;
            state += c * state ^ state >>> (state & 0x1f);
            int q = 2;
            do {
                // On a match j becomes k, since j ^ (j ^ k) is k; otherwise j is XORed with itself
                // shifted left by k & 31.
                j ^= (Integer.lowestOneBit(q) ^ k) == j ? j ^ k : j << (k & 0x1f);
            } while (--q > 0);
            b[((Integer.rotateLeft(j, 31) - k ^ state) & 0x7fffffff) % 14] += (k & 3) + 1;
        }
        return b;
    }

    public long mixLongsAlt(long[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int j = 23597430;
        int k = reverseBytes ^ 0x1681176;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int lo = (int) (v ^ (v >>> 32));
            int t = j ^ lo;
            // A signed comparison on a wrapping difference, so it does not reduce to state > 0.
            if (j - state < j) {
                Integer.reverse(j);
                t = (state >>> (lo & 0x1f)) - (Integer.reverseBytes(j) ^ j);
            } else {
                state = state ^ t ^ Integer.rotateLeft(state, j & 0x1f);
            }
            j = Integer.rotateRight(j, lo & 0x1f) + (t + state) * 703;
            state = state + (t - j) ^ Integer.rotateRight(j, t & 0x1f);
            k = t - lo * t;
        }
        return (long) (Integer.rotateLeft(j, 31) + k ^ state) << 32 ^ j & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters, read back to front, into pieces at points chosen by the mix,
     * so each piece is a reversed run and joining them gives the reversed prefix; 'abc' could
     * split as ["cb", "a"]. Null or empty gives an empty list, and no piece is empty.
     */
    public List<String> splitWords(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int j = 23597395;
        int k = bitCount ^ 0x1681153;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            k += j;
            Integer.reverse(c);
            for (int q = 0; q < 2; q++) {
                state = state * j + (state ^ j);
            }
            int p = j + ((j + k) * 377 - (state ^ state));
            int shift = k & 0x1f;
            j = p - (p >> (c & 0x1f) ^ k << shift);
            int v = ((state | k) ^ state & 0x74) + Integer.rotateLeft(state, state & 0x1f);
            state = Integer.rotateLeft(v, shift) - (j - v) + v;
            cur = cur.append(c);
            // Ends the current piece when bits 1 and 2 of the mix are both zero.
            if (((Integer.rotateLeft(j, 17) - k ^ state) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing run so characters after the last cut are kept.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    public long mixMatrix(int[][] m) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int j = 23597350;
        int k = reverse ^ 0x1681126;
        int R = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < R; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int C = Math.min(row.length, 16);
            for (int col = 0; col < C; col++) {
                int v = m[i][col];
                int p = state + (Integer.lowestOneBit(k) ^ k ^ k * v);
                int t = k - seed * p;
                int e = 4;
                do {
                    if ((seed + p) * 219 != j) {
                        p = t >>> (v & 0x1f);
                    } else {
                        t ^= Integer.rotateRight(j, t & 0x1f) + j * j;
                    }
                } while (--e > 0);
                k = t - (j - v);
                int shift = v & 0x1f;
                // Two bits of the rotated k choose which of j, k or p is adjusted before state is
                // set to j - p.
                int sel = Integer.rotateLeft(k, shift) & 3;
                if (sel != 0) {
                    if (sel != 1) {
                        if (sel != 2) {
                            if (sel != 3) {
                                j = (j | p) ^ p & 0x33a;
                            } else {
                                k = ((j | p) ^ j & 0x365) + (k & 0x25f ^ (v | k));
                            }
                        } else {
                            p *= v;
                        }
                    } else {
                        j = (k << shift) - (Integer.highestOneBit(j) ^ p);
                    }
                } else {
                    k ^= v * p ^ j << shift;
                }
                state = j - p;
            }
        }
        return (long) (Integer.rotateLeft(j, 27) - k ^ state) << 32 ^ j & 0xffffffffL;
    }

    /**
     * Output character i comes from input character n - 1 - i, mapped into 32..95 like the other
     * text methods.
     */
    public String mixTextReverse(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int j = 23597557;
        int k = bitCount ^ 0x16811f5;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = j - c + (j ^ state);
            state ^= Integer.rotateLeft(state, c & 0x1f);
            for (int u = 0; u < 2; u++) {
                t = (t ^ Integer.rotateRight(t, state & 0x1f) - state * c) + ((state >>> (u & 0x1f)) - (k - seed));
            }
            j = t - ((c + state) * 335 - (k ^ t));
            k = (state << (state & 0x1f)) - (Integer.lowestOneBit(seed) ^ j);
            sb.append((char) (' ' + ((Integer.rotateLeft(j, 6) - k ^ state) & 0x3f)));
        }
        return sb.toString();
    }

    public int mixStringSeed(String s, int x) {
        int k = x ^ seed;
        int bitCount = Integer.bitCount(k);
        int j = 23597002;
        int t = bitCount ^ 0x1680fca;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int q = 0; q < 3; q++) {
                // t ^ t is 0, so each pass sets k to 2k + t with wrapping.
                k += (t ^ t) + (k + t);
                t += t - j;
            }
            Integer.rotateLeft(t, k & 0x1f);
            int p = (j ^ j) - ((j | c) ^ j & 0x3a4);
            int w = j ^ Integer.rotateLeft(j, c & 0x1f);
            for (int r = 1; r > 0; r--) {
                k -= (w | k) ^ w & 0x1cc;
                p -= Integer.reverse(k) ^ p;
            }
            int state = seed;
            t = p - ((k | state) ^ k & 0x3d1 ^ ((w | w) ^ w & 0x41));
            j = w ^ (c ^ t) - Integer.rotateLeft(t, state & 0x1f);
        }
        return Integer.rotateLeft(j, 25) ^ k ^ t;
    }

    public int hashStringAlt(String s, int x) {
        int k = x ^ seed;
        int reverseBytes = Integer.reverseBytes(k);
        int j = 23596948;
        int t = reverseBytes ^ 0x1680f94;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int p = j ^ k + t;
            for (int q = 2; q > 0; q--) {
                t -= (p | c) ^ p & 0x1d4;
                // Squares p with wrapping; two passes leave it at p to the fourth power modulo
                // 2^32, since the t updates do not feed p.
                p *= p;
            }
            int w = k ^ (Integer.highestOneBit(c) ^ t);
            int state = seed;
            k = w ^ (Integer.highestOneBit(state) ^ t);
            j = (p ^ w ^ ((p | state) ^ p & 0x20a)) + t ^ k + t;
        }
        return Integer.rotateLeft(j, 13) - t ^ k;
    }

    public int hashStringBeta(String s, int x) {
        int k = x ^ seed;
        int reverse = Integer.reverse(k);
        int j = 23596747;
        int t = reverse ^ 0x1680ecb;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            char c = s.charAt(n - 1 - i);
            int state = seed;
            // j - state - (j + state) is -2 * state, so k is XORed with -2 * seed for every
            // character.
            k ^= j - state - (j + state);
            int p = j ^ ((state | t) ^ t & 0x1d4);
            // + binds tighter than ^, so j = p ^ (p + t).
            j = p ^ p + t;
            parts[0] = (t + t) * 833;
            parts[1] = c ^ t;
            for (int q = 0; q < 2; q++) {
                t = (Integer.bitCount(parts[q]) ^ t) - t * k;
            }
        }
        return Integer.rotateLeft(j, 25) ^ k ^ t;
    }
}
