/*
 * Derives deterministic scrambled values from strings, int and double arrays, matrices, maps and
 * int pairs by running small integer mixing chains over the input. Each method starts its own
 * local registers from the seed field and literal constants, walks a capped prefix of any string
 * or collection, and turns the final register values into its result. Results include a chunk
 * split, a tally, renamed map keys, bucket counts, a sorted or cumulative array, or a packed long.
 * No method writes the seed field, so results depend only on the arguments and the seed at call
 * time, and calls need no particular order. Null inputs are treated as empty.
 */
package app.hash81;

import app.hash129.HashMixer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Simple integer mixing utility built from bit operations and multiplies.
 * This is a custom helper, not a cryptographic hash.
 */
public final class MixHasher {
    /**
     * Read at each call rather than cached, so assigning a new value changes the output of all
     * later calls that use it; nothing in the class assigns it after its initializer.
     */
    public int seed = 528436;
    public final long salt;

    public MixHasher() {
        salt = 73535061L;
    }

    /**
     * Splits up to the first 64 characters of line into non-empty chunks, walking them from last
     * to first, so both the chunk order and the characters inside each chunk come out reversed. A
     * chunk is closed after a character whenever bit 0 of a value derived from the running state
     * is clear. For "abc" with a cut after every character, the result is ["c", "b", "a"].
     * Concatenating the chunks gives the reversed prefix, and null or empty input yields an empty
     * list.
     */
    public List<String> splitChunks(final String line) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int left = 73535722;
        int right = reversed ^ 0x46210ea;
        String text;
        if (line == null) {
            text = "";
        } else {
            text = line;
        }
        // The cap means a 100-character line contributes only its first 64 characters, and index 0
        // reads position limit - 1.
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            left ^= Integer.bitCount(right) ^ right;
            // The shift binds tighter than the mask, so branch is (left >> (left & 31)) & 3, a
            // value from 0 to 3; values 2 and 3 share the last arm.
            int branch = left >> (left & 0x1f) & 3;
            int delta;
            int mixed;
            if (branch != 0) {
                if (branch == 1) {
                    mixed = left * state - (state + right) * 681;
                } else {
                    // On the first character state still equals the seed, so delta is 0 and mixed
                    // is just state; later characters see how far state has drifted from the seed.
                    delta = state - this.seed;
                    mixed = state + delta;
                }
            } else {
                delta = Integer.rotateRight(state, state & 0x1f) + (left - state);
                mixed = state + delta;
            }
            int folded = mixed - (mixed - mixed + mixed * right);
            int zero = folded ^ folded;
            right += ((folded | left) ^ folded & 0x21c) + zero;
            for (int round = 0; round < 3; round++) {
                if (folded * right >= 21) {
                    left ^= zero;
                } else {
                    right ^= Integer.rotateRight(right, this.seed & 0x1f);
                }
            }
            // The new state takes in the character through right >>> (ch & 31), so chunk
            // boundaries depend on the text as well as on the seed.
            state = folded - (Integer.highestOneBit(right) ^ folded ^ (Integer.highestOneBit(left) ^ folded))
                    ^ (right >>> (ch & 0x1f) ^ Integer.rotateRight(left, this.seed & 0x1f));
            sb.append(ch);
            // Only bit 0 decides the cut, and the builder is replaced after every cut so no
            // characters are shared between chunks.
            if (((Integer.rotateLeft(left, 3) - right ^ state) & 1) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing characters that ended without a cut; the length test keeps empty
        // strings out of the result.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Counts the first 32 entries under derived keys: each key is the trimmed entry followed by a
     * lowercase hex suffix from 0 to 1f, computed from the running state and the entry's hashCode.
     * Because state carries over between entries, the same text can get different suffixes at
     * different positions and be counted under separate keys, while identical keys add up. The
     * LinkedHashMap keeps keys in first-seen order; a null array yields an empty map.
     */
    public Map<String, Integer> tallyStrings(final String[] entries) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int left = 73535558;
        int right = bits ^ 0x4621046;
        int count = entries == null ? 0 : Math.min(entries.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String entry = entries[index];
            // A null entry hashes as 0 and is keyed from the empty string, so it is still counted
            // rather than skipped.
            int hash = entry == null ? 0 : entry.hashCode();
            int shift = right & 0x1f;
            int mixed = left ^ (right >> shift) + ((left | state) ^ left & 0x46);
            int round = 4;
            do {
                // The do-while runs exactly four times, comparing against round 4, 3, 2 and 1 in
                // turn.
                if (Integer.rotateLeft(mixed, state & 0x1f) != round) {
                    state ^= Integer.rotateRight(state, mixed & 0x1f) - Integer.rotateLeft(right, shift);
                } else {
                    mixed += this.seed * state;
                }
            } while (--round > 0);
            left = mixed - (right + state);
            state = right - state + (hash + left) * 217;
            String raw = entries[index];
            // Masking with 0x1f limits the suffix to 0..31, so Integer.toHexString yields one or
            // two characters; for example 26 becomes "1a" and the key for " ab " becomes "ab1a".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(left, 10) - right ^ state) & 0x1f);
            Integer prior = tally.get(key);
            int total = 1;
            // The first sighting stores 1; each later identical key stores the prior count plus 1.
            if (prior != null) {
                total = 1 + prior.intValue();
            }
            tally.put(key, total);
        }
        return tally;
    }

