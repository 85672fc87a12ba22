/*
 * Each public method turns its arguments and the shared seed into a deterministic result. It runs
 * a fixed series of integer rotations, byte or bit reversals, multiplications and XORs over a
 * capped prefix of the input, then derives its output from the final state. The only field any
 * method reads is seed, and no method assigns it, so calls can come in any order. For a given seed
 * and input the result repeats, except that mixWithHasher also depends on SeededMixer. Outputs
 * take several forms: packed longs, int or double arrays, maps of buckets keyed by nonnegative
 * remainders, frequency maps of derived names, and character chunks. Null arrays and strings
 * behave as empty.
 */
package app.hash101;

import app.hash102.SeededMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, longs, doubles and strings, all driven by the shared seed field.
 * Every input is capped (32 elements, 64 characters or 16x16 cells) before it is processed.
 */
public final class HashMixer9 {
    /**
     * Read at the start of every method and often again inside loops; because it is public and
     * never assigned here, outside code that changes it changes every later result.
     */
    public int seed = 956387;
    public final long salt = 344960093L;

    /**
     * Produces one mixed value per element of the capped prefix and then sorts those mixed values,
     * not the inputs; null or empty input returns an empty array, and because h carries across
     * iterations each output depends on all earlier elements.
     */
    public int[] sortIntsMixed(int[] a, boolean ascending) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int n = 344960274;
        int acc = reversed ^ 0x148fad12;
        int limit = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = a[i];
            // Runs twice per element; acc is overwritten from h and n on each pass, so the
            // previous element's acc does not survive this loop.
            for (int r = 2; r > 0; r--) { acc = Integer.rotateLeft(h, n & 31); n ^= h + n; }
            for (int r = 0; r < 3; r++) {
                if ((Integer.reverse(h) ^ acc) == 4) {
                    int s = seed;
                    acc ^= (h >>> (s & 31)) + (s + n) * 343;
                } else {
                    n -= h >>> (acc & 31) ^ Integer.rotateLeft(h, seed & 31);
                }
            }
            // The only place the element value v enters the state; later elements see its
            // influence through h and n.
            h = h + (v ^ h ^ Integer.rotateRight(n, h & 31)) - (acc + n) * 85;
            n ^= Integer.reverseBytes(h) ^ acc;
            out[i] = Integer.rotateLeft(n, 19) ^ h ^ acc;
        }
        // insertion sort, ascending when ascending is true
        for (int i = 1; i < limit; i++) {
            int key = out[i]; int j = i - 1;
            // Shifts right every earlier value that belongs after key; strict comparisons stop at
            // an equal value. Example ascending with [5, 2, 9]: key 2 moves 5 right to give [2, 5,
            // 9], then key 9 moves nothing.
            while (true) { if (j < 0) { break; } boolean cond = ascending ? (out[j] > key) : (out[j] < key); if (!cond) { break; } out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * b affects the result only through the initial XOR into h, whereas a reappears in q, d, the
     * branch choice and the p update, so swapping the arguments goes through different arithmetic.
     */
    public int mixIntPair(int a, int b) {
        int h = b ^ a ^ seed;
        int v = 0x148faf2b ^ Integer.reverseBytes(h);
        int p = (Integer.lowestOneBit(v) ^ h) + Integer.rotateLeft(h, 11);
        int shift = v & 31;
        int q = (h & 0x7a ^ (h | a)) - (v >> shift) + Integer.rotateRight(p, shift);
        int d = v ^ (v + a) * 839;
        for (int k = 0; k < 4; k++) { q -= (seed + q) * 925; }
        // The low two bits of p ^ a select the update: 0 remixes p with q, 1 subtracts p squared
        // from d, 2 folds a into d, 3 folds p * d into q.
        int t = (p ^ a) & 3;
        if (t == 0) {
            p = (p ^ seed) + Integer.rotateRight(q, a & 31);
        } else if (t == 1) {
            d -= p * p;
        } else if (t == 2) {
            d += a ^ d;
        } else if (t == 3) {
            q ^= p * d;
        } else {
            q ^= d * q - (p - a);
        }
        // Precedence makes this (rotateLeft(p, 8) - d) ^ q.
        return Integer.rotateLeft(p, 8) - d ^ q;
    }

    /**
     * Scales each input by a state-derived factor whose numerator is 1 to 128 and whose divisor is
     * |acc| + 1, at least 1. Each output therefore keeps the input's sign and has at most 128
     * times its magnitude; zero stays zero, and NaN or infinite inputs stay NaN or infinite.
     */
    public double[] transformDoubles(double[] xs) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int p = 344960235;
        int acc = reversed ^ 0x148faceb;
        int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // The narrowing cast keeps only the low 32 bits of the double's bit pattern, so
            // doubles that differ only in their high word drive the same state update here.
            p += ((int) Double.doubleToLongBits(xs[i]) + p) * 537 - h * p;
            int mixed = acc * p;
            // t == 2 leaves h and p unchanged for this element.
            int t = mixed & 3;
            if (t == 0) { h += acc - h ^ (Integer.reverseBytes(h) ^ p); }
            else if (t == 1) { p = p - seed ^ p - p; }
            else if (t == 3) { p -= mixed - (acc + p) * 809; }
            acc = h - h + (Integer.highestOneBit(h) ^ h);
            int w = h - (p ^ p ^ p << (seed & 31));
            h = w ^ (Integer.bitCount(acc) ^ p) - (w + acc);
            // Example: masked bits 0x00 with acc 0 give factor 1.0 / 1.0 and copy the element;
            // masked bits 0x7f with acc 0 multiply by 128. Taking abs of the double avoids the int
            // overflow of abs(Integer.MIN_VALUE).
            out[i] = xs[i] * (((Integer.rotateLeft(p, 25) ^ h ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Uses the same bounded scaling formula as transformDoubles with a different state update; a
     * fresh three-slot array per element holds zero, acc plus the input bits, and p plus the input
     * bits.
     */
    public double[] scaleDoublesChain(double[] arr) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int p = 344960906;
        int acc = bitCount ^ 0x148faf8a;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int[] q = new int[3];
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int s = seed;
            int w = h + (h * s - (acc + p) * 389);
            int v = acc + (s + p);
            acc = v + ((v ^ w) + (v - p));
            q[0] = w - w;
            q[1] = acc + bits;
            q[2] = p + bits;
            for (int r = 0; r < 3; r++) { w += w ^ p ^ ((q[r] | acc) ^ acc & 0x1ee); }
            for (int r = 0; r < 2; r++) {
                // w and seed do not change inside this loop, so both rounds take the same branch;
                // the else branch adds p ^ 0 and then p ^ 1.
                if (w - seed <= 2) { p -= (w >> (p & 31)) + (w + bits); } else { p += p ^ r; }
            }
            // w - w is zero, so the next element starts its w from h = 0 and the output factor
            // below depends only on p and acc.
            h = w - w;
            out[i] = arr[i] * (((Integer.rotateLeft(p, 8) ^ h ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Places each element of the capped prefix in one of 16 buckets chosen from the running state
     * and stores x ^ acc rather than x; buckets appear in first-use order, and only buckets that
     * were used appear.
     */
    public Map<Integer, List<Integer>> groupIntsIntoBuckets(int[] a) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int p = 344960355;
        int acc = reversed ^ 0x148fad63;
        int limit = (a == null) ? 0 : Math.min(a.length, 32);
        int m = 16;
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int x = a[i];
            int w;
            // With wrapping int addition, p + acc != acc holds exactly when p is nonzero.
            if (p + acc != acc) {
                w = h ^ (acc ^ x);
                acc += acc + x - (acc + w) * 959;
            } else {
                w = h - ((seed + h) * 991 + Integer.rotateLeft(acc, x & 31));
            }
            h = w ^ (Integer.lowestOneBit(seed) ^ w) - (w + p);
            int v = (acc ^ (Integer.highestOneBit(x) ^ p)) - p * x;
            acc = v + Integer.rotateLeft(v, p & 31);
            for (int r = 0; r < 2; r++) {
                p -= seed + acc - acc * acc;
                acc += (p << (p & 31)) - p * h;
            }
            // Masking the sign bit makes the operand nonnegative, so % 16 yields 0 to 15; for
            // example a state of -5 masks to 2147483643, which leaves 11.
            int bucket = ((Integer.rotateLeft(p, 3) + acc ^ h) & 0x7FFFFFFF) % m;
            List<Integer> bucketList = groups.get(bucket);
            if (bucketList == null) { bucketList = new ArrayList<Integer>(); groups.put(bucket, bucketList); }
            // Within a bucket, stored values follow input order.
            bucketList.add(x ^ acc);
        }
        return groups;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, closing a piece whenever the low bit
     * of the state is zero. Joined in order, the pieces rebuild that prefix; no piece is empty;
     * null or empty input gives an empty array.
     */
    public String[] splitIntoChunks(String s) {
        int h = seed;
        int p = Integer.bitCount(h) ^ 0x148fae20;
        String str = (s == null) ? "" : s;
        int limit = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = str.charAt(i);
            // Rotating by 0 leaves h unchanged, so q equals p here.
            int q = p - (Integer.rotateRight(h, 0) - Integer.rotateLeft(h, 0));
            int n = h ^ (q ^ 0x148fae20);
            int w = q ^ Integer.rotateRight(q, n & 31);
            // t depends only on seed, so for a given seed every character takes the same branch; t
            // values 2 and 3 share the last branch.
            int t = Integer.rotateRight(344960544, seed & 31) & 3;
            if (t == 0) { w -= 344960544 * ch - w * w; }
            else if (t == 1) { w += 344960544 - w; }
            else { n = w * 344960544; }
            p = (344960544 << (n & 31)) - (w + seed) * 505;
            h = n + 869372352;
            sb.append(ch);
            if (((Integer.rotateLeft(344960544, 20) ^ h ^ p) & 1) == 0) { parts.add(sb.toString()); sb.setLength(0); }
        }
        // Flushes the trailing piece that no split point closed.
        if (sb.length() > 0) { parts.add(sb.toString()); }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Combines seed with the value that a newly created SeededMixer returns from mixInt(x), so the
     * result also depends on that call.
     */
    public int mixWithHasher(int x) {
        int hashed = new SeededMixer().mixInt(x);
        int h = seed ^ hashed;
        Integer.reverse(h);
        int d = -1835254436;
        for (int i = 0; i < 2; i++) {
            // d starts as a fixed constant and is replaced whenever h - i differs from it, so
            // after the loop d is either that constant or derived from h.
            if (h - i == d) { h ^= Integer.highestOneBit(hashed) ^ h; } else { d = h - h ^ (0x148faf4e ^ h); }
        }
        int s = seed;
        // Because - binds tighter than ^, this is h XOR ((highestOneBit(hashed) ^ h) - (hashed +
        // h)) XOR (the rotated term minus d).
        return h ^ (Integer.highestOneBit(hashed) ^ h) - (hashed + h) ^ Integer.rotateLeft(344960846
                + (d - 344960846 ^ ((d | s) ^ d & 0x52)) + ((h | s) ^ h & 0x3c0), 3) - d;
    }

    /**
     * Counts derived names rather than raw keys: each entry is trimmed, null becomes empty, and a
     * state-dependent hex suffix from 0 to 1f is appended, so one key seen at different positions
     * may be counted under different names.
     */
    public Map<String, Integer> countTrimmedKeys(String[] arr) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int q = 344960261;
        int acc = bitCount ^ 0x148fad05;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String key = arr[i];
            int c = (key == null) ? 0 : key.hashCode();
            int t = h * acc;
            int u = q - (Integer.rotateRight(q, seed & 31) + t);
            int s = seed;
            int w = u - (((h | s) ^ h & 0x53) - (h ^ h));
            Integer.rotateLeft(w, s & 31);
            Integer.rotateRight(h, c & 31);
            for (int k = 0; k < 4; k++) { w += acc >>> (acc & 31); }
            q = w ^ t;
            h += Integer.rotateRight(h, acc & 31);
            acc ^= (q >> (seed & 31)) + (h + h) * 61;
            String raw = arr[i];
            // toHexString of a value masked with 31 gives one or two lowercase digits, so suffixes
            // can be ambiguous: "a" with 0x11 and "a1" with 0x1 both give "a11" and share one
            // count.
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(q, 16) ^ h ^ acc) & 31);
            Integer old = freq.get(name);
            // Names stay in first-seen order; each repeat increments by one.
            freq.put(name, (old == null) ? 1 : (old + 1));
        }
        return freq;
    }

    /**
     * Takes the gcd of two numbers built from |a| and |b| plus state-dependent offsets of 1 to
     * 256, then XORs it with a mixed int that is sign-extended to long.
     */
    public long gcdMixLong(int a, int b) {
        int h = a ^ b ^ seed;
        Integer.reverseBytes(h);
        int s = seed;
        int x = (h + h) * 503 - ((h | s) ^ h & 0x1a7);
        int y = 344960610 + (h ^ a);
        int z = h - (h * y - (x + x));
        int t = z + z & 3;
        if (t == 0) {
            x ^= s * x;
        } else if (t == 1) {
            y -= Integer.reverse(a) ^ z;
        } else if (t == 2) {
            x ^= s * x + (y >> (a & 31));
        } else {
            x -= Integer.lowestOneBit(y) ^ x;
        }
        int mix = ((z ^ (x + y) * 141 + z * x) + x) * 541;
        // Casting to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative, and the + 1 keeps both operands at least 1, so Euclid's loop starts
        // with a nonzero divisor.
        long g = Math.abs((long) a) + (mix & 0xff) + 1L;
        long mod = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid's algorithm: g = 12 and mod = 8 leave remainder 4, then 8 % 4 = 0, so g ends at
        // 4.
        while (true) { if (mod == 0) { break; } long t0 = g % mod; g = mod; mod = t0; }
        // The int operand is sign-extended, so a negative value inverts all upper 32 bits of g.
        return g ^ (mix ^ Integer.rotateLeft(y, 25) - x);
    }

    /**
     * Folds at most the top-left 16 by 16 window of a possibly ragged matrix into one long, row by
     * row; null rows are skipped without touching the state, and null or empty matrices return a
     * value built from the initial state alone.
     */
    public long hashMatrix(int[][] m) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int p = 344960867;
        int acc = reversed ^ 0x148faf63;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) { continue; }
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int t = p + p & 3;
                if (t == 0) {
                    p ^= Integer.reverse(v);
                } else if (t == 1) {
                    p += h * h - (v + h) * 523;
                } else if (t == 2) {
                    p ^= (v | h) ^ h & 0x11b;
                } else {
                    h += (v + acc) * 437;
                }
                for (int r = 4; r > 0; r--) {
                    // Each round sets acc to seed + (p + acc) * 153 using the previous acc; h is
                    // overwritten every round, so only the last round's 2 * acc remains.
                    acc -= acc - seed - (p + acc) * 153;
                    h = acc + acc;
                }
                int s = seed;
                acc += (h + s) * 977;
                int w = h - ((Integer.bitCount(s) ^ h) + (seed + acc) * 907);
                h = w + (Integer.reverse(w) ^ acc ^ p - p);
            }
        }
        // Shift binds tighter than & and & tighter than ^, so this puts rotateLeft(p, 1) ^ h ^ acc
        // in the high 32 bits and zero-extended p in the low 32 bits.
        return (long) (Integer.rotateLeft(p, 1) ^ h ^ acc) << 32 ^ p & 0xFFFFFFFFL;
    }

    /**
     * Eight buckets in first-use order, each storing x ^ t; the state uses only h and m.
     */
    public Map<Integer, List<Integer>> groupIntsMod8(int[] a) {
        int h = seed;
        Integer.bitCount(h);
        int limit = (a == null) ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        int m = 344960732;
        for (int i = 0; i < limit; i++) {
            int x = a[i];
            // Precedence gives ((m + m) * 155) ^ (m >> (x & 31)); x enters the state only through
            // this shift count, so inputs with equal low five bits cause identical state updates.
            int y = (m + m) * 155 ^ m >> (x & 31);
            int r = 2;
            // The body runs twice: --r goes from 2 to 1 and continues, then from 1 to 0 and stops.
            do {
                h -= y * y;
                m -= ((y | m) ^ y & 0x259) + m * y;
            } while (--r > 0);
            int t = y + (m - h) ^ m * h;
            int bucket = ((Integer.rotateLeft(m, 4) ^ h ^ t) & 0x7FFFFFFF) % 8;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) { bucketList = new ArrayList<Integer>(); buckets.put(bucket, bucketList); }
            bucketList.add(x ^ t);
        }
        return buckets;
    }

    /**
     * Hashes up to the first 64 characters of s together with key and seed into one int; null
     * hashes as empty, which gives a value from the initial state alone.
     */
    public int hashCharsMixed(String s, int key) {
        int h = key ^ seed;
        int reversed = Integer.reverse(h);
        int a = 344960294;
        int n = reversed ^ 0x148fad26;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            int[] t = new int[4];
            char c = s.charAt(i);
            h += Integer.rotateRight(a, n & 31) + (n + h) * 661;
            int p = n + Integer.rotateRight(n, c & 31);
            int q = h + c;
            int w = a - q;
            t[0] = w - seed;
            t[1] = c + w;
            t[2] = p - h;
            t[3] = q * 801;
            for (int r = 0; r < 4; r++) {
                // Precedence: p ^= (t[r] + h) ^ (p - seed), folding the four terms in order.
                p ^= t[r] + h ^ p - seed;
            }
            n = p - ((w | p) ^ p & 0x2e5 ^ p - w);
            // a is rebuilt from seed and h only, so its previous value is dropped.
            a = (seed | h) ^ h & 0x308;
        }
        return Integer.rotateLeft(a, 17) ^ h ^ n;
    }

    /**
     * Folds up to 32 longs into a packed long, reducing each one to an int by XORing its two
     * halves.
     */
    public long foldLongsXor(long[] longs) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int n = 344960292;
        int k = reversed ^ 0x148fad24;
        int limit = (longs == null) ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < limit; i++) {
            long x = longs[i];
            int b = (int) (x ^ (x >>> 32));
            int w = h + (Integer.highestOneBit(seed) ^ h);
            for (int r = 0; r < 3; r++) {
                // The folded input b reaches the state only through its lowest set bit; folded
                // values 12 and 4 both contribute 4 and have the same effect.
                k -= (k >>> (w & 31)) - (Integer.lowestOneBit(b) ^ n);
                n ^= (seed + k) * 411;
            }
            int[] q = new int[2];
            h = w + (n ^ n);
            k ^= k + n;
            q[0] = k ^ n;
            q[1] = k - h;
            for (int r = 0; r < 2; r++) { n -= Integer.reverseBytes(q[r]) ^ k; }
        }
        // Packs rotateLeft(n, 2) + k, XORed with h, into the high 32 bits and zero-extended n into
        // the low 32 bits.
        return (long) (Integer.rotateLeft(n, 2) + k ^ h) << 32 ^ n & 0xFFFFFFFFL;
    }

    /**
     * Indexes from limit - 1 down to 0, so with more than 32 elements it visits the first 32 in
     * reverse, not the last 32.
     */
    public long foldLongsReverse(long[] longs) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int n = 344961045;
        int k = reversed ^ 0x148fb015;
        int limit = (longs == null) ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < limit; i++) {
            long x = longs[limit - 1 - i];
            Integer.rotateLeft(n, k & 31);
            // Each round sets h to h & 0x23f, because (h | h) ^ (h & 0x23f) equals h with those
            // bits cleared; rounds after the first leave h unchanged.
            for (int r = 0; r < 4; r++) { h ^= (h | h) ^ h & 0x23f; }
            int w = h << (n & 31);
            n ^= (w >>> (seed & 31)) + (w & 0xdf ^ (w | n));
            h = n * k ^ n - n;
            k = (n | h) ^ n & 0x1c9 ^ k;
            int rounds = 3;
            // Three rounds: rounds goes 3, 2, 1 before stopping at 0.
            do {
                int s = seed;
                h ^= n + s;
                n = k - s + Integer.rotateRight(h, h & 31);
            } while (--rounds > 0);
        }
        return (long) (Integer.rotateLeft(n, 26) - k ^ h) << 32 ^ n & 0xFFFFFFFFL;
    }

    public int mixSingleInt(int x) {
        int h = seed ^ x;
        int q = (Integer.reverse(h) ^ 0x148faf2d) - Integer.rotateLeft(h, 13);
        int m = 0x148faf2d ^ Integer.rotateRight(h, 13);
        for (int i = 1; i > 0; i--) { q ^= h * h < q ? (m + x) * 507 : m >>> (m & 31); }
        Integer.lowestOneBit(q ^ (h ^ m));
        Integer.rotateLeft(h, x & 31);
        // h - h is zero, so this returns h ^ (rotateLeft(m, 16) - (h - x)).
        return h ^ Integer.rotateLeft(m, 16) - (h - x - (h - h));
    }

    /**
     * Splits the first 64 characters like splitIntoChunks but returns a List and closes a piece
     * whenever the two low bits of the state are zero.
     */
    public List<String> splitIntoRuns(String text) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int p = 344960962;
        int acc = reversed ^ 0x148fafc2;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            p += p * acc ^ Integer.rotateLeft(p, acc & 31);
            acc ^= seed * p;
            int rounds = 2;
            do {
                int step = p + Integer.rotateLeft(p, p & 31);
                p = step - (seed * h ^ step - rounds);
            } while (--rounds > 0);
            for (int r = 0; r < 2; r++) {
                if ((acc ^ acc) != 9) {
                    h ^= p - h + p * ch;
                } else {
                    h += Integer.rotateLeft(h, h & 31) - (h - acc);
                }
            }
            int w = (p ^ p) - (h + (p + acc) * 79) * ch;
            // w ^ w cancels, so h becomes reverseBytes(p).
            h = Integer.reverseBytes(p) ^ w ^ w;
            sb.append(ch);
            // Precedence: (((rotateLeft(p, 17) - acc) ^ h) & 3) == 0.
            if (((Integer.rotateLeft(p, 17) - acc ^ h) & 3) == 0) { parts.add(sb.toString()); sb.setLength(0); }
        }
        if (sb.length() > 0) { parts.add(sb.toString()); }
        return parts;
    }

    /**
     * Uses the same name-and-count scheme as countTrimmedKeys, but h, q and acc never read the
     * key, so the suffix at each position depends only on seed.
     */
    public Map<String, Integer> countKeysHashed(String[] keys) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int q = 344960713;
        int acc = reversed ^ 0x148faec9;
        int limit = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String key = keys[i];
            if (key != null) {
                key.hashCode();
            }
            int x = q ^ h;
            int t = acc * x;
            int s = seed;
            acc -= t - (acc - s);
            q = x - ((x >> (s & 31)) - (h - acc));
            for (int r = 2; r > 0; r--) {
                int u = q ^ Integer.rotateRight(q, q & 31);
                q = u + Integer.rotateRight(acc, u & 31);
            }
            // Three shift amounts, each reduced to 0 to 31 by & 31 before shifting acc.
            int[] cnt = {h >>> (h & 31), h - q, (q | q) ^ q & 0x231};
            for (int d = 0; d < 3; d++) { h += acc << (cnt[d] & 31) ^ (q ^ h); }
            String raw = keys[i];
            String base = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(q, 5) - acc ^ h) & 31);
            Integer old = freq.get(base);
            freq.put(base, (old == null) ? 1 : (old + 1));
        }
        return freq;
    }

    public int hashTextRounds(String s, int base) {
        int h = base ^ seed;
        int bitCount = Integer.bitCount(h);
        int p = 344960985;
        int n = bitCount ^ 0x148fafd9;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            s.charAt(i);
            // The two outer n terms cancel, leaving h ^ (seed * n).
            n = n ^ h ^ seed * n ^ n;
            int r = 2;
            // Runs with r = 2 and then r = 1, so Integer.reverse(r) contributes a different value
            // on each pass.
            do {
                h = (h ^ (p + n ^ n * p)) - (Integer.reverse(r) ^ p);
            } while (--r > 0);
            p ^= n;
            h += p * p ^ n - h;
        }
        return Integer.rotateLeft(p, 19) + n ^ h;
    }

    /**
     * Maps each element of the capped prefix to one int; h and q carry across elements, so equal
     * inputs at different positions give different outputs.
     */
    public int[] transformIntsChain(int[] arr) {
        int h = seed;
        Integer.reverse(h);
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        int q = 344960403;
        for (int i = 0; i < limit; i++) {
            int x = arr[i];
            // h ^ h cancels, so s is h rotated right by seed & 31.
            int s = h ^ h ^ Integer.rotateRight(h, seed & 31);
            q ^= h >> (s & 31);
            int w = h + h;
            h = w + (((w | q) ^ w & 0x239) + (q >>> (seed & 31)));
            // h + s < h holds when s is negative and the sum does not wrap, or when s is positive
            // and the sum wraps past Integer.MAX_VALUE; it decides whether x feeds s or s is
            // subtracted from q.
            if (h + s < h) {
                s = s - h ^ q + x;
            } else {
                q -= s;
            }
            int t = h + q - (Integer.reverse(x) ^ s);
            out[i] = Integer.rotateLeft(q, 16) ^ h ^ t;
        }
        return out;
    }

    /**
     * Four buckets in first-use order storing x ^ k; terms holds a seed-driven part and an
     * input-driven part, which are folded into k in that order.
     */
    public Map<Integer, List<Integer>> groupIntsMod4(int[] input) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int cmd = 344960253;
        int k = reversed ^ 0x148facfd;
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int[] terms = new int[2];
            int x = input[i];
            terms[0] = (seed + h) * 403;
            terms[1] = cmd * x;
            for (int r = 0; r < 2; r++) { k += (terms[r] ^ h) - k * cmd; }
            h = (Integer.lowestOneBit(k) ^ k) - (cmd + k) * 919;
            // Shift binds tighter than ^: cmd ^ (h << (cmd & 31)).
            int noise = cmd ^ h << (cmd & 31);
            k ^= noise >> (h & 31);
            int w = noise - ((seed ^ h) + (h + noise) * 459);
            cmd = Integer.highestOneBit(w) ^ h ^ k * w;
            int bucket = ((Integer.rotateLeft(cmd, 17) + k ^ h) & 0x7FFFFFFF) % 4;
            List<Integer> bucketList = groups.get(bucket);
            if (bucketList == null) { bucketList = new ArrayList<Integer>(); groups.put(bucket, bucketList); }
            bucketList.add(x ^ k);
        }
        return groups;
    }

    /**
     * Seven buckets in a TreeMap, so keys iterate upward from 0 regardless of first use; the
     * capped prefix is read from its end, so values in a bucket appear in reverse input order.
     */
    public Map<Integer, List<Integer>> groupIntsMod7Sorted(int[] data) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int m = 344960705;
        int k = bitCount ^ 0x148faec1;
        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int x = data[limit - 1 - i];
            int w = (k ^ h + m) - (Integer.rotateRight(m, h & 31) - (Integer.reverseBytes(0) ^ m));
            h ^= Integer.bitCount(w) ^ w;
            int v = m + (Integer.reverse(w) ^ h ^ w - seed);
            k = w - Integer.rotateRight(w, w & 31);
            // v - (v - seed) equals seed, so m restarts at seed for every element before the inner
            // loop.
            m = v - (v - seed);
            int r = 1;
            // The body runs once, with r = 1 and next = 0 as its shift amount, then exits.
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                int s = seed;
                h += h * s - ((m | k) ^ k & 0x2be);
                m = h >> (next & 31) ^ Integer.rotateLeft(h, s & 31);
                r = next;
            }
            int mod = ((Integer.rotateLeft(m, 12) ^ h ^ k) & 0x7FFFFFFF) % 7;
            List<Integer> bucket = groups.get(mod);
            if (bucket == null) { bucket = new ArrayList<Integer>(); groups.put(mod, bucket); }
            bucket.add(x ^ k);
        }
        return groups;
    }

    /**
     * Uses the same bounded scaling as transformDoubles, with the factor's bits taken from
     * ((rotateLeft(p, 23) - acc) ^ h) & 0x7f.
     */
    public double[] scaleDoublesAlt(double[] xs) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int p = 344960736;
        int acc = bitCount ^ 0x148faee0;
        int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            Double.doubleToLongBits(xs[i]);
            acc ^= h * acc;
            int rot = Integer.rotateLeft(h, p & 31);
            int s = seed;
            int w = (p ^ (rot ^ p >>> (s & 31))) - (acc + acc);
            int t = w * w & 3;
            if (t == 0) {
                w ^= (acc | s) ^ acc & 0x2db;
            } else if (t == 1) {
                h -= h - h;
            } else if (t == 2) {
                h -= (h | acc) ^ h & 0x2c1;
            } else {
                w -= Integer.rotateRight(h, w & 31);
            }
            p = w + (Integer.rotateLeft(w, h & 31) + (h ^ h));
            out[i] = xs[i] * (((Integer.rotateLeft(p, 23) - acc ^ h) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first, so joining the pieces gives that prefix
     * reversed; for example "abc" yields pieces that concatenate to "cba".
     */
    public List<String> splitReversedRuns(String text) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int p = 344960395;
        int acc = reversed ^ 0x148fad8b;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int w = acc ^ p * p - p * h;
            acc = w + (w - w - (Integer.bitCount(p) ^ w));
            for (int r = 3; r > 0; r--) {
                acc -= (h + h) * 385;
                p += h + p;
            }
            int rounds = 4;
            do {
                if (h - seed > acc) {
                    p ^= Integer.rotateLeft(acc, h & 31);
                } else {
                    acc += h ^ p;
                }
            } while (--rounds > 0);
            h ^= p * acc - acc * h;
            sb.append(ch);
            // Mask 6 tests bits 1 and 2, so bit 0 of the state does not affect the split.
            if (((Integer.rotateLeft(p, 24) + acc ^ h) & 6) == 0) { parts.add(sb.toString()); sb.setLength(0); }
        }
        if (sb.length() > 0) { parts.add(sb.toString()); }
        return parts;
    }

    /**
     * Each processed character, read from the end of the 64-character prefix, adds 1 to 4 to one
     * of 13 bins; for n characters the total lies between n and 4n, and null or empty input gives
     * all zeros.
     */
    public int[] histogramThirteen(String s) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int p = 344960233;
        int acc = bitCount ^ 0x148face9;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] bins = new int[13];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int[] q = new int[4];
            int t = Integer.bitCount(acc) ^ h;
            int square = p * p;
            int x = h ^ (t ^ square);
            int sd = seed;
            q[0] = x * sd;
            q[1] = p >>> (sd & 31);
            q[2] = (acc + acc) * 29;
            q[3] = square;
            for (int d = 0; d < 4; d++) {
                p += Integer.rotateRight(acc, q[d] & 31) ^ (q[d] + x) * 123;
            }
            int y = acc & 0x314 ^ (acc | x) ^ x + acc;
            h = x ^ (p * c ^ p - y);
            for (int j = 4; j > 0; j--) { p -= y ^ c; h += y ^ y; }
            acc = y + (Integer.rotateRight(p, h & 31) ^ (y + p) * 761);
            p ^= (p | h) ^ p & 0x140;
            // The masked state modulo 13 picks the bin, so 27 goes to bin 1; acc & 3 == 2 adds 3.
            bins[((Integer.rotateLeft(p, 15) ^ h ^ acc) & 0x7FFFFFFF) % 13] += (acc & 3) + 1;
        }
        return bins;
    }

    public int mixIntPairAlt(int a, int b) {
        int h = b ^ a ^ seed;
        int reversed = Integer.reverseBytes(h);
        int q = 344960329;
        int m = reversed ^ 0x148fad49;
        int rounds = 4;
        int s;
        do {
            h ^= h + m + (Integer.reverseBytes(a) ^ h);
            // s still holds seed after the loop, and the else branch below uses it.
            s = seed;
            q = q + s - (q >>> (q & 31));
        } while (--rounds > 0);
        int p = q + a + q * q;
        int N = (h | q) ^ q & 0x2f8;
        int shift = p & 31;
        int result;
        // Signed >> keeps a negative p negative, so whenever p is negative and a is nonnegative
        // the first branch runs.
        if (p >> shift <= a) {
            result = N + Integer.rotateLeft(p, shift);
            q ^= q << (a & 31);
        } else {
            result = N + (Integer.rotateRight(q, a & 31) ^ s * q);
        }
        // Precedence: (rotateLeft(q, 6) + p) ^ result.
        return Integer.rotateLeft(q, 6) + p ^ result;
    }

    /**
     * For each element, a three-step inner loop with next = 2, 1, 0 remixes either h or K; then K
     * is rebuilt from x and h, and m folds in x.
     */
    public int[] transformIntsAlt(int[] arr) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int K = 344960129;
        int m = reversed ^ 0x148fac81;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int x = arr[i];
            int j = 3;
            while (true) {
                int next = j - 1;
                if (j <= 0) {
                    break;
                }
                // (h + next) * 909 can wrap, so the comparison is on the wrapped signed value.
                if ((h + next) * 909 >= m) {
                    h = h ^ Integer.lowestOneBit(h) ^ (m + K) * 501;
                } else {
                    K += (m ^ next) + (K - seed);
                }
                j = next;
            }
            int s = Integer.reverseBytes(x) ^ h ^ (h ^ h);
            int t = seed;
            K = s ^ ((h + h) * 235 ^ s - t);
            h ^= ((m | t) ^ m & 0x396) + Integer.rotateRight(h, m & 31);
            m += x * m ^ (seed + h) * 667;
            // Precedence: (rotateLeft(K, 24) + m) ^ h.
            out[i] = Integer.rotateLeft(K, 24) + m ^ h;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters from the end backward with base and seed; null hashes as empty.
     */
    public int hashStringReverse(String s, int base) {
        int h = base ^ seed;
        int bitCount = Integer.bitCount(h);
        int m = 344960813;
        int n = bitCount ^ 0x148faf2d;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = s.charAt(limit - 1 - idx);
            int r = 1;
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                // Precedence: ((n | h) ^ (n & 0x238)) <= m.
                if (((n | h) ^ n & 0x238) <= m) {
                    m = Integer.rotateLeft(m, h & 31) - (m & 0x314 ^ (m | h));
                } else {
                    h += (n + next) * 309 + (h ^ m);
                }
                r = next;
            }
            m = (Integer.bitCount(n) ^ n) + (n + n);
            int w = n ^ (Integer.rotateRight(h, m & 31) ^ ((h | ch) ^ h & 0x146));
            // lowestOneBit(ch) is 0 for the NUL character and otherwise a power of two no larger
            // than 0x8000.
            n = (w + m) * 545 - (w ^ Integer.lowestOneBit(ch));
        }
        return Integer.rotateLeft(m, 20) ^ h ^ n;
    }

    /**
     * Follows the same gcd-then-XOR scheme as gcdMixLong, with offsets taken from mix and t.
     */
    public long remainderHashLong(int a, int b) {
        int h = a ^ b ^ seed;
        int m = 0x148fadbf ^ Integer.reverseBytes(h);
        int t = (seed + h) * 773;
        Integer.bitCount(m);
        Integer.rotateLeft(t, seed & 31);
        // Each round replaces m, so the result is t rotated right by the low five bits of the m
        // left by the previous round.
        for (int r = 0; r < 3; r++) { m = Integer.rotateRight(t, m & 31); }
        int p;
        if ((m + t) * 331 != 13) {
            p = m ^ (t ^ a) - (m - t);
            h ^= seed * p + p * a;
        } else {
            p = (h << (h & 31)) + (t + h);
        }
        int y = h ^ (Integer.rotateRight(t, t & 31) ^ p * p);
        int x = p - ((p ^ p) + (y >> (seed & 31))) - a;
        int mix = y - ((t + t) * 521 - Integer.rotateRight(t, y & 31));
        long g = Math.abs((long) a) + (mix & 0xff) + 1L;
        // Both gcd operands are at least 1, because each adds an offset of 0 to 255 and then 1 to
        // an absolute value computed in long.
        long mod2 = Math.abs((long) b) + (t & 0xff) + 1L;
        while (true) { if (mod2 == 0) { break; } long tt = g % mod2; g = mod2; mod2 = tt; }
        return g ^ (mix ^ Integer.rotateLeft(t, 9) - x);
    }

    /**
     * Returns min(max(n, 0), 64) packed longs, so negative n gives an empty list; h mixes in the
     * unclamped n, so n = 100 and n = 64 both give 64 values but from different starting states.
     */
    public List<Long> generateLongSequence(int n) {
        int h = seed ^ n;
        int bitCount = Integer.bitCount(h);
        int m = 344960531;
        int p = bitCount ^ 0x148fae13;
        List<Long> seq = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // i reaches 63, and shift counts are taken mod 32, so positions 32 and above reuse
            // shift counts 0 to 31.
            int v = ((m | m) ^ m & 0x335) + (m << (i & 31));
            for (int r = 1; r > 0; r--) {
                p ^= (v | h) ^ v & 0x1f8;
                v += (Integer.reverse(h) ^ p) + p * p;
            }
            h ^= (v + v) * 151 + (Integer.lowestOneBit(h) ^ v);
            m = v - (p - i);
            // Packs rotateLeft(m, 17) ^ h ^ p into the high 32 bits and zero-extended m into the
            // low 32 bits.
            seq.add((long) (Integer.rotateLeft(m, 17) ^ h ^ p) << 32 ^ m & 0xFFFFFFFFL);
        }
        return seq;
    }

    public int mixTwoInt(int x) {
        int h = seed ^ x;
        int bitCount = Integer.bitCount(h);
        int q = 344960329;
        int p = (bitCount ^ 0x148fad49) + (h - x);
        int m = p - (Integer.rotateLeft(h, p & 31) ^ Integer.rotateLeft(344960329, seed & 31));
        int t = (h ^ h) & 3;
        if (t == 0) { m += ((h | h) ^ h & 0x39f) + (h + 344960329); }
        else if (t == 1) { m ^= (0x148fad49 | x) ^ 8 ^ (344960329 + h) * 419; }
        else { q = 344960329 - (h + h) * 243; }
        // Precedence makes the last term (h - q) ^ (q * h).
        int w = Integer.rotateRight(q, x & 31) - Integer.rotateRight(m, m & 31) - (h - q ^ q * h);
        for (int i = 0; i < 2; i++) {
            if ((Integer.reverseBytes(w) ^ q) != 8) {
                w = h * x;
            } else {
                q ^= Integer.rotateLeft(h, q & 31);
            }
        }
        // Evaluates as ((reverse(w) ^ w) - (h - q)) ^ w ^ (h ^ rotateLeft(q, 12)).
        return (Integer.reverse(w) ^ w) - (h - q) ^ w ^ (h ^ Integer.rotateLeft(q, 12));
    }

    /**
     * Splits the first 64 characters like splitIntoRuns, closing a piece whenever bit 1 of the
     * state is zero.
     */
    public List<String> splitIntoSegments(String text) {
        int h = seed;
        int p = Integer.reverse(h) ^ 0x148faca4;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int s = seed;
            // (h * s) & 3 picks among three updates; values 2 and 3 share the last branch.
            int t = h * s & 3;
            if (t == 0) {
                p += p * 344960164 + (h + 344960164);
            } else if (t == 1) {
                h = p ^ 0x148faca4 ^ s + 344960164;
            } else {
                p += 689920328 - (344960164 << (s & 31));
            }
            int w = h ^ ((h | p) ^ h & 0x1c9) - (344960164 - h);
            int v = 344960164 * w + (344960164 - p);
            int next;
            if (w + w < v) {
                v -= v + v ^ (Integer.highestOneBit(344960164) ^ v);
                next = w + (((w | w) ^ w & 0x3aa) - Integer.rotateLeft(v, v & 31));
            } else {
                next = v + ch - ((v | ch) ^ v & 0x1a9);
            }
            h = next + (next >> (seed & 31));
            p = 344960164 - v ^ v;
            sb.append(ch);
            if (((Integer.rotateLeft(344960164, 24) + p ^ h) & 2) == 0) { parts.add(sb.toString()); sb.setLength(0); }
        }
        if (sb.length() > 0) { parts.add(sb.toString()); }
        return parts;
    }

    /**
     * Unlike countKeysHashed, each key's hashCode feeds the state, so suffixes depend on the keys
     * seen so far; null keys hash as 0 and are counted under the empty name plus a suffix.
     */
    public Map<String, Integer> countKeysMixedAlt(String[] keys) {
        int reversed = Integer.reverseBytes(seed);
        int p2 = 344961041;
        int m = reversed ^ 0x148fb011;
        int limit = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> freqs = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String key = keys[i];
            int k = (key == null) ? 0 : key.hashCode();
            for (int r = 0; r < 3; r++) {
                m = p2 >>> (k & 31);
                p2 += p2 ^ p2;
            }
            int w = p2 * k ^ m + p2;
            int j = 1;
            while (true) {
                int next = j - 1;
                if (j <= 0) {
                    break;
                }
                if (p2 - p2 >= next) {
                    m -= seed + p2;
                } else {
                    m += p2 ^ next ^ p2 >> (w & 31);
                }
                j = next;
            }
            int v = p2 + (w - k);
            m ^= (m | v) ^ m & 0x3b0;
            p2 = v - Integer.rotateLeft(v, m & 31);
            String raw = keys[i];
            String base = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(p2, 8) - m ^ w) & 31);
            Integer old = freqs.get(base);
            freqs.put(base, (old == null) ? 1 : (old + 1));
        }
        return freqs;
    }

    /**
     * Takes the gcd of |a| and |b|, each widened to long and offset by a state-derived 1 to 256,
     * then XORs the result with a mix of hVal, t and k.
     */
    public long hashPairRemainder(int a, int b) {
        int hVal = a ^ b ^ seed;
        int reversed = Integer.reverseBytes(hVal);
        int q = 344960169;
        int k = (reversed ^ 0x148faca9) - ((hVal + a) * 709 ^ seed * 344960169);
        for (int rounds = 4; rounds > 0; rounds--) {
            hVal -= (seed ^ q) + (hVal << (k & 31));
            q ^= (hVal + k) * 643 - (k ^ k);
        }
        int rot = Integer.rotateLeft(q, q & 31);
        int t = rot - (seed * rot + k * hVal) - (((hVal | a) ^ hVal & 0x276) - (hVal + k));
        for (int r = 0; r < 2; r++) {
            k -= (Integer.bitCount(hVal) ^ t) - ((t | hVal) ^ t & 0xc0);
        }
        long num = Math.abs((long) a) + (hVal & 0xFF) + 1L;
        long mod = Math.abs((long) b) + (t & 0xFF) + 1L;
        // Euclid's loop ends with num holding the gcd; it cannot spin forever because both
        // operands start at 1 or more.
        while (mod != 0) { long tmpMod = num % mod; num = mod; mod = tmpMod; }
        // The int expression is sign-extended to long before the XOR, so a negative value inverts
        // num's upper 32 bits.
        return num ^ (hVal ^ Integer.rotateLeft(t, 30) ^ k);
    }

    /**
     * Folds up to 32 longs, each reduced to an int by XORing its halves, into a packed long; each
     * folded value is subtracted from h before four rounds update p and h.
     */
    public long foldLongsRotate(long[] longs) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int p = 344960958;
        int acc = reversed ^ 0x148fafbe;
        int limit = (longs == null) ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < limit; i++) {
            long x = longs[i];
            int v = h - (int) (x ^ (x >>> 32));
            int rounds = 4;
            do {
                p -= (p + v) * 819;
                h ^= v >> (v & 31);
            } while (--rounds > 0);
            h ^= Integer.bitCount(p) ^ p;
            // acc is replaced for every element, so only the last element's acc reaches the
            // result.
            acc = v - Integer.rotateRight(v, h & 31);
        }
        // Packs rotateLeft(p, 14) ^ h ^ acc into the high 32 bits and zero-extended p into the low
        // 32 bits.
        return (long) (Integer.rotateLeft(p, 14) ^ h ^ acc) << 32 ^ p & 0xFFFFFFFFL;
    }
}
