/*
 * Deterministic mixing functions that turn bytes, ints, longs, doubles, strings, int arrays, int
 * grids and string maps into scrambled bytes, ints, packed longs, printable text, text pieces,
 * bucket maps, counts or sorted derived ints. Every method mixes the public seed field into local
 * working state, commonly named left, mix and right, often together with a key or argument, and
 * then folds each input element into that state in a fixed order. The only state the methods share
 * is seed, and none of them writes it, so for a given seed a result depends on the arguments and
 * not on call order. Inputs are capped: array methods read at most 32 elements, text methods at
 * most 64 characters and grid methods at most 16 rows by 16 columns, while null arrays, strings
 * and maps count as empty. mixWithScrambler is the one method that also calls a HashMixer, which
 * it creates on each call.
 */
package app.hash96;

import app.hash3.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, strings, arrays and maps, all keyed by {@link #seed}.
 */
public final class IntMixer {
    /**
     * Starting key read by every method below. It is public and mutable, so assigning a new value
     * changes all later results, and two instances agree only while their seeds are equal.
     */
    public int seed = 636128;
    /**
     * Assigned exactly once, in the no-argument constructor, to the same constant for every
     * instance.
     */
    public final long marker;

    public IntMixer() {
        marker = 42746350L;
    }

    /**
     * Produces one output byte per input byte for at most the first 32 bytes, and a null array
     * yields an empty array. The key is XORed with seed. Each byte drives both a rotation amount
     * and the state update, so output byte i depends on bytes 0 through i and never on later
     * bytes.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int left = key ^ seed;
        int bitCount = Integer.bitCount(left);
        int mix = 42746943;
        int right = bitCount ^ 0x28c443f;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // Low five bits of the byte, 0 to 31, used as the shift and rotation amount. A
            // negative byte such as -1 gives 31, because the mask drops the sign-extended bits.
            int shift = b & 0x1f;
            // Java precedence makes this (right | b) ^ (right & 0x1b3), and the same grouping
            // applies to every a ^ b & c expression in this class.
            int t = left + (((right | b) ^ right & 0x1b3) + Integer.rotateRight(left, shift));
            left = t ^ (t << shift) + (seed ^ t);
            right += right + left + (left + mix) * 613;
            for (int k = 0; k < 2; k++) {
                left = (left ^ Integer.rotateRight(mix, shift)) - ((seed | right) ^ right & 0x2e5);
            }
            mix ^= (b + mix) * 819 ^ left - mix;
            // The byte cast keeps only the low eight bits of the combined int.
            out[i] = (byte) (Integer.rotateLeft(mix, 24) ^ left ^ right);
        }
        return out;
    }

    /**
     * Groups transformed values into buckets keyed 0 to 7. It walks the first 32 values from the
     * last of them back to the first, and the TreeMap returns bucket keys in ascending order. A
     * key appears only if some value landed in it. Each list holds v ^ right rather than the input
     * itself, in processing order, so the first element of a list comes from the highest input
     * index that fell into that bucket.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int left = seed;
        int reverse = Integer.reverse(left);
        int mix = 42747278;
        int right = reverse ^ 0x28c458e;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Reads indices n - 1 down to 0. With 40 inputs the walk starts at index 31, and the
            // last eight values are never read.
            int v = values[n - 1 - i];
            right = right ^ (mix + mix) * 59 ^ mix + v - (mix + seed) * 901;
            // Takes the first branch only when the wrapped int difference left - right is exactly
            // 15; otherwise right is mixed with itself.
            if (left - right == 15) {
                left = ((left | mix) ^ mix & 0x214) + (right + seed) * 221;
            } else {
                right ^= (right + right) * 433;
            }
            left -= ((right | seed) ^ right & 0x12b) + (seed ^ mix);
            if (((right | mix) ^ right & 0x30c) != 4) {
                right -= (Integer.bitCount(mix) ^ left) + (left ^ right);
            } else {
                mix -= (left + right) * 451 + left;
            }
            // Masking the sign bit keeps the remainder non-negative, so the key stays in 0 to 7.
            // For example, a mixed value of -1 becomes 2147483647, whose remainder modulo 8 is 7.
            int bucket = ((Integer.rotateLeft(mix, 28) ^ left ^ right) & 0x7fffffff) % 8;
            // Creates each bucket list only on first use, so empty buckets never appear in the
            // map.
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                out.put(bucket, bucketList);
            }
            bucketList.add(v ^ right);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters of the text into consecutive non-empty pieces whose
     * concatenation equals that prefix; null text gives an empty array. A cut follows a character
     * when bit 2 of the mixed value is clear, so piece lengths depend on the text and on seed.
     */
    public String[] splitChunks(String text) {
        int left = seed;
        int reverse = Integer.reverse(left);
        int mix = 42746849;
        int right = reverse ^ 0x28c43e1;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = right + (mix * left ^ ((left | seed) ^ left & 0x12));
            mix ^= seed + t;
            int u = t ^ left - mix;
            Integer.rotateLeft(u, u & 0x1f);
            for (int j = 0; j < 4; j++) {
                mix ^= (u + u) * 199;
            }
            left ^= Integer.reverseBytes(c) ^ mix;
            right = u ^ ((seed | left) ^ left & 0x20c);
            // The character is appended before the cut test, so every piece holds at least one
            // character.
            cur.append(c);
            if (((Integer.rotateLeft(mix, 20) + right ^ left) & 4) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the trailing piece only if it is non-empty, so empty text yields a zero-length
        // array rather than one empty string.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Turns each of the first 32 values, in input order, into a mixed int and then insertion-sorts
     * those derived ints, so the returned array holds derived values, not the inputs. The inner
     * loop shifts elements right while they are smaller than v when asc is true. As a result, asc
     * true gives non-increasing order and asc false gives non-decreasing order.
     */
    public int[] sortInts(int[] values, boolean asc) {
        int left = seed;
        int reverse = Integer.reverse(left);
        int mix = 42746670;
        int right = reverse ^ 0x28c432e;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.rotateLeft(mix, left & 0x1f);
            for (int j = 0; j < 4; j++) {
                left += right - mix;
            }
            int t = left - (Integer.reverse(left) ^ mix ^ ((right | v) ^ right & 0xea));
            mix -= mix ^ t;
            left = t + ((mix >>> (seed & 0x1f)) + (mix ^ v));
            for (int j = 0; j < 2; j++) {
                int u = left + (((mix | v) ^ mix & 0x319) + (mix + right));
                left = u + ((u >> (u & 0x1f)) - Integer.rotateLeft(mix, mix & 0x1f));
            }
            out[i] = Integer.rotateLeft(mix, 21) + right ^ left;
        }
        // Insertion sort over out. Because the comparison is strict, equal keys keep their
        // relative order. With asc true, [3, 7, 5] becomes [7, 3, 5] after i = 1 and [7, 5, 3]
        // after i = 2.
        for (int i = 1; i < n; i++) {
            int v = out[i];
            int j = i - 1;
            while (j >= 0 && (asc ? (out[j] < v) : (out[j] > v))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Returns one byte per input byte for at most 32 bytes, starting from key ^ seed. A null array
     * gives an empty array, and output byte i depends only on bytes 0 through i.
     */
    public byte[] encodeBytes(byte[] data, int key) {
        int left = key ^ seed;
        int bitCount = Integer.bitCount(left);
        int mix = 42746583;
        int right = bitCount ^ 0x28c42d7;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = right + ((mix ^ seed) - ((mix | left) ^ left & 0x115));
            int u = (left | left) ^ left & 0x170;
            mix = u ^ (left ^ u) - u * seed;
            right = t + Integer.rotateRight(left, seed & 0x1f);
            // Compares the wrapped square of right with mix. The input byte b enters the state
            // only through the else branch.
            if (right * right != mix) {
                right ^= left + right ^ right - mix;
                mix += right * right - (Integer.lowestOneBit(mix) ^ right);
            } else {
                left -= ((b | right) ^ right & 0x254) - (right ^ right);
            }
            out[i] = (byte) (Integer.rotateLeft(mix, 27) + right ^ left);
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one printable character, so the result has exactly
     * min(length, 64) characters; null text gives the empty string.
     */
    public String digestText(String text) {
        int left = seed;
        int bitCount = Integer.bitCount(left);
        int mix = 42746676;
        int right = bitCount ^ 0x28c4334;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // >> is an arithmetic shift, so a negative mix keeps its sign bits. The two shift
            // counts come from the current character and from left.
            int t = left - ((mix >> (c & 0x1f)) - (mix << (left & 0x1f))) - (Integer.bitCount(right) ^ mix);
            int u = mix - seed - (mix ^ Integer.highestOneBit(right));
            // Three rounds, each choosing one of two updates for u by comparing a mixed value with
            // right as signed ints.
            for (int j = 3; j > 0; --j) {
                if (((right | t) ^ right & 0x2c) < right) {
                    u += Integer.reverseBytes(c) ^ u ^ t >>> (u & 0x1f);
                } else {
                    u -= t - t - (t + u) * 773;
                }
            }
            left = t ^ ((u | right) ^ u & 0x15f);
            mix = (right + left ^ Integer.rotateLeft(right, right & 0x1f)) - (Integer.lowestOneBit(c) ^ left);
            // The low six bits plus 32 give a code from 32 to 95, which in ASCII runs from space
            // to underscore. For example, a masked value of 33 becomes 65, the letter A.
            out.append((char) (((Integer.rotateLeft(mix, 29) - right ^ left) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Derives two positive operands from a and b plus small mixed offsets, runs Euclid's algorithm
     * on them and XORs the gcd with further mixed state. Each operand is |a| or |b| widened to
     * long plus a value from 1 to 256, so it is at least 1, and Math.abs on Integer.MIN_VALUE
     * cannot overflow. The int in the final expression is sign-extended, so a negative mix flips
     * all upper 32 bits of the result.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        Integer.bitCount(x);
        int y = Integer.rotateLeft(42747108, x & 0x1f);
        int z = x ^ (seed ^ y);
        for (int i = 0; i < 3; i++) {
            // Each of the three rounds either rebuilds z from the byte-reversed a or sets y to z
            // shifted left by the round index.
            if (((0x28c44e4 | z) ^ 0x24) == y) {
                z = (Integer.reverseBytes(a) ^ y) - (y + 42747108) * 423;
            } else {
                y = z << (i & 0x1f);
            }
        }
        int w = z ^ ((seed | y) ^ y & 0x366) + (42747108 << (a & 0x1f));
        int shift = w & 0x1f;
        int u = 42747108 - ((42747108 << shift) - (w + y) * 5);
        int v;
        if (Integer.rotateRight(w, shift) < a) {
            u += w - a - (Integer.bitCount(seed) ^ u);
            v = y - seed;
        } else {
            v = w + ((y | y) ^ y & 0x18 ^ u * a);
        }
        int folded = v & 0x26b ^ (v | v);
        // Example: a = -6 with folded & 0xff = 9 gives p = 6 + 9 + 1 = 16.
        long p = Math.abs((long) a) + (folded & 0xff) + 1L;
        long q = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm
        long g = p;
        // q starts at 1 or more, so the loop runs at least once. With p = 16 and q = 12 it goes
        // from (16, 12) to (12, 4) to (4, 0) and leaves g = 4.
        while (q != 0) {
            long t = g % q;
            g = q;
            q = t;
        }
        // The int on the right is widened to long by sign extension before the XOR, so only a
        // non-negative mix leaves the upper half of g intact.
        return g ^ (folded ^ Integer.rotateLeft(u, 10) ^ y);
    }

    /**
     * Emits one printable character, with code 32 to 95, for each of the first 64 input
     * characters, walking forward through the text. Null text gives an empty string.
     */
    public String hashText(String text) {
        int left = seed;
        int reverse = Integer.reverse(left);
        int mix = 42746778;
        int right = reverse ^ 0x28c439a;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            right = right ^ mix ^ (Integer.highestOneBit(mix) ^ left);
            int t = mix ^ (Integer.lowestOneBit(right) ^ mix);
            left ^= c * t;
            // A signed comparison chooses between rebuilding left from a rotated right and folding
            // t into right.
            if ((t ^ right) >= right) {
                left = Integer.rotateRight(right, left + seed & 0x1f) + (seed ^ right);
            } else {
                right = right & 0x3c ^ (right | t);
            }
            mix = t << (left & 0x1f);
            for (int j = 0; j < 4; j++) {
                left -= right ^ right;
                right ^= j;
            }
            out.append((char) (((Integer.rotateLeft(mix, 28) + right ^ left) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes the first 64 characters into an int, reading them from the last one read back to the
     * first. seedOverride is XORed with seed to form the starting state, and null text hashes the
     * same as empty text.
     */
    public int hashStringSeeded(String text, int seedOverride) {
        int left = seedOverride ^ seed;
        int bitCount = Integer.bitCount(left);
        int mix = 42746730;
        int right = bitCount ^ 0x28c436a;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Reverse order: for "abc" the characters are processed as c, b, a.
            char c = s.charAt(n - 1 - i);
            int t = mix & 0x17b ^ (mix | c);
            mix = t - (t + t);
            for (int j = 0; j < 4; j++) {
                mix -= (Integer.lowestOneBit(mix) ^ right) - (mix - right);
            }
            for (int j = 0; j < 2; j++) {
                // mix * mix overflows freely, and only the low 32 bits of the square are kept.
                right ^= mix * mix;
                left ^= mix >>> (right & 0x1f);
            }
            int u = right ^ (c + mix) * 737;
            right = u ^ (Integer.highestOneBit(left) ^ mix) - (Integer.bitCount(mix) ^ u);
            left -= (Integer.highestOneBit(left) ^ left) + (Integer.bitCount(mix) ^ left);
        }
        return Integer.rotateLeft(mix, 18) + right ^ left;
    }

    /**
     * Combines two ints and seed into one int without looping over any data. Each of the four
     * rounds below chooses between pulling seed, right and a into mix and folding mix into left.
     */
    public int mixPair(int a, int b) {
        int left = b ^ a ^ seed;
        int reverse = Integer.reverse(left);
        int mix = 42746650;
        int right = reverse ^ 0x28c431a;
        if ((right + 42746650) * 193 != right) {
            mix = 42746650 - (right + right) * 503;
        } else {
            left -= 42746650;
        }
        for (int i = 4; i > 0; --i) {
            if (mix + mix > right) {
                mix -= (seed ^ right) - left * a;
            } else {
                left ^= mix;
            }
        }
        // An unsigned shift of right by its own low five bits; when those bits are 0, right is
        // unchanged.
        int shifted = right >>> (right & 0x1f);
        int t = (left ^ Integer.rotateLeft(shifted, shifted & 0x1f)) + (Integer.reverse(seed) ^ mix);
        int u = Integer.highestOneBit(a) ^ mix;
        return t ^ Integer.rotateLeft(mix, 14) - u;
    }

    /**
     * Folds up to 16 rows, and up to 16 columns of each row, into a 64-bit value, row by row and
     * left to right. Null rows are skipped, and rows may have different lengths. The high 32 bits
     * of the result come from the final mixed word and the low 32 bits are the final mix.
     */
    public long checksum2d(int[][] grid) {
        int left = seed;
        int reverse = Integer.reverse(left);
        int mix = 42746479;
        int right = reverse ^ 0x28c426f;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            // A null row leaves the state untouched, so it gives the same checksum as an empty row
            // in that position, but it still counts toward the 16-row limit.
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                int t = left - left * seed;
                // mix * seed & 3 is (mix * seed) & 3, a value from 0 to 3; both 2 and 3 take the
                // default branch.
                switch (mix * seed & 3) {
                    case 0:
                        mix += Integer.rotateLeft(right, seed & 0x1f) - Integer.rotateLeft(right, seed & 0x1f);
                        break;
                    case 1:
                        t ^= Integer.rotateLeft(mix, t & 0x1f);
                        break;
                    default:
                        right = (right + mix) * 693 + Integer.rotateLeft(t, t & 0x1f);
                        break;
                }
                left = t ^ v * mix;
                int shift = mix & 0x1f;
                right -= right << shift ^ Integer.rotateLeft(right, left & 0x1f);
                for (int i = 3; i > 0; --i) {
                    if ((seed ^ right) >= 10) {
                        left ^= left ^ mix;
                    } else {
                        right ^= Integer.rotateLeft(left, shift) + right * right;
                    }
                }
            }
        }
        // Packing example: a high word of -1 with mix = 5 gives 0xFFFFFFFF00000005. The mask stops
        // the sign of mix from spreading into the upper half, and the shift pushes the sign
        // extension of the high word out.
        return (long) (Integer.rotateLeft(mix, 24) + right ^ left) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Sorts the first 32 values, in input order, into buckets keyed 0 to 6 held in a
     * LinkedHashMap, so keys appear in the order they were first used rather than sorted. Each
     * list stores v ^ right in processing order.
     */
    public Map<Integer, List<Integer>> bucketIntsOrdered(int[] values) {
        int left = seed;
        int reverse = Integer.reverse(left);
        int mix = 42746637;
        int right = reverse ^ 0x28c430d;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 0; j < 4; ++j) {
                // Each of the four passes overwrites mix from right, seed and j only. As a result,
                // only the last pass, with j = 3, decides mix.
                mix = right >> (seed & 0x1f) ^ ((right | j) ^ right & 0x34e);
            }
            if (Integer.rotateRight(left, left & 0x1f) != mix) {
                int t = right - ((seed ^ left) + (right ^ left));
                right = t ^ ((t | t) ^ t & 0x1a7);
            } else {
                left += Integer.lowestOneBit(right) ^ left;
            }
            int rotated = Integer.rotateRight(right, mix & 0x1f);
            int u = right ^ left;
            int w = u & 0x31f ^ (u | u);
            mix = rotated + ((w | left) ^ w & 0xc4);
            right = w * left;
            // The sign bit is masked before % 7, so idx stays in 0 to 6.
            int idx = ((Integer.rotateLeft(mix, 8) - right ^ left) & 0x7fffffff) % 7;
            List<Integer> bucketList = out.get(idx);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                out.put(idx, bucketList);
            }
            bucketList.add(v ^ right);
        }
        return out;
    }

    /**
     * Folds the first 32 longs, from last to first, into 32-bit state, reducing each long to an
     * int by XORing its upper and lower halves. Only the upper 32 bits of the result vary with
     * input; the low 32 bits always hold the same constant.
     */
    public long checksumLongs(long[] values) {
        int left = seed;
        int mix = Integer.reverseBytes(left) ^ 0x28c41fb;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // Example: v = 0x0000000500000003 gives 5 ^ 3 = 6. A value whose halves are equal,
            // such as 0x0000000700000007, reduces to 0.
            int v32 = (int) (v ^ (v >>> 32));
            int t = left + (mix + v32);
            int u = mix * seed ^ (t ^ v32);
            left = (Integer.lowestOneBit(u) ^ u) - (t + (u >>> (seed & 0x1f)) + u) * 207;
            // Compares a constant, rotated by the low five bits of v32, with 20 to choose how mix
            // is rebuilt.
            if (Integer.rotateRight(42746363, v32 & 0x1f) != 20) {
                mix = u + (left ^ v32);
                left -= mix - mix - 42745865;
            } else {
                mix = 42746363 * u ^ u;
            }
        }
        return (long) (Integer.rotateLeft(42746363, 17) ^ left ^ mix) << 32 ^ 42746363 & 0xffffffffL;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the source map's iteration order. The key is
     * rewritten as prefix + original key + a lowercase hex suffix from the running state, and the
     * value is passed through String.valueOf. A null map returns an empty map, a null prefix
     * counts as empty, and a null key or value becomes the text "null". The suffix depends on
     * earlier entries, so reordering the source changes the keys. If two rewritten keys collide,
     * the later value replaces the earlier one and keeps the earlier position.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int left = seed;
        int reverseBytes = Integer.reverseBytes(left);
        int mix = 42746572;
        int right = reverseBytes ^ 0x28c42cc;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int keyHash = k.hashCode();
            Integer.rotateLeft(mix, left & 0x1f);
            for (int j = 0; j < 2; j++) {
                right += mix - left;
            }
            int t = right + mix;
            left = t - t;
            int u = mix - (left - right);
            right += (u ^ left) - Integer.rotateRight(right, right & 0x1f);
            mix = u ^ u << (seed & 0x1f);
            int shift = keyHash & 0x1f;
            // Two bits of a rotation of left select one of four updates. The rotation amount,
            // taken from the key's hashCode, is the only path by which the key's content affects
            // the state.
            int hv = Integer.rotateRight(left, shift) & 3;
            switch (hv) {
                case 0:
                    right -= right >>> (left & 0x1f);
                    break;
                case 1:
                    mix ^= seed * mix;
                    break;
                case 2:
                    left += Integer.rotateLeft(mix, shift) ^ (right + right) * 299;
                    break;
                default:
                    left ^= Integer.highestOneBit(seed) ^ right;
                    break;
            }
            // toHexString writes no leading zeros, so the suffix is 1 to 8 characters. A mixed
            // value of -1 gives "ffffffff" and 10 gives "a".
            String key = p + k + Integer.toHexString(Integer.rotateLeft(mix, 9) - right ^ left);
            out.put(key, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Rewrites keys in the same shape, prefix + key + hex suffix, with values passed through
     * String.valueOf and source order kept. Here the state never reads the key or the value. The
     * suffix of the i-th entry therefore depends only on seed and i, so two maps of equal size get
     * the same sequence of suffixes.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        int left = seed;
        int mix = Integer.reverse(left) ^ 0x28c43d6;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int base = left + (left - 42746838);
            int u = mix + ((seed + mix) * 9 ^ (mix ^ seed));
            mix = u + (Integer.bitCount(u) ^ 0x28c43d6);
            int t = base - base;
            for (int i = 1; i > 0; --i) {
                if (((t | mix) ^ t & 0x18e) <= t) {
                    t ^= seed ^ mix ^ (Integer.bitCount(mix) ^ t);
                } else {
                    t -= 42746838 + mix;
                }
            }
            left = t - (((seed | t) ^ t & 0x1c7) + ((mix | t) ^ mix & 0x3a7));
            String key = p + k + Integer.toHexString(Integer.rotateLeft(42746838, 3) ^ left ^ mix);
            out.put(key, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns min(64, max(0, seedValue)) packed longs, so a zero or negative seedValue gives an
     * empty list and 100 gives 64 entries. The counter v runs from n - 1 down to 0. Each long
     * carries the mixed word in its high half and the bits of t in its low half.
     */
    public List<Long> generateLongs(int seedValue) {
        int left = seed ^ seedValue;
        int mix = 0x28c44d0 ^ Integer.reverse(left);
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seedValue));
        for (int i = 0; i < n; i++) {
            int v = n - 1 - i;
            left += Integer.rotateRight(mix, seed & 0x1f);
            // On the last step v is 0, so this becomes (mix ^ 0) + mix * 0 and leaves mix
            // unchanged.
            mix = (mix ^ v) + mix * v;
            Integer.rotateLeft(left, v & 0x1f);
            for (int j = 0; j < 2; j++) {
            }
            int t = (Integer.highestOneBit(mix) ^ left) + seed * mix;
            out.add(Long.valueOf((long) (Integer.rotateLeft(t, 26) + mix ^ left) << 32 ^ t & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps one int to another using only value and seed. For the same seed, equal inputs always
     * give equal outputs.
     */
    public int mixInt(int value) {
        int keyed = Integer.reverseBytes(seed ^ value) ^ 0x28c43fd;
        int base = 42746877 - ((keyed & 0xbf ^ (keyed | value)) - 42746877 * value);
        int folded = (base | value) ^ base & 0x152;
        int right = folded ^ base * folded;
        Integer.rotateLeft(base, right & 0x1f);
        int mixed = base ^ right;
        for (int i = 0; i < 3; i++) {
        }
        int left = base - (mixed + value ^ (Integer.reverseBytes(base) ^ mixed));
        for (int i = 3; i > 0; --i) {
            // Each of three rounds folds the bits of value into right, then feeds a rotation of
            // right and a multiple of left + mixed into left.
            right ^= (right | value) ^ right & 0xa0;
            left += Integer.rotateLeft(right, right & 0x1f) ^ (left + mixed) * 609;
        }
        return Integer.rotateLeft(left, 25) - mixed ^ right;
    }

    /**
     * Rewrites keys in the same shape as the other map methods: prefix + key + hex suffix, values
     * through String.valueOf, source order kept and a null map giving an empty map. The key's
     * hashCode enters the state only when the two-bit selector takes the default branch.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> map, String prefix) {
        int left = seed;
        int reverseBytes = Integer.reverseBytes(left);
        int mix = 42746970;
        int right = reverseBytes ^ 0x28c445a;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int keyHash = k.hashCode();
            int tmp = mix - (Integer.rotateRight(mix, right & 0x1f) + (left ^ right));
            int u = right - (left - seed);
            for (int j = 0; j < 3; j++) {
                tmp = u >> (left & 0x1f);
                u += seed ^ tmp;
            }
            // hv is 0 to 3, and both 2 and 3 take the default branch, the one that mixes in
            // keyHash.
            int hv = Integer.rotateLeft(tmp, left & 0x1f) & 3;
            switch (hv) {
                case 0:
                    right = u + (left << (u & 0x1f));
                    break;
                case 1:
                    right = u - (tmp + u - u * u);
                    break;
                default:
                    right = u ^ (keyHash ^ left ^ (Integer.bitCount(u) ^ tmp));
                    break;
            }
            int w = left - (left + right);
            left = w ^ (w * right ^ ((tmp | right) ^ tmp & 0xc2));
            mix = tmp ^ left;
            String key = p + k + Integer.toHexString(Integer.rotateLeft(mix, 26) + right ^ left);
            out.put(key, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes a, b and seed, runs Euclid's algorithm on |a| and |b| each raised by 1 to 256, and
     * XORs the gcd with a sign-extended mixed int.
     */
    public long gcdHash(int a, int b) {
        int x = a ^ b ^ seed;
        int h1 = 0x28c436c ^ Integer.reverseBytes(x);
        int y = (Integer.highestOneBit(h1) ^ x) + (x + h1) * 417;
        int z = (Integer.highestOneBit(h1) ^ h1) - (y + h1) * 945;
        for (int i = 4; i > 0; --i) {
            // Each of four rounds compares a self-rotation of h1 with 24 to choose between a
            // multiplicative update and a shift update.
            if (Integer.rotateLeft(h1, h1 & 0x1f) != 24) {
                h1 = h1 * y ^ Integer.rotateLeft(y, seed & 0x1f);
            } else {
                int shift = i & 0x1f;
                h1 += y >>> shift ^ h1 << shift;
            }
        }
        int w = z - (Integer.rotateLeft(y, y & 0x1f) ^ h1 << (h1 & 0x1f));
        // Example: a = 10 with w & 0xff = 4 gives p = 15, and b = 25 with y & 0xff = 9 gives q =
        // 35. The loop then goes (15, 35), (35, 15), (15, 5), (5, 0) and yields gcd 5.
        long p = Math.abs((long) a) + (w & 0xff) + 1L;
        long q = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid's algorithm
        long g = p;
        while (q != 0) {
            long t = g % q;
            g = q;
            q = t;
        }
        return g ^ (w ^ Integer.rotateLeft(y, 29) - h1);
    }

    /**
     * Produces one output byte per input byte for at most 32 bytes, keyed by key ^ seed; a null
     * array gives an empty array. Four inner rounds advance mix before each byte is absorbed.
     */
    public byte[] cipherBytes(byte[] data, int key) {
        int left = key ^ seed;
        int reverseBytes = Integer.reverseBytes(left);
        int mix = 42746929;
        int right = reverseBytes ^ 0x28c4431;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            for (int j = 0; j < 4; j++) {
                int t = mix + (left + mix) * 881;
                mix = t ^ right - t;
            }
            int u = left + (right + left ^ left + mix);
            right ^= right * b ^ mix - mix;
            left = u - (u + u) * 549;
            int w = mix + (((right | left) ^ right & 0x315) + (mix - seed));
            int r;
            // right * b & 3 selects case 0, case 1 or the default for 2 and 3. b is sign-extended,
            // so a byte of -1 multiplies right by -1.
            switch (right * b & 3) {
                case 0:
                    r = w - (left + left + (Integer.highestOneBit(w) ^ left));
                    break;
                case 1:
                    r = w ^ ((w | w) ^ w & 0x14f) - (right >>> (right & 0x1f));
                    break;
                default:
                    r = w + (w ^ w ^ right - right);
                    break;
            }
            mix = r ^ ((b + r) * 267 ^ right >>> (right & 0x1f));
            out[i] = (byte) (Integer.rotateLeft(mix, 1) - right ^ left);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces that concatenate back to
     * that prefix. A cut follows a character when the low two bits of the mixed value are both
     * zero; null text gives an empty array.
     */
    public String[] splitWords(String text) {
        int left = seed;
        int reverseBytes = Integer.reverseBytes(left);
        int mix = 42747184;
        int right = reverseBytes ^ 0x28c4530;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = mix - mix;
            left += t;
            int shift = c & 0x1f;
            mix ^= (left >> shift) - t;
            // Only when seed + left is exactly 20 is the character added into mix directly.
            // Otherwise it acts through the shift amount and through the update of right just
            // below.
            if (seed + left != 20) {
                right = (mix + mix) * 151;
                left += (Integer.reverseBytes(left) ^ left) - (right >>> shift);
            } else {
                mix = (left + c) * 99 + (left + left);
            }
            right ^= (mix | c) ^ mix & 0x228;
            cur.append(c);
            if (((Integer.rotateLeft(mix, 12) + right ^ left) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Uses the same bounded 16-by-16 traversal as checksum2d and skips null rows, but reads the
     * first 16 elements of each row from right to left. The result packs the mixed word above the
     * final mix.
     */
    public long checksum2dAlt(int[][] grid) {
        int left = seed;
        int reverse = Integer.reverse(left);
        int mix = 42747078;
        int right = reverse ^ 0x28c44c6;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // For a row of 20 elements cols is 16, so this reads indices 15 down to 0 and
                // never indices 16 to 19.
                int v = grid[r][cols - 1 - c];
                int t = mix - (right - v);
                int u = left + ((left | v) ^ left & 0x307);
                for (int j = 0; j < 4; j++) {
                    u += u - right;
                }
                mix = t ^ right - seed;
                for (int i = 2; i > 0; --i) {
                    right = (right ^ (mix << (u & 0x1f)) - (Integer.reverse(seed) ^ mix)) + ((u + u) * 351 - mix * mix);
                }
                left = right * u + u;
            }
        }
        return (long) (Integer.rotateLeft(mix, 22) - right ^ left) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Derives one int per input for the first 32 inputs and insertion-sorts them exactly as
     * sortInts does: asc true gives non-increasing order and asc false non-decreasing order.
     */
    public int[] sortIntsInsertion(int[] values, boolean asc) {
        int left = seed;
        int reverse = Integer.reverse(left);
        int mix = 42747191;
        int right = reverse ^ 0x28c4537;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = mix + (left >>> (right & 0x1f));
            int u = t ^ left ^ (left ^ left);
            mix = (t | u) ^ u & 0x14b;
            for (int j = 1; j > 0; --j) {
                mix -= mix + u ^ ((u | left) ^ u & 0x371);
                left = (left + left) * 53;
            }
            right = u ^ u + left;
            // v affects the state only through this unsigned shift amount, v & 0x1f. The whole
            // output therefore depends on the inputs' low five bits alone, so 3 and 35 are
            // interchangeable.
            left -= (right >> (right & 0x1f)) + (right >>> (v & 0x1f));
            out[i] = Integer.rotateLeft(mix, 2) ^ left ^ right;
        }
        for (int i = 1; i < n; i++) {
            int v = out[i];
            int j = i - 1;
            while (j >= 0 && (asc ? (out[j] < v) : (out[j] > v))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Folds the first 32 longs, from last to first, into state, with each long reduced to v ^ (v
     * >>> 32) as an int. The final state is packed into a long with mix in the low half.
     */
    public long checksumLongsAlt(long[] values) {
        int left = seed;
        int reverseBytes = Integer.reverseBytes(left);
        int mix = 42746707;
        int right = reverseBytes ^ 0x28c4353;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int v32 = (int) (v ^ (v >>> 32));
            for (int j = 4; j > 0; --j) {
                if (((mix | j) ^ mix & 0x275) != mix) {
                    Integer.rotateLeft(right, mix & 0x1f);
                } else {
                    mix -= right * mix;
                }
            }
            for (int j = 0; j < 2; j++) {
                // Because x ^ (x ^ m) equals m, each pass leaves right equal to mix.
                right ^= right ^ mix;
            }
            int rotated = Integer.rotateRight(right, v32 & 0x1f);
            left = right + right - (rotated ^ seed);
            right ^= left + right - (Integer.highestOneBit(seed) ^ rotated);
            mix = left - rotated + ((right | v32) ^ right & 0x372);
        }
        return (long) (Integer.rotateLeft(mix, 2) - right ^ left) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over four counters. Each character
     * adds 1 to 4 to one counter, so the four counts sum to between n and 4n; for "ab" the sum
     * lies between 2 and 8. Null or empty text gives four zeros.
     */
    public int[] histogramHash(String text) {
        int left = seed;
        int reverseBytes = Integer.reverseBytes(left);
        int mix = 42747126;
        int right = reverseBytes ^ 0x28c44f6;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = right - (seed ^ mix);
            for (int j = 4; j > 0; --j) {
                left ^= t << (seed & 0x1f) ^ ((left | seed) ^ left & 0x1bc);
                t -= seed + mix;
            }
            right = t ^ seed ^ left - c;
            left -= (Integer.highestOneBit(right) ^ left) + (mix - c);
            if (((mix | left) ^ mix & 0x9e) != left) {
                right += mix ^ seed;
                mix -= (seed + left) * 149 - mix * mix;
            } else {
                mix -= ((left | right) ^ left & 0x2a5) + c * mix;
            }
            // The bucket is this non-negative value modulo 4, and the weight is the low two bits
            // of right plus 1.
            int b = (Integer.rotateLeft(mix, 13) + right ^ left) & 0x7fffffff;
            buckets[b % 4] += (right & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns min(64, max(0, seedValue)) longs built from a state started at seed ^ seedValue. v
     * runs down from n - 1 to 0, and each element packs a mixed word above the 32 bits of mix.
     */
    public List<Long> generateLongList(int seedValue) {
        int left = seed ^ seedValue;
        int reverseBytes = Integer.reverseBytes(left);
        int mix = 42747051;
        int right = reverseBytes ^ 0x28c44ab;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seedValue));
        for (int i = 0; i < n; i++) {
            int v = n - 1 - i;
            int t = mix - mix;
            mix = t ^ t * right - (Integer.bitCount(t) ^ t) ^ (left + v) * 509;
            for (int j = 3; j > 0; --j) {
                // Three rounds compare a wrapped multiple of left + j with right to choose between
                // updating right and pulling seed into left.
                if ((left + j) * 339 != right) {
                    right ^= right * v - (mix + v) * 677;
                } else {
                    left -= right - seed;
                }
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 11) + right ^ left) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds the first 32 longs in forward order, each reduced to the XOR of its two 32-bit halves.
     * It returns the mixed word in the high half and mix in the low half; a null array returns the
     * packed starting state.
     */
    public long foldLongs(long[] values) {
        int left = seed;
        int reverseBytes = Integer.reverseBytes(left);
        int mix = 42746612;
        int right = reverseBytes ^ 0x28c42f4;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int v32 = (int) (v ^ (v >>> 32));
            // Shift amount taken from the current mix, 0 to 31.
            int shift = mix & 0x1f;
            mix -= (mix << shift) + Integer.rotateLeft(left, shift);
            right ^= right + v32 - (Integer.highestOneBit(right) ^ mix);
            int t = left - right * v32;
            left = t ^ (Integer.rotateRight(mix, t & 0x1f) ^ mix + mix);
            for (int j = 3; j > 0; --j) {
                if ((left + mix) * 681 == left) {
                    mix = mix ^ v32 ^ (Integer.bitCount(v32) ^ left);
                } else {
                    right -= (seed | left) ^ left & 0x1f8 ^ Integer.rotateLeft(right, left & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 23) + right ^ left) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Counts the first 32 strings under derived keys: each key is the trimmed string, with null as
     * the empty string, followed by a hex code from 0 to 1f taken from the running state. The code
     * depends on the strings before it, so equal strings at different positions may land under
     * different keys. The LinkedHashMap lists keys by first appearance.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int left = seed;
        int reverse = Integer.reverse(left);
        int mix = 42747260;
        int right = reverse ^ 0x28c457c;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String v = values[i];
            int h = (v == null) ? 0 : v.hashCode();
            int t = left + (left + mix - (right - seed));
            right ^= mix >>> (t & 0x1f);
            int shift = right & 0x1f;
            int u = mix + (Integer.rotateLeft(right, shift) - (t + right) * 951);
            left = u + h;
            for (int j = 3; j > 0; --j) {
                left ^= Integer.bitCount(h) ^ left;
                u += left + right - (left ^ left);
            }
            mix = u - (left >> shift ^ left * u);
            // The & 0x1f limits the suffix to one or two hex digits, so trimmed "ab" with code 26
            // gives "ab1a". Because the suffix length varies, "a" with code 17 and "a1" with code
            // 1 both give "a11" and are counted together.
            String key = (v == null ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 14) ^ left ^ right) & 0x1f);
            Integer prev = counts.get(key);
            // Starts a new key at 1; otherwise it stores the previous count plus one.
            counts.put(key, (prev == null) ? Integer.valueOf(1) : Integer.valueOf(prev.intValue() + 1));
        }
        return counts;
    }

    /**
     * Mixes two ints and seed into one int in a fixed sequence of steps without loops over data.
     * The result depends only on a, b and seed.
     */
    public int mixIntPair(int a, int b) {
        int mix = b ^ a ^ seed;
        int reversed = Integer.reverse(mix) ^ 0x28c4230;
        switch ((mix ^ mix) & 3) {
            case 0:
                mix ^= seed;
                break;
            case 1:
                mix += (seed | mix) ^ mix & 0x30a;
                break;
            case 2:
                mix = (seed | reversed) ^ reversed & 0x160;
                mix += (42746416 + a) * 49;
                break;
            default:
                Integer.rotateRight(mix, a & 0x1f);
                break;
        }
        int t = mix + ((0x28c4230 ^ a) + Integer.rotateRight(mix, a & 0x1f));
        int left = (t + 42746416) * 979;
        int u = t ^ 42746416 >>> (seed & 0x1f);
        int w = 42746416 - (u + left);
        return left ^ (u ^ Integer.rotateLeft(w - (w + w + (seed + w)), 9));
    }

    /**
     * Scans the first 32 values, computes a score for each position from the running state, and
     * returns the index of the last position whose score equals key, or -1 if none does. The scan
     * never stops early, so later matches replace earlier ones; a null array returns -1.
     */
    public int indexOfMatch(int[] values, int key) {
        int left = seed ^ key;
        int reverse = Integer.reverse(left);
        int right = 42746867;
        int h = reverse ^ 0x28c43f3;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = h & 0x1f;
            int t = right - ((h ^ v) - (left >> shift));
            int u = left ^ (t ^ v);
            // A signed comparison of t, shifted by the low five bits of v, against v chooses how
            // left is rebuilt.
            if (t << (v & 0x1f) <= v) {
                t += Integer.lowestOneBit(h) ^ t;
                left = u - u * u;
            } else {
                left = u ^ t;
            }
            h = (h + seed) * 443 - Integer.rotateRight(left, shift);
            right = (t >> (seed & 0x1f)) * seed;
            for (int j = 3; j > 0; --j) {
                if (left >> (seed & 0x1f) > h) {
                    left -= Integer.rotateRight(left, left & 0x1f) + (right << (seed & 0x1f));
                } else {
                    right ^= Integer.rotateRight(left, seed & 0x1f);
                }
            }
            int score = Integer.rotateLeft(right, 28) - h ^ left;
            if (score == key) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 values whose round hash equals key, or -1. Every
     * value is processed even after a match, and a null or empty array returns -1.
     */
    public int findIndex(int[] values, int key) {
        int left = seed ^ key;
        int reverse = Integer.reverse(left);
        int mix = 42746874;
        int right = reverse ^ 0x28c43fa;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int c = values[i];
            // Precedence makes this (mix - (...)) >>> (c & 0x1f), an unsigned shift of the whole
            // difference.
            mix = mix - ((left | c) ^ left & 0x7e ^ left - right) >>> (c & 0x1f);
            for (int j = 0; j < 2; j++) {
                left += Integer.rotateLeft(right, right & 0x1f);
            }
            left ^= right + left - c * left;
            for (int j = 3; j > 0; --j) {
                int t = right - ((seed | right) ^ right & 0x393);
                right = t + (((mix | left) ^ mix & 0x237) - Integer.rotateRight(t, left & 0x1f));
            }
            int roundHash = Integer.rotateLeft(mix, 17) ^ left ^ right;
            if (roundHash == key) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 doubles by k and divides by |right| + 1, where k runs from 1
     * to 128 from the mixed state and right is that element's final int state. Because the factor
     * is positive and finite, signs are kept, zero stays zero, NaN stays NaN and infinities stay
     * infinite. Apart from overflow in the multiplication, each |out[i]| is at most 128 times
     * |values[i]|.
     */
    public double[] scaleDoubles(double[] values) {
        int left = seed;
        int reverseBytes = Integer.reverseBytes(left);
        int mix = 42747065;
        int right = reverseBytes ^ 0x28c44b9;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the double's bit pattern; for 1.0 those bits
            // are all zero.
            int c = (int) Double.doubleToLongBits(values[i]);
            int t = mix ^ (right >> (left & 0x1f)) - (left + c) * 669;
            right += (right | t) ^ right & 0x388 ^ ((left | t) ^ left & 0x17f);
            mix = t + (left - (Integer.rotateRight(t, right & 0x1f) ^ seed * left) + right);
            Integer.lowestOneBit(right);
            for (int j = 0; j < 3; j++) {
                mix -= seed + mix;
            }
            for (int j = 0; j < 3; j++) {
                if ((right ^ j) >= 29) {
                    mix += (right | c) ^ right & 0x44 ^ mix - mix;
                } else {
                    right = (seed + mix) * 267;
                }
            }
            left = right * c;
            out[i] = values[i] * (((Integer.rotateLeft(mix, 21) - right ^ left) & 0x7f) + 1.0) / (Math.abs((double) right) + 1.0);
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on |a| plus 1 to 256 and on |b| + 8, then XORs the gcd with a
     * sign-extended mix of x and w.
     */
    public long gcdMixAlt(int a, int b) {
        int x = a ^ b ^ seed;
        int y = 0x28c4517 ^ Integer.bitCount(x);
        int z = y - ((Integer.lowestOneBit(y) ^ y) + (0x107 ^ x));
        int u = z ^ (Integer.rotateLeft(z, a & 0x1f) ^ 263 * a);
        int w = u - ((u | x) ^ u & 0x110);
        // Four rounds with i from 3 to 0. The first branch runs only when w - 263 equals the round
        // index.
        for (int i = 3; i >= 0; --i) {
            if (w - 263 == i) {
                w = x - w ^ Integer.rotateRight(x, seed & 0x1f);
            } else {
                x -= (w | x) ^ w & 0x9d;
            }
        }
        long p = Math.abs((long) a) + (x & 0xff) + 1L;
        // The offset for b is fixed, so q is exactly |b| + 8; b = -2 gives q = 10.
        long q = Math.abs((long) b) + 7 + 1L;
        // Euclid's algorithm
        long g = p;
        while (q != 0) {
            long t = g % q;
            g = q;
            q = t;
        }
        return g ^ (x ^ Integer.rotateLeft(263, 18) + w);
    }

    /**
     * Builds a running total over the first 32 values. Each step packs a mixed word above the 32
     * bits of mix, subtracts the packed value from acc and stores acc. out[i] is therefore minus
     * the sum of the first i + 1 packed values, with long wraparound.
     */
    public long[] cumulativeLongs(int[] values) {
        int left = seed;
        int reverseBytes = Integer.reverseBytes(left);
        int mix = 42746755;
        int right = reverseBytes ^ 0x28c4383;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = left - (right + v - (Integer.highestOneBit(seed) ^ mix));
            for (int j = 0; j < 2; j++) {
                if (((right | j) ^ right & 0x2ab) < mix) {
                    right ^= t + v;
                } else {
                    t -= t * j - right * j;
                }
            }
            // (t * right) & 3; the values 2 and 3 go to the default branch.
            switch (t * right & 3) {
                case 0:
                    t = right >>> (seed & 0x1f);
                    break;
                case 1:
                    right += seed + mix - (t - right);
                    break;
                default:
                    right = Integer.rotateRight(mix, v & 0x1f);
                    break;
            }
            mix = mix & 0x206 ^ (v | mix);
            left = t - (t << (seed & 0x1f));
            right += right + mix ^ ((mix | right) ^ mix & 0x372);
            // The subtraction wraps silently on long overflow, so the running total never throws.
            acc -= (long) (Integer.rotateLeft(mix, 2) ^ left ^ right) << 32 ^ mix & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Walks the first 64 characters from last to first, so the non-empty pieces concatenate to
     * that prefix reversed; for "abc" the pieces join to "cba". A cut follows a character when the
     * low two bits of the mixed value are zero.
     */
    public String[] splitChunksAlt(String text) {
        int left = seed;
        int reverseBytes = Integer.reverseBytes(left);
        int mix = 42747244;
        int right = reverseBytes ^ 0x28c456c;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            for (int j = 2; j > 0; --j) {
                int t = (mix | left) ^ mix & 0x1a3;
                int u = left + (t + ((right | seed) ^ right & 0x195));
                left = u + (((u | seed) ^ u & 0x28a) - Integer.rotateLeft(right, u & 0x1f));
            }
            int w = left ^ (Integer.highestOneBit(mix) ^ mix) ^ (Integer.reverseBytes(right) ^ mix);
            right -= w + c ^ ((right | w) ^ right & 0x1e2);
            left = w - (w * c ^ Integer.rotateLeft(right, right & 0x1f));
            // (left * right) & 3 selects one of four updates.
            switch (left * right & 3) {
                case 0:
                    right += left - right;
                    break;
                case 1:
                    Integer.rotateLeft(left, mix & 0x1f);
                    break;
                case 2:
                    left ^= right + right - (mix ^ left);
                    break;
                default:
                    Integer.rotateLeft(mix, seed & 0x1f);
                    break;
            }
            mix = (seed | right) ^ right & 0x1f;
            cur.append(c);
            if (((Integer.rotateLeft(mix, 26) + right ^ left) & 3) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * First passes value through mixInt of a newly created HashMixer, then mixes that result with
     * seed here. The output therefore also depends on whatever HashMixer.mixInt returns.
     */
    public int mixWithScrambler(int value) {
        int scrambled = new HashMixer().mixInt(value);
        int mix = seed ^ scrambled;
        int reversed = Integer.reverseBytes(mix) ^ 0x28c4200;
        int right = (reversed << (scrambled & 0x1f)) - (42746368 + seed) ^ reversed;
        // Precedence gives (right - seed) & 3, so the selector is 0 to 3.
        switch (right - seed & 3) {
            case 0:
                mix -= Integer.lowestOneBit(42746368) ^ 0x28c4200;
                break;
            case 1:
                break;
            case 2:
                right = 0x28c4200 | mix;
                break;
            case 3:
                right ^= Integer.reverseBytes(mix) ^ 0x28c4200;
                break;
            default:
                mix -= (mix + mix) * 717 + mix * mix;
                break;
        }
        int left = (mix << (seed & 0x1f)) - (right - mix);
        // result is fixed here. The loop below changes only right, and that reaches the return
        // value through right >>> (left & 0x1f).
        int result = Integer.reverseBytes(left) ^ right;
        for (int i = 2; i >= 0; --i) {
            int t = right ^ (right + left) * 489;
            right = t ^ left - seed - (t << (i & 0x1f));
        }
        return result ^ Integer.rotateLeft(left, 14) + (right >>> (left & 0x1f));
    }

    /**
     * Scales each of the first 32 doubles by k / (|right| + 1), with k from 1 to 128. As with
     * scaleDoubles, signs, zero, NaN and infinities carry through.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int left = seed;
        int reverseBytes = Integer.reverseBytes(left);
        int mix = 42746844;
        int right = reverseBytes ^ 0x28c43dc;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int c = (int) Double.doubleToLongBits(values[i]);
            int t = mix + (right * left + right * right);
            right ^= Integer.rotateRight(t, t & 0x1f) ^ (Integer.reverseBytes(seed) ^ left);
            Integer.rotateLeft(right, right & 0x1f);
            for (int j = 0; j < 4; j++) {
                left += right >>> (left & 0x1f) ^ (left + t) * 537;
            }
            for (int j = 3; j > 0; --j) {
                // (t + t) * 701 wraps as an int, so for large t the test against 19 can go either
                // way.
                if ((t + t) * 701 < 19) {
                    left -= right ^ c ^ ((seed | left) ^ left & 0xeb);
                } else {
                    t *= left;
                }
            }
            mix = t + (right + left - (left ^ t));
            out[i] = values[i] * (((Integer.rotateLeft(mix, 6) ^ left ^ right) & 0x7f) + 1.0) / (Math.abs((double) right) + 1.0);
        }
        return out;
    }

    /**
     * Produces one output byte per input byte for at most 32 bytes, starting from key ^ seed. Each
     * byte enters the state only through right, which then feeds the next step.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int left = key ^ seed;
        int bitCount = Integer.bitCount(left);
        int mix = 42746896;
        int right = bitCount ^ 0x28c4410;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte c = data[i];
            int t = right - (Integer.rotateLeft(left, mix & 0x1f) + (Integer.highestOneBit(left) ^ mix));
            int u = left + (t ^ mix);
            mix -= t + mix + ((t | mix) ^ t & 0x21c);
            int w = u - seed * mix;
            left = w ^ w >> (t & 0x1f);
            right = t + (c ^ t);
            out[i] = (byte) (Integer.rotateLeft(mix, 2) - right ^ left);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 values whose score equals key, or -1. Every value
     * is processed, so a match at index 3 is replaced by a later one at index 10.
     */
    public int indexOfMatchAlt(int[] values, int key) {
        int left = seed ^ key;
        int bitCount = Integer.bitCount(left);
        int mix = 42746797;
        int right = bitCount ^ 0x28c43ad;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // right - right is 0, so the first branch runs whenever right is positive.
            if (right - right < right) {
                left += ((mix | mix) ^ mix & 0x96) - (left ^ right);
                right += right ^ mix ^ right << (seed & 0x1f);
            } else {
                mix += mix >> (seed & 0x1f);
            }
            int t = right ^ (seed + left) * 943;
            int u = left ^ Integer.rotateRight(left, left & 0x1f);
            int w = t - (mix ^ u ^ ((t | mix) ^ t & 0x94));
            left = u + (w + u);
            right = w + mix - (left >>> (seed & 0x1f));
            mix ^= v * left + Integer.rotateLeft(right, mix & 0x1f);
            int score = Integer.rotateLeft(mix, 1) - right ^ left;
            if (score == key) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed text, with null as empty, plus a
     * hex code from 0 to 1f taken from the running state. Keys keep first-appearance order, and
     * counts start at 1.
     */
    public Map<String, Integer> countStringsAlt(String[] values) {
        int left = seed;
        int reverseBytes = Integer.reverseBytes(left);
        int mix = 42746833;
        int right = reverseBytes ^ 0x28c43d1;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String v = values[i];
            if (v != null) {
                v.hashCode();
            }
            int t = left ^ left;
            for (int j = 0; j < 2; j++) {
                right -= mix ^ left;
            }
            mix ^= right << (mix & 0x1f);
            for (int j = 4; j > 0; --j) {
                if ((right ^ left) != j) {
                    right ^= t;
                } else {
                    mix -= Integer.bitCount(seed) ^ mix;
                }
            }
            Integer.bitCount(left);
            int u = (right + right) * 575;
            right += (u + right) * 467;
            left = Integer.rotateRight(u, right & 0x1f) + ((mix | right) ^ mix & 0xb9);
            String key = (v == null ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 13) - right ^ left) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, (prev == null) ? Integer.valueOf(1) : Integer.valueOf(prev.intValue() + 1));
        }
        return counts;
    }

    /**
     * Loops once per character over the first 64 characters, starting from the state seedValue ^
     * seed, and returns the final mixed int.
     */
    public int hashWithSeed(String text, int seedValue) {
        int left = seedValue ^ seed;
        int reverse = Integer.reverse(left);
        int mix = 42746582;
        int right = reverse ^ 0x28c42d6;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            right += left + right;
            left = Integer.rotateLeft(mix, seed & 0x1f) - ((seed | right) ^ right & 0x235);
            for (int j = 2; j > 0; --j) {
                if (((right | j) ^ right & 0x124) != 26) {
                    left = (Integer.reverseBytes(left) ^ mix) - (left - seed);
                } else {
                    right += (mix | mix) ^ mix & 0x2ac;
                }
            }
            mix = left >> (seed & 0x1f) ^ (left ^ seed);
        }
        return Integer.rotateLeft(mix, 7) + right ^ left;
    }

    /**
     * Derives one int per position for the first 32 inputs and insertion-sorts them. As in
     * sortInts, asc true gives non-increasing order and asc false non-decreasing order.
     */
    public int[] sortIntsShell(int[] values, boolean asc) {
        int left = seed;
        int reverse = Integer.reverse(left);
        int mix = 42747347;
        int right = reverse ^ 0x28c45d3;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            right += mix + seed;
            mix -= (left + mix) * 831;
            // (left * right) & 3 selects one of four updates to left, mix or right.
            switch (left * right & 3) {
                case 0:
                    left ^= Integer.rotateRight(left, seed & 0x1f) - (left << (seed & 0x1f));
                    break;
                case 1:
                    mix -= (mix + left) * 975 - Integer.rotateLeft(mix, right & 0x1f);
                    break;
                case 2:
                    mix -= (right | seed) ^ right & 0x38;
                    break;
                default:
                    right -= mix - left;
                    break;
            }
            left ^= left >> (mix & 0x1f) ^ Integer.rotateRight(right, left & 0x1f);
            out[i] = Integer.rotateLeft(mix, 7) - right ^ left;
        }
        for (int i = 1; i < n; i++) {
            int v = out[i];
            int j = i - 1;
            while (j >= 0 && (asc ? (out[j] < v) : (out[j] > v))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string, with null as empty, plus
     * a one- or two-digit hex code, in first-appearance order. The string's hashCode is mixed into
     * the state, so the code depends on the strings seen so far.
     */
    public Map<String, Integer> countTrimmed(String[] values) {
        int left = seed;
        int reverse = Integer.reverse(left);
        int mix = 42746597;
        int right = reverse ^ 0x28c42e5;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String v = values[i];
            int h = (v == null) ? 0 : v.hashCode();
            int t = mix - (left - seed);
            int doubled = t + t;
            left -= doubled * 377;
            for (int j = 2; j > 0; --j) {
                if (t * t >= j) {
                    left ^= right - seed;
                } else {
                    right ^= (Integer.highestOneBit(seed) ^ t) + (right ^ left);
                }
            }
            for (int j = 1; j > 0; --j) {
                int u = right + (seed + left + doubled);
                right = u - (left + left + (t ^ u));
            }
            // Precedence groups this as t ^ (h + right + (...)), so h is added before the XOR.
            mix = t ^ h + right + ((t | left) ^ t & 0x115);
            String key = (v == null ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 22) + right ^ left) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, (prev == null) ? Integer.valueOf(1) : Integer.valueOf(prev.intValue() + 1));
        }
        return counts;
    }

    /**
     * Buckets the first 32 values, read from last to first, into keys 0 to 4 of a TreeMap, so keys
     * come back sorted. Each list stores v ^ right in processing order.
     */
    public Map<Integer, List<Integer>> bucketIntsMod(int[] values) {
        int left = seed;
        int bitCount = Integer.bitCount(left);
        int mix = 42746644;
        int right = bitCount ^ 0x28c4314;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int t = right - mix ^ (left + mix) * 641;
            if ((Integer.reverseBytes(t) ^ left) <= t) {
                right ^= t + t;
                left = t - left;
            } else {
                t ^= right * t ^ (right + left) * 813;
            }
            for (int j = 2; j > 0; --j) {
                t += Integer.rotateLeft(right, t & 0x1f);
                right = left - t;
            }
            left = left ^ ((right | v) ^ right & 0x25f) ^ t >> (right & 0x1f);
            right -= Integer.rotateRight(right, left & 0x1f);
            mix = t + (t ^ t);
            // The sign bit is masked before % 5; for example, a masked value of 12 goes to bucket
            // 2.
            int idx = ((Integer.rotateLeft(mix, 3) + right ^ left) & 0x7fffffff) % 5;
            List<Integer> bucketList = out.get(idx);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                out.put(idx, bucketList);
            }
            bucketList.add(v ^ right);
        }
        return out;
    }

    /**
     * Computes the gcd of |a| and |b|, each raised by an offset of 1 to 256 taken from mixed
     * state, and XORs it with a sign-extended mixed int.
     */
    public long gcdLong(int a, int b) {
        int x = a ^ b ^ seed;
        int bitCount = Integer.bitCount(x);
        int left = 42747208;
        int y = bitCount ^ 0x28c4548;
        for (int i = 0; i < 2; ++i) {
            if (x * i == 42747208) {
                x -= y ^ x;
            } else {
                y ^= y >>> (y & 0x1f);
            }
        }
        for (int i = 1; i >= 0; --i) {
            y = left << (left & 0x1f);
            left = (left + i) * 917 + (Integer.reverse(y) ^ y);
        }
        Integer.rotateLeft(y, x & 0x1f);
        // y shifted right, unsigned, by the low five bits of a. Its low byte plus 1 is the offset
        // added to |a| in p.
        int shifted = y >>> (a & 0x1f);
        int z = left + (y ^ shifted);
        long p = Math.abs((long) a) + (shifted & 0xff) + 1L;
        long q = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm
        long g = p;
        while (q != 0) {
            long t = g % q;
            g = q;
            q = t;
        }
        return g ^ (shifted ^ Integer.rotateLeft(z, 8) + y);
    }

    /**
     * Buckets the first 32 values, in input order, into keys 0 to 4 held in a LinkedHashMap, so
     * keys appear in first-use order. Each list stores v ^ right.
     */
    public Map<Integer, List<Integer>> bucketIntsLinked(int[] values) {
        int left = seed;
        int right = 0x28c44a8 ^ Integer.reverseBytes(left);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int j = 2;
            int t;
            // The do-while runs for j = 2 and then j = 1. Each pass overwrites t from left, right
            // and j, so t ends as the j = 1 result.
            do {
                t = (Integer.lowestOneBit(j) ^ left) - (right ^ j);
            } while (--j > 0);
            int u = right ^ (right + right) * 277 - right * t;
            left -= left + v ^ ((seed | u) ^ u & 0x277);
            int w = u + (left >> (left & 0x1f));
            switch ((Integer.bitCount(v) ^ w) & 3) {
                case 0:
                    left -= seed * left;
                    break;
                case 1:
                    t -= w + v;
                    break;
                case 2:
                    left ^= Integer.bitCount(v);
                    break;
                default:
                    w -= (t ^ w) + (t - w);
                    break;
            }
            int z = w - (left - left);
            right = z + (t + z);
            int idx = ((Integer.rotateLeft(t, 6) - right ^ left) & 0x7fffffff) % 5;
            List<Integer> bucketList = out.get(idx);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                out.put(idx, bucketList);
            }
            bucketList.add(v ^ right);
        }
        return out;
    }

    /**
     * Derives one int per input for the first 32 inputs and selection-sorts them. When asc is true
     * each pass moves the largest remaining element to the front, giving non-increasing order;
     * when asc is false it moves the smallest.
     */
    public int[] sortIntsSelect(int[] values, boolean asc) {
        int bitCount = Integer.bitCount(seed);
        int mix = 42746887;
        int right = bitCount ^ 0x28c4407;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int r = Integer.reverseBytes(right) ^ right;
            int t = (v * r ^ r) + (right * seed - ((mix | seed) ^ mix & 0x1c4));
            int left = t - (((t | mix) ^ t & 0x107) - t * 133);
            mix ^= right ^ right ^ mix >>> (right & 0x1f);
            int z = right + Integer.rotateLeft(right, seed & 0x1f);
            if (mix << (seed & 0x1f) == z) {
                left -= z * left ^ Integer.rotateLeft(mix, left & 0x1f);
                right = z + seed;
            } else {
                right = z + (mix + left + Integer.rotateLeft(z, seed & 0x1f));
            }
            out[i] = left ^ Integer.rotateLeft(mix, 8) ^ right;
        }
        // Stops at n - 1 because the last slot already holds the remaining element; with n of 0 or
        // 1 no swaps happen.
        for (int i = 0; i < n - 1; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest of equal extremes as the pick.
                if (asc ? (out[j] > out[m]) : (out[j] < out[m])) {
                    m = j;
                }
            }
            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, seedValue)) packed longs from a state started at seed ^ seedValue; a
     * negative seedValue gives an empty list.
     */
    public List<Long> generateLongsSeeded(int seedValue) {
        int left = seed ^ seedValue;
        int reverseBytes = Integer.reverseBytes(left);
        int mix = 42746496;
        int right = reverseBytes ^ 0x28c4280;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seedValue));
        for (int i = 0; i < n; i++) {
            switch (Integer.rotateLeft(left, mix & 0x1f) & 3) {
                case 0:
                    mix *= right;
                    break;
                case 1:
                    left += right * right;
                    break;
                default:
                    left += (right ^ right) - (Integer.highestOneBit(seed) ^ left);
                    break;
            }
            right ^= mix * mix;
            mix ^= (right + mix) * 5 ^ left - seed;
            for (int j = 0; j < 3; j++) {
                right = right - (Integer.rotateLeft(right, right & 0x1f) + Integer.rotateRight(right, seed & 0x1f))
                        + ((left >>> (seed & 0x1f)) - (mix + left) * 479);
            }
            left += (left | right) ^ left & 0xc;
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 5) ^ left ^ right) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on |a| and |b|, each raised by an offset of 1 to 256 from mixed
     * state, then XORs the gcd with a sign-extended mix of w, s and z.
     */
    public long gcdLongAlt(int a, int b) {
        int x = a ^ b ^ seed;
        int rev = Integer.reverse(x) ^ 0x28c4521;
        int s = 0x28c4521 ^ rev >> (seed & 0x1f) ^ (rev ^ rev);
        int u;
        // x - a != a is compared with int wraparound. In the else branch u becomes x, because rev
        // - (rev - x) equals x.
        if (x - a != a) {
            x ^= x * rev;
            u = rev ^ s << (seed & 0x1f);
        } else {
            u = rev - (rev - x);
        }
        int w = x - ((x ^ a) - (Integer.lowestOneBit(s) ^ x));
        int z = u ^ w << (s & 0x1f);
        switch (w + a & 3) {
            case 0:
                z += Integer.lowestOneBit(w) ^ s;
                break;
            case 1:
                w ^= (s + s) * 313 - (w ^ a);
                break;
            default:
                w ^= z ^ s;
                break;
        }
        long p = Math.abs((long) a) + (w & 0xff) + 1L;
        long q = Math.abs((long) b) + (s & 0xff) + 1L;
        // Euclid's algorithm
        long g = p;
        while (q != 0) {
            long t = g % q;
            g = q;
            q = t;
        }
        return g ^ (w ^ Integer.rotateLeft(s, 20) ^ z);
    }

    /**
     * Derives one int per input for the first 32 inputs and orders them by selection sort. asc
     * true gives non-increasing order and asc false non-decreasing order.
     */
    public int[] sortIntsMerge(int[] values, boolean asc) {
        int left = seed;
        int bitCount = Integer.bitCount(left);
        int mix = 42746743;
        int right = bitCount ^ 0x28c4377;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = mix - (right ^ v);
            int u = t ^ 1;
            left -= (t ^ v) + (left + u) * 153;
            mix = t + (Integer.rotateLeft(left, v & 0x1f) + (Integer.highestOneBit(u) ^ u));
            right = u - (u * u - (mix - seed));
            out[i] = Integer.rotateLeft(mix, 27) - right ^ left;
        }
        // The outer loop also visits i = n - 1, where the inner loop is empty and the element
        // swaps with itself.
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                if (asc ? (out[j] > out[m]) : (out[j] < out[m])) {
                    m = j;
                }
            }
            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
        }
        return out;
    }

    /**
     * Emits one printable character, code 32 to 95, for each of the first 64 characters,
     * processing them from last to first. Output position 0 therefore corresponds to the last
     * character read.
     */
    public String textMix(String text) {
        int left = seed;
        int reverse = Integer.reverse(left);
        int mix = 42747067;
        int right = reverse ^ 0x28c44bb;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            for (int j = 0; j < 1; j++) {
                if (left * mix != right) {
                    left += mix ^ left ^ Integer.rotateLeft(left, seed & 0x1f);
                } else {
                    mix ^= Integer.rotateLeft(mix, j & 0x1f);
                }
            }
            // A fresh three-slot scratch array for each character, holding three views of left
            // that are folded back into left below.
            int[] est = new int[3];
            mix ^= (right + left) * 307 + (Integer.reverse(seed) ^ right);
            int u = right ^ mix - seed;
            left += u - mix;
            est[0] = left >> (left & 0x1f);
            est[1] = mix * left;
            est[2] = Integer.rotateLeft(left, c & 0x1f);
            for (int j = 0; j < 3; j++) {
                left -= est[j] ^ u ^ u + mix;
            }
            right = u - (mix ^ mix);
            out.append((char) (((Integer.rotateLeft(mix, 20) ^ left ^ right) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Keeps a running total over the first 32 values. Each step subtracts a packed long from cur
     * and stores the new cur, so acc[i] is minus the sum of the first i + 1 packed values,
     * wrapping on overflow.
     */
    public long[] cumulativeMix(int[] values) {
        int left = seed;
        int reverseBytes = Integer.reverseBytes(left);
        int mix = 42746416;
        int right = reverseBytes ^ 0x28c4230;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] acc = new long[n];
        long cur = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            mix += right - right;
            right -= seed + mix;
            for (int j = 0; j < 2; j++) {
                if ((right + right) * 565 == j) {
                    mix = left * left + (Integer.bitCount(v) ^ left);
                } else {
                    left -= Integer.rotateRight(mix, seed & 0x1f) ^ left * right;
                }
            }
            int[] rotations = new int[2];
            // Rotation amount from the input's low five bits. mix is then multiplied by both the
            // left and the right rotation of left.
            int shift = v & 0x1f;
            rotations[0] = Integer.rotateLeft(left, shift);
            rotations[1] = Integer.rotateRight(left, shift);
            for (int j = 0; j < 2; j++) {
                mix *= rotations[j];
            }
            left -= mix + mix;
            cur -= (long) (Integer.rotateLeft(mix, 15) ^ left ^ right) << 32 ^ mix & 0xffffffffL;
            acc[i] = cur;
        }
        return acc;
    }

    /**
     * Four fixed rounds add a step to x. Euclid's algorithm then runs on |a| and |b|, each raised
     * by 1 to 256, and the gcd is XORed with a sign-extended mix.
     */
    public long gcdLongB(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x28c43ea;
        for (int i = 0; i < 4; i++) {
            int step;
            // y - i >= i is a signed test, and y does not change in the loop. When y is 6 or more,
            // every round takes the first branch.
            if (y - i >= i) {
                step = Integer.reverseBytes(42746858) ^ 0x28c43ea;
            } else {
                x = x & 0x26b ^ (x | y);
                step = (y | y) ^ y & 0x67;
            }
            x += step;
        }
        int z = ((x | a) ^ x & 0x3b4) + x;
        int w = z ^ x - seed - z * x;
        long p = Math.abs((long) a) + (x & 0xff) + 1L;
        long q = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm
        long g = p;
        while (q != 0) {
            long t = g % q;
            g = q;
            q = t;
        }
        return g ^ (x ^ Integer.rotateLeft(w, 8) ^ y);
    }

    /**
     * Derives p and q from a and b plus offsets of 1 to 256 taken from mixed state, runs Euclid's
     * algorithm, and XORs the gcd with a sign-extended mixed int.
     */
    public long gcdLongC(int a, int b) {
        int x = a ^ b ^ seed;
        int bitCount = Integer.bitCount(x);
        int left = 42746477;
        int y = bitCount ^ 0x28c426d;
        int shift = a & 0x1f;
        int spread = y - Integer.rotateRight(y, shift) ^ x;
        int u = spread ^ (42746477 + seed) * 329;
        int w = Integer.reverseBytes(seed) ^ x;
        int right = u + (w + u * seed);
        int h = x ^ right + x;
        // A signed comparison of right, arithmetically shifted by the low five bits of seed,
        // against a chooses between two ways of updating left, right and h.
        if (right >> (seed & 0x1f) <= a) {
            left = 42746477 - Integer.rotateLeft(h, shift);
            right ^= right - seed;
        } else {
            h ^= h * right ^ ((h | h) ^ h & 0xf8);
        }
        int k = left - ((right >> shift) - ((seed | right) ^ right & 0x165));
        int e = k ^ (k >> (right & 0x1f)) + (h - k);
        int f = h - ((Integer.bitCount(right) ^ right) - (Integer.lowestOneBit(1) ^ right));
        long p = Math.abs((long) a) + (f & 0xff) + 1L;
        long q = Math.abs((long) b) + (e & 0xff) + 1L;
        // Euclid's algorithm
        long g = p;
        while (q != 0) {
            long t = g % q;
            g = q;
            q = t;
        }
        return g ^ (f ^ Integer.rotateLeft(e, 5) + right);
    }

    /**
     * Traverses up to 16 rows by 16 columns, skipping null rows, and packs the final state with
     * mix in the low half. Each element enters only through its highest set bit, so elements 5 and
     * 6 affect the result identically.
     */
    public long checksum2dMix(int[][] grid) {
        int left = seed;
        int reverseBytes = Integer.reverseBytes(left);
        int mix = 42747108;
        int right = reverseBytes ^ 0x28c44e4;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                Integer.reverseBytes(mix);
                Integer.rotateLeft(right, seed & 0x1f);
                Integer.lowestOneBit(right);
                for (int j = 0; j < 4; j++) {
                    right += seed ^ right;
                }
                // x ^ (y ^ x) equals y, so mix becomes the highest one bit of v: 4 for both 5 and
                // 6, 0 for 0, and Integer.MIN_VALUE for any negative v.
                mix ^= Integer.highestOneBit(v) ^ mix;
                int t = right - (right + left);
                right = (t ^ left) + ((mix | t) ^ mix & 0x329);
            }
        }
        return (long) (Integer.rotateLeft(mix, 21) ^ left ^ right) << 32 ^ mix & 0xffffffffL;
    }
}
