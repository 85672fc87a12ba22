/*
 * Turns ints, longs, doubles, bytes, strings, string arrays, int matrices and string maps into
 * repeatable results derived from bit-mixing: sorted or unsorted int arrays, printable strings,
 * chunk lists, bucket maps, histograms, rekeyed maps, scaled doubles and 64-bit folds. Each method
 * seeds its own local registers from the public seed, sometimes combined with a caller value such
 * as seed2, n, x or target. It steps those registers once per input element with shifts,
 * rotations, multiplies and masks, then reads a fingerprint from them. No method assigns a field,
 * so calls are independent and may run in any order. Arrays are capped at 32 elements, strings at
 * 64 characters, matrices at 16 by 16 and sequence lengths at 64. Null arrays, strings and maps
 * are treated as empty.
 */
package app.hash14;

import app.hash37.MixingHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hash mixing utilities over ints, strings, bytes, arrays and maps.
 */
public final class HashMixer8 {

    /**
     * Starting value for every method's register state; many methods also use its low five bits
     * (seed & 0x1f) as a shift or rotation distance. It is public and mutable, so reassigning it
     * changes all later outputs, while two instances with equal seed give equal results for equal
     * input.
     */
    public int seed;
    public final long salt;

    /**
     * Both fields get fixed constants, so every new instance behaves identically until seed is
     * reassigned.
     */
    public HashMixer8() {
        this.seed = 146607;
        this.salt = 580290674L;
    }

    /**
     * Fingerprints the first min(length, 32) values into a new array and then sorts that array. A
     * null input gives an empty array, and the caller's array is only read.
     */
    public int[] mixAndSortInts(int[] values, boolean ascending) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x22968A13;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // In Java, & binds tighter than ^ and + binds tighter than ^, so the inner term is (b
            // | seed) ^ (b & 0xD1), and all arithmetic wraps modulo 2^32.
            int t = ((seed | 0x22968A13) ^ 0x11) + (a - (((b | seed) ^ b & 0xD1) - 1160582182) + b);
            a = t - (Integer.reverse(b) ^ t) + ((b ^ v) + 580291090);

            // b is never reassigned after its initialisation, so the signed comparison selects the
            // same branch on both rounds and for every element; only a and v vary.
            for (int k = 2; k > 0; k--) {
                if (1160582182 < b) a -= 0x22968A13 ^ v;
                else a = (a + seed) * 423;
            }

