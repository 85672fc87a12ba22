/*
 * Turns integers, arrays, strings and string maps into deterministic scrambled results: digests,
 * remixed arrays, buckets, histograms, text splits and rewritten map keys. Each method threads its
 * input through a few local int accumulators using multiplication, XOR, shifts and rotations.
 * Every method starts those accumulators from the public mutable seed field, some also folding in
 * an argument such as size or mix, and many reread seed inside the loop. Results therefore depend
 * only on the arguments and seed's current value, and calls can run in any order. Array and string
 * inputs are cut to a fixed prefix (32 elements, 16 by 16 for 2D arrays, 64 chars, at most 64
 * generated items), null arrays, strings and maps act as empty, and mixInt is the only method that
 * depends on another app class, HashMixer5.
 */
package app.hash102;

import app.hash81.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@SuppressWarnings("unused")
public final class IntMixer {
    public final long baseKey;
    /**
     * Public and non-final, so any caller can change it between calls; since every method below
     * reads it, changing it changes all later outputs.
     */
    public int seed = 511721;

    public IntMixer() {
        baseKey = 591818722L;
    }

    /**
     * Mixes a, b and seed, then returns the gcd of two positive numbers derived from |a| and |b|,
     * XORed with the final mix.
     */
    @SuppressWarnings("unchecked")
    public long pairHash(int a, int b) {
        // a, b and seed are folded symmetrically here; a and b only act separately later, through
        // the multiply by a on one branch and the two Euclid inputs.
        int h = a ^ b ^ seed;
        Integer.reverseBytes(h);
        // Precedence makes this (h | K) ^ (h & 0x16); the same (p | q) ^ p & K shape recurs
        // throughout the class, always with the AND applied before the XOR.
        int x = 591819264 + ((h | 0x23467286) ^ h & 0x16);
        // Shift distances are masked to 0..31 explicitly; Java would also use only the low five
        // bits of an int shift count.
        int y = (h >>> (h & 31)) + (591819398 >> (x & 31));
        int s = y & 31;
        int t = h + (Integer.rotateLeft(h, s) + ((seed | y) ^ y & 0x2c7));
        int r;
        // Compares a rotated x with y as signed ints, so the branch flips when either value
        // crosses into the negative range.
        if (Integer.rotateLeft(x, s) <= y) {
            r = (x | x) ^ x & 0xd6 ^ y - ((x + a) * 951 - ((t | t) ^ t & 0x330));
        } else {
            r = y - t * x;
        }
        // Four fixed rounds; r + r wraps on overflow like all int arithmetic here, so for large r
        // the test can go either way.
        for (int i = 0; i < 4; i++) {
            if (r + r < t) {
                r -= r - x;
            } else {
                x -= ((r | x) ^ r & 0x332) - (t - i);
            }
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // added byte plus 1 keeps both Euclid inputs between 1 and 2^31 + 256.
        long m = Math.abs((long) a) + (t & 255) + 1L;
        long m2 = Math.abs((long) b) + (r & 255) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Each pass shifts the pair down one step: with m = 12 and m2 = 18 the pairs go
            // (18,12), (12,6), (6,0), and the method returns 6 mixed with t, r and x. The gcd is
            // at least 1.
            long prev = m;
            m = m2;
            if (m == 0L) {
                // The int mix is sign-extended when XORed into the long gcd, so a negative mix
                // sets all upper 32 bits of the result.
                return prev ^ (t ^ Integer.rotateLeft(r, 21) - x);
            }
            m2 = prev % m;
        }
    }

    /**
     * Returns min(length, 32) ints; h and x carry over between elements, so out[i] depends on
     * arr[0..i] and seed, and later elements never affect earlier outputs.
     */
    @SuppressWarnings("unchecked")
    public int[] scrambleInts(int[] arr) {
        int cs = seed;
        int h = Integer.reverseBytes(cs) ^ 0x2346709f;
        int x = 591818911;
        // Null input gives a zero-length array rather than an exception; elements past index 31
        // are ignored.
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            int t = x + (cs * x + (x - v));
            Integer.lowestOneBit(t);
            // Two rounds on h that read cs but not v; cs is never reassigned in this method, so
            // this step moves the same way for any input value.
            for (int j = 0; j < 2; j++) {
                h -= Integer.rotateRight(h, cs & 31) + ((cs | h) ^ cs & 0xDC);
            }
            int d = t + t;
            int y = h * v ^ d;
            int sd = seed;
            // Precedence groups this as (y - (v ^ y ^ (cs << s))) ^ ((bitCount(sd) ^ t) -
            // rotl(cs)); h is the main carry into the next element.
            h = y - (v ^ y ^ cs << (sd & 31)) ^ (Integer.bitCount(sd) ^ t) - Integer.rotateLeft(cs, cs & 31);
            int sd2 = seed;
            // Either branch resets x from current values rather than accumulating into it.
            if (((t | sd2) ^ t & 0x2b7) == t) {
                x = ((h | sd2) ^ h & 0x223) + (cs - sd2);
            } else {
                x = d * 945 - ((cs | cs) ^ cs & 0x1C);
            }
            // Evaluated as (rotl(x,1) + h) ^ cs.
            out[i] = Integer.rotateLeft(x, 1) + h ^ cs;
        }

