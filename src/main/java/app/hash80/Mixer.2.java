/*
 * Derives seed-dependent byte, string, integer and map outputs from bounded inputs. Every method
 * reads the shared public seed field, so changing it alters all later results. Apart from that
 * field, the methods keep no state between calls, so equal inputs and an equal seed always give
 * equal output. Arrays are cut to their first 32 elements and strings to their first 64
 * characters, and a null array, map or text yields an empty result.
 */
package app.hash80;

import app.hash74.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Mixer combines unrelated hash functions over different data shapes
 * (array mixing, key prefixing, grouping, sorting).
 */
public final class Mixer {

    /**
     * Read by every method, both as a starting register and inside the mixing steps; because it is
     * public and non-final, a write between calls changes every subsequent output.
     */
    public int seed = 746_219;

    public Mixer() {
    }

    /**
     * Returns one byte per input byte, up to 32, each taken from the low eight bits of the final
     * mix of the registers; seedOverride is XORed with seed, so passing 0 uses seed alone.
     */
    public byte[] transformBytes(byte[] input, int seedOverride) {
        int a = seedOverride ^ seed;
        int c = 154_984_294;
        int b = Integer.reverseBytes(a) ^ 0x93cdf66;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte el = input[i];
            a ^= c >>> (b & 31);
            int current = seed;
            b += a + current - (current + c);
            int m = (Integer.bitCount(el) ^ a) & 3;
            switch (m) {
                case 0: c = (c + seed) * 993 - (Integer.reverseBytes(el) ^ a); break;
                case 1: a ^= b - el - Integer.rotateRight(c, c & 31); break;
                default: b = a + a - (b ^ el); break;
            }
            int t = (c + a) * 737;
            int d = t ^ (b - b ^ (Integer.bitCount(b) ^ t));
            // Registers a, b and c carry across iterations, so these four rounds make each output
            // byte depend on every earlier input byte as well as the current one.
            for (int j = 0; j < 4; j++) {
                int u = a ^ Integer.reverseBytes(d) ^ b >>> (el & 31);
                a = u - ((b ^ j) + (d + u) * 577);
            }
            c = d - Integer.rotateRight(a, seed & 31);
            out[i] = (byte) (Integer.rotateLeft(c, 8) ^ a ^ b);
        }
        return out;
    }

    /**
     * Builds each key as prefix, then key text, then a hex suffix from the running registers,
     * keeping the input's iteration order through LinkedHashMap; a null prefix acts as empty, and
     * a null key or value becomes the text "null" via String.valueOf.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int b = 154_985_023;
        int c = Integer.bitCount(state) ^ 0x93ce23f;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            c -= (b + c) * 507;
            state = (state >>> (state & 31)) + (b << (c & 31));
            b -= c - b + (state - c);
            int m = Integer.rotateRight(state, h & 31) & 3;
            switch (m) {
                case 0: b ^= ((seed | b) ^ b & 0x3e) + b * b; break;
                case 1: c += state + state + (state ^ state); break;
                case 2: b ^= seed * state; break;
                default: b -= Integer.highestOneBit(c) ^ state; break;
            }
            // The suffix depends on all entries before this one, and if two concatenations come
            // out equal, the later put replaces the earlier value.
            String prefixed = p + k + Integer.toHexString(Integer.rotateLeft(b, 7) ^ state ^ c);
            out.put(prefixed, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the derived values in sorted order, not the inputs: each of the first 32 elements is
     * first mixed into buf, then buf is ordered in place.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int c = 154_984_761;
        int b = Integer.reverseBytes(state) ^ 0x93ce139;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] buf = new int[len];
        for (int i = 0; i < len; i++) {
            int el = values[i];
            int shift = c & 31;
            int t = b - (Integer.rotateRight(b, shift) ^ (state ^ state));
            c = (el + state) * 243 - Integer.rotateRight(state, shift);
            for (int k = 0; k < 2; k++) t += (Integer.highestOneBit(t) ^ state) + seed * state;
            b = t - (seed + c + (t ^ t));
            buf[i] = Integer.rotateLeft(c, 6) + b ^ state;
        }
        // selection sort: largest first when descending, smallest first otherwise
        for (int i = 0; i < len; i++) {
            int pick = i;
            for (int j = i + 1; j < len; j++) {
                // Strict comparison keeps the earliest of equal values as pick, and the quadratic
                // pass stays small because len is at most 32.
                if (descending ? buf[j] > buf[pick] : buf[j] < buf[pick]) pick = j;
            }
            int tmp = buf[i]; buf[i] = buf[pick]; buf[pick] = tmp;
        }
        return buf;
    }

    /**
     * Walks the first 64 characters from last to first, appending each to the current chunk and
     * closing it when bits 1 and 2 of the mixed value are both zero; joining the chunks therefore
     * gives that prefix reversed, and no chunk is empty because a character is appended before
     * each check.
     */
    public String[] splitChunks(String text) {
        int a = seed; int b = 0x093cdfc3 ^ Integer.bitCount(a);
        String s = text == null ? "" : text; int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>(); StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int x = a - (Integer.rotateLeft(a, b & 31) - (b + ch));
            int y = x + ch + Integer.rotateLeft(x, x & 31);
            int z = y + (Integer.bitCount(b) ^ b ^ (b + y) * 79);
            int mod = (Integer.bitCount(seed) ^ z) & 3;
            if (mod != 0) {
                if (mod != 1) {
                    a = x + (mod != 2 ? z - seed + (z >>> (z & 31))
                            : (z | z) ^ z & 0x3b1 ^ ((b | ch) ^ b & 0x172));
                } else {
                    a = x ^ (Integer.bitCount(ch) ^ z) - (Integer.highestOneBit(z) ^ z);
                }
            } else {
                int current = seed;
                a = b * current - (z >>> (current & 31));
            }
            int w = z + a;
            buf.append(ch);
            if (((Integer.rotateLeft(w, 2) ^ a ^ b) & 6) == 0) { chunks.add(buf.toString()); buf = new StringBuilder(); }
        }
        // Keeps trailing characters that never reached a boundary; for null or empty text nothing
        // is added and an empty array is returned.
        if (buf.length() > 0) chunks.add(buf.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Emits one character per input character, reading the first 64 in reverse; masking to six
     * bits and adding 32 keeps each output between 32 and 95, so for example 0 maps to a space and
     * 63 to an underscore.
     */
    public String scrambleString(String text) {
        int state = seed; int a = 154_984_723; int b = Integer.reverseBytes(state) ^ 0x93ce113;
        String s = text == null ? "" : text; int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int t = a - ((state >>> (a & 31)) + (a + b) * 399);
            b = Integer.reverse(b) ^ state;
            int u = t - (state & 0x25b ^ (state | ch));
            state = u - (Integer.highestOneBit(seed) ^ b) + (u >>> (b & 31));
            a = (seed | b) ^ b & 0x328 ^ state - ch;
            out.append((char) (((Integer.rotateLeft(a, 16) - b ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /** Returns a combined, order-sensitive integer from two inputs. */
    public int combineInts(int x, int y) {
        int a = y ^ x ^ seed;
        Integer.bitCount(a);
        int b = (a | a) ^ a & 0x155;
        for (int i = 0; i < 2; i++) {
            if ((154_984_244 + a) * 989 >= 31) {
                a -= (seed | b) ^ b & 0x23b;
            } else {
                b = 0;
            }
        }
        // The first line combines x and y symmetrically, so x reappearing here as the rotation
        // amount is what makes swapping the arguments change the result.
        int c = 154_984_244 - (Integer.rotateLeft(154_984_244, x & 31) + (a + 154_984_244) * 593);
        return Integer.rotateLeft(c - c * b, 15) - b ^ a;
    }

    /**
     * Until the return, every register derives only from the XOR of both arguments with seed, so
     * only the closing expression reads a on its own.
     */
    public int mixPair(int a, int b) {
        int c = b ^ a ^ seed;
        int d = Integer.bitCount(c) ^ 0x93cdf40;
        int e = 0x93cdf40 ^ Integer.rotateRight(154_984_256, d & 31);
        int f = e + e;
        // f does not change during these four rounds, so d gains the same rotated offset each
        // round while c grows by its product with f.
        for (int i = 0; i < 4; i++) {
            d += Integer.rotateRight(f, f & 31) + (f - seed);
            c += c * f ^ ((f | d) ^ f & 0x398);
        }
        int g = d ^ (f ^ f);
        return Integer.rotateLeft(a ^ g ^ (g ^ g) ^ f, 21) - (g + (g - c)) ^ c;
    }

    /** Groups derived values into 16 buckets keyed by hash. */
    public java.util.Map<Integer, java.util.List<Integer>> bucketByHash(int[] values) {
        int state = seed; int b = 154_985_081; int c = Integer.bitCount(state) ^ 0x93ce279;
        int length = values == null ? 0 : Math.min(values.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> result = new java.util.TreeMap<>();
        for (int i = 0; i < length; i++) {
            // Reads the truncated values from last to first, so each bucket list holds its entries
            // in reverse input order, each stored XORed with the current c rather than as the raw
            // value.
            int el = values[length - 1 - i];
            b += state * state ^ ((state | c) ^ state & 0x18a);
            int mod = (b ^ b) & 3;
            switch (mod) {
                case 0 -> c += ((c | c) ^ c & 0xeb) - (b - seed);
                case 1 -> b += c * b - (state - c);
                default -> state += seed;
            }
            state ^= (c + b) * 329;
            c = (c >> (state & 31)) - c * seed;
            // Clearing the sign bit before % 16 keeps the index in 0 to 15; without it a negative
            // remainder would give keys such as -3.
            int bucket = ((Integer.rotateLeft(b, 26) ^ state ^ c) & 0x7fffffff) % 16;
            java.util.List<Integer> bucketList = result.get(bucket);
            // Lists are created on first use, so only buckets that receive a value appear, and the
            // TreeMap returns them in ascending bucket order.
            if (bucketList == null) { bucketList = new java.util.ArrayList<>(); result.put(bucket, bucketList); }
            bucketList.add(el ^ c);
        }
        return result;
    }
}
