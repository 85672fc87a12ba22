/*
 * Turns ints, longs, doubles, bytes, strings, matrices and string maps into scrambled values
 * through standalone methods that share only the public seed field, which every method reads and
 * none writes. Each call builds fresh local state from seed and fixed constants and walks its
 * capped input once, in some methods last element first. Running variables carry from one element
 * into the next, so a sequence method's output for an element also depends on the elements handled
 * before it. The 64-bit words put one mixed int in the high half and another in the low half,
 * while the three Euclid-based methods return a greatest common divisor XORed with mixed state.
 * Since no field is written, equal seed and input always give equal output, apart from seedFrom,
 * whose result also rests on MixHasher.mixInt.
 */
package app.hash67;

import app.hash15.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * IntMixer — independent integer mixing transforms keyed by {@code seed}.
 *
 * <p>Each method derives its own mixing state from the seed and its arguments
 * using rotations, bit counts, reversals and multiplications. Inputs are capped
 * (arrays at 32 elements, matrices at 16x16, strings at 64 characters) and
 * {@code null} inputs are treated as empty.</p>
 */
public final class IntMixer {

    /**
     * Starting value for every method's local state; reassigning it between calls changes every
     * later result, and no method here writes it.
     */
    public int seed = 85492;
    public final long baseKey = 823305765L;

    /**
     * Mixes each element into a running 64-bit sum.
     *
     * @param values the input array (may be null)
     * @return one accumulated long per processed element
     */
    public long[] mixIntsToLongs(int[] values) {
        // state starts as seed and acc starts from the bit-reversed seed, so two seeds that differ
        // only in high bits still give different starting acc values.
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 823306442;
        int acc = reversed ^ 0x3112a8ca;
        // A null array gives count 0 and so a zero-length result; a 40-element array yields 32
        // longs, and elements 32..39 have no effect.
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int[] rotations = new int[2];
            // Masking with 0x1f keeps the rotation distance in 0..31; both rotations use the same
            // distance taken from mix.
            int shift = mix & 0x1f;
            rotations[0] = Integer.rotateRight(state, shift);
            rotations[1] = Integer.rotateRight(mix, shift);
            // Adds state rotated by each stored amount plus (state + mix) into acc, with int
            // overflow wrapping, so acc carries over from the previous element.
            for (int k = 0; k < 2; k++) {
                acc += Integer.rotateRight(state, rotations[k] & 0x1f) + (state + mix);
            }
            // The rotation test below is true unless rotating mix by step & 0x1f changes it, which
            // does not happen for a zero distance or for mix equal to 0 or -1.
            int step = acc - (Integer.lowestOneBit(seed) ^ acc);
            if (Integer.rotateRight(mix, step & 0x1f) != mix) {
                // Here temp reduces to Integer.lowestOneBit(value), and temp ^ (mix ^ temp)
                // reduces to mix, so on this branch step simply becomes mix.
                int temp = step ^ (Integer.lowestOneBit(value) ^ step);
                step = temp ^ (mix ^ temp);
            } else {
                mix = seed + step;
            }
            // Reads as mix ^= ((mix + mix) * 813) ^ (mix * state); the multiplications wrap on
            // overflow.
            mix ^= (mix + mix) * 813 ^ mix * state;
            acc = step - (seed + step - Integer.rotateLeft(state, state & 0x1f));
            // Since & binds tighter than ^, the last term is (seed | state) ^ (state & 0x11e). The
            // element value enters state here, after acc and mix have been updated.
            state ^= (value + state) * 443 ^ ((seed | state) ^ state & 0x11e);
            // Precedence makes this ((long) (rotateLeft(mix, 29) ^ state ^ acc) << 32) ^ (mix &
            // 0xffffffffL). The cast comes before the shift, so the int fills the high half, and
            // the long mask keeps mix from sign-extending into it. The word is added to total with
            // wrapping, so result holds running sums: words 5 then 7 give 5 then 12.
            total += (long) (Integer.rotateLeft(mix, 29) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Runs Euclid's algorithm on two adjusted magnitudes and mixes the result.
     */
    public long mixGcd(int first, int second) {
        // Folding both arguments and seed into one int lets the adjustments below depend on both
        // numbers together.
        int combined = first ^ second ^ seed;
        int bits = Integer.bitCount(combined) ^ 0x3112a9ad;
        int shift = bits & 0x1f;
        int mix = combined + (Integer.rotateLeft(823306669, shift) - Integer.rotateLeft(bits, shift));
        Integer.reverseBytes(mix);
        // Each pass assigns the same expression of bits and seed, so after the loop mix no longer
        // depends on the value computed just above.
        for (int k = 0; k < 4; k++) {
            mix = bits * seed - seed * 823306669;
        }
        int offset;
        // bits - bits is 0, so this branch runs exactly when mix is negative.
        if (bits - bits > mix) {
            mix = Integer.rotateLeft(mix, mix & 0x1f);
            offset = mix - seed;
        } else {
            offset = bits + Integer.rotateLeft(bits, 13);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // at least 1 keeps both x and y at 1 or more, so the loop below always ends with a nonzero
        // divisor.
        long x = Math.abs((long) first) + (mix & 0xff) + 1L;
        long y = Math.abs((long) second) + 0 + 1L;
        // Euclid's algorithm
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // rotateLeft(0, 20) is 0, so the mask is mix ^ (0 - offset); the int mask is
                // sign-extended to long before it is XORed with the divisor.
                return previous ^ (mix ^ Integer.rotateLeft(0, 20) - offset);
            }
            y = previous % x;
        }
    }

    /**
     * Copies the entries, appending a hex hash to every prefixed key.
     *
     * @param entries   map of key→value string pairs (may be null)
     * @param keyPrefix prefix prepended to every hashed key
     * @return LinkedHashMap of hashedKey → original value
     */
    public Map<String, String> hashEntries(Map<String, String> entries, String keyPrefix) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x3112a9bd;
        Map<String, String> hashedEntries = new LinkedHashMap<>();
        // The map is created before the null check, so even a null input returns a new, empty,
        // modifiable map.
        if (entries == null) return hashedEntries;
        String prefix = keyPrefix == null ? "" : keyPrefix;
        for (Map.Entry<String, String> e : entries.entrySet()) {
            // String.valueOf turns a null key or value into the text "null", so a null entry still
            // produces an output entry.
            String key = String.valueOf(e.getKey());
            int keyBits = key.hashCode();
            // Both passes assign state * 823306685, so mix here depends only on state from the
            // previous entry.
            for (int k = 0; k < 2; k++) {
                mix = state * 823306685;
            }
            // Reads as state ^ (state - keyBits), because subtraction binds tighter than XOR.
            int step = state ^ state - keyBits;
            state = step ^ (Integer.reverse(step) ^ mix) - (mix - 823306685);
            mix += (keyBits + state) * 645 + (0x3112a9bd ^ mix);
            // The tag is toHexString of (rotateLeft(823306685, 21) + mix) ^ state, which gives 1
            // to 8 lowercase digits without leading zeros. Because state and mix carry from entry
            // to entry, the same key gets a different tag at a different position. If two built
            // keys are equal, the later put replaces the earlier value.
            hashedEntries.put(prefix + key + Integer.toHexString(Integer.rotateLeft(823306685, 21) + mix ^ state),
                    String.valueOf(e.getValue()));
        }
        return hashedEntries;
    }