    /**
     * Chunks the first 64 characters of line like splitChunks but reads them front to back and
     * returns an array, so the pieces concatenate back to the original prefix. A cut follows any
     * character for which the low three bits of the test value are all zero. Null or empty input
     * gives a zero-length array.
     */
    public String[] splitToArray(final String line) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int left = 73535848;
        int right = bits ^ 0x4621168;
        String text = line == null ? "" : line;
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int mixed = state ^ (Integer.bitCount(state) ^ left);
            for (int round = 0; round < 2; round++) {
                right += this.seed * left;
                mixed = (mixed & 0xd3 ^ (mixed | right)) + Integer.rotateLeft(mixed, right & 0x1f);
            }
            int step = right + (left ^ mixed);
            // Since & binds before ^ and mixed | mixed is mixed, the left side is mixed with the
            // bits of 0x1ce cleared; the first arm runs when that is below left in signed order.
            if (((mixed | mixed) ^ mixed & 0x1ce) < left) {
                int scaled = this.seed * step;
                int swapped = Integer.reverseBytes(mixed) ^ left ^ scaled;
                left = swapped - (swapped ^ step);
            } else {
                // This reduces to step = seed + (lowestOneBit(ch) ^ step); for 'a' (97, lowest set
                // bit 1) step becomes seed + (step ^ 1).
                step -= step - this.seed - (Integer.lowestOneBit(ch) ^ step);
            }
            state = left + ch ^ (step & 0x2a5 ^ (step | ch));
            right = ((state | left) ^ state & 0x323) + (this.seed ^ left);
            sb.append(ch);
            // Three low bits must all be zero for a cut, a stricter test than the single bit used
            // in splitChunks.
            if (((Integer.rotateLeft(left, 15) - right ^ state) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        // Sizing the array from parts.size() gives a result of exactly the number of chunks.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns a new array holding the first 32 values, each multiplied by a factor from 1 to 128
     * and divided by |right| + 1, with both taken from registers that chain across elements. Both
     * factor and divisor are finite and positive, so zero stays zero, NaN stays NaN and infinities
     * keep their sign. A null array gives an empty array.
     */
    public double[] scaleDoubles(final double[] data) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int left = 73535195;
        int right = bits ^ 0x4620edb;
        int count = data == null ? 0 : Math.min(data.length, 32);
        double[] scaled = new double[count];
        for (int index = 0; index < count; index++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern; for 1.0, pattern
            // 0x3FF0000000000000, low is 0, so values differing only in their high bits feed the
            // same low into the mixer.
            int low = (int) Double.doubleToLongBits(data[index]);
            int mixed = left + (state ^ low ^ (left ^ left));
            int round = 4;
            do {
                // Four passes stir mixed with multiples of mixed + low and feed round and right
                // into state before the registers are combined.
                mixed -= (mixed + low) * 987 - (Integer.reverse(right) ^ mixed);
                state += Integer.lowestOneBit(round) ^ right ^ right - round;
            } while (--round > 0);
            int combined = mixed + (right + right ^ state - mixed);
            right -= Integer.rotateRight(state, state & 0x1f);
            left = combined - ((this.seed + state) * 499 - (low + right));
            // The 0x7f mask plus 1.0 gives a factor of 1..128, and casting right to double before
            // Math.abs keeps the divisor positive even for Integer.MIN_VALUE; for right = -3 the
            // divisor is 4.
            scaled[index] = data[index] * (((Integer.rotateLeft(left, 19) ^ state ^ right) & 0x7f) + 1.0) / (Math.abs((double) right) + 1.0);
        }
        return scaled;
    }

    /**
     * Splits the first 64 characters of packet, read front to back, into non-empty segments,
     * closing one whenever bit 1 of the test value is clear. Each character enters through a
     * rotation by ch & 31 bits, so the cut points depend on the text and on the seed. Null or
     * empty input gives an empty list.
     */
    public List<String> splitSegments(final String packet) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int left = 73535857;
        int right = reversed ^ 0x4621171;
        String text = packet == null ? "" : packet;
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            for (int round = 0; round < 3; round++) {
                // state supplies its own shift amount, so the three passes differ: each one shifts
                // by the low bits of the state the previous pass produced.
                state = left << (state & 0x1f) ^ Integer.rotateRight(right, this.seed & 0x1f);
            }
            left = Integer.rotateRight(state, ch & 0x1f);
            int mixed = right ^ left + state;
            state ^= left - left ^ (Integer.lowestOneBit(ch) ^ left);
            right = mixed + (left * left - left * ch);
            sb.append(ch);
            // Only bit 1 is tested; segments concatenate back to the processed prefix in order.
            if (((Integer.rotateLeft(left, 16) ^ state ^ right) & 2) == 0) {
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
     * Splits the first 64 characters from last to first, as splitChunks does, so runs and the
     * characters inside them come out in reverse order. A cut follows any character for which bits
     * 0 and 2 of the test value are both clear. Null or empty input yields an empty list.
     */
    public List<String> splitRuns(final String stream) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int left = 73535163;
        int right = reversed ^ 0x4620ebb;
        String text = stream == null ? "" : stream;
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int mixed = left ^ (Integer.lowestOneBit(left) ^ right) + (left + right);
            int step = right - (Integer.bitCount(ch) ^ right ^ (right ^ ch));
            left = mixed - (mixed << (step & 0x1f));
            // Each of the four passes subtracts left ^ ch from left, while state is set from step
            // alone, so only left accumulates the character here.
            for (int round = 4; round > 0; round--) {
                left -= left ^ ch;
                state = (step | step) ^ step & 0x2f3;
            }
            right = step ^ left * state + Integer.rotateRight(state, left & 0x1f);
            state ^= state >>> (right & 0x1f);
            sb.append(ch);
            // The mask 5 tests bits 0 and 2 together; if either is set, the current run keeps
            // growing.
            if (((Integer.rotateLeft(left, 20) ^ state ^ right) & 5) == 0) {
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
     * Mixes one int with the seed after first passing it through mixShift on a HashMixer instance
     * created for each call, then runs two branches whose choice depends on that shifted value.
     * The result depends on the seed and on what mixShift returns for input.
     */
    public int mixInt(final int input) {
        int shifted = new HashMixer().mixShift(input);
        int mixed = seed ^ shifted;
        int bits = Integer.bitCount(mixed);
        int left = 73535460;
        int right = bits ^ 0x4620fe4;
        if (right != 73535460) {
            mixed = Integer.rotateLeft(73535460, 4) - (73535460 - right);
        } else {
            right += 73535172;
        }
        // The comparison is signed and uses wrapping multiplication, so overflow in (73535460 +
        // shifted) * 167 can flip which branch runs.
        if ((73535460 + shifted) * 167 >= mixed) {
            left = 0x4620fe4 ^ 73535460 + right;
            right -= right * left + ((seed | right) ^ right & 0x1be);
        } else {
            mixed = right * 73535460;
        }
        int step = left - ((right >> (left & 0x1f)) - (Integer.highestOneBit(shifted) ^ mixed));
        int folded = right - (step - right + (step ^ mixed));
        // Addition binds before ^, so the rotated term plus folded is XORed with mixed as the last
        // step.
        return Integer.rotateLeft(step - (((shifted | mixed) ^ mixed & 0x143) - folded * step), 11) + folded ^ mixed;
    }

    /**
     * Hashes up to the first 64 characters of value, read from last to first, into one int whose
     * chain starts from key ^ seed. For each character, four inner rounds update right, then left
     * and mixed take in right and the byte-reversed character. Null and empty strings hash alike
     * because both become "".
     */
    public int hashString(final String value, final int key) {
        int mixed = key ^ seed;
        int swapped = Integer.reverseBytes(mixed);
        int left = 73535983;
        int right = swapped ^ 0x46211ef;
        String input = value == null ? "" : value;
        int limit = Math.min(input.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(limit - 1 - index);
            for (int round = 0; round < 4; round++) {
                int first;
                int second;
                // (mixed ^ left) == left holds exactly when mixed is 0, so the first arm runs only
                // for a zero mixed register, for example on the first character when key equals
                // seed.
                if ((mixed ^ left) == left) {
                    first = seed | mixed;
                    second = mixed & 0x203;
                } else {
                    first = Integer.reverseBytes(right) ^ left;
                    second = mixed + round;
                }
                right ^= first ^ second;
            }
            right += left >>> (left & 0x1f) ^ Integer.rotateRight(mixed, mixed & 0x1f);
            left ^= (right + right) * 311;
            // reverseBytes moves the character's low byte to bits 24..31, so each character
            // reaches the high end of mixed as well as the low bits through the shifted left.
            mixed ^= Integer.reverseBytes(ch) ^ right ^ left >>> (left & 0x1f);
        }
        return Integer.rotateLeft(left, 15) - right ^ mixed;
    }

    /**
     * Computes the greatest common divisor of two adjusted magnitudes and XORs it with mixing
     * terms. Each magnitude is |a| or |b| raised by 1 to 256 from the registers, so both are at
     * least 1 and the remainder step never divides by zero. Widening to long keeps Math.abs of
     * Integer.MIN_VALUE at 2147483648 instead of wrapping.
     */
    public long gcdHash(final int a, final int b) {
        int mixed = a ^ b ^ this.seed;
        int right = Integer.reverseBytes(mixed) ^ 0x4620e76;
        for (int round = 4; round > 0; round--) {
            // The seed is re-read in each of the four passes; mixed is rebuilt from right and the
            // seed, while right accumulates the results.
            int current = this.seed;
            mixed = (73535094 << (right & 0x1f)) - (73535094 + current) * 813;
            right += ((0x4620e76 | mixed) ^ 0x46) - (current + mixed) * 209;
        }
        // The byte-reversed a is folded in after the loop, so a affects the outcome here as well
        // as through the opening XOR.
        int reduced = mixed - (mixed >>> (right & 0x1f)) - (Integer.reverseBytes(a) ^ 0x4620e76);
        int state = this.seed;
        int spread = right ^ 73535094 + state + ((0x4620e76 | a) ^ 0x226);
        int blend = 0x4620e76 ^ state ^ spread + reduced;
        int tail = reduced - (blend + reduced - (Integer.reverseBytes(a) ^ reduced));
        // (tail & 0xff) + 1 lies in 1..256; with a = -5 and tail & 0xff = 10, x becomes 5 + 10 + 1
        // = 16.
        long x = Math.abs((long) a) + (tail & 0xff) + 1L;
        long y = Math.abs((long) b) + (blend & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // With x = 12 and y = 18, the passes go to (18, 12), then (12, 6), then (6, 0), and 6
            // is returned mixed with the tail terms; after the first pass each remainder is
            // smaller than its divisor, so the loop ends.
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int expression is sign-extended to long before the XOR, so a negative value
                // flips all upper 32 bits of the gcd.
                return previous ^ (tail ^ Integer.rotateLeft(blend, 20) ^ spread);
            }
            y = previous % x;
        }
    }

    /**
     * Produces one mixed int per input value, up to 32, with state, left and right chained from
     * element to element, so each output depends on all earlier inputs as well as its own. A null
     * array yields an empty array.
     */
    public int[] mixIntArray(final int[] input) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int left = 73535161;
        int right = swapped ^ 0x4620eb9;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] box = new int[count];
        for (int index = 0; index < count; index++) {
            int value = input[index];
            // The rotation distance comes from the value's low five bits, so the branch depends on
            // the element; the comparison is signed.
            if (Integer.rotateLeft(state, value & 0x1f) <= right) {
                state = (state ^ (state >>> (left & 0x1f)) - (right - state)) + left - (Integer.bitCount(this.seed) ^ right);
            } else {
                left ^= Integer.bitCount(this.seed) ^ right;
            }
            state = (Integer.rotateLeft(state, left & 0x1f) ^ left - this.seed) + (left - value + left * right);
            // Three passes add the same expression to right, because state and value do not change
            // inside the loop.
            for (int round = 3; round > 0; round--) {
                right += (state + value) * 587 + (state - value);
            }
            left = Integer.rotateLeft(right, right & 0x1f);
            box[index] = Integer.rotateLeft(left, 25) - right ^ state;
        }
        return box;
    }

