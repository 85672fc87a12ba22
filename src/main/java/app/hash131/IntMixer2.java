/*
 * Turns numbers, strings, maps and arrays into derived ints, longs, strings, re-keyed maps and
 * arrays. It does this by pushing a few int registers through additions, multiplications, XORs,
 * shifts, rotations and bit or byte reversals. Each method starts its registers from the seed
 * field, fixed constants and any scalar argument. Where there is a sequence, it consumes it one
 * element at a time, carrying register state into the next element, and it ends by combining the
 * registers. Most long results pack one 32-bit word into the high half and a masked word into the
 * low half. No method assigns seed, so outputs follow from the arguments, seed's current value
 * and, in mixWithHasher, the external hasher, and calls need no particular order.
 */
package app.hash131;

import app.hash43.MixHasher7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bit-level mixing transforms over integers, strings, longs, maps and arrays.
 *
 * Inputs are capped at a fixed length (32 or 64 elements, 16x16 for grids),
 * and null inputs are treated as empty.
 */
public final class IntMixer2 {

    /**
     * Read by the methods to start their registers and inside their loops. Assigning a new value
     * changes the results of later calls, not of calls already made.
     */
    public int seed = 460822;

    public final long salt;

    public IntMixer2() {
        salt = 422087424L;
    }

