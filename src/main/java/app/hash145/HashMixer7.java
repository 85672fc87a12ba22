/*
 * Turns ints, longs, doubles, bytes, strings, arrays and maps into derived values. Each method
 * runs a few wrapping int accumulators (h, k, m or mix) through shifts, rotations, bit counts and
 * multiplications, starting from the seed field and a fixed constant of its own. Every method
 * reads seed, no method writes it, and all other working state lives in locals. Calls therefore do
 * not depend on each other's order, and only transformInt also depends on another class,
 * MixHasher5. Array and string inputs are cut to a fixed prefix (32 elements, 64 characters, or 16
 * by 16 cells), and null is handled as empty. Many methods pack a high word and h into one long,
 * and the gcd-style methods finish with Euclid's algorithm on offset operands.
 */
package app.hash145;

import app.hash129.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}.
 */
public final class HashMixer7 {
    /**
     * Read by every method as the starting value of its mixing state. It is public and non-final,
     * so assigning it changes all later results. No method here assigns it, so a single call never
     * sees it change midway.
     */
    public int seed;
    public final long baseKey;

    /**
     * Both fields get fixed values, so every new instance starts from the same seed.
     */
    public HashMixer7() {
        seed = 664451;
        baseKey = 456941866L;
    }

    /**
     * Produces one long per element, up to 32 elements. Entry i is the running sum of the packed
     * words from steps 0 to i, so the output reads as prefix sums that wrap silently on long
     * overflow. An empty or null array gives an empty array.
     */
    public long[] streamLongs(int[] values) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int h = 456941930;
        int k = reversed ^ 0x1b3c616a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;

