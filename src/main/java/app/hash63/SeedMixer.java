/*
 * Derives deterministic pseudo-random results from ints, longs, doubles, int grids and strings.
 * Each method starts its own local int state from the mutable seed field, often combined with
 * fixed constants or the argument, and updates that state once per element or character. The
 * methods don't call one another and keep no state between calls, so seed is their only coupling:
 * reassigning it changes every later result, while equal seed and input give equal output. Inputs
 * are capped at 32 array elements, 64 characters or 16 by 16 grid cells, and null arrays and
 * strings are treated as empty. Results come back as split strings, sorted or transformed arrays,
 * running totals, bucket counts, match indexes, printable strings or packed longs, and
 * mixViaHelper also passes its argument through hashing15.TextHasher.
 */
package app.hash63;

import hashing15.TextHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines over ints, longs, doubles and strings, keyed by {@link #seed}.
 */
public final class SeedMixer {
    /**
     * A public, non-final field that the methods read on each call rather than caching, so a
     * caller that reassigns it changes every result computed afterwards.
     */
    public int seed = 272942;
    public final long base;

    public SeedMixer() {
        base = 398112867L;
    }

    /**
     * Cuts the first 64 characters of input into consecutive non-empty pieces whose concatenation
     * equals that prefix in order; a null input gives an empty array.
     */
    public String[] splitText(String input) {
        int acc = seed;
        // The starting state is the byte-reversed seed XORed with a constant, so two instances
        // with the same seed split the same text identically.
        int reversed = Integer.reverseBytes(acc);
        int h = 398113264;
        int m = reversed ^ 0x17bab9f0;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char c = input.charAt(pos);
            h ^= seed ^ acc;
            m += h + m;
            int rounds = 4;
            do {
                // Each of the four rounds picks one of two updates from a signed comparison of the
                // wrapped product acc * m with h; int overflow wraps silently and is part of the
                // mixing.
                if (acc * m < h) {
                    h = (h + m) * 429 ^ Integer.rotateRight(m, seed & 31);
                } else {
                    m -= h * h;
                }
            } while (--rounds > 0);
            // The low two bits of h, rotated by the character's low five bits, choose one of four
            // updates, so the character steers the state here as well as through the acc update
            // below.
            switch (Integer.rotateRight(h, c & 31) & 3) {
                case 0:
                    acc -= Integer.rotateRight(acc, h & 31);
                    break;
                case 1:
                    m ^= h << (seed & 31) ^ Integer.rotateRight(acc, h & 31);
                    break;
                case 2: {
                    int shift = m & 31;
                    m -= acc >>> shift ^ Integer.rotateRight(h, shift);
                    break;
                }
                default:
                    h ^= Integer.rotateRight(h, seed & 31) - Integer.rotateLeft(h, seed & 31);
                    break;
            }
            // The character is folded into acc after the switch, and acc carries to the next
            // character, so the same character at different positions can lead to different cut
            // decisions.
            acc ^= (acc + c) * 711;
            cur.append(c);
            // Cut test: by precedence this is ((rotateLeft(h, 15) - m) ^ acc) & 1, and a piece
            // ends after this character when that bit is zero.
            if (((Integer.rotateLeft(h, 15) - m ^ acc) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The trailing piece is flushed only when it is non-empty, so empty input gives an empty
        // array and no returned piece is ever empty.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Derives one mixed int per element of the first 32 and returns those derived values sorted,
     * not the input values; the carried state makes each derived value depend on seed and on all
     * earlier elements.
     */
    public int[] mixedInsertionSort(int[] input, boolean descending) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h = 398113497;
        int m = reversed ^ 0x17babad9;
        int n0 = (input == null) ? 0 : Math.min(input.length, 32);
        int[] a = new int[n0];
        for (int i = 0; i < n0; i++) {
            int u = input[i];
            int t = acc ^ Integer.rotateLeft(m, seed & 31) - Integer.rotateRight(h, seed & 31);
            // By precedence this is ((u | t) ^ (t & 0x49)) >= 16 as a signed comparison, and the
            // element u enters the state only by choosing the branch here.
            if (((u | t) ^ t & 0x49) >= 16) {
                h = m ^ Integer.bitCount(h);
            } else {
                m = t + seed ^ m - t ^ m;
            }
            // The three words are subtracted into acc in order, and each step's rotate distance
            // uses the acc left by the previous step, so reordering them changes the result.
            int[] tiny = new int[3];
            acc = Integer.reverseBytes(m) ^ h;
            h += seed * acc;
            tiny[0] = Integer.rotateLeft(h, h & 31);
            tiny[1] = h ^ h;
            tiny[2] = seed * h;
            for (int k = 0; k < 3; k++) {
                acc -= (tiny[k] ^ m) + Integer.rotateLeft(m, acc & 31);
            }
            a[i] = Integer.rotateLeft(h, 17) ^ acc ^ m;
        }
        // Plain insertion sort over the derived values, so the result has the same length as the
        // capped input.
        for (int i = 1; i < n0; i++) {
            int key = a[i];
            int j = i - 1;
            // The strict comparison stops at equal keys, which keeps the sort stable, and
            // descending flips the test. Ascending example [3,1,2]: key 1 shifts 3 right, giving
            // [1,3,2]; key 2 shifts 3 again, giving [1,2,3].
            while (j >= 0 && (descending ? a[j] < key : a[j] > key)) {
                a[j + 1] = a[j];
                j--;
            }
            a[j + 1] = key;
        }
        return a;
    }

    /**
     * Folds up to the first 32 longs, taken last to first, into one long whose high and low halves
     * come from two different combinations of the final state; null or empty input returns the
     * packing of the untouched starting state.
     */
    public long foldLongs(long[] input) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 398113791;
        int m = bits ^ 0x17babbff;
        int n0 = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n0; i++) {
            // The capped prefix is read backwards: for a 40-element array, indices 31 down to 0
            // are read and 32 to 39 are ignored.
            long v = input[n0 - 1 - i];
            // Folds 64 bits to 32 by XORing the high half into the low half; for example v =
            // 0x0000000100000002 gives u = 2 ^ 1 = 3.
            int u = (int) (v ^ v >>> 32);
            acc -= h + h;
            h += Integer.rotateRight(acc, m & 31);
            if ((acc ^ seed) != m) {
                int t = acc >> (seed & 31);
                h = t - ((t | acc) ^ t & 0x2f4);
            } else {
                acc ^= h >> (seed & 31) ^ acc - acc;
            }
            // m >> (acc & 31) equals m only when the shift distance is zero or m is 0 or -1, so u
            // enters h in those cases and acc is byte-reversed otherwise.
            if (m >> (acc & 31) == m) {
                h ^= (u + acc) * 625 ^ (m ^ acc);
            } else {
                acc ^= Integer.reverseBytes(acc) ^ acc;
            }
            m ^= seed ^ h;
        }
        // Packs two ints into one long. The high int is cast before the shift, so its
        // sign-extended upper bits are shifted out, and the low int is masked with 0xffffffffL, so
        // a negative value doesn't flip the high half. Example: high 1 and low -1 give
        // 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(h, 9) - m ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Maps one int to another with a fixed three-pass loop; h = v ^ seed is XORed into the result,
     * so the result depends on both v and seed.
     */
    public int mixInt(int v) {
        int h = v ^ this.seed;
        int reversed = Integer.reverse(h);
        int acc = 398113861;
        int t = (reversed ^ 0x17babc45) - seed ^ (Integer.reverseBytes(seed) ^ 0x17babc45);
        int cur = (t + t) * 541 - seed * h;
        for (int i = 0; i < 3; i++) {
            // By precedence this is ((h | acc) ^ (h & 0xac)) <= 23. h stays fixed across the
            // passes, so if the first pass takes the cur branch, acc is unchanged and all three
            // passes take it.
            if (((h | acc) ^ h & 0xac) <= 23) {
                cur -= h + cur + (cur ^ cur);
            } else {
                acc += ((h | i) ^ h & 0x151) - Integer.rotateLeft(cur, seed & 31);
            }
        }
        // Evaluated as h ^ (rotateLeft(acc, 15) - cur).
        return h ^ Integer.rotateLeft(acc, 15) - cur;
    }

    /**
     * Scrambles v with seed through four rounds and a final combination that uses v directly once
     * more.
     */
    public int scrambleInt(int v) {
        int h = seed ^ v;
        int m = Integer.bitCount(h) ^ 0x17bab9f5;
        int acc = (398113269 + seed) * 59;
        int t = h + (acc ^ m);
        int mixed = t - (seed + t) * 653;
        int rounds = 4;
        do {
            // acc ^ acc ^ mixed equals mixed, so each round restarts acc from the running mixed
            // value before mixed is updated from it.
            acc ^= acc ^ mixed;
            mixed += acc * acc - (acc - m);
        } while (--rounds > 0);
        // Evaluated as (rotateLeft(acc, 17) + (m - (v + m) * 791)) ^ mixed.
        return Integer.rotateLeft(acc, 17) + (m - (v + m) * 791) ^ mixed;
    }

    /**
     * Returns running totals for up to 32 elements: a[i] holds the negated sum of the packed
     * per-element values for elements 0 through i, wrapping on long overflow.
     */
    public long[] cumulativeLongs(int[] input) {
        int acc = seed;
        int h0 = 0x17babab9 ^ Integer.reverseBytes(acc);
        int n0 = (input == null) ? 0 : Math.min(input.length, 32);
        long[] a = new long[n0];
        long total = 0L;
        for (int i = 0; i < n0; i++) {
            int u = input[i];
            int d = h0 * seed - (acc - u);
            // acc carries between elements and takes in u twice here, so each element's
            // contribution depends on all earlier ones.
            acc = ((acc | d) ^ acc & 0x2ba) - (acc + u);
            // The low two bits of the wrapped product pick the case; & 3 yields 0 to 3 even for a
            // negative product, so the default case handles exactly value 3.
            switch (acc * d & 3) {
                case 0:
                    d ^= ((acc | d) ^ acc & 0x59) - (seed + d);
                    break;
                case 1:
                    d ^= (Integer.reverseBytes(d) ^ h0) ^ (seed + acc) * 681;
                    break;
                case 2:
                    acc = Integer.rotateLeft(acc, acc & 31) ^ ((d | d) ^ d & 0x85);
                    break;
                default:
                    d ^= ((h0 | u) ^ h0 & 0x1db) ^ (acc - seed);
                    break;
            }
            // The total is decreased rather than increased: with packed values 5 and 7 for two
            // elements, a becomes [-5, -12].
            total -= (long) (Integer.rotateLeft(d, 4) ^ acc ^ h0) << 32 ^ d & 0xffffffffL;
            a[i] = total;
        }
        return a;
    }

    /**
     * Cuts the first 64 characters into non-empty pieces in forward order and returns them in a
     * mutable list; here a cut depends on bit 1 of the test value.
     */
    public List<String> splitSegments(String input) {
        int reversed = Integer.reverse(seed);
        int h = 398113609;
        int m = reversed ^ 0x17babb49;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char c = input.charAt(pos);
            int t = (m + h) * 591;
            for (int k = 0; k < 2; k++) {
                t = (t ^ (h << (h & 31)) - (m ^ t)) - ((Integer.reverse(m) ^ m) + seed * h);
            }
            int x = t << (t & 31) ^ t;
            int y = x ^ ((seed | x) ^ x & 0x145);
            // h and m are updated before c is read, so the state carried to the next character
            // comes from seed and the constants alone, while c affects only this character's y and
            // cut test.
            h ^= Integer.rotateLeft(h, y & 31);
            m = h - h;
            for (int k = 0; k < 2; k++) {
                y = (h ^ c) - (h + m + (Integer.highestOneBit(h) ^ m));
            }
            cur.append(c);
            // A piece ends when bit 1 of y ^ (rotateLeft(h, 1) - m) is zero.
            if (((y ^ Integer.rotateLeft(h, 1) - m) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Scans up to the first 32 elements and returns the last index whose derived value equals
     * target, or -1 when none does or arr is null or empty; derived values depend on earlier
     * elements, so this is not a plain search for target.
     */
    public int indexOfMatch(int[] arr, int target) {
        int h = seed ^ target;
        Integer.bitCount(h);
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        int state = 398113016;
        int best = -1;
        for (int i = 0; i < lim; i++) {
            int v = arr[i];
            int k = h - v ^ ((state | h) ^ state & 0x39f);
            // By precedence the left side is (seed | h) ^ (h & 0xec), which must equal k exactly
            // to take the first branch.
            if (((seed | h) ^ h & 0xec) == k) {
                h -= k - state;
                state = state * h ^ (Integer.reverse(h) ^ state);
            } else {
                h -= (Integer.lowestOneBit(v) ^ k) + ((k | state) ^ k & 0x246);
            }
            state ^= k - k ^ (k + state) * 633;
            // Later matches overwrite best and the loop never exits early, which is why the last
            // matching index is returned.
            if ((Integer.rotateLeft(state, 5) ^ h ^ k) == target) best = i;
        }
        return best;
    }

    /**
     * Folds up to 16 rows, each capped at 16 columns, into one packed long; rows may differ in
     * length, and null rows are skipped without touching the state.
     */
    public long foldMatrix(int[][] grid) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 398113558;
        int m = reversed ^ 0x17babb16;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads each row right to left within its capped width, so a 20-wide row
                // contributes indices 15 down to 0.
                int v = grid[i][cols - 1 - j];
                int d = state - v;
                int t = m - (acc * m + d);
                int w = (acc ^ acc + t) + ((t << (v & 31)) - (t >> (t & 31)));
                // lowestOneBit(t) ^ t clears the lowest set bit of t, and the second branch runs
                // only when that equals the cell value exactly.
                if ((Integer.lowestOneBit(t) ^ t) != v) {
                    m = t ^ d + (state << (w & 31));
                    state -= (state + state) * 927 - (w - state);
                } else {
                    m = t - (((v | w) ^ w & 0xb7) + (Integer.highestOneBit(state) ^ t));
                }
                acc = w ^ (seed ^ state) - (m + w) * 115;
            }
        }
        // Same packing as the other folds: the first int fills the high 32 bits and state, masked
        // unsigned, fills the low 32.
        return (long) (Integer.rotateLeft(state, 11) - m ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Derives up to 32 mixed values from the input and returns them selection-sorted; u enters the
     * state only in the first branch of the comparison below.
     */
    public int[] selectionSortMixed(int[] input, boolean descending) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h = 398113197;
        int m = reversed ^ 0x17bab9ad;
        int n0 = (input == null) ? 0 : Math.min(input.length, 32);
        int[] a = new int[n0];
        for (int i = 0; i < n0; i++) {
            int u = input[i];
            int shift = h & 31;
            int cur = acc - (Integer.rotateLeft(h, shift) - (h - h));
            int w = m + cur * h;
            if (((cur | cur) ^ cur & 0x2d3) < w) {
                w ^= Integer.rotateLeft(cur, shift) - (Integer.highestOneBit(w) ^ w);
                h -= u ^ cur ^ seed * h;
            } else {
                h += (cur + cur) * 307 ^ ((h | cur) ^ h & 0x26b);
            }
            int kk = 4;
            do {
                // With a positive seed, h - seed >= h holds only when the subtraction wraps below
                // Integer.MIN_VALUE; for example seed 272942 and h 0 give -272942 >= 0, which is
                // false, so cur += h runs.
                if (h - seed >= h) {
                    cur -= w ^ h;
                } else {
                    cur += h;
                }
            } while (--kk > 0);
            int x = cur + (h ^ seed);
            m = h - x ^ (Integer.reverse(seed) ^ x);
            acc = x + (Integer.rotateLeft(h, x & 31) ^ (x ^ x));
            a[i] = Integer.rotateLeft(h, 22) + m ^ acc;
        }
        // Each pass finds the extreme of a[i..] and swaps it into position i; this isn't stable,
        // and when best == i the swap leaves the array unchanged. Ascending example [3,1,2]: pass
        // 0 gives [1,3,2], pass 1 gives [1,2,3].
        for (int i = 0; i < n0; i++) {
            int best = i;
            for (int j = i + 1; j < n0; j++) {
                boolean better = descending ? (a[j] > a[best]) : (a[j] < a[best]);
                if (better) best = j;
            }
            int tmp = a[i]; a[i] = a[best]; a[best] = tmp;
        }
        return a;
    }

    /**
     * Combines x, seed and up to 64 positions of s into one int; a null s acts like the empty
     * string, for which the loop is skipped and the result comes from the starting state alone.
     */
    public int hashString(String s, int x) {
        int h = x ^ this.seed;
        int reversed = Integer.reverse(h);
        int m = 398113493;
        int t = reversed ^ 0x17babad5;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int w = h - (seed * t ^ h - seed);
            for (int k = 0; k < 1; k++) {
                // A signed comparison; the surrounding loop runs exactly once.
                if ((w ^ m) < w) {
                    m -= t - t;
                } else {
                    t ^= (seed | m) ^ m & 0xe8 ^ Integer.rotateLeft(t, w & 31);
                }
            }
            int y = w ^ (t ^ t);
            for (int k = 0; k < 3; k++) {
                t -= (y ^ y) + (t ^ y);
            }
            int z = t ^ (m + m) * 529;
            t = z - ((z ^ z) - (m - m));
            // h is rebuilt from y and seed each iteration, so its previous value reaches the next
            // step only through w and y.
            h = y & 0xe1 ^ (seed | y);
        }
        // Evaluated as (rotateLeft(m, 14) - t) ^ h.
        return Integer.rotateLeft(m, 14) - t ^ h;
    }

    /**
     * Counts labels built from up to 32 words plus a mixed hex suffix; the map keeps labels in
     * first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] words) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h = 398113145;
        int m = reversed ^ 0x17bab979;
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            // A null word hashes as 0 and labels as the empty string, so it is counted rather than
            // rejected.
            int key = (w == null) ? 0 : w.hashCode();
            int[] parts = new int[2];
            int t = m + (h + key) * 111;
            parts[0] = t << (h & 31);
            parts[1] = t + acc;
            for (int k = 0; k < 2; k++) {
                acc += parts[k] * h;
            }
            int rotated = Integer.rotateRight(h, t & 31);
            int y = rotated ^ (acc ^ seed);
            int z = t ^ acc * acc;
            h = y ^ ((y | seed) ^ y & 0x2e7);
            if ((z ^ z) <= 8) {
                int base2 = acc + (((acc | z) ^ acc & 0x18d) + (Integer.highestOneBit(seed) ^ acc));
                int shift = h & 31;
                acc = base2 + ((h >> shift) + (base2 >>> shift));
            } else {
                h = h * acc + (acc - z);
            }
            m = z + (key + z);
            // The label is the trimmed word plus a 5-bit mixed value in lowercase hex, one or two
            // characters from "0" to "1f"; for example " cat " with value 26 gives "cat1a".
            // Because the state carries across words, the same word at different positions can get
            // different suffixes and be counted under separate keys.
            String label = (w == null ? "" : w.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 16) - m ^ acc) & 0x1f);
            // merge stores 1 for a new label and otherwise adds 1 to the existing count.
            map.merge(label, 1, Integer::sum);
        }
        return map;
    }

    /**
     * Cuts the first 64 characters into non-empty pieces in forward order; a cut needs three zero
     * bits, not one.
     */
    public List<String> splitOnMix(String s) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h = 398113138;
        int m = reversed ^ 0x17bab972;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = h - (((h | acc) ^ h & 0x2cb) + (h + acc));
            int w = m + (m + m + (m - t));
            h = t ^ seed;
            m = w ^ h << (w & 31);
            int k = 1;
            // The body runs once with k already decremented to 0, so m + k in the else branch
            // equals m.
            while (k-- > 0) {
                if ((m ^ seed) < acc) {
                    acc ^= acc ^ c ^ h + acc;
                } else {
                    m -= seed * m ^ (m + k) * 33;
                }
            }
            // The character enters acc again here, so its effect on the cut test doesn't depend on
            // which branch ran above.
            acc ^= (acc + acc) * 287 ^ (h + c) * 371;
            cur.append(c);
            // Cuts only when the low three bits of (rotateLeft(h, 20) - m) ^ acc are all zero.
            if (((Integer.rotateLeft(h, 20) - m ^ acc) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns the gcd of two positive longs built from |x| and |y| plus mixed byte offsets, XORed
     * with a mixed int.
     */
    public long gcdFold(int x, int y) {
        int h = x ^ y ^ this.seed;
        int b = 0x17bab9d0 ^ Integer.bitCount(h);
        int k = 2;
        int t;
        do {
            t = h << (h & 31);
            h = (t | t) ^ t & 0x56;
        } while (--k > 0);
        int w = (t + t) * 933 ^ h | t;
        int v = t ^ (t & 0x36b ^ w) + (w ^ t & 0x4e);
        int acc = seed + v;
        // The low two bits of reverse(v) ^ b pick the case; cases 0 and 1 change v, cases 2 and 3
        // change acc, and both values feed the offsets below.
        switch ((Integer.reverse(v) ^ b) & 3) {
            case 0: v = (v ^ x) + Integer.rotateRight(acc, x & 31); break;
            case 1: v = (seed | b) ^ b & 0x11f; break;
            case 2: acc ^= Integer.rotateLeft(b, seed & 31) + (b + acc) * 657; break;
            default: acc ^= acc ^ b ^ acc * b; break;
        }
        // The cast to long happens before Math.abs, so x = Integer.MIN_VALUE gives 2147483648
        // instead of staying negative. Adding the byte offset and 1 makes both u and g at least 1,
        // so the first divisor is never zero.
        long u = Math.abs((long) x) + (acc & 0xff) + 1L;
        long g = Math.abs((long) y) + (v & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long temp = u;
            u = g;
            // Trace for u = 12 and g = 8: (u, g) becomes (8, 4), then (4, 0), then u is 0 and temp
            // = 4 is returned mixed. The int on the right is sign-extended before the XOR, so a
            // negative mix value flips all 32 high bits of the gcd.
            if (u == 0L) {
                return temp ^ (Integer.rotateLeft(v, 30) - b ^ acc);
            }
            g = temp % u;
        }
    }

    /**
     * Derives up to 32 mixed values and returns them insertion-sorted; u enters only as the
     * unsigned shift distance u & 31 applied to h.
     */
    public int[] insertionSortShifted(int[] input, boolean descending) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 398113831;
        int m = reversed ^ 0x17babc27;
        int n0 = (input == null) ? 0 : Math.min(input.length, 32);
        int[] a = new int[n0];
        for (int i = 0; i < n0; i++) {
            int u = input[i];
            if ((Integer.reverse(m) ^ m) == h) {
                m = seed + acc;
            } else {
                m += m - seed - (acc + h);
            }
            int cur = acc + (m >> (seed & 31));
            // By precedence the test is (h + cur) == m, and the rotate formula is used only in
            // that equal case.
            int next = h + cur == m ? Integer.rotateRight(m, (h ^ (m ^ m)) & 31) + (cur >> (seed & 31))
                    : cur - (h * cur - (h ^ cur));
            h = m - seed;
            // Parses as next ^ (h >>> (u & 31)).
            acc = next ^ h >>> (u & 31);
            a[i] = Integer.rotateLeft(h, 31) ^ acc ^ m;
        }
        for (int i = 1; i < n0; i++) {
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
     * Mixes x and seed with up to 64 characters of s, read from last to first, into one int; a
     * null s behaves like the empty string.
     */
    public int hashChars(String s, int x) {
        int h = x ^ this.seed;
        int reversed = Integer.reverse(h);
        int seed2 = 398112872;
        int u = reversed ^ 0x17bab868;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int w = seed2 - (h >>> (seed & 31) ^ (h ^ h));
            // The character enters here, and y carries it into seed2 and u for the next iteration.
            int y = u + (c + h);
            Integer.reverseBytes(w);
            int shift = w & 31;
            Integer.rotateRight(y, shift);
            for (int k = 0; k < 3; k++) {
                // Each of the three rounds XORs in y shifted by the seed-derived distance plus w
                // shifted by its own distance; when seed & 31 is 0, the first term is y itself.
                y ^= (y << (seed & 31)) + (w << shift);
            }
            seed2 = w ^ Integer.rotateLeft(y, y & 31);
            int z = y ^ (Integer.highestOneBit(seed) ^ h);
            u = z + (z ^ z);
        }
        // Evaluated as (rotateLeft(seed2, 18) - u) ^ h.
        return Integer.rotateLeft(seed2, 18) - u ^ h;
    }

    /**
     * Mixes x and seed through one round for each of the first 64 positions of s; a null s gives
     * zero rounds.
     */
    public int hashCharsSeeded(String s, int x) {
        int h = x ^ this.seed;
        int reversed = Integer.reverseBytes(h);
        int seed2 = 398113137;
        int u = reversed ^ 0x17bab971;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            Integer.rotateRight(seed2, s.charAt(i) & 31);
            int w = u + h;
            int y = ((u | 1) ^ u & 0xcc) + w;
            int z = h ^ h >> (this.seed & 31);
            u = (u ^ w + (y ^ y)) + (y ^ Integer.lowestOneBit(y));
            seed2 = z - this.seed;
            h = z + ((u ^ seed2) + ((this.seed | z) ^ z & 0x13e));
            // A signed comparison picks whether h or u is remixed, and both carry into the next
            // round.
            if (h > u) {
                h = ((h | h) ^ h & 0x349) + (h ^ Integer.bitCount(u));
            } else {
                u ^= (h + h) * 967 - (u + seed2);
            }
        }
        return Integer.rotateLeft(seed2, 24) + u ^ h;
    }

    /**
     * Transforms up to 32 ints into as many mixed ints, keeping positions without sorting; each
     * output depends on every earlier element through the carried h, m and acc.
     */
    public int[] mixArray(int[] input) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 398113777;
        int m = reversed ^ 0x17babbf1;
        int n0 = (input == null) ? 0 : Math.min(input.length, 32);
        int[] a = new int[n0];
        for (int i = 0; i < n0; i++) {
            int u = input[i];
            // The low two bits of m * h pick the case, and values 2 and 3 share the default.
            switch (m * h & 3) {
                case 0: m += (h | m) ^ h & 0x286; break;
                case 1: h += (Integer.highestOneBit(h) ^ acc) + (Integer.lowestOneBit(h) ^ acc); break;
                default: acc += acc ^ h; break;
            }
            acc = acc - (h + acc) * 639 - (Integer.highestOneBit(h) ^ m);
            // h ^ seed ^ (h ^ u) cancels h down to seed ^ u, so t = h - (seed ^ u), and this is
            // where the element enters.
            int t = h - (h ^ seed ^ (h ^ u));
            h = t + (t - seed ^ ((m | m) ^ m & 0x22c));
            Integer.reverse(u);
            for (int k = 0; k < 2; k++) {
                h ^= (acc ^ h) - (m - h);
            }
            a[i] = Integer.rotateLeft(h, 22) ^ acc ^ m;
        }
        return a;
    }

    /**
     * Cuts the first 64 characters into non-empty pieces in forward order; a cut needs bits 0 and
     * 2 of the test value both zero, so a test value of 0b010 cuts while 0b011 and 0b100 do not.
     */
    public List<String> splitOnRolling(String s) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h = 398113237;
        int m = reversed ^ 0x17bab9d5;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            switch ((h + h) * 645 & 3) {
                case 0:
                    h = h >>> (h & 31) ^ Integer.rotateRight(h, acc & 31);
                    break;
                case 1:
                    h += (m ^ c) + (h - c);
                    break;
                case 2:
                    m = m - m + this.seed * h;
                    break;
                default:
                    break;
            }
            acc = m >>> (m & 31);
            int t = m + (h - h ^ Integer.rotateLeft(m, acc & 31));
            int r = h - ((t + t) * 855 ^ (Integer.reverse(h) ^ h));
            // Parses as r ^ (((r | c) ^ (r & 0xc5)) + (t >>> (seed & 31))).
            h = r ^ ((r | c) ^ r & 0xc5) + (t >>> (this.seed & 31));
            m = t ^ ((h | c) ^ h & 0x3ac);
            cur.append(c);
            if (((Integer.rotateLeft(h, 27) ^ acc ^ m) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Derives up to 32 mixed values and insertion-sorts them; the order follows the descending
     * argument, so false gives ascending order despite the method name.
     */
    public int[] insertionSortDescending(int[] input, boolean descending) {
        int bits = Integer.bitCount(seed);
        int m = 398113478;
        int h = bits ^ 0x17babac6;
        int n0 = (input == null) ? 0 : Math.min(input.length, 32);
        int[] a = new int[n0];
        for (int i = 0; i < n0; i++) {
            int u = input[i];
            int t = m * h;
            // The element is subtracted into m here, and m carries to later elements.
            m += (h | seed) ^ h & 0x2d2 ^ m - u;
            int w = t ^ (Integer.reverse(seed) ^ m);
            int y = w ^ (m ^ seed);
            // The low two bits of y * u pick the case, so the element also steers which update
            // runs.
            switch (y * u & 3) {
                case 0:
                    y -= (h ^ y) - (h + m) * 799;
                    break;
                case 1: {
                    int shift = y & 31;
                    m -= m >>> shift ^ Integer.rotateLeft(h, shift);
                    break;
                }
                case 2:
                    h -= seed + y;
                    break;
                default:
                    h -= h * y;
                    break;
            }
            int z = y + (h >> (seed & 31));
            a[i] = Integer.rotateLeft(m, 31) ^ z ^ h;
        }
        for (int i = 1; i < n0; i++) {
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
     * Mixes x with seed in a fixed sequence of steps without loops, so its cost is constant.
     */
    public int mixValue(int x) {
        int h = seed ^ x;
        int a = (Integer.bitCount(h) ^ 0x17baba37) + Integer.rotateLeft(h, h & 31);
        int b = a ^ ((h | x) ^ h & 0x2aa) + seed * a;
        int c = 398113335 - ((h + 398113335) * 127 + (Integer.highestOneBit(b) ^ h));
        int result = (x + b) * 249 ^ c + ((b >> (c & 31)) + (c ^ h));
        int d = h - (Integer.rotateRight(h, h & 31) ^ (Integer.highestOneBit(seed) ^ b));
        // Parses as (rotateLeft(result, 3) - (b + ((d << (b & 31)) ^ (result - b)))) ^ d.
        return Integer.rotateLeft(result, 3) - (b + (d << (b & 31) ^ result - b)) ^ d;
    }

    /**
     * Passes n through the mixValue of a TextHasher created for this call, then mixes that result
     * with seed over three rounds.
     */
    public int mixViaHelper(int n) {
        int mixed = new TextHasher().mixValue(n);
        int h = seed ^ mixed;
        int m = Integer.bitCount(h) ^ 0x17bab95c;
        int t = m + m + ((0x17bab95c | m) ^ 0x44);
        int i = 3;
        while (i-- > 0) {
            // highestOneBit(seed) is the same in every round, while h and t feed each other, so
            // the rounds must run in this order.
            h = (h + t) * 545 ^ (Integer.highestOneBit(seed) ^ m);
            t ^= m * h;
        }
        int w = t + ((mixed + m) * 705 + ((h | h) ^ h & 0x369));
        return Integer.rotateLeft(w, 18) ^ (h + w) * 233 ^ m;
    }

    /**
     * Returns four counters for up to 64 characters; each character adds a weight of 1 to 4 to one
     * bucket, so the counters sum to between n and 4n.
     */
    public int[] bucketCounts4(String s) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int m = 398113787;
        int h = reversed ^ 0x17babbfb;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = m ^ (h ^ h) - (h - c);
            for (int k = 0; k < 3; k++) {
                int w = h + (h - acc - (seed + t));
                h = w ^ t * w;
            }
            m = t + (Integer.lowestOneBit(c) ^ t);
            int y = acc - (acc - seed - (h ^ h));
            acc = y ^ (y + h) * 759;
            // Masking with 0x7fffffff clears the sign bit before %, keeping the index in 0 to 3;
            // for example an all-ones value becomes 2147483647 and goes to bucket 3.
            buckets[((Integer.rotateLeft(m, 6) - h ^ acc) & 0x7fffffff) % 4] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns running sums of packed per-element longs for up to 32 elements, with out[i] covering
     * elements 0 through i.
     */
    public long[] cumulativeHash(int[] input) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int m = 398113736;
        int h = reversed ^ 0x17babbc8;
        int n0 = (input == null) ? 0 : Math.min(input.length, 32);
        long c = 0L;
        long[] out = new long[n0];
        for (int i = 0; i < n0; i++) {
            int u = input[i];
            int k = 4;
            do {
                // Four rounds each fold u into m, with u also giving the shift distance, and
                // update h from the new m; k is 4, 3, 2 and 1 in turn and enters h directly.
                m -= ((acc | u) ^ acc & 0x337) + (m << (u & 31));
                h -= (acc ^ k) + (Integer.lowestOneBit(m) ^ acc);
            } while (--k > 0);
            int t = m + ((u + h) * 423 ^ m - u) + (Integer.bitCount(seed) ^ h);
            acc -= ((t | t) ^ t & 0x1d0) + (t - seed);
            m = t - (h ^ seed ^ (Integer.reverse(h) ^ h));
            // The sum wraps on long overflow; the shifted high int and the masked low int combine
            // as in the other packers.
            c += (long) (Integer.rotateLeft(m, 29) ^ acc ^ h) << 32 ^ m & 0xffffffffL;
            out[i] = c;
        }
        return out;
    }

    /**
     * Like bucketCounts4 but with 15 counters, so % 15 picks an index from 0 to 14.
     */
    public int[] bucketCounts15(String s) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int m = 398113789;
        int h = bits ^ 0x17babbfd;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            acc += Integer.rotateRight(m, acc & 31);
            // h * h is a wrapped int product compared signed against the char code, so an overflow
            // to a negative value also takes the first branch.
            if (h * h <= c) {
                acc += ((h | acc) ^ h & 0x10d) - (h + acc);
                m ^= c + h;
            } else {
                h ^= acc - c ^ (m ^ m);
            }
            h += (acc + acc) * 943 ^ ((h | acc) ^ h & 0x360);
            m -= m ^ acc;
            // The same sign-clearing mask keeps the bucket index non-negative, and the weight (h &
            // 3) + 1 is again 1 to 4.
            buckets[((Integer.rotateLeft(m, 30) - h ^ acc) & 0x7fffffff) % 15] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes x with seed in one of two branches followed by two rounds; there are no loops over
     * input, so the cost is constant.
     */
    public int mixIntAlt(int x) {
        int h = seed ^ x;
        int bits = Integer.bitCount(h);
        int b = 398113826;
        int idx = x & 31;
        int a = (bits ^ 0x17babc22) - (Integer.rotateLeft(398113826, idx) - (Integer.reverse(398113826) ^ h));
        // Compares the rotated constant with x as signed ints; the first branch replaces h and the
        // other replaces b.
        if (Integer.rotateRight(398113826, idx) > x) {
            int t = h - (((0x17babc22 | h) ^ 2) - (a + h) * 85);
            // t - (t - seed) equals seed under wrap-around, so on this path h becomes seed.
            h = t - (t - seed);
        } else {
            b = 398113826 * h + (a << idx);
        }
        int mixed = (a + b) * 439 ^ h;
        for (int k = 0; k < 2; k++) {
            a -= mixed + mixed - ((seed | mixed) ^ mixed & 0x1ec);
        }
        // Parses as mixed ^ (rotateLeft(b + (mixed - b - rotateRight(a, mixed & 31)), 12) - a).
        return mixed ^ Integer.rotateLeft(b + (mixed - b - Integer.rotateRight(a, mixed & 31)), 12) - a;
    }

    /**
     * Groups up to 32 values into buckets 0 to 8 chosen by a mixed index; each stored value is v ^
     * h rather than v, and the map lists buckets in first-use order with each list in input order.
     */
    public Map<Integer, List<Integer>> groupByBucket9(int[] arr) {
        int acc = seed;
        int h = Integer.reverseBytes(acc) ^ 0x17babb16;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = h + (h - h ^ h * h);
            acc ^= 398113558 >> (v & 31);
            h = t - (seed + t) * 413;
            for (int k = 0; k < 4; k++) {
                if ((acc ^ 0x17babb16) > h) {
                    acc += 398113558 + acc - 398113558 * acc;
                } else {
                    h += acc ^ h;
                }
            }
            // The sign bit is cleared before % 9, so the key is never negative.
            int bucket = ((Integer.rotateLeft(398113558, 24) + h ^ acc) & 0x7fffffff) % 9;
            // computeIfAbsent creates a bucket's list on its first use, and add then appends to
            // it.
            buckets.computeIfAbsent(bucket, key -> new ArrayList<>()).add(v ^ h);
        }
        return buckets;
    }

    /**
     * Visits the first 64 characters from last to first, so the pieces joined give that prefix
     * reversed; for "abc" the characters arrive as c, b, a. Here a cut needs the low two bits
     * zero.
     */
    public String[] splitOnHash(String s) {
        int acc = seed;
        int h = Integer.reverseBytes(acc) ^ 0x17babab0;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // The increment depends only on seed, so acc advances by the same amount for every
            // character.
            acc += 398113456 >> (seed & 31);
            int t = h + ((acc | h) ^ acc & 0x5c);
            int k = 4;
            do {
                int w = t - (acc - acc);
                t = w + ((seed | w) ^ w & 0x210);
            } while (--k > 0);
            // The character enters the state only here, through the shift distance c & 31.
            h = t - (398113456 >> (c & 31));
            cur.append(c);
            if (((Integer.rotateLeft(398113456, 22) - h ^ acc) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Derives up to 32 mixed values and returns them selection-sorted in the order given by
     * descending.
     */
    public int[] selectionSortAlt(int[] arr, boolean descending) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int m = 398113608;
        int h = reversed ^ 0x17babb48;
        int n0 = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] a = new int[n0];
        for (int i = 0; i < n0; i++) {
            int u = arr[i];
            int x = m + ((m + h) * 845 - (m - u));
            // The branch depends on a signed comparison of h rotated by seed & 31 with h itself;
            // when seed & 31 is 0 the rotation is the identity, so the first branch always runs.
            if (Integer.rotateLeft(h, seed & 31) >= h) {
                acc += Integer.highestOneBit(acc) ^ h;
                h ^= (acc + u) * 169 + (x - u);
            } else {
                x = (seed | h) ^ h & 0x28b;
            }
            m = x + (h - u - (x >>> (h & 31)));
            Integer.rotateLeft(h, seed & 31);
            for (int k = 0; k < 4; k++) {
                acc -= h * acc;
            }
            h += seed * acc + (m - u);
            a[i] = Integer.rotateLeft(m, 3) ^ acc ^ h;
        }
        // Each pass moves the extreme of a[i..] to position i with one swap, so at most n0 - 1
        // swaps change the array.
        for (int i = 0; i < n0; i++) {
            int idx = i;
            for (int j = i + 1; j < n0; j++) {
                boolean better = descending ? (a[j] > a[idx]) : (a[j] < a[idx]);
                if (better) idx = j;
            }
            int tmp = a[i];
            a[i] = a[idx];
            a[idx] = tmp;
        }
        return a;
    }

    /**
     * Derives up to 32 mixed values and returns them insertion-sorted in the order given by
     * descending.
     */
    public int[] insertionSortAlt(int[] arr, boolean descending) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int m = 398113123;
        int h = reversed ^ 0x17bab963;
        int n0 = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] a = new int[n0];
        for (int i = 0; i < n0; i++) {
            int u = arr[i];
            // XORing m with itself cancels it, leaving m equal to highestOneBit(h): either 0 or a
            // value with a single set bit.
            m ^= Integer.highestOneBit(h) ^ m;
            int t = h + acc;
            int w = t + t;
            h = w ^ (acc + w) * 635 - (Integer.reverse(m) ^ w);
            int cur;
            // With at most one bit set in m, bitCount(m) is 0 or 1 here.
            if ((Integer.bitCount(m) ^ h) != m) {
                Integer.highestOneBit(u);
                cur = h ^ m;
            } else {
                cur = acc - (acc + m);
            }
            acc = cur - (cur ^ cur);
            for (int k = 0; k < 3; k++) {
                h -= h ^ m;
                acc += ((m | m) ^ m & 0x118) + (m >> (seed & 31));
            }
            a[i] = Integer.rotateLeft(m, 5) ^ acc ^ h;
        }
        for (int i = 1; i < n0; i++) {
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
     * Reads the first 64 characters from last to first and cuts when bit 1 of the test value is
     * zero, so the pieces joined give the prefix reversed.
     */
    public List<String> splitOnShift(String s) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int m = 398113181;
        int h = reversed ^ 0x17bab99d;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Both rounds read c, so the character reaches acc and h twice before the cut test.
            for (int k = 0; k < 2; k++) {
                acc = (seed ^ h) - (acc ^ c);
                h += (acc + acc) * 691;
            }
            int t = (m >> (acc & 31)) + ((h | m) ^ m & 0x196);
            m = m + Integer.rotateRight(acc, t & 31) + (t + t);
            h = t - (m >> (seed & 31));
            cur.append(c);
            if (((Integer.rotateLeft(m, 24) - h ^ acc) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Maps up to 64 characters one for one onto printable characters from 32 to 95, so the output
     * length equals the capped input length.
     */
    public String scrambleToPrintable(String s) {
        int reversed = Integer.reverseBytes(seed);
        int m = 398113471;
        int h = reversed ^ 0x17bababf;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // A signed comparison in which h + h - 1 can overflow and wrap.
            if (h + h - 1 > m) {
                h -= h ^ m;
            } else {
                h += m + 1;
            }
            int t = Integer.reverseBytes(h) ^ m;
            m = m & 0x117 ^ (m | seed) ^ (t + seed) * 871;
            // Signed comparison of h plus the char code with t; only the else branch folds the
            // character into m.
            if (h + c < t) {
                t -= (m + t) * 383;
                h = m >> (seed & 31);
            } else {
                m += ((m | c) ^ m & 0x210) + c * m;
            }
            // & 0x3f keeps six bits, and adding 32 maps them onto space (32) through '_' (95); for
            // example 0x3f gives 95.
            out.append((char) (((Integer.rotateLeft(m, 12) ^ t ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns running sums of packed per-element longs for up to 32 elements; sums wrap on long
     * overflow.
     */
    public long[] cumulativeMix(int[] arr) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int m = 398113809;
        int h = bits ^ 0x17babc11;
        int n0 = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] a = new long[n0];
        long c = 0L;
        for (int i = 0; i < n0; i++) {
            int u = arr[i];
            acc ^= (h + h) * 809;
            // Parses as (m - u) & 3, so the element helps choose the update.
            switch (m - u & 3) {
                case 0:
                    h += Integer.bitCount(m) ^ acc;
                    break;
                case 1:
                    h -= m * h;
                    break;
                case 2:
                    acc += acc * m + (h ^ u);
                    break;
                default:
                    acc ^= Integer.rotateRight(m, acc & 31);
                    break;
            }
            int t = (h ^ u) - ((m | h) ^ h & 0x142);
            for (int j = 0; j < 4; j++) {
                // A signed comparison, recomputed in each of the four passes because both branches
                // change h.
                if ((acc ^ h) > h) {
                    h += (t | acc) ^ t & 0x350;
                } else {
                    h ^= t + j;
                }
            }
            int w = acc >> (seed & 31) ^ t;
            h -= ((h | acc) ^ h & 0x107) + (u ^ h);
            m = w - (acc + w) * 401;
            // Adds the packed value, whose high int is (rotateLeft(m, 27) + h) ^ acc, to the
            // running sum c.
            c += (long) (Integer.rotateLeft(m, 27) + h ^ acc) << 32 ^ m & 0xffffffffL;
            a[i] = c;
        }
        return a;
    }

    /**
     * Mixes x with seed in a fixed number of steps, so its cost is constant.
     */
    public int mixOnce(int x) {
        int h = seed ^ x;
        int m = Integer.reverseBytes(h) ^ 0x17bab87f;
        int t = h + 398112895;
        int w = t + t * 83;
        int jj = 1;
        while (jj-- > 0) {
            // The product wraps, and because the constant is odd, the only w whose wrapped product
            // equals it is 1.
            if (w * 398112895 == 398112895) {
                m -= Integer.bitCount(m) ^ m;
            } else {
                m += jj;
            }
        }
        int y = m ^ w;
        switch (w - w & 3) {
            case 0:
                y ^= ((0x17bab87f | y) ^ 0x37) + Integer.rotateLeft(398112895, x & 31);
                break;
            case 1:
                y ^= Integer.rotateLeft(y, w & 31);
                break;
            default:
                w += (y >> 31) + (w + y);
                break;
        }
        int z = w * 398112895;
        // Parses as (x | w) ^ (w & 0x1bc) ^ rotateLeft(constant, seed & 31) ^
        // (rotateLeft(constant, 14) + (y ^ (z + (y + seed) * 563))).
        return (x | w) ^ w & 0x1bc ^ Integer.rotateLeft(398112895, seed & 31)
                ^ Integer.rotateLeft(398112895, 14) + (y ^ z + (y + seed) * 563);
    }

    /**
     * Maps up to 64 characters one for one onto printable characters from 32 to 95, with the state
     * carried across characters.
     */
    public String scrambleChars(String s) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 398113677;
        int m = reversed ^ 0x17babb8d;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            acc ^= (acc + c) * 625 - (m - acc);
            m = (m - ((h ^ m) + (m + h)) ^ acc) - Integer.rotateRight(acc, c & 31) + acc;
            int k = 2;
            while (k-- > 0) {
                if (h * h < acc) {
                    h ^= (h + c) * 669;
                } else {
                    // k is 1 on the first pass and 0 on the second, so the two passes can assign
                    // different values here.
                    h = seed * acc + (m + k);
                }
            }
            sb.append((char) (((Integer.rotateLeft(h, 31) - m ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns five counters for up to 64 characters, each character adding a weight of 1 to 4 to
     * one bucket.
     */
    public int[] bucketCounts5(String s) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int m = 398113587;
        int h = reversed ^ 0x17babb33;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            acc ^= m - seed;
            for (int k = 0; k < 3; k++) {
                m += Integer.rotateRight(h, seed & 31) - Integer.rotateRight(h, m & 31);
            }
            // reverseBytes moves the char's 16 bits into the top two bytes before the XOR with
            // acc.
            h -= (Integer.reverseBytes(c) ^ acc) - m * m;
            int t = m - (m - acc);
            switch ((acc ^ t) & 3) {
                case 0:
                    m = t + (h - seed);
                    break;
                case 1:
                    t ^= h;
                    m = t - (c ^ h);
                    break;
                default:
                    m = t - ((h + h) * 549 - seed * acc);
                    break;
            }
            // The sign bit is cleared before % 5, so the index is always 0 to 4.
            buckets[((Integer.rotateLeft(m, 7) ^ acc ^ h) & 0x7fffffff) % 5] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1 when
     * nothing matches or arr is null or empty.
     */
    public int indexOfMixed(int[] arr, int target) {
        int h = seed ^ target;
        int bits = Integer.bitCount(h);
        int state = 398113771;
        int x = bits ^ 0x17babbeb;
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        int k = -1;
        for (int i = 0; i < lim; i++) {
            int v = arr[i];
            state -= Integer.lowestOneBit(h) ^ state;
            int t = (Integer.highestOneBit(h) ^ x) - (x ^ state);
            x = t + (h - t);
            for (int j = 0; j < 3; j++) {
                // Each of the three rounds folds v into h, scaled by 871 and wrapped; state stays
                // fixed within the rounds.
                h -= (Integer.highestOneBit(h) ^ state) + (x + v) * 871;
                x ^= (state | state) ^ state & 0x2c2;
            }
            h ^= Integer.rotateLeft(x, v & 31);
            if ((Integer.rotateLeft(state, 13) + x ^ h) == target) k = i;
        }
        return k;
    }

    /**
     * Produces min(64, max(0, n)) packed longs, so n = -3 gives an empty list and n = 100 gives 64
     * longs; n also seeds h through seed ^ n.
     */
    public List<Long> generateLongs(int n) {
        int h = seed ^ n;
        int reversed = Integer.reverseBytes(h);
        int m = 398113506;
        int t = reversed ^ 0x17babae2;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, n));
        for (int i = 0; i < steps; i++) {
            // c counts down from steps - 1 to 0, so the last element is produced with c = 0.
            int c = steps - 1 - i;
            t = t - h - (t + seed) * 361;
            int w = h + ((Integer.reverseBytes(m) ^ h) + (h + c));
            m = Integer.rotateRight(t, seed & 31);
            Integer.rotateLeft(t, c & 31);
            for (int k = 0; k < 4; k++) {
                w -= t + t ^ t - t;
            }
            int jj = 3;
            do {
                // A signed comparison; jj is 3, 2 and 1 across the passes, and it enters t in the
                // else branch.
                if (m - seed <= t) {
                    t += Integer.rotateLeft(w, w & 31);
                } else {
                    t ^= m + jj;
                }
            } while (--jj > 0);
            h = w + (w ^ t ^ c * w);
            // Packs (rotateLeft(m, 18) - t) ^ h into the high 32 bits and m, masked unsigned, into
            // the low 32.
            out.add((long) (Integer.rotateLeft(m, 18) - t ^ h) << 32 ^ m & 0xffffffffL);
        }
        return out;
    }

    /**
     * Like generateLongs, yields min(64, max(0, n)) packed longs; here the loop index i feeds the
     * state directly.
     */
    public List<Long> generateLongsAlt(int n) {
        int h = seed ^ n;
        int reversed = Integer.reverse(h);
        int m = 398113568;
        int t = reversed ^ 0x17babb20;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, n));
        for (int i = 0; i < steps; i++) {
            // i stays below 64, so the unsigned shift distance i & 31 cycles through 0 to 31
            // twice.
            m += t >>> (i & 31);
            Integer.rotateLeft(h, t & 31);
            int k = 4;
            int w;
            do {
                // Only the w from the last of the four rounds survives the loop and is used below.
                w = (h | i) ^ h & 0xf5;
                h += h ^ m;
            } while (--k > 0);
            h -= seed ^ w;
            if ((w ^ w) > h) {
                t = ((h | i) ^ h & 0x326) + (w + h) * 609 ^ m - i + (h - h);
            } else {
                t = h + i ^ w;
            }
            // High 32 bits from (rotateLeft(m, 6) - t) ^ h, low 32 bits from m masked unsigned.
            out.add((long) (Integer.rotateLeft(m, 6) - t ^ h) << 32 ^ m & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a mixed factor from 1 to 128 divided by |h| + 1, keeping
     * positions.
     */
    public double[] scaleDoubles(double[] arr) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int m = 398113173;
        int h = bits ^ 0x17bab995;
        int n0 = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] a = new double[n0];
        for (int i = 0; i < n0; i++) {
            // Only the low 32 bits of the raw IEEE bit pattern enter the state; for example 1.0
            // has the bits 0x3FF0000000000000, whose low half is 0.
            int u = (int) Double.doubleToLongBits(arr[i]);
            int shift = u & 31;
            int cur = m - (Integer.rotateRight(m, shift) + (Integer.highestOneBit(seed) ^ m));
            h = (h ^ (m ^ h ^ m << (h & 31)) ^ (cur >> shift) - (Integer.reverse(seed) ^ cur)) + (acc >>> shift);
            int k = 4;
            do {
                int step;
                if (h - h >= 12) {
                    acc = (acc + u) * 597;
                    step = h + h;
                } else {
                    step = Integer.rotateLeft(acc, h & 31);
                }
                acc ^= step;
            } while (--k > 0);
            m = cur - u - ((h | acc) ^ h & 0x190);
            // h is converted to double before abs, so Integer.MIN_VALUE gives 2147483648.0, and
            // the + 1.0 keeps the divisor at least 1.
            double den = Math.abs((double) h) + 1.0;
            // The factor is (seven mixed bits) + 1.0, between 1 and 128, so the sign of each input
            // is kept and NaN or infinite inputs stay NaN or infinite. Example: 2.0 with mixed
            // bits 3 and h = 1 gives 2.0 * 4 / 2 = 4.0.
            a[i] = arr[i] * (((Integer.rotateLeft(m, 12) ^ acc ^ h) & 0x7f) + 1.0) / den;
        }
        return a;
    }

    /**
     * Transforms up to 32 ints into as many mixed ints without sorting, carrying acc, m and h from
     * one element to the next.
     */
    public int[] transformIntsAlt(int[] arr) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int m = 398113004;
        int h = reversed ^ 0x17bab8ec;
        int n0 = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] a = new int[n0];
        for (int i = 0; i < n0; i++) {
            int u = arr[i];
            // The ternary chooses whether seed + h or seed + m is subtracted, depending on a
            // signed comparison of h + h with acc.
            int x = h - (h + h > acc ? seed + h : seed + m);
            // The element enters by the final XOR, which by precedence applies to the whole
            // difference.
            acc = acc - (acc + acc - (x ^ m)) ^ u;
            m += Integer.rotateLeft(acc, acc & 31);
            for (int k = 0; k < 3; k++) {
                acc += m ^ m ^ seed * x;
            }
            h = x + acc;
            a[i] = Integer.rotateLeft(m, 7) + h ^ acc;
        }
        return a;
    }

    /**
     * Reads the first 64 characters from last to first and cuts when bit 0 of the test value is
     * zero, so the pieces joined give the prefix reversed.
     */
    public List<String> splitOnBits(String s) {
        int acc = seed;
        Integer.reverseBytes(acc);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int m = 398113741;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int[] ops = new int[3];
            int shift = m & 31;
            int rotated = Integer.rotateRight(m, shift);
            ops[0] = m ^ acc;
            ops[1] = rotated * m;
            ops[2] = m >>> shift;
            for (int k = 0; k < ops.length; k++) {
                int val = ops[k];
            }
            // By precedence this is (acc | c) ^ (acc & 0xd); acc keeps its seed value throughout,
            // so ht varies only with c.
            int ht = (acc | c) ^ acc & 0xd;
            int w = m - (ht - seed);
            m = (w ^ (acc << (seed & 31)) - (w + c) * 941) - (acc << (ht & 31));
            int t = 2;
            while (t-- > 0) {
                // t is 1 on the first pass and 0 on the second, and ht * ht is a wrapped product
                // compared signed with it.
                if (ht * ht <= t) {
                    ht ^= Integer.rotateLeft(acc, c & 31) + (ht + acc) * 829;
                } else {
                    m ^= Integer.highestOneBit(m) ^ ht;
                }
            }
            cur.append(c);
            if (((Integer.rotateLeft(m, 11) ^ acc ^ ht) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Maps up to 64 characters one for one onto printable characters from 32 to 95.
     */
    public String scrambleCharsAlt(String s) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int m = 398113713;
        int h = bits ^ 0x17babbb1;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = h ^ (acc + h) * 559 + (m - h);
            // reverseBytes on the widened char moves it into the top bytes; for example 'A' (0x41)
            // becomes 0x41000000.
            acc ^= Integer.reverseBytes(c) ^ m;
            h = t - (c ^ t);
            for (int k = 0; k < 4; k++) {
                acc -= m + acc;
            }
            m += acc + m;
            // Six bits plus 32 again give a character from space to '_'.
            out.append((char) (((Integer.rotateLeft(m, 6) + h ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Derives up to 32 mixed values and returns them insertion-sorted in the order given by
     * descending.
     */
    public int[] insertionSortMixed(int[] arr, boolean descending) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int m = 398113810;
        int h = reversed ^ 0x17babc12;
        int n0 = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] a = new int[n0];
        for (int i = 0; i < n0; i++) {
            int u = arr[i];
            int t = m - ((h >>> (u & 31)) + (h + u) * 417);
            acc += Integer.lowestOneBit(u) ^ h;
            // Parses as (acc >>> (acc & 31)) & 3, selecting among four updates.
            switch (acc >>> (acc & 31) & 3) {
                case 0:
                    acc = t >> (h & 31);
                    break;
                case 1:
                    h = (Integer.bitCount(u) ^ t) + ((t | u) ^ t & 0x229);
                    break;
                case 2:
                    t ^= Integer.rotateLeft(t, seed & 31) - ((h | t) ^ h & 0x21e);
                    break;
                default:
                    acc -= h - u - (t ^ h);
                    break;
            }
            for (int k = 0; k < 2; k++) {
                h = acc ^ t;
            }
            m = t + ((h | acc) ^ h & 0x1f9);
            a[i] = Integer.rotateLeft(m, 24) ^ acc ^ h;
        }
        for (int i = 1; i < n0; i++) {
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
     * Produces min(64, max(0, n)) packed longs while the countdown c runs from steps - 1 to 0.
     */
    public List<Long> generateLongsShifted(int n) {
        int h = seed ^ n;
        int reversed = Integer.reverse(h);
        int m = 398113397;
        int t = reversed ^ 0x17baba75;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, n));
        for (int i = 0; i < steps; i++) {
            int c = steps - 1 - i;
            int w = m ^ (Integer.highestOneBit(h) ^ t);
            t += Integer.bitCount(seed) ^ w;
            m = w + (h >>> (w & 31));
            // The byte-reversed countdown XOR t picks the case, so the position in the sequence
            // steers each update.
            switch ((Integer.reverseBytes(c) ^ t) & 3) {
                case 0:
                    t += c + t ^ Integer.rotateRight(m, seed & 31);
                    break;
                case 1:
                    h += Integer.rotateRight(m, seed & 31) + ((t | h) ^ t & 0x69);
                    break;
                case 2:
                    t *= m;
                    break;
                default:
                    h -= (c + h) * 115;
                    break;
            }
            // High 32 bits from rotateLeft(m, 26) ^ h ^ t, low 32 bits from m masked unsigned.
            long v = (long) (Integer.rotateLeft(m, 26) ^ h ^ t) << 32 ^ m & 0xffffffffL;
            out.add(v);
        }
        return out;
    }

    /**
     * Derives up to 32 mixed values and returns them insertion-sorted in the order given by
     * descending.
     */
    public int[] sortWithMix(int[] arr, boolean descending) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int m = 398113242;
        int h = reversed ^ 0x17bab9da;
        int n0 = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] a = new int[n0];
        for (int i = 0; i < n0; i++) {
            int u = arr[i];
            // Parses as h ^ ((h << (u & 31)) - (acc - m)) ^ (u + acc), so u enters both as a shift
            // distance and as a term.
            h = h ^ (h << (u & 31)) - (acc - m) ^ u + acc;
            acc += seed * h + (h - h);
            for (int k = 0; k < 2; k++) {
                acc = h >>> (m & 31);
            }
            int k = 3;
            do {
                // Compares bitCount(m) ^ acc with 19 exactly; every other value doubles
                // acc-related bits through the shift-add in the else branch.
                if ((Integer.bitCount(m) ^ acc) == 19) {
                    m ^= seed ^ m;
                } else {
                    acc += acc << (acc & 31);
                }
            } while (--k > 0);
            a[i] = Integer.rotateLeft(m, 25) + h ^ acc;
        }
        for (int i = 1; i < n0; i++) {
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
     * Cuts the first 64 characters into non-empty pieces in forward order and returns them as an
     * array; a cut needs bit 0 of the test value to be zero.
     */
    public String[] splitOnTrace(String s) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int m = 398113613;
        int h = reversed ^ 0x17babb4d;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int shift = h & 31;
            int t = m - acc + (m << shift);
            int j = 4;
            do {
                // j is 4, 3, 2 and 1 in turn and enters acc through (h | j), so the four passes
                // differ even though t and h stay fixed.
                acc = acc + (t - this.seed + (h + c)) - ((h | j) ^ h & 0x1ab ^ h - t);
            } while (--j > 0);
            m = (Integer.reverse(this.seed) ^ t) + (t + this.seed) * 707;
            h = (h + acc) * 605 ^ Integer.rotateRight(h, shift);
            for (int k = 0; k < 1; k++) {
                h += acc << (c & 31) ^ (Integer.lowestOneBit(c) ^ m);
                acc += (this.seed + acc) * 859;
            }
            cur.append(c);
            // Parses as ((rotateLeft(m, 25) + h) ^ acc) & 1.
            if (((Integer.rotateLeft(m, 25) + h ^ acc) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1 when
     * nothing matches or arr is null or empty.
     */
    public int indexOfHash(int[] arr, int target) {
        int h = seed ^ target;
        int reversed = Integer.reverseBytes(h);
        int x = 398113419;
        int m = reversed ^ 0x17baba8b;
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        int k = -1;
        for (int i = 0; i < lim; i++) {
            int v = arr[i];
            switch ((m ^ m) & 3) {
                case 0: h += (h | x) ^ h & 0x162; break;
                case 1: m += Integer.highestOneBit(m) ^ h; break;
                case 2: x ^= seed + x; break;
                default: m = Integer.rotateRight(h, m & 31) ^ (Integer.lowestOneBit(x) ^ h); break;
            }
            int rounds = 4;
            int shift;
            do {
                int t = (m + m) * 199 ^ x - m;
                shift = h & 31;
                m = t + (Integer.rotateRight(x, shift) ^ Integer.rotateRight(t, shift));
            } while (--rounds > 0);
            // shift keeps the value set in the last of the four rounds.
            h = x >>> shift;
            int y = m ^ (h + x) * 661;
            m = y - (h >> (seed & 31) ^ y + y);
            if ((Integer.rotateLeft(x, 4) ^ h ^ m) == target) k = i;
        }
        return k;
    }
}