    /**
     * Folds up to 64 characters of text, read back to front, into one int whose chain starts from
     * start ^ seed. Null or empty text skips the loop and returns a value derived only from start
     * and the seed.
     */
    public int foldString(final String text, final int start) {
        int mixed = start ^ seed;
        int reversed = Integer.reverse(mixed);
        int left = 73535563;
        int right = reversed ^ 0x462104b;
        String value = text == null ? "" : text;
        int limit = Math.min(value.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = value.charAt(limit - 1 - index);
            left -= (seed | left) ^ left & 0xeb ^ right + right;
            int round = 4;
            do {
                // The do-while compares against round 4, 3, 2 and 1; when mixed ^ left equals the
                // round, right is stirred instead of mixed.
                if ((mixed ^ left) != round) {
                    mixed -= left * ch ^ Integer.rotateLeft(mixed, ch & 0x1f);
                } else {
                    right += (mixed + left) * 673 - (Integer.highestOneBit(left) ^ right);
                }
            } while (--round > 0);
            right -= Integer.rotateRight(right, right & 0x1f) - (mixed + right);
            mixed = mixed + (Integer.rotateLeft(right, ch & 0x1f) ^ ch + right) + (seed + left);
        }
        return Integer.rotateLeft(left, 2) + right ^ mixed;
    }

