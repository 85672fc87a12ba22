/*
 * Turns strings, int, long, byte and double arrays, string maps and int matrices into
 * seed-dependent results. Each method starts a few int registers (mostly named state, acc and mix,
 * or keyed) from the public seed and fixed constants, then feeds its input element by element
 * through them. From the registers it derives a per-element output, a bucket index, a split
 * decision, a match test or a final packed long. Array and string inputs are capped as the class
 * comment says. Registers are local, so calls do not depend on one another. Results depend only on
 * the arguments and the value of seed at call time, and for mixValue also on MixHasher3.
 */
package app.hash19;

import hashing.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}.
 * Inputs are capped (32 elements, 64 characters, 16x16 matrices) before mixing.
 */
public final class HashEngine {

    /**
     * Public and not final. Every method below reads it at the start of a call, and many read it
     * again inside their loops, so assigning a new value between calls changes the results of all
     * later calls.
     */
    public int seed = 826214;
    public final long salt;

    /**
     * Sets only salt. Seed keeps its field initializer, so each new engine starts from the same
     * seed.
     */
    public HashEngine() {
        salt = 407049107L;
    }

    /**
     * Splits the first 64 characters into consecutive pieces. Each character is appended before
     * the split test, so every piece holds at least one character and joining the pieces rebuilds
     * the capped text. A null or empty text yields an empty array.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 407049234;
        int mix = reversed ^ 0x18431412;
        if (text == null) {
            text = "";
        }
        // Only this prefix is read: for a 100-character text, the pieces together cover characters
        // 0 to 63 and the remaining 36 are dropped.
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char c = text.charAt(pos);
            if ((Integer.lowestOneBit(acc) ^ mix) <= acc) {
                acc ^= Integer.rotateLeft(state, mix & 0x1f);
            } else {
                mix ^= acc << (acc & 0x1f);
            }
            int t = mix ^ Integer.highestOneBit(seed);
            int seedCopy = seed;
            int u = t - (state >> (seedCopy & 0x1f));
            // Java binds minus tighter than &, and & tighter than ^. This line is therefore u ^
            // ((state - c) - ((u | c) ^ (u & 0x2ab))), not a left-to-right XOR chain.
            mix = u ^ state - c - ((u | c) ^ u & 0x2ab);
            int v = acc - (mix - state);
            state = v ^ seedCopy;
            acc = v + Integer.rotateLeft(state, c & 0x1f);
            int rounds = 3;
            // The do-while with --rounds > 0 runs its body exactly three times: rounds goes 3,
            // then 2, then 1, and the test fails when it reaches 0.
            do {
                mix -= (acc | acc) ^ acc & 0x1de;
                state -= Integer.bitCount(state) ^ mix;
            } while (--rounds > 0);
            builder.append(c);
            // close the current chunk when the low bit of the mix is clear
            if (((Integer.rotateLeft(acc, 11) + mix ^ state) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the last piece, which stays open when the final split test fails; without this
        // the trailing characters would be lost. The length check keeps empty strings out of the
        // result.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts weighted hits in three buckets over the first 64 characters. Each character adds 1 to
     * 4 to one bucket, so for n characters read the bucket total lies between n and 4n. A null or
     * empty text returns three zeros.
     */
    public int[] countBuckets(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 407049157;
        int mix = reversed ^ 0x184313c5;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[3];
        for (int pos = 0; pos < limit; pos++) {
            char c = text.charAt(pos);
            int t = mix - (mix + c);
            mix = t - (state - t);
            int rounds = 2;
            // Runs twice, and each pass takes either branch depending on the current registers.
            // The else arm overwrites state outright instead of mixing into it.
            do {
                if ((Integer.reverse(state) ^ mix) <= acc) {
                    mix += (Integer.reverseBytes(seed) ^ mix) + (seed + state);
                } else {
                    state = (acc + acc) * 887;
                }
            } while (--rounds > 0);
            int[] terms = new int[3];
            int seedCopy = seed;
            acc += ((c | mix) ^ mix & 0x164) + (state + seedCopy) * 683;
            terms[0] = state * state;
            terms[1] = state << (state & 0x1f);
            terms[2] = mix - seedCopy;
            for (int idx = 0; idx < 3; idx++) {
                state = (terms[idx] | acc) ^ acc & 0xba ^ seed + acc;
            }
            // Masking with 0x7fffffff clears the sign bit, so the remainder is 0, 1 or 2; a
            // negative hash would otherwise give a negative index. The weight (mix & 3) + 1 is 1
            // to 4, for example 3 when mix ends in binary 10.
            buckets[((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, in order. The key is XORed with seed
     * into the starting register, so changing either changes the whole output. Registers carry
     * from byte to byte, so a byte's output can depend on every earlier input byte. Null or empty
     * data gives an empty array.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int keyed = key ^ seed;
        int reversed = Integer.reverse(keyed);
        int acc = 407049454;
        int mix = reversed ^ 0x184314ee;
        int pos = 0;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (; pos < length; pos++) {
            byte b = data[pos];
            int rounds = 3;
            int steps = 3;
            // The body runs three times. acc absorbs mix + b on each pass, and mix is then reset
            // from keyed.
            while (steps-- > 0) {
                acc += mix + b;
                mix = Integer.rotateLeft(keyed, keyed & 0x1f);
            }
            mix -= (keyed >> (acc & 0x1f)) + (acc - mix);
            int seedCopy = seed;
            // By precedence this is (keyed - seedCopy - (seedCopy + acc)) ^ ((mix << (b & 0x1f)) -
            // rotateLeft(mix, ...)). The subtractions and the shift are grouped before the single
            // XOR.
            keyed = keyed - seedCopy - (seedCopy + acc) ^ (mix << (b & 0x1f)) - Integer.rotateLeft(mix, mix & 0x1f);
            do {
                if ((keyed ^ rounds) != 5) {
                    acc ^= seed ^ mix;
                } else {
                    acc -= Integer.highestOneBit(seed) ^ mix ^ acc + keyed;
                }
            } while (--rounds > 0);
            // The cast keeps only the low 8 bits of the mixed int, so Java's signed bytes in the
            // output can be negative. For example, a low byte of 0xF0 becomes -16.
            out[pos] = (byte) (Integer.rotateLeft(acc, 15) ^ keyed ^ mix);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) longs: count 0 or negative gives an empty list, and count 100
     * gives 64. Because keyed starts from seed ^ count, counts 64 and 100 give lists of equal
     * length but different values.
     */
    public List<Long> generateLongs(int count) {
        int keyed = seed ^ count;
        int reversed = Integer.reverseBytes(keyed);
        int acc = 407050071;
        int mix = reversed ^ 0x18431757;
        List<Long> values = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // Counts down from limit - 1 to 0, so it is 0 for the last element produced. It enters
            // the mix only in case 2.
            int remaining = limit - 1 - idx;
            int t = (mix ^ Integer.rotateRight(keyed, mix & 0x1f) - (Integer.bitCount(acc) ^ mix)) * keyed;
            int seedCopy = seed;
            mix = t - (acc >>> (seedCopy & 0x1f));
            int u = keyed + ((mix | mix) ^ mix & 0x26b);
            // The low two bits of acc ^ seed pick one of the four cases. Only case 2 reads
            // remaining, and only cases 2 and 3 touch mix.
            int branch = (acc ^ seedCopy) & 3;
            switch (branch) {
                case 0:
                    acc += mix >> (u & 0x1f);
                    break;
                case 1:
                    acc -= (u | seedCopy) ^ u & 0xbc;
                    break;
                case 2:
                    mix ^= ((remaining | u) ^ u & 0x2bb) + (Integer.highestOneBit(mix) ^ acc);
                    break;
                case 3:
                    mix = Integer.rotateLeft(mix, acc & 0x1f);
                    break;
                default:
                    mix += (mix + mix) * 257;
                    break;
            }
            keyed = u & 0x18 ^ (u | mix);
            int rounds = 1;
            // Runs the body once. rounds-- compares 1 with 0 and then leaves rounds at 0, so the
            // body sees rounds as 0.
            while (rounds-- > 0) {
                if ((Integer.lowestOneBit(rounds) ^ keyed) == keyed) {
                    keyed = Integer.rotateRight(keyed, seed & 0x1f) ^ keyed >>> (keyed & 0x1f);
                } else {
                    acc -= seed + acc;
                }
            }
            // Packs two ints into a long. Shifts bind tighter than &, and & tighter than ^, so the
            // high word is the mixed int and the low word is acc masked to its unsigned 32 bits.
            // The mask stops a negative acc from sign-extending into the high word: acc = -1
            // contributes 0x00000000FFFFFFFF, not all ones.
            values.add(Long.valueOf((long) (Integer.rotateLeft(acc, 10) + mix ^ keyed) << 32 ^ acc & 0xffffffffL));
        }
        return values;
    }

    /**
     * Builds up to 32 ints from the registers and returns them sorted. The argument array is only
     * read, and null gives an empty array.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 407049166;
        int mix = reversed ^ 0x184313ce;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] out = new int[length];
        for (int pos = 0; pos < length; pos++) {
            int value = values[pos];
            int t = acc - (state ^ acc);
            int shift = mix & 0x1f;
            for (int round = 0; round < 3; round++) {
                state = (state ^ t) + (state >>> (seed & 0x1f));
            }
            // The product (mix + mix) * 825 may overflow, and the comparison with t is signed.
            // Which arm runs therefore follows the wrapped 32-bit value.
            if ((mix + mix) * 825 >= t) {
                int seedCopy = seed;
                int u = ((mix | seedCopy) ^ mix & 0x1d1) + (t + seedCopy) * 315;
                state = (Integer.reverseBytes(seedCopy) ^ t) + (u >> shift) + u;
            } else {
                mix -= mix - t;
            }
            mix ^= mix * t;
            int w = t - (state >> (t & 0x1f) ^ mix - state);
            state = state << (w & 0x1f) ^ Integer.rotateLeft(state, state & 0x1f);
            acc = seed * mix;
            out[pos] = Integer.rotateLeft(acc, 5) + mix ^ state;
        }
        // Insertion sort: each element is moved left past larger ones, or past smaller ones when
        // descending. The strict comparisons stop at equal values, so equal elements keep their
        // order. Example, ascending on 5, 2, 4: 2 moves before 5, giving 2, 5, 4; then 4 moves
        // past 5 only, giving 2, 4, 5.
        for (int pos = 1; pos < length; pos++) {
            int current = out[pos];
            int j;
            for (j = pos - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            // The scan stops with j one left of the free slot, or at -1 when current belongs at
            // the front, so the element goes to j + 1.
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Returns one long per element of the first 32 values. out[i] is the XOR of the packed
     * register values for elements 0 through i, so out[0] is the first packed value and the last
     * entry covers the whole prefix. Null or empty input gives an empty array.
     */
    public long[] prefixHashes(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 407049528;
        int mix = reversed ^ 0x18431538;
        int pos = 0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        long[] out = new long[length];
        long running = 0L;
        for (; pos < length; pos++) {
            int value = values[pos];
            acc ^= seed * acc - ((mix | value) ^ mix & 0x2e9);
            // The ternary picks the added term: mix + acc when (state | state) ^ (state & 0x238)
            // differs from state, otherwise acc - acc - (acc + state).
            int t = state + (((state | state) ^ state & 0x238) != state ? mix + acc : acc - acc - (acc + state));
            int rounds = 3;
            // The body runs three times and sees rounds as 2, 1, then 0. acc therefore gains acc
            // shifted left by 2, then by 1, then acc itself, which doubles it.
            while (rounds-- > 0) {
                t -= t * mix;
                acc += acc << (rounds & 0x1f);
            }
            state = t - (t + value - (mix >> (value & 0x1f)));
            mix += state * acc + (value ^ acc);
            // XOR-accumulates the packed long into running. Each output entry carries everything
            // mixed in before it.
            running ^= (long) (Integer.rotateLeft(acc, 18) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[pos] = running;
        }
        return out;
    }

    /**
     * Derives one int per element of the first 32 values, then orders the derived ints with
     * selection sort. Null gives an empty array.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 407049539;
        int mix = bits ^ 0x18431543;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] out = new int[length];
        for (int pos = 0; pos < length; pos++) {
            int value = values[pos];
            for (int round = 0; round < 4; round++) {
                state -= (seed | mix) ^ mix & 0x3de;
                acc ^= Integer.bitCount(mix) ^ acc;
            }
            mix ^= mix + state + ((seed | mix) ^ mix & 0x2f3);
            int rounds = 2;
            do {
                // Subtraction binds tighter than ==, so the test is (state - state) == state,
                // which is 0 == state. The first arm runs only when state is zero.
                acc -= state - state == state ? mix + acc : Integer.rotateRight(state, seed & 0x1f);
            } while (--rounds > 0);
            int seedCopy = seed;
            acc -= (mix ^ value) - (mix ^ seedCopy);
            state ^= mix >> (value & 0x1f) ^ ((acc | seedCopy) ^ acc & 0x1f4);
            out[pos] = Integer.rotateLeft(acc, 25) + mix ^ state;
        }
        // Each pass scans for the smallest remaining value, or the largest when descending. The
        // strict comparison keeps the first index among equals. When best equals i, the swap
        // leaves the array as it was. Example, ascending on 3, 1, 2: pass 0 picks index 1, giving
        // 1, 3, 2; pass 1 picks index 2, giving 1, 2, 3.
        for (int i = 0; i < length; i++) {
            int best = i;
            for (int j = i + 1; j < length; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Reduces the first 32 longs to one long. Null or empty input skips the loop and returns the
     * packing of the starting registers, which depends only on seed.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 407049214;
        int mix = reversed ^ 0x184313fe;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int pos = 0; pos < length; pos++) {
            long value = values[pos];
            int seedCopy = seed;
            int t = acc - (acc >>> (seedCopy & 0x1f) ^ (state + seedCopy) * 145);
            int rounds = 3;
            // The body runs three times and sees rounds as 2, 1, then 0. The rotation in the else
            // arm therefore uses those amounts in turn.
            while (rounds-- > 0) {
                if ((Integer.reverseBytes(t) ^ mix) <= mix) {
                    t += state - mix - (mix + state);
                } else {
                    mix ^= (Integer.lowestOneBit(seed) ^ mix) - Integer.rotateRight(t, rounds & 0x1f);
                }
            }
            int branch = mix + mix & 3;
            switch (branch) {
                case 0:
                    t ^= t ^ state;
                    break;
                case 1:
                    mix = Integer.rotateRight(mix, t & 0x1f);
                    break;
                case 2:
                    mix ^= t >> (state & 0x1f);
                    break;
                case 3:
                    mix -= (state | mix) ^ state & 0x4a;
                    break;
                default:
                    state ^= t;
                    break;
            }
            int u = (mix + t) * 85;
            int seedLater = seed;
            state += u + (t >> (seedLater & 0x1f));
            acc = t - (seedLater + mix) * 323;
        }
        // Packs the final registers: the high word is the rotated acc XORed with state and mix,
        // and the low word is acc as an unsigned 32-bit value.
        return (long) (Integer.rotateLeft(acc, 27) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines two ints with no loop. keyed is symmetric in first and second, but the branch
     * choice, the reversal and the final terms read first alone. mixPair(a, b) and mixPair(b, a)
     * therefore generally differ.
     */
    public int mixPair(int first, int second) {
        int keyed = second ^ first ^ seed;
        int bits = Integer.bitCount(keyed);
        int acc = 407049205;
        int mix = bits ^ 0x184313f5;
        // Shift binds tighter than &, so this is (constant << (first & 0x1f)) & 3. Any shift of 2
        // or more clears the two low bits and selects branch 0, so only a first whose low five
        // bits are 0 or 1 can reach the other branches.
        int branch = 407049205 << (first & 0x1f) & 3;
        if (branch == 0) {
            acc = 407049205 - (Integer.rotateLeft(keyed, keyed & 0x1f) + (keyed << 21));
        } else if (branch == 1) {
            mix -= (mix ^ first) + Integer.rotateLeft(mix, keyed & 0x1f);
        } else {
            keyed += branch != 2 ? mix - first ^ mix - 407049205 : 407049205 * mix;
        }
        int t = acc ^ Integer.reverseBytes(mix);
        // The continuation line is joined by ^. The result is keyed XOR the reversed-first
        // difference XOR the rotated sum minus mix, with the minus applying only to that last
        // rotated term.
        return keyed ^ (Integer.reverse(first) ^ mix) - (first ^ t)
                ^ Integer.rotateLeft((t + t) * 695 + ((seed | mix) ^ mix & 0x356), 4) - mix;
    }

    /**
     * Returns min(64, max(0, count)) longs, so negative counts give an empty list. keyed starts
     * from seed ^ count, and each element's registers feed the next.
     */
    public List<Long> generateLongList(int count) {
        int keyed = seed ^ count;
        int reversed = Integer.reverseBytes(keyed);
        int acc = 407049897;
        int mix = reversed ^ 0x184316a9;
        List<Long> values = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int t = keyed * mix;
            for (int round = 0; round < 4; round++) {
                // Shifting t left by seed's low five bits before the signed compare can push high
                // bits out or flip the sign. This changes which arm a given t takes.
                if (t << (seed & 0x1f) >= mix) {
                    t = (t + mix) * 535;
                } else {
                    acc += mix;
                }
            }
            int seedCopy = seed;
            int u = t | mix;
            acc = acc - (acc + seedCopy - (t & 0x3d8 ^ u)) + (mix & 0x11d ^ u);
            keyed = t - acc * mix;
            mix += keyed * acc - Integer.rotateLeft(mix, seedCopy & 0x1f);
            values.add(Long.valueOf((long) (Integer.rotateLeft(acc, 22) + mix ^ keyed) << 32 ^ acc & 0xffffffffL));
        }
        return values;
    }

    /**
     * Multiplies each of the first 32 values by (k + 1) / (|mix| + 1), where k is 0 to 127 taken
     * from the registers. The factor is always positive, so signs are kept, zero stays zero, and
     * NaN stays NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 407049992;
        int mix = reversed ^ 0x18431708;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        double[] out = new double[length];
        for (int pos = 0; pos < length; pos++) {
            // Casting the long bit pattern to int keeps only its low 32 bits. For example, 1.0 and
            // 2.0 both have a zero low word and feed the same bits here.
            int bits = (int) Double.doubleToLongBits(values[pos]);
            state += mix + state;
            for (int round = 0; round < 2; round++) {
                Integer.rotateRight(mix, bits & 0x1f);
                mix = seed ^ state;
            }
            mix ^= acc + state;
            int t = acc + (seed + state);
            for (int round = 0; round < 4; round++) {
                if (seed + t >= mix) {
                    state ^= t + bits ^ mix - t;
                } else {
                    state -= (state ^ round) - (Integer.bitCount(t) ^ state);
                }
            }
            acc = t + ((seed ^ mix) + (state << (state & 0x1f)));
            // Taking abs of mix as a double avoids the int case where Math.abs(Integer.MIN_VALUE)
            // stays negative; as a double it is 2147483648.0. The denominator is at least 1.
            // Example: value 3.0, k 1, mix -2 gives 3.0 * 2.0 / 3.0 = 2.0.
            out[pos] = values[pos] * (((Integer.rotateLeft(acc, 31) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Produces one character per input character over the first 64, so the output length equals
     * the capped input length. Null or empty text gives an empty string.
     */
    public String encodeText(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 407049812;
        int mix = bits ^ 0x18431654;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char c = text.charAt(pos);
            int t = (mix & 0x3b7 ^ (mix | state)) - (acc - state);
            int u = state - (((state | state) ^ state & 0x10e) - (acc >> (c & 0x1f)));
            int rounds = 2;
            do {
                u = (u ^ t + t) + t;
            } while (--rounds > 0);
            state = u + u;
            acc = Integer.rotateRight(t, seed & 0x1f);
            // The test is 0 < acc, so the first arm runs exactly when the rotated t is positive.
            if (t - t < acc) {
                state -= (acc ^ acc) + (state + state);
                mix = t + (c * acc ^ (acc + acc) * 955);
            } else {
                int seedCopy = seed;
                mix = t + ((acc + seedCopy) * 161 + (Integer.reverseBytes(seedCopy) ^ state));
            }
            // printable ASCII from 0x20 to 0x5f
            builder.append((char) (((Integer.rotateLeft(acc, 5) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns min(64, max(0, count)) longs. acc and mix carry from one element to the next, and
     * remaining counts down to 0 for the last element.
     */
    public List<Long> buildLongs(int count) {
        int keyed = seed ^ count;
        int reversed = Integer.reverseBytes(keyed);
        int acc = 407049335;
        int mix = reversed ^ 0x18431477;
        List<Long> values = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int remaining = limit - 1 - idx;
            for (int round = 0; round < 3; round++) {
                mix = keyed * keyed ^ (acc + keyed) * 13;
            }
            // Minus binds tighter than ^, so t is acc ^ ((keyed << ...) - (reverseBytes(acc) ^
            // keyed)).
            int t = acc ^ (keyed << (acc & 0x1f)) - (Integer.reverseBytes(acc) ^ keyed);
            int u = mix - (mix - keyed + (acc - mix)) ^ seed + t + (remaining ^ t);
            mix = u + (t & 0x2db ^ (t | u));
            acc = mix + keyed;
            values.add(Long.valueOf((long) (Integer.rotateLeft(acc, 13) + mix ^ keyed) << 32 ^ acc & 0xffffffffL));
        }
        return values;
    }

    /**
     * Scales each of the first 32 values by a positive factor (k + 1) / (|mix| + 1), with k in 0
     * to 127. Null gives an empty array, and mix carries from one element to the next.
     */
    public double[] scaleDoublesByBits(double[] values) {
        int state = seed;
        int mix = 0x18431584 ^ Integer.reverse(state);
        int pos = 0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        double[] out = new double[length];
        for (; pos < length; pos++) {
            // Only the low 32 bits of each double's bit pattern enter the mix. The sign and
            // exponent affect the output only through the final multiplication.
            int bits = (int) Double.doubleToLongBits(values[pos]);
            int t = mix - (state - seed) ^ mix + bits;
            for (int round = 0; round < 1; round++) {
                if ((seed ^ state) != mix) {
                    mix ^= Integer.reverse(mix) ^ t ^ (t + bits) * 323;
                } else {
                    t = ((state | t) ^ state & 0x395) - (t + mix);
                }
            }
            int u = (seed ^ t) + state * mix;
            out[pos] = values[pos] * (((Integer.rotateLeft(u, 11) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Reduces the first 32 longs to one packed long. Null or empty input returns a value that
     * depends on seed alone.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 407049808;
        int mix = reversed ^ 0x18431650;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int pos = 0; pos < length; pos++) {
            long value = values[pos];
            // Folds the high and low halves together by XOR, as Long.hashCode does. The shift
            // binds first. Example: 0x0000000100000002L folds to 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            int t = acc + (state + folded) * 647;
            acc = t ^ (t * folded ^ (t + t) * 251);
            int u = mix - seed * state;
            int rounds = 3;
            while (rounds-- > 0) {
                // The loop rotates acc by 2, 1, then 0. In the last pass the rotation equals acc,
                // so the comparison is false and the else arm runs.
                if (Integer.rotateLeft(acc, rounds & 0x1f) > acc) {
                    state += (seed ^ u) - (u + u) * 325;
                } else {
                    state -= acc * u - (state + rounds);
                }
            }
            mix = u - ((Integer.lowestOneBit(u) ^ acc) + ((folded | u) ^ u & 0x7b));
        }
        return (long) (Integer.rotateLeft(acc, 10) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 ints to one output int, carrying state, acc and mix forward. The
     * low five bits of each value set shift, which drives both the branch choice and a rotation.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 407049405;
        int mix = reversed ^ 0x184314bd;
        int pos = 0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] out = new int[length];
        for (; pos < length; pos++) {
            int value = values[pos];
            int t = state + (mix + state ^ (Integer.reverse(mix) ^ mix));
            state = t - (mix + t);
            int shift = value & 0x1f;
            // Parses as (acc >> shift) & 3. The arithmetic shift copies the sign bit, so a
            // negative acc fills the high bits with ones before the mask.
            int branch = acc >> shift & 3;
            if (branch == 0) {
                acc -= (Integer.reverseBytes(state) ^ state) - (state + state) * 441;
            } else if (branch == 1) {
                mix -= seed + state;
            } else {
                state += (state >>> shift) + (acc + mix);
            }
            acc += mix * acc - (mix - acc);
            int seedCopy = seed;
            int u = mix - ((state | seedCopy) ^ state & 0x97);
            // The test is false when u is 0 or the shift amount is 0. It is also false when
            // shifting leaves u's bits unchanged, as for -1 shifted by 0.
            if (u << (acc & 0x1f) != u) {
                mix = u + Integer.rotateLeft(state, shift);
                acc = (seed + mix) * 409 - (acc + acc);
            } else {
                mix = u + (acc >>> (seedCopy & 0x1f));
            }
            out[pos] = Integer.rotateLeft(acc, 31) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a positive factor (k + 1) / (|u| + 1), with k in 0 to
     * 127. Only acc is carried between elements.
     */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        Integer.bitCount(state);
        int pos = 0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        double[] out = new double[length];
        int acc = 407049705;
        for (; pos < length; pos++) {
            int bits = (int) Double.doubleToLongBits(values[pos]);
            int seedCopy = seed;
            int t = state - seedCopy;
            acc = acc - (t - bits) - (t + bits ^ (state + seedCopy) * 391);
            int u = t + seedCopy - Integer.rotateLeft(acc, bits & 0x1f);
            out[pos] = values[pos] * (((Integer.rotateLeft(acc, 7) - u ^ state) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0);
        }
        return out;
    }

    /**
     * Counts weighted hits in three buckets. The first 64 characters are read from last to first,
     * so for longer text the characters after index 63 are ignored, not the first ones.
     */
    public int[] countChars(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 407049870;
        int mix = reversed ^ 0x1843168e;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[3];
        for (int pos = 0; pos < limit; pos++) {
            char c = text.charAt(limit - 1 - pos);
            int t;
            // Parses as (mix - state) == state. The first arm runs only when mix is exactly twice
            // state in 32-bit arithmetic.
            if (mix - state == state) {
                t = state ^ ((c | state) ^ state & 0x2d0);
                acc -= mix * acc;
            } else {
                t = state ^ (c ^ state) - (acc >>> (state & 0x1f));
            }
            for (int round = 0; round < 4; round++) {
                if ((t ^ round) >= 8) {
                    acc -= mix ^ acc;
                } else {
                    acc ^= Integer.bitCount(round);
                }
            }
            mix += Integer.reverseBytes(mix) ^ acc;
            acc -= Integer.lowestOneBit(seed) ^ t ^ t - mix;
            state = t - (mix + acc);
            buckets[((Integer.rotateLeft(acc, 19) + mix ^ state) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return buckets;
    }

    public long combinePair(int first, int second) {
        int keyed = first ^ second ^ seed;
        int mix = Integer.bitCount(keyed) ^ 0x1843168c;
        int spread = keyed + (mix + keyed) * 377;
        if (spread - first < 5) {
            mix -= 407049868 >>> (spread & 0x1f) ^ spread + spread;
        }
        int shift = mix & 0x1f;
        int rotated = Integer.rotateRight(spread, shift);
        int t = rotated - (rotated >>> shift);
        // Taking abs after widening to long avoids int overflow: first = Integer.MIN_VALUE gives
        // 2147483648. Each magnitude gets at least 1 added, so both starting values are positive
        // and the first remainder never divides by zero.
        long x = Math.abs((long) first) + (spread & 0xff) + 1L;
        long y = Math.abs((long) second) + (t & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // Trace with x = 12 and y = 18. The steps give (18, 12), then (12, 6), then (6, 0).
            // The next step sees x = 0 and returns previous = 6, the greatest common divisor,
            // XORed with the mixed int.
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int expression is sign-extended to long before the XOR. A negative mixed
                // value therefore sets all upper 32 bits of the result.
                return previous ^ (spread ^ Integer.rotateLeft(t, 24) - mix);
            }
            y = previous % x;
        }
    }

    /**
     * A new MixHasher3 is made on each call. Its result is XORed with seed and then run through
     * four rounds and a final combination.
     */
    public int mixValue(int value) {
        int hashed = new MixHasher3().mixValue(value);
        int keyed = seed ^ hashed;
        int mix = Integer.bitCount(keyed) ^ 0x18431404;
        for (int round = 0; round < 4; round++) {
            // The rotated value is compared signed with 10. Any rotation with the top bit set is
            // negative and takes the else arm.
            if (Integer.rotateRight(keyed, seed & 0x1f) > 10) {
                keyed = keyed & 0x352 ^ (keyed | keyed);
            } else {
                mix = keyed - seed - Integer.rotateRight(mix, keyed & 0x1f);
            }
        }
        int t = mix - ((keyed + 407049220) * 907 + mix * hashed);
        int u = keyed ^ (0x18431404 ^ keyed);
        int w = 0x18431404 ^ (t + u) * 353;
        return Integer.rotateLeft(w, 3) ^ u ^ t - ((w + hashed) * 525 - (hashed + u));
    }

    /**
     * Returns a new array of up to 32 derived ints, sorted by the same insertion sort as
     * insertionSortInts. The argument array is only read.
     */
    public int[] sortIntsInPlace(int[] values, boolean descending) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x184315db;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] out = new int[length];
        for (int pos = 0; pos < length; pos++) {
            int value = values[pos];
            mix -= state * value + (mix >>> (mix & 0x1f));
            int t = state + ((state + state) * 557 - (407049691 - value));
            int u = t - (Integer.lowestOneBit(407049691) ^ t);
            int seedCopy = seed;
            // Minus binds tighter than &, so the branch is (u - seedCopy) & 3, a value from 0 to
            // 3. Values 2 and 3 both take the last arm.
            int branch = u - seedCopy & 3;
            if (branch == 0) {
                u -= u ^ mix ^ (mix ^ mix);
            } else if (branch == 1) {
                int rotated = Integer.rotateLeft(407049691, value & 0x1f);
                mix = mix << (seed & 0x1f) ^ rotated;
            } else {
                mix ^= mix >> (seedCopy & 0x1f);
            }
            int w = (u | 0x184315db) ^ 0x1c1 ^ seed + u;
            for (int round = 0; round < 2; round++) {}
            state = w * mix ^ w + 407049691;
            out[pos] = Integer.rotateLeft(407049691, 11) ^ state ^ mix;
        }
        for (int pos = 1; pos < length; pos++) {
            int current = out[pos];
            int j;
            for (j = pos - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Like combinePair, this runs Euclid's algorithm on two adjusted magnitudes. Here spread and t
     * come from a different mix, and the final term also mixes in tail.
     */
    public long combineHash(int first, int second) {
        int keyed = first ^ second ^ seed;
        int mix = Integer.bitCount(keyed) ^ 0x1843149d;
        int branch = keyed + mix & 3;
        if (branch == 0) {
            mix += (keyed + first) * 641 - (Integer.lowestOneBit(mix) ^ keyed);
        } else if (branch == 1) {
            keyed += 407049373 * keyed - (mix + 407049373) * 287;
        } else {
            keyed -= keyed ^ mix;
        }
        int[] shifts = new int[2];
        int t = 407049373 + (keyed + 407049373 ^ mix + mix);
        int u = Integer.bitCount(t) ^ mix ^ Integer.rotateLeft(mix, mix & 0x1f);
        int w = u ^ (u + u) * 957 - (mix - seed);
        shifts[0] = t >> (w & 0x1f);
        shifts[1] = t ^ t;
        for (int idx = 0; idx < 2; idx++) {
            mix = (mix >> (shifts[idx] & 0x1f)) + ((mix | w) ^ mix & 0x231);
        }
        int spread = w - (mix + mix);
        int tail = mix ^ (Integer.lowestOneBit(t) ^ mix);
        // Both magnitudes are at least 1, so the loop starts with positive values and ends with
        // their greatest common divisor in previous.
        long x = Math.abs((long) first) + (spread & 0xff) + 1L;
        long y = Math.abs((long) second) + (t & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int term is sign-extended to long before being XORed with the divisor.
                return previous ^ (spread ^ Integer.rotateLeft(t, 18) - tail);
            }
            y = previous % x;
        }
    }

    /**
     * Builds a new map in the source map's iteration order. Keys become prefix + key text + an
     * unpadded hex suffix from the registers, and values become their String.valueOf text, so null
     * keys or values become "null". A null map gives an empty map, and a null prefix counts as "".
     */
    public Map<String, String> prefixMapKeysSalted(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 407049160;
        int mix = reversed ^ 0x184313c8;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            // The key text's hashCode steers both the rotation and the acc update. Equal key texts
            // at different positions still differ because the registers carry over.
            int hash = name.hashCode();
            if (seed + mix != 25) {
                mix -= (mix + mix) * 433 + ((acc | acc) ^ acc & 0x258);
            } else {
                state -= (mix ^ state) + (state + 1);
            }
            int t = state - Integer.rotateLeft(acc, hash & 0x1f);
            for (int round = 0; round < 1; round++) {
                if (acc * mix == mix) {
                    acc ^= Integer.rotateLeft(acc, seed & 0x1f) + t * hash;
                } else {
                    mix -= t + acc;
                }
            }
            int u = Integer.reverseBytes(acc) ^ mix;
            int seedCopy = seed;
            int w = t + (u - (acc + seedCopy) * 489) + Integer.rotateLeft(mix, seedCopy & 0x1f);
            acc += acc >>> (seed & 0x1f) ^ (mix + w) * 969;
            state = w + Integer.rotateLeft(w, mix & 0x1f);
            // toHexString treats the int as unsigned and drops leading zeros: -1 gives "ffffffff"
            // and 26 gives "1a". If two entries build the same key, the later value replaces the
            // earlier one, and the LinkedHashMap keeps the first position.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 4) - mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * mix is set once, and each entry's t and u read only seed, mix and constants. Every entry in
     * a call therefore gets the same hex suffix. Distinct key texts stay distinct, while a null
     * key and a "null" key would collide.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int mix = Integer.bitCount(seed) ^ 0x18431658;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int t = Integer.rotateRight(407049816, seed & 0x1f) + Integer.rotateLeft(407049816, seed & 0x1f);
            int u = t ^ seed + t;
            int rounds = 4;
            while (rounds-- > 0) {
                u += (Integer.highestOneBit(mix) ^ mix) <= 6 ? u + u ^ Integer.rotateLeft(407049816, 24)
                        : mix + rounds - (407049816 << (rounds & 0x1f));
            }
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(407049816, 13) - mix ^ u),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Spreads one weighted hit per character read, up to 64, over four buckets. Weights run from 1
     * to 4, and the index is the sign-cleared hash modulo 4.
     */
    public int[] tallyChars(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 407049238;
        int mix = reversed ^ 0x18431416;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[4];
        for (int pos = 0; pos < limit; pos++) {
            text.charAt(pos);
            for (int round = 0; round < 2; round++) {
                mix -= acc - acc;
            }
            mix = (Integer.bitCount(mix) ^ acc) - ((mix | state) ^ state & 0x68) - (Integer.rotateRight(acc, acc & 0x1f) - (acc + acc))
                    - (state + acc) * 977;
            acc = acc + (mix * mix - Integer.rotateLeft(state, state & 0x1f)) - mix * state;
            int rounds = 1;
            while (rounds-- > 0) {
                if ((Integer.lowestOneBit(seed) ^ acc) < 8) {
                    state += (acc + acc) * 297;
                } else {
                    mix += (mix + state) * 327 ^ (mix ^ rounds);
                }
            }
            // With four buckets, the masked remainder by 4 equals the hash's low two bits.
            buckets[((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Reduces up to 16 rows of up to 16 cells each to one packed long. Null and empty rows leave
     * the registers untouched, rows may have different lengths, and a null matrix returns a value
     * from seed alone.
     */
    public long hashMatrix(int[][] rows) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 407049240;
        int mix = reversed ^ 0x18431418;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                // cells are read from the end of the row backwards
                for (int col = 0; col < width; col++) {
                    int value = rows[row][width - 1 - col];
                    int t = acc ^ acc + value;
                    int seedCopy = seed;
                    int u = t - (t - seedCopy ^ state - 1);
                    int w = (u >> (seedCopy & 0x1f)) + (state ^ Integer.reverse(value));
                    acc = w + w ^ u + (u + mix) * 263;
                    // Addition binds tighter than &, so this is (acc + acc) & 3, where doubling
                    // clears the low bit before masking.
                    int branch = acc + acc & 3;
                    switch (branch) {
                        case 0:
                            mix += (seed + mix) * 75 ^ (value + acc) * 893;
                            break;
                        case 1:
                            w += w ^ w;
                            break;
                        case 2:
                            acc -= (seed | acc) ^ acc & 0x311;
                            break;
                        case 3:
                            acc += w >> (mix & 0x1f);
                            break;
                        default:
                            w -= (w + acc) * 827 - (seed + w);
                            break;
                    }
                    state = (mix + w) * 569 ^ w;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 8) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Spreads weighted hits, 1 to 4 each, over seven buckets, with one hit per character position
     * in the first 64. The index is the sign-cleared hash modulo 7.
     */
    public int[] tallyCharsReversed(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 407050074;
        int mix = reversed ^ 0x1843175a;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[7];
        for (int pos = 0; pos < limit; pos++) {
            text.charAt(limit - 1 - pos);
            int[] terms = new int[4];
            int t = acc + ((seed ^ state) + Integer.rotateRight(state, state & 0x1f));
            terms[0] = (state + t) * 17;
            terms[1] = mix ^ state;
            terms[2] = Integer.reverse(seed) ^ t;
            terms[3] = Integer.rotateRight(t, mix & 0x1f);
            for (int idx = 0; idx < 4; idx++) {
                mix = (t | t) ^ t & 0x272 ^ state - terms[idx];
            }
            if (seed + state < t) {
                t += Integer.rotateRight(mix, t & 0x1f);
            } else {
                mix += t - state ^ t << 1;
            }
            int u = t + state;
            int seedCopy = seed;
            state += u + state * seedCopy;
            acc = t - (((mix | seedCopy) ^ mix & 0x101) + (mix + t));
            buckets[((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces one character from 32 to 95 per input character over the first 64. mix takes in
     * each character through u, so later output depends on earlier characters.
     */
    public String scrambleText(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 407049729;
        int mix = bits ^ 0x18431601;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char c = text.charAt(pos);
            int t = state ^ (Integer.rotateLeft(acc, mix & 0x1f) ^ acc - c);
            state = t - (acc + t ^ (Integer.bitCount(t) ^ acc));
            for (int round = 0; round < 2; round++) {
                if (((state | acc) ^ state & 0x14e) <= 29) {
                    mix ^= acc << (seed & 0x1f);
                } else {
                    state -= (Integer.reverseBytes(seed) ^ mix) + (mix - mix);
                }
            }
            for (int round = 0; round < 1; round++) {
                int seedCopy = seed;
                state = (state - mix * seedCopy) * mix - seedCopy * acc;
            }
            int u = mix + c;
            acc += Integer.rotateRight(state, c & 0x1f) ^ u;
            mix ^= acc - acc ^ u * 465;
            builder.append((char) (((Integer.rotateLeft(acc, 3) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Counts the first 32 items under keys made of the trimmed text plus a hex suffix from 0 to 1f
     * taken from the registers. A null item counts under an empty text plus a suffix. The map
     * keeps first-occurrence order.
     */
    public Map<String, Integer> countTrimmedKeys(String[] items) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 407049974;
        int mix = bits ^ 0x184316f6;
        int length = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int pos = 0; pos < length; pos++) {
            String item = items[pos];
            // A null item contributes hash 0 instead of throwing.
            int hash = item == null ? 0 : item.hashCode();
            int t = mix ^ ((seed + mix) * 579 ^ state + mix);
            int u = acc + t - (t + t) * 231;
            acc = u + (hash + t + (state + u));
            Integer.rotateRight(state, state & 0x1f);
            Integer.bitCount(state);
            for (int round = 0; round < 3; round++) {
                state = (acc + t) * 833;
            }
            mix = (acc ^ acc) - (acc >> (state & 0x1f));
            state = (state | mix) ^ mix & 0x3d1;
            String current = items[pos];
            // The same text can land under different keys at different positions, since the suffix
            // follows the registers. Different texts can also merge: "a" with suffix "1f" and "a1"
            // with suffix "f" both give "a1f".
            String key = (current == null ? "" : current.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 0x1f);
            // Get-then-put merges repeats: a key seen twice ends with count 2.
            Integer previous = counts.get(key);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Reduces the first 32 longs to one packed long. A null or empty array skips the loop, so the
     * result then comes from seed alone.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x18431685;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int pos = 0; pos < length; pos++) {
            long value = values[pos];
            for (int round = 0; round < 1; round++) {
                if (((seed | mix) ^ mix & 0x2a2) >= 407049861) {
                    state -= (mix | mix) ^ mix & 0x3ae;
                } else {
                    state = 0;
                }
            }
            int t = state ^ state;
            int u = state >>> (t & 0x1f);
            mix = t ^ 407049861 + u;
            Integer.rotateRight(u, mix & 0x1f);
            for (int round = 0; round < 3; round++) {
                mix += (Integer.reverse(u) ^ mix) - (Integer.reverse(407049861) ^ mix);
            }
            state = u + (mix - u);
        }
        return (long) (Integer.rotateLeft(407049861, 5) ^ state ^ mix) << 32 ^ 407049861 & 0xffffffffL;
    }

    /**
     * Counts the first 32 items under keys of trimmed text plus a 0 to 1f hex suffix. It has the
     * same null handling and merge rule as countTrimmedKeys, but a different register update.
     */
    public Map<String, Integer> countTaggedStrings(String[] items) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 407049390;
        int mix = reversed ^ 0x184314ae;
        int length = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int pos = 0; pos < length; pos++) {
            String item = items[pos];
            int hash = item == null ? 0 : item.hashCode();
            int[] terms = new int[4];
            acc ^= Integer.bitCount(state);
            int seedCopy = seed;
            state = acc - hash ^ mix + seedCopy ^ mix >>> (mix & 0x1f);
            terms[0] = Integer.rotateLeft(acc, seedCopy & 0x1f);
            int seedLater = seed;
            terms[1] = state ^ seedLater;
            terms[2] = mix - seedLater;
            terms[3] = state - acc;
            for (int idx = 0; idx < 4; idx++) {
                mix = (mix ^ acc) - ((terms[idx] | acc) ^ acc & 0x228);
            }
            int rounds = 3;
            // The body runs three times and sees rounds as 2, 1, then 0 in the comparison and in
            // the else arm.
            while (rounds-- > 0) {
                if (mix - rounds >= 27) {
                    mix *= mix;
                } else {
                    state ^= (mix + mix) * 263 - (acc + rounds);
                }
            }
            String current = items[pos];
            String key = (current == null ? "" : current.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 12) ^ state ^ mix) & 0x1f);
            Integer previous = counts.get(key);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces that rejoin to the capped
     * text. Null or empty text gives an empty array.
     */
    public String[] splitSegments(String text) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x1843140d;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char c = text.charAt(pos);
            int t = mix + (Integer.lowestOneBit(407049229) ^ 0x1843140d ^ ((state | 0x1843140d) ^ state & 0x1af));
            for (int round = 0; round < 2; round++) {
                state = t * t - Integer.rotateLeft(t, seed & 0x1f);
            }
            int shift = t & 0x1f;
            state ^= 407049229 << shift;
            mix = Integer.rotateLeft(t, c & 0x1f) + Integer.rotateRight(407049229, shift)
                    + (Integer.rotateRight(407049229, state & 0x1f) + (407049229 + state) * 555);
            builder.append(c);
            // Mask 5 is binary 101, so a split happens only when bits 0 and 2 of the value are
            // both zero. A value ending in binary 010 splits; one ending in 011 does not.
            if (((Integer.rotateLeft(407049229, 2) - mix ^ state) & 5) == 0) {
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
     * Returns the index among the first 32 values at which the register code equals target, or -1
     * if none matches or the array is null or empty. target also seeds keyed, so the codes
     * compared change with target.
     */
    public int indexOfTag(int[] values, int target) {
        int keyed = seed ^ target;
        int reversed = Integer.reverseBytes(keyed);
        int acc = 407049917;
        int mix = reversed ^ 0x184316bd;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int pos = 0; pos < length; pos++) {
            int value = values[pos];
            int t = Integer.reverse(seed) ^ mix;
            int shift = acc & 0x1f;
            int u = keyed - (t + Integer.rotateRight(mix, shift));
            acc ^= Integer.rotateLeft(acc, shift) + (acc ^ mix);
            mix ^= u * acc + Integer.rotateLeft(acc, acc & 0x1f);
            int w = mix + value;
            // The low two bits of mix + value pick one of four updates. The final arm covers both
            // 3 and any other value.
            int branch = w & 3;
            if (branch == 0) {
                u -= (mix | mix) ^ mix & 0x213;
            } else if (branch == 1) {
                u = u * value - (u ^ Integer.highestOneBit(u));
            } else if (branch == 2) {
                acc -= (seed + u) * 387 + ((mix | u) ^ mix & 0x32f);
            } else {
                acc ^= ((u | mix) ^ u & 0x130) + (Integer.reverse(acc) ^ mix);
            }
            keyed = (u - (value ^ acc ^ acc >> (value & 0x1f)) >>> (mix & 0x1f)) + w * 603;
            // the last matching position wins
            if ((Integer.rotateLeft(acc, 13) ^ keyed ^ mix) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Produces one character from 32 to 95 per input character over the first 64. Null gives an
     * empty string.
     */
    public String obscureText(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 407049222;
        int mix = bits ^ 0x18431406;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char c = text.charAt(pos);
            int t = acc - (mix ^ state);
            int u = mix ^ ((mix | state) ^ mix & 0x36a);
            for (int round = 0; round < 3; round++) {
                // The product may overflow before the signed comparison with t. The arm taken in
                // each of the three rounds follows the wrapped value.
                if ((t + state) * 639 < t) {
                    state -= (state ^ c) - (seed ^ state);
                } else {
                    t = (Integer.bitCount(state) ^ u) + Integer.rotateLeft(t, seed & 0x1f);
                }
            }
            int w = t - (Integer.reverseBytes(c) ^ state);
            mix = (Integer.reverseBytes(c) ^ w) - (u + w) * 263;
            int branch = Integer.rotateRight(w, seed & 0x1f) & 3;
            if (branch == 0) {
                state = w >> (state & 0x1f) ^ c * state;
            } else if (branch == 1) {
                mix ^= c * mix;
            } else {
                state += Integer.rotateLeft(w, w & 0x1f);
            }
            acc = w ^ (w + state) * 301 + (w ^ w);
            // Like the other text methods, the low six bits plus 32 keep the output character
            // between 32 and 95.
            builder.append((char) (((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Combines two ints with no loop over data. Three rounds fold the bit-reversal of first into
     * acc, then acc and mix give the result.
     */
    public int blendPair(int first, int second) {
        int keyed = second ^ first ^ seed;
        int reversed = Integer.reverse(keyed);
        int acc = 407049119;
        int mix = reversed ^ 0x1843139f;
        for (int round = 0; round < 3; round++) {
            acc += Integer.rotateLeft(acc, keyed & 0x1f) - (Integer.reverse(first) ^ acc);
            mix = acc - keyed;
        }
        int t = keyed ^ keyed;
        int u = mix ^ acc;
        int shift = t & 0x1f;
        int w = u - ((u >> shift) + ((u | t) ^ u & 0xfd));
        if (t * t < t) {
            t = (first + w) * 703 - (acc + w);
        } else {
            acc -= w << shift;
        }
        return Integer.rotateLeft(acc, 10) - w ^ t;
    }

    /**
     * Scrambles one int. The branch compares (keyed + keyed) * 27 with value in signed 32-bit
     * arithmetic, so overflow of that product can decide which arm runs.
     */
    public int scrambleInt(int value) {
        int keyed = seed ^ value;
        Integer.reverseBytes(keyed);
        int t = (keyed + value) * 593;
        int shift = value & 0x1f;
        int u = t - Integer.rotateRight(t, shift);
        int acc = 407050097;
        if ((keyed + keyed) * 27 > value) {
            keyed = keyed + (seed * 407050097 - (keyed + u) * 425) + (u + 407050097) * 585;
        } else {
            acc = 0x18431771 ^ (Integer.rotateRight(keyed, 17) ^ seed + keyed);
        }
        int[] terms = new int[3];
        int keyedShift = keyed & 0x1f;
        terms[0] = acc << keyedShift;
        terms[1] = value * acc;
        terms[2] = acc << shift;
        for (int idx = 0; idx < 3; idx++) {
            // Each pass reads the acc written by the previous pass, so the three terms are folded
            // in order.
            acc = (acc & 0x86 ^ (terms[idx] | acc)) + (keyed << keyedShift);
        }
        int seedCopy = seed;
        int w = u + (u + acc + (keyed >> (seedCopy & 0x1f)));
        int folded = w - w - (w & 0x26d ^ (w | w));
        return keyed ^ Integer.rotateLeft(acc, 24) + (folded - (folded - seedCopy));
    }

    /**
     * Returns the last index among the first 32 values whose register code equals target. It
     * returns -1 when there is no match or the array is null or empty.
     */
    public int indexOfMark(int[] values, int target) {
        int keyed = seed ^ target;
        int reversed = Integer.reverse(keyed);
        int acc = 407049548;
        int mix = reversed ^ 0x1843154c;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int pos = 0; pos < length; pos++) {
            int value = values[pos];
            for (int round = 0; round < 4; round++) {
                if (keyed + acc <= acc) {
                    acc = Integer.rotateRight(acc, seed & 0x1f);
                } else {
                    acc += seed * mix;
                }
            }
            keyed ^= acc - mix;
            acc = acc + Integer.rotateLeft(mix, keyed & 0x1f) + (mix >>> (seed & 0x1f));
            if ((Integer.rotateLeft(acc, 15) ^ keyed ^ mix) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Groups derived values into buckets 0 to 11, visiting the first 32 values from last to first.
     * Each list follows that visiting order, and the map lists buckets in the order they are first
     * hit. The stored numbers are value ^ t, not the originals.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        Integer.bitCount(state);
        int pos = 0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        int acc = 407049983;
        for (; pos < length; pos++) {
            // length - 1 - pos walks the capped prefix backwards. For a 40-element array, index 31
            // is read first and index 0 last.
            int value = values[length - 1 - pos];
            int seedCopy = seed;
            int t = (state + seedCopy) * 643 - (state ^ state);
            if ((acc ^ value) < t) {
                t -= (seedCopy ^ state) - (Integer.highestOneBit(state) ^ t);
                acc += (acc ^ t) + Integer.rotateLeft(acc, t & 0x1f);
            } else {
                acc -= Integer.rotateRight(t, value & 0x1f) - ((acc | t) ^ acc & 0xe9);
            }
            state = state - (t - state - (Integer.bitCount(t) ^ state)) - ((acc | value) ^ acc & 0x1e9);
            // Clearing the sign bit keeps the remainder between 0 and 11.
            int bucket = ((Integer.rotateLeft(acc, 11) ^ state ^ t) & 0x7fffffff) % 12;
            // Creates a bucket's list the first time it is hit, so only buckets that received a
            // value appear in the map.
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(Integer.valueOf(value ^ t));
        }
        return groups;
    }

    /**
     * Maps each of the first 32 bytes to one byte, with key and seed folded into keyed. keyed and
     * acc carry forward, so each output can depend on all earlier bytes. Null gives an empty
     * array.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int keyed = key ^ seed;
        Integer.reverseBytes(keyed);
        int pos = 0;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        int acc = 407049560;
        for (; pos < length; pos++) {
            byte b = data[pos];
            int t = Integer.highestOneBit(acc) ^ acc;
            for (int round = 0; round < 2; round++) {
                int u = Integer.reverseBytes(seed) ^ t;
                keyed = Integer.rotateLeft(keyed, t & 0x1f) ^ u;
                acc += t - seed ^ t << (keyed & 0x1f);
            }
            int w = t - (keyed - seed) - (b * keyed + (Integer.lowestOneBit(keyed) ^ acc));
            acc ^= (w << (w & 0x1f)) + (keyed >> (seed & 0x1f));
            keyed ^= acc + acc ^ (acc ^ keyed);
            // The cast keeps the low 8 bits, so output bytes may be negative.
            out[pos] = (byte) (Integer.rotateLeft(acc, 25) - w ^ keyed);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 values whose code equals target, or -1 if none
     * matches. Each value enters the mix through the four inner rounds.
     */
    public int indexOfCode(int[] values, int target) {
        int keyed = seed ^ target;
        int bits = Integer.bitCount(keyed);
        int acc = 407049483;
        int mix = bits ^ 0x1843150b;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int pos = 0; pos < length; pos++) {
            int value = values[pos];
            int t = (Integer.lowestOneBit(mix) ^ acc) - (keyed - acc);
            for (int round = 0; round < 4; round++) {
                mix = (mix + keyed) * 855 ^ ((keyed | value) ^ keyed & 0x232);
                int shift = mix & 0x1f;
                keyed ^= Integer.rotateRight(t, shift) + Integer.rotateLeft(mix, shift);
            }
            keyed += (t + mix) * 859 ^ seed + keyed;
            acc = t - (t >> (keyed & 0x1f));
            for (int round = 0; round < 2; round++) {
                mix ^= keyed * mix;
                keyed -= seed * mix - (mix + mix);
            }
            if ((Integer.rotateLeft(acc, 5) + mix ^ keyed) == target) {
                found = pos;
            }
        }
        return found;
    }
}
