/*
 * Computes hashes, checksums, sorted derived values, string splits, byte and char encodings and
 * scaled copies of ints, longs, doubles, bytes, strings, 2D int arrays and string maps, all
 * starting from the shared seed. Each method keeps its own local 32-bit state, usually named h, k
 * and n or m, and seeds it from seed and a fixed constant. It updates that state once per input
 * element with rotations, shifts, multiplications and XORs, then derives each output from the
 * state. No method calls another method of this class, and seed is the only state they share.
 * Every array, string or map argument is read as empty when null, and each method caps how much of
 * its input it reads at 16x16, 32 or 64 elements.
 */
package app.hash84;

import app.hash43.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer2 {

    /**
     * Every method reads this value when it sets up its state, and many read it again inside their
     * loops. Because the field is public and not final, changing it between calls changes every
     * later result.
     */
    public int seed = 204031;

    public final long marker;

    public HashMixer2() {
        marker = 367112447L;
    }

    /**
     * Groups up to 32 ints into six buckets chosen by the running hash state.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] a) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int m = 367113275;
        int k = bitCount ^ 0x15e1b43b;
        // Only the first 32 elements are mixed. A null or empty array gives an empty map, and a
        // 40-element array uses indices 0 through 31.
        int limit = (a == null) ? 0 : a.length < 32 ? a.length : 32;
        // A LinkedHashMap lists buckets in the order each one first received an element, not by
        // bucket number. Buckets that get no element are absent from the map.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int v = a[i];
            int x = h + Integer.rotateLeft(k, m & 0x1f) + m * v;
            int loops = 4;
            do {
                if (Integer.rotateRight(x, seed & 0x1f) >= m) {
                    // m ^ k ^ k is m, so this branch sets k to m. That changes the XOR mask
                    // applied to this and later stored values.
                    k ^= m ^ k;
                } else {
                    x -= Integer.reverse(loops) ^ m;
                }
            } while (--loops > 0);
            m -= ((m | x) ^ m & 0x1e3) - (m + m) * 217;
            // k ^ k is zero, so h becomes x + m, which carries this element's mixing into the next
            // element.
            h = x + m - (k ^ k);
            // Masking with 0x7fffffff clears the sign bit before the remainder, because Java's %
            // keeps the sign of a negative left operand. That keeps the bucket within 0..5. For
            // example, a mixed value of -1 masks to 2147483647, and 2147483647 % 6 is 1.
            int bucket = ((Integer.rotateLeft(m, 12) - k ^ h) & 0x7fffffff) % 6;
            List<Integer> lst = buckets.get(Integer.valueOf(bucket));
            if (lst == null) {
                lst = new ArrayList<Integer>();
                buckets.put(Integer.valueOf(bucket), lst);
            }
            // The list stores v XOR the current k rather than v, so equal inputs at different
            // positions can be stored as different numbers.
            lst.add(Integer.valueOf(v ^ k));
        }
        return buckets;
    }

    /**
     * Scrambles an int, starting from the value produced by {@link IntMixer}.
     */
    public int scrambleInt(int v) {
        // A new IntMixer is built on every call. Its result feeds both the starting h and the
        // final XOR chain.
        int mixed = (new IntMixer()).mixInt(v);
        int h = seed ^ mixed;
        int k = Integer.reverse(h) ^ 0x15e1b2f1;

        // mode based on the seed's byte order
        int mode = (Integer.reverseBytes(seed) ^ 0x15e1b2f1) & 3;
        // The & 3 mask limits mode to 0..3, so the value always selects one of the four numbered
        // cases.
        switch (mode) {
            case 0:
                h ^= (0x15e1b2f1 | h) ^ 0x61;
                break;
            case 1:
                k -= h ^ 0x15e1b2f1 ^ seed * h;
                break;
            case 2:
                h += k >> (h & 0x1f) ^ (Integer.lowestOneBit(h) ^ 0x15e1b2f1);
                break;
            case 3:
                h += k >>> (k & 0x1f);
                break;
            default:
                k ^= h ^ 0x15e1b2f1 ^ seed + k;
                break;
        }

        // Rotates a fixed constant by the low five bits of mixed, so the rotation distance lies in
        // 0..31.
        int rotateRight = Integer.rotateRight(367112945, mixed & 0x1f);
        // h occurs twice in the XOR chain and cancels out. The result is therefore mixed XOR the
        // rotated term, where h still counts through its part inside that term. Because + binds
        // tighter than ^, h + mixed is added before the XOR with rotateRight.
        return mixed ^ h ^ (h ^ Integer.rotateLeft(Integer.rotateRight(k, seed & 0x1f) ^ rotateRight ^ h + mixed, 20));
    }

    /**
     * Folds at most the top-left 16x16 block of a jagged array into one long. Rows beyond 16, and
     * columns beyond 16 within each row, are ignored, and null rows are skipped. A null array
     * still returns a value packed from the seed-derived starting state.
     */
    public long checksum2D(int[][] arr2) {
        int h = seed;
        int n = 367113355;
        int k = Integer.reverseBytes(h) ^ 0x15e1b48b;
        int s = (arr2 == null) ? 0 : arr2.length < 16 ? arr2.length : 16;

        for (int r = 0; r < s; r++) {
            int[] row = arr2[r];
            if (row == null) continue;
            int w = row.length < 16 ? row.length : 16;
            for (int c = 0; c < w; c++) {
                // This is the same element as row[c]. It is safe because only indices below
                // row.length are visited.
                int v = arr2[r][c];

                // mild mixing each element
                int loops = 3;
                do {
                    // The branch test multiplies h by loops, which counts 3, 2, 1, with silent int
                    // overflow. Each pass can therefore take a different branch.
                    if (h * loops < 25) {
                        k += (Integer.lowestOneBit(k) ^ k) - ((k | k) ^ k & 0x2e5);
                    } else {
                        n -= k * k;
                    }
                } while (--loops > 0);

                k -= (seed | k) ^ k & 0x1a3;
                int t = n ^ Integer.lowestOneBit(k);

                // When the element differs from (h + h) * 19, it enters h through v * t and t is
                // shifted by k. When it is equal, it affects the state only through this
                // comparison.
                if ((h + h) * 19 != v) {
                    h -= v * t;
                    t -= k;
                } else {
                    h -= Integer.bitCount(t) ^ h;
                }

                // t ^ (x ^ t) is x, so n becomes highestOneBit(h). That is 0 when h is 0,
                // Integer.MIN_VALUE when h is negative, and otherwise a single power of two.
                n = t ^ (Integer.highestOneBit(h) ^ t);
            }
        }
        // Since << binds tighter than ^ and & binds tighter than ^, the rotated mix fills the
        // upper 32 bits. n is masked to its unsigned 32 bits for the lower word, so a negative n
        // cannot disturb the upper word.
        return (long) (Integer.rotateLeft(n, 17) ^ h ^ k) << 32 ^ n & 0xffffffffL;
    }

    /**
     * a and b first enter symmetrically through b ^ a ^ seed. a is also used on its own when z and
     * the default case are computed, so swapping the arguments can change the result.
     */
    public int mixPair(int a, int b) {
        int h = b ^ a ^ seed;
        int reverse = Integer.reverse(h);
        int n = 367112809;
        int k = reverse ^ 0x15e1b269;
        int x = h + 367112264;
        // k ^ k is zero, so y is x + (reverseBytes(x) ^ k).
        int y = x + (Integer.reverseBytes(x) ^ k ^ (k ^ k));
        for (int t = 0; t < 3; t++) {
            if ((seed ^ k) >= 8) {
                n -= n + n ^ (y + n) * 965;
            } else {
                k -= y + y;
            }
        }
        int z = y + (((n | a) ^ n & 0x3d3) - y * seed);

        // The selector ranges over 0..3. A value of 3 falls through to the default branch, which
        // replaces z with n + a.
        switch (3 & (Integer.lowestOneBit(seed) ^ n)) {
            case 0:
                n -= k - k;
                break;
            case 1:
                k = z - k + seed * z;
                break;
            case 2:
                z -= n ^ z ^ n >> (seed & 0x1f);
                break;
            default:
                z = n + a;
                break;
        }

        // Because & binds tighter than ^ and + tighter than both, the result XORs together z
        // (since z | z is z), z & 0x399, z ^ lowestOneBit(k), and rotateLeft(n, 28) + k.
        return (z | z) ^ z & 0x399 ^ (z ^ Integer.lowestOneBit(k)) ^ Integer.rotateLeft(n, 28) + k;
    }

    /**
     * Uses the same 16x16 cap and null-row skipping as checksum2D. The lower word of the packed
     * result is the masked constant, so only the upper word varies with seed and input.
     */
    public long hash2D(int[][] arr2) {
        int h = seed;
        int k = Integer.bitCount(h) ^ 0x15e1b3d0;
        int s = (arr2 == null) ? 0 : arr2.length < 16 ? arr2.length : 16;

        for (int r = 0; r < s; r++) {
            int[] row = arr2[r];
            if (row == null) continue;
            int w = row.length < 16 ? row.length : 16;
            for (int c = 0; c < w; c++) {
                // Each element is bit-reversed and XORed with a constant before it updates k and
                // h.
                int v = Integer.reverse(arr2[r][c]) ^ 0x15e1b3d0;
                k = v - v - (v + v);
                h = v - (v >>> (seed & 0x1f));
            }
        }
        return (long) (Integer.rotateLeft(367113168, 4) + k ^ h) << 32 ^ 367113168 & 0xffffffffL;
    }

    /**
     * Generates up to 64 long values from the seed and the requested count.
     */
    public List<Long> generateLongs(int n) {
        // The count is folded into h, so n = 64 and n = 100 produce the same number of values but
        // start from different states.
        int h = seed ^ n;
        int bitCount = Integer.bitCount(h);
        int m = 367112797;
        int k = bitCount ^ 0x15e1b25d;
        List<Long> out = new ArrayList<Long>();
        // Clamps the count to 0..64. A negative n gives an empty list and n = 100 gives 64 values.
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            // back counts down from count - 1 to 0, so for count = 3 it takes the values 2, 1, 0.
            int back = count - 1 - i;
            // Shift distances wrap past 31. For count = 40, the first element has back = 39 and
            // shift = 7.
            int shift = back & 0x1f;
            int q = m + ((h >>> shift) - ((back | m) ^ m & 0xce));
            if ((Integer.reverseBytes(h) ^ h) == q) {
                q = (k | h) ^ k & 0x2e4;
                k += q - k ^ (Integer.highestOneBit(seed) ^ q);
            } else {
                h ^= h - q + ((seed | q) ^ q & 0x270);
            }
            int p = q + (((k | h) ^ k & 0xe6) - seed * h);
            int r = p + ((p ^ h) - (k >>> (h & 0x1f)));
            m = r ^ (Integer.reverseBytes(k) ^ h ^ h * r) ^ (k >>> shift) - (seed + k) * 23;
            for (int pass = 0; pass < 1; pass++) {
                int t = m - (m ^ k);
                m = t ^ (Integer.bitCount(h) ^ t ^ ((h | t) ^ h & 0x33b));
            }
            // Packs the element the same way as checksum2D, with the rotated mix in the upper word
            // and m's unsigned bits in the lower word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(m, 25) ^ h ^ k) << 32 ^ m & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs, in order, into one packed long. A null or empty array gives
     * the packed starting state.
     */
    public long hashLongs(long[] arr) {
        int h = seed;
        int n = 367112923;
        int k = Integer.reverse(h) ^ 0x15e1b2db;

        int len = (arr == null) ? 0 : arr.length < 32 ? arr.length : 32;

        for (int j = 0; j < len; j++) {
            long v = arr[j];
            // XORs the upper half of v into its lower half. v = 0x0000000100000002 gives mix = 1 ^
            // 2 = 3.
            int mix = (int) (v ^ v >>> 32);

            // Precedence makes this (k * mix) & 3. Mode 0 adds a masked form of n to h before k is
            // reset.
            int mode = k * mix & 3;
            if (mode == 0) {
                h += (n | n) ^ n & 0x23;
            } else if (mode != 1) {
                Integer.rotateRight(k, seed & 0x1f);
                Integer.reverseBytes(k);
            }

            // k is rebuilt from seed + h, so the previous k affects only the mode test above.
            k = seed + h;
            int t = n + (k + k ^ k * mix);
            for (int it = 0; it < 2; it++) {
                h -= Integer.rotateLeft(h, h & 0x1f) - (h + t);
            }
            n = t - (k << (mix & 0x1f)) + (k + h) * 783;
        }

        return (long) (Integer.rotateLeft(n, 1) ^ h ^ k) << 32 ^ n & 0xffffffffL;
    }

    /**
     * Splits the reversed string (up to 64 chars) into chunks at state-driven boundaries.
     */
    public String[] splitChunks(String s) {
        int h = seed;
        int k = 0x15e1b3c5 ^ Integer.reverseBytes(h);

        String t = (s == null) ? "" : s;
        // Reads the first 64 chars from last to first. For a 100-char string, index 63 is read
        // first and chars 64 through 99 never appear.
        int len = t.length() < 64 ? t.length() : 64;

        List buf = new ArrayList();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = t.charAt(len - 1 - i);

            int mix = k & 0x382 ^ (k | seed) ^ (h ^ ch);
            Integer.rotateRight(h, seed & 0x1f);
            int kk = (h + h) * 619 + mix * mix;
            h ^= h + ch;
            k = mix + (kk - mix);

            sb.append(ch);

            // A chunk ends, including the current char, whenever the low bit of the mixed value is
            // zero.
            if (((Integer.rotateLeft(kk, 23) + k ^ h) & 1) == 0) {
                buf.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // The final partial chunk is kept. Joined in order, the chunks spell the reversed prefix,
        // and an empty input yields an empty array.
        if (sb.length() > 0) {
            buf.add(sb.toString());
        }

        // Passing a correctly sized String array makes toArray return a String[], so the cast on
        // the raw list succeeds.
        return (String[]) buf.toArray(new String[buf.size()]);
    }

    /**
     * Mixes the inputs, then runs Euclid's algorithm on their derived magnitudes.
     */
    public long gcdMix(int a, int b) {
        int h = a ^ b ^ seed;
        int k = Integer.bitCount(h) ^ 0x15e1b455;

        // h is multiplied by a twice. When a is 0, h becomes 0 before p is derived.
        for (int t = 0; t < 2; t++) {
            h *= a;
            k ^= k - seed + ((h | 0x15e1b455) ^ h & 0x33f);
        }

        int p = ((h | 0x15e1b455) ^ h & 0x114) - h * h;
        int q = p - (p - p ^ ((k | p) ^ k & 0x337));
        int r = Integer.rotateRight(k, seed & 0x1f) + (k + k) * 29;
        int u = r + a;
        int w = q + ((q + q) * 503 ^ r >> (q & 0x1f)) - (u + u * 661);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. A gains
        // 1 to 256 from w & 0xff, and B is at least 86, so B starts non-zero and the loop runs at
        // least once.
        long A = Math.abs((long) a) + (w & 0xff) + 1L;
        long B = Math.abs((long) b) + 85 + 1L;
        // Euclid's algorithm leaves the gcd in A. For A = 10 and B = 86, the pairs go (86,10),
        // (10,6), (6,4), (4,2), (2,0), so A ends as 2.
        while (B != 0L) {
            long rem = A % B;
            A = B;
            B = rem;
        }

        // + binds tighter than ^, so the int w ^ (rotated constant + r) is computed first. It is
        // then sign-extended to long, so a negative value also flips the upper 32 bits of A.
        return A ^ (w ^ Integer.rotateLeft(367113301, 30) + r);
    }

    /**
     * Splits the reversed first 64 chars into pieces. A piece ends after a char whenever the low
     * three bits of the mixed state are zero, and any trailing remainder becomes the last piece.
     */
    public List<String> chunkString(String s) {
        int h = seed;
        int n = 367113008;
        int k = Integer.reverseBytes(h) ^ 0x15e1b330;
        String t = (s == null) ? "" : s;
        int len = t.length() < 64 ? t.length() : 64;

        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = t.charAt(len - 1 - i);

            // Four rounds feed the same char into n and k, each round depending on the previous
            // one.
            for (int q = 0; q < 4; q++) {
                n ^= k - ch;
                k = (n + n) * 315;
            }

            // Precedence gives n ^ (n >> (h & 0x1f)), an arithmetic shift that copies n's sign
            // bit.
            int x = n ^ n >> (h & 0x1f);
            k -= (x + x) * 19;
            n = x + (x - h);

            sb.append(ch);

            if (((Integer.rotateLeft(n, 30) ^ h ^ k) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            parts.add(sb.toString());
        }

        return parts;
    }

    /**
     * Maps each of up to 64 chars to a printable char in the range 32..95.
     */
    public String transformString(String s) {
        // k is the only state carried between chars, and each char updates it.
        int k = Integer.reverseBytes(seed) ^ 0x15e1b2de;
        String t = (s == null) ? "" : s;
        int len = t.length() < 64 ? t.length() : 64;
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = t.charAt(i);
            // k is rotated by its own low five bits. shift keeps the low five bits of that
            // rotation for the later left shift.
            int rot = Integer.rotateRight(k, k & 0x1f);
            int shift = rot & 0x1f;
            for (int r = 0; r < 3; r++) {
                Integer.reverseBytes(seed);
            }
            k += rot * seed;
            int sum = (seed | k) ^ k & 0x236;
            for (int j = 2; j >= 0; j--) {
                // (rot ^ j) equals j only when rot is 0. For any other rot, all three passes fold
                // the char into sum, while a zero rot sends all three passes to the k update
                // instead.
                if ((rot ^ j) != j) {
                    sum ^= rot - ch;
                } else {
                    k += Integer.reverse(j) ^ k ^ k << shift;
                }
            }
            // Masking with 0x3f gives 0..63, and adding 32 maps 0 to a space and 63 to '_'. The
            // output has exactly as many chars as were read.
            out.append((char) (((Integer.rotateLeft(sum, 14) - k ^ rot) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Splits the first 64 chars in their original order. A piece ends after a char whenever the
     * low three bits of the mixed state are zero.
     */
    public String[] splitString(String s) {
        int h = seed;
        int n = 367112551;
        int k = Integer.bitCount(h) ^ 0x15e1b167;
        String t = (s == null) ? "" : s;
        int len = t.length() < 64 ? t.length() : 64;

        List pieces = new ArrayList();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = t.charAt(i);

            // & binds tighter than ^, so each inner term is (a | b) ^ (a & mask).
            int z = n - (((k | n) ^ k & 0x297) - ((h | k) ^ h & 0x2a6));
            // Runs four rounds with j = 3, 2, 1, 0. Each round adds j into h, so the rounds are
            // not identical.
            for (int j = 3; j >= 0; j--) {
                k += z ^ h;
                h ^= k + j;
            }

            int y = z + (k - seed + h * seed);
            k = ((y | h) ^ y & 0x2f8) + seed * y;
            h += Integer.reverseBytes(y) ^ y;
            n = y ^ Integer.rotateRight(k, y & 0x1f);

            sb.append(ch);

            if (((Integer.rotateLeft(n, 16) ^ h ^ k) & 7) == 0) {
                pieces.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            pieces.add(sb.toString());
        }

        return (String[]) pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Folds up to 32 longs into one packed long, starting from the last element kept by the cap.
     */
    public long foldLongs(long[] buf) {
        int h = seed;
        int n = 367112736;
        int k = Integer.bitCount(h) ^ 0x15e1b220;
        int len = (buf == null) ? 0 : buf.length < 32 ? buf.length : 32;

        for (int i = 0; i < len; i++) {
            // With 40 elements the cap keeps indices 0..31, so buf[31] is folded first and buf[0]
            // last.
            long v = buf[len - 1 - i];
            int mix = (int) (v ^ v >>> 32);

            n ^= h;

            int m = 3;
            do {
                // The branch test is signed and depends on k, which does not change until after
                // the loop.
                if ((n ^ k) < k) {
                    int t = Integer.reverseBytes(mix) ^ n;
                    h = Integer.rotateLeft(h, mix & 0x1f) ^ t;
                } else {
                    // m counts 3, 2, 1, so each pass XORs a different small number into n.
                    n -= n ^ m;
                }
            } while (--m > 0);

            k += k - mix;
            h = h ^ Integer.reverseBytes(k) ^ seed * k;
        }

        return (long) (Integer.rotateLeft(n, 3) ^ h ^ k) << 32 ^ n & 0xffffffffL;
    }

    /**
     * Splits the first 64 chars in order. A piece ends after a char whenever bits 1 and 2 of h ^
     * k, XORed with a fixed rotated constant, are both clear.
     */
    public List<String> chunkWords(String s) {
        int h = seed;
        int k = Integer.bitCount(h) ^ 0x15e1b1db;

        String t = (s == null) ? "" : s;
        int len = t.length() < 64 ? t.length() : 64;

        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = t.charAt(i);

            // Precedence makes this k ^ ((C - ch) + (C + h) * 661), where C is the repeated
            // constant.
            int u = k ^ 367112667 - ch + (367112667 + h) * 661;
            for (int r = 0; r < 3; r++) {
                u += 367112667 - u ^ h * 367112667;
            }

            int c = u ^ (0xd8000000 ^ (h ^ u));
            for (int bi = 0; bi < 2; bi++) {
                // The ternary picks its term by comparing the product seed * h against the pass
                // number bi, which is 0 or 1.
                h -= seed * h != bi ? (h | 0x15e1b1db) ^ h & 0x3d5 ^ 0x599ec6ae
                        : c + c + Integer.rotateLeft(367112667, c & 0x1f);
            }

            h += (h >> (c & 0x1f)) + (h >> (h & 0x1f));
            k = c + ((h | 0x15e1b1db) ^ h & 0x3b7);

            sb.append(ch);

            // The rotated constant never changes, so whether a piece ends depends only on h ^ k.
            if (((Integer.rotateLeft(367112667, 14) ^ h ^ k) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Emits one printable char per input char; the output depends only on the length and seed.
     */
    public String scrambleString(String s) {
        int h = seed;
        int n = 367113440;
        int k = Integer.reverseBytes(h) ^ 0x15e1b4e0;
        String t = (s == null) ? "" : s;
        // At most 64 chars are counted, so the output length is min(length, 64).
        int len = t.length() < 64 ? t.length() : 64;

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            t.charAt(len - 1 - i);
            k -= (seed | h) ^ h & 0xdc;
            int b = n ^ (Integer.rotateRight(h, n & 0x1f) ^ (h + k) * 629) ^ (k + k ^ ((h | k) ^ h & 0x90));

            int loops = 4;
            do {
                h = (h ^ b * b - (seed ^ b)) - (b ^ b ^ (k ^ k));
            } while (--loops > 0);

            n = k - (b ^ ((h | h) ^ h & 0x2f2));
            // Masking with 0x3f and adding 32 keeps every output char within space through '_'.
            out.append((char) (((Integer.rotateLeft(n, 21) ^ h ^ k) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Hashes the first 64 chars. blockSeed is XORed into seed to form the starting h, so one text
     * hashes from a different state for each block seed, and a null string hashes like an empty
     * one.
     */
    public int hashString(String s, int blockSeed) {
        int h = blockSeed ^ seed;
        int m = 367112649;
        int k = Integer.reverseBytes(h) ^ 0x15e1b1c9;
        String t = (s == null) ? "" : s;
        int len = t.length() < 64 ? t.length() : 64;

        for (int i = 0; i < len; i++) {
            char ch = t.charAt(i);

            // h is rebuilt from m and k at every char, so the h carried from the previous char is
            // not used here.
            h = Integer.lowestOneBit(m) ^ k;
            // >>> shifts in zeros, so the left side is never negative. The test is still signed,
            // so a negative h sends every char to the else branch.
            if (m >>> (seed & 0x1f) <= h) {
                m += k * ch ^ (m + ch) * 979;
                k = Integer.rotateRight(h, m & 0x1f);
            } else {
                h += Integer.lowestOneBit(k) ^ k;
            }

            int x = k + (k * m - ((m | ch) ^ m & 0x2d4));
            for (int lim = 0; lim < 2; lim++) {
                h ^= h;
                m ^= (seed | x) ^ x & 0x1f9 ^ h * x;
            }

            k = x ^ ch * m + (m ^ x);
        }

        // Combines m, h and k into the single int result.
        return Integer.rotateLeft(m, 20) ^ h ^ k;
    }

    /**
     * Produces one output byte for each of the first 32 input bytes, so the output length is
     * min(length, 32). blockSeed is XORed with seed to form the starting state.
     */
    public byte[] transformBytes(byte[] a, int blockSeed) {
        int h = blockSeed ^ seed;
        int m = 367112602;
        int k = Integer.bitCount(h) ^ 0x15e1b19a;

        int len = (a == null) ? 0 : a.length < 32 ? a.length : 32;

        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            // byte is signed, so v lies in -128..127 and is sign-extended when added to m.
            byte v = a[i];
            if (m + v > k) {
                int shift = h & 0x1f;
                int x = k ^ m ^ m << shift;
                k = x ^ (m + h) * 589 - Integer.rotateLeft(x, shift);
            } else {
                h ^= k >>> (seed & 0x1f);
            }
            // m - (seed + m) is -seed with wraparound, so m takes that value before the two
            // rounds.
            m -= seed + m;
            for (int r = 0; r < 2; r++) {
                if (k >>> (m & 0x1f) <= k) {
                    m ^= h - seed;
                } else {
                    k ^= ((m | m) ^ m & 0x47) + (Integer.lowestOneBit(seed) ^ h);
                }
            }
            k -= Integer.highestOneBit(m) ^ h;
            // The byte is sign-extended before reverseBytes. v = 1 gives 0x01000000, while v = -1
            // stays 0xFFFFFFFF.
            h -= Integer.reverseBytes(v) ^ k;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(m, 12) - k ^ h);
        }

        return out;
    }

    /**
     * Derives a value per input int and returns those values selection-sorted.
     */
    public int[] sortInts(int[] a, boolean desc) {
        int h = seed;
        int n = 367112783;
        int k = Integer.reverse(h) ^ 0x15e1b24f;

        int len = (a == null) ? 0 : a.length < 32 ? a.length : 32;

        // stat holds only the derived values, so the returned array never contains the input ints
        // themselves.
        int[] stat = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int v = a[idx];

            h += (h + h) * 365;
            int t = n - (k * h + Integer.rotateRight(n, seed & 0x1f));
            int q = 4;
            do {
                h = Integer.rotateRight(h, k & 0x1f) - (h & 0x5d ^ (h | t));
                k -= Integer.rotateRight(h, seed & 0x1f) - (k - t);
            } while (--q > 0);
            k ^= (t >>> (t & 0x1f)) - ((k | v) ^ k & 0x34f);
            n = t - (h - v ^ k >> (seed & 0x1f));
            for (int r = 0; r < 2; r++) {
                k = Integer.rotateRight(h, h & 0x1f);
                n ^= (h ^ k) - (h >> (k & 0x1f));
            }
            stat[idx] = Integer.rotateLeft(n, 18) - k ^ h;
        }

        // This is a selection sort. The strict comparison keeps the first of several equal values
        // as best. For example, [5, 2, 9] ascending picks 2 for index 0 and becomes [2, 5, 9].
        for (int idx = 0; idx < len; idx++) {
            int best = idx;
            for (int j = idx + 1; j < len; j++) {
                if (desc ? stat[j] > stat[best] : stat[j] < stat[best]) {
                    best = j;
                }
            }

            // swap
            int tmp = stat[idx];
            // The swap also runs when best equals idx, which leaves the array unchanged.
            stat[idx] = stat[best];
            stat[best] = tmp;
        }
        return stat;
    }

    /**
     * Splits the reversed first 64 chars. A piece ends after a char whenever the low two bits of
     * the mixed value are zero.
     */
    public List<String> chunkReverse(String s) {
        int h = seed;
        int n = 367112587;
        int k = Integer.bitCount(h) ^ 0x15e1b18b;
        String t = (s == null) ? "" : s;
        int len = t.length() < 64 ? t.length() : 64;

        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = t.charAt(len - 1 - i);
            int x = n + (Integer.bitCount(h) ^ k ^ seed + h);
            Integer.rotateLeft(x, ch & 0x1f);
            for (int r = 0; r < 3; r++) {
                // seed and k do not change inside this loop, so x simply gains the same term three
                // times.
                x += (seed | k) ^ k & 0x105;
            }
            int y = x + (seed * k + ((x | h) ^ x & 0x7b));
            n = y ^ (k + ch ^ y << (h & 0x1f));
            int z = h + (n + n);
            h = z + (z ^ n);

            sb.append(ch);

            // A piece ends, including the current char, whenever both low bits of the mixed value
            // are clear.
            if (((Integer.rotateLeft(n, 13) + k ^ h) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Encodes up to the first 32 bytes. key is XORed with seed to form the starting state, and the
     * output length is min(length, 32).
     */
    public byte[] encodeBytes(byte[] data, int key) {
        int h = key ^ seed;
        int m = 367113413;
        int k = Integer.reverseBytes(h) ^ 0x15e1b4c5;

        int len = (data == null) ? 0 : data.length < 32 ? data.length : 32;

        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = data[i];
            // Precedence gives (k - (k + m)) ^ (...). The first part is -m, so the old k drops
            // out.
            k = k - (k + m) ^ ((m | v) ^ m & 0x30a);
            for (int r = 0; r < 2; r++) {
                if ((Integer.reverseBytes(m) ^ h) < k) {
                    k ^= h << (m & 0x1f);
                } else {
                    m = (m & 0x20c ^ (m | k)) + k * h;
                }
            }
            int x = h ^ (m ^ h) - ((k | v) ^ k & 0x37b);
            // The signed byte v is sign-extended before reverseBytes, so a negative v sets the
            // upper bits of the XOR term.
            m = (seed + x) * 277 ^ (x ^ Integer.reverseBytes(v));
            h = k - v;
            // The cast keeps the low 8 bits of the combined state as the output byte.
            out[i] = (byte) (Integer.rotateLeft(m, 3) ^ h ^ k);
        }
        return out;
    }

    /**
     * Multiplies each of up to 32 values by a state-derived factor and divides by a state-derived divisor.
     */
    public double[] scaleDoubles(double[] values) {
        int h = seed;
        int k = Integer.reverse(h) ^ 0x15e1b346;

        int len = (values == null) ? 0 : values.length < 32 ? values.length : 32;

        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the raw IEEE 754 pattern. Values such as 1.0
            // (0x3FF0000000000000) or 2.0 therefore give bits = 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int x = k - Integer.rotateRight(h, 6);
            h = (h ^ h - bits + ((h | x) ^ h & 0x33c)) + 367113030;
            // h * seed can overflow, so the branch depends on the wrapped product rather than the
            // true one.
            if (h * seed <= 12) {
                h -= (Integer.reverseBytes(h) ^ x) - (x - seed);
                k = x - ((bits ^ h) - 446101284);
            } else {
                k = x - ((Integer.reverseBytes(seed) ^ x) - (bits + x));
            }
            // The factor is 1.0 to 128.0 and the divisor is abs(k) + 1.0, which is at least 1.0.
            // Taking abs on a double keeps Integer.MIN_VALUE positive. With factor 128 and k = -3,
            // 2.0 becomes 2.0 * 128 / 4 = 64.0. NaN stays NaN and zero stays zero.
            out[i] = values[i] * (((Integer.rotateLeft(367113030, 28) - k ^ h) & 0x7f) + 1.0)
                    / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Mixes up to the first 32 bytes with key XORed into seed. Each output byte comes from state
     * that every earlier byte has already changed.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int h = key ^ seed;
        int m = 367112605;
        int k = Integer.bitCount(h) ^ 0x15e1b19d;

        int len = (data == null) ? 0 : data.length < 32 ? data.length : 32;

        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = data[i];
            int shift = m & 0x1f;
            h += Integer.rotateLeft(k, shift);
            int x = m + Integer.rotateRight(k, shift) - (seed ^ h);
            for (int r = 0; r < 4; r++) {
                // x | x is x, so the test compares (x & 0x2a4) ^ x with k.
                int y = x | x;
                if ((x & 0x2a4 ^ y) <= k) {
                    k = Integer.rotateRight(h, x & 0x1f) + Integer.rotateLeft(x, seed & 0x1f);
                } else {
                    k ^= y ^ x & 0x114 ^ Integer.rotateLeft(k, x & 0x1f);
                }
            }
            int loops = 4;
            do {
                // h + k - (h - k) is 2k, so z is 3k with wraparound.
                int z = k + (h + k - (h - k));
                k = z - ((z ^ h) + ((seed | z) ^ z & 0x237));
            } while (--loops > 0);
            // The signed byte v is added to k here, so bytes 0xFF and 0x7F push m in opposite
            // directions.
            m = x * x + (v + k) * 19;
            out[i] = (byte) (Integer.rotateLeft(m, 5) + k ^ h);
        }
        return out;
    }

    /**
     * Copies the map, prefixing each key and appending a hex tag derived from the running state.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int h = seed;
        int n = 367113091;
        int k = Integer.bitCount(h) ^ 0x15e1b383;
        Map<String, String> result = new LinkedHashMap<String, String>();
        // A null map returns an empty new map rather than null.
        if (map == null) {
            return result;
        }
        // A null prefix is treated as an empty string, so keys then get only the tag.
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", and a null value is converted
            // the same way.
            String key = String.valueOf(entry.getKey());
            for (int r = 0; r < 2; r++) {
                // n ^ n is zero, so each round sets k to 2k - n.
                k += k - n + (n ^ n);
            }
            n = (n - (n + k + (Integer.reverseBytes(h) ^ n))) * h;
            h -= (k | h) ^ k & 0x26d;
            // toHexString writes lowercase digits without leading zeros, for example 255 as "ff"
            // and -1 as "ffffffff". If two entries produce the same final key, the later entry
            // replaces the earlier one.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(n, 31) - k ^ h),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Scales up to 32 doubles the same way as scaleDoubles, but with its own state updates. Each
     * output depends on every earlier input through h, k and n.
     */
    public double[] weightDoubles(double[] values) {
        int h = seed;
        int n = 367113421;
        int k = Integer.bitCount(h) ^ 0x15e1b4cd;

        int len = (values == null) ? 0 : values.length < 32 ? values.length : 32;

        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Three rounds multiply h by k + 1 and fold n into k.
            for (int r = 0; r < 3; r++) {
                h += h * k;
                k = k & 0x2b5 ^ (k | n);
            }
            h += (k ^ bits) - (h - n);
            // n - n is zero, so k loses only its own rotation by the low five bits of seed.
            k -= Integer.rotateRight(k, seed & 0x1f) ^ n - n;
            // Precedence makes this 3 & (h + k). Mode 1 derives n from n + k, modes 2 and 3 derive
            // it from h ^ k, and mode 0 changes k instead.
            int mode = 3 & h + k;
            if (mode != 0) {
                int x;
                int y;
                if (mode != 1) {
                    x = h ^ k;
                    y = Integer.rotateRight(n, seed & 0x1f);
                } else {
                    int z = n + k;
                    x = z * 173;
                    y = z * 7;
                }
                n = x - y;
            } else {
                k -= n * n ^ Integer.rotateRight(k, bits & 0x1f);
            }
            // n is increased by (bitCount(bits) ^ n), so the count of set bits in the input's low
            // word reaches the output.
            n += Integer.bitCount(bits) ^ n;
            // The factor and divisor have the same ranges as in scaleDoubles: 1.0 to 128.0 over at
            // least 1.0.
            out[i] = values[i] * (((Integer.rotateLeft(n, 4) - k ^ h) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Blends two ints and the seed into one int. first is also used on its own in both branches,
     * so swapping the arguments can change the result.
     */
    public int blendPair(int first, int second) {
        int h = second ^ first ^ seed;
        int k = Integer.reverse(h) ^ 0x15e1b15a;
        // Precedence gives C ^ (h << (h & 0x1f)).
        int m = 0x15e1b15a ^ h << (h & 0x1f);
        int p = h - k - ((m | k) ^ m & 0x49);
        int q = k - ((p << (k & 0x1f)) - (k + p));
        int r;
        // The signed comparison decides which formula sets r. Only the first branch also changes q
        // before it is used.
        if ((q ^ m) <= q) {
            q -= (p ^ first) + (m >>> (first & 0x1f));
            r = p + ((q << (p & 0x1f)) + (first + q) * 429);
        } else {
            r = p ^ Integer.rotateLeft(q, q & 0x1f) - (first + q) * 649;
        }
        for (int t = 0; t < 2; t++) {
            if (Integer.rotateLeft(m, seed & 0x1f) != q) {
                m ^= r * r ^ (seed ^ m);
            } else {
                r ^= m * r - (m + r);
            }
        }
        // The result is (rotateLeft(m, 11) + q) ^ r.
        return Integer.rotateLeft(m, 11) + q ^ r;
    }

    /**
     * Hashes the first 64 chars with key XORed into seed. Each char's step reads m and h from the
     * previous char.
     */
    public int digestString(String s, int key) {
        int h = key ^ seed;
        int m = 367113015;
        int k = Integer.reverseBytes(h) ^ 0x15e1b337;
        String t = (s == null) ? "" : s;
        int len = t.length() < 64 ? t.length() : 64;

        for (int i = 0; i < len; i++) {
            char ch = t.charAt(i);
            int rot = Integer.rotateLeft(m, seed & 0x1f);
            int x = Integer.highestOneBit(m) ^ h ^ rot;
            int y = h ^ (x + ch) * 641;
            int z = x ^ (x ^ ch) - (y ^ x);
            int w = Integer.reverse(ch) ^ z;
            m = z - Integer.rotateLeft(w, w & 0x1f);
            // Integer.highestOneBit(0) is 0, so h becomes y + m.
            h = y + (Integer.highestOneBit(0) ^ m);
            k = w + (m + h);
        }
        // Combines m, h and k into the single int result.
        return Integer.rotateLeft(m, 6) ^ h ^ k;
    }

    /**
     * Splits the reversed first 64 chars. A piece ends after a char whenever the low bit of the
     * mixed value is zero.
     */
    public String[] splitReverse(String s) {
        int h = seed;
        int n = 367113298;
        int k = Integer.bitCount(h) ^ 0x15e1b452;
        String t = (s == null) ? "" : s;
        int len = t.length() < 64 ? t.length() : 64;

        List pieces = new ArrayList();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = t.charAt(len - 1 - i);
            // & binds tighter than ^, so the test is ((h | n) ^ (h & 0x102)) != 2.
            if (((h | n) ^ h & 0x102) != 2) {
                int x = k ^ (h >>> (n & 0x1f)) - (k + k) * 123;
                k = x - (Integer.lowestOneBit(h) ^ x ^ h * n);
            } else {
                // The shift uses the char's low five bits, so 'A' (65) shifts by 1.
                n += n << (ch & 0x1f);
            }
            n -= (h | ch) ^ h & 0x167;
            int loops = 3;
            do {
                if (h + k <= k) {
                    // Multiplying by the char code means a NUL char sets h to 0.
                    h *= ch;
                } else {
                    h -= n + n - (k ^ n);
                }
            } while (--loops > 0);
            k = h - ch + (Integer.highestOneBit(seed) ^ h);

            sb.append(ch);

            if (((Integer.rotateLeft(n, 30) + k ^ h) & 1) == 0) {
                pieces.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            pieces.add(sb.toString());
        }

        return (String[]) pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Shuffles one int with the seed. v sets the starting h, and its lowest set bit goes into m.
     */
    public int shuffleInt(int v) {
        int h = seed ^ v;
        int k = Integer.reverse(h) ^ 0x15e1b3f3;
        // lowestOneBit(v) is 0 when v is 0, so m then depends on h alone.
        int m = 0x15e1b3f3 ^ (Integer.lowestOneBit(v) ^ h);
        int shift = k & 0x1f;
        // Precedence gives (m >> shift) & 3, so the selector lies in 0..3 and 3 goes to the
        // default branch.
        switch (m >> shift & 3) {
            case 0:
                k += Integer.rotateRight(m, v & 0x1f);
                break;
            case 1:
                m -= h >>> shift;
                break;
            case 2:
                m = (h | seed) ^ h & 0x395 ^ h >>> (seed & 0x1f);
                break;
            default:
                k += (seed + h) * 41;
                break;
        }
        int shift2 = k & 0x1f;
        // When shift2 is 0, the shift and the rotation both return m, so d is 0.
        int d = (m >> shift2) - Integer.rotateRight(m, shift2);
        // The result is (h * d) ^ m ^ (rotateLeft(m, 6) + d). When d is 0 this reduces to m ^
        // rotateLeft(m, 6).
        return h * d ^ m ^ Integer.rotateLeft(m, 6) + d;
    }

    /**
     * Splits the first 64 chars in order. A piece ends after a char whenever bit 2 of the mixed
     * value is clear.
     */
    public List<String> segmentString(String s) {
        int h = seed;
        int n = 367112914;
        int k = Integer.reverse(h) ^ 0x15e1b2d2;
        String t = (s == null) ? "" : s;
        int len = t.length() < 64 ? t.length() : 64;

        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = t.charAt(i);
            int x = h + (Integer.rotateRight(n, h & 0x1f) ^ ((k | h) ^ k & 0x169));
            k ^= k - seed;
            int y = n - (k << (seed & 0x1f) ^ (Integer.highestOneBit(ch) ^ n));
            int loops = 2;
            do {
                // The first branch runs only when x and y differ in exactly the lowest bit.
                if ((x ^ y) == 1) {
                    y -= seed * k ^ ((k | ch) ^ k & 0x197);
                } else {
                    x ^= y - loops - y * x;
                }
            } while (--loops > 0);
            // Precedence gives y ^ (x + seed).
            n = y ^ x + seed;
            h = x ^ ((seed | n) ^ n & 0x312 ^ n >>> (k & 0x1f));

            sb.append(ch);

            if ((4 & (Integer.rotateLeft(n, 4) + k ^ h)) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Maps one int and the seed to one int through fixed constants.
     */
    public int deriveInt(int v) {
        int h = seed ^ v;
        int k = Integer.reverseBytes(h) ^ 0x3e22dcc3;
        int x = k - ((367113281 << (seed & 0x1f)) + (h + seed) * 369);
        // the results of these calls are discarded
        if (((0x15e1b441 | x) ^ 1) > x) {
            Integer.highestOneBit(seed);
        } else {
            Integer.rotateRight(x, x & 0x1f);
        }
        Integer.rotateLeft(367113281, 1);
        for (int i = 0; i < 3; i++) {
        }
        int m = (367113281 + seed) * 575;
        // Because + and - bind tighter than ^, the result is (rotated constant + ((seed + C) * 173
        // ^ (X ^ m))) ^ (m - ((v + C) ^ (m + m))). v enters only in the last term.
        return Integer.rotateLeft(367113281, 8) + ((seed + 367113281) * 173 ^ (0x15e1b441 ^ m))
                ^ m - (v + 367113281 ^ m + m);
    }

    /**
     * Derives a value per input int and returns those values insertion-sorted.
     */
    public int[] orderInts(int[] values, boolean desc) {
        int h = seed;
        int n = 367113397;
        int k = Integer.reverseBytes(h) ^ 0x15e1b4b5;

        int len = (values == null) ? 0 : values.length < 32 ? values.length : 32;

        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            for (int r = 0; r < 4; r++) {
                int shift = n & 0x1f;
                if (h >>> shift > h) {
                    int x = n ^ k;
                    // x ^ x is zero, so this branch sets n to 0.
                    n = x ^ x;
                } else {
                    h ^= k - k - Integer.rotateRight(n, shift);
                }
            }
            n ^= (Integer.reverse(n) ^ k) - k * v;
            h ^= (v + k) * 415 ^ k << (n & 0x1f);
            k += h << (k & 0x1f);
            // Each derived value combines n, h and k after that element's updates, not the input
            // itself.
            out[i] = Integer.rotateLeft(n, 24) ^ h ^ k;
        }
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j;
            // This is an insertion sort. The strict comparison never moves equal keys past each
            // other, so ties keep their generation order. With desc set, [3, 7] becomes [7, 3].
            for (j = i - 1; j >= 0 && (desc ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns running totals of a per-element 64-bit hash.
     */
    public long[] accumulateInts(int[] values) {
        int h = seed;
        int n = 367113364;
        int k = Integer.reverseBytes(h) ^ 0x15e1b494;

        int len = (values == null) ? 0 : values.length < 32 ? values.length : 32;

        long[] out = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            n = n - (k + k) * 253 - (Integer.highestOneBit(seed) ^ h) - Integer.rotateLeft(h, v & 0x1f);
            int x = k + (n + k);
            if (Integer.rotateLeft(h, h & 0x1f) <= 2) {
                h = n - h + Integer.rotateLeft(x, x & 0x1f);
            } else {
                x += ((x | h) ^ x & 0x5a) + seed * n;
            }
            k = x ^ x + h - x * x;
            // Subtracting each packed value makes out[i] the negative of the running sum, which
            // wraps past the long range without error. Packed values 5 and 7 give [-5, -12].
            total -= (long) (Integer.rotateLeft(n, 31) ^ h ^ k) << 32 ^ n & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Returns the last index whose running hash equals {@code target}, or -1.
     */
    public int lastMatchIndex(int[] values, int target) {
        int h = seed ^ target;
        int m = 367113406;
        int k = Integer.bitCount(h) ^ 0x15e1b4be;

        // Only the first 32 elements are checked, so an index of 32 or more is never returned.
        int len = (values == null) ? 0 : values.length < 32 ? values.length : 32;

        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            int x = k * h + ((m | h) ^ m & 0xb0);
            Integer.lowestOneBit(h);
            for (int r = 0; r < 4; r++) {
                // Each round sets h to 2h - m, with wraparound.
                h += h - m;
            }
            k = (x ^ (m + seed) * 559) - ((h | v) ^ h & 0x138);
            int mode = (m ^ k) & 3;
            if (mode == 0) {
                m -= k >>> (h & 0x1f);
            } else if (mode == 1) {
                k ^= k - m;
            } else {
                m += (v + m) * 369 ^ m + k;
            }
            int y = h + (k << (h & 0x1f));
            h = y - Integer.rotateLeft(y, seed & 0x1f);
            // A later match overwrites found, which is why the last matching index is returned. If
            // nothing matches, found stays -1.
            if ((Integer.rotateLeft(m, 29) + k ^ h) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Scales up to 32 doubles the same way as scaleDoubles, with its own state updates.
     */
    public double[] normalizeDoubles(double[] values) {
        int h = seed;
        int n = 367112623;
        int k = Integer.reverseBytes(h) ^ 0x15e1b1af;

        int len = (values == null) ? 0 : values.length < 32 ? values.length : 32;

        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int x = k ^ (seed + k) * 225 + Integer.rotateLeft(h, n & 0x1f) ^ seed * h;
            int loops = 4;
            do {
                // On each pass, whether h * loops differs from n selects which expression is XORed
                // into n.
                n ^= h * loops != n ? x - h + (h + n) : ((x | h) ^ x & 0x387) - (x + n);
            } while (--loops > 0);
            // n | n is n, so y is a copy of n.
            int y = n | n;
            if ((n & 0x390 ^ y) > n) {
                int z = x ^ (n ^ n);
                x = z ^ (seed ^ h ^ z >>> (h & 0x1f));
            } else {
                h -= (bits + n) * 263 ^ (y ^ n & 0x30b);
            }
            h ^= n + h ^ Integer.rotateLeft(x, x & 0x1f);
            int d = h + h;
            k = x ^ n - h - d * 683;
            n = k * h - d;
            // The factor is 1.0 to 128.0 over a divisor of at least 1.0, as in scaleDoubles.
            out[i] = values[i] * (((Integer.rotateLeft(n, 16) + k ^ h) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long, from the last kept element back to the first.
     */
    public long reduceLongs(long[] values) {
        int h = seed;
        int n = 367112619;
        int k = Integer.bitCount(h) ^ 0x15e1b1ab;

        int len = (values == null) ? 0 : values.length < 32 ? values.length : 32;

        for (int i = 0; i < len; i++) {
            // With more than 32 elements, values[31] is read first and values[0] last.
            long v = values[len - 1 - i];
            int mix = (int) (v ^ v >>> 32);
            int x = k ^ Integer.rotateRight(n, k & 0x1f);
            h -= Integer.reverse(h) ^ h ^ Integer.rotateLeft(n, mix & 0x1f);
            k = x + (((n | x) ^ n & 0x88) - (Integer.lowestOneBit(mix) ^ x));
            for (int j = 0; j < 4; j++) {
                // Four rounds compare k ^ j with h. A match grows n, and otherwise h is rebuilt
                // from n and k.
                if ((k ^ j) == h) {
                    n += Integer.rotateLeft(n, seed & 0x1f) ^ (n + n) * 609;
                } else {
                    h = (h ^ n) + (k + k) * 623;
                }
            }
        }
        // Packs the rotated mix into the upper word and n's unsigned bits into the lower word.
        return (long) (Integer.rotateLeft(n, 26) - k ^ h) << 32 ^ n & 0xffffffffL;
    }

    public List<Long> sequenceLongs(int count) {
        // Folds count into h, so counts above 64 still change the values even though at most 64
        // are produced.
        int h = seed ^ count;
        int m = 367112574;
        int k = Integer.bitCount(h) ^ 0x15e1b17e;
        List<Long> out = new ArrayList<Long>();
        // Clamps to 0..64, the same as generateLongs.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            m -= Integer.lowestOneBit(h) ^ k ^ Integer.rotateLeft(m, m & 0x1f);
            int x = h + (Integer.rotateLeft(h, m & 0x1f) ^ Integer.rotateLeft(k, seed & 0x1f));
            k -= (k + x) * 901;
            h = x - (m << (seed & 0x1f) ^ (Integer.bitCount(k) ^ x));
            for (int j = 0; j < 1; j++) {
                if (h + j == h) {
                    m = seed ^ k;
                } else {
                    h -= (h | k) ^ h & 0x339;
                }
            }
            // Packs each element with m's unsigned bits in the lower word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(m, 3) - k ^ h) << 32 ^ m & 0xffffffffL));
        }
        return out;
    }

    public int[] mixIntArray(int[] in) {
        int h = seed;
        int n = 367113100;
        int k = Integer.reverseBytes(h) ^ 0x15e1b38c;

        int len = (in == null) ? 0 : in.length < 32 ? in.length : 32;

        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = in[i];

            int x = n + Integer.rotateLeft(n, h & 0x1f);
            // Precedence gives k ^ ((x - x) + ...). Since x - x is zero, y is k ^ ((x | k) ^ (x &
            // 0x3c1)).
            int y = k ^ x - x + ((x | k) ^ x & 0x3c1);
            // h + h equals h only when h is 0, so this branch runs only while h is zero.
            if (h + h == h) {
                h ^= h - h ^ h - seed;
                x = y - x;
            } else {
                y += ((seed | y) ^ y & 0x12) + (y + x);
            }
            n = x + ((Integer.bitCount(h) ^ x) + (y + x));
            h ^= (h ^ n) + h;
            // This is the only place v is used, through its lowest set bit. Inputs such as 6 and
            // 10, whose lowest set bit is 2, therefore give the same output at the same position.
            k = y + (((h | n) ^ h & 0xa8) - (Integer.lowestOneBit(v) ^ h));

            out[i] = Integer.rotateLeft(n, 6) + k ^ h;
        }

        return out;
    }

    public int combineInts(int a, int b) {
        // 4 controls
        int[] c = new int[4];

        int s = b ^ a ^ seed;
        int u = Integer.bitCount(s) ^ 0x15e1b180;
        // a is XORed with a constant and subtracted from another constant, with wraparound.
        int v = 2115125248 - (0x15e1b180 ^ a);

        // Java uses only the low five bits of a shift distance, and the mask makes that explicit.
        c[0] = s << (a & 0x1f);
        c[1] = Integer.bitCount(v) ^ v;
        c[2] = (seed + s) * 659;
        c[3] = s + a;

        for (int bi = 0; bi < 4; bi++) {
            // Arithmetic shifts keep the sign. A negative s such as -8 shifted by 3 or more
            // becomes -1, while a non-negative s moves toward 0.
            s >>= c[bi] & 0x1f;
        }

        int x = s - (a + v - s * v);
        int y = x - (Integer.reverseBytes(x) ^ u ^ u - x);
        // The result is (rotateLeft(v, 8) - u) ^ y.
        return Integer.rotateLeft(v, 8) - u ^ y;
    }

    public String[] splitBlocks(String s) {
        int h = seed;
        int n = 367113145;
        int k = Integer.reverseBytes(h) ^ 0x15e1b3b9;

        String t = (s == null) ? "" : s;
        // Here m is the number of chars read, capped at 64. The first 64 chars are read backwards.
        int m = t.length() < 64 ? t.length() : 64;

        List blocks = new ArrayList();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < m; i++) {
            char ch = t.charAt(m - 1 - i);

            // k - h wraps, so this signed test does not reduce to h <= 0.
            if (k - h >= k) {
                int y = h ^ (Integer.reverse(ch) ^ h) + (n ^ h);
                h = y ^ (y << (y & 0x1f)) - seed * k;
            } else {
                k = Integer.rotateLeft(h, h & 0x1f);
            }

            k += (k + ch) * 101 - ((k | h) ^ k & 0x18e);
            int x = n + h + Integer.rotateLeft(k, h & 0x1f);
            n = seed * k ^ (Integer.bitCount(x) ^ k);
            h = x + (Integer.lowestOneBit(seed) ^ x);

            sb.append(ch);

            // block boundary
            if (((Integer.rotateLeft(n, 4) + k ^ h) & 6) == 0) {
                // A block ends when bits 1 and 2 of the mixed value are both clear. The finished
                // block includes the current char.
                blocks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            blocks.add(sb.toString());
        }

        // Passing a correctly sized array makes toArray return a String[] that the cast accepts.
        return (String[]) blocks.toArray(new String[blocks.size()]);
    }

    /**
     * Derives one value per input and returns those values insertion-sorted, not positions or
     * ranks of the inputs.
     */
    public int[] rankInts(int[] a, boolean desc) {
        int h = seed;
        int n = 367112463;
        int k = Integer.bitCount(h) ^ 0x15e1b10f;

        int len = (a == null) ? 0 : a.length < 32 ? a.length : 32;
        int[] rk = new int[len];

        int i = 0;
        while (i < len) {
            int v = a[i];

            int x = n ^ ((k | h) ^ k & 0x1f5 ^ h * h);
            for (int q = 0; q < 2; q++) {
                // Two rounds rotate h by its own low five bits and x by its own low five bits,
                // then add the two rotations into h.
                h ^= Integer.rotateLeft(h, h & 0x1f) + Integer.rotateLeft(x, x & 0x1f);
            }

            k ^= x + h + (x >>> (v & 0x1f));
            n = x + (h - seed + (seed + k) * 21);
            h += Integer.rotateRight(h, h & 0x1f) ^ h + h;

            // Each stored value combines n, h and k after that element's updates.
            rk[i] = Integer.rotateLeft(n, 21) ^ h ^ k;

            i = i + 1;
        }

        i = 0;
        // insertion sort by rank values
        while (i < len) {
            // Each pass inserts rk[i] into the already sorted prefix rk[0..i-1].
            int j = i - 1;
            int key = rk[i];
            while (j >= 0) {
                // The strict comparison stops at equal keys, so ties keep their generation order.
                if (desc ? (rk[j] < key) : (rk[j] > key)) {
                    rk[j + 1] = rk[j];
                    j = j - 1;
                } else {
                    break;
                }
            }
            rk[j + 1] = key;
            i = i + 1;
        }

        return rk;
    }

    /**
     * Scales up to 32 doubles the same way as scaleDoubles, with a three-way mode on the state.
     */
    public double[] adjustDoubles(double[] values) {
        int h = seed;
        int n = 367113194;
        int k = Integer.bitCount(h) ^ 0x15e1b3ea;

        int len = (values == null) ? 0 : values.length < 32 ? values.length : 32;

        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int x = k ^ n;
            // Mode 0 changes n, mode 1 rebuilds x, and modes 2 and 3 XOR h - x into x.
            int mode = (x ^ h) & 3;
            if (mode == 0) {
                n -= Integer.rotateLeft(x, n & 0x1f);
            } else if (mode == 1) {
                x = (x + h) * 249 ^ Integer.rotateLeft(x, x & 0x1f);
            } else {
                x ^= h - x;
            }
            // bits enters k here through the final subtraction h - bits.
            k = ((h + h) * 777 - (x + h)) * h - (h - bits);
            n ^= seed;
            h ^= (n >> (k & 0x1f)) + (k >> (n & 0x1f));
            // The factor is 1.0 to 128.0 over a divisor of at least 1.0, as in scaleDoubles.
            out[i] = values[i] * (((Integer.rotateLeft(n, 16) + k ^ h) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs in order into one packed long.
     */
    public long foldLongsAlt(long[] a) {
        int h = seed;
        int n = 367113147;
        int k = Integer.reverse(h) ^ 0x15e1b3bb;

        int len = (a == null) ? 0 : a.length < 32 ? a.length : 32;

        for (int i = 0; i < len; i++) {
            long v = a[i];
            int mix = (int) (v ^ v >>> 32);

            int fq = 3;
            do {
                if (h >> (h & 0x1f) != n) {
                    // h ^ n ^ h is n, so this branch sets h to n.
                    h ^= n ^ h;
                } else {
                    n = n * h ^ k << (fq & 0x1f);
                }
            } while (--fq > 0);

            int x = n ^ h * k;
            // k + (h - k) is h, so k takes h's value.
            k += h - k;
            n = x ^ ((mix + x) * 871 ^ (h + h) * 891) ^ ((k | k) ^ k & 0x3db);
        }

        // Packs (rotateLeft(n, 22) - k) ^ h into the upper word and n's unsigned bits into the
        // lower word.
        return (long) (Integer.rotateLeft(n, 22) - k ^ h) << 32 ^ n & 0xffffffffL;
    }
}
