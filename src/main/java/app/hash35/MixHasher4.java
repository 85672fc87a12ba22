/*
 * Provides a set of seeded scramblers over ints, longs, doubles, bytes, strings, arrays, matrices
 * and maps. Each method builds its starting state from the seed field, often XORed with an
 * argument, then steps that state once per input element with rotations, XORs, shifts and
 * multiplications, and turns the state into its result. The methods share nothing with each other:
 * seed is the only field they read and none of them assigns it, so apart from the call into
 * HashMixer7 a result depends only on seed and the arguments. Inputs are capped rather than
 * rejected, and a null input is treated as empty. Results come as last-match indexes or -1,
 * insertion-ordered count and bucket maps, fixed-size histograms, scaled doubles, and longs packed
 * from two 32-bit halves.
 */
package app.hash35;

import app.hash78.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHasher4 {
    /**
     * Public and not final, so callers may change it between calls. Every method mixes it into its
     * starting state, so any change alters every later result, including which index a search
     * reports and which hex suffix a key gets.
     */
    public int seed = 420_575;
    public final long salt = 292_537_884L;

    /**
     * Scans at most the first 32 values and returns the index of the last one whose derived value
     * equals target, or -1. The target is folded into the starting state (seed ^ target), so the
     * value compared at index i depends on target, on every earlier element and on i itself, not
     * only on values[i].
     */
    public int findMixedIndex(int[] values, int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int acc = 292538173;
        int mix = bitCount ^ 0x116fc73d;
        // Caps the scan at 32 elements: a 40-element array is read only up to index 31, and a null
        // array gives count 0, so the loop is skipped and -1 is returned.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;

        for (int i = 0; i < count; i++) {
            int v = values[i];
            acc += (acc | acc) ^ acc & 0x35e;
            int q = (mix ^ state) - (mix >>> (mix & 0x1f));
            int rotated = Integer.rotateLeft(state, seed & 0x1f);
            int s = seed;
            int r = rotated + (q ^ s) ^ q;
            int next;
            // acc + v differs from acc exactly when v is nonzero, because int addition wraps
            // without ever mapping a nonzero v back to the same sum; so a zero element takes the
            // rotate-only branch.
            if (acc + v != acc) {
                acc += r * state - (acc ^ acc);
                next = state + (acc - s + (Integer.reverse(v) ^ state));
            }
            else {
                next = Integer.rotateLeft(acc, state & 0x1f);
            }
            state = next - ((next | v) ^ next & 0x322);
            mix = Integer.rotateLeft(acc, acc & 0x1f);
            // out is overwritten on every match rather than returned early, so when several
            // indexes match, the highest one wins; with no match out keeps its initial -1.
            if ((Integer.rotateLeft(acc, 22) ^ state ^ mix) == target) out = i;
        }

        return out;
    }

    /**
     * Same contract as findMixedIndex, the last matching index among the first 32 values or -1,
     * but with a different update: each element is folded in by subtraction before a two-round
     * inner mix.
     */
    public int findRotatedIndex(int[] values, int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int acc = 292538109;
        int mix = bitCount ^ 0x116fc6fd;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;

        for (int i = 0; i < count; i++) {
            int v = values[i];
            acc -= (acc >> (seed & 0x1f)) + (mix - v);
            // The do-while runs its body exactly twice, with rounds equal to 2 and then 1, so each
            // round adds a different constant into mix before the loop exits at 0.
            int rounds = 2;
            do {
                acc ^= (Integer.bitCount(state) ^ acc) + (mix ^ state);
                mix = state + rounds + (Integer.lowestOneBit(acc) ^ acc);
            } while (--rounds > 0);
            state = (mix << (mix & 0x1f)) - (acc + mix) + (acc << (acc & 0x1f));
            // Because + binds tighter than ^, the compared value is (rotateLeft(acc, 10) + mix) ^
            // state; a later match replaces an earlier one.
            if ((Integer.rotateLeft(acc, 10) + mix ^ state) == target) out = i;
        }

        return out;
    }

    /**
     * Counts the first 32 items under derived keys: each key is the trimmed item text followed by
     * a one- or two-digit hex suffix taken from the running state. The map is a LinkedHashMap, so
     * keys keep the order of their first appearance, and a repeated key has its count raised by
     * one.
     */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int acc = Integer.reverseBytes(seed) ^ 0x116fc886;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            // A null item hashes as 0 and, further down, contributes an empty string as key text,
            // so nulls are counted rather than skipped.
            int v = items[i] == null ? 0 : items[i].hashCode();
            Integer.bitCount(seed);
            int n = 1;
            int rounds = 1;
            while (true) {
                int r = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (292538502 - r > 292538502) {
                    acc -= acc + v;
                }
                else {
                    Integer.rotateLeft(acc, r & 0x1f);
                }
                rounds = r;
            }
            Integer.highestOneBit(292538502);
            int s = (acc ^ v) + (Integer.reverseBytes(292538502) ^ acc);
            // The XOR operand reduces to reverseBytes(v) ^ 0x116fc886 because the two bare acc
            // terms cancel, so acc is updated to acc ^ reverseBytes(v) ^ 0x116fc886 and carries
            // each item into the next one.
            acc ^= Integer.reverseBytes(v) ^ acc ^ (acc ^ 0x116fc886);
            // The suffix keeps 5 bits, so it is one of "0" to "1f" with no leading zero. For
            // example, item " ab " with masked bits 0x1a gives key "ab1a", and with bits 3 gives
            // "ab3". Equal items can therefore land under different keys, and different items can
            // share a key.
            String key = (items[i] == null ? "" : items[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(292538502, 13) ^ s ^ acc) & 0x1f);
            // Read-then-put counting: a missing key stores 1, an existing key stores its old count
            // plus one. put on an existing key keeps the key's original position in the
            // LinkedHashMap.
            Integer existing = counts.get(key);
            if (existing != null) {
                n = 1 + existing.intValue();
            }
            counts.put(key, n);
        }

        return counts;
    }

    /**
     * Another insertion-ordered counter over the first 32 items with 5-bit hex suffixes. Here
     * state, not only acc, moves from item to item: the else branch rewrites state, so whether the
     * rotate test at the branch matches changes how later keys are derived.
     */
    public Map<String, Integer> countHexKeysD(String[] items) {
        int state = seed;
        int acc = 0x116fc86a ^ Integer.reverseBytes(state);
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> sorted = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            int v = items[i] == null ? 0 : items[i].hashCode();
            int q = (acc + v) * 707 - state * acc ^ Integer.rotateLeft(acc, acc & 0x1f);
            // Evaluated right to left, the XOR chain sets acc to q ^ (acc - q), because acc ^ acc
            // cancels and the subtraction binds tighter than ^.
            acc ^= q ^ acc ^ acc - q;
            int shift = state & 0x1f;
            int r = q ^ (Integer.rotateLeft(state, shift) ^ acc + q);
            // When the right rotation of acc lands exactly on state, acc and r are reworked and
            // state is kept; otherwise state is remixed with seed and acc is left as is.
            if (Integer.rotateRight(acc, r & 0x1f) == state) {
                acc = (acc ^ Integer.reverseBytes(state)) - (r << shift);
                r = (r ^ Integer.reverseBytes(r)) + ((state | state) ^ state & 0x1a);
            }
            else {
                state ^= seed + state ^ (Integer.lowestOneBit(acc) ^ state);
            }
            int s = r - (v ^ state);
            String key = (items[i] == null ? "" : items[i].trim())
                    + Integer.toHexString(0x1f & (Integer.rotateLeft(s, 31) - acc ^ state));
            Integer existing = sorted.get(key);
            int n = 1;
            if (existing != null) {
                n = 1 + existing.intValue();
            }
            sorted.put(key, n);
        }

        return sorted;
    }

    /**
     * Scales each of the first 32 doubles by a factor derived from the running state: the value is
     * multiplied by an integer from 1 to 128 and divided by |acc| + 1. The result array has the
     * same length as the capped input.
     */
    public double[] scaleDoublesE(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int q = 292538095;
        int acc = reverse ^ 0x116fc6ef;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];

        for (int i = 0; i < count; i++) {
            // Uses only the low 32 bits of the IEEE bit pattern, so doubles that differ only in
            // their upper bits, such as 1.0 and 2.0 (both with zero low words), feed the same bits
            // into the mix.
            int bits = (int) Double.doubleToLongBits(values[i]);
            state ^= (acc ^ acc) + (Integer.lowestOneBit(bits) ^ state);
            int s = seed;
            q -= (q + s) * 539 + (q ^ bits);
            // The shift is taken before & 3, so r is two bits of acc from the position chosen by
            // state, always 0, 1, 2 or 3, and each value picks one of three updates (2 and 3 share
            // one).
            int r = acc >>> (state & 0x1f) & 3;
            if (r != 0) {
                if (r != 1) {
                    q = state + bits ^ s * acc;
                }
                else {
                    acc ^= (s | acc) ^ acc & 0x1c7;
                }
            }
            else {
                acc -= Integer.rotateRight(acc, acc & 0x1f);
            }
            acc = acc + ((acc | state) ^ acc & 0x226) ^ state - state - bits * q;
            // Masking with 0x7f and adding 1.0 gives a multiplier from 1 to 128. Casting acc to
            // double before Math.abs keeps the divisor positive even for Integer.MIN_VALUE, whose
            // int absolute value would stay negative. So 0.0 stays zero, a sign is never flipped,
            // and NaN or infinity passes through as NaN or infinity.
            out[i] = values[i] * (((Integer.rotateLeft(q, 10) ^ state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }

        return out;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty chunks whose concatenation is
     * exactly that prefix. Each character is appended before the split test, so a chunk always
     * holds at least one character, and the test decides only whether the chunk ends after it.
     */
    public List<String> splitMixedChunks(String text) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x116fc711;
        String s = text == null ? "" : text;
        // Text longer than 64 characters is cut, and null becomes "", which yields an empty list.
        int limit = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            for (int j = 0; j < 3; j++) {
                state += seed ^ acc ^ Integer.rotateLeft(292538129, acc & 0x1f);
            }
            int rotated = Integer.rotateRight(state, acc - ((acc | state) ^ acc & 0x245 ^ acc - 292538129) & 0x1f);
            int shifted = rotated + 292538129;
            acc = rotated - (shifted + shifted - (Integer.reverseBytes(shifted) ^ 0x116fc711));
            state = shifted + (acc ^ 0x116fc711);
            cur.append(c);
            // A chunk closes when bit 1 of the mixed value is clear, so splits depend on seed and
            // on the position in the text but never on the characters themselves, since c is not
            // used in the mix. For example, "hello" could come out as ["he", "llo"] or as five
            // one-letter chunks.
            if (((Integer.rotateLeft(292538129, 1) + acc ^ state) & 2) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Keeps the trailing characters that were not followed by a split; because it only adds a
        // non-empty builder, the list never holds an empty string.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Insertion-ordered count of the first 32 trimmed items, keyed by item text plus a 5-bit hex
     * suffix. The suffix comes from q, acc and state carried over from earlier items, so the same
     * text can be counted under different keys at different positions.
     */
    public Map<String, Integer> countTrimmedKeysG(String[] items) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int q = 292538197;
        int acc = reverse ^ 0x116fc755;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> keys = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            int v = items[i] == null ? 0 : items[i].hashCode();
            int r = 3;
            // Runs three times, with r at 3, 2 and 1; the comparison state + acc > r decides
            // between an OR/XOR fold and a shift-and-add for each round.
            do {
                if (state + acc > r) {
                    acc = (acc | state) ^ state & 0x24;
                }
                else {
                    acc = (acc << (acc & 0x1f)) + state * r;
                }
            } while (--r > 0);
            int s = q - (q + acc) * 931 - ((acc + acc) * 795 ^ (state + state) * 679);
            int t = s + ((seed | s) ^ s & 0x130 ^ acc * state);
            q = t - Integer.rotateRight(t, v & 0x1f);
            for (int j = 0; j < 3; j++) {
                acc += acc - seed;
            }
            // acc -= acc - v sets acc to v for the next item, so only q and state carry the effect
            // of earlier items past this point.
            acc -= acc - v;
            String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(q, 15) - acc ^ state) & 0x1f);
            Integer existing = keys.get(key);
            int n = 1;
            if (existing != null) {
                n = 1 + existing.intValue();
            }
            keys.put(key, n);
        }

        return keys;
    }

    /**
     * Folds up to 32 longs into one long, reading them from last to first within the capped range.
     * For example, with 40 values, index 31 is read first and index 0 last, and indexes 32 to 39
     * are ignored.
     */
    public long foldLongsH(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int q = 292538037;
        int acc = reverse ^ 0x116fc6b5;
        int count = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < count; i++) {
            long v = values[count - 1 - i];
            // Combines the two halves of the long by XORing the value with itself shifted right by
            // 32 and keeping the low 32 bits, so a change in either half changes folded.
            int folded = (int) (v ^ v >>> 32);
            // Left-shifting state by its own low five bits and comparing with state chooses
            // between reworking state and q from acc, or reworking acc alone.
            if (state << (state & 0x1f) <= state) {
                state -= (acc ^ acc) + Integer.rotateLeft(acc, folded & 0x1f);
                int s = seed;
                q -= ((acc | s) ^ acc & 0x76) - (q << (s & 0x1f));
            }
            else {
                acc -= (acc | q) ^ acc & 0x225;
            }
            for (int j = 0; j < 4; j++) {
                // Runs four times with j from 0 to 3, so a given rotated q may fall below some j
                // values but not others, and the branch taken can change between rounds.
                if (Integer.rotateRight(q, q & 0x1f) < j) {
                    state ^= state - acc - (Integer.reverseBytes(seed) ^ acc);
                }
                else {
                    acc -= seed ^ acc;
                }
            }
            int t = state + ((Integer.reverseBytes(q) ^ acc) - (acc + folded)) - (folded + q);
            int u = acc ^ ((t | t) ^ t & 0x3d5);
            state = t ^ (q + t) * 615;
            acc = u - ((Integer.reverseBytes(q) ^ q) + (u - u));
        }

        // Packs the result: the high 32 bits come from the rotated mix of q, state and acc, and
        // the low 32 bits are q. The & 0xffffffffL binds tighter than ^ and stops a negative q
        // from sign-extending into the high half; for q = -1, the low part is 0x00000000ffffffff
        // rather than -1L, which would flip every high bit.
        return (long) (Integer.rotateLeft(q, 3) ^ state ^ acc) << 32 ^ q & 0xffffffffL;
    }

    /**
     * Scrambles one int with seed in a fixed amount of work: an initial mix from value, then two
     * conditional rounds that each either add or XOR into acc, then a final combine with a rotated
     * q.
     */
    public int mixInt(int value) {
        int state = seed ^ value;
        Integer.bitCount(state);
        int base = (Integer.highestOneBit(value) ^ 0x116fc75b) + ((state | state) ^ state & 0x3b4);
        int q = state * base;
        int acc = (base + state) * 375 - (state >>> (state & 0x1f));

        for (int i = 0; i < 2; i++) {
            // For i = 0 the rotation distance is 0, so the test is false and the first round
            // always takes the else branch; only the second round, rotating by one bit, can take
            // the addition branch.
            if (Integer.rotateLeft(state, i & 0x1f) > state) {
                acc += acc ^ state;
            }
            else {
                acc ^= (q >>> (acc & 0x1f)) + (state + acc);
            }
        }

        return acc ^ (state ^ Integer.rotateLeft(q, 24));
    }

    /**
     * Returns running totals: out[i] is the wrapping long sum of one packed 64-bit term per
     * element for the first i + 1 values. The state feeding each term depends on every earlier
     * element, so no out[i] can be recomputed from values[i] alone.
     */
    public long[] prefixSumsJ(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int q = 292538452;
        int acc = bitCount ^ 0x116fc854;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long total = 0L;

        for (int i = 0; i < count; i++) {
            int v = values[i];
            int s = seed;
            int sum = acc + q;
            state = q & 0x37d ^ (q | s) ^ sum * 153 ^ ((state | s) ^ state & 0x214) + state * v;
            // The shift is applied before & 3, so r is two bits of state chosen by its own low
            // five bits, and selects one of three updates (2 and 3 share one).
            int r = state >>> (state & 0x1f) & 3;
            if (r != 0) {
                if (r != 1) {
                    state -= state ^ q;
                }
                else {
                    state += s * acc;
                }
            }
            else {
                acc -= sum * 215;
            }
            acc += Integer.rotateRight(acc, v & 0x1f) + ((state | state) ^ state & 0x19f);
            int rounds = 2;
            do {
                int t = seed;
                state ^= acc - t;
                acc ^= (t ^ state) + Integer.rotateLeft(acc, state & 0x1f);
            } while (--rounds > 0);
            q ^= (seed + acc) * 5 + q * acc;
            // Each term puts the mixed value in the high half and q in the low half before adding;
            // the long addition wraps on overflow, and carries from the low halves flow into the
            // high half.
            total += (long) (Integer.rotateLeft(q, 30) ^ state ^ acc) << 32 ^ q & 0xffffffffL;
            out[i] = total;
        }

        return out;
    }

    /**
     * Groups derived values into up to 7 buckets keyed 0 to 6. The first 32 values are read from
     * last to first, and the map lists buckets in the order they were first used. Each list holds
     * values in that reversed reading order.
     */
    public Map<Integer, List<Integer>> bucketByModSeven(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int q = 292538042;
        int acc = bitCount ^ 0x116fc6ba;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            int v = values[count - 1 - i];
            int s = seed;
            int t = q ^ state * s - (Integer.bitCount(s) ^ q);
            int u = state ^ state - acc + (acc >> (v & 0x1f));
            int w = t - (acc ^ t);
            state = u ^ ((acc + u) * 463 ^ w + u);
            // Uses the low two bits of acc XORed with its byte-reversed form; acc is never
            // reassigned in this method, so every element takes the same one of the three
            // branches.
            int r = (Integer.reverseBytes(acc) ^ acc) & 3;
            if (r != 0) {
                if (r != 1) {
                    state = (state + acc) * 295;
                }
                else {
                    w = w * state - (acc ^ state);
                }
            }
            else {
                state ^= acc - acc;
            }
            q = w ^ (acc + w ^ acc << (seed & 0x1f));
            // Clearing the sign bit before % 7 keeps the bucket from 0 to 6; without it, a
            // negative mix would give a negative remainder and a bucket key of -1 to -6.
            int bucket = ((Integer.rotateLeft(q, 24) - acc ^ state) & 0x7fffffff) % 7;
            // The stored value is v ^ acc, not v. For example, with v = 5 and low acc bits 3, the
            // list receives 6.
            int value = v ^ acc;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }

            list.add(value);
        }

        return buckets;
    }

    /**
     * Counts the first 64 characters into three bins, adding a weight to one bin per character.
     * acc is only set before the loop, so every character adds the same weight, (acc & 3) + 1,
     * between 1 and 4, and the bin totals sum to limit times that weight.
     */
    public int[] histogramThree(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int q = 292538223;
        int acc = reverse ^ 0x116fc76f;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        int[] bins = new int[3];

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int t = (state + q) * 207 ^ state - acc;
            // The character enters only through the shift distance c & 0x1f, so characters that
            // agree in their low five bits, such as 'A' and 'a', influence state the same way.
            state = t - Integer.rotateRight(acc, t & 0x1f) - (q >> (c & 0x1f));
            if (seed * state > 1) {
                q ^= acc ^ acc;
            }
            else {
                state ^= (state >> 1) + q * q;
            }
            // The masked value modulo 3 selects bin 0, 1 or 2; clearing the sign bit first
            // prevents a negative index.
            bins[((Integer.rotateLeft(q, 21) + acc ^ state) & 0x7fffffff) % 3] += (acc & 3) + 1;
        }

        return bins;
    }

    /**
     * Returns the last index among the first 32 values whose derived value equals target, or -1.
     * s, d, mix, acc and state are rebuilt for each element from the previous state, and sel, the
     * square of d masked to two bits, chooses the extra update.
     */
    public int findReducedIndex(int[] values, int target) {
        int state = seed ^ target;
        int reverse = Integer.reverse(state);
        int acc = 292538702;
        int mix = reverse ^ 0x116fc94e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;

        for (int i = 0; i < count; i++) {
            int v = values[i];
            int s = acc + acc + (state >> (seed & 0x1f));
            mix ^= state - state - (state ^ s);
            int d = s + s;
            for (int j = 0; j < 2; j++) {
                mix += (s | d) ^ s & 0x226 ^ d - s;
            }
            acc = s - (mix + mix + (s + mix) * 329);
            int sel = d * d & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        d ^= (d + v) * 947 - (d ^ mix);
                    }
                    else if (sel != 3) {
                        mix ^= (mix | acc) ^ mix & 0x8d;
                    }
                    else {
                        acc += (mix + d) * 251 ^ mix >> (v & 0x1f);
                    }
                }
                else {
                    acc += (acc + d) * 897 + (d - v);
                }
            }
            else {
                d ^= ((mix | d) ^ mix & 0x2b4) + (Integer.bitCount(mix) ^ d);
            }
            state = d ^ (Integer.reverseBytes(acc) ^ d) + (v ^ d);
            // Because - binds tighter than ^, the test compares (rotateLeft(acc, 22) - mix) ^
            // state with target; a later match overwrites an earlier index.
            if ((Integer.rotateLeft(acc, 22) - mix ^ state) == target) out = i;
        }

        return out;
    }

    /**
     * Folds an int matrix of at most 16 by 16 into a long whose low half is the final q. Rows are
     * taken top to bottom, but within each row the capped columns are read from right to left.
     */
    public long foldMatrixN(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int q = 292538148;
        int acc = bitCount ^ 0x116fc724;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] r = matrix[i];
            // A null row is skipped and does not change the state, so a matrix with a null row
            // folds like the same matrix without that row; rows may also differ in length.
            if (r == null) continue;

            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads from the end of the capped column range: for a 20-column row, cols is 16,
                // so j = 0 reads column 15 and columns 16 to 19 are never read.
                int v = matrix[i][cols - 1 - j];
                acc = (state >>> (q & 0x1f) > state ? acc + (Integer.highestOneBit(acc) ^ state)
                        : acc - (q * state + (q + seed) * 289)) - seed;
                int s = state * state;
                // Three rounds feed v into s and s back into acc, so one element changes both
                // before q and state are derived from them.
                for (int k = 0; k < 3; k++) {
                    s = acc - s + ((s | v) ^ s & 0x95);
                    acc += state + acc ^ Integer.rotateRight(state, s & 0x1f);
                }
                q = Integer.rotateRight(s, v & 0x1f);
                state -= Integer.reverse(q) ^ state ^ Integer.rotateLeft(q, acc & 0x1f);
            }
        }

        return (long) (Integer.rotateLeft(q, 28) - acc ^ state) << 32 ^ q & 0xffffffffL;
    }

    /**
     * Counts the first 64 characters into 13 bins, reading them from the end of that prefix toward
     * the start, and adds a weight from 1 to 4 to one bin per character, so every result sums to
     * between limit and 4 times limit.
     */
    public int[] histogramThirteen(String text) {
        int state = seed;
        int q = 0x116fc82e ^ Integer.reverseBytes(state);
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        int[] bins = new int[13];

        for (int i = 0; i < limit; i++) {
            // For "abc" the characters are processed as c, b, a; for a 70-character text, index 63
            // comes first and the last 6 characters are never read.
            char c = s.charAt(limit - 1 - i);
            int sum = state + c;
            int base = seed;
            int t = sum + (state * sum ^ q >>> (base & 0x1f));
            int u = (Integer.reverse(base) ^ t) + (q >> (t & 0x1f));
            if (((q | u) ^ q & 0xa6) >= t) {
                q += (Integer.bitCount(q) ^ t) + t * q;
                u -= u >> (c & 0x1f);
            }
            else {
                q += seed + q;
            }
            state = u - (seed * q + (t ^ u)) - q;
            // Clearing the sign bit before % 13 keeps the bin index from 0 to 12, and (q & 3) + 1
            // makes the weight 1 to 4.
            bins[((Integer.rotateLeft(t, 27) ^ state ^ q) & 0x7fffffff) % 13] += (q & 3) + 1;
        }

        return bins;
    }

    /**
     * Produces a list of min(64, n) longs, empty for zero or negative n, each packing a mixed high
     * half with acc as the low half. n is also XORed into the starting q, so sequences for
     * different n differ from the first element.
     */
    public List<Long> sequenceLongsP(int n) {
        int q = seed ^ n;
        int rev = Integer.reverseBytes(q);
        int acc = 292538349;
        int mix = rev ^ 0x116fc7ed;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            int s = (mix >> (acc & 0x1f)) + (q ^ mix);
            // Two rounds with j at 1 then 0; highestOneBit(j) is 1 in the first round and 0 in the
            // second, and each round rebuilds acc from s and a rotation of the previous acc.
            for (int j = 1; j >= 0; j--) {
                int r = (mix ^ mix) + Integer.rotateRight(acc, acc & 0x1f) ^ acc;
                acc = (Integer.highestOneBit(j) ^ s) + (r + r) ^ r;
            }
            int t = s - (Integer.reverse(i) ^ mix ^ (s + s) * 675);
            int base = seed;
            int u;
            // Only when the masked mix equals the loop index i does the else branch compute u from
            // mix and acc; otherwise t and u are both replaced by values derived from acc alone.
            if (((mix | base) ^ mix & 0x3b9) != i) {
                t = acc | acc;
                u = acc & 0x2fc;
            }
            else {
                u = (mix >>> (acc & 0x1f)) - (acc + mix);
            }
            int w = (t ^ u) - (acc ^ mix);
            q = (Integer.lowestOneBit(acc) ^ mix ^ Integer.rotateLeft(acc, acc & 0x1f)) + (w - (base + w));
            // High half: (rotateLeft(acc, 19) - mix) ^ q; low half: acc masked to 32 unsigned bits
            // so that a negative acc does not sign-extend into the high half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 19) - mix ^ q) << 32 ^ acc & 0xffffffffL));
        }

        return out;
    }

    /**
     * Scrambles one int through a single branch chosen by comparing value plus a constant against
     * q, then a two-bit selector that reworks t, q or acc, and a final combine that also XORs in
     * highestOneBit(seed).
     */
    public int mixIntQ(int value) {
        int state = seed ^ value;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 292538163;
        int q = reverseBytes ^ 0x116fc733;
        int s = state + (Integer.rotateLeft(q, q & 0x1f) + (Integer.bitCount(seed) ^ state));
        int t;

        if (292538163 + value != q) {
            q = 292538163 >>> (seed & 0x1f);
            t = s - (s * 292538163 ^ ((s | 0x116fc733) ^ s & 0x221));
        }
        else {
            t = s + s - (s ^ q);
        }

        // sel takes the low two bits of the OR/XOR fold of q and value, and picks which of t, q or
        // acc is reworked before the final combine.
        int sel = ((q | value) ^ q & 0x3a9) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        int base = seed;
                        t -= (292538163 + base) * 265 + ((base | q) ^ q & 0xc1);
                    }
                    else {
                        q -= q - q - (t - 292538163);
                    }
                }
                else {
                    acc -= (q >>> 19) + (Integer.lowestOneBit(seed) ^ 0x116fc733);
                }
            }
            else {
                acc = q << (value & 0x1f);
                acc -= Integer.rotateLeft(q, q & 0x1f);
            }
        }
        else {
            t ^= 292538163 - value;
        }

        int u = acc ^ (t + q) * 201;
        int w = (u ^ q) - (value ^ u);
        return Integer.highestOneBit(seed) ^ t ^ Integer.rotateLeft(w, 4) + q;
    }

    /**
     * Scales the first 32 doubles like the other scale methods: the value is multiplied by a
     * factor from 1 to 128 and divided by |acc| + 1. acc and q carry over between elements, so
     * equal inputs at different positions are scaled differently.
     */
    public double[] scaleDoublesR(double[] values) {
        int reverse = Integer.reverse(seed);
        int q = 292537948;
        int acc = reverse ^ 0x116fc65c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];

        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int s = acc ^ (Integer.reverseBytes(q) ^ acc ^ q + bits);
            int t = seed + q + ((q | s) ^ q & 0x25f);
            acc = s ^ q - t + (Integer.highestOneBit(q) ^ q);
            int u = t ^ seed * acc;

            // Runs two rounds; in each, q shifted left by acc's low five bits is compared with 28
            // to choose between remixing q with the bits and adding u ^ q into acc.
            for (int j = 2; j > 0; j--) {
                if (q << (acc & 0x1f) >= 28) q = q + seed ^ acc + bits;
                else acc += u ^ q;
            }

            result[i] = values[i] * (((Integer.rotateLeft(q, 3) + acc ^ u) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }

        return result;
    }

    /**
     * Scales the first 32 doubles by a factor from 1 to 128 over |acc| + 1. Each element's low 32
     * IEEE bits are subtracted into acc, and sel, the low two bits of sum times 197, decides
     * whether acc, s or neither is reworked before q is set to acc shifted right by seed's low
     * five bits.
     */
    public double[] scaleDoublesS(double[] values) {
        int bitCount = Integer.bitCount(seed);
        int q = 292537921;
        int acc = bitCount ^ 0x116fc641;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];

        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            acc -= q - bits;
            int sum = q + acc;
            int s = acc - acc + sum;
            int sel = sum * 197 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            Integer.rotateLeft(s, s & 0x1f);
                        }
                        else {
                            acc -= Integer.rotateLeft(acc, bits & 0x1f);
                        }
                    }
                    else {
                        acc += (Integer.bitCount(seed) ^ q) - (q + seed);
                    }
                }
                else {
                    s = (s + acc) * 93;
                }
            }
            else {
                s -= q ^ s ^ (Integer.reverseBytes(acc) ^ acc);
            }
            int base = seed;
            // q is rebuilt from acc alone each step, so what carries over between elements is acc
            // and nothing else.
            q = acc >> (base & 0x1f);
            result[i] = values[i] * (((Integer.rotateLeft(q, 18) ^ ((bits | acc) ^ acc & 0x250 ^ q + q ^ s) * q + (base ^ acc) ^ acc)
                    & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }

        return result;
    }

    /**
     * Folds up to 32 longs in array order into one packed long whose low half is the final q. Each
     * value enters only through its 32-bit folded form, and the two-bit selector decides whether
     * it feeds state or q.
     */
    public long foldLongsT(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int q = 292538277;
        int acc = reverseBytes ^ 0x116fc7a5;
        int count = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < count; i++) {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);
            int rotated = Integer.rotateLeft(q, seed & 0x1f);
            int sum = q + state;
            int t = acc + (rotated ^ sum * 625) + sum;
            for (int j = 0; j < 2; j++) {
                q = Integer.rotateRight(t, q & 0x1f);
            }
            acc = t - (t ^ state);
            int base = seed;
            // sel is the low two bits of the OR/XOR fold of acc and seed; values 1 and 2 change
            // state and skip the q update through continue, while 0 and 3 compute a step that is
            // subtracted from q.
            int sel = ((acc | base) ^ acc & 0x35e) & 3;
            int step;
            if (sel != 0) {
                if (sel == 1) {
                    state ^= (folded | q) ^ q & 0xa1;
                    continue;
                }
                if (sel == 2) {
                    state ^= (acc >> (acc & 0x1f)) - (q - folded);
                    continue;
                }
                step = (Integer.highestOneBit(state) ^ q) - (seed + q) * 233;
            }
            else {
                step = (q | base) ^ q & 0x175;
            }
            q -= step;
        }

        return (long) (Integer.rotateLeft(q, 23) + acc ^ state) << 32 ^ q & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 ints to a derived int at the same position. Each output depends on
     * the element, its position and all earlier elements through state, acc and q, so equal inputs
     * do not give equal outputs.
     */
    public int[] mapIntsU(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int q = 292538182;
        int acc = reverseBytes ^ 0x116fc746;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];

        for (int i = 0; i < count; i++) {
            int v = values[i];
            int shift = v & 0x1f;
            int s = state + ((state << shift) - (acc - state));
            int t;
            // Compares acc shifted by the element's low five bits with the element itself; the
            // taken branch also updates q, while the else branch leaves q alone.
            if (acc << shift > v) {
                int sum = s + q;
                q ^= sum * 615 + sum;
                t = acc * s;
            }
            else {
                t = acc + (s >>> (s & 0x1f));
            }
            int u = seed * q + (q - q);
            int w = t - (t >>> (t & 0x1f) ^ (Integer.highestOneBit(1) ^ u));
            acc = w + ((Integer.reverseBytes(v) ^ w) - Integer.rotateRight(q, shift));
            int x = u >> (acc & 0x1f) ^ q + u;
            // x - (x - v) equals v under wrapping arithmetic, so state becomes the current element
            // for the next step.
            state = x - (x - v);
            out[i] = Integer.rotateLeft(q, 4) + acc ^ state;
        }

        return out;
    }

    /**
     * Scales the first 32 doubles by a factor from 1 to 128 divided by |s| + 1, where s is pushed
     * down by each element's low 32 IEEE bits and then remixed over four rounds.
     */
    public double[] scaleDoublesA(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int q = 292538504;
        int s = bitCount ^ 0x116fc888;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];

        for (int i = 0; i < count; i++) {
            int t = (int) Double.doubleToLongBits(values[i]);
            q += state ^ t;
            state = state + (Integer.reverseBytes(q) ^ q ^ seed + q) + (s + t) * 567;
            s -= t;
            for (int j = 4; j > 0; j--) {
                q -= state * state;
                s -= ((s | q) ^ s & 0x3a0) - (seed + q);
            }
            for (int j = 0; j < 2; j++) {
                // The loop body does not read q, so both passes store the same value: q is rebuilt
                // from s and seed alone.
                q = s + s + seed * s;
            }
            out[i] = values[i] * (((Integer.rotateLeft(q, 17) + s ^ state) & 0x7f) + 1.0) / (Math.abs((double) s) + 1.0);
        }

        return out;
    }

    /**
     * Derives one int per element (up to 32) and returns the derived values sorted, ascending
     * unless descending is true. The output holds the derived ints, not the inputs, and equal
     * inputs at different positions usually give different outputs.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int q = 292538864;
        int acc = bitCount ^ 0x116fc9f0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];

        for (int i = 0; i < count; i++) {
            int v = values[i];
            int base = seed;
            int s = state - (acc + base) * 501;
            int t = s - (s + s + (acc + acc) * 597);
            int u = t - (q + acc - q * t);
            q -= (Integer.reverse(base) ^ u) - (u >>> 1);
            int w = u - ((acc << (seed & 0x1f)) + (u << (v & 0x1f)));
            Integer.rotateRight(q, acc & 0x1f);

            for (int j = 0; j < 3; j++) {
                acc += seed * q;
            }

            acc += (acc + w) * 117;
            state = w + ((Integer.reverseBytes(q) ^ q) - (acc ^ q));
            out[i] = Integer.rotateLeft(q, 30) - acc ^ state;
        }

        // selection sort
        for (int i = 0; i < count; i++) {
            // Each pass scans the unsorted tail for the smallest, or largest when descending,
            // value and swaps it into position i. The strict comparison keeps the first of equal
            // candidates, but the swap can still reorder equal values. Example ascending: [3, 1,
            // 2] becomes [1, 3, 2] and then [1, 2, 3].
            int pick = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
                    pick = j;
                }
            }
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }

        return out;
    }

    /**
     * Produces min(64, n) packed longs, an empty list for zero or negative n, with the low half of
     * each holding acc. A countdown index j, running from limit - 1 to 0, is mixed in, so the
     * first element already depends on how many elements are requested.
     */
    public List<Long> sequenceLongsC(int n) {
        int q = seed ^ n;
        int reverseBytes = Integer.reverseBytes(q);
        int acc = 292538433;
        int z = reverseBytes ^ 0x116fc841;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            // For n = 5, j runs 4, 3, 2, 1, 0 while i runs 0 to 4.
            int j = limit - 1 - i;
            acc = acc - ((q | j) ^ q & 0x195) ^ ((z | q) ^ z & 0x3b6);
            if ((z ^ z) != 26) {
                int shift = j & 0x1f;
                acc = acc - ((q << shift) - (z >> shift)) + q;
            }
            else {
                z ^= (z ^ q) + (acc - q);
            }
            q = Integer.rotateRight(q, seed & 0x1f) + (j + acc) * 689;
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 6) ^ q ^ z) << 32 ^ acc & 0xffffffffL));
        }

        return out;
    }

    /**
     * Produces one byte per input byte for the first 32, mixed with value and seed. A null or
     * empty array gives an empty result.
     */
    public byte[] mixBytes(byte[] bytes, int value) {
        int q = value ^ seed;
        int reverse = Integer.reverse(q);
        int acc = 292538013;
        int s = reverse ^ 0x116fc69d;
        int count = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[count];

        for (int i = 0; i < count; i++) {
            // byte converts to int with sign extension, so an input byte 0xFF enters the mix as -1
            // rather than 255, which matters for the (s ^ acc) < b comparison.
            int b = bytes[i];
            if ((s ^ acc) < b) {
                s = (Integer.reverseBytes(b) ^ acc)
                        + ((Integer.highestOneBit(q) ^ acc) + Integer.rotateRight(q, b & 0x1f));
            }
            else {
                q ^= (acc + acc) * 127;
            }
            int base = seed;
            q -= acc - base;
            acc ^= base + q ^ (s ^ q);
            s += b ^ acc ^ s >> (acc & 0x1f);
            // The cast to byte keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 29) ^ q ^ s);
        }

        return out;
    }

    /**
     * Returns the last index among the first 32 values whose derived value equals target, or -1.
     * The target enters the start only through the bit count of seed ^ target, so targets with the
     * same number of set bits in that XOR start from identical s and q.
     */
    public int findIndexE(int[] values, int target) {
        int bitCount = Integer.bitCount(seed ^ target);
        int q = 292537891;
        int s = bitCount ^ 0x116fc623;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;

        for (int i = 0; i < count; i++) {
            int v = values[i];
            int square = q * q;
            int t = (s + s) * 445 + square;
            int base = seed;
            s ^= q * s ^ (t + base) * 743;
            int shift = v & 0x1f;
            q = (t << shift) - square;
            int acc = (s + v) * 957 ^ t;
            // sel takes the low two bits of the OR/XOR fold of acc and the element and picks which
            // of q, s or acc absorbs the element before the match test.
            int sel = ((acc | v) ^ acc & 0x399) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        q -= v;
                    }
                    else {
                        s += Integer.rotateLeft(acc, base & 0x1f);
                    }
                }
                else {
                    q -= acc - v - (v + acc);
                }
            }
            else {
                acc -= acc - v - (s >> shift);
            }
            if ((Integer.rotateLeft(q, 25) ^ acc ^ s) == target) out = i;
        }

        return out;
    }

    /**
     * Hashes the first 64 characters with offset and seed into one int. state is overwritten from
     * acc and the current character at each step, so its starting value offset ^ seed reaches the
     * result only through the initial mix.
     */
    public int hashStringF(String text, int offset) {
        int state = offset ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 292538162;
        int mix = reverse ^ 0x116fc732;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);

        for (int i = 0; i < limit; i++) {
            // For empty or null text the loop never runs, and the result is built from the
            // starting acc, the starting mix and offset ^ seed as state.
            state = acc ^ s.charAt(i);
            int rounds = 3;
            // Three rounds that each add into acc and mix, then four more that feed acc and mix
            // into each other, so one character affects both before the next is read.
            do {
                acc += (seed | acc) ^ acc & 0x266;
                mix += Integer.bitCount(state) ^ mix;
            } while (--rounds > 0);
            for (int j = 0; j < 4; j++) {
                acc -= Integer.lowestOneBit(seed) ^ mix ^ acc + state;
                mix -= seed * acc - (mix + mix) * 869;
            }
        }

        return Integer.rotateLeft(acc, 4) - mix ^ state;
    }

    /**
     * Maps each of the first 32 ints to a derived int at the same position; q passes through three
     * rounds per element that rotate t by the element's low five bits, so the element shapes q
     * before acc and state are rebuilt.
     */
    public int[] mapIntsG(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int q = 292538033;
        int acc = reverse ^ 0x116fc6b1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];

        for (int i = 0; i < count; i++) {
            int v = values[i];
            int s = state + (Integer.rotateLeft(q, acc & 0x1f) - (state + q) * 557);
            int t = acc ^ Integer.reverse(q);
            for (int j = 3; j > 0; j--) {
                int u = q + Integer.rotateLeft(t, v & 0x1f);
                // XORing u with its own highest set bit clears that bit, so q has its top set bit
                // removed; for u = 0x50 the result is 0x10, and u = 0 stays 0.
                q = u ^ Integer.highestOneBit(u);
            }
            acc = t + Integer.rotateRight(t, s & 0x1f);
            state = s - (acc * q + (q - v));
            out[i] = Integer.rotateLeft(q, 21) ^ state ^ acc;
        }

        return out;
    }

    /**
     * Maps each of the first 32 ints to a derived int at the same position, carrying q and acc
     * between elements; state is set to zero at the end of every step, so only the first element
     * sees state begin at seed.
     */
    public int[] mapIntsH(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int q = 292538190;
        int acc = reverse ^ 0x116fc74e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];

        for (int i = 0; i < count; i++) {
            int v = values[i];
            for (int j = 2; j >= 0; j--) {
                // Three rounds with j at 2, 1 and 0; each compares a fold of seed and state with j
                // to choose between reworking acc from the element or reworking state.
                if (((seed | state) ^ state & 0x1e3) <= j) {
                    acc -= acc + v ^ state + q;
                }
                else {
                    state -= state - j + (q + state) * 651;
                }
            }
            int s = (q | v) ^ q & 0x3e2;
            if (seed * s >= q) {
                q = q * q + acc * v;
                s -= s * acc;
            }
            else {
                acc -= (q + q) * 195;
            }
            int rotated = Integer.rotateRight(acc, acc & 0x1f);
            acc ^= Integer.rotateRight(s, v & 0x1f) ^ rotated;
            // s - s is always 0, so state is zero both in the output XOR just below and at the
            // start of the next element.
            state = s - s;
            out[i] = Integer.rotateLeft(q, 3) - acc ^ state;
        }

        return out;
    }

    /**
     * Returns wrapping running totals of one packed term per element for the first 32 values. acc
     * is squared on each step and the element values are not mixed into the terms, so the totals
     * depend on seed and on how many elements there are.
     */
    public long[] prefixSumsI(int[] values) {
        int acc = Integer.reverse(seed) ^ 0x116fc680;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long total = 0L;

        for (int i = 0; i < count; i++) {
            int v = values[i];
            acc *= acc;
            for (int j = 0; j < 2; j++) {
                Integer.highestOneBit(v);
            }
            // Because & binds tighter than ^, the low half of every term is the constant
            // 292537984, and only the high half varies with acc; the long addition carries
            // low-half overflow into the high half.
            total += (long) (292537984 + acc ^ Integer.rotateLeft(292537984, 27) + acc) << 32 ^ 292537984 & 0xffffffffL;
            out[i] = total;
        }

        return out;
    }

    /**
     * Copies entries into a new insertion-ordered map whose keys are prefix + key + a hex mix of
     * the running state, and whose values are the string forms of the original values. Because the
     * key's own hash feeds that state, later keys depend on earlier ones. A null map gives an
     * empty map, and a null prefix is treated as "".
     */
    public Map<String, String> remapEntries(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int q = 292538598;
        int acc = reverseBytes ^ 0x116fc8e6;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key or value into the text "null" instead of throwing,
            // so such entries are copied like any other.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int s = (acc ^ (state + q) * 801) + Integer.rotateRight(state, state & 0x1f);
            int t = s + hash;
            q = (q + s) * 673 ^ t;
            int u;
            if (seed * q <= s) {
                q += (s | s) ^ s & 0x84;
                u = s - t;
            }
            else {
                u = s + (Integer.rotateRight(q, q & 0x1f) ^ q - q);
            }
            int w = u >> (hash & 0x1f);
            state = (state ^ Integer.reverse(q)) + w;
            acc = u + (Integer.rotateLeft(q, seed & 0x1f) ^ ((seed | q) ^ q & 0x15b));
            // The suffix is the full 32-bit mix in lowercase hex without padding, one to eight
            // digits. If two derived keys coincide, the later put replaces the earlier value, and
            // the map ends up with fewer entries than the input.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(q, 9) ^ state ^ acc), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Counts the first 64 characters into 13 bins, reading from the end of that prefix toward the
     * start, and adds a weight from 1 to 4 to one bin per character. A two-bit selector taken from
     * acc times state decides which of acc, state or q is reworked for each character.
     */
    public int[] histogramThirteenK(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int q = 292538639;
        int acc = reverseBytes ^ 0x116fc90f;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        int[] bins = new int[13];

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            Integer.rotateLeft(acc, state & 0x1f);
            for (int j = 0; j < 4; j++) {
                state ^= Integer.rotateLeft(acc, q & 0x1f);
            }
            acc ^= state + c + (acc ^ state);
            int sel = acc * state & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            acc ^= acc - acc ^ (q ^ acc);
                        }
                        else {
                            acc += q >>> (q & 0x1f) ^ Integer.rotateLeft(acc, seed & 0x1f);
                        }
                    }
                    else {
                        state = q + q + Integer.rotateRight(q, q & 0x1f);
                    }
                }
                else {
                    state ^= q;
                }
            }
            else {
                // Only this branch rebuilds q from the character; the other branches leave q as it
                // was, so q can stay fixed over several characters.
                q = (acc + c) * 621;
            }
            int t = state ^ acc;
            int base = seed;
            int u = state + (t + (q + base) * 371);
            int w = u - (u ^ base);
            int x = w ^ (q + acc) * 285 + Integer.rotateLeft(acc, w & 0x1f);
            state = x ^ c + x;
            // The sign bit is cleared before % 13, giving a bin from 0 to 12, and the weight (acc
            // & 3) + 1 is from 1 to 4.
            bins[((Integer.rotateLeft(q, 31) - acc ^ state) & 0x7fffffff) % 13] += (acc & 3) + 1;
        }

        return bins;
    }

    /**
     * Returns the last index among the first 32 values whose derived value equals target, or -1.
     * For each element, a selector from rotating mix by the element picks an update, and four taps
     * built from u and acc are then applied to mix in sequence.
     */
    public int findIndexL(int[] values, int target) {
        int state = seed ^ target;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 292538231;
        int mix = reverseBytes ^ 0x116fc777;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;

        for (int i = 0; i < count; i++) {
            int v = values[i];
            int s = state + (Integer.reverseBytes(state) ^ acc);
            int sel = Integer.rotateRight(mix, v & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix -= (Integer.highestOneBit(v) ^ s) + (s - s);
                }
                else {
                    s -= acc + s + (acc >> (seed & 0x1f));
                }
            }
            else {
                int sum = mix + v;
                acc += sum + sum;
            }
            // A new four-entry array is built for each element, so no tap value carries to the
            // next one; taps[3] is u ^ u, which is 0, so the last round reduces to subtracting u
            // from mix.
            int[] taps = new int[4];
            int t = acc + v;
            mix += t;
            int u = s ^ Integer.reverseBytes(mix);
            taps[0] = Integer.lowestOneBit(seed) ^ acc;
            taps[1] = (u | acc) ^ u & 0x20;
            taps[2] = Integer.lowestOneBit(u) ^ acc;
            taps[3] = u ^ u;
            for (int j = 0; j < 4; j++) {
                int tap = taps[j];
                mix -= tap * mix ^ u + tap;
            }
            state = u + (t * 479 - (v + u));
            if ((Integer.rotateLeft(acc, 19) + mix ^ state) == target) out = i;
        }

        return out;
    }

    /**
     * Maps each of the first 32 ints to a derived int at the same position. state and q are
     * advanced before the element is read, so the element enters only in the final acc update, and
     * through acc it affects later outputs.
     */
    public int[] mapIntsM(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int q = 292538263;
        int acc = reverseBytes ^ 0x116fc797;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];

        for (int i = 0; i < count; i++) {
            int v = values[i];
            int[] taps = new int[2];
            // state is rotated right by its own low five bits and XORed with seed times q before
            // it is used, so its update depends on q from the previous element.
            state = Integer.rotateRight(state, state & 0x1f) ^ seed * q;
            int s = q + (q + q);
            taps[0] = (s | s) ^ s & 0x16d;
            taps[1] = (s | state) ^ s & 0x379;
            for (int j = 0; j < 2; j++) {
                acc -= state + s - (s >> (taps[j] & 0x1f));
            }
            int t = acc ^ s + acc;
            q = s - (state + state) * 303;
            acc = t + (q - v - Integer.rotateRight(q, t & 0x1f));
            out[i] = Integer.rotateLeft(q, 29) ^ state ^ acc;
        }

        return out;
    }

    /**
     * Scrambles a pair of ints into one int; x and y enter the start symmetrically through y ^ x ^
     * seed, but x is also added into q, so swapping the arguments changes the result.
     */
    public int mixPairN(int x, int y) {
        int state = y ^ x ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 292538276;
        int mix = reverse ^ 0x116fc7a4;
        int q = x + 292538276 ^ state + mix;

        // Two rounds; the loop index is added into acc on the second, so the rounds are not
        // identical.
        for (int i = 0; i < 2; i++) {
            q -= ((mix | mix) ^ mix & 0x298) - (q - acc);
            acc = acc + q + (q + i);
        }

        int t = ((acc + q) * 387 ^ Integer.rotateLeft(acc, mix & 0x1f) ^ acc)
                - (((mix | mix) ^ mix & 0x25a) + (Integer.reverseBytes(seed) ^ q));
        return q ^ ((t | q) ^ t & 0x226) ^ Integer.rotateLeft(t, 4) ^ mix;
    }

    /**
     * Derives one int per element (up to 32) and returns those derived values sorted, ascending
     * unless descending is true. The output is made of derived values, not the inputs.
     */
    public int[] sortIntsO(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int q = 292538624;
        int acc = reverse ^ 0x116fc900;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];

        for (int i = 0; i < count; i++) {
            int v = values[i];
            int s = q + ((state ^ v) + ((q | q) ^ q & 0x115)) - (v + state) * 843;
            int t = s - ((s | acc) ^ s & 0xcc);
            // sel is the low two bits of t ^ acc; when it is 3 neither state nor acc changes, and
            // q alone is rebuilt from acc.
            int sel = (t ^ acc) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        // state += acc - state sets state to acc under wrapping arithmetic.
                        state += acc - state;
                    }
                }
                else {
                    acc += (t + state) * 21 - (Integer.reverse(t) ^ state);
                }
            }
            else {
                acc ^= (acc >> (t & 0x1f)) - (t - seed);
            }
            q = (acc | acc) ^ acc & 0x79;
            out[i] = Integer.rotateLeft(q, 25) ^ state ^ acc;
        }

        // selection sort
        for (int i = 0; i < count; i++) {
            // Selection sort as in sortInts: pick holds the first best value found in the unsorted
            // tail and is swapped into place at i, so after pass i the first i + 1 entries are
            // final.
            int pick = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
                    pick = j;
                }
            }
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }

        return out;
    }

    /**
     * Scrambles a pair of ints into one int after one conditional pre-step and one round of the
     * loop below. x and y enter only through x ^ y ^ seed, so swapping them gives the same result.
     */
    public int mixPairP(int x, int y) {
        int state = x ^ y ^ seed;
        int base = (Integer.bitCount(state) ^ 0x116fc79a) << 26;
        int doubled = base + base;
        int q = 292538266 - Integer.rotateLeft(state, 26);
        int acc = doubled + ((doubled | doubled) ^ doubled & 0x230);

        if (acc >> (state & 0x1f) < state) {
            acc -= acc ^ acc ^ Integer.rotateLeft(state, seed & 0x1f);
        }
        else {
            q -= acc + 1;
        }

        // The loop body runs once, with j = 0, and the next iteration returns. Since
        // highestOneBit(0) is 0, the test reduces to state >= 0: a non-negative state reworks acc,
        // and a negative one reworks state.
        int rounds = 1;
        while (true) {
            int j = rounds - 1;
            if (rounds <= 0) {
                return state ^ Integer.rotateLeft(q, 3) ^ acc;
            }
            if ((Integer.highestOneBit(j) ^ state) >= j) {
                acc -= (q | state) ^ q & 0x20c;
            }
            else {
                state ^= Integer.rotateRight(state, seed & 0x1f) + (Integer.lowestOneBit(q) ^ q);
            }
            rounds = j;
        }
    }

    /**
     * Counts the first 64 characters into four bins, weighting each character from 1 to 4. The
     * character enters state only as a multiplier of the mixed value, so a character code of 0
     * makes that product 0.
     */
    public int[] histogramFour(String text) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x116fc8ce;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        int[] bins = new int[4];

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            acc += (state + acc) * 789;
            for (int j = 1; j >= 0; j--) {
                int t = acc - ((acc ^ state) + (Integer.bitCount(state) ^ state));
                acc = (Integer.bitCount(j) ^ t) - (Integer.reverseBytes(t) ^ 0x116fc8ce);
            }
            state = Integer.rotateRight((state ^ ((seed | state) ^ state & 0x29c ^ ((acc | state) ^ acc & 0x360)) ^ acc) * c
                    ^ (Integer.lowestOneBit(acc) ^ 0x116fc8ce), acc & 0x1f);
            // Clearing the sign bit before % 4 keeps the bin from 0 to 3; the sum of all bins is
            // between limit and 4 times limit.
            bins[((Integer.rotateLeft(292538574, 29) - acc ^ state) & 0x7fffffff) % 4] += (acc & 3) + 1;
        }

        return bins;
    }

    /**
     * Insertion-ordered count of the first 32 trimmed items, keyed by item text plus a 5-bit hex
     * suffix. state stays at seed throughout, so only acc carries earlier items into later keys.
     */
    public Map<String, Integer> countTrimmedKeysR(String[] items) {
        int state = seed;
        Integer.reverse(state);
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int acc = 292538431;

        for (int i = 0; i < count; i++) {
            int v = items[i] == null ? 0 : items[i].hashCode();
            for (int j = 0; j < 3; j++) {
                Integer.highestOneBit(state);
            }
            // Adds v three times, each time with the same shifted state term, so an item's hash is
            // weighed three times into acc.
            for (int j = 0; j < 3; j++) {
                acc = acc + v + (state >>> (state & 0x1f));
            }
            int t = acc >> (acc & 0x1f) ^ acc - seed;
            acc += (t + acc) * 819 - (state + acc) * 41;
            String key = (items[i] == null ? "" : items[i].trim())
                    + Integer.toHexString((t ^ (Integer.rotateLeft(acc, 11) ^ state)) & 0x1f);
            Integer existing = counts.get(key);
            int n = 1;
            if (existing != null) {
                n = 1 + existing.intValue();
            }
            counts.put(key, n);
        }

        return counts;
    }

    /**
     * Mixes a pair of ints, then runs Euclid's algorithm on |x| and |y|, each raised by a derived
     * amount from 1 to 256, and returns the greatest common divisor XORed with a further mix.
     */
    public long gcdMixS(int x, int y) {
        int state = x ^ y ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 292538854;
        int mix = reverseBytes ^ 0x116fc9e6;

        for (int j = 3; j > 0; j--) {
            int sum = mix + acc;
            if (sum * 855 <= state) {
                acc += sum;
            }
            else {
                state += mix >> (state & 0x1f);
            }
        }

        int s = mix + (Integer.bitCount(x) ^ state);
        int t = state + Integer.rotateRight(acc, x & 0x1f);
        int u = t + (t - t ^ s * acc);
        int w = s ^ (Integer.lowestOneBit(seed) ^ s ^ u << (u & 0x1f));
        // Both operands are at least 1 because the absolute value is taken on the long widening,
        // where Integer.MIN_VALUE becomes 2147483648 instead of staying negative, and 1 plus a
        // masked byte is added. This guarantees the loop ends with a positive divisor.
        long left = Math.abs((long) x) + (u & 0xff) + 1L;
        long right = Math.abs((long) y) + (acc & 0xff) + 1L;

        // Euclid's remainder loop
        while (true) {
            // Trace with left = 12 and right = 8: the remainder goes 4, then 0, then left becomes
            // 0 and prev = 4 is the divisor returned. A zero remainder is the only way out of the
            // loop.
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (u ^ Integer.rotateLeft(acc, 18) - w);
            }
            right = prev % left;
        }
    }

    /**
     * Derives one int per element (up to 32) and returns those values sorted, ascending unless
     * descending is true. The inner two rounds compare acc ^ rounds with a constant to choose
     * between updating acc and updating s.
     */
    public int[] sortIntsT(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int q = 292537911;
        int acc = reverseBytes ^ 0x116fc637;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];

        for (int i = 0; i < count; i++) {
            int v = values[i];
            int s = state + Integer.rotateRight(state, q & 0x1f);
            int rounds = 2;
            do {
                if ((acc ^ rounds) == 30) {
                    acc -= (s + s) * 661;
                }
                else {
                    s ^= (Integer.reverse(rounds) ^ q) - acc * q;
                }
            } while (--rounds > 0);
            int t = (seed ^ q) + (s + acc);
            q = q - (acc * acc + q * v) + (acc ^ t);
            state = t + (v + q) * 687;
            out[i] = Integer.rotateLeft(q, 15) ^ state ^ acc;
        }

        // insertion sort
        for (int i = 1; i < count; i++) {
            // The strict comparison stops at equal values, so equal derived values keep their
            // original relative order. Example ascending: [3, 1, 2] becomes [1, 3, 2] and then [1,
            // 2, 3].
            int cur = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < cur : out[j] > cur)) {
                out[j + 1] = out[j];
                j --;
            }
            out[j + 1] = cur;
        }

        return out;
    }

    /**
     * Produces min(64, n) packed longs, an empty list for zero or negative n, with the low half
     * holding val. The loop index i is added into acc on every step, and a two-bit selector from s
     * times r decides which of s, acc or r absorbs the round.
     */
    public List<Long> sequenceLongsU(int n) {
        int acc = seed ^ n;
        int reverse = Integer.reverse(acc);
        int val = 292538578;
        int s = reverse ^ 0x116fc8d2;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            // acc gains s + i + (acc - i), so the i terms cancel and acc becomes 2 * acc + s under
            // wrapping arithmetic.
            acc += s + i + (acc - i);
            int base = seed;
            int q = Integer.rotateRight(acc, base & 0x1f);
            int r = (val + base) * 327 + (q ^ acc - base);
            int sel = s * r & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        s ^= s >> (r & 0x1f) ^ Integer.rotateLeft(acc, acc & 0x1f);
                    }
                    else {
                        acc -= r + s + (r - r);
                    }
                }
                else {
                    s += (acc + r) * 167;
                }
            }
            else {
                r += s ^ base;
            }
            val = r ^ s + acc + (seed + r);
            out.add(Long.valueOf((long) (Integer.rotateLeft(val, 29) + s ^ acc) << 32 ^ val & 0xffffffffL));
        }

        return out;
    }

    /**
     * Passes value through HashMixer7.hashInt, using a new instance on each call, then mixes the
     * scrambled result with seed. The result depends on that scrambled value both as t and as a
     * rotation distance.
     */
    public int mixWithScrambler(int value) {
        int scrambled = new HashMixer7().hashInt(value);
        int t = seed ^ scrambled;
        int acc = Integer.bitCount(t) ^ 0x116fc73e;

        // Runs with i at 2, 1 and 0, and each pass sets acc from q and i without reading the old
        // acc, so only the last pass, with i = 0, determines acc.
        for (int i = 2; i >= 0; i--) {
            int q = t - t ^ Integer.rotateRight(292538174, t & 0x1f);
            acc = q + (q ^ q ^ q - i);
        }

        for (int i = 0; i < 4; i++) {
        }

        int q = seed * t;
        int r = q + ((q + t) * 631 - ((q | acc) ^ q & 0x2e8));
        return Integer.rotateLeft(r - (Integer.rotateLeft(t, scrambled & 0x1f) - ((seed | r) ^ r & 0x118)), 11)
                + (acc - ((r | scrambled) ^ r & 0xa4)) ^ t;
    }

    /**
     * Scrambles a pair of ints into one int. x and y meet in state symmetrically, but x also sets
     * the rotation of q, so swapping the arguments changes the result.
     */
    public int mixThree(int x, int y) {
        int state = y ^ x ^ seed;
        int acc = Integer.bitCount(state) ^ 0x116fc7d1;
        int q = 0x116fc7d1 ^ (Integer.reverseBytes(seed) ^ acc);
        int r = Integer.rotateLeft(q, x & 0x1f) ^ state;
        int s = acc - ((q ^ acc) + (acc >>> (r & 0x1f)));
        int t = s * s - ((q | s) ^ q & 0x2f3) ^ s;

        // Two rounds each subtract r rotated right by t's low five bits, and t changes in between,
        // so the rotations differ.
        for (int i = 0; i < 2; i++) {
            t -= Integer.rotateRight(r, t & 0x1f);
        }

        return r ^ Integer.rotateLeft(q, 30) + (t - (t + r) * 615);
    }

    /**
     * Hashes the first 64 characters with offset and seed into one int, reading them from the end
     * of that prefix toward the start. For empty or null text it returns a mix of the starting
     * acc, s and q.
     */
    public int hashStringX(String text, int offset) {
        int q = offset ^ seed;
        int reverse = Integer.reverse(q);
        int acc = 292538801;
        int s = reverse ^ 0x116fc9b1;
        String t = text == null ? "" : text;
        int limit = Math.min(t.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = t.charAt(limit - 1 - i);
            acc = q ^ acc;
            int u = s ^ s + c;
            q = (u + c) * 811 ^ (Integer.reverse(c) ^ acc);
            for (int j = 0; j < 3; j++) {
                // Three rounds with j at 0, 1 and 2: either u is reduced by a fold involving q
                // squared, or acc is XORed with itself rotated right by j.
                if (((seed | u) ^ u & 0xa1) > acc) {
                    u -= (u | u) ^ u & 0x1db ^ q * q;
                }
                else {
                    acc ^= Integer.rotateRight(acc, j & 0x1f);
                }
            }
            s = u - (acc + acc);
        }

        return Integer.rotateLeft(acc, 15) - s ^ q;
    }

    /**
     * Folds an int matrix of at most 16 by 16 into a packed long, reading rows top to bottom and
     * columns left to right. Null rows are skipped, and columns past 16 in a row are ignored.
     */
    public long foldMatrixY(int[][] matrix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int q = 292538179;
        int acc = reverse ^ 0x116fc743;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                acc = (acc + state) * 319 + acc;
                int t = 4;
                // Four rounds that advance state and q without touching the element, so each
                // element enters only through the state update after them.
                do {
                    state -= (Integer.lowestOneBit(state) ^ state) - (state >>> (q & 0x1f));
                    q += ((seed | q) ^ q & 0x1ed) - (state ^ q);
                } while (--t > 0);
                state = state ^ Integer.rotateRight(acc, state & 0x1f) - (q + acc) ^ v ^ (seed + q) * 245;
                q -= q << (state & 0x1f);
            }
        }

        return (long) (Integer.rotateLeft(q, 18) ^ state ^ acc) << 32 ^ q & 0xffffffffL;
    }

    /**
     * Scrambles one int with seed without loops over input: the value is XORed with seed, its low
     * five bits set a shift and the count of set bits seeds acc, and the result is a fixed
     * combination of t with rotated and shifted constants.
     */
    public int mixSingle(int value) {
        int q = value ^ seed;
        int acc = Integer.bitCount(q) ^ 0x116fc70f;
        int r = q & 0x1f;
        Integer.rotateLeft(292538127, r);

        for (int i = 0; i < 4; i++) {
            acc ^= 292538127 - q;
        }

        int t = acc + (acc ^ acc ^ Integer.rotateRight((292538127 >> r) + (q - 292538127), acc & 0x1f));
        int base = seed;
        return base + 292538127 ^ ((t | base) ^ t & 0x2d0) ^ Integer.rotateLeft(292538127, 2) + t;
    }
}
