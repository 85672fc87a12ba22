/*
 * Deterministic bit-mixing routines that turn ints, strings, byte arrays, long arrays, int
 * matrices and string maps into scrambled ints, longs, characters, buckets, fragments and counts.
 * Every method starts from the shared seed field. It folds each input element into a few local int
 * registers with shifts, rotations, bit reversals and wrapping multiplies, then emits a value
 * built from those registers, either after each element or once at the end. No method writes seed
 * or key, and all working state lives in locals, so calls can come in any order and repeat with
 * equal results; the exception is mixCount, which first hands its value to a freshly built
 * DataMixer. Null inputs behave like empty ones, and inputs are capped at 16, 32 or 64 elements.
 */
package hashing16;

import app.hash37.DataMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer8 {
    /**
     * Public and mutable, and read by every method as its starting state; reassigning it between
     * calls changes all later results, while nothing in this class writes it.
     */
    public int seed = 262520;
    /**
     * Assigned once in the constructor and final afterwards.
     */
    public final long key;

    public HashMixer8() {
        key = 474119590L;
    }

    /**
     * Returns a single int from x and seed with no loop, so each output depends only on those two
     * values.
     */
    public int mixInt(int x) {
        int a = seed ^ x;
        int b = Integer.reverse(a) ^ 0x1C428065;
        int c = b + (Integer.rotateRight(b, a & 31) + (x + b) * 733);

        int d = 474120293 - (Integer.highestOneBit(a) ^ c);
        int e = d + (c >>> (d & 31));
        int f = a + e;

        // The shift runs before the comparison, so this tests (c >> (f & 31)) > 12 as a signed
        // value; the branch decides whether e or c takes the extra mixing before the final
        // combine.
        if (c >> (f & 31) > 12) {
            e ^= f * c + (c >>> (c & 31));
        } else {
            c += seed * f + (c - f);
        }

        // Parsed as (rotateLeft(e, 22) + c) ^ f because + binds tighter than ^.
        return Integer.rotateLeft(e, 22) + c ^ f;
    }

    /**
     * Builds one output character per input character, so the result length is min(text.length(),
     * 64) and an empty or null text gives "".
     */
    public String scrambleText(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1C42809B;
        int c = 474120347;

        if (text == null) {
            text = "";
        }

        // Characters past index 63 are never read, so two texts that share their first 64
        // characters give the same result.
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Walks the kept characters back to front: for "abc", output position 0 comes from 'c'
            // and position 2 from 'a'.
            char ch = text.charAt(n - 1 - i);

            int d = c - (c * b - (c - a));
            a ^= Integer.lowestOneBit(a) ^ d;

            switch ((a + a) * 717 & 3) {
                case 0 -> a ^= (d + b) * 9;
                case 1 -> b -= b + ch;
                case 3 -> a = a + b + Integer.rotateLeft(a, d & 31);
                default -> {
                }
            }

            c = b >>> (ch & 31) ^ (a ^ ch);

            for (int pass = 0; pass < 2; pass++) {
                // Inside each group, & binds tighter than ^, so the first group is (a | c) ^ (a &
                // 0xCB), not ((a | c) ^ a) & 0xCB.
                a -= ((a | c) ^ a & 0xCB) + ((b | ch) ^ b & 0x31E);
                c -= ((seed | a) ^ a & 0x1EA) + (a - b);
            }

            b ^= (seed | c) ^ c & 0x3C;

            int x = (Integer.rotateLeft(c, 11) + b) ^ a;
            // x & 63 is 0..63, so every output char falls between 32 and 95, from space to
            // underscore in ASCII; for example x & 63 = 33 gives 65, which is 'A'.
            char out = (char) (((x & 63) + 32));
            sb.append(out);
        }

        return sb.toString();
    }

    /**
     * Maps each of the first 32 ints to one mixed int in the same position; each output also
     * depends on the state left by all earlier elements, so changing input[0] changes every later
     * output.
     */
    public int[] permuteInts(int[] input) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1C427F14;
        int c = 474119956;

        // A null array gives a zero-length result rather than an exception.
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];

            int d;
            // The multiply wraps on overflow, so the comparison works on the wrapped 32-bit value.
            if ((a + v) * 877 < c) {
                d = c * a + (b - b);
                b += d - d;
            } else {
                d = c ^ (v ^ b);
            }

            c = d ^ b - seed - (Integer.reverse(d) ^ d);
            b ^= (b | c) ^ b & 0x3CF ^ b * c;
            Integer.highestOneBit((a ^ Integer.reverseBytes(b)) - (b - c));
            a = Integer.reverseBytes(c) ^ c;

            // The output is taken after a, b and c are updated, so it reflects v and the whole
            // history before it.
            out[i] = Integer.rotateLeft(c, 17) ^ a ^ b;
        }

        return out;
    }

    /**
     * Cuts the reversed first 64 characters into consecutive fragments; joining the returned parts
     * gives back the kept characters in reverse order.
     */
    public List<String> splitByHash(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1C427E07;
        int c = 474119687;

        if (text == null) {
            text = "";
        }

        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Reads from the end of the kept prefix toward its start, as in scrambleText.
            char ch = text.charAt(n - 1 - i);

            for (int q = 0; q < 4; q++) {
                a = a + (((a | c) ^ a & 0x1FC));
                b -= Integer.rotateRight(b, c & 31);
            }

            int d = c + ((c + b) * 853 + (a ^ seed));
            int e = b - (((a | seed) ^ a & 0x107) + (Integer.highestOneBit(seed) ^ a));

            c = d - (d + ch);
            b = (e & 0x3E2) ^ ((e | c) ^ (Integer.highestOneBit(ch) ^ a));
            a = a + (a - c);

            // The character is appended before the cut test, so no fragment is ever empty.
            cur.append(ch);

            int scrambled = (Integer.rotateLeft(c, 1) + b) ^ a;
            // A fragment closes when the low three bits are zero: scrambled = 24 (binary 11000)
            // closes it, 25 does not.
            if ((scrambled & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Adds the tail left open after the last cut; an empty or null text gives an empty list.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts;
    }

    /**
     * Produces a list of min(64, max(0, count)) longs; count also seeds a, so different counts
     * give different sequences, not just longer ones.
     */
    public List<Long> expandLongs(int count) {
        int a = seed ^ count;
        int b = Integer.reverseBytes(a) ^ 0x1C427F2E;
        int c = 474119982;

        List<Long> output = new ArrayList<>();
        // Clamps the length: count = -5 gives an empty list and count = 100 gives 64 entries.
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int d = b - (seed ^ c ^ (c + seed) * 119);
            b = d - (d >> (a & 31));
            a = a ^ a ^ a * c;

            for (int k = 0; k < 2; k++) {
                if ((Integer.bitCount(k) ^ a) != c) {
                    b -= seed + a ^ (Integer.bitCount(c) ^ a);
                } else {
                    b -= c;
                }
            }

            c = c - seed ^ ((a | seed) ^ a & 0x1EA);

            // The high word is (rotateLeft(c, 20) + b) ^ a and the low word is c; the 0xffffffffL
            // mask stops a negative c from sign-extending into the high word, so c = -1 adds only
            // 0x00000000FFFFFFFF.
            output.add((long) (Integer.rotateLeft(c, 20) + b ^ a) << 32 ^ c & 0xffffffffL);
        }

        return output;
    }

    /**
     * Runs a mixing chain over the first 32 ints and compares each step's result with target,
     * returning the position of a match or -1.
     */
    public int indexOfMatch(int[] input, int target) {
        int a = this.seed ^ target;
        int lw = Integer.reverse(a) ^ 0x1C428022;
        int b = 474120226;

        // A null or empty array, or a target produced only past index 31, leaves bestIndex at -1.
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int bestIndex = -1;

        for (int i = 0; i < n; i++) {
            int v = input[i];

            // A fresh four-slot array per element; the loop below feeds the slots into b in order,
            // so reordering them changes every later candidate.
            int[] arr = new int[4];
            arr[0] = (a + a) * 481;
            arr[1] = lw + v;
            arr[2] = lw + a;
            arr[3] = lw * v;

            for (int x : arr) {
                b = (x ^ b) - b * a;
            }

            for (int q = 0; q < 2; q++) {
                lw += b - b + (Integer.highestOneBit(b) ^ lw);
                b ^= (lw + q) * 755 + (lw + a) * 685;
            }

            int d = lw - ((a + lw) * 309 - ((lw | v) ^ lw & 0x259));
            lw = d - (d - v) + (this.seed + b);
            b = b + lw - (b + a) * 341;

            // Parsed as (rotateLeft(b, 18) - lw) ^ a; a still holds seed ^ target from the start,
            // since nothing in the loop reassigns it.
            int candidate = Integer.rotateLeft(b, 18) - lw ^ a;

            // the last matching position wins
            if (candidate == target) {
                bestIndex = i;
            }
        }

        return bestIndex;
    }

    /**
     * Returns one byte per input byte for at most 32 bytes; key is folded into a together with
     * seed, so the same input under another key gives another result.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int a = key ^ this.seed;
        int b = 474120558;
        int c = Integer.reverseBytes(a) ^ 0x1C42816E;

        // A null array gives a zero-length result.
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte val = input[i];

            int d = b + (Integer.rotateLeft(b, b & 31) + c * b);
            a -= (c >> (c & 31)) - (a + c);
            int e = c + (this.seed + d) * 597;
            b = d + (Integer.highestOneBit(d) ^ d);

            // val is sign-extended to int before the add, so byte 0xFF counts as -1 here; this
            // comparison is where the input byte enters the state.
            if (val + b != a) {
                c = e - (this.seed * b ^ a * e);
                a += (c ^ a) + (a - c);
            } else {
                c = e - (a ^ e);
            }

            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(b, 5) ^ a ^ c);
        }

        return out;
    }

    /**
     * Copies each entry into a new map whose key gets prefix in front and a hex hash behind,
     * keeping the value as text and the source iteration order.
     */
    public Map<String, String> mapHashes(Map<String, String> kv, String prefix) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1C42814A;
        int c = 474120522;

        Map<String, String> out = new LinkedHashMap<>();

        // A null map gives an empty map; the argument itself is only read.
        if (kv == null) {
            return out;
        }

        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : kv.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key is hashed and
            // written as that word.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            c ^= (a + a) * 7;
            b >>>= c & 31;

            a = a + (b ^ c) + ((kh | c) ^ c & 0x285);

            for (int i = 0; i < 3; i++) {
                int t = (c + a) * 881 + (b + c) * 283;
                b = c * t + t;
            }

            for (int q = 1; q >= 0; q--) {
                a ^= (b >>> (b & 31)) + a * a;
                c -= (Integer.reverseBytes(c) ^ b) + (b - q);
            }

            // toHexString prints the int as unsigned, so a negative mix becomes eight digits, for
            // example -1 gives "ffffffff", while 255 gives "ff".
            String outKey = prefix + k + Integer.toHexString(Integer.rotateLeft(c, 11) ^ a ^ b);
            // If two entries build the same key, the later value replaces the earlier one and the
            // key keeps its first position in the LinkedHashMap.
            out.put(outKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Produces min(64, max(0, n)) longs, with the slot index counting down as the list grows.
     */
    public List<Long> spreadLongs(int n) {
        int a = seed ^ n;
        int k = Integer.bitCount(a) ^ 0x1C428004;
        int b = 474120196;

        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            // For limit = 3 the slots run 2, 1, 0, so the first list entry uses the highest slot.
            int slot = (limit - 1 - i);
            b += ((b | k) ^ b & 0x1DA) - k * k;
            int w = a - ((k | slot) ^ k & 0x108) - (k ^ k);

            // (w - slot) & 3 is always 0..3, so one of the four numbered cases runs.
            switch (w - slot & 3) {
                case 0 -> w ^= w + w - (w >>> (slot & 31));
                case 1 -> w += (k >> (slot & 31)) - ((b | k) ^ b & 0x3BE);
                case 2 -> k += k >>> (seed & 31);
                case 3 -> b = (k << (seed & 31)) + ((k | seed) ^ k & 0x28);
                default -> k = (Integer.lowestOneBit(slot) ^ k) - (k ^ w);
            }

            a = w ^ (k & 0x2F9 ^ (slot | k));
            k = a - seed - (b + a) * 241;

            for (int q = 4; q > 0; q--) {
                a += b - seed + ((k | b) ^ k & 0x1B9);
                b -= Integer.rotateLeft(k, q & 31) ^ a - b;
            }

            // Packs (rotateLeft(b, 3) - k) ^ a into the high word and b, masked as unsigned, into
            // the low word.
            out.add((long) (Integer.rotateLeft(b, 3) - k ^ a) << 32 ^ b & 0xffffffffL);
        }

        return out;
    }

    /**
     * Puts each of the first 32 inputs into one of five buckets keyed 0..4 and stores a masked
     * value, not the original int.
     */
    public Map<Integer, List<Integer>> groupByMod(int[] input) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1C427E18;
        int c = 474119704;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        // A TreeMap, so the returned buckets iterate in ascending key order; buckets that receive
        // nothing are absent rather than empty.
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            // Reads the array back to front, so each bucket list holds its values in reverse input
            // order.
            int k = input[n - 1 - i];

            int t = c ^ (a - c ^ a - a);
            int v = ((t | k) ^ t & 0x177) == k
                    ? (b << (b & 31)) + Integer.rotateRight(a, a & 31) ^ b * b - t * a
                    : t ^ (b + a) * 703;

            b -= ((b | a) ^ b & 0x2D1) + ((v | b) ^ v & 0x2EA);
            c = v + b ^ Integer.rotateRight(a, b & 31);

            if (((c | 1) ^ c & 0x367) != 1) {
                b ^= (c + b) * 223;
            } else {
                a -= seed + b;
            }

            // Clearing the sign bit keeps the remainder non-negative: a value of -7 becomes
            // 2147483641, and 2147483641 % 5 = 1.
            int bucket = ((Integer.rotateLeft(c, 7) ^ a ^ b) & 0x7FFFFFFF) % 5;

            List<Integer> bucket_list = groups.get(bucket);

            if (bucket_list == null) {
                bucket_list = new ArrayList<>();
                groups.put(bucket, bucket_list);
            }
            // The stored entry is k ^ b using the b reached after this element, so the same input
            // value can be stored as different numbers at different positions.
            bucket_list.add(k ^ b);
        }

        return groups;
    }

    /**
     * Mixes the first 32 inputs into new ints and returns those, sorted; the input array is only
     * read.
     */
    public int[] sortIntsOrdered(int[] input, boolean desc) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1C427E1C;
        int c = 474119708;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        // A fresh array, so the selection sort below never touches the caller's data.
        int[] arr = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];
            b = (b ^ ((a | seed) ^ a & 0x14F ^ (b + b) * 973))
                    - ((c ^ v) - (c + c) * 265)
                    + ((a | seed) ^ a & 0x209);

            int d = c - Integer.rotateRight(b, seed & 31);
            c = d - (d - d);

            switch ((b ^ b) & 3) {
                case 0 -> c = (Integer.bitCount(b) ^ a) - (b ^ v);
                case 1 -> a = (seed + c) * 221 + (a ^ Integer.highestOneBit(v));
                case 2 -> b += seed * a;
                default -> b += b * a - ((b | v) ^ b & 0x311);
            }

            for (int q = 4; q > 0; q--) {
                if ((Integer.highestOneBit(c) ^ b) < a) {
                    b -= ((a | c) ^ a & 0x2DB) - Integer.rotateRight(b, v & 31);
                } else {
                    c -= c * q - Integer.rotateLeft(b, c & 31);
                }
            }

            arr[i] = Integer.rotateLeft(c, 25) + b ^ a;
        }

        // Selection sort: for each i it finds the smallest remaining value, or the largest when
        // desc is true, and swaps it into position i; with n at most 32 this is at most 496
        // comparisons.
        for (int i = 0; i < n; i++) {
            int j = i;
            for (int k = i + 1; k < n; k++) {
                // Strict comparisons keep the first of equal values as j, so equal values are not
                // swapped with each other.
                boolean better = desc ? arr[k] > arr[j] : arr[k] < arr[j];
                if (better) {
                    j = k;
                }
            }
            // When j == i the swap writes the same value back, so no separate check is needed.
            int tmp = arr[i];
            arr[i] = arr[j];
            arr[j] = tmp;
        }

        return arr;
    }

    /**
     * Folds the first 64 characters, read back to front, into one int; seedBias is mixed into the
     * starting state, so the same text under another bias gives another result.
     */
    public int foldLength(String text, int seedBias) {
        int a = seedBias ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x1C427DF8;
        int c = 474119672;

        if (text == null) {
            text = "";
        }

        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);

            int t = (seed | b) ^ b & 0x22E ^ a;

            for (int j = 3; j > 0; j--) {
                // Each of the three passes subtracts (b | ch) ^ (b & 0xA8) when t - seed exceeds
                // j, and otherwise subtracts c - c, which is zero.
                c -= t - seed > j ? (b | ch) ^ b & 0xA8 : c - c;
            }

            b = b + seed;
            a = t - (b - t + b * b) ^ seed * b;
        }

        // An empty or null text skips the loop, so the result then depends only on seed and
        // seedBias.
        return Integer.rotateLeft(c, 31) + b ^ a;
    }

    /**
     * Folds up to 16 rows and up to 16 columns of each row into one long; every element changes a,
     * b and c, so position matters as well as value.
     */
    public long chainLong(int[][] matrix) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1C427F49;
        int c = 474120009;

        // A null matrix gives zero rows, and the result comes from the starting registers alone.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // Null rows are skipped and leave the state as it was, just as a zero-length row does.
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                // Columns are read right to left within the first 16: for a row of length 20,
                // indexes 15 down to 0.
                int v = matrix[i][cols - 1 - j];

                int t = c + ((a >> (seed & 31)) - (c + v) * 221);

                // (b - v) & 3 is 0..3; values 2 and 3 both fall to the default arm.
                switch ((b - v) & 3) {
                    case 0 -> a -= Integer.lowestOneBit(a) ^ t;
                    case 1 -> b ^= t * b - (t - b);
                    default -> t ^= Integer.rotateRight(a, t & 31)
                            + (a >>> (seed & 31));
                }

                int d = t - (a ^ b);
                c = d + ((b | b) ^ b & 0x2BC ^ (Integer.reverse(a) ^ d));

                // The rotation amount s is taken from b, which stays fixed inside this loop, so
                // all four passes rotate by the same amount.
                for (int p = 0; p < 4; p++) {
                    int s = (b & 31);
                    a ^= Integer.rotateLeft(b, s);
                    c -= ((a << (seed & 31)) + Integer.rotateRight(c, s));
                }
            }
        }

        // High word is (rotateLeft(c, 16) - b) ^ a; the low word is c masked so its sign cannot
        // spread into the high word.
        long high = (long) (Integer.rotateLeft(c, 16) - b ^ a) << 32;
        long low = c & 0xffffffffL;
        return high ^ low;
    }

    /**
     * Returns one byte per input position for at most 32 positions, with key folded into a
     * together with seed.
     */
    public byte[] scrambleBytesAlt(byte[] input, int key) {
        int a = key ^ this.seed;
        int c = Integer.reverse(a) ^ 0x1C427F6B;
        int b = 474120043;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte val = input[i];

            int d = c + (this.seed ^ b);

            for (int q = 0; q < 2; q++) {
                b = b + ((b | a) ^ b & 0x3D6);
            }

            b = (b ^ a);
            c = d + (a + this.seed);
            int e = (b ^ this.seed) - (c - c);
            a = e - (b - this.seed - (this.seed + e));

            // Parsed as (rotateLeft(b, 8) - c) ^ a, then cut to its low 8 bits by the byte cast.
            out[i] = (byte) (Integer.rotateLeft(b, 8) - c ^ a);
        }

        return out;
    }

    /**
     * Returns running totals: out[i] is the sum of the packed longs for elements 0..i.
     */
    public long[] cumulativeMix(int[] input) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x1C428007;
        int d = 474120199;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        // The total starts at zero, so out[0] is exactly the first packed value.
        long run = 0;

        for (int i = 0; i < n; i++) {
            int v = input[i];

            b -= this.seed + b;
            int e = a ^ (Integer.highestOneBit(d) ^ b) - (a + b) * 659;

            // The ternary picks its branch on (d ^ d) >= d, which is 0 >= d, so the first arm runs
            // when d is zero or negative; the reversed input bits are mixed in after either arm.
            a = ((d ^ d) >= d ? e + (Integer.rotateRight(d, e & 31) ^ (d ^ e)) : b - e ^ (b + b) * 165)
                    ^ (Integer.reverse(v) ^ d);
            d = b * a - (d + v) * 613;

            // The long addition wraps silently on overflow, so later totals can be smaller than
            // earlier ones.
            run += (long) (Integer.rotateLeft(d, 16) - b ^ a) << 32 ^ d & 0xFFFFFFFFL;

            out[i] = run;
        }

        return out;
    }

    /**
     * Sorts the first 32 items into up to 14 buckets, keyed 0..13, storing each item XORed with
     * the running c.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] items) {
        int a = seed;
        int c = Integer.reverse(a) ^ 0x1C427DB9;

        int n = (items == null) ? 0 : Math.min(items.length, 32);
        // A LinkedHashMap, so buckets appear in the order each key was first hit, not in numeric
        // order.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = items[i];

            c ^= Integer.rotateRight(a, a & 31);

            int h = (c * c + ((seed | c) ^ c & 0xB5) ^ a + v) - ((Integer.reverse(v) ^ a) - (seed + a));

            int steps = 4;

            // The post-decrement makes the body run exactly four times: steps is tested as 4, 3,
            // 2, 1 and the loop stops at 0.
            while (steps-- > 0) {
                int s = h & 31;
                if (Integer.rotateLeft(h, s) > 26) {
                    a ^= (h << s) + (Integer.bitCount(h) ^ h);
                } else {
                    h ^= Integer.highestOneBit(a);
                }
            }

            // Clearing the sign bit before % 14 keeps the key in 0..13.
            int bucket = ((Integer.rotateLeft(h + (a << (c & 31)), 22) - c ^ a) & 0x7FFFFFFF) % 14;
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(bucket, lst);
            }
            // Uses c after this element's update, so equal items at different positions can be
            // stored differently.
            lst.add(v ^ c);
        }

        return buckets;
    }

    /**
     * Counts the first 32 tokens under keys made of the trimmed token plus a hex suffix taken from
     * the running state, keeping first-seen key order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1C427F17;
        int c = 474119959;

        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String tk = tokens[i];
            // A null token hashes as 0 and later becomes "" in its key.
            int hh = (tk == null) ? 0 : tk.hashCode();

            if ((c ^ a) >= 16) {
                b = b ^ (b ^ b) - (b >>> (a & 31));
                a = a ^ Integer.rotateRight(c, c & 31);
            } else {
                c = c + ((b + b) * 549 + (a + hh));
            }

            int h = b - Integer.rotateRight(c, hh & 31);
            h = a - ((h - seed) ^ Integer.rotateRight(a, a & 31));
            a = h ^ (h ^ h);
            b = ((h ^ h) + a) * 181 ^ ((a | c) ^ a & 0x2D);

            // The suffix is the mix masked to 0..31, printed as "0" through "1f"; " ab " with a
            // mix of 26 gives the key "ab1a".
            String key = (tk == null ? "" : tk.trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 22) ^ a ^ b) & 31);

            Integer prev = counts.get(key);
            // A missing key starts at 0, so a first sighting stores 1; because the suffix follows
            // the state, repeats of one token can land under different keys.
            counts.put(key, (prev == null ? 0 : prev) + 1);
        }

        return counts;
    }

    /**
     * Returns running totals of a per-step packed long, one per element of the first 32 inputs.
     */
    public long[] prefixSums(int[] input) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x1C42809D;
        int c = 474120349;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] sums = new long[n];
        long hashSum = 0L;

        for (int i = 0; i < n; i++) {
            int v = input[i];

            int d = a - this.seed * a;
            int k = Integer.rotateRight(c, b & 31);
            int e = k + (c >>> (this.seed & 31));

            if (d << (this.seed & 31) > e) {
                c -= (c + this.seed) * 765;
            } else {
                c += e * e;
            }
            Integer.rotateRight(c, this.seed & 31);

            a = c * e ^ (c + this.seed) * 225;
            b = e ^ (this.seed + c) * 423;

            int t = (Integer.rotateLeft(c, 29) ^ a ^ b);
            long high = ((long) t) << 32;
            long low = (c & 0xFFFFFFFFL);
            // The long sum wraps on overflow, like the total in cumulativeMix.
            hashSum += high ^ low;

            sums[i] = hashSum;
        }

        return sums;
    }

    /**
     * Mixes one int with seed through a fixed straight-line formula.
     */
    public int mixTwo(int x) {
        int a = Integer.reverse(x ^ this.seed) ^ 0x1C428136;

        int b = 474120502;
        int k = Integer.rotateRight(b, this.seed & 31);

        for (int i = 0; i < 2; i++) {
        }

        int c = a * x;
        int k2 = b;
        b = k2 - (k + (x + c));

        // Parsed as ((a - b) - (reverseBytes(a) ^ a)) ^ b, because the subtractions bind tighter
        // than ^.
        int out = a - b - (Integer.reverseBytes(a) ^ a) ^ b;
        out = Integer.rotateLeft(out, 12) + a ^ c;

        return out;
    }

    /**
     * Returns prefix XORs: arr[i] is the XOR of the packed longs for elements 0..i, so XORing
     * arr[i - 1] with arr[i] gives the packed long for element i.
     */
    public long[] prefixLongs(int[] input) {
        int a = seed;
        int c = Integer.reverseBytes(a) ^ 0x1C42812B;
        int k = 474120491;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] arr = new long[n];
        long lastV = 0L;

        for (int i = 0; i < n; i++) {
            int v = input[i];

            a = a - v;
            k = k + (k + k ^ a + a) + Integer.rotateLeft(a, v & 31);

            if (Integer.rotateLeft(a, k & 31) >= k) {
                a += (a >> (a & 31));
            } else {
                k += this.seed * c - Integer.rotateLeft(k, 1);
            }

            c = c - a;

            // The high word is (rotateLeft(k, 16) - c) ^ a and the low word is k masked as
            // unsigned.
            lastV ^= (long) (Integer.rotateLeft(k, 16) - c ^ a) << 32 ^ k & 0x00000000ffffffffL;
            arr[i] = lastV;
        }

        return arr;
    }

    /**
     * Produces min(64, max(0, n)) longs; idx counts down from limit - 1 to 0 and takes part in the
     * branch test below.
     */
    public List<Long> chainLongs(int n) {
        int a = seed ^ n;
        int c = Integer.bitCount(a) ^ 0x1C42812B;
        int k = 474120491;

        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            int idx = (limit - 1 - i);
            int d = k + (a * a - (seed + a));
            int v = d + (a << (d & 31));

            for (int r = 0; r < 3; r++) {
                v = Integer.rotateRight(c, v & 31) - (v ^ c);
                a += c;
            }

            // The multiply wraps, so this compares the wrapped product of (idx + a) and 21 with
            // 11.
            if ((idx + a) * 21 != 11) {
                v ^= v - seed - a * c;
                a = a & 0x1FA ^ (a | a) ^ ((v | c) ^ v & 0x14);
            } else {
                a ^= a >> (v & 31);
            }

            int s = a & 31;
            // s comes from the a just updated, so the shift amount changes with every element.
            k = v - (a << s ^ seed * c) - a ^ ((c | a) ^ c & 0x3AA) ^ (c >> s ^ c - a);

            long v2p = (k & 0x00000000ffffffffL);
            // The high word is (rotateLeft(k, 20) + c) ^ a; the masked k from v2p fills the low
            // word.
            long packed = (long) (Integer.rotateLeft(k, 20) + c ^ a) << 32;
            packed ^= v2p;
            out.add(packed);
        }

        return out;
    }

    /**
     * Produces min(64, max(0, n)) longs, each packing a mixed high word over the current b.
     */
    public List<Long> walkLongs(int n) {
        int a = seed ^ n;
        int c = Integer.reverseBytes(a) ^ 0x1C42807C;
        int b = 474120316;

        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            int d = c - (a >>> (seed & 31));
            a = (b | d) ^ b & 0xF5;
            Integer.lowestOneBit(seed);
            Integer.highestOneBit(seed);

            for (int r = 0; r < 3; r++) {
                d = (a | a) ^ a & 0x81;
            }

            int mode = d - a & 3;
            // mode is (d - a) & 3; modes 2 and 3 both take the default arm.
            int e = switch (mode) {
                case 0 -> b - (b + i) * 431;
                case 1 -> b ^ Integer.rotateLeft(a, a & 31) + (d + d);
                default -> b + ((b ^ b) - b * a);
            };

            b = e + (this.seed * d ^ ((d | e) ^ d & 0x3D6));
            c = d + ((a | i) ^ a & 0x112);

            // High word is rotateLeft(b, 19) ^ a ^ c; b, masked as unsigned, is the low word.
            long k = (long) (Integer.rotateLeft(b, 19) ^ a ^ c) << 32;
            long v2 = (b & 0x00000000ffffffffL);

            out.add(k ^ v2);
        }

        return out;
    }

    /**
     * Computes the greatest common divisor of |p| and |q| after each gets a derived offset, then
     * XORs that divisor with an int mixed from p, q and seed.
     */
    public long pairGcdSum(int p, int q) {
        int a = p ^ q ^ this.seed;
        int b = Integer.reverseBytes(a) ^ 0x1C42801F;
        int c = 474120223;

        for (int i = 0; i < 2; i++) {
            if (a - i != c) {
                c += Integer.lowestOneBit(seed) ^ a;
            } else {
                b += (b >> (b & 31)) - (seed + a);
            }
        }

        int d = b + (c >>> (p & 31));
        int e = d * a;
        int f = e ^ e;
        int g = a ^ ((a + 1) * 525 ^ ((f | 1) ^ f & 0x23C));
        int h = g - ((Integer.lowestOneBit(seed) ^ g) + (d + g) * 273);
        int m = d - (d - h);
        // Widening to long before abs lets p = Integer.MIN_VALUE become 2147483648 instead of
        // staying negative.
        long p1 = Math.abs((long) p);
        long p2 = Math.abs((long) q);
        // Each offset is 1..256, so both operands are at least 1 and the divisor found below is at
        // least 1.
        p1 += ((h & 0xFF) + 1);
        p2 += ((f & 0xff) + 1);

        // Euclid's algorithm
        long tmp;
        // Euclid on positive longs: for 12 and 8 the pairs go (8, 4) then (4, 0), leaving 4 in p1.
        while (p2 != 0) {
            tmp = p1;
            p1 = p2;
            p2 = tmp % p2;
        }

        // The int on the right is sign-extended when XORed with the long, so a negative mix also
        // flips all 32 high bits of the divisor.
        return p1 ^ (h ^ Integer.rotateLeft(f, 19) - m);
    }

    /**
     * Same shape as pairGcdSum: offsets from e and g are added to |p| and |q|, Euclid runs, and
     * the divisor is XORed with a mixed int.
     */
    public long pairGcdFold(int p, int q) {
        int a = (seed ^ p ^ q);
        int lw = Integer.bitCount(a) ^ 0x1c42801d;
        int d = 474120221;

        int e = a + ((lw ^ a) + Integer.rotateRight(a, seed & 31));

        for (int i = 0; i < 3; i++) {
            if (seed * e < d) {
                d -= Integer.lowestOneBit(e) ^ d;
            } else {
                lw += e << (e & 31) ^ ((lw | d) ^ lw & 0x203);
            }
        }

        int f = lw - (lw + d ^ Integer.rotateRight(e, d & 31));
        int g = d ^ (Integer.reverse(d) ^ e);
        int h = f - (f + g + (e + g) * 167) - (seed * g + (e ^ e));
        // The long widening and the 1..256 offsets keep both operands positive even for
        // Integer.MIN_VALUE inputs.
        long p1 = Math.abs((long) p) + ((e & 0xFF) + 1);
        long p2 = Math.abs((long) q) + ((g & 0xFF) + 1);

        // Euclid's algorithm
        long tmp;

        while (p2 != 0) {
            tmp = p1;
            p1 = p2;
            p2 = tmp % p2;
        }

        // Parsed as p1 ^ (e ^ (rotateLeft(g, 1) - h)), with the int sign-extended to long.
        return p1 ^ (e ^ Integer.rotateLeft(g, 1) - h);
    }

    /**
     * Maps each of the first 32 ints to one mixed int, with state carried from element to element.
     */
    public int[] mixIntArray(int[] inputVals) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x1c427eb4;
        int j = 474119860;

        int n = (inputVals == null) ? 0 : Math.min(inputVals.length, 32);
        int[] mixed = new int[n];

        for (int i = 0; i < n; i++) {
            int inputVal = inputVals[i];

            int c = (a ^ b) + (b ^ this.seed);
            // (j ^ seed) & 3 is 0..3, so one of the four numbered cases runs.
            switch ((j ^ this.seed) & 3) {
                case 0 -> j -= Integer.rotateRight(j, this.seed & 31);
                case 1 -> c ^= (Integer.highestOneBit(c) ^ a) - (inputVal ^ a);
                case 2 -> a += a - this.seed - inputVal * j;
                case 3 -> j = (j | j) ^ j & 0x3C1;
                default -> a = j ^ inputVal;
            }

            a = a + c + (a >>> (this.seed & 31));
            b = (Integer.reverse(a) ^ j ^ (a + j) * 671) + c;

            // Parsed as (rotateLeft(j, 22) - b) ^ a.
            mixed[i] = Integer.rotateLeft(j, 22) - b ^ a;
        }

        return mixed;
    }

    /**
     * Mixes one int in two stages: an external helper first, then a fixed formula with seed.
     */
    public int mixCount(int value) {
        // A new DataMixer is built on every call and only its mixIntSimple result is used, so the
        // rest of this method depends on that value and seed alone.
        int a = new DataMixer().mixIntSimple(value);
        a = a ^ this.seed;
        int b = 0x1C427F05 ^ Integer.bitCount(a);
        Integer.bitCount(this.seed);
        for (int i = 0; i < 4; i++) {
        }
        int arr[] = new int[2];
        int c = b * a;
        int d = a + this.seed;
        arr[0] = (c + d) * 197;
        arr[1] = this.seed + d;

        for (int i = 0; i < 2; i++) {
            d ^= (arr[i] + c) * 931 ^ (d + c) * 55;
        }

        return a ^ Integer.rotateLeft(c, 16) ^ d - (c ^ c);
    }

    /**
     * Cuts the first 64 characters, read front to back, into non-empty fragments; joined, they
     * give back the kept prefix in its original order.
     */
    public List<String> splitOnMask(String s) {
        int a = seed;
        int c = Integer.reverse(a) ^ 0x1C427DBE;
        int d = 474119614;

        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        List<String> frags = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            // & binds tighter than ^, so this is a ^ ((d | a) ^ (d & 0x327)).
            int t = a ^ ((d | a) ^ d & 0x327);
            int r = Integer.rotateRight(d, c - (t - t) & 31);
            c = r + (d + seed) * 549;

            if (c - ch <= ch) {
                d ^= c >>> (t & 31) ^ (d ^ t);
                c -= c - seed - t * t;
            } else {
                d += c - c;
            }

            a = t - (seed + t);

            cur.append(ch);

            int z = Integer.rotateLeft(d, 15) ^ a ^ c;
            // Cuts when bit 2 of z is clear: z = 3 cuts, z = 4 does not.
            boolean cut = ((z & 4) == 0);
            if (cut) {
                frags.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Adds the open tail after the last cut; an empty or null string gives an empty list.
        if (cur.length() > 0) {
            frags.add(cur.toString());
        }

        return frags;
    }

    /**
     * Scales each of the first 32 doubles by a factor in 1..128 and divides by |b| + 1, with b and
     * the factor taken from the running state.
     */
    public double[] scaleDoubles(double[] inputVals) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1C4280EB;
        int c = 474120427;

        int n = (inputVals == null) ? 0 : Math.min(inputVals.length, 32);
        double[] scaled = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(inputVals[i]);

            for (int r = 0; r < 1; r++) {
                int z = c - c;
                a = z + (z ^ z);
            }

            a += ((c | c) ^ c & 0x1B1) - b * b;
            b = c - this.seed;

            int mixBits = c + (Integer.reverseBytes(this.seed) ^ b);
            int t = mixBits + ((this.seed + a) * 739 + (mixBits >>> (a & 31)));

            if ((t + 1) * 633 > 1) {
                b += (a | t) ^ a & 0x61;
            } else {
                a += Integer.reverse(t) ^ b;
            }

            c = t - (b + a);
            // Masking to 0..127 and adding 1.0 keeps the factor between 1.0 and 128.0, so it never
            // zeroes or flips the sign of the value.
            double dynFactor = (((Integer.rotateLeft(c, 29) ^ a ^ b) & 0x7F) + 1.0);

            // The divisor is at least 1.0, and b is cast to double before abs, so b =
            // Integer.MIN_VALUE gives 2147483649.0 rather than a negative divisor; NaN or infinite
            // inputs pass through the arithmetic as NaN or infinity.
            scaled[i] = (inputVals[i] * dynFactor) / (Math.abs((double) (b)) + 1.0);
        }

        return scaled;
    }

    /**
     * Splits the first 64 characters into non-empty pieces, read back to front, and returns them
     * as an array.
     */
    public String[] splitWords(String s) {
        int a = this.seed;
        int b0 = Integer.bitCount(this.seed) ^ 0x1C427FB0;

        int b = 474120112;

        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            for (int j = 0; j < 3; j++) {
                b0 ^= this.seed + a + (a >> (a & 31));
                a -= a * b0;
            }

            b ^= b + ch;
            int t = a - (b * b0 - (a >>> (ch & 31)));
            a = t ^ (Integer.reverseBytes(this.seed) ^ b ^ ((t | ch) ^ t & 0x374));

            cur.append(ch);

            int z = Integer.rotateLeft(b, 7) + b0 ^ a;
            // Cuts when bit 1 of z is clear, so z = 5 cuts while z = 6 keeps the piece open.
            boolean cut = (z & 2) == 0;
            if (cut) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            words.add(cur.toString());
        }

        // An empty or null input gives a zero-length array.
        return words.toArray(new String[0]);
    }

    /**
     * Counts the first 32 tokens under trimmed-token-plus-hex-suffix keys, like countTokens but
     * with a different mix feeding the suffix.
     */
    public Map<String, Integer> countTokensTrim(String[] tokens) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1C42815C;
        int c = 474120540;

        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String tk = tokens[i];
            int hh = (tk == null) ? 0 : tk.hashCode();

            int d = a - ((c | a) ^ c & 0x15E);
            int e = d - (hh + d);

            for (int j = 0; j < 2; j++) {
                // lowestOneBit(0) is 0 and lowestOneBit(1) is 1, so this compares e with j in both
                // passes.
                if ((Integer.lowestOneBit(j) ^ e) != j) {
                    e = (b + c) * 213;
                } else {
                    e -= c * j + (b ^ e);
                }
            }

            int f = (b + this.seed) * 93;
            c = (b << (this.seed & 31)) + Integer.rotateRight(f, f & 31) + f;
            a = e - ((Integer.highestOneBit(b) ^ c) - Integer.rotateLeft(c, e & 31));

            // The suffix is (rotateLeft(c, 14) + b) ^ a masked to 0..31, printed as one or two
            // lowercase hex digits.
            String key = (tk == null ? "" : tk.trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 14) + b ^ a) & 31);

            Integer prev = counts.get(key);
            counts.put(key, (prev == null ? 0 : prev) + 1);
        }

        return counts;
    }

    /**
     * Combines two ints and seed into one int with a short fixed mix; because p and q enter only
     * as p ^ q, swapping them gives the same result.
     */
    public int pairMix(int p, int q) {
        int a = p ^ q ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x1C427DD5;
        int c = 474119637;

        for (int r = 2; r > 0; r--) {
            if (((c | c) ^ c & 0x1B8) < b) {
                c = (a | a) ^ a & 0xB9;
            } else {
                c += seed * c - c * c;
            }
        }

        int d = c ^ c;
        int s = a & 31;
        // >>> binds looser than + and -, so the sum (c - d + (a + a)) is shifted as a whole before
        // d is added back.
        int e = d + (c - d + (a + a) >>> s);
        // Parsed as a ^ (rotateLeft(e >>> s, 4) - e).
        int out = a ^ Integer.rotateLeft(e >>> s, 4) - e;

        return out;
    }

    /**
     * Folds the first 64 characters, read front to back, into one int, with seedBias mixed into
     * the starting state.
     */
    public int foldText(String s, int seedBias) {
        int a = seedBias ^ this.seed;
        int c = Integer.reverse(a) ^ 0x1C427E8E;
        int b = 474119822;

        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            // Shifts bind tighter than ^, so this is b ^ (c >> (b & 31)).
            int d = b ^ c >> (b & 31);
            int e = (a ^ c) + (d + ch) * 453;

            for (int j = 3; j > 0; j--) {
                if ((Integer.highestOneBit(d) ^ e) <= c) {
                    d += Integer.rotateRight(d, ch & 31);
                } else {
                    e -= e << (e & 31);
                }
            }

            int f = d + (e - ch - c * c);
            int g;
            // The product wraps, so the test compares the wrapped value of (e + c) * 427 with 17.
            if ((e + c) * 427 != 17) {
                c -= Integer.rotateRight(f, ch & 31) ^ ((c | c) ^ c & 0x367);
                g = e * ch;
            } else {
                g = f * c;
            }

            a = e ^ g;
            b = f ^ ch + f;
        }

        // An empty text returns a value from the starting registers only.
        return Integer.rotateLeft(b, 8) - c ^ a;
    }

    /**
     * Like mapHashes, copies entries into a new insertion-ordered map with prefix, key text and a
     * hex hash, but driven by a different mix.
     */
    public Map<String, String> mapKeysHashed(Map<String, String> kv, String prefix) {
        int a = seed;
        Integer.reverse(a);
        int c = 474119985;

        Map<String, String> out = new LinkedHashMap<>();

        if (kv == null) {
            return out;
        }

        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : kv.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            int d = c - kh;
            // c * c wraps on overflow, so the comparison uses the wrapped square.
            if (c * c < kh) {
                d = c + c + (a >> (kh & 31));
            } else {
                a += (c >>> (seed & 31)) - (c ^ c);
            }

            c = c & 0xB9 ^ (c | a) ^ (seed + c) * 131;
            a -= Integer.lowestOneBit(a) ^ a;

            // The product (d + d) * 279 wraps before the XOR, and toHexString prints the result as
            // unsigned.
            String outKey = prefix + k + Integer.toHexString(Integer.rotateLeft(c, 17) ^ a ^ (d + d) * 279);
            out.put(outKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * GCD of |p| and |q| after offsets from e and f, XORed with a mix of e, f and b.
     */
    public long pairGcdTail(int p, int q) {
        int a = p ^ q ^ seed;
        int c = Integer.reverseBytes(a) ^ 0x1C42800C;
        int b = c + (a - c + Integer.rotateRight(474120204, a & 31));

        int d = Integer.rotateLeft(b, seed & 31) ^ (a ^ seed) ^ ((a | p) ^ a & 0x81) - (b + a) * 5;
        int e = a + ((d ^ b) - (Integer.reverse(d) ^ a));
        int f;

        if (Integer.rotateLeft(b, d & 31) == 8) {
            b += b << (b & 31);
            f = d + seed - ((b | e) ^ b & 0x3B1);
        } else {
            f = d ^ (b + p) * 787;
        }

        long A = Math.abs((long) p);
        long B = Math.abs((long) q);
        // Offsets of 1..256 keep both operands positive, so the loop below ends with A at least 1.
        A += (e & 0xFF) + 1;
        B += (f & 0xFF) + 1;

        // Euclid's algorithm
        long t;
        while (B != 0) {
            t = A;
            A = B;
            B = t % B;
        }
        // Parsed as e ^ (rotateLeft(f, 7) - b), then sign-extended when XORed with the long A.
        int out = e ^ Integer.rotateLeft(f, 7) - b;
        return A ^ out;
    }

    /**
     * Turns the first 64 characters, read back to front, into the same number of characters
     * between 32 and 95.
     */
    public String scrambleChars(String s) {
        int a = seed;
        int c = Integer.reverseBytes(a) ^ 0x1C427E06;
        int b = 474119686;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            int d = b ^ (b + b) * 503;

            if (a << (seed & 31) != 13) {
                Integer.reverseBytes(d);
                d = Integer.rotateLeft(c, c & 31) ^ (c ^ ch);
            } else {
                a -= d << (d & 31);
            }

            int[] arr = new int[2];
            c = c ^ ch ^ (c + seed) * 681;
            b = d + (a - seed + (c + c));
            // Both slots get the same value, so the two passes below shift b by the same amount.
            arr[1] = (arr[0] = c ^ (ch));

            for (int j = 0; j < 2; j++) {
                a = (a + c) * 121 - (b >>> (arr[j] & 31));
            }

            // Parsed as ((rotateLeft(b, 8) + c) ^ a) & 63, plus 32, giving a character from space
            // to underscore.
            char outChar = (char) (((Integer.rotateLeft(b, 8) + c ^ a) & 63) + 32);
            out.append(outChar);
        }
        return out.toString();
    }

    /**
     * Counts the first 32 tokens under trimmed-token-plus-hex-suffix keys, in first-seen order.
     */
    public Map<String, Integer> countTokensHex(String[] tokens) {
        int a = this.seed;
        int c = Integer.reverse(a) ^ 0x1C4280FC;
        int b = 474120444;

        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String tk = tokens[i];
            if (tk != null) {
                tk.hashCode();
            }

            int[] arr = new int[4];
            arr[0] = c - b;
            arr[1] = (c | b) ^ c & 0xAA;
            arr[2] = b - a;
            arr[3] = b >>> (a & 31);

            // Each slot multiplies c by its own value and adds the product, in slot order.
            for (int j = 0; j < 4; j++) {
                c = c + ((arr[j] * c));
            }

            for (int j = 0; j < 3; j++) {
                if ((a ^ a) <= c) {
                    c ^= a - c + (c ^ c);
                } else {
                    b = (c + a) * 747 ^ (seed + c) * 749;
                }
            }

            a = (a + (b + c) * 925 ^ Integer.bitCount(seed)) - (c + c);
            b = b + (seed ^ a);

            // The suffix is rotateLeft(b, 17) ^ a ^ c masked to 0..31.
            String key = (tk == null ? "" : tk.trim()) +
                    Integer.toHexString((Integer.rotateLeft(b, 17) ^ a ^ c) & 31);

            Integer prev = counts.get(key);
            counts.put(key, (prev == null ? 0 : prev) + 1);
        }

        return counts;
    }

    /**
     * Folds up to 32 longs into one long; each value is first reduced to an int, so only that
     * 32-bit fold reaches the state.
     */
    public long foldLongs(long[] values) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x1C428129;
        int c = 474120489;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // XORs the high half into the low half: 0x0000000100000002 folds to 3.
            int folded = (int) (v ^ (v >>> 32));

            int d = a + ((b | folded) ^ b & 0x3E1);
            int k = d & 31;
            // Parsed as (b >>> k) & 3, so mode is 0..3.
            int mode = b >>> k & 3;
            int e;
            if (mode != 0) {
                // Mode 1 subtracts (d >> k) ^ (c * d); modes 2 and 3 subtract (b + folded) * 213.
                e = d - (mode != 1 ? (b + folded) * 213 : d >> k ^ c * d);
            } else {
                e = d ^ (d + b) * 567;
            }

            b ^= e * e;
            c ^= Integer.rotateRight(b, c & 31) ^ (Integer.reverse(folded) ^ c);

            for (int j = 0; j < 2; j++) {
                e ^= b - e;
                c -= (b << (seed & 31)) - seed * e;
            }

            a = e ^ b - folded - ((folded | b) ^ b & 0x244);
        }
        // The high word is (rotateLeft(c, 25) + b) ^ a; c, masked as unsigned, fills the low word.
        long mixed = ((long) (Integer.rotateLeft(c, 25) + b ^ a)) << 32;
        return mixed ^ (c & 0xFFFFFFFFL);
    }

    /**
     * GCD of |p| and |q| after offsets from f and h, XORed with a mix of f, h and e.
     */
    public long pairGcdSpan(int p, int q) {
        int a = p ^ q ^ this.seed;
        int c = Integer.bitCount(a) ^ 0x1C427DE0;
        int b = 474119648;

        for (int i = 0; i < 3; i++) {
            c += Integer.rotateLeft(b, p & 31);
            b = (b & 0x3B3 ^ (b | c)) + (a + b);
        }

        int d = b ^ b - c + ((seed | b) ^ b & 0x40);
        int e = c - c;
        int f = a - (d + a) * 381;
        int g = Integer.rotateRight(f, f & 31) + f * e;
        int h = ((seed | g) ^ g & 0x1CC) - ((g | f) ^ f & 0xED);

        // The widening and 1..256 offsets keep both Euclid operands positive.
        long A = Math.abs((long) p) + ((f & 0xFF) + 1);
        long B = Math.abs((long) q) + ((h & 0xFF) + 1);

        // Euclid's algorithm
        long t;
        while (B != 0) {
            t = A;
            A = B;
            B = t % B;
        }

        int mix = f ^ Integer.rotateLeft(h, 28) - e;
        return (A) ^ mix;
    }

    /**
     * Folds the first 64 characters, read back to front, into one int, with seedBias in the start
     * state.
     */
    public int mixText(String s, int seedBias) {
        int a = seedBias ^ this.seed;
        int k = Integer.bitCount(a) ^ 0x1C427F6A;
        int c = 474120042;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            // Four passes that read c, seed and the a and k updated by earlier passes; ch does not
            // enter until the line after the loop.
            for (int j = 4; j > 0; j--) {
                a ^= Integer.rotateLeft(c, seed & 31);
                k ^= ((c | c) ^ c & 0x63) + Integer.rotateRight(a, seed & 31);
            }

            int d = Integer.rotateRight(a, ch & 31) - Integer.rotateLeft(k, a & 31);
            k ^= (c | d) ^ c & 0x127 ^ Integer.rotateLeft(k, k & 31);
            a = d + Integer.rotateRight(d, d & 31) - (k + c);
            c -= c - k - (a - seed);
        }
        return Integer.rotateLeft(c, 16) ^ a ^ k;
    }

    /**
     * Produces min(64, max(0, n)) longs, with idx counting down from limit - 1.
     */
    public List<Long> ladderLongs(int n) {
        int a = seed ^ n;
        int b = Integer.bitCount(a) ^ 0x1C428130;

        List<Long> ladder = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            int idx = (limit - 1 - i);
            int s = idx & 0x1F;
            // Parsed as (a - a) ^ (474120496 >> s), so c starts each step from that constant
            // shifted by idx & 31.
            int c = a - a ^ 474120496 >> s;
            for (int j = 0; j < 4; j++) {
                int d = c - (c ^ 0x1c428130);
                c = d + 474120496 * d;
            }

            int e = c ^ ((idx | b) ^ b & 0x221);
            a = e + (seed + e) * 767 ^ Integer.rotateRight(474120496, s);
            // The high word is (rotateLeft(474120496, 2) + b) ^ a; lo is the same constant on
            // every step.
            long hi = (long) (Integer.rotateLeft(474120496, 2) + b ^ a) << 32;
            long lo = 474120496 & 0xFFFFFFFFL;
            ladder.add(hi ^ lo);
        }

        return ladder;
    }

    /**
     * GCD of |p| and |q| after offsets from c and e, XORed with a mix of c, e and d.
     */
    public long pairGcdCross(int p, int q) {
        int a = p ^ q ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x1C428069;
        int c = a - (474120297 << (seed & 31));
        int s = p & 31;
        int d = (b << s) + (474120297 >> s);

        int rounds = 3;
        int e;
        do {
            e = Integer.reverse(c) ^ d ^ Integer.rotateLeft(d, d & 31);
        } while (--rounds > 0);

        switch (3 & (e + e) * 399) {
            case 0 -> d -= (e + d) * 885;
            case 1 -> e += c << s;
            default -> d += ((seed | e) ^ e & 0xE8) - (d + e);
        }

        // Only the low 8 bits of c and e set the offsets, giving 1..256 each.
        long A = Math.abs((long) p) + ((c & 0xFF) + 1);
        long B = Math.abs((long) q) + ((e & 0xFF) + 1);

        // Euclid's algorithm
        long t;
        while (B != 0) {
            t = A;
            A = B;
            B = t % B;
        }

        return A ^ (c ^ Integer.rotateLeft(e, 7) ^ d);
    }

    /**
     * Maps each of the first 32 ints to one mixed int, carrying state between elements.
     */
    public int[] transformInts(int[] input) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1C427F00;
        int c = 474119936;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];
            int d = c + ((a | b) ^ a & 0x24C ^ a - seed);

            for (int r = 0; r < 4; r++) {
                b ^= b + b ^ b * a;
                d += d >>> (d & 31);
            }

            int e = b ^ (Integer.reverse(b) ^ a);
            b = e - ((e ^ a) + (e >>> (seed & 31)));

            // a * b wraps, so the branch follows the wrapped product.
            if (a * b <= a) {
                c = (b + seed) * 341 + (d - (d << (seed & 31))) * seed;
            } else {
                c = d - (v * a ^ d + d);
            }

            out[i] = Integer.rotateLeft(c, 25) + b ^ a;
        }

        return out;
    }

    /**
     * Mixes one int with seed through a fixed formula with a single branch.
     */
    public int mixIntFold(int x) {
        int a = seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0x1C427E29;
        int c;
        // For a negative b, b >>> 9 is non-negative and so greater than b, which sets c to 0; for
        // a non-negative b the shifted value never exceeds b, so the first arm runs.
        if (b >>> 9 <= b) {
            c = b ^ (474119721 - x ^ 474119721 * a) ^ 474119721 * seed;
        } else {
            c = 0;
        }

        int d = (x | a) ^ a & 0x13F ^ 0xE213F;
        int e = c - (Integer.reverseBytes(d) ^ c);

        return Integer.rotateLeft(d & 0x9C ^ (d | d), 18) - (e ^ (a ^ a ^ (a + e) * 929)) ^ a;
    }

    /**
     * Folds the first 64 characters, read front to back, into one int, with seedBias in the start
     * state.
     */
    public int hashText(String s, int seedBias) {
        int a = seedBias ^ seed;
        int c = Integer.reverseBytes(a) ^ 0x1C42810D;
        int b = 474120461;

        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            // The inner XOR is (c >>> (a & 31)) ^ (b ^ ch), and the whole result is then shifted
            // left by c & 31.
            int d = (c >>> (a & 31) ^ (b ^ ch)) << (c & 31);

            for (int j = 0; j < 4; j++) {
                c = Integer.rotateLeft(b, d & 31) ^ (b + d) * 611;
            }

            int e = d ^ (Integer.rotateLeft(d, d & 31) ^ c - d);
            b -= Integer.rotateLeft(b, seed & 31) + (Integer.highestOneBit(c) ^ c);
            a = e ^ ((ch | e) ^ e & 0x37D);
        }

        return Integer.rotateLeft(b, 27) + c ^ a;
    }

    /**
     * Returns one byte per position for at most 32 input bytes, with key folded into a.
     */
    public byte[] scrambleBytesRotate(byte[] input, int key) {
        int a = key ^ seed;
        int b = 0x1C427F4C ^ Integer.reverseBytes(a);

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte val = input[i];
            Integer.lowestOneBit(seed);
            Integer.lowestOneBit(a);
            // val is sign-extended, so any negative byte gives Integer.MIN_VALUE here, while 5
            // gives 4 and 0 gives 0.
            int c = Integer.highestOneBit(val) ^ a;

            for (int q = 4; q > 0; q--) {
                if (a * b != c) {
                    c ^= Integer.rotateLeft(c, c & 31) - (b ^ b);
                } else {
                    a ^= (b ^ q) - (seed + c);
                }
            }

            for (int r = 0; r < 1; r++) {
                int d = (c ^ ((c | b) ^ c & 0x239) - (b - c)) + b;
                c = d * 103 - d;
            }

            b = b - (b - b) + (val ^ a);
            // Parsed as (rotateLeft(c, 26) + b) ^ a, cut to the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(c, 26) + b ^ a);
        }

        return out;
    }

    /**
     * Builds a nine-slot histogram from the first 64 characters, in which each character adds a
     * weight of 1..4 to one slot.
     */
    public int[] charHistogram(String s) {
        int b = Integer.reverseBytes(seed) ^ 0x1C427DFF;
        int c = 474119679;

        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        // Nine slots, matching the % 9 below; the total across slots is between n and 4n.
        int[] counts = new int[9];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int t = (seed | b) ^ b & 0x14F;
            int d = b ^ (Integer.bitCount(ch) ^ t ^ ((c | t) ^ c & 0xC1));
            int e = (t ^ t) - (c + d) * 899;
            b = d ^ (Integer.highestOneBit(ch) ^ d) + (ch ^ d);

            int mode = c * seed & 3;
            // mode 0 subtracts e ^ e, which is zero; mode 1 subtracts b + b; modes 2 and 3
            // subtract b ^ e.
            int f = e - (mode != 0 ? mode != 1 ? b ^ e : b + b : e ^ e);
            c += f - seed + (f - c);

            for (int r = 1; r >= 0; r--) {
                b = f << (f & 31);
                c -= b >>> (r & 31);
            }

            // Clearing the sign bit keeps the slot in 0..8, and (b & 3) + 1 sets the weight.
            counts[((Integer.rotateLeft(c, 23) ^ f ^ b) & 0x7FFFFFFF) % 9] += (b & 3) + 1;
        }

        return counts;
    }

    /**
     * Mixes the first 32 inputs into new ints and returns them sorted, ascending or descending,
     * leaving the input untouched.
     */
    public int[] sortIntsMixed(int[] input, boolean desc) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1C428085;
        int c = 474120325;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] arr = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];
            c = c * a ^ b - v;
            b = b & 0x395 ^ (b | a) ^ a >>> (seed & 31);

            for (int q = 3; q > 0; q--) {
                if (c - q <= q) {
                    a -= (a + b) * 563;
                } else {
                    c ^= c ^ b;
                }
            }

            a ^= (Integer.lowestOneBit(seed) ^ a) + (v ^ c);
            // Parsed as (rotateLeft(c, 8) + b) ^ a.
            arr[i] = Integer.rotateLeft(c, 8) + b ^ a;
        }

        // The same selection sort as in sortIntsOrdered.
        for (int i = 0; i < n; i++) {
            int j = i;
            for (int k = i + 1; k < n; k++) {
                boolean better = desc ? arr[k] > arr[j] : arr[k] < arr[j];
                if (better) {
                    j = k;
                }
            }
            int tmp = arr[i];
            arr[i] = arr[j];
            arr[j] = tmp;
        }

        return arr;
    }

    /**
     * GCD of |p| and |q| after offsets from f and c, XORed with a mix of f, c and g.
     */
    public long pairGcdBranch(int p, int q) {
        int a = p ^ q ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x1C427F9A;
        int c = 474120090 - (474120090 + b ^ (Integer.highestOneBit(b) ^ b));
        int d = b ^ p;
        int e = a ^ b;

        for (int i = 0; i < 3; i++) {
            c += a ^ c ^ c + b;
        }

        // Masking with 3 gives 0..3, so one of the four numbered cases runs.
        switch (Integer.rotateLeft(a, b & 31) & 3) {
            case 0 -> b ^= d;
            case 1 -> b -= Integer.bitCount(b) ^ a;
            case 2 -> b -= (Integer.bitCount(p) ^ c) + (a + b) * 903;
            case 3 -> a += b * a - e;
            default -> a ^= b * a ^ (Integer.reverse(b) ^ a);
        }

        int f = a + ((b + a) * 929 - (b ^ c));
        int s = b & 31;
        int g = (b >> s) + Integer.rotateRight(b, s);

        // Offsets of 1..256 keep both operands positive for Euclid.
        long A = Math.abs((long) p) + ((f & 0xFF) + 1);
        long B = Math.abs((long) q) + ((c & 0xFF) + 1);

        // Euclid's algorithm
        long t;
        while (B != 0) {
            t = A;
            A = B;
            B = t % B;
        }

        return A ^ (f ^ Integer.rotateLeft(c, 27) ^ g);
    }

    /**
     * Folds up to 16 rows and up to 16 columns of each row into one long, skipping null rows and
     * reading each row's columns right to left.
     */
    public long chainLongMatrix(int[][] matrix) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1C42817A;
        int c = 474120570;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                // Indexes back from the last of the first 16 columns.
                int v = matrix[i][cols - 1 - j];

                b += (b >> (a & 31)) + ((c | a) ^ c & 0x1EA);

                for (int r = 1; r >= 0; r--) {
                    if (Integer.rotateRight(b, seed & 31) == c) {
                        c -= seed + a;
                    } else {
                        b ^= a << (r & 31);
                    }
                }

                // Parsed as (c * v) ^ (v + c).
                a = c * v ^ v + c;
                c = c + (a - b) - (Integer.reverseBytes(b) ^ b);

                int d = a + c;
                if (d == 2) {
                    b = Integer.rotateLeft(a, c & 31) - (b ^ Integer.reverseBytes(seed)) ^ d;
                } else {
                    a -= (seed ^ a) + (a >> (a & 31));
                }
            }
        }

        // The high word is (rotateLeft(c, 22) - b) ^ a; the low word is c masked as unsigned.
        long high = (long) (Integer.rotateLeft(c, 22) - b ^ a) << 32;
        long low = c & 0xffffffffL;
        return high ^ low;
    }

    /**
     * Folds up to 32 longs into one long, each first reduced to an int as in foldLongs.
     */
    public long foldLongsAlt(long[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1C427EF5;
        int c = 474119925;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int folded = (int) (v ^ (v >>> 32));

            int d = c + ((b | a) ^ a & 0x370 ^ (Integer.lowestOneBit(seed) ^ c));
            c = d ^ (a << (folded & 31)) - ((d | a) ^ d & 0x1E4);

            int s = c & 31;
            int e = a << s ^ a - c;
            b = Integer.rotateLeft(c, s);

            for (int r = 4; r > 0; r--) {
                int f = e - ((e + b) * 375 ^ b - folded);
                e = f ^ (c + f) * 85 - (seed ^ f);
            }

            a = e + ((Integer.reverse(folded) ^ e) - (c + e));

            for (int j = 0; j < 4; j++) {
                // b does not change inside this loop, so all four passes take the same branch.
                if (((b | b) ^ b & 0x299) <= c) {
                    a -= a - folded;
                } else {
                    a += (b + j) * 197;
                }
            }
        }

        // The high word is (rotateLeft(c, 20) - b) ^ a and the low word is c masked as unsigned.
        long mixed = ((long) (Integer.rotateLeft(c, 20) - b ^ a)) << 32;
        return mixed ^ (c & 0xFFFFFFFFL);
    }
}
