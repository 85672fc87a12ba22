/*
 * Derives scrambled output from caller input mixed with the public int state: printable strings,
 * string pieces, bucket maps, 64-bit digests, sorted arrays and running totals. Each method starts
 * up to three local int accumulators from state (sometimes with a key or seed argument) and a
 * per-method constant. It folds the input in one element at a time through wrapping arithmetic,
 * shifts and rotations, then reads its answer from a final combination of the accumulators. Only
 * state carries over between calls, and no method here writes it, so equal inputs on instances
 * with equal state give equal results. The one exception is combineWithMixer, which also depends
 * on MixHasher8. Inputs are capped at 64 characters, 32 elements or 16x16 entries, and null inputs
 * behave as empty.
 */
package app.hash144;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash83.MixHasher8;

/**
 * MixingHasher
 * Mixes inputs with an internal state to derive scrambled strings, numbers and groupings.
 */
public final class MixingHasher {
    public final long seed;
    /**
     * Read by every method and written by none of them, so it is the only thing linking calls. It
     * is public and mutable, so an outside write changes every later result. Calls never share
     * accumulators, so concurrent calls affect each other only through changes to this field.
     */
    public int state;

    /**
     * Both fields get constant values, so every new instance gives identical results for identical
     * inputs until state is changed from outside.
     */
    public MixingHasher() {
        this.seed = 89729737L;
        this.state = 304934;
    }

    // Maps up to 64 characters, read back to front, to printable characters.
    public String scrambleText(String text) {
        // h1 starts from state, so two instances with different state scramble the same text
        // differently. h2 and h3 carry the mix from one character to the next.
        int h1 = state;
        int h2 = 89729786;
        int h3 = Integer.reverse(h1) ^ 0x5592afa;
        // With null text the length counts as zero, so the loop never runs and an empty string
        // comes back. Longer text is cut to its first 64 characters.
        int len = text == null ? 0 : text.length();
        len = Math.min(len, 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Indexes run from len-1 down to 0, so the first 64 characters are consumed in reverse
            // and output position 0 belongs to input character len-1.
            char c = (text == null ? "" : text).charAt(len - 1 - i);
            for (int k = 0; k < 2; k++) {
                h2 -= h1 + state ^ h3 - h3;
                h1 += h2 * h1;
            }
            // Addition binds tighter than &, so m is the low two bits of h3 + h3. The character
            // itself enters the accumulators only on the m == 0 path.
            int m = h3 + h3 & 3;
            if (m == 0) {
                h1 -= h1 * c - (c + h2);
            } else if (m == 1) {
                h1 ^= h1 << (state & 31);
            } else {
                h2 += Integer.rotateLeft(h2, h3 & 31);
            }
            h1 ^= h1 - h2 + (h3 - h1);
            int base = h2 + (h2 ^ h2);
            int mask = h3 | h1;
            h2 = (base ^ base - h3 + (h3 & 0x307 ^ mask)) + (h1 & 0x14e ^ mask);
            // out keeps six bits (0..63), and adding 32 puts every output character in printable
            // ASCII 32..95. For example, out = 0 gives a space and out = 33 gives 'A'. The output
            // always has one character per character read.
            int out = (Integer.rotateLeft(h2, 10) ^ h1 ^ h3) & 63;
            sb.append((char) (32 + out));
        }
        return sb.toString();
    }

    // Groups up to 32 values, read back to front, into seven hash buckets.
    public Map<Integer, List<Integer>> groupIntsByHash(int[] values) {
        int h1 = state;
        int h2 = 89730615;
        int h3 = Integer.reverseBytes(h1) ^ 0x5592e37;
        // A null array behaves as empty and yields an empty map. Only the first 32 elements are
        // grouped.
        int len = values == null ? 0 : values.length;
        len = Math.min(len, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // Elements are consumed from index len-1 down to 0, so the state that reaches an
            // element depends on every element after it in the array.
            int v = values[len - 1 - i];
            int mask = Integer.reverse(h2) ^ h3;
            h1 = h1 ^ Integer.highestOneBit(h2) ^ mask;
            // The low two bits of the wrapped product h2*h1 pick the update, and mod 0 leaves h2
            // alone before the shared mixing below.
            int mod = h2 * h1 & 3;
            if (mod == 1) {
                h2 += ((h2 | v) ^ h2 & 31) - (h3 + h2) * 443;
            } else if (mod == 2) {
                int rotated = Integer.rotateRight(h2, v & 31);
                h2 = (h2 ^ state) + rotated;
            } else if (mod == 3) {
                h2 = h2 - state + (h3 - h1);
            }
            int high = Integer.highestOneBit(v) ^ h2;
            int mixed = h2 ^ h1 + h2 - (h1 << (v & 31));
            h3 = high ^ (Integer.highestOneBit(h1) ^ h1);
            h2 = mixed - (Integer.rotateLeft(mixed, h1 & 31) ^ h3 * mixed);
            // Clearing the sign bit before % keeps the bucket in 0..6, because a negative int % 7
            // is negative in Java. For example, a mixed value of -1 becomes 2147483647, and
            // 2147483647 % 7 = 1.
            int bucket = ((Integer.rotateLeft(h2, 25) ^ h1 ^ h3) & 0x7fffffff) % 7;
            // The LinkedHashMap lists buckets in the order they are first hit, not in key order.
            // Only buckets that received a value appear, so there are at most seven keys.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The list gets v ^ h3 rather than v, and h3 changes every step. Equal inputs at
            // different positions usually store different numbers.
            list.add(v ^ h3);
        }
        return map;
    }

