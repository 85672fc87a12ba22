/*
 * Scrambles ints, int arrays, bytes, doubles, strings, word lists and string maps into derived
 * values, all driven by the public seed field. Each method keeps its running values (state, acc,
 * mix and the like) in locals that start from seed and a method-specific constant, then folds in
 * one input element per loop step, so an element's output depends on every element before it.
 * Array and word inputs are capped at 32 entries, strings at 64 characters and longSequence
 * lengths at 0 to 64, and a null input acts as an empty one. Methods share no mutable state and
 * never write seed, so they can be called in any order.
 */
package app.hash60;

import app.hash45.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Deterministic scrambling routines over ints, bytes, doubles and strings, all keyed by seed.
public final class HashEngine {

    /**
     * Read by every method below and written by none. Changing it between calls changes all later
     * outputs. Two engines with equal seeds give equal results for the same inputs, except where
     * mixWithHelper's helper result differs.
     */
    public int seed = 596702;
    public final long salt;

    public HashEngine() {
        salt = 169883870L;
    }

    /**
     * Counts words under keys made of the trimmed word plus a one- or two-digit hex suffix taken
     * from the running state. Equal words at different positions can therefore get different
     * suffixes and be counted apart. The state carries over from word to word, so reordering the
     * input changes the keys.
     */
    public Map<String, Integer> tallyTokens(String[] words) {
        int state = seed;
        int acc = 169883973;
        int mix = Integer.bitCount(state) ^ 0xa203945;
        // A null array yields an empty map, and words past index 31 are ignored.
        int limit = (words == null ? 0 : Math.min(words.length, 32));
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String w = words[i];
            // A null entry hashes as 0, and its key part becomes the empty string, so it still
            // produces a key made only of the suffix.
            int h = (w == null ? 0 : w.hashCode());
            int step = mix + ((Integer.lowestOneBit(seed) ^ acc) + mix * state);
            state ^= Integer.rotateLeft(step, step & 0x1f);
            int shift = state & 0x1f;
            // Subtraction binds tighter than XOR here, so state - h is computed first and then
            // XORed with the rotated acc.
            acc = Integer.rotateLeft(acc, shift) ^ state - h;
            // Chooses between two update rules for mix. The product wraps on overflow, so the test
            // is on the 32-bit result.
            if (acc * state != step) {
                mix = step ^ h * state - state * state;
                acc ^= mix * acc ^ acc - acc;
            } else {
                mix = step ^ (state << shift) + (seed ^ state);
            }
            // The masked value is 0 to 31, and toHexString writes it without padding as "0" to
            // "1f". For example, " a " with a suffix value of 26 becomes "a1a". Because the suffix
            // length varies, different words can collide: "a1" with value 10 also gives "a1a", and
            // both then share one count.
            String key = ((w == null ? "" : w.trim())) + Integer.toHexString((Integer.rotateLeft(acc, 12) - mix ^ state) & 0x1f);
            // LinkedHashMap keeps keys in the order they were first produced. getOrDefault starts
            // a new key at 1 and adds 1 to an existing one.
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Builds the same kind of trimmed-word-plus-hex-suffix tally as tallyTokens, with a different
     * mixing schedule and starting constants, so the suffixes generally differ from tallyTokens
     * for the same words.
     */
    public Map<String, Integer> tallyTokensAlt(String[] words) {
        int state = seed;
        int acc = 169884836;
        int mix = Integer.bitCount(state) ^ 0xa203ca4;
        int limit = (words == null ? 0 : Math.min(words.length, 32));
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String w = words[i];
            int h = (w == null ? 0 : w.hashCode());
            // & binds tighter than ^, so mix & 0x227 is XORed with (mix | seed) before the final &
            // 3. The result is 0 to 3, and both 2 and 3 fall to the last branch.
            int branch = ((mix | seed) ^ mix & 0x227) & 3;
            if (branch == 0) {
                mix += (state + acc) * 401 ^ (state ^ mix);
            } else if (branch == 1) {
                mix += acc;
            } else {
                acc ^= (mix << (seed & 0x1f)) + (acc ^ h);
            }
            int folded = acc ^ (acc ^ h);
            mix ^= seed + state + (folded + folded);
            int diff = folded - state;
            acc = folded ^ (Integer.bitCount(h) ^ folded ^ diff);
            // The suffix comes from acc rotated by 12, XORed with state and mix and masked to 0 to
            // 31. The collision rule of tallyTokens applies here too.
            String key = ((w == null ? "" : w.trim())) + Integer.toHexString((Integer.rotateLeft(acc, 12) ^ state ^ mix) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Maps one int to another through fixed arithmetic with seed. The result depends only on input
     * and seed, not on earlier calls.
     */
    public int mixInt(int input) {
        int val = input ^ seed;
        int acc = Integer.reverseBytes(val) ^ 0xa203aff;
        // Runs three rounds that feed val back into itself. Each round ORs in the constant and
        // subtracts seed plus a fixed offset, so the rounds do not cancel.
        for (int i = 0; i < 3; i++) {
            val = (val & 0xa0 ^ (val | 0xa203aff)) - (seed + 169884415);
        }
        int sum = val + (Integer.bitCount(acc) ^ 0xa203aff);
        int mask = 0xa203aff ^ ((sum | 0xa203aff) ^ sum & 0x7f ^ sum << 31);
        // Additive operators bind before XOR. The left side is 2·sum − 2·acc − (acc >> shift), the
        // right side is the rotated mask term plus acc, and the two are XORed. All arithmetic
        // wraps at 32 bits.
        return sum + sum - (acc + acc) - (acc >> (seed & 0x1f)) ^ Integer.rotateLeft(mask ^ acc * mask, 13) + acc;
    }

    /**
     * Returns one derived int per input element, up to 32. Later elements depend on all earlier
     * ones through state, acc and val, so changing nums[0] can change every output.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int acc = 169884516;
        int val = Integer.reverse(state) ^ 0xa203b64;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            switch ((val ^ val) & 3) {
            case 0:
                val = state + val - (val ^ v);
                break;
            case 1:
                val += acc ^ val;
                break;
            case 2:
                state ^= (val + acc) * 405 - (Integer.bitCount(v) ^ acc);
                break;
            case 3:
                val = Integer.highestOneBit(seed) ^ state;
                break;
            default:
                state += Integer.reverseBytes(seed) ^ state ^ (val + acc) * 759;
                break;
            }
            int diff = state - (val - v);
            int rot;
            // bitCount(v) is 0 to 32. After the XOR with val, the comparison against acc is a
            // signed 32-bit test that picks how diff and rot are derived.
            if ((Integer.bitCount(v) ^ val) >= acc) {
                rot = acc - (diff >>> (val & 0x1f));
                diff -= (val << (seed & 0x1f)) - (rot + rot) * 615;
            } else {
                rot = acc ^ (acc ^ diff);
            }
            // The terms are added and multiplied with 32-bit wraparound, so large inputs wrap
            // rather than overflow into an error.
            int mixed = Integer.rotateLeft(rot, seed & 0x1f) + (diff ^ diff) + (diff - diff + (v + diff) * 357);
            state = diff - Integer.rotateRight(val, mixed & 0x1f);
            acc = (mixed ^ Integer.lowestOneBit(mixed)) + (state + state) * 105;
            // Produces the element's output and does not feed it back. Only state, acc and val
            // carry to the next element.
            out[i] = Integer.rotateLeft(acc, 22) - val ^ state;
        }
        return out;
    }

    /**
     * Splits at most the first 64 characters into chunks, reading them from last to first. Each
     * chunk therefore holds its characters reversed, and chunks appear from the tail toward the
     * head. For "abc" with a cut after 'b', the result is ["cb", "a"]. Joining the parts gives the
     * reversed prefix, and an empty or null string yields an empty list.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int acc = 169884102;
        int mix = Integer.reverseBytes(state) ^ 0xa2039c6;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Index len-1-i walks from the last kept character down to index 0.
            char c = s.charAt(len - 1 - i);
            mix = (mix ^ acc * c) - (((state | acc) ^ state & 0x3dd) - (Integer.bitCount(state) ^ state));
            acc += state - mix ^ (Integer.lowestOneBit(seed) ^ mix);
            for (int k = 0; k < 2; k++) {
                // The sum can wrap negative for large state, which sends control to the acc
                // branch.
                if (seed + state > 31) {
                    mix = ((mix | state) ^ mix & 0x278) - (mix << (state & 0x1f));
                } else {
                    acc -= state + acc;
                }
            }
            int shift = (acc | mix) ^ acc & 0x7a;
            int t = 3;
            do {
                // Runs three times with t = 3, 2, 1, and the decrement in the while clause stops
                // the loop at 0.
                if (shift - t >= mix) {
                    acc -= shift >> (c & 0x1f);
                } else {
                    shift ^= mix ^ t;
                }
            } while (--t > 0);
            state = acc ^ c;
            cur.append(c);
            // Closes the current chunk after appending c whenever bits 1 and 2 of the mixed value
            // are both zero. The character that triggers a cut is therefore the last one in its
            // chunk.
            if (((Integer.rotateLeft(acc, 12) - mix ^ state) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps a final partial chunk. Without this line, the characters after the last cut would
        // be lost.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Builds another word tally keyed by trimmed word plus a hex suffix of 0 to 1f. Its update
     * loop runs three rounds per word, and the suffix comes from acc rotated by 19.
     */
    public Map<String, Integer> tallyTokensRotated(String[] words) {
        int state = seed;
        int acc = 169884724;
        int mix = Integer.reverseBytes(state) ^ 0xa203c34;
        int limit = (words == null ? 0 : Math.min(words.length, 32));
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String w = words[i];
            int h = (w == null ? 0 : w.hashCode());
            int step = mix ^ (state + h) * 885 - (state << (mix & 0x1f));
            mix = step - (acc - state + (step - step));
            int t = 3;
            // Runs three rounds with t = 3, 2, 1. Each round feeds the new state into the acc
            // update.
            do {
                state ^= mix + mix ^ state >>> (mix & 0x1f);
                acc += mix - state - (mix << (acc & 0x1f));
            } while (--t > 0);
            int folded = (acc + h) * 149 ^ Integer.rotateLeft(state, state & 0x1f);
            acc = folded ^ (Integer.reverseBytes(h) ^ folded);
            // As in tallyTokens, equal words can land under different keys and distinct words can
            // share one.
            String key = ((w == null ? "" : w.trim())) + Integer.toHexString((Integer.rotateLeft(acc, 19) ^ state ^ mix) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Sorts up to 32 ints into buckets 0 to 6 kept in ascending key order by TreeMap. Only buckets
     * that receive an element appear in the map. Each stored value is the input XORed with the
     * current mix, not the input itself.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] nums) {
        int state = seed;
        int acc = 169883882;
        int mix = Integer.bitCount(state) ^ 0xa2038ea;
        int limit = (nums == null ? 0 : Math.min(nums.length, 32));
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            // Reads the array from its last kept element back to index 0, so each bucket list
            // holds values in reverse input order.
            int n = nums[(limit - 1 - i)];
            acc -= (Integer.lowestOneBit(mix) ^ mix) - Integer.rotateLeft(acc, seed & 0x1f);
            for (int k = 1; k >= 0; k--) {
                mix ^= mix - mix;
                acc -= Integer.rotateRight(state, k & 0x1f);
            }
            int rotated = Integer.rotateRight(mix, acc & 0x1f);
            int bits = Integer.bitCount(n) ^ rotated;
            int shift = mix & 0x1f;
            state = rotated + (bits ^ Integer.rotateRight(acc, shift));
            if ((Integer.bitCount(n) ^ acc) >= mix) {
                acc += Integer.rotateRight(mix, state & 0x1f) ^ Integer.rotateLeft(state, shift);
                mix += acc ^ state;
            } else {
                mix -= (Integer.highestOneBit(n) ^ acc) + (acc + mix) * 653;
            }
            // Clearing the sign bit makes the value non-negative before % 7. For example, a raw
            // value of 0x80000005 masks to 5, and 5 % 7 is 5.
            int bucket = ((Integer.rotateLeft(acc, 9) - mix ^ state) & 0x7fffffff) % 7;
            List<Integer> list = groups.get(bucket);
            // Creates a bucket list the first time its key is seen.
            if (list == null) { list = new ArrayList<>(); groups.put(bucket, list); }
            // mix has already been updated for this element, so recovering n requires the same mix
            // value.
            list.add(n ^ mix);
        }
        return groups;
    }

    /**
     * Hashes one int with seed through fixed steps. The result depends only on n and seed.
     */
    public int mixHash(int n) {
        int val = seed ^ n;
        int rev = Integer.reverse(val) ^ 0xa203980;
        int acc;
        // rev * val wraps at 32 bits, and the signed comparison with n picks which formula gives
        // acc.
        if (rev * val >= n) {
            acc = 169884032 + (Integer.rotateRight(169884032, rev & 0x1f) ^ rev - rev) - (seed + rev);
        } else {
            acc = 0xa203980 ^ (n + val) * 125;
        }
        int folded = ((val | val) ^ val & 0x380) + (Integer.reverse(val) ^ acc) - (rev >> (seed & 0x1f));
        int mixed = folded ^ ((acc | folded) ^ acc & 0x3cd);
        int tail = (Integer.bitCount(rev) ^ mixed ^ rev) >>> (seed & 0x1f) ^ acc * mixed;
        // Combines the three derived words by XOR into the final int.
        return mixed ^ Integer.rotateLeft(acc, 24) ^ tail;
    }

    /**
     * Derives one int per input position (up to 32) and returns them sorted. The returned array
     * holds derived values, not the caller's numbers.
     */
    public int[] sortInts(int[] nums, boolean descending) {
        int state = seed;
        int acc = 169884633;
        int mix = Integer.reverse(state) ^ 0xa203bd9;
        int n = (nums == null ? 0 : Math.min(nums.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int shift = mix & 0x1f;
            int t = acc + (acc >> shift);
            int u = t ^ (t + mix) * 591;
            for (int k = 0; k < 3; k++) {
                if (state >>> shift >= k) {
                    state ^= (u ^ u) + ((state | mix) ^ state & 0xbe);
                } else {
                    u += ((mix | state) ^ mix & 0x1c7) - ((state | u) ^ state & 0x292);
                }
            }
            acc = seed + state - (Integer.reverse(state) ^ state);
            out[i] = Integer.rotateLeft(acc, 24) ^ state ^ mix;
        }
        // Insertion sort: each value moves left past entries that compare strictly greater (or
        // strictly smaller when descending), so equal values keep their order. For an ascending
        // [3, 1, 2], step 1 gives [1, 3, 2] and step 2 gives [1, 2, 3].
        for (int i = 1; i < n; i++) {
            int v = out[i]; int j = i - 1;
            while (j >= 0 && (descending ? (out[j] < v) : (out[j] > v))) {
                out[j + 1] = out[j]; j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Derives up to 32 ints from the input and sorts them with selection sort. The sort compares
     * only the derived values.
     */
    public int[] selectionSortInts(int[] nums, boolean descending) {
        int state = seed;
        int acc = 169884169;
        int mix = Integer.bitCount(state) ^ 0xa203a09;
        int n = (nums == null ? 0 : Math.min(nums.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int t = state + ((acc | mix) ^ acc & 0x3cd) ^ (Integer.lowestOneBit(v) ^ acc);
            acc ^= Integer.bitCount(acc) ^ mix ^ t >>> (seed & 0x1f);
            for (int k = 1; k > 0; k--) {
                // The loop body runs once. The rotated acc is compared as a signed int, so any
                // value with the top bit set counts as at most 17.
                if (Integer.rotateLeft(acc, mix & 0x1f) <= 17) {
                    acc = (t << (acc & 0x1f)) - (acc & 0x20f ^ (acc | acc));
                } else {
                    acc += Integer.rotateRight(acc, t & 0x1f);
                }
            }
            state = t - (acc + mix);
            // r is 0 to 3. Value 3 takes the last branch with acc * state, and 2 takes the
            // alternative.
            int r = (Integer.lowestOneBit(v) ^ state) & 3;
            if (r == 0) {
                mix = (mix & 0x36a ^ (v | mix)) + (state ^ v);
            } else if (r == 1) {
                acc = state + mix;
            } else {
                acc -= r != 2 ? acc * state : (Integer.reverseBytes(v) ^ mix) - (mix >>> (state & 0x1f));
            }
            mix -= state + mix ^ Integer.rotateLeft(mix, mix & 0x1f);
            out[i] = Integer.rotateLeft(acc, 18) + mix ^ state;
        }
        // Selection sort: bi tracks the smallest (or, when descending, the largest) remaining
        // value. The strict comparison keeps the first of equal values, and the swap runs even
        // when bi equals i.
        for (int i = 0; i < n; i++) {
            int bi = i;
            for (int j = i + 1; j < n; j++) if (descending ? out[j] > out[bi] : out[j] < out[bi]) bi = j;
            int tmp = out[i]; out[i] = out[bi]; out[bi] = tmp;
        }
        return out;
    }

    /**
     * Transforms up to 32 bytes under an int key. The key is XORed with seed to start state, so
     * the same data under a different key or seed gives different bytes. Output length equals the
     * number of bytes processed.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int state = key ^ seed;
        int acc = 169884619;
        int mix = Integer.reverseBytes(state) ^ 0xa203bcb;
        int n = (data == null ? 0 : Math.min(data.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int k = 4;
            int shift;
            // Runs four rounds. shift keeps its last value and is reused after the loop for the
            // pivot rotation.
            do {
                shift = state & 0x1f;
                int step = mix - Integer.rotateRight(state, shift);
                mix = step ^ step * acc;
            } while (--k > 0);
            int pivot = acc - ((Integer.highestOneBit(seed) ^ mix) - (mix ^ b));
            int rotated = mix ^ Integer.rotateRight(pivot, shift);
            // b is sign-extended to int, so bytes 0x80 to 0xFF enter these expressions as negative
            // numbers.
            if ((state ^ b) <= pivot) {
                mix = rotated - (b + pivot) * 289;
                state ^= (pivot + mix) * 399 ^ state * mix;
            } else {
                mix = rotated ^ (state ^ state) + (pivot & 0x27d ^ (seed | pivot));
            }
            acc = Integer.rotateRight(mix, state & 0x1f);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 14) - mix ^ state);
        }
        return out;
    }

    /**
     * Builds another trimmed-word-plus-hex-suffix tally. Each word's suffix draws on its hash
     * through t and folded, and acc carries from word to word.
     */
    public Map<String, Integer> tallyTokensPlain(String[] words) {
        int state = seed;
        Integer.reverse(state);
        int limit = (words == null ? 0 : Math.min(words.length, 32));
        Map<String, Integer> counts = new LinkedHashMap<>();
        int acc = 169884165;
        for (int i = 0; i < limit; i++) {
            String w = words[i];
            int h = (w == null ? 0 : w.hashCode());
            int t = (seed + acc) * 709;
            int k = 2;
            // Runs two rounds with k = 2 and 1, which also sets the rotation amount of state.
            do {
                t = t + ((acc | h) ^ acc & 0x153) - Integer.rotateLeft(state, k & 0x1f);
            } while (--k > 0);
            int folded = t ^ t * t - Integer.rotateLeft(state, seed & 0x1f);
            acc -= h ^ state ^ (acc ^ h);
            // Suffix values 0 to 31 print as "0" to "1f", so keys can collide across different
            // words.
            String key = ((w == null ? "" : w.trim())) + Integer.toHexString((Integer.rotateLeft(acc, 9) ^ state ^ folded) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Hashes one int with seed. The result depends only on x and seed.
     */
    public int mixSecond(int x) {
        int val = seed ^ x;
        int rev = Integer.reverse(val) ^ 0xa203be1;
        int acc = rev & 0x1d1 ^ (169884641 - (val * 169884641 + (val - 169884641)) | rev);
        int sh = acc << (acc & 0x1f);
        // Takes the first branch only when this masked form of acc equals x exactly. Otherwise acc
        // is adjusted using x and the shifted sh.
        if (((acc | acc) ^ acc & 0x2f2) == x) {
            Integer.reverseBytes(seed);
            sh = val ^ Integer.bitCount(acc);
        } else {
            acc -= (x ^ acc) - val * sh;
        }
        // + binds before ^, so rotateLeft(acc, 21) + sh is computed first and then XORed with the
        // byte-reversed seed and acc.
        return Integer.reverseBytes(seed) ^ acc ^ Integer.rotateLeft(acc, 21) + sh;
    }

    /**
     * Returns up to 64 longs. A negative n gives an empty list, and n above 64 is clamped to 64.
     * Both n and seed shape every element through val and mix.
     */
    public List<Long> longSequence(int n) {
        int val = seed ^ n;
        int acc = 169884383;
        int mix = Integer.reverse(val) ^ 0xa203adf;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // idx counts down from limit-1 to 0 and feeds only the rotation in case 3.
            int idx = limit - 1 - i;
            // The case comes from the low two bits of val rotated right by the low five bits of
            // seed.
            switch (Integer.rotateRight(val, seed & 0x1f) & 3) {
            case 0:
                mix -= Integer.bitCount(val) ^ val;
                break;
            case 1:
                mix -= seed + mix;
                break;
            case 2:
                acc += acc - val;
                break;
            case 3:
                acc ^= Integer.rotateLeft(mix, idx & 0x1f);
                break;
            default:
                acc -= Integer.rotateRight(val, mix & 0x1f);
                break;
            }
            int t = val + mix * seed;
            acc ^= (seed + t) * 379 + (t - mix);
            val = acc >>> (mix & 0x1f);
            // The shift binds before ^ and & binds before ^, so the result is (high << 32) ^ (acc
            // & 0xffffffffL). The mask stops a negative acc from sign-extending into the high
            // word: acc = -1 contributes 0x00000000FFFFFFFF.
            out.add((long) (Integer.rotateLeft(acc, 6) - mix ^ val) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Copies each entry into a new map under the key prefix + original key + hex tag, keeping the
     * input's iteration order. A null map gives an empty map and a null prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int acc = 169884334;
        int mix = Integer.bitCount(state) ^ 0xa203aae;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", and a null value is converted the same
            // way further down.
            String key = String.valueOf(e.getKey());
            int k = key.hashCode();
            // Runs two rounds. mix is multiplied by the key hash only when the masked value is
            // exactly 17.
            for (int i = 2; i > 0; --i) {
                if (((mix | state) ^ mix & 0xfb) == 17) {
                    mix *= k;
                } else {
                    state ^= (state + acc) * 347;
                }
            }
            int step = acc + (mix + k - (state >> (seed & 0x1f)));
            // Picks one of four updates from the low two bits of step - seed. The default label
            // handles the value 3.
            switch ((step - seed) & 3) {
            case 0:
                mix ^= seed * step - (state >>> (k & 0x1f));
                break;
            case 1:
                mix -= (Integer.bitCount(k) ^ state) + (mix ^ step);
                break;
            case 2:
                state += step * step;
                break;
            default:
                mix += (mix | step) ^ mix & 0xe6 ^ state + mix;
                break;
            }
            int folded = step + (step >>> (seed & 0x1f));
            state += folded ^ mix;
            acc = folded + state * state;
            mix -= acc << (k & 0x1f);
            // The tag is the full 32-bit value in unpadded hex, 1 to 8 characters, so tags vary in
            // length.
            String outKey = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 5) ^ state ^ mix);
            // If two entries produce the same output key, the later value replaces the earlier one
            // while the key keeps its first position.
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Transforms up to 32 bytes under key XOR seed. Each output byte depends on all earlier bytes
     * through state, acc and mix.
     */
    public byte[] transformBytesKeyed(byte[] data, int key) {
        int state = key ^ seed;
        int acc = 169884441;
        int mix = Integer.reverseBytes(state) ^ 0xa203b19;
        int n = (data == null ? 0 : Math.min(data.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // lowestOneBit keeps only the lowest set bit of the sign-extended byte, so 0 gives 0
            // and -128 gives -128.
            int t = state - (Integer.lowestOneBit(b) ^ acc);
            mix += t ^ acc ^ Integer.rotateRight(t, b & 0x1f);
            for (int k = 1; k > 0; k--) {
                if (t - t == mix) {
                    mix += ((acc | acc) ^ acc & 0x3a2) + (seed ^ t);
                } else {
                    acc = acc - acc ^ t + mix;
                }
            }
            state = t + b + (t + acc);
            // The cast to byte drops all but the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 27) - mix ^ state);
        }
        return out;
    }

    /**
     * Hashes one int with seed. The result depends only on x and seed.
     */
    public int mixThird(int x) {
        int val = seed ^ x;
        int rev = Integer.reverse(val) ^ 0xa20390b;
        int acc = 169883915 - (x * rev ^ (Integer.bitCount(val) ^ 0xa20390b));
        int mix = val - (val * rev + (Integer.reverseBytes(rev) ^ rev));
        int t = 3;
        int sum;
        do {
            sum = rev + acc;
            // Runs three rounds. Each round compares sum * 351 with mix as signed ints and XORs
            // mix with one of two derived terms.
            mix ^= sum * 351 >= mix ? Integer.rotateRight(rev, acc & 0x1f) + ((rev | rev) ^ rev & 0x383) : seed ^ rev ^ (acc ^ mix);
        } while (--t > 0);
        // sum keeps the value from the last round, because the loop always runs at least once.
        int tail = rev + (seed + acc - sum * 715);
        return Integer.rotateLeft(acc, 6) + tail ^ mix;
    }

    /**
     * Splits at most the first 64 characters into segments, reading from the end toward the start
     * like splitChunks, and returns an array instead of a list.
     */
    public String[] splitWords(String s) {
        int state = seed;
        int acc = 169884078;
        int mix = Integer.reverse(state) ^ 0xa2039ae;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            acc += Integer.rotateRight(mix, acc & 0x1f);
            int t = state - (Integer.rotateRight(mix, c & 0x1f) - (state - state));
            // acc * mix wraps, so most large products go negative and pass this test.
            if (acc * mix < 30) {
                t -= t >>> (acc & 0x1f) ^ (Integer.lowestOneBit(mix) ^ acc);
            } else {
                mix += (t ^ t) - mix;
            }
            mix -= Integer.lowestOneBit(c) ^ t;
            state = t - (Integer.lowestOneBit(t) ^ t);
            cur.append(c);
            // A cut happens whenever bit 2 of the mixed value is zero, checked after appending c.
            if (((Integer.rotateLeft(acc, 21) - mix ^ state) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Any leftover characters form the final segment, so the segments together hold all
        // scanned characters.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns the index of the last position whose derived value equals key, or -1. The test
     * compares a value derived from seed, key and the running state, not nums[i] itself.
     */
    public int indexOfValue(int[] nums, int key) {
        int val = seed ^ key;
        int acc = 169883922;
        int mix = Integer.reverse(val) ^ 0xa203912;
        int n = (nums == null ? 0 : Math.min(nums.length, 32));
        int res = -1;
        for (int i = 0; i < n; i++) {
            int x = nums[i];
            mix -= mix - val;
            int t = acc - ((mix + acc) * 193 - (val - acc));
            // Runs three times with the same t and mix, so val ends at the value one pass gives.
            for (int k = 0; k < 3; k++) {
                val = Integer.reverse(t) ^ mix ^ mix - t;
            }
            acc = t + (val - seed);
            for (int k = 3; k > 0; k--) {
                if (seed + acc <= mix) {
                    mix += mix >> (mix & 0x1f);
                } else {
                    acc ^= val * val - (val >>> (val & 0x1f));
                }
            }
            // The loop does not stop at a match, so a later match overwrites res and the last
            // match wins.
            if ((Integer.rotateLeft(acc, 26) ^ val ^ mix) == key) res = i;
        }
        return res;
    }

    /**
     * Returns, for each of up to 32 inputs, a running XOR of a 64-bit word derived from that step.
     * For example, with step words a and b, out[0] is a and out[1] is a ^ b.
     */
    public long[] cumulativeLongs(int[] nums) {
        int state = seed;
        int acc = 169884858;
        int mix = Integer.reverse(state) ^ 0xa203cba;
        int n = (nums == null ? 0 : Math.min(nums.length, 32));
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int t = state - Integer.rotateRight(mix, seed & 0x1f);
            acc -= (acc + v) * 501 - Integer.rotateRight(t, v & 0x1f);
            int u = t - (Integer.lowestOneBit(v) ^ mix);
            // The shift by acc's low five bits can push mix's bits out or into the sign bit, and
            // the signed comparison picks which of mix or acc is changed.
            if (mix << (acc & 0x1f) > mix) {
                mix ^= Integer.bitCount(acc) ^ acc;
            } else {
                acc ^= (acc >>> (seed & 0x1f)) - (mix << (u & 0x1f));
            }
            // Three per-element shift sources: only their low five bits are used, as rotation
            // amounts in the next loop.
            int[] k = new int[]{u * mix, seed ^ mix, mix ^ v};
            for (int r = 0; r < 3; r++) {
                int shifted = acc << (seed & 0x1f);
                u ^= Integer.rotateRight(acc, k[r] & 0x1f) ^ shifted;
            }
            mix += v * acc;
            state = u + (Integer.lowestOneBit(acc) ^ u);
            // The high word comes from the shifted mixed int and the low word from acc masked to
            // 32 bits. XORing into total makes each entry depend on all earlier ones.
            total ^= (long) (Integer.rotateLeft(acc, 30) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Derives up to 32 ints from the input and selection-sorts them like selectionSortInts. The
     * ascending or descending order follows the flag.
     */
    public int[] sortIntsDirected(int[] nums, boolean descending) {
        int state = seed;
        int acc = 169884627;
        int mix = Integer.reverse(state) ^ 0xa203bd3;
        int n = (nums == null ? 0 : Math.min(nums.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] k = new int[2];
            int v = nums[i];
            int t = acc + ((mix + mix) * 681 + (mix + acc) * 455);
            acc = t ^ mix - t;
            state -= Integer.rotateLeft(state, acc & 0x1f);
            k[0] = Integer.bitCount(v) ^ state;
            k[1] = Integer.rotateLeft(mix, seed & 0x1f);
            // Applies two rounds, one with each k entry, so both the element's bit count and the
            // rotated mix reach acc.
            for (int r = 0; r < 2; r++) {
                acc ^= (seed + acc) * 995 - k[r] * acc;
            }
            int round = 2;
            // Runs two rounds with round = 2 and 1. The round number is subtracted inside the
            // update.
            do {
                int step = mix + (Integer.rotateLeft(acc, seed & 0x1f) ^ acc - acc);
                mix = step + (state - round + Integer.rotateRight(step, step & 0x1f));
            } while (--round > 0);
            out[i] = Integer.rotateLeft(acc, 28) ^ state ^ mix;
        }
        for (int i = 0; i < n; i++) {
            int bi = i;
            for (int j = i + 1; j < n; j++) if (descending ? out[j] > out[bi] : out[j] < out[bi]) bi = j;
            int tmp = out[i]; out[i] = out[bi]; out[bi] = tmp;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by (m + 1) / (|mix| + 1), where m is 0 to 127. The factor is
     * always positive, so signs are kept, zero stays zero, NaN stays NaN, infinities stay
     * infinite, and finite results are at most 128 times the input in size.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int acc = 169884500;
        int mix = Integer.reverseBytes(state) ^ 0xa203b54;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits.
            int bits = (int) Double.doubleToLongBits(values[i]);
            // (seed + acc) * 115 is masked to 0 to 3. Values 2 and 3 both take the last branch.
            int r = (seed + acc) * 115 & 3;
            if (r == 0) {
                acc += (Integer.bitCount(acc) ^ acc) - (acc << (state & 0x1f));
            } else if (r == 1) {
                mix = Integer.rotateLeft(state, bits & 0x1f);
            } else {
                mix -= ((acc | bits) ^ acc & 0x300) + Integer.rotateLeft(mix, mix & 0x1f);
            }
            if (Integer.rotateLeft(state, acc & 0x1f) <= acc) {
                state -= (seed | acc) ^ acc & 0xc8;
            } else {
                acc += mix + state;
            }
            int t = (state ^ acc) - Integer.rotateRight(acc, acc & 0x1f);
            acc = acc ^ (acc ^ t) ^ ((t | bits) ^ t & 0x1d9) + (t ^ bits);
            mix = t - ((acc << (bits & 0x1f)) - (t ^ t));
            // mix is cast to double before Math.abs, so Integer.MIN_VALUE becomes 2147483648.0
            // instead of staying negative, and the divisor is always at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 30) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Splits at most the first 64 characters, read from last to first, into pieces. A piece ends
     * when the low three bits of the mixed value are zero.
     */
    public List<String> splitOnMask(String s) {
        int state = seed;
        int acc = 0xa2039c1 ^ Integer.reverse(state);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int mask = state ^ ((acc | acc) ^ acc & 0xc6);
            int product = acc * c;
            // Runs four rounds. mask - mask is zero, so each round rescrambles acc from its own
            // value and seed alone.
            for (int t = 4; t > 0; t--) {
                int step = acc - (mask - mask);
                acc = step ^ (seed + step) * 977;
            }
            acc += seed * acc;
            Integer.rotateLeft(acc, product & 0x1f);
            // Runs four rounds. Each round shifts acc right without sign by mask's low five bits
            // and adds seed + mask.
            for (int t = 0; t < 4; t++) {
                acc = (acc >>> (mask & 0x1f)) + (seed + mask);
            }
            state = mask + mask;
            cur.append(c);
            // Cuts only when all three low bits are zero, which is a narrower test than the
            // two-bit tests in splitChunks.
            if (((Integer.rotateLeft(acc * mask, 30) + acc ^ state) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Derives up to 32 ints from the input and selection-sorts them by the flag.
     */
    public int[] sortIntsByKey(int[] nums, boolean descending) {
        int state = seed;
        int acc = 169884469;
        int mix = Integer.reverseBytes(state) ^ 0xa203b35;
        int n = (nums == null ? 0 : Math.min(nums.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int t = (mix - (mix - v)) * state;
            // Runs twice with k = 1 then 0. k is subtracted from t in the state update.
            for (int k = 1; k >= 0; k--) {
                t = Integer.bitCount(t) ^ state;
                state -= (seed | t) ^ t & 0x19a ^ t - k;
            }
            acc -= (acc + v) * 679 - (state + v) * 939;
            // bitCount(v) ^ acc, masked to 0 to 3, chooses among four updates to state, acc or t.
            switch ((Integer.bitCount(v) ^ acc) & 3) {
            case 0:
                state -= t * t + acc * acc;
                break;
            case 1:
                acc = state + t;
                acc -= Integer.rotateLeft(state, state & 0x1f);
                break;
            case 2:
                acc -= Integer.rotateRight(state, t & 0x1f) + (t ^ state);
                break;
            case 3:
                t += Integer.rotateLeft(state, seed & 0x1f);
                break;
            default:
                acc -= state << (v & 0x1f);
                break;
            }
            mix = t ^ ((state | v) ^ state & 0x6d) + (v ^ t);
            out[i] = Integer.rotateLeft(acc, 2) + mix ^ state;
        }
        for (int i = 0; i < n; i++) {
            int bi = i;
            for (int j = i + 1; j < n; j++) if (descending ? out[j] > out[bi] : out[j] < out[bi]) bi = j;
            int tmp = out[i]; out[i] = out[bi]; out[bi] = tmp;
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on |first| and |second| after adding seed-derived offsets, then XORs
     * the resulting divisor with a derived mask.
     */
    public long gcdMix(int first, int second) {
        int val = first ^ second ^ seed;
        int bits = Integer.bitCount(val) ^ 0xa203ae3;
        int t = bits ^ bits + bits - 1921147954;
        Integer.rotateRight(t, val & 0x1f);
        int u = t + t + (t >> (first & 0x1f));
        int w = u - Integer.rotateRight(t, u & 0x1f);
        int folded = w ^ (w + t) * 901;
        // Widening to long before Math.abs makes Integer.MIN_VALUE become 2147483648 rather than
        // stay negative. Adding (folded & 0xff) + 1 makes left at least 1.
        long left = Math.abs((long) first) + (folded & 0xff) + 1L;
        // right is |second| + 228, so it is at least 228 and the loop always starts with a nonzero
        // divisor.
        long right = Math.abs((long) second) + 227 + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // prev holds the gcd. For adjusted values 12 and 18 the pairs run (18, 12), (12,
                // 6), (6, 0), and 6 is returned XORed with the mask. The int mask is sign-extended
                // to long, so a negative mask also flips the upper 32 bits.
                return prev ^ (folded ^ Integer.rotateLeft(169884387, 8) ^ t);
            }
            // The remainder is non-negative and smaller than left, so the loop ends. If left
            // starts below right, the first pass just swaps them.
            right = prev % left;
        }
    }

    /**
     * Hashes one int with seed through a branch, a fixed constant and three rounds. The result
     * depends only on x and seed.
     */
    public int mixFourth(int x) {
        int val = seed ^ x;
        int acc = 169884235;
        int rev = Integer.reverse(val) ^ 0xa203a4b;
        int t = val + (rev << 11);
        int u;
        // The else branch is taken only when t equals this exact value. Otherwise t and u are
        // derived from rev and seed.
        if (2080772601 != t) {
            t ^= Integer.bitCount(t) ^ t;
            u = rev + (rev + seed - ((seed | 0xa203a4b) ^ 0x201));
        } else {
            u = rev - (Integer.lowestOneBit(t) ^ rev);
        }
        int w = t - (Integer.rotateRight(t, t & 0x1f) + (u ^ 0xa203a4b));
        // Built from literals only, so fixed has the same value on every call.
        int fixed = Integer.rotateRight(169884235, 11) ^ (Integer.reverse(169884235) ^ 0xa203a4b);
        int mixed = w ^ w * x;
        int r = 3;
        // Runs three rounds with r = 3, 2, 1. The rotation of fixed changes with r.
        do {
            acc = (acc + x) * 207 - (acc + mixed);
            mixed = (mixed + acc) * 567 ^ Integer.rotateLeft(fixed, r & 0x1f);
        } while (--r > 0);
        return Integer.rotateLeft(acc, 17) - fixed ^ mixed;
    }

    /**
     * Builds another trimmed-word-plus-hex-suffix tally. Four conditional rounds per word evolve
     * acc and t before the word's hash is mixed in.
     */
    public Map<String, Integer> tallyTokensShifted(String[] words) {
        int state = seed;
        int acc = 169884451;
        int mix = Integer.reverseBytes(state) ^ 0xa203b23;
        int limit = (words == null ? 0 : Math.min(words.length, 32));
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String w = words[i];
            int h = (w == null ? 0 : w.hashCode());
            int t = mix ^ mix >> (seed & 0x1f);
            int k = 4;
            do {
                // state - acc wraps, and the signed comparison with t decides whether acc or t
                // changes in each of the four rounds.
                if (state - acc >= t) {
                    acc += state ^ acc;
                } else {
                    t += acc ^ t ^ seed + state;
                }
            } while (--k > 0);
            int u = t - (Integer.rotateRight(acc, h & 0x1f) + (state - t));
            mix = u + u * acc;
            state = (state >>> (acc & 0x1f)) - (Integer.reverseBytes(mix) ^ mix);
            // The suffix is acc rotated by 7, XORed with state and mix and masked to 0 to 31.
            String key = ((w == null ? "" : w.trim())) + Integer.toHexString((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Transforms up to 32 bytes under key XOR seed. Each byte's value passes through two closing
     * rounds before the output is formed.
     */
    public byte[] transformBytesMixed(byte[] data, int key) {
        int state = key ^ seed;
        int acc = 169884822;
        int mix = Integer.reverseBytes(state) ^ 0xa203c96;
        int n = (data == null ? 0 : Math.min(data.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = acc ^ (mix << (seed & 0x1f)) + mix * state;
            int u = t + ((t + state) * 47 - (seed ^ mix));
            int w = state + (u << (mix & 0x1f));
            int rotated = Integer.rotateLeft(u, w & 0x1f);
            acc = u + (rotated + (u + seed));
            int z = w + (Integer.reverseBytes(seed) ^ acc ^ w * w);
            mix -= acc * z;
            state = z - ((z >>> (z & 0x1f)) - (Integer.reverse(0) ^ mix));
            // Runs twice with r = 1 then 0. r is XORed into the new state.
            for (int r = 1; r >= 0; r--) {
                int step = state + mix ^ ((seed | state) ^ state & 0x143);
                state = step ^ (mix ^ r ^ (Integer.bitCount(acc) ^ step));
            }
            // Only the low 8 bits of the mixed int survive the cast.
            out[i] = (byte) (Integer.rotateLeft(acc, 4) - mix ^ state);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by (m + 1) / (|mix| + 1), with m from 0 to 127, like scaleDoubles.
     * Here the running state alone drives the factor.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = seed;
        int acc = 169883955;
        int mix = Integer.bitCount(state) ^ 0xa203933;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            state = ((Integer.bitCount(seed) ^ mix) - (acc ^ Integer.reverseBytes(acc)) ^ mix) + (state + state);
            int t = Integer.reverseBytes(mix) ^ mix;
            mix = t - t * state;
            int k = 3;
            // Each pass recomputes acc from seed, mix and k without reading acc, so the pass with
            // k = 1 decides its value.
            do {
                acc = (seed ^ mix) + (mix ^ k);
            } while (--k > 0);
            for (int r = 3; r > 0; r--) {
                mix ^= (mix | state) ^ mix & 6;
                state -= (Integer.reverseBytes(state) ^ state) - (seed ^ state);
            }
            // The factor is positive and the divisor is at least 1, so each result keeps the sign
            // of its input.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Splits at most the first 64 characters, read from last to first, into segments returned as
     * an array. A segment ends after a character when bits 1 and 2 of the mixed value are zero.
     */
    public String[] splitSegments(String s) {
        int state = seed;
        int acc = 169884372;
        int mix = Integer.reverseBytes(state) ^ 0xa203ad4;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            Integer.rotateLeft(mix, acc & 0x1f);
            // Adds mix - seed three times, which is 3·(mix - seed) with 32-bit wraparound.
            for (int k = 0; k < 3; k++) {
                acc += mix - seed;
            }
            mix = Integer.rotateLeft(state, mix & 0x1f);
            state -= acc - state;
            acc += acc * state ^ ((acc | mix) ^ acc & 0x27f);
            cur.append(c);
            // + binds before ^: rotateLeft(acc, 23) + mix is formed, XORed with state, then
            // masked.
            if (((Integer.rotateLeft(acc, 23) + mix ^ state) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Builds another trimmed-word-plus-hex-suffix tally. acc, state and mix evolve from their own
     * values and seed, and each word's text enters only through its trimmed key.
     */
    public Map<String, Integer> tallyTokensTrimmed(String[] words) {
        int state = seed;
        int acc = 169884589;
        int mix = Integer.bitCount(state) ^ 0xa203bad;
        int limit = (words == null ? 0 : Math.min(words.length, 32));
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String w = words[i];
            if (w != null) {
                w.hashCode();
            }
            int t = ((acc | acc) ^ acc & 0x320) - (state - (state * state + (Integer.reverse(acc) ^ state)) + mix) * 973;
            acc = Integer.highestOneBit(t) ^ mix ^ acc;
            state = ((mix | acc) ^ mix & 0x1af) + (t + seed) * 13;
            int k = 3;
            // Runs three rounds. Each round shifts acc right without sign by 3, 2, then 1 and XORs
            // the result in.
            do {
                state -= mix + mix - (Integer.highestOneBit(state) ^ acc);
                acc ^= acc >>> (k & 0x1f);
            } while (--k > 0);
            // Multiplying by seed wraps at 32 bits. If seed were 0, mix would stay 0 from here on.
            mix *= seed;
            String key = ((w == null ? "" : w.trim())) + Integer.toHexString((Integer.rotateLeft(acc, 6) + mix ^ state) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Spreads at most the first 64 characters, read in order, over 11 counters. Each character
     * adds a weight of 1 to 4, so the counts sum to between len and 4·len, and an empty or null
     * string gives all zeros.
     */
    public int[] histogramChars(String s) {
        int state = seed;
        int acc = 169884315;
        int mix = Integer.reverseBytes(state) ^ 0xa203a9b;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] counts = new int[11];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = Integer.lowestOneBit(state) ^ acc ^ acc << (seed & 0x1f);
            int u = t + ((Integer.reverseBytes(c) ^ t) + (Integer.lowestOneBit(seed) ^ t));
            int shift = c & 0x1f;
            acc ^= acc + mix ^ Integer.rotateLeft(mix, shift);
            mix = (acc + u) * 793 - (mix + u) * 591;
            // mix * seed is masked to 0 to 3. The default label handles 3 by adjusting mix instead
            // of u.
            switch (mix * seed & 3) {
            case 0:
                u = (u << (seed & 0x1f)) - (mix << shift);
                break;
            case 1:
                u += (mix + mix) * 319;
                break;
            case 2:
                u ^= (mix | c) ^ mix & 0x178;
                break;
            default:
                mix -= acc;
                break;
            }
            int k = 2;
            // Runs twice. Each round folds a self-shifted copy of step back into acc.
            do {
                int step = acc - (Integer.rotateRight(acc, seed & 0x1f) + (mix << (mix & 0x1f)));
                acc = step ^ step >>> (step & 0x1f);
            } while (--k > 0);
            state = (u + mix) * 307 ^ u * mix;
            // Clearing the sign bit keeps the index in 0 to 10 after % 11. The weight (mix & 3) +
            // 1 is 1 to 4.
            counts[((Integer.rotateLeft(acc, 26) + mix ^ state) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Scales up to 32 doubles by a positive factor of (m + 1) / (|mix| + 1) with m from 0 to 127,
     * following the scaleDoubles rule for signs, zeros, NaN and infinities.
     */
    public double[] scaleDoublesRotated(double[] values) {
        int state = seed;
        int acc = 169884338;
        int mix = Integer.reverseBytes(state) ^ 0xa203ab2;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            state -= (Integer.reverseBytes(acc) ^ acc) - (Integer.reverse(mix) ^ state);
            Integer.rotateRight(acc, acc & 0x1f);
            // Runs four rounds, each subtracting a term built from state, mix and the current acc.
            for (int k = 0; k < 4; k++) {
                acc -= (state ^ mix) + (acc + mix) * 93;
            }
            int t = mix - (Integer.rotateLeft(mix, seed & 0x1f) - Integer.rotateRight(mix, acc & 0x1f));
            acc ^= t + acc;
            mix = t ^ (Integer.reverse(seed) ^ t ^ (Integer.highestOneBit(seed) ^ acc));
            out[i] = values[i] * (((Integer.rotateLeft(acc, 19) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Passes x through HashMixer8.mixSingle first, then mixes the result with seed. A new mixer
     * instance is created on each call.
     */
    public int mixWithHelper(int x) {
        int mixed = new HashMixer8().mixSingle(x);
        int val = seed ^ mixed;
        int acc = 169884080;
        int rev = Integer.reverse(val) ^ 0xa2039b0;
        int sq = val + rev * rev;
        int t = rev & 0x1f4 ^ (rev | 0xa2039b0) ^ Integer.rotateRight(rev, rev & 0x1f);
        // The case depends only on seed, so every call with the same seed takes the same branch
        // whatever x is.
        switch ((169884080 + seed) & 3) {
        case 0:
            t -= Integer.highestOneBit(mixed) ^ sq;
            break;
        case 1:
            acc = 169884080 - (sq + 169884080) * 139;
            break;
        case 2:
            t += Integer.rotateRight(169884080, seed & 0x1f);
            break;
        default:
            t = (t << (t & 0x1f)) - (sq >> (seed & 0x1f));
            break;
        }
        // acc minus the combined t terms is rotated by 25, t is added, and the result is XORed
        // with sq. The shift binds before ^.
        return Integer.rotateLeft(acc - (Integer.rotateLeft(t, seed & 0x1f) + (acc + t) * 857), 25) + t ^ sq;
    }

    /**
     * Derives up to 32 ints from the input and selection-sorts them by the flag, the same sort as
     * sortIntsDirected.
     */
    public int[] sortIntsRanked(int[] nums, boolean descending) {
        int state = seed;
        int acc = 169884634;
        int mix = Integer.bitCount(state) ^ 0xa203bda;
        int n = (nums == null ? 0 : Math.min(nums.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            mix += acc - seed - (Integer.reverse(v) ^ mix);
            for (int k = 0; k < 2; k++) {
                // (acc + k) * 103 wraps, so the comparison with acc is a signed test on the
                // wrapped product.
                if ((acc + k) * 103 > acc) {
                    acc ^= (acc >> (acc & 0x1f)) - mix * v;
                } else {
                    mix = ((acc | k) ^ acc & 0x241) + (acc << (k & 0x1f));
                }
            }
            int t = ((acc | state) ^ state & 0x94) - (state >>> (mix & 0x1f));
            acc = t ^ (Integer.lowestOneBit(mix) ^ t);
            out[i] = Integer.rotateLeft(acc, 28) - mix ^ state;
        }
        for (int i = 0; i < n; i++) {
            int bi = i;
            for (int j = i + 1; j < n; j++) if (descending ? out[j] > out[bi] : out[j] < out[bi]) bi = j;
            int tmp = out[i]; out[i] = out[bi]; out[bi] = tmp;
        }
        return out;
    }

    /**
     * Copies entries under keys of the form prefix + key + unpadded hex tag, as prefixMapKeys
     * does. Its tag comes from four derived rounds per entry, and a null map gives an empty map.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> input, String prefix) {
        int state = seed;
        int acc = 169884134;
        int mix = Integer.reverse(state) ^ 0xa2039e6;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            // Captures four values from the current state before the loop below changes acc.
            int[] rounds = new int[4];
            rounds[0] = (acc | seed) ^ acc & 0x342;
            rounds[1] = Integer.rotateLeft(state, seed & 0x1f);
            rounds[2] = state * acc;
            rounds[3] = (seed + mix) * 63;
            for (int k = 0; k < 4; k++) {
                int r = rounds[k];
                acc -= acc << (r & 0x1f) ^ (mix ^ r);
            }
            int t = Integer.rotateRight(state, seed & 0x1f) - (state >>> (acc & 0x1f));
            acc = t + state + (state - state) + t;
            state += (acc ^ acc) + (acc + state) * 309;
            // Equal output keys overwrite earlier values in the LinkedHashMap.
            String outKey = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 6) ^ state ^ mix);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits at most the first 64 characters, read in order, so each part keeps its original
     * character order. Cuts happen after a character when bits 1 and 2 of the mixed value are
     * zero.
     */
    public List<String> splitForward(String s) {
        int state = seed;
        int acc = 169884354;
        int mix = Integer.reverseBytes(state) ^ 0xa203ac2;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = state ^ (Integer.highestOneBit(acc) ^ state);
            acc -= t * seed - (acc >> (seed & 0x1f));
            // The shift binds before &, so mix is shifted by t's low five bits and then masked to
            // 0 to 3.
            switch (mix << (t & 0x1f) & 3) {
            case 0:
                t -= t ^ mix;
                break;
            case 1:
                t -= (mix + c) * 667;
                break;
            case 2:
                acc -= Integer.rotateRight(t, acc & 0x1f) ^ (t - acc);
                break;
            default:
                acc -= ((seed | acc) ^ acc & 0x2e2) ^ (mix >> (c & 0x1f));
                break;
            }
            int k = 4;
            // Runs four rounds. When the rotated acc is below 20, t is multiplied by seed, which
            // wraps at 32 bits.
            do {
                if (Integer.rotateLeft(acc, t & 0x1f) >= 20) {
                    t += (t | acc) ^ t & 0x110;
                } else {
                    t *= seed;
                }
            } while (--k > 0);
            state = t + ((mix & 0x1c3 ^ (mix | t)) + ((acc | acc) ^ acc & 0x204));
            mix = seed + acc - Integer.rotateRight(state, state & 0x1f);
            cur.append(c);
            if (((Integer.rotateLeft(acc, 9) - mix ^ state) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Returns up to 64 longs, with n clamped to 0 to 64, packed high and low like longSequence but
     * from a different schedule.
     */
    public List<Long> longSequenceAlt(int n) {
        int val = seed ^ n;
        int acc = 169884849;
        int mix = Integer.bitCount(val) ^ 0xa203cb1;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;
            int t = (acc << (acc & 0x1f)) + (val + mix);
            // Runs three rounds. Squaring mix wraps at 32 bits, and acc absorbs each new mix.
            for (int k = 3; k > 0; k--) {
                mix -= mix * mix;
                acc += mix - seed - (t >> (seed & 0x1f));
            }
            int u = t - (mix + t);
            mix -= Integer.bitCount(idx) ^ mix;
            int w = u - (mix ^ mix);
            val = (w | idx) ^ w & 0x276 ^ w;
            // The high word is (rotated acc + mix) XORed with val. The low word is acc masked to
            // 32 bits so it does not sign-extend.
            out.add((long) (Integer.rotateLeft(acc, 28) + mix ^ val) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on |first| and |second|, each raised by 1 to 256 through
     * seed-derived offsets, and XORs the divisor with a derived mask.
     */
    public long gcdMixAlt(int first, int second) {
        int[] rounds = new int[4];
        int val = first ^ second ^ seed;
        int bits = 0xa203a61 ^ Integer.bitCount(val);
        int t = 339768514 + val;
        rounds[0] = seed + t;
        rounds[1] = bits >>> (t & 0x1f);
        rounds[2] = val - bits;
        rounds[3] = Integer.rotateRight(val, bits & 0x1f);
        // Runs four rounds, one per entry in rounds, each subtracting a mix of that entry, t and
        // (seed + val) * 73.
        for (int k = 0; k < 4; k++) {
            t -= rounds[k] ^ t ^ (seed + val) * 73;
        }
        for (int k = 1; k > 0; k--) {
            bits ^= Integer.rotateLeft(t, val & 0x1f) ^ val - bits;
            t = val >>> (t & 0x1f) ^ bits + bits;
        }
        int u = val - (bits - seed);
        int w = bits + ((u >>> (t & 0x1f)) + (u - u));
        // Both operands are widened before Math.abs and raised by at least 1, so the loop starts
        // with nonzero positive values.
        long left = Math.abs((long) first) + (u & 0xff) + 1L;
        long right = Math.abs((long) second) + (t & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // prev is the gcd of the two adjusted operands. The int mask is sign-extended when
                // XORed into the long result.
                return prev ^ (u ^ Integer.rotateLeft(t, 27) ^ w);
            }
            right = prev % left;
        }
    }

    /**
     * Mixes two ints with seed. first enters again through shifts and an OR, so swapping the two
     * arguments can change the result even though val is symmetric in them.
     */
    public int mixPair(int first, int second) {
        int val = second ^ first ^ seed;
        int rev = Integer.reverseBytes(val) ^ 0xa2038fc;
        int sq = val ^ val * val;
        int t = (0xa2038fc ^ (val ^ val) + ((val | val) ^ val & 0x14d)) - (Integer.bitCount(rev) ^ rev);
        int u;
        // The product wraps at 32 bits, so this signed test is also met by many large sums.
        if ((sq + first) * 99 < 12) {
            sq ^= sq - rev - (t >> (first & 0x1f));
            u = t + ((rev ^ t) - (seed + rev));
        } else {
            u = t ^ (rev ^ sq ^ t + rev);
        }
        int k = 4;
        // Runs four rounds with k = 4 down to 1. k shifts the multiplied term in each round.
        do {
            int step = u - (sq - sq ^ ((u | first) ^ u & 0x3bf));
            u = step - ((sq + k) * 655 + (Integer.reverse(sq) ^ step));
        } while (--k > 0);
        return Integer.rotateLeft(u, 19) ^ sq ^ rev;
    }

    /**
     * Runs Euclid's algorithm on |first| and |second| raised by seed-derived offsets of 1 to 256,
     * and XORs the divisor with a mask built from rotated, t and bits.
     */
    public long gcdMixShifted(int first, int second) {
        int val = first ^ second ^ seed;
        int bits = Integer.bitCount(val) ^ 0xa203be3;
        for (int k = 1; k > 0; k--) {
            // The loop body runs once. It rewrites val unless bits minus the constant equals val
            // exactly.
            if (bits - 169884643 != val) {
                val -= val ^ first;
            } else {
                bits ^= Integer.rotateRight(bits, bits & 0x1f);
            }
        }
        int shifted = val >> 3;
        int t = 0xa203be3 ^ (169884643 + seed) * 349;
        // The signed comparison decides whether bits is remixed. In the else branch, the rotation
        // results are not stored, so shifted and t keep their values.
        if ((seed ^ shifted) < bits) {
            int u = shifted ^ (t - first ^ (shifted ^ shifted));
            bits += (u & 0x12a ^ (u | u)) - (bits + t) * 713;
        } else {
            int shift = first & 0x1f;
            Integer.rotateLeft(shifted, shift);
            Integer.rotateLeft(t, shift);
        }
        int rotated = Integer.rotateLeft(t, seed & 0x1f);
        // Widening before Math.abs makes Integer.MIN_VALUE safe. The +1 keeps both operands at
        // least 1.
        long left = Math.abs((long) first) + (rotated & 0xff) + 1L;
        long right = Math.abs((long) second) + (t & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (rotated ^ Integer.rotateLeft(t, 20) ^ bits);
            }
            right = prev % left;
        }
    }

    /**
     * Buckets up to 32 ints into keys 0 to 5 in ascending TreeMap order. It reads the array from
     * its end and stores each value XORed with seed + acc.
     */
    public Map<Integer, List<Integer>> groupByModuloAlt(int[] nums) {
        int acc = 169884748;
        int mix = Integer.reverse(seed) ^ 0xa203c4c;
        int limit = (nums == null ? 0 : Math.min(nums.length, 32));
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int n = nums[(limit - 1 - i)];
            int t = (acc ^ mix) - (Integer.reverse(n) ^ mix);
            acc += ((acc | acc) ^ acc & 0x220) - Integer.rotateLeft(t, seed & 0x1f);
            int u;
            if (acc >> (mix & 0x1f) < acc) {
                u = mix + (mix >> (acc & 0x1f));
            } else {
                u = mix - (acc + mix - (Integer.lowestOneBit(acc) ^ t));
            }
            // t * acc is masked to 0 to 3. Case 2 leaves t and acc unchanged.
            switch (t * acc & 3) {
            case 0:
                acc = ((seed | acc) ^ acc & 0xa5) - ((u | acc) ^ acc & 0x257);
                break;
            case 1:
                t -= Integer.reverseBytes(t) ^ t;
                break;
            case 2:
                break;
            case 3:
                acc += t + n;
                break;
            default:
                acc ^= t + t + (u ^ t);
                break;
            }
            // mix is reset from seed and acc here, and this value is XORed into the stored
            // element.
            mix = seed + acc;
            // Clearing the sign bit keeps the bucket in 0 to 5 after % 6.
            int bucket = ((t + (t + acc) * 163 ^ Integer.rotateLeft(acc, 19) + mix) & 0x7fffffff) % 6;
            List<Integer> list = groups.get(bucket);
            if (list == null) { list = new ArrayList<>(); groups.put(bucket, list); }
            list.add(n ^ mix);
        }
        return groups;
    }

    /**
     * Hashes one int with seed. The result depends only on x and seed.
     */
    public int mixFifth(int x) {
        int val = seed ^ x;
        Integer.reverse(val);
        int diff = val - 169884586;
        int t = val ^ (Integer.highestOneBit(val) ^ diff) + (val ^ diff);
        int u = t >> (t & 0x1f) ^ (169884586 + x) * 785;
        // Runs four times with k = 3 down to 0. Each pass changes diff or t depending on whether t
        // ^ k is at most k as a signed int.
        for (int k = 3; k >= 0; k--) {
            if ((t ^ k) <= k) {
                diff ^= (t ^ seed) + Integer.rotateRight(diff, seed & 0x1f);
            } else {
                t -= Integer.rotateLeft(diff, u & 0x1f) - (t >> (k & 0x1f));
            }
        }
        // The subtraction binds before ^, so rotateLeft(u, 20) - diff is computed and then XORed
        // with t.
        return Integer.rotateLeft(u, 20) - diff ^ t;
    }

}
