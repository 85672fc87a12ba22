/*
 * Deterministic integer mixing routines that turn ints, strings, arrays, maps and counts into
 * hashes, packed longs, rescaled doubles, short printable strings, split pieces and bucket counts.
 * Every method reads the public seed field and otherwise keeps its working state in locals, so a
 * result depends only on the arguments and the current seed, and the methods may be called in any
 * order. Inputs are bounded before mixing: arrays to 32 elements, strings to 64 characters, counts
 * to the range 0 to 64 and matrices to 16 by 16, with null treated as empty. Long outputs usually
 * pack a mixed value in the high 32 bits and a state word in the low 32 bits.
 */
package app.hash45;

import hashing13.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHash {
    /**
     * Read by every method and assigned by none of them; changing it after construction changes
     * all later outputs, since each routine folds it into its starting values.
     */
    public int seed = 918450;
    public final long bias;

    public MixHash() {
        bias = 695986692L;
    }

    /**
     * Returns a new array holding at most the first 32 inputs, each multiplied by a factor derived
     * from a running state; a null input gives an empty array. Only the low 32 bits of each
     * value's bit pattern enter the mixing, through the int cast of doubleToLongBits.
     */
    public double[] scaleDoubles(double[] values) {
        int key = seed;
        int reversed = Integer.reverseBytes(key);
        int state = 695987181;
        int mix = reversed ^ 0x297bebed;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            // Subtracting key + mix from key leaves key equal to -mix under int wraparound, so the
            // previous key is dropped here on every element.
            key -= key + mix;
            // Precedence groups this as state ^ (key * bits + (mix - bits)) ^ key, because * and +
            // bind tighter than ^.
            int folded = state ^ key * bits + (mix - bits) ^ key;
            state = folded - ((folded + mix) * 403 + (folded - seed));
            mix = (key + bits) * 667 + (mix << (bits & 0x1f));
            // With rounds starting at 2 the body runs twice, with next equal to 1 and then 0; the
            // square test may overflow to a negative product and pick the else branch.
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (state * state > 12) {
                    int rotated = Integer.rotateLeft(state, key & 0x1f);
                    mix = Integer.rotateLeft(key, seed & 0x1f) + rotated;
                } else {
                    key = Integer.rotateRight(key, next & 0x1f) + key * next;
                }
                rounds = next;
            }
            // The numerator factor is the masked value 0..127 plus 1, so 1 to 128, and the divisor
            // is |mix| + 1, at least 1; casting mix to double before Math.abs keeps
            // Integer.MIN_VALUE from staying negative. For example, value 2.0 with masked bits 3
            // and mix -1 gives 2.0 * 4 / 2 = 4.0. Zero stays zero, the sign of a finite value is
            // kept, and NaN stays NaN.
            result[index] = values[index] * (((Integer.rotateLeft(state, 1) - mix ^ key) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Single-pass integer mix: a selector taken from the low two bits of a masked combination
     * picks one of four ways to update rev or mix, then rotation and population counts fold
     * everything into the returned int.
     */
    public int mixInt(int value) {
        int mix = seed ^ value;
        int rev = Integer.reverse(mix) ^ 0x297beb26;
        int acc = 695986982 + (Integer.bitCount(value) ^ mix);
        int merged = mix | rev;
        // & binds tighter than ^, so this is ((mix & 0x1aa) ^ merged) & 3, a value from 0 to 3
        // that chooses one of the four branches below.
        int sel = (mix & 0x1aa ^ merged) & 3;
        int delta;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    mix ^= merged ^ mix & 0x36e;
                } else {
                    delta = Integer.lowestOneBit(rev) ^ rev;
                    rev ^= delta;
                }
            } else {
                delta = mix + rev;
                rev ^= delta;
            }
        } else {
            int combined = rev | value;
            delta = combined ^ rev & 0x27 ^ (rev & 0x393 ^ combined);
            rev ^= delta;
        }
        // Rotates rev by its own low five bits, so the rotation amount is 0..31 and depends on
        // which branch ran above.
        int rotated = Integer.rotateLeft(rev, rev & 0x1f);
        int total = acc + (Integer.bitCount(value) ^ mix ^ rotated);
        // Under int wraparound this simplifies to seed - (rev >>> (mix & 0x1f)), because the two
        // mix terms cancel.
        int tail = mix - (mix - seed + (rev >>> (mix & 0x1f)));
        // Evaluated as (rotateLeft(total, 16) + rev) ^ tail, since + binds tighter than ^.
        return Integer.rotateLeft(total, 16) + rev ^ tail;
    }

    /**
     * Hashes up to the first 64 characters in order, seeded by salt ^ seed; null is hashed as the
     * empty string, which skips the loop and returns a value built only from the salt, the seed
     * and the starting constants.
     */
    public int hashString(String text, int salt) {
        int mix = salt ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 695987031;
        int acc = reversed ^ 0x297beb57;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int n = 0; n < length; n++) {
            char ch = text.charAt(n);
            // state -= state - ch leaves state equal to ch, so each character replaces the running
            // state; after the loop state holds the code of the last character processed.
            state -= state - ch;
            int counted = acc ^ Integer.bitCount(mix);
            // Because state equals ch here, shift and chShift are the same low five bits of the
            // character; for example 'a' (97) gives 1.
            int shift = state & 0x1f;
            int shifted = counted - (mix >> shift);
            int chShift = ch & 0x1f;
            int rotated = Integer.rotateRight(state, chShift);
            int twisted = shifted - (Integer.rotateLeft(shifted, chShift) ^ rotated);
            // << binds tighter than ^, so this is (rotateLeft(twisted, seed & 0x1f) ^ (state <<
            // shift)) + twisted.
            mix = (Integer.rotateLeft(twisted, seed & 0x1f) ^ state << shift) + twisted;
            acc = (seed | state) ^ state & 0x15e;
        }
        // Combines as (rotateLeft(state, 30) + acc) ^ mix.
        return Integer.rotateLeft(state, 30) + acc ^ mix;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count yields an empty list; count is
     * also folded into the starting mix, so every element depends on count and not only on its
     * position.
     */
    public List<Long> generateSequence(int count) {
        int mix = seed ^ count;
        int acc = 0x297beba6 ^ Integer.reverseBytes(mix);
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int n = 0; n < limit; n++) {
            int key = seed;
            int shifted = mix - n;
            int accShift = acc & 0x1f;
            // folded depends on the previous mix and the seed; acc & 0x1f keeps the unsigned shift
            // in 0..31.
            int folded = mix + (mix - key - (mix >>> accShift));
            mix = shifted - folded - (folded ^ Integer.lowestOneBit(shifted));
            // acc - acc is zero, so low starts equal to shifted, which is the pre-update mix minus
            // n.
            int low = shifted + (acc - acc);
            // The selector takes only values 0 to 3 from the low two bits; value 3 squares acc
            // into itself, and that is the only place acc changes inside the loop.
            int sel = (Integer.highestOneBit(seed) ^ low) & 3;
            int delta;
            if (sel != 0) {
                if (sel == 1) {
                    int rotated = Integer.rotateLeft(acc, accShift);
                    mix = mix ^ Integer.reverse(seed) ^ rotated;
                } else if (sel == 2) {
                    mix ^= ((acc | low) ^ acc & 0x20c) - (mix + low) * 417;
                } else if (sel == 3) {
                    acc += acc * acc;
                } else {
                    delta = mix + low - (acc >> accShift);
                    mix -= delta;
                }
            } else {
                delta = mix ^ n ^ Integer.rotateRight(mix, accShift);
                mix -= delta;
            }
            // Four passes with next running 3, 2, 1, 0; low -= low - n sets low to n, after which
            // the rotation test uses n's low five bits.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (Integer.rotateLeft(mix, low & 0x1f) != next) {
                    low -= low - n;
                } else {
                    mix = mix + mix - (Integer.highestOneBit(low) ^ acc);
                }
                rounds = next;
            }
            // The high 32 bits hold rotateLeft(low, 15) ^ mix ^ acc and the low 32 bits hold low;
            // the mask stops a negative low from sign-extending over the high half, so low = -1
            // contributes only 0xFFFFFFFF.
            list.add((long) (Integer.rotateLeft(low, 15) ^ mix ^ acc) << 32 ^ low & 0xffffffffL);
        }
        return list;
    }

    /**
     * Hashes the first 64 characters from last to first, so "abc" is mixed as c, b, a and a
     * 100-character text uses characters 63 down to 0; salt enters through the starting mix and
     * null is hashed as empty.
     */
    public int hashStringReversed(String text, int salt) {
        int mix = salt ^ seed;
        int reversed = Integer.reverse(mix);
        int state = 695987047;
        int acc = reversed ^ 0x297beb67;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int n = 0; n < length; n++) {
            char ch = text.charAt(length - 1 - n);
            // Four rounds per character feed ch and acc's population count into mix and multiply
            // mix back into acc, so each character is stirred in before state is updated.
            for (int round = 0; round < 4; round++) {
                mix ^= (Integer.bitCount(acc) ^ acc) + (mix ^ ch);
                acc -= mix * acc;
            }
            int key = seed;
            int rotated = mix + Integer.rotateLeft(acc, key & 0x1f);
            int base = seed;
            // acc | acc equals acc; by precedence the tail is acc ^ (acc & 0x1b0) ^ (rotated +
            // base).
            state = state + (acc - ch - (mix + key)) + ((acc | acc) ^ acc & 0x1b0 ^ rotated + base);
            acc += state * acc - acc * acc;
            mix = rotated + state ^ acc - base;
            int sum = state + acc;
            // The multiply may overflow; sum * 349 must wrap to exactly 19 for the else branch,
            // otherwise mix and state are both reworked from sum.
            if (sum * 349 != 19) {
                mix += mix * acc + base * state;
                state ^= sum * 409;
            } else {
                acc += (mix ^ state) + (state + mix);
            }
        }
        // Evaluated as (rotateLeft(state, 29) + acc) ^ mix.
        return Integer.rotateLeft(state, 29) + acc ^ mix;
    }

    /**
     * Derives two positive longs from the arguments plus masked mixing bytes, finds their greatest
     * common divisor with Euclid's algorithm, and XORs it with a mixed int.
     */
    public long gcdMix(int first, int second) {
        int mix = first ^ second ^ seed;
        int rev = Integer.reverse(mix) ^ 0x297bed5e;
        int offset = mix - Integer.rotateRight(695987550, first & 0x1f);
        int acc = rev + offset;
        // Four rounds, next running 3 down to 0; offset | offset is offset, so each round sees
        // (acc + offset) * 171 ^ offset ^ (offset & 0x33f).
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int scaled = (acc + offset) * 171 ^ ((offset | offset) ^ offset & 0x33f);
            acc = scaled - Integer.rotateRight(scaled, scaled & 0x1f);
            rounds = next;
        }
        int low = (Integer.lowestOneBit(first) ^ offset) - (seed ^ acc);
        int high = offset ^ (Integer.bitCount(low) ^ offset ^ low - offset);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding a byte 0..255 plus 1 makes x and y at least 1, so the remainder loop never
        // divides by zero on entry. For first = 10 with high & 0xff = 1, x is 12.
        long x = Math.abs((long) first) + (high & 0xff) + 1L;
        long y = Math.abs((long) second) + (low & 0xff) + 1L;
        // Euclid's algorithm: previous ends as the gcd of x and y
        while (true) {
            // Each pass moves (x, y) to (y, x % y) until the new x is zero; for x = 12, y = 8 the
            // pairs go (8, 4) then (4, 0), and previous = 4 is the gcd returned.
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int expression high ^ (rotateLeft(low, 18) + acc) is sign-extended to long
                // before the XOR, so a negative value also flips all high 32 bits of the gcd.
                return previous ^ (high ^ Integer.rotateLeft(low, 18) + acc);
            }
            y = previous % x;
        }
    }

    /**
     * Mixes two ints with the seed through one conditional step and returns from inside the loop
     * once rounds reaches zero.
     */
    public int mixPair(int first, int second) {
        int mix = second ^ first ^ seed;
        int rev = Integer.reverse(mix) ^ 0x297bec57;
        int key = seed;
        // & binds tighter than ^ and -, so each parenthesised pair reads (a | b) ^ (a & mask); the
        // result folds rev, mix and seed into acc.
        int acc = mix - (((rev | mix) ^ rev & 0x2bf) - ((rev | key) ^ rev & 0x30d)) + (0x297bec57 ^ key);
        int state = rev ^ Integer.rotateLeft(695987287, rev & 0x1f);
        // rounds is 1, so the body below runs once with next equal to 0 and the second pass
        // returns.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(695987287, 21) ^ acc ^ state;
            }
            if ((Integer.reverse(695987287) ^ 0x297bec57) <= next) {
                // << and * bind tighter than ^: the term is (695987287 << (first & 0x1f)) ^
                // (695987287 * first), both wrapping as int.
                state += 695987287 << (first & 0x1f) ^ 695987287 * first;
            } else {
                acc ^= Integer.rotateRight(acc, next & 0x1f) - Integer.rotateRight(acc, seed & 0x1f);
            }
            rounds = next;
        }
    }

    /**
     * Rescales up to 32 values like the other double routines but seeds mix from the seed's
     * population count; a null array gives an empty result.
     */
    public double[] weightDoubles(double[] values) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int state = 695987013;
        int mix = bitCount ^ 0x297beb45;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            // shifted is mix minus mix shifted left by state's low five bits, computed once per
            // element before state is reworked.
            int shifted = mix - (mix << (state & 0x1f));
            // Two identical updates of state from shifted and key; neither shifted nor key changes
            // between them.
            for (int round = 0; round < 2; round++) {
                state ^= state - shifted - (key + shifted);
            }
            // Four passes; the test XORs highestOneBit(next), which is 2, 2, 1, then 0, with
            // shifted and compares the result with 12.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.highestOneBit(next) ^ shifted) <= 12) {
                    state += state - shifted ^ shifted - bits;
                } else {
                    // key | key is key, so merged equals key here.
                    int merged = key | key;
                    state ^= merged ^ key & 0x14 ^ (key & 0x2d7 ^ merged);
                }
                rounds = next;
            }
            int scaled = shifted + (state + state) * 571;
            // scaled cancels under int wraparound, leaving mix equal to state after this line.
            mix = scaled + (state - scaled);
            int folded = state - (key * mix + (state + mix) * 881);
            state = (key + key) * 953 - (folded ^ Integer.bitCount(folded));
            // Same scaling as the other double routines: a factor of 1 to 128 over |mix| + 1, here
            // with a rotation by 21.
            result[index] = values[index] * (((Integer.rotateLeft(state, 21) - mix ^ key) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Walks the first 32 longs from the highest index down and packs key, mix and state into one
     * long; a null or empty array returns a value built from the seed and the starting constants.
     */
    public long hashLongs(long[] values) {
        int key = seed;
        int reversed = Integer.reverseBytes(key);
        int state = 695987127;
        int mix = reversed ^ 0x297bebb7;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            // count - 1 - index visits indices count - 1 down to 0, so {1, 2} is processed as 2
            // then 1.
            long value = values[count - 1 - index];
            // state doubles each step, so after the loop it equals 695987127 shifted left by
            // count; for example 32 elements leave it 0.
            state += state;
            key = (key ^ (Integer.lowestOneBit(seed) ^ mix) - (seed + mix) * 207) - (state - mix);
            // Each long is folded to an int by XORing its halves, and the low five bits of that
            // fold serve as an unsigned shift amount 0..31 applied to key.
            mix = mix - (key >>> (key & 0x1f)) - (key >>> ((int) (value ^ value >>> 32) & 0x1f));
        }
        // High 32 bits hold (rotateLeft(state, 15) + mix) ^ key; the low 32 bits hold state,
        // masked to avoid sign extension.
        return (long) (Integer.rotateLeft(state, 15) + mix ^ key) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Emits up to 64 packed longs, one per step, from a state, an accumulator and a mix carried
     * between steps; a count below 1 gives an empty list.
     */
    public List<Long> generateSeries(int count) {
        int mix = seed ^ count;
        int bitCount = Integer.bitCount(mix);
        int state = 695987470;
        int acc = bitCount ^ 0x297bed0e;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int n = 0; n < limit; n++) {
            int shifted = mix - (state - acc);
            int folded = state - ((acc ^ shifted) - (acc ^ n));
            // - binds tighter than ^, so the inner part is (folded - seed) ^ ((acc + shifted) *
            // 219).
            int twisted = folded - (folded - seed ^ (acc + shifted) * 219);
            // Groups as shifted ^ (twisted * twisted + (twisted >>> 1)).
            mix = shifted ^ twisted * twisted + (twisted >>> 1);
            // One pass only; acc - acc is 0, so the test is acc != 0: a nonzero acc is replaced by
            // twisted shifted right, and a zero acc instead reworks twisted.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (acc - acc != acc) {
                    acc = twisted >>> (mix & 0x1f);
                } else {
                    twisted ^= seed * twisted ^ Integer.rotateLeft(mix, mix & 0x1f);
                }
                rounds = next;
            }
            int sum = twisted + (acc - n + (seed + acc) * 425);
            // state becomes sum - (reverseBytes(sum) ^ sum), so a sum whose bytes read the same in
            // both orders leaves state equal to sum.
            state = sum - (Integer.reverseBytes(sum) ^ sum);
            list.add((long) (Integer.rotateLeft(state, 13) - acc ^ mix) << 32 ^ state & 0xffffffffL);
        }
        return list;
    }

    /**
     * Hashes at most 16 rows of at most 16 cells each, row by row; null rows are skipped without
     * touching the state, and rows may differ in length.
     */
    public long hashMatrix(int[][] rows) {
        int key = seed;
        int reversed = Integer.reverseBytes(key);
        int state = 695987536;
        int mix = reversed ^ 0x297bed50;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int columnCount = Math.min(row.length, 16);
                for (int c = 0; c < columnCount; c++) {
                    int cell = rows[r][c];
                    int base = seed;
                    // mix * base & 3 gives 0 to 3: 0 rotates state into key, 1 adds to mix, and 2
                    // or 3 both take the key update just below.
                    int sel = mix * base & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            key -= base * key ^ ((mix | key) ^ mix & 0x90);
                        } else {
                            mix += (key + state) * 511 + (state << (base & 0x1f));
                        }
                    } else {
                        key += Integer.rotateLeft(state, cell & 0x1f);
                    }
                    // & binds before ^, so the middle term is (state | cell) ^ (state & 0x35e).
                    int folded = mix + (((state | cell) ^ state & 0x35e) + (mix - seed));
                    int scaled = state ^ (folded + key) * 287;
                    mix = folded - ((scaled | folded) ^ scaled & 0x182);
                    state = scaled ^ Integer.rotateRight(key, cell & 0x1f) - ((scaled | key) ^ scaled & 0x26b);
                    // Two passes; mix | mix is mix, so the test is mix ^ (mix & 0x3a9) <= mix, a
                    // signed comparison that chooses between reworking mix and reworking state.
                    int rounds = 2;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        if (((mix | mix) ^ mix & 0x3a9) <= mix) {
                            mix = mix & 0x279 ^ (mix | state) ^ key - mix;
                        } else {
                            state = (state + key) * 689 + (Integer.bitCount(key) ^ state);
                        }
                        rounds = next;
                    }
                    // (seed + state) * 853 is computed first, then the three terms are XORed and
                    // subtracted from key, so key carries this cell into the next.
                    key -= mix ^ state ^ (seed + state) * 853;
                }
            }
        }
        // Packs (rotateLeft(state, 11) + mix) ^ key into the high half and state into the low
        // half.
        return (long) (Integer.rotateLeft(state, 11) + mix ^ key) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Builds up to 64 longs; each step runs three shift-and-rotate rounds, a selector update, then
     * packs state and mixed bits.
     */
    public List<Long> generateStream(int count) {
        int mix = seed ^ count;
        int reversed = Integer.reverse(mix);
        int state = 695987378;
        int acc = reversed ^ 0x297becb2;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int n = 0; n < limit; n++) {
            for (int round = 0; round < 3; round++) {
                int shift = mix & 0x1f;
                // << binds tighter than ^; the shift amount n & 0x1f wraps, so n = 33 shifts by 1.
                acc = mix << (n & 0x1f) ^ state << shift;
                mix = Integer.rotateRight(acc, shift) - (acc - state);
            }
            int indexShift = n & 0x1f;
            // acc >> indexShift is arithmetic and keeps acc's sign; - binds tighter than ^, giving
            // mix - ((acc >> indexShift) ^ (mix - state)).
            int folded = mix - (acc >> indexShift ^ mix - state);
            // Values 0 to 3: 0 updates state from folded, 1 rebuilds acc, and 2 or 3 both mix
            // state with a seed-driven shift of itself.
            int sel = 3 & (Integer.reverseBytes(folded) ^ acc);
            if (sel != 0) {
                if (sel != 1) {
                    state = state << (seed & 0x1f) ^ state;
                } else {
                    acc = state - folded + (acc & 0xa5 ^ (seed | acc));
                }
            } else {
                state += folded & 0x38b ^ (seed | folded) ^ Integer.rotateLeft(acc, indexShift);
            }
            // + binds tighter than ^, so mix = scaled ^ ((acc >>> (scaled & 0x1f)) + (scaled >>
            // (state & 0x1f))).
            int scaled = (acc + n) * 149;
            mix = scaled ^ (acc >>> (scaled & 0x1f)) + (scaled >> (state & 0x1f));
            list.add((long) (Integer.rotateLeft(state, 1) ^ mix ^ acc) << 32 ^ state & 0xffffffffL);
        }
        return list;
    }

    /**
     * Returns running totals: element i is the wrapping long sum of the mixed step values for
     * inputs 0 through i, so the last element is the total of them all; at most 32 inputs are
     * read.
     */
    public long[] prefixSums(int[] values) {
        int key = seed;
        int reversed = Integer.reverse(key);
        int state = 695987564;
        int mix = reversed ^ 0x297bed6c;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            mix = key - value + (mix ^ Integer.bitCount(seed));
            // key ^ key is 0, so this XORs state with (key | value) ^ (key & 0x3c8).
            state ^= key ^ key ^ ((key | value) ^ key & 0x3c8);
            // key and state do not change inside these rounds and each round overwrites mix
            // without reading it, so the test gives the same answer every time and only the last
            // assignment, with round = 3, counts.
            for (int round = 0; round < 4; round++) {
                if (Integer.rotateLeft(key, seed & 0x1f) <= state) {
                    mix = Integer.reverse(state) ^ key;
                } else {
                    mix = (Integer.lowestOneBit(seed) ^ state) - (key ^ round);
                }
            }
            int acc = key ^ (key << (seed & 0x1f)) + ((value | state) ^ state & 0x1a3);
            int rounds = 2;
            // Runs twice: each pass adds mix shifted left by its own low five bits into acc, then
            // subtracts state from mix.
            do {
                acc += mix << (mix & 0x1f);
                mix -= state;
            } while (--rounds > 0);
            key = acc - (mix ^ state);
            // The step value is state zero-extended in the low 32 bits XOR the mixed int shifted
            // into the high 32 bits; adding it to total may wrap past Long.MAX_VALUE.
            total += state & 0xffffffffL ^ (long) (Integer.rotateLeft(state, 11) ^ key ^ mix) << 32;
            result[index] = total;
        }
        return result;
    }

    /**
     * Produces one printable character per input character, for at most the first 64, walking the
     * text from the end; each output char lies from ' ' (32) to '_' (95).
     */
    public String encodeString(String text) {
        int key = seed;
        int reversed = Integer.reverseBytes(key);
        int state = 695987362;
        int mix = reversed ^ 0x297beca2;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int n = 0; n < length; n++) {
            char ch = text.charAt(length - 1 - n);
            int rounds = 3;
            // Three passes, each XORing key with (mix ^ state) plus key shifted by mix's low five
            // bits, then setting mix to 2 * mix - seed.
            do {
                key ^= (mix ^ state) + (key << (mix & 0x1f));
                mix += mix - seed;
            } while (--rounds > 0);
            int folded = mix - (state + state - Integer.rotateRight(mix, mix & 0x1f));
            // state -= ch ^ state; for state 100 and ch 'A' (65) this gives 100 - (65 ^ 100) = 100
            // - 37 = 63.
            state -= ch ^ state;
            // state - state is 0, so mix = folded + (reverse(state) ^ key).
            mix = folded - (state - state - (Integer.reverse(state) ^ key));
            // Masking with 0x3f keeps 0..63 and adding 32 moves that into the printable range; 0
            // becomes a space and 63 becomes '_'.
            builder.append((char) (((Integer.rotateLeft(state, 20) ^ key ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Emits up to 64 longs; per step a two-bit selector on mix chooses how state is stepped, two
     * conditional rounds rework mix or shifted, and state and acc are rebuilt before packing.
     */
    public List<Long> generateKeys(int count) {
        int mix = seed ^ count;
        int reversed = Integer.reverseBytes(mix);
        int state = 695987160;
        int acc = reversed ^ 0x297bebd8;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int n = 0; n < limit; n++) {
            // mix | mix is mix, so sel is (mix ^ (mix & 0x4c)) & 3; 0 uses the acc-based delta, 1
            // the multiplicative step, and 2 or 3 the mix * state delta.
            int sel = ((mix | mix) ^ mix & 0x4c) & 3;
            int delta;
            int stepped;
            if (sel != 0) {
                if (sel == 1) {
                    stepped = state - (acc + state) * 733;
                } else {
                    delta = mix * state + (acc + acc) * 225;
                    stepped = state ^ delta;
                }
            } else {
                delta = (acc + acc) * 589 ^ acc + n;
                stepped = state ^ delta;
            }
            int shift = stepped & 0x1f;
            int shifted = acc + (acc << shift);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Signed comparison of shifted, rotated right by next (1, then 0), against mix.
                if (Integer.rotateRight(shifted, next & 0x1f) <= mix) {
                    mix -= (stepped << shift) - Integer.rotateLeft(stepped, n & 0x1f);
                } else {
                    shifted = mix ^ next;
                }
                rounds = next;
            }
            int sum = shifted + (mix ^ n);
            state = stepped ^ (sum + stepped) * 65;
            // mix ^ mix cancels and + binds before ^, so the inner term is mix + sum and sum -
            // (mix + sum) is -mix; acc becomes reverse(-mix) ^ mix.
            acc = Integer.reverse(sum - (mix ^ mix ^ mix + sum)) ^ mix;
            list.add((long) (Integer.rotateLeft(state, 4) ^ mix ^ acc) << 32 ^ state & 0xffffffffL);
        }
        return list;
    }

    /**
     * Maps each of at most 64 characters, read from the end, to one printable character from 32 to
     * 95, carrying state and mix from one character to the next.
     */
    public String scrambleString(String text) {
        int reversed = Integer.reverse(seed);
        int state = 695987175;
        int mix = reversed ^ 0x297bebe7;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int n = 0; n < length; n++) {
            char ch = text.charAt(length - 1 - n);
            int product = mix * ch;
            int flipped = Integer.reverse(seed) ^ mix;
            // key is reset to seed for every character.
            int key = seed;
            int folded = state ^ flipped - (mix + key);
            int combined;
            // The else branch runs unless folded * product wraps to exactly 2, in which case mix,
            // product and combined are all rebuilt from folded.
            if (folded * product == 2) {
                mix += (folded + mix) * 971 - (folded + key) * 899;
                product = mix ^ key;
                combined = folded ^ mix;
            } else {
                combined = (mix + product) * 743 - (product ^ folded);
            }
            int merged = product ^ combined;
            int scaled = merged * mix;
            state = folded + (mix + folded) + scaled;
            // + binds before &, so sel = (mix + ch) & 3: 0 reworks merged with key, 1 adds a
            // rotated state to merged, 2 multiplies state by mix, and 3 rebuilds state from merged
            // and ch.
            int sel = mix + ch & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state = (merged | ch) ^ merged & 0x275 ^ (Integer.bitCount(merged) ^ mix);
                    } else {
                        state *= mix;
                    }
                } else {
                    merged += Integer.rotateLeft(state, mix & 0x1f);
                }
            } else {
                merged = (merged + key) * 895 + scaled;
            }
            // highestOneBit(ch) is the top set bit of the character, for example 64 for 'a' (97).
            int adjusted = merged - (Integer.highestOneBit(ch) ^ mix);
            builder.append((char) (((Integer.rotateLeft(state, 23) ^ adjusted ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Like a prefix sum but with XOR: element i is the XOR of the step values for inputs 0 through
     * i, so XORing two neighbouring results recovers one step's value; at most 32 inputs are read.
     */
    public long[] prefixXors(int[] values) {
        int key = seed;
        int reversed = Integer.reverse(key);
        int state = 695987658;
        int mix = reversed ^ 0x297bedca;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            // & binds before ^: mix = state * value + ((mix | state) ^ (state & 0x33e)).
            mix = state * value + ((mix | state) ^ state & 0x33e);
            int base = seed;
            // sel from state * seed: 0 adds mix - key to state, 1 leaves mix as is because mix ^
            // mix is 0, 2 subtracts key - seed from state, and 3 adds a masked blend to state.
            int sel = state * base & 3;
            int delta;
            if (sel != 0) {
                if (sel == 1) {
                    mix += mix ^ mix;
                } else if (sel == 2) {
                    state -= key - base;
                } else {
                    delta = (state | mix) ^ state & 0xd0;
                    state += delta;
                }
            } else {
                delta = mix - key;
                state += delta;
            }
            // - and * bind before ^, so key = (key ^ ((mix >>> (mix & 0x1f)) - (mix + state) *
            // 947)) + mix.
            key = (key ^ (mix >>> (mix & 0x1f)) - (mix + state) * 947) + mix;
            // state gains value * state, which multiplies it by value + 1 with wraparound; a value
            // of -1 makes it 0.
            state += value * state;
            total ^= (long) (Integer.rotateLeft(state, 16) + mix ^ key) << 32 ^ state & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Blends the arguments into high and state bytes that offset both operands of a gcd, then XORs
     * the gcd with a mixed int.
     */
    public long gcdBlend(int first, int second) {
        int mix = first ^ second ^ seed;
        int bitCount = Integer.bitCount(mix);
        int state = 695987195;
        int key = seed;
        int acc = ((bitCount ^ 0x297bebfb) + key) * 325;
        // When key * mix wraps to equal first, mix is reduced by a rotated acc; otherwise acc
        // gains the constant and state takes the constant plus a shifted copy of it.
        if (key * mix != first) {
            acc += 695987195;
            state = 695987195 + (695987195 >>> (mix & 0x1f));
        } else {
            mix -= Integer.rotateLeft(acc, mix & 0x1f);
        }
        int folded = acc ^ (Integer.rotateLeft(acc, acc & 0x1f) ^ ((acc | first) ^ acc & 0x336));
        // Selector 0..3 on (mix | state) ^ (mix & 0x16d): 0 resets folded from the seed's bit
        // count, 1 and 2 adjust mix or folded using first's low five bits, and 3 adds a rotated
        // folded to mix.
        int sel = ((mix | state) ^ mix & 0x16d) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    mix += Integer.rotateLeft(folded, seed & 0x1f) - ((folded | folded) ^ folded & 0x1ad);
                } else {
                    folded ^= Integer.rotateLeft(state, first & 0x1f) ^ ((folded | state) ^ folded & 0x34b);
                }
            } else {
                mix -= folded >> (first & 0x1f) ^ (seed + mix) * 581;
            }
        } else {
            folded = Integer.bitCount(seed) ^ state;
        }
        // + and >>> bind before ^: high = mix - ((seed + folded) ^ (mix >>> (first & 0x1f))).
        int high = mix - (seed + folded ^ mix >>> (first & 0x1f));
        long x = Math.abs((long) first) + (high & 0xff) + 1L;
        // Both operands are at least 1, as in the other gcd routines, here offset by the low bytes
        // of high and state; for example first = -6 contributes |first| = 6 before the offset.
        long y = Math.abs((long) second) + (state & 0xff) + 1L;
        // Euclid's algorithm: previous ends as the gcd of x and y
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (high ^ Integer.rotateLeft(state, 14) + folded);
            }
            y = previous % x;
        }
    }

    /**
     * Builds acc through three conditional rounds, folds a four-entry array into rev, and XORs the
     * gcd of the offset arguments with the mixed result.
     */
    public long gcdShuffle(int first, int second) {
        int mix = first ^ second ^ seed;
        int rev = Integer.reverse(mix) ^ 0x297beae6;
        int offset = 695986918 + rev;
        int acc = mix ^ (rev - first ^ offset);
        int index = 0;
        for (int round = 0; round < 3; round++) {
            // The left side depends only on constants, so the comparison turns on acc alone; each
            // round either adds a rotated rev plus rev squared, or subtracts a masked blend of acc
            // and offset.
            if ((Integer.highestOneBit(695986918) ^ 0x297beae6) >= acc) {
                acc += Integer.rotateLeft(rev, acc & 0x1f) ^ rev * rev;
            } else {
                acc -= (acc | 0x297beae6) ^ acc & 0xdb ^ offset;
            }
        }
        // Entries are folded into rev in array order; each step sets rev to rev ^ (entry | rev) ^
        // (rev & 0x10d), so the 0 entry reduces rev to rev & 0x10d.
        int[] parts = {rev * rev, 0, acc >> (first & 0x1f), rev ^ acc};
        for (; index < 4; index++) {
            rev ^= (parts[index] | rev) ^ rev & 0x10d;
        }
        // low depends only on first and constants: 0x297beae6 ^ ((695986918 + first) * 607).
        int low = 0x297beae6 ^ (695986918 + first) * 607;
        int high = acc - (Integer.lowestOneBit(low) ^ low);
        long x = Math.abs((long) first) + (high & 0xff) + 1L;
        long y = Math.abs((long) second) + (low & 0xff) + 1L;
        // Euclid's algorithm: previous ends as the gcd of x and y
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (high ^ Integer.rotateLeft(low, 30) - rev);
            }
            y = previous % x;
        }
    }

    /**
     * Returns one character from 32 to 95 per input character, up to 64 of them, driven by key,
     * state and mix carried across positions.
     */
    public String maskString(String text) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int state = 695986808;
        int mix = bitCount ^ 0x297bea78;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int n = 0; n < length; n++) {
            text.charAt(length - 1 - n);
            int base = seed;
            // & binds before ^: sum = key + seed + ((mix | seed) ^ (mix & 0x3ae)).
            int sum = key + base + ((mix | base) ^ mix & 0x3ae);
            // key = sum - (sum << (seed & 0x1f)); a seed whose low five bits are 0 makes key 0
            // here.
            key = sum - (sum << (base & 0x1f));
            int keyShift = key & 0x1f;
            int delta = (state >> (mix & 0x1f)) - Integer.rotateLeft(mix, keyShift);
            int stateShift = state & 0x1f;
            Integer.rotateLeft(key, keyShift);
            // Three equal subtractions of lowestOneBit(state) ^ delta, since neither term changes
            // inside the loop.
            for (int round = 0; round < 3; round++) {
                key -= Integer.lowestOneBit(state) ^ delta;
            }
            mix = ((seed | state) ^ state & 0x1a4) - (delta + key);
            // Adds key rotated by state's earlier low five bits, plus (key + mix) * 277, into
            // state.
            state += Integer.rotateLeft(key, stateShift) + (key + mix) * 277;
            builder.append((char) (((Integer.rotateLeft(state, 10) - mix ^ key) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Copies each entry into a new insertion-ordered map under prefix + key + hex suffix, with
     * values turned into strings; a null map gives an empty map and a null prefix is treated as
     * empty.
     */
    public Map<String, String> renameKeys(Map<String, String> map, String prefix) {
        int bitCount = Integer.bitCount(seed);
        int state = 695987640;
        int mix = bitCount ^ 0x297bedb8;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so it is renamed like any other text;
            // null values likewise become "null" below.
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int hashShift = hashCode & 0x1f;
            // acc starts from state shifted by the name's hash bits, and state carries over from
            // earlier entries, so the same name can get a different suffix at a different
            // position.
            int acc = (state >>> hashShift) - (Integer.lowestOneBit(state) ^ state);
            int rounds = 3;
            int key;
            // Three passes; key is set to seed inside the loop and keeps that value afterwards.
            do {
                int square = acc * acc;
                key = seed;
                acc = acc + (square ^ state - key) - (state - key);
            } while (--rounds > 0);
            int folded = acc - (mix ^ key ^ mix - acc);
            int sel = 3 & (Integer.highestOneBit(key) ^ mix);
            if (sel != 0) {
                if (sel != 1) {
                    state += (hashCode | folded) ^ folded & 0x325 ^ (state + mix) * 925;
                } else {
                    folded -= state >>> (state & 0x1f);
                }
            } else {
                folded ^= folded - folded;
            }
            // mix loses an arithmetic right shift of itself by the hash's low five bits; a shift
            // of 0 makes mix 0.
            mix -= mix >> hashShift;
            // Integer.toHexString prints the unsigned value in lowercase without leading zeros; if
            // two entries produce the same new key, put keeps the later value.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 12) - mix ^ folded),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mixes one int with the seed through two conditional updates and a final rotation by 21.
     */
    public int scrambleInt(int value) {
        int mix = seed ^ value;
        int reversed = Integer.reverseBytes(mix);
        int state = 695986786;
        int acc = reversed ^ 0x297bea62;
        int rotated = Integer.rotateLeft(695986786, acc & 0x1f);
        int key = seed;
        int folded = acc ^ rotated - mix * key;
        // sel = (mix + 695986786) & 3: 0 adds a masked copy of folded to itself, 1 sets state to
        // value because the constants cancel, and 2 or 3 XOR folded with a multiply-based term.
        int sel = mix + 695986786 & 3;
        if (sel != 0) {
            if (sel != 1) {
                folded ^= 695986786 + value + (folded + mix) * 33;
            } else {
                state = 695986786 - (695986786 - value);
            }
        } else {
            folded += (folded | folded) ^ folded & 0x1ef;
        }
        int combined = state ^ (mix ^ folded) + (value + mix) * 443;
        // mix - folded == mix holds exactly when folded is 0; then combined gains (key + mix) *
        // 65, as combined ^ combined is 0, and otherwise mix is rebuilt from folded's reversed
        // bytes.
        if (mix - folded == mix) {
            int shift = mix & 0x1f;
            folded += (mix >>> shift) - (mix >> shift);
            combined += (combined ^ combined) + (key + mix) * 65;
        } else {
            mix -= Integer.reverseBytes(folded) ^ mix;
        }
        // + binds before ^: the rotated sum plus folded is XORed with mix.
        return Integer.rotateLeft(combined + ((Integer.highestOneBit(mix) ^ folded) + (combined >> (combined & 0x1f))), 21) + folded ^ mix;
    }

    /**
     * Renames map keys with a lowercase hex suffix driven by its own state update; the result
     * keeps the input map's iteration order, a null map gives an empty map and a null prefix
     * counts as empty.
     */
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int key = seed;
        int reversed = Integer.reverse(key);
        int state = 695987674;
        int mix = reversed ^ 0x297bedda;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int base = seed;
            // acc starts from state * seed - (state + mix), tying each suffix to the state left by
            // the previous entries.
            int acc = state * base - (state + mix);
            int rounds = 3;
            int sel = mix - mix & 3;
            if (sel != 0) {
                int delta;
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            mix = ((acc | key) ^ acc & 0x25f) - (acc ^ base);
                        } else {
                            key = Integer.rotateLeft(key, hashCode & 0x1f);
                        }
                    } else {
                        delta = (Integer.highestOneBit(base) ^ mix) - (hashCode + mix);
                        key += delta;
                    }
                } else {
                    delta = Integer.rotateRight(key, acc & 0x1f);
                    key += delta;
                }
            } else {
                acc += key + acc;
            }
            int folded = key - (acc >>> (key & 0x1f));
            // Three passes with rounds 3, 2, 1; acc ^ acc cancels, so each pass subtracts (seed +
            // mix) * 647 from mix after rebuilding acc.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int current = seed;
                acc = (folded + current) * 731 ^ mix >>> (mix & 0x1f);
                mix -= acc ^ acc ^ (current + mix) * 647;
                rounds = next;
            }
            // state = acc ^ (acc * mix), then key XORs mix's lowest set bit into it.
            state = acc ^ acc * mix;
            key = Integer.lowestOneBit(mix) ^ state;
            // If two entries map to the same suffixed key, the later value replaces the earlier
            // one.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 25) ^ key ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Folds two ints and the seed into one int through a shifted constant, two rounds and a final
     * rotation.
     */
    public int foldPair(int first, int second) {
        int mix = second ^ first ^ seed;
        int acc = Integer.bitCount(mix) ^ 0x297bed9b;
        // acc - (acc - first) equals first under wraparound, so offset is first.
        int offset = acc - (acc - first);
        // Since offset is first, this groups as ((695987287 << (first & 0x1f)) + (mix << (first &
        // 0x1f))) ^ (mix ^ first).
        int state = (695987611 << (offset & 0x1f)) + (mix << (first & 0x1f)) ^ (mix ^ first);
        for (int round = 0; round < 2; round++) {
            state ^= (mix + mix) * 47 - (seed ^ state);
        }
        // tail = first - (reverseBytes(first) ^ mix).
        int tail = offset - (Integer.reverseBytes(first) ^ mix);
        return Integer.rotateLeft(state, 11) ^ mix ^ tail;
    }

    /**
     * Emits up to 64 packed longs; per step it combines mix with its double, runs a two-pass
     * conditional update of folded or acc, then rebuilds mix and acc.
     */
    public List<Long> generateValues(int count) {
        int mix = seed ^ count;
        int reversed = Integer.reverse(mix);
        int state = 695986769;
        int acc = reversed ^ 0x297bea51;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int n = 0; n < limit; n++) {
            // + binds before ^, so doubled = mix ^ (mix + mix).
            int doubled = mix ^ mix + mix;
            state ^= state;
            int folded;
            if (Integer.rotateRight(doubled, doubled & 0x1f) == state) {
                folded = doubled + Integer.rotateRight(state, n & 0x1f);
                acc ^= Integer.rotateRight(acc, acc & 0x1f) - ((acc | state) ^ acc & 0x354);
            } else {
                folded = doubled + ((acc | n) ^ acc & 0x357);
            }
            int rounds = 2;
            do {
                if ((Integer.highestOneBit(state) ^ state) < state) {
                    folded = Integer.rotateRight(acc, state & 0x1f);
                } else {
                    acc = seed + state;
                }
            } while (--rounds > 0);
            // mix = acc * acc - (folded - acc), wrapping as int.
            mix = acc * acc - (folded - acc);
            acc ^= acc + state;
            list.add((long) (Integer.rotateLeft(state, 12) - acc ^ mix) << 32 ^ state & 0xffffffffL);
        }
        return list;
    }

    /**
     * Single-expression mix of value and seed: the left term is rotated right by value's low five
     * bits and XORed with the rotated constant term plus folded.
     */
    public int twistInt(int value) {
        int mix = seed ^ value;
        Integer.reverse(mix);
        int key = seed;
        // (mix + value) * 127 minus the masked blend (mix | seed) ^ (mix & 0x115).
        int folded = (mix + value) * 127 - ((mix | key) ^ mix & 0x115);
        // Groups as rotateRight(...) ^ (rotateLeft(...) + folded), since + binds before ^.
        return Integer.rotateRight(((mix | 0x297beb8a) ^ 0x288) + (((key | folded) ^ folded & 0x2d7) - (folded + value)), value & 0x1f)
                ^ Integer.rotateLeft((695987082 + folded) * 289, 30) + folded;
    }

    /**
     * Emits up to 64 packed longs, using reverseIndex, which runs from limit - 1 down to 0, inside
     * the branch updates.
     */
    public List<Long> generateTokens(int count) {
        int mix = seed ^ count;
        int acc = 0x297beaf1 ^ Integer.bitCount(mix);
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int n = 0; n < limit; n++) {
            int reverseIndex = limit - 1 - n;
            Integer.rotateRight(mix, acc & 0x1f);
            int key = seed;
            // mix shifted left by its own low five bits, minus mix ^ seed.
            int folded = (mix << (mix & 0x1f)) - (mix ^ key);
            int doubled = mix + mix;
            int sel = doubled & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            folded += (reverseIndex + folded) * 347;
                        } else {
                            acc = doubled * 283;
                        }
                    } else {
                        acc += key * acc;
                    }
                } else {
                    mix ^= folded - key + reverseIndex * acc;
                }
            } else {
                mix += (reverseIndex ^ mix) + (folded + acc);
            }
            // Low 32 bits hold folded zero-extended; high 32 bits hold (rotateLeft(folded, 15) -
            // acc) ^ mix.
            list.add(folded & 0xffffffffL ^ (long) (Integer.rotateLeft(folded, 15) - acc ^ mix) << 32);
        }
        return list;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into pieces; joining the pieces gives
     * that reversed text back, every piece is non-empty, and null or empty text gives an empty
     * array.
     */
    public String[] splitString(String text) {
        int key = seed;
        int reversed = Integer.reverseBytes(key);
        int state = 695986703;
        int mix = reversed ^ 0x297bea0f;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int n = 0; n < length; n++) {
            char ch = text.charAt(length - 1 - n);
            for (int round = 0; round < 2; round++) {
                // Two passes; mix * mix may overflow, and the signed comparison with key picks the
                // branch on each pass.
                if (mix * mix > key) {
                    mix += key * ch - (state - ch);
                } else {
                    mix = (Integer.reverse(state) ^ state) + mix * state;
                }
            }
            // key -= seed * key multiplies key by 1 - seed with wraparound.
            key -= seed * key;
            state = Integer.rotateLeft(state, key & 0x1f) ^ state + key;
            mix ^= state * ch - Integer.rotateRight(state, state & 0x1f);
            // sel 0..3: 0 rebuilds mix from state and key, 1 XORs a seed-driven delta into mix, 2
            // advances key, and 3 folds key into state.
            int sel = (Integer.bitCount(state) ^ key) & 3;
            int delta;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            mix -= (mix | state) ^ mix & 0x337;
                        } else {
                            state ^= state + key;
                        }
                    } else {
                        key += (seed + key) * 53;
                    }
                } else {
                    delta = seed ^ key ^ state << (ch & 0x1f);
                    mix ^= delta;
                }
            } else {
                mix = state | key;
                delta = state & 0x1dc;
                mix ^= delta;
            }
            builder = builder.append(ch);
            // the reversed text is cut into pieces where the state allows it
            if (((Integer.rotateLeft(state, 1) ^ key ^ mix) & 6) == 0) {
                // A cut happens when bits 1 and 2 of the mixed value are both 0; the current
                // character ends the piece and a fresh builder starts the next one.
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // A final piece is added only when characters remain after the last cut, so no empty piece
        // is produced.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts up to 64 characters, read from the end, into 7 buckets; each character adds 1 to 4 to
     * one bucket, so the bucket total lies between the length and four times the length, and empty
     * text gives all zeros.
     */
    public int[] histogramSeven(String text) {
        int key = seed;
        int reversed = Integer.reverseBytes(key);
        int state = 695986977;
        int mix = reversed ^ 0x297beb21;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[7];
        for (int n = 0; n < length; n++) {
            char ch = text.charAt(length - 1 - n);
            int base = seed;
            int scaled = mix + (state + base) * 395;
            // state | state is state, so the test is state ^ (state & 0x256) < 10, a signed
            // comparison.
            if (((state | state) ^ state & 0x256) < 10) {
                state -= state - base ^ (scaled ^ key);
                mix = scaled - (scaled * ch - Integer.rotateRight(scaled, ch & 0x1f));
            } else {
                mix = scaled - (scaled * scaled + Integer.rotateLeft(scaled, scaled & 0x1f));
            }
            // Three rounds: key is reworked only when state * key equals mix, otherwise state
            // becomes (state + round) * 541.
            for (int round = 0; round < 3; round++) {
                if (state * key == mix) {
                    key = key & 0xf6 ^ (seed | key);
                } else {
                    state = (state + round) * 541;
                }
            }
            state ^= key - state;
            key ^= key << (key & 0x1f);
            // Masking with 0x7fffffff clears the sign bit so % 7 gives 0..6, and the amount added
            // is mix's low two bits plus 1; a mixed value of -1 masks to 2147483647, which lands
            // in bucket 1.
            buckets[((Integer.rotateLeft(state, 14) ^ key ^ mix) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same shape as the seven-bucket version with 11 buckets and a different per-character mix;
     * characters are read from the end, key starts at seed, and state carries between characters.
     */
    public int[] histogramEleven(String text) {
        int key = seed;
        Integer.reverseBytes(key);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[11];
        int state = 695986990;
        for (int n = 0; n < length; n++) {
            char ch = text.charAt(length - 1 - n);
            // + binds before ^: folded = lowestOneBit(seed) ^ key ^ (state + key).
            int folded = Integer.lowestOneBit(seed) ^ key ^ state + key;
            int acc = folded - (seed + key + (key << (folded & 0x1f)));
            int merged = key | acc;
            int mix = state - (key & 0x307 ^ merged);
            if ((merged ^ acc & 0x1f9) < acc) {
                acc ^= Integer.rotateLeft(acc, key & 0x1f) ^ (Integer.lowestOneBit(key) ^ key);
                key -= (key + key) * 863 - ((mix | ch) ^ mix & 0x3c7);
            } else {
                // mix ^= mix ^ key leaves mix equal to key.
                mix ^= mix ^ key;
            }
            key -= ((mix | mix) ^ mix & 0xbc) - Integer.rotateLeft(mix, mix & 0x1f);
            state = mix ^ acc + acc - ((mix | ch) ^ mix & 0x305);
            // sel from acc rotated by key's low five bits: 0 subtracts a term with a rotated key
            // from acc, 1 subtracts 2 * key from acc, 2 adds a masked blend to acc, and 3
            // subtracts (key + acc) * 83 from state.
            int sel = Integer.rotateRight(acc, key & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state -= (key + acc) * 83;
                    } else {
                        acc += ((acc | acc) ^ acc & 0x3d5) + (acc + state) * 563;
                    }
                } else {
                    acc -= key + key;
                }
            } else {
                acc -= state - key - Integer.rotateLeft(key, ch & 0x1f);
            }
            // As with seven buckets, the sign bit is cleared so % 11 falls in 0..10, and each
            // character adds 1 to 4.
            buckets[((Integer.rotateLeft(state, 27) ^ key ^ acc) & 0x7fffffff) % 11] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Passes value through HashMixer6's mixSeed, then mixes that result with the seed through three
     * rounds and a final rotation.
     */
    public int deriveInt(int value) {
        // A new HashMixer6 is created on every call; the hashed value is used both in the starting
        // mix and again in tail.
        int hashed = new HashMixer6().mixSeed(value);
        int mix = seed ^ hashed;
        int acc = Integer.bitCount(mix) ^ 0x297bed02;
        // acc - acc is 0, so state = mix - 695987458.
        int state = mix - 695987458 - (acc - acc);
        for (int round = 0; round < 3; round++) {
            state -= 695987458 - state + seed * acc;
        }
        int folded = state - ((state ^ acc) + (695987458 >>> (acc & 0x1f)));
        int tail = acc - (folded - hashed + 1062777860);
        // Groups as (rotateLeft((tail | 0x297bed02) ^ (tail & 0x254), 6) + tail) ^ (folded - (tail
        // >> 2)).
        return Integer.rotateLeft((tail | 0x297bed02) ^ tail & 0x254, 6) + tail ^ folded - (tail >> 2);
    }

    /**
     * Mixes the arguments into low, shifted and high, offsets both gcd operands by their low
     * bytes, and XORs the gcd with a combination of the three.
     */
    public long gcdTwist(int first, int second) {
        int mix = first ^ second ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = reversed ^ 0x297bea44;
        // sel 0 rebuilds acc by multiplication, 1 pulls seed and a reversed constant into mix, and
        // 2 or 3 XOR reversed into mix, since mix - mix is 0.
        int sel = (0x297bea44 ^ mix) & 3;
        if (sel != 0) {
            if (sel != 1) {
                mix ^= reversed ^ mix - mix;
            } else {
                mix -= mix - seed + (Integer.reverse(695986756) ^ mix);
            }
        } else {
            acc = -2106254072 - acc * 695986756;
        }
        int shift = mix & 0x1f;
        int low = 695986756 - ((acc >> shift) + (Integer.highestOneBit(mix) ^ acc));
        int shifted = low << shift ^ acc;
        int folded = mix ^ seed * mix + (low + first);
        int doubled = folded + (folded ^ low);
        // doubled cancels itself and * binds before ^, so high = first ^ (shifted * first).
        int high = doubled ^ (doubled ^ first ^ shifted * first);
        long x = Math.abs((long) first) + (high & 0xff) + 1L;
        long y = Math.abs((long) second) + (low & 0xff) + 1L;
        // Euclid's algorithm: previous ends as the gcd of x and y
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (high ^ Integer.rotateLeft(low, 15) ^ shifted);
            }
            y = previous % x;
        }
    }

    /**
     * Scans up to 32 values, updating the state per element, and returns the index of the last
     * position whose mixed value equals target, or -1 when none does or the array is null or
     * empty.
     */
    public int findLastMatch(int[] values, int target) {
        int mix = seed ^ target;
        int bitCount = Integer.bitCount(mix);
        int state = 695986878;
        int acc = bitCount ^ 0x297beabe;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int folded = state - Integer.rotateLeft(state, seed & 0x1f);
            if ((acc ^ folded) < folded) {
                folded ^= folded - seed ^ (folded ^ value);
                acc ^= ((folded | mix) ^ folded & 0x2a0) - (mix + acc);
            } else {
                mix -= acc + acc;
            }
            // mix ^ (value ^ mix) is value, so combined = value and mix becomes value * (1 +
            // folded).
            int combined = mix ^ (value ^ mix);
            mix = combined + folded * combined;
            state = folded + (folded - seed) ^ Integer.rotateLeft(acc, acc & 0x1f);
            // found is overwritten on each match, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(state, 24) ^ mix ^ acc) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Emits up to 64 packed longs; per step state is rebuilt from a product and mix, then four
     * conditional rounds rework acc.
     */
    public List<Long> generateCodes(int count) {
        int mix = seed ^ count;
        int reversed = Integer.reverseBytes(mix);
        int state = 695986981;
        int acc = reversed ^ 0x297beb25;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int n = 0; n < limit; n++) {
            int scaled = state + acc * state;
            int folded = scaled + (((scaled | n) ^ scaled & 0x2bc) - seed * mix);
            state = folded ^ mix - n - (mix ^ folded);
            for (int round = 0; round < 4; round++) {
                // acc - mix <= round is a signed, possibly wrapped comparison with 0..3; the
                // ternary picks which expression is XORed into acc.
                acc ^= acc - mix <= round ? (acc ^ mix) - (acc - state)
                        : ((state | round) ^ state & 0x26d) + Integer.rotateRight(acc, mix & 0x1f);
            }
            // * binds tighter, so acc gains reverse(n) ^ mix ^ ((state + n) * 831).
            acc += Integer.reverse(n) ^ mix ^ (state + n) * 831;
            list.add((long) (Integer.rotateLeft(state, 18) - acc ^ mix) << 32 ^ state & 0xffffffffL);
        }
        return list;
    }

    /**
     * Hashes up to 32 values into a new array, then insertion-sorts it ascending or descending, so
     * result positions no longer match input positions.
     */
    public int[] sortedHashes(int[] values, boolean descending) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int state = 695987050;
        int mix = bitCount ^ 0x297beb6a;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        int start;
        while (true) {
            // start is reset to 1 on every pass, including the last, so the sort below always
            // begins at index 1.
            start = 1;
            if (index >= count) {
                break;
            }
            int value = values[index];
            // key - key is 0, so folded = key + (lowestOneBit(key) ^ key).
            int folded = key - (key - key - (Integer.lowestOneBit(key) ^ key));
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (mix * mix >= next) {
                    folded += state;
                } else {
                    state += Integer.bitCount(mix) ^ folded;
                }
                rounds = next;
            }
            key = mix * value;
            // mix ^= seed ^ mix sets mix to seed.
            mix ^= seed ^ mix;
            // sel 0 adds a bit-count and byte-reversal delta to mix, 1 adds a product delta to
            // mix, and 2 or 3 clear key with key ^= key.
            int sel = (Integer.reverseBytes(state) ^ key) & 3;
            int delta;
            if (sel != 0) {
                if (sel != 1) {
                    key ^= key;
                } else {
                    delta = mix * state ^ (key + key) * 385;
                    mix += delta;
                }
            } else {
                delta = (Integer.bitCount(key) ^ mix) + (Integer.reverseBytes(value) ^ state);
                mix += delta;
            }
            state ^= state + key;
            result[index] = Integer.rotateLeft(state, 27) ^ key ^ mix;
            index++;
        }
        // insertion sort, descending or ascending
        for (; start < count; start++) {
            // Elements larger than current, or smaller when descending, shift one slot right;
            // strict comparisons leave equal values in order. Ascending [5, 2, 9]: start 1 moves 5
            // right and puts 2 at 0, start 2 keeps 9, giving [2, 5, 9].
            int current = result[start];
            int pos;
            for (pos = start - 1; pos >= 0 && (descending ? result[pos] < current : result[pos] > current); pos--) {
                result[pos + 1] = result[pos];
            }
            // The scan stops one slot left of the insertion point, or at -1, so pos is advanced
            // before storing.
            pos++;
            result[pos] = current;
        }
        return result;
    }

    /**
     * Buckets up to the first 64 characters, in forward order, into 14 counters, each character
     * adding 1 to 4.
     */
    public int[] histogramFourteen(String text) {
        int key = seed;
        int reversed = Integer.reverse(key);
        int state = 695987084;
        int mix = reversed ^ 0x297beb8c;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[14];
        for (int n = 0; n < length; n++) {
            char ch = text.charAt(n);
            int base = seed;
            int offset = state - (key ^ base);
            int scaled = mix + mix * base;
            int folded;
            // (key + ch) * 569 may wrap; the signed comparison with offset decides whether key is
            // reduced and folded built from offset * ch.
            if ((key + ch) * 569 >= offset) {
                key -= scaled >> (offset & 0x1f);
                folded = scaled + (key - base + offset * ch);
            } else {
                folded = scaled - Integer.rotateRight(scaled, scaled & 0x1f);
            }
            state = offset + (folded + offset - ((folded | key) ^ folded & 0x6f));
            mix = folded ^ (Integer.bitCount(ch) ^ key);
            int rounds = 3;
            // Three passes with rounds 3, 2, 1 compared against state ^ (state & 0x9f).
            do {
                if (((state | state) ^ state & 0x9f) <= rounds) {
                    key = mix ^ state;
                } else {
                    key ^= state - rounds ^ mix << (mix & 0x1f);
                }
            } while (--rounds > 0);
            // Clearing the sign bit keeps the index in 0..13.
            buckets[((Integer.rotateLeft(state, 22) - mix ^ key) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Rescales up to 32 values by a mixed factor of 1 to 128 over |mix| + 1; a null array gives an
     * empty result.
     */
    public double[] jitterDoubles(double[] values) {
        int key = seed;
        int reversed = Integer.reverseBytes(key);
        int state = 695987300;
        int mix = reversed ^ 0x297bec64;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            // The rotated key is compared signed against 14; the else branch subtracts mix ^ (mix
            // & 0x3d8) from state.
            if (Integer.rotateRight(key, mix & 0x1f) > 14) {
                state ^= Integer.rotateLeft(mix, seed & 0x1f);
                mix += state << (bits & 0x1f);
            } else {
                state -= (mix | mix) ^ mix & 0x3d8;
            }
            int scaled = key - (state + mix) * 507;
            int shifted = scaled + (scaled >>> (bits & 0x1f));
            mix += (state | shifted) ^ state & 0x163;
            int rounds = 4;
            // Four passes, rounds 4 down to 1, each XORing byte-reversed state into mix and
            // folding rounds into state.
            do {
                mix ^= Integer.reverseBytes(state);
                state ^= ((mix | rounds) ^ mix & 0xab) + (state - rounds);
            } while (--rounds > 0);
            // shifted cancels under XOR, so key = state ^ bits.
            key = shifted ^ state ^ (bits ^ shifted);
            result[index] = values[index] * (((Integer.rotateLeft(state, 3) ^ key ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Returns a new array of at most 32 bytes, one per input byte, each the low eight bits of a
     * mixed int; salt enters through the starting mix.
     */
    public byte[] transformBytes(byte[] data, int salt) {
        int mix = salt ^ seed;
        int bitCount = Integer.bitCount(mix);
        int state = 695987579;
        int acc = bitCount ^ 0x297bed7b;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (; index < count; index++) {
            // byte values are signed, so a byte 0xFF enters the arithmetic as -1.
            byte current = data[index];
            int folded = state - (mix + acc ^ state >> (mix & 0x1f));
            acc += folded + current - (folded ^ mix);
            int key = seed;
            int next;
            if ((folded ^ key) < acc) {
                // folded is multiplied by seed only when folded ^ seed is below acc in signed
                // order.
                folded *= key;
                next = mix + ((mix + mix) * 225 - Integer.rotateRight(folded, acc & 0x1f));
            } else {
                next = folded + acc;
            }
            int rotated = folded + Integer.rotateRight(folded, current & 0x1f);
            mix = next ^ ((acc | next) ^ acc & 0x231);
            // sel 0..3 from mix rotated by rotated's low five bits: 0 subtracts from mix, 1 adds
            // to mix, 2 adjusts rotated by the byte, and 3 reworks acc.
            int sel = Integer.rotateRight(mix, rotated & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            acc = Integer.reverse(acc) ^ rotated;
                        } else {
                            acc ^= (Integer.reverseBytes(acc) ^ rotated) + ((acc | mix) ^ acc & 0x31b);
                        }
                    } else {
                        rotated += mix - current;
                    }
                } else {
                    mix += mix ^ acc ^ ((seed | rotated) ^ rotated & 0x2b4);
                }
            } else {
                mix -= current * mix ^ mix + acc;
            }
            int base = seed;
            state = rotated ^ mix * base - ((base | acc) ^ acc & 0x3e);
            // The cast keeps only the low 8 bits of (rotateLeft(state, 7) - acc) ^ mix.
            result[index] = (byte) (Integer.rotateLeft(state, 7) - acc ^ mix);
        }
        return result;
    }

    /**
     * Emits up to 64 packed longs, feeding a count-down index limit - 1 - n into acc on each step.
     */
    public List<Long> generateNumbers(int count) {
        int mix = seed ^ count;
        int reversed = Integer.reverse(mix);
        int state = 695987660;
        int acc = reversed ^ 0x297bedcc;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int n = 0; n < limit; n++) {
            int shift = state & 0x1f;
            int shifted = acc + (mix >>> shift);
            acc = shifted ^ ((limit - 1 - n | shifted) ^ shifted & 0x397);
            int sel = state << shift & 3;
            int delta;
            if (sel != 0) {
                if (sel == 1) {
                    // acc ^= acc ^ mix sets acc to mix.
                    acc ^= acc ^ mix;
                } else if (sel != 2) {
                    if (sel != 3) {
                        state += (mix + acc) * 209;
                    } else {
                        // mix - mix is 0, so mix -= acc - seed.
                        mix -= acc - seed ^ mix - mix;
                    }
                } else {
                    delta = Integer.rotateRight(acc, seed & 0x1f);
                    state ^= delta;
                }
            } else {
                delta = state * state;
                state ^= delta;
            }
            // state -= mix - seed after the branch, on every step.
            state -= mix - seed;
            list.add((long) (Integer.rotateLeft(state, 12) + acc ^ mix) << 32 ^ state & 0xffffffffL);
        }
        return list;
    }

    /**
     * Rescales up to 32 values by a mixed factor over |mix| + 1, using the low five bits of each
     * value's bit pattern as a rotation amount.
     */
    public double[] perturbDoubles(double[] values) {
        int key = seed;
        int reversed = Integer.reverse(key);
        int state = 695987686;
        int mix = reversed ^ 0x297bede6;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int folded = (Integer.lowestOneBit(state) ^ key) - Integer.rotateRight(state, key & 0x1f);
            int shift = bits & 0x1f;
            // >> is arithmetic, so a negative folded stays negative; mix * mix may wrap.
            state += (folded >> shift) - mix * mix;
            // Three passes, next 2, 1, 0, each rotating mix, multiplying state by bits, and adding
            // state ^ next into state.
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix = Integer.rotateRight(mix, shift) ^ state * bits;
                state += state ^ next;
                rounds = next;
            }
            // + binds before ^: key = (state + folded) ^ folded.
            key = state + folded ^ folded;
            result[index] = values[index] * (((Integer.rotateLeft(state, 1) + mix ^ key) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Counts at most 32 words by label, where a label is the trimmed word followed by one or two
     * lowercase hex digits (0 to 1f); labels keep first-seen order and repeats raise the count.
     */
    public Map<String, Integer> countTagged(String[] words) {
        int key = seed;
        int reversed = Integer.reverseBytes(key);
        int state = 695986982;
        int mix = reversed ^ 0x297beb26;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String word = words[index];
            // A null word hashes as 0 and yields an empty label body, so it is counted under its
            // suffix alone.
            int hash = word == null ? 0 : word.hashCode();
            int acc = state + seed * key;
            for (int round = 0; round < 4; round++) {
                // Signed test of key shifted left by the seed's low five bits against key; key
                // does not change inside these rounds, so every round takes the same branch.
                if (key << (seed & 0x1f) <= key) {
                    acc ^= (mix + mix) * 233;
                } else {
                    mix = (mix + key) * 791 + (acc >> (key & 0x1f));
                }
            }
            mix += hash + key + (acc + mix);
            // key - key is 0, so state = acc + rotateLeft(key, mix & 0x1f).
            state = acc + (Integer.rotateLeft(key, mix & 0x1f) ^ key - key);
            String original = words[index];
            // The suffix mask keeps five bits, so a mixed value of 26 appends "1a" and 3 appends
            // "3".
            String label = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(state, 27) - mix ^ key) & 0x1f);
            // Read-then-put: a missing label starts at 1, otherwise the stored count plus 1
            // replaces it.
            Integer previous = map.get(label);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(label, total);
        }
        return map;
    }

    /**
     * Same contract as findLastMatch with different mixing: the last index whose mixed value
     * equals target, or -1.
     */
    public int findLastIndex(int[] values, int target) {
        int mix = seed ^ target;
        int bitCount = Integer.bitCount(mix);
        int state = 695987460;
        int acc = bitCount ^ 0x297bed04;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // * binds before +: acc += (mix + acc) * 357 + 2 * state.
            acc += (mix + acc) * 357 + (state + state);
            int folded = mix - (mix + mix + state * mix);
            int rotated = folded + (Integer.rotateLeft(folded, seed & 0x1f) ^ ((folded | acc) ^ folded & 0x1f0));
            // rotated cancels under XOR, so mix = lowestOneBit(acc).
            mix = rotated ^ (Integer.lowestOneBit(acc) ^ rotated);
            // Four passes that fold seed and acc into state through a multiply by seed.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int key = seed;
                int blended = state ^ (state - key ^ (acc ^ key));
                state = blended * key + (blended - key);
                rounds = next;
            }
            state += acc - acc;
            if ((Integer.rotateLeft(state, 9) ^ mix ^ acc) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Returns running XORs of up to 32 mixed step values, so result[i] ^ result[i - 1] is step i's
     * value.
     */
    public long[] runningXors(int[] values) {
        int key = seed;
        int reversed = Integer.reverse(key);
        int state = 695986986;
        int mix = reversed ^ 0x297beb2a;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            // key ^ key is 0, so this sets key to highestOneBit(mix).
            key ^= (Integer.highestOneBit(mix) ^ key) + (key ^ key);
            // state - state is 0, so folded equals state.
            int folded = state ^ state - state;
            int acc = mix + (Integer.rotateRight(mix, seed & 0x1f) - (seed + key) * 239);
            // Three passes: key drops by folded + value each time, 3 * (state + value) in total,
            // and acc becomes acc - (seed ^ acc) on each pass.
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                key -= folded + value;
                acc -= seed ^ acc;
                rounds = next;
            }
            // << and - bind before ^: state = folded - ((key - value) ^ (key << (value & 0x1f))).
            state = folded - (key - value ^ key << (value & 0x1f));
            mix = acc - (Integer.bitCount(state) ^ acc);
            total ^= (long) (Integer.rotateLeft(state, 20) ^ key ^ mix) << 32 ^ state & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Computes a gcd of the arguments offset by the low bytes of mix and low, and XORs it with
     * mix, a rotated low and tail.
     */
    public long gcdCombine(int first, int second) {
        int mix = first ^ second ^ seed;
        int rev = 0x297bed33 ^ Integer.reverse(mix);
        int scaled = (mix + first) * 361;
        int acc = rev + (scaled + rev ^ ((mix | first) ^ mix & 0x333));
        int low;
        // (mix + acc) * 443 may wrap; when it falls below acc, acc and low are rebuilt from
        // scaled, otherwise low blends scaled with a rotated acc.
        if ((mix + acc) * 443 < acc) {
            acc = mix + scaled;
            low = scaled - (Integer.rotateLeft(mix, scaled & 0x1f) + (mix >>> (first & 0x1f)));
        } else {
            low = scaled ^ ((acc | scaled) ^ acc & 0x1f8 ^ Integer.rotateLeft(acc, mix & 0x1f));
        }
        int key = seed;
        // sel 0 reworks low, 1 leaves mix and low as they are, and 3 changes mix.
        int sel = mix * key & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    mix ^= acc + low ^ acc >>> (acc & 0x1f);
                } else {
                    Integer.rotateRight(mix, mix & 0x1f);
                }
            }
        } else {
            low ^= acc * mix ^ key + acc;
        }
        // tail = (mix + first) * 581 uses the final mix, after the selector.
        int tail = (mix + first) * 581;
        long x = Math.abs((long) first) + (mix & 0xff) + 1L;
        long y = Math.abs((long) second) + (low & 0xff) + 1L;
        // Euclid's algorithm: previous ends as the gcd of x and y
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (mix ^ Integer.rotateLeft(low, 28) ^ tail);
            }
            y = previous % x;
        }
    }

    /**
     * Counts at most 32 words by trimmed word plus a hex suffix from 0 to 1f, keeping first-seen
     * order; null words count under the suffix alone.
     */
    public Map<String, Integer> countLabels(String[] words) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int state = 695987516;
        int mix = bitCount ^ 0x297bed3c;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String word = words[index];
            int hash;
            if (word == null) {
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            // Four rounds; key and state stay fixed, so each round XORs mix with key * mix minus
            // the same rotated state.
            for (int round = 0; round < 4; round++) {
                mix ^= key * mix - Integer.rotateLeft(state, state & 0x1f);
            }
            key ^= Integer.rotateLeft(state, hash & 0x1f) + (key ^ mix);
            state += hash ^ key;
            // mix ^= mix sets mix to 0, so the label below uses rotateLeft(state, 18) ^ key and
            // the next word's rounds start from mix = 0.
            mix ^= mix;
            String original = words[index];
            String label = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(state, 18) ^ key ^ mix) & 0x1f);
            Integer previous = map.get(label);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(label, total);
        }
        return map;
    }

    /**
     * Mixes the arguments through a two-round loop and a selector, then XORs the gcd of the offset
     * arguments with high and a rotated low.
     */
    public long gcdFold(int first, int second) {
        int mix = first ^ second ^ seed;
        int bitCount = Integer.bitCount(mix);
        int state = 695987583;
        int acc = bitCount ^ 0x297bed7f;
        int rounds = 2;
        // Two passes with rounds 2, then 1; the test compares a seed-rotated constant with mix.
        do {
            if (Integer.rotateRight(695987583, seed & 0x1f) < mix) {
                mix = Integer.rotateRight(mix, 31) - mix * acc;
            } else {
                mix ^= (mix | rounds) ^ mix & 0x31 ^ 695987583 - seed;
            }
        } while (--rounds > 0);
        int accShift = acc & 0x1f;
        int folded = mix ^ Integer.rotateRight(acc, accShift);
        // >> binds before &: sel = (acc >> (folded & 0x1f)) & 3; 0 reworks folded, 1 adds to acc,
        // and 2 or 3 set state from folded's top bit.
        int sel = acc >> (folded & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                state = 695987583 - (Integer.highestOneBit(folded) ^ 0x297bed7f);
            } else {
                acc += (695987583 >> (first & 0x1f)) + (folded - 695987583);
            }
        } else {
            folded ^= Integer.rotateLeft(acc, accShift) + (folded + acc) * 415;
        }
        int low = state ^ seed * acc;
        int high = folded + ((acc | first) ^ acc & 0x2d9);
        long x = Math.abs((long) first) + (high & 0xff) + 1L;
        long y = Math.abs((long) second) + (low & 0xff) + 1L;
        // Euclid's algorithm: previous ends as the gcd of x and y
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The gcd is XORed with high ^ (rotateLeft(low, 7) + acc), sign-extended to long.
                return previous ^ (high ^ Integer.rotateLeft(low, 7) + acc);
            }
            y = previous % x;
        }
    }
}