    /**
     * Walks at most the first 32 elements, from the last kept one toward the first, updating acc
     * and state each step. A null or empty array skips the loop and returns the packed starting
     * mix.
     */
    public long foldLongs(long[] arr) {
        int state = seed, acc = Integer.reverseBytes(state) ^ 0x19288cac;
        // The length cap means a 40-element array is treated as its first 32 elements, and null
        // counts as length 0. The other array methods use the same pattern.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // n - 1 - i visits the kept elements in reverse: with n = 3 the loop reads indices 2,
            // 1, 0.
            long v = arr[n - 1 - i];
            // acc - (acc + K) wraps to -K for any acc, so every step restarts acc from the same
            // value and the rest of the step is driven by state.
            acc -= acc + 422087852;
            int t;
            // The branch depends only on state. The second arm runs only when state XOR the mask
            // equals the constant exactly.
            if ((0x19288cac ^ state) != 422087852) {
                // Masking with 0x1f keeps shift and rotate distances in 0..31, the range Java
                // applies to int shifts anyway.
                t = Integer.rotateLeft(acc, seed & 0x1f) ^ state >> (seed & 0x1f);
            } else {
                t = (acc >> (state & 0x1f)) - ((0x19288cac | acc) ^ 0xa0);
            }
            int p = state - t;
            // Only each word's highest set bit reaches the loop below. highestOneBit gives 0 for 0
            // and a single bit otherwise.
            int[] parts = {acc + p, Integer.lowestOneBit(acc) ^ p, p - 422087852, acc - seed};
            for (int j = 0; j < 4; j++) {
                acc -= Integer.rotateRight(p, 12) ^ (Integer.highestOneBit(parts[j]) ^ 0x19288cac);
            }
            // The new state is carried into the next element's step, so element order affects the
            // final value.
            state = (p ^ acc) - (Integer.reverseBytes(seed) ^ acc);
        }
        // Here - binds tighter than ^, and << and & bind tighter than ^. The high 32 bits
        // therefore hold (rotated - acc) ^ state, and the low 32 bits come from the constant
        // alone. The 0xFFFFFFFFL mask stops sign extension from reaching the high word.
        return (long) (Integer.rotateLeft(422087852, 28) - acc ^ state) << 32 ^ 422087852 & 0xFFFFFFFFL;
    }


    /**
     * Returns a new array of min(length, 32) elements, each input multiplied by a factor drawn
     * from the running registers. A null array gives an empty result.
     */
    public double[] scaleDoubles(double[] arr) {
        int acc = 422088304;
        int hash = Integer.reverseBytes(seed) ^ 0x19288e70;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);
            // t depends only on hash and seed, so the element value never enters the register mix.
            // It only sets the number being scaled.
            int t = hash * seed - (seed ^ hash);
            for (int j = 0; j < 4; j++) {
                acc = acc + ((t >> (seed & 0x1f)) + (t - hash)) + (hash ^ t);
            }
            int m = t - (((acc | hash) ^ acc & 0x2fc) - (Integer.bitCount(hash) ^ acc));
            acc = acc + ((Integer.reverseBytes(acc) ^ acc) - ((acc | m) ^ acc & 0x2f4)) - (hash + m) * 187;
            hash ^= m + acc;
            // The multiplier (bits & 0x7F) + 1 lies in 1..128 and the divisor |hash| + 1 is at
            // least 1, so there is no division by zero. Widening hash to double before abs avoids
            // the int overflow of Math.abs(Integer.MIN_VALUE). Example: multiplier 64 and hash -3
            // turn 2.0 into 2.0 * 64 / 4 = 32.0. NaN and infinite inputs stay NaN or infinite.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 11) ^ m ^ hash) & 0x7F) + 1.0) / (Math.abs((double) (hash)) + 1.0);
        }
        return out;
    }

    /**
     * Builds a new map whose keys are prefix, then the original key, then a hex tag from the
     * running state. Values are kept as their String.valueOf text, and the input map is only read.
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int state = seed;
        int acc = 422087812;
        int hash = Integer.bitCount(state) ^ 0x19288c84;
        // LinkedHashMap keeps the source map's iteration order in the result.
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns an empty map before any mixing, and a null prefix is treated as empty
        // text.
        if (map == null) return result;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is never called on
            // null.
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int c = acc - (hash + hash) * 85;
            acc = c ^ (c - state ^ hash >> (state & 0x1f));
            int q = (hash + state) * 439;
            // Four passes. The test compares a wrapped product, so overflow can flip which arm
            // runs.
            for (int i = 4; i > 0; i--) {
                if (state * acc <= state) {
                    q -= q ^ h ^ (acc ^ acc);
                } else {
                    q += (acc + state) * 449;
                }
            }
            hash = q + q;
            state = state * hash + Integer.rotateRight(acc, acc & 0x1f);
            // toHexString prints the tag as unsigned lowercase hex without leading zeros: -1 gives
            // ffffffff and 255 gives ff. If two entries produce the same new key, the later put
            // replaces the earlier value.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 9) ^ state ^ hash);
            result.put(newKey, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Produces one output char per input char, for at most the first 64 chars. Null or empty text
     * yields an empty string.
     */
    public String scrambleChars(String message) {
        int h = seed, acc = 422087919;
        int c = Integer.bitCount(h) ^ 0x19288cef;
        String safe = message == null ? "" : message;
        int n = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(i);
            int t = acc + ((c + ch) * 569 - (acc + seed) * 33) + ((c + c) * 777 - (seed + h));
            // Each char either feeds h through t or shifts c, depending on a comparison of
            // reversed c with the char code.
            if ((Integer.reverse(c) ^ h) < ch) {
                t += h ^ h;
                h = c + t;
            } else {
                c ^= t >> (ch & 0x1f);
            }
            acc = t - c - (t - t);
            // Space plus a 6-bit value gives chars 0x20..0x5F, space through underscore. For
            // example, bits 33 give 'A'.
            sb.append((char) (' ' + ((Integer.rotateLeft(acc, 23) + c ^ h) & 0x3F)));
        }
        return sb.toString();
    }

    /**
     * Reads the first 64 chars from last to first and cuts them into pieces at points chosen by
     * the running mix. Null or empty text gives an empty list.
     */
    public List<String> splitIntoChunks(String message) {
        int h = seed, acc = 422087928;
        int c = Integer.reverse(h) ^ 0x19288cf8;
        String safe = message == null ? "" : message;
        int n = Math.min(safe.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reversed read: with n = 3 the chars come from indices 2, 1, 0.
            char ch = safe.charAt(n - 1 - i);
            int t = c - (acc - seed);
            // The low two bits select one of four register updates. The operators group as ((t |
            // seed) ^ (t & 0x1b1)) & 3.
            switch (((t | seed) ^ t & 0x1b1) & 0x03) {
                case 0:
                    t *= acc;
                    break;
                case 1:
                    t ^= Integer.rotateLeft(h, acc & 0x1f);
                    break;
                case 2:
                    acc = Integer.rotateLeft(acc, seed & 0x1f) ^ (Integer.reverse(ch) ^ t);
                    break;
                default:
                    h ^= Integer.rotateLeft(t, t & 0x1f);
                    break;
            }
            int m = t ^ t * acc + (Integer.reverseBytes(seed) ^ t);
            h *= acc;
            c = m << (m & 0x1f) ^ (Integer.lowestOneBit(seed) ^ acc);
            sb.append(ch);
            // A piece closes when the mix's two low bits are zero, so boundaries follow the state
            // rather than the text. For "abc", read as c, b, a, the pieces concatenate to "cba".
            if (((Integer.rotateLeft(acc, 21) + c ^ h) & 0x03) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Any chars left after the last boundary form a final piece, so no input char is lost.
        if (sb.length() > 0) result.add(sb.toString());
        return result;
    }

    /**
     * Folds up to 32 longs, last kept element first, into one packed long. Each long is reduced to
     * an int before mixing.
     */
    public long mixLongs(long[] arr) {
        int state = seed, acc = 422087788;
        int c = Integer.bitCount(state) ^ 0x19288c6c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // XORs the high half into the low half: 0x0000000100000002L folds to 3.
            int folded = (int) (v ^ v >>> 32);
            int m;
            // The branch chooses whether the folded element enters m. The other arm uses only
            // registers.
            if ((c ^ acc) <= state) {
                m = (c - folded + Integer.rotateRight(state, state & 0x1f)) * seed;
            } else {
                m = c + (state + acc) * 487;
            }
            int t = acc - ((seed ^ state) - Integer.rotateRight(acc, acc & 0x1f));
            c = m ^ (t >> (seed & 0x1f)) + ((t | m) ^ t & 0x1cb);
            acc = t + (folded * c ^ (c ^ t));
            state += (acc + state) * 89;
        }
        // The high word is the rotated combination and the low word is acc read unsigned. The mask
        // keeps acc's sign bits out of the high half.
        return (long) (Integer.rotateLeft(acc, 6) ^ state ^ c) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Like the other re-key methods, this returns a new insertion-ordered map of prefix + key +
     * hex tag to the value text. Here the tag does not depend on the key's text.
     */
    public Map<String, String> rekeyMapWithPrefix(Map<String, String> map, String prefix) {
        int acc = seed;
        int h = 422087625;
        int c = Integer.reverse(acc) ^ 0x19288bc9;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) return result;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> el : map.entrySet()) {
            String key = String.valueOf(el.getKey());
            for (int i = 4; i > 0; i--) {
                // The arm runs unless c + acc is exactly 3. Unsigned shifts are used, so h can
                // shrink toward small values.
                if (c + acc != 3) {
                    h = h >>> (seed & 0x1f) ^ acc >>> (acc & 0x1f);
                } else {
                    acc -= (c ^ c) + (acc << (i & 0x1f));
                }
            }
            acc += acc - acc;
            c = h >>> (seed & 0x1f);
            int t = Integer.rotateLeft(h, h & 0x1f) + (c - acc);
            h = t + (c + t);
            // The tag combines a 4-bit rotation of h with c and acc. A repeated resulting key
            // overwrites the earlier entry.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 4) + c ^ acc), String.valueOf(el.getValue()));
        }
        return result;
    }

    /**
     * Counts keys made from each element's trimmed text followed by a hex tag of 0..31, for at
     * most 32 elements. A null element contributes empty text.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int r = seed, acc = 422087840;
        int c = Integer.reverse(r) ^ 0x19288ca0;
        int elen = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counter = new LinkedHashMap<>();
        for (int i = 0; i < elen; i++) {
            String str = arr[i];
            if (str != null) {
                str.hashCode();
            }
            int shift = c & 0x1f;
            int h = c ^ (r >> shift) - Integer.rotateRight(r, shift);
            int m = r - (h >>> (r & 0x1f));
            for (int j = 0; j < 3; j++) {
                m += Integer.reverseBytes(h) ^ acc;
            }
            int d = m - (Integer.reverseBytes(m) ^ h);
            c = h - ((d + acc) * 973 - Integer.rotateRight(d, d & 0x1f));
            acc -= acc >> (acc & 0x1f);
            int twice = acc + acc;
            r = twice + ((seed + acc) * 809 ^ twice + seed);
            // The tag is masked to 5 bits, so its hex text is 1 or 2 chars, from 0 to 1f. Example:
            // " ab " with tag 10 becomes "aba". Text and tag are joined directly, so "a" with tag
            // 31 and "a1" with tag 15 both give "a1f" and share one count.
            String key = (str == null ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 3) - c ^ r) & 0x1F);
            Integer prev = counter.get(key);
            // The first occurrence stores 1 and each repeat adds 1. LinkedHashMap keeps keys in
            // first-seen order.
            counter.put(key, prev == null ? 1 : prev + 1);
        }
        return counter;
    }

    /**
     * Mixes x, y and seed into three words, takes the gcd of two values derived from |x| and |y|,
     * and XORs the gcd with the mix.
     */
    public long combineHash(int x, int y) {
        int h = x ^ y ^ seed;
        int t = Integer.bitCount(h) ^ 0x19288b29;
        Integer.rotateLeft(422087465, 9);
        int c = (t + x) * 85;
        int m = h ^ h + x - (Integer.lowestOneBit(h) ^ c);
        int q = t ^ (m + x) * 973 + (t - c);
        // Runs exactly once.
        for (int i = 1; i > 0; i--) {
            q -= c + q ^ q + q;
            c = c - c - m * q;
        }
        // When c ^ q is at least 8, m is remixed. Otherwise only q changes.
        if ((c ^ q) >= 8) {
            int d = m + (m + c ^ (Integer.reverse(x) ^ q));
            m = d + (q ^ d ^ c * q);
        } else {
            q = Integer.bitCount(x) ^ c;
        }
        // Widening to long before abs turns Integer.MIN_VALUE into 2147483648 rather than a
        // negative value. Adding a byte (0..255) plus 1 keeps both values at least 1, so the loop
        // below never takes a remainder by zero.
        long ty = Math.abs((long) (x)) + (m & 0xFF) + 1L, t1 = Math.abs((long) (y)) + (c & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while (t1 != 0) {
            long tx = t1;
            // Example: ty = 18 and t1 = 12 step to (12, 6), then (6, 0), leaving ty = 6.
            t1 = ty % t1;
            ty = tx;
        }
        // The int mix is sign-extended when XORed with the long gcd, so a negative mix sets all 32
        // high bits.
        return ty ^ (m ^ Integer.rotateLeft(c, 30) ^ q);
    }

    /**
     * Re-keys like the other map methods, but here the key's hashCode enters acc, so equal
     * registers with different keys give different tags.
     */
    public Map<String, String> rekeyMapWithSalt(Map<String, String> map, String prefix) {
        int acc = seed;
        int h = 422088009;
        int c = Integer.reverse(acc) ^ 0x19288d49;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) return result;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> el : map.entrySet()) {
            String key = String.valueOf(el.getKey());
            int hash = key.hashCode();
            // Compares a wrapped product, so large values may take either arm regardless of their
            // size.
            if (acc * h > h) {
                int d = c ^ (c + c) * 773 - ((h | c) ^ h & 0x2e1);
                c = d - (Integer.rotateLeft(acc, acc & 0x1f) - (acc + d) * 129);
            } else {
                h = c + acc;
            }
            int t = (c + c) * 551;
            acc = t - (c - t - (hash + c));
            h += (Integer.lowestOneBit(acc) ^ c) + seed * h;
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 13) ^ acc ^ c),
                    String.valueOf(el.getValue()));
        }
        return result;
    }

    /**
     * Hashes at most the first 64 chars, front to back, starting from val XOR seed. Null text
     * returns the mix of the starting registers.
     */
    public int hashString(String msg, int val) {
        int m = val ^ seed;
        int acc = 422088282;
        int c = Integer.reverse(m) ^ 0x19288e5a;
        String safe = msg == null ? "" : msg;
        int n = Math.min(safe.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(i);
            int t = m ^ (acc >> (m & 0x1f)) - acc * c;
            int q0 = c ^ (Integer.highestOneBit(ch) ^ t);
            Integer.reverseBytes(t);
            // t + q0 - t - X always equals q0 - X, so after both passes t is q0 minus the shifted
            // acc, whatever t was before.
            for (int i0 = 0; i0 < 2; i0++) t += q0 - t - (acc >> (seed & 0x1f));
            int d = acc + q0;
            int e = t ^ q0 * q0 + d;
            // The first arm runs unless acc ^ seed equals the char code exactly.
            if ((acc ^ seed) != ch) {
                acc += (e + acc) * 637;
                e -= Integer.reverseBytes(seed) ^ e;
            } else {
                acc ^= q0 - e + d * 633;
            }
            c = acc - acc - (q0 & 0x3c9 ^ (seed | q0));
            m = e ^ c + acc;
        }
        return Integer.rotateLeft(acc, 28) + c ^ m;
    }

    /**
     * Clamps n to 0..64: -5 gives an empty list and 100 gives 64 elements. n still enters the
     * start state through seed ^ n, so n = 64 and n = 100 start differently.
     */
    public List<Long> generateLongSeq(int n) {
        int h = seed ^ n, c = Integer.reverseBytes(h) ^ 0x19288c08;
        List<Long> result = new ArrayList<>();
        int l = Math.min(64, Math.max(0, n));
        for (int i = 0; i < l; i++) {
            int[] parts = new int[2];
            int d = h + ((422087688 >>> (h & 0x1f)) + (422087688 + c));
            int q = c ^ (Integer.rotateRight(c, c & 0x1f) ^ (Integer.highestOneBit(422087688) ^ 0x19288c08));
            parts[0] = Integer.rotateRight(d, seed & 0x1f);
            parts[1] = seed + d;
            for (int j = 0; j < 2; j++) {
                d = d ^ parts[j] ^ Integer.rotateLeft(q, seed & 0x1f);
            }
            int e = q - (d - i);
            c = e - (e + 422087688 - Integer.rotateLeft(d, 8));
            h = d & 0x308 ^ (d | c) ^ Integer.rotateLeft(422087688, seed & 0x1f);
            // The high word varies with h and c. The low 32 bits come from the constant alone.
            result.add((long) (Integer.rotateLeft(422087688, 29) ^ h ^ c) << 32 ^ 422087688 & 0xFFFFFFFFL);
        }
        return result;
    }

    /**
     * Derives one int per element (at most 32), then orders the derived values. The input values
     * themselves are not returned.
     */
    public int[] sortInts(int[] arr, boolean order) {
        int acc = seed, h = Integer.reverse(acc) ^ 0x19288d0b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            for (int j = 3; j > 0; j--) {
                // The element enters the state only as a shift distance, its low 5 bits.
                acc -= h >>> (x & 0x1f);
                h += Integer.bitCount(seed) ^ 0x19288d0b ^ h << 11;
            }
            int t = acc - (acc ^ h);
            h = h + t ^ ((t | 0x19288d0b) ^ t & 0x323) ^ (Integer.rotateLeft(t, t & 0x1f) ^ 0x19288d03);
            acc = ((h << (h & 0x1f)) + (t + seed) << 11) - ((h | 0x19288d0b) ^ h & 0x364);
            out[i] = Integer.rotateLeft(422087947, 13) + h ^ acc;
        }
        // Selection sort: each position takes the largest remaining value when order is true and
        // the smallest when false. Example with order false: [3, 1, 2] becomes [1, 3, 2] and then
        // [1, 2, 3].
        for (int i = 0; i < n; i++) {
            int target = i, j = i + 1;
            while (j < n) {
                // Strict comparison keeps the first of equal candidates as the target. Equal ints
                // are indistinguishable anyway.
                boolean b = order ? out[j] > out[target] : out[j] < out[target];
                if (b) target = j;
                j++;
            }
            int tmp = out[i];
            out[i] = out[target];
            out[target] = tmp;
        }
        return out;
    }

    /**
     * Same shape as sortInts: derive one int per element, then selection-sort descending when
     * order is true and ascending otherwise. Only the derivation differs.
     */
    public int[] sortIntsBy(int[] arr, boolean order) {
        int acc = seed, h = Integer.reverse(acc) ^ 0x19288ed6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int m = acc + ((0x19288ed6 | seed) ^ 0x80);
            int t;
            // Which arm runs depends on the registers, not directly on x. Both arms still fold x
            // into t.
            if ((seed ^ h) <= m) {
                m ^= ((0x19288ed6 | m) ^ 2) - (Integer.reverse(x) ^ 0x19288ed6);
                t = h - ((m | 0x19288ed6) ^ m & 0x34a ^ h - x);
            } else {
                t = h ^ (h + x) * 111;
            }
            acc = m ^ (m ^ x ^ 422088406 - x);
            h = t ^ (422088406 >>> (x & 0x1f)) - (x + t) * 365;
            out[i] = Integer.rotateLeft(422088406, 25) - h ^ acc;
        }
        for (int i = 0; i < n; i++) {
            int target = i, j = i + 1;
            while (j < n) {
                boolean b = order ? out[j] > out[target] : out[j] < out[target];
                if (b) target = j;
                j++;
            }
            int tmp = out[i];
            out[i] = out[target];
            out[target] = tmp;
        }
        return out;
    }

    /**
     * Maps each of at most 32 elements to a derived int, with register state carried from one
     * element to the next.
     */
    public int[] mapInts(int[] arr) {
        int acc = seed, h = 422087900;
        int c = Integer.reverseBytes(acc) ^ 0x19288cdc;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int m = h - ((Integer.highestOneBit(h) ^ acc) - Integer.rotateLeft(h, acc & 0x1f));
            c += (m | c) ^ m & 0x80;
            h = m ^ m * c - (acc + m);
            for (int i0 = 3; i0 > 0; i0--) {
                // The wrapped product decides whether x is folded into c. Across three passes the
                // condition is retested after each change.
                if ((acc + c) * 527 > acc) {
                    c = acc * h + (acc + x);
                } else {
                    // acc ^ acc is 0, so this arm leaves acc as it was.
                    acc ^= acc ^ acc;
                }
            }
            out[i] = Integer.rotateLeft(h, 26) + c ^ acc;
        }
        return out;
    }

    /**
     * Digests at most the first 64 chars, last char first, starting from start XOR seed.
     */
    public int digestChars(String data, int start) {
        int m = start ^ seed;
        int h = 422088340;
        int c = Integer.reverse(m) ^ 0x19288e94;
        String safe = data == null ? "" : data;
        int n = Math.min(safe.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(n - 1 - i);
            int t = c ^ (Integer.reverseBytes(seed) ^ h);
            // h * h wraps, so the product can be negative and fall below the char code.
            if (h * h > ch) {
                m ^= h + t;
                h ^= t ^ m;
            } else {
                m += Integer.rotateLeft(t, t & 0x1f);
            }
            h -= (h + m) * 315 ^ (Integer.reverse(m) ^ t);
            c = t ^ (Integer.rotateLeft(t, h & 0x1f) ^ ((t | m) ^ t & 0x2a1));
            Integer.reverseBytes(seed);
            Integer.highestOneBit(m);
            // h - (seed + h) wraps to -seed, so after this loop h equals -seed whatever it held
            // before.
            for (int i0 = 0; i0 < 3; i0++) h -= seed + h;
        }
        return Integer.rotateLeft(h, 14) + c ^ m;
    }

    /**
     * Returns one byte per input byte, for at most 32 bytes, starting from val XOR seed. Null
     * gives an empty array.
     */
    public byte[] xorBytes(byte[] arr, int val) {
        int h = val ^ seed;
        Integer.reverseBytes(h);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        int z = 422088267;
        for (int i = 0; i < n; i++) {
            byte y = arr[i];
            int x = z & 0x1F;
            int m = Integer.rotateRight(h, x) ^ seed + z;
            for (int i0 = 0; i0 < 3; i0++) {
                int p;
                int q;
                // The arm is picked by comparing h shifted right by z's low 5 bits with the pass
                // number 0..2.
                if (h >> x != i0) {
                    p = h ^ z;
                    q = (m | y) ^ m & 0x98;
                } else {
                    p = (seed + z) * 717;
                    q = Integer.reverse(m) ^ h;
                }
                m -= p ^ q;
            }
            int d = h + (m ^ h ^ Integer.rotateRight(z, h & 0x1f));
            int e = m - (d - z);
            // Case 0 refreshes z, case 1 changes nothing, and cases 2 and 3 rescramble e.
            switch ((d ^ z) & 3) {
                case 0:
                    z = Integer.reverseBytes(z) ^ e;
                    break;
                case 1:
                    break;
                default:
                    e = e + e ^ (seed + e) * 535;
                    break;
            }
            h = (z >> (z & 0x1f)) + Integer.rotateRight(z, y & 0x1f);
            // The cast keeps the low 8 bits: 0x1A5 becomes 0xA5, which is -91 as a byte.
            out[i] = (byte) (Integer.rotateLeft(z, 3) ^ h ^ e);
        }
        return out;
    }

    /**
     * Returns the highest index among the first 32 whose derived word equals value, or -1 if none
     * does. Null or empty arrays give -1.
     */
    public int lastIndexOfValue(int[] arr, int value) {
        int h = seed ^ value;
        int m = Integer.bitCount(h) ^ 0x19288b8a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int match = -1;
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            int t = arr[i];
            int x = m + ((422087562 >> (h & 0x1f)) - (m + 422087562) * 671);
            parts[0] = (h + 422087562) * 291;
            parts[1] = (t | h) ^ h & 0x126;
            parts[2] = h - seed;
            parts[3] = h ^ 0x19288b8a;
            for (int j = 0; j < 4; j++) {
                // The element reaches x only through the rotation distance parts[1] & 0x1f.
                x += (seed + 422087562) * 419 + Integer.rotateLeft(422087562, parts[j] & 0x1f);
            }
            int d = x - ((h | x) ^ h & 0x1a);
            m = d + ((d + 422087562) * 823 ^ ((d | h) ^ d & 0x36f));
            // Later matches overwrite earlier ones, so the last matching index wins.
            if ((Integer.rotateLeft(422087562, 8) ^ h ^ m) == value) match = i;
        }
        return match;
    }

    /**
     * Returns running totals of one packed long per element, for at most 32 elements.
     */
    public long[] cumulativeLongs(int[] arr) {
        int acc = seed, h = 422087820;
        int c = Integer.reverse(acc) ^ 0x19288c8c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        int i = 0;
        while (i < n) {
            int x = arr[i];
            int shift = x & 0x1f;
            h ^= (acc >> shift) - (acc ^ x);
            int m = c + (c << shift);
            acc ^= ((acc | m) ^ acc & 0x1c) - (x + m) * 211;
            c = m - (m >> (acc & 0x1f));
            for (int i0 = 3; i0 > 0; i0--) {
                c -= Integer.reverse(c) ^ acc;
                h ^= acc * i0 + ((c | i0) ^ c & 0x3d4);
            }
            // Each term packs a mixed word high and h unsigned low. The long sum wraps silently on
            // overflow.
            sum += (long) (Integer.rotateLeft(h, 6) ^ acc ^ c) << 32 ^ h & 0xFFFFFFFFL;
            // out[i] holds the sum of terms 0..i: terms 5, 7 and -2 give 5, 12 and 10.
            out[i] = sum;
            i++;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived word equals n, or -1. n also seeds m
     * through a bit count of seed ^ n.
     */
    public int findMatchIndex(int[] arr, int n) {
        int acc = 422088179;
        int m = Integer.bitCount(seed ^ n) ^ 0x19288df3;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        int i = 0;
        while (i < count) {
            int t = arr[i];
            int d1 = m - (acc * t + Integer.rotateLeft(m, m & 0x1f));
            int d2 = (acc + t) * 953;
            // d2 - d2 is 0, so d3 starts equal to d2.
            int d3 = d2 + (d2 - d2);
            for (int i0 = 2; i0 > 0; i0--) {
                if (acc >>> (d1 & 0x1f) != d3) {
                    acc -= d1 * t;
                } else {
                    d3 = d3 >>> (d3 & 0x1f) ^ d3 - d3;
                }
            }
            // Two low bits choose the update: 0, 1, or the shared arm for 2 and 3.
            int sel = ((acc | t) ^ acc & 0x26) & 0b11;
            if (sel == 0) {
                m = d1 + d1 + (d3 << (d3 & 0x1f));
            } else if (sel == 1) {
                int rotated = Integer.rotateRight(d3, acc & 0x1f);
                m = Integer.rotateRight(d1, t & 0x1f) ^ rotated;
            } else {
                m = d1 - (d1 - d3);
            }
            int res = Integer.rotateLeft(acc, 29) - m ^ d3;
            // Each match overwrites idx, so the highest matching index is returned.
            if (res == n) idx = i;
            i++;
        }
        return idx;
    }

    /**
     * Produces min(64, max(0, n)) packed longs. A switch on acc - seed picks a different register
     * update each step.
     */
    public List<Long> generateHashSeq(int n) {
        int h = seed ^ n, acc = 422088023;
        int m = Integer.bitCount(h) ^ 0x19288d57;
        List<Long> result = new ArrayList<>();
        int l = Math.min(64, Math.max(0, n));
        for (int i = 0; i < l; i++) {
            int z = m - acc + h * h;
            switch ((acc - seed) & 3) {
                case 0:
                    z = z * h ^ (acc + z) * 463;
                    break;
                case 1:
                    acc = (seed ^ acc) + (h - acc);
                    break;
                default:
                    acc -= acc * acc - (h + acc);
                    break;
            }
            for (int j = 0; j < 4; j++) {
                // acc ^ acc is 0, so each pass sets z to the negated rotation of z. Four passes
                // compound the rotation.
                z = (acc ^ acc) - Integer.rotateLeft(z, seed & 0x1f);
            }
            m = z + (Integer.rotateLeft(h, z & 0x1f) - (seed ^ h));
            result.add((long) (Integer.rotateLeft(acc, 19) - m ^ h) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return result;
    }

    /**
     * Reads the first 64 chars from last to first and closes a piece whenever bit 1 of the mix is
     * 0. Leftover chars form a final piece.
     */
    public List<String> splitBySeparator(String message) {
        int h = seed, acc = 422087644;
        int m = Integer.reverse(h) ^ 0x19288bdc;
        String safe = message == null ? "" : message;
        int n = Math.min(safe.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < n) {
            char ch = safe.charAt(n - 1 - i);
            for (int i0 = 2; i0 > 0; i0--) {
                // XORing ch twice returns h to its value from before the loop, so the char reaches
                // the state here only through acc.
                h ^= ch;
                acc += (Integer.reverse(h) ^ h) - (m ^ m);
            }
            int t = m ^ h >>> (h & 0x1f);
            acc ^= h - h;
            int d = Integer.bitCount(seed) ^ acc;
            m = t - (d - (t + seed) * 73);
            h = ((h | m) ^ m & 0x1cc) + ((seed + acc) * 557 + Integer.rotateLeft(acc, ch & 0x1f));
            sb.append(ch);
            // Only bit 1 is tested (mask 2), so about half the steps are candidates for a cut,
            // depending on the state.
            if (((Integer.rotateLeft(acc, 2) ^ h ^ m) & 2) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
            i++;
        }
        if (sb.length() > 0) result.add(sb.toString());
        return result;
    }

    /**
     * Produces min(64, max(0, n)) packed longs, with h, m and acc chained from each step into the
     * next.
     */
    public List<Long> generateChainLongs(int n) {
        int h = seed ^ n, acc = 422087631;
        int m = Integer.bitCount(h) ^ 0x19288bcf;
        List<Long> result = new ArrayList<>();
        int l = Math.min(64, Math.max(0, n));
        for (int i = 0; i < l; i++) {
            h ^= Integer.rotateLeft(acc, m & 0x1f) - (acc + acc);
            m += h - m - (seed + h);
            acc -= (Integer.reverseBytes(acc) ^ h) + ((h | h) ^ h & 0x375);
            // The first arm runs only when h XOR the step index equals acc exactly.
            if ((h ^ i) == acc) {
                h = ((h | acc) ^ h & 0x1b0) - (h + m) - (acc + i);
            } else {
                acc = m + seed - (Integer.highestOneBit(seed) ^ h);
            }
            result.add((long) (Integer.rotateLeft(acc, 25) + m ^ h) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return result;
    }

    /**
     * Returns the last index among the first 32 whose derived word equals n, or -1. The element
     * values do not reach the registers, so matches depend on position and state.
     */
    public int matchedValue(int[] arr, int n) {
        int h = seed ^ n, acc = 422087786;
        int c = Integer.reverse(h) ^ 0x19288c6a;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int idx1 = -1;
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            int t = (c ^ (acc - acc ^ c + c)) - ((Integer.reverseBytes(h) ^ h) + ((acc | acc) ^ acc & 0xc8));
            acc -= (t | acc) ^ t & 0x2f0;
            // Values of t ^ seed above 31 take the first arm. Negative values take the second.
            if ((t ^ seed) > 31) {
                acc = (t >> (h & 0x1f)) - (acc + h);
                t ^= t - seed;
            } else {
                h = (h | acc) ^ acc & 0x5e ^ acc << (t & 0x1f);
            }
            c = t + (acc - acc);
            if ((Integer.rotateLeft(acc, 31) - c ^ h) == n) idx1 = i;
        }
        return idx1;
    }

    /**
     * Returns the last index among the first 32 whose derived word equals n, or -1.
     */
    public int indexOfValue(int[] arr, int n) {
        int m = seed ^ n;
        int acc = 422087675;
        int c = Integer.reverse(m) ^ 0x19288bfb;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int idx1 = -1;
        for (int i = 0; i < count; i++) {
            int t = arr[i];
            switch ((c + t) & 0b11) {
                // Case 0 leaves m unchanged.
                case 0 -> { }
                case 1 -> m = (c ^ t) - (acc + c) * 209;
                default -> m += (m | t) ^ m & 0x198;
            }
            int shifted = c >>> (seed & 0x1f);
            // shifted - shifted is 0, so the test is t > 0: positive elements take the first arm,
            // and zero and negative ones take the second.
            if (shifted - shifted < t) {
                acc = Integer.bitCount(m) ^ shifted ^ shifted;
                c ^= (Integer.reverseBytes(c) ^ c) + (acc + acc) * 107;
            } else {
                acc = shifted - Integer.rotateLeft(c, seed & 0x1f);
            }
            int d = m - (m ^ m);
            int e = c - (t + c);
            c = e - (acc + seed) * 765;
            m = (d + seed) * 241;
            if ((Integer.rotateLeft(acc, 20) ^ m ^ c) == n) {
                idx1 = i;
            }
        }
        return idx1;
    }

    /**
     * Digests at most the first 64 chars, front to back, starting from seedVal XOR seed.
     */
    public int digestString(String txt, int seedVal) {
        int h = seedVal ^ seed, acc = 422087587;
        int c = Integer.bitCount(h) ^ 0x19288ba3;
        String safeTxt = txt == null ? "" : txt;
        int len = Math.min(safeTxt.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = safeTxt.charAt(i);
            int[] parts = new int[3];
            c ^= (h + c) * 463 ^ (acc + h) * 157;
            int t = acc + (Integer.rotateLeft(c, seed & 0x1f) ^ (Integer.lowestOneBit(c) ^ h));
            h ^= c >>> (t & 0x1f);
            // t - (t - h) equals h, so acc takes h's current value.
            acc = t - (t - h);
            parts[0] = (c | acc) ^ c & 0x13d;
            parts[1] = (h | seed) ^ h & 0x11f;
            parts[2] = c - seed;
            for (int j = 0; j < 3; j++) c -= Integer.lowestOneBit(parts[j]) ^ h;
            // acc ^ (acc ^ ch) equals ch, so each pass sets acc to the char code minus a register
            // term.
            for (int j = 0; j < 2; j++) acc = (acc ^ (acc ^ ch)) - ((h >> (c & 0x1f)) + (c ^ j));
        }
        return Integer.rotateLeft(acc, 28) ^ h ^ c;
    }

    /**
     * Mixes a single int without a loop over data. The input's low 5 bits also serve as a shift
     * distance.
     */
    public int mixSingle(int input) {
        int h = seed ^ input;
        int m = Integer.reverseBytes(h) ^ 0x19288e1d;
        int c = h - ((h | h) ^ h & 0xae);
        int shift = input & 0x1f;
        int d = 422088221 - ((m >> shift) - Integer.rotateRight(422088221, 29));
        // The test compares d with its lowest set bit cleared against c. Which arm runs decides
        // whether m or c changes.
        if ((Integer.lowestOneBit(d) ^ d) > c) {
            m = Integer.rotateLeft(d, m & 0x1f) - d * d;
        } else {
            c = Integer.rotateLeft(c, d & 0x1f);
        }
        int e = c - ((d << shift) + (c >> (d & 0x1f)));
        for (int i = 0; i < 2; i++) {
            d += (d + d) * 657 - (seed ^ d);
            e += (e | i) ^ e & 0x1fe;
        }
        int f = e + ((d >>> (m & 0x1f)) - ((seed | m) ^ m & 0xdb));
        return Integer.rotateLeft(d, 3) - m ^ f;
    }

    /**
     * Sends value through a freshly created MixHasher7's scrambleInt on every call, then mixes the
     * returned int with seed.
     */
    public int mixWithHasher(int value) {
        int hashed = new MixHasher7().scrambleInt(value);
        int h = seed ^ hashed;
        int c = Integer.reverseBytes(h) ^ 0x19288de7;
        int t = c - (422088167 << ((h ^ (seed ^ c)) & 0x1f));
        int d = 0;
        // Rotating 0 by any distance gives 0, so m is the constant minus (mask ^ hashed).
        int m = 422088167 + (Integer.rotateLeft(0, hashed & 0x1f) - (0x19288de7 ^ hashed));
        // Case 0 zeroes m, case 1 sets d, and cases 2 and 3 replace t with the negated hashed
        // value.
        switch ((seed ^ m) & 3) {
            case 0:
                m = 0;
                break;
            case 1:
                d = 0 - (t & 0x1b7 ^ t);
                break;
            default:
                t = 0 - hashed;
                break;
        }
        int e = t - ((hashed | d) ^ d & 0xe8);
        return Integer.rotateLeft(m, 21) + e ^ d;
    }

    /**
     * Produces min(64, max(0, n)) packed longs. The step index i enters c each step.
     */
    public List<Long> generateRotatedLongs(int n) {
        int h = seed ^ n, acc = 422087585;
        int c = Integer.reverse(h) ^ 0x19288ba1;
        List<Long> result = new ArrayList<>();
        int l = Math.min(64, Math.max(0, n));
        for (int i = 0; i < l; i++) {
            int t = (acc & 0x70 ^ (acc | h)) + (h >> (seed & 0x1f));
            int m = h ^ (h + h) * 601 + ((h | c) ^ h & 0x319);
            // Integer.reverse(0) is 0.
            acc = t ^ (Integer.reverse(0) ^ t) - (c + t);
            h = m + (acc - m) - (c << (c & 0x1f));
            c -= Integer.rotateLeft(c, acc & 0x1f) - (acc - i);
            result.add((long) (Integer.rotateLeft(acc, 27) ^ h ^ c) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return result;
    }

    /**
     * Folds up to 32 longs front to back into one packed long, reducing each element to an int
     * first.
     */
    public long digestLongs(long[] arr) {
        int state = seed, acc = 422087489;
        int mix = Integer.bitCount(state) ^ 0x19288b41;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int folded = (int) (v ^ v >>> 32);
            int t = mix + ((Integer.bitCount(seed) ^ acc) - (mix - folded));
            int q = acc + (state - seed ^ (acc + seed) * 227);
            // Four passes with k = 3..0. At k = 0, t * k is 0, so that pass compares q with 0.
            for (int k = 3; k >= 0; k--) {
                if (t * k != q) {
                    q ^= (seed + state) * 827;
                } else {
                    state ^= q - seed ^ (Integer.highestOneBit(k) ^ q);
                }
            }
            acc = q - ((Integer.reverse(seed) ^ q) + (state + t));
            mix = t * acc + (Integer.bitCount(folded) ^ t);
            state = mix + mix - (acc ^ acc);
        }
        return (long) (Integer.rotateLeft(acc, 20) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Maps each of at most 32 elements to a derived int, carrying state, acc and mix forward.
     */
    public int[] diffuseInts(int[] arr) {
        int state = seed, acc = 422088371;
        int mix = Integer.reverse(state) ^ 0x19288eb3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            for (int j = 0; j < 4; j++) {
                // Four XORs with the same value cancel, so acc leaves this loop unchanged.
                acc ^= state ^ mix;
            }
            int t = state ^ (mix ^ acc);
            mix = Integer.rotateLeft(acc, t & 0x1f) - (mix & 0x79 ^ (mix | t));
            for (int k = 4; k > 0; k--) {
                if ((t + t) * 913 == acc) {
                    t ^= acc + mix + ((seed | mix) ^ mix & 0x11);
                } else {
                    acc = (acc + acc) * 453 + (acc >> (k & 0x1f));
                }
            }
            // The element affects the output only through its low 5 bits, used as rotation
            // distances.
            int shift = x & 0x1f;
            int rotated = Integer.rotateRight(acc, shift);
            state = rotated - ((Integer.highestOneBit(seed) ^ acc) - Integer.rotateLeft(rotated, shift));
            out[i] = Integer.rotateLeft(acc, 30) + mix ^ state;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived word equals value, or -1.
     */
    public int locateIndex(int[] arr, int value) {
        int h = seed ^ value;
        Integer.reverseBytes(h);
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int match = -1;
        int acc = 422088354;
        for (int i = 0; i < count; i++) {
            int t = arr[i];
            int base = seed ^ acc;
            for (int k = 4; k > 0; k--) {
                // (h ^ acc) == h holds exactly when acc is 0.
                if ((h ^ acc) == h) {
                    h = Integer.rotateLeft(h, h & 0x1f);
                } else {
                    h ^= Integer.rotateRight(acc, h & 0x1f) - (acc + k);
                }
            }
            // The element enters only as a rotation distance, its low 5 bits, applied to seed ^
            // acc.
            acc = Integer.rotateLeft(base, t & 0x1f) - (acc - acc);
            h ^= Integer.highestOneBit(acc) ^ acc;
            if ((Integer.rotateLeft(acc, 30) - base ^ h) == value) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Visits at most 16 rows and 16 columns per row, 256 cells in all. Null grids and null rows
     * are skipped, and ragged rows are fine.
     */
    public long foldGrid(int[][] grid) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x19288b15;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int cell = grid[i][j];
                    int t = acc - (Integer.reverseBytes(acc) ^ state);
                    int m = t + ((422087445 + state) * 923 ^ ((t | 0x19288b15) ^ t & 0x30));
                    int d = m - (Integer.reverse(422087445) ^ m ^ 422087445 >> (state & 0x1f));
                    int e = d - (state ^ seed);
                    // The new state depends only on the previous state and seed.
                    state = state & 0x115 ^ (seed | state);
                    acc = e - (e ^ e);
                }
            }
        }
        // The high word combines acc and state. The low 32 bits come from the constant alone.
        return (long) (Integer.rotateLeft(422087445, 31) + acc ^ state) << 32 ^ 422087445 & 0xFFFFFFFFL;
    }

    /**
     * Mixes x, y and seed into one int using a switch, then a two-pass loop.
     */
    public int combineInts(int x, int y) {
        int h = y ^ x ^ seed;
        int c = Integer.reverse(h) ^ 0x19288c8d;
        int m = 422087821 + (h + x - ((h | c) ^ h & 0x218));
        // The low two bits of c rotated by itself choose how h or m is adjusted.
        switch (Integer.rotateLeft(c, c & 0x1f) & 3) {
            case 0:
                h += m - seed;
                break;
            case 1:
                h ^= c + m + (m + h) * 873;
                break;
            default:
                m = Integer.rotateLeft(m, h & 0x1f) - (m + x) * 519;
                break;
        }
        // m - m is 0, so acc starts at 0.
        int acc = m - m;
        for (int k = 2; k > 0; k--) {
            int step;
            // The comparison uses wrapped products, so sign changes from overflow can decide the
            // arm.
            if (h * k <= c) {
                acc = c * c;
                step = Integer.highestOneBit(seed) ^ c;
            } else {
                step = acc + k;
            }
            acc += step;
        }
        // Rotation binds first, then + before ^: the result is (rotated + c) ^ h.
        return Integer.rotateLeft(h ^ c ^ ((h | h) ^ h & 0x344) ^ acc, 1) + c ^ h;
    }

    /**
     * Maps each of at most 32 elements to a derived int, carrying state, acc and mix from element
     * to element.
     */
    public int[] permuteInts(int[] arr) {
        int state = seed, acc = 422087862;
        int mix = Integer.bitCount(state) ^ 0x19288cb6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            switch (state + state & 3) {
                case 0:
                    state ^= (acc ^ state) + (acc >>> (state & 0x1f));
                    break;
                case 1:
                    acc -= (acc + mix) * 41;
                    break;
                case 2:
                    acc += (acc + state) * 595;
                    break;
                default:
                    mix = acc - x;
                    break;
            }
            int t = state ^ ((seed | state) ^ state & 0x162);
            mix ^= t ^ t;
            int m = t ^ ((acc | t) ^ acc & 0x7d) + (acc << (mix & 0x1f));
            // state combines m, acc and mix, with bit counts and a byte reversal, and is carried
            // into the next element.
            state = (m ^ (m - acc ^ (Integer.bitCount(0) ^ m)) ^ (Integer.bitCount(acc) ^ mix))
                    + (Integer.reverseBytes(mix) ^ acc) + (mix - seed);
            // The output is (acc rotated by 9 + mix) ^ state, since + binds tighter than ^.
            out[i] = Integer.rotateLeft(acc, 9) + mix ^ state;
        }
        return out;
    }
}
