/*
 * Turns strings, byte, int, long and double arrays, int matrices, string maps and int pairs into
 * deterministic mixed ints and longs, rewritten maps, chunk lists, bucket counts and sorted hash
 * arrays. Every method keeps its own local state, rolling and mask, seeds them from the seed field
 * (sometimes also from an override or an argument), steps them once per element, and derives each
 * output from a rotate, add or XOR of the three. No method writes seed or keeps anything between
 * calls, so equal seed and input always give equal output. Inputs are capped at 64 chars, 32
 * elements or 16 by 16 cells, and a null input is read as empty.
 */
package app.hash89;

import app.hash82.DigestMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing routines driven by {@link #seed}.
 */
public final class HashMixer8 {
    public final long salt = 133735147L;
    /**
     * Read by each method at call time and never assigned in this class. Because it is public and
     * not final, changing it between calls changes every later result.
     */
    public int seed = 307569;

    /**
     * Copies each entry into a new LinkedHashMap in the input's iteration order. Each key is
     * rewritten as prefix + key + hex of the running mix, and each value is stored through
     * String.valueOf. A null map gives an empty map, and a null prefix counts as empty. The mix
     * carries over from entry to entry, so a key's suffix depends on every entry before it. If two
     * rewritten keys coincide, only the later value is kept.
     */
    public Map<String, String> hashMapEntries(Map<String, String> input, String keyPrefix) {
        int state = seed;
        int mask = 133735567;
        int rolling = Integer.bitCount(state) ^ 0x7F8A48F;
        Map<String, String> output = new LinkedHashMap<>();
        if (input == null) {
            return output;
        }
        String prefix = keyPrefix == null ? "" : keyPrefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key still gets a
            // suffix instead of failing.
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            int pivot = rolling - (Integer.reverse(seed) ^ rolling);
            // + binds tighter than ^, so this is state ^ (mask + seed), not (state ^ mask) + seed.
            int mixed = state ^ mask + seed;
            // mask is reassigned only in the else path, that is, only when the key's hashCode is
            // at most (mixed ^ pivot). Otherwise it keeps its value into the next entry, and the
            // if path only stirs mixed and pivot.
            if ((mixed ^ pivot) < code) {
                pivot = (mixed | seed) ^ mixed & 0x39E;
                mixed ^= mask << (mixed & 31);
            } else {
                int shift = mask & 31;
                mask = Integer.rotateRight(pivot, shift) - (mixed << shift);
            }
            rolling = pivot ^ (mixed * pivot ^ pivot + mask);
            for (int i = 2; i-- > 0; ) {
                rolling = (rolling ^ (rolling ^ mask) + (mixed ^ mixed)) - (Integer.reverse(seed) ^ mask ^ mixed >> (i & 31));
            }
            state = mixed + (rolling >> (mask & 31));
            // Integer.toHexString prints the bits as unsigned. A negative mix gives eight digits
            // (-1 becomes ffffffff) and a small positive one gives fewer, so the suffix is one to
            // eight characters long.
            output.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mask, 11) ^ state ^ rolling), String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Folds an int matrix into one long, row by row and left to right, reading at most the first
     * 16 rows and the first 16 cells of each row. A null matrix returns the long packed from the
     * starting values. Null rows are skipped without touching the state, and each row is cut to 16
     * on its own, so ragged matrices are handled.
     */
    public long hashMatrix(int[][] input) {
        int state = seed;
        int mask = Integer.reverse(state) ^ 0x7F8A5B0;
        int rolling = 133735856;
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = input[row];
            if (line == null) {
                continue;
            }
            int cols = Math.min(line.length, 16);
            for (int col = 0; col < cols; col++) {
                int cell = input[row][col];
                int shift = state & 31;
                // * binds tighter than -, so mask loses ((mask + rolling) * 819) minus a rotation
                // of rolling by the low five bits of state.
                mask -= (mask + rolling) * 819 - Integer.rotateRight(rolling, shift);
                for (int i = 2; i-- > 0; ) {
                    // The test seed + state > state depends on wraparound. With seed positive, it
                    // is false whenever the sum overflows past Integer.MAX_VALUE.
                    rolling = seed + state > state ? Integer.rotateLeft(mask, mask & 31) - (rolling & 0x327 ^ (rolling | cell)) : (rolling + mask) * 427;
                }
                int mixed = rolling - cell + (mask << shift);
                mixed ^= Integer.rotateLeft(mixed, mask & 31);
                if (mask - mask == rolling) {
                    int adjusted = mask + (mixed ^ mixed);
                    mask = adjusted - ((mixed + rolling) * 589 ^ (Integer.bitCount(mixed) ^ adjusted));
                } else {
                    mixed += (cell ^ mixed) - Integer.rotateLeft(mask, mixed & 31);
                }
                state = mixed ^ rolling + mixed + (seed + rolling) * 119;
                rolling -= Integer.rotateLeft(mask, rolling & 31);
            }
        }
        // Packs two ints into the long. The high half is (rotateLeft(rolling, 7) + mask) ^ state.
        // The low half is rolling masked with 0xFFFFFFFFL, so its sign does not spread upward: for
        // rolling = -1 the low half is 0xFFFFFFFF and the high half stays as computed.
        return ((long) (Integer.rotateLeft(rolling, 7) + mask ^ state) << 32) ^ (rolling & 0xFFFFFFFFL);
    }

    /**
     * Hashes up to the first 64 chars into an int, starting from seedOverride XOR seed, so an
     * override of 0 behaves like the plain seed. Null reads as the empty string, which skips the
     * loop and returns the mix of the starting values. Characters past index 63 never affect the
     * result.
     */
    public int hashStringWithSeed(String input, int seedOverride) {
        int state = seedOverride ^ seed;
        int rolling = Integer.bitCount(state) ^ 0x7F8A32B;
        int mask = 133735211;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        for (int index = 0; index < limit; index++) {
            char value = safe.charAt(index);
            rolling -= (mask + mask) * 33;
            int delta = state - mask;
            int pivot = delta - (rolling + delta) * 251;
            for (int i = 4; i-- > 0; ) {
                mask += rolling * pivot == mask ? (pivot + mask) * 571 : (mask + i) * 151;
            }
            // The multiply happens before & 3, and masking keeps the selector in 0..3 even for a
            // negative product. Values 2 and 3 both reach the default branch, so two of the four
            // selector values share it.
            switch ((value + rolling) * 775 & 3) {
                case 0:
                    state = pivot ^ mask - seed + (pivot - seed);
                    break;
                case 1:
                    state = pivot + (seed * pivot - (Integer.reverseBytes(pivot) ^ pivot));
                    break;
                default:
                    state = (mask ^ mask) - Integer.rotateLeft(mask, pivot & 31);
                    break;
            }
            // state >> (state & 31) is an arithmetic shift, so a negative state keeps its sign
            // bits. The subtraction carries the char-dependent branch result into mask for the
            // next char.
            mask ^= rolling + mask - (state >> (state & 31));
        }
        return Integer.rotateLeft(mask, 26) ^ state ^ rolling;
    }

    /**
     * Caps the matrix at 16 by 16 and skips null rows like the other matrix folds, but reads each
     * row right to left: with cols = 3 it visits cells 2, 1, 0. The packed long puts mask, not
     * rolling, in its low half.
     */
    public long hashMatrixReversed(int[][] input) {
        int state = seed;
        int rolling = Integer.reverseBytes(state) ^ 0x7F8A69E;
        int mask = 133736094;
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = input[row];
            if (line == null) {
                continue;
            }
            int cols = Math.min(line.length, 16);
            for (int col = 0; col < cols; col++) {
                int cell = input[row][cols - 1 - col];
                int rotated;
                int rounds = 4;
                // The body runs exactly four times: rounds starts at 4 and the test counts it down
                // to 0. rotated keeps its value from the last pass, and the lines below combine
                // that value.
                do {
                    rotated = Integer.rotateRight(rolling, cell & 31);
                    rolling -= Integer.rotateRight(mask, mask & 31) ^ (rotated + mask) * 757;
                } while (--rounds > 0);
                int lift = Integer.rotateLeft(rolling, mask - (rolling ^ rotated) & 31);
                int sum = rolling + lift;
                int base;
                if (sum > rotated) {
                    base = Integer.highestOneBit(cell) ^ rotated ^ rotated;
                    rolling ^= rolling - rolling ^ lift - cell;
                } else {
                    base = sum * 737;
                }
                int mixed = base - Integer.rotateLeft(lift, rolling & 31);
                state = mixed ^ Integer.reverseBytes(cell) ^ mixed - rolling;
                mask = lift ^ (lift << (seed & 31) ^ ((state | state) ^ state & 0x7E));
            }
        }
        // The high half is (rotateLeft(mask, 3) + rolling) ^ state. The low half is mask masked to
        // 32 unsigned bits so its sign stays out of the high half.
        return ((long) (Integer.rotateLeft(mask, 3) + rolling ^ state) << 32) ^ (mask & 0xFFFFFFFFL);
    }

    /**
     * Keeps the same contract as hashMapEntries: a fresh LinkedHashMap in input order, a null map
     * gives an empty map, a null prefix is empty, and a null key becomes "null". The hex suffix
     * comes from its own chain of state, mask and rolling.
     */
    public Map<String, String> hashMapKeyMix(Map<String, String> input, String prefix) {
        int state = seed;
        int mask = Integer.reverse(state) ^ 0x7F8A53A;
        int rolling = 133735738;
        Map<String, String> output = new LinkedHashMap<>();
        if (input == null) {
            return output;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            int pivot = state + ((rolling >>> (seed & 31)) - (mask - state));
            // mask takes this key-dependent step only when (rolling ^ code) is at least pivot.
            // Otherwise it changes only in the shared update a few lines down.
            if ((rolling ^ code) >= pivot) {
                int adjusted = pivot - ((Integer.reverseBytes(pivot) ^ rolling) + Integer.rotateRight(pivot, seed & 31));
                mask += (adjusted + code) * 757 ^ (Integer.reverseBytes(mask) ^ adjusted);
            }
            state = rolling + mask;
            rolling = (rolling & 0x3DB ^ (rolling | mask)) - (code ^ state);
            mask -= Integer.rotateRight(state, rolling & 31) - (rolling + mask) * 509;
            // - binds tighter than ^, so the suffix is the hex of (rotateLeft(rolling, 2) - mask)
            // ^ state.
            output.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(rolling, 2) - mask ^ state), String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Cuts the first 64 chars into consecutive pieces. Each char is appended to a buffer, and the
     * buffer is emitted as a chunk whenever bit 1 of the mix is clear. Joined in order, the chunks
     * give back exactly that prefix, and every chunk is non-empty. A null or empty input yields an
     * empty array.
     */
    public String[] splitHashedChunks(String input) {
        int state = seed;
        int rolling = Integer.reverseBytes(state) ^ 0x7F8A5F3;
        int mask = 133735923;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char value = safe.charAt(index);
            int pivot = rolling + state * mask;
            // state - (pivot + state) equals -pivot under int wraparound, so the old state
            // survives only through pivot.
            state -= pivot + state;
            if (pivot << (state & 31) != pivot) {
                mask = mask ^ mask ^ (Integer.bitCount(value) ^ state);
            } else {
                pivot ^= (state + pivot) * 733 + (mask << (mask & 31));
            }
            mask -= (pivot + pivot) * 17;
            int shifted = (mask << (mask & 31)) - (pivot - seed);
            rolling = shifted - ((shifted | state) ^ shifted & 314);
            buffer.append(value);
            // The char is already in the buffer, so a cut ends the chunk after this char. For "ab"
            // with a cut after 'a', the result is "a" then "b".
            if (((Integer.rotateLeft(mask, 12) ^ state ^ rolling) & 2) == 0) {
                output.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        // This flushes the chars after the last cut. The length check keeps an empty trailing
        // chunk out of the result.
        if (buffer.length() > 0) {
            output.add(buffer.toString());
        }
        return output.toArray(new String[output.size()]);
    }

    /**
     * Maps each of the first 64 chars to one output char, so the result is as long as that prefix.
     * Each output char is 32 plus a 6-bit mix, so it falls in 32 to 95, space through underscore.
     */
    public String hashToString(String input) {
        int state = seed;
        int rolling = Integer.reverseBytes(state) ^ 0x7F8A2F6;
        int mask = 133735158;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        StringBuilder buffer = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char value = safe.charAt(index);
            int mixed = state ^ (rolling + rolling) * 695 + mask * value;
            for (int i = 2; i-- > 0; ) {
                mixed = seed * mask;
            }
            int shifted = mixed << (mixed & 31);
            state = (Integer.reverseBytes(value) ^ shifted) - (shifted & 375 ^ (shifted | mask));
            int next = rolling - (Integer.rotateLeft(mask, mask & 31) ^ (Integer.bitCount(value) ^ state));
            // The branch keys on state - mask >= 1, which under overflow is not the same as state
            // > mask.
            rolling = state - mask >= 1
                    ? next - ((Integer.highestOneBit(seed) ^ mask) - (Integer.highestOneBit(value) ^ state))
                    : next + (next - 1);
            // mask changes only here. Before char i it therefore equals its start value plus the
            // codes of chars 0 to i - 1, modulo 2^32.
            mask += value;
            buffer.append((char) (32 + ((Integer.rotateLeft(mask, 11) ^ state ^ rolling) & 63)));
        }
        return buffer.toString();
    }

    /**
     * Chunks the first 64 chars in order, like splitHashedChunks, but returns a List and cuts only
     * when the low three bits of the mix are all zero. Chunks stay non-empty, in order, and
     * concatenate back to that prefix.
     */
    public List<String> splitIntoTokens(String input) {
        int state = seed;
        int rolling = Integer.bitCount(state) ^ 0x7F8A3A0;
        int mask = 133735328;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char value = safe.charAt(index);
            rolling ^= Integer.reverse(rolling) ^ rolling;
            Integer.lowestOneBit(rolling);
            Integer.highestOneBit(mask);
            mask = state + state;
            state *= mask;
            // The selector is masked to 0..3 and each value has its own case, so exactly one of
            // state or mask is stirred per char.
            switch (Integer.rotateLeft(state, rolling & 31) & 3) {
                case 0:
                    state -= Integer.rotateLeft(state, rolling & 31);
                    break;
                case 1:
                    state ^= Integer.rotateLeft(state, mask & 31);
                    break;
                case 2:
                    mask += (state | rolling) ^ state & 75;
                    break;
                case 3:
                    mask = (mask ^ Integer.reverseBytes(seed)) - (rolling * value);
                    break;
            }
            buffer.append(value);
            if (((Integer.rotateLeft(mask, 17) ^ state ^ rolling) & 7) == 0) {
                output.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            output.add(buffer.toString());
        }
        return output;
    }

    /**
     * Produces one byte per input byte, up to 32. Longer input is cut, and null gives an empty
     * array. The starting state is seedOverride XOR seed, and each output byte is the low 8 bits
     * of the final mix after the cast.
     */
    public byte[] hashBytes(byte[] input, int seedOverride) {
        int state = seedOverride ^ seed;
        int rolling = Integer.reverse(state) ^ 0x7F8A432;
        int mask = 133735474;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[limit];
        for (int index = 0; index < limit; index++) {
            byte value = input[index];
            int pivot = mask - state + mask * rolling;
            for (int i = 3; i-- > 0; ) {
                // value & 31 uses the byte's low five bits, so a negative byte such as -1 shifts
                // by 31 rather than by a negative amount.
                rolling ^= (mask << (value & 31)) + (Integer.reverseBytes(seed) ^ mask);
                mask = Integer.rotateRight(mask, seed & 31) ^ rolling >>> (mask & 31);
            }
            mask -= Integer.rotateRight(rolling, rolling & 31);
            for (int i = 2; i-- > 0; ) {
                rolling ^= rolling * rolling - (rolling + mask);
            }
            rolling += mask - mask + Integer.rotateRight(rolling, pivot - rolling & 31);
            state = mask ^ mask;
            // The byte cast keeps the low 8 bits of (rotateLeft(mask, 17) - rolling) ^ state. The
            // - binds tighter than ^.
            output[index] = (byte) (Integer.rotateLeft(mask, 17) - rolling ^ state);
        }
        return output;
    }

    /**
     * Folds up to the first 32 longs into one long, reading from the last kept element back to the
     * first. With 3 elements it reads indices 2, 1, 0. With 40 elements it reads 31 down to 0, so
     * elements from 32 on are ignored.
     */
    public long hashLongs(long[] input) {
        int state = seed;
        int mask = Integer.bitCount(state) ^ 0x7F8A326;
        int rolling = 133735206;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        for (int index = 0; index < limit; index++) {
            long value = input[(limit - 1) - index];
            for (int i = 4; i > 0; i--) {
                // state * i < i can hold for negative or overflowed products, so the branch is not
                // a plain sign test on state.
                if (state * i < i) {
                    state -= state - rolling + (state + rolling) * 965;
                } else {
                    rolling += mask << (state & 31);
                }
            }
            // Each long becomes an int by XORing its halves, the same folding Long.hashCode uses.
            // For 1L << 32 the folded value is 1.
            int widened = mask + (mask ^ seed) ^ (int) (value ^ (value >>> 32));
            int shifted = rolling + (widened >>> (seed & 31));
            mask = widened + (shifted - state);
            int combined = (state + state) * 329 + (shifted + mask);
            rolling = combined + combined;
        }
        return ((long) (Integer.rotateLeft(rolling, 28) + mask ^ state) << 32) ^ (rolling & 0xFFFFFFFFL);
    }

    /**
     * Spreads the first 64 chars over five buckets and returns the totals. Each char adds 1 to 4
     * to one bucket, so for n chars the totals sum to between n and 4n. A null or empty input
     * returns five zeros.
     */
    public int[] bucketCounts(String input) {
        int state = seed;
        int mask = Integer.reverseBytes(state) ^ 0x7F8A530;
        int rolling = 133735728;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        int[] output = new int[5];
        for (int index = 0; index < limit; index++) {
            char value = safe.charAt(index);
            // offsets is rebuilt for every char. Only the low five bits of each entry are used, as
            // rotation distances for the four rolling updates below.
            int[] offsets = new int[4];
            int bits = Integer.bitCount(rolling) ^ mask;
            int doubled = state + state;
            int base = mask - (bits ^ doubled * 499);
            offsets[0] = base >>> (state & 31);
            offsets[1] = base >>> (base & 31);
            offsets[2] = (seed + rolling) * 381;
            offsets[3] = doubled * 979;
            for (int offsetIndex = 0; offsetIndex < 4; offsetIndex++) {
                rolling -= Integer.rotateLeft(state, offsets[offsetIndex] & 31) ^ (Integer.reverse(state) ^ rolling);
            }
            int mixed = state ^ (value * state ^ ((state | state) ^ state & 0x11F));
            int product = base + base * mixed;
            if (product * rolling == rolling) {
                rolling += (seed | mixed) ^ mixed & 0xEE;
                state = mixed - product;
            } else {
                state = mixed * product;
            }
            mask = product + (product - state);
            // Clearing the sign bit before % 5 keeps the index in 0..4 for any mix; a negative mix
            // would otherwise give a negative index. The added weight is (mask & 3) + 1: for mask
            // = 6 it is 3.
            output[((Integer.rotateLeft(rolling, 4) + mask ^ state) & Integer.MAX_VALUE) % 5] += (mask & 3) + 1;
        }
        return output;
    }

    /**
     * Folds up to 16 by 16 cells, skipping null rows and reading each row right to left. Each cell
     * enters through mixed and then lands in state, and mask is recomputed from state after every
     * cell.
     */
    public long hashMatrixMixed(int[][] input) {
        int state = seed;
        int mask = Integer.bitCount(state) ^ 0x7F8A5FE;
        int rolling = 133735934;
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = input[row];
            if (line == null) {
                continue;
            }
            int cols = Math.min(line.length, 16);
            for (int col = 0; col < cols; col++) {
                int cell = input[row][(cols - 1) - col];
                int mixed = state ^ rolling * cell - (mask + state);
                for (int i = 3; i > 0; i--) {
                    // Integer.reverseBytes(i) moves the counter into the top byte, so the three
                    // rounds XOR in 3, 2 and 1 placed there, each combined with the same constant.
                    mixed ^= (seed + mixed) * 41 ^ (Integer.reverseBytes(i) ^ 0x7F8A5FE);
                }
                state = mixed + (mixed ^ cell);
                // The operators group as (constant term + (reverse(state) ^ state)) ^ state,
                // because + binds tighter than ^.
                mask = ((seed | 0x7F8A5FE) ^ 0x194) + (Integer.reverse(state) ^ state) ^ state;
            }
        }
        return ((long) (Integer.rotateLeft(rolling, 19) ^ state ^ mask) << 32) ^ (rolling & 0xFFFFFFFFL);
    }

    /**
     * Produces min(64, max(0, count)) longs: a negative count gives an empty list and 100 gives
     * 64. state starts from seed XOR the raw count, so counts 64 and 100 both give 64 values but
     * from different starting states.
     */
    public List<Long> generateLongs(int count) {
        int state = seed ^ count;
        int mask = 0x7F8A490 ^ Integer.reverse(state);
        List<Long> output = new ArrayList<>();
        int max = Math.min(64, Math.max(0, count));
        for (int index = 0; index < max; index++) {
            // At index 0, value is 0 for any state, so the first element does not depend on this
            // product.
            int value = state * index;
            int mixed = (seed + state) * 525 ^ value;
            int rotated = Integer.rotateRight(mask, mixed & 31);
            int rolling = mixed - (rotated - mixed * seed);
            switch ((state - seed) & 3) {
                case 0:
                    mask += Integer.rotateRight(state, seed & 31);
                    break;
                case 1:
                    mask += state;
                    break;
                case 2:
                    mask = rolling - mask ^ (rolling ^ rolling);
                    break;
                default:
                    rolling += Integer.rotateLeft(state, mask & 31) + (seed + mask) * 673;
                    break;
            }
            int result;
            if ((state + rolling) * 389 == mask) {
                result = rolling ^ (state >> (index & 31) ^ ((seed | state) ^ state & 0x2C3));
                mask += mask << (result & 31);
            } else {
                // * binds tighter than ^, so this is rolling ^ (rolling * index). At index 0 it is
                // rolling ^ 0, which is rolling itself.
                result = rolling ^ rolling * index;
            }
            state ^= value ^ (state + result) * 229;
            // The low half carries result, and the high half carries rotateLeft(result, 31) ^
            // state ^ mask. << binds tighter than ^ and & binds tighter than ^, so the shift
            // applies only to the high-half term.
            output.add(result & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(result, 31) ^ state ^ mask) << 32);
        }
        return output;
    }

    /**
     * Runs Euclid's algorithm on two positive longs built from the arguments and seed, then XORs
     * the greatest common divisor with an int mix of the same inputs.
     */
    public long mixGcd(int a, int b) {
        int state = a ^ b ^ seed;
        int rolling = 133735378;
        int mask = Integer.reverseBytes(state) ^ 0x7F8A3D2;
        int pivot = mask - ((Integer.reverseBytes(a) ^ mask) - seed * 133735378);
        for (int i = 3; i-- > 0; ) {
            rolling = (rolling + state) * 969;
            pivot -= seed ^ rolling;
        }
        int folded = pivot - ((rolling | a) ^ rolling & 0x3AE ^ (pivot + pivot) * 77);
        int left = state - (seed + state) * 645;
        int right = rolling ^ folded * folded - (rolling - seed) ^ Integer.rotateLeft(folded, a & 31);

        // Widening to long before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE).
        // Adding a mix byte of 0 to 255 plus 1 keeps both operands at least 1, so the loop never
        // starts with a zero modulus.
        long divisor = Math.abs((long) a) + (left & 0xFF) + 1L;
        long modulo = Math.abs((long) b) + (right & 0xFF) + 1L;
        // Trace with divisor 12 and modulo 18. The first pass gives modulo 12 and divisor 18, the
        // second gives 6 and 12, and the third gives 0 and 6. The loop stops with divisor holding
        // the GCD, 6.
        while (modulo != 0) {
            long temp = modulo;
            modulo = divisor % modulo;
            divisor = temp;
        }
        // The int mix is widened with sign extension, so a negative mix flips all 32 upper bits of
        // the GCD.
        return divisor ^ (left ^ Integer.rotateLeft(right, 30) ^ folded);
    }

    /**
     * Chunks the first 64 chars in reverse order: for "abc" it visits c, b, a, so the joined
     * chunks give "cba". For text longer than 64 chars, the reversal starts at index 63, not at
     * the end of the string. A cut happens when bits 1 and 2 of the mix are both clear.
     */
    public String[] splitReversedChunks(String input) {
        int state = seed;
        int rolling = Integer.bitCount(state) ^ 0x7F8A397;
        int mask = 133735319;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char value = safe.charAt((limit - 1) - index);
            int base = rolling - Integer.rotateRight(rolling, seed & 31);
            int mixed = state ^ ((mask | state) ^ mask & 0x1FE);
            int next;
            // Adding an int to base changes it, even with wraparound, unless that int is 0. So
            // this test is true exactly when seed is not zero.
            if (seed + base != base) {
                base += base ^ mask;
                next = mixed ^ ((base | base) ^ base & 0x1E3);
            } else {
                next = mixed - ((mixed ^ value) + (Integer.lowestOneBit(base) ^ mixed));
            }
            mask -= (mask ^ next) - ((next | next) ^ next & 0x5A);
            state = next + (Integer.bitCount(base) ^ mask);
            for (int i = 2; i-- > 0; ) {
                if (state >>> (seed & 31) > mask) {
                    mask ^= (seed + base) * 371 ^ (Integer.highestOneBit(value) ^ mask);
                } else {
                    mask -= (seed | state) ^ state & 0x191 ^ Integer.rotateRight(mask, base & 31);
                }
            }
            rolling = base - Integer.rotateLeft(mask, state & 31);
            buffer.append(value);
            // A cut needs both bit 1 and bit 2 clear: mixes ending in binary 000 or 001 cut, and
            // those ending in 010 do not.
            if (((Integer.rotateLeft(mask, 31) ^ state ^ rolling) & 6) == 0) {
                output.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            output.add(buffer.toString());
        }
        return output.toArray(new String[output.size()]);
    }

    /**
     * Mixes two ints and seed into one int without looping over data. state is symmetric in the
     * arguments, but first also enters mask and tail, so mixPair(a, b) and mixPair(b, a) can
     * differ.
     */
    public int mixPair(int first, int second) {
        int state = second ^ first ^ seed;
        int flipped = Integer.reverseBytes(state);
        int rolling = state + seed ^ flipped;
        int offset = 267471424 - ((flipped ^ 0x7F8A520) + seed);
        int mask = 267471424 + rolling * first ^ 0x7F8A520;
        // offset does not change in this loop, so all three rounds rotate by the same distance,
        // offset & 31.
        for (int i = 0; i < 3; i++) {
            rolling ^= Integer.rotateRight(rolling, offset & 31);
        }
        for (int i = 0; i < 2; i++) {
            // The test compares mask ^ seed with the counter, 0 and then 1. When neither matches,
            // rolling is updated twice.
            if ((mask ^ seed) == i) {
                mask = (mask | rolling) ^ rolling & 0x244;
            } else {
                rolling += Integer.highestOneBit(seed) ^ rolling ^ rolling << (mask & 31);
            }
        }
        int tail = offset + (Integer.reverse(first) ^ mask ^ (rolling + offset) * 477);
        return Integer.rotateLeft(mask, 26) - tail ^ rolling;
    }

    /**
     * Maps one int to another through seed alone. Nothing is kept between calls, so equal seed and
     * value always give the same result.
     */
    public int mixInt(int value) {
        int state = seed ^ value;
        int rolling = Integer.reverse(state) ^ 0x7F8A41F;
        int mask = 133735455;
        int base = state + (rolling - rolling - (Integer.bitCount(value) ^ rolling));
        int spread = Integer.rotateRight(133735455, seed & 31) + (rolling + rolling) * 255;
        int pivot = spread + ((base >>> (spread & 31)) + (spread - base));
        // Two rounds. mask grows while mask >>> (base & 31) differs from base; otherwise pivot is
        // adjusted using the round counter.
        for (int i = 2; i-- > 0; ) {
            if (mask >>> (base & 31) != base) {
                mask += base * pivot + (pivot >>> (seed & 31));
            } else {
                pivot -= (base << (i & 31)) - (pivot + base) * 357;
            }
        }
        int result = mask + (value ^ pivot ^ Integer.rotateLeft(pivot, seed & 31));
        return Integer.rotateLeft(seed + base ^ result, 18) + pivot ^ base;
    }

    /**
     * Folds up to 16 by 16 cells, skipping null rows and reading each row right to left. For each
     * cell, three rounds update either rolling or mask, and then the cell is multiplied in through
     * mask.
     */
    public long hashMatrixAccumulate(int[][] input) {
        int state = seed;
        int mask = Integer.reverse(state) ^ 0x7F8A353;
        int rolling = 133735251;
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = input[row];
            if (line == null) {
                continue;
            }
            int cols = Math.min(line.length, 16);
            for (int col = 0; col < cols; col++) {
                int cell = input[row][cols - 1 - col];
                for (int i = 0; i < 3; i++) {
                    // Neither branch changes state, so all three rounds for a cell take the same
                    // branch.
                    if (Integer.rotateRight(state, state & 31) == 10) {
                        rolling -= Integer.reverseBytes(state) ^ mask;
                    } else {
                        mask = mask - seed - (mask + state) * 305;
                    }
                }
                rolling += cell * mask - (rolling + mask);
                int shifted = state - (mask - mask ^ mask - rolling);
                int mixed = shifted ^ ((seed | shifted) ^ shifted & 0xD7) + (Integer.bitCount(mask) ^ mask);
                state = mixed - ((mixed + mixed) * 889 ^ seed + rolling);
                mask ^= mask + rolling;
            }
        }
        return ((long) (Integer.rotateLeft(rolling, 1) ^ state ^ mask) << 32) ^ (rolling & 0xFFFFFFFFL);
    }

    /**
     * Folds up to 16 by 16 cells, skipping null rows and reading each row left to right, and packs
     * rolling into the low half of the result.
     */
    public long hashMatrixLowBit(int[][] input) {
        int state = seed;
        int mask = Integer.reverseBytes(state) ^ 0x7F8A377;
        int rolling = 133735287;
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = input[row];
            if (line == null) {
                continue;
            }
            int cols = Math.min(line.length, 16);
            for (int col = 0; col < cols; col++) {
                int cell = input[row][col];
                int mixed = state - (mask << (seed & 31));
                for (int i = 2; i-- > 0; ) {
                    mask += seed + rolling + ((mixed | mixed) ^ mixed & 0x20A);
                    mixed = Integer.rotateLeft(rolling, mask & 31) - mixed * seed;
                }
                // Integer.lowestOneBit returns 0 or a single set bit, so after the XOR, state
                // differs from the constant 0x7F8A377 in at most one bit.
                state = Integer.lowestOneBit(mixed + (mask - seed + (0x7F8A377 ^ mixed))) ^ 0x7F8A377;
                // * binds tighter than ^, so this is ((state + state) * 867) ^ (cell * state).
                // This is the only step where the cell enters the mix.
                mask = (state + state) * 867 ^ cell * state;
            }
        }
        return ((long) (Integer.rotateLeft(rolling, 15) - mask ^ state) << 32) ^ (rolling & 0xFFFFFFFFL);
    }

    /**
     * Chunks the first 64 chars in order, cutting when bits 1 and 2 of (rotateLeft(mask, 1) -
     * rolling) ^ state are both clear. The chunks concatenate back to that prefix.
     */
    public String[] splitAlternating(String input) {
        int state = seed;
        int rolling = Integer.reverseBytes(state) ^ 0x7F8A34A;
        int mask = 133735242;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char value = safe.charAt(index);
            // mask * value > value can change under overflow, so the branch is not a plain sign
            // test on mask.
            if (mask * value > value) {
                int squared = state + rolling * rolling;
                state = squared - (rolling - squared + (rolling >>> (value & 31)));
            } else {
                mask ^= state >> (rolling & 31);
            }
            mask += rolling ^ state;
            Integer.reverseBytes(rolling);
            Integer.rotateLeft(state, value & 31);
            for (int i = 4; i-- > 0; ) {
                state ^= (state ^ mask) - (mask - rolling);
            }
            state = state + (mask + seed) - (mask + seed - (seed + mask));
            buffer.append(value);
            // - binds tighter than ^, so the test reads ((rotateLeft(mask, 1) - rolling) ^ state)
            // & 6.
            if (((Integer.rotateLeft(mask, 1) - rolling ^ state) & 6) == 0) {
                output.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            output.add(buffer.toString());
        }
        return output.toArray(new String[output.size()]);
    }

    /**
     * Scans up to the first 32 ints, updating the mix per element. Returns the index of the last
     * element whose mix equals target, or -1 when none match or the array is null or empty. A
     * later match overwrites an earlier one in best.
     */
    public int findHashIndex(int[] input, int target) {
        int state = seed ^ target;
        int mask = Integer.reverseBytes(state) ^ 0x7F8A584;
        int rolling = 133735812;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int best = -1;
        for (int index = 0; index < limit; index++) {
            int value = input[index];
            int combined = rolling | mask;
            // The selector is masked to 0..3, and values 2 and 3 both go to default.
            switch ((rolling & 0xA4 ^ combined) & 3) {
                case 0:
                    state = state - rolling ^ rolling - mask;
                    break;
                case 1:
                    mask -= (combined ^ mask & 0x119) - (mask ^ rolling);
                    break;
                default:
                    mask ^= (rolling ^ state) + (state + state) * 909;
                    break;
            }
            for (int i = 3; i-- > 0; ) {
                rolling += state * state == mask
                        ? ((mask | rolling) ^ mask & 0x306) + (state - mask)
                        : Integer.bitCount(state) ^ mask ^ ((rolling | mask) ^ rolling & 0x35A);
            }
            mask += state * rolling ^ rolling >> (state & 31);
            int mixed = state + (mask * rolling + (value + state) * 839) - ((rolling ^ seed) + ((seed | rolling) ^ rolling & 0x33C));
            state = mixed - (Integer.rotateLeft(mixed, mask & 31) - (Integer.reverseBytes(seed) ^ mask));
            // The comparison is against the mix, not against value, so an element equal to target
            // does not match on that alone.
            if ((Integer.rotateLeft(rolling, 16) - mask ^ state) == target) {
                best = index;
            }
        }
        return best;
    }

    /**
     * Keeps the same map contract as hashMapEntries, with its own chain. Values are copied through
     * String.valueOf and never enter the mix; only key hash codes do.
     */
    public Map<String, String> hashMapValues(Map<String, String> input, String prefix) {
        int state = seed;
        int mask = Integer.reverseBytes(state) ^ 0x7F8A3FE;
        int rolling = 133735422;
        Map<String, String> output = new LinkedHashMap<>();
        if (input == null) {
            return output;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            int pivot = mask & 0x4C ^ (mask | code);
            if (((state | state) ^ state & 0x302) == code) {
                int shifted = state ^ rolling >> (pivot & 31);
                state = shifted + ((shifted ^ code) + (Integer.bitCount(rolling) ^ shifted));
            } else {
                pivot ^= Integer.rotateLeft(rolling, seed & 31) - (Integer.reverse(state) ^ state);
            }
            int[] factors = new int[4];
            factors[0] = (seed + rolling) * 947;
            factors[1] = Integer.reverse(state) ^ rolling;
            factors[2] = rolling * code;
            // factors[3] doubles as offset, which later moves state by offset minus a shift of
            // rolling.
            int offset = factors[3] = state - code;
            for (int i = 0; i < 4; i++) {
                rolling = factors[i] * pivot ^ (Integer.lowestOneBit(seed) ^ state);
            }
            int delta = pivot - code;
            state += offset - (rolling << (rolling & 31));
            mask = delta ^ (delta >>> (state & 31)) - (Integer.highestOneBit(state) ^ delta);
            output.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(rolling, 26) + mask ^ state), String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor derived from the mix and returns
     * the scaled copies. Only the low 32 bits of each double's bit pattern enter the mix.
     */
    public double[] hashDoubles(double[] input) {
        int rolling = Integer.reverseBytes(seed) ^ 0x7F8A46D;
        int mask = 133735533;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        double[] output = new double[limit];
        for (int index = 0; index < limit; index++) {
            long bits = Double.doubleToLongBits(input[index]);
            int value = (int) bits;
            int spread = (rolling + mask) * 451;
            int shift = mask & 31;
            rolling += Integer.rotateRight(rolling, shift);
            int mixed = value * rolling ^ rolling - mask ^ spread;
            switch ((mixed ^ rolling) & 3) {
                case 0:
                    mixed ^= rolling >> (mixed & 31);
                    break;
                case 1:
                    rolling ^= rolling >> (mixed & 31);
                    break;
                case 2:
                    mixed ^= mixed << shift;
                    break;
                default:
                    mixed ^= seed * mask;
                    break;
            }
            // The factor is (7-bit mix + 1) / (|rolling| + 1): the numerator runs from 1 to 128,
            // and casting rolling to double before Math.abs keeps the denominator at least 1 even
            // for Integer.MIN_VALUE. The factor is positive, so signs are kept, zero stays zero,
            // NaN stays NaN and infinities stay infinite. A 7-bit mix of 0 with rolling = 3
            // multiplies the input by 1/4.
            output[index] = input[index] * (((mixed ^ Integer.rotateLeft(mask, 21) - rolling) & 0x7F) + 1.0) / (Math.abs((double) rolling) + 1.0);
        }
        return output;
    }

    /**
     * Walks the first 64 chars backwards like splitReversedChunks and returns non-empty chunks
     * that join into the reversed prefix. It returns a List and cuts whenever the lowest bit of
     * the mix is clear.
     */
    public List<String> splitReversedList(String input) {
        int state = seed;
        int rolling = Integer.bitCount(state) ^ 0x7F8A5E3;
        int mask = 133735907;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char value = safe.charAt((limit - 1) - index);
            int mixed = state ^ mask + rolling - (rolling + state) * 427;
            mask = Integer.rotateRight(mask, mixed & 31);
            rolling -= (rolling | seed) ^ rolling & 0x152;
            state = mixed - ((seed ^ mask) + (Integer.bitCount(value) ^ rolling));
            // Four rounds each XOR into state. The branch compares rolling * rolling, which can
            // wrap to negative, against state.
            for (int i = 4; i-- > 0; ) {
                if ((rolling * rolling) >= state) {
                    state ^= mask * seed - (seed ^ rolling);
                } else {
                    state ^= (rolling >> (mask & 31)) - seed * state;
                }
            }
            buffer.append(value);
            if (((Integer.rotateLeft(mask, 29) ^ state ^ rolling) & 1) == 0) {
                output.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            output.add(buffer.toString());
        }
        return output;
    }

    /**
     * Produces one output byte per input byte, up to 32, starting from seedOverride XOR seed. Null
     * gives an empty array.
     */
    public byte[] hashBytesSeeded(byte[] input, int seedOverride) {
        int state = seedOverride ^ seed;
        int rolling = Integer.reverseBytes(state) ^ 0x7F8A3FB;
        int mask = 133735419;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[limit];
        for (int index = 0; index < limit; index++) {
            byte value = input[index];
            // state << 27 keeps only the low five bits of state, moved to the top, so for state =
            // 1 shifted is 1 - 0x08000000.
            int shifted = state - (state << 27);
            int pivot = rolling + (rolling - mask + shifted * mask);
            rolling = pivot ^ ((pivot | shifted) ^ pivot & 0x34E) + (seed ^ 0x7F8A3FB);
            int next;
            if ((rolling ^ rolling) >= 26) {
                rolling -= rolling + shifted;
                next = (shifted ^ Integer.lowestOneBit(value)) - Integer.rotateRight(mask, 27);
            } else {
                next = shifted + rolling * rolling;
            }
            state = next + (next + rolling);
            // The byte cast keeps the low 8 bits of (rotateLeft(mask, 3) + rolling) ^ state.
            output[index] = (byte) (Integer.rotateLeft(mask, 3) + rolling ^ state);
        }
        return output;
    }

    /**
     * Spreads the first 64 chars, read last to first, over six buckets. Each char adds 1 to 4, so
     * n chars give totals summing to between n and 4n. Null or empty input gives six zeros.
     */
    public int[] histogramReversed(String input) {
        int state = seed;
        int rolling = Integer.reverseBytes(state) ^ 0x7F8A47F;
        int mask = 133735551;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        int[] output = new int[6];
        for (int index = 0; index < limit; index++) {
            char value = safe.charAt((limit - 1) - index);
            int sum = state + mask;
            switch (sum * 549 & 3) {
                case 0:
                    rolling ^= value + rolling;
                    break;
                case 1:
                    rolling ^= (value + state) * 373;
                    break;
                case 2:
                    state ^= sum;
                    break;
                default:
                    state -= Integer.bitCount(rolling) ^ rolling;
                    break;
            }
            int offset = state - seed;
            int spread = rolling + Integer.rotateLeft(rolling, rolling & 31);
            rolling = spread + ((spread | state) ^ spread & 0x335);
            mask = offset ^ ((rolling | rolling) ^ rolling & 0x319) + (offset - seed);
            // Clearing the sign bit keeps the % 6 index in 0..5. The weight is (rolling & 3) + 1,
            // so rolling = 7 adds 4.
            output[((Integer.rotateLeft(mask, 23) ^ state ^ rolling) & Integer.MAX_VALUE) % 6] += (rolling & 3) + 1;
        }
        return output;
    }

    /**
     * Hashes up to the first 32 ints and returns the hashes sorted ascending, or descending when
     * the flag is set. The original values are not returned, only their mixes, and a null input
     * gives an empty array.
     */
    public int[] sortHashes(int[] input, boolean descending) {
        int state = seed;
        int rolling = Integer.reverseBytes(state) ^ 0x7F8A4A8;
        int mask = 133735592;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[limit];
        for (int index = 0; index < limit; index++) {
            int value = input[index];
            int base = rolling + (((state | rolling) ^ state & 0x165) - (mask << (mask & 31)));
            int mixed = mask - value * state;
            for (int i = 3; i > 0; i--) {
                state -= state << (mixed & 31);
                mixed ^= mixed ^ state ^ mixed * i;
            }
            mask = mixed + (mixed - base ^ Integer.rotateLeft(base, seed & 31));
            rolling = base + (Integer.bitCount(mask) ^ base ^ state * mask);
            for (int i = 0; i < 3; i++) {
                mask = (rolling + rolling) * 767;
                rolling += (rolling | rolling) ^ rolling & 0x127 ^ rolling * rolling;
            }
            output[index] = Integer.rotateLeft(mask, 9) ^ state ^ rolling;
        }
        // selection sort: picks the largest remaining value when descending, else the smallest
        for (int index = 0; index < limit; index++) {
            // Each pass scans the unsorted tail for the extreme value. With at most 32 elements
            // this costs at most 496 comparisons.
            int chosen = index;
            for (int cursor = index + 1; cursor < limit; cursor++) {
                if (descending ? output[cursor] > output[chosen] : output[cursor] < output[chosen]) {
                    chosen = cursor;
                }
            }
            int swap = output[index];
            output[index] = output[chosen];
            output[chosen] = swap;
        }
        return output;
    }

    /**
     * Counts up to the first 32 strings after turning each into its trimmed text plus a hex tag
     * from the mix. Equal results share a count, and the map keeps the order of first appearance.
     */
    public Map<String, Integer> countHashedStrings(String[] input) {
        int state = seed;
        int rolling = Integer.reverse(state) ^ 0x7F8A4C1;
        int mask = 133735617;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++) {
            // A null element hashes as 0 and becomes the empty string plus its tag, so nulls are
            // counted rather than causing a failure.
            int value = input[index] == null ? 0 : input[index].hashCode();
            int adjusted = mask - ((Integer.reverseBytes(rolling) ^ rolling) + ((state | state) ^ state & 0x1D2));
            int product = rolling * state;
            switch (state + state & 3) {
                case 0:
                    product -= (seed ^ state) - ((product | value) ^ product & 0xC9);
                    break;
                case 1:
                    adjusted += (state ^ state) + Integer.rotateLeft(product, state & 31);
                    break;
                case 2:
                    product ^= Integer.reverseBytes(seed) ^ adjusted;
                    break;
                default:
                    state += (Integer.highestOneBit(state) ^ product) + (seed + product);
                    break;
            }
            mask = adjusted + ((Integer.highestOneBit(value) ^ product) + (product + product));
            rolling = product + (mask - seed + (value + state));
            // & 31 limits the tag to 0..31, printed as 0 to 1f. "a" and " a " trim to the same
            // text but land under different keys when their tags differ.
            String normalized = (input[index] == null ? "" : input[index].trim()) + Integer.toHexString((Integer.rotateLeft(mask, 16) - rolling ^ state) & 31);
            Integer existing = counts.get(normalized);
            counts.put(normalized, existing == null ? 1 : existing + 1);
        }
        return counts;
    }

    /**
     * Folds up to the first 32 longs, front to back, into one long. Each long is first reduced to
     * an int by XORing its halves.
     */
    public long foldLongs(long[] input) {
        int state = seed;
        int mask = Integer.bitCount(state) ^ 0x7F8A59D;
        int rolling = 133735837;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        for (int index = 0; index < limit; index++) {
            long value = input[index];
            int folded = (int) (value ^ (value >>> 32));
            for (int i = 2; i-- > 0; ) {
                state = (rolling + rolling) * 897 - (Integer.lowestOneBit(mask) ^ mask);
            }
            int shape;
            if ((mask ^ rolling) > 1) {
                shape = mask - (rolling + mask);
                rolling = Integer.rotateLeft(shape, state & 31);
            } else {
                shape = mask + ((rolling >> (state & 31)) + (Integer.lowestOneBit(state) ^ mask));
            }
            // * 745 applies to the whole bracketed sum, seed included. The element enters only
            // through folded * rolling here.
            mask = ((state ^ shape + state - folded * rolling) + seed) * 745;
            state = mask + rolling;
        }
        return ((long) (Integer.rotateLeft(rolling, 17) + mask ^ state) << 32) ^ (rolling & 0xFFFFFFFFL);
    }

    /**
     * Maps each of the first 32 ints to one output int. The mix carries from element to element,
     * so each output depends on every earlier input as well.
     */
    public int[] hashInts(int[] input) {
        int state = seed;
        int rolling = Integer.reverseBytes(state) ^ 0x7F8A5A4;
        int mask = 133735844;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[limit];
        for (int index = 0; index < limit; index++) {
            int value = input[index];
            // >>> binds tighter than &, so the selector is (rolling >>> (state & 31)) & 3. Every
            // value 0..3 has a case.
            switch (rolling >>> (state & 31) & 3) {
                case 0:
                    rolling += (mask ^ mask) + Integer.rotateLeft(state, value & 31);
                    break;
                case 1:
                    state += mask;
                    break;
                case 2:
                    state -= state >>> (rolling & 31);
                    break;
                default:
                    state = rolling ^ value;
                    break;
            }
            int result = state - (rolling >>> (rolling & 31));
            // The loop body runs once, with i = 0.
            for (int i = 1; i-- > 0; ) {
                if (result * this.seed > 3) {
                    mask -= Integer.rotateRight(result, seed & 31) - (mask ^ mask);
                } else {
                    rolling += (rolling | i) ^ rolling & 0x2D5 ^ (result + result) * 43;
                }
            }
            int sum = result + mask;
            rolling = rolling + (rolling * sum + (rolling + sum)) - (Integer.rotateRight(mask, seed & 31) ^ sum - seed);
            state = sum - (sum - value - (sum + sum));
            output[index] = Integer.rotateLeft(mask, 2) + rolling ^ state;
        }
        return output;
    }

    /**
     * Mixes two ints and seed into one int. The switch picks one of four setups from rolling,
     * which depends only on first XOR second XOR seed.
     */
    public int combineInts(int first, int second) {
        int state = second ^ first ^ seed;
        int rolling = Integer.reverse(state) ^ 0x7F8A3A4;
        int mask = 133735332;
        switch ((Integer.reverseBytes(133735332) ^ rolling) & 3) {
            case 0:
                mask = 133735332 + (rolling * first ^ ((seed | rolling) ^ rolling & 5));
                break;
            case 1:
                rolling += (state + first) * 93 + ((rolling | first) ^ rolling & 0x36A);
                break;
            case 2:
                mask = 133735332 + (((seed | 0x7F8A3A4) ^ 0x100) ^ (state - state));
                break;
            default:
                state ^= state - 133735332;
                break;
        }
        int base = state + Integer.rotateRight(rolling, rolling & 31);
        int scaled = (seed + mask) * 491;
        // The low five bits of first serve as both a rotation distance and a left-shift distance
        // below.
        int shift = first & 31;
        int head = base + (Integer.rotateLeft(mask, shift) ^ base + mask);
        int tail = seed ^ mask ^ rolling + (scaled - (base << shift));
        // - binds tighter than ^, so this returns head ^ (rotateLeft(mask, 29) - tail).
        return head ^ Integer.rotateLeft(mask, 29) - tail;
    }

    /**
     * Walks up to 16 by 16 cells, skipping null rows, and advances state, mask and rolling once
     * per visited cell. It then packs them into a long with mask in the low half.
     */
    public long hashMatrixSimple(int[][] input) {
        int state = seed;
        int rolling = Integer.reverseBytes(state) ^ 0x7F8A54C;
        int mask = 133735756;
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = input[row];
            if (line == null) {
                continue;
            }
            int cols = Math.min(line.length, 16);
            for (int col = 0; col < cols; col++) {
                int cell = input[row][cols - 1 - col];
                Integer.highestOneBit(seed);
                mask = (rolling + state) * 369 ^ rolling * seed;
                if ((state ^ rolling) != rolling) {
                    int mixed = state ^ (mask ^ state);
                    state = mixed + ((mixed | mixed) ^ mixed & 0x95);
                } else {
                    rolling ^= rolling << (seed & 31) ^ (state ^ mask);
                }
                rolling = rolling + rolling + (rolling - mask);
            }
        }
        return ((long) (Integer.rotateLeft(mask, 20) + rolling ^ state) << 32) ^ (mask & 0xFFFFFFFFL);
    }

    /**
     * Produces one output per input int, up to 32, with the mix carried across elements.
     */
    public int[] mixInts(int[] input) {
        int state = seed;
        int rolling = Integer.reverseBytes(state) ^ 0x7F8A415;
        int mask = 133735445;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[limit];
        for (int index = 0; index < limit; index++) {
            int value = input[index];
            int combined = rolling | value;
            if ((rolling & 0x146 ^ combined) >= 23) {
                rolling += (mask >> (mask & 31)) - (combined ^ rolling & 0x16A);
                state += (rolling << (seed & 31)) + (state - seed);
            } else {
                rolling = rolling - mask + seed * state;
            }

            // The test compares state - rolling against 0 and then 1. The subtraction can wrap, so
            // a large positive state minus a negative rolling may test as small.
            for (int i = 0; i < 2; i++) {
                if (state - rolling <= i) {
                    rolling ^= (mask + rolling) * 79 - (mask ^ mask);
                } else {
                    state += Integer.rotateLeft(mask, mask & 31);
                }
            }
            int mixed = state ^ state * state - (rolling + rolling);
            mask -= mixed;
            int next = mixed - ((value + mask) * 743 - (Integer.lowestOneBit(rolling) ^ mixed));
            state = next + (next + next) * 241;
            output[index] = Integer.rotateLeft(mask, 13) ^ state ^ rolling;
        }
        return output;
    }

    /**
     * Like generateLongs, it produces min(64, max(0, count)) values starting from seed XOR the raw
     * count. Here value counts down from max - 1 to 0, and the low half of each long is mask.
     */
    public List<Long> generateLongsReversed(int count) {
        int state = seed ^ count;
        int rolling = Integer.reverse(state) ^ 0x7F8A612;
        int mask = 133735954;
        List<Long> output = new ArrayList<>();
        int max = Math.min(64, Math.max(0, count));
        for (int index = 0; index < max; index++) {
            int value = max - 1 - index;
            rolling ^= (seed | rolling) ^ rolling & 0xDE ^ rolling * state;
            // On the last step value is 0, and Integer.highestOneBit(0) is 0, so rolling alone
            // picks the case.
            switch ((Integer.highestOneBit(value) ^ rolling) & 3) {
                case 0:
                    rolling += Integer.rotateRight(state, seed & 31);
                    break;
                case 1:
                    state += (state | rolling) ^ state & 0x2F0;
                    break;
                case 2:
                    state ^= (state >> (value & 31)) - (state - seed);
                    break;
                default:
                    state -= rolling >>> (mask & 31) ^ (mask + mask) * 455;
                    break;
            }
            int mixed = rolling - mask + (mask ^ state);
            mask = (Integer.bitCount(seed) ^ mixed) - (rolling ^ rolling) + mixed;
            // << binds tighter than &, and & tighter than ^, so this is (high << 32) ^ (mask &
            // 0xFFFFFFFFL).
            output.add((long) (Integer.rotateLeft(mask, 2) + rolling ^ state) << 32 ^ mask & 0xFFFFFFFFL);
        }
        return output;
    }

    /**
     * Mixes two ints and seed into one int. first also enters through reverseBytes(first) and the
     * final (mask + first) term, so swapping the arguments can change the result.
     */
    public int combineHash(int first, int second) {
        int state = second ^ first ^ seed;
        int rolling = Integer.reverseBytes(state) ^ 0x7F8A42D;
        int mask = 133735469;
        // mask XORs in the state from each of the four rounds, so it depends on every round.
        for (int i = 4; i-- > 0; ) {
            state -= (seed + state) * 197;
            mask ^= state;
        }
        Integer.lowestOneBit(seed);
        for (int i = 2; i-- > 0; ) {
            // state << (state & 31) uses state's own low five bits as the shift distance.
            state += state * rolling + (state << (state & 31));
        }
        int mixed = mask + (Integer.reverseBytes(first) ^ rolling);
        int tail = rolling - (Integer.rotateRight(mixed, mixed & 31) - (Integer.reverse(seed) ^ mixed));
        return Integer.rotateLeft(mixed, 9) + tail ^ state - ((mask + first) * 171 + (state ^ state));
    }

    /**
     * Maps each of the first 64 chars to one char in the range 32 to 95, as hashToString does, but
     * with a different mix.
     */
    public String hashStringChars(String input) {
        int state = seed;
        int rolling = Integer.reverse(state) ^ 0x7F8A36D;
        int mask = 133735277;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        StringBuilder buffer = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char value = safe.charAt(index);
            int sum = rolling + state;
            int pivot = mask ^ mask - rolling + (rolling << (seed & 31));
            state = state - (sum + sum * 13) ^ (rolling - value ^ ((rolling | pivot) ^ rolling & 0x40));
            mask = pivot - (pivot * state - (seed ^ pivot));
            // The selector is 0..3. Values 2 and 3 both go to default, which updates mask instead
            // of rolling.
            switch ((Integer.highestOneBit(state) ^ mask) & 3) {
                case 0:
                    rolling = Integer.rotateLeft(mask, value & 31) + (rolling >> (state & 31));
                    break;
                case 1:
                    rolling = (state | value) ^ state & 0x21F;
                    break;
                default:
                    mask += (value + rolling) * 579 ^ state >>> (rolling & 31);
                    break;
            }
            buffer.append((char) (32 + ((Integer.rotateLeft(mask, 6) ^ state ^ rolling) & 63)));
        }
        return buffer.toString();
    }

    /**
     * Passes value through DigestMixer.mixInt, then mixes that int with seed. A new DigestMixer is
     * built on each call, and value reaches the result only through the helper's output.
     */
    public int hashWithHelper(int value) {
        int helper = new DigestMixer().mixInt(value);
        int state = seed ^ helper;
        int mask = Integer.reverseBytes(state) ^ 0x7F8A4B0 ^ (state << (state & 31) ^ ((0x7F8A4B0 | state) ^ 0x90));
        // << binds tighter than ^, so rolling is the constant XOR (mask << 16).
        int rolling = 0x7F8A4B0 ^ mask << 16;
        // rolling and state stay fixed in this loop. Each pass recomputes mask from its previous
        // value and the counter i.
        for (int i = 0; i < 2; i++) {
            mask = rolling * state + (mask + rolling) * 783 - ((state + state) * 81 + (state ^ i));
        }
        return Integer.rotateLeft(rolling, 19) + (mask - (helper + rolling) * 189) ^ state;
    }

    /**
     * Produces one output byte per input byte, up to 32, starting from seedOverride XOR seed. Null
     * gives an empty array.
     */
    public byte[] hashBytesMixed(byte[] input, int seedOverride) {
        int state = seedOverride ^ seed;
        int rolling = Integer.reverse(state) ^ 0x7F8A4B0;
        int mask = 133735600;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[limit];
        for (int index = 0; index < limit; index++) {
            byte value = input[index];
            // >> binds tighter than &, so the selector is (state >> (mask & 31)) & 3, always in
            // 0..3.
            switch (state >> (mask & 31) & 3) {
                case 0:
                    rolling ^= mask - mask;
                    break;
                case 1:
                    rolling += state ^ mask;
                    break;
                case 2:
                    rolling = (rolling + mask) * 843;
                    break;
                default:
                    mask -= rolling;
                    break;
            }
            // & binds looser than - and ^, so the whole bracketed expression is masked to 0..31.
            // rolling becomes mask rotated right by that amount.
            rolling = Integer.rotateRight(mask, rolling - (Integer.rotateRight(state, seed & 31) ^ ((mask | state) ^ mask & 0x337)) & 31);
            int mixed = state ^ mask;
            state = mixed - ((seed | mixed) ^ mixed & 0x13E);
            output[index] = (byte) (Integer.rotateLeft(mask, 6) + rolling ^ state);
        }
        return output;
    }

    /**
     * Hashes up to the first 32 ints and returns the hashes sorted by insertion sort, ascending or
     * descending.
     */
    public int[] sortHashInts(int[] input, boolean descending) {
        int state = seed;
        int rolling = Integer.reverseBytes(state) ^ 0x7F8A30F;
        int mask = 133735183;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[limit];
        for (int index = 0; index < limit; index++) {
            int value = input[index];
            int base;
            if (rolling + mask > mask) {
                base = state - (Integer.reverseBytes(mask) ^ rolling);
                rolling = rolling & 0x3C1 ^ (seed | rolling);
            } else {
                base = state - (((seed | mask) ^ mask & 0x3D1) + mask * value);
            }
            mask ^= rolling - rolling - (mask - value);
            for (int i = 2; i-- > 0; ) {
                int mixed = mask ^ rolling * mask - ((rolling | value) ^ rolling & 0x14D);
                mask = mixed + (mixed * mixed ^ ((seed | rolling) ^ rolling & 0x150));
            }
            int doubled = rolling + rolling;
            int next = base - (doubled ^ doubled * 25);
            state = next ^ rolling ^ next - mask;
            output[index] = Integer.rotateLeft(mask, 13) ^ state ^ rolling;
        }
        // Starts at index 1, because a one-element prefix is already in order.
        for (int index = 1; index < limit; index++) {
            int current = output[index];
            int cursor = index - 1;
            // Strict comparisons stop the shift at an equal value, so equal values keep their
            // order. When descending, larger values move left.
            while (cursor >= 0 && (descending ? output[cursor] < current : output[cursor] > current)) {
                output[cursor + 1] = output[cursor];
                cursor--;
            }
            output[cursor + 1] = current;
        }
        return output;
    }

    /**
     * Returns a running total. Each output is the previous one minus a long packed from the
     * current mix, so output[i] - output[i - 1] is the negated word and output[0] is minus the
     * first word.
     */
    public long[] hashToLongs(int[] input) {
        int state = seed;
        int mask = Integer.bitCount(state) ^ 0x7F8A688;
        int rolling = 133736072;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        long[] output = new long[limit];
        long current = 0L;
        for (int index = 0; index < limit; index++) {
            int mixed = mask ^ (input[index] * rolling ^ (rolling + mask) * 283);
            rolling -= rolling + rolling - ((state | rolling) ^ state & 0x27B);
            mask = (rolling + state) * 315 + (mixed + rolling);
            for (int i = 0; i < 4; i++) {
                rolling -= state * state;
                mask += Integer.rotateRight(rolling, seed & 31) - ((rolling | i) ^ rolling & 0x1DB);
            }
            // << binds tighter than &, and & tighter than ^, so the subtracted word is (high <<
            // 32) ^ (rolling & 0xFFFFFFFFL). Long subtraction wraps silently on overflow.
            current -= (long) (Integer.rotateLeft(rolling, 14) + mask ^ state) << 32 ^ rolling & 0xFFFFFFFFL;
            output[index] = current;
        }
        return output;
    }
}
