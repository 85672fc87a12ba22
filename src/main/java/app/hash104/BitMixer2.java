/*
 * Turns ints, strings, arrays, 16 by 16 matrices and string maps into hash-like ints, longs, byte
 * and double arrays, histogram bins, chunk lists and re-keyed maps. Most methods start three local
 * int states from the public seed field, often XORed with a key or the input value. They push each
 * input element through shifts, rotations, bit reversals and multiplications, then build the
 * result from a final combination of those states. No method assigns a field, so each call depends
 * only on its arguments and on the current seed. Inputs are capped at 32 array elements, 64
 * characters, 16 rows by 16 columns or 64 sequence items, and null inputs are treated as empty.
 */
package app.hash104;

import app.hash40.HashEngine;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Utility class for hash-driven operations at various levels.
 */
public final class BitMixer2 {

    /**
     * Public and writable; methods read it at call time, so reassigning it changes later results
     * for identical arguments. Shift and rotate amounts derived from it use only its low five
     * bits.
     */
    public int seed = 563858;
    public final long salt;

    /**
     * The only constructor; it fixes salt and leaves seed at its field initializer.
     */
    public BitMixer2() {
        salt = 167454670L;
    }

    /**
     * Produces one output byte for each of the first 32 input bytes, with state started from key
     * XOR seed. State carries across iterations, so each output byte depends on every earlier
     * input byte as well as its own. A null or empty array yields an empty array.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int state1 = key ^ seed;
        int reverseBytes = Integer.reverseBytes(state1);
        int state2 = 167455658;
        int state3 = reverseBytes ^ 0x9fb2baa;

        // The cap keeps work bounded: a 100-byte array gives a 32-byte result, and bytes past
        // index 31 have no effect.
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            byte val = data[i];
            // val is a signed byte, so 0xFF enters this arithmetic as -1, not 255.
            state1 -= (state3 + state1) * 133 - state1 * val;
            int mix = state2 - (state3 - state1 + state3 * val);
            if ((seed + mix) * 49 != val) {
                state3 += (state3 + state1) * 261;
                Integer.rotateRight(mix, state1 & 0x1f);
            }
            state2 = state1 >>> (state3 & 0x1f);
            // Two rounds, each adding state1 rotated right by the low five bits of seed; the
            // distance does not change between rounds.
            for (int round = 0; round < 2; round++) {
                state1 += Integer.rotateRight(state1, seed & 0x1f) + (state3 - state3);
            }
            // Subtraction binds before XOR, so this is (rotateLeft(state2, 22) - state3) ^ state1,
            // and the byte cast keeps only the low eight bits.
            result[i] = (byte) (Integer.rotateLeft(state2, 22) - state3 ^ state1);
        }

        return result;
    }

    /**
     * Maps one int to another without loops. It starts from value XOR seed, applies one of two
     * adjustments chosen by a signed comparison, then one of three branches selected from seed
     * alone, and finally folds a high and a low part together.
     */
    public int scrambleInt(int value) {
        int state1 = this.seed ^ value;
        int reverse = Integer.reverse(state1);
        int state2 = 167455086;
        int state3 = reverse ^ 0x9fb296e;
        int mix = (state1 | state3) ^ state3 & 0x388;
        int acc = state3 + (this.seed + mix ^ ((state3 | 0x9fb296e) ^ state3 & 0x3cb));
        int step;
        // True for a small negative mix, e.g. mix = -1 gives 167455087. For mix near
        // Integer.MIN_VALUE the subtraction wraps negative and the else branch runs; positive mix
        // never satisfies it.
        if (167455086 - mix > 167455086) {
            step = mix + (Integer.highestOneBit(acc) ^ mix);
            acc += 167455086 * step + (acc - acc);
        } else {
            step = mix - (Integer.rotateLeft(acc, 14) + (acc + value) * 535);
        }
        int base = this.seed;
        // Subtraction binds before &, so sel = (167455086 - seed) & 3, in 0..3. It depends only on
        // seed, so every call with the same seed takes the same branch; 2 and 3 share the
        // rotateRight path.
        int sel = 167455086 - base & 3;
        if (sel != 0) {
            if (sel != 1) {
                state2 = Integer.rotateRight(167455086, base & 0x1f);
            } else {
                // Parses as (acc >> (value & 0x1f)) ^ (167455086 - base); the arithmetic shift
                // copies acc's sign bit into the vacated high bits.
                step = acc >> (value & 0x1f) ^ 167455086 - base;
            }
        } else {
            step += Integer.rotateLeft(step, step & 0x1f);
        }
        int high = acc + (state2 >>> (acc & 0x1f));
        int low = step + (state2 + step - this.seed * state2);
        // XORing low with its byte-reversed copy mixes the outer bytes into the inner bytes and
        // the inner bytes into the outer bytes.
        int folded = Integer.reverseBytes(low) ^ low;
        return Integer.rotateLeft(state2 - (Integer.rotateLeft(state2, value & 0x1f) ^ folded), 21) ^ low ^ high;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each into one long. Null rows are skipped, and for
     * longer rows only the first 16 values count. Each counted row is read from its last counted
     * element back to its first.
     */
    public long hashMatrix(int[][] matrix) {
        int state1 = this.seed;
        int bitCount = Integer.bitCount(state1);
        int state2 = 167454801;
        int state3 = bitCount ^ 0x9fb2851;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int outer = 0; outer < rows; outer++) {
            int[] inner = matrix[outer];
            if (inner == null) continue;
            int limit = Math.min(inner.length, 16);
            for (int i = 0; i < limit; i++) {
                // limit - 1 - i walks the row backwards: a row of length 3 is read at indices 2,
                // 1, 0, and a row of 20 at indices 15 down to 0.
                int val = matrix[outer][limit - 1 - i];
                int[] taps = new int[2];
                int base = this.seed;
                // By Java precedence this is state1 ^ (state2 + state2) ^ state3 ^ (state2 >>>
                // (base & 0x1f)).
                state1 = state1 ^ state2 + state2 ^ state3 ^ state2 >>> (base & 0x1f);
                taps[0] = state3 >>> (base & 0x1f);
                taps[1] = (state3 + state3) * 543;
                // Each tap contributes only its lowest set bit, so a tap of 12 adds 4, and a tap
                // of 0 adds nothing.
                for (int tap = 0; tap < 2; tap++) {
                    state3 -= state2 - this.seed ^ (Integer.lowestOneBit(taps[tap]) ^ state3);
                }
                // The arithmetic right shift uses the low five bits of the element, so values 1
                // and 33 shift by the same amount here.
                state2 = (state3 >> (val & 0x1f)) - (state1 + state1) * 769;
            }
        }

        // The shift binds before & and & before ^, so the high 32 bits come from the mixed
        // expression and the low 32 bits from state2. The mask stops state2's sign from spreading:
        // a high part of 1 and state2 = -1 give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(state2, 10) ^ state1 ^ state3) << 32 ^ state2 & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 values by a state-derived factor from 1 to 128, divided by
     * |state3| + 1. The absolute result is at most 128 times the input, and the sign is kept. Zero
     * stays zero, NaN stays NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int state1 = this.seed;
        int reverse = Integer.reverse(state1);
        int state2 = 167455457;
        int state3 = reverse ^ 0x9fb2ae1;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the IEEE 754 pattern are used. For 1.0, 2.0 or 0.5 those
            // bits are all zero, so such values steer the state identically.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int mix = state2 - (state3 ^ state2 ^ state1 * state2);
            // The left shift can push bits into the sign position, so the test can flip as state1
            // changes, even for equal inputs.
            if (state3 << (state1 & 0x1f) > state1) {
                state1 = state1 + (mix >> (bits & 0x1f) ^ Integer.rotateLeft(mix, mix & 0x1f)) ^ (mix + bits) * 967 - (bits + state3);
            } else {
                state1 += state3 << (bits & 0x1f) ^ (Integer.reverse(mix) ^ state1);
            }
            // Each tap contributes only its lowest set bit to mix.
            int[] taps = {state3 ^ mix, Integer.reverse(this.seed) ^ mix};
            for (int tap = 0; tap < 2; tap++) {
                mix += state3 ^ state1 ^ (Integer.lowestOneBit(taps[tap]) ^ state3);
            }
            state2 = mix + (state1 - mix);
            state3 = state1 ^ state2;
            // (x & 0x7f) + 1.0 lies in 1..128 and the divisor is at least 1. For example 2.0 with
            // a masked value of 3 and state3 = 1 becomes 2.0 * 4 / 2 = 4.0.
            out[i] = values[i] * (((Integer.rotateLeft(state2, 13) + state3 ^ state1) & 0x7f) + 1.0) / (Math.abs((double) state3) + 1.0);
        }
        return out;
    }

    /**
     * First runs v through a fresh HashEngine's hashInt, then mixes that hash with seed through
     * one branch chosen by two low bits and three loop rounds, returning an int.
     */
    public int foldInt(int v) {
        int hash = new HashEngine().hashInt(v);
        int state1 = seed ^ hash;
        int reverse = Integer.reverse(state1);
        int state2 = 167454733;
        int state3 = reverse ^ 0x9fb280d;
        int mix = state3 - (state3 + 167454733) * 565;
        int rot = state1 & 0x1f;
        int step = mix ^ Integer.rotateLeft(state1, rot) - mix * 167454733;
        // sel = (0x9fb280d ^ state1) & 3; values 2 and 3 both take the rotateRight arm of the
        // ternary below, and 1 takes the subtraction arm.
        int sel = (0x9fb280d ^ state1) & 3;
        if (sel != 0) {
            // The ternary parses as (step - seed) ^ (step + hash) when sel is 1.
            state2 = 167454733 - (sel != 1 ? Integer.rotateRight(step, rot) : step - seed ^ step + hash);
        } else {
            state1 += Integer.reverseBytes(step) ^ state1 ^ state1 - seed;
        }
        int folded = state1 ^ state1 * hash;
        // & binds before ^, so the middle term is (folded | hash) ^ (folded & 0x294) ^ (state2 >>
        // (folded & 0x1f)).
        int acc = folded ^ ((folded | hash) ^ folded & 0x294 ^ state2 >> (folded & 0x1f));
        for (int round = 3; round > 0; round--) {
            // The product can overflow and wrap, so a large state2 and acc can still fall below 2.
            // state2 changes inside the loop, so later rounds may switch branches.
            if (state2 * acc >= 2) {
                state2 = (Integer.highestOneBit(seed) ^ acc) + Integer.rotateRight(acc, hash & 0x1f);
            } else {
                step += Integer.rotateLeft(state2, seed & 0x1f);
            }
        }
        int tail = step + seed;
        return Integer.rotateLeft(state2, 26) ^ acc ^ tail;
    }

    /**
     * Produces an int from value XOR seed through two fixed-count loops and returns a blend of
     * mix, acc and a bit-count term.
     */
    public int spreadBits(int value) {
        int state1 = value ^ seed;
        int bitCount = Integer.bitCount(state1);
        int state2 = 167455003;
        int state3 = bitCount ^ 0x9fb291b;
        // Parses as state1 ^ (state1 * state1 + state1 * state3); both products wrap silently.
        int mix = state1 ^ state1 * state1 + state1 * state3;
        for (int i = 2; i > 0; --i) {
            // state3 does not change inside this loop, so both rounds take the same branch. The
            // else arm runs only when state3 + state3 wraps to 4, as it does for state3 = 2.
            if (state3 + state3 != 4) {
                state2 += mix + mix + (state3 + state2);
            } else {
                state2 *= seed;
            }
        }
        int[] taps = new int[2];
        int acc = state2 >> (mix & 0x1f) ^ seed * state3;
        taps[0] = mix << (state3 & 0x1f);
        // Parses as (acc | state3) ^ (acc & 0x1c1); the masked part cancels some of the bits the
        // OR set.
        taps[1] = (acc | state3) ^ acc & 0x1c1;
        for (int i = 0; i < 2; i++) {
            acc ^= ((seed | state3) ^ state3 & 0x14a) - (taps[i] + acc);
        }
        int tail = state3 - (Integer.bitCount(acc) ^ state3);
        // + binds before ^, so this is mix ^ (rotateLeft(...) + tail).
        return mix ^ Integer.rotateLeft(acc - (acc >>> (seed & 0x1f)), 2) + tail;
    }

    /**
     * Mixes value with seed through byte reversal and three rounds, each either reducing mix or
     * reshaping state1, then returns an int.
     */
    public int twistInt(int value) {
        int state1 = seed ^ value;
        int state2 = Integer.reverseBytes(state1) ^ 0x9fb2909;
        int state3 = Integer.reverseBytes(167454985) ^ state2 ^ state1 - state1;
        // Integer.reverse(value) mirrors the whole bit order, so the low bits of value reach the
        // high bits of mix.
        int mix = state2 + ((state3 >> (state2 & 0x1f)) + (state1 ^ state2)) - (Integer.reverse(value) ^ state1);
        for (int i = 0; i < 3; i++) {
            // The shift is unsigned and the comparison signed: a negative mix shifted by 1 or more
            // becomes non-negative before the compare.
            if (mix >>> (state3 & 0x1f) < state1) {
                mix -= (mix + state3) * 465 - (seed + mix);
            } else {
                state1 -= Integer.rotateLeft(state1, seed & 0x1f) - (state3 + state3);
            }
        }
        return Integer.rotateLeft(state3, 18) + mix ^ state1;
    }

    /**
     * Returns the last index among the first 32 whose derived value after that step equals key, or
     * -1 when none does or the array is null or empty. The state starts from seed XOR key, so a
     * different key both changes the target and restarts the sequence.
     */
    public int findIndex(int[] src, int key) {
        int state1 = this.seed ^ key;
        int reverseBytes = Integer.reverseBytes(state1);
        int state2 = 167455654;
        int state3 = reverseBytes ^ 0x9fb2ba6;
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        int match = -1;
        for (int i = 0; i < len; i++) {
            int cur = src[i];
            int mix = (state2 | state3) ^ state3 & 0x122;
            state1 += Integer.reverse(state3) ^ state1;
            int rot = state1 & 0x1f;
            state3 = Integer.rotateLeft(mix, rot);
            state2 = mix - (mix + mix);
            int base = this.seed;
            // * binds before &, so sel = (state2 * base) & 3, picking one of four updates.
            int sel = state2 * base & 3;
            if (sel != 0) {
                if (sel != 1) {
                    int delta;
                    if (sel != 2) {
                        state1 = state2 >> rot;
                        delta = state2 << (state3 & 0x1f);
                    } else {
                        delta = (state3 | base) ^ state3 & 0x331;
                    }
                    state1 -= delta;
                } else {
                    state1 += (state1 >> rot) - (state1 >> (state3 & 0x1f));
                }
            } else {
                state3 += (state2 | base) ^ state2 & 0x12e;
            }
            // Four rounds alternate adding a rotated state1 into state2 and XORing seed + state3
            // into state1; rounds later in the loop see state1 values changed by earlier rounds.
            for (int j = 0; j < 4; j++) {
                state2 += Integer.rotateLeft(state1, this.seed & 0x1f);
                state1 ^= this.seed + state3;
            }
            // match is overwritten on every hit, so if indices 3 and 9 both match, 9 is returned.
            if ((Integer.rotateLeft(state2, 15) - state3 ^ state1) == key) match = i;
        }
        return match;
    }

    /**
     * Counts up to the first 64 characters into 12 bins, reading them from the last counted
     * character back to the first. Each character adds 1 to 4 to one bin, so the bin total lies
     * between len and 4 * len. A null or empty string returns twelve zeros.
     */
    public int[] charHistogram(String s) {
        int state1 = this.seed;
        int reverse = Integer.reverse(state1);
        int state2 = 167455045;
        int state3 = reverse ^ 0x9fb2945;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] bins = new int[12];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // Parses as state1 ^ (state1 + state1).
            int mix = state1 ^ state1 + state1;
            int step = state3 - mix * c;
            state1 = mix - ((c | mix) ^ mix & 0x327 ^ (Integer.reverse(state2) ^ mix));
            state2 += Integer.rotateRight(state2, step & 0x1f);
            state3 = step ^ state1;
            // Clearing the sign bit makes the modulo non-negative: a mixed value of -1 becomes
            // 2147483647, whose remainder by 12 is 7. (state3 & 3) + 1 gives the increment 1..4.
            bins[((Integer.rotateLeft(state2, 1) ^ state1 ^ state3) & 0x7fffffff) % 12] += (state3 & 3) + 1;
        }
        return bins;
    }

    /**
     * Hashes the first 64 characters in order, with state started from key XOR seed; null counts
     * as the empty string, which returns the value built from the initial states.
     */
    public int hashString(String s, int key) {
        int state1 = key ^ seed;
        int reverse = Integer.reverse(state1);
        int state2 = 167455656;
        int state3 = reverse ^ 0x9fb2ba8;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // zero is 0 whatever state3 holds, since a value minus itself is 0 even on overflow.
            int zero = state3 - state3;
            // With zero equal to 0 this sets state3 to c, so each character starts from its own
            // code. Only state1 and state2 carry history from earlier characters.
            state3 = c * zero ^ ((zero | c) ^ zero & 0x28a);
            // Because state3 is c here, the first term is c * 399 and the second is seed * c.
            state1 += (zero + state3) * 399 ^ seed * state3;
            state2 = ((state1 | state3) ^ state1 & 0x1fa) - state1 * state1;
            // Four rounds feed the product of state1 and state2 back into state3, so this
            // character's effect spreads before the next one is read.
            for (int j = 0; j < 4; j++) {
                state3 = (state3 ^ state1 * state2) - (state2 - state1);
            }
        }
        return Integer.rotateLeft(state2, 10) - state3 ^ state1;
    }

    /**
     * Like the other double scalers, multiplies each of the first 32 values by a factor from 1 to
     * 128 and divides by |state3| + 1. The states are updated from the low 32 bits of each value's
     * IEEE pattern before the factor is taken.
     */
    public double[] skewDoubles(double[] vals) {
        int state1 = this.seed;
        int bitCount = Integer.bitCount(state1);
        int state2 = 167455247;
        int state3 = bitCount ^ 0x9fb2a0f;
        int len = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(vals[i]);
            int mix = state1 - (state3 >> (this.seed & 0x1f));
            int step = state3 ^ (Integer.highestOneBit(bits) ^ state3) + (mix >>> (state3 & 0x1f));
            int blend = (state2 | mix) ^ mix & 0x158;
            // (blend ^ step) differs from blend exactly when step is nonzero, so the else branch
            // runs only for step == 0.
            if ((blend ^ step) != blend) {
                state2 = blend + ((step | step) ^ step & 0x39c ^ (Integer.highestOneBit(step) ^ blend));
                // & binds before ^, so the right side is (state2 | bits) ^ (state2 & 0x11f).
                step = state2 >> (step & 0x1f) ^ ((state2 | bits) ^ state2 & 0x11f);
            } else {
                state2 = blend - (mix - blend + step * bits);
            }
            state1 = mix + (Integer.reverseBytes(state2) ^ state2 ^ mix >>> (state2 & 0x1f));
            state3 = step + (state1 - bits - (step << (step & 0x1f)));
            // Rotating by 27 and masking with 0x7f keeps seven bits of the mix, so the factor is
            // an integer from 1 to 128.
            double factor = (((Integer.rotateLeft(state2, 27) - state3 ^ state1) & 0x7f) + 1.0);
            out[i] = vals[i] * factor / (Math.abs((double) state3) + 1.0);
        }
        return out;
    }

    /**
     * Derives an int from n and seed: it builds state from bit reversal, computes acc, then picks
     * one of four adjustments from bits of mix selected by n's low five bits.
     */
    public int rotateMix(int n) {
        int state1 = seed ^ n;
        int reverse = Integer.reverse(state1);
        int state2 = reverse ^ 0x9fb2ae5;
        int state3 = reverse - Integer.rotateRight(167455461, state2 & 0x1f) ^ 0x9fb2ae5;
        Integer.bitCount(state3);
        for (var i = 0; i < 3; i++) {
            state1 = (seed ^ state3) - (Integer.lowestOneBit(state2) ^ state3);
        }
        int mix = state3 + state3 * n;
        // mix ^ mix is 0, so acc starts equal to state1.
        int acc = state1 + (mix ^ mix);
        // Parses as (mix >> (n & 0x1f)) & 3, so n also decides which two bits of mix choose the
        // branch.
        int sel = mix >> (n & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    mix -= (state2 | acc) ^ state2 & 0x1df;
                } else {
                    state2 += (seed + state2) * 297;
                }
            } else {
                // (mix & 0x25e) ^ mix equals mix with the bits of 0x25e cleared; for mix = 0x25e
                // the result is 0.
                mix = mix & 0x25e ^ (mix | mix);
            }
        } else {
            acc ^= mix >>> (seed & 0x1f);
        }
        return Integer.rotateLeft(mix, 8) - state2 ^ acc;
    }

    /**
     * Splits the first 64 characters into consecutive runs in their original order, so joining the
     * list gives back that prefix. A run ends after a character whenever two bits of a derived
     * value are both zero. Null or empty input gives an empty list, and no empty string is ever
     * added.
     */
    public List<String> chunkByHash(String s) {
        int state1 = this.seed;
        int state2 = Integer.reverse(state1) ^ 0x9fb2866;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        var out = new ArrayList<String>();
        var sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // Each character's code enters through state1 ^ c before the inner rounds.
            state2 += state1 ^ c;
            for (int j = 2; j >= 0; j--) {
                // Three rounds recheck this test; (state1 + state1) * 295 wraps, so the outcome
                // depends on overflow, not just the sign of state1.
                if ((state1 + state1) * 295 <= state1) {
                    state1 -= (state2 + c) * 829 ^ this.seed + 167454822;
                } else {
                    state2 -= 167454822 * j;
                }
            }
            int base = this.seed;
            int shifted = state2 + 167454822;
            int mix = state1 + ((state2 + base) * 245 ^ state2 * state2) - (167454822 * base + shifted);
            state1 = mix + ((mix << (state2 & 0x1f)) - (0x9fb2866 ^ state2));
            // + binds before &, so sel = (state2 + base) & 3; sel 2 and 3 both fall under the
            // inner sel != 1 arm and are told apart next.
            int sel = 3 & state2 + base;
            if (sel != 0) {
                int delta;
                if (sel != 1) {
                    if (sel == 2) {
                        state2 = shifted;
                    } else {
                        int rot = c & 0x1f;
                        delta = state2 << rot ^ Integer.rotateLeft(state1, rot);
                        state2 += delta;
                    }
                } else {
                    delta = (0x9fb2866 ^ base) + (state2 - base);
                    state2 += delta;
                }
            } else {
                state1 -= state2 >>> 6;
            }

            sb.append(c);

            // Masking with 6 tests bits 1 and 2 of the derived value; the current run closes only
            // when both are zero.
            if (((Integer.rotateLeft(167454822, 12) - state2 ^ state1) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the characters after the last split as a final run.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Like chunkByHash but reads the first 64 characters from the last one backwards. The first
     * run therefore holds the final characters in reverse order, and joining the runs gives the
     * reversed prefix. A run closes when three low bits of a derived value are all zero.
     */
    public List<String> chunkByMask(String s) {
        var state1 = this.seed;
        var bitCount = Integer.bitCount(state1);
        var state2 = 167455398;
        var state3 = bitCount ^ 0x9fb2aa6;
        if (s == null) {
            s = "";
        }
        var len = Math.min(s.length(), 64);
        var out = new ArrayList<String>();
        var sb = new StringBuilder();
        for (var i = 0; i < len; i++) {
            int idx = (len - 1 - i);

            var c = s.charAt(idx);
            // state1 ^ (state2 ^ state1) reduces to state2, so mix starts equal to state2.
            var mix = state1 ^ (state2 ^ state1);
            // The product wraps on overflow, so large state values can still pass the <= 12 test.
            if (state2 * mix <= 12) {
                mix = mix - (state3 >> (state2 & 0x1f)) + (Integer.reverseBytes(this.seed) ^ state3);
            } else {
                state2 -= state2 >> (state2 & 0x1f);
            }
            state2 = (state2 + state3) * 311 + (Integer.highestOneBit(state3) ^ mix);
            var step = state3 - (state2 + mix) * 79;
            for (int j = 0; j < 3; j++) {
                // The threshold uses the loop counter, so the three rounds compare against
                // different multiples.
                if ((state2 + j) * 141 <= step) {
                    step ^= (state2 ^ c) + mix * state2;
                } else {
                    mix ^= step + mix + (state2 >>> (step & 0x1f));
                }
            }
            state1 = mix - c + Integer.rotateLeft(state2, step & 0x1f);
            state3 = (step + state2) * 639 + (state1 + step) * 915;

            sb.append(c);

            // Masking with 7 tests three bits, so on average a run closes less often than with the
            // two-bit masks of the sibling chunkers.
            if (((Integer.rotateLeft(state2, 24) ^ state1 ^ state3) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Combines up to 32 longs into one long, reading them from the last counted element back to
     * the first. Each value is first folded to an int by XORing its halves and enters the state
     * only through one multiplication inside a conditional branch.
     */
    public long mixLongs(long[] source) {
        int state1 = this.seed;
        int reverse = Integer.reverse(state1);
        int state2 = 167455578;
        int state3 = reverse ^ 0x9fb2b5a;
        int len = (source == null) ? 0 : Math.min(source.length, 32);
        for (int i = 0; i < len; i++) {
            long v = source[len - 1 - i];
            // XOR of the low and high halves: 0x0000000100000001L folds to 0, so longs with equal
            // halves hash like 0.
            int folded = (int) (v ^ v >>> 32);
            state1 ^= state3 + state1 ^ (state3 ^ state3);
            for (int j = 3; j >= 0; j--) {
                // The test compares a wrapped product with state2; four rounds run, and j feeds
                // the rotation only in the else arm.
                if (this.seed * state3 != state2) {
                    state2 ^= state3 ^ state3;
                } else {
                    state3 -= (state1 ^ state3) + Integer.rotateRight(state3, j & 0x1f);
                }
            }
            int base = this.seed;
            int mix = state2 ^ (state1 ^ state2 ^ state1 * base);
            int step;
            // (mix | mix) ^ (mix & 0x1d3) equals mix with the bits of 0x1d3 cleared, so the test
            // asks whether clearing those bits lowers the signed value.
            if (((mix | mix) ^ mix & 0x1d3) < mix) {
                state3 -= (mix + folded) * 775;
                step = (state1 + state1) * 817;
            } else {
                step = mix - (mix - mix ^ base + state3);
            }
            int carry = state3 - (state3 >> (state1 & 0x1f));
            state2 = step - carry * step;
            state3 = carry ^ (carry + carry ^ ((state1 | state1) ^ state1 & 0x1a9));
        }
        // The high word is rotateLeft(state2, 26) - state3, XORed with state1; the low word is
        // state2 without sign extension.
        return (long) (Integer.rotateLeft(state2, 26) - state3 ^ state1) << 32 ^ state2 & 0xffffffffL;
    }

    /**
     * Straight-line int finalizer: it seeds from n XOR seed and bit counts, then runs four rounds
     * of acc ^= mix - acc before combining.
     */
    public int finalizeInt(int n) {
        int state1 = seed ^ n;
        int state2 = Integer.bitCount(state1) ^ 0x9fb2aeb;
        int state3 = 167455467 - (state2 >> 11 ^ (state1 + 167455467) * 449);
        // Integer.bitCount(n) is 0..32, so n's population count enters mix through a small value.
        int mix = state1 + (state3 >> (state1 & 0x1f)) + (state2 - state2 ^ (Integer.bitCount(n) ^ state2));
        int acc = state3 + (state3 - mix - state3 * state3);
        Integer.lowestOneBit(mix);
        Integer.reverseBytes(n);
        for (int i = 0; i < 4; i++) {
            // Each round uses the acc from the previous round, so the four rounds are not
            // equivalent to one.
            acc ^= mix - acc;
        }
        // + binds before ^ and mix ^ mix is 0, so the last term is state2 and the result is
        // rotateLeft(acc, 23) ^ mix ^ state2.
        return Integer.rotateLeft(acc, 23) ^ mix ^ state2 + (mix ^ mix);
    }

    /**
     * Mixes k with seed through four rounds on state2 and a four-way branch selected from the top
     * bit of acc, returning an int.
     */
    public int avalancheInt(int k) {
        int state1 = seed ^ k;
        int bitCount = Integer.bitCount(state1);
        int state2 = 167455035;
        int state3 = bitCount ^ 0x9fb293b;
        int mix = state1 ^ (Integer.rotateRight(167455035, state1 & 0x1f) ^ ((state3 | k) ^ state3 & 0x185));
        for (int i = 0; i < 4; i++) {
            // state3 never changes in this loop, so all four rounds take the same branch, XORing
            // the same value each time; an even count of identical XORs cancels out.
            if (state3 - seed <= state2) state2 ^= state3 * k;
            else state2 ^= state3;
        }
        int acc = mix + (state2 - state3);
        int zero = (state2 ^ state2) + (state3 - state3);
        // zero is 0, so step is the negation of acc's highest set bit: acc = 12 gives
        // highestOneBit 8 and step -8.
        int step = zero - (Integer.highestOneBit(acc) ^ zero);
        // With step the negation of that bit, acc = 12 gives 8 ^ -8 = -16 and sel 0, while acc = 1
        // gives 1 ^ -1 = -2 and sel 2.
        int sel = (Integer.highestOneBit(acc) ^ step) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    acc ^= (state3 >>> (acc & 0x1f)) + ((state3 | state3) ^ state3 & 0xa3);
                } else {
                    state3 += (Integer.reverse(seed) ^ acc) - ((state3 | step) ^ state3 & 0x203);
                }
            } else {
                acc += (acc >>> (state3 & 0x1f)) - acc * step;
            }
        } else {
            step ^= Integer.highestOneBit(state3);
        }
        return Integer.rotateLeft(step, 12) - state3 ^ acc;
    }

    /**
     * Produces a list of n longs, where n is count clamped to 0..64; it also feeds count into the
     * starting state. Each item comes from states updated once per step, with t counting down from
     * n - 1 to 0.
     */
    public List<Long> longSequence(int count) {
        int state1 = seed ^ count;
        int bitCount = Integer.bitCount(state1);
        int state2 = 167455509;
        int state3 = bitCount ^ 0x9fb2b15;
        var out = new ArrayList<Long>();
        // Negative counts give an empty list and counts above 64 are cut: -5 becomes 0 and 100
        // becomes 64.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = n - 1 - i;
            if ((Integer.lowestOneBit(seed) ^ state2) >= t) {
                state1 = (state3 | t) ^ state3 & 0x36c;
            } else {
                state2 = Integer.rotateLeft(state2, state2 & 0x1f) + state3 * state1;
            }
            for (int j = 0; j < 4; j++) {
                int rot = state1 & 0x1f;
                // The comparison is false when rotating state1 left by its own low five bits
                // leaves it unchanged, e.g. state1 = 0 or a shift distance of 0.
                if (state1 << rot != state1) {
                    state1 = state2 ^ state2;
                } else {
                    state1 += Integer.rotateRight(state2, rot) - (seed + state2);
                }
            }
            int mix = Integer.highestOneBit(state1) ^ state2;
            int step = mix ^ (seed + mix) * 813 - (state2 >>> (state1 & 0x1f));
            state2 += step * state1;
            state3 = step ^ (step + state1) * 507;
            // Packs the mixed expression into the high 32 bits and state2 unsigned into the low
            // 32.
            out.add((long) (Integer.rotateLeft(state2, 26) - state3 ^ state1) << 32 ^ state2 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Builds a long from two ints: it mixes them with seed, then returns the greatest common
     * divisor of their adjusted magnitudes XORed with a mixed int. The int is sign-extended before
     * the XOR, so a negative mix sets all 32 high bits.
     */
    public long combinePair(int first, int second) {
        int mixed = first ^ second ^ seed;
        int state1 = Integer.reverse(mixed) ^ 0x9fb28cc;
        int state2;
        // Compares the XOR of a constant with first against state1 as signed ints, choosing
        // between a multiply-based and a bitwise state2.
        if ((0x9fb28cc ^ first) <= state1) {
            state1 = (state1 ^ Integer.reverseBytes(mixed)) + (167454924 - seed);
            state2 = 167454924 + ((state1 + first) * 321 - (167454924 >>> (state1 & 0x1f)));
        } else {
            state2 = (0x9fb28cc | first) ^ 0x9fb2804;
        }
        int product = state2 * mixed;
        int mix = mixed ^ (Integer.highestOneBit(state1) ^ product);
        for (int i = 0; i < 4; i++) {
            int step = state1 ^ (Integer.rotateLeft(state1, seed & 0x1f) ^ (Integer.reverseBytes(seed) ^ mix));
            state1 = step + (Integer.reverse(product) ^ step);
        }
        int tail = product ^ (mix + state1) * 75 + (product + first) * 687;

        // Euclid's algorithm on the adjusted magnitudes
        long x = Math.abs((long) first) + (mix & 0xff) + 1L;
        // Adding up to 255 plus 1 keeps both operands at least 1, and taking abs on a long keeps
        // Integer.MIN_VALUE positive, so the loop below ends.
        long y = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Standard remainder loop: x = 12 and y = 8 go to (8, 4) and then (4, 0), so prev holds
        // the divisor 4 when x reaches zero.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // - binds before ^, so the int part is mix ^ (rotateLeft(tail, 22) - state1).
                return prev ^ (mix ^ Integer.rotateLeft(tail, 22) - state1);
            }
            y = prev % x;
        }
    }

    /**
     * Returns running totals: each element yields a packed long that is subtracted from acc, and
     * out[i] holds acc after element i. The long arithmetic wraps on overflow, and a null array
     * gives an empty result.
     */
    public long[] accumulateLongs(int[] source) {
        int state1 = this.seed;
        int reverseBytes = Integer.reverseBytes(state1);
        int state2 = 167455474;
        int state3 = reverseBytes ^ 0x9fb2af2;
        int len = (source == null) ? 0 : Math.min(source.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = source[i];
            int mix = state3 ^ (Integer.bitCount(state1) ^ state2) - (state2 ^ v) ^ (Integer.reverse(v) ^ state1);
            int step;
            // The else arm runs only when state1 * state1 wraps to exactly 25, as for state1 = 5.
            if (state1 * state1 != 25) {
                state2 ^= mix + state2;
                step = mix ^ (Integer.reverse(this.seed) ^ state2) - mix * mix;
            } else {
                step = mix + ((Integer.lowestOneBit(state2) ^ mix) + (mix << (state1 & 0x1f)));
            }
            // state1 - (state1 - v) equals v even when the subtraction wraps, so blend is the
            // element itself.
            int blend = state1 - (state1 - v);
            // Shifting by the element's own low five bits: v = 8 gives 8 - (8 >>> 8) = 8, and v =
            // 64 shifts by 0, so 64 - 64 = 0.
            state1 = blend - (blend >>> (v & 0x1f));
            state3 = step - Integer.rotateLeft(state1, state2 & 0x1f);
            // The high word mixes a rotated state2 with state1 and state3, the low word is state2
            // unsigned, and the whole long is subtracted from the total.
            acc -= (long) (Integer.rotateLeft(state2, 1) ^ state1 ^ state3) << 32 ^ state2 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Like accumulateLongs but keeps a running XOR: result[i] is the XOR of the packed longs for
     * elements 0 through i, so XORing two neighbours gives back one element's packed value.
     */
    public long[] prefixLongs(int[] source) {
        int state1 = this.seed;
        int reverse = Integer.reverse(state1);
        int state2 = 167455141;
        int state3 = reverse ^ 0x9fb29a5;
        int len = (source == null) ? 0 : Math.min(source.length, 32);
        long[] result = new long[len];
        long accum = 0L;
        for (int i = 0; i < len; i++) {
            int v = source[i];
            state2 ^= (state2 ^ state3) - (Integer.highestOneBit(state3) ^ state1);
            int mix = (state3 ^ Integer.rotateLeft(state2, v & 0x1f) + (state3 + state1) * 675) + state2;
            int base = this.seed;
            state3 = mix + (state1 + base);
            // Parses as (state3 >>> (base & 0x1f)) & 3. sel 0 leaves state3 alone, 1 replaces it
            // with v * state2, and 2 and 3 set it to 2 * state3 + state2.
            int sel = state3 >>> (base & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state3 += state3 + state2 - (state3 - state3);
                } else {
                    state3 = v * state2;
                }
            }
            state1 = state2 - state3;
            // The packed value is XORed in, not added, so the running value cannot overflow.
            accum ^= (long) (Integer.rotateLeft(state2, 5) + state3 ^ state1) << 32 ^ state2 & 0xffffffffL;
            result[i] = accum;
        }
        return result;
    }

    /**
     * Derives one int per element from the first 32 values and the running state, then
     * insertion-sorts those derived ints. The output holds the derived values in order, not the
     * source values: ascending by default, largest first when descending is true.
     */
    public int[] sortInts(int[] source, boolean descending) {
        int state1 = this.seed;
        int bitCount = Integer.bitCount(state1);
        int state2 = 167455323;
        int state3 = bitCount ^ 0x9fb2a5b;
        int len = (source == null) ? 0 : Math.min(source.length, 32);
        int[] result = new int[len];
        for (int i = 0; i < len; i++) {
            int v = source[i];
            int mix = state2 + (Integer.lowestOneBit(state1) ^ state2);
            int step = state3 + ((state3 | state1) ^ state3 & 0x55);
            state1 = v + mix + (state1 >>> (mix & 0x1f));
            state2 = step - state1;
            state3 = step - ((step >> (state1 & 0x1f)) + this.seed * state2);
            // Holds when rotating state2 by state3's low five bits leaves it unchanged, e.g. for a
            // rotation of 0 or state2 of 0 or -1.
            if (Integer.rotateLeft(state2, state3 & 0x1f) == state2) {
                int blend = state3 * state2 + (state3 + state3) * 621;
                state1 = blend + ((blend | blend) ^ blend & 0x355);
            } else {
                state3 += state2 + state1 + (state2 + state2) * 811;
            }
            // Three rounds alternate updates to state2 and state3, each reading the other's newest
            // value.
            for (int k = 0; k < 3; k++) {
                state2 -= (state2 + state1) * 535 ^ Integer.rotateRight(state3, state1 & 0x1f);
                state3 ^= Integer.reverse(state3) ^ state2 ^ (Integer.lowestOneBit(state1) ^ state2);
            }
            result[i] = Integer.rotateLeft(state2, 3) + state3 ^ state1;
        }
        // insertion sort, largest first when descending is set
        for (int i = 1; i < len; i++) {
            // Example: derived values [5, 2, 7] ascending shift 5 right to insert 2, then place 7
            // last, giving [2, 5, 7].
            int key = result[i];
            int j = i - 1;
            // Strict comparisons stop at equal values, so ties keep their original relative order.
            while (j >= 0 && (descending ? result[j] < key : result[j] > key)) {
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = key;
        }
        return result;
    }

    /**
     * Copies each entry into a new map keyed by prefix, the original key and a hex suffix derived
     * from the running state and the key's hashCode. The suffix for an entry depends on all
     * entries before it, so the same map in a different iteration order gives different keys. The
     * returned map keeps insertion order.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state1 = this.seed;
        int reverseBytes = Integer.reverseBytes(state1);
        int state2 = 167454746;
        int state3 = reverseBytes ^ 0x9fb281a;
        var out = new LinkedHashMap<String, String>();
        // A null map returns an empty map; a null prefix is treated as the empty string.
        if (input == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (var e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key is hashed and prefixed
            // like any other string; values are converted the same way.
            var k = String.valueOf(e.getKey());
            int h = k.hashCode();
            state2 ^= Integer.rotateLeft(state3, state1 & 0x1f);
            int mix = state1 + ((state1 ^ h) - ((state3 | state1) ^ state3 & 0x2fb));
            int step = (state3 ^ (state2 << (state3 & 0x1f)) + state3) + mix;
            state3 = step * step ^ Integer.rotateLeft(step, h & 0x1f);
            state1 = mix - state2 ^ state2 + state2;

            // toHexString prints the suffix as unsigned hex without leading zeros, so -1 becomes
            // ffffffff and 15 becomes f.
            var key = p + k + Integer.toHexString(Integer.rotateLeft(state2, 7) + state3 ^ state1);
            // If two entries produce the same final key, the later put replaces the earlier value.
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters from the last back to the first, with state1 started from key
     * XOR seed. state2 is rebuilt from each character alone, so history is carried only through
     * state1.
     */
    public int hashChars(String s, int key) {
        int state1 = key ^ seed;
        int state2 = Integer.reverse(state1) ^ 0x9fb2b2c;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // Reversing a char's 32-bit value moves its 16 significant bits into the top half, so
            // 'A' (65) becomes 0x82000000.
            int r = Integer.reverse(ch);
            state2 = 0x9fb2b2c ^ r;
            for (int j = 1; j >= 0; j--) {
                // Two rounds compare state1 rotated right by 1 and then by 0; the rotation by 0
                // equals state1, so the second round takes the first arm.
                if (Integer.rotateRight(state1, j & 0x1f) <= state1) {
                    state1 += state2 >> (ch & 0x1f) ^ state2 * 167455532;
                } else {
                    state1 -= (seed | state2) ^ state2 & 0xe;
                }
            }
            int sel = (state2 ^ state2) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state1 -= Integer.rotateRight(state1, ch & 0x1f) - ((ch | 0x9fb2b2c) ^ 0x220);
                    } else {
                        state1 -= state1 * state1;
                    }
                } else {
                    state2 += r;
                }
            } else {
                state1 = Integer.rotateLeft(state2, state1 & 0x1f) ^ 0x13f65658;
            }
        }
        // The constant is rotated left by 11, then added to state2 before the XOR with state1.
        return Integer.rotateLeft(167455532, 11) + state2 ^ state1;
    }

    /**
     * Like prefixMapKeys, builds an insertion-ordered map whose keys are prefix, the original key
     * and a hex suffix from state that runs across entries. Here the key's hashCode enters state3
     * through a multiplication by 997.
     */
    public Map<String, String> digestMap(Map<String, String> input, String prefix) {
        int state1 = this.seed;
        int reverse = Integer.reverse(state1);
        int state2 = 167455008;
        int state3 = reverse ^ 0x9fb2920;
        var out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (var e : input.entrySet()) {
            var k = String.valueOf(e.getKey());
            int h = k.hashCode();
            state1 += (Integer.bitCount(state3) ^ state3) + (Integer.reverse(state3) ^ state3);
            // Tests whether a long unsigned-shifted mixture of state1, state2 and state3 equals
            // 27; the else arm adds a masked blend of state1 and state3 to state1.
            if ((state2 ^ ((state1 + state1) * 391 ^ ((state2 | state1) ^ state2 & 0x2f2)) ^ state1 * state1
                    - (state3 + state1) * 919) >>> (state3 & 0x1f) != 27) {
                Integer.rotateRight(state3, this.seed & 0x1f);
            } else {
                state1 += (state1 | state3) ^ state1 & 0x289;
            }
            int base = this.seed;
            state2 = (state1 ^ base) + (state3 + state3) * 639;
            // The unsigned shift keeps state3 non-negative for nonzero distances before the
            // subtraction.
            state3 = (state3 >>> (base & 0x1f)) - (h + state1) * 997;

            var key = p + k + Integer.toHexString(Integer.rotateLeft(state2, 28) ^ state1 ^ state3);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Combines up to 16 rows of up to 16 ints, read left to right with null rows skipped, into a
     * long. The high word mixes the final state2 and state1 with a rotated constant.
     */
    public long checksumMatrix(int[][] matrix) {
        int state1 = this.seed;
        int state2 = Integer.bitCount(state1) ^ 0x9fb2b80;
        int limit = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < limit; i++) {
            int[] row = matrix[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = matrix[i][j];
                int rot = state2 & 0x1f;
                int mix;
                // Compares a constant shifted by state2's low five bits with state1 and picks
                // between a subtraction-based mix and a shifted state1.
                if (167455616 << rot != state1) {
                    int delta = state1 - (state2 << rot);
                    mix = delta + (state2 + delta - (state2 - val));
                } else {
                    mix = state1 - (state1 >> (val & 0x1f));
                }
                // & binds before ^, so this is (state2 * val) ^ ((val | 0x9fb2b80) ^ 0x200); a
                // zero element zeroes the product.
                state2 = state2 * val ^ ((val | 0x9fb2b80) ^ 0x200);
                int step = mix + (Integer.rotateLeft(mix, mix & 0x1f) + (167455616 + mix) * 171);
                // The difference of two wrapped squares becomes the next state1.
                state1 = state2 * state2 - step * step;
            }
        }

        return (long) (Integer.rotateLeft(167455616, 11) - state2 ^ state1) << 32 ^ 167455616 & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 ints to an int through state that runs across elements, so an
     * element's output depends on the elements before it. A null array gives an empty result.
     */
    public int[] transformInts(int[] src) {
        int state1 = this.seed;
        int reverse = Integer.reverse(state1);
        int state2 = 167455067;
        int state3 = reverse ^ 0x9fb295b;
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = src[i];
            int mix = state2 - ((state2 + state2) * 59 - (state3 - state3));
            state3 += (Integer.bitCount(state1) ^ state1) + (this.seed + state1);
            int step = state1 ^ mix * state1;
            for (int j = 2; j >= 0; j--) {
                // Three rounds rotate step right by 2, 1 and 0 and compare the result with 22 as a
                // signed value, choosing to add a masked blend into mix or reset mix from state3.
                if (Integer.rotateRight(step, j & 0x1f) >= 22) {
                    mix += (this.seed | step) ^ step & 0x287;
                } else {
                    mix = Integer.rotateLeft(state3, state3 & 0x1f);
                }
            }
            state2 = mix + ((mix | mix) ^ mix & 0x17);
            // The element enters only as a shift distance here, so v = 1 and v = 33 behave alike.
            state1 = step - (state2 >> (v & 0x1f) ^ step * step);
            out[i] = Integer.rotateLeft(state2, 3) ^ state1 ^ state3;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long. Each value enters only through the bit count of its
     * folded halves, from 0 to 32.
     */
    public long checksumLongs(long[] src) {
        int state1 = this.seed;
        int bitCount = Integer.bitCount(state1);
        int state2 = 167454679;
        int state3 = bitCount ^ 0x9fb27d7;
        int limit = (src == null) ? 0 : Math.min(src.length, 32);

        for (int i = 0; i < limit; i++) {
            long val = src[i];
            // Same half-XOR fold as mixLongs: the low 32 bits are low ^ high.
            int vint = (int) (val ^ (val >>> 32));
            int mix = state1 ^ (state1 >>> (state3 & 0x1f)) + (this.seed ^ state1);
            int step = (state2 ^ mix) + (state3 - ((mix | state2) ^ mix & 0x1c9));
            for (int round = 0; round < 3; round++) {
                // Integer.bitCount(vint) lies in 0..32, so elements with the same number of set
                // bits after folding feed the same amount into mix.
                mix ^= Integer.rotateLeft(state2, state2 & 0x1f) + (Integer.bitCount(vint) ^ mix);
                state2 ^= step - mix;
            }
            state1 = mix + (mix - mix);
            int blend = step + step * state2;
            state3 = blend >> (state2 & 0x1f) ^ blend;
        }

        return (long) (Integer.rotateLeft(state2, 11) ^ state1 ^ state3) << 32 ^ state2 & 0xffffffffL;
    }

    /**
     * Fills 8 bins from the first 64 characters read in order. Each character adds 1 to 4 to one
     * bin, and a null string gives eight zeros.
     */
    public int[] bucketCounts(String txt) {
        int state1 = this.seed;
        int reverseBytes = Integer.reverseBytes(state1);
        int state2 = 167455214;
        int state3 = reverseBytes ^ 0x9fb29ee;
        if (txt == null) {
            txt = "";
        }
        int len = Math.min(txt.length(), 64);
        int[] bins = new int[8];
        for (int i = 0; i < len; i++) {
            int[] taps = new int[3];
            char c = txt.charAt(i);
            // c & 0x1f uses only the low five bits of the character, so 'a' (97) and 'A' (65) both
            // shift by 1.
            state2 += (state1 << (c & 0x1f)) + (Integer.reverse(state3) ^ state2);
            taps[0] = Integer.reverseBytes(state2) ^ state2;
            taps[1] = state1 - state3;
            taps[2] = state1 - state2;
            for (int tap = 0; tap < 3; tap++) {
                state2 += state3 - taps[tap] + (Integer.lowestOneBit(state1) ^ state3);
            }
            int mix = state1 + (state2 + state3 - (c + state2) * 679);
            for (int j = 1; j >= 0; j--) {
                int base = this.seed;
                // Two rounds, with j as 1 then 0, compare state3 - seed with j as signed ints.
                if (state3 - base > j) {
                    state2 -= base + state3 ^ (mix + state2) * 705;
                } else {
                    state3 ^= Integer.rotateRight(state2, state3 & 0x1f);
                }
            }
            Integer.rotateRight(state3, state3 & 0x1f);
            state1 = (this.seed ^ state3) - state3 * state2;
            // Same non-negative modulo as the other histograms: -1 masks to 2147483647, which
            // falls in bin 7.
            bins[((Integer.rotateLeft(state2, 17) - state3 ^ state1) & 0x7fffffff) % 8] += (state3 & 3) + 1;
        }
        return bins;
    }

    /**
     * Straight-line int mixer of value and seed with one branch, returning state1 XOR the rotated
     * step plus tail.
     */
    public int blendInt(int value) {
        int state1 = value ^ seed;
        int state2 = 0x9fb29dd ^ Integer.bitCount(state1);
        int state3 = (state2 | state1) ^ state2 & 0x37a;
        int mix = state2 + (state1 + state1 ^ (state3 + state3) * 807);
        int step;
        // The product wraps, and the else arm runs only when it equals state3 exactly.
        if ((mix + state1) * 527 != state3) {
            step = state3 - (state1 >>> (state1 & 0x1f));
            mix -= Integer.rotateLeft(mix, mix & 0x1f);
        } else {
            step = (state3 ^ state3) + Integer.rotateRight(mix, mix & 0x1f);
        }
        // Parses as (mix * step) ^ (mix << (step & 0x1f)).
        int tail = mix * step ^ mix << (step & 0x1f);
        // Parses as state1 ^ (rotateLeft(step, 3) + tail).
        return state1 ^ Integer.rotateLeft(step, 3) + tail;
    }

    /**
     * Hashes the first 64 characters in order from key XOR seed. A four-way branch each step,
     * chosen by two bits of reversed state2 XOR state1, decides how state changes before the
     * character is mixed in.
     */
    public int hashText(String s, int key) {
        int state1 = key ^ seed;
        int reverse = Integer.reverse(state1);
        int state2 = 167455234;
        int state3 = reverse ^ 0x9fb2a02;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // Reversing state2 moves its high bits down, so its top two bits and state1's low two
            // bits choose the branch.
            int sel = (Integer.reverse(state2) ^ state1) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    int delta;
                    if (sel != 2) {
                        if (sel == 3) {
                            state1 = (state1 + state3) * 293 ^ ((state2 | state2) ^ state2 & 0x309);
                        } else {
                            delta = state3 << (c & 0x1f);
                            state1 += delta;
                        }
                    } else {
                        delta = state1 - state2 ^ (Integer.bitCount(state1) ^ state1);
                        state1 += delta;
                    }
                } else {
                    state3 ^= Integer.rotateLeft(state1, state3 & 0x1f) - (state3 + state1) * 73;
                }
            } else {
                // Triples state2, with wraparound.
                state2 += state2 + state2;
            }
            int mix = state1 - (Integer.rotateLeft(state1, state3 & 0x1f) + seed * state3) - (state3 - state3 - (state2 ^ state3));
            // Parses as state2 ^ (state3 >>> (c & 0x1f)).
            int step = state2 ^ state3 >>> (c & 0x1f);
            int sum = mix + step;
            // sum ^ sum is 0, so state2 becomes step.
            state2 = step - (sum ^ sum);
            state1 = mix + (c + state2 + (mix + state3));
        }
        return Integer.rotateLeft(state2, 3) ^ state1 ^ state3;
    }

    /**
     * Splits the first 64 characters, read from last to first, into runs returned as an array.
     * Each run holds characters in reverse order, and a run closes when the two low bits of a
     * derived value are zero. Null or empty input gives an empty array.
     */
    public String[] reversedChunkArray(String s) {
        int state1 = this.seed;
        int bitCount = Integer.bitCount(state1);
        int state2 = 167455327;
        int state3 = bitCount ^ 0x9fb2a5f;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // The loop starts at 0 and stops below 0, so its body runs once per character.
            for (int j = 0; j >= 0; j--) {
                state3 = Integer.rotateRight(state2, state2 & 0x1f) + (Integer.reverseBytes(state1) ^ state1);
                state1 -= state2;
            }
            // Integer.highestOneBit(c) keeps only the top set bit of the character, so 'a' (97)
            // and 'b' (98) both contribute 64 here.
            state2 -= ((state1 | state2) ^ state1 & 0x59) - (Integer.highestOneBit(c) ^ state2);
            int mix = state3 + (state3 + c);
            int step = state1 ^ state2;
            state3 = mix - (((state2 | mix) ^ state2 & 0x45) - (state2 + state2));
            state1 = step ^ (state3 * step ^ Integer.rotateRight(state3, state2 & 0x1f));
            sb.append(c);
            if (((Integer.rotateLeft(state2, 10) - state3 ^ state1) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        // Passing an array of the exact size lets toArray fill it directly.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes value with seed through four rounds where acc absorbs mix + value, then returns a
     * combination of rotated state3, acc and value.
     */
    public int shuffleInt(int value) {
        int state1 = this.seed ^ value;
        int state2 = Integer.bitCount(state1) ^ 0x9fb2b7d;
        int state3 = 0x9fb2b7d ^ (state1 * 167455613 ^ (state1 ^ 0x9fb2b7d));
        int base = this.seed;
        int mix = state1 ^ (state2 + base) * 799;
        int acc = state2 ^ (base + state2) * 723 - (state3 - state3);
        for (int j = 3; j >= 0; j--) {
            // seed does not change within a call, and acc enters the test only through its shifted
            // value, so the rounds can switch branch only as acc changes.
            if (acc >> (this.seed & 0x1f) != 20) {
                acc ^= mix + value;
            } else {
                mix -= (acc << (acc & 0x1f)) + (acc >> (j & 0x1f));
            }
        }
        // Parses as (rotateLeft(state3, 16) - acc) ^ ((acc + acc) * 447 + (value ^ state3)).
        return Integer.rotateLeft(state3, 16) - acc ^ (acc + acc) * 447 + (value ^ state3);
    }

    /**
     * Returns the last index among the first 32 whose derived value after that step equals key, or
     * -1. Each element feeds state3 and the branch mix, so a match depends on all elements up to
     * and including that index.
     */
    public int locateKey(int[] src, int key) {
        int state1 = this.seed ^ key;
        int bitCount = Integer.bitCount(state1);
        int state2 = 167455033;
        int state3 = bitCount ^ 0x9fb2939;
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        int match = -1;
        for (int i = 0; i < len; i++) {
            int cur = src[i];
            state3 += (state2 + state2) * 643 ^ state2 - cur;
            int base = this.seed;
            int sel = state2 >>> (base & 0x1f) & 3;
            int mix;
            if (sel != 0) {
                // sel 1 uses state2 * cur, sel 2 uses state2 shifted by its own low bits, and sel
                // 3 uses rotated state1 XOR shifted state3.
                mix = state2 ^ (sel != 1
                        ? sel != 2 ? Integer.rotateLeft(state1, cur & 0x1f) ^ state3 >>> (this.seed & 0x1f) : state2 << (state2 & 0x1f)
                        : state2 * cur);
            } else {
                mix = state2 + (base + state3);
            }
            int step = state1 - (state3 ^ mix);
            int blend = mix ^ Integer.rotateRight(state3, mix & 0x1f);
            state2 = blend + (state3 - cur - (this.seed + blend) * 277);
            state1 = step + (step - state2 - Integer.rotateLeft(step, state3 & 0x1f));
            // Later matches overwrite earlier ones.
            if ((Integer.rotateLeft(state2, 25) + state3 ^ state1) == key) match = i;
        }
        return match;
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 over |state2| + 1, after
     * updating state1 from the low 32 bits of the value's bit pattern.
     */
    public double[] warpDoubles(double[] values) {
        int state1 = this.seed;
        int state2 = 0x9fb2a75 ^ Integer.reverseBytes(state1);
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int rotateRight = Integer.rotateRight(state2, state2 & 0x1f);
            int base = this.seed;
            int mix = rotateRight + (state2 + base) * 99;
            int step = state1 ^ base;
            // state1 becomes 2 * state1 - bits, so the value's low bits enter before the rounds.
            state1 += state1 - bits;
            // round goes 4, 3, 2, 1, so bitCount(round) adds 1, 2, 1, 1 to the squared mix.
            for (int round = 4; round > 0; round--) {
                mix -= state1 >> (state1 & 0x1f);
                state1 = mix * mix + (Integer.bitCount(round) ^ step);
            }
            state2 = step - (mix + step);
            if ((state2 ^ state1) == 20) {
                mix ^= this.seed + state1;
            } else {
                state2 -= mix * 183;
            }
            // The divisor uses state2, not state3, so a state2 of 0 leaves the scaled value
            // undivided.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 29) + state2 ^ state1) & 0x7f) + 1.0) / (Math.abs((double) state2) + 1.0);
        }
        return out;
    }

    /**
     * Combines up to 16 rows of up to 16 ints into a long, skipping null rows and reading each row
     * from its last counted element backwards. Elements enter only through the shift distance in
     * the branch test.
     */
    public long digestMatrix(int[][] matrix) {
        int state1 = this.seed;
        int reverseBytes = Integer.reverseBytes(state1);
        int state2 = 167455149;
        int state3 = reverseBytes ^ 0x9fb29ad;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int outer = 0; outer < rows; outer++) {
            int[] inner = matrix[outer];
            if (inner == null) continue;
            int limit = Math.min(inner.length, 16);
            for (int i = 0; i < limit; i++) {
                int mix;
                // The element's low five bits set the shift of state1, and the result is compared
                // with state3.
                if (state1 >> (matrix[outer][limit - 1 - i] & 0x1f) != state3) {
                    mix = state2 - (Integer.lowestOneBit(state3) ^ state1);
                    state1 ^= (mix + state1) * 579 + ((state1 | mix) ^ state1 & 0x164);
                } else {
                    mix = state2 ^ (Integer.rotateLeft(state3, state2 & 0x1f) ^ Integer.rotateLeft(state2, state3 & 0x1f));
                }
                // & binds before ^ and | last within its group, so read this inner expression with
                // care before changing it.
                int step = state1 - ((state3 ^ mix - mix - ((state1 | state3) ^ state1 & 0x2a) | mix) ^ mix & 0x3bb);
                state1 = step + ((step | step) ^ step & 0x32a);
                state3 = (state1 | state1) ^ state1 & 0x2a1;
                state2 = mix - (Integer.rotateRight(state3, this.seed & 0x1f) ^ (Integer.highestOneBit(this.seed) ^ state1));
            }
        }
        // Packs rotated state2 plus state3, XORed with state1, into the high word and state2
        // unsigned into the low word.
        return (long) (Integer.rotateLeft(state2, 6) + state3 ^ state1) << 32 ^ state2 & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, in order, into runs returned as an array. A run closes when
     * bits 1 and 2 of a derived value are both zero. Null or empty input gives an empty array.
     */
    public String[] chunkArray(String s) {
        int state1 = this.seed;
        int reverse = Integer.reverse(state1);
        int state2 = 167454857;
        int state3 = reverse ^ 0x9fb2889;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int sum = state3 + state2;
            int mix = state1 + (state2 ^ c ^ sum);
            // * binds before &, so sel = (state3 * c) & 3.
            int sel = state3 * c & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            state2 += state3 - state2;
                        } else {
                            state2 += state2;
                        }
                    } else {
                        state2 = mix * state2 - (state2 << (this.seed & 0x1f));
                    }
                } else {
                    state3 = Integer.rotateLeft(state3, state2 & 0x1f);
                }
            } else {
                // For sel 0 mix is replaced by a multiple of state3 + state2, discarding the
                // character term.
                mix = sum * 209;
            }
            state3 -= Integer.rotateRight(mix, c & 0x1f) ^ ((state3 | state2) ^ state3 & 0xbb);
            for (int j = 0; j < 3; j++) {
                // Three rounds each subtract a masked blend of seed and the current state3.
                state3 -= (this.seed | state3) ^ state3 & 0x32d;
            }
            state1 = mix - ((state2 | state3) ^ state2 & 0x10);
            sb.append(c);
            // Tests bits 1 and 2 together, as chunkByHash does.
            if (((Integer.rotateLeft(state2, 10) - state3 ^ state1) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps each of the first 32 ints to an int; state1 carries across elements, so equal inputs at
     * different positions generally give different outputs.
     */
    public int[] permuteInts(int[] src) {
        int bitCount = Integer.bitCount(seed);
        int state1 = 167454840;
        int state2 = bitCount ^ 0x9fb2878;
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            // Both terms wrap; the element enters through src[i] + state2 before the multiply.
            int mix = (state1 + state1) * 77 + (src[i] + state2) * 81;
            state1 = (state1 - (((state1 | state1) ^ state1 & 0x18a) - (Integer.lowestOneBit(seed) ^ mix)) - Integer.rotateRight(state2, seed & 0x1f)
                    ^ ((seed | state2) ^ state2 & 0x39)) * state2 - ((Integer.reverse(state2) ^ state2) - ((mix | state2) ^ mix & 0x302));
            // Parses as (rotateLeft(state1, 3) - state2) ^ mix.
            out[i] = Integer.rotateLeft(state1, 3) - state2 ^ mix;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals key, or -1. The element
     * enters only through the rare branch where rotated state2 equals mix.
     */
    public int searchKey(int[] src, int key) {
        int state1 = this.seed ^ key;
        int reverseBytes = Integer.reverseBytes(state1);
        int state2 = 167454851;
        int state3 = reverseBytes ^ 0x9fb2883;
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        int match = -1;
        for (int i = 0; i < len; i++) {
            int cur = src[i];
            int mask = (this.seed | state1) ^ state1 & 0x21e;
            int rot = state1 & 0x1f;
            int mix = state3 - (mask ^ state3 << rot);
            // The ternary picks one of two values to XOR into state2, depending on a signed
            // comparison of bitCount(mix) ^ state1 with state1.
            state2 ^= (Integer.bitCount(mix) ^ state1) <= state1 ? mix + state1 ^ (Integer.reverseBytes(mix) ^ mix)
                    : Integer.rotateRight(mix, rot) + (Integer.reverseBytes(state2) ^ state1);
            int step;
            if (Integer.rotateRight(state2, state2 & 0x1f) == mix) {
                step = (state1 | state2) ^ state2 & 0x34f;
                mix += cur + step ^ ((step | step) ^ step & 0x23);
            } else {
                step = state1 * state2;
            }
            int blend = mix ^ (state2 + mix) * 435;
            int fold = (state2 | state2) ^ state2 & 0x32d;
            int base = this.seed;
            state3 = blend + (fold + (state2 ^ base));
            state1 = step + (state2 - state2 - (state2 >>> (base & 0x1f)));
            // Later matches replace earlier ones, as in the other search methods.
            if ((Integer.rotateLeft(state2, 25) ^ state1 ^ state3) == key) match = i;
        }
        return match;
    }

    /**
     * Returns running totals like accumulateLongs: each element yields a packed long that is
     * subtracted from acc, and out[i] is acc after element i.
     */
    public long[] runningLongs(int[] src) {
        int state1 = this.seed;
        int bitCount = Integer.bitCount(state1);
        int state2 = 167454909;
        int state3 = bitCount ^ 0x9fb28bd;
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = src[i];
            int rot = state2 & 0x1f;
            Integer.rotateLeft(state1, rot);
            int mix = Integer.rotateRight(state3, this.seed & 0x1f) - (state3 ^ v);
            state1 = mix - (Integer.rotateRight(mix, v & 0x1f) - (Integer.highestOneBit(mix) ^ state3)) + (this.seed ^ state2)
                    + (Integer.rotateRight(state2, rot) - (state2 >> (state3 & 0x1f)));
            for (int round = 2; round > 0; round--) {
                // Two rounds, with round 2 then 1, use the element in (state3 + v) * 191.
                state2 = (state2 ^ (state2 >> (state2 & 0x1f)) + (state3 + v) * 191) - (state3 ^ round);
            }
            acc -= (long) (Integer.rotateLeft(state2, 30) + state3 ^ state1) << 32 ^ state2 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into runs, closing one when bit 2 of a derived
     * value is zero. Characters enter the state only as the shift distance for state1. Null or
     * empty input gives an empty list.
     */
    public List<String> chunkByBit(String s) {
        int state1 = this.seed;
        int state2 = 0x9fb2898 ^ Integer.reverseBytes(state1);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        var out = new ArrayList<String>();
        var sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int mix = state1 + state1;
            int rot = c & 0x1f;
            Integer.rotateRight(state2, this.seed & 0x1f);
            Integer.lowestOneBit(c);
            for (int j = 0; j < 4; j++) {
                // Each of the four rounds sets mix to state2 + state2.
                mix = state2 + state2;
            }
            int step = state1 + ((state1 ^ mix) - ((state1 | state2) ^ state1 & 0x286));
            state2 += step - step;
            state1 = step + (step >> rot);
            sb.append(c);
            // Only bit 2 (value 4) decides a split.
            if (((Integer.rotateLeft(mix, 2) + state2 ^ state1) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Like combinePair, returns a gcd of adjusted magnitudes XORed with a mixed int, with
     * different state updates. Both magnitudes are at least 1, so the loop ends.
     */
    public long pairChecksum(int first, int second) {
        int mixed = first ^ second ^ seed;
        int state1 = Integer.reverseBytes(mixed) ^ 0x9fb2a34 ^ Integer.rotateRight(167455284, first & 0x1f);
        int doubled = mixed + mixed;
        int state2;
        // The product wraps, so the comparison with state1 can go either way for large mixed.
        if (doubled * 739 < state1) {
            state2 = 167455284 - ((state1 + first) * 665 - (mixed ^ state1));
            state1 += (mixed | mixed) ^ mixed & 0x2d5;
        } else {
            state2 = 167455284 - first + (state1 << (mixed & 0x1f));
        }
        int mix = state2 - (mixed ^ state1);
        int step = mixed + doubled;
        int tail = state1 ^ (Integer.reverseBytes(state1) ^ state1);

        // Euclid's algorithm on the adjusted magnitudes
        long x = Math.abs((long) first) + (step & 0xff) + 1L;
        // mix & 0xff adds 0..255 before the +1, so second = 0 still gives y of at least 1.
        long y = Math.abs((long) second) + (mix & 0xff) + 1L;
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // ^ binds last, so the int part is step ^ rotateLeft(mix, 12) ^ tail,
                // sign-extended before it is XORed with the divisor.
                return prev ^ (step ^ Integer.rotateLeft(mix, 12) ^ tail);
            }
            y = prev % x;
        }
    }

    /**
     * Mixes two ints with seed, starting from the byte-reversed XOR of all three. first also
     * enters as a rotation distance, and in one branch directly, so swapping the arguments can
     * change the result.
     */
    public int mixPair(int first, int second) {
        int reverseBytes = Integer.reverseBytes(second ^ first ^ seed);
        int state1 = 167454837;
        int state2 = reverseBytes ^ 0x9fb2875;
        int mix = seed * state2;
        // The product wraps, and the else arm runs only when it equals exactly 9.
        if ((167454837 + state2) * 263 != 9) {
            int rot = mix & 0x1f;
            state2 = 167454837 << rot;
            mix = Integer.rotateLeft(state2, rot) + (state2 >> (state2 & 0x1f));
        } else {
            state1 = (167454837 + mix) * 473 ^ mix - first;
        }
        int step = state1 - (Integer.lowestOneBit(state2) ^ mix ^ state2 * state2);
        // Two rotations of step are added, XORed with step, rotated by 23, and combined with
        // state2 and mix.
        return Integer.rotateLeft(Integer.rotateLeft(step, first & 0x1f) + Integer.rotateLeft(step, step & 0x1f) ^ step, 23) + state2
                ^ mix;
    }

    /**
     * Like mixBytes, produces one byte for each of the first 32 input bytes from key XOR seed,
     * with state carried between bytes. Bytes enter through their highest set bit and through val
     * ^ state2.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int state1 = key ^ seed;
        int reverse = Integer.reverse(state1);
        int state2 = 167454978;
        int state3 = reverse ^ 0x9fb2902;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            int[] taps = new int[2];
            byte val = data[i];
            // val is sign-extended, so any negative byte makes highestOneBit return
            // Integer.MIN_VALUE, and all negative bytes contribute the same value here.
            int mix = (Integer.highestOneBit(val) ^ state2) + (state3 - state3);
            int step = state2 - (state1 ^ mix);
            state2 = step - (state1 - step ^ (Integer.reverseBytes(seed) ^ step));
            int blend = mix - (Integer.reverseBytes(state2) ^ mix);
            taps[0] = seed ^ state2;
            taps[1] = blend >>> (state1 & 0x1f);
            for (int tap = 0; tap < 2; tap++) {
                state1 = (Integer.reverse(state1) ^ blend) - (taps[tap] ^ state2);
            }
            state3 = Integer.rotateRight(state2, blend & 0x1f) + blend;
            // Compares the wrapped square with val as a signed value; negative bytes pass whenever
            // the square is non-negative.
            if (state2 * state2 >= val) {
                int delta = state1 - (state3 + state1 - (val ^ state2));
                state1 = delta + (state3 * state2 - (delta - delta));
            } else {
                state2 = (state1 >> (seed & 0x1f)) - (state2 ^ state2);
            }
            // The cast keeps the low eight bits of rotateLeft(state2, 11) ^ state1 ^ state3.
            result[i] = (byte) (Integer.rotateLeft(state2, 11) ^ state1 ^ state3);
        }
        return result;
    }

    /**
     * Sorts each of the first 32 ints into one of 15 buckets chosen by the running state. It
     * stores v ^ state3, not v itself, in that bucket's list. The TreeMap returns buckets in
     * ascending key order, holding only buckets that were used, and each list keeps source order.
     */
    public Map<Integer, List<Integer>> groupInts(int[] src) {
        int state1 = this.seed;
        int bitCount = Integer.bitCount(state1);
        int state2 = 167455073;
        int state3 = bitCount ^ 0x9fb2961;
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = src[i];
            state2 += state2 * state3;
            state1 += state3 + state2 ^ (state2 + state2) * 611;
            int mix = state3 + (state2 >> (v & 0x1f));
            for (int round = 3; round > 0; round--) {
                // Three rounds, with round 3, 2, 1, compare a masked blend of state2 and round
                // with state1 as signed ints.
                if (((state2 | round) ^ state2 & 0x190) <= state1) {
                    state1 += (this.seed + state1) * 663 - Integer.rotateRight(state2, state1 & 0x1f);
                } else {
                    mix -= ((mix | mix) ^ mix & 0x27c) + (mix - state2);
                }
            }
            state3 = mix - state2 * v;
            // Masking off the sign then taking % 15 gives a bucket 0..14: -1 becomes 2147483647,
            // which goes to bucket 7.
            int bucket = ((Integer.rotateLeft(state2, 10) + state3 ^ state1) & 0x7fffffff) % 15;
            // A bucket's list is created on first use, so empty buckets never appear as keys.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(v ^ state3);
        }
        return groups;
    }

    /**
     * Fills 14 bins from the first 64 characters read in order; each character adds 1 to 4 to one
     * bin, and null gives fourteen zeros.
     */
    public int[] charBuckets(String s) {
        int state1 = this.seed;
        int reverse = Integer.reverse(state1);
        int state2 = 167455462;
        int state3 = reverse ^ 0x9fb2ae6;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] bins = new int[14];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int base = this.seed;
            int mix = state2 ^ state1 * state3 + ((state2 | base) ^ state2 & 0x112);
            // sel comes from the two low bits of mix ^ c, so the character picks the update.
            int sel = (mix ^ c) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            state3 ^= state3 + mix;
                        } else {
                            state1 ^= mix - state3 - (mix << (mix & 0x1f));
                        }
                    } else {
                        mix = (mix & 0x261 ^ (mix | state1)) + (state1 - mix);
                    }
                } else {
                    mix += Integer.rotateLeft(state3, base & 0x1f);
                }
            } else {
                state3 -= (mix | state3) ^ mix & 0x12c;
            }
            // The four taps are fixed before the loop, so changes to mix inside it do not alter
            // them.
            int[] taps = {mix * mix, (mix | state1) ^ mix & 0x20, Integer.reverseBytes(state1) ^ state1, state1 ^ state3};
            for (int tap = 0; tap < 4; tap++) {
                mix = (mix ^ mix) - (mix & 0x28e ^ (taps[tap] | mix));
            }
            int scaled = this.seed * mix;
            state1 -= Integer.rotateRight(mix, c & 0x1f) ^ scaled;
            state3 ^= (Integer.lowestOneBit(state3) ^ state1) - (state3 - this.seed);
            state2 = Integer.rotateRight(mix, mix & 0x1f);
            // Same non-negative modulo: -1 masks to 2147483647, which falls in bin 1 of 14.
            bins[((Integer.rotateLeft(state2, 1) + state3 ^ state1) & 0x7fffffff) % 14] += (state3 & 3) + 1;
        }
        return bins;
    }

    /**
     * Produces n longs, with count clamped to 0..64, from state started by count XOR seed. t
     * counts down from n - 1 to 0 and enters each step after the inner rounds.
     */
    public List<Long> longSeries(int count) {
        int state1 = seed ^ count;
        int reverseBytes = Integer.reverseBytes(state1);
        int state2 = 167455452;
        int state3 = reverseBytes ^ 0x9fb2adc;
        var out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = n - 1 - i;
            for (int j = 2; j >= 0; j--) {
                // The left shift can overflow into the sign bit, so the test is not the same as
                // state3 being positive.
                if (state3 << (j & 0x1f) > state3) {
                    int mix = state2 ^ state3;
                    // mix ^ mix is 0, so this arm zeroes state2.
                    state2 = mix ^ mix;
                } else {
                    state3 += Integer.reverseBytes(seed) ^ state1;
                }
            }
            int step = state2 + state3 * state2;
            // + binds before ^, so t enters as step + t.
            state3 ^= Integer.bitCount(state1) ^ state3 ^ step + t;
            state2 = step ^ (seed ^ state3) + t * state3;
            out.add((long) (Integer.rotateLeft(state2, 14) + state3 ^ state1) << 32 ^ state2 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, from last to first, with state1 started from key XOR seed. A
     * branch chosen by two bits of state2 + state1 updates the state before state2 absorbs the
     * character.
     */
    public int digestChars(String s, int key) {
        int state1 = key ^ seed;
        int reverse = Integer.reverse(state1);
        int state2 = 167455451;
        int state3 = reverse ^ 0x9fb2adb;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int rot = state1 & 0x1f;
            state3 -= Integer.rotateRight(state2, rot);
            // (state1 ^ state1) is 0, so this arm runs only when state1 is 0; otherwise state3 is
            // shifted right arithmetically.
            if ((state1 ^ state1) == state1) {
                state1 ^= (Integer.reverse(state3) ^ state1) - (state3 ^ state3);
                state2 = state2 + state3 ^ state2 * state3;
            } else {
                state3 >>= rot;
            }
            // + binds before &, so sel = (state2 + state1) & 3.
            int sel = state2 + state1 & 3;
            int delta;
            if (sel != 0) {
                if (sel == 1) {
                    state1 -= (Integer.lowestOneBit(state3) ^ state1) + (state1 - state2);
                } else if (sel != 2) {
                    if (sel != 3) {
                        state3 -= Integer.rotateLeft(state3, state1 & 0x1f);
                    } else {
                        state1 += (state1 ^ c) + Integer.rotateLeft(state2, seed & 0x1f);
                    }
                } else {
                    delta = (state2 + state3) * 605;
                    state2 += delta;
                }
            } else {
                delta = state1 ^ c ^ ((state2 | c) ^ state2 & 0x26f);
                state2 += delta;
            }
            // + binds before ^, so the character enters as c + state3, XORed with state2 and a
            // rotated state3.
            state2 = state2 ^ Integer.rotateRight(state3, state1 & 0x1f) ^ c + state3;
        }
        return Integer.rotateLeft(state2, 8) + state3 ^ state1;
    }

    /**
     * Splits the first 64 characters, read from last to first, into runs, closing one when bit 1
     * of a derived value is zero. Joining the runs gives the reversed prefix; null or empty input
     * gives an empty list.
     */
    public List<String> reversedChunks(String s) {
        int reverseBytes = Integer.reverseBytes(seed);
        int state1 = 167454675;
        int state2 = reverseBytes ^ 0x9fb27d3;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        var out = new ArrayList<String>();
        var sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int mix = state1 - (state1 + state2);
            int product = state2 * mix;
            int step = product + (Integer.rotateRight(state2, state2 & 0x1f) - Integer.rotateRight(product, seed & 0x1f));
            Integer.highestOneBit(seed);
            for (int j = 0; j < 4; j++) {
                // Four rounds each add state2 shifted right by its own low five bits; a distance
                // of 0 doubles state2.
                state2 += state2 >> (state2 & 0x1f);
            }
            // mix ^ (step ^ mix) reduces to step.
            state1 = mix ^ (step ^ mix);
            sb.append(c);
            if (((Integer.rotateLeft(state1, 9) ^ step ^ state2) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 over |state2| + 1. state2 is
     * non-negative whenever the shift distance below is nonzero.
     */
    public double[] dampDoubles(double[] values) {
        int bitCount = Integer.bitCount(seed);
        int state1 = 167454865;
        int state2 = bitCount ^ 0x9fb2891;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(values[i]);
            for (int j = 0; j < 3; j++) {}
            int mix = state2 ^ state2 << (state2 & 0x1f);
            int step = mix - Integer.rotateLeft(mix, state1 & 0x1f);
            int prev = state1 ^ step;
            state1 += state1 >> (step & 0x1f);
            // An unsigned shift by a nonzero distance clears the sign bit; a distance of 0 leaves
            // state1 unchanged, so state2 can be negative.
            state2 = state1 >>> (state1 & 0x1f);
            // + binds before ^, so the masked term is prev ^ (rotateLeft(state1, 25) + state2).
            out[i] = values[i] * (((prev ^ Integer.rotateLeft(state1, 25) + state2) & 0x7f) + 1.0) / (Math.abs((double) state2) + 1.0);
        }
        return out;
    }
}