        return out;
    }

    /**
     * Groups the first 32 values into buckets 0..12 keyed by a hash of the running state, storing
     * v ^ h rather than v itself. LinkedHashMap keeps buckets in the order they were first used,
     * and buckets never used are absent.
     */
    @SuppressWarnings("unchecked")
    public Map<Integer, List<Integer>> bucketByMod13(int[] arr) {
        int cs = seed;
        int h = Integer.bitCount(cs) ^ 0x234672e3;
        int x = 591819491;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int j = 0; j < 4; j++) {
                // Four chained rounds: cs is repeatedly replaced by (h + cs) * 133 and h trails it
                // by x, so both change before v is read.
                cs = (h + cs) * 133;
                h = cs - x;
            }
            x += Integer.bitCount(h) ^ cs;
            int t = h + (((cs | cs) ^ cs & 0x2d4) + (cs ^ h));
            // t ^ (lowestOneBit(v) ^ t) reduces to lowestOneBit(v), so h becomes the lowest set
            // bit of v, or 0 when v is 0.
            h = t ^ (Integer.lowestOneBit(v) ^ t);
            cs = (cs ^ ((t | v) ^ t & 9) - cs * x)
                    - ((Integer.bitCount(seed) ^ h) - Integer.rotateLeft(h, v & 31));
            // Masking with 0x7fffffff clears the sign bit so the remainder is 0..12; for example
            // idx = 27 lands in bucket 1.
            int idx = (Integer.rotateLeft(x, 7) - h ^ cs) & 0x7fffffff;
            int bucket = idx % 13;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            // h still equals lowestOneBit(v) here, so the stored value is v with its lowest set
            // bit cleared: v = 12 stores 8, and v = 0 stores 0.
            list.add(v ^ h);
        }
        return buckets;
    }

    /**
     * Walks the first 64 characters from last to first ("abc" gives c, b, a) and adds a weight of
     * 1 to 4 to one of 10 bins per character. The bin total lies between len and 4 * len, and is 0
     * for null or empty input.
     */
    @SuppressWarnings("unchecked")
    public int[] histogramChars(String s) {
        int cs = seed;
        int h = Integer.bitCount(cs) ^ 0x23467317;
        int x = 591819543;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] bins = new int[10];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // t mixes the carried h, x and cs; its low two bits, after subtracting seed, choose
            // the update below.
            int t = h + ((x + x) * 669 - (h - cs));
            int sd = seed;
            // Subtraction binds tighter than &, so this is (t - sd) & 3, always 0..3, and the
            // default handles 3.
            switch (t - sd & 3) {
                case 0:
                    x += t * sd;
                    break;
                case 1:
                    // Case 1 is the only case that feeds the character into x directly; all cases
                    // reach cs below.
                    x = (t | c) ^ t & 0x175;
                    x += (cs + sd) * 435;
                    break;
                case 2:
                    x ^= t >> (cs & 31) ^ ((t | cs) ^ t & 31);
                    break;
                default: {
                    int d = t + t;
                    x -= d * 85 - d * 493;
                    break;
                }
            }
            // Every character enters the state through this line, whichever case ran.
            cs ^= c + x;

            // True only when t shifted right by its own low five bits equals exactly 15.
            if ((t >>> (t & 31)) == 15) {
                x ^= x >>> (sd & 31);
            } else {
                t -= cs - x;
            }
            h = t ^ Integer.rotateRight(t, cs & 31) ^ seed * cs;
            int idx = (Integer.rotateLeft(x, 18) ^ cs ^ h) & 0x7fffffff;
            // The sign bit is cleared before % 10, so the index is 0..9; the weight (h & 3) + 1 is
            // 1..4.
            bins[idx % 10] += (h & 3) + 1;
        }

        return bins;
    }

    /**
     * Digests up to 16 rows and up to 16 columns per row into one long, visiting rows in order and
     * skipping null rows; jagged rows work because each row's own length is used. With no cells,
     * the result comes from the seed-derived starting values alone.
     */
    @SuppressWarnings("unchecked")
    public long digestMatrix(int[][] mat) {
        int cs = seed;
        int h = Integer.reverse(cs) ^ 0x23467148;
        int x = 591819080;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = mat[r][c];
                // t is taken before h changes; each cell then runs three rounds that triple cs,
                // add a masked term, and fold cs into t.
                int t = x ^ cs - h;
                h ^= cs * cs;
                for (int k = 0; k < 3; k++) {
                    cs += cs + cs + ((h | cs) ^ h & 0xD);
                    t += (cs + t) * 243 - ((t | cs) ^ t & 0x59);
                }
                int sd = seed;
                int y = t ^ (h + t) * 943 + (t + sd);
                // cs and h never read v or x, so they depend only on how many cells were visited;
                // the cell values reach the digest through x alone.
                x = y + ((v + y) * 443 + (sd + y));
            }
        }
        // Packs two ints into a long: the upper half is rotl(x,29) ^ cs ^ h and the lower half is
        // x, zero-extended by the & 0xFFFFFFFFL mask, which binds before the XOR. Without the
        // mask, a negative x would sign-extend over the upper half.
        return (long) (Integer.rotateLeft(x, 29) ^ cs ^ h) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Buckets the first 32 values into keys 0..9, reading from index n-1 down to 0. The TreeMap
     * returns buckets in ascending key order, unlike the LinkedHashMap methods. Each list holds v
     * ^ h in processing order, so within a bucket, later array positions come first.
     */
    @SuppressWarnings("unchecked")
    public Map<Integer, List<Integer>> bucketSorted(int[] arr) {
        int cs = seed;
        int h = Integer.bitCount(cs) ^ 0x2346703C;
        int x = 591818812;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int t = (cs >> (cs & 31)) - (h >>> (h & 31));
            // Compares a rotated x with the element as signed ints; only the true branch changes
            // h.
            if (Integer.rotateRight(x, seed & 31) >= v) {
                h -= x * h;
                Integer.highestOneBit(h);
            } else {
                Integer.highestOneBit(v);
            }
            // Precedence makes u = t ^ (t + h).
            int u = t ^ t + h;
            int y = h << (h & 31) ^ h * u;

            for (int j = 0; j < 3; j++) {
                // Each round reduces to h = bitCount(seed) ^ ((h + h) * 233), because the h on the
                // right cancels the h being XORed into.
                h ^= Integer.bitCount(seed) ^ h ^ (h + h) * 233;
            }
            x = y - (u >> (v & 31));
            cs = u ^ u - x;
            int idx = (Integer.rotateLeft(x, 5) - h ^ cs) & 0x7fffffff;
            int bucket = idx % 10;
            List<Integer> list = m.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                m.put(bucket, list);
            }
            list.add(v ^ h);
        }
        return m;
    }

    /**
     * Same row and column limits and null-row skipping as digestMatrix, but cell values feed cs
     * and h directly, and the long packs (rotl(x,31) - h) ^ cs above x.
     */
    @SuppressWarnings("unchecked")
    public long digestRows(int[][] m) {
        int cs = seed;
        int h = Integer.reverse(cs) ^ 0x2346713A;
        int x = 591819066;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                for (int k = 0; k < 4; k++) {
                    if ((cs - cs) == 23) {
                        cs += x * h - (cs + v) * 0x9D;
                    } else {
                        x -= h - seed;
                    }
                }
                // cs is rebuilt from h, v and x rather than accumulated, so its previous value
                // survives only through x.
                cs = ((h | v) ^ h & 0xD3) + ((x | x) ^ x & 0x3CC);
                int t = h & 0x166 ^ (h | h) ^ x;
                h = (t + v) * 0x32D ^ (t ^ t);
                // x takes the new cs rotated by seed's low five bits; a seed with those bits zero
                // makes x equal cs.
                x = Integer.rotateRight(cs, seed & 31);
            }

        }
        // Upper half (rotl(x,31) - h) ^ cs, lower half x zero-extended.
        return (long) (Integer.rotateLeft(x, 31) - h ^ cs) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Returns 0 to 64 longs: a negative size gives an empty list and sizes above 64 are clamped.
     * Because size is XORed into the starting cs, the first elements for size 10 and size 20 come
     * from different starting states.
     */
    @SuppressWarnings("unchecked")
    public List<Long> expandLongs(int size) {
        int cs = this.seed ^ size;
        int h = Integer.reverseBytes(cs) ^ 0x234670F5;
        int x = 591818997;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, size));
        for (int i = 0; i < n; i++) {
            // v counts down from n - 1 to 0 and enters h below.
            int v = n - 1 - i;
            for (int j = 0; j < 2; j++) {
                x -= Integer.highestOneBit(x) ^ cs;
            }
            int t = h - (Integer.lowestOneBit(seed) ^ x);
            cs -= t * cs;
            int sd = seed;
            x = x * sd + ((t | cs) ^ t & 0x249);
            h = t - (x - v ^ (sd ^ t));
            // Upper half (rotl(x,28) + h) ^ cs, lower half x.
            out.add((long) (Integer.rotateLeft(x, 28) + h ^ cs) << 32 ^ x & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by k / (|h| + 1), where k is 1..128 from the running
     * state. The factor comes from seed and position only, not from the values, so arrays of equal
     * length get the same factors; for k = 64 and h = -3 the factor is 64 / 4 = 16.
     */
    @SuppressWarnings("unchecked")
    public double[] transformDoubles(double[] arr) {
        int cs = seed;
        int h = Integer.bitCount(cs) ^ 0x234671C0;
        int x = 591819200;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);
            int t = x - (Integer.rotateRight(cs, x & 31) - (cs + cs));
            int u = h ^ Integer.lowestOneBit(cs) ^ (cs ^ h);
            int s = t & 31;
            cs ^= (cs << s) - (u + 1);
            h = u - (Integer.rotateLeft(cs, u & 31) + (cs >> (seed & 31)));
            x = Integer.rotateRight(h, s);
            // (double) h converts exactly, and Math.abs on the double avoids the int overflow at
            // Integer.MIN_VALUE, so the divisor is between 1 and 2^31 + 1. The factor is always
            // positive and finite, so 0, NaN and infinities stay what they are.
            out[i] = arr[i] * (((Integer.rotateLeft(x, 14) - h ^ cs) & 0x7F) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Maps the first 64 characters, last first, to a string with the same number of characters,
     * each between code 32 (space) and 95 ('_'), because six bits of the mix are added to 32; null
     * or empty input gives an empty string.
     */
    @SuppressWarnings("unchecked")
    public String scrambleText(String s) {
        int cs = this.seed;
        int h = Integer.bitCount(cs) ^ 0x234672E6;
        int x = 591819494;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int sd = this.seed;
            int y = h + (cs ^ sd);
            int t = y - cs - (x & 0x71 ^ (sd | x));
            // Each round reduces t to seed ^ (cs >>> (t & 31)), since the t on the right cancels;
            // y - (y & ~0x2ac) leaves y & 0x2ac, so y keeps only those mask bits.
            for (int j = 0; j < 4; j++) {
                t ^= this.seed ^ t ^ cs >>> (t & 31);
                y -= (y | y) ^ y & 0x2ac;
            }
            // u ^ (u ^ cs) equals cs, so every round leaves t equal to cs.
            for (int j = 0; j < 3; j++) {
                int u = t + (Integer.reverseBytes(cs) ^ t ^ y << (seed & 31));
                t = u ^ (u ^ cs);
            }
            h = y - (cs + cs) * 0x1dd;
            x = (h ^ cs ^ t) - (c * cs + ((h | cs) ^ h & 0x2ab));

            // 0x19 is 25; the low six bits of (rotl(x,25) - h) ^ cs give 0..63, shifted up to
            // 32..95.
            sb.append((char) (((Integer.rotateLeft(x, 0x19) - h ^ cs) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Does not compare elements to key directly: it runs each of the first 32 elements through a
     * mix seeded with key and returns the last position whose mixed result equals key, or -1 when
     * none does or the array is null or empty.
     */
    @SuppressWarnings("unchecked")
    public int indexOfMatch(int[] arr, int key) {
        int h = Integer.reverse(seed ^ key) ^ 0x2346700A;
        int x = 591818762;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = (h | v) ^ h & 0x1AA;
            int t2 = t ^ seed * t ^ x + x;
            x = x ^ Integer.reverseBytes(t2) ^ (x ^ t2);
            // h changes only here, by left shifts, so once the total shift reaches 32 bits h stays
            // 0 for the rest of the array.
            h <<= v & 31;
            // (h * t2) & 3 selects case 0, case 1, or the default for 2 and 3.
            switch (h * t2 & 3) {
                case 0: {
                    int cs = seed;
                    x ^= (cs + x) * 0x149 ^ h + cs;
                    break;
                }
                case 1:
                    x = seed * h;
                    x ^= t2 ^ h;
                    break;
                default:
                    t2 -= ((t2 | x) ^ t2 & 0xe) - (v + x) * 509;
                    break;
            }
            int result = Integer.rotateLeft(x, 0x1B) + h ^ t2;
            // idx keeps being overwritten, so the last match wins, not the first.
            if (result == key) idx = i;
        }
        return idx;
    }

    /**
     * Same 0..64 clamp and seed ^ size start as expandLongs, with a branch that compares a rotated
     * y to the loop index.
     */
    @SuppressWarnings("unchecked")
    public List<Long> generateLongs(int size) {
        int cs = seed ^ size;
        int h = Integer.reverse(cs) ^ 0x23467302;
        int x = 591819522;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, size));
        for (int i = 0; i < n; i++) {
            int t = h ^ (cs ^ x);
            int y = Integer.rotateRight(x, cs & 31) + (t ^ t);
            int r;
            // Signed comparison, so any negative rotated value takes this branch.
            if (Integer.rotateRight(y, y & 31) <= i) {
                x -= y >>> (seed & 31);
                r = (Integer.reverseBytes(cs) ^ cs) - Integer.rotateRight(y, x & 31) ^ y;
            } else {
                r = cs ^ i;
            }
            Integer.lowestOneBit(i);
            for (int j = 0; j < 2; j++) {
                // Two rounds of r ^= x - r; x does not change inside this loop.
                r ^= x - r;
            }
            h = r ^ (r + r) * 959 + (seed ^ x);
            // Upper half (rotl(x,17) + h) ^ cs, lower half x.
            out.add((long) (Integer.rotateLeft(x, 17) + h ^ cs) << 32 ^ x & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Clamped like the other size-driven generators; v counts down from n - 1 and enters the state
     * in some switch cases and in the h update.
     */
    @SuppressWarnings("unchecked")
    public List<Long> generateMixedLongs(int size) {
        int cs = seed ^ size;
        int h = Integer.bitCount(cs) ^ 0x23467264;
        int x = 591819364;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, size));
        for (int i = 0; i < n; i++) {
            int v = n - 1 - i;

            int t = cs ^ (Integer.highestOneBit(cs) ^ x) + (Integer.highestOneBit(seed) ^ cs);
            // Signed test on reverseBytes(seed) ^ x; the else branch folds h into t instead of
            // updating h.
            if ((Integer.reverseBytes(seed) ^ x) <= 26) {
                int u = h + (h - t);
                h = u - (x + t + ((x | u) ^ x & 0x46));
            } else {
                t -= (Integer.reverseBytes(seed) ^ t) + t * h;
            }
            // cs is reset from t and x each element, so its earlier value reaches later steps only
            // through t.
            cs = t * x;
            // & 3 restricts the selector to 0..3. Case 3 is the only place x changes, so the lower
            // 32 bits of each long equal the starting x plus seed times the number of case-3 hits
            // so far, with int wraparound.
            switch (((h | cs) ^ h & 0x348) & 3) {
                case 0:
                    cs += Integer.reverse(seed) ^ cs;
                    break;
                case 1:
                    cs ^= cs ^ v ^ (Integer.reverseBytes(v) ^ h);
                    break;
                case 2:
                    cs -= x - cs - (cs ^ h);
                    break;
                case 3:
                    x += seed;
                    break;
                default:
                    cs += h ^ v ^ ((h | v) ^ h & 0x15e);
                    break;
            }
            h -= v ^ cs;
            // Upper half (rotl(x,25) - h) ^ cs, lower half x.
            out.add((long) (Integer.rotateLeft(x, 25) - h ^ cs) << 32 ^ x & 0xFFFFFFFFL);

        }

        return out;
    }

    /**
     * Digests the first 32 longs into one long whose lower half is h, folding each value to an int
     * first.
     */
    @SuppressWarnings("unchecked")
    public long digestLongs(long[] arr) {
        int cs = this.seed;
        int h = Integer.reverseBytes(cs) ^ 0x234671C5;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // XORs the high half onto the low half, e.g. 0x0000000100000002 folds to 3.
            int folded = (int) (v ^ v >>> 32);
            // h - cs == h holds exactly when cs is 0, so only a zero cs takes this branch;
            // otherwise the folded value enters through cs.
            if (h - cs == h) {
                int sd = this.seed;
                int m = (cs + sd) * 353;
                h = (sd + m) * 29 - (folded + cs) + m;
            } else {
                cs ^= Integer.highestOneBit(h) ^ h ^ folded;
            }
            // A fresh two-slot array per element holds the two values the loop below folds into h.
            int[] dep = new int[2];
            int t = cs - ((591819205 + h) * 989 - (this.seed + h)) + (h ^ h);
            dep[0] = t >>> (t & 31);
            dep[1] = (h + h) * 323;
            for (int j = 0; j < 2; j++) {
                h ^= (dep[j] + t) * 773;
            }
            // cs is rebuilt from h and seed alone, so earlier elements reach later steps only
            // through h.
            cs = 18494350 - (591819205 - h) + h ^ Integer.rotateLeft(h, this.seed & 31);
        }

        // Upper half (rotl(constant,17) - h) ^ cs, lower half h rather than x.
        return (long) (Integer.rotateLeft(591819205, 17) - h ^ cs) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Like pairHash: mixes a, b and seed, then returns the gcd of two positive values derived from
     * |a| and |b|, XORed with (s ^ (rotl(u,17) + t)) sign-extended to 64 bits.
     */
    @SuppressWarnings("unchecked")
    public long pairDigest(int a, int b) {
        int[] dep = new int[3];
        int h = a ^ b ^ seed;
        int rev = Integer.reverseBytes(h);
        int x = 591819518;
        int cs = seed;
        int y = (rev ^ 0x234672FE) - (h - cs);
        int s = h ^ (cs ^ 0x234672FE ^ y - 591819518);
        dep[0] = Integer.bitCount(591819518) ^ y;
        dep[1] = y - a;
        dep[2] = s - y;

        for (int i = 0; i < 3; i++) {
            int v = dep[i];
            // Three chained rounds; each y uses the previous y, s and one dep slot, in slot order.
            y = (s >>> (v & 31)) - (y ^ v);
        }

        for (int i = 0; i < 2; i++) {
            // Two rounds; when the test is false only x changes, so s stays the same and the
            // second round takes the same branch.
            if (Integer.rotateLeft(s, seed & 31) > 0x1B) {
                s -= (Integer.reverse(y) ^ x) - (Integer.highestOneBit(seed) ^ y);
            } else {
                x ^= (s | x) ^ s & 0x29 ^ Integer.rotateLeft(x, x & 31);
            }
        }

        int t = y - Integer.rotateLeft(y, a & 31);
        int u = x + (x << (s & 31) ^ ((x | s) ^ x & 17)) ^ t * a;

        // As in pairHash, both Euclid inputs are at least 1, so the loop below ends with a gcd of
        // at least 1.
        long a2 = Math.abs((long) a) + (s & 0xFF) + 1L;
        long b2 = Math.abs((long) b) + (u & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = a2;
            a2 = b2;
            if (a2 == 0L) {
                return prev ^ (s ^ Integer.rotateLeft(u, 17) + t);
            }
            b2 = prev % a2;
        }
    }

    /**
     * Copies every entry into a new LinkedHashMap in the input's iteration order; maps are not
     * capped. Each key becomes prefix + key + hex of a running mix, and each value becomes
     * String.valueOf(value), so null keys and values turn into "null". If two entries produce the
     * same new key, the later one replaces the earlier.
     */
    @SuppressWarnings("unchecked")
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int cs = seed;
        int h = Integer.reverseBytes(cs) ^ 0x2346737d;
        int x = 591819645;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            for (int i = 0; i < 2; i++) {
                // Two rounds on x that read cs; the key does not enter x here.
                x ^= (x | x) ^ x & 0x2fc ^ (Integer.lowestOneBit(cs) ^ x);
            }
            // cs ^ (reverseBytes(seed) ^ cs) equals reverseBytes(seed), so t is the same for every
            // entry.
            int t = cs ^ (Integer.reverseBytes(seed) ^ cs);
            cs = (t ^ Integer.rotateRight(h, t & 31)) - (kh ^ h);

            // toHexString prints the int as unsigned lowercase hex with no leading zeros, 1 to 8
            // digits; prefix p_, key id and a mix of -1 give p_idffffffff.
            String outK = prefix + key + Integer.toHexString(Integer.rotateLeft(x, 14) - h ^ cs);
            out.put(outK, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns min(length, 32) bytes, with mix XORed into the starting cs; each output byte is the
     * low eight bits of that step's mix.
     */
    @SuppressWarnings("unchecked")
    public byte[] scrambleBytes(byte[] b, int mix) {
        int cs = mix ^ this.seed;
        int h = Integer.reverseBytes(cs) ^ 0x234670Cd;
        int n = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended, so 0xFF enters as -1.
            int v = b[i];
            int t = h - (cs - v ^ h - seed);
            for (int j = 0; j < 2; j++) {
                // Two rounds; the true branch adds v again, the false branch replaces t with a
                // value built only from cs and seed.
                if (((seed | t) ^ t & 0x2fe) >= t) {
                    t += v;
                } else {
                    t = Integer.lowestOneBit(cs) ^ cs ^ Integer.rotateRight(cs, seed & 31);
                }
            }

            int x = cs - (591818957 + v) * 11;
            h = t * t;
            int y = x ^ (h >> (x & 31) ^ Integer.rotateLeft(x, 13));
            for (int j = 0; j < 3; j++) {
                y ^= seed + 591818957 ^ 591818957 * h;
            }
            // cs carries this byte's v and h into the next byte, chaining the outputs.
            cs = y - (1183637914 + (v + h) * 911);
            // The byte cast keeps the low eight bits, e.g. a mix of 0x1234 gives 0x34.
            out[i] = (byte) (Integer.rotateLeft(591818957, 29) ^ cs ^ h);

        }
        return out;
    }

    /**
     * Same clamp and seed ^ size start as the other generators; x goes through four conditional
     * XOR rounds before packing.
     */
    @SuppressWarnings("unchecked")
    public List<Long> expandSeedLongs(int size) {
        int cs = this.seed ^ size;
        int h = Integer.bitCount(cs) ^ 0x23467347;
        int x = 591819591;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, size));
        for (int i = 0; i < n; i++) {
            int sd = this.seed;
            int t = h + sd + ((x | h) ^ h & 0x22);
            int u = h + (t * sd + (cs + sd));
            int y = t - cs * cs;
            int sh = cs & 31;
            x = (sd + y) * 547 + Integer.rotateRight(u, sh) ^ y;
            h = u + Integer.rotateRight(u, sh);
            for (int j = 0; j < 4; j++) {
                // h, seed and cs are fixed during this loop, so if all four rounds pick the same
                // term the XORs cancel and x leaves unchanged.
                x ^= (Integer.reverse(seed) ^ x) == 0x14 ? Integer.lowestOneBit(seed) ^ cs
                        : Integer.rotateRight(h, h & 31);
            }

            // Upper half (rotl(x,31) - h) ^ cs, lower half x.
            out.add((long) (Integer.rotateLeft(x, 31) - h ^ cs) << 32 ^ x & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Rewrites keys as prefix + key + hex mix, like prefixMapKeys, with a different chain that
     * reads each key's hashCode in the h update and through highestOneBit.
     */
    @SuppressWarnings("unchecked")
    public Map<String, String> hashMapKeys(Map<String, String> src, String prefix) {
        int cs = seed;
        int h = Integer.reverse(cs) ^ 0x23467218;
        int x = 591819288;
        Map<String, String> dst = new LinkedHashMap<String, String>();
        if (src == null) return dst;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> ent : src.entrySet()) {
            String key = String.valueOf(ent.getKey());
            int khash = key.hashCode();
            for (int i = 0; i < 2; i++) {
                // x - x <= x holds whenever x is non-negative, so the sign of x picks the branch.
                if (x - x <= x) {
                    h -= x - khash + h * x;
                } else {
                    x ^= x >> (x & 31);
                }
            }
            int t = x ^ cs - cs;
            int sd = seed;
            int u = h + ((cs + sd) * 0x1e5 - ((sd | t) ^ t & 0x237));
            // Runs once with i = 0; the test t * sd2 <= 0 is signed and the product can wrap.
            for (int i = 0; i < 1; i++) {
                int sd2 = seed;
                cs ^= t * sd2 <= i ? Integer.bitCount(sd2) ^ cs ^ u + u : u ^ t;
            }
            x = cs << (cs & 0x1f);
            // u ^ (highestOneBit(khash) ^ u) equals highestOneBit(khash), so h becomes the top set
            // bit of the key hash: 0 for a hash of 0, Integer.MIN_VALUE for negative hashes.
            h = u ^ (Integer.highestOneBit(khash) ^ u);
            cs += x >> (x & 31);
            String outK = prefix + key + Integer.toHexString(Integer.rotateLeft(x, 24) - h ^ cs);
            dst.put(outK, String.valueOf(ent.getValue()));
        }
        return dst;
    }

    /**
     * Cuts the first 64 characters, read last to first, into non-empty pieces, with a cut after
     * any character where bit 1 of the mix is 0. Joining the pieces gives those characters
     * reversed ("abc" always rebuilds to "cba"), and null or empty input gives an empty array.
     */
    @SuppressWarnings("unchecked")
    public String[] splitText(String s) {
        int cs = this.seed;
        int h = Integer.reverse(cs) ^ 0x234671d1;
        int x = 591819217;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int lim = 3;
            // Three rounds with j = 3, 2, 1; the equality branch changes h, and otherwise cs
            // doubles and adds j.
            for (int j = 3; j > 0; j--) {
                if ((x + j) * 0x37 == h) {
                    h -= cs - x;
                } else {
                    cs += cs + j;
                }
            }
            x ^= (cs + x) * 0x32B + (x + h) * 0x257;
            // lim-- > 0 runs the body three times, with lim = 2, 1, 0 inside.
            while (lim-- > 0) {
                if (x >> (lim & 31) == cs) {
                    x += Integer.rotateRight(cs, c & 31);
                } else {
                    cs ^= x - cs;
                }
            }
            h = h ^ h + h ^ Integer.reverse(cs);

            cur.append(c);
            if (((Integer.rotateLeft(x, 28) + h ^ cs) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing piece; pieces are never empty, since a cut only comes right after
        // an append.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Clamped like the other generators; a switch on (h + v) chooses one of four updates before x
     * is rebuilt and packed.
     */
    @SuppressWarnings("unchecked")
    public List<Long> expandMixLongs(int size) {
        int cs = seed ^ size;
        int h = Integer.bitCount(cs) ^ 0x2346700d;
        int x = 591818765;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, size));
        for (int i = 0; i < n; i++) {
            int v = n - 1 - i;
            int t = x - cs * cs;
            int sd = seed;
            cs = cs + ((cs | h) ^ cs & 198) ^ sd ^ (t ^ t);
            int y = t + (t + cs + (h + sd) * 985);
            // (h + v) * 707 & 3 is 0..3, so one of the four numbered cases runs.
            switch ((h + v) * 707 & 3) {
                case 0:  cs = (cs + y) * 205; break;
                case 1:  y ^= cs * h; break;
                case 2:  y += (Integer.lowestOneBit(v) ^ y) - (y - h); break;
                case 3:  y = (y & 0x365 ^ (y | y)) - (h >> (sd & 31)); break;
                default: h ^= h + y ^ (Integer.lowestOneBit(y) ^ cs); break;
            }
            x = y - (seed + cs + (v + y));
            // Upper half rotl(x,5) ^ cs ^ h, lower half x.
            out.add((long) (Integer.rotateLeft(x, 5) ^ cs ^ h) << 32 ^ x & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * First passes x through a new HashMixer5's mixSingle, then mixes the result with seed in
     * three stages (h, then acc with y, then u, r and z) into one int.
     */
    @SuppressWarnings("unchecked")
    public int mixInt(int x) {
        x = new HashMixer5().mixSingle(x);
        int cs = x ^ this.seed;
        int h = Integer.reverse(cs) ^ 0x234671BC;
        int y = 591819196;
        for (int i = 0; i < 3; i++) {
            int t;
            // Signed comparison; for i = 0 the shift is a no-op, so the first round always takes
            // this branch.
            if (h >>> (i & 31) >= h) {
                t = 0x234671BC | h;
            } else {
                h = 0xCD7AFC50;
                t = cs - cs;
            }
            h ^= t;
        }
        int acc = Integer.reverse(seed) ^ h;
        // j --> 0 parses as j-- > 0, so the body runs four times with j = 3, 2, 1, 0.
        for (int j = 4; j --> 0; ) {
            acc += acc << (h & 31);
            y ^= (Integer.bitCount(j) ^ y) - (seed ^ y);
        }
        int sd = seed;
        int u = (x | h) ^ h & 0x32a ^ h + sd;
        int r = acc - ((y | u) ^ y & 0x48 ^ (Integer.lowestOneBit(sd) ^ y));
        int z = y + (seed ^ y ^ y + r);
        // Precedence: r ^ (z ^ u) ^ (rotl(z,3) - u).
        return r ^ (z ^ u) ^ Integer.rotateLeft(z, 3) - u;
    }

    /**
     * Mixes the first 64 characters in forward order into one int, starting from mix ^ seed; a
     * null or empty string returns the starting-state mix.
     */
    @SuppressWarnings("unchecked")
    public int mixString(String s, int mix) {
        int cs = mix ^ seed;
        int h = Integer.reverseBytes(cs) ^ 0x234670e6;
        int x = 591818982;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            int[] dep = new int[3];
            char c = s.charAt(i);
            int t = x + (seed + h ^ cs * h);
            // reverseBytes moves the character's two bytes into the upper half of the int.
            h -= Integer.reverseBytes(c) ^ t;
            int u = h - cs;
            int y = t - u;
            x = y - (u ^ (y + c) * 255);
            dep[0] = c * x;
            dep[1] = (cs | cs) ^ cs & 0xbe;
            dep[2] = (x | h) ^ x & 0x361;
            for (int j = 0; j < 3; j++) {
                // Three rounds folding dep[0..2] into h; (h | h) ^ h & 0x257 is h with those mask
                // bits cleared.
                h ^= ((h | h) ^ h & 0x257) - dep[j] * h;
            }
        }
        return Integer.rotateLeft(x, 24) - h ^ cs;
    }

    /**
     * Mixes x with seed into one int in straight-line steps.
     */
    @SuppressWarnings("unchecked")
    public int mixRounds(int x) {
        int cs = x ^ this.seed;
        int h = Integer.bitCount(cs) ^ 0x23467316;
        int sd = seed;
        int y = cs + (h - sd - (sd + cs) * 0x3DB);
        int z = h - 591819542 * y;
        int t = 0x23467316 ^ ((y | 0x23467316) ^ y & 0x28b ^ (Integer.lowestOneBit(z) ^ 0x23467316));
        int u = t - (z - z - Integer.rotateLeft(t, seed & 31));
        // Starting from 1, i --> 0 runs the body once with i = 0.
        for (int i = 1; i --> 0; ) {
            if ((y + i) * 671 > z) {
                z = (z ^ seed) - (y + y) * 245;
            } else {
                y = y - y - (y + z) * 881;
            }
        }
        return y ^ Integer.rotateLeft(u, 8) + z;
    }

    /**
     * Like transformDoubles, it multiplies each of the first 32 values by k / (|h| + 1) with k in
     * 1..128, but here each value's bit pattern feeds the state, so the factor depends on the
     * values read so far.
     */
    @SuppressWarnings("unchecked")
    public double[] scaleDoubles(double[] arr) {
        int cs = this.seed;
        int h = Integer.reverseBytes(cs) ^ 0x2346717F;
        int x = 591819135;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps the low 32 bits of the IEEE bit pattern; for 1.0 they are 0.
            int v = (int) Double.doubleToLongBits(arr[i]);
            for (int j = 0; j < 4; j++) {
                // reverse(seed) ^ h equals h only when reverse(seed) is 0, that is when seed is 0.
                if ((Integer.reverse(seed) ^ h) == h) {
                    h += (x >>> (x & 31)) - cs * h;
                } else {
                    x -= (h >> (j & 31)) - h * x;
                }
            }
            cs += cs * x;
            int t = x + ((x + v) * 471 + (seed + x) * 235);
            int u = t + ((h >>> (v & 31)) - ((t | h) ^ t & 0x1AA));
            x = u - (h >>> (cs & 31) ^ u + cs);
            // k comes from (rotl(x,11) + h) ^ cs; the divisor is between 1 and 2^31 + 1.
            out[i] = arr[i] * (((Integer.rotateLeft(x, 11) + h ^ cs) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, into non-empty chunks, cutting after a
     * character when bit 0 of the mix is 0; returns a list, empty for null or empty input.
     */
    @SuppressWarnings("unchecked")
    public List<String> splitChunks(String s) {
        int cs = this.seed;
        int h = Integer.reverse(cs) ^ 0x23467044;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int v = len - 1 - i;
            char c = s.charAt(v);
            h += cs * seed ^ (h + c) * 211;
            // Precedence gives (h + C) & 3; case 0 leaves h alone, case 1 resets it from the
            // character, and 2 and 3 share the default.
            switch (h + 591818820 & 3) {
                case 0:
                    break;
                case 1:
                    h = 591818820 * c;
                    break;
                default:
                    h -= 0x23467044 | h;
                    break;
            }
            // cs is rebuilt from c alone each step, so the cut depends on h and the current
            // character.
            int t = Integer.reverse(c) ^ 0x23467044;
            cs = t + ((t | c) ^ t & 0x1bd);
            cur.append(c);
            if (((Integer.rotateLeft(591818820, 14) - h ^ cs) & 1) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Buckets the first 32 values, last first, into keys 0..10 in first-use order, storing v ^ h.
     */
    @SuppressWarnings("unchecked")
    public Map<Integer, List<Integer>> bucketByMod11(int[] arr) {
        int cs = seed;
        int h = Integer.reverseBytes(cs) ^ 0x23467150;
        int x = 591819088;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            // h, x and cs never read v, so the bucket of each step depends only on its position
            // and seed, and is the same for any array of equal length.
            h += h - x;
            if ((cs + cs) * 0x3c3 > 1) {
                x = (h + h) * 335;
            } else {
                Integer.highestOneBit(cs);
            }
            int t = Integer.highestOneBit(seed) ^ h;
            cs = t + (((h | t) ^ h & 0x2cd) - Integer.rotateRight(t, x & 31));
            // The sign bit is cleared before % 11, giving 0..10; idx = 25 lands in bucket 3.
            int idx = (Integer.rotateLeft(x, 1) ^ cs ^ h) & 0x7fffffff;
            int bucket = idx % 11;
            List<Integer> list = m.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                m.put(bucket, list);
            }
            list.add(v ^ h);
        }
        return m;
    }

    /**
     * Digests up to 16 rows of up to 16 ints, reading each row from its last element backwards and
     * skipping null rows.
     */
    @SuppressWarnings("unchecked")
    public long digestPairs(int[][] pairs) {
        int cs = seed;
        int h = Integer.bitCount(cs) ^ 0x234670da;
        int x = 591818970;
        int n = (pairs == null) ? 0 : Math.min(pairs.length, 16);
        for (int i = 0; i < n; i++) {
            int[] p = pairs[i];
            if (p == null) continue;
            int len = Math.min(p.length, 16);
            for (int j = 0; j < len; j++) {
                int v = pairs[i][len - 1 - j];
                int t = cs - (cs - h);
                int rot = Integer.rotateLeft(x, h & 31);
                int sh = x & 31;
                int u = t + (t + v ^ h - x) - (rot + Integer.rotateLeft(x, sh))
                        + Integer.rotateRight(h, sh);
                int sd = seed;
                int y = u + (u - sd - ((sd | h) ^ h & 0x16A));
                // Precedence: y ^ ((lowestOneBit(v) ^ x) + (v + y)).
                cs = y ^ (Integer.lowestOneBit(v) ^ x) + (v + y);
                x += x - h - (cs ^ x);
            }
        }
        // Upper half rotl(x,16) ^ cs ^ h, lower half x.
        return (long) (Integer.rotateLeft(x, 16) ^ cs ^ h) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Buckets the first 32 values, last first, into keys 0..10 in first-use order, storing v ^ h.
     */
    @SuppressWarnings("unchecked")
    public Map<Integer, List<Integer>> bucketReversed(int[] arr) {
        int cs = seed;
        int h = Integer.reverse(cs) ^ 0x234671E1;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int t0 = cs ^ (0x234671E1 ^ v ^ Integer.rotateRight(h, cs & 31));
            t0 = t0 - (t0 + v);
            if (591819233 >> (t0 & 31) >= t0) {
                int sd = seed;
                // Subtraction binds tighter than >>>, so the whole difference is shifted right,
                // unsigned, by seed's low five bits.
                t0 = t0 - ((t0 + 591819233) * 923 - (t0 >> (sd & 31))) >>> (sd & 31);
            } else {
                t0 = t0 + (591819233 >> (v & 31));
            }
            cs = t0 + (Integer.rotateRight(t0, v & 31) ^ Integer.rotateRight(h, h & 31));
            int sd = seed;
            // h never reads v, so its sequence is the same for every input of the same length; the
            // values steer bucket choice only through cs.
            h ^= ((0x234671E1 | sd) ^ 0x180) + (h - sd);
            int idx = (Integer.rotateLeft(591819233, 29) + h ^ cs) & 0x7fffffff;
            int bucket = idx % 11;
            List<Integer> list = m.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                m.put(bucket, list);
            }
            list.add(v ^ h);
        }
        return m;
    }

    /**
     * Splits the first 64 characters in forward order, so joining the pieces gives that prefix
     * back unchanged; a cut follows any character where bits 0 and 2 of the mix are both 0.
     */
    @SuppressWarnings("unchecked")
    public String[] splitWords(String s) {
        int cs = seed;
        int h = Integer.reverse(cs) ^ 0x234671D7;
        int x = 591819223;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> outv = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int[] dep = new int[3];
            int t = cs ^ (Integer.lowestOneBit(x) ^ cs);
            int sh = h & 31;
            cs = Integer.rotateLeft(t, sh);
            x += Integer.rotateLeft(x, x & 31) ^ ((x | x) ^ x & 0x35a);
            dep[0] = (seed + h) * 95;
            dep[1] = Integer.rotateRight(cs, sh);
            dep[2] = x + x;
            for (int j = 0; j < 3; j++) {
                x -= dep[j] * cs;
            }
            // Three rounds folding c into cs as cs -= (cs + c) ^ (cs >> (h & 31)).
            for (int j = 3; j --> 0; ) {
                cs -= cs + c ^ cs >> (h & 31);
                h += x - x;
            }

            b.append(c);

            if (((Integer.rotateLeft(x, 6) ^ cs ^ h) & 5) == 0) {
                outv.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) outv.add(b.toString());
        return outv.toArray(new String[outv.size()]);
    }

    /**
     * Rewrites keys as prefix + key + hex mix, with each key's hashCode entering through h, and
     * copies values through String.valueOf.
     */
    @SuppressWarnings("unchecked")
    public Map<String, String> hashMapEntries(Map<String, String> input, String prefix) {
        int cs = seed;
        int h = Integer.reverseBytes(cs) ^ 0x234672B4;
        int x = 591819444;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            for (int i = 3; i --> 0; ) {
                if ((x ^ x) > 11) {
                    cs -= (seed | x) ^ x & 0x258;
                } else {
                    cs += h - i;
                }
            }
            int sd = seed;
            cs -= (h + sd) * 539 - ((x | cs) ^ x & 0x320);
            int t = (cs + cs) * 395 ^ sd * x;
            // t - t is 0, so h = t - kh * t.
            h = t - (kh * t - (t - t));
            x += (x | x) ^ x & 0x1d;
            // 0b1101 is 13; the suffix is the hex of (rotl(x,13) - h) ^ cs.
            String k2 = prefix + key + Integer.toHexString(Integer.rotateLeft(x, 0b1101) - h ^ cs);
            out.put(k2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * For each of the first 32 longs, XORs the folded halves into h, rotates cs four times, and
     * resets x from h.
     */
    @SuppressWarnings("unchecked")
    public long digestLongArray(long[] arr) {
        int cs = seed;
        int h = Integer.bitCount(cs) ^ 0x234670dc;
        int x = 591818972;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int sd = seed;
            h ^= sd + cs ^ h - sd ^ (int) (v ^ v >>> 32);
            for (int j = 4; j --> 0; ) {
                // x is fixed within this loop, so each round XORs the same seed ^ x into cs and
                // rotates right by the same x & 31.
                cs = Integer.rotateRight(cs ^ (seed ^ x), x & 31);
            }
            // x depends only on the newest h, not on its own previous value.
            x = (seed + h) * 151;
        }
        return (long) (Integer.rotateLeft(x, 15) + h ^ cs) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Returns min(length, 32) ints; cs, h and x chain across elements, so out[i] depends on
     * arr[0..i].
     */
    @SuppressWarnings("unchecked")
    public int[] transformInts(int[] arr) {
        int cs = seed;
        int h = Integer.reverse(cs) ^ 0x23467240;
        int x = 591819328;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = cs - ((cs | x) ^ cs & 0x164) ^ v;
            x ^= t - x;
            cs = t + (t + h);
            Integer.reverseBytes(seed);
            // Adds the same amount four times, since seed and h do not change in this loop.
            for (int j = 0; j < 4; j++) {
                cs += (seed | h) ^ h & 0x3c9;
            }
            // Runs once with j = 0.
            for (int j = 1; j --> 0; ) {
                x += (cs >> (x & 31)) - (cs - h);
                h ^= (seed + h) * 151 - (h ^ j);
            }
            out[i] = Integer.rotateLeft(x, 20) + h ^ cs;
        }
        return out;
    }

    /**
     * Buckets the first 32 values, last first, into keys 0..7 in first-use order, storing v ^ h.
     */
    @SuppressWarnings("unchecked")
    public Map<Integer, List<Integer>> bucketByMod8(int[] arr) {
        int cs = seed;
        int h = Integer.bitCount(cs) ^ 0x23467312;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            for (int j = 0; j < 2; j++) {
                // Holds when cs is non-negative; then cs += 2cs * 796, i.e. cs becomes cs * 1593
                // with wraparound.
                if ((cs ^ cs) <= cs) {
                    int d = cs + cs;
                    cs += d * 297 + d * 499;
                } else {
                    h += Integer.rotateRight(591819538, h & 31);
                }
            }
            int t = 591819538 * v - ((0x23467312 | cs) ^ 0x202);
            int sd = seed;
            int u = t & 0x136 ^ (t | sd);
            // u - (u - u) is u, so h is just u.
            h = u - (u - u);
            cs = (0x23467312 ^ v) - ((sd + 591819538) * 453 - (cs + 591819538) - 591819538);
            int idx = (Integer.rotateLeft(591819538, 10) ^ cs ^ h) & 0x7fffffff;
            // idx is non-negative, so idx % 8 equals idx & 7.
            int bucket = idx % 8;
            List<Integer> list = m.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                m.put(bucket, list);
            }
            list.add(v ^ h);
        }
        return m;
    }

    /**
     * Walks the first 64 characters last to first and adds 1..4 to one of nine bins per character.
     */
    @SuppressWarnings("unchecked")
    public int[] countChars9(String s) {
        int cs = seed;
        int h = Integer.reverseBytes(cs) ^ 0x23467139;
        int x = 591819065;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] bins = new int[9];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);

            int t = cs + Integer.rotateRight(h, cs & 31);
            int u = x >>> (c & 31);
            // (x - t) & 3; cases 0 and 1 are explicit and 2 and 3 share the default.
            switch (x - t & 3) {
                case 0:
                    t = ((seed | x) ^ x & 0x5c) - (c + x);
                    break;
                case 1:
                    t += Integer.rotateRight(t, u & 31);
                    break;
                default:
                    u = (Integer.highestOneBit(x) ^ u) - u * x;
                    break;
            }
            h = u ^ (t >> (t & 31)) + (t ^ x);
            cs = (h ^ x) + Integer.rotateLeft(h, seed & 31);
            Integer.highestOneBit(h);

            // h and x do not change here, so this equals cs -= 4 * h * x with wraparound.
            for (int j = 0; j < 4; j++) {
                cs -= h * x;
            }

            x += (x + cs) * 981;
            int bd = (Integer.rotateLeft(x, 26) + h ^ cs) & 0x7fffffff;
            int bin = bd % 9;
            int rnd = h & 3;
            bins[bin] += (1 + rnd);
        }
        return bins;
    }

    /**
     * Rewrites only the keys, as prefix + key + hex mix, and copies each value through
     * String.valueOf unchanged otherwise.
     */
    @SuppressWarnings("unchecked")
    public Map<String, String> prefixMapValues(Map<String, String> input, String prefix) {
        int cs = seed;
        int h = Integer.reverse(cs) ^ 0x2346708D;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            for (int i = 0; i < 2; i++) {
                // Two rounds built from cs, h, seed and constants; the key enters only through kh
                // below.
                cs = cs - (cs - h - (Integer.reverseBytes(591818893) ^ 0x2346708D))
                        ^ (Integer.bitCount(seed) ^ 0x2346708D);
            }

            int n = 1;
            // n --> 0 starting from 1 runs the body once.
            while (n --> 0) {
                int t = (cs + 591818893) * 957;
                cs = t ^ (591818893 + t) * 317;
            }
            int u = h - (Integer.highestOneBit(cs) ^ 0x2346708D);
            cs += u - kh;
            h = (u ^ 0x2346708D) + Integer.rotateLeft(cs, seed & 31);

            String outk = prefix + key +
                    Integer.toHexString(Integer.rotateLeft(591818893, 30) - h ^ cs);

            out.put(outk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Like countChars9 but with eight bins and a weight of 1 + (mixed & 3) per character.
     */
    @SuppressWarnings("unchecked")
    public int[] countChars8(String s) {
        int cs = seed;
        Integer.reverse(cs);
        int len;
        if (s == null) s = "";
        len = Math.min(s.length(), 64);
        int[] bins = new int[8];
        int h = 591819472;
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // x is recomputed from seed and cs for each character, not carried over from the
            // previous one.
            int x = (seed | cs) ^ cs & 0xc0;

            for (int j = 1; j --> 0; ) {
                x = (x << (c & 31)) + (Integer.reverse(seed) ^ cs);
                cs = (cs + seed) * 357;
            }
            int t = cs ^ (seed ^ cs) - (cs >>> (h & 31));
            cs = t ^ (Integer.lowestOneBit(t) ^ t ^ t >> (x & 31));
            h ^= cs - h ^ (h + cs) * 331;
            // (x ^ cs) & 3 is 0..3, so one of the four numbered cases runs.
            switch ((x ^ cs) & 3) {
                case 0:
                    h -= ((c | h) ^ h & 0x99) + Integer.rotateRight(cs, cs & 31);
                    break;
                case 1:
                    h += Integer.rotateRight(cs, cs & 31) + Integer.rotateRight(x, h & 31);
                    break;
                case 2:
                    h += cs + cs + ((h | cs) ^ h & 0x6f);
                    break;
                case 3:
                    x += cs >>> (cs & 31) ^ (x + h) * 205;
                    break;
                default:
                    cs ^= Integer.rotateLeft(cs, seed & 31);
                    break;
            }
            int mixed = x + ((x ^ cs) - (x + cs) * 827);
            int bd = (Integer.rotateLeft(h, 20) ^ cs ^ mixed) & 0x7fffffff;
            // bd is non-negative, so bd % 8 is 0..7.
            int bin = bd % 8;
            bins[bin] += (1 + (mixed & 3));
        }
        return bins;
    }

}