    /**
     * Like scaleDoubles, returns the first 32 values each scaled by a factor of 1..128 over
     * |right| + 1, but the registers follow a different mixing chain, so the two methods give
     * different factors for the same data.
     */
    public double[] mixDoubles(final double[] input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int left = 73535541;
        int right = reversed ^ 0x4621035;
        int count = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int low = (int) Double.doubleToLongBits(input[index]);
            int mixed = right + right * right + ((left | state) ^ left & 0x3cd ^ (left ^ low));
            // The loop runs once with round equal to 1, so round - 1 adds 0 to state.
            for (int round = 1; round > 0; round--) {
                left ^= left * low ^ (state ^ low);
                state += left + (round - 1) - (mixed >> (this.seed & 0x1f));
            }
            left = state * mixed + (mixed - low ^ (this.seed ^ mixed));
            right = mixed + Integer.rotateLeft(left, mixed & 0x1f);
            out[index] = input[index] * (((Integer.rotateLeft(left, 25) + right ^ state) & 0x7f) + 1.0) / (Math.abs((double) right) + 1.0);
        }
        return out;
    }

    /**
     * Derives one int per input element, up to 32, then sorts those derived values with an
     * insertion sort, ascending or, when desc is set, descending; the input values themselves are
     * not returned. Because the registers carry between elements, the value derived for an element
     * depends on its position as well as on its content. A null array gives an empty array.
     */
    public int[] sortInts(final int[] arr, final boolean desc) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int left = 73535952;
        int right = reversed ^ 0x46211d0;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] work = new int[count];
        for (int index = 0; index < count; index++) {
            int value = arr[index];
            int current = this.seed;
            // right ^ (right ^ current) equals current, so right is reset to the seed at the start
            // of each element.
            right ^= right ^ current;
            state = state + ((state | left) ^ state & 0x39c ^ (state ^ state)) ^ ((current | left) ^ left & 0x1cd);
            for (int round = 0; round < 4; round++) {
                // The shift binds before !=, so the test is (state << (state & 31)) != 2, choosing
                // in each of four passes between a seed-based and a state-based increment.
                right += state << (state & 0x1f) != 2 ? (this.seed + left) * 409 : state + state ^ state * right;
            }
            left -= value + right ^ state * right;
            Integer.rotateLeft(state, right & 0x1f);
            for (int round = 0; round < 4; round++) {
                state -= Integer.rotateRight(state, this.seed & 0x1f) + (left - right);
            }
            work[index] = Integer.rotateLeft(left, 24) ^ state ^ right;
        }
        // insertion sort, descending when requested
        for (int index = 1; index < count; index++) {
            // Larger entries, or smaller ones when desc is set, shift one slot right and key drops
            // into the gap; equal values stop the scan and keep their order. Ascending [3, 1, 2]:
            // key 1 shifts 3 to give [1, 3, 2], then key 2 shifts 3 to give [1, 2, 3].
            int key = work[index];
            int pos;
            for (pos = index - 1; pos >= 0 && (desc ? work[pos] < key : work[pos] > key); pos--) {
                work[pos + 1] = work[pos];
            }
            // pos ends one before the insertion slot, at -1 when key belongs first, so it is
            // advanced by one.
            pos++;
            work[pos] = key;
        }
        return work;
    }

    /**
     * Copies each entry into a new insertion-ordered map whose keys are prefix + original key + a
     * hex suffix computed from the key's hashCode and from state carried over from earlier
     * entries. Values are copied in their String.valueOf form, and the input map is only read. A
     * null map gives an empty map, and a null prefix is treated as empty.
     */
    public Map<String, String> prefixKeys(final Map<String, String> map, final String prefix) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int left = 73535121;
        int right = swapped ^ 0x4620e91;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            // The four rotation sources are rebuilt for each entry from the current left and
            // right, and the loop below uses them in order.
            int[] rot = new int[4];
            Map.Entry<String, String> e = it.next();
            // String.valueOf turns a null key into "null", so it hashes and prints as that text; a
            // null value likewise becomes "null".
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            left -= (right + h) * 905;
            rot[0] = state ^ left;
            int sft = right & 0x1f;
            rot[1] = Integer.rotateRight(right, sft);
            rot[2] = (left | right) ^ left & 0x30f;
            rot[3] = Integer.rotateLeft(right, sft);
            for (int t = 0; t < 4; t++) {
                right -= ((this.seed | right) ^ right & 0x379) + Integer.rotateRight(right, rot[t] & 0x1f);
            }
            int turn = right & 0x1f;
            state = right ^ right ^ Integer.rotateRight(left, turn);
            for (int w = 0; w < 3; w++) {
                left -= Integer.rotateLeft(left, turn) - (state ^ h);
                state ^= right ^ w;
            }
            // Integer.toHexString prints the int unsigned, in lowercase and without padding, so
            // the suffix is 1 to 8 characters; if two entries yield the same output key, the later
            // put replaces the earlier value.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(left, 18) + right ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds min(max(count, 0), 64) longs from a chain started at seed ^ count, so a negative
     * count gives an empty list. Each element puts a mixed int in its high 32 bits.
     */
    public List<Long> buildLongs(final int count) {
        int knot = seed ^ count;
        int shell = Integer.bitCount(knot) ^ 0x462112f;
        List<Long> vault = new ArrayList<>();
        int span = Math.min(64, Math.max(0, count));
        for (int i = 0; i < span; i++) {
            // slot counts down from span - 1 to 0 and only feeds rotations and masks, so the same
            // count and seed always replay the same sequence.
            int slot = span - 1 - i;
            int spin = (shell ^ (Integer.reverse(73535791) ^ knot ^ Integer.rotateRight(shell, slot & 0x1f)))
                    - ((slot | knot) ^ knot & 0x186);
            int warp = knot ^ (Integer.bitCount(spin) ^ spin) + Integer.rotateLeft(73535791, spin & 0x1f);
            knot = warp + (warp * spin ^ (Integer.lowestOneBit(spin) ^ 0x462112f));
            for (int round = 4; round > 0; round--) {
                int next = round - 1;
                if (spin + spin > 73535791) {
                    spin -= knot >> (knot & 0x1f);
                } else {
                    knot += Integer.reverse(next) ^ knot ^ (Integer.reverseBytes(knot) ^ spin);
                }
            }
            shell = spin ^ ((knot | spin) ^ knot & 0x15d) + Integer.rotateLeft(knot, spin & 0x1f);
            // Shift binds before &, and & before ^, so the element is (mixed int << 32) ^
            // (73535791 & 0xffffffffL): the low 32 bits of every element are that constant and
            // only the high half varies.
            vault.add(Long.valueOf((long) (Integer.rotateLeft(73535791, 8) - shell ^ knot) << 32 ^ 73535791 & 0xffffffffL));
        }
        return vault;
    }

    /**
     * Spreads the first 64 characters of line, read last to first, over four bins, adding a weight
     * of 1 to 4 per character. The bins therefore sum to between n and 4 * n, where n is
     * min(length, 64). Null gives four zeros.
     */
    public int[] countBuckets(final String line) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int left = 73535242;
        int right = reversed ^ 0x4620f0a;
        String raw = line == null ? "" : line;
        int cap = Math.min(raw.length(), 64);
        int[] bins = new int[4];
        for (int at = 0; at < cap; at++) {
            char ch = raw.charAt(cap - 1 - at);
            int round = 4;
            do {
                // The do-while runs four times, with round 4, 3, 2 and 1 scaling left.
                right ^= this.seed * state + Integer.rotateLeft(right, right & 0x1f);
                left = left * round ^ (left + state) * 603;
            } while (--round > 0);
            int mixed = left + (right * state ^ (state + right) * 611) - (state + state) * 593;
            left = mixed ^ (state << (ch & 0x1f) ^ mixed >>> (mixed & 0x1f));
            state -= left + ch + ch * state;
            // Clearing the sign bit before % 4 keeps the index in 0..3 even when the mixed value
            // is negative; the weight (right & 3) + 1 is 1..4.
            bins[((Integer.rotateLeft(left, 2) - right ^ state) & 0x7fffffff) % 4] += (right & 3) + 1;
        }
        return bins;
    }

    /**
     * Renames keys under the same rules as prefixKeys: prefix + key + a hex suffix, values copied
     * as String.valueOf, entry order kept, and an empty map returned for null. Only the mixing
     * chain differs, so the suffixes differ between the two methods for the same input.
     */
    public Map<String, String> hashKeys(final Map<String, String> values, final String prefix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int left = 73535723;
        int right = bits ^ 0x46210eb;
        Map<String, String> next = new LinkedHashMap<>();
        if (values == null) {
            return next;
        }
        String tag = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : values.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            // gate is 0..3 from the low two bits, and each value updates a different register
            // before the shared rounds.
            int gate = (Integer.lowestOneBit(state) ^ left) & 3;
            int round = 2;
            if (gate != 0) {
                if (gate != 1) {
                    if (gate != 2) {
                        left = ((left | state) ^ state & 0x11) + (state >>> (state & 0x1f));
                    } else {
                        right += Integer.bitCount(right) ^ state;
                    }
                } else {
                    state = right << (right & 0x1f);
                }
            } else {
                left += (right >>> (left & 0x1f)) - (Integer.reverseBytes(hash) ^ left);
            }
            // round starts at 2, so the do-while body runs twice.
            do {
                if ((state + left) * 969 < right) {
                    right += state + hash ^ (Integer.bitCount(left) ^ right);
                } else {
                    left = right * right - left * state;
                }
            } while (--round > 0);
            state = right - state;
            int mixed = (Integer.reverseBytes(hash) ^ state) - hash * state;
            left = mixed ^ (this.seed ^ mixed) + (right + mixed) * 637;
            next.put(tag + key + Integer.toHexString(Integer.rotateLeft(left, 26) + right ^ state), String.valueOf(e.getValue()));
        }
        return next;
    }

    /**
     * Counts the first 32 entries under keys shaped as in tallyStrings, the trimmed entry plus a
     * 0..1f hex suffix, but with its own register chain, so the suffixes, and thus which entries
     * share a key, differ from tallyStrings for the same input.
     */
    public Map<String, Integer> tallyStringsAlt(final String[] entries) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int left = 73535508;
        int right = bits ^ 0x4621014;
        int count = entries == null ? 0 : Math.min(entries.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String token = entries[index];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            for (int round = 0; round < 4; round++) {
                int mixed = state ^ (Integer.bitCount(state) ^ state ^ left >> (state & 0x1f));
                // mixed ^ mixed is 0, so each of the four passes sets state to twice the freshly
                // computed mixed.
                state = mixed + mixed - (mixed ^ mixed);
            }
            int base = state + (right ^ hash);
            int spread = base + hash - right * right;
            // Subtraction binds before ^, so state becomes base ^ (base - spread).
            state = base ^ base - spread;
            int gate = right + right & 3;
            int total = 1;
            if (gate != 0) {
                if (gate != 1) {
                    if (gate != 2 && gate != 3) {
                        right -= spread << (this.seed & 0x1f);
                    }
                } else {
                    right = (Integer.lowestOneBit(hash) ^ state) - Integer.rotateLeft(right, right & 0x1f);
                }
            } else {
                right ^= spread + state ^ state - spread;
            }
            left = state - this.seed;
            String raw = entries[index];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(left, 12) + right ^ state) & 0x1f);
            Integer cur = tally.get(key);
            if (cur != null) {
                total = 1 + cur.intValue();
            }
            // Same counting rule as tallyStrings: 1 for a new key, prior count plus 1 for a
            // repeat.
            tally.put(key, total);
        }
        return tally;
    }

    /**
     * Hashes up to 64 characters of line, read front to back, starting the chain from key ^ seed;
     * it differs from hashString in reading direction and mixing steps. Null hashes like "".
     */
    public int hashWithSeed(final String line, final int key) {
        int mixed = key ^ seed;
        int bits = Integer.bitCount(mixed);
        int left = 73535134;
        int right = bits ^ 0x4620e9e;
        String text = line == null ? "" : line;
        int cap = Math.min(text.length(), 64);
        for (int i = 0; i < cap; i++) {
            char ch = text.charAt(i);
            left += (left ^ left) - (Integer.lowestOneBit(ch) ^ right);
            right = mixed * left + Integer.rotateRight(right, right & 0x1f);
            // The special arm runs only when mixed rotated right by left & 31 equals exactly 23;
            // otherwise left is subtracted from mixed.
            if (Integer.rotateRight(mixed, left & 0x1f) == 23) {
                left -= (right ^ right) - (right + right) * 299;
                right += (ch + right) * 51 + (Integer.reverseBytes(seed) ^ mixed);
            } else {
                mixed -= left;
            }
            mixed += Integer.rotateRight(left, mixed & 0x1f) - (right - mixed);
        }
        return Integer.rotateLeft(left, 15) - right ^ mixed;
    }

    /**
     * Hashes at most the first 16 rows and, in each, at most the first 16 cells into a long; null
     * rows are skipped and rows may have different lengths. A null matrix returns the starting
     * registers packed into a long.
     */
    public long hashMatrix(final int[][] matrix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int left = 73535825;
        int right = reversed ^ 0x4621151;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int lim = Math.min(row.length, 16);
                for (int c = 0; c < lim; c++) {
                    // lim - 1 - c walks the capped part right to left, so a 20-cell row feeds
                    // cells 15 down to 0.
                    int cell = matrix[r][lim - 1 - c];
                    // (state | state) is state, and 0x198 has its low two bits clear, so gate
                    // equals state & 3.
                    int gate = ((state | state) ^ state & 0x198) & 3;
                    if (gate != 0) {
                        if (gate != 1) {
                            if (gate != 2) {
                                state ^= gate != 3 ? Integer.rotateLeft(left, right & 0x1f) : (state + cell) * 665 + (state + left);
                            } else {
                                left = (left + state) * 737 + (this.seed + right);
                            }
                        } else {
                            left = left + this.seed + (right ^ cell);
                        }
                    } else {
                        left ^= Integer.bitCount(state) ^ right;
                    }
                    // & binds before ^, so right loses state ^ (state & 0x24d) when right has no
                    // bits state lacks; in general it subtracts (state | right) ^ (state & 0x24d).
                    right -= (state | right) ^ state & 0x24d;
                    int shifted = left - (left >> (state & 0x1f));
                    int reduced = shifted - ((right >> (shifted & 0x1f)) + (this.seed + shifted));
                    left = reduced + (cell + reduced);
                }
            }
        }
        // The cast, shift and mask pack the mixed int into the high half and left, as unsigned,
        // into the low half; without & 0xffffffffL a negative left would sign-extend over the high
        // half.
        return (long) (Integer.rotateLeft(left, 22) + right ^ state) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Derives one int per element, up to 32, with a different chain from sortInts, and returns
     * those derived values sorted ascending or, with desc, descending. Position matters because
     * the registers carry between elements. Null gives an empty array.
     */
    public int[] sortIntsAlt(final int[] arr, final boolean desc) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int left = 73535153;
        int right = swapped ^ 0x4620eb1;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] work = new int[count];
        for (int index = 0; index < count; index++) {
            int value = arr[index];
            int base = left ^ left * state;
            int mixed = state - right ^ Integer.rotateLeft(right, base & 0x1f);
            // mixed - (mixed - right) equals right, so state is set to right here.
            state = mixed - (mixed - right);
            int spread = (base ^ Integer.highestOneBit(state)) - (state + right) * 787;
            left = (spread + state) * 449 + ((spread | spread) ^ spread & 0x147);
            int current = this.seed;
            // gate is the low two bits of state ^ seed; each value updates a different register.
            int gate = (state ^ current) & 3;
            if (gate != 0) {
                if (gate != 1) {
                    if (gate != 2) {
                        state ^= Integer.rotateRight(state, state & 0x1f) + (right + left);
                    } else {
                        right -= state;
                    }
                } else {
                    state = left - value + (current + right) * 841;
                }
            } else {
                right ^= (state ^ state) + state * state;
            }
            work[index] = Integer.rotateLeft(left, 26) - right ^ state;
        }
        // insertion sort, descending when requested
        for (int index = 1; index < count; index++) {
            // The same stable insertion sort as in sortInts; equal values keep their order.
            int key = work[index];
            int pos;
            for (pos = index - 1; pos >= 0 && (desc ? work[pos] < key : work[pos] > key); pos--) {
                work[pos + 1] = work[pos];
            }
            pos++;
            work[pos] = key;
        }
        return work;
    }

    /**
     * Puts up to the first 32 values into 13 buckets, walking them last to first, and stores each
     * as value ^ right rather than as the raw value. Buckets appear in the map in the order they
     * are first hit, and each list keeps processing order. Null gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(final int[] values) {
        int reversed = Integer.reverse(seed);
        int left = 73535162;
        int right = reversed ^ 0x4620eba;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            right ^= left * seed;
            int round = 3;
            int zero;
            int spread;
            // zero is 0, so each pass sets spread to right + round * 951; the last pass has round
            // 1, leaving spread = right + 951.
            do {
                zero = right - right;
                spread = (right << (zero & 0x1f)) + (zero + round) * 951;
            } while (--round > 0);
            int turned = Integer.rotateRight(zero, seed & 0x1f) ^ zero - zero;
            Integer.bitCount(turned);
            for (int pass = 0; pass < 2; pass++) {
                right += (right + spread) * 403;
            }
            left = turned - (spread - value);
            // Clearing the sign bit keeps the remainder in 0..12.
            int bucket = ((Integer.rotateLeft(left, 28) + right ^ spread) & 0x7fffffff) % 13;
            // The int bucket is boxed for the lookup, so equal bucket numbers find the same list.
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            // The stored number is the value XORed with the right register as it stands for this
            // element.
            group.add(Integer.valueOf(value ^ right));
        }
        return groups;
    }

    /**
     * Mixes up to 64 characters of value, read back to front, into one int, starting from key ^
     * seed. Null mixes like "".
     */
    public int mixString(final String value, final int key) {
        int mixed = key ^ seed;
        int bits = Integer.bitCount(mixed);
        int left = 73535632;
        int right = bits ^ 0x4621090;
        String input = value == null ? "" : value;
        int cap = Math.min(input.length(), 64);
        for (int i = 0; i < cap; i++) {
            char ch = input.charAt(cap - 1 - i);
            int step = ch & 0x1f;
            int spread = right + (Integer.rotateLeft(left, step) ^ right >>> step);
            int offset;
            // The product wraps and the comparison is signed; for ch = 'a' (97), left = 2 gives
            // 194 >= 97 and takes the first arm, while left = 0 gives 0 >= 97 and takes the
            // second.
            if (left * ch >= ch) {
                mixed -= (left ^ left) - Integer.rotateRight(mixed, spread & 0x1f);
                offset = spread + mixed;
            } else {
                spread = (left | mixed) ^ left & 0x29e;
                offset = Integer.rotateLeft(mixed, mixed & 0x1f);
            }
            int diff = spread - offset;
            int scaled = seed * diff - (diff - mixed);
            left += left << (left & 0x1f);
            right = left - left - (Integer.reverse(mixed) ^ mixed) ^ scaled;
            // Three passes: while left + mixed differs from right, left is rebuilt from the seed
            // and mixed; otherwise right is rebuilt using w.
            for (int w = 0; w < 3; w++) {
                if (left + mixed != right) {
                    left = (seed | mixed) ^ mixed & 0x140;
                } else {
                    right = (Integer.reverse(w) ^ left) - (seed + mixed);
                }
            }
            mixed ^= (ch + right) * 869;
        }
        return Integer.rotateLeft(left, 27) - right ^ mixed;
    }

    /**
     * Builds min(max(count, 0), 64) longs from a chain started at seed ^ count; negative counts
     * give an empty list. Each element holds a mixed int in the high half and left, unsigned, in
     * the low half.
     */
    public List<Long> buildLongSeries(final int count) {
        int mixed = seed ^ count;
        int reversed = Integer.reverse(mixed);
        int left = 73535637;
        int right = reversed ^ 0x4621095;
        List<Long> out = new ArrayList<>();
        int span = Math.min(64, Math.max(0, count));
        for (int index = 0; index < span; index++) {
            Integer.lowestOneBit(left);
            Integer.rotateRight(mixed, seed & 0x1f);
            for (int round = 0; round < 3; round++) {
                left -= Integer.rotateRight(right, right & 0x1f) + (mixed ^ mixed);
            }
            mixed = (right + left) * 643 - right * right ^ right << (right & 0x1f);
            for (int round = 2; round > 0; round--) {
                int turned = Integer.reverse(mixed) ^ left;
                mixed = turned ^ Integer.rotateRight(turned, left & 0x1f);
            }
            // left += right - left sets left equal to right, so the low half of each element is
            // the current right.
            left += right - left;
            out.add(Long.valueOf((long) (Integer.rotateLeft(left, 29) - right ^ mixed) << 32 ^ left & 0xffffffffL));
        }
        return out;
    }

    /**
     * Counts the first 32 entries under the trimmed entry plus a 0..1f hex suffix, using a third
     * register chain distinct from tallyStrings and tallyStringsAlt. Null entries count under the
     * empty string, and a null array gives an empty map.
     */
    public Map<String, Integer> tallyStringsMixed(final String[] entries) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int left = 73535390;
        int right = bits ^ 0x4620f9e;
        int count = entries == null ? 0 : Math.min(entries.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String token = entries[index];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            int round = 2;
            do {
                // This simplifies to state = left - rotateLeft(state, hash & 31), so the entry's
                // hash picks the rotation of the old state.
                state += left - state - Integer.rotateLeft(state, hash & 0x1f);
                right -= (this.seed ^ left) + (right ^ state);
            } while (--round > 0);
            right ^= right * left;
            // Two passes with next equal to 1 and then 0, each nearly tripling right and
            // subtracting a term built from state and left.
            for (int pass = 2; pass > 0; pass--) {
                int next = pass - 1;
                right = right + (right + right) - (state + next - (left << (next & 0x1f)));
            }
            int base = left - (Integer.bitCount(right) ^ state);
            state ^= ((right | state) ^ right & 0xb9) - ((state | hash) ^ state & 0x16a);
            int spread = base - hash + (Integer.reverse(state) ^ right);
            left = spread - ((hash + spread) * 571 - (state - spread));
            String raw = entries[index];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(left, 16) - right ^ state) & 0x1f);
            Integer prior = tally.get(key);
            int total = 1;
            if (prior != null) {
                total = 1 + prior.intValue();
            }
            tally.put(key, total);
        }
        return tally;
    }

    /**
     * Mixes one int with the seed in a short fixed sequence with no data-dependent branches.
     */
    public int mixIntQuick(final int input) {
        int mixed = seed ^ input;
        int right = Integer.bitCount(mixed) ^ 0x4620f75;
        for (int round = 0; round < 4; round++) {
            // right cancels out of each pass, so every pass sets right to rotateRight(73535349,
            // 21) - mixed and the loop's result does not depend on right's starting value.
            right -= right + mixed - Integer.rotateRight(73535349, 21);
        }
        int base = seed + 73535349;
        // This simplifies to input - 73535349 with wraparound, so the seed cancels out of offset.
        int offset = base - (73535349 + (base - input));
        int sum = right + offset;
        return Integer.rotateLeft(offset - (((offset | right) ^ offset & 0x161) - sum), 20) + right ^ sum * 353;
    }

    /**
     * Renames keys under the same rules as prefixKeys, prefix + key + hex suffix, values as
     * String.valueOf, order kept, empty map for null, with a chain that uses the key's hashCode as
     * a shift amount.
     */
    public Map<String, String> tagKeys(final Map<String, String> map, final String prefix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int left = 73535233;
        int right = bits ^ 0x4620f01;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int mixed = state + (Integer.rotateRight(left, left & 0x1f) + Integer.rotateRight(right, this.seed & 0x1f));
            int shift = hash & 0x1f;
            left -= Integer.rotateRight(left, shift) ^ right - this.seed;
            for (int round = 2; round > 0; round--) {
                int next = round - 1;
                mixed += (Integer.bitCount(this.seed) ^ mixed) + Integer.rotateRight(mixed, left & 0x1f);
                left -= (mixed + next) * 645 - Integer.rotateLeft(right, this.seed & 0x1f);
            }
            state = (right + left) * 985 + (mixed + (right - hash ^ (Integer.reverseBytes(right) ^ left)) >> shift);
            // hash + state != state holds exactly when hash is nonzero in wrapping arithmetic, so
            // keys whose hashCode is 0 take the second arm.
            if (hash + state != state) {
                state -= this.seed + state ^ left * left;
                left = state + left ^ left;
            } else {
                int doubled = right + right;
                right += doubled * 867 - doubled * 235;
            }
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(left, 28) + right ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with the seed in a few steps, with a single branch and no loop.
     */
    public int mixIntShort(final int input) {
        int mixed = seed ^ input;
        int right = Integer.bitCount(mixed) ^ 0x462100b;
        // When input & 31 is 0, for example for input 32, the shift is 0 and base becomes 0.
        int base = 73535499 - (73535499 << (input & 0x1f));
        int spread = mixed ^ right * right;
        // The first arm needs seed * base to equal spread exactly; otherwise right is rebuilt from
        // input and its own low bits.
        if (seed * base == spread) {
            int folded = base ^ base ^ Integer.rotateRight(right, spread & 0x1f) ^ spread;
            spread = seed + base ^ folded - folded;
        } else {
            right = right & 0x21b ^ (input | right);
        }
        int result = spread + (base ^ spread);
        return Integer.rotateLeft(base, 10) - right ^ result;
    }

    /**
     * Renames keys as prefixKeys does, prefix + key + hex suffix, values as String.valueOf,
     * insertion order kept, empty map for null, using a chain in which two fixed passes update
     * right and then left and state before the key's hash enters.
     */
    public Map<String, String> markKeys(final Map<String, String> map, final String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int left = 73535243;
        int right = reversed ^ 0x4620f0b;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            for (int round = 0; round < 2; round++) {
                right += (Integer.reverse(state) ^ state) + Integer.rotateRight(right, state & 0x1f);
            }
            int mixed = right + (left - state - Integer.rotateRight(right, left & 0x1f));
            for (int round = 2; round > 0; round--) {
                int next = round - 1;
                left ^= (Integer.highestOneBit(state) ^ mixed) - (state ^ Integer.bitCount(left));
                // state is rebuilt from left alone on each of the two passes, with next equal to 1
                // and then 0.
                state = (left + next) * 393;
            }
            left = (left + state) * 137;
            int spread = (mixed ^ ((mixed | hash) ^ mixed & 0xca) - (mixed - hash))
                    + (Integer.rotateLeft(left, this.seed & 0x1f) + Integer.rotateRight(left, state & 0x1f));
            right = spread - ((Integer.reverseBytes(spread) ^ spread) + Integer.rotateLeft(spread, left & 0x1f));
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(left, 30) ^ state ^ right), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Renames keys under the same rules as prefixKeys, but the suffix never reads the key's text:
     * the registers change only from the seed and their own values, so the suffix depends only on
     * the seed and the entry's position in iteration order.
     */
    public Map<String, String> labelKeys(final Map<String, String> map, final String prefix) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int left = 73535856;
        int right = swapped ^ 0x4621170;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int mixed = right + Integer.rotateRight(left, this.seed & 0x1f);
            left -= this.seed ^ left ^ (Integer.lowestOneBit(left) ^ mixed);
            int spread = (Integer.bitCount(mixed) ^ left) - (mixed + left) * 143;
            // Three passes alternate between rewriting left from spread and lowering spread by a
            // shifted left and a seed-and-state term.
            for (int round = 3; round > 0; round--) {
                left ^= spread - left;
                spread -= (left >> (spread & 0x1f)) - (Integer.bitCount(this.seed) ^ state);
            }
            int shift = left & 0x1f;
            right = spread ^ (left >> shift) - (state >>> shift);
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(left, 17) - right ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Computes the greatest common divisor of |a| and |b|, each raised by 1 to 256 from the
     * registers, then XORs the result with mixing terms. The long arithmetic keeps Math.abs of
     * Integer.MIN_VALUE positive, and both operands stay at least 1.
     */
    public long gcdMix(final int a, final int b) {
        int mixed = a ^ b ^ seed;
        int right = Integer.reverseBytes(mixed) ^ 0x4620f2f;
        int base = 73535279 + (right + right - (mixed - mixed));
        int spread = mixed + (mixed + right ^ right - seed);
        int tail = base - ((Integer.bitCount(base) ^ base) - (Integer.lowestOneBit(base) ^ spread));
        for (int round = 0; round < 4; round++) {
            spread ^= right * right;
            // tail -= tail + spread leaves tail equal to -spread, so after four passes tail is the
            // negation of the final spread.
            tail -= tail + spread;
        }
        long x = Math.abs((long) a) + (spread & 0xff) + 1L;
        long y = Math.abs((long) b) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // Same Euclid loop as gcdHash: the pair moves from (x, y) to (y, x % y) until the
            // divisor reaches 0.
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (spread ^ Integer.rotateLeft(tail, 8) ^ right);
            }
            y = previous % x;
        }
    }

    /**
     * Scans the first 32 values, derives a check value for each from a chained state, and returns
     * the index of the last one whose check equals target, or -1 if none match or values is null.
     * The values are never compared to target directly.
     */
    public int findLastMatch(final int[] values, final int target) {
        int mixed = seed ^ target;
        int bits = Integer.bitCount(mixed);
        int left = 73535960;
        int right = bits ^ 0x46211d8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int base = left + (mixed + left);
            int spread = mixed ^ right - right + mixed * right;
            for (int round = 0; round < 4; round++) {
                // zero is 0, so each pass sets right to seed + base.
                int zero = spread ^ spread;
                right = zero - ((zero >> (base & 0x1f)) - (seed + base));
            }
            left = base ^ (seed ^ spread);
            mixed = spread + (value * left ^ right * spread);
            // A later match overwrites found, so the last matching index wins.
            if ((Integer.rotateLeft(left, 19) ^ mixed ^ right) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Hashes a matrix into a long under the same caps as hashMatrix: at most 16 rows, at most 16
     * cells each read right to left, and null rows skipped. Its chain starts right multiplying by
     * state for every cell, then branches four ways.
     */
    public long hashMatrixMix(final int[][] matrix) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int left = 73535546;
        int right = swapped ^ 0x462103a;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int lim = Math.min(row.length, 16);
                for (int c = 0; c < lim; c++) {
                    int cell = matrix[r][lim - 1 - c];
                    right *= state;
                    int current = this.seed;
                    // Addition binds before &, so pick is (state + seed) & 3.
                    int pick = state + current & 3;
                    if (pick != 0) {
                        if (pick != 1) {
                            if (pick != 2) {
                                if (pick != 3) {
                                    right = state + cell;
                                } else {
                                    left = (left ^ state) + (Integer.lowestOneBit(right) ^ right);
                                }
                            } else {
                                // right ^ (right ^ current) is current, so this arm sets right to
                                // the seed.
                                right ^= right ^ current;
                            }
                        } else {
                            left ^= ((right | state) ^ right & 0x9f) + ((right | right) ^ right & 0x3a4);
                        }
                    } else {
                        left = cell + left - (left + state) * 355;
                    }
                    // left - (seed + left) is -seed, so reduced is the negated seed whatever left
                    // held.
                    int reduced = left - (this.seed + left);
                    left = reduced ^ Integer.rotateLeft(state, state & 0x1f) + (Integer.lowestOneBit(reduced) ^ reduced);
                    for (int w = 0; w < 2; w++) {
                        right = (right ^ (Integer.reverse(state) ^ right) - ((left | left) ^ left & 0x17b)) + (Integer.bitCount(this.seed) ^ left);
                    }
                }
            }
        }
        // Packs the mixed int into the high half and left, masked to unsigned, into the low half.
        return (long) (Integer.rotateLeft(left, 31) ^ state ^ right) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Returns one mixed byte per input byte, for at most 32 bytes, with the chain started from key
     * ^ seed; a null array yields an empty array.
     */
    public byte[] mixBytes(final byte[] input, final int key) {
        int mixed = key ^ this.seed;
        int bits = Integer.bitCount(mixed);
        int left = 73535443;
        int right = bits ^ 0x4620fd3;
        int cap = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[cap];
        for (int i = 0; i < cap; i++) {
            // Java bytes are signed, so input values 128..255 arrive as -128..-1 and are
            // sign-extended in the int arithmetic below.
            byte b = input[i];
            int h = left + (left >>> (this.seed & 0x1f) ^ left + right);
            Integer.highestOneBit(mixed);
            for (int t = 0; t < 2; t++) {
                h ^= right + h + (mixed - mixed);
            }
            int current = this.seed;
            if (((mixed | current) ^ mixed & 0xad) <= h) {
                right = right - (right ^ b ^ ((right | mixed) ^ right & 0x36c)) + (b + mixed) * 5;
            } else {
                mixed += mixed ^ right ^ ((h | mixed) ^ h & 0x1db);
            }
            left = h ^ (h ^ h);
            mixed = mixed - ((right + mixed) * 165 + (current ^ mixed)) + (Integer.rotateLeft(left, right & 0x1f) + (left + right));
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(left, 14) ^ mixed ^ right);
        }
        return out;
    }

    /**
     * Splits the first 64 characters of text, read last to first, into non-empty pieces using a
     * single mixed register, closing a piece when the low three bits of the test value are all
     * zero. Pieces and their characters come out reversed, and null gives an empty list.
     */
    public List<String> splitWords(final String text) {
        int mixed = Integer.reverseBytes(this.seed) ^ 0x4620e6d;
        String src = text == null ? "" : text;
        int cap = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char ch = src.charAt(cap - 1 - i);
            int base = mixed ^ ch;
            int spread = Integer.bitCount(73535085) ^ base;
            int folded = mixed ^ (Integer.highestOneBit(base) ^ 0x4620e6d ^ spread);
            mixed = folded ^ (folded >>> (this.seed & 0x1f)) + (73535085 - folded);
            for (int w = 0; w < 4; w++) {}
            int turned = Integer.rotateLeft(mixed, ch & 0x1f);
            int current = this.seed;
            sb.append(ch);
            if (((Integer.rotateLeft(73535085, 31) ^ turned + ((turned + current) * 933 - ((current | mixed) ^ mixed & 0x1c5)) ^ mixed)
                    & 7) == 0) {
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
     * Builds min(max(limit, 0), 64) longs from a chain started at seed ^ limit; each holds a mixed
     * int in the high half and left, unsigned, in the low half. A negative limit gives an empty
     * list.
     */
    public List<Long> buildLongPairs(final int limit) {
        int mixed = this.seed ^ limit;
        int reversed = Integer.reverse(mixed);
        int left = 73535393;
        int right = reversed ^ 0x4620fa1;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, limit));
        for (int j = 0; j < n; j++) {
            left += Integer.rotateRight(left, left & 0x1f);
            mixed -= (left + j) * 891;
            int current = this.seed;
            int base = right - (right + current);
            right = base ^ ((current + base) * 869 ^ (mixed + mixed) * 817);
            for (int round = 0; round < 2; round++) {
                int spread = left ^ ((mixed | left) ^ mixed & 0x3db) - (Integer.lowestOneBit(left) ^ mixed);
                left = Integer.rotateLeft(spread, spread & 0x1f) + (right ^ spread);
            }
            // Three passes feed seed ^ mixed into left and then left back into mixed, so each pass
            // sees the other register's latest value.
            int pass = 3;
            do {
                left += this.seed ^ mixed;
                mixed ^= left;
            } while (--pass > 0);
            out.add(Long.valueOf((long) (Integer.rotateLeft(left, 1) + right ^ mixed) << 32 ^ left & 0xffffffffL));
        }
        return out;
    }

    /**
     * Produces running XOR totals for the first 32 values: pref[i] is the XOR of the packed words
     * for elements 0 through i, so pref[i] ^ pref[i - 1] recovers the word for element i. Null
     * gives an empty array.
     */
    public long[] cumulativeLongs(final int[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int left = 73535583;
        int right = bits ^ 0x462105f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] pref = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            state = state - ((Integer.highestOneBit(this.seed) ^ right) + Integer.rotateRight(state, state & 0x1f))
                    ^ (Integer.bitCount(this.seed) ^ left ^ Integer.rotateRight(left, this.seed & 0x1f));
            int spread = (right - ((Integer.reverse(val) ^ state) - state * state) + left) * 335 + (Integer.lowestOneBit(val) ^ state);
            int sum = left + spread;
            // gate is the low two bits of sum; gate 2 leaves the registers unchanged here.
            int gate = sum & 3;
            if (gate != 0) {
                if (gate != 1) {
                    if (gate != 2) {
                        left -= spread + spread ^ ((spread | state) ^ spread & 0x378);
                    }
                } else {
                    state -= sum;
                }
            } else {
                left = left * left - left * spread;
            }
            right = left + state;
            // Each word has the mixed int in the high half and left, unsigned, in the low half
            // before it is XORed into the running total.
            acc ^= (long) (Integer.rotateLeft(left, 18) - right ^ state) << 32 ^ left & 0xffffffffL;
            pref[i] = acc;
        }
        return pref;
    }

    /**
     * Produces running sums, with long wraparound, for the first 32 values. Every added term has
     * 73536016 as its low 32 bits, so the low half of out[i] is (i + 1) * 73536016 mod 2^32 and
     * carries pass into the high half. Null gives an empty array.
     */
    public long[] prefixLongs(final int[] arr) {
        int state = this.seed;
        Integer.bitCount(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            Integer.rotateRight(state, 16);
            // mixed starts each element from state << 16, taken before state absorbs the current
            // value.
            int mixed = state << 16;
            state = state & 0x3c9 ^ (state | 0x4621210) ^ state + val;
            for (int round = 0; round < 3; round++) {
                mixed = this.seed + 73536016 + (((mixed | 0x4621210) ^ mixed & 0x2aa) + (mixed & 0xf1 ^ (mixed | val)));
            }
            int spread = mixed + (Integer.rotateRight(mixed, val & 0x1f) - ((mixed | 0x4621210) ^ mixed & 0x2c0));
            acc += (long) (Integer.rotateLeft(73536016, 25) + spread ^ state) << 32 ^ 73536016 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes one int with the seed through a single branch and a fold of the two branch outputs.
     */
    public int finalizeInt(final int val) {
        int mixed = seed ^ val;
        int base = (Integer.reverseBytes(mixed) ^ 0x4620edc) + (mixed >> (mixed & 0x1f));
        int first;
        int second;
        if ((Integer.reverse(base) ^ 0x4620edc) <= 24) {
            first = base ^ (mixed + val) * 673;
            second = ((mixed | val) ^ mixed & 0x337) + (first + val);
        } else {
            first = (base + val) * 635;
            // second is 0 here, so folded equals first.
            second = mixed - mixed;
        }
        int folded = first ^ second;
        return 73535196 - val - (mixed ^ 0x4620edc) ^ (Integer.rotateRight(folded, 28) ^ folded >> 28)
                ^ (mixed ^ Integer.rotateLeft(73535196, 9));
    }

    /**
     * Spreads the first 64 characters of line, read front to back, over seven bins, adding a
     * weight of 1 to 4 per character; null gives seven zeros.
     */
    public int[] countCharBuckets(final String line) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int left = 73535848;
        int right = swapped ^ 0x4621168;
        String box = line == null ? "" : line;
        int cap = Math.min(box.length(), 64);
        int[] bins = new int[7];
        for (int i = 0; i < cap; i++) {
            char ch = box.charAt(i);
            for (int step = 3; step > 0; step--) {
                int next = step - 1;
                if ((right + left) * 983 == next) {
                    state = (left | left) ^ left & 0x9b;
                } else {
                    right *= state;
                }
            }
            int spread = state + ((Integer.reverse(right) ^ left) + (left + ch) * 483);
            int pass = 4;
            // The do-while runs four times; each pass either stirs right or rebuilds spread from
            // left and the seed.
            do {
                if (((right | right) ^ right & 0x15) < spread) {
                    right ^= Integer.rotateLeft(right, spread & 0x1f) ^ right - spread;
                } else {
                    int current = this.seed;
                    spread = left - current - (spread >> (current & 0x1f));
                }
            } while (--pass > 0);
            state = spread + ((ch + spread) * 399 ^ (right ^ ch));
            left = left ^ left * spread ^ ((state | state) ^ state & 0x28a);
            right ^= ((state | right) ^ state & 0x358) + ((left | right) ^ left & 0x9d);
            // Clearing the sign bit before % 7 keeps the index in 0..6; the weight (right & 3) + 1
            // is 1..4.
            bins[((Integer.rotateLeft(left, 24) - right ^ state) & 0x7fffffff) % 7] += (right & 3) + 1;
        }
        return bins;
    }

    /**
     * Computes the greatest common divisor of |a| and |b|, each raised by 1 to 256 from the
     * registers, after one four-way branch on tail, and XORs it with mixing terms.
     */
    public long gcdCombine(final int a, final int b) {
        int mixed = a ^ b ^ seed;
        int right = Integer.reverse(mixed) ^ 0x4620e5a;
        int base = 73535066 - (((right | a) ^ right & 0x1c4) + (73535066 - mixed));
        int square = mixed ^ mixed * mixed;
        int tail = base - (square + base) * 533;
        // gate is the low two bits of highestOneBit(tail) ^ right, choosing which register the
        // branch updates.
        int gate = (Integer.highestOneBit(tail) ^ right) & 3;
        int delta;
        if (gate != 0) {
            if (gate == 1) {
                tail += (square + tail) * 947 + (seed + square);
            } else if (gate != 2) {
                if (gate != 3) {
                    tail ^= square + square - Integer.rotateRight(right, tail & 0x1f);
                } else {
                    right += tail * tail - right * square;
                }
            } else {
                delta = tail >>> (square & 0x1f);
                tail -= delta;
            }
        } else {
            // delta is 0, so the gate-0 arm leaves tail unchanged.
            delta = tail ^ tail;
            tail -= delta;
        }
        int spread = square ^ (square ^ right) + (square >>> (seed & 0x1f));
        long x = Math.abs((long) a) + (spread & 0xff) + 1L;
        long y = Math.abs((long) b) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // Subtraction binds before ^, so the rotated tail minus right is XORed with spread
                // before it meets the gcd.
                return previous ^ (spread ^ Integer.rotateLeft(tail, 14) - right);
            }
            y = previous % x;
        }
    }

    /**
     * Returns the index of the last value among the first 32 whose derived check equals target, or
     * -1 if none match or values is null, using a chain distinct from findLastMatch.
     */
    public int findLastMatchAlt(final int[] values, final int target) {
        int mixed = seed ^ target;
        int bits = Integer.bitCount(mixed);
        int left = 73535349;
        int right = bits ^ 0x4620f75;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 3; round++) {
                // Each of three passes adds either a value-dependent term, when rotating right
                // leaves it unchanged, or seed ^ right.
                right += Integer.rotateRight(right, left & 0x1f) == right ? (right | value) ^ right & 0x10f : seed ^ right;
            }
            mixed = (right << (left & 0x1f)) - (mixed + mixed) * 225;
            int shift = value & 0x1f;
            int spread = Integer.rotateLeft(right, shift) ^ mixed << (seed & 0x1f);
            left = spread ^ (Integer.lowestOneBit(spread) ^ spread);
            int pass = 4;
            do {
                if (right + pass != mixed) {
                    right ^= left >>> shift ^ right - mixed;
                } else {
                    mixed ^= mixed << (seed & 0x1f);
                }
            } while (--pass > 0);
            if ((Integer.rotateLeft(left, 18) + right ^ mixed) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Produces one printable character per input character for the first 64, in reverse input
     * order; the output length is min(length, 64), and null gives "".
     */
    public String encodeReversed(final String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int left = 73535831;
        int right = bits ^ 0x4621157;
        String src = text == null ? "" : text;
        int cap = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            // Reads from the end, so output position 0 is derived from input position cap - 1.
            char ch = src.charAt(cap - 1 - i);
            if (state << (ch & 0x1f) >= state) {
                Integer.rotateRight(state ^ left - left - (ch ^ state), left & 0x1f);
            } else {
                left = state * right;
            }
            int doubled = left + left;
            left += (doubled + right) * 339;
            state = doubled + right * left;
            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(left, 8) - right ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the first 32 values, each scaled by a factor of 1..128 over |right| + 1 as in
     * scaleDoubles, with its own register chain; null gives an empty array.
     */
    public double[] weightDoubles(final double[] data) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int left = 73535097;
        int right = bits ^ 0x4620e79;
        int count = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int low = (int) Double.doubleToLongBits(data[index]);
            int mixed = (state ^ this.seed + state - (Integer.reverse(low) ^ right)) + (left + left);
            for (int round = 0; round < 3; round++) {
                right = left << (this.seed & 0x1f);
            }
            right ^= ((mixed | right) ^ mixed & 0x2d0) - (right >> (mixed & 0x1f));
            for (int round = 0; round < 3; round++) {
                mixed ^= (mixed + low) * 379 - (left + low);
                // Each pass shifts mixed right by its own low bits and by right's low bits and
                // adds the difference to left.
                left += (mixed >>> (mixed & 0x1f)) - (mixed >>> (right & 0x1f));
            }
            state = mixed + (this.seed * right - Integer.rotateLeft(left, mixed & 0x1f));
            // The 0x7f mask plus 1.0 keeps the factor in 1..128, and the divisor is at least 1.
            out[index] = data[index] * (((Integer.rotateLeft(left, 22) + right ^ state) & 0x7f) + 1.0) / (Math.abs((double) right) + 1.0);
        }
        return out;
    }

    /**
     * Renames keys as prefixKeys does, prefix + key + hex suffix, values as String.valueOf,
     * insertion order kept, empty map for null, with a chain that branches twice per entry on
     * signed comparisons.
     */
    public Map<String, String> stampKeys(final Map<String, String> map, final String prefix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int left = 73535492;
        int right = bits ^ 0x4621004;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int mixed = state ^ ((left | state) ^ left & 0x151 ^ (state ^ state));
            int spread = left + ((left ^ mixed) + right * hash);
            // In wrapping arithmetic this holds, for example, when right is 0, or when right is
            // negative and the subtraction does not overflow.
            if (spread - right >= spread) {
                spread ^= Integer.rotateLeft(spread, hash & 0x1f);
                mixed += right >> (this.seed & 0x1f);
            } else {
                right -= spread ^ right;
            }
            left = spread ^ (mixed + mixed) * 101 + (right - right);
            int shift = left & 0x1f;
            int folded = mixed ^ (left + left) * 429 - Integer.rotateRight(right, shift);
            int other;
            if ((left ^ folded) > folded) {
                other = left * folded;
            } else {
                folded ^= right;
                other = Integer.rotateLeft(right, shift);
            }
            state = folded ^ other;
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(left, 8) ^ state ^ right), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with the seed: three rounds adjust b, then several derived terms are combined
     * into the result.
     */
    public int mixFinal(final int val) {
        int x = this.seed ^ val;
        int b = Integer.reverseBytes(x) ^ 0x4620edc;
        for (int i = 0; i < 3; i++) {
            int f;
            int g;
            if ((Integer.highestOneBit(b) ^ 0x4620edc) != i) {
                f = (b | val) ^ b & 0xea;
                g = Integer.reverseBytes(val) ^ b;
            } else {
                f = x + b;
                g = Integer.lowestOneBit(x) ^ x;
            }
            // b loses f - g on each of the three rounds; the branch taken depends on b's highest
            // set bit and the round index.
            b -= f - g;
        }
        int e = (b ^ 0x4620edc) + 73535196 * this.seed;
        int h = e >> 28 ^ x * e;
        int t = h ^ ((h | val) ^ h & 0x43) - (Integer.highestOneBit(x) ^ h);
        int current = this.seed;
        return x - ((val ^ x) + ((x | x) ^ x & 0x9c)) ^ e * current + (Integer.highestOneBit(current) ^ t)
                ^ Integer.rotateLeft(t, 18) ^ e;
    }

    /**
     * Splits the first 64 characters of text, read last to first, into non-empty spans, closing
     * one when bit 1 of the test value is clear. Spans and their characters come out reversed;
     * null gives an empty list.
     */
    public List<String> splitSpans(final String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int left = 73535996;
        int right = reversed ^ 0x46211fc;
        String src = text == null ? "" : text;
        int cap = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < cap; i++) {
            char ch = src.charAt(cap - 1 - i);
            int shift = ch & 0x1f;
            left += state << shift;
            int turned = Integer.rotateLeft(state, right & 0x1f);
            right = turned ^ Integer.rotateLeft(turned, turned & 0x1f);
            int pick = state + left & 3;
            if (pick != 0) {
                int delta;
                if (pick != 1) {
                    if (pick == 2) {
                        state += state >>> (state & 0x1f);
                    } else {
                        delta = state - ch + Integer.rotateLeft(left, left & 0x1f);
                        left -= delta;
                    }
                } else {
                    // delta is 0, so the pick-1 arm leaves left unchanged.
                    delta = left - left;
                    left -= delta;
                }
            } else {
                state -= this.seed ^ right ^ Integer.rotateLeft(right, shift);
            }
            int spread = state + (state >>> shift);
            state = spread ^ (Integer.lowestOneBit(ch) ^ spread);
            Integer.rotateLeft(left, shift);
            Integer.lowestOneBit(this.seed);
            // right does not change inside the loop, so left drops by 3 * right in wrapping
            // arithmetic.
            for (int w = 0; w < 3; w++) {
                left -= right;
            }
            sb.append(ch);
            if (((Integer.rotateLeft(left, 12) - right ^ state) & 2) == 0) {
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
     * Hashes at most 16 rows of at most 16 cells into a long, reading cells left to right, unlike
     * hashMatrix and hashMatrixMix, and skipping null rows. A null matrix returns the starting
     * registers packed into a long.
     */
    public long hashMatrixRows(final int[][] matrix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int left = 73535405;
        int right = reversed ^ 0x4620fad;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int lim = Math.min(row.length, 16);
                for (int c = 0; c < lim; c++) {
                    int cell = matrix[r][c];
                    right ^= (left + cell) * 737 - (Integer.reverse(right) ^ right);
                    // The signed test left * state >= 27 wraps on overflow; the first arm folds
                    // the cell into left, the second into state.
                    if (left * state >= 27) {
                        left = (left ^ state + right + left * cell) * this.seed + (state + cell);
                    } else {
                        state -= Integer.rotateRight(state, state & 0x1f) ^ right >> (cell & 0x1f);
                    }
                    int sh = cell & 0x1f;
                    int turned = state ^ Integer.rotateLeft(left, sh);
                    state = turned ^ left - turned;
                    // Four passes add the same left-derived terms to state, because left, right
                    // and sh do not change inside the loop.
                    for (int p = 0; p < 4; p++) {
                        state = state + (left >> sh) + Integer.rotateLeft(left, right & 0x1f);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(left, 14) - right ^ state) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Mixes one int with the seed: three rounds update b or c depending on a signed comparison,
     * then the result folds x, b and the derived d together.
     */
    public int mixSeed(final int input) {
        int x = seed ^ input;
        int a = Integer.reverseBytes(x);
        int b = 73535504;
        int c = a ^ 0x4621010;
        int round = 3;
        do {
            // When (c ^ b) > b, b absorbs (c + x) * 53; otherwise c absorbs x + b, so only one of
            // the two registers changes per round.
            if ((c ^ b) > b) {
                b ^= (c + x) * 53;
            } else {
                c ^= x + b;
            }
        } while (--round > 0);
        int d = c + ((Integer.reverse(c) ^ x) - (Integer.reverse(input) ^ b));
        return x ^ Integer.rotateLeft(b, 20) + (((x + d) * 551 + ((d | b) ^ d & 0x202) ^ d) + b * x);
    }
}
