/*
 * Turns ints, longs, doubles, bytes, strings, int matrices and string maps into seed-dependent
 * scrambled results: single ints or packed longs, byte and int arrays, printable strings, text
 * splits, histograms, bucket maps and sorted arrays. Each method copies seed into local hash,
 * state and mix variables, starts them from its own constants, walks a capped prefix of its input
 * (32 array elements, 64 characters, 16 by 16 matrix cells), and folds the locals into its result.
 * The only state shared between calls is the public seed field, which every method reads and none
 * writes, so calls need no particular order. Null arrays, strings and maps act as empty input.
 */
package app.hash12;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import app.hash108.HashMixer11;

/**
 * Deterministic bit-mixing routines keyed on {@link #seed}. Array and string
 * inputs are capped to a fixed number of elements before mixing.
 */
public final class HashMixer5 {

    /**
     * Read at the start of every call and never assigned by any method here, so changing it
     * between calls changes every later result while earlier results stay as they were.
     */
    public int seed;
    public final long salt;

    /**
     * Every instance starts with the same seed, so two fresh instances give equal results for
     * equal arguments until one of them has seed reassigned.
     */
    public HashMixer5() {
        this.seed = 620750;
        this.salt = 356186598L;
    }

    /**
     * Groups up to 32 values into buckets 0..3, visiting them from the last kept element back to
     * the first. Each stored entry is the input XORed with the mix computed for that element, so
     * raw inputs are not kept. The TreeMap returns keys in ascending order and contains only
     * buckets that received at least one entry. Null or empty input returns an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int hash = seed;
        int state = 356186607;
        int mix = Integer.reverseBytes(hash) ^ 0x153AF9EF;
        // Cap example: a 40-element array keeps indices 0..31, and the loop then reads index 31
        // first and index 0 last.
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < count; i++) {
            int index = count - 1 - i;
            int val = values[index];

            for (int step = 0; step < 4; step++) {
                if (state + state <= step) {
                    hash += hash - seed + (state + hash);
                } else {
                    // Java precedence makes this (hash * mix) ^ (state * mix); products wrap
                    // modulo 2^32 without error.
                    hash = hash * mix ^ state * mix;
                }
            }

            // Precedence: & and * bind before ^, so this is mix - ((hash | hash) ^ (hash & 0x1BF)
            // ^ ((hash + hash) * 421)). Any added parentheses must keep that grouping or every
            // output changes.
            int folded = mix - ((hash | hash) ^ hash & 0x1BF ^ (hash + hash) * 421);
            mix = (folded ^ (state ^ folded)) + (state << (state & 0x1F)) ^ state - seed;
            state -= (state | mix) ^ state & 0x3DC;

            // Clearing the sign bit before % keeps the bucket in 0..3 even for negative mixed
            // values: -1 masks to 2147483647, and 2147483647 % 4 = 3.
            int bucket = ((Integer.rotateLeft(state, 10) + mix ^ hash) & 0x7FFFFFFF) % 4;

            // Lists are created on the first hit of a bucket, which is why a key appears only when
            // some value landed in it.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // mix here is the value already updated for this element, so recovering the input
            // means replaying the same chain from the same seed up to this position.
            list.add(val ^ mix);
        }

        return buckets;
    }

    /**
     * Produces one long per kept input (at most 32): results[0] is the first packed per-element
     * hash and each later slot adds the next packed hash to the previous slot. The running sum
     * wraps silently on long overflow.
     */
    public long[] cumulativeHashes(int[] values) {
        int hash = seed;
        int state = 356187568;
        int mix = Integer.reverseBytes(hash) ^ 0x153AFDB0;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] results = new long[length];
        long accumulator = 0L;

        for (int i = 0; i < length; i++) {
            // values[i] enters only as a rotation distance masked to its low five bits, so inputs
            // that differ by a multiple of 32 give identical results in every slot.
            int temp = hash - ((mix + mix) * 895 - Integer.rotateLeft(mix, values[i] & 0x1F));
            int folded = temp ^ temp >>> (mix & 0x1F);

            for (int step = 0; step < 3; step++) {
                if (mix - mix > folded) {
                    state <<= seed & 0x1F;
                } else {
                    state -= Integer.rotateLeft(mix, state & 0x1F) ^ (mix ^ folded);
                }
            }

            hash = folded - (folded - folded + ((folded | mix) ^ folded & 0xA8));
            mix -= mix - state;

            // The upper 32 bits hold (rotated state - mix) ^ hash and the lower 32 hold state; &
            // 0xFFFFFFFFL stops a negative state from sign-extending. Example: upper int 1 and
            // state -1 give 0x1FFFFFFFF, while without the mask the XOR would flip the whole upper
            // half.
            accumulator += ((long) (Integer.rotateLeft(state, 21) - mix ^ hash) << 32) ^ (state & 0xFFFFFFFFL);
            results[i] = accumulator;
        }

