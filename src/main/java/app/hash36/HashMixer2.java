/*
 * Deterministic mixing routines that turn strings, int/long/double/byte arrays, int matrices and
 * string maps into hashes, derived arrays, string pieces or bucket maps. Every routine starts from
 * the public seed field and keeps a few local int registers that each step updates, so an
 * element's output depends on the elements before it. Inputs are capped: strings at 64 chars,
 * arrays at 32 elements, matrices at 16 rows by 16 columns and counts at 64, and a null input
 * behaves like an empty one. No method assigns seed or baseKey, so results change only when a
 * caller changes seed. All int arithmetic wraps in two's complement, and the mixing depends on
 * that wraparound.
 */
package app.hash36;

import app.hash70.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines over strings, arrays and maps, all driven by {@link #seed}.
 */
public final class HashMixer2 {
    /**
     * Set once by the constructor and final, so it cannot change after construction.
     */
    public final long baseKey;

    /**
     * Shared input for every routine. Methods read this.seed at entry and often again inside their
     * loops, and no method writes it, so equal arguments give equal results while the field is
     * unchanged.
     */
    public int seed = 536846;

    /**
     * Only assigns baseKey. seed keeps the value from its field initializer until a caller changes
     * it.
     */
    public HashMixer2() {
        baseKey = 209103180L;
    }

    /**
     * Cuts the first 64 chars of raw into consecutive nonempty pieces, and joining the pieces in
     * order rebuilds that prefix. For example "hello" could come back as ["he","llo"], with the
     * cut points fixed by seed and the chars. A null raw is treated as "" and gives an empty list.
     */
    public List<String> splitChunks(String raw) {
        int mask = this.seed;
        int bitCount = Integer.bitCount(mask);
        int x = 209103515;
        int y = bitCount ^ 0x0C76AA9B;
        String s = raw == null ? "" : raw;
        // Chars past index 63 are never read and never reach the output.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int j = 0; j < n; j++) {
            int c = (int) s.charAt(j);
            for (int i7 = 0; i7 < 2; i7++) {
                // The rotate distance uses only mask's low five bits, and the sum wraps on
                // overflow instead of failing.
                x += Integer.rotateRight(x, mask & 31) + (mask + x) * 491;
            }

            // Java binds & before ^, so this is (mask | c) ^ (mask & 0xFE). This is the step where
            // the current char enters x.
            x ^= (mask | c) ^ mask & 0xFE;
            y = y - (Integer.rotateRight(x, y & 31) ^ ((this.seed | x) ^ x & 0x3A3)) ^ (mask + mask) * 491;
            // The branch depends on the char and on mask, and mask carries state from earlier
            // chars. The same char can therefore take different branches at different positions.
            if ((y ^ c) <= mask) {
                y -= Integer.reverse(x) ^ x;
                mask = y << (c & 31);
            } else {
                mask ^= Integer.reverseBytes(y) ^ y;
            }

            cur.append((char) c);
            // The test runs after the char is appended, so a piece is never empty. A cut happens
            // when the low two bits of the mixed value are both zero.
            boolean boundary = ((Integer.rotateLeft(x, 16) + y ^ mask) & 3) == 0;
            if (boundary) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }

        }

        // Emits the trailing chars that no boundary closed. The length guard stops an empty piece
        // when the last char already closed one.
        if (cur.length() > 0) out.add(cur.toString());

        return out;
    }

    /**
     * Folds a, b and seed into one int. a and b enter only as a ^ b, so swapping them gives the
     * same result. Pairs with equal XOR also collide, for example (3,5) and (1,7), which both XOR
     * to 6.
     */
    public int mixPair(int a, int b) {
        // Holds three words derived from mixed and shifted. The loop below subtracts each of them
        // into shifted in order.
        int[] values = new int[3];
        int acc = Integer.reverse(a ^ b ^ this.seed) ^ 0x0C76AC4C;
        int doubled = (acc + acc) * 937;
        // >>> binds tighter than ^, so this is acc ^ (209103948 >>> (acc & 31)).
        int shifted = acc ^ 209103948 >>> (acc & 31);
        int mixed = doubled - (doubled + 209103948 + ((shifted | 0x0C76AC4C) ^ shifted & 0x380)) ^ Integer.reverse(shifted);
        values[0] = (this.seed + mixed) * 383;
        values[1] = mixed ^ shifted;
        values[2] = (shifted + shifted) * 645;
        for (int i = 0; i < 3; i++) {
            shifted -= 209103948 - values[i] ^ 0x6AC4C000;
        }

        // + binds before ^, so the result is mixed ^ (rotateLeft(...) + shifted).
        return mixed ^ Integer.rotateLeft(209103948, 7) + shifted;
    }

    /**
     * Returns a new array for up to 32 elements. Each element is multiplied by a factor from 1 to
     * 128 and divided by |s| + 1. s is set once from seed and never reassigned, so every element
     * shares the same denominator and only the factor varies. A null arr gives an empty array.
     */
    public double[] scaleDoubles(double[] arr) {
        int mask = this.seed;
        int reverseBytes = Integer.reverseBytes(mask);
        int m = 209103225;
        int s = reverseBytes ^ 0x0C76A979;
        int k = arr == null ? 0 : Math.min(arr.length, 32);
        double[] res = new double[k];
        for (int i = 0; i < k; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern of the element.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int shift = mask - (this.seed ^ mask);
            Integer.rotateLeft(shift, m & 31);
            for (int t = 0; t < 2; t++) {
                m -= (Integer.reverseBytes(this.seed) ^ s) + (s >>> (shift & 31));
            }

            int z = (s | bits) ^ s & 0xB3;
            mask = z - ((Integer.bitCount(z) ^ s) + (z + z));
            m -= bits ^ mask ^ Integer.rotateLeft(s, this.seed & 31);
            // The absolute value is taken in double, so even Integer.MIN_VALUE gives 2147483648.0
            // without overflow. denom is therefore always at least 1.
            double denom = Math.abs((double) s) + 1.0;
            // Example: for arr[i] = 2.0, a masked value of 4 and denom 3.0, the factor is 5.0 and
            // the result is 10/3, about 3.333. The factor and denom are both positive, so 0.0
            // stays zero, NaN stays NaN and an infinity keeps its sign.
            res[i] = arr[i] * (((Integer.rotateLeft(m, 13) - s ^ mask) & 127) + 1.0) / denom;
        }

        return res;
    }

    /**
     * Spreads up to 32 ints over buckets 0..12. Each bucket stores v ^ x, the element combined
     * with the updated state, rather than the raw element. The LinkedHashMap lists buckets in
     * order of first use, and buckets that are never hit are absent. A null or empty input gives
     * an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] nums) {
        int h = this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int m = 209103255;
        int x = reverseBytes ^ 0x0C76A997;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int w = x ^ (Integer.highestOneBit(x) ^ h);
            // + binds before &, so the switch is on (w + v) & 3. The values 2 and 3 both take the
            // default branch.
            switch (w + v & 3) {
                case 0:
                    w -= Integer.rotateLeft(w, m & 31) ^ ((h | w) ^ h & 0x1F8);
                    break;
                case 1:
                    h -= (m << (h & 31)) + (m >> (w & 31));
                    break;
                default:
                    m = (m ^ Integer.reverse(m)) + (h ^ v);
                    break;
            }

            for (int p = 0; p < 2; p++) {
                m += (m >>> (h & 31)) - Integer.rotateRight(m, v & 31);
                w += this.seed + m;
            }

            int z = this.seed ^ m;
            int q = h - (Integer.rotateRight(m, w & 31) ^ z);
            x = m + m;
            h = q + m * q;
            m += (h ^ m) - (x + x) * 7;
            // Masking with Integer.MAX_VALUE clears the sign bit, so % gives 0..12. Example: -5
            // masks to 2147483643, and 2147483643 % 13 = 6.
            int bucket = ((Integer.rotateLeft(m, 10) - x ^ h) & Integer.MAX_VALUE) % 13;
            List<Integer> lst = map.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                map.put(bucket, lst);
            }

            lst.add(Integer.valueOf(v ^ x));
        }

        return map;
    }

    /**
     * Maps up to 32 ints to an array of the same length. acc, h and y carry across iterations, so
     * each output depends on its element and on all earlier ones. A null arr gives an empty array.
     */
    public int[] transformInts(int[] arr) {
        int h = this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 209103975;
        int y = reverseBytes ^ 0x0C76AC67;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int sum = acc + v;
            h = sum * 513 + (h ^ (y ^ acc) + (acc - acc) ^ y);
            int t = 2;
            // The do-while checks after the body, so with t starting at 2 the body runs exactly
            // twice.
            do {
                if (acc + y < h) {
                    y = sum - (acc - v);
                } else {
                    h -= h - h;
                }
            } while (--t > 0);

            acc = (acc ^ acc) - (this.seed * h - (y - h));
            // The output word is the rotated acc XORed with this element's final h and y.
            res[i] = Integer.rotateLeft(acc, 7) ^ h ^ y;
        }

        return res;
    }

    /**
     * Returns a string of length min(len, 64) for a non-null s, and "" for null. Each output char
     * comes from the evolving h, x and y state.
     */
    public String scrambleString(String s) {
        int h = this.seed;
        int bitCount = Integer.bitCount(h);
        int x = 209103264;
        int y = bitCount ^ 0x0C76A9A0;
        String ss = s == null ? "" : s;
        int n = Math.min(ss.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            ss.charAt(i);
            int t = x + Integer.rotateLeft(y, h & 31);
            int u = t + h;
            Integer.reverse(t - (u + u));
            y = (h | h) ^ h & 0x2C8;
            x = (y | y) ^ y & 0x3BB;
            // Masking with 63 and adding 32 keeps every char within 32..95. For example, 0 maps to
            // a space and 33 maps to 'A'.
            out.append((char) (((Integer.rotateLeft(x, 4) ^ h ^ y) & 63) + 32));
        }

        return out.toString();
    }

    /**
     * Advances the state for each of up to 32 elements and returns the last index whose derived
     * value equals target, or -1 if none does. Because res is overwritten on each hit, a later
     * match replaces an earlier one. target also enters the starting value of a.
     */
    public int findIndex(int[] arr, int target) {
        int a = this.seed ^ target;
        int bitCount = Integer.bitCount(a);
        int b = 209103734;
        int acc = bitCount ^ 0x0C76AB76;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int shifted = acc >> (acc & 31);
            // shifted & 3 is 0..3, so default handles exactly the value 3.
            switch (shifted & 3) {
                case 0:
                    b -= (a >> (v & 31)) + this.seed * a;
                    break;
                case 1:
                    a += shifted;
                    break;
                case 2:
                    a -= acc + b;
                    break;
                default:
                    a ^= acc * a;
                    break;
            }

            int sum = a + b + this.seed * acc;
            // & binds before ^, so this is (sum & 0x227) ^ sum.
            a = sum & 0x227 ^ (sum | sum);
            acc ^= (b + (a << (a & 31))) * a ^ a + acc;
            b = Integer.rotateRight(a, 1) + a;
            // The comparison uses a value derived from the state, not arr[i] itself, so an element
            // equal to target does not by itself count as a match.
            boolean match = (Integer.rotateLeft(b, 9) + acc ^ a) == target;
            if (match) {
                res = i;
            }
        }

        return res;
    }

    /**
     * Reads the first min(len, 64) chars from last to first and cuts them into nonempty pieces.
     * Joined, the pieces spell that prefix reversed, so "abc" yields pieces that join to "cba".
     */
    public List<String> splitReversed(String s) {
        int h = this.seed;
        int x = 0x0C76AAB6 ^ Integer.reverse(h);
        String ss = s == null ? "" : s;
        int n = Math.min(ss.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // The index n - 1 - i runs from the last capped char down to 0.
            int c = (int) ss.charAt(n - 1 - i);
            Integer.rotateRight(h, x & 31);
            for (int j = 0; j < 4; j++) {
            }

            int current = this.seed;
            int y = (x + current) * 291;
            Integer.rotateLeft(y, current & 31);
            h = y ^ y;
            cur.append((char) c);
            // A cut happens when the low bit of the mixed value is zero.
            boolean boundary = ((Integer.rotateLeft(y, 22) ^ h ^ x) & 1) == 0;
            if (boundary) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }

        }

        if (cur.length() > 0) out.add(cur.toString());

        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each into one long. Ragged rows are allowed, and
     * within each row the columns are read right to left. A null matrix gives a hash of the
     * seed-derived starting state alone.
     */
    public long hashMatrix(int[][] mat) {
        int h = this.seed;
        int reverse = Integer.reverse(h);
        int x = 209104026;
        int acc = reverse ^ 0x0C76AC9A;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            // A null row is skipped without touching the state, so it hashes the same as an empty
            // row.
            if (row == null) continue;

            int n = Math.min(row.length, 16);
            for (int j = 0; j < n; j++) {
                // Reads the capped row from its last column back to column 0.
                int v = mat[i][n - 1 - j];
                h -= (h | acc) ^ h & 0x232;
                int shift = h & 31;
                x = x ^ x << (x & 31) ^ Integer.rotateLeft(h, shift);
                int y = Integer.rotateRight(x, shift) + (acc ^ v);
                // Two passes, each choosing its branch from the current h, y and x.
                for (int t = 0; t < 2; t++) {
                    if (h << (y & 31) != x) {
                        x = (x + h) * 579 ^ x + v;
                    } else {
                        x -= y + y;
                    }
                }

                acc = (Integer.reverseBytes(this.seed) ^ h) + (y << (this.seed & 31));
            }
        }

        // << and & bind before ^, so the high 32 bits are rotateLeft(x, 13) ^ h ^ acc and the low
        // 32 bits are x as unsigned. Example: a high word of 1 and x = -1 give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(x, 13) ^ h ^ acc) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Passes v through IntHasher.mixIntWords on a fresh instance, then folds the result with seed
     * in four rounds.
     */
    public int mixValue(int v) {
        int hashed = new IntHasher().mixIntWords(v);
        int f = this.seed ^ hashed;
        int k = Integer.bitCount(f) ^ 0x0C76ACBA;
        int m = 209104058 - (209104058 * k - (f + k));
        int y = k ^ (m ^ k);
        int z = y ^ ((f | y) ^ f & 0x23A);
        // Four rounds. The round index enters through m ^ i, so each round subtracts a different
        // amount.
        for (int i = 0; i < 4; i++) {
            f = f + z - (Integer.highestOneBit(hashed) ^ z) - ((m + m) * 585 + (m ^ i));
        }

        return Integer.rotateLeft(m, 8) ^ f ^ z;
    }

    /**
     * Derives one int per element for up to 32 elements, then insertion-sorts those derived ints.
     * The result holds the derived values, not the input values, in ascending or descending order.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int h = this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 209103513;
        int acc = reverseBytes ^ 0x0C76AA99;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            h += ((x | x) ^ x & 0xD9) - (h >> (v & 31));
            int z = x - (((h | v) ^ h & 0x61) - (acc ^ x));
            for (int j = 3; j > 0; j--) {
                acc = h ^ h;
                h -= Integer.rotateRight(z, h & 31);
            }

            int d = acc + acc;
            x = z - d * 985 - (d * 407 + (v + acc));
            res[i] = Integer.rotateLeft(x, 2) - acc ^ h;
        }

        // Insertion sort, at most 496 comparisons for 32 elements. Example: ascending [5,3,4]
        // becomes [3,5,4] at i=1, then [3,4,5] at i=2.
        for (int i = 1; i < n; i++) {
            int key = res[i];
            int j = i - 1;
            // The comparisons are strict, so the shift stops at an equal value and equal values
            // keep their relative order. descending flips the test so larger values move left.
            while (j >= 0 && (descending ? res[j] < key : res[j] > key)) {
                res[j + 1] = res[j];
                j--;
            }

            // j + 1 is the slot just after the last element that did not move, or 0 if key is the
            // new first element.
            res[j + 1] = key;
        }

        return res;
    }

    /**
     * Hashes up to 16 rows by 16 columns into a long, with each row read right to left as in
     * hashMatrix. Null rows are skipped, and the long is packed the same way but with a rotate of
     * 12.
     */
    public long hashRows(int[][] mat) {
        int h = this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 209103895;
        int acc = reverseBytes ^ 0x0C76AC17;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;

            int n = Math.min(row.length, 16);
            for (int j = 0; j < n; j++) {
                int v = mat[i][n - 1 - j];
                int sum = acc + ((h >> (v & 31)) + Integer.rotateRight(x, this.seed & 31));
                int z = sum - sum * h;
                int t = 2;
                // The body runs twice, for t = 2 and t = 1. t & 31 also serves as the rotate
                // distance in the test.
                do {
                    if (Integer.rotateRight(x, t & 31) == z) {
                        x += x >>> (x & 31);
                    } else {
                        h += h - x;
                    }
                } while (--t > 0);

                int y = Integer.rotateRight(z, h & 31) - (z + z) * 917 ^ z;
                h -= x ^ h;
                for (int r = 2; r >= 0; r--) {
                    y -= y;
                    x ^= h ^ r;
                }

                // - binds before ^, so this is y ^ ((y >> (h & 31)) - v * x).
                acc = y ^ (y >> (h & 31)) - v * x;
            }
        }

        return (long) (Integer.rotateLeft(x, 12) - acc ^ h) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 chars, in order, into nonempty pieces and returns them as an array. A
     * cut happens only when bits 1 and 2 of the mixed value are both zero.
     */
    public String[] splitTokens(String s) {
        int h = this.seed;
        int x = 0x0C76AAD3 ^ Integer.bitCount(h);
        String ss = s == null ? "" : s;
        int n = Math.min(ss.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = (int) ss.charAt(i);
            int prod = this.seed * x;
            // reverseBytes moves the char's two low bytes into the top 16 bits, so the char enters
            // the high half of z.
            int z = prod ^ (Integer.reverseBytes(c) ^ x) - ((prod | x) ^ prod & 0x111);
            // Four rounds with j from 3 down to 0. j is the rotate distance applied to z and h.
            for (int j = 3; j >= 0; j--) {
                h += Integer.rotateRight(z, x & 31);
                int shift = j & 31;
                int rotated = Integer.rotateRight(z, shift);
                z -= Integer.rotateRight(h, shift) ^ rotated;
            }

            int w = z ^ (h ^ h) - Integer.rotateLeft(x, this.seed & 31);
            int q = w + Integer.rotateRight(w, h & 31);
            cur.append((char) c);
            boolean boundary = ((Integer.rotateLeft(q + ((q >> (q & 31)) - (q << (c & 31))), 25) + x ^ h) & 6) == 0;
            if (boundary) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }

        }

        if (cur.length() > 0) out.add(cur.toString());

        // Copies the collected pieces into an array of exactly the list's size.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns a byte array as long as the input, capped at 32, and empty for null. key and seed
     * enter only as key ^ seed, so any two (key, seed) pairs with the same XOR give the same
     * bytes.
     */
    public byte[] xorBytes(byte[] in, int key) {
        int h = key ^ this.seed;
        int bitCount = Integer.bitCount(h);
        int x = 209104155;
        int acc = bitCount ^ 0x0C76AD1B;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended, so 0x80 becomes -128, and highestOneBit of such a value
            // is Integer.MIN_VALUE.
            int v = (int) in[i];
            acc ^= Integer.reverse(x) ^ x;
            for (int t = 0; t < 2; t++) {
                if ((h + acc) * 275 > x) {
                    h = h * x ^ (acc + acc) * 331;
                } else {
                    h -= (Integer.reverse(this.seed) ^ x) - (h ^ x);
                }
            }

            int z = x ^ (Integer.highestOneBit(v) ^ acc) - x * acc;
            int w = h - z * z;
            h = w - (Integer.bitCount(v) ^ w);
            x = z ^ (Integer.reverse(v) ^ z) - (this.seed + z) * 923;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(x, 19) ^ h ^ acc);
        }

        return out;
    }

    /**
     * Hashes the first 64 chars of s, read from last to first, into one int. k and seed enter only
     * as k ^ seed.
     */
    public int hashText(String s, int k) {
        int h = k ^ this.seed;
        int x = Integer.reverse(h) ^ 0x0C76AB44;
        String ss = s == null ? "" : s;
        int n = Math.min(ss.length(), 64);
        for (int i = 0; i < n; i++) {
            int c = (int) ss.charAt(n - 1 - i);
            int prod = x * h;
            Integer.reverseBytes(209103684);
            Integer.rotateRight(209103684, 4);
            // Three rounds of h ^= h + h, each of which mixes h's lower bits upward.
            for (int j = 0; j < 3; j++) {
                h ^= h + h;
            }

            x = prod ^ prod + 209103684 - (209103684 + h);
            // The branch is chosen by comparing h, as a signed value, with a fixed constant. Only
            // the first branch folds in the char c.
            if (209103616 >= h) {
                x = (x ^ (Integer.reverse(this.seed) ^ h) + x * c) - (((c | 0x0C76AB44) ^ 0x100) - (h - h));
            } else {
                h ^= h - this.seed ^ h * 209103684;
            }

            h ^= (x ^ 0x0C76AB44) + (h + h);
        }

        // Folds the final h and x together with a fixed rotated constant.
        return Integer.rotateLeft(209103684, 27) ^ h ^ x;
    }

    /**
     * Returns the last index, within the first 32 elements, whose derived value equals target, or
     * -1 if none does. target also seeds h.
     */
    public int findMatchIndex(int[] arr, int target) {
        int h = this.seed ^ target;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 209103851;
        int acc = reverseBytes ^ 0x0C76ABEB;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int z = acc - ((h | acc) ^ h & 0x130);
            // lowestOneBit keeps only the lowest set bit, for example 12 gives 4 and 0 gives 0,
            // and that bit is XORed with h.
            x = Integer.lowestOneBit(x) ^ h;
            int sum = h + z;
            int shift = h & 31;
            Integer.rotateLeft(x, shift);
            for (int j = 0; j < 3; j++) {
                x ^= z << shift;
            }

            acc = z - ((h >>> shift) - sum);
            // + binds before ^, so the test is (rotateLeft(x, 5) + acc) ^ h == target.
            if ((Integer.rotateLeft(x, 5) + acc ^ h) == target) {
                res = i;
            }
        }

        return res;
    }

    /**
     * Mixes a and b into one int. Beyond a ^ b, a is also used as a shift distance and an addend,
     * so swapping the arguments generally changes the result.
     */
    public int combineInts(int a, int b) {
        int h = b ^ a ^ this.seed;
        int x = Integer.reverse(h) ^ 0x0C76AA0F;
        for (int i = 0; i < 2; i++) {
            // Each of the two rounds adds one of two amounts, chosen by comparing reverse(h) ^ x
            // with a constant.
            x += (Integer.reverse(h) ^ x) <= 209103375
                    ? (Integer.highestOneBit(this.seed) ^ 0x0C76AA0F) + (209103375 >>> (a & 31)) : x << (x & 31);
        }

        int y = x - ((Integer.reverseBytes(this.seed) ^ x) - (h >> (this.seed & 31)));
        int z = (h >>> (a & 31)) - (209103375 - (x - x) + a);
        int rotated = Integer.rotateRight(y, z & 31);
        int rounds = 2;
        // Two rounds. seed is read each round into current.
        do {
            int current = this.seed;
            y -= (y + current) * 843;
            z ^= (Integer.highestOneBit(current) ^ rotated) + y * y;
        } while (--rounds > 0);

        return Integer.rotateLeft(rotated, 18) + y ^ z;
    }

    /**
     * Hashes up to 32 longs into one long. Each long is first folded to an int, and the 64-bit
     * result is built from the final h and acc.
     */
    public long hashLongs(long[] arr) {
        int h = this.seed;
        int acc = Integer.bitCount(h) ^ 0x0C76AAEC;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // The fold XORs the high and low halves: 0x0000000100000002 becomes 1 ^ 2 = 3.
            int x = (int) (v ^ v >>> 32);
            int z = h + ((acc | acc) ^ acc & 0x3C9);
            int w = z ^ z + x;
            h = w + (x + w) * 395;
            for (int k = 0; k < 4; k++) {
                // Four rounds. The branch depends on whether h - seed is exactly 20.
                if (h - this.seed != 20) {
                    h = (0x0C76AAEC ^ acc) - h * h;
                } else {
                    acc ^= (Integer.lowestOneBit(h) ^ h) - (Integer.reverseBytes(acc) ^ acc);
                }
            }
        }

        // The high word comes from the rotated constant ^ h ^ acc, and the low word is the
        // constant 209103596 taken as unsigned.
        return (long) (Integer.rotateLeft(209103596, 24) ^ h ^ acc) << 32 ^ 209103596 & 0xFFFFFFFFL;
    }

    /**
     * Mixes one int with seed. value enters both through s = seed ^ value and directly in later
     * steps.
     */
    public int mixSingle(int value) {
        int s = this.seed ^ value;
        int x = Integer.bitCount(s) ^ 0x0C76AC50 ^ (209103952 + value) * 509;
        for (int i = 0; i < 2; i++) {
            // bitCount of the constant is the same on every call, so only x and s vary between
            // rounds.
            x -= Integer.bitCount(209103952) ^ x ^ ((s | x) ^ s & 0x3C1);
        }

        // reverseBytes swaps value's byte order before it is combined with s.
        int d = 209103952 - (Integer.reverseBytes(value) ^ s);
        int y = x + (d * value + (d + d) * 467);
        int z = value ^ s ^ (d ^ y) ^ d;
        int w = y + (Integer.lowestOneBit(s) ^ z ^ y - y);
        return Integer.rotateLeft(z, 30) ^ s ^ w;
    }

    /**
     * Reads the first 64 chars from last to first and cuts them into nonempty pieces. A cut
     * happens when bit 1 of the mixed value is zero.
     */
    public String[] splitPairs(String s) {
        int h = this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int y = 209103865;
        int x = reverseBytes ^ 0x0C76ABF9;
        String ss = s == null ? "" : s;
        int n = Math.min(ss.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = (int) ss.charAt(n - 1 - i);
            // A fresh two-slot array holds two values derived from xa. The loop below adds both
            // back into xa.
            int[] pair = new int[2];
            int xa = x + (h - x + (Integer.lowestOneBit(y) ^ h));
            pair[0] = (this.seed + xa) * 185;
            pair[1] = xa << (h & 31);
            for (int k = 0; k < 2; k++) {
                xa += (pair[k] + h) * 531;
            }

            y += (this.seed + y) * 629;
            x = xa ^ h + xa;
            cur.append((char) c);
            boolean boundary = ((Integer.rotateLeft(y, 26) - x ^ h) & 2) == 0;
            if (boundary) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }

        }

        if (cur.length() > 0) out.add(cur.toString());

        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns min(64, max(0, count)) longs, so -3 gives none, 10 gives ten and 500 gives 64. count
     * also enters the starting value of a, so lists for different counts need not share a prefix.
     */
    public List<Long> generateLongs(int count) {
        int a = this.seed ^ count;
        int reverse = Integer.reverse(a);
        int c = 209103921;
        int b = reverse ^ 0x0C76AC31;
        List<Long> out = new ArrayList<Long>();
        int lim = Math.min(64, Math.max(0, count));
        for (int i = 0; i < lim; i++) {
            int current = this.seed;
            int z = c - ((c | current) ^ c & 0x265);
            int w = b - (a ^ b) + (Integer.reverse(current) ^ a);
            a ^= z + i + ((this.seed | a) ^ a & 0x107);
            int or = a | a;
            c = z - (w - z - (a & 0x246 ^ or));
            int q;
            // & binds before ^, so the test compares (a & 0x65) ^ (a | a) with the loop index i.
            if ((a & 0x65 ^ or) != i) {
                a -= a ^ w ^ (Integer.reverse(i) ^ c);
                q = (c ^ c) + this.seed * c;
            } else {
                q = Integer.rotateLeft(a, w & 31);
            }

            b = w ^ q;
            // Packs the rotated c plus b, XOR a, into the high word and c as unsigned into the low
            // word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(c, 8) + b ^ a) << 32 ^ c & 0xFFFFFFFFL));
        }

        return out;
    }

    /**
     * Hashes up to 16 rows by 16 columns into a long, reading each row left to right. Null rows
     * are skipped.
     */
    public long hashIntRows(int[][] mat) {
        int h = this.seed;
        int reverse = Integer.reverse(h);
        int x = 209103248;
        int acc = reverse ^ 0x0C76A990;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;

            int n = Math.min(row.length, 16);
            for (int j = 0; j < n; j++) {
                int v = mat[i][j];
                int z = h - (x - h - x * v);
                int w = ((acc | z) ^ acc & 0x234) + z * v;
                acc ^= Integer.reverse(this.seed) ^ w;
                // Two rounds. Each adds w with its lowest set bit cleared.
                for (int t = 0; t < 2; t++) {
                    acc += Integer.lowestOneBit(w) ^ w;
                }

                x = w - ((this.seed + acc) * 929 ^ z - w);
                h = z + ((v + z) * 19 ^ (Integer.lowestOneBit(acc) ^ acc));
            }
        }

        // Packs the result with x in the low word, using the same layout as hashMatrix.
        return (long) (Integer.rotateLeft(x, 21) + acc ^ h) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Produces one byte per input byte, up to 32. Each byte depends on the input byte, the key ^
     * seed state and all earlier bytes.
     */
    public byte[] cipherBytes(byte[] in, int key) {
        int h = key ^ this.seed;
        int bitCount = Integer.bitCount(h);
        int x = 209103552;
        int acc = bitCount ^ 0x0C76AAC0;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int v = (int) in[i];
            int z = acc - ((x >> (this.seed & 31)) + (h + v));
            x ^= (v + z) * 19 + (z - h);
            // Three rounds. Each recomputes z from h and the previous z.
            for (int t = 0; t < 3; t++) {
                int w = h - z - (h << (z & 31));
                z = w - (w << (this.seed & 31));
            }

            int current = this.seed;
            int q = h - (z - (x + z) * 93) + (x ^ current);
            acc = q - (h - current - Integer.rotateRight(q, current & 31));
            // Keeps the low 8 bits of rotateLeft(x, 11) ^ h ^ acc.
            out[i] = (byte) (Integer.rotateLeft(x, 11) ^ h ^ acc);
        }

        return out;
    }

    /**
     * Produces one output byte per input byte, up to 32, from state carried in x, h and acc.
     */
    public byte[] mixBytes(byte[] in, int key) {
        int h = key ^ this.seed;
        int bitCount = Integer.bitCount(h);
        int x = 209103359;
        int acc = bitCount ^ 0x0C76A9FF;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int v = (int) in[i];
            int z = x ^ (Integer.lowestOneBit(acc) ^ acc);
            int w = h + (z ^ v);
            x = z - Integer.rotateLeft(z, z & 31);
            h = w + (acc - x - (acc ^ w)) + Integer.rotateLeft(acc, x & 31);
            // When the rotated acc equals x, the first branch makes x equal to h; otherwise acc is
            // XORed with a shifted h.
            if (Integer.rotateLeft(acc, v & 31) == x) {
                x += h - x;
                acc -= acc ^ x;
            } else {
                acc ^= h << (acc & 31);
            }

            // + binds before ^, so the byte is the low 8 bits of (rotateLeft(x, 25) + acc) ^ h.
            out[i] = (byte) (Integer.rotateLeft(x, 25) + acc ^ h);
        }

        return out;
    }

    /**
     * Mixes value with seed into one int. value's low five bits also set the shift distance used
     * below.
     */
    public int mixIndex(int value) {
        int a = this.seed ^ value;
        int b = Integer.reverse(a) ^ 0x0C76A959;
        int y = b + (Integer.rotateLeft(b, this.seed & 31) - (b - this.seed));
        int shift = value & 31;
        Integer.rotateRight(209103193, shift);
        // Three rounds. Each new y depends only on a and the previous y.
        for (int i = 0; i < 3; i++) {
            y = (209103193 + a) * 975 - (y + a) * 587;
        }

        int c = 209103193 - ((a >>> shift) - (a ^ 0x0C76A959));
        int w = y - Integer.rotateLeft(y, c & 31);
        int q = a + ((this.seed + a) * 731 - ((a | c) ^ a & 0x65));
        return Integer.rotateLeft(c, 24) - w ^ q;
    }

    /**
     * Reads the first 64 chars from last to first and cuts them into nonempty pieces. A cut
     * happens when bits 0 and 2 of the mixed value are both zero.
     */
    public String[] splitSegments(String s) {
        int h = this.seed;
        int bitCount = Integer.bitCount(h);
        int y = 209104094;
        int x = bitCount ^ 0x0C76ACDE;
        String ss = s == null ? "" : s;
        int n = Math.min(ss.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = (int) ss.charAt(n - 1 - i);
            for (int j = 1; j >= 0; j--) {
                int z = y ^ ((x | h) ^ x & 0x1EF ^ (Integer.reverseBytes(h) ^ y));
                y = z ^ z * j;
            }

            int w = (h ^ Integer.bitCount(x)) - (Integer.highestOneBit(y) ^ x) ^ y;
            int current = this.seed;
            h = x + current;
            x = ((w | c) ^ w & 0xF5) + (w - c);
            // With wrapping addition, w + x equals x exactly when w is zero, so the first branch
            // runs only for w = 0.
            if (w + x == x) {
                x -= w << (current & 31) ^ (w ^ x);
                y = w - (x * h ^ w + w);
            } else {
                y = w ^ ((x | x) ^ x & 0x115);
            }

            cur.append((char) c);
            // The & 5 mask makes this a two-bit test on bits 0 and 2.
            boolean boundary = ((Integer.rotateLeft(y, 20) ^ h ^ x) & 5) == 0;
            if (boundary) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }

        }

        if (cur.length() > 0) out.add(cur.toString());

        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes k with seed into one int. k also sets a shift distance in the final step.
     */
    public int digestInt(int k) {
        int h = this.seed ^ k;
        int x = Integer.bitCount(h) ^ 0x0C76AB1B;
        int y = 0x0C76AB1B ^ (x + k) * 537;
        int z = y ^ (Integer.lowestOneBit(h) ^ y);
        for (int cnt = 0; cnt < 2; cnt++) {
            // Two rounds. The branch depends on a signed comparison against h.
            if ((Integer.bitCount(z) ^ x) >= h) {
                x = z - x;
            } else {
                x -= (z + h) * 713 ^ z * h;
            }
        }

        int w = (h ^ (z ^ z)) + (x << (k & 31) ^ x - this.seed);
        return Integer.rotateLeft(z, 24) + x ^ w - (x * z - (k + w));
    }

    /**
     * Produces one byte per input byte, up to 32. key ^ seed seeds h, and y and x carry the state
     * across bytes.
     */
    public byte[] encodeBytes(byte[] in, int key) {
        int h = key ^ this.seed;
        int bitCount = Integer.bitCount(h);
        int y = 209103749;
        int x = bitCount ^ 0x0C76AB85;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int v = (int) in[i];
            int z = (h ^ ((h | v) ^ h & 0x303) ^ y) - (y >> (x & 31));
            Integer.bitCount(v);
            // Four rounds that fold z and x into y.
            for (int j = 0; j < 4; j++) {
                y ^= z + x - (x + y);
            }

            y += z << (z & 31) ^ x + z;
            x ^= this.seed + y;
            h = z + (x >>> (v & 31));
            // Keeps the low 8 bits of rotateLeft(y, 9) ^ h ^ x.
            out[i] = (byte) (Integer.rotateLeft(y, 9) ^ h ^ x);
        }

        return out;
    }

    /**
     * Fills six counters from the first 64 chars. Each char adds 1 to 4 to one counter, so the
     * counters sum to between n and 4n; 10 chars give a total from 10 to 40. A null or empty s
     * gives all zeros.
     */
    public int[] countBuckets(String s) {
        int h = this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int y = 209103540;
        int x = reverseBytes ^ 0x0C76AAB4;
        String ss = s == null ? "" : s;
        int n = Math.min(ss.length(), 64);
        int[] res = new int[6];
        for (int i = 0; i < n; i++) {
            int c = (int) ss.charAt(i);
            y += x + c;
            int z = x - (h - y);
            // rotateRight(...) & 3 is 0..3, so one of the four numbered cases always runs.
            switch (Integer.rotateRight(h, c & 31) & 3) {
                case 0:
                    y = this.seed * z;
                    y += Integer.bitCount(c) ^ h;
                    break;
                case 1:
                    y ^= this.seed + h;
                    break;
                case 2:
                    z ^= y ^ y;
                    break;
                case 3:
                    y += z - c;
                    break;
                default:
                    z += Integer.rotateLeft(h, z & 31) ^ h + z;
                    break;
            }

            x = z ^ (h ^ y) + (c ^ y);
            // Clearing the sign bit keeps the index in 0..5. (x & 3) + 1 sets the increment, from
            // 1 to 4.
            res[((Integer.rotateLeft(y, 12) + x ^ h) & Integer.MAX_VALUE) % 6] += (x & 3) + 1;
        }

        return res;
    }

    /**
     * Hashes up to 16 rows by 16 columns into a long, reading each row left to right. Null rows
     * are skipped.
     */
    public long hashGrid(int[][] grid) {
        int h = this.seed;
        int bitCount = Integer.bitCount(h);
        int x = 209104172;
        int acc = bitCount ^ 0x0C76AD2C;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;

            int n = Math.min(row.length, 16);
            for (int j = 0; j < n; j++) {
                int v = grid[i][j];
                h = h - Integer.rotateRight(x, x & 31) - (x ^ acc);
                int rotated = Integer.rotateRight(x, h & 31);
                // Four rounds with t from 3 down to 0. Each rebuilds acc from y and
                // reverseBytes(t).
                for (int t = 3; t >= 0; t--) {
                    int y = acc + ((h | acc) ^ h & 0x1C0 ^ rotated >> (v & 31));
                    acc = y ^ (Integer.reverseBytes(t) ^ y);
                }

                x = rotated ^ (h ^ acc);
            }
        }

        return (long) (Integer.rotateLeft(x, 12) ^ h ^ acc) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Returns a running XOR. res[i] is the XOR of the per-element 64-bit words for elements 0
     * through i, for up to 32 elements.
     */
    public long[] accumulateLongs(int[] arr) {
        int h = this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 209103353;
        int acc = reverseBytes ^ 0x0C76A9F9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] res = new long[n];
        // Starts at 0 so that res[0] equals the first element's word.
        long lacc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int z = x ^ (acc ^ x) - (acc >> (this.seed & 31));
            x = z - ((z ^ z) - ((z | acc) ^ z & 0x211));
            int w = acc + Integer.rotateRight(acc, x & 31);
            h -= h - this.seed;
            acc = w - (Integer.reverse(v) ^ h);
            for (int j = 2; j >= 0; j--) {
                int q = (h >>> (acc & 31)) + (acc + v) * 279;
                acc = q - (h + j + (q ^ x));
            }

            // With words w0 and w1, res[0] = w0 and res[1] = w0 ^ w1. The low 32 bits of each word
            // are x as unsigned.
            lacc ^= (long) (Integer.rotateLeft(x, 14) ^ h ^ acc) << 32 ^ x & 0xFFFFFFFFL;
            res[i] = lacc;
        }

        return res;
    }

    /**
     * Maps up to 32 ints to an array of the same length. Each output depends on its element's
     * position and on the carried a, x and y state.
     */
    public int[] transformArray(int[] arr) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int y = 209103342;
        int x = bitCount ^ 0x0C76A9EE;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int key = arr[i];
            a -= Integer.rotateRight(y, x & 31);
            x -= Integer.rotateLeft(x, a & 31);
            // The case is picked by y rotated by its own low bits, masked to 0..3.
            switch (Integer.rotateRight(y, y & 31) & 3) {
                case 0:
                    y += (x + y) * 771;
                    break;
                case 1:
                    x = a - this.seed;
                    break;
                case 2:
                    y -= Integer.highestOneBit(x) ^ a ^ ((y | y) ^ y & 0x132);
                    break;
                default:
                    x += (this.seed | x) ^ x & 0xF9 ^ ((x | this.seed) ^ x & 0x3DC);
                    break;
            }

            int z = y - (x + y) * 467;
            y = z - (x + z) * 241;
            // + binds before ^, so this is (rotateLeft(y, 24) + x) ^ a.
            res[i] = Integer.rotateLeft(y, 24) + x ^ a;
        }

        return res;
    }

    /**
     * Spreads up to 32 ints over buckets 0..5, reading elements from last to first. The TreeMap
     * lists buckets in ascending key order, and each list holds v ^ b in reverse input order.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] nums) {
        int a = this.seed;
        int reverseBytes = Integer.reverseBytes(a);
        int s = 209103250;
        int b = reverseBytes ^ 0x0C76A992;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = nums[n - 1 - i];
            b -= (Integer.bitCount(s) ^ a) - (b ^ b);
            int c = a - (this.seed + s ^ (s ^ v));
            a = c - (b >>> (c & 31));
            Integer.rotateLeft(b, s & 31);
            for (int j = 0; j < 2; j++) {
                s ^= b << (a & 31);
            }

            // Clearing the sign bit keeps % non-negative. For example, 2147483643 % 6 = 3.
            int bucket = ((Integer.rotateLeft(s, 3) + b ^ a) & Integer.MAX_VALUE) % 6;
            List<Integer> lst = map.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(bucket, lst);
            }

            lst.add(Integer.valueOf(v ^ b));
        }

        return map;
    }

    /**
     * Mixes k with seed using a four-word table: two fixed words and two derived from k1 and y.
     */
    public int mixKey(int k) {
        int[] tmp = new int[4];
        tmp[0] = 418207634;
        tmp[1] = -1466817583;
        int k1 = k ^ this.seed;
        int x = Integer.reverseBytes(k1) ^ 0x0C76ABC9;
        int y = x - Integer.rotateRight(x, k1 & 31);
        tmp[2] = Integer.reverseBytes(this.seed) ^ k1;
        tmp[3] = y >> (y & 31);
        for (int j = 0; j < 4; j++) {
            // Each of the four rounds doubles y and adds the bit count of one table word XORed
            // with k1.
            y = y + y + (Integer.bitCount(tmp[j]) ^ k1);
        }

        int z = 0x0C76ABC9 ^ this.seed * k1;
        int w = z - (Integer.reverseBytes(z) ^ z);
        return k1 ^ Integer.rotateLeft(w, 16) - (y + (w << (y & 31)));
    }

    /**
     * Spreads up to 32 ints over groups 0..14, listed in ascending key order by the TreeMap. Each
     * entry stores k ^ s, using the s updated for that element.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] nums) {
        int h = this.seed;
        int s = Integer.reverse(h) ^ 0x0C76AA48;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int k = nums[i];
            int v = s - k;
            int q = h + k;
            for (int j = 0; j < 2; j++) {
                v ^= (209103432 + v) * 117 + (Integer.reverseBytes(209103432) ^ v);
            }

            int current = this.seed;
            // v * current & 3 is 0..3, so one of the four numbered cases always runs.
            switch (v * current & 3) {
                case 0:
                    h -= 0x22D4B898 ^ v;
                    break;
                case 1:
                    v = h + current;
                    break;
                case 2:
                    h = 209103432 >> (current & 31);
                    break;
                case 3:
                    h += (Integer.reverseBytes(h) ^ v) + ((this.seed | 0x0C76AA48) ^ 0x240);
                    break;
                default:
                    h ^= q * 257;
                    break;
            }

            h -= h >>> (v & 31);
            s = ((v ^ (Integer.lowestOneBit(h) ^ 0x0C76AA48)) + h) * 735;
            int score = (Integer.rotateLeft(209103432, 14) ^ h ^ s);
            score = score & Integer.MAX_VALUE;
            // score is non-negative after the mask, so the group is 0..14. For example, 2147483643
            // % 15 = 3.
            int grp = score % 15;
            List<Integer> lst = map.get(grp);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(grp, lst);
            }

            lst.add(Integer.valueOf(k ^ s));
        }

        return map;
    }

    /**
     * Takes the gcd of two positive longs built from |a| and |b| plus small seed-derived offsets,
     * then XORs in a mixed int.
     */
    public long gcdCombine(int a, int b) {
        int x = a ^ b ^ this.seed;
        int reverse = Integer.reverse(x);
        int g = 209104124;
        int t = reverse ^ 0x0C76ACFC;
        for (int i = 0; i < 2; i++) {
            if (g >>> (t & 31) == t) {
                g -= Integer.reverse(a) ^ t;
            } else {
                g = g - t - g * this.seed;
            }
        }

        for (int i = 0; i < 2; i++) {
            x = t - x;
        }

        int y = (t ^ a) + (x - x);
        int z = y ^ Integer.reverseBytes(y) ^ t << (y & 31);
        int w = x - ((x >> (z & 31)) + (z >>> (this.seed & 31)));
        // Casting to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative. Adding (w & 0xFF) + 1 keeps x1 at least 1, and y1 is built the same
        // way.
        long x1 = Math.abs((long) a) + (w & 0xFF) + 1L;
        long y1 = Math.abs((long) b) + (z & 0xFF) + 1L;
        // Euclid's algorithm, which ends because y1 starts positive and shrinks each step.
        // Example: (12, 8) becomes (8, 4), then (4, 0), giving 4.
        while (y1 != 0L) {
            long tmp = x1 % y1;
            x1 = y1;
            y1 = tmp;
        }

        // The int expression is sign-extended to long before the XOR with the gcd.
        return x1 ^ (w ^ Integer.rotateLeft(z, 28) - t);
    }

    /**
     * Returns min(64, max(0, count)) longs. count is also mixed into the starting a.
     */
    public List<Long> generateHashes(int count) {
        int a = this.seed ^ count;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 209103399;
        int b = reverseBytes ^ 0x0C76AA27;
        List<Long> out = new ArrayList<Long>();
        int lim = Math.min(64, Math.max(0, count));
        for (int i = 0; i < lim; i++) {
            int z = a - ((a | c) ^ a & 0x1BC ^ b * b) ^ (Integer.reverseBytes(b) ^ b);
            int w = z ^ z + i - Integer.rotateLeft(b, i & 31);
            int shift = b & 31;
            c -= Integer.rotateRight(b, shift) + (c ^ c);
            // The product wraps on overflow, so the comparison with 31 uses the wrapped signed
            // value.
            if ((this.seed + c) * 859 > 31) {
                w -= c + b;
            } else {
                c -= (w ^ b) - Integer.rotateRight(w, shift);
            }

            a = w + i ^ b - w;
            // Packs (rotateLeft(c, 20) + b) ^ a into the high word and c as unsigned into the low
            // word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(c, 20) + b ^ a) << 32 ^ c & 0xFFFFFFFFL));
        }

        return out;
    }

    /**
     * Splits the first 64 chars, in order, into nonempty pieces. A cut happens when the low bit of
     * the mixed value is zero.
     */
    public String[] splitFragments(String s) {
        int h = this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int y = 209103362;
        int x = reverseBytes ^ 0x0C76AA02;
        String ss = s == null ? "" : s;
        int n = Math.min(ss.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = (int) ss.charAt(i);
            x -= Integer.rotateLeft(x, this.seed & 31) + (y >>> (x & 31));
            int t = h ^ x - y;
            // The branch depends on whether y, rotated by the char's low five bits, equals 3.
            if (Integer.rotateLeft(y, c & 31) != 3) {
                int shift = x & 31;
                y = (y ^ Integer.rotateLeft(y, shift) + (y + x)) + ((x << shift) + (x + x));
            } else {
                x = Integer.rotateRight(t, x & 31) ^ (x ^ x);
            }

            h = t + (t >>> (t & 31));
            int w = y ^ (x + x) * 393;
            y = w + (Integer.highestOneBit(w) ^ x);
            cur.append((char) c);
            boolean boundary = ((Integer.rotateLeft(y, 19) ^ h ^ x) & 1) == 0;
            if (boundary) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }

        }

        if (cur.length() > 0) out.add(cur.toString());

        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts up to 32 strings under composite keys: the trimmed string plus a hex suffix from 0 to
     * 1f. A null entry counts as "" with hash code 0. For example, " ab " with suffix 26 becomes
     * "ab1a". The suffix depends on the carried state, so equal strings at different positions can
     * land under different keys.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int h = this.seed;
        int reverse = Integer.reverse(h);
        int x = 209103579;
        int acc = reverse ^ 0x0C76AADB;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hc = s == null ? 0 : s.hashCode();
            int z = x ^ x - h;
            int w = z ^ z + acc;
            int q = w + (w >>> (acc & 31));
            acc -= q - hc ^ Integer.rotateRight(h, this.seed & 31);
            x = q + (h >>> (this.seed & 31));
            for (int j = 3; j >= 0; j--) {
                acc -= x ^ h;
                x = h << (j & 31);
            }

            // & 31 limits the suffix to toHexString output "0" through "1f", one or two chars
            // long.
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 16) + acc ^ h) & 31);
            Integer cnt = map.get(key);
            // A key's first occurrence starts at 1, and each repeat adds 1.
            int cur = cnt == null ? 1 : cnt.intValue() + 1;
            map.put(key, cur);
        }

        return map;
    }

    /**
     * Copies every entry of src, without the 32 cap, into a new LinkedHashMap keyed by prefix +
     * key + hex suffix, with values converted by String.valueOf. A null src gives an empty map,
     * and a null prefix counts as "". If two entries build the same key, the later value replaces
     * the earlier one but keeps the earlier entry's position.
     */
    public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
        int h = this.seed;
        int bitCount = Integer.bitCount(h);
        int x = 209104129;
        int acc = bitCount ^ 0x0C76AD01;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;

        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode and concatenation never see
            // null.
            String key = String.valueOf(e.getKey());
            int khc = key.hashCode();
            h += x * x;
            // XOR with acc on both sides cancels, so acc becomes exactly reverseBytes(khc).
            acc ^= Integer.reverseBytes(khc) ^ acc;
            for (int i = 0; i < 3; i++) {
                if (acc >>> (x & 31) <= x) {
                    x += x * acc;
                } else {
                    acc = x << (h & 31);
                }
            }

            x -= h - acc + (h << (acc & 31));
            // toHexString prints a negative int as eight hex digits, so -1 becomes "ffffffff". The
            // suffix is one to eight chars long.
            String k = Integer.toHexString(Integer.rotateLeft(x, 20) ^ h ^ acc);
            out.put(p + key + k, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Produces one byte per input byte, up to 32. h, x and h2 carry state across bytes, and key ^
     * seed seeds h.
     */
    public byte[] shuffleBytes(byte[] in, int key) {
        int h = key ^ this.seed;
        int bitCount = Integer.bitCount(h);
        int x = 209103576;
        int h2 = bitCount ^ 0x0C76AAD8;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int v = (int) in[i];
            int z = h ^ (h + v) * 351;
            int current = this.seed;
            h = z + (z ^ current) ^ Integer.rotateLeft(h2, current & 31) + x * x ^ x;
            // The test compares h2 + x with the sign-extended byte v, so bytes from 0x80 upward
            // count as negative here.
            if (h2 + x < v) {
                h += x - h - (x + h) * 55;
                x = (x & 0x9E ^ (x | h)) + ((v | h2) ^ h2 & 0x2D3);
            } else {
                h2 ^= x;
            }

            // Keeps the low 8 bits of rotateLeft(x, 19) ^ h ^ h2.
            out[i] = (byte) (Integer.rotateLeft(x, 19) ^ h ^ h2);
        }

        return out;
    }
}
