/*
 * Deterministic integer mixing turns strings, arrays, maps, matrices and single integers into
 * digests, tagged token counts, histograms, chunk lists and scrambled copies. Each method copies
 * the public seed field into local registers such as state, x, y or acc, and some also fold in an
 * argument or key. It updates those registers with wrapping int arithmetic, once per element for
 * the collection methods, and derives each output from them. No method assigns a field or keeps
 * anything between calls, so calls may come in any order. Null inputs count as empty, and array,
 * token, byte and text loops stop after 32 elements or 64 characters. Matrices stop at 16 rows of
 * 16 cells, while the two map methods walk every entry.
 */
package app.hash133;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing of strings, arrays, maps and matrices, driven by {@link #seed}.
 *
 * <p>Every routine reads at most 32 array elements, 16x16 matrix cells or 64 characters.
 */
final public class HashMixer10 {

    /**
     * Final and set to the same constant by the only constructor, so every instance holds an equal
     * value.
     */
    public final long salt;
    /**
     * Public and mutable; the methods read it directly, often several times per element, so each
     * read's current value feeds the result, and no method assigns it.
     */
    public int seed = 303038;

    public HashMixer10() {
        this.salt = 450172750L;
    }

    /**
     * Counts trimmed tokens, each tagged with a hex suffix from the mixing state.
     */
    public Map<String, Integer> countTaggedTokens(String[] tokens) {
        int state = seed;
        // x starts from the seed's population count only, so seeds with the same number of set
        // bits start x alike; state still starts from the full seed.
        int x = Integer.bitCount(state) ^ 0x1ad517d0;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String token = tokens[idx];
            int hash = token == null ? 0 : token.hashCode();
            // Subtraction binds tighter than XOR, so this is state ^ (state - state) = state ^ 0,
            // leaving t equal to state.
            int t = state ^ state - state;
            x ^= (seed + t) * 197;
            // Both passes XOR the same value into x, because t does not change inside the loop,
            // and two equal XORs cancel; x leaves the loop as it entered, and an odd pass count
            // would change every tag.
            for (int k = 0; k < 2; k++) {
                x ^= Integer.lowestOneBit(t) ^ t ^ t * t;
            }
            // The token reaches the registers only through the population count of its hash, so
            // tokens whose hashes have equally many set bits advance state and x identically; the
            // new state then shapes every later tag.
            state = (Integer.bitCount(hash) ^ x) - (t + x) * 611;
            String raw = tokens[idx];
            // Null entries give an empty base and trimming makes " a" and "a" share a base, yet
            // their tags can differ because x and state change per position. The masked value is 0
            // to 31, so the suffix is one or two lowercase hex digits.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(450172880, 9) - x ^ state) & 0x1f);
            // Keys are plain concatenations, so token "a1" tagged "0" and token "a" tagged "10"
            // both form "a10" and share one count; a repeated key adds one to its count and keeps
            // its first-insertion position.
            Integer previous = map.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Digests a long array into a single long.
     */
    public long digestLongs(long[] values) {
        // With a null or empty array the loop is skipped and the result comes straight from these
        // starting registers, so it still varies with the seed.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 450173081;
        int y = reversed ^ 0x1ad51899;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            // Folds the long into an int by XORing its high half onto its low half: for
            // 0x0000000100000002 the high half is 1, the low half 2, and folded is 3.
            int folded = (int) (value ^ value >>> 32);
            int base = seed;
            int t = x - (y * base ^ y * folded);
            int u = t - base;
            state = u - Integer.rotateRight(u, t & 0x1f);
            // The comparison is signed, so a rotated value with its top bit set is negative and
            // counts as smaller than any non-negative state.
            if (Integer.rotateLeft(t, state & 0x1f) < state) {
                t ^= (state + state) * 615 + (Integer.highestOneBit(y) ^ y);
                state -= (y >> (folded & 0x1f)) + (y + y);
            } else {
                y = y + y ^ (y ^ Integer.reverseBytes(state));
            }
            x = Integer.rotateRight(t, seed & 0x1f) ^ y;
        }
        // Shifts bind tighter than ^, and & binds tighter than ^, so this is ((long) mix << 32) ^
        // (x & 0xffffffffL). The high 32 bits hold rotl(x, 6) ^ state ^ y and the low 32 bits hold
        // x unsigned, and the mask stops x's sign extension from flipping the high half.
        return (long) (Integer.rotateLeft(x, 6) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Scrambles an integer deterministically.
     */
    public int scrambleInt(int value) {
        int mixed = seed ^ value;
        int reversed = Integer.reverseBytes(mixed);
        int x = 450172894;
        int y = reversed ^ 0x1ad517de;
        int base = seed;
        // Both operands of the XOR are the same difference, so it is zero and t equals mixed.
        int t = mixed - (450172894 - base ^ 450172894 - base);
        int u = y + 450172894;
        int v = t - ((t + base) * 161 - u);
        int w;
        // The else path runs only when (y + base) * 103 wraps to exactly v; on that path x keeps
        // its starting constant.
        if ((y + base) * 103 != v) {
            x = 450172894 + (v + 450172894 + (base ^ y));
            w = (y ^ v) - v * x;
        } else {
            w = v - value ^ u * 791;
        }
        int z = y - w;
        // Additive operators bind tighter than XOR, so this is (x - x) ^ (rotl(x, 8) + z), which
        // is simply rotl(x, 8) + z.
        return x - x ^ Integer.rotateLeft(x, 8) + z;
    }

    /**
     * Copies a map, prefixing each key and appending a hex tag.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int x = Integer.bitCount(state) ^ 0x1ad5182a;
        Map<String, String> result = new LinkedHashMap<>();
        // A null source yields a new empty map rather than null.
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        // Entries are visited in the source map's iteration order, which the result keeps; state
        // and x advance once per entry, independently of the entry's content, so each tag follows
        // from the entry's position in that order.
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into the four letters "null", so such an entry is
            // still prefixed and tagged.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // The state update below runs only while x is at most this fixed rotated constant in
            // signed order.
            if (Integer.rotateLeft(450172970, 10) >= x) {
                state = state ^ x ^ seed + state;
            }
            int t = Integer.reverseBytes(hash) ^ state;
            int u = t ^ state >>> (t & 0x1f);
            Integer.rotateLeft(u, u & 0x1f);
            // & binds tighter than ^, so x becomes (seed | state) ^ (state & 0x15).
            x = (seed | state) ^ state & 0x15;
            // The tag is the full 32-bit mix in unsigned hex without leading zeros, one to eight
            // digits. If two entries end with the same final key, the later value replaces the
            // earlier one and the key keeps its first position; a null value is stored as "null".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(450172970, 12) - x ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Folds a long array into a single long.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 450173719;
        int y = reversed ^ 0x1ad51b17;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            int folded = (int) (value ^ value >>> 32);
            // Only the low five bits of the folded value steer the shift and rotations; otherwise
            // the element enters just through the signed comparison with y + t below.
            int shift = folded & 0x1f;
            // >> is arithmetic, so a negative x shifts in ones.
            int t = (x >> shift) - (y - x);
            int u = state ^ t - state;
            if (y + t >= folded) {
                y = y + (u - t + Integer.rotateRight(t, shift)) ^ t - u;
            } else {
                t ^= (t >> (t & 0x1f)) - (y ^ t);
            }
            int v = u + (u + u) * 645;
            // (y | y) is y, and y ^ (y & 0x3b3) clears the bits of 0x3b3, so the subtracted term
            // starts from y & ~0x3b3.
            state = v - (((y | y) ^ y & 0x3b3) - Integer.rotateLeft(v, seed & 0x1f));
            // t ^ t is zero, so x simply takes the value of t.
            x = t - (t ^ t);
        }
        // High half (rotl(x, 21) - y) ^ state, low half x as unsigned; with no elements it still
        // depends on the seed through state and y.
        return (long) (Integer.rotateLeft(x, 21) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Splits the reversed text into chunks at state-driven boundaries.
     */
    public String[] splitReversed(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 450173502;
        int y = reversed ^ 0x1ad51a3e;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are read, walked from index count - 1 down to 0: "abcdef"
        // is consumed as f, e, d, c, b, a, and in a 100-character text indexes 64 onward never
        // appear.
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char ch = text.charAt(count - 1 - idx);
            Integer.rotateLeft(x, y & 0x1f);
            // Three XORs of the same state amount to one, so y leaves as y ^ state.
            for (int k = 0; k < 3; k++) {
                y ^= state;
            }
            state ^= Integer.bitCount(y) ^ y;
            x += (state + x) * 987 - (x >> (ch & 0x1f));
            // state ^ state is zero, so the middle term is just state + state.
            y = y - (state + state ^ (state ^ state)) - (x + ch) * 63;
            int round = 2;
            do {
                // y + round is below y only when the addition overflows, so the else path runs
                // just for y within round of Integer.MAX_VALUE: y = Integer.MAX_VALUE - 1 with
                // round 2 wraps negative.
                if (y + round >= y) {
                    int base = seed;
                    state += (state + base) * 497 - Integer.rotateLeft(x, base & 0x1f);
                } else {
                    x ^= y ^ state ^ Integer.rotateRight(state, y & 0x1f);
                }
            } while (--round > 0);
            // The character is appended before the boundary test, so every emitted chunk holds at
            // least one character.
            builder.append(ch);
            // A chunk closes whenever bit 2 of the mix is zero.
            if (((Integer.rotateLeft(x, 29) + y ^ state) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing characters; null or empty text yields an empty array, and joining
        // the chunks gives the first min(length, 64) characters in reverse.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Runs Euclid's remainder loop on two state-adjusted magnitudes and mixes the result.
     */
    public long gcdMix(int first, int second) {
        int mixed = first ^ second ^ seed;
        int y = Integer.bitCount(mixed) ^ 0x1ad51957;
        int x = 450173271 + (Integer.reverse(y) ^ 0x1ad51957);
        int t = mixed - (seed ^ y);
        for (int k = 0; k < 2; k++) {
            t ^= (seed | y) ^ y & 0x18f;
            y ^= x * y;
        }
        int u = x + first;
        int v = y - (x * y ^ u);
        int w = x + (u * 103 + (t - v));
        int z = v ^ (seed + v) * 669;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648 instead of
        // overflowing, and adding t's low byte plus one makes left at least 1; right is likewise
        // at least 1, so the remainder loop never divides by zero.
        long left = Math.abs((long) first) + (t & 0xff) + 1L;
        long right = Math.abs((long) second) + (w & 0xff) + 1L;
        // Euclid's loop turns (left, right) into (right, left % right) until the new left is zero;
        // for 12 and 18 the pairs are (18, 12), (12, 6), (6, 0), and previous is then 6, the gcd.
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix also
                // flips every high bit of the gcd.
                return previous ^ (t ^ Integer.rotateLeft(w, 22) ^ z);
            }
            right = previous % left;
        }
    }

    /**
     * Maps each value to a mixed integer.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 450172971;
        int y = reversed ^ 0x1ad5182b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            for (int k = 0; k < 2; k++) {
                // 495 is odd and so invertible modulo 2^32, so for k = 0 the test holds only when
                // y is zero; for k = 1 it needs (y + 1) * 495 to wrap to exactly 1.
                if ((y + k) * 495 == k) {
                    y *= x;
                } else {
                    y = Integer.rotateLeft(state, y & 0x1f);
                }
            }
            // Masking with 3 gives 0 to 3. With 0 rotations are subtracted from state, with 1 x
            // stays as it was since state - state is zero, with 2 the scaled value is XORed into
            // x, and with 3 x is squared plus a shifted state.
            int branch = (Integer.highestOneBit(x) ^ y) & 3;
            if (branch != 0) {
                int t;
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state += state ^ state;
                        } else {
                            x = x * x + (state >> (y & 0x1f));
                        }
                    } else {
                        t = (y + value) * 383;
                        x ^= t;
                    }
                } else {
                    t = state - state;
                    x ^= t;
                }
            } else {
                state -= Integer.rotateLeft(state, x & 0x1f) + Integer.rotateRight(x, seed & 0x1f);
            }
            int u = x - (state + value ^ x << (x & 0x1f));
            // y appears twice in the XOR and cancels, so y becomes reverse(seed) ^ rotl(state,
            // seed & 0x1f) with no trace of its old value.
            y ^= Integer.reverse(seed) ^ y ^ Integer.rotateLeft(state, seed & 0x1f);
            // Equals 2u - 3 * state with wrapping.
            x = u + (u - state - (state + state));
            state ^= ((value | x) ^ x & 0x14c) + (seed + x);
            result[idx] = Integer.rotateLeft(x, 7) + y ^ state;
        }
        return result;
    }

    /**
     * Digests a matrix row by row.
     */
    public long digestMatrix(int[][] rows) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 450173164;
        int y = bits ^ 0x1ad518ec;
        // Up to 16 rows; a null row is skipped without touching the registers, and jagged rows are
        // each read for their first 16 cells at most.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int columns = Math.min(row.length, 16);
                for (int c = 0; c < columns; c++) {
                    y -= (rows[r][c] + state) * 75;
                    x = (x ^ y) + (seed ^ y);
                    for (int k = 0; k < 4; k++) {
                        // highestOneBit(y) ^ y clears y's top set bit, so a negative y loses its
                        // sign bit and compares as non-negative.
                        if ((Integer.highestOneBit(y) ^ y) > x) {
                            x += (Integer.reverse(seed) ^ state) - Integer.rotateLeft(x, x & 0x1f);
                        } else {
                            // state appears twice and cancels, so state becomes x ^ (x * y).
                            state ^= x ^ state ^ x * y;
                        }
                    }
                    int t = (y + x) * 27;
                    int base = seed;
                    // The previous state is not read here; it reaches later cells only through the
                    // x and y it already shaped.
                    state = t ^ (y ^ base) + base * t;
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 14) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Scales each double by a state-derived ratio.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        Integer.reverse(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        int x = 450173487;
        for (int idx = 0; idx < count; idx++) {
            // Only the low 32 bits of the IEEE bit pattern are kept, and of those only the low
            // five pick the shift, so values agreeing in those five bits give the same t for the
            // same x.
            int t = x << ((int) Double.doubleToLongBits(values[idx]) & 0x1f);
            // (t | t) ^ t & 0x1dc is t with the bits of 0x1dc cleared.
            int u = state + (x * x - ((t | t) ^ t & 0x1dc));
            int v = x - ((Integer.lowestOneBit(t) ^ u) + (t - x));
            int w = t + Integer.rotateLeft(v, t & 0x1f);
            for (int k = 0; k < 4; k++) {
                u = (Integer.highestOneBit(seed) ^ w) - (u & 0x51 ^ (u | w));
                v -= w - u + ((seed | v) ^ v & 0x1a5);
            }
            x = v + (v * w ^ u << (seed & 0x1f));
            state = (u + x) * 537 - (w + x);
            // The factor lies in 1 to 128 and |w| + 1 is at least 1, so the output keeps the
            // input's sign and is at most 128 times its magnitude; w = -3 with masked bits 5 gives
            // 6 / 4, turning 2.0 into 3.0. NaN and infinities stay NaN and infinite, and widening
            // w before Math.abs avoids the int overflow at Integer.MIN_VALUE.
            result[idx] = values[idx] * (((Integer.rotateLeft(x, 19) ^ state ^ w) & 0x7f) + 1.0)
                    / (Math.abs((double) w) + 1.0);
        }
        return result;
    }

    /**
     * Counts trimmed tokens, each tagged with a hex suffix from the mixing state.
     */
    public Map<String, Integer> countSuffixedTokens(String[] tokens) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 450172842;
        int y = reversed ^ 0x1ad517aa;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String token = tokens[idx];
            int hash = token == null ? 0 : token.hashCode();
            int t = state ^ state * x;
            if (x << (t & 0x1f) > t) {
                y -= t ^ Integer.highestOneBit(hash) ^ t * y;
            }
            int base = seed;
            // The new state ignores its previous value: x + seed - (y << (seed & 0x1f)).
            state = x + base - (y << (base & 0x1f));
            // The token's hash enters x here, so later tags can vary with every earlier token.
            x += state ^ hash;
            Integer.lowestOneBit(x);
            // Because (x | x) is x, each pass subtracts x & ~0x272, and x is fixed in the loop, so
            // state drops by three times that amount.
            for (int k = 0; k < 3; k++) {
                state -= (x | x) ^ x & 0x272;
            }
            String raw = tokens[idx];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 27) - y ^ state) & 0x1f);
            Integer previous = map.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Spreads the characters of the text over 14 weighted buckets.
     */
    public int[] charHistogram(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 450173358;
        int y = bits ^ 0x1ad519ae;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] histogram = new int[14];
        for (int idx = 0; idx < count; idx++) {
            int[] terms = new int[3];
            char ch = text.charAt(idx);
            y -= state >>> (state & 0x1f);
            terms[0] = (x + state) * 789;
            terms[1] = (ch + state) * 211;
            terms[2] = x - y;
            // state ^ state is zero, so each pass sets x to -(y >>> (terms[k] & 0x1f)) afresh; x
            // leaves as the last pass's value, built from terms[2] = x - y taken before the loop.
            for (int k = 0; k < 3; k++) {
                x = (state ^ state) - (y >>> (terms[k] & 0x1f));
            }
            state = Integer.reverse(state - (seed + y) * 419) ^ y;
            x = (x << (x & 0x1f)) + (y + y);
            // Clearing the sign bit keeps the index in 0 to 13, and each character adds a weight
            // of 1 to 4 from y's low two bits, so the counts sum to between count and 4 * count;
            // for "abc", between 3 and 12.
            histogram[((Integer.rotateLeft(x, 18) + y ^ state) & 0x7fffffff) % 14] += (y & 3) + 1;
        }
        return histogram;
    }

    /**
     * Counts trimmed tokens, each tagged with a hex suffix from the mixing state.
     */
    public Map<String, Integer> countMarkedTokens(String[] tokens) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 450173136;
        int y = reversed ^ 0x1ad518d0;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String token = tokens[idx];
            int hash = token == null ? 0 : token.hashCode();
            Integer.rotateLeft(y, y & 0x1f);
            for (int k = 0; k < 4; k++) {
                state ^= (Integer.reverseBytes(x) ^ state) - state * y;
            }
            int t = y - (Integer.bitCount(seed) ^ y);
            // Expands to x - seed - x, so x becomes -seed on every token whatever it held before.
            x -= seed + x;
            // t cancels out, so y takes the value of state.
            y = t - (t - state);
            int total = 1;
            // A single pass; the token's hash enters only as the shift distance in the first
            // branch.
            for (int k = 0; k < 1; k++) {
                // With a positive seed, as by default, state - seed is at least state only when
                // the subtraction wraps below Integer.MIN_VALUE; with seed zero or negative it
                // holds unless the subtraction wraps above Integer.MAX_VALUE.
                if (state - seed >= state) {
                    y = x >> (hash & 0x1f);
                } else {
                    y += x << (y & 0x1f);
                }
            }
            String raw = tokens[idx];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 24) ^ state ^ y) & 0x1f);
            Integer previous = map.get(key);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Generates up to 64 longs, walking positions from last to first.
     */
    public List<Long> generateSequence(int count) {
        // The requested count is XORed into the starting register, so a different count starts the
        // walk from a different acc.
        int acc = seed ^ count;
        int reversed = Integer.reverseBytes(acc);
        int x = 450172913;
        int y = reversed ^ 0x1ad517f1;
        List<Long> list = new ArrayList<>();
        // Clamps to 0..64; a zero or negative count gives an empty list.
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // pos counts down from limit - 1 to 0, so the first element added belongs to the last
            // position; positions 32 to 63 reuse shift distances 0 to 31.
            int pos = limit - 1 - idx;
            int base = seed;
            int t = acc + (y >> (pos & 0x1f) ^ (acc ^ base));
            // The shift binds tighter than &, so this is (y << (y & 0x1f)) & 3. With distance 0
            // the low five bits of y, and so the low two, are already zero, and distances of 2 or
            // more shift those two bits out; only distance 1 gives a non-zero branch, and then y's
            // low bit is 1, making it 2.
            int branch = y << (y & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            y = ((x | pos) ^ x & 0x2c4) + (y & 0x1f2 ^ (base | y));
                        } else {
                            x -= y - x + (Integer.bitCount(y) ^ y);
                        }
                    } else {
                        y = (base + x) * 775;
                    }
                } else {
                    x += (x + pos) * 359;
                }
            } else {
                t += (t | x) ^ t & 0x4d;
            }
            int u = x + (pos + t ^ y + y);
            int v = t ^ y * u;
            int w = v + y;
            acc = v - (w * 813 ^ w * 177);
            x = u - y;
            // Each element packs (rotl(x, 12) - y) ^ acc into the high 32 bits and x, unsigned,
            // into the low 32 bits.
            list.add(Long.valueOf((long) (Integer.rotateLeft(x, 12) - y ^ acc) << 32 ^ x & 0xffffffffL));
        }
        return list;
    }

    /**
     * Scrambles an integer after passing it through {@link IntMixer}.
     */
    public int scrambleExternal(int value) {
        // A new IntMixer is built on every call, and value reaches the result only through its mix
        // output.
        int mixed = new IntMixer().mix(value);
        int t = seed ^ mixed;
        Integer.reverseBytes(t);
        int shift = mixed & 0x1f;
        int x = 450173737;
        int u = t ^ 450173737 >> shift;
        int rotated = Integer.rotateLeft(u, 9);
        int v = rotated ^ rotated + rotated;
        if (u - 1 == u) {
            v -= (Integer.lowestOneBit(mixed) ^ u) + (u >>> shift);
        } else {
            x = -1;
        }
        // (v | v) is v, and & binds tighter than ^ while - binds tighter still, so this is (u * x
        // - (v & ~0x1ce)) ^ u.
        int w = u * x - ((v | v) ^ v & 0x1ce) ^ u;
        return w + ((x >>> (w & 0x1f)) - (seed ^ x)) ^ Integer.rotateLeft(x, 25) + v;
    }

    /**
     * Mixes each value, then selection-sorts the results.
     */
    public int[] sortedMix(int[] values, boolean descending) {
        int reversed = Integer.reverse(seed);
        int x = 450173036;
        int y = reversed ^ 0x1ad5186c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int[] terms = new int[2];
            int value = values[idx];
            // Only the value's low five bits steer the rotation here and the rotation of y taken
            // when branch is 2 or 3.
            int shift = value & 0x1f;
            int t = Integer.rotateRight(x, shift) - (y + y);
            int sum = x + y;
            int twice = sum + sum;
            y = y * t ^ seed + twice;
            int u = twice - ((value + twice) * 767 ^ twice + y);
            terms[0] = u ^ y;
            terms[1] = (u + y) * 929;
            for (int k = 0; k < 2; k++) {
                u += u << (terms[k] & 0x1f);
            }
            x = u ^ u + u;
            int branch = Integer.rotateRight(t, x & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    x = Integer.rotateLeft(y, shift);
                } else {
                    y -= (seed | x) ^ x & 0x1d3;
                }
            } else {
                x ^= t + y;
            }
            result[idx] = Integer.rotateLeft(x, 10) ^ t ^ y;
        }
        // Selection sort over at most 32 entries, at most 496 signed comparisons. The strict test
        // keeps the first of equal extremes, so [5, -2, 9] becomes [-2, 5, 9] ascending or [9, 5,
        // -2] descending, and positions no longer match the input.
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            int tmp = result[i];
            result[i] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Splits the reversed text into chunks at state-driven boundaries.
     */
    public String[] chunkReversed(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 450173556;
        int y = reversed ^ 0x1ad51a74;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char ch = text.charAt(count - 1 - idx);
            int t = state ^ (seed ^ y) + (y >> (x & 0x1f));
            int round = 4;
            // base is declared outside the do-while because it is read after the loop; the body
            // runs at least once, so base is definitely assigned there and equals seed.
            int base;
            do {
                x -= x ^ t;
                int u = (y | x) ^ x & 0x1d6;
                base = seed;
                y = u - ((x | base) ^ x & 0x24);
            } while (--round > 0);
            // t - t is zero, so state = t ^ ((x | base) ^ (x & 0x308)).
            state = t ^ ((x | base) ^ x & 0x308) + (t - t);
            x ^= x * state + ((y ^ ((y | state) ^ y & 0x55)) + x) * 581;
            y = (base + state) * 641 - x * ch;
            builder.append(ch);
            // A chunk closes when bits 1 and 2 of the mix are both zero.
            if (((Integer.rotateLeft(x, 23) - y ^ state) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scales each double by a state-derived ratio.
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 450173106;
        int y = reversed ^ 0x1ad518b2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // Only the low 32 bits of the IEEE pattern are kept, and only the first branch reads
            // them.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t;
            if ((y ^ x) > 9) {
                state -= (bits + y) * 577;
                t = (Integer.reverse(seed) ^ y) + (y - state);
            } else {
                t = y << (x & 0x1f) ^ y;
            }
            // x - x is zero, so this is (t + x) * 555 + t.
            y = ((t + x) * 555 ^ x - x) + t;
            int u = ((x >>> (state & 0x1f)) + y) * 671;
            int v = y + x;
            int base = seed;
            state = (u ^ (v ^ y - base)) + base ^ y - x;
            int w = x - (Integer.bitCount(y) ^ y);
            x = Integer.rotateLeft(w, y & 0x1f) ^ w * y;
            result[idx] = values[idx] * (((Integer.rotateLeft(x, 10) - y ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) y) + 1.0);
        }
        return result;
    }

    /**
     * Encodes the reversed text as printable characters.
     */
    public String encodeReversed(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 450173667;
        int y = reversed ^ 0x1ad51ae3;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char ch = text.charAt(count - 1 - idx);
            int t;
            if ((state + state) * 851 == 1) {
                t = state - ((x << (x & 0x1f)) + (seed + y) * 271);
            } else {
                t = y;
            }
            int[] terms = new int[4];
            state = t + y + Integer.rotateRight(t, t & 0x1f);
            terms[0] = state * x;
            terms[1] = y * x;
            terms[2] = y * ch;
            terms[3] = state - ch;
            for (int k = 0; k < 4; k++) {
                // x ^ (x & ~0x2c1) leaves x & 0x2c1, so each pass subtracts terms[k] ^ (x & 0x2c1)
                // from y.
                y -= terms[k] ^ x ^ ((x | x) ^ x & 0x2c1);
            }
            int u = x - ((y | y) ^ y & 0x1ea ^ (Integer.reverseBytes(y) ^ state));
            y -= u + y ^ Integer.rotateLeft(u, y & 0x1f);
            // Equals u * (1 - seed) with wrapping, so with seed 1 x becomes zero.
            x = u - seed * u;
            // Six mixed bits plus 32 give codes 32 to 95, ASCII space through underscore; one
            // output character per input character, so the output is min(length, 64) long.
            builder.append((char) (((Integer.rotateLeft(x, 8) ^ state ^ y) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Distributes the masked values, last first, over 13 sorted buckets.
     */
    public Map<Integer, List<Integer>> bucketValues(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 450173197;
        int y = reversed ^ 0x1ad5190d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap keeps bucket keys ascending and holds only buckets that received a value; a null
        // or empty input returns an empty map.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            // Walks the first 32 values from last to first, so each list holds its values in
            // reverse input order.
            int value = values[count - 1 - idx];
            for (int k = 0; k < 4; k++) {
                // Neither x nor y changes inside this loop, so all four rounds take the same
                // branch.
                if (x << (seed & 0x1f) >= y) {
                    state = (x >> (y & 0x1f)) + state * y;
                } else {
                    y ^= y - y;
                }
            }
            int t = state + x;
            int u = y + (state * x ^ t * 689);
            x += t - (u + x);
            int v = Integer.rotateLeft(x, u & 0x1f) - (seed ^ x);
            // lowestOneBit(1) is 1, so this is (x ^ 1) + (x << (v & 0x1f)).
            state = (Integer.lowestOneBit(1) ^ x) + (x << (v & 0x1f));
            y = v + (x * x + (v + x) * 401);
            int bucket = ((Integer.rotateLeft(x, 26) + y ^ state) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored number is the input XORed with the current y, not the raw value.
            list.add(Integer.valueOf(value ^ y));
        }
        return buckets;
    }

    /**
     * Encodes the reversed text as printable characters.
     */
    public String encodeMirrored(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 450173217;
        int y = reversed ^ 0x1ad51921;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char ch = text.charAt(count - 1 - idx);
            for (int k = 0; k < 1; k++) {
                // y + y equals 6 only for y = 3 or y = -2147483645, whose doubling wraps to 6; any
                // other y takes the first path.
                if (y + y != 6) {
                    // The char widens to an int, so reverseBytes moves its two bytes to the top:
                    // 'A' (0x41) becomes 0x41000000.
                    x = Integer.reverseBytes(ch) ^ state;
                } else {
                    state += y ^ x;
                }
            }
            int base = seed;
            x = x ^ y - base ^ state + state;
            int t = state + (((state | x) ^ state & 0xe4) + (state + base) * 793);
            if (((t | ch) ^ t & 0x32b) > y) {
                t = (ch + y) * 803;
                y += t >>> (base & 0x1f);
            } else {
                y ^= x * y;
            }
            // The final shift by x & 0x1f clears that many low bits of state.
            state = (t ^ Integer.rotateLeft(t, y & 0x1f) + (y - t)) << (x & 0x1f);
            builder.append((char) (((Integer.rotateLeft(x, 13) - y ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Maps each byte to a mixed byte, keyed by {@code key}.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int acc = key ^ seed;
        int reversed = Integer.reverseBytes(acc);
        int x = 450173310;
        int y = reversed ^ 0x1ad5197e;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = data[idx];
            // The byte is sign-extended, so 0xFF contributes y ^ -1 rather than y ^ 255.
            acc += y ^ b;
            int t = Integer.rotateRight(x, acc & 0x1f) + (x << (x & 0x1f));
            // highestOneBit gives 0x80000000 for a negative byte, 0 for zero and a single bit from
            // 1 to 64 otherwise.
            x = Integer.highestOneBit(b) ^ t;
            int u = t - (acc >>> (b & 0x1f));
            if (x >>> (x & 0x1f) != 27) {
                int v = x ^ ((seed | x) ^ x & 0x3db ^ (Integer.highestOneBit(x) ^ x));
                x = v + Integer.rotateRight(v, v & 0x1f);
            } else {
                acc -= (x + x) * 875 - (u - acc);
            }
            for (int k = 0; k < 4; k++) {
                u ^= (acc ^ u) - Integer.rotateLeft(acc, acc & 0x1f);
            }
            y = u ^ acc + x + Integer.rotateRight(u, seed & 0x1f);
            // The cast keeps the low eight bits of (rotl(x, 27) + y) ^ acc.
            result[idx] = (byte) (Integer.rotateLeft(x, 27) + y ^ acc);
        }
        return result;
    }

    /**
     * Scrambles an integer deterministically.
     */
    public int twistInt(int value) {
        int acc = seed ^ value;
        int y = Integer.reverse(acc) ^ 0x1ad5189f;
        for (int k = 0; k < 2; k++) {
            // Rotating right by 31 equals rotating left by one; & binds tighter than ^ in the
            // added term.
            acc ^= Integer.rotateRight(y, 31) + ((acc | value) ^ acc & 0x12d);
            y += (acc | y) ^ acc & 0x3bb;
        }
        int twice = acc + acc;
        // Additive binds tighter than shift and both tighter than ^, and acc - twice is -acc, so x
        // = 450173087 + ((acc << (value & 0x1f)) ^ -acc).
        int x = 450173087 + (acc << (value & 0x1f) ^ acc - twice);
        int t = twice + ((twice ^ x) - (acc << (seed & 0x1f)));
        return Integer.rotateLeft(x, 22) - t ^ acc;
    }

    /**
     * Encodes the reversed text as printable characters.
     */
    public String encodeBackwards(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 450173354;
        int y = reversed ^ 0x1ad519aa;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char ch = text.charAt(count - 1 - idx);
            int t = state + ((x + x) * 911 + ((y | x) ^ y & 0x326));
            int u = y - (x + t);
            state = t + ((t | u) ^ t & 0x1ed);
            y = Integer.rotateRight(state, state & 0x1f) - (u + state) * 949;
            // Addition binds tighter than &, so branch is (y + state) & 3: 0 subtracts a rotation
            // of x from x, 1 folds state and the character into y, and 2 or 3 fold a shifted y
            // into x.
            int branch = y + state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    x ^= (y >> (ch & 0x1f)) - (y - x);
                } else {
                    y ^= (Integer.reverseBytes(state) ^ x) - ((x | ch) ^ x & 0x260);
                }
            } else {
                x -= Integer.rotateRight(x, y & 0x1f);
            }
            Integer.reverseBytes(ch);
            // x does not change in this loop, so when x & 0x1f is 0 the first pass computes y ^ y
            // and y becomes zero.
            for (int k = 0; k < 3; k++) {
                y ^= y >>> (x & 0x1f);
            }
            x ^= (ch | y) ^ y & 0x29c;
            builder.append((char) (((Integer.rotateLeft(x, 13) ^ state ^ y) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Counts trimmed tokens, each tagged with a hex suffix from the mixing state.
     */
    public Map<String, Integer> countLabeledTokens(String[] tokens) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 450172883;
        int y = bits ^ 0x1ad517d3;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String token = tokens[idx];
            int hash = token == null ? 0 : token.hashCode();
            int t = state ^ ((y | x) ^ y & 0x32b) + Integer.rotateLeft(state, x & 0x1f);
            for (int remaining = 2; remaining >= 0; remaining--) {
                if ((Integer.highestOneBit(seed) ^ t) < remaining) {
                    x -= (y + x) * 975 - seed * t;
                } else {
                    t ^= (t << (y & 0x1f)) + ((y | x) ^ y & 0x2c2);
                }
            }
            // & binds tighter than ^, so branch is ((y | hash) ^ (y & 0x11b)) & 3; branches 2 and
            // 3 share the rotation path.
            int branch = 3 & ((y | hash) ^ y & 0x11b);
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    t ^= Integer.rotateLeft(y, t & 0x1f) + (t - hash);
                } else {
                    x += hash * t ^ (t + t) * 829;
                }
            } else {
                t = (t ^ x) - (hash + y);
            }
            int base = seed;
            // Shift binds tightest and & tighter than ^, so this adds (x & 0x172) ^ (x | y) ^ (y
            // >> (base & 0x1f)).
            y += x & 0x172 ^ (x | y) ^ y >> (base & 0x1f);
            state = t - (Integer.lowestOneBit(base) ^ y);
            // x's low (y & 0x1f) bits become zero.
            x = y << (y & 0x1f);
            String raw = tokens[idx];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 10) ^ state ^ y) & 0x1f);
            Integer previous = map.get(key);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Generates up to 64 longs, walking positions from last to first.
     */
    public List<Long> generateSeries(int count) {
        int acc = seed ^ count;
        int bits = Integer.bitCount(acc);
        int x = 450173463;
        int y = bits ^ 0x1ad51a17;
        List<Long> list = new ArrayList<>();
        // Same clamp to 0..64 as the other generator.
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int pos = limit - 1 - idx;
            if ((x + pos) * 91 < pos) {
                // With seed zero this zeroes acc.
                acc *= seed;
                x ^= y ^ y;
            } else {
                y += y - x;
            }
            int base = seed;
            int t = (x + acc * base ^ base) - (y >> (base & 0x1f));
            x = t + (Integer.rotateRight(acc, t & 0x1f) - (y >> (pos & 0x1f)));
            acc += x + x - Integer.rotateLeft(y, y & 0x1f);
            list.add(Long.valueOf((long) (Integer.rotateLeft(x, 23) - y ^ acc) << 32 ^ x & 0xffffffffL));
        }
        return list;
    }

    /**
     * Splits the reversed text into chunks at state-driven boundaries.
     */
    public List<String> splitReversedToList(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 450173219;
        int y = reversed ^ 0x1ad51923;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char ch = text.charAt(count - 1 - idx);
            for (int remaining = 3; remaining >= 0; remaining--) {
                int base = seed;
                x ^= x >> (base & 0x1f) >= y
                        ? state << (base & 0x1f) ^ (state ^ ch)
                        : (Integer.lowestOneBit(remaining) ^ x) - x * state;
            }
            int t = state ^ state - y;
            x = (state + ch) * 815 - ((y | ch) ^ y & 0xdc)
                    ^ ((y | t) ^ y & 0x343) - (Integer.bitCount(t) ^ y);
            // t cancels inside the bracket, leaving state = (t + x) * 765 - seed.
            state = t - (seed + t - (t + x) * 765);
            builder.append(ch);
            // A chunk closes whenever bit 1 of the mix is zero.
            if (((Integer.rotateLeft(x, 31) - y ^ state) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // Returns the list itself, empty for null or empty text.
        return list;
    }

    /**
     * Splits the reversed text into chunks at state-driven boundaries.
     */
    public String[] segmentReversed(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 450173126;
        int y = bits ^ 0x1ad518c6;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char ch = text.charAt(count - 1 - idx);
            // y - y is zero, so this subtracts x >>> (seed & 0x1f) from state.
            state += y - y - (x >>> (seed & 0x1f));
            x -= (x + state) * 357 - (x ^ y);
            for (int k = 0; k < 2; k++) {
                y ^= state - ch ^ x + x;
                state += x + state ^ (Integer.reverse(state) ^ x);
            }
            y -= x - x;
            builder.append(ch);
            if (((Integer.rotateLeft(x, 2) ^ state ^ y) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Produces one mixed byte per input byte, keyed by {@code key}; the byte values themselves are not mixed in.
     */
    public byte[] maskBytes(byte[] data, int key) {
        int acc = key ^ seed;
        int reversed = Integer.reverseBytes(acc);
        int x = 450173087;
        int y = reversed ^ 0x1ad5189f;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = data[idx];
            Integer.rotateRight(x, y & 0x1f);
            // Each pass shifts acc by the low five bits of the y left by the previous pass, so
            // only the last distance survives in y.
            for (int k = 0; k < 4; k++) {
                y = acc << (y & 0x1f);
            }
            int base = seed;
            int t = acc + (acc >>> (base & 0x1f) ^ acc * acc);
            int u = x + (((base | x) ^ x & 0x17) - (t ^ t));
            // u cancels, so x becomes highestOneBit(t): zero or a single set bit.
            x = u ^ (Integer.highestOneBit(t) ^ u);
            y ^= t - t;
            acc = t + (((t | t) ^ t & 0x225) - ((y | y) ^ y & 0x162));
            // Since data contributes only its length, two arrays of equal length under the same
            // key and seed produce the same bytes.
            result[idx] = (byte) (Integer.rotateLeft(x, 25) ^ acc ^ y);
        }
        return result;
    }

    /**
     * Splits the text into chunks at state-driven boundaries.
     */
    public List<String> splitForwardToList(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 450173196;
        int y = reversed ^ 0x1ad5190c;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            // Reads forward from index 0 through the first 64 characters, unlike the reversed
            // splitters.
            char ch = text.charAt(idx);
            if ((Integer.reverseBytes(ch) ^ y) < ch) {
                x -= x * ch;
                y = Integer.lowestOneBit(ch) ^ state;
            } else {
                state ^= seed * state;
            }
            int t = y + ((state | y) ^ state & 0xa);
            int u = x - ((t | ch) ^ t & 0x2a9);
            int base = seed;
            int v = t + base;
            // v cancels, so y becomes reverse(seed) here, the same value for every character.
            y = v ^ (Integer.reverse(base) ^ v);
            x = u ^ u + y + Integer.rotateRight(y, u & 0x1f);
            builder.append(ch);
            if (((Integer.rotateLeft(x, 18) - y ^ state) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Digests a matrix, reading each row from its last cell.
     */
    public long digestMatrixReversed(int[][] rows) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 450172825;
        int y = reversed ^ 0x1ad51799;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int columns = Math.min(row.length, 16);
                for (int c = 0; c < columns; c++) {
                    // Reads each row's first 16 cells from last to first; a 20-cell row is read
                    // from index 15 down to 0.
                    int value = rows[r][columns - 1 - c];
                    int base = seed;
                    // state is rebuilt from y and x alone: 1450 * y + (x & ~0x307).
                    state = (y + y) * 725 + ((x | x) ^ x & 0x307);
                    int shift = value & 0x1f;
                    if (state >>> shift != 14) {
                        y = y + ((Integer.bitCount(base) ^ x) + (value ^ state)) - (x + state);
                    } else {
                        Integer.rotateLeft(y, shift);
                    }
                    y ^= (y + state) * 227 ^ seed + y;
                    // Clears y's lowest set bit: 12 (binary 1100) becomes 8, and zero stays zero.
                    x = y ^ Integer.lowestOneBit(y);
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 18) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Combines two integers deterministically.
     */
    public int combine(int first, int second) {
        int mixed = second ^ first ^ seed;
        int bits = Integer.bitCount(mixed);
        int x = 450173294;
        int y = bits ^ 0x1ad5196e;
        int base = seed;
        int t = (mixed + base) * 625 ^ Integer.rotateLeft(450173294, base & 0x1f);
        if (450172966 >= t) {
            t += (y + t) * 201 ^ 0xab92ab44;
        }
        int u = t ^ t * t;
        // Runs exactly once, with remaining 0, whose lowestOneBit is 0.
        for (int remaining = 0; remaining >= 0; remaining--) {
            // mixed is symmetric in the arguments, but first also enters here alone, so swapping
            // them can change the result.
            y += Integer.rotateRight(x, first & 0x1f) ^ y - first;
            x = (Integer.lowestOneBit(remaining) ^ y) + ((u | u) ^ u & 0x189);
        }
        // x - x is zero, so v = x ^ seed.
        int v = x - x + (x ^ seed);
        int w = u - ((u << (v & 0x1f)) - Integer.rotateRight(u, y & 0x1f));
        return Integer.rotateLeft(v, 7) - y ^ w;
    }

    /**
     * Splits the reversed text into chunks at state-driven boundaries.
     */
    public String[] sliceReversed(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 450173010;
        int y = reversed ^ 0x1ad51852;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char ch = text.charAt(count - 1 - idx);
            int round = 2;
            do {
                int base = seed;
                if (x * base != state) {
                    // ch cancels, so y = state + x.
                    y = state - ch + (x + ch);
                } else {
                    // Simplifies to state = 2 * state + base.
                    state -= y - base - (y + state);
                }
            } while (--round > 0);
            // A char has a zero top byte, which reverseBytes moves into the lowest byte, so the
            // branch is just x & 3; branches 2 and 3 share the shifted-x path.
            int branch = (Integer.reverseBytes(ch) ^ x) & 3;
            if (branch != 0) {
                int t;
                if (branch != 1) {
                    t = x << (x & 0x1f);
                } else {
                    x ^= y;
                    t = state * state;
                }
                x += t;
            } else {
                state += Integer.reverse(state) ^ x;
            }
            x += (y + x) * 353 + (Integer.highestOneBit(seed) ^ y);
            y = y - ((state | x) ^ state & 0xb2) - ((x ^ ch) - Integer.rotateLeft(x, ch & 0x1f));
            builder.append(ch);
            // A chunk closes when bits 0 and 2 of the mix are both zero.
            if (((Integer.rotateLeft(x, 20) ^ state ^ y) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts trimmed tokens, each tagged with a hex suffix from the mixing state.
     */
    public Map<String, Integer> countHashedTokens(String[] tokens) {
        int state = seed;
        int x = Integer.reverse(state) ^ 0x1ad51ab4;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String token = tokens[idx];
            int hash = token == null ? 0 : token.hashCode();
            int[] terms = new int[2];
            int t = state - (x + hash - (state << (hash & 0x1f)));
            int u = x ^ (x >>> (t & 0x1f)) - (t + hash);
            // u << 20 has its low 20 bits zero, so terms[0] & 0x1f is 0 and the first pass rotates
            // u by zero.
            terms[0] = u << 20;
            terms[1] = u - 450173620;
            for (int k = 0; k < 2; k++) {
                t ^= Integer.rotateLeft(u, terms[k] & 0x1f) - Integer.rotateRight(t, 20);
            }
            // The hash enters x directly, and x feeds both the next state and the tag.
            x = t + hash;
            state = t - (hash + x) * 727;
            String raw = tokens[idx];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(450173620, 19) - x ^ state) & 0x1f);
            Integer previous = map.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Mixes a long array into a single long.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 450173554;
        int y = bits ^ 0x1ad51a72;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            int folded = (int) (value ^ value >>> 32);
            int t = y ^ ((state | folded) ^ state & 0x57) + (state + state);
            int base = seed;
            y = t + ((state | t) ^ state & 0x244) ^ (x >>> (base & 0x1f) ^ x << (base & 0x1f));
            // highestOneBit(x) ^ x clears x's top set bit before the comparison with state.
            if ((Integer.highestOneBit(x) ^ x) == state) {
                int u = state - (x - y - folded * x);
                state = u ^ ((seed | x) ^ x & 0x397 ^ u + u);
            } else {
                x -= Integer.highestOneBit(seed) ^ state;
            }
            int round = 3;
            do {
                // state - x <= state holds for non-negative x unless the subtraction wraps, and
                // for negative x only when it wraps.
                if (state - x <= state) {
                    x += (y | state) ^ y & 0x1c0;
                } else {
                    y = Integer.rotateLeft(y, x & 0x1f);
                }
            } while (--round > 0);
            state = ((y | state) ^ y & 0x18a) + state;
            x += state - seed;
        }
        return (long) (Integer.rotateLeft(x, 21) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns the last index whose mixed value equals {@code target}, or -1.
     */
    public int findMatch(int[] values, int target) {
        int acc = seed ^ target;
        int reversed = Integer.reverseBytes(acc);
        int x = 450173078;
        int y = reversed ^ 0x1ad51896;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int round = 3;
            do {
                acc += (y + value) * 855 ^ acc * x;
                x ^= Integer.rotateRight(acc, acc & 0x1f) - (acc ^ x);
            } while (--round > 0);
            x += y ^ Integer.reverseBytes(seed) ^ acc + acc;
            // t is zero, so acc becomes value * 31 and y becomes x.
            int t = acc ^ acc;
            acc = (value + t) * 31;
            y = t + (x ^ t);
            // With y equal to x the test is rotl(x, 18) ^ x ^ value * 31 == target; found is
            // overwritten on each match, so the last match among the first 32 values wins and -1
            // remains when none match.
            if ((Integer.rotateLeft(x, 18) ^ acc ^ y) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Maps each byte to a mixed byte, keyed by {@code key}.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int acc = key ^ seed;
        Integer.reverseBytes(acc);
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        int x = 450173442;
        for (int idx = 0; idx < count; idx++) {
            byte b = data[idx];
            int t = (((acc | b) ^ acc & 0x2db) + Integer.rotateLeft(acc, b & 0x1f) | acc) ^ acc & 0x1d6;
            // ((x + t) * 69) & 3: 0 folds acc and the bit-reversed byte into x, 1 doubles acc, 2
            // leaves x as is since x - x is zero, and 3 replaces acc.
            int branch = (x + t) * 69 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            t = (t + acc) * 873 + b * t;
                        } else {
                            // acc cancels, so acc = x + (t << (x & 0x1f)).
                            acc += x - acc + (t << (x & 0x1f));
                        }
                    } else {
                        x ^= x - x;
                    }
                } else {
                    acc += acc;
                }
            } else {
                x ^= acc * t - (Integer.reverse(b) ^ t);
            }
            acc = (acc - (x + t) * 843 | x) ^ x & 0x1b7 ^ x - x;
            x ^= seed * acc;
            result[idx] = (byte) (Integer.rotateLeft(x, 2) ^ acc ^ t);
        }
        return result;
    }

    /**
     * Maps each byte to a mixed byte, keyed by {@code key}.
     */
    public byte[] twistBytes(byte[] data, int key) {
        int acc = key ^ seed;
        int reversed = Integer.reverse(acc);
        int x = 450173258;
        int y = reversed ^ 0x1ad5194a;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = data[idx];
            x -= (acc ^ Integer.reverseBytes(seed)) - (seed ^ x);
            int t = (x | x) ^ x & 0x1d5;
            // The last pass has remaining 0, so t leaves the loop equal to y.
            for (int remaining = 3; remaining >= 0; remaining--) {
                t = Integer.rotateRight(y, remaining & 0x1f);
            }
            // With t equal to y this simplifies to y = (y << (y & 0x1f)) + x.
            y += (y << (t & 0x1f)) - (y - x);
            // The byte enters only through highestOneBit, so replacing a byte with another sharing
            // its top set bit, such as 0x41 with 0x7F (both 64), leaves this and every later
            // output byte unchanged; all negative bytes give 0x80000000.
            acc = y * y + (Integer.highestOneBit(b) ^ x);
            Integer.bitCount(y);
            for (int k = 0; k < 4; k++) {
                acc -= x << (acc & 0x1f);
            }
            result[idx] = (byte) (Integer.rotateLeft(x, 26) - y ^ acc);
        }
        return result;
    }

    /**
     * Splits the text into chunks at state-driven boundaries.
     */
    public String[] splitForward(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 450173332;
        int y = reversed ^ 0x1ad51994;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char ch = text.charAt(idx);
            int t = x ^ y;
            int u = t ^ ((y | t) ^ y & 0x3de);
            int v = u ^ Integer.rotateRight(u, seed & 0x1f) + ((seed | state) ^ state & 0x2c1);
            state -= v + ch;
            // y stays fixed in the loop and state becomes 2y after the first pass, so the last
            // three passes XOR one same value and net to a single XOR; state leaves as 2y.
            for (int k = 0; k < 4; k++) {
                v ^= state + seed + (y ^ ch);
                state = y + y;
            }
            if ((Integer.reverseBytes(seed) ^ y) < v) {
                v = y >>> (y & 0x1f);
                state += (seed + y) * 185;
            } else {
                y += (state + y) * 939;
            }
            // (v + v) * 723 is always even.
            x = (v + v) * 723;
            builder.append(ch);
            // A chunk closes when bits 0 and 1 of the mix are both zero.
            if (((Integer.rotateLeft(x, 23) + y ^ state) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Copies a map, prefixing each key and appending a hex tag.
     */
    public Map<String, String> tagKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 450172853;
        int y = reversed ^ 0x1ad517b5;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // state ^ state is zero, so t equals x.
            int t = x ^ (state ^ state);
            state += y * state;
            x = y << (t & 0x1f);
            // x ^ y is zero exactly when x equals y.
            if ((x ^ y) == 0) {
                y -= x ^ state;
            } else {
                x += y * state + x;
            }
            int u = y + (state + state) * 655;
            int round = 2;
            do {
                x = x + Integer.rotateLeft(state, seed & 0x1f) + (Integer.lowestOneBit(round) ^ u);
            } while (--round > 0);
            // The key's hash enters here, and y then shapes the tag and the next entry's
            // registers.
            y = hash * state - Integer.rotateLeft(state, seed & 0x1f);
            // The tag is the full unsigned 32-bit hex of (rotl(x, 7) - y) ^ state, one to eight
            // digits; a colliding final key replaces the earlier value, and a null value is stored
            // as "null".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 7) - y ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }
}