        for (int i = 0; i < count; i++) {
            int v = values[i];
            // Subtracting lowestOneBit(k) ^ k from k leaves the lowest set bit of k. For example,
            // k = 12 (binary 1100) gives 12 - (4 ^ 12) = 12 - 8 = 4.
            int t = k - (Integer.lowestOneBit(k) ^ k);
            int u = t + (Integer.lowestOneBit(t) ^ t);
            int w = h ^ (u << (u & 0x1f)) - (u ^ u);
            h = mix + w + w;
            k = h - 1 + ((mix | mix) ^ mix & 0x18c);

            // The shift binds tighter than ^ and & binds tighter than ^, so this is ((long) high
            // << 32) ^ (h & 0xffffffffL). Masking h as a long keeps a negative h from
            // sign-extending into the upper word. For example, h = -1 contributes only
            // 0x00000000ffffffffL.
            acc += (long) (Integer.rotateLeft(h, 31) ^ mix ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Derives t, h and p from x, y and seed, then runs Euclid's algorithm on |x| and |y| after
     * each has been nudged by a small offset. It returns that gcd xored with a mix of t, h and p.
     * The result is a long, but it stays near the 32-bit range because the gcd is at most the
     * smaller operand.
     */
    public long gcdMix(int x, int y) {
        int m = x ^ y ^ seed;
        int reversed = Integer.reverse(m);
        int h = 456942279;
        int k = reversed ^ 0x1b3c62c7 ^ m + m;
        int t = m + (456942279 * k - (456942279 << (m & 0x1f)));
        Integer.highestOneBit(456942279);
        Integer.highestOneBit(t);

        // Each of the four passes adds the same amount because seed and t do not change inside the
        // loop, so h grows by four times ((seed | t) ^ (t & 0x319)), with wrapping.
        for (int i = 0; i < 4; i++) {
            h += (seed | t) ^ t & 0x319;
        }

        int p = k + (((k | h) ^ k & 0x39d) + (k + t) * 533);

        // Widening to long before Math.abs matters: Integer.MIN_VALUE becomes 2147483648 instead
        // of staying negative. Adding (t & 0xff) + 1 makes a at least 1, and b gets the same
        // treatment, so the first division never uses a zero divisor.
        long a = Math.abs((long) x) + (t & 0xff) + 1L;
        long b = Math.abs((long) y) + (h & 0xff) + 1L;

        // Euclid's algorithm; the gcd is mixed into the result
        while (true) {
            // Worked trace with a = 6 and b = 4: prev = 6, a = 4, b = 2; then prev = 4, a = 2, b =
            // 0; then prev = 2 and a = 0, so 2 is the gcd that gets returned after mixing.
            long prev = a;
            a = b;
            if (a == 0L) {
                return prev ^ (t ^ Integer.rotateLeft(h, 7) - p);
            }
            b = prev % a;
        }
    }

    /**
     * Walks a grid of at most 16 rows and 16 columns per row and returns one packed long. Rows may
     * have different lengths. A null grid gives zero rows, and the packed value then comes from
     * the starting state alone.
     */
    public long hash2D(int[][] grid) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h = 456941919;
        int k = reversed ^ 0x1b3c615f;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            // Null rows are skipped without touching the state, so they count the same as missing
            // rows.
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];

                for (int j = 0; j < 2; j++) {
                    // Two passes, each adding reverseBytes(mix) ^ mix to mix, with wrapping.
                    mix += Integer.reverseBytes(mix) ^ mix;
                }

                // Both rotations in this step use the same distance, taken from the low five bits
                // of h before h is updated below.
                int shift = h & 0x1f;
                int right = Integer.rotateRight(mix, shift);
                k -= Integer.rotateLeft(mix, shift) ^ right;
                h += Integer.rotateLeft(mix, seed & 0x1f) ^ (mix + h) * 913;
                // The arithmetic shift of mix by its own low five bits keeps the sign of mix. For
                // example, mix = -8 has low bits 24, so -8 >> 24 = -1.
                mix = (mix >> (mix & 0x1f)) + (Integer.highestOneBit(h) ^ h);
            }
        }

        // Here + binds tighter than ^, so the high word is (rotateLeft(h, 11) + k) ^ mix, and the
        // low 32 bits are h.
        return (long) (Integer.rotateLeft(h, 11) + k ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns one byte per input byte, up to 32. Each output is the low 8 bits of an int mixed
     * from h, k and m. The key is xored into seed first, so different keys give different starting
     * states.
     */
    public byte[] scrambleBytes(byte[] values, int key) {
        int m = key ^ seed;
        int bits = Integer.bitCount(m);
        int h = 456942316;
        int k = bits ^ 0x1b3c62ec;
        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[count];

        for (int i = 0; i < count; i++) {
            byte v = values[i];

            h = (h ^ Integer.lowestOneBit(m)) - k * k;
            // The byte v widens to int with sign extension. For example, (byte) 0x80 becomes -128
            // (0xffffff80), so h | v sets every bit above bit 7.
            int t = h | v;

            for (int j = 0; j < 2; j++) {
                k -= Integer.rotateLeft(h, m & 0x1f) - (k + k);
            }
            k ^= k - k;

            // The two low bits of reverse(m) ^ m pick exactly one of four updates. Values 0, 1 and
            // 2 have their own case, and 3 falls to the default.
            switch ((Integer.reverse(m) ^ m) & 3) {
                case 0:
                    m += h * k;
                    break;
                case 1:
                    k ^= (m + h) * 969 + (t ^ h & 0x19b);
                    break;
                case 2:
                    m += m - seed ^ k - seed;
                    break;
                default:
                    m += Integer.reverseBytes(v) ^ m ^ k >> (m & 0x1f);
                    break;
            }

            m += v ^ h;

            // The cast keeps only bits 0 to 7 of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 11) - k ^ m);
        }

        return out;
    }

    /**
     * Maps one int to another through seed, with no loop over data: four fixed rounds, then a
     * closing expression.
     */
    public int scrambleInt(int x) {
        int m = seed ^ x;
        int reversed = Integer.reverseBytes(m);
        int h = 456942319;
        int k = reversed ^ 0x1b3c62ef;

        int t = m ^ m << (k & 0x1f);

        int round = 4;
        // The do-while runs with round = 4, 3, 2, 1. The mask round & 0x1f leaves each of these
        // values unchanged.
        do {
            h ^= (seed + k) * 853;
            k -= Integer.rotateRight(t, round & 0x1f) - ((t | round) ^ t & 0xad);
        } while (--round > 0);

        int u = t - (k - h + (Integer.reverseBytes(k) ^ t));
        int w = k + (((k | k) ^ k & 0x21e) - (u >>> (x & 0x1f)));

        // + binds tighter than ^, so seed + w is formed first and then xored with the h term. The
        // rotation by 4 is applied to that whole xor before u and w are xored in.
        return Integer.rotateLeft(seed + w ^ (h ^ ((k + h) * 413 ^ h * x)), 4) ^ u ^ w;
    }

    /**
     * Consumes up to 32 longs from the last toward the first, because it reads index count - 1 -
     * i. It returns a single packed long.
     */
    public long hashLongs(long[] values) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 456942132;
        int k = bits ^ 0x1b3c6234;

        int count = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < count; i++) {
            // A fresh four-slot array is filled each step; the loop below feeds every slot into t
            // in index order.
            int[] parts = new int[4];
            long v = values[count - 1 - i];

            // This folds the long into 32 bits by xoring its high and low halves. For example,
            // 0x0000000100000002L becomes 1 ^ 2 = 3.
            int folded = (int) (v ^ v >>> 32);

            int t = mix + ((mix << (k & 0x1f)) + (k + seed) * 31);
            parts[0] = Integer.rotateRight(k, seed & 0x1f);
            parts[1] = k ^ folded;
            parts[2] = h * k;
            parts[3] = k & 0x91 ^ (k | k);

            for (int j = 0; j < 4; j++) {
                t ^= (parts[j] + t) * 781;
            }

            k = Integer.rotateRight(t, t & 0x1f);
            int u = t - (Integer.highestOneBit(t) ^ h);
            h ^= (folded | k) ^ k & 0x250 ^ h * u;
            mix = (u >> (u & 0x1f)) - ((seed | h) ^ h & 0x19a);

            int round = 2;
            // Two passes, with round = 2 and then 1. In the else branch k shrinks by k times 2 and
            // then by k times 1, each time using the k already updated.
            do {
                if ((Integer.reverseBytes(h) ^ h) < mix) {
                    h ^= Integer.bitCount(k);
                } else {
                    k -= k * round;
                }
            } while (--round > 0);
        }

        return (long) (Integer.rotateLeft(h, 1) + k ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Combines a and b through seed with no loops, in fixed-cost steps.
     */
    public int combineInts(int a, int b) {
        int c = b ^ a ^ seed;
        int k = Integer.reverseBytes(c) ^ 0x1b3c63c6;
        int h = 456942534 - 456942534 * k;
        int t = h + ((c >>> (k & 0x1f)) - Integer.rotateRight(h, 1));

        // - binds tighter than ^, so the third term is k - (bitCount(k) ^ c). The remaining terms
        // are xored left to right, and the last group is built from c, t and seed.
        return a ^ c ^ k - (Integer.bitCount(k) ^ c) ^ (c ^ (c + t ^ seed * c) ^ Integer.rotateLeft(t, 2));
    }

    /**
     * Returns up to 64 packed longs. The length is clamped so that -5 gives an empty list and 100
     * gives 64 entries. The length is also xored into seed for the starting state, so a shorter
     * request need not be a prefix of a longer one.
     */
    public List<Long> generateSequence(int length) {
        int m = seed ^ length;
        int bits = Integer.bitCount(m);
        int h = 456942519;
        int k = bits ^ 0x1b3c63b7;

        List<Long> seq = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));

        for (int i = 0; i < n; i++) {
            int t = m ^ ((m | k) ^ m & 0x3ce);
            Integer.reverse(seed);

            for (int j = 0; j < 3; j++) {
                // Each of the three passes assigns k from the same t and h, so k ends as
                // lowestOneBit(t) ^ h.
                k = Integer.lowestOneBit(t) ^ h;
            }

            int u = k ^ ((seed | t) ^ t & 0x332) - (Integer.highestOneBit(k) ^ k);

            for (int j = 0; j < 3; j++) {
                if ((Integer.reverse(h) ^ t) != t) {
                    h -= (t ^ h) - (Integer.lowestOneBit(i) ^ t);
                } else {
                    t ^= seed + u;
                }
            }

            // The step index i multiplies u here and also enters k just below, so equal states at
            // different positions still diverge.
            m = t - u * i;
            k = (h + i) * 249;

            seq.add(Long.valueOf((long) (Integer.rotateLeft(h, 25) - k ^ m) << 32 ^ h & 0xffffffffL));
        }

        return seq;
    }

    /**
     * Two phases. First, each input yields a derived int that depends on all earlier elements
     * through h, k and mix. Then those derived ints, not the inputs, are sorted in place. The
     * output length equals the capped input length.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h = 456942319;
        int k = reversed ^ 0x1b3c62ef;

        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];

        for (int i = 0; i < count; i++) {
            int v = values[i];

            int t = ((h | h) ^ h & 0x168) - ((h | k) ^ k & 0x2f0);
            int u = k ^ (t + k) * 809;
            h = mix - t ^ (u + u) * 305 ^ t;
            int w = mix - ((u ^ 1) + mix * h);
            k = u * v;

            int left = 1;
            // This loop runs exactly once, with next = 0, choosing between updating k and updating
            // w.
            while (left > 0) {
                int next = left - 1;
                if (Integer.rotateRight(k, seed & 0x1f) != w) {
                    k ^= (seed + h) * 799 + (w ^ v);
                } else {
                    w = k - w ^ h - next;
                }
                left = next;
            }

            mix = w - (Integer.rotateRight(h, w & 0x1f) + (h + h));
            out[i] = Integer.rotateLeft(h, 30) + k ^ mix;
        }

        // Insertion sort. It uses strict comparisons, so equal values keep their relative order in
        // both directions. Trace ascending on [3, 1, 2]: key 1 moves past 3, giving [1, 3, 2];
        // then key 2 moves past 3, giving [1, 2, 3].
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j = i - 1;

            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }

            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Scans up to 32 elements and returns the last index whose derived value equals target, or -1
     * when nothing matches or the array is empty or null. Scanning continues after a match,
     * because each element advances the shared state used by later tests.
     */
    public int indexOfMatch(int[] values, int target) {
        int m = seed ^ target;
        int reversed = Integer.reverse(m);
        int h = 456942478;
        int k = reversed ^ 0x1b3c638e;

        int count = values == null ? 0 : Math.min(values.length, 32);

        int last = -1;

        for (int i = 0; i < count; i++) {
            int v = values[i];

            // >>> binds tighter than &, so the selector is (k >>> (k & 0x1f)) & 3. A selector of 2
            // or 3 takes the default branch.
            switch (k >>> (k & 0x1f) & 3) {
                case 0:
                    h += (seed | h) ^ h & 0x1fd;
                    break;
                case 1:
                    h -= Integer.lowestOneBit(h) ^ m;
                    break;
                default:
                    m += (k | h) ^ k & 0x24c ^ (h + h) * 151;
                    break;
            }

            int t = k + (Integer.rotateRight(h, seed & 0x1f) - m * k);
            h ^= (v + m) * 93;
            int u = t - (Integer.rotateLeft(h, seed & 0x1f) - (t >>> (seed & 0x1f)));
            k = u ^ ((h | u) ^ h & 0x31f);
            m = u - u - (m ^ m);

            // Whatever m held before, both passes set it to h * k, so the match test below uses
            // that product.
            for (int j = 0; j < 2; j++) {
                m = h * k;
            }

            if ((Integer.rotateLeft(h, 11) ^ m ^ k) == target) {
                last = i;
            }
        }

        return last;
    }

    /**
     * Scales each input double, up to 32, by a factor derived from the running state. Each output
     * is values[i] times a number between 1 and 128, divided by |k| + 1.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 456941939;
        int k = bits ^ 0x1b3c6173;

        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];

        for (int i = 0; i < count; i++) {
            // Only the low 32 bits of the IEEE bit pattern are kept, so doubles that differ only
            // in their high word (sign, exponent, top of the mantissa) feed the same v.
            int v = (int) Double.doubleToLongBits(values[i]);

            int t = mix - (h - h);
            mix = t ^ t * h + (k + v);

            int round = 3;
            do {
                // Three passes, with round = 3, 2, 1. Each pass either rotates h away from itself
                // or subtracts from mix a term built from k and round.
                if ((k ^ mix) >= h) {
                    h -= Integer.rotateLeft(h, mix & 0x1f);
                } else {
                    mix -= Integer.rotateRight(k, round & 0x1f) + (Integer.reverseBytes(round) ^ k);
                }
            } while (--round > 0);

            int u = k + (Integer.rotateLeft(k, k & 0x1f) + h * k);
            h -= mix ^ h;

            int w;
            switch (3 & h + mix) {
                case 0:
                    w = u + mix - (Integer.highestOneBit(mix) ^ mix);
                    k = u + w;
                    break;
                case 1:
                    k = (u + mix) * 983 ^ ((mix | mix) ^ mix & 0x93);
                    break;
                default:
                    w = v * u + (mix >> (u & 0x1f));
                    k = u + w;
                    break;
            }

            // The numerator factor is 1 to 128, and the denominator is at least 1. Widening k to
            // double before Math.abs avoids the int overflow on Integer.MIN_VALUE. Example: a
            // masked value of 127 and k = -3 scale the input by 128 / 4 = 32. NaN and infinite
            // inputs stay NaN or infinite, and 0.0 stays zero.
            out[i] = values[i] * (((Integer.rotateLeft(h, 18) + k ^ mix) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }

        return out;
    }

    /**
     * Runs x through a new MixHasher5 instance first and then mixes that result with seed. The
     * outcome therefore also depends on that class.
     */
    public int transformInt(int x) {
        MixHasher5 hasher = new MixHasher5();
        int hashed = hasher.scrambleInt(x);
        int m = seed ^ hashed;
        int reversed = Integer.reverseBytes(m);
        int h = 456942498;
        int k = reversed ^ 0x1b3c63a2;

        // Three passes. Each one either rebuilds h from hashed and k or scales (h + i) by 319,
        // depending on the comparison of h * m with k.
        for (int i = 0; i < 3; i++) {
            if (h * m >= k) {
                h = h * hashed - k * hashed;
            } else {
                h = (h + i) * 319;
            }
        }

        int[] parts = new int[2];
        int t = (h | k) ^ h & 0x70;
        Integer.lowestOneBit(t);
        parts[0] = Integer.reverse(m) ^ m;
        parts[1] = m - t;

        for (int i = 0; i < 2; i++) {
            int part = parts[i];
        }

        // rotateLeft(t ^ t, 26) rotates zero, which is still zero, so the result equals t ^ m.
        return t ^ (m ^ Integer.rotateLeft(t ^ t, 26));
    }

    /**
     * Hashes up to the first 64 characters of text; null counts as the empty string. The offset is
     * xored into seed, so the same text with different offsets starts from different states. An
     * empty string returns a value mixed from the starting state alone.
     */
    public int hashString(String text, int offset) {
        int m = offset ^ seed;
        int reversed = Integer.reverse(m);
        int h = 456941953;
        int k = reversed ^ 0x1b3c6181;

        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int round = 3;
            // Three passes, each adding to h and then rotating m right by its own low five bits
            // before adding it back to m.
            do {
                h += (m + m) * 645;
                m += (k ^ k) + Integer.rotateRight(m, m & 0x1f);
            } while (--round > 0);

            k ^= (k ^ m) - (seed + h) * 641;

            // The two low bits of reverse(h) ^ k pick one of four updates, and only one of them
            // also mixes in the character.
            switch ((Integer.reverse(h) ^ k) & 3) {
                case 0:
                    m = Integer.reverseBytes(k) ^ h;
                    m += h >> (c & 0x1f);
                    break;
                case 1:
                    m += h << (h & 0x1f);
                    break;
                case 2:
                    h += (seed | k) ^ k & 0x227;
                    break;
                case 3:
                    k = m - seed - (m ^ c);
                    break;
                default:
                    h += m - seed - (m - h);
                    break;
            }

            // The char widens to an int from 0 to 65535 here, so c * m brings each character's
            // full code into m.
            m = m - (c * m - (k >>> (k & 0x1f))) ^ Integer.reverse(k);
        }

        return Integer.rotateLeft(h, 27) + k ^ m;
    }

    /**
     * Maps one int through seed with a three-way branch and three fixed rounds. The branch on (m |
     * k) ^ (m & 0x15d) takes case 0, case 1, or the default for selector values 2 and 3.
     */
    public int mixValue(int x) {
        int m = seed ^ x;
        int reversed = Integer.reverseBytes(m);
        int h = 456942587;
        int k = reversed ^ 0x1b3c63fb;

        switch (((m | k) ^ m & 0x15d) & 3) {
            case 0:
                h = 456942587 + (k * x - Integer.rotateRight(456942587, k & 0x1f));
                break;
            case 1:
                h = 0x1b3c63fb ^ k + 456942587;
                break;
            default:
                k ^= 0x1b3c63fb ^ x;
                break;
        }

        int t = k + h - (m >> (h & 0x1f));
        int u = h - t - Integer.rotateRight(t, x & 0x1f) ^ h;
        int w = k - (t + u - u * x);

        // The doubling step u += u << (u & 0x1f) adds a shifted copy of u. For example, u = 3
        // shifts by 3 to 24, giving 27.
        for (int round = 3; round > 0; round--) {
            w += u + x;
            u += u << (u & 0x1f);
        }

        return Integer.rotateLeft(u, 7) - w ^ t;
    }

    /**
     * Splits the first 64 characters of text into consecutive, non-empty chunks. Every character
     * lands in exactly one chunk in its original order, so joining the chunks gives back that
     * prefix. Empty or null input gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int h = 456942243;
        int k = reversed ^ 0x1b3c62a3;

        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            // Because of wrapping, this test is not the same as mix <= 0. For example, h =
            // Integer.MAX_VALUE and mix = 1 wrap to Integer.MIN_VALUE, which is <= h, so the
            // rotate branch is taken with a positive mix.
            if (h + mix <= h) {
                mix = Integer.rotateRight(mix, h & 0x1f);
            } else {
                mix ^= Integer.rotateRight(h, k & 0x1f) ^ (mix + k) * 771;
            }

            int t = k ^ h << (k & 0x1f);
            int u = t + (t << (h & 0x1f));

            // Two passes, with next = 1 and then 0. The character enters u, while h drops by (mix
            // + next) * 107 each time.
            for (int round = 2; round > 0; round--) {
                int next = round - 1;
                u ^= (u | c) ^ u & 0x318;
                h -= (mix + next) * 107;
            }

            k = u + (h - u);

            cur.append(c);

            // A chunk closes after the current character when bits 0 and 2 of the mixed value are
            // both clear. For example, 10 (binary 1010) closes the chunk because 10 & 5 = 0, while
            // 3 & 5 = 1 keeps it open.
            if (((Integer.rotateLeft(h, 24) + k ^ mix) & 5) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Characters after the last boundary form a final chunk, so the last character is never
        // dropped.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Gives one long per element, up to 32. Each entry is the running wrapped sum of all packed
     * words so far, so the last entry covers the whole prefix.
     */
    public long[] accumulateHashes(int[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h = 456942302;
        int k = reversed ^ 0x1b3c62de;

        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;

        for (int i = 0; i < count; i++) {
            int x = values[i];

            h = (h ^ h) - (h << (k & 0x1f));
            int t = k + ((mix | k) ^ mix & 4);

            // Pass j = 0 adds nothing in its else branch because t * 0 is 0. Only pass j = 1 can
            // grow mix, and either pass can fold x into t instead.
            for (int j = 0; j < 2; j++) {
                if (t * t == j) {
                    t = t + x + (t ^ mix);
                } else {
                    mix += t * j;
                }
            }

            k = t * x + (t << (t & 0x1f));

            acc += (long) (Integer.rotateLeft(h, 1) + k ^ mix) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Like gcdMix, but w, h and k come from a shorter chain. It returns the gcd of the offset |x|
     * and |y| xored with their mix.
     */
    public long gcdHash(int x, int y) {
        int m = x ^ y ^ seed;
        int k = Integer.reverse(m) ^ 0x1b3c636e;
        int h = 456942446 + m + (456942446 << (m & 0x1f));
        int t = h - x;
        int u = m ^ k + m - t;

        for (int i = 0; i < 2; i++) {
            u += Integer.rotateLeft(u, k & 0x1f);
        }

        int w = u + t;

        // Each operand is at least 1 after the offset, and widening before Math.abs keeps
        // Integer.MIN_VALUE positive.
        long a = Math.abs((long) x) + (w & 0xff) + 1L;
        long b = Math.abs((long) y) + (h & 0xff) + 1L;

        // Euclid's algorithm; the gcd is mixed into the result
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                return prev ^ (w ^ Integer.rotateLeft(h, 21) - k);
            }
            b = prev % a;
        }
    }

    /**
     * Splits the first 64 characters of text, read from last to first, into non-empty chunks and
     * returns them as an array. Joining the chunks gives the reversed prefix; for example, input
     * "abc" can only yield pieces that join to "cba". Empty or null input gives an empty array.
     */
    public String[] splitToArray(String text) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 456942628;
        int k = bits ^ 0x1b3c6424;

        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);

        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int t = k - (h >>> (h & 0x1f));
            h += h - c;
            mix += t * c;
            k = t ^ (Integer.reverse(mix) ^ t) + (mix + c) * 81;

            // mix ^ seed differs from mix whenever seed is non-zero, so the else branch runs only
            // when seed is 0.
            if ((mix ^ seed) != mix) {
                int u = h - k + mix * k;
                int w = Integer.highestOneBit(seed) ^ u;
                h = u ^ Integer.lowestOneBit(u) ^ w;
            } else {
                k -= h - c;
            }

            cur.append(c);

            // A chunk closes after the current character when bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(h, 19) - k ^ mix) & 2) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) list.add(cur.toString());

        // Copies the chunk list into an array of the same length, in the same order.
        String[] out = new String[list.size()];
        for (int i = 0; i < list.size(); i++) out[i] = list.get(i);

        return out;
    }

    /**
     * Maps one int through seed. Once h is fixed, a two-round rotation of m follows.
     */
    public int mixSingle(int x) {
        int m = seed ^ x;
        int reversed = Integer.reverse(m);
        int h = 456941932;
        int k = reversed ^ 0x1b3c616c;

        int t = k + k;
        if (t * 887 == 27) {
            m -= (m | x) ^ m & 0x1fe;
        } else {
            h = 456941932 + t;
        }

        // Only m changes in this loop, so m is rotated left twice by the same amount, h & 0x1f.
        for (int round = 2; round > 0; round--) {
            Integer.reverse(h);
            Integer.rotateRight(h, m & 0x1f);
            m = Integer.rotateLeft(m, h & 0x1f);
        }

        // The multiply binds first: (m + m) * 177 * x is subtracted from rotateLeft(h, 1), and the
        // difference is then xored with m.
        return Integer.rotateLeft(h, 1) - (m + m) * 177 * x ^ m;
    }

    /**
     * Blends x and y through seed into t, h and u, then returns the gcd of the offset |x| and |y|
     * xored with their mix.
     */
    public long pairHash(int x, int y) {
        int m = x ^ y ^ seed;
        int k = Integer.bitCount(m) ^ 0x1b3c614f;
        int h = 456941903 + ((k + k) * 993 - (Integer.reverse(k) ^ 0x1b3c614f));

        if (((h | k) ^ h & 0x118) == m) {
            h ^= (h >> (k & 0x1f)) + (m + h) * 355;
            k ^= k + x;
        } else {
            m += (Integer.reverseBytes(m) ^ k) + (Integer.lowestOneBit(k) ^ h);
        }

        int[] parts = new int[3];
        // Subtraction binds tighter than ^, so h - h is 0 and t starts equal to m.
        int t = m ^ h - h;
        int u = k + (h ^ t) - ((h + x) * 291 + ((t | h) ^ t & 0x381));
        parts[0] = t << (x & 0x1f);
        parts[1] = Integer.reverseBytes(seed) ^ u;
        parts[2] = u >> (u & 0x1f);

        // Each pass rotates h by the low bits of one part and xors the result into t, in index
        // order.
        for (int i = 0; i < 3; i++) {
            t ^= Integer.rotateRight(h, parts[i] & 0x1f) - (h ^ u);
        }

        long a = Math.abs((long) x) + (t & 0xff) + 1L;
        long b = Math.abs((long) y) + (h & 0xff) + 1L;

        // Euclid's algorithm; the gcd is mixed into the result
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                return prev ^ (t ^ Integer.rotateLeft(h, 12) ^ u);
            }
            b = prev % a;
        }
    }

    /**
     * Returns the last index among up to 32 elements whose derived value equals target, or -1.
     * Like indexOfMatch, it keeps scanning so later elements see the full state history.
     */
    public int findIndex(int[] values, int target) {
        int m = seed ^ target;
        int reversed = Integer.reverse(m);
        int h = 456942262;
        int k = reversed ^ 0x1b3c62b6;

        int idx = -1;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // The shift binds looser than +, so the whole sum h + (m - seed - rotateLeft(h, ...))
            // is shifted left by v & 0x1f. For example, v = 33 shifts by 1.
            int t = h + (m - seed - Integer.rotateLeft(h, h & 0x1f)) << (v & 0x1f);
            h = (k | t) ^ k & 0x374 ^ (k ^ k);
            m = t + (k - k);

            // (m + seed) * 9 & 3 picks case 0, case 1, or the default for selector values 2 and 3.
            // Case 0 leaves the state unchanged.
            switch ((m + seed) * 9 & 3) {
                case 0:
                    Integer.highestOneBit(v);
                    break;
                case 1:
                    m += m - k;
                    break;
                default:
                    h -= seed * m - (h >>> (h & 0x1f));
                    break;
            }

            k = (m >> (h & 0x1f)) - (m ^ m);

            if ((Integer.rotateLeft(h, 7) ^ m ^ k) == target) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Same scaling scheme as scaleDoubles, built on a different state update. Each output is
     * values[i] times 1 to 128, divided by |k| + 1, for up to 32 inputs.
     */
    public double[] mixDoubles(double[] values) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int h = 456942853;
        int k = reversed ^ 0x1b3c6505;

        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // A fresh four-slot array per element. The loop below folds its slots into h, so both
            // v and the step's k reach the output.
            int[] parts = new int[4];
            int v = (int) Double.doubleToLongBits(values[i]);

            int t = k + ((mix + k) * 239 + (Integer.lowestOneBit(k) ^ h));
            mix ^= h * t;
            Integer.rotateLeft(t, t & 0x1f);
            k = (h + mix) * 449;
            h += k * mix ^ (h ^ k);

            parts[0] = (v + mix) * 631;
            parts[1] = Integer.highestOneBit(mix) ^ k;
            parts[2] = mix >>> (k & 0x1f);
            parts[3] = (seed + k) * 513;

            for (int j = 0; j < 4; j++) {
                h ^= (parts[j] | k) ^ k & 0x181;
            }

            out[i] = values[i] * (((Integer.rotateLeft(h, 26) ^ mix ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }

        return out;
    }

    /**
     * Counts occurrences of tagged keys for up to 32 entries. Each key is trimmed and given a hex
     * suffix of one or two digits (0 to 1f) taken from the running state. The suffix depends on
     * position and earlier keys, so the same key can receive different tags. LinkedHashMap keeps
     * tags in the order they first appear.
     */
    public Map<String, Integer> countTagged(String[] keys) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 456942751;
        int k = bits ^ 0x1b3c649f;

        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            String key = keys[i];
            // A null key hashes as 0 and is tagged as an empty string plus suffix.
            int hash = key == null ? 0 : key.hashCode();

            int round = 2;
            do {
                k += h * hash + mix * h;
                mix ^= (mix | round) ^ mix & 0x318;
            } while (--round > 0);

            h = (h + mix) * 475 - (Integer.lowestOneBit(seed) ^ k) ^ (Integer.reverseBytes(mix) ^ k);
            mix ^= ((k | mix) ^ k & 0x11) + (hash + mix);

            String raw = keys[i];
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 16) + k ^ mix) & 0x1f);
            // A missing entry starts at 1. A repeated tag stores its previous count plus 1, for
            // example a third occurrence stores 3.
            Integer previous = counts.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }

        return counts;
    }

    /**
     * Walks up to 32 longs, updating h, k and mix once per element, and returns the packed final
     * state. Null or empty input returns the packing of the starting state.
     */
    public long foldLongs(long[] values) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int h = 456942517;
        int k = reversed ^ 0x1b3c63b5;

        int count = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < count; i++) {
            long v = values[i];

            // + binds tighter than ^, so t is k ^ (k + mix).
            int t = k ^ k + mix;
            int u = mix + (h + h);
            int w;
            if ((t + t) * 187 != u) {
                t -= Integer.bitCount(t) ^ t;
                w = h >> (u & 0x1f);
            } else {
                w = (seed | u) ^ u & 0x39e;
            }

            mix = u ^ w;
            k = t - (mix >> (seed & 0x1f));
            h -= (h << (k & 0x1f)) + ((k | k) ^ k & 0x11d);
        }

        return (long) (Integer.rotateLeft(h, 19) ^ mix ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Encodes the first 64 characters of text, read back to front, into a string of the same
     * length. Each output character depends on its input character and every character processed
     * before it.
     */
    public String encodeReversed(String text) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 456942735;
        int k = bits ^ 0x1b3c648f;

        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            mix = mix - (k ^ c) ^ h >> (seed & 0x1f);
            int t = h - ((mix << (h & 0x1f)) - (Integer.lowestOneBit(h) ^ mix));

            for (int j = 0; j < 2; j++) {
                k ^= (t | mix) ^ t & 0x122;
            }

            for (int j = 0; j < 3; j++) {
                // Compares a mask of k against the pass index 0, 1, 2. Each pass either resets k
                // from mix or sets mix to seed * k.
                if (((k | k) ^ k & 0x295) >= j) {
                    k = (seed | mix) ^ mix & 0x31d ^ (t ^ t);
                } else {
                    mix = seed * k;
                }
            }

            // Every output character falls between 32 and 95, because the value is masked to 0 to
            // 63 before 32 is added. For example, 63 maps to '_' (95).
            h = t + (c * k + ((t | k) ^ t & 0x374));

            // maps into the printable range starting at ' '
            out.append((char) (((Integer.rotateLeft(h, 12) + k ^ mix) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Produces one byte per input byte, up to 32, keyed by key ^ seed. The output is the low 8
     * bits of a mix of h, m and k.
     */
    public byte[] maskBytes(byte[] values, int key) {
        int m = key ^ seed;
        int reversed = Integer.reverseBytes(m);
        int h = 456942520;
        int k = reversed ^ 0x1b3c63b8;

        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[count];

        for (int i = 0; i < count; i++) {
            byte v = values[i];

            // k is cleared at the start of every element, so only h and m carry state from one
            // byte to the next.
            k ^= k;
            h += k >>> (m & 0x1f) ^ ((h | h) ^ h & 0xb2);

            // Three passes, with next = 2, 1, 0. The comparison of rotateLeft(h, ...) against next
            // decides whether m or k changes.
            for (int round = 3; round > 0; round--) {
                int next = round - 1;
                if (Integer.rotateLeft(h, seed & 0x1f) > next) {
                    m += Integer.rotateLeft(h, k & 0x1f) ^ Integer.rotateLeft(h, m & 0x1f);
                } else {
                    k ^= (h | k) ^ h & 0x354;
                }
            }

            m = m - ((k >> (k & 0x1f)) + (v + m)) + (Integer.reverseBytes(k) ^ h);

            for (int j = 0; j < 2; j++) {
                k -= seed ^ m;
            }

            out[i] = (byte) (Integer.rotateLeft(h, 3) ^ m ^ k);
        }

        return out;
    }

    /**
     * Maps one int through seed with two fixed subtractions and one branch, where t >> (t & 0x1f)
     * is compared with h.
     */
    public int foldInt(int x) {
        int m = seed ^ x;
        int k = Integer.bitCount(m) ^ 0x1b3c6237;
        int h = 456942135 + Integer.rotateRight(456942135, 23);
        int t = k - (m - seed);
        Integer.reverseBytes(x);

        // Both passes subtract the same shifted m, so h loses (m << (m & 0x1f)) twice, with
        // wrapping.
        for (int i = 0; i < 2; i++) {
            h -= m << (m & 0x1f);
        }

        int u;
        if (t >> (t & 0x1f) > h) {
            h += (m << (m & 0x1f)) + (h << (seed & 0x1f));
            u = t * t ^ seed + h;
        } else {
            u = m - x + (h + h) * 731 + m;
        }

        int w = t + (Integer.rotateRight(t, u & 0x1f) ^ t + t);

        return u ^ Integer.rotateLeft(h, 25) ^ w;
    }

    /**
     * Returns up to 32 bytes keyed by key ^ seed. Each byte goes through a four-way branch
     * selected by ((k | h) ^ (k & 0x269)) & 3.
     */
    public byte[] shuffleBytes(byte[] values, int key) {
        int m = key ^ seed;
        int bits = Integer.bitCount(m);
        int h = 456941985;
        int k = bits ^ 0x1b3c61a1;

        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[count];

        for (int i = 0; i < count; i++) {
            byte v = values[i];

            int t = m ^ k * seed;
            // The byte widens with sign extension before reverseBytes. For example, (byte) -1
            // becomes -1, whose reversed bytes are still -1.
            int u = t * h + (Integer.reverseBytes(v) ^ t);
            h -= (Integer.reverse(h) ^ t) + (t - v);
            k = u + (seed * t ^ u + t);

            switch (((k | h) ^ k & 0x269) & 3) {
                case 0:
                    h += v * k;
                    break;
                case 1:
                    t ^= h >>> (t & 0x1f);
                    break;
                case 2:
                    t ^= (h + h) * 925;
                    break;
                default:
                    h ^= Integer.reverse(h) ^ t;
                    break;
            }

            m = t + (h * h + (t ^ h));

            out[i] = (byte) (Integer.rotateLeft(h, 7) + k ^ m);
        }

        return out;
    }

    /**
     * Gives one long per element, up to 32. Each is the running wrapped sum of the packed words,
     * with values[i] bit-reversed into t.
     */
    public long[] chainSums(int[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h = 456942625;
        int k = reversed ^ 0x1b3c6421;

        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;

        for (int i = 0; i < count; i++) {
            int t = h ^ (Integer.reverse(values[i]) ^ k);
            int u = t - ((Integer.highestOneBit(t) ^ k) - (k ^ mix));
            // The shift is fixed once per element from mix, which this loop body does not change,
            // so all three inner passes use the same distance.
            int shift = mix & 0x1f;
            h = u ^ (k ^ k ^ Integer.rotateRight(k, shift));
            k ^= (seed + k) * 363;

            for (int j = 0; j < 3; j++) {
                if (mix >>> (j & 0x1f) < h) {
                    h = (mix << shift) - (h ^ k);
                } else {
                    h += h + k ^ h - h;
                }
            }

            acc += (long) (Integer.rotateLeft(h, 14) + k ^ mix) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + key + a hex suffix from the
     * running state. Values keep their entries but are turned into strings. Entries are processed
     * in the input map's iteration order, and the state carries across entries, so each suffix
     * depends on the entries before it.
     */
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h = 456942594;
        int k = reversed ^ 0x1b3c6402;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map, not null.
        if (map == null) {
            return out;
        }

        String ns = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key or value into the text "null".
            String key = String.valueOf(e.getKey());

            int t = k + ((mix ^ k) + (h ^ mix));
            mix = h + t + (mix - h);
            int u = t + ((Integer.reverse(seed) ^ mix) - (t + mix) * 655);
            k = u ^ u + mix;

            int round = 3;
            do {
                h = h & 0x2e6 ^ (h | k);
                mix ^= mix << (k & 0x1f);
            } while (--round > 0);

            h = (mix + k) * 167 ^ (h ^ k);

            // If two entries produce the same output key, the later put replaces the earlier
            // value.
            out.put(ns + key + Integer.toHexString(Integer.rotateLeft(h, 19) ^ mix ^ k), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Derives one int per input, up to 32, and returns those derived values sorted by selection
     * sort. The inputs themselves are not returned.
     */
    public int[] selectionSort(int[] values, boolean descending) {
        int mix = seed;
        Integer.reverse(mix);

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[n];

        int h = 456941872;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = mix + seed + Integer.rotateRight(h, h & 0x1f);
            int u = (h | v) ^ h & 0x119;
            int w = t + (Integer.bitCount(v) ^ t);

            int d;

            switch (u - h & 3) {
                case 0:
                    d = u * w + (h + v) * 205;
                    break;
                case 1:
                    d = (h + v) * 381;
                    break;
                case 2:
                    d = w ^ v;
                    break;
                default:
                    d = u + (w << (w & 0x1f) ^ (u ^ h));
                    break;
            }

            // Four passes. Each recomputes h from w and v alone, so h ends as w >>> (v & 0x1f),
            // while d accumulates all four adjustments.
            for (int j = 0; j < 4; j++) {
                h = w >>> (v & 0x1f);
                d += (Integer.lowestOneBit(w) ^ w) - Integer.rotateLeft(w, h & 0x1f);
            }

            mix = Integer.rotateRight(w, d & 0x1f) ^ (d ^ h) ^ d;
            sorted[i] = mix ^ Integer.rotateLeft(h, 20) + w;
        }

        // Selection sort: each position takes the smallest (or, when descending, largest)
        // remaining value. Ties keep the first index found because only strict improvements move
        // best. Example: [5, 2, 9] descending becomes [9, 2, 5] after the first swap and [9, 5, 2]
        // after the second.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? sorted[j] > sorted[best] : sorted[j] < sorted[best]) {
                    best = j;
                }
            }
            int tmp = sorted[i];
            sorted[i] = sorted[best];
            sorted[best] = tmp;
        }

        return sorted;
    }

    /**
     * Like tagKeys, but the suffix mixes String.hashCode of each key. The output is keyed by
     * namespace + key + hex suffix, with values turned into strings. A null map gives an empty
     * map, and a null namespace counts as empty.
     */
    public Map<String, String> hashKeys(Map<String, String> map, String namespace) {
        int mix = seed;
        int h = 0x1b3c61db ^ Integer.bitCount(mix);

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }

        String ns = namespace == null ? "" : namespace;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();

            h -= mix + seed;
            Integer.reverse(seed);
            int t = Integer.rotateLeft(h, seed & 0x1f) - (mix - h);

            // The first branch runs only when t is exactly seed + 24 (with wrapping). Otherwise t
            // is folded with mix's bit count.
            if (t - seed == 24) {
                mix = Integer.rotateLeft(mix, t & 0x1f) ^ Integer.rotateLeft(t, seed & 0x1f);
                h = seed + t;
            } else {
                t ^= Integer.bitCount(mix) ^ mix;
            }

            mix += mix * hash;

            // Three passes, with next = 2, 1, 0. When mix rotated right by t's low five bits is at
            // most next, mix changes; otherwise t changes.
            for (int round = 3; round > 0; round--) {
                int next = round - 1;
                if (Integer.rotateRight(mix, t & 0x1f) <= next) {
                    mix ^= (t + t) * 629 ^ (mix ^ hash);
                } else {
                    t ^= seed ^ mix;
                }
            }

            out.put(ns + k + Integer.toHexString(Integer.rotateLeft(t, 15) ^ mix ^ h), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Returns the last index among up to 32 elements whose derived value equals target, or -1.
     * Each element's d shifts k and scales h.
     */
    public int findPosition(int[] values, int target) {
        int m = seed ^ target;
        int reversed = Integer.reverse(m);
        int h = 456942745;
        int k = reversed ^ 0x1b3c6499;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int pos = -1;

        for (int i = 0; i < n; i++) {
            int d = values[i];

            k ^= k >> (d & 0x1f);

            // Three passes, with round = 3, 2, 1. In most cases the else branch adds m - seed + (m
            // << (seed & 0x1f)) to k.
            int round = 3;
            do {
                if ((k + round) * 925 == 30) {
                    h ^= h - seed;
                } else {
                    k += m - seed + (m << (seed & 0x1f));
                }
            } while (--round > 0);

            m ^= Integer.lowestOneBit(m) ^ h;
            // Here h becomes h - (2h - d * m), which wraps to d * m - h.
            h -= h + h - d * m;

            if ((Integer.rotateLeft(h, 11) - k ^ m) == target) {
                pos = i;
            }
        }

        return pos;
    }

    /**
     * Returns up to 64 packed longs. The length is clamped to 0 to 64, and it is also xored into
     * seed for the starting state.
     */
    public List<Long> generateLongs(int length) {
        int m = seed ^ length;
        int reversed = Integer.reverse(m);
        int h = 456942099;
        int k = reversed ^ 0x1b3c6213;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));

        for (int i = 0; i < n; i++) {
            h -= (m | i) ^ m & 0x12a;

            // (m - seed) & 3 selects among cases 0 to 3.
            switch (m - seed & 3) {
                case 0:
                    k += m + m;
                    break;
                case 1:
                    k -= ((m | h) ^ m & 0x232) - (m >> (k & 0x1f));
                    break;
                case 2:
                    k -= (h | k) ^ h & 0x78;
                    break;
                case 3:
                    h = (k + m) * 749;
                    break;
                default:
                    k <<= m & 0x1f;
                    break;
            }

            int t = m + (m + k) * 97;
            k ^= (t | k) ^ t & 0x5b ^ (k + k) * 795;
            m = t + (Integer.rotateLeft(h, h & 0x1f) ^ (k ^ k));

            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 30) + k ^ m) << 32 ^ h & 0xffffffffL));
        }

        return out;
    }

    /**
     * Gives one derived int per input int, up to 32. The state flows forward, so each output
     * depends on all earlier inputs.
     */
    public int[] mixInts(int[] values) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int h = 456941935;
        int k = reversed ^ 0x1b3c616f;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t = k - (h + mix);
            // reverseBytes(0) is 0, so this test is mix >= 16.
            if ((Integer.reverseBytes(0) ^ mix) >= 16) {
                h -= Integer.rotateLeft(mix, v & 0x1f);
            } else {
                mix += Integer.rotateRight(t, t & 0x1f) + ((h | mix) ^ h & 0x3ab);
            }

            k = t + (mix + seed);

            int u;
            if (Integer.rotateLeft(mix, seed & 0x1f) != h) {
                u = mix ^ h - k;
            } else {
                u = mix + (h + h) * 923;
            }

            mix = u ^ v * u;

            out[i] = Integer.rotateLeft(h, 22) + k ^ mix;
        }

        return out;
    }

    /**
     * Derives one int per input, up to 32, and then sorts the derived values with selection sort.
     * The highest set bit of each input enters through r.
     */
    public int[] sortIntsBy(int[] values, boolean descending) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 456942839;
        int k = bits ^ 0x1b3c64f7;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t = mix ^ h;
            int u = k ^ t - t;
            int w = Integer.bitCount(u) ^ mix;
            int r = u ^ (Integer.highestOneBit(v) ^ u ^ w);
            int q = h + Integer.rotateLeft(mix, h & 0x1f);
            k = q - seed - (r ^ q);
            h = q ^ ((mix | q) ^ mix & 0x305) - (q + q);
            mix += h - seed;

            out[i] = Integer.rotateLeft(h, 12) - k ^ mix;
        }

        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Gives one derived int per input, up to 32, with h and mix carried across elements.
     */
    public int[] mixIntsAlt(int[] values) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int h = 456942359;
        int k = reversed ^ 0x1b3c6317;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            if (((seed | mix) ^ mix & 0x2cf) < 22) {
                h = k ^ v;
                mix -= (k + mix) * 493 ^ k << (h & 0x1f);
            } else {
                h -= mix;
            }

            mix += (v ^ mix) + (h >> (k & 0x1f));

            // Two passes. Each either lowers k or rebuilds h from a masked copy of itself,
            // depending on whether h - k exceeds k.
            for (int j = 0; j < 2; j++) {
                if (h - k > k) {
                    k -= (seed | k) ^ k & 0x27c;
                } else {
                    h = (h & 0x272 ^ (seed | h)) + (h - h);
                }
            }

            // k becomes zero here, so the output is rotateLeft(h, 18) ^ mix, and the next element
            // starts with k = 0.
            k = mix ^ mix;

            out[i] = Integer.rotateLeft(h, 18) + k ^ mix;
        }

        return out;
    }

    /**
     * Scales each input double, up to 32, by (1 to 128) / (|k| + 1), using a four-way state update
     * chosen by ((k + seed) * 981) & 3.
     */
    public double[] weightDoubles(double[] values) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int h = 456942069;
        int k = reversed ^ 0x1b3c61f5;

        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(values[i]);

            switch ((k + seed) * 981 & 3) {
                case 0:
                    h += h >>> (h & 0x1f) ^ ((seed | h) ^ h & 0x1fd);
                    break;
                case 1:
                    h += Integer.rotateLeft(mix, v & 0x1f) + v * k;
                    break;
                case 2:
                    k = (k + h) * 83;
                    break;
                default:
                    h ^= k >> (seed & 0x1f);
                    break;
            }

            int t = mix ^ (k ^ h);

            // Four passes. In most cases k is reassigned from t and h, and the same value is
            // produced each time unless the rare equality branch changes h.
            for (int round = 4; round > 0; round--) {
                if ((t + t) * 485 != h) {
                    k = (t | h) ^ t & 0x106;
                } else {
                    h -= (Integer.reverse(t) ^ k) - Integer.rotateRight(k, h & 0x1f);
                }
            }

            h -= k * h;
            k ^= Integer.lowestOneBit(h) ^ k;
            mix = t + k;

            out[i] = values[i] * (((Integer.rotateLeft(h, 17) ^ mix ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }

        return out;
    }

    /**
     * Builds h, t, u and w from x, y and seed, then returns the gcd of the offset |x| and |y|
     * xored with their mix.
     */
    public long gcdFold(int x, int y) {
        int[] parts = new int[4];
        int m = x ^ y ^ seed;
        int k = Integer.reverseBytes(m) ^ 0x1b3c6385;
        int h = m ^ m + 456942469 - (m << (k & 0x1f));
        int shift = x & 0x1f;
        int t = k ^ (Integer.rotateLeft(456942469, shift) ^ h + k);

        parts[0] = 0x1b3c6385 ^ x;
        parts[1] = Integer.rotateRight(t, t & 0x1f);
        parts[2] = Integer.rotateRight(h, shift);
        parts[3] = t ^ x;

        // Each pass overwrites t, so t ends as h - parts[3], which is h - (t ^ x) computed with
        // the t from before the loop.
        for (int i = 0; i < 4; i++) {
            t = h - parts[i];
        }

        int u = (0x1b3c6385 | t) ^ 0x104;
        int w = t - h + (h - x);

        // Both operands are at least 1 after the offset, so the division chain starts with a
        // non-zero divisor.
        long a = Math.abs((long) x) + (h & 0xff) + 1L;
        long b = Math.abs((long) y) + (u & 0xff) + 1L;

        // Euclid's algorithm; the gcd is mixed into the result
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                return prev ^ (h ^ Integer.rotateLeft(u, 26) + w);
            }
            b = prev % a;
        }
    }

    /**
     * Same counting contract as countTagged: keys are trimmed, tagged with one or two hex digits,
     * and counted in first-seen order. The tag comes from a four-way update selected by (h >> (mix
     * & 0x1f)) & 3.
     */
    public Map<String, Integer> countTaggedAlt(String[] keys) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 456942596;
        int k = bits ^ 0x1b3c6404;

        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            String key = keys[i];
            // A null key hashes as 0 and is tagged as an empty string plus suffix.
            int hash = key == null ? 0 : key.hashCode();

            h ^= mix << (k & 0x1f);
            int total = 1;

            switch (h >> (mix & 0x1f) & 3) {
                case 0:
                    h += mix >>> (seed & 0x1f);
                    break;
                case 1:
                    h ^= hash ^ h;
                    break;
                case 2:
                    h += (mix ^ k) + (Integer.reverse(k) ^ mix);
                    break;
                case 3:
                    h -= Integer.rotateLeft(h, seed & 0x1f) - (k + h);
                    break;
                default:
                    k ^= k - hash;
                    break;
            }

            int t = k ^ h + k;
            k = t ^ ((h | t) ^ h & 0x164);

            String raw = keys[i];
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 22) + k ^ mix) & 0x1f);
            Integer previous = counts.get(tagged);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }

        return counts;
    }

    /**
     * Returns up to 64 packed longs from a fixed per-step update of t, m, u, k and h. The length
     * is clamped to 0 to 64 and also xored into seed.
     */
    public List<Long> generateSeries(int length) {
        int m = seed ^ length;
        int bits = Integer.bitCount(m);
        int h = 456942491;
        int k = bits ^ 0x1b3c639b;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));

        for (int i = 0; i < n; i++) {
            int t = m + (h + seed + h * seed) + ((k + 1) * 657 + (k + h) * 21);
            m = t + ((h | h) ^ h & 0x16b ^ t + h);
            int u = k << (h & 0x1f) ^ h >>> (seed & 0x1f);
            k = u ^ ((u | m) ^ u & 0x21a ^ m - u);
            h ^= h - seed;

            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 19) + k ^ m) << 32 ^ h & 0xffffffffL));
        }

        return out;
    }

    /**
     * Runs four fixed rounds and an optional adjustment of t, then returns the gcd of the offset
     * |x| and |y| xored with a mix of t, h and w.
     */
    public long gcdBlend(int x, int y) {
        int m = x ^ y ^ seed;
        int k = (Integer.bitCount(m) ^ 0x1b3c6290) - (456942224 + m);
        int h = 456942224 - k;
        int t = m & 0xb8 ^ (seed | m);

        int round = 4;
        // Four passes. Each compares (h + k) * 837 with h and either rebuilds h from t and x or
        // folds t and round into k.
        do {
            if ((h + k) * 837 > h) {
                h = h * t ^ t * x;
            } else {
                k ^= t ^ round ^ t - k;
            }
        } while (--round > 0);

        if ((seed ^ h) < k) {
            Integer.reverse(t);
            t ^= (h + x) * 311;
        }

        int w = (h ^ x) + (seed + h) + (t ^ t);

        long a = Math.abs((long) x) + (t & 0xff) + 1L;
        long b = Math.abs((long) y) + (h & 0xff) + 1L;

        // Euclid's algorithm; the gcd is mixed into the result
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                return prev ^ (t ^ Integer.rotateLeft(h, 17) ^ w);
            }
            b = prev % a;
        }
    }

    /**
     * Mixes x and y through seed with one branch and a two-pass loop.
     */
    public int combineIntsAlt(int x, int y) {
        int m = y ^ x ^ seed;
        int k = Integer.reverse(m) ^ 0x1b3c64cc;
        int h = 456942796 - (m + x - (Integer.reverseBytes(m) ^ m));
        int shift = x & 0x1f;
        int t = h + ((k + m) * 539 - (m << shift));
        int u = k ^ (t ^ seed) - k * t;
        int w = u ^ m * m - (t + u) * 405;

        if (seed * t > 30) {
            w = m - w ^ t * t;
        } else {
            t -= (t ^ t) + (t - t);
        }

        int r = t ^ w + t;

        // (r ^ r) is always 0, so the first pass (next = 1) takes the subtracting branch and the
        // second pass (next = 0) the adding branch.
        for (int round = 2; round > 0; round--) {
            int next = round - 1;
            if ((r ^ r) >= next) {
                w += (seed ^ m) + Integer.rotateLeft(w, shift);
            } else {
                w -= r * w - (w >> (m & 0x1f));
            }
        }

        return Integer.rotateLeft(r, 3) ^ m ^ w;
    }

    /**
     * Produces one byte per input byte, up to 32, keyed by key ^ seed. Each output is the low 8
     * bits of a mix of h, m and k.
     */
    public byte[] blendBytes(byte[] values, int key) {
        int m = key ^ seed;
        int bits = Integer.bitCount(m);
        int h = 456942475;
        int k = bits ^ 0x1b3c638b;

        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[count];

        for (int i = 0; i < count; i++) {
            byte v = values[i];

            int t = (h + h) * 147;
            int u = t ^ t - 1 + Integer.rotateLeft(k, k & 0x1f);
            int w = u ^ k << (seed & 0x1f);
            int r;
            // The byte v compares as a signed value from -128 to 127 against the wrapped sum k +
            // m.
            if (k + m >= v) {
                w = Integer.bitCount(seed) ^ k;
                r = m + (k >> (w & 0x1f));
            } else {
                r = m - (k + k);
            }

            int q = w ^ k * w;
            int z = r + (q + seed) * 15;
            m = z ^ Integer.bitCount(z) ^ (seed + z) * 103;
            h = q - (v + q) * 193;

            out[i] = (byte) (Integer.rotateLeft(h, 19) ^ m ^ k);
        }

        return out;
    }

    /**
     * Gives one long per element, up to 32. Each entry is the running xor of the packed words so
     * far. Xoring, unlike summing, cannot overflow.
     */
    public long[] chainXor(int[] values) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 456942433;
        int k = bits ^ 0x1b3c6361;

        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;

        for (int i = 0; i < count; i++) {
            int v = values[i];

            int t = mix + (k + h) * 601;
            h ^= seed ^ k ^ (t + t) * 15;

            for (int j = 0; j < 3; j++) {
                k ^= (t + h) * 105 - ((seed | h) ^ h & 0x96);
            }

            for (int round = 3; round > 0; round--) {
                k ^= (Integer.lowestOneBit(h) ^ t) - t * k;
                t += Integer.rotateRight(k, k & 0x1f);
            }

            mix = t & 0x278 ^ (t | seed) ^ (Integer.reverseBytes(seed) ^ h);
            k = (k ^ mix) + (seed ^ mix);

            acc ^= (long) (Integer.rotateLeft(h, 11) - k ^ mix) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Puts one value per input, up to 32, into buckets numbered 0 to 8. Inputs are read from the
     * last to the first. Each stored value is v ^ h rather than v itself. Buckets appear in the
     * map in the order they are first used.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int mix = seed;
        int h = Integer.reverse(mix) ^ 0x1b3c645a;

        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];

            int t = mix - (((mix | mix) ^ mix & 0x2c7) + 1744830464) ^ ((456942682 + h) * 249 ^ 0x1b3c644a);
            int u = t ^ (t >>> (seed & 0x1f)) + (Integer.lowestOneBit(456942682) ^ h);
            mix = u ^ ((seed | 0x1b3c645a) ^ 2) - Integer.rotateLeft(u, u & 0x1f);
            h ^= seed + mix;

            // Clearing the sign bit before % 9 keeps the bucket between 0 and 8. For example, a
            // masked value of 20 goes to bucket 2.
            int bucket = ((Integer.rotateLeft(456942682, 5) + h ^ mix) & 0x7fffffff) % 9;

            // The first value for a bucket creates its list; later values append in processing
            // order.
            List<Integer> group = buckets.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                buckets.put(bucket, group);
            }

            group.add(Integer.valueOf(v ^ h));
        }

        return buckets;
    }

    /**
     * Gives one long per element, up to 32. Each entry is the running xor of packed words built
     * from h, k and mix.
     */
    public long[] accumulateXor(int[] values) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int h = 456942860;
        int k = reversed ^ 0x1b3c650c;

        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int shift = v & 0x1f;
            mix -= Integer.rotateRight(k, shift);
            // - binds tighter than >>, so the left side is (h - (mix + h)) >> shift, which wraps
            // to (-mix) >> shift.
            if (h - (mix + h) >> shift == mix) {
                mix = v * k * k;
            }
            // h is rebuilt from seed and mix alone, so the h from the previous element affects the
            // result only through the test above.
            h = seed + mix;

            acc ^= (long) (Integer.rotateLeft(h, 6) + k ^ mix) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }
}
