/*
 * Deterministic mixing routines that turn ints, longs, doubles, strings, byte and int arrays,
 * string maps and int matrices into hashes, packed 64-bit values, bucket maps, histograms, chunk
 * lists, printable encodings and scaled arrays. Each method starts from the instance field key,
 * often XORed with its scalar inputs or seed, plus a fixed starting word and a derived mask. It
 * then walks its input element by element, updating those working words from the current element
 * and from one another, and derives each output from a rotate, add and XOR of them. Array and
 * string walks stop at 32 elements or 64 characters, matrices at 16 by 16, and null inputs are
 * handled as empty. Methods share nothing but key, so they can be called in any order; mixWithSeed
 * first passes its input through HashMixer3.mixInt.
 */
package app.hash22;

import app.hash93.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer6 {
    public final long salt = 123827468L;

    /**
     * Seed read by every method on each call and the only mutable state the class keeps, so
     * reassigning it alters later results, while repeated calls with the same inputs and the same
     * key value give the same output.
     */
    public int key = 726062;

    /**
     * Folds up to the first 32 longs, in order, into one 64-bit hash; a null or empty array skips
     * the loop and returns a value built from the starting words alone. Each element updates state
     * through a rotation, a switch branch and two rounds that feed state into acc and acc back
     * into state.
     */
    public long mixLongs(long[] arr) {
        int acc = key;
        int bitCount = Integer.bitCount(acc);
        int state = 123827575;
        int mask = bitCount ^ 0x7617577;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[i];
            // Reduces the long to 32 bits by XORing its high half onto its low half: v =
            // 0x0000000100000002 gives v >>> 32 = 1, v ^ 1 = 0x0000000100000003, and the int cast
            // keeps 3.
            int v32 = (int) (v ^ v >>> 32);

            acc ^= mask ^ mask;
            // Masking with 0x1f keeps the rotation distance in 0 to 31, the full range an int
            // rotation uses.
            state += Integer.rotateLeft(state, v32 & 0x1f);

            switch (state - state & 3) {
                case 0: acc -= (state | mask) ^ state & 0x17d ^ (state + v32) * 931; break;
                case 1: acc += mask - acc; break;
                case 2: acc -= key + mask + Integer.rotateLeft(state, mask & 0x1f); break;
                default: mask ^= (acc | v32) ^ acc & 0x24f; break;
            }

            // Two rounds: acc is rebuilt from state with its highest set bit cleared plus state +
            // mask, then state is multiplied by that acc and XORed back, so each element's effect
            // spreads through both words.
            for (int k = 0; k < 2; k++) {
                acc = (Integer.highestOneBit(state) ^ state) + (state + mask);
                state ^= state * acc;
            }

            // mask absorbs the set-bit count of the folded element XORed with the new acc before
            // the next element is read.
            mask += Integer.bitCount(v32) ^ acc;
        }

        // Packs the result: the high 32 bits hold (rotateLeft(state, 16) - mask) ^ acc and the low
        // 32 bits hold state, because the shifted part has zero low bits and state & 0xffffffffL
        // has zero high bits, making the XOR a concatenation.
        return (long) (Integer.rotateLeft(state, 16) - mask ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Mixes two ints with key into one int; b enters only through the opening XOR while a also
     * feeds m2 and the loop through its bit reversal, so the two arguments play different roles.
     */
    public int mixPair(int a, int b) {
        int acc = b ^ a ^ key;
        int m1 = Integer.reverseBytes(acc) ^ 0x76175f6;
        // m2 is a fixed constant rotated right by the low five bits of a, so a = 3 and a = 35 give
        // the same m2.
        int m2 = 0x76175f6 ^ Integer.rotateRight(123827702, a & 0x1f);

        int m3 = (m1 + acc) * 729;
        // Two rounds add reverse(a) XOR m2, less a multiple of 2 * m2, to acc; m2 itself stays
        // fixed inside the loop.
        for (int i = 0; i < 2; i++) {
            acc += (Integer.reverse(a) ^ m2) - (m2 + m2) * 355;
            m3 += (key | acc) ^ acc & 0x24b ^ (m3 + acc) * 77;
        }

        Integer.rotateRight(m2, m3 & 0x1f);
        int tail = key ^ acc;
        // Additive operators bind tighter than XOR, so this is acc ^ (rotateLeft(m2, 6) + tail),
        // with tail taken from acc after the loop.
        return acc ^ Integer.rotateLeft(m2, 6) + tail;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + key + hex suffix and whose values
     * are the string forms of the originals, so a null value becomes the text null. The suffix
     * comes from working words carried across entries, so it depends on the entry's position in
     * the source map's iteration order and on the hash codes of the keys before it; two entries
     * producing the same new key keep only the later value. A null map gives an empty map and a
     * null prefix counts as empty.
     */
    public Map<String, String> prefixHashedKeys(Map<String, String> map, String prefix) {
        int acc = key;
        int reverse = Integer.reverse(acc);
        int state = 123827623;
        int mask = reverse ^ 0x76175a7;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text null, so hashCode below is never
            // called on null.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            int t = mask - Integer.rotateLeft(mask, state & 0x1f);
            int u = state + ((acc | t) ^ acc & 0x185);
            // Overflow test: with key positive, as initialised, u + key >= u fails only when the
            // sum wraps past Integer.MAX_VALUE; u = Integer.MAX_VALUE - 100 wraps negative and
            // takes the else branch, which rotates t by the key's hash.
            if (u + key >= u) {
                t = t + t - ((key | acc) ^ acc & 0x132);
                acc ^= acc >>> (t & 0x1f);
            } else {
                acc = Integer.rotateRight(t, h & 0x1f);
            }
            mask = t + (Integer.reverseBytes(u) ^ t);
            state = u + (h + mask ^ acc >>> (key & 0x1f));

            // Integer.toHexString prints the unsigned value in lowercase hex without leading
            // zeros, so the suffix is one to eight characters; the sum binds before the XOR with
            // acc.
            String suffix = Integer.toHexString(Integer.rotateLeft(state, 3) + mask ^ acc);
            out.put(p + k + suffix, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scatters up to the first 32 ints into 16 buckets keyed 0 to 15, visiting them from the last
     * toward the first. Buckets appear in the map in the order they are first filled, and each
     * stores v ^ mask, with mask as it stands after that element's mixing, rather than the
     * original value.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] arr) {
        int acc = key;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 123827926;
        int mask = reverseBytes ^ 0x76176d6;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int v = arr[len - 1 - i];

            int t = acc ^ (key + acc) * 485;
            // A single pass: state is rotated by its own low five bits and mixed with a multiple
            // of itself when the wrapped product (key + state) * 643 is at least 21, otherwise
            // mask grows by mask * t.
            for (int k = 0; k < 1; k++) {
                if ((key + state) * 643 >= 21) {
                    state = Integer.rotateRight(state, state & 0x1f) ^ (state + state) * 561;
                } else {
                    mask += mask * t;
                }
            }

            int r;
            // Shift binds tighter than the comparison, so t shifted left by state's low five bits
            // is compared with the element; shifting can move bits into the sign, so the test is
            // decided by the wrapped value.
            if (t << (state & 0x1f) > v) {
                t += (state + t) * 63;
                r = (Integer.reverse(key) ^ mask) + (state ^ t);
            } else {
                r = (state | v) ^ state & 0x192;
            }
            int w = state + r;
            state = w ^ Integer.rotateRight(mask, w & 0x1f) + w * v;
            mask -= (Integer.reverseBytes(state) ^ t) - (t ^ state);
            acc = t - ((mask | mask) ^ mask & 0x299);

            // Clearing the sign bit makes the value non-negative so % 16 gives 0 to 15: a mix of
            // -5 becomes 0x7FFFFFFB = 2147483643, and 2147483643 % 16 = 11.
            int hash = ((Integer.rotateLeft(state, 4) - mask ^ acc) & 0x7fffffff) % 16;

            // Get-or-create keeps one list per index; elements landing in the same bucket keep
            // their visiting order.
            List<Integer> bucket = buckets.get(hash);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(hash, bucket);
            }
            bucket.add(v ^ mask);
        }

        return buckets;
    }

    /**
     * Mixes two ints with key; a also feeds the loop and the final expression, while b only enters
     * the opening XOR.
     */
    public int combineInts(int a, int b) {
        int acc = b ^ a ^ key;
        int reverse = Integer.reverse(acc);
        int state = 123827782;
        int mask = reverse ^ 0x7617646;

        // Four rounds, step counting 3 down to 0: when reverse(state) ^ acc exceeds the step, acc
        // takes a mix of state and a, otherwise state drops by key + acc.
        for (int step = 3; step >= 0; step--) {
            if ((Integer.reverse(state) ^ acc) > step) {
                acc ^= state + state - (state ^ a);
            } else {
                state -= key + acc;
            }
        }

        int folded = acc ^ (acc ^ acc);
        int t = Integer.rotateRight(folded, key & 0x1f) - (mask & 0x1e9 ^ (key | mask));
        // Precedence makes the tail (rotation ^ folded) ^ (t + (t << (a & 0x1f))), with a's low
        // five bits choosing the shift.
        return Integer.rotateLeft(state - (folded + state - mask * a), 26) ^ folded ^ t + (t << (a & 0x1f));
    }

    /**
     * Derives two offsets n1 and n2 from a, b and key, runs Euclid's algorithm on |a| and |b| each
     * raised by an offset, and XORs the divisor found with a mix of the offsets.
     */
    public long gcdMix(int a, int b) {
        int acc = a ^ b ^ key;
        int reverse = Integer.reverse(acc);
        int state = 123828327;
        int mask = reverse ^ 0x7617867;

        // Two passes: acc is shifted left by its own low five bits (acc = 0x13 shifts by 19) when
        // state - mask is at least acc, otherwise state becomes acc with its highest set bit
        // cleared.
        for (int i = 0; i < 2; i++) {
            if (state - mask >= acc) {
                acc <<= acc & 0x1f;
            } else {
                state = Integer.highestOneBit(acc) ^ acc;
            }
        }

        int t = state ^ Integer.rotateLeft(mask, acc & 0x1f);
        int u = acc + (acc + a - (Integer.bitCount(t) ^ t));
        int x = t - ((u + mask) * 227 ^ mask >> (key & 0x1f));
        int y = mask ^ (mask + key) * 589;
        int n1 = u ^ x ^ ((u | y) ^ u & 0x106);
        int n2;

        // (x | x) is x, and x ^ (x & 0x1b5) is x with the bits of 0x1b5 cleared; when that differs
        // from y both offsets are recomputed, otherwise only n2 is set and n1 keeps its earlier
        // value.
        if (((x | x) ^ x & 0x1b5) != y) {
            n1 = (x | a) ^ x & 0xb6;
            n2 = x - (x ^ x ^ y * n1);
        } else {
            n2 = x ^ key + y;
        }

        // Math.abs on the long avoids the Integer.MIN_VALUE overflow and the offsets add 1 to 256,
        // so both operands lie between 1 and 2^31 + 256; Euclid's loop therefore starts with a
        // non-zero divisor and ends.
        long r1 = Math.abs((long) a) + (n1 & 0xff) + 1L;
        long r2 = Math.abs((long) b) + (n2 & 0xff) + 1L;

        // Euclid's algorithm
        while (r2 != 0) {
            // Example: r1 = 16, r2 = 24 gives 16 % 24 = 16 and the pair becomes 24, 16, then 8
            // giving 16, 8, then 0, leaving r1 = 8, the greatest common divisor.
            long rem = r1 % r2;
            r1 = r2;
            r2 = rem;
        }

        // The int mix is sign-extended to long before the XOR, so a negative mix also flips the
        // upper 32 bits of the divisor; the sum with y binds before the XORs.
        return r1 ^ (n1 ^ Integer.rotateLeft(n2, 30) + y);
    }

    /**
     * Splits the first 64 characters, walked from the last toward the first, into chunks: each
     * character joins the current chunk, and the chunk closes whenever the low bit of a mix of the
     * working words is 0. Chunks hold the characters reversed, none is empty, and joining them
     * gives the reverse of the scanned prefix; characters past 64 are dropped and a null string
     * gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int acc = key;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 123827695;
        int mask = reverseBytes ^ 0x76175ef;

        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // charAt works on UTF-16 code units, so a surrogate pair is read as two characters,
            // reversed, and may land in different chunks.
            char ch = str.charAt(len - 1 - i);

            int t = state ^ key + acc;
            state = t ^ (acc >> (acc & 0x1f) ^ (t ^ t));
            int u = acc - (Integer.reverse(acc) ^ mask) + (mask ^ mask);
            int w = mask + (Integer.bitCount(mask) ^ u ^ state - u);
            acc = u + state - w * state;

            // Subtraction binds before the mask, so (acc - ch) & 3 picks the branch and the
            // character steers the mixing as well as being appended.
            switch (acc - ch & 3) {
                case 0: state ^= acc + state; break;
                case 1: w = acc - state + (state - state); break;
                case 2: acc -= (state + state) * 247 ^ (Integer.lowestOneBit(ch) ^ acc); break;
                case 3: state -= (key ^ state) + Integer.rotateRight(acc, ch & 0x1f); break;
                default: state += (acc + acc) * 553; break;
            }

            mask = w - (acc + state);
            sb.append(ch);

            // A split point falls after the current character whenever the low bit of
            // (rotateLeft(state, 19) + mask) ^ acc is clear; the next character then starts a
            // fresh builder.
            if (((Integer.rotateLeft(state, 19) + mask ^ acc) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes the final partial chunk; the length check keeps empty strings out of the list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Folds up to the first 32 longs into a 64-bit value with its own starting words: each
     * element's folded 32 bits update p, state and acc, four rounds then adjust acc or p, and mask
     * is rebuilt from p at the end of the step.
     */
    public long foldLongs(long[] arr) {
        int acc = key;
        int reverse = Integer.reverse(acc);
        int state = 123827768;
        int mask = reverse ^ 0x7617638;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[i];
            int v32 = (int) (v ^ v >>> 32);

            int p = mask ^ (acc * v32 ^ (state ^ acc));
            state = (v32 ^ acc) - (p - state);
            acc += (acc + p) * 329 - (Integer.lowestOneBit(p) ^ state);
            for (int k = 0; k < 4; k++) {
                // Wrapping multiplication can make (acc + state) * 123 smaller than acc, so this
                // test depends on overflow as well as on magnitude.
                if ((acc + state) * 123 < acc) {
                    acc -= p + state - (acc << (state & 0x1f));
                } else {
                    p ^= acc << (key & 0x1f);
                }
            }
            mask = p ^ (Integer.bitCount(acc) ^ acc);
        }

        // High word (rotateLeft(state, 7) + mask) ^ acc, low word state, packed by the same
        // shift-and-XOR concatenation as mixLongs.
        return (long) (Integer.rotateLeft(state, 7) + mask ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Scatters up to the first 32 ints, last to first, into 16 buckets held in a TreeMap, so the
     * map iterates bucket indexes in ascending order whatever order they filled. mask is only read
     * inside the loop, so every stored value is v XOR the same mask, Integer.reverse(key) ^
     * 0x7617604, and XORing a stored value with it again returns the original element.
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] arr) {
        int acc = key;
        int reverse = Integer.reverse(acc);
        int state = 123827716;
        int mask = reverse ^ 0x7617604;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int v = arr[len - 1 - i];

            // mv mixes the element into state: (state | v) ^ (state & 0x277), then XORed with
            // state.
            int mv = state ^ ((state | v) ^ state & 0x277);
            int t = acc + (mv - Integer.rotateRight(acc, mv & 0x1f));
            Integer.rotateLeft(mask, t & 0x1f);

            for (int k = 0; k < 4; k++) {
                mv ^= Integer.lowestOneBit(key) ^ mask;
            }

            int u = t + Integer.rotateRight(mask, key & 0x1f);
            acc = u + (mv >> (u & 0x1f));
            state = mv - (key * mask + (mask ^ acc));

            // Sign bit cleared before % 16, so indexes run 0 to 15.
            int hash = ((Integer.rotateLeft(state, 31) + mask ^ acc) & 0x7fffffff) % 16;

            List<Integer> bucket = buckets.get(hash);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(hash, bucket);
            }
            bucket.add(v ^ mask);
        }

        return buckets;
    }

    /**
     * Mixes one int with key over four rounds; the first branch runs only when m1 + key equals
     * acc, otherwise m1 becomes acc with its lowest set bit cleared.
     */
    public int scrambleInt(int x) {
        int acc = key ^ x;
        int m1 = Integer.bitCount(acc) ^ 0x7617563;
        int m2 = 123827555 - Integer.rotateRight(acc, 3);

        for (int k = 0; k < 4; k++) {
            if (m1 + key == acc) {
                acc = (acc << (key & 0x1f)) + (Integer.highestOneBit(acc) ^ m1);
            } else {
                m1 = Integer.lowestOneBit(acc) ^ acc;
            }
        }
        // Reads (rotateLeft(m2, 13) - (2 * m1 - x)) ^ (acc ^ (m1 + acc)), since additive operators
        // bind before XOR.
        return Integer.rotateLeft(m2, 13) - (m1 + (m1 - x)) ^ (acc ^ m1 + acc);
    }

    /**
     * Hashes each of the first 32 ints into out, in order, and then sorts those hashes; the
     * returned array holds mixed values rather than the inputs, with length min(arr.length, 32),
     * or 0 for null. acc is never reassigned here, so it stays equal to key for the whole call.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int acc = key;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 123827914;
        int mask = reverseBytes ^ 0x76176ca;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = (mask ^ Integer.bitCount(mask)) - key * acc
                + ((acc + state) * 749 ^ (Integer.bitCount(v) ^ state));

            // Four passes, k from 3 down to 0: each adds state ^ v to state when acc - t differs
            // from state, and otherwise sets t to k, since t - (t - k) equals k.
            for (int k = 3; k >= 0; k--) {
                if (acc - t != state) {
                    state += state ^ v;
                } else {
                    t -= t - k;
                }
            }

            int[] w = new int[3];
            state = Integer.rotateLeft(t, state & 0x1f);

            int u = t - v - (t >> (t & 0x1f));
            mask = u - (u >> (state & 0x1f) ^ ((acc | acc) ^ acc & 0x179));

            w[0] = v ^ acc;
            w[1] = Integer.rotateLeft(acc, key & 0x1f);
            w[2] = state * acc;

            for (int k = 0; k < 3; k++) {
                state = (mask ^ acc) - (w[k] + mask) * 497;
            }

            // Each hash depends on the element and, through state and mask, on every earlier
            // element, so reordering the input can change the hashes themselves and not only their
            // sorted order.
            out[i] = Integer.rotateLeft(state, 28) - mask ^ acc;
        }

        // insertion sort of the hashed values
        for (int i = 1; i < len; i++) {
            int t = out[i];
            int j;
            // Shifts larger hashes, or smaller ones when descending, one slot right until the slot
            // for t is found; strict comparisons stop at equal values. Example ascending on 5, 1,
            // 3: inserting 1 shifts 5 to give 1, 5, 3, then inserting 3 shifts only 5, giving 1,
            // 3, 5.
            for (j = i - 1; j >= 0 && (descending ? out[j] < t : out[j] > t); j--) {
                out[j + 1] = out[j];
            }
            // j + 1 is the slot just right of the first element that does not move; j = -1 places
            // t at index 0.
            out[j + 1] = t;
        }

        return out;
    }

    /**
     * Encodes up to the first 64 characters, in order, as one printable ASCII character each, so
     * the output length equals the number scanned; each output depends on the current character
     * and on all earlier ones through state and mask.
     */
    public String encodeString(String s) {
        int acc = key;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 123827528;
        int mask = reverseBytes ^ 0x7617548;

        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            state += str.charAt(i);
            for (int k = 0; k < 2; k++) {
                // acc ^ (reverse(mask) ^ acc) equals reverse(mask), so each pass sets acc to the
                // bit reversal of mask.
                acc ^= Integer.reverse(mask) ^ acc;
                state += (mask | acc) ^ mask & 0x13b ^ (acc + acc) * 607;
            }

            int tmp = mask + (Integer.rotateRight(state, state & 0x1f) - (acc + mask));
            state ^= key + tmp;
            mask = tmp ^ acc * tmp;

            // Keeping six bits and adding 32 maps each mix into codes 32 to 95, space through
            // underscore: six low bits of 33 give 65, the letter A.
            sb.append((char) (((Integer.rotateLeft(state, 31) + mask ^ acc) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Produces min(64, max(0, n)) longs: n = 100 gives 64 values, n = 0 or n = -3 gives an empty
     * list. n also seeds acc through key ^ n, so lists for different n can differ from their first
     * element on.
     */
    public List<Long> expandToLongs(int n) {
        int acc = key ^ n;
        int reverseBytes = Integer.reverseBytes(acc);
        int m1 = 123828237;
        int m2 = reverseBytes ^ 0x761780d;

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            int t = m2 - (key + m1 ^ ((acc | m2) ^ acc & 0x3b6));
            acc = (acc | m1) ^ m1 & 0x3e3;

            // Four rounds, k from 3 down to 0: highestOneBit(k) is 2, 2, 1, 0, XORed with m1 and
            // compared with t to choose between growing acc and growing m1 by a shifted t.
            for (int k = 3; k >= 0; k--) {
                if ((Integer.highestOneBit(k) ^ m1) >= t) {
                    acc += Integer.reverseBytes(key) ^ t;
                } else {
                    m1 += t >> (acc & 0x1f);
                }
            }

            m2 = t - (m1 + t);
            m1 -= (m1 + m1) * 173;

            // High word rotateLeft(m1, 24) ^ acc ^ m2, low word m1.
            out.add((long) (Integer.rotateLeft(m1, 24) ^ acc ^ m2) << 32 ^ m1 & 0xffffffffL);
        }

        return out;
    }

    /**
     * Scatters up to the first 32 ints, in order, into 13 buckets held in a TreeMap, iterated by
     * index 0 to 12 ascending; each bucket stores v ^ m1 with m1 as updated for that element.
     */
    public Map<Integer, List<Integer>> bucketIntsMod13(int[] arr) {
        int acc = key;
        int bitCount = Integer.bitCount(acc);
        int state = 123828375;
        int m1 = bitCount ^ 0x7617897;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t;
            // Branch when (acc | key) ^ (acc & 0x3cc) equals state; the first arm feeds state into
            // both acc and t.
            if (((acc | key) ^ acc & 0x3cc) == state) {
                acc -= state * acc;
                t = state + ((acc + key) * 601 - (acc - key));
            } else {
                t = state + (acc >>> (acc & 0x1f) ^ state * state);
            }
            m1 ^= t - m1 + Integer.rotateRight(acc, v & 0x1f);
            // Four passes add key * t each time, a net acc + 4 * key * t in wrapping arithmetic.
            for (int k = 0; k < 4; k++) {
                acc += key * t;
            }
            state = t - (t - m1 ^ (Integer.reverse(v) ^ t));
            acc -= (state >> (state & 0x1f)) + (Integer.bitCount(v) ^ acc);

            // Clearing the sign bit keeps % 13 in 0 to 12: a mix of -1 becomes 2147483647, and
            // 2147483647 % 13 = 10.
            int hash = ((Integer.rotateLeft(state, 31) ^ acc ^ m1) & 0x7fffffff) % 13;
            List<Integer> bucket = buckets.get(hash);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(hash, bucket);
            }
            bucket.add(v ^ m1);
        }

        return buckets;
    }

    /**
     * Spreads up to the first 64 characters, read from last to first, over six bins; each
     * character adds between 1 and 4 to one bin, so the total across bins lies between the number
     * of characters scanned and four times that. A null or empty string gives six zeros.
     */
    public int[] histogramChars(String text) {
        int acc = key;
        int reverse = Integer.reverse(acc);
        int state = 123827864;
        int m1 = reverse ^ 0x7617698;

        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        int[] hist = new int[6];

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // (m1 * acc) & 3 is 0 to 3, choosing one of four updates of state or m1 before the
            // character is mixed in.
            switch (m1 * acc & 3) {
                case 0: state -= m1 - key - m1 * m1; break;
                case 1: state += (state | m1) ^ state & 0x73; break;
                case 2: m1 -= state ^ state; break;
                case 3: m1 = state >>> (state & 0x1f); break;
                default: acc -= (Integer.highestOneBit(state) ^ m1) - (acc >>> (acc & 0x1f)); break;
            }

            acc -= acc ^ ch;
            // (state | state) ^ (state & 0x126) is state with bits 0x126 cleared, so it differs
            // from state exactly when state has one of those bits set; then t subtracts m1 shifted
            // by the character's low five bits, else m1 rotated by acc.
            int t = m1 - (((state | state) ^ state & 0x126) != state
                    ? m1 >>> (ch & 0x1f)
                    : Integer.rotateLeft(m1, acc & 0x1f));
            int u = state ^ (t ^ state ^ ((t | t) ^ t & 0x3cb));
            int bits = t ^ acc + u;
            state = u + (Integer.rotateRight(bits, acc & 0x1f) + (acc + bits));
            m1 = bits & 0x42 ^ (bits | bits) ^ (Integer.lowestOneBit(acc) ^ state);

            // Sign bit cleared so % 6 lands in 0 to 5; the weight (m1 & 3) + 1 added below is 1 to
            // 4.
            int idx = ((Integer.rotateLeft(state, 19) - m1 ^ acc) & 0x7fffffff) % 6;
            hist[idx] += (m1 & 3) + 1;
        }

        return hist;
    }

    /**
     * Counts up to the first 32 strings under derived names: each name is the trimmed string, or
     * empty for null, followed by one or two hex digits from a 5-bit mix. The mix carries over
     * from earlier elements, so equal strings at different positions can be counted under
     * different names; counts live in a map ordered by first appearance.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int acc = key;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 123827523;
        int m1 = reverseBytes ^ 0x7617543;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String s = arr[i];
            // Null elements hash as 0, so they still advance the mix.
            int h = (s == null) ? 0 : s.hashCode();

            int t = acc + state;
            int u = m1 - (t * 181 + ((m1 | h) ^ m1 & 0xeb));
            acc = t - (acc & 0x249 ^ (key | acc));
            int rotated = Integer.rotateLeft(acc, u & 0x1f);
            state ^= rotated + (state + key) * 627;
            int shift = acc & 0x1f;
            // The arithmetic shift of u by acc's low five bits, compared with the string's hash,
            // decides between the two updates of acc and m1.
            if (u >> shift <= h) {
                acc += Integer.rotateLeft(state, shift);
                m1 = (u >>> (acc & 0x1f)) - (state - u) ^ u;
            } else {
                m1 = ((acc | key) ^ acc & 0x2f9) + u * state;
            }

            String s1 = arr[i];
            // The mix is masked to 0 to 31, so toHexString adds one digit for 0 to 15 and two for
            // 16 to 31, such as 1a for 26; trim drops leading and trailing characters up to space,
            // so padded and unpadded forms can share a name.
            String name = ((s1 == null) ? "" : s1.trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 6) - m1 ^ acc) & 0x1f);

            // Missing names start at 1; repeats add 1 to the stored count.
            Integer prev = counts.get(name);
            int count = 1;
            if (prev != null) {
                count = 1 + prev;
            }
            counts.put(name, count);
        }

        return counts;
    }

    /**
     * Returns a new array of the first 32 doubles, each multiplied by a factor from 1 to 128 and
     * divided by |m1| + 1, which is at least 1. The low 32 bits of each input's raw IEEE 754 bits
     * feed the mix, so the scale depends on earlier elements and on each value's bit pattern; NaN
     * and infinities pass through the arithmetic by IEEE rules.
     */
    public double[] scaleDoubles(double[] arr) {
        int acc = key;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 123827601;
        int m1 = reverseBytes ^ 0x7617591;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // The int cast keeps only the low 32 bits of the double's raw encoding, so 1.0, whose
            // bits are 0x3FF0000000000000, gives 0.
            int v = (int) Double.doubleToLongBits(arr[i]);

            // m1 grows by itself shifted right, unsigned, by its own low five bits.
            m1 += m1 >>> (m1 & 0x1f);
            int shift = m1 & 0x1f;
            acc -= state >>> shift ^ ((key | state) ^ state & 0x187);
            state -= ((m1 | state) ^ m1 & 0x307) + (v + state);
            // Rotating acc right by m1's low five bits and comparing with 26 chooses between
            // folding a shifted m1 into acc and updating m1 from state.
            if (Integer.rotateRight(acc, shift) < 26) {
                acc ^= m1 << shift;
            } else {
                m1 ^= Integer.lowestOneBit(m1) ^ state;
            }

            switch ((m1 ^ m1) & 3) {
                case 0: acc += (m1 + state) * 131; break;
                case 1: m1 -= (acc | m1) ^ acc & 0xc1 ^ acc >>> (m1 & 0x1f); break;
                default: acc ^= Integer.rotateLeft(m1, key & 0x1f); break;
            }

            // Example: low seven bits of the mix equal to 9 give a factor of 10, and m1 = -4 gives
            // a divisor of 5, so arr[i] is scaled by 2. Math.abs on the double keeps the divisor
            // positive even for m1 = Integer.MIN_VALUE.
            out[i] = arr[i] * (((Integer.rotateLeft(state, 2) ^ acc ^ m1) & 0x7f) + 1.0) / (Math.abs((double) m1) + 1.0);
        }

        return out;
    }

    /**
     * Produces one long per input int, first 32 in order, as a running XOR: out[i] is the XOR of
     * the packed mixes of elements 0 to i, so out[i] ^ out[i - 1] recovers element i's own mix.
     */
    public long[] expandInts(int[] arr) {
        int acc = key;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 123827491;
        int m1 = reverseBytes ^ 0x7617523;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc64 = 0L;

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            // rotateLeft(acc, state & 0x1f) & 3 is 0 to 3 and selects one of four updates that
            // bring the element v into acc or m1.
            switch (Integer.rotateLeft(acc, state & 0x1f) & 3) {
                case 0: m1 = acc * acc ^ state - v; break;
                case 1: acc -= acc * state; break;
                case 2: acc = Integer.rotateRight(m1, v & 0x1f); break;
                case 3: m1 += (acc >>> (v & 0x1f)) + (state >> (v & 0x1f)); break;
                default: m1 -= state + v ^ (acc + acc) * 155; break;
            }

            int t = acc + state * state;
            int mix = t ^ ((m1 | m1) ^ m1 & 0x23a) + t * state;
            m1 ^= Integer.rotateLeft(m1, m1 & 0x1f) + (Integer.reverseBytes(mix) ^ mix);

            // Compares the wrapped product (mix + m1) * 723 with the element; unequal sends a
            // key-and-mix update into state, equal adjusts mix instead.
            if ((mix + m1) * 723 != v) {
                state = state + (m1 - key) ^ (mix + mix) * 803;
            } else {
                mix -= state - state ^ (mix ^ m1);
            }

            state -= m1 - v;
            acc = mix + (mix << (m1 & 0x1f));

            // High word (rotateLeft(state, 2) - m1) ^ acc, low word state, XORed into the running
            // total before it is stored.
            acc64 ^= (long) (Integer.rotateLeft(state, 2) - m1 ^ acc) << 32 ^ state & 0xffffffffL;
            out[i] = acc64;
        }

        return out;
    }

    /**
     * Mixes one int with key in straight-line steps and two rounds that update y and rotate tmp by
     * key's low five bits.
     */
    public int mixSingle(int x) {
        int acc = x ^ key;
        int mask = Integer.bitCount(acc) ^ 0x7617819;

        // tmp starts from a constant minus mask with its highest set bit cleared.
        int tmp = 123828249 - (Integer.highestOneBit(mask) ^ mask);
        int u = mask - (key ^ acc ^ mask - tmp) + (tmp >>> (acc & 0x1f));
        int w = acc + ((tmp >> (u & 0x1f)) - (tmp + u) * 383);
        int y = u - tmp * w;
        for (int i = 0; i < 2; i++) {
            y -= w + y ^ (Integer.lowestOneBit(tmp) ^ w);
            tmp += Integer.rotateRight(tmp, key & 0x1f);
        }
        // Three-way XOR of w, tmp rotated left 21 and y.
        return w ^ Integer.rotateLeft(tmp, 21) ^ y;
    }

    /**
     * Mixes a and b with key. Both arguments enter only through a ^ b, so combineTwo(a, b) equals
     * combineTwo(b, a) and combineTwo(a ^ b, 0); equal arguments give the same result as two
     * zeros.
     */
    public int combineTwo(int a, int b) {
        int acc = a ^ b ^ key;
        int reverseBytes = Integer.reverseBytes(acc);
        int mask = reverseBytes ^ 0x7617546;

        int tmp = acc - mask * mask - reverseBytes ^ (mask ^ mask);
        for (int i = 0; i < 3; i++) {
            // The constant has exactly one factor of two, so its product with tmp equals it only
            // when tmp is 1 or 1 + 2^31 in wrapping arithmetic; tmp does not change in the loop,
            // so all three passes take the same branch.
            if (123827526 * tmp == 123827526) {
                mask -= mask * mask;
            } else {
                mask ^= Integer.lowestOneBit(key) ^ 0x7617546;
            }
        }
        // Reads tmp ^ rotateLeft(constant, 29) ^ ((constant << (mask & 0x1f)) ^ mask), shift
        // binding before XOR.
        return tmp ^ Integer.rotateLeft(123827526, 29) ^ (123827526 << (mask & 0x1f) ^ mask);
    }

    /**
     * Produces a byte array the length of the first 32 input bytes, each output byte the low eight
     * bits of a mix seeded by seed ^ key and carried from byte to byte; a null input gives an
     * empty array.
     */
    public byte[] mixBytes(byte[] in, int seed) {
        int acc = seed ^ key;
        Integer.bitCount(acc);

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];

        int state = 123828346;
        for (int i = 0; i < len; i++) {
            byte b = in[i];
            int tmp = state + (Integer.bitCount(acc) ^ state);
            Integer.reverse(tmp);
            int mask = Integer.rotateRight(acc, tmp & 0x1f);

            // Two rounds: tmp absorbs mask rotated by key's low five bits plus acc squared, and
            // acc is rebuilt as (key + tmp) * 53.
            for (int k = 0; k < 2; k++) {
                tmp ^= Integer.rotateLeft(mask, key & 0x1f) + acc * acc;
                acc = (key + tmp) * 53;
            }

            switch ((mask ^ acc) & 3) {
                case 0: acc -= (tmp | tmp) ^ tmp & 0x8d; break;
                // b is a signed byte, so values above 0x7F enter as -128 to -1; the sums bind
                // first, giving mask -= (b + acc) ^ (key + acc).
                case 1: mask -= b + acc ^ key + acc; break;
                case 2: mask -= Integer.rotateLeft(tmp, acc & 0x1f) + (acc ^ acc); break;
                // For a negative byte the low five bits still give a distance 0 to 31: b = -1
                // rotates by 31.
                default: tmp ^= Integer.rotateLeft(mask, b & 0x1f) ^ (Integer.lowestOneBit(tmp) ^ acc); break;
            }

            state = tmp - ((mask ^ tmp) + (key + acc));
            // The byte cast keeps the low eight bits of the mix, so 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(state, 7) ^ acc ^ mask + (state + state) * 651);
        }

        return out;
    }

    /**
     * Builds a new insertion-ordered map of prefix + key + hex suffix to the value's string form.
     * The working words here are updated only from themselves, key and loop counters, never from
     * the map's keys or values, so the n-th entry visited gets the same suffix for a given key
     * field; entries producing the same new key keep the later value.
     */
    public Map<String, String> prefixHashedKeysAlt(Map<String, String> map, String prefix) {
        int acc = key;
        int reverse = Integer.reverse(acc);
        int state = 123828097;
        int m1 = reverse ^ 0x7617781;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            for (int i = 0; i < 3; i++) {
                int t = acc + i;
                // t == i holds exactly when acc is zero, since t is acc + i.
                if (t == i) {
                    acc ^= state * state + (state + state);
                } else {
                    acc -= t * 515;
                }
            }

            int h = acc ^ state >> (state & 0x1f);
            // A single pass with step 0: m1 absorbs h, and state is rebuilt from m1 * step and m1
            // - m1, both zero.
            for (int step = 0; step >= 0; step--) {
                m1 -= h + m1 + Integer.rotateLeft(h, m1 & 0x1f);
                state = m1 * step + (m1 - m1);
            }

            int u = h ^ state * h + ((state | m1) ^ state & 0x16c);
            m1 -= Integer.rotateLeft(m1, state & 0x1f);
            acc = u ^ (Integer.bitCount(u) ^ u);

            String sfx = Integer.toHexString(Integer.rotateLeft(state, 14) + m1 ^ acc);
            out.put(p + k + sfx, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Mixes one int with key; x seeds acc and reappears in w and in the shift that builds v.
     */
    public int mixValue(int x) {
        int acc = key ^ x;
        int m1 = 0x76175a1 ^ Integer.bitCount(acc);

        int t = m1 + key ^ acc + acc;
        int u = t - ((t >> (key & 0x1f)) + t * m1);

        for (int k = 0; k < 2; k++) {
            // Two rounds: acc absorbs (m1 + acc) XORed with u rotated by acc's low five bits, and
            // m1 takes u's lowest set bit XORed with the new acc.
            acc ^= m1 + acc ^ Integer.rotateLeft(u, acc & 0x1f);
            m1 ^= Integer.lowestOneBit(u) ^ acc;
        }

        int w = m1 ^ (u ^ x);
        for (int k = 0; k < 2; k++) {
            w = ((w | u) ^ u & 0x1d8) + (u - u);
        }

        int v = (acc >> (x & 0x1f)) - w * u;
        // Reads (acc + 2v) ^ (rotateLeft(u, 18) + v).
        return acc + (v + v) ^ Integer.rotateLeft(u, 18) + v;
    }

    /**
     * Scans the first 32 ints in order and returns the index of the last one whose mixed value
     * equals target, or -1 when none matches or arr is null. The mix carries over from earlier
     * elements and target also seeds acc, so whether an element matches depends on its position
     * and the elements before it, not on the element alone.
     */
    public int indexOfMatch(int[] arr, int target) {
        int acc = key ^ target;
        int reverse = Integer.reverse(acc);
        int state = 123827672;
        int m1 = reverse ^ 0x76175d8;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            int rounds = 4;
            int shift;
            // The do-while runs four times; shift keeps its value from the last pass and is reused
            // in the rotation below.
            do {
                m1 = (m1 & 0x319 ^ (m1 | v)) + (key + acc);
                shift = m1 & 0x1f;
                acc += state >>> shift;
            } while (--rounds > 0);

            for (int n = 0; n < 3; n++) {
                state = state + (state - acc - (acc ^ acc)) - (acc + m1 ^ (acc ^ m1));
            }

            state = state + acc + Integer.rotateLeft(m1, shift);
            m1 = m1 - (acc ^ acc) + ((key | state) ^ state & 0xcc);
            acc += m1 * m1 ^ ((acc | m1) ^ acc & 0x34);

            // A later match overwrites found, so the scan does not stop at the first hit.
            if ((Integer.rotateLeft(state, 6) + m1 ^ acc) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Scans the first 32 ints in order and returns the index of the last element whose mix equals
     * target, or -1; the mix is carried from element to element and target seeds acc.
     */
    public int lastIndexOfMatch(int[] arr, int target) {
        int acc = key ^ target;
        int bitCount = Integer.bitCount(acc);
        int state = 123828348;
        int m1 = bitCount ^ 0x761787c;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            int t = state + (m1 >> (m1 & 0x1f));
            m1 -= (Integer.lowestOneBit(key) ^ acc) - Integer.rotateLeft(t, v & 0x1f);
            state = t ^ (Integer.reverse(key) ^ acc ^ m1 >> (key & 0x1f));

            // Two rounds: state is reduced by state * m1, then m1 grows by reverse(state) ^ m1,
            // because m1 - m1 - X is -X.
            for (int k = 0; k < 2; k++) {
                state -= state * m1;
                m1 -= m1 - m1 - (Integer.reverse(state) ^ m1);
            }

            int expected = Integer.rotateLeft(state, 26) + m1 ^ acc;
            // found is overwritten on each hit, so the last matching index wins.
            if (expected == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Hashes up to the first 64 characters, read from last to first, with seed ^ key as the
     * starting acc; an empty or null string returns a value from seed and key alone.
     */
    public int hashString(String str, int seed) {
        int acc = seed ^ key;
        int mask = Integer.reverseBytes(acc) ^ 0x7617828;

        String s = (str == null) ? "" : str;

        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = mask - acc * mask;
            int u = 123828264 + t + c;
            mask = t + (u * 123828264 ^ u >>> (key & 0x1f));
            // mask ^ (mask ^ u) is u, so each pass sets mask to u and mask equals u after the
            // loop.
            for (int k = 0; k < 4; k++) {
                mask ^= mask ^ u;
            }

            int w = u - (Integer.rotateRight(123828264, 8) - (u + u));
            acc = w - (123828264 >>> (w & 0x1f));
        }

        // Reads (rotateLeft(constant, 21) - mask) ^ acc.
        return Integer.rotateLeft(123828264, 21) - mask ^ acc;
    }

    /**
     * Splits the first 64 characters, read from last to first, into reversed chunks returned as an
     * array; a chunk closes when the low three bits of the mix are zero, none is empty, and
     * characters past 64 are dropped.
     */
    public String[] splitTokens(String str) {
        int acc = key;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 123827984;
        int mask = reverseBytes ^ 0x7617710;
        String s = (str == null) ? "" : str;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // The do-while runs three passes, k = 3, 2 and 1; each picks between multiplying acc
            // by mask and a state-based delta, then subtracts the delta from acc.
            int k = 3;
            do {
                int delta;
                if ((mask ^ k) >= acc) {
                    acc *= mask;
                    delta = Integer.bitCount(key) ^ mask;
                } else {
                    delta = (Integer.reverseBytes(state) ^ acc) + (Integer.bitCount(state) ^ state);
                }
                acc -= delta;
            } while (--k > 0);
            state = Integer.rotateLeft(acc, mask & 0x1f) + (state * state - (state + mask) * 413);
            acc += (acc + c) * 991;
            sb.append(c);
            // Split after this character when the low three bits of rotateLeft(state, 27) ^ acc ^
            // mask are all 0.
            if (((Integer.rotateLeft(state, 27) ^ acc ^ mask) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        // toArray with a presized array returns a String[] holding the chunks in order.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes up to the first 64 characters in order, seeded by seed ^ key; null is treated as the
     * empty string.
     */
    public int hashStringWithSeed(String s, int seed) {
        int acc = seed ^ key;
        int bitCount = Integer.bitCount(acc);
        int state = 123828213;
        int mask = bitCount ^ 0x76177f5;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);

            int t = state + ((acc >>> (mask & 0x1f)) - (state + c));
            mask ^= (t | c) ^ t & 0x294;

            int shift = acc & 0x1f;
            // Rotating acc left by its own low five bits and comparing with the character code
            // decides between updating mask and t or folding t into acc.
            if (Integer.rotateLeft(acc, shift) < c) {
                mask -= (t + key) * 947;
                t = t - acc ^ key * acc;
            } else {
                acc ^= t >> shift ^ (acc + mask) * 21;
            }

            state = t - (c + mask);
        }

        // Reads (rotateLeft(state, 4) + mask) ^ acc.
        return Integer.rotateLeft(state, 4) + mask ^ acc;
    }

    /**
     * Encodes up to the first 64 characters, in order, as printable ASCII 32 to 95, one output per
     * input; each output depends on its character and on all earlier ones through the carried
     * words.
     */
    public String scrambleString(String str) {
        int acc = key;
        int reverse = Integer.reverse(acc);
        int state = 123828384;
        int mask = reverse ^ 0x76178a0;

        String s = (str == null) ? "" : str;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);

            int m2 = acc ^ (mask ^ c);

            // Two passes, k = 2 then 1: if mask shifted right by its own low five bits is still at
            // least mask, m2 absorbs state and the character, otherwise mask is XORed with mask *
            // k.
            int k = 2;
            do {
                if (mask >> (mask & 0x1f) >= mask) {
                    m2 ^= state + c ^ (mask ^ m2);
                } else {
                    mask ^= mask * k;
                }
            } while (--k > 0);

            mask -= m2 + state - (Integer.highestOneBit(state) ^ mask);
            state += Integer.reverseBytes(key) ^ m2;
            acc = m2 + (key + mask);
            // Six bits plus 32 keep the output between space and underscore.
            char out = (char) (((Integer.rotateLeft(state, 30) - mask ^ acc) & 0x3f) + 32);

            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters, read from last to first, into reversed chunks, closing a
     * chunk when bit 2, value 4, of the mix is clear; no chunk is empty and null gives an empty
     * list.
     */
    public List<String> splitByMask(String str) {
        int acc = key;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 123827827;
        int mask = reverseBytes ^ 0x7617673;

        String s = (str == null) ? "" : str;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);

            for (int j = 0; j < 1; j++) {
                int t = acc - ((state >>> (key & 0x1f)) + (acc - acc));
                acc = t - (key + t) * 845;
            }

            int u = mask - key ^ mask * acc;
            // state grows by its own square in wrapping arithmetic.
            state += state * state;
            acc -= u >> (state & 0x1f);
            mask = u ^ acc * c;
            sb.append(c);
            if (((Integer.rotateLeft(state, 25) ^ acc ^ mask) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Mixes one int by first passing it through mixInt on a new HashMixer3, then XORing in key and
     * running straight-line steps plus a three-round loop.
     */
    public int mixWithSeed(int s) {
        int[] arr = new int[3];
        int acc = new HashMixer3().mixInt(s) ^ key;
        int reverse = Integer.reverse(acc);
        int state = 123827751;
        int m1 = reverse ^ 0x7617627;

        arr[0] = (acc + acc) * 597;
        arr[1] = key * 123827751;
        arr[2] = Integer.rotateLeft(acc, m1 & 0x1f);
        // state is overwritten on each pass, so after the loop it equals arr[2] ^ acc.
        for (int i = 0; i < 3; i++) {
            state = arr[i] ^ acc;
        }

        int insert = m1 - (m1 * state - Integer.rotateRight(m1, acc & 0x1f));
        int rotated = Integer.rotateRight(acc, state & 0x1f);
        int t = state + (rotated + (insert + key));
        int u = acc + ((insert + insert) * 389 ^ t - key);
        for (int i = 0; i < 3; i++) {
            // u - i > u is false for i = 0 and true only when subtracting i wraps, as with u =
            // Integer.MIN_VALUE and i = 1, which gives Integer.MAX_VALUE; otherwise u is XORed
            // with a mix of t, key and insert.
            if (u - i > u) {
                t -= Integer.rotateLeft(t, t & 0x1f);
            } else {
                u ^= ((t | t) ^ t & 0x21c) + (key ^ insert);
            }
        }

        return u ^ Integer.rotateLeft(t, 5) ^ insert;
    }

    /**
     * Compute cumulative hashes for a sequence of ints.
     */
    public long[] cumulativeHashes(int[] arr) {
        // Each step packs a per-element mix and XORs it into acc64, so out[i] is the XOR of the
        // mixes of elements 0 to i and out[i] ^ out[i - 1] gives element i's own mix; the length
        // is min(arr.length, 32), 0 for null.
        int acc = key;
        int bitCount = Integer.bitCount(acc);
        int prev = 123827845;
        int mask = bitCount ^ 0x7617685;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc64 = 0L;

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = acc + ((Integer.highestOneBit(v) ^ acc) - (prev + acc) * 689);

            // The do-while runs four passes, j = 4 down to 1: prev is multiplied by key each time
            // and mask absorbs t and prev shifted right by j.
            int j = 4;
            do {
                prev *= key;
                mask = (mask ^ t) + (prev >> (j & 0x1f));
            } while (--j > 0);

            // t and prev do not change inside this loop, so the four passes leave mask as base +
            // (base - t) with base = rotateRight(t, prev & 0x1f).
            for (int k = 0; k < 4; k++) {
                int base = Integer.rotateRight(t, prev & 0x1f);
                mask = base + (base - t);
            }

            prev += (v ^ prev) + (mask - t);
            acc = prev - key;
            mask ^= acc - prev;

            // High word (rotateLeft(prev, 26) + mask) ^ acc, low word prev.
            long mix = (long) (Integer.rotateLeft(prev, 26) + mask ^ acc) << 32 ^ prev & 0xffffffffL;
            acc64 ^= mix;
            out[i] = acc64;
        }
        return out;
    }

    /**
     * Mixes one int with key in straight-line steps, a switch on two bits of a scaled acc, and two
     * rounds; value also enters t1 and case 2.
     */
    public int mixWithRotation(int value) {
        int acc = key ^ value;
        int m1 = Integer.reverseBytes(acc) ^ 0x7617665;
        int t1 = m1 + ((acc << (key & 0x1f)) - (123827813 + value));
        int t2 = t1 - acc ^ t1 * t1;
        int t3 = 123827813 - (Integer.rotateRight(t2, key & 0x1f) + (Integer.bitCount(acc) ^ acc));
        int bits = (acc + acc) * 277 & 3;
        switch (bits) {
            case 0: t2 -= (t3 | acc) ^ t3 & 0x35 ^ (t2 ^ acc); break;
            case 1: t2 -= (acc + t3) * 859 - Integer.rotateLeft(acc, t2 & 0x1f); break;
            case 2: t2 = Integer.rotateRight(t2, key & 0x1f); t2 -= t3 - value; break;
            case 3: acc = t3 - key; break;
            default: t2 -= (acc + t3) * 119 - (key + acc) * 217; break;
        }
        // Two rounds leave t2 as ((t2 + acc) * 563 + acc) * 563, with acc fixed during the loop.
        for (int i = 0; i < 2; i++) {
            t2 = (t2 + acc) * 563;
            t3 ^= Integer.reverse(key) ^ acc;
        }
        return Integer.rotateLeft(t3, 29) + t2 ^ acc;
    }

    /**
     * Splits the first 64 characters, in order, into chunks that keep the original character
     * order; a chunk closes when bits 1 and 2 of the mix are both clear, no chunk is empty, and
     * characters past 64 are dropped.
     */
    public List<String> splitWords(String str) {
        int acc = key;
        int bitCount = Integer.bitCount(acc);
        int state = 123827490;
        int m1 = bitCount ^ 0x7617522;
        String s = (str == null) ? "" : str;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            m1 -= state << (key & 0x1f) ^ state * acc;
            state = (acc + m1) * 849 - (state ^ Integer.reverseBytes(m1));
            int t = acc - (m1 * c + (state - c));
            acc = t + (((state | c) ^ state & 0x61) - (t + t)) + ((state + key) * 247 ^ (m1 + m1) * 499);

            // Two bits of state rotated by key's low five bits choose among three updates, with
            // values 2 and 3 sharing the last.
            int idx = Integer.rotateLeft(state, key & 0x1f) & 3;
            if (idx == 0) {
                state = (key | state) ^ state & 0x22f ^ state;
            } else if (idx == 1) {
                acc += state + c + ((key | m1) ^ m1 & 0xd7);
            } else {
                state = (acc + acc) * 439 ^ acc << (c & 0x1f);
            }
            sb.append(c);
            if (((Integer.rotateLeft(state, 12) + m1 ^ acc) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns a new array of the first 32 doubles, each multiplied by a factor from 1 to 128 and
     * divided by |m1| + 1; the working words that build each factor are driven by key and by
     * position in the array.
     */
    public double[] scaleByHash(double[] arr) {
        int acc = key;
        int bitCount = Integer.bitCount(acc);
        int state = 123828192;
        int m1 = bitCount ^ 0x76177e0;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(arr[i]);
            state += key * acc;
            acc ^= Integer.rotateRight(acc, acc & 0x1f);
            m1 += (m1 << (key & 0x1f)) + state * acc;
            for (int k = 0; k < 1; k++) {
                // acc - acc is zero, so the first branch runs when m1 is positive.
                if (acc - acc < m1) {
                    m1 = m1 & 0x277 ^ (m1 | state) ^ (acc + state) * 947;
                } else {
                    acc ^= (Integer.highestOneBit(state) ^ m1) + (Integer.reverse(m1) ^ m1);
                }
            }
            // Math.abs on the double keeps the divisor at least 1 even for m1 = Integer.MIN_VALUE,
            // where the int abs would stay negative.
            out[i] = arr[i] * (((Integer.rotateLeft(state, 14) - m1 ^ acc) & 0x7f) + 1.0) / (Math.abs((double) m1) + 1.0);
        }
        return out;
    }

    /**
     * Scales the first 32 doubles by a factor (x & 0x7f) + 1 from 1 to 128 divided by |h| + 1,
     * where h is rebuilt each step from acc.
     */
    public double[] scaleByHashAlt(double[] arr) {
        int acc = key;
        int h = 0x76177b8 ^ Integer.reverseBytes(acc);
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]) ^ h ^ (acc + h) * 239;
            int g = 3;
            do {
                if (acc - g == acc) {
                    bits += Integer.highestOneBit(key) ^ h;
                } else {
                    bits ^= bits ^ acc;
                }
            } while (--g > 0);
            int shift = bits & 0x1f;
            // h is acc rotated right minus acc rotated left by the same distance; a shift of 0
            // makes h zero and the divisor 1.
            h = Integer.rotateRight(acc, shift) - Integer.rotateLeft(acc, shift);
            int t = acc - (Integer.highestOneBit(acc) ^ bits);
            acc = t - (t ^ t);
            // Two rounds rebuild acc from its bits in 0x2d8, acc | h and h rotated by its own low
            // five bits.
            for (int k = 0; k < 2; k++) {
                acc = acc & 0x2d8 ^ (acc | h) ^ Integer.rotateLeft(h, h & 0x1f);
            }
            out[i] = arr[i] * (((Integer.rotateLeft(bits, 5) + h ^ acc) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Maps the first 32 ints, in order, to one int each; each output depends on its element and,
     * through state, on all earlier elements. Null gives an empty array.
     */
    public int[] transformInts(int[] arr) {
        int acc = key;
        int bitCount = Integer.bitCount(acc);
        int state = 123828055;
        int m1 = bitCount ^ 0x7617757;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            acc = acc ^ acc - state + (key ^ acc) ^ m1 + m1 + ((m1 | state) ^ m1 & 0x3bc);
            state += v * state - (m1 - m1);

            for (int k = 0; k < 2; k++) {
                state += (Integer.reverseBytes(m1) ^ state) + ((key | m1) ^ m1 & 0x55);
            }

            // Reads (rotateLeft(state, 10) + m1) ^ acc.
            out[i] = Integer.rotateLeft(state, 10) + m1 ^ acc;
        }

        return out;
    }

    /**
     * Splits the first 64 characters, in order, into chunks keeping the original order; a chunk
     * closes when bits 1 and 2 of the mix are clear, and no chunk is empty.
     */
    public List<String> splitSegments(String str) {
        int acc = key;
        int mask = Integer.reverse(acc) ^ 0x76177fd;

        String s = (str == null) ? "" : str;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            for (int j = 1; j >= 0; j--) {
                // rotateRight by 29 equals rotateLeft by 3; two passes, j = 1 then 0, choose
                // between adding an acc mix to mask and XORing mask with a j-scaled term.
                if (Integer.rotateRight(mask, 29) < 123828221) {
                    mask += acc - 123828221 + Integer.rotateRight(acc, key & 0x1f);
                } else {
                    mask ^= mask - 123828221 + 123828221 * j;
                }
            }

            int[] tmp = new int[3];
            tmp[0] = acc >>> (mask & 0x1f);
            int shifted = mask + 123828221;
            tmp[1] = shifted * 905;
            tmp[2] = shifted;

            // acc drops by each of the three tmp words XORed with mask.
            for (int j = 0; j < 3; j++) {
                acc -= tmp[j] ^ mask;
            }

            int rot = Integer.rotateRight(mask, ch & 0x1f) - (0x76177fd ^ ch);
            mask = rot ^ (rot ^ ch) - (acc + 123828221);
            acc *= mask;
            sb.append(ch);

            // Split when (rotateLeft(constant, 5) - mask) ^ acc has bits 1 and 2 clear.
            if (((Integer.rotateLeft(123828221, 5) - mask ^ acc) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            parts.add(sb.toString());
        }

        return parts;
    }

    /**
     * Folds up to the first 32 longs, in order, into a packed 64-bit value; each long is first
     * reduced to 32 bits by XORing its halves, and the branches depend on signed comparisons of
     * the working words.
     */
    public long foldLongsToValue(long[] arr) {
        int acc = key;
        int bitCount = Integer.bitCount(acc);
        int state = 123827795;
        int m1 = bitCount ^ 0x7617653;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < len; i++) {
            long v = arr[i];
            int v32 = (int) (v ^ v >>> 32);

            int t;
            if (m1 - state > state) {
                state ^= (Integer.reverseBytes(key) ^ state) - (m1 - key);
                t = m1 + (m1 - v32);
            } else {
                t = m1 ^ (Integer.lowestOneBit(m1) ^ acc) + (Integer.reverse(key) ^ state);
            }

            int u = state + (v32 + state);
            int w = acc - (key + u ^ u >> (key & 0x1f));
            int y = t + (t ^ w ^ (t ^ u));

            // Branch on whether w's lowest set bit XOR y is at most 5; negative results qualify
            // too.
            if ((Integer.lowestOneBit(w) ^ y) <= 5) {
                state = u * y;
            } else {
                // (u | u) ^ (u & 0xe3) is u with the bits of 0xe3 cleared.
                state = (u | u) ^ u & 0xe3;
            }

            m1 = state * w;
            acc = w ^ state >>> (w & 0x1f);
        }

        // High word rotateLeft(state, 17) ^ acc ^ m1, low word state.
        return (long) (Integer.rotateLeft(state, 17) ^ acc ^ m1) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Hashes an int matrix row by row into a packed 64-bit value, reading at most 16 rows and the
     * first 16 entries of each; null rows are skipped and rows may differ in length.
     */
    public long hashMatrix(int[][] matrix) {
        int acc = key;
        int reverse = Integer.reverse(acc);
        int state = 123827617;
        int m1 = reverse ^ 0x76175a1;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];

                int t = m1 ^ state - key;
                int t2 = acc - (Integer.rotateLeft(state, key & 0x1f) + ((key | state) ^ state & 0x93));
                int t3;

                // Elements at least state ^ t get a state-based t3 and reduce state to its lowest
                // set bit; smaller ones take t3 from t's bit count.
                if ((state ^ t) <= v) {
                    t3 = t2 + (state + state) * 923;
                    state ^= Integer.lowestOneBit(state) ^ state;
                } else {
                    t3 = t2 + (Integer.bitCount(t) ^ state);
                }

                m1 = t + v ^ state * v;
                acc = (t3 ^ Integer.rotateLeft(t3, state & 0x1f)) - key + ((v | state) ^ state & 0xb5);
            }
        }

        // High word rotateLeft(state, 26) ^ acc ^ m1, low word state; a null or empty matrix
        // returns the value built from the starting words.
        return (long) (Integer.rotateLeft(state, 26) ^ acc ^ m1) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Mixes two ints with key; b enters only through the opening XOR, while a also feeds the final
     * mixed term.
     */
    public int combineRotated(int a, int b) {
        int acc = b ^ a ^ key;
        int bitCount = Integer.bitCount(acc);
        int state = 123827670;
        int m1 = bitCount ^ 0x76175d6;

        // Three passes, i = 2, 1, 0, compare acc rotated right by i with m1 to decide whether to
        // rotate m1 or subtract the rotated acc from state.
        for (int i = 2; i >= 0; i--) {
            int shift = i & 0x1f;
            if (Integer.rotateRight(acc, shift) > m1) {
                m1 ^= Integer.rotateLeft(m1, key & 0x1f);
            } else {
                state -= Integer.rotateRight(acc, shift);
            }
        }

        int s1 = m1 - (m1 * acc ^ Integer.rotateLeft(m1, acc & 0x1f));
        int s2 = acc + (state << (s1 & 0x1f));
        int s3 = state ^ s2 - s2 + (s1 + state);
        for (int i = 0; i < 2; i++) {
            int t = s1 - (s1 << (key & 0x1f) ^ ((s2 | s1) ^ s2 & 0x26c));
            s1 = t + (t + s3);
        }
        int mixed = Integer.rotateLeft(s3, s2 & 0x1f) ^ (s2 + a) * 143 ^ s3;
        // mixed rotated by its own low five bits.
        int tail = Integer.rotateLeft(mixed, mixed & 0x1f);
        return Integer.rotateLeft(mixed, 9) ^ tail ^ s1;
    }

    /**
     * Same shape as prefixHashedKeys with seed used as the prefix: new keys are seed + key + hex
     * suffix, values become their string forms, and the suffix mix runs across entries so it
     * depends on position and on the hash codes of earlier keys.
     */
    public Map<String, String> hashKeysWithSeed(Map<String, String> map, String seed) {
        int acc = key;
        int reverse = Integer.reverse(acc);
        int state = 123828116;
        int m1 = reverse ^ 0x7617794;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String s = (seed == null) ? "" : seed;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int k2 = k.hashCode();
            int t = (m1 + k2) * 145 + (m1 + key);
            m1 = t + (t - acc);
            acc -= Integer.lowestOneBit(state) ^ state;
            // Compares the wrapped product (m1 + key) * 897 with m1; when unequal acc and state
            // absorb the key's hash, otherwise m1 is rebuilt.
            if ((m1 + key) * 897 != m1) {
                acc ^= state - key - (state - m1);
                state += state - k2;
            } else {
                m1 = (state + key) * 783 ^ m1 - key;
            }
            state += (m1 << (state & 0x1f)) + (Integer.bitCount(state) ^ m1);
            // Hex suffix of (rotateLeft(state, 2) + m1) ^ acc, one to eight lowercase digits.
            String suffix = Integer.toHexString(Integer.rotateLeft(state, 2) + m1 ^ acc);
            out.put(s + k + suffix, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Encodes up to the first 64 characters as printable ASCII 32 to 95, reading from the last
     * character, so output position 0 belongs to the final scanned input character.
     */
    public String encodeAlphabet(String s) {
        int acc = key;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 123828437;
        int m1 = reverseBytes ^ 0x76178d5;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int t1 = (state + m1) * 847 + (acc + m1) * 293;
            int t2 = Integer.rotateRight(t1, m1 & 0x1f) - (Integer.reverse(acc) ^ t1);
            int t3 = t2 ^ Integer.rotateLeft(t1, t2 & 0x1f) - (key + t1) * 409;
            state = t1 + (t1 - ch);

            // Three rounds, j = 0 to 2, mix state, t3 and acc rotated by the character's low five
            // bits into acc.
            for (int j = 0; j < 3; j++) {
                acc = (acc ^ (state ^ t3 ^ Integer.rotateLeft(acc, ch & 0x1f))) + (state + j + t3 * t3);
            }

            m1 = Integer.rotateLeft(acc, acc & 0x1f);
            sb.append((char) (((Integer.rotateLeft(state, 23) - m1 ^ acc) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Folds up to the first 32 longs into a packed 64-bit value, visiting them from the last kept
     * element back to index 0.
     */
    public long foldReverse(long[] arr) {
        int acc = key;
        int bitCount = Integer.bitCount(acc);
        int state = 123828099;
        int m1 = bitCount ^ 0x7617783;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[len - 1 - i];

            int v32 = (int) (v ^ v >>> 32);

            int x = m1 + (m1 + state);
            int t;
            // x shifted left by acc's low five bits compared with acc picks the branch; the first
            // also XORs state with itself shifted left by key's low five bits.
            if (x << (acc & 0x1f) < acc) {
                t = acc ^ (acc >>> (key & 0x1f) ^ (Integer.reverseBytes(x) ^ x));
                state ^= state << (key & 0x1f);
            } else {
                t = acc ^ state - v32 - acc * v32;
            }
            acc = t * state;
            m1 = x + (v32 * acc ^ acc + state);
        }

        // High word (rotateLeft(state, 9) - m1) ^ acc, low word state.
        return (long) (Integer.rotateLeft(state, 9) - m1 ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Same gcd scheme as gcdMix with different offsets: n1 and n3 raise |a| and |b| by 1 to 256,
     * Euclid's loop finds their divisor, and the result XORs it with n1, n3 rotated left 14 and
     * n2.
     */
    public long gcdMixTwo(int a, int b) {
        int acc = a ^ b ^ key;
        int mask = Integer.reverse(acc) ^ 0x7617684;

        int t = 123827844 + (((acc | mask) ^ acc & 0x1ca) + (123827844 + a) * 507);
        int n1 = acc ^ Integer.rotateRight(t, key & 0x1f) + Integer.rotateLeft(t, mask & 0x1f)
                ^ ((mask | mask) ^ mask & 0x249);
        int n2 = mask - (Integer.reverseBytes(mask) ^ mask);
        // (n2 | a) ^ (n2 & 0x2b) compared with n1 decides whether n1 and n2 are adjusted or t
        // absorbs them.
        if (((n2 | a) ^ n2 & 0x2b) <= n1) {
            n2 ^= n2 >>> (a & 0x1f);
            n1 -= ((t | a) ^ t & 0x176) + (t - a);
        } else {
            t += n2 ^ t ^ (n1 ^ a);
        }
        int n3 = t - (t << (key & 0x1f));
        // Offsets keep both operands between 1 and 2^31 + 256, so the loop never divides by zero.
        long x1 = Math.abs((long) a) + (n1 & 0xff) + 1L;
        long x2 = Math.abs((long) b) + (n3 & 0xff) + 1L;

        // Euclid's algorithm
        while (x2 != 0) {
            long rem = x1 % x2;
            x1 = x2;
            x2 = rem;
        }
        // The int mix is sign-extended before the XOR, so a negative mix flips the upper 32 bits.
        return x1 ^ (n1 ^ Integer.rotateLeft(n3, 14) ^ n2);
    }

    /**
     * Mixes one int with key through straight-line steps and two rounds, k = 1 then 0, that rotate
     * y by value's low five bits.
     */
    public int mixRotate(int value) {
        int acc = key ^ value;
        int reverse = Integer.reverse(acc);
        int m1 = reverse ^ 0x76177a0;

        int mix = 123828128 + (reverse ^ (acc ^ value));
        int t = m1 + (mix * value ^ (acc ^ m1));
        int u = mix - key * acc;
        int w = acc - (Integer.rotateLeft(t, acc & 0x1f) - (key ^ t));
        int y = u - Integer.rotateRight(u, t & 0x1f);

        for (int k = 1; k >= 0; k--) {
            int z = y + Integer.rotateRight(y, value & 0x1f);
            y = (z ^ k) - (z + w) * 911;
        }

        return Integer.rotateLeft(y, 23) + t ^ w;
    }

    /**
     * Same gcd scheme again: t and state supply the offsets, with state still at its starting
     * constant unless the first branch runs.
     */
    public long gcdMixThree(int a, int b) {
        int[] tmp = new int[2];
        int acc = a ^ b ^ key;
        int bitCount = Integer.bitCount(acc);
        int state = 123828344;
        int m1 = bitCount ^ 0x7617878;

        int rotated = Integer.rotateLeft(m1, m1 & 0x1f);
        tmp[0] = rotated ^ a;
        tmp[1] = rotated ^ 0x7617878;

        for (int i = 0; i < 2; i++) {
            rotated ^= ((tmp[i] | acc) ^ acc & 0x356) - (rotated >>> 24);
        }
        int t = acc ^ acc * rotated - (Integer.reverseBytes(key) ^ acc);

        // The test depends only on a's low five bits, which pick the rotation of a fixed constant.
        if (Integer.rotateRight(123828344, a & 0x1f) > 29) {
            state = 123828344 + t + ((0x7617878 | rotated) ^ 0x48);
            rotated += t << (key & 0x1f);
        } else {
            t += 123828344 * rotated;
        }

        int u = Integer.rotateRight(state, key & 0x1f) + (rotated ^ state);

        long x1 = Math.abs((long) a) + (t & 0xff) + 1L;
        // state & 0xff is 0 to 255, so x2 is at least 1.
        long x2 = Math.abs((long) b) + (state & 0xff) + 1L;

        // Euclid's algorithm
        while (x2 != 0) {
            long rem = x1 % x2;
            x1 = x2;
            x2 = rem;
        }

        // Result XORs the divisor with t ^ rotateLeft(state, 8) ^ u, sign-extended to long.
        return x1 ^ (t ^ Integer.rotateLeft(state, 8) ^ u);
    }

    /**
     * Spreads up to the first 64 characters, in order, over six bins, adding 1 to 4 per character;
     * null gives six zeros.
     */
    public int[] histogramTokens(String str) {
        int acc = key;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 123827810;
        int m1 = reverseBytes ^ 0x7617662;
        String s = (str == null) ? "" : str;
        int len = Math.min(s.length(), 64);
        int[] hist = new int[6];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = m1 - (m1 >> (key & 0x1f)) ^ ((key | acc) ^ acc & 0x270);
            m1 = t + (t - t);

            // Four rounds, n = 3 down to 0: m1 is rebuilt from itself shifted right by the
            // character's low five bits plus acc - state, and acc absorbs key * state and
            // reverseBytes(n) ^ state.
            for (int n = 3; n >= 0; n--) {
                m1 = (m1 >>> (ch & 0x1f)) + (acc - state);
                acc ^= key * state ^ (Integer.reverseBytes(n) ^ state);
            }
            acc ^= (ch | state) ^ state & 0xb4;

            int u = state ^ (acc >>> (state & 0x1f) ^ acc + state);
            state = u + ((u + key) * 261 - (key + acc));

            // Sign bit cleared so % 6 gives 0 to 5.
            int idx = ((Integer.rotateLeft(state, 25) ^ acc ^ m1) & 0x7fffffff) % 6;
            hist[idx] += (m1 & 3) + 1;
        }
        return hist;
    }

    /**
     * Hashes up to 16 rows and 16 columns like hashMatrix, but reads each row from its last kept
     * column back to column 0; null rows are skipped.
     */
    public long hashMatrixAlt(int[][] m) {
        int acc = key;
        int reverse = Integer.reverse(acc);
        int state = 123827728;
        int m1 = reverse ^ 0x7617610;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols is already capped at 16, so cols - 1 - c walks the kept columns right to
                // left.
                int v = m[r][cols - 1 - c];
                int t = Integer.lowestOneBit(state) ^ m1;
                int u = (m1 ^ t) - t * key;
                int w = t + ((acc ^ key) - (u + acc) * 485);
                state = w - (acc >> (key & 0x1f) ^ w - u);
                m1 = u * acc;
                // Four rounds fold the element into m1 through inner = acc - v + (m1 ^ acc).
                for (int j = 0; j < 4; j++) {
                    int inner = acc - v + (m1 ^ acc);
                    m1 = ((inner | inner) ^ inner & 0xa3) - (acc + inner) * 15 ^ inner;
                }
                // ((v | m1) ^ (m1 & 0x2cd)) & 3 gives 0 to 3 and picks how state or acc absorbs
                // m1.
                int sel = ((v | m1) ^ m1 & 0x2cd) & 3;
                switch (sel) {
                    case 0: state -= key + m1; break;
                    case 1: acc ^= (acc >>> (key & 0x1f)) + (Integer.reverse(key) ^ m1); break;
                    case 2: state += ((key | acc) ^ acc & 0x34a) - (state >> (m1 & 0x1f)); break;
                    default: acc ^= m1 ^ m1; break;
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 30) + m1 ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Same gcd scheme: m2 and t supply offsets of 1 to 256, and the result XORs the divisor with
     * m2, t rotated left 4 and y.
     */
    public long gcdMixFour(int a, int b) {
        int acc = a ^ b ^ key;
        int m1 = Integer.bitCount(acc) ^ 0x76176b5;

        int t = 123827893 + ((acc + m1) * 727 + (key + m1));
        int u = (m1 + a) * 171 + ((acc | acc) ^ acc & 0x1af);
        int m2 = acc ^ t;

        // The do-while runs three passes, n = 3, 2, 1.
        int n = 3;
        do {
            if (t - n > m2) {
                u = u - a + (u ^ a);
            } else {
                m2 -= Integer.reverse(key) ^ t ^ (Integer.reverseBytes(key) ^ m2);
            }
        } while (--n > 0);

        // Runs once, with k = 0.
        for (int k = 0; k >= 0; k--) {
            t += (t + u) * 89 ^ (m2 ^ m2);
            m2 ^= (Integer.bitCount(k) ^ u) - (u + m2) * 285;
        }

        int y = u + (m2 * u ^ Integer.rotateRight(t, key & 0x1f));

        long x1 = Math.abs((long) a) + (m2 & 0xff) + 1L;
        long x2 = Math.abs((long) b) + (t & 0xff) + 1L;

        // Euclid's algorithm
        while (x2 != 0) {
            long rem = x1 % x2;
            x1 = x2;
            x2 = rem;
        }

        return x1 ^ (m2 ^ Integer.rotateLeft(t, 4) ^ y);
    }

    /**
     * Mixes one int with key; shifted is acc shifted right, unsigned, by its own low five bits and
     * reappears in every later stage.
     */
    public int mixLoop(int value) {
        int acc = key ^ value;
        int mask = 0x7617892 ^ Integer.reverseBytes(acc);
        int shifted = acc >>> (acc & 0x1f);

        int n = 3;
        // Three passes, n = 3, 2, 1.
        do {
            if (shifted << (acc & 0x1f) == n) {
                acc += Integer.bitCount(key) ^ mask;
            } else {
                mask = (mask & 0x11a ^ (mask | n)) + (acc - acc);
            }
        } while (--n > 0);

        int m1 = acc + ((Integer.reverseBytes(acc) ^ acc) - (Integer.highestOneBit(acc) ^ mask));
        int v = m1 - (m1 - mask + Integer.rotateRight(mask, value & 0x1f));

        for (int k = 0; k < 3; k++) {
            // shifted + v differs from v exactly when shifted is nonzero, in wrapping arithmetic
            // too, and shifted is fixed here, so the branch is the same for all three passes.
            if (shifted + v != v) {
                v += mask >>> (v & 0x1f);
            } else {
                v ^= (key + shifted) * 421 + v * mask;
            }
        }

        // Reads (rotateLeft(shifted, 8) - mask) ^ v.
        return Integer.rotateLeft(shifted, 8) - mask ^ v;
    }

    /**
     * Hashes up to the first 64 characters, last to first, seeded by seed ^ key, with two inner
     * loops per character.
     */
    public int hashStringAlt(String str, int seed) {
        int acc = seed ^ key;
        int bitCount = Integer.bitCount(acc);
        int state = 123828441;
        int mask = bitCount ^ 0x76178d9;

        String s = (str == null) ? "" : str;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            acc ^= state - key + (acc - acc);
            mask = acc ^ Integer.reverse(state);
            state = ((mask | acc) ^ mask & 0x384) - (acc - key) ^ state;

            int m = 3;
            // Three passes, m = 3, 2, 1, compare acc shifted right by state's low five bits with
            // m.
            do {
                if (acc >> (state & 0x1f) > m) {
                    state ^= acc ^ c ^ Integer.rotateRight(mask, mask & 0x1f);
                } else {
                    acc += Integer.rotateRight(mask, acc & 0x1f) + (mask + state) * 509;
                }
            } while (--m > 0);

            // The loop reuses m, counting 0 to 2; the wrapped product state * acc compared with
            // mask picks which word grows.
            for (m = 0; m < 3; m++) {
                if (state * acc > mask) {
                    state += (acc | state) ^ acc & 0x226;
                } else {
                    mask += (state | state) ^ state & 0x1e;
                }
            }
        }

        // Three-way XOR of state rotated left 15, acc and mask.
        return Integer.rotateLeft(state, 15) ^ acc ^ mask;
    }

    /**
     * Splits the first 64 characters, in order, into chunks returned as an array; a chunk closes
     * when the low bit of the mix is clear, and none is empty.
     */
    public String[] splitLetters(String str) {
        int acc = key;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 123827493;
        int mask = reverseBytes ^ 0x7617525;
        String s = (str == null) ? "" : str;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = (acc | acc) ^ acc & 0x86 ^ acc + acc - ((state | acc) ^ acc & 0x13c);
            int shift = t & 0x1f;
            mask = (mask >> shift) - Integer.rotateLeft(t, shift);
            Integer.highestOneBit(key);
            // Four rounds rebuild mask as (mask + key) * 921 plus t shifted left by acc's low five
            // bits.
            for (int k = 0; k < 4; k++) {
                mask = (mask + key) * 921 + (t << (acc & 0x1f));
            }
            state = t - (((t | t) ^ t & 0x25f) + (mask + t));
            sb.append(c);
            if (((Integer.rotateLeft(state, 4) + mask ^ acc) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Spreads up to the first 64 characters, in order, over ten bins, adding 1 to 4 per character;
     * null gives ten zeros.
     */
    public int[] histogramTen(String str) {
        int acc = key;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 123828235;
        int lk = reverseBytes ^ 0x761780b;
        String s = (str == null) ? "" : str;
        int len = Math.min(s.length(), 64);
        int[] hist = new int[10];

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            for (int k = 0; k < 2; k++) {
                lk = h - acc;
            }

            // acc is h shifted left by the character's low five bits, so 'A', code 65 with low
            // bits 1, shifts by 1.
            acc = h << (c & 0x1f);
            int t = lk + ((lk + lk) * 251 ^ (acc ^ h)) ^ Integer.rotateRight(acc, h & 0x1f);
            lk = t + ((Integer.bitCount(c) ^ acc) + ((acc | t) ^ acc & 0x2e0));
            h -= h + lk + (key ^ lk);
            // Sign bit cleared so % 10 below lands in 0 to 9.
            int pos = (Integer.rotateLeft(h, 5) + lk ^ acc) & 0x7fffffff;
            hist[pos % 10] += (lk & 3) + 1;
        }

        return hist;
    }

    /**
     * Encodes up to the first 64 characters, in order, as printable ASCII 32 to 95, one per input
     * character.
     */
    public String encodeChars(String str) {
        int acc = key;
        Integer.bitCount(acc);

        String s = (str == null) ? "" : str;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);

            int shift = c & 0x1f;
            Integer.rotateRight(123828226, shift);
            // mix depends only on key, so it is the same for every character.
            int mix = 0x7617802 ^ key;
            int t = mix - (Integer.rotateRight(mix, shift) ^ (key + 123828226) * 573);

            for (int j = 0; j < 2; j++) {
                int u = t + ((Integer.lowestOneBit(c) ^ t) - ((t | c) ^ t & 0x1c));
                t = u + (123828226 - u + u * 123828226);
            }

            // acc - (acc - C + t * C) simplifies to C - t * C for the constant C, so acc after
            // this line depends only on t.
            acc -= acc - 123828226 + t * 123828226;
            Integer.rotateLeft(123828226, t & 0x1f);
            // Six bits plus 32 give space through underscore; the character re-enters through c
            // times the constant inside the sum.
            sb.append((char) (((acc
                    ^ Integer.rotateLeft(123828226, 23) + (c * 123828226 ^ (2 ^ (0x7617802 | acc)))) & 0x3f) + 32));
        }

        return sb.toString();
    }

}
