/*
 * Deterministic mixing routines turn strings, int, long, double and byte arrays, small int
 * matrices, string maps and counts into scrambled ints, longs, strings, arrays, split pieces,
 * sorted arrays and tallies. Every method starts from the shared seed field plus its own
 * constants. It keeps its running values in locals (state, mix, acc, key), steps them once per
 * input element, and builds each output from them. No method writes a field, so the methods do not
 * affect one another through this class. Inputs are clipped before mixing: strings to 64 chars,
 * arrays to 32 elements, matrices to 16 by 16, and counts to 0 through 64; null references count
 * as empty. Most long results pack one mixed int into the high word and the final mix into the low
 * word.
 */
package app.hash120;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixDigest {
    /**
     * Every method reads this when called, and several reread it inside their loops. No method
     * here assigns it, so setting it from outside changes every later result.
     */
    public int seed = 450268;
    public final long baseKey;

    /**
     * Only sets baseKey; seed keeps its field initializer.
     */
    public MixDigest() {
        baseKey = 231504818L;
    }

    /**
     * Returns one printable char for each of the first 64 chars, visited back to front. For a
     * 100-char text it reads index 63 down to 0, so chars past 64 never matter. Each char enters
     * only as the rotate distance c & 0x1f near the end of its step, and the running state carries
     * on to the next char.
     */
    public String scrambleReversed(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 231505788;
        int acc = bitCount ^ 0xdcc7f7c;
        // Null behaves like the empty string and yields an empty result.
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char c = text.charAt(limit - 1 - pos);
            mix += Integer.reverse(acc) ^ acc ^ (state + state) * 835;
            acc += acc << (mix & 0x1f);
            // Two rounds; state sets its own shift distance, so each round depends on the one
            // before.
            for (int round = 0; round < 2; round++) {
                int shifted = acc >>> (state & 0x1f);
                state = shifted - (acc + shifted);
            }
            int next;
            // Compares the wrapped 32-bit square, so a large state whose square overflows to 4 or
            // less takes the else branch.
            if (state * state > 4) {
                int tmp = mix + state - state * acc;
                int base = this.seed;
                next = Integer.reverse(base) ^ tmp ^ tmp * base ^ tmp;
            } else {
                next = state ^ (acc ^ mix);
            }
            state = (next ^ mix) - Integer.rotateLeft(mix, c & 0x1f);
            // Precedence makes this ((rotateLeft(mix, 4) - acc) ^ state) & 0x3f, then plus 32, so
            // each char lies in 32..95: a masked 0 gives a space and 63 gives '_'.
            builder.append((char) (((Integer.rotateLeft(mix, 4) - acc ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Combines two ints with seed into one int. value and other enter together through their XOR,
     * but value is also subtracted again in the countdown loop, so swapping the arguments can
     * change the result.
     */
    public int mixPair(int value, int other) {
        int acc = other ^ value ^ seed;
        int key = Integer.reverseBytes(acc) ^ 0xdcc7d59;
        for (int round = 0; round < 4; round++) {
            if (((0xdcc7d59 | round) ^ 0x11) != round) {
                acc ^= key ^ key;
            } else {
                acc += (acc | 0xdcc7d59) ^ acc & 0x58;
            }
        }
        int mix = 0xdcc7d59 ^ (key + acc) * 237;
        int remaining = 3;
        // Countdown shape used throughout the class: the body runs for remaining 3, 2 and 1, then
        // exits when remaining reaches 0.
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            // Parses as (acc - (mix + value + rotateRight(...))) ^ (key - seed), because ^ binds
            // looser than + and -.
            acc = acc - (mix + value + Integer.rotateRight(mix, seed & 0x1f)) ^ key - seed;
            remaining = next;
        }
        int result = (acc | mix) ^ acc & 0x10 ^ mix - key;
        return (result ^ result - mix) - (key - seed) ^ Integer.rotateLeft(mix, 22) ^ key;
    }

    /**
     * Scales each of the first 32 values by k / (|acc| + 1), where k lies in 1..128 and acc is the
     * running value after that element. The output has min(length, 32) entries, and a null array
     * gives an empty one.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 231504901;
        int acc = bitCount ^ 0xdcc7c05;
        int pos = 0;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        double[] out = new double[limit];
        for (; pos < limit; pos++) {
            // Keeps only the low 32 bits of the IEEE bit pattern. For 1.0 (bits
            // 0x3FF0000000000000) the cast yields 0, so values that differ only in their high word
            // feed the same bits.
            int bits = (int) Double.doubleToLongBits(values[pos]);
            int shifted = acc - (acc >> (bits & 0x1f));
            int step;
            if (state >>> (this.seed & 0x1f) == 0) {
                step = shifted + (((mix | bits) ^ mix & 0x152) - ((mix | shifted) ^ mix & 0x351));
            } else {
                step = shifted ^ (Integer.lowestOneBit(mix) ^ state);
            }
            // Parses as ((seed | mix) ^ (mix & 0x15c)) & 3, a selector in 0..3. Selectors 0, 1 and
            // 2 update state, and selector 3 rewrites step instead.
            int sel = ((this.seed | mix) ^ mix & 0x15c) & 3;
            int left;
            int right;
            if (sel != 0) {
                if (sel == 1) {
                    state ^= (step + bits) * 773 ^ state - state;
                } else if (sel != 2) {
                    if (sel != 3) {
                        state = state ^ step ^ ((state | bits) ^ state & 0x94);
                    } else {
                        step = (state + state) * 931;
                    }
                } else {
                    left = (mix | mix) ^ mix & 0x2e3;
                    right = state << (mix & 0x1f);
                    state = left - right;
                }
            } else {
                left = Integer.reverse(state) ^ step;
                right = mix - state;
                state = left - right;
            }
            acc = step - ((step + bits) * 867 + (mix ^ step));
            mix += Integer.highestOneBit(bits) ^ acc;
            // Casting acc to double before Math.abs keeps Integer.MIN_VALUE positive
            // (2147483648.0), so the divisor is at least 1. A zero input stays zero, and NaN or
            // infinite inputs stay NaN or infinite.
            out[pos] = values[pos] * (((Integer.rotateLeft(mix, 6) ^ state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 chars into consecutive pieces. Each char is appended to the current
     * piece, the piece closes when the low three bits of the mixed value are zero, and any
     * unfinished piece is added at the end. Joined together, the pieces give back the clipped
     * text, and no piece is empty; null or empty text yields a zero-length array.
     */
    public String[] splitChunks(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 231505800;
        int acc = reverse ^ 0xdcc7f88;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            // The char enters twice, once as a rotate distance and once as a multiplier, and both
            // taps are added into state in order.
            int[] taps = new int[2];
            char c = text.charAt(pos);
            // The compound assignment applies the whole right side: state becomes state ^ (state -
            // c).
            state ^= state - c;
            taps[0] = Integer.rotateLeft(acc, c & 0x1f);
            taps[1] = acc * c;
            for (int tap = 0; tap < 2; tap++) {
                state = state + acc + (Integer.reverseBytes(taps[tap]) ^ mix);
            }
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                acc += (Integer.reverse(this.seed) ^ state) + (Integer.highestOneBit(mix) ^ state);
                state += (acc ^ acc) - (mix ^ next);
                remaining = next;
            }
            mix -= (state >> (this.seed & 0x1f)) + (acc + mix) * 519;
            acc = ((acc | state) ^ acc & 0x1af) - (acc << (state & 0x1f));
            builder = builder.append(c);
            // Example: if this test passes only after the second char of "abcd", the result is
            // ["ab", "cd"].
            if (((Integer.rotateLeft(mix, 28) - acc ^ state) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the trailing piece when the last test did not close it; skipping this would drop
        // those chars.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps each of the first 32 values to one int, carrying state, mix and acc from element to
     * element. value enters only in the two selector branches that rebuild mix; in the other two,
     * an element's output comes from the carried values alone.
     */
    public int[] mixInts(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 231504864;
        int acc = bitCount ^ 0xdcc7be0;
        int pos = 0;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        int[] out = new int[limit];
        for (; pos < limit; pos++) {
            int value = values[pos];
            acc = acc * state - (acc + acc);
            int remaining = 3;
            // Three passes. The ternary's condition reads only mix, which does not change inside
            // this loop, so all three passes take the same arm.
            do {
                state ^= (Integer.lowestOneBit(mix) ^ mix) > mix ? acc ^ acc : (acc | state) ^ acc & 0x2a6;
            } while (--remaining > 0);
            int base = this.seed;
            // Unsigned shift by the low five bits of seed; seed does not change during the call,
            // so every element shifts by the same distance.
            mix >>>= base & 0x1f;
            state ^= mix - base;
            int sum = state + mix;
            // Selector in 0..3: 0 leaves mix in place, 1 adds sum to acc, 2 rebuilds mix from
            // value and state, and 3 subtracts value + state from mix.
            int sel = sum & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            acc = state + state;
                        } else {
                            mix -= value + state;
                        }
                    } else {
                        mix = Integer.rotateLeft(state, base & 0x1f) + ((value | state) ^ state & 0x295) ^ mix;
                    }
                } else {
                    acc += sum;
                }
            } else {
                mix -= acc ^ acc;
            }
            // Parses as (rotateLeft(mix, 11) + acc) ^ state.
            out[pos] = Integer.rotateLeft(mix, 11) + acc ^ state;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs: a negative count gives an empty list and 100 gives
     * 64. count also seeds acc, so the list for one count need not be a prefix of the list for a
     * larger count.
     */
    public List<Long> expandLongs(int count) {
        int acc = seed ^ count;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 231505504;
        int key = reverseBytes ^ 0xdcc7e60;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int pos = 0; pos < limit; pos++) {
            int step = mix + (acc + pos ^ (Integer.reverse(pos) ^ mix));
            mix = step + (Integer.highestOneBit(acc) ^ step ^ (step + step) * 631);
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // key + acc equals key exactly when acc is 0 in wrapped arithmetic, so key changes
                // only while acc is zero; otherwise acc is pulled by seed-derived terms.
                if (key + acc == key) {
                    key ^= (mix ^ pos) + mix * mix;
                } else {
                    acc -= (Integer.bitCount(seed) ^ key) - (seed ^ mix);
                }
                remaining = next;
            }
            acc = Integer.rotateLeft(acc ^ acc * acc, mix & 0x1f) - (key + mix) ^ (mix ^ key);
            // The high word is (rotateLeft(mix, 8) - key) ^ acc. The low word is mix masked to its
            // unsigned 32 bits, which stops a negative mix from sign-extending over the high word.
            // Example: high 1 and mix -1 give 0x00000001FFFFFFFF.
            out.add((long) (Integer.rotateLeft(mix, 8) - key ^ acc) << 32 ^ mix & 0xffffffffL);
        }
        return out;
    }

    /**
     * Has the same contract as scaleDoubles with its own update. Each of the first 32 values is
     * multiplied by k / (|acc| + 1), with k in 1..128, and state carries from element to element.
     */
    public double[] rescaleDoubles(double[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 231505570;
        int acc = reverseBytes ^ 0xdcc7ea2;
        int pos = 0;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        double[] out = new double[limit];
        for (; pos < limit; pos++) {
            int bits = (int) Double.doubleToLongBits(values[pos]);
            int remaining = 3;
            do {
                int shift = remaining & 0x1f;
                // A rotation by 3, 2 or 1 leaves state unchanged only for bit patterns that repeat
                // with that period, such as 0 or -1, so only such states take the else branch.
                if (Integer.rotateLeft(state, shift) != state) {
                    acc ^= mix - mix;
                } else {
                    state -= (Integer.highestOneBit(mix) ^ acc) - Integer.rotateLeft(mix, shift);
                }
            } while (--remaining > 0);
            int step = ((acc | bits) ^ acc & 0x92) - (acc + state);
            int next = acc + (((state | step) ^ state & 0x3e2) + state * acc);
            // A signed comparison of two wrapped ints, which decides whether state is shifted and
            // acc rebuilt from seed.
            if ((Integer.reverseBytes(step) ^ next) >= bits) {
                state ^= state << (bits & 0x1f);
                acc = next ^ (this.seed + next) * 445 - bits * state;
            } else {
                acc = next - (state << (bits & 0x1f));
            }
            state += Integer.rotateRight(state, acc & 0x1f) - (step + step) * 77;
            mix = (step | acc) ^ acc & 0x12;
            // Same scaling as the other double method: the factor is in 1..128 over a divisor of
            // at least 1.
            out[pos] = values[pos] * (((Integer.rotateLeft(mix, 22) - acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Scrambles one int with seed through a fixed sequence of steps, so the result depends only on
     * value and seed.
     */
    public int mixSingle(int value) {
        int acc = seed ^ value;
        int key = 0xdcc7f6a ^ Integer.reverse(acc);
        int blend = (acc | key) ^ acc & 0x351;
        int shifted = acc ^ acc << (blend & 0x1f);
        int mix = blend ^ seed + blend;
        int remaining = 3;
        do {
            // (mix + mix) * 891 is always even, so it can only equal remaining on the pass where
            // remaining is 2; the passes with 3 and 1 always rewrite key.
            if ((mix + mix) * 891 != remaining) {
                key ^= key * key - ((shifted | value) ^ shifted & 0x322);
            } else {
                shifted ^= shifted - shifted - (key ^ mix);
            }
        } while (--remaining > 0);
        int shift = value & 0x1f;
        int rotated = mix ^ Integer.rotateLeft(shifted, shift);
        int delta;
        int extra;
        // Compares the wrapped square of key with shifted as signed ints.
        if (key * key <= shifted) {
            shifted -= (shifted + rotated) * 655;
            delta = Integer.rotateRight(shifted, rotated & 0x1f);
            extra = seed + key;
        } else {
            delta = (value | shifted) ^ shifted & 0x21c;
            extra = Integer.rotateRight(key, shift);
        }
        int total = shifted + (delta + extra);
        // Parses as (rotateLeft(rotated, 16) - key) ^ total.
        return Integer.rotateLeft(rotated, 16) - key ^ total;
    }

    /**
     * Emits min(64, max(0, count)) packed longs. The input enters only through acc = seed ^ count,
     * and each element advances key, acc and mix once.
     */
    public List<Long> generateLongs(int count) {
        int acc = seed ^ count;
        int reverse = Integer.reverse(acc);
        int mix = 231505309;
        int key = reverse ^ 0xdcc7d9d;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int pos = 0; pos < limit; pos++) {
            int remaining = 2;
            do {
                if ((Integer.reverse(acc) ^ acc) == remaining) {
                    key ^= Integer.reverseBytes(acc) ^ mix;
                } else {
                    key += (key | remaining) ^ key & 0x89;
                }
            } while (--remaining > 0);
            key += (key + key) * 269 - Integer.rotateRight(key, pos & 0x1f);
            // This is acc plus 950 times acc, so acc is multiplied by 951 per element with
            // wrap-around. An acc of 0 stays 0, which leaves mix unrotated for the whole list.
            acc += (acc + acc) * 475;
            mix = Integer.rotateLeft(mix, acc & 0x1f);
            out.add((long) (Integer.rotateLeft(mix, 21) - key ^ acc) << 32 ^ mix & 0xffffffffL);
        }
        return out;
    }

    /**
     * Folds at most the first 16 rows, and at most the first 16 cells of each row, into one packed
     * long, row by row. Null rows are skipped without touching state, so a null row, an empty row
     * and an absent row give the same result. A null matrix returns the packing of the starting
     * values.
     */
    public long checksumMatrix(int[][] matrix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 231505103;
        int acc = reverseBytes ^ 0xdcc7ccf;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    // All four taps come from the values before this cell and are added into acc
                    // before the cell updates mix.
                    int[] taps = new int[4];
                    int value = matrix[row][col];
                    taps[0] = acc * state;
                    taps[1] = (this.seed | mix) ^ mix & 0x2b6;
                    int shift = value & 0x1f;
                    taps[2] = Integer.rotateRight(state, shift);
                    taps[3] = (this.seed + state) * 97;
                    for (int tap = 0; tap < 4; tap++) {
                        acc += taps[tap] * mix ^ mix + state;
                    }
                    // mix ^ (reverse(value) ^ mix) cancels the old mix, so mix becomes the
                    // bit-reversed cell value.
                    mix ^= Integer.reverse(value) ^ mix;
                    int merged = acc | acc;
                    int left = state ^ (acc & 0x308 ^ merged) - (Integer.reverseBytes(state) ^ state);
                    int scaled = (acc + mix) * 601 + (acc & 0x1bb ^ merged);
                    int next = left + ((mix << shift) + (this.seed ^ left));
                    acc = (Integer.bitCount(scaled - (scaled >> (next & 0x1f))) ^ next) + (Integer.lowestOneBit(next) ^ mix);
                    state = next ^ acc - acc - mix * next;
                }
            }
        }
        // High word: rotateLeft(mix, 23) ^ state ^ acc. Low word: mix as unsigned 32 bits.
        return (long) (Integer.rotateLeft(mix, 23) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Straight-line scramble of one int with seed, with no loops or branches.
     */
    public int scrambleInt(int value) {
        int acc = seed ^ value;
        int key = 0xdcc7c42 ^ Integer.reverse(acc);
        int blend = acc + key ^ (Integer.reverseBytes(acc) ^ key);
        int offset = key - 109051644;
        int high = Integer.highestOneBit(blend) ^ offset ^ seed * offset;
        int mixed = offset ^ ((high | blend) ^ high & 0x2e9) + (value + offset) * 893;
        int shifted = blend + (blend >>> (blend & 0x1f));
        int squared = mixed ^ shifted * shifted + (mixed - 1);
        return shifted ^ Integer.rotateLeft(high - (shifted - squared), 24) + squared;
    }

    /**
     * Returns min(length, 32) bytes, and null gives an empty array. Each position advances key,
     * then step, acc and mix, then three rounds rewrite key. The output byte is the low eight bits
     * of (rotateLeft(mix, 17) + key) ^ acc.
     */
    public byte[] maskBytes(byte[] data, int salt) {
        int acc = salt ^ seed;
        int reverse = Integer.reverse(acc);
        int mix = 231505237;
        int key = reverse ^ 0xdcc7d55;
        int pos = 0;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        byte[] out = new byte[limit];
        for (; pos < limit; pos++) {
            byte current = data[pos];
            // Shift distances use the low five bits, the same bits Java would use for an int
            // shift.
            key -= (key << (acc & 0x1f)) + (acc - seed);
            int step = mix - (Integer.lowestOneBit(mix) ^ key ^ mix >>> (seed & 0x1f));
            int doubled = step + step;
            acc = doubled + (doubled << (step & 0x1f));
            mix = step ^ (key + key) * 243;
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int product = acc * mix;
                // next is 2, 1 and 0 across the three rounds, so the last round subtracts product
                // - 0.
                key = product + (mix * product - (product - next));
                remaining = next;
            }
            out[pos] = (byte) (Integer.rotateLeft(mix, 17) + key ^ acc);
        }
        return out;
    }

    /**
     * Scans the first 32 values and computes a mixed value at each position. It returns the
     * highest position whose mixed value equals target, or -1 when none does or values is null or
     * empty. Example: if positions 2 and 5 both match, the later assignment leaves 5.
     */
    public int findLastMatch(int[] values, int target) {
        int acc = this.seed ^ target;
        int bitCount = Integer.bitCount(acc);
        int mix = 231505738;
        int key = bitCount ^ 0xdcc7f4a;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int pos = 0; pos < limit; pos++) {
            int value = values[pos];
            // state is reset to seed at every position, so only key, acc and mix carry between
            // elements.
            int state = this.seed;
            // Parses as (mix >> (state & 0x1f)) & 3, a selector in 0..3; selector 0 changes acc
            // and the others change key.
            int sel = mix >> (state & 0x1f) & 3;
            if (sel != 0) {
                int delta;
                if (sel != 1) {
                    if (sel != 2) {
                        delta = ((key | value) ^ key & 0x208) - (Integer.reverse(mix) ^ acc);
                    } else {
                        key = (key + key) * 403;
                        delta = state ^ acc;
                    }
                } else {
                    delta = (Integer.reverseBytes(acc) ^ key) + ((acc | acc) ^ acc & 0x41);
                }
                key += delta;
            } else {
                acc -= (mix ^ key) + (mix + key) * 953;
            }
            key += mix ^ mix;
            mix += Integer.rotateRight(key, acc & 0x1f);
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Signed comparison; next runs 2, 1, 0, so reverse(next) is a large power-of-two
                // pattern, then 0.
                if ((Integer.reverse(next) ^ key) >= acc) {
                    acc += Integer.rotateRight(key, acc & 0x1f);
                } else {
                    key = key * next ^ (this.seed + key) * 337;
                }
                remaining = next;
            }
            acc = (acc >> (acc & 0x1f)) + (Integer.lowestOneBit(value) ^ mix);
            // target also seeds acc, so a different target changes the whole sequence, not only
            // this comparison.
            if ((Integer.rotateLeft(mix, 3) - key ^ acc) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Produces min(64, max(0, count)) packed longs, each from one update of key, acc and mix,
     * starting from seed ^ count.
     */
    public List<Long> deriveLongs(int count) {
        int acc = seed ^ count;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 231505537;
        int key = reverseBytes ^ 0xdcc7e81;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int pos = 0; pos < limit; pos++) {
            // Parses as (seed + mix) & 3; selectors 2 and 3 share the key update.
            int sel = seed + mix & 3;
            if (sel != 0) {
                if (sel != 1) {
                    key ^= key - pos;
                } else {
                    acc ^= (acc + acc) * 415 - ((mix | acc) ^ mix & 0x1d2);
                }
            } else {
                acc -= (acc >>> (mix & 0x1f)) + ((acc | key) ^ acc & 0x278);
            }
            int step = (key + key * acc) * mix + Integer.rotateLeft(acc, acc & 0x1f);
            key = step ^ (acc ^ pos) + (mix ^ step);
            acc ^= (seed + key) * 535 + key * acc;
            // (key + key) * 981 is twice an integer, so mix is even here and each packed low word
            // is even.
            mix = (key + key) * 981;
            out.add((long) (Integer.rotateLeft(mix, 15) - key ^ acc) << 32 ^ mix & 0xffffffffL);
        }
        return out;
    }

    /**
     * Uses the same splitting rules as splitChunks, but a piece closes when the low two bits of
     * its test value are zero. The result is a zero-length array for null or empty text.
     */
    public String[] splitSegments(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 231504875;
        int acc = reverse ^ 0xdcc7beb;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char c = text.charAt(pos);
            mix -= (acc | state) ^ acc & 0x332;
            state = state - (mix >>> (mix & 0x1f)) + Integer.rotateLeft(acc, acc & 0x1f) ^ Integer.rotateLeft(acc, this.seed & 0x1f);
            acc += (this.seed + mix) * 759;
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((acc ^ acc) <= mix) {
                    acc = ((acc | state) ^ acc & 0x352) - (acc + mix);
                } else {
                    state ^= acc * acc;
                }
                remaining = next;
            }
            builder = builder.append(c);
            // Parses as ((rotateLeft(mix, 1) - acc) ^ state) & 3.
            if (((Integer.rotateLeft(mix, 1) - acc ^ state) & 3) == 0) {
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
     * Maps the first 32 values to mixed ints, then sorts those mixed ints in place. The output
     * holds transformed values in order, not the inputs.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int state = this.seed;
        int mix = 0xdcc7c0a ^ Integer.bitCount(state);
        int start = 0;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        int[] out = new int[limit];
        for (int pos = 0; pos < limit; pos++) {
            int value = values[pos];
            // Arithmetic shift, so a negative state stays negative.
            int shifted = state >> (mix & 0x1f);
            int step = mix - (mix - mix);
            int remaining = 2;
            do {
                int sum = step + (shifted ^ shifted);
                int product = sum * state;
                step = sum + this.seed ^ product;
            } while (--remaining > 0);
            int diff = shifted - step;
            for (int round = 0; round < 4; round++) {
                // When the rotate matches, state absorbs seed * diff; otherwise diff absorbs
                // state, for four rounds.
                if (Integer.rotateLeft(step, diff & 0x1f) == diff) {
                    state += this.seed * diff;
                } else {
                    diff += state;
                }
            }
            // Parses as ((step + diff) * 679) ^ (value + diff); value enters here and reaches
            // later elements through mix.
            mix = (step + diff) * 679 ^ value + diff;
            out[pos] = Integer.rotateLeft(diff, 29) ^ state ^ mix;
        }
        // Selection sort: largest first when descending, smallest first otherwise.
        int nextStart;
        // Each pass finds the extreme of out[start..limit) and swaps it to start; strict
        // comparisons keep the first of equal values. Example, ascending on [3, 1, 2]: pass 0
        // gives [1, 3, 2], pass 1 gives [1, 2, 3], and pass 2 swaps index 2 with itself.
        for (; start < limit; start = nextStart) {
            int scan;
            nextStart = scan = start + 1;
            int best = start;
            for (; scan < limit; scan++) {
                if (descending ? out[scan] > out[best] : out[scan] < out[best]) {
                    best = scan;
                }
            }
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Copies entries into a new insertion-ordered map. Each key becomes prefix + original key + a
     * hex suffix from the running values, and each value is copied as String.valueOf, so a null
     * value becomes "null". Null entries give an empty map, and a null prefix acts as the empty
     * string.
     */
    public Map<String, String> prefixKeys(Map<String, String> entries, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 231505276;
        int acc = reverseBytes ^ 0xdcc7d7c;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode cannot fail here.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int base = this.seed;
            int diff = mix - (mix ^ base);
            int step;
            // diff is mix - (mix ^ seed).
            if (diff + acc == 17) {
                step = diff ^ acc >>> (state & 0x1f);
                acc ^= (acc | state) ^ acc & 0x105;
            } else {
                step = diff ^ hashCode + state;
            }
            acc -= step - base;
            mix = step + ((acc >> (base & 0x1f)) - (step ^ state));
            // toHexString prints the int as unsigned lowercase hex without leading zeros, 1 to 8
            // digits; with prefix "p" and key "id", a suffix 0x1f gives "pid1f". Two entries whose
            // built keys coincide collapse into one, and the later value wins.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 30) + acc ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Like scrambleReversed, emits one char in 32..95 for each of the first 64 chars, visited last
     * to first. Here the char also picks the update branch through (mix ^ c) & 3 and feeds state
     * directly.
     */
    public String encodeReversed(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 231505608;
        int acc = bitCount ^ 0xdcc7ec8;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char c = text.charAt(limit - 1 - pos);
            int blend = mix ^ c;
            // Selector 0 rewrites mix, 1 rebuilds state from c, 2 subtracts a rotated acc from
            // state, and 3 adds a seed-rotated mix to mix.
            int sel = blend & 3;
            if (sel != 0) {
                if (sel != 1) {
                    int delta;
                    if (sel != 2) {
                        if (sel == 3) {
                            mix += Integer.rotateRight(mix, this.seed & 0x1f);
                        } else {
                            delta = acc - mix;
                            state -= delta;
                        }
                    } else {
                        delta = Integer.rotateLeft(acc, state & 0x1f) - (acc ^ acc);
                        state -= delta;
                    }
                } else {
                    state = (state >>> (c & 0x1f)) + blend;
                }
            } else {
                mix ^= ((mix | acc) ^ mix & 0x24a) + (this.seed + mix);
            }
            int base = this.seed;
            // Signed comparison of mix - seed with the char code (0..65535).
            if (mix - base < c) {
                int shifted = state + (acc << (base & 0x1f));
                state = shifted & 0x2f2 ^ (shifted | c);
            } else {
                acc += state + acc ^ acc - mix;
            }
            int step = state ^ ((c + acc) * 59 ^ acc >> (mix & 0x1f));
            int scaled = step ^ (mix + step) * 125;
            int pair = mix ^ acc;
            mix = Integer.reverseBytes(mix) ^ acc ^ pair;
            int current = this.seed;
            acc -= acc >>> (current & 0x1f);
            state = scaled + Integer.rotateRight(acc, current & 0x1f);
            // Parses as ((rotateLeft(mix, 24) + acc) ^ state) & 0x3f, plus 32.
            builder.append((char) (((Integer.rotateLeft(mix, 24) + acc ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Has the same contract as findLastMatch: it returns the last position among the first 32
     * whose mixed value equals target, else -1.
     */
    public int lastMatchIndex(int[] values, int target) {
        int acc = seed ^ target;
        int key = 0xdcc7cc4 ^ Integer.reverse(acc);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int pos = 0; pos < limit; pos++) {
            int value = values[pos];
            int blend = (seed | acc) ^ acc & 0x1d;
            int masked = blend & 0x3d6 ^ (blend | key);
            int diff = key - value;
            int remaining = 4;
            do {
                acc = acc ^ (acc ^ acc ^ masked * masked) ^ seed;
            } while (--remaining > 0);
            // key is rebuilt from value and the previous key, carrying earlier elements forward.
            key = diff ^ value * diff;
            // Parses as (rotateLeft(masked - (diff >>> (value & 0x1f)), 27) ^ acc ^ key) ==
            // target.
            if ((Integer.rotateLeft(masked - (diff >>> (value & 0x1f)), 27) ^ acc ^ key) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Scrambles one int with seed; the loop body runs once, and the method returns from inside the
     * loop when the countdown reaches zero.
     */
    public int foldInt(int value) {
        int acc = seed ^ value;
        int key = Integer.reverse(acc) ^ 0xdcc7d9d;
        int blend = 0xdcc7d9d ^ (Integer.highestOneBit(acc) ^ acc) + (231505309 + key);
        int state = (acc >> (blend & 0x1f)) - (blend + blend) * 871;
        int remaining = 1;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                return Integer.rotateLeft(blend - (state << (value & 0x1f) ^ (state ^ key)), 25) + key ^ state;
            }
            int shift = value & 0x1f;
            int step = state - (Integer.rotateRight(blend, shift) - (key >>> shift));
            state = step ^ (step >> (seed & 0x1f) ^ ((blend | step) ^ blend & 0x290));
            remaining = next;
        }
    }

    /**
     * Steps the state once for each cell in the first 16 of each of the first 16 rows and returns
     * a packed long. Null rows are skipped and leave the state unchanged.
     */
    public long digestMatrix(int[][] matrix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 231505754;
        int acc = bitCount ^ 0xdcc7f5a;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][col];
                    acc -= mix ^ acc;
                    int remaining = 4;
                    do {
                        mix -= this.seed * mix + (mix + mix);
                        state = ((state | mix) ^ mix & 0x29a) + (acc + state);
                    } while (--remaining > 0);
                    int shift = state & 0x1f;
                    Integer.rotateRight(state, shift);
                    Integer.rotateRight(state, acc & 0x1f);
                    for (int round = 0; round < 3; round++) {
                        acc -= Integer.rotateRight(acc, shift) + state * state;
                    }
                    mix += mix - acc;
                    int step = state ^ (Integer.bitCount(state) ^ mix) + ((mix | mix) ^ mix & 0x1aa);
                    state = step - step * step;
                }
            }
        }
        // Parses the high word as (rotateLeft(mix, 6) + acc) ^ state; the low word is unsigned
        // mix.
        return (long) (Integer.rotateLeft(mix, 6) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns running totals: out[i] is the sum of the packed longs made for elements 0 through i,
     * using long addition that wraps on overflow. Example: per-element packs a, b, c give [a, a +
     * b, a + b + c]. Null or empty input gives an empty array.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 231505200;
        int acc = reverseBytes ^ 0xdcc7d30;
        int pos = 0;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        long[] out = new long[limit];
        long prefix = 0L;
        for (; pos < limit; pos++) {
            int value = values[pos];
            int shift = value & 0x1f;
            int step = acc ^ (Integer.rotateLeft(mix, shift) ^ state + mix);
            // Selector in 0..3: 0 and 1 rebuild mix, 2 reshapes step, and 3 changes state.
            int sel = (step ^ state) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            mix -= step + mix;
                        } else {
                            state ^= (this.seed ^ state) - (step + mix) * 345;
                        }
                    } else {
                        step -= step << (this.seed & 0x1f);
                    }
                } else {
                    mix = Integer.rotateLeft(step, mix & 0x1f);
                }
            } else {
                mix = Integer.highestOneBit(state) ^ state;
            }
            acc = step + ((state + step) * 671 - ((this.seed | state) ^ state & 0x68));
            state += (acc + acc) * 783 + (mix + value);
            // Parses as ((value | acc) ^ (acc & 0x16)) ^ (acc << shift).
            mix += (value | acc) ^ acc & 0x16 ^ acc << shift;
            prefix += (long) (Integer.rotateLeft(mix, 11) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
            out[pos] = prefix;
        }
        return out;
    }

    /**
     * Splits like splitChunks, but a piece closes when bit 2 of its test value is clear. Returns
     * the ArrayList itself, which is empty for null or empty text.
     */
    public List<String> splitToList(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 231505221;
        int acc = reverse ^ 0xdcc7d45;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char c = text.charAt(pos);
            for (int round = 0; round < 4; round++) {
                acc += mix * acc;
            }
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Holds when acc * (state - 1) is 0 modulo 2^32, for example when acc is 0 or
                // state is 1.
                if (acc * state == acc) {
                    state -= state + acc - mix * state;
                } else {
                    mix ^= state >>> (mix & 0x1f);
                }
                remaining = next;
            }
            int step = state - (Integer.rotateLeft(mix, mix & 0x1f) ^ (mix ^ mix));
            mix ^= mix + mix - (step + step);
            state = acc - this.seed;
            builder = builder.append(c);
            // Tests only the bit with value 4, so about one kind of state pattern in two closes a
            // piece.
            if (((Integer.rotateLeft(mix, 29) ^ state ^ acc) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Scrambles one int with seed through a fixed sequence with one branch.
     */
    public int twistInt(int value) {
        int acc = seed ^ value;
        int key = Integer.bitCount(acc) ^ 0xdcc7d87;
        int mix = 231505287 + ((231505287 + value) * 441 + Integer.rotateLeft(key, 7));
        for (int round = 0; round < 2; round++) {
            mix ^= Integer.bitCount(acc) ^ mix;
        }
        int state = acc + (key - mix + (key ^ mix));
        // Signed overflow test. It holds when key is non-negative and the sum does not wrap, or
        // key is negative and it does. Example: state Integer.MAX_VALUE and key 1 wrap to
        // MIN_VALUE, so the else branch runs.
        if (state + key >= state) {
            key = key - value + mix * state;
        } else {
            state -= Integer.rotateRight(mix, key & 0x1f) + (seed + mix);
        }
        // Parses as (rotateLeft(mix + state + key, 8) - key) ^ state.
        return Integer.rotateLeft(mix + (state + key), 8) - key ^ state;
    }

    /**
     * Folds the first 16 cells of each of the first 16 rows into a packed long. Each cell goes
     * through a three-pass shift loop, then a rotate by the cell's low five bits. Null rows are
     * skipped.
     */
    public long hashMatrix(int[][] matrix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 231504893;
        int acc = reverseBytes ^ 0xdcc7bfd;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][col];
                    int remaining = 3;
                    do {
                        // state shifts mix by its own low five bits and accumulates the result.
                        state += mix << (state & 0x1f);
                        acc = Integer.rotateRight(state, acc & 0x1f);
                    } while (--remaining > 0);
                    acc = state + this.seed - (mix + value);
                    // value enters both through the subtraction in acc and as the rotate distance
                    // here.
                    state = (Integer.highestOneBit(mix) ^ mix) + Integer.rotateLeft(acc, value & 0x1f);
                    mix = mix - (Integer.lowestOneBit(this.seed) ^ mix) - this.seed * state;
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 23) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Counts items under composed keys: the trimmed item text (null as "") followed by a hex
     * suffix from the running mix values. The map keeps first-seen order, and each later item with
     * the same key adds one. Example: " a " with suffix 0x1c is counted under "a1c". Only the
     * first 32 items are read, and a null array gives an empty map.
     */
    public Map<String, Integer> countTagged(String[] items) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 231505651;
        int acc = reverse ^ 0xdcc7ef3;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int pos = 0; pos < limit; pos++) {
            String item = items[pos];
            if (item != null) {
                item.hashCode();
            }
            int remaining = 3;
            do {
                int base = this.seed;
                // Signed comparison of the wrapped product acc * seed with state; three passes.
                if (acc * base < state) {
                    mix = mix * mix + base * state;
                } else {
                    acc = mix - acc ^ ((acc | state) ^ acc & 0x263);
                }
            } while (--remaining > 0);
            int same = state ^ (state ^ state);
            int step = same + (Integer.highestOneBit(same) ^ acc);
            mix = (step + step) * 935;
            state = mix >>> (mix & 0x1f);
            String raw = items[pos];
            // & 0x1f limits the suffix to 0..31, printed as "0" through "1f".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 19) ^ state ^ acc) & 0x1f);
            Integer existing = counts.get(key);
            int count = 1;
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Runs value through a new app.mixing.IntMixer first, then scrambles that result with seed;
     * value reaches the outcome only through IntMixer.mix.
     */
    public int chainedMix(int value) {
        int mixed = new app.mixing.IntMixer().mix(value);
        int acc = seed ^ mixed;
        int key = Integer.reverse(acc) ^ 0xdcc7ce6;
        int blend = acc + ((mixed | key) ^ key & 0xaa ^ (Integer.reverseBytes(key) ^ key));
        int mix = 231505126 + (key >>> 6);
        int diff = blend - mix ^ key;
        int state = diff - (blend >> (mix & 0x1f) ^ (diff + mix) * 387);
        // Parses as ((mix | mix) ^ (mix & 0x3b9)) >= state, a signed comparison.
        if (((mix | mix) ^ mix & 0x3b9) >= state) {
            state += state ^ state;
            blend -= (blend | mix) ^ blend & 0x57 ^ (seed + blend) * 145;
        } else {
            mix = (state + blend) * 851 + (mix >> (state & 0x1f));
        }
        // Parses as blend ^ (rotateLeft(mix, 20) - state).
        return blend ^ Integer.rotateLeft(mix, 20) - state;
    }

    /**
     * Hashes the first 64 chars of text, visited last to first, with salt and seed into one int.
     * Null text hashes like the empty string and returns the starting values folded.
     */
    public int hashWithSeed(String text, int salt) {
        int acc = salt ^ seed;
        int reverse = Integer.reverse(acc);
        int mix = 231504974;
        int key = reverse ^ 0xdcc7c4e;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            char c = text.charAt(limit - 1 - pos);
            int rotated = Integer.rotateRight(key, mix & 0x1f) - key * mix;
            int step = mix + (mix >> (c & 0x1f));
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // next runs 3, 2, 1, 0, so this compares step against rotated shifted by each
                // countdown value.
                if (step - next != rotated) {
                    step *= acc;
                } else {
                    acc += rotated;
                }
                remaining = next;
            }
            int shift;
            // Holds when rotated is non-positive and the sum does not wrap, or rotated is positive
            // and it does.
            if (rotated + acc <= acc) {
                shift = rotated + rotated - (rotated ^ acc) ^ rotated;
                step = acc - shift;
            } else {
                shift = acc - step + rotated;
            }
            int blend = step ^ (Integer.reverse(seed) ^ step) - (acc + step) * 155;
            key = blend << (shift & 0x1f);
            // reverseBytes on the widened char moves its code into the top bytes; for example, 'A'
            // (0x41) becomes 0x41000000.
            mix = blend + ((Integer.reverseBytes(c) ^ blend) - (blend - blend));
        }
        return Integer.rotateLeft(mix, 31) + key ^ acc;
    }

    /**
     * Folds the first 32 longs, taken from index limit-1 down to 0, into a packed long.
     */
    public long hashLongs(long[] data) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 231505440;
        int acc = bitCount ^ 0xdcc7e20;
        int pos = 0;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        for (; pos < limit; pos++) {
            long v = data[limit - 1 - pos];
            // XORs the high half into the low half before truncating; for example,
            // 0x0000000100000002 gives 3.
            int lo = (int) (v ^ v >>> 32);
            int blend = acc ^ ((this.seed | mix) ^ mix & 0x342) + (Integer.reverse(mix) ^ mix);
            int base = this.seed;
            acc = mix + lo + blend * base;
            int tmp = mix + ((acc << (acc & 0x1f)) - (mix - base));
            int remaining = 2;
            do {
                if (acc + acc == state) {
                    state ^= (state >>> (lo & 0x1f)) - (state + tmp);
                } else {
                    acc = ((state | acc) ^ state & 0x17f) + ((acc | acc) ^ acc & 0x149) ^ acc;
                }
            } while (--remaining > 0);
            // Arithmetic shift, so a negative tmp keeps mix negative.
            mix = tmp >> (tmp & 0x1f);
        }
        return (long) (Integer.rotateLeft(mix, 23) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Uses the same per-long folding as hashLongs, but in forward order and with its own update.
     */
    public long foldLongs(long[] data) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 231505462;
        int acc = reverse ^ 0xdcc7e36;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = data[i];
            int lo = (int) (v ^ v >>> 32);
            int diff = state - (acc - state);
            int tmp = mix + (diff >>> (diff & 0x1f));
            int shifted = acc << (tmp & 0x1f) ^ acc - lo;
            for (int j = 0; j < 3; j++) {
                // Signed comparison of shifted - acc with acc, checked on each of three passes.
                if (shifted - acc >= acc) {
                    acc ^= (acc | lo) ^ acc & 0x89;
                } else {
                    // j is 0, 1, 2, so tmp * j is 0 on the first pass.
                    tmp ^= Integer.rotateLeft(shifted, j & 0x1f) - tmp * j;
                }
            }
            state = shifted + (Integer.bitCount(tmp) ^ acc);
            mix = tmp + (acc ^ acc ^ state - tmp);
        }
        return (long) (Integer.rotateLeft(mix, 11) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns one byte for each of the first 32 input bytes. Each output comes from the current
     * byte and the values carried from earlier bytes; null gives an empty array.
     */
    public byte[] transformBytes(byte[] data, int salt) {
        int acc = salt ^ this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 231505358;
        int key = reverseBytes ^ 0xdcc7dce;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        byte[] out = new byte[limit];
        for (int pos = 0; pos < limit; pos++) {
            byte b = data[pos];
            // b is sign-extended before masking, so byte -1 gives a shift of 31, while (b + step)
            // below uses -1 itself.
            int step = key << (b & 0x1f) ^ (acc + acc) * 813;
            int base = this.seed;
            mix -= (step + base) * 625;
            acc += base ^ acc;
            for (int round = 0; round < 3; round++) {
                // (step + round) * 211 wraps, so this signed comparison can flip between rounds.
                if ((step + round) * 211 <= mix) {
                    mix ^= acc - mix;
                } else {
                    mix -= step ^ step;
                }
            }
            key = step ^ this.seed + mix + (b + step) * 803;
            // The cast keeps only the low eight bits.
            out[pos] = (byte) (Integer.rotateLeft(mix, 24) + key ^ acc);
        }
        return out;
    }

    /**
     * Returns one mixed int per input, in input order, rather than a permutation of the inputs.
     * state, mix and acc carry across the first 32 values.
     */
    public int[] shuffleInts(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 231505127;
        int acc = reverse ^ 0xdcc7ce7;
        int pos = 0;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        int[] out = new int[limit];
        for (; pos < limit; pos++) {
            int value = values[pos];
            int step = Integer.rotateLeft(mix, acc & 0x1f) ^ mix + value;
            int remaining = 2;
            int blend;
            do {
                blend = state ^ step;
            } while (--remaining > 0);
            // Parses as (step - blend) & 3.
            int sel = step - blend & 3;
            int delta;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel == 3) {
                            step ^= (this.seed + step) * 189 ^ ((step | step) ^ step & 0x3c6);
                        } else {
                            delta = Integer.rotateRight(blend, this.seed & 0x1f);
                            state += delta;
                        }
                    } else {
                        delta = blend * step + (state - blend);
                        state += delta;
                    }
                } else {
                    delta = (this.seed | blend) ^ blend & 0x151;
                    state += delta;
                }
            } else {
                delta = Integer.highestOneBit(blend) ^ step;
                state += delta;
            }
            acc = (state ^ blend) + (this.seed + blend) * 249 + blend;
            int diff = step - (((state | state) ^ state & 0x21d) + (state >>> (step & 0x1f)));
            int shift = acc & 0x1f;
            mix = diff ^ (acc >>> (diff & 0x1f)) - (state >> shift) ^ state + state - Integer.rotateLeft(state, shift);
            // Parses as (rotateLeft(mix, 8) - acc) ^ state.
            out[pos] = Integer.rotateLeft(mix, 8) - acc ^ state;
        }
        return out;
    }

    /**
     * Like countTagged, counts items under the trimmed text plus a 0..1f hex suffix. Here each
     * item's hashCode (0 for null) feeds the state, so the suffix depends on the item and on every
     * earlier one.
     */
    public Map<String, Integer> tallyTagged(String[] items) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 231504825;
        int acc = reverseBytes ^ 0xdcc7bb9;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int pos = 0; pos < limit; pos++) {
            String item = items[pos];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int shift = hash & 0x1f;
            mix ^= state << shift;
            int product = acc ^ mix * state;
            int blend = product ^ mix + product;
            // Parses as ((mix + state) * 137) & 3.
            int sel = (mix + state) * 137 & 3;
            int count = 1;
            // Selector 0 uses blend - (blend >> shift), 1 uses blend ^ (hash + blend), and 2 and 3
            // use blend ^ a seed-and-state term.
            int picked = sel != 0 ? blend ^ (sel != 1 ? ((this.seed | mix) ^ mix & 0x150) + (blend >> (state & 0x1f)) : hash + blend)
                    : blend - (blend >> shift);
            int base = this.seed;
            acc = picked * base ^ base + state;
            for (int round = 0; round < 2; round++) {
                // Signed comparison with round (0, then 1).
                if ((acc + state) * 151 >= round) {
                    mix = mix + state + (mix + mix);
                } else {
                    mix ^= this.seed + mix ^ Integer.rotateLeft(mix, acc & 0x1f);
                }
            }
            String raw = items[pos];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 17) ^ state ^ acc) & 0x1f);
            Integer existing = counts.get(key);
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Maps the first 32 values to mixed ints, carrying state between them, then selection-sorts
     * the mixed ints. Sorted entries no longer line up with input positions.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 231504847;
        int acc = bitCount ^ 0xdcc7bcf;
        int start = 0;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        int[] out = new int[limit];
        for (int pos = 0; pos < limit; pos++) {
            int value = values[pos];
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Compares acc shifted by next (2, 1, 0) with mix; otherwise state absorbs its own
                // wrapped square.
                if (acc >> (next & 0x1f) == mix) {
                    mix ^= (state + value) * 137 ^ state - value;
                } else {
                    state += state * state;
                }
                remaining = next;
            }
            int step = mix + (acc + state) * 515;
            int base = this.seed;
            if (((acc | base) ^ acc & 0x11a) >= acc) {
                step ^= step ^ step;
                acc ^= (step + step) * 707;
            } else {
                state += step + step - (state + state);
            }
            acc = state + state - (acc + acc);
            mix = step ^ acc + step - (base + step);
            out[pos] = Integer.rotateLeft(mix, 17) - acc ^ state;
        }
        // Selection sort: largest first when descending, smallest first otherwise.
        int nextStart;
        // Example, descending on [2, 5, 5]: pass 0 picks the first 5 and gives [5, 2, 5], pass 1
        // picks index 2 and gives [5, 5, 2], and pass 2 swaps in place.
        for (; start < limit; start = nextStart) {
            int scan;
            nextStart = scan = start + 1;
            int best = start;
            for (; scan < limit; scan++) {
                if (descending ? out[scan] > out[best] : out[scan] < out[best]) {
                    best = scan;
                }
            }
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Has the same shape as sortMixed with its own mixing. It returns the mixed values sorted, not
     * positions or ranks.
     */
    public int[] rankMixed(int[] values, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 231505601;
        int acc = reverseBytes ^ 0xdcc7ec1;
        int start = 0;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        int[] out = new int[limit];
        for (int pos = 0; pos < limit; pos++) {
            int value = values[pos];
            int shift = value & 0x1f;
            int diff = mix - Integer.rotateLeft(state, shift);
            int rotated = Integer.rotateLeft(state, acc & 0x1f);
            // Parses as ((diff + value) * 235) & 3; selectors 2 and 3 share the acc update.
            int sel = (diff + value) * 235 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc = Integer.rotateRight(rotated, rotated & 0x1f);
                } else {
                    rotated -= diff ^ Integer.highestOneBit(value);
                }
            } else {
                rotated ^= Integer.rotateRight(rotated, this.seed & 0x1f) + (Integer.highestOneBit(diff) ^ rotated);
            }
            mix = Integer.reverseBytes(this.seed) ^ acc;
            // Holds when value is non-negative and the subtraction does not wrap, or value is
            // negative and it does.
            if (mix - value <= mix) {
                state = rotated + (((this.seed | acc) ^ acc & 0x332) + (rotated + acc));
                acc += ((mix | acc) ^ mix & 0xe3) + (mix >> shift);
            } else {
                state = rotated ^ ((mix | acc) ^ mix & 0x2b);
            }
            acc += value * acc;
            out[pos] = Integer.rotateLeft(mix, 21) ^ state ^ acc;
        }
        // Selection sort: largest first when descending, smallest first otherwise.
        int nextStart;
        // Sorting starts only after every element is mixed, so the mixing still follows input
        // order.
        for (; start < limit; start = nextStart) {
            int scan;
            nextStart = scan = start + 1;
            int best = start;
            for (; scan < limit; scan++) {
                if (descending ? out[scan] > out[best] : out[scan] < out[best]) {
                    best = scan;
                }
            }
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }
}
