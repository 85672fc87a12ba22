/*
 * Deterministic mixing routines that turn strings, int, long, byte and double arrays, sizes and
 * string maps into scrambled outputs: printable strings, split pieces, weighted histograms, hashed
 * or sorted arrays and packed longs. Each method copies the field seed into local running words
 * (h1, h2, h3), advances them once per input element, and derives each output from a final rotate,
 * add and xor of those words, so results depend on element order. No method writes a field, so
 * with the same seed and arguments each call returns the same result in any call order, except
 * that finalizeHash also depends on MixHasher3. Arrays are capped at their first 32 elements and
 * strings and count arguments at 64, while null arrays, strings and maps are handled as empty.
 */
package app.hash3;

import app.hash3.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing helpers; every method starts from {@link #seed}
 * and caps its input at a fixed number of elements.
 */
public final class HashMixer11 {
    /**
     * Starting value for every method's running state; it is public and mutable, so assigning it
     * changes every later result, and the methods only read it.
     */
    public int seed = 680277;
    /**
     * Fixed 64-bit value assigned once in the constructor; being final, it cannot be reassigned
     * afterward.
     */
    public final long baseKey;

    public HashMixer11() {
        baseKey = 584337729L;
    }

    /**
     * Splits the first 64 characters, read from last to first, into consecutive pieces: each
     * character is appended to the current piece, and the piece is closed whenever bit 2 of the
     * mixed state is clear. Pieces therefore hold characters in reversed order; for "abcd" with
     * cuts after the second and fourth reads, the result is ["dc", "ba"].
     */
    public String[] splitBlocks(String s) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x22D44979;
        int h3 = 584337785;
        if (s == null) {
            // A null input becomes empty, so the loop is skipped and an empty array is returned.
            s = "";
        }
        // Only a prefix of at most 64 characters is used, and index n - 1 - i walks that prefix
        // backwards, not the whole string.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = h2 + h3 * h3 + (Integer.lowestOneBit(c) ^ h3);
            h3 ^= (t + c) * 441 + (Integer.lowestOneBit(h3) ^ t);
            // Because h1 is added and then subtracted, the new h1 is seed plus t shifted right by
            // the low five bits of c; the old h1 does not survive this step.
            h1 += (t >> (c & 0x1F)) - (h1 - seed);
            h2 = h1 + c;
            for (int k0 = 0; k0 < 3; k0++) {
                // On the first inner pass h2 - h1 equals the character code, so the rotate branch
                // runs only for code 12; since that branch leaves h1 and h2 unchanged, it then
                // repeats on all three passes.
                if (h2 - h1 == 12) {
                    h3 ^= Integer.rotateRight(h2, h1 & 0x1F) + (seed + h1);
                } else {
                    h1 ^= seed ^ h2;
                }
            }
            cur.append(c);
            // Precedence makes this ((rotateLeft(h3, 10) - h2) ^ h1) & 4; a zero bit ends the
            // piece right after c, so a piece can be a single character.
            if (((Integer.rotateLeft(h3, 10) - h2 ^ h1) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Emits the trailing piece that no cut closed; an empty input yields no pieces, not one
        // empty string.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Produces min(64, max(0, seedIn)) longs, so a zero or negative count gives an empty list;
     * seedIn is both the count and, xored with seed, part of the starting state.
     */
    public List<Long> buildLongList(int seedIn) {
        int h1 = seed ^ seedIn;
        int h2 = Integer.bitCount(h1) ^ 0x22D44BE3;
        List<Long> res = new ArrayList<Long>();
        int iters = Math.min(64, Math.max(0, seedIn));
        for (int j = 0; j < iters; j++) {
            // i runs from iters - 1 down to 0 and enters the mix, so element j depends on how many
            // elements were requested.
            int i = iters - 1 - j;
            int t = h2 + ((0x22D44BE3 ^ i) - (h2 ^ h2));
            for (int k0 = 0; k0 < 3; k0++) {
                // Precedence groups this as (t + 584338403) ^ rotateLeft(t, seed & 31); the
                // rotation amount is fixed by seed for the whole call.
                t = t + 584338403 ^ Integer.rotateLeft(t, seed & 0x1F);
            }
            h2 = t - ((h1 | i) ^ h1 & 0x2DF);
            h1 = h1 + h2 * 584338403 + (i ^ h2);
            long part = (long) (Integer.rotateLeft(584338403, 7) ^ h1 ^ h2);
            // & binds tighter than ^, so the low 32 bits are the constant's bits and the high half
            // carries part; shifting the sign-extended part left by 32 drops its upper sign bits,
            // e.g. part = -1 becomes 0xFFFFFFFF00000000 before the xor.
            res.add(part << 32 ^ 584338403 & 0xFFFFFFFFL);
        }
        return res;
    }

    /**
     * Distributes up to the first 32 values into buckets keyed 0, 1 and 2; the TreeMap keeps keys
     * ascending and holds only keys that received a value. Each bucket stores v ^ h2 rather than
     * v, in input order within the bucket.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] arr) {
        int h1 = seed;
        int h2 = 0x22D449C4 ^ Integer.reverseBytes(h1);
        int h3;
        if (arr == null) {
            h3 = 0;
        } else {
            // A null array gives zero iterations and an empty map.
            h3 = Math.min(arr.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < h3; i++) {
            int v = arr[i];
            // Precedence: ((h1 | v) ^ (h1 & 0x351)) ^ (h1 + v), because + binds tighter than &,
            // and & tighter than ^.
            int t = (h1 | v) ^ h1 & 0x351 ^ h1 + v;
            h2 += ((h2 | v) ^ h2 & 0x328) + (h1 - h2);
            h1 = (Integer.bitCount(t) ^ h2) + (t + v) * 37;
            Integer.reverseBytes(h2);
            Integer.reverseBytes(h1);
            for (int k = 0; k < 3; k++) {
                h2 += Integer.rotateRight(t, t & 0x1F) + (h2 - h1);
            }
            // Clearing the sign bit keeps % 3 in 0..2; for example -7 & 0x7FFFFFFF is 2147483641,
            // and 2147483641 % 3 is 1.
            int key = ((Integer.rotateLeft(t, 25) - h2 ^ h1) & 0x7FFFFFFF) % 3;
            List<Integer> bucket = map.get(key);
            // A bucket list is created on the first use of its key and reused afterwards.
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                map.put(key, bucket);
            }
            bucket.add(v ^ h2);
        }
        return map;
    }

    /**
     * Returns each of the first 32 values multiplied by k and divided by |h2| + 1, with k in
     * 1..128; that factor is positive, so signs, zeros and NaN carry through. Multiplication
     * happens before division, so a value near Double.MAX_VALUE can overflow to infinity.
     */
    public double[] scaleDoubles(double[] vals) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x22D44C87;
        int h3 = 584338567;
        int n;
        if (vals == null) {
            n = 0;
        } else {
            n = Math.min(vals.length, 32);
        }
        double[] out = new double[n];
        for (int k = 0; k < n; k++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern, so values that
            // differ only in sign, exponent or upper mantissa bits give the same iv.
            int iv = (int) Double.doubleToLongBits(vals[k]);
            // Precedence: (h1 * h1) ^ (h3 >> (seed & 31)).
            h2 += h1 * h1 ^ h3 >> (seed & 0x1F);
            h3 += ((h1 | h2) ^ h1 & 0x12D) - (h3 ^ h2);
            Integer.highestOneBit(iv);
            Integer.reverseBytes(h1);
            int h5 = h3 & 0x1F;
            Integer.rotateRight(h3, h5);
            for (int t = 0; t < 4; t++) {
                h2 -= Integer.reverse(h1) ^ h2;
            }
            h1 = seed ^ h2;
            // The two low bits of a rotated h2 choose one of four updates; only the default case
            // reads the input bits iv.
            switch (Integer.rotateRight(h2, h2 & 0x1F) & 3) {
                case 0: {
                    h3 = h1 >>> (h1 & 0x1F);
                } break;
                case 1: {
                    h3 ^= Integer.highestOneBit(h1) ^ h1 ^ (h3 + h2) * 993;
                } break;
                case 2: {
                    h3 -= Integer.rotateLeft(h1, seed & 0x1F) + (h3 << h5);
                } break;
                default: {
                    h2 = (h1 ^ iv) - (Integer.lowestOneBit(iv) ^ h3);
                } break;
            }
            // Math.abs works on the double, so h2 = Integer.MIN_VALUE gives 2147483648.0 rather
            // than a negative int. Example: a masked value of 3 and h2 = -4 scale 10.0 to 10.0 *
            // 4.0 / 5.0 = 8.0.
            out[k] = vals[k] * (((Integer.rotateLeft(h3, 24) + h2 ^ h1) & 0x7F) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 64 characters into 16 bins; each character adds a weight of 1 to 4 from h2's
     * two low bits, so the bins hold weighted totals between n and 4n in all, not plain counts.
     */
    public int[] histogram16(String text) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x22D44B5C;
        int h3 = 584338268;
        int n;
        if (text == null) text = "";
        n = Math.min(text.length(), 64);
        int[] cnt = new int[16];
        for (int k = 0; k < n; k++) {
            char ch = text.charAt(k);
            // h3 absorbs seed and the character at each step, so equal characters at different
            // positions usually produce different states.
            h3 += seed * h3 - h3 * ch;
            for (int t = 1; t >= 0; t--) {
                // The loop runs with t = 1 and then t = 0; with t = 0 the product is 0, which is
                // at most 17, so h2 is xored with h3 + ch on that pass every time.
                if (h1 * t <= 17) {
                    h2 ^= h3 + ch;
                } else {
                    h3 >>>= seed & 0x1F;
                }
            }
            // h1 ^ (h1 ^ h3) reduces to h3, so the new h1 is h3 ^ (seed * h3).
            int m = h1 ^ (h1 ^ h3);
            h1 = m ^ seed * m;
            // Clearing the sign bit before % 16 keeps idx in 0..15.
            int idx = ((Integer.rotateLeft(h3, 4) + h2 ^ h1) & 0x7FFFFFFF) % 16;
            cnt[idx] += (h2 & 3) + 1;
        }
        return cnt;
    }

    /**
     * Scales at most 32 values: each output is vals[i] * k / (|h2| + 1) with k in 1..128, so the
     * sign of each value is kept, and the denominator is at least 1.
     */
    public double[] weightDoubles(double[] vals) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x22D44947;
        int h3 = 584337735;
        int n;
        if (vals == null) {
            n = 0;
        } else {
            n = Math.min(vals.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int iv = (int) Double.doubleToLongBits(vals[i]);
            // The selector mixes seed's lowest set bit with h3, and h3 changes in later steps, so
            // the chosen case can differ per element.
            switch ((Integer.lowestOneBit(seed) ^ h3) & 3) {
                case 0: {
                    Integer.rotateRight(h2, h2 & 0x1F);
                } break;
                case 1: {
                    h2 -= h2 << (seed & 0x1F);
                } break;
                default: {
                    h3 += (h2 << (seed & 0x1F)) - (h1 & 0xEE ^ (h1 | h1));
                } break;
            }
            // Precedence: (h2 | iv) ^ (h2 & 0xEE), where iv is the low 32 bits of the value's IEEE
            // bits.
            int m = (h2 | iv) ^ h2 & 0xEE;
            int p = h2 + (h2 + h2) * 389;
            // Precedence: m - (seed ^ m ^ (p << (m & 31))); only m's low five bits set the shift.
            h1 = m - (seed ^ m ^ p << (m & 0x1F));
            // Two passes feed iv into h3 and set h1 to h3 rotated right by a seed-fixed amount, so
            // h1 ends as a rotation of the final h3.
            for (int t = 0; t < 2; t++) {
                h3 ^= (h1 + iv) * 583;
                h1 = Integer.rotateRight(h3, seed & 0x1F);
            }
            h2 = p + (p + h1 - h3 * h1);
            int k = (Integer.rotateLeft(h3, 8) ^ h1 ^ h2) & 0x7F;
            out[i] = vals[i] * (k + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Maps the first 64 characters, last first, to one character each in ' ' (32) to '_' (95), so
     * the result has min(length, 64) characters in reversed position order.
     */
    public String toPrintable(String str) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x22D44A86;
        int h3 = 584338054;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int t = h2 + (Integer.bitCount(seed) ^ h2);
            // Precedence: h3 -= ((h3 | t) ^ (h3 & 0x128)) ^ ((t + c) * 53).
            h3 -= (h3 | t) ^ h3 & 0x128 ^ (t + c) * 53;
            for (int k = 0; k < 1; k++) {
                // A single pass with k = 0; the second branch runs only when h1 equals twice h3.
                if (h3 + h3 != h1) {
                    t += (Integer.lowestOneBit(seed) ^ h1) - ((t | h3) ^ t & 0x98);
                } else {
                    h3 ^= h3 + k - seed * t;
                }
            }
            int u = t - (h1 >>> (h1 & 0x1F));
            h1 += Integer.rotateLeft(u, u & 0x1F) ^ h3 >> (c & 0x1F);
            h2 = ((h1 | c) ^ h1 & 0x37C) - (h1 + h3);
            // A signed comparison of the xor with h3 decides whether h1 or h3 is updated on this
            // character, never both.
            if ((h1 ^ h3) > h3) {
                h1 ^= h1 * h3;
            } else {
                h3 = Integer.rotateLeft(h2, seed & 0x1F) ^ (seed + h2) * 331;
            }
            // Precedence: ((rotateLeft(h3, 24) + h2) ^ h1) & 0x3F gives 0..63, and + 32 makes a
            // printable ASCII code; 0 maps to a space and 33 to 'A'.
            sb.append((char) (((Integer.rotateLeft(h3, 24) + h2 ^ h1) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns one mixed int per input value for the first 32 values, in input order; each result
     * depends on all earlier values through h1, h2 and h3.
     */
    public int[] hashInts(int[] nums) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x22D44C44;
        int h3 = 584338500;
        int n;
        if (nums == null) {
            n = 0;
        } else {
            n = Math.min(nums.length, 32);
        }
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int iv = nums[i];
            // Precedence: h1 -= (h2 - iv) ^ ((h3 | h1) ^ (h3 & 0x1AB)).
            h1 -= h2 - iv ^ ((h3 | h1) ^ h3 & 0x1AB);
            // Shift binds tighter than &, so the selector is (h1 >> (seed & 31)) & 3; values 2 and
            // 3 both take the default branch.
            switch (h1 >> (seed & 0x1F) & 3) {
                case 0: {
                    h2 ^= Integer.reverseBytes(iv) ^ h3 ^ seed + h2;
                } break;
                case 1: {
                    h2 += (Integer.lowestOneBit(h3) ^ h1) + (h1 ^ h2);
                } break;
                default: {
                    h3 ^= h3 ^ h3;
                } break;
            }
            int[] buf = new int[4];
            // h2 ^ (seed ^ h2) simplifies to seed, so m equals seed for every element and the
            // shift sh below is fixed per call.
            int m = h2 ^ (seed ^ h2);
            buf[0] = (h1 + iv) * 143;
            buf[1] = (h1 + h1) * 285;
            buf[2] = Integer.rotateRight(h3, iv & 0x1F);
            buf[3] = m ^ h1;
            // Folds the four buffer words into h1 in a fixed order, each step subtracting the
            // highest set bit of buf[t] xored with h3.
            for (int t = 0; t < 4; t++) {
                h1 += (Integer.lowestOneBit(h1) ^ m) - (Integer.highestOneBit(buf[t]) ^ h3);
            }
            int p = h3 ^ h1 >> (h1 & 0x1F);
            int sh = m & 0x1F;
            h3 = p - ((m >>> sh) + (p << sh));
            h2 = m - iv * h1;
            // Precedence: (rotateLeft(h3, 17) - h2) ^ h1.
            res[i] = Integer.rotateLeft(h3, 17) - h2 ^ h1;
        }
        return res;
    }

    /**
     * Produces one byte per input byte for the first 32; x is xored into seed as the starting
     * state, so different x values give different output streams.
     */
    public byte[] xorBytes(byte[] bytes, int x) {
        int h1 = x ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x22D44CCC;
        int h3 = 584338636;
        int n;
        if (bytes == null) {
            n = 0;
        } else {
            n = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int[] buf = new int[4];
            // b is signed, so bytes 0x80..0xFF enter the arithmetic as negative ints, while sh = b
            // & 31 still lies in 0..31.
            byte b = bytes[i];
            buf[0] = Integer.rotateLeft(h1, h3 & 0x1F);
            buf[1] = (h3 + b) * 727;
            buf[2] = h2 - h2;
            int sh = b & 0x1F;
            buf[3] = h2 >> sh;
            for (int t = 0; t < 4; t++) {
                h1 ^= (Integer.reverseBytes(buf[t]) ^ h1) - (h2 ^ h3);
            }
            int prod = h3 * b;
            h2 ^= prod;
            // Precedence: ((h1 | h2) ^ (h1 & 0x9D)) & 3 selects the case.
            switch (((h1 | h2) ^ h1 & 0x9D) & 3) {
                case 0: {
                    // reverseBytes moves the sign-extended byte's low byte to the top; for a
                    // negative b the lower three bytes become all ones, e.g. -128 gives
                    // 0x80FFFFFF.
                    prod = Integer.reverseBytes(b) ^ h3;
                    h1 -= prod;
                } break;
                case 1: {
                    prod = (h3 << sh) - (Integer.reverseBytes(h3) ^ h1);
                    h1 -= prod;
                } break;
                case 2: {
                    h1 >>= h2 & 0x1F;
                    h1 -= prod;
                } break;
                case 3: {
                    h2 ^= h1 >>> (h2 & 0x1F);
                } break;
                default: {
                    h1 += Integer.rotateRight(h2, h2 & 0x1F) ^ h3 * h3;
                } break;
            }
            // The outer h1 cancels and h3 appears twice inside, so r equals reverseBytes(b ^ h2 ^
            // h1).
            int r = h1 ^ (Integer.reverseBytes(h3 ^ (b ^ h2 ^ (h1 ^ h3))) ^ h1);
            h1 = r + (r ^ h2);
            h3 = h1 + h2 + (h1 << sh);
            // The cast keeps only the low 8 bits of ((rotateLeft(h3, 9) + h2) ^ h1).
            out[i] = (byte) (Integer.rotateLeft(h3, 9) + h2 ^ h1);
        }
        return out;
    }

    /**
     * Splits the reversed prefix of up to 64 characters into pieces, closing a piece when the low
     * three bits of the mixed index are all zero; pieces hold characters in reversed order.
     */
    public String[] splitSegments(String s) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x22D44D09;
        int h3 = 584338697;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Precedence: h2 ^ (h1 - seed).
            int t = h2 ^ h1 - seed;
            // Three dependent passes fold seed and the bit-reversed t into h1, and each pass's h1
            // feeds the next t.
            for (int k = 0; k < 3; k++) {
                t -= seed ^ h1;
                h1 = (h1 ^ Integer.reverse(t)) - (seed + t);
            }
            h2 = t - (h1 >>> (h3 & 0x1F) ^ (t + seed) * 373);
            h3 += Integer.rotateLeft(h1, seed & 0x1F);
            cur.append(c);
            // Precedence: (rotateLeft(h3, 8) + h2) ^ h1.
            int idx = Integer.rotateLeft(h3, 8) + h2 ^ h1;
            if ((idx & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Same reversed-prefix splitting, but a piece ends whenever the lowest bit of the mixed index
     * is 0.
     */
    public String[] splitChunks(String s) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x22D44AD0;
        int h3 = 584338128;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            h2 -= h2 ^ c;
            h3 += h1;
            // A signed comparison chooses between mixing h1 + h3 into h2 and setting h3 to 0 (h3 ^
            // h3).
            if (h1 < h2) {
                h2 = (h1 + h3) * 87 ^ h2;
            } else {
                h3 ^= h3;
            }
            // h2 is shifted right by its own low five bits and h2 + c is added, so the character
            // enters h1 directly.
            h1 = (h2 >> (h2 & 0x1F)) + (h2 + c);
            cur.append(c);
            int idx = Integer.rotateLeft(h3, 2) ^ h1 ^ h2;
            if ((idx & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Copies entries into a LinkedHashMap in the input map's iteration order, with each key
     * rewritten as pfx + key + a lowercase hex suffix of 1 to 8 digits. The suffix comes from the
     * running state and the key's hashCode; if two rewritten keys coincide, the later value
     * replaces the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String pfx) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x22D44A34;
        int h3 = 584337972;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns a new empty map, and a null prefix becomes empty.
        if (in == null) return out;
        if (pfx == null) pfx = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null;
            // values are converted the same way at put.
            String key = String.valueOf(((Object) e.getKey()));
            int h4 = key.hashCode();
            // h5 is rebuilt for each entry from h1, h3 and seed, and h3 carries state over from
            // the previous entry.
            int h5 = h3 + (h1 * h3 - (seed + h3) * 409);
            for (int k = 0; k < 3; k++) {
                h5 += h1 + seed;
                h1 -= (seed | h1) ^ h1 & 0x230 ^ h2 * h5;
            }
            h3 = h5 + (h1 + h5);
            // h1 - h1 is 0, so h2 becomes (key hash + h1) * 225; the key's text reaches the suffix
            // here, and through h2 it also affects later entries.
            h2 = h1 - h1 + (h4 + h1) * 225;
            // Precedence: (rotateLeft(h3, 1) - h2) ^ h1; Integer.toHexString prints it unsigned,
            // so -1 becomes ffffffff.
            String v2 = pfx + key + Integer.toHexString(Integer.rotateLeft(h3, 1) - h2 ^ h1);
            out.put(v2, String.valueOf(((Object) e.getValue())));
        }
        return out;
    }

    /**
     * Hashes the first 32 values and returns the hashes sorted, ascending by default or descending
     * when desc is true; arr is only read.
     */
    public int[] sortInts(int[] arr, boolean desc) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x22D44A98;
        int h3 = 584338072;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int iv = arr[i];
            // h2 absorbs each value before h3 and h1 are derived from it, so hash i depends on
            // values 0..i.
            h2 ^= (h2 + iv) * 531;
            h3 = h2 + h2 - (h2 >> (h3 & 0x1F));
            for (int t = 0; t < 1; t++) {
                h2 ^= h3 + h3 - (Integer.bitCount(h2) ^ h1);
                h1 -= seed + h1 ^ h3 * h1;
            }
            // Precedence: (h1 >>> (iv & 31)) - ((h1 + seed) * 347).
            h1 = (h1 >>> (iv & 0x1F)) - (h1 + seed) * 347;
            res[i] = Integer.rotateLeft(h3, 27) + h2 ^ h1;
        }
        // insertion sort, descending when desc is set
        for (int i2 = 1; i2 < n; i2++) {
            int key = res[i2];
            int j = i2 - 1;
            // Strict comparisons stop at equal keys, so equal hashes keep their order; ascending
            // [5, 2, 7] becomes [2, 5, 7], and with desc it becomes [7, 5, 2].
            while (j >= 0 && (desc ? (res[j] < key) : (res[j] > key))) {
                res[j + 1] = res[j];
                j--;
            }
            res[j + 1] = key;
        }
        return res;
    }

    /**
     * Counts up to 64 characters in reading order into six bins with weights 1..4 from h2's low
     * two bits, so the bins total between n and 4n.
     */
    public int[] histogram6(String text) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x22D44A56;
        int h3 = 584338006;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int t = h2 - (h3 + h1) * 345;
            // t + (h1 - t) is h1, so u equals h1 here.
            int u = t + (h1 - t);
            int m = u ^ ((h3 | u) ^ h3 & 0x12A ^ u - u);
            // h1 + ch equals ch only when h1 is 0, so the rotate branch runs for every nonzero h1.
            if (h1 + ch != ch) {
                int p = h3 ^ Integer.rotateRight(m, ch & 0x1F) + (Integer.lowestOneBit(h3) ^ h1);
                h3 = p + (Integer.reverse(seed) ^ p);
            } else {
                h1 -= h1 >> (h3 & 0x1F);
            }
            h1 ^= ((ch | h3) ^ h3 & 0x281) + ((m | h1) ^ m & 0x17C);
            // h3 += h1 - h3 sets h3 to h1.
            h3 += h1 - h3;
            h2 = m ^ m - (seed + m) * 53;
            // Clearing the sign bit before % 6 keeps the index in 0..5.
            int idx = ((Integer.rotateLeft(h3, 12) + h2 ^ h1) & 0x7FFFFFFF) % 6;
            buckets[idx] += (h2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters in reading order, not reversed, ending a piece when the low
     * two bits of the check word are zero; the list itself is returned.
     */
    public List<String> splitFragments(String input) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x22D44B00;
        int h3 = 584338176;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> res = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            // A signed test on h2 + seed picks between rebuilding h3 and folding the character
            // into h2.
            if (h2 + seed <= 22) {
                h3 = h1 - h2 - (h2 + h1) * 903;
            } else {
                h2 += (h3 + h1) * 71 - (h2 - ch);
            }
            int t = (h1 ^ ch) + (h1 >> (h2 & 0x1F));
            h1 = h1 + h3 - (t + ch);
            h2 = (h1 + seed) * 319 ^ h3 * seed ^ t;
            // The character's low five bits set the shift of h3, so the same state can branch
            // differently for different characters.
            switch (h3 >> (ch & 0x1F) & 3) {
                case 0: {
                    h1 = h3 - seed;
                    h1 -= h3 * h2;
                } break;
                case 1: {
                    h1 -= h2 - h2;
                } break;
                case 2: {
                    h1 = (Integer.highestOneBit(seed) ^ h2) - (h1 ^ h1);
                } break;
                case 3: {
                    h3 += (h3 + h2) * 263 - (h1 + h1);
                } break;
                default: {
                    h2 = Integer.rotateLeft(h1, seed & 0x1F) - (h2 + h3) * 229;
                }
            }
            cur.append(ch);
            int check = Integer.rotateLeft(h3, 23) ^ h1 ^ h2;
            if ((check & 0x00000003) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) res.add(cur.toString());
        return res;
    }

    public int mixInt(int input) {
        int h1 = seed ^ input;
        Integer.reverseBytes(h1);
        // seed ^ input ^ input leaves seed, so h2 equals seed.
        int h2 = h1 ^ input;
        int h3 = 584338432 - input;
        // The two plain h3 terms cancel, leaving input ^ ((h3 | input) ^ (h3 & 0x172)) with h3 =
        // 584338432 - input.
        int h4 = input ^ h3 ^ ((h3 | input) ^ h3 & 0x172) ^ h3;
        for (int i = 0; i < 3; i++) {
            // Each pass bit-reverses h4 and then xors the fixed constant into it.
            h4 = Integer.reverse(h4) ^ 0x22D44C00;
        }
        return h4 ^ Integer.rotateLeft(584338432, 21) ^ h2;
    }

    /**
     * Reversed-prefix splitter that returns a List; a piece ends when bits 1 and 2 of k2 are both
     * zero, and bit 0 is ignored.
     */
    public List<String> splitParts(String s) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x22D44C80;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // A fresh three-word buffer per character holds values from h2, h1 and c before the
            // three xor passes update h2.
            int[] buf = new int[3];
            char c = s.charAt(n - 1 - i);
            buf[0] = h2 - c;
            buf[1] = 0x22D44C80 ^ h2;
            buf[2] = h1 - h2;
            for (int k = 0; k < 3; k++) {
                // Precedence: h2 ^= ((buf[k] + h1) * 305) ^ ((seed + 584338560) * 983); the second
                // term is the same on each pass.
                h2 ^= (buf[k] + h1) * 305 ^ (seed + 584338560) * 983;
            }
            // h1 is rebuilt from a seed-rotated constant and h2, so the previous h1 reaches it
            // only through h2.
            h1 = Integer.rotateLeft(584338560, seed & 0x1F) ^ ((h2 | 0x22D44C80) ^ h2 & 0xF0);
            int t = h2 - (seed ^ 0x22D44C80 ^ h1 + h2);
            // The unsigned shift by seed's low five bits clears that many top bits of h2 when they
            // are nonzero.
            h2 = (t ^ (Integer.lowestOneBit(t) ^ t ^ 584338560 + h1)) >>> (seed & 0x1F);
            cur.append(c);
            // Precedence: (rotateLeft(584338560, 4) - h2) ^ h1.
            int k2 = Integer.rotateLeft(584338560, 4) - h2 ^ h1;
            if ((k2 & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Hashes the first 32 values with its own mix, then insertion-sorts the hashes, descending
     * when desc is true.
     */
    public int[] sortIntValues(int[] nums, boolean desc) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x22D44AFF;
        int h3 = 584338175;
        int n;
        if (nums == null) {
            n = 0;
        } else {
            n = Math.min(nums.length, 32);
        }
        int[] res = new int[n];
        for (int j0 = 0; j0 < n; j0++) {
            int iv = nums[j0];
            h3 += ((h1 | iv) ^ h1 & 0x193) + Integer.rotateRight(h1, h3 & 0x1F);
            h2 += h2 - h3;
            h1 += (h3 << (seed & 0x1F)) - (h3 + h2);
            // Precedence: (iv * h3) & 3; cases 2 and 3 share the default update.
            int sw = iv * h3 & 3;
            switch (sw) {
                case 0: {
                    h3 -= Integer.reverseBytes(h3) ^ h2;
                } break;
                case 1: {
                    h2 = h1 * seed;
                } break;
                default: {
                    h2 -= h1 * h1 - (h3 >> (h3 & 0x1F));
                } break;
            }
            for (int k = 0; k < 2; k++) {
                // The ternary tests (h2 + h2) != h3, and either result is xored into h2.
                h2 ^= h2 + h2 != h3 ? Integer.bitCount(seed) ^ h3 : Integer.rotateRight(h1, h1 & 0x1F);
            }
            res[j0] = Integer.rotateLeft(h3, 26) + h2 ^ h1;
        }
        // insertion sort, descending when desc is set
        for (int i = 1; i < n; i++) {
            int key = res[i];
            int j = i - 1;
            // Strict comparisons keep equal hashes in their original relative order.
            while (j >= 0 && (desc ? (res[j] < key) : (res[j] > key))) {
                res[j + 1] = res[j];
                j--;
            }
            res[j + 1] = key;
        }
        return res;
    }

    /**
     * Maps up to 64 characters in reading order to printable characters 32..95, one per input
     * character, each depending on all earlier characters.
     */
    public String hashString(String in) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x22D449FB;
        int h3 = 584337915;
        if (in == null) in = "";
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = in.charAt(i);
            h1 += h2 * h1;
            // Precedence: (h1 >> (c & 31)) + ((h3 & 0xB6) ^ (h3 | seed)).
            h3 = (h1 >> (c & 0x1F)) + (h3 & 0xB6 ^ (h3 | seed));
            // h2 ^ (h1 ^ h2) reduces to h1, so t2 is the current h1.
            int t2 = h2 ^ (h1 ^ h2);
            int t3 = t2 + ((seed + t2) * 765 - Integer.rotateRight(h3, h3 & 0x1F));
            h2 = t3 - t3 * h3;
            for (int k = 0; k < 2; k++) {
                // Each of the two passes uses a signed comparison to either lower h3 by h2 - h1 or
                // remove from h2 its lowest set bit mixed with h1.
                if (h2 - h3 >= h3) {
                    h3 -= h2 - h1;
                } else {
                    h2 -= Integer.lowestOneBit(h2) ^ h1;
                }
            }
            int code = (Integer.rotateLeft(h3, 24) + h2 ^ h1) & 0x3F;
            sb.append((char) (code + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 32 longs into one long; a null or empty array returns a value built only from
     * the starting state.
     */
    public long hashLongs(long[] src) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x22D44CED;
        int h3 = 584338669;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        for (int i = 0; i < n; i++) {
            long v = src[i];
            // Xors the high 32 bits into the low 32 before the int cast, so both halves of v
            // affect mix.
            int mix = (int) (v ^ v >>> 32);
            switch (h2 - h2 & 3) {
                case 0: {
                    h1 -= h2 + h3 ^ Integer.rotateRight(h2, seed & 0x1F);
                } break;
                case 1: {
                    h3 = seed + h1 ^ h1 - h1;
                } break;
                case 2: {
                    h1 += h3 + h1 ^ (Integer.lowestOneBit(mix) ^ h3);
                } break;
                default: {
                    h1 = (h3 | h3) ^ h3 & 0xCA;
                } break;
            }
            // Precedence: h1 -= (seed * h3) + ((h2 | mix) ^ (h2 & 0x97)).
            h1 -= seed * h3 + ((h2 | mix) ^ h2 & 0x97);
            h2 += h2 >> (h2 & 0x1F);
            int t = h3 - (h2 - h3 + mix * h1);
            h3 = t + Integer.rotateLeft(t, h2 & 0x1F);
            for (int k = 0; k < 1; k++) {
                // h2 ^= h2 ^ h3 sets h2 to h3.
                h2 ^= h2 ^ h3;
                h1 ^= h2 >> (k & 0x1F) ^ h3 * h2;
            }
        }
        // The high half is rotateLeft(h3, 7) ^ h1 ^ h2 and the low half is h3, since & binds
        // tighter than ^ and the shift drops the sign-extended upper bits.
        return (long) (Integer.rotateLeft(h3, 7) ^ h1 ^ h2) << 32 ^ h3 & 0xFFFFFFFFL;
    }

    /**
     * Returns one byte per input byte for the first 32, starting from seedIn ^ seed; bytes enter
     * signed, and each output is the low 8 bits of the final mix.
     */
    public byte[] mixBytes(byte[] bytes, int seedIn) {
        int h1 = seedIn ^ seed;
        int h2 = Integer.reverse(h1) ^ 0x22D44B7B;
        int h3 = 584338299;
        int n;
        if (bytes == null) {
            n = 0;
        } else {
            n = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            int t = h3 + ((seed + h3) * 219 + (h1 + h2) * 513);
            for (int k = 0; k < 3; k++) {
                // The test compares t << (seed & 31) with h1; both arms subtract a product-and-xor
                // term, and only the first reads b.
                h1 -= (t << (seed & 0x1F) != h1) ? (h1 + b) * 373 ^ (h2 >>> (t & 0x1F)) : ((t + t) * 353 ^ (h2 + h2));
            }
            h1 ^= h2 << (h1 & 0x1F);
            int u = t - (t ^ t ^ (Integer.bitCount(h1) ^ h2));
            // Only b's low five bits choose the rotation, so bytes 3 and 35 rotate by the same
            // amount.
            h3 = u + Integer.rotateLeft(u, b & 0x1F);
            for (int k2 = 0; k2 < 2; k2++) {
                h1 += Integer.reverseBytes(h1) ^ h1;
            }
            h2 ^= h3 - h3 - Integer.rotateRight(h3, seed & 0x1F);
            // The cast keeps the low 8 bits of ((rotateLeft(h3, 11) + h2) ^ h1).
            out[i] = (byte) (Integer.rotateLeft(h3, 11) + h2 ^ h1);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, size)) longs whose high half is h1 ^ (rotateLeft(h3, 20) + h2) and
     * whose low half is h3; size also enters the state through seed ^ size.
     */
    public List<Long> buildLongSeq(int size) {
        int h1 = seed ^ size;
        Integer.bitCount(h1);
        List<Long> arr = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, size));
        int h3 = 584337837;
        for (int i = 0; i < n; i++) {
            for (int k = 0; k < 2; k++) {
                h3 -= Integer.rotateLeft(h1, seed & 0x1F) + (h1 + h1) * 335;
            }
            int rot = Integer.rotateLeft(h3, h1 & 0x1F);
            h1 -= (h3 + rot) * 93 ^ (h1 ^ rot);
            // h1 - h1 is 0, so h2 is rot + (h3 * h1).
            int h2 = rot + (h1 - h1 ^ h3 * h1);
            // The h2 terms and the h3 terms cancel, so h3 becomes lowestOneBit(h3): a single set
            // bit, or 0 when h3 was 0.
            h3 ^= Integer.lowestOneBit(h3) ^ h2 ^ (h3 ^ h2);
            int sum = h3 + h1;
            // The low two bits of sum pick one of four updates; case 2 and the default change only
            // h2.
            switch (sum & 3) {
                case 0: {
                    h3 = sum + (h3 & 0x2D5 ^ (h3 | h1));
                } break;
                case 1: {
                    h1 -= h3 * h1;
                } break;
                case 2: {
                    h2 += h1 * h1;
                } break;
                default: {
                    h2 = (h3 >> (h2 & 0x1F)) + (Integer.bitCount(h3) ^ h2);
                } break;
            }
            long part = (long) (h1 ^ Integer.rotateLeft(h3, 20) + h2);
            // & binds tighter than ^, so the low half is h3 and the high half is part.
            arr.add(part << 32 ^ h3 & 0xFFFFFFFFL);
        }
        return arr;
    }

    /**
     * Maps up to 64 characters, last to first, to printable characters 32..95, one per input
     * character.
     */
    public String digestText(String txt) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x22D449AE;
        if (txt == null) txt = "";
        int n = Math.min(txt.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = txt.charAt(n - 1 - i);
            // Precedence: h2 = (h2 - ((h2 ^ c) + rotateLeft(h2, h2 & 31))) ^ h1 ^ ((seed + h1) *
            // 695).
            h2 = h2 - ((h2 ^ c) + Integer.rotateLeft(h2, h2 & 0x1F)) ^ h1 ^ (seed + h1) * 695;
            // (h2 + 1) * 713 can wrap around, and the signed comparison uses the wrapped product.
            if ((h2 + 1) * 713 > h1) {
                // h2 ^ h2 is 0, so h1 is xored with h2 - 584337838.
                h1 ^= h2 ^ h2 ^ h2 - 584337838;
            } else {
                h2 = h1 >>> 1;
            }
            int tmp = h1 + (h1 + c) * 945;
            // tmp - (tmp - c + X) leaves c - X with X = (tmp + h2) * 383, so the character is
            // added back directly.
            h1 = tmp - (tmp - c + (tmp + h2) * 383);
            char out = (char) (((Integer.rotateLeft(584337838, 4) ^ h1 ^ h2) & 0x3F) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Rewrites each key as pfx + key + a hex suffix, in input order; the suffix comes only from
     * running state and seed, so it depends on the entry's position, not the key text. For
     * example, two maps of the same size with different keys get the same sequence of suffixes.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> in, String pfx) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x22D44B46;
        int h3 = 584338246;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        if (pfx == null) pfx = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(((Object) e.getKey()));
            int t = h2 ^ (h3 << (h2 & 0x1F)) - (h2 + h2);
            int u = h3 + (h3 + h3) * 523;
            int w;
            // rotateRight(h1, 1) equals h1 only when all 32 bits are equal, that is when h1 is 0
            // or -1.
            if (Integer.rotateRight(h1, 1) == h1) {
                w = u + ((Integer.reverseBytes(seed) ^ t) + (Integer.highestOneBit(t) ^ u));
            } else {
                w = u * h1;
            }
            // t + (w - t) is w, so h2 takes the value of w.
            h2 = t + (w - t);
            // Precedence: (w >> (w & 31)) < 18, compared as signed ints.
            if (w >> (w & 0x1F) < 18) {
                h2 -= w + w - (h1 ^ seed);
                h1 -= Integer.rotateRight(h2, seed & 0x1F) - (Integer.reverseBytes(w) ^ h1);
            }
            // Precedence: (seed | h2) ^ (h2 & 0x178).
            h3 = (seed | h2) ^ h2 & 0x178;
            h1 += h2 + h2;
            int code = Integer.rotateLeft(h3, 28) ^ h1 ^ h2;
            String newKey = pfx + key + Integer.toHexString(code);
            out.put(newKey, String.valueOf(((Object) e.getValue())));
        }
        return out;
    }

    /**
     * Counts up to 64 characters, last to first, into nine bins with per-character weights 1..4.
     */
    public int[] histogram9(String text) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x22D44C9B;
        int h3 = 584338587;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            for (int k = 0; k < 2; k++) {
                h1 += h3 - ch ^ h2 + h2;
                // h2 ^ h2 is 0, so each pass xors h2 with h3 ^ k, with k being 0 and then 1.
                h2 ^= h3 ^ k ^ (h2 ^ h2);
            }
            int t = h3 ^ (Integer.lowestOneBit(h3) ^ h1);
            for (int k = 0; k < 4; k++) {
                h2 ^= t * h2 + (t + h2) * 601;
                h1 += (seed | h1) ^ h1 & 0x258;
            }
            h3 = t + (Integer.rotateLeft(t, h2 & 0x1F) - (h2 + h2) * 363);
            // Precedence: (bitCount(h2) ^ h2) - (h2 * seed).
            int sh = (Integer.bitCount(h2) ^ h2) - h2 * seed;
            h2 = (sh >>> (sh & 0x1F)) + (Integer.bitCount(h1) ^ h3);
            int v = Integer.rotateLeft(h3, 19) + h2 ^ h1;
            // Clearing the sign bit before % 9 keeps the index in 0..8.
            buckets[(v & 0x7FFFFFFF) % 9] += (h2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Ten-bin weighted histogram of up to 64 characters in reading order; only h1 and h2 carry
     * state between characters.
     */
    public int[] histogram10(String text) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x22D44B46;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int t = h1 + ((h1 >>> 6) + (h2 + h2));
            // Precedence: h1 = (t - (((t | t) ^ (t & 0x230)) + (584338246 - t))) ^ ch, so the
            // character is xored in last.
            h1 = t - (((t | t) ^ t & 0x230) + (584338246 - t)) ^ ch;
            int u = h2 + 1928153836 - ((h1 >> 6) - (h1 + 584338246) * 847);
            h2 = u - (h1 + u) * 157;
            int mix = Integer.rotateLeft(584338246, 18) + h2 ^ h1;
            // Clearing the sign bit keeps idx in 0..9; mix = -1 gives 2147483647 % 10 = 7.
            int idx = (mix & 0x7FFFFFFF) % 10;
            buckets[idx] += (h2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns one mixed int per value for the first 32 values; each value affects the state only
     * through reverseBytes(v) when h3 is rebuilt.
     */
    public int[] rehashInts(int[] nums) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x22D44BDB;
        int h3 = 584338395;
        int n;
        if (nums == null) {
            n = 0;
        } else {
            n = Math.min(nums.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int t = h3 - (h1 ^ h3) ^ (h2 ^ h1);
            // Two passes feed seed's reversed bytes and a shifted t back into t, and then fold t
            // into h1.
            for (int k = 0; k < 2; k++) {
                t ^= (Integer.reverseBytes(seed) ^ t) - (t << (h1 & 0x1F));
                h1 ^= h2 + t;
            }
            Integer.lowestOneBit(v);
            h3 = (Integer.reverseBytes(v) ^ h2) + (Integer.reverseBytes(h2) ^ h1);
            // h3 + h3 - (h3 - h2) is h3 + h2.
            h2 = h3 + h3 - (h3 - h2);
            // Precedence: (rotateLeft(h3, 13) - h2) ^ h1.
            out[i] = Integer.rotateLeft(h3, 13) - h2 ^ h1;
        }
        return out;
    }

    /**
     * Returns one mixed int per value for the first 32 values; each value's low five bits set an
     * unsigned shift of h2.
     */
    public int[] rotateInts(int[] src) {
        int h1 = seed;
        Integer.reverseBytes(h1);
        int n;
        if (src == null) {
            n = 0;
        } else {
            n = Math.min(src.length, 32);
        }
        int[] out = new int[n];
        int h3 = 584338649;
        for (int i = 0; i < n; i++) {
            int val = src[i];
            int shift = val & 0x1F;
            Integer.rotateLeft(h1, shift);
            // h2 is recomputed for each element from h3 and seed alone.
            int h2 = (Integer.lowestOneBit(seed) ^ h3) + (seed ^ h3);
            for (int k = 0; k < 3; k++) {
                h3 ^= h2 - seed;
            }
            // The h1 terms cancel, so h1 = val ^ (h2 >>> shift); since h2 and h3 never read the
            // input, each output depends only on its own value and its index.
            h1 ^= val ^ h1 ^ h2 >>> shift;
            int mix = Integer.rotateLeft(h3, 20) ^ h1 ^ h2;
            out[i] = mix;
        }
        return out;
    }

    /**
     * Maps up to 64 characters, last to first, to printable characters 32..95.
     */
    public String scrambleString(String text) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x22D44D06;
        int h3 = 584338694;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            // Precedence: h3 + ((h3 * ch) - (seed + h3)), which reduces to h3 * ch - seed.
            int t = h3 + (h3 * ch - (seed + h3));
            h3 = t ^ h2 * t;
            int sh = h2 & 0x1F;
            int r = Integer.rotateLeft(h1, sh);
            // The low two bits of h1 rotated by h2's low five bits choose the case.
            switch (r & 3) {
                case 0: {
                    h3 ^= (h2 ^ seed) - (h2 >>> (seed & 0x1F));
                } break;
                case 1: {
                    h2 = h2 + h1 - ((seed | h1) ^ h1 & 0x90);
                } break;
                case 2: {
                    h1 = Integer.rotateLeft(h1, sh);
                } break;
                default: {
                    h2 = (h2 << (h1 & 0x1F)) + ((h1 | h3) ^ h1 & 0x283);
                }
            }
            // Precedence: ((h2 ^ ch) + (h1 ^ ch)) - (h1 >> (ch & 31)).
            int rr = (h2 ^ ch) + (h1 ^ ch) - (h1 >> (ch & 0x1F));
            for (int k = 0; k < 3; k++) {
                // h1 - seed differs from h1 exactly when seed is nonzero, so with a nonzero seed
                // all three passes update rr, and with seed 0 they set h1 to h3.
                if (h1 - seed != h1) {
                    rr -= seed + rr ^ rr * rr;
                } else {
                    h1 = h3 + seed;
                }
            }
            h2 = rr + Integer.rotateRight(h3, h1 & 0x1F);
            int out = Integer.rotateLeft(h3, 9) ^ h1 ^ h2;
            char outCh = (char) (32 + (out & 0x3F));
            sb.append(outCh);
        }
        return sb.toString();
    }

    /**
     * Maps up to 64 characters, last to first, to printable characters 32..95, one output per
     * input character.
     */
    public String reduceString(String s) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x22D449E7;
        int h3 = 584337895;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Precedence: ((h2 | h3) ^ (h2 & 0x246)) & 3; values 2 and 3 share the default branch.
            int chk = ((h2 | h3) ^ h2 & 0x246) & 3;
            switch (chk) {
                case 0: {
                    h1 ^= h1 + h2;
                } break;
                case 1: {
                    h3 += ((h2 | c) ^ h2 & 0x34)
                            - ((h2 | h1) ^ h2 & 0x2AA);
                } break;
                default: {
                    h3 -= h1 << (h3 & 0x1F) ^ h3 * h2;
                }
            }
            // Precedence: t = ((h1 + (c ^ h1)) | h3) ^ (h3 & 0x78).
            int t = (h1 + (c ^ h1) | h3) ^ h3 & 0x78;
            h1 = t + seed * t;
            int out = (Integer.rotateLeft(h3, 22) ^ h1 ^ h2) & 0x3F;
            sb.append((char) (32 + out));
        }
        return sb.toString();
    }

    /**
     * Returns running totals: out[i] is the wrapping long sum of the packed values of elements
     * 0..i, so packed values 3 and 5 give [3, 8].
     */
    public long[] accumulateLongs(int[] nums) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x22D4497A;
        int h3 = 584337786;
        int n;
        if (nums == null) {
            n = 0;
        } else {
            n = Math.min(nums.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            // (h2 + seed) * 513 may wrap before the signed comparison with h3.
            if ((h2 + seed) * 513 >= h3) {
                int t = h3 - (h2 - v);
                h3 = t ^ (h2 ^ h1) + (t >> (h1 & 0x1F));
            } else {
                h1 -= h3 * seed;
            }
            int u = (h3 >> (seed & 0x1F)) - (h1 + v) * 589;
            h1 = u - (seed + u);
            h2 = h2 * h1 + (h3 + v) * 473;
            // j takes 2 and then 1, so the test compares 2 * h3 and then h3 with 3.
            for (int j = 2; j > 0; j--) {
                if (h3 * j <= 3) {
                    h1 = (h1 >>> (v & 0x1F)) - ((h1 | h1) ^ h1 & 0x340) ^ h1;
                } else {
                    h1 += Integer.highestOneBit(h2) ^ h3;
                }
            }
            // The cast applies to the int, which is sign-extended and shifted into the high half;
            // h3 & 0xFFFFFFFFL fills the low half, and acc wraps silently on overflow.
            acc += (long) (Integer.rotateLeft(h3, 22) - h2 ^ h1) << 32 ^ h3 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Running totals over the first 32 values: out[i] sums the packed longs of elements 0..i with
     * wrapping overflow.
     */
    public long[] foldLongs(int[] src) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x22D44B78;
        int h3 = 584338296;
        int n;
        if (src == null) {
            n = 0;
        } else {
            n = Math.min(src.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int t = h3 ^ (Integer.reverse(h1) ^ h1);
            h1 ^= h2 - h1 + ((h1 | h1) ^ h1 & 0x328);
            h2 -= (t + h2) * 175 - ((h1 | v) ^ h1 & 0x1B8);
            // k runs 1 and then 0, so lowestOneBit(k) is 1 and then 0.
            for (int k = 1; k >= 0; k--) {
                if ((Integer.lowestOneBit(k) ^ h1) != h2) {
                    h2 += t - h1;
                } else {
                    t += (t >>> (k & 0x1F)) - (h2 << (h2 & 0x1F));
                }
            }
            // A signed comparison of (h1 + h1) * 805, which may wrap, against the input value
            // picks how h3 is rebuilt.
            if ((h1 + h1) * 805 >= v) {
                int u = t + Integer.rotateLeft(h2, v & 0x1F);
                h3 = u - (((u | u) ^ u & 0x164) - (Integer.highestOneBit(v) ^ h1));
            } else {
                h3 = t ^ (t >>> (t & 0x1F) ^ Integer.rotateLeft(h2, seed & 0x1F));
            }
            int high = Integer.rotateLeft(h3, 14) + h2 ^ h1;
            // The high half is high, and the low half is h3's 32 bits.
            acc += (long) high << 32 ^ h3 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the reversed prefix of up to 64 characters into a List, ending a piece when the low
     * two bits of the check word are zero.
     */
    public List<String> splitSlices(String input) {
        int h1 = seed;
        Integer.bitCount(h1);
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> result = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int h3 = 584338680;
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            // h1 - h1 is 0, so h2 starts each character as -(lowestOneBit(h3) ^ h1).
            int h2 = h1 - h1 - (Integer.lowestOneBit(h3) ^ h1);
            h3 -= h1 * h1 - (h3 ^ h1);
            for (int j = 0; j < 2; j++) {
                // Each pass overwrites h1, so after the loop h1 is h2 as it stood after the first
                // subtraction, rotated by the character's low five bits.
                h1 = Integer.rotateLeft(h2, ch & 0x1F);
                h2 -= Integer.rotateLeft(h3, j & 0x1F) + (seed + h3) * 655;
            }
            // The low two bits of h2 rotated by h3's low five bits choose the update.
            switch (Integer.rotateLeft(h2, h3 & 0x1F) & 3) {
                case 0: {
                    h1 -= (Integer.bitCount(seed) ^ h1) + ((seed | h1) ^ h1 & 0xF7);
                } break;
                case 1: {
                    h2 -= ((h2 | h2) ^ h2 & 0x1A3) - ((h3 | h3) ^ h3 & 0x247);
                } break;
                case 2: {
                    h2 += Integer.rotateLeft(h3, h2 & 0x1F) - (h1 + h3) * 469;
                } break;
                default: {
                    h1 += h3 + h1 - (h3 + h2);
                }
            }
            cur.append(ch);
            int check = Integer.rotateLeft(h3, 22) ^ h1 ^ h2;
            if ((check & 0x00000003) == 0) {
                result.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) result.add(cur.toString());
        return result;
    }

    /**
     * Produces min(64, max(0, size)) longs; the high half of each comes from h1 and h2, and the
     * low half is the constant's 32 bits.
     */
    public List<Long> buildLongRun(int size) {
        int h1 = Integer.reverse(seed ^ size) ^ 0x22D44C6D;
        List<Long> res = new ArrayList<Long>();
        int iters = Math.min(64, Math.max(0, size));
        for (int j = 0; j < iters; j++) {
            int i = iters - 1 - j;
            // h3 restarts for each element as the constant shifted left by h1's low five bits.
            int h3 = 584338541 << (h1 & 0x1F);
            // Precedence: ((h3 | 0x22D44C6D) ^ (h3 & 0x3CC)) == 584338541.
            if (((h3 | 0x22D44C6D) ^ h3 & 0x3CC) == 584338541) {
                h1 = h1 + (Integer.highestOneBit(h1) ^ 0x22D44C6D ^ (h3 ^ 0x22D44C6D)) - (seed ^ 0x22D44C6D);
            } else {
                h3 -= i * 584338541 ^ h1 * 584338541;
            }
            int h2 = (h3 | h1) ^ h3 & 0x183 ^ h3;
            for (int k = 4; k > 0; k--) {
                // Four passes, with k running from 4 down to 1, change both h1 and h2 each time.
                h1 -= (584338541 + h1) * 513;
                h2 -= Integer.reverseBytes(h2) ^ 0x22D44C6D ^ 584338541 - k;
            }
            long part = (long) (h2 ^ 0x9F58E669 ^ Integer.rotateLeft(584338541, 30) - h1);
            // & binds tighter than ^, so only the shifted part varies the high half.
            res.add(part << 32 ^ 584338541 & 0xFFFFFFFFL);
        }
        return res;
    }

    /**
     * Passes value through MixHasher3.mixSeed, then mixes the result with seed in a fixed chain of
     * steps with no data loop and returns one int.
     */
    public int finalizeHash(int value) {
        // A new MixHasher3 is created on each call, and its result becomes both low and the start
        // of h1.
        MixHasher3 mixer0 = new MixHasher3();
        value = mixer0.mixSeed(value);
        int low = value;
        int h1 = seed ^ low;
        int h2 = Integer.reverse(h1) ^ 0x22D44C36;
        for (int i = 0; i < 1; i++) {
            if ((h2 ^ h2) >= 11) {
                h2 ^= h1 ^ h1 ^ 0x45A8986C;
            } else {
                h1 += h1 * i - h1 * 584338486;
            }
        }
        // Precedence: (h1 + (rotateRight(584338486, h2 & 31) - ((h1 | low) ^ (h1 & 0x2D0)))) ^
        // rotateLeft(h2, 22).
        int h3 = h1 + (Integer.rotateRight(584338486, h2 & 0x1F) - ((h1 | low) ^ h1 & 0x2D0)) ^ Integer.rotateLeft(h2, 22);
        int h4 = 0x22D44C36 ^ (Integer.reverse(584338486) ^ h2) - (Integer.highestOneBit(low) ^ h3);
        int h5 = h3 - (Integer.lowestOneBit(h2) ^ h3);
        int h6 = h2 - (Integer.rotateRight(h4, h4 & 0x1F) + (h5 ^ h2));
        // Precedence: (rotateLeft(h4, 17) - h6) ^ h5.
        return Integer.rotateLeft(h4, 17) - h6 ^ h5;
    }
}