    /**
     * Scrambles a single integer.
     */
    public int scrambleInt(int value) {
        // All later steps come from this single XOR of seed and value plus fixed constants.
        int mixed = seed ^ value;
        int bits = Integer.bitCount(mixed) ^ 0x3112a837;
        int rounds = 3;
        // With rounds starting at 3 and the pre-decrement test after the body, the body runs three
        // times (rounds 3, 2, 1).
        do {
            // The unsigned shift never yields a negative number, so the test depends only on how
            // many high bits of bits remain.
            if (bits >>> (bits & 0x1f) >= 11) {
                bits ^= ((seed | bits) ^ bits & 0x25) + (Integer.reverse(mixed) ^ mixed);
            } else {
                mixed -= Integer.rotateRight(bits, mixed & 0x1f);
            }
        } while (--rounds > 0);
        Integer.rotateLeft(823306295, seed & 0x1f);
        // mixed and seed do not change inside this loop, so it adds the same amount to bits three
        // times.
        for (int k = 0; k < 3; k++) {
            bits += seed + 823306295 - (mixed >>> (mixed & 0x1f));
        }
        int shift = value & 0x1f;
        int high = bits ^ (Integer.rotateLeft(bits, shift) ^ (Integer.bitCount(823306295) ^ 0x3112a837));
        // 823306295 is positive, so the arithmetic shift by 0..31 gives a value from the constant
        // down to 0.
        int low = mixed + (value + mixed - (823306295 >> shift));
        // Reads as rotateLeft(low * 823306295 - (823306295 + high), 12) ^ low ^ high, with the
        // products wrapping on overflow.
        return Integer.rotateLeft(low * 823306295 - (823306295 + high), 12) ^ low ^ high;
    }

