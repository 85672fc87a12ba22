/*
 * Provides a set of independent integer mixing routines that turn ints, longs, doubles, bytes,
 * strings, 2-D int arrays and string maps into hashes, derived arrays, chunked strings, counts or
 * re-keyed maps. Each method starts its local state from the public seed, often XORed with a salt
 * or argument, and combines it with fixed constants. It then walks its input element by element,
 * carrying its working variables from one element to the next. Array and string inputs are capped
 * (32 elements, 64 characters, 16 rows by 16 columns), and null arrays, strings and maps are
 * treated as empty. No method writes seed or shares state with another, so calls may come in any
 * order and only the seed value at call time matters.
 */
package app.hash123;

import app.hash63.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mixing routines over ints, longs, doubles, bytes, strings and maps,
 * all driven by a mutable seed.
 */
public final class HashMixer5 {

    /**
     * Starting value for every method's local state and a term reused inside their loops. No
     * method here assigns it, so changing it changes every later result. Methods reread the field
     * rather than caching it, so a change made while a call runs affects the rest of that call.
     */
    public int seed = 939169;
    /**
     * Assigned once, in the no-argument constructor, so each instance holds the same value.
     */
    public final long baseKey;

    /**
     * Leaves seed at its field initializer, so a fresh instance always starts from the same seed.
     */
    public HashMixer5() { this.baseKey = 887922294L; }

