/*
 * Deterministic transforms keyed by the public seed field: int, string, byte, double and long
 * mixers, chunk splitters, keyed word counters, histograms, last-match index searches and bounded
 * sequence generators. Each method copies seed into local lanes at entry. Methods that take
 * strings walk at most 64 characters and methods that take arrays walk at most 32 elements,
 * treating null as empty. They update the lanes per element with wrapping int arithmetic and
 * derive every output from those lanes. No method writes seed or key, so calls don't affect one
 * another, but changing seed between calls changes later results. Only mix calls another app
 * class, through a new HashMixer7.
 */
package app.hash32;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing, hashing and splitting helpers driven by {@link #seed}.
 */
public final class HashMixer2 {

    /**
     * Read afresh by every method on each call and never written inside the class; since it is
     * public and non-final, a caller that changes it changes every later output, while values
     * already returned stay as they were.
     */
    public int seed = 910654;
    public final long key;

    /**
     * Only key is set here; seed keeps its initializer, so two fresh instances give identical
     * results for identical inputs in every method but mix, which also depends on HashMixer7.
     */
    public HashMixer2() {
        key = 824393542L;
    }

    /**
     * Breaks the first 64 characters into chunks walked in reverse: index len-1 comes first, so
     * "abc" is visited as c, b, a and the chunks joined give "cba". For a 100-character input the
     * walk covers indices 63 down to 0, not the last 64. Each character is appended before the cut
     * test, so no chunk is empty; null or empty input yields an empty list.
     */
    public List<String> splitChunks(String raw) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int lane1 = 824394254;
        int lane2 = reverse ^ 0x3123420e;

        String cleaned = raw == null ? "" : raw;
        int len = Math.min(cleaned.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = cleaned.charAt(len - 1 - i);

            // Subtracting state + lane2 from state leaves state equal to -lane2 under wrapping
            // arithmetic, so state here is driven by lane2 alone.
            state -= state + lane2;
            lane2 ^= state * state - (state ^ state);
            int step = (lane1 ^ Integer.highestOneBit(state)) - (seed + lane2);
            for (int k = 1; k > 0; k--) {
                lane2 += step * (k - 1) <= 19 ? state - state : (state + lane2) * 161;
            }
            Integer.rotateRight(state, state & 0x1f);
            Integer.highestOneBit(state);
            lane1 = (state | state) ^ state & 0x1c1;

            cur.append(ch);

            // Cuts after the current character when the two low bits of the mixed lanes are both
            // zero; a chunk can be a single character.
            if (((Integer.rotateLeft(lane1, 26) ^ state ^ lane2) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the characters after the last cut, so every processed character lands in exactly
        // one chunk.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * The argument first goes through mixIntThree on a newly built HashMixer7, then is mixed with
     * seed. The branch test multiplies with int overflow, so its outcome follows the wrapped sign
     * of (824394401 + v) * 825, not the mathematical product.
     */
    public int mix(int x) {
        int mixed = new app.hash37.HashMixer7().mixIntThree(x);
        int v = seed ^ mixed;
        int w = (Integer.reverseBytes(v) ^ 0x312342a1) + (seed + v + (v - v));
        int acc;
        if ((824394401 + v) * 825 > 10) {
            int t = 824394401 - Integer.rotateLeft(v, 1);
            acc = t + (t + v);
        } else {
            acc = 0x312342a1 ^ (w - w ^ (v + v) * 647);
        }

        // next runs 2, 1, 0 and Integer.bitCount gives 1, 1, 0; x ^ v equals v only when x is 0,
        // so the first two passes take the XOR branch and the last pass assigns acc outright from
        // seed, v, w and mixed.
        for (int k = 3; k > 0; k--) {
            int next = k - 1;
            if ((Integer.bitCount(next) ^ v) == v) {
                acc = (seed ^ v) - ((w | mixed) ^ w & 0x1b4);
            } else {
                acc ^= w * v;
            }
        }

        // + and * bind before ^, so (seed + acc) * 51 is computed first and then XORed with v, the
        // rotated term and w.
        return (seed + acc) * 51 ^ v ^ Integer.rotateLeft(acc - Integer.rotateLeft(acc, w & 0x1f), 14) ^ w;
    }

    /**
     * Maps each of the first 32 elements to one int; output i depends on inputs 0..i through the
     * carried state, lane1 and lane2, and a null array gives an empty array.
     */
    public int[] transformInts(int[] xs) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int lane1 = 824394072;
        int lane2 = bitCount ^ 0x31234158;

        int len = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = xs[i];

            // Rotation distance and shift take only the low five bits; a shift of 0 leaves lane1
            // >>> shift equal to lane1.
            int rotated = Integer.rotateLeft(lane1, state & 0x1f);
            int shift = lane1 & 0x1f;
            lane2 += rotated + (lane1 >>> shift);
            // Signed comparison: the branch follows where the XOR falls in the int range, not its
            // unsigned size.
            if ((Integer.reverse(v) ^ lane2) <= state) {
                state = Integer.rotateLeft(lane2, shift);
            } else {
                // (lane1 | lane1) is lane1 and & binds before ^, so this is lane1 ^ (lane1 &
                // 0x2ec), which is lane1 with the bits of 0x2ec cleared.
                lane2 = (lane1 | lane1) ^ lane1 & 0x2ec;
            }
            // lane1 ^ (lowestOneBit ^ lane1) reduces to Integer.lowestOneBit(lane1): for lane1 =
            // 12 that is 4, and for 0 it is 0.
            int t = lane1 ^ (Integer.lowestOneBit(lane1) ^ lane1);
            int u = t ^ (lane2 * lane2 ^ t * lane2);
            lane1 = (u << (state & 0x1f)) - u * lane2;

            out[i] = Integer.rotateLeft(lane1, 14) ^ state ^ lane2;
        }

        return out;
    }

    /**
     * Folds up to 64 characters, first to last, into one int; mask ^ seed starts lane a, so the
     * same text under different masks gives different results. Null or empty text skips the loop
     * and returns a value fixed by mask and seed.
     */
    public int foldString(String raw, int mask) {
        int a = mask ^ seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 824394082;
        int selector = reverseBytes ^ 0x31234162;

        String cleaned = raw == null ? "" : raw;
        int len = Math.min(cleaned.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = cleaned.charAt(i);

            a ^= a + selector - (a + a) * 785;
            // >>> binds before !=; the else branch runs only when b shifted right by selector's
            // low five bits equals selector exactly.
            if (b >>> (selector & 0x1f) != selector) {
                // The character's low five bits pick the rotation: 'A' (65) gives 1 and ' ' (32)
                // gives 0, so a space leaves selector unrotated.
                int shift = ch & 0x1f;
                b ^= Integer.rotateLeft(selector, shift);
                selector ^= b << shift;
            } else {
                selector -= (seed + a) * 267 + (a ^ a);
            }
            int t = b ^ Integer.rotateLeft(b, b & 0x1f);
            // t - (t - a) equals a under wrapping arithmetic, so b ends each step equal to a.
            b = t - (t - a);
        }

        // The rotation minus selector is evaluated first, then XORed with a.
        return Integer.rotateLeft(b, 22) - selector ^ a;
    }

    /**
     * Scales each of the first 32 values by a multiplier from 1 to 128 over a divisor of at least
     * 1. Both are positive, so signs are kept: 0.0 and -0.0 stay zero, NaN stays NaN and
     * infinities stay infinite. The lane updates never read xs, so the factor at position i
     * depends only on seed and i.
     */
    public double[] scaleDoubles(double[] xs) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int lane1 = 824394041;
        int lane2 = reverseBytes ^ 0x31234139;

        int len = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(xs[i]);
            Integer.highestOneBit(seed);
            Integer.reverseBytes(bits);

            // The XORed expression does not involve lane1 and state and lane2 stay fixed in the
            // loop, so three XORs of the same value equal one.
            for (int r = 0; r < 3; r++) {
                lane1 ^= state + lane2 - state * lane2;
            }

            state -= (lane1 + state) * 729;
            lane1 += state * lane2;
            lane2 ^= Integer.reverse(lane2) ^ state;

            // & 0x7f keeps 0..127 and + 1.0 gives 1..128; Math.abs on the double sidesteps the int
            // overflow of Math.abs(Integer.MIN_VALUE), so the divisor is at least 1.0. Example: a
            // masked 3 with lane2 = -7 scales x by 4 / 8 = 0.5.
            out[i] = xs[i] * (((Integer.rotateLeft(lane1, 10) - lane2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) lane2) + 1.0);
        }

        return out;
    }

    /**
     * Derives one int per input element from the lanes and that element, then sorts the derived
     * values, not the inputs; output length is the capped input length.
     */
    public int[] sortInts(int[] xs, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int knob = 824394533;
        int hash = reverseBytes ^ 0x31234325;

        int len = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = xs[i];

            // << binds before &, so this takes the low two bits of knob shifted left by seed's low
            // five bits; with the initial seed 910654 the shift is 30, which clears those bits and
            // selects case 0.
            switch (knob << (seed & 0x1f) & 3) {
                case 0:
                    // hash - hash cancels, so knob is XORed with state ^ v.
                    knob ^= hash - hash + (state ^ v);
                    break;
                case 1:
                    hash = state ^ v;
                    break;
                case 2:
                    hash ^= knob << (seed & 0x1f);
                    break;
                default:
                    hash ^= hash * hash;
                    break;
            }

            int[] lanes = new int[] { Integer.rotateLeft(state, knob & 0x1f) * hash, (hash | v) ^ hash & 0x1d8, hash ^ hash };
            for (int j = 0; j < 3; j++) {
                int lane = lanes[j];
            }

            int lane3 = Integer.rotateLeft(state, hash & 0x1f) - Integer.rotateRight(hash, state & 0x1f);
            lane3 = lane3 - (Integer.reverse(lane3) ^ lane3);

            // hash >> (v & 0x1f) is an arithmetic shift, so a negative hash stays negative.
            knob = lane3 - (state + seed - (hash >> (v & 0x1f)));
            state += Integer.rotateLeft(hash, seed & 0x1f);

            out[i] = Integer.rotateLeft(knob, 10) - hash ^ state;
        }

        // insertion sort; descending puts larger values first
        for (int i = 1; i < out.length; i++) {
            // Stable insertion sort: elements move right only while strictly out of order, so
            // equal values keep their order. Ascending on [3, 1, 2]: i = 1 shifts 3 right giving
            // [1, 3, 2]; i = 2 shifts 3 again giving [1, 2, 3].
            int x = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (out[j] < x) : (out[j] > x))) {
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the gap left by the shifting, or 0 when x belongs before every earlier
            // element.
            out[j + 1] = x;
        }

        return out;
    }

    /**
     * Same shape as sortInts: one derived int per element, then the derived values ordered, here
     * by selection sort.
     */
    public int[] selectSortInts(int[] xs, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int lane1 = 824393891;
        int lane2 = reverseBytes ^ 0x312340a3;

        int len = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = xs[i];

            Integer.rotateLeft(state, seed & 0x1f);
            Integer.reverse(state);
            Integer.bitCount(lane1);

            for (int j = 0; j < 4; j++) {
                // Four subtractions of the same lane1 + lane2, wrapping on overflow.
                state -= lane1 + lane2;
            }

            int tmp = lane2 ^ state ^ Integer.rotateRight(lane1, v & 0x1f) ^ lane1;

            for (int j = 4; j > 0; j--) {
                Integer.lowestOneBit(seed);
            }

            // state ^ state is 0, so lane2 restarts at zero for each element and the next two
            // lines compute with lane2 = 0; lane1 then equals 0 ^ (0 ^ state), which is state.
            lane2 = state ^ state;
            state ^= (lane2 ^ tmp) - (tmp + state);
            lane1 = lane2 >>> (state & 0x1f) ^ (lane2 ^ state);

            out[i] = Integer.rotateLeft(lane1, 24) ^ state ^ lane2;
        }

        // selection sort; descending picks the largest value first
        for (int i = 0; i < out.length; i++) {
            // min tracks the best remaining index; the swap runs even when min == i, leaving the
            // array as is. Descending on [2, 5, 5, 1]: pass 0 picks index 1 (strict >), giving [5,
            // 2, 5, 1]; pass 1 picks index 2, giving [5, 5, 2, 1].
            int min = i;
            for (int j = i + 1; j < out.length; j++) {
                boolean better = descending ? (out[j] > out[min]) : (out[j] < out[min]);
                if (better) min = j;
            }
            int t = out[i];
            out[i] = out[min];
            out[min] = t;
        }

        return out;
    }

    /**
     * Hashes up to 64 characters in order from mask ^ seed; the character feeds the lanes through
     * the first branch and through the selector update, so order matters.
     */
    public int hashString(String raw, int mask) {
        int a = mask ^ this.seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 824394345;
        int selector = reverseBytes ^ 0x31234269;

        String cleaned = raw == null ? "" : raw;
        int len = Math.min(cleaned.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = cleaned.charAt(i);

            int c;
            // & binds before ^, and both before ==, so the test is ((a | seed) ^ (a & 0x161)) ==
            // a; only the first branch mixes in the character.
            if (((a | seed) ^ a & 0x161) == a) {
                int t = a + (Integer.rotateRight(selector, selector & 0x1f) + (b + ch) * 585);
                c = t - (Integer.reverseBytes(t) ^ b);
            } else {
                c = b ^ seed;
            }

            // b ^ b is zero, so a becomes (c | b) ^ (b & 0x7b).
            a = (c | b) ^ b & 0x7b ^ (b ^ b);
            int u = selector ^ (a >> (b & 0x1f)) - (b + seed);
            // a - ch - (u ^ a) evaluates as (a - ch) - (u ^ a).
            selector = u - (a - ch - (u ^ a));
            b = a + selector;
        }

        return Integer.rotateLeft(b, 16) ^ a ^ selector;
    }

    /**
     * Splits like splitChunks: a reverse walk over the first 64 characters, with each character
     * appended before the cut test and the trailing part flushed; returns an array, empty for null
     * or empty input.
     */
    public String[] splitTokens(String raw) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int lane1 = 824394465;
        int lane2 = bitCount ^ 0x312342e1;

        String cleaned = raw == null ? "" : raw;
        int len = Math.min(cleaned.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = cleaned.charAt(len - 1 - i);

            // Signed >> keeps lane1's sign bit, so for a negative lane1 the shifted value stays
            // negative.
            state ^= (lane1 >> (state & 0x1f)) + seed * lane1;
            for (int k = 0; k < 2; k++) {
                lane2 ^= (lane1 >> (seed & 0x1f)) - lane2 * lane1;
            }

            // The character enters through the rotation distance ch & 0x1f and through lane1 - ch,
            // which binds before ^.
            lane2 = lane2 + (Integer.rotateLeft(lane2, ch & 0x1f) ^ lane1 - ch) + (Integer.lowestOneBit(seed) ^ state);

            for (int k = 0; k < 3; k++) {
                if (lane2 >>> (lane2 & 0x1f) != lane2) {
                    lane1 -= ((lane1 | state) ^ lane1 & 0x29a) + (lane1 ^ ch);
                } else {
                    lane1 ^= (Integer.highestOneBit(k) ^ state) - ((state | lane1) ^ state & 0x367);
                }
            }

            // XORing lane1 with an expression containing lane1 cancels it: lane1 ends as seed ^
            // (state - ch).
            lane1 ^= seed ^ lane1 ^ state - ch;
            cur.append(ch);

            // + binds before ^, and & 5 tests bits 0 and 2; a cut needs both clear.
            if (((Integer.rotateLeft(lane1, 14) + lane2 ^ state) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Reverse-order splitter like splitTokens, cutting when bits 1 and 2 of the mixed lanes are
     * both clear.
     */
    public String[] splitWordsMasked(String raw) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int lane1 = 824394458;
        int lane2 = reverse ^ 0x312342da;

        String cleaned = raw == null ? "" : raw;
        int len = Math.min(cleaned.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = cleaned.charAt(len - 1 - i);

            Integer.highestOneBit(ch);

            // Each pass assigns the same (seed + lane2) * 201, since neither seed nor lane2
            // changes inside the loop.
            for (int k = 0; k < 4; k++) {
                state = (seed + lane2) * 201;
            }

            int lane3 = lane1 - (lane2 + state);
            lane3 = lane3 - (lane3 * state + Integer.rotateRight(lane2, lane2 & 0x1f));

            for (int k = 4; k > 0; k--) {
                // The test involves neither k nor ch and its operands don't change in the loop, so
                // all four passes take one branch; the first multiplies state by the character
                // code four times, wrapping.
                if ((Integer.reverse(seed) ^ lane2) >= 10) {
                    state *= ch;
                } else {
                    lane3 += lane2 - state + (state << (seed & 0x1f));
                }
            }

            // + binds before ^: (lane3 + (reverse(ch) ^ state)) ^ ((state + ch) * 613).
            lane1 = lane3 + (Integer.reverse(ch) ^ state) ^ (state + ch) * 613;

            cur.append(ch);
            if (((Integer.rotateLeft(lane1, 18) ^ state ^ lane2) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Returns the last index whose derived value equals needle, since later matches overwrite
     * found; -1 for no match or a null or empty array.
     */
    public int indexOfMatch(int[] xs, int needle) {
        int lane1 = Integer.bitCount(seed ^ needle) ^ 0x312342b5;
        int len = xs == null ? 0 : Math.min(xs.length, 32);

        int found = -1;

        for (int i = 0; i < len; i++) {
            int r = 824394421 * lane1 - xs[i] * 824394421;
            // Uses lane1 left by the previous element, or its bitCount-based start, so the lanes
            // chain across positions.
            int lane2 = lane1 - (lane1 ^ 0x312342b5);

            // Adds seed + 824394421 twice, wrapping.
            for (int k = 0; k < 2; k++) {
                r += seed + 824394421;
            }

            lane1 = lane2 ^ 0x6246856a;

            if ((Integer.rotateLeft(824394421, 14) + lane1 ^ (r + 824394421) * 849) == needle) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Counts words under keys made of the trimmed word plus a hex suffix from 0 to 1f taken from
     * the lanes. The suffix depends on the word's hashCode and on every earlier word, so equal
     * words at different positions may count under different keys. A null word counts under ""
     * plus a suffix. LinkedHashMap keeps first-seen order, and the counts sum to the processed
     * length, at most 32.
     */
    public Map<String, Integer> countOccurrences(String[] xs) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int lane1 = 824394156;
        int lane2 = reverseBytes ^ 0x312341ac;

        int len = xs == null ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String word = xs[i];
            // String.hashCode is fixed by the language for a given string, so keys are
            // reproducible across runs; null maps to 0.
            int v = word == null ? 0 : word.hashCode();

            int lane3 = lane1 ^ v;
            state += Integer.rotateRight(lane1, v & 0x1f) ^ lane3;
            int t = lane2 - Integer.rotateRight(state, seed & 0x1f);
            int mix = t ^ (lane1 >>> (seed & 0x1f)) + (lane1 >>> (seed & 0x1f));
            int sel = state ^ lane1;

            // Low bits 0 and 1 have their own arms; 2 and 3 both fall to default.
            switch (sel & 3) {
                case 0:
                    lane1 = sel + lane1 * state;
                    break;
                case 1:
                    state += Integer.rotateRight(mix, mix & 0x1f);
                    break;
                default:
                    lane1 ^= (mix + lane1) * 419;
                    break;
            }

            lane2 = mix - Integer.rotateLeft(state, mix & 0x1f);

            // Integer.toHexString of 0..31 gives "0" to "f" or "10" to "1f", so "ab" with suffix
            // 18 becomes "ab12". Keys can coincide across words: "a" with 0x1b and "a1" with 0xb
            // both give "a1b".
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(lane1, 19) ^ state ^ lane2) & 0x1f);
            Integer count = out.get(key);
            // A new key starts at 1; an existing key is incremented and put back, keeping its
            // original map position.
            out.put(key, count == null ? 1 : (count + 1));
        }

        return out;
    }

    /**
     * Spreads up to 64 characters over 14 bins, each adding a weight of (lane2 & 3) + 1, from 1 to
     * 4, to one bin, so the bins total between len and 4 * len; null or empty input returns 14
     * zeros.
     */
    public int[] histogramOf(String raw) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int lane1 = 824394371;
        int lane2 = bitCount ^ 0x31234283;

        String cleaned = raw == null ? "" : raw;
        int len = Math.min(cleaned.length(), 64);

        int[] bins = new int[14];
        for (int i = 0; i < len; i++) {
            char ch = cleaned.charAt(i);

            if (state >>> (state & 0x1f) != lane1) {
                lane2 += ((state + lane1) * 631 ^ (lane2 + ch) * 415) + lane2;
            }

            lane2 ^= ch + lane2;
            int t = (lane2 | lane1) ^ lane2 & 0x5f;
            lane1 -= lane2 - lane1;
            state = t - (Integer.rotateRight(lane2, lane1 & 0x1f) - lane1 * t);

            // & 0x7fffffff clears the sign bit before % 14, since Java's % keeps the dividend's
            // sign and a negative index would be out of range; -1 becomes 2147483647, which lands
            // in bin 1.
            bins[((Integer.rotateLeft(lane1, 26) - lane2 ^ state) & 0x7fffffff) % 14] += (lane2 & 3) + 1;
        }

        return bins;
    }

    /**
     * Emits min(64, max(0, n)) longs: negative n gives an empty list and 100 gives 64. n also
     * starts lane1 as seed ^ n, so different n begin from different lanes.
     */
    public List<Long> generateLongs(int n) {
        int lane1 = seed ^ n;
        int reverse = Integer.reverse(lane1);
        int lane2 = 824393731;
        int lane3 = reverse ^ 0x31234003;

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            int shift = i & 0x1f;
            // lane3 ^ lane3 is zero, so t starts as the negated sum of the two shifted lanes.
            int t = (lane3 ^ lane3) - (lane2 >> (lane1 & 0x1f)) - (lane1 >>> shift);
            lane2 -= t + lane1 + Integer.rotateLeft(lane2, shift);

            for (int k = 0; k < 4; k++) {
                lane1 -= seed * lane1 - (lane2 - lane1);
                t = Integer.rotateRight(lane2, lane1 & 0x1f) + (lane1 + k);
            }

            int u = t - ((lane1 | lane1) ^ lane1 & 0x2ed);

            for (int k = 0; k < 2; k++) {
                lane2 -= Integer.rotateRight(u, u & 0x1f);
            }

            lane3 = u - (lane1 >> (lane1 & 0x1f));

            // The cast to long comes before << 32, so the mixed int fills the high word; masking
            // lane2 with 0xffffffffL stops sign extension, so lane2 = -1 contributes
            // 0x00000000ffffffffL and leaves the high word intact.
            out.add(((long) (Integer.rotateLeft(lane2, 6) - lane3 ^ lane1) << 32) ^ (lane2 & 0xffffffffL));
        }

        return out;
    }

    /**
     * Encodes up to 64 characters, last to first, into one output character each, so output length
     * equals the processed length. Every output character is (x & 0x3f) + 32, which lies from ' '
     * (32) to '_' (95).
     */
    public String encodeText(String raw) {
        int state = this.seed;
        int lane = Integer.bitCount(state) ^ 0x31233fcd;

        String cleaned = raw == null ? "" : raw;
        int len = Math.min(cleaned.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = cleaned.charAt(len - i - 1);

            // Only the low two bits of the constant, 01, matter, so 'a' (97, three bits set)
            // selects case 3 ^ 1 = 2; case 1 leaves both lanes unchanged.
            switch ((Integer.bitCount(ch) ^ 0x31233fcd) & 3) {
                case 0:
                    state -= Integer.rotateRight(824393677, seed & 0x1f);
                    break;
                case 1:
                    break;
                case 2:
                    lane -= state >>> (ch & 0x1f) ^ lane << (seed & 0x1f);
                    break;
                case 3:
                    state -= lane ^ ch;
                    break;
                default:
                    lane = (seed + lane) * 3 - (lane & 0x393 ^ (lane | lane));
                    break;
            }

            // The two 0x31233fcd terms cancel, leaving t = lane - (lane ^ Integer.reverse(ch)).
            int t = lane - (lane ^ 0x31233fcd ^ (Integer.reverse(ch) ^ 0x31233fcd));
            int u = state - (Integer.lowestOneBit(824393677) ^ state ^ (824393677 + state) * 153);
            int w = Integer.reverse(u) ^ 0x31233fcd;
            state = u - (t + seed ^ w);
            // + binds before ^: lane = state ^ ch ^ (seed + 824393677).
            lane = state ^ ch ^ seed + 824393677;

            out.append((char) (((Integer.rotateLeft(824393677, 15) + lane ^ state) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Maps each of the first 32 bytes to one output byte, starting lane1 at tweak ^ seed; bytes
     * are signed, so 0x80 reads as -128, and output i depends on bytes 0..i through the carried
     * lanes.
     */
    public byte[] mixBytes(byte[] xs, int tweak) {
        int lane1 = tweak ^ seed;
        int reverse = Integer.reverse(lane1);
        int lane2 = 824394251;
        int lane3 = reverse ^ 0x3123420b;

        int len = xs == null ? 0 : Math.min(xs.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = xs[i];

            // b is promoted to int with sign extension before the multiply.
            int t = lane1 ^ (lane3 + lane1) * 587 - lane1 * b;
            int u = (lane2 >>> (lane3 & 0x1f)) + Integer.rotateLeft(lane2, seed & 0x1f);
            int w = t + ((u ^ lane3) + (lane3 ^ t));
            lane3 ^= seed * u;
            int x = w - ((w ^ lane3) + (w - b));
            lane2 = u - (lane3 - x);
            lane1 = x - lane3 * lane2;

            // Four rounds stir lane2 and lane3 together; lane3 + lane3 doubles lane3 each round
            // before adding, wrapping on overflow.
            for (int r = 4; r > 0; r--) {
                lane2 = (lane2 + lane1) * 885;
                lane3 += (seed ^ lane2) + (lane3 + lane3);
            }

            // The byte cast keeps the low eight bits, so only those bits of the final mix reach
            // the output.
            out[i] = (byte) (Integer.rotateLeft(lane2, 8) ^ lane1 ^ lane3);
        }

        return out;
    }

    /**
     * One int per element with lanes carried across elements. The element enters only as the shift
     * distance v & 0x1f in the lane2 update, so 3 and 35 at the same position with the same
     * earlier inputs give the same output.
     */
    public int[] blendInts(int[] xs) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int lane1 = 824394350;
        int lane2 = reverseBytes ^ 0x3123426e;

        int len = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = xs[i];

            int sum = lane1 + state;
            // * binds before &, so the case is the low two bits of sum * 59.
            switch (sum * 59 & 3) {
                case 0:
                    lane2 += state ^ lane2;
                    break;
                case 1:
                    lane1 -= sum;
                    break;
                case 2:
                    // XORing lane2 into an expression that already holds lane2 leaves lane2 =
                    // Integer.highestOneBit(seed).
                    lane2 ^= Integer.highestOneBit(seed) ^ lane2;
                    break;
                default:
                    state -= lane1 - lane2;
                    break;
            }

            lane1 -= (seed + lane2) * 55;
            int shift = state & 0x1f;
            // lane2 - (lane2 - lane1 - x) simplifies to lane1 + x, so t = lane1 + (state << shift)
            // + rotateRight(state, lane1 & 0x1f).
            int t = lane2 - (lane2 - lane1 - (state << shift)) + Integer.rotateRight(state, lane1 & 0x1f);
            lane2 = t + ((t << (v & 0x1f)) + Integer.rotateRight(t, shift));
            state = (seed ^ lane2) - state * lane2;

            out[i] = Integer.rotateLeft(lane1, 12) + lane2 ^ state;
        }

        return out;
    }

    /**
     * Keyed counting like countOccurrences: trimmed word plus a 0..1f hex suffix, first-seen
     * order, counts summing to the processed length.
     */
    public Map<String, Integer> countEntries(String[] xs) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int lane1 = 824393716;
        int lane2 = reverse ^ 0x31233ff4;

        int len = xs == null ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String word = xs[i];
            int v = word == null ? 0 : word.hashCode();

            for (int k = 0; k < 2; k++) {
                state ^= Integer.bitCount(lane1);
            }

            // + binds before ^: t = lane1 ^ ((lane1 >>> s) + rotateLeft(lane1, v & 0x1f)).
            int t = lane1 ^ (lane1 >>> (lane1 & 0x1f)) + Integer.rotateLeft(lane1, v & 0x1f);
            lane1 = ((t ^ t - v + Integer.rotateRight(state, t & 0x1f) ^ (state ^ state)) + state) * 207;
            lane2 += (lane1 >> (lane2 & 0x1f)) - Integer.rotateLeft(lane2, state & 0x1f);

            // state and lane2 update in turn, so the second pass sees the first pass's values.
            for (int k = 0; k < 2; k++) {
                state ^= lane1 + v + state * seed;
                lane2 ^= Integer.rotateLeft(state, lane2 & 0x1f) ^ (seed + lane1) * 505;
            }

            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(lane1, 8) + lane2 ^ state) & 0x1f);
            Integer count = out.get(key);
            out.put(key, count == null ? 1 : (count + 1));
        }

        return out;
    }

    /**
     * Hashes up to 64 characters walked last to first from mask ^ seed, so "ab" and "ba" are
     * consumed in opposite orders.
     */
    public int hashReversed(String raw, int mask) {
        int a = mask ^ this.seed;
        int bitCount = Integer.bitCount(a);
        int b = 824393945;
        int selector = bitCount ^ 0x312340d9;

        String cleaned = raw == null ? "" : raw;
        int len = Math.min(cleaned.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = cleaned.charAt(len - 1 - i);

            for (int k = 0; k < 4; k++) {
                // In the else branch b -= b * k scales b by 1 - k: k = 0 keeps b, k = 1 sets it to
                // 0, and a zero b stays 0 for the rest of the loop whichever branch runs.
                if (selector - b > 30) {
                    a -= (Integer.bitCount(ch) ^ selector) - (a - a);
                } else {
                    b -= b * k;
                }
            }

            selector += (Integer.reverse(b) ^ b) + (a >>> (selector & 0x1f));
            int t = b ^ selector;
            // << binds before >=, so the signed value of t shifted left by seed's low five bits is
            // compared with 4.
            if (t << (seed & 0x1f) >= 4) {
                selector = selector * a ^ ((a | seed) ^ a & 0x26f) ^ a - seed + (Integer.reverseBytes(a) ^ a);
            } else {
                // a - a cancels, so a becomes -(t ^ Integer.lowestOneBit(seed)).
                a = a - a - (t ^ Integer.lowestOneBit(seed));
            }
            // b is rebuilt from a alone, shifted left by a's own low five bits.
            b = a << (a & 0x1f);
        }

        return Integer.rotateLeft(b, 16) - selector ^ a;
    }

    /**
     * One int per element; state absorbs each element by XOR before mixing, so output i depends on
     * elements 0..i.
     */
    public int[] permuteInts(int[] xs) {
        int state = this.seed;
        Integer.reverse(state);

        int len = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[len];

        int acc = 824394439;

        for (int i = 0; i < len; i++) {
            int v = xs[i];
            state ^= v;

            int lane2 = state - acc;
            acc = lane2 - state ^ (state ^ seed);
            int lane3 = state + (seed + lane2);

            for (int k = 0; k < 4; k++) {
                // lane2 - lane2 is 0, so the test is lane2 != 0; a nonzero lane2 is zeroed on the
                // first pass and later passes take the else branch. Either way the loop ends with
                // lane2 = 0 and acc = Integer.reverseBytes(lane3).
                if (lane2 - lane2 != lane2) {
                    lane2 = lane3 - lane3;
                } else {
                    acc = Integer.reverseBytes(lane3) ^ lane2;
                }
            }

            // Runs once with k = 1; the signed comparison of lane3's rotation with lane3 picks the
            // update.
            for (int k = 1; k > 0; k--) {
                if (Integer.rotateRight(lane3, seed & 0x1f) <= lane3) {
                    lane3 = Integer.rotateLeft(acc, acc & 0x1f) - (acc ^ acc);
                } else {
                    lane3 ^= lane2 - acc;
                }
            }

            // + and - bind before ^ and acc - acc cancels, so state = lane3 ^ -rotateLeft(lane2,
            // ...); with lane2 = 0 after the loop, that is lane3.
            state = lane3 ^ acc - acc - Integer.rotateLeft(lane2, acc & 0x1f);

            out[i] = acc - state ^ (Integer.rotateLeft(acc, 18) ^ state);
        }

        return out;
    }

    /**
     * Forward splitter over the first 64 characters: chunks join back to the processed prefix, a
     * cut follows a character when the two low bits of the mix are clear, and null gives an empty
     * array.
     */
    public String[] splitWords(String raw) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int lane1 = 824394286;
        int lane2 = reverseBytes ^ 0x3123422e;

        String cleaned = raw == null ? "" : raw;
        int len = Math.min(cleaned.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = cleaned.charAt(i);
            int lane = state + (state - ch ^ lane1 + ch);

            // Unsigned shift by the character's low five bits: 'a' (97) shifts by 1, while ' '
            // (32) and '@' (64) shift by 0 and leave lane1 unchanged.
            lane1 >>>= ch & 0x1f;
            // Parsed as lane2 ^= (lane2 - lane) ^ (seed + lane1).
            lane2 ^= lane2 - lane ^ seed + lane1;
            state = lane - (Integer.bitCount(lane) ^ lane2);

            for (int k = 2; k > 0; k--) {
                lane1 ^= Integer.rotateLeft(state, state & 0x1f) ^ lane2 - lane1;
                // state - state is 0 and state doesn't change in this loop, so lane2 gains state -
                // 1 when k = 2 and state when k = 1, 2 * state - 1 in all.
                lane2 += state - (k - 1) + (state - state);
            }

            cur.append(ch);
            if (((Integer.rotateLeft(lane1, 18) + lane2 ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Forward splitter returning a list; its lanes are just state and lane, and each character
     * enters through its bit count and repeated multiplication.
     */
    public List<String> splitSegments(String raw) {
        int state = this.seed;
        int lane = Integer.reverse(state) ^ 0x3123429c;

        String cleaned = raw == null ? "" : raw;
        int len = Math.min(cleaned.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = cleaned.charAt(i);

            Integer.rotateRight(state, ch & 0x1f);
            Integer.rotateRight(lane, lane & 0x1f);

            // Each pass shifts the previous lane right arithmetically by seed's low five bits and
            // subtracts the same state ^ 0x3123429c.
            for (int k = 0; k < 4; k++) {
                lane = (lane >> (seed & 0x1f)) - (state ^ 0x3123429c);
            }

            int t = state - (((lane | 0x3123429c) ^ lane & 0x168) - (lane - 824394396));
            int u = t - 824394396;
            // t ^ (bitCount ^ t) cancels t, so state becomes the number of set bits in ch; 'a' (97
            // = 1100001b) gives 3.
            state = t ^ (Integer.bitCount(ch) ^ t);
            lane = u + (Integer.highestOneBit(seed) ^ 0x3123429c ^ u - seed);

            for (int k = 4; k > 0; k--) {
                // Four rounds of state * ch plus a lane term fixed across rounds; for ch = 0 the
                // product vanishes and state becomes that term.
                state = state * ch + ((lane | 0x3123429c) ^ lane & 0x342);
            }

            cur.append(ch);
            if (((Integer.rotateLeft(824394396, 29) - lane ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Keyed counter like countOccurrences; the word's hashCode reaches the lanes only in the lane1
     * update.
     */
    public Map<String, Integer> countWords(String[] xs) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int lane1 = 824393678;
        int lane2 = bitCount ^ 0x31233fce;

        int len = xs == null ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String word = xs[i];
            int v = word == null ? 0 : word.hashCode();

            // & binds before ^: the added term is (seed | lane1) ^ (lane1 & 0xa2).
            state ^= (Integer.bitCount(lane1) ^ state) + ((seed | lane1) ^ lane1 & 0xa2);

            for (int k = 2; k > 0; k--) {
                int t = state + Integer.rotateRight(state, state & 0x1f);
                // t & 0x1e2 is taken first, then XORed with t | seed.
                state = t & 0x1e2 ^ (t | seed);
            }

            lane2 ^= (lane1 | seed) ^ lane1 & 0x1d6;
            lane1 ^= ((state | lane2) ^ state & 0x308) - ((v | lane2) ^ lane2 & 0x159);

            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(lane1, 18) ^ state ^ lane2) & 0x1f);

            Integer count = out.get(key);
            out.put(key, count == null ? 1 : (count + 1));
        }

        return out;
    }

    /**
     * Returns the last index whose derived value equals needle, or -1; needle is also folded into
     * the starting lane1, so the derived values change with needle.
     */
    public int findIndex(int[] xs, int needle) {
        int lane1 = seed ^ needle;
        int bitCount = Integer.bitCount(lane1);
        int lane2 = 824393718;
        int lane3 = bitCount ^ 0x31233ff6;

        int len = xs == null ? 0 : Math.min(xs.length, 32);

        int found = -1;

        for (int i = 0; i < len; i++) {
            int v = xs[i];

            int t;
            // Signed comparison; the element enters t only in this branch, as a shift distance, so
            // a step taking the else branch is unaffected by v.
            if ((lane2 ^ lane3) <= lane3) {
                lane1 ^= seed * lane2 + (Integer.bitCount(lane1) ^ lane1);
                // >>> binds before ^: lane3 ^ (lane3 >>> (v & 0x1f)), which is 0 when v & 0x1f is
                // 0.
                t = lane3 ^ lane3 >>> (v & 0x1f);
            } else {
                t = lane3 + (lane3 - lane2);
            }

            int r = t ^ lane2 + t;
            int w = lane1 ^ lane1 - r;
            lane2 = (lane2 + w) * 577 ^ (Integer.highestOneBit(r) ^ r);
            lane1 = w - ((lane2 | lane2) ^ lane2 & 0x170);
            // r ^ r is 0, so lane3 takes r.
            lane3 = r - (r ^ r);

            if ((Integer.rotateLeft(lane2, 20) ^ lane1 ^ lane3) == needle) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Produces one long per element as a running XOR into carry. Each new word has the same
     * constant in its low 32 bits, so out[i]'s low half is that constant for even i and 0 for odd
     * i; only the high half varies with the data.
     */
    public long[] toLongs(int[] xs) {
        int state = this.seed;
        int lane = Integer.reverseBytes(state) ^ 0x31233fbb;

        int len = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[len];

        long carry = 0L;
        for (int i = 0; i < len; i++) {
            int v = xs[i];

            // state - seed + 2 * state; on the first element state equals seed, so t = 2 * seed.
            int t = state - seed + (state + state);
            int u = t + (t >> (v & 0x1f) ^ t - seed);

            for (int k = 0; k < 4; k++) {
                // Each pass shifts lane left by seed's low five bits and then adds a multiple back
                // into lane, so lane changes on every pass.
                u = lane << (seed & 0x1f);
                lane += (seed + u) * 839;
            }

            state = 824393659 - seed ^ u + 824393659 ^ u;

            // The cast to long comes before << 32, so the mixed int fills the high word; masking
            // the constant with 0xffffffffL keeps it in the low word without sign extension.
            carry ^= ((long) (Integer.rotateLeft(824393659, 14) + lane ^ state) << 32) ^ (824393659 & 0xffffffffL);
            out[i] = carry;
        }

        return out;
    }

    /**
     * Forward splitter returning a list, cutting when bits 1 and 2 of the final mix are both
     * clear.
     */
    public List<String> chunkText(String raw) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int lane1 = 824394487;
        int lane2 = reverseBytes ^ 0x312342f7;

        String cleaned = raw == null ? "" : raw;
        int len = Math.min(cleaned.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = cleaned.charAt(i);

            int t = state + (lane1 ^ lane1);
            // * binds before ^: state = t ^ ((seed + t) * 143).
            state = t ^ (seed + t) * 143;

            lane2 += Integer.rotateRight(state, lane2 & 0x1f);
            // The else branch runs only on an exact match of lowestOneBit(seed) ^ lane2 with
            // lane1.
            if ((Integer.lowestOneBit(seed) ^ lane2) != lane1) {
                lane1 *= lane2;
            } else {
                state ^= (state + lane1) * 513;
            }

            for (int k = 3; k > 0; k--) {
                // state changes inside the loop, so the three passes can take different branches;
                // the first folds in the character as lane1 * ch.
                if ((lane2 ^ state) >= state) {
                    state += (Integer.reverseBytes(lane2) ^ lane2) - lane1 * ch;
                } else {
                    // XORing in reverseBytes(state) ^ state leaves state =
                    // Integer.reverseBytes(state), its byte order swapped.
                    state ^= Integer.reverseBytes(state) ^ state;
                }
            }

            int u = lane1 - (lane1 + lane2) * 273;
            lane1 = u - (((state | u) ^ state & 0x12c) - (u ^ lane2));

            cur.append(ch);
            if (((Integer.rotateLeft(lane1, 28) + lane2 ^ state) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Folds up to 32 longs into one long, walking from index len - 1 down to 0, each long first
     * reduced to an int by XORing its halves.
     */
    public long digestLongs(long[] xs) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int lane1 = 824394326;
        int lane2 = bitCount ^ 0x31234256;

        int len = xs == null ? 0 : Math.min(xs.length, 32);

        for (int i = 0; i < len; i++) {
            long lg = xs[len - 1 - i];
            // lg ^ (lg >>> 32) puts high ^ low in the low 32 bits and the cast keeps them;
            // 0x0000000100000002 gives 1 ^ 2 = 3.
            int v = (int) (lg ^ (lg >>> 32));

            int t = Integer.rotateLeft(state, lane2 & 0x1f) ^ state * state;
            int u = lane1 + lane2 * lane2;
            // Parsed as w = lane2 ^ (((t | v) ^ (t & 0x137)) - rotateRight(t, u & 0x1f)).
            int w = lane2 ^ ((t | v) ^ t & 0x137) - Integer.rotateRight(t, u & 0x1f);
            Integer.rotateLeft(u, w & 0x1f);

            for (int k = 0; k < 4; k++) {
                t = (seed + t) * 529 - (w >> (t & 0x1f));
            }

            // u ^ u is 0, so lane2 = w + u - v.
            lane2 = w + ((u ^ u) + (u - v));
            state = t - (Integer.rotateLeft(t, t & 0x1f) + (t ^ lane2));

            // The right side uses only state and seed, so the loop leaves lane1 = (state & 0x23b)
            // ^ (seed | state).
            for (int k = 3; k > 0; k--) {
                lane1 = state & 0x23b ^ (seed | state);
            }
        }

        // High word from the mixed expression, low word from lane1 without sign extension; a null
        // or empty array returns a value fixed by seed.
        return ((long) (Integer.rotateLeft(lane1, 22) + lane2 ^ state) << 32) ^ (lane1 & 0xffffffffL);
    }

    /**
     * Like histogramOf with 15 bins: each character adds 1 to 4 to one bin, and null or empty
     * input gives 15 zeros.
     */
    public int[] histogramText(String raw) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int lane1 = 824393962;
        int lane2 = bitCount ^ 0x312340ea;

        String cleaned = raw == null ? "" : raw;
        int len = Math.min(cleaned.length(), 64);

        int[] bins = new int[15];
        for (int i = 0; i < len; i++) {
            char ch = cleaned.charAt(i);

            // * binds before &: the case is the low two bits of seed * lane1.
            switch (seed * lane1 & 3) {
                case 0:
                    state += lane1 * lane2 ^ state * ch;
                    break;
                case 1:
                    state += Integer.rotateRight(lane2, lane1 & 0x1f);
                    break;
                case 2:
                    lane2 -= (lane2 | state) ^ lane2 & 0x54;
                    break;
                default:
                    lane2 -= lane1 ^ lane1;
                    break;
            }

            for (int k = 3; k > 0; k--) {
                // + binds before !=; the else branch needs lane1 + state to equal k - 1, that is
                // 2, 1 or 0 on the three passes.
                if (lane1 + state != k - 1) {
                    lane2 -= (Integer.reverse(ch) ^ state) + Integer.rotateRight(lane1, ch & 0x1f);
                } else {
                    state -= lane2 * lane2;
                }
            }

            lane1 += (lane2 >>> (ch & 0x1f)) - (lane1 + seed);
            lane2 ^= ch ^ state;
            state -= lane2 << (seed & 0x1f) ^ (seed + lane1) * 33;

            // The sign bit is cleared before the modulo so the bin index stays within 0..14.
            int bin = (Integer.rotateLeft(lane1, 2) - lane2 ^ state) & 0x7FFFFFFF;
            bins[bin % 15] += (lane2 & 3) + 1;
        }

        return bins;
    }

    /**
     * Last-match search like findIndex: -1 when nothing matches or the array is null or empty.
     */
    public int searchIndex(int[] xs, int needle) {
        int lane1 = seed ^ needle;
        int bitCount = Integer.bitCount(lane1);
        int lane2 = 824393682;
        int lane3 = bitCount ^ 0x31233fd2;

        int len = xs == null ? 0 : Math.min(xs.length, 32);

        int found = -1;

        for (int i = 0; i < len; i++) {
            int v = xs[i];

            // Parsed as lane2 += (lane1 - (lane3 + lane1)) ^ (lane2 >>> (lane1 & 0x1f)), whose
            // first part is -lane3.
            lane2 += lane1 - (lane3 + lane1) ^ lane2 >>> (lane1 & 0x1f);
            // (lane1 | lane1) is lane1, so lane3 is lane1 with the bits of 0xd5 cleared.
            lane3 = (lane1 | lane1) ^ lane1 & 0xd5;

            for (int k = 0; k < 4; k++) {
                // At k = 0 the test reads 0 < 0, so the first pass takes the else branch; later
                // passes compare the wrapped product.
                if (lane1 * k < k) {
                    lane1 ^= lane2 - v;
                } else {
                    lane3 += (lane3 + k) * 789 + ((seed | lane2) ^ lane2 & 0xfd);
                }
            }

            for (int k = 2; k > 0; k--) {
                int next = k - 1;
                // When lane3 >> s is not above lane3, lane1 is XORed with an expression holding
                // lane1, which cancels it: lane1 becomes next ^ ((lane3 | lane1) ^ (lane3 & 0x63))
                // using the old lane1.
                lane1 ^= lane3 >> (seed & 0x1f) > lane3 ? Integer.highestOneBit(lane3) : lane1 ^ next ^ ((lane3 | lane1) ^ lane3 & 0x63);
            }

            if ((Integer.rotateLeft(lane2, 19) + lane3 ^ lane1) == needle) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Emits one character from ' ' to '_' per processed position, up to 64 in all.
     */
    public String encodeString(String raw) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int lane1 = 824394259;
        int lane2 = reverseBytes ^ 0x31234213;

        String cleaned = raw == null ? "" : raw;
        int len = Math.min(cleaned.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            cleaned.charAt(i);

            for (int k = 0; k < 4; k++) {
                // The else branch changes state, which the test reads, so passes can take
                // different branches.
                if ((Integer.highestOneBit(lane1) ^ state) == k) {
                    lane2 ^= lane1 * lane2;
                } else {
                    state ^= state * lane1 - (lane1 ^ state);
                }
            }

            lane2 += lane1 * state;

            for (int k = 4; k > 0; k--) {
                int t = lane1 + state;
                state ^= t ^ lane2 - seed;
                lane2 ^= ((lane2 | seed) ^ lane2 & 0xc4) + (lane1 + state) * 169;
            }

            int u = lane1 ^ ((lane1 | lane1) ^ lane1 & 0x29c);
            lane1 = u ^ ((lane2 + u) * 29 ^ seed * u);

            // & 0x3f keeps 0..63 and + 32 shifts into 32..95 before the cast to char.
            out.append((char) (((Integer.rotateLeft(lane1, 20) ^ state ^ lane2) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * a and b enter only as a ^ b ^ seed, so combine(a, b) equals combine(b, a) and combine(x, x)
     * equals combine(0, 0).
     */
    public int combine(int a, int b) {
        int mix = a ^ b ^ seed;
        int acc = 0x31233f7b ^ Integer.reverse(mix);

        for (int k = 0; k < 4; k++) {
            // Four multiply-add rounds; bitCount(k) for k = 0..3 is 0, 1, 1, 2, and mix - k binds
            // before ^.
            acc = (acc + mix) * 645 + (Integer.bitCount(k) ^ mix ^ mix - k);
        }

        int lane1 = mix - (acc + acc);
        int lane2 = ((seed | lane1) ^ lane1 & 0x2c2) - (lane1 ^ acc);
        // - binds before ^: lane1 ^ (rotateLeft(lane2, 14) - (acc + lane1 + lane2)).
        return lane1 ^ Integer.rotateLeft(lane2, 14) - (acc + (lane1 + lane2));
    }

    /**
     * Joins a and b as b ^ a ^ seed, but a is also used alone as a rotation distance and in (mix |
     * a), so swapping the arguments can change the result.
     */
    public int digestPair(int a, int b) {
        int mix = b ^ a ^ seed;
        int lane1 = Integer.bitCount(mix) ^ 0x31234001;
        // lane1 ^ lane1 is 0 and subtracting a negative literal adds it, so lane2 = 0x31234001 ^
        // 230260735, the same on every call.
        int lane2 = 0x31234001 ^ (lane1 ^ lane1) - -230260735;
        int lane3 = lane1 - ((seed ^ lane1) + (Integer.highestOneBit(lane2) ^ lane1));
        // mix - mix is 0; & binds before ^, so the added term is (mix | a) ^ (mix & 0x100).
        int lane4 = Integer.rotateRight(lane3, a & 0x1f) ^ lane2 + (((mix | a) ^ mix & 0x100) - (mix - mix));
        int lane5 = lane3 + ((Integer.reverseBytes(mix) ^ lane4) + Integer.rotateLeft(lane4, seed & 0x1f));
        return Integer.rotateLeft(lane4, 24) ^ (mix ^ (lane5 + 1) * 739) ^ lane5;
    }

    /**
     * Last-match search like findIndex; -1 for no match or no elements.
     */
    public int findPosition(int[] xs, int needle) {
        int lane1 = seed ^ needle;
        int bitCount = Integer.bitCount(lane1);
        int lane2 = 824393695;
        int lane3 = bitCount ^ 0x31233fdf;

        int len = xs == null ? 0 : Math.min(xs.length, 32);

        int found = -1;

        for (int i = 0; i < len; i++) {
            int v = xs[i];

            for (int k = 0; k < 4; k++) {
                // The first branch changes lane2, so a later pass can take the other branch once
                // lane2 - seed reaches 13.
                if (lane2 - seed != 13) {
                    lane2 ^= ((lane2 | lane3) ^ lane2 & 0x1d7) + Integer.rotateLeft(lane1, lane3 & 0x1f);
                } else {
                    lane1 += (lane2 << (lane1 & 0x1f)) - (lane2 + k) * 447;
                }
            }

            // Parsed as lane1 ^= (v | lane2) ^ (lane2 & 0x379) ^ (lane2 * seed).
            lane1 ^= (v | lane2) ^ lane2 & 0x379 ^ lane2 * seed;
            // lane3 - lane2 + (seed + lane2) is lane3 + seed, so lane2 ^= lane3 + seed.
            lane2 ^= lane3 - lane2 + (seed + lane2);
            lane3 -= (Integer.reverseBytes(lane2) ^ lane2) - (lane2 - seed);

            if ((Integer.rotateLeft(lane2, 13) + lane3 ^ lane1) == needle) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Returns min(64, max(0, n)) longs. The constant 824393916 is XORed in after the high word is
     * shifted up, so it forms the low 32 bits of every element and only the high word varies.
     */
    public List<Long> generateKeys(int n) {
        int lane1 = seed ^ n;
        int lane2 = Integer.reverse(lane1) ^ 0x312340bc;

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            int t = lane2 + (lane1 * 824393916 - (lane2 ^ 0x312340bc));
            // The subtracted amount 824393916 - (count - 1 - i) grows by one per step; with n = 3
            // it is 824393914, 824393915, then 824393916.
            int m = (lane1 & 0x3d2 ^ (lane1 | t)) - (824393916 - (count - 1 - i));

            for (int loop = 3; loop > 0; loop--) {
                if (((0x312340bc | loop) ^ 0x34) == 824393916) {
                    m -= (t + m) * 507;
                } else {
                    m += m + 824393916 ^ ((0x312340bc | m) ^ 0xa8);
                }
            }

            lane2 = 824393916 * seed - (t + 824393916) * 479;
            lane1 = m - ((0x312340bc ^ seed) + Integer.rotateLeft(m, seed & 0x1f));

            out.add(((long) (Integer.rotateLeft(824393916, 12) ^ lane1 ^ lane2) << 32) ^ (824393916 & 0xffffffffL));
        }

        return out;
    }

    public List<Long> generateSequence(int n) {
        int lane1 = seed ^ n;
        int reverseBytes = Integer.reverseBytes(lane1);
        int lane2 = 824393570;
        int lane3 = reverseBytes ^ 0x31233f62;

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            lane1 -= Integer.rotateLeft(lane2, seed & 0x1f) ^ lane3 + lane3;
            int t = Integer.bitCount(lane3) ^ lane2 ^ Integer.rotateRight(lane2, lane2 & 0x1f) ^ lane2;
            // >> is arithmetic: t is shifted by its own low five bits, so a negative t stays
            // negative.
            int u = t >> (t & 0x1f);
            // Integer.highestOneBit of a negative t is Integer.MIN_VALUE, the sign bit alone.
            lane2 = seed * u - (t ^ Integer.highestOneBit(t));
            lane3 = (u + i ^ ((u | u) ^ u & 0x2bf)) + u;

            for (int k = 3; k > 0; k--) {
                // Signed comparison after a wrapping multiply; the first branch mixes in i, which
                // is 0 for the first element.
                if ((lane2 + lane1) * 147 <= lane1) {
                    lane1 = lane2 * i - ((lane2 | lane2) ^ lane2 & 0xeb);
                } else {
                    lane2 -= lane2 >>> (seed & 0x1f);
                }
            }

            // High word from the mixed lanes, low word from lane2 masked so it does not
            // sign-extend.
            out.add(((long) (Integer.rotateLeft(lane2, 22) ^ lane1 ^ lane3) << 32) ^ (lane2 & 0xffffffffL));
        }

        return out;
    }

    /**
     * x enters through lane1 = seed ^ x and again directly in (lane1 + x) and (x + b), so the
     * result is not a function of seed ^ x alone.
     */
    public int scramble(int x) {
        int lane1 = seed ^ x;
        int lane2 = Integer.reverse(lane1) ^ 0x3123431d;
        int sum = 824394525 + lane1;

        int acc;
        // Signed comparison; 824394525 + lane1 can wrap negative, which flips the choice.
        if (sum <= lane2) {
            int t = lane1 - (sum ^ 824394525 - lane2);
            // + binds before ^: acc = t ^ (seed + t).
            acc = t ^ seed + t;
        } else {
            acc = (lane1 + x) * 495 ^ 824394525 - lane1;
        }

        int a = acc - (Integer.bitCount(lane2) ^ acc);
        int b = lane2 + ((0x3123431d | a) ^ 0x11);
        int c = b - ((seed ^ a) - (x + b) * 219);
        int d = (Integer.bitCount(a) ^ a) - Integer.rotateRight(c, 29);
        // Parsed as a ^ (rotateLeft(...) - d).
        return a ^ Integer.rotateLeft(824394525 + (Integer.bitCount(a) ^ a), 20) - d;
    }

    /**
     * Keyed counter like countOccurrences. The word's hashCode reaches the lanes only as the
     * rotation distance v & 0x1f, so words whose hashCodes share their low five bits move the
     * lanes the same way.
     */
    public Map<String, Integer> countEntriesByHash(String[] xs) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int lane1 = 824394039;
        int lane2 = reverse ^ 0x31234137;

        int len = xs == null ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String word = xs[i];
            int v = word == null ? 0 : word.hashCode();

            for (int k = 0; k < 3; k++) {
                // & binds before ^: state ^= (lane1 | state) ^ (lane1 & 0x64).
                state ^= (lane1 | state) ^ lane1 & 0x64;
                lane1 -= Integer.rotateLeft(state, k & 0x1f);
            }

            state ^= Integer.rotateRight(lane2, v & 0x1f);
            lane2 += lane2 * state - (lane2 >>> (seed & 0x1f));
            // Subtracts 2 * state + 2 * seed in total, wrapping.
            lane1 -= state + seed + (seed + state);

            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(lane1, 29) + lane2 ^ state) & 0x1f);
            Integer count = out.get(key);
            out.put(key, count == null ? 1 : (count + 1));
        }

        return out;
    }

    /**
     * Byte mapper like mixBytes, with lane1 starting at tweak ^ seed; the byte enters as a
     * rotation distance, b & 0x1f, and in case 0 as a signed value, so -1 rotates by 31.
     */
    public byte[] cipherBytes(byte[] xs, int tweak) {
        int lane1 = tweak ^ seed;
        int bitCount = Integer.bitCount(lane1);
        int lane2 = 824393643;
        int lane3 = bitCount ^ 0x31233fab;

        int len = xs == null ? 0 : Math.min(xs.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = xs[i];

            // + binds before ^: t = lane3 ^ (seed + lane3 + lane2 - lane1).
            int t = lane3 ^ seed + lane3 + (lane2 - lane1);
            int r = lane1 + Integer.rotateRight(t, b & 0x1f);
            lane3 = t ^ (r + r) * 933;

            // Runs once; the signed test on the wrapped product picks which lane absorbs r.
            for (int loop = 1; loop > 0; loop--) {
                if ((lane3 + r) * 723 >= r) {
                    lane2 += (r + lane2) * 979;
                } else {
                    lane3 ^= lane2 << (lane3 & 0x1f);
                }
            }

            int shift = lane3 & 0x1f;
            lane1 = r - (Integer.rotateLeft(r, shift) + (lane2 >>> shift));

            // << binds before &; with the initial seed the shift is 30, which clears the low two
            // bits and selects case 0.
            switch (lane3 << (seed & 0x1f) & 3) {
                case 0:
                    // Parsed as lane1 += (b + lane1) ^ (lane1 - b), with b sign-extended.
                    lane1 += b + lane1 ^ lane1 - b;
                    break;
                case 1:
                    lane1 ^= Integer.rotateLeft(lane2, lane2 & 0x1f) + Integer.rotateLeft(lane1, shift);
                    break;
                case 2:
                    lane2 -= lane1 - lane2 - (lane3 + lane3) * 331;
                    break;
                default:
                    lane3 = ((lane3 | seed) ^ lane3 & 0x18c) + ((lane3 | lane2) ^ lane2 & 0x22);
                    break;
            }

            // The byte cast keeps the low eight bits of the final XOR.
            out[i] = (byte) (Integer.rotateLeft(lane2, 2) + lane3 ^ lane1);
        }

        return out;
    }

    /**
     * One int per element; state is never reassigned, so it equals seed for the whole call.
     */
    public int[] shuffleInts(int[] xs) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int lane1 = 824394394;
        int lane2 = bitCount ^ 0x3123429a;

        int len = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = xs[i];

            lane2 ^= lane2 ^ v;
            for (int k = 0; k < 3; k++) {
                Integer.lowestOneBit(state);
                lane2 = seed ^ state ^ (Integer.reverse(state) ^ lane1);
            }

            int t = lane1 + (lane2 + state);
            int u = t + ((t | state) ^ t & 0x176);
            // u | u is u, so lane1 = u + ((lane2 - v) ^ (u with the bits of 0xc0 cleared)).
            lane1 = u + (lane2 - v ^ ((u | u) ^ u & 0xc0));

            // + binds before ^: (rotateLeft(lane1, 30) + lane2) ^ state.
            out[i] = Integer.rotateLeft(lane1, 30) + lane2 ^ state;
        }

        return out;
    }

    /**
     * Folds up to 32 longs from index 0 upward, unlike digestLongs, which walks backward; each
     * long is reduced to high ^ low first.
     */
    public long foldLongs(long[] xs) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int lane1 = 824393748;
        int lane2 = reverse ^ 0x31234014;

        int len = xs == null ? 0 : Math.min(xs.length, 32);

        for (int i = 0; i < len; i++) {
            long lg = xs[i];
            int v = (int) (lg ^ (lg >>> 32));

            // & binds before ^: step = (state & 0x1f1) ^ (state | lane1).
            int step = state & 0x1f1 ^ (state | lane1);
            state = step + ((Integer.reverseBytes(lane1) ^ lane1) - (Integer.reverseBytes(step) ^ step));

            for (int k = 0; k < 2; k++) {
                // Parsed as state -= (lane1 + lane1) ^ (lane1 << (state & 0x1f)).
                state -= lane1 + lane1 ^ lane1 << (state & 0x1f);
                lane1 += (state >> (lane2 & 0x1f)) - Integer.rotateLeft(lane2, lane1 & 0x1f);
            }

            // The input affects the lanes only here, as the rotation distance v & 0x1f, so longs 1
            // and 33 have the same effect.
            lane2 ^= Integer.rotateLeft(lane2, v & 0x1f);

            // Signed comparison of the rotated state with 30.
            if (Integer.rotateLeft(state, lane1 & 0x1f) >= 30) {
                lane1 = (seed + state) * 215 - Integer.rotateRight(lane2, lane2 & 0x1f);
            } else {
                state -= state * lane1;
            }
        }

        return ((long) (Integer.rotateLeft(lane1, 14) + lane2 ^ state) << 32) ^ (lane1 & 0xffffffffL);
    }

    /**
     * Maps one int to one int through a single branch on lane1 * lane1 <= v, where the square can
     * wrap to a negative value.
     */
    public int derive(int v) {
        int lane1 = seed ^ v;
        int bitCount = Integer.bitCount(lane1);
        int lane2 = 824393678;
        // lane3 depends on the input only through bitCount(seed ^ v), a value from 0 to 32.
        int lane3 = (bitCount ^ 0x31233fce) + bitCount - (Integer.lowestOneBit(824393678) ^ 0x31233fce);
        int mixed = lane3 + ((lane3 >> (lane3 & 0x1f)) - 824393678 * v);

        if (lane1 * lane1 <= v) {
            mixed = ((0x31233fce | v) ^ 0x146 ^ 824393678 * mixed ^ mixed) + lane1 + (lane1 ^ 0x31233fce);
        } else {
            lane2 = 824393678 + (seed ^ 0x31233fce ^ mixed + 824393678);
        }

        // Parsed as (lane2 >>> (v & 0x1f)) ^ (rotateLeft(lane2, 15) - mixed).
        return lane2 >>> (v & 0x1f) ^ Integer.rotateLeft(lane2, 15) - mixed;
    }

    /**
     * Hashes up to 64 characters in order, starting lane a from mask ^ seed.
     */
    public int hashChars(String raw, int mask) {
        int a = mask ^ this.seed;
        int bitCount = Integer.bitCount(a);
        int b = 824393634;
        int selector = bitCount ^ 0x31233fa2;

        String cleaned = raw == null ? "" : raw;
        int len = Math.min(cleaned.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = cleaned.charAt(i);

            int t = b - ch - (b & 0x101 ^ (b | ch));
            a += selector ^ t;
            // selector -= t + selector leaves selector = -t.
            selector -= t + selector;

            // Three passes: a drops by seed each time and t grows by t * a using the updated a.
            for (int k = 3; k > 0; k--) {
                a -= seed;
                t += t * a;
            }

            b = a >>> (seed & 0x1f) ^ t;

            switch ((b - ch) & 3) {
                case 0:
                    b -= ch + selector;
                    break;
                case 1:
                    selector = (b | ch) ^ b & 0x1b ^ ((a | a) ^ a & 0x381) ^ selector;
                    break;
                case 2:
                    a ^= Integer.bitCount(seed) ^ b ^ (selector + selector) * 869;
                    break;
                default:
                    // a += selector - a sets a to selector.
                    a += selector - a;
                    break;
            }
        }

        return Integer.rotateLeft(b, 16) + selector ^ a;
    }

    /**
     * One int per element; seed enters the start only through its bit count, then as a comparison
     * term and a shift distance.
     */
    public int[] rotateInts(int[] xs) {
        int bitCount = Integer.bitCount(this.seed);
        int lane1 = 824393971;
        int lane2 = bitCount ^ 0x312340f3;

        int len = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = xs[i];

            int rot = Integer.rotateRight(lane2, lane1 & 0x1f);
            int base;

            // Signed comparison; lane2 + seed may wrap.
            if (lane2 + seed > v) {
                base = lane2 + v * lane2;
                lane1 += (base + lane1) * 41 - (lane1 + lane1);
            } else {
                base = lane2 - ((lane2 >> (seed & 0x1f)) + (Integer.reverse(lane2) ^ rot));
            }

            int tmp = rot + ((Integer.bitCount(rot) ^ rot) - base * lane1);
            int shift = tmp & 0x1f;

            // << binds before &, so this takes the low two bits of lane1 shifted left by tmp's low
            // five bits.
            switch (lane1 << shift & 3) {
                case 0:
                    tmp = lane1 * lane1;
                    break;
                case 1:
                    lane1 ^= base + base + Integer.rotateLeft(base, seed & 0x1f);
                    break;
                case 2:
                    break;
                case 3:
                    Integer.reverseBytes(seed);
                    Integer.rotateRight(lane1, shift);
                    break;
                default:
                    tmp ^= (base ^ base) + (lane1 + tmp) * 635;
                    break;
            }

            lane2 = tmp + tmp ^ (lane1 + tmp) * 197;
            // lane1 ^ lane1 cancels, so lane1 becomes tmp.
            lane1 ^= lane1 ^ tmp;

            out[i] = Integer.rotateLeft(lane1, 11) + lane2 ^ tmp;
        }

        return out;
    }

    /**
     * Byte mapper starting from mask ^ seed. Each byte steers the step only as the rotation
     * distance b & 0x1f, so bytes 0x01 and 0x21 at the same position with the same history give
     * the same output.
     */
    public byte[] maskBytes(byte[] xs, int mask) {
        int lane1 = mask ^ this.seed;
        int lane2 = Integer.reverseBytes(lane1) ^ 0x312340ac;

        int len = xs == null ? 0 : Math.min(xs.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = xs[i];

            for (int loop = 4; loop > 0; loop--) {
                // The first branch changes lane1, so its sign can flip between passes and switch
                // the branch.
                if (lane1 > 0) {
                    lane1 ^= lane1 + lane2;
                } else {
                    lane2 ^= (lane1 + lane1) * 849 - 1755417712;
                }
            }

            // - binds before ^: t = lane2 ^ (lane2 - 824393900).
            int t = lane2 ^ lane2 - 824393900;
            int rot = Integer.rotateRight(t, b & 0x1f);
            lane1 = rot - (lane1 - seed);
            lane2 = t + lane1 ^ (lane1 + seed) * 863;
            if ((lane2 ^ lane2) > 27) {
                lane2 += (seed + lane2) * 621;
            }

            out[i] = (byte) (Integer.rotateLeft(824393900, 12) ^ lane1 ^ lane2);
        }

        return out;
    }

    /**
     * One int per element; state is never reassigned and stays equal to seed.
     */
    public int[] spreadInts(int[] xs) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int lane1 = 824394378;
        int lane2 = reverseBytes ^ 0x3123428a;

        int len = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = xs[i];

            int r = lane2 + state;
            // Parsed as lane1 ^ (r - (lane2 - seed)) ^ ((reverse(v) ^ lane2) - r * 225).
            int lane3 = lane1 ^ r - (lane2 - seed) ^ (Integer.reverse(v) ^ lane2) - r * 225;

            // >>> binds before &: the case is bits s and s + 1 of lane3 with s = v & 0x1f; when s
            // is 31 only one bit remains, so only cases 0 and 1 occur.
            switch (lane3 >>> (v & 0x1f) & 3) {
                case 0:
                    break;
                case 1:
                    lane2 = lane2 * lane3 ^ (Integer.reverseBytes(seed) ^ state);
                    break;
                case 2:
                    lane2 = state - v;
                    break;
                default:
                    lane2 -= (lane3 | lane2) ^ lane2 & 0x27b;
                    break;
            }

            // lane1 is replaced outright each step, from v and lane2 only.
            lane1 = (v + lane2) * 75;

            out[i] = Integer.rotateLeft(lane1, 21) ^ state ^ lane2;
        }

        return out;
    }
}
