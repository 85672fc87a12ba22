/*
 * Deterministic mixing routines turn strings, int and long arrays, byte arrays, int matrices,
 * string maps and single ints into hashes, bucket tallies, groupings, chunkings and scrambled
 * copies. Each method seeds a few local ints (mostly st, p, q or acc) from the seed field, its
 * arguments and a method-specific constant. It advances that state once per input element with
 * rotations, shifts, xors and wrapping multiplies, then reads its output off the state. No method
 * writes a field, so calls share nothing but seed and can run in any order. Inputs are capped at
 * 32 array elements, 64 characters, 16 by 16 matrix cells or 64 generated items, and null inputs
 * are treated as empty.
 */
package app.hash22;

import app.hash80.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines; every result depends only on the inputs and {@link #seed}.
 */
public final class codec2 {

    /**
     * Public and mutable: every method reads it at entry and many read it again inside their
     * loops, so assigning a new value changes all later results of the instance.
     */
    public int seed = 878502;
    public final long salt;

    /**
     * Fixes salt once per instance; seed keeps its field initializer until a caller reassigns it.
     */
    public codec2() {
        salt = 875875761L;
    }

    /**
     * Tallies into 12 counters, one step per character of the first 64. Each step advances p, q
     * and st, then adds a weight of 1 to 4 to the bucket their mix selects. The sum of all
     * counters is between n and 4n, and an empty or null string gives 12 zeros.
     */
    public int[] computeBucketCounts(String s) {
        int st = seed;
        int p = 875876438;
        int q = Integer.bitCount(st) ^ 0x3434d056;
        if (s == null) s = "";
        // Caps the walk at 64 characters, so longer strings give the same result as their
        // 64-character prefix.
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[12];

        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            st ^= q ^ q ^ q * p;
            int t = p ^ (p - p ^ (p ^ 1));
            int u = t ^ (st ^ t) - (t + t) * 489;
            // Precedence makes this ((u + seed) * 355) & 3, a value from 0 to 3; values 2 and 3
            // both take the default branch.
            switch ((u + seed) * 355 & 3) {
                case 0:
                    u += Integer.rotateRight(u, seed & 31);
                    break;
                case 1:
                    u += Integer.rotateRight(u, q & 31) ^ q + q;
                    break;
                default:
                    q += (q >>> (u & 31)) - (st + u) * 697;
            }
            p = u + (u - q ^ (Integer.bitCount(seed) ^ st));
            q = Integer.rotateLeft(st, seed & 31) - (p + p);
            // Masking the sign bit keeps the operand non-negative before % 12. For example, a mix
            // of -5 becomes 2147483643, and 2147483643 % 12 is 3. The weight (q & 3) + 1 ranges
            // over 1..4, so q & 3 == 2 adds 3.
            buckets[((Integer.rotateLeft(p, 11) + q ^ st) & 0x7fffffff) % 12] += (q & 3) + 1;
        }

        return buckets;
    }

    /**
     * Counts strings under derived keys. Each key is the trimmed string plus a hex suffix taken
     * from the running state, so equal strings at different positions can land under different
     * keys. The map keeps first-seen order, and only the first 32 elements are read.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int st = seed;
        int p = 875876086;
        int q = Integer.reverse(st) ^ 0x3434cef6;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element contributes hash 0 to the state and an empty prefix to its key, so it
            // still gets counted.
            int hs = (s == null) ? 0 : s.hashCode();
            int t = p - (q - q ^ q * st);
            switch ((q ^ st) & 3) {
                case 0:
                    st ^= st >>> (seed & 31);
                    break;
                case 1:
                    t = Integer.rotateLeft(t, t & 31);
                    break;
                default:
                    // Because & binds tighter than ^, the pattern (a | b) ^ a & MASK means (a | b)
                    // ^ (a & MASK); the same reading applies to every masked term in this class.
                    t ^= ((st | t) ^ st & 0x2dd) + (Integer.reverse(t) ^ q);
            }
            int u = t - (st >> (st & 31));
            // This is the only place the element's hash enters the state, so every later key
            // suffix depends on all earlier elements.
            st -= hs * q;
            p = u ^ u - q;
            q ^= p + p - (q ^ q);

            // The & 31 limits the suffix to 0..31, which prints as one or two lowercase hex
            // digits. For example, 26 gives "1a", so " ab " becomes "ab1a". "ab1" with suffix 10
            // gives the same key, and the two counts then merge.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(p, 25) + q ^ st) & 31);

            Integer prev = m.get(key);
            // A missing key starts from 0, so the first sighting stores 1.
            m.put(key, (prev == null ? 0 : prev) + 1);
        }

        return m;
    }

    /**
     * Produces running totals. out[i] is the accumulator after subtracting one packed long per
     * element 0..i, so each entry depends on the whole prefix. Arithmetic wraps modulo 2^64, and
     * the output length is min(xs.length, 32).
     */
    public long[] mixLongs(int[] xs) {
        int st = seed;
        int p = 875875965;
        int q = Integer.reverse(st) ^ 0x3434ce7d;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long acc = 0;

        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int t = st ^ p + seed + (st + p) * 97;
            Integer.rotateRight(t, seed & 31);
            for (int j = 0; j < 4; j++) {
                // Four passes, each shifting q by the current low five bits of p, so p's own value
                // steers how far q moves.
                p += (q << (p & 31)) + (p - t);
            }
            if (((p | 1) ^ p & 0x367) <= 1) {
                q = Integer.rotateLeft(q, seed & 31) - ((seed | q) ^ q & 0x3e0) ^ q;
            }
            st = (q + x >> (x & 31)) - ((p | p) ^ p & 0x2b2);
            // The int is widened and shifted into the high 32 bits, and p & 0xffffffffL fills the
            // low 32 bits without sign extension. p = -1 contributes 0x00000000ffffffffL, not -1L.
            acc -= (long) (Integer.rotateLeft(p, 7) - q ^ st) << 32 ^ p & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Builds min(64, max(0, count)) longs, so a negative count gives an empty list and 100 gives
     * 64. count enters only through q's start and the length, and the position i enters through
     * reverseBytes(i).
     */
    public List<Long> generateLongList(int count) {
        int p = 875876427;
        int q = Integer.bitCount(seed ^ count) ^ 0x3434d04b;
        List<Long> res = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // reverseBytes(i) moves the small index into the top byte; for example, i = 1 becomes
            // 0x01000000.
            int t = (seed + q) * 161 + (Integer.reverseBytes(i) ^ q);
            if (q * q <= t) {
                int u = t - (q - t - (p - i));
                t = u ^ Integer.rotateLeft(p, p & 31) - (u + p);
            } else {
                p += Integer.rotateRight(q, t & 31) + (Integer.lowestOneBit(seed) ^ q);
            }
            if ((Integer.reverse(p) ^ p) != 1) {
                t -= (t ^ t) - (q ^ p);
            } else {
                p -= seed + q ^ q + 1;
            }
            p ^= ((p | i) ^ p & 0x208) - (q << (t & 31));
            int v = (t + p) * 331;
            q -= (v ^ p) - Integer.rotateRight(q, q & 31);

            // The high word is v ^ (rotateLeft(p, 2) + q), since + binds tighter than ^, and the
            // low word is p's 32 bits.
            res.add((long) (v ^ Integer.rotateLeft(p, 2) + q) << 32 ^ p & 0xffffffffL);
        }

        return res;
    }

    /**
     * Returns the accumulator after each step, in the same layout as mixLongs. The state is seeded
     * from the reversed seed, and the length is min(input.length, 32).
     */
    public long[] foldLongs(int[] input) {
        int st = seed;
        int p = 0x3434ce69 ^ Integer.reverse(st);
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0;

        for (int i = 0; i < n; i++) {
            int x = input[i];
            int t = p - st;
            int u = st + (t * p + (st + p) * 957);
            int v = t - ((seed | p) ^ p & 0x62);
            st = u + (u >> (v & 31) ^ (p + v) * 17);
            // Two rounds that feed st into p and p back into st, each round using the value the
            // other just produced.
            for (int j = 0; j < 2; j++) {
                st += ((p | v) ^ p & 0x364) - Integer.rotateRight(st, seed & 31);
                p -= v * st;
            }
            int w = v ^ (st * st ^ seed + v);
            // Subtraction wraps modulo 2^64. The low word comes from w, unsigned through the
            // 0xffffffffL mask.
            acc -= (long) (Integer.rotateLeft(w, 7) ^ st ^ p) << 32 ^ w & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Produces one byte per input byte, up to 32. The state starts from key ^ seed and carries
     * across bytes, so each output byte depends on all earlier input bytes too.
     */
    public byte[] xorBytesWithKey(byte[] data, int key) {
        int acc = key ^ seed;
        int p = 875876283;
        int q = Integer.reverseBytes(acc) ^ 0x3434cfbb;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte x = data[i];
            // p ^ p is 0, so t is just the current p.
            int t = p - (p ^ p);
            p = t - ((acc | t) ^ acc & 0x2c4);
            for (int j = 0; j < 2; j++) {
                if (q * q != p) {
                    // x is the sign-extended byte, so byte 0x80 multiplies as -128 and can make
                    // acc negative.
                    acc = q * x;
                } else {
                    p = (Integer.reverse(seed) ^ q) + Integer.rotateRight(acc, q & 31);
                }
            }

            q += (acc | acc) ^ acc & 0x133;

            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(p, 3) + q ^ acc);
        }

        return out;
    }

    /**
     * acc is fixed at key ^ seed for the whole call. Bytes chain only through p, which every byte
     * updates, so changing one input byte alters that output byte and all later ones.
     */
    public byte[] rotateBytes(byte[] data, int key) {
        int acc = key ^ seed;
        Integer.reverseBytes(acc);

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        int p = 875876372;

        for (int i = 0; i < n; i++) {
            byte x = data[i];
            int t = seed + acc;
            // The byte is sign-extended before the subtraction, and p * t is evaluated first by
            // precedence.
            p ^= acc - x ^ p * t;
            for (int j = 0; j < 3; j++) {
                // Three rounds in which t shifts acc by t's own low five bits and p absorbs the
                // new t each time.
                t -= acc >> (t & 31) ^ acc - p;
                p += acc + t;
            }

            out[i] = (byte) (Integer.rotateLeft(p, 14) + (t - (t >>> (t & 31))) ^ acc);
        }

        return out;
    }

    /**
     * Output length is min(data.length, 32), and null data gives an empty array. Each output byte
     * depends on key, seed and the bytes up to and including it through acc and b.
     */
    public byte[] transformBytes(byte[] data, int key) {
        // acc and b carry state between bytes, and c and d are recomputed from them for each byte.
        int acc = key ^ seed;
        int b = 0x3434d0a3 ^ Integer.bitCount(acc);

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte x = data[i];
            int c = b + acc + (seed + acc) * 205;
            for (int j = 0; j < 2; j++) {
                if (b + c >= acc) {
                    // By precedence this is (acc - acc) ^ (seed ^ acc), which is seed ^ acc, so b
                    // decreases by seed ^ acc.
                    b -= acc - acc ^ (seed ^ acc);
                } else {
                    b = acc * seed + (seed + acc);
                }
            }

            // Holds the two rotation amounts used below; only their low five bits matter because
            // of the & 31.
            int[] idx = new int[2];
            int d = c ^ ((c | seed) ^ c & 0x3c2);
            // The input byte enters acc only here, so every later output depends on it through
            // acc.
            acc ^= ((seed | b) ^ b & 0x1aa) - ((d | d) ^ d & 0x366) ^ x;
            // d + b - (b - d) equals 2 * d under wrapping arithmetic, so b simply decreases by
            // twice d.
            b -= d + b - (b - d);
            idx[0] = d * b;
            idx[1] = b - d;
            for (int j = 0; j < 2; j++) {
                acc ^= Integer.rotateRight(d, idx[j] & 31);
            }

            out[i] = (byte) (Integer.rotateLeft(d, 13) - b ^ acc);
        }

        return out;
    }

    /**
     * Produces up to 32 output bytes from key ^ seed. The byte enters p on every step and also acc
     * when the default branch runs.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int acc = key ^ seed;
        int p = 875876175;
        int q = Integer.bitCount(acc) ^ 0x3434cf4f;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte x = data[i];
            int c = p ^ (seed + p ^ p + q);
            Integer.lowestOneBit(q);
            q = (c + seed) * 115;
            // (q + c) & 3 picks the branch; values 2 and 3 share the default update.
            switch (q + c & 3) {
                case 0:
                    acc -= (acc + c) * 933;
                    break;
                case 1:
                    c ^= (c + acc) * 301 - (Integer.highestOneBit(seed) ^ c);
                    break;
                default:
                    acc += acc + q + (acc - x);
            }

            p = c - q * acc - (q * x - ((acc | q) ^ acc & 0x388));
            // acc appears on both sides of the xor, so its old value cancels and acc becomes
            // highestOneBit(x) ^ ((p + q) * 599). A negative byte's highestOneBit is
            // Integer.MIN_VALUE because of sign extension.
            acc ^= Integer.highestOneBit(x) ^ acc ^ (p + q) * 599;

            out[i] = (byte) (Integer.rotateLeft(p, 18) + q ^ acc);
        }

        return out;
    }

    /**
     * Groups up to 32 values into buckets 0..14, walking the array from the last element to the
     * first. The map keeps bucket first-seen order, and each list stores x ^ q rather than the raw
     * value.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] xs) {
        int p = 875875963;
        int q = Integer.bitCount(seed) ^ 0x3434ce7b;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // Reading xs[n - 1 - i] processes the capped prefix backward, so the element at index
            // n - 1 gets the first state.
            int x = xs[n - 1 - i];
            p ^= p - q;
            int t = seed * q ^ Integer.rotateLeft(q, q & 31);
            // t ^ t is 0, so u reduces to q - (bitCount(seed) ^ q).
            int u = q - ((Integer.bitCount(seed) ^ q) + (t ^ t));
            int v = t - Integer.rotateRight(u, u & 31);
            q = u ^ Integer.rotateLeft(p, seed & 31);
            // The bucket index is computed from p, q and seed alone, so it follows the element's
            // position and not its value.
            int k = ((v ^ Integer.rotateLeft(p, 7) - q) & 0x7fffffff) % 15;

            List<Integer> arr = map.get(k);
            if (arr == null) {
                arr = new ArrayList<>();
                map.put(k, arr);
            }

            arr.add(x ^ q);
        }

        return map;
    }

    /**
     * Folds up to 32 longs into one packed long. Each value is first reduced to 32 bits by xoring
     * its halves. Two equal longs fold the same way, but the order of elements still changes the
     * result.
     */
    public long hashLongs(long[] xs) {
        int st = seed;
        int p = 875876599;
        int q = Integer.reverseBytes(st) ^ 0x3434d0f7;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);

        for (int i = 0; i < n; i++) {
            long x = xs[i];
            // Xoring the halves folds 64 bits into 32; 0x0000000100000002L gives 3.
            int lo = (int) (x ^ (x >>> 32));
            p -= p - lo ^ Integer.rotateLeft(st, p & 31);
            q = q - (st + st) * 951 - seed * p;

            if (((p | p) ^ p & 0x2f8) != lo) {
                // q -= q + p leaves q equal to -p.
                q -= q + p;
                // st cancels against itself, so st becomes reverseBytes(q).
                st ^= Integer.reverseBytes(q) ^ st;
            } else {
                // p cancels inside st ^ p ^ (q ^ p), so this subtracts st ^ q from st.
                st -= st ^ p ^ (q ^ p);
            }
        }

        // Same packing as elsewhere: the mixed int is the high word and p's unsigned bits are the
        // low word.
        return (long) (Integer.rotateLeft(p, 28) ^ st ^ q) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Groups up to 32 values into buckets 0..8. The TreeMap returns keys in ascending order rather
     * than first-seen order, and each list stores x ^ q.
     */
    public Map<Integer, List<Integer>> groupSortedByBucket(int[] xs) {
        int st = seed;
        int p = 875875861;
        int q = Integer.reverseBytes(st) ^ 0x3434ce15;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int x = xs[i];

            p ^= (seed | p) ^ p & 0x35 ^ Integer.rotateLeft(q, q & 31);
            int t = q + ((p ^ p) - (p + st));

            for (int j = 2; j >= 0; j--) {
                if (seed * st != 22) {
                    // p -= p - x sets p to x, so whenever this branch runs the element directly
                    // replaces p.
                    p -= p - x;
                } else {
                    // st -= st + j sets st to -j.
                    st -= st + j;
                }
            }
            st = ((st | x) ^ st & 0x362) - (st & 0x1a ^ (st | p));

            for (int j = 4; j > 0; j--) {
                if (seed * p == st) {
                    p -= Integer.lowestOneBit(t) ^ st;
                } else {
                    // Clears the highest set bit of t, so four passes in this branch strip up to
                    // four top bits. For example, 11 becomes 3, then 1, then 0, then stays 0.
                    t ^= Integer.highestOneBit(t);
                }
            }

            q = (t + p) * 323;

            // Masking the sign bit before % 9 keeps the key within 0..8.
            int node = ((Integer.rotateLeft(p, 13) - q ^ st) & 0x7fffffff) % 9;

            List<Integer> arr = map.get(node);
            if (arr == null) {
                arr = new ArrayList<>();
                map.put(node, arr);
            }

            arr.add(x ^ q);
        }

        return map;
    }

    /**
     * Returns the gcd of two positive derived values, xored with a mix of r, p and q. The int mix
     * is sign-extended, so a negative mix flips the upper 32 bits.
     */
    public long modPairHash(int a, int b) {
        int p = 875876522;
        int q = Integer.bitCount(a ^ b ^ seed) ^ 0x3434d0aa;
        Integer.rotateRight(875876522, 10);
        int r = q >>> (a & 31) ^ (875876522 + a ^ (seed + 875876522) * 293);

        // Two rounds: r grows by q >>> (seed & 31) each time, and p is rotated by q & 31 twice.
        for (int i = 0; i < 2; i++) {
            r += q >>> (seed & 31);
            p = Integer.rotateRight(p, q & 31);
        }

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // (r & 0xff) + 1 makes x at least 1, and y likewise.
        long x = Math.abs((long) a) + (r & 0xff) + 1L;
        long y = Math.abs((long) b) + (p & 0xff) + 1L;

        // Euclid's algorithm on the two derived values
        long g = x;
        // y starts at least 1, so the loop runs at least once and ends when the remainder reaches
        // 0. For example, 12 and 18 give 12, 6, then 0, so g is 6.
        while (y != 0L) {
            long rem = g % y;
            g = y;
            y = rem;
        }

        return g ^ (r ^ Integer.rotateLeft(p, 22) - q);
    }

    /**
     * Produces one int per input, up to 32, carrying st, p and q from element to element. Each
     * output therefore depends on the element and all earlier ones.
     */
    public int[] mixInts(int[] xs) {
        int st = seed;
        int p = 875875827;
        int q = Integer.bitCount(st) ^ 0x3434cdf3;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = xs[i];
            // & 3 limits the selector to 0..3, one explicit case for each value.
            int sel = Integer.rotateLeft(q, q & 31) & 3;
            switch (sel) {
                case 0:
                    q -= (seed + st) * 937 + Integer.rotateRight(q, x & 31);
                    break;
                case 1:
                    q += st - q;
                    break;
                case 2:
                    p -= (p ^ st) + Integer.rotateLeft(q, st & 31);
                    break;
                case 3:
                    q -= Integer.rotateLeft(st, seed & 31);
                    break;
                default:
                    q += seed * q ^ (Integer.highestOneBit(st) ^ st);
            }

            // q ^ q is 0, so the first term is st ^ (2 * st). The second term shifts q by the
            // element's low five bits.
            int t = (st ^ st + st + (q ^ q)) + ((q | p) ^ q & 0x3de ^ q >> (x & 31));
            int r;
            // The product wraps, so this branch runs only for pairs of q and x where (q + x) * 979
            // lands exactly on 28.
            if ((q + x) * 979 == 28) {
                t ^= p - x;
                r = Integer.rotateRight(q, t & 31);
            } else {
                r = (q << (p & 31)) - (Integer.reverse(p) ^ t);
            }
            int u = p - r;
            st = t ^ ((x | u) ^ u & 0xb5) - (Integer.bitCount(t) ^ q);
            p = (u | q) ^ q & 0x1d0;
            q += st ^ q;

            out[i] = Integer.rotateLeft(p, 6) ^ st ^ q;
        }

        return out;
    }

    /**
     * A lighter variant of mixInts: per element it conditionally reshapes q, folds x into st
     * through t, and derives p from t and q.
     */
    public int[] mixIntsAlt(int[] xs) {
        int st = seed;
        int p = 875875808;
        int q = Integer.reverseBytes(st) ^ 0x3434cde0;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = xs[i];

            if ((q + st) * 367 > st) {
                q ^= ((seed | st) ^ st & 0xe8) - Integer.rotateLeft(p, q & 31);
            }

            // Reads as (st | x) ^ (st & 0x163), so x's bits reach t only where st's bit is clear.
            int t = (st | x) ^ st & 0x163;
            st = (st ^ (t + t) * 845 - st * t) + Integer.rotateLeft(q, x & 31);

            p = t + (t + q ^ (q + q) * 933);

            out[i] = Integer.rotateLeft(p, 6) - q ^ st;
        }

        return out;
    }

    /**
     * Emits min(64, max(0, count)) packed longs, seeded from seed ^ count, with the index i
     * feeding the shift and several updates.
     */
    public List<Long> generateLongsFromSeed(int count) {
        int acc = seed ^ count;
        int p = 875876360;
        int q = Integer.reverse(acc) ^ 0x3434d008;

        List<Long> res = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            for (int j = 4; j > 0; j--) {
                // The product wraps, so the test compares a possibly negative value with j (4 down
                // to 1) and can go either way on each pass.
                if ((p + acc) * 233 <= j) {
                    acc = Integer.rotateRight(acc, acc & 31) ^ (q ^ p);
                } else {
                    acc += p ^ q;
                }
            }

            int sh = i & 31;
            // acc cancels, leaving (p >>> sh) - p, so acc here depends only on p and the index's
            // low five bits.
            acc = acc - (acc + p) + (p >>> sh);
            p ^= p - i;
            // (highestOneBit(acc) ^ p) & 3 gives 0..3, one case for each value.
            int sel = (Integer.highestOneBit(acc) ^ p) & 3;

            switch (sel) {
                case 0:
                    acc ^= (q + q) * 847 ^ acc + p;
                    break;
                case 1:
                    p ^= (p >>> (seed & 31)) - (p - q);
                    break;
                case 2:
                    q -= q * i;
                    break;
                case 3:
                    acc -= (p ^ i) + (acc - i);
                    break;
                default:
                    q ^= seed + q - (q >> sh);
            }

            res.add((long) (Integer.rotateLeft(p, 11) + q ^ acc) << 32 ^ p & 0xffffffffL);
        }

        return res;
    }

    /**
     * Folds up to 32 longs. t is the same for every element because it depends only on seed, and
     * the element enters only through the rotation test below.
     */
    public long hashLongsAlt(long[] xs) {
        int st = seed;
        int p = Integer.reverse(st) ^ 0x3434d046;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);

        for (int i = 0; i < n; i++) {
            long x = xs[i];
            int t = (seed | 0x3434d046) ^ 0x40;
            int u;

            // The rotation leaves t unchanged when the folded amount is 0, or when t is periodic
            // under that rotation, such as 0 or -1.
            if (Integer.rotateRight(t, (int) (x ^ (x >>> 32)) & 31) == t) {
                st = t << (t & 31);
                u = st >>> (seed & 31) ^ t;
            } else {
                u = st * st + t;
            }

            p = u + (Integer.rotateLeft(st, seed & 31) - (Integer.highestOneBit(seed) ^ 0x3434d046));
        }

        // The low 32 bits are the constant's bits, so only the high word varies with the input and
        // seed.
        return (long) (Integer.rotateLeft(875876422, 9) + p ^ st) << 32 ^ 875876422 & 0xffffffffL;
    }

    /**
     * Scrambles up to 32 bytes. Each byte is multiplied into p and also decides how far t is
     * shifted, so each output depends on all earlier input bytes through p, q and acc.
     */
    public byte[] scrambleBytesRaw(byte[] data, int key) {
        int acc = key ^ seed;
        int p = 875876750;
        int q = Integer.reverseBytes(acc) ^ 0x3434d18e;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];

            int t = ((p ^ ((p | p) ^ p & 0x302) + (seed ^ acc)) + b) * 19;
            // Shift by the byte's low five bits; byte -1 shifts by 31 and byte 0 leaves t ^ t = 0.
            p = t ^ t << (b & 31);

            for (int j = 0; j < 3; j++) {
                // q >> (q & 31) equals q when the shift is 0, or when q is 0 or -1; otherwise acc
                // grows by (p + p) * 127.
                if (q >> (q & 31) != q) {
                    acc += (p + p) * 127;
                } else {
                    q -= (acc + p) * 121 - (q - seed);
                }
            }

            q += p + acc;

            out[i] = (byte) (Integer.rotateLeft(p, 2) - q ^ acc);
        }

        return out;
    }

    /**
     * Combines two ints into one. Both enter k through x ^ y ^ seed, but only x is added again
     * inside the loop, so the arguments play different roles.
     */
    public int combineInts(int x, int y) {
        int k = y ^ x ^ seed;
        int b = Integer.bitCount(k) ^ 0x3434cfac;

        int t = b + (Integer.rotateRight(b, k & 31) ^ (Integer.lowestOneBit(seed) ^ 0x3434cfac));
        int u = 875876268 - Integer.rotateLeft(k, t & 31);
        int a = k - (t ^ seed) - t ^ (u ^ Integer.lowestOneBit(seed));
        int c = Integer.highestOneBit(seed) ^ t;

        // Four rounds: a absorbs c and x, while c is rotated by its own low bits and multiplied
        // with t.
        for (int i = 0; i < 4; i++) {
            a += (c + x) * 17 ^ (c ^ t);
            c -= Integer.rotateRight(t, c & 31) - c * t;
        }

        return Integer.rotateLeft(a, 29) - t ^ c;
    }

    /**
     * Copies the map with rewritten keys: each key is p + String.valueOf(key) + a hex suffix from
     * the state, and each value becomes String.valueOf(value). Null keys and values become "null",
     * and results follow m's iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String p) {
        int st = seed;
        int h = 875876043;
        int g = Integer.reverse(st) ^ 0x3434cecb;

        Map<String, String> res = new LinkedHashMap<>();
        if (m == null) return res;
        if (p == null) p = "";

        for (Map.Entry<String, String> e : m.entrySet()) {
            String k0 = String.valueOf(e.getKey());
            // h, g and st never read the entry, so the suffix sequence depends only on the entry's
            // position and seed.
            int t = g ^ (st ^ g) - (h + h) * 439;
            int k = t - (t >>> (seed & 31));

            if ((Integer.lowestOneBit(k) ^ h) < st) {
                k ^= (k | st) ^ k & 0x1c5;
            } else {
                h ^= k * k ^ h * h;
            }
            h -= Integer.bitCount(k) ^ h ^ h - k;
            st -= st * seed + (Integer.reverse(seed) ^ h);
            g = k + (seed + h) * 533;

            // toHexString prints the full unsigned 32 bits, 1 to 8 digits. A generated key equal
            // to an earlier one overwrites that entry in res.
            String gen = k0 + Integer.toHexString(Integer.rotateLeft(h, 18) + g ^ st);
            res.put(p + gen, String.valueOf(e.getValue()));
        }

        return res;
    }

    /**
     * Hashes up to the first 64 characters, reading them from last to first, with extra ^ seed as
     * the starting accumulator.
     */
    public int hashStringWithSeed(String s, int extra) {
        int acc = extra ^ seed;
        int p = 875876400;
        int q = Integer.bitCount(acc) ^ 0x3434d030;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            p = (acc ^ q) + (p + ch);

            for (int j = 0; j < 4; j++) {
                // acc - acc is 0, so the test is p <= 0, and then p -= p - acc sets p to acc.
                if (acc - acc >= p) {
                    p -= p - acc;
                } else {
                    q -= seed * acc ^ (p + p) * 975;
                }
            }

            q += Integer.rotateRight(p, ch & 31);
            int nb = acc + (p ^ acc ^ acc << (q & 31));
            // The rotation of q depends on nb's low bits, so each step's output position shifts
            // with the state just computed.
            acc = nb ^ Integer.rotateRight(p, seed & 31) - Integer.rotateLeft(q, nb & 31);
        }

        return Integer.rotateLeft(p, 8) + q ^ acc;
    }

    /**
     * Like countStrings, but counts start at 1 directly and the state mixes hs in at the start of
     * each step. Keys keep first-seen order.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int st = seed;
        int p = 875876635;
        int q = Integer.reverseBytes(st) ^ 0x3434d11b;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hs = (s == null) ? 0 : s.hashCode();

            int t = p - (st + hs);
            st -= q >> (seed & 31);
            q ^= (hs | st) ^ st & 0x183;
            p = t - Integer.rotateLeft(q, t & 31);

            for (int j = 0; j < 1; j++) {
                // With j fixed at 0, the shift is 0, so the test is simply st > 0.
                if (st >>> (j & 31) > j) {
                    q ^= q * p;
                } else {
                    q -= seed ^ p ^ (p ^ j);
                }
            }

            // The & 31 suffix prints as 0..1f; a suffix can run into the trimmed string, so
            // differently split inputs may share a key.
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(p, 12) - q ^ st) & 31);

            Integer prev = m.get(key);
            m.put(key, (prev == null ? 1 : prev + 1));
        }

        return m;
    }

    /**
     * Folds up to 16 rows by 16 columns into a packed long. Each row is walked from its last
     * capped column to its first, and null rows are skipped without touching the state.
     */
    public long hashMatrix(int[][] mat) {
        int st = seed;
        int p = 875876465;
        int q = Integer.reverseBytes(st) ^ 0x3434d071;

        int r = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < r; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            // Columns are capped per row, so rows of different lengths are each read up to 16
            // entries.
            int w = Math.min(row.length, 16);

            for (int j = 0; j < w; j++) {
                int val = mat[i][w - 1 - j];

                for (int k = 0; k < 1; k++) {
                    if (((st | q) ^ st & 0x269) != st) {
                        p -= q ^ q;
                    } else {
                        q -= (p + k) * 575;
                    }
                }

                int t = q ^ (p + seed) * 95;
                int u = t + (p - t - (t << (p & 31)));
                // st & 0xc9 ^ st is (st & 0xc9) ^ st, which clears exactly the bits of 0xc9 in st.
                st = st & 0xc9 ^ (st | st);
                Integer.rotateRight(u, seed & 31);

                for (int l = 0; l < 2; l++) {
                    // Two rounds, each xoring in seed * u plus st squared, with st squared
                    // recomputed after the first round.
                    st ^= seed * u + st * st;
                }

                q = u + (st - seed);
            }
        }

        return (long) (Integer.rotateLeft(p, 26) + q ^ st) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Hashes up to 64 characters read front to back; p, q and acc carry state between characters.
     */
    public int hashStringMix(String s, int key) {
        int acc = key ^ seed;
        int p = 875875992;
        int q = Integer.reverseBytes(acc) ^ 0x3434ce98;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int t = (Integer.highestOneBit(acc) ^ acc) + (acc - p);
            p = t + (Integer.bitCount(q) ^ acc ^ ((t | ch) ^ t & 0x3ac));

            // An arithmetic shift keeps acc's sign, so a negative acc always passes this test
            // because ch is non-negative.
            if (acc >> (q & 31) <= ch) {
                int u = Integer.lowestOneBit(q) ^ q ^ p;
                // reverseBytes moves the char's low byte to the top; 'A' (0x41) becomes
                // 0x41000000.
                p = u + (Integer.reverseBytes(ch) ^ u);
            } else {
                acc = q ^ p;
            }

            // The shift amount is the char's low five bits, so characters 32 apart shift q
            // equally.
            q ^= q - seed + (q << (ch & 31));
        }

        return Integer.rotateLeft(p, 2) ^ acc ^ q;
    }

    /**
     * Cuts up to the first 64 characters into pieces, ending a piece after any character where bit
     * 1 of the state mix is clear. The pieces concatenate back to that prefix, none is empty, and
     * an empty or null string gives an empty array.
     */
    public String[] splitOnCondition(String s) {
        int st = seed;
        int p = 875875827;
        int q = Integer.reverseBytes(st) ^ 0x3434cdf3;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int t;
            if ((st + q) * 373 > 31) {
                t = st - (q + p) * 397;
                p = Integer.rotateRight(p, p & 31);
            } else {
                t = st + (st - p);
            }

            int u = t - q;
            int v = t ^ u + t;
            st = v ^ p + v + (seed ^ p);
            q = u ^ (p ^ c) + (p - u);

            cur.append(c);

            // The cut is decided after the character is appended, so every piece ends with the
            // character that triggered it.
            if (((Integer.rotateLeft(p, 3) ^ st ^ q) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Keeps the trailing characters that did not end on a cut.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps up to 64 characters, read last to first, to the same number of output characters.
     */
    public String mixString(String s) {
        int st = seed;
        int p = 875876077;
        int q = Integer.bitCount(st) ^ 0x3434ceed;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char x = s.charAt(n - 1 - i);

            int t = p + (st + q) * 493;
            st ^= t + st ^ t + q;
            for (int j = 0; j < 2; j++) {
                t = t - (q >> (x & 31)) ^ (Integer.reverse(q) ^ st) - (st + j);
            }
            p = t - (q * q + (t ^ q));
            // & 63 gives 0..63, and adding 32 keeps each output char within 32..95, from space to
            // underscore.
            out.append((char) (((Integer.rotateLeft(p, 14) + q ^ st) & 63) + 32));
        }

        return out.toString();
    }

    /**
     * Reads up to 64 characters from the end and emits one character in 32..95 for each, with q, p
     * and st carried between steps.
     */
    public String scrambleText(String s) {
        int st = seed;
        int p = 875875881;
        int q = Integer.bitCount(st) ^ 0x3434ce29;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char x = s.charAt(n - 1 - i);
            // (bitCount(q) ^ p) & 3 picks the update; 2 and 3 both rebuild p from q, x and seed.
            switch ((Integer.bitCount(q) ^ p) & 3) {
                case 0:
                    p -= seed;
                    break;
                case 1:
                    q ^= p >> (x & 31);
                    break;
                default:
                    p = (q | x) ^ q & 0x157 ^ (seed ^ q);
            }
            int t = q - ((seed ^ q) - (Integer.lowestOneBit(p) ^ st));
            q = t ^ ((t | x) ^ t & 0x6e) + (st ^ t);
            p = p + ((x | p) ^ p & 0x14a) ^ Integer.rotateRight(st, seed & 31) + st * q;
            // (st & 0x349) ^ st clears the 0x349 bits of st, so st loses bits every step and never
            // gains any here.
            st = st & 0x349 ^ (st | st);
            out.append((char) (((Integer.rotateLeft(p, 3) ^ st ^ q) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Emits one char in 32..95 per input char, read last to first. The character enters only
     * through the rotation of q by x & 31.
     */
    public String scrambleTextAlt(String s) {
        int st = seed;
        int p = 875875797;
        int q = Integer.bitCount(st) ^ 0x3434cdd5;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char x = s.charAt(n - 1 - i);

            int t = st ^ Integer.rotateLeft(st, st & 31);

            // Two rounds add q << (seed & 31) to p and xor q - seed into t; neither round changes
            // q.
            for (int j = 2; j > 0; j--) {
                p += q << (seed & 31);
                t ^= q - seed;
            }

            p = ((p | t) ^ t & 0x15c) + Integer.rotateLeft(q, x & 31);

            int u = t - (p ^ t);
            int v = u ^ u + u;

            st = v - (p + seed + (v >>> (seed & 31)));

            out.append((char) (((Integer.rotateLeft(p, 30) - q ^ st) & 63) + 32));
        }

        return out.toString();
    }

    /**
     * Derives one int from key and seed in a fixed number of rounds, without loops that depend on
     * the data.
     */
    public int deriveInt(int key) {
        int b = seed ^ key;
        int c = Integer.bitCount(b) ^ 0x3434cfbe;
        int t = 875876286 - (875876286 + c) * 991;

        for (int i = 0; i < 2; i++) {
            t += Integer.rotateRight(b, key & 31) ^ (Integer.lowestOneBit(key) ^ b);
            // On the first pass i is 0, so b changes only on the second pass, by t xor-ed in once.
            b ^= t * i;
        }

        int[] diffOps = new int[4];
        int u = (b >>> (key & 31)) + ((c + seed) * 947 + (b + b));
        diffOps[0] = b >> (seed & 31);
        diffOps[1] = key + c;
        // b ^ b is 0, so this entry makes the third subtraction below use u unshifted.
        diffOps[2] = b ^ b;
        diffOps[3] = b * u;

        for (int i = 0; i < 4; i++) {
            // Each entry's low five bits choose how far u is shifted before it is subtracted from
            // c.
            c -= u >> (diffOps[i] & 31);
        }

        int v = c - (seed ^ b);
        return Integer.rotateLeft(u, 22) ^ b ^ v;
    }

    /**
     * Returns running sums: out[i] adds one packed long per element 0..i, wrapping modulo 2^64.
     */
    public long[] accumulateLongs(int[] xs) {
        int st = seed;
        int p = 875875871;
        int q = Integer.reverse(st) ^ 0x3434ce1f;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long sum = 0;

        for (int i = 0; i < n; i++) {
            int x = xs[i];

            int t = p - (st >> (x & 31));
            int u = t & 0x12b ^ (t | x) ^ ((q | t) ^ q & 0x1c6);
            int v;

            // The branch choice compares two signed ints, so it depends on the sign of st ^ q as
            // well as its magnitude.
            if ((st ^ q) < u) {
                v = q - (st - seed);
                u ^= Integer.reverse(u) ^ st;
            } else {
                v = q + (seed + st) * 633;
            }
            p = u ^ (v ^ v) - (st ^ u);
            q = v + x * st;

            sum += (long) (Integer.rotateLeft(p, 28) ^ st ^ q) << 32 ^ p & 0xffffffffL;
            out[i] = sum;
        }

        return out;
    }

    /**
     * Returns the index of the last of the first 32 elements whose derived value equals key, or
     * -1. A later match overwrites an earlier one.
     */
    public int findIndex(int[] xs, int key) {
        int acc = seed ^ key;
        Integer.reverseBytes(acc);

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int c = 875876512;
        int result = -1;

        for (int i = 0; i < n; i++) {
            int val = xs[i];

            int sq = c * c;
            int t;
            // The comparison is signed, so negative elements tend to take the else branch.
            if ((Integer.reverseBytes(seed) ^ c) < val) {
                int sh = val & 31;
                t = acc ^ (sq >> sh) - Integer.rotateRight(sq, sh);
                sq ^= c + t;
            } else {
                t = acc + (sq >> (sq & 31) ^ (seed + sq) * 591);
            }
            int u = t - (t + t) * 841;

            for (int j = 0; j < 3; j++) {
                // Parsed as ((c + (...)) | sq) ^ (sq & 0x3a8), repeated three times with u's low
                // bits choosing the shift.
                c = (c + (c >> (u & 31) ^ (Integer.reverseBytes(c) ^ sq)) | sq) ^ sq & 0x3a8;
            }
            acc = u + (seed + sq ^ c + sq);

            // The match is on the mixed value, not on val itself, so val == key does not by itself
            // make i the result.
            if ((Integer.rotateLeft(c, 5) - sq ^ acc) == key) {
                result = i;
            }
        }

        return result;
    }

    /**
     * Passes key through a new MixHasher's spinInt, then mixes the result with seed in one branch
     * step and a final combine.
     */
    public int deriveFromIntHasher(int key) {
        int mixed = new MixHasher().spinInt(key);
        int b = seed ^ mixed;
        Integer.bitCount(b);
        int q = Integer.reverseBytes(b) ^ 0x3434ce8b;
        int p = 875875979;
        int t = b + Integer.rotateLeft(875875979, 11);

        // (t ^ seed) & 3 takes values 0..3, one case for each.
        switch ((t ^ seed) & 3) {
            case 0:
                t -= 875875979 * t - (q - mixed);
                break;
            case 1:
                p = 875875979 - (q + q) * 43;
                break;
            case 2:
                t = Integer.lowestOneBit(seed) ^ q;
                break;
            case 3:
                q += -1502324736 - (q >> (t & 31));
                break;
            default:
                p = q + t;
        }

        int u = p + (mixed ^ q ^ p * p);
        int v = (t + q) * 483 ^ (Integer.lowestOneBit(q) ^ u);
        return t ^ Integer.rotateLeft(u, 13) + v;
    }

    /**
     * Hashes up to 64 characters read front to back. Each character enters q only as a rotation
     * amount, through ch & 31.
     */
    public int hashStringAlt(String s, int key) {
        int acc = key ^ seed;
        int p = 875875857;
        int q = Integer.reverseBytes(acc) ^ 0x3434ce11;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            for (int j = 0; j < 2; j++) {
                acc -= Integer.reverseBytes(q) ^ p;
                q = q * q + (p << (seed & 31));
            }
            // When p & 31 is 0, the shift is 0 and the test holds. Otherwise it compares the
            // shifted acc with the original as signed ints.
            if (acc << (p & 31) >= acc) {
                int t = p + Integer.rotateRight(q, q & 31);
                p = t ^ ((q + t) * 269 ^ ((t | acc) ^ t & 0x33d));
            } else {
                // acc ^ acc is 0, so acc becomes seed + q.
                acc = seed + q + (acc ^ acc);
            }
            int u = q ^ ((p | q) ^ p & 0x31b);
            int v = Integer.rotateLeft(acc, u & 31) + (u ^ p);
            q = Integer.rotateRight(Integer.rotateLeft(p, v & 31) ^ v, ch & 31);
        }

        return Integer.rotateLeft(p, 3) + q ^ acc;
    }

    /**
     * Splits up to 64 characters into pieces, ending a piece when the low three bits of the state
     * mix are all zero. It returns a mutable list that is empty for empty or null input.
     */
    public List<String> splitIntoChunks(String s) {
        int st = seed;
        int p = 875875935;
        int q = Integer.reverse(st) ^ 0x3434ce5f;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int t = st + (q - seed);
            for (int j = 0; j < 2; j++) {
                // Two passes, each updating either q or p; p -= p + q sets p to -q.
                if (((t | t) ^ t & 0x32d) <= q) {
                    q ^= (Integer.reverse(seed) ^ p) + (p + q);
                } else {
                    p -= p + q;
                }
            }
            st = t ^ ((t + seed) * 947 ^ q + seed);
            q -= p + st + st * p;
            p ^= p * seed + (st << (seed & 31));

            cur.append(ch);

            int v = (Integer.rotateLeft(p, 9) + q ^ st) & 7;
            if (v == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Mixes one int with seed through the bit-reversed key, two self-rotating rounds and a final
     * combine.
     */
    public int mixIntValue(int key) {
        int b = seed ^ key;
        int r = Integer.reverse(b);
        int k = 0x3434cef4 ^ r;

        int t = k + (seed * k + k * r);

        for (int i = 0; i < 2; i++) {
            int u = t + (b - key);
            t = u + (Integer.rotateRight(u, u & 31) - (u >> (b & 31)));
        }

        int c = Integer.rotateLeft(r, t & 31) - (b + key) * 353 + (key * r ^ b + r);
        return Integer.rotateLeft(r, 6) + c ^ b;
    }

    /**
     * Tallies into 9 counters, reading up to 64 characters last to first, with each step adding a
     * weight of 1 to 4.
     */
    public int[] histogramString(String s) {
        int st = seed;
        int p = 875876741;
        int q = Integer.bitCount(st) ^ 0x3434d185;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[9];

        for (int i = 0; i < n; i++) {
            char x = s.charAt(n - 1 - i);
            int t = st ^ ((q | q) ^ q & 0x2b2) - (q + x) * 607;
            int u = t + ((q | t) ^ q & 0x26f ^ (Integer.bitCount(x) ^ t));
            int v = u - (u >> (q & 31));
            // Four rounds, with j going from 4 down to 1; each rotates q by the char's low five
            // bits and subtracts p * j.
            for (int j = 4; j > 0; j--) {
                int w = q + Integer.rotateRight(q, x & 31);
                q = w - (p * j + ((w | j) ^ w & 0x183));
            }
            q ^= Integer.rotateLeft(v, seed & 31) + (seed ^ q);
            st = v - v;
            // st is 0 here, so the selector is (-p) & 3. For example, p = 5 gives 3, which sets st
            // to -(p + q).
            switch (st - p & 3) {
                case 0:
                    st ^= st * st;
                    break;
                case 1: {
                    int g = Integer.reverse(x) ^ st;
                    p = p ^ Integer.reverse(st) ^ g;
                    break;
                }
                case 2:
                    p -= (p + st) * 923 + (q + p);
                    break;
                case 3:
                    st -= p + q;
                    break;
                default:
                    st += st * q ^ (Integer.reverseBytes(p) ^ q);
            }

            // The mask keeps the index non-negative before % 9.
            buckets[((Integer.rotateLeft(p, 2) + q ^ st) & 0x7fffffff) % 9] += (q & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds a matrix of up to 16 by 16 cells in row-major order, reading each row right to left
     * and skipping null rows.
     */
    public long hashMatrixAlt(int[][] mat) {
        int st = seed;
        int p = 875876292;
        int q = Integer.reverseBytes(st) ^ 0x3434cfc4;

        int r = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < r; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int w = Math.min(row.length, 16);

            for (int j = 0; j < w; j++) {
                int val = mat[i][w - 1 - j];
                int t = p + Integer.rotateRight(st, p & 31);
                for (int k = 0; k < 3; k++) {
                    // Three rounds that rotate q by t's low bits and subtract st ^ t each time.
                    q = (q ^ Integer.rotateLeft(q, t & 31) + ((q | t) ^ q & 0x9d)) - (st ^ t);
                }
                st += (st >> (seed & 31)) - (q - st);
                q -= st * q;
                p = (seed + st) * 679 - (st ^ st);
            }
        }

        return (long) (Integer.rotateLeft(p, 8) - q ^ st) << 32 ^ p & 0xffffffffL;
    }

    /**
     * q is set once and is the same for every byte, so bytes chain only through acc.
     */
    public byte[] fillBytes(byte[] data, int key) {
        int acc = key ^ seed;
        int q = Integer.reverseBytes(acc) ^ 0x3434cf43;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // data[i] is sign-extended, so byte 0xff adds -1 before the multiply by 649.
            acc = ((acc ^ q - acc - 109484520) + data[i]) * 649 ^ Integer.rotateLeft(875876163, q & 31);
            for (int j = 0; j < 3; j++) {
                // Nothing inside changes between passes, so this adds the same sum three times,
                // wrapping on overflow.
                acc = acc + 875876163 + (Integer.reverseBytes(seed) ^ 0x3434cf43);
            }
            out[i] = (byte) (Integer.rotateLeft(875876163, 13) ^ acc ^ q);
        }
        return out;
    }

    /**
     * Emits one char in 32..95 per character, reading up to 64 front to back.
     */
    public String scrambleTextB(String s) {
        int st = seed;
        int p = 875875839;
        int q = Integer.reverseBytes(st) ^ 0x3434cdff;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char x = s.charAt(i);

            int t = p | q;
            Integer.bitCount(x);

            for (int k = 0; k < 2; k++) {
                // p and t stay fixed in the loop, so st gains (p & 0x36c) ^ t twice.
                st += p & 0x36c ^ t;
            }

            int sh = st & 31;
            p = (p - ((p >> sh) + (q - q)) ^ (Integer.lowestOneBit(x) ^ st))
                    + ((Integer.highestOneBit(st) ^ st) - (st + q) * 699) - ((st ^ st) - Integer.rotateRight(q, sh));
            out.append((char) (((Integer.rotateLeft(p, 9) ^ st ^ q) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Folds up to 16 by 16 cells row by row, left to right. Each cell's value enters u and two of
     * the branches below.
     */
    public long hashMatrixB(int[][] mat) {
        int st = seed;
        int p = 875875827;
        int q = Integer.reverseBytes(st) ^ 0x3434cdf3;

        int r = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < r; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int w = Math.min(row.length, 16);

            for (int j = 0; j < w; j++) {
                int val = mat[i][j];

                int t = p - (st ^ st);
                int u = st ^ ((st | val) ^ st & 0x20a);
                for (int k = 0; k < 3; k++) {
                    // The product wraps, so the test depends on q's low bits as well as its sign.
                    if ((q + q) * 561 >= 15) {
                        u ^= t - u - (u + q);
                    } else {
                        q += u * q;
                    }
                }
                p = t - ((q + q) * 571 + ((t | q) ^ t & 0x65));
                q -= p ^ q ^ u << (q & 31);

                st = Integer.lowestOneBit(u) ^ p;
                // (st * p) & 3 selects the update; 3 falls to the default.
                switch (st * p & 3) {
                    case 0:
                        st += p - val ^ (q + q) * 357;
                        break;
                    case 1:
                        q -= Integer.highestOneBit(seed) ^ q ^ q - p;
                        break;
                    case 2:
                        st -= val ^ q;
                        break;
                    default:
                        st ^= Integer.lowestOneBit(st) ^ p;
                }
            }
        }

        return (long) (Integer.rotateLeft(p, 15) ^ st ^ q) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Hashes up to 64 characters read last to first, starting from extra ^ seed.
     */
    public int hashWithSeed(String s, int extra) {
        int acc = extra ^ seed;
        int p = 875875814;
        int q = Integer.bitCount(acc) ^ 0x3434cde6;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            for (int j = 0; j < 3; j++) {
                if ((q ^ p) != 16) {
                    // An arithmetic shift keeps q's sign, so repeated shifts move a negative q
                    // toward -1 and a positive q toward 0.
                    q >>= seed & 31;
                } else {
                    acc ^= (q | acc) ^ q & 0xaf ^ ((acc | acc) ^ acc & 0x177);
                }
            }

            int t = p + (q + q) * 531;
            // Shifting q by its own low five bits; q & 31 == 0 leaves u equal to q.
            int u = q >> (q & 31);
            for (int j = 0; j < 3; j++) {
                t ^= Integer.lowestOneBit(acc) ^ u ^ (t + u) * 165;
            }
            p = t - seed * acc;
            q = u + (ch + u + (acc + u));
            acc = Integer.reverseBytes(acc) ^ p;
        }
        return Integer.rotateLeft(p, 30) - q ^ acc;
    }

    /**
     * Hashes up to 64 characters read last to first. Each character is added to q and scaled by 57
     * before entering t.
     */
    public int hashStringSeeded(String s, int key) {
        int acc = key ^ seed;
        int p = 875876722;
        int q = Integer.reverse(acc) ^ 0x3434d172;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            int t = p + (p + p + (p >> (acc & 31))) + (s.charAt(n - 1 - i) + q) * 57;
            // k runs 1 then 0, so t gains 2 * q + 1 over the two passes.
            for (int k = 1; k >= 0; k--) {
                acc ^= seed * q;
                t += q + k;
            }

            Integer.lowestOneBit(t);
            for (int k = 0; k < 2; k++) {
                acc += Integer.bitCount(seed) ^ acc ^ Integer.rotateLeft(t, t & 31);
            }

            int u = t ^ (acc ^ t);
            p = u - ((Integer.reverseBytes(acc) ^ u) + (q + q) * 221);
        }

        return Integer.rotateLeft(p, 7) - q ^ acc;
    }

    /**
     * Returns the gcd of two derived positive values, xored with a mix of w and z, like
     * modPairHash. Here the right operand is |y| + 212 with no state added.
     */
    public long mixPair(int x, int y) {
        int k = x ^ y ^ seed;
        int c = Integer.bitCount(k) ^ 0x3434d0d3;
        int t = c ^ Integer.rotateRight(c, 19) - (Integer.reverseBytes(k) ^ 0x3434d0d3);

        for (int j = 0; j < 1; j++) {
            // Wrapping addition is reversible, so this holds exactly when k != 0.
            if (875876563 + k != 875876563) {
                k -= Integer.bitCount(t) ^ t;
            } else {
                t -= Integer.rotateLeft(875876563, t & 31);
            }
        }

        int u = t ^ t << (x & 31);
        int v = u + (u + x - (k - 875876563));
        int w = k + v * k;
        int z = v ^ w * v;

        // Widening to long keeps Math.abs(Integer.MIN_VALUE) positive, and the + 1 makes left at
        // least 1.
        long left = Math.abs((long) x) + (w & 0xff) + 1L;
        long right = Math.abs((long) y) + 211 + 1L;

        // Euclid's algorithm on the two derived values
        long g = left;
        while (right != 0L) {
            long rem = g % right;
            g = right;
            right = rem;
        }

        return g ^ (w ^ Integer.rotateLeft(875876563, 1) ^ z);
    }

    /**
     * Counts strings under the trimmed string plus a hex suffix from 0..1f, in first-seen order.
     */
    public Map<String, Integer> countStringsAlt(String[] arr) {
        int p = 875876725;
        int q = Integer.bitCount(seed) ^ 0x3434d175;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hs = (s == null) ? 0 : s.hashCode();
            int rot = Integer.rotateLeft(q, p & 31);
            int t = p ^ (Integer.bitCount(p) ^ p) - (seed + q)
                    ^ q + rot - (Integer.reverseBytes(rot) ^ q);
            // q + t == q holds exactly when t is 0.
            if (q + t == q) {
                Integer.lowestOneBit(hs);
            } else {
                q += (t + t) * 559;
            }
            p = rot - hs;
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(p, 7) - q ^ rot) & 31);
            Integer prev = m.get(key);
            m.put(key, (prev == null ? 0 : prev) + 1);
        }
        return m;
    }

    /**
     * Tallies into 4 counters, reading up to 64 characters last to first.
     */
    public int[] bucketHistogram(String s) {
        int st = seed;
        int p = 875876725;
        int q = Integer.reverseBytes(st) ^ 0x3434d175;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[4];

        for (int i = 0; i < n; i++) {
            char x = s.charAt(n - 1 - i);
            p += q * p;

            // Selector 3 matches no case and leaves p as just updated.
            switch ((q ^ p) & 3) {
                case 0:
                    p = Integer.rotateLeft(st, seed & 31);
                    break;
                case 1: {
                    int t = p >> (p & 31);
                    // t - t is 0, so this case resets p to 0.
                    p = t - t;
                    break;
                }
                case 2: {
                    int t = Integer.highestOneBit(p) ^ q;
                    p = (Integer.highestOneBit(x) ^ q) + t;
                    break;
                }
            }

            st = (seed | q) ^ q & 0x11;

            for (int j = 0; j < 4; j++) {
                // Both sides compare signed, and j's reversed bytes occupy only the top byte, for
                // example j = 2 becomes 0x02000000.
                if ((Integer.reverseBytes(j) ^ q) >= q) {
                    p += q + q;
                } else {
                    q ^= q * q;
                }
            }

            q = (p + st) * 389;

            buckets[((Integer.rotateLeft(p, 18) + q ^ st) & 0x7fffffff) % 4] += (q & 3) + 1;
        }

        return buckets;
    }

    /**
     * Groups up to 32 values, read from last to first, into keys 0..2 returned in ascending order.
     * Each list stores x ^ q.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] xs) {
        int st = seed;
        int p = 875876221;
        int q = Integer.bitCount(st) ^ 0x3434cf7d;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int x = xs[n - 1 - i];

            int t = q + (q ^ st ^ (st + st) * 635);
            // Parsed as (st & 0xa0) ^ (st | x) ^ (st >> (x & 31)), so x supplies both bits and a
            // shift amount.
            int u = st & 0xa0 ^ (st | x) ^ st >> (x & 31);
            int sh = t & 31;
            st = u + ((u >>> sh) + Integer.rotateLeft(p, sh));
            for (int j = 3; j > 0; j--) {
                st -= Integer.rotateLeft(p, st & 31);
                p += p ^ t;
            }
            q = t ^ t + st + (t + t);
            int h = ((Integer.rotateLeft(p, 31) - q ^ st) & 0x7fffffff) % 3;

            List<Integer> arr = map.get(h);
            if (arr == null) {
                arr = new ArrayList<>();
                map.put(h, arr);
            }

            arr.add(x ^ q);
        }

        return map;
    }

    /**
     * Tallies into 5 counters, reading up to 64 characters last to first.
     */
    public int[] countBuckets(String s) {
        int st = seed;
        int p = 875875909;
        int q = Integer.reverseBytes(st) ^ 0x3434ce45;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[5];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // st -= st + q sets st to -q.
            st -= st + q;
            int t;
            if (st >>> (st & 31) >= p) {
                t = q ^ ((st | p) ^ st & 0x232);
                st ^= Integer.rotateLeft(p, p & 31);
            } else {
                t = (q ^ st) + (p >> (p & 31));
            }
            int u = (t + ch) * 467;
            q = (st << (seed & 31)) + (u - ch);
            for (int j = 0; j < 3; j++) {
                // Three passes; unless the masked q equals st, q is rebuilt from the reversed seed
                // and p.
                if (((q | seed) ^ q & 0x19d) == st) {
                    p = (q + q) * 183;
                } else {
                    q = Integer.reverse(seed) ^ p ^ p << (q & 31);
                }
            }
            buckets[((Integer.rotateLeft(p, 6) - q ^ st) & 0x7fffffff) % 5] += (q & 3) + 1;
        }

        return buckets;
    }

    /**
     * Scrambles up to 32 bytes, carrying p, q and acc between bytes.
     */
    public byte[] shuffleBytes(byte[] data, int key) {
        int acc = key ^ seed;
        int p = 875876743;
        int q = Integer.reverseBytes(acc) ^ 0x3434d187;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte x = data[i];
            int t = p - q * seed;
            int u = acc + (acc - t + (acc - seed));
            p = t - (u - t + ((seed | q) ^ q & 0x211));
            acc = u ^ q * q + (x + p);
            for (int j = 3; j >= 0; j--) {
                if ((q + q) * 763 == j) {
                    acc -= (p ^ acc) + Integer.rotateLeft(q, q & 31);
                } else {
                    // Each pass of this branch doubles p, so four passes multiply it by 16 with
                    // wrapping.
                    p += p;
                }
            }
            out[i] = (byte) (Integer.rotateLeft(p, 24) + q ^ acc);
        }

        return out;
    }

    /**
     * Produces up to 32 bytes. Each input byte multiplies acc first, so a zero byte resets acc to
     * 0 for that step.
     */
    public byte[] multiplyBytes(byte[] data, int key) {
        int acc = key ^ seed;
        int p = 875875866;
        int q = Integer.reverseBytes(acc) ^ 0x3434ce1a;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte x = data[i];
            acc *= x;
            int t = p + (acc - p);
            for (int j = 0; j < 3; j++) {
                q -= t + x;
                // The acc terms cancel inside q + acc - (acc - t), so this is acc ^= q + t.
                acc ^= q + acc - (acc - t);
            }
            p = t - (q - seed + (seed + t));
            out[i] = (byte) (Integer.rotateLeft(p, 17) ^ acc ^ q);
        }

        return out;
    }

    /**
     * Copies the map like prefixKeys, but here the key's hash enters v, so the suffix depends on
     * the key as well as the position.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> m, String p) {
        int st = seed;
        Integer.reverseBytes(st);

        Map<String, String> res = new LinkedHashMap<>();
        if (m == null) return res;
        if (p == null) p = "";

        int h = 875876340;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k0 = String.valueOf(e.getKey());
            int hc = k0.hashCode();
            int t = seed ^ h ^ (st ^ seed);
            int u = t + ((t ^ hc) - (st << (h & 31)));
            int v = u + ((hc + u) * 689 ^ u * st);
            int w = h ^ h;
            // h ^ h is 0, so h is 0 from the first entry onward.
            h = w + w;
            st ^= Integer.reverseBytes(st) ^ h;
            for (int j = 0; j < 3; j++) {
                // With h at 0 the test is 0 > st, true only for negative st.
                if (h * j > st) {
                    v -= h;
                } else {
                    st += Integer.bitCount(j) ^ h;
                }
            }
            res.put(p + k0 + Integer.toHexString(Integer.rotateLeft(h, 22) ^ st ^ v), String.valueOf(e.getValue()));
        }

        return res;
    }

    /**
     * Folds up to 32 longs, each first reduced to 32 bits by xoring its halves, into a packed
     * long.
     */
    public long foldLongArray(long[] xs) {
        int st = seed;
        int p = 875876619;
        int q = Integer.reverse(st) ^ 0x3434d10b;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);

        for (int i = 0; i < n; i++) {
            long x = xs[i];
            int lo = (int) (x ^ (x >>> 32));
            int t = q + ((Integer.bitCount(seed) ^ p) - ((p | lo) ^ p & 0x1f0));
            p += t - lo;
            int u;
            if (t + st != p) {
                int v = seed * p;
                u = v + (p - lo + (v - p));
            } else {
                u = p >> (t & 31);
            }
            q = u - (Integer.reverse(p) ^ p);
            for (int j = 0; j < 2; j++) {
                st ^= (p | st) ^ p & 0x332;
                // st is shifted by p's own low five bits, so p can shrink quickly toward 0 or -1.
                p = st >> (p & 31);
            }
            st ^= p * p;
        }

        return (long) (Integer.rotateLeft(p, 19) + q ^ st) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Folds up to 16 by 16 cells row by row, left to right, skipping null rows.
     */
    public long hashGrid(int[][] mat) {
        int st = seed;
        int p = 875876678;
        int q = Integer.reverseBytes(st) ^ 0x3434d146;

        int r = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < r; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int w = Math.min(row.length, 16);

            for (int j = 0; j < w; j++) {
                int val = mat[i][j];
                Integer.reverseBytes(p);
                int t = st >>> (seed & 31) ^ (Integer.reverse(q) ^ q);
                q = st - q;
                int u = st + (st - seed + (st ^ val));
                p = t + (Integer.rotateLeft(t, t & 31) - (q ^ t));
                // q + u == u holds exactly when q is 0.
                if (q + u == u) {
                    st = u ^ val * p;
                } else {
                    st = (u & 0x2ba ^ (u | 1)) + (Integer.lowestOneBit(p) ^ p);
                }
            }
        }

        return (long) (Integer.rotateLeft(p, 20) - q ^ st) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Tallies into 10 counters, reading up to 64 characters last to first.
     */
    public int[] tallyBuckets(String s) {
        int st = seed;
        int p = 875876332;
        int q = Integer.reverseBytes(st) ^ 0x3434cfec;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[10];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // The product wraps, so negative products always take this branch and fold the
            // character into st.
            if (st * p <= ch) {
                st += ch;
                p = (st ^ q) + (ch + q) * 759;
            } else {
                q ^= ((ch | q) ^ q & 0x3bc) - (seed + p) * 379;
            }
            for (int j = 0; j < 2; j++) {
                q ^= q - p;
            }
            p = ((p ^ q) - Integer.rotateLeft(st, seed & 31) + st) * 149;
            q -= seed + q - q * p;
            buckets[((Integer.rotateLeft(p, 30) - q ^ st) & 0x7fffffff) % 10] += (q & 3) + 1;
        }

        return buckets;
    }

    /**
     * Emits min(64, max(0, count)) packed longs, seeded from seed ^ count, with r running from n -
     * 1 down to 0. For example, count 3 gives r = 2, 1, 0.
     */
    public List<Long> generateLongsReversed(int count) {
        int acc = seed ^ count;
        int p = 875876600;
        int q = Integer.bitCount(acc) ^ 0x3434d0f8;

        List<Long> res = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int r = n - 1 - i;
            int t = acc + ((Integer.reverse(p) ^ q) + (p + r) * 21);
            q -= t - seed + (q ^ t);
            acc = (t & 0x31e ^ (seed | t)) - q * q;
            p += r * acc - (acc + acc);
            // Three rounds alternating q and acc, each feeding the value the other just produced.
            for (int j = 0; j < 3; j++) {
                q ^= (p + q) * 811 ^ Integer.rotateRight(p, acc & 31);
                acc += (Integer.reverse(seed) ^ q) - acc * p;
            }
            res.add((long) (Integer.rotateLeft(p, 13) - q ^ acc) << 32 ^ p & 0xffffffffL);
        }

        return res;
    }
}
