/*
 * Provides deterministic scramblers that turn int, byte, double and string arrays, strings, maps
 * and single ints into mixed numbers, printable strings, chunk lists, bin counts and labeled
 * tallies. Most methods copy the public seed into a few local int registers and walk a capped
 * prefix of the input: 32 array elements, 64 characters, 64 generated values or 16 by 16 matrix
 * cells. They update those registers once per element and take each output value, bin index, label
 * suffix or split decision from a final rotate, add and xor of them. Null inputs are treated as
 * empty. No method writes a field, so seed is the only state shared between calls and each call
 * reads it afresh; mixInt also depends on Digest.mixIntAlt.
 */
package app.hash23;

import app.hash42.Digest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic integer/byte/string mixing utilities. */
public final class HashMixer9 {
    /**
     * Every method reads this at call time and none writes it, so changing it changes all later
     * results. Many methods use only seed & 0x1f as a shift or rotate distance; for the default
     * 721127 that is 7, since 721127 = 22535 * 32 + 7.
     */
    public int seed = 721127;
    /**
     * Set once in the constructor. Inside mixBytesSeeded, mixBytesAlt, hashStringWithSeed,
     * digestChars, foldStringWithSeed and prefixMapKeys, the name salt means the method parameter,
     * which shadows this field.
     */
    public final long salt;

    public HashMixer9() {
        salt = 224393225L;
    }

    /** Mixes a byte array into a deterministic byte array using incremental perturbation. */
    public byte[] mixBytes(byte[] input, int rounds) {
        // Returns one byte for each of the first 32 input bytes, or an empty array for null.
        // rounds only enters through the starting state and repeats no step. state, acc and mix
        // carry across iterations, so each output byte depends on every earlier input byte as well
        // as on seed and rounds.
        int state = rounds ^ this.seed;
        int acc = 224393250;
        int mix = Integer.reverseBytes(state) ^ 0xd5ff822;
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[length];
        for (int i = 0; i < length; i++) {
            byte sample = input[i];
            for (int j = 0; j < 2; j++) {
                // On the j = 0 pass the first branch runs whenever mix ^ acc is non-negative. On
                // the j = 1 pass it needs a value of at least 1, so a zero or negative xor sends
                // that pass to the shift of mix instead.
                if ((mix ^ acc) >= j) {
                    state += acc >> (this.seed & 0x1f) ^ mix * mix;
                } else {
                    mix ^= acc >>> (j & 0x1f);
                }
            }
            int seedLocal = this.seed;
            state ^= acc * seedLocal;
            // acc ^ acc is zero, so this xors acc with itself rotated right by seed & 0x1f, which
            // is 7 with the default seed.
            acc ^= (acc ^ acc) + Integer.rotateRight(acc, seedLocal & 0x1f);
            // The input byte enters only here, sign-extended, so a negative byte adds a negative
            // value to mix.
            mix = (acc + acc) * 381 + state * state + sample;
            // Addition binds tighter than xor, so this is (rotateLeft(acc, 19) + mix) ^ state, and
            // the cast keeps only its low eight bits.
            output[i] = (byte) (Integer.rotateLeft(acc, 19) + mix ^ state);
        }
        return output;
    }

    /** Mixes integers and folds the results into longs. */
    public long[] mixIntsToLongs(int[] input) {
        // Produces running totals: each output is the previous output plus a fresh 64-bit word
        // built from the registers. output[i] therefore depends on every input up to i, and the
        // long sum wraps silently on overflow. At most 32 inputs are read, and null gives an empty
        // array.
        int seedLocal = this.seed;
        int acc = 224393432;
        int state = Integer.bitCount(seedLocal) ^ 0xd5ff8d8;
        int length = input == null ? 0 : Math.min(input.length, 32);
        long[] output = new long[length];
        long prev = 0L;
        for (int i = 0; i < length; i++) {
            // pair holds two values derived from temp, and the loop below subtracts both, so temp
            // ends reduced by pair[0] + pair[1].
            int[] pair = new int[2];
            int value = input[i];
            int shifted = acc - (state << (this.seed & 0x1f));
            int temp = seedLocal ^ (value + state) * 745;
            acc = shifted ^ ((state + shifted) * 205 ^ state * state);
            pair[0] = Integer.lowestOneBit(acc) ^ temp;
            pair[1] = this.seed + temp;
            for (int k = 0; k < 2; k++) {
                temp -= pair[k];
            }
            state += acc >>> (this.seed & 0x1f);
            seedLocal = temp - (temp ^ acc);
            // The int in parentheses is widened and shifted into the high 32 bits, and acc &
            // 0xffffffffL supplies acc as an unsigned low word. Shift binds tighter than xor and &
            // tighter than ^, so the two halves meet without overlap before being added to prev.
            prev += (long) (Integer.rotateLeft(acc, 10) + state ^ seedLocal) << 32 ^ acc & 0xffffffffL;
            output[i] = prev;
        }
        return output;
    }

