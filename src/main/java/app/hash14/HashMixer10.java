/*
 * Deterministic bit-mixing routines that turn ints, longs, bytes, strings, int matrices and string
 * maps into scrambled arrays, lists, strings, bucket counts or rekeyed maps. Each method starts a
 * few local int registers, usually named state, mask and rolling, from the public seed field and
 * its own fixed constants. It then feeds each input element through those registers and builds its
 * outputs from their current values. Array and string inputs are capped at 32 elements, 64
 * characters or 16 by 16 cells, while map inputs are walked in full. Apart from seed, no state
 * lives between calls, so calls may come in any order. Reassigning seed changes every later
 * output.
 */
package app.hash14;

import app.hash12.HashMixer7;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps all working registers in locals, so the only instance state any method reads is seed,
 * together with whatever HashMixer7 does inside the marker method.
 */
public final class HashMixer10 {
    /**
     * Starting value for the registers of every method. It is public and non-final, so it can be
     * reassigned between calls, and that shifts all later results, including the hex suffixes
     * added to map keys.
     */
    public int seed = 742175;
    public final long salt = 737808047L;

    /**
     * Produces one long for each of the first 32 ints as a running difference. The accumulator
     * starts at 0 and subtracts a freshly packed word on each step, so out[i] depends on every
     * value up to i. A null array yields an empty result.
     */
    public long[] mixIntsToLongs(int[] values) {
        int state = seed;
        int mask = 737809007;
        int rolling = Integer.reverse(state) ^ 0x2bfa126f;
        // Elements beyond 32 are ignored. A null array gives length 0, so the loop never
        // dereferences values.
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long accumulator = 0L;
        for (int i = 0; i < length; i++) {
            int v = values[i];
            int inner = 2;
            // Runs exactly twice: the post-decrement tests 2 and then 1, and stops at 0.
            while (inner-- > 0) {
                int low = Integer.lowestOneBit(rolling) ^ mask;
                state = (state - (((state | v) ^ state & 0x38e) + (mask + mask)) ^ Integer.highestOneBit(mask)) + low;
            }
            int step = mask - (rolling - rolling + (Integer.highestOneBit(rolling) ^ mask));
            // Three rounds in which state and step feed each other, so v, mixed into state above,
            // also reaches step through rolling * state.
            for (int j = 0; j < 3; j++) {
                state = ((state | state) ^ state & 0x171) - (state & 0x2c0 ^ (step | state));
                step = rolling * state;
            }
            // rolling carries this element's influence into the next iteration, so reordering the
            // input changes every later output.
            rolling ^= v * step ^ (Integer.reverseBytes(seed) ^ step);
            mask = Integer.reverseBytes(step) ^ state;
            // By precedence the word is ((long) x << 32) ^ (mask & 0xffffffffL): the high half is
            // the rotated mix and the low half is mask zero-extended. For example, x = 1 and mask
            // = -1 give 0x00000001FFFFFFFF, which is then subtracted, wrapping on overflow.
            accumulator -= (long) (Integer.rotateLeft(mask, 13) ^ state ^ rolling) << 32 ^ mask & 0xffffffffL;
            out[i] = accumulator;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into chunks while walking them last to first. Each character
     * is appended to the current buffer, and the buffer closes when a register mix has bits 1 and
     * 2 clear. Joining the returned chunks gives the truncated input reversed; for "abc" the loop
     * visits 'c', 'b', 'a'.
     */
    public List<String> chunkString(String input) {
        int state = seed;
        int mask = 737808594;
        int rolling = Integer.reverse(state) ^ 0x2bfa10d2;
        String data = input == null ? "" : input;
        int length = Math.min(data.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Reverse indexing within the truncated length. For a 70-character input this reads
            // index 63 down to 0, so characters 64 to 69 never appear.
            char c = data.charAt(length - 1 - i);
            state ^= (state ^ c) + (Integer.lowestOneBit(mask) ^ mask);
            int t = rolling ^ (Integer.reverseBytes(mask) ^ mask);
            rolling = t - (t ^ mask) - ((Integer.reverseBytes(c) ^ mask) - (Integer.reverse(state) ^ mask));
            Integer.rotateLeft(mask, c & 0x1f);
            Integer.reverse(seed);
            for (int j = 0; j < 4; j++) {
                mask -= rolling >> (rolling & 0x1f);
            }
            buf.append(c);
            // The test masks with 6, so only bits 1 and 2 decide. The chunk closes after the
            // character just appended, so no emitted chunk is empty.
            if (((Integer.rotateLeft(mask, 28) ^ state ^ rolling) & 6) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk. Null or empty input never enters the loop and
        // returns an empty list.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output int. mask and state carry from element to
     * element while rolling keeps its starting value, so out[i] depends on values[0] through
     * values[i].
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int mask = 737808481;
        int rolling = Integer.bitCount(state) ^ 0x2bfa1061;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int v = values[i];
            int product = rolling * mask;
            // Only the low five bits of v pick the shift, so v = 1 and v = 33 shift rolling
            // equally. v still enters state in full through mask - v below.
            int shifted = state ^ (rolling << (v & 0x1f)) + product;
            mask = (mask ^ product) + Integer.rotateRight(shifted, rolling & 0x1f);
            state = (shifted ^ (mask + shifted) * 625) + (mask - v);
            out[i] = Integer.rotateLeft(mask, 13) - rolling ^ state;
        }
        return out;
    }

    /**
     * Copies every entry into a LinkedHashMap in the input's iteration order. Each key is
     * rewritten as prefix + key + hex suffix, and each value goes through String.valueOf, so a
     * null value becomes "null". Registers carry across entries, so a suffix depends on all
     * earlier entries, and the same map iterated in another order yields other keys. If two
     * rewritten keys collide, put keeps the later value and the result has fewer entries.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int mask = 737808659;
        int rolling = Integer.reverse(state) ^ 0x2bfa1113;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map. The number of entries is not capped, unlike the array
        // methods.
        if (input == null) return out;
        // A null prefix is treated as empty, so keys then start with the original key text.
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below never sees null.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            if ((Integer.reverse(seed) ^ state) > mask) {
                rolling = Integer.highestOneBit(mask) ^ state;
                state += (state << (state & 0x1f)) + (rolling + rolling);
            } else {
                mask ^= Integer.rotateLeft(rolling, mask & 0x1f);
            }
            // Under wrapping int arithmetic, state - (state - hash) equals hash, so term is the
            // key's hashCode.
            int term = state - (state - hash);
            state = term ^ (seed * mask ^ (mask + term) * 95);
            int shift = hash & 0x1f;
            // Picks bits shift and shift + 1 of state after an arithmetic shift. Codes 2 and 3
            // both fall to the default branch.
            int code = state >> shift & 3;
            int mixed;
            switch (code) {
                case 0:
                    mixed = mask - state;
                    break;
                case 1:
                    mixed = rolling + mask ^ Integer.rotateLeft(rolling, shift);
                    break;
                default:
                    // rolling ^ rolling is 0, so codes 2 and 3 make mixed zero.
                    mixed = rolling ^ rolling;
                    break;
            }
            int folded = (mask ^ mixed) - (mixed << shift);
            rolling = ((seed | folded) ^ folded & 0x1c4) + (hash + mask) + folded;
            // Integer.toHexString prints the value as unsigned without leading zeros, so the
            // suffix is 1 to 8 lowercase hex digits.
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(mask, 21) + rolling ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Emits min(64, max(0, rounds)) packed longs, and a negative rounds gives an empty list.
     * seedMix takes the raw rounds before clamping, so rounds = 64 and rounds = 100 both emit 64
     * values but from different starting registers.
     */
    public List<Long> generateLongsA(int rounds) {
        int seedMix = seed ^ rounds;
        int mask = 737808615;
        int rolling = Integer.reverseBytes(seedMix) ^ 0x2bfa10e7;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, rounds));
        for (int i = 0; i < n; i++) {
            // For i = 0 the sum equals rolling, so the first step always takes this branch. Later
            // steps take it only when rolling + i wraps past Integer.MAX_VALUE.
            if (rolling + i <= rolling) {
                rolling = rolling + (Integer.rotateRight(rolling, i & 0x1f) ^ Integer.rotateRight(rolling, seed & 0x1f)) ^ seed * seedMix;
            } else {
                seedMix -= mask - rolling - Integer.rotateRight(rolling, rolling & 0x1f);
            }
            rolling ^= rolling + seed + seed * rolling;
            int t = mask ^ (seedMix >> (mask & 0x1f)) + mask * mask;
            seedMix += seedMix * rolling - Integer.rotateRight(rolling, rolling & 0x1f);
            mask = t + (Integer.reverse(seedMix) ^ t);
            // High word is the rotated mix of mask, seedMix and rolling; low word is mask
            // zero-extended.
            out.add((long) (Integer.rotateLeft(mask, 6) ^ seedMix ^ rolling) << 32 ^ mask & 0xffffffffL);
        }
        return out;
    }

    /**
     * Turns the first 64 characters, read last to first, into an equally long string. Every output
     * character lies between ' ' (32) and '_' (95). Null or empty input gives an empty string.
     */
    public String hashString(String input) {
        int state = seed;
        int mask = 737808392;
        int rolling = Integer.bitCount(state) ^ 0x2bfa1008;
        String data = input == null ? "" : input;
        int length = Math.min(data.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Reverse order means the last character of the truncated input drives the first
            // output character.
            char c = data.charAt(length - 1 - i);
            state += Integer.bitCount(rolling) ^ state;
            for (int j = 0; j < 2; j++) {
                rolling += Integer.highestOneBit(seed) ^ mask;
            }
            rolling = rolling ^ Integer.bitCount(mask) ^ rolling << (mask & 0x1f);
            // Arithmetic binds tighter than & and ^, so this is mask ^ ((c | rolling) ^ (rolling &
            // 0x2e9) ^ ((mask + state) * 545)).
            int t = mask ^ ((c | rolling) ^ rolling & 0x2e9 ^ (mask + state) * 545);
            if (rolling + rolling != 25) {
                state += state - state;
                rolling ^= (Integer.reverse(seed) ^ state) - rolling * t;
            } else {
                t -= seed + t;
            }
            mask = t ^ Integer.rotateRight(t, seed & 0x1f);
            // Masking with 0x3f keeps 0 to 63, and adding 32 maps 0 to ' ' and 63 to '_'.
            sb.append((char) (((Integer.rotateLeft(mask, 6) - rolling ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Rewrites map keys as prefix + key + hex suffix with its own constants and update rules. It
     * keeps insertion order, converts values with String.valueOf and lets a later colliding key
     * overwrite an earlier one. state, mask and rolling carry across entries, so output keys
     * depend on iteration order.
     */
    public Map<String, String> digestMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int mask = 737808607;
        int rolling = Integer.bitCount(state) ^ 0x2bfa10df;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int t = mask ^ rolling + seed;
            int rotated;
            // The product wraps within int before being compared with t.
            if ((seed + t) * 505 != t) {
                rotated = Integer.rotateLeft(state, t & 0x1f);
                // Shifts state left by the low five bits of the key's hash, dropping the high
                // bits. A hash whose low five bits are zero leaves state as it is.
                state <<= hash & 0x1f;
            } else {
                rotated = t - (state + rolling - (Integer.reverseBytes(t) ^ state));
            }
            // Only the low five bits of the difference select the rotation, so wraparound in the
            // subtraction does not matter.
            state = Integer.rotateLeft(rolling, state - (rotated + rolling) & 0x1f);
            mask = rotated ^ hash * state - ((state | rotated) ^ state & 0x39);
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(mask, 29) ^ state ^ rolling), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Passes value through mixValue of a fresh HashMixer7 instance, XORs the result with seed and
     * scrambles it over three rounds into one int.
     */
    public int mixIntWithMarker(int value) {
        int mixed = new HashMixer7().mixValue(value);
        int combined = seed ^ mixed;
        int mask = 737808459;
        int rolling = Integer.reverseBytes(combined) ^ 0x2bfa104b;
        Integer.lowestOneBit(mixed);
        for (int i = 0; i < 3; i++) {
            // Each of the three rounds folds the previous mask back in with combined and rolling,
            // so combined is mixed in three times.
            mask ^= (mask | combined) ^ mask & 0x1e ^ combined - rolling;
        }
        int zero = mask ^ mask;
        Integer.rotateLeft(mask, rolling & 0x1f);
        Integer.rotateRight(rolling, seed & 0x1f);
        // zero is always 0, so the middle term reduces to combined. The multiplication and XORs
        // wrap within int.
        return seed * mask ^ (combined - (zero + zero) ^ Integer.rotateLeft(mask, 29));
    }

    /**
     * Produces one output byte for each of the first 32 input bytes. rolling and mask carry over,
     * so each output byte depends on all earlier input bytes.
     */
    public byte[] scrambleBytes(byte[] input, int value) {
        int mask = 737808758;
        // bitCount returns 0 to 32, so value and seed reach rolling only through how many bits
        // they differ in. For example, value = seed ^ 1 and value = seed ^ 2 start identically.
        int rolling = Integer.bitCount(value ^ seed) ^ 0x2bfa1176;
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            // Java bytes are signed, so 0x80 to 0xFF enter the arithmetic as -128 to -1.
            byte b = input[i];
            int diff = mask - (mask ^ rolling);
            int mixed = rolling + b ^ seed + rolling;
            rolling = (mixed + diff) * 481 - mixed * b;
            int k = 3;
            // Three passes with k equal to 2, 1 and 0 inside the body, so (mixed | k) differs per
            // pass.
            while (k-- > 0) {
                diff += seed ^ mixed ^ mixed * mixed;
                rolling -= mixed + diff + ((mixed | k) ^ mixed & 0x37f);
            }
            mask = mixed ^ b;
            // The cast keeps only the low 8 bits of the int mix.
            out[i] = (byte) (mixed ^ Integer.rotateLeft(mask, 29) ^ rolling);
        }
        return out;
    }

    /**
     * Emits min(64, max(0, rounds)) packed longs, and a negative rounds gives an empty list.
     * seedMix uses the raw rounds, so values beyond 64 still change the output.
     */
    public List<Long> generateLongsB(int rounds) {
        int seedMix = seed ^ rounds;
        int mask = 737808381;
        int rolling = Integer.bitCount(seedMix) ^ 0x2bfa0ffd;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, rounds));
        for (int i = 0; i < n; i++) {
            // rev counts down from n - 1 to 0. The same index i therefore gets a different rev,
            // and different values, for different round counts.
            int rev = n - 1 - i;
            int t = seedMix & 0xed ^ (seedMix | rolling);
            mask = mask + t ^ Integer.rotateLeft(mask, rev & 0x1f);
            seedMix = t - (seed + rolling) * 465 ^ (rolling + rev) * 577;
            for (int j = 0; j < 2; j++) {
                // Two passes in which the new rolling depends on the old one and on seedMix.
                rolling ^= seedMix - rolling - (seedMix - seed);
            }
            if ((rolling ^ mask) != 28) {
                seedMix += Integer.bitCount(mask) ^ seedMix;
                rolling += (rev ^ seedMix) - (rolling ^ seedMix);
            } else {
                // (mask | mask) is mask, so this is mask ^ (mask & 0x92), which clears the bits
                // set in 0x92.
                mask = mask & 0x92 ^ (mask | mask);
            }
            // Packs the rotated mix into the high word and mask into the low word.
            out.add((long) (Integer.rotateLeft(mask, 12) ^ seedMix ^ rolling) << 32 ^ mask & 0xffffffffL);
        }
        return out;
    }

    /**
     * Folds the first 32 longs, read last to first, into one long. Each long is reduced to 32 bits
     * by XOR of its halves before mixing. Null or empty input returns the packed starting
     * registers.
     */
    public long foldLongHash(long[] values) {
        int state = seed;
        int mask = 737809034;
        int rolling = Integer.bitCount(state) ^ 0x2bfa128a;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long v = values[length - 1 - i];
            // XOR of the low and high halves, cut to int. For example, 0x0000000100000002 folds to
            // 2 ^ 1 = 3, and swapping the halves gives the same folded value.
            int folded = (int) (v ^ (v >>> 32));
            Integer.bitCount(rolling);
            Integer.rotateLeft(mask, seed & 0x1f);
            // Three rounds that each add the current state/rolling mix to mask.
            for (int j = 0; j < 3; j++) {
                mask += (state | rolling) ^ state & 0x1a0;
            }
            int t = state + Integer.rotateLeft(mask, mask & 0x1f);
            rolling -= mask + folded ^ mask * t;
            int k = 1;
            // Runs once with k already 0 inside the body, so the test is whether t + t, after
            // wrapping, is non-negative.
            while (k-- > 0) {
                if (t + t >= k) t += (rolling | folded) ^ rolling & 0x15c;
                else rolling += t * mask - (Integer.lowestOneBit(t) ^ mask);
            }
            // Adds twice mask to mask, tripling it modulo 2^32.
            mask += mask + mask;
            state = rolling + mask;
        }
        // High word is the rotated mix of mask, rolling and state; low word is mask zero-extended.
        return (long) (Integer.rotateLeft(mask, 10) + rolling ^ state) << 32 ^ mask & 0xffffffffL;
    }

    /**
     * Hashes up to 16 rows and 16 columns of an int matrix in row-major order. Null rows are
     * skipped and rows may differ in length. Only the high 32 bits of the result depend on the
     * cells; the low word is always 737808201.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int mask = Integer.bitCount(state) ^ 0x2bfa0f49;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            // A null row is skipped without touching the registers, so it acts like an empty row.
            if (matrix[r] == null) continue;
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int cell = matrix[r][c];
                // Only the low five bits of cell choose the arithmetic shift of state.
                int t = state - ((state >> (cell & 0x1f)) - Integer.rotateLeft(737808201, seed & 0x1f));
                Integer.rotateRight(t, t & 0x1f);
                Integer.reverseBytes(737808201);
                for (int k = 0; k < 4; k++) {
                    mask ^= ((seed | 0x2bfa0f49) ^ 0x141) - (mask - mask);
                }
                state = t + ((737808201 + t) * 319 + (mask - mask));
                // cell enters mask here with its full 32 bits, and mask feeds the final high word.
                mask ^= (cell | state) ^ state & 0x281;
            }
        }
        return (long) (Integer.rotateLeft(737808201, 28) - mask ^ state) << 32 ^ 737808201 & 0xffffffffL;
    }

    /**
     * Returns running sums: out[i] is the wrapped sum of the packed words for elements 0 to i,
     * each word built from registers updated by values[i].
     */
    public long[] mixLongsRunning(int[] values) {
        int mask = 737808197;
        int rolling = Integer.reverseBytes(seed) ^ 0x2bfa0f45;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long acc = 0L;
        for (int i = 0; i < length; i++) {
            int v = values[i];
            int product = rolling * mask;
            switch (((mask | mask) ^ mask & 0x2af) & 3) {
                case 0:
                    rolling ^= product - v ^ (mask + v) * 515;
                    break;
                case 1:
                    product = (mask + rolling) * 587 - product * mask;
                    break;
                default:
                    mask ^= (mask | rolling) ^ mask & 0x338;
                    break;
            }
            // By precedence, the inner operand is product ^ mask ^ (seed ^ product) before the
            // outer XOR with product.
            int mix = product ^ (product ^ mask ^ (seed ^ product));
            mask = mask - (mask << (mask & 0x1f) ^ rolling - v) ^ mix * mix;
            int k = 1;
            while (k-- > 0) {
                // mix + rolling == mix holds exactly when rolling is 0. The loop body runs once
                // with k equal to 0.
                if (mix + rolling == mix) {
                    mask ^= mix << (v & 0x1f) ^ (Integer.highestOneBit(mix) ^ rolling);
                } else {
                    // k is 0 here, so the shift leaves mix as it is and mask becomes mix + rolling
                    // * mix.
                    mask = (mix >> (k & 0x1f)) + rolling * mix;
                }
            }
            // The sum wraps on long overflow, with no check.
            acc += (long) (Integer.rotateLeft(mask, 10) ^ mix ^ rolling) << 32 ^ mask & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Emits min(64, max(0, rounds)) packed longs from registers seeded by seed ^ rounds. Each step
     * mixes mask heavily and then sets seedMix from mask and the countdown rev.
     */
    public List<Long> generateLongsC(int rounds) {
        int seedMix = seed ^ rounds;
        int mask = 737808085;
        int rolling = Integer.reverseBytes(seedMix) ^ 0x2bfa0ed5;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, rounds));
        for (int i = 0; i < n; i++) {
            int rev = n - 1 - i;
            int t = seedMix ^ mask * rolling - (seedMix - seed);
            Integer.rotateRight(t, mask & 0x1f);
            for (int j = 0; j < 3; j++) {
                // The logical shift fills the high bits with zeros. A shift of 0 keeps mask, so
                // the sum then adds t ^ rolling to the whole value.
                mask = (mask >>> (mask & 0x1f)) + (t ^ rolling);
            }
            seedMix = mask - rev;
            for (int j = 0; j < 3; j++) {
                // Three passes in which either rolling drops or mask is rebuilt, depending on a
                // signed comparison.
                if (Integer.rotateRight(mask, seedMix & 0x1f) <= rolling) rolling -= (seedMix + rolling) * 113;
                else mask = (mask >>> (mask & 0x1f)) + (rolling + seedMix);
            }
            // The multiplication by 819 wraps within int.
            mask = (mask + rolling) * 819;
            out.add((long) (Integer.rotateLeft(mask, 16) - rolling ^ seedMix) << 32 ^ mask & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes the first 32 ints into new values, then sorts those mixed values ascending when asc is
     * true and descending otherwise. The output order does not follow the input positions. With at
     * most 32 elements the quadratic sort stays small.
     */
    public int[] sortMixedInts(int[] values, boolean asc) {
        int state = seed;
        int mask = 737808638;
        int rolling = Integer.reverseBytes(state) ^ 0x2bfa10fe;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            // The product wraps, and the comparison is signed, so large values can flip the
            // branch.
            if (values[i] * rolling > rolling) {
                mask = (state | state) ^ state & 0x34a;
                rolling += rolling + state;
            } else {
                state ^= (Integer.reverseBytes(seed) ^ state) - (state ^ rolling);
            }
            state += rolling * rolling + (rolling + mask);
            int t = mask - (rolling >> (rolling & 0x1f));
            Integer.rotateRight(t, seed & 0x1f);
            int r = 3;
            while (r-- > 0) {
                Integer.reverse(state);
            }
            int u = t + ((seed + state) * 83 ^ Integer.rotateRight(state, t & 0x1f));
            rolling = u << (u & 0x1f);
            mask = u ^ rolling * state;
            out[i] = Integer.rotateLeft(mask, 21) - rolling ^ state;
        }
        // Insertion sort shifts each larger element one place right (smaller ones when descending)
        // until key's slot is found. The strict comparisons keep equal values in their original
        // order. For ascending [5, 2, 9], i = 1 moves 5 right and puts 2 first, and i = 2 stops at
        // once.
        for (int i = 1; i < length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (asc ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read last to first, over six weighted buckets. Each
     * character adds (rolling & 3) + 1, from 1 to 4, to one bucket, so the counts total between
     * length and 4 * length.
     */
    public int[] bucketCountsSix(String input) {
        int state = seed;
        int mask = 737808296;
        int rolling = Integer.reverse(state) ^ 0x2bfa0fa8;
        String data = input == null ? "" : input;
        int length = Math.min(data.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < length; i++) {
            char c = data.charAt(length - 1 - i);
            int t = mask ^ (state ^ mask);
            // The four operands are taken from the registers before t changes, and the loop then
            // folds them into t in array order.
            int[] ops = new int[]{
                    state + seed,
                    Integer.rotateRight(rolling, seed & 0x1f),
                    Integer.highestOneBit(t) ^ t,
                    rolling - seed
            };
            for (int o : ops) {
                t = o + state - Integer.rotateRight(t, seed & 0x1f);
            }
            int u = t - ((c | rolling) ^ rolling & 0x30 ^ seed + t);
            mask = u - (u + rolling - (Integer.lowestOneBit(u) ^ state));
            // Clearing the sign bit with 0x7fffffff makes the remainder 0 to 5. Without it a
            // negative value would give a negative index.
            buckets[((Integer.rotateLeft(mask, 28) + rolling ^ state) & 0x7fffffff) % buckets.length] += (rolling & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes the first 32 ints and then insertion-sorts the mixed values, ascending or descending
     * as asc says. state, mask and rolling carry across elements, so each mixed value depends on
     * the values before it.
     */
    public int[] mixAndSortInts(int[] values, boolean asc) {
        int state = seed;
        int mask = 737808762;
        int rolling = Integer.reverseBytes(state) ^ 0x2bfa117a;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int v = values[i];
            // prev snapshots state before this element's update, since state - state is 0.
            int prev = state + (state - state);
            mask += Integer.reverse(rolling) ^ rolling;
            int k = 1;
            while (k-- > 0) {
                if (rolling << (k & 0x1f) < rolling) mask = (mask + rolling) * 993 + ((mask | mask) ^ mask & 0x349);
                else rolling += rolling ^ rolling;
            }
            // Only the lowest set bit of v enters here, so v = 2 and v = 6 contribute the same
            // term.
            int t = rolling - (Integer.lowestOneBit(v) ^ rolling ^ rolling - seed);
            rolling = t - (t - prev);
            state = prev ^ (prev ^ mask) + (mask + prev);
            out[i] = Integer.rotateLeft(mask, 16) + rolling ^ state;
        }
        // Same stable insertion sort as in sortMixedInts, on the mixed values.
        for (int i = 1; i < length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (asc ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Rewrites each map key as prefix + key + hex suffix, keeping insertion order and converting
     * values with String.valueOf. Registers carry across entries, and colliding output keys keep
     * the later value.
     */
    public Map<String, String> transformMapKeysA(Map<String, String> input, String prefix) {
        int state = seed;
        int mask = 737808970;
        int rolling = Integer.reverseBytes(state) ^ 0x2bfa124a;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int t = state ^ mask * state + (rolling + hash);
            int u = t ^ (t + hash) * 219;
            mask = Integer.reverseBytes(u) ^ rolling;
            int i = 4;
            // Four passes with i equal to 3, 2, 1 and 0. Each pass either rebuilds mask from
            // rolling or doubles u and multiplies it by 881.
            while (i-- > 0) {
                if (Integer.rotateRight(mask, i & 0x1f) <= u) mask = (rolling >> (hash & 0x1f)) + (seed + rolling);
                else u = (u + u) * 881;
            }
            rolling += Integer.highestOneBit(seed) ^ rolling;
            // Multiplication binds first, so this is (seed * u) & 3. Codes 2 and 3 share the
            // default branch.
            int code = seed * u & 3;
            switch (code) {
                case 0:
                    mask += u - rolling + (mask << (rolling & 0x1f));
                    break;
                case 1:
                    u ^= rolling - mask;
                    break;
                default:
                    u ^= (u | mask) ^ u & 0x1dd;
                    break;
            }
            // rolling - rolling is 0, so state becomes u.
            state = u ^ rolling - rolling;
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(mask, 6) ^ state ^ rolling), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds the first 32 longs, in order, into one packed long. Each long is reduced to 32 bits by
     * XOR of its halves, and rolling, state and sometimes mask are updated per element.
     */
    public long foldLongsA(long[] values) {
        int state = seed;
        int mask = 737808587;
        int rolling = Integer.reverse(state) ^ 0x2bfa10cb;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long v = values[i];
            int folded = (int) (v ^ (v >>> 32));
            for (int j = 0; j < 2; j++) {
                // Two rounds, each subtracting a mix of rolling's byte-reversed form and seed *
                // mask.
                rolling -= Integer.reverseBytes(rolling) ^ rolling ^ seed * mask;
            }
            int t = state + (Integer.reverseBytes(folded) ^ rolling);
            int u = t ^ (t ^ seed);
            if (rolling - rolling < 13) {
                rolling = (rolling ^ mask - seed) - (((u | mask) ^ u & 0x162) + (u << (seed & 0x1f)));
            } else {
                mask = u * rolling + (u >>> (rolling & 0x1f));
            }
            state = u - (seed * rolling - (u >>> (rolling & 0x1f)));
        }
        // High word is the rotated mix minus rolling, XOR state; low word is mask zero-extended.
        return (long) (Integer.rotateLeft(mask, 29) - rolling ^ state) << 32 ^ mask & 0xffffffffL;
    }

    /**
     * Combines left, right and seed into one int. rolling starts symmetric in left and right, but
     * left alone sets the shift in each of the four rounds, so swapping the arguments generally
     * changes the result.
     */
    public int combineInts(int left, int right) {
        int rolling = right ^ left ^ seed;
        int mask = Integer.reverseBytes(rolling) ^ 0x2bfa1034;
        int term = rolling - ((Integer.highestOneBit(seed) ^ rolling) - (rolling ^ mask));
        for (int r = 0; r < 4; r++) {
            // Logical shift by the low five bits of left, so left = 32 shifts by 0.
            int shifted = term >>> (left & 0x1f);
            term = ((shifted | shifted) ^ shifted & 0x244) - shifted * 737808436;
        }
        int mixed = (term + seed) * 833 ^ (term + term) * 689;
        // The multiplication wraps before the signed comparison with 29.
        if ((mixed + mask) * 43 < 29) {
            mask = mask + ((mask ^ left) - seed * mask) - (mixed - left);
        } else {
            mixed -= mask + mask + ((term | term) ^ term & 0x274);
        }
        int folded = term * mask - ((mask | mask) ^ mask & 0x2db) ^ term;
        // The inner difference is rotated left by 23 bits and XORed with folded and mask.
        return folded ^ Integer.rotateLeft(mixed - Integer.rotateRight(folded, mixed & 0x1f)
                - (mask << (mask & 0x1f) ^ (Integer.reverse(seed) ^ mask)), 23) ^ mask;
    }

    /**
     * Returns the gcd of two positive amounts built from left, right and the registers, XORed with
     * an int mix. The int is sign-extended when widened, so a negative mix sets all upper 32 bits
     * of the result.
     */
    public long combineLongs(int left, int right) {
        int rolling = left ^ right ^ seed;
        int mask = Integer.bitCount(rolling) ^ 0x2bfa11cf;
        int term = (Integer.lowestOneBit(rolling) ^ rolling) - ((0x2bfa11cf | mask) ^ 0x46);
        if ((rolling * left) == 31) {
            mask = (mask ^ term - mask) - Integer.rotateLeft(rolling, rolling & 0x1f);
        } else {
            term = (Integer.lowestOneBit(term) ^ mask) - (Integer.highestOneBit(mask) ^ mask);
        }
        int r = term + (term - left);
        int mixed = rolling + ((rolling ^ rolling) + (r + left));
        // Math.abs on the widened long cannot overflow, even for Integer.MIN_VALUE, which gives
        // 2147483648. Adding the low byte and 1 makes both operands at least 1, so the gcd loop
        // never divides by zero.
        long acc = Math.abs((long) left) + (mixed & 0xff) + 1L;
        long step = Math.abs((long) right) + (r & 0xff) + 1L;
        // gcd
        long a = acc, b = step;
        // Euclid's algorithm. For a = 12 and b = 18 the pairs go (18, 12), (12, 6), (6, 0),
        // leaving a = 6.
        while (b != 0) {
            long tmp = a % b;
            a = b;
            b = tmp;
        }
        acc = a;
        return acc ^ (mixed ^ Integer.rotateLeft(r, 13) + mask);
    }

    /**
     * Scrambles one int with seed through a fixed three-round loop and a branch on the low bits of
     * bits, returning a rotated mix.
     */
    public int scrambleInt(int value) {
        int rolling = seed ^ value;
        int mask = 737808601;
        int bits = Integer.bitCount(rolling) ^ 0x2bfa10d9;
        int term = rolling ^ rolling + value - Integer.rotateLeft(737808601, value & 0x1f);
        int i = 3;
        // The do-while runs three times, for i equal to 3, 2 and 1.
        do {
            mask = mask & 0x3a1 ^ (mask | bits);
            term = term - seed - (term - seed);
        } while (--i > 0);
        int t = mask ^ (mask ^ term) + (bits ^ term);
        int x = t ^ (t ^ t);
        int y = term - ((Integer.reverseBytes(x) ^ x) + (x - x));
        // Only the low two bits of the wrapped product choose the branch.
        int sel = 3 & (bits + bits) * 669;
        switch (sel) {
            case 0:
                x += y << (x & 0x1f);
                break;
            case 1:
                bits += (bits ^ x) + (x >>> (y & 0x1f));
                break;
            default:
                y ^= y + value + Integer.rotateLeft(x, x & 0x1f);
                break;
        }
        // Precedence gives (value | x) ^ (x & 0x1d) ^ (x * bits), rotated left 16 bits, then XORed
        // with y and bits.
        return Integer.rotateLeft((value | x) ^ x & 0x1d ^ x * bits, 16) ^ y ^ bits;
    }

    /**
     * Folds the first 32 longs, in order, into one packed long. The running state is added to each
     * folded value before scaling, so earlier elements influence later ones.
     */
    public long foldLongsB(long[] values) {
        int state = seed;
        int mask = 737808407;
        int rolling = Integer.bitCount(state) ^ 0x2bfa1017;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long v = values[i];
            // The sum is multiplied by 179 with int wraparound.
            int folded = (state + (int) (v ^ (v >>> 32))) * 179;
            int t = mask ^ (mask + rolling) * 777 - (Integer.bitCount(seed) ^ rolling);
            int u = ((folded | folded) ^ folded & 0x2a4) - (t & 0xf1 ^ (t | t));
            int w = folded + rolling;
            // After three passes u equals folded minus its value before the loop, since each pair
            // of passes restores it.
            for (int j = 0; j < 3; j++) {
                u = folded - u;
            }
            mask = u - (w * 291 - (Integer.highestOneBit(folded) ^ u));
            // folded - (folded - mask) equals mask under wrapping arithmetic, so state takes
            // mask's value.
            state = folded - (folded - mask);
        }
        return (long) (Integer.rotateLeft(mask, 14) - rolling ^ state) << 32 ^ mask & 0xffffffffL;
    }

    /**
     * Rewrites map keys as prefix + key + hex suffix, keeping insertion order and converting
     * values with String.valueOf. state, mask and rolling carry across entries, so suffixes depend
     * on the order of the entries.
     */
    public Map<String, String> remapMapKeysA(Map<String, String> input, String prefix) {
        int state = seed;
        int mask = 737808980;
        int rolling = Integer.reverse(state) ^ 0x2bfa1254;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int base = mask + (rolling + mask - (mask - hash));
            int withShift = state - (Integer.reverse(rolling) ^ state);
            // The rotation amount is fixed before the loop, so all three passes rotate base by the
            // same amount.
            int sh = rolling & 0x1f;
            for (int k = 0; k < 3; k++) {
                withShift ^= seed + base + Integer.rotateLeft(base, sh);
            }
            // Arithmetic shift, so a negative rolling shifts in ones.
            mask = base + (rolling >> (hash & 0x1f));
            // The comparison is on wrapped sums, so a large mask can make the sum smaller than
            // withShift.
            if (mask + withShift > withShift) {
                state = withShift - seed * rolling;
                rolling += (state | mask) ^ state & 0x61;
            } else {
                state = withShift + (Integer.bitCount(rolling) ^ mask);
            }
            rolling += Integer.highestOneBit(rolling) ^ mask;
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(mask, 26) - rolling ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the gcd of two positive amounts from left, right and the registers, XORed with an
     * int mix. The int is sign-extended, as in combineLongs.
     */
    public long mixLongPairA(int left, int right) {
        int rolling = left ^ right ^ seed;
        int mask = 737808958;
        int reversed = Integer.reverse(rolling) ^ 0x2bfa123e;
        int shift = left & 0x1f;
        int accum = reversed + (reversed << shift ^ rolling + rolling);
        int i = 4;
        // Four passes with i equal to 3, 2, 1 and 0. Each either grows mask by a rotation of
        // rolling or rebuilds rolling from accum.
        while (i-- > 0) {
            if (mask - seed < accum) mask += rolling - rolling + Integer.rotateLeft(rolling, mask & 0x1f);
            else rolling = accum << (mask & 0x1f);
        }
        int high = Integer.highestOneBit(mask) ^ rolling;
        int corr = high + ((Integer.reverseBytes(high) ^ accum) - (Integer.reverseBytes(rolling) ^ rolling));
        int folded = corr & 0x1c9 ^ (corr | left);
        Integer.rotateRight(folded, shift);
        for (int j = 0; j < 4; j++) {
            // Four rounds of the same update, each multiplying with int wraparound.
            rolling = (rolling + folded) * 685 ^ (seed + folded) * 681;
        }
        int post = accum + seed * rolling;
        // Both gcd operands are at least 1, since abs of a widened int cannot overflow and 1 is
        // added.
        long acc = Math.abs((long) left) + (rolling & 0xff) + 1L;
        long step = Math.abs((long) right) + (folded & 0xff) + 1L;
        // gcd
        long a = acc, b = step;
        while (b != 0) {
            long tmp = a % b;
            a = b;
            b = tmp;
        }
        acc = a;
        return acc ^ (rolling ^ Integer.rotateLeft(folded, 11) - post);
    }

    /**
     * Hashes up to 16 rows and 16 columns, with null rows skipped. Each row is read right to left,
     * so reversing every row changes the result. All three registers carry across rows and
     * columns.
     */
    public long hashMatrixSeeded(int[][] matrix) {
        int state = seed;
        int mask = 737808689;
        int rolling = Integer.bitCount(state) ^ 0x2bfa1131;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) continue;
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // Reads the row's truncated prefix backwards: a 20-element row gives columns 15
                // down to 0.
                int cell = matrix[r][cols - 1 - c];
                int t = (mask | seed) ^ mask & 0xf;
                int term = t ^ state << (t & 0x1f);
                mask += (term + seed) * 343 ^ (term + mask) * 77;
                int w = state - (state - cell + (Integer.reverseBytes(seed) ^ term));
                state = w + (Integer.reverse(term) ^ w);
                int order = term - (Integer.rotateLeft(term, mask & 0x1f) + (term - term));
                int q = 2;
                // The do-while runs twice, and each pass either lowers mask or grows state
                // depending on a signed shift test.
                do {
                    if (order << (seed & 0x1f) < order) {
                        mask -= Integer.reverseBytes(state) ^ state;
                    } else {
                        state += (mask + state) * 983 ^ mask >> (state & 0x1f);
                    }
                } while (--q > 0);
                rolling = (state >>> (order & 0x1f)) - Integer.rotateRight(state, mask & 0x1f) + order;
            }
        }
        return (long) (Integer.rotateLeft(mask, 19) ^ state ^ rolling) << 32 ^ mask & 0xffffffffL;
    }

    /**
     * Mixes seed, value and the input's length, capped at 64, into one int. value enters through
     * rolling and through bitCount in bits.
     */
    public int hashStringSeeded(String input, int value) {
        int rolling = value ^ seed;
        int mask = 737808427;
        int bits = Integer.bitCount(rolling) ^ 0x2bfa102b;
        String data = input == null ? "" : input;
        int length = Math.min(data.length(), 64);
        for (int i = 0; i < length; i++) {
            data.charAt(i);
            mask += rolling + mask;
            int t = (rolling ^ mask) + (mask + mask) * 789;
            rolling = t ^ (seed + t ^ ((t | t) ^ t & 0x74));
            int k = 2;
            // Two passes with k equal to 1 and 0. Each pass compares a rotation of mask with bits.
            while (k-- > 0) {
                if (Integer.rotateLeft(mask, k & 0x1f) != bits) rolling -= bits - seed + (bits - rolling);
                else bits -= Integer.rotateRight(rolling, rolling & 0x1f);
            }
        }
        return Integer.rotateLeft(mask, 13) - bits ^ rolling;
    }

    /**
     * Rewrites map keys as prefix + key + hex suffix, keeping insertion order and converting
     * values with String.valueOf. state and rolling carry across entries, and mask is rebuilt at
     * the end of each entry.
     */
    public Map<String, String> rekeyMapA(Map<String, String> input, String prefix) {
        int state = seed;
        int mask = 737808178;
        int rolling = Integer.reverse(state) ^ 0x2bfa0f32;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int base = mask ^ mask - seed;
            // The branch is taken only when state ^ hash exactly equals base. Otherwise base
            // absorbs a scaled state term.
            if ((state ^ hash) == base) {
                int shift = hash & 0x1f;
                rolling -= (base << shift) - (state + state);
                state ^= state >>> shift ^ (Integer.reverseBytes(state) ^ state);
            } else {
                base ^= (state + base) * 595 - ((state | state) ^ state & 0x348);
            }
            // Three passes, each either folding state and rolling into base or advancing state.
            for (int j = 0; j < 3; j++) {
                if (rolling - base > rolling) {
                    base ^= state ^ rolling;
                } else {
                    state += state >>> (rolling & 0x1f) ^ base - state;
                }
            }
            // Arithmetic shift of state by the hash's low five bits, plus wrapped products, forms
            // the mask used for the suffix.
            mask = (state >> (hash & 0x1f)) + ((rolling + state) * 607 - (base ^ Integer.reverseBytes(seed)));
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(mask, 9) + rolling ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Rewrites map keys with a hex suffix. mask is local to each entry and rebuilt from state,
     * seed and the key hash, while state and rolling carry across entries, so order still matters.
     */
    public Map<String, String> rekeyMapB(Map<String, String> input, String prefix) {
        int state = seed;
        int rolling = Integer.bitCount(state) ^ 0x2bfa112b;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int base = state + ((0x2bfa112b | seed) ^ 0x121);
            int mask = base + ((seed ^ base) + (base + hash));
            int k = 3;
            // The do-while runs for k equal to 3, 2 and 1.
            do {
                if (mask - rolling >= k) mask -= rolling - rolling + rolling * hash;
                else rolling ^= (rolling | 0x2bfa112b) ^ rolling & 0x378;
            } while (--k > 0);
            rolling -= (rolling >>> (hash & 0x1f)) - (737808683 - hash);
            state = mask + ((0x2bfa112b | mask) ^ 0x22);
            // The rotated constant is the same every time, so the suffix varies only through state
            // and rolling.
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(737808683, 23) ^ state ^ rolling),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes the first 32 ints and insertion-sorts the results, ascending when asc is true. Each
     * element's factor also pulls in rolling and state from earlier elements.
     */
    public int[] mixAndSortIntsAlt(int[] values, boolean asc) {
        int state = seed;
        int mask = 737808803;
        int rolling = Integer.reverse(state) ^ 0x2bfa11a3;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int factor = rolling ^ (rolling >> (state & 0x1f)) - (values[i] + rolling) * 803;
            int term = mask + Integer.rotateLeft(factor, mask & 0x1f);
            mask = term + (state - term);
            rolling = factor ^ ((state | factor) ^ state & 0xf2);
            if (Integer.rotateRight(mask, rolling & 0x1f) >= mask) rolling += Integer.rotateLeft(state, mask & 0x1f);
            else state ^= Integer.lowestOneBit(1);
            state ^= Integer.highestOneBit(mask) ^ mask;
            out[i] = Integer.rotateLeft(mask, 16) - rolling ^ state;
        }
        // Same stable insertion sort as the other sorting methods, applied to the mixed values.
        for (int i = 1; i < length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (asc ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Groups the first 32 ints into at most 15 lists keyed 0 to 14. Keys appear in the order their
     * bucket is first used, and each list stores v ^ mix rather than v. rolling advances by a
     * constant each step, so the bucket depends only on position and bit count. For example, v = 3
     * and v = 5 at the same index land together.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int rolling = seed;
        Integer.bitCount(rolling);
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            int v = values[i];
            Integer.rotateLeft(rolling, rolling & 0x1f);
            int mix = (Integer.bitCount(v) ^ rolling) + Integer.rotateLeft(737808364, 12);
            rolling += Integer.rotateRight(737808364, 12);
            // Clearing the sign bit before % 15 keeps the key between 0 and 14.
            int code = ((Integer.rotateLeft(737808364, 1) - mix ^ rolling) & 0x7fffffff) % 15;
            // A bucket's list is created on first use, so only buckets that receive a value appear
            // in the map.
            List<Integer> bucketList = buckets.get(code);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(code, bucketList);
            }
            bucketList.add(v ^ mix);
        }
        return buckets;
    }

    /**
     * Counts the first 64 characters, in order, into 15 weighted buckets. Each character adds 1 to
     * 4 to one bucket, so the totals lie between length and 4 * length.
     */
    public int[] countBucketsFifteen(String input) {
        int mask = 737808540;
        int rolling = Integer.bitCount(seed) ^ 0x2bfa109c;
        String data = input == null ? "" : input;
        int length = Math.min(data.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < length; i++) {
            // Precedence gives (c | mask) ^ (mask & 0x354).
            int temp = (data.charAt(i) | mask) ^ mask & 0x354;
            rolling = (mask + mask) * 259 ^ rolling - seed - (rolling ^ Integer.reverse(mask));
            int j = 2;
            // The do-while runs twice, and each pass lowers rolling and temp.
            do {
                rolling -= temp ^ seed;
                temp = temp - seed - (mask >>> (seed & 0x1f));
            } while (--j > 0);
            int k = 1;
            // Runs once with k equal to 0.
            while (k-- > 0) {
                temp ^= temp >> (temp & 0x1f);
                mask -= (rolling ^ rolling) - Integer.rotateLeft(mask, rolling & 0x1f);
            }
            mask = (mask ^ ((temp | mask) ^ temp & 0x2a8)) + (rolling - temp);
            // The non-negative mask keeps the index between 0 and 14.
            buckets[((temp ^ Integer.rotateLeft(mask, 6) ^ rolling) & 0x7fffffff) % buckets.length] += (rolling & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns prefix XORs: out[i] is the XOR of the packed words for elements 0 to i. XOR of out[i
     * - 1] and out[i] recovers word i.
     */
    public long[] prefixXorLongs(int[] values) {
        int state = seed;
        int mask = 737808096;
        int rolling = Integer.reverse(state) ^ 0x2bfa0ee0;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long acc = 0L;
        for (int i = 0; i < length; i++) {
            int v = values[i];
            int t = rolling + (mask * rolling + (mask + v));
            state ^= ((state | t) ^ state & 0x42) - (mask - mask);
            int shift = mask & 0x1f;
            // Doubles the rotated mask with int wraparound.
            int doubled = Integer.rotateRight(mask, shift) + Integer.rotateRight(mask, shift);
            int scaled = t & 0xe8 ^ (t | state) ^ doubled * state;
            if (state + scaled >= v) {
                mask = scaled * scaled + (doubled >>> (scaled & 0x1f)) ^ doubled;
                scaled -= scaled * mask + (mask >> (seed & 0x1f));
            } else {
                // doubled ^ doubled is 0, so this branch zeroes mask, and the rotation below then
                // leaves scaled unrotated.
                mask = doubled ^ doubled;
            }
            rolling = Integer.rotateRight(scaled, mask & 0x1f);
            // High word is the rotated mix of mask, state and rolling; low word is mask
            // zero-extended.
            acc ^= (long) (Integer.rotateLeft(mask, 26) ^ state ^ rolling) << 32 ^ mask & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, in order, into an equally long string whose characters lie
     * between ' ' and '_'. Registers carry over, so each output character depends on all earlier
     * input characters.
     */
    public String encodeString(String input) {
        int state = seed;
        int mask = 737808069;
        int rolling = Integer.reverseBytes(state) ^ 0x2bfa0ec5;
        String data = input == null ? "" : input;
        int length = Math.min(data.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = data.charAt(i);
            mask ^= state - seed + state * state;
            int t = rolling - ((state >> (mask & 0x1f)) + Integer.rotateLeft(mask, state & 0x1f));
            int j = 3;
            // Three passes, with j equal to 3, 2 and 1. Each either grows state by a rotation
            // keyed to c or lowers t.
            do {
                if ((Integer.bitCount(t) ^ mask) != mask) {
                    state += ((t | t) ^ t & 0x2dc) + Integer.rotateLeft(mask, c & 0x1f);
                } else {
                    t -= (seed | state) ^ state & 0x194;
                }
            } while (--j > 0);
            // c enters again here, so the same character at different positions still yields
            // different output.
            int sum = t + (mask - c + (Integer.reverse(mask) ^ t));
            int squared = sum ^ sum * sum;
            rolling = squared ^ squared + state + (state + state);
            // Keeps six bits and adds 32, mapping the result into ' ' through '_'.
            sb.append((char) (((Integer.rotateLeft(mask, 4) - rolling ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds the first 32 longs, in order, into one packed long. The low two bits of t * rolling
     * choose one of four ways to update rolling.
     */
    public long foldLongsMix(long[] values) {
        int state = seed;
        int mask = 737808297;
        int rolling = Integer.reverse(state) ^ 0x2bfa0fa9;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long v = values[i];
            // XOR of the high and low halves cut to 32 bits; for example, 0x0000000100000002 gives
            // 3.
            int folded = (int) (v ^ (v >>> 32));
            int t = mask + ((Integer.reverse(folded) ^ rolling) - (state ^ rolling));
            int product = t * rolling;
            switch (product & 3) {
                case 0:
                    rolling += product ^ (state + rolling) * 451;
                    break;
                case 1:
                    rolling -= (state ^ t) + rolling * state;
                    break;
                case 2:
                    rolling = state * folded;
                    break;
                default:
                    rolling *= state;
                    rolling -= (state | t) ^ state & 0x2d8;
                    break;
            }
            state += state - state;
            // state ^ state is 0, so u equals t.
            int u = t ^ (state ^ state);
            mask = u + (u + u - ((folded | rolling) ^ rolling & 0x131));
        }
        // High word is the rotated mask plus rolling, XOR state; low word is mask zero-extended.
        return (long) (Integer.rotateLeft(mask, 21) + rolling ^ state) << 32 ^ mask & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 ints to one output int. The low two bits of rolling ^ state decide
     * which register absorbs v or self-mixes.
     */
    public int[] mixIntArray(int[] values) {
        int state = seed;
        int mask = 737808517;
        int rolling = Integer.bitCount(state) ^ 0x2bfa1085;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int v = values[i];
            switch ((rolling ^ state) & 3) {
                case 0:
                    rolling += state ^ v ^ ((mask | state) ^ mask & 0x1a4);
                    break;
                case 1:
                    mask += Integer.rotateRight(mask, mask & 0x1f) ^ state * mask;
                    break;
                default:
                    mask ^= (state >>> (seed & 0x1f)) + ((seed | rolling) ^ rolling & 0x2a8);
                    break;
            }
            int t = state - rolling;
            // Precedence gives (state | seed) ^ (state & 0x17d), compared as a signed int with 2.
            if (((state | seed) ^ state & 0x17d) <= 2) {
                state -= (mask + v) * 43 - (v ^ state);
            } else {
                t ^= mask * mask;
            }
            rolling = seed * mask - (Integer.reverse(t) ^ mask);
            state ^= mask - mask;
            out[i] = Integer.rotateLeft(mask, 7) - rolling ^ state;
        }
        return out;
    }

    /**
     * Returns the gcd of two positive amounts from left, right and the registers, XORed with a
     * sign-extended int mix.
     */
    public long mixLongPairB(int left, int right) {
        int rolling = seed ^ left ^ right;
        int mask = Integer.bitCount(rolling) ^ 0x2bfa1038;
        for (int i = 0; i < 4; i++) {
            // Four passes. The rotated constant is compared with i to choose which expression XORs
            // into rolling.
            rolling ^= Integer.rotateLeft(737808440, i & 0x1f) > i ? rolling ^ 0x2bfa1038 ^ rolling * left : mask + 737808440;
        }
        int shift = left & 0x1f;
        int term = mask + (737808440 * mask ^ Integer.rotateLeft(mask, shift));
        int scaled = (rolling + left) * 121;
        // The shift uses left's low five bits, so left = 32 leaves scaled unshifted.
        int accum = term + (scaled << shift);
        long acc = Math.abs((long) left) + (rolling & 0xff) + 1L;
        long step = Math.abs((long) right) + (scaled & 0xff) + 1L;
        // gcd
        long a = acc, b = step;
        while (b != 0) {
            long tmp = a % b;
            a = b;
            b = tmp;
        }
        acc = a;
        return acc ^ (rolling ^ Integer.rotateLeft(scaled, 5) ^ accum);
    }

    /**
     * Mixes seed, value and the capped input length into one int through mask, rolling and bits.
     */
    public int hashStringAlt(String input, int value) {
        int rolling = value ^ seed;
        int mask = 737809044;
        int bits = Integer.bitCount(rolling) ^ 0x2bfa1294;
        String data = input == null ? "" : input;
        int length = Math.min(data.length(), 64);
        for (int i = 0; i < length; i++) {
            data.charAt(length - 1 - i);
            int t = 3;
            // Three passes with t equal to 3, 2 and 1, each added to rolling after mask is
            // updated.
            do {
                mask -= rolling ^ bits ^ bits >>> (bits & 0x1f);
                rolling ^= mask + t;
            } while (--t > 0);
            int shift = mask & 0x1f;
            int d1 = bits - Integer.rotateRight(mask, shift);
            // Arithmetic right shift minus left shift of d1 by the same amount; a shift of 0 makes
            // rolling zero.
            rolling = (d1 >> shift) - (d1 << shift);
            int core = d1 - (rolling ^ seed) ^ (rolling * rolling ^ ((mask | rolling) ^ mask & 0xd));
            bits = core - (seed ^ rolling ^ mask - core);
        }
        return Integer.rotateLeft(mask, 19) - bits ^ rolling;
    }

    /**
     * Combines left, right and seed into one int. left sets the logical shift of rolling, and a
     * bit test on folded chooses between changing folded and rolling or swapping mask to a second
     * constant.
     */
    public int mixIntPair(int left, int right) {
        int rolling = right ^ left ^ seed;
        int mask = 737808410;
        int term = (Integer.reverse(rolling) ^ 0x2bfa101a) * seed + (737808410 >> (seed & 0x1f));
        int t = term - ((term ^ term) + (rolling >>> (left & 0x1f)));
        int folded = t - (Integer.lowestOneBit(t) ^ 0x2bfa101a);
        // Precedence gives folded ^ (folded & 0x358), which clears those bits before the signed
        // comparison.
        if (((folded | folded) ^ folded & 0x358) <= 24) {
            folded -= Integer.rotateLeft(rolling, rolling & 0x1f);
            rolling += rolling << 26 ^ (seed + 737808410) * 187;
        } else {
            mask = 737808420;
        }
        return Integer.rotateLeft(mask, 31) + folded ^ rolling;
    }

    /**
     * Folds the first 32 longs, read last to first, into one packed long. Each long is reduced to
     * 32 bits by XOR of its halves.
     */
    public long foldLongsReversed(long[] values) {
        int state = seed;
        int mask = 737808181;
        int rolling = Integer.reverseBytes(state) ^ 0x2bfa0f35;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long v = values[length - 1 - i];
            int folded = (int) (v ^ (v >>> 32));
            // Shifts state by mask's low five bits and XORs it back, so a shift of 0 clears state.
            state = state << (mask & 0x1f) ^ state;
            mask = mask - (rolling - mask) - (state * folded - (Integer.lowestOneBit(state) ^ state));
            int k = 4;
            // Four passes with k equal to 4, 3, 2 and 1. Each XORs rolling with a rotation of mask
            // keyed to the folded value.
            do {
                int rotated = Integer.rotateLeft(mask, folded & 0x1f);
                rolling = rolling ^ rotated - ((rolling | seed) ^ rolling & 0x333) ^ (seed + state) * 167;
            } while (--k > 0);
            // Two passes comparing state ^ mask with 0 and then with 1.
            for (int j = 0; j < 2; j++) {
                if ((state ^ mask) < j) {
                    mask ^= Integer.rotateLeft(rolling, seed & 0x1f) ^ (rolling + state) * 387;
                } else {
                    mask += state + mask;
                }
            }
            rolling += Integer.rotateLeft(rolling, mask & 0x1f) - (folded + rolling) * 421;
        }
        return (long) (Integer.rotateLeft(mask, 5) + rolling ^ state) << 32 ^ mask & 0xffffffffL;
    }

    /**
     * Produces one byte per input position, up to 32, from mask, rolling and bits advanced once
     * per position. value enters through rolling and bitCount.
     */
    public byte[] scrambleBytesAlt(byte[] input, int value) {
        int rolling = value ^ seed;
        int mask = 737808068;
        int bits = Integer.bitCount(rolling) ^ 0x2bfa0ec4;
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte b = input[i];
            mask -= (bits | bits) ^ bits & 0x1a5 ^ rolling + bits;
            Integer.rotateLeft(bits, mask & 0x1f);
            Integer.rotateLeft(rolling, seed & 0x1f);
            Integer.bitCount(seed);
            for (int j = 0; j < 4; j++) {
                // Each pass sets bits to mask's bit count, 0 to 32, since bits cancels in the XOR.
                bits ^= Integer.bitCount(mask) ^ bits;
            }
            rolling = rolling - (Integer.bitCount(bits) ^ bits) - ((seed | bits) ^ bits & 0x2c8);
            // The cast keeps the low 8 bits of the rotated mask XOR rolling XOR bits.
            out[i] = (byte) (Integer.rotateLeft(mask, 17) ^ rolling ^ bits);
        }
        return out;
    }

    /**
     * Rewrites map keys as prefix + key + hex suffix, keeping insertion order and converting
     * values with String.valueOf. state, mask and rolling carry across entries.
     */
    public Map<String, String> remapMapKeysB(Map<String, String> input, String prefix) {
        int state = seed;
        int mask = 737808867;
        int rolling = Integer.reverse(state) ^ 0x2bfa11e3;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int base = rolling + (rolling + hash) * 267;
            int t = mask ^ (mask + state) * 283;
            mask = t + (base + t + (base >> (state & 0x1f)));
            for (int j = 0; j < 3; j++) {
                // Three passes lowering state by mask arithmetically shifted by base's low five
                // bits.
                state -= mask >> (base & 0x1f);
            }
            for (int j = 0; j < 3; j++) {
                // Compares state shifted left by mask's low bits with the pass number 0, 1 or 2 to
                // pick the update.
                if (state << (mask & 0x1f) == j) {
                    state = (state + base) * 143 - (Integer.lowestOneBit(mask) ^ mask);
                } else {
                    state ^= base * base;
                }
            }
            rolling = base ^ (hash ^ mask) ^ state * state + seed * state;
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(mask, 10) + rolling ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into pieces and returns them as an array. A piece
     * closes when the low two bits of a register mix are zero. Joining the pieces gives the
     * truncated input, and null or empty input gives an empty array.
     */
    public String[] splitString(String input) {
        int state = seed;
        int mask = 737808949;
        int rolling = Integer.reverseBytes(state) ^ 0x2bfa1235;
        String data = input == null ? "" : input;
        int length = Math.min(data.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // A fresh operand array is built for each character from rolling, mask and c.
            int[] ops = new int[4];
            char c = data.charAt(i);
            rolling ^= (Integer.lowestOneBit(state) ^ state) - (Integer.bitCount(seed) ^ rolling);
            mask -= mask - state;
            int t = state ^ (state << (state & 0x1f)) - (state >>> (seed & 0x1f));
            int u = t - ((t + seed) * 375 - ((seed | t) ^ t & 0x3a6));
            ops[0] = rolling >>> (rolling & 0x1f);
            ops[1] = rolling + rolling;
            ops[2] = (mask + c) * 235;
            ops[3] = Integer.reverseBytes(rolling) ^ mask;
            // Folds the four operands into u in order. Each operand's low five bits set the
            // rotation of u.
            for (int o : ops) {
                u -= Integer.rotateLeft(u, o & 0x1f) ^ mask >> (mask & 0x1f);
            }
            state = u + ((mask << (mask & 0x1f)) - (Integer.reverseBytes(rolling) ^ rolling));
            buf.append(c);
            // The piece closes after the current character, so no piece is empty.
            if (((Integer.rotateLeft(mask, 13) ^ state ^ rolling) & 3) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        // Copies the list into an array sized to its element count.
        return parts.toArray(new String[parts.size()]);
    }
}
