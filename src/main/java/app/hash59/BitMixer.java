/*
 * Provides a set of independent, deterministic mixers that turn ints, byte arrays, doubles,
 * strings, int matrices and string maps into transformed arrays, bucketed lists, tallies, 64-bit
 * digests, split or encoded strings and sorted arrays. Each method builds its own local state, acc
 * and mix words from the public seed field and fixed literals, runs them through per-element
 * rounds, and derives its output from the evolving words. Nothing here writes a field, so the only
 * state shared between calls is seed, and repeated calls with the same seed and arguments agree,
 * apart from the external mixer that mixExternal consults. Null arrays, strings and maps act as
 * empty, and most methods cap their reads at 32 elements, 16 by 16 cells or 64 characters.
 */
package app.hash59;

import app.hash13.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic mixing routines over ints, bytes, doubles and strings, keyed by {@link #seed}. */
public final class BitMixer {

    /**
     * Read by every method at call time as its main key, so assigning a new value changes all
     * later results; no method in this class writes it.
     */
    public int seed = 9224;
    /**
     * Fixed per instance by the constructor and cannot change afterwards.
     */
    public final long salt;

    /**
     * Sets salt only; seed keeps its field initializer, so a caller wanting another key assigns
     * seed after construction.
     */
    public BitMixer() {
        salt = 279736983L;
    }

    /**
     * Scans at most the first 32 values and returns the index of the last one whose derived code
     * equals target, or -1 when none does or values is null or empty. Because mix starts from seed
     * ^ target, the target both keys the chain and is the value each code is compared with, so one
     * array can give different answers for different targets.
     */
    public int indexOfMatch(int[] values, int target) {
        int mix = Integer.reverseBytes(this.seed ^ target) ^ 0x10ac74b6;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            // & binds tighter than ^, so each half reads as (mix | literal) ^ (mix & small mask)
            // and (mix | value) ^ (mix & mask); the two halves are then added.
            int blend = ((mix | 0x10ac74b6) ^ mix & 0x83) + ((mix | value) ^ mix & 0x27b);
            int carry = blend - 1 + (mix + ((value ^ blend) - (mix ^ 0x10ac74b6)) ^ Integer.lowestOneBit(279737526));
            int state = this.seed;
            Integer.rotateRight(blend, state & 0x1f);
            mix = carry - (carry >> (state & 0x1f));
            for (int round = 0; round < 4; round++) {
                // Each round rebuilds mix from seed and blend, so when the loop ends mix depends
                // on this element's blend; it feeds both the match test below and the next
                // element's blend.
                mix = Integer.rotateLeft(279737526, this.seed & 0x1f) + Integer.rotateLeft(blend, blend & 0x1f);
            }
            // found is overwritten on every later match, so the last matching index wins rather
            // than the first.
            if ((Integer.rotateLeft(279737526, 19) ^ blend ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Returns a new array as long as the first 32 input bytes, empty rather than null for a null
     * input, filling each slot from the step's acc, mix and state words. The chain starts from key
     * ^ seed, and key and seed enter only through that xor.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 279737873;
        int state = reverse ^ 0x10ac7611;
        int index = 0;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        byte[] out = new byte[limit];
        for (; index < limit; index++) {
            byte current = data[index];
            // The product wraps on overflow; it feeds both folded and next, so it is computed once
            // before acc is replaced.
            int product = acc * state;
            int folded = mix ^ (mix >>> (acc & 0x1f) ^ product);
            int next = acc ^ product;
            // Shift counts use the low five bits of acc and next, matching Java's own masking of
            // int shifts, so any value gives a shift of 0 to 31.
            mix = folded + (folded >>> (next & 0x1f)) + ((next | state) ^ next & 0x319);
            state ^= Integer.bitCount(mix) ^ mix;
            acc = next - (((mix | mix) ^ mix & 0x44) + (mix - next));
            // The cast to byte keeps only the low 8 bits of rotateLeft(acc, 1) ^ mix ^ state, so
            // output bytes may be negative.
            out[index] = (byte) (Integer.rotateLeft(acc, 1) ^ mix ^ state);
        }
        return out;
    }

    /**
     * Maps each of the first 32 values to one output int, in input order, through a chain seeded
     * from the bit-reversed seed. Because state, acc and mix carry from one element to the next,
     * the same value at two positions gives different outputs; null or empty input yields an empty
     * array.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 279737641;
        int mix = reverse ^ 0x10ac7529;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        int[] out = new int[limit];
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            // The arithmetic shift uses the value's low five bits, so a value of 33 shifts acc by
            // 1 and copies acc's sign bit into the vacated high bits.
            int shifted = (acc >> (value & 0x1f)) + (mix ^ mix);
            // & binds tighter than ^, so the first term is (shifted | value) ^ (shifted & 0x27f);
            // the rotation distance is the whole sum masked to 0 to 31 after both additions.
            int blend = ((shifted | value) ^ shifted & 0x27f)
                    + Integer.rotateRight(mix, (Integer.reverseBytes(state) ^ shifted) + (state + mix) & 0x1f);
            int carry = shifted - ((blend ^ shifted) + (mix - shifted));
            // mix is shifted left by its own low five bits before the subtraction, so bits pushed
            // above position 31 are lost.
            mix -= blend << (mix & 0x1f);
            Integer.rotateRight(carry, mix & 0x1f);
            // Each of the four rounds squares the current mix, so the result is an iterated map
            // rather than four copies of one update; carry and blend stay fixed inside the loop.
            for (int round = 0; round < 4; round++) {
                mix = mix * mix - (carry - blend);
            }
            state = blend - (((value | carry) ^ carry & 0x3d8) - (blend + blend) * 89);
            acc = carry - (state + carry + (Integer.reverseBytes(carry) ^ mix));
            // Addition binds tighter than xor, so the stored value is (rotateLeft(acc, 3) + mix) ^
            // state.
            out[index] = Integer.rotateLeft(acc, 3) + mix ^ state;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor drawn from the chain, so every
     * output keeps its input's sign, zeros stay zero and NaN stays NaN. The chain is driven by the
     * low 32 bits of each double's bit pattern; null input gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 279737289;
        int mix = bitCount ^ 0x10ac73c9;
        int index = 0;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        double[] out = new double[limit];
        for (; index < limit; index++) {
            // doubleToLongBits gives the IEEE 754 bits with every NaN collapsed to one pattern;
            // the int cast keeps only the low 32 bits, so doubles that differ only in sign,
            // exponent or high mantissa bits drive the chain identically.
            int bits = (int) Double.doubleToLongBits(values[index]);
            // Parsed as acc += (state - bits) ^ (acc + acc), since + and - bind tighter than ^.
            acc += state - bits ^ acc + acc;
            // acc ^ state equals acc exactly when state is 0, so this branch runs only once state
            // has reached zero; otherwise mix absorbs the input bits.
            if ((acc ^ state) == acc) {
                state += mix;
                acc ^= Integer.rotateRight(state, state & 0x1f) ^ this.seed * mix;
            } else {
                mix += bits * acc - (acc + state) * 689;
            }
            int current = this.seed;
            int folded = mix + ((mix >>> (current & 0x1f)) - mix * state);
            state -= current ^ state;
            mix = folded + (folded + acc);
            int rounds = 4;
            // The body runs four times: rounds counts 4, 3, 2, 1 and the break fires once it
            // reaches 0.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc -= state * state;
                state ^= Integer.reverse(acc);
                rounds = remaining;
            }
            // The numerator factor is 1 to 128 (seven masked bits plus one) and the denominator is
            // at least 1, so there is no division by zero; casting mix to double before Math.abs
            // keeps Integer.MIN_VALUE positive. Example: mix 0 with masked bits 0x7f turns 2.0
            // into 2.0 * 128 / 1 = 256.0.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Assigns each of the first 32 values a bucket 0 to 9 from the chain and appends value ^ mix,
     * not the value itself, to that bucket's list. The LinkedHashMap orders buckets by first use
     * and each list keeps input order; empty buckets are absent, so null or empty input gives an
     * empty map.
     */
    public Map<Integer, List<Integer>> groupIntsByMod10(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 279737278;
        int mix = reverseBytes ^ 0x10ac73be;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            int spread = Integer.reverseBytes(acc) ^ state;
            int product = mix * value;
            int sum = spread + product;
            int folded = state - (sum * sum - product);
            // Precedence gives state = folded ^ ((sum - seed) + folded * value).
            state = folded ^ sum - this.seed + folded * value;
            for (int round = 0; round < 2; round++) {
                int probe = sum + mix;
                // probe equals sum exactly when mix is 0, which selects the shift-and-mask update;
                // any other mix takes the multiply branch in both rounds.
                if (probe == sum) {
                    state -= mix << (mix & 0x1f) ^ ((this.seed | sum) ^ sum & 0x16d);
                } else {
                    state ^= probe * 541 ^ state * sum;
                }
            }
            // Minus binds tighter than xor, so mix - mix is zero and acc takes the value of sum.
            acc = sum ^ mix - mix;
            // Clearing the sign bit first keeps the remainder in 0 to 9; Java's % keeps the
            // dividend's sign, so without the mask -7 % 10 would give bucket -7.
            int bucket = ((Integer.rotateLeft(acc, 9) + mix ^ state) & 0x7fffffff) % 10;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The stored number is value ^ mix, so recovering an input needs the mix of that exact
            // step.
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Folds up to 16 rows of up to 16 cells each into one 64-bit digest. Rows are taken in order,
     * each row's capped cells are read right to left, null rows are skipped and jagged rows are
     * accepted; a null matrix gives the digest of the starting words.
     */
    public long digestMatrix(int[][] matrix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 279737750;
        int mix = bitCount ^ 0x10ac7596;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int min = Math.min(line.length, 16);
                for (int col = 0; col < min; col++) {
                    // min - 1 - col walks from the last capped column down to column 0, so a
                    // 20-cell row contributes cells 15 down to 0.
                    int value = matrix[row][min - 1 - col];
                    int current = this.seed;
                    int blend = state - ((state ^ current) + (acc >> (current & 0x1f))) + ((mix ^ acc) - mix * mix);
                    state = blend - (blend * blend + (mix + mix));
                    acc -= state << (state & 0x1f);
                    for (int round = 0; round < 2; round++) {
                        int spread = state + (state + acc) * 881;
                        state = spread + (acc - spread ^ mix - acc);
                    }
                    // Minus binds tighter than &, so selector is (mix - value) & 3, choosing one
                    // of four updates; the cell value reaches the chain only through this choice.
                    int selector = mix - value & 3;
                    if (selector != 0) {
                        if (selector != 1) {
                            if (selector != 2) {
                                acc -= Integer.rotateLeft(state, state & 0x1f);
                            } else {
                                mix ^= acc - this.seed - (state >> (state & 0x1f));
                            }
                        } else {
                            state += acc >> (state & 0x1f);
                        }
                    } else {
                        acc ^= state * mix ^ mix - acc;
                    }
                }
            }
        }
        // The int expression is widened and shifted into the high 32 bits, where its sign
        // extension falls off the top; acc & 0xffffffffL zero-extends acc into the low 32 bits,
        // and both bind tighter than ^, so the halves never overlap.
        return (long) (Integer.rotateLeft(acc, 2) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes one int with seed through two data-dependent branches and returns a 32-bit result;
     * value enters at the start through seed ^ value and again at the end through its bit
     * reversal.
     */
    public int mixInt(int value) {
        int mixed = this.seed ^ value;
        int bits = Integer.bitCount(mixed) ^ 0x10ac730c;
        // Arithmetic shift: for a negative mixed the vacated high bits fill with ones.
        int shiftedSeed = mixed >> (this.seed & 0x1f);
        int shiftedBits = bits << (bits & 0x1f);
        int state = mixed - (shiftedSeed ^ shiftedBits);
        int base = 279737100 - ((0x10ac730c | value) ^ 0x100);
        int result;
        // The test is on the wrapped difference, so a large state minus a negative bits can
        // overflow below 16 and take the else branch.
        if (state - bits > 15) {
            int spread = Integer.bitCount(base) ^ state;
            int current = this.seed;
            state -= spread + (base << (current & 0x1f));
            result = (state + state) * 835 ^ state - current;
        } else {
            result = Integer.highestOneBit(bits) ^ state;
        }
        int acc = base ^ result;
        // Masked to 0 to 3; selectors 2 and 3 share the state * bits update, 1 folds acc with
        // itself, and 0 adjusts state instead of acc.
        int selector = (Integer.highestOneBit(state) ^ bits) & 3;
        if (selector != 0) {
            if (selector != 1) {
                acc = state * bits;
            } else {
                acc ^= acc - bits - ((bits | state) ^ state & 0x7a);
            }
        } else {
            state -= shiftedBits + (bits + this.seed);
        }
        int current = this.seed;
        int folded = (acc + current) * 749 + (state + acc);
        // Subtraction binds tighter than xor, so the rotated sum minus folded is xored with state;
        // inside the rotation the xor chain ends with (folded - current).
        return Integer.rotateLeft(acc + (Integer.reverse(value) ^ state ^ folded - current), 7) - folded ^ state;
    }

    /**
     * Returns one byte per input byte for the first 32, each depending on the input byte, on key ^
     * seed and on earlier bytes through the carried words; null input yields an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int mix = key ^ this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 279737891;
        int state = bitCount ^ 0x10ac7623;
        int index = 0;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        byte[] out = new byte[limit];
        for (; index < limit; index++) {
            byte current = data[index];
            int seedValue = this.seed;
            int blend = acc - ((mix >> (seedValue & 0x1f)) - (acc ^ seedValue));
            acc = blend ^ state + seedValue - state * blend;
            state = (acc | seedValue) ^ acc & 0x20a;
            int next;
            // A byte is sign-extended to int, but & 0x1f still gives a rotation of 0 to 31; only
            // when the rotated state lands exactly on acc does the byte's bit count replace the
            // heavier update.
            if (Integer.rotateRight(state, current & 0x1f) != acc) {
                next = mix - ((state | mix) ^ state & 0xc0 ^ (state + mix) * 543);
                state ^= (current ^ acc) + (state - acc);
            } else {
                // bitCount sees the sign-extended byte, so (byte) -1 counts 32 set bits rather
                // than 8.
                next = Integer.bitCount(current) ^ acc;
            }
            int shift = acc & 0x1f;
            // Parsed as next - ((next << shift) ^ (acc >>> shift)), both shifts using acc's low
            // five bits.
            mix = next - (next << shift ^ acc >>> shift);
            // Addition binds before xor, and the byte cast then keeps only the low 8 bits.
            out[index] = (byte) (Integer.rotateLeft(acc, 20) + state ^ mix);
        }
        return out;
    }

    /**
     * Combines two ints with seed in a fixed number of steps. The inputs meet first through first
     * ^ second ^ seed, and first alone also enters acc, so swapping the arguments can change the
     * result.
     */
    public int mixIntPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int spread = Integer.reverseBytes(mixed) ^ 0x10ac75e4;
        int acc = (first | 0x10ac75e4) ^ 0xc0 ^ mixed;
        // The two rounds are not repeats: each rotation distance comes from acc as left by the
        // previous round.
        for (int round = 0; round < 2; round++) {
            acc ^= Integer.rotateRight(spread, acc & 0x1f);
        }
        int folded = Integer.rotateRight(acc, spread & 0x1f) ^ (Integer.bitCount(spread) ^ spread) ^ 0x10ac75e4
                ^ Integer.rotateRight(acc, seed & 0x1f);
        // acc ^ (acc ^ folded) cancels to folded, so the result is folded ^ (rotateLeft(folded, 3)
        // + spread), with + applied before the final xor.
        return acc ^ (acc ^ folded) ^ Integer.rotateLeft(folded, 3) + spread;
    }

    /**
     * Checks at most the first 32 values and returns the last index whose derived code equals
     * target, or -1; here the chain starts from the bit-reversed seed ^ target and each step
     * multiplies the running mix after adding the value.
     */
    public int indexOfMatchRotated(int[] values, int target) {
        int mix = Integer.reverse(seed ^ target) ^ 0x10ac75ab;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            int rotateRight = Integer.rotateRight(mix, seed & 0x1f);
            // rotateRight and the old mix are both read before mix is replaced, so each element's
            // code depends on every earlier element through mix.
            mix = ((mix + value) * 285 ^ (Integer.lowestOneBit(rotateRight) ^ mix)) - (rotateRight - value);
            // Minus binds before xor, so the chosen arm is xored with (rotateLeft of the literal
            // by 14) - mix before comparing with target.
            if (((Integer.rotateRight(279737771, 11) == 0 ? rotateRight << (seed & 0x1f)
                    : rotateRight * mix + 559475542 ^ rotateRight) ^ Integer.rotateLeft(279737771, 14) - mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Buckets each of the first 32 values into 0 to 6 and appends value ^ mix to that bucket. A
     * TreeMap is used here, so iteration yields bucket keys in ascending order, unlike the
     * insertion-ordered maps of the other grouping methods.
     */
    public Map<Integer, List<Integer>> groupIntsByMod7(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 279737201;
        int mix = reverseBytes ^ 0x10ac7371;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            int spread = state + this.seed * state;
            int blend = mix - (mix + acc + acc * spread);
            int round = 2;
            // Runs twice, with round 2 then 1; blend >> round is compared with acc, and the else
            // branch folds round into the scaled subtraction.
            do {
                if (blend >> (round & 0x1f) == acc) {
                    spread ^= Integer.rotateRight(acc, spread & 0x1f);
                } else {
                    acc -= (spread + round) * 99;
                }
            } while (--round > 0);
            // (acc | acc) ^ acc & 0x42 is acc with the bits of 0x42 cleared: x | x is x, and x ^
            // (x & m) removes m's bits from x.
            state = spread + (((acc | acc) ^ acc & 0x42) + (spread - this.seed));
            mix = blend & 0x1f9 ^ (blend | value);
            // Masking the sign bit before % 7 keeps the bucket in 0 to 6.
            int bucket = ((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 0x7fffffff) % 7;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Counts the first 32 strings under derived keys: each key is the trimmed string, empty for
     * null, followed by the lowercase hex of a 5-bit chain value, and the map value counts how
     * many entries produced that key. The chain uses each string's hashCode, with null hashed as 0
     * like the empty string, and carries across entries, so equal strings at different positions
     * can land on different keys.
     */
    public Map<String, Integer> tallyStringHashes(String[] strings) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 279737070;
        int mix = reverseBytes ^ 0x10ac72ee;
        int limit = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++) {
            String text = strings[index];
            int hash;
            if (text == null) {
                hash = 0;
            } else {
                hash = text.hashCode();
            }
            int blend;
            // Compares mix rotated by state's low five bits with the string's hash; only an exact
            // match takes the first branch.
            if (Integer.rotateLeft(mix, state & 0x1f) == hash) {
                blend = mix ^ acc - this.seed;
                acc -= (acc + state) * 119 ^ (blend ^ blend);
            } else {
                blend = mix ^ (Integer.reverse(acc) ^ state ^ mix + hash);
            }
            // Shift binds tighter than ^, so the xored blend is shifted left by acc's low five
            // bits and then xored with (hash | state) ^ (state & 0x358) before being subtracted
            // from acc.
            int folded = acc - ((blend ^ Integer.rotateRight(blend, this.seed & 0x1f)) << (acc & 0x1f) ^ ((hash | state) ^ state & 0x358));
            // A rotation by 0 returns its input, so mix takes folded unchanged.
            mix = Integer.rotateRight(folded, 0);
            acc = folded - ((mix | mix) ^ mix & 0x1c1);
            int current = this.seed;
            state = Integer.rotateLeft(((state | state) ^ state & 0x56) + (state ^ current), current & 0x1f) ^ (Integer.reverseBytes(this.seed) ^ acc);
            String original = strings[index];
            // The 5-bit suffix prints as one or two hex digits (0 to 1f), so different trimmed
            // strings can still meet: trimmed "a1" with suffix 1 and trimmed "a" with suffix 0x11
            // both give "a11" and share one count.
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 25) - mix ^ state) & 0x1f);
            Integer previous = map.get(key);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            // A key seen for the first time is stored with count 1; each repeat stores one more
            // than before.
            map.put(key, count);
        }
        return map;
    }

    /**
     * Reduces the first 32 longs, visited from the last of them back to index 0, to one 64-bit
     * digest. Each long is folded to an int before use, and the words start from seed's bit count.
     */
    public long digestLongs(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 279737148;
        int mix = bitCount ^ 0x10ac733c;
        int index = 0;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        for (; index < limit; index++) {
            // limit - 1 - index reverses the walk over the capped prefix; for eight values the
            // order is 7, 6, ..., 0.
            long value = values[limit - 1 - index];
            // Xors the high and low 32 bits, the fold Long.hashCode uses, so 1L and 1L << 32 both
            // fold to 1.
            int folded = (int) (value ^ value >>> 32);
            int spread = state + (state + mix);
            // Minus binds before xor: acc becomes (spread - acc) ^ acc rotated by its own low five
            // bits.
            acc = spread - acc ^ Integer.rotateLeft(acc, acc & 0x1f);
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix += spread + spread;
                spread -= (this.seed + spread) * 703;
                rounds = remaining;
            }
            int bits = Integer.bitCount(mix) ^ mix;
            // The input enters the chain only here, as a rotation distance of 0 to 31 taken from
            // the folded value's low five bits.
            state = Integer.rotateLeft(spread, folded & 0x1f) ^ bits;
        }
        // High half is rotateLeft(acc, 18) ^ state ^ mix and low half is acc zero-extended; shift
        // and & bind before ^, so the halves do not overlap.
        return (long) (Integer.rotateLeft(acc, 18) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces whose concatenation is exactly that
     * prefix; any run left after the last cut becomes the final piece. Every piece holds at least
     * one character, because a character is appended before each cut test, so null or empty text
     * gives an empty array.
     */
    public String[] splitStringHashed(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 279737758;
        int mix = reverseBytes ^ 0x10ac759e;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char charAt = text.charAt(index);
            int rounds = 3;
            // Three rounds with remaining 2, 1, 0; acc + acc can wrap negative, which sends that
            // round into the state branch.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (acc + acc > remaining) {
                    acc += acc ^ charAt;
                } else {
                    state += acc >>> (state & 0x1f);
                }
                rounds = remaining;
            }
            int blend = state ^ state + acc;
            int shift = blend & 0x1f;
            // acc - (acc - mix) reduces to mix in wrapping arithmetic, so acc becomes mix minus
            // the shifted blend plus mix with the bits of 0x1c cleared.
            acc = acc - (acc - mix) - ((blend << shift) - ((mix | mix) ^ mix & 0x1c));
            mix -= Integer.rotateRight(mix, this.seed & 0x1f);
            int current = this.seed;
            // Parsed as 3 & ((mix + current) * 425); selectors 2 and 3 share the mix update, 1
            // adds the shifted blend to acc, and 0 folds blend with its own rotation.
            int selector = 3 & (mix + current) * 425;
            if (selector != 0) {
                if (selector != 1) {
                    mix += current * blend;
                } else {
                    acc += blend >> shift;
                }
            } else {
                blend ^= Integer.rotateRight(blend, shift);
            }
            state = blend << (acc & 0x1f);
            builder = builder.append(charAt);
            // Close the current piece whenever the mixed state clears bit 2.
            if (((Integer.rotateLeft(acc, 12) ^ state ^ mix) & 4) == 0) {
                // toString copies the builder's current text and a fresh builder starts the next
                // piece, so later appends do not alter pieces already in the list.
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes characters appended after the last cut; an empty builder means the final
        // character closed a piece, so no empty string is added.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Same scaling rule as scaleDoubles, a factor of 1 to 128 over 1 + |mix| with signs and zeros
     * preserved, but the chain starts from other literals and branches on the low 32 bits of each
     * double times acc.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 279737159;
        int mix = bitCount ^ 0x10ac7347;
        int index = 0;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        double[] out = new double[limit];
        for (; index < limit; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            // Arithmetic shift of the previous mix by acc's low five bits, minus state rotated by
            // seed's low five bits; the input bits are not yet involved at this point.
            mix = (mix >> (acc & 0x1f)) - Integer.rotateLeft(state, this.seed & 0x1f);
            int current = this.seed;
            acc ^= state * current;
            int shifted = mix << (current & 0x1f);
            // Multiplication binds before &, so selector is (bits * acc) & 3; selectors 2 and 3
            // share the first branch.
            int selector = bits * acc & 3;
            if (selector != 0) {
                if (selector != 1) {
                    shifted = shifted * mix ^ ((mix | acc) ^ mix & 0x7d);
                } else {
                    mix ^= acc + mix - Integer.rotateLeft(acc, shifted & 0x1f);
                }
            } else {
                shifted += shifted * mix;
            }
            // Parsed as (shifted - ((acc + acc) * 253 + (mix + shifted) * 187)) ^ ((acc | mix) ^
            // (acc & 0x151)), so state absorbs the selected shifted value and the updated acc and
            // mix.
            state = shifted - ((acc + acc) * 253 + (mix + shifted) * 187) ^ ((acc | mix) ^ acc & 0x151);
            // Example: mix -3 with masked bits 1 scales 6.0 to 6.0 * 2 / 4 = 3.0.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 8) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Same key format and counting as tallyStringHashes, trimmed text plus a hex suffix of 0 to 1f
     * with null treated as empty and hashed as 0, but the chain differs, so its suffixes need not
     * match that method's.
     */
    public Map<String, Integer> tallyStringHashesAlt(String[] strings) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 279737923;
        int mix = reverseBytes ^ 0x10ac7643;
        int limit = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++) {
            String text = strings[index];
            int hash;
            if (text == null) {
                hash = 0;
            } else {
                hash = text.hashCode();
            }
            int offset = acc - this.seed;
            int shift = acc & 0x1f;
            state += offset - Integer.rotateLeft(mix, shift);
            // Here the hash only sets the unsigned shift of mix, through its low five bits, before
            // that term is xored with acc and acc's rotation.
            int blend = acc ^ (Integer.rotateRight(acc, shift) ^ mix >>> (hash & 0x1f));
            int folded = mix - (Integer.highestOneBit(this.seed) ^ blend);
            acc = blend - (Integer.bitCount(state) ^ state ^ state * blend);
            int current = this.seed;
            // The branch runs only when (folded + current) * 39 wraps to exactly folded; otherwise
            // folded takes current * acc.
            if ((folded + current) * 39 == folded) {
                state ^= ((acc | hash) ^ acc & 0x201) - Integer.rotateRight(acc, folded & 0x1f);
                acc += acc + acc;
            } else {
                folded += current * acc;
            }
            // Parsed as folded + ((folded - hash) ^ (seed ^ state)), so the hash feeds mix for the
            // next entry.
            mix = folded + (folded - hash ^ (this.seed ^ state));
            String original = strings[index];
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 20) - mix ^ state) & 0x1f);
            Integer previous = map.get(key);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            map.put(key, count);
        }
        return map;
    }

    /**
     * Returns the last index among the first 32 values whose derived code equals target, or -1;
     * the starting words come from seed ^ target, and a four-way selector on mix * blend decides
     * how each value disturbs them.
     */
    public int indexOfMatchShuffled(int[] values, int target) {
        int mix = seed ^ target;
        int spread = 0x10ac73fa ^ Integer.reverseBytes(mix);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            // Minus binds last: mix rotated right by spread's low five bits, less (spread +
            // value).
            int blend = Integer.rotateRight(mix, spread & 0x1f) - (spread + value);
            // Selector 3 adds a masked term to spread, 2 scales blend by seed, 1 folds the
            // bit-reversed value into spread, and 0 subtracts spread ^ mix from mix.
            int selector = mix * blend & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        spread += ((seed | mix) ^ mix & 0x355) - (mix + blend) * 27;
                    } else {
                        blend *= seed;
                    }
                } else {
                    int product = seed * mix;
                    spread = spread ^ Integer.reverse(value) ^ product;
                }
            } else {
                mix -= spread ^ mix;
            }
            // spread and value stay fixed here, so both rounds subtract the same
            // (reverseBytes(value) ^ spread) and add the same (seed ^ spread), moving mix by that
            // difference twice.
            for (int round = 0; round < 2; round++) {
                mix = mix - (Integer.reverseBytes(value) ^ spread) + (seed ^ spread);
            }
            // spread - spread is zero, so folded is 2 * mix - spread, and the next line leaves mix
            // equal to four times its old value minus spread, all in wrapping arithmetic.
            int folded = mix - (spread - spread + (spread - mix));
            mix = folded + (folded + spread);
            // + binds before ^: the code is (rotateLeft(blend, 30) + spread) ^ mix, and later
            // matches overwrite found.
            if ((Integer.rotateLeft(blend, 30) + spread ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Buckets each of the first 32 values into 0 to 12 in an insertion-ordered map, appending
     * value ^ mix; the value also sets the left shift of blend, so its low five bits steer the
     * chain directly.
     */
    public Map<Integer, List<Integer>> groupIntsByMod13(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 279737970;
        int mix = reverseBytes ^ 0x10ac7672;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            int blend = mix - (acc ^ state);
            // The shift uses the value's low five bits, so a value of 34 shifts blend left by 2.
            mix = blend + (blend << (value & 0x1f));
            acc ^= state + state;
            int shift = mix & 0x1f;
            // Signed comparison of state rotated right by mix's low five bits against state
            // itself; a zero rotation, or state 0 or -1, makes them equal and takes the else
            // branch.
            if (Integer.rotateRight(state, shift) > state) {
                acc ^= Integer.rotateLeft(acc, shift) ^ state * mix;
                state += (mix + state) * 491;
            } else {
                mix += acc + value;
            }
            int sum = mix + acc;
            // sum * 195 + sum * 357 equals sum * 552 under wrapping multiplication, and that
            // product is subtracted from state.
            int folded = state - (sum * 195 + sum * 357);
            state = folded + ((Integer.bitCount(acc) ^ acc) - (mix + folded));
            // Masking then % 13 gives 0 to 12; a masked value of 40, for example, goes to bucket
            // 1.
            int bucket = ((Integer.rotateLeft(acc, 16) + mix ^ state) & 0x7fffffff) % 13;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Builds one mixed int per input for the first 32 values, then sorts those mixed ints in
     * place, ascending or descending, and returns them. The output is a sorted array of chain
     * values, not a sorted copy of the input; null input gives an empty array.
     */
    public int[] sortSelection(int[] values, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 279737232;
        int mix = reverseBytes ^ 0x10ac7390;
        int pass = 0;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        int[] out = new int[limit];
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            int rounds = 2;
            // Two rounds; the second reuses the mix left by the first, so spread differs between
            // them even though acc is fixed.
            do {
                int spread = mix + (acc + acc) * 817;
                mix = spread - (spread ^ acc);
            } while (--rounds > 0);
            // (state | state) ^ state & 0x48 is state with the bits of 0x48 cleared, so doubled
            // adds that masked copy to state.
            int doubled = state + ((state | state) ^ state & 0x48);
            mix += (mix + acc) * 797 + ((acc | value) ^ acc & 0x1ab);
            state = Integer.rotateLeft(doubled, this.seed & 0x1f) - (doubled + acc);
            // lowestOneBit isolates the value's lowest set bit, 0 for a zero value; besides this,
            // the value reaches the chain only through the masked term in the mix update above.
            acc ^= Integer.lowestOneBit(value) ^ state ^ this.seed * acc;
            out[index] = Integer.rotateLeft(acc, 7) - mix ^ state;
        }
        // Selection sort of the mixed values.
        int nextPass;
        // Each pass finds the smallest (or, descending, the largest) of out[pass..limit-1] and
        // swaps it into position pass; the strict comparison keeps the first of equal candidates.
        // Example: [3, 1, 2] ascending becomes [1, 3, 2] after pass 0 and [1, 2, 3] after pass 1.
        for (; pass < limit; pass = nextPass) {
            int candidate;
            nextPass = candidate = pass + 1;
            int best = pass;
            for (; candidate < limit; candidate++) {
                if (descending ? out[candidate] > out[best] : out[candidate] < out[best]) {
                    best = candidate;
                }
            }
            int swap = out[pass];
            out[pass] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters of text, keyed by key ^ seed, into one int; null text
     * hashes like an empty string, returning the value built from the starting words alone.
     */
    public int hashString(String text, int key) {
        int mix = key ^ this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 279737717;
        int state = bitCount ^ 0x10ac7575;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        for (int index = 0; index < min; index++) {
            char charAt = text.charAt(index);
            // & binds tighter than ^, and the outer & 3 keeps selector in 0 to 3; only selector 0
            // reads the character.
            int selector = ((acc | state) ^ acc & 0x2da) & 3;
            int rounds = 2;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            acc += Integer.lowestOneBit(state) ^ mix;
                        } else {
                            state ^= (Integer.bitCount(this.seed) ^ mix) - (Integer.reverseBytes(state) ^ acc);
                        }
                    } else {
                        acc = mix + mix;
                    }
                } else {
                    acc ^= ((acc | acc) ^ acc & 0x1e3) + (acc << (acc & 0x1f));
                }
            } else {
                // highestOneBit keeps only the top set bit of the char code, so 'a' (97) and 'z'
                // (122) both contribute 64.
                mix -= Integer.highestOneBit(charAt) ^ state;
            }
            mix ^= state >>> (state & 0x1f) ^ Integer.rotateLeft(acc, mix & 0x1f);
            int current = this.seed;
            int product = acc * mix + (acc ^ current);
            // product - (product - current) equals current under wrapping arithmetic, so acc
            // leaves this line holding seed.
            acc = product - (product - current);
            // Two rounds with remaining 1 then 0; acc - mix < remaining compares the wrapped
            // difference.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (acc - mix < remaining) {
                    state = ((mix | acc) ^ mix & 0x4c) - mix * acc;
                } else {
                    mix += mix * state;
                }
                rounds = remaining;
            }
        }
        // Minus binds before xor: (rotateLeft(acc, 23) - state) ^ mix.
        return Integer.rotateLeft(acc, 23) - state ^ mix;
    }

    /**
     * Produces one chain value per input slot for the first 32, from words seeded by seed's bit
     * count, then selection-sorts them as sortSelection does.
     */
    public int[] sortSelectionAlt(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 279737788;
        int mix = bitCount ^ 0x10ac75bc;
        int pass = 0;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        int[] out = new int[limit];
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            // Parsed as acc + (rotateLeft(mix, state & 0x1f) ^ (acc >>> (acc & 0x1f))) + (mix -
            // seed).
            acc = acc + (Integer.rotateLeft(mix, state & 0x1f) ^ acc >>> (acc & 0x1f)) + (mix - this.seed);
            state = mix * mix ^ mix >>> (acc & 0x1f);
            int rounds = 2;
            // acc is fixed inside this loop, so the two rounds xor mix with the same term,
            // returning it to its pre-loop value, and add the same reverse(acc) ^ acc to state
            // twice.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix ^= (this.seed + acc) * 989;
                state += Integer.reverse(acc) ^ acc;
                rounds = remaining;
            }
            out[index] = Integer.rotateLeft(acc, 20) - mix ^ state;
        }
        // Selection sort of the mixed values.
        int nextPass;
        // Same selection pass as in sortSelection: the extreme of the unsorted tail is swapped
        // into position pass.
        for (; pass < limit; pass = nextPass) {
            int candidate;
            nextPass = candidate = pass + 1;
            int best = pass;
            for (; candidate < limit; candidate++) {
                if (descending ? out[candidate] > out[best] : out[candidate] < out[best]) {
                    best = candidate;
                }
            }
            int swap = out[pass];
            out[pass] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Digests up to 16 by 16 cells into a long with the same walk as digestMatrix, rows in order,
     * each row's capped cells right to left, null rows skipped; each cell enters only through
     * highestOneBit, so only its top set bit matters.
     */
    public long digestMatrixAlt(int[][] matrix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 279737395;
        int mix = reverse ^ 0x10ac7433;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int min = Math.min(line.length, 16);
                for (int col = 0; col < min; col++) {
                    int value = matrix[row][min - 1 - col];
                    int base = state + (acc ^ acc);
                    int blend = base - (mix + base) * 597;
                    for (int round = 0; round < 4; round++) {
                        // blend >> k differs from blend unless k is 0 or blend is 0 or -1; once it
                        // differs blend becomes 0, and later rounds then compare 0 with 0 and take
                        // the mix branch.
                        if (blend >> (mix & 0x1f) != blend) {
                            blend -= blend;
                        } else {
                            mix = mix ^ mix ^ ((acc | acc) ^ acc & 0x1c9);
                        }
                    }
                    int folded = mix - (blend ^ acc);
                    // highestOneBit gives Integer.MIN_VALUE for any negative cell and 0 for a zero
                    // cell.
                    mix = folded - (Integer.highestOneBit(value) ^ folded);
                    int rounds = 2;
                    while (true) {
                        int remaining = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        blend ^= mix + acc;
                        acc -= blend ^ blend;
                        rounds = remaining;
                    }
                    // Parsed as blend ^ ((seed + blend) * 91).
                    state = blend ^ (this.seed + blend) * 91;
                }
            }
        }
        // High half is rotateLeft(acc, 4) ^ state ^ mix and low half is acc zero-extended, as in
        // the other digests.
        return (long) (Integer.rotateLeft(acc, 4) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives one chain value per input for the first 32, with acc starting from a literal and
     * state from seed, then selection-sorts those values like the other sort methods.
     */
    public int[] sortSelectionRotated(int[] values, boolean descending) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int pass = 0;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        int[] out = new int[limit];
        int acc = 279737691;
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            int sum = state + value;
            int blend;
            // Signed comparison: state rotated by acc's low five bits against acc chooses between
            // a subtractive blend and an unsigned-shift blend.
            if (Integer.rotateLeft(state, acc & 0x1f) < acc) {
                blend = state - (acc + value + (Integer.bitCount(this.seed) ^ state));
                // acc ^= acc ^ blend leaves acc equal to blend.
                acc ^= acc ^ blend;
            } else {
                blend = state - (acc >>> (state & 0x1f));
            }
            state = blend - ((acc | acc) ^ acc & 0x389);
            Integer.rotateLeft(sum, value & 0x1f);
            // Each round multiplies the running sum, so the three rounds compound: sum becomes sum
            // + (sum + state) * 595, repeated on the new sum.
            for (int round = 0; round < 3; round++) {
                sum += (sum + state) * 595;
            }
            // acc - (acc + sum - rotated) leaves acc equal to state rotated by its own low five
            // bits, minus sum.
            acc -= acc + sum - Integer.rotateLeft(state, state & 0x1f);
            out[index] = Integer.rotateLeft(acc, 27) - sum ^ state;
        }
        // Selection sort of the mixed values.
        int nextPass;
        for (; pass < limit; pass = nextPass) {
            int candidate;
            nextPass = candidate = pass + 1;
            int best = pass;
            for (; candidate < limit; candidate++) {
                if (descending ? out[candidate] > out[best] : out[candidate] < out[best]) {
                    best = candidate;
                }
            }
            int swap = out[pass];
            out[pass] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Walks the first 64 characters from the last back to the first and cuts them into pieces, so
     * each piece holds characters in reverse order and the pieces in list order spell the reversed
     * prefix. Returns a modifiable ArrayList; null or empty text gives an empty list.
     */
    public List<String> splitReversed(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 279737331;
        int mix = bitCount ^ 0x10ac73f3;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            // A fresh four-slot array per character; its slots are read back in the xor loop
            // below.
            int[] parts = new int[4];
            // min - 1 - index reverses the walk; for "abc" the characters arrive as c, b, a.
            char charAt = text.charAt(min - 1 - index);
            int spread = acc ^ ((acc + mix) * 315 ^ Integer.rotateLeft(acc, state & 0x1f));
            int blend = state ^ (mix ^ spread);
            parts[0] = spread - blend;
            parts[1] = spread + mix;
            // The character's low five bits set blend's rotation here, and in the next slot the
            // character is ored into spread.
            parts[2] = Integer.rotateLeft(blend, charAt & 0x1f);
            parts[3] = (spread | charAt) ^ spread & 0x1c0;
            // Four xors of mix cancel in pairs, so blend ends xored with the four parts only.
            for (int part = 0; part < 4; part++) {
                blend ^= parts[part] ^ mix;
            }
            // Parsed as blend ^ ((reverseBytes(spread) ^ mix) + (blend + blend) * 337).
            state = blend ^ (Integer.reverseBytes(spread) ^ mix) + (blend + blend) * 337;
            mix ^= state ^ state;
            acc = spread * state + ((state | state) ^ state & 0xed);
            builder = builder.append(charAt);
            // A cut follows a character whenever bit 0 of the mixed value is clear.
            if (((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Returns one character for each of the first 64 positions of text, built from the chain words
     * keyed by seed; null text gives an empty string.
     */
    public String encodeString(String text) {
        int state = this.seed;
        int acc = 0x10ac741a ^ Integer.reverse(state);
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            text.charAt(index);
            // acc -= acc - state leaves acc equal to state.
            acc -= acc - state;
            for (int round = 0; round < 2; round++) {
                Integer.rotateRight(state, 0x1f & this.seed);
            }
            // offset stays fixed for the three rounds below, while acc and state change in each.
            int offset = acc - this.seed;
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int current = this.seed;
                // Each round subtracts the same offset - seed from acc, so after three rounds acc
                // has moved by three times that difference.
                acc -= offset - current;
                state ^= (acc << (current & 0x1f)) - (current + offset) * 207;
                rounds = remaining;
            }
            // Printable output: 64 characters starting at ' '.
            builder.append((char) (((Integer.rotateLeft(offset, 31) + acc ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns one byte per input byte for the first 32, keyed by key ^ seed; each input byte
     * steers a branch and a four-way selector, and the carried words make each output depend on
     * earlier bytes.
     */
    public byte[] mixBytesAlt(byte[] data, int key) {
        int mix = key ^ this.seed;
        int reverse = Integer.reverse(mix);
        int acc = 279737599;
        int state = reverse ^ 0x10ac74ff;
        int index = 0;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        byte[] out = new byte[limit];
        for (; index < limit; index++) {
            byte current = data[index];
            int shift = mix & 0x1f;
            // Parsed as (acc >>> shift) ^ rotateLeft(acc, shift); a shift of 0 makes both equal
            // and spread 0.
            int spread = acc >>> shift ^ Integer.rotateLeft(acc, shift);
            // Signed comparison; bitCount sees the sign-extended byte, so any negative byte counts
            // at least 25 set bits.
            if ((Integer.bitCount(current) ^ spread) >= spread) {
                int blend = acc ^ (acc + spread) * 909 - (this.seed + spread);
                spread -= blend & 0xbd ^ (blend | spread);
            } else {
                state += (state >>> (state & 0x1f)) - (acc + state) * 209;
            }
            int seedValue = this.seed;
            acc = spread + seedValue;
            int folded = spread - (state * state - (spread + acc));
            // Selector 3 subtracts rotated state from folded, 2 replaces folded with acc plus the
            // byte, 1 xors acc with its own arithmetic shift, and 0 mixes the byte and doubled
            // state into acc.
            int selector = (Integer.bitCount(seedValue) ^ state) & 3;
            int shifted;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        folded -= Integer.rotateLeft(state, this.seed & 0x1f);
                    } else {
                        folded = acc + current;
                    }
                } else {
                    shifted = acc >> (acc & 0x1f);
                    acc = shifted ^ acc;
                }
            } else {
                shifted = acc ^ current ^ (state + state) * 869;
                acc = shifted ^ acc;
            }
            state ^= state - acc - (current + folded);
            // (state | state) ^ state & 0x35c is state with the bits of 0x35c cleared.
            int masked = (state | state) ^ state & 0x35c;
            mix = Integer.rotateRight(folded, folded & 0x1f) ^ masked;
            // + binds before ^, and the byte cast keeps the low 8 bits of (rotateLeft(acc, 6) +
            // state) ^ mix.
            out[index] = (byte) (Integer.rotateLeft(acc, 6) + state ^ mix);
        }
        return out;
    }

    /**
     * Offsets the magnitudes of first and second by small chain values, runs Euclid's algorithm on
     * the two, and xors the gcd with an int derived from the chain. Both operands are at least 1,
     * so the loop ends and the gcd is a positive long.
     */
    public long mixGcd(int first, int second) {
        int mixed = first ^ second ^ this.seed;
        int spread = Integer.reverse(mixed) ^ 0x10ac75e2;
        int acc = 279737826 - (spread >> (mixed & 0x1f));
        int state = spread + (Integer.reverseBytes(spread) ^ mixed);
        int rounds = 3;
        // Three rounds; acc and mixed stay fixed, so only state evolves here.
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int blend = state ^ state * first - (Integer.bitCount(acc) ^ state);
            int current = this.seed;
            state = blend - (Integer.highestOneBit(current) ^ blend ^ (mixed ^ current));
            rounds = remaining;
        }
        int offset = mixed - Integer.rotateLeft(mixed, first & 0x1f);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE as 2147483648 instead of
        // overflowing; adding the masked byte (0 to 255) plus 1 makes left at least 1.
        long left = Math.abs((long) first) + (offset & 0xff) + 1L;
        // Same rule for second, offset by the low byte of acc.
        long right = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived values.
        while (true) {
            // Each turn shifts the pair: left takes right, and right takes the remainder of the
            // old left divided by it.
            long previous = left;
            left = right;
            // When the divisor reaches 0, previous holds the gcd. Example: left 12 and right 8
            // give remainders 4 then 0, so previous is 4 when left becomes 0.
            if (left == 0L) {
                // The int on the right, offset ^ (rotateLeft(acc, 25) - state), is sign-extended
                // to long before the xor, so a negative value also flips the gcd's upper 32 bits.
                return previous ^ (offset ^ Integer.rotateLeft(acc, 25) - state);
            }
            right = previous % left;
        }
    }

    /**
     * Buckets the first 32 values, visited from the last of them back to index 0, into 0 to 8,
     * with insertion order following that reversed visit. Bucket choice comes from the chain
     * alone; the value only changes the stored value ^ mix.
     */
    public Map<Integer, List<Integer>> groupIntsByMod9(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 279737434;
        int mix = bitCount ^ 0x10ac745a;
        int index = 0;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (; index < limit; index++) {
            int value = values[limit - 1 - index];
            int blend = acc - (state * state - (acc ^ acc));
            int rounds = 4;
            do {
                // Four rounds; the test compares (state | blend) ^ (state & 0x41) with mix and,
                // when they differ, folds mix, blend and seed into state.
                if (((state | blend) ^ state & 0x41) != mix) {
                    state ^= (mix ^ blend) - (blend - this.seed);
                } else {
                    mix -= blend ^ blend;
                }
            } while (--rounds > 0);
            state -= Integer.highestOneBit(mix) ^ mix ^ ((blend | state) ^ blend & 0x2f4);
            mix += state >> (blend & 0x1f);
            acc = blend - mix + (Integer.reverseBytes(state) ^ mix);
            // Masking then % 9 gives 0 to 8.
            int bucket = ((Integer.rotateLeft(acc, 30) - mix ^ state) & 0x7fffffff) % 9;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Scales the first 32 doubles with the factor-over-denominator rule of scaleDoubles; here each
     * input's low 32 bits only choose how far state is shifted when mix is rebuilt.
     */
    public double[] scaleDoublesRotated(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 279737817;
        int mix = reverse ^ 0x10ac75d9;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        double[] out = new double[limit];
        for (int index = 0; index < limit; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            acc += mix & 0x118 ^ (mix | mix);
            Integer.highestOneBit(this.seed);
            int product = this.seed * acc;
            // state ^= product ^ state leaves state equal to product.
            state ^= product ^ state;
            Integer.reverse(product);
            Integer.rotateLeft(state, acc & 0x1f);
            for (int round = 0; round < 4; round++) {
                // state and acc do not change inside the loop, so product ends as (state * state)
                // ^ ((acc + state) * 241).
                product = state * state ^ (acc + state) * 241;
            }
            // Parsed as product + ((state >> (bits & 0x1f)) ^ (reverse(state) ^ acc)).
            mix = product + (state >> (bits & 0x1f) ^ (Integer.reverse(state) ^ acc));
            out[index] = values[index] * (((Integer.rotateLeft(acc, 8) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Mixes two ints and seed: first ^ second ^ seed seeds the words, first also helps pick the
     * selector and enters blend and tail, and a four-round loop folds blend into shifted.
     */
    public int mixIntPairAlt(int first, int second) {
        int mixed = second ^ first ^ this.seed;
        Integer.reverseBytes(mixed);
        int state = this.seed;
        int shifted = mixed >>> (state & 0x1f);
        int spread = mixed + (shifted << (mixed & 0x1f));
        // Parsed as ((shifted + first) * 949) & 3; only selector 0 derives base from spread and
        // state, the others use the literal.
        int selector = (shifted + first) * 949 & 3;
        int base;
        if (selector != 0) {
            base = 279737056;
            if (selector != 1) {
                int delta;
                if (selector != 2) {
                    if (selector != 3) {
                        shifted ^= state * 279737056;
                    } else {
                        delta = Integer.reverseBytes(shifted) ^ spread;
                        shifted -= delta;
                    }
                } else {
                    delta = (spread + spread) * 77;
                    shifted -= delta;
                }
            } else {
                shifted += (state | 0x10ac72e0) ^ 0x2e0;
            }
        } else {
            base = spread - state;
        }
        int blend = spread - ((this.seed + base) * 819 ^ (spread ^ first));
        // In round 0 folded * round is zero, so shifted becomes folded ^ (lowestOneBit(seed) ^
        // folded), which is lowestOneBit(seed); later rounds add folded times the round number.
        for (int round = 0; round < 4; round++) {
            int current = this.seed;
            int folded = shifted ^ blend + current;
            shifted = folded ^ folded * round + (Integer.lowestOneBit(current) ^ folded);
        }
        int tail = shifted + (shifted - first ^ (Integer.reverse(base) ^ blend));
        // Minus binds before xor: (rotateLeft(base, 1) - tail) ^ blend.
        return Integer.rotateLeft(base, 1) - tail ^ blend;
    }

    /**
     * Encodes up to 64 characters into as many output characters; the input character feeds a
     * branch, a rotation and a comparison, so the output depends on the text as well as seed.
     */
    public String encodeStringAlt(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 279737255;
        int mix = bitCount ^ 0x10ac73a7;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char charAt = text.charAt(index);
            int doubled = state | state;
            int spread = acc + (state & 0x186 ^ doubled);
            acc = spread + ((doubled ^ state & 0x3cc) + Integer.rotateRight(spread, this.seed & 0x1f));
            // Selector 2 folds the character into state, 3 subtracts acc squared, 1 subtracts ten
            // times acc, and 0 adds acc ^ acc, which is zero.
            int selector = this.seed * acc & 3;
            if (selector != 0) {
                int delta;
                if (selector != 1) {
                    if (selector == 2) {
                        state ^= (mix >>> (mix & 0x1f)) - (state - charAt);
                    } else {
                        delta = acc * acc;
                        acc -= delta;
                    }
                } else {
                    delta = (acc + acc) * 5;
                    acc -= delta;
                }
            } else {
                state += acc ^ acc;
            }
            int shift = charAt & 0x1f;
            // Parsed as mix ^ (rotateRight(mix, shift) - (mix + mix) * 911); the character's low
            // five bits set the rotation.
            int blend = mix ^ Integer.rotateRight(mix, shift) - (mix + mix) * 911;
            int folded = state ^ (Integer.bitCount(acc) ^ acc) + ((blend | blend) ^ blend & 0x1f5);
            state = folded ^ folded * acc;
            // Signed comparison of state ^ acc against the char code, 0 to 65535; any negative
            // state ^ acc takes this branch.
            if ((state ^ acc) < charAt) {
                mix = blend - (acc + acc) * 195;
                acc += (Integer.reverse(acc) ^ acc) - state * acc;
            } else {
                mix = blend ^ Integer.rotateLeft(acc, shift);
            }
            // Printable output: 64 characters starting at ' '.
            builder.append((char) (((Integer.rotateLeft(acc, 17) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Runs value through a new HashMixer4 on each call and mixes its mixValue result with seed
     * through a four-way selector and two shift rounds; value reaches this method's own arithmetic
     * only through that external result.
     */
    public int mixExternal(int value) {
        int external = new HashMixer4().mixValue(value);
        int mixed = seed ^ external;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 279737329;
        int state = reverseBytes ^ 0x10ac73f1;
        // Parsed as (literal + mixed) & 3, so selector is 0 to 3.
        int selector = 279737329 + mixed & 3;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    // state - state - x is -x, so subtracting it adds 0x10ac73f1 ^ mixed to state.
                    state -= state - state - (0x10ac73f1 ^ mixed);
                } else {
                    acc = mixed + state ^ (Integer.lowestOneBit(mixed) ^ state);
                }
            } else {
                mixed = Integer.bitCount(279737329) ^ 0x10ac73f1;
            }
        } else {
            acc = 279737329 - ((mixed ^ external) - (Integer.bitCount(external) ^ 0x10ac73f1));
        }
        int folded = mixed - ((mixed | state) ^ mixed & 0x331);
        int spread = acc ^ Integer.rotateRight(acc, state & 0x1f);
        Integer.bitCount(external);
        for (int round = 0; round < 2; round++) {
            state ^= spread >> (seed & 0x1f);
        }
        // Parsed as (rotateLeft(folded, spread & 0x1f) + (state - spread)) ^ (rotateLeft(spread,
        // 23) - state).
        return Integer.rotateLeft(folded, spread & 0x1f) + (state - spread) ^ Integer.rotateLeft(spread, 23) - state;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + String.valueOf(key) + a hex
     * suffix from the chain, with each value passed through String.valueOf, so null keys and
     * values become "null". The chain carries across entries in the source map's iteration order,
     * so the same entries iterated differently get different suffixes, and two entries producing
     * one new key keep only the later value.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 279737924;
        int mix = reverse ^ 0x10ac7644;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns an empty result rather than null; a null prefix is treated as empty.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int spread = acc - (acc << (mix & 0x1f));
            for (int round = 0; round < 3; round++) {
                spread += (mix >>> (state & 0x1f)) + (mix - hashCode);
                // Parsed as (state * seed) ^ (spread + round), so each round's index enters state.
                state = state * this.seed ^ spread + round;
            }
            int rotated = state + Integer.rotateRight(state, this.seed & 0x1f);
            acc = spread - ((rotated | mix) ^ rotated & 0x26d);
            int rounds = 4;
            do {
                // acc is fixed inside this loop, so all four rounds take one branch: the test
                // holds for acc from 0 up to 2^30 - 1 and for acc below -2^30, where doubling
                // wraps positive. Example: acc 5 gives 10 >= 5, acc -5 gives -10 < -5.
                if (acc + acc >= acc) {
                    mix = rotated >>> (rotated & 0x1f);
                } else {
                    rotated += (mix | acc) ^ mix & 0x3db;
                }
            } while (--rounds > 0);
            Integer.lowestOneBit(this.seed);
            int current = this.seed;
            state = (Integer.reverse(current) ^ acc) + (mix + current);
            // toHexString prints the int as unsigned, so the suffix is one to eight lowercase hex
            // digits, eight for any negative value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 24) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Combines two ints with seed in one pass; second reaches the result only through spread,
     * while first is added to base and scaled by 221 at the end.
     */
    public int mixIntPairShort(int first, int second) {
        int spread = Integer.reverseBytes(second ^ first ^ this.seed) ^ 0x10ac7442;
        int offset = 0;
        for (int round = 0; round < 3; round++) {
            Integer.highestOneBit(spread);
        }
        Integer.lowestOneBit(279737410);
        // Unsigned shift of spread by its own low five bits; selector then takes the two lowest
        // bits of the result.
        int shifted = spread >>> (spread & 0x1f);
        int state = this.seed;
        // Selector 3 sets base to shifted, since highestOneBit(0) is 0; 2 sets base to seed; 1
        // zeroes base and shifted; 0 zeroes base and sets offset to -shifted.
        int selector = shifted & 3;
        int base;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    base = Integer.highestOneBit(0) + shifted;
                } else {
                    base = state - (shifted ^ shifted);
                }
            } else {
                shifted = 0;
                base = 0;
            }
        } else {
            offset = 0 - shifted;
            base = 0;
        }
        // Parsed as ((first + base) * 221) ^ offset ^ (rotateLeft(base, 7) + shifted). Example:
        // selector 1 leaves first * 221, so first 2 yields 442.
        return (first + base) * 221 ^ offset ^ Integer.rotateLeft(base, 7) + shifted;
    }

    /**
     * Same key layout and null handling as prefixKeys, with a different chain; the suffix is
     * (rotateLeft(acc, 21) + mix) ^ state in unsigned hex.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 279737570;
        int mix = reverseBytes ^ 0x10ac74e2;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // Parsed as (mix - hashCode) & 3; selectors 2 and 3 share the mix update.
            int selector = mix - hashCode & 3;
            if (selector != 0) {
                if (selector != 1) {
                    mix ^= (state + mix) * 753;
                } else {
                    state = mix * acc + (state ^ Integer.reverse(acc));
                }
            } else {
                acc += (state + hashCode) * 851 - (acc ^ hashCode);
            }
            int blend = mix - ((acc + acc) * 41 - (Integer.lowestOneBit(this.seed) ^ mix)) ^ acc;
            acc = acc ^ this.seed ^ blend;
            int product = (hashCode + state) * 821;
            // product ^ state ^ product is state, so mix takes state's value.
            mix = product ^ state ^ product;
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 21) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Hashes text keyed by key ^ seed into one int, running one step per position of its first 64
     * characters from the last back to the first; null text behaves as empty and returns the value
     * from the starting words.
     */
    public int hashStringReversed(String text, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 279737183;
        int state = reverseBytes ^ 0x10ac735f;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        for (int index = 0; index < min; index++) {
            text.charAt(min - 1 - index);
            int spread = state + (acc + mix) * 167;
            int blend = (spread ^ mix) - mix * spread;
            int folded = spread ^ blend;
            // folded ^ (reverseBytes(seed) ^ folded) is reverseBytes(seed), so state takes that
            // value at each step.
            state = folded ^ (Integer.reverseBytes(seed) ^ folded);
            int scaled = (blend + blend) * 889;
            // Selectors 2 and 3 set acc and continue, skipping the shared update below; 1 and 0
            // compute delta and then set acc to scaled ^ delta.
            int selector = Integer.rotateLeft(scaled, seed & 0x1f) & 3;
            int delta;
            if (selector != 0) {
                if (selector != 1) {
                    acc = scaled - state * scaled;
                    continue;
                }
                // Parsed as scaled ^ (scaled & 0x112) ^ (scaled * scaled), since & and * bind
                // before ^ and scaled | scaled is scaled.
                delta = (scaled | scaled) ^ scaled & 0x112 ^ scaled * scaled;
            } else {
                delta = (Integer.lowestOneBit(seed) ^ state) + (scaled - seed);
            }
            acc = scaled ^ delta;
        }
        return Integer.rotateLeft(acc, 26) + state ^ mix;
    }

    /**
     * Combines two ints with seed in a fixed sequence; first ^ second ^ seed drives most of it,
     * and first appears on its own only in selector 1.
     */
    public int mixIntPairFolded(int first, int second) {
        int mixed = second ^ first ^ this.seed;
        int bits = 0x10ac73ad ^ Integer.bitCount(mixed);
        int state = this.seed;
        int acc = bits + (mixed + bits + (bits + state) * 819) + (state + mixed) * 421;
        int rounds = 2;
        int masked;
        do {
            // masked is mixed with the bits of 0x37 cleared; mixed does not change in the loop, so
            // both rounds subtract the same amount from acc.
            masked = (mixed | mixed) ^ mixed & 0x37;
            acc -= (Integer.reverseBytes(masked) ^ masked) + (this.seed ^ mixed);
        } while (--rounds > 0);
        // Selector 0 reduces mixed by shifted masked, 1 rebuilds masked from first, and 2 and 3
        // share an additive update of masked.
        int selector = (Integer.reverseBytes(masked) ^ mixed) & 3;
        if (selector != 0) {
            if (selector != 1) {
                int current = this.seed;
                masked += (mixed << (current & 0x1f)) + ((current | masked) ^ masked & 0xa0);
            } else {
                masked = (first | mixed) ^ mixed & 0x31a;
            }
        } else {
            mixed -= masked << (this.seed & 0x1f);
        }
        // + binds before ^: (rotateLeft(masked, 16) + acc) ^ mixed.
        return Integer.rotateLeft(masked, 16) + acc ^ mixed;
    }

    /**
     * Mixes one int with seed through a branch on a wrapped subtraction and two scaled terms, then
     * rotates and folds the result.
     */
    public int mixSingle(int value) {
        int mixed = this.seed ^ value;
        int spread = Integer.reverse(mixed) ^ 0x10ac74db;
        int blend;
        // literal - mixed <= literal holds for every non-negative mixed; for a negative mixed it
        // holds only when the subtraction wraps past Integer.MAX_VALUE. Example: mixed -1 makes
        // the left side literal + 1, so the else branch runs.
        if (279737563 - mixed <= 279737563) {
            // Parsed as 0xd8000000 ^ (spread + value).
            blend = 0xd8000000 ^ spread + value;
            spread += (Integer.highestOneBit(value) ^ mixed) - ((blend | value) ^ blend & 0x37f);
        } else {
            blend = 279737563 + (this.seed + spread) * 839;
        }
        int folded = spread ^ (blend + blend) * 511 - (spread + mixed) * 315 - value;
        int current = this.seed;
        // Parsed as mixed ^ (rotateLeft(...) - folded); inside, the unsigned-shifted mixed is
        // xored with (folded + seed) * 395.
        return mixed ^ Integer.rotateLeft(mixed >>> (current & 0x1f) ^ (folded + current) * 395, 6) - folded;
    }

    /**
     * Generates min(64, max(0, count)) longs from a chain keyed by seed ^ count, so negative
     * counts give an empty list and counts above 64 are capped. Because count also keys the chain,
     * the first elements for count 3 need not equal those for count 4.
     */
    public List<Long> generateLongs(int count) {
        int mix = seed ^ count;
        int reverse = Integer.reverse(mix);
        int acc = 279737201;
        int state = reverse ^ 0x10ac7371;
        List<Long> list = new ArrayList<>();
        int min = Math.min(64, Math.max(0, count));
        for (int index = 0; index < min; index++) {
            int step = 0;
            int rounds;
            // Two steps; each subtracts from acc either a masked mix term, when state * mix equals
            // acc, or acc unsigned-shifted by mix's low five bits. rounds is reset to 2 on every
            // pass, so it holds 2 when the loop breaks.
            while (true) {
                rounds = 2;
                if (step >= 2) {
                    break;
                }
                int product = state * mix;
                acc -= product == acc ? product ^ ((mix | acc) ^ mix & 0x316) : acc >>> (mix & 0x1f);
                step++;
            }
            // Two rounds, using the rounds value left by the loop above.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (Integer.rotateLeft(state, acc & 0x1f) <= mix) {
                    state -= (state + acc) * 763;
                } else {
                    mix ^= (acc ^ state) + acc * mix;
                }
                rounds = remaining;
            }
            int blend = state ^ state + acc;
            state = blend * blend - mix * acc;
            acc = acc + (state - mix) ^ ((state | state) ^ state & 0x2f7 ^ Integer.rotateRight(state, seed & 0x1f));
            // High 32 bits are (rotateLeft(acc, 14) - state) ^ mix and low 32 bits are acc
            // zero-extended, the same packing as the digest methods.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 14) - state ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Counts the first 32 strings under keys of trimmed text, empty for null, plus a 0 to 1f hex
     * suffix, like the other tallies; here the words update before the hash is read, and the hash
     * enters only through the selected branch.
     */
    public Map<String, Integer> tallyStringHashesMixed(String[] strings) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 279737931;
        int mix = bitCount ^ 0x10ac764b;
        int limit = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++) {
            String text = strings[index];
            int hash;
            if (text == null) {
                hash = 0;
            } else {
                hash = text.hashCode();
            }
            state -= (this.seed ^ state) + (Integer.reverse(mix) ^ mix);
            mix += (mix | acc) ^ mix & 0x18d;
            acc ^= ((acc | mix) ^ acc & 0x1d4) - (state + acc);
            // Selector 3 subtracts (hash + mix) * 47 from state, 2 xors a hash term into state, 1
            // folds mix with state without the hash, and 0 adds (hash + mix) * 477 to mix.
            int selector = (acc ^ state) & 3;
            int count = 1;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        state -= (hash + mix) * 47;
                    } else {
                        state ^= (hash ^ acc) - (mix - state);
                    }
                } else {
                    mix ^= mix - state;
                }
            } else {
                mix += (hash + mix) * 477;
            }
            String original = strings[index];
            // As in the other tallies, the suffix is one or two hex digits, so distinct trimmed
            // strings can share a key.
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 9) - mix ^ state) & 0x1f);
            Integer previous = map.get(key);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            map.put(key, count);
        }
        return map;
    }

    /**
     * Maps each of the first 32 values to one output int; the value enters through the state
     * update, which the next element's shifted and blend read.
     */
    public int[] transformIntsAlt(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 279737046;
        int mix = bitCount ^ 0x10ac72d6;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        int[] out = new int[limit];
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            int shifted = state >>> (acc & 0x1f);
            int blend = (shifted + shifted) * 965 + Integer.rotateLeft(shifted, state & 0x1f);
            Integer.rotateLeft(mix, mix & 0x1f);
            for (int round = 0; round < 2; round++) {
                // blend ^ blend is zero, so shifted leaves this loop as 0, the next line keeps mix
                // as it was, and acc becomes -blend.
                shifted = blend ^ blend;
            }
            mix ^= mix * shifted;
            acc = shifted - (shifted + blend);
            // Equivalent to blend - ((blend | value) ^ (blend & 0x2c4)) + (acc - value).
            state = blend - (((blend | value) ^ blend & 0x2c4) - (acc - value));
            // (rotateLeft(acc, 1) - mix) ^ state.
            out[index] = Integer.rotateLeft(acc, 1) - mix ^ state;
        }
        return out;
    }

    /**
     * Mixes one int with seed through four rounds that fold spread into mixed, then a tail step
     * combines folded, spread and seed.
     */
    public int mixSingleAlt(int value) {
        int mixed = value ^ this.seed;
        int spread = Integer.reverseBytes(mixed) ^ 0x10ac7325;
        int rounds = 4;
        int current;
        // Four rounds with spread fixed; current is assigned inside but read after the loop, which
        // is why it is declared outside.
        do {
            int blend = mixed ^ (spread + mixed) * 603 + spread * 279737125;
            current = this.seed;
            mixed = blend - (spread + current ^ 0x2158e64a);
        } while (--rounds > 0);
        int folded = mixed ^ (spread ^ spread ^ ((spread | 0x10ac7325) ^ spread & 0x127));
        int tail = spread ^ (folded ^ current) - (Integer.reverse(folded) ^ folded);
        // Parsed as folded ^ (rotateLeft(...) + tail).
        return folded ^ Integer.rotateLeft(279737125 - ((folded + 279737125) * 493 - tail * 279737125), 23) + tail;
    }

    /**
     * Maps each of the first 32 values to one output int; the value enters only mix, which carries
     * into the next element's spread.
     */
    public int[] transformIntsRotated(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 279737583;
        int mix = reverse ^ 0x10ac74ef;
        int index = 0;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        int[] out = new int[limit];
        for (; index < limit; index++) {
            int value = values[index];
            int spread = mix + (mix ^ state);
            // state -= state * state; for example, state 3 becomes -6.
            state -= state * state;
            int blend = spread - ((acc + state) * 595 + (spread << (state & 0x1f)));
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The left side is state with the bits of 0x3ca cleared; a match with acc rotates
                // acc into blend, otherwise acc becomes state unsigned-shifted by acc's low five
                // bits.
                if (((state | state) ^ state & 0x3ca) == acc) {
                    blend ^= Integer.rotateRight(acc, blend & 0x1f);
                } else {
                    acc = state >>> (acc & 0x1f);
                }
                rounds = remaining;
            }
            // mix = 2 * blend - value in wrapping arithmetic.
            mix = blend + (blend - value);
            acc += (mix + state) * 791;
            // rotateLeft(acc, 25) ^ state ^ mix.
            out[index] = Integer.rotateLeft(acc, 25) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces that concatenate to that
     * prefix; null or empty text gives an empty array.
     */
    public String[] splitStringMixed(String text) {
        int state = this.seed;
        int acc = 0x10ac7550 ^ Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char charAt = text.charAt(index);
            int spread = (Integer.lowestOneBit(state) ^ acc) - Integer.rotateLeft(state, this.seed & 0x1f);
            state = (acc + charAt) * 307 - (spread + spread);
            for (int round = 0; round < 4; round++) {
                // state is unsigned-shifted right four times by acc's low five bits, so it drains
                // toward zero for large shifts, while spread keeps adding its own rotations.
                state >>>= acc & 0x1f;
                spread += Integer.rotateRight(spread, state & 0x1f);
            }
            // spread ^ spread is zero, so acc is 0 for the next character.
            acc = spread ^ spread;
            builder = builder.append(charAt);
            // & 5 tests bits 0 and 2 together; both must be clear for a cut.
            if (((Integer.rotateLeft(spread ^ state * charAt, 27) - acc ^ state) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Buckets the first 32 values, visited from the last back to index 0, into 0 to 8 and appends
     * value ^ mix; unlike groupIntsByMod9, the value steers the selector and the updates.
     */
    public Map<Integer, List<Integer>> groupIntsByMod9Alt(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 279737359;
        int mix = reverseBytes ^ 0x10ac740f;
        int index = 0;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (; index < limit; index++) {
            int value = values[limit - 1 - index];
            mix += state + acc;
            acc -= acc ^ mix;
            // Parsed as ((state | value) ^ (state & 0x3d4)) & 3.
            int selector = ((state | value) ^ state & 0x3d4) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        state = state + state - (mix ^ value);
                    } else {
                        acc += state ^ mix;
                    }
                } else {
                    mix ^= acc - value;
                }
            } else {
                // Multiplies mix by the value and subtracts state with the bits of 0xee cleared.
                mix = mix * value - ((state | state) ^ state & 0xee);
            }
            int blend = state - mix * state;
            state = blend ^ acc * blend;
            int bucket = ((Integer.rotateLeft(acc, 5) + mix ^ state) & 0x7fffffff) % 9;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Returns one byte per input byte for the first 32, keyed by key ^ seed; each byte starts
     * spread and blend, and the resulting state and mix carry into the next byte.
     */
    public byte[] mixBytesKeyed(byte[] data, int key) {
        int mix = key ^ seed;
        int state = Integer.reverse(mix) ^ 0x10ac74fc;
        int index = 0;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        byte[] out = new byte[limit];
        for (; index < limit; index++) {
            byte current = data[index];
            int spread = mix - (279737596 + current);
            int blend = state - (0x10ac74fc ^ current);
            int checks = 4;
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                spread ^= Integer.highestOneBit(current) ^ 0x10ac74fc;
                blend ^= spread;
                rounds = remaining;
            }
            int folded = blend ^ (279737596 - spread ^ 279737596 + blend);
            state = folded + (spread + spread - Integer.rotateLeft(folded, 28));
            mix = spread - (spread + state) * 717;
            // Four checks; while mix rotated right by seed's low five bits differs from the
            // literal, state loses (mix | state) ^ (mix & 0x28), and a match resets state from
            // seed.
            do {
                if (Integer.rotateRight(mix, seed & 0x1f) != 279737596) {
                    state -= (mix | state) ^ mix & 0x28;
                } else {
                    state = (seed + 279737596) * 399;
                }
            } while (--checks > 0);
            // Parsed as (rotateLeft(literal, 21) - state) ^ mix, then cast to its low 8 bits.
            out[index] = (byte) (Integer.rotateLeft(279737596, 21) - state ^ mix);
        }
        return out;
    }

    /**
     * Builds one mixed int per input for the first 32 values, then insertion-sorts those ints
     * ascending or descending and returns them; null input gives an empty array.
     */
    public int[] sortInsertion(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 279737968;
        int mix = bitCount ^ 0x10ac7670;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        int[] out = new int[limit];
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            int current = this.seed;
            int spread = acc + (state + acc - acc * current);
            int blend;
            if (state - spread == mix) {
                blend = spread ^ mix * spread + (current + spread) * 313 ^ Integer.rotateLeft(state, mix & 0x1f);
            } else {
                blend = spread + Integer.rotateLeft(state, state & 0x1f);
            }
            // Two parts, blend plus the value and blend rotated by state's low five bits; each is
            // masked against mix and folded into state in order.
            int[] parts = {blend + value, Integer.rotateLeft(blend, state & 0x1f)};
            for (int part = 0; part < 2; part++) {
                int masked = (parts[part] | mix) ^ mix & 0x12b;
                state = state + this.seed ^ masked;
            }
            acc = blend + ((blend | mix) ^ blend & 0x28 ^ blend << (mix & 0x1f));
            state += state - value;
            out[index] = Integer.rotateLeft(acc, 6) ^ state ^ mix;
        }
        // Insertion sort of the mixed values.
        for (int index = 1; index < limit; index++) {
            // Shifts elements that belong after pivot one slot right, then drops pivot into the
            // gap; the strict comparison stops at equal values, so equal ints keep their order.
            // Example: [3, 1, 2] ascending becomes [1, 3, 2] then [1, 2, 3].
            int pivot = out[index];
            int pos;
            for (pos = index - 1; pos >= 0 && (descending ? out[pos] < pivot : out[pos] > pivot); pos--) {
                out[pos + 1] = out[pos];
            }
            pos++;
            out[pos] = pivot;
        }
        return out;
    }
}