            // The element's fingerprint XORs a fixed rotated constant with the final a and b.
            out[i] = Integer.rotateLeft(580291091, 4) ^ a ^ b;
        }

        // Händisches Selection Sort
        for (int i = 0; i < n; i++) {
            // Selection sort, which is quadratic, but n is at most 32. With ascending true the
            // test keeps the index of the largest remaining value, so the array ends largest
            // first; false ends smallest first. Example: [3, 1, 2] with ascending true becomes [3,
            // 2, 1].
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                boolean take = ascending ? (out[j] > out[idx]) : (out[j] < out[idx]);
                if (take) idx = j;
            }
            // The swap also runs when idx == i, which leaves the slot unchanged.
            int tmp = out[i]; out[i] = out[idx]; out[idx] = tmp;
        }

        return out;
    }

    /**
     * Maps each char to a printable char from the mixer state.
     */
    public String scrambleString(String s) {
        // Emits one character per input character, for at most 64, so the output length equals
        // min(length, 64). The state carries from character to character, so each output character
        // depends on all earlier ones.
        int a = seed;
        int b = Integer.reverse(a) ^ 0x22968BE7;
        int c = 580291559;

        // Null is mapped to the empty string, which yields "".
        String in = (s == null) ? "" : s;
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = in.charAt(i);

            b ^= Integer.reverse(c) ^ a;
            // The char is promoted to int, so its code unit (0 to 65535) multiplies b with
            // wraparound.
            int t = c + b * ch;
            c = t + ((b >>> (t & 0x1f)) - (b - ch));

            int u = a ^ (b + a) * 767 + (seed ^ a);
            // The low five bits of the character set the shift distance; Java int shifts use only
            // five bits anyway.
            int sh = ch & 0x1f;
            // The u - u term cancels, so a becomes u + (u << sh).
            a = u + (u - u + (u << sh));

            for (int k = 3; k >= 0; k--) {
                // Subtraction can overflow, so (c - a) > c is a signed comparison on wrapped
                // values and is not simply a < 0.
                if ((c - a) > c) a -= (seed | b) ^ b & 0x174;
                else c ^= a * c - (c ^ k);
            }

            for (int k = 4; k > 0; k--) {
                // This round and the next line feed each other: c is updated from a and b, then a
                // from the new c.
                c += (b >>> sh) - (b + a) * 315;
                a -= c - b;
            }

            // Masking with 0x3f gives 0..63 and adding 32 maps that to 32..95, from space to
            // underscore. Example: a masked value of 33 becomes 65, which is 'A'.
            sb.append((char) (((Integer.rotateLeft(c, 6) ^ a ^ b) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Chunk boundaries from hash bits.
     */
    public java.util.List<String> splitMixedChunks(String s) {
        // Splits the first 64 characters into consecutive chunks whose boundaries come from the
        // mixed state. Joining the chunks gives back the capped input exactly; null or empty input
        // gives an empty list.
        int a = seed;

        // b starts from the byte-reversed seed XOR a constant, and c from a separate constant.
        int b = Integer.reverseBytes(a) ^ 0x22968A8A;
        int c = 580291210;

        String in = (s == null) ? "" : s;
        int n = Math.min(in.length(), 64);

        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = in.charAt(i);

            c = c ^ ((c + a) * 13);

            for (int k = 2; k > 0; k--) {
                int mul = ((a + seed) * 833);
                // The product wraps, so this signed comparison can go either way regardless of a's
                // magnitude.
                if (mul <= a) {
                    c = c ^ (Integer.reverse(seed) ^ b ^ a - ch);
                } else {
                    a = a + ((seed + a) * 779);
                }
            }

            int x = b - (((c + b) * 931) - (c - a));
            a = ((c + c) * 631);

            // Rotating a by the seed's low five bits and keeping two bits gives a mode from 0 to
            // 3; the default arm handles 3.
            int mode = Integer.rotateLeft(a, seed & 0x1f) & 3;
            switch (mode) {
                case 0 -> x = x + (c >> (seed & 0x1f));
                case 1 -> c = c + ((a + c) * 5 + (Integer.bitCount(x) ^ a));
                case 2 -> a = a ^ (Integer.rotateLeft(a, ch & 0x1f) + x * ch);
                default -> c = a ^ x;
            }

            // Because & binds first, (x | x) ^ x & 0xED is x with the bits of 0xED cleared, and
            // then the scaled a + x is added.
            b = x + (((x | x) ^ x & 0x000000ED) + ((a + x) * 631));

            // The character is appended before the test, so a boundary always falls after the
            // current character and no chunk is ever empty.
            cur.append(ch);

            int fp = Integer.rotateLeft(c, 25) ^ a ^ b;
            // A chunk closes when bits 1 and 2 of fp are both clear. Example: fp = 9 gives 9 & 6 =
            // 0 and closes; fp = 10 gives 2 and keeps the chunk open.
            if ((fp & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Any characters after the last boundary form a final chunk.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * XOR-fold long[] iterating backwards
     */
    public long foldLongsXor(long[] arr) {
        // Folds up to 32 longs, read from the last toward the first, into one 64-bit result; a
        // null or empty array returns the packing of the initial registers.
        int a = seed;
        int b = Integer.reverse(a) ^ 0x229689CD;
        int c = 580291021;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // XORing the high half into the low half before narrowing lets both halves of v reach
            // the state; this is the same fold that Long.hashCode uses.
            int hi = (int) (v ^ (v >>> 32));

            int y = Integer.bitCount(a) ^ a;

            // Two bits of c XOR its byte-reversed copy choose among the four explicit cases.
            int sel = (Integer.reverseBytes(c) ^ c) & 3;
            switch (sel) {
                case 0 -> y ^= Integer.lowestOneBit(a) ^ c;
                case 1 -> c = (a + a) * 565 + a * hi;
                case 2 -> a ^= y + y;
                case 3 -> a = (y >> (hi & 0x1f)) + (c ^ hi);
                default -> a = c - y;
            }

            int t = y ^ (a >>> (a & 0x1f)) + (a + hi) * 687;

            b = t - ((Integer.highestOneBit(t) ^ c) + (Integer.bitCount(hi) ^ t));
            // (a | seed) ^ a & 0x18A parses as (a | seed) ^ (a & 0x18A) because & binds tighter
            // than ^.
            c += (c >> (seed & 0x1f)) - ((a | seed) ^ a & 0x0000018A);
            a ^= (Integer.reverseBytes(seed) ^ b) + (c << (hi & 0x1f));
        }

        // The cast applies to the parenthesised int, which is then shifted into the high 32 bits;
        // c & 0xFFFFFFFFL widens c without sign extension and fills the low 32 bits, so the result
        // is high word (rotated c minus b, XOR a) and low word c.
        return (long) (Integer.rotateLeft(c, 21) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Maps each char to a 6-bit printable output.
     */
    public String hashStringChars(String s) {
        // Like scrambleString, this maps each of the first 64 characters to one character in the
        // range 32..95, with state carried between characters.
        int a = seed;
        int b = Integer.reverse(a) ^ 0x22968A07;
        int c = 580291079;

        String in = (s == null) ? "" : s;
        int n = Math.min(in.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(i);

            // reverseBytes on the promoted char moves its two bytes into the top half of the int,
            // swapped.
            int t = c - ((Integer.reverseBytes(ch) ^ b) - (a >> (ch & 0x1f)));
            int v = t ^ (t >> (seed & 0x1f)) - (Integer.bitCount(b) ^ t);

            for (int k = 0; k < 4; k++) {
                // The else arm changes b, so the condition seed * b < 24 is re-evaluated with a
                // new b each round and may switch branches; the else arm parses as b -= (b - k) ^
                // (b + k).
                if (seed * b < 24) a = Integer.rotateRight(v, b & 0x1f) ^ v >> (v & 0x1f);
                else b -= b - k ^ b + k;
            }

            a ^= Integer.rotateRight(a, b & 0x1f) - (b >> (v & 0x1f));
            c = v - (ch + b ^ (seed ^ a));

            // The same 6-bit mask plus 32 keeps the character between space and underscore.
            sb.append((char) (((Integer.rotateLeft(c, 12) ^ a ^ b) & 0x3F) + 32));
        }

        return sb.toString();
    }

    /**
     * Folds up to 32 longs in forward order into a 64-bit value, packing the same way as
     * foldLongsXor.
     */
    public long foldLongs(long[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x22968A2B;
        int c = 580291115;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int hi = (int) (v ^ (v >>> 32));

            int d = c ^ b * hi;

            // The three rotation sources are captured before the loop, so each round rotates b by
            // a distance fixed from the values at this point even while b itself changes.
            int[] q = {b * b, a ^ b, Integer.reverseBytes(hi) ^ b};
            // This parses as b ^= (a + b) ^ rotateRight(b, q[k] & 0x1f).
            for (int k = 0; k < 3; k++) b ^= a + b ^ Integer.rotateRight(b, q[k] & 0x1f);

            c = d - (Integer.highestOneBit(b) ^ d);
            b = Integer.rotateRight(b, b & 0x1f) ^ hi * a;
        }

        // High word: rotated c plus b, XOR a; low word: c taken unsigned.
        return (long) (Integer.rotateLeft(c, 3) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Deterministic partition into 12 buckets, iterating backwards.
     */
    public Map<Integer, List<Integer>> bucketByMod12(int[] nums) {
        // Groups up to 32 numbers, read from last to first, into 12 buckets keyed 0..11. A TreeMap
        // returns the keys in ascending order, and a bucket that receives nothing is absent rather
        // than empty.
        int a = seed;
        int b = Integer.reverse(a) ^ 0x22968997;

        int n = (nums == null) ? 0 : Math.min(nums.length, 32);

        Map<Integer, List<Integer>> m = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = nums[n - 1 - i];

            // Each round overwrites a from the current b, so after the loop a reflects only b as
            // it was at the start of the last round.
            for (int k = 4; k > 0; k--) {
                a = 0x22968997 ^ b;
                b ^= 580290967 + b;
            }

            int[] q = {Integer.bitCount(580290967) ^ a, 580290967 + b};
            for (int k = 0; k < 2; k++) a -= Integer.rotateRight(a, b & 0x1f) ^ q[k] * 580290967;

            b = b - 580290967 - (b + seed) * 935;
            Integer.rotateLeft(580290967, seed & 0x1f);
            a = (0x22968997 | b) ^ 0x116;

            // Clearing the sign bit before % 12 keeps the key in 0..11; without it a negative
            // value would give a negative remainder, for example -5 % 12 is -5 in Java.
            int key = ((Integer.rotateLeft(580290967, 10) ^ a ^ b) & 0x7FFFFFFF) % 12;
            // The bucket list is created on first use, so a key's list exists only if at least one
            // number landed in it.
            List<Integer> lst = m.get(key);
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(key, lst);
            }
            // The list stores v ^ b rather than v, so the bucket contents are not the input
            // numbers themselves.
            lst.add(v ^ b);
        }
        return m;
    }

    /**
     * Fingerprints up to 32 ints into a new array and then selection-sorts it, with the same flag
     * behaviour as mixAndSortInts.
     */
    public int[] mixIntsOrdered(int[] arr, boolean asc) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x229689E1;
        int c = 580291041;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int src = arr[i];

            a ^= Integer.rotateRight(c, b & 0x1f) - (a - src);
            b += a >>> (seed & 0x1f);

            int t = c ^ src;
            // (a ^ b) != a holds exactly when b is non-zero, so the else arm runs only when b is
            // 0.
            if ((a ^ b) != a) a += Integer.reverseBytes(seed) ^ a;
            else b += (t >> (a & 0x1f)) - (seed + a);

            // t * b wraps, so this signed test does not follow the magnitudes of t and b.
            if (t * b >= b) {
                c = b - seed;
                a += b >> (a & 0x1f);
            } else {
                int sh = b & 0x1f;
                c = t ^ Integer.rotateLeft(a, sh) + (t >>> sh);
            }

            // Each fingerprint is rotated c XOR a XOR b.
            out[i] = Integer.rotateLeft(c, 5) ^ a ^ b;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                // asc true keeps the larger value, so the output runs largest first; asc false
                // runs smallest first.
                boolean take = asc ? (out[j] > out[idx]) : (out[j] < out[idx]);
                if (take) idx = j;
            }
            int t = out[i];
            out[i] = out[idx];
            out[idx] = t;
        }

        return out;
    }

    /**
     * Spreads characters across 11 histogram buckets.
     */
    public int[] countCharBuckets(String s) {
        // Builds an 11-bin histogram over the first 64 characters, read from the end. Each
        // character adds a weight from 1 to 4, so the bin total lies between n and 4n; empty input
        // gives all zeros.
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x22968BDF;
        int c = 580291551;

        String in = (s == null) ? "" : s;
        int n = Math.min(in.length(), 64);

        int[] hist = new int[11];

        for (int i = n - 1; i >= 0; i--) {
            char ch = in.charAt(i);
            for (int k = 4; k > 0; k--) {
                // b ^ b - b parses as b ^ (b - b), which is b, so the then-arm is a ^= bitCount(a)
                // ^ b.
                if (a - k <= 3) a ^= Integer.bitCount(a) ^ b ^ b - b;
                else b -= seed + b;
            }
            c += b - b;
            int t = b - (b + b) * 33;
            int u = seed + c + (t - t * t + ch) * 205;
            // (u ^ u) is zero, so b becomes c * c + u.
            b = c * c - (u ^ u) + u;

            // The sign bit is cleared before % 11, so the index stays in 0..10 and is always a
            // valid histogram slot.
            int key = ((Integer.rotateLeft(c, 19) + b ^ a) & 0x7FFFFFFF) % 11;
            // The weight (b & 3) + 1 is 1 to 4.
            hist[key] += (b & 3) + 1;
        }
        return hist;
    }

    /**
     * Multiplies each of up to 32 doubles by a factor from the mixer state; the output has
     * min(length, 32) entries in input order.
     */
    public double[] scaleDoubles(double[] vals) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x22968927;
        int c = 580290855;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Casting the long bits to int keeps only the low 32 bits of the IEEE 754 pattern; the
            // sign and exponent sit in the high bits and do not enter. Example: 1.0 and 2.0 both
            // have low 32 bits of zero, so both give v = 0.
            int v = (int) Double.doubleToLongBits(vals[i]);

            // The loop body runs once, with k = 0.
            for (int k = 0; k < 1; k++) {
                if (Integer.rotateRight(a, k & 0x1f) < k) b ^= c >>> (b & 0x1f);
                else a = Integer.rotateLeft(b, c & 0x1f);
            }

            int t = b - c;
            a += (c ^ b) - t;

            int sel = Integer.rotateRight(a, seed & 0x1f) & 3;
            int d;
            switch (sel) {
                // a - a ^ b - b parses as (a - a) ^ (b - b), so case 0 sets d to 0.
                case 0 -> d = a - a ^ b - b;
                case 1 -> d = b + v ^ t;
                case 2 -> d = c + (c >> (v & 0x1f));
                default -> d = c + (((a | v) ^ a & 0xE7) - Integer.rotateLeft(b, v & 0x1f));
            }

            int u = (b >>> (v & 0x1f)) - (b ^ d);
            int w = u ^ (u << (seed & 0x1f)) + ((u | u) ^ u & 0x000003B3);
            c = d ^ a + d;
            b = w + (w + c - (c >>> (seed & 0x1f)));

            int fp = Integer.rotateLeft(c, 6) ^ a ^ b;
            // The denominator is at least 1.0, so the division cannot be by zero.
            double denom = Math.abs((double) b) + 1.0;
            // The factor (fp & 0x7F) + 1 is 1 to 128, and NaN or infinity inputs carry through.
            // Example: input 2.0 with fp & 0x7F = 3 and b = -7 gives 2.0 * 4 / 8 = 1.0.
            out[i] = vals[i] * ((fp & 0x7F) + 1.0) / denom;
        }

        return out;
    }

    /**
     * Mixes one int with the seed into one int, with no loops and only the one branch.
     */
    public int mixInt(int x) {
        int a = seed ^ x;
        int b = Integer.reverse(a) ^ 0x22968924;
        int c = 580290852;

        int d = a ^ ((0x22968924 | a) ^ 0x00000104);

        // (b + b) * 95 wraps, so the signed comparison with b can select either branch.
        if (((b + b) * 95) >= b) {
            b = b * seed + (580290852 + x);
            c = b + x + ((b | x) ^ b & 0x0000004D);
        } else {
            d ^= d + b + (Integer.lowestOneBit(b) ^ b);
        }

        // The masked expression is reduced to 0..3; values 2 and 3 both take the default arm.
        int sel = ((b | x) ^ b & 0x00000290) & 3;
        int r;
        switch (sel) {
            case 0 -> r = ((this.seed | c) ^ c & 0x00000111 ^ (b ^ d)) + d;
            case 1 -> r = d - ((c | c) ^ c & 0x00000117);
            // Parses as (b - d) ^ (c * x) ^ d, because - and * bind tighter than ^.
            default -> r = b - d ^ c * x ^ d;
        }

        int k = (b - this.seed);
        // + binds tighter than ^, so the result is r XOR (rotated k plus the bracketed term).
        return r ^ Integer.rotateLeft(k, 2) + (b - ((r >>> (k & 0x1f)) - (r << (this.seed & 0x1f))));
    }

    /**
     * Copies m into a new LinkedHashMap in m's iteration order. Each key becomes pfx + key + a hex
     * fingerprint, and each value becomes its string form. The state carries across entries, so a
     * key's suffix depends on the entries before it; if two new keys coincide, the later entry
     * replaces the earlier.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> m, String pfx) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x22968894;
        int c = 580290708;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives a new empty map rather than null.
        if (m == null) return out;

        String p = (pfx == null) ? "" : pfx;

        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hs = k.hashCode();
            int sh = hs & 0x1f;

            int h = a + (Integer.rotateLeft(b, sh) + (a - b));

            for (int i = 2; i > 0; i--) {
                // (seed ^ h) != h holds exactly when seed is non-zero, so with the constructor's
                // seed the first arm runs.
                if ((seed ^ h) != h) c -= Integer.rotateRight(b, sh);
                else b -= h;
            }

            int t = c + ((h | c) ^ c & 0x00000229);
            int u = seed * t;
            c = t - t * u;
            a = u ^ (hs + c ^ c >>> sh);

            // toHexString prints the int as unsigned lowercase hex without leading zeros; for
            // example 255 gives "ff" and -1 gives "ffffffff".
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(c, 22) + b ^ a), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Same rekeying as prefixMapKeysHashed, with a different register schedule: tag + key + hex
     * suffix, in input order, with later collisions replacing earlier ones.
     */
    public Map<String, String> tagMapKeys(Map<String, String> m, String tag) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x22968ABD;
        int c = 580291261;

        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;

        String t = (tag == null) ? "" : tag;

        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hs = k.hashCode();

            // sq ^ sq is zero, so h reduces to a - (c ^ hs).
            int sq = b * b;
            int h = a - ((c ^ hs) + (sq ^ sq));
            int g = sq + (sq + h ^ sq - c);
            int f = (Integer.lowestOneBit(g) ^ g) + (g ^ Integer.reverseBytes(c));

            c ^= f + c - ((hs | f) ^ f & 0x0000007D);
            a = (h + f) * 619;
            b = Integer.lowestOneBit(f) ^ c;

            out.put(t + k + Integer.toHexString(Integer.rotateLeft(c, 8) + b ^ a), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Merging two ints via gcd-style register mix.
     */
    public long mixPairGcd(int x, int y) {

        // Combines x and y: a mixed suffix goes into a gcd of their magnitudes, and the gcd is
        // XORed with mixed state.
        int a = x ^ y ^ seed;
        int b = Integer.bitCount(a) ^ 0x22968989;
        int c = 580290953;

        // Parses as ((a + a) * 989) ^ rotateRight(b, 9).
        int t = (a + a) * 989 ^ Integer.rotateRight(b, 9);

        for (int i = 0; i < 3; i++) {
            c ^= (c + b) * 881;
            b -= t ^ i;
        }

        int d = c - (c + b) * 179;
        for (int j = 2; j > 0; j--) {
            t = (t + b) * 471;
            // The (t ^ t) term is zero, so b only gains the rotated t.
            b += Integer.rotateRight(t, seed & 0x1f) - (t ^ t);
        }

        int e = b + (d - x);
        int f = seed * e;

        // Widening to long before Math.abs lets Integer.MIN_VALUE become a positive magnitude.
        // Adding 1 to 256 makes both operands at least 1, so the loop terminates and the gcd is at
        // least 1.
        long gx = Math.abs((long) x) + (f & 0xFF) + 1L;
        long gy = Math.abs((long) y) + (d & 0xFF) + 1L;
        // Euclid's algorithm keeps the last non-zero remainder in gx. Example: x = 12 and y = 18
        // with offsets 4 and 6 give 16 and 24; then 16 % 24 = 16, (24, 16) gives 8, and (16, 8)
        // gives 0, so the gcd is 8.
        while (gy != 0) {
            long r = gx % gy;
            gx = gy;
            gy = r;
        }

        // The int expression is sign-extended before the XOR, so a negative value flips the high
        // 32 bits of the gcd; for example 8 ^ -1 is -9.
        return gx ^ (f ^ Integer.rotateLeft(d, 21) ^ e);
    }

    public int hashStringWithSeed(String s, int seed2) {

        // The caller's seed2 is XORed with the instance seed, so equal seed2 values give different
        // results under different seeds.
        int a = seed2 ^ seed;
        int b = Integer.reverse(a) ^ 0x22968887;
        int c = 580290695;

        String in = (s == null) ? "" : s;
        int n = Math.min(in.length(), 64);

        for (int i = 0; i < n; i++) {
            // Characters are consumed from the last of the first 64 back to the first.
            char ch = in.charAt(n - 1 - i);

            // 0x000003_4D uses Java's digit separator and equals 0x34D; & binds before ^.
            int t = c - (b & 0x000003_4D ^ (b | a) ^ (seed ^ b));
            int u = (a + a) * 861 ^ (Integer.lowestOneBit(ch) ^ t);

            // The branch depends on the sign of (u | seed) ^ (u & 0x1FA); either arm's result then
            // gets a * u added.
            c = (((u | seed) ^ u & 0x000001FA) >= 0 ? t - (u * a + seed * a) : t - u * u) + a * u;
            b = u ^ (Integer.reverseBytes(ch) ^ c);
        }

        // Parses as (rotateLeft(c, 28) - b) ^ a.
        return Integer.rotateLeft(c, 28) - b ^ a;
    }

    public long mixPairEuclid(int x, int y) {

        int a = x ^ y ^ seed;
        // The constant appears twice in the XOR and cancels, so b is reverseBytes(a) ^ x.
        int b = Integer.reverseBytes(a) ^ 0x2296898E ^ (0x2296898E ^ x);

        int t = 0x2296898E ^ (a + seed ^ a >>> (x & 0x1f));
        int r = b + x - ((t | t) ^ t & 0x00000208);

        // Two low bits of a ^ x choose the arm; 2 and 3 go to default, and each break stops
        // fall-through.
        switch ((a ^ x) & 3) {
            case 0: r = Integer.rotateRight(a, seed & 0x1f);
                break;
            // a -= a + t leaves a equal to -t.
            case 1: a -= a + t;
                break;
            default: a += ((seed | a) ^ a & 0x00000103) + (r - t);
                break;
        }
        int u = t + (Integer.reverseBytes(x) ^ a);

        // Same magnitude-plus-offset setup as mixPairGcd, so both operands are at least 1 and the
        // loop ends.
        long g1 = Math.abs((long) x) + (a & 0xFF) + 1L;
        long g2 = Math.abs((long) y) + (u & 0xFF) + 1L;
        while (g2 != 0) {
            long tmp = g1 % g2;
            g1 = g2;
            g2 = tmp;
        }

        // + and - bind tighter than ^, so the tail is a ^ (rotateLeft(u, 21) - r), sign-extended
        // before it meets the long gcd.
        return g1 ^ (a ^ Integer.rotateLeft(u, 21) - r);
    }

    /**
     * Hashes the first 64 characters, last to first, into an int, using the seed2 and seed mix
     * like hashStringWithSeed.
     */
    public int hashStringRounds(String s, int seed2) {

        int a = seed2 ^ seed;
        int b = Integer.reverse(a) ^ 0x22968A98;
        int c = 580291224;

        String in = (s == null) ? "" : s;
        int n = Math.min(in.length(), 64);

        for (int i = 0; i < n; i++) {
            b ^= (in.charAt(n - 1 - i) ^ c) - (c ^ b);
            int r = Integer.rotateLeft(b, seed & 0x1f);

            for (int k = 4; k > 0; k--) {
                // Parses as c ^= lowestOneBit(b) ^ r ^ (c >>> (c & 0x1f)).
                c ^= Integer.lowestOneBit(b) ^ r ^ c >>> (c & 0x1f);
                r ^= b ^ k;
            }

            for (int k = 4; k > 0; k--) {
                int sum = b + c;
                int diff = sum - Integer.rotateRight(c, b & 0x1f);
                // r here depends only on b, c and seed, none of which this loop changes.
                r = sum * 631 ^ c - seed ^ diff;
            }

            // a takes r plus c, because -b and +b cancel.
            a = r - b + (b + c);
        }
        return Integer.rotateLeft(c, 23) - b ^ a;
    }

    /**
     * Fills a 4-bin histogram with one weight of 1 to 4 per position among the first 64
     * characters, counted from the end; bins are chosen by the mixed state.
     */
    public int[] countKeysHashedInts(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x22968AFD;
        int c = 580291325;

        String in = (s == null) ? "" : s;
        int n = Math.min(in.length(), 64);

        int[] hist = new int[4];
        for (int i = 0; i < n; i++) {
            in.charAt(n - 1 - i);

            b += c - seed ^ seed + b;

            c = b >> (a & 0x1f);

            for (int k = 3; k > 0; k--) {
                if ((a + k) * 641 > 17) b -= (a | c) ^ a & 0x00000020;
                else c += (a << (c & 0x1f)) - (a + c) * 453;
            }

            int t = a - (Integer.lowestOneBit(seed) ^ c);
            a = t ^ c + b + b * t;

            // Clearing the sign bit and taking % 4 gives a bin from 0 to 3.
            int key = ((Integer.rotateLeft(c, 30) ^ a ^ b) & 0x7FFFFFFF) % 4;
            hist[key] += (b & 3) + 1;
        }
        return hist;
    }

    /**
     * Returns the last index whose fingerprint equals the target, or -1.
     */
    public int indexOfMixed(int[] values, int target) {
        // Scans up to 32 values and returns the index of the last one whose running fingerprint
        // equals target. The target also seeds the state, and a null or empty array, or no match,
        // gives -1.
        int a = seed ^ target;
        int b = Integer.reverseBytes(a) ^ 0x229689DE;
        int c = 580291038;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];

            int shB = b & 0x1f;
            a ^= Integer.rotateLeft(a, shB);
            int t = Integer.reverseBytes(c) ^ a;
            int shV = v & 0x1f;
            // ^ binds looser than *, so a * seed is computed before it is XORed into t.
            int u = (c ^ (t ^ a * seed)) + ((b << shV) + b * a);
            c = u & 0x000000A5 ^ (u | b);

            int q = c - c & 3;
            switch (q) {
                case 0: b -= (a | b) ^ a & 0x62;
                    break;
                case 1: a += c << shB;
                    break;
                case 2: c -= (c >>> (seed & 0x1f)) - v * a;
                    break;
                case 3: b = Integer.rotateLeft(c, shV);
                    break;
                default: a ^= Integer.rotateLeft(c, shB) + (seed + b) * 749;
                    break;
            }

            int fp = Integer.rotateLeft(c, 10) ^ a ^ b;
            // best is overwritten on each match, so the last matching index wins.
            if (fp == target) best = i;
        }
        return best;
    }

    /**
     * Weighs a double array by a fingerprint factor.
     */
    public double[] weighDoubles(double[] vals) {
        // Scales up to 32 doubles as scaleDoubles does, with a different register update; only the
        // low 32 bits of each value's bit pattern enter.
        int a = seed;
        int b = Integer.reverse(a) ^ 0x22968BFD;
        int c = 580291581;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(vals[i]);

            int t = c >> (seed & 0x1f);

            b = b + (a ^ b) ^ ((t | a) ^ t & 0x000001D8);

            // t + seed can wrap, so this is a signed test on the wrapped sum.
            if (t + seed > 29) {
                b += (seed | a) ^ a & 0x00000339;
                t -= Integer.highestOneBit(b) ^ t;
            } else {
                // a ^= reverse(a) ^ a leaves a equal to reverse(a).
                a ^= Integer.reverse(a) ^ a;
            }

            c = t - (a - v);
            a += (v ^ c) - (c - seed);

            int fp = Integer.rotateLeft(c, 23) + b ^ a;
            double denom = Math.abs((double) b) + 1.0;
            // The factor is 1 to 128 and the denominator at least 1.0.
            out[i] = vals[i] * ((fp & 0x7F) + 1.0) / denom;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into chunks and returns them as an array; a chunk closes
     * after a character when bit 2 of the fingerprint is clear.
     */
    public String[] splitByMixedFlag(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x22968B91;
        int c = 580291473;

        String in = (s == null) ? "" : s;
        int n = Math.min(in.length(), 64);

        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = in.charAt(i);

            int t = a & 0x000003AD ^ (a | c);
            int u = ((c | seed) ^ c & 0x000001D9) - (b + b);
            int w = c - (t << (t & 0x1f));
            b = u - (w ^ u ^ ((seed | t) ^ t & 0x000001FA));
            // The t terms cancel, so a becomes the bit-reversed character, which places the char's
            // 16 bits, reversed, in the top half.
            a = t ^ (Integer.reverse(ch) ^ t);

            // A signed comparison chooses whether w is rotated into c or masked into it.
            if ((a ^ seed) < b) {
                b = Integer.rotateLeft(b, seed & 0x1f);
                c = Integer.rotateLeft(w, b & 0x1f) ^ b + a;
            } else {
                c = (seed | a) ^ a & 0x00000331 ^ w;
            }

            for (int k = 0; k < 3; k++) {
                if (a - k <= b) b ^= a - a;
                else c += b >> (k & 0x1f) ^ b * b;
            }

            cur.append(ch);

            // Parses as (rotateLeft(c, 31) + b) ^ a.
            int fp = Integer.rotateLeft(c, 31) + b ^ a;
            if ((fp & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        // Empty input gives a zero-length array, never null.
        return out.toArray(new String[0]);
    }

    /**
     * Chunks the first 64 characters read from the end, so the chunks hold characters in reversed
     * order and together spell the reversed capped input. For example, "abc" could yield ["cb",
     * "a"].
     */
    public java.util.List<String> splitChunksReversed(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x22968ADC;
        int c = 580291292;

        String in = (s == null) ? "" : s;
        int n = Math.min(in.length(), 64);

        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = n -1; i >= 0; i--) {
            char ch = in.charAt(i);

            for (int k = 2; k > 0; k--) {
                // >> binds tighter than ==, so this compares c >> (a & 0x1f) with the round
                // number.
                if (c >> (a & 0x1f) == k) {
                    c += Integer.rotateLeft(a, ch & 0x1f) - (Integer.lowestOneBit(c) ^ a);
                } else {
                    a = (b ^ b) - (a & 0x000002C8 ^ (a | b));
                }
            }

            int t = c - (c - a ^ a - c);
            int u = Integer.rotateRight(a, seed & 0x1f) + (t & 0x000000EE ^ (t | t));
            // (u ^ u) + u is u.
            c = (u ^ u) + u;

            b -= (c | ch) ^ c & 0x000000CD;

            for (int k = 0; k < 4; k++) {
                // Four dependent rounds; b and c stay fixed while a absorbs them.
                a -= (b + a) * 991 + (Integer.lowestOneBit(b) ^ c);
            }

            cur.append(ch);

            int fp = Integer.rotateLeft(c, 24) - b ^ a;
            // As in splitMixedChunks, the chunk closes when bits 1 and 2 of fp are both clear.
            if ((fp & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Mixes x first through a new MixingHasher2 instance's mixSingle, so the result depends on
     * that call as well as on the seed.
     */
    public int mixWithExternal(int x) {

        int f = new MixingHasher2().mixSingle(x);

        int a = seed ^ f;
        int b = Integer.reverse(a) ^ 0x22968924;
        // Parses as 0x22968924 ^ ((a + 580290852) * 361).
        int c = 0x22968924 ^ (a + 580290852) * 361;
        int d = b - ((b + f) * 99 ^ seed * b);

        // Two bits of reverse(c) ^ c pick the arm; 2 and 3 both add d into c.
        switch ((Integer.reverse(c) ^ c) & 3) {
            case 0: d ^= Integer.highestOneBit(a) ^ d;
                break;
            case 1: d -= f ^ d;
                break;
            default: c += d;
                break;
        }

        int e = d + (c ^ a);

        // Parses as (rotateLeft(c, 27) - e) ^ a.
        return Integer.rotateLeft(c, 27) - e ^ a;
    }

    /**
     * Produces min(64, max(0, n)) longs, so a negative n gives an empty list and n = 100 gives 64
     * entries. n is also XORed into the start state, so different n values diverge from the first
     * element.
     */
    public java.util.List<Long> longSequence(int n) {
        int a = seed ^ n;
        int b = Integer.reverse(a) ^ 0x22968B43;

        java.util.List<Long> out = new java.util.ArrayList<>();
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            // r counts down from count - 1 to 0 as i counts up.
            int r = count - 1 - i;
            b += Integer.lowestOneBit(b) ^ 0x22968B43 ^ (a + b) * 947;

            for (int k = 2; k > 0; k--) {
                if (((b | b) ^ b & 0x000001C5) <= k) b += seed + a;
                else a ^= b - b - (b - a);
            }

            Integer.bitCount(r);

            for (int k = 0; k < 3; k++) {
                // (b ^ b) is zero, so each of the three rounds subtracts the constant minus seed
                // from b.
                b -= (b ^ b) + (580291395 - seed);
            }

            int t = a + ((580291395 + r) * 435 ^ 0x0452D168);
            a = t - ((r | t) ^ t & 0x000001CE ^ t * b);

            // The low word is a fixed constant, so entries differ only in their high 32 bits.
            long key = (long) (Integer.rotateLeft(580291395, 13) + b ^ a) << 32
                    ^ 580291395 & 0xFFFFFFFFL;
            out.add(key);
        }
        return out;
    }

    /**
     * Counts up to 32 keys by trimmed text plus a hex suffix from 0 to 1f taken from the running
     * state. A null key counts as the empty string, and equal trimmed keys can land under
     * different suffixes. Entries keep first-seen order.
     */
    public java.util.Map<String, Integer> countTrimmedKeys(String[] keys) {

        int a = seed;
        int b = Integer.reverse(a) ^ 0x229689AD;
        int c = 580290989;

        int n = (keys == null) ? 0 : Math.min(keys.length, 32);

        java.util.Map<String, Integer> m = new java.util.LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = keys[i];
            int hs = (s == null) ? 0 : s.hashCode();

            // (b ^ b) is zero, so this tests whether c is 0.
            if ((b ^ b) == c) {
                b += (c | hs) ^ c & 0x00000216 ^ (Integer.lowestOneBit(hs) ^ a);
                a -= (seed ^ b) - (c + b) * 807;
            } else {
                a += b * c - ((a | a) ^ a & 0x000000A4);
            }

            int t = a ^ hs;
            b = b ^ Integer.highestOneBit(hs) ^ t;
            c = (c ^ (a + c ^ (b ^ a)) ^ b) + (a + a);

            // >>> binds tighter than &, so the selector is (c >>> (b & 0x1f)) & 3.
            switch (c >>> (b & 0x1f) & 3) {
                case 0: c = (seed + b) * 453 + (c - a);
                    break;
                case 1: a += a - c;
                    break;
                case 2: b -= c - b ^ b - a;
                    break;
                default: a ^= (Integer.reverse(a) ^ c) + (c >> (c & 0x1f));
                    break;
            }

            // trim removes leading and trailing characters at or below space; & 31 makes the
            // suffix "0" through "1f", for example 26 gives "1a".
            String trimmed = ((s == null) ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 19) ^ a ^ b) & 31);

            Integer prev = m.get(trimmed);
            // The first sighting stores 1, and each repeat adds 1 to the stored count.
            m.put(trimmed, (prev == null) ? 1 : prev + 1);
        }

        return m;
    }

    /**
     * Hashes with one round per position over the first 64 characters, combining seed2 with the
     * seed.
     */
    public int hashStringFolded(String s, int seed2) {
        int a = seed2 ^ seed;
        int b = Integer.reverse(a) ^ 0x22968891;

        String in = (s == null) ? "" : s;
        int n = Math.min(in.length(), 64);

        for (int i = 0; i < n; i++) {
            in.charAt(n - 1 - i);
            int t = b + 580290705;
            int u = a - a - t;
            Integer.rotateLeft(b, b & 0x1f);

            for (int k = 0; k < 4; k++) {
                // Four self-feeding rounds on u, each adding u times a constant and XORing in u's
                // bit reversal.
                u += u * 580290705 ^ (Integer.reverse(u) ^ u);
            }

            a = u ^ t;
            b += 49139663 - a;
        }
        // The result combines a rotated constant, b and a as (rotated - b) ^ a.
        return Integer.rotateLeft(580290705, 8) - b ^ a;
    }

    /**
     * Fingerprints up to 32 ints and selection-sorts them, with the flag behaving as in
     * mixAndSortInts.
     */
    public int[] mixIntsSelectionSorted(int[] values, boolean asc) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x22968BAB;
        int c = 580291499;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t = c - (c + c);
            int u = t ^ t + a;
            c = (b + (u - a) + u) * 517 ^ u + a ^ u;
            b = Integer.rotateRight(c, c & 0x1f);

            // The four round inputs are captured once, and only the last one contains the element
            // v.
            int[] q = {c ^ a, Integer.reverseBytes(a) ^ c, a + b, b + v};
            for (int k = 0; k < 4; k++) {
                int w = q[k];
                b -= (a + w) * 831 - Integer.rotateLeft(b, w & 0x1f);
            }

            int d;
            // (seed + a) * 123 wraps, so the signed test may take either arm.
            if ((seed + a) * 123 >= b) {
                int sh = a & 0x1f;
                c += (v + b) * 949 ^ Integer.rotateRight(c, sh);
                d = c << (c & 0x1f) ^ Integer.rotateRight(c, sh);
            } else {
                d = a + b + (b ^ b);
            }
            a -= d;

            out[i] = Integer.rotateLeft(c, 15) + b ^ a;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                // asc true keeps the larger value, so the output runs largest first.
                boolean take = asc ? (out[j] > out[idx]) : (out[j] < out[idx]);
                if (take) idx = j;
            }
            int t = out[i];
            out[i] = out[idx];
            out[idx] = t;
        }

        return out;
    }

    /**
     * Counts up to 32 keys as countTrimmedKeys does, with a different register schedule; keys are
     * trimmed text plus a 0..1f hex suffix, in first-seen order.
     */
    public Map<String, Integer> countKeysHashed(String[] keys) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x22968989;
        int c = 580290953;

        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = keys[i];
            int hs = (s == null) ? 0 : s.hashCode();

            // & binds first, so the selector is ((c | a) ^ (c & 0x2EC)) & 3, giving 0 to 3.
            switch (((c | a) ^ c & 0x000002EC) & 3) {
                case 0: c = (c ^ Integer.highestOneBit(b)) + (c + b);
                    break;
                case 1: a ^= (a >>> (b & 0x1f)) + (seed + b) * 367;
                    break;
                case 2: b = c + a;
                    break;
                case 3: b ^= seed * b;
                    break;
                default: a -= b * a;
                    break;
            }

            int t = c + c + ((a + a) * 627 - (b ^ b));
            int u = t - (t + b + Integer.rotateRight(a, hs & 0x1f));
            c = u ^ b + a + (u - seed);

            int[] q = {(b + seed) * 67, Integer.rotateRight(c, seed & 0x1f)};
            for (int k = 0; k < 2; k++) a ^= b - q[k];

            b += a + b - (b + b) * 669;

            String key = (s == null) ? "" : s.trim();
            // The 5-bit suffix makes each key the trimmed string followed by "0" to "1f".
            key += Integer.toHexString((Integer.rotateLeft(c, 3) - b ^ a) & 31);

            Integer prev = m.get(key);
            m.put(key, (prev == null) ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Fingerprints up to 32 ints and returns them in input order without sorting.
     */
    public int[] mixIntsNoSort(int[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x22968C3A;
        int c = 580291642;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t = a ^ ((b | a) ^ b & 0x00000225);

            c = (c + t) * 249 ^ (Integer.reverse(seed) ^ b);

            for (int k = 2; k > 0; k--) {
                b ^= t * b;
                t ^= (c >>> (t & 0x1f)) - (c ^ c);
            }

            // (t ^ t) is zero and + binds before ^, so u is t + b.
            int u = t + b ^ (t ^ t);
            a = u ^ (u + c) * 49;

            out[i] = Integer.rotateLeft(c, 9) - b ^ a;
        }

        return out;
    }

    /**
     * Fingerprints up to 32 ints and then insertion-sorts them.
     */
    public int[] mixIntsInsertionSorted(int[] values, boolean asc) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x22968BDA;
        int c = 580291546;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            for (int k = 2; k > 0; k--) {
                a += (c + a) * 953 - (b - v);
                b -= Integer.rotateRight(c, c & 0x1f);
            }

            int t = c ^ a - c;
            // Rotating b by the seed's low five bits and keeping two bits picks one of the four
            // explicit cases.
            switch (Integer.rotateLeft(b, seed & 0x1f) & 3) {
                case 0: t -= (a + a) * 937 - (t + t);
                    break;
                case 1: b ^= Integer.reverse(t) ^ t;
                    break;
                case 2: b ^= b + b + (a >>> (b & 0x1f));
                    break;
                case 3: b = a + t - Integer.rotateLeft(a, v & 0x1f);
                    break;
                default: a -= b + t ^ ((a | a) ^ a & 0x00000063);
                    break;
            }

            b -= Integer.rotateRight(a, seed & 0x1f) ^ ((b | a) ^ b & 0x00000178);
            c = t + (v + a) * 327;

            out[i] = Integer.rotateLeft(c, 16) + b ^ a;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // With asc true, values smaller than key shift right, so the array ends largest first;
            // with false it ends smallest first. Example: [1, 3, 2] with asc true becomes [3, 2,
            // 1].
            while (j >= 0 && (asc ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            // key drops into the gap left after shifting; equal values are not moved past each
            // other.
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Maps up to 32 bytes to the same number of output bytes, each taken from the running state;
     * seed2 is mixed with seed.
     */
    public byte[] mixBytes(byte[] data, int seed2) {
        int a = seed2 ^ seed;
        int b = Integer.reverse(a) ^ 0x229688D9;
        int c = 580290777;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = data[i];

            b -= seed ^ c;
            int t = a + (((a | a) ^ a & 0x0000013E) - Integer.rotateRight(a, v & 0x1f));

            // The body runs once, with k = 0.
            for (int k = 0; k < 1; k++) {
                if ((b + k) * 513 <= k) c -= ((t | v) ^ t & 0x000000D6) + (seed ^ t);
                else t += seed + t + (c - k);
            }

            int u = t - b ^ c;

            // >> is arithmetic, so a negative b fills with ones.
            a = b >> (u & 0x1f);
            c = u + (Integer.bitCount(v) ^ u);

            int fp = Integer.rotateLeft(c, 17) - b ^ a;
            // The cast keeps only the low 8 bits of fp.
            out[i] = (byte) fp;
        }

        return out;
    }

    /**
     * Fingerprints up to 32 ints and insertion-sorts them like mixIntsInsertionSorted, so asc true
     * gives largest first.
     */
    public int[] mixIntsInsertion(int[] values, boolean asc) {
        int a = seed;
        int b = 0x22968C25 ^ Integer.reverse(a);

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t = (b + v) * 531 + b * b;
            int u = t - ((Integer.reverse(v) ^ b) + a * t);

            for (int k = 3; k > 0; k--) {
                // A signed comparison of b with its rotation picks, per round, between resetting b
                // from a and v and subtracting from a.
                if (Integer.rotateLeft(b, a & 0x1f) <= b) b = (a | v) ^ a & 0x0000021D;
                else a -= u - k;
            }

            b = Integer.rotateRight(u, a & 0x1f);

            int sel = (v + b) * 637 & 3;
            // sel is (..) & 3, so this condition holds only when sel is 3.
            if (sel != 0 && sel != 1 && sel != 2) b = a - u ^ b;

            a = Integer.rotateLeft(b, u & 0x1f) ^ (u + u) * 27;

            out[i] = Integer.rotateLeft(u, 19) ^ a ^ b;
        }

        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (asc ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Yields min(64, max(0, n)) packed longs whose state includes n and a countdown index.
     */
    public List<Long> longSequenceCounted(int n) {
        int a = seed ^ n;
        int b = Integer.reverseBytes(a) ^ 0x22968995;
        int c = 580290965;

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            int t = c + (b + seed + (b ^ a));
            b ^= Integer.highestOneBit(seed) ^ b;
            // count - 1 - i counts down to 0, so position enters the state.
            c = t + (((t | t) ^ t & 0x00000240) - (count - 1 - i) * b);

            for (int k = 0; k < 2; k++) {
                int p = a * b;
                // This compares the wrapped product a * b with the round number 0 or 1.
                if (p == k) b = (b ^ c) - p;
                else a ^= ((c | a) ^ c & 0x00000208) + (b - seed);
            }

            // High word: rotated c plus b, XOR a; low word: c unsigned.
            out.add((long) (Integer.rotateLeft(c, 11) + b ^ a) << 32 ^ c & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Combines x and y through a switch on bits of a and then a gcd of offset magnitudes.
     */
    public long mixPairRemainder(int x, int y) {
        int a = x ^ y ^ seed;
        Integer.reverse(a);
        int sh = x & 0x1f;

        int c = 580290764;
        for (int k = 0; k < 4; k++) {
            Integer.reverseBytes(580290764);
        }

        int d = 580290764 + x;
        // >> binds tighter than &, so the arm is picked by (a >> sh) & 3.
        switch (a >> sh & 3) {
            case 0: a = a - d + Integer.rotateRight(580290764, sh);
                break;
            case 1: c = 580290764 - seed * a;
                break;
            case 2: d -= 580290764 >> (seed & 0x1f);
                break;
            case 3: c = 0x229688CC ^ (a ^ x);
                break;
            default: d -= d - x;
                break;
        }

        int e = d + a;
        // e * 303 - e * 193 equals e * 110 under wrapping arithmetic.
        int f = a + (e * 303 - e * 193);

        // The offsets keep both operands at least 1, so the gcd loop ends with g1 at least 1.
        long g1 = Math.abs((long) x) + (f & 0xFF) + 1L;
        long g2 = Math.abs((long) y) + (c & 0xFF) + 1L;
        while (g2 != 0) {
            long tmp = g1 % g2;
            g1 = g2;
            g2 = tmp;
        }

        // Parses as g1 ^ (f ^ (rotateLeft(c, 31) - d)), with the int sign-extended to long.
        return g1 ^ (f ^ Integer.rotateLeft(c, 31) - d);
    }

    /**
     * Walks up to 32 longs from the last to the first and returns a packed long.
     */
    public long foldLongsReversed(long[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x22968BD2;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];

            int t = a - (580291538 - seed ^ a - 580291538);
            int u = b - 580291538 - Integer.rotateLeft(b, t & 0x1f);
            b = (u | 0x22968BD2) ^ u & 0x00000134 ^ u;
            a = 580291538 >> (t + (b ^ 0x22968BD2 ^ t - 580291538) & 0x1f) ^ (seed ^ 0x22968BD2);

            Integer.reverse(580291538);
            Integer.rotateRight(a, (int) (v ^ v >>> 32) & 0x1f);

            for (int k = 0; k < 2; k++) {
                b += 793247744;
            }
        }

        // The low word is a fixed constant, so only the high 32 bits can vary.
        return (long) (Integer.rotateLeft(580291538, 22) ^ a ^ b) << 32 ^ 580291538 & 0xFFFFFFFFL;
    }

    /**
     * Mixes x, y and seed with one round and then XORs a gcd of offset magnitudes with the mixed
     * state.
     */
    public long mixPairBits(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverse(a) ^ 0x229688B8;
        // a >> 24 is a's top byte, sign-extended to -128..127.
        int c = 580290744 + ((a >> 24) + (Integer.bitCount(580290744) ^ 0x229688B8));
        int d = a + ((Integer.highestOneBit(seed) ^ b) - (c + c));

        // The loop body runs once.
        for (int k = 1; k > 0; k--) {
            c = Integer.rotateLeft(b, c & 0x1f) + ((d | d) ^ d & 0x000000CB);
            b = b >>> (c & 0x1f) ^ seed * b;
        }

        int e = b - (b + x) * 741;
        int f = c + ((Integer.bitCount(seed) ^ d) + ((d | x) ^ d & 0x000003C9));

        // Widening before Math.abs plus the 1-to-256 offsets keep both operands positive.
        long g1 = Math.abs((long) x) + (d & 0xFF) + 1L;
        long g2 = Math.abs((long) y) + (f & 0xFF) + 1L;
        while (g2 != 0) {
            long tmp = g1 % g2;
            g1 = g2;
            g2 = tmp;
        }

        return g1 ^ (d ^ Integer.rotateLeft(f, 2) - e);
    }

    /**
     * Yields min(64, max(0, n)) longs from state that includes n, one packed value per step.
     */
    public List<Long> longSequenceShifted(int n) {
        int a = seed ^ n;
        int b = Integer.reverseBytes(a) ^ 0x22968916;
        int c = 580290838;

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            // Signed test: for negative a and a non-zero shift, a >>> s is non-negative and
            // therefore greater, so the else arm runs.
            if (a >>> (seed & 0x1f) <= a) {
                b += (seed | a) ^ a & 0x00000361;
                c -= b * c + (b - b);
            } else {
                c ^= Integer.rotateRight(a, seed & 0x1f) + ((c | a) ^ c & 0x00000128);
            }

            b ^= (b >>> (seed & 0x1f)) + Integer.rotateRight(c, c & 0x1f);
            a = a - ((b + c) * 287 ^ a - c) ^ (Integer.lowestOneBit(c) ^ c);

            // High word: rotated c minus b, XOR a; low word: c unsigned.
            out.add((long) (Integer.rotateLeft(c, 19) - b ^ a) << 32 ^ c & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Running sums of the per-element fingerprints.
     */
    public long[] prefixSumsMixed(int[] values) {
        // Returns running totals of each element's 64-bit fingerprint, so out[i] is the sum
        // through index i, wrapping on long overflow. Example: fingerprints 5, -2 and 7 give 5, 3
        // and 10.
        int a = seed;
        int b = Integer.reverse(a) ^ 0x22968924;
        int c = 580290852;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            c ^= b * v + (c ^ b);

            for (int k = 3; k > 0; k--) {
                // Each of the three rounds compares b XOR the reversed round number with a and
                // either rebuilds a from v, c and b or folds a with a shifted copy of itself.
                if ((Integer.reverse(k) ^ b) > a) a = (Integer.reverseBytes(v) ^ c) + Integer.rotateLeft(b, v & 0x1f);
                else a ^= a >>> (b & 0x1f);
            }

            int t = b - ((Integer.bitCount(b) ^ a) - (Integer.lowestOneBit(v) ^ b));
            b = t ^ (c + t) * 601 - Integer.rotateLeft(t, v & 0x1f);

            for (int k = 0; k < 3; k++) {
                if (c - a <= c) a -= Integer.reverseBytes(c) ^ a;
                else c ^= (c | c) ^ c & 0x000001C4;
            }

            // Same packing as elsewhere: high word from c, b and a, low word c unsigned.
            sum += (long) (Integer.rotateLeft(c, 31) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Fingerprints up to 32 ints and returns them in input order.
     */
    public int[] mixIntsSquared(int[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x22968C36;
        int c = 580291638;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t = c ^ b >>> (c & 0x1f);
            for (int k = 4; k > 0; k--) {
                // (seed + t) * 405 wraps, so the signed comparison with a can flip between rounds
                // as t changes.
                if ((seed + t) * 405 > a) t += Integer.rotateRight(t, b & 0x1f) ^ (Integer.reverseBytes(a) ^ b);
                else t -= b - k;
            }

            int u = t << (b & 0x1f);
            a = (a ^ Integer.lowestOneBit(seed)) + b * b;
            // a - a ^ X parses as 0 ^ X, so b becomes (v + a) * 167.
            b = a - a ^ (v + a) * 167;
            c = u + (b ^ a);

            out[i] = Integer.rotateLeft(c, 19) - b ^ a;
        }
        return out;
    }

    /**
     * Mixes one int with the seed, with one branch and three rounds.
     */
    public int mixIntShifted(int x) {
        int a = seed ^ x;
        int b = Integer.bitCount(a) ^ 0x22968909;
        int c = 580290825;

        int d = b + (a + b);
        if (((d | a) ^ d & 0x00000102) <= x) {
            a += (d >> (a & 0x1f)) + (a + d);
            d -= (a + a) * 813;
        } else {
            c = 0x22968909 ^ Integer.rotateRight(580290825, seed & 0x1f);
        }

        for (int k = 0; k < 3; k++) {
            // c += d - c sets c to d; the next line then makes d equal to -d - a.
            c += d - c;
            d = d - c - (d + a);
        }

        int e = c - (d - c);
        int f = e - ((a + a) * 179 + (e - e));
        // Parses as a + f - ((d - (e - d)) >> (seed & 0x1f)).
        int g = a + f - (d - (e - d) >> (seed & 0x1f));
        // + binds before ^, so the result is a ^ (rotateLeft(f, 18) + g).
        return a ^ Integer.rotateLeft(f, 18) + g;
    }

    /**
     * Mixes x and y and then XORs a gcd of offset magnitudes with the mixed state.
     */
    public long mixPairReversed(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverse(a) ^ 0x22968969;
        int c = 580290921;

        // a ^ (reverseBytes(a) ^ a) is reverseBytes(a).
        int d = a ^ (Integer.reverseBytes(a) ^ a);
        // Rotating b by x's low five bits and keeping two bits picks the arm; 2 and 3 go to
        // default.
        switch (Integer.rotateRight(b, x & 0x1f) & 3) {
            case 0: d -= b * d;
                break;
            case 1: b = (b + d) * 109;
                break;
            default: c = 580290921 + x;
                break;
        }

        int e = d ^ (Integer.bitCount(x) ^ b);
        int f = b + (e << (b & 0x1f));
        for (int k = 0; k < 3; k++) {
            // f * c wraps, so this signed test may change arms between rounds as f changes.
            if (f * c > e) f += (c + f) * 383;
            else f ^= seed * e;
        }

        int g = c & 0x0000021B ^ (c | f);
        // (g ^ g) is zero, so h is reverse(f) ^ f.
        int h = (Integer.reverse(f) ^ f) - (g ^ g);

        // Both operands are at least 1, so the Euclid loop below ends.
        long g1 = Math.abs((long) x) + (e & 0xFF) + 1L;
        long g2 = Math.abs((long) y) + (h & 0xFF) + 1L;
        while (g2 != 0) {
            long tmp = g1 % g2;
            g1 = g2;
            g2 = tmp;
        }

        return g1 ^ (e ^ Integer.rotateLeft(h, 22) - f);
    }

    /**
     * Rekeys m in iteration order to pfx + key + hex suffix, with later collisions replacing
     * earlier entries; null keys and values become "null" and a null map gives an empty map.
     */
    public Map<String, String> rekeyMapRotated(Map<String, String> m, String pfx) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x22968966;
        int c = 580290918;

        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;

        String p = (pfx == null) ? "" : pfx;

        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hs = k.hashCode();

            a ^= b * b + Integer.rotateRight(a, hs & 0x1f);
            int t = b + ((a | hs) ^ a & 0x000003A5);
            // Each round sets t to 2t - a, so four rounds scale t by 16 and subtract a times 15,
            // wrapping.
            for (int j = 0; j < 4; j++) {
                t += t - a;
            }

            if ((Integer.highestOneBit(seed) ^ a) <= a) {
                c -= ((a | a) ^ a & 0x00000051) + Integer.rotateRight(c, t & 0x1f);
            } else {
                a += (c + c) * 229 + (c - t);
            }

            int u = (c + c) * 269;
            c ^= u + (a - seed);
            b = t ^ Integer.rotateRight(t, seed & 0x1f) + (hs ^ t);

            // The suffix is rotated c XOR a XOR b printed as unsigned hex.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(c, 16) ^ a ^ b), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Chunks the first 64 characters in forward order; a chunk closes after a character when bit 2
     * of the fingerprint is clear, and joining the chunks gives the capped input.
     */
    public List<String> splitChunksForward(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2296889B;
        int c = 580290715;

        String in = (s == null) ? "" : s;
        int n = Math.min(in.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = in.charAt(i);

            // A signed comparison of seed ^ b with a chooses between updating b from a and the
            // character and resetting c to 2a.
            if ((seed ^ b) > a) {
                b = (b ^ (a >>> (c & 0x1f) ^ (Integer.highestOneBit(ch) ^ b))) + (a >>> (ch & 0x1f));
            } else {
                c = a + a;
            }

            int t = Integer.rotateRight(c, seed & 0x1f) + (a + c) * 573;
            int u = (t + b) * 225 ^ b;
            int w = t - ((t | ch) ^ t & 0x000000ED);
            b = u * ch ^ u;
            a = ((c | b) ^ c & 0x000002D6) + seed * w + w;

            cur.append(ch);

            if (((Integer.rotateLeft(c, 5) + b ^ a) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Any trailing characters form the last chunk, so no input character is dropped.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Rekeys m like rekeyMapRotated, with the register state advancing once per entry.
     */
    public Map<String, String> rekeyMapMixed(Map<String, String> m, String pfx) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x22968A26;
        int c = 580291110;

        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;

        String p = (pfx == null) ? "" : pfx;

        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());

            c = (c + b) * 913 + (b - seed);
            int t = a ^ b + seed;
            int u = c - c;
            a = t + (b + t + u) - (seed + b - u);

            for (int j = 0; j < 2; j++) {
                // seed * b wraps, so this signed test on b can choose either arm in each round.
                if (seed * b < b) c += Integer.rotateLeft(b, c & 0x1f);
                else a = a * b ^ b + j;
            }

            // The suffix is (rotateLeft(c, 28) - b) ^ a printed as unsigned hex.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(c, 28) - b ^ a), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Folds up to 16 rows by 16 columns, in row-major order, into one packed long. Null rows are
     * skipped and rows may differ in length; a null or empty matrix returns the packing of the
     * initial registers.
     */
    public long foldMatrix(int[][] rows) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2296899B;
        int c = 580290971;

        int n = (rows == null) ? 0 : Math.min(rows.length, 16);

        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = row[j];

                    int t = Integer.rotateLeft(b, c & 0x1f) - (a + b);
                    int u = seed ^ b ^ b + v ^ c;

                    for (int k = 2; k > 0; k--) {
                        // The test uses the byte-reversed t XOR t as a signed int, so negative
                        // results also pass.
                        if ((Integer.reverseBytes(t) ^ t) < 30) b += u * t;
                        else u ^= t * b + (b << (t & 0x1f));
                    }

                    c = (b << (u & 0x1f)) - (u << (v & 0x1f)) + u;

                    for (int k = 0; k < 3; k++) {
                        b = b & 0x000002A4 ^ (b | b) ^ (b ^ b);
                    }

                    // b ^= b ^ t leaves b equal to t.
                    b ^= b ^ t;
                    a = t ^ v + c + (b ^ c);
                }
            }
        }

        // High word: rotated c plus b, XOR a; low word: c unsigned.
        return (long) (Integer.rotateLeft(c, 8) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Chunks the first 64 characters from the end into an array; a chunk closes when bit 0 of the
     * fingerprint is clear, so chunks hold characters in reversed order.
     */
    public String[] splitReversedToArray(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x22968C4F;
        int c = 580291663;

        String in = (s == null) ? "" : s;
        int n = Math.min(in.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = in.charAt(n - 1 - i);

            // Parses as b - (c + c - c * b).
            int t = b - (c + c - c * b);
            for (int k = 2; k > 0; k--) {
                c -= Integer.reverseBytes(t) ^ t ^ seed + t;
                t -= t ^ a ^ (a ^ a);
            }

            b = t ^ t << (ch & 0x1f);
            for (int k = 0; k < 2; k++) {
                c = (Integer.lowestOneBit(a) ^ b) + (Integer.bitCount(b) ^ b);
            }

            int u = c + Integer.rotateRight(c, a & 0x1f);
            c = u + ((Integer.highestOneBit(ch) ^ u) + b * b);

            cur.append(ch);

            if (((Integer.rotateLeft(c, 2) ^ a ^ b) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        // Passing a correctly sized array fills it directly; empty input gives a zero-length
        // array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts up to 32 trimmed keys with a 0..1f hex suffix, as countTrimmedKeys does, using a
     * different mixing schedule.
     */
    public Map<String, Integer> countTrimmedKeysShifted(String[] keys) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x22968B62;
        int c = 580291426;

        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = keys[i];
            int hs = (s == null) ? 0 : s.hashCode();

            int t = a + (a + b ^ (c + hs) * 151);
            for (int k = 4; k > 0; k--) {
                // b << (b & 0x1f) shifts b by its own low five bits before the masked c/hs term is
                // added.
                b -= (b << (b & 0x1f)) + ((c | hs) ^ c & 0x00000052);
                c -= (b | b) ^ b & 0x0000020B;
            }

            a = t - (t - hs + (b + c) * 959);
            // b becomes c shifted left by the key hash's low five bits, so the hash sets the shift
            // distance.
            b = c << (hs & 0x1f);

            String key = ((s == null) ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 13) ^ a ^ b) & 31);

            Integer prev = m.get(key);
            m.put(key, (prev == null) ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Deterministic partition into 10 buckets.
     */
    public Map<Integer, List<Integer>> bucketByMod10(int[] nums) {
        // Groups up to 32 numbers, in forward order, into buckets keyed 0..9 in a TreeMap, storing
        // v ^ b for each.
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x22968BBE;
        int c = 580291518;

        int n = (nums == null) ? 0 : Math.min(nums.length, 32);

        Map<Integer, List<Integer>> m = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = nums[i];

            int sh = a & 0x1f;
            int t = c + (c >>> sh ^ (b + seed) * 695);

            // & binds looser than +, so the arm is chosen by (t + v) & 3.
            switch (t + v & 3) {
                case 0: a -= (t ^ seed) + (Integer.reverseBytes(v) ^ t);
                    break;
                case 1: b += a << sh;
                    break;
                case 2: a ^= b ^ seed;
                    break;
                default: t ^= (t | v) ^ t & 0x000002A9;
                    break;
            }

            for (int k = 0; k < 2; k++) {
                b -= a * t;
            }

            int d = a - b + (b + t) * 695;
            b = (t | v) ^ t & 0x0000013C;
            c = t ^ b ^ (Integer.bitCount(v) ^ d);
            a = d - b;

            // Clearing the sign bit before % 10 keeps the key in 0..9.
            int key = ((Integer.rotateLeft(c, 7) + b ^ a) & 0x7FFFFFFF) % 10;
            List<Integer> lst = m.get(key);
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(key, lst);
            }
            // Values are stored XORed with the updated b, not as given.
            lst.add(v ^ b);
        }
        return m;
    }

    /**
     * Folds up to 32 longs forward with a four-way branch and three closing rounds per element.
     */
    public long foldLongsRounds(long[] arr) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x22968ABB;
        int c = 580291259;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int hi = (int) (v ^ (v >>> 32));

            int t = c ^ (a ^ c) - (a - c);
            a += Integer.rotateLeft(b, 0x1f & seed) - (a << (t & 0x1f));

            // sel is two bits, so the final else handles the value 3.
            int sel = (t ^ a) & 3;
            if (sel == 0) {
                t ^= b - b + Integer.rotateRight(a, b & 0x1f);
            } else if (sel == 1) {
                a += (t >> (b & 0x1f)) + (b ^ hi);
            } else if (sel == 2) {
                t = (t ^ hi) - (t + a);
            } else {
                t ^= Integer.reverseBytes(seed) ^ a ^ a + b;
            }

            c = (b + a) * 465 ^ seed * b - (t & 0x0000019E ^ (t | b));

            for (int k = 3; k > 0; k--) {
                // These three rounds alternate: a absorbs c plus the folded input, then c absorbs
                // a.
                a ^= (c + hi) * 967;
                c += Integer.reverseBytes(c) ^ b ^ a - c;
            }
        }

        // High word: rotated c plus b, XOR a; low word: c unsigned.
        return (long) (Integer.rotateLeft(c, 31) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Mixes x and y through one round and then XORs a gcd of offset magnitudes with the state.
     */
    public long mixPairLowBit(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverse(a) ^ 0x22968B81;
        // c adds two shifted constants, with distances from seed and a, and subtracts a term in b.
        int c = (580291457 >>> (seed & 0x1f)) + (580291457 >>> (a & 0x1f)) - (b - 580291457 + seed * b);
        int d = (580291457 + b) * 731;

        for (int k = 0; k < 1; k++) {
            c = c - (seed + d) * 359 + (d << (k & 0x1f));
        }

        int e = (d >> (d & 0x1f)) - Integer.rotateRight(b, b & 0x1f);
        int f = Integer.lowestOneBit(x) ^ e ^ d;

        // The offsets keep both operands at least 1, so the loop terminates.
        long g1 = Math.abs((long) x) + (c & 0xFF) + 1L;
        long g2 = Math.abs((long) y) + (f & 0xFF) + 1L;
        while (g2 != 0) {
            long tmp = g1 % g2;
            g1 = g2;
            g2 = tmp;
        }

        return g1 ^ (e ^ (Integer.rotateLeft(f, 19) ^ c));
    }

    /**
     * Yields min(64, max(0, n)) packed longs; a takes n at the start and the countdown index
     * enters each step.
     */
    public List<Long> longSequenceSquared(int n) {
        int a = seed ^ n;
        Integer.reverseBytes(a);

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        int c = 580291530;

        for (int i = 0; i < count; i++) {
            a += c + c;
            // & binds tighter than ^, so each half is x ^ (x & mask), which clears the mask's
            // bits, and the two halves are XORed.
            int t = (a | a) ^ a & 0x00000169 ^ ((c | c) ^ c & 0x000000BA);
            c ^= (count - 1 - i + t) * 965 + (t + a);

            for (int k = 0; k < 3; k++) {
                if ((Integer.highestOneBit(c) ^ t) >= a) c = (c ^ Integer.reverse(c)) - (t - t);
                else c ^= a * a;
            }

            // Here the high word mixes t as well as c and a, and the low word is c unsigned.
            out.add((long) (Integer.rotateLeft(c, 29) + t ^ a) << 32 ^ c & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Mixes one int with the seed without loops; x's low five bits set the rotation of the
     * constant.
     */
    public int mixIntRotated(int x) {
        int a = seed ^ x;
        int b = Integer.bitCount(a) ^ 0x22968BA6;
        int sh = x & 0x1f;

        // Parses as b ^ (rotateRight(580290852's neighbour constant, sh) - (lowestOneBit(..) ^
        // 0x22968BA6)), because - binds before ^.
        int c = b ^ Integer.rotateRight(580291494, sh) - (Integer.lowestOneBit(580291494) ^ 0x22968BA6);
        int d = a ^ ((c | a) ^ c & 0x00000255) - (a >>> (a & 0x1f));
        int e = ((0x22968BA6 | seed) ^ 0xA0) - Integer.rotateRight(d, 6) + (c + c ^ d >>> (c & 0x1f));
        int f = c + (Integer.lowestOneBit(d) ^ e);

        // The branch compares f rotated by x's low bits with d.
        if (Integer.rotateLeft(f, sh) != d) {
            int g = e - (Integer.rotateRight(f, d & 0x1f) - (d - e));
            e = g + ((f | g) ^ f & 0x00000024);
        } else {
            d ^= (seed | e) ^ e & 0x000001D5;
        }

        // Parses as (rotateLeft(e, 7) - f) ^ d.
        return Integer.rotateLeft(e, 7) - f ^ d;
    }

    /**
     * Mixes one int with the seed using four conditional rounds.
     */
    public int mixIntLoop(int x) {
        int a = seed ^ x;
        int b = 0x22968C3C ^ Integer.bitCount(a);
        int c = (seed ^ a) - a * x;

        for (int k = 4; k > 0; k--) {
            // The first arm runs only when b rotated by the seed's low bits equals a exactly;
            // otherwise c folds in shifted copies of a and itself.
            if (Integer.rotateLeft(b, seed & 0x1f) == a) b ^= (c | x) ^ c & 0x00000271;
            else c ^= (c >>> (a & 0x1f)) + (a >> (b & 0x1f));
        }

        int d = b - Integer.rotateRight(c, seed & 0x1f);
        // The return XORs c rotated by the seed with a rotated, combined term plus d; + binds
        // before ^.
        return Integer.rotateRight(c, seed & 0x1f)
                ^ Integer.rotateLeft(c + (Integer.rotateLeft(d, c & 0x1f) - (d + c) * 361), 8) + d;
    }

}
