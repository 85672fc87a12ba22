/*
 * Seeded integer mixing that turns ints, int arrays, doubles, strings and string maps into hashes,
 * derived arrays, buckets, chunks and long sequences. Every method builds its local state from the
 * public, mutable seed field, often xored with an argument, and then runs fixed wrapping
 * arithmetic of rotations, bit reversals, multiplications and xors over each element in turn.
 * Arrays are capped at 32 elements, matrices at 16 by 16 and strings at 64 chars, and null inputs
 * are treated as empty. Calls share nothing except seed, so changing seed between calls changes
 * every later result.
 */
package app.hash106;

import app.hash.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded mixing routines over ints, strings and arrays; inputs are capped at fixed lengths.
 */
public final class Hasher {
    /**
     * Read when each method starts and often again inside loops; because it is public and
     * non-final, any caller can reassign it, and nothing here guards concurrent access.
     */
    public int seed = 556236;
    public final long mask;

    public Hasher() {
        mask = 215515255L;
    }

    /**
     * Both arguments enter first through the symmetric b ^ a ^ seed, so swapping a and b only
     * changes the result through the (a | v3) term in the return expression.
     */
    public int mixPair(int a, int b) {
        int v0 = b ^ a ^ seed;
        int v1 = Integer.reverse(v0) ^ 0xcd88425;
        for (int i = 0; i < 2; i++) {
            // Each pass computes v1 - (v1 - seed), which equals seed; for example v1 = 10 and seed
            // = 3 gives 10 - 7 = 3.
            v1 -= v1 - seed;
        }
        // The + binds tighter than ^, so this is v0 ^ ((0xcd88425 ^ v0) + (reverse(v1) ^
        // 0xcd88425)).
        int v2 = v0 ^ (0xcd88425 ^ v0) + (Integer.reverse(v1) ^ 0xcd88425);
        int v3 = v2 ^ (Integer.lowestOneBit(v2) ^ v1);
        // A signed comparison: any negative xor result takes the else branch.
        if ((Integer.reverse(seed) ^ v3) > 215516197) {
            v1 = v3 - seed;
        } else {
            v3 -= Integer.rotateLeft(v3, v1 & 0x1f);
        }
        // Java precedence applies here: v1 & 0x3db and v3 & 3 are taken before the xors, and the
        // outer ^ v3 comes after subtracting v1 from the rotated sum.
        return Integer.rotateLeft(215516197 + (((v1 | v1) ^ v1 & 0x3db) + ((a | v3) ^ v3 & 3)), 18) - v1 ^ v3;
    }

    /**
     * Passes v through HashMixer5.mixIntB before seeding it, then mixes in three derived values,
     * reversed, negated and rotated, that all come from that pre-mixed value.
     */
    public int mixInt(int v) {
        int value = new HashMixer5().mixIntB(v) ^ seed;

        int ip = Integer.reverse(value) ^ 0xcd8844f;
        // Wrapping arithmetic makes this exactly -ip; for example ip = 5 gives 215516239 -
        // 215516244 = -5.
        int nb = 215516239 - (ip + 215516239);
        int ir = Integer.rotateLeft(ip, seed & 0x1f);

        // The loop body runs exactly once: c-- > 0 sees 1 on entry and 0 on the second test.
        for (int c = 1; c-- > 0; ) {
            int t = value + ((Integer.lowestOneBit(ir) ^ value) - (ir + ir) * 589);
            value = t ^ (t << (seed & 0x1f)) + (Integer.lowestOneBit(ir) ^ t);
        }

        int s = seed;
        int p = ir + (((ir | s) ^ ir & 0x8e) + (nb >> (s & 0x1f)));
        int q = nb + Integer.rotateLeft(p, nb & 0x1f);
        // Parsed as (value + (q - value - 2*value*923)) ^ (rotateLeft(q, 29) - p).
        return value + (q - value - (value + value) * 923) ^ Integer.rotateLeft(q, 29) - p;
    }

    /**
     * A short straight-line scramble of seed ^ v with no loops or branches, so its cost and its
     * result are fixed for each input.
     */
    public int scrambleInt(int v) {
        int a = seed ^ v;
        Integer.bitCount(a);
        int b = 0xcd88317 ^ a;

        // Int multiplication wraps modulo 2^32 without throwing, so large products simply fold
        // into the state.
        int c = a - (b + a) * 451;
        int d = b - (Integer.reverse(seed) ^ c);
        int e = 215515927 - ((c + d) * 215 - (seed + d));

        // Parsed as rotateLeft(e,12) ^ c ^ (d - (v ^ e ^ (c*e))), because * binds tighter than -
        // and - binds tighter than ^.
        return Integer.rotateLeft(e, 12) ^ c ^ d - (v ^ e ^ c * e);
    }

    /**
     * Does not sort the input values. Each of the first 32 source elements is mixed into a derived
     * int, and those derived ints are then ordered. A null source gives an empty array.
     */
    public int[] selectionSort(int[] source, boolean descending) {
        int a = seed;
        int bcount = Integer.bitCount(a);
        int b = 215515869;
        int c = bcount ^ 0xcd882dd;
        int limit = 0;

        if (source != null) {
            limit = Math.min(source.length, 32);
        }

        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = source[i];
            // The a, b and c state carries across iterations, so each derived value depends on all
            // earlier elements and their order.
            int mix = a ^ b;
            if (mix < a) {
                b = Integer.rotateLeft(b, v & 0x1f);
            } else {
                c ^= Integer.rotateLeft(c, seed & 0x1f) + mix;
            }
            int t = b + a * c;
            int s = seed;
            b = t ^ c - s;
            a ^= Integer.lowestOneBit(s) ^ c;

            for (int k = 0; k < 2; k++) {
                // Signed comparison on a wrapped product; overflow decides the branch as often as
                // magnitude does.
                if (b * c < c) {
                    c -= c * v - Integer.rotateLeft(a, c & 0x1f);
                } else {
                    b -= (b + a) * 513 ^ c >> (seed & 0x1f);
                }
            }

            out[i] = Integer.rotateLeft(b, 22) - c ^ a;
        }

