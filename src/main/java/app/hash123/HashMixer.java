/*
 * Derives keyed map copies, chunked strings, histograms, bucket maps, match indexes, checksums and
 * rescaled arrays from its inputs by running small integer mixing loops, one per call. Each public
 * method builds its own local state, usually x, y and z, from the public seed field, a constant of
 * its own and sometimes a caller's key, salt or target. It then folds one input element after
 * another into that state and emits a result taken from it. No method writes a field, so calls can
 * come in any order; the only shared state is the value of seed read at call time, and changing
 * seed changes every later result. Arrays are capped at their first 32 elements and strings at
 * their first 64 characters, null inputs act like empty ones, and maps are walked in full in their
 * iteration order.
 */
package app.hash123;

import app.hash114.IntScrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer {

    /**
     * Public and mutable: every method reads it on each call, so assigning a new value changes all
     * later outputs. With the initial 764963, seed & 31 is 3, so shifts and rotations keyed on it
     * move by 3 bits, and Integer.bitCount(seed) is 10.
     */
    public int seed = 764963;
    public final long baseKey;

    /**
     * Only baseKey is set here; seed keeps its field initializer, so every new instance starts
     * from the same seed.
     */
    public HashMixer() {
        baseKey = 769643078L;
    }

    /**
     * Copies the map into a new insertion-ordered map whose keys are key, the entry key's text and
     * a hex tail from the running state, with each value turned to text. The state carries over
     * from entry to entry, so an entry's tail depends on every key before it and on the input
     * map's iteration order. The input map is only read.
     */
    public Map<String, String> hashKeys(Map<String, String> m, String key) {
        int x = seed;
        int z = 769643901;
        int y = Integer.bitCount(x) ^ 0x2DDFD57D;

        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields an empty map rather than null.
        if (m == null) return out;
        // A null prefix becomes empty so that concatenation does not insert the text "null".
        if (key == null) key = "";

        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null map key into the text "null", so hashCode below is never
            // called on null.
            String kStr = String.valueOf(e.getKey());
            int khash = kStr.hashCode();

            y += z + z - Integer.rotateRight(x, z & 31);
            // z changes only here, so after the k-th entry z equals its start value plus k times
            // seed, wrapping on overflow.
            z += seed;

            // Java binds * and - before ^, so this is x ^ (khash * x - (reverseBytes(z) ^ z)) ^ z,
            // minus (bitCount(y) ^ z); the key's hashCode enters the state only here.
            int p = (x ^ khash * x - (Integer.reverseBytes(z) ^ z) ^ z) - (Integer.bitCount(y) ^ z);
            int q = Integer.lowestOneBit(y) ^ p;
            int r = y + y;
            x = p ^ q - r;

            // Two passes, with i = 2 then i = 1; each pass picks one of two updates of x by
            // comparing z ^ i with the current x.
            int i = 2;
            do {
                if ((z ^ i) >= x) x ^= Integer.rotateLeft(y, x & 31) - (seed ^ x);
                else x -= (x >> (seed & 31)) + r;
            } while (--i > 0);

            // toHexString prints the bits as unsigned with no leading zeros, so the tail is 1 to 8
            // characters, e.g. -1 gives "ffffffff" and 10 gives "a".
            String hexTail = Integer.toHexString(Integer.rotateLeft(z, 10) ^ x ^ y);
            String key2 = key + kStr + hexTail;

            // Because the tail length varies, distinct entries can meet on one key: "a" with tail
            // "bc" and "ab" with tail "c" both give "abc", and put keeps only the later value, so
            // the result can be smaller than the input.
            out.put(key2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns one byte per input byte for at most the first 32 bytes, and an empty array for null.
     * The state s starts from rounds ^ seed; rounds only seeds the state and sets no number of
     * passes. Each byte's k feeds the packed value h, which enters the next byte's k through h *
     * h, so earlier bytes influence later outputs.
     */
    public byte[] scrambleBytes(byte[] input, int rounds) {
        int s = rounds ^ seed;
        Integer.reverse(s);

        // Bytes past index 31 are dropped, so a 40-byte input gives a 32-byte result.
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        int h = 769643095;

        for (int i = 0; i < n; i++) {
            byte b = input[i];

            // b is sign-extended before the OR, so a byte of -1 makes s | b equal -1 whatever s
            // is; & binds before ^, giving (s | b) ^ (s & 0x44).
            int k = h * h + ((s | b) ^ s & 0x44);
            int d;
            // The first branch needs s, shifted right by its own low five bits, to equal k
            // exactly; otherwise d comes from h, s, b and k in the second branch.
            if (s >> (s & 31) == k) {
                d = ((s | k) ^ s & 0x10f)
                        - ((h + (Integer.bitCount(seed) ^ s ^ s >> (k & 31)) | k) ^ k & 0x135);
            } else {
                d = h - ((s ^ b) - ((b | k) ^ k & 0x149));
            }

            // Only the low two bits choose the update; the value 3 has no case, so for it s and k
            // pass unchanged to the packing step.
            int mix = (k ^ d) & 3;

            switch (mix) {
                case 0:
                    // (s | s) is s, and s ^ (s & 0x381) clears exactly the bits of 0x381, e.g. s =
                    // 0x3FF becomes 0x07E.
                    s = s & 0x381 ^ (s | s);
                    break;
                case 1:
                    s ^= (s + d) * 407 - ((d | s) ^ s & 0x130);
                    break;
                case 2:
                    k = (k + d) * 663;
                    break;
            }

            int packed = s * k + k * k;
            s ^= (s + s) * 623;
            // h carries the packed product into the next byte, rotated right by seed & 31, which
            // is 3 with the initial seed.
            h = Integer.rotateRight(packed, seed & 31);

            // + binds before ^, and the cast keeps only the low eight bits of (rotateLeft(h, 12) +
            // k) ^ s.
            out[i] = (byte) (Integer.rotateLeft(h, 12) + k ^ s);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, read from the end backwards, into chunks, closing a chunk
     * after a character whenever the low three bits of the mix are zero. Because characters are
     * taken at index n - 1 - i, each chunk holds reversed text: "abc" with no cut yields ["cba"],
     * and the joined chunks give the reversed prefix. Every chunk is non-empty, and an empty or
     * null string gives an empty list.
     */
    public List<String> splitByHash(String in) {
        int x = seed;
        int z = 769644042;
        int y = Integer.bitCount(x) ^ 0x2DDFD60A;

        if (in == null) in = "";
        int n = Math.min(in.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // For a 100-character input n is 64, so characters 63 down to 0 are read and 64 to 99
            // are ignored.
            char ch = in.charAt(n - 1 - i);

            // (seed + y) * 675 can overflow; the branch compares the wrapped product with y.
            if ((seed + y) * 675 < y) {
                z = Integer.reverseBytes(ch) ^ x;
            } else {
                y = y ^ y ^ (Integer.bitCount(z) ^ x);
            }
            int p = z - ((y + x) * 693 - (z ^ ch));

            int rr = 3;
            // Runs three times with rr = 2, 1, 0 inside the body, so x is rotated left by 2, then
            // 1, then 0 bits.
            while (rr-- > 0) {
                p += (Integer.bitCount(x) ^ x) - (y + p);
                x = Integer.rotateLeft(x, rr & 31);
            }

            int sh = ch & 31;
            z = p - ((p + y) * 555 + (p >>> (p & 31))) + (Integer.rotateLeft(x, sh) - Integer.rotateLeft(x, sh));

            cur.append(ch);

            // The cut points depend on the state, not on any fixed separator character, so the
            // same text can split differently after a change of seed.
            if (((Integer.rotateLeft(z, 21) - y ^ x) & 7) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Adds the unfinished tail so no character is lost; the length check keeps empty chunks
        // out.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Groups up to 32 values, read from the last toward the first, into buckets 0 to 13, and the
     * TreeMap returns keys in ascending order. Each list stores v ^ y with y as it stands after
     * that element's update, not the original values, in the order the elements were read, i.e.
     * reverse array order.
     */
    public Map<Integer, List<Integer>> bucketIndices(int[] arr) {
        int x = seed;
        int z = 769643586;
        int y = Integer.reverseBytes(x) ^ 0x2DDFD442;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        int i = 0;
        while (i < n) {
            int v = arr[(n - 1) - i];
            int p = z * seed ^ y << (seed & 31);
            // x ^ x is always 0, so the first branch runs only when p is 0; there x * seed ^ (y -
            // y) is x * seed and the y update leaves y equal to x.
            int zero = x ^ x;
            if (zero == p) {
                p += x * seed ^ y - y;
                y -= zero + (y - x);
            } else {
                x ^= x * v;
            }
            int q = p ^ y;
            x += q - seed;
            // With the initial seed this is q minus q shifted right unsigned by 3 bits.
            z = q - (q >>> (seed & 31));

            // Masking with 0x7FFFFFFF clears the sign bit before %, so the bucket is 0..13 even
            // for a negative mix; -1 becomes 2147483647 and lands in bucket 1.
            int bucket = ((Integer.rotateLeft(z, 14) - y ^ x) & 0x7FFFFFFF) % 14;
            // Buckets are created on first use, so the map holds only keys that received a value.
            List<Integer> li = buckets.get(bucket);
            if (li == null) {
                li = new ArrayList<Integer>();
                buckets.put(bucket, li);
            }
            li.add(v ^ y);

            i++;
        }
        return buckets;
    }

    /**
     * Produces a running total per position: out[i] is out[i - 1] minus a 64-bit term from this
     * element's state, so out[i - 1] - out[i] recovers the term with long wrapping. x, y and z
     * carry across elements, so later terms depend on the state left by earlier ones.
     */
    public long[] cumulativeLongs(int[] arr) {
        int x = seed;
        int z = 769644009;
        int y = Integer.reverse(x) ^ 0x2DDFD5E9;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];

        long acc = 0L;

        int i = 0;
        while (i < n) {
            int v = arr[i];
            int p = z - y * z;
            x = x * y + p * y;
            int sx = x & 31;
            z = p ^ Integer.rotateLeft(x, sx) + (x & 0x300 ^ (x | x));
            int sy = y & 31;
            Integer.rotateLeft(x, sy);
            Integer.rotateLeft(y, sy);

            int r = 4;
            // Four rounds of z += rotateRight(z, sy), with sy fixed for this element by y's low
            // five bits.
            while (r > 0) {
                z += Integer.rotateRight(z, sy);
                r--;
            }
            // & 3 yields 0..3 and each value has a case, so exactly one of x or y changes here;
            // case 1 sets x to -v, since x - (v + x) is -v.
            int pick = (x + z) * 891 & 3;
            switch (pick) {
                case 0:
                    y += seed ^ x;
                    break;
                case 1:
                    x -= v + x;
                    break;
                case 2:
                    x -= x ^ z;
                    break;
                case 3:
                    x -= z - seed;
                    break;
                default:
                    y -= (x << (z & 31)) - Integer.rotateLeft(z, sx);
                    break;
            }

            // The int is cast to long before the shift because shifting an int by 32 moves it by 0
            // bits; << and & bind before ^, so the high half is (rotateLeft(z, 10) - y) ^ x and
            // the low half is z read unsigned through the mask.
            acc -= (long) (Integer.rotateLeft(z, 10) - y ^ x) << 32 ^ z & 0xFFFFFFFFL;
            out[i] = acc;
            i++;
        }
        return out;
    }

    /**
     * Multiplies each of up to 32 values by a factor from the state: numerator 1 to 128,
     * denominator |y| + 1, so with y = 3 and a masked mix of 5 the value is multiplied by 6 / 4 =
     * 1.5. The factor is always positive, so signs are kept, zero stays zero, and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] arr) {
        int x = seed;
        int z = 769643093;
        int y = Integer.reverseBytes(x) ^ 0x2DDFD255;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        int i = 0;
        while (i < n) {
            double v = arr[i];
            // Keeps only the low 32 bits of the IEEE 754 pattern, the low mantissa bits; for 1.0
            // or 0.5 they are all zero, so the shift distance taken from them below is 0.
            int bits = (int) (Double.doubleToLongBits(v));

            int p = x ^ (Integer.bitCount(z) ^ z ^ x - z);
            z -= Integer.lowestOneBit(y) ^ y;
            int q = y ^ (Integer.reverseBytes(p) ^ p);
            int sh = bits & 31;
            x = p - ((p + z) * 385 ^ q >> sh);
            y = q - q;
            Integer.rotateRight(x, z & 31);
            Integer.rotateLeft(x, sh);

            int k = 4;
            while (k-- > 0) {
                y = seed + z;
            }

            // Casting y to double before Math.abs keeps Integer.MIN_VALUE from staying negative,
            // so the denominator lies between 1 and 2147483649.
            out[i] = v * (((Integer.rotateLeft(z, 25) - y ^ x) & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);

            i++;
        }
        return out;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix, the entry key's text and a hex
     * tail. The key's hashCode kh feeds x, y and z, which carry to the next entry, so reordering
     * the input changes the tails. A null prefix counts as empty and a null map gives an empty
     * map.
     */
    public Map<String, String> prefixKeysReversed(Map<String, String> in, String prefix) {
        int x = seed;
        int z = 769643124;
        int y = Integer.reverse(x) ^ 0x2DDFD274;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            int p = x ^ y * y;
            // z - z cancels, so z becomes p + y + kh and keeps its earlier value only through p
            // and y.
            z += p - z + (y + kh);
            int q = p ^ (z ^ kh) + Integer.rotateLeft(p, seed & 31);
            x = q + (Integer.rotateRight(y, q & 31) ^ (q + y) * 55);

            int rr = 1;
            // The body runs once, with rr = 0 inside.
            while (rr-- > 0) {
                y ^= (x + kh) * 461 ^ (Integer.highestOneBit(z) ^ x);
                z += z * y - (y >> (y & 31));
            }

            // - binds before ^, so the tail is (rotateLeft(z, 15) - y) ^ x printed as unsigned hex
            // of 1 to 8 digits.
            String hex = Integer.toHexString(Integer.rotateLeft(z, 15) - y ^ x);
            out.put(prefix + k + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Each output key is prefix, key text and a hex tail. The key enters the state only through
     * k.hashCode() & 31, the shift distance in mixed, so for the same state two keys whose
     * hashCodes share their low five bits give the same mixed value. A null map gives an empty
     * map.
     */
    public Map<String, String> prefixKeysRotated(Map<String, String> in, String prefix) {
        int x = seed;
        int z = 769643940;
        int y = Integer.reverse(x) ^ 0x2DDFD5A4;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int mixed = x - ((x >>> (k.hashCode() & 31)) - (Integer.reverse(x) ^ z));

            int t = 0;
            // Four rounds fold mixed into z, each adding y - t for t = 0, 1, 2, 3.
            while (t < 4) {
                int p = z + ((seed + z) * 431 ^ z >>> (z & 31));
                z = p ^ ((p | mixed) ^ p & 0x385) + (y - t);
                t++;
            }

            Integer.rotateRight(z, z & 31);

            t = 0;
            // Three rounds update y from mixed and z; z is left as it is.
            while (t < 3) {
                y -= (Integer.reverse(mixed) ^ z) - (y + mixed) * 497;
                t++;
            }

            int q = y + (mixed - y);
            x = q - mixed;
            y = q + (q ^ z);

            // The tail XORs z rotated by 2 with x and y; equal combined keys keep only the later
            // value.
            String hex = Integer.toHexString(Integer.rotateLeft(z, 2) ^ x ^ y);
            out.put(prefix + k + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over 7 bins: each character adds (y & 3) + 1, between 1 and
     * 4, to the bin picked by the mix, so the bins sum to between n and 4n. An empty or null
     * string gives seven zeros.
     */
    public int[] charHistogram(String s) {
        int x = seed;
        int z = 769643619;
        int y = Integer.reverse(x) ^ 0x2DDFD463;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] hist = new int[7];

        int i = 0;
        while (i < n) {
            char ch = s.charAt(i);

            // ch is widened to int, so this compares x + seed, which can wrap, with the character
            // code.
            if (x + seed >= ch) {
                x = x - z * z + ((z ^ y) - (z + z) * 39);
            } else {
                z += seed + x;
            }
            // & binds before ^, and reverseBytes takes the char as an int, moving its code into
            // the top byte; 'A' (0x41) becomes 0x41000000.
            z = z & 0x1C5 ^ (z | x) ^ (Integer.reverseBytes(ch) ^ x);
            int p = y + ((x + x) * 719 ^ seed + y);
            y = Integer.rotateRight((p & 8 ^ (p | ch)) + (z - x), x & 31);
            x = z - ch - Integer.rotateLeft(y, y & 31);

            // The mask makes the value non-negative, so % 7 gives 0..6; -1 maps to 2147483647 % 7
            // = 1.
            int bucket = ((Integer.rotateLeft(z, 3) - y ^ x) & 0x7FFFFFFF) % 7;
            hist[bucket] += (y & 3) + 1;

            i++;
        }
        return hist;
    }

    /**
     * Running checksum per position: out[i] is out[i - 1] minus a 64-bit term, so consecutive
     * outputs give back each term modulo 2^64. v enters z first and later sets shift distances and
     * a product, while x, y and z carry to the next element.
     */
    public long[] checksumLongs(int[] arr) {
        int x = seed;
        int z = 769644018;
        int y = Integer.reverse(x) ^ 0x2DDFD5F2;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];

        long acc = 0L;

        int i = 0;
        while (i < n) {
            int v = arr[i];
            z ^= x - v ^ (Integer.lowestOneBit(v) ^ x);
            // With the initial seed, x << 3 makes p equal x - 8x, that is -7x with wrapping.
            int p = x - (x << (seed & 31));
            x = p - Integer.rotateRight(y, p & 31);
            int q = (y ^ x) - z * x;

            int t = 2;
            do {
                // & binds before ^, so the test is ((z | q) ^ (z & 0xA1)) > q; the do-while runs
                // twice, with t = 2 then 1.
                if (((z | q) ^ z & 0xA1) > q) {
                    z ^= Integer.rotateLeft(q, seed & 31) ^ x << (v & 31);
                } else {
                    q -= Integer.rotateRight(z, x & 31) ^ (z ^ z);
                }
            } while (--t > 0);

            t = 4;
            while (t-- > 0) {
                // The loop sees t = 3, 2, 1, 0. An arithmetic right shift raises only a z below
                // -1, e.g. -8 >> 1 = -4 > -8, while t = 0 leaves both sides equal, so the first
                // branch needs t of at least 1 and z of at most -2.
                if (z >> (t & 31) > z) {
                    z += (q + v) * 425;
                } else {
                    q -= z * x + Integer.rotateLeft(z, z & 31);
                }
            }

            y = q - (x + x);

            // (long) applies before << 32, so the high half is the int rotateLeft(z, 18) ^ x ^ y;
            // the masked z fills the low half without sign extension.
            acc -= (long) (Integer.rotateLeft(z, 18) ^ x ^ y) << 32 ^ z & 0xFFFFFFFFL;
            out[i] = acc;

            i++;
        }
        return out;
    }

    /**
     * Returns the index of the last of the first 32 elements at which (rotateLeft(z, 22) - y) ^ x
     * equals target, or -1 for no match, null or empty input. The compared value comes from the
     * running state and v, not from v alone, and target also seeds x.
     */
    public int findMatchIndex(int[] arr, int target) {
        int x = seed ^ target;
        int z = 769643886;
        int y = Integer.bitCount(x) ^ 0x2DDFD56E;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;

        int i = 0;
        while (i < n) {
            int v = arr[i];
            int sy = y & 31;
            // z - z is 0, so p starts as x ^ rotateLeft(y, sy).
            int p = x ^ z - z + Integer.rotateLeft(y, sy);

            int j = 0;
            // Two passes with j = 0 then 1; the second branch shifts p right by j.
            while (j < 2) {
                if ((Integer.lowestOneBit(y) ^ p) <= y) {
                    p += Integer.rotateRight(z, sy);
                } else {
                    z -= p >> (j & 31) ^ y >> (p & 31);
                }
                j++;
            }

            Integer.rotateLeft(p, seed & 31);
            int sv = v & 31;
            Integer.rotateLeft(y, sv);

            int k = 4;
            while (k-- > 0) {
                z -= (y ^ p) + (y + p) * 371;
            }

            // sv is v & 31, so the element's value sets the shift of p, e.g. v = 33 gives a shift
            // of 1.
            int q = p >> sv;
            z = z + (q + y) - (seed ^ q ^ (y ^ seed));
            x = q ^ ((z | y) ^ z & 0x294 ^ (Integer.highestOneBit(q) ^ y));

            // found is overwritten on every match, so the last matching index wins.
            if ((Integer.rotateLeft(z, 22) - y ^ x) == target) found = i;

            i++;
        }
        return found;
    }

    /**
     * Scales up to 32 values by a positive factor, 1 to 128 over |y| + 1. The low 32 bits of each
     * value's IEEE pattern update p, y and z, so an element's factor depends on it and on the
     * earlier ones.
     */
    public double[] normalizeDoubles(double[] arr) {
        int x = seed;
        int z = 769643094;
        int y = Integer.reverseBytes(x) ^ 0x2DDFD256;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            double v = arr[i];
            int bits = (int) (Double.doubleToLongBits(v));

            int p = x + (z >>> (y & 31));
            // Integer.bitCount(1) is 1, so the test is (1 ^ z) != y.
            if ((Integer.bitCount(1) ^ z) != y) {
                p -= (Integer.highestOneBit(bits) ^ z) - (y + p) * 237;
            } else {
                Integer.reverse(z);
            }

            // p >> (p & 31) shifts p by its own low five bits; both entries are fixed before the
            // loop, so changes to p inside the loop do not alter them.
            int[] mix = {Integer.bitCount(seed) ^ z, p >> (p & 31)};
            for (int j = 0; j < 2; j++) {
                p -= (mix[j] + z) * 611 ^ (z ^ z);
            }

            // The value's low bits set the shift distance, so inputs whose low 32 bits are zero,
            // such as 2.0, shift by 0.
            y = p << (bits & 31) ^ Integer.rotateRight(z, z & 31);
            z = bits * p + (p ^ z);
            int q = y ^ y;
            x = q - y ^ Integer.rotateRight(q, seed & 31);

            out[i] = v * (((Integer.rotateLeft(z, 10) ^ x ^ y) & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, from last to first, into one int starting from salt ^ seed,
     * so a different salt or seed changes the result. An empty or null string returns the final
     * expression on the initial x and y.
     */
    public int hashStringMixed(String s, int salt) {
        int x = salt ^ seed;
        int y = Integer.reverse(x) ^ 0x2DDFD513;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int i = 0;
        while (i < n) {
            char ch = s.charAt(n - 1 - i);
            // & 3 gives 0..3; case 2 changes nothing and 3 falls to default.
            switch ((x + y) * 265 & 3) {
                case 0:
                    x -= (y ^ Integer.reverseBytes(x)) + (x ^ 0x2DDFD513);
                    break;
                case 1:
                    Integer.rotateRight(y, 19);
                    break;
                case 2:
                    break;
                default:
                    // With the initial seed this adds the constant shifted right by 3.
                    x += 769643795 >> (seed & 31);
                    break;
            }
            int p = x + 769643795;
            int sh = ch & 31;
            // p << sh equals p only when sh is 0 or p is 0, since any other value changes under a
            // left shift; sh is 0 for characters whose code is a multiple of 32, such as ' ' (32)
            // or '@' (64).
            if (p << sh == p) {
                x -= Integer.rotateLeft(769643795, seed & 31) ^ (769643795 + seed) * 965;
                y = p ^ 769643795 - ch;
            } else {
                y = p + Integer.rotateLeft(769643795, x & 31);
            }
            int q = x ^ (769643795 - y ^ y - x);
            // Adds to q its own unsigned right shift by the character's low five bits.
            x = q + (q >>> sh);
            i++;
        }
        // + binds before ^, so the hash is (rotateLeft(constant, 17) + y) ^ x.
        return Integer.rotateLeft(769643795, 17) + y ^ x;
    }

    /**
     * Hashes the first 64 characters in reading order into one int from salt ^ seed; z, y and x
     * carry from character to character and are joined in the result.
     */
    public int hashStringFolded(String s, int salt) {
        int x = salt ^ seed;
        int z = 769643377;
        int y = Integer.reverseBytes(x) ^ 0x2DDFD371;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int i = 0;
        while (i < n) {
            char ch = s.charAt(i);
            int t = 3;
            // Three subtractions of the same y ^ x, so z falls by 3 * (y ^ x) with wrapping.
            while (t-- > 0) {
                z -= y ^ x;
            }
            // ch is widened to int; the else branch runs only when z + ch is exactly 16 after
            // wrapping.
            if (z + ch != 16) {
                y += y - x ^ z >>> (x & 31);
                x ^= Integer.bitCount(seed) ^ z;
            } else {
                z = z >>> (x & 31) ^ y * x;
            }
            // p = x - x * x, wrapping on overflow; its low five bits set the rotation of z.
            int p = x - x * x;
            int q = y + ch;
            int rot = Integer.rotateLeft(z, p & 31);
            x = p >>> (seed & 31) ^ rot;
            y = q - Integer.rotateRight(x, q & 31);
            i++;
        }
        return Integer.rotateLeft(z, 26) + y ^ x;
    }

    /**
     * Returns the last index among the first 32 elements where (rotateLeft(z, 21) - y) ^ x equals
     * target, or -1; target seeds x and y, and v enters through q.
     */
    public int findIndexOf(int[] arr, int target) {
        int x = seed ^ target;
        int z = 769643342;
        int y = Integer.reverseBytes(x) ^ 0x2DDFD34E;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        int i = 0;
        while (i < n) {
            int v = arr[i];
            z ^= Integer.rotateRight(x, z & 31) ^ z - y;
            Integer.bitCount(seed);
            for (int t = 0; t < 3; t++) {
                x ^= Integer.lowestOneBit(y);
            }
            int p = y ^ (x << (y & 31)) + (y ^ x);
            y = p ^ (Integer.reverseBytes(z) ^ z ^ p << (p & 31));
            int q = x ^ z + v - Integer.rotateRight(z, v & 31);
            int rot;
            // bitCount(seed) ^ q differs from q unless bitCount(seed) is 0, i.e. unless seed is 0;
            // with the initial seed the first branch runs every time.
            if ((Integer.bitCount(seed) ^ q) != q) {
                y = q << (seed & 31);
                rot = Integer.rotateLeft(q, q & 31);
            } else {
                rot = Integer.rotateLeft(z, z & 31);
            }
            x = q - rot;
            // A later match overwrites idx, so the last one is reported.
            if ((Integer.rotateLeft(z, 21) - y ^ x) == target) idx = i;
            i++;
        }
        return idx;
    }

    /**
     * Fills one output int per input position, at most 32, from the running x and y; each step
     * runs a three-pass update, two constant-based mixes and a final combine, and x and y carry to
     * the next position.
     */
    public int[] mixIntArray(int[] arr) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x2DDFD47C;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        int i = 0;
        while (i < n) {
            int val = arr[i];
            int t = 3;
            do {
                // The constant plus x can wrap, so 24 is compared with the wrapped sum; in the
                // first branch & binds before ^, giving (x | y) ^ (y & 0x1FC).
                if (769643644 + x > 24) {
                    x = (x | y) ^ y & 0x1FC;
                } else {
                    y -= (seed | 0x2DDFD47C) ^ 0x74;
                }
            } while (--t > 0);
            x += y * x - (x + x) * 729;
            y = 769643644 + x - (seed + x) * 545;
            out[i] = Integer.rotateLeft(769643644, 29) + y ^ x;
            i++;
        }
        return out;
    }

    /**
     * Reads up to 32 values from last to first and files v ^ y under keys 0..4 in a TreeMap, so
     * keys come out ascending and each list holds values in reverse array order. Keys that receive
     * nothing are absent.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] arr) {
        int x = seed;
        int z = 769643227;
        int y = Integer.reverse(x) ^ 0x2DDFD2DB;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = arr[(n - 1) - i];

            // - and >> bind before ^, so this is x ^= (x - y) ^ (z >> (z & 31)).
            x ^= x - y ^ z >> (z & 31);

            switch (y * y & 3) {
                case 0:
                    x = (y + v) * 749 + (x & 0x8B ^ (x | y));
                    break;
                case 1:
                    x ^= Integer.reverseBytes(x) ^ z;
                    break;
                default:
                    z += (x | x) ^ x & 0x22F ^ Integer.rotateLeft(y, x & 31);
                    break;
            }

            y += z ^ z;
            // v's low five bits set the unsigned shift of y.
            z -= (z >> (seed & 31)) - (y >>> (v & 31));

            // % 5 after masking gives 0..4; a mix of -1 lands in 2147483647 % 5 = 2.
            int mod = ((Integer.rotateLeft(z, 13) + y ^ x) & 0x7FFFFFFF) % 5;

            List<Integer> lst = buckets.get(mod);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                buckets.put(mod, lst);
            }
            lst.add(v ^ y);
        }
        return buckets;
    }

    /**
     * Scales up to 32 values by 1 to 128 over |y| + 1, with y driven by the low 32 bits of each
     * value's IEEE pattern and by the state carried from earlier values.
     */
    public double[] scaleByRatio(double[] arr) {
        int x = seed;
        int z = 769643168;
        int y = Integer.bitCount(x) ^ 0x2DDFD2A0;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            double v = arr[i];
            int bits = (int) (Double.doubleToLongBits(v));

            int p = z * z + (z + seed);
            y += (y | p) ^ y & 0x188;

            int rr = 1;
            // Runs once with rr = 0 inside, so the test is y >= p and the else branch sets p to x
            // rotated by 0, which is x.
            while (rr-- > 0) {
                if (y + rr >= p) {
                    y += y - bits;
                } else {
                    p = Integer.rotateRight(x, rr & 31);
                }
            }

            int t = 3;
            // Three passes with t = 3, 2, 1; the second branch uses t as a multiplier of x.
            do {
                // p >>> (p & 31) shifts p right unsigned by its own low five bits; e.g. p = 100
                // shifts by 4 to 6 and passes the test.
                if (p >>> (p & 31) <= 24) {
                    y += (x ^ p) - (p + bits);
                } else {
                    y = x * t - Integer.rotateLeft(y, seed & 31);
                }
            } while (--t > 0);

            z = p - (p * y - (Integer.bitCount(seed) ^ p));

            out[i] = v * (((Integer.rotateLeft(z, 2) - y ^ x) & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Produces one int per input, at most 32; v enters only in the final two-round loop as the
     * product x * v, and x, y and z carry to the next element.
     */
    public int[] transformInts(int[] arr) {
        int x = seed;
        int z = 769643711;
        int y = Integer.reverseBytes(x) ^ 0x2DDFD4BF;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            Integer.highestOneBit(y);

            int k = 3;
            while (k-- > 0) {
                // & binds before ^: y = ((y | z) ^ (z & 0x6A)) ^ (z ^ y), with z fixed for all
                // three rounds.
                y = (y | z) ^ z & 0x6A ^ (z ^ y);
            }

            int lb = Integer.lowestOneBit(z) ^ z;
            int p = z ^ lb - (z + seed);
            // + and << bind before ^, so z = (p + p) ^ (x << (seed & 31)), a shift by 3 with the
            // initial seed.
            z = p + p ^ x << (seed & 31);
            x ^= (x << (x & 31)) + ((y | z) ^ y & 0x252);

            k = 2;
            // Two rounds; each rewrites z from y, x and v and XORs it into x.
            while (k-- > 0) {
                z = (z ^ y) - x * v;
                x ^= z;
            }

            out[i] = Integer.rotateLeft(z, 16) ^ x ^ y;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into chunks that close when bits 1
     * and 2 of the mix are both zero, so chunks hold reversed text and join into the reversed
     * prefix. No chunk is empty, and empty or null input gives an empty list.
     */
    public List<String> chunkString(String s) {
        int x = seed;
        int z = 769643084;
        int y = Integer.reverse(x) ^ 0x2DDFD24C;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);

            int p = x + seed * y;
            int q = z ^ ((y | y) ^ y & 0x27);

            int t = 2;
            // Two rounds with sh from y's low five bits; y drops by its rotation plus its left
            // shift, and q gains (y + y) * 785 each round.
            while (t-- > 0) {
                int sh = y & 31;
                y -= Integer.rotateLeft(y, sh) + (y << sh);
                q += (y + y) * 785;
            }

            z = q - q * y;
            // The character enters the state here, as r = p - (z - ch).
            int r = p - (z - ch);
            x = r - Integer.rotateLeft(r, seed & 31);

            cur.append(ch);

            // Mask 6 tests only bits 1 and 2, so bit 0 has no say in where a chunk ends.
            if (((Integer.rotateLeft(z, 26) ^ x ^ y) & 6) == 0) {
                chunks.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Hashes the first 64 characters, from last to first, into one int from salt ^ seed; the
     * character enters only through the z update.
     */
    public int hashStringSeeded(String s, int salt) {
        int x = salt ^ seed;
        int z = 769643505;
        int y = Integer.bitCount(x) ^ 0x2DDFD3F1;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        int i = 0;
        while (i < n) {
            char ch = s.charAt(n - 1 - i);

            // z ^ z is 0, so p is 0 and q is simply y.
            int p = z ^ z;
            int q = y + (p ^ p);

            int t = 1;
            // The body runs once with t = 0 inside, so the else branch gives (q | 0) ^ (q &
            // 0x19E), which is q with the bits of 0x19E cleared.
            while (t-- > 0) {
                int w = x + z;
                if (w * 687 >= z) {
                    x = (seed + q) * 683 - w;
                } else {
                    x = (q | t) ^ q & 0x19E;
                }
            }

            y = q ^ seed;
            z = (z ^ x + ch - ((ch | q) ^ q & 0x2DB)) - ((seed + y) * 173 + (y >>> (y & 31)));

            i++;
        }
        return Integer.rotateLeft(z, 7) ^ x ^ y;
    }

    /**
     * Returns the last index among the first 32 elements where rotateLeft(z, 25) ^ x ^ y equals
     * target, or -1. target seeds x and y, and v enters the z updates and the switch, so a match
     * depends on the position and on all earlier elements.
     */
    public int searchIndex(int[] arr, int target) {
        int x = seed ^ target;
        int z = 769643263;
        int y = Integer.reverseBytes(x) ^ 0x2DDFD2FF;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        int i = 0;
        while (i < n) {
            int v = arr[i];
            int p = y + (Integer.rotateRight(y, y & 31) - (x ^ z));
            int q = p ^ (seed ^ z) - ((z | p) ^ z & 0x41);
            int r = z ^ (Integer.reverse(x) ^ z) + (q ^ z);
            // r * v brings the element's value into z.
            z = r + (x + q + r * v);

            int t = 3;
            while (t-- > 0) {
                q -= q + z ^ ((q | z) ^ q & 0x18B);
                z -= q + x - (x >> (z & 31));
            }

            y = q + ((x + z) * 25 - ((q | z) ^ q & 0x179));

            // (z * v) & 3 gives 0..3, each with its own case, so one of z or y is rewritten per
            // element.
            switch (z * v & 3) {
                case 0:
                    z = (Integer.highestOneBit(v) ^ y) + (z & 0x3B1 ^ (seed | z));
                    break;
                case 1:
                    z = z & 0x1B8 ^ (v | z) ^ (y + x) * 961;
                    break;
                case 2:
                    y = x ^ z;
                    break;
                case 3:
                    y = seed * z - (y << (z & 31));
                    break;
                default:
                    y -= (x >>> (x & 31)) + ((x | y) ^ x & 0xD2);
                    break;
            }

            // Later matches overwrite idx, so the last one is returned.
            if ((Integer.rotateLeft(z, 25) ^ x ^ y) == target) idx = i;

            i++;
        }
        return idx;
    }

    /**
     * Cuts the first 64 characters in reading order into tokens, ending a token after a character
     * when bit 1 of the mix is zero, and returns them as an array. Joining the tokens gives back
     * the prefix, no token is empty, and empty or null input gives an empty array.
     */
    public String[] tokenize(String s) {
        int x = seed;
        int z = 769643214;
        int y = Integer.reverseBytes(x) ^ 0x2DDFD2CE;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> tokens = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        int i = 0;
        while (i < n) {
            char ch = s.charAt(i);

            int sh = y & 31;
            // - and >> bind before ^, so z += (x - y) ^ (x >> sh).
            z += x - y ^ x >> sh;
            int p = Integer.rotateLeft(y, sh) + (x + y);

            // The low two bits of reverse(z) ^ z compare z's two lowest bits with its two highest;
            // each of the four values has a case.
            switch ((Integer.reverse(z) ^ z) & 3) {
                case 0:
                    z -= Integer.rotateRight(z, seed & 31) + (Integer.reverse(z) ^ p);
                    break;
                case 1:
                    p ^= z << (p & 31) ^ Integer.rotateRight(z, z & 31);
                    break;
                case 2:
                    z = (p >> (ch & 31)) - ((y | y) ^ y & 0x19A) ^ z;
                    break;
                case 3:
                    y -= z >>> sh;
                    break;
                default:
                    p += (p | p) ^ p & 0x171;
                    break;
            }

            // The character reaches the state through p ^ ch here and through z * ch on the next
            // line.
            x = (p ^ ch) - (Integer.lowestOneBit(seed) ^ y) - (y >>> (z & 31));
            y = x - seed ^ z * ch;

            cur.append(ch);

            if (((Integer.rotateLeft(z, 8) + y ^ x) & 2) == 0) {
                tokens.add(cur.toString());
                cur.setLength(0);
            }

            i++;
        }

        if (cur.length() > 0) tokens.add(cur.toString());
        // toArray with a sized array returns the tokens in order as a String[].
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Scales up to 32 values by 1 to 128 over |y| + 1, with the low 32 bits of each value's IEEE
     * pattern feeding p and y and the state carried to later values.
     */
    public double[] scaleValues(double[] arr) {
        int x = seed;
        int z = 769643582;
        int y = Integer.bitCount(x) ^ 0x2DDFD43E;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            double v = arr[i];
            int bits = (int) (Double.doubleToLongBits(v));

            // & binds before ^ and - before ^: p = z ^ (((x | bits) ^ (x & 0x3D8)) - (bits + y) *
            // 679).
            int p = z ^ ((x | bits) ^ x & 0x3D8) - (bits + y) * 679;
            y += x ^ p ^ y * p;

            // Four rounds; reverse(t) for t = 0..3 moves t's bits to the top, e.g. reverse(1) is
            // Integer.MIN_VALUE.
            for (int t = 0; t < 4; t++) {
                y ^= x << (seed & 31) ^ (Integer.reverse(p) ^ p);
                p = p * x + (Integer.reverse(t) ^ x);
            }

            x += Integer.reverse(y) ^ x ^ ((x | p) ^ x & 0x387);
            z = p + (Integer.rotateRight(x, p & 31) + (p ^ y));

            out[i] = v * (((Integer.rotateLeft(z, 16) ^ x ^ y) & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * XORs each of up to 32 bytes with a keystream byte from key, seed and the position. The input
     * byte never feeds back into x, y or z, so the stream is the same for any input of that
     * length, and calling it again with the same key and seed on the output returns the first 32
     * bytes of the original.
     */
    public byte[] encodeBytes(byte[] in, int key) {
        int x = key ^ seed;
        int z = 769643223;
        int y = Integer.reverseBytes(x) ^ 0x2DDFD2D7;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        int i = 0;
        while (i < n) {
            byte b = in[i];

            // z changes before the inner loop, so even the first byte uses a mixed z rather than
            // the start constant.
            z -= (z + y) * 143;

            for (int t = 0; t < 3; t++) {
                int sh = z & 31;
                if (Integer.rotateLeft(z, sh) > x) {
                    x -= Integer.rotateLeft(z, x & 31) - ((z | z) ^ z & 0x269);
                } else {
                    x = y >>> sh ^ (z ^ z);
                }
            }

            // y += y + y triples y, wrapping on overflow.
            y += y + y;
            x = Integer.rotateLeft(z, x & 31);

            // The byte b enters only through this XOR; the cast keeps the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(z, 19) - y ^ x ^ b);
            i++;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed text plus a hex tag of 0 to 1f from
     * the running state, so equal strings at different positions can land under different keys. A
     * null element counts under the empty text plus its tag, and the map keeps first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x2DDFD386;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> freq = new LinkedHashMap<String, Integer>();

        int i = 0;
        while (i < n) {
            String key = arr[i];
            // The hash comes from the untrimmed string, so " a" and "a" share a text part yet feed
            // different hashes into the tag.
            int hashLike = (key == null) ? 0 : key.hashCode();

            int[] mix = new int[4];
            // >>> binds after +, so the subtrahend is (x + ((x ^ y) + constant * x)) >>> 6, the
            // whole sum shifted unsigned.
            int p = y * y - (x + ((x ^ y) + 769643398 * x) >>> 6);
            int q = p - (0x2DDFD386 ^ p);
            y = (y + q) * 299 ^ (769643398 + seed) * 135;
            mix[0] = y ^ hashLike;
            mix[1] = q - seed;
            mix[2] = hashLike * y;
            mix[3] = 769643398 - y;

            // The four entries were fixed before the loop, while y ^ q uses the y of each step.
            for (int k = 0; k < 4; k++) {
                y ^= ((mix[k] | 0x2DDFD386) ^ 0x306) - (y ^ q);
            }

            x = Integer.rotateRight(q, 6) + q;

            // The tag is 1 or 2 hex digits without padding, so keys can meet: "a" with tag "11"
            // and "a1" with tag "1" both give "a11" and share one count.
            String countKey = (key == null ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(769643398, 11) + y ^ x) & 0x1F);

            // A missing key starts at 1 and a present one is incremented; putting an existing key
            // keeps its first position in the LinkedHashMap.
            Integer c = freq.get(countKey);
            int count = 1;
            if (c != null) count = 1 + c.intValue();
            freq.put(countKey, count);

            i++;
        }

        return freq;
    }

    /**
     * Counts up to 32 strings under trimmed text plus a hex tag of 0 to 1f, with state carried
     * across elements. hashLike multiplies into q, so a null or empty element, whose hash is 0,
     * makes q 0 for that step.
     */
    public Map<String, Integer> countTrimmed(String[] arr) {
        int x = seed;
        int z = 769643240;
        int y = Integer.reverseBytes(x) ^ 0x2DDFD2E8;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> freq = new LinkedHashMap<String, Integer>();

        int i = 0;

        while (i < n) {
            String key = arr[i];
            int hashLike = (key == null) ? 0 : key.hashCode();

            // x += x * x, wrapping on overflow.
            x += x * x;

            int t = 3;
            while (t-- > 0) {
                y -= (z ^ z) - Integer.rotateRight(y, x & 31);
                x += (x + z) * 443;
            }

            int count = 1;
            // 3 & (y ^ seed) is 0..3; values 2 and 3 share the default case, which brings hashLike
            // into z.
            switch (3 & (y ^ seed)) {
                case 0:
                    z ^= x ^ seed;
                    break;
                case 1:
                    x += Integer.bitCount(x) ^ y ^ (x + x) * 591;
                    break;
                default:
                    z ^= x ^ hashLike;
                    break;
            }

            int p = Integer.reverseBytes(z) ^ y;
            int q = (z + (p ^ x * seed)) * hashLike;
            z = q - ((q | seed) ^ q & 0x53);

            String token = (key == null ? "" : key.trim())
                    + Integer.toHexString(0x1F & (Integer.rotateLeft(z, 31) ^ x ^ y));

            Integer c = freq.get(token);
            if (c != null) count = 1 + c.intValue();
            freq.put(token, count);

            i++;
        }

        return freq;
    }

    /**
     * Returns the last index among the first 32 elements where rotateLeft(z, 8) ^ x ^ y equals
     * target, or -1; target seeds x and y, and v enters through the shift distance v & 31, q and
     * z.
     */
    public int findLastMatch(int[] arr, int target) {
        int x = seed ^ target;
        int z = 769643534;
        int y = Integer.reverse(x) ^ 0x2DDFD40E;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;

        int i = 0;
        while (i < n) {
            int v = arr[i];

            // >> binds before ^: p = y ^ (y >> (x & 31)).
            int p = y ^ y >> (x & 31);

            int t = 4;
            // Four rounds with t = 3, 2, 1, 0; z adds z ^ t and z shifted right by t.
            while (t-- > 0) {
                x -= (p ^ z) - Integer.rotateRight(p, v & 31);
                z += (z ^ t) + (z >> (t & 31));
            }

            int[] mix = new int[4];
            int q = z - (((z | v) ^ z & 0x379) + (z + x));

            mix[0] = q ^ seed;
            mix[1] = (x | seed) ^ x & 0x29C;
            mix[2] = p << (q & 31);
            mix[3] = Integer.rotateLeft(p, seed & 31);

            for (int j = 0; j < 4; j++) {
                p = p - p ^ mix[j] * q;
            }

            int w = p ^ (p + seed) * 693;
            y = w + ((seed + q) * 451 - (Integer.bitCount(w) ^ x));
            z = q ^ ((v | q) ^ q & 0x31D ^ (seed ^ y));

            // found keeps the last matching index.
            if ((Integer.rotateLeft(z, 8) ^ x ^ y) == target) found = i;

            i++;
        }
        return found;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix, key text and a hex tail; the key's
     * hashCode kh shapes p, z and x, which carry to the next entry. A null map gives an empty map
     * and a null prefix counts as empty.
     */
    public Map<String, String> prefixKeysFolded(Map<String, String> in, String prefix) {
        int x = seed;
        int z = 769643161;
        int y = Integer.reverseBytes(x) ^ 0x2DDFD299;

        Map<String, String> outMap = new LinkedHashMap<String, String>();
        if (in == null) return outMap;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            int p = z - (Integer.bitCount(kh) ^ z);
            y += y - seed ^ ((x | p) ^ x & 0x316);

            // Two rounds with t = 0 then 1; x grows by t, so only the second round adds 1.
            for (int t = 0; t < 2; t++) {
                p += x * y + (x - seed);
                x += t;
            }

            int q = x + (((y | x) ^ y & 0x24D) - (x << (seed & 31)));
            // p + p can wrap; the branch compares the wrapped double of p with q.
            if (p + p >= q) {
                q = (q ^ p) + (Integer.bitCount(seed) ^ q);
                z = p - (Integer.bitCount(q) ^ y);
            } else {
                z = p ^ (y >> (p & 31) ^ ((p | kh) ^ p & 0x197));
            }
            // + binds before ^, so x = q ^ (kh + q).
            x = q ^ kh + q;

            outMap.put(prefix + k + Integer.toHexString(Integer.rotateLeft(z, 28) ^ x ^ y), String.valueOf(e.getValue()));
        }

        return outMap;
    }

    /**
     * Hashes the first 64 characters in reading order into one int from salt ^ seed; each
     * character sets a right shift of x by its low five bits and multiplies into y.
     */
    public int hashStringTwisted(String s, int salt) {
        int x = salt ^ seed;
        int z = 769643819;
        int y = Integer.reverse(x) ^ 0x2DDFD52B;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        int idx = 0;
        while (idx < n) {
            char ch = s.charAt(idx);

            int t = 3;
            do {
                // Three passes; the test rotates x by y's low five bits and compares the result
                // with 5.
                if (Integer.rotateLeft(x, y & 31) != 5) {
                    y = Integer.reverseBytes(z) ^ z;
                } else {
                    z ^= (z + x) * 517;
                }
            } while (--t > 0);

            int p = (seed + x) * 473;
            int q = x + z;
            int r = y - (p - q);
            int w = r - (Integer.reverse(r) ^ z);
            int u = w + ((w ^ z) - (x >> (ch & 31)));
            x -= (x >>> (u & 31)) + q * 641;
            y = u ^ ch * x;

            idx++;
        }

        return Integer.rotateLeft(z, 28) - y ^ x;
    }

    /**
     * Combines first, second and seed into a long: a short mix, then the greatest common divisor
     * of two positive longs built from the inputs, XORed with a mixed int.
     */
    public long hashWithPair(int first, int second) {
        int x = first ^ second ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x2DDFD54C;
        int sh = x & 31;
        int p = 0x2DDFD54C ^ 769643852 - x ^ (Integer.rotateLeft(y, sh) ^ (seed + y) * 301);
        int q = y + ((Integer.reverse(p) ^ y) - (p - y)) ^ (Integer.bitCount(p) ^ x) - (x >>> sh);

        int t = 2;
        do {
            // p - p is 0, so the first branch runs when p is positive; the do-while makes two
            // passes.
            if (p - p < p) {
                q ^= x ^ first;
            } else {
                p -= (seed | p) ^ p & 0x2D1;
            }
        } while (--t > 0);

        int r = p ^ seed * p;
        // Casting to long before Math.abs makes Integer.MIN_VALUE give 2147483648, and adding the
        // masked byte plus 1 keeps u at least 1; e.g. first = -5 with x & 0xFF = 3 gives u = 9.
        long u = Math.abs((long) first) + (x & 0xFF) + 1L;
        long w = Math.abs((long) second) + (r & 0xFF) + 1L;

        // Euclid's algorithm: the greatest common divisor of u and w, mixed with the state.
        while (true) {
            long prev = u;
            u = w;
            // Trace with u = 12, w = 8: u becomes 8 and w 4, then u 4 and w 0, then u is 0 and
            // prev = 4, the divisor, is returned mixed.
            if (u == 0L) {
                // + binds before ^; the int mix is sign-extended to long before the XOR, so a
                // negative mix sets the high 32 bits of the result.
                return prev ^ (x ^ Integer.rotateLeft(r, 5) + q);
            }
            w = prev % u;
        }
    }

    /**
     * Emits one byte per position for up to 32 input bytes, built from x, y and z, which start
     * from key ^ seed and carry from position to position.
     */
    public byte[] mixBytes(byte[] input, int key) {
        int x = key ^ seed;
        int z = 769643120;
        int y = Integer.bitCount(x) ^ 0x2DDFD270;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = input[i];
            // The parentheses give z = (z ^ ((x << (y & 31)) + (z + y) * 29)) - (y + x - (x - y)),
            // and the last bracket equals 2y.
            z = (z ^ (x << (y & 31)) + (z + y) * 29) - (y + x - (x - y));
            x += Integer.lowestOneBit(x) ^ z;

            int t = 2;
            // Two passes with t = 2 then 1.
            do {
                z -= (z | y) ^ z & 0x3D7;
                y += (x + x) * 127 - (x ^ t);
            } while (--t > 0);

            y ^= Integer.rotateLeft(z, seed & 31) - (y - x);
            // + binds before ^, and the cast keeps the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(z, 23) + y ^ x);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters in reading order into tokens ending when the low two bits of
     * the mix are zero; the character reaches the state only through mix[0] = x * ch. Joined
     * tokens give the prefix, and none is empty.
     */
    public String[] splitTokens(String s) {
        int x = seed;
        int z = 769643152;
        int y = Integer.bitCount(x) ^ 0x2DDFD290;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> tokens = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int[] mix = new int[4];
            char ch = s.charAt(i);

            int p = z ^ ((z | y) ^ z & 0x233);
            // (x | x) is x, so q is x with the bits of 0x1BD cleared.
            int q = x & 0x1BD ^ (x | x);
            y -= (p | q) ^ p & 0x1D1;
            z = p ^ q + seed;
            x = q ^ (y ^ z) - (q + q) * 993;

            mix[0] = x * ch;
            mix[1] = x - seed;
            mix[2] = seed ^ x;
            mix[3] = (z | x) ^ z & 0x16A;

            // Each entry is XORed into z along with y and z shifted right unsigned by the entry's
            // low five bits.
            for (int k = 0; k < 4; k++) {
                int m = mix[k];
                z ^= m ^ y ^ z >>> (m & 31);
            }

            cur.append(ch);

            if (((Integer.rotateLeft(z, 12) - y ^ x) & 3) == 0) {
                tokens.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Mixes first, second and seed into one int through a fixed series of bit operations and a
     * two-pass adjustment.
     */
    public int combineInts(int first, int second) {
        int x = second ^ first ^ seed;
        int y = 0x2DDFD366 ^ Integer.reverse(x);
        // (y | y) ^ (y & 0x350) is y with the bits of 0x350 cleared.
        int p = (y | y) ^ y & 0x350;
        int q = x + (x + y);
        int r = (first | p) ^ p & 0x13A ^ p + q ^ p;
        int w = r - (r - seed - ((q | y) ^ q & 0x152));

        int t = 2;
        while (t-- > 0) {
            // w - w is 0, so the first branch runs when w is 0 or negative.
            if (w - w >= w) {
                w -= (seed + y) * 267;
            } else {
                y -= w >>> (y & 31);
            }
        }
        return Integer.rotateLeft(w, 2) + y ^ q;
    }

    /**
     * Builds a new insertion-ordered map with keys prefix, key text and a hex tail. The key is
     * only appended, never hashed, so the i-th tail depends solely on seed and the entry's
     * position in iteration order and is the same for any map.
     */
    public Map<String, String> prefixKeysShifted(Map<String, String> in, String prefix) {
        int x = seed;
        int z = 769643167;
        int y = Integer.reverseBytes(x) ^ 0x2DDFD29F;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());

            int t = 3;
            do {
                // Three passes over fixed z; when highestOneBit(z) ^ y is not 24, y becomes x
                // shifted right by seed & 31, 3 with the initial seed.
                if ((Integer.highestOneBit(z) ^ y) == 24) {
                    x -= (z | x) ^ z & 0x26D;
                } else {
                    y = x >> (seed & 31);
                }
            } while (--t > 0);

            // x ^ x is 0, so this is y ^= y + z.
            y ^= y + z - (x ^ x);
            int p = z - ((z + seed) * 701 - (y << (seed & 31)));
            z = p + (seed ^ x ^ Integer.rotateRight(p, p & 31));

            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(z, 25) ^ x ^ y), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Running XOR per position: out[i] is out[i - 1] ^ term, so out[i] ^ out[i - 1] recovers each
     * term and out[0] is the first term itself.
     */
    public long[] xorChainLongs(int[] arr) {
        int x = seed;
        int z = 769643595;
        int y = Integer.reverseBytes(x) ^ 0x2DDFD44B;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int p = z - (x ^ y);

            for (int t = 0; t < 3; t++) {
                // & binds before ^, and the signed comparison lets any negative result pass as
                // well.
                if (((x | y) ^ x & 0x23E) < 27) {
                    // x & 0x3DD ^ (x | x) is x with the bits of 0x3DD cleared.
                    x += (y ^ v) + (x & 0x3DD ^ (x | x));
                } else {
                    x -= Integer.highestOneBit(x) ^ y;
                }
            }

            int sh = y & 31;
            int q = x ^ (y << sh ^ (Integer.lowestOneBit(seed) ^ p));
            z = p + (q >>> sh);
            x = q ^ (Integer.reverse(seed) ^ q ^ (seed ^ y));

            // The long cast comes before << 32 so the rotated mix fills the high half, while the
            // low half is z without sign extension.
            acc ^= (long) (Integer.rotateLeft(z, 7) ^ x ^ y) << 32 ^ z & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Reads up to 32 values from last to first and files v ^ y under keys 0..13 in ascending key
     * order, y being the state after that element.
     */
    public Map<Integer, List<Integer>> bucketValues(int[] arr) {
        int x = seed;
        int z = 769643252;
        int y = Integer.bitCount(x) ^ 0x2DDFD2F4;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = arr[(n - 1) - i];

            // ((y + x) * 823) & 3 picks 0..3; case 2 leaves the state alone and case 1 sets y to
            // x, since y - (y - x) is x.
            switch ((y + x) * 823 & 3) {
                case 0:
                    z = (z + y) * 811 ^ ((z | y) ^ z & 0x16A);
                    break;
                case 1:
                    y -= y - x;
                    break;
                case 2:
                    break;
                default:
                    z += (z | v) ^ z & 0xCE;
                    break;
            }

            int p = z << (y & 31);
            int sh = p & 31;
            int q = y ^ Integer.rotateLeft(z, sh);
            z -= (z + p) * 31 - (q ^ z);

            int r;
            // Signed comparison, so a negative rotation of p never beats a non-negative q.
            if (Integer.rotateLeft(p, sh) > q) {
                q ^= (p + z) * 973 + Integer.rotateRight(p, v & 31);
                r = p + v - (p ^ p);
            } else {
                r = Integer.reverseBytes(seed) ^ z;
            }

            y = q + r;
            x = p ^ Integer.rotateRight(p, sh);

            // Masking before % 14 keeps the bucket in 0..13.
            int bucket = ((Integer.rotateLeft(z, 23) + y ^ x) & 0x7FFFFFFF) % 14;
            List<Integer> li = buckets.get(bucket);
            if (li == null) {
                li = new ArrayList<Integer>();
                buckets.put(bucket, li);
            }
            li.add(v ^ y);
        }
        return buckets;
    }

    /**
     * Produces one long per input position, at most 32, each the XOR of all terms so far, so
     * out[i] ^ out[i - 1] gives term i.
     */
    public long[] foldLongs(int[] arr) {
        int z = 769643722;
        int y = Integer.reverse(seed) ^ 0x2DDFD4CA;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int p = z * z;
            int q = p - Integer.rotateLeft(p, p & 31);

            int rr = 1;
            while (rr-- > 0) {
                // q - q is 0, so q += reverse(q) ^ y; the body runs once with rr = 0.
                q += q - q + (Integer.reverse(q) ^ y);
                z -= q - rr;
            }

            for (int r = 0; r < 2; r++) {
                if (((q | z) ^ q & 0x170) != y) {
                    int w = Integer.reverseBytes(z) ^ q;
                    z = Integer.highestOneBit(z) ^ y ^ w;
                } else {
                    q ^= z * r;
                }
            }

            // XORing z with itself cancels, so z becomes reverseBytes(q).
            z ^= Integer.reverseBytes(q) ^ z;

            // + binds before ^, so the high half is q ^ (rotateLeft(z, 14) + y).
            acc ^= (long) (q ^ Integer.rotateLeft(z, 14) + y) << 32 ^ z & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Derives one int per input value, at most 32, from running state and then sorts the derived
     * values, so the result holds derived values, not the inputs.
     */
    public int[] sortedMix(int[] arr, boolean descending) {
        int x = seed;
        int z = 769643389;
        int y = Integer.reverseBytes(x) ^ 0x2DDFD37D;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int p = z - z * y;
            int q = x + Integer.rotateLeft(y, x & 31);

            // (q - p) & 3 picks the update; case 1 adds 0 and case 3 sets y to -y, since y - (2y -
            // 0) is -y.
            switch (q - p & 3) {
                case 0:
                    p += Integer.lowestOneBit(y) ^ q;
                    break;
                case 1:
                    p += y - y;
                    break;
                case 2:
                    p ^= y + p ^ y - v;
                    break;
                case 3:
                    y -= y + y - (q - q);
                    break;
                default:
                    p ^= q + q;
                    break;
            }

            y -= (q | y) ^ q & 0x2A8;
            // p ^ p is 0, so z = p ^ -(seed + y).
            z = p ^ (p ^ p) - (seed + y);
            x = q + (z - v - (y + y));
            out[i] = Integer.rotateLeft(z, 26) + y ^ x;
        }

        // Insertion sort, descending when requested, ascending otherwise.
        for (int i = 1; i < n; i++) {
            int cur = out[i];
            int j;
            // Strict comparisons stop at equal values, so the sort is stable; ascending on [3, 1,
            // 2], 1 moves before 3, then 2 moves between them, giving [1, 2, 3].
            for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            // j + 1 is the slot left open by the shifts, index 0 when cur belongs before every
            // earlier value.
            out[j + 1] = cur;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in reading order into one int from salt ^ seed; each
     * character sets a rotation of p, is ORed into y's term and is added into z.
     */
    public int hashStringLooped(String s, int salt) {
        int x = salt ^ seed;
        int z = 769643276;
        int y = Integer.reverse(x) ^ 0x2DDFD30C;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int p = y - (Integer.highestOneBit(x) ^ y);

            for (int k = 0; k < 2; k++) {
                x ^= z - seed;
            }

            int q = (x + p) * 757 ^ Integer.rotateRight(p, ch & 31);
            // p >> (q & 31) shifts p arithmetically by q's low five bits.
            int r = (p >> (q & 31)) + p;

            int t = 2;
            do {
                // & binds before ^: x ^= (x | seed) ^ (x & 0x3D9); the do-while makes two passes.
                x ^= (x | seed) ^ x & 0x3D9;
                q ^= (r >> (x & 31)) - (seed + x) * 831;
            } while (--t > 0);

            y = q * q + ((x | ch) ^ x & 0x3D7) ^ r;
            z = q + (ch + q - (y ^ q));
        }
        return Integer.rotateLeft(z, 27) - y ^ x;
    }

    /**
     * Spreads the first 64 characters over 11 bins, each character adding (y & 3) + 1, between 1
     * and 4, so the bins sum to between n and 4n; empty or null input gives eleven zeros.
     */
    public int[] charBuckets(String s) {
        int x = seed;
        int z = 769644009;
        int y = Integer.bitCount(x) ^ 0x2DDFD5E9;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] hist = new int[11];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            y += (y + z) * 411;
            int p = z ^ ((y | seed) ^ y & 0x335);

            // x << (x & 31) shifts x by its own low five bits; the signed result must exceed 13.
            if (x << (x & 31) > 13) {
                x ^= p - seed ^ y >>> (ch & 31);
                p = Integer.rotateRight(p, seed & 31);
            } else {
                x -= y << (seed & 31);
            }

            z = p ^ (x + y) * 867 + x * p;

            int t = 3;
            do {
                z += y + ch + (Integer.highestOneBit(y) ^ z);
                // x ^ y ^ (x ^ t) cancels x, so x becomes y ^ t on each of the passes t = 3, 2, 1,
                // ending as y ^ 1.
                x = x ^ y ^ (x ^ t);
            } while (--t > 0);

            // % 11 after masking picks bins 0..10; a mix of -1 lands in bin 1.
            hist[((Integer.rotateLeft(z, 17) ^ x ^ y) & 0x7FFFFFFF) % 11] += (y & 3) + 1;
        }
        return hist;
    }

    /**
     * Maps v and seed to one int through a branch on derived bits, three XOR updates of y and a
     * rotated combine.
     */
    public int mixInt(int v) {
        int x = seed ^ v;
        int y = 769643230 - (Integer.bitCount(x) ^ 0x2DDFD2DE) ^ 0x2DDFD0C2;

        int rot;
        // highestOneBit(y) ^ y is y without its top set bit; the first branch needs that to equal
        // x exactly.
        if ((Integer.highestOneBit(y) ^ y) == x) {
            x -= 769643230 - seed - y * x;
            rot = Integer.rotateRight(769643230, v & 31);
        } else {
            rot = ((0x2DDFD2DE | y) ^ 0x20A) - (x ^ x);
        }

        Integer.reverse(769643230 + rot);

        for (int i = 0; i < 3; i++) {
            // Three rounds of y ^= x - y with x fixed.
            y ^= x - y;
        }

        // >> and arithmetic bind before ^, so the rotated value is (x >> (seed & 31)) ^ ((y + y) *
        // 739) ^ (y - seed).
        return Integer.rotateLeft(x >> (seed & 31) ^ (y + y) * 739 ^ y - seed, 19) ^ x ^ y;
    }

    /**
     * Returns the last index among the first 32 elements where (rotateLeft(z, 7) - y) ^ x equals
     * target, or -1; x stays seed ^ target throughout, and v enters through bitCount(v) and v ^ x.
     */
    public int findLastIndex(int[] arr, int target) {
        int x = seed ^ target;
        int z = 769643684;
        int y = Integer.reverseBytes(x) ^ 0x2DDFD4A4;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int[] mix = new int[3];
            int v = arr[i];
            mix[0] = Integer.bitCount(v) ^ x;
            mix[1] = z + y;
            mix[2] = Integer.bitCount(seed) ^ x;

            for (int k = 0; k < 3; k++) {
                // Three folds of mix[k] + x into y.
                y ^= mix[k] + x;
            }

            int p = z + (y + z);
            y -= (p + x) * 87;
            // - binds before ^: z = (p - ((x | p) ^ (x & 0x36B))) ^ (v ^ x).
            z = p - ((x | p) ^ x & 0x36B) ^ (v ^ x);

            if ((Integer.rotateLeft(z, 7) - y ^ x) == target) found = i;
        }
        return found;
    }

    /**
     * Cuts the first 64 characters in reading order into chunks ending when the low three bits of
     * the mix are zero; chunks join back into the prefix and none is empty.
     */
    public String[] splitChunks(String s) {
        int x = seed;
        int z = 769643825;
        int y = Integer.reverseBytes(x) ^ 0x2DDFD531;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int[] mix = new int[4];
            char ch = s.charAt(i);
            // x - (z + ch) + z reduces to x - ch, so p is (x - ch) * 27 with wrapping.
            int p = (x - (z + ch) + z) * 27;

            mix[0] = y * seed;
            mix[1] = (p | y) ^ p & 0x16F;
            mix[2] = (seed + y) * 639;
            mix[3] = Integer.highestOneBit(p) ^ z;

            for (int k = 0; k < 4; k++) {
                p += ((mix[k] | p) ^ p & 0xBA) - z * p;
            }

            int q = (seed | p) ^ p & 0x2A;
            int sh = ch & 31;
            int r = p + (q - Integer.rotateRight(p, sh));
            z = r + y;

            int t = 3;
            do {
                // t is 3, 2 or 1, so y - t >= y holds only when the subtraction wraps, e.g. y =
                // Integer.MIN_VALUE; otherwise r grows by z + t.
                if (y - t >= y) {
                    y -= y ^ ch;
                } else {
                    r += z + t;
                }
            } while (--t > 0);

            // Shifts r left by the character's low five bits; for ' ' (32) the shift is 0.
            x = r << sh;

            cur.append(ch);

            if (((Integer.rotateLeft(z, 13) - y ^ x) & 7) == 0) {
                chunks.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Emits one byte per position for up to 32 bytes from state seeded by key ^ seed; each
     * sign-extended input byte steers which branch updates z or y, so later outputs depend on
     * earlier bytes.
     */
    public byte[] transformBytes(byte[] input, int key) {
        int x = key ^ seed;
        int z = 769643522;
        int y = Integer.reverse(x) ^ 0x2DDFD402;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = input[i];
            z += x ^ z;

            // (b + y) * 655 can wrap before the signed comparison with z.
            if ((b + y) * 655 < z) {
                // x ^ x is 0, so the argument is just z.
                z = (Integer.reverseBytes(z ^ (x ^ x)) ^ x) + (seed ^ y);
            } else {
                y -= ((x | z) ^ x & 0x1E2) - (z + y);
            }

            int p = y - ((z ^ y) - (y + x));
            y = p ^ p - z;

            // + binds before ^, and the cast keeps the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(z, 17) + y ^ x);
        }
        return out;
    }

    /**
     * Scales up to 32 values by 1 to 128 over |p| + 1; p comes from z alone at the start of each
     * step, and the low 32 bits of each value's IEEE pattern drive the four-round z update.
     */
    public double[] rescaleDoubles(double[] arr) {
        int x = seed;
        Integer.reverse(x);

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        int z = 769643086;

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            // p depends only on z, doubled and multiplied, wrapping on overflow.
            int p = (z + z) * 537;
            z -= x - p;
            x ^= Integer.rotateLeft(p, p & 31) - (seed + p);

            for (int k = 0; k < 4; k++) {
                z = z - (p - seed + (z + bits)) + (Integer.rotateLeft(p, x & 31) + (x - p));
            }

            // The denominator uses p, cast to double first so Math.abs stays positive for
            // Integer.MIN_VALUE.
            out[i] = arr[i] * (((Integer.rotateLeft(z, 26) ^ x ^ p) & 0x7F) + 1.0) / (Math.abs((double) p) + 1.0);
        }
        return out;
    }

    /**
     * Passes v through an IntScrambler created for this call, then mixes the returned value with
     * seed into one int through two folds and a rotated combine.
     */
    public int mixExternal(int v) {
        int[] mix = new int[2];
        int scrambled = new IntScrambler().scramble(v);
        int x = seed ^ scrambled;
        int y = 0x2DDFD338 ^ Integer.bitCount(x);
        // x ^ (bitCount(y) ^ x) cancels x, so p = bitCount(y) * y.
        int p = (x ^ (Integer.bitCount(y) ^ x)) * y;
        int q = ((scrambled | y) ^ y & 0x3B2) + (p + y);

        mix[0] = p * q;
        mix[1] = p + q;

        for (int k = 0; k < 2; k++) {
            // + binds before ^: p becomes p ^ mix[k] ^ (q + q).
            p = p ^ mix[k] ^ q + q;
        }

        return Integer.rotateLeft(q ^ (Integer.reverse(seed) ^ y), 13) - y ^ p;
    }

    /**
     * Scales up to 32 values by 1 to 128 over |y| + 1; bits from each value's IEEE pattern feed z
     * and y, and a switch picks one of four state updates.
     */
    public double[] weightDoubles(double[] arr) {
        int x = seed;
        int z = 769643206;
        int y = Integer.reverse(x) ^ 0x2DDFD2C6;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            // seed * z wraps; & binds before ^ in the OR term.
            z -= seed * z + ((x | bits) ^ x & 0x1E1);
            int p = y + (x + z);

            int t = 2;
            while (t-- > 0) {
                z ^= x ^ x;
                p -= (p + x) * 915 ^ Integer.rotateRight(z, z & 31);
            }

            int q = Integer.reverse(seed) ^ x;
            int r = z - bits;
            y = p + (q + r);

            int rot = Integer.rotateLeft(z, seed & 31);
            x ^= rot + (z ^ seed);

            // ((x + seed) * 689) & 3 gives 0..3, each handled by a case.
            switch ((x + seed) * 689 & 3) {
                case 0:
                    y -= z - seed;
                    break;
                case 1:
                    z ^= r;
                    break;
                case 2:
                    y += z - x;
                    break;
                case 3:
                    y -= (x >>> (y & 31)) - (z - seed);
                    break;
                default:
                    x >>= z & 31;
                    break;
            }

            // The factor is positive, so each output keeps its input's sign.
            out[i] = arr[i] * (((Integer.rotateLeft(z, 2) - y ^ x) & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Mixes first, second and seed into one int; first also enters through the highestOneBit term
     * and the unsigned shift distance.
     */
    public int mixPair(int first, int second) {
        int x = second ^ first ^ seed;
        int y = Integer.bitCount(x) ^ 0x2DDFD629;
        int p = x ^ (x + x) * 433;
        int q = y ^ Integer.bitCount(769644073);

        int t = 3;
        do {
            // p + seed > p holds when seed is positive and the sum does not wrap; with the initial
            // seed, p = Integer.MAX_VALUE wraps and takes the else branch.
            if (p + seed > p) {
                p = (Integer.bitCount(seed) ^ q) - (Integer.highestOneBit(first) ^ q);
            } else {
                q = 769644073 + p;
            }
        } while (--t > 0);

        // p - p is 0, so r = p - (p >>> (first & 31)).
        int r = p - ((p >>> (first & 31)) + (p - p));
        // q ^ q is 0, so the rotated value is the constant plus (q + r) * 693, then XORed with r
        // and q.
        return Integer.rotateLeft(769644073 + ((q ^ q) + (q + r) * 693), 1) ^ r ^ q;
    }
}
