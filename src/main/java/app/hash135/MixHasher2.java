/*
 * Derives deterministic mixed values from strings, byte arrays, int, long and double arrays,
 * string maps and int matrices, all driven by the public field seed and by fixed starting
 * constants. Each method keeps its own local running state, which carries from one element to the
 * next, so an element's output depends on every element read before it. Null arrays, strings and
 * maps are read as empty, and inputs are capped at 64 characters, 32 array elements, 16 by 16
 * matrix cells or 64 generated words. The mixed values are then put to use in different ways: as
 * hex key suffixes, chunk boundaries, histogram and TreeMap bucket choices, sort keys, scaling
 * factors for doubles, or the final XOR after a gcd computed with Euclid's algorithm.
 * delegatedHash first passes its argument through ChecksumMixer.mixInt.
 */
package app.hash135;

import app.hash81.ChecksumMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher2 {
    /**
     * Assigned once in the constructor. Every method that takes an int named salt reads that
     * parameter, which hides this field inside the method.
     */
    public final long salt;
    /**
     * Public and mutable, and read by each method at call time, so assigning it between calls
     * changes every later result. No method here writes to it.
     */
    public int seed = 46110;

    public MixHasher2() {
        salt = 991022664L;
    }

    /**
     * Builds a new LinkedHashMap in the input map's iteration order, whose keys are prefix, then
     * the key's text, then the lowercase unsigned hex (one to eight digits) of a mixed word, and
     * whose values are the original values as text. Because state, h and y carry over between
     * entries, the suffix for a key depends on all keys before it. A null key or value becomes
     * "null" through String.valueOf. If two entries produce the same output key, the later put
     * replaces the earlier value.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 991023013;
        int y = reversed ^ 0x3b11cfa5;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : input.entrySet()) {
            String ks = String.valueOf(e.getKey());
            // Mixes the key's hashCode into t, and t is the only route by which the key text
            // affects the suffix.
            int t = (y ^ ((ks.hashCode() | h) ^ h & 0x246)) + (state ^ h);
            for (int i = 0; i < 4; i++) {
                // Four rounds, each folding t times h into state; t is fixed for the whole loop.
                state -= (Integer.reverseBytes(seed) ^ state) - t * h;
            }

            for (int i = 0; i < 2; i++) {
                int v = h ^ (Integer.reverseBytes(state) ^ state);
                h = v + ((v | v) ^ v & 0x14);
            }

            // ux combines t, the lowest set bit of h and state, and then seeds the y that is
            // carried into the next entry.
            int ux = t ^ (Integer.lowestOneBit(h) ^ state);

            y = ux + (Integer.rotateRight(ux, ux & 0x1f) ^ (ux + state) * 35);
            out.put(prefix + ks + Integer.toHexString(Integer.rotateLeft(h, 29) ^ state ^ y), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Reads at most the first 64 characters from last to first, so each chunk holds characters in
     * reversed order, and concatenating all chunks gives the reverse of the text that was read.
     * For "abc" the characters are taken as 'c', 'b', 'a'.
     */
    public String[] splitChunks(String input) {
        int h = Integer.reverse(seed) ^ 0x3b11d1f6;
        if (input == null) input = "";
        // The cap is applied before the reversed reading, so for a 100-character input the loop
        // starts at index 63, not 99.
        int limit = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = input.charAt(limit - 1 - i);
            Integer.rotateRight(h, c & 0x1f);
            for (int k = 1; k > 0; k--) {
                int next = k - 1;
                h = h - ((Integer.reverse(c) ^ 0x3b11d1f6) - (Integer.highestOneBit(c) ^ 0x3b11d1f6)) ^ next
                        ^ 991023606 * next;
            }
            int z = h + h * h;
            h = z + 991023280;
            // The character is appended before the boundary test, so every flushed chunk has at
            // least one character.
            cur.append(c);
            // a chunk ends whenever the low bit of the mixed state is clear
            if (((Integer.rotateLeft(991023606, 17) ^ z - 991023606 + ((z | 0x3b11d1f6) ^ z & 0x216) ^ h) & 1) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing partial chunk; an empty or null input gives an empty array.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Returns one byte for each of the first 32 input bytes, computed from three running words: k
     * starts as salt XOR seed, t from k's bit count, and h from a constant.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int k = salt ^ seed;
        int t = Integer.bitCount(k) ^ 0x3b11cf96;
        int h = 991022998;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];

            t -= Integer.bitCount(t) ^ k;
            // k minus (k plus h) leaves k equal to minus h in wrapped int arithmetic. For example,
            // h = 5 gives k = -5 whatever k held before.
            k -= k + h;
            // state is reset to seed on each byte, so the shift and the switch selector below use
            // seed's low five bits every time.
            int state = seed;
            h += h >>> (state & 0x1f);

            // Shifts t arithmetically, then masks two bits, so the selector is always 0 to 3, even
            // for negative t; default handles 3.
            switch (t >> (state & 0x1f) & 3) {
                case 0:
                    h = k + k - (t >>> (h & 0x1f));
                    break;
                case 1:
                    // The input byte enters the state only in this case; in the other cases this
                    // position's output comes from the running words alone.
                    k += b * k;
                    break;
                case 2:
                    t += h - state + (Integer.reverse(k) ^ k);
                    break;
                default:
                    // k XOR (x XOR k) equals x, so this sets k to reverseBytes(state).
                    k ^= Integer.reverseBytes(state) ^ k;
            }

            for (int r = 4; r > 0; r--) {
                h += k * k;
                t ^= Integer.rotateRight(k, h & 0x1f);
            }

            // The subtraction binds before the XOR, and the cast keeps only the low eight bits of
            // the result.
            out[i] = (byte) (Integer.rotateLeft(h, 23) - t ^ k);
        }
        return out;
    }

    /**
     * Reads at most 64 characters from last to first and adds a weight of 1 to 4 to one of 15
     * buckets per character, so the bucket total lies between the number of characters read and
     * four times that number.
     */
    public int[] countTokens(String input) {
        int state = seed;
        Integer.reverseBytes(state);
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        int[] buckets = new int[15];
        int h = 991022670;
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(limit - 1 - i);
            int y = state * state ^ state - c;
            int v = Integer.rotateRight(h, h & 0x1f) + (y - state);
            for (int r = 3; r > 0; r--) {
                v = Integer.rotateLeft(v, seed & 0x1f);
                // y does not change inside this loop, so all three passes assign the same value to
                // state, and v ends up rotated by three times seed's low five bits.
                state = y >> (y & 0x1f);
            }
            // The y minus y term is zero, so z is y minus (state XOR y).
            int z = y - (y - y + (state ^ y));
            // Inner part: state XOR (state AND 0x222) clears those three bits of state; the
            // subtraction binds before the outer XOR.
            state = state - v ^ ((state | state) ^ state & 0x222);
            h = v - (state << (c & 0x1f));
            // Masking off the sign bit keeps the operand non-negative, so the index is always 0 to
            // 14.
            buckets[((Integer.rotateLeft(h, 28) ^ state ^ z) & 0x7fffffff) % 15] += (z & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scans up to 32 values and returns the last index whose mixed word equals target, or -1 when
     * none match or the array is null or empty. Each comparison depends on the state built from
     * all earlier values, so the same value can match at one position and not at another.
     */
    public int indexOfMatch(int[] values, int target) {
        int t = seed ^ target;
        int v = Integer.reverse(t) ^ 0x3b11d0d8;
        int h = 991023320;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int val = values[i];
            int low = Integer.lowestOneBit(seed) ^ t;
            int state = seed;
            int w = v ^ low - (h >> (state & 0x1f));
            int u = t ^ h - state + (w >>> (val & 0x1f));
            Integer.lowestOneBit(w);

            // Four rounds with u held fixed, so h depends only on its previous value and u.
            for (int k = 0; k < 4; k++) h ^= u + h;

            t = u + (u >> (u & 0x1f));
            v = t - h ^ val * h + Integer.rotateLeft(w, h & 0x1f);
            // A later match overwrites best, which is why the last match wins.
            if ((Integer.rotateLeft(h, 3) - v ^ t) == target) best = i;
        }
        return best;
    }

    /**
     * Mixes one int with seed through a three-pass branch on a rotated v, then folds w with its
     * byte-reversed form.
     */
    public int hashInt(int x) {
        int t = seed ^ x;
        int h = Integer.bitCount(t) ^ 0x3b11ce84;
        int v = 991022724;

        for (int i = 0; i < 3; i++) {
            if (Integer.rotateRight(v, seed & 0x1f) > h) {
                v ^= (t ^ h) - (seed + h);
            } else {
                // seed times t does not change between passes, so once this branch is taken, v
                // holds that product until the other branch fires.
                v = seed * t;
            }
        }

        int z = seed * t;
        int shift = x & 0x1f;
        int w = h - ((v ^ z - (h >> shift) ^ t) + (t >> shift));

        // Rotating left by 31 is the same as rotating right by one.
        int out = Integer.rotateLeft(Integer.reverseBytes(w) ^ w, 31) + w;
        return out ^ t;
    }

    /**
     * Produces one int per input element, up to 32, with state, h and k carried across elements.
     */
    public int[] mixInts(int[] input) {
        int state = seed;
        int h = 991023468;
        int k = Integer.reverse(state) ^ 0x3b11d16c;

        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int x = input[idx];
            h ^= state * state;
            int v = k ^ h + k - ((state | k) ^ state & 0x15a);
            for (int r = 2; r > 0; r--) {
                // For a nonzero shift, an unsigned right shift can return the same value only when
                // state is zero, so this branch runs only when v's low five bits are zero or state
                // is zero.
                if (state >>> (v & 0x1f) == state) {
                    v -= v - state ^ ((v | state) ^ v & 0x3c);
                } else {
                    // state XOR state is zero, so this adds v plus v to h.
                    h -= (state ^ state) - (v + v);
                }
            }
            // The subtraction binds before the mask, so the selector is (v minus x) AND 3; case 1
            // leaves state as it is.
            switch (v - x & 3) {
                case 0:
                    state ^= state >>> (state & 0x1f);
                    break;
                case 1:
                    Integer.lowestOneBit(x);
                    break;
                default:
                    state ^= Integer.rotateRight(state, v & 0x1f) - ((x | state) ^ state & 0x5a);
            }
            k = Integer.rotateRight(h, h & 0x1f) ^ state;
            out[idx] = Integer.rotateLeft(h, 15) ^ state ^ k;
        }
        return out;
    }

    /**
     * Reads at most 64 characters from last to first into 10 buckets, each character adding a
     * weight of 1 to 4 taken from k's low bits.
     */
    public int[] histogramTen(String input) {
        int state = seed;
        int h = 991022971;
        int k = Integer.reverseBytes(state) ^ 0x3b11cf7b;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        int[] buckets = new int[10];

        for (int i = 0; i < limit; i++) {
            char c = input.charAt(limit - 1 - i);
            int base = seed;
            int t = h ^ state - base + (state + base) * 757;
            int v;
            // The addition binds before the mask, so the selector is (t plus k) AND 3, and values
            // 2 and 3 both go to default.
            switch (t + k & 3) {
                case 0:
                    v = state - (k + state - (state >>> (base & 0x1f)));
                    break;
                case 1:
                    v = state - (state >> (t & 0x1f));
                    break;
                default:
                    v = state + (t - base + (Integer.reverseBytes(t) ^ state));
            }
            h = t - ((t + c) * 109 - (k >>> (v & 0x1f)));
            state = v + ((h + k) * 875 + (k + v) * 935);
            int w = state - c;
            k = w - state * w;

            // Clearing the sign bit before the modulo keeps the index within 0 to 9.
            int idx = ((Integer.rotateLeft(h, 6) - k ^ state) & 0x7fffffff) % buckets.length;
            buckets[idx] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Computes the gcd of the two magnitudes, each raised by a mixed byte plus one, then XORs it
     * with a mixed int. Widening to long before Math.abs keeps Integer.MIN_VALUE positive, at
     * 2147483648.
     */
    public long combineLongs(int first, int second) {
        int v = Integer.reverseBytes(first ^ second ^ seed) ^ 0x3b11d121;
        int t = 1982046786 - (Integer.bitCount(991023393) ^ v);
        int w = 991023393 - (v + t ^ 0x3af96fce);
        Integer.reverse(v);
        for (int i = 0; i < 2; i++) {
            v -= (Integer.highestOneBit(v) ^ w) - t * v;
        }
        int z = seed + t + ((t | v) ^ t & 0x310);
        int u = z + (t + z) * 443;
        // Both operands are at least 1, so Euclid's loop ends with a positive gcd. For example, 12
        // and 18 pass through (18, 12) and (12, 6), then reach zero and return 6.
        long x = Math.abs((long) first) + (t & 0xff) + 1L;
        long y = Math.abs((long) second) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int on the right is sign-extended to long, so a negative mix also flips the
                // upper 32 bits of the gcd.
                return prev ^ (t ^ Integer.rotateLeft(u, 14) - v);
            }
            y = prev % x;
        }
    }

    /**
     * Multiplies each of up to 32 doubles by a factor from 1 to 128 and divides by abs(t) plus 1,
     * which is always at least 1. So zero stays zero, NaN stays NaN, and infinities keep their
     * sign.
     */
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        Integer.bitCount(state);

        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        int h = 991023461;
        for (int i = 0; i < len; i++) {
            int[] parts = new int[3];
            // The cast keeps only the low 32 bits of the bit pattern, so values such as 1.0, 2.0
            // or 0.5, whose set bits are all in the high word, contribute 0 here.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int t = (seed + h) * 309;
            parts[0] = t + state;
            parts[1] = Integer.rotateLeft(h, t & 0x1f);
            parts[2] = (bits | t) ^ t & 0x1b8;
            for (int k = 0; k < 3; k++) {
                // Each pass overwrites state, so state ends as t times h minus (h minus parts[2]).
                state = t * h - (h - parts[k]);
            }
            state ^= (h + t) * 57 + (h + state);
            h = ((t | state) ^ t & 0x1d7) - (seed + state);
            out[i] = input[i] * (((Integer.rotateLeft(h, 21) ^ state ^ t) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Mixes each of up to 32 inputs into a new int, then sorts those mixed values, not the inputs,
     * with a selection sort over the copy.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int state = seed;
        int h = 991022679;
        int k = Integer.reverse(state) ^ 0x3b11ce57;

        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] a = new int[len];
        for (int i = 0; i < len; i++) {
            int x = input[i];
            // Inner part: (k OR k) XOR (k AND 0x3e1) clears those bits of k, and v is k plus that
            // value.
            int v = k + ((k | k) ^ k & 0x3e1);
            for (int j = 2; j > 0; j--) {
                if (((h | j) ^ h & 0x1a8) <= state) {
                    v -= v * h + (v - v);
                } else {
                    state ^= v >>> (state & 0x1f) ^ (h + j) * 249;
                }
            }
            for (int j = 3; j > 0; j--) {
                int next = j - 1;
                // The comparison picks between h shifted by state's low bits and a masked
                // combination of state, v and next.
                h -= (state ^ v) <= v ? h >> (state & 0x1f) : (state | v) ^ state & 0x356 ^ ((v | next) ^ v & 0x1a);
            }
            k = v - ((h | state) ^ h & 0x12e ^ (Integer.bitCount(h) ^ v));
            h -= seed * state;
            a[i] = Integer.rotateLeft(h, 31) + k ^ state;
        }
        // selection sort of the mixed values
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                // The strict comparison keeps the earliest of equal values as best, so equal
                // values are not swapped with each other.
                if (descending ? a[j] > a[best] : a[j] < a[best]) best = j;
            }
            int tmp = a[i];
            a[i] = a[best];
            a[best] = tmp;
        }
        return a;
    }

    /**
     * Returns one byte per position for up to 32 positions, from u, v and w derived afresh each
     * step from the carried k and h and the fixed t.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int k = salt ^ seed;
        int h = 991022998;
        int t = Integer.reverseBytes(k) ^ 0x3b11cf96;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int state = seed;
            int u = k - ((h ^ state) + (h + h));
            int v = h - u * h;
            int w = u ^ state + t;

            for (int j = 2; j > 0; j--) {
                // & binds tighter than ^, so only w is masked by 0x142 before the XORs.
                v -= (w | v) ^ w & 0x142 ^ (w + v) * 687;
                w ^= Integer.reverse(t) ^ t;
            }

            int d = v + v;
            // d is v doubled, and both k and h for the next position are built from it.
            k = w ^ d;
            h = v + (d * 347 ^ (seed ^ v));

            out[i] = (byte) (Integer.rotateLeft(h, 21) ^ k ^ t);
        }
        return out;
    }

    /**
     * Works like prefixKeys, a LinkedHashMap in input order with a hex suffix after prefix and
     * key, but the key's hashCode enters only after the four k and h rounds.
     */
    public Map<String, String> prefixKeysSecond(Map<String, String> input, String prefix) {
        int state = seed;
        int h = 991023166;
        int k = Integer.bitCount(state) ^ 0x3b11d03e;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : input.entrySet()) {

            String ks = String.valueOf(e.getKey());
            int hash = ks.hashCode();
            for (int r = 4; r > 0; r--) {
                h = h * k + (state + k) * 649;
                // state XOR state is zero, and k XOR (reverseBytes(k) XOR k) equals
                // reverseBytes(k), so each round swaps k's byte order.
                k ^= state ^ state ^ (Integer.reverseBytes(k) ^ k);
            }
            Integer.rotateLeft(state, hash & 0x1f);
            int t = k - (Integer.highestOneBit(seed) ^ h);
            int base = seed;
            int u = t ^ (t + base) * 149;
            int v = hash + u;
            k = u - (h + v ^ ((h | base) ^ h & 0x1f8));
            int w = k >>> (h & 0x1f);
            // state for the next entry combines v (which holds the key hash), k and w.
            state = v - (k - base + w) ^ w + (k - h);
            out.put(prefix + ks + Integer.toHexString(Integer.rotateLeft(h, 17) - k ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales up to 32 doubles as scaleDoubles does, a factor from 1 to 128 over abs(k) plus 1, but
     * branches on whether k XOR the low 32 bits of the value equals 1.
     */
    public double[] scaleDoublesAlt(double[] input) {
        int state = seed;
        int h = 991022687;
        int k = Integer.reverse(state) ^ 0x3b11ce5f;
        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {

            int bits = (int) Double.doubleToLongBits(input[i]);

            int t = h + Integer.rotateLeft(k, seed & 0x1f);

            if ((k ^ bits) != 1) {
                int base = seed;
                int x = state - (k ^ base);
                state = x ^ Integer.rotateLeft(x, base & 0x1f);
            } else {
                // This branch runs only when the value's low word equals k XOR 1.
                k ^= Integer.rotateLeft(state, seed & 0x1f);
            }
            h = t - (state + state ^ k * k) ^ k * bits;
            int x = (state + h) * 545;
            k = x + (h + x);
            out[i] = input[i] * (((Integer.rotateLeft(h, 24) + k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Groups up to 32 inputs into a TreeMap keyed 0 to 4, so iteration runs in ascending key
     * order, and only keys that were hit are present. Each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] input) {
        int state = seed;
        int h = 991023387;
        int k = Integer.reverseBytes(state) ^ 0x3b11d11b;

        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = input[i];
            Integer.highestOneBit(x);
            for (int r = 0; r < 4; r++) {
                k -= ((k | state) ^ k & 0x2ff) - (state - seed);
            }
            h += h * k;
            int v = state + (state * k ^ (h ^ k));
            state = v + ((h ^ x) - (Integer.lowestOneBit(k) ^ v));

            int idx = ((Integer.rotateLeft(h, 17) + k ^ state) & 0x7fffffff) % 5;
            List<Integer> lst = m.get(idx);
            if (lst == null) { lst = new ArrayList<>(); m.put(idx, lst); }
            // Stores x XOR k with the updated k, not x itself, so callers cannot recover inputs
            // without repeating the mix.
            lst.add(x ^ k);
        }
        return m;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 over abs(k) plus 1, with k updated before
     * each element and the branch chosen by comparing state with the value's low 32 bits.
     */
    public double[] scaleDoublesThird(double[] input) {
        int state = seed;
        int h = 991023235;
        int k = Integer.reverse(state) ^ 0x3b11d083;

        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            k += Integer.rotateRight(state, seed & 0x1f) - state * state;
            int v;
            if ((Integer.lowestOneBit(seed) ^ state) >= bits) {
                int shift = h & 0x1f;
                v = state + (k + state - Integer.rotateLeft(state, shift));
                h -= Integer.rotateRight(k, v & 0x1f) ^ Integer.rotateLeft(h, shift);
            } else {
                // seed XOR state, XORed again with state, leaves v equal to bits XOR seed.
                v = state ^ bits ^ (seed ^ state);
            }
            int w = v + (Integer.reverse(h) ^ h ^ (Integer.reverse(seed) ^ h));
            h -= (bits ^ k) - (w - k);
            state = w ^ ((k | w) ^ k & 0xf3) - w * w;
            for (int m = 0; m < 2; m++) {
                state += (h | state) ^ h & 0x20a;
            }
            // k is not changed after this element's first statement, so the divisor uses the k set
            // at the top of the loop.
            out[i] = input[i] * (((Integer.rotateLeft(h, 8) + k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Produces one byte per position for up to 32 positions, and the input byte affects the state
     * only through the else branch below.
     */
    public byte[] mixBytesWithKey(byte[] data, int salt) {
        int k = salt ^ seed;
        int h = 991023017;
        int t = Integer.bitCount(k) ^ 0x3b11cfa9;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] r = new byte[n];
        for (int j = 0; j < n; j++) {
            byte b = data[j];
            t ^= (h ^ k) - ((h | k) ^ h & 0x217);
            int v = h - ((t + h) * 91 - (k << (h & 0x1f))) + seed * t;
            h = v - (k ^ v);
            if (((h | h) ^ h & 0x230) >= t) {
                // t minus t is zero, so this branch resets k.
                k = t - t;
            } else {
                k ^= (Integer.reverse(b) ^ h) + (t + t) * 571;
            }
            // The subtraction binds before the XOR, and the cast keeps the low eight bits.
            r[j] = (byte) (Integer.rotateLeft(h, 6) - t ^ k);
        }
        return r;
    }

    /**
     * Maps each of up to 32 ints through p, v and vv, where vv starts from seed and carries across
     * elements.
     */
    public int[] mapInts(int[] input) {
        int vv = seed;
        int v = 0x3b11d1a6 ^ Integer.reverse(vv);

        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] r = new int[n];
        for (int j = 0; j < n; j++) {
            int c = input[j];
            int p = (v + c) * 267;

            for (int ii = 0; ii < 3; ii++) {
                // The product wraps in int arithmetic, so the test can fail for large positive v
                // as well as for small or negative v.
                if ((v + v) * 805 >= 18) {
                    vv = p * v + vv * v;
                } else {
                    // v minus (seed plus v) sets v to minus seed.
                    v -= seed + v;
                }
            }

            int[] parts = new int[3];
            vv -= c;
            v -= vv << (p & 0x1f);
            parts[0] = p * vv;
            parts[1] = c ^ vv;
            parts[2] = p >> (v & 0x1f);
            // Rotation distances use only the low five bits of each part.
            for (int ix = 0; ix < 3; ix++) vv -= Integer.rotateRight(vv, parts[ix] & 0x1f);

            r[j] = Integer.rotateLeft(p, 25) - v ^ vv;
        }
        return r;
    }

    /**
     * Hashes at most the first 64 characters, read from first to last, starting from salt XOR
     * seed.
     */
    public int hashStringWithSeed(String input, int salt) {
        int x = salt ^ seed;
        int u = 991023364;
        int k = Integer.reverseBytes(x) ^ 0x3b11d104;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);

            for (int r = 3; r > 0; r--) {
                if (Integer.rotateRight(k, seed & 0x1f) < u) {
                    x ^= (seed + k) * 5;
                } else {
                    x += seed + k;
                }
            }
            int b = k ^ (x + k) * 643;
            int bc = Integer.bitCount(c) ^ x;
            int shift = b & 0x1f;
            x -= bc + Integer.rotateRight(u, shift);
            // The product wraps in int arithmetic, so a large u times x can test below 20.
            if (u * x < 20) {
                x = u - x;
            } else {
                b = b << shift ^ u - x;
            }
            k = b + ((c + b) * 717 ^ ((x | u) ^ x & 0xc2));
            // u XOR (reverseBytes(k) XOR u) sets u to reverseBytes(k).
            u ^= Integer.reverseBytes(k) ^ u;
        }
        return Integer.rotateLeft(u, 16) ^ x ^ k;
    }

    /**
     * Folds up to 32 longs into one long, whose low 32 bits are the final t and whose high 32 bits
     * mix t, v and z.
     */
    public long foldLongs(long[] input) {
        int v = seed;
        int t = 991023567;
        int z = Integer.reverse(v) ^ 0x3b11d1cf;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long x = input[i];
            // XORs the high half into the low half, the same fold that Long.hashCode uses, so each
            // input enters as a 32-bit y.
            int y = (int) (x ^ (x >>> 32));

            for (int m = 0; m < 3; m++) {
                if ((Integer.lowestOneBit(v) ^ t) != 14) {
                    t ^= v >>> (z & 0x1f);
                } else {
                    z ^= t * m;
                }
            }

            int w = z + (y + z);
            z = (w << (t & 0x1f)) - (w + v) * 843;
            // The subtraction binds first, and t XOR t cancels, so v becomes 2v minus t. For
            // example, v = 10 and t = 3 give 17.
            v += t ^ t ^ v - t;
        }
        return ((long) (Integer.rotateLeft(t, 21) ^ v ^ z) << 32) ^ (t & 0xffffffffL);
    }

    /**
     * Hashes at most 64 characters, read from last to first, starting from salt XOR seed.
     */
    public int hashStringMix(String input, int salt) {

        int t = salt ^ seed;
        int w = Integer.reverse(t) ^ 0x3b11cedc;
        int v = 991022812;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(limit - 1 - i);
            for (int k = 3; k > 0; k--) {
                int next = k - 1;
                if (Integer.rotateLeft(v, t & 0x1f) >= t) {
                    v += w * w + (Integer.lowestOneBit(c) ^ w);
                } else {
                    t += t * w - (Integer.reverse(next) ^ t);
                }
            }
            // w minus w is zero, so y is t.
            int y = t + (w - w);
            int shift = y & 0x1f;
            v ^= Integer.rotateRight(y, shift) ^ Integer.rotateRight(v, shift);
            // t is replaced here; its value before this line survives only through y and v.
            t = (w + w) * 917;
            w = t >> (c & 0x1f) ^ Integer.rotateLeft(v, t & 0x1f);
        }
        return Integer.rotateLeft(v, 24) + w ^ t;
    }

    /**
     * Mixes a, b and seed into w, z and y, then returns the gcd of abs(a) and abs(b), each raised
     * by a mixed byte plus one, XORed with those words, in the same way as combineLongs.
     */
    public long combineLongPair(int a, int b) {
        int t = a ^ b ^ seed;
        int h = 991023450;
        int v = ((Integer.bitCount(t) ^ 0x3b11d15a) + 991023450) * 423;

        for (int i = 1; i > 0; i--) {
            h ^= Integer.rotateRight(v, v & 0x1f);
            v += t + v;
        }
        for (int i = 2; i > 0; i--) {
            if (((t | i) ^ t & 0x3d) != i) {
                t -= Integer.rotateLeft(v, a & 0x1f);
            } else {
                h -= (v | i) ^ v & 0x170;
            }
        }
        // v minus v is zero, so x is t rotated by a's low five bits.
        int x = Integer.rotateLeft(t, a & 0x1f) ^ v - v;
        // x XOR x is zero, and XORing h with its highest one bit clears that bit, so y is the
        // negated result.
        int y = (x ^ x) - (Integer.highestOneBit(h) ^ h);
        int state = seed;
        int z = h - (state ^ h ^ h >>> (state & 0x1f));
        int w = x - (Integer.reverseBytes(a) ^ x);

        long abs = Math.abs((long) a) + (w & 0xff) + 1L;
        long ab = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = abs;
            abs = ab;
            if (abs == 0L) {
                return prev ^ (w ^ Integer.rotateLeft(z, 23) ^ y);
            }
            ab = prev % abs;
        }
    }

    /**
     * Walks at most 16 rows and 16 columns per row, in row-major order, skipping null rows and
     * using each row's own length for ragged rows. Returns the final v in the low word and a mix
     * of v, t and state in the high word.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int t = Integer.bitCount(state) ^ 0x3b11d00a;
        int v = 991023114;
        int n = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            if (matrix[i] == null) continue;
            int m = Math.min(matrix[i].length, 16);
            for (int j = 0; j < m; j++) {
                int[] parts = new int[4];
                int r = matrix[i][j];
                // state is overwritten per cell from t and v, so only its value after the last
                // cell reaches the result.
                state = t - v;
                int u = t - (v - seed);
                t = u + ((state + u) * 631 ^ state + v);
                v += v * r - t * t;
                parts[0] = v + v;
                parts[1] = Integer.rotateLeft(state, state & 0x1f);
                parts[2] = t + v;
                parts[3] = r ^ state;
                for (int p = 0; p < 4; p++) {
                    t -= (parts[p] | v) ^ v & 0xdc;
                }
            }
        }

        return ((long) (Integer.rotateLeft(v, 5) + t ^ state) << 32) ^ (v & 0xffffffffL);
    }

    /**
     * Mixes one int with seed into t, v, w and b, and returns rotated s XOR t XOR w.
     */
    public int mixInt(int x) {
        int t = seed ^ x;
        int v = (Integer.bitCount(t) ^ 0x3b11d132) - (0x3b11d132 ^ x);
        int w = v + (((v | x) ^ v & 0x20d) + (t + x) * 785);
        int s = (Integer.lowestOneBit(991023410) ^ t) - x * t;
        int b = w | t;
        Integer.rotateLeft(w, seed & 0x1f);
        for (int i = 0; i < 2; i++) {
            // The right-hand side does not depend on s, so both passes give the same s.
            s = (t & 0x177 ^ b) + (Integer.reverseBytes(w) ^ w);
        }
        return Integer.rotateLeft(s, 1) ^ t ^ w;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 over abs(factor) plus 1, carrying
     * rollingHash and factor across elements.
     */
    public double[] normalizeDoubles(double[] input) {
        int rollingHash = seed;
        int factor = Integer.reverse(rollingHash) ^ 0x3b11d139;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);

            for (int x = 0; x < 2; x++) {
                // The product wraps, so this equality is tested in modular int arithmetic.
                if ((factor + x) * 67 == x) {
                    factor -= Integer.lowestOneBit(rollingHash) ^ rollingHash ^ (factor ^ 0x3b11d139);
                } else {
                    // rollingHash minus rollingHash is zero, so this XORs rollingHash with its own
                    // rotation.
                    rollingHash ^= Integer.rotateLeft(rollingHash, factor & 0x1f) ^ rollingHash - rollingHash;
                }
            }
            int normalized = rollingHash + bits;

            for (int x = 0; x < 2; x++) {
                factor ^= 991023417 - seed;
            }
            int runningSum = rollingHash + (normalized ^ ((factor | factor) ^ factor & 0x3c9));
            rollingHash = runningSum ^ seed + factor + (Integer.bitCount(bits) ^ runningSum);
            factor = Integer.rotateLeft(factor, seed & 0x1f) ^ 991023417 * rollingHash;
            out[i] = input[i] * (((Integer.rotateLeft(991023417, 27) + factor ^ rollingHash) & 0x7f) + 1.0)
                    / (Math.abs((double) factor) + 1.0);
        }
        return out;
    }

    /**
     * Like indexOfMatch, returns the last index whose mixed word equals target, or -1.
     */
    public int indexOfHash(int[] values, int target) {
        int x = seed ^ target;
        int t = Integer.bitCount(x) ^ 0x3b11cea2;
        int v = 991022754;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int val = values[i];
            // x XOR x is zero, so t grows by v times t.
            t += x ^ x ^ v * t;
            int shift = val & 0x1f;
            int u = v + Integer.rotateRight(v, shift);
            for (int j = 1; j > 0; j--) {
                int next = j - 1;
                if (Integer.rotateRight(x, x & 0x1f) > next) {
                    // t plus t is t shifted left by one, so this XORs t with its doubled value.
                    t ^= t + t;
                } else {
                    x += Integer.bitCount(t) ^ t;
                }
            }
            x = (x ^ u * t + (t >> (t & 0x1f))) + Integer.rotateLeft(u, shift);
            v = u - ((val + t) * 307 + (x >>> (seed & 0x1f)));

            if ((Integer.rotateLeft(v, 18) + t ^ x) == target) best = i;
        }

        return best;
    }

    /**
     * Reads at most 64 characters from first to last into 5 buckets, each adding a weight of 1 to
     * 4 from v's low bits.
     */
    public int[] histogramFive(String input) {
        int state = seed;
        int s = 991023556;
        int v = Integer.reverseBytes(state) ^ 0x3b11d1c4;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);

            int alt = (s | v) ^ v & 0x74 ^ s + state;
            int x = v + (state ^ alt ^ ((alt | state) ^ alt & 0x166));
            state ^= (alt + x) * 621;
            for (int j = 0; j < 3; j++) {
                state ^= Integer.reverse(alt);
            }
            int t = state + c;
            int y;
            // c is 0 to 65535 and is added to state, so t equals state only for the NUL character,
            // which takes the else branch.
            if (t != state) {
                y = x - (Integer.rotateRight(state, seed & 0x1f) + (x >> (state & 0x1f)));
                state ^= alt - state;
            } else {
                y = x ^ t + (x - x);
            }
            s = alt - (((state | c) ^ state & 0x1b6) - (c ^ alt));
            v = y ^ s;

            // The sign mask keeps the modulo within 0 to 4.
            int idx = ((Integer.rotateLeft(s, 24) - v ^ state) & 0x7fffffff) % buckets.length;
            buckets[idx] += (v & 3) + 1;
        }
        return buckets;
    }

    /**
     * Reads at most 64 characters from last to first into 14 buckets, each adding a weight of 1 to
     * 4 from w's low bits.
     */
    public int[] histogramFourteen(String input) {
        int s = seed;
        int z = 991022744;
        int w = Integer.reverse(s) ^ 0x3b11ce98;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(limit - 1 - i);

            int alt = Integer.rotateLeft(s, z & 0x1f);
            for (int j = 1; j > 0; j--) {
                int next = j - 1;
                w = w + (Integer.rotateLeft(z, seed & 0x1f) ^ (alt ^ c))
                        - (alt + z - (alt << (next & 0x1f)));
            }
            z = (z ^ alt) + ((seed | alt) ^ alt & 0x25);
            int y = alt - (z * alt - (Integer.lowestOneBit(z) ^ z));

            for (int j = 4; j > 0; j--) {
                // Clears z's highest set bit, and on zero it leaves z at zero. For z = 0b1011 the
                // four passes give 0b0011, 0b0001, 0, 0.
                z ^= Integer.highestOneBit(z);
                w ^= y + y + Integer.rotateLeft(z, j & 0x1f);
            }
            s = y + ((Integer.bitCount(z) ^ w) - (z << (z & 0x1f)));

            int idx = ((Integer.rotateLeft(z, 26) + w ^ s) & 0x7fffffff) % buckets.length;
            buckets[idx] += (w & 3) + 1;
        }
        return buckets;
    }

    /**
     * Replaces salt with ChecksumMixer.mixInt of it, using a new mixer on each call, then mixes
     * the result with seed into a single int.
     */
    public int delegatedHash(int salt) {
        int[] parts = new int[3];
        ChecksumMixer mixer = new ChecksumMixer();
        salt = mixer.mixInt(salt);

        int t = seed ^ salt;
        int v = 0x3b11d0a2 ^ Integer.reverseBytes(t);
        int w = t ^ ((t | v) ^ t & 0x1d4 ^ v - v);
        int y = v ^ salt;
        parts[0] = Integer.reverseBytes(salt) ^ y;
        parts[1] = (v + salt) * 935;
        int shift = v & 0x1f;
        parts[2] = w >> shift;

        for (int i = 0; i < 3; i++) {
            // Each pass reads the w left by the pass before, so the order of parts matters.
            w ^= parts[i] * w + (w + w);
        }
        int z = v - ((w >>> shift) - ((salt | y) ^ y & 0x85));
        return seed + z ^ Integer.rotateLeft(y, 31) ^ z;
    }

    /**
     * Returns a new list whose length is salt clamped to the range 0 to 64, so a negative salt
     * gives an empty list, and salt also feeds the mixing through t.
     */
    public List<Long> generateLongs(int salt) {
        int t = seed ^ salt;
        int v = 991023281;
        int w = Integer.reverse(t) ^ 0x3b11d0b1;
        List<Long> out = new ArrayList<>();
        int k = Math.min(64, Math.max(0, salt));
        for (int i = 0; i < k; i++) {
            int u = v + Integer.rotateRight(w, seed & 0x1f);
            for (int j = 2; j > 0; j--) {
                Integer.reverse(seed);
                // Each pass sets u to t XOR w, so u leaves this loop as that value.
                u = t ^ w;
            }
            int state = seed;
            w += u + state + (u + t) * 949;
            int y = u ^ (u ^ t) - ((w | w) ^ w & 0x174);
            int z = y ^ (y - state ^ ((y | i) ^ y & 0x3a));
            v = z + ((w ^ t) + (z >>> (t & 0x1f)));
            // The low 32 bits hold v, taken unsigned, and the high 32 bits hold a mix of v, w and
            // t.
            long word = ((long) (Integer.rotateLeft(v, 13) - w ^ t) << 32) ^ (v & 0xffffffffL);
            out.add(word);
        }
        return out;
    }

    /**
     * Groups up to 32 inputs, reading from the last to the first, into a TreeMap keyed 0 to 9, so
     * each list holds its values in reverse input order, stored as x XOR k.
     */
    public Map<Integer, List<Integer>> groupByTen(int[] input) {
        int state = seed;
        int k = Integer.bitCount(state) ^ 0x3b11cf81;
        int j = 991022977;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = input[n - 1 - i];
            state += (state | x) ^ state & 0x34;
            Integer.bitCount(k);
            Integer.rotateRight(k, seed & 0x1f);

            for (int s = 0; s < 3; s++) {
                k -= state + j;
            }
            for (int a = 2; a > 0; a--) {
                int y = seed + k;
                // Addition binds first, so state is y XOR (y plus j).
                state = y ^ y + j;
            }
            int z = j ^ (j >> (j & 0x1f)) + (seed ^ k);
            // z XOR (z XOR k) equals k, so j becomes k.
            j = z ^ (z ^ k);
            int idx = ((Integer.rotateLeft(j, 16) - k ^ state) & 0x7fffffff) % 10;

            List<Integer> lst = m.get(idx);
            if (lst == null) { lst = new ArrayList<>(); m.put(idx, lst); }
            lst.add(x ^ k);
        }
        return m;
    }

    /**
     * Chunks text as splitChunks does, reading up to 64 characters in reverse, but tests bit 1 and
     * returns the list itself.
     */
    public List<String> splitChunksList(String input) {
        int state = seed;
        int v = 991023643;
        int x = Integer.bitCount(state) ^ 0x3b11d21b;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = input.charAt(limit - 1 - i);
            for (int j = 2; j > 0; j--) {
                int next = j - 1;
                if ((Integer.reverseBytes(seed) ^ x) == next) {
                    x >>= x & 0x1f;
                } else {
                    v += Integer.rotateLeft(state, state & 0x1f);
                }
            }
            state = (x | x) ^ x & 0x3ad;
            v += (Integer.reverseBytes(seed) ^ x) + Integer.rotateLeft(v, x & 0x1f);

            for (int j = 0; j < 3; j++) {
                int w = x + state ^ (Integer.reverseBytes(state) ^ v);
                x = w + ((w | state) ^ w & 0x3c9);
            }
            x -= ((v | c) ^ v & 0x16e) + ((state | state) ^ state & 0x21);

            // append returns the same builder, so this assignment keeps cur unchanged.
            cur = cur.append(c);
            // a chunk ends whenever bit 1 of the mixed state is clear
            if (((Integer.rotateLeft(v, 16) + x ^ state) & 2) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Produces one output character for each of the first 64 input characters, so the output
     * length equals the number of characters read.
     */
    public String scrambleText(String input) {
        int state = seed;
        int v = Integer.reverseBytes(state) ^ 0x3b11d1cb;
        int t = 991023563;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);

            state ^= seed * t;
            int u = t - Integer.rotateLeft(v, c & 0x1f);

            for (int j = 0; j < 3; j++) {
                if (((v | u) ^ v & 0x3a4) <= v) {
                    v = v >>> (seed & 0x1f) ^ (state ^ v);
                } else {
                    state ^= (state ^ j) - (u - j);
                }
            }
            int w = u ^ u * u + (Integer.bitCount(v) ^ state);
            int y = w ^ ((w | v) ^ w & 0x2be);
            t = y & 0x36 ^ (y | state);
            for (int j = 3; j > 0; j--) {
                // For a nonzero shift, a left shift can return the same value only when state is
                // zero, so this branch runs only on a zero shift or a zero state.
                if (state << (t & 0x1f) == state) {
                    t ^= v >>> (state & 0x1f);
                } else {
                    // state minus (v plus state) sets state to minus v.
                    state -= v + state;
                }
            }

            // map into the printable range 32..95
            sb.append((char) (((Integer.rotateLeft(t, 23) - v ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns running totals: out[i] is the sum of the mixed 64-bit words for elements 0 through
     * i, with long addition wrapping on overflow.
     */
    public long[] cumulativeLongs(int[] input) {
        int x = seed;
        int v = 991023303;
        int y = Integer.reverseBytes(x) ^ 0x3b11d0c7;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int t = input[i];

            int sum = (Integer.lowestOneBit(y) ^ v) + (x - v);
            for (int b = 1; b > 0; b--) {
                x = v >> (t & 0x1f);
                v ^= sum >> (seed & 0x1f);
            }
            int shift = t & 0x1f;
            x = Integer.rotateLeft(sum, shift) - (x + t);
            v ^= (sum + sum) * 731;
            int w = v - sum;
            for (int j = 2; j > 0; j--) {
                // The comparison uses wrapped int arithmetic, so an overflow in x minus w can flip
                // its outcome.
                if (x - w > x) {
                    x -= Integer.rotateLeft(x, shift) - w * x;
                } else {
                    w += Integer.highestOneBit(w) ^ x;
                }
            }
            y = w - ((x + x) * 249 ^ v - w);

            // The low 32 bits of each word hold v, taken unsigned, and the high 32 bits a mix of
            // v, x and y.
            acc += ((long) (Integer.rotateLeft(v, 3) ^ x ^ y) << 32) ^ (v & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * h is fixed for the call, and t is rotated by each byte's low five bits, so out[i] depends on
     * the bytes only through the total rotation so far, taken mod 32. For example, bytes 3 and 29
     * together rotate t by 32, which brings it back to where it started.
     */
    public byte[] mixBytesSimple(byte[] data, int salt) {
        int t = salt ^ seed;
        int h = 0x3b11d10a ^ Integer.bitCount(t);
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            t = Integer.rotateLeft(t, data[i] & 0x1f);
            for (int j = 4; j > 0; j--) {
            }

            out[i] = (byte) (Integer.rotateLeft((h | t) ^ h & 0x18, 18) + h ^ t);
        }
        return out;
    }

    /**
     * Returns the gcd of abs(a) and abs(b), each raised by a mixed byte plus one, XORed with a mix
     * of v, z and y, in the same way as combineLongs.
     */
    public long combineLongsMixed(int a, int b) {
        int v = a ^ b ^ seed;
        int k = Integer.reverse(v) ^ 0x3b11cf97;
        int w = 0x3b11cf97 ^ (Integer.bitCount(seed) ^ k);
        int t = seed;
        int x = w ^ v << (w & 0x1f);
        int y = k + (k * t - (v - t)) ^ x >> (t & 0x1f);
        int z = x - (y + y);
        for (int i = 4; i > 0; i--) {
            int next = i - 1;
            // Compares in wrapped int arithmetic, so a large y can overflow and pick the else
            // branch.
            if (y + next > next) {
                // z XOR z is zero, so v is XORed with (z plus a) times 155.
                v ^= (z ^ z) + (z + a) * 155;
            } else {
                y += Integer.rotateRight(z, seed & 0x1f) + (y ^ next);
            }
        }
        for (int i = 3; i > 0; i--) {
            z -= ((z | y) ^ z & 0x244) - Integer.rotateLeft(v, v & 0x1f);
            y += Integer.reverseBytes(seed) ^ z;
        }
        long abs = Math.abs((long) a) + (v & 0xff) + 1L;
        long b2 = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = abs;
            abs = b2;
            if (abs == 0L) {
                return prev ^ (v ^ Integer.rotateLeft(z, 31) + y);
            }
            b2 = prev % abs;
        }
    }

    /**
     * Folds up to 32 longs, read from the last to the first, each reduced to 32 bits by XORing its
     * halves. Returns j in the low word and a mix of j, z and v in the high word.
     */
    public long foldLongArray(long[] input) {
        int z = seed;
        int j = 991022989;
        int v = Integer.bitCount(z) ^ 0x3b11cf8d;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long x = input[n - 1 - i];

            int y = (int) (x ^ (x >>> 32));
            int t = j + ((z | z) ^ z & 0x80);
            // t XOR (v XOR t) equals v, so j becomes v.
            j = t ^ (v ^ t);
            for (int a = 4; a > 0; a--) {
                // Each pass replaces z with its highest one bit XOR v, and then feeds that z into
                // v.
                z = Integer.highestOneBit(z) ^ v;
                v -= seed * z;
            }

            z -= (v >>> (y & 0x1f)) + z * j;
            v += v + v ^ (Integer.bitCount(y) ^ j);
            for (int s = 0; s < 4; s++) {
                j = j - j * y ^ v - z;
            }
        }
        return ((long) (Integer.rotateLeft(j, 14) ^ z ^ v) << 32) ^ (j & 0xffffffffL);
    }
}
