package app.hash38;

import app.hash51.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, string and array mixing routines driven by {@link #seed}.
 */
public final class Mixer {

    /**
     * Every method reads this field at call time and none writes it. Results depend only on the
     * arguments and the current seed, so changing it changes every output.
     */
    public int seed = 694841;
    public final long baseKey = 657787291L;

    /**
     * Mixes one int with seed after passing it through HashMixer6.foldInt, using a fixed number of
     * rounds.
     */
    public int hashInt(int value) {
        int folded = new HashMixer6().foldInt(value);

        int h1 = seed ^ folded;
        int h2 = 0x27350ce7 ^ Integer.reverse(h1);
        int h3 = 1315576270 - h1;

        for (int i = 0; i < 3; i++) {
            // & binds tighter than ^, so this reads (seed | h1) ^ (h1 & 0x39b).
            if (((seed | h1) ^ h1 & 0x39b) > 24) {
                h1 = (h3 ^ folded) + (h1 + h2);
            } else {
                h2 = h3 ^ h1;
            }
        }

        int h4 = h2 - ((h1 >> (folded & 0x1f)) + ((h1 | h2) ^ h1 & 0x88));

        if ((((folded | h1) ^ h1 & 0x261) & 3) == 1) {
            h4 -= h4 >> (h4 & 0x1f);
        }

        int shift = h4 & 0x1f;
        int h5 = (h4 << shift) - (h3 << shift);
        // ^ binds looser than + and -, so this is (rotateLeft(h3, 20) - h4) ^ h5. Adding
        // parentheses around h4 ^ h5 would change every hash.
        return Integer.rotateLeft(h3, 20) - h4 ^ h5;
    }

    /**
     * Splits input into chunks whose boundaries depend on seed and the chars seen. It never
     * returns null.
     */
    public List<String> splitChunks(String input) {
        int b = seed;
        int m = 657787968;
        int mask = Integer.reverse(b) ^ 0x27350c40;
        if (input == null) {
            input = "";
        }
        // Only the first 64 chars take part and longer input is cut silently. Every String method
        // here uses the same cap.
        int limit = Math.min(input.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int k = 0; k < limit; k++) {
            // Chars are read from the end, so each chunk holds reversed text. Joining all chunks
            // gives the first limit chars in reverse order.
            char c = input.charAt(limit - 1 - k);

            if ((m ^ b) != c) {
                m = m ^ (seed ^ m) - (mask >>> (c & 0x1f)) ^ mask * b;
            } else {
                mask = (b | b) ^ b & 0x371 ^ b * m;
            }

            int t = b - b * m;
            m -= mask - mask + (t + m);
            mask += ((t | seed) ^ t & 0x273) + seed * mask;
            b = t ^ (mask ^ c);

            sb.append(c);

            int checksum = Integer.rotateLeft(m, 8) + mask ^ b;
            // A chunk closes whenever the low three bits of checksum are all zero. The char is
            // appended first, so no chunk is ever empty.
            if ((checksum & 7) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }

        // Flushes the tail that did not end on a boundary. Empty or null input returns an empty
        // list.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * The suffix comes from state that advances once per position. Equal strings at different
     * positions can therefore be counted under different tags.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int mix = 657788287;
        int key = Integer.reverseBytes(state) ^ 0x27350d7f;
        // At most 32 elements are read. A null array gives an empty map.
        int n = (arr == null ? 0 : Math.min(arr.length, 32));

        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }

            key ^= (state ^ state) - (Integer.highestOneBit(mix) ^ state);
            int shift = mix & 0x1f;
            state += Integer.rotateRight(mix, shift);

            // Parsed as (key >>> (seed & 0x1f)) & 3, so branch is always one of 0..3.
            int branch = key >>> (seed & 0x1f) & 3;
            if (branch == 0) {
                key -= mix >> shift;
            } else if (branch == 1) {
                mix ^= Integer.reverse(mix) ^ mix;
            } else if (branch == 2) {
                mix -= state * state;
            } else {
                mix ^= key ^ state;
            }

            mix -= key * state;

            // A null element counts under an empty base, so its tag is only hex digits.
            String base = (arr[i] == null ? "" : arr[i].trim());
            int idx = Integer.rotateLeft(mix, 15) - key ^ state;
            // The tag is the trimmed text plus idx & 0x1f in lower-case hex, one or two digits.
            // For example, "ab" with idx 26 gives "ab1a".
            String tag = base + Integer.toHexString(idx & 0x1f);

            // merge inserts 1 or adds 1 to an existing count. LinkedHashMap keeps tags in
            // first-seen order.
            out.merge(tag, 1, Integer::sum);
        }

        return out;
    }

    public long digestMatrix(int[][] m) {
        int h = seed;
        int a = 657787420;
        int b = Integer.reverseBytes(h) ^ 0x27350a1c;
        // Reads at most 16 rows and 16 columns per row.
        int rows = (m == null ? 0 : Math.min(m.length, 16));

        for (int r = 0; r < rows; r++) {
            // A null row is skipped before any state changes, but it still uses one of the 16 row
            // slots.
            if (m[r] == null) {
                continue;
            }
            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // Columns are read right to left within each row's first 16.
                int v = m[r][cols - 1 - c];

                for (int t = 0; t < 3; t++) {
                    // a - b == a holds only when b is 0.
                    if (a - b == a) {
                        a += ((seed | h) ^ h & 0x44) + (b ^ b);
                    } else {
                        a *= h;
                    }
                }

                b += h ^ v ^ (b ^ h);

                if ((Integer.lowestOneBit(b) ^ a) < v) {
                    h += Integer.rotateRight(a, h & 0x1f);
                    b += v * h;
                } else {
                    h -= a & 0x389 ^ (v | a) ^ ((b | h) ^ b & 0xb9);
                }

                a = (b + b) * 123;
            }
        }

        // Precedence makes this ((long) X << 32) ^ (a & 0xffffffffL). The mixed int fills the high
        // half and a fills the low half. The mask stops a's sign from spreading upward. For
        // example, X = 1 and a = -1 give 0x1FFFFFFFF; without the mask a would sign-extend and
        // flip every high bit.
        return (long) (Integer.rotateLeft(a, 10) - b ^ h) << 32 ^ a & 0xffffffffL;
    }

    public byte[] encryptBytes(byte[] bytes, int key) {
        int k = key ^ seed;
        int prev = 657787490;
        int b = Integer.reverse(k) ^ 0x27350a62;
        int take = (bytes == null ? 0 : Math.min(bytes.length, 32));

        // The output is as long as the input, up to 32 bytes. Later bytes are dropped and null
        // input gives an empty array.
        byte[] out = new byte[take];
        for (int i = 0; i < take; i++) {
            byte plain = bytes[i];

            int t = prev + k + seed * b;
            int bias = t ^ (Integer.lowestOneBit(b) ^ t);
            if (k * k < b) {
                b += bias ^ k ^ b + bias;
                Integer.reverseBytes(k);
            } else {
                b ^= k - seed;
            }

            prev = (plain + k) * 851;
            // The (byte) cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(prev, 2) - b ^ k);
        }

        return out;
    }

    public int lastMatchIndex(int[] nums, int target) {
        int h = seed ^ target;
        int k1 = 657787630;
        int k2 = Integer.bitCount(h) ^ 0x27350aee;
        int size = (nums == null ? 0 : Math.min(nums.length, 32));
        int last = -1;

        for (int i = 0; i < size; i++) {
            int value = nums[i];

            int a = k2 ^ h + h;
            int b = k1 - (a >>> (a & 0x1f));
            int c = b - (Integer.rotateRight(a, h & 0x1f) - (b + h) * 429);
            h -= Integer.rotateRight(c, h & 0x1f);
            k2 = a + ((c + 1) * 321 - Integer.rotateLeft(c, c & 0x1f));
            k1 = c + (Integer.rotateRight(h, seed & 0x1f) ^ h >> (seed & 0x1f));

            int idx = Integer.rotateLeft(k1, 13) - k2 ^ h;
            if (idx == target) {
                // Later matches overwrite earlier ones, so the highest matching index wins. The
                // result is -1 when nothing matches.
                last = i;
            }
        }
        return last;
    }

    public int[] sortInts(int[] arr, boolean descending) {
        int b = seed;
        int m = 657787492;
        int c = Integer.reverseBytes(b) ^ 0x27350a64;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));

        int[] out = new int[n];
        for (int j = 0; j < n; j++) {
            int v = arr[j];

            int t = b - (c ^ m);
            Integer.rotateLeft(m, seed & 0x1f);
            for (int pass = 0; pass < 2; pass++) {
                t += (t | c) ^ t & 0x3ab;
            }

            int u = m ^ m - c + t * t;
            b = t + (c >> (seed & 0x1f));
            c += Integer.rotateRight(b, c & 0x1f);
            m = u - (c << (v & 0x1f));
            out[j] = Integer.rotateLeft(m, 9) - c ^ b;
        }

        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            int minOrMaxIndex = i;
            for (int j2 = i + 1; j2 < n; j2++) {
                // With a strict comparison, ties keep the earlier position as the pick. With n <=
                // 32 the quadratic cost stays small.
                boolean better = descending ? (out[j2] > out[minOrMaxIndex]) : (out[j2] < out[minOrMaxIndex]);
                if (better) {
                    minOrMaxIndex = j2;
                }
            }
            int swap = out[i];
            out[i] = out[minOrMaxIndex];
            out[minOrMaxIndex] = swap;
        }
        return out;
    }

    public int hashSeed(int s) {
        int[] steps = new int[4];
        int a = seed ^ s;
        int h = 0x27350a9e ^ Integer.bitCount(a);
        int g = (Integer.reverseBytes(a) ^ a) + a * s;
        steps[0] = (seed + h) * 851;
        steps[1] = (a | h) ^ a & 0x340;
        steps[2] = g ^ s;
        steps[3] = (a + a) * 967;

        for (int i = 0; i < 4; i++) {
            h -= steps[i] * h ^ ((g | g) ^ g & 0x202);
        }

        int low = Integer.lowestOneBit(seed) ^ h;
        int k = ((seed | h) ^ h & 0x39b) + (low ^ a) - Integer.rotateLeft(a, a & 0x1f);
        int r = a + ((Integer.highestOneBit(s) ^ k) - (Integer.reverseBytes(seed) ^ a));
        int rounds = 3;
        // The do-while body runs exactly three times, for rounds 3, 2 and 1.
        do {
            if ((h + k) * 73 > h) {
                r += h;
            } else {
                k = h ^ r;
            }
        } while (--rounds > 0);
        return Integer.rotateLeft(k, 25) - h ^ r;
    }

    public Map<Integer, List<Integer>> bucketByModulo(int[] arr) {
        int b = seed;
        int m = 657787605;
        int k = Integer.bitCount(b) ^ 0x27350ad5;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // The input is walked from last to first, so each bucket lists its values in reverse
            // input order.
            int value = arr[n - 1 - i];

            m -= b - seed - (seed + b);
            for (int t = 1; t > 0; t--) {
                m += b << (k & 0x1f);
                k ^= seed ^ k ^ (k ^ (t - 1));
            }
            int p = b + (m + seed ^ (b + seed) * 427);
            int q = p ^ (p ^ m);
            b = q + (Integer.rotateRight(m, seed & 0x1f) + ((seed | q) ^ q & 0x40));
            k ^= Integer.bitCount(value);

            // Clearing the sign bit keeps rc non-negative. Java's % on a negative int gives a
            // negative result, so without it the key could fall outside 0..8.
            int rc = (Integer.rotateLeft(m, 22) + k ^ b) & 0x7fffffff;
            int idx = rc % 9;
            // Buckets hold value ^ k rather than the raw value. Only keys that received an element
            // appear, in first-use order.
            buckets.computeIfAbsent(idx, key -> new ArrayList<>()).add(value ^ k);
        }
        return buckets;
    }

    public int[] charHistogram5(String text) {
        int h = seed;
        int m = 0x27350c49 ^ Integer.reverseBytes(h);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[5];

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            h = Integer.rotateLeft(m, h & 0x1f);
            m ^= (Integer.lowestOneBit(m) ^ h) + (h + h) * 185;

            int value = (ch + h) * 211 + (m ^ m);

            for (int pass = 0; pass < 4; pass++) {
                if (h - h != 28) {
                    value -= value - h ^ h - value;
                } else {
                    m -= h << (m & 0x1f) ^ Integer.rotateLeft(value, h & 0x1f);
                }
            }

            // The sign bit is cleared before % 5 so the index stays in 0..4. Each char adds 1 to 4
            // to one bucket, so the bucket sum lies between limit and 4 * limit.
            buckets[((Integer.rotateLeft(value, 29) + m ^ h) & 0x7fffffff) % 5] += (m & 3) + 1;
        }
        return buckets;
    }

    /**
     * key is XORed into the starting state, so one string hashes differently for each key and each
     * seed.
     */
    public int hashString(String s, int key) {
        int state = key ^ seed;
        int a = 657787587;
        int b = Integer.reverse(state) ^ 0x27350ac3;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);

            b = b + (a & 0x146 ^ (a | b) ^ ((b | state) ^ b & 0x123)) + state * b;
            a = state + c;
            int shift = c & 0x1f;
            state ^= ((b | c) ^ b & 0x32c) - Integer.rotateLeft(a, shift);
            Integer.rotateLeft(a, shift);
            Integer.bitCount(b);

            for (int k = 0; k < 4; k++) {
                state += a - state + (state ^ state);
            }
        }

        return Integer.rotateLeft(a, 8) - b ^ state;
    }

    public int rotateMix(int s) {
        int a = seed ^ s;
        int k1 = Integer.reverse(a) ^ 0x27350c86;
        int k3 = a ^ 657788038 - seed;
        int k4 = 657788038 + ((k3 | 0x27350c86) ^ k3 & 0x1b6);
        int k5 = k1 ^ k4 - seed + (k3 >>> (k1 & 0x1f));
        int shift = k4 & 0x1f;
        Integer.rotateRight(k4, shift);
        Integer.reverse(s);

        for (int i = 0; i < 3; i++) {
            k5 -= ((k4 | k3) ^ k4 & 0x184) - Integer.rotateLeft(k5, k3 & 0x1f);
        }

        // & binds looser than -, so mode is (k5 - k3) & 3. The last branch covers both 2 and 3.
        int mode = k5 - k3 & 3;
        if (mode == 0) {
            k5 = k3 - k5;
        } else if (mode == 1) {
            k3 = Integer.rotateLeft(k4, shift);
        } else {
            k3 -= s * k3 - (Integer.reverse(k4) ^ k4);
        }

        return Integer.rotateLeft(k4, 27) ^ k3 ^ k5;
    }

    public int[] transformInts(int[] values) {
        int m = seed;
        int t = 657787587;
        int r = Integer.reverseBytes(m) ^ 0x27350ac3;
        int n = (values == null ? 0 : Math.min(values.length, 32));

        int[] keys = new int[n];
        for (int i2 = 0; i2 < n; i2++) {
            int v = values[i2];

            int u = t + (t >>> (t & 0x1f)) + (r + v - (r + seed) * 723);
            t = u + m + (u - r) + (m * seed + ((r | m) ^ r & 0x29b));

            if (Integer.rotateRight(t, seed & 0x1f) <= v) {
                t = r + m + (m + m) * 539;
                m -= seed + t - (r << (t & 0x1f));
            } else {
                m += r * t;
            }

            keys[i2] = Integer.rotateLeft(t, 28) - r ^ m;
        }
        return keys;
    }

    public long gcdMix(int x, int y) {
        int m = x ^ y ^ seed;
        int a = 0x27350a5f ^ Integer.reverseBytes(m);
        int p = a * x;
        int b;
        if ((m + p) * 227 != 23) {
            b = p + Integer.rotateRight(p, seed & 0x1f);
            a += (a + b) * 813 ^ (seed ^ m);
        } else {
            b = p ^ ((a | a) ^ a & 0x190);
        }

        int c = a - ((b + m) * 593 - (a + a));
        for (int i = 0; i < 3; i++) {
            if (((b | m) ^ b & 0x3cf) > 10) {
                m -= m ^ m;
            } else {
                c ^= b * b;
            }
        }

        int mix = m + (c >> (seed & 0x1f)) + (c + b) * 911;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The + 1
        // makes both operands at least 1, so the loop below always ends with gx >= 1.
        long gx = Math.abs((long) x) + (mix & 0xff) + 1L;
        long gy = Math.abs((long) y) + (b & 0xff) + 1L;

        // Euclid's algorithm leaves gx as the gcd of the two adjusted values. For example, x = 4
        // and y = 6 with both added low bytes 0 give gcd(5, 7) = 1.
        while (gy != 0L) {
            long tmp = gx % gy;
            gx = gy;
            gy = tmp;
        }
        // The int operand is sign-extended to long before the XOR, so a negative int part sets all
        // 32 high bits of the result.
        return gx ^ (mix ^ Integer.rotateLeft(b, 20) + c);
    }

    public String scrambleText(String s) {
        int b = seed;
        int t = 657787678;
        int m = Integer.bitCount(b) ^ 0x27350b1e;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);

            for (int r = 0; r < 3; r++) {
                int d = b - Integer.rotateRight(b, seed & 0x1f);
                b = d ^ (Integer.highestOneBit(seed) ^ d);
            }
            int diff = b - seed;
            int u = diff - (seed * diff - (m - m)) >>> (c & 0x1f);
            b = u ^ (c + m ^ ((m | u) ^ m & 0x26e));
            t += (b + t) * 231;

            // Masking to 6 bits and adding 32 keeps every output char in 32..95, from space to
            // underscore. The result is printable ASCII with one char per input char.
            char outc = (char) (((Integer.rotateLeft(t, 29) - m ^ b) & 0x3f) + 32);
            sb.append(outc);
        }
        return sb.toString();
    }

    public int[] mixArray(int[] in) {
        int acc = seed;
        int n = 657787421;
        int k = Integer.reverse(acc) ^ 0x27350a1d;
        int size = (in == null ? 0 : Math.min(in.length, 32));

        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int v = in[i];

            acc = (n + n) * 837 + (acc + (Integer.reverse(seed) ^ acc)) * k;

            for (int j = 0; j < 4; j++) {
                // Shift binds tighter than comparison, so the test is (n >> (acc & 0x1f)) < 31.
                acc += n >> (acc & 0x1f) < 31 ? n ^ v : acc << (seed & 0x1f);
            }

            int t = n ^ (seed + acc) * 795 + (v + k);
            int shift = k & 0x1f;
            n = t - ((t >>> shift) + Integer.rotateRight(k, shift));
            k ^= (Integer.bitCount(n) ^ k) + (seed ^ acc);

            out[i] = Integer.rotateLeft(n, 22) + k ^ acc;
        }
        return out;
    }

    public int combineBits(int x) {
        int h = x ^ seed;
        int a = Integer.bitCount(h) ^ 0x27350c4f;

        for (int i = 0; i < 2; i++) {
            // Parsed as a ^ (h - 657787983), then the constant term is subtracted.
            a = (a ^ h - 657787983) - (Integer.lowestOneBit(657787983) ^ 0x27350c4f);
        }

        int b = 0x27350c4f ^ h * a;
        for (int j = 0; j < 2; j++) {
            b ^= Integer.reverseBytes(seed) ^ b;
        }

        int c = h ^ (b ^ a);
        int d = a + ((a << (a & 0x1f)) + (a + a));
        return c ^ Integer.rotateLeft(b - ((b + b) * 899 ^ ((b | c) ^ b & 0x237)), 16)
                ^ (d ^ ((d | d) ^ d & 0x1a9));
    }

    public Map<Integer, List<Integer>> bucketSorted(int[] arr) {
        int b = seed;
        int t = 657787339;
        int m = Integer.bitCount(b) ^ 0x273509cb;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));

        // TreeMap returns buckets in ascending key order 0..8, unlike the insertion order used by
        // bucketByModulo.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int value = arr[n - 1 - i];

            int rot;
            if (Integer.rotateLeft(m, t & 0x1f) == value) {
                rot = Integer.rotateLeft(b, b & 0x1f);
                t = (m + t) * 765 - (t + rot);
            } else {
                rot = m ^ t;
            }
            b = rot + Integer.rotateRight(m, seed & 0x1f);

            int u = t - (b - t) ^ (b << (b & 0x1f)) + (m << (m & 0x1f));
            for (int j = 0; j < 4; j++) {
                u = (u ^ Integer.reverse(b)) + (u - b);
                b += (Integer.lowestOneBit(m) ^ u) + ((m | m) ^ m & 0x165);
            }

            m += Integer.rotateRight(b, value & 0x1f);
            t = u ^ m + value;

            int rc = (Integer.rotateLeft(t, 3) ^ b ^ m) & 0x7fffffff;
            int idx = rc % 9;
            // Stored values are value ^ m, using m as updated for this element.
            buckets.computeIfAbsent(idx, key -> new ArrayList<>()).add(value ^ m);
        }
        return buckets;
    }

    public int[] mapInts(int[] in) {
        int a = seed;
        int m = 657787296;
        int b = Integer.reverseBytes(a) ^ 0x273509a0;

        int n = (in == null ? 0 : Math.min(in.length, 32));
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            if ((a ^ b) >= b) {
                m += b - seed - (m ^ v);
            } else {
                b = Integer.lowestOneBit(seed) ^ m;
            }

            int t = a - (b >> (a & 0x1f));
            for (int k2 = 0; k2 < 3; k2++) {
                if (b * seed <= t) {
                    m += seed * m ^ t << (t & 0x1f);
                } else {
                    b -= (m | k2) ^ m & 0x392;
                }
            }

            int u = m ^ (b << (t & 0x1f)) + (v + b);
            m = u + seed * u;
            a = t ^ (t + m) * 645;

            out[i] = Integer.rotateLeft(m, 19) - b ^ a;
        }
        return out;
    }

    public Map<String, Integer> countTrimmed(String[] arr) {
        // Counts the first 32 strings under tags of trimmed text plus a hex suffix driven by each
        // string's hashCode and earlier state.
        int m = 657787934;
        int key = Integer.reverse(seed) ^ 0x27350c1e;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));

        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0 and is counted under an empty base.
            int hv = (s == null ? 0 : s.hashCode());

            int a = key ^ hv ^ (m ^ hv);
            int branch = (Integer.bitCount(hv) ^ m) & 3;

            if (branch == 0) {
                key += m - m ^ a << (key & 0x1f);
            } else if (branch == 1) {
                m -= seed ^ key ^ m - seed;
            } else if (branch == 2) {
                a ^= (m + hv) * 895;
            } else {
                m += (Integer.lowestOneBit(seed) ^ key) + (Integer.bitCount(a) ^ a);
            }

            int b = a - (a >>> (a & 0x1f));
            m -= Integer.rotateLeft(key, seed & 0x1f) - (Integer.bitCount(m) ^ m);
            for (int r = 1; r > 0; r--) {
                key -= Integer.rotateRight(b, b & 0x1f) - (b + hv);
                b -= b + key - (m + b);
            }

            String base = (arr[i] == null ? "" : arr[i].trim());
            int idx = Integer.rotateLeft(m, 17) ^ b ^ key;
            String tag = base + Integer.toHexString(idx & 0x1f);
            out.merge(tag, 1, Integer::sum);
        }
        return out;
    }

    public Map<String, Integer> countHashed(String[] arr) {
        int state = seed;
        int m = 657787589;
        int seed2 = Integer.bitCount(state) ^ 0x27350ac5;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));

        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hv = (s == null ? 0 : s.hashCode());

            seed2 = seed2 ^ (state * m ^ m * m) ^ (state ^ m);
            state += seed2 + m;
            for (int r = 1; r > 0; r--) {
                state -= Integer.rotateRight(m, state & 0x1f);
                m ^= m << (seed2 & 0x1f);
            }

            int t = m - (seed2 * state + (m + m));
            int u;
            if (seed2 + hv != hv) {
                t += seed2 ^ seed2;
                u = (Integer.lowestOneBit(hv) ^ t) + (state ^ t);
            } else {
                u = Integer.bitCount(hv) ^ t;
            }
            m = t - u;

            String base = (arr[i] == null ? "" : arr[i].trim());
            int idx = Integer.rotateLeft(m, 10) - seed2 ^ state;
            String tag = base + Integer.toHexString(idx & 0x1f);
            out.merge(tag, 1, Integer::sum);
        }
        return out;
    }

    public Map<Integer, List<Integer>> bucketMod8(int[] arr) {
        int a = seed;
        Integer.bitCount(a);
        int n = (arr == null ? 0 : Math.min(arr.length, 32));

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        int m = 657787743;
        for (int i = 0; i < n; i++) {
            int value = arr[n - 1 - i];

            int t = a & 0x9d ^ (a | seed) ^ m;
            a = (t + t) * 53;
            int u = t & 0x1be ^ (t | t);
            m = seed * u;

            // The sign bit is cleared so idx is always 0..7.
            int dispersed = (Integer.rotateLeft(m, 30) + u ^ a) & 0x7fffffff;
            int idx = dispersed % 8;
            // Stored values are u ^ value.
            buckets.computeIfAbsent(idx, key -> new ArrayList<>()).add(u ^ value);
        }
        return buckets;
    }

    public String scrambleChars(String s) {
        int b = seed;
        int t = 657787354;
        int m = Integer.bitCount(b) ^ 0x273509da;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);

            int k1 = t ^ ((b | m) ^ b & 0x228) - (t - m);
            int k2 = k1 - (k1 << (seed & 0x1f));
            // This is (b - c) & 3. In the else branch the value is 2 or 3, and the ternary there
            // picks by it.
            int branch = b - c & 3;
            if (branch == 0) {
                m = Integer.rotateRight(b, c & 0x1f) + seed * k2;
            } else if (branch == 1) {
                m = (m + k2) * 691 ^ b - seed;
            } else {
                k2 ^= branch != 2 ? m >> (b & 0x1f) : b * c - (k2 + k2);
            }

            for (int j = 0; j < 4; j++) {
                b -= (k2 + k2) * 103 ^ Integer.rotateLeft(b, b & 0x1f);
            }

            int k3 = m + ((b | m) ^ b & 0x56);
            int k4 = Integer.reverse(b) ^ k3;
            int k5 = c + b;
            t = k2 - (k4 ^ k5 * 791);
            m = k3 ^ k5;

            // Same 32..95 range as scrambleText, but the input here is read from its end.
            char rc = (char) (((Integer.rotateLeft(t, 12) - m ^ b) & 0x3f) + 32);
            sb.append(rc);
        }
        return sb.toString();
    }

    public String[] splitByMask(String s) {
        int b = seed;
        int t = 657787864;
        int m = Integer.bitCount(b) ^ 0x27350bd8;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);

            int dir = m - ((m ^ t) - (b << (m & 0x1f)));
            int q = 4;
            do {
                if ((Integer.bitCount(b) ^ t) != q) {
                    t = (dir + c) * 765;
                } else {
                    t ^= dir - q + (t + q) * 545;
                }
            } while (--q > 0);

            t = (dir + c) * 555;
            b = b - (t - b - b * seed) - (dir >>> (dir & 0x1f));
            m = dir + dir + (t ^ seed);

            sb.append(c);
            // & 5 tests bits 0 and 2 together, and a chunk closes only when both are clear.
            int bucket = (Integer.rotateLeft(t, 26) + m ^ b) & 5;
            if (bucket == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        // Returns the chunks as an array. Empty or null input gives a zero-length array.
        return out.toArray(new String[0]);
    }

    public List<Long> longSequence(int count) {
        int a = seed ^ count;
        int s2 = 657788163;
        int m = Integer.bitCount(a) ^ 0x27350d03;

        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64, so a negative count gives an empty list. The unclamped count
        // still enters a, so counts of 64 and 100 give lists of equal length that start from
        // different state.
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // value runs down from n - 1 to 0.
            int value = n - 1 - i;
            int t = a + ((s2 >> (seed & 0x1f)) + (Integer.bitCount(seed) ^ m));
            int u = (m + seed) * 99;
            if ((u ^ u) > t) {
                u += (t + s2) * 385;
                s2 -= Integer.rotateRight(t, u & 0x1f) - (u + u);
            } else {
                s2 = u - t ^ (Integer.reverseBytes(seed) ^ u);
            }

            int v = u ^ ((t + s2) * 489 ^ Integer.rotateRight(s2, value & 0x1f));
            for (int r = 3; r > 0; r--) {
                int next = r - 1;
                v += Integer.rotateLeft(v, t & 0x1f) == next ? Integer.bitCount(t) ^ v : (v + next) * 893 + t * t;
            }

            a = (Integer.bitCount(v) ^ v) - (t & 0x160 ^ (t | t));
            m = v + ((value + a) * 27 ^ (seed + a) * 65);

            // Same packing as digestMatrix: the mixed int goes in the high 32 bits and s2, masked,
            // in the low 32 bits.
            out.add((long) (Integer.rotateLeft(s2, 7) ^ a ^ m) << 32 ^ s2 & 0xffffffffL);
        }
        return out;
    }

    public Map<String, Integer> countWithState(String[] arr) {
        int b = seed;
        int t = 657787936;
        int m = Integer.reverseBytes(b) ^ 0x27350c20;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));

        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hv = (s == null ? 0 : s.hashCode());

            int k1;
            if ((b + hv) * 441 == m) {
                k1 = b + (b * hv - (seed + t));
                m = (m | t) ^ t & 0x310 ^ Integer.rotateLeft(k1, m & 0x1f);
            } else {
                k1 = b ^ (b + t) * 549;
            }

            int k2 = m ^ (k1 << (seed & 0x1f)) + (k1 - m);
            b = k2 << (k1 & 0x1f);
            m = k2 + ((t + b) * 967 + (t >>> (hv & 0x1f)));
            t = (t ^ (b - b ^ m * m)) + (Integer.reverseBytes(m) ^ m);

            String base = (arr[i] == null ? "" : arr[i].trim());
            int idx = Integer.rotateLeft(t, 2) - m ^ b;
            String tag = base + Integer.toHexString(idx & 0x1f);
            out.merge(tag, 1, Integer::sum);
        }
        return out;
    }

    public long foldLongs(long[] data) {
        int b = seed;
        int t = 657788174;
        int m = Integer.reverseBytes(b) ^ 0x27350d0e;
        int n = (data == null ? 0 : Math.min(data.length, 32));

        for (int i = 0; i < n; i++) {
            long v = data[n - 1 - i];
            // Folds the long the way Long.hashCode does: high 32 bits XOR low 32 bits.
            int hv = (int) (v ^ v >>> 32);

            int k = b - Integer.rotateLeft(t, b & 0x1f);
            int j = 2;
            do {
                t += ((m | m) ^ m & 0xe3) + (m ^ hv);
                m += (m + j) * 897 ^ (m ^ k);
            } while (--j > 0);

            int u = m ^ m * seed + (k - seed);
            int rot = Integer.rotateRight(u, hv & 0x1f);
            b = k - (rot + (t - seed));
            if ((b + seed) * 761 >= hv) {
                b = u << (t & 0x1f) ^ u - b;
                t += u + u;
            } else {
                u = b - seed;
            }
            m = u - Integer.rotateLeft(u, t & 0x1f);
            t ^= (hv | t) ^ t & 0x6a ^ (Integer.lowestOneBit(t) ^ m);
        }
        // High half is the mixed int, low half is t masked to 32 bits so its sign does not reach
        // the high half.
        return (long) (Integer.rotateLeft(t, 5) + m ^ b) << 32 ^ t & 0xffffffffL;
    }

    public int[] charBuckets(String s) {
        int b = seed;
        int m = Integer.bitCount(b) ^ 0x27350bed;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);

        int[] buckets = new int[15];

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);

            for (int k = 0; k < 3; k++) {
                b += 657787885 - b ^ b >> 13;
                m ^= b >> (seed & 0x1f);
            }
            b -= 657787885 + b + (0x27350bed ^ c);

            int t1 = m - ((m + m) * 517 + (c ^ b));
            int t2 = t1 - (seed * 657787885 - ((t1 | t1) ^ t1 & 0x178));
            m = t2 + (b + t2 + (Integer.lowestOneBit(657787885) ^ b));

            // The sign is cleared before % 15, so every char lands in 0..14 and adds 1 to 4.
            buckets[((Integer.rotateLeft(657787885, 2) ^ b ^ m) & 0x7fffffff) % 15] += (m & 3) + 1;
        }
        return buckets;
    }

    public double[] scaleDoubles(double[] arr) {
        int b = seed;
        int t = 657788170;
        int m = Integer.reverseBytes(b) ^ 0x27350d0a;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));

        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so the sign and
            // exponent do not enter the state.
            int bits = (int) Double.doubleToLongBits(arr[i]);

            int k = 3;
            do {
                m ^= Integer.reverse(bits);
                b += Integer.highestOneBit(k) ^ b;
            } while (--k > 0);

            int shift = b & 0x1f;
            t = m - t - (m >>> shift);
            m = b >>> shift ^ Integer.rotateLeft(b, bits & 0x1f) + Integer.rotateLeft(t, t & 0x1f);

            // The multiplier ((... & 0x7f) + 1) lies in 1..128 and the divisor |m| + 1 is at least
            // 1. The scale is therefore always positive: each output keeps its input's sign, zero
            // stays zero and NaN stays NaN. The multiply runs before the divide, so a value near
            // Double.MAX_VALUE can overflow to infinity. Casting m to double before Math.abs
            // avoids int overflow on Integer.MIN_VALUE.
            out[i] = arr[i] * (((Integer.rotateLeft(t, 8) - m ^ b) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    public int[] sortMixed(int[] arr, boolean descending) {
        int b = seed;
        int t = 657788151;
        int m = Integer.reverseBytes(b) ^ 0x27350cf7;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int k = 2;
            do {
                b ^= t ^ m;
                m = m ^ Integer.highestOneBit(m) ^ (Integer.lowestOneBit(b) ^ t);
            } while (--k > 0);

            if (b << (t & 0x1f) >= t) {
                m += Integer.rotateRight(m, b & 0x1f) - (b + t);
            } else {
                t ^= Integer.bitCount(0) ^ t;
            }
            int u = t + (m * m - (m + m) * 103);
            m ^= b - v;
            t = u + ((u >> (u & 0x1f)) + (m ^ v)) ^ ((v | m) ^ m & 0x3be);

            out[i] = Integer.rotateLeft(t, 18) ^ b ^ m;
        }

        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) {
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
     * key is XORed into the starting state, as in hashString.
     */
    public int hashWithSeed(String s, int key) {
        int b = key ^ seed;
        int m = 657787926;
        int t = Integer.reverseBytes(b) ^ 0x27350c16;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);

            int t2 = t ^ m * seed;
            int branch = (b ^ b) & 3;
            if (branch == 0) {
                t2 ^= Integer.lowestOneBit(t2) ^ b;
            } else if (branch == 1) {
                m = t2 >> (c & 0x1f) ^ ((t2 | t2) ^ t2 & 0x283);
            } else {
                m -= (seed + t2) * 415 ^ t2 >>> (b & 0x1f);
            }

            if (((t2 | b) ^ t2 & 0x173) <= t2) {
                int d = b ^ (b << (c & 0x1f) ^ (Integer.highestOneBit(m) ^ t2));
                b = d - (Integer.rotateRight(m, d & 0x1f) - (t2 + c) * 367);
            } else {
                t2 -= b ^ m;
            }

            b = (b ^ (Integer.lowestOneBit(m) ^ t2)) - ((m | t2) ^ m & 0x33c);
            int s2 = t2 - (c ^ m ^ (b + b) * 395);
            t = s2 - (s2 * s2 + (seed + b));
        }

        return Integer.rotateLeft(m, 4) + t ^ b;
    }

    public int mixSingle(int key) {
        int h = key ^ seed;
        int c = 657787698;
        int a = Integer.reverseBytes(h) ^ 0x27350b32;

        int acc = a - ((seed | a) ^ a & 0x399);
        for (int i = 2; i > 0; i--) {
            acc -= (c | h) ^ c & 0x14e;
            c ^= (h + acc) * 973;
        }

        int t = c + ((acc ^ seed) + ((c | seed) ^ c & 0x35a));

        int branch = acc - t & 3;
        if (branch == 0) {
            acc ^= Integer.rotateRight(t, h & 0x1f);
        } else if (branch == 1) {
            acc += (t + acc) * 685 ^ (Integer.lowestOneBit(h) ^ t);
        } else if (branch == 2) {
            t -= t ^ acc;
        } else if (branch == 3) {
            t ^= (t >>> (h & 0x1f)) - Integer.rotateLeft(t, seed & 0x1f);
        } else {
            t = Integer.rotateLeft(h, h & 0x1f);
        }
        return h ^ Integer.rotateLeft(t, 6) - acc;
    }

    public Map<String, Integer> countStringsAlt(String[] arr) {
        int b = seed;
        int t = 657787828;
        int m = Integer.bitCount(b) ^ 0x27350bb4;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));

        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hv = (s == null ? 0 : s.hashCode());

            int k;
            if ((t + t) * 669 < b) {
                t ^= hv * b ^ b * t;
                k = (b + b) * 719 + (t << (t & 0x1f));
            } else {
                k = seed * m ^ (b + m) * 671;
            }

            int d = t - k;
            int u = d + (d << (m & 0x1f)) - (Integer.lowestOneBit(m) ^ b);
            b += Integer.rotateRight(m, u & 0x1f);
            int p = b * u;
            m -= (b + b) * 499 ^ p;
            t = u + (((b | u) ^ b & 0x87) + p);

            String base = (arr[i] == null ? "" : arr[i].trim());
            int idx = (Integer.rotateLeft(t, 5) + m ^ b) & 0x1f;
            String tag = base + Integer.toHexString(idx);
            out.merge(tag, 1, Integer::sum);
        }
        return out;
    }

    public long gcdPair(int a, int b) {
        int mix = a ^ b ^ seed;
        int m = 657788057;
        int t = Integer.reverseBytes(mix) ^ 0x27350c99;
        int x = mix ^ (t >> (a & 0x1f)) + (t << (t & 0x1f));
        if (t != x) {
            t += t * x;
        } else {
            m = 657788057 - (Integer.reverseBytes(1) ^ 0x27350c99 ^ 657788057 * t);
        }

        int branch = m - seed & 3;
        if (branch == 0) {
            m = t + seed;
        } else if (branch == 1) {
            t ^= m + x ^ x >> (t & 0x1f);
        } else if (branch == 2) {
            m += (Integer.lowestOneBit(t) ^ t) - (seed + m);
        } else {
            t += m ^ m;
        }

        int x3 = t - (t + x) * 71;
        int x2 = m + Integer.rotateLeft(m, seed & 0x1f);
        int y = x + (Integer.highestOneBit(x2) ^ x ^ (x ^ x3));
        int mix2 = y ^ (x2 ^ y) + (x3 << (y & 0x1f));

        // As in gcdMix, the long widening and the + 1 keep both operands at least 1, so the gcd
        // loop always ends.
        long gx = Math.abs((long) a) + (mix2 & 0xff) + 1L;
        long gy = Math.abs((long) b) + (x2 & 0xff) + 1L;
        while (gy != 0L) {
            long tmp = gx % gy;
            gx = gy;
            gy = tmp;
        }

        // Parsed as gx ^ (mix2 ^ (rotateLeft(x2, 20) - x3)). The int part is sign-extended to
        // long.
        return gx ^ (mix2 ^ Integer.rotateLeft(x2, 20) - x3);
    }

    public Map<Integer, List<Integer>> bucketMod4(int[] arr) {
        int b = seed;
        int t = 657788155;
        int m = Integer.bitCount(b) ^ 0x27350cfb;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int value = arr[i];

            int u = m + ((m | t) ^ m & 0x391);
            int w = b ^ ((b | t) ^ b & 0x37c) + Integer.rotateLeft(b, b & 0x1f);
            for (int k = 0; k < 3; k++) {
                int p = t * u + (t ^ seed);
                t = p - p * w;
            }

            m = u - ((u | t) ^ u & 0x9d);
            if ((m + value) * 825 < value) {
                b = w + ((Integer.lowestOneBit(seed) ^ m) + Integer.rotateLeft(t, m & 0x1f));
                m = m ^ Integer.reverseBytes(m) ^ (b + t) * 887;
            } else {
                b = w + (((w | w) ^ w & 0x388) + (m + m) * 589);
            }

            int dispersed = (Integer.rotateLeft(t, 24) + m ^ b) & 0x7fffffff;
            // The sign is cleared, so idx is 0..3.
            int idx = dispersed % 4;
            buckets.computeIfAbsent(idx, key -> new ArrayList<>()).add(value ^ m);
        }
        return buckets;
    }

    public int[] charHistogram9(String text) {
        int b = seed;
        int t = 657787783;
        int m = Integer.reverseBytes(b) ^ 0x27350b87;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);

        int[] buckets = new int[9];

        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);

            int t2 = b + ((t ^ seed) - (t ^ t));

            int branch = m + m & 3;
            if (branch == 0) {
                t2 -= m * m;
            } else if (branch == 1) {
                t = m ^ seed;
            } else if (branch == 2) {
                t2 = (t2 + t) * 945;
            } else {
                t += branch != 3 ? m ^ m : m + t ^ (m ^ t2);
            }

            Integer.rotateLeft(t2, t & 0x1f);
            for (int k = 0; k < 2; k++) {
                m -= Integer.rotateRight(t2, m & 0x1f);
            }

            t -= (seed ^ m) - (m + c) * 89;
            b = t2 - (m ^ Integer.reverseBytes(c) ^ t2 * c);
            m = Integer.reverse(b) ^ b;

            int dispersed = (Integer.rotateLeft(t, 31) ^ b ^ m) & 0x7fffffff;
            // The sign is cleared, so the index is 0..8 and each char adds 1 to 4.
            buckets[dispersed % 9] += (m & 3) + 1;
        }
        return buckets;
    }

    public int[] sortFlagged(int[] arr, boolean descending) {
        int b = seed;
        Integer.reverseBytes(b);
        int n = (arr == null ? 0 : Math.min(arr.length, 32));

        int[] out = new int[n];

        int t = 657788047;
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int m = (seed | t) ^ t & 8;
            int vv = v & 0x1f;
            int u = t - ((t >>> (m & 0x1f)) + Integer.rotateLeft(t, vv));
            int w = m ^ ((u | u) ^ u & 0x2e3);
            b += u - b + (u + b);

            for (int j = 3; j > 0; j--) {
                int next = j - 1;
                if (b - next <= next) {
                    u ^= (u + u) * 617;
                } else {
                    b = w * u;
                }
            }

            t = u ^ (u << (u & 0x1f)) + (u - u);
            Integer.rotateLeft(w, seed & 0x1f);
            Integer.rotateLeft(w, vv);
            for (int j = 0; j < 2; j++) {
                w = w + t ^ (b + t) * 325;
            }

            out[i] = Integer.rotateLeft(t, 27) + w ^ b;
        }

        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    public int mixPair(int a, int b) {
        int m = b ^ a ^ seed;
        int t = Integer.reverse(m);
        int k = 657787675;
        int shift = m & 0x1f;
        int x = (t ^ 0x27350b1b) >> shift ^ 657787675 >> shift;
        for (int i = 0; i < 4; i++) {
            int p = k + (m << (k & 0x1f));
            k = p ^ Integer.rotateRight(p, i & 0x1f) + (x - seed);
        }
        int kk = k ^ x + x ^ Integer.rotateLeft(m, a & 0x1f);
        return Integer.rotateLeft(Integer.reverseBytes(a) ^ x ^ kk * kk, 16) ^ m ^ x;
    }

    public List<String> splitByFour(String s) {
        int m = seed;
        int t = Integer.reverse(m) ^ 0x27350ca4;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);

            int k = m + (t * c + 41111754) - (seed + 657788068);
            t += Integer.rotateRight(t, k & 0x1f);

            for (int j = 0; j < 4; j++) {
                k = t - seed;
            }

            int u = k - (0x27350ca4 | k);
            m = u + ((u >>> (t & 0x1f)) - (u + u));

            sb.append(c);

            int shuffle = Integer.rotateLeft(657788068, 9) + t ^ m;
            // Only bit 2 decides, and a chunk closes when it is clear.
            int bucket = shuffle & 4;

            if (bucket == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    public List<String> splitBySix(String s) {
        int m = seed;
        int t = 657787814;
        int k = Integer.reverseBytes(m) ^ 0x27350ba6;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);

            int branch = t + t & 3;
            if (branch == 0) {
                t += (t << (c & 0x1f)) - (seed + t) * 475;
            } else if (branch == 1) {
                m += k + c;
            } else {
                t ^= t + m;
            }

            for (int step = 2; step > 0; step--) {
                m -= seed * t;
                k = t ^ (step - 1);
            }

            t = k - k;
            int u = k - (k - t);
            int w = u + (t + m ^ u * t);
            k = w - (Integer.rotateLeft(t, t & 0x1f) - ((t | w) ^ t & 0xff));

            sb.append(c);

            int shuffle = Integer.rotateLeft(t, 25) - k ^ m;
            // & 6 tests bits 1 and 2, and both must be clear to close a chunk.
            int bucket = shuffle & 6;

            if (bucket == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    public byte[] mixBytes(byte[] input, int key) {
        int k = key ^ seed;
        int d = 657788284;
        int s = Integer.reverseBytes(k) ^ 0x27350d7c;
        int n = (input == null ? 0 : Math.min(input.length, 32));

        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = input[i];

            int t = d & 0x17 ^ (d | x);
            k = k ^ (Integer.reverseBytes(s) ^ k) + (Integer.lowestOneBit(k) ^ t) ^ (seed + s) * 485;
            Integer.reverse(s);
            for (int j = 0; j < 4; j++) {
                s ^= (s + s) * 523 + (t - t);
            }

            int mix = s - k + (s + x) * 457;
            s = (s ^ (k * s ^ ((k | k) ^ k & 0x2aa))) + ((mix + mix) * 337 + (Integer.highestOneBit(mix) ^ k));
            d = mix ^ Integer.rotateRight(s, x & 0x1f);

            out[i] = (byte) (Integer.rotateLeft(d, 1) ^ k ^ s);
        }
        return out;
    }

    public long foldLongArray(long[] arr) {
        int state = seed;
        int digest = 657787673;
        int flag = Integer.reverseBytes(state) ^ 0x27350b19;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));

        for (int i = 0; i < n; i++) {
            long lv = arr[n - 1 - i];
            // Same long-to-int fold as Long.hashCode.
            int k = (int) (lv ^ lv >>> 32);

            for (int j = 0; j < 2; j++) {
                digest ^= (flag ^ k) + (flag - flag);
                state -= (seed + state) * 781 + digest * state;
            }

            int t = digest + ((Integer.lowestOneBit(state) ^ digest) - Integer.rotateRight(state, digest & 0x1f));
            digest = t + Integer.rotateRight(t, state & 0x1f);
            state -= Integer.rotateRight(flag, flag & 0x1f) + (state ^ state);
            flag ^= Integer.rotateLeft(flag, 0x1f & seed) - flag * digest;
        }

        // High half is the mixed int, low half is digest masked to 32 bits.
        return (long) (Integer.rotateLeft(digest, 31) - flag ^ state) << 32 ^ digest & 0xffffffffL;
    }

    public int findLastIndex(int[] nums, int target) {
        int h = seed ^ target;
        int m = 657788098;
        int k = Integer.reverseBytes(h) ^ 0x27350cc2;
        int size = (nums == null ? 0 : Math.min(nums.length, 32));
        int last = -1;

        for (int i = 0; i < size; i++) {
            int v = nums[i];

            int d = h - v;
            int t = (k + d) * 559 - Integer.rotateLeft(d, d & 0x1f);
            int merged = m | v;
            h = d + (m & 0x164 ^ merged);

            int branch = (t + v) * 905 & 3;
            if (branch == 0) {
                t ^= ((t | t) ^ t & 0x220) + Integer.rotateRight(t, h & 0x1f);
            } else if (branch == 1) {
                t -= (Integer.highestOneBit(h) ^ m) - ((m | m) ^ m & 0x39c);
            } else if (branch == 2) {
                h ^= t;
            } else if (branch == 3) {
                h -= h + t;
            } else {
                h -= (Integer.bitCount(h) ^ t) - (merged ^ m & 0x35e);
            }

            m += (h + t) * 165 - Integer.rotateRight(h, v & 0x1f);
            k = t ^ (Integer.highestOneBit(m) ^ h);

            // Later matches overwrite earlier ones, so the highest matching index wins, or -1 when
            // none match.
            if ((Integer.rotateLeft(m, 24) - k ^ h) == target) {
                last = i;
            }
        }
        return last;
    }

    public int[] insertionSort(int[] arr, boolean descending) {
        int d = seed;
        int s = 657787871;
        int m = Integer.reverse(d) ^ 0x27350bdf;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];

            m ^= s - seed - (d + m);
            Integer.reverseBytes(s);
            d = Integer.highestOneBit(x) ^ s;

            for (int k = 3; k > 0; k--) {
                s += s * s;
                m ^= Integer.rotateLeft(s, m & 0x1f) ^ s - s;
            }

            out[i] = Integer.rotateLeft(s, 23) ^ d ^ m;
        }

        // insertion sort, largest first when descending
        for (int i = 1; i < n; i++) {
            // Insertion sort on the derived keys. The strict comparison stops at equal values, so
            // ties keep their order.
            int v = out[i], j = i - 1;
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    public long digestNested(int[][] m) {
        int a = seed;
        int d = 657787407;
        int b = Integer.reverse(a) ^ 0x27350a0f;
        int x = (m == null ? 0 : Math.min(m.length, 16));

        for (int i = 0; i < x; i++) {
            if (m[i] == null) {
                continue;
            }
            // Unlike digestMatrix, columns are read left to right. Null rows are skipped but still
            // count toward the 16-row cap.
            int y = Math.min(m[i].length, 16);
            for (int j = 0; j < y; j++) {
                int v = m[i][j];

                int[] steps = new int[3];
                steps[0] = (b + seed) * 443;
                steps[1] = seed + a;
                steps[2] = d - d;
                for (int k = 0; k < 3; k++) {
                    int step = steps[k];
                    d -= d * step - (d >>> (step & 0x1f));
                }

                int shift = b & 0x1f;
                int rot = Integer.rotateRight(a, shift);
                d = d - (rot - (a - seed)) - ((a ^ a) - (b << (v & 0x1f)));
                a -= (Integer.reverseBytes(seed) ^ b) + (a << shift);
                b ^= seed + a + (a << shift);

                for (int k = 4; k > 0; k--) {
                    int next = k - 1;
                    if (Integer.rotateRight(b, d & 0x1f) <= d) {
                        a -= ((seed | a) ^ a & 0x123) - (Integer.bitCount(v) ^ b);
                    } else {
                        d -= a >>> (next & 0x1f);
                    }
                }
            }
        }

        // High half is the mixed int, low half is d masked to 32 bits.
        return (long) (Integer.rotateLeft(d, 31) - b ^ a) << 32 ^ d & 0xffffffffL;
    }

    public List<String> splitByTwo(String s) {
        int m = seed;
        Integer.reverseBytes(m);
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        int t = 657787894;
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);

            int alt = seed * t;
            int mAlt;
            if (((m | m) ^ m & 0x1b2) != 12) {
                t -= Integer.reverse(t) ^ t;
                mAlt = alt + (m * c + (m + m));
            } else {
                mAlt = (t | t) ^ t & 0x41;
            }

            int step = (mAlt - (mAlt + mAlt + (t - t)) ^ (Integer.bitCount(seed) ^ m)) + (seed ^ m);

            sb.append(c);

            // Only bit 1 decides the split. Inside the parentheses ^ binds looser than +, giving m
            // ^ (rotateLeft(t, 2) + step).
            int bucket = 2 & (m ^ Integer.rotateLeft(t, 2) + step);

            if (bucket == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    public int mixTriple(int a, int b) {
        int c = b ^ a ^ seed;
        int d = ((Integer.reverseBytes(c) ^ 0x27350ca0) - seed + a) * 309 ^ (Integer.reverseBytes(c) ^ 0x27350ca0);

        for (int i = 0; i < 3; i++) {
            c = Integer.rotateLeft(c, a & 0x1f) - (c ^ 0x27350ca0);
            d ^= Integer.bitCount(d) ^ c;
        }

        int t = Integer.bitCount(d) ^ d ^ c + (c - d);

        for (int i = 3; i > 0; i--) {
            int p = t + 1315576128;
            if (p * 695 > t) {
                t += Integer.rotateRight(1315576128, t & 0x1f) - p * 673;
            } else {
                d -= Integer.rotateLeft(t, 0);
            }
        }

        return t ^ Integer.rotateLeft(1315576128, 10) ^ d;
    }

    public int[] charHistogram13(String s) {
        int m = seed;
        int t = 657787375;
        int n = Integer.reverse(m) ^ 0x273509ef;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);

        int[] out = new int[13];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);

            int k = n ^ Integer.lowestOneBit(m);
            for (int j = 0; j < 2; j++) {
                k += (t + t) * 891 + (Integer.reverseBytes(m) ^ k);
            }

            n = k + ((Integer.reverse(m) ^ t) - (Integer.bitCount(c) ^ k));
            for (int j = 0; j < 3; j++) {
                n = (t ^ m) + (t - c + (n + seed));
            }

            m += seed * m;
            t += t ^ n;

            int dispersed = (Integer.rotateLeft(t, 27) ^ m ^ n) & 0x7fffffff;
            // The sign is cleared, so the index is 0..12 and each char adds 1 to 4.
            out[dispersed % 13] += (n & 3) + 1;
        }
        return out;
    }

    public int mixQuad(int x, int y) {
        int s = y ^ x ^ seed;
        int a = Integer.reverse(s) ^ 0x27350b25 ^ 657787685 << (s & 0x1f);
        int b = 657787685 + (s * x - (Integer.highestOneBit(a) ^ a));
        int c = a - ((b ^ seed) - (s - seed));
        int d = b + s;

        if (d * 505 < 17) {
            int e = c + (s * c + ((c | x) ^ c & 0x2b8));
            c = e - ((e ^ s) + d * 339);
        } else {
            s += s * b;
        }

        int f = c + (((s | b) ^ s & 0x12a) + (c >> (b & 0x1f)));

        int z = x * b ^ s;

        for (int i = 0; i < 4; i++) {
            if ((b ^ f) <= 30) {
                b -= (f + f) * 483 - (b - f);
            } else {
                b = (b << (b & 0x1f)) + (b & 0x3ce ^ (b | i));
            }
        }

        return z ^ Integer.rotateLeft(b, 6) - f;
    }

    public long foldLongsAlt(long[] arr) {
        int a = seed;
        int s = 657787502;
        int k = Integer.bitCount(a) ^ 0x27350a6e;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));

        for (int i = 0; i < n; i++) {
            long lv = arr[n - 1 - i];
            // Same long-to-int fold as Long.hashCode.
            int v = (int) (lv ^ lv >>> 32);

            int t = k - (((k | v) ^ k & 0x34b) - seed * a);
            for (int j = 0; j < 3; j++) {
                if ((s ^ s) < 3) {
                    s += (t + v) * 405;
                } else {
                    s -= s * t;
                }
            }
            s *= v;
            k = (t ^ s) + Integer.rotateLeft(s, v & 0x1f);
        }

        // High half is the mixed int, low half is s masked to 32 bits.
        return (long) (Integer.rotateLeft(s, 2) - k ^ a) << 32 ^ s & 0xffffffffL;
    }

    public byte[] mixBytesAlt(byte[] arr, int key) {
        int h = key ^ seed;
        int a = 657787903;
        int m = Integer.reverse(h) ^ 0x27350bff;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));

        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = arr[i];

            int t = a - (a << (h & 0x1f) ^ a * h);
            int zero = m ^ m;
            int u = h ^ (h << (seed & 0x1f) ^ zero);
            int branch = u * v & 3;
            if (branch == 0) {
                t -= (u + t) * 997 + (t >> (v & 0x1f));
            } else if (branch == 1) {
                t -= u - seed - (Integer.bitCount(u) ^ m);
            } else if (branch == 2) {
                u += t * t;
            } else if (branch == 3) {
                t -= (t + u) * 911 ^ (Integer.reverse(v) ^ t);
            } else {
                u += Integer.reverse(m) ^ u;
            }

            h = u - m;
            a = t + ((h + m) * 679 ^ (seed ^ h));
            for (int j = 0; j < 3; j++) {
                if (a + h >= a) {
                    a ^= zero;
                } else {
                    a += a >> (seed & 0x1f);
                }
            }
            m -= a << (v & 0x1f);

            out[i] = (byte) (Integer.rotateLeft(a, 25) ^ h ^ m);
        }
        return out;
    }

    public byte[] mixBytesSecond(byte[] arr, int key) {
        int h = key ^ seed;
        int t = 657788178;
        int m = Integer.bitCount(h) ^ 0x27350d12;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));

        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = arr[i];

            for (int s = 4; s > 0; s--) {
                if (h - m >= h) {
                    h = (m >> (seed & 0x1f)) + (t - t);
                } else {
                    h ^= h * t + (Integer.reverse(m) ^ m);
                }
            }

            int merged = m | h;
            t = (m & 0x1a1 ^ merged) - (h >>> (h & 0x1f));
            int j = (t + t) * 225 & 3;
            if (j == 0) {
                m += seed ^ m;
            } else if (j == 1) {
                t *= m;
                t = (h ^ h) ^ t;
            } else if (j == 2) {
                t += m - h;
            } else {
                t = (merged ^ h & 0x19b ^ t + h) ^ t;
            }

            int rot = Integer.rotateRight(t, seed & 0x1f);
            int u = m - (rot + (t + seed));
            m = u + t * t;
            h = h ^ (u ^ seed ^ (t ^ t)) ^ ((m | seed) ^ m & 0x212) + (v ^ t);

            out[i] = (byte) (Integer.rotateLeft(t, 13) - m ^ h);
        }
        return out;
    }

    /**
     * Returns one running total per input element, up to 32 elements.
     */
    public long[] cumulativeLongs(int[] arr) {
        int m = seed;
        int t = 657787764;
        int n = Integer.bitCount(m) ^ 0x27350b74;
        int size = (arr == null ? 0 : Math.min(arr.length, 32));

        long[] out = new long[size];
        long acc = 0L;
        for (int i = 0; i < size; i++) {
            int v = arr[i];

            int u = t ^ (Integer.rotateLeft(t, v & 0x1f) ^ (t + n) * 53);
            t = u - ((u + v) * 735 - ((n | n) ^ n & 0x192));
            m ^= t - seed;

            if (t - v < t) {
                t += n - n ^ m - seed;
                n = Integer.rotateLeft(t, seed & 0x1f);
            } else {
                n = t >> (m & 0x1f) ^ (t + t) * 85;
            }

            // acc subtracts each packed value and wraps on long overflow. out[i] holds the total
            // after i + 1 elements.
            acc -= (long) (Integer.rotateLeft(t, 1) + n ^ m) << 32 ^ t & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public int mixLast(int x, int y) {
        int[] steps = new int[2];
        int m = y ^ x ^ seed;
        Integer.reverse(m);
        int s = 657787770 - (657787770 + m);
        int r = (m | seed) ^ m & 0x3dc;
        int v = m + m * s;
        int k = r >>> (seed & 0x1f) ^ s << (s & 0x1f) ^ r;

        int sh = k & 0x1f;
        steps[0] = Integer.rotateRight(s, sh);
        steps[1] = (k + s) * 767;
        for (int i = 0; i < 2; i++) {
            s = steps[i] + v + (k << sh);
        }

        return (x | v) ^ v & 0x11b ^ v * x ^ Integer.rotateLeft(s, 19) + k;
    }
}