    /** Counts labeled hash tokens. */
    public Map<String, Integer> tallyHashes(String[] items) {
        // Counts labels, not raw items. Each of the first 32 items is trimmed (null becomes the
        // empty string) and given a hex suffix from "0" to "1f", computed from registers that
        // evolve across the whole array. Identical items can therefore get different suffixes and
        // be counted under separate keys. The map keeps labels in the order they first appear.
        int seedLocal = this.seed;
        int acc = 224393293;
        int state = Integer.reverseBytes(seedLocal) ^ 0xd5ff84d;
        int length = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String item = items[i];
            // A null item contributes 0 in place of a hash code, and no method is called on it.
            int entropy = item == null ? 0 : item.hashCode();
            int base = acc + (state * entropy ^ (seedLocal ^ state));
            int diff = seedLocal - base;
            int mixed = base + (diff + diff);
            // Subtraction binds tighter than &, so branch is (seedLocal - mixed) & 3, from 0 to 3.
            // Branch 0 rotates, 1 xors in the item hash, 2 takes state, and 3 shifts state.
            int branch = seedLocal - mixed & 3;
            int count = 1;
            int result;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        result = state >> (this.seed & 0x1f);
                    } else {
                        // With wrapping arithmetic, mixed - (mixed - state) always equals state.
                        result = mixed - (mixed - state);
                    }
                } else {
                    mixed ^= seedLocal;
                    int part = seedLocal ^ entropy;
                    result = part + mixed;
                }
            } else {
                int part = Integer.rotateLeft(mixed, state & 0x1f) - Integer.rotateLeft(state, mixed & 0x1f);
                result = part + mixed;
            }
            seedLocal = (state | result) ^ state & 0x76;
            // When result + seedLocal equals state, seedLocal is adjusted and state is cleared,
            // since result ^ result is 0. Otherwise result is rotated by the item's hash bits and
            // offset.
            if (result + seedLocal == state) {
                seedLocal -= state + seedLocal + (Integer.highestOneBit(entropy) ^ seedLocal);
                state = result ^ result;
            } else {
                result = Integer.rotateLeft(result, entropy & 0x1f) - (state - seedLocal);
            }
            acc = (result ^ Integer.rotateRight(state, this.seed & 0x1f)) - ((this.seed | seedLocal) ^ seedLocal & 0x1ea);
            // The mask keeps five bits, so the hex suffix is one or two characters. For example, a
            // masked value of 26 gives "1a", so the item " key " becomes the label "key1a".
            String label = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 27) ^ seedLocal ^ state) & 0x1f);
            // A new label starts at 1. An existing one is replaced by its count plus one and keeps
            // its original position in the LinkedHashMap.
            Integer previous = counts.get(label);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(label, count);
        }
        return counts;
    }

    /** Expands the seed into a sequence of long values. */
    public List<Long> generateLongs(int limit) {
        // limit is both xored into the starting register and clamped to 0..64 as the number of
        // values. A negative limit returns an empty list, any limit above 64 still yields 64
        // entries, and limits 10 and 11 start from different registers.
        int seedLocal = seed ^ limit;
        int acc = 224393531;
        int state = Integer.bitCount(seedLocal) ^ 0xd5ff93b;
        List<Long> values = new ArrayList<>();
        int length = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < length; i++) {
            // Under Java precedence this is ((seedLocal | state) ^ (state & 0x100)) ^ ((seed +
            // seedLocal) * 297) ^ acc.
            acc = (seedLocal | state) ^ state & 0x100 ^ (seed + seedLocal) * 297 ^ acc;
            seedLocal = (acc + state) * 211;
            // Branch 0 adds highestOneBit(i) ^ acc to seedLocal; highestOneBit(0) is 0 on the
            // first pass. Branch 1 negates acc, because acc - (2 * acc) is -acc. Branch 2 clears
            // state, because the three-way xor reduces to state ^= state. Branch 3 rewrites
            // seedLocal from acc.
            int branch = (Integer.lowestOneBit(seedLocal) ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        seedLocal = (seedLocal | acc) ^ acc & 0x1c8 ^ (acc ^ acc);
                    } else {
                        state ^= state ^ state ^ (seedLocal ^ seedLocal);
                    }
                } else {
                    acc -= acc + acc - (acc - acc);
                }
            } else {
                seedLocal += Integer.highestOneBit(i) ^ acc;
            }
            int container = state + (seedLocal - acc);
            int loops = 4;
            // The do-while runs exactly four times, because loops is decremented before each test.
            do {
                acc -= acc - seedLocal + container * seedLocal;
                container = container & 0x51 ^ (container | seedLocal);
            } while (--loops > 0);
            // Subtracting i makes the next iteration depend on the position as well as on the
            // registers.
            state = seedLocal - i;
            // The high word comes from (rotateLeft(acc, 30) - state) ^ seedLocal and the low word
            // from acc taken as unsigned.
            values.add(Long.valueOf((long) (Integer.rotateLeft(acc, 30) - state ^ seedLocal) << 32 ^ acc & 0xffffffffL));
        }
        return values;
    }

    /** Scrambles characters of the input string. */
    public String scrambleString(String input) {
        // Emits one character per processed input character, each from ' ' (32) to '_' (95),
        // because six bits are kept and 32 is added. Only the first 64 characters are used, read
        // from index length - 1 down to 0. For a 100-character string, positions 63 down to 0 are
        // consumed and the rest are ignored.
        int seedLocal = this.seed;
        int acc = 224393736;
        int state = Integer.reverse(seedLocal) ^ 0xd5ffa08;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char sample = text.charAt(length - 1 - i);
            int base = seedLocal ^ (acc ^ sample);
            int mixed = base ^ (base >>> (base & 0x1f) ^ base * acc);
            // state is recomputed from the same mixed on each of the four passes, so it ends as
            // Integer.reverse(seed) ^ mixed, and the same value is xored into acc on every pass.
            for (int j = 0; j < 4; j++) {
                state = Integer.reverse(this.seed) ^ mixed;
                acc ^= state >>> (this.seed & 0x1f);
            }
            // Branch 0 rebuilds state from the character, 1 folds mixed with its own rotation, 2
            // adds state - sample to mixed, and 3 adds mixed >>> (seed & 0x1f).
            int branch = (Integer.bitCount(mixed) ^ mixed) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mixed += branch != 2 ? mixed >>> (this.seed & 0x1f) : state - sample;
                } else {
                    mixed ^= Integer.rotateRight(mixed, state & 0x1f) ^ (mixed + mixed) * 575;
                }
            } else {
                state = ((sample | state) ^ state & 5) + (state ^ Integer.highestOneBit(acc));
            }
            seedLocal = mixed ^ mixed >> (state & 0x1f);
            // Addition binds tighter than xor. The result is masked to six bits before the offset
            // of 32, which keeps it in printable ASCII.
            builder.append((char) (((Integer.rotateLeft(acc, 3) + state ^ seedLocal) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Folds a single integer using deterministic arithmetic. */
    public int foldInt(int input) {
        // Computes one int from input and seed with no loop. A two-bit selector picks one
        // adjustment of state, mix or acc, and three folds then combine them with input again, so
        // equal input and seed always give the same result.
        int state = seed ^ input;
        int acc = 224393432;
        int mix = Integer.reverse(state) ^ 0xd5ff8d8;
        // The selector is the low two bits of state rotated by its own low five bits. Branch 0
        // runs the rotate-subtract in the outer else, 1 resets acc from mix, 2 xors a rotated mix
        // into state, and 3 resets acc from a right rotation of state.
        int branch = Integer.rotateLeft(state, state & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        int shift = input & 0x1f;
                        state -= Integer.rotateRight(224393432, shift) + Integer.rotateLeft(mix, shift);
                    } else {
                        acc = 224393432 - Integer.rotateRight(state, seed & 0x1f);
                    }
                } else {
                    state ^= Integer.rotateLeft(mix, seed & 0x1f);
                }
            } else {
                // Subtraction binds tighter than xor, so this is 0xd5ff8d8 ^ (224393432 - mix).
                acc = 0xd5ff8d8 ^ 224393432 - mix;
            }
        } else {
            state -= Integer.rotateLeft(224393432, mix & 0x1f);
        }
        int folded = mix ^ (Integer.rotateLeft(state, state & 0x1f) ^ (Integer.highestOneBit(mix) ^ mix));
        // This is acc ^ (acc - state), because minus binds tighter than xor.
        int spread = acc ^ acc - state;
        // This parses as input ^ spread ^ (state + input) ^ state ^ rotateLeft(spread, 9) ^
        // folded, so input appears both on its own and inside a sum.
        return input ^ spread ^ state + input ^ state ^ Integer.rotateLeft(spread, 9) ^ folded;
    }

    /** Splits text into deterministic chunks. */
    public String[] splitChunks(String text) {
        // Cuts the first 64 characters, in order, into consecutive pieces. Every character is
        // appended to the current piece, and the piece closes after any character for which a
        // register-derived value has its low three bits clear. Joining the pieces gives back
        // exactly the processed prefix, no piece is ever empty, and null or empty text returns an
        // empty array.
        int seedLocal = this.seed;
        int acc = 224393972;
        int state = Integer.bitCount(seedLocal) ^ 0xd5ffaf4;
        String source = text == null ? "" : text;
        int length = Math.min(source.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char sample = source.charAt(i);
            // The acc terms reduce, so acc becomes (acc + acc) ^ seedLocal.
            acc ^= acc + acc ^ (acc ^ seedLocal);
            seedLocal ^= state ^ acc;
            // The rotation distance comes from the character's low five bits, so characters 32
            // apart rotate state by the same amount; 'A' (65) and 'a' (97) both rotate by 1.
            if (Integer.rotateLeft(state, sample & 0x1f) <= acc) {
                acc -= seedLocal * sample - (state + sample);
                state += state + acc ^ seedLocal - acc;
            } else {
                seedLocal = this.seed + acc + (acc + sample);
            }
            state += state * acc;
            int loops = 3;
            while (loops > 0) {
                // seedLocal * state wraps on overflow, so the test compares the wrapped product
                // with seedLocal. The loop body runs exactly three times.
                if (seedLocal * state < seedLocal) {
                    acc = Integer.highestOneBit(seedLocal) ^ state;
                } else {
                    // seedLocal - seedLocal is zero, so this sets seedLocal to (seed + acc) * 61.
                    seedLocal = seedLocal - seedLocal + (this.seed + acc) * 61;
                }
                loops--;
            }
            builder = builder.append(sample);
            // This reads ((rotateLeft(acc, 18) - state) ^ seedLocal) & 7. The current character
            // has already been appended, so it ends the piece being closed.
            if (((Integer.rotateLeft(acc, 18) - state ^ seedLocal) & 7) == 0) {
                pieces.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters after the last cut form a final piece.
        if (builder.length() > 0) {
            pieces.add(builder.toString());
        }
        return pieces.toArray(new String[pieces.size()]);
    }

    /** Expands the seed into long values with variable structure. */
    public List<Long> expandLongs(int limit) {
        // Returns min(max(limit, 0), 64) values from registers started at seed ^ limit. Each
        // value's low 32 bits are the masked constant, so consecutive values differ only in their
        // high halves.
        int state = seed ^ limit;
        int acc = Integer.reverse(state) ^ 0xd5ffa64;
        List<Long> values = new ArrayList<>();
        int length = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < length; i++) {
            state -= acc - i;
            int loops = 4;
            // There are four passes, and state drops by 224393828 + i on each, so by 4 *
            // (224393828 + i) in total, modulo 2^32.
            do {
                state -= 224393828 + i;
                acc -= Integer.rotateRight(acc, seed & 0x1f) ^ state + state;
            } while (--loops > 0);
            int shifted = acc + (acc << (acc & 0x1f));
            // This parses as shifted ^ ((bitCount(i) ^ shifted) - ((state | shifted) ^ (state &
            // 0x3b0))).
            acc = shifted ^ (Integer.bitCount(i) ^ shifted) - ((state | shifted) ^ state & 0x3b0);
            // The loop starts at 0 and stops once next goes negative, so its body runs once with
            // next equal to 0.
            for (int next = 0; next >= 0; next--) {
                // With next at 0, the test asks whether the constant rotated by acc & 0x1f has its
                // top bit set.
                if (Integer.rotateLeft(224393828, acc & 0x1f) < next) {
                    state += (acc ^ 0xd5ffa64) + (seed + 224393828) * 111;
                } else {
                    acc = acc & 0x2d5 ^ (acc | state);
                }
            }
            // Shift binds tighter than xor, and & tighter than ^. The high word is
            // (rotateLeft(224393828, 31) + acc) ^ state, and the low word is the constant masked
            // to 32 bits.
            values.add(Long.valueOf((long) (Integer.rotateLeft(224393828, 31) + acc ^ state) << 32 ^ 224393828 & 0xffffffffL));
        }
        return values;
    }

    /** Transforms the string using register based rotations. */
    public String transformString(String text) {
        // Produces min(length, 64) characters from 32 to 95, one per position, from registers that
        // start from seed and advance once per position.
        int seedLocal = this.seed;
        int acc = 224393596;
        int state = Integer.bitCount(seedLocal) ^ 0xd5ff97c;
        String data = text == null ? "" : text;
        int length = Math.min(data.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < length; i++) {
            data.charAt(length - 1 - i);
            acc += seedLocal - seedLocal;
            int temp = state - (acc - state);
            // A zero acc takes the xor form; any other acc sets seedLocal to (seed + acc) * 601.
            if (acc == 0) {
                seedLocal ^= acc * seedLocal;
            } else {
                seedLocal = (this.seed + acc) * 601;
            }
            // temp cancels out of this expression, so state becomes (acc + acc) * 907 - seedLocal.
            state = temp - (seedLocal + temp - (acc + acc) * 907);
            out.append((char) (((Integer.rotateLeft(acc, 28) ^ seedLocal ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /** Scales double values using a deterministic drift. */
    public double[] scaleDoubles(double[] input) {
        // Multiplies each of the first 32 values by a factor from 1 to 128 and divides by |state|
        // + 1. Every output keeps the sign of its input, zero stays zero, and NaN stays NaN. Only
        // the low 32 bits of each IEEE 754 pattern feed the registers, so with the same prior
        // registers, values that differ only in sign, exponent or upper mantissa bits produce the
        // same updates.
        int acc = 224393586;
        int state = Integer.bitCount(seed) ^ 0xd5ff972;
        int length = input == null ? 0 : Math.min(input.length, 32);
        double[] output = new double[length];
        for (int i = 0; i < length; i++) {
            // The (int) cast keeps the low 32 bits of the long. For 1.0 and 2.0 those bits are all
            // zero, so bits is 0.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int temp = state ^ bits;
            int mixed = state ^ ((temp | bits) ^ temp & 0x242) + state * bits;
            acc = acc & 0x28c ^ (acc | temp);
            int value = mixed ^ (mixed - temp ^ seed + acc);
            // Branch 0 adds to value, 1 shifts and subtracts into acc, and 2 and 3 share the xor
            // update of acc.
            int branch = (Integer.highestOneBit(acc) ^ temp) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = acc ^ temp ^ temp >> (seed & 0x1f);
                } else {
                    acc += (acc >> (temp & 0x1f)) - temp * bits;
                }
            } else {
                value += (temp | value) ^ temp & 0x223;
            }
            for (int k = 0; k < 4; k++) {
                // value is multiplied by bits on each of the four passes, so when bits is 0 value
                // becomes 0 here and temp then loses acc * k on each pass.
                value *= bits;
                temp -= acc * k ^ Integer.rotateRight(value, acc & 0x1f);
            }
            state = value & 0x286 ^ (bits | value) ^ (Integer.highestOneBit(acc) ^ acc);
            // Math.abs is applied to the double, so a state of Integer.MIN_VALUE gives 2147483648
            // rather than a negative number, and the divisor is always at least 1.
            output[i] = input[i] * (((Integer.rotateLeft(acc, 20) ^ temp ^ state) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return output;
    }

    /** Sorts integers with a deterministic insertion procedure. */
    public int[] insertionSortInts(int[] input, boolean descending) {
        // Derives one int from each of the first 32 inputs and then sorts those derived values,
        // not the inputs, in the order chosen by descending. The insertion pass moves only
        // strictly larger elements (strictly smaller when descending), so equal values keep their
        // relative order.
        int seedLocal = this.seed;
        int acc = 224393402;
        int state = Integer.reverseBytes(seedLocal) ^ 0xd5ff8ba;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[count];
        for (int i = 0; i < count; i++) {
            int sample = input[i];
            int mixed = state ^ (sample + state ^ (seedLocal ^ sample));
            int eps = 2;
            while (eps > 0) {
                // mixed - mixed is zero, so each of the two passes adds -(seedLocal + acc) * 847
                // to seedLocal before acc shifts.
                seedLocal += mixed - mixed - (seedLocal + acc) * 847;
                acc -= acc << (seedLocal & 0x1f);
                eps--;
            }
            if (Integer.rotateLeft(seedLocal, this.seed & 0x1f) == mixed) {
                mixed -= Integer.lowestOneBit(Integer.highestOneBit(mixed) ^ seedLocal) ^ mixed;
            }
            // mixed ^ mixed is zero, so base equals seedLocal. acc then becomes 0, and state
            // becomes Integer.reverse(base).
            int base = seedLocal - (mixed ^ mixed);
            acc = base ^ base;
            state = mixed ^ (Integer.reverse(base) ^ mixed);
            seedLocal = base - Integer.rotateLeft(state, this.seed & 0x1f);
            // With acc at 0 the rotation yields 0, so the stored value is (-state) ^ seedLocal.
            output[i] = Integer.rotateLeft(acc, 19) - state ^ seedLocal;
        }
        // For {3, 1, 2} ascending, the second step moves 1 in front of 3, and the third inserts 2
        // between them. With at most 32 elements, the quadratic cost stays small.
        for (int i = 1; i < count; i++) {
            int key = output[i];
            int j = i - 1;
            while (j >= 0 && (descending ? output[j] < key : output[j] > key)) {
                output[j + 1] = output[j];
                j--;
            }
            output[j + 1] = key;
        }
        return output;
    }

    /** Splits text into token groups. */
    public List<String> splitTokens(String text) {
        // Splits the first 64 characters, in order, into consecutive non-empty tokens. A token
        // closes after any character for which bits 1 and 2 of a register-derived value are both
        // clear (mask 6). Joining the tokens gives back the processed prefix, and null or empty
        // text yields an empty list.
        int seedLocal = this.seed;
        int acc = 224393628;
        int state = Integer.bitCount(seedLocal) ^ 0xd5ff99c;
        String data = text == null ? "" : text;
        int length = Math.min(data.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char sample = data.charAt(i);
            int square = acc * acc;
            int mixed;
            // acc * acc equals acc modulo 2^32 only when acc is 0 or 1, so the else form runs only
            // for those two values.
            if (square != acc) {
                int base = state - (((acc | sample) ^ acc & 0x7d) + Integer.rotateRight(acc, seedLocal & 0x1f));
                mixed = base + (Integer.rotateLeft(base, acc & 0x1f) + square);
            } else {
                mixed = state ^ Integer.rotateLeft(acc, sample & 0x1f);
            }
            int reduced = mixed - (Integer.bitCount(sample) ^ mixed);
            int bite = acc + seedLocal + square;
            // seedLocal - seedLocal is zero, so state = reduced ^ rotateLeft(reduced, seed &
            // 0x1f).
            state = reduced ^ Integer.rotateLeft(reduced, this.seed & 0x1f) - (seedLocal - seedLocal);
            // Addition binds tighter than &, so branch is (seed + state) & 3. Branch 0 xors
            // seedLocal, 1 advances state, and 2 and 3 share the seedLocal update.
            int branch = this.seed + state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    seedLocal += bite - sample;
                } else {
                    state += (state + sample) * 385 + (bite - seedLocal);
                }
            } else {
                seedLocal ^= (seedLocal | state) ^ seedLocal & 0x8b;
            }
            acc = state ^ seedLocal;
            buffer = buffer.append(sample);
            if (((Integer.rotateLeft(acc, 12) + state ^ seedLocal) & 6) == 0) {
                tokens.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            tokens.add(buffer.toString());
        }
        return tokens;
    }

    /** Mixes integers using rotation and accumulation. */
    public int[] mixIntArray(int[] input) {
        // Maps each of the first 32 ints to one output int. The registers carry over, so each
        // output also depends on all earlier inputs. The input enters as a shift distance, as an
        // added term and, in one branch, through its lowest one bit.
        int seedLocal = this.seed;
        int acc = 224394078;
        int state = Integer.reverse(seedLocal) ^ 0xd5ffb5e;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[count];
        for (int i = 0; i < count; i++) {
            int sample = input[i];
            // This is an arithmetic shift by the input's low five bits, so inputs 1 and 33 shift
            // by the same distance.
            int shifted = seedLocal + (acc >> (sample & 0x1f));
            seedLocal = shifted + (shifted ^ sample);
            // This parses as (acc - seedLocal) & 3. Branch 0 subtracts a shifted seedLocal, 1
            // subtracts state ^ highestOneBit(acc) from seedLocal, 2 sets seedLocal to
            // lowestOneBit(sample) ^ (seedLocal - acc), and 3 subtracts from acc.
            int code = acc - seedLocal & 3;
            if (code != 0) {
                if (code != 1) {
                    if (code != 2) {
                        acc -= seedLocal >>> (acc & 0x1f);
                    } else {
                        seedLocal ^= Integer.lowestOneBit(sample) ^ seedLocal ^ seedLocal - acc;
                    }
                } else {
                    int delta = seedLocal ^ state ^ (Integer.highestOneBit(acc) ^ seedLocal);
                    seedLocal -= delta;
                }
            } else {
                int delta = seedLocal >> (this.seed & 0x1f);
                seedLocal -= delta;
            }
            acc -= Integer.highestOneBit(seedLocal) ^ acc ^ this.seed + seedLocal;
            // state is set before the loop and never reassigned, so it acts as a per-call constant
            // in (rotateLeft(acc, 21) + state) ^ seedLocal.
            output[i] = Integer.rotateLeft(acc, 21) + state ^ seedLocal;
        }
        return output;
    }

    /** Splits text into chunks. */
    public List<String> chunkWords(String text) {
        // Uses the same chunking contract as splitChunks: the first 64 characters stay in order,
        // each is appended to the current chunk, a chunk closes when the low three bits of a
        // derived value are zero, and any tail becomes the last chunk. Only the way the cut points
        // are computed differs.
        int seedLocal = this.seed;
        int acc = 224394104;
        int state = Integer.reverse(seedLocal) ^ 0xd5ffb78;
        String data = text == null ? "" : text;
        int length = Math.min(data.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char sample = data.charAt(i);
            // highestOneBit of the char value is 64 for both 'A' (65) and 'a' (97), so such
            // characters change state identically here.
            state ^= Integer.highestOneBit(sample) ^ seedLocal;
            int seedCopy = this.seed;
            // This parses as seedLocal += (state + acc) ^ (state - seedCopy).
            seedLocal += state + acc ^ state - seedCopy;
            int step;
            // This branch runs only when seedLocal exactly equals (acc + seed) * 701; otherwise
            // step comes from the character.
            if ((acc + seedCopy) * 701 == seedLocal) {
                seedLocal += seedLocal - seedCopy ^ ((seedLocal | sample) ^ seedLocal & 0x386);
                step = (state + seedCopy) * 817 ^ seedCopy * state;
            } else {
                step = (state + sample) * 923;
            }
            acc = acc - step + (seedLocal + state) * 873;
            buffer = buffer.append(sample);
            if (((Integer.rotateLeft(acc, 24) + state ^ seedLocal) & 7) == 0) {
                tokens.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            tokens.add(buffer.toString());
        }
        return tokens;
    }

    /** Hashes a string alongside a salt using bitwise arrangements. */
    public int hashStringWithSeed(String text, int salt) {
        // Returns an int built from salt, seed and text, walking up to 64 positions from the end
        // of the capped prefix. The salt here is the parameter, xored with seed to start the hash.
        int hash = salt ^ this.seed;
        int acc = 224394009;
        int state = Integer.bitCount(hash) ^ 0xd5ffb19;
        String data = text == null ? "" : text;
        int length = Math.min(data.length(), 64);
        for (int i = 0; i < length; i++) {
            data.charAt(length - 1 - i);
            acc ^= acc - state;
            hash -= Integer.rotateRight(acc, acc & 0x1f) + (state - acc);
            int seedLocal = this.seed;
            // The two state terms cancel, leaving state = seedLocal ^ (hash - seedLocal).
            state ^= seedLocal ^ state ^ hash - seedLocal;
            // Two more passes apply state ^= hash - state.
            for (int j = 0; j < 2; j++) {
                state ^= hash - state;
            }
        }
        return Integer.rotateLeft(acc, 19) ^ hash ^ state;
    }

    /** Digests a string into an integer using bit operations. */
    public int digestChars(String text, int salt) {
        // Hashes up to the first 64 characters, in order, into one int, starting from salt ^ seed,
        // so the salt parameter shifts the starting point. For null or empty text the loop does
        // not run, and the result comes from the initial registers alone.
        int mix = salt ^ seed;
        int acc = 224393589;
        int state = Integer.bitCount(mix) ^ 0xd5ff975;
        String data = text == null ? "" : text;
        int length = Math.min(data.length(), 64);
        for (int i = 0; i < length; i++) {
            char sample = data.charAt(i);
            // This is the only update of acc. Once acc & 0x1f is zero, acc minus its unrotated
            // self becomes 0 and stays 0 for the rest of the call.
            acc -= Integer.rotateRight(acc, acc & 0x1f);
            int hash = mix ^ state - sample;
            // The loop makes two passes, with next equal to 1 and then 0.
            for (int next = 1; next >= 0; next--) {
                state ^= hash ^ acc;
                hash += (state + next) * 327 - hash * state;
            }
            int folded = hash ^ ((hash + sample) * 585 ^ Integer.rotateRight(acc, sample & 0x1f));
            // This parses as folded - ((sample | folded) ^ (folded & 0x111)).
            mix = folded - ((sample | folded) ^ folded & 0x111);
        }
        return Integer.rotateLeft(acc, 3) + state ^ mix;
    }

    /** Generates pseudo-shuffled long values. */
    public List<Long> generateLongsMixed(int limit) {
        // Produces min(max(limit, 0), 64) longs. pivot counts down from length - 1 to 0 and feeds
        // mix, so the same index in lists of different lengths sees a different pivot as well as a
        // different start, since limit is xored into state.
        int state = this.seed ^ limit;
        int acc = 224393808;
        int mix = Integer.reverse(state) ^ 0xd5ffa50;
        List<Long> values = new ArrayList<>();
        int length = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < length; i++) {
            int pivot = length - 1 - i;
            int seedLocal = this.seed;
            // This parses as (mix - ((mix ^ acc) - acc * seed)) ^ state ^ rotateRight(acc, seed &
            // 0x1f).
            mix = mix - ((mix ^ acc) - acc * seedLocal) ^ state ^ Integer.rotateRight(acc, seedLocal & 0x1f);
            int eps2 = 2;
            while (eps2 > 0) {
                mix ^= state * pivot + (this.seed ^ acc);
                // state -= state + acc leaves state equal to -acc, and acc does not change in this
                // loop. Both passes therefore end with state at -acc, while mix absorbs the state
                // * pivot that held before each pass.
                state -= state + acc;
                eps2--;
            }
            // The value is shifted unsigned, then its low two bits are taken. Branch 0 xors a
            // rotation of acc into state, 1 rebuilds state from acc and mix, and 2 and 3 add state
            // - pivot to acc.
            int branch = mix >>> (acc & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc += state - pivot;
                } else {
                    state = acc + mix;
                    state ^= (mix + mix) * 845;
                }
            } else {
                state ^= Integer.rotateLeft(acc, pivot & 0x1f);
            }
            acc += acc >>> (acc & 0x1f) ^ acc - state;
            values.add(Long.valueOf((long) (Integer.rotateLeft(acc, 27) + mix ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return values;
    }

    /** Counts hashed keys after trimming. */
    public Map<String, Integer> tallyTrimmedKeys(String[] items) {
        // Uses the same counting contract as tallyHashes with a different register path. Up to 32
        // items are trimmed (null becomes ""), given a hex suffix from 0 to 1f, and counted in
        // first-seen order.
        int seedLocal = this.seed;
        int acc = 224393702;
        int state = Integer.reverseBytes(seedLocal) ^ 0xd5ff9e6;
        int length = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String item = items[i];
            int entropy = item == null ? 0 : item.hashCode();
            int mixed;
            // seedLocal * seedLocal equals seedLocal modulo 2^32 only for 0 and 1, so the else
            // branch runs only for those two values.
            if (seedLocal * seedLocal != seedLocal) {
                mixed = state ^ (this.seed + seedLocal ^ Integer.rotateLeft(state, state & 0x1f));
                seedLocal += (this.seed | mixed) ^ mixed & 0xfa;
            } else {
                int sum = acc + seedLocal;
                mixed = state ^ sum * 791 - sum;
            }
            // The item's hash is used as a shift distance, and subtraction binds before xor:
            // (mixed ^ seedLocal) - (mixed ^ (acc - (mixed >> (entropy & 0x1f)))).
            int flux = (mixed ^ seedLocal) - (mixed ^ acc - (mixed >> (entropy & 0x1f)));
            int base = (Integer.highestOneBit(seedLocal) ^ seedLocal) + flux * seedLocal;
            int eps = 4;
            do {
                // The loop makes four passes, with eps from 4 down to 1. flux is zeroed on a pass
                // where seedLocal - eps is 30, for example seedLocal 33 on the eps 3 pass; on
                // other passes it is reduced by the masked base.
                if (seedLocal - eps != 30) {
                    flux -= (this.seed | base) ^ base & 0x1dd;
                } else {
                    flux -= flux;
                }
            } while (--eps > 0);
            acc = (base + seedLocal) * 23 + (this.seed + base) * 409 + base;
            state = (seedLocal - acc ^ acc - flux) + flux;
            String label = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 13) + state ^ seedLocal) & 0x1f);
            Integer previous = counts.get(label);
            int potential = 1;
            if (previous != null) {
                potential = 1 + previous.intValue();
            }
            counts.put(label, potential);
        }
        return counts;
    }

    /** Mixes integers into cumulative longs. */
    public long[] mixLongs(int[] input) {
        // Like mixIntsToLongs, returns running sums: output[i] is output[i - 1] plus a new 64-bit
        // word, wrapping on overflow, for at most 32 inputs. The three-pass loop that opens each
        // iteration updates the registers without reading the input.
        int seedLocal = this.seed;
        int acc = 224393772;
        int state = Integer.bitCount(seedLocal) ^ 0xd5ffa2c;
        int length = input == null ? 0 : Math.min(input.length, 32);
        long[] output = new long[length];
        long prev = 0L;
        for (int i = 0; i < length; i++) {
            int sample = input[i];
            int eps = 3;
            while (eps > 0) {
                // This is a signed comparison of ((state | acc) ^ (state & 0x201)) with seedLocal.
                if (((state | acc) ^ state & 0x201) >= seedLocal) {
                    // state ^ state cancels, so state becomes seedLocal >> (seed & 0x1f), an
                    // arithmetic shift by 7 with the default seed.
                    state = state ^ state ^ seedLocal >> (this.seed & 0x1f);
                } else {
                    acc += Integer.reverseBytes(acc) ^ state;
                }
                eps--;
            }
            int base = state - ((state + sample) * 637 - (this.seed + state) * 641);
            int tmp = base - ((Integer.highestOneBit(base) ^ seedLocal) - Integer.rotateLeft(base, this.seed & 0x1f));
            seedLocal ^= (tmp + acc) * 41;
            int product = acc - this.seed * tmp;
            state = tmp - (seedLocal * seedLocal - sample * product);
            // A rotation leaves product unchanged when the distance is 0 or the bit pattern
            // repeats under it, as for 0 and -1; those cases take the else branch.
            if (Integer.rotateLeft(product, state & 0x1f) != product) {
                state -= product >> (product & 0x1f);
                // seedLocal - seedLocal is zero, so acc = product + (product ^ state).
                acc = product + (seedLocal - seedLocal + (product ^ state));
            } else {
                acc = product - (seedLocal - state);
            }
            prev += (long) (Integer.rotateLeft(acc, 23) ^ seedLocal ^ state) << 32 ^ acc & 0xffffffffL;
            output[i] = prev;
        }
        return output;
    }

    /** Creates a compact histogram from a string. */
    public int[] histogramOf(String input) {
        // Returns seven bins. Each of the first 64 characters adds 1 to 4, taken from state & 3
        // plus one, to a single bin chosen from the registers. For n processed characters the bins
        // sum to between n and 4n, and null or empty input returns seven zeros.
        int seedLocal = this.seed;
        int acc = 224394157;
        int state = Integer.bitCount(seedLocal) ^ 0xd5ffbad;
        String data = input == null ? "" : input;
        int length = Math.min(data.length(), 64);
        int[] bins = new int[7];
        for (int i = 0; i < length; i++) {
            char sample = data.charAt(i);
            int reg = acc + (acc - seedLocal + this.seed * seedLocal);
            int mixed;
            // The comparison is signed against a char value, which is never negative.
            if ((seedLocal ^ sample) >= sample) {
                state += (Integer.highestOneBit(state) ^ reg) - Integer.rotateLeft(seedLocal, this.seed & 0x1f);
                mixed = reg ^ Integer.rotateRight(reg, this.seed & 0x1f);
            } else {
                // state - state cancels, so mixed = reg + (seedLocal & ~0x1ed).
                mixed = reg - (state - state - ((seedLocal | seedLocal) ^ seedLocal & 0x1ed));
            }
            int sum = mixed + sample + state * seedLocal;
            seedLocal += state + sum ^ seedLocal - this.seed;
            acc = sum ^ (sum >> (seedLocal & 0x1f) ^ (Integer.highestOneBit(seedLocal) ^ seedLocal));
            // Clearing the sign bit before % 7 keeps the index between 0 and 6. For example, a
            // masked value of 20 selects bin 6, and a state & 3 of 2 adds 3 to it.
            bins[((Integer.rotateLeft(acc, 17) + state ^ seedLocal) & 0x7fffffff) % 7] += (state & 3) + 1;
        }
        return bins;
    }

    /** Maps text to printable characters using rotations and XOR folding. */
    public String foldString(String input) {
        // Emits one character from 32 to 95 for each of the first 64 characters, in order.
        // seedLocal and acc carry across positions, so each output character depends on all
        // earlier input characters.
        int seedLocal = this.seed;
        Integer.reverse(seedLocal);
        String data = input == null ? "" : input;
        int length = Math.min(data.length(), 64);
        StringBuilder builder = new StringBuilder();
        int acc = 224393481;
        for (int i = 0; i < length; i++) {
            char sample = data.charAt(i);
            // The cancelling pair leaves seedLocal -= seedLocal >> (acc & 0x1f).
            seedLocal += seedLocal - seedLocal - (seedLocal >> (acc & 0x1f));
            int reg = (seedLocal + sample) * 163 + (acc + acc) + sample;
            for (int k = 0; k < 3; k++) {
                // (acc ^ k) > acc is never true for k = 0. It is true for k = 1 when acc is even
                // and for k = 2 when bit 1 of acc is clear. A taken first branch changes acc
                // before the next pass tests it.
                if ((acc ^ k) > acc) {
                    acc ^= (acc + reg) * 663;
                } else {
                    seedLocal ^= Integer.rotateLeft(seedLocal, acc & 0x1f) + (acc ^ acc);
                }
            }
            int folded = (reg ^ sample) - reg * reg;
            // Unless acc rotated right equals seedLocal, folded becomes folded * (1 - acc) and
            // feeds back into seedLocal.
            if (Integer.rotateRight(acc, seedLocal & 0x1f) != seedLocal) {
                folded -= folded * acc;
                seedLocal ^= sample * seedLocal - Integer.rotateRight(folded, acc & 0x1f);
            }
            // This is an arithmetic shift of seedLocal by its own low five bits.
            acc = seedLocal >> (seedLocal & 0x1f);
            builder.append((char) (((Integer.rotateLeft(acc, 15) - folded ^ seedLocal) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Mixes integers into new values. */
    public int[] mixIntsWide(int[] input) {
        // Maps each of the first 32 ints to one int through seedLocal, state and acc, which carry
        // across elements. Each element's three deltas are folded into wave before the output is
        // formed.
        int seedLocal = this.seed;
        int acc = 224393593;
        int state = Integer.bitCount(seedLocal) ^ 0xd5ff979;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[count];
        for (int i = 0; i < count; i++) {
            int sample = input[i];
            int eps2 = 2;
            while (eps2 > 0) {
                // This reduces to (acc & 0x36c) == 0. Only then is seedLocal reduced by seedLocal
                // ^ sample; otherwise state grows.
                if (((acc | acc) ^ acc & 0x36c) == acc) {
                    seedLocal -= seedLocal ^ sample;
                } else {
                    state += (Integer.highestOneBit(seedLocal) ^ state) + state * acc;
                }
                eps2--;
            }
            int[] deltas = new int[3];
            // residue reads seedLocal before the next line overwrites it with a rotation of state.
            int residue = seedLocal ^ Integer.reverseBytes(seedLocal);
            seedLocal = Integer.rotateLeft(state, this.seed & 0x1f);
            // This simplifies to (residue & ~0x63) - (state & ~0x37f).
            int wave = (residue & 0x63 ^ (residue | residue)) - ((state | state) ^ state & 0x37f);
            deltas[0] = state + sample;
            deltas[1] = state - this.seed;
            deltas[2] = Integer.rotateRight(wave, state & 0x1f);
            // Each pass adds deltas[k] * state. For example, with state 2 and deltas {1, 2, 3},
            // wave grows by 12.
            for (int k = 0; k < 3; k++) {
                wave += deltas[k] * state;
            }
            // The two state terms cancel, so state becomes wave - rotateRight(state, sample &
            // 0x1f), using the state from before this line.
            state += wave - state - Integer.rotateRight(state, sample & 0x1f);
            acc = wave ^ (sample ^ wave) + this.seed * wave;
            output[i] = Integer.rotateLeft(acc, 19) - state ^ seedLocal;
        }
        return output;
    }

    /** Computes a checksum across a two-dimensional structure. */
    public long checksumMatrix(int[][] matrix) {
        // Combines at most the first 16 rows, and at most 16 columns of each row, into one long.
        // Null rows are skipped, shorter rows contribute only their own length, and each row is
        // read from its last counted column back to column 0. The low 32 bits of the result are
        // the masked constant, so only the high half reflects the matrix.
        int reg = this.seed;
        int acc = Integer.reverseBytes(reg) ^ 0xd5ffba0;
        int row = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < row; i++) {
            int[] data = matrix[i];
            if (data == null) {
                continue;
            }
            int col = Math.min(data.length, 16);
            for (int j = 0; j < col; j++) {
                // This reads data[col - 1 - j], walking the row backwards.
                int value = matrix[i][col - 1 - j];
                // delta is rebuilt from reg for every cell, so only reg and acc carry from one
                // cell to the next.
                int delta = reg + reg * 224394144;
                int seedCopy = this.seed;
                // For a positive seed, (acc ^ seed) > acc holds exactly when acc has a 0 at seed's
                // highest set bit. With the default seed that is bit 19, since 2^19 <= 721127 <
                // 2^20.
                if ((acc ^ seedCopy) > acc) {
                    acc = (acc + value) * 107 + (224394144 - seedCopy);
                } else {
                    delta += Integer.rotateLeft(delta, acc & 0x1f);
                }
                // This parses as (delta - (rotateRight(delta, delta & 0x1f) - ((delta | acc) ^
                // (delta & 0x2ba)))) ^ (value + acc).
                reg = delta - (Integer.rotateRight(delta, delta & 0x1f) - ((delta | acc) ^ delta & 0x2ba)) ^ value + acc;
            }
        }
        return (long) (Integer.rotateLeft(224394144, 24) ^ reg ^ acc) << 32 ^ 224394144 & 0xffffffffL;
    }

    /** Rotates double values using shuffled bit folding. */
    public double[] rotateDoubles(double[] input) {
        // Has the same output form as scaleDoubles. Each of the first 32 values is multiplied by a
        // factor from 1 to 128 and divided by |state| + 1, keeping sign, zero and NaN, while only
        // the low 32 bits of each IEEE 754 pattern drive the registers.
        int seedLocal = this.seed;
        int acc = 224393258;
        int state = Integer.reverse(seedLocal) ^ 0xd5ff82a;
        int count = input == null ? 0 : Math.min(input.length, 32);
        double[] output = new double[count];
        for (int i = 0; i < count; i++) {
            int sample = (int) Double.doubleToLongBits(input[i]);
            int shift = state - (state * state ^ (Integer.reverse(sample) ^ state));
            // Each of the three passes adds shift * sample to acc and then folds acc into
            // seedLocal.
            for (int k = 0; k < 3; k++) {
                acc += shift * sample;
                seedLocal ^= seedLocal - acc - seedLocal * seedLocal;
            }
            acc = Integer.rotateLeft(acc, seedLocal & 0x1f) + (shift >>> (sample & 0x1f));
            int masked = seedLocal + ((this.seed | seedLocal) ^ seedLocal & 0x117);
            state = shift + (acc - sample);
            // acc ^ acc is zero, so seedLocal simply becomes masked.
            seedLocal = masked ^ (acc ^ acc);
            output[i] = input[i] * (((Integer.rotateLeft(acc, 8) + state ^ seedLocal) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return output;
    }

    /** Mixes bytes with seeded rotations and accumulation. */
    public byte[] mixBytesSeeded(byte[] input, int salt) {
        // Returns one byte for each of up to 32 input bytes, from registers started at the salt
        // parameter xored with seed. A null array gives an empty one.
        int seedLocal = salt ^ seed;
        int acc = 224393635;
        int state = Integer.bitCount(seedLocal) ^ 0xd5ff9a3;
        int count = input == null ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[count];
        for (int i = 0; i < count; i++) {
            byte sample = input[i];
            // The byte is sign-extended, so any negative byte gives highestOneBit equal to
            // Integer.MIN_VALUE, while a zero byte gives 0.
            seedLocal -= Integer.highestOneBit(sample) ^ state;
            int eps2 = 4;
            do {
                // acc ^ acc is 0, so the rotate form is used whenever seedLocal is non-zero. The
                // loop runs four times, with eps2 from 4 down to 1.
                seedLocal -= (acc ^ acc) != seedLocal ? Integer.rotateLeft(state, seed & 0x1f)
                        : Integer.rotateRight(state, eps2 & 0x1f) - ((seed | seedLocal) ^ seedLocal & 0x99);
            } while (--eps2 > 0);
            // The loop makes two passes, with next equal to 1 and then 0, so bitCount(next) is 1
            // and then 0.
            for (int next = 1; next >= 0; next--) {
                int dist = seedLocal - state * seedLocal;
                seedLocal = dist + ((Integer.bitCount(next) ^ acc) + (dist ^ state));
            }
            state = (seed + seedLocal) * 229 - (seedLocal ^ sample);
            acc += ((sample | acc) ^ acc & 0x350) + (state ^ acc);
            output[i] = (byte) (Integer.rotateLeft(acc, 20) ^ seedLocal ^ state);
        }
        return output;
    }

    /** Hashes string characters using progressive accumulation. */
    public String hashToChars(String input) {
        // Emits one character from 32 to 95 for each of the first 64 characters, in order. Null or
        // empty input gives an empty string.
        int seedLocal = this.seed;
        int acc = 224393554;
        int state = Integer.bitCount(seedLocal) ^ 0xd5ff952;
        String data = input == null ? "" : input;
        int length = Math.min(data.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char sample = data.charAt(i);
            int base = seedLocal - (this.seed ^ acc) ^ state ^ state * state;
            int product = state * acc;
            // The comparison is signed, and the product may already have wrapped.
            if (product <= acc) {
                int shift = acc & 0x1f;
                seedLocal = base ^ (state >>> shift) + Integer.rotateLeft(state, shift);
            } else {
                seedLocal = base ^ product + (acc + state);
            }
            int value = state + (sample * state ^ (this.seed ^ state));
            // value stays fixed, so each of the two passes lowers seedLocal by value >>> (acc &
            // 0x1f), with acc recomputed between them.
            for (int k = 0; k < 2; k++) {
                seedLocal -= value >>> (acc & 0x1f);
                acc = (Integer.highestOneBit(this.seed) ^ seedLocal) - this.seed * value;
            }
            int bits = value & 0x1f;
            state = value + ((seedLocal >>> bits) - (acc << bits));
            builder.append((char) (((Integer.rotateLeft(acc, 31) - state ^ seedLocal) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Mixes a single integer through nested registers. */
    public int mixInt(int input) {
        // Starts from Digest.mixIntAlt(input) on a new Digest, xors that with seed, and runs two
        // short fixed loops over address, bias and stored. The result depends on input only
        // through that call, and the starting value of stored depends on seed alone.
        Digest fallback = new Digest();
        int noise = fallback.mixIntAlt(input);
        int address = seed ^ noise;
        Integer.reverseBytes(address);
        int bias = Integer.highestOneBit(seed) ^ address;
        int stored = ((seed | 0xd2ae71cf) ^ 0xcc) + 264;
        // The loop makes three passes, with next equal to 2, 1 and 0.
        for (int next = 2; next >= 0; next--) {
            // stored - bias != bias is the same test as stored != 2 * bias modulo 2^32.
            if (stored - bias != bias) {
                address += (address | noise) ^ address & 0x201;
            } else {
                bias -= ((bias | bias) ^ bias & 0x23d) - (address ^ next);
            }
        }
        // Over the two passes, the else branch runs only when (bias + k) * 775 exactly equals
        // address.
        for (int k = 0; k < 2; k++) {
            if ((bias + k) * 775 != address) {
                stored ^= bias - address - Integer.rotateRight(stored, noise & 0x1f);
            } else {
                address = (address & 0x12c ^ (address | stored)) - (Integer.highestOneBit(bias) ^ stored);
            }
        }
        // This parses as (rotateLeft(stored, 1) + bias) ^ address.
        return Integer.rotateLeft(stored, 1) + bias ^ address;
    }

    /** Splits the reversed text into groups via rotations. */
    public String[] splitAtomic(String text) {
        // Reads the first 64 characters from last to first and groups them into tokens, closing a
        // token when the low bit of a derived value is zero. Tokens come out in reverse text order
        // with their characters reversed, so joining them gives the reversed prefix, for example
        // "dcba" for "abcd". Null or empty text gives an empty array.
        int seedLocal = this.seed;
        int acc = 224394091;
        int state = Integer.reverse(seedLocal) ^ 0xd5ffb6b;
        String data = text == null ? "" : text;
        int length = Math.min(data.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char sample = data.charAt(length - 1 - i);
            int merge = acc ^ (seedLocal ^ state);
            for (int k = 0; k < 2; k++) {
                state -= seedLocal - sample;
                seedLocal -= (this.seed + seedLocal) * 669;
            }
            int eps2 = 3;
            while (eps2 > 0) {
                // merge is overwritten on each of the three passes, so only the value from the
                // last pass, computed before seedLocal changes on that pass, reaches sum.
                merge = seedLocal >>> (seedLocal & 0x1f) ^ seedLocal + seedLocal;
                seedLocal -= Integer.lowestOneBit(seedLocal) ^ state;
                eps2--;
            }
            // reverseBytes moves the char's low byte into the top byte of the int.
            int sum = seedLocal + (this.seed * merge + (Integer.reverseBytes(sample) ^ seedLocal));
            // This parses as acc = merge ^ (merge - sample).
            acc = merge ^ merge - sample;
            state = sum * acc;
            seedLocal = sum & 0x2bb ^ (sum | acc);
            builder = builder.append(sample);
            if (((Integer.rotateLeft(acc, 29) + state ^ seedLocal) & 1) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /** Rotates through bytes with mixed arithmetic. */
    public byte[] mixBytesAlt(byte[] input, int salt) {
        // Produces one output byte for each of up to 32 input bytes, from registers started at
        // salt ^ seed, where salt is the parameter.
        int seedLocal = salt ^ seed;
        int acc = 224393698;
        int state = Integer.reverse(seedLocal) ^ 0xd5ff9e2;
        int count = input == null ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[count];
        for (int i = 0; i < count; i++) {
            int[] pair = new int[2];
            byte sample = input[i];
            // This simplifies to state = acc - (acc + seed) * 289.
            state -= state - acc + (acc + seed) * 289;
            int shift = seedLocal + state;
            int mix = (state + sample) * 11 - shift * 895;
            // The zero term cancels, leaving acc = mix - (mix >> (sample & 0x1f)). A negative
            // byte's low five bits still give a distance from 0 to 31.
            acc = mix - (seedLocal - seedLocal + (mix >> (sample & 0x1f)));
            pair[0] = sample * state;
            pair[1] = Integer.rotateLeft(acc, acc & 0x1f);
            // Each of the two passes subtracts (shift * 393) ^ (pair[j] + acc) from acc.
            for (int j = 0; j < 2; j++) {
                acc -= shift * 393 ^ pair[j] + acc;
            }
            output[i] = (byte) (Integer.rotateLeft(acc, 29) + state ^ seedLocal);
        }
        return output;
    }

    /** Scales doubles through register folding. */
    public double[] scaleDoublesAlt(double[] input) {
        // Has the same output form as scaleDoubles: each of the first 32 values times a factor
        // from 1 to 128, divided by |state| + 1. The registers evolve through reg, base and
        // shifted, seeded by the low 32 bits of each value's IEEE 754 pattern.
        int seedLocal = this.seed;
        int acc = 224393675;
        int state = Integer.bitCount(seedLocal) ^ 0xd5ff9cb;
        int count = input == null ? 0 : Math.min(input.length, 32);
        double[] output = new double[count];
        for (int i = 0; i < count; i++) {
            int sample = (int) Double.doubleToLongBits(input[i]);
            int mix = state & 0x25a ^ (state | seedLocal);
            int reg = acc ^ mix - seedLocal + this.seed * acc;
            // The loop makes four passes, with next equal to 3, 2, 1 and 0. highestOneBit(next) is
            // then 2, 2, 1 and 0, and seedLocal ^ seedLocal adds nothing.
            for (int next = 3; next >= 0; next--) {
                reg = reg - (mix >>> (sample & 0x1f)) + (Integer.highestOneBit(next) ^ mix ^ (seedLocal ^ seedLocal));
            }
            int base = seedLocal ^ (mix + seedLocal) * 101 + mix * reg;
            // The left shift by the value's low bits can push bits out of the word; the rotation
            // of reg keeps them.
            int shifted = (base << (sample & 0x1f)) + Integer.rotateLeft(reg, base & 0x1f);
            // reg - reg is zero, so seedLocal becomes base.
            seedLocal = base + (reg - reg);
            acc = reg + ((shifted >>> (this.seed & 0x1f)) + (Integer.bitCount(seedLocal) ^ shifted));
            state = shifted ^ (acc + seedLocal) * 581 - (this.seed ^ seedLocal);
            output[i] = input[i] * (((Integer.rotateLeft(acc, 4) ^ seedLocal ^ state) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return output;
    }

    /** Counts keys after trimming and rotation. */
    public Map<String, Integer> tallyKeys(String[] items) {
        // Uses the same counting contract as tallyHashes. For up to 32 items, each label is the
        // trimmed item (or "" for null) plus a one- or two-digit hex suffix, counted in first-seen
        // order.
        int seedLocal = this.seed;
        int acc = 224394027;
        int state = Integer.bitCount(seedLocal) ^ 0xd5ffb2b;
        int length = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String item = items[i];
            int entropy = item == null ? 0 : item.hashCode();
            int eps2 = 2;
            // The do-while body runs twice: once before eps2 is first decremented to 1, and once
            // more before it reaches 0.
            do {
                int cycle = (acc + acc) * 309 ^ (seedLocal + entropy) * 487;
                acc = cycle + (seedLocal - state + (cycle >> (this.seed & 0x1f)));
            } while (--eps2 > 0);
            for (int k = 0; k < 3; k++) {
                // acc is shifted left by its own low five bits, so high bits can be lost on each
                // of the three passes.
                acc += seedLocal * state + (acc << (acc & 0x1f));
                seedLocal += state ^ seedLocal ^ ((state | k) ^ state & 0x1a2);
            }
            int mixed = seedLocal ^ (seedLocal + acc) * 751;
            state -= entropy * state + (Integer.highestOneBit(mixed) ^ acc);
            seedLocal = mixed ^ (acc + mixed ^ state + state);
            String label = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 27) - state ^ seedLocal) & 0x1f);
            Integer existing = counts.get(label);
            int visits = 1;
            if (existing != null) {
                visits = 1 + existing.intValue();
            }
            counts.put(label, visits);
        }
        return counts;
    }

    /** Counts labels derived with rotations. */
    public Map<String, Integer> tallyLabels(String[] items) {
        // Uses the same counting contract as tallyHashes, with up to 32 trimmed items, first-seen
        // order and a hex suffix from 0 to 1f. It applies three xor passes per item before the
        // label is formed.
        int seedLocal = this.seed;
        int acc = 224394198;
        int state = Integer.reverse(seedLocal) ^ 0xd5ffbd6;
        int length = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String item = items[i];
            int entropy = item == null ? 0 : item.hashCode();
            acc += (seedLocal ^ acc) - ((this.seed | state) ^ state & 0x22d);
            // acc - acc is zero, and seedLocal ^ (seedLocal ^ acc) leaves seedLocal equal to acc.
            seedLocal ^= (seedLocal ^ acc) + (acc - acc);
            int eps2 = 3;
            // The do-while makes three passes.
            do {
                acc ^= Integer.rotateRight(acc, this.seed & 0x1f);
                state ^= acc + state ^ seedLocal + state;
            } while (--eps2 > 0);
            int mixed = state + acc * state + (entropy ^ acc);
            state = mixed - (acc + mixed) * 665;
            String label = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 14) ^ seedLocal ^ state) & 0x1f);
            Integer existing = counts.get(label);
            int hits = 1;
            if (existing != null) {
                hits = 1 + existing.intValue();
            }
            counts.put(label, hits);
        }
        return counts;
    }

    /** Produces new map keys from a prefix, the key and a hashed suffix. */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String salt) {
        // Copies every entry of the input map into a new LinkedHashMap, in the input's iteration
        // order, under the key salt + key + hex suffix. A null map returns an empty map, and a
        // null salt becomes "". If two new keys come out equal, the later entry's value replaces
        // the earlier one, and the output has fewer entries.
        int seedLocal = this.seed;
        int acc = 224393671;
        int state = Integer.reverse(seedLocal) ^ 0xd5ff9c7;
        Map<String, String> output = new LinkedHashMap<>();
        if (input == null) {
            return output;
        }
        String safeSalt = salt == null ? "" : salt;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", and values pass through String.valueOf
            // the same way.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int seedCopy = this.seed;
            int bias = acc - (state * acc + (seedLocal >> (seedCopy & 0x1f)));
            seedLocal = state + state;
            // This parses as ((state | 1) ^ (state & 0x217)) >= bias. The else branch reassigns
            // bias, which the loop below then uses.
            if (((state | 1) ^ state & 0x217) >= bias) {
                seedLocal += ((seedLocal | seedCopy) ^ seedLocal & 0x2d7) + (Integer.bitCount(seedCopy) ^ state);
            } else {
                // This parses as (state + 1) ^ (seedLocal >> (seed & 0x1f)).
                bias = state + 1 ^ seedLocal >> (seedCopy & 0x1f);
            }
            int mix = state ^ Integer.rotateLeft(state, hash & 0x1f);
            state = mix ^ Integer.rotateLeft(mix, mix & 0x1f);
            Integer.rotateRight(seedLocal, state & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Each of the three passes subtracts state ^ bias, so 3 * (state ^ bias) is
                // removed in total.
                seedLocal -= state ^ bias;
            }
            acc = Integer.rotateLeft(state, seedLocal & 0x1f) + hash * state;
            // The suffix is the full 32-bit value in lowercase hex without leading zeros, so it is
            // 1 to 8 characters long. For example, key "k" with salt "s" and value 255 becomes
            // "skff".
            String newKey = safeSalt + key + Integer.toHexString(Integer.rotateLeft(acc, 26) - state ^ seedLocal);
            output.put(newKey, String.valueOf(entry.getValue()));
        }
        return output;
    }

    /** Rehashes map keys deterministically. */
    public Map<String, String> rehashMapKeys(Map<String, String> input, String prefix) {
        // Follows the same contract as prefixMapKeys, with prefix in place of salt and its own
        // suffix computation. A null map returns an empty map, keys and values pass through
        // String.valueOf, and equal new keys keep the later value.
        int seedLocal = this.seed;
        int acc = 224393802;
        int state = Integer.reverseBytes(seedLocal) ^ 0xd5ffa4a;
        Map<String, String> output = new LinkedHashMap<>();
        if (input == null) {
            return output;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // This is an unsigned shift by state's low five bits; with a distance of 0, acc is
            // unchanged.
            acc >>>= state & 0x1f;
            int eps2 = 2;
            // The do-while runs twice.
            do {
                state ^= acc + state + ((state | hash) ^ state & 0xc5);
                seedLocal += seedLocal * acc;
            } while (--eps2 > 0);
            for (int k = 0; k < 4; k++) {
                // For k = 0 the rotation leaves state unchanged, so the first pass always takes
                // the else branch. Later passes take the if branch unless rotating state by k
                // leaves its bit pattern the same.
                if (Integer.rotateLeft(state, k & 0x1f) != state) {
                    acc -= acc + hash ^ (Integer.reverseBytes(state) ^ seedLocal);
                } else {
                    acc += (seedLocal | k) ^ seedLocal & 0x335;
                }
            }
            int mixed = state - (Integer.rotateLeft(acc, seedLocal & 0x1f) - hash * state);
            seedLocal ^= acc - seedLocal;
            state = mixed + (mixed + mixed);
            String newKey = safePrefix + key + Integer.toHexString(Integer.rotateLeft(acc, 16) + state ^ seedLocal);
            output.put(newKey, String.valueOf(entry.getValue()));
        }
        return output;
    }

    /** Generates a deterministic sequence of longs. */
    public List<Long> generateLongsSeeded(int limit) {
        // Returns min(max(limit, 0), 64) longs from registers started at seed ^ limit. Each long
        // has acc as its unsigned low word and a fold of acc, seedLocal and state as its high
        // word.
        int seedLocal = seed ^ limit;
        int acc = 224394073;
        int state = Integer.reverseBytes(seedLocal) ^ 0xd5ffb59;
        List<Long> values = new ArrayList<>();
        int length = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < length; i++) {
            int term = state + ((acc + seedLocal) * 161 ^ (Integer.lowestOneBit(state) ^ acc));
            int rotated = Integer.rotateRight(seedLocal, seed & 0x1f) ^ acc + acc;
            acc ^= seed + rotated;
            // rotated cancels under xor, so folded equals term.
            int folded = rotated ^ (term ^ rotated);
            // highestOneBit(1) is 1, so this is folded ^ ((folded >> (folded & 0x1f)) - (1 ^
            // folded)).
            seedLocal = folded ^ (folded >> (folded & 0x1f)) - (Integer.highestOneBit(1) ^ folded);
            // state depends only on seed and the updated acc.
            state = seed + acc;
            values.add(Long.valueOf((long) (Integer.rotateLeft(acc, 9) ^ seedLocal ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return values;
    }

    /** Folds a string and integer tuple. */
    public int foldStringWithSeed(String input, int salt) {
        // Folds up to 64 characters into one int, read from the end of the capped prefix toward
        // its start, with registers started at the salt parameter xored with seed.
        int seedLocal = salt ^ seed;
        int acc = 224394114;
        int state = Integer.bitCount(seedLocal) ^ 0xd5ffb82;
        String data = input == null ? "" : input;
        int length = Math.min(data.length(), 64);
        for (int i = 0; i < length; i++) {
            char sample = data.charAt(length - 1 - i);
            // This parses as (seed + state) * 101 - ((seedLocal & 0x348) ^ (seedLocal | sample)).
            seedLocal = (seed + state) * 101 - (seedLocal & 0x348 ^ (seedLocal | sample));
            int count = state - (seedLocal ^ state);
            acc -= acc >> (sample & 0x1f);
            // seedLocal does not change inside this loop, so count ends as seedLocal >>>
            // (seedLocal & 0x1f), while acc is reduced twice.
            for (int k = 0; k < 2; k++) {
                acc -= (acc | sample) ^ acc & 0x19e;
                count = seedLocal >>> (seedLocal & 0x1f);
            }
            // This is a left shift of count by acc's low five bits.
            state = count + (count << (acc & 0x1f));
        }
        return Integer.rotateLeft(acc, 2) ^ seedLocal ^ state;
    }

    /** Splits the reversed string into runs with folding rotations. */
    public List<String> splitRuns(String text) {
        // Like splitAtomic, reads the first 64 characters from last to first and groups them into
        // runs of reversed text. A run closes when bits 0 and 2 of a derived value are both clear
        // (mask 5), and null or empty text gives an empty list.
        int seedLocal = this.seed;
        Integer.reverse(seedLocal);
        String data = text == null ? "" : text;
        int length = Math.min(data.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int acc = 224393590;
        for (int i = 0; i < length; i++) {
            char sample = data.charAt(length - 1 - i);
            int temp = seedLocal + sample;
            // This reduces to (acc & ~0x1bd) ^ temp.
            int fold = (acc | acc) ^ acc & 0x1bd ^ temp;
            acc ^= fold >>> (acc & 0x1f) ^ (acc ^ fold);
            // The comparison is signed against a non-negative char value, so any negative fold ^
            // acc takes the first branch.
            if ((fold ^ acc) < sample) {
                acc += temp * 801 + (seedLocal >>> (acc & 0x1f));
                seedLocal ^= Integer.rotateRight(seedLocal, sample & 0x1f);
            } else {
                fold += seedLocal ^ acc;
            }
            int compare = fold - (fold >>> (fold & 0x1f) ^ seedLocal >> (sample & 0x1f));
            builder = builder.append(sample);
            if (((Integer.rotateLeft(acc, 24) - compare ^ seedLocal) & 5) == 0) {
                words.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            words.add(builder.toString());
        }
        return words;
    }

    /** Buckets mixed integer values by computed hash. */
    public Map<Integer, List<Integer>> bucketByHash(int[] input) {
        // Groups derived values of the first 32 ints into at most eight buckets, keyed 0 to 7 in a
        // TreeMap, so iteration follows ascending bucket number and empty buckets are absent. Each
        // stored number is value ^ state, not the raw input, and numbers within a bucket keep
        // input order.
        int seedLocal = this.seed;
        int acc = 224393569;
        int state = Integer.reverseBytes(seedLocal) ^ 0xd5ff961;
        int length = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int value = input[i];
            int sum = acc + value;
            int seedCopy = this.seed;
            // This parses as (seedLocal ^ (seedLocal + value)) + ((state >> (seed & 0x1f)) + sum).
            seedLocal = (seedLocal ^ seedLocal + value) + ((state >> (seedCopy & 0x1f)) + sum);
            int mixed = state ^ acc * seedLocal ^ sum * 33;
            // This parses as (acc - mixed) & 3. Branch 0 sets state to value, 1 sets state from
            // mixed and a bit count, and 2 and 3 add a shifted and rotated delta to mixed.
            int branch = acc - mixed & 3;
            if (branch != 0) {
                if (branch == 1) {
                    state = mixed ^ (Integer.bitCount(seedLocal) ^ mixed) + (mixed ^ mixed);
                } else {
                    int delta = seedLocal >> (seedCopy & 0x1f) ^ Integer.rotateLeft(acc, value & 0x1f);
                    state = mixed + delta;
                }
            } else {
                // acc ^ acc is zero, so delta is value - mixed and state becomes exactly value.
                // The loop below changes only acc, so this element is stored as value ^ value,
                // which is 0.
                int delta = (acc ^ acc) - (mixed - value);
                state = mixed + delta;
            }
            int eps2 = 2;
            // The loop makes two passes, with eps2 equal to 2 and then 1, and only acc changes.
            do {
                if ((state ^ acc) > eps2) {
                    acc += (state | state) ^ state & 0x96;
                } else {
                    acc = state + eps2 - (seedLocal - eps2);
                }
            } while (--eps2 > 0);
            // Clearing the sign bit before % 8 keeps the key between 0 and 7.
            int bucket = ((Integer.rotateLeft(acc, 24) ^ seedLocal ^ state) & 0x7fffffff) % 8;
            List<Integer> items = buckets.get(bucket);
            if (items == null) {
                items = new ArrayList<>();
                buckets.put(bucket, items);
            }
            items.add(Integer.valueOf(value ^ state));
        }
        return buckets;
    }

    /** Counts hashed codes for each string. */
    public Map<String, Integer> tallyCodes(String[] items) {
        // Uses the same counting contract as tallyHashes, with up to 32 trimmed items, a hex
        // suffix from 0 to 1f and first-seen order. acc is scaled by seedLocal at the start of
        // each item.
        int seedLocal = this.seed;
        int acc = 224393296;
        int state = Integer.reverse(seedLocal) ^ 0xd5ff850;
        int length = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String item = items[i];
            int entropy = item == null ? 0 : item.hashCode();
            // When seedLocal is 0, this sets acc to 0 before the three-pass loop.
            acc *= seedLocal;
            int eps2 = 3;
            do {
                if ((seedLocal ^ eps2) == seedLocal) {
                    acc -= state >> (entropy & 0x1f);
                } else {
                    acc ^= (acc + acc) * 297 ^ (Integer.reverse(acc) ^ state);
                }
            } while (--eps2 > 0);
            state = (state ^ ((this.seed + state) * 745 ^ seedLocal + entropy)) - (seedLocal * entropy - (acc << (seedLocal & 0x1f)));
            if ((Integer.lowestOneBit(state) ^ state) == seedLocal) {
                acc ^= (state << (state & 0x1f)) - (entropy + acc);
                seedLocal += acc - this.seed - (Integer.bitCount(acc) ^ seedLocal);
            } else {
                state -= seedLocal - state;
            }
            // This parses as (seedLocal + seedLocal) ^ ((seed + acc) * 193).
            seedLocal = seedLocal + seedLocal ^ (this.seed + acc) * 193;
            String label = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 7) - state ^ seedLocal) & 0x1f);
            Integer previous = counts.get(label);
            int seen = 1;
            if (previous != null) {
                seen = 1 + previous.intValue();
            }
            counts.put(label, seen);
        }
        return counts;
    }

    /** Sorts integers using a deliberate selection pattern. */
    public int[] selectionSortInts(int[] input, boolean descending) {
        // Like insertionSortInts, derives one int from each of the first 32 inputs and returns
        // those values sorted, ascending unless descending is true. Selection sort swaps the best
        // remaining value into each position.
        int seedLocal = this.seed;
        int acc = 224393862;
        int state = Integer.reverse(seedLocal) ^ 0xd5ffa86;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[count];
        for (int i = 0; i < count; i++) {
            int sample = input[i];
            // This parses as ((state | sample) ^ (state & 0xf0)) & 3. Branch 0 adds state with bit
            // 2 cleared to seedLocal, 1 rewrites acc, 2 changes nothing, and 3 adds to acc.
            int branch = ((state | sample) ^ state & 0xf0) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            seedLocal -= state + this.seed ^ state * seedLocal;
                        } else {
                            acc += state & 0x3ac ^ (this.seed | state) ^ (acc + acc) * 631;
                        }
                    }
                } else {
                    acc = acc - this.seed + (seedLocal ^ acc);
                }
            } else {
                seedLocal += state & 4 ^ (state | state);
            }
            int product = acc + acc * seedLocal;
            state = seedLocal >>> (sample & 0x1f);
            // This equals product * (1 - state).
            acc = product - product * state;
            // The loop body runs once.
            int eps2 = 1;
            while (eps2 > 0) {
                acc -= acc >> (acc & 0x1f);
                state += acc + seedLocal;
                eps2--;
            }
            output[i] = Integer.rotateLeft(acc, 3) ^ seedLocal ^ state;
        }
        for (int start = 0; start < count; start++) {
            int idx = start;
            for (int j = start + 1; j < count; j++) {
                // The strict comparison keeps the first best index, and when idx equals start the
                // swap leaves the array unchanged. For {3, 1, 2} ascending, the first pass swaps 3
                // and 1, and the second swaps 3 and 2.
                boolean cond = descending ? output[j] > output[idx] : output[j] < output[idx];
                if (cond) {
                    idx = j;
                }
            }
            int temp = output[start];
            output[start] = output[idx];
            output[idx] = temp;
        }
        return output;
    }

    /** Counts hashed keys after trimming. */
    public Map<String, Integer> tallyRanked(String[] items) {
        // Uses the same counting contract as tallyHashes, with up to 32 trimmed items, a hex
        // suffix from 0 to 1f and first-seen order. The item hash enters both as a rotation
        // distance and as a seed for the label suffix.
        int seedLocal = this.seed;
        int acc = 224393727;
        int state = Integer.reverseBytes(seedLocal) ^ 0xd5ff9ff;
        int length = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String item = items[i];
            int entropy = item == null ? 0 : item.hashCode();
            int count = 1;
            if (Integer.rotateRight(acc, 1) < state) {
                seedLocal = Integer.rotateRight(seedLocal, entropy & 0x1f) ^ (acc ^ acc);
            } else {
                acc -= state ^ 1 ^ acc - this.seed;
            }
            int[] buffer = new int[2];
            int mixed = seedLocal ^ Integer.highestOneBit(state) ^ state - this.seed;
            // Both buffer entries are 0, so each pass subtracts ((seed | state) ^ (state & 0xc8))
            // - (state & ~0x1f4).
            buffer[0] = mixed - mixed;
            buffer[1] = acc ^ acc;
            for (int k = 0; k < 2; k++) {
                mixed -= ((this.seed | state) ^ state & 0xc8) - ((buffer[k] | state) ^ state & 0x1f4);
            }
            int base = mixed - ((Integer.highestOneBit(this.seed) ^ mixed) - (state >> (mixed & 0x1f)));
            state += base + acc;
            seedLocal = base - (Integer.rotateLeft(base, entropy & 0x1f) - (this.seed + base));
            acc -= acc * state + (seedLocal >>> (state & 0x1f));
            String label = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 20) + state ^ seedLocal) & 0x1f);
            Integer previous = counts.get(label);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(label, count);
        }
        return counts;
    }

    /** Mixes integers through shifted and reversed registers. */
    public int[] scrambleInts(int[] input) {
        // Maps each of the first 32 ints to one int. The input enters as a shift distance for
        // state and, reversed, into seedLocal, and the registers carry across elements.
        int seedLocal = this.seed;
        int acc = 224394150;
        int state = Integer.reverseBytes(seedLocal) ^ 0xd5ffba6;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[count];
        for (int i = 0; i < count; i++) {
            int sample = input[i];
            int rounds = 3;
            // A shift of 2 or more clears both low bits, giving branch 0. Branch 0 xors seedLocal
            // ^ seed into state, 1 subtracts a mix, 2 leaves state, and 3 subtracts seedLocal *
            // seed.
            int branch = state << (state & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            int seedCopy = this.seed;
                            state += seedLocal ^ Integer.lowestOneBit(seedCopy) ^ state * seedCopy;
                        } else {
                            state += (acc ^ acc) - seedLocal * this.seed;
                        }
                    }
                } else {
                    state -= Integer.reverse(this.seed) ^ state ^ acc + state;
                }
            } else {
                state ^= seedLocal ^ this.seed;
            }
            int sum = acc + state;
            state += (sum + sum) * 871 - ((sum | sum) ^ sum & 0x52);
            // Shift binds tighter than xor, so this is sum ^ (state << (sample & 0x1f)).
            int shifted = sum ^ state << (sample & 0x1f);
            // shifted stays fixed over the three passes; each pass either sets state or grows acc.
            while (rounds > 0) {
                if (acc - this.seed < shifted) {
                    state = shifted + sample;
                } else {
                    acc += (shifted | state) ^ shifted & 0x168;
                }
                rounds--;
            }
            seedLocal = shifted + (Integer.reverse(sample) ^ acc);
            output[i] = Integer.rotateLeft(acc, 17) ^ seedLocal ^ state;
        }
        return output;
    }

    /** Splits the reversed text into segments. */
    public List<String> splitSegments(String text) {
        // Reads the first 64 characters from last to first and groups them into segments of
        // reversed text. A segment closes when bits 0 and 2 of a derived value are clear (mask 5),
        // and null or empty text yields an empty list.
        int seedLocal = this.seed;
        int acc = 224393435;
        int state = Integer.bitCount(seedLocal) ^ 0xd5ff8db;
        String data = text == null ? "" : text;
        int length = Math.min(data.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char sample = data.charAt(length - 1 - i);
            int base = seedLocal - (state + state) * 489;
            // Java masks int shift distances to five bits, so base is shifted left by acc & 0x1f
            // and compared with 6.
            if (base << (acc & 0x1f) == 6) {
                state = state - (Integer.lowestOneBit(this.seed) ^ state ^ acc - sample) - (base - acc + ((acc | acc) ^ acc & 0x28c));
            } else {
                acc += state << (state & 0x1f);
            }
            seedLocal = base ^ acc - state - (base - sample);
            state ^= acc >>> (acc & 0x1f);
            builder = builder.append(sample);
            if (((Integer.rotateLeft(acc, 1) - state ^ seedLocal) & 5) == 0) {
                segments.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            segments.add(builder.toString());
        }
        return segments;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int findLastMatch(int[] input, int target) {
        // Recomputes a mixed value for each of the first 32 elements and records the index
        // whenever it equals target, so the last match wins. target also starts the registers via
        // seed ^ target. Null or empty input, or no match, returns -1.
        int state = seed ^ target;
        int acc = 224393530;
        int mix = Integer.reverseBytes(state) ^ 0xd5ff93a;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;
        for (int i = 0; i < length; i++) {
            int value = input[i];
            // This parses as (mix + mix) & 3.
            int branch = mix + mix & 3;
            if (branch != 0) {
                if (branch == 1) {
                    acc -= acc * value ^ ((mix | state) ^ mix & 0x2e4);
                } else if (branch == 2) {
                    state = seed ^ acc;
                } else {
                    int delta = mix + state;
                    state -= delta;
                }
            } else {
                int delta = (state >>> (state & 0x1f)) - (state >> (acc & 0x1f));
                state -= delta;
            }
            // acc ^ acc is zero, so base = acc + mix + value.
            int base = acc - ((acc ^ acc) - (mix + value));
            state += seed ^ state;
            // base ^ base is zero, leaving mix = state & ~0x99.
            mix = base ^ base ^ ((state | state) ^ state & 0x99);
            acc = base - (state >>> (mix & 0x1f));
            if ((Integer.rotateLeft(acc, 12) ^ state ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /** Combines two integers into one. */
    public int combineInts(int first, int second) {
        // Combines two ints and seed into one. first also appears on its own in the mix and fold
        // terms, so swapping the arguments leaves state unchanged but changes those terms.
        int state = second ^ first ^ seed;
        // state ^ state is zero, so mix = (reverseBytes(state) ^ 0xd5ff94e) + (0xd5ff94e ^ first).
        int mix = (Integer.reverseBytes(state) ^ 0xd5ff94e) - ((state ^ state) - (0xd5ff94e ^ first));
        int acc = (state + 224393550) * 759 + 224393550 * mix;
        int rounds = 3;
        while (rounds > 0) {
            mix = ((0xd5ff94e | first) ^ 0x108) * acc ^ acc >>> (seed & 0x1f);
            rounds--;
        }
        int rotated = mix + Integer.rotateLeft(mix, acc & 0x1f);
        int folded = rotated ^ (acc + acc) * 879 + (first + rotated) * 601;
        // This parses as (acc + (reverseBytes(folded) ^ acc)) ^ (rotateLeft(224393550, 24) -
        // folded).
        return acc + (Integer.reverseBytes(folded) ^ acc) ^ Integer.rotateLeft(224393550, 24) - folded;
    }

    /** Mixes integers and sorts them with an insertion procedure. */
    public int[] insertionSortMixed(int[] input, boolean descending) {
        // Derives one int from each of the first 32 inputs and sorts those values with a stable
        // insertion pass, ascending unless descending is true.
        int seedLocal = this.seed;
        int acc = 224393448;
        int state = Integer.reverseBytes(seedLocal) ^ 0xd5ff8e8;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[count];
        for (int i = 0; i < count; i++) {
            int sample = input[i];
            int shifted = acc ^ acc >>> (state & 0x1f);
            int rounds = 3;
            int seedCopy;
            // The loop makes three passes. seedCopy is declared outside it because the lines after
            // the loop read the value it last held.
            do {
                seedCopy = this.seed;
                state = state - (seedLocal + seedCopy) - (shifted - seedCopy - ((seedLocal | seedCopy) ^ seedLocal & 0xe0));
            } while (--rounds > 0);
            int base = shifted - (seedLocal - seedCopy - (shifted + seedCopy));
            acc = (base & 0x33 ^ (base | seedCopy)) - Integer.rotateRight(seedLocal, state & 0x1f);
            // This holds, for example, when sample is 0 or acc is 1, since then acc * sample
            // equals sample.
            if (acc * sample == sample) {
                int product = seedLocal + (acc + state) * 901;
                seedLocal = product - (this.seed + product) * 133;
            } else {
                seedLocal += state - acc;
            }
            output[i] = Integer.rotateLeft(acc, 11) + state ^ seedLocal;
        }
        for (int i = 1; i < count; i++) {
            int key = output[i];
            int j = i - 1;
            while (j >= 0 && (descending ? output[j] < key : output[j] > key)) {
                output[j + 1] = output[j];
                j--;
            }
            output[j + 1] = key;
        }
        return output;
    }

    /** Splits the reversed text into pieces. */
    public List<String> splitPieces(String text) {
        // Reads the first 64 characters from last to first and cuts them into pieces of reversed
        // text. A piece closes when bits 0 and 2 of a derived value are clear, and null or empty
        // text yields an empty list.
        int seedLocal = this.seed;
        int acc = 224394127;
        int state = Integer.bitCount(seedLocal) ^ 0xd5ffb8f;
        String data = text == null ? "" : text;
        int length = Math.min(data.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char sample = data.charAt(length - 1 - i);
            // This subtracts seedLocal ^ acc from seedLocal.
            seedLocal -= seedLocal ^ acc;
            state -= (state >>> (sample & 0x1f)) + (Integer.reverse(state) ^ state);
            int seedCopy = this.seed;
            int base = acc + ((acc ^ seedCopy) + ((seedCopy | seedLocal) ^ seedLocal & 0x2bd));
            Integer.rotateLeft(base, seedLocal & 0x1f);
            // Each of the two passes adds state + base + (state - seedLocal) to seedLocal.
            for (int k = 0; k < 2; k++) {
                seedLocal += state + base + (state - seedLocal);
            }
            acc = base - (Integer.highestOneBit(state) ^ state ^ Integer.rotateRight(seedLocal, base & 0x1f));
            builder = builder.append(sample);
            if ((5 & (Integer.rotateLeft(acc, 5) + state ^ seedLocal)) == 0) {
                pieces.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            pieces.add(builder.toString());
        }
        return pieces;
    }

    /** Mixes integers using rotated registers. */
    public int[] histogramInts(int[] input) {
        // Maps each of the first 32 ints to one int through bias, seedLocal and merge, which carry
        // across elements. The input itself enters only in branch 2, as a shift distance.
        int seedLocal = this.seed;
        Integer.reverseBytes(seedLocal);
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[count];
        int bias = 224393813;
        for (int i = 0; i < count; i++) {
            int sample = input[i];
            // bias ^ bias is zero, so regs = seedLocal >>> (seedLocal & 0x1f).
            int regs = seedLocal >>> (seedLocal & 0x1f) ^ (bias ^ bias);
            // The loop makes two passes, with next equal to 1 and then 0.
            for (int next = 1; next >= 0; next--) {
                int delta;
                if ((bias + next) * 135 > regs) {
                    delta = Integer.bitCount(bias) ^ bias;
                } else {
                    bias = this.seed * regs;
                    delta = regs + next;
                }
                bias ^= delta;
            }
            seedLocal = ((this.seed | regs) ^ regs & 0x1ca) - (Integer.lowestOneBit(bias) ^ regs);
            int sum = seedLocal + bias;
            int merge = regs ^ regs + regs + sum;
            bias ^= sum * 843;
            int shift = merge & 0x1f;
            // Branch 0 xors a rotated bias into seedLocal, 1 zeroes merge, 2 rebuilds seedLocal
            // from bias and sample, and 3 subtracts from merge.
            int branch = Integer.rotateRight(bias, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        seedLocal = bias + bias - (bias << (sample & 0x1f));
                    } else if (branch != 3) {
                        int delta = merge - merge - (merge + merge) * 359;
                        seedLocal = delta ^ seedLocal;
                    } else {
                        merge -= (bias >>> shift) + (this.seed + merge);
                    }
                } else {
                    merge = seedLocal - seedLocal;
                }
            } else {
                int delta = Integer.rotateLeft(bias, shift) ^ ((this.seed | seedLocal) ^ seedLocal & 0xf6);
                seedLocal = delta ^ seedLocal;
            }
            // This parses as seedLocal ^ (rotateLeft(bias, 4) + merge).
            output[i] = seedLocal ^ Integer.rotateLeft(bias, 4) + merge;
        }
        return output;
    }

    /** Folds a single integer through repeated subtraction. */
    public int foldIntAlt(int input) {
        // Folds one int with seed through a fixed sequence of arithmetic steps and three
        // conditional subtractions, with no state kept between calls.
        int state = seed ^ input;
        int mix = Integer.bitCount(state) ^ 0xd5ffa54;
        int base = state - (state * 224393812 ^ (Integer.reverse(state) ^ mix));
        int shifted = base - input + Integer.rotateLeft(mix, input & 0x1f);
        int reduced = shifted - (224393812 + shifted + (base + input) * 611);
        int doubled = 448787624 + base;
        // The first and last bare reduced terms cancel under xor, leaving (reduced & 0x3df) ^
        // (reduced | doubled) ^ (reduced & 0xb0).
        int masked = (reduced | reduced) ^ reduced & 0x3df ^ ((reduced | doubled) ^ reduced & 0xb0) ^ reduced;
        for (int k = 0; k < 3; k++) {
            // base >>> (base & 0x1f) == base holds exactly when base's low five bits are zero;
            // only then is (base + input) * 343 subtracted.
            base -= base >>> (base & 0x1f) == base ? (base + input) * 343 : base * masked + seed * doubled;
        }
        return Integer.rotateLeft(doubled, 3) - masked ^ base;
    }

    /** Combines two integers into one using a conditional fold. */
    public int combineIntsAlt(int first, int second) {
        // Combines two ints and seed into one. A single comparison against first chooses between
        // updating mixed and acc or adjusting mix.
        int state = second ^ first ^ seed;
        int mix = Integer.reverseBytes(state) ^ 0xd5ffbcd;
        // state ^ (state - state) equals state.
        int base = state ^ state - state;
        int mixed = base ^ (base + mix) * 551;
        int acc = ((mixed | 0xd5ffbcd) ^ mixed & 0x6b) + (224394189 + mix);
        if ((Integer.highestOneBit(seed) ^ acc) != first) {
            // This is mixed ^= -(mixed ^ first), since mixed - mixed is zero.
            mixed ^= mixed - mixed - (mixed ^ first);
            acc += mixed - first + (mix >>> (first & 0x1f));
        } else {
            mix -= (mix | mix) ^ mix & 0x368 ^ acc >> (mixed & 0x1f);
        }
        // This parses as (rotateLeft((mix << (acc & 0x1f)) ^ acc, 18) + mix) ^ mixed.
        return Integer.rotateLeft(mix << (acc & 0x1f) ^ acc, 18) + mix ^ mixed;
    }

    /** Mixes integers into seeded longs. */
    public long[] mixLongsSeeded(int[] input) {
        // Returns, for at most 32 inputs, a running xor of 64-bit words: each output is the
        // previous one xored with a new word.
        int seedLocal = this.seed;
        int acc = 224393810;
        int state = Integer.reverseBytes(seedLocal) ^ 0xd5ffa52;
        int length = input == null ? 0 : Math.min(input.length, 32);
        long[] output = new long[length];
        long mix = 0L;
        for (int i = 0; i < length; i++) {
            // Only the low five bits of each input are used, so 3 and 35 give identical updates.
            int sample = input[i] & 0x1f;
            int base = acc + (seedLocal ^ state ^ Integer.rotateLeft(acc, sample));
            acc = (Integer.bitCount(seedLocal) ^ base) - (base + state) * 325;
            int eps2 = 2;
            // The do-while runs twice.
            do {
                seedLocal = Integer.reverseBytes(seedLocal) ^ state;
                state = acc >>> (state & 0x1f);
            } while (--eps2 > 0);
            seedLocal = (seedLocal ^ Integer.rotateRight(state, sample)) - (state + acc);
            mix ^= (long) (Integer.rotateLeft(acc, 19) - state ^ seedLocal) << 32 ^ acc & 0xffffffffL;
            output[i] = mix;
        }
        return output;
    }

    /** Counts the reversed characters of a string into eleven buckets. */
    public int[] countBuckets(String text) {
        // Returns eleven bins. Each of the first 64 characters, read from last to first, adds 1 to
        // 4 (state & 3 plus one) to one bin, so the bins sum to between n and 4n for n processed
        // characters.
        int seedLocal = this.seed;
        int acc = 224394186;
        int state = Integer.bitCount(seedLocal) ^ 0xd5ffbca;
        String data = text == null ? "" : text;
        int length = Math.min(data.length(), 64);
        int[] counts = new int[11];
        for (int i = 0; i < length; i++) {
            char sample = data.charAt(length - 1 - i);
            Integer.rotateRight(acc, seedLocal & 0x1f);
            // Each pass sets seedLocal to seedLocal - (seedLocal - state), so seedLocal equals
            // state after the loop.
            for (int k = 0; k < 3; k++) {
                seedLocal -= seedLocal - state;
            }
            int base = acc - (seedLocal + acc ^ ((acc | seedLocal) ^ acc & 0x10c));
            int mixed = (base ^ ((this.seed | base) ^ base & 0x35e))
                    - ((Integer.reverseBytes(state) ^ seedLocal) - Integer.rotateRight(seedLocal, state & 0x1f));
            int product = mixed * state ^ ((sample | mixed) ^ mixed & 0xdd);
            acc = product ^ (seedLocal >>> (this.seed & 0x1f) ^ seedLocal - product);
            // Clearing the sign bit before % 11 keeps the index between 0 and 10.
            counts[((Integer.rotateLeft(acc, 14) - state ^ seedLocal) & 0x7fffffff) % 11] += (state & 3) + 1;
        }
        return counts;
    }

    /** Splits text into chunks using rotations. */
    public List<String> splitLines(String text) {
        // Splits the first 64 characters, in order, into consecutive non-empty lines, closing one
        // when bit 1 of a derived value is clear (mask 2). Joining the lines gives back the
        // processed prefix.
        int seedLocal = this.seed;
        int acc = 224393637;
        int state = Integer.reverseBytes(seedLocal) ^ 0xd5ff9a5;
        String data = text == null ? "" : text;
        int length = Math.min(data.length(), 64);
        List<String> lines = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char sample = data.charAt(i);
            state ^= seedLocal * sample;
            int eps3 = 4;
            // The loop makes four passes, each updating acc and then seedLocal from the current
            // character.
            while (eps3 > 0) {
                acc -= (seedLocal ^ sample) - Integer.rotateLeft(acc, this.seed & 0x1f);
                seedLocal ^= seedLocal * acc + ((seedLocal | state) ^ seedLocal & 0x176);
                eps3--;
            }
            int base = seedLocal - (Integer.highestOneBit(this.seed) ^ state);
            int mixed = acc ^ (state >>> (sample & 0x1f) ^ state + acc);
            acc = mixed ^ (this.seed + mixed) * 471;
            seedLocal = base - ((base | state) ^ base & 0x10f ^ (Integer.reverseBytes(acc) ^ state));
            // Branch 0 adds to acc, 1 subtracts from seedLocal, and 2 and 3 xor a rotated acc into
            // seedLocal.
            int complement = (acc ^ sample) & 3;
            if (complement != 0) {
                if (complement != 1) {
                    seedLocal ^= Integer.rotateLeft(acc, this.seed & 0x1f);
                } else {
                    seedLocal -= state * sample + (Integer.reverse(state) ^ seedLocal);
                }
            } else {
                acc += (seedLocal ^ state) + Integer.rotateLeft(state, state & 0x1f);
            }
            builder = builder.append(sample);
            if (((Integer.rotateLeft(acc, 11) ^ seedLocal ^ state) & 2) == 0) {
                lines.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            lines.add(builder.toString());
        }
        return lines;
    }

    /** Buckets characters using a hashed selector. */
    public int[] bucketChars(String text) {
        // Returns thirteen bins. Each of the first 64 characters, read in order, adds 1 to 4 ((reg
        // & 3) plus one) to one bin chosen from acc, seedLocal and reg.
        int seedLocal = this.seed;
        int acc = 224393462;
        int reg = Integer.reverse(seedLocal) ^ 0xd5ff8f6;
        String data = text == null ? "" : text;
        int length = Math.min(data.length(), 64);
        int[] counts = new int[13];
        for (int i = 0; i < length; i++) {
            char entropy = data.charAt(i);
            // This parses as acc - ((seedLocal & ~0x173) + (seedLocal + reg)).
            int depth = acc - (((seedLocal | seedLocal) ^ seedLocal & 0x173) + (seedLocal + reg));
            int eps3 = 3;
            do {
                // depth + depth can wrap, so a large positive depth may fail this test; the loop
                // makes three passes, with eps3 equal to 3, 2 and 1.
                if (depth + depth > 24) {
                    seedLocal -= (reg + seedLocal) * 425;
                } else {
                    reg = (reg ^ Integer.reverse(eps3)) + Integer.rotateLeft(seedLocal, depth & 0x1f);
                }
            } while (--eps3 > 0);
            int mixed = depth - ((this.seed ^ reg) - (Integer.reverse(depth) ^ reg));
            acc = mixed + ((Integer.reverseBytes(this.seed) ^ mixed) - (seedLocal << (reg & 0x1f))) + entropy;
            if ((this.seed ^ acc) >= reg) {
                reg = ((acc | entropy) ^ acc & 0x10c) - (acc ^ seedLocal);
            } else {
                acc ^= (reg + reg) * 609 + seedLocal * acc;
            }
            // Clearing the sign bit before % 13 keeps the index between 0 and 12.
            counts[((Integer.rotateLeft(acc, 1) ^ seedLocal ^ reg) & 0x7fffffff) % 13] += (reg & 3) + 1;
        }
        return counts;
    }
}