        return results;
    }

    /**
     * Returns a new array of the capped length (at most 32) filled from the chain of hash, state
     * and mix carried from one position to the next; the input array is only read.
     */
    public int[] mixInts(int[] values) {
        int hash = seed;
        int state = 356187233;
        int mix = Integer.reverse(hash) ^ 0x153AFC61;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];

        for (int i = 0; i < length; i++) {
            int value = values[i];

            // When the byte-reversed state XOR mix equals hash, state is reset from hash and
            // seed's lowest set bit is folded into mix; otherwise mix absorbs a rotated copy of
            // hash and a shifted copy of hash.
            if ((Integer.reverseBytes(state) ^ mix) == hash) {
                state = (hash + hash) * 681;
                mix ^= (Integer.lowestOneBit(seed) ^ hash) + (state >> (state & 0x1F));
            } else {
                mix += Integer.rotateRight(hash, mix & 0x1F) ^ hash << (state & 0x1F);
            }

            int shifted = state - Integer.rotateRight(mix, state & 0x1F);
            int spread = hash - (seed + mix);
            // + binds before ^, so state becomes (shifted + (highestOneBit(shifted) ^ spread)) ^
            // (mix * mix).
            state = shifted + (Integer.highestOneBit(shifted) ^ spread) ^ mix * mix;
            hash = spread - (spread >> (spread & 0x1F) ^ mix + state);

            out[i] = Integer.rotateLeft(state, 11) ^ hash ^ mix;
        }

        return out;
    }

    /**
     * Generates min(64, max(0, width)) packed longs from seed and width alone; width sets the
     * count and is also XORed into the starting hash. Width 100 yields 64 values, and width 0 or
     * -5 yields an empty list.
     */
    public List<Long> expandToLongs(int width) {
        int hash = seed ^ width;
        int state = 356187190;
        int mix = Integer.bitCount(hash) ^ 0x153AFC36;
        int count = Math.min(64, Math.max(0, width));
        List<Long> values = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            // A fresh two-slot array per step; both terms are built from hash before state is
            // touched, so the inner loop folds the same pair in a fixed order.
            int[] terms = new int[2];
            int doubled = hash + hash;
            terms[0] = doubled;
            terms[1] = hash << (mix & 0x1F);
            for (int j = 0; j < 2; j++) {
                // Each pass doubles state and subtracts a term, so the order of terms[0] and
                // terms[1] changes the result.
                state += state - terms[j];
            }

            int temp = (Integer.lowestOneBit(mix) ^ mix) + state * hash;
            mix -= (temp + mix) * 171 - (temp + i) * 741;
            state = doubled * 63 ^ temp;

            // The selector is ((hash | mix) ^ (hash & 0x101)) & 3, always 0..3, and picks which of
            // hash, mix or state is updated this step.
            switch (((hash | mix) ^ hash & 0x101) & 3) {
                case 0 -> hash -= doubled;
                case 1 -> mix += state + i;
                case 2 -> mix *= hash;
                case 3 -> state -= state + hash + ((state | mix) ^ state & 0x97);
                default -> mix ^= mix - mix;
            }

            // Same packing as the other long producers: a rotated mix of three locals in the high
            // half and state zero-extended in the low half.
            values.add(((long) (Integer.rotateLeft(state, 3) ^ hash ^ mix) << 32) ^ (state & 0xFFFFFFFFL));
        }

        return values;
    }

    /**
     * Derives one int per kept value by chaining it into hash and mix, then sorts those derived
     * ints, not the inputs, in place in the new array; descending flips the comparison. The input
     * array is only read.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int hash = seed;
        int mix = 0x153AFCA8 ^ Integer.reverse(hash);
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];

        for (int i = 0; i < length; i++) {
            int value = values[i];
            int shifted = mix >> (seed & 0x1F);
            int reversedHash = Integer.reverseBytes(hash) ^ mix;
            // The input enters by OR-ing into the byte-reversed hash; & 0x372 binds before ^, so
            // only those masked bits of reversedHash are XORed back.
            hash = reversedHash + ((reversedHash | value) ^ reversedHash & 0x372);
            // Only the low five bits of value pick the shift, so the shift distance is 0..31.
            mix = mix + (shifted - mix) - (shifted << (value & 0x1F));

            for (int j = 0; j < 2; j++) {
                if (Integer.rotateRight(hash, shifted & 0x1F) >= hash) {
                    shifted += mix + mix;
                } else {
                    shifted ^= hash * shifted;
                }
            }

            out[i] = Integer.rotateLeft(shifted, 13) + mix ^ hash;
        }

        // Stable insertion sort. Trace for [3, 1, 2] ascending: i = 1 shifts 3 right and places 1
        // at index 0, giving [1, 3, 2]; i = 2 shifts 3 right and stops at 1, placing 2 at index 1,
        // giving [1, 2, 3]. The strict comparison never moves equal values past each other.
        for (int i = 1; i < length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Hashes the first 64 characters of value, null treated as empty, reading from the last kept
     * character back to the first. offset is XORed with seed to form the starting hash, so the
     * same text under different offsets starts from different states.
     */
    public int hashString(String value, int offset) {
        int hash = offset ^ seed;
        int state = 356187522;
        int mix = Integer.reverseBytes(hash);
        mix ^= 0x153AFD82;

        // With empty text the loop does nothing and the result comes only from offset, seed and
        // the starting constants.
        String text = value == null ? "" : value;
        int length = Math.min(text.length(), 64);

        for (int i = 0; i < length; i++) {
            char ch = text.charAt(length - 1 - i);

            // & binds before ^, so this is mix ^ (mix & 0x207), which clears exactly the bits of
            // mix that are set in 0x207.
            int masked = (mix | mix) ^ mix & 0x207;
            hash = masked ^ (Integer.rotateRight(masked, ch & 0x1F) ^ state * masked);
            // Since x ^ (y ^ x) = y, this sets mix to the byte-reversed character code, moving the
            // character's low byte into the top byte; 'A' (0x41) becomes 0x41000000.
            mix ^= Integer.reverseBytes(ch) ^ mix;
            state ^= state >> (hash & 0x1F);

            // Three fixed subtractions per character; shift distances come from hash's low five
            // bits, so they stay within 0..31.
            for (int j = 0; j < 3; j++) {
                hash -= mix >>> (hash & 0x1F) ^ (hash ^ mix);
            }
        }

        int rot = Integer.rotateLeft(state, 22);
        return rot ^ hash ^ mix;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the result has min(length,
     * 64) characters, each in 32..95, space through underscore. Null becomes an empty string.
     */
    public String toPrintable(String value) {
        int hash = seed;
        int state = 356186640;
        int mix = Integer.reverse(hash) ^ 0x153AFA10;
        String text = value == null ? "" : value;
        int length = Math.min(text.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < length; i++) {
            // + and - bind before ^ and &, so the first part is mix ^ (state + hash - (state ^
            // state)), and the character enters OR-ed into state with state & 0x1EC XORed back.
            int first = (mix ^ state + hash - (state ^ state)) + ((text.charAt(i) | state) ^ state & 0x1EC);
            Integer.highestOneBit(hash);

            for (int j = 0; j < 2; j++) {
                state += state ^ hash;
            }

            int second = first + ((Integer.lowestOneBit(seed) ^ first) - ((first | state) ^ first & 0x1E4));
            state ^= (second + hash) * 345;

            int shifted = Integer.rotateRight(state, seed & 0x1F);
            mix = shifted < 1 ? second ^ second + hash : second + state;
            hash *= mix;

            // & 0x3F keeps 0..63 and + 32 lifts that into printable ASCII; a mixed value whose low
            // bits are 0x41 gives 0x01 + 32 = 33, the character '!'.
            sb.append((char) (((Integer.rotateLeft(state, 2) ^ hash ^ mix) & 0x3F) + 32));
        }

        return sb.toString();
    }

    /**
     * Returns the index of the last position whose derived checksum equals target, or -1 when none
     * does. It compares checksums, not stored values, so values[i] == target neither guarantees
     * nor is needed for a match; target also seeds hash, which changes every checksum.
     */
    public int indexOfMatch(int[] values, int target) {
        int hash = seed ^ target;
        int state = 356186773;
        int mix = Integer.reverse(hash) ^ 0x153AFA95;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;

        for (int i = 0; i < length; i++) {
            int val = values[i];
            int temp = mix + ((mix + val) * 465 - hash * state);

            int condition = Integer.rotateRight(state, hash & 0x1F);
            // The rotation distance is hash's low five bits; the branch taken decides whether
            // state and hash absorb temp or only temp is widened.
            if (condition == 20) {
                state += state >>> (temp & 0x1F) ^ (hash ^ hash);
                hash ^= (seed ^ temp) + (temp - val);
            } else {
                temp += (hash ^ seed) + seed * temp;
            }

            // * binds before ^ and +, so mix = temp ^ ((hash * hash) + (seed * temp)).
            mix = temp ^ hash * hash + seed * temp;
            int folded = hash ^ mix - hash;
            hash = folded - ((state + folded) * 201 - (mix + mix));

            int checksum = Integer.rotateLeft(state, 25) + mix ^ hash;
            // No early exit: later matches overwrite index, so the last match wins and every kept
            // element is mixed.
            if (checksum == target) {
                index = i;
            }
        }

        return index;
    }

    /**
     * Splits the first 64 characters into consecutive pieces; joining them in order gives back
     * that prefix exactly. A piece closes after any character where bit 1 of the stirred value is
     * clear, and an unfinished tail is appended at the end. Null or empty input returns an empty
     * list.
     */
    public List<String> splitChunks(String value) {
        int hash = seed;
        int state = 356186950;
        int mix = Integer.bitCount(hash) ^ 0x153AFB46;
        String text = value == null ? "" : value;
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < length; i++) {
            int[] shifts = new int[2];
            char ch = text.charAt(i);

            // The shift distance is seed's low five bits, fixed for the whole call.
            int shifted = hash + (mix << (seed & 0x1F));
            mix += (Integer.bitCount(state) ^ shifted) - (shifted + state) * 707;
            hash = shifted + (shifted - shifted);
            int product = state * mix;
            state = product ^ product;
            shifts[0] = hash + ch;
            shifts[1] = Integer.rotateRight(state, mix & 0x1F);
            for (int j = 0; j < 2; j++) {
                mix = hash >>> (shifts[j] & 0x1F);
            }

            current.append(ch);

            // - binds before ^, so the tested value is (rotateLeft(state, 20) - mix) ^ hash; & 2
            // isolates bit 1.
            if (((Integer.rotateLeft(state, 20) - mix ^ hash) & 2) == 0) {
                chunks.add(current.toString());
                current.setLength(0);
            }
        }

        // Keeps the trailing characters after the last boundary; without this step text after the
        // final boundary would be lost.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }

        return chunks;
    }

    /**
     * Buckets up to 32 values into keys 0..6 in input order. The LinkedHashMap lists buckets in
     * the order each was first hit, unlike the TreeMap variants, and each stored entry is the
     * input XORed with that element's final mix.
     */
    public Map<Integer, List<Integer>> bucketLinked(int[] values) {
        int hash = seed;
        int state = 356187402;
        int mix = Integer.bitCount(hash) ^ 0x153AFD0A;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < length; i++) {
            int val = values[i];
            // Only the low five bits of the value steer the rotation and shifts below.
            int shift = val & 0x1F;

            state ^= Integer.rotateRight(mix, shift) - (Integer.lowestOneBit(state) ^ mix);

            // + binds before &, so the selector is (state + val) & 3, giving 0..3; 3 goes to the
            // default arm.
            switch (state + val & 3) {
                case 0 -> hash ^= mix + state - Integer.rotateLeft(hash, shift);
                case 1 -> state -= (mix + val) * 567 - (seed + mix) * 537;
                case 2 -> hash = state ^ state;
                default -> state += ((hash | mix) ^ hash & 0x3E1) - (seed + mix);
            }

            int spread = mix ^ hash * seed;
            mix = Integer.rotateLeft(spread ^ (Integer.reverseBytes(seed) ^ hash) + (spread + state), 0) * hash;
            // The masked value is non-negative, so % 7 gives 0..6; -1 masks to 2147483647, which
            // is 1 modulo 7.
            int bucket = ((Integer.rotateLeft(state, 11) ^ hash ^ mix) & 0x7FFFFFFF) % 7;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(val ^ mix);
        }

        return buckets;
    }

    /**
     * Scrambles one int under seed with no loop and nothing carried between calls, so equal value
     * and seed always give the same result.
     */
    public int mixInt(int value) {
        int hash = seed ^ value;
        int mix = Integer.bitCount(hash) ^ 0x153AFD84;
        int mixed = mix ^ (0x153AFD84 ^ value) + (hash >> (mix & 0x1F));

        int shift = value & 0x1F;
        Integer.rotateRight(hash, shift);
        int swapped = Integer.reverseBytes(hash) ^ hash;
        // swapped ^ (hash ^ swapped) equals hash, so folded holds hash at this point.
        int folded = swapped ^ (hash ^ swapped);

        int term;
        // Shifts hash left by its own low five bits and compares with 18; the chosen arm decides
        // whether hash absorbs a multiple of mixed or term comes from a rotation of folded.
        if (folded << (hash & 0x1F) == 18) {
            hash += (mixed + value) * 407;
            term = mixed * mixed;
        } else {
            term = Integer.rotateLeft(folded, shift) ^ hash >>> (mixed & 0x1F);
        }

        int sum = folded + term;
        // The inner term is hash * value - ((value | sum) ^ (sum & 0x266)), since & binds before
        // ^; the difference from sum is then rotated left by 10.
        int rot2 = Integer.rotateLeft(sum - (hash * value - ((value | sum) ^ sum & 0x266)), 10);
        return rot2 ^ hash ^ mixed;
    }

    /**
     * Folds value with seed through three fixed rounds, so the work per call does not depend on
     * value.
     */
    public int finalizeInt(int value) {
        int hash = seed ^ value;
        // Precedence groups this as (value | hash) ^ (hash & 0x3B7) ^ (bitCount(hash) ^
        // 0x153AFA3E).
        int acc = (value | hash) ^ hash & 0x3B7 ^ (Integer.bitCount(hash) ^ 0x153AFA3E);
        // Subtracting Integer.MIN_VALUE wraps and flips only the sign bit, so mix = hash ^
        // 0x80000000; hash 0 gives mix -2147483648.
        int mix = hash - Integer.MIN_VALUE;

        for (int i = 0; i < 3; i++) {
            acc ^= (mix + mix) * 621;
            // Each round adds the same amount, so after three rounds mix has grown by three times
            // 356186686 - seed, wrapping modulo 2^32.
            mix += 356186686 - seed;
        }

        int folded = (0x153AFA3E ^ mix) + ((mix ^ mix) + mix * mix);
        // Rotating by its own low five bits makes the distance depend on the value: a folded
        // ending in 0b00011 is rotated right by 3.
        int rot = Integer.rotateRight(folded, folded & 0x1F);
        int rot2 = Integer.rotateLeft(folded, 21);

        return acc ^ (mix + ((mix ^ acc) + rot) ^ rot2);
    }

    /**
     * Hashes up to 16 rows by up to 16 columns of a possibly jagged matrix into one packed long.
     * Rows are visited top to bottom, null rows are skipped, and a short row contributes only its
     * own cells.
     */
    public long hashMatrix(int[][] value) {
        int hash = seed;
        int state = 356187497;
        int mix = Integer.reverseBytes(hash) ^ 0x153AFD69;
        int rows = value == null ? 0 : Math.min(value.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = value[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Indexes value[r] again rather than row; both name the same array here.
                int cell = value[r][c];

                // hash ^ state compared as signed, so any result with the sign bit set falls to
                // the else arm and clears state.
                if ((hash ^ state) >= 8) {
                    hash ^= state - seed ^ state + seed;
                } else {
                    state = 0;
                }

                for (int step = 0; step < 2; step++) {
                    state = state * hash ^ (hash ^ hash);
                    mix -= ((state | hash) ^ state & 0x27C) + Integer.rotateLeft(mix, mix & 0x1F);
                }

                int rotated = Integer.rotateRight(state, mix & 0x1F) ^ mix;
                // Only the highest set bit of each cell enters here, and cells are not read
                // elsewhere, so cells sharing their top bit (5 and 6 both give 4) affect the hash
                // identically.
                mix = rotated - ((Integer.highestOneBit(cell) ^ rotated) - (state - rotated));

                int temp = hash - (Integer.rotateLeft(state, state & 0x1F) ^ (state + mix) * 39);
                hash = temp - (temp + state);
            }
        }

        int rot = Integer.rotateLeft(state, 5);
        // High half is (rotated state - mix) ^ hash; low half is state zero-extended by the mask.
        return ((long) (rot - mix ^ hash) << 32) ^ (state & 0xFFFFFFFFL);
    }

    /**
     * Splits the first 64 characters into tokens, closing a token after any character where bit 0
     * of tail ^ prod ^ mix is clear; joining the returned tokens gives back that prefix. It
     * returns an array rather than a list.
     */
    public String[] splitTokens(String value) {
        int state = 356187181;
        int mix = Integer.bitCount(seed) ^ 0x153AFC2D;
        String text = value == null ? "" : value;
        int length = Math.min(text.length(), 64);

        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);

            int base = mix - (state - seed + (Integer.reverseBytes(mix) ^ state));
            int prod = base * base ^ base * state;
            // & binds before ^ and + before ^, so this XORs (state | seed), (state & 0x39D) and
            // (prod + state) before adding base.
            mix = base + ((state | seed) ^ state & 0x39D ^ prod + state);

            // The else arm folds (prod + ch) * 495 with state shifted by seed's low five bits, so
            // each character changes state on either path.
            if (prod - seed == state) {
                int shifted = state - (prod >>> (mix & 0x1F));
                state = shifted ^ ((shifted | ch) ^ shifted & 0x3D6) - ((shifted | mix) ^ shifted & 0x291);
            } else {
                state -= state >> (seed & 0x1F) ^ (prod + ch) * 495;
            }

            // round takes 3, 2 and 1, giving three passes that each rewrite mix.
            for (int round = 3; round > 0; round--) {
                if ((prod ^ prod) >= round) {
                    mix = seed ^ prod ^ state + prod;
                } else {
                    mix = mix * mix - (state ^ round);
                }
            }

            sb.append(ch);
            int tail = Integer.rotateLeft(state, 21);
            boolean tailEven = ((tail ^ prod ^ mix) & 0x1) == 0;

            if (tailEven) {
                tokens.add(sb.toString());
                sb.setLength(0);
            }
        }

        // Appends any characters after the last boundary, so no kept character is dropped.
        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Folds up to 32 longs, first to last, into one packed long; each long is first reduced to an
     * int by XORing its upper and lower halves.
     */
    public long hashLongs(long[] values) {
        int hash = seed;
        int state = 356186959;
        int mix = Integer.reverse(hash) ^ 0x153AFB4F;
        int length = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < length; i++) {
            long raw = values[i];
            // Example: 0x0000000100000002 reduces to 1 ^ 2 = 3.
            int combo = (int) (raw ^ (raw >>> 32));

            int masked = state & 0x127 ^ (state | state) ^ hash * state;
            int diff = masked - (masked ^ seed);
            int sum = hash + ((mix + diff) * 313 - (mix - mix));

            // sum * seed == sum means sum * (seed - 1) wraps to 0; with the default seed 620750,
            // seed - 1 is odd and so invertible modulo 2^32, and the test holds only when sum is
            // 0.
            if (sum * seed == sum) {
                mix -= diff - combo;
                hash = (diff ^ seed) + (mix >> (seed & 0x1F));
            } else {
                hash = (sum >> (mix & 0x1F)) - (sum & 0xF9 ^ (sum | mix));
            }

            // + binds before ^, so state = diff ^ (diff + diff).
            state = diff ^ diff + diff;
        }

        int rot = Integer.rotateLeft(state, 12);
        return ((long) (rot ^ hash ^ mix) << 32) ^ (state & 0xFFFFFFFFL);
    }

    /**
     * Tallies the first 64 characters into 7 buckets, adding 1..4 per character from mix & 3, so
     * for n characters the counts sum to between n and 4n; ten characters give a total of 10 to
     * 40.
     */
    public int[] countCharBuckets(String value) {
        int hash = seed;
        int state = 356187282;
        int mix = Integer.bitCount(hash) ^ 0x153AFC92;
        String text = value == null ? "" : value;
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[7];

        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);

            int base = mix - (state + seed);
            // The selector is (lowestOneBit(seed) ^ hash) & 3; values 2 and 3 both take the
            // default arm.
            switch ((Integer.lowestOneBit(seed) ^ hash) & 3) {
                case 0 -> hash -= (base + ch) * 857 ^ Integer.rotateLeft(hash, base & 0x1F);
                case 1 -> state -= ((base | state) ^ base & 0x5B) + (state + state);
                default -> state = (base + ch) * 751;
            }

            mix = base * seed ^ state * ch;
            int temp = hash - (Integer.rotateRight(state, hash & 0x1F) + (Integer.reverseBytes(hash) ^ hash));
            hash = temp + (temp - mix - (mix - ch));

            // Clearing the sign bit keeps the index in 0..6 before it is used as an array index.
            int key = ((Integer.rotateLeft(state, 9) ^ hash ^ mix) & 0x7FFFFFFF) % 7;

            buckets[key] += (mix & 0x3) + 1;
        }

        return buckets;
    }

    /**
     * Returns one byte per kept input byte (at most 32). Each output byte is the low 8 bits of a
     * stirred value; offset only seeds hash, and the input byte enters through the state update in
     * the second inner loop.
     */
    public byte[] xorBytes(byte[] value, int offset) {
        int hash = offset ^ seed;
        int state = 356187177;
        int mix = Integer.reverseBytes(hash) ^ 0x153AFC29;
        int length = value == null ? 0 : Math.min(value.length, 32);
        byte[] result = new byte[length];

        for (int i = 0; i < length; i++) {
            // Java bytes are signed, so 0xFF enters later arithmetic as -1, sign-extended.
            byte b = value[i];

            int swapped = Integer.reverseBytes(mix) ^ mix;
            int base = mix - (swapped + (hash + seed) * 523);
            int temp = hash ^ seed + base - Integer.rotateLeft(state, state & 0x1F);
            state += Integer.rotateRight(state, seed & 0x1F) ^ temp >> (base & 0x1F);
            hash = temp + (Integer.bitCount(base) ^ temp ^ Integer.rotateLeft(base, seed & 0x1F));

            for (int j = 0; j < 2; j++) {
                state = (base | base) ^ base & 0x75;
            }

            mix = base - (state + hash);

            for (int j = 0; j < 4; j++) {
                // >> binds before <=, so this tests (mix >> (state & 0x1F)) <= 24 four times,
                // rewriting state or mix on each pass.
                if (mix >> (state & 0x1F) <= 24) {
                    state = (state ^ b) + (hash ^ state);
                } else {
                    mix ^= mix + mix;
                }
            }

            // The cast keeps only the low 8 bits; a stirred value of 0x1234 becomes 0x34.
            result[i] = (byte) (Integer.rotateLeft(state, 27) ^ hash ^ mix);
        }

        return result;
    }

    /**
     * Folds up to 32 longs into one packed long, visiting the last kept element first; each long
     * is reduced to an int by XORing its halves.
     */
    public long foldLongs(long[] value) {
        int hash = seed;
        int state = 356186626;
        int mix = Integer.reverse(hash) ^ 0x153AFA02;
        int length = value == null ? 0 : Math.min(value.length, 32);

        for (int i = 0; i < length; i++) {
            long cur = value[length - 1 - i];
            int xLong = (int) (cur ^ (cur >>> 32));

            int temp = mix + (Integer.reverse(mix) ^ mix ^ Integer.rotateRight(hash, hash & 0x1F));
            hash -= temp - seed ^ ((temp | state) ^ temp & 0x2BE);
            mix = temp + (temp << (state & 0x1F));

            // Shifts bind before &, so this is (state >>> (mix & 0x1F)) & 3, a selector in 0..3.
            int sel = state >>> (mix & 0x1F) & 0x3;
            switch (sel) {
                case 0 -> state += state * hash + ((mix | state) ^ mix & 0x3A);
                case 1 -> mix = hash + seed;
                case 2 -> hash -= (Integer.reverse(seed) ^ hash) - (mix >>> (xLong & 0x1F));
                case 3 -> mix -= Integer.bitCount(seed) ^ mix ^ ((seed | state) ^ state & 0x285);
                default -> mix -= (seed ^ state) + Integer.rotateRight(state, xLong & 0x1F);
            }

            for (int j = 0; j < 2; j++) {
                // For j = 0 this is hash < 0, true for negative hash; for j = 1 the unsigned shift
                // is never negative, so the test holds only when hash is 0 or 1.
                if (hash >>> (j & 0x1F) < j) {
                    state += (state + state) * 203;
                } else {
                    mix ^= Integer.bitCount(hash) ^ state;
                }
            }

            // Doubling shifts state left by one, dropping its top bit.
            state += state;
        }

        int rot = Integer.rotateLeft(state, 17);
        return ((long) (rot ^ hash ^ mix) << 32) ^ (state & 0xFFFFFFFFL);
    }

    /**
     * Multiplies each of up to 32 doubles by (k + 1) / (|mix| + 1), where k is 0..127 from the
     * stirred bits. The factor is positive and at most 128, so each output keeps its input's sign,
     * zeros stay zero, NaN stays NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] value) {
        int hash = seed;
        int state = 356187262;
        int mix = Integer.reverseBytes(hash) ^ 0x153AFC7E;
        int length = value == null ? 0 : Math.min(value.length, 32);
        double[] out = new double[length];

        for (int i = 0; i < length; i++) {
            // Keeps only the low 32 bits of the IEEE bit pattern; 1.0 is 0x3FF0000000000000, so it
            // contributes 0 here, as 2.0 does.
            int f = (int) Double.doubleToLongBits(value[i]);

            int temp = hash ^ (seed + hash) * 307;
            state -= Integer.rotateRight(mix, temp & 0x1F) ^ ((temp | mix) ^ temp & 0x195);
            hash = temp + (f + mix);
            mix -= (state | hash) ^ state & 0x3DC;

            for (int step = 0; step < 4; step++) {
                // The product wraps modulo 2^32 before the comparison with 15.
                if ((state + hash) * 213 == 15) {
                    state = (Integer.reverseBytes(mix) ^ hash) - (state ^ Integer.highestOneBit(seed));
                } else {
                    mix -= (hash | state) ^ hash & 0x219;
                }
            }

            // Casting mix to double before Math.abs matters: Math.abs(Integer.MIN_VALUE) stays
            // negative as an int, but as a double it becomes 2147483648.0, so the divisor is at
            // least 1.
            out[i] = value[i] * (((Integer.rotateLeft(state, 25) ^ hash ^ mix) & 0x7F) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Scrambles one int under seed with fixed work and nothing carried between calls.
     */
    public int mixValue(int value) {
        int hash = seed ^ value;
        int state = 356187017;
        int mix = Integer.bitCount(hash) ^ 0x153AFB89;

        for (int i = 0; i < 4; i++) {
            // mix does not change inside this loop, so state grows by the same term four times.
            state += Integer.reverseBytes(seed) ^ mix;
        }

        int shifted = hash + (mix >>> (mix & 0x1F));
        int spread = mix ^ state >> (seed & 0x1F);
        int diff = state - shifted * shifted;

        // Compares shifted, unsigned-shifted by seed's low five bits, with diff; on equality diff
        // and shifted are rewritten, otherwise only spread absorbs the byte-reversed value.
        if (shifted >>> (seed & 0x1F) == diff) {
            diff -= (spread ^ spread) + seed * diff;
            shifted -= spread - diff ^ ((spread | diff) ^ spread & 0x94);
        } else {
            spread += Integer.reverseBytes(value) ^ shifted;
        }

        int sum = diff + (value + shifted);
        // Multiplying by 925 wraps modulo 2^32, so large sums give wrapped products rather than an
        // error.
        int out = shifted - (sum + sum) * 925;

        int rot = Integer.rotateLeft(sum, 7);
        return rot ^ out ^ spread;
    }

    /**
     * Folds up to 32 longs into one packed long, visiting the last kept element first; each long
     * is reduced to an int by XORing its halves.
     */
    public long hashLongsAlt(long[] values) {
        int hash = seed;
        int state = 356187058;
        int mix = Integer.reverseBytes(hash) ^ 0x153AFBB2;
        int length = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < length; i++) {
            long cur = values[length - 1 - i];
            int xLong = (int) (cur ^ (cur >>> 32));

            mix = mix - seed ^ hash + mix;
            // << binds before ^, so this is hash + ((mix << (seed & 0x1F)) ^ (highestOneBit(xLong)
            // ^ state)).
            int temp = hash + (mix << (seed & 0x1F) ^ (Integer.highestOneBit(xLong) ^ state));

            Integer.rotateLeft(temp, seed & 0x1F);

            for (int j = 0; j < 3; j++) {
                // Each pass sets state to 2 * state - temp, so three passes give 8 * state - 7 *
                // temp, wrapping.
                state -= temp - state;
            }

            int spread = temp + (mix ^ xLong ^ (seed + mix) * 217);
            state -= (state + xLong) * 923 ^ state * xLong;
            // & binds before ^, so hash = (spread & 0x2EE) ^ (xLong | spread).
            hash = spread & 0x2EE ^ (xLong | spread);
        }

        int rot = Integer.rotateLeft(state, 5);
        return ((long) (rot ^ hash ^ mix) << 32) ^ (state & 0xFFFFFFFFL);
    }

    /**
     * Returns one byte per kept input byte (at most 32); shift is only XORed into the starting
     * hash and does not shift any bits of the input.
     */
    public byte[] transformBytes(byte[] input, int shift) {
        int hash = shift ^ seed;
        int state = 356187470;
        int mix = Integer.reverse(hash) ^ 0x153AFD4E;
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] result = new byte[length];

        for (int i = 0; i < length; i++) {
            // Signed byte: values 0x80..0xFF enter the arithmetic as -128..-1.
            byte value = input[i];

            int base = mix - (hash >>> (mix & 0x1F));
            int temp = hash + (Integer.reverseBytes(hash) ^ state ^ (base + value) * 289);

            if ((temp + base) * 871 == base) {
                temp = state - value ^ ((base | base) ^ base & 0xAE);
            } else {
                state -= temp ^ base;
            }

            hash = temp ^ Integer.rotateRight(base, temp & 0x1F) - (Integer.lowestOneBit(seed) ^ base);

            // Shift binds before &, so branch is (base >>> (seed & 0x1F)) & 3; 2 and 3 both take
            // the default arm.
            int branch = base >>> (seed & 0x1F) & 0x3;
            switch (branch) {
                case 0 -> state += base - state - ((base | hash) ^ hash & 0x392);
                case 1 -> hash ^= base ^ seed;
                default -> hash = state >>> (state & 0x1F);
            }

            // hash ^ hash is 0, so mix is 0 and the output below reduces to (byte) (rot ^ hash).
            mix = hash ^ hash;
            int rot = Integer.rotateLeft(state, 22);
            result[i] = (byte) (rot - mix ^ hash);
        }

        return result;
    }

    /**
     * Derives one int per kept value and insertion-sorts the derived ints; the ordering rules
     * match sortInts, including stability and the flipped test for descending.
     */
    public int[] sortValues(int[] values, boolean descending) {
        int hash = seed;
        int mix = Integer.bitCount(hash) ^ 0x153AFD9C;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];

        for (int i = 0; i < length; i++) {
            int val = values[i];

            hash -= Integer.rotateRight(mix, mix & 0x1F);
            mix -= mix * mix - Integer.rotateRight(mix, val & 0x1F);
            Integer.reverseBytes(356187548);

            for (int j = 0; j < 3; j++) {
                mix = (hash + 356187548) * 861;
            }

            int r = Integer.rotateLeft(356187548, 10);
            out[i] = r - mix ^ hash;
        }

        // Same strict-comparison insertion sort as in sortInts, so equal derived values keep their
        // positions relative to each other.
        for (int i = 1; i < length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Fills 8 buckets over min(length, 64) steps, adding 1..4 each time; the character read in the
     * loop is discarded, so bucket choices depend on seed and the number of characters, not on
     * which characters they are.
     */
    public int[] countHistogram(String value) {
        int hash = seed;
        int state = 356187594;
        int mix = Integer.bitCount(hash) ^ 0x153AFDCA;
        String text = value == null ? "" : value;
        int length = Math.min(text.length(), 64);
        int[] hist = new int[8];

        for (int i = 0; i < length; i++) {
            text.charAt(length - 1 - i);

            int base = mix + (mix + state) * 353;

            for (int j = 0; j < 4; j++) {
                // base and state do not change within this loop, so the same term is XORed into
                // hash four times.
                hash ^= (Integer.highestOneBit(base) ^ base) - (Integer.reverse(state) ^ state);
            }

            int temp = base + (base ^ seed ^ (hash ^ base));
            state -= (seed + state) * 283;
            mix = temp - Integer.rotateLeft(temp, temp & 0x1F);

            // The masked value is non-negative; -1 would mask to 2147483647, which is 7 modulo 8.
            int b = ((Integer.rotateLeft(state, 24) + mix ^ hash) & 0x7FFFFFFF) % 8;
            int add = 1 + (mix & 0x3);

            hist[b] += add;
        }

        return hist;
    }

    /**
     * Buckets up to 32 values into keys 0..10, visiting the last kept element first; the TreeMap
     * returns keys in ascending order, and each entry is the original value XORed with that
     * element's final mix.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int hash = seed;
        int state = 356186872;
        int mix = Integer.reverse(hash) ^ 0x153AFAF8;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < length; i++) {
            int v = values[length - 1 - i];
            // The value feeds the chain only through its bit count, so 3 and 5 (two set bits each)
            // steer the buckets identically even though their stored entries differ.
            int val = mix + (Integer.bitCount(v) ^ hash);
            hash ^= hash + seed;
            Integer.bitCount(seed);

            for (int j = 0; j < 2; j++) {
                val ^= (hash + state) * 137 ^ (hash + hash) * 933;
            }

            int shift = state & 0x1F;
            mix = val - ((state + state) * 45 - (state >>> shift));
            int temp = state - (Integer.rotateLeft(mix, shift) ^ Integer.rotateLeft(state, hash & 0x1F));
            state = temp - (Integer.reverse(mix) ^ temp);

            // % 11 on a non-negative value gives 0..10; -1 masks to 2147483647, which is 1 modulo
            // 11.
            int bucket = ((Integer.rotateLeft(state, 17) + mix ^ hash) & 0x7FFFFFFF) % 11;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }

            list.add(v ^ mix);
        }

        return buckets;
    }

    /**
     * Returns one byte per kept input byte (at most 32); bias is only XORed with seed to form the
     * starting hash.
     */
    public byte[] mixBytes(byte[] in, int bias) {
        int hash = bias ^ seed;
        int state = 356187006;
        int mix = Integer.bitCount(hash) ^ 0x153AFB7E;
        int length = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[length];

        for (int i = 0; i < length; i++) {
            byte b = in[i];
            // The ternary picks a term from the comparison, then + binds before ^, so mix = (mix +
            // term) ^ (state << (b & 0x1F)).
            mix = mix + (((mix | seed) ^ mix & 0x18) < hash
                    ? hash << (seed & 0x1F)
                    : mix * hash - Integer.rotateLeft(mix, mix & 0x1F))
                    ^ state << (b & 0x1F);
            // hash - (hash - b + t) simplifies to b - t with t = lowestOneBit(state) ^ state, so
            // hash then depends only on the current byte and state.
            hash -= hash - b + (Integer.lowestOneBit(state) ^ state);
            int lower = state - (state ^ state);
            state = lower + Integer.rotateRight(lower, seed & 0x1F);

            int rot = Integer.rotateLeft(state, 22);
            int stir = rot ^ hash ^ mix;
            // Only the low 8 bits of stir survive the cast.
            out[i] = (byte) stir;
        }

        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed text plus a hex tag from 0 to 1f
     * taken from the stirred state; null entries count as an empty string with hash code 0. The
     * LinkedHashMap keeps keys in order of first appearance.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int hash = seed;
        int mix = 0x153AFC5D ^ Integer.bitCount(hash);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            String text = values[i];
            // String.hashCode is the standard polynomial over the characters, so equal strings
            // give equal codes at this step.
            int codes = text == null ? 0 : text.hashCode();
            int[] shifts = new int[4];

            int temp = (hash ^ mix) - codes * mix;
            hash = temp - Integer.rotateLeft(temp, seed & 0x1F);

            int mixed = seed * hash;
            mix += hash >> (mix & 0x1F);

            shifts[0] = mix - hash;
            shifts[1] = mixed >>> (mixed & 0x1F);
            shifts[2] = mix + mix;
            int rotation = mix & 0x1F;
            shifts[3] = Integer.rotateLeft(mix, rotation);

            // Folds the four shift terms in index order, each adding a multiple of (shift + mix)
            // and subtracting mixed ^ shift.
            for (int j = 0; j < 4; j++) {
                int shift = shifts[j];
                mixed -= (mixed ^ shift) - (shift + mix) * 563;
            }

            for (int j = 0; j < 4; j++) {
                if ((Integer.bitCount(mix) ^ mix) > mixed) {
                    mixed += Integer.reverseBytes(mix) ^ hash ^ mix >> rotation;
                } else {
                    hash = (hash + mixed) * 291 - (hash >>> (j & 0x1F));
                }
            }

            // & 0x1F leaves 0..31, which toHexString writes as "0" through "1f".
            int nibble = (Integer.rotateLeft(mixed, 14) + mix ^ hash) & 0x1F;
            // Trimming removes leading and trailing whitespace before the tag is appended; " ab "
            // with tag 10 becomes the key "aba".
            String key = (text == null ? "" : text.trim()) + Integer.toHexString(nibble);
            Integer prev = map.get(key);
            // A repeated key increments its count; a new key starts at 1, so the counts add up to
            // the number of strings processed.
            map.put(key, prev == null ? 1 : prev + 1);
        }

        return map;
    }

    /**
     * Maps each of the first 64 characters to one output character in 32..95, so the result has
     * min(length, 64) characters; null becomes empty.
     */
    public String encodeText(String value) {
        int hash = seed;
        int state = 356187088;
        int mix = Integer.bitCount(hash) ^ 0x153AFBD0;
        String text = value == null ? "" : value;
        int length = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);

            // + binds before ^, so base = state ^ (mix + ch).
            int base = state ^ mix + ch;
            hash -= mix >> (hash & 0x1F);
            int temp = mix + (hash ^ mix ^ (Integer.reverse(hash) ^ base))
                    + ((hash >> (ch & 0x1F)) + Integer.rotateRight(base, hash & 0x1F));
            mix = temp - (hash >>> (temp & 0x1F) ^ ((hash | base) ^ hash & 0x304));

            int t;
            int t2;
            // The product wraps, so a large positive sum can turn negative and take the first arm.
            if ((mix + base) * 15 < 1) {
                t = ch | mix;
                t2 = mix & 0x66;
            } else {
                t = hash | mix;
                t2 = hash & 0x33C;
            }

            state = base - (t ^ t2);

            int rot = Integer.rotateLeft(state, 11);
            // - and + bind before ^ and &, so idx = ((rot + mix) ^ hash) & 0x3F, a value in 0..63.
            int idx = (rot + mix ^ hash) & 0x3F;
            sb.append((char) (idx + 32));
        }

        return sb.toString();
    }

    /**
     * Combines two ints under seed into one; both start the hash symmetrically, but first is read
     * again in several terms, so swapping the arguments changes those terms.
     */
    public int combineInts(int first, int second) {
        int hash = second ^ first ^ seed;
        int state = 356187229;
        int mix = Integer.reverseBytes(hash) ^ 0x153AFC5D;
        int stash = mix ^ (mix ^ seed) - (hash - hash);
        // Shifts bind before &, so branch is (stash >> (stash & 0x1F)) & 3, a value in 0..3.
        int branch = stash >> (stash & 0x1F) & 0x3;

        switch (branch) {
            case 0 -> stash = 189391862 - (stash ^ Integer.reverse(first));
            case 1 -> state = hash + seed;
            case 2 -> stash += seed * hash;
            case 3 -> state = 356187229 - (Integer.highestOneBit(seed) ^ hash ^ stash * first);
            default -> state = hash ^ seed;
        }

        int wide = state + Integer.rotateRight(stash, state & 0x1F);
        int sum = wide + stash;

        // sum == stash holds exactly when wide is 0, since sum = wide + stash.
        if (sum == stash) {
            stash += ((hash | seed) ^ hash & 0x51) + (wide & 0x75 ^ (seed | wide));
        } else {
            hash += sum;
        }

        // * binds before ^, so the rotated value is ((first + hash) * 11) ^ ((hash + hash) * 587),
        // rotated left by 24.
        int rotOut = Integer.rotateLeft((first + hash) * 11 ^ (hash + hash) * 587, 24);
        return rotOut ^ hash ^ stash;
    }

    /**
     * Scales up to 32 doubles by a positive factor of at most 128, as in scaleDoubles, so signs,
     * zeros, NaN and infinities carry through unchanged.
     */
    public double[] scaleDoublesAlt(double[] value) {
        int hash = seed;
        int state = 356187468;
        int mix = Integer.bitCount(hash) ^ 0x153AFD4C;
        int length = value == null ? 0 : Math.min(value.length, 32);
        double[] out = new double[length];

        for (int i = 0; i < length; i++) {
            int f = (int) Double.doubleToLongBits(value[i]);

            mix -= (state >>> (hash & 0x1F)) - (hash >> (mix & 0x1F));
            int t = hash ^ Integer.rotateRight(state, seed & 0x1F) + (mix + f);

            // round runs once with next = 0, so the test is whether (state | 0) ^ (state & 0x13)
            // is negative.
            for (int round = 1; round > 0; round--) {
                int next = round - 1;
                if (((state | next) ^ state & 0x13) < next) {
                    t ^= state - t - (Integer.lowestOneBit(mix) ^ t);
                } else {
                    mix = Integer.rotateLeft(state, seed & 0x1F);
                }
            }

            state = Integer.rotateLeft(mix, t & 0x1F);
            hash = mix + t - (t + f);

            // - binds before ^, so the 7-bit selector is ((rotateLeft(state, 13) - mix) ^ hash) &
            // 0x7F.
            out[i] = value[i] * (((Integer.rotateLeft(state, 13) - mix ^ hash) & 0x7F) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Generates min(64, max(0, width)) packed longs from seed and width; width is also XORed into
     * the starting hash, so width 3 gives three values and a negative width gives none.
     */
    public List<Long> expandLongs(int width) {
        int hash = seed ^ width;
        int state = 356186917;
        int mix = Integer.reverseBytes(hash) ^ 0x153AFB25;
        List<Long> values = new ArrayList<>();
        int count = Math.min(64, Math.max(0, width));

        for (int i = 0; i < count; i++) {
            int t = state - ((mix | state) ^ mix & 0x15D);
            int acc = t - (mix ^ t);

            for (int j = 0; j < 2; j++) {
                // highestOneBit(hash) ^ acc is compared as signed with acc, so the sign bits of
                // both decide most outcomes.
                if ((Integer.highestOneBit(hash) ^ acc) >= acc) {
                    acc -= (hash + acc) * 941 - (mix + i) * 659;
                } else {
                    hash = (hash >>> (hash & 0x1F)) + mix * mix;
                }
            }

            hash -= hash * hash ^ acc * seed;

            // mix + seed can wrap before the comparison, so large positive mix may compare as
            // negative.
            if (mix + seed > acc) {
                acc += (acc >>> (acc & 0x1F)) - (hash - hash);
                mix -= (hash | i) ^ hash & 0x1C0 ^ acc >> (hash & 0x1F);
            } else {
                hash += mix + seed;
            }

            int stir = acc + (((hash | seed) ^ hash & 0x2FD) - ((mix | hash) ^ mix & 0x22C));
            state = stir - ((stir | seed) ^ stir & 0x96);

            int rot = Integer.rotateLeft(state, 5);
            // High half is ((rot + mix) ^ hash); low half is state zero-extended.
            long packed = ((long) (rot + mix ^ hash) << 32) ^ (state & 0xFFFFFFFFL);
            values.add(packed);
        }

        return values;
    }

    /**
     * Produces up to 32 running sums of packed per-element hashes: results[i] = results[i - 1] +
     * packed(i), with results[0] = packed(0), wrapping on overflow.
     */
    public long[] cumulativeLongs(int[] value) {
        int hash = seed;
        int state = 356187154;
        int mix = Integer.bitCount(hash) ^ 0x153AFC12;
        int length = value == null ? 0 : Math.min(value.length, 32);
        long[] results = new long[length];
        long running = 0L;

        for (int i = 0; i < length; i++) {
            int v = value[i];
            int t1 = mix + (Integer.rotateLeft(state, mix & 0x1F) ^ (state + v) * 617);
            // Precedence: t1 ^ ((t1 >>> (t1 & 0x1F)) - ((state | v) ^ (state & 0x31E))).
            mix = t1 ^ (t1 >>> (t1 & 0x1F)) - ((state | v) ^ state & 0x31E);

            for (int j = 0; j < 2; j++) {
                int rotated = Integer.rotateLeft(state, mix & 0x1F);
                hash = rotated - (state + seed) * 463;
                // Each pass rotates state, derives hash from it and folds hash back into state, so
                // the second pass starts from the first pass's result.
                state ^= hash + state - seed * hash;
            }

            hash = ((hash | state) ^ state & 0x9B) + Integer.rotateLeft(hash, hash & 0x1F);
            Integer.highestOneBit(seed);
            Integer.reverseBytes(mix);
            Integer.rotateLeft(hash, v & 0x1F);

            // seed and mix are fixed inside this loop, so state decreases by 4 * (seed + mix),
            // wrapping.
            for (int j = 0; j < 4; j++) {
                state -= seed + mix;
            }

            int rot = Integer.rotateLeft(state, 4);
            running += ((long) (rot + mix ^ hash) << 32) ^ (state & 0xFFFFFFFFL);
            results[i] = running;
        }

        return results;
    }

    /**
     * Derives one int per kept value, then selection-sorts the derived ints in the new array;
     * descending picks the largest remaining value at each step instead of the smallest.
     */
    public int[] selectionSort(int[] value, boolean descending) {
        int hash = seed;
        int state = 356187345;
        int mix = Integer.bitCount(hash) ^ 0x153AFCD1;
        int length = value == null ? 0 : Math.min(value.length, 32);
        int[] out = new int[length];

        for (int i = 0; i < length; i++) {
            int v = value[i];

            // Precedence: state - ((mix | mix) ^ (mix & 0x13A) ^ (state >> (hash & 0x1F))).
            int temp = state - ((mix | mix) ^ mix & 0x13A ^ state >> (hash & 0x1F));
            mix -= Integer.highestOneBit(mix) ^ temp;
            state = (hash ^ hash) - (temp + mix) * 237;

            for (int round = 1; round > 0; round--) {
                int next = round - 1;
                if ((Integer.reverseBytes(seed) ^ hash) != next) {
                    hash = Integer.highestOneBit(seed) ^ state;
                } else {
                    hash += state - hash;
                }
            }

            out[i] = Integer.rotateLeft(state, 17) - mix ^ hash;
        }

        // Selection sort, trace for [1, 3, 2] descending: i = 0 finds 3 at index 1 and swaps,
        // giving [3, 1, 2]; i = 1 finds 2 at index 2 and swaps, giving [3, 2, 1]. A swap with
        // itself leaves the slot unchanged.
        for (int i = 0; i < length; i++) {
            int minIndex = i;
            for (int j = i + 1; j < length; j++) {
                if (descending ? out[j] > out[minIndex] : out[j] < out[minIndex]) {
                    minIndex = j;
                }
            }
            int tmp = out[i];
            out[i] = out[minIndex];
            out[minIndex] = tmp;
        }

        return out;
    }

    /**
     * Splits the first 64 characters into words; a word closes after any character where bits 0
     * and 2 of the stirred value are both clear, and the tail is kept, so joining the words gives
     * back the prefix.
     */
    public List<String> splitWords(String value) {
        int hash = seed;
        int state = 356186691;
        int mix = Integer.reverseBytes(hash);
        mix = mix ^ 0x153AFA43;

        String text = value == null ? "" : value;
        int length = Math.min(text.length(), 64);

        List<String> words = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);

            mix -= (Integer.reverse(state) ^ state) - (state & 0x386 ^ (state | hash));
            for (int j = 0; j < 1; j++) {
                mix += Integer.rotateLeft(hash, ch & 0x1F);
            }

            // & binds before ^, and * before +, so each bracket XORs an OR with a masked AND
            // before the three parts are summed.
            int accum = ((hash | seed) ^ hash & 0xF5) + ((seed | mix) ^ mix & 0x3AE)
                    + ((Integer.bitCount(ch) ^ mix) + (hash + hash) * 867);
            state = accum - (Integer.rotateLeft(hash, mix & 0x1F) + (mix + accum) * 575);
            int idx = 3;

            // The do-while runs with idx 3, 2 and 1, three passes, each rewriting hash from the
            // comparison with state.
            do {
                if ((hash + mix) * 503 < state) {
                    hash -= hash * hash;
                } else {
                    hash = mix - idx;
                }
            } while (--idx > 0);

            sb.append(ch);

            int rot = Integer.rotateLeft(state, 6);
            // & 5 tests bits 0 and 2 together; a stirred value ending in binary 010 closes a word,
            // one ending in 001 does not.
            boolean boundary = ((rot + mix ^ hash) & 5) == 0;

            if (boundary) {
                words.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) words.add(sb.toString());
        return words;
    }

    /**
     * Splits the first 64 characters read back to front, so each piece holds characters in reverse
     * and joining the pieces gives that prefix reversed: "abc" can come back as ["cb", "a"]. A
     * piece closes when bits 1 and 2 of the stirred value are both clear.
     */
    public String[] splitBySeparator(String value) {
        int hash = seed;
        int state = 356186609;
        int mix = Integer.reverse(hash) ^ 0x153AF9F1;
        String text = value == null ? "" : value;
        int length = Math.min(text.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = text.charAt(length - 1 - i);

            int temp = state ^ ((hash | state) ^ hash & 0x264) + (Integer.reverseBytes(state) ^ state);
            state = temp + (mix + temp);
            int masked = hash ^ ((seed | mix) ^ mix & 0x308);
            int sum = masked + (mix ^ masked);
            // The character enters through (sum + ch) * 549, so changing one character shifts hash
            // by a multiple of 549, wrapping.
            hash = sum - ((sum + ch) * 549 + ((mix | mix) ^ mix & 0xEE));

            for (int j = 0; j < 3; j++) {
                int step = state + (mix * hash - hash * seed);
                state = step + (hash * seed ^ step >> (seed & 0x1F));
            }

            sb.append(ch);

            int rot = Integer.rotateLeft(state, 27);
            // & 6 checks bits 1 and 2 together.
            boolean boundary = ((rot - mix ^ hash) & 6) == 0;

            if (boundary) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }

        // Keeps characters after the last boundary so the reversed prefix is complete.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scales up to 32 doubles by a positive factor of at most 128, like scaleDoubles, so each
     * output keeps its input's sign.
     */
    public double[] weighDoubles(double[] value) {
        int hash = seed;
        int state = 356186749;
        int mix = Integer.bitCount(hash) ^ 0x153AFA7D;
        int length = value == null ? 0 : Math.min(value.length, 32);
        double[] out = new double[length];

        for (int i = 0; i < length; i++) {
            int f = (int) Double.doubleToLongBits(value[i]);

            int t = hash - ((mix | state) ^ mix & 0x3B ^ ((mix | mix) ^ mix & 0x171));
            state ^= (state | t) ^ state & 0x1EA;

            // 33 leaves remainder 1 modulo 4, so the selector equals (t + state) & 3, one of four
            // arms.
            switch ((t + state) * 33 & 0x3) {
                case 0 -> t += (seed + state) * 769 ^ (state + seed) * 567;
                case 1 -> t -= state ^ mix;
                case 2 -> mix -= Integer.rotateLeft(mix, state & 0x1F);
                default -> mix += t >>> (f & 0x1F) ^ state - state;
            }

            // round takes 2 then 1; state * state wraps and is compared as signed against mix.
            for (int round = 2; round > 0; round--) {
                if (state * state >= mix) {
                    t ^= t ^ t;
                } else {
                    t += (seed ^ state) + (state + round) * 473;
                }
            }

            hash = t - ((Integer.highestOneBit(seed) ^ t) - (mix << (mix & 0x1F)));
            mix += (Integer.bitCount(seed) ^ state) - (mix ^ state);

            // The selector is ((rotateLeft(state, 5) - mix) ^ hash) & 0x7F, so the multiplier runs
            // from 1 to 128.
            out[i] = value[i] * (((Integer.rotateLeft(state, 5) - mix ^ hash) & 0x7F) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Tallies the first 64 characters into 7 buckets, adding 1..4 per character from mix & 3, so
     * totals lie between n and 4n for n characters.
     */
    public int[] histogramChars(String value) {
        int hash = seed;
        int state = 356187265;
        int mix = Integer.bitCount(hash) ^ 0x153AFC81;
        String text = value == null ? "" : value;
        int length = Math.min(text.length(), 64);
        int[] out = new int[7];

        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);

            // char promotes to int, so state * ch wraps as int arithmetic.
            int left = state - state * ch;
            int right = left - (hash * ch ^ left * hash);
            int t = right ^ ((mix | right) ^ mix & 0x384) - (hash + mix);
            mix -= (mix ^ mix) + (mix << (ch & 0x1F));
            state = t + seed * mix;

            for (int j = 0; j < 2; j++) {
                if (Integer.rotateRight(mix, state & 0x1F) <= hash) {
                    mix ^= state + mix + state * hash;
                } else {
                    state -= ((hash | hash) ^ hash & 0x238) + (mix - seed);
                }
            }

            // Clearing the sign bit keeps idx in 0..6 for the array write.
            int idx = ((Integer.rotateLeft(state, 11) - mix ^ hash) & 0x7FFFFFFF) % 7;
            out[idx] = out[idx] + (1 + (mix & 0x3));
        }

        return out;
    }

    /**
     * Returns the last index whose derived check equals target, or -1; like indexOfMatch it
     * compares derived checks rather than values, and target also seeds the starting hash.
     */
    public int indexOfValue(int[] values, int target) {
        int hash = seed ^ target;
        int state = 356186722;
        int mix = Integer.reverse(hash) ^ 0x153AFA62;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;

        for (int i = 0; i < length; i++) {
            int v = values[i];

            // A single pass; afterwards state equals hash, since state - (state - hash) = hash.
            for (int round = 0; round < 1; round++) {
                hash = (hash ^ Integer.reverse(v)) + (state << (state & 0x1F));
                state -= state - hash;
            }

            for (int j = 0; j < 2; j++) {
                mix = hash * v + ((state + state) * 511 ^ state >>> (state & 0x1F));
            }

            hash = mix - seed - (mix + mix) * 337;
            state = state + (hash + mix) - (hash >> (seed & 0x1F));

            int rot = Integer.rotateLeft(state, 2);
            int check = rot ^ hash ^ mix;
            // No break, so later matches overwrite earlier ones and every kept value is processed.
            if (check == target) {
                index = i;
            }
        }

        return index;
    }

    /**
     * Splits the first 64 characters read back to front into tokens, closing one when bit 0 of the
     * stirred value is clear; each token holds characters in reverse order.
     */
    public String[] splitTokensAlt(String value) {
        int state = 356187156;
        int mix = Integer.bitCount(seed) ^ 0x153AFC14;
        String text = value == null ? "" : value;
        int length = Math.min(text.length(), 64);

        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = text.charAt(length - 1 - i);

            int shift = ch & 0x1F;
            mix ^= (state ^ state) + Integer.rotateRight(state, shift);
            int sum = mix + ch;
            // - binds before ^, so outVal = state ^ ((mix >> shift) - (highestOneBit(sum) ^ sum)).
            int outVal = state ^ (mix >> shift) - (Integer.highestOneBit(sum) ^ sum);
            Integer.reverseBytes(mix);
            Integer.highestOneBit(outVal);

            for (int j = 0; j < 4; j++) {
                mix ^= Integer.lowestOneBit(seed) ^ mix ^ outVal - seed;
            }

            state = outVal ^ (Integer.rotateRight(sum, mix & 0x1F) ^ (outVal + sum) * 963);

            sb.append(ch);
            int rot = Integer.rotateLeft(state, 22);
            int stir = rot ^ sum ^ mix;
            // Only bit 0 of stir decides the boundary, so roughly each character can end a token
            // independently of the text before it.
            boolean boundary = (stir & 0x1) == 0;

            if (boundary) {
                tokens.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Buckets up to 32 values into keys 0..8, visiting the last kept element first; the
     * LinkedHashMap lists buckets in first-hit order, and each entry is the value XORed with that
     * element's final mix.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int hash = seed;
        int state = 356187022;
        int mix = Integer.reverse(hash) ^ 0x153AFB8E;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < length; i++) {
            int v = values[length - 1 - i];

            for (int j = 0; j < 3; j++) {
                mix ^= hash + state;
                state ^= (hash | seed) ^ hash & 0x4E;
            }

            int val = mix ^ (mix + v ^ (Integer.reverse(seed) ^ state));
            int temp = state ^ ((hash + seed) * 943 ^ state + seed);
            mix = temp * hash + (val >>> (hash & 0x1F));

            // Compares byte-reversed seed XOR mix with temp as signed ints; the first arm rewrites
            // hash, the second rewrites mix from the value's lowest set bit.
            if ((Integer.reverseBytes(seed) ^ mix) <= temp) {
                int sum = hash + (hash + temp - (temp + mix) * 861);
                hash = sum + ((mix >> (v & 0x1F)) - (sum >>> (seed & 0x1F)));
            } else {
                mix = Integer.lowestOneBit(v) ^ mix ^ mix;
            }

            state = temp - (hash ^ temp);

            int rot = Integer.rotateLeft(state, 16);
            // % 9 on a non-negative value gives 0..8; -1 masks to 2147483647, which is 1 modulo 9.
            int bucket = ((rot ^ hash ^ mix) & 0x7FFFFFFF) % 9;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ mix);
        }

        return buckets;
    }

    /**
     * Combines two ints under seed; second enters only through the starting hash, while first also
     * feeds the loop and the final terms.
     */
    public int combineWithSeed(int first, int second) {
        int hash = second ^ first ^ seed;
        int mix = Integer.reverse(hash);
        mix = mix ^ 0x153AFD5D;

        int result = 356187485 + (mix - mix);
        for (int i = 0; i < 3; i++) {
            // The product wraps, so whether it exceeds i can flip as hash changes; the first arm
            // XORs first's lowest set bit into result.
            if ((hash + result) * 723 > i) {
                result = result ^ Integer.lowestOneBit(first);
            } else {
                result = mix * mix + (mix << (mix & 0x1F));
            }
        }

        int inner = (first | hash) ^ hash & 0x56 ^ result;
        int wild = mix - ((hash | hash) ^ hash & 0x24F);

        // Precedence: (inner ^ ((hash | inner) ^ (hash & 0x310) ^ (mix + hash))) + (seed + wild) *
        // 429.
        int mixVal = (inner ^ ((hash | inner) ^ hash & 0x310 ^ mix + hash)) + (seed + wild) * 429;
        int rot = Integer.rotateLeft(mixVal, 24);
        return rot ^ hash ^ wild;
    }

    /**
     * Derives one int per kept value and selection-sorts the derived ints into the new array,
     * ascending unless descending is true.
     */
    public int[] sortArray(int[] values, boolean descending) {
        int hash = seed;
        int state = 356187475;
        int mix = Integer.reverseBytes(hash) ^ 0x153AFD53;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];

        for (int i = 0; i < length; i++) {
            int v = values[i];
            // * binds before ^, so hash is XORed with (lowestOneBit(state) ^ state ^ ((hash +
            // hash) * 721)) and with (mix * state).
            hash = hash ^ (Integer.lowestOneBit(state) ^ state ^ (hash + hash) * 721) ^ mix * state;
            int spread = state + (Integer.rotateRight(state, seed & 0x1F) + Integer.rotateRight(mix, mix & 0x1F));

            // Compares the wrapped product hash * mix with the input value; only on equality is
            // mix rebuilt from spread.
            if (hash * mix != v) {
                hash = hash - (Integer.lowestOneBit(hash) ^ mix ^ (Integer.lowestOneBit(hash) ^ hash))
                        + ((seed | mix) ^ mix & 0x2FC);
            } else {
                mix = Integer.highestOneBit(hash) ^ spread ^ (spread ^ hash);
            }

            state = (Integer.bitCount(0) ^ hash) < hash
                    ? Integer.rotateRight(mix, hash & 0x1F)
                    : Integer.rotateRight(mix, 0) + (hash + hash);
            int rot = Integer.rotateLeft(state, 6);
            out[i] = rot ^ hash ^ mix;
        }

        // Same selection sort as in selectionSort, so the result is ordered by the derived values.
        for (int i = 0; i < length; i++) {
            int minIndex = i;
            for (int j = i + 1; j < length; j++) {
                if (descending ? out[j] > out[minIndex] : out[j] < out[minIndex]) {
                    minIndex = j;
                }
            }
            int tmp = out[i];
            out[i] = out[minIndex];
            out[minIndex] = tmp;
        }

        return out;
    }

    /**
     * Hashes the first 64 characters, first to last, with offset XORed into the starting hash;
     * null text is treated as empty.
     */
    public int hashWithSeed(String value, int offset) {
        int hash = offset ^ seed;
        int state = 356187180;
        int mix = Integer.bitCount(hash) ^ 0x153AFC2C;
        String text = value == null ? "" : value;
        int length = Math.min(text.length(), 64);

        for (int i = 0; i < length; i++) {
            char sep = text.charAt(i);

            // + binds before ^ and << before ^, so wild = mix + ((hash + sep) ^ (state << (sep &
            // 0x1F))).
            int wild = mix + (hash + sep ^ state << (sep & 0x1F));

            for (int j = 0; j < 2; j++) {
                // state - state ^ x groups as (state - state) ^ x, which is x, so each pass
                // subtracts rotateLeft(wild, wild & 0x1F) from state.
                state -= state - state ^ Integer.rotateLeft(wild, wild & 0x1F);
                // Trace: with j = 0 hash subtracts hash << 0, which is itself, leaving 0; with j =
                // 1 it subtracts 0 << 1, so hash is 0 after the loop.
                hash -= hash << (j & 0x1F);
            }

            int temp = hash - (hash * sep - (state ^ Integer.reverseBytes(hash)));
            state = seed + temp + ((temp | seed) ^ temp & 0xC6);
            mix = wild ^ (sep + temp ^ (wild + state) * 871);
            hash = temp + (mix + state) * 561;
        }

        int rot = Integer.rotateLeft(state, 9);
        // - binds before ^, so the result is (rotateLeft(state, 9) - mix) ^ hash.
        return rot - mix ^ hash;
    }

    /**
     * Derives one int per kept value and selection-sorts the derived ints, ascending unless
     * descending is true; the input array is only read.
     */
    public int[] sortCopy(int[] values, boolean descending) {
        int hash = seed;
        int state = 356186765;
        int mix = Integer.reverseBytes(hash) ^ 0x153AFA8D;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];

        for (int i = 0; i < length; i++) {
            int v = values[i];

            int calc = hash - (mix ^ state);
            state -= (state + mix) * 545;

            // & binds before ^, so the tested value is (calc | mix) ^ (calc & 0x2F2), compared as
            // signed with v.
            if (((calc | mix) ^ calc & 0x2F2) >= v) {
                mix ^= ((state | calc) ^ state & 0x333) - Integer.rotateRight(mix, mix & 0x1F);
                state -= (Integer.highestOneBit(v) ^ mix) - (mix - state);
            } else {
                calc = (calc & 0x158 ^ (calc | v)) + (mix + state) * 939;
            }

            int pick = mix - (calc >>> (state & 0x1F) ^ Integer.rotateRight(calc, calc & 0x1F));
            hash = calc ^ ((calc | pick) ^ calc & 0x2B);
            // The rotation distance is v's low five bits, so v = 33 rotates by 1.
            mix = Integer.rotateRight(pick, v & 0x1F);

            out[i] = Integer.rotateLeft(state, 20) - mix ^ hash;
        }

        for (int i = 0; i < length; i++) {
            int minIndex = i;
            for (int j = i + 1; j < length; j++) {
                if (descending ? out[j] > out[minIndex] : out[j] < out[minIndex]) {
                    minIndex = j;
                }
            }
            int tmp = out[i];
            out[i] = out[minIndex];
            out[minIndex] = tmp;
        }

        return out;
    }

    /**
     * Scrambles one int under seed with a fixed four-round loop and no state carried between
     * calls.
     */
    public int mixIntRounds(int value) {
        int hash = seed ^ value;
        int state = 356186633;
        int mix = Integer.reverseBytes(hash) ^ 0x153AFA09;
        int s = value & 0x1F;

        int sum = hash + Integer.rotateRight(mix, s);
        Integer.rotateLeft(mix, seed & 0x1F);
        // (sum | sum) is sum, so masked is sum ^ (sum & 0x3B4), which clears the bits of sum that
        // are set in 0x3B4.
        int masked = (sum | sum) ^ sum & 0x3B4;

        for (int i = 0; i < 4; i++) {
            // masked and seed do not change in the loop, so the same arm runs all four times; on
            // the first arm state is rotated right by 4 * s overall.
            if (masked * seed != state) {
                state = Integer.rotateRight(state, s);
            } else {
                state ^= seed + sum;
            }
        }

        return Integer.rotateLeft(state, 26) ^ sum ^ masked;
    }

    /**
     * Copies each entry into a new LinkedHashMap under prefix + original key + a hex tag, visiting
     * entries in the input map's iteration order. Null keys and values become the text "null"
     * through String.valueOf, a null prefix becomes empty, and a null map returns an empty map.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int hash = seed;
        int state = 356187434;
        int mix = Integer.reverse(hash) ^ 0x153AFD2A;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;

        String p = prefix == null ? "" : prefix;
        Set<Map.Entry<String, String>> entries = input.entrySet();

        for (Map.Entry<String, String> entry : entries) {
            String rawKey = String.valueOf(entry.getKey());
            // The key's hash code picks the rotation distance below, so only its low five bits
            // matter at that step.
            int codes = rawKey.hashCode();

            int shift = state - (((hash | mix) ^ hash & 0x2DF) - (state << (state & 0x1F)));
            mix ^= seed * mix - (mix - shift);
            int temp = shift - (Integer.rotateLeft(mix, codes & 0x1F) ^ (hash ^ hash));
            int spread = temp + (hash + temp) * 233;

            for (int i = 0; i < 2; i++) {
            }

            int out1 = mix - spread + (seed + mix) * 605;
            state = spread ^ ((mix | mix) ^ mix & 0x3E0) + (out1 ^ out1);
            hash = out1 & 0x14B ^ (out1 | mix);

            // toHexString prints the int as unsigned hex without leading zeros: -1 gives
            // "ffffffff" and 10 gives "a".
            String key2 = p + rawKey + Integer.toHexString(Integer.rotateLeft(state, 11) + mix ^ hash);

            // If two entries produce the same new key, the later put replaces the earlier value
            // while the key keeps its first position.
            out.put(key2, String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Produces up to 32 running sums of packed per-element hashes, each slot adding the current
     * packed value to the previous slot, wrapping on overflow.
     */
    public long[] cumulativeHashLongs(int[] values) {
        int hash = seed;
        int state = 356187451;
        int mix = Integer.bitCount(hash) ^ 0x153AFD3B;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long running = 0L;

        for (int i = 0; i < length; i++) {
            int val = values[i];

            for (int j = 0; j < 4; j++) {
                // The product wraps before the signed comparison with state; each pass either
                // subtracts shifted hash from state or XORs in its bit count and hash.
                if ((mix + seed) * 201 < state) {
                    state -= hash << (seed & 0x1F);
                } else {
                    state ^= Integer.bitCount(state) ^ hash;
                }
            }

            mix = Integer.rotateRight(state, mix & 0x1F) ^ (hash + hash) * 117;
            int temp = state - (state * seed
                    - Integer.rotateLeft(hash - (state ^ val ^ (state + seed) * 107), seed & 0x1F));
            hash = mix >>> (temp & 0x1F) ^ temp - seed;
            state = temp + ((hash ^ val) - (temp - val));
            // High half is (rotateLeft(state, 1) - mix) ^ hash; low half is state zero-extended
            // before the running sum.
            running += ((long) (Integer.rotateLeft(state, 1) - mix ^ hash) << 32) ^ (state & 0xFFFFFFFFL);
            out[i] = running;
        }

        return out;
    }

    /**
     * Scales up to 32 doubles by a positive factor of at most 128; the factor for each position is
     * built from seed and the carried state only, so the same position gets the same factor
     * whatever the element's value.
     */
    public double[] scaleByHash(double[] value) {
        int state = 356186671;
        int mix = Integer.reverseBytes(seed) ^ 0x153AFA2F;
        int length = value == null ? 0 : Math.min(value.length, 32);
        double[] result = new double[length];

        for (int i = 0; i < length; i++) {
            Double.doubleToLongBits(value[i]);
            int square = mix * mix;
            int swapped = Integer.reverseBytes(square) ^ square;
            int acc = state + (swapped + square);
            mix = (swapped | acc) ^ acc & 0x1FC ^ (seed + swapped) * 293;

            for (int j = 0; j < 3; j++) {
                acc ^= (Integer.highestOneBit(square) ^ mix) + (Integer.reverse(mix) ^ mix);
            }

            state = acc ^ Integer.reverseBytes(acc) ^ mix >>> (square & 0x1F);

            // + binds before ^, so the selector is (square ^ (rotateLeft(state, 16) + mix)) &
            // 0x7F.
            result[i] = value[i] * (((square ^ Integer.rotateLeft(state, 16) + mix) & 0x7F) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }

        return result;
    }

    /**
     * Copies entries into a new LinkedHashMap under prefix + original key + a hex tag, in the
     * input's iteration order; the tag is computed from seed and the entry's position alone, since
     * the key never enters the mixing. Null map, prefix, keys and values are handled as in
     * prefixKeys.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> input, String prefix) {
        int hash = seed;
        int state = 356187529;
        int mix = Integer.bitCount(hash) ^ 0x153AFD89;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;

        String p = prefix == null ? "" : prefix;
        Set<Map.Entry<String, String>> entries = input.entrySet();

        for (Map.Entry<String, String> entry : entries) {
            String rawKey = String.valueOf(entry.getKey());
            hash += (mix + mix) * 923;
            mix -= state - mix;

            for (int j = 0; j < 2; j++) {
                state = (state + hash) * 291;
                mix += ((mix | seed) ^ mix & 0x391) - (state - seed);
            }

            // * binds before +, so state = ((state + state) * 47) + (highestOneBit(mix) ^ mix).
            state = (state + state) * 47 + (Integer.highestOneBit(mix) ^ mix);

            String key3 = p + rawKey + Integer.toHexString(Integer.rotateLeft(state, 28) + mix ^ hash);
            String v = String.valueOf(entry.getValue());

            // A repeated new key replaces the earlier value in place.
            out.put(key3, v);
        }

        return out;
    }

    /**
     * Hashes up to 16 rows by up to 16 columns of a possibly jagged matrix, skipping null rows,
     * into one packed long whose low 32 bits are a fixed constant, so only the high half varies
     * with the input.
     */
    public long hashMatrixAlt(int[][] value) {
        int hash = seed;
        int mix = Integer.reverseBytes(hash) ^ 0x153AFACF;
        int rows = value == null ? 0 : Math.min(value.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = value[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int cell = value[r][c];

                // - binds before ^, so base = hash ^ (hash - hash), which equals hash.
                int base = hash ^ hash - hash;
                mix = seed + base + (base + cell) * 263;
                hash = base + (mix * mix - (base - cell));

                for (int j = 0; j < 2; j++) {
                    hash = (hash ^ Integer.rotateLeft(hash, seed & 0x1F)) - (Integer.reverseBytes(j) ^ mix);
                }

                // lowestOneBit(cell) ^ mix equals cell exactly when mix is cell with its lowest
                // set bit toggled.
                if ((Integer.lowestOneBit(cell) ^ mix) == cell) {
                    Integer.rotateRight(mix, 15);
                    mix = Integer.rotateLeft(356186831, hash & 0x1F);
                } else {
                    hash -= seed * 356186831 - cell * mix;
                }
            }
        }

        int rot = Integer.rotateLeft(356186831, 29);
        return ((long) (rot + mix ^ hash) << 32) ^ (356186831 & 0xFFFFFFFFL);
    }

    /**
     * Tallies the first 64 characters, read back to front, into 4 buckets, adding 1..4 per
     * character, so the counts sum to between n and 4n.
     */
    public int[] histogramWords(String value) {
        int hash = seed;
        int state = 356187182;
        int mix = Integer.reverseBytes(hash) ^ 0x153AFC2E;
        String text = value == null ? "" : value;
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[4];

        for (int i = 0; i < length; i++) {
            char ch = text.charAt(length - 1 - i);

            for (int j = 0; j < 4; j++) {
                hash += ((hash | ch) ^ hash & 0x2EE) + (state + state);
                mix -= mix * seed;
            }

            state -= ch + hash ^ mix >> (mix & 0x1F);
            hash += (mix | mix) ^ mix & 0x10F ^ state - hash;
            mix = (seed + mix) * 751 - (mix + hash);

            int rot = Integer.rotateLeft(state, 12);
            int code = rot ^ hash ^ mix;
            // Clearing the sign bit keeps the bucket in 0..3; -1 masks to 2147483647, which is 3
            // modulo 4.
            int bucket = (code & 0x7FFFFFFF) % 4;
            int add = 1 + (mix & 0x3);

            buckets[bucket] += add;
        }

        return buckets;
    }

    /**
     * Builds a new HashMixer11 on every call and XORs its scrambleInt result with seed to start
     * the hash, so the result also depends on that helper.
     */
    public int mixWithHelper(int value) {
        HashMixer11 helper = new HashMixer11();
        int hash = helper.scrambleInt(value) ^ seed;
        int mix = Integer.bitCount(hash) ^ 0x153AFA01;

        int masked = 0x153AFA01 ^ ((seed | mix) ^ mix & 0x299);
        int spread = masked ^ (Integer.rotateRight(masked, masked & 0x1F) ^ (Integer.reverseBytes(hash) ^ mix));

        for (int round = 4; round > 0; round--) {
            int next = round - 1;
            // spread - hash != spread holds exactly when hash is not 0, so the second arm runs
            // only on rounds that start with hash equal to 0.
            hash ^= spread - hash != spread
                    ? Integer.rotateLeft(spread, mix & 0x1F) + (spread + spread) * 369
                    : (spread ^ mix) - (mix ^ next);
        }

        int folded = mix ^ ((mix | hash) ^ mix & 0xC6);
        int product = hash * seed - Integer.rotateLeft(folded, seed & 0x1F);
        // product - (product + product) is -product, so the result is (-product) ^
        // (rotateLeft(spread, 14) + folded).
        return product - (product + product) ^ Integer.rotateLeft(spread, 14) + folded;
    }

    /**
     * Buckets up to 32 values into keys 0..12, visiting the last kept element first; the TreeMap
     * returns keys ascending, and each entry is the value XORed with that element's final mix.
     */
    public Map<Integer, List<Integer>> bucketByThirteen(int[] values) {
        int hash = seed;
        int state = 356187144;
        int mix = Integer.reverse(hash) ^ 0x153AFC08;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < length; i++) {
            int val = values[length - 1 - i];
            int spread = mix ^ (Integer.bitCount(hash) ^ state ^ (hash ^ mix));

            hash -= spread * hash;
            if ((Integer.reverse(seed) ^ spread) <= spread) {
                hash ^= hash + spread;
            } else {
                state ^= Integer.highestOneBit(seed) ^ state;
            }

            for (int round = 3; round > 0; round--) {
                int next = round - 1;
                // round takes 3, 2 and 1, with next one less; spread shifted by its own low five
                // bits is compared as signed with next.
                if (spread >> (spread & 0x1F) <= next) {
                    hash += Integer.reverseBytes(seed) ^ hash ^ seed * spread;
                } else {
                    state ^= (Integer.bitCount(state) ^ spread) - spread * next;
                }
            }

            // The value enters only as a shift distance of state, so only its low five bits affect
            // mix, but the full value is XORed into the stored entry.
            mix = spread - ((state << (val & 0x1F)) + ((seed | spread) ^ spread & 0x12A));
            int big = Integer.rotateLeft(state, 21);
            int folded = big - mix ^ hash;
            int f = folded & 0x7FFFFFFF;
            // f is non-negative, so the bucket is 0..12; -1 masks to 2147483647, which is 10
            // modulo 13.
            int bucket = f % 13;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }

            int out = val ^ mix;
            list.add(out);
        }

        return buckets;
    }

    /**
     * Folds up to 32 longs, last kept element first, into one packed long; each long is reduced to
     * an int by XORing its halves, and beta keeps its starting value for the whole call.
     */
    public long hashLongsThird(long[] input) {
        int alpha = seed;
        int state = 356187195;
        int beta = Integer.bitCount(alpha) ^ 0x153AFC3B;
        int n = (input == null) ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < n; i++) {
            long word = input[n - 1 - i];
            int mix = (int) (word ^ (word >>> 32));

            int t = state * beta;
            int doubled = t + t;

            for (int g = 0; g < 3; g++) {
                alpha += (t ^ alpha) + seed * alpha;
            }

            // * binds before -, so state = doubled * 75 - (t ^ mix), where mix carries the current
            // long.
            state = doubled * 75 - (t ^ mix);

            for (int g = 0; g < 3; g++) {
                alpha = alpha + Integer.rotateLeft(state, alpha & 0x1F) + (state - beta);
            }

            alpha = state ^ beta;
        }

        int r1 = Integer.rotateLeft(state, 1);
        // High half is (r1 + beta) ^ alpha; low half is state zero-extended.
        return ((long) (r1 + beta ^ alpha) << 32) ^ (state & 0xFFFFFFFFL);
    }

    /**
     * Counts up to 32 strings under the trimmed text plus a hex tag from 0 to 1f, in order of
     * first appearance; null entries count as an empty string with hash code 0.
     */
    public Map<String, Integer> countStringsTrimmed(String[] input) {
        int seedA = seed;
        int state = 356187054;
        int seedB = Integer.reverse(seedA) ^ 0x153AFBAE;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = input[i];
            int code = (s == null) ? 0 : s.hashCode();

            // Shift binds before &, so sel = (seedA << (seedB & 0x1F)) & 3, and the four arms
            // cover 0..3.
            int sel = seedA << (seedB & 0x1F) & 3;
            int count = 1;
            if (sel == 0) {
                seedB = state + state - Integer.rotateRight(state, state & 0x1F);
            } else if (sel == 1) {
                seedA += (state + seedB) * 679;
            } else if (sel == 2) {
                seedB = state - state + (seedA + seedA) * 639;
            } else {
                state ^= seedA + code + Integer.rotateLeft(seedB, state & 0x1F);
            }

            int t = seedA - (seedA - seed + (state >>> (code & 0x1F)));
            state = seedB - code;

            int tmp;
            // seedB shifted by seed's low five bits is compared as signed with the string's hash
            // code, choosing how tmp is formed.
            if (seedB >> (seed & 0x1F) < code) {
                state += t - t;
                tmp = t - state * state;
            } else {
                tmp = (Integer.reverse(state) ^ state) + (state - seedB);
            }

            // tmp - (tmp + tmp) equals -tmp, so seedA becomes the wrapped negation of tmp.
            seedA = tmp - (tmp + tmp);

            String keyBase = (s == null) ? "" : s.trim();
            // & 0x1F limits the tag to 0..31, written as "0" through "1f" after the trimmed text.
            String key = keyBase + Integer.toHexString((Integer.rotateLeft(state, 27) - seedB ^ seedA) & 0x1F);

            // A missing key keeps count at 1; an existing key adds one to its stored count.
            Integer cur = out.get(key);
            if (cur != null) {
                count = 1 + cur;
            }

            out.put(key, count);
        }

        return out;
    }

    /**
     * Tallies the first 64 characters into 11 buckets, adding 1..4 per character from seedA & 3,
     * so totals lie between n and 4n for n characters.
     */
    public int[] histogramLetters(String input) {
        int seedLocal = seed;
        int seedB = 356186949;
        int seedA = Integer.reverse(seedLocal) ^ 0x153AFB45;
        String text = (input == null) ? "" : input;
        int n = Math.min(text.length(), 64);

        int[] hist = new int[11];

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);

            int s = seedA - ((seedLocal ^ seedA) + (seedB + seedA) * 233);
            seedB = s + seedLocal;

            // The selector is the rotated local seed's low two bits, 0..3; only arm 1 reads the
            // character itself.
            switch (Integer.rotateRight(seedLocal, s & 0x1F) & 3) {
                case 0 -> seedB -= ((seed | seedB) ^ seedB & 0x2BD) - s * s;
                case 1 -> seedB -= (c ^ seedLocal) + (seedB - s);
                case 2 -> seedLocal += (seedLocal ^ s) + (Integer.reverseBytes(seedLocal) ^ s);
                default -> s = seed + seedB;
            }

            seedA = (s + seedB) * 367 + (seed ^ seedB);

            for (int k = 0; k < 3; k++) {
                // Three passes; each either XORs seedB + seedA into the local seed or subtracts
                // seedLocal ^ seedA, since seedB - seedB is 0.
                if (Integer.rotateRight(seedA, seedLocal & 0x1F) == seedLocal) {
                    seedLocal ^= seedB + seedA;
                } else {
                    seedLocal -= seedB - seedB + (seedLocal ^ seedA);
                }
            }

            // + binds before ^, so the value is (rotateLeft(seedB, 8) + seedA) ^ seedLocal, masked
            // non-negative and reduced modulo 11 to 0..10.
            int bucket = ((Integer.rotateLeft(seedB, 8) + seedA ^ seedLocal) & 0x7FFFFFFF) % 11;
            hist[bucket] = hist[bucket] + ((seedA & 3) + 1);
        }

        return hist;
    }

}
