/*
 * Turns ints, longs, bytes, strings, arrays, matrices and string maps into hashed values, derived
 * sequences, bucket maps, split strings or printable text. Each method starts a few local int
 * state words from the seed field and fixed constants, then steps them once per input element.
 * Each output depends on the current element and on every earlier one. No method writes to a
 * field, so calls can be made in any order and need no setup beyond construction. Inputs are
 * capped at 32 array elements, 64 characters, 16 by 16 matrix cells or 64 generated values, and a
 * null input acts as empty. Several methods return a long whose high word comes from a final mix
 * and whose low word is b read as unsigned.
 */
package app.hash29;

import app.hash2.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing functions over ints, strings, arrays and maps, keyed by {@link #seed}.
 * Array and string inputs are truncated to a fixed maximum length.
 */
public final class MixHasher2 {

    /**
     * Every method reads this public, mutable key when it starts and several read it again inside
     * their loops, so changing it changes every result. Changing it between calls is fine, but
     * changing it while a call runs gives that call mixed results.
     */
    public int seed = 40621;

    public final long baseKey;

    public MixHasher2() {
        baseKey = 45555076L;
    }

    /**
     * Copies the map, prefixing every key and appending a hex hash to it.
     *
     * @param input source map
     * @param prefix key prefix
     * @return new map with decorated keys
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        // The state words a, b and c carry over from one entry to the next, so each decorated key
        // depends on all earlier entries in iteration order, not just on its own key.
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int b = 45555785;
        int c = bits ^ 0x2b72049;

        // LinkedHashMap keeps the input's iteration order. If two decorated keys come out equal,
        // the later entry's value replaces the earlier one, so the output can be smaller than the
        // input.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map and a null prefix acts as empty text, so neither null
        // throws here.
        if (input == null) { return out; }
        if (prefix == null) { prefix = ""; }

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so that entry is decorated
            // like any other key. A null value also becomes "null" when it is stored below.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // This branch runs only when a ^ h is exactly 26. Otherwise b is remixed using a
            // shifted left by a's own low five bits.
            if ((a ^ h) == 26) {
                int s = this.seed;
                c -= a - s;
                a -= (c + s) * 199 + (s + b) * 977;
            } else {
                b ^= b * a - (a << (a & 0x1f));
            }
            // Shift binds tighter than XOR, so this reads a ^ (c >> (h & 31)). The key hash enters
            // the state through the shift distance.
            int d = a ^ c >> (h & 0x1f);
            int f = c - (b + d);
            // & binds tighter than ^, so the tail reads (seed | f) ^ (f & 0x2a4). Keep that
            // grouping in mind when editing any of these expressions.
            a = d - ((b + b) * 375 ^ ((this.seed | f) ^ f & 0x2a4));
            for (int round = 3; round > 0; round--) {
                b = Integer.reverseBytes(a) ^ f;
            }
            b += this.seed + f - (Integer.reverse(f) ^ a);
            c = f ^ (b * f ^ a - b);
            // Integer.toHexString prints the int as unsigned, so the suffix is 1 to 8 lowercase
            // hex characters. It is always 8 characters when the mixed value is negative.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(b, 12) ^ a ^ c), String.valueOf(e.getValue()));
        }
        return out;

    }

    /**
     * Scale values
     *
     * @param input values to scale
     * @return scaled values
     */
    public double[] scaleValues(double[] input) {
        // Only b carries state from one element to the next. c, d and e are rebuilt for each
        // element from b, the seed and the bits of the current value.
        int b = Integer.reverse(this.seed) ^ 0x2b71f82;
        // At most 32 values are scaled: a null array gives an empty result, and a 40-element array
        // gives a 32-element one.
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so the sign and
            // exponent bits never reach the shift that uses bits.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int s = this.seed;
            int c = (b >> (b & 0x1f)) - (b + s) * 791;
            int d = c - ((s ^ b) - (c << (bits & 0x1f)));
            int e;
            int round = 3;
            do {
                e = b & 0xa3 ^ (b | d);
                b = e - round;
            } while (--round > 0);

            // Masking with 0x7f and adding 1.0 keeps factor between 1 and 128.
            double factor = ((Integer.rotateLeft(e, 15) + b ^ d - (e - d)) & 0x7f) + 1.0;
            // Casting to double before Math.abs avoids int overflow at Integer.MIN_VALUE, so denom
            // is always at least 1. For example, input 3.0 with factor 5 and b = -9 gives 3.0 * 5
            // / 10 = 1.5.
            double denom = Math.abs((double) b) + 1.0;
            // factor and denom are finite and positive, so NaN stays NaN, infinities keep their
            // sign, and zero stays zero.
            out[i] = input[i] * factor / denom;
        }
        return out;

    }

    /**
     * Splits the reversed input into chunks at hash-chosen positions.
     *
     * @param input string value
     * @return chunks
     */
    public String[] splitChunks(String input) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int b = 45555260;
        int c = bits ^ 0x2b71e3c;

        // A null input is treated as empty text, which returns an empty array.
        if (input == null) {
            input = "";
        }
        // Only the first 64 characters are used. The loop walks them from index n - 1 back to 0,
        // so "abcd" is visited as d, c, b, a.
        int n = Math.min(input.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = input.charAt((n - 1) - i);

            // Subtraction binds tighter than ^, so the character-weighted difference is XORed with
            // (seed | c) ^ (c & 0x22a).
            b = b - (b * ch + (b + b)) ^ ((this.seed | c) ^ c & 0x22a);
            // c rotated right by the character's low five bits, masked with 3, picks one of four
            // updates.
            switch (Integer.rotateRight(c, ch & 0x1f) & 3) {
                case 0:
                    b += Integer.rotateLeft(b, c & 0x1f) - b * ch;
                    break;
                case 1:
                    b ^= (c ^ a) - Integer.rotateLeft(a, b & 0x1f);
                    break;
                case 2:
                    b += b * ch;
                    break;
                case 3:
                    a -= c - ch ^ (a ^ a);
                    break;
                default:
                    c ^= (c | a) ^ c & 0x1fa ^ a - a;
            }

            int[] parts = new int[2];
            a = (c + a) * 651 - (a + this.seed) * 295;
            parts[0] = c - a;
            parts[1] = a + c;
            for (int p = 0; p < 2; p++) {
                b = parts[p] * a;
            }

            // The character is appended before the split test, so a chunk can close right after
            // its first character but is never empty.
            sb.append(ch);

            // A split happens when bits 1 and 2 of the mix are both zero, and it closes the
            // current chunk after this character.
            if (((Integer.rotateLeft(b, 2) ^ a ^ c) & 6) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // The unfinished tail becomes the last chunk. Joining all chunks rebuilds the reversed
        // prefix, so "abcd" might give ["dc", "ba"].
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[]{});
    }

    /**
     * Hashes each value, then insertion-sorts the results.
     *
     * @param input values
     * @param desc sort descending when true
     * @return sorted hashes
     */
    public int[] sortInts(int[] input, boolean desc) {
        int a = this.seed;
        int rev = Integer.reverse(a);
        int b = 45555498;
        int c = rev ^ 0x2b71f2a;
        // Only the first 32 values are hashed and sorted, and a null array gives an empty result.
        int n = (input == null) ? 0 : Math.min(input.length, 32);

        int[] out = new int[n];

        // Each hash depends on the value and on the a, b and c left by earlier elements, so
        // reordering the input changes every later hash, not just the order of the output.
        for (int i = 0; i < n; i++) {
            int v = input[i];
            b += a - c - b * v;
            int d = a ^ c - this.seed - Integer.rotateLeft(b, c & 0x1f);
            c += (Integer.reverse(d) ^ c) - Integer.rotateLeft(b, d & 0x1f);

            int round = 4;
            do {
                // d + d can overflow to a negative number, which sends that round to the else
                // branch.
                if (d + d > round) {
                    d = ((d | c) ^ d & 0x2dd) + (d ^ Integer.highestOneBit(c));
                } else {
                    c ^= (b + d) * 633 + (d << (this.seed & 0x1f));
                }
            } while (--round > 0);

            // + binds tighter than ^ inside the inner group, and the value enters again here
            // bit-reversed.
            a = d + ((Integer.reverse(v) ^ d) + ((c | c) ^ c & 0x238));

            for (int pass = 1; pass > 0; pass--) {
                if ((Integer.lowestOneBit(b) ^ b) <= a) {
                    a += Integer.rotateRight(a, v & 0x1f) + (c - this.seed);
                } else {
                    b = this.seed * a;
                }
            }

            // The hashes are written in input order first, and the loop below sorts them in place.
            out[i] = Integer.rotateLeft(b, 10) ^ a ^ c;
        }

        // This is an insertion sort: each value shifts larger predecessors (smaller ones when desc
        // is true) one slot right. Equal values never pass each other, so ties keep their order.
        // For example, ascending [5, 2, 7] becomes [2, 5, 7] after 2 moves 5 right, and 7 stops at
        // once.
        for (int i = 1; i < n; i++) {
            int v = out[i];
            int e = i - 1;
            while (e >= 0) {
                boolean move = desc ? (out[e] < v) : (out[e] > v);
                if (!move) {
                    break;
                }
                out[e + 1] = out[e];
                e--;
            }

            // e + 1 is the slot just after the first predecessor that stayed put, or 0 if every
            // predecessor moved.
            out[e + 1] = v;
        }
        return out;

    }

    /**
     * Mixed Integer
     *
     * @param x int value
     * @param y int value
     * @return int
     */
    public int mixPair(int x, int y) {
        // x and y are first combined by XOR with the seed, so swapping them gives the same b. x
        // enters again on its own through f and the return line, which makes the result depend on
        // order.
        int b = y ^ x ^ this.seed;
        int c = 0x2b71e13 ^ Integer.reverseBytes(b);
        int s = this.seed;
        int d = b + s;
        int e = (s | c) ^ c & 0x3d4;
        for (int i = 0; i < 4; i++) {
            // The body reads only e and the seed, so d has the same value after any positive
            // number of rounds.
            d = (this.seed | e) ^ e & 0x3b;
        }

        int s2 = this.seed;
        int f = (c + x) * 911;
        // + binds tighter than ^, so this reads (rotateLeft(...) + c) ^ (f + (f - x + (s2 + c))).
        return Integer.rotateLeft((d << (s2 & 0x1f)) - (e + d) * 667, 14) + c ^ f + (f - x + (s2 + c));

    }

    /**
     * Groups hashed values into six buckets.
     *
     * @param input values
     * @return bucket index to hashed values
     */
    public Map<Integer, List<Integer>> bucketByRemainder(int[] input) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int b = 45555959;
        int c = bits ^ 0x2b720f7;
        int n = (input == null) ? 0 : Math.min(input.length, 32);

        // TreeMap returns the buckets in ascending index order. Only indices that received at
        // least one value appear as keys.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int s = this.seed;
            int d = b ^ s ^ c * s;
            // The input value enters the state here through (a + v) * 99.
            b = d - (s + d - (a + v) * 99);

            for (int next = 2; next >= 0; next--) {
                b = ((c | a) ^ c & 0x54) - (c + c);
                c ^= c - next;
            }

            for (int round = 0; round < 4; round++) {
                if (a * c == 9) {
                    b += c - c + (Integer.bitCount(b) ^ b);
                } else {
                    c = c + round - (a >>> (this.seed & 0x1f));
                }
            }

            c ^= (c | c) ^ c & 0x391;

            // Clearing the sign bit before % 6 keeps r between 0 and 5. A mix of -1 becomes
            // 0x7fffffff, whose remainder by 6 is 1.
            int r = ((Integer.rotateLeft(b, 6) + c ^ a) & 0x7fffffff) % 6;
            List<Integer> nums = buckets.get(r);
            if (nums == null) {
                nums = new ArrayList<>();
                buckets.put(r, nums);
            }

            // The stored value is v ^ c, not v itself, so equal inputs can be stored as different
            // numbers.
            nums.add(v ^ c);
        }
        return buckets;
    }

    /**
     * Generate longs
     *
     * @param count number of values, at most 64
     * @return generated values
     */
    public List<Long> generateLongs(int count) {
        // count is XORed into the starting state, so generateLongs(3) and generateLongs(4) differ
        // even at index 0.
        int a = this.seed ^ count;
        int bits = Integer.bitCount(a);
        int b = 45555841;
        int c = bits ^ 0x2b72081;

        List<Long> out = new ArrayList<>();
        // count is clamped to the range 0 to 64: a negative count gives an empty list, and 100
        // gives 64 values.
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int s = this.seed;
            int d = a ^ a + i + ((a | s) ^ a & 0x15e);
            // Integer.highestOneBit(i) is 0 when i is 0, so on the first step only d depends on
            // the index.
            b -= (Integer.highestOneBit(s) ^ b) + (Integer.highestOneBit(i) ^ d);
            int e = c ^ (d * i ^ b << (c & 0x1f));
            c = e * i - e * e;

            for (int round = 4; round > 0; round--) {
                if (d >> (c & 0x1f) <= 10) {
                    c ^= Integer.lowestOneBit(i);
                } else {
                    b ^= c - c;
                }
            }

            a = d + (Integer.bitCount(c) ^ b ^ ((d | c) ^ d & 0x15a));

            // The high 32 bits come from (rotateLeft(b, 19) - c) ^ a, and the low 32 bits are b
            // read as unsigned. The shift by 32 discards the sign extension from the cast.
            out.add((long) (Integer.rotateLeft(b, 19) - c ^ a) << 32 ^ b & 0xffffffffL);
        }
        return out;

    }

    /**
     * hash longs
     *
     * @param list long values
     * @return long hash
     */
    public long hashLongs(long[] list) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int b = 45555830;
        int c = bits ^ 0x2b72076;
        // Only the first 32 longs are folded in. A null or empty array skips the loop.
        int n = (list == null) ? 0 : Math.min(list.length, 32);

        for (int i = 0; i < n; i++) {
            long v = list[i];
            // v ^ v >>> 32 groups as v ^ (v >>> 32), which folds both halves of the long into one
            // int before mixing.
            int d = c - (Integer.rotateLeft(b, a & 0x1f) - (a - (int) (v ^ v >>> 32)));
            int e = (b >>> (b & 0x1f)) + d * d;
            int s = this.seed;
            c = d ^ d - s;
            // a is changed only by this arithmetic right shift, by the seed's low five bits on
            // each element.
            a >>= s & 0x1f;
            int f = a ^ c;
            b = e + (f - (e ^ e));

            for (int round = 0; round < 2; round++) {
                if (b >> (c & 0x1f) >= round) {
                    b ^= f;
                } else {
                    b = Integer.rotateLeft(c, a & 0x1f) ^ a << (round & 0x1f);
                }
            }
        }

        // With no elements, the packed initial state is returned, and it depends only on the seed.
        return (long) (Integer.rotateLeft(b, 14) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Scramble bytes
     *
     * @param input bytes
     * @param key key int
     * @return scrambled bytes
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        // The caller's key is folded into the starting state, so the same bytes under different
        // keys give different output.
        int a = key ^ this.seed;
        int rb = Integer.reverseBytes(a);
        int b = 45555319;
        int c = rb ^ 0x2b71e77;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int x = 0; x < n; x++) {
            byte v = input[x];
            int d = a + ((this.seed | a) ^ a & 0x387);
            int e = b ^ (d * b ^ (Integer.reverse(d) ^ d));
            // The byte is sign-extended, so highestOneBit gives Integer.MIN_VALUE for any negative
            // byte, a power of two from 1 to 64 for a positive one, and 0 for zero.
            int f = d + (Integer.highestOneBit(v) ^ e);

            int round = 3;
            do {
                // The test compares with the loop counter, which counts 3, 2, 1. Either f is
                // rotated by e or e is rebuilt from f.
                if ((Integer.reverse(c) ^ e) < round) {
                    f ^= Integer.rotateRight(e, f & 0x1f);
                } else {
                    e = this.seed + f;
                }
            } while (--round > 0);

            a = f ^ (Integer.reverseBytes(f) ^ f) - (Integer.bitCount(c) ^ f);
            int g = a + c;
            b = g * 983 ^ g * 155;

            // The narrowing cast keeps only the low 8 bits of the mixed int.
            out[x] = (byte) (Integer.rotateLeft(b, 5) + c ^ a);
        }
        return out;

    }

    /**
     * Running differences of hashed values.
     *
     * @param list int[]
     * @return long[]
     */
    public long[] deriveLongs(int[] list) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int b = 45555454;
        int c = bits ^ 0x2b71efe;

        int n = (list == null) ? 0 : Math.min(list.length, 32);
        long[] out = new long[n];
        // r carries across all elements and is never reset, so out[i] depends on every earlier
        // packed value.
        long r = 0L;

        for (int i = 0; i < n; i++) {
            int v = list[i];
            int d;
            // b - c == b holds only when c is 0, because wrapping subtraction is exact modulo
            // 2^32.
            if (b - c == b) {
                d = c ^ a + a;
                a ^= (b >>> (a & 0x1f)) - Integer.rotateLeft(b, b & 0x1f);
            } else {
                d = c + Integer.rotateRight(a, b & 0x1f);
            }
            int e = d - (a ^ b);
            b ^= b * b + (b - a);
            a += e - e + ((a | b) ^ a & 0x12a);
            c = e ^ a * v;

            // This loop runs exactly once, with next equal to 0.
            for (int next = 0; next >= 0; next--) {
                a -= (b | v) ^ b & 0x11e;
                c ^= this.seed + c + Integer.rotateRight(a, next & 0x1f);
            }

            // Each packed value is subtracted, so out is a running negative sum that wraps on long
            // overflow. For packed values p0 and p1, out is [-p0, -p0 - p1].
            r -= (long) (Integer.rotateLeft(b, 3) + c ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = r;
        }
        return out;

    }

    /**
     * Derives a list of longs.
     *
     * @param count number of values, at most 64
     * @return derived values
     */
    public List<Long> deriveLongList(int count) {
        int a = this.seed ^ count;
        int bits = Integer.bitCount(a);
        int b = 45556039;
        int c = bits ^ 0x2b72147;

        List<Long> out = new ArrayList<>();
        // count is clamped to the range 0 to 64, so a negative count gives an empty list.
        int n = Math.min(64, Math.max(0, count));

        for (int x = 0; x < n; x++) {
            // y runs from n - 1 down to 0 while x counts up, so the position enters the mix in
            // reverse.
            int y = (n - 1) - x;

            for (int next = 0; next >= 0; next--) {
                if (a + c <= c) {
                    c ^= a;
                } else {
                    a -= (c | next) ^ c & 0x12;
                }
            }

            c ^= (a + y) * 509 ^ c * b;
            int sq = a * a;
            // & binds before ^ and ^ before the comparison, so the test is ((sq | c) ^ (sq &
            // 0x27c)) <= 30. It also holds for any negative result.
            if (((sq | c) ^ sq & 0x27c) <= 30) {
                c ^= b ^ b;
                a = sq - (c >>> (this.seed & 0x1f));
            } else {
                a = (y + c) * 881 + (sq ^ Integer.bitCount(b));
            }
            b ^= b >>> (a & 0x1f);

            // The packing matches the other long producers: the high word is (rotateLeft(b, 19) ^
            // a ^ c) and the low word is b read as unsigned.
            out.add((long) (Integer.rotateLeft(b, 19) ^ a ^ c) << 32 ^ b & 0xffffffffL);
        }
        return out;

    }

    /**
     * Mix bytes
     *
     * @param array byte[]
     * @param key int
     * @return mixed bytes
     */
    public byte[] mixBytes(byte[] array, int key) {
        // The key is XORed with the seed, so changing either one changes every output byte.
        int a = key ^ this.seed;
        int rev = Integer.reverse(a);
        int b = 45555471;
        int c = rev ^ 0x2b71f0f;
        int n = (array == null) ? 0 : Math.min(array.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = array[i];
            int s = this.seed;

            // << binds tighter than &, so the selector is (b << (seed & 31)) & 3.
            switch (b << (s & 0x1f) & 3) {
                case 0:
                    c += Integer.rotateRight(b, b & 0x1f) ^ Integer.rotateRight(a, a & 0x1f);
                    break;
                case 1:
                    a += a - a;
                    break;
                case 2:
                    a = Integer.bitCount(a) ^ c;
                    break;
                case 3:
                    a -= s + b;
                    break;
                default:
                    b -= c * b;
            }

            // v is sign-extended before the OR, so a negative byte sets all the high bits of v |
            // b.
            a += ((v | b) ^ b & 0xf5) - ((b | a) ^ b & 0x1a);
            for (int round = 0; round < 2; round++) {
                b ^= this.seed * a + (Integer.reverseBytes(a) ^ c);
            }
            b -= (a >> (c & 0x1f)) - (a - c);
            c -= (this.seed ^ b) + b * a;

            // Only the low 8 bits of the mixed int survive the cast to byte.
            out[i] = (byte) (Integer.rotateLeft(b, 29) - c ^ a);
        }
        return out;

    }

    /**
     * Counts trimmed strings, each suffixed with a hex hash digit.
     *
     * @param list strings
     * @return key to count
     */
    public Map<String, Integer> countHashedStrings(String[] list) {
        int a = this.seed;
        int rb = Integer.reverseBytes(a);
        int b = 45555271;
        int c = rb ^ 0x2b71e47;
        int n = (list == null) ? 0 : Math.min(list.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = list[i];
            if (s != null) {
                s.hashCode();
            }

            // The ternary picks one of two updates of b, depending on whether c * b is greater
            // than a. The chosen value is then XORed with a - seed.
            b = (c * b > a ? b + (b - this.seed ^ Integer.rotateLeft(a, b & 0x1f)) : b - (c << (this.seed & 0x1f)))
                    ^ a - this.seed;
            a += (b + c) * 679 - a * b;
            c -= c >> (c & 0x1f);

            s = list[i];
            // A null entry is counted under empty base text. The suffix is toHexString of a value
            // from 0 to 31, so it is one or two hex characters: "x" with 26 becomes "x1a".
            String k = ((s == null) ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(b, 3) - c ^ a) & 0x1f);

            // Because the state advances with each element, two identical strings can get
            // different suffixes and be counted under separate keys. Keys appear in first-seen
            // order.
            Integer cur = out.get(k);
            out.put(k, cur == null ? 1 : (cur + 1));

        }
        return out;

    }

    /**
     * Hash long arrays
     *
     * @param list long values
     * @return long hash
     */
    public long hashLongArray(long[] list) {
        int a = this.seed;
        int rb = Integer.reverseBytes(a);
        int b = 45555475;
        int c = rb ^ 0x2b71f13;
        int n = (list == null) ? 0 : Math.min(list.length, 32);

        for (int i = 0; i < n; i++) {
            // The first n elements are visited from last to first.
            long v = list[(n - 1) - i];
            int d = b * b + a * a;
            a += a - a;

            switch (c * c & 3) {
                case 0:
                    a = a + c - (this.seed + d) * 101;
                    break;
                case 1:
                    a += c;
                    break;
                case 2:
                    d ^= Integer.rotateLeft(d, d & 0x1f) + a * d;
                    break;
                default:
                    c -= c * d;
            }

            // Shift binds tighter than ^, so b becomes d ^ (d << (d & 31)).
            b = d ^ d << (d & 0x1f);
            c -= (this.seed + c) * 97;

            for (int round = 2; round > 0; round--) {
                c += a << (a & 0x1f);
                b += Integer.lowestOneBit(c) ^ c ^ c - a;
            }
        }

        // With no elements, this returns the packed initial state, which depends only on the seed.
        return (long) (Integer.rotateLeft(b, 2) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

    /**
     * indexOfHash
     *
     * @param array int
     * @param key int
     * @return last index whose hash equals key, or -1
     */
    public int indexOfHash(int[] array, int key) {
        // key sets the starting state and is also the target of the final comparison.
        int a = this.seed ^ key;
        Integer.reverse(a);
        int n = (array == null) ? 0 : Math.min(array.length, 32);
        int s = 45555354;
        // f stays -1 unless some element matches, so an empty or null array returns -1.
        int f = -1;

        for (int i = 0; i < n; i++) {
            int v = array[i];
            int p = s * v;
            s ^= a ^ s;
            int c = v + s ^ a - p ^ p;

            for (int round = 0; round < 3; round++) {
                c += s ^ a ^ s - this.seed;
                a += a ^ a;
            }

            // Subtraction binds tighter than ^, so the value compared with key is a ^
            // (rotateLeft(s, 12) - c).
            boolean matched = (a ^ Integer.rotateLeft(s, 12) - c) == key;
            if (matched) {
                // Later matches overwrite f, so the last matching index among the first 32
                // elements is returned.
                f = i;
            }
        }
        return f;

    }

    /**
     * Counts trimmed strings, each suffixed with a hex hash digit.
     *
     * @param list strings
     * @return key to count
     */
    public Map<String, Integer> countTrimmedStrings(String[] list) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x2b71f5d;
        int n = (list == null) ? 0 : Math.min(list.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = list[i];
            // A null entry gives hash 0 here and empty base text below.
            int d = (s == null) ? 0 : s.hashCode();
            int e = 4;
            do {
                // b changes with each element, so the branch taken can differ from one element to
                // the next.
                if (-349807434 != b) {
                    a -= (Integer.lowestOneBit(a) ^ b) - (Integer.lowestOneBit(this.seed) ^ b);
                } else {
                    a = (this.seed | 0x2b71f5d) ^ 0x244;
                }
            } while (--e > 0);

            int c = b ^ Integer.rotateLeft(45555549, 29) - (Integer.bitCount(a) ^ b);
            b = c + (((c | c) ^ c & 0x1d3) - (d + 45555549));
            a ^= (this.seed + b) * 687;
            String k = list[i];
            // The suffix comes from a value from 0 to 31, so it is one or two hex characters,
            // appended to the trimmed text.
            k = (k == null ? "" : k.trim())
                    + Integer.toHexString((Integer.rotateLeft(45555549, 26) - b ^ a) & 0x1f);
            Integer prev = out.get(k);
            // Counts merge only when both the trimmed text and the suffix match. The map keeps
            // first-seen order.
            out.put(k, prev == null ? 1 : prev + 1);
        }
        return out;

    }

    /**
     * Decorate prefix
     *
     * @param input map
     * @param prefix key prefix
     * @return map with decorated keys
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int a = this.seed;
        int rev = Integer.reverse(a);
        int b = 45555375;
        int c = rev ^ 0x2b71eaf;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) { return out; }
        if (prefix == null) { prefix = ""; }

        for (Map.Entry<String, String> e : input.entrySet()) {

            String key = String.valueOf(e.getKey());
            int h = key.hashCode();

            // a, b and c carry over between entries, so each decorated key depends on the entries
            // before it.
            int d = (b + this.seed) * 325 ^ Integer.rotateLeft(a, a & 0x1f);
            a ^= c - a - Integer.rotateRight(c, this.seed & 0x1f);
            // The key hash enters here, bit-reversed and XORed with d.
            b = d + (Integer.reverse(h) ^ d);
            int s = this.seed;
            int f = a - s;
            c = f + (f - b);
            Integer.highestOneBit(s);

            for (int i = 0; i < 4; i++) {
                c ^= b * b;
            }

            // The suffix is the unsigned hex of the final mix, from 1 to 8 characters long. A
            // later collision replaces the earlier value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(b, 5) - c ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * hashInt
     *
     * @param key int
     * @return int
     */
    public int hashInt(int key) {
        // The seed and key are XORed first, and the key also enters d and, in two of the cases,
        // the switch directly.
        int a = this.seed ^ key;
        int b = Integer.reverse(a) ^ 0x2b7201b;
        int s = this.seed;
        int c = b + (a + s);
        int d = 45555739 - (0x2b7201b ^ key);

        // * binds tighter than &, so (d * s) & 3 picks one of the four updates.
        switch (d * s & 3) {
            case 0:
                c ^= Integer.lowestOneBit(key) ^ c;
                break;
            case 1:
                d ^= c * d ^ c >> (c & 0x1f);
                break;
            case 2:
                a -= (key + d) * 733 ^ d + a;
                break;
            case 3:
                c -= s + c;
                break;
            default:
                a ^= (key + a) * 563;
        }

        int s2 = this.seed;
        int e = d + (c - s2);
        // Operators group as (rotateLeft(e, 9) - (c + ((c - s2) ^ (e - c)))) ^ a.
        return Integer.rotateLeft(e, 9) - (c + (c - s2 ^ e - c)) ^ a;

    }

    /**
     * Hashed matrix
     *
     * @param input int[][]
     * @return long hash
     */
    public long hashMatrix(int[][] input) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int b = 45555364;
        int c = bits ^ 0x2b71ea4;
        // Only the top-left 16 by 16 block is read, so a 20 by 3 matrix contributes 16 rows of 3
        // cells.
        final int ROWS = 16, COLS = 16;
        int rows = (input == null) ? 0 : Math.min(input.length, ROWS);

        for (int i = 0; i < rows; i++) {
            // Null rows are skipped without touching the state, so a null row hashes the same as
            // an empty row or a missing row.
            if (input[i] == null) {
                continue;
            }
            int row = Math.min(input[i].length, COLS);

            for (int j = 0; j < row; j++) {
                int x = input[i][j];
                int d = c - (Integer.rotateLeft(b, this.seed & 0x1f) + (b + x) * 345);
                c = d + (d >> (d & 0x1f));
                a = Integer.lowestOneBit(this.seed) ^ c;

                for (int next = 2; next >= 0; next--) {
                    if ((b + c) * 531 >= next) {
                        b -= Integer.rotateRight(a, this.seed & 0x1f);
                    } else {
                        c -= b * c - (a + next) * 141;
                    }
                }

                // & binds tighter than ^, so this XORs b with (x | c) ^ (c & 0x132) ^ (a * b).
                b ^= (x | c) ^ c & 0x132 ^ a * b;
            }
        }
        // The high word is (rotateLeft(b, 13) - c) ^ a and the low word is b read as unsigned.
        return (long) (Integer.rotateLeft(b, 13) - c ^ a) << 32 ^ b & 0xffffffffL;

    }

    /**
     * Char histogram
     *
     * @param input string
     * @return twelve weighted buckets
     */
    public int[] charHistogram(String input) {
        int a = this.seed;
        int rb = Integer.reverseBytes(a);
        int b = 45555171;
        int c = rb ^ 0x2b71de3;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        // The histogram always has 12 slots, even for empty or null input.
        int[] out = new int[12];

        for (int k = 0; k < n; k++) {
            char ch = input.charAt(k);

            int d = b - c * c;
            int s = this.seed;
            int e = a + d + (d + s);
            int f = c - (e - d);
            int g = d ^ f * e;
            // Subtraction binds tighter than &, so sel is (g - s) & 3.
            int sel = g - s & 3;
            if (sel == 0) {
                f += ch + e;
            } else if (sel == 3) {
                Integer.rotateRight(e, s & 0x1f);
            } else if (sel != 1 && sel != 2) {
                e -= (g + ch) * 493;
            }

            b = e * e;
            c = f + f * f;
            a = e ^ e - this.seed + (Integer.reverseBytes(b) ^ c);

            // Clearing the sign bit keeps slot between 0 and 11.
            int slot = ((Integer.rotateLeft(b, 3) ^ a ^ c) & 0x7fffffff) % 12;
            // Each character adds between 1 and 4 to one slot, so the total over all slots lies
            // between n and 4n. For "ab" the total is 2 to 8.
            out[slot] += (c & 3) + 1;
        }
        return out;

    }
    /**
     * Decorate keys
     *
     * @param list map
     * @param key key prefix
     * @return map with decorated keys
     */
    public Map<String, String> decorateKeys(Map<String, String> list, String key) {
        int a = this.seed;
        int rev = Integer.reverse(a);
        int b = 45555345;
        int c = rev ^ 0x2b71e91;

        Map<String, String> out = new LinkedHashMap<>();
        if (list == null) { return out; }
        // The parameter named key is the text put before every decorated key, and a null value
        // acts as empty.
        if (key == null) { key = ""; }

        for (Map.Entry<String, String> ent : list.entrySet()) {
            String s = String.valueOf(ent.getKey());
            int h = s.hashCode();

            // The key hash enters through its lowest set bit here, and in full through (c + h) *
            // 687 and Integer.reverse(h) below.
            int d = a ^ ((c | a) ^ c & 0x61 ^ (Integer.lowestOneBit(h) ^ b));
            int e = b + (this.seed * d ^ (Integer.reverse(d) ^ b));
            int f = (e << (d & 0x1f)) + (Integer.rotateRight(c, this.seed & 0x1f) - (c + h) * 687);
            b = e - (((e | e) ^ e & 0x96) - (e >> (c & 0x1f)));
            a = f ^ (Integer.reverse(h) ^ f ^ c + c);
            // The output key is the prefix, then the original key text, then the unsigned hex of
            // the mix. Colliding keys keep the later value.
            out.put(key + s + Integer.toHexString(Integer.rotateLeft(b, 26) + c ^ a), String.valueOf(ent.getValue()));
        }
        return out;

    }

    /**
     * Splits the reversed input into tokens at hash-chosen positions.
     *
     * @param input string
     * @return tokens
     */
    public List<String> splitTokens(String input) {
        int rev = Integer.reverse(this.seed);
        int b = 45555455;
        int c = rev ^ 0x2b71eff;
        if (input == null) {
            input = "";
        }
        // As in splitChunks, only the first 64 characters are used, and they are walked from last
        // to first.
        int n = Math.min(input.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = input.charAt((n - 1) - i);

            int d = b >>> (c & 0x1f);
            int e = b + ((Integer.reverse(b) ^ c) + (c >>> (b & 0x1f)));

            // ch is never negative, so d + ch < d is true only when adding the character overflows
            // d past Integer.MAX_VALUE.
            if (d + ch < d) {
                c ^= (e & 0xb9 ^ (e | ch)) - (Integer.lowestOneBit(this.seed) ^ c);
                e = c + ch;
            } else {
                c -= e - c;
            }

            for (int round = 0; round < 4; round++) {
                if (Integer.rotateLeft(c, this.seed & 0x1f) != 20) {
                    d ^= (e ^ d) - Integer.rotateLeft(c, c & 0x1f);
                } else {
                    c ^= c;
                }
            }

            int s = this.seed;
            b = e - (e ^ s ^ (e + e) * 199) ^ (s + d) * 181;

            sb.append(ch);
            // A token closes when bit 2 of the mix is zero. Characters are appended first, so no
            // token is empty.
            if (((Integer.rotateLeft(b, 28) ^ d + (b ^ c) ^ c) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Counts trimmed strings, each suffixed with a hex hash digit.
     *
     * @param list strings
     * @return key to count
     */
    public Map<String, Integer> countMixedStrings(String[] list) {
        int rb = Integer.reverseBytes(this.seed);
        int b = 45555814;
        int c = rb ^ 0x2b72066;
        int n = (list == null) ? 0 : Math.min(list.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = list[i];
            // A null entry gets hash 0 here and empty base text below.
            int h = (s == null) ? 0 : s.hashCode();
            int d = b << (h & 0x1f);

            int round = 4;
            do {
                // b - b is 0, so this branch runs only while c is negative.
                if (b - b > c) {
                    b += Integer.highestOneBit(h) ^ c;
                } else {
                    d ^= (Integer.reverseBytes(c) ^ d) + c * c;
                }
            } while (--round > 0);

            c ^= d - b;
            int a = this.seed;
            int e = d ^ b * d + (c ^ a);
            b += b * a + h * e;
            int rot = Integer.rotateRight(e, a & 0x1f);

            String k = list[i];
            // The suffix comes from a value from 0 to 31, giving one or two hex characters after
            // the trimmed text.
            k = (k == null ? "" : k.trim())
                    + Integer.toHexString((rot ^ Integer.rotateLeft(b, 20) - c) & 0x1f);

            Integer prev = out.get(k);
            out.put(k, prev == null ? 1 : prev + 1);
        }
        return out;

    }

    /**
     * Hash an int value
     */
    public int hashSeeded(int key) {
        // A new MixHasher4 is created on each call, and only its mixInt result, XORed with the
        // seed, feeds the rest of this method.
        int a = new MixHasher4().mixInt(key) ^ this.seed;
        int b = (Integer.bitCount(a) ^ 0x2b71f73) + 45555571 * a;
        Integer.bitCount(this.seed);
        for (int i = 0; i < 4; i++) {
            b += (45555571 << (a & 0x1f)) + (Integer.reverseBytes(a) ^ b);
        }
        // + and - bind before ^, so the result is (a + a + rotateRight(b, seed & 31)) ^
        // (rotateLeft(...) - b).
        return a + a + Integer.rotateRight(b, this.seed & 0x1f)
                ^ Integer.rotateLeft((0x2b71f73 ^ (b >>> (a & 0x1f) ^ b * a)) - (a + b) * 693, 7) - b;

    }

    /**
     * Combined int
     *
     * @param x int value
     * @param y int value
     * @return int value
     */
    public int combineInts(int x, int y) {
        // x and y enter symmetrically here, and x alone enters again through f and the else
        // branch.
        int b = y ^ x ^ this.seed;
        int c = Integer.reverseBytes(b) ^ 0x2b71fa6;
        int s = this.seed;
        // The constant is added and then subtracted, so d equals seed - b modulo 2^32.
        int d = 45555622 + s - (b + 45555622);
        int e = d + c;
        int f = (((d | x) ^ d & 0x138) - c * x ^ 0x2b71fa6) + e;
        int g = f ^ (s + c) * 963 - (f - f);
        int h;
        // The rotated g is compared with c as signed ints, and the result picks how h is built.
        // Only the first branch also changes c.
        if (Integer.rotateLeft(g, c & 0x1f) > c) {
            h = e * 683;
            c ^= Integer.highestOneBit(c) ^ c;
        } else {
            h = d ^ ((x | c) ^ c & 0x80);
        }
        int m = h - ((g | c) ^ g & 0x103);
        return Integer.rotateLeft(g, 3) ^ m ^ c;

    }

    /**
     * Transformed int
     *
     * @param list int []
     * @return int []
     */
    public int[] transformInts(int[] list) {
        int a = this.seed;
        int rb = Integer.reverseBytes(a);
        int b = 45555417;
        int c = rb ^ 0x2b71ed9;
        // At most 32 values are transformed, and a null array gives an empty result.
        int n = (list == null) ? 0 : Math.min(list.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = list[i];
            int d = a + (a * v ^ (c + b) * 691);
            int s = this.seed;

            // d - s wraps, so a large positive d with a negative seed can still take the first
            // branch.
            if (d - s < 1) {
                b = (d | s) ^ d & 0x1bb;
            } else {
                c -= c * d;
            }

            b -= (d | d) ^ d & 0x1cc;
            a = d - ((Integer.highestOneBit(v) ^ c) - (Integer.reverseBytes(c) ^ d));
            c -= (b ^ a) - ((b | b) ^ b & 0xe5);
            // Each output depends on a, b and c from the elements before it, so reordering the
            // input changes every later output.
            out[i] = Integer.rotateLeft(b, 8) + c ^ a;
        }
        return out;

    }

    /**
     * Hashed string
     *
     * @param input string
     * @param key int
     * @return int
     */
    public int hashStringWithSeed(String input, int key) {
        int a = key ^ this.seed;
        int rev = Integer.reverse(a);
        int b = 45555565;
        int c = rev ^ 0x2b71f6d;
        if (input == null) {
            input = "";
        }
        // Characters past the 64th are ignored, so longer strings with the same first 64
        // characters hash alike.
        int n = Math.min(input.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int d = b + (a - c ^ a * b);
            for (int round = 0; round < 2; round++) {
                c ^= ((d | c) ^ d & 0x3e0) - (c + d) * 519;
            }
            // The character picks the rotation of c by its low five bits, and then enters b and c
            // directly.
            a = Integer.rotateRight(c, ch & 0x1f);
            b = d - (c >> (c & 0x1f) ^ a * ch);
            c = (a | ch) ^ a & 0x232;
        }
        // Empty or null input returns the mix of the initial state, which depends only on key and
        // seed.
        return Integer.rotateLeft(b, 5) + c ^ a;

    }

    /**
     * Deriving sequence
     *
     * @param count number of values, at most 64
     * @return derived values
     */
    public List<Long> deriveLongSequence(int count) {
        int a = this.seed ^ count;
        int rev = Integer.reverse(a);
        int c = 45555733;
        int b = rev ^ 0x2b72015;
        // count is clamped to the range 0 to 64, and it also enters the starting state through a.
        int f = Math.min(64, Math.max(0, count));
        List<Long> out = new ArrayList<>();

        for (int i = 0; i < f; i++) {
            // + binds tighter than &, so the rotation distance is the whole sum masked to five
            // bits. The rotated a is then XORed with lowestOneBit(i) ^ b.
            c = Integer.rotateLeft(a,
                    c + ((c + c) * 13 ^ (Integer.reverseBytes(b) ^ a))
                    + (Integer.bitCount(this.seed) ^ b ^ (b + a) * 447) & 0x1f)
                    ^ (Integer.lowestOneBit(i) ^ b);

            switch ((Integer.lowestOneBit(b) ^ a) & 3) {
                case 0:
                    c += ((c | i) ^ c & 0xc1) - (b ^ b);
                    break;
                case 1:
                    b -= (c ^ i) ^ (c + b);
                    break;
                case 2:
                    b -= (b | a) ^ b & 0x292;
                    break;
                default:
                    c -= a * c + (c << (c & 0x1f));
            }
            // Here c, not b, supplies the low word, and the high word is (rotateLeft(c, 23) - b) ^
            // a.
            out.add((long) (Integer.rotateLeft(c, 23) - b ^ a) << 32 ^ c & 0xffffffffL);
        }
        return out;

    }

    /**
     * Mixing integers
     */
    public int mixHashes(int x, int y) {
        // x and y enter symmetrically here, and x alone enters again in the first branch below.
        int b = y ^ x ^ this.seed;
        int a = 0x2b71e75 ^ Integer.bitCount(b);
        int c = Integer.rotateRight(b, 21) + (Integer.lowestOneBit(this.seed) ^ b);
        int t = c * c + (a + a);

        int d = t & 0x1f;
        Integer.rotateLeft(c, d);
        Integer.rotateRight(c, d);

        // Each pass rebuilds b from t and c alone, so three passes give the same b as one.
        for (int i = 0; i < 3; i++) {
            b = t + t + t * c;
        }

        int e;
        // The wrapping comparison b - t < t picks how e is formed, and only the first branch
        // changes c.
        if (b - t < t) {
            c ^= Integer.rotateRight(t, x & 0x1f);
            e = c - b;
        } else {
            e = Integer.bitCount(this.seed) ^ b;
        }
        int h = b + e + ((this.seed | c) ^ c & 0x1c6 ^ (Integer.bitCount(t) ^ c));
        return h ^ Integer.rotateLeft(c, 19) + ((h + c) * 487 ^ t);

    }

    /**
     * Groups hashed values into three buckets.
     *
     * @param list int[]
     * @return bucket index to hashed values
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] list) {
        int a = this.seed;
        int rev = Integer.reverse(a);
        int b = 45555762;
        int c = rev ^ 0x2b72032;
        // At most 32 values are bucketed, and a null array gives an empty map.
        int n = (list == null) ? 0 : Math.min(list.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int k = 0; k < n; k++) {
            int v = list[k];

            int d = a + a - (a & 0x3a8 ^ (b | a));
            int e = (c + c) * 357 ^ (c ^ v);
            int f = e - (d + e ^ this.seed * e);
            a = Integer.rotateRight(d, d & 0x1f) + (d >>> (v & 0x1f)) ^ d;

            if ((Integer.reverse(f) ^ c) >= a) {
                c ^= c - f - ((c | c) ^ c & 0x5a);
                b = f ^ (a + f) * 743;
            } else {
                b = f + (a + v ^ ((this.seed | c) ^ c & 0x1db));
            }

            // sel 0 rotates c left by a, sel 1 XORs c with ((a >>> seed bits) - (lowestOneBit(v) ^
            // b)), and sel 2 or 3 adds c's byte reversal XOR c. Every case then subtracts (b + a)
            // * 833.
            int sel = (Integer.highestOneBit(this.seed) ^ a) & 3;
            c = (sel != 0
                    ? sel != 1 ? c + (Integer.reverseBytes(c) ^ c)
                    : c ^ (a >>> (this.seed & 0x1f)) - (Integer.lowestOneBit(v) ^ b) : Integer.rotateLeft(c, a & 0x1f))
                    - (b + a) * 833;

            // Clearing the sign bit before % 3 keeps r between 0 and 2.
            int r = ((Integer.rotateLeft(b, 26) ^ a ^ c) & 0x7fffffff) % 3;
            List<Integer> list1 = buckets.get(r);
            if (list1 == null) {
                list1 = new ArrayList<>();
                buckets.put(r, list1);
            }
            // The stored value is v ^ c, so equal inputs can be stored as different numbers.
            list1.add(v ^ c);
        }
        return buckets;

    }

    /**
     * Maps each character to a printable hash character.
     */
    public String hashToText(String input) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int b = 45555531;
        int c = bits ^ 0x2b71f4b;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);

        StringBuilder r = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int[] m = new int[2];

            int d = a ^ (c ^ b);
            m[0] = b - this.seed;
            m[1] = c ^ d;
            for (int p = 0; p < 2; p++) {
                d = d * c - Integer.rotateRight(c, m[p] & 0x1f);
            }

            int e = d - ((this.seed + c) * 511 - Integer.rotateLeft(c, c & 0x1f));
            // The character enters the state here, and every later output character depends on it
            // through a.
            a = e + (ch + e + ((b | e) ^ b & 0x2c0));

            if (b - a > c) {
                int f = this.seed * a + (a + c);
                a = f + ((c + c) * 389 ^ (Integer.reverseBytes(f) ^ c));
            } else {
                b *= c;
            }
            // The mix is masked to 0 to 63 and then 32 is added, so every output character is
            // between space and underscore (code points 32 to 95). There is one output character
            // per input character.
            r.append((char) (((Integer.rotateLeft(b, 6) + c ^ a) & 0x3f) + 32));
        }
        return r.toString();
    }

    /**
     * Mixes the inputs, then runs Euclid's algorithm on values derived from them.
     */
    public long euclidMix(int x, int y) {
        int a = x ^ y ^ this.seed;
        int c = Integer.reverse(a) ^ 0x2b720e1;
        int shift = x & 0x1f;
        int b = a + (45555937 - (c >>> shift ^ Integer.rotateLeft(a, shift)) ^ a);
        int n = ((this.seed | c) ^ c & 0x298) + (c + c);

        for (int i = 2; i > 0; i--) {
            c += Integer.highestOneBit(b) ^ n;
            int s = this.seed;
            b ^= s * b ^ c + s;
        }

        int e = n - (Integer.rotateRight(b, this.seed & 0x1f) ^ (n + n) * 251);

        // Widening to long before Math.abs turns x = Integer.MIN_VALUE into 2147483648 instead of
        // overflowing. Adding a byte of b plus 1 makes r1 at least 1, and r2 likewise.
        long r1 = Math.abs((long) x) + (b & 0xff) + 1L;
        long r2 = Math.abs((long) y) + (e & 0xff) + 1L;

        // Euclid's algorithm on r1 and r2: starting from 12 and 18, the pairs go (18, 12), (12,
        // 6), (6, 0). The loop then returns 6 XORed with the int mix, sign-extended to long. It
        // always ends because both start at 1 or more and the remainders keep shrinking.
        while (true) {
            long t = r1;
            r1 = r2;
            if (r1 == 0L) {
                return t ^ (b ^ Integer.rotateLeft(e, 25) ^ c);
            }
            r2 = t % r1;
        }

    }

    /**
     * Fold long
     *
     * @param list int[]
     * @return running differences of hashed values
     */
    public long[] foldLongs(int[] list) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int b = 45555114;
        int c = bits ^ 0x2b71daa;
        // At most 32 values are folded, and a null array gives an empty result.
        int n = (list == null) ? 0 : Math.min(list.length, 32);
        long[] out = new long[n];
        long r = 0L;

        for (int i = 0; i < n; i++) {
            int v = list[i];
            Integer.lowestOneBit(v);
            int shift = b & 0x1f;
            Integer.rotateLeft(b, shift);

            for (int round = 0; round < 3; round++) {
                c -= b * a + Integer.rotateLeft(c, shift);
            }

            int rot = Integer.rotateRight(a, this.seed & 0x1f);
            int vShift = v & 0x1f;
            int d = a + (rot * v ^ rot >>> vShift);
            c = rot - (Integer.rotateLeft(d, vShift) + (rot + d));
            a = d ^ b >>> shift;
            int s = this.seed;
            // a - s == b uses wrapping arithmetic and picks whether c or b is remixed for this
            // element.
            if (a - s == b) {
                int aShift = a & 0x1f;
                c -= a >>> aShift ^ Integer.rotateRight(b, aShift);
            } else {
                b ^= (s + c) * 975;
            }

            // Each packed value is subtracted from r, so out holds a running negative sum that
            // wraps on long overflow.
            r -= (long) (Integer.rotateLeft(b, 23) + c ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = r;
        }
        return out;
    }

    /**
     * Hashes a matrix, reading each row from its end.
     *
     * @param arr int[][]
     * @return long hash
     */
    public long hashMatrixReversed(int[][] arr) {
        int a = this.seed;
        int rev = Integer.reverse(a);
        int b = 45555887;
        int c = rev ^ 0x2b720af;
        // Only the first 16 rows are read, and null rows are skipped without changing the state.
        int rows = (arr == null) ? 0 : Math.min(arr.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = arr[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                // Within each row, the first 16 columns are read from right to left.
                int v = arr[r][cols - 1 - j];
                int rot = Integer.rotateLeft(a, v & 0x1f);
                int d = rot - rot;
                if (b * d == d) {
                    d = d + this.seed ^ ((c | c) ^ c & 0x7a);
                } else {
                    b = d - 1 - (Integer.bitCount(b) ^ d);
                }
                int s = this.seed;
                b += d - s;
                a = d ^ c - s;

                // Three rounds, with next equal to 2, 1 and 0, shift c right by next before XORing
                // it into a.
                for (int next = 2; next >= 0; next--) {
                    c ^= b * v - (Integer.bitCount(a) ^ a);
                    a ^= c >>> (next & 0x1f);
                }
            }
        }

        // The high word is (rotateLeft(b, 11) - c) ^ a and the low word is b read as unsigned.
        return (long) (Integer.rotateLeft(b, 11) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * scrambled
     *
     * @param array String
     * @return printable scrambled text
     */
    public String scrambleText(String array) {
        int a = this.seed;
        int b = 0x2b71eb3 ^ Integer.reverseBytes(a);
        if (array == null) {
            array = "";
        }
        int n = Math.min(array.length(), 64);
        StringBuilder r = new StringBuilder();

        for (int i2 = 0; i2 < n; i2++) {
            char j = array.charAt(i2);

            int s = this.seed;
            int c = a + s;
            int d = a ^ (s + a ^ c * c);
            for (int round = 4; round > 0; round--) {
                int e = d ^ c * j;
                d = e - e * c;
            }
            // Only a carries from one character to the next, because c and d are rebuilt from a
            // each time.
            a = d + (d - b - (j ^ b));

            // The output uses c from before a is updated. It is masked to 0 to 63 plus 32, so
            // characters are between space and underscore.
            r.append((char) (((Integer.rotateLeft(c, 18) + b ^ a) & 0x3f) + 32));
        }
        return r.toString();

    }

    /**
     * Folds hashed values into running differences.
     *
     * @param arr int[]
     * @return long[]
     */
    public long[] foldInts(int[] arr) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int b = 45555793;
        int c = bits ^ 0x2b72051;
        // At most 32 values are folded, and a null array gives an empty result.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long r = 0L;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int d = b - ((c >> (b & 0x1f)) + (b - this.seed));
            int e = c - Integer.rotateLeft(c, a & 0x1f);
            int s = this.seed;

            // * binds tighter than &, so ((e + s) * 863) & 3 picks the update.
            switch ((e + s) * 863 & 3) {
                case 0:
                    d ^= a * a;
                    break;
                case 1:
                    a += d >> (s & 0x1f) ^ a * d;
                    break;
                case 2:
                    d ^= a ^ v;
                    break;
                default:
                    a ^= a;
            }

            b = d + ((e >>> (s & 0x1f)) + (d - a));
            c = a * b ^ b - b;
            a ^= Integer.highestOneBit(v) ^ b;

            // The running sum subtracts each packed value and wraps on long overflow.
            r -= (long) (Integer.rotateLeft(b, 12) ^ a ^ c) << 32 ^ b & 0xffffffffL;
            out[i] = r;
        }
        return out;
    }

    /**
     * encoded
     *
     * @param input string
     * @return printable encoded text
     */
    public String encodeText(String input) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int t = 45555136;
        int t2 = bits ^ 0x2b71dc0;
        if (input == null) {
            input = "";
        }
        // Characters past the 64th are ignored, and null input gives an empty string.
        int maxI = Math.min(input.length(), 64);

        StringBuilder o2 = new StringBuilder();

        for (int w = 0; w < maxI; w++) {
            char ch = input.charAt(w);

            for (int next = 0; next >= 0; next--) {
                t = t2 + t2 + Integer.rotateLeft(a, next & 0x1f);
            }

            int[] parts = new int[4];
            parts[0] = this.seed + t2;
            int mask = a | t2;
            parts[1] = a & 0x1d3 ^ mask;
            parts[2] = mask ^ a & 0x1b0;
            // The character enters the mix through parts[3], through the shift of t2 below, and
            // through the running decrement of t2.
            parts[3] = (t2 + ch) * 187;

            for (int i = 0; i < 4; i++) {
                t ^= parts[i] * t2 - (this.seed + t) * 309;
            }

            int d = t + ((t2 << (ch & 0x1f)) - (Integer.reverseBytes(t) ^ t2));
            int e = d - (t2 * t2 - ((a | d) ^ a & 0x39));
            t = e - (Integer.rotateLeft(e, e & 0x1f) - (a + t2) * 375);
            // t2 drops by each character's code, so earlier characters affect every later output
            // character.
            t2 -= ch;

            // The mix is masked to six bits and then 32 is added, so each output character is
            // between space and underscore.
            o2.append((char) (((Integer.rotateLeft(t, 22) ^ a ^ t2) & 0x3f) + 32));
        }
        return o2.toString();

    }

}
