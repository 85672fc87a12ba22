/*
 * Seeded integer mixing turns small inputs into hashes and reshaped copies: strings become bucket
 * counts, chunk lists, encoded text or single ints; int, byte, long and double arrays become mixed
 * or scaled arrays and packed 64-bit digests; maps get suffixed keys. Each public method runs its
 * own loop whose working words start from the seed field and live only in locals. Calls therefore
 * share nothing but that field and need no particular order. They repeat their output for the same
 * seed and input, except mixIntA, which first passes its value through MixHasher. Strings are cut
 * to their first 64 chars, arrays and token lists to 32 entries and matrices to 16 by 16, while
 * maps are walked in full; a null input behaves like an empty one.
 */
package app.hash82;

import app.hash29.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Simple non-cryptographic hasher for general hashing needs.
 */
public final class Hasher {
    /**
     * Starting value for every method's mixing words; no method here writes it. Because it is
     * public and mutable, code that changes it changes all later outputs of this instance, and two
     * instances agree only while their seeds match. Rotations keyed on seed & 31 turn by 12 bits
     * with the default 53484.
     */
    public int seed = 53484;
    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its field initializer, so every new instance starts
     * with the same seed of 53484.
     */
    public Hasher() {
        salt = 773247276L;
    }

    /**
     * Spreads the characters of the input over 14 counters. Each visited char advances the mixing
     * words and then adds a weight of 1 to 4 to one counter, so for n visited chars the counters
     * sum to between n and 4n. Null or empty input returns 14 zeros.
     */
    public int[] bucketHash14(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int buf1 = 773247979;
        int buf2 = reversed ^ 0x2e16d3eb;
        if (input == null) {
            input = "";
        }
        // Only the first 64 chars count: a 100-char input is hashed as its first 64, visited from
        // index 63 down to index 0.
        int limit = Math.min(input.length(), 64);
        int[] buckets = new int[14];

        for (int i = 0; i < limit; i++) {
            // Reversed walk: for "abc" the mix sees c, then b, then a.
            char ch = input.charAt(limit - 1 - i);
            int mixed = state ^ buf1 - state - state * state;
            for (int round = 0; round < 3; round++) {
                int sum = mixed + buf2;
                mixed -= sum - sum;
                buf1 ^= buf1 * buf1;
            }
            int folded = buf1 ^ ((buf2 | mixed) ^ buf2 & 0x3d1) - (mixed - ch);
            for (int round = 0; round < 4; round++) {
                // The rotation count comes from seed & 31, 12 for the default seed, and it is the
                // same for every char of one call.
                mixed = mixed ^ mixed ^ Integer.rotateLeft(folded, seed & 31);
                buf2 ^= Integer.lowestOneBit(buf2) ^ buf2 ^ ((seed | mixed) ^ mixed & 0x2d);
            }
            state = mixed ^ (Integer.bitCount(seed) ^ mixed);
            buf1 = folded ^ folded + state;
            // Clearing the sign bit keeps the remainder below in 0..13, because a negative value
            // would give a negative remainder and an ArrayIndexOutOfBoundsException. For example
            // 0x80000010 masks to 16 and lands in counter 2.
            int bucket = (Integer.rotateLeft(buf1, 10) - buf2 ^ state) & Integer.MAX_VALUE;
            // The weight is the two low bits of buf2 plus one, so a buf2 ending in binary 10 adds
            // 3.
            buckets[bucket % buckets.length] += (buf2 & 3) + 1;
        }

        return buckets;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into one long, row by row and left to right. Null
     * rows are skipped, and a null matrix gives the digest of the untouched starting words. Each
     * cell is mixed with the running state, and three rounds then compare a scaled pivot with buf2
     * to decide whether buf2 or buf1 is updated.
     */
    public long digestMatrix(int[][] mat) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int buf1 = 773247456;
        int buf2 = reversed ^ 0x2e16d1e0;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) {
                continue;
            }
            // Each row is bounded by its own length, so jagged rows are read as far as they go, up
            // to 16 cells.
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int delta = mat[r][c];
                int mixed = state ^ delta ^ (buf1 + buf1 ^ Integer.rotateRight(buf1, state & 31));
                int pivot = mixed - (mixed - mixed);
                // k runs 2, 1, 0, so the else branch adds pivot times 2, then times 1, then times
                // 0.
                for (int k = 2; k >= 0; k--) {
                    if ((seed + pivot) * 305 >= buf2) {
                        buf2 ^= Integer.highestOneBit(buf2) ^ buf2;
                    } else {
                        buf1 ^= pivot * k + ((buf1 | pivot) ^ buf1 & 0xc8);
                    }
                }
                state = pivot - (buf2 + delta) * 85;
            }
        }

        // The high word is (rotateLeft(buf1, 10) - buf2) ^ state and the low word is buf1. The
        // 0xffffffffL mask stops sign extension: buf1 = -1 unmasked would widen to all ones and
        // flip every bit of the high word.
        return (long) (Integer.rotateLeft(buf1, 10) - buf2 ^ state) << 32 ^ buf1 & 0xffffffffL;
    }

    /**
     * Cuts the first 64 chars, read front to back, into consecutive chunks. Each char is appended
     * to the open chunk before the cut test, and the open chunk is added at the end only if it is
     * non-empty. No chunk is therefore empty, and joining the chunks gives back the 64-char
     * prefix. Null or empty input yields an empty array.
     */
    public String[] splitChunks(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int buf1 = 773248155;
        int buf2 = reversed ^ 0x2e16d49b;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder block = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            buf2 = ((buf2 ^ Integer.rotateLeft(buf1, state & 31) - seed * state) >> (buf1 & 31))
                    + (Integer.highestOneBit(ch) ^ buf1);
            state ^= (state | state) ^ state & 0x4c;
            int sum = buf1 + (buf2 ^ buf1);
            buf1 = ((sum ^ (sum ^ 1)) + buf2) * 993 - (seed + state);

            block.append(ch);
            // A chunk closes when bit 0 of the mixed word is 0; for "ab" with the test passing
            // after 'a' only, the result is ["a", "b"].
            if (((Integer.rotateLeft(buf1, 26) - buf2 ^ state) & 1) == 0) {
                chunks.add(block.toString());
                block = new StringBuilder();
            }
        }

        if (block.length() > 0) {
            chunks.add(block.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * The argument does two jobs. Xored with the seed field, which it shadows, it sets the
     * starting word, and clamped to 0..64 it sets the length. So 0 or a negative value gives an
     * empty list, and 100 gives 64 entries. Each step mixes the step index into the words and
     * appends one packed long.
     */
    public List<Long> longSequence(int seed) {
        int buf1 = this.seed ^ seed;
        int reversed = Integer.reverseBytes(buf1);
        int buf2 = 773247386;
        int buf3 = reversed ^ 0x2e16d19a;
        List<Long> out = new ArrayList<>();

        int steps = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < steps; i++) {
            // lowestOneBit(i) is 0 for i = 0 and 4 for i = 12, so the index enters through its
            // lowest set bit only.
            int base = buf2 - (Integer.lowestOneBit(i) ^ buf2);
            int current = this.seed;
            int delta = base + (buf1 + current) * 943;
            if ((delta + delta) * 505 < buf1) {
                buf3 = (buf1 >> (buf1 & 31)) + (Integer.reverse(current) ^ delta);
                delta ^= Integer.rotateLeft(buf1, delta & 31);
            } else {
                buf3 = (buf1 + delta) * 119 - (buf3 & 0x1e6 ^ (buf3 | delta));
            }

            int mixed = delta + ((Integer.bitCount(this.seed) ^ buf1) - (delta + buf3) * 181) - i;
            for (int x = 2; x > 0; x--) {
                if ((Integer.highestOneBit(this.seed) ^ buf3) >= mixed) {
                    buf1 += (buf1 + i) * 951 ^ mixed - this.seed;
                } else {
                    buf1 = mixed + buf3 - ((buf3 | x) ^ buf3 & 0x2b);
                }
            }

            buf2 = mixed ^ buf1;
            // Packs (rotateLeft(buf2, 10) + buf3) ^ buf1 into the high word and buf2, masked to
            // stop sign extension, into the low word.
            out.add((long) (Integer.rotateLeft(buf2, 10) + buf3 ^ buf1) << 32 ^ buf2 & 0xffffffffL);
        }

        return out;
    }

    /**
     * Returns a new array of at most 32 values, each multiplied by a factor from 1 to 128 and
     * divided by a scale of at least 1. The mixing words advance per position from the seed alone,
     * and the data values never enter them, so the multipliers depend only on seed and index.
     * Signs are kept because factor and scale are positive, and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] data) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int buf1 = 773248215;
        int buf2 = reversed ^ 0x2e16d4d7;
        int total = data == null ? 0 : Math.min(data.length, 32);
        double[] scaled = new double[total];

        for (int i = 0; i < total; i++) {
            Double.doubleToLongBits(data[i]);
            for (int j = 0; j < 2; j++) {
                buf1 -= state + state;
                buf2 = (state >>> (seed & 31)) - (buf1 + j);
            }
            int mixed = buf2 + ((buf1 ^ buf1) + (Integer.highestOneBit(state) ^ state));
            buf2 = mixed * buf1 ^ (mixed ^ state);
            int folded = buf1 - (Integer.reverse(state) ^ buf1 ^ ((buf2 | state) ^ buf2 & 0x22a));
            buf1 = buf2 * buf2 - ((folded ^ folded >> (buf2 & 31)) + buf2);
            // The seven low bits plus one give 1..128, so a masked value of 2 gives a factor of 3.
            double factor = ((Integer.rotateLeft(buf1, 28) ^ state ^ buf2) & 0x7f) + 1.0;
            // Taking abs of the double rather than the int matters for Integer.MIN_VALUE: Math.abs
            // on that int stays negative, while as a double it becomes 2147483648.0. The scale is
            // therefore at least 1, and the division cannot be by zero. With data 10.0, factor 3
            // and buf2 = -4 the result is 10 * 3 / 5 = 6.0.
            double scale = Math.abs((double) buf2) + 1.0;
            scaled[i] = data[i] * factor / scale;
        }

        return scaled;
    }

    /**
     * Follows the cutting contract of splitChunks, front to back over the first 64 chars. Per
     * char, a mixed word is compared with the char code to pick a branch, and a cut happens when
     * bit 0 of (rotateLeft(buf1, 25) + buf2) ^ state is 0.
     */
    public String[] splitByMix(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int buf1 = 773247864;
        int buf2 = reversed ^ 0x2e16d378;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder token = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            int choice = buf1 + (Integer.reverse(state) ^ buf1) ^ state + ch - Integer.rotateRight(buf2, seed & 31);
            int next;
            // Signed comparison with a char code of 0..65535, so any negative left side takes the
            // else branch.
            if ((Integer.reverse(state) ^ buf2) >= ch) {
                next = buf2 + (seed + buf2);
                choice ^= Integer.rotateLeft(state, state & 31) ^ ((state | choice) ^ state & 0x258);
            } else {
                next = (buf2 & 0x2bc ^ (seed | buf2)) - (state + state);
            }
            buf2 = next ^ Integer.bitCount(next);
            for (int k = 0; k < 2; k++) {
                buf2 -= state ^ buf2;
                state = state ^ Integer.highestOneBit(buf2) ^ state - buf2;
            }
            int rotated = Integer.rotateLeft(buf2, ch & 31);
            int current = seed;
            buf1 = choice ^ rotated - (buf2 ^ current);
            state += (buf2 >>> (buf2 & 31)) - (Integer.lowestOneBit(current) ^ buf1);

            token.append(ch);
            if (((Integer.rotateLeft(buf1, 25) + buf2 ^ state) & 1) == 0) {
                parts.add(token.toString());
                token = new StringBuilder();
            }
        }

        if (token.length() > 0) {
            parts.add(token.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts up to 32 tokens under derived keys, kept in first-seen order. A key is the trimmed
     * token, with null read as "", followed by a hex suffix of a 5-bit value from the running
     * state. The suffix depends on that state and not on the token alone. The untrimmed hashCode
     * only steers the shift in the mix, so " a" and "a" share key text yet move the state
     * differently.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int buf1 = 0x2e16d26b ^ Integer.reverseBytes(state);
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String token = tokens[i];
            int code = token == null ? 0 : token.hashCode();
            int[] vec = new int[2];
            buf1 ^= state * state;
            int noise = (seed * buf1 + (state >> (buf1 & 31)) + state) * 205;
            int base = noise + state;
            vec[0] = base * 397;
            vec[1] = base;
            for (int v : vec) {
                noise ^= (buf1 + v) * 785 + ((v | buf1) ^ buf1 & 0x111);
            }
            int mixed = state ^ (noise << (code & 31)) + (buf1 + buf1) * 239;
            state = mixed + (mixed + buf1) * 337;

            String key = (tokens[i] == null ? "" : tokens[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(noise, 7) + buf1 ^ state) & 31);
            // On a first sighting get returns null and 1 is stored; each repeat stores the old
            // count plus 1.
            Integer existing = counts.get(key);
            counts.put(key, existing == null ? 1 : existing + 1);
        }

        return counts;
    }

    /**
     * Returns the same kind of front-to-back, non-empty pieces as splitChunks, but as a List. A
     * cut needs the three low bits of the mixed word to be zero, a stricter test than the one-bit
     * cuts.
     */
    public List<String> splitList(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int buf1 = 773248132;
        int buf2 = reversed ^ 0x2e16d484;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder token = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            for (int x = 0; x < 4; x++) {
                int sum = buf1 + (Integer.bitCount(seed) ^ state);
                int current = seed;
                buf1 = sum - ((buf2 ^ current) + (Integer.highestOneBit(current) ^ sum));
            }
            int grow = buf1 * buf2 + (buf2 - buf1);
            // Exact equality with 8 picks the state update; every other value of buf2 ^ grow
            // advances buf2 instead.
            if ((buf2 ^ grow) == 8) {
                state = state + (Integer.rotateLeft(grow, ch & 31) - (grow >> (state & 31))) - (buf2 + grow);
            } else {
                buf2 += Integer.rotateRight(state, buf2 & 31) + (Integer.highestOneBit(seed) ^ state);
            }
            buf1 = buf2 << (buf2 & 31) ^ grow - ((state | state) ^ state & 0x2f3);
            state ^= Integer.rotateLeft(buf2, state & 31) ^ state - seed;

            token.append(ch);
            if (((Integer.rotateLeft(buf1, 30) - buf2 ^ state) & 7) == 0) {
                out.add(token.toString());
                token = new StringBuilder();
            }
        }

        if (token.length() > 0) {
            out.add(token.toString());
        }
        return out;
    }

    /**
     * Returns one mixed value per input position, up to 32, each derived from the element and the
     * running words. The values are then insertion-sorted, ascending or descending when desc is
     * true. vals itself is only read.
     */
    public int[] sortInts(int[] vals, boolean desc) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int buf1 = 773247911;
        int buf2 = reversed ^ 0x2e16d3a7;
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int val = vals[i];
            int mixed = buf1 + (buf2 + buf2 + (buf1 + state));
            buf2 = ((seed | mixed) ^ mixed & 0x2b5) + ((state | val) ^ state & 0x3be);
            state -= (buf2 ^ buf2) - buf2 * state;
            // sel takes the two low bits, 0..3: 0 updates buf2, 1 mixes seed and state into mixed,
            // and 2 or 3 xor in state - state.
            int sel = (Integer.lowestOneBit(buf2) ^ mixed) & 3;
            if (sel != 0) {
                mixed ^= sel != 1 ? state - state : seed * state ^ state * state;
            } else {
                buf2 += (seed + buf2) * 821 - ((buf2 | val) ^ buf2 & 0x79);
            }
            buf1 = mixed ^ mixed - state - (buf2 << (val & 31));
            out[i] = Integer.rotateLeft(buf1, 31) - buf2 ^ state;
        }

        // Insertion sort: each key moves left past elements that belong after it. Because the
        // comparison is strict, it stops at equal values and equal outputs keep their relative
        // order. Ascending [3, 1, 2]: key 1 shifts 3 right, giving [1, 3, 2], then key 2 shifts 3,
        // giving [1, 2, 3].
        for (int i = 1; i < limit; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to one mixed int, in order. The working words carry over from
     * element to element, so each output is also shaped by the earlier inputs.
     */
    public int[] mixInts(int[] vals) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int buf1 = 773248022;
        int buf2 = reversed ^ 0x2e16d416;
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int val = vals[i];
            // The two low bits of the rotated buf2 pick the update: 0 and 1 have their own
            // branches, and 2 and 3 share the last one.
            int sel = Integer.rotateRight(buf2, seed & 31) & 3;
            if (sel == 0) {
                buf2 += buf1 - buf2;
            } else if (sel == 1) {
                buf1 -= (buf1 | val) ^ buf1 & 0x390;
            } else {
                buf1 ^= buf1 ^ val;
            }

            int mixed = buf1 ^ Integer.rotateRight(buf1, buf1 & 31) - ((seed | buf1) ^ buf1 & 0x3a2);
            int pivot = state ^ (Integer.highestOneBit(buf2) ^ buf2 ^ state >> (seed & 31));
            buf1 = mixed + (mixed ^ pivot);
            state = pivot + ((Integer.highestOneBit(pivot) ^ pivot) + Integer.rotateLeft(pivot, val & 31));
            out[i] = Integer.rotateLeft(buf1, 1) + buf2 ^ state;
        }

        return out;
    }

    /**
     * Returns running totals. Each element yields a packed long whose high word is mixed from the
     * element and the running words and whose low word is the same constant every time. out[i]
     * holds the sum of the terms for positions 0 through i, so terms t0 and t1 give [t0, t0 + t1].
     * The long sum wraps silently on overflow.
     */
    public long[] cumulativeLongs(int[] vals) {
        int state = seed;
        int buf1 = Integer.reverse(state) ^ 0x2e16d37a;
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[limit];
        long acc = 0L;

        for (int i = 0; i < limit; i++) {
            int v = vals[i];
            int current = seed;
            int mixed = buf1 ^ (state + current) * 583;
            state = -542484956 - (state + current) - mixed * v;
            buf1 = mixed - ((state << (v & 31)) + (Integer.highestOneBit(773247866) ^ mixed));
            for (int x = 0; x < 3; x++) {
                if (state - state > 773247866) {
                    buf1 *= 773247866;
                } else {
                    int diff = state - buf1;
                    state -= diff - diff;
                }
            }
            // Shift binds tighter than &, and & tighter than ^, so the constant is masked into the
            // low word while the mixed int fills the high word.
            acc += (long) (Integer.rotateLeft(773247866, 12) ^ state ^ buf1) << 32 ^ 773247866 & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Digests up to 32 longs into one packed long, taking the first limit entries in reverse, last
     * one first. Null or empty input returns the digest of the starting words.
     */
    public long foldLongs(long[] vals) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int buf1 = 773247778;
        int buf2 = bits ^ 0x2e16d322;
        int limit = vals == null ? 0 : Math.min(vals.length, 32);

        for (int i = 0; i < limit; i++) {
            long v = vals[(limit - 1) - i];
            // Folds 64 bits to 32 by xoring the halves: 0x0000000100000002 becomes 1 ^ 2 = 3.
            int fold = (int) (v ^ (v >>> 32));
            int rotated = Integer.rotateLeft(buf1, buf2 & 31);
            int current = seed;
            state -= rotated + (buf2 << (current & 31));
            int mixed = buf2 + (((buf1 | fold) ^ buf1 & 0x2f2) + ((buf2 | current) ^ buf2 & 0x77));
            int branch = mixed - mixed & 3;
            if (branch == 0) {
                buf1 -= state - fold ^ current * buf1;
            } else if (branch == 2) {
                state ^= Integer.rotateLeft(mixed, buf1 & 31);
            }
            int pivot = state - seed ^ buf1;
            buf2 = (pivot + pivot) * 117;
            for (int x = 0; x < 2; x++) {
                state = buf2 * pivot;
                pivot += (Integer.lowestOneBit(state) ^ pivot) - (pivot ^ pivot);
            }
            buf1 = pivot + (Integer.lowestOneBit(buf2) ^ buf2 ^ ((state | pivot) ^ state & 0x1ca));
        }

        // High word rotateLeft(buf1, 12) ^ state ^ buf2, low word buf1 masked against sign
        // extension.
        return (long) (Integer.rotateLeft(buf1, 12) ^ state ^ buf2) << 32 ^ buf1 & 0xffffffffL;
    }

    /**
     * Chunks the 64-char prefix read back to front, so chunks come out last-first and each holds
     * its chars reversed. If cuts fall after the second and fourth char read, "abcd" yields ["dc",
     * "ba"]. The no-empty-chunk rule of splitChunks holds here too, and a cut needs bits 1 and 2
     * of the mixed word to be zero.
     */
    public List<String> chunkStrings(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int buf1 = 773248247;
        int buf2 = bits ^ 0x2e16d4f7;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder token = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt((limit - 1) - i);
            int mix = buf2 & 31;
            int sig = state - (state - buf2 - (seed + buf2));
            int val = (buf1 ^ buf2 >>> mix) + (sig + sig);
            // A char code below 65536 leaves the sign bit alone, so this holds exactly when sig
            // has a 1 where ch has its highest 1. For 'a' (0x61, top bit 0x40) it needs bit 6 of
            // sig set; for ch = 0 it is false.
            if ((sig ^ ch) < sig) {
                int grown = sig + (sig * buf2 + Integer.rotateRight(buf2, mix));
                state = grown + (((val | ch) ^ val & 0x118) + grown * val);
            } else {
                state = sig ^ buf2 * sig;
            }
            buf1 = val ^ state;
            token.append(ch);
            if (((Integer.rotateLeft(buf1, 10) - buf2 ^ state) & 6) == 0) {
                out.add(token.toString());
                token = new StringBuilder();
            }
        }

        if (token.length() > 0) {
            out.add(token.toString());
        }
        return out;
    }

    /**
     * Cuts the 64-char prefix, read back to front, into reversed pieces whenever bit 1 of the
     * mixed word is 0. Cuts are chosen by the mix alone; spaces and other chars get no special
     * treatment.
     */
    public String[] splitWords(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int buf1 = 773247831;
        int buf2 = reversed ^ 0x2e16d357;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder token = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt((limit - 1) - i);
            int shift = buf2 & 31;
            int spread = buf1 + ((buf1 << shift) + (buf1 >>> (state & 31)));
            for (int x = 0; x < 2; x++) {
                if ((Integer.lowestOneBit(seed) ^ state) > spread) {
                    state = (spread + buf2) * 493 + ((buf2 | spread) ^ buf2 & 0x1cf);
                } else {
                    state -= Integer.bitCount(seed) ^ state ^ (Integer.highestOneBit(buf2) ^ spread);
                }
            }
            int[] tmp = new int[4];
            int sum = buf2 + spread;
            state = sum * 173;
            buf1 = spread - ((buf2 & 0x121 ^ (buf2 | buf2)) - sum * 775);
            buf2 = Integer.rotateLeft(state, shift);
            tmp[0] = buf2 * ch;
            int shift2 = buf1 & 31;
            tmp[1] = buf2 << shift2;
            // Unsigned shift, so state's sign bit does not spread into tmp[2].
            tmp[2] = state >>> shift2;
            tmp[3] = seed + state;
            for (int k : tmp) {
                state ^= Integer.rotateRight(buf2, k & 31);
            }
            token.append(ch);
            if (((Integer.rotateLeft(buf1, 5) ^ state ^ buf2) & 2) == 0) {
                words.add(token.toString());
                token = new StringBuilder();
            }
        }

        if (token.length() > 0) {
            words.add(token.toString());
        }
        return words.toArray(new String[words.size()]);
    }

    /**
     * Scales up to 32 doubles like scaleDoubles, with factor 1..128 and scale |buf2| + 1. Here
     * each value's bits feed the mix, so the multiplier for a position depends on the values seen
     * so far.
     */
    public double[] hashDoubles(double[] vals) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int buf1 = 773247335;
        int buf2 = reversed ^ 0x2e16d167;
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            // The (int) cast keeps only the low 32 bits of the IEEE 754 pattern, which hold the
            // low mantissa bits.
            int bits = (int) Double.doubleToLongBits(vals[i]);
            for (int x = 0; x < 4; x++) {
                int mixed = buf1 ^ Integer.lowestOneBit(seed);
                buf1 = mixed - (state ^ state ^ (Integer.reverseBytes(mixed) ^ buf2));
            }
            int folded = buf1 ^ (state ^ buf1);
            int swapped = Integer.reverseBytes(bits) ^ state;
            int shift = bits & 31;
            state -= swapped + Integer.rotateLeft(buf2, shift);
            buf1 = folded - ((seed | folded) ^ folded & 0x1b8);
            int pivot = buf2 + (Integer.bitCount(bits) ^ buf1);
            // With the default seed the shift is 12. Only pivot's low 20 bits, moved to the top,
            // then decide whether the result is at least 1.
            if (pivot << (seed & 31) >= 1) {
                buf2 = Integer.rotateRight(pivot, shift);
            } else {
                buf2 = buf1 - pivot ^ (pivot + buf1) * 971;
            }
            double factor = ((Integer.rotateLeft(buf1, 22) + buf2 ^ state) & 0x7f) + 1.0;
            double scale = Math.abs((double) buf2) + 1.0;
            out[i] = vals[i] * factor / scale;
        }

        return out;
    }

    /**
     * Returns the last position among the first 32 whose derived word equals target, or -1 when
     * none does or vals is null or empty. Elements are not compared with target directly. target
     * seeds buf1, each element is mixed into the running words, and the loop keeps scanning after
     * a hit, so later hits replace earlier ones.
     */
    public int indexOfMatch(int[] vals, int target) {
        int buf1 = seed ^ target;
        int reversed = Integer.reverseBytes(buf1);
        int buf2 = 773247574;
        int buf3 = reversed ^ 0x2e16d256;
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        int idx = -1;

        for (int i = 0; i < limit; i++) {
            int[] tmp = new int[4];
            int val = vals[i];
            int sig = buf3 - (buf1 ^ buf1);
            tmp[0] = Integer.reverse(val) ^ buf1;
            tmp[1] = Integer.bitCount(seed) ^ buf2;
            tmp[2] = buf2 * buf1;
            tmp[3] = Integer.rotateRight(buf2, sig & 31);
            for (int k : tmp) {
                sig += (k + buf2) * 273 + (sig >>> (buf1 & 31));
            }
            buf2 ^= ((seed | buf1) ^ buf1 & 0x91) + (buf2 + sig) * 299;
            buf3 = sig ^ (sig ^ sig);
            if ((Integer.rotateLeft(buf2, 10) ^ buf1 ^ buf3) == target) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Builds a new insertion-ordered map and only reads src. Each entry, in src's iteration order,
     * gets the key prefix + key + a hex suffix from the running words. Its value is passed through
     * String.valueOf, so a null key or value becomes the text "null", and a null prefix acts as
     * "". The suffixes depend on the order entries are visited. When two new keys coincide the
     * later entry overwrites the earlier one, leaving fewer entries, and a null src gives an empty
     * map.
     */
    public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int buf1 = 773248122;
        int buf2 = reversed ^ 0x2e16d47a;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }

        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : src.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();

            buf2 = buf2 + (buf2 + buf2) ^ (seed ^ state);
            Integer.bitCount(code);
            for (int x = 0; x < 4; x++) {
                buf1 ^= ((state | buf2) ^ state & 0x153) - (Integer.bitCount(seed) ^ buf2);
            }

            int choice = (buf1 + buf1) * 27 & 3;
            if (choice == 0) {
                buf1 ^= (buf2 + buf2) * 467 ^ buf2 >>> (buf2 & 31);
            } else if (choice == 1) {
                state ^= (state + state) * 891 + (buf1 << (buf2 & 31));
            } else if (choice == 2) {
                state = Integer.reverse(code) ^ buf1;
            } else {
                state ^= (Integer.highestOneBit(state) ^ state) - (seed + state) * 207;
            }

            buf1 ^= Integer.reverse(buf2);
            String out12 = pre + key
                    + Integer.toHexString(Integer.rotateLeft(buf1, 12) - buf2 ^ state);
            out.put(out12, String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Sorts up to 32 ints into at most nine groups keyed 0..8, each created on first use, in the
     * order keys first appear. Each group stores the element xored with that step's buf2, not the
     * element itself. Null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> digestMatrixGroups(int[] vals) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int buf1 = 773248158;
        int buf2 = reversed ^ 0x2e16d49e;
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            int val = vals[i];
            state = (state + buf1) * 603;
            int mixed = buf2 ^ (buf2 + state) * 251 + (buf1 ^ buf1);
            for (int x = 0; x < 1; x++) {
                if ((Integer.reverseBytes(mixed) ^ buf1) != 18) {
                    state += buf1 << (buf1 & 31);
                } else {
                    mixed = (Integer.bitCount(x) ^ state) - (mixed + x);
                }
            }
            buf1 -= buf1 >> (buf1 & 31);
            int shifted = mixed ^ buf1 >>> (state & 31);
            for (int x = 0; x < 4; x++) {
                int doubled = buf1 + buf1;
                buf1 = doubled + (doubled - state);
            }
            buf2 = shifted ^ buf1 * val - (buf1 ^ buf1);
            // Clearing the sign bit before % 9 keeps the key in 0..8, so a masked value of 20 goes
            // to group 2.
            int key = (Integer.rotateLeft(buf1, 30) ^ state ^ buf2) & Integer.MAX_VALUE;
            key = key % 9;

            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            bucket.add(val ^ buf2);
        }

        return buckets;
    }

    /**
     * Counts rather than splits: spreads the 64-char prefix, read back to front, over 13 counters
     * with weights 1 to 4, in the manner of bucketHash14 with a different mix. Empty input gives
     * 13 zeros.
     */
    public int[] splitChunksCounts(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int buf1 = 773247792;
        int buf2 = reversed ^ 0x2e16d330;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        int[] counts = new int[13];

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt((limit - 1) - i);
            int current = seed;
            int mixed = state ^ state - current - (Integer.highestOneBit(current) ^ state);
            for (int x = 0; x < 2; x++) {
                buf2 = buf1 + ch + buf1 * ch;
                buf1 = Integer.rotateRight(mixed, seed & 31);
            }
            buf1 -= (ch + buf2) * 865;
            int shift = mixed & 31;
            buf2 ^= Integer.rotateRight(buf1, shift) + (mixed ^ buf2);
            state = mixed + ((mixed + buf1) * 663 - Integer.rotateRight(buf1, shift));
            int bucket = (Integer.rotateLeft(buf1, 4) ^ state ^ buf2) & Integer.MAX_VALUE;
            // The masked bucket is non-negative, so the index is 0..12; 30 lands in counter 4.
            counts[bucket % 13] += (buf2 & 3) + 1;
        }

        return counts;
    }

    /**
     * Gives one mixed int per input position, up to 32, with state carried across positions. The
     * branch taken depends on whether a masked mix of buf1 and buf2 equals the element exactly.
     */
    public int[] mixIntsB(int[] vals) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int buf1 = 773247397;
        int buf2 = reversed ^ 0x2e16d1a5;
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int[] tmp = new int[3];
            int val = vals[i];
            tmp[0] = Integer.rotateRight(state, state & 31);
            tmp[1] = Integer.rotateLeft(buf1, buf2 & 31);
            tmp[2] = Integer.reverseBytes(val) ^ buf2;
            for (int k : tmp) {
                buf2 = state - k;
            }
            int mixed = state + (buf1 - buf1 ^ (buf1 ^ buf2));
            buf1 += (mixed | mixed) ^ mixed & 0x12a ^ buf1 >> (val & 31);
            int pivot = mixed + (buf2 >>> (seed & 31));
            if (((buf2 | buf1) ^ buf2 & 0x3c5) == val) {
                int spread = buf2 - pivot ^ buf2 * pivot;
                buf1 = spread - Integer.rotateLeft(pivot, spread & 31);
            } else {
                buf2 = Integer.rotateRight(buf1, pivot & 31);
            }
            state = pivot - (Integer.highestOneBit(buf1) ^ pivot);
            out[i] = Integer.rotateLeft(buf1, 28) - buf2 ^ state;
        }

        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived word equals target, or -1. target
     * enters only through the starting buf1 and the final comparison.
     */
    public int lastMatchIndex(int[] vals, int target) {
        int buf1 = seed ^ target;
        Integer.reverseBytes(buf1);
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        int buf2 = 773247331;
        int idx = -1;

        for (int i = 0; i < limit; i++) {
            int val = vals[i];
            int acc = buf2 * buf2 - (buf1 + buf2);
            for (int x = 0; x < 3; x++) {
                // Three rounds of buf2 += buf2 * val multiply buf2 by (1 + val) cubed under
                // wrapping, so an element of 0 leaves it unchanged.
                buf2 += buf2 * val;
                acc += buf1 * buf1;
            }
            int current = seed;
            buf1 -= current * buf2;

            if ((Integer.rotateLeft(buf2, 2) + (acc - (buf2 + current) * 25) ^ buf1) == target) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Reduces the first 64 chars, front to back, to one int. The seed argument shadows the field:
     * the two are xored to start buf1, while this.seed is read afresh each step. Null or empty
     * input returns the value of the starting words alone.
     */
    public int mixString(String input, int seed) {
        int buf1 = seed ^ this.seed;
        int reversed = Integer.reverse(buf1);
        int buf2 = 773247817;
        int buf3 = reversed ^ 0x2e16d349;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            int base = buf1 - (buf1 - buf1);
            int current = this.seed;
            int mixed = base >> (base & 31) ^ buf3 >>> (current & 31) ^ buf3 - buf3;
            buf1 = base - ((mixed | base) ^ mixed & 0x2e4 ^ mixed >>> (ch & 31));
            int sel = mixed * mixed & 3;
            if (sel == 0) {
                buf3 ^= buf1 - mixed ^ buf1 >> (buf1 & 31);
            } else if (sel == 1) {
                buf3 += current * buf3 ^ (Integer.highestOneBit(buf1) ^ buf1);
            } else if (sel == 2) {
                mixed += mixed >> (buf3 & 31);
            } else if (sel == 3) {
                buf3 ^= Integer.lowestOneBit(buf3);
            } else {
                buf1 = Integer.rotateLeft(buf1, buf1 & 31);
            }
            int spread = mixed ^ (mixed << (mixed & 31) ^ (Integer.reverse(buf1) ^ mixed));

            // The arithmetic shift keeps the sign, so any negative buf3 passes the < 22 test.
            if (buf3 >> (buf1 & 31) < 22) {
                buf3 -= ch ^ buf3;
                buf2 = spread * buf3;
            } else {
                buf2 = spread << (buf3 & 31);
            }
        }

        // Precedence groups this as (rotateLeft(buf2, 4) ^ buf1) ^ buf3.
        return Integer.rotateLeft(buf2, 4) ^ buf1 ^ buf3;
    }

    /**
     * Spreads the 64-char prefix, read back to front, over 12 counters with weights 1 to 4 taken
     * from buf2; empty input gives 12 zeros.
     */
    public int[] bucketHash12(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int buf1 = 773247365;
        int buf2 = reversed ^ 0x2e16d185;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        int[] buckets = new int[12];

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            // For a shift of n > 0, state >> n equals state only when state is 0 or -1. So the
            // else branch runs for those two states or when buf2 & 31 is 0.
            if (state >> (buf2 & 31) != state) {
                buf1 = (state >> (ch & 31)) - (buf2 ^ ch);
                buf2 ^= state * buf2 ^ buf2 * buf1;
            } else {
                buf1 += seed * state;
            }
            int mixed = state - ((buf2 | buf2) ^ buf2 & 0x3a8 ^ buf1 * buf2);
            int rotated = Integer.rotateLeft(buf1, buf2 & 31);
            int current = seed;
            int sum = buf2 + (rotated + (mixed + current));
            state = mixed + ((current + buf1) * 877 - buf1 * mixed);
            buf2 = sum - (Integer.bitCount(sum) ^ sum) - (buf1 << (ch & 31));
            int bucket = (Integer.rotateLeft(buf1, 5) - buf2 ^ state) & Integer.MAX_VALUE;
            // The masked bucket is non-negative, so the index is 0..11; 25 lands in counter 1.
            buckets[bucket % 12] += (buf2 & 3) + 1;
        }

        return buckets;
    }

    /**
     * Builds keys and counts in the manner of countTokens, trimmed token plus a 0..1f hex suffix,
     * with a different mix driven by each token's hashCode.
     */
    public Map<String, Integer> countTokensB(String[] tokens) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int buf1 = 773247568;
        int buf2 = reversed ^ 0x2e16d250;
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String token = tokens[i];
            int code = token == null ? 0 : token.hashCode();
            int mixed = state - ((buf1 + state) * 933 ^ buf1 - code);
            int masked = mixed ^ Integer.highestOneBit(mixed);
            buf1 = buf2 + masked;
            int spread = masked - buf2 * code;
            for (int x = 0; x < 2; x++) {
                buf2 += ((buf1 | spread) ^ buf1 & 0x33c) + (buf1 << (buf1 & 31));
            }
            int pivot = buf2 + (spread - buf2 ^ ((buf2 | buf2) ^ buf2 & 0x262));
            int current = seed;
            state = (pivot ^ current) - (buf1 ^ pivot);
            buf2 = pivot - (pivot - current ^ ((code | state) ^ state & 0x1eb));

            String key = (tokens[i] == null ? "" : tokens[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(buf1, 27) + buf2 ^ state) & 31);
            Integer existing = counts.get(key);
            counts.put(key, existing == null ? 1 : existing + 1);
        }

        return counts;
    }

    /**
     * Follows the prefixKeys contract: a new insertion-ordered map with prefix + key + hex suffix,
     * values through String.valueOf, later duplicates overwriting, and a null src giving an empty
     * map.
     */
    public Map<String, String> prefixKeysB(Map<String, String> src, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int buf1 = 773247590;
        int buf2 = reversed ^ 0x2e16d266;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }

        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : src.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int current = seed;
            buf1 = state - current + (buf1 & 0x60 ^ (current | buf1));
            for (int x = 0; x < 1; x++) {
                buf1 += state ^ buf2;
                state = state + buf1 - (buf1 + x) * 437;
            }
            int rotated = Integer.rotateRight(buf2, buf1 & 31);
            buf2 = rotated + (Integer.rotateRight(rotated, seed & 31) - ((seed | buf1) ^ buf1 & 0x1e7));
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(buf1, 11) ^ state ^ buf2),
                    String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Maps up to 32 bytes to as many bytes, in order. Each byte is sign-extended when mixed, so
     * 0x80 enters as -128, and each output keeps only the low 8 bits of the final mixed int.
     */
    public byte[] mixBytes(byte[] bytes, int seed) {
        int buf1 = seed ^ this.seed;
        int reversed = Integer.reverse(buf1);
        int buf2 = 773247911;
        int buf3 = reversed ^ 0x2e16d3a7;
        int limit = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte val = bytes[i];
            // Two low bits of buf3 ^ val choose among the four updates.
            int sel = (buf3 ^ val) & 3;
            if (sel == 0) {
                buf1 ^= (buf3 | val) ^ buf3 & 0x19e;
            } else if (sel == 1) {
                buf3 ^= this.seed + buf2;
            } else if (sel == 2) {
                buf1 -= (buf2 + buf2) * 561;
            } else if (sel == 3) {
                buf1 -= buf1 ^ val;
            } else {
                buf2 = Integer.rotateRight(buf3, buf2 & 31);
            }
            Integer.reverse(val);
            for (int x = 0; x < 4; x++) {
                buf1 ^= (this.seed | buf3) ^ buf3 & 0x1f;
            }
            int mixed = buf2 - (buf2 + buf2 ^ (Integer.reverseBytes(buf1) ^ buf2));
            buf1 += (buf1 ^ val) - (buf1 + buf3) * 657;
            buf2 = mixed ^ (this.seed ^ mixed) - (val + mixed) * 961;
            // The narrowing cast keeps the low byte: 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(buf2, 27) + buf3 ^ buf1);
        }

        return out;
    }

    /**
     * Cuts the 64-char prefix, read back to front, into reversed non-empty pieces. A cut needs the
     * three low bits of the mixed word to be zero.
     */
    public String[] splitChunksB(String input) {
        int reversed = Integer.reverseBytes(seed);
        int buf1 = 773247682;
        int buf2 = reversed ^ 0x2e16d2c2;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder block = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            int current = seed;
            int mixed = (buf1 | current) ^ buf1 & 0x39c;
            Integer.reverse(current);
            Integer.lowestOneBit(buf1);
            for (int x = 0; x < 3; x++) {
                mixed += buf2 - mixed ^ mixed - buf2;
            }
            buf1 = (seed | mixed) ^ mixed & 0x1ec;

            block.append(ch);
            if (((Integer.rotateLeft(buf1, 31) - buf2 ^ mixed) & 7) == 0) {
                chunks.add(block.toString());
                block = new StringBuilder();
            }
        }

        if (block.length() > 0) {
            chunks.add(block.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Scales in the manner of scaleDoubles, factor 1..128 over a scale of |buf1| + 1. Here the low
     * 32 bits of each value's IEEE 754 pattern feed the mix.
     */
    public double[] scaleDoublesB(double[] data) {
        int state = seed;
        int buf1 = Integer.reverse(state) ^ 0x2e16d1f3;
        int total = data == null ? 0 : Math.min(data.length, 32);
        double[] scaled = new double[total];

        for (int i = 0; i < total; i++) {
            int bits = (int) Double.doubleToLongBits(data[i]);
            Integer.rotateLeft(buf1, bits & 31);
            for (int x = 0; x < 3; x++) {
                state += 773247475 >> (state & 31);
            }
            int sum = buf1 + state;
            int mixed = state + (Integer.reverse(state) ^ sum);
            if (mixed - mixed >= bits) {
                sum = sum - (Integer.rotateRight(sum, seed & 31) + (0x2e16d1f3 ^ mixed)) - (773247475 - seed);
            } else {
                mixed = ((mixed | 0x2e16d1f3) ^ 0x171) + (sum + mixed);
            }
            buf1 = sum - (seed + mixed - (sum - bits));
            state = mixed ^ (mixed + buf1) * 537 ^ 0x8f980000;
            double factor = ((Integer.rotateLeft(773247475, 12) - buf1 ^ state) & 0x7f) + 1.0;
            double scale = Math.abs((double) buf1) + 1.0;
            scaled[i] = data[i] * factor / scale;
        }

        return scaled;
    }

    /**
     * Reduces the 64-char prefix, read back to front, to one int. The seed argument shadows the
     * field and only seeds buf1 together with it.
     */
    public int mixStringB(String input, int seed) {
        int buf1 = seed ^ this.seed;
        int reversed = Integer.reverseBytes(buf1);
        int buf2 = 773247549;
        int buf3 = reversed ^ 0x2e16d23d;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            int base = buf1 + (this.seed ^ buf3);
            int shift = ch & 31;
            int mixed = base - (Integer.rotateRight(base, shift) ^ buf3 - this.seed);
            for (int k = 3; k > 0; k--) {
                int current = this.seed;
                buf3 = buf3 - (buf3 + current) ^ buf2 * k + (current + buf2) * 39;
            }
            int spread = Integer.rotateRight(buf3, mixed & 31) - (buf3 ^ buf3) ^ buf3;
            buf1 = mixed + (mixed >>> shift ^ (Integer.bitCount(ch) ^ mixed));
            int current = this.seed;
            buf2 = spread * current;
            // lowestOneBit of a non-zero seed is a single set bit, and xoring it always changes
            // buf1. The first branch therefore runs whenever seed is non-zero, and the second only
            // for seed 0.
            if ((Integer.lowestOneBit(current) ^ buf1) != buf1) {
                buf3 = spread ^ this.seed + buf2;
                buf1 = (buf2 | buf1) ^ buf2 & 0x96 ^ buf1;
            } else {
                buf3 = Integer.rotateRight(buf1, spread & 31);
            }
        }

        return Integer.rotateLeft(buf2, 22) + buf3 ^ buf1;
    }

    /**
     * Cuts the first 64 chars, front to back, into non-empty chunks. A cut happens when bits 0 and
     * 2 of the mixed word are both zero.
     */
    public String[] splitChunksC(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int buf1 = 773247697;
        int buf2 = reversed ^ 0x2e16d2d1;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder block = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            int[] tmp = new int[2];
            char ch = input.charAt(i);
            tmp[0] = buf1 + ch;
            tmp[1] = buf1 * buf2;
            for (int k : tmp) {
                state ^= (k + buf1) * 351;
            }
            int mixed = state + (buf1 ^ state) + (buf2 - buf2);
            buf1 -= (buf2 + mixed) * 393;
            state = ((mixed | buf2) ^ mixed & 0xcd) - Integer.rotateRight(mixed, mixed & 31)
                    - Integer.rotateLeft(buf2, seed & 31);

            block.append(ch);
            if (((Integer.rotateLeft(buf1, 4) - buf2 ^ state) & 5) == 0) {
                chunks.add(block.toString());
                block = new StringBuilder();
            }
        }

        if (block.length() > 0) {
            chunks.add(block.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Splits the 64-char prefix, read back to front, into reversed non-empty pieces, cutting when
     * bit 0 of the mixed word is 0.
     */
    public List<String> splitListB(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int buf1 = 773247956;
        int buf2 = bits ^ 0x2e16d3d4;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder token = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt((limit - 1) - i);
            int mixed = state - Integer.rotateRight(buf2, buf1 & 31);
            int spread = buf1 - ((Integer.reverse(ch) ^ buf2) + Integer.rotateRight(buf1, ch & 31));
            for (int x = 0; x < 3; x++) {
                int rotated = buf2 ^ Integer.rotateLeft(mixed, seed & 31);
                buf2 = rotated + ((rotated ^ rotated) + (spread + mixed) * 563);
            }
            buf2 ^= (Integer.reverseBytes(mixed) ^ buf2) + (buf2 + spread) * 811;
            state = mixed ^ (spread >>> (spread & 31)) - (seed ^ mixed);
            buf1 = spread ^ Integer.rotateLeft(spread, state & 31);
            token.append(ch);
            if (((Integer.rotateLeft(buf1, 24) ^ state ^ buf2) & 1) == 0) {
                out.add(token.toString());
                token = new StringBuilder();
            }
        }

        if (token.length() > 0) {
            out.add(token.toString());
        }
        return out;
    }

    /**
     * Mixes one int in a fixed chain of steps with no loop over data. The value first goes through
     * a fresh MixHasher's mixValue and is then xored with seed. Each of the two rounds either
     * subtracts buf2 from buf4 or shrinks spread, depending on spread's sign.
     */
    public int mixIntA(int value) {
        int buf1 = new MixHasher().mixValue(value) ^ seed;
        int buf2 = Integer.bitCount(buf1) ^ 0x2e16d23a;
        int buf3 = buf1 + (seed + buf2);
        int buf4 = buf3 + (buf3 - 773247546 + (buf3 ^ 0x2e16d23a));
        int masked = (0x2e16d23a | buf4) ^ 0x232;
        int spread = masked - (masked * masked + (buf4 + buf4) * 269);
        for (int x = 0; x < 2; x++) {
            if (spread - spread <= spread) {
                buf4 -= buf2;
            } else {
                spread -= (buf4 >> (x & 31)) + (spread >> (seed & 31));
            }
        }
        // Precedence makes this buf4 ^ (rotateLeft(spread, 16) + buf2).
        return buf4 ^ Integer.rotateLeft(spread, 16) + buf2;
    }

    /**
     * Reduces the 64-char prefix, read back to front, to one int, seeded by the argument xored
     * with the field.
     */
    public int mixStringC(String input, int seed) {
        int buf1 = seed ^ this.seed;
        int bits = Integer.bitCount(buf1);
        int buf2 = 773247536;
        int buf3 = bits ^ 0x2e16d230;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            for (int x = 0; x < 3; x++) {
                // The shift is ch & 31, so 'a' (97) shifts buf2 by 1.
                buf1 -= buf2 << (ch & 31) ^ buf1 - ch;
                buf2 -= this.seed + buf2;
            }
            int mixed = buf1 - (buf2 ^ ch);
            buf1 = mixed + (Integer.reverseBytes(ch) ^ buf2 ^ buf3 >>> (mixed & 31));
            buf3 += (this.seed | buf1) ^ buf1 & 0x41 ^ buf1 >>> (buf2 & 31);
            buf2 += buf2 * buf1;
        }

        return Integer.rotateLeft(buf2, 26) - buf3 ^ buf1;
    }

    /**
     * Mixes one int without MixHasher. value enters twice, through reverse(seed ^ value) and
     * through lowestOneBit(value), so for value 12 the second path contributes 4.
     */
    public int mixIntB(int value) {
        int reversed = Integer.reverse(seed ^ value);
        int buf1 = 773247714;
        int buf2 = reversed ^ 0x2e16d2e2;
        int buf3 = seed * 773247714;
        for (int x = 0; x < 2; x++) {
            buf1 = (buf3 + buf3) * 153 ^ (seed + buf2) * 829 + Integer.rotateRight(buf1, buf3 & 31);
        }
        int doubled = buf2 + buf2 - (Integer.reverseBytes(seed) ^ buf2);
        int masked = buf2 ^ ((seed | buf1) ^ buf1 & 0xd7);
        int mixed = buf1 ^ ((buf1 | masked) ^ buf1 & 0x162) - Integer.rotateRight(doubled, masked & 31);
        int low = masked + (Integer.lowestOneBit(value) ^ masked);
        return Integer.rotateLeft(mixed, 2) ^ doubled ^ low;
    }

    /**
     * Splits the first 64 chars, front to back, into non-empty pieces, cutting when the two low
     * bits of the mixed word are zero.
     */
    public List<String> splitListC(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int buf1 = 773247799;
        int buf2 = bits ^ 0x2e16d337;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder token = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            int mixed = buf2 - (state * buf1 + ((buf2 | buf1) ^ buf2 & 0x279));
            int current = seed;
            state = mixed - current ^ (mixed + buf1) * 243;
            int shifted = mixed >> (buf1 & 31);
            if (buf1 * shifted <= state) {
                state += buf1 ^ buf1;
            } else {
                buf1 = (buf1 | shifted) ^ shifted & 0x305;
            }
            int spread;
            if (state * state <= shifted) {
                spread = (current + buf1) * 933 ^ shifted;
                state -= spread * state - (spread - buf1);
            } else {
                spread = buf1 << (ch & 31) ^ shifted;
            }
            buf1 += spread >> (ch & 31) ^ ((spread | spread) ^ spread & 0x118);
            buf2 = buf1 + ch;

            token.append(ch);
            if (((Integer.rotateLeft(buf1, 9) + buf2 ^ state) & 3) == 0) {
                out.add(token.toString());
                token = new StringBuilder();
            }
        }

        if (token.length() > 0) {
            out.add(token.toString());
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to bytes one per position, with sign-extended input bytes and the low 8
     * bits of the mixed word as output.
     */
    public byte[] mixBytesB(byte[] bytes, int seed) {
        int buf1 = seed ^ this.seed;
        int buf2 = Integer.reverse(buf1) ^ 0x2e16d18d;
        int limit = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte val = bytes[i];
            int mixed = buf2 ^ (buf1 ^ 0x2e16d18d) + (buf2 + 773247373);
            buf1 += (0x2e16d18d ^ mixed) - (mixed + val);
            int low = mixed ^ (Integer.lowestOneBit(val) ^ mixed);
            int spread = low ^ (Integer.bitCount(this.seed) ^ buf1 ^ (buf1 + low) * 479);
            buf2 = spread - (buf1 * 773247373 ^ buf1 - spread);
            out[i] = (byte) (Integer.rotateLeft(773247373, 11) ^ buf1 ^ buf2);
        }

        return out;
    }

    /**
     * Produces one char per input char for the 64-char prefix read back to front. The output is as
     * long as that prefix, and its first char encodes the last input char. Each char is 32 plus a
     * 6-bit value, so it lies in 32..95, space to '_'; a value of 33 gives 'A'.
     */
    public String encodeString(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int buf1 = 773248247;
        int buf2 = bits ^ 0x2e16d4f7;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            int shift = state & 31;
            int mixed = buf1 + ((buf2 ^ buf2) + Integer.rotateLeft(state, shift));
            for (int x = 0; x < 3; x++) {
                mixed = mixed + mixed * mixed - Integer.rotateRight(buf2, shift);
            }
            buf1 = mixed - (seed + mixed) * 149;
            for (int k = 0; k < 2; k++) {
                if (((state | k) ^ state & 0xf2) <= buf1) {
                    buf2 += buf1 << (ch & 31) ^ Integer.rotateLeft(buf2, shift);
                } else {
                    buf2 -= seed * state;
                }
            }
            buf2 = buf2 + (ch + buf2) * 79 - (state ^ buf1);
            builder.append((char) (((Integer.rotateLeft(buf1, 26) + buf2 ^ state) & 0x3f) + 32));
        }

        return builder.toString();
    }

    /**
     * Follows the prefixKeys contract with its own mix; each key's hashCode drives rotations and
     * the branch choice.
     */
    public Map<String, String> prefixKeysC(Map<String, String> src, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int buf1 = 773248074;
        int buf2 = bits ^ 0x2e16d44a;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }

        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : src.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            int mixed = buf1 ^ (Integer.reverseBytes(buf1) ^ buf2);
            buf2 -= Integer.rotateLeft(buf2, code & 31);
            int spread;
            // Holds exactly when state * (code - 1) wraps to 0, for example when code is 1 or
            // state is 0.
            if (state * code == state) {
                state ^= (state ^ buf2) - (buf2 + state);
                spread = mixed - (mixed - mixed);
            } else {
                spread = mixed ^ mixed - seed + (mixed + mixed);
            }
            int acc = spread * buf2 + (seed ^ buf2);
            for (int x = 0; x < 2; x++) {
                acc += buf2 - code - (state ^ state);
                state = state * acc + (buf2 - acc);
            }
            buf1 = (acc * buf2 ^ (code + buf2) * 33) - (Integer.reverseBytes(buf2) ^ buf2);
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(buf1, 20) ^ state ^ buf2),
                    String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Spreads the 64-char prefix, read back to front, over 16 counters with weights 1 to 4 taken
     * from buf1; empty input gives 16 zeros.
     */
    public int[] bucketHash16(String input) {
        int state = seed;
        int buf1 = 0x2e16d2b2 ^ Integer.bitCount(state);
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        int[] buckets = new int[16];

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            buf1 += state - ch;
            int zero = buf1 - buf1;
            int mixed = zero + (Integer.rotateRight(buf1, ch & 31) ^ buf1 + zero);
            int current = seed;
            state -= buf1 ^ current;
            int sel = mixed << (mixed & 31) & 3;
            if (sel == 0) {
                mixed += Integer.rotateLeft(mixed, state & 31);
            } else if (sel == 1) {
                buf1 += (mixed ^ state) + (buf1 + state) * 263;
            } else {
                buf1 ^= (mixed + current) * 659 + (current ^ buf1);
            }
            if ((buf1 ^ mixed) < ch) {
                mixed -= mixed + buf1;
                state -= seed * state;
            } else {
                buf1 += (state + state) * 521 - buf1 * state;
            }
            int bucket = (Integer.rotateLeft(mixed + Integer.rotateRight(mixed, state & 31), 2) ^ state ^ buf1)
                    & Integer.MAX_VALUE;
            // The bucket is non-negative, so bucket % 16 equals bucket & 15, its low four bits.
            buckets[bucket % 16] += (buf1 & 3) + 1;
        }

        return buckets;
    }

    /**
     * Follows digestMatrix's shape, 16 by 16 cap with null rows skipped, but reads each row right
     * to left while rows still go top to bottom.
     */
    public long digestMatrixB(int[][] mat) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int buf1 = 773247348;
        int buf2 = reversed ^ 0x2e16d174;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // For a row {1, 2, 3} the cells are mixed as 3, 2, 1.
                int delta = mat[r][(cols - 1) - c];
                state -= Integer.rotateRight(buf1, state & 31) - (state - seed);
                for (int x = 3; x > 0; x--) {
                    int diff = state ^ buf2;
                    if (diff == x) {
                        buf1 ^= diff;
                    } else {
                        buf2 += state << (buf1 & 31) ^ seed + buf2;
                    }
                }
                for (int x = 1; x >= 0; x--) {
                    // state + x differs from state exactly when x is non-zero, so the first branch
                    // runs for x = 1 and the second for x = 0.
                    if (state + x != state) {
                        buf1 ^= (state | buf2) ^ state & 0x1b2;
                    } else {
                        buf1 = (Integer.reverse(state) ^ buf1) - (buf2 + x) * 537;
                    }
                }
                int gap = buf2 - buf1;
                buf2 = gap + (((buf1 | buf1) ^ buf1 & 0x2a4) - (state - gap));
                // delta enters only as a shift count, so only its low five bits matter: 33 and 1
                // shift state by the same amount.
                int shifted = state >> (delta & 31) ^ buf1;
                buf1 = shifted * shifted + shifted;
            }
        }

        return (long) (Integer.rotateLeft(buf1, 29) ^ state ^ buf2) << 32 ^ buf1 & 0xffffffffL;
    }

    /**
     * Mixes one int through three rounds that feed buf4 and buf2 into each other, then rotates by
     * seed & 31.
     */
    public int mixIntC(int base) {
        int buf1 = seed ^ base;
        int buf2 = Integer.reverseBytes(buf1) ^ 0x2e16d233;
        int buf3 = buf1 - ((base + buf2) * 175 - (0x2e16d233 ^ buf1));
        int buf4 = 773247539 + (Integer.lowestOneBit(seed) ^ buf2);
        for (int x = 0; x < 3; x++) {
            buf2 -= (buf4 >> (buf4 & 31)) - Integer.rotateRight(buf3, buf3 & 31);
            int current = seed;
            buf4 = (buf4 ^ current) + (current + buf2);
        }

        int rotated = Integer.rotateLeft(buf3, seed & 31);
        return rotated ^ Integer.rotateLeft(buf4 + ((rotated | rotated) ^ rotated & 0x1bd), 13) ^ buf2;
    }

    /**
     * Maps up to 32 bytes to bytes one per position, seeded by the argument xored with the field.
     */
    public byte[] mixBytesC(byte[] bytes, int seed) {
        int buf1 = seed ^ this.seed;
        int reversed = Integer.reverse(buf1);
        int buf2 = 773248071;
        int buf3 = reversed ^ 0x2e16d447;
        int limit = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte val = bytes[i];
            for (int x = 0; x < 3; x++) {
                // buf3 + buf1 differs from buf3 exactly when buf1 is non-zero, so the else branch
                // runs only while buf1 is 0.
                if (buf3 + buf1 != buf3) {
                    buf1 = (buf1 ^ buf3) - (Integer.bitCount(buf2) ^ buf2);
                } else {
                    buf1 ^= (buf2 << (buf3 & 31)) + (buf2 + buf2);
                }
            }
            int rotated = Integer.rotateLeft(buf3, buf3 & 31);
            int current = this.seed;
            int mixed = buf1 ^ rotated + (buf3 - current);
            buf1 = mixed - (buf2 - val - (val + mixed));
            buf2 -= (current + buf2) * 697;
            out[i] = (byte) (Integer.rotateLeft(buf2, 3) + buf3 ^ buf1);
        }

        return out;
    }

    /**
     * Gives one mixed int per input position, up to 32, with state, buf1 and buf2 carried across
     * positions.
     */
    public int[] mixIntsC(int[] vals) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int buf1 = 773247325;
        int buf2 = reversed ^ 0x2e16d15d;
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int val = vals[i];
            buf1 -= Integer.reverseBytes(state) ^ state ^ (buf1 ^ state);
            for (int k = 2; k > 0; k--) {
                // Signed test: xoring buf1 into state keeps it at least state when buf1's highest
                // differing bit is 0 in state, counting the sign bit reversed.
                if ((state ^ buf1) >= state) {
                    buf2 ^= (buf1 | buf2) ^ buf1 & 0x321 ^ (buf1 ^ val);
                } else {
                    state ^= (Integer.reverse(k) ^ buf2) + ((state | buf1) ^ state & 0x2c2);
                }
            }
            state ^= state - buf1 + (buf1 ^ buf2);
            buf2 ^= Integer.rotateRight(state, state & 31) - Integer.rotateLeft(buf1, buf1 & 31);
            out[i] = Integer.rotateLeft(buf1, 28) - buf2 ^ state;
        }

        return out;
    }

    /**
     * Scales up to 32 doubles by a factor of 1..128 over |buf2| + 1. The low 32 bits of each
     * value's IEEE 754 pattern enter the mix.
     */
    public double[] hashDoublesB(double[] vals) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int buf1 = 773248124;
        int buf2 = reversed ^ 0x2e16d47c;
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(vals[i]);
            int current = seed;
            int mixed = buf2 ^ state * buf2 - (buf2 + current);
            int spread = mixed ^ (bits + mixed) * 485 - ((buf1 | current) ^ buf1 & 0x207);
            for (int x = 0; x < 4; x++) {
                buf1 += Integer.lowestOneBit(seed) ^ spread;
            }
            state -= (buf1 + state) * 311;
            buf2 = spread - ((Integer.bitCount(seed) ^ buf1) - (spread + buf1) * 819);
            double factor = ((Integer.rotateLeft(buf1, 6) - buf2 ^ state) & 0x7f) + 1.0;
            double scale = Math.abs((double) buf2) + 1.0;
            out[i] = vals[i] * factor / scale;
        }

        return out;
    }

    /**
     * Produces one char in 32..95 per char of the 64-char prefix read back to front, with a mix of
     * its own.
     */
    public String encodeStringB(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int buf1 = 773247728;
        int buf2 = bits ^ 0x2e16d2f0;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            // Holds when buf2 equals 2 * buf1 under wrapping arithmetic.
            if (buf2 - buf1 == buf1) {
                int mixed = buf2 - Integer.rotateLeft(buf2, seed & 31);
                buf2 = mixed + (((buf1 | mixed) ^ buf1 & 0x1c9) + (ch + state) * 121);
            } else {
                state ^= state >>> (ch & 31);
            }
            int current = seed;
            int shifted = state + (buf2 >>> (current & 31));
            state = shifted - (shifted + shifted) * 759;
            buf2 ^= (current + state) * 207 - buf1 * state;
            int rounds = 2;
            int latest;
            // A do-while runs its body before testing, so with rounds = 2 it runs twice, and
            // latest is definitely assigned before the line after the loop reads it.
            do {
                buf2 -= state + buf2 ^ (Integer.lowestOneBit(seed) ^ buf2);
                latest = seed;
                buf1 = buf1 * buf1 + (buf2 - latest);
            } while (--rounds > 0);
            buf1 = buf1 ^ latest ^ state + buf2;
            builder.append((char) (((Integer.rotateLeft(buf1, 30) - buf2 ^ state) & 0x3f) + 32));
        }

        return builder.toString();
    }

    /**
     * Reduces the first 64 chars, front to back, to one int, seeded by the argument xored with the
     * field.
     */
    public int mixStringD(String input, int seed) {
        int buf1 = seed ^ this.seed;
        int reversed = Integer.reverseBytes(buf1);
        int buf2 = 773248270;
        int buf3 = reversed ^ 0x2e16d50e;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            buf3 += Integer.rotateLeft(buf3, buf3 & 31) + Integer.rotateLeft(buf3, this.seed & 31) + ch;
            int mixed = buf2 + ((buf1 >>> (this.seed & 31)) + ((buf2 | buf2) ^ buf2 & 0x28b));
            for (int x = 0; x < 4; x++) {
                mixed -= (Integer.reverseBytes(buf1) ^ buf3) + (buf1 - buf3);
            }
            buf2 = (mixed - buf3 ^ (buf1 ^ buf1)) + mixed;
            buf1 ^= this.seed * buf2;
            for (int x = 0; x < 3; x++) {
                int joined = buf1 | buf2;
                buf3 ^= (buf1 & 0x17d ^ joined) == buf2 ? joined ^ buf1 & 0x1cd : buf3 + buf3;
            }
        }

        // Precedence groups this as (rotateLeft(buf2, 21) - buf3) ^ buf1.
        return Integer.rotateLeft(buf2, 21) - buf3 ^ buf1;
    }

}