    /**
     * Runs Euclid's algorithm on two adjusted magnitudes and mixes the result.
     */
    public long blendGcd(int first, int second) {
        int combined = first ^ second ^ seed;
        int bits = Integer.bitCount(combined) ^ 0x3112a64e;
        for (int k = 0; k < 3; k++) {
            // Each of the three passes re-tests the updated bits, so which branch runs can change
            // from one pass to the next.
            if ((Integer.lowestOneBit(bits) ^ 0x3112a64e) != combined) {
                bits -= 823305806;
            } else {
                bits -= (combined + combined) * 325 + Integer.rotateLeft(combined, combined & 0x1f);
            }
        }
        // Reads as combined ^ (bits + 823305806), because addition binds tighter than XOR.
        int mix = combined ^ bits + 823305806;
        // bits - bits is 0, so offset equals 0x3112a64e ^ (seed ^ mix).
        int offset = 0x3112a64e ^ (seed ^ mix) - (bits - bits);
        for (int k = 0; k < 3; k++) {
            if ((offset + k) * 91 > offset) {
                // Reads as mix += (offset + mix) ^ (bits >>> (first & 0x1f)), so the shift
                // distance comes from the low five bits of first.
                mix += offset + mix ^ bits >>> (first & 0x1f);
            } else {
                // Written out, this sets bits to offset + (mix + k) * 945.
                bits -= bits - offset - (mix + k) * 945;
            }
        }
        int tail = offset - (bits * mix - (offset + bits));
        long x = Math.abs((long) first) + (mix & 0xff) + 1L;
        // Both starting values are at least 1, for the same reason as in mixGcd; only the low byte
        // of mix and of tail shifts the magnitudes.
        long y = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // Reads as previous ^ (mix ^ (rotateLeft(tail, 18) + bits)); the int mask is
                // sign-extended to long.
                return previous ^ (mix ^ Integer.rotateLeft(tail, 18) + bits);
            }
            y = previous % x;
        }
    }

    /**
     * Splits a string into chunks at positions chosen by the mixing state.
     *
     * @param input the string to split (may be null)
     * @return the chunks in order
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 823306004;
        int acc = bitCount ^ 0x3112a714;
        // A null input becomes "" and the method returns an empty list.
        if (input == null) input = "";
        // Only the first 64 characters are split; joining the chunks gives back exactly
        // input.substring(0, len).
        final int len = Math.min(input.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int blend = acc ^ mix - state;
            int spread = blend + (Integer.highestOneBit(blend) ^ mix);
            int shifted = mix + (Integer.rotateLeft(spread, seed & 0x1f) - (spread ^ state));
            acc = spread + ((shifted | state) ^ shifted & 0x21c ^ Integer.rotateLeft(spread, c & 0x1f));
            int next = shifted - ((acc >>> (shifted & 0x1f)) - (shifted << (seed & 0x1f)));
            // Multiplication binds tighter than &, so mode is (state * acc) & 3, always in 0..3.
            int mode = state * acc & 3;
            if (mode != 0) {
                if (mode != 1) {
                    next += mode != 2 ? Integer.lowestOneBit(seed) ^ state : Integer.rotateLeft(acc, acc & 0x1f);
                } else {
                    state += acc - seed + (Integer.reverse(acc) ^ state);
                }
            } else {
                next ^= ((acc | seed) ^ acc & 0x1b4) - (state - seed);
            }
            // state ^ state is 0, so state becomes (state | next) ^ (state & 0x1c3).
            state = state ^ state ^ ((state | next) ^ state & 0x1c3);
            // acc - acc is 0, so mix becomes next - (acc - state).
            mix = next - (acc - state + (acc - acc));
            current = current.append(c);
            // The chunk closes after the current character when bit 1 of (rotateLeft(mix, 22) +
            // acc) ^ state is clear. A character is appended before the test, so no chunk is ever
            // empty.
            if (((Integer.rotateLeft(mix, 22) + acc ^ state) & 2) == 0) {
                output.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Adds the characters left after the last cut; if the last test cut, current is empty and
        // nothing more is added.
        if (current.length() > 0) output.add(current.toString());
        return output;
    }

    /**
     * Maps every character to a printable character in the range 32..95.
     */
    public String encodeChars(String input) {
        Integer.reverseBytes(seed);
        if (input == null) input = "";
        final int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        int mix = 823306551;
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            // product depends only on seed and the mix from the previous character, not on c.
            int product = seed * mix;
            // (product | product) ^ product & 0x28 is product with bits 3 and 5 cleared; each of
            // the three passes assigns that same value to mix.
            for (int k = 0; k < 3; k++) {
                mix = (product | product) ^ product & 0x28;
            }
            int sum = product + c;
            // mode selects one adjustment: 0 adds product - mix to sum, 1 leaves product unchanged
            // because mix ^ mix is 0, 2 subtracts sum * mix, and 3 subtracts reverseBytes(mix) ^
            // mix from sum.
            int mode = ((seed | sum) ^ sum & 0x21d) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            product ^= product - mix + (c + sum) * 581;
                        } else {
                            sum -= Integer.reverseBytes(mix) ^ mix;
                        }
                    } else {
                        sum -= sum * mix;
                    }
                } else {
                    product ^= mix ^ mix;
                }
            } else {
                sum += product - mix;
            }
            // Taking the low six bits and adding 32 gives codes 32..95; masked 0 gives ' ' and
            // masked 63 gives '_'.
            sb.append((char) (((Integer.rotateLeft(mix, 11) ^ product ^ sum) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes each element into a running 64-bit XOR accumulator.
     *
     * @param data an array of integers (may be null)
     * @return one accumulated long per processed element
     */
    public long[] foldIntsToLongs(int[] data) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 823306519;
        int acc = swapped ^ 0x3112a917;
        // A null array yields a zero-length result; each processed element yields exactly one
        // long.
        int len = data == null ? 0 : Math.min(data.length, 32);
        long[] result = new long[len];
        long total = 0L;
        for (int idx = 0; idx < len; idx++) {
            int val = data[idx];
            // Reads as state - (acc + mix - acc * state), computed before acc is replaced on the
            // next line.
            int delta = state - (acc + mix - acc * state);
            Integer.reverse(seed);
            acc = Integer.rotateRight(delta, val & 0x1f) - Integer.rotateLeft(mix, mix & 0x1f);
            // The low two bits of bitCount(delta) ^ mix choose one of four updates, each changing
            // only mix or only acc.
            int mode = (Integer.bitCount(delta) ^ mix) & 3;
            if (mode == 0) {
                mix -= Integer.bitCount(seed) ^ delta;
            } else if (mode == 1) {
                acc ^= seed + acc ^ Integer.rotateLeft(acc, acc & 0x1f);
            } else if (mode == 2) {
                acc ^= (seed | mix) ^ mix & 0xe7;
            } else if (mode == 3) {
                mix -= (mix + mix) * 347 + ((mix | acc) ^ mix & 0x5f);
            } else {
                mix = acc - delta;
            }
            // Reads as ((delta | mix) ^ (delta & 0xa5)) > 0, a signed test, so a zero or negative
            // value takes the shift branch.
            if (((delta | mix) ^ delta & 0xa5) > 0) {
                state = delta + ((Integer.highestOneBit(acc) ^ mix) - (Integer.reverseBytes(mix) ^ acc));
            } else {
                // Arithmetic shift, so a negative delta stays negative or becomes -1.
                state = delta >> (seed & 0x1f);
            }
            // Same packing as mixIntsToLongs, but folded with XOR, so result[i] is the XOR of the
            // words for elements 0..i and result[0] is the first word itself.
            total ^= (long) (Integer.rotateLeft(mix, 25) + acc ^ state) << 32 ^ mix & 0xffffffffL;
            result[idx] = total;
        }
        return result;
    }

    /**
     * Mixes each element into a running 64-bit XOR accumulator.
     */
    public long[] chainIntsToLongs(int[] values) {
        int swapped = Integer.reverseBytes(seed);
        int mix = 823306435;
        int acc = swapped ^ 0x3112a8c3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int[] terms = new int[3];
            int value = values[index];
            // mix chains through elements by way of acc; the multiplication by 663 wraps on
            // overflow.
            mix = (mix + acc) * 663;
            Integer.reverse(mix);
            int delta = (seed ^ acc) - (Integer.lowestOneBit(value) ^ acc);
            // terms[0] and terms[2] are x ^ x and so 0, and Integer.reverse(0) is 0. The loop
            // therefore subtracts mix twice and reverse(seed + acc) ^ mix once, with acc taken
            // from before the loop.
            terms[0] = delta ^ delta;
            terms[1] = seed + acc;
            terms[2] = acc ^ acc;
            for (int k = 0; k < 3; k++) {
                acc -= Integer.reverse(terms[k]) ^ mix;
            }
            // Reads as rotateLeft(mix, 28) ^ (delta - ((delta + value) * 335 - (acc - value))) ^
            // acc for the high half and mix for the low half.
            total ^= (long) (Integer.rotateLeft(mix, 28) ^ delta - ((delta + value) * 335 - (acc - value)) ^ acc) << 32
                    ^ mix & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Computes a 64-bit digest of a matrix, reading each row from its end.
     *
     * @param matrix a 2D int matrix (may be null; null rows are skipped)
     * @return the matrix's 64-bit digest
     */
    public long digestMatrix(int[][] matrix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 823305970;
        int acc = swapped ^ 0x3112a6f2;
        // Rows past 16 are ignored, and null rows are skipped without changing any state.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Only the first cols entries of a row are read, in reverse: for a 20-element row
                // it reads indices 15 down to 0.
                int x = matrix[i][cols - 1 - j];
                // Runs twice, with next = 1 and then next = 0.
                for (int next = 1; next >= 0; next--) {
                    state ^= (acc | mix) ^ acc & 0x31e;
                    acc -= (acc | next) ^ acc & 0x1af;
                }
                acc -= Integer.rotateRight(acc, acc & 0x1f);
                int step;
                // Signed comparison, so any negative rotation takes the first branch.
                if (Integer.rotateLeft(acc, state & 0x1f) <= 18) {
                    step = mix - (Integer.reverse(acc) ^ state);
                } else {
                    step = mix + (seed + mix ^ ((acc | 1) ^ acc & 0xa1));
                }
                // Reads as step - ((x + step) ^ (step >>> (step & 0x1f))); x enters the state only
                // here.
                mix = step - (x + step ^ step >>> (step & 0x1f));
                // state -= acc + state leaves state equal to -acc, wrapping for Integer.MIN_VALUE.
                state -= acc + state;
            }
        }
        // A null or empty matrix still returns a digest built from the starting state.
        return (long) (Integer.rotateLeft(mix, 8) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Maps each element to a new mixed value.
     *
     * @param nums an array of integers (may be null)
     * @return the mixed values
     */
    public int[] mixInts(int[] nums) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x3112a78a;
        // Output length equals the input length up to 32, and a null array gives an empty array.
        int m = nums == null ? 0 : Math.min(nums.length, 32);
        int[] mixed = new int[m];
        for (int i = 0; i < m; i++) {
            int val = nums[i];
            int rounds = 2;
            // Pre-decrement from 2 runs the body twice, with rounds = 2 and then 1.
            do {
                if (Integer.rotateLeft(mix, rounds & 0x1f) == mix) {
                    state -= Integer.rotateRight(823306122, state & 0x1f) ^ seed * 823306122;
                } else {
                    state += (Integer.reverse(seed) ^ 0x3112a78a) + (Integer.reverseBytes(rounds) ^ 0x3112a78a);
                }
            } while (--rounds > 0);
            int t = mix - (-1859687316 - (0x3112a78a ^ val));
            // (t | t) ^ t & 0x69 equals t with the bits of 0x69 cleared.
            int masked = (t | t) ^ t & 0x69;
            state = masked + (((t | val) ^ t & 0x3bb) + ((t | masked) ^ t & 0x112));
            // Each pass overwrites state with a value built from t and val, so after the loop
            // state comes from the last pass.
            for (int k = 0; k < 3; k++) {
                state = (Integer.highestOneBit(t) ^ t) - ((t | val) ^ t & 0x1e8);
                // Adds t with its lowest set bit cleared; for t = 6 that is 6 + 4 = 10, and t = 0
                // stays 0.
                t += Integer.lowestOneBit(t) ^ t;
            }
            mix = t - (state - seed + Integer.rotateRight(823306122, seed & 0x1f));
            // Reads as (rotateLeft(823306122, 8) + mix) ^ state.
            mixed[i] = Integer.rotateLeft(823306122, 8) + mix ^ state;
        }
        return mixed;
    }

    /**
     * Generates up to 64 mixed long values.
     *
     * @param count the number of longs to generate (clamped to [0..64])
     */
    public List<Long> generateLongs(int count) {
        // count is folded into the start state, so generateLongs(5) is not in general a prefix of
        // generateLongs(6), and any count above 64 yields 64 values that still differ with count.
        int mixed = seed ^ count;
        int bitCount = Integer.bitCount(mixed);
        int high = 823306657;
        int base = bitCount ^ 0x3112a9a1;
        List<Long> result = new ArrayList<>();
        // Clamps to 0..64: -3 yields an empty list and 100 yields 64 values.
        int size = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < size; idx++) {
            int[] terms = new int[4];
            int t = high + (base - high - (Integer.reverseBytes(high) ^ mixed));
            int spread = mixed + ((mixed + mixed) * 817 + (Integer.reverse(mixed) ^ t));
            high = t + (((seed | spread) ^ spread & 0x187) - (Integer.reverse(base) ^ t));
            int w = spread - (Integer.reverse(seed) ^ spread);
            int shift = high & 0x1f;
            // base is set once before the loop and never changed, so only the shift from high and
            // idx vary these terms between iterations.
            terms[0] = base << shift;
            terms[1] = base + high;
            terms[2] = Integer.rotateRight(base, shift);
            // Reads as (base | idx) ^ (base & 0x174).
            terms[3] = (base | idx) ^ base & 0x174;
            for (int k = 0; k < 4; k++) {
                // Each pass wraps on overflow; the combined terms are scaled by high, which was
                // just updated.
                w -= (seed + base) * 835 + terms[k] * high;
            }
            mixed = w + high * w;
            // Packs (rotateLeft(high, 8) - base) ^ mixed into the high half and high into the low
            // half.
            result.add(Long.valueOf((long) (Integer.rotateLeft(high, 8) - base ^ mixed) << 32 ^ high & 0xffffffffL));
        }
        return result;
    }

    /**
     * Scales each value by a mixed factor.
     *
     * @param values the input values (may be null)
     * @return the scaled values
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 823306731;
        int acc = swapped ^ 0x3112a9eb;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[len];
        for (int idx = 0; idx < len; idx++) {
            // The narrowing cast keeps only the low 32 bits of the IEEE bit pattern; for 1.0 they
            // are all zero. Double.doubleToLongBits gives every NaN the same pattern.
            int lowBits = (int) Double.doubleToLongBits(values[idx]);
            int step = mix - (Integer.rotateRight(mix, seed & 0x1f) ^ (Integer.reverse(acc) ^ state));
            for (int k = 0; k < 3; k++) {
                // Each of the three passes adds ((state | acc) ^ (state & 0x175)) - (state - acc);
                // state and acc do not change inside the loop, so each pass adds the same amount.
                step += ((state | acc) ^ state & 0x175) - (state - acc);
            }
            int blend = acc - ((Integer.lowestOneBit(acc) ^ state) - (Integer.bitCount(lowBits) ^ step))
                    ^ ((step | lowBits) ^ step & 0x115);
            mix = step + (Integer.bitCount(seed) ^ state);
            int shift = state & 0x1f;
            int sum = blend + Integer.rotateLeft(mix, shift);
            acc = sum - (Integer.rotateRight(state, shift) ^ sum - mix) - ((lowBits | mix) ^ mix & 0x17b ^ seed * state);
            // The multiplier is 1..128 and the divisor is |acc| + 1, at least 1; converting acc to
            // double before Math.abs avoids int overflow. With masked bits 7 and acc = 3 the
            // result is value * 8 / 4. Zeros stay zero, and NaN or infinity carry through.
            result[idx] = values[idx] * (((Integer.rotateLeft(mix, 7) ^ state ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    /**
     * Reduces the values, last element first, to a 64-bit digest.
     */
    public long reduceLongs(long[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 823306028;
        int acc = swapped ^ 0x3112a72c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < len; idx++) {
            // Reads the capped prefix in reverse: for 40 values it starts at index 31 and ends at
            // index 0.
            long value = values[len - 1 - idx];
            // (int) (value ^ value >>> 32) folds both halves of the long into one int, and its low
            // five bits give the rotation distance.
            int step = acc + (Integer.rotateRight(mix, (int) (value ^ value >>> 32) & 0x1f) ^ ((acc | acc) ^ acc & 0x271));
            // (mix | mix) ^ mix & 0x141 is mix with the bits of 0x141 cleared.
            int spread = mix ^ ((mix + mix) * 547 ^ ((mix | mix) ^ mix & 0x141));
            if ((Integer.bitCount(seed) ^ state) == step) {
                state += (state + spread) * 449;
                step -= Integer.rotateLeft(state, state & 0x1f) + (step + state) * 895;
            } else {
                // Here (spread & 0x18d) ^ spread is spread with the bits of 0x18d cleared, to
                // which the byte-reversed step, XORed with spread, is added.
                spread = (spread & 0x18d ^ (spread | spread)) + (Integer.reverseBytes(step) ^ spread);
            }
            int t = step ^ (Integer.lowestOneBit(spread) ^ step) - Integer.rotateRight(state, spread & 0x1f);
            int mode = (t ^ state) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    t += t - seed;
                } else {
                    int shift = t & 0x1f;
                    state ^= Integer.rotateLeft(spread, shift) + (state >>> shift);
                }
            } else {
                // spread - spread is 0, so mode 0 leaves t unchanged.
                t -= spread - spread;
            }
            // state ^ state ^ (state - t) equals state - t, so acc becomes 2 * t - state.
            acc = t - (state ^ state ^ state - t);
            mix = spread - (Integer.rotateRight(state, acc & 0x1f) ^ ((state | state) ^ state & 0x24d));
        }
        return (long) (Integer.rotateLeft(mix, 14) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns the last index whose mixed state equals the target, or -1.
     *
     * @param numbers the array (may be null or empty)
     * @param target  the value to match
     */
    public int findIndex(int[] numbers, int target) {
        // target seeds stateX and is also the comparison value, so changing target changes both
        // the state sequence and what counts as a match.
        int stateX = seed ^ target;
        int reversed = Integer.reverse(stateX);
        int stateW = 823306566;
        int stateY = reversed ^ 0x3112a946;
        int len = numbers == null ? 0 : Math.min(numbers.length, 32);
        // Every match overwrites foundIndex, so the last matching position wins; null, empty or
        // matchless input returns -1.
        int foundIndex = -1;
        for (int idx = 0; idx < len; idx++) {
            int val = numbers[idx];
            stateY += seed * stateX;
            int shift = stateX & 0x1f;
            // Reads as (stateW >>> shift) & 3, so mode is always in 0..3.
            int mode = stateW >>> shift & 3;
            if (mode == 0) {
                // stateW ^ stateW is 0, so this reduces to stateX ^= stateX * stateW.
                stateX ^= (stateW ^ stateW) + stateX * stateW;
            } else if (mode == 1) {
                stateX ^= stateY * stateW - (stateW + val) * 655;
            } else if (mode == 2) {
                stateW ^= Integer.rotateRight(stateX, val & 0x1f);
            } else if (mode == 3) {
                stateW = (stateW & 0x367 ^ (stateW | val)) + (stateY >> (val & 0x1f));
            } else {
                stateY = stateW * stateW - Integer.rotateLeft(stateY, shift);
            }
            int t = stateW + stateW * val;
            stateX = stateX - ((val | t) ^ t & 0xe8) ^ (Integer.lowestOneBit(stateY) ^ t);
            // Three passes; each reads the stateY left by the previous pass for both the rotation
            // and the comparison.
            for (int k = 0; k < 3; k++) {
                int rot = stateY & 0x1f;
                if (Integer.rotateRight(t, rot) >= stateY) stateY += Integer.rotateRight(t, rot);
                else stateY = seed * stateX - (t << (stateX & 0x1f));
            }
            // stateY ^ stateY is 0, so stateW becomes t.
            stateW = t ^ (stateY ^ stateY);

            // Reads as (rotateLeft(stateW, 16) + stateY) ^ stateX, and the element matches when
            // this equals target exactly.
            int check = Integer.rotateLeft(stateW, 16) + stateY ^ stateX;
            if (check == target) foundIndex = idx;
        }
        return foundIndex;
    }

    /**
     * Copies the entries, appending a hex hash to every prefixed key.
     */
    public Map<String, String> tagEntries(Map<String, String> entries, String keyPrefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 823306121;
        int acc = reversed ^ 0x3112a789;
        Map<String, String> tagged = new LinkedHashMap<>();
        // A null map returns a new, empty map.
        if (entries == null) return tagged;
        String prefix = keyPrefix == null ? "" : keyPrefix;
        for (Map.Entry<String, String> e : entries.entrySet()) {
            String key = String.valueOf(e.getKey());
            int keyBits = key.hashCode();
            mix += Integer.bitCount(acc) ^ mix;
            // Runs with next = 2, 1, 0; the signed comparison against state chooses between the
            // two updates on each pass.
            for (int next = 2; next >= 0; next--) {
                if (((mix | next) ^ mix & 0x32e) < state) {
                    mix += (state + mix) * 741 - mix * mix;
                } else {
                    mix ^= state >> (mix & 0x1f);
                }
            }
            // mix ^ mix is 0, so mode is 0 and acc is set by the else branch below.
            int mode = 3 & (mix ^ mix);
            if (mode != 0) {
                acc += mode != 1 ? mode != 2 ? mix - keyBits : (acc ^ mix) - (mix >>> (state & 0x1f))
                        : Integer.rotateRight(state, acc & 0x1f);
            } else {
                acc = state * acc - (acc + mix);
            }
            // Reads as state - ((mix - seed) ^ (state << (state & 0x1f))) + (mix * acc - mix *
            // mix).
            state = state - (mix - seed ^ state << (state & 0x1f)) + (mix * acc - mix * mix);
            // As in hashEntries, the hex tag depends on earlier entries, and an equal built key
            // replaces the earlier value.
            tagged.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 16) + acc ^ state),
                    String.valueOf(e.getValue()));
        }
        return tagged;
    }

    /**
     * Generates up to 64 mixed long values.
     *
     * @param count the number of longs to generate (clamped to [0..64])
     */
    public List<Long> expandLongs(int count) {
        // Both seed and count go into acc, so two calls with different counts give different
        // sequences.
        int acc = Integer.reverse(seed ^ count) ^ 0x3112a753;
        List<Long> result = new ArrayList<>();
        int size = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < size; idx++) {
            int[] terms = new int[4];
            int base = ((0x3112a753 | acc) ^ 0x302) + (acc + acc);
            int offset = 823306067 + base;
            int product = offset * 573;
            terms[0] = (0x3112a753 | product) ^ 0x41;
            terms[1] = offset;
            terms[2] = (base + base) * 111;
            terms[3] = Integer.reverse(idx) ^ 0x3112a753;
            // Each pass overwrites product, so after the loop it equals (terms[3] + 823306067) *
            // 595 and depends only on idx.
            for (int k = 0; k < 4; k++) {
                product = (terms[k] + 823306067) * 595;
            }
            int drift = 823306067 - idx;
            int mix = base - ((product + product) * 833 + drift);
            // Pre-decrement from 4 runs the body four times, with rounds = 4, 3, 2, 1.
            int rounds = 4;
            do {
                if ((mix + rounds) * 453 >= 23) {
                    mix -= (823306067 + product) * 127 ^ (seed + 823306067) * 581;
                } else {
                    product = (seed + product) * 733 + ((0x3112a753 | rounds) ^ 0x141) ^ product;
                }
            } while (--rounds > 0);
            acc = product ^ drift + (mix + idx);
            // The low half is the fixed constant 823306067 masked to 32 bits, so every returned
            // long shares its low 32 bits; the high half is mix ^ (rotateLeft(823306067, 28) +
            // acc).
            result.add(Long.valueOf((long) (mix ^ Integer.rotateLeft(823306067, 28) + acc) << 32 ^ 823306067 & 0xffffffffL));
        }
        return result;
    }

    /**
     * Distributes per-character weights over three buckets.
     *
     * @param str the input string (may be null)
     * @return a 3-element array of bucket sums
     */
    public int[] hashCharsToInts(String str) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 823305962;
        int acc = swapped ^ 0x3112a6ea;
        if (str == null) str = "";
        final int len = Math.min(str.length(), 64);
        // New int arrays start at zero, so null or empty input returns {0, 0, 0}.
        int[] result = new int[3];
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int step = acc - ((state ^ seed) - (mix >> (seed & 0x1f)));
            int spread = state + (state * ch + Integer.rotateRight(state, state & 0x1f));
            // Four passes; spread and seed stay fixed, so mix drops by the same amount each pass
            // while step is rotated and updated from it.
            for (int k = 0; k < 4; k++) {
                mix -= (spread + seed) * 127 + (spread - seed);
                step = Integer.rotateRight(step, seed & 0x1f) + (mix + mix) * 389;
            }
            state = spread ^ Integer.rotateLeft(step, step & 0x1f);
            acc = step + (step * step + (step ^ ch));
            mix += acc << (seed & 0x1f);
            // Reads as (mix >> (acc & 0x1f)) & 3.
            int mode = mix >> (acc & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    mix += mix << (seed & 0x1f);
                } else {
                    // acc & 0x156 ^ (acc | acc) equals acc with the bits of 0x156 cleared.
                    acc = acc & 0x156 ^ (acc | acc);
                }
            } else {
                acc ^= mix - ch ^ seed + state;
            }
            // Masking with 0x7fffffff clears the sign bit, so % 3 yields 0..2 and never a negative
            // index. Each character adds 1..4 to one bucket, so the three sums total between len
            // and 4 * len; acc & 3 = 2 adds 3.
            result[((Integer.rotateLeft(mix, 7) + acc ^ state) & 0x7fffffff) % 3] += (acc & 3) + 1;
        }
        return result;
    }

    /**
     * Mixes a single integer.
     */
    public int mixValue(int value) {
        int mixed = seed ^ value;
        int reversed = Integer.reverse(mixed);
        int base = 823306163;
        int acc = reversed ^ 0x3112a7b3;
        // Reads as (acc - mixed) ^ (seed + acc).
        int t = acc - mixed ^ seed + acc;
        int step = t + (Integer.lowestOneBit(value) ^ t);
        int offset = 823306163 + step;
        // offset * 401 & 3 is in 0..3, so default handles the value 3.
        switch (offset * 401 & 3) {
            case 0:
                // (acc | acc) ^ acc & 0x198 equals acc with the bits of 0x198 cleared.
                step += Integer.rotateLeft(acc, value & 0x1f) ^ ((acc | acc) ^ acc & 0x198);
                break;
            case 1:
                acc ^= (823306163 >> (seed & 0x1f)) + ((0x3112a7b3 | acc) ^ 0x180);
                break;
            case 2:
                step -= offset ^ step * 823306163;
                break;
            default:
                base = Integer.rotateRight(823306163, step & 0x1f);
                break;
        }
        int shifted = step - (Integer.rotateRight(base, value & 0x1f) - (base << (step & 0x1f)));
        int x = shifted - (Integer.lowestOneBit(value) ^ shifted);
        // Only a zero acc takes the else branch, which subtracts base with the bits of 0x14a
        // cleared.
        if (acc != 0) {
            x ^= x - value ^ seed + base;
        } else {
            acc -= (base | base) ^ base & 0x14a;
        }
        int y = acc - (x - acc);
        // Reads as (rotateLeft(base, 7) + y) ^ x.
        return Integer.rotateLeft(base, 7) + y ^ x;
    }

    /**
     * Scales each value by a mixed factor.
     */
    public double[] warpDoubles(double[] values) {
        int state = seed;
        Integer.bitCount(state);
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[len];
        int mix = 823306039;
        for (int idx = 0; idx < len; idx++) {
            int lowBits = (int) Double.doubleToLongBits(values[idx]);
            // Reads as rotateRight(state, seed & 0x1f) ^ (mix + seed).
            int step = Integer.rotateRight(state, seed & 0x1f) ^ mix + seed;
            // Reads as state -= (mix * step) ^ (state >> (state & 0x1f)).
            state -= mix * step ^ state >> (state & 0x1f);
            int blend = step ^ lowBits;
            // Mode 0 updates state from mix and blend, mode 1 clears the bits of 0x1ea in blend,
            // and modes 2 and 3 subtract lowBits + blend from state.
            int mode = Integer.rotateLeft(mix, state & 0x1f) & 3;
            if (mode != 0) {
                if (mode == 1) {
                    blend = blend & 0x1ea ^ (blend | blend);
                } else {
                    state -= lowBits + blend;
                }
            } else {
                state -= (mix + blend) * 425 + (mix - state);
            }
            mix *= state;
            for (int k = 0; k < 3; k++) {
                // Each of the three passes adds blend shifted left by its own low five bits; mix
                // takes up the new blend each time.
                blend += blend << (blend & 0x1f);
                mix = mix + blend + (state + mix);
            }
            // Same scaling as scaleDoubles, but the divisor is |blend| + 1, so the multiplier is
            // 1..128.
            result[idx] = values[idx] * (((Integer.rotateLeft(mix, 6) ^ state ^ blend) & 0x7f) + 1.0)
                    / (Math.abs((double) blend) + 1.0);
        }
        return result;
    }

    /**
     * Copies the entries, appending a hex digest to every prefixed key.
     */
    public Map<String, String> digestEntries(Map<String, String> map, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int checksum = 823306301;
        int acc = swapped ^ 0x3112a83d;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns a new, empty map.
        if (map == null) return result;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int idx = key.hashCode();
            // state is never reassigned in this method, so both passes set acc to seed + seed.
            for (int j = 0; j < 2; j++) {
                acc = seed + state;
            }
            // checksum grows by 4 * seed per entry with wrapping; with seed 85492 that is 341968
            // per entry, so the key's position changes its tag.
            checksum += acc + acc;
            // Reads as acc - ((acc >> (acc & 0x1f)) - (state + checksum)) ^ (idx + checksum); the
            // key's hashCode enters only through idx here.
            acc = acc - ((acc >> (acc & 0x1f)) - (state + checksum)) ^ idx + checksum;
            String digestStr = Integer.toHexString(Integer.rotateLeft(checksum, 18) - acc ^ state);
            // Values are copied as String.valueOf, and an equal built key replaces the earlier
            // entry.
            result.put(pre + key + digestStr, String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Scales each value by a mixed factor.
     */
    public double[] skewDoubles(double[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 823305911;
        int acc = swapped ^ 0x3112a6b7;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[len];
        for (int idx = 0; idx < len; idx++) {
            int lowBits = (int) Double.doubleToLongBits(values[idx]);
            // Reads as rotateRight(acc, acc & 0x1f) & 3; the final else covers mode 3.
            int mode = Integer.rotateRight(acc, acc & 0x1f) & 3;
            if (mode == 0) {
                state ^= acc * mix;
            } else if (mode == 1) {
                acc += Integer.rotateLeft(acc, state & 0x1f);
            } else if (mode == 2) {
                mix += acc + lowBits;
            } else {
                acc ^= (state << (lowBits & 0x1f)) - (state - lowBits);
            }
            // (acc | acc) ^ acc & 0xb8 equals acc with the bits of 0xb8 cleared.
            mix = (mix ^ lowBits) - ((acc | acc) ^ acc & 0xb8);
            state = state - (Integer.rotateRight(acc, lowBits & 0x1f) + Integer.rotateLeft(acc, state & 0x1f))
                    + (Integer.rotateLeft(acc, mix & 0x1f) - lowBits * mix);
            for (int k = 0; k < 3; k++) {
                state -= Integer.rotateRight(state, acc & 0x1f);
                // mix - mix is 0, so each pass sets acc to lowestOneBit(seed) ^ state, using the
                // state just rotated and subtracted.
                acc = (Integer.lowestOneBit(seed) ^ state) - (mix - mix);
            }
            // Same scaling pattern as scaleDoubles, with the divisor taken from the final acc.
            result[idx] = values[idx] * (((Integer.rotateLeft(mix, 13) + acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    /**
     * Computes a 64-bit digest of a matrix, reading rows front to back.
     */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 823306525;
        int acc = reversed ^ 0x3112a91d;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            // Unlike digestMatrix, entries are read front to back, so a 20-element row contributes
            // indices 0..15.
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int x = matrix[i][j];
                state -= Integer.rotateLeft(acc, seed & 0x1f) ^ ((state | seed) ^ state & 0xe2);
                // One pass with pass = 0: rotateRight(state, 0) is state, so the test is state <=
                // acc, and the else branch sets acc to 0.
                for (int pass = 0; pass < 1; pass++) {
                    if (Integer.rotateRight(state, pass & 0x1f) <= acc) {
                        state -= (acc + mix) * 5;
                    } else {
                        acc -= acc - pass;
                    }
                }
                // Reads as mix - (lowestOneBit(state) ^ mix).
                int step = mix - (Integer.lowestOneBit(state) ^ mix);
                acc += ((state | seed) ^ state & 0x9e) + (state - seed);
                // Reads as step - (step ^ x) + (x + acc - (seed + state) * 869); the cell x enters
                // only here.
                mix = step - (step ^ x) + (x + acc - (seed + state) * 869);
            }
        }
        return (long) (Integer.rotateLeft(mix, 8) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Twists a single integer.
     */
    public int twistInt(int value) {
        int mixed = seed ^ value;
        int swapped = Integer.reverseBytes(mixed) ^ 0x3112a88a;
        // swapped ^ swapped is 0, so base starts as value itself.
        int base = value ^ swapped ^ swapped;
        int spread;
        // Signed comparison of a wrapping product; the first branch also replaces base with a
        // rotation of a constant.
        if (base * mixed < base) {
            spread = mixed + (seed + mixed);
            base = Integer.rotateLeft(823306378, spread & 0x1f);
        } else {
            spread = mixed + ((mixed | base) ^ mixed & 0x19b);
        }
        int high = Integer.highestOneBit(spread) ^ base ^ 0x3112a88a;
        // Reads as base ^ spread ^ bitCount(base) ^ high ^ rotateLeft(high, 28).
        return base ^ (spread ^ (Integer.bitCount(base) ^ high) ^ Integer.rotateLeft(high, 28));
    }

    /**
     * Maps each byte to a mixed byte.
     *
     * @param bytes  the input bytes (may be null)
     * @param factor an integer folded into the initial state
     * @return the mixed bytes
     */
    public byte[] xorBytes(byte[] bytes, int factor) {
        // factor and seed are folded together first, so equal factor ^ seed values start from the
        // same state.
        int byteX = factor ^ seed;
        int bitCount = Integer.bitCount(byteX);
        int byteZ = 823305880;
        int byteY = bitCount ^ 0x3112a698;
        // The output has the same length as the capped input, at most 32 bytes.
        int len = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] mixedBytes = new byte[len];
        for (int i = 0; i < len; i++) {
            // b is signed, so b & 0x1f uses its sign-extended low bits; -1 gives 31.
            byte b = bytes[i];
            // byteZ - byteZ is 0, so byteW is byteZ - (seed * byteY).
            int byteW = byteZ - (byteZ - byteZ ^ seed * byteY);
            byteY = (byteY ^ byteW >> (byteX & 0x1f) ^ Integer.highestOneBit(byteX)) - (byteX + byteW);
            for (int k = 0; k < 2; k++) {
                // Both passes use the same byteY and byteW; on the first branch each pass
                // subtracts byteW ^ b from byteX.
                if (byteY << (byteW & 0x1f) != 15) {
                    byteX -= byteW ^ b;
                } else {
                    byteX = byteW - byteY;
                }
            }
            byteZ = Integer.rotateRight(byteY, b & 0x1f) - ((b | byteY) ^ byteY & 0x1f3);
            // The cast keeps only the low 8 bits of (rotateLeft(byteZ, 24) + byteY) ^ byteX.
            mixedBytes[i] = (byte) (Integer.rotateLeft(byteZ, 24) + byteY ^ byteX);
        }
        return mixedBytes;
    }

    /**
     * Maps each element to a new mixed value.
     */
    public int[] shuffleInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 823306518;
        int acc = bitCount ^ 0x3112a916;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            // Reads as (seed * acc) & 3; modes 2 and 3 share one block, where mode 3 rebuilds acc
            // and counts mix's bits and mode 2 counts acc's bits.
            int mode = seed * acc & 3;
            if (mode == 0) {
                acc += Integer.rotateLeft(acc, acc & 0x1f) - (acc - seed);
            } else if (mode == 1) {
                state -= mix - acc - (state + state);
            } else {
                int bits;
                if (mode != 2) {
                    acc = (state | value) ^ state & 0x117;
                    bits = Integer.bitCount(mix);
                } else {
                    bits = Integer.bitCount(acc);
                }
                acc -= bits ^ mix;
            }
            // Reads as mix ^ ((mix << (value & 0x1f)) + rotateLeft(acc, mix & 0x1f)); value enters
            // here and, in mode 3, above.
            int step = mix ^ (mix << (value & 0x1f)) + Integer.rotateLeft(acc, mix & 0x1f);
            state ^= step >>> (step & 0x1f);
            mix = step + (Integer.bitCount(acc) ^ state);
            acc += state + mix ^ ((state | acc) ^ state & 0x2b0);
            // Reads as (rotateLeft(mix, 19) - acc) ^ state.
            result[idx] = Integer.rotateLeft(mix, 19) - acc ^ state;
        }
        return result;
    }

    /**
     * Maps each element to a new mixed value.
     */
    public int[] blendInts(int[] values) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x3112a8ac;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int[] terms = new int[4];
            int value = values[idx];
            terms[0] = 823306412 >> (mix & 0x1f);
            terms[1] = state * mix;
            terms[2] = mix + value;
            terms[3] = state + seed;
            // Subtracts all four terms plus 4 * 823306412 from mix, with wrapping.
            for (int k = 0; k < 4; k++) {
                mix -= terms[k] + 823306412;
            }
            int sum = seed + mix;
            // Reads as sum ^ (((mix | sum) ^ (mix & 0x224)) + (mix + value)).
            state = sum ^ ((mix | sum) ^ mix & 0x224) + (mix + value);
            mix ^= Integer.rotateRight(mix, value & 0x1f) ^ (Integer.reverse(seed) ^ state);
            // Reads as (rotateLeft(823306412, 24) + mix) ^ state.
            result[idx] = Integer.rotateLeft(823306412, 24) + mix ^ state;
        }
        return result;
    }

    /**
     * Maps the characters, last first, to printable characters in the range 32..95.
     *
     * @param input the string to scramble (may be null or empty)
     */
    public String scrambleString(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 823306264;
        int acc = swapped ^ 0x3112a818;
        if (input == null) input = "";
        final int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads the capped prefix backwards: for 70 characters it starts at index 63, so
            // output character i comes from input index len - 1 - i.
            char c = input.charAt(len - 1 - i);
            // state is never reassigned in this method, so it equals seed throughout and seed *
            // state is seed squared.
            int step = acc ^ (Integer.bitCount(acc) ^ acc ^ mix + mix) ^ seed * state;
            acc = mix >> (state & 0x1f) ^ (Integer.highestOneBit(mix) ^ mix) - (step ^ mix);
            int mode = (Integer.highestOneBit(mix) ^ state) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    acc ^= Integer.rotateLeft(acc, mix & 0x1f) ^ Integer.rotateRight(acc, acc & 0x1f);
                } else {
                    // Only in mode 1 does the character value reach the state, by replacing mix
                    // with c * state.
                    mix = c * state;
                }
            } else {
                mix -= seed + mix ^ Integer.rotateLeft(mix, acc & 0x1f);
            }
            // Low six bits plus 32 give a character in 32..95.
            char out = (char) (((Integer.rotateLeft(mix, 7) ^ state ^ acc) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Derives an integer from the {@link MixHasher} hash of the value.
     */
    public int seedFrom(int a) {
        // A new MixHasher is made per call; only its mixInt result b is used below.
        MixHasher hasher = new MixHasher();
        int b = hasher.mixInt(a);
        int seedX = seed ^ b;
        Integer.reverse(seedX);
        int seedY = 823305813;
        int seedZ = Integer.rotateRight(823305813, 21) + (823305813 >> (seedX & 0x1f));
        for (int k = 0; k < 2; k++) {
            // Signed comparison of a wrapping product; both passes see the same seedX, but seedZ
            // or seedY may have changed.
            if (seedX * seedZ < 5) {
                seedZ = (seedZ + b) * 165;
            } else {
                seedY ^= seedX << (seedY & 0x1f);
            }
        }
        int mixed = (seedX - b ^ seedZ) + ((b | seedY) ^ seedY & 0x177);
        // Reads as (mixed - seedY) ^ (seed ^ mixed) ^ (rotateLeft(seedY, 19) - mixed).
        return mixed - seedY ^ (seed ^ mixed) ^ Integer.rotateLeft(seedY, 19) - mixed;
    }

    /**
     * Runs Euclid's algorithm on two adjusted magnitudes and mixes the result.
     */
    public long foldGcd(int first, int second) {
        int combined = first ^ second ^ seed;
        int bits = Integer.bitCount(combined) ^ 0x3112a6f8;
        int diff = bits - combined;
        // A square is 0 or 1 modulo 4, even with wrapping, so diff * diff & 3 is 0 for even diff
        // and 1 for odd diff. For example diff = 3 gives 9 & 3 = 1, and diff = 2 gives 4 & 3 = 0.
        int mode = diff * diff & 3;
        if (mode != 0) {
            if (mode != 1) {
                bits += bits + bits;
            }
        } else {
            diff ^= Integer.rotateLeft(823305976, seed & 0x1f) - (bits + diff);
        }
        // (diff | diff) ^ diff & 0x353 equals diff with the bits of 0x353 cleared.
        int low = (diff | diff) ^ diff & 0x353;
        int square = diff * diff;
        int mix = bits - (diff ^ Integer.bitCount(diff) ^ square);
        int high = low + low;
        for (int k = 0; k < 2; k++) {
            high -= Integer.reverseBytes(seed) ^ high;
            // Reads as low ^= mix ^ k ^ (seed + high), so the two passes differ by k as well as by
            // high.
            low ^= mix ^ k ^ seed + high;
        }
        int tail = mix + (Integer.reverseBytes(seed) ^ mix);
        // Both magnitudes are raised by at least 1, which keeps the divisor nonzero as in mixGcd.
        long x = Math.abs((long) first) + (high & 0xff) + 1L;
        long y = Math.abs((long) second) + (low & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // Reads as previous ^ (high ^ rotateLeft(low, 4) ^ tail); the int mask is
                // sign-extended to long.
                return previous ^ (high ^ Integer.rotateLeft(low, 4) ^ tail);
            }
            y = previous % x;
        }
    }

    /**
     * Scales each value by a mixed factor.
     */
    public double[] stretchDoubles(double[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 823305845;
        int acc = swapped ^ 0x3112a675;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[len];
        for (int idx = 0; idx < len; idx++) {
            int lowBits = (int) Double.doubleToLongBits(values[idx]);
            // acc - (mix + acc) reduces to -mix, with wrapping.
            int step = acc - (mix + acc);
            mix ^= seed * state;
            // state - state is 0, so a pass changes mix only when mix + mix equals state.
            for (int k = 0; k < 4; k++) {
                if (mix + mix != state) {
                    mix -= state - state;
                } else {
                    mix ^= (mix | state) ^ mix & 0x20e ^ (Integer.reverseBytes(seed) ^ mix);
                }
            }
            int mode = (Integer.reverse(step) ^ step) & 3;
            if (mode == 0) {
                mix -= Integer.rotateRight(mix, state & 0x1f) - (seed + mix) * 171;
            } else if (mode == 1) {
                mix += step << (mix & 0x1f);
            } else if (mode == 2) {
                // state -= state - seed resets state to seed.
                state -= state - seed;
            } else if (mode == 3) {
                mix = state << (lowBits & 0x1f);
            } else {
                step += mix - seed ^ step >>> (state & 0x1f);
            }
            // acc becomes 2 * step - state and sets the divisor of the scale factor.
            acc = step + (step - state);
            result[idx] = values[idx] * (((Integer.rotateLeft(mix, 25) - acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    /**
     * Produces one printable character (range 32..95) per input character;
     * the output depends only on the input length and the seed.
     */
    public String hashString(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 823306544;
        int acc = bitCount ^ 0x3112a930;
        if (input == null) input = "";
        final int len = Math.min(input.length(), 64);
        StringBuilder result = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            input.charAt(idx);
            // Reads as mix - (mix + mix) * 927 + (acc + state).
            int step = mix - (mix + mix) * 927 + (acc + state);
            acc -= Integer.rotateRight(acc, acc & 0x1f);
            state += step ^ state;
            for (int k = 0; k < 2; k++) {
                if (acc - k == 31) {
                    // step ^= highestOneBit(state) ^ step sets step to highestOneBit(state).
                    step ^= Integer.highestOneBit(state) ^ step;
                } else {
                    state = Integer.highestOneBit(step) ^ acc;
                }
            }
            // Reads as (state ^ (acc + step + (lowestOneBit(acc) ^ acc))) - (acc + acc + ((seed |
            // step) ^ (step & 0xf))).
            state = (state ^ acc + step + (Integer.lowestOneBit(acc) ^ acc)) - (acc + acc + ((seed | step) ^ step & 0xf));
            mix = step + ((state ^ step) + Integer.rotateRight(state, acc & 0x1f));
            // Low six bits plus 32 give a character in 32..95.
            char out = (char) (((Integer.rotateLeft(mix, 26) + acc ^ state) & 0x3f) + 32);
            result.append(out);
        }
        return result.toString();
    }

    /**
     * Computes a 64-bit digest of a matrix, reading each row from its end.
     */
    public long mixMatrix(int[][] matrix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 823306478;
        int acc = swapped ^ 0x3112a8ee;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // As in digestMatrix, the first 16 entries of each row are read from index cols -
                // 1 down to 0.
                int x = matrix[i][cols - 1 - j];
                int step = mix - (acc + acc) - ((acc ^ state) - (Integer.highestOneBit(state) ^ acc));
                acc = ((acc | state) ^ acc & 0x296 ^ state << (step & 0x1f)) + acc;
                // Pre-decrement from 2 runs the body twice, with rounds = 2 and then 1.
                int rounds = 2;
                do {
                    step ^= (Integer.highestOneBit(state) ^ acc) + (acc >>> (step & 0x1f));
                    state -= acc - rounds - (acc + step) * 737;
                } while (--rounds > 0);
                // Arithmetic shift by the cell's low five bits; the cell value enters the state
                // only here.
                state ^= step >> (x & 0x1f);
                // Reads as (acc & 0x3b7) ^ (acc | state).
                mix = acc & 0x3b7 ^ (acc | state);
            }
        }
        return (long) (Integer.rotateLeft(mix, 3) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Counts the strings by their trimmed text plus a hex tag derived from the mixing state.
     *
     * @param values an array of strings (may be null or empty)
     * @return a LinkedHashMap of tagged string → occurrence count
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 823306195;
        int acc = reversed ^ 0x3112a7d3;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = values[i];
            // A null element counts as "" with hash 0 but still advances the state, so it affects
            // the tags of later elements.
            int idx = (s == null) ? 0 : s.hashCode();

            acc += Integer.rotateRight(acc, mix & 0x1f);
            int step = mix + ((mix | acc) ^ mix & 0x1a1 ^ (Integer.highestOneBit(state) ^ mix));
            // One pass with pass = 0, so acc simply drops by the new state.
            for (int pass = 0; pass < 1; pass++) {
                state -= (step >>> (idx & 0x1f)) + ((seed | step) ^ step & 0x310);
                acc -= state - pass;
            }
            int square = state ^ state * state;
            // Signed comparison of a wrapping product; when it holds, acc takes an extra update
            // built from square.
            if (acc * idx < acc) {
                acc -= (step ^ (acc + seed ^ (square ^ step))) + acc - (seed + square) * 777;
            }
            mix = Integer.bitCount(idx) ^ acc;
            state = square + (mix ^ square);
            // 0x1f & ... gives 0..31, so the tag is one or two hex digits. " a " with tag 26
            // becomes "a1a", and equal text with an equal tag shares one count.
            String canonical = (s == null ? "" : s.trim())
                    + Integer.toHexString(0x1f & (Integer.rotateLeft(mix, 31) ^ state ^ acc));
            // LinkedHashMap keeps keys in first-seen order while later duplicates only raise their
            // count.
            int prevCount = counts.getOrDefault(canonical, 0);
            counts.put(canonical, prevCount + 1);
        }
        return counts;
    }

    /**
     * Combines two integers into one.
     *
     * @param a first integer
     * @param b second integer
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x3112a754;
        int w;
        // Signed comparison of x ^ 0x3112a754 against a picks which formula defines w.
        if ((x ^ 0x3112a754) > a) {
            int t = x - ((y >> (seed & 0x1f)) - Integer.rotateRight(823306068, y & 0x1f));
            w = t + (seed ^ t);
        } else {
            w = x - (823306068 + y);
        }
        int z = 823306068 + ((823306068 + a) * 233 + (w + w));
        int v = y ^ ((z | seed) ^ z & 0x16b) - (z - seed);
        Integer.rotateRight(v, a & 0x1f);
        // Both passes rotate by v & 0x1f and add, so z after two passes is z + rot(z) and then
        // that sum plus its own rotation.
        for (int k = 0; k < 2; k++) {
            z += Integer.rotateRight(z, v & 0x1f);
        }
        // Reads as (rotateLeft(z + seed * v, 30) + v) ^ w.
        return Integer.rotateLeft(z + seed * v, 30) + v ^ w;
    }

    /**
     * Folds the values, last element first, into a 64-bit digest.
     *
     * @param longs an array of longs (may be null or empty)
     */
    public long foldLongs(long[] longs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 823306278;
        int acc = bitCount ^ 0x3112a826;
        int len = longs == null ? 0 : Math.min(longs.length, 32);
        for (int idx = 0; idx < len; idx++) {
            // Reads the capped prefix backwards: for 40 longs it starts at index 31.
            long t = longs[len - 1 - idx];
            // Folds both halves into one int, as reduceLongs does.
            int bits = (int) (t ^ t >>> 32);
            for (int pass = 0; pass < 1; pass++) {
                // One pass with pass = 0, so the test is acc > 0.
                if (acc >> (pass & 0x1f) > pass) {
                    acc -= mix - state;
                } else {
                    state = (mix + mix) * 771;
                }
            }
            int spread = mix * state ^ mix;
            int step = acc ^ ((acc | spread) ^ acc & 0x236);
            int rounds = 3;
            // Pre-decrement from 3 runs the body three times.
            do {
                int sum = state + step;
                step += sum + (spread - seed);
                // Reads as spread += (step + step) ^ (step + spread).
                spread += step + step ^ step + spread;
            } while (--rounds > 0);
            // Reads as step - ((step - seed) ^ (state - bits)); the element enters acc through
            // bits here.
            acc = step - (step - seed ^ state - bits);
            state = (Integer.reverse(state) ^ spread) - (seed + state) ^ state;
            mix = spread ^ bits ^ Integer.rotateRight(acc, bits & 0x1f);
        }
        // Packs rotateLeft(mix, 4) ^ state ^ acc into the high half and mix into the low half;
        // null or empty input gives the digest of the starting state.
        return (long) (Integer.rotateLeft(mix, 4) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }
}
