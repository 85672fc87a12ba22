/*
 * Turns ints, longs, bytes, doubles, strings, string arrays and string maps into deterministic
 * derived results: packed 64-bit hashes, per-element hash arrays, sorted hash words, cut-up
 * strings, bucket histograms, labelled count maps, search positions and rescaled numbers. Each
 * method starts local acc, mix and state words from the public seed (sometimes xored with an
 * argument) and one of its own constants. It then steps them once per input element and turns the
 * final or per-element words into its return value. No method writes any field, so the methods
 * share only the current seed, keep nothing between calls and may be called in any order. A null
 * array, string or map is handled as empty, and one method also feeds its input through IntMixer
 * from app.hash12.
 */
package app.hash8;

import app.hash12.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing routines over small inputs, all derived from {@link #seed}.
 * Inputs are capped (16, 32 or 64 elements) before mixing.
 */
public final class MixHasher {

    /**
     * Read afresh by every method at call time and mixed into each starting state, so reassigning
     * it changes every later result, and two instances agree only while their seeds match.
     */
    public int seed = 448715;

    public final long key;

    /**
     * Assigns only the final key; seed keeps its initializer and can still be reassigned
     * afterwards.
     */
    public MixHasher() {
        key = 494121469L;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one long. A null array returns the packing of the
     * starting words alone, and a null row is skipped without touching acc, mix or state. Within a
     * row, the first colCount entries are visited back to front.
     */
    public long hashMatrix(int[][] rows) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 494122103;
        int mix = reverseBytes ^ 0x1d73b477;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int colCount = Math.min(row.length, 16);
                // Columns are read from the end of the row
                for (int c = 0; c < colCount; c++) {
                    // For a 20-column row colCount is 16 and c = 0 reads index 15, so columns 16
                    // to 19 are never read.
                    int value = row[colCount - 1 - c];
                    // Precedence groups the middle term as ((seed + state) * 949) ^ (state +
                    // state); acc & 0x1f keeps the rotation distance in 0..31.
                    int probe = state ^ ((seed + state) * 949 ^ state + state) ^ (Integer.rotateLeft(mix, acc & 0x1f) ^ (seed ^ acc));
                    int valueShift = value & 0x1f;
                    int rotateRight = Integer.rotateRight(acc, valueShift);
                    int mixShift = mix & 0x1f;
                    // acc changes only when this probe disagrees with the sum on the right; value
                    // reaches acc through valueShift, both in the rotation and in the unsigned
                    // shift below.
                    if (probe - (rotateRight + Integer.rotateLeft(acc, mixShift)) - mix != mix) {
                        acc -= (mix >> mixShift) - (acc >>> valueShift);
                    }
                    // state is rebuilt from acc and mix here rather than accumulated, so earlier
                    // elements reach it only through acc.
                    state = (acc >> valueShift) + (mix >> (acc & 0x1f));
                    Integer.rotateLeft(state, state & 0x1f);
                    Integer.highestOneBit(mix);
                    for (int round = 0; round < 2; round++) {
                        acc ^= Integer.reverse(state) ^ state;
                    }
                }
            }
        }
        // Packs two ints into a long: the rotated mix word fills the high 32 bits and acc, masked
        // to its unsigned value, fills the low 32. Without the mask, acc = -1 would sign-extend to
        // all ones and wipe out the high word; with it, the low half is 0x00000000ffffffff.
        return (long) (Integer.rotateLeft(acc, 14) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one long per element, for up to 32 elements; a null or empty input gives an empty
     * array. Each entry is the wrapping running total of the packed per-element words up to and
     * including that index.
     */
    public long[] checksumLongs(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 494121865;
        int mix = reverseBytes ^ 0x1d73b389;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long sum = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Four rounds rewrite state from mix, acc and seed; mix and acc are only read inside
            // this loop.
            for (int round = 0; round < 4; round++) {
                int step = (mix + mix) * 63 + (mix - state);
                state = step - ((Integer.lowestOneBit(step) ^ acc) - (seed + acc));
            }
            Integer.rotateRight(mix, acc & 0x1f);
            Integer.bitCount(value);
            int shifted = seed + mix;
            int mixShift = mix & 0x1f;
            int shiftedRight = shifted >> mixShift;
            // acc adds a copy of itself rotated right by mix's low five bits; state is then
            // rebuilt from seed + mix shifted right arithmetically.
            acc += Integer.rotateRight(acc, mixShift);
            state = shiftedRight - shiftedRight * mix;
            // Running sum of the per-element hashes
            sum += (long) (Integer.rotateLeft(acc, 16) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            // Because entries are prefix sums, out[index] - out[index - 1] recovers element
            // index's own packed word modulo 2^64.
            out[index] = sum;
        }
        return out;
    }

    /**
     * Returns per-position hash words, not the input values, sorted ascending, or descending when
     * the flag is true. The length is min(values.length, 32), or zero for null.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 494121842;
        int mix = reverseBytes ^ 0x1d73b372;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // In wrapping arithmetic state + (mix - state) is exactly mix, so state takes mix's
            // value here.
            state += mix - state;
            Integer.rotateRight(state, value & 0x1f);
            for (int round = 0; round < 3; round++) {
                mix -= mix ^ acc;
            }
            // Precedence: acc -= ((acc + seed) * 497) + (highestOneBit(seed) ^ state).
            acc -= (acc + seed) * 497 + (Integer.highestOneBit(seed) ^ state);
            for (int round = 0; round < 2; round++) {
                if (mix * state >= acc) {
                    mix = mix - seed - (state >>> (mix & 0x1f));
                } else {
                    mix -= mix ^ mix;
                }
            }
            mix = Integer.highestOneBit(seed) ^ state;
            out[index] = Integer.rotateLeft(acc, 6) ^ state ^ mix;
        }
        // Selection sort
        for (int start = 0; start < count; start++) {
            // Each pass picks the smallest remaining entry, or the largest when descending, using
            // a strict comparison, so the earliest of equal entries is kept. Ascending [5, 2, 9]:
            // pass 0 picks 2 and swaps to get [2, 5, 9], and the later passes swap each entry with
            // itself.
            int best = start;
            for (int next = start + 1; next < count; next++) {
                if (descending ? out[next] > out[best] : out[next] < out[best]) {
                    best = next;
                }
            }
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Mixes one int with seed without any loop. The result depends only on value and seed, so
     * equal inputs give equal outputs.
     */
    public int scramble(int value) {
        int acc = seed ^ value;
        int mix = Integer.reverse(acc) ^ 0x1d73b25b;
        // The unsigned shift by seed's low five bits leaves shifted non-negative whenever the
        // distance is nonzero.
        int shifted = 494121563 >>> (seed & 0x1f);
        // Precedence makes the test ((mix | value) ^ (mix & 0x36e)) < value, a signed comparison
        // that chooses whether acc or mix absorbs shifted.
        if (((mix | value) ^ mix & 0x36e) < value) {
            acc -= shifted * mix;
        } else {
            mix ^= acc - shifted;
        }
        // acc >> (acc & 0x1f) is arithmetic, so a negative acc stays negative after the shift; acc
        // * mix wraps modulo 2^32.
        int product = (acc >> (acc & 0x1f)) + acc * mix;
        int folded = acc ^ (product & 0x12d ^ (product | value));
        int spread = value ^ mix ^ folded * value;
        int tail = mix - ((folded >>> (spread & 0x1f)) + (seed + mix));
        return Integer.rotateLeft(spread, 16) ^ folded ^ tail;
    }

    /**
     * Mixes x, y and seed through one of four switch arms. base is symmetric in x and y, but x
     * also enters mix, state and the case 0 and 1 arms on its own, so swapping the arguments can
     * change the result.
     */
    public int combine(int x, int y) {
        int base = y ^ x ^ seed;
        int bitCount = Integer.bitCount(base);
        int acc = 494122124;
        // base ^ x equals y ^ seed because x cancels out, so mix is built from y, seed and the bit
        // count of base.
        int mix = (bitCount ^ 0x1d73b48c) - (base ^ x);
        int state = base + ((mix + 494122124) * 433 ^ (Integer.bitCount(x) ^ 0x1d73b48c));
        int folded = state ^ 0x1d73b48c;
        int spread = mix + (state << (state & 0x1f) ^ folded);

        // Masking with 3 gives a selector in 0..3; arms 0 and 2 overwrite acc, and arms 1 and 3
        // rewrite state.
        switch ((0x1d73b48c ^ spread) & 3) {
            case 0:
                acc = 494122124 - (folded - (x + 494122124));
                break;
            case 1:
                state += (x + 494122124) * 573 + ((state | spread) ^ state & 0x39);
                break;
            case 2:
                acc = 494122124 - (state - 494122124);
                break;
            case 3:
                state ^= Integer.rotateLeft(state, seed & 0x1f) ^ state - spread;
                break;
            default:
                state -= (state + spread) * 113;
                break;
        }

        // Precedence: (rotateLeft(acc, 12) - spread) ^ state.
        return Integer.rotateLeft(acc, 12) - spread ^ state;
    }

    /**
     * Like sortInts, it returns hash words derived per position, not the inputs, selection-sorted
     * in the requested direction, with length min(values.length, 32).
     */
    public int[] sortScrambled(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 494121646;
        int mix = reverse ^ 0x1d73b2ae;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // The signed test sends a negative mix ^ acc to the second arm; only the first arm
            // reads value.
            state = (mix ^ acc) > 24 ? value * acc - Integer.rotateRight(acc, seed & 0x1f) : state - state * mix;
            // probe starts at mix ^ mix = 0, and the else arm adds mix - mix = 0, so probe stays
            // zero. probe * state is then 0 <= 4 on both rounds, and state gains (seed + mix) *
            // 227 twice.
            int probe = mix ^ mix;
            for (int round = 0; round < 2; round++) {
                if (probe * state <= 4) {
                    state += (seed + mix) * 227;
                } else {
                    probe += mix - mix;
                }
            }
            // mix is not reassigned inside this loop, so from the second element on acc receives
            // the same rotated copy of mix each time.
            acc = Integer.rotateRight(mix, mix & 0x1f);
            out[index] = Integer.rotateLeft(acc, 10) - mix ^ state;
        }
        // Selection sort
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int next = start + 1; next < count; next++) {
                if (descending ? out[next] > out[best] : out[next] < out[best]) {
                    best = next;
                }
            }
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the result length is
     * min(s.length(), 64). Null is treated as empty and gives an empty string.
     */
    public String scrambleString(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 494121672;
        int mix = reverseBytes ^ 0x1d73b2c8;
        if (s == null) s = "";
        int count = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int index = 0; index < count; index++) {
            char ch = s.charAt(index);
            int step;
            // The char widens to 0..65535, so any negative acc + state sends that character to the
            // else arm.
            if (acc + state >= ch) {
                state ^= (state >> (ch & 0x1f)) - (state + mix) * 503;
                step = Integer.rotateLeft(state, seed & 0x1f) - (seed ^ state);
            } else {
                step = Integer.highestOneBit(ch) ^ acc;
            }
            acc -= step;
            // Precedence: state + (((mix | acc) ^ (mix & 0x1bd)) ^ (mix + state)).
            int next = state + ((mix | acc) ^ mix & 0x1bd ^ mix + state);
            for (int round = 0; round < 2; round++) {
                acc ^= mix ^ mix;
            }
            mix -= (mix << (seed & 0x1f)) + (Integer.lowestOneBit(seed) ^ next);
            state = next + (mix >>> (mix & 0x1f));
            // Printable characters from ' ' to '_'
            sb.append((char) (((Integer.rotateLeft(acc, 27) + mix ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Folds up to 32 longs into one packed long, taking the first count elements from last to
     * first; null or empty input returns the packing of the starting words.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 494121479;
        int mix = bitCount ^ 0x1d73b207;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            // With 40 values count is 32, so index 0 reads values[31] and values[32] to values[39]
            // are never read.
            long value = values[count - 1 - index];
            // The same 64-to-32-bit fold Long.hashCode uses: the high half is xored onto the low
            // half.
            int folded = (int) (value ^ value >>> 32);
            int shift = state & 0x1f;
            int rotateLeft = Integer.rotateLeft(state, shift);
            int next = acc - (Integer.rotateLeft(rotateLeft, shift) + (Integer.highestOneBit(acc) ^ state));
            mix = (rotateLeft ^ ((state | state) ^ state & 0x1e7)) + (seed ^ next);
            // Integer.highestOneBit(0) is 0, so that term drops out of the xor.
            acc = next ^ Integer.highestOneBit(0) ^ ((state | mix) ^ state & 0x285);
            for (int round = 0; round < 4; round++) {
                if ((acc + state) * 573 == state) {
                    acc ^= mix * mix;
                } else {
                    acc -= acc - state + state * state;
                }
            }
            // shift was taken from state before this element changed it; acc >>> shift fills with
            // zeros, unlike the arithmetic shifts elsewhere.
            state ^= folded ^ acc ^ acc >>> shift;
        }

        return (long) (Integer.rotateLeft(acc, 15) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one hash word per input element, up to 32, in input order with no sorting.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 494122144;
        int mix = reverse ^ 0x1d73b4a0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Precedence: mix ^ ((acc + seed) - (mix << (state & 0x1f))).
            int next = mix ^ acc + seed - (mix << (state & 0x1f));
            state = state + seed + acc * acc;
            for (int round = 0; round < 2; round++) {
                // next ^ next is 0, so the test is simply next != 0: a nonzero next is xored with
                // rotated acc, while next == 0 updates acc instead.
                if ((next ^ next) != next) {
                    next ^= Integer.rotateRight(acc, next & 0x1f);
                } else {
                    acc ^= Integer.bitCount(next) ^ next;
                }
            }
            mix = next + ((acc ^ seed) + next * acc);
            acc -= (acc << (mix & 0x1f)) - (state << (seed & 0x1f));
            // Precedence: (rotateLeft(acc, 7) + mix) ^ state.
            out[index] = Integer.rotateLeft(acc, 7) + mix ^ state;
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on |n| and |m|, each raised by a seed-derived offset between 1 and
     * 256, then xors the result with a mix word. The value returned is therefore neither the gcd
     * of n and m nor a plain gcd at all.
     */
    public long gcdLong(int n, int m) {
        int state = n ^ m ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 494121520;
        int mix = reverse ^ 0x1d73b230;
        for (int round = 0; round < 4; round++) {
            acc += (mix + state) * 789;
            state -= acc;
        }
        int next = state - ((acc + acc) * 43 + (acc - n));
        int folded = mix + (next - acc - (acc + mix) * 423) ^ (seed + next) * 423 + (next - next);
        for (int round = 0; round < 4; round++) {
            next -= (next + acc) * 469 - (next + seed) * 423;
            acc -= seed * acc;
        }
        int spread = next + (folded + folded) * 757;
        int tail = folded + (seed * folded - (spread + folded) * 875);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // (spread & 0xff) + 1 makes va at least 1, so both operands start positive.
        long va = Math.abs((long) n) + (spread & 0xff) + 1L;
        long vb = Math.abs((long) m) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // Trace with va = 12 and vb = 8: va becomes 8 and vb 4, then va 4 and vb 0, then va is
            // 0 and previous, 4, is returned after mixing. The modulo only runs after va has been
            // checked nonzero.
            long previous = va;
            va = vb;
            if (va == 0L) {
                // The int mix term is sign-extended to long before the xor, so a negative term
                // also flips all 32 high bits of the gcd.
                return previous ^ (spread ^ Integer.rotateLeft(acc, 17) - tail);
            }
            vb = previous % va;
        }
    }

    /**
     * Produces an int from s, x and seed by running two conditional rounds per character over at
     * most 64 characters; null s behaves like an empty string.
     */
    public int hashString(String s, int x) {
        int state = x ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 494121657;
        int mix = reverseBytes ^ 0x1d73b2b9;
        if (s == null) s = "";
        int count = Math.min(s.length(), 64);
        for (int index = 0; index < count; index++) {
            s.charAt(index);
            for (int round = 0; round < 2; round++) {
                // rotateRight uses seed's low five bits; only when it equals mix does acc get
                // reworked instead of state.
                if (Integer.rotateRight(acc, seed & 0x1f) != mix) {
                    state -= acc + mix ^ ((state | acc) ^ state & 0x2cb);
                } else {
                    acc ^= (acc << (mix & 0x1f)) - (mix ^ state);
                }
            }
            mix += (mix | seed) ^ mix & 0x1e7;
            // The multiplication wraps modulo 2^32.
            acc = (acc + seed) * 995;
            state -= mix + mix;
        }

        return Integer.rotateLeft(acc, 31) ^ state ^ mix;
    }

    /**
     * Cuts the first 64 characters of s into consecutive pieces wherever a hash bit test on the
     * per-character words passes. The test is not a check for a space. Joining the pieces in order
     * gives back that prefix, and no piece is empty.
     */
    public String[] splitOnSpaces(String s) {
        int state = seed;
        Integer.reverseBytes(state);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int acc = 494121784;
        for (int index = 0; index < n; index++) {
            char ch = s.charAt(index);
            // Precedence: state + seed + (state + acc) * 919 - ((seed + state) ^ (acc + ch)).
            int step = state + seed + (state + acc) * 919 - (seed + state ^ acc + ch);
            for (int round = 0; round < 2; round++) {
                if (Integer.rotateLeft(acc, seed & 0x1f) > round) {
                    state ^= acc + state;
                } else {
                    acc = (acc + step) * 153;
                }
            }

            // A fresh two-element array per character; taps[1] is next - next, which is zero.
            int[] taps = new int[2];
            int next = step - ((seed + acc) * 983 - (Integer.reverseBytes(ch) ^ step));
            taps[0] = Integer.lowestOneBit(seed) ^ acc;
            taps[1] = next - next;
            for (int tap = 0; tap < 2; tap++) {
                next += (taps[tap] ^ state) + (state + next) * 459;
            }

            sb = sb.append(ch);
            // & 5 tests bits 0 and 2 together; a cut happens only when both are clear, and only
            // after the current character has been appended.
            if (((Integer.rotateLeft(acc, 26) - (next ^ acc) ^ state) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes what follows the last cut; if the final character closed a piece the buffer is
        // empty and nothing is added.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns n packed longs with n clamped to 0..64: negative n gives an empty list and n = 100
     * gives 64 entries. n also enters the starting state, so the list for n = 3 need not match the
     * first three entries for n = 4.
     */
    public List<Long> generateLongs(int n) {
        int state = seed ^ n;
        int bitCount = Integer.bitCount(state);
        int acc = 494121596;
        int mix = bitCount ^ 0x1d73b27c;
        List<Long> r = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));
        for (int index = 0; index < count; index++) {
            for (int round = 0; round < 2; round++) {
                if (((state | seed) ^ state & 0x28d) < state) {
                    acc = ((state | seed) ^ state & 0x3a5) + (acc + seed);
                } else {
                    // Integer.lowestOneBit(round) is 0 on round 0 and 1 on round 1.
                    state ^= (Integer.lowestOneBit(round) ^ mix) - (Integer.highestOneBit(seed) ^ acc);
                }
            }
            // Multiplying state by index makes the position part of each step.
            state = state + (((state | mix) ^ state & 0x279) + state * index) ^ ((mix | acc) ^ mix & 0x345);
            if (Integer.rotateLeft(mix, seed & 0x1f) == state) {
                acc += state >>> (seed & 0x1f);
            } else {
                acc -= Integer.rotateLeft(acc, acc & 0x1f) - (Integer.reverse(state) ^ state);
            }
            acc ^= (mix >>> (acc & 0x1f)) + (state << (mix & 0x1f));
            mix -= mix * acc;
            // Same high/low packing as the other long hashes, here with acc rotated by 9 plus mix,
            // xored with state, in the high word.
            r.add((long) (Integer.rotateLeft(acc, 9) + mix ^ state) << 32 ^ acc & 0xffffffffL);
        }

        return r;
    }

    /**
     * Spreads the first 64 characters over 7 buckets, adding a weight of 1 to 4 per character. The
     * sum of all buckets therefore lies between count and 4 * count, and null or empty input gives
     * seven zeros.
     */
    public int[] countBuckets(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 494122152;
        int mix = reverse ^ 0x1d73b4a8;
        if (s == null) s = "";
        int count = Math.min(s.length(), 64);
        int[] buckets = new int[7];
        for (int index = 0; index < count; index++) {
            char ch = s.charAt(index);
            // acc ^ (seed ^ acc) cancels acc, so folded always equals seed.
            int folded = acc ^ (seed ^ acc);
            int spread = folded ^ (state + folded) * 245 - (state + mix) * 967;
            int next = state + ((mix | mix) ^ mix & 0x142);
            acc = spread ^ spread << (spread & 0x1f);
            state = next ^ ((acc | next) ^ acc & 0x382) + (mix << (acc & 0x1f));
            for (int round = 0; round < 4; round++) {
                mix += acc * state + (mix + ch) * 937;
                acc -= mix - acc;
            }
            // Clearing the sign bit keeps the remainder non-negative: -5 becomes 2147483643, and
            // 2147483643 % 7 is 4, whereas -5 % 7 would be the invalid index -5.
            buckets[((Integer.rotateLeft(acc, 30) + mix ^ state) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }

        return buckets;
    }

    /**
     * Mixes n with seed through two rounds and a final fold; the result depends only on n and
     * seed.
     */
    public int mixValue(int n) {
        int base = seed ^ n;
        int mix = Integer.reverseBytes(base) ^ 0x1d73b50b;
        for (int round = 0; round < 2; round++) {
            int next = mix - ((0x1d73b50b | n) ^ 494122251 * base);
            // round & 0x1f is just round, so round 0 rotates by zero and mix becomes next ^ next,
            // which is 0; the rotation by one bit in round 1 shapes the surviving value.
            mix = next ^ Integer.rotateRight(next, round & 0x1f);
        }
        int folded = mix - (Integer.rotateRight(mix, mix & 0x1f) - Integer.rotateRight(mix, 11));
        // folded ^ folded cancels, leaving spread equal to the byte-reversed n.
        int spread = Integer.reverseBytes(n) ^ folded ^ folded;
        return (base ^ 0x1d73b50b ^ ((folded | 0x1d73b50b) ^ folded & 0xa5)) + (0x1d73b50b ^ spread)
                ^ Integer.rotateLeft(494122251 - (Integer.rotateLeft(494122251, seed & 0x1f) - (494122251 - spread)), 2) - spread;
    }

    /**
     * Returns per-position hash words, up to 32, selection-sorted ascending or, with the flag set,
     * descending.
     */
    public int[] sortMixed(int[] v, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 494121558;
        int mix = bitCount ^ 0x1d73b256;
        int count = v == null ? 0 : Math.min(v.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = v[i];
            int next = mix + ((acc + acc) * 651 + (mix >>> (acc & 0x1f)));
            mix = next + (acc * next ^ state + state);
            // Precedence: the test is (acc + value) == state, and the second arm is (mix | value)
            // ^ (mix & 0xbd); either result is xored into state.
            state ^= acc + value == state ? Integer.rotateRight(acc - (Integer.highestOneBit(acc) ^ state), mix & 0x1f)
                    : (mix | value) ^ mix & 0xbd;
            acc = state ^ mix;
            out[i] = Integer.rotateLeft(acc, 16) ^ state ^ mix;
        }

        // Selection sort
        for (int i = 0; i < count; i++) {
            int index = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? out[j] > out[index] : out[j] < out[index]) {
                    index = j;
                }
            }

            // smaller holds the chosen extreme, which is the largest remaining entry when
            // descending.
            int smaller = out[index];
            out[index] = out[i];
            out[i] = smaller;
        }
        return out;
    }

    /**
     * Counts labels rather than raw words. Each label is the trimmed word, or empty for null, plus
     * a lowercase hex number from 0 to 1f taken from the running words, so the same word at two
     * positions can land under different keys. LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] words) {
        int state = seed;
        int acc = 0x1d73b4a5 ^ Integer.reverseBytes(state);
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < count; i++) {
            String word = words[i];
            int hash = word == null ? 0 : word.hashCode();
            int rotateLeft = Integer.rotateLeft(state, seed & 0x1f);
            // Precedence: state += ((acc + acc) * 457) - (acc - state).
            state += (acc + acc) * 457 - (acc - state);
            int next = acc - ((rotateLeft << (state & 0x1f)) - ((rotateLeft | state) ^ rotateLeft & 0xf9));
            int tail = rotateLeft ^ (next + rotateLeft) * 981;
            for (int j = 0; j < 4; j++) {
                if ((state ^ next) > j) {
                    tail ^= ((tail | next) ^ tail & 0xae) - (tail + hash);
                } else {
                    state ^= state * state;
                }
            }

            // Rebuilt per word from the current tail and next; each entry contributes only its
            // lowest set bit below.
            int[] taps = {tail + tail, next >>> (seed & 0x1f)};
            for (int j = 0; j < 2; j++) {
                tail += Integer.lowestOneBit(taps[j]) ^ state;
            }
            acc = next - (next ^ next ^ state << (seed & 0x1f));

            String label = (word == null ? "" : word.trim())
                    + Integer.toHexString((Integer.rotateLeft(tail, 20) - acc ^ state) & 0x1f);
            Integer previous = counts.get(label);
            // The first sighting stores 1, and each later sighting stores the previous count plus
            // one.
            counts.put(label, (previous != null) ? (previous + 1) : 1);
        }

        return counts;
    }

    /**
     * Returns, for up to 32 elements, out[i] as the xor of the packed words for elements 0 to i,
     * so out[i] ^ out[i - 1] recovers element i's own word.
     */
    public long[] cumulativeHashes(int[] v) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 494122046;
        int mix = reverse ^ 0x1d73b43e;
        int count = v == null ? 0 : Math.min(v.length, 32);
        long ck = 0;
        long[] out = new long[count];
        for (int i = 0; i < count; i++) {
            int value = v[i];
            int[] taps = new int[2];
            // >>> fills with zeros, so taps[0] is non-negative unless seed's low five bits are
            // zero.
            taps[0] = state >>> (seed & 0x1f);
            taps[1] = seed ^ mix;
            for (int j = 0; j < 2; j++) {
                acc -= Integer.bitCount(acc) ^ state ^ taps[j] * acc;
            }

            int next = acc + (((mix | value) ^ mix & 0xd9) + (Integer.lowestOneBit(mix) ^ acc));
            acc = next ^ (next + next) * 415 + ((mix | next) ^ mix & 0xf2);
            mix += state - mix + (acc - seed);
            state ^= acc * state - (mix + state);
            for (int j = 0; j < 4; j++) {
                int shift = value & 0x1f;
                Integer.rotateRight(state, shift);
                Integer.rotateRight(acc, shift);
                // Each round assigns acc from seed and mix only, so after the loop acc holds (seed
                // * mix) ^ (mix + mix) whatever it held before.
                acc = seed * mix ^ mix + mix;
            }
            // Running xor of the per-element hashes
            ck ^= (long) (Integer.rotateLeft(acc, 12) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = ck;
        }

        return out;
    }

    /**
     * Returns each v[i] times a factor (k + 1) / (|mix| + 1), with k in 0..127 taken from the
     * mixed words. The factor is positive, so signs are kept, zeros stay zero and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] v) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 494121859;
        int mix = reverse ^ 0x1d73b383;
        int count = v == null ? 0 : Math.min(v.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // Only the low 32 bits of the double's bit pattern enter the mix, and these hold
            // mantissa bits only; 1.0 and 2.0 both have zero low halves and feed the same bits.
            int bits = (int) Double.doubleToLongBits(v[i]);
            int product = mix * state;
            int sum = state + product;
            int next = acc - (sum ^ sum * 477);
            for (int j = 0; j < 2; j++) {
                state = (state ^ next) + (seed + next) * 879;
            }

            for (int j = 0; j < 3; j++) {
                product ^= (Integer.reverse(bits) ^ product) + (next << (state & 0x1f));
                state = (state + product) * 45;
            }

            mix = product ^ state + next;
            int tail = next + (mix ^ seed);
            acc = tail + seed * tail;
            // Converting mix to double before Math.abs keeps Integer.MIN_VALUE positive, and the
            // divisor is at least 1. Example: v[i] = 2.0, masked value 3 and mix = -7 give 2.0 *
            // 4.0 / 8.0 = 1.0.
            out[i] = v[i] * (((Integer.rotateLeft(acc, 4) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Mixes x, y and seed into one int through two conditional rounds, a four-way switch and a
     * final fold; x enters again through its bit count and highest set bit.
     */
    public int combinePair(int x, int y) {
        int base = y ^ x ^ seed;
        int bitCount = Integer.bitCount(base);
        int acc = 494122086;
        int mix = bitCount ^ 0x1d73b466;
        int state = base ^ (Integer.highestOneBit(494122086) ^ mix);
        for (int i = 0; i < 2; i++) {
            if (mix * state >= state) {
                mix += Integer.bitCount(x) ^ mix;
            } else {
                acc += Integer.highestOneBit(seed) ^ state;
            }
        }

        // Multiplication binds before the mask, so the selector is ((state + seed) * 997) & 3, in
        // 0..3.
        switch ((state + seed) * 997 & 3) {
            case 0: {
                state -= acc - seed ^ acc - state;
                break;
            }
            case 1: {
                acc ^= acc << (acc & 0x1f);
                break;
            }
            case 2: {
                state += mix - acc;
                break;
            }
            case 3: {
                int folded = Integer.reverseBytes(mix) ^ acc;
                mix = Integer.rotateLeft(acc, mix & 0x1f) + folded;
                break;
            }
            default: {
                state -= (seed ^ mix) - ((mix | acc) ^ mix & 0x166);
            }
        }

        // Precedence: ((highestOneBit(x) ^ acc) + ((state | acc) ^ (state & 0x1a1))) ^ acc.
        int next = (Integer.highestOneBit(x) ^ acc) + ((state | acc) ^ state & 0x1a1) ^ acc;
        int tail = state + (next * state - (Integer.highestOneBit(seed) ^ mix));
        return Integer.rotateLeft(next - (Integer.reverse(seed) ^ next ^ ((tail | mix) ^ tail & 0x272)), 6) - mix ^ tail;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces whenever bit 2 of the mixed
     * word is clear after a character is appended; joining the list in order gives back that
     * prefix.
     */
    public List<String> splitOnBits(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 494122017;
        int mix = reverseBytes ^ 0x1d73b421;
        if (s == null) s = "";
        int count = Math.min(s.length(), 64);
        List<String> r = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < count; i++) {
            char ch = s.charAt(i);
            int next = (state | mix) ^ mix & 0x3af ^ (mix + state) * 23;
            // Precedence: (next - mix) & 3. Selectors 2 and 3 both reach the default arm, which
            // updates acc.
            switch (next - mix & 3) {
                case 0:
                    mix -= acc >> (acc & 0x1f);
                    break;
                case 1:
                    next = Integer.rotateRight(next, mix & 0x1f) ^ acc + acc;
                    break;
                default:
                    acc += acc - seed;
            }

            Integer.reverseBytes(ch);
            for (int j = 0; j < 3; j++) {
                mix -= (acc + acc) * 573 - (mix + acc);
            }

            // >>= is an arithmetic shift, so a negative acc stays negative.
            acc >>= mix & 0x1f;
            mix = mix + acc - (acc + acc);
            state = next + (seed ^ mix);
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 29) + mix ^ state) & 4) == 0) {
                r.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) r.add(sb.toString());
        return r;
    }

    /**
     * Builds the same kind of label counts as countOccurrences: trimmed word plus a 0..1f hex
     * suffix, counted in first-seen order. The word's hash enters state in switch arm 2 and acc
     * below.
     */
    public Map<String, Integer> countTrimmed(String[] words) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 494122436;
        int mix = reverseBytes ^ 0x1d73b5c4;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < count; i++) {
            String word = words[i];
            int hash = (word != null) ? word.hashCode() : 0;

            int next = state * state ^ seed * state - (acc ^ acc) + mix;
            // Precedence: (state - mix) & 3 picks the arm; only arm 2 adds the word's hash to
            // state.
            switch (state - mix & 3) {
                case 0: {
                    state ^= state - next - (state + next) * 667;
                    break;
                }
                case 1: {
                    next = state * mix;
                    break;
                }
                case 2: {
                    state += mix + hash;
                    break;
                }
                default: {
                    next ^= Integer.rotateRight(next, mix & 0x1f) - (seed + mix) * 603;
                }
            }

            state -= (Integer.bitCount(seed) ^ next) + (next + state);
            for (int j = 0; j < 3; j++) {
                if (seed + next != state) {
                    next = (next + mix) * 497;
                } else {
                    next += mix >>> (mix & 0x1f) ^ (next + next) * 793;
                }
            }

            // Precedence: next ^ ((hash | next) ^ (next & 0x324)).
            acc = next ^ ((hash | next) ^ next & 0x324);

            String key2 = (word != null) ? word.trim() : "";
            key2 += Integer.toHexString((Integer.rotateLeft(acc, 26) + mix ^ state) & 0x1f);
            Integer v2 = counts.get(key2);
            counts.put(key2, (v2 != null ? (v2 + 1) : 1));
        }

        return counts;
    }

    /**
     * Spreads the first 64 characters over 15 buckets with a weight of 1 to 4 each, visiting them
     * from last to first; the bucket total lies between count and 4 * count.
     */
    public int[] bucketCounts(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 494121782;
        int mix = reverseBytes ^ 0x1d73b336;
        if (s == null) s = "";
        int count = Math.min(s.length(), 64);
        int[] buckets = new int[15];
        // Characters are consumed from the end
        for (int i = 0; i < count; i++) {
            // For a 70-character string count is 64, so index 63 is read first and indices 64 to
            // 69 are never read.
            char ch = s.charAt(count - 1 - i);
            int next = mix ^ (acc << (state & 0x1f) ^ Integer.rotateRight(acc, seed & 0x1f));
            acc = acc - ((seed ^ next) + (next + next) * 441) ^ state + next;
            mix = next - (Integer.rotateRight(next, ch & 0x1f) + (acc ^ ch));
            state ^= acc - ch ^ (state ^ acc);
            for (int j = 0; j < 4; j++) {
                int rotateLeft = Integer.rotateLeft(state, acc & 0x1f);
                state = (state ^ Integer.lowestOneBit(acc)) + rotateLeft;
                mix -= Integer.highestOneBit(acc) ^ state;
            }

            for (int j = 0; j < 2; j++) {
                if (acc - state != mix) {
                    state ^= Integer.rotateRight(state, mix & 0x1f) + (seed + mix);
                } else {
                    acc ^= acc - mix;
                }
            }

            // Masking the sign bit keeps the index in 0..14, and (mix & 3) + 1 gives the weight
            // 1..4.
            buckets[((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }

        return buckets;
    }

    /**
     * Mixes x with seed; the selector (494121491 + mix) & 3 picks an arm, and arm 0 leaves base
     * and mix as they are.
     */
    public int tweak(int x) {
        int base = seed ^ x;
        int mix = (Integer.bitCount(base) ^ 0x1d73b213) + base;
        switch (494121491 + mix & 3) {
            case 0: {
                break;
            }
            case 1: {
                mix -= (seed + 494121491) * 527 + (494121491 - x);
                break;
            }
            case 2: {
                base += mix + mix;
                break;
            }
            default: {
                mix += mix * base;
            }
        }

        int folded = (x | base) ^ base & 0x1d3;
        int sum = base + folded;
        int tail = sum + (mix ^ seed);
        // folded >> (seed & 0x1f) is arithmetic; the sum is rotated left by 22, mix is added, and
        // the total is xored with tail.
        return Integer.rotateLeft(folded + (folded * tail + (folded >> (seed & 0x1f))), 22) + mix ^ tail;
    }

    /**
     * Spreads the first 64 characters, read last to first, over 6 buckets with weights 1 to 4.
     */
    public int[] bucketCountsReversed(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 494121732;
        int mix = bitCount ^ 0x1d73b304;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] out = new int[6];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            switch ((acc + state) * 507 & 3) {
                case 0: {
                    state = state ^ acc ^ state - ch;
                    break;
                }
                case 1: {
                    state += seed + state ^ state + seed;
                    break;
                }
                case 2: {
                    acc ^= Integer.lowestOneBit(seed) ^ state ^ acc + seed;
                    break;
                }
                default: {
                    acc -= (mix >> (mix & 0x1f)) - (acc >> (ch & 0x1f));
                }
            }

            // Shifts bind looser than + and -, so the whole sum is shifted right arithmetically by
            // state's low five bits; with a distance of 31, acc ends as 0 or -1.
            acc = acc + ((acc | mix) ^ acc & 0x321) - ((Integer.highestOneBit(seed) ^ state) + state * state) >> (state & 0x1f);
            // Same sign-clearing remainder as the other bucket methods, here giving an index in
            // 0..5.
            out[((Integer.rotateLeft(acc, 29) - mix ^ state) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }

        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces whenever bit 0 of the mixed
     * word is clear after a character is appended.
     */
    public String[] splitByMask(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 494121494;
        int mix = bitCount ^ 0x1d73b216;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> r = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int next = acc - (mix + state);
            for (int j = 0; j < 2; j++) {
                state = (state ^ (mix + seed) * 973 - (next + mix)) - (Integer.rotateLeft(next, seed & 0x1f) ^ mix - mix);
            }

            state = (state + mix) * 839;
            for (int j = 0; j < 2; j++) {
                state -= (next + next) * 161;
            }

            // Precedence: next - ((next | ch) ^ (next & 0xb9)); this is the only step where the
            // character enters the words.
            acc = next - ((next | ch) ^ next & 0xb9);
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 20) - mix ^ state) & 1) == 0) {
                r.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) r.add(sb.toString());
        return r.toArray(new String[r.size()]);
    }

    /**
     * Returns the last position among the first 32 elements whose mixed word equals key, or -1 if
     * none matches or v is null or empty. acc, state and mix carry over between elements, so each
     * comparison also depends on all earlier elements.
     */
    public int findIndex(int[] v, int key) {
        int state = seed ^ key;
        int bitCount = Integer.bitCount(state);
        int acc = 494122351;
        int mix = bitCount ^ 0x1d73b56f;
        int n = (v != null) ? Math.min(v.length, 32) : 0;
        int found = -1;
        for (int i = 0; i < n; i++) {
            int next = mix - (v[i] ^ acc);
            // remaining counts 2, 1, 0, so the unsigned shift distances are 2, 1 and 0.
            for (int remaining = 2; remaining >= 0; remaining--) {
                next += seed * state - (acc + state) * 423;
                // Precedence: acc = (acc + remaining) ^ (next >>> remaining).
                acc = acc + remaining ^ next >>> (remaining & 0x1f);
            }

            state -= Integer.rotateLeft(acc, acc & 0x1f);
            for (int j = 0; j < 3; j++) {
                next -= next * state + Integer.rotateLeft(state, state & 0x1f);
            }

            int folded = next + ((acc ^ seed) - (next - next));
            acc = ((folded | seed) ^ folded & 0x293) - (folded + seed);
            mix = folded ^ seed + state + (acc - state);
            // The last matching position wins
            if ((Integer.rotateLeft(acc, 22) ^ state ^ mix) == key) found = i;
        }

        return found;
    }

    /**
     * Mixes x, y and seed into one int. shift is x's low five bits, so x also sets the rotation
     * that forms tail.
     */
    public int mixPair(int x, int y) {
        int base = y ^ x ^ seed;
        int reverseBytes = Integer.reverseBytes(base);
        int acc = 494122061;
        int mix = reverseBytes ^ 0x1d73b44d;
        int doubled = base + base;
        int shift = x & 0x1f;
        Integer.rotateLeft(494122061, shift);
        for (int i = 0; i < 4; i++) {
            acc += (Integer.bitCount(acc) ^ base) + (base + acc);
        }

        // Precedence gives doubled + ((base + doubled) ^ (seed * base)), that is 2 * base + ((3 *
        // base) ^ (seed * base)), all wrapping.
        int next = doubled + (base + doubled ^ seed * base);
        int folded = Integer.bitCount(mix) ^ next;
        Integer.highestOneBit(folded);
        int tail = folded + next + Integer.rotateLeft(folded, shift);
        return Integer.rotateLeft(next, 27) ^ tail ^ folded;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces when bit 2 of the mixed word
     * is clear after a character is appended.
     */
    public List<String> splitOnTokens(String s) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x1d73b205;
        if (s == null) s = "";
        int count = Math.min(s.length(), 64);
        List<String> r = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = s.charAt(i);
            int next = 494121477 >>> (state & 0x1f) ^ (seed | 0x1d73b205) ^ acc;
            for (int j = 0; j < 1; j++) {
            }
            int rotated = 0;
            for (int j = 0; j < 2; j++) {
                // Both passes use the same arguments, so rotated depends only on seed.
                rotated = Integer.rotateRight(494121477, seed & 0x1f);
            }
            // next ^ next is zero, so acc is just the byte-reversed char. The cut test below
            // therefore depends only on the current character and seed, and a given character
            // makes the same decision at any position.
            acc = Integer.reverseBytes(ch) ^ next ^ next;
            state = (acc << (ch & 0x1f)) + rotated;
            sb.append(ch);
            if (((Integer.rotateLeft(494121477, 22) + acc ^ state) & 4) == 0) {
                r.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) r.add(sb.toString());
        return r;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces when bit 2 of the mixed word
     * is clear after a character is appended.
     */
    public List<String> splitOnChunks(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 494121545;
        int mix = reverseBytes ^ 0x1d73b249;
        if (s == null) s = "";
        int count = Math.min(s.length(), 64);
        List<String> r = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = s.charAt(i);
            // j runs 3, 2, 1, 0; the signed test sends any negative mix ^ j to the else arm.
            for (int j = 3; j >= 0; j--) {
                if ((mix ^ j) > j) {
                    acc += mix ^ ch;
                } else {
                    state += seed ^ acc;
                }
            }
            acc -= Integer.lowestOneBit(ch) ^ acc;
            for (int j = 0; j < 3; j++) {
                // (acc + acc) * 143 equals acc * 286 modulo 2^32.
                acc ^= (acc + acc) * 143;
            }
            int next = state ^ acc * mix;
            state = next + Integer.rotateLeft(next, next & 0x1f);
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 28) - mix ^ state) & 4) == 0) {
                r.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) r.add(sb.toString());
        return r;
    }

    /**
     * Counts trimmed words plus a 0..1f hex suffix, in first-seen order, like the other counting
     * methods.
     */
    public Map<String, Integer> countKeys(String[] words) {
        int bitCount = Integer.bitCount(seed);
        int acc = 494121897;
        int mix = bitCount ^ 0x1d73b3a9;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < count; i++) {
            String word = words[i];
            int hash = null != word ? word.hashCode() : 0;
            for (int j = 0; j < 4; j++) {
                Integer.bitCount(seed);
            }
            Integer.highestOneBit(hash);
            Integer.reverse(mix);
            for (int j = 0; j < 3; j++) {
            }
            int zero = acc - acc;
            // zero is 0, so the right side is acc ^ 0 = acc and acc drops to 0 on every word.
            acc -= (zero | acc) ^ zero & 0x210;
            // mix accumulates -hash * 499 per word, and with acc at zero the suffix is mix's low
            // five bits, so each label depends on the hashes of that word and all earlier words.
            mix -= (hash + zero) * 499;
            String key2 = (word != null ? word.trim() : "")
                    + Integer.toHexString((Integer.rotateLeft(acc, 24) ^ zero ^ mix) & 0x1f);
            Integer v2 = counts.get(key2);
            counts.put(key2, (v2 != null ? (v2 + 1) : 1));
        }

        return counts;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces when bit 2 of the mixed word
     * is clear after a character is appended.
     */
    public String[] splitSegments(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 494121566;
        int mix = reverseBytes ^ 0x1d73b25e;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> w = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int j = 0; j < 4; j++) {
                mix += (state ^ ch) + (Integer.lowestOneBit(state) ^ acc);
                acc ^= acc << (state & 0x1f);
            }

            int next = state + (state >>> (seed & 0x1f));
            state = next - mix - (acc >>> (next & 0x1f));
            int offset = acc - (seed + mix);
            // The product wraps; when offset is 0 the test 0 <= 0 holds and state is rebuilt from
            // offset and mix.
            if (offset * state <= offset) {
                state = (offset + mix) * 895 + (mix >> (offset & 0x1f) ^ state) * mix;
            } else {
                Integer.rotateLeft(offset, offset & 0x1f);
                Integer.rotateLeft(offset, seed & 0x1f);
            }
            acc = (state + mix) * 391 - state * mix;

            sb = sb.append(ch);
            if (((Integer.rotateLeft(acc, 24) + mix ^ state) & 4) == 0) {
                w.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) w.add(sb.toString());
        return w.toArray(new String[w.size()]);
    }

    /**
     * Mixes one int with seed through a fold and a single conditional step.
     */
    public int mixInt(int x) {
        int base = seed ^ x;
        int mix = Integer.bitCount(base) ^ 0x1d73b4ef;
        // base ^ (h ^ base) cancels base, so folded is Integer.highestOneBit of the constant
        // whatever x is.
        int folded = base ^ (Integer.highestOneBit(494122223) ^ base);
        int next = folded - 494122223 + (mix - mix);
        // That folded value is a nonzero power of two, so next - folded != next holds and the
        // first arm runs every time.
        if (next - folded != next) {
            next = next + ((Integer.lowestOneBit(folded) ^ mix) - (folded + x) * 399) - (mix - folded);
        } else {
            folded -= mix * next - (next ^ folded);
        }

        int tail = next ^ (folded ^ next) - (next >>> (x & 0x1f));
        return Integer.rotateLeft(tail - Integer.rotateRight(tail, folded & 0x1f) ^ (mix ^ mix), 27) + mix ^ folded;
    }

    /**
     * Returns one byte per input byte, up to 32, with x and seed setting the starting mix; null or
     * empty input gives an empty array.
     */
    public byte[] transformBytes(byte[] v, int x) {
        int reverse = Integer.reverse(x ^ seed);
        int acc = 494121574;
        int mix = reverse ^ 0x1d73b266;
        int count = v == null ? 0 : Math.min(v.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte value = v[i];
            for (int j = 0; j < 4; j++) {
                acc += (mix | acc) ^ mix & 0x109 ^ ((mix | mix) ^ mix & 0x268);
            }

            // value is a signed byte widened to int, so 0x80 enters as -128.
            int folded = mix ^ (acc + value ^ mix - value);
            int spread;
            int rounds = 4;
            // The do-while runs exactly four times with rounds 4, 3, 2, 1; spread keeps only the
            // last pass's value.
            do {
                folded = folded & 0x291 ^ (folded | seed);
                spread = (acc << (seed & 0x1f)) + (folded - rounds);
            } while (--rounds > 0);

            int shifted = acc >>> (value & 0x1f);
            acc = acc << (shifted & 0x1f) ^ Integer.rotateRight(spread, spread & 0x1f);
            int tail = shifted - (shifted - seed - Integer.rotateLeft(shifted, acc & 0x1f));
            mix = tail - (tail << (tail & 0x1f));
            // The byte cast keeps the low eight bits of the mixed word.
            out[i] = (byte) (Integer.rotateLeft(acc, 26) - mix ^ spread);
        }

        return out;
    }

    /**
     * Cuts the first 64 characters, read last to first, into non-empty pieces when bit 0 of the
     * mixed word is clear. Each piece holds reversed text, so "abc" is processed as "cba" and the
     * pieces join back to "cba".
     */
    public List<String> splitParts(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 494122144;
        int mix = bitCount ^ 0x1d73b4a0;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> r = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        // Characters are consumed from the end
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int folded = acc ^ state - ch;
            int rotated = folded ^ Integer.rotateLeft(folded, seed & 0x1f);
            // rotated + (rotated + rotated) is 3 * rotated, so state is xored with 6 * rotated
            // next.
            int tripled = rotated + (rotated + rotated);
            state ^= tripled + tripled;
            mix = state >> (seed & 0x1f) ^ (tripled + state) * 553;
            acc = tripled + ((Integer.highestOneBit(ch) ^ mix) + ((tripled | mix) ^ tripled & 0x1e7));
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 1) == 0) {
                r.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) r.add(sb.toString());
        return r;
    }

    /**
     * Counts trimmed words plus a 0..1f hex suffix in first-seen order; the word's hash enters
     * through hashed.
     */
    public Map<String, Integer> countEntries(String[] words) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 494122320;
        int mix = reverseBytes ^ 0x1d73b550;
        int count = (words != null) ? Math.min(words.length, 32) : 0;
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < count; i++) {
            String word = words[i];
            // state ^ state is 0, so hashed is (mix + hashCode) * 179.
            int hashed = (mix + (word == null ? 0 : word.hashCode())) * 179 ^ (state ^ state);
            int[] taps = {acc >>> (state & 0x1f), (acc | acc) ^ acc & 0x2ce};
            for (int j = 0; j < 2; j++) {
                state ^= Integer.rotateLeft(acc, taps[j] & 0x1f);
            }
            mix = hashed ^ (Integer.lowestOneBit(state) ^ hashed) + (hashed - state);
            int next;
            if ((mix + state) * 899 > acc) {
                // acc ^ acc cancels, so next is acc - (mix + mix).
                next = acc - (acc ^ acc ^ mix + mix);
                // mix ^ mix cancels, leaving mix equal to state ^ mix.
                mix = mix ^ mix ^ (state ^ mix);
            } else {
                next = acc + (Integer.highestOneBit(state) ^ acc ^ state - seed);
            }
            acc = next + state * next;

            String key2 = (word != null ? word.trim() : "")
                    + Integer.toHexString((Integer.rotateLeft(acc, 12) + mix ^ state) & 0x1f);
            Integer v2 = counts.get(key2);
            counts.put(key2, (v2 != null) ? (v2 + 1) : 1);
        }

        return counts;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one long, rows and columns in forward order; null
     * rows are skipped, and a null matrix returns the packing of the starting words.
     */
    public long hashMatrixRows(int[][] m) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 494122420;
        int mix = bitCount ^ 0x1d73b5b4;
        int rowCount = (m != null) ? Math.min(m.length, 16) : 0;
        for (int i = 0; i < rowCount; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int colCount = Math.min(row.length, 16);
            for (int j = 0; j < colCount; j++) {
                int value = row[j];
                int next = acc - ((state | value) ^ state & 0x13e);
                acc = next ^ mix * next;
                for (int round = 0; round < 3; round++) {
                    int step = acc + ((Integer.highestOneBit(value) ^ mix) + ((acc | state) ^ acc & 0x130));
                    acc = step - (((mix | state) ^ mix & 0x3a6) + (state ^ step));
                }
                mix ^= Integer.bitCount(seed) ^ state;
                for (int remaining = 1; remaining >= 0; remaining--) {
                    // remaining runs 1 then 0; precedence gives (state >>> (value & 0x1f)) ^ (mix
                    // - remaining), and the second pass shifts the state the first pass produced.
                    state = state >>> (value & 0x1f) ^ mix - remaining;
                }
            }
        }

        // Same packing as hashMatrix, with acc rotated by 1 in the high word and unsigned acc in
        // the low word.
        return (long) (Integer.rotateLeft(acc, 1) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Copies entries, in source iteration order, into a new LinkedHashMap whose keys become prefix
     * + key + a lowercase hex suffix of up to eight digits and whose values become strings. A null
     * source gives an empty map and a null prefix counts as empty; if two rewritten keys coincide,
     * the later entry's value replaces the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 494121945;
        int mix = reverseBytes ^ 0x1d73b3d9;
        Map<String, String> res = new LinkedHashMap<String, String>();
        if (source == null) {
            return res;
        }
        prefix = prefix != null ? prefix : "";
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into "null"; the value is converted the same way at
            // the put.
            String key2 = String.valueOf(entry.getKey());
            // state ^ state is 0, so base is mix.
            int base = mix - (state ^ state);
            int next = base + ((Integer.bitCount(seed) ^ acc) + (base + state));
            state += acc ^ state ^ (Integer.highestOneBit(state) ^ acc);
            acc = (seed + next) * 387 + state * state;
            mix = next - Integer.rotateLeft(state, state & 0x1f);
            int rotateRight = Integer.rotateRight(acc, mix & 0x1f);
            acc = rotateRight + (mix + rotateRight) * 355;

            res.put(prefix +
                    key2 +
                    Integer.toHexString(Integer.rotateLeft(acc, 24) + mix ^ state), String.valueOf(entry.getValue()));

        }

        return res;
    }

    /**
     * Returns per-position hash words, up to 32, ordered by insertion sort ascending or, with the
     * flag, descending.
     */
    public int[] insertionSort(int[] v, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 494122011;
        int mix = reverseBytes ^ 0x1d73b41b;
        int count = v == null ? 0 : Math.min(v.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = v[i];
            // In wrapping arithmetic state - acc - (state + mix) is -(acc + mix).
            int delta = state - acc - (state + mix);
            mix += delta;
            // delta ^ delta is 0, so folded is (delta | value) ^ (delta & 0x338).
            int folded = (delta ^ delta) + ((delta | value) ^ delta & 0x338);
            acc = folded + (Integer.bitCount(mix) ^ folded ^ folded * folded);
            int next = delta - ((folded + folded) * 681 - (delta - value)) + (acc - value);
            state = next - (mix << (next & 0x1f));
            out[i] = Integer.rotateLeft(acc, 22) + mix ^ state;
        }

        // Shifts larger entries right until current fits, and the strict comparisons keep equal
        // entries in their order. Ascending [3, 1, 2]: i = 1 gives [1, 3, 2], and i = 2 moves 3
        // right and stops at 1, giving [1, 2, 3].
        for (int i = 1; i < count; i++) {
            int current = out[i];
            int j = i - 1;
            if (descending) {
                // Descending shifts entries smaller than current, so larger values end up first.
                while (j >= 0 && out[j] < current) {
                    out[j + 1] = out[j];
                    j--;
                }
            } else {
                while (j >= 0 && out[j] > current) {
                    out[j + 1] = out[j];
                    j--;
                }
            }

            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on |x| and |y|, each raised by an offset between 1 and 256 taken
     * from state and folded, and returns the result xored with a mix word.
     */
    public long gcdPair(int x, int y) {
        int state = x ^ y ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 494121721;
        int mix = reverse ^ 0x1d73b2f9;
        for (int i = 0; i < 3; i++) {
            if (state + i > mix) {
                acc -= seed * state;
            } else {
                state ^= state * mix - (acc - mix);
            }
        }

        int next = acc - (Integer.rotateRight(mix, acc & 0x1f) + (state >>> (mix & 0x1f)));
        int tail = (mix ^ next - x + (state - seed)) - (state - x);
        int folded = next + ((state | next) ^ state & 0x337);

        // Widening before Math.abs keeps Integer.MIN_VALUE positive, and adding (state & 0xff) + 1
        // makes v1 at least 1.
        long v1 = Math.abs((long) x) + (state & 0xff) + 1L;
        long va = Math.abs((long) y) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long previous = v1;
            v1 = va;
            if (v1 == 0L) {
                // The int mix term is sign-extended before the xor, so a negative term flips the
                // high 32 bits too.
                return previous ^ (state ^ Integer.rotateLeft(folded, 22) - tail);
            }
            va = previous % v1;
        }
    }

    /**
     * Copies entries in source order into a new LinkedHashMap with keys rewritten as prefix + key
     * + a lowercase hex suffix from the running words; values are turned into strings, and null
     * source or prefix behave as in prefixKeys.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 494122003;
        int mix = bitCount ^ 0x1d73b413;
        Map<String, String> res = new LinkedHashMap<String, String>();
        if (m == null) {
            return res;
        }
        prefix = prefix != null ? prefix : "";
        for (Map.Entry<String, String> entry : m.entrySet()) {
            String key2 = String.valueOf(entry.getKey());
            int hb = key2.hashCode();
            // state ^ state is 0, so mix is left unchanged.
            mix -= state ^ state;
            // Precedence: ((acc - (state - acc)) >>> (mix & 0x1f)) ^ ((seed | state) ^ (state &
            // 0x3e)), subtracted from state.
            state -= acc - (state - acc) >>> (mix & 0x1f) ^ ((seed | state) ^ state & 0x3e);
            for (int i = 0; i < 2; i++) {
            }

            int folded = (mix | hb) ^ mix & 0x1a6;
            // folded - (folded - state) is exactly state in wrapping arithmetic, so acc takes
            // state's value.
            acc = folded - (folded - state);
            res.put(prefix +
                    key2 +
                    Integer.toHexString(Integer.rotateLeft(acc, 10) + mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return res;
    }

    /**
     * Returns n packed longs with n clamped to 0..64; n also enters the starting state.
     */
    public List<Long> generateSeries(int n) {
        int state = seed ^ n;
        int bitCount = Integer.bitCount(state);
        int acc = 494122010;
        int mix = bitCount ^ 0x1d73b41a;
        List<Long> r = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // Doubles acc, then adds state shifted right, zero-filled, by acc's low five bits.
            acc = acc + acc + (state >>> (acc & 0x1f));
            for (int j = 0; j < 2; j++) {
                mix -= (mix ^ state) + (mix + mix);
            }
            // Precedence: (mix + (acc + mix) * 937) ^ acc.
            mix = mix + (acc + mix) * 937 ^ acc;
            r.add((long) (Integer.rotateLeft(acc, 25) - mix ^ state) << 32 ^ acc & 0xffffffffL);
        }

        return r;
    }

    /**
     * Returns one byte per input byte, up to 32, with x and seed setting the starting state and
     * mix.
     */
    public byte[] encodeBytes(byte[] v, int x) {
        int state = x ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 494122007;
        int mix = reverse ^ 0x1d73b417;
        int count = v == null ? 0 : Math.min(v.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte value = v[i];
            acc -= (Integer.reverse(value) ^ acc) - (Integer.reverse(seed) ^ acc);
            // mix | mix is mix, so this is (mix & 0x37c) ^ mix, which clears in mix every bit set
            // in the mask.
            mix = mix & 0x37c ^ (mix | mix);
            int shift = state & 0x1f;
            // Precedence gives (acc << shift) & 3; any shift of 2 or more zeroes both low bits and
            // selects arm 0, and selectors 2 and 3 leave acc as it is.
            switch (acc << shift & 3) {
                case 0: {
                    acc += mix << shift ^ seed + acc;
                    break;
                }
                case 1: {
                    acc += acc >>> (value & 0x1f);
                    break;
                }
                default: {
                    break;
                }
            }

            state = mix * mix ^ ((seed | acc) ^ acc & 0x2ea);
            out[i] = (byte) (Integer.rotateLeft(acc, 20) + mix ^ state);
        }

        return out;
    }

    /**
     * Returns one byte per input byte, up to 32, with x and seed setting the starting state and
     * mix.
     */
    public byte[] scrambleBytes(byte[] v, int x) {
        int state = x ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 494122377;
        int mix = reverseBytes ^ 0x1d73b589;
        int count = v == null ? 0 : Math.min(v.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte value = v[i];
            // Clearing state's highest set bit gives a smaller value only for positive state; zero
            // gives 0 < 0 and negative state gives a non-negative result, so the branch runs only
            // when state is positive.
            if ((Integer.highestOneBit(state) ^ state) < state) {
                state ^= acc ^ state ^ seed + mix;
            }
            int valueShift = value & 0x1f;
            Integer.rotateRight(state, valueShift);
            int stateShift = state & 0x1f;
            // Precedence: (mix >>> valueShift) + (mix << stateShift); the unsigned right shift
            // fills with zeros.
            acc = (mix >>> valueShift) + (mix << stateShift);
            state += (state >> stateShift) + seed * acc;
            out[i] = (byte) (Integer.rotateLeft(acc, 3) ^ state ^ mix);
        }

        return out;
    }

    /**
     * Returns one byte per input byte, up to 32, with x and seed setting the starting state and
     * mix.
     */
    public byte[] mixBytes(byte[] v, int x) {
        int state = x ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 494121546;
        int mix = reverse ^ 0x1d73b24a;
        int count = v == null ? 0 : Math.min(v.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte value = v[i];
            int offset = mix - (state + acc);
            int doubled = state + state;
            acc = (acc ^ (offset + acc ^ acc - offset)) - doubled * 151;
            mix = offset ^ doubled + Integer.rotateLeft(offset, acc & 0x1f);
            state *= state;
            // Rotating acc by value's low five bits before masking lets the byte choose the arm;
            // selectors 2 and 3 share the default.
            switch (Integer.rotateLeft(acc, value & 0x1f) & 3) {
                case 0:
                    mix = (acc | state) ^ acc & 0x73;
                    break;
                case 1:
                    acc += (mix + acc) * 713 + (value ^ acc);
                    break;
                default:
                    acc ^= Integer.highestOneBit(acc) ^ state;
                    break;
            }
            // A fresh array per byte; the loop below adds mix + mix - taps[j] * mix to state for
            // each tap.
            int[] taps = new int[3];
            taps[0] = Integer.rotateLeft(state, seed & 0x1f);
            int stateShift = state & 0x1f;
            taps[1] = Integer.rotateLeft(state, stateShift);
            taps[2] = Integer.rotateRight(acc, stateShift);
            for (int j = 0; j < 3; j++) {
                state += mix + mix - taps[j] * mix;
            }
            out[i] = (byte) (Integer.rotateLeft(acc, 21) - mix ^ state);
        }

        return out;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the result length is
     * min(s.length(), 64); null gives an empty string.
     */
    public String scrambleText(String s) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x1d73b297;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int j = 0; j < 4; j++) {
                // The test reads only seed and a constant, so for a given seed every round of
                // every character takes the same arm.
                if (494121623 - seed >= 18) {
                    acc = ((seed | 0x1d73b297) ^ 0x91) - (acc + acc);
                } else {
                    acc -= state - seed;
                }
            }

            int next = acc + ((state + 494121623) * 633 ^ Integer.rotateRight(acc, seed & 0x1f));
            // state + state * state is state * (state + 1), a product of consecutive ints, so
            // state is even after this line even with wraparound.
            state += state * state;
            acc = next + (ch ^ state ^ (Integer.bitCount(next) ^ next));
            // Printable characters from ' ' to '_'
            sb.append((char) (((Integer.rotateLeft(494121623, 16) - acc ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Passes x through IntMixer.mixInt, xors the result with seed and folds it further; the result
     * depends on that call's output and seed.
     */
    public int mixSelf(int x) {
        int base = new IntMixer().mixInt(x) ^ seed;
        Integer.reverseBytes(base);
        // base ^ base is 0, so acc starts at zero.
        int acc = base ^ base;
        for (int i = 0; i < 4; i++) {
            base -= base >> (base & 0x1f);
        }
        int folded = seed + base ^ 0x1d73b450;
        int spread = base ^ folded - acc;
        for (int i = 0; i < 3; i++) {
            // Each of the three rounds feeds the previous acc back in, so the loop applies the
            // same step three times.
            acc = folded - ((acc + folded) * 203 - (spread - seed));
        }
        int tail = spread ^ Integer.rotateRight(acc, folded & 0x1f) - (Integer.highestOneBit(seed) ^ folded);
        return tail ^ Integer.rotateLeft(tail, tail & 0x1f) ^ Integer.rotateLeft(folded, 9) + acc;
    }

    /**
     * Returns the last position among the first 32 elements whose mixed word equals key, or -1 if
     * none matches or v is null; the words carry over between elements.
     */
    public int lastIndexOf(int[] v, int key) {
        int state = seed ^ key;
        int mix = Integer.reverseBytes(state) ^ 0x1d73b326;
        int n = (v != null) ? Math.min(v.length, 32) : 0;
        int res = -1;
        for (int i = 0; i < n; i++) {
            int value = v[i];
            int rotateRight = Integer.rotateRight(state, 6);
            int valueShift = value & 0x1f;
            int folded = mix ^ rotateRight - (mix >>> valueShift);
            int next = state + (Integer.rotateLeft(state, valueShift) + (folded + folded) * 513);
            state = (next + 494121766) * 653 + (Integer.lowestOneBit(next) ^ folded);
            mix = folded + 494121766;
            if (Integer.rotateLeft(mix, seed & 0x1f) <= 494121766) {
                state = (494121766 + seed) * 709 + ((seed | 0x1d73b326) ^ 0x222);
            } else {
                mix = 494121766 - state;
            }
            for (int j = 0; j < 2; j++) {
                if ((mix + 494121766) * 343 != state) {
                    // This arm sets mix to a value that depends only on seed.
                    mix = Integer.highestOneBit(seed) ^ 0x1d73b326;
                } else {
                    mix += state * state;
                }
            }
            // A later match overwrites res, so the last matching position is returned.
            if ((Integer.rotateLeft(494121766, 4) + mix ^ state) == key) {
                res = i;
            }
        }

        return res;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces when the low two bits of the
     * mixed word are both clear after a character is appended.
     */
    public String[] splitLines(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 494122016;
        int mix = reverse ^ 0x1d73b420;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Precedence: (state & 0x227) ^ (state | seed) ^ acc.
            acc = state & 0x227 ^ (state | seed) ^ acc;
            state = acc ^ seed;
            int next = mix + (acc ^ mix);
            // j runs 4 down to 1; the signed test sends any negative acc ^ seed into the first
            // arm.
            for (int j = 4; j > 0; j--) {
                if ((acc ^ seed) <= j) {
                    acc ^= state - next + acc * ch;
                } else {
                    next -= next >> (acc & 0x1f);
                }
            }

            switch (next - state & 3) {
                case 0:
                    acc -= (acc | seed) ^ acc & 0x140;
                    break;
                case 1:
                    next += Integer.bitCount(ch) ^ next;
                    break;
                default:
                    next = ((state | ch) ^ state & 0x398) - Integer.rotateRight(acc, state & 0x1f);
            }

            mix = next + (Integer.rotateRight(state, next & 0x1f) + ((acc | acc) ^ acc & 0x3be));
            sb = sb.append(ch);
            if (((Integer.rotateLeft(acc, 31) + mix ^ state) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Cuts the first 64 characters, read last to first, into non-empty pieces when bit 2 of the
     * mixed word is clear, so the pieces join back to the reversed prefix.
     */
    public List<String> splitOnMarks(String s) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x1d73b4bd;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> r = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        // Characters are consumed from the end
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int j = 3; j >= 0; j--) {
                acc ^= Integer.rotateLeft(acc, acc & 0x1f) - ((0x1d73b4bd | state) ^ 0x1d);
                // 494122173 * j is 0 when j is 0, so the last round leaves state unchanged.
                state ^= 494122173 * j;
            }

            int next = state - ((Integer.bitCount(seed) ^ state) - (494122173 + ch) * 935);
            acc += (Integer.reverseBytes(ch) ^ 0x1d73b4bd) - acc * ch;
            state = next ^ (seed + 494122173 ^ next + seed);
            sb.append(ch);
            if (((Integer.rotateLeft(494122173, 22) - acc ^ state) & 4) == 0) {
                r.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) r.add(sb.toString());
        return r;
    }

    /**
     * Spreads the first 64 characters over 12 buckets with a weight of 1 to 4 each; the bucket
     * total lies between the character count and four times it.
     */
    public int[] wordHistogram(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 494121781;
        int mix = reverseBytes ^ 0x1d73b335;
        if (s == null) s = "";
        int x = Math.min(s.length(), 64);
        int[] freq = new int[12];
        for (int i = 0; i < x; i++) {
            s.charAt(i);
            for (int j = 4; j > 0; j--) {
                // Precedence: the test is (acc - mix) < acc, a signed comparison after wrapping
                // subtraction; either arm's value is added to mix.
                mix += acc - mix < acc ? ((state | acc) ^ state & 0x361) - (Integer.reverse(mix) ^ mix) : state ^ j ^ state - j;
            }

            int next = mix + (mix - seed - (acc >> (seed & 0x1f)));
            acc -= state * acc - (acc ^ state);
            int folded = next - Integer.rotateRight(state, seed & 0x1f);
            state = state + folded - (acc + acc);
            mix = folded - ((seed ^ state) + (state + acc) * 357);
            // Masking the sign bit keeps the index in 0..11.
            freq[((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }

        return freq;
    }

    /**
     * Scales each v[i] by (k + 1) / (|mix| + 1) with k in 0..127, as scaleDoubles does but with
     * its own mixing steps; signs, zeros and NaN carry through.
     */
    public double[] normalizeDoubles(double[] v) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 494122019;
        int mix = reverse ^ 0x1d73b423;
        int count = v == null ? 0 : Math.min(v.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(v[i]);
            int next = mix ^ (mix ^ acc) + (mix + mix);
            mix = next + (Integer.lowestOneBit(next) ^ next);
            for (int j = 0; j < 2; j++) {
                state = state - (state - mix + (acc ^ mix)) + (Integer.highestOneBit(j) ^ acc);
            }
            // The low 32 bits of the double's pattern enter only here; the product wraps modulo
            // 2^32.
            acc = (acc + bits) * 681;
            for (int j = 0; j < 4; j++) {
                acc -= mix + mix;
                state -= state - acc;
            }
            out[i] = v[i] * (((Integer.rotateLeft(acc, 17) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns one hash word per input element, up to 32, in input order; the entries are mixed
     * words, not a rearrangement of the input.
     */
    public int[] shuffleInts(int[] v) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 494121989;
        int mix = reverse ^ 0x1d73b405;
        int count = v == null ? 0 : Math.min(v.length, 32);
        int[] out = new int[count];

        for (int i = 0; i < count; i++) {
            int value = v[i];
            int shift = value & 0x1f;
            for (int j = 0; j < 3; j++) {
                // state - state is 0, so each round adds only acc rotated by the value's low five
                // bits.
                mix += Integer.rotateLeft(acc, shift) + (state - state);
                acc ^= (seed | acc) ^ acc & 0x1e7;
            }

            mix ^= (acc + mix) * 415;
            int shifted = mix << (mix & 0x1f);
            // Both sides are left shifts of mix, by state's and by mix's low five bits; the signed
            // comparison picks which of shifted or state is reworked with value.
            if (mix << (state & 0x1f) <= shifted) {
                int reduced = shifted - mix * value;
                shifted = reduced - (mix - reduced + (state + state));
            } else {
                state -= (state | value) ^ state & 0x34b;
            }
            int folded = state + (Integer.reverseBytes(value) ^ state);
            state = folded + ((folded | folded) ^ folded & 0x177 ^ folded >>> shift);
            acc = shifted - ((state + state) * 589 ^ (Integer.lowestOneBit(seed) ^ mix));

            out[i] = Integer.rotateLeft(acc, 1) ^ state ^ mix;
        }

        return out;
    }

}