    /**
     * Returns one long per input, at most 32. Each entry is the running accumulator after that
     * element, so out[i] folds in every element up to i. A null or empty array yields an empty
     * array.
     */
    public long[] hashToLongs(int[] inputs) {
        int state  = seed;
        int bitCount = Integer.bitCount(state);
        int key    = 887923169;
        int mix    = bitCount ^ 0x34eca1e1;
        int lim    = (inputs == null) ? 0 : Math.min(inputs.length, 32);
        long[] out = new long[lim];

        long acc = 0L;
        for (int idx = 0; idx < lim; idx++) {
            int val = inputs[idx];

            // state ^ state is zero, so t starts as mix minus key rotated right by its own low
            // five bits.
            int t = mix - (Integer.rotateRight(key, key & 0x1f) ^ (state ^ state));
            int r = 3;
            // Runs three times (r = 3, 2, 1) before the loop test fails. & binds tighter than ^,
            // so the term is (state | r) ^ (state & 0x2f3).
            do {
                state += Integer.bitCount(t) ^ t;
                t -= ((state | r) ^ state & 0x2f3) + Integer.rotateRight(t, t & 0x1f);
            } while (--r > 0);

            // key ^ key cancels, so this simply sets key to the current input value.
            key ^= key ^ val;
            int t1 = state ^ t - val;
            int t2 = Integer.reverseBytes(seed) ^ key;
            // Parenthesised as t1 ^ (t2 ^ ((t1 + seed) * 963)); the multiply wraps on overflow
            // like all int arithmetic here.
            state = t1 ^ (t2 ^ (t1 + seed) * 963);
            mix   = t - ((t + t) * 507 ^ ((seed | t) ^ t & 0x322));
            // Shift and & both bind tighter than ^, so the long is (hi << 32) ^ (key &
            // 0xffffffffL). Here hi = (rotateLeft(key, 12) + mix) ^ state fills the upper word and
            // key, zero-extended, fills the lower word; the whole value is subtracted from acc.
            acc  -= (long) (Integer.rotateLeft(key, 12) + mix ^ state) << 32 ^ key & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Returns one int per input, at most 32, each derived from the current key, mix and state.
     * Those carry over, so an output depends on the inputs before it and not only on its own.
     */
    public int[] hashToInts(int[] inputs) {
        int state  = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int key    = 887922390;
        int mix    = reverseBytes ^ 0x34ec9ed6;
        int lim    = (inputs == null) ? 0 : Math.min(inputs.length, 32);
        int[] out  = new int[lim];

        for (int idx = 0; idx < lim; idx++) {
            int val = inputs[idx];

            // key - key is zero, so t is mix + key + state.
            int t = mix + (key + state - (key - key));
            Integer.bitCount(t);
            int shift = t & 0x1f;
            Integer.rotateLeft(t, shift);

            // Three rounds update key from its own value and state.
            for (int r = 0; r < 3; r++)
                key -= (state + key) * 629 + (state ^ key);

            Integer.reverse(seed);
            // Reads as (key >> shift) ^ (t + val); >> is arithmetic, so a negative key fills from
            // the left with ones.
            state = key >> shift ^ t + val;
            mix   = key * key;

            // + binds tighter than ^, so the output is (rotateLeft(key, 27) + mix) ^ state.
            out[idx] = Integer.rotateLeft(key, 27) + mix ^ state;
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters, read last to first: for "abc" the loop sees 'c',
     * 'b', 'a'. initial is XORed with seed to start state, and a null text hashes like the empty
     * string. An empty text returns the combination of the starting values.
     */
    public int hashString(String text, int initial) {
        int state = (initial ^ seed);
        int bitCount = Integer.bitCount(state);
        int mix   = 887923183;
        int key   = bitCount ^ 0x34eca1ef;
        if (text == null) text = "";
        int lim   = Math.min(text.length(), 64);

        for (int idx = 0; idx < lim; idx++) {
            // lim - 1 - idx walks the capped prefix backwards, so characters past index 63 never
            // count.
            char c = text.charAt(lim - 1 - idx);

            Integer.reverseBytes(key);
            for (int r = 0; r < 2; r++)
                key += (Integer.lowestOneBit(key) ^ mix) + ((seed | mix) ^ mix & 0xfe);

            mix += Integer.rotateRight(mix, state & 0x1f) ^ (mix ^ key);
            int t = key - ((mix ^ state) + state * mix);
            // Equivalent to 2t - c - (c ^ state), so the character enters twice.
            key = t + (t - c - (c ^ state));
        }
        return Integer.rotateLeft(mix, 29) ^ state ^ key;
    }

    /**
     * seed_val both perturbs the start state and sets the list length, clamped to 0..64. For
     * example, 10 gives ten entries, 100 gives 64, and any negative value gives an empty list.
     */
    public List<Long> hashSequence(int seed_val) {
        int state = this.seed ^ seed_val;
        int bitCount = Integer.bitCount(state);
        int mix   = 887922835;
        int key   = bitCount ^ 0x34eca093;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, seed_val));

        for (int idx = 0; idx < lim; idx++) {
            int rot = key & 0x1f;
            int t   = state + (state * idx - Integer.rotateLeft(mix, rot))
                      - (((key | idx) ^ key & 0xd0) - (key << rot));
            // (mix | mix) is mix, and mix ^ (mix & 0x55) clears the bits of mix under 0x55. key
            // therefore becomes mix with those bits zeroed, and the previous key is dropped.
            key     = (mix | mix) ^ mix & 0x55;
            int next = mix + Integer.rotateLeft(key, key & 0x1f);

            // The product wraps on overflow, so the branch is chosen by the wrapped signed value,
            // not the mathematical one.
            if ((key + next) * 523 < next) {
                key -= (next | t) ^ next & 0x2a6;
            } else {
                // Uses the field seed, not seed_val.
                t += Integer.bitCount(seed) ^ t;
            }

            mix   = next + (Integer.reverse(key) ^ key);
            state = t + (t + mix);
            // Packs (rotateLeft(mix, 19) ^ state ^ key) into the upper 32 bits and mix,
            // zero-extended, into the lower 32.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 19) ^ state ^ key) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns each of the first 32 values scaled by k / d. k is 1..128, taken from seven mixed
     * bits, and d = |scale| + 1 is at least 1, so no division by zero occurs. NaN and infinite
     * inputs stay NaN and infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int state  = seed;
        Integer.reverse(state);
        int lim    = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[lim];
        int mix    = 887922966;

        for (int idx = 0; idx < lim; idx++) {
            // The cast keeps only the low 32 bits of the double's raw bit pattern, so doubles that
            // differ only in their upper bits give the same bits value.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t    = mix + seed;
            int delta;
            // Compares an unsigned shift of mix with those bits. When they are equal, t is scaled
            // by state and delta is built from state; otherwise delta is zero because mix ^ mix
            // cancels.
            if (mix >>> (state & 0x1f) == bits) {
                t -= t * state;
                delta = state ^ ((mix | t) ^ mix & 0x1b5);
            } else {
                delta = mix ^ mix;
            }
            // Taken only when t is exactly 17.
            if (t - 1 == 16) {
                t += delta + t + (t >>> (seed & 0x1f));
            } else {
                mix += mix - 1;
            }
            // Compound assignment reads mix before the right side, so this leaves mix = t - (delta
            // << (old mix & 0x1f)); with delta 0, mix simply becomes t.
            mix += t - mix - (delta << (mix & 0x1f));
            int mixed = delta + Integer.rotateLeft(mix, seed & 0x1f);
            int scale = (mix ^ t) - Integer.rotateRight(t, t & 0x1f) ^ t;
            state = mixed ^ seed + mix;

            // The multiplier ((...) & 0x7f) + 1.0 lies in 1..128. Casting scale to double before
            // Math.abs keeps Integer.MIN_VALUE positive instead of overflowing.
            out[idx] = values[idx] * (((Integer.rotateLeft(mix, 12) ^ state ^ scale) & 0x7f) + 1.0)
                       / (Math.abs((double) scale) + 1.0);
        }
        return out;
    }

    /**
     * Reads at most 16 rows and 16 columns per row, each row right to left, skipping null rows. A
     * null or empty matrix returns the value built from the seed alone.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int key   = Integer.reverse(state) ^ 0x34eca204;
        int rows  = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int ri = 0; ri < rows; ri++) {
            int[] row = matrix[ri];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int ci = 0; ci < cols; ci++) {
                // cols - 1 - ci indexes the capped row backwards, so entries past column 15 are
                // ignored.
                int val = matrix[ri][cols - 1 - ci];

                Integer.rotateLeft(887923204, state & 0x1f);
                for (int r = 0; r < 2; r++)
                    key = (state + state) * 45 ^ 0x69d94408;

                int t = state * key + (887923204 + val) * 431;
                // Reads as (t - val) ^ (887923204 >>> (t & 0x1f)); the unsigned shift fills with
                // zeros.
                state = t - val ^ 887923204 >>> (t & 0x1f);
                key   = state + val;
            }
        }
        // The upper word is (rotateLeft(887923204, 11) + key) ^ state; the lower word is the
        // constant itself, zero-extended.
        return (long) (Integer.rotateLeft(887923204, 11) + key ^ state) << 32 ^ 887923204 & 0xffffffffL;
    }

    /**
     * Splits the reversed first 64 characters into non-empty chunks. Each character joins the
     * current chunk, and a chunk closes after a character when bit 1 of the mixed value is zero.
     * Joining the pieces gives the reversed prefix, so "abcd" may split as ["dc", "ba"]; an empty
     * or null text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int key   = 887922576;
        int mix   = reverse ^ 0x34ec9f90;
        if (text == null) text = "";
        int lim = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb   = new StringBuilder();

        for (int idx = 0; idx < lim; idx++) {
            char c = text.charAt(lim - 1 - idx);
            int base = key - seed;
            // acc = base + (highestOneBit(c) ^ base), where highestOneBit(c) keeps only the top
            // set bit of the character code.
            int acc  = base + (Integer.highestOneBit(c) ^ base);

            // Three rounds, r = 2, 1, 0; the unsigned shift of state is compared as a signed int
            // with r.
            for (int r = 2; r >= 0; r--) {
                if (state >>> (seed & 0x1f) < r) {
                    acc -= ((mix | c) ^ mix & 0x35c) - (state << (c & 0x1f));
                } else {
                    // Parsed as (acc & 0x13e) ^ (acc | mix).
                    acc = acc & 0x13e ^ (acc | mix);
                }
            }

            int shift   = state & 0x1f;
            int rotated = acc + Integer.rotateLeft(mix, shift);
            int folded  = rotated - (Integer.rotateRight(mix, mix & 0x1f) - (rotated - state));

            // four-way branch on the low bits
            int s = 3 & folded << shift;
            // s = 3 & (folded << shift). Whenever shift is 2 or more, zeros are shifted into the
            // two low bits, so s is 0 and only the first branch can run; for example, shift 5
            // gives s = 0. The final else covers s == 3.
            if      (s == 0) mix ^= Integer.rotateRight(state, folded & 0x1f);
            else if (s == 1) mix -= state >> (folded & 0x1f);
            else if (s == 2) state += mix ^ c;
            else             folded += state ^ mix ^ mix >> (folded & 0x1f);

            // Wraps on overflow; the new key feeds both the chunk test below and the next
            // character.
            key = folded - (state + folded) * 9;

            sb.append(c);
            // continue keeps the chunk open; otherwise the chunk is emitted and a new builder is
            // started.
            if (((Integer.rotateLeft(key, 27) ^ state ^ mix) & 2) != 0) continue;
            parts.add(sb.toString());
            sb = new StringBuilder();
        }
        // Flushes the last open chunk. A closed chunk leaves sb empty, so no empty string is ever
        // added.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Digests at most the first 64 characters in reverse order, starting from salt ^ seed; a null
     * text digests like an empty text.
     */
    public int digestText(String text, int salt) {
        int state = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix   = 887923232;
        int key   = reverseBytes ^ 0x34eca220;
        if (text == null) text = "";
        int lim   = Math.min(text.length(), 64);

        for (int idx = 0; idx < lim; idx++) {
            char c  = text.charAt(lim - 1 - idx);
            // (mix | mix) is mix, so the first part is mix ^ (mix & 0x2ce), which is mix with the
            // bits of 0x2ce cleared. That is then XORed with (key | c) ^ (key & 0x48).
            int t   = state + ((mix | mix) ^ mix & 0x2ce ^ ((key | c) ^ key & 0x48));
            state   = t ^ (Integer.highestOneBit(seed) ^ key);
            int shift = key & 0x1f;
            int rl  = Integer.rotateLeft(state, shift);
            // rotateLeft(state, shift) ^ rl is zero because rl holds the same rotation, so mix
            // becomes (mix & 0x381) ^ (mix | t) ^ (key + c).
            mix     = (mix & 0x381 ^ (mix | t) ^ key + c) - (Integer.rotateLeft(state, shift) ^ rl);

            // Three rounds, r = 2, 1, 0. A signed comparison of mix ^ key with r chooses between
            // setting key to (key + key) * 31 and XORing state with state - r - (mix + mix) * 581.
            for (int r = 2; r >= 0; r--) {
                if ((mix ^ key) < r) {
                    key = (key + key) * 31;
                } else {
                    state ^= state - r - (mix + mix) * 581;
                }
            }

            t = key + (state + c) * 27;

            // A signed comparison of c ^ mix with mix chooses whether key is replaced by mix
            // squared or by t - state.
            if ((c ^ mix) < mix) {
                key   = mix * mix;
                state ^= Integer.rotateLeft(mix, key & 0x1f) ^
                         Integer.rotateRight(key, state & 0x1f);
            } else {
                key = t - state;
            }
        }
        return Integer.rotateLeft(mix, 7) - key ^ state;
    }

    /**
     * Splits the reversed first 64 characters into non-empty chunks like splitChunks, but closes a
     * chunk only when the low three bits of the mixed value are all zero.
     */
    public String[] splitWords(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int key   = 887923001;
        int mix   = reverse ^ 0x34eca139;
        if (text == null) text = "";
        int lim = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb   = new StringBuilder();

        for (int idx = 0; idx < lim; idx++) {
            char c = text.charAt(lim - 1 - idx);
            for (int r = 3; r > 0; r--) {
                // ((key | key) ^ key & 0x210) is key with bits 0x210 cleared. When it equals
                // state, state absorbs key and mix; otherwise key is rebuilt from mix squared.
                if (((key | key) ^ key & 0x210) == state)
                { state += key ^ mix ^ (Integer.reverse(seed) ^ key); }
                else
                { key ^= mix * mix ^ (mix ^ key); }
            }

            int shift = mix & 0x1f;
            state = key + key - (state << shift);
            // s = (key << (seed & 0x1f)) & 3, and when s is 1 no branch runs. With the initial
            // seed 939169, seed & 0x1f is 1, so bit 0 of s is zero and only cases 0 and 2 occur.
            int s = key << (seed & 0x1f) & 3;
            // The trailing ^ key cancels the earlier one, so key becomes rotateRight(mix, state &
            // 0x1f) ^ Integer.reverse(c).
            if      (s == 0) key = Integer.rotateRight(mix, state & 0x1f) ^ (Integer.reverse(c) ^ key) ^ key;
            else if (s == 2) state += Integer.rotateLeft(key, seed & 0x1f);
            else if (s == 3) state = Integer.rotateRight(key, shift);

            // Parsed as (seed | key) ^ (key & 0x2ca).
            mix = (seed | key) ^ key & 0x2ca;
            sb.append(c);
            if (((Integer.rotateLeft(key, 18) ^ state ^ mix) & 7) != 0) continue;
            parts.add(sb.toString());
            sb = new StringBuilder();
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts derived keys, not raw strings: each of the first 32 items is trimmed (null becomes
     * "") and given a hex suffix 0..1f from the mixed state. Because state changes per item, equal
     * items can land on different keys, so "a" might become "a3" once and "a1f" later. The
     * LinkedHashMap keeps first-seen order.
     */
    @SuppressWarnings("boxing")
    public Map<String, Integer> countStrings(String[] items) {
        int state  = seed;
        int reverse = Integer.reverse(state);
        int key    = 887922531;
        int mix    = reverse ^ 0x34ec9f63;
        int lim    = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int idx = 0; idx < lim; idx++) {
            // Uses the hashCode of the untrimmed string, so " a" and "a" hash differently yet
            // share the base "a"; a null item contributes 0.
            int hc = (items[idx] == null) ? 0 : items[idx].hashCode();
            int t  = mix + state;

            // Two rounds, r = 1 then 0, so key * r adds key only on the first.
            for (int r = 1; r >= 0; r--) {
                t   += state - key - (Integer.reverse(hc) ^ state);
                key += key * r + (t >> (key & 0x1f));
            }

            for (int r = 0; r < 2; r++) {
                // The doubled state times 507 wraps. Comparing it with r decides between adding a
                // masked key term to t and XORing key with its square.
                if ((state + state) * 507 != r)
                    t += (seed | key) ^ key & 0x311 ^ (key + key) * 617;
                else
                    key ^= key * key;
            }

            mix  = t + (t + state);
            key += (Integer.bitCount(seed) ^ state) + (Integer.highestOneBit(mix) ^ state);

            String k = (items[idx] == null ? "" : items[idx].trim()) +
                       Integer.toHexString((Integer.rotateLeft(key, 22) ^ state ^ mix) & 0x1f);
            Integer cnt = counts.get(k);
            // The first sighting stores 1; later ones replace the count with count + 1.
            counts.put(k, cnt == null ? Integer.valueOf(1) : Integer.valueOf(1 + cnt));
        }
        return counts;
    }

    /**
     * Hashes at most the first 64 characters in reverse order, starting from salt ^ seed. Each
     * character runs one update plus four inner rounds.
     */
    public int hashWithSeed(String text, int salt) {
        int state = salt ^ seed;
        int bitCount = Integer.bitCount(state);
        int mix   = 887922849;
        int key   = bitCount ^ 0x34eca0a1;
        if (text == null) text = "";
        int lim   = Math.min(text.length(), 64);

        for (int idx = 0; idx < lim; idx++) {
            char c   = text.charAt(lim - 1 - idx);
            int sum  = state + mix;
            int prod = state * mix ^ sum;
            mix     += state - c - sum;
            // key is fully recomputed for each character from seed, mix and the product.
            key      = Integer.reverse(seed) ^ mix ^ prod;
            state   ^= Integer.rotateLeft(mix, seed & 0x1f);

            // Four rounds; (state | r) ^ (state & 0xcb) varies with the round counter.
            for (int r = 0; r < 4; r++) {
                state -= key - mix;
                mix += ((state | r) ^ state & 0xcb) - (mix + r) * 831;
            }
        }
        return Integer.rotateLeft(mix, 19) - key ^ state;
    }

    /**
     * a and b enter only through a ^ b, so mixPair(a, b) equals mixPair(b, a). Any pair of equal
     * arguments gives the same result as mixPair(0, 0).
     */
    public int mixPair(int a, int b) {
        int state   = a ^ b ^ seed;
        int reverse = Integer.reverse(state);
        int key     = 887923028;
        int mix     = reverse ^ 0x34eca154;

        // mix is not changed in this loop, so shift is the same in all four rounds.
        for (int r = 4; r > 0; r--) {
            int shift = mix & 0x1f;
            if (Integer.rotateRight(state, shift) == 887923028)
                state += reverse;
            else
                state = (state << shift) + Integer.rotateLeft(887923028, seed & 0x1f);
        }

        // mix still holds its starting value, so sel depends only on seed and a ^ b. For sel 0 and
        // 1, key keeps its starting constant.
        int sel = (seed + mix) * 521 & 3;
        if (sel == 1) {
            Integer.rotateLeft(887923028, 20);
        } else if (sel == 2) {
            key = (state + mix) * 27 - (887923028 + mix);
        } else if (sel == 3) {
            key = 887923028 - (Integer.rotateRight(mix, mix & 0x1f) ^ (Integer.reverse(seed) ^ 0x34eca154));
        }

        // mix ^ mix cancels, so h = mix - (mix + key) * 979.
        int h = mix - (mix ^ mix ^ (mix + key) * 979);
        // Reads as (h >> (h & 0x1f)) ^ rotateLeft(key, 16) ^ h.
        return h >> (h & 0x1f) ^ Integer.rotateLeft(key, 16) ^ h;
    }

    /**
     * Returns the index of the last of the first 32 values whose mixed value equals target. It
     * returns -1 when none matches or the array is null or empty. best is overwritten on each
     * match, so a later match replaces an earlier one.
     */
    public int indexOfMatch(int[] values, int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int mix   = 887922959;
        int key   = bitCount ^ 0x34eca10f;
        int lim   = (values == null) ? 0 : Math.min(values.length, 32);
        int best  = -1;

        for (int i = 0; i < lim; i++) {
            int val    = values[i];
            int t      = mix + (key + mix) * 419;
            // Parsed as t ^ ((t << (state & 0x1f)) + (t ^ val)).
            mix        = t ^ (t << (state & 0x1f)) + (t ^ val);
            int either = mix | key;
            int masked = state ^ (mix & 0x3a7 ^ either);
            // A signed comparison of mix ^ key with the input picks which of the two state updates
            // runs.
            if ((mix ^ key) < val) {
                key   = masked << (mix & 0x1f);
                state = val * mix;
            } else {
                state = (either ^ mix & 0x2b8) + (masked & 0xff ^ (val | masked));
            }

            for (int r = 2; r > 0; r--) {
                if ((mix ^ mix) == 29)
                    key -= (mix | mix) ^ mix & 0x282;
                else
                    key ^= (seed + state) * 731 ^ ((key | seed) ^ key & 0x15b);
            }

            // Computes (rotateLeft(mix, 5) - key) ^ state and compares it with target.
            if ((Integer.rotateLeft(mix, 5) - key ^ state) == target) best = i;
        }
        return best;
    }

    /**
     * Returns a sorted array of derived values, not of the inputs. Each of the first 32 inputs is
     * mixed into an int, then the results are selection-sorted ascending, or descending when
     * descending is true.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state  = seed;
        Integer.reverse(state);
        int lim    = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out  = new int[lim];
        int key    = 887922702;

        for (int idx = 0; idx < lim; idx++) {
            int v    = values[idx];
            int t    = key - (Integer.reverseBytes(key) ^ key);
            int diff = t - state;
            Integer.reverseBytes(diff);
            Integer.lowestOneBit(diff);

            for (int r = 0; r < 4; r++)
                state += diff + seed + Integer.rotateRight(t, seed & 0x1f);

            // The if/else is the loop body; t - seed is compared with the round number r each
            // time.
            for (int r = 0; r < 4; r++)
                if (t - seed != r)
                    t -= Integer.lowestOneBit(t) ^ t;
                else
                    state = state + diff - (diff - r);

            // Simplifies to v - (Integer.reverse(v) ^ t), since the t terms cancel.
            key   = t - (t - v + (Integer.reverse(v) ^ t));
            state ^= diff * state - (state ^ key);
            out[idx] = Integer.rotateLeft(key, 25) ^ state ^ diff;
        }

        // selection sort
        for (int i = 0; i < lim; i++) {
            int pick = i;
            for (int j = i + 1; j < lim; j++) {
                // Descending picks the largest remaining value and ascending the smallest; with at
                // most 32 entries the quadratic scan stays short.
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) pick = j;
            }
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }

    /**
     * Digests at most the first 64 characters front to back, starting from salt ^ seed.
     */
    public int digestChars(String text, int salt) {
        int state = salt ^ seed;
        int reverse = Integer.reverse(state);
        int mix   = 887922823;
        int key   = reverse ^ 0x34eca087;
        if (text == null) text = "";
        int lim   = Math.min(text.length(), 64);

        for (int idx = 0; idx < lim; idx++) {
            char c = text.charAt(idx);
            // Parsed as mix + ((state - mix) ^ (mix * state)).
            int t  = mix + (state - mix ^ mix * state);

            // Signed test on the wrapped sum t + state. The first branch shifts key right,
            // unsigned, by the character's low five bits and adds the result to state.
            if (t + state >= 21)
                state += key >>> (c & 0x1f);
            else
                t = t ^ Integer.lowestOneBit(key) ^ state - t;

            mix  = t - ((key ^ seed) - (t + key));
            // key = key ^ (key - seed).
            key ^= key - seed;
        }
        return Integer.rotateLeft(mix, 24) - key ^ state;
    }

    /**
     * Mixes one int with seed through a fixed sequence of shifts, four rounds and a final
     * three-way update.
     */
    public int mixInt(int value) {
        int state   = seed ^ value;
        int key     = Integer.reverseBytes(state) ^ 0x34eca1c9;
        // 887923145 is odd, so lowestOneBit gives 1, and the result is state ^ ((1 ^ state) +
        // (Integer.reverse(state) ^ key)).
        int acc     = state ^ (Integer.lowestOneBit(887923145) ^ state) +
                      (Integer.reverse(state) ^ key);
        int shifted = acc >> (key & 0x1f);
        int mix     = key - (key * acc - (acc + key));

        for (int r = 0; r < 4; r++) {
            // (acc ^ r) == r holds only when acc is 0, so for any nonzero acc all four rounds take
            // the second update.
            if ((acc ^ r) == r)
                mix -= shifted - shifted ^ ((mix | shifted) ^ mix & 0x54);
            else
                mix = (Integer.highestOneBit(seed) ^ shifted) + (mix + shifted) * 67;
        }

        int sum = acc + mix;
        // sel is the low two bits of acc + mix; values 2 and 3 share the last branch.
        int sel = sum & 3;
        if      (sel == 0) acc += value * mix ^ sum * 47;
        else if (sel == 1) mix += (value | acc) ^ acc & 0x4f;
        else               mix = (shifted ^ shifted) + (Integer.lowestOneBit(seed) ^ mix);

        // mix - mix is zero, so h equals mix.
        int h = mix - (mix - mix);
        return Integer.rotateLeft(shifted, 9) ^ acc ^ h;
    }

    /**
     * Splits the reversed first 64 characters into non-empty chunks, closing a chunk whenever the
     * low bit of (rotateLeft(key, 11) - mix) ^ state is zero.
     */
    public String[] chunkText(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int key   = 887922842;
        int mix   = reverse ^ 0x34eca09a;
        if (text == null) text = "";
        int lim = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb   = new StringBuilder();

        for (int idx = 0; idx < lim; idx++) {
            char c = text.charAt(lim - 1 - idx);
            // state ^= (state | c) ^ (state & 0x1fe).
            state ^= (state | c) ^ state & 0x1fe;
            int t    = mix - key * state;
            int rev  = Integer.reverse(t) ^ state;
            mix      = t - (((rev | c) ^ rev & 0x369) - Integer.rotateLeft(state, rev & 0x1f));
            int rotateRight = Integer.rotateRight(mix, 1);
            int sum  = state + mix;
            // Parsed as rev ^ (rotateRight - sum).
            int t2   = rev ^ rotateRight - sum;
            // t2 cancels: key = mix - sum = mix - (state + mix) = -state, so key depends only on
            // state.
            key      = t2 - (sum + (t2 - mix));

            sb.append(c);
            if (((Integer.rotateLeft(key, 11) - mix ^ state) & 1) != 0) continue;
            parts.add(sb.toString());
            sb = new StringBuilder();
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes one int with seed: three multiply-add rounds on state, then four rounds that grow mix,
     * keeping the last state * mix product.
     */
    public int mixValue(int value) {
        int state = value ^ seed;
        int key   = Integer.reverse(state) ^ 0x34ec9ed1;

        for (int r = 0; r < 3; r++)
            state = (state + 887922385) * 543 + Integer.rotateRight(key, seed & 0x1f);

        int mix = key - ((seed ^ key) + (state + state) * 593);
        int rounds = 4;
        int prod;
        do {
            mix += Integer.lowestOneBit(state) ^ state;
            // Recomputed every round; only the value from the fourth round reaches the return.
            prod = state * mix;
        } while (--rounds > 0);

        // Parsed as state ^ (rotateLeft(prod, 23) + (mix ^ (prod >>> (state & 0x1f)))).
        return state ^ Integer.rotateLeft(prod, 23) + (mix ^ prod >>> (state & 0x1f));
    }

    /**
     * Walks at most 32 elements from the last back to the first, then packs key, mix and state
     * into one long. Each element runs two conditional rounds and a fixed update, so the element
     * count sets how many rounds run.
     */
    public long hashLongs(long[] values) {
        int state  = seed;
        int bitCount = Integer.bitCount(state);
        int key    = 887922579;
        int mix    = bitCount ^ 0x34ec9f93;
        int lim    = (values == null) ? 0 : Math.min(values.length, 32);

        for (int idx = 0; idx < lim; idx++) {
            long val = values[lim - 1 - idx];
            for (int r = 0; r < 2; r++) {
                // seed * key wraps. A result of at least r XORs state with the byte-reversed mix;
                // otherwise mix takes a masked key term.
                if (seed * key >= r)
                    state ^= Integer.reverseBytes(mix);
                else
                    mix ^= (key | r) ^ key & 0x129;
            }

            int t = state - (mix + mix) * 21;
            // t cancels, so u is -key.
            int u = t - (key + t);
            // key ^ key is zero, so key becomes key - (bitCount(seed) ^ key).
            key  -= Integer.bitCount(seed) ^ key ^ (key ^ key);
            state = (u + mix) * 525;
        }
        // The upper word is (rotateLeft(key, 6) - mix) ^ state; the lower word is key,
        // zero-extended.
        return (long) (Integer.rotateLeft(key, 6) - mix ^ state) << 32 ^ key & 0xffffffffL;
    }

    /**
     * Builds a new map whose keys are prefix + the source key + a hex suffix from the mixed state.
     * Values pass through String.valueOf, so null keys and values become "null". Entries follow
     * the source's iteration order, and if two source keys map to the same new key, the later
     * value replaces the earlier. A null source gives an empty map and a null prefix acts as
     * empty.
     */
    public Map<String, String> prefixEntries(Map<String, String> src, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int key   = 887922937;
        int mix   = reverse ^ 0x34eca0f9;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : src.entrySet()) {
            String k  = String.valueOf(e.getKey());
            int    hc = k.hashCode();

            // mix is stirred once per entry before the two conditional rounds.
            mix += (mix + state) * 935 + (mix - seed);
            for (int r = 0; r < 2; r++) {
                // The product wraps. A result of at most 2 XORs state into key; otherwise state
                // takes a masked key | mix term minus seed * state.
                if ((state + seed) * 203 <= 2)
                    key ^= state;
                else
                    state += ((key | mix) ^ key & 0x25e) - seed * state;
            }

            int sh = hc & 0x1f;
            // & 3 keeps m in 0..3, choosing one of four updates; the rotation amount comes from
            // the entry's hash.
            int m  = Integer.rotateLeft(state, sh) & 3;
            if      (m == 0) state ^= key * mix;
            else if (m == 1) key ^= state * key - (state - hc);
            else if (m == 2) mix = Integer.rotateRight(state, state & 0x1f) - Integer.rotateLeft(key, sh);
            else if (m == 3) key += (mix | key) ^ mix & 0x397;
            else             key ^= (state ^ state) + (hc ^ mix);

            // Parsed as key - ((state - key) ^ (state >>> sh)).
            int t = key - (state - key ^ state >>> sh);
            key = t ^ ((seed | t) ^ t & 0x2fc);

            // toHexString prints the suffix unsigned, in up to eight hex digits.
            out.put(prefix + k + Integer.toHexString(
                    Integer.rotateLeft(key, 3) ^ state ^ mix),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the index of the last of the first 32 values whose mixed value equals target. It
     * returns -1 when none matches or the array is null or empty.
     */
    public int findIndex(int[] values, int target) {
        int state = seed ^ target;
        Integer.reverse(state);
        int lim   = (values == null) ? 0 : Math.min(values.length, 32);
        int key   = 887922436;
        int found = -1;

        for (int i = 0; i < lim; i++) {
            int val  = values[i];
            // prod = key * val wraps and is reused both in the rounds below and in tail.
            int prod = key * val;
            int t    = key - state * state;
            state   += seed + t;
            // (state | state) is state, so key = t - (state with bits 0x366 cleared).
            key      = t - ((state | state) ^ state & 0x366);

            for (int r = 0; r < 2; r++) {
                state ^= (key | prod) ^ key & 0x273 ^ Integer.rotateLeft(prod, state & 0x1f);
                // rotateRight by r & 0x1f is a rotation by 0, then by 1.
                key   -= (key ^ prod) - Integer.rotateRight(state, r & 0x1f);
            }

            int tail = prod - (Integer.rotateRight(state, prod & 0x1f) + val * key);
            if ((Integer.rotateLeft(key, 31) ^ state ^ tail) == target) found = i;
        }
        return found;
    }

    /**
     * Counts into eight bins: each of the first 64 characters adds (mix & 3) + 1, which is 1..4,
     * to one bin chosen by the mixed state. The bin total is therefore between lim and 4 * lim,
     * and an empty or null text gives all zeros.
     */
    public int[] histogram(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int key   = 887923224;
        int mix   = reverseBytes ^ 0x34eca218;
        if (text == null) text = "";
        int lim     = Math.min(text.length(), 64);
        int[] bins  = new int[8];

        for (int idx = 0; idx < lim; idx++) {
            char c = text.charAt(idx);
            int t;
            // When rotating key by mix's low five bits reproduces mix, t draws on key, seed and
            // state; otherwise t is mix with the bits of 0xc3 cleared.
            if (Integer.rotateLeft(key, mix & 0x1f) == mix)
                t = key + (seed ^ state);
            else
                t = (mix | mix) ^ mix & 0xc3;

            // t ^ t cancels, so u = t + (mix ^ c) + (state + state) * 689.
            int u = t + (t ^ t ^ (mix ^ c)) + (state + state) * 689;
            // u + u wraps, so a signed test on the doubled value can differ from testing u.
            if (u + u >= 15) {
                mix ^= mix + seed;
                u   -= (state ^ c) + (seed + mix);
            } else {
                state -= c;
            }

            key = u - (Integer.rotateRight(state, state & 0x1f) - (u >>> (c & 0x1f)));
            // & 0x7fffffff clears the sign bit before % 8, keeping the index in 0..7. For example,
            // a mixed value of -1 becomes 0x7fffffff and lands in bin 7.
            bins[((Integer.rotateLeft(key, 25) - mix ^ state) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Like sortInts, returns sorted derived values: each of the first 32 inputs is mixed into an
     * int, then the array is insertion-sorted ascending or descending.
     */
    public int[] orderInts(int[] values, boolean descending) {
        int state  = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int key    = 887922907;
        int mix    = reverseBytes ^ 0x34eca0db;
        int lim    = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out  = new int[lim];

        for (int idx = 0; idx < lim; idx++) {
            int v = values[idx];
            int shift = mix & 0x1f;
            key += Integer.rotateLeft(state, shift) - Integer.rotateRight(mix, shift);
            if ((mix + key) * 335 > 6)
                key -= mix - mix ^ state * key;
            else
                state -= key * mix + (key << (seed & 0x1f));

            mix   ^= key - seed;
            // state ^ state is zero, so state grows by mix * state.
            state += mix * state + (state ^ state);

            // Single pass; when the branch fails, mix -= mix sets mix to 0.
            for (int r = 0; r < 1; r++) {
                if (Integer.rotateLeft(state, seed & 0x1f) <= key) {
                    int rotateLeft = Integer.rotateLeft(mix, state & 0x1f);
                    key = key * seed + rotateLeft;
                } else {
                    mix -= mix;
                }
            }

            out[idx] = Integer.rotateLeft(key, 20) + mix ^ state;
        }

        // insertion sort
        for (int i = 1; i < lim; i++) {
            int v = out[i];
            int j = i - 1;
            // Shifts larger entries right (ascending) or smaller entries right (descending) until
            // v's slot is found. The comparison is strict, so equal values keep their order.
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in their original order, into non-empty chunks, so joining
     * the pieces gives back that prefix. A chunk closes when the low bit of the mixed value is
     * zero.
     */
    public String[] splitBySegment(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int key   = 887922669;
        int mix   = reverse ^ 0x34ec9fed;
        if (text == null) text = "";
        int lim = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb   = new StringBuilder();

        for (int idx = 0; idx < lim; idx++) {
            char c = text.charAt(idx);
            key = key + (Integer.rotateLeft(mix, key & 0x1f) + Integer.rotateRight(key, mix & 0x1f)) + seed
                  + (Integer.reverseBytes(state) ^ mix);
            // Multiplying by the character code wraps; a NUL character sets mix to 0.
            mix *= c;

            // sel = (key << (mix & 0x1f)) & 3, so it is 0..3 and one of the first four branches
            // runs.
            int sel = key << (mix & 0x1f) & 3;
            if      (sel == 0) mix = (mix | key) ^ key & 0x3b0;
            else if (sel == 1) mix -= ((key | key) ^ key & 0x1d1) - (state + c);
            else if (sel == 2) state ^= Integer.rotateLeft(key, state & 0x1f);
            else if (sel == 3) state ^= state + c ^ key - key;
            else               mix += Integer.bitCount(seed) ^ mix;

            // Only when seed ^ state equals key do state and mix both take the multiply updates;
            // otherwise state absorbs a rotate and a shift of key.
            if ((seed ^ state) == key) {
                state -= (state + c) * 969;
                mix   -= (key + mix) * 479 + (state + key) * 755;
            } else {
                int shift = key & 0x1f;
                state ^= Integer.rotateRight(key, shift) - (key << shift);
            }

            sb.append(c);
            if (((Integer.rotateLeft(key, 31) ^ state ^ mix) & 1) != 0) continue;
            parts.add(sb.toString());
            sb = new StringBuilder();
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns the index of the last of the first 32 values whose mixed value equals target, or -1;
     * a null or empty array also returns -1.
     */
    public int locateIndex(int[] values, int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int mix   = 887922350;
        int key   = bitCount ^ 0x34ec9eae;
        int lim   = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < lim; i++) {
            int val = values[i];
            int t   = key - ((state >>> (seed & 0x1f)) - (Integer.reverseBytes(key) ^ state));

            for (int r = 3; r >= 0; r--) {
                // (mix + r) * 395 wraps; there are four rounds, r = 3 down to 0.
                if ((mix + r) * 395 >= r)
                    t += seed + state;
                else
                    mix += ((t | mix) ^ t & 0x27a) - Integer.rotateLeft(state, t & 0x1f);
            }

            key = t + ((mix + val) * 367 - (t ^ mix));
            // Parsed as mix ^ val ^ (seed + key).
            mix = mix ^ val ^ seed + key;
            if ((Integer.rotateLeft(mix, 24) ^ state ^ key) == target) found = i;
        }
        return found;
    }

    /**
     * Like scaleDoubles, multiplies each of the first 32 values by a factor of 1..128 over |mix| +
     * 1, a divisor of at least 1. Here the bits of each value also feed the state.
     */
    public double[] normalizeDoubles(double[] values) {
        int state  = seed;
        int reverse = Integer.reverse(state);
        int key    = 887922365;
        int mix    = reverse ^ 0x34ec9ebd;
        int lim    = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[lim];

        for (int idx = 0; idx < lim; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            Integer.bitCount(mix);
            int rotateLeft = Integer.rotateLeft(key, seed & 0x1f);
            // Parsed as rotateLeft ^ (key + seed).
            mix   = rotateLeft ^ key + seed;
            // state ^ state is zero; the input's low 32 bits are added in before the multiply by
            // 601.
            state = (key + (state - seed + (state ^ state)) + bits) * 601 - (state + mix);
            int rotated = Integer.rotateLeft(state, mix & 0x1f);

            // Parsed as (state - mix) & 3, so sel is 0..3.
            int sel = state - mix & 3;
            // rotated ^ rotated is zero, so mix is XORed with -(lowestOneBit(bits) ^ state).
            if      (sel == 0) mix ^= (rotated ^ rotated) - (Integer.lowestOneBit(bits) ^ state);
            else if (sel == 1) state ^= Integer.reverse(bits);
            else if (sel == 2) rotated -= (seed + state) * 669 - (rotated >>> (rotated & 0x1f));
            else if (sel == 3) state ^= mix;
            else               state -= Integer.rotateLeft(rotated, rotated & 0x1f) ^ state * state;

            // Unsigned shift of state by the input's low five bits. A result of exactly 18 picks
            // key = state - mix, since state ^ state is zero.
            if (state >>> (bits & 0x1f) == 18)
                key = state - mix - (state ^ state);
            else
                key = Integer.rotateLeft(rotated, seed & 0x1f);

            // Converting mix to double before Math.abs keeps Integer.MIN_VALUE positive.
            out[idx] = values[idx] * (((Integer.rotateLeft(key, 13) ^ state ^ mix) & 0x7f) + 1.0)
                       / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Folds at most 32 longs, last element first, into a packed long. Each element's upper and
     * lower halves are XORed into one int before mixing.
     */
    public long foldLongs(long[] values) {
        int state  = seed;
        int bitCount = Integer.bitCount(state);
        int key    = 887922401;
        int mix    = bitCount ^ 0x34ec9ee1;
        int lim    = (values == null) ? 0 : Math.min(values.length, 32);

        for (int idx = 0; idx < lim; idx++) {
            long  v  = values[lim - 1 - idx];
            // v ^ (v >>> 32) cast to int gives the XOR of the two 32-bit halves.
            int   lo = (int) (v ^ v >>> 32);
            int   t  = state - (Integer.reverse(key) ^ state);
            // Parsed as t ^ (t + key + (t + t)), that is, t ^ (3t + key).
            state = t ^ t + key + (t + t);
            key  -= (mix | mix) ^ mix & 0x256 ^ ((key | lo) ^ key & 0x1c5);

            // For sel 1 and 2 the continue skips the final update. sel 3 resets state from key and
            // lo and uses seed as term; sel 0 uses the bit count of state.
            int sel = Integer.rotateLeft(state, state & 0x1f) & 3;
            int term;
            if (sel != 0) {
                if (sel == 1) {
                    key -= Integer.rotateRight(state, seed & 0x1f);
                    continue;
                }
                if (sel == 2) {
                    key ^= key * state;
                    continue;
                }
                state = (key | lo) ^ key & 0x26b;
                term  = seed;
            } else {
                term  = Integer.bitCount(state);
            }
            state ^= term ^ key;
        }
        return (long) (Integer.rotateLeft(key, 5) ^ state ^ mix) << 32 ^ key & 0xffffffffL;
    }

    /**
     * Produces one byte per input, at most 32, starting the state from salt ^ seed. Each byte is
     * the low eight bits of (rotateLeft(key, 13) - mix) ^ state after the input byte is mixed in.
     */
    public byte[] xorBytes(byte[] data, int salt) {
        int state  = salt ^ seed;
        int reverse = Integer.reverse(state);
        int key    = 887922445;
        int mix    = reverse ^ 0x34ec9f0d;
        int lim    = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[lim];

        for (int idx = 0; idx < lim; idx++) {
            byte b = data[idx];
            // b is sign-extended to int, so bytes 0x80..0xff enter as negatives.
            int  t = state - ((mix + key) * 639 + (mix - b));
            int  high;
            int  low;
            // Compares the bit-reversed t ^ key with mix to choose how high and low are built.
            if ((Integer.reverse(t) ^ key) != mix) {
                t   += ((key | t) ^ key & 0x32c) - key * mix;
                high = (key | mix) ^ key & 0x242;
                low  = Integer.lowestOneBit(t) ^ mix;
            } else {
                high = (seed | mix) ^ mix & 0xce;
                low  = key * b;
            }

            // Parsed as t ^ (high - low).
            int folded  = t ^ high - low;
            int doubled = mix + mix;
            // A signed comparison of 2 * mix with key picks whether mix or key takes the folded
            // term; folded ^ folded in the else is zero.
            if (doubled < key)
                mix -= folded + mix + doubled * 961;
            else
                key -= (folded ^ folded) + (folded + key) * 983;

            // folded ^ folded is zero, so mix loses b * mix.
            mix -= (folded ^ folded) + b * mix;
            // The two bitCount(key) ^ key terms cancel, so u equals folded.
            int u = folded - (Integer.bitCount(key) ^ key ^ (Integer.bitCount(key) ^ key));
            // key ^ key is zero, so state = u - (mix << (u & 0x1f)).
            state = u - ((mix << (u & 0x1f)) - (key ^ key));

            // The byte cast keeps only the low eight bits.
            out[idx] = (byte) (Integer.rotateLeft(key, 13) - mix ^ state);
        }
        return out;
    }

    /**
     * Encodes the first 64 characters last to first, one output character per input. The output
     * length is min(length, 64), and output position i comes from input position lim - 1 - i.
     */
    public String encodeText(String text) {
        int state = seed;
        int key   = Integer.reverse(state) ^ 0x34eca04d;
        if (text == null) text = "";
        int lim = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < lim; idx++) {
            char c = text.charAt(lim - 1 - idx);
            // Parsed as key + ((state | key) ^ (state & 0x3c9) ^ (key << (state & 0x1f))).
            int  t = key + ((state | key) ^ state & 0x3c9 ^ key << (state & 0x1f));
            Integer.highestOneBit(c);
            Integer.highestOneBit(seed);
            for (int r = 0; r < 3; r++)
                t ^= state - state ^ ((seed | state) ^ state & 0x34a);

            // Parsed as state ^ (887922765 + c + (t + state) * 825).
            int u = state ^ 887922765 + c + (t + state) * 825;
            state = u ^ Integer.rotateRight(887922765, 13) - (0x34eca04d ^ u);
            key   = t - ((Integer.reverse(c) ^ t) - (state - c));
            // printable output: 32..95
            sb.append((char) (((Integer.rotateLeft(887922765, 16) ^ state ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds a new map keyed by prefix + source key + a hex suffix from the mixed state, with
     * values passed through String.valueOf. Order follows the source, and a key collision keeps
     * the later value. A null source gives an empty map and a null prefix acts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
        int state = seed;
        Integer.reverseBytes(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        int key = 887922667;

        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The key's hashCode folds into key through state.
            key ^= state - k.hashCode();
            int t = key * state;
            for (int r = 0; r < 2; r++) {
                // key -= key - t leaves key equal to t, and the second round repeats that.
                // Meanwhile state is XORed with seed * state twice.
                key   -= key - t;
                state ^= seed * state;
            }
            Integer.rotateRight(key, state & 0x1f);
            for (int r = 0; r < 3; r++)
                t -= seed * state ^ Integer.rotateRight(t, key & 0x1f);

            state += (t | key) ^ t & 0x27f;
            // The suffix is (rotateLeft(key, 17) + t) ^ state in unsigned hex.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(key, 17) + t ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Like sortInts, mixes the first 32 inputs into ints and returns them selection-sorted,
     * ascending or descending.
     */
    public int[] rankInts(int[] values, boolean descending) {
        int state  = seed;
        int reverse = Integer.reverse(state);
        int key    = 887922469;
        int mix    = reverse ^ 0x34ec9f25;
        int lim    = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out  = new int[lim];

        for (int idx = 0; idx < lim; idx++) {
            int v = values[idx];
            // Parsed as ((state & 0x1eb) ^ (state | key)) + (reverseBytes(key) ^ mix).
            state = (state & 0x1eb ^ (state | key)) + (Integer.reverseBytes(key) ^ mix);

            // sel is 0..3; values 2 and 3 share the last branch.
            int sel = (Integer.reverse(key) ^ mix) & 3;
            if      (sel == 0) key ^= key + key + (state >>> (key & 0x1f));
            else if (sel == 1) mix = (mix | key) ^ key & 0x2bf ^ (key + state) * 423;
            else               key -= Integer.rotateLeft(key, state & 0x1f) - (mix - key);

            int t = key - Integer.rotateLeft(state, mix & 0x1f);
            // Parsed as t ^ (((v | t) ^ (t & 0x17f)) - (mix ^ t)).
            key   = t ^ ((v | t) ^ t & 0x17f) - (mix ^ t);
            out[idx] = Integer.rotateLeft(key, 5) ^ state ^ mix;
        }
        // selection sort
        for (int i = 0; i < lim; i++) {
            int pick = i;
            for (int j = i + 1; j < lim; j++) {
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) pick = j;
            }
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }

    /**
     * Digests at most the first 64 characters front to back, starting from salt ^ seed.
     */
    public int digestAlt(String text, int salt) {
        int state = salt ^ seed;
        int reverse = Integer.reverse(state);
        int mix   = 887922658;
        int key   = reverse ^ 0x34ec9fe2;
        if (text == null) text = "";
        int lim   = Math.min(text.length(), 64);

        for (int idx = 0; idx < lim; idx++) {
            char c = text.charAt(idx);
            int t  = key - c;
            state  = Integer.highestOneBit(state) ^ t;
            // Parsed as ((seed + mix) * 339) ^ (state - seed) ^ t.
            key    = (seed + mix) * 339 ^ state - seed ^ t;

            int r = 4;
            // Four rounds, r = 4 down to 1. Each round assigns state without reading it, so on
            // exit state = mix - 1 - ((key | seed) ^ (key & 0x1a3)).
            do {
                Integer.rotateRight(state, mix & 0x1f);
                state = mix - r - ((key | seed) ^ key & 0x1a3);
            } while (--r > 0);

            // Parsed as mix ^ ((c * state) - (state ^ seed)).
            int u = mix ^ c * state - (state ^ seed);
            // key - key is zero, so mix = u - (lowestOneBit(u) ^ key).
            mix   = u - ((Integer.lowestOneBit(u) ^ key) + (key - key));
        }
        return Integer.rotateLeft(mix, 11) ^ state ^ key;
    }

    /**
     * Produces one byte per input from key, mix and state, which carry across positions. The
     * output length is min(length, 32), and a null array gives an empty one.
     */
    public byte[] deriveBytes(byte[] data, int salt) {
        int state  = salt ^ seed;
        int bitCount = Integer.bitCount(state);
        int mix    = 887922871;
        int key    = bitCount ^ 0x34eca0b7;
        int lim    = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[lim];

        for (int idx = 0; idx < lim; idx++) {
            byte b = data[idx];
            // The mix terms reduce to mix + (highestOneBit(key) ^ key), that is, mix plus key with
            // its highest set bit cleared.
            int  t = mix - (mix - mix - (Integer.highestOneBit(key) ^ key));
            for (int r = 0; r < 3; r++) {
                // Three rounds: t becomes 2t - key, then key is XORed with t shifted left by
                // state's low five bits.
                t   -= key - t;
                key ^= t << (state & 0x1f);
            }
            state = (state + key) * 745;
            mix   = (key + key) * 607;
            // The byte cast keeps the low eight bits of (rotateLeft(mix, 28) + key) ^ state.
            out[idx] = (byte) (Integer.rotateLeft(mix, 28) + key ^ state);
        }
        return out;
    }

    /**
     * Hashes at most 16 rows by 16 columns, left to right, skipping null rows. Each entry folds
     * three terms into key, then mix is rebuilt from key.
     */
    public long hashGrid(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int key   = 887923215;
        int mix   = bitCount ^ 0x34eca20f;
        int rows  = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int ri = 0; ri < rows; ri++) {
            int[] row = matrix[ri];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int ci = 0; ci < cols; ci++) {
                // A fresh three-element array per entry holds the terms applied in order below.
                int[] terms = new int[3];
                int val = matrix[ri][ci];
                int t   = mix + ((state + state) * 931 + Integer.rotateRight(state, seed & 0x1f));
                terms[0] = Integer.lowestOneBit(key) ^ key;
                // reverse(val) ^ state is the only term that carries the entry's value.
                terms[1] = Integer.reverse(val) ^ state;
                terms[2] = t + key;
                for (int r = 0; r < 3; r++)
                    key = ((terms[r] | key) ^ key & 0x3b3) - (key << (state & 0x1f));

                // Parsed as key ^= (state + key) - (t ^ reverseBytes(seed)).
                key ^= state + key - (t ^ Integer.reverseBytes(seed));
                int rotateLeft = Integer.rotateLeft(key, seed & 0x1f);
                // Parsed as rotateLeft ^ (rotateLeft(key, key & 0x1f) + (rotateLeft + key) * 855).
                mix = rotateLeft ^ Integer.rotateLeft(key, key & 0x1f) + (rotateLeft + key) * 855;
            }
        }
        return (long) (Integer.rotateLeft(key, 18) ^ state ^ mix) << 32 ^ key & 0xffffffffL;
    }

    /**
     * Encodes the first 64 characters front to back, one output character per input, so output
     * position i comes from input position i.
     */
    public String encodeChars(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int key   = 887922577;
        int mix   = bitCount ^ 0x34ec9f91;
        if (text == null) text = "";
        int lim = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < lim; idx++) {
            char c    = text.charAt(idx);
            int shift = key & 0x1f;
            // Parsed as state ^ (rotateRight(state, shift) ^ (key - c)).
            int t     = state ^ (Integer.rotateRight(state, shift) ^ key - c);
            int u     = mix ^ Integer.rotateLeft(key, shift) + (seed + t) * 257;
            int rotated;
            // Parsed as ((u | c) ^ (u & 0x308)) < key, compared signed.
            if (((u | c) ^ u & 0x308) < key)
                rotated = Integer.rotateLeft(u - Integer.rotateLeft(u, t & 0x1f), c & 0x1f);
            else
                rotated = u + (u + u + (c + key));

            int folded = (Integer.reverse(key) ^ rotated) + (t - t);
            int rotateLeft = Integer.rotateLeft(key, seed & 0x1f);
            // key = key - seed + rotateLeft(key, seed & 0x1f).
            key   = key - seed + rotateLeft;
            state = folded - (folded * seed - (folded >>> (seed & 0x1f)));
            mix   = rotated ^ key * state;
            // printable output: 32..95
            sb.append((char) (((Integer.rotateLeft(key, 31) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Runs Euclid's algorithm on two positive longs derived from the arguments and returns their
     * greatest common divisor XORed with mixing terms. x = |first| + (h & 0xff) + 1 and y =
     * |second| + 218 are both at least 1, so the loop ends. The long cast before Math.abs keeps
     * Integer.MIN_VALUE at 2147483648.
     */
    public long gcdMix(int first, int second) {
        int state = first ^ second ^ seed;
        int key   = Integer.reverse(state) ^ 0x34eca1d9 ^ (Integer.reverseBytes(first) ^ 0x34eca1d9) - seed * 887923161;
        for (int r = 0; r < 3; r++)
            state += seed + state - (state + key);

        int t   = state - (key - first);
        // mix = 2 * key - t.
        int mix = key - (t - key);
        int h   = t + (mix << (seed & 0x1f));
        // h & 0xff adds 0..255.
        long x  = Math.abs((long) first) + (h & 0xff) + 1L;
        long y  = Math.abs((long) second) + 217 + 1L;

        // Euclid's algorithm on x and y
        while (true) {
            // For x = 10 and y = 4 the pairs go (10, 4), (4, 2), (2, 0); the next pass finds x ==
            // 0 with prev = 2, the gcd.
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (h ^ Integer.rotateLeft(887923161, 10) ^ mix);
            }
            y = prev % x;
        }
    }

    /**
     * Groups derived values into up to 11 buckets. Each of the first 32 inputs picks a bucket
     * 0..10 from the mixed state and is stored as v ^ mix, not as v. Buckets appear in first-use
     * order, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int key   = 887922872;
        int mix   = bitCount ^ 0x34eca0b8;
        int lim   = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int idx = 0; idx < lim; idx++) {
            int v = values[idx];
            // Parsed as mix - ((mix | key) ^ (mix & 0x98)).
            int t = mix - ((mix | key) ^ mix & 0x98);
            int u = t - v + (state ^ Integer.highestOneBit(state));
            // Runs once; u - u is zero.
            for (int r = 0; r < 1; r++) {
                key -= (Integer.reverse(t) ^ t) + (u - u);
                u   += (u | key) ^ u & 0x5b;
            }
            mix   = t - (Integer.reverse(seed) ^ key);
            key  += seed ^ key;
            // (key | key) is key, so this is (key ^ (key & 0xdc) ^ (key + u)) + u.
            state = ((key | key) ^ key & 0xdc ^ key + u) + u;

            // & 0x7fffffff clears the sign bit before % 11, keeping the index in 0..10.
            int bucket = ((Integer.rotateLeft(key, 19) ^ state ^ mix) & 0x7fffffff) % 11;
            List<Integer> list = buckets.get(bucket);
            // A bucket's list is created on first use, so no list is ever empty.
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ mix));
        }
        return buckets;
    }

    /**
     * Returns min(length, 64) characters, each in 32..95, built from six mixed bits plus 32.
     */
    public String maskText(String text) {
        int state = seed;
        int key   = Integer.reverse(state) ^ 0x34ec9f56;
        if (text == null) text = "";
        int lim = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        // only the length of the text affects the output
        for (int idx = 0; idx < lim; idx++) {
            text.charAt(lim - 1 - idx);
            state ^= ((key | state) ^ key & 0x2b) + (key - 887922518);
            // Simplifies to state + 887922518 - key.
            int t   = key - (key - state - (887922518 - key));
            // sel is 0..3. A sel of 0 scales t + state by 127, 1 adds a masked t term, and 2 and 3
            // add t + 887922518.
            int sel = (t + t) * 523 & 3;
            int u;
            if (sel != 0)
                u = t + (sel != 1 ? t + 887922518 : (t | 0x34ec9f56) ^ t & 0x28f);
            else
                u = (t + state) * 127;

            // Parsed as (u - (rotateLeft(state, state & 0x1f) - (887922518 + u))) ^ ((state |
            // 0x34ec9f56) ^ (state & 0x2bb)).
            key = u - (Integer.rotateLeft(state, state & 0x1f) - (887922518 + u)) ^ ((state | 0x34ec9f56) ^ state & 0x2bb);
            sb.append((char) (((Integer.rotateLeft(887922518, 30) - key ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Passes value through the mix method of a newly created MixHasher3, then mixes that base with
     * seed through one branch and three rounds.
     */
    public int chainMix(int value) {
        int base  = new MixHasher3().mix(value);
        int state = seed ^ base;
        int reverseBytes = Integer.reverseBytes(state);
        int mix   = 887922658;
        int key   = reverseBytes ^ 0x34ec9fe2;
        // state cancels, so t = -key.
        int t     = state - (state + key);
        int acc   = t ^ (Integer.reverseBytes(887922658) ^ 0x34ec9fe2) + (t + base);

        // A signed comparison of acc - base with key. The first branch scales key and shifts acc;
        // the second rebuilds mix from acc.
        if (acc - base < key) {
            key *= acc;
            acc -= (key + base) * 749 + (887922658 - seed);
        } else {
            mix = (acc + acc) * 593 - (key ^ base);
        }

        int h = key + Integer.rotateLeft(mix, base & 0x1f);
        // Three rounds; each sets h to y + ((seed ^ y) + x), where x = mix ^ acc and y = h ^ x.
        for (int r = 0; r < 3; r++) {
            int x = mix ^ acc;
            int y = h ^ x;
            h = y + ((seed ^ y) + x);
        }
        return Integer.rotateLeft(mix, 7) + h ^ acc;
    }

    /**
     * Hashes at most 16 rows by 16 columns, each row right to left, skipping null rows. Each entry
     * runs four inner rounds, then a four-way update picked from state and key.
     */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int key   = 887923204;
        int mix   = reverseBytes ^ 0x34eca204;
        int rows  = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int ri = 0; ri < rows; ri++) {
            int[] row = matrix[ri];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int ci = 0; ci < cols; ci++) {
                int val = matrix[ri][cols - 1 - ci];
                for (int r = 0; r < 4; r++) {
                    key   += ((mix | val) ^ mix & 0x27f) + Integer.rotateRight(state, key & 0x1f);
                    // state drops by (seed + mix) * 603 in each of the four rounds, with mix fixed
                    // inside the loop.
                    state -= (seed + mix) * 603;
                }

                // An arithmetic shift of mix by the entry's low five bits becomes the new key.
                key = mix >> (val & 0x1f);
                int t = mix + (key + mix) * 493;
                state -= (t + key) * 941 ^ t - seed;

                // (state + key) * 63 & 3 gives 0..3; sel 2 leaves state and key unchanged.
                int sel = (state + key) * 63 & 3;
                if      (sel == 0) key += Integer.rotateRight(state, t & 0x1f) ^ state << (seed & 0x1f);
                else if (sel == 1) key = (t ^ key) - (key >> (key & 0x1f));
                else if (sel == 2) Integer.lowestOneBit(key);
                else if (sel == 3) state = (t | seed) ^ t & 0xfb;
                else               state += (val + key) * 181 - (t >> (t & 0x1f));

                // Parsed as (key | state) ^ (key & 0x1a5).
                mix = (key | state) ^ key & 0x1a5;
            }
        }
        return (long) (Integer.rotateLeft(key, 20) ^ state ^ mix) << 32 ^ key & 0xffffffffL;
    }

    /**
     * Mixes one int with seed: four rounds on mix, then a three-way update chosen by the low two
     * bits of v - value.
     */
    public int scrambleInt(int value) {
        int state = seed ^ value;
        int bitCount = Integer.bitCount(state);
        int mix   = 887922784;
        int key   = bitCount ^ 0x34eca060;

        int r = 4;
        // Runs four times, r = 4 down to 1. key and value don't change here, so the first branch
        // adds the same term each time it is taken.
        do {
            if ((key + mix) * 331 >= 25)
                mix += (key + value) * 223;
            else
                mix ^= Integer.highestOneBit(seed) ^ state;
        } while (--r > 0);

        // The inner terms are zero, so t equals state.
        int t = state - (state - state + (state ^ state));
        int u = t + ((t | seed) ^ t & 0x240);
        int v = (u >> (key & 0x1f)) + (key >>> (mix & 0x1f));

        // Parsed as (v - value) & 3; sel 2 and 3 share the last branch.
        int sel = v - value & 3;
        if      (sel == 0) key = (key ^ u) + (u << (u & 0x1f));
        else if (sel == 1) v += key * u + (key << (value & 0x1f));
        else               key -= ((key | u) ^ key & 0x1c2) - seed * v;

        // Parsed as (rotateLeft(((value | v) ^ (v & 0x2eb)) - (key >> (key & 0x1f)), 1) - key) ^
        // u.
        return Integer.rotateLeft(((value | v) ^ v & 0x2eb) - (key >> (key & 0x1f)), 1) - key ^ u;
    }

    /**
     * Returns one int per input, at most 32; key, mix and state carry from one element to the
     * next.
     */
    public int[] transformInts(int[] values) {
        int state  = seed;
        int reverse = Integer.reverse(state);
        int key    = 887922739;
        int mix    = reverse ^ 0x34eca033;
        int lim    = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out  = new int[lim];

        for (int idx = 0; idx < lim; idx++) {
            int v = values[idx];
            for (int r = 0; r < 4; r++) {
                // Each round rebuilds key from mix and state, so only the fourth round's key
                // survives. state is XORed with its own rotation, which zeroes it when seed & 0x1f
                // is 0.
                key    = (mix + mix) * 981 ^ (state + state) * 659;
                state ^= Integer.rotateLeft(state, seed & 0x1f);
            }
            // Parsed as state ^ v ^ (key + key + (mix + state) * 385).
            mix  = state ^ v ^ key + key + (mix + state) * 385;
            key += Integer.highestOneBit(key) ^ state;
            // Parsed as (rotateLeft(key, 15) - mix) ^ state.
            out[idx] = Integer.rotateLeft(key, 15) - mix ^ state;
        }
        return out;
    }
}