    // Folds up to 16x16 matrix entries into a 64-bit digest.
    public long digestMatrix(int[][] matrix) {
        int h1 = state;
        int h2 = 89730525;
        int h3 = Integer.reverseBytes(h1) ^ 0x5592ddd;
        // A null matrix means zero rows. Only the first 16 rows and the first 16 entries of each
        // row are read, and ragged rows are allowed.
        int rows = matrix == null ? 0 : matrix.length;
        rows = Math.min(rows, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // Null rows are skipped without touching the accumulators, so a null row and an empty
            // row give the same digest.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                // t is the per-entry scratch value built from h1, h2, v and state. After the
                // branch below it becomes the next h1.
                int t = h1 + (h2 - v - (state + h2));
                h3 ^= h2 + h3 ^ (Integer.highestOneBit(v) ^ h2);
                // t is shifted unsigned by its own low five bits, and the low two bits of the
                // result pick one of four updates to h2 or t.
                int mod = t >>> (t & 31) & 3;
                if (mod == 0) h2 -= (t << (h3 & 31)) + Integer.rotateLeft(h3, v & 31);
                else if (mod == 1) t -= Integer.rotateLeft(h2, h3 & 31) - Integer.rotateLeft(t, v & 31);
                else if (mod == 2) h2 += h2 + h3;
                else t -= (h2 | h3) ^ h2 & 0x13f;
                h1 = t - (h3 ^ h3);
                h2 ^= (h3 | h3) ^ h3 & 0x231;
            }
        }
        // For a null or empty matrix the loops never run, so the digest then depends only on state
        // and the starting constants.
        int out = Integer.rotateLeft(h2, 15) + h3 ^ h1;
        // The high 32 bits hold out, and the low 32 bits hold h2 zero-extended. The 0xFFFFFFFFL
        // mask stops a negative h2 from sign-extending over the high half. For example, out = 1
        // and h2 = -1 give 0x00000001FFFFFFFF.
        return ((long) out << 32) ^ (h2 & 0xFFFFFFFFL);
    }

    // Splits up to 64 characters, read back to front, into state-dependent pieces.
    public String[] splitText(String text) {
        int h1 = state;
        int h2 = 89729747;
        // h3 starts from the bit count of state, so at first only how many bits are set in state
        // reaches it, not where they are.
        int h3 = Integer.bitCount(h1) ^ 0x5592ad3;
        int len = text == null ? 0 : text.length();
        len = Math.min(len, 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // The first 64 characters are consumed in reverse, so pieces are built from the
            // reversed text.
            char c = (text == null ? "" : text).charAt(len - 1 - i);
            // Two rounds run: when h3 - state differs from 5, h2 becomes h3 * state; otherwise h1
            // absorbs state, h3 and the counter.
            for (int k = 2; k > 0; --k) {
                if (h3 - state != 5) h2 = h3 * state;
                else h1 += (state ^ h3) + (h3 - (k - 1));
            }
            int tmp = h2 + (Integer.reverse(h1) ^ h1);
            for (int m = 4; m > 0; --m) {
                // The test compares against the counter m (4 down to 1), so the rotate-based
                // update fires only when tmp, shifted by its own low five bits, equals that exact
                // small number.
                if (tmp >>> (tmp & 31) == m) tmp = tmp + h3 ^ Integer.rotateRight(h1, h1 & 31);
                else tmp ^= Integer.bitCount(m) ^ h3 ^ h1 - h1;
            }
            h2 = tmp - (h3 ^ tmp);
            h1 += h1 >> (state & 31);
            // The character is appended before the split test, so no piece is ever empty and each
            // character read lands in exactly one piece.
            cur.append(c);
            // A piece ends when bits 0 and 2 of the mixed value are both clear (mask 5). Joining
            // the returned pieces gives the first 64 characters reversed, so "abc" yields pieces
            // that join to "cba".
            if (((Integer.rotateLeft(h2, 21) + h3 ^ h1) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // This flushes the unfinished tail. For empty or null text nothing was read, and an empty
        // array comes back.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    // Returns the last index among the first 32 targets whose mixed value equals the key, or -1.
    public int findMatchIndex(int[] targets, int key) {
        // key seeds h1 and is also the value compared against, so the same targets produce a
        // different mixed sequence for each key.
        int h1 = state ^ key;
        int h2 = 89730058;
        int h3 = Integer.bitCount(h1) ^ 0x5592c0a;
        int count = targets == null ? 0 : targets.length;
        count = Math.min(count, 32);
        int found = -1;
        // The scan never stops early: every target updates the accumulators, and each later match
        // overwrites found. The result is the last matching index among the first 32, or -1 when
        // there is no match or targets is null.
        for (int idx = 0; idx < count; idx++) {
            // t reaches the state only as the rotate distance t & 31 below, so targets that agree
            // in their low five bits drive identical mixing.
            int t = targets[idx];
            int mixed = h2 ^ h3 - h3 + h3 * h1;
            for (int k = 0; k < 4; k++) {
            }
            h3 = mixed - state + (h1 << (h1 & 31));
            h1 ^= h1 * h3 - Integer.rotateLeft(mixed, t & 31);
            h2 = mixed - (Integer.lowestOneBit(mixed) ^ mixed);
            for (int k = 1; k > 0; --k) {
                // This runs once. (h2 ^ h1) == h1 holds exactly when h2 is zero, and only then is
                // h1 updated; otherwise h2 is.
                if ((h2 ^ h1) == h1) h1 -= (h1 + h3) * 731;
                else h2 -= (h2 + h1) * 833;
            }
            // combined is formed after this target has been mixed in, so a match at idx depends on
            // targets 0..idx and never on later ones.
            int combined = Integer.rotateLeft(h2, 11) ^ h1 ^ h3;
            if (combined == key) found = idx;
        }
        return found;
    }

    // Scales up to 32 values by state-derived factors.
    public double[] scaleDoubles(double[] inputs) {
        int h1 = state;
        int h2 = 89729762;
        int h3 = Integer.reverseBytes(h1) ^ 0x5592ae2;
        // A null array gives an empty result. The output has one entry per input read, capped at
        // 32.
        int len = inputs == null ? 0 : inputs.length;
        len = Math.min(len, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            double in = inputs[i];
            // vals is rebuilt for each element from the freshly updated accumulators and then
            // folded into h3 in index order 0..3.
            int[] vals = new int[4];
            // Only the low 32 bits of the IEEE 754 bit pattern feed the mixing. For 1.0, whose
            // pattern is 0x3FF0000000000000, bits is 0, the same as for 0.0.
            int bits = (int) Double.doubleToLongBits(in);
            int tmp = h1 - (h2 - h1);
            h1 = tmp ^ h3 + bits - (h3 + tmp) * 281;
            vals[0] = h1 + h3;
            vals[1] = (h2 + bits) * 629;
            vals[2] = Integer.highestOneBit(h2) ^ h3;
            vals[3] = h3 >> (state & 31);
            for (int k = 0; k < 4; k++) h3 -= (Integer.reverseBytes(vals[k]) ^ h3) + (state ^ h3);
            int prod = h3 * bits;
            int shift = prod & 31;
            h3 = prod ^ Integer.rotateRight(prod, shift) - Integer.rotateRight(h1, shift);
            // h2 is shifted unsigned by the low five bits of state, and the low two bits of the
            // result pick the update for this element.
            int mod = h2 >>> (state & 31) & 3;
            if (mod == 0) h3 += (bits + h3) * 131;
            else if (mod == 1) h3 += (h1 | state) ^ h1 & 0x217;
            else if (mod == 2) h2 -= h3 - bits + (h2 + h2) * 547;
            else if (mod == 3) h3 -= h1 - h1;
            else h2 -= (h2 | h1) ^ h2 & 0x2d2;
            // The factor ((...) & 127) + 1 lies in 1..128, and the divisor |h3| + 1 is at least 1,
            // so |out[i]| is at most 128·|in|. Converting h3 to double before abs avoids the
            // negative result of abs(Integer.MIN_VALUE). For example, in = 2.0 with a masked value
            // of 3 and h3 = -7 gives 2.0 * 4 / 8 = 1.0. Zero stays zero, and NaN stays NaN.
            out[i] = in * (((Integer.rotateLeft(h2, 16) ^ h1 ^ h3) & 127) + 1.0) / (Math.abs((double) h3) + 1.0);
        }
        return out;
    }

    // Produces up to 64 derived values.
    public List<Long> generateLongs(int count) {
        // The raw count seeds h1 before clamping, so counts of 64 and 100 both return 64 values,
        // but different ones.
        int h1 = state ^ count;
        int h2 = 89730156;
        int h3 = Integer.bitCount(h1) ^ 0x5592c6c;
        List<Long> result = new ArrayList<>();
        // Negative counts clamp to 0 and give an empty list. Counts above 64 clamp to 64.
        int n = Math.max(0, count);
        n = Math.min(64, n);
        for (int i = 0; i < n; i++) {
            int t = h3 + (state + h1) * 27;
            Integer.rotateRight(t, t & 31);
            for (int k = 0; k < 3; k++) {
                h2 -= (Integer.bitCount(state) ^ t) + (h2 << (state & 31));
            }
            h3 = t - ((h2 | h2) ^ h2 & 0x22b);
            for (int k = 0; k < 3; k++) {
                // Each round sets h1 to h3 shifted right unsigned by a distance taken from the
                // previous h1, so after the loop h1 is always some unsigned right shift of h3.
                h1 = h3 >>> ((h1 ^ h2 * h1 + ((h3 | h2) ^ h3 & 0x119)) & 31);
            }
            h1 ^= Integer.rotateRight(h1, h3 & 31) ^ (state + h1) * 399;
            // The high half holds (rotateLeft(h2, 13) + h3) ^ h1. Shift binds tighter than &, and
            // & tighter than ^, so the mask applies only to h2, which fills the low half
            // zero-extended.
            long out = (long) (Integer.rotateLeft(h2, 13) + h3 ^ h1) << 32 ^ h2 & 0xFFFFFFFFL;
            result.add(out);
        }
        return result;
    }

    // Hashes up to 64 characters together with a seed.
    public int hashString(String s, int seed) {
        // The seed argument, not the seed field, is XORed with state to start h1. A null string
        // means zero rounds, so the result then depends only on seed and state.
        int h1 = seed ^ state;
        int h2 = 89730559;
        int h3 = Integer.reverseBytes(h1) ^ 0x5592dff;
        int len = s == null ? 0 : s.length();
        len = Math.min(len, 64);
        for (int i = 0; i < len; i++) {
            // Characters are read front to back from index 0, unlike the reversed readers in this
            // class.
            char c = (s == null ? "" : s).charAt(i);
            int base;
            // The test multiplies with int wraparound, so its outcome depends on overflow. Only
            // the first branch folds the character into h2.
            if ((h3 + h1) * 69 >= h3) {
                base = h1 ^ h3 * h2;
                h2 -= (state + h2) * 983 + (h2 ^ c);
            } else {
                base = h1 ^ h1 + h2;
            }
            int t = h3 & 0x33a ^ (h3 | base);
            // Three rounds fold c, base and h2 into t, with rotation distances (j - 1) & 31 of 2,
            // 1 and 0.
            for (int j = 3; j > 0; --j) {
                t = t + (t - c + ((base | c) ^ base & 0x1e2))
                        + ((Integer.bitCount(h2) ^ h2) + Integer.rotateRight(h2, (j - 1) & 31));
            }
            h1 = base ^ (base + base) * 553;
            h3 = t ^ (Integer.reverse(h2) ^ t) - (t << (t & 31));
        }
        // Characters past 64 never reach the hash, so strings that share their first 64 characters
        // hash equally for the same seed and state.
        return Integer.rotateLeft(h2, 25) ^ h1 ^ h3;
    }

    // Returns the last index among the first 32 targets whose mixed value equals the key, or -1.
    public int findMixIndex(int[] targets, int key) {
        // key both seeds h1 and serves as the match target, as in findMatchIndex.
        int h1 = state ^ key;
        int h2 = 89730635;
        int h3 = Integer.reverseBytes(h1) ^ 0x5592e4b;
        int count = targets == null ? 0 : targets.length;
        count = Math.min(count, 32);
        int hit = -1;
        for (int idx = 0; idx < count; idx++) {
            // val enters the state only through tmp on the next steps, after the four key-only
            // rounds.
            int val = targets[idx];
            for (int step = 0; step < 4; step++) {
                // These four rounds update h1 from h1, h2 and h3 alone, so the first target of
                // each step has not yet affected them.
                if (((h2 | h2) ^ h2 & 0x375) < h3) h1 ^= (h2 | h1) ^ h2 & 0x204;
                else h1 += (h1 + h2) * 631;
            }
            int tmp = h2 - (val ^ h1);
            int shift = tmp & 31;
            int next = h1 - ((h1 >> shift) + (h3 + h3));
            // The low two bits of the wrapped product next*h3 choose the update: 0 adjusts tmp, 1
            // replaces next with h3 shifted unsigned by tmp's low five bits, and 2 and 3 share the
            // last branch.
            int mod = next * h3 & 3;
            if (mod == 0) tmp += (next + next) * 575 - (state + h3) * 27;
            else if (mod == 1) next = h3 >>> shift;
            else tmp = tmp >> (state & 31) ^ ((next | h3) ^ next & 0x1da);
            h2 = tmp - (tmp ^ tmp);
            h1 = next - ((h3 | h3) ^ h3 & 0x299);
            int comb = Integer.rotateLeft(h2, 30) ^ h1 ^ h3;
            // The last matching index wins, and the loop always runs through all of the first 32
            // targets.
            if (comb == key) hit = idx;
        }
        return hit;
    }

    public int mixInt(int v) {
        int h1 = state ^ v;
        int h2 = Integer.reverse(h1) ^ 0x5592e9f;
        int h3 = h1 ^ h1 * v - (h2 + h2);
        int low = h2 - ((h2 | v) ^ h2 & 0xb7);
        int t = low - (89730719 - v ^ (Integer.lowestOneBit(low) ^ low));
        int comb = Integer.rotateLeft(h3, 31) ^ (Integer.bitCount(89730719) ^ 0x5592e9f) ^ h3;
        for (int i = 0; i < 2; i++) {
            t ^= t ^ comb;
        }
        return comb ^ Integer.rotateLeft(89730719, 24) ^ t;
    }

    // Returns the last index among the first 32 targets whose mixed value equals the key, or -1.
    public int findKeyIndex(int[] targets, int key) {
        int h1 = state ^ key;
        int h2 = 89729988;
        int h3 = Integer.bitCount(h1) ^ 0x5592bc4;
        int count = targets == null ? 0 : targets.length;
        count = Math.min(count, 32);
        int foundIdx = -1;
        for (int t = 0; t < count; t++) {
            int val = targets[t];
            // val enters only through the shift distance val & 31 and the product val * h2, so
            // only those parts of the target influence the mix.
            int tmp = h2 - (((h1 | state) ^ h1 & 0x152) + (h2 + state));
            h2 = tmp ^ (h1 + tmp ^ tmp >>> (val & 31));
            int branch = (h1 ^ h1) & 3;
            if (branch == 0) h3 = Integer.rotateRight(h3, h2 & 31);
            else if (branch == 1) h2 ^= Integer.rotateRight(h3, h3 & 31);
            else if (branch == 2) h1 += val * h2 - (state ^ h1);
            else h2 += h2 >>> (h3 & 31);
            // h3 is updated after the branch, so the comparison below sees this target's effect on
            // h2 and h3.
            h3 -= (Integer.reverseBytes(h3) ^ h2) + (h2 << (state & 31));
            int m = Integer.rotateLeft(h2, 6) + h3 ^ h1;
            // As in the other searches, a later match replaces an earlier one, and -1 means no
            // match.
            if (m == key) foundIdx = t;
        }
        return foundIdx;
    }

    // Transforms up to 32 bytes with a seed.
    public byte[] transformBytes(byte[] bytes, int seed) {
        // The seed argument XORed with state starts h1. A null array gives an empty result, and
        // only the first 32 bytes are transformed.
        int h1 = seed ^ state;
        int h2 = 89729869;
        int h3 = Integer.reverseBytes(h1) ^ 0x5592b4d;
        int len = bytes == null ? 0 : bytes.length;
        len = Math.min(len, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // b is a signed byte, so 0x80..0xFF enter the arithmetic as -128..-1.
            byte b = bytes[i];
            h1 -= h2 + h3;
            int shift = h1 & 31;
            int rotated = h2 + Integer.rotateRight(h2, shift);
            int t = rotated - (rotated * state + (h1 >> (state & 31)));
            // h3 XORed with its own bit-reversal picks the update. Only the last branch folds the
            // input byte into t.
            int mod = (Integer.reverse(h3) ^ h3) & 3;
            if (mod == 0) h1 += (t + state) * 195 - (state + t);
            else if (mod == 1) h1 += h1 << shift;
            else t += b * t - (h3 ^ h1);
            for (int j = 2; j > 0; --j) {
                int mixed = h1 ^ ((t | t) ^ t & 0x1b0 ^ h3 + h1);
                h1 = mixed + ((t + mixed) * 249 + t * h3);
            }
            h2 = t - (h3 ^ h1);
            // This is h3 * (1 - state) with wraparound. With state equal to 1, h3 would become 0
            // on every step.
            h3 -= state * h3;
            // The (byte) cast keeps only the low eight bits of the mix, and the output has one
            // byte per input byte read.
            out[i] = (byte) (Integer.rotateLeft(h2, 14) ^ h1 ^ h3);
        }
        return out;
    }

    // Groups up to 32 values, read back to front, into five sorted hash buckets.
    public Map<Integer, List<Integer>> groupIntsTree(int[] values) {
        int h1 = state;
        int h2 = 89730162;
        int h3 = Integer.reverse(h1) ^ 0x5592c72;
        // A null array gives an empty TreeMap. Only the first 32 elements, read from the back, are
        // grouped.
        int len = values == null ? 0 : values.length;
        len = Math.min(len, 32);
        // The TreeMap keeps bucket keys in ascending order, whatever order they are hit in.
        Map<Integer, List<Integer>> tree = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            int mask = h3 ^ (Integer.bitCount(state) ^ h1 ^ (h1 + h2) * 433);
            h1 ^= mask >>> (mask & 31);
            h3 = mask + state * h2;
            h2 = h1 * v + (h2 & 0x201 ^ (h2 | v));
            for (int k = 0; k < 3; k++) {
                h2 = h2 - ((h3 | h3) ^ h3 & 0x2b6) ^ (h1 + h1) * 399;
            }
            // The sign bit is cleared before % so buckets stay in 0..4. A mixed value of -1
            // becomes 2147483647, and 2147483647 % 5 = 2.
            int bucket = ((Integer.rotateLeft(h2, 8) - h3 ^ h1) & 0x7fffffff) % 5;
            List<Integer> list = tree.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                tree.put(bucket, list);
            }
            // The bucket stores v ^ h3, not v itself, as in groupIntsByHash.
            list.add(v ^ h3);
        }
        return tree;
    }

    // Running XOR of per-value mixes over up to 32 values.
    public long[] cumulativeLongs(int[] values) {
        int h1 = state;
        int h2 = 89730674;
        int h3 = Integer.bitCount(h1) ^ 0x5592e72;
        int len = values == null ? 0 : values.length;
        len = Math.min(len, 32);
        long[] out = new long[len];
        // acc is a running XOR, so out[0] is the first element's value, and out[i] ^ out[i-1]
        // recovers the value produced for element i.
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // The low two bits of this h3-derived mask choose among three accumulator updates and
            // a rotate.
            int mod = ((h3 | h3) ^ h3 & 0x2c) & 3;
            if (mod == 0) h3 -= (h2 + h1) * 509 ^ (h1 + v) * 477;
            else if (mod == 1) h2 = (h2 >>> (h3 & 31)) + h2 * h1;
            else if (mod == 2) h1 ^= (h2 | h3) ^ h2 & 0x80;
            else h3 -= Integer.rotateLeft(h3, h1 & 31);
            for (int k = 4; k > 0; --k) {
                // h1 * k wraps on overflow, so which of the four rounds add into h2 depends on the
                // wrapped products.
                if (h1 * k <= h3) h2 += (h3 >>> (v & 31)) - (h1 + v);
                else h3 += h3 ^ h3 ^ h3 * h2;
            }
            h2 ^= (h3 + v) * 489 - Integer.rotateRight(h1, v & 31);
            h1 -= h1 << (state & 31);
            h3 ^= (v + h2) * 53;
            // The per-element long has rotateLeft(h2, 20) ^ h1 ^ h3 in the high half and h2
            // zero-extended in the low half, and it is XORed into acc.
            acc ^= (long) (Integer.rotateLeft(h2, 20) ^ h1 ^ h3) << 32 ^ h2 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes the seed argument with state in a loop that runs exactly once, choosing the h2 update
     * from a wrapped product comparison.
     */
    public int mixSeed(int seed) {
        int h1 = state ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x5592cda;
        for (int i = 1; i > 0; --i) {
            if ((h2 * h1) >= h1) h2 -= 0x5592cda ^ seed;
            else h2 = (h2 + h2) * 255;
        }
        Integer.rotateLeft(h1, h2 & 31);
        int adjusted = h2 - state;
        // Subtraction binds tighter than ^, so the result is seed ^ adjusted ^
        // (rotateLeft(adjusted, 1) - h2).
        return seed ^ adjusted ^ Integer.rotateLeft(adjusted, 1) - h2;
    }

    // Maps up to 64 characters, front to back, to printable characters.
    public String scrambleWords(String text) {
        int h1 = state;
        int h2 = 89729829;
        int h3 = Integer.bitCount(h1) ^ 0x5592b25;
        int len = text == null ? 0 : text.length();
        len = Math.min(len, 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are taken front to back, unlike scrambleText, which reads the same prefix
            // in reverse.
            char c = (text == null ? "" : text).charAt(i);
            // base mixes all three accumulators before the character is seen. The character then
            // enters only through h2 in the loop below.
            int base = (h3 ^ (h2 ^ h1) + ((h3 | h1) ^ h3 & 0x270)) + (((h1 | h1) ^ h1 & 0xc1) + (h1 + h2));
            for (int k = 1; k > 0; --k) {
                h2 ^= (h2 | c) ^ h2 & 0x139 ^ base - base;
                h1 -= h1 + base ^ (base ^ base);
            }
            for (int m = 4; m > 0; --m) {
                // Four rounds compare h2 ^ m with base. The comparison is signed, so which
                // accumulator changes depends on wrapped values.
                if ((h2 ^ m) < base) h1 = (h1 | h2) ^ h2 & 0x277 ^ h2 + base;
                else h2 -= (Integer.reverseBytes(state) ^ h2) - (h2 + m);
            }
            h3 = Integer.rotateLeft(h1, h1 & 31) - (base ^ Integer.bitCount(h2));
            int out = Integer.rotateLeft(h2, 5) + h3 ^ h1;
            out &= 63;
            // As in scrambleText, the six-bit value plus 32 gives a printable character in 32..95.
            sb.append((char) (32 + out));
        }
        return sb.toString();
    }

    public int combineInts(int first, int second) {
        int h2 = Integer.reverse(first ^ second ^ state) ^ 0x5592be1;
        Integer.reverseBytes(state);
        Integer.rotateRight(h2, 1);
        int acc;
        int i = 4;
        do {
            // The do-while runs for i = 4, 3, 2, 1, and each pass overwrites acc, so acc leaves
            // the loop as 0x5592be1 ^ 1.
            acc = 0x5592be1 ^ i;
        } while (--i > 0);
        int mix = (acc | acc) ^ acc & 0x1f2;
        return mix ^ Integer.rotateLeft(89730017 - (Integer.rotateRight(mix, 1) ^ Integer.rotateLeft(acc, state & 31)), 28)
                + acc;
    }

    public int combineHash(int seed, int salt) {
        // seed, salt and state are XORed into h1, but seed is used again on its own in the rounds
        // and the final shift, so swapping seed and salt generally changes the result.
        int h1 = salt ^ seed ^ state;
        int h2 = (Integer.reverse(h1) ^ 0x5592cff) - (89730303 << (state & 31));
        int acc = h1 ^ (Integer.reverse(h2) ^ 0x5592cff ^ h2 - state);
        for (int i = 4; i > 0; --i) {
            int remaining = i - 1;
            // Across the four rounds remaining takes the values 3, 2, 1, 0, which feeds the
            // multiply in the else branch.
            if ((h2 ^ acc) > remaining) {
                acc ^= (acc | seed) ^ acc & 0x222;
            } else {
                acc -= (h2 | 0x5592cff) ^ h2 & 0x239 ^ acc * remaining;
            }
        }
        // h2 is rotated right by acc's low five bits, an arithmetic shift of h2 by seed's low bits
        // is subtracted, and the difference is rotated left by 3 before h2 is subtracted again.
        int res = Integer.rotateLeft(Integer.rotateRight(h2, acc & 31) - (h2 >> (seed & 31)), 3) - h2;
        return res ^ acc;
    }

    // Splits up to 64 characters, read back to front, into state-dependent pieces.
    public String[] splitWords(String text) {
        int h1 = state;
        int h2 = 89730149;
        int h3 = Integer.reverseBytes(h1) ^ 0x5592c65;
        int len = text == null ? 0 : text.length();
        len = Math.min(len, 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are consumed from the back of the first 64, so the tokens hold reversed
            // text.
            char c = (text == null ? "" : text).charAt(len - 1 - i);
            h1 ^= h2 >> (c & 31);
            int t = h3 ^ Integer.bitCount(h1);
            int acc = 1;
            // acc starts at 1 and is decremented once, so this block runs exactly once per
            // character.
            while (acc > 0) {
                if (h1 - h1 >= h2) {
                    h2 ^= Integer.rotateLeft(h2, h2 & 31);
                } else {
                    h2 += state ^ t;
                }
                acc--;
            }
            h3 = t ^ Integer.reverse(h1);
            cur.append(c);
            // A token ends whenever bit 1 of the mixed value is clear. Any remainder is flushed
            // after the loop, so empty input gives an empty array.
            if (((Integer.rotateLeft(h2, 31) ^ h1 ^ h3) & 2) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens.toArray(new String[0]);
    }

    // Mixes up to 32 values, then insertion-sorts the results.
    public int[] sortInts(int[] input, boolean descending) {
        int h1 = state;
        int h2 = 89730349;
        int h3 = Integer.reverseBytes(h1) ^ 0x5592d2d;
        int len = input == null ? 0 : input.length;
        len = Math.min(len, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            // Each output slot is derived from the running state and the current value, so the
            // sorted result no longer shows which input produced which number.
            int val = input[i];
            for (int k = 0; k < 3; k++) {
                h1 = h1 - (h3 + val - (h3 - val)) ^ h3 * state - (h3 - state);
            }
            int tmp = h2 - ((h1 + h1) * 485 + Integer.rotateLeft(h1, h3 & 31));
            for (int k = 0; k < 4; k++) {
                tmp += (Integer.lowestOneBit(h1) ^ h3) + (h3 >>> (state & 31));
            }
            int mix = tmp + (state * h3 ^ (Integer.bitCount(h1) ^ h3));
            h3 = (h3 - (h3 - state + (h3 + h3)) ^ mix) + (mix + h1) * 665;
            h2 = mix + (Integer.rotateRight(mix, mix & 31) + state * h3);
            out[i] = Integer.rotateLeft(h2, 18) - h3 ^ h1;
        }
        // This insertion-sorts the derived values in place. With descending false, [3, 1, 2]
        // becomes [1, 2, 3]; with descending true, [3, 2, 1].
        for (int i = 1; i < len; i++) {
            int v = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal results keep their relative
            // order. The descending flag only flips > to <.
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    // Running sums of per-value mixes over up to 32 values.
    public long[] prefixSums(int[] values) {
        int h1 = state;
        int h2 = 89730330;
        int h3 = Integer.bitCount(h1) ^ 0x5592d1a;
        int len = values == null ? 0 : values.length;
        len = Math.min(len, 32);
        long[] out = new long[len];
        // acc is a running long sum that wraps on overflow, so out[i] - out[i-1] is the value
        // added for element i.
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int mix = h2 + (h2 + h1 ^ h1 - h2);
            // The branch compares h3 rotated right by v's low five bits with h1 as signed ints.
            // Only that branch folds v into h1 through (v + h1) * 407.
            if (Integer.rotateRight(h3, v & 31) <= h1) {
                h3 -= h3 + h1;
                h1 -= Integer.rotateRight(mix, state & 31) - (v + h1) * 407;
            } else {
                h1 -= Integer.lowestOneBit(h3) ^ mix ^ ((mix | h1) ^ mix & 0x28d);
            }
            h2 = state * mix - (mix >>> (mix & 31));
            h3 -= ((h2 | h2) ^ h2 & 0x2d9) + h2 * h1;
            // This adds the packed long: rotateLeft(h2, 6) ^ h1 ^ h3 in the high half and h2
            // zero-extended in the low half.
            acc += (long) (Integer.rotateLeft(h2, 6) ^ h1 ^ h3) << 32 ^ h2 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    // Returns the last index among the first 32 targets whose mixed value equals the key, or -1.
    public int findIndexWith(int[] targets, int key) {
        int h1 = state ^ key;
        int h2 = 89729897;
        int h3 = Integer.bitCount(h1) ^ 0x5592b69;
        int count = targets == null ? 0 : targets.length;
        count = Math.min(count, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = targets[i];
            h2 += Integer.rotateRight(h3, h2 & 31);
            // The target enters through (v | h1), and the 0x185 mask applies to h1 before the XOR,
            // because & binds tighter than ^.
            h3 ^= (v | h1) ^ h1 & 0x185;
            int t = (h1 ^ h2) - ((h3 | h2) ^ h3 & 0x276);
            Integer.rotateRight(t, t & 31);
            Integer.rotateLeft(h3, state & 31);
            for (int k = 0; k < 4; k++) {
                t ^= state * h3;
            }
            int next = t ^ (t >> (h3 & 31)) - ((state | t) ^ t & 0x2c);
            h1 = next ^ Integer.reverse(h2) ^ next - h3;
            int out = Integer.rotateLeft(h2, 20) ^ h1 ^ h3;
            // The last matching index wins, and -1 is returned for no match or null targets.
            if (out == key) found = i;
        }
        return found;
    }

    // Produces up to 64 derived values.
    public List<Long> expandLongs(int count) {
        // As in generateLongs, the unclamped count seeds h1, and the list length is count clamped
        // to 0..64.
        int h1 = state ^ count;
        int h2 = 89729806;
        int h3 = Integer.reverse(h1) ^ 0x5592b0e;
        List<Long> out = new ArrayList<>();
        int n = Math.max(0, count);
        n = Math.min(64, n);
        for (int i = 0; i < n; i++) {
            int t = h2 ^ (h1 + h2) * 943;
            for (int k = 0; k < 2; k++) {
                h1 += (h1 + h3) * 501 - Integer.rotateRight(t, state & 31);
            }
            // The comparison uses an unsigned shift, so the left side is never negative and the
            // test asks whether that shifted h3 exceeds 26.
            if (h3 >>> (t & 31) > 26) {
                h3 -= (state | h3) ^ h3 & 0x44;
            } else {
                t = t * h3 ^ h1 - 1;
            }
            h2 = t + (((t | h3) ^ t & 0xba) + ((state | h1) ^ h1 & 0x3e1)) - (Integer.lowestOneBit(h1) ^ h3);
            // This packs rotateLeft(h2, 18) ^ h1 ^ h3 into the high half and h2 zero-extended into
            // the low half.
            long val = (long) (Integer.rotateLeft(h2, 18) ^ h1 ^ h3) << 32 ^ h2 & 0xFFFFFFFFL;
            out.add(val);
        }
        return out;
    }

    public int blendPair(int first, int second) {
        // first and second reach the result only through first ^ second ^ state, so blendPair(a,
        // b) equals blendPair(b, a), and blendPair(a, a) equals blendPair(0, 0).
        int h1 = first ^ second ^ state;
        int h2 = Integer.reverseBytes(h1) ^ 0x5592de7;
        int h3 = 89730535 - (89730535 - state ^ (89730535 + state) * 267);
        int t = h2 - ((h3 ^ (89730535 + h1) * 165 + h1 * h1) + h3 * h2);
        int rotated = Integer.rotateLeft(h3, t & 31);
        int mask = (t | h3) ^ h3 & 0x188;
        for (int k = 0; k < 3; k++) {
            h3 -= h3 >> (h3 & 31) ^ ((h3 | h3) ^ h3 & 0x37c);
            mask ^= mask ^ mask;
        }
        int[] shifts = new int[3];
        shifts[0] = h3 * mask;
        int orMask = mask | mask;
        shifts[1] = mask & 0x9b ^ orMask;
        shifts[2] = mask << (mask & 31);
        for (int k = 0; k < 3; k++) {
            rotated ^= (mask & 0x33 ^ orMask) - (rotated << (shifts[k] & 31));
        }
        return rotated ^ Integer.rotateLeft(h3, 8) ^ mask;
    }

    public int foldSeed(int value) {
        int h1 = state ^ value;
        int h2 = Integer.reverse(h1) ^ 0x5592ca9;
        int h3 = h1 ^ (Integer.reverseBytes(h1) ^ h2) + (89730217 << (value & 31));
        if ((89730217 + h2) * 87 != value) {
            Integer.rotateRight(h3, h2 & 31);
        }
        int t = (h2 + 179460434) * 383 ^ 0xab25850;
        // value reaches the result only through h2, the bit-reversal of state ^ value XORed with a
        // constant. t is built from h2 alone.
        return Integer.rotateLeft(179460434, 28) ^ t ^ h2;
    }

    // Copies the map, extending each key with the prefix and a state-derived hex suffix.
    public Map<String, String> suffixKeys(Map<String, String> map, String prefix) {
        int h1 = state;
        int h2 = 89730711;
        int h3 = Integer.bitCount(h1) ^ 0x5592e97;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map yields an empty map, and a null prefix acts as the empty string.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null". The hash of that text then
            // drives the mod 0 and mod 1 updates.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int t = h2 ^ (h1 ^ h3) - (Integer.highestOneBit(h1) ^ h3);
            // The low two bits of h3 rotated by state's low five bits choose whether the key hash,
            // the key's rotation of t, or a doubling updates the state.
            int mod = Integer.rotateLeft(h3, state & 31) & 3;
            if (mod == 0) {
                h3 ^= Integer.lowestOneBit(hash) ^ h3;
            } else if (mod == 1) {
                h1 = Integer.rotateLeft(t, hash & 31);
            } else {
                h1 += h1;
            }
            int diff = h1 - h1;
            for (int k = 0; k < 4; k++) {
                h3 -= state + h1 ^ diff;
            }
            h1 -= h1 << (h3 & 31);
            h2 = t ^ h3 - state + ((h1 | h3) ^ h1 & 0x36);
            h3 -= h3 >> (h2 & 31);
            // The new key is prefix + key + unsigned lowercase hex of the mix, one to eight digits
            // (-1 becomes "ffffffff"). Entries follow the source map's iteration order. If two
            // built keys coincide, the later value replaces the earlier one.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h2, 2) + h3 ^ h1),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    // Splits up to 64 characters, front to back, into state-dependent pieces.
    public String[] splitChunks(String text) {
        int h1 = state;
        int h2 = 89730043;
        int h3 = Integer.bitCount(h1) ^ 0x5592bfb;
        // Null text is replaced by the empty string, so the loop does not run and an empty array
        // is returned.
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read front to back, and each goes into the current piece before the
            // split test.
            char c = text.charAt(i);
            int t = h1 ^ (h3 - state ^ (h2 + h1) * 333);
            for (int k = 1; k > 0; --k) {
                int step = t + (state * t ^ (h3 + h3) * 893);
                t = step + (Integer.reverse(h3) ^ step);
            }
            int rotated = h2 ^ Integer.rotateRight(t, h3 & 31);
            h2 = rotated + Integer.rotateLeft(rotated, state & 31) + ((h3 | c) ^ h3 & 0x23b);
            h1 = t - Integer.rotateLeft(h2, t & 31);
            cur.append(c);
            // A piece ends when bit 0 of the mixed value is clear, and the leftover tail is added
            // after the loop.
            if (((Integer.rotateLeft(h2, 9) + h3 ^ h1) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }

    // Counts up to 32 trimmed words, each tagged with a state-derived hex suffix.
    public Map<String, Integer> countTagged(String[] words) {
        int h1 = state;
        int h2 = 89730089;
        int h3 = Integer.bitCount(h1) ^ 0x5592c29;
        // A null array counts as empty, and only the first 32 words are counted.
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String word = words[i];
            // A null word contributes hash 0 and an empty base text, so it is tagged like an empty
            // word except that its hash input is 0.
            int hash = word == null ? 0 : word.hashCode();
            h3 ^= ((h3 | h3) ^ h3 & 0x32f) - (h1 + h1);
            // The test is true exactly when h2 + h3 wraps below h2, which happens when adding h3
            // overflows downward or h3 is negative without overflow.
            if (h2 + h3 < h2) {
                int low = Integer.lowestOneBit(h3) ^ h2;
                int t = h2 ^ (Integer.rotateRight(h2, hash & 31) ^ low);
                h3 += t & 5 ^ (state | t) ^ (h3 ^ h1);
            }
            int rotated;
            int k = 3;
            do {
                rotated = Integer.rotateRight(h1, h1 & 31);
                h1 ^= (rotated ^ h1) + (rotated + k) * 623;
            } while (--k > 0);
            h2 = rotated - (rotated + rotated + (h1 ^ rotated));
            h1 = (h3 ^ h2) + (h2 + h3) * 931;
            // The tag is the trimmed word plus the hex of a five-bit value, "0" to "1f". Different
            // words can share a tag: "a" with suffix "1f" and "a1" with suffix "f" both give
            // "a1f".
            String tag = (word == null ? "" : word.trim())
                    + Integer.toHexString((Integer.rotateLeft(h2, 2) + h3 ^ h1) & 31);
            // Repeated tags add one to their stored count. Insertion order follows first
            // appearance, so the map lists tags in the order they were first produced.
            Integer previous = map.get(tag);
            int n = 1;
            if (previous != null) {
                n = 1 + previous;
            }
            map.put(tag, n);
        }
        return map;
    }

    // Splits up to 64 characters, read back to front, into state-dependent pieces.
    public String[] splitSegments(String text) {
        int h1 = state;
        int h2 = 89729876;
        int h3 = Integer.reverse(h1) ^ 0x5592b54;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // The first 64 characters are read from the back, as in splitText.
            char c = text.charAt(len - 1 - i);
            int t = ((h1 + c) * 747 ^ h3 << (h3 & 31)) + h2 + ((h3 | h2) ^ h3 & 0x1d3);
            for (int k = 1; k > 0; --k) {
                h2 *= h3;
                t -= (h2 + (k - 1)) * 991;
            }
            h1 = t - (h3 + c) * 729;
            for (int k = 0; k < 2; k++) {
                h3 -= h2 << (h1 & 31);
            }
            cur.append(c);
            // A piece ends when both low bits of the mixed value are clear, and the remaining tail
            // is added after the loop.
            if (((Integer.rotateLeft(h2, 2) - h3 ^ h1) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }

    // Folds up to 32 values, read back to front, into a 64-bit digest.
    public long digestLongs(long[] values) {
        int h1 = state;
        int h2 = 89729991;
        int h3 = Integer.reverse(h1) ^ 0x5592bc7;
        // A null array counts as empty. At most 32 values are folded, read from index len-1 down
        // to 0.
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long value = values[len - 1 - i];
            // Each long is folded to an int by XORing its halves: 0x0000000100000002 becomes 3. 1L
            // and 1L << 32 both fold to 1 and drive identical mixing.
            int folded = (int) (value ^ value >>> 32);
            int t = ((h3 | h2) ^ h2 & 0x1b0) + (Integer.bitCount(folded) ^ h2);
            int acc = h2 - ((t | h2) ^ t & 0x356 ^ ((h2 | h1) ^ h2 & 0x3dd));
            int step = (t << (t & 31)) - (t + h1);
            for (int k = 2; k > 0; --k) {
                int remaining = k - 1;
                acc ^= Integer.rotateLeft(step, folded & 31);
                step = (Integer.reverseBytes(remaining) ^ h1) + (h1 - remaining);
            }
            h2 = acc - (state + step) * 765;
            h3 = h1 * step ^ step;
        }
        // The digest has rotateLeft(h2, 29) + h3 ^ h1 in the high half and h2 zero-extended in the
        // low half. With no values it depends only on state and the constants.
        return (long) (Integer.rotateLeft(h2, 29) + h3 ^ h1) << 32 ^ h2 & 0xFFFFFFFFL;
    }

    // Derives one mixed value for each of up to 32 inputs.
    public int[] deriveInts(int[] values) {
        int h1 = state;
        int h2 = 89729908;
        int h3 = Integer.reverseBytes(h1) ^ 0x5592b74;
        // A null array counts as empty, and only the first 32 values are mixed.
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            for (int k = 0; k < 2; k++) {
                // state * h1 wraps, so which accumulator the two rounds update depends on the
                // overflowed product.
                if (state * h1 <= 15) {
                    h3 -= h2 * h3 + h3 * h1;
                } else {
                    h2 ^= (h2 | h1) ^ h2 & 0x25d ^ h3 + h3;
                }
            }
            for (int k = 0; k < 2; k++) {
                h3 -= (h3 | h3) ^ h3 & 0x135;
            }
            int t = h2 + (state + h1 - (Integer.highestOneBit(h3) ^ h2));
            h2 = t + (h1 + t + (Integer.reverse(t) ^ t));
            int step = h1 + (Integer.reverseBytes(h1) ^ h2 ^ h2 - h3);
            // v enters only through lowestOneBit(v). With the same earlier inputs, values sharing
            // a lowest set bit, such as 4, 12 and -4, produce the same output here.
            h1 = step - ((step ^ h2) - (Integer.lowestOneBit(v) ^ h3));
            out[i] = Integer.rotateLeft(h2, 9) + h3 ^ h1;
        }
        return out;
    }

    // Derives up to 32 values, then selection-sorts them.
    public int[] sortDerived(int[] values, boolean descending) {
        int h1 = state;
        // This method keeps two accumulators; h2 starts from the byte-reversed state.
        int h2 = Integer.reverseBytes(h1) ^ 0x5592e73;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = h2 ^ h1 * h1 + (h1 + 89730675) * 547;
            h1 = h1 - t ^ ((0x5592e73 | t) ^ 0x63);
            int step = Integer.rotateRight(t, t & 31) + (0x5592e73 ^ h1);
            h2 = step + step ^ 0xfbf53d6;
            for (int k = 0; k < 4; k++) {
                h1 = h1 ^ (Integer.reverseBytes(h1) ^ h2) ^ ((h2 | 0x5592e73) ^ h2 & 0xea);
            }
            out[i] = Integer.rotateLeft(89730675, 26) ^ h1 ^ h2;
        }
        // Selection sort: each pass finds the smallest (or largest, when descending) remaining
        // value and swaps it into position i, swapping in place when best equals i. For example,
        // ascending sorts [3, 1, 2] to [1, 2, 3]. The order of equal values is not kept.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int swap = out[i];
            out[i] = out[best];
            out[best] = swap;
        }
        return out;
    }

    // Folds up to 16x16 matrix entries, each row read back to front, into a 64-bit digest.
    public long digestMatrixReversed(int[][] matrix) {
        int h1 = state;
        int h2 = 89730573;
        int h3 = Integer.bitCount(h1) ^ 0x5592e0d;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Each row is read from index cols-1 down to 0, but the rows themselves run from
                // first to last.
                int v = matrix[i][cols - 1 - j];
                int base = h1 ^ ((h1 | h3) ^ h1 & 0xf3) + (h1 + h2);
                int diff = h3 - base ^ base;
                int acc = h3 + ((state + h3) * 109 - (h3 - v));
                int k = 3;
                do {
                    // Three rounds fold acc, state and diff into h2, using the bit count of acc.
                    h2 = h2 - ((acc + h2) * 185 + (state + acc)) - (Integer.bitCount(acc) ^ diff);
                } while (--k > 0);
                int next;
                // & binds before ^, so the left side is (diff | diff) ^ (diff & 0x386). When it
                // equals the entry v, acc keeps its value and next takes the alternate mix.
                if (((diff | diff) ^ diff & 0x386) != v) {
                    next = diff - (diff - state + (diff ^ v));
                    acc += h2 - next;
                } else {
                    next = diff ^ (Integer.reverseBytes(state) ^ acc) + ((diff | v) ^ diff & 0x37b);
                }
                h3 = acc + (Integer.bitCount(h2) ^ h2);
                h1 = (next | h3) ^ next & 0x2a6;
            }
        }
        // This packs rotateLeft(h2, 27) - h3 ^ h1 into the high half and h2 zero-extended into the
        // low half.
        return (long) (Integer.rotateLeft(h2, 27) - h3 ^ h1) << 32 ^ h2 & 0xFFFFFFFFL;
    }

    // Running differences of per-value mixes over up to 32 values.
    public long[] runningDiffs(int[] values) {
        int h1 = state;
        int h2 = 89729827;
        int h3 = Integer.reverse(h1) ^ 0x5592b23;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        // acc starts at 0 and each element's packed long is subtracted from it, so out[i-1] -
        // out[i] is the value for element i. The subtraction wraps on overflow.
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int base = h1 + (state * h2 - (h3 + h1));
            int t = h3 - ((Integer.reverseBytes(h3) ^ base) + (h2 & 0x4e ^ (h2 | v)));
            h2 = t * t - ((t | base) ^ t & 0x36);
            // Subtraction binds before &, so mod is the low two bits of base - t. mod 1 leaves t
            // and h2 unchanged.
            int mod = base - t & 3;
            if (mod == 0) {
                t -= (t + h2) * 201 - (base & 0x2a5 ^ (v | base));
            } else if (mod == 2) {
                h2 = Integer.rotateRight(h2, t & 31) - (h2 + h2);
            } else if (mod == 3) {
                h2 += t;
            }
            h1 = t - state - ((state | h2) ^ h2 & 0x321);
            for (int k = 4; k > 0; --k) {
                // Each round compares a wrapped product of t with h1 and either reduces t or adds
                // t into h2.
                if ((t + t) * 265 == h1) {
                    t -= h1 ^ h2;
                } else {
                    h2 += t;
                }
            }
            h3 = (t ^ h1) + h1 * h2;
            // The per-element long has rotateLeft(h2, 18) ^ h1 ^ h3 in the high half and h2
            // zero-extended in the low half.
            acc -= (long) (Integer.rotateLeft(h2, 18) ^ h1 ^ h3) << 32 ^ h2 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    // Copies the map, extending each key with the prefix and a state-derived hex suffix.
    public Map<String, String> suffixKeysRotated(Map<String, String> map, String prefix) {
        int h1 = state;
        int h2 = 89730533;
        int h3 = Integer.reverseBytes(h1) ^ 0x5592de5;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // The key's hash supplies a shift distance of 0..31, so keys whose hashes share their
            // low five bits start the same way.
            int shift = key.hashCode() & 31;
            int t = h1 ^ h2 << shift;
            int k = 3;
            do {
                if (h2 - h2 <= k) {
                    h2 -= Integer.rotateRight(t, shift);
                } else {
                    t ^= (h3 + h2) * 159 ^ t - state;
                }
            } while (--k > 0);
            // The sign of h3 picks between two ways to build base, and h3 is added in both cases.
            int base = (h3 >= 0 ? t + (Integer.highestOneBit(h2) ^ h2) : t ^ h3 + h2) + h3;
            h1 = base * 905 - base * 179;
            h3 -= Integer.reverseBytes(h3) ^ h3;
            // The key is extended with the prefix and unsigned hex of rotateLeft(h2, 30) ^ h1 ^
            // h3. Duplicate built keys keep the last value. Null keys and values become the text
            // "null".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h2, 30) ^ h1 ^ h3),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    // Splits up to 64 characters, front to back, into state-dependent pieces.
    public List<String> tokenize(String text) {
        int h1 = state;
        int h2 = 89730067;
        int h3 = Integer.reverse(h1) ^ 0x5592c13;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            h1 -= h3 * h1;
            // h2 is shifted unsigned by h3's low five bits, and the low two bits of the result
            // choose one of four updates. Only mod 2 folds the character into h1.
            int mod = h2 >>> (h3 & 31) & 3;
            if (mod == 0) {
                h1 += h3 + h1;
            } else if (mod == 1) {
                h2 = ((h2 | h3) ^ h3 & 0x2cd) + (h1 >>> (state & 31));
            } else if (mod == 2) {
                h1 += h2 - c - (state ^ h3);
            } else if (mod == 3) {
                h3 -= Integer.reverseBytes(h2) ^ h2 ^ h2 + h3;
            } else {
                h3 ^= (Integer.lowestOneBit(h1) ^ h2) - (h1 + h2) * 275;
            }
            Integer.lowestOneBit(h3);
            // h3 is rebuilt from the character's lowest set bit and h2, so a character reaches h3
            // only through that single bit.
            h3 = Integer.lowestOneBit(c) ^ h2;
            cur.append(c);
            // A piece ends when bit 0 is clear. The list is returned directly rather than as an
            // array, and empty input gives an empty list.
            if (((Integer.rotateLeft(h2, 3) - h3 ^ h1) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    // Maps up to 64 characters, read back to front, to printable characters.
    public String scrambleReversed(String text) {
        int h1 = state;
        int h2 = 89730334;
        int h3 = Integer.reverseBytes(h1) ^ 0x5592d1e;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // The first 64 characters are consumed in reverse order, as in scrambleText.
            char c = text.charAt(len - 1 - i);
            int base = h1 ^ h1 + h2;
            h3 -= h3 + h2;
            int step = base + (base + h2);
            h2 -= (step << (step & 31)) - (step ^ step);
            h1 = step - (h2 + step) * 967 - ((h2 ^ h3) - Integer.rotateRight(h2, state & 31));
            for (int k = 3; k > 0; --k) {
                int remaining = k - 1;
                // Three rounds compare h2 - remaining with h1 as signed ints. The character enters
                // only through the h3 branch.
                if (h2 - remaining >= h1) {
                    h3 ^= h2 - c ^ h3 * c;
                } else {
                    h1 += (h1 + h2) * 485 ^ (h2 ^ h1);
                }
            }
            // The six-bit result plus 32 gives a printable character in 32..95.
            sb.append((char) (((Integer.rotateLeft(h2, 30) - h3 ^ h1) & 63) + 32));
        }
        return sb.toString();
    }

    // Spreads up to 64 characters, read back to front, over five counters.
    public int[] histogram(String text) {
        int h1 = state;
        int h2 = 0x5592b65 ^ Integer.reverseBytes(h1);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        // There are always five counters. Null or empty text returns five zeros.
        int[] counts = new int[5];
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int base = h2 + h2 - ((h2 | h2) ^ h2 & 0x3da);
            h1 = (h1 + base) * 995 ^ Integer.rotateRight(base, c & 31);
            int t = base - (base * state + ((base | base) ^ base & 0x16a));
            h2 = t >>> (h2 & 31) ^ Integer.rotateLeft(h1, state & 31);
            int mod = (Integer.reverse(t) ^ h2) & 3;
            if (mod == 0) {
                h1 ^= Integer.rotateLeft(h2, state & 31) ^ t >>> (h1 & 31);
            } else if (mod == 1) {
                t ^= h2 * t;
            } else if (mod == 2) {
                int shift = h1 & 31;
                h2 -= Integer.rotateRight(h2, shift) + (h1 >>> shift);
            } else if (mod == 3) {
                h1 = Integer.rotateLeft(t, t & 31);
                h1 -= (state + t) * 143;
            } else {
                h1 -= Integer.rotateRight(h2, h1 & 31) - (h1 + h1);
            }
            // Clearing the sign bit keeps the index in 0..4. Each character adds (h2 & 3) + 1,
            // that is 1 to 4, so the counts sum to between len and 4 * len.
            counts[((Integer.rotateLeft(t, 17) - h2 ^ h1) & 0x7fffffff) % 5] += (h2 & 3) + 1;
        }
        return counts;
    }

    public int foldKey(int value) {
        int h1 = state ^ value;
        int h2 = 89730565;
        int h3 = Integer.bitCount(h1) ^ 0x5592e05;
        int t;
        // The test reads only state and constants, so one instance takes the same branch for every
        // value.
        if (((0x5592e05 | state) ^ 4) > 89730565) {
            t = h3 ^ 89730565 << (h3 & 31);
            h2 = 0x5592e05 ^ (t >>> (state & 31) ^ (Integer.bitCount(89730565) ^ t));
        } else {
            t = (h3 ^ Integer.highestOneBit(89730565)) + (h1 << (state & 31));
        }
        // Each of the four parts is combined with h2, scaled by 975 and added to the fixed term
        // reverse(state) ^ h1, then XORed into t in order.
        int[] parts = {(t + t) * 159, (t | h2) ^ t & 0x320, Integer.rotateRight(t, state & 31), h2 ^ h1};
        for (int k = 0; k < 4; k++) {
            t ^= (Integer.reverse(state) ^ h1) + (parts[k] + h2) * 975;
        }
        int shift = h1 & 31;
        int shifted = t >> shift;
        int step = h2 + (Integer.rotateRight(h2, shifted & 31) - Integer.rotateRight(shifted, shift));
        // The final expression parses as (rotateLeft(...) + shifted) ^ (h1 - (h1 ^ step)), since +
        // and - bind tighter than ^.
        return Integer.rotateLeft(step + (value + step) * 791, 18) + shifted ^ h1 - (h1 ^ step);
    }

    // Derives up to 32 values, then selection-sorts them.
    public int[] sortMixed(int[] values, boolean descending) {
        int h1 = state;
        int h2 = 89730020;
        int h3 = Integer.reverseBytes(h1) ^ 0x5592be4;
        // A null array counts as empty. Up to 32 derived values are produced and then
        // selection-sorted.
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            h1 -= Integer.lowestOneBit(h2) ^ h3;
            h3 = (h3 ^ h3 >> (h1 & 31)) + (h1 + h1 - (h2 + h1) * 227);
            int mod = (state + h1) * 873 & 3;
            if (mod == 0) {
                h3 ^= h3 * h3;
            } else if (mod == 1) {
                h3 ^= Integer.bitCount(h3) ^ h1;
            } else {
                h1 = (h1 + h3) * 445 + (h2 + h3) * 431;
            }
            // Only when h3 + h3 equals 19 does v enter, through lowestOneBit(v). That same branch
            // resets h2 and h1 from h3 and state.
            if (h3 + h3 == 19) {
                int low = Integer.lowestOneBit(v) ^ h3;
                h2 = low - h3 * state;
                h1 = state * h3;
            } else {
                h2 -= h1 - h1;
            }
            out[i] = Integer.rotateLeft(h2, 4) + h3 ^ h1;
        }
        // This is the same selection sort as sortDerived: it is not stable, and the descending
        // flag swaps the comparison.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int swap = out[i];
            out[i] = out[best];
            out[best] = swap;
        }
        return out;
    }

    // Counts up to 32 trimmed words, each tagged with a state-derived hex suffix.
    public Map<String, Integer> countTaggedByShift(String[] words) {
        int h1 = state;
        int h2 = 89730256;
        int h3 = Integer.bitCount(h1) ^ 0x5592cd0;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String word = words[i];
            // A null word gives hash 0 and an empty base text. The trimmed text plus a suffix of
            // "0" to "1f" forms the tag.
            int hash = word == null ? 0 : word.hashCode();
            int t = h2 + (h3 ^ state);
            int mod = ((h1 | state) ^ h1 & 0x11f) & 3;
            int n = 1;
            if (mod == 0) {
                h3 -= Integer.lowestOneBit(state) ^ h1;
            } else if (mod == 1) {
                t ^= t * h3;
            } else if (mod == 2) {
                t -= h3 - t - ((t | hash) ^ t & 0x213);
            } else {
                h1 -= h3 + h3;
            }
            // h1 + t != t is true exactly when h1 is non-zero, even with wraparound.
            if (h1 + t != t) {
                int step = Integer.rotateRight(h3, t & 31) - (h3 << (h1 & 31));
                h3 += h3 + step + (step >> (hash & 31));
            } else {
                h3 += (h3 | h3) ^ h3 & 0x1ea;
            }
            h1 ^= (h1 | hash) ^ h1 & 8;
            h2 = h1 >> (h1 & 31);
            // The tag suffix is the hex of a five-bit value. Counts collect under identical tags,
            // in order of first appearance.
            String tag = (word == null ? "" : word.trim())
                    + Integer.toHexString((Integer.rotateLeft(h2, 8) ^ h1 ^ h3) & 31);
            Integer previous = map.get(tag);
            if (previous != null) {
                n = 1 + previous;
            }
            map.put(tag, n);
        }
        return map;
    }

    // Derives up to 32 values, then selection-sorts them.
    public int[] sortScrambled(int[] values, boolean descending) {
        int h1 = state;
        int h2 = 89730109;
        int h3 = Integer.bitCount(h1) ^ 0x5592c3d;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            h2 -= (h2 + h1) * 523 + ((h1 | h1) ^ h1 & 0x178);
            int t = h3 - (h1 - v + h1 * h2);
            for (int k = 0; k < 2; k++) {
                h1 = Integer.reverseBytes(state) ^ h2 ^ ((h2 | h2) ^ h2 & 0x386);
                t = (state | h2) ^ h2 & 0x2ad;
            }
            h3 = t + (state ^ h2);
            for (int k = 3; k > 0; --k) {
                // h3 - (h3 + v) leaves h3 equal to -v after each round, with wraparound: v = 5
                // gives -5. Integer.MIN_VALUE stays Integer.MIN_VALUE.
                h3 -= h3 + v;
                h2 ^= (h3 | h3) ^ h3 & 0x15e;
            }
            out[i] = Integer.rotateLeft(h2, 10) ^ h1 ^ h3;
        }
        // Selection sort, as in sortDerived: the smallest or largest remaining value is swapped
        // into position i.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int swap = out[i];
            out[i] = out[best];
            out[best] = swap;
        }
        return out;
    }

    // Scales up to 32 values by state-derived factors.
    public double[] rescaleDoubles(double[] inputs) {
        int h1 = state;
        int h2 = 89730628;
        int h3 = Integer.reverse(h1) ^ 0x5592e44;
        int len = inputs == null ? 0 : Math.min(inputs.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            double in = inputs[i];
            // Only the low 32 bits of the double's bit pattern are used, so 1.0 and 0.0 both
            // contribute 0.
            int bits = (int) Double.doubleToLongBits(in);
            int t = h2 - (h2 - bits ^ (h1 ^ h2));
            h1 = h1 - (h3 ^ t) ^ (t + h3) * 341;
            Integer.rotateLeft(h3, h3 & 31);
            for (int k = 0; k < 3; k++) {
                h3 = (h3 + t) * 315;
            }
            if (t + h3 >= 20) {
                t ^= h3 - h1 ^ t + t;
            } else {
                h1 = h3 * t;
            }
            h3 -= (t + t) * 609;
            h2 = t ^ bits * h1;
            // The factor is 1..128, and h3 is converted to double before abs, so |out[i]| is at
            // most 128 times |in|. Zero stays zero.
            out[i] = in * (((Integer.rotateLeft(h2, 26) ^ h1 ^ h3) & 127) + 1.0) / (Math.abs((double) h3) + 1.0);
        }
        return out;
    }

    // Transforms up to 32 bytes with a seed.
    public byte[] encodeBytes(byte[] bytes, int seed) {
        int h1 = seed ^ state;
        // This method keeps two accumulators: h1 from seed ^ state and h2 from its bit-reversal.
        int h2 = 0x5592c3c ^ Integer.reverse(h1);
        int len = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = bytes[i];
            // b is sign-extended, so bytes 0x80..0xFF enter as negatives. & binds before ^, so the
            // mask applies to h1 alone.
            int t = (h1 | b) ^ h1 & 0x2d9;
            if ((h1 ^ h2) <= h2) {
                int step = h2 + (h1 - b);
                h2 = step - (h1 ^ step);
            } else {
                t ^= Integer.rotateRight(t, t & 31) - (t >>> (b & 31));
            }
            for (int k = 4; k > 0; --k) {
                h2 += t ^ h2 ^ t - h1;
                int mask = (h2 | h1) ^ h2 & 0x317;
                t ^= mask ^ h2 - state;
            }
            int sum = t + (h1 + t);
            h1 = (h1 + h2) * 125;
            h2 = (state + h2) * 839 - (sum - h2);
            // The (byte) cast keeps the low eight bits. The output has one byte per input byte
            // read, up to 32.
            out[i] = (byte) (Integer.rotateLeft(sum, 24) + h2 ^ h1);
        }
        return out;
    }

    // Hashes up to 64 characters, read back to front, together with a seed.
    public int foldText(String s, int seed) {
        int h1 = seed ^ state;
        int h2 = Integer.bitCount(h1) ^ 0x5592d9b;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // Characters are read from the back. Each one only picks a right-shift distance of the
            // constant through its low five bits, so 'A' (65) and 'a' (97) both give 1 and
            // contribute identically.
            h1 += (89730459 >> (s.charAt(len - 1 - i) & 31)) + (Integer.highestOneBit(state) ^ h2);
            int t = h2 ^ (Integer.lowestOneBit(state) ^ h2);
            for (int k = 0; k < 4; k++) {
                t -= (t + 89730459) * 971;
            }
            h2 = t ^ (Integer.highestOneBit(89730459) ^ 0x5592d9b);
        }
        // With null or empty text the loop is skipped, and the result comes from seed ^ state and
        // the starting h2.
        return Integer.rotateLeft(89730459, 13) + h2 ^ h1;
    }

    // Splits up to 64 characters, read back to front, into state-dependent pieces.
    public List<String> tokenizeReversed(String text) {
        int h1 = state;
        int h2 = 89730433;
        int h3 = Integer.reverseBytes(h1) ^ 0x5592d81;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // The first 64 characters are read in reverse, and pieces are built from the reversed
            // text.
            char c = text.charAt(len - 1 - i);
            int t = h3 + (h1 ^ h1);
            int next;
            // t * h2 wraps, so the signed comparison with h2 can go either way for large values.
            // Only the first branch doubles t.
            if (t * h2 <= h2) {
                next = (h2 | t) ^ t & 0x2fc ^ (h2 + t) * 507;
                t += t;
            } else {
                next = (t | t) ^ t & 0x324;
            }
            h3 = t ^ ((state | next) ^ next & 0x27e);
            h2 = next ^ h3 + h3;
            for (int k = 0; k < 3; k++) {
                h2 ^= h1 * c - Integer.rotateLeft(h3, h1 & 31);
                h1 = (h1 + h3) * 535 - Integer.rotateLeft(h3, h2 & 31);
            }
            cur.append(c);
            // A piece ends when bit 0 of the mixed value is clear. The tail is added after the
            // loop, and the list is returned.
            if (((Integer.rotateLeft(h2, 23) + h3 ^ h1) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    public int combineWithMixer(int input) {
        // A new MixHasher8 is built on every call. Its mixValue result for input, XORed with
        // state, seeds h.
        MixHasher8 h8 = new MixHasher8();
        int[] terms = new int[4];
        terms[0] = 0;
        int h = h8.mixValue(input) ^ state;
        int h2 = Integer.reverseBytes(h) ^ 0x5592c7c;
        terms[1] = Integer.reverse(h2) ^ h2;
        terms[2] = h2 - state;
        terms[3] = Integer.highestOneBit(state) ^ h;
        // Each of the four terms, offset by a constant and scaled by 437, is subtracted from h in
        // index order.
        for (int i = 0; i < terms.length; i++) {
            h -= (terms[i] + 89730172) * 437;
        }
        int t = h2 - h * h;
        int acc = h + ((Integer.highestOneBit(89730172) ^ 0x5592c7c) - (Integer.highestOneBit(state) ^ h));
        for (int i = 0; i < 3; i++) {
            t ^= (state ^ 0x5592c7c) + (t + t) * 443;
            acc -= Integer.bitCount(89730172) ^ t ^ acc - i;
        }
        return acc ^ Integer.rotateLeft(t, 4) - t;
    }

    // Running differences of per-code mixes over up to 32 codes.
    public long[] accumulateCodes(int[] codes) {
        int h1 = state;
        int h2 = 89730056;
        int h3 = Integer.reverse(h1) ^ 0x5592c08;
        int len = codes == null ? 0 : codes.length;
        len = Math.min(len, 32);
        long[] out = new long[len];
        // acc starts at 0 and each code's packed long is subtracted, so out[i-1] - out[i] is the
        // value for code i, with wraparound.
        long acc = 0;
        for (int idx = 0; idx < len; idx++) {
            int v = codes[idx];
            for (int k = 0; k < 3; k++) {
                // Across three rounds the test compares bitCount(h3) ^ h2 with k = 0, 1, 2. The
                // first branch sets h3 to h1 shifted unsigned by v's low five bits.
                if ((Integer.bitCount(h3) ^ h2) >= k) {
                    h3 = h1 >>> (v & 31);
                } else {
                    h2 -= (h2 << (h1 & 31)) - (h2 ^ h2);
                }
            }
            Integer.reverseBytes(h2);
            for (int k = 0; k < 2; k++) {
                h3 -= (h2 + h3) * 713;
            }
            h2 -= ((h3 | h3) ^ h3 & 0x8e) + (h3 + h2) * 637;
            h3 = Integer.rotateLeft(h2, state & 31) + state * h2;
            // This subtracts the packed long: rotateLeft(h2, 7) ^ h1 ^ h3 in the high half and h2
            // zero-extended in the low half.
            acc -= (long) (Integer.rotateLeft(h2, 7) ^ h1 ^ h3) << 32 ^ h2 & 0xFFFFFFFFL;
            out[idx] = acc;
        }
        return out;
    }
}
