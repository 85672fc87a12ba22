/*
 * Computes repeatable, seed-keyed transforms of strings, byte and int arrays, doubles, 2D grids
 * and string maps, yielding chunk lists, scrambled arrays, checksums, buckets, sorted derived
 * values, value sequences and printable encodings. Each method builds its own local registers from
 * the public seed field (some also from a nonce, a size or a target) and updates them step by step
 * as it walks a capped slice of its input, so the result depends on both the order of the input
 * and on seed. No method writes seed or any other field, so calls are independent of one another.
 * A null array, string or map is handled as if empty. Seed is read again inside the loops, so
 * changing it while a call is running mixes two seeds into one result.
 */
package hashing16;

import app.hash77.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing utilities. Every transformation is parameterized by {@link #seed}
 * and caps its input to a small fixed size.
 */
public final class Scrambler {

    /**
     * Seed mixed into every transformation.
     */
    public int seed = 332999;

    /**
     * Fixed 64-bit key.
     */
    public final long baseKey = 503394097L;

    /**
     * Splits up to 64 characters of the input into chunks at seed-dependent positions.
     *
     * @param input the string to be split
     * @return list of string chunks
     */
    public List<String> splitText(String input) {
        // Three registers drive the split. state starts at seed, carry starts from the seed's
        // popcount, and mix starts from a fixed constant, so two calls with the same seed and
        // input cut the text at the same places.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 503394658;
        int carry = bitCount ^ 0x1e013162;
        // A null input becomes the empty string, so the loop body never runs and an empty list is
        // returned.
        String normalized = input == null ? "" : input;
        // Only the first 64 characters are read; for a 100-character input, characters 64 to 99
        // are dropped from the output.
        int limit = Math.min(normalized.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = normalized.charAt(i);
            // carry moves once per character before the branch below, using seed & 0x1f as a
            // rotation distance in 0..31.
            carry -= Integer.rotateLeft(mix, seed & 0x1f) + (state - mix);
            // Because + binds tighter than &, this is (state + ch) & 3, a value 0..3 that picks
            // which register the character disturbs.
            int op = state + ch & 3;
            int delta;
            if (op != 0) {
                if (op == 1) {
                    mix ^= carry - ch;
                } else if (op == 2) {
                    mix -= state + mix ^ state >>> (seed & 0x1f);
                } else if (op != 3) {
                    state = (carry + state) * 927 - (state + mix);
                } else {
                    delta = seed + state;
                    carry -= delta;
                }
            } else {
                // carry is shifted arithmetically, so a negative carry keeps its sign bits before
                // being subtracted from itself.
                delta = carry >> (seed & 0x1f);
                carry -= delta;
            }
            // mix | mix is mix and & binds tighter than ^, so the expression reduces to mix &
            // 0x3b9, keeping only those low bits of mix.
            int folded = mix ^ ((mix | mix) ^ mix & 0x3b9);
            // Expanding the parentheses gives 2 * folded - seed, which becomes the new mix.
            mix = folded + (folded + folded - (seed + folded));
            state = (state + carry) * 883;
            // The character is appended before the cut test, so each emitted chunk holds at least
            // one character.
            current = current.append(ch);
            // The parse is ((rotateLeft(mix, 27) + carry) ^ state) & 4; when bit 2 is clear, the
            // chunk ends after this character.
            if (((Integer.rotateLeft(mix, 27) + carry ^ state) & 4) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // The unfinished tail is flushed, so joining the chunks in order gives back the first
        // min(length, 64) characters.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Computes a checksum over up to 16x16 cells of the grid, reading each row backwards.
     *
     * @param grid the 2D integer grid
     * @return the computed checksum
     */
    public long checksumGrid(int[][] grid) {
        // state is never reassigned in this method, so it equals seed throughout; scratch and mask
        // carry everything learned from the cells.
        int state = seed;
        int reverse = Integer.reverse(state);
        int scratch = 503395025;
        int mask = reverse ^ 0x1e0132d1;
        // Only the first 16 rows are read. A null grid gives dim 0, and the result then comes from
        // the starting registers alone.
        int dim = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < dim; i++) {
            int[] row = grid[i];
            // A null row is skipped without advancing any register, so it contributes exactly as
            // much as a missing row.
            if (row == null) {
                continue;
            }
            // The width is capped per row, so ragged rows are allowed and each row contributes at
            // most 16 cells.
            int width = Math.min(row.length, 16);
            for (int j = 0; j < width; j++) {
                // j counts up but the index counts down, so a row of width 3 is read at indices 2,
                // 1 and 0 in that order.
                int sample = grid[i][width - 1 - j];
                // Two rounds, each adding a term from state and seed to scratch, which carries the
                // earlier samples.
                for (int round = 2; round > 0; round--) {
                    scratch += state >>> (seed & 0x1f);
                    mask -= (scratch + state) * 79;
                }
                // scratch ^ scratch is zero and - binds tighter than ^, so this XORs scratch with
                // the negated rotation of state by mask & 0x1f.
                int reduce = scratch ^ (scratch ^ scratch) - Integer.rotateLeft(state, mask & 0x1f);
                int mix = reduce + (reduce ^ state ^ (Integer.reverseBytes(seed) ^ reduce));
                mask += ((mask | mix) ^ mask & 0x179) + (mask ^ mask);
                // The sample enters only here, XORed into scratch, which the next cell's rounds
                // then build on.
                scratch = mix ^ sample;
            }
        }
        // The high 32 bits are ((rotateLeft(scratch, 2) + mask) ^ state); the low 32 bits are
        // scratch, zero-extended by the mask so they don't flip the high word.
        return (long) (Integer.rotateLeft(scratch, 2) + mask ^ state) << 32 ^ scratch & 0xffffffffL;
    }

    /**
     * Scrambles up to 32 bytes using the provided nonce.
     *
     * @param data  the byte array to scramble
     * @param nonce the nonce for scrambling
     * @return the scrambled byte array
     */
    public byte[] scrambleBytes(byte[] data, int nonce) {
        // The nonce is folded into the starting key, so one seed can drive different byte streams
        // by varying the nonce.
        int key = nonce ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 503394158;
        int phase = reverseBytes ^ 0x1e012f6e;
        // The output has min(length, 32) bytes; a null array gives a zero-length array rather than
        // null.
        int size = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[size];
        for (int i = 0; i < size; i++) {
            // byte is signed, so values 128..255 arrive as -128..-1 and are sign-extended wherever
            // they meet int arithmetic.
            byte input = data[i];
            // The rotation distance comes from key & 0x1f, so the previous byte's key decides how
            // state is turned for this byte.
            int remix = Integer.rotateRight(state, key & 0x1f) ^ (seed ^ phase);
            key = remix & 0x32e ^ (remix | phase) ^ (Integer.reverseBytes(phase) ^ phase);
            for (int round = 4; round > 0; round--) {
                // The parse is state ^ (seed + state + (lowestOneBit(input) ^ key)) ^ (phase *
                // key). For input -128, sign extension makes lowestOneBit return 128; for 0 it
                // returns 0.
                state = state ^ seed + state + (Integer.lowestOneBit(input) ^ key) ^ phase * key;
            }
            int[] mix = new int[3];
            // The parse is (phase + phase) ^ ((state + phase) * 259).
            phase = phase + phase ^ (state + phase) * 259;
            mix[0] = key * phase;
            mix[1] = input * phase;
            mix[2] = Integer.reverseBytes(phase) ^ state;
            for (int idx = 0; idx < 3; idx++) {
                // The three terms are applied in order, each reading phase as left by the one
                // before: phase -= (mix[idx] | phase) ^ (phase & 0x32b).
                phase -= (mix[idx] | phase) ^ phase & 0x32b;
            }
            // The cast keeps only the low 8 bits of the mixed int.
            result[i] = (byte) (Integer.rotateLeft(state, 31) ^ key ^ phase);
        }
        return result;
    }

    /**
     * Mixes the given integer value using the seed.
     *
     * @param value the integer to mix
     * @return the mixed integer
     */
    public int mixInt(int value) {
        // A new HashMixer2 is created per call, and its mixInt result is the only path by which
        // value reaches the output.
        HashMixer2 shuffled = new HashMixer2();
        int component = shuffled.mixInt(value);
        int accum = seed ^ component;
        // Integer.bitCount returns 0..32, so noise can take at most 33 distinct values for any
        // input.
        int noise = Integer.bitCount(accum) ^ 0x1e012fe0;
        // The two XORs with accum cancel, so folded equals noise.
        int folded = accum ^ (noise ^ accum);
        // folded ^ folded is zero, so drift starts as the constant 0x1e012fe0.
        int drift = 0x1e012fe0 ^ (folded ^ folded);
        int spread = folded - (Integer.rotateLeft(folded, drift & 0x1f) + Integer.rotateLeft(drift, seed & 0x1f));
        // spread - spread is zero, so this reduces to spread + (Integer.reverse(spread) ^ noise).
        int result = spread + (spread - spread ^ (Integer.reverse(spread) ^ noise));
        for (int i = 0; i < 3; i++) {
            // drift cancels against itself here, so after any round drift equals component - noise
            // * noise. The loop adds 3 * (seed ^ noise) to result in total.
            drift -= noise * noise + (drift - component);
            result += seed ^ noise;
        }
        // Parsed as (rotateLeft(drift, 24) + noise) ^ result.
        return Integer.rotateLeft(drift, 24) + noise ^ result;
    }

    /**
     * Groups up to 32 scrambled values, taken from the end, into three buckets.
     *
     * @param data array of integers to group
     * @return map of bucket index to scrambled values
     */
    public Map<Integer, List<Integer>> groupByModThree(int[] data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 503394430;
        int carry = bitCount ^ 0x1e01307e;
        // At most 32 elements are read; a null array yields an empty map.
        int size = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            // Elements are read from the end: for an array of 40, indices 31 down to 0 are visited
            // and 32..39 are ignored.
            int raw = data[size - 1 - i];
            state -= mix ^ raw;
            int noise = carry - (state - carry - (mix - raw));
            int step = seed;
            // Parsed as (noise - seed) & 3, selecting one of four updates.
            int op = noise - step & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        if (op == 3) {
                            step = ((noise | state) ^ noise & 0x31e) + (Integer.bitCount(noise) ^ state);
                        }
                    } else {
                        // state ^ state is zero, so step becomes the negation of (state | raw) ^
                        // (state & 0x137).
                        step = (state ^ state) - ((state | raw) ^ state & 0x137);
                    }
                    // Cases 2 and 3 both add their step to mix; case 1 changes noise instead and
                    // case 0 changes state.
                    mix += step;
                } else {
                    noise += mix * raw;
                }
            } else {
                state += Integer.rotateRight(state, raw & 0x1f) + (mix + noise) * 141;
            }
            int shift = raw & 0x1f;
            int rotated = Integer.rotateRight(noise, shift);
            // The two rotations are the same value, so their XOR is zero and spread equals noise.
            int spread = noise + (Integer.rotateRight(noise, shift) ^ rotated);
            mix += spread ^ state ^ (Integer.reverse(raw) ^ mix);
            carry = spread + (spread + raw - (state + state) * 567);
            // Clearing the sign bit keeps the remainder in 0..2, since Java's % of a negative int
            // would be negative.
            int bucket = ((Integer.rotateLeft(mix, 7) - carry ^ state) & 0x7fffffff) % 3;
            // A bucket key exists only once a value lands in it. LinkedHashMap keeps keys in the
            // order of their first use, not numerically.
            List<Integer> bucketList = groups.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                groups.put(bucket, bucketList);
            }
            // The stored value is raw ^ carry rather than raw. Within a bucket, values follow the
            // end-to-start read order.
            bucketList.add(raw ^ carry);
        }
        return groups;
    }

    /**
     * Derives a value from each of up to 32 inputs and orders them with a selection sort.
     *
     * @param data       array of integers
     * @param descending true for descending order, false for ascending
     * @return the derived values, sorted
     */
    public int[] selectionSortInts(int[] data, boolean descending) {
        // Phase one turns each input into a derived int through shared registers; phase two sorts
        // those derived values. The input array is left unchanged.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 503394658;
        int bias = reverseBytes ^ 0x1e013162;
        int size = data == null ? 0 : Math.min(data.length, 32);
        int[] buffer = new int[size];
        for (int i = 0; i < size; i++) {
            int value = data[i];
            // value enters here through (mix + value) * 643, combined with the bias and state left
            // by the previous element.
            int jitter = mix + (bias * state - (mix + value) * 643);
            mix = jitter + (bias * bias + ((bias | jitter) ^ bias & 0x1f7));
            int shift = mix & 0x1f;
            Integer.rotateRight(state, shift);
            Integer.reverse(value);
            Integer.reverse(bias);
            for (int j = 0; j < 4; j++) {
                Integer.rotateLeft(mix, shift);
            }
            // Parsed as (lowestOneBit(bias) ^ bias) - rotateLeft(mix, bias & 0x1f); the left part
            // is bias with its lowest set bit cleared.
            state = (Integer.lowestOneBit(bias) ^ bias) - Integer.rotateLeft(mix, bias & 0x1f);
            for (int round = 3; round > 0; round--) {
                // Each of the three rounds updates either bias or mix, so the branch taken in one
                // round can change the test in the next.
                if ((Integer.reverseBytes(mix) ^ state) <= 29) {
                    bias += (Integer.reverseBytes(state) ^ mix) + mix * state;
                } else {
                    mix ^= Integer.reverseBytes(bias) ^ state;
                }
            }
            // Parsed as (rotateLeft(mix, 31) - bias) ^ state.
            buffer[i] = Integer.rotateLeft(mix, 31) - bias ^ state;
        }
        // Selection sort: for each i, it finds the extreme value in i..size-1 and swaps it into
        // place. An empty or one-element buffer skips the loop.
        for (int i = 0; i < size - 1; i++) {
            int best = i;
            for (int j = i + 1; j < size; j++) {
                // The comparisons are strict, so among equal values the first one found stays the
                // choice.
                boolean swapNeeded = descending ? buffer[j] > buffer[best] : buffer[j] < buffer[best];
                if (swapNeeded) {
                    best = j;
                }
            }
            int tmp = buffer[i];
            buffer[i] = buffer[best];
            buffer[best] = tmp;
        }
        return buffer;
    }

    /**
     * Splits up to 64 characters of the input into chunks at seed-dependent positions.
     *
     * @param input the string to split
     * @return list of chunks
     */
    public List<String> splitWords(String input) {
        // state, accum and lens are the registers. lens starts from the seed's popcount and accum
        // from a constant.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int accum = 503394272;
        int lens = bitCount ^ 0x1e012fe0;
        String safe = input == null ? "" : input;
        int max = Math.min(safe.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = safe.charAt(i);
            // lens | lens is lens, so gate = state ^ (lens & ~0x153).
            int gate = state ^ ((lens | lens) ^ lens & 0x153);
            // This is a signed comparison, so a negative accum ^ gate takes the else branch.
            if ((accum ^ gate) >= 10) {
                lens -= accum >> (gate & 0x1f);
            } else {
                // lens - lens is zero, so gate grows by lens - accum.
                gate += lens - lens + (lens - accum);
            }
            // Equal to gate - gate * 1258 in 32-bit arithmetic.
            state = gate - (gate + gate) * 629;
            accum -= lens * state ^ state * state;
            chunk = chunk.append(c);
            // A chunk ends after this character when bit 0 of rotateLeft(accum, 17) ^ state ^ lens
            // is clear.
            if (((Integer.rotateLeft(accum, 17) ^ state ^ lens) & 1) == 0) {
                result.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // The remaining characters form the last chunk, so no input character is lost from the
        // first 64.
        if (chunk.length() > 0) {
            result.add(chunk.toString());
        }
        return result;
    }

    /**
     * Finds the last of up to 32 positions whose scrambled value equals the target.
     *
     * @param data   array of integers to search
     * @param target the target value
     * @return index of the last match, or -1 if none
     */
    public int indexOfMatch(int[] data, int target) {
        // target seeds the scrambled register and is also the value compared against at each
        // position, so one target gives one fixed walk over data.
        int scrambled = seed ^ target;
        int reverseBytes = Integer.reverseBytes(scrambled);
        int flux = 503394504;
        int offset = reverseBytes ^ 0x1e0130c8;
        // At most 32 positions are searched; a null array returns -1.
        int size = data == null ? 0 : Math.min(data.length, 32);
        int match = -1;
        for (int i = 0; i < size; i++) {
            int candidate = data[i];
            // Signed comparison: candidates at or above offset ^ flux reset flux and perturb
            // scrambled.
            if ((offset ^ flux) <= candidate) {
                flux = offset - flux ^ candidate + offset;
                scrambled ^= seed + offset;
            } else {
                offset += flux ^ flux;
            }
            int base = seed;
            int shift = offset & 0x1f;
            // Parsed as (flux - (scrambled - seed + (offset >>> shift))) ^ (scrambled >>> shift).
            flux = flux - (scrambled - base + (offset >>> shift)) ^ scrambled >>> shift;
            // Parsed as (flux * flux) ^ (seed + flux).
            offset = flux * flux ^ base + flux;
            if ((Integer.rotateLeft(flux, 12) ^ scrambled ^ offset) == target) {
                // Later matches overwrite earlier ones, so the highest matching index within the
                // first 32 is returned.
                match = i;
            }
        }
        return match;
    }

    /**
     * Generates up to 64 longs.
     *
     * @param size desired size
     * @return list of longs
     */
    public List<Long> longSequenceA(int size) {
        // size is folded into the starting accumulator and into the reversed index, so the
        // sequence for one size need not be a prefix of the sequence for a larger size.
        int accumulator = seed ^ size;
        int bitCount = Integer.bitCount(accumulator);
        int state = 503394390;
        int carry = bitCount ^ 0x1e013056;
        List<Long> sequence = new ArrayList<>();
        // Negative sizes give an empty list and sizes above 64 give 64 values, though the
        // accumulator still starts from the uncapped size.
        int limit = Math.min(64, Math.max(0, size));
        for (int index = 0; index < limit; index++) {
            // reversed counts down from limit - 1 to 0; for limit 64, values 32..63 wrap to shift
            // distances 0..31 on the next lines.
            int reversed = limit - 1 - index;
            accumulator += ((carry | state) ^ carry & 0x1ae) - Integer.rotateRight(accumulator, seed & 0x1f);
            for (int round = 1; round > 0; round--) {
                state += carry - reversed ^ Integer.rotateLeft(state, seed & 0x1f);
                accumulator += (carry | state) ^ carry & 0x11d;
            }
            Integer.bitCount(reversed);
            int shifted = state << (reversed & 0x1f);
            // - binds tighter than ^ and accumulator - accumulator is zero, so the first option is
            // shifted ^ state. carry becomes shifted minus whichever option the equality test
            // picks.
            carry = shifted - (shifted * 897 == state ? shifted ^ state ^ accumulator - accumulator : (state + shifted) * 743);
            // The high 32 bits are (rotateLeft(state, 24) - carry) ^ accumulator; the low 32 bits
            // are state, zero-extended.
            sequence.add((long) (Integer.rotateLeft(state, 24) - carry ^ accumulator) << 32 ^ state & 0xffffffffL);
        }
        return sequence;
    }

    /**
     * Derives a value from each of up to 32 inputs and orders them with an insertion sort.
     *
     * @param input      array of integers
     * @param descending true for descending order, false for ascending
     * @return the derived values, sorted
     */
    public int[] insertionSortInts(int[] input, boolean descending) {
        // mask, page and scrambler carry over from element to element, so the derived value for
        // one element depends on every earlier one.
        int mask = seed;
        int bitCount = Integer.bitCount(mask);
        int page = 503394135;
        int scrambler = bitCount ^ 0x1e012f57;
        int size = input == null ? 0 : Math.min(input.length, 32);
        int[] buffer = new int[size];
        for (int i = 0; i < size; i++) {
            int value = input[i];
            int t = page + (page + mask) * 989;
            int k = 3;
            // The post-decrement test runs the body three times, with k equal to 2, 1 and 0.
            while (k-- > 0) {
                // The shift binds tighter than <=, so scrambler >> k is compared with mask, both
                // signed.
                if (scrambler >> (k & 31) <= mask) {
                    scrambler = Integer.reverseBytes(value) ^ mask;
                } else {
                    mask += Integer.rotateRight(scrambler, scrambler & 31);
                }
            }
            int rotated = t + Integer.rotateRight(scrambler, mask & 31);
            int diff = mask - value;
            int sum = rotated + diff;
            page = sum - ((sum | scrambler) ^ sum & 0x132);
            // diff is mask - value from before this update, so the input reaches scrambler through
            // both sum and diff.
            scrambler ^= seed * mask - diff;
            buffer[i] = Integer.rotateLeft(page, 14) + scrambler ^ mask;
        }
        // Insertion sort: each key moves left past larger values (ascending) or smaller values
        // (descending). For [3, 1, 2] ascending, 1 moves before 3, then 2 moves before 3, giving
        // [1, 2, 3].
        for (int i = 1; i < size; i++) {
            int key = buffer[i];
            int j = i - 1;
            // The strict comparisons stop at equal values, so equal derived values keep their
            // relative order.
            while (j >= 0 && (descending ? buffer[j] < key : buffer[j] > key)) {
                buffer[j + 1] = buffer[j];
                j--;
            }
            buffer[j + 1] = key;
        }
        return buffer;
    }

    /**
     * Splits up to 64 characters of the input, read backwards, into chunks.
     *
     * @param input the string to split
     * @return list of chunks
     */
    public List<String> splitBackward(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 503394962;
        int carry = reverseBytes ^ 0x1e013292;
        String normalized = input == null ? "" : input;
        int limit = Math.min(normalized.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters are read from the end, so "abc" is visited c, b, a and the chunks hold
            // reversed text.
            char ch = normalized.charAt(limit - 1 - i);
            carry += mix >> (seed & 0x1f);
            // state ^ state is zero, so state keeps the seed value for the whole call.
            state += state ^ state;
            // mix becomes 2 * mix + state.
            mix += mix + state;
            for (int round = 0; round < 2; round++) {
                int reduced = carry - (carry >>> (ch & 0x1f));
                // Expanding gives carry = round - (mix + state) * 837, so after the second round
                // carry equals 1 - (mix + state) * 837.
                carry = reduced - (reduced - round + (mix + state) * 837);
            }
            current = current.append(ch);
            // A chunk ends when bits 1 and 2 of rotateLeft(mix, 6) ^ state ^ carry are both zero.
            if ((6 & (Integer.rotateLeft(mix, 6) ^ state ^ carry)) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Computes a checksum over up to 16x16 cells of the grid, reading each row backwards.
     *
     * @param grid the 2D integer grid
     * @return the checksum
     */
    public long checksumGridAlt(int[][] grid) {
        // mask is never reassigned, so it stays at its starting value; state and scratch carry the
        // running checksum.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int scratch = 503394687;
        int mask = bitCount ^ 0x1e01317f;
        int dim = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < dim; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int width = Math.min(row.length, 16);
            for (int j = 0; j < width; j++) {
                // Rows are read from their rightmost capped cell toward index 0.
                int sample = grid[i][width - 1 - j];
                for (int round = 0; round < 4; round++) {
                    // Nothing in this body changes state, mask or seed, so the four rounds compute
                    // the same value and scratch ends equal to it.
                    scratch = state + mask + (state << (seed & 0x1f));
                }
                // The sample picks the shift distance (sample & 0x1f) for scratch.
                int reduce = state - (scratch >>> (sample & 0x1f));
                // Parsed as (reduce ^ (2 * mask + (scratch ^ reduce))) + (scratch - sample -
                // (sample ^ mask)).
                state = (reduce ^ mask + mask + (scratch ^ reduce)) + (scratch - sample - (sample ^ mask));
                // scratch becomes 2 * scratch + state.
                scratch += state + scratch;
            }
        }
        // The high word is (rotateLeft(scratch, 26) + mask) ^ state; the low word is scratch.
        return (long) (Integer.rotateLeft(scratch, 26) + mask ^ state) << 32 ^ scratch & 0xffffffffL;
    }

    /**
     * Groups up to 32 scrambled values, taken from the end, into eight sorted buckets.
     *
     * @param data array of integers to group
     * @return map of bucket index to scrambled values
     */
    public Map<Integer, List<Integer>> groupByModEight(int[] data) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 503394853;
        int carry = reverse ^ 0x1e013225;
        int size = data == null ? 0 : Math.min(data.length, 32);
        // TreeMap iterates bucket keys in ascending order, unlike the LinkedHashMap used by the
        // other grouping methods.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < size; i++) {
            int raw = data[size - 1 - i];
            // The shift binds tighter than &, so op is bits 0..1 of mix after an unsigned shift by
            // state & 0x1f.
            int op = mix >>> (state & 0x1f) & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        if (op != 3) {
                            carry ^= carry + state - (carry + carry) * 631;
                        } else {
                            state = (Integer.reverse(raw) ^ state) - Integer.rotateRight(state, seed & 0x1f);
                        }
                    } else {
                        Integer.rotateLeft(carry, seed & 0x1f);
                    }
                } else {
                    // Case 1: lowestOneBit(seed) is a fixed power of two, or zero when seed is 0.
                    state += (Integer.lowestOneBit(seed) ^ state) + (mix ^ Integer.bitCount(raw));
                }
            }
            // Parsed as (carry | raw) ^ (carry & 0x22a), so mix is rebuilt from carry and the raw
            // value.
            mix = (carry | raw) ^ carry & 0x22a;
            carry ^= Integer.rotateLeft(state, state & 0x1f) ^ Integer.rotateLeft(carry, raw & 0x1f);
            state ^= (Integer.highestOneBit(carry) ^ state) + (seed + carry);
            // Clearing the sign bit keeps the bucket in 0..7.
            int bucket = ((Integer.rotateLeft(mix, 19) + carry ^ state) & 0x7fffffff) % 8;
            List<Integer> bucketList = groups.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                groups.put(bucket, bucketList);
            }
            // As in the three-bucket version, the stored value is raw ^ carry.
            bucketList.add(raw ^ carry);
        }
        return groups;
    }

    /**
     * Encodes up to 64 characters into printable characters.
     *
     * @param text the string to encode
     * @return encoded string
     */
    public String encodeStringD(String text) {
        int state = seed;
        Integer.reverse(state);
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);
        StringBuilder encoded = new StringBuilder();
        int mix = 503394560;
        for (int i = 0; i < limit; i++) {
            char symbol = source.charAt(i);
            // mix ^ mix is zero, so this adds mix ^ symbol to mix.
            mix += mix ^ mix ^ (mix ^ symbol);
            int high = Integer.highestOneBit(symbol) ^ mix;
            int base = seed;
            int combo = (high ^ (mix ^ base)) + (mix + mix) * 345;
            // Signed comparison; which branch runs decides whether combo is re-rotated or state is
            // changed.
            if ((mix ^ symbol) < mix) {
                combo ^= (base + mix) * 249 + Integer.rotateLeft(combo, combo & 0x1f);
                mix += combo * state;
            } else {
                state -= Integer.rotateLeft(mix, symbol & 0x1f) - (Integer.reverse(mix) ^ mix);
            }
            // >>> binds tighter than >, so the test holds when combo, read as unsigned, is at
            // least 4; negative combos always pass.
            if (combo >>> 1 > 1) {
                combo += symbol ^ combo ^ (seed + state) * 789;
            } else {
                // lowestOneBit(1) is 1, so the term is (1 ^ mix) - state * 1738.
                state ^= (Integer.lowestOneBit(1) ^ mix) - (state + state) * 869;
            }
            // Masking to 6 bits and adding 32 yields characters 32..95. Output length equals
            // min(length, 64).
            encoded.append((char) (((Integer.rotateLeft(mix, 27) ^ state ^ combo) & 0x3f) + 32));
        }
        return encoded.toString();
    }

    /**
     * Generates up to 64 longs.
     *
     * @param size desired size
     * @return list of longs
     */
    public List<Long> longSequenceE(int size) {
        int accumulator = seed ^ size;
        int reverse = Integer.reverse(accumulator);
        int state = 503394516;
        int carry = reverse ^ 0x1e0130d4;
        List<Long> sequence = new ArrayList<>();
        // Negative sizes give an empty list and sizes above 64 give 64 values.
        int limit = Math.min(64, Math.max(0, size));
        for (int index = 0; index < limit; index++) {
            int reversed = limit - 1 - index;
            // state - state is zero, so base = accumulator - rotateRight(state, state & 0x1f).
            int base = accumulator - (Integer.rotateRight(state, state & 0x1f) ^ state - state);
            int merged = base | state;
            // merged appears twice and cancels, so folded = base ^ (state & 0x34) ^ (base &
            // 0x2c0).
            int folded = base ^ (merged ^ state & 0x34 ^ (base & 0x2c0 ^ merged));
            // The first term is state with bits 0x3b0 cleared; the second is zero.
            int[] terms = {(state | state) ^ state & 0x3b0, carry - carry};
            for (int k = 0; k < 2; k++) {
                // Parsed as (state - terms[k]) ^ (folded >>> (seed & 0x1f)).
                folded += state - terms[k] ^ folded >>> (seed & 0x1f);
            }
            // The arithmetic shift by reversed & 0x1f keeps state's sign bits.
            state -= (state >> (reversed & 0x1f)) + Integer.rotateRight(state, folded & 0x1f);
            accumulator = folded - (Integer.bitCount(folded) ^ folded);
            // The high word is rotateLeft(state, 22) ^ accumulator ^ carry; the low word is state.
            sequence.add((long) (Integer.rotateLeft(state, 22) ^ accumulator ^ carry) << 32 ^ state & 0xffffffffL);
        }
        return sequence;
    }

    /**
     * Produces one seed-derived value per input element, for up to 32 elements.
     *
     * @param data array of integers
     * @return derived values
     */
    public int[] scrambleInts(int[] data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 503394518;
        int carry = bitCount ^ 0x1e0130d6;
        // The output has min(length, 32) entries; a null array gives a zero-length array.
        int size = data == null ? 0 : Math.min(data.length, 32);
        int[] buffer = new int[size];
        for (int i = 0; i < size; i++) {
            int value = data[i];
            // This simplifies to mix += mix & ~0x14d.
            mix += (mix | mix) ^ mix & 0x14d;
            int base = seed;
            // Parsed as ((carry + seed) * 495) ^ ((state & 0x190) ^ (state | seed)).
            carry = (carry + base) * 495 ^ (state & 0x190 ^ (state | base));
            int k = 2;
            // The body runs twice, with k equal to 1 and then 0.
            while (k-- > 0) {
                int product = mix * carry;
                // Signed test: a negative product takes the else branch.
                if (product >= k) {
                    mix = product;
                } else {
                    mix ^= (carry ^ mix) + (Integer.reverse(carry) ^ mix);
                }
            }
            state = (mix + mix) * 601;
            // Parsed as (rotateLeft(mix, 20) + carry) ^ state.
            buffer[i] = Integer.rotateLeft(mix, 20) + carry ^ state;
        }
        return buffer;
    }

    /**
     * Scales each of up to 32 doubles by a seed-derived factor.
     *
     * @param values array of doubles
     * @return scaled array
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 503394540;
        int frame = bitCount ^ 0x1e0130ec;
        int size = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[size];
        for (int i = 0; i < size; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern, which are mostly the low
            // mantissa bits.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int k = 1;
            // The loop body runs once, with k equal to 0.
            while (k-- > 0) {
                if (Integer.rotateRight(frame, seed & 0x1f) <= k) {
                    frame = mix + mix ^ mix >>> (seed & 0x1f);
                } else {
                    state -= Integer.rotateLeft(frame, mix & 0x1f) - (mix - state);
                }
            }
            int pivot = state ^ (seed + frame ^ frame * state);
            int rotated = Integer.rotateRight(mix, pivot & 0x1f);
            int base = seed;
            int high = Integer.highestOneBit(base) ^ frame;
            mix = mix - (rotated ^ mix + base) ^ Integer.reverseBytes(pivot) ^ high;
            state = pivot - ((Integer.reverseBytes(bits) ^ mix) + pivot * pivot);
            // Parsed as (bits + state) & 3; cases 2 and 3 share the same update.
            int op = bits + state & 3;
            if (op != 0) {
                if (op != 1) {
                    state ^= frame ^ mix;
                } else {
                    frame -= Integer.reverse(seed) ^ mix;
                }
            } else {
                state += (seed + state) * 895;
            }
            // The factor is (1..128) / (|frame| + 1); for example, a masked value of 63 with frame
            // = -3 gives 64 / 4 = 16. frame is widened to double before abs, so MIN_VALUE can't
            // overflow. The factor is positive, so signs, zeros, infinities and NaN carry through
            // unchanged in kind.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 28) - frame ^ state) & 0x7f) + 1.0) / (Math.abs((double) frame) + 1.0);
        }
        return out;
    }

    /**
     * Splits up to 64 characters of the input, read backwards, into chunks.
     *
     * @param input the string to split
     * @return list of chunks
     */
    public List<String> splitBackwardAlt(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 503394376;
        int carry = reverse ^ 0x1e013048;
        String normalized = input == null ? "" : input;
        int limit = Math.min(normalized.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters are read from the end, so the chunks hold reversed text.
            char ch = normalized.charAt(limit - 1 - i);
            // Parsed as carry - ((reverse(carry) ^ mix) - ((state | ch) ^ (state & 0x24d))); ch
            // enters here.
            int blend = carry - ((Integer.reverse(carry) ^ mix) - ((state | ch) ^ state & 0x24d));
            int spread = blend + ((state + blend) * 449 ^ (blend + blend) * 435);
            // spread - spread is zero, so carry = spread ^ -(seed * state).
            carry = spread ^ spread - spread - seed * state;
            // state - state is zero, so rotated is mix rotated right by ch & 0x1f.
            int rotated = state - state + Integer.rotateRight(mix, ch & 0x1f);
            // A signed comparison whose subtraction can overflow, so large values of opposite sign
            // can flip the branch.
            if (carry - state >= 12) {
                mix = Integer.rotateRight(state, carry & 0x1f);
            } else {
                mix = rotated - ((rotated | carry) ^ rotated & 0x83);
            }
            // state is derived from carry each step, so it does not keep its own history.
            state = carry - seed;
            current = current.append(ch);
            // A chunk ends when bit 1 of (rotateLeft(mix, 11) + carry) ^ state is clear.
            if (((Integer.rotateLeft(mix, 11) + carry ^ state) & 2) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Copies the map, prefixing each key and appending a hex suffix derived from it.
     *
     * @param map    source map
     * @param prefix prefix for every key
     * @return map with the new keys
     */
    public Map<String, String> renameKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 503394528;
        int carry = reverse ^ 0x1e0130e0;
        // LinkedHashMap keeps the source map's iteration order in the result.
        Map<String, String> renamed = new LinkedHashMap<>();
        // A null map returns an empty map; the prefix is not examined.
        if (map == null) {
            return renamed;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so null keys get renamed too.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // The registers carry over between entries, so a key's suffix depends on its position
            // and on the entries before it.
            int shifted = carry + (mix << (mix & 0x1f));
            for (int round = 3; round > 0; round--) {
                // Each of the three rounds shifts by the current state & 0x1f, so the rounds
                // differ even though shifted is fixed.
                state ^= (shifted >>> (state & 0x1f)) - (shifted >>> (seed & 0x1f));
            }
            carry = (shifted + seed) * 629 + (shifted + state);
            mix = Integer.lowestOneBit(hashCode) ^ carry;
            // In 32-bit arithmetic carry - mix equals carry exactly when mix is zero.
            if (carry - mix == carry) {
                int folded = state ^ (Integer.reverse(seed) ^ mix);
                state = folded + (folded - hashCode + (carry - folded));
            } else {
                mix -= seed + mix + ((state | state) ^ state & 0x28c);
            }
            // Integer.toHexString gives 1 to 8 lowercase digits without leading zeros. If two
            // entries produce the same new key, the later value replaces the earlier one at its
            // first position.
            renamed.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 25) ^ state ^ carry), String.valueOf(entry.getValue()));
        }
        return renamed;
    }

    /**
     * Copies the map, prefixing each key and appending a hex suffix derived from it.
     *
     * @param map    source map
     * @param prefix prefix for every key
     * @return map with the new keys
     */
    public Map<String, String> renameKeysAlt(Map<String, String> map, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 503394689;
        int carry = reverse ^ 0x1e013181;
        Map<String, String> renamed = new LinkedHashMap<>();
        if (map == null) {
            return renamed;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // When seed & 0x1f is zero the rotation returns mix itself and shifted is zero; with
            // the default seed the distance is 7.
            int shifted = mix - Integer.rotateLeft(mix, seed & 0x1f);
            // The key's hash enters here; parsed as shifted ^ ((shifted * hashCode) ^ (state *
            // shifted)).
            int blend = shifted ^ (shifted * hashCode ^ state * shifted);
            if (carry >> (blend & 0x1f) != blend) {
                // The two state terms cancel, so state is set to carry.
                state ^= state ^ carry;
                // Parsed as (blend & 0xae) ^ (blend | carry).
                mix = blend & 0xae ^ (blend | carry);
            } else {
                mix = blend ^ seed;
            }
            int base = seed;
            // mix | mix is mix, so the subtracted term is mix & ~0x176.
            carry ^= (mix ^ base) - ((mix | mix) ^ mix & 0x176);
            // Parsed as (state - carry) & 3; cases 2 and 3 use mix - state, case 1 uses mix * mix,
            // and case 0 changes carry instead.
            int op = state - carry & 3;
            if (op != 0) {
                state ^= op != 1 ? mix - state - (mix ^ mix) : mix * mix;
            } else {
                // carry becomes 2 * carry + seed.
                carry += base + carry;
            }
            int spread = (mix + mix) * 845;
            // The rotation by hashCode & 0x1f ties state to this key before the suffix is built.
            state = Integer.rotateRight(state, hashCode & 0x1f) ^ spread;
            // Parsed as (rotateLeft(mix, 22) + carry) ^ state; as in renameKeys, a repeated new
            // key replaces the earlier value.
            renamed.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 22) + carry ^ state), String.valueOf(entry.getValue()));
        }
        return renamed;
    }

    /**
     * Finds the last of up to 32 positions whose scrambled value equals the target.
     *
     * @param data   array of integers to search
     * @param target the target value
     * @return index of the last match, or -1 if none
     */
    public int indexOfMatchAlt(int[] data, int target) {
        int scrambled = seed ^ target;
        int reverse = Integer.reverse(scrambled);
        int flux = 503394211;
        int offset = reverse ^ 0x1e012fa3;
        int size = data == null ? 0 : Math.min(data.length, 32);
        int match = -1;
        for (int i = 0; i < size; i++) {
            int[] terms = new int[3];
            int candidate = data[i];
            // All three terms are computed before the loop below, so later subtractions use values
            // taken before scrambled changes.
            terms[0] = offset ^ scrambled;
            // The candidate enters the mix here, as the distance for an unsigned shift of offset.
            terms[1] = offset >>> (candidate & 0x1f);
            // XORing a number with its lowest set bit clears that bit; for 12 (0b1100) this gives
            // 8.
            terms[2] = Integer.lowestOneBit(scrambled) ^ scrambled;
            for (int k = 0; k < 3; k++) {
                scrambled -= terms[k] * flux;
            }
            scrambled -= offset ^ offset;
            // flux ^ flux is zero, so offset grows by candidate ^ flux.
            offset += (candidate ^ flux) + (flux ^ flux);
            flux = offset - seed + (scrambled ^ scrambled);
            int round = 2;
            // round takes the values 1 and then 0. lowestOneBit(round) equals round for both, so
            // the test holds only when scrambled is zero.
            while (round-- > 0) {
                offset ^= (Integer.lowestOneBit(round) ^ scrambled) == round ? offset + flux + (scrambled ^ flux) : scrambled << (seed & 0x1f);
            }
            // Later matches overwrite earlier ones, so the highest matching index within the first
            // 32 is returned, or -1.
            if ((Integer.rotateLeft(flux, 6) ^ scrambled ^ offset) == target) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Counts up to 32 trimmed strings, each keyed with a seed-derived hex suffix.
     *
     * @param words array of strings to count
     * @return map of key to occurrence count
     */
    public Map<String, Integer> countStrings(String[] words) {
        int rot = seed;
        int reverseBytes = Integer.reverseBytes(rot);
        int bias = 503394708;
        int noise = reverseBytes ^ 0x1e013194;
        int size = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            String current = words[i];
            // A null word hashes as 0 and is later keyed as an empty string plus its suffix.
            int hash = current == null ? 0 : current.hashCode();
            // Parsed as (rot << (noise & 0x1f)) & 3; when noise & 0x1f is 2 or more, the shift
            // clears the low two bits and op is 0.
            int op = rot << (noise & 0x1f) & 3;
            int delta;
            if (op != 0) {
                int left;
                int right;
                if (op != 1) {
                    if (op != 2) {
                        delta = noise + bias * noise;
                    } else {
                        left = noise ^ hash;
                        right = noise * bias;
                        delta = noise - (left + right);
                    }
                } else {
                    left = Integer.rotateRight(rot, seed & 0x1f);
                    // bias | bias is bias, so right is bias with bits 0xda cleared.
                    right = (bias | bias) ^ bias & 0xda;
                    delta = noise - (left + right);
                }
            } else {
                delta = noise ^ (noise + hash) * 751 + bias * bias;
            }
            // The arithmetic shift is by the word's hash & 0x1f, so the word itself steers how
            // bias moves.
            bias -= delta >> (hash & 0x1f);
            int mix = rot - (rot >> (seed & 0x1f)) ^ (Integer.highestOneBit(hash) ^ bias);
            int skew = mix & 0x1f;
            noise = delta ^ Integer.rotateLeft(bias, skew);
            rot = mix - Integer.rotateRight(mix, skew);
            // Trimming makes "a " and "a" share their text part, though their suffixes can still
            // differ.
            String translated = words[i] == null ? "" : words[i].trim();
            // The suffix is 0..31 in hex, one or two digits ("0" to "1f"), so equal words can land
            // under different keys.
            String key = translated + Integer.toHexString((Integer.rotateLeft(bias, 31) ^ rot ^ noise) & 0x1f);
            Integer prev = counts.get(key);
            // A key seen before has its count raised by one. LinkedHashMap keeps keys in order of
            // first appearance.
            int tally = prev == null ? 1 : prev + 1;
            counts.put(key, tally);
        }
        return counts;
    }

    /**
     * Splits up to 64 characters of the input into an array of chunks.
     *
     * @param text the string to split
     * @return array of chunks
     */
    public String[] splitToArray(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 503394577;
        int carry = bitCount ^ 0x1e013111;
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(i);
            int[] terms = new int[2];
            // shift is taken from carry before carry is updated, and it is used both here and in
            // the new carry.
            int shift = carry & 0x1f;
            terms[0] = Integer.rotateLeft(state, shift);
            terms[1] = (carry + carry) * 239;
            for (int k = 0; k < 2; k++) {
                // Both rounds read state as left by the previous one. Parsed as state -=
                // ((terms[k] | mix) ^ (mix & 0xb0)) + rotateLeft(state, seed & 0x1f).
                state -= ((terms[k] | mix) ^ mix & 0xb0) + Integer.rotateLeft(state, seed & 0x1f);
            }
            int blend = state ^ (state ^ mix) + (Integer.reverseBytes(mix) ^ state);
            // Parsed as (carry ^ ((blend >> shift) ^ (blend * 318))) + (blend >>> (mix & 0x1f)).
            carry = (carry ^ (blend >> shift ^ (blend + blend) * 159)) + (blend >>> (mix & 0x1f));
            int blendShift = blend & 0x1f;
            int shifted = mix ^ carry << blendShift;
            int folded = shifted ^ ((carry | blend) ^ carry & 0x3e5) - (shifted - blend);
            // Expanding gives (highestOneBit(seed) ^ folded) + seed.
            mix = folded + ((Integer.highestOneBit(seed) ^ folded) - (folded - seed));
            state = blend ^ (carry >> blendShift) - (blend >> (carry & 0x1f));
            current = current.append(ch);
            // A chunk ends when bits 1 and 2 of (rotateLeft(mix, 16) - carry) ^ state are both
            // zero.
            if (((Integer.rotateLeft(mix, 16) - carry ^ state) & 6) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        // Sizing the array to the list fills it exactly, with no trailing nulls.
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Mixes the given integer value using the seed.
     *
     * @param value the integer to mix
     * @return the mixed integer
     */
    public int mixValue(int value) {
        // value enters twice: through bit here, and unchanged through Integer.reverse in the
        // return expression.
        int bit = seed ^ value;
        int bitCount = Integer.bitCount(bit);
        int state = 503394799;
        int spread = bitCount ^ 0x1e0131ef;
        // filter depends only on the popcount of seed ^ value (0..32), so it takes at most 33
        // values. Parsed as spread ^ (spread * spread - (503394799 + spread)).
        int filter = spread ^ spread * spread - (503394799 + spread);
        for (int i = 0; i < 4; i++) {
            // Signed comparison; each of the four rounds can take a different branch as state
            // changes.
            if ((bit ^ state) <= bit) {
                state = Integer.rotateRight(state, bit & 0x1f) ^ state << (state & 0x1f);
            } else {
                state -= (filter >>> (filter & 0x1f)) + Integer.rotateRight(bit, state & 0x1f);
            }
        }
        // Equal to state - (seed + state) * 331 - state + bit.
        int result = state - ((seed + state) * 331 + (state - bit));
        // Signed test; the branch decides whether result or bit is changed.
        if ((Integer.highestOneBit(filter) ^ bit) <= 1) {
            result -= Integer.rotateLeft(bit, value & 0x1f) - (result + result);
        } else {
            // Parsed as bit ^= 2 * filter - ((bit | result) ^ (bit & 0xb0)).
            bit ^= filter + filter - ((bit | result) ^ bit & 0xb0);
        }
        int shifted = filter << (bit & 0x1f);
        // Parsed as (rotateLeft(reverse(value) ^ filter ^ shifted ^ result, 9) - filter) ^ bit.
        return Integer.rotateLeft(Integer.reverse(value) ^ filter ^ shifted ^ result, 9) - filter ^ bit;
    }

    /**
     * Encodes up to 64 characters into printable characters.
     *
     * @param text the string to encode
     * @return encoded string
     */
    public String encodeString(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 503395072;
        int bit = reverseBytes ^ 0x1e013300;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        StringBuilder bld = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            // Parsed as state + (reverse(mix) ^ mix ^ (highestOneBit(mix) ^ state)).
            int v = state + (Integer.reverse(mix) ^ mix ^ (Integer.highestOneBit(mix) ^ state));
            int base = seed;
            // Parsed as (v ^ (bit - seed - (v >> (seed & 0x1f)))) + rotateRight(mix, mix & 0x1f).
            int w = (v ^ bit - base - (v >> (base & 0x1f))) + Integer.rotateRight(mix, mix & 0x1f);
            int sum = w + (w + bit);
            Integer.reverse(c);
            Integer.highestOneBit(bit);
            // Applying mix = sum - mix twice restores the original mix, so after four rounds mix
            // is unchanged.
            for (int k = 0; k < 4; k++) {
                mix = sum - mix;
            }
            // Parsed as (mix + bit) ^ (bit ^ mix).
            mix = mix + bit ^ (bit ^ mix);
            bit ^= bit - sum;
            // The character enters here, multiplied by bit; c is 0..65535.
            state = sum + (c * bit - (sum - mix));
            // One character in 32..95 per input character, up to 64.
            bld.append((char) (((Integer.rotateLeft(mix, 31) + bit ^ state) & 0x3f) + 32));
        }
        return bld.toString();
    }

    /**
     * Computes a checksum over up to 16x16 cells of the grid.
     *
     * @param grid the 2D integer grid
     * @return the checksum
     */
    public long checksumRows(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 503394590;
        int carry = bitCount ^ 0x1e01311e;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Unlike the other two grid checksums, cells are read left to right.
                int val = grid[i][j];
                // Equal to carry - (carry + val) * 817 in 32-bit arithmetic.
                int spread = carry - (carry + val) * 817;
                int blend = ((state | state) ^ state & 0x2b) - (spread + (spread * state - (spread - seed)) ^ mix);
                Integer.rotateRight(mix, state & 0x1f);
                Integer.bitCount(state);
                // state is never reassigned here and stays equal to seed, so folded is zero.
                int folded = seed ^ state;
                // With folded zero, mix becomes -val.
                mix = folded - (val + folded);
                // With folded zero, carry becomes blend.
                carry = folded * state + blend;
            }
        }
        // The high word is rotateLeft(mix, 2) ^ state ^ carry; the low word is mix, which for a
        // non-empty grid is the negation of the last cell read.
        return (long) (Integer.rotateLeft(mix, 2) ^ state ^ carry) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Scrambles up to 32 bytes using a nonce.
     *
     * @param blob  the byte array to scramble
     * @param nonce the nonce for scrambling
     * @return the scrambled byte array
     */
    public byte[] mixBytes(byte[] blob, int nonce) {
        int state = nonce ^ seed;
        int bitCount = Integer.bitCount(state);
        int work = 503394583;
        int matrix = bitCount ^ 0x1e013117;
        int total = blob == null ? 0 : Math.min(blob.length, 32);
        byte[] out = new byte[total];
        for (int i = 0; i < total; i++) {
            byte b = blob[i];
            // b is sign-extended, so byte 0xFF contributes -1.
            int diff = matrix - b;
            state ^= diff - (work + state);
            // Since diff is matrix - b, r equals b, the sign-extended input byte.
            int r = matrix - diff;
            // Parsed as (work + r) & 3; cases 2 and 3 share an update.
            int op = work + r & 3;
            if (op != 0) {
                if (op != 1) {
                    work += Integer.rotateLeft(r, state & 0x1f);
                } else {
                    state += work - state ^ r >> (work & 0x1f);
                }
            } else {
                state ^= seed ^ work;
            }
            // With r equal to b, this reduces to state - seed.
            matrix = r - (r - b - (state - seed));
            work -= (Integer.highestOneBit(b) ^ matrix) - (work - seed);
            // matrix does not change inside the loop, so state settles at seed + matrix and work
            // at state - b.
            for (int k = 0; k < 4; k++) {
                work = state - b;
                state = seed + matrix;
            }
            // Only the low 8 bits of rotateLeft(work, 27) ^ state ^ matrix are kept.
            out[i] = (byte) (Integer.rotateLeft(work, 27) ^ state ^ matrix);
        }
        return out;
    }

    /**
     * Accumulates a running sum of seed-derived longs, one per input element.
     *
     * @param data array of integers
     * @return array of running sums
     */
    public long[] prefixSums(int[] data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 503394541;
        int carry = bitCount ^ 0x1e0130ed;
        int total = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[total];
        long sum = 0L;
        for (int i = 0; i < total; i++) {
            int value = data[i];
            // Parsed as ((state + value) * 87) & 3.
            int op = (state + value) * 87 & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        mix -= Integer.highestOneBit(value) ^ mix;
                    } else {
                        state = mix * carry;
                    }
                } else {
                    mix ^= Integer.rotateRight(carry, state & 0x1f) ^ (Integer.highestOneBit(carry) ^ carry);
                }
            } else {
                carry += (carry >> (state & 0x1f)) - mix * state;
            }
            int spread = mix + (Integer.reverseBytes(state) ^ mix);
            // state ^ state is zero, so carry is set to value.
            carry -= (state ^ state) + (carry - value);
            // Parsed as (state | value) ^ (state & 0x1fe), then XORed into state.
            state ^= (state | value) ^ state & 0x1fe;
            mix = spread ^ ((value | carry) ^ carry & 0x22b) - ((state | state) ^ state & 0x11c);
            for (int k = 0; k < 3; k++) {
                // Signed comparison of (seed + state) * 13 with state; the multiply can overflow
                // and flip the outcome.
                if ((seed + state) * 13 >= state) {
                    state = (state >>> (carry & 0x1f)) - state * mix;
                } else {
                    carry -= mix - mix;
                }
            }
            // Each element adds a packed long (high word rotateLeft(mix, 14) ^ state ^ carry, low
            // word mix) to the running total. With terms t0 and t1, out is [t0, t0 + t1]. Long
            // overflow wraps.
            sum += (long) (Integer.rotateLeft(mix, 14) ^ state ^ carry) << 32 ^ mix & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Builds a nine-bin histogram from seed-derived values, one step per input character.
     *
     * @param text the string to histogram
     * @return histogram array
     */
    public int[] histogramNine(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int pin = 503395057;
        int carry = bitCount ^ 0x1e0132f1;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        // Nine bins start at zero; a null or empty text returns them unchanged.
        int[] bin = new int[9];
        for (int i = 0; i < limit; i++) {
            s.charAt(limit - 1 - i);
            // The loop runs once per character position, up to 64, and its registers are chained
            // across steps.
            int product = carry * pin;
            int filter = state + (product + product);
            for (int round = 1; round > 0; round--) {
                // The shift binds tighter than >=, so filter >> (filter & 0x1f) is compared with
                // pin, both signed.
                if (filter >> (filter & 0x1f) >= pin) {
                    pin += filter ^ carry;
                } else {
                    filter ^= carry - filter;
                }
            }
            // Parsed as filter + ((filter & ~0x2c0) + ((seed | carry) ^ (carry & 0x31))).
            state = filter + (((filter | filter) ^ filter & 0x2c0) + ((seed | carry) ^ carry & 0x31));
            // Equal to carry ^= carry * 634.
            carry ^= (carry + carry) * 317;
            // The bin is 0..8 after clearing the sign bit, and each step adds (carry & 3) + 1,
            // which is 1..4. For 10 characters, the bins sum to between 10 and 40.
            bin[((Integer.rotateLeft(pin, 1) ^ state ^ carry) & 0x7fffffff) % 9] += (carry & 3) + 1;
        }
        return bin;
    }

    /**
     * Scrambles up to 32 bytes using a nonce.
     *
     * @param blob  the byte array
     * @param nonce nonce
     * @return mixed byte array
     */
    public byte[] mixBytesAlt(byte[] blob, int nonce) {
        int state = nonce ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int matrix = 503394907;
        // energy is never reassigned, so the branch test on it gives the same answer for every
        // byte of a call.
        int energy = reverseBytes ^ 0x1e01325b;
        int total = blob == null ? 0 : Math.min(blob.length, 32);
        byte[] out = new byte[total];
        for (int i = 0; i < total; i++) {
            byte bit = blob[i];
            int flow = state ^ Integer.rotateRight(energy, energy & 0x1f);
            for (int round = 1; round > 0; round--) {
                if (energy + energy >= 25) {
                    // Parsed as ((matrix & 0x1bf) ^ (seed | matrix)) + ((flow | energy) ^ (flow &
                    // 0x30a)).
                    matrix = (matrix & 0x1bf ^ (seed | matrix)) + ((flow | energy) ^ flow & 0x30a);
                } else {
                    flow += flow * matrix ^ energy >>> (matrix & 0x1f);
                }
            }
            // Parsed as (flow + ((reverse(bit) ^ matrix) + (flow + energy) * 943)) ^ (matrix +
            // energy + bit * energy), with bit sign-extended.
            state = flow + ((Integer.reverse(bit) ^ matrix) + (flow + energy) * 943) ^ matrix + energy + bit * energy;
            // Only the low 8 bits of (rotateLeft(matrix, 24) + energy) ^ state are kept.
            out[i] = (byte) (Integer.rotateLeft(matrix, 24) + energy ^ state);
        }
        return out;
    }

    /**
     * Derives a value from each of up to 32 inputs and orders them with a selection sort.
     *
     * @param data       array of integers
     * @param descending true for descending order, false for ascending
     * @return the derived values, sorted
     */
    public int[] sortIntsPivot(int[] data, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int matrix = 503394658;
        int mal = reverseBytes ^ 0x1e013162;
        int dim = data == null ? 0 : Math.min(data.length, 32);
        int[] key = new int[dim];
        for (int i = 0; i < dim; i++) {
            int value = data[i];
            // Parsed as matrix + (((seed | mal) ^ (mal & 0x2ce)) + (mal + matrix)).
            int base = matrix + (((seed | mal) ^ mal & 0x2ce) + (mal + matrix));
            int j = 4;
            do {
                // j runs 4, 3, 2, 1. At j = 1, mal * j equals mal, so the last pass takes the base
                // * base branch; at j > 1 it does too when mal * (j - 1) is zero, for example when
                // mal is 0.
                state ^= mal * j != mal ? state >> (mal & 0x1f) ^ seed + state : base * base - ((state | mal) ^ state & 0x1cd);
            } while (--j > 0);
            state -= Integer.rotateLeft(state, mal & 0x1f) - (Integer.lowestOneBit(seed) ^ base);
            // value enters through blend, which then sets state, mal and the next matrix.
            int blend = mal + (state - value);
            matrix = base + state * base;
            Integer.rotateLeft(matrix, value & 0x1f);
            for (int k = 0; k < 2; k++) {
                // Both rounds store the same square, so state ends as blend * blend.
                state = blend * blend;
            }
            // blend | blend is blend, so mal = blend - (blend & ~0x216).
            mal = blend - ((blend | blend) ^ blend & 0x216);
            key[i] = Integer.rotateLeft(matrix, 24) ^ state ^ mal;
        }
        // Same selection sort as selectionSortInts, over the derived keys.
        for (int i = 0; i < dim - 1; i++) {
            int best = i;
            for (int j = i + 1; j < dim; j++) {
                boolean below = descending ? key[j] > key[best]
                        : key[j] < key[best];
                if (below) {
                    best = j;
                }
            }
            int t = key[i];
            key[i] = key[best];
            key[best] = t;
        }
        return key;
    }

    /**
     * Scales each of up to 32 doubles by a seed-derived factor.
     *
     * @param values array of doubles
     * @return scaled array
     */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 503394295;
        int frame = bitCount ^ 0x1e012ff7;
        int p = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[p];
        for (int i = 0; i < p; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern.
            int v = (int) Double.doubleToLongBits(values[i]);
            int shift = frame & 0x1f;
            // shift is taken from frame before frame changes on the next line.
            state -= (mix >> shift) - Integer.rotateRight(frame, shift);
            frame += (seed ^ frame) - (Integer.reverse(frame) ^ state);
            int op = (state + v) * 721 & 3;
            int x;
            if (op != 0) {
                if (op != 1) {
                    // Both zero terms drop out, so x is mix for cases 2 and 3.
                    x = mix + ((state ^ state) - (mix - mix));
                } else {
                    x = mix * state;
                }
            } else {
                x = mix ^ (Integer.bitCount(v) ^ frame);
            }
            // x - x is zero, so y = x - (x ^ state) + state * state.
            int y = x - ((x ^ state) - (x - x)) + state * state;
            int j = 2;
            // The body runs twice, with j equal to 2 and then 1.
            do {
                int rot = state & 0x1f;
                if (Integer.rotateRight(state, rot) != y) {
                    state -= (Integer.lowestOneBit(y) ^ y) - Integer.rotateLeft(frame, rot);
                } else {
                    y -= frame + y;
                }
            } while (--j > 0);
            // Parsed as y ^ ((frame ^ y) + rotateLeft(state, y & 0x1f)).
            mix = y ^ (frame ^ y) + Integer.rotateLeft(state, y & 0x1f);
            // Same factor shape as scaleDoubles: a value from 1 to 128 divided by |frame| + 1, so
            // signs, zeros and NaN carry through.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 24) ^ state ^ frame) & 0x7f) + 1.0) / (Math.abs((double) frame) + 1.0);
        }
        return out;
    }

    /**
     * Groups up to 32 scrambled values, taken from the end, into five buckets.
     *
     * @param values input array
     * @return map of bucket index to scrambled values
     */
    public Map<Integer, List<Integer>> groupByModFive(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int matrix = 503394394;
        int work = reverse ^ 0x1e01305a;
        int p = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < p; i++) {
            // Values are read from the end of the capped slice, as in the other grouping methods.
            int v = values[p - 1 - i];
            // work | work is work, so base = matrix + (work & ~0x3a1).
            int base = matrix + ((work | work) ^ work & 0x3a1);
            Integer.reverse(base);
            Integer.reverseBytes(seed);
            for (int j = 0; j < 3; j++) {
                // Three rounds of state = (state + work) * 39, with work fixed during the loop.
                state = (state + work) * 39;
            }
            matrix = (state + base) * 923 ^ base;
            int k = 2;
            // The body runs with k equal to 1 and then 0; merged is work | k.
            while (k-- > 0) {
                int merged = work | k;
                // Signed comparison: ((work & 0x12) ^ merged) against matrix.
                if ((work & 0x12 ^ merged) <= matrix) {
                    matrix += (work + v) * 49;
                } else {
                    work = work & 0x35a ^ merged;
                }
            }
            // state is reset from matrix and the input value, so state from earlier elements
            // survives only through matrix.
            state = matrix ^ v;
            // The bucket is 0..4 after clearing the sign bit.
            int g = ((Integer.rotateLeft(matrix, 19) + work ^ state) & 0x7fffffff) % 5;
            List<Integer> bucket = map.get(g);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(g, bucket);
            }
            // The stored value is v ^ work; buckets appear in order of first use.
            bucket.add(v ^ work);
        }
        return map;
    }

    /**
     * Splits up to 64 characters of the input, read backwards, into chunks.
     *
     * @param s the string to split
     * @return list of chunks
     */
    public List<String> splitOnMask(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 503394883;
        int carry = reverse ^ 0x1e013243;
        String source = s == null ? "" : s;
        int len = Math.min(source.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // Characters are read from the end, so the chunks hold reversed text.
            char chr = source.charAt(len - 1 - idx);
            int base = seed;
            // Parsed as mix ^ ((state + seed) * 811 + (reverseBytes(seed) ^ state)).
            int acc = mix ^ (state + base) * 811 + (Integer.reverseBytes(base) ^ state);
            carry = (carry + state) * 991 ^ state * chr;
            for (int c = 0; c < 3; c++) {
                // Expanding gives acc = 2 * acc + state.
                acc += state - acc + (acc + acc);
                carry -= acc - c - ((seed | state) ^ state & 0x2c);
            }
            // The acc terms cancel, so mix is Integer.reverse(state); state stays at seed here, so
            // from the first character on mix is reverse(seed).
            mix = acc ^ (Integer.reverse(state) ^ acc);
            buf.append(chr);
            // A chunk ends when the low three bits of rotateLeft(mix, 24) ^ state ^ carry are all
            // zero.
            boolean brk = ((Integer.rotateLeft(mix, 24) ^ state ^ carry) & 7) == 0;
            if (brk) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }
        return chunks;
    }

    /**
     * Generates up to 64 longs.
     *
     * @param size desired size
     * @return list of longs
     */
    public List<Long> longSequenceB(int size) {
        int accumulator = seed ^ size;
        int bitCount = Integer.bitCount(accumulator);
        int state = 503394340;
        int carry = bitCount ^ 0x1e013024;
        List<Long> sequence = new ArrayList<>();
        // Negative sizes give an empty list and sizes above 64 give 64 values.
        int limit = Math.min(64, Math.max(0, size));
        for (int index = 0; index < limit; index++) {
            // Parsed as (state - (state + carry) * 333) ^ ((accumulator + carry) ^ (accumulator *
            // 1374)).
            state = state - (state + carry) * 333 ^ (accumulator + carry ^ (accumulator + accumulator) * 687);
            // The subtraction binds tighter than &, so the rotation distance is (limit - 1 -
            // index) & 0x1f.
            carry -= Integer.rotateLeft(accumulator, limit - 1 - index & 0x1f) + ((accumulator | carry) ^ accumulator & 0x2b);
            int rounds = 1;
            while (rounds-- > 0) {
                // Inside the single pass rounds is 0 and reverse(0) is 0, so the test is simply
                // state != carry.
                if ((Integer.reverse(rounds) ^ state) != carry) {
                    carry ^= Integer.lowestOneBit(seed) ^ state;
                } else {
                    // accumulator changes only here, when state equals carry.
                    accumulator ^= state - carry;
                }
            }
            // The high word is rotateLeft(state, 19) ^ accumulator ^ carry; the low word is state.
            sequence.add((long) (Integer.rotateLeft(state, 19) ^ accumulator ^ carry) << 32 ^ state & 0xffffffffL);
        }
        return sequence;
    }

    /**
     * Derives a value from each of up to 32 inputs and orders them with a selection sort.
     *
     * @param arr        array of integers
     * @param descending true for descending order, false for ascending
     * @return the derived values, sorted
     */
    public int[] sortIntsStable(int[] arr, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int history = 503394196;
        int mask = reverse ^ 0x1e012f94;
        int p = arr == null ? 0 : Math.min(arr.length, 32);
        int[] buffer = new int[p];
        for (int i = 0; i < p; i++) {
            int v = arr[i];
            int sel = state ^ Integer.rotateLeft(mask, v & 0x1f);
            // Signed test on a product that can overflow, so large inputs may take either branch.
            if (sel * v > 8) {
                // Parsed as sel + v - ((v | history) ^ (history & 0x2a8)).
                sel = sel + v - ((v | history) ^ history & 0x2a8);
                history -= (mask << (sel & 0x1f)) + Integer.rotateLeft(sel, history & 0x1f);
            } else {
                // history ^ history is zero, so this XORs seed * mask into history.
                history ^= seed * mask ^ (history ^ history);
            }
            int acc = sel + (history + history) * 385;
            for (int j = 0; j < 3; j++) {
                // Signed comparison, re-evaluated in each of the three rounds as acc, history and
                // mask change.
                if ((history + mask) * 265 > acc) {
                    acc += (history >> (history & 0x1f)) + Integer.rotateRight(mask, seed & 0x1f);
                } else {
                    mask ^= (history | acc) ^ history & 0x1b;
                }
            }
            int base = seed;
            // Equal to (acc + seed) * 165 - mask + seed.
            state = (acc + base) * 165 - (mask - base);
            buffer[i] = Integer.rotateLeft(history, 2) + mask ^ state;
        }
        // Swap-based selection sort over the derived values; strict comparisons keep the first
        // extreme found.
        for (int i = 0; i < p - 1; i++) {
            int sel = i;
            for (int j = i + 1; j < p; j++) {
                boolean keep = descending ? buffer[j] > buffer[sel]
                        : buffer[j] < buffer[sel];
                if (keep) {
                    sel = j;
                }
            }
            int t = buffer[i];
            buffer[i] = buffer[sel];
            buffer[sel] = t;
        }
        return buffer;
    }

    /**
     * Generates up to 64 longs.
     *
     * @param count desired size
     * @return list of longs
     */
    public List<Long> longSequenceC(int count) {
        int mom = seed ^ count;
        // Only the popcount of seed ^ count reaches lyst, so lyst starts from one of 33 values.
        int lyst = 0x1e0131f1 ^ Integer.bitCount(mom);
        List<Long> out = new ArrayList<>();
        int depth = Math.min(64, Math.max(0, count));
        for (int i = 0; i < depth; i++) {
            Integer.lowestOneBit(i);
            int shift = lyst & 0x1f;
            int cue = Integer.rotateLeft(lyst, shift);
            // The rotation matches cue as computed above; the else branch runs only when it equals
            // the index i.
            if (Integer.rotateLeft(lyst, shift) != i) {
                // Equal to cue + (highestOneBit(mom) ^ cue).
                cue += Integer.highestOneBit(mom) ^ cue;
                lyst ^= Integer.rotateLeft(mom, mom & 0x1f);
            } else {
                mom ^= Integer.rotateLeft(mom, shift) - (cue - lyst);
            }
            int mixed = cue - (lyst * mom + (Integer.bitCount(i) ^ mom));
            // Parsed as (mixed & 0xffffffffL) ^ (high << 32): the low word is mixed and the high
            // word is rotateLeft(mixed, 14) ^ mom ^ lyst.
            out.add(mixed & 0xffffffffL ^ (long) (Integer.rotateLeft(mixed, 14) ^ mom ^ lyst) << 32);
        }
        return out;
    }

    /**
     * Encodes up to 64 characters, read backwards, into printable characters.
     *
     * @param text the string to encode
     * @return encoded string
     */
    public String encodeStringB(String text) {
        int state = seed;
        // mix starts from the seed's popcount; state starts at seed.
        int mix = Integer.bitCount(state) ^ 0x1e01300b;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder encoded = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Characters are read from the end of the first 64.
            int idx = length - 1 - i;
            char symbol = text.charAt(idx);
            int round = 2;
            int base;
            // The do-while body runs twice, with round equal to 2 and then 1; base is always
            // assigned inside it before use below.
            do {
                state = (state + 503394315) * 865 - (0x1e01300b ^ mix);
                int offset = mix + round;
                base = seed;
                mix ^= offset + (state - base);
            } while (--round > 0);
            int doubled = state + (state + 503394315);
            // doubled - doubled is zero, so folded equals mix.
            int folded = mix ^ doubled - doubled;
            // Parsed as doubled ^ reverse(seed) ^ (folded * seed).
            state = doubled ^ Integer.reverse(base) ^ folded * base;
            // The character enters only here, as the rotation distance symbol & 0x1f.
            mix = folded + (Integer.rotateLeft(state, symbol & 0x1f) - 503394315 * folded);
            // One character in 32..95 per input character.
            encoded.append((char) (((Integer.rotateLeft(503394315, 9) + mix ^ state) & 0x3f) + 32));
        }
        return encoded.toString();
    }

    /**
     * Accumulates a running difference of seed-derived longs, one per input element.
     *
     * @param arr array of integers
     * @return long array of running values
     */
    public long[] cumulativeLongs(int[] arr) {
        // state is never reassigned in this method, so it equals seed throughout; mix and work
        // carry the per-element changes.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 503394261;
        int work = reverseBytes ^ 0x1e012fd5;
        int p = arr == null ? 0 : Math.min(arr.length, 32);
        long[] buffer = new long[p];
        long sum = 0;
        for (int i = 0; i < p; i++) {
            int v = arr[i];
            // The multiply by state and the rotation by state & 31 are fixed for the call, because
            // state is fixed.
            mix = (mix - (mix + mix) * 939) * state + Integer.rotateRight(state, state & 31)
                    + (work + state) * 319;
            int r = 4;
            // The body runs four times, with r from 4 down to 1.
            do {
                if (state + mix <= 11) {
                    // state - state is zero, so mix grows by (work | mix) ^ (work & 0x2d8).
                    mix += state - state
                            ^ ((work | mix) ^ work & 0x2d8);
                } else {
                    // mix ^ mix is zero, so work ^= state * work.
                    work ^= mix ^ mix ^ state * work;
                }
            } while (--r > 0);
            // Each packed long (high word (rotateLeft(mix, 19) - work) ^ state, low word mix) is
            // subtracted, so with terms t0 and t1 the output is [-t0, -t0 - t1].
            sum -= (long) (Integer.rotateLeft(mix, 19) - work ^ state) << 32
                    ^ mix & 0xFFFFFFFFL;
            buffer[i] = sum;
        }
        return buffer;
    }

    /**
     * Mixes the given integer value using the seed.
     *
     * @param value the integer to mix
     * @return the mixed integer
     */
    public int mixIntAlt(int value) {
        // value reaches the result only through mixed and its byte reversal.
        int mixed = value ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int primary = 503394686;
        int secondary = reverseBytes ^ 0x1e01317e;
        int doubled = secondary + secondary;
        // When seed & 31 is zero the rotation returns doubled itself and rotation is zero.
        int rotation = doubled - Integer.rotateLeft(doubled, seed & 31);
        // Signed comparison; a negative left side takes the first branch.
        if ((Integer.reverse(mixed) ^ 0x1e01317e) < 24) {
            rotation = (rotation ^ ((mixed | rotation) ^ mixed & 0x17b) + (mixed ^ rotation)) - ((seed | 0x1e01317e) ^ 0x102);
        } else {
            // The subtraction binds tighter than ^, so this is 0x1e01317e ^ (rotateLeft(503394686,
            // rotation & 31) - 1194516236).
            primary = 0x1e01317e ^ Integer.rotateLeft(503394686, rotation & 31) - 1194516236;
        }
        // Both squares are taken before the loop, from rotation and primary as they stand now.
        int[] squares = {rotation * rotation, primary * primary};
        for (int i = 0; i < 2; i++) {
            // Parsed as mixed ^= highestOneBit(primary) ^ primary ^ ((squares[i] + primary) *
            // 667).
            mixed ^= Integer.highestOneBit(primary) ^ primary ^ (squares[i] + primary) * 667;
        }
        // Parsed as mixed ^ (rotateLeft(primary ^ (rotation - primary), 24) - rotation); the
        // primary - primary term is zero.
        return mixed ^ Integer.rotateLeft(primary ^ rotation - primary + (primary - primary), 24) - rotation;
    }

    /**
     * Encodes a string of up to 64 characters into printable characters.
     *
     * @param input the string to encode
     * @return encoded string
     */
    public String encodeStringC(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 503395039;
        int carry = bitCount ^ 0x1e0132df;
        String source = input == null ? "" : input;
        int limit = Math.min(source.length(), 64);
        StringBuilder encoded = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters are read from the end and XORed straight into mix.
            mix ^= source.charAt(limit - 1 - i);
            // state is rebuilt from its lowest set bit and carry, so little of the earlier state
            // survives.
            state = Integer.lowestOneBit(state) ^ carry;
            int base = seed;
            // Parsed as bitCount(seed) ^ mix ^ (mix << (seed & 31)).
            int temp = Integer.bitCount(base) ^ mix ^ mix << (base & 31);
            int k = 3;
            // The body runs three times, with k from 3 down to 1.
            do {
                if (temp >>> (seed & 31) == 18) {
                    temp += temp >>> (state & 31);
                } else {
                    state ^= Integer.reverseBytes(temp) ^ mix;
                }
            } while (--k > 0);
            // Signed test; when it fails, mix is rebuilt from temp as (temp & 0x237) ^ (seed |
            // temp).
            if ((Integer.highestOneBit(seed) ^ state) <= 0) {
                Integer.highestOneBit(temp);
            } else {
                mix = temp & 0x237 ^ (seed | temp);
            }
            // carry depends only on seed and the new state.
            carry = (seed + state) * 359;
            // Output chars are in 32..95, one for each character read.
            encoded.append((char) (((Integer.rotateLeft(mix, 24) - carry ^ state) & 0x3F) + 32));
        }
        return encoded.toString();
    }

    /**
     * Generates up to 64 longs.
     *
     * @param size desired size
     * @return list of longs
     */
    public List<Long> longSequenceD(int size) {
        int mom = seed ^ size;
        int reverseBytes = Integer.reverseBytes(mom);
        int lyst = 503394902;
        int cut = reverseBytes ^ 0x1e013256;
        List<Long> out = new ArrayList<>();
        // Negative sizes give an empty list and sizes above 64 give 64 values.
        int depth = Math.min(64, Math.max(0, size));
        for (int i = 0; i < depth; i++) {
            int fcn = lyst - (mom + mom);
            int k = 2;
            // The body runs with k equal to 1 and then 0, so the arithmetic shift of hi is by 1
            // and then by 0.
            while (k-- > 0) {
                // Parsed as mom - (reverseBytes(cut) ^ cut ^ (cut << (i & 31))); the index i
                // enters through the shift.
                int hi = mom - (Integer.reverseBytes(cut) ^ cut ^ cut << (i & 31));
                mom = hi + hi - (hi >> (k & 31));
            }
            int[] terms = new int[3];
            int wt = cut ^ ((fcn | mom) ^ fcn & 0x21b);
            // terms[1] is zero; terms[2] is (fcn | i) ^ (fcn & 0x1d4), computed from fcn before
            // the loop.
            terms[0] = wt * i;
            terms[1] = mom ^ mom;
            terms[2] = (fcn | i) ^ fcn & 0x1d4;
            for (int j = 0; j < 3; j++) {
                // mom and wt don't change in the loop, so fcn ends as (mom >>> (mom & 31)) -
                // terms[2] * wt.
                fcn = (mom >>> (mom & 31)) - terms[j] * wt;
            }
            // Parsed as wt - ((fcn * 1910) ^ rotateLeft(wt, fcn & 31)).
            cut = wt - ((fcn + fcn) * 955 ^ Integer.rotateLeft(wt, fcn & 31));
            // Both cut terms are zero, so lyst equals fcn.
            lyst = fcn ^ (cut ^ cut) + (cut - cut);
            // The high word is (rotateLeft(lyst, 28) - cut) ^ mom; the low word is lyst.
            out.add((long) (Integer.rotateLeft(lyst, 28) - cut ^ mom) << 32 ^ lyst & 0xFFFFFFFFL);
        }
        return out;
    }

}
