/*
 * Provides a set of independent, deterministic mixing routines that turn ints, strings, arrays,
 * matrices and string maps into ints, packed longs, encoded strings, split pieces, bucket counts
 * and rekeyed maps. Each method builds its local hash state from the public seed and a constant.
 * It steps that state once per element of any array, string or map input, in a fixed order, and
 * packs or emits the result. Methods share nothing but seed, so they may be called in any order,
 * and assigning seed changes every later result. Only wrapMix reaches outside the class, through
 * MixHasher.
 */
package app.hash59;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash45.MixHasher;

/**
 * Seeded mixing functions over ints, strings, arrays and maps.
 * Every method is deterministic for a given seed and caps its input length.
 */
public final class HashMixer3 {

    /**
     * Every method reads this field and none writes it. Because it is public and mutable, changing
     * it between calls changes all later outputs, and two instances agree only while their seeds
     * match.
     */
    public int seed;
    /**
     * Set once by the constructor; being final, it cannot change between calls the way seed can.
     */
    public final long salt;

    /**
     * Every fresh instance starts from the same seed and salt, so two new instances give identical
     * outputs for identical inputs.
     */
    public HashMixer3() {
        this.seed = 235648;
        this.salt = 599779181L;
    }

    /**
     * Returns one long per input int, at most 32, and an empty array for null. Each entry is a
     * running difference of packed per-element values, so ll[i] depends on every element up to i
     * and on their order, while elements past the cap never affect the output.
     */
    public long[] accumulateLongs(int[] ints) {
        int bitCount = Integer.bitCount(seed);
        int h = 599779430;
        int k = bitCount ^ 0x23bfe866;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        long[] ll = new long[n];
        long last = 0L;
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            // Four multiply-and-shift rounds fold v into h. With v = 0 the product vanishes and
            // each round leaves h >> (k & 0x1f), so zeros still move the state.
            for (int round = 4; round > 0; round--) {
                h = h * v + (h >> (k & 0x1f));
            }
            int[] basis = new int[3];
            int t = (k + h) * 347;
            int mix = t ^ (k ^ t);
            // Only the low five bits of v choose the shift, so values that differ by a multiple of
            // 32 shift k the same way.
            basis[0] = k << (v & 0x1f);
            basis[1] = seed ^ mix;
            basis[2] = Integer.highestOneBit(mix) ^ k;
            for (int j = 0; j < 3; j++) {
                mix = Integer.highestOneBit(basis[j]) ^ k;
            }
            int low = Integer.lowestOneBit(mix) ^ mix;
            h = (Integer.reverse(h) ^ mix) + low;
            // The int expression is sign-extended to long and shifted 32, so only its 32 bits
            // remain, in the high word. h & 0xffffffffL zero-extends h into the low word, and XOR
            // joins the two. For example, a high value of 1 and h = -1 give 0x00000001FFFFFFFF.
            // The subtraction from last wraps on long overflow.
            last -= (long) (Integer.rotateLeft(h, 13) + k ^ mix) << 32 ^ h & 0xffffffffL;
            ll[i] = last;
        }
        return ll;
    }

    /**
     * Maps one int to another through a fixed chain of XOR, rotate, byte-reverse and multiply
     * steps keyed by seed. There is no input loop, so every int, including 0 and negative values,
     * takes the same constant amount of work.
     */
    public int mixInt(int x) {
        int s = x ^ seed;
        int h = Integer.reverseBytes(s) ^ 0x23bfe86e;
        // Shift and rotate distances taken as value & 0x1f stay in 0..31, which matches how Java
        // masks int shift distances.
        int ch = h ^ h << (h & 0x1f);
        int lo = Integer.rotateRight(s, 14) - Integer.rotateRight(ch, s & 0x1f);
        int hi = ch - (599779438 + ch);
        int out = hi - lo + 1199558876 ^ 0x23bfe86e;
        Integer.rotateLeft(out, seed & 0x1f);
        for (int i = 0; i < 3; i++) {
            // Three rounds feed lo and out back into hi. The product wraps modulo 2^32, like every
            // int step in this class.
            hi -= lo * hi - (lo ^ out);
        }
        return Integer.rotateLeft(out ^ out << (seed & 0x1f), 31) + hi ^ lo;
    }

    /**
     * Encodes the first 64 characters front to back, one output character per input character;
     * null is treated as empty and gives an empty string. h, k and m carry over between
     * characters, so the same character can encode differently at different positions.
     */
    public String encodeChars(String text) {
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 599779892;
        int k = reverseBytes ^ 0x23bfea34;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            k -= ((k | h) ^ k & 0x228) + Integer.rotateLeft(k, seed & 0x1f);
            int prod = h * k;
            int zero = prod ^ prod;
            // XORing h with itself and bitCount(c) leaves h equal to the number of set bits in c.
            // For example, 'a' (0x61) gives 3.
            h ^= Integer.bitCount(c) ^ h;
            int m = zero - ((seed ^ k) - (Integer.reverseBytes(c) ^ zero));
            int round = 3;
            do {
                // The test runs for round 3, 2 and 1. When h plus the round is below 12, h is
                // reset from the seed's bit count and k; otherwise h is left as is.
                if (h + round < 12) {
                    h = Integer.bitCount(seed) ^ k;
                } else {
                    int t = k + round;
                    m -= t ^ t;
                }
            } while (--round > 0);
            Integer.rotateLeft(m, seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                k -= k + h;
            }
            // Masking with 0x3f gives 0..63, and adding 32 moves that to 32..95. Every output is
            // therefore printable ASCII, from space (0 maps to ' ') to underscore (63 maps to
            // '_').
            sb.append((char) (((Integer.rotateLeft(h, 1) - k ^ m) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns one long per input int, at most 32, and an empty array for null. Entries are a
     * running XOR of packed values, so ll[i] ^ ll[i - 1] recovers the packed value for element i,
     * and each entry depends on all earlier elements.
     */
    public long[] cumulativeLongs(int[] ints) {
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0x23bfe9ac;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        long[] ll = new long[n];
        long last = 0L;
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            int m = state + h ^ ((h | v) ^ h & 0xc9);
            int d = m - ((599779756 + h) * 47 + (Integer.lowestOneBit(v) ^ m));
            int left;
            int right;
            // h - v is a wrapped int difference. For example, h = 0 and v = Integer.MIN_VALUE give
            // Integer.MIN_VALUE, so the test is false even though h is far above v.
            if (h - v > 28) {
                d += ((h | 0x23bfe9ac) ^ h & 0x30f) + (h + d);
                left = h >>> (d & 0x1f);
                right = seed * h;
            } else {
                left = (599779756 + d) * 807;
                right = 599779756 >> (v & 0x1f);
            }
            int t = h + (left ^ right) + Integer.rotateLeft(599779756, v & 0x1f);
            for (int round = 2; round > 0; round--) {
                if ((Integer.highestOneBit(seed) ^ t) != 6) {
                    d ^= 599779756 >> (d & 0x1f);
                } else {
                    t += t << 12;
                }
            }
            h = t - (d - 599779756 + ((t | 0x23bfe9ac) ^ t & 0x262));
            int prod = 599779756 * h;
            state = d + (prod - prod);
            // The low word of each packed value is the fixed constant. After the running XOR, the
            // low 32 bits of ll[i] therefore equal that constant for even i and are zero for odd
            // i, and all variation sits in the high word.
            last ^= (long) (Integer.rotateLeft(599779756, 3) - h ^ state) << 32 ^ 599779756 & 0xffffffffL;
            ll[i] = last;
        }
        return ll;
    }

    /**
     * Counts the reversed characters of the text into 12 weighted buckets.
     */
    public int[] bucketCounts(String text) {
        // Walks the first 64 characters from last to first and adds a weight to one of 12 buckets
        // per character. Null or empty text gives all zeros.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 599780092;
        int k = reverseBytes ^ 0x23bfeafc;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int choice = (k + c) * 405 & 3;
            if (choice != 0 && choice != 1) {
                h = h * h + (Integer.bitCount(state) ^ h);
            }
            // k is reset to zero here, so the weight (k & 3) + 1 is always 1 and the bucket totals
            // sum to the capped length. h is then rebuilt from the character's highest set bit and
            // state, which stays equal to seed, so each character's bucket depends only on that
            // bit and the seed.
            k = h - h;
            h = Integer.highestOneBit(c) ^ state ^ (k + k) * 259;
            // Clearing the sign bit before % keeps the index in 0..11; % on a negative int would
            // give a negative index.
            buckets[((Integer.rotateLeft(h, 1) + k ^ state) & 0x7fffffff) % 12] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales each of the first 32 values and returns an empty array for null. The factor is ((x &
     * 0x7f) + 1), between 1 and 128, divided by |k| + 1, which is at least 1. Each result's
     * magnitude is therefore at most 128 times the input's, zero stays zero, NaN stays NaN and
     * infinities stay infinite with their sign.
     */
    public double[] normalizeValues(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 599779592;
        int k = reverse ^ 0x23bfe908;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] norm = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern. Values that differ only
            // in the high word, such as 1.0 and 2.0 (both low words zero), feed the same bits
            // here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int m = k - (state & 0x86 ^ (state | h));
            int t = (h | bits) ^ h & 0x133;
            h -= m - m;
            k = bits + h - (Integer.highestOneBit(t) ^ t);
            state = t - h * t;
            // k is cast to double before Math.abs, so k = Integer.MIN_VALUE gives a divisor of
            // 2147483649.0 rather than a negative int.
            norm[i] = values[i] * (((Integer.rotateLeft(h, 9) ^ state ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return norm;
    }

    /**
     * Digests up to 16 rows of up to 16 ints, row by row and left to right. Every cell read
     * updates h, k and state, so order within and across rows matters; an empty or null matrix
     * returns the packing of the initial state.
     */
    public long hashRows(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 599779341;
        int k = bitCount ^ 0x23bfe80d;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            // Null rows are skipped without stepping the state, so a null row and an empty row
            // give the same digest.
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][c];
                    int t = h + h * v;
                    int shift = state & 0x1f;
                    int m = k ^ ((k | v) ^ k & 0x199) + (state >>> shift);
                    int u = t + state * t;
                    h = u - ((state + state) * 55 + (u << shift));
                    int w = (state << (seed & 0x1f)) + (state & 0x1d0 ^ (state | m));
                    k = m ^ ((w | w) ^ w & 0x1f) + Integer.rotateLeft(m, v & 0x1f);
                    state = w - (Integer.reverseBytes(w) ^ h);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 25) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Counts trimmed strings, each suffixed with a hex digit of the running hash.
     */
    public Map<String, Integer> countStrings(String[] strings) {
        // Keys come from the first 32 entries in order. LinkedHashMap keeps keys in first-seen
        // order and counts how often each exact key occurs. The suffix comes from state carried
        // across entries, so the same string at two positions may land under two different keys.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 599779895;
        int k = reverseBytes ^ 0x23bfea37;
        int n = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = strings[i];
            int code;
            // A null entry hashes as 0 here and is keyed as the empty string plus its suffix.
            if (s == null) {
                code = 0;
            } else {
                code = s.hashCode();
            }
            int t = h + (Integer.highestOneBit(state) ^ k ^ (h ^ code));
            h = t - (Integer.rotateLeft(k, seed & 0x1f) ^ (Integer.lowestOneBit(code) ^ t));
            k += Integer.reverseBytes(code) ^ h;
            state ^= Integer.reverseBytes(state) ^ k;
            for (int round = 4; round > 0; round--) {
                int next = round - 1;
                h += h - seed;
                k += (h + next) * 41 - state * h;
            }
            String raw = strings[i];
            // The 0x1f mask gives 0..31, so the suffix is one hex digit for 0..15 and two for
            // 16..31; for example, 26 appends "1a". trim() first removes leading and trailing
            // characters at or below U+0020.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 10) ^ state ^ k) & 0x1f);
            Integer prev = map.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev;
            }
            map.put(key, count);
        }
        return map;
    }

    /**
     * Spreads the first 32 ints over up to 16 buckets chosen by the running hash, and returns an
     * empty map for null. Buckets appear in the order they are first hit, each list keeps input
     * order, and the stored values are v ^ k with the freshly updated k, not the inputs
     * themselves.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] ints) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 599779755;
        int k = reverseBytes ^ 0x23bfe9ab;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            int m = k + ((k | v) ^ k & 0x2ef);
            for (int round = 4; round > 0; round--) {
                int next = round - 1;
                if ((Integer.highestOneBit(m) ^ m) == next) {
                    h += (state | m) ^ state & 0x10b;
                } else {
                    h -= Integer.rotateLeft(m, state & 0x1f) - (Integer.highestOneBit(m) ^ state);
                }
            }
            // With an arithmetic shift, state >> s exceeds state only when state is at most -2 and
            // s is nonzero; for example, -8 >> 1 = -4. A non-negative state or s = 0 takes the
            // else branch.
            if (state >> (seed & 0x1f) > state) {
                state -= (m + m) * 997 ^ (m ^ h);
                m += (Integer.highestOneBit(h) ^ h) + (Integer.lowestOneBit(v) ^ h);
            } else {
                h ^= Integer.rotateRight(h, m & 0x1f) - ((m | state) ^ m & 0xaf);
            }
            k = Integer.rotateLeft(state, m & 0x1f);
            h = (h ^ k - k) - ((state + state) * 749 + (seed + k) * 425);
            state += (k << (h & 0x1f)) - (h + state) * 255;
            // Clearing the sign bit keeps the bucket in 0..15.
            int bucket = ((Integer.rotateLeft(h, 3) ^ state ^ k) & 0x7fffffff) % 16;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(v ^ k);
        }
        return groups;
    }

    /**
     * Mixes the pair, then returns the GCD of their padded magnitudes folded with the mix.
     */
    public long gcdHash(int x, int y) {
        // x and y enter separately, x through shift, d and g and y through h2, so swapping them is
        // not guaranteed to give the same result.
        int s = x ^ y ^ seed;
        int h = Integer.bitCount(s) ^ 0x23bfe90f;
        int rotated = Integer.rotateRight(h, s & 0x1f);
        int fold = 599779599 + (rotated - seed - (seed + rotated) * 547);
        int shift = x & 0x1f;
        Integer.rotateRight(rotated, shift);
        Integer.reverse(x);
        for (int i = 0; i < 4; i++) {
            rotated += (seed + rotated) * 509;
        }
        int d = rotated - (h + x ^ Integer.rotateLeft(rotated, fold & 0x1f));
        int step = d + ((d >> shift) - Integer.rotateLeft(d, seed & 0x1f));
        int round = 2;
        do {
            if ((fold + step) * 991 == fold) {
                h -= h + step;
            } else {
                step += Integer.reverseBytes(seed) ^ fold;
            }
        } while (--round > 0);
        int k = h - fold * step;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
        // masked byte plus 1 makes both operands at least 1, so the Euclid loop always ends with a
        // positive g.
        long g = Math.abs((long) x) + (step & 0xff) + 1L;
        long h2 = Math.abs((long) y) + (fold & 0xff) + 1L;
        // Euclid's algorithm: starting from g = 5 and h2 = 8, the pairs run (8,5), (5,3), (3,2),
        // (2,1), (1,0), leaving g = 1.
        while (h2 != 0L) { long t = g % h2; g = h2; h2 = t; }
        // The int expression is sign-extended before the XOR, so a negative mix sets all 32 high
        // bits of the result. Because - binds tighter than ^, k is subtracted from the rotated
        // fold first.
        return g ^ (step ^ Integer.rotateLeft(fold, 11) - k);
    }

    /**
     * Produces n packed longs, with n clamped to 0..64: negative n gives an empty list and n above
     * 64 gives 64 entries. n is also XORed into the starting h, so the entries for one n need not
     * match a prefix of those for a larger n.
     */
    public List<Long> longList(int n) {
        int h = seed ^ n;
        int bitCount = Integer.bitCount(h);
        int acc = 599779364;
        int k = bitCount ^ 0x23bfe824;
        List<Long> list = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int m = h - (h << (seed & 0x1f) ^ h * acc);
            int t = acc + m ^ (m ^ k);
            // The comparison uses the loop index, so for the same m this branch can switch as i
            // grows from 0 to 63.
            if ((Integer.reverseBytes(seed) ^ m) <= i) {
                h = m - ((t ^ m) - ((t | t) ^ t & 0x360));
                t ^= k;
            } else {
                h = m ^ ((t | i) ^ t & 0x59);
            }
            acc = t - ((seed ^ h) - (h ^ k));
            for (int round = 2; round > 0; round--) {
                if ((acc ^ acc) < 22) {
                    acc ^= k >>> (h & 0x1f);
                } else {
                    int shift = h & 0x1f;
                    k ^= acc << shift ^ h >> shift;
                }
            }
            list.add((long) (Integer.rotateLeft(acc, 14) + k ^ h) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Returns min(length, 32) bytes and an empty array for null. noise is XORed with seed into the
     * starting h, so the same bytes under different noise can give different streams.
     */
    public byte[] mixBytes(byte[] bytes, int noise) {
        int h = noise ^ seed;
        int reverse = Integer.reverse(h);
        int acc = 599779664;
        int k = reverse ^ 0x23bfe950;
        int n;
        if (bytes == null) {
            n = 0;
        } else {
            n = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            int m = h + ((acc ^ seed) + (h << (seed & 0x1f)));
            for (int j = 0; j < 2; j++) {
                // Each round picks one of two products. acc - j < m compares wrapped ints, so
                // overflow in acc - j can flip the choice.
                k -= acc - j < m ? m * k : m * j;
            }
            h = ((k | b) ^ k & 0x240) - (m >>> (m & 0x1f));
            k = k - acc + h * acc;
            int rotated = Integer.rotateRight(h, h & 0x1f);
            int t = rotated + (acc << (seed & 0x1f));
            if ((t + k) * 783 < t) {
                int d = t + h - (h + k);
                acc = (h ^ seed) + ((b | d) ^ d & 0x23f);
            } else {
                acc = t + h;
            }
            // The narrowing cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 11) - k ^ h);
        }
        return out;
    }

    /**
     * After the first line only s = x ^ y ^ seed is used. The result is therefore symmetric and
     * depends on x and y only through their XOR: combine(x, y) equals combine(y, x) and combine(x
     * ^ y, 0).
     */
    public int combine(int x, int y) {
        int s = x ^ y ^ seed;
        int r = Integer.reverse(s) ^ 0x23bfe7bc;
        int m = 0x23bfe7bc ^ ((r | s) ^ r & 0x26a);
        Integer.rotateLeft(r, m & 0x1f);
        for (int i = 0; i < 4; i++) {
            s -= ((s | r) ^ s & 0x348) + (s + r) * 413;
        }
        for (int round = 4; round > 0; round--) {
            int next = round - 1;
            if (s * s == 2) {
                m = Integer.rotateLeft(s, seed & 0x1f) - (s + r) * 653;
            } else {
                s -= r ^ next;
            }
        }
        // alpha, beta, gamma and delta each depend on the ones before, so they must be computed in
        // this order.
        int alpha = m - (Integer.reverse(seed) ^ s ^ (r + s) * 521);
        int beta = s - (seed ^ r ^ (alpha + s) * 543);
        int gamma = r - (Integer.reverseBytes(alpha) ^ beta ^ beta + beta);
        int delta = gamma ^ ((seed | alpha) ^ alpha & 0x2a9 ^ Integer.rotateRight(beta, gamma & 0x1f));
        return beta ^ Integer.rotateLeft(alpha, 20) + delta;
    }

    /**
     * Counts trimmed tokens, each suffixed with a hex digit of the running hash.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        // Uses the same keying and counting scheme as countStrings, with its own state update. The
        // suffix here is ((rotl(h, 20) - k) ^ state) & 0x1f, again 0..31 and so one or two hex
        // digits.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 599779744;
        int k = bitCount ^ 0x23bfe9a0;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = tokens[i];
            // A null token hashes as 0 and is keyed as the empty string plus its suffix.
            int code = s == null ? 0 : s.hashCode();
            h += (state ^ h) + (state - state);
            int d = state + (h - k - (code + h));
            int m = k - (k + k) * 773;
            state = d + ((m << (h & 0x1f)) - (d + d) * 329);
            for (int round = 3; round > 0; round--) {
                h += seed ^ m;
                state += state + state ^ m * state;
            }
            int square = state * state;
            Integer.rotateRight(m, state & 0x1f);
            for (int j = 0; j < 3; j++) {
                m -= state - m;
            }
            k = m + ((m | h) ^ m & 0x22a ^ square);
            String raw = tokens[i];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 20) - k ^ state) & 0x1f);
            Integer prev = counts.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev;
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Copies every entry, with no length cap, into a new LinkedHashMap in the source map's
     * iteration order. A null map gives an empty result, a null prefix is treated as empty, and
     * null keys or values become "null". The new key is prefix + key + the unpadded hex of the
     * mixed int, so two keys can collide and the later entry then overwrites the earlier.
     */
    public Map<String, String> hashKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 599780154;
        int k = bitCount ^ 0x23bfeb3a;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int m = h + (state + h ^ h * h);
            // + binds tighter than &, so this is (k + k) & 3.
            int branch = k + k & 3;
            if (branch != 0) {
                if (branch != 1) {
                    k += (k + m) * 755 ^ (Integer.reverse(k) ^ k);
                } else {
                    k -= m + hashCode ^ (k + m) * 465;
                }
            } else {
                k <<= m & 0x1f;
            }
            int d = m - (m - m - Integer.rotateLeft(state, m & 0x1f));
            int low = Integer.lowestOneBit(d) ^ d;
            int shift = state & 0x1f;
            h = d + (low ^ k << shift) + (hashCode + k ^ Integer.rotateLeft(k, shift));
            // Integer.toHexString reads the int as unsigned, so a negative mix gives eight digits;
            // for example, -1 gives ffffffff.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 7) - k ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Follows the same copy-and-rekey shape as hashKeys, with its own state update. Iteration
     * order, null handling, the unpadded hex suffix and possible key collisions behave the same
     * way.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 599779231;
        int k = reverseBytes ^ 0x23bfe79f;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int high = Integer.highestOneBit(hashCode) ^ state;
            // state changes for every entry, so a key's suffix depends on all keys visited before
            // it in the source map's order.
            state -= Integer.rotateRight(state, k & 0x1f) ^ high;
            int round = 3;
            do {
                k = h + h - (h ^ hashCode);
                h -= (seed + state) * 837 - (Integer.highestOneBit(round) ^ h);
            } while (--round > 0);
            int top = Integer.highestOneBit(seed) ^ h;
            int shift = k & 0x1f;
            int m = h - (top + Integer.rotateRight(state, shift));
            // & binds looser than +, so this is (k + hashCode) & 3. Value 0 subtracts m rotated
            // left by the seed's low bits, 1 adds m rotated right by the key hash's low bits, 2
            // mixes two unsigned shifts into k, and 3 sets state to -m.
            int branch = 3 & k + hashCode;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state -= m + state;
                    } else {
                        k += k >>> shift ^ k >>> (hashCode & 0x1f);
                    }
                } else {
                    m += Integer.rotateRight(m, hashCode & 0x1f);
                }
            } else {
                m -= Integer.rotateLeft(m, seed & 0x1f);
            }
            h = m + ((state | k) ^ state & 0x86);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 7) + k ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Follows the same rekeying shape as hashKeys, but neither the key text nor its hash enters
     * the state. The suffix therefore depends only on the entry's position in iteration order and
     * on seed, so equal-sized maps get the same suffix sequence.
     */
    public Map<String, String> rekeyMap(Map<String, String> source, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 599779863;
        int k = reverseBytes ^ 0x23bfea17;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int m = k + ((seed ^ state) + (h + h) * 867);
            k = (m ^ h) + ((m | m) ^ m & 0x2a8);
            int acc = state + (k * k + Integer.rotateLeft(h, h & 0x1f));
            for (int round = 4; round > 0; round--) {
                int next = round - 1;
                // h - k is a wrapped int difference. Each of the four rounds either grows acc or
                // rewrites h using next, which counts down from 3 to 0.
                if (h - k > 8) {
                    acc += k >> (acc & 0x1f);
                } else {
                    h = h + acc ^ h * next;
                }
            }
            state = acc - (h ^ acc ^ Integer.rotateLeft(h, h & 0x1f));
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 24) ^ state ^ k), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Digests up to 32 longs in order into one packed long. Null or empty input returns the
     * packing of the initial state.
     */
    public long digestLongs(long[] longs) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 599779583;
        int k = reverseBytes ^ 0x23bfe8ff;
        int n = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = longs[i];
            // lv ^ lv >>> 32, cast to int, XORs the two 32-bit halves. For 0x0000000100000002 the
            // folded value is 3, so longs whose halves XOR to the same int feed in alike.
            h = (h - (k - k + (Integer.reverse(k) ^ h)) ^ ((int) (lv ^ lv >>> 32) + k) * 811) * state
                    ^ state >> (seed & 0x1f);
            // The four rounds update h and state from k, but k itself does not change inside this
            // loop.
            for (int round = 4; round > 0; round--) {
                h = Integer.rotateLeft(h, state & 0x1f) ^ Integer.rotateLeft(state, k & 0x1f);
                state -= Integer.rotateRight(k, seed & 0x1f) - ((k | k) ^ k & 0x353);
            }
        }
        return (long) (Integer.rotateLeft(h, 14) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Walks up to 16 rows of up to 16 cells, skipping null rows and reading each row right to
     * left. It steps h, k and state once per cell and returns their packed final values.
     */
    public long digestMatrix(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 599779434;
        int k = bitCount ^ 0x23bfe86a;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][cols - 1 - c];
                    int mixed = state * h + (state >>> (k & 0x1f));
                    int step;
                    if ((mixed ^ h) != k) {
                        step = (seed ^ mixed) + (k + h) * 881 ^ mixed;
                    } else {
                        step = mixed - (h - 1);
                    }
                    // step * seed & 3 picks one of four outcomes: 0 XORs in a seed-based product,
                    // 1 leaves h unchanged, 2 adds seed * h, and 3 XORs in a value built from
                    // step, h and k.
                    int branch = step * seed & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch == 2) {
                                h += seed * h;
                            } else if (branch != 3) {
                                h -= step - seed;
                            } else {
                                h ^= step * h - (k ^ Integer.reverseBytes(step));
                            }
                        }
                    } else {
                        h ^= (seed + h) * 73;
                    }
                    int t = (step | seed) ^ step & 0x26a;
                    k = seed * step + (h + t) * 591 ^ t;
                    // h >> (h & 0x1f) is an arithmetic shift, so a negative h stays negative.
                    state = step ^ h >> (h & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 28) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns the last index below 32 whose running hash equals target, or -1 when none matches or
     * data is null. The loop does not stop at a hit, so a later match replaces an earlier one. The
     * comparison is against the hash, not data[i], so this is not a plain search for target.
     */
    public int findIndex(int[] data, int target) {
        int h = seed ^ target;
        int bitCount = Integer.bitCount(h);
        int acc = 599779556;
        int k = bitCount ^ 0x23bfe8e4;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int result = -1;
        for (int i = 0; i < limit; i++) {
            int val = data[i];
            for (int round = 1; round > 0; round--) {
                int next = round - 1;
                acc ^= (k + k) * 117;
                k ^= Integer.rotateLeft(acc, h & 0x1f) + (h + next);
            }
            // The product wraps modulo 2^32. The equality holds, for example, when k = 0 and val =
            // 0, and k then absorbs val and acc.
            if ((k + val) * 603 == val) {
                k = k ^ val ^ acc;
            } else {
                acc ^= Integer.rotateRight(k, k & 0x1f);
            }
            int t = h - (val + acc) * 761;
            acc += (Integer.bitCount(k) ^ t) + (acc + t);
            h = t - (k - k);
            if ((Integer.rotateLeft(acc, 3) ^ h ^ k) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Maps each of the first 32 ints to one output, carrying state and acc forward between
     * positions, and returns an empty array for null.
     */
    public int[] mixInts(int[] input) {
        int state = seed;
        Integer.reverseBytes(state);
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] p = new int[n];
        int acc = 599779873;
        for (int t = 0; t < n; t++) {
            int v = input[t];
            int m = (state | v) ^ state & 0x322;
            int u = acc + (state >> (m & 0x1f) ^ acc + state);
            int d = m - (u + v);
            int next;
            // d * v equals d when v is 1 or d is 0, and also when the product wraps back to d, as
            // with d = Integer.MIN_VALUE and any odd v. Those cases take the else branch and leave
            // state unchanged.
            if (d * v != d) {
                state -= v ^ u;
                next = u - (Integer.rotateRight(d, state & 0x1f) - Integer.rotateRight(u, u & 0x1f));
            } else {
                next = u ^ Integer.rotateRight(u, d & 0x1f) - Integer.rotateRight(u, state & 0x1f);
            }
            acc = next ^ state;
            p[t] = Integer.rotateLeft(acc, 22) ^ state ^ d;
        }
        return p;
    }

    /**
     * Maps one int to another through seed-keyed mixing. Only the low five bits of sa choose the
     * rotation of the fixed constant in rotated.
     */
    public int mixBits(int sa) {
        int s = seed ^ sa;
        int h = Integer.bitCount(s) ^ 0x23bfeb15;
        int m = (s & 0x71 ^ (s | h)) + h * sa;
        int shift = sa & 0x1f;
        int rotated = Integer.rotateLeft(599780117, shift);
        Integer.reverse(m);
        for (int i = 0; i < 4; i++) {
            // The four rounds rework rotated from itself and constants only, so after the loop it
            // depends on sa solely through the initial rotation amount.
            rotated += 0 - ((rotated | 0x23bfeb15) ^ rotated & 0x33b);
        }
        int t = 0x23bfeb15 ^ (rotated * sa ^ rotated - 599780117);
        // Compares a rotation of m with sa itself. The first branch reworks rotated and t, and the
        // second folds them into m.
        if (Integer.rotateRight(m, t & 0x1f) == sa) {
            rotated ^= m << shift ^ t - t;
            t -= (rotated + m) * 593 ^ Integer.rotateLeft(rotated, rotated & 0x1f);
        } else {
            m += rotated + t + t * m;
        }
        return Integer.rotateLeft(t, 17) - m ^ rotated;
    }

    /**
     * Cuts the first 64 characters, walked from last to first, into tokens. Each token is in
     * reversed order, and joining all tokens gives the capped text reversed. Null or empty text
     * gives an empty array.
     */
    public String[] splitTokens(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 599779443;
        int k = reverse ^ 0x23bfe873;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            // Shifting h left by the character's low five bits and comparing with 12 decides
            // between remixing state with c and resetting k from state and h. Negative shifted
            // values take the else path.
            if (h << (c & 0x1f) >= 12) {
                int t = state + (state >>> (state & 0x1f));
                state = t - ((k + c) * 533 - (h + t) * 927);
            } else {
                k = state ^ h;
            }
            int m = h ^ ((h + state) * 955 ^ k - c);
            int d = k ^ m >>> (k & 0x1f);
            for (int j = 0; j < 2; j++) {
                m ^= Integer.lowestOneBit(m) ^ m ^ (state ^ d);
            }
            int e = d + ((d + state) * 813 ^ (Integer.lowestOneBit(seed) ^ state));
            k = e - e * state;
            h = m - Integer.rotateLeft(m, seed & 0x1f);
            cur.append(c);
            // A token ends after the current character when bits 0 and 2 of the mixed value are
            // both clear. The partial token left after the loop is added below, so no character is
            // dropped.
            if (((Integer.rotateLeft(h, 8) ^ state ^ k) & 5) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Counts the reversed characters of the text into 16 weighted buckets.
     */
    public int[] splitTokensHashed(String text) {
        // Walks the first 64 characters from last to first and adds a weight of 1 to 4 to one of
        // 16 buckets. The total therefore lies between the capped length and four times it; null
        // or empty text gives all zeros.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 599780091;
        int k = bitCount ^ 0x23bfeafb;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            // This is (k >> (seed & 0x1f)) & 3, which picks one of three formulas; values 2 and 3
            // share the last one.
            int choice = k >> (seed & 0x1f) & 3;
            int mixed;
            if (choice == 0) {
                mixed = (seed + state) * 817 - (k ^ state);
            } else if (choice == 1) {
                mixed = (h << (k & 0x1f)) + (Integer.reverse(k) ^ k);
            } else {
                mixed = h + (state + h);
            }
            int d = mixed ^ k - c - Integer.rotateLeft(k, state & 0x1f);
            h = d + (d - c);
            state ^= ((h | c) ^ h & 0xf9) + ((state | h) ^ state & 0x22);
            k = k + c + (k ^ c);
            // Clearing the sign bit keeps the bucket in 0..15, and the weight (k & 3) + 1 is 1..4.
            int bucket = ((Integer.rotateLeft(h, 2) + k ^ state) & 0x7fffffff) % 16;
            buckets[bucket] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Encodes the first 64 characters in reverse, one output character per input, so the first
     * output comes from the last capped character. Outputs lie in 32..95 as in encodeChars, and
     * null gives an empty string.
     */
    public String encodeCharsReversed(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 599779524;
        int k = reverse ^ 0x23bfe8c4;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int m = k ^ (h + state) * 783;
            int round = 4;
            do {
                // state + m is a wrapped sum, compared against 3, 2 and 1 in turn.
                if (state + m > round) {
                    state -= h - m;
                } else {
                    h -= Integer.reverseBytes(round) ^ m;
                }
            } while (--round > 0);
            h = (h << (c & 0x1f)) - (h & 0x32e ^ (h | m));
            for (int once = 1; once > 0; once--) {
                int first;
                int second;
                // m * m wraps and can be negative, so a large m can still take the first branch.
                if (m * m < h) {
                    first = state * c;
                    second = h + c;
                } else {
                    first = Integer.bitCount(m) ^ state;
                    second = h + m;
                }
                m += first + second;
            }
            state = (m | m) ^ m & 0x31;
            k = m ^ m + state - (m - c);
            sb.append((char) (((Integer.rotateLeft(h, 14) - k ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps one int to another keyed by seed. seed1 enters the initial XOR, each round's mixing of
     * sa, and, through its low five bits, the rotation of sb.
     */
    public int scramble(int seed1) {
        int s = seed ^ seed1;
        int sa = Integer.reverseBytes(s) ^ 0x23bfe887;
        int sb = s - 599779333;
        int sd = 599779463 * sa - (sa << (sa & 0x1f));
        int round = 3;
        do {
            sa ^= sb + sb ^ ((sa | seed1) ^ sa & 0x113);
            sd = sd + sa + (sa - round);
        } while (--round > 0);
        for (int i = 0; i < 2; ++i) {
            sa = (Integer.highestOneBit(sa) ^ sa) - (sa ^ seed);
        }
        int t = sd - Integer.rotateLeft(sb, seed1 & 0x1f);
        return Integer.rotateLeft(Integer.bitCount(seed) ^ t, 26) ^ sb ^ sa;
    }

    /**
     * Cuts the first 64 characters, walked last to first, into reversed segments. Joining them
     * gives the capped text reversed, and empty or null text gives an empty list. A segment ends
     * when the low two bits of the mixed value are zero.
     */
    public List<String> splitSegments(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 599779417;
        int k = bitCount ^ 0x23bfe859;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int sum = state + k;
            int d = h - state - sum;
            // Value 0 subtracts c and adds a multiple of sum to k, 1 adds state and c to k, and 2
            // or 3 remix state from seed and k.
            int branch = (Integer.highestOneBit(k) ^ d) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state ^= (seed | k) ^ k & 0x4f ^ ((k | k) ^ k & 0x24d);
                } else {
                    k += state + c;
                }
            } else {
                k -= c;
                k += sum * 367;
            }
            int t = ((seed | k) ^ k & 0x3a8) + (state ^ Integer.bitCount(k));
            state = (t + t) * 247 ^ t;
            h = d ^ (Integer.reverse(seed) ^ k);
            // This parses as (k & 0x28) ^ k, which clears bits 3 and 5 of k.
            k = k & 0x28 ^ (k | k);
            cur.append(c);
            if (((Integer.rotateLeft(h, 20) - k ^ state) & 3) == 0) {
                segs.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) segs.add(cur.toString());
        return segs;
    }

    /**
     * Builds a new MixHasher on every call, XORs its mixFinal of sa with seed, then runs four
     * rounds on m, two on acc and a final fold.
     */
    public int wrapMix(int sa) {
        int base = new MixHasher().mixFinal(sa) ^ seed;
        int fold1 = Integer.reverseBytes(base) ^ 0x23bfe7f7 ^ ((0x23bfe7f7 | seed) ^ 0x274);
        int m = (fold1 + base) * 121 ^ (Integer.highestOneBit(fold1) ^ base);
        int loop = 4;
        int low;
        do {
            // XOR with its lowest set bit clears that bit, so 12 becomes 8 and 0 stays 0. Only the
            // last round's low is used afterwards.
            low = Integer.lowestOneBit(m) ^ m;
            m = (seed ^ low) - (m & 0x17d ^ (m | m));
        } while (--loop > 0);
        int t = low - (base + base + (m + base) * 571);
        int acc = base + ((t | t) ^ t & 0x13);
        for (int i = 0; i < 2; i++) {
            acc += (acc + t) * 121 + t * m;
        }
        return acc ^ Integer.rotateLeft(t, 14) - m;
    }

    /**
     * Returns the last index below 32 whose running hash equals target, as findIndex does, or -1.
     * The check is on the hash, not arr[i].
     */
    public int findMatch(int[] arr, int target) {
        int h = seed ^ target;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 599779741;
        int k = reverseBytes ^ 0x23bfe99d;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            int m = k + ((Integer.highestOneBit(h) ^ h) - (k + h) * 483);
            int t = acc ^ seed + h;
            acc = t - ((t | m) ^ t & 0x226 ^ t - h) ^ (h ^ m) + ((h | h) ^ h & 0x3c6);
            k = m + ((m | m) ^ m & 0xa4);
            // This is a wrapped comparison. v enters the hash only through the first branch, where
            // it sets a rotation of acc.
            if ((Integer.lowestOneBit(k) ^ acc) <= h) {
                int u = h ^ Integer.rotateRight(acc, v & 0x1f) + (acc - h);
                h = u - ((u + k) * 255 ^ u >> (acc & 0x1f));
            } else {
                acc ^= k >>> (k & 0x1f) ^ h << (acc & 0x1f);
            }
            if ((Integer.rotateLeft(acc, 29) + k ^ h) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Returns min(length, 32) running sums of packed values, and an empty array for null. The sums
     * wrap on long overflow, and ll[i] - ll[i - 1] gives back element i's packed value.
     */
    public long[] runningLongs(int[] ints) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 599779928;
        int k = reverseBytes ^ 0x23bfea58;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        long[] ll = new long[n];
        long last = 0L;
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            int round = 2;
            do {
                int t = k ^ (Integer.reverse(k) ^ h);
                k = t - (state * h + (h & 0x31e ^ (h | seed)));
            } while (--round > 0);
            int m = k - ((state | h) ^ h & 0x112);
            // This parses as (m & 0xe) ^ (m | v); v enters the state here and nowhere else.
            h = m & 0xe ^ (m | v);
            state = (m | seed) ^ m & 0x31b;
            k = m ^ m >>> (m & 0x1f) ^ ((state | h) ^ state & 0x5d ^ Integer.rotateLeft(state, seed & 0x1f));
            last += (long) (Integer.rotateLeft(h, 16) + k ^ state) << 32 ^ h & 0xffffffffL;
            ll[i] = last;
        }
        return ll;
    }

    /**
     * Counts the characters of the text into 14 weighted buckets.
     */
    public int[] weightedBuckets(String text) {
        // Walks the first 64 characters front to back and adds a weight of 1 to 4 to one of 14
        // buckets. Null or empty text gives all zeros.
        int bitCount = Integer.bitCount(seed);
        int h = 599779388;
        int k = bitCount ^ 0x23bfe83c;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // Only the low five bits of c choose shifts, so characters 32 apart, such as 'A' and
            // 'a', shift alike here.
            int shift = c & 0x1f;
            int d = (h >> shift) - Integer.rotateRight(h, k & 0x1f);
            h = h - d ^ (d & 0x129 ^ d);
            Integer.lowestOneBit(h);
            for (int j = 0; j < 2; j++) {
                h ^= (k | h) ^ k & 0x1c5;
            }
            int e = k ^ Integer.rotateRight(d, h & 0x1f) - Integer.rotateRight(d, shift);
            int f = d - c * h;
            k = e + (h - seed - (seed ^ f));
            // Clearing the sign bit keeps the index in 0..13.
            buckets[((Integer.rotateLeft(h, 13) ^ f ^ k) & 0x7fffffff) % 14] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces one int per input element, at most 32, carrying state and acc across positions.
     * Null gives an empty array.
     */
    public int[] transformInts(int[] ints) {
        int state = seed;
        Integer.bitCount(state);
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        int[] out = new int[n];
        int acc = 599780080;
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            int m = (state * v ^ Integer.rotateLeft(state, state & 0x1f)) - v;
            for (int j = 0; j < 3; j++) {
                m ^= state ^ m;
                acc ^= (state + state) * 427;
            }
            int[] basis = {acc + m, (state + m) * 471, (m | acc) ^ m & 0x292, acc ^ acc};
            for (int j = 0; j < 4; j++) {
                state ^= basis[j] + state;
            }
            out[i] = Integer.rotateLeft(acc, 5) - m ^ state;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, last to first, into reversed chunks. A chunk ends when bits 1
     * and 2 of the mixed value are both clear, and leftover characters form the final chunk.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int h = 0x23bfe7c1 ^ Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            // m is taken from state before the four rounds change it, so mark uses the state left
            // by the previous character.
            int m = seed * state;
            for (int j = 0; j < 4; j++) {
                int t = state ^ m + c;
                state = t + (t + t) * 509;
            }
            int mark = m + (h - seed ^ ((h | m) ^ h & 0x37c));
            int d = h - Integer.rotateRight(state, h & 0x1f);
            h = d + (d * c - (state << (c & 0x1f)));
            builder.append(c);
            if (((Integer.rotateLeft(mark, 18) + h ^ state) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Returns the last index below 32 whose running hash equals target, or -1, as findIndex does.
     * Two rounds fold v into h before the branch.
     */
    public int locateIndex(int[] values, int target) {
        int h = seed ^ target;
        int reverse = Integer.reverse(h);
        int acc = 599779326;
        int k = reverse ^ 0x23bfe7fe;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int round = 2; round > 0; round--) {
                h += (h + v) * 117;
                acc ^= (Integer.bitCount(h) ^ h) - Integer.rotateLeft(k, k & 0x1f);
            }
            // This is a wrapped comparison. It decides whether acc and k are remixed together or
            // acc absorbs k - v.
            if ((k + h) * 191 > k) {
                acc -= (h + h) * 159;
                k += Integer.rotateLeft(acc, acc & 0x1f);
            } else {
                acc -= k - v;
            }
            int t = h + Integer.rotateLeft(h, h & 0x1f);
            h = t - (acc ^ k ^ (Integer.bitCount(k) ^ t));
            k -= (v + h) * 623 + (seed + h);
            if ((Integer.rotateLeft(acc, 14) + k ^ h) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Follows the same shape as longList: count is clamped to 0..64 entries, and count is also
     * XORed into the initial h.
     */
    public List<Long> longSequence(int count) {
        int h = seed ^ count;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 599780016;
        int k = reverseBytes ^ 0x23bfeab0;
        List<Long> list = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            int m = k ^ (seed ^ acc ^ h * acc);
            h = (h ^ Integer.reverseBytes(acc)) - (seed + acc) * 229;
            int round = 3;
            do {
                // The test is re-evaluated in each round, because the else branch changes h and
                // can flip it for the next round.
                if ((acc + h) * 771 > 10) {
                    m -= (m >>> (i & 0x1f)) - (acc + m) * 471;
                } else {
                    h -= (Integer.reverse(seed) ^ m) - (acc + acc);
                }
            } while (--round > 0);
            acc -= (h ^ seed) + (Integer.bitCount(seed) ^ h);
            // Integer.reverse mirrors the index bits; for example, i = 1 contributes 0x80000000.
            k = m - (Integer.reverse(i) ^ acc);
            list.add((long) (Integer.rotateLeft(acc, 4) + k ^ h) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Like combine, this uses only s = x ^ y ^ seed, so mixPair(x, y) equals mixPair(y, x) and
     * depends on x and y only through their XOR.
     */
    public int mixPair(int x, int y) {
        int s = x ^ y ^ seed;
        int h = Integer.bitCount(s) ^ 0x23bfe787;
        int acc = s + ((Integer.lowestOneBit(599779207) ^ 0x23bfe787) + seed * h);
        int m = h + (Integer.reverseBytes(h) ^ h);
        for (int round = 1; round > 0; round--) {
            int next = round - 1;
            if ((Integer.highestOneBit(599779207) ^ 0x23bfe787) <= 20) {
                m += acc * 599779207 + Integer.rotateLeft(m, m & 0x1f);
            } else {
                acc ^= (seed + m) * 409 - (599779207 >> (next & 0x1f));
            }
        }
        return acc ^ Integer.rotateLeft(599779207 + (acc ^ acc), 3) + m;
    }

    /**
     * Returns min(length, 32) running sums of packed values, and an empty array for null. v enters
     * only as the rotation distance of m, so inputs that are equal modulo 32 give the same sums.
     */
    public long[] prefixSumLongs(int[] ints) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 599779300;
        int k = reverse ^ 0x23bfe7e4;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        long[] ll = new long[n];
        long last = 0L;
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            int m = k - ((k ^ k) + state * state);
            if ((state + m) * 437 == 2) {
                m = h - state;
            }
            int rotated = Integer.rotateLeft(m, v & 0x1f);
            h = rotated ^ (rotated + state ^ Integer.rotateRight(rotated, seed & 0x1f));
            k = m ^ ((h | state) ^ h & 0x63) - (Integer.reverse(h) ^ h);
            last += (long) (Integer.rotateLeft(h, 3) - k ^ state) << 32 ^ h & 0xffffffffL;
            ll[i] = last;
        }
        return ll;
    }

    /**
     * Uses only the byte-reversed x ^ y ^ seed, so the result is symmetric in x and y, like
     * combine.
     */
    public int foldPair(int x, int y) {
        int r = Integer.reverseBytes(x ^ y ^ seed);
        int h = 599779484;
        int k = r ^ 0x23bfe89c;
        int shift = r & 0x1f;
        Integer.highestOneBit(seed);
        for (int i = 0; i < 3; i++) {
            h ^= k >> shift;
        }
        int m = k + (((r | h) ^ r & 0x183) + (h - seed));
        int t = m + (r * m + (r ^ h))
                - ((h >>> (h & 0x1f)) + ((seed | r) ^ r & 0x22d));
        for (int i = 0; i < 3; i++) {
            // r and t are fixed inside this loop, so all three rounds take the same branch. The
            // test holds when t is negative, unless r + t wraps around.
            if (r + t < r) {
                h *= r;
            } else {
                h = (t ^ i) - h * t;
            }
        }
        return r ^ Integer.rotateLeft(h, 8) ^ t;
    }

    /**
     * Cuts the first 64 characters, last to first, into reversed pieces that end when bit 2 of the
     * mixed value is clear. Leftover characters form the final piece.
     */
    public List<String> splitPieces(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 599779585;
        int k = reverse ^ 0x23bfe901;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            state ^= h - c;
            // Four rounds fold h and state into k; h and state do not change inside this loop.
            for (int round = 0; round < 4; round++) {
                k = (k ^ h) + (state ^ h);
            }
            int m = Integer.lowestOneBit(seed) ^ k;
            int d = m - (state - m ^ seed * k);
            h = d + ((d | state) ^ d & 0x36a);
            builder.append(c);
            if (((Integer.rotateLeft(h, 30) ^ state ^ k) & 4) == 0) {
                pieces.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            pieces.add(builder.toString());
        }
        return pieces;
    }

    /**
     * Digests up to 16 rows of up to 16 ints into one packed long, skipping null rows and reading
     * each row right to left.
     */
    public long digestRows(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 599779607;
        int k = bitCount ^ 0x23bfe917;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][cols - 1 - c];
                    int[] basis = {h * h, (h | k) ^ h & 0x2ac};
                    for (int j = 0; j < 2; j++) {
                        k -= Integer.rotateRight(h, state & 0x1f) + (k & 0x29b ^ (basis[j] | k));
                    }
                    // Cell values are used only as a shift of k, through their low five bits, so
                    // values equal modulo 32 affect the digest alike.
                    state += k ^ h ^ k >> (v & 0x1f);
                    int m = k - k + (state >>> (seed & 0x1f));
                    for (int j = 0; j < 2; j++) {
                        // m + state > state is a wrapped test. It is true for positive m unless
                        // the sum overflows.
                        if (m + state > state) {
                            state = m >> (h & 0x1f);
                        } else {
                            m = h + h ^ seed + h;
                        }
                    }
                    k = m - (m ^ state);
                    h *= state;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 19) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Digests up to 32 longs, read from the last capped element back to the first. With more than
     * 32 inputs, the first 32 are used in reverse order.
     */
    public long foldLongs(long[] longs) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 599780004;
        int k = reverse ^ 0x23bfeaa4;
        int n = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = longs[n - 1 - i];
            int folded = (int) (lv ^ lv >>> 32);
            // h is rebuilt from state and k for every element, so the previous h survives only
            // through k and state.
            h = Integer.rotateRight(state, seed & 0x1f) - (k >>> (k & 0x1f));
            for (int j = 0; j < 3; j++) {
                if (state - j <= k) {
                    h -= k - k - (k - seed);
                } else {
                    k ^= (state << (k & 0x1f)) - k * k;
                }
            }
            k += h * state + folded * h;
            state -= (state + k) * 377 - (state >>> (seed & 0x1f));
        }
        return (long) (Integer.rotateLeft(h, 13) - k ^ state) << 32 ^ h & 0xffffffffL;
    }
}