        // Selection sort: finds the smallest value (or largest, when descending) in
        // out[i..limit-1] and swaps it into i, at most 32*31/2 = 496 comparisons. The strict
        // comparison keeps the first of equal values.
        for (int i = 0; i < limit; i++) {
            int pos = i;
            for (int j = i + 1; j < limit; j++) {
                boolean condition = descending ? (out[j] > out[pos]) : (out[j] < out[pos]);
                if (condition) {
                    pos = j;
                }
            }
            int t = out[i];
            out[i] = out[pos];
            out[pos] = t;
        }

        return out;
    }

    /**
     * Walks source from last to first and files each mixed value under a key 0..14. Keys appear in
     * the LinkedHashMap in first-seen order, and only keys that get an entry are present.
     */
    public Map<Integer, List<Integer>> bucketIntegers(int[] source) {
        int value = seed;
        int reverse = Integer.reverse(value);
        int m = 215515782;
        int n = reverse ^ 0xcd88286;
        int limit = 0;
        if (source != null) {
            limit = Math.min(source.length, 32);
        }

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < limit; i++) {
            // Reverses the read order: i = 0 reads source[limit - 1].
            int d = source[limit - 1 - i];
            int p = value - (m << (value & 0x1f));
            n = Integer.bitCount(n) ^ m;
            value = p + ((seed ^ p) + Integer.rotateRight(m, d & 0x1f));

            int sum = value + n;
            // Mode is 0..3; the final else covers both 2 and 3.
            int mode = sum & 3;
            if (mode == 0) {
                m -= value - seed;
            } else if (mode == 1) {
                n -= sum * 443 ^ (Integer.reverseBytes(n) ^ n);
            } else {
                n = (Integer.reverseBytes(seed) ^ value) + (n ^ n);
            }

            // Clearing the sign bit keeps % 15 non-negative; for example -1 becomes 2147483647,
            // and 2147483647 % 15 = 7.
            int key = ((Integer.rotateLeft(m, 14) + n ^ value) & 0x7fffffff) % 15;

            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(key, bucket);
            }
            // Stores d xored with n as n stands after this element's mode step, not the raw source
            // value.
            bucket.add(d ^ n);
        }

        return buckets;
    }

    /**
     * Scales each value by a factor (k + 1) / (|b| + 1) with k in 0..127, so the factor is always
     * positive and finite. Sign and zero are kept, and NaN stays NaN. State comes from the low 32
     * bits of each value's IEEE 754 bit pattern.
     */
    public double[] scaleDoubles(double[] input) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 215516239;
        int b = reverseBytes ^ 0xcd8844f;
        int limit = 0;
        if (input != null) {
            limit = Math.min(input.length, 32);
        }

        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            // Narrowing the long keeps its low 32 bits; for 1.0, whose bits are
            // 0x3FF0000000000000, this gives 0.
            int low = (int) Double.doubleToLongBits(input[i]);
            if (b << (seed & 0x1f) < a) {
                b = (b ^ a ^ a >>> (a & 0x1f)) - (c + low);
            } else {
                c += Integer.bitCount(low) ^ b;
            }

            int e = b - c * b;
            c -= Integer.rotateRight(e, e & 0x1f) + (e - low);
            // Captured before a and b change, then used at the b update below.
            int shift = c & 0x1f;
            for (int j = 0; j < 4; j++) {
                // Four squarings raise e to the 16th power modulo 2^32.
                e *= e;
            }
            a -= Integer.bitCount(low) ^ c;
            int f = e + (low ^ a);
            b = f + ((Integer.bitCount(f) ^ f) - (a >> shift));

            // Math.abs is applied after the cast to double, so b = Integer.MIN_VALUE gives
            // 2147483648.0 rather than staying negative.
            out[i] = input[i] * (((Integer.rotateLeft(c, 16) + b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /**
     * Seeds with seed ^ v, takes one of four branches picked from two low bits, then runs four
     * rotate-subtract rounds before the final fold.
     */
    public int hashInt(int v) {
        int x = seed ^ v;
        int p = Integer.bitCount(x) ^ 0xcd88097;
        int ss = seed;
        int n = x + (215515287 * x - 215515287 * ss);

        // t is 0..3; t == 1 changes nothing, and t == 3 reaches the last branch because it is
        // neither 0, 2 nor 1.
        int t = (215515287 + n) * 879 & 3;
        if (t == 0) {
            p -= (215515287 + p) * 491 + (p + p) * 739;
        } else if (t == 2) {
            n = n + p + 215515156;
        } else if (t != 1) {
            n ^= 0xcd88097 ^ v;
        }

        int q = p ^ p - ss;
        // n does not change inside this loop, so all four rounds use the same rotation distance.
        for (int count = 0; count < 4; count++) {
            q -= Integer.rotateLeft(q, n & 0x1f);
        }

        // Parsed as q ^ (n + v + (n + q)).
        int r = q ^ n + v + (n + q);
        return Integer.rotateLeft(v * r, 28) + r ^ n;
    }

    /**
     * Returns the last index at which the stepped state, folded with a constant, equals key. It
     * returns -1 when there is no such index or when candidates is null or empty.
     */
    public int findLastIndex(int[] candidates, int key) {
        int v = seed ^ key;
        int n = Integer.reverse(v) ^ 0xcd88221;
        int limit = 0;
        if (candidates != null) {
            limit = Math.min(candidates.length, 32);
        }

        int ans = -1;
        for (int i = 0; i < limit; i++) {
            int x = candidates[i];

            for (int j = 0; j < 4; j++) {
                v -= n - n;
            }
            int t = (v ^ (Integer.reverse(seed) ^ 0xcd88221) + (215515681 << (v & 0x1f)))
                    - Integer.rotateRight(215515681, 1);
            v = t - ((t | n) ^ t & 0x2af);
            // Parsed as n -= (n >> 1) ^ 0x91ad8622; the shift is arithmetic, so the sign is kept.
            n -= n >> 1 ^ 0x91ad8622;

            if ((Integer.rotateLeft(215515681, 19) ^ v ^ n) == key) {
                ans = i;
            }
        }

        return ans;
    }

    /**
     * Visits at most 16 rows of at most 16 cells and advances the state once per visited cell.
     * Null rows are skipped without touching the state. The result packs two 32-bit words into one
     * long.
     */
    public long hashMatrix(int[][] rows) {
        int value = seed;
        int reverse = Integer.reverse(value);
        int n = 215515609;
        int m = reverse ^ 0xcd881d9;
        int count = 0;

        if (rows != null) {
            count = Math.min(rows.length, 16);
        }

        for (int i = 0; i < count; i++) {
            int[] row = rows[i];
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int j = 0; j < width; j++) {
                    int cell = rows[i][j];
                    int mix = m + m;
                    // Three passes: when the rotated value differs from m, value is replaced by
                    // mix rotated by k, so it takes its last value from k = 2.
                    for (int k = 0; k < 3; k++) {
                        if (Integer.rotateRight(value, seed & 0x1f) == m) {
                            m ^= Integer.rotateRight(m, mix & 0x1f);
                        } else {
                            value = Integer.rotateLeft(mix, k & 0x1f);
                        }
                    }
                    int[] chunk = new int[3];
                    n = mix + (m + mix) * 655;
                    m += (n + m) * 959 - (seed ^ n);
                    chunk[0] = value ^ m;
                    chunk[1] = Integer.rotateLeft(value, n & 0x1f);
                    chunk[2] = n ^ n;
                    for (int k = 0; k < 3; k++) {
                        m -= chunk[k] ^ n;
                    }
                }
            }
        }

        // The mask stops n from sign-extending into the high half; for example n = -1 becomes
        // 0xffffffffL, setting only the low 32 bits.
        return (long) (Integer.rotateLeft(n, 3) + m ^ value) << 32 ^ n & 0xffffffffL;
    }

    /**
     * out[i] is the running xor of the packed longs from elements 0..i, so each entry depends on
     * the whole prefix. A null sequence gives an empty array.
     */
    public long[] cumulativeHashes(int[] seq) {
        int v = seed;
        int reverse = Integer.reverse(v);
        int m = 215515847;
        int mode = reverse ^ 0xcd882c7;
        int n = 0;

        if (seq != null) {
            n = Math.min(seq.length, 32);
        }

        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int x = seq[i];
            int t = mode - (m + x ^ m - v);

            // k counts 3, 2, 1, 0: four passes, each comparing m >> (seed & 0x1f) with the pass
            // index.
            for (int k = 4; k-- > 0; ) {
                if (m >> (seed & 0x1f) != k) {
                    v ^= v * m + (Integer.bitCount(v) ^ t);
                } else {
                    m ^= Integer.highestOneBit(m);
                }
            }

            v -= Integer.rotateLeft(t, t & 0x1f);
            m += Integer.rotateRight(m, seed & 0x1f) + Integer.rotateLeft(v, v & 0x1f);
            if (m * 941 == v) {
                t ^= v - x;
            } else {
                v ^= v ^ v;
            }

            mode = t & 0x1a2 ^ (t | m) ^ (Integer.bitCount(seed) ^ t);
            // Same packing as hashMatrix: the high word from the mixed expression, the low word
            // from m with its sign extension masked off.
            acc ^= (long) (Integer.rotateLeft(m, 28) - mode ^ v) << 32 ^ m & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Splits the first 64 chars into consecutive chunks, ending a chunk after a char when a state
     * bit test comes out zero. Joining the chunks in order gives back that prefix. Null or empty
     * text gives an empty array.
     */
    public String[] chunkString(String text) {
        int value = seed;
        int reverseBytes = Integer.reverseBytes(value);
        int q = 215515932;
        int m = reverseBytes ^ 0xcd8831c;
        String raw = text;
        if (raw == null) {
            raw = "";
        }

        int n = Math.min(raw.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = raw.charAt(i);
            // The low five bits of the char code; they serve as the shift for both q >> s and m <<
            // s.
            int s = ch & 0x1f;
            m += q >> s;

            int t;
            if ((value ^ q) < 15) {
                t = value + ((value | ch) ^ value & 0x361);
            } else {
                t = value ^ Integer.rotateLeft(value, m & 0x1f) + (m - value);
            }
            value = t - (m + t);
            q -= m + q + value * m;

            // When s >= 2 the left shift clears the two low bits, so k is 0; for example s = 2
            // always gives k = 0. Only chars whose code & 0x1f is 0 or 1 can reach the other
            // branches.
            int k = m << s & 3;
            if (k == 0) {
                m += ((seed | m) ^ m & 0x1fe) - Integer.rotateRight(m, s);
            } else if (k == 1) {
                m ^= (seed + m) * 285;
            } else if (k == 2) {
                q += m;
            } else {
                q -= (q ^ q) + (m + value) * 423;
            }

            current = current.append(ch);

            // Tests bits 1 and 2; the chunk ends only when both are zero.
            if (((Integer.rotateLeft(q, 30) ^ value ^ m) & 6) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Flushes the trailing partial chunk. A boundary only ever follows an append, so no chunk
        // is empty.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Reads the first 64 chars from last to first, so each chunk holds its chars in reverse order,
     * and joining the list gives the reversed prefix. Returns a mutable ArrayList.
     */
    public java.util.List<String> chunkStringReversed(String input) {
        int value = seed;
        int m = Integer.bitCount(value) ^ 0xcd880ed;
        String s = input;
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            char c = s.charAt(idx);

            m += ((m | value) ^ m & 0x21) + (value - m);

            int j = 3;
            // The do-while runs three times, for j = 3, 2, 1.
            do {
                if (m + 215515373 > value) {
                    m = value + m - (m + c) * 685;
                } else {
                    m = m * 215515373 ^ (value + value) * 361;
                }
            } while (--j > 0);

            // This update does not read c; the char enters the state only through m.
            value = value + (value + 215515373) + Integer.rotateRight(215515373, seed & 0x1f);
            current = current.append(c);

            // Ends a chunk when the low three bits of the test value are all zero.
            if ((7 & (Integer.rotateLeft(215515373, 7) - m ^ value)) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            out.add(current.toString());
        }

        return out;
    }

    /**
     * Returns the last index whose derived pick equals probe, or -1. Each candidate value feeds
     * into q and d, so later picks depend on the earlier contents.
     */
    public int findLastMatch(int[] candidates, int probe) {
        int q = seed ^ probe;
        int bits = Integer.bitCount(q);
        int b = 215516065;
        int d = bits ^ 0xcd883a1;
        int n = 0;

        if (candidates != null) {
            n = Math.min(candidates.length, 32);
        }

        int match = -1;
        for (int i = 0; i < n; i++) {
            int v = candidates[i];

            Integer.reverseBytes(q);
            Integer.highestOneBit(d);

            for (int k = 0; k < 3; k++) {
                d = d + q - ((b | q) ^ b & 0x27c);
            }

            int t = b * q + (q ^ Integer.reverseBytes(seed));
            int shift = t & 0x1f;
            // Parsed as ((t >> shift) - (seed + b)) ^ (d ^ (t >>> shift)); >> copies the sign bit,
            // while >>> fills with zeros.
            int u = (t >> shift) - (seed + b) ^ (d ^ t >>> shift);

            int cc = 2;
            do {
                int w = u - t;
                // w equals u only when t is 0, so the else branch runs only for t == 0.
                if (w != u) {
                    b += (t ^ b) - w;
                } else {
                    // Simplifies to u = seed + u*u.
                    u -= u - seed - u * u;
                }
            } while (--cc > 0);

            q = t - u * v;
            d = b ^ v;
            int pick = Integer.rotateLeft(b, 14) - d ^ q;
            if (pick == probe) {
                match = i;
            }
        }

        return match;
    }

    /**
     * Chunks the first 64 chars in order, ending a chunk when bit 0 of a test value is zero.
     * Joining the chunks gives the prefix back; null or empty text gives an empty array.
     */
    public String[] chunkStringHashed(String text) {
        int value = seed;
        int reverseBytes = Integer.reverseBytes(value);
        int n = 215516166;
        int m = reverseBytes ^ 0xcd88406;
        String raw = text;
        if (raw == null) {
            raw = "";
        }

        int size = Math.min(raw.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < size; i++) {
            char ch = raw.charAt(i);
            Integer.highestOneBit(m);

            for (int j = 0; j < 2; j++) {
                n -= value * value + Integer.rotateRight(n, value & 0x1f);
            }

            int p = (n + m) * 883 - ((value | ch) ^ value & 0x101);
            int q = p * m - (m - value);

            for (int j = 0; j < 2; j++) {
                int s = seed;
                // Signed comparison on a wrapping difference.
                if (m - s >= j) {
                    m -= (m | ch) ^ m & 0x2c6;
                } else {
                    m = q ^ s;
                }
            }

            m = q + seed;
            n = p + (Integer.reverse(p) ^ q);
            value = (m + ch) * 983 - (n - ch) ^ q;

            current = current.append(ch);
            // Only bit 0 decides the boundary.
            if (((Integer.rotateLeft(n, 5) + m ^ value) & 1) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            chunks.add(current.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * The element count is seedValue clamped to 0..64, and the same argument is also xored into
     * the starting key; for example -3 gives an empty list and 100 gives 64 longs.
     */
    public List<Long> generateLongs(int seedValue) {
        int key = seed ^ seedValue;
        int reverseBytes = Integer.reverseBytes(key);
        int count = 215515452;
        int state = reverseBytes ^ 0xcd8813c;

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seedValue));

        for (int i = 0; i < n; i++) {
            // Single pass: j-- > 0 is true only for j = 1.
            for (int j = 1; j-- > 0; ) {
                state -= count - key;
                count -= count ^ count;
            }

            int p = count - (state >> (key & 0x1f));
            count = p ^ (p >>> (state & 0x1f)) - state * key;
            state ^= (seed ^ state) + (Integer.bitCount(count) ^ key);

            // High word from the rotated and xored state, low word from count masked to 32 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(count, 19) - state ^ key) << 32 ^ count & 0xffffffffL));
        }

        return out;
    }

    /**
     * Derives one mixed int per input element (up to 32), then insertion-sorts the derived values,
     * not the inputs. A null source gives an empty array.
     */
    public int[] insertionSort(int[] source, boolean descending) {
        int value = seed;
        int reverseBytes = Integer.reverseBytes(value);
        int q = 215515649;
        int m = reverseBytes ^ 0xcd88201;
        int n = 0;

        if (source != null) {
            n = Math.min(source.length, 32);
        }

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = source[i];
            int t = seed + m;
            int shift = x & 0x1f;
            value ^= t - Integer.rotateLeft(value, shift);

            for (int j = 0; j < 2; j++) {
                int p = q + (q >>> (value & 0x1f));
                q = m - p ^ seed * p;
            }

            q += m << shift;
            m -= (q + q) * 705 + (q + value);

            out[i] = Integer.rotateLeft(q, 31) - m ^ value;
        }

        for (int i = 1; i < n; i++) {
            int temp = out[i];
            int j = i;

            // Shifts only strictly out-of-order neighbours, so equal values keep their relative
            // order.
            while (j > 0) {
                boolean cond = descending ? (out[j - 1] < temp) : (out[j - 1] > temp);
                if (!cond) {
                    break;
                }
                out[j] = out[j - 1];
                j--;
            }

            out[j] = temp;
        }

        return out;
    }

    /**
     * Builds a 7-slot weighted histogram over the first 64 chars, read from last to first. Each
     * char adds 1..4 to one slot, so the total is between n and 4n. Null or empty text leaves all
     * seven slots at zero.
     */
    public int[] bucketChars7(String text) {
        int value = seed;
        int reverseBytes = Integer.reverseBytes(value);
        int q = 215516247;
        int m = reverseBytes ^ 0xcd88457;
        String txt = text;
        if (txt == null) {
            txt = "";
        }

        int n = Math.min(txt.length(), 64);
        int[] buckets = new int[7];

        for (int i = 0; i < n; i++) {
            char ch = txt.charAt(n - 1 - i);

            int s1 = seed;
            // Parsed as (q - s1) & 3; mode 0 matches none of the branches and leaves the state as
            // it is.
            int mode = q - s1 & 3;
            if (mode == 1) {
                m ^= value * q - (q - q);
            } else if (mode == 2) {
                q = (value ^ Integer.reverse(value)) - (m - seed);
            } else if (mode == 3) {
                q ^= (m >>> (ch & 0x1f)) + (s1 + q) * 67;
            }

            int s2 = seed;
            q -= (q ^ s2) + ((m | m) ^ m & 0x202);
            value = (s2 | q) ^ q & 0x160 ^ (q + s2) * 557;
            m = m + (Integer.reverse(ch) ^ q) ^ q;

            // Clearing the sign bit keeps the index in 0..6.
            buckets[((Integer.rotateLeft(q, 13) + m ^ value) & 0x7fffffff) % 7] += (m & 3) + 1;
        }

        return buckets;
    }

    /**
     * Counts keys built from each trimmed item (null becomes "") plus a hex suffix taken from
     * state that advances once per position. Equal items share a count only when their suffixes
     * also match.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int reverse = Integer.reverse(seed);
        int n = 215515663;
        int m = reverse ^ 0xcd8820f;
        int limit = 0;

        if (items != null) {
            limit = Math.min(items.length, 32);
        }

        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < limit; i++) {
            String entry = items[i];
            if (entry != null) {
                entry.hashCode();
            }

            int sum = m * n;
            for (int j = 0; j < 2; j++) {
                int s = seed;
                if (n << (s & 0x1f) <= m) {
                    sum = s * n;
                } else {
                    sum += Integer.rotateRight(m, n & 0x1f);
                }
            }

            int p = n ^ (n ^ sum) + (n - m);
            n = p ^ m + sum + ((m | p) ^ m & 0x3e5);
            int h = sum - ((m ^ m) + (Integer.reverse(sum) ^ n));

            String src = items[i];
            String base = src == null ? "" : src.trim();
            // The suffix is 0..31 written in lowercase hex with no padding, so it is one or two
            // digits, and keys can collide: "x1" + "a" and "x" + "1a" both give "x1a".
            String key = base + Integer.toHexString((h ^ Integer.rotateLeft(n, 12) ^ m) & 0x1f);

            Integer freq = counts.get(key);
            int one = 1;
            // Seen keys are incremented and new keys start at 1; insertion order follows first
            // appearance.
            if (freq != null) {
                one = 1 + freq.intValue();
            }
            counts.put(key, one);
        }

        return counts;
    }

    /**
     * Emits seedValue clamped to 0..64 longs; k runs downward from count - 1 to 0 as i rises.
     */
    public List<Long> generateLongsAlt(int seedValue) {
        int key = seed ^ seedValue;
        int bits = Integer.reverseBytes(key);
        int n = 215516037;
        int state = bits ^ 0xcd88385;

        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, seedValue));

        for (int i = 0; i < count; i++) {
            int k = count - 1 - i;

            n = Integer.rotateRight(n, key & 0x1f) ^ state + key;

            for (int j = 0; j < 3; j++) {
                if ((Integer.bitCount(key) ^ n) <= key) {
                    // state - state + (state ^ state) is zero, so this branch resets state.
                    state = state - state + (state ^ state);
                } else {
                    n = key << (state & 0x1f);
                }
            }

            key = key ^ (key ^ n) ^ (Integer.lowestOneBit(seed) ^ n);
            Integer.highestOneBit(state);
            Integer.bitCount(k);

            for (int j = 0; j < 2; j++) {
                n ^= key + key;
            }

            // Same high/low packing as generateLongs, with n as the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(n, 4) - state ^ key) << 32 ^ n & 0xffffffffL));
        }

        return out;
    }

    public String transformString(String s) {
        int value = seed;
        int reverse = Integer.reverse(value);
        int q = 215515267;
        int m = reverse ^ 0xcd88083;
        String txt = s;
        if (txt == null) {
            txt = "";
        }

        int n = Math.min(txt.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            char c = txt.charAt(idx);

            for (int j = 0; j < 4; j++) {
                m ^= (seed + value) * 891;
                q = m << (q & 0x1f);
            }

            value += q + value - (Integer.highestOneBit(q) ^ value);
            int t = q ^ q - c + ((seed | value) ^ value & 0x2d);
            q = t - (t + m);

            sb.append((char) (((Integer.rotateLeft(q, 11) ^ value ^ m) & 0x3f) + 32));
        }

        return sb.toString();
    }

    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int value = seed;
        int reverse = Integer.reverse(value);
        int q = 215516070;
        int m = reverse ^ 0xcd883a6;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }

        String pre = prefix;
        if (pre == null) {
            pre = "";
        }

        for (Map.Entry<String, String> e : input.entrySet()) {
            String key0 = String.valueOf(e.getKey());
            int keyCode = key0.hashCode();

            int j = 2;
            do {
                if (Integer.rotateRight(m, value & 0x1f) < m) {
                    value -= m + value + ((m | q) ^ m & 0x2a7);
                } else {
                    q = Integer.rotateLeft(m, seed & 0x1f) ^ ((value | m) ^ value & 0x1fd);
                }
            } while (--j > 0);

            int acc = m ^ (value >>> (q & 0x1f)) - Integer.rotateRight(q, value & 0x1f);
            Integer.rotateRight(q, acc & 0x1f);

            for (int k = 0; k < 3; k++) {
                value = Integer.highestOneBit(acc) ^ acc;
            }

            Integer.rotateLeft(q, keyCode & 0x1f);
            m = (value | value) ^ value & 0x120;

            String fullKey = pre + key0 + Integer.toHexString(Integer.rotateLeft(q, 22) + m ^ value);
            out.put(fullKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Emits seedValue clamped to 0..64 longs, using the descending k = limit - 1 - i in the
     * mixing.
     */
    public List<Long> generateLongsReverse(int seedValue) {
        int key = seed ^ seedValue;
        int reverseBytes = Integer.reverseBytes(key);
        int count = 215516242;
        int state = reverseBytes ^ 0xcd88452;

        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, seedValue));

        for (int i = 0; i < limit; i++) {
            int k = limit - 1 - i;

            // The rotation distance comes from state ^ ((seed + state) * 991), and the subtrahend
            // from count and k.
            int x = Integer.rotateRight(key, (state ^ (seed + state) * 991) & 0x1f) - ((count + k) * 199 + (count ^ k));
            // Parsed as (key >> (seed & 0x1f)) & 3, so mode is 0..3.
            int mode = key >> (seed & 0x1f) & 3;
            if (mode == 0) {
                x -= key * count + count * x;
            } else if (mode == 1) {
                key += k ^ key ^ key - key;
            } else if (mode == 2) {
                x -= Integer.rotateRight(count, key & 0x1f);
            } else if (mode == 3) {
                count ^= key >> (key & 0x1f);
            } else {
                key += x;
            }

            state = x * count;
            count ^= Integer.rotateLeft(key, state & 0x1f) ^ (seed + key) * 495;

            // High word from rotateLeft(count,1) ^ key ^ state; low word from count.
            out.add(Long.valueOf((long) (Integer.rotateLeft(count, 1) ^ key ^ state) << 32 ^ count & 0xffffffffL));
        }

        return out;
    }

    /**
     * Like scaleDoubles but with the divisor taken from m: each output is input times (k + 1) /
     * (|m| + 1), k in 0..127, so sign, zero and NaN pass through.
     */
    public double[] scaleDoublesByRatio(double[] input) {
        int value = seed;
        int bits = Integer.bitCount(value);
        int n = 215516029;
        int m = bits ^ 0xcd8837d;
        int limit = 0;

        if (input != null) {
            limit = Math.min(input.length, 32);
        }

        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            int low = (int) Double.doubleToLongBits(input[i]);

            int r = m - value - (value ^ m);
            m += n * r + low * n;

            for (int k = 0; k < 4; k++) {
                // Parsed as ((seed | m) ^ (m & 0x268)) >= n, a signed comparison.
                if (((seed | m) ^ m & 0x268) >= n) {
                    n += r * m + r * n;
                } else {
                    r -= (n + k) * 899;
                }
            }

            value = seed + m + r;
            n = (value + value) * 575;

            // The numerator index comes from the seven low bits of the folded state; the
            // denominator is at least 1.
            out[i] = input[i] * (((Integer.rotateLeft(n, 15) ^ value ^ m) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }

        return out;
    }

    /**
     * Emits seedValue clamped to 0..64 longs; state also takes in the loop index i through (y |
     * i).
     */
    public List<Long> generateLongsMixed(int seedValue) {
        int key = seed ^ seedValue;
        int bits = Integer.reverseBytes(key);
        int n = 215515921;
        int state = bits ^ 0xcd88311;

        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, seedValue));

        for (int i = 0; i < count; i++) {
            // Parsed as (state >>> (n & 0x1f)) ^ (key ^ n).
            int x = state >>> (n & 0x1f) ^ (key ^ n);
            key -= x + x;

            int y = x * key ^ (n ^ n);
            for (int k = 0; k < 3; k++) {
                n = Integer.rotateLeft(n, y & 0x1f) ^ ((key | key) ^ key & 0x3e4);
            }

            state = y - ((y | i) ^ y & 0x2d9);

            out.add(Long.valueOf((long) (Integer.rotateLeft(n, 16) - state ^ key) << 32 ^ n & 0xffffffffL));
        }

        return out;
    }

    /**
     * Emits seedValue clamped to 0..64 longs. Mode picks a key update from two low bits of t ^
     * key.
     */
    public List<Long> generateLongsShifted(int seedValue) {
        int key = seed ^ seedValue;
        int bits = Integer.bitCount(key);
        int n = 215515406;
        int state = bits ^ 0xcd8810e;

        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, seedValue));

        for (int i = 0; i < count; i++) {
            int k = count - 1 - i;

            int s = seed;
            n ^= (key | s) ^ key & 0x24c;
            int t = state + (key ^ state ^ (n + key) * 827);
            // Mode is 0..3; modes 2 and 3 both go to the else branch, which rewrites t.
            int mode = (t ^ key) & 3;

            if (mode == 0) {
                key -= Integer.rotateRight(key, n & 0x1f) - (Integer.reverse(key) ^ n);
            } else if (mode == 1) {
                key = (s ^ key) + (key ^ Integer.bitCount(key));
            } else {
                t = Integer.bitCount(s) ^ key;
            }

            Integer.rotateRight(n, key & 0x1f);
            Integer.rotateRight(n, seed & 0x1f);

            for (int j = 0; j < 2; j++) {
                n ^= (t + t) * 203 - ((n | key) ^ n & 0x130);
            }

            // Mixes the descending k into state through k * n.
            state = t ^ (k * n ^ n >>> (n & 0x1f));

            out.add(Long.valueOf((long) (Integer.rotateLeft(n, 15) ^ key ^ state) << 32 ^ n & 0xffffffffL));
        }

        return out;
    }

    /**
     * Files each mixed value from the first 32 elements, in order, under a key 0..9. It stores v ^
     * m with m as updated for that element, and a key appears only once something is filed under
     * it.
     */
    public Map<Integer, List<Integer>> bucketIntegersMod10(int[] source) {
        int value = seed;
        int bits = Integer.bitCount(value);
        int n = 215516168;
        int m = bits ^ 0xcd88408;

        int limit = 0;
        if (source != null) {
            limit = Math.min(source.length, 32);
        }

        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < limit; i++) {
            int v = source[i];
            int sh = v & 0x1f;

            n += Integer.rotateLeft(m, sh);

            int j = 4;
            do {
                if (value - n <= n) {
                    value += m >> (value & 0x1f);
                } else {
                    m -= value ^ j;
                }
            } while (--j > 0);

            int p = m + (n >>> (m & 0x1f));
            m = p + (n + v);
            value = (Integer.reverse(n) ^ m) + ((value ^ p) + v) * 809;

            int mode = (value ^ value) & 3;
            if (mode == 0) {
                n = Integer.rotateLeft(value, m & 0x1f) ^ n;
            } else if (mode == 1) {
                n += n >> (m & 0x1f);
            } else if (mode == 2) {
                value = Integer.rotateLeft(value, sh);
            } else if (mode == 3) {
                m = (Integer.highestOneBit(seed) ^ m) - (value << (seed & 0x1f)) ^ m;
            } else {
                n = value << (value & 0x1f);
            }

            // Clearing the sign bit keeps the key in 0..9.
            int bucket = ((Integer.rotateLeft(n, 3) + m ^ value) & 0x7fffffff) % 10;

            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(v ^ m);
        }

        return out;
    }

    /**
     * Hashes up to the first 64 chars from last to first, starting from seedValue ^ seed. Null or
     * empty text returns the fold of the starting state.
     */
    public int hashString(String text, int seedValue) {
        int key = seedValue ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int q = 215516244;
        int n = reverseBytes ^ 0xcd88454;

        String txt = text;
        if (txt == null) {
            txt = "";
        }

        int limit = Math.min(txt.length(), 64);

        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;
            char c = txt.charAt(idx);

            // Parsed as n -= (key + 2*key*643 + q) * 741 in wrapping int arithmetic.
            n -= (key + (key + key) * 643 + q) * 741;
            key = (seed | q) ^ q & 0x374;

            int j = 2;
            do {
                n -= seed * key + (n + key);
                key = Integer.rotateLeft(n, key & 0x1f) + (n + n);
            } while (--j > 0);

            q ^= q * key + (key - c);

            for (int r = 1; r-- > 0; ) {
                n -= Integer.rotateRight(n, key & 0x1f);
                key ^= q + q - ((q | r) ^ q & 3);
            }
        }

        // Parsed as (rotateLeft(q, 26) + n) ^ key.
        return Integer.rotateLeft(q, 26) + n ^ key;
    }

    /**
     * Maps each of the first 32 values to one mixed int, keeping input order. State carries across
     * elements, so equal inputs at different positions usually map differently.
     */
    public int[] transformInts(int[] values) {
        int value = seed;
        int reverseBytes = Integer.reverseBytes(value);
        int q = 215515795;
        int m = reverseBytes ^ 0xcd88293;

        int limit = 0;
        if (values != null) {
            limit = Math.min(values.length, 32);
        }

        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int v = values[i];

            for (int j = 0; j < 2; j++) {
                q ^= m + m;
            }

            int a = m + (value + value) * 381 + (((seed | value) ^ value & 0x1c4) + (Integer.lowestOneBit(v) ^ value));
            int b = value ^ (Integer.highestOneBit(seed) ^ q);
            int w = a ^ (Integer.reverse(v) ^ b);
            int c = v + q;
            // Parsed as w ^ ((w >>> (q & 0x1f)) - c * 199).
            int d = w ^ (w >>> (q & 0x1f)) - c * 199;
            m = d - (c * 101 - (d + b));
            value = b - (seed ^ q);

            out[i] = Integer.rotateLeft(q, 10) + m ^ value;
        }

        return out;
    }

    /**
     * Derives up to 32 ints from state that is stepped once per candidate, then selection-sorts
     * them as selectionSort does. A null input gives an empty array.
     */
    public int[] selectionSortChecked(int[] candidates, boolean descending) {
        int value = seed;
        int reverseBytes = Integer.reverseBytes(value);
        int q = 215516088;
        int m = reverseBytes ^ 0xcd883b8;

        int limit = 0;
        if (candidates != null) {
            limit = Math.min(candidates.length, 32);
        }

        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int v = candidates[i];

            int a = (q >> (q & 0x1f)) - (value & 0x3e0 ^ (value | m));
            q -= (m | a) ^ m & 0x21f;
            int c = m - (m + a) * 363;

            for (int j = 1; j-- > 0; ) {
                // The loop runs once, with j = 0, so this tests whether a ^ (a & 0x187) is zero.
                boolean cond = ((a | a) ^ a & 0x187) == j;
                c += cond ? Integer.rotateRight(q, c & 0x1f) : Integer.reverse(j) ^ q;
            }

            m = c ^ Integer.rotateLeft(a, c & 0x1f);
            value = (a + q) * 355;

            out[i] = Integer.rotateLeft(q, 2) + m ^ value;
        }

        for (int i = 0; i < limit; i++) {
            int pick = i;
            for (int j = i + 1; j < limit; j++) {
                boolean cond = descending ? out[j] > out[pick] : out[j] < out[pick];
                if (cond) {
                    pick = j;
                }
            }

            int t = out[i];
            out[i] = out[pick];
            out[pick] = t;
        }

        return out;
    }

    /**
     * out[i] is the running sum after subtracting each element's packed long in turn; long
     * arithmetic wraps without error. A null input gives an empty array.
     */
    public long[] negativeCumulativeHashes(int[] words) {
        int value = seed;
        int reverse = Integer.reverse(value);
        int q = 215515565;
        int m = reverse ^ 0xcd881ad;

        int limit = 0;
        if (words != null) {
            limit = Math.min(words.length, 32);
        }

        long[] out = new long[limit];
        long sum = 0L;

        for (int i = 0; i < limit; i++) {
            int w = words[i];

            q ^= (value + m) * 527 - (seed + m) * 119;
            int t = q + q - (value ^ q);

            // Signed comparison of a self-rotated t against m; the branch chosen decides whether w
            // enters m and q.
            if (Integer.rotateRight(t, t & 0x1f) > m) {
                int u = w + m;
                m ^= u;
                q = u * 595 + t * t;
            } else {
                int s = seed;
                m ^= (t >>> (s & 0x1f)) - (m << (s & 0x1f));
            }

            value = t - (t >> (m & 0x1f));

            sum -= (long) (Integer.rotateLeft(q, 11) - m ^ value) << 32 ^ q & 0xffffffffL;
            out[i] = sum;
        }

        return out;
    }

    /**
     * A 10-slot weighted histogram over the first 64 chars, read from last to first. Each char
     * adds 1..4 to the slot picked by the folded state, and null or empty text gives all zeros.
     */
    public int[] bucketChars10(String text) {
        int value = seed;
        int bits = Integer.bitCount(value);
        int q = 215515711;
        int m = bits ^ 0xcd8823f;

        String txt = text;
        if (txt == null) {
            txt = "";
        }

        int n = Math.min(txt.length(), 64);
        int[] buckets = new int[10];

        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            char ch = txt.charAt(idx);

            int a = m ^ Integer.rotateRight(value, value & 0x1f);
            int b = Integer.highestOneBit(q) ^ q;
            int c = a * seed ^ b;
            int d = c ^ ((c | q) ^ c & 0x29c);
            q = d >>> (q & 0x1f) ^ d - d;
            m = d + (d + value) * 543 + ch;

            for (int j = 0; j < 4; j++) {
                q = (q ^ (Integer.reverseBytes(m) ^ m)) - ((seed | m) ^ m & 0x2df);
            }

            // Clearing the sign bit keeps the index in 0..9.
            buckets[((Integer.rotateLeft(q, 28) - m ^ value) & 0x7fffffff) % 10] += (m & 3) + 1;
        }

        return buckets;
    }

    /**
     * Hashes up to the first 64 chars in forward order, starting from seedValue ^ seed, and
     * returns (rotateLeft(n,17) + q) ^ key.
     */
    public int hashStringAlt(String text, int seedValue) {
        int key = seedValue ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int n = 215515976;
        int q = reverseBytes ^ 0xcd88348;

        String txt = text;
        if (txt == null) {
            txt = "";
        }

        int limit = Math.min(txt.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = txt.charAt(i);

            // n restarts from key + c for every char, so earlier chars reach it only through key
            // and q.
            n = key + c;
            int t = q - (key - seed + ((key | c) ^ key & 0x299));

            for (int j = 1; j-- > 0; ) {
                // True unless t equals 2*key in wrapping arithmetic.
                if (t - key != key) {
                    n = (n + t) * 139;
                } else {
                    n ^= (key | key) ^ key & 0x260 ^ t >> (j & 0x1f);
                }
            }

            int u = (n + c) * 913;
            key = u - ((u >> (n & 0x1f)) - (c + u));
            q = t + (t - seed + ((t | key) ^ t & 0xbf));
        }

        return Integer.rotateLeft(n, 17) + q ^ key;
    }

    /**
     * Hashes up to the first 64 chars from last to first, with three fixed-key passes on n and two
     * branching passes per char.
     */
    public int hashStringSeeded(String text, int seedValue) {
        int key = seedValue ^ seed;
        int reverse = Integer.reverse(key);
        int n = 215516142;
        int q = reverse ^ 0xcd883ee;

        String txt = text;
        if (txt == null) {
            txt = "";
        }

        int limit = Math.min(txt.length(), 64);

        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;
            char c = txt.charAt(idx);

            n -= q * q + (q >>> (q & 0x1f));
            for (int j = 0; j < 3; j++) {
                // Parsed as (n | key) ^ (key & 7).
                n = (n | key) ^ key & 7;
            }

            int sum = q - ((Integer.reverse(key) ^ key) + (q + key));

            for (int j = 2; j-- > 0; ) {
                // Parsed as ((n | sum) ^ (n & 0x55)) >= sum, a signed comparison.
                if (((n | sum) ^ n & 0x55) >= sum) {
                    sum ^= (sum + c) * 305 + (n + c) * 679;
                } else {
                    key += Integer.rotateRight(sum, key & 0x1f);
                }
            }

            key -= key * n - ((sum | key) ^ sum & 0x114);
            q = sum + (n + key + Integer.rotateRight(n, key & 0x1f));
        }

        return Integer.rotateLeft(n, 28) ^ key ^ q;
    }
}
