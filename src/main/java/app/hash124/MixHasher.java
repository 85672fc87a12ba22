package app.hash124;

import app.hash27.Hasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A family of deterministic mix functions keyed by {@link #seed}. Every input is clamped to a
 * small fixed size before it is mixed.
 */
public final class MixHasher {

    /** Key mixed into every function. */
    public int seed = 712448;

    /** Fixed structural key. */
    public final long key;

    /**
     * Every instance gets the same key, so outputs differ between instances only through seed.
     * Seed is public and each method reads it again at every use, so it must not change during a
     * call if results are to be repeatable.
     */
    public MixHasher() {
        this.key = 646588261L;
    }

    /**
     * Expand a value into a list of longs, one per unit of the count {@code n} clamped to [0, 64].
     *
     * @param n the input value and count
     * @return the derived longs
     */
    public List<Long> mixLongs(int n) {
        int a = this.seed ^ n;
        int reversed = Integer.reverse(a);
        int b = 646588801;
        int c = reversed ^ 0x268a2981;
        List<Long> out = new ArrayList<>();
        // A negative n yields an empty list, and any n above 64 yields 64 entries. The unclamped n
        // has already been mixed into a, so n = 64 and n = 100 give different lists.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // All shift counts in this class are masked to 0..31. Java applies the same mask to
            // int shifts anyway, and rotate counts wrap modulo 32.
            a += Integer.rotateRight(a, a & 0x1f) ^ (this.seed + b) * 689;
            int rounds = 2;
            int seedCopy;
            do {
                int rotated = Integer.rotateRight(c, a & 0x1f);
                seedCopy = this.seed;
                c += rotated - (a >> (seedCopy & 0x1f));
                a ^= c + c - (c + rounds);
            } while (--rounds > 0);
            int d = c + (b - c + (Integer.bitCount(seedCopy) ^ a));
            b += Integer.reverseBytes(d) ^ a;
            if (Integer.rotateLeft(b, this.seed & 0x1f) == b) {
                a ^= d << (i & 0x1f) ^ (this.seed ^ a);
                c = d - (d - b);
            } else {
                c = d ^ (d >> (i & 0x1f)) + ((a | b) ^ a & 0xe2);
            }
            // The cast to long must come before the shift, because an int shifted by 32 comes back
            // unchanged. The cast and << bind before ^, and & binds before ^, so this is (high <<
            // 32) ^ (b & 0xffffffffL). The mask stops a negative b from sign-extending into the
            // high word; without it, b = -1 would flip all 32 high bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(b, 10) ^ a ^ c) << 32 ^ b & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mix the first (at most 32) bytes of an array into a new byte array.
     *
     * @param data  the input bytes
     * @param width the initial mix value
     * @return the mixed bytes
     */
    public byte[] mixBytes(byte[] data, int width) {
        int a = width ^ this.seed;
        int bits = Integer.bitCount(a);
        int b = 646588694;
        int c = bits ^ 0x268a2916;
        // A null array is treated as empty. Only the first 32 bytes are mixed, and the output has
        // exactly that many bytes.
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte value = data[i];
            int d = c ^ c >>> (c & 0x1f);
            int avail = d - (Integer.lowestOneBit(d) ^ b ^ (Integer.lowestOneBit(a) ^ b));
            // Multiplication binds before &, so phase is the low two bits of the product and lies
            // in [0, 3].
            int phase = (a + b) * 265 & 3;
            switch (phase) {
                case 0 -> a += Integer.rotateRight(b, value & 0x1f) + (a >>> (avail & 0x1f));
                case 1 -> a -= b ^ avail;
                case 2 -> a += b >>> (avail & 0x1f);
                case 3 -> avail += avail - value;
                default -> b <<= value & 0x1f;
            }
            int rotated = Integer.rotateLeft(a, value & 0x1f) - (a >> (a & 0x1f));
            a = avail - rotated + rotated;
            c = avail + (this.seed + a) * 921;
            // + binds before ^, and the byte cast keeps only the low 8 bits of the result.
            out[i] = (byte) (Integer.rotateLeft(b, 18) + c ^ a);
        }
        return out;
    }

    /**
     * Mix two ints into one.
     *
     * @param n   the first arg
     * @param mod the second arg
     * @return the mixed int
     */
    public int mixPair(int n, int mod) {
        int a = mod ^ n ^ this.seed;
        int c = Integer.reverse(a) ^ 0x268a28a8;
        int b = 646588584 - ((this.seed | c) ^ c & 0x84);
        int d = a - (a * n - Integer.rotateRight(c, b & 0x1f));
        int phase = Integer.rotateRight(b, c & 0x1f) & 3;
        switch (phase) {
            case 0 -> c -= this.seed * d;
            case 1 -> c += d + d + (this.seed ^ c);
            case 2 -> d ^= d + n;
            case 3 -> c -= (this.seed + d) * 649 ^ (Integer.bitCount(d) ^ d);
            default -> d = b - d;
        }
        int e = d + (Integer.rotateLeft(d, c & 0x1f) + (d >> (this.seed & 0x1f)));
        // Precedence: the sum inside rotateLeft is formed first, c is added to the rotated value,
        // and only then is the xor with e taken.
        return Integer.rotateLeft(e - n + Integer.rotateRight(e, n & 0x1f), 28) + c ^ e;
    }

    /**
     * Mix the first (at most 64) characters of a string into printable characters.
     *
     * @param text the input text
     * @return the mixed string
     */
    public String mixText(String text) {
        int a = this.seed;
        int reversed = Integer.reverse(a);
        int b = 646588476;
        int c = reversed ^ 0x268a283c;
        // Null text is treated as empty, which gives an empty result rather than an exception.
        if (text == null) {
            text = "";
        }
        // Characters past index 63 are ignored, so two strings that share their first 64
        // characters give the same output.
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int[] terms = new int[2];
            char ch = text.charAt(i);
            terms[0] = Integer.rotateLeft(a, this.seed & 0x1f);
            terms[1] = a >> (ch & 0x1f);
            for (int j = 0; j < 2; j++) {
                a -= c - terms[j];
            }
            c = b + ch ^ a * ch;
            a ^= (this.seed + c) * 359 ^ (Integer.lowestOneBit(b) ^ c);
            b = b + (a ^ c ^ (c + b) * 407) - ch + (c - this.seed);
            // The low 6 bits plus 32 give characters 32 to 95. The output is printable ASCII with
            // the same length as the clamped input.
            builder.append((char) (((Integer.rotateLeft(b, 29) + c ^ a) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Find the last index whose mixed value equals {@code target}.
     *
     * @param arr    the input array
     * @param target the value to locate
     * @return the index, or {@code -1} if not found
     */
    public int findIndex(int[] arr, int target) {
        int a = this.seed ^ target;
        int bits = Integer.bitCount(a);
        int b = 646588533;
        int c = bits ^ 0x268a2875;
        // A null array finds nothing and returns -1.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            int item = arr[i];
            for (int j = 0; j < 4; j++) {
                b -= (Integer.bitCount(this.seed) ^ a) - ((c | c) ^ c & 0x310);
            }
            a ^= b >> (this.seed & 0x1f);
            b = b - (Integer.rotateRight(a, a & 0x1f) - (Integer.reverseBytes(item) ^ b)) + (item + c) * 631;
            // There is no early exit, so a later match overwrites result and the last matching
            // index wins. Indexes past 31 are never tested. The test uses the mixed value, not
            // arr[i] itself.
            if ((Integer.rotateLeft(b, 21) - c ^ a) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Bucket the characters of a string into 10 weighted counts.
     *
     * @param text the input text
     * @return the per-bucket counts
     */
    public int[] charBuckets(String text) {
        int a = this.seed;
        int reversed = Integer.reverse(a);
        int b = 646589104;
        int c = reversed ^ 0x268a2ab0;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are counted, and null text yields ten zero counts.
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int d = b - ((c & 0x148 ^ (c | ch)) - Integer.rotateRight(a, b & 0x1f));
            c = (a + ch) * 451;
            int e = d ^ c >> (c & 0x1f);
            int f = a + (e - ch);
            b = e ^ Integer.rotateLeft(c, f & 0x1f);
            a = f - (b - f ^ b * 937);
            // Masking with 0x7fffffff clears the sign bit, so the index stays in [0, 9]; Math.abs
            // would leave Integer.MIN_VALUE negative. Each character adds 1 to 4, so the counts
            // sum to between len and 4 * len.
            buckets[((Integer.rotateLeft(b, 9) - c ^ a) & 0x7fffffff) % 10] += (c & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scale the first (at most 32) doubles by mixed factors.
     *
     * @param arr the input doubles
     * @return the scaled doubles
     */
    public double[] scaleDoubles(double[] arr) {
        int reversed = Integer.reverse(this.seed);
        int b = 646588595;
        int c = reversed ^ 0x268a28b3;
        // A null array yields an empty array. The output has min(length, 32) entries, and later
        // inputs are dropped.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the IEEE pattern feed the mix. Values that differ only in
            // sign, exponent or high mantissa bits therefore mix alike; 1.0 and 2.0 both give 0.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int zero = c - c;
            b -= (b | bits) ^ b & 0x27e;
            c -= Integer.rotateLeft(zero, this.seed & 0x1f) - (c + bits);
            int rounds = 3;
            do {
                b -= (zero ^ b) + (c + bits) * 99;
                c ^= Integer.rotateRight(b, c & 0x1f) + ((zero | zero) ^ zero & 0x3d3);
            } while (--rounds > 0);
            int d = zero + (c << (this.seed & 0x1f));
            // The factor is in [1, 128] and the divisor is at least 1. The divisor is formed in
            // double, so c = Integer.MIN_VALUE gives 2147483649 and does not overflow. The factor
            // is positive, so the result keeps the sign of arr[i], and NaN and infinities pass
            // through.
            out[i] = arr[i] * (((Integer.rotateLeft(b, 8) + c ^ d) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Copy a map, prefixing each key with {@code tag} and suffixing a mixed hex value.
     *
     * @param map the input map
     * @param tag the tag prepended to each key
     * @return the new map
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String tag) {
        int a = this.seed;
        int reversed = Integer.reverse(a);
        int b = 646588707;
        int c = reversed ^ 0x268a2923;
        // LinkedHashMap keeps the input map's iteration order. A null map yields an empty map, not
        // null.
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (tag == null) {
            tag = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", and the value is converted the same way
            // on the put below.
            String name = String.valueOf(entry.getKey());
            int h = name.hashCode();
            int d = c ^ (c ^ a);
            a -= d ^ a ^ (Integer.reverseBytes(this.seed) ^ d);
            int phase = Integer.rotateLeft(b, h & 0x1f) & 3;
            switch (phase) {
                case 0 -> b ^= h * a - (b + d) * 23;
                case 1 -> d ^= (h ^ a) + Integer.rotateRight(b, d & 0x1f);
                case 2 -> a += (h + d) * 973 + (Integer.highestOneBit(a) ^ d);
                default -> d ^= (b << (this.seed & 0x1f)) - (d + a);
            }
            c = (d ^ ((a | b) ^ a & 0x1c2)) + (b + a) ^ a - this.seed + (a >> (b & 0x1f));
            // Integer.toHexString prints the unsigned value in lowercase with no leading zeros, in
            // 1 to 8 characters. If two entries build the same key, the later value replaces the
            // earlier one but keeps the earlier position, as LinkedHashMap.put does.
            out.put(tag + name + Integer.toHexString(Integer.rotateLeft(b, 30) + c ^ a), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Fold a matrix (at most 16 x 16, rows read right to left) into one long.
     *
     * @param m the input matrix
     * @return the folded long
     */
    public long foldMatrix(int[][] m) {
        int a = this.seed;
        int swapped = Integer.reverseBytes(a);
        int b = 646588912;
        int c = swapped ^ 0x268a29f0;
        // A null matrix folds to the starting state. Rows past 15 are never read.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            // A null row is skipped without touching a, b or c, so it folds the same as having no
            // row at all.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Only the first min(length, 16) cells are used, read from the right. For a
                    // 20-wide row the order is 15 down to 0, and cells 16 to 19 are never read.
                    int value = m[r][cols - 1 - j];
                    int phase = a * a & 3;
                    switch (phase) {
                        case 0 -> {
                            b = Integer.rotateLeft(b, value & 0x1f);
                            b -= (this.seed | a) ^ a & 0x363;
                        }
                        case 1 -> b -= (c + a) * 181;
                        case 2 -> a = (c + b) * 51;
                        default -> a += this.seed ^ b;
                    }
                    a -= ((a | b) ^ a & 0x26) + (Integer.highestOneBit(this.seed) ^ a);
                    int d = c - (Integer.highestOneBit(value) ^ a);
                    int rounds = 4;
                    int seedCopy;
                    do {
                        a += b - value;
                        seedCopy = this.seed;
                        d ^= d + seedCopy + (b ^ a);
                    } while (--rounds > 0);
                    c = d - (a * b ^ d - seedCopy);
                }
            }
        }
        // This packs two ints into one long, as in mixLongs. The long cast comes before << 32, and
        // the mask stops b's sign from reaching the high word.
        return (long) (Integer.rotateLeft(b, 30) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Group the first (at most 32) elements, read in reverse, into 5 mixed buckets.
     *
     * @param arr the input array
     * @return the buckets
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] arr) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int b = 646588397;
        int c = bits ^ 0x268a27ed;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // Elements are read from index len - 1 down to 0, so the state reaching each item
            // depends on the items after it in the array.
            int item = arr[len - 1 - i];
            int d = c - a + (c ^ Integer.reverse(b));
            int twice = d + d;
            for (int j = 0; j < 4; j++) {
                a += b >>> (a & 0x1f) ^ b + a;
            }
            b = ((a | d) ^ a & 0xfa ^ (this.seed ^ d)) + (twice - (b + d));
            c = b >> (d & 0x1f) ^ d;
            // Clearing the sign bit keeps the bucket in [0, 4], even when the mix is negative.
            int bucket = ((Integer.rotateLeft(b, 27) ^ a ^ c) & 0x7fffffff) % 5;
            // Each bucket stores item ^ c, not the original item. Bucket ids lie in [0, 4].
            // LinkedHashMap keeps buckets in order of first use, and empty buckets are absent.
            buckets.computeIfAbsent(bucket, k -> new ArrayList<>()).add(item ^ c);
        }
        return buckets;
    }

    /**
     * Fold a matrix (at most 16 x 16) into one long, rows then cells.
     *
     * @param m the input matrix
     * @return the folded long
     */
    public long foldRows(int[][] m) {
        int a = this.seed;
        int swapped = Integer.reverseBytes(a);
        int b = 646588885;
        int c = swapped ^ 0x268a29d5;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            // A null row is skipped without changing the state.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int[] terms = new int[3];
                    b -= Integer.highestOneBit(m[r][j]) ^ a;
                    int shift = c & 0x1f;
                    terms[0] = Integer.rotateRight(b, shift);
                    terms[1] = a << shift;
                    terms[2] = c >> shift;
                    for (int t = 0; t < 3; t++) {
                        b += terms[t] ^ b;
                    }
                    int rounds = 4;
                    while (rounds-- > 0) {
                        int d = a | c;
                        b += (a & 0x240 ^ d) <= a ? Integer.rotateLeft(b, a & 0x1f) : d ^ c & 0x29e ^ b - b;
                    }
                    a -= (a + c) * 473;
                    c += (this.seed + c) * 305 + (b + c) * 529;
                }
            }
        }
        // The low word is b masked to 32 bits, so a negative b does not sign-extend over the high
        // word.
        return (long) (Integer.rotateLeft(b, 18) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Expand a value into a list of longs, counting down from the count {@code n} clamped to [0, 64].
     *
     * @param n the input value and count
     * @return the derived longs
     */
    public List<Long> mixLongsReverse(int n) {
        int a = this.seed ^ n;
        int reversed = Integer.reverse(a);
        int b = 646588295;
        int c = reversed ^ 0x268a2787;
        List<Long> out = new ArrayList<>();
        // Negative n gives an empty list and at most 64 entries are produced. The unclamped n was
        // already mixed into a.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // k runs from count - 1 down to 0, but entries are still appended in loop order, so
            // out.get(0) is built with k = count - 1.
            int k = count - 1 - i;
            int d = c - ((a + k) * 231 - (this.seed ^ c));
            int rounds = 2;
            int seedCopy;
            do {
                int mask = d & 0x1d ^ (d | b);
                seedCopy = this.seed;
                d = b >> (mask - (b - seedCopy) & 0x1f) ^ b << (a & 0x1f);
            } while (--rounds > 0);
            b += (a >> (k & 0x1f)) + (seedCopy ^ a);
            a = (a << (b & 0x1f)) - k * b;
            c = Integer.rotateLeft(a, d - (a + a) * 101 & 0x1f);
            // Packs the mix into the high word and b into the low word, with the low word masked
            // against sign extension.
            out.add(Long.valueOf((long) (Integer.rotateLeft(b, 5) ^ a ^ c) << 32 ^ b & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mix a single int into an int.
     *
     * @param n the input value
     * @return the mixed int
     */
    public int mixInt(int n) {
        int a = new Hasher2().mixRotate(n) ^ this.seed;
        int reversed = Integer.reverse(a);
        int b = 646589206;
        int c = reversed ^ 0x268a2b16;
        int d = a + ((this.seed | c) ^ c & 0x324);
        int rounds = 3;
        while (rounds-- > 0) {
            b ^= b * d;
            d -= (Integer.reverse(b) ^ b) - (Integer.reverseBytes(this.seed) ^ b);
        }
        int e = d + b;
        int f = e - c ^ (Integer.lowestOneBit(b) ^ b);
        int g = b + (f << (e & 0x1f) ^ e + e);
        int h;
        if (e << (f & 0x1f) <= 15) {
            h = f - (Integer.reverseBytes(f) ^ f ^ (Integer.reverseBytes(e) ^ e));
            e ^= (Integer.lowestOneBit(e) ^ g) - (g - g);
        } else {
            h = f + (f - e);
        }
        return e ^ Integer.rotateLeft(g, 18) + h;
    }

    /**
     * Mix two ints into a long via the greatest common divisor of their offset magnitudes.
     *
     * @param n   the first arg
     * @param mod the second arg
     * @return the mixed long
     */
    public long mixPairLong(int n, int mod) {
        int a = n ^ mod ^ this.seed;
        int swapped = Integer.reverseBytes(a);
        int b = 646588760;
        int c = swapped ^ 0x268a2958;
        int d = c - (a * 646588760 + Integer.rotateLeft(646588760, c & 0x1f));
        int e = a + (Integer.reverseBytes(646588760) ^ d);
        int rounds = 2;
        while (rounds-- > 0) {
            int seedCopy = this.seed;
            b = (Integer.reverse(seedCopy) ^ d) - (b + (d >>> (seedCopy & 0x1f) ^ (d + d) * 15) + d) * 485;
        }
        int f = d ^ (d + e) * 929;
        for (int i = 0; i < 4; i++) {
            b -= (f | n) ^ f & 0x1b0;
            e -= Integer.rotateRight(e, i & 0x1f) - (f + f) * 229;
        }
        // Both operands are at least 1. The long cast lets Math.abs hold |Integer.MIN_VALUE| =
        // 2147483648, the low byte adds 0..255, and then 1 is added. So the Euclid loop below
        // never divides by zero and always ends.
        long x = Math.abs((long) n) + (e & 0xff) + 1L;
        long y = Math.abs((long) mod) + (b & 0xff) + 1L;
        // Euclid's loop leaves the greatest common divisor in x. For example, x = 12 and y = 8
        // give 12 % 8 = 4, then 8 % 4 = 0, which leaves x = 4 and y = 0.
        while (y != 0L) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        // The int on the right is sign-extended to long before the xor, so a negative mix also
        // flips the high 32 bits of the divisor.
        return x ^ (e ^ Integer.rotateLeft(b, 9) ^ f);
    }

    /**
     * Scale the first (at most 32) doubles by mixed factors.
     *
     * @param arr the input doubles
     * @return the scaled doubles
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int a = this.seed;
        int reversed = Integer.reverse(a);
        int b = 646589229;
        int c = reversed ^ 0x268a2b2d;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the bit pattern enter the mix; 1.0 and 2.0 both give 0.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int d = (c ^ Integer.rotateRight(b, b & 0x1f)) + (a + bits);
            a = this.seed ^ b;
            int e = a - a + (d + a) * 935;
            int rounds = 2;
            while (rounds-- > 0) {
                int f = e - (b + b) * 135;
                e = f ^ (f + f) * 451;
            }
            c = e - (b * e ^ a + e);
            int phase = (a ^ c) & 3;
            switch (phase) {
                case 0 -> c += b - a + (b + c) * 767;
                case 1 -> b = (b | b) ^ b & 0xd2;
                default -> b = b + this.seed + (a >> (c & 0x1f));
            }
            // The factor is in [1, 128] and the divisor, formed in double, is at least 1, so the
            // sign of arr[i] is kept and NaN stays NaN.
            out[i] = arr[i] * (((Integer.rotateLeft(b, 22) ^ a ^ c) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Mix the first (at most 32) ints into a new array.
     *
     * @param arr the input array
     * @return the derived ints
     */
    public int[] spreadInts(int[] arr) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x268a27d0;
        // A null array yields an empty array. Each output depends on all earlier inputs through b
        // and a, so element order matters.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int[] terms = new int[2];
            int item = arr[i];
            int c = b - ((b >> (a & 0x1f)) - (a + b) * 717);
            a = Integer.reverse(item) ^ c;
            terms[0] = (this.seed + 646588368) * 523;
            terms[1] = c - a;
            for (int j = 0; j < 2; j++) {
                a -= ((c | a) ^ c & 0x3e5) - ((terms[j] | c) ^ c & 0x3a2);
            }
            int d = c - (c * a ^ ((c | a) ^ c & 0x18e));
            b = d - (((d | d) ^ d & 0x247) - ((a | d) ^ a & 0x21a));
            int rounds = 4;
            while (rounds-- > 0) {
                int zero = a ^ a;
                b = zero + this.seed ^ a - zero;
            }
            out[i] = Integer.rotateLeft(646588368, 9) + b ^ a;
        }
        return out;
    }

    /**
     * Copy a map, prefixing each key with {@code tag} and suffixing a mixed hex value.
     *
     * @param map the input map
     * @param tag the tag prepended to each key
     * @return the new map
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String tag) {
        int a = this.seed;
        int reversed = Integer.reverse(a);
        int b = 646588576;
        int c = reversed ^ 0x268a28a0;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map. A null tag below becomes "" so it adds nothing to the
        // keys.
        if (map == null) {
            return out;
        }
        if (tag == null) {
            tag = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int h = name.hashCode();
            int d = a ^ c + b;
            int seedCopy = this.seed;
            if (b >>> (seedCopy & 0x1f) != c) {
                int t = d - ((Integer.bitCount(seedCopy) ^ c) + (h + d) * 971);
                d = t + (c + t) * 785;
            } else {
                b += c << (c & 0x1f);
            }
            int e = d ^ (b >> (d & 0x1f) ^ ((this.seed | d) ^ d & 0x78));
            int shift = c & 0x1f;
            int f = (e >> shift) + (c - c);
            int rounds = 1;
            while (rounds-- > 0) {
                int seedNow = this.seed;
                if (f >>> (seedNow & 0x1f) > c) {
                    b = ((f | b) ^ f & 0xea) - (b + b) * 409;
                } else {
                    b -= c + b - (Integer.highestOneBit(seedNow) ^ c);
                }
            }
            b ^= b;
            a = f + (Integer.rotateLeft(c, shift) ^ (f ^ c));
            // A later entry whose built key equals an earlier one replaces the value and keeps the
            // earlier position.
            out.put(tag + name + Integer.toHexString(Integer.rotateLeft(b, 19) + c ^ a), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Weigh the first (at most 32) doubles by mixed factors.
     *
     * @param arr the input doubles
     * @return the weighted doubles
     */
    public double[] weighDoubles(double[] arr) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int b = 646588689;
        int c = bits ^ 0x268a2911;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(arr[i]);
            int d = a ^ ((this.seed | a) ^ a & 0x3ad ^ b + c);
            int e = c ^ (b >>> (b & 0x1f) ^ b >>> (d & 0x1f));
            int rounds = 3;
            while (rounds-- > 0) {
                int seedCopy = this.seed;
                e ^= b - seedCopy;
                b ^= ((e | seedCopy) ^ e & 0x1ad) + (seedCopy + d);
            }
            int seedNow = this.seed;
            int f = d ^ (d - b ^ d + seedNow);
            c = e - ((f ^ seedNow) - f * b);
            a = f ^ (b ^ c) + (f + c);
            // The factor is in [1, 128] and the divisor, formed in double, is at least 1, so the
            // sign of arr[i] is kept.
            out[i] = arr[i] * (((Integer.rotateLeft(b, 11) ^ a ^ c) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Fold a matrix (at most 16 x 16) into one long.
     *
     * @param m the input matrix
     * @return the folded long
     */
    public long foldLongMatrix(int[][] m) {
        int a = this.seed;
        int swapped = Integer.reverseBytes(a);
        int b = 646588411;
        int c = swapped ^ 0x268a27fb;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            // A null row is skipped without changing the state, and a row longer than 16 is cut at
            // 16 cells.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int value = m[r][j];
                    int d = c ^ (c + value) * 909;
                    int phase = (d + b) * 873 & 3;
                    switch (phase) {
                        case 0 -> a -= a + b;
                        case 1 -> d -= this.seed * a - (Integer.lowestOneBit(d) ^ b);
                        default -> b -= b - d;
                    }
                    int e = d ^ (Integer.rotateLeft(a, d & 0x1f) ^ (d ^ a));
                    int f = a ^ (e & 0x3cb ^ (e | value)) - a * a;
                    int seedCopy = this.seed;
                    c = b << (seedCopy & 0x1f) ^ b;
                    a = (f & 0x109 ^ (f | b)) - (b + value);
                    b = c ^ Integer.reverse(seedCopy);
                }
            }
        }
        // The cast comes before the shift, and the mask on b keeps the high word made only from
        // the mix.
        return (long) (Integer.rotateLeft(b, 13) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Bucket the characters of a string, read in reverse, into 9 weighted counts.
     *
     * @param text the input text
     * @return the per-bucket counts
     */
    public int[] countChars(String text) {
        int a = this.seed;
        int swapped = Integer.reverseBytes(a);
        int b = 646588782;
        int c = swapped ^ 0x268a296e;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are counted, and null text yields nine zero counts.
        int len = Math.min(text.length(), 64);
        int[] counts = new int[9];
        for (int i = 0; i < len; i++) {
            // Characters are read from the last clamped one back to the first. Characters past
            // index 63 are never seen.
            char ch = text.charAt(len - 1 - i);
            int[] terms = new int[2];
            int d = (a + a) * 931;
            terms[0] = d >> (c & 0x1f);
            terms[1] = Integer.reverse(d) ^ c;
            for (int j = 0; j < 2; j++) {
                c ^= d - terms[j] - (c + b);
            }
            int shift = c & 0x1f;
            int e = d ^ ((d + d) * 609 ^ d >>> shift);
            int phase = Integer.rotateLeft(b, shift) & 3;
            switch (phase) {
                case 0 -> c = c ^ ch ^ ((e | ch) ^ e & 0x22f);
                case 1 -> c += this.seed + e - (Integer.lowestOneBit(e) ^ e);
                default -> b += e ^ c;
            }
            c = c + ((ch | b) ^ b & 0x37f) + b;
            a = b >> (e & 0x1f);
            // Clearing the sign bit keeps the index in [0, 8]. Each character adds 1 to 4 to one
            // count.
            counts[((Integer.rotateLeft(b, 15) ^ a ^ c) & 0x7fffffff) % 9] += (c & 3) + 1;
        }
        return counts;
    }

    /**
     * Mix a single int into an int.
     *
     * @param n the input value
     * @return the mixed int
     */
    public int mixRound(int n) {
        int a = this.seed ^ n;
        int b = Integer.bitCount(a) ^ 0x268a28a0;
        int shift = n & 0x1f;
        int c = b - Integer.rotateRight(646588576, shift);
        int seedCopy = this.seed;
        int d = a + n + a * seedCopy;
        if (a >>> shift != 28) {
            c = (c + a) * 911;
            a ^= ((a | seedCopy) ^ a & 0x264) - (c - n);
        } else {
            d ^= seedCopy + d - (c ^ d);
        }
        return n * a + Integer.rotateRight(c, c & 0x1f) ^ a ^ Integer.rotateLeft(d, 30) - c;
    }

    /**
     * Split the reversed first (at most 64) characters of a string into chunks at mixed points.
     *
     * @param text the input text
     * @return the chunks
     */
    public List<String> chunkString(String text) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int b = 646588877;
        int c = bits ^ 0x268a29cd;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // The characters are appended in reverse, so chunks hold reversed text and the first
            // chunk starts with the last clamped character.
            char ch = text.charAt(len - 1 - i);
            int d = ((a | ch) ^ a & 0x16e) + (c - c);
            int rounds = 1;
            while (rounds-- > 0) {
                int seedCopy = this.seed;
                d += (b >> (seedCopy & 0x1f)) + (a - b);
                a *= seedCopy;
            }
            int shift = a & 0x1f;
            int e = d - Integer.rotateRight(a, shift);
            int phase = a >> (e & 0x1f) & 3;
            switch (phase) {
                case 0 -> b += b >>> (ch & 0x1f) ^ e * a;
                case 1 -> a -= this.seed ^ a;
                case 2 -> a ^= (this.seed + a) * 735 - (e ^ e);
                case 3 -> { }
                default -> a ^= a >> shift;
            }
            int f = this.seed + a + Integer.rotateRight(a, b & 0x1f);
            c = f ^ ((a + f) * 441 ^ a + b);
            builder.append(ch);
            // The split check comes after the character is appended, so no chunk is ever empty.
            if (((Integer.rotateLeft(b, 12) - c ^ a) & 3) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The trailing partial chunk is kept, so joining the chunks gives back the reversed
        // clamped text. Null or empty text gives an empty list.
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * Split the first (at most 64) characters of a string into chunks at mixed points.
     *
     * @param text the input text
     * @return the chunks
     */
    public List<String> chunkText(String text) {
        int a = this.seed;
        int reversed = Integer.reverse(a);
        int b = 646588882;
        int c = reversed ^ 0x268a29d2;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int d = a + (Integer.rotateRight(b, ch & 0x1f) + (b - this.seed));
            for (int j = 0; j < 4; j++) {
                if ((c ^ d) == d) {
                    b = d * b - Integer.rotateLeft(b, b & 0x1f);
                } else {
                    b ^= b - b - Integer.rotateLeft(d, j & 0x1f);
                }
            }
            b = b & 0x16e ^ (b | b);
            int e = d + (d ^ b);
            a = e ^ (Integer.rotateLeft(b, this.seed & 0x1f) ^ (Integer.reverseBytes(c) ^ e));
            int rounds = 2;
            do {
                if (Integer.rotateRight(c, this.seed & 0x1f) <= a) {
                    c += b >> (this.seed & 0x1f);
                } else {
                    b = a - b;
                }
            } while (--rounds > 0);
            c = (a + b) * 93;
            builder.append(ch);
            if (((Integer.rotateLeft(b, 10) ^ a ^ c) & 2) == 0) {
                // The check comes after the append, so every chunk holds at least one character.
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The trailing partial chunk is kept, so joining the chunks gives back the first 64
        // characters in order. Null or empty text gives an empty list.
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * Copy a map, prefixing each key with {@code tag} and suffixing a mixed hex value.
     *
     * @param map the input map
     * @param tag the tag prepended to each key
     * @return the new map
     */
    public Map<String, String> prefixHashKeys(Map<String, String> map, String tag) {
        int a = this.seed;
        int swapped = Integer.reverseBytes(a);
        int b = 646588729;
        int c = swapped ^ 0x268a2939;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map. A null key or value becomes the text "null".
        if (map == null) {
            return out;
        }
        if (tag == null) {
            tag = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int h = name.hashCode();
            c += (b | b) ^ b & 0x17f;
            int d = b + (((a | b) ^ a & 0x355) + b * h);
            b = d - (((d | c) ^ d & 0x117) + (Integer.bitCount(h) ^ c));
            int e = a - ((c >>> (b & 0x1f)) - (b ^ b));
            int rounds = 3;
            while (rounds-- > 0) {
                int seedCopy = this.seed;
                if ((b ^ seedCopy) <= 14) {
                    c += Integer.rotateRight(e, seedCopy & 0x1f) ^ (e ^ seedCopy);
                } else {
                    e += c + b + ((e | e) ^ e & 0x249);
                }
            }
            a = this.seed + b - e * b;
            // A later entry whose built key equals an earlier one replaces the value and keeps the
            // earlier position.
            out.put(tag + name + Integer.toHexString(Integer.rotateLeft(b, 6) - c ^ a), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mix the first (at most 32) bytes of an array into a new byte array.
     *
     * @param data  the input bytes
     * @param width the initial mix value
     * @return the mixed bytes
     */
    public byte[] mixBytesAlt(byte[] data, int width) {
        int a = width ^ this.seed;
        int bits = Integer.bitCount(a);
        int b = 646588316;
        int c = bits ^ 0x268a279c;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte value = data[i];
            a *= a;
            b ^= b + a - (a << (a & 0x1f));
            int rounds = 4;
            while (rounds-- > 0) {
                if (a * a > a) {
                    b += a ^ value;
                } else {
                    a -= this.seed * c - (Integer.reverse(b) ^ c);
                }
            }
            c = b - a;
            // The byte cast keeps only the low 8 bits of the xor.
            out[i] = (byte) (Integer.rotateLeft(b, 17) ^ a ^ c);
        }
        return out;
    }

    /**
     * Mix the first (at most 32) ints and sort the results.
     *
     * @param arr        the input array
     * @param descending whether to sort largest first
     * @return the sorted mixed ints
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int a = this.seed;
        int reversed = Integer.reverse(a);
        int b = 646588496;
        int c = reversed ^ 0x268a2850;
        // A null array yields an empty array. Mixing happens in input order before sorting, so
        // reordering the input can change the values themselves.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int item = arr[i];
            int d = a ^ (b + a) * 399 - b * b;
            int e = d ^ (Integer.highestOneBit(item) ^ c) - ((d | d) ^ d & 0x2bb);
            int rounds = 2;
            while (rounds-- > 0) {
                if ((e ^ e) == e) {
                    b -= (c + b) * 321 ^ (Integer.highestOneBit(this.seed) ^ c);
                } else {
                    e -= e >> (b & 0x1f);
                }
            }
            if (e * e >= item) {
                a = e + (item + b) * 899;
                b ^= Integer.rotateLeft(c, a & 0x1f);
            } else {
                a = e + (b - b);
            }
            int f = (c + a) * 617;
            b ^= (this.seed + f) * 365 + (b - a);
            c = f * b;
            out[i] = Integer.rotateLeft(b, 19) ^ a ^ c;
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            // This is a selection sort over at most 32 entries. Each pass moves the smallest
            // remaining value (the largest when descending) into slot i. The sorted output no
            // longer says which input produced which value.
            int best = i;
            for (int j = i + 1; j < len; j++) {
                // The comparison is strict, so among equal values the first one found stays as
                // best. Because the entries are plain ints, the output is the same either way.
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
     * Count the first (at most 32) trimmed strings, each suffixed with a mixed hex digit pair.
     *
     * @param items the input strings
     * @return the per-key counts
     */
    public Map<String, Integer> countStrings(String[] items) {
        int a = this.seed;
        int reversed = Integer.reverse(a);
        int b = 646588761;
        int c = reversed ^ 0x268a2959;
        // A null array counts as empty, and elements past index 31 are ignored.
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int h = (item == null) ? 0 : item.hashCode();
            c ^= (b + h) * 157 + Integer.rotateRight(a, b & 0x1f);
            int d = a ^ (c + h ^ (c ^ c));
            int e = d ^ (d ^ c ^ Integer.rotateRight(d, c & 0x1f));
            if (((b | h) ^ b & 0x290) != h) {
                int f = e ^ b >> (e & 0x1f);
                c = ((f | b) ^ f & 7) - Integer.rotateRight(f, this.seed & 0x1f);
            } else {
                b ^= Integer.lowestOneBit(this.seed) ^ c;
            }
            a = b * h;
            b += this.seed * c;
            if (c * 433 >= c) {
                c = (c >> (b & 0x1f)) + (Integer.reverse(h) ^ a);
            } else {
                a += b * c;
            }
            // The suffix is the mix masked to 0x1f, printed as one or two hex digits: 5 gives "5"
            // and 26 gives "1a". A null item hashes as 0 and its label is the bare suffix. The mix
            // carries state from earlier items, so equal strings need not get the same label.
            String label = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(b, 3) + c ^ a) & 0x1f);
            // Equal labels merge into one count, and LinkedHashMap keeps them in first-seen order.
            counts.put(label, counts.getOrDefault(label, 0) + 1);
        }
        return counts;
    }

    /**
     * Fold the first (at most 32) longs, read in reverse, into one long.
     *
     * @param values the input longs
     * @return the folded long
     */
    public long foldLongs(long[] values) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int b = 646588443;
        int c = bits ^ 0x268a281b;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            // The values are folded from the last clamped element back to the first, so swapping
            // two inputs changes the result.
            long value = values[len - 1 - i];
            int d = b - ((c | c) ^ c & 0x387 ^ (a + a) * 553);
            // The >>> binds before ^, so this folds the high word into the low word before the int
            // cast. For example, 0x1_00000002L becomes 0x1_00000003L, and then 3.
            if ((Integer.reverseBytes((int) (value ^ value >>> 32)) ^ c) > c) {
                int e = a - (c + d);
                a = e - (e >> (d & 0x1f));
            } else {
                d ^= (c + c) * 707;
            }
            c += Integer.rotateRight(d, c & 0x1f);
            b = d ^ (this.seed ^ d);
            Integer.rotateRight(c, a & 0x1f);
            a = (Integer.reverse(b) ^ c) - Integer.rotateRight(b, this.seed & 0x1f);
        }
        // The high word is the mix and the low word is b, masked so a negative b leaves the high
        // word intact.
        return (long) (Integer.rotateLeft(b, 16) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Mix the first (at most 32) ints and sort the results.
     *
     * @param arr        the input array
     * @param descending whether to sort largest first
     * @return the sorted mixed ints
     */
    public int[] sortIntsKeyed(int[] arr, boolean descending) {
        int a = this.seed;
        int reversed = Integer.reverse(a);
        int b = 646589240;
        int c = reversed ^ 0x268a2b38;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int item = arr[i];
            c ^= (a + b) * 979;
            a = (a ^ b) + a * item ^ (item + c) * 553;
            int shift = c & 0x1f;
            // phase is in [0, 3], and the value 3 goes to the default branch.
            int phase = Integer.rotateLeft(a, shift) & 3;
            switch (phase) {
                case 0 -> b -= b * b + (a >> (a & 0x1f));
                case 1 -> a -= b ^ c;
                case 2 -> b = c >>> (this.seed & 0x1f);
                default -> c -= Integer.rotateLeft(a, shift) ^ Integer.rotateLeft(b, a & 0x1f);
            }
            out[i] = Integer.rotateLeft(b, 5) + c ^ a;
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                // descending only flips the comparison, so both orders give the same multiset of
                // mixed values.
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
     * Mix a single int into an int.
     *
     * @param n the input value
     * @return the mixed int
     */
    public int mixSingle(int n) {
        int a = this.seed ^ n;
        int reversed = Integer.reverse(a);
        int b = 646588391;
        int c = reversed ^ 0x268a27e7;
        if (a << 7 > 646588391) {
            int t = 646588391 - (a ^ 0x268a27e7);
            b = t ^ (n + t ^ (c + a) * 325);
        } else {
            a += 0x268a27e7 ^ a;
        }
        int d = c ^ a ^ (a + a) * 207 ^ c;
        int e = d * b;
        return d + ((e >>> (d & 0x1f)) - b * b) ^ (e ^ Integer.rotateLeft(b, 19));
    }

    /**
     * Count the first (at most 32) trimmed strings, each suffixed with a mixed hex digit pair.
     *
     * @param items the input strings
     * @return the per-key counts
     */
    public Map<String, Integer> countTrimmed(String[] items) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int b = 646589180;
        int c = bits ^ 0x268a2afc;
        // A null array counts as empty, and elements past index 31 are ignored. A null item hashes
        // as 0.
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int h = (item == null) ? 0 : item.hashCode();
            b -= (a << (c & 0x1f)) - (b >> (this.seed & 0x1f));
            int rounds = 2;
            while (rounds-- > 0) {
                if (b - c > rounds) {
                    c ^= (b + h) * 53 + (a + a);
                } else {
                    a -= a >> (rounds & 0x1f);
                }
            }
            int d = a ^ (c + a) * 445;
            a = d - (Integer.rotateLeft(c, b & 0x1f) + (d ^ c));
            // The suffix is one or two lowercase hex digits in 0 to 1f, appended to the trimmed
            // string.
            String label = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(b, 19) ^ a ^ c) & 0x1f);
            counts.put(label, counts.getOrDefault(label, 0) + 1);
        }
        return counts;
    }

    /**
     * Fold the first (at most 32) longs, read in reverse, into one long.
     *
     * @param values the input longs
     * @return the folded long
     */
    public long foldLongsAlt(long[] values) {
        int a = this.seed;
        int swapped = Integer.reverseBytes(a);
        int b = 646588311;
        int c = swapped ^ 0x268a2797;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            // The values are folded from the last clamped element back to the first. Only the
            // count of values steers the state here, because value itself never enters the mix.
            long value = values[len - 1 - i];
            for (int j = 0; j < 3; j++) {
                c += a + a;
            }
            int d = b - (a + b) + ((a + a) * 317 ^ (a ^ a));
            if (a + d < 1) {
                b = d + a * d;
            } else {
                b = d - (c + c);
            }
            int seedCopy = this.seed;
            c ^= b >>> (seedCopy & 0x1f) ^ b + seedCopy;
        }
        // - binds before ^, so the high word is (rotateLeft(b, 17) - c) ^ a.
        return (long) (Integer.rotateLeft(b, 17) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Mix the first (at most 64) characters of a string and a value into an int.
     *
     * @param text the input text
     * @param n    the input value
     * @return the mixed int
     */
    public int mixStringKey(String text, int n) {
        int a = n ^ this.seed;
        int swapped = Integer.reverseBytes(a);
        int b = 646589043;
        int c = swapped ^ 0x268a2a73;
        // Null text is treated as empty, so the result then depends only on n and seed.
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are mixed, and null text mixes the same as empty text.
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int d = b ^ a * b;
            c = d - a;
            b = d - ((ch | d) ^ d & 0x394);
            int phase = c + c & 3;
            switch (phase) {
                case 0 -> b += (a | c) ^ a & 0x81;
                case 1 -> a -= Integer.reverseBytes(b) ^ c ^ Integer.rotateRight(c, this.seed & 0x1f);
                case 2 -> b = Integer.reverse(this.seed) ^ a ^ b;
                case 3 -> c -= b >> (b & 0x1f);
                default -> a += Integer.lowestOneBit(c) ^ b;
            }
        }
        // - binds before ^, so the result is (rotateLeft(b, 24) - c) ^ a.
        return Integer.rotateLeft(b, 24) - c ^ a;
    }

    /**
     * Count the first (at most 32) trimmed strings, each suffixed with a mixed hex digit pair.
     *
     * @param items the input strings
     * @return the per-key counts
     */
    public Map<String, Integer> countStringsKeyed(String[] items) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int b = 646588715;
        int c = bits ^ 0x268a292b;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int h = (item == null) ? 0 : item.hashCode();
            int rounds = 2;
            do {
                int d = c ^ b + b;
                c = d ^ (b ^ b) + (a + d) * 989;
            } while (--rounds > 0);
            int e = c - (c + h) * 193;
            int f;
            if ((Integer.reverse(b) ^ e) > e) {
                f = b + (a ^ a);
                e ^= (this.seed | a) ^ a & 0x3b;
            } else {
                f = b - (Integer.rotateRight(a, this.seed & 0x1f) + (e - this.seed));
            }
            int g = e ^ (a ^ h);
            b = f - (g - h);
            c = g ^ Integer.rotateRight(g, g & 0x1f);
            // The suffix is one or two lowercase hex digits in 0 to 1f, appended to the trimmed
            // string.
            String label = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(b, 17) - c ^ a) & 0x1f);
            counts.put(label, counts.getOrDefault(label, 0) + 1);
        }
        return counts;
    }

    /**
     * Weigh the first (at most 32) doubles by mixed factors.
     *
     * @param arr the input doubles
     * @return the weighted doubles
     */
    public double[] weighDoublesAlt(double[] arr) {
        int a = this.seed;
        Integer.reverseBytes(a);
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        int b = 646588479;
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the bit pattern enter the mix; 1.0 and 2.0 both give 0.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int c = b ^ a ^ b * a;
            a -= b ^ b;
            int phase = (c + c) * 403 & 3;
            switch (phase) {
                case 0 -> {
                    b = a | bits;
                    b ^= a & 0x3b6;
                }
                case 1 -> a -= (b >>> (b & 0x1f)) + Integer.rotateLeft(b, c & 0x1f);
                case 2 -> c ^= a - b ^ (Integer.lowestOneBit(b) ^ c);
                case 3 -> b ^= (this.seed | c) ^ c & 0x3e3;
                default -> b -= (b | c) ^ b & 0xe4;
            }
            if (Integer.rotateRight(a, b & 0x1f) < 26) {
                b += b * c;
                a -= bits + c;
            } else {
                int shift = a & 0x1f;
                b += a >>> shift ^ Integer.rotateLeft(b, shift);
            }
            // The factor is in [1, 128] and the divisor, formed in double, is at least 1, so the
            // sign of arr[i] is kept.
            out[i] = arr[i] * (((Integer.rotateLeft(b, 9) ^ a ^ c) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Mix the first (at most 32) ints by their lowest set bit and sort the results.
     *
     * @param arr        the input array
     * @param descending whether to sort largest first
     * @return the sorted mixed ints
     */
    public int[] sortIntsByLowBit(int[] arr, boolean descending) {
        int a = this.seed;
        Integer.reverse(a);
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        int b = 646588497;
        for (int i = 0; i < len; i++) {
            // Only the lowest set bit of each input matters here, so 12 and 4 feed the same term,
            // and 0 feeds 0.
            int c = Integer.lowestOneBit(arr[i]) ^ b ^ (a + a) * 759;
            int rounds = 2;
            do {
                int zero = a - a;
                if (zero > c) {
                    c -= zero ^ Integer.rotateRight(b, b & 0x1f);
                } else {
                    b -= this.seed + c + c * a;
                }
            } while (--rounds > 0);
            int d = c ^ Integer.rotateLeft(b, b & 0x1f) - (b ^ b);
            b = b ^ a ^ a * a;
            out[i] = d ^ (Integer.rotateLeft(b, 4) ^ a);
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                // descending only flips the comparison, so both orders give the same multiset of
                // mixed values.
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
     * Expand a value into a list of longs, counting down from the count {@code n} clamped to [0, 64].
     *
     * @param n the input value and count
     * @return the derived longs
     */
    public List<Long> expandLongs(int n) {
        int a = this.seed ^ n;
        int bits = Integer.bitCount(a);
        int b = 646588848;
        int c = bits ^ 0x268a29b0;
        List<Long> out = new ArrayList<>();
        // The same clamp as in mixLongs: negative n gives an empty list and at most 64 entries are
        // produced.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int[] terms = new int[3];
            // k counts down to 0 while entries are appended in loop order.
            int k = count - 1 - i;
            int d = b - (this.seed * c ^ (c + k) * 493);
            terms[0] = a - d;
            terms[1] = Integer.lowestOneBit(k) ^ d;
            terms[2] = Integer.rotateLeft(c, k & 0x1f);
            for (int j = 0; j < 3; j++) {
                c -= (d + c) * 859 - terms[j] * a;
            }
            int e = d - (c - c + (k + c));
            b = e ^ (Integer.reverseBytes(c) ^ c) + (this.seed + e);
            // Packs the mix into the high word and b into the low word, with the low word masked
            // against sign extension.
            out.add(Long.valueOf((long) (Integer.rotateLeft(b, 17) ^ a ^ c) << 32 ^ b & 0xffffffffL));
        }
        return out;
    }

    /**
     * Bucket the characters of a string into 13 weighted counts.
     *
     * @param text the input text
     * @return the per-bucket counts
     */
    public int[] charBucketsWide(String text) {
        int a = this.seed;
        int reversed = Integer.reverse(a);
        int b = 646588988;
        int c = reversed ^ 0x268a2a3c;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are counted, and null text yields thirteen zero counts.
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            for (int j = 0; j < 2; j++) {
                b = (a | a) ^ a & 0xa6;
                a = Integer.rotateLeft(b, a & 0x1f) + ((b | c) ^ b & 0x11f);
            }
            int seedCopy = this.seed;
            int d = b - c * seedCopy;
            int e = d + (a & 0xfc ^ (a | d) ^ (a ^ a));
            int f = e + ch;
            b = e ^ (f + seedCopy) * 401;
            if (((ch | b) ^ b & 0x3bf) > c) {
                c += f * f ^ b + f;
                a = f + Integer.rotateRight(f, c & 0x1f);
            } else {
                a = c * c + (f >> (seedCopy & 0x1f));
            }
            // Clearing the sign bit keeps the index in [0, 12]. Each character adds 1 to 4 to one
            // count.
            buckets[((Integer.rotateLeft(b, 4) - c ^ a) & 0x7fffffff) % 13] += (c & 3) + 1;
        }
        return buckets;
    }

    /**
     * Group the first (at most 32) elements into 16 mixed buckets, ordered by bucket.
     *
     * @param arr the input array
     * @return the buckets
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int b = 646588731;
        int c = bits ^ 0x268a293b;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        // TreeMap keeps group ids in ascending order, whereas groupByModulo keeps first-use order.
        // Ids lie in [0, 15], only non-empty groups appear, and each stores item ^ c.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int item = arr[i];
            int seedCopy = this.seed;
            c ^= a - seedCopy - ((a | a) ^ a & 0x320);
            if ((seedCopy ^ c) < b) {
                c = c + ((c << (item & 0x1f)) + b * b) - (a + item) * 697;
            } else {
                b -= (c ^ a) - (b + c);
            }
            int d = b - (a + item);
            b = d ^ ((d | item) ^ d & 0x197);
            a -= Integer.rotateRight(c, a & 0x1f);
            for (int j = 0; j < 2; j++) {
                a = a - ((a | b) ^ a & 0x34d) - c * c;
            }
            // Clearing the sign bit before % 16 keeps the id non-negative, even for
            // Integer.MIN_VALUE, which masks to 0 and lands in group 0.
            int groupId = ((Integer.rotateLeft(b, 1) ^ a ^ c) & 0x7fffffff) % 16;
            out.computeIfAbsent(groupId, k -> new ArrayList<>()).add(item ^ c);
        }
        return out;
    }

    /**
     * Mix the first (at most 32) bytes of an array into a new byte array.
     *
     * @param data  the input bytes
     * @param width the initial mix value
     * @return the mixed bytes
     */
    public byte[] mixBytesKeyed(byte[] data, int width) {
        int a = width ^ this.seed;
        int bits = Integer.bitCount(a);
        int b = 646588778;
        int c = bits ^ 0x268a296a;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte value = data[i];
            if (((a | b) ^ a & 0x1cb) >= a) {
                a = a + (Integer.rotateLeft(a, value & 0x1f) + (a >>> (a & 0x1f))) - (b >> (this.seed & 0x1f));
            } else {
                c ^= value + a + (a + b);
            }
            int seedCopy = this.seed;
            int phase = b + seedCopy & 3;
            switch (phase) {
                case 0 -> c += (c | b) ^ c & 0x1ab;
                case 1 -> b += c + a + (b - seedCopy);
                case 2 -> c = b >> (c & 0x1f);
                case 3 -> c ^= a << (seedCopy & 0x1f);
                default -> a -= Integer.rotateRight(b, seedCopy & 0x1f) ^ (this.seed ^ b);
            }
            int d = c + (a ^ a);
            int e = b + (Integer.reverse(b) ^ d);
            b = e - ((this.seed + a) * 355 ^ (e + e) * 9);
            c = d - ((a | d) ^ a & 0x27c);
            // The byte cast keeps only the low 8 bits; + and - bind before ^.
            out[i] = (byte) (Integer.rotateLeft(b, 3) - c ^ a);
        }
        return out;
    }

    /**
     * Mix the reversed first (at most 64) characters of a string into printable characters.
     *
     * @param text the input text
     * @return the mixed string
     */
    public String mixTextReverse(String text) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x268a2af1;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // The string is read backwards over its first 64 characters, so the first output
            // character comes from text.charAt(len - 1).
            char ch = text.charAt(len - 1 - i);
            int d = a - (this.seed + a + 199154790) - ((Integer.lowestOneBit(b) ^ 0x268a2af1) - 1440874496);
            int e = b - Integer.rotateLeft(646589169, this.seed & 0x1f);
            a = d + (Integer.rotateLeft(d, this.seed & 0x1f) + ((d | e) ^ d & 0x168));
            int rounds = 1;
            while (rounds-- > 0) {
                int seedCopy = this.seed;
                int mask = 0x268a2af1 ^ seedCopy;
                e = mask ^ ((a | rounds) ^ a & 0x10d) - (Integer.reverseBytes(seedCopy) ^ mask);
            }
            b = e + ((Integer.lowestOneBit(a) ^ e) - (e - ch));
            builder.append((char) (((Integer.rotateLeft(646589169, 11) ^ a ^ b) & 0x3f) + 32));
        }
        return builder.toString();
    }
}
