/*
 * Derives deterministic, seed-dependent results from ints, longs, doubles, bytes, strings, string
 * arrays and string maps. Each public method is independent. It starts its own locals from the
 * public seed field and fixed constants, then runs a mixing loop over at most 32 elements or 64
 * characters. From that running state it builds a value, an array, chunks of the input, histogram
 * counts, grouped buckets, a sorted array or a re-keyed map. No method writes seed or any other
 * field, so calls need no particular order, and equal inputs with an equal seed give equal
 * outputs.
 */
package app.hash138;

import app.hash40.MixHasher2;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class IntMixer {
    /**
     * Every method reads this value as its starting state and none assigns it. Changing it
     * therefore changes the output of all later calls, on every method, for this instance.
     */
    public int seed = 573682;
    public final long baseValue;

    public IntMixer() {
        baseValue = 456447273L;
    }

    /**
     * Maps each of the first 32 values to one output int. State, acc and mix carry from element to
     * element, so an output depends on the values before it as well as on its own value. A null or
     * empty array yields an empty array.
     */
    public int[] mixInts(int[] data) {
        int state = seed;
        int acc = 456447948;
        int mix = Integer.reverseBytes(state) ^ 0x1b34d7cc;
        // Input is truncated rather than rejected: a 40-element array gives 32 outputs, and
        // elements past index 31 are never read.
        int count = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int value = data[pos];
            // Multiplication binds tighter than XOR, so this is acc + ((acc * value) ^ (seed *
            // mix)) plus the rotation. All int arithmetic wraps on overflow.
            int next = acc + (acc * value ^ seed * mix) + Integer.rotateRight(state, state & 0x1f);
            // & binds before ^, so the test is ((state | value) ^ (state & 0x260)) >= value, a
            // signed comparison. When it holds, mix gets an extra update for this element.
            if (((state | value) ^ state & 0x260) >= value) {
                acc = next ^ (mix ^ state);
                mix += (Integer.reverseBytes(mix) ^ state) + (mix << (value & 0x1f));
            } else {
                acc = next ^ Integer.reverseBytes(next);
            }
            mix += Integer.highestOneBit(seed) ^ state;
            state = (state | mix) ^ mix & 0x42;
            // Subtraction binds tighter than XOR, so the output is (rotateLeft(acc, 12) - mix) ^
            // state.
            out[pos] = Integer.rotateLeft(acc, 12) - mix ^ state;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters of s into consecutive chunks, with boundaries chosen by the
     * running state. Concatenating the list gives back that prefix exactly. Null counts as empty
     * and gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int acc = 0x1b34d66b ^ Integer.reverse(state);
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < count; pos++) {
            char ch = s.charAt(pos);
            int current = seed;
            int mix = acc - current;
            // acc | acc is acc, so the line is (acc & 0x390) ^ acc, which clears the bits of 0x390
            // in acc.
            acc = acc & 0x390 ^ (acc | acc);
            state ^= current;
            // >>> binds before &, so mode is the two bits of mix found at the offset given by the
            // low five bits of acc. Its value is always 0 to 3.
            int mode = mix >>> (acc & 0x1f) & 3;
            switch (mode) {
                case 0:
                    mix += state;
                    break;
                case 1:
                    mix += state >>> (ch & 0x1f) ^ (Integer.reverseBytes(ch) ^ state);
                    break;
                case 2:
                    state += (acc | state) ^ acc & 0x20c;
                    break;
                case 3:
                    state += (current + mix) * 949;
                    break;
                default:
                    state ^= mix - current;
            }
            for (int round = 2; round > 0; round--) {
                // Under wrapping int addition, acc + state != state holds exactly when acc is
                // non-zero.
                if (acc + state != state) {
                    acc = Integer.rotateLeft(acc, acc & 0x1f) + (seed + mix) * 5;
                } else {
                    state ^= mix - mix;
                }
            }
            // The character is appended before the boundary test, so every chunk holds at least
            // one character. A chunk closes when the low three bits of the mixed value are all
            // zero.
            sb.append(ch);
            if (((Integer.rotateLeft(mix, 8) + acc ^ state) & 7) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the trailing partial chunk. The length check keeps empty strings out of the list.
        if (sb.length() > 0) {
            res.add(sb.toString());
        }
        return res;
    }

    /**
     * Follows the same chunking contract as splitChunks, with its own mixing, a four-way mode and
     * a two-bit boundary test. The result is an array rather than a list.
     */
    public String[] splitChunksArray(String s) {
        int state = seed;
        int acc = 456448059;
        int mix = Integer.reverseBytes(state) ^ 0x1b34d83b;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < count; pos++) {
            char ch = s.charAt(pos);
            int current = seed;
            acc -= mix + current;
            // + binds before &, so mode is the low two bits of acc + current. The value 3 is
            // handled by the default branch.
            int mode = acc + current & 3;
            switch (mode) {
                case 0:
                    mix ^= (acc | mix) ^ acc & 0x28;
                    break;
                case 1:
                    state = Integer.rotateRight(state, current & 0x1f) ^ acc - state;
                    break;
                case 2:
                    mix += Integer.rotateLeft(state, current & 0x1f) + Integer.rotateRight(state, seed & 0x1f);
                    break;
                default:
                    mix ^= mix >>> (state & 0x1f);
            }
            // Subtraction binds tighter than ^ and |, so the right-hand term is (mix & 0x285) ^
            // (mix | acc). The shift of acc uses the low five bits of the character.
            mix = (acc >> (ch & 0x1f)) - (mix & 0x285 ^ (mix | acc));
            int t = state - (state ^ acc);
            state = t ^ (Integer.bitCount(seed) ^ mix ^ t - acc);
            for (int round = 0; round < 4; round++) {
                // The comparison is signed and done after wrapping subtraction. Each of the four
                // rounds either lowers acc or shifts mix right arithmetically by the round number,
                // 0 to 3.
                if (mix - state < acc) {
                    acc -= (state + mix) * 771 - (Integer.lowestOneBit(mix) ^ mix);
                } else {
                    mix -= mix >> (round & 0x1f);
                }
            }
            sb.append(ch);
            // A chunk closes when the low two bits of the mixed value are zero.
            if (((Integer.rotateLeft(acc, 2) + mix ^ state) & 3) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        // Sizing the target array to list.size() lets toArray fill and return it directly.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Builds one output character per input character over the first 64 characters of s, read from
     * last to first. Each output character is the low six bits of the mixed value plus 32, so it
     * lies between space (32) and underscore (95).
     */
    public String reverseMixString(String s) {
        int state = seed;
        int acc = 456447432;
        int mix = Integer.reverse(state) ^ 0x1b34d5c8;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < count; pos++) {
            // The index count - 1 - pos runs from count - 1 down to 0, so for "abc" the characters
            // are visited as c, b, a.
            char ch = s.charAt(count - 1 - pos);
            // (mix | mix) is mix, so the inner term reduces to mix ^ (mix & 0x63). State enters
            // the value t once, before the per-character updates.
            int t = state + (acc ^ mix ^ ((mix | mix) ^ mix & 0x63));
            Integer.rotateRight(acc, acc & 0x1f);
            for (int round = 0; round < 3; round++) {
                // acc stays fixed inside this loop, so each of the three rounds subtracts from mix
                // using the same acc but the updated mix.
                mix -= (acc | mix) ^ acc & 0x29f;
            }
            // & binds before ^: mode is the low two bits of (acc & 0x24a) ^ (acc | t). Values 2
            // and 3 both take the default branch.
            int mode = (acc & 0x24a ^ (acc | t)) & 3;
            switch (mode) {
                case 0:
                    mix ^= mix * ch;
                    break;
                case 1:
                    Integer.rotateRight(mix, seed & 0x1f);
                    break;
                default:
                    mix = t - ch - ((seed | t) ^ t & 0x2c9);
            }
            state = t ^ (Integer.reverse(ch) ^ mix);
            acc = (mix + mix) * 677;
            // Example: if the masked low six bits are 33, the appended character is 65, 'A'. A
            // masked value of 0 gives a space and 63 gives '_'.
            sb.append((char) (((Integer.rotateLeft(acc, 21) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one int per input int, up to 32. State, acc and mix carry across elements, so
     * reordering the input changes the outputs in general. A null array gives an empty result.
     */
    public int[] scrambleInts(int[] data) {
        int state = seed;
        int acc = 456447846;
        int mix = Integer.bitCount(state) ^ 0x1b34d766;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int[] res = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int value = data[pos];
            // * binds before +, so t is (bitCount(state) ^ state) + (state * mix).
            int t = (Integer.bitCount(state) ^ state) + state * mix;
            acc = (acc | t) ^ acc & 0xef;
            // + binds before ^, so u is ((t << shift) + (seed + t)) ^ t. The shift distance is the
            // low five bits of value.
            int u = (t << (value & 0x1f)) + (seed + t) ^ t;
            // - binds before ^, so w is u ^ (rotateRight(u, ...) - (reverseBytes(value) ^ acc)).
            int w = u ^ Integer.rotateRight(u, acc & 0x1f) - (Integer.reverseBytes(value) ^ acc);
            // round takes the values 1 then 0, so acc is reduced by mix + 1 and then by mix.
            for (int round = 1; round >= 0; round--) {
                w -= (mix | value) ^ mix & 0x3e;
                acc -= mix + round;
            }
            state = w + (Integer.reverseBytes(value) ^ mix);
            // Four rounds feed state and acc into each other. The left shift of acc is by the
            // round number, 0 to 3.
            for (int round = 0; round < 4; round++) {
                state += (mix | acc) ^ mix & 0x14a;
                acc = Integer.rotateRight(mix, state & 0x1f) - (acc << (round & 0x1f));
            }
            // + binds before ^: the output is (rotateLeft(acc, 15) + mix) ^ state.
            res[pos] = Integer.rotateLeft(acc, 15) + mix ^ state;
        }
        return res;
    }

    /**
     * Maps up to 32 ints to outputs of the same count, carrying state, acc and mix across
     * elements.
     */
    public int[] mixArray(int[] data) {
        int state = seed;
        int acc = 456447735;
        int mix = Integer.reverse(state) ^ 0x1b34d6f7;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int value = data[pos];
            int t = state ^ (seed ^ acc);
            // Parsed as (t & 0xfc) ^ (t | acc) ^ (t + t), because & and + bind tighter than ^.
            state = t & 0xfc ^ (t | acc) ^ t + t;
            acc -= acc ^ state;
            for (int round = 0; round < 2; round++) {
                // The comparison is signed. When the rotated acc exceeds 31, state absorbs value;
                // otherwise mix is reset from acc and the round index.
                if (Integer.rotateLeft(acc, mix & 0x1f) > 31) {
                    state += acc ^ value ^ seed + state;
                } else {
                    mix = (acc + round) * 861;
                }
            }
            out[pos] = Integer.rotateLeft(acc, 15) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs: a negative count gives an empty list and 100 gives
     * 64. count is also XORed into the starting state, so lists for different counts generally
     * differ from the first element.
     */
    public List<Long> generateLongs(int count) {
        int state = seed ^ count;
        int acc = 456448175;
        int mix = Integer.reverseBytes(state) ^ 0x1b34d8af;
        List<Long> res = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int pos = 0; pos < limit; pos++) {
            // (acc | acc) is acc. The precedence gives acc ^ (acc ^ (acc & 0x1bd) ^ ((acc + mix) *
            // 593)).
            int t = acc ^ ((acc | acc) ^ acc & 0x1bd ^ (acc + mix) * 593);
            acc = t + (mix + state + Integer.rotateRight(mix, t & 0x1f));
            for (int round = 0; round < 4; round++) {
                // Each of the four rounds either subtracts from acc, when acc rotated by the low
                // five bits of seed equals mix, or replaces acc with (mix + mix) * 337.
                if (Integer.rotateRight(acc, seed & 0x1f) == mix) {
                    acc -= mix >>> (pos & 0x1f) ^ Integer.rotateLeft(acc, acc & 0x1f);
                } else {
                    acc = (mix + mix) * 337;
                }
            }
            // pos enters state here, so identical carried state still yields different values at
            // different positions.
            state -= (Integer.lowestOneBit(seed) ^ acc) - (acc - pos);
            for (int round = 0; round < 2; round++) {
                state ^= ((mix | state) ^ mix & 0xa0) + (mix ^ Integer.highestOneBit(acc));
                mix = state << (acc & 0x1f) ^ (Integer.reverse(acc) ^ state);
            }
            // Packs two ints into a long. The high half is (rotateLeft(acc, 31) - mix) ^ state
            // shifted left by 32. The low half is acc masked with 0xffffffffL, so acc's sign is
            // not extended into the high half.
            res.add(Long.valueOf((long) (Integer.rotateLeft(acc, 31) - mix ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return res;
    }

    /**
     * Combines two ints and seed into one int in a fixed number of steps. first alone picks the
     * branch and a rotation distance, so swapping the arguments can change the result even though
     * the starting state is symmetric.
     */
    public int combineInts(int first, int second) {
        int state = second ^ first ^ seed;
        int mix = Integer.reverseBytes(state) ^ 0x1b34d733;
        int acc = ((0x1b34d733 | state) ^ 0x111) + 456448665;
        int t;
        // With wrapping addition, the else branch runs only when acc + first equals exactly 21.
        if (acc + first != 21) {
            int u = state + (acc + state);
            t = Integer.rotateLeft(u, first & 0x1f) ^ ((acc | acc) ^ acc & 0x3ac) ^ u;
        } else {
            t = (acc | state) ^ acc & 0x3aa;
        }
        int result = t ^ ((seed | mix) ^ mix & 0x53);
        Integer.reverse(acc);
        // Four rounds fold result and mix into acc, each round using the acc left by the previous
        // one.
        for (int round = 0; round < 4; round++) {
            acc ^= (result + acc) * 803 ^ mix + mix;
        }
        // + binds before ^, and result + (acc - result) wraps back to acc. The return value is acc
        // ^ (rotateLeft(acc, 26) + mix).
        return result + (acc - result) ^ Integer.rotateLeft(acc, 26) + mix;
    }

    /**
     * Copies in into a new insertion-ordered map. Each key becomes prefix + original key + a hex
     * suffix taken from the running state. Values pass through String.valueOf, so a null value
     * becomes "null".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int acc = 456448035;
        int mix = Integer.reverseBytes(state) ^ 0x1b34d823;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives a new empty map. A null prefix is treated as empty.
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        Iterator<Map.Entry<String, String>> iterator = in.entrySet().iterator();
        while (iterator.hasNext()) {
            int[] steps = new int[4];
            Map.Entry<String, String> e = iterator.next();
            // String.valueOf turns a null key into "null", so hashCode is always called on a
            // non-null string.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            // The state is not reset between entries, so a key's suffix depends on every entry
            // iterated before it. The same map iterated in a different order can produce different
            // suffixes.
            mix -= state + acc - (seed + acc) * 267;
            acc -= mix + hash + state * hash;
            state = Integer.reverseBytes(acc) ^ acc ^ Integer.rotateRight(mix, seed & 0x1f);
            // The four shift sources are fixed before the loop below, which only reads them.
            steps[0] = acc >> (acc & 0x1f);
            steps[1] = Integer.reverse(state) ^ acc;
            steps[2] = Integer.lowestOneBit(mix) ^ acc;
            steps[3] = state - seed;
            for (int k = 0; k < 4; k++) {
                // << binds before ^, so each round is mix ^ acc ^ (mix << (steps[k] & 0x1f)).
                mix = mix ^ acc ^ mix << (steps[k] & 0x1f);
            }
            // Integer.toHexString prints the unsigned value in lowercase hex without leading
            // zeros, 1 to 8 characters; for example, -1 gives ffffffff. If two entries produce the
            // same output key, put keeps the first key's position and stores the later value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 12) + mix ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps one int to one int through fixed rounds. x enters both the starting state and the shift
     * distance.
     */
    public int mixInt(int x) {
        int state = seed ^ x;
        int acc = 456447436;
        int mix = Integer.reverseBytes(state) ^ 0x1b34d5cc;
        // Shift binds tighter than XOR: this is mix ^ (456447436 << (mix & 0x1f)).
        int t = mix ^ 456447436 << (mix & 0x1f);
        int u = state - (seed ^ t);
        // shift is the low five bits of x, from 0 to 31, the same distance Java would use for an
        // int shift by x.
        int shift = x & 0x1f;
        int w = u ^ t << shift;
        for (int round = 0; round < 3; round++) {
            // Each of the three rounds either trims w or pulls t down by a term built from w,
            // depending on whether w ^ 0x1b34d5cc equals t.
            if ((w ^ 0x1b34d5cc) == t) {
                w -= (t | t) ^ t & 0x6a;
            } else {
                t -= (Integer.highestOneBit(w) ^ t) + (w + t);
            }
        }
        int v = 456447436 << shift ^ w;
        int result = t - (456447436 + v) * 537;
        for (int round = 0; round < 4; round++) {
            result += Integer.reverseBytes(result) ^ result;
            // + binds before ^, so acc grows by (acc << (v & 0x1f)) ^ (acc ^ v) in each of the
            // four rounds.
            acc += acc << (v & 0x1f) ^ (acc ^ v);
        }
        return v ^ Integer.rotateLeft(acc, 24) ^ result;
    }

    /**
     * Spreads the first 64 characters of s over six buckets and adds a weight of 1 to 4 per
     * character. For n characters the counts sum to between n and 4n. Null or empty input gives
     * six zeros.
     */
    public int[] histogramSix(String s) {
        int state = seed;
        int acc = 456448016;
        int mix = Integer.bitCount(state) ^ 0x1b34d810;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        for (int pos = 0; pos < count; pos++) {
            char ch = s.charAt(pos);
            int t = state + acc;
            state = t ^ t >>> (t & 0x1f);
            // mode is the low two bits of (acc | state) ^ (acc & 0x16d). Values 2 and 3 share the
            // default branch.
            int mode = ((acc | state) ^ acc & 0x16d) & 3;
            switch (mode) {
                case 0:
                    acc = acc ^ Integer.bitCount(state) ^ (state + state) * 663;
                    break;
                case 1:
                    acc += (state + mix) * 281 - (state ^ ch);
                    break;
                default:
                    state += acc - acc - (acc >>> (acc & 0x1f));
            }
            for (int round = 0; round < 3; round++) {
                // The test compares acc - mix with acc after wrapping subtraction, so its outcome
                // depends on overflow as well as on mix's sign.
                if (acc - mix >= acc) {
                    state -= Integer.rotateLeft(mix, ch & 0x1f);
                } else {
                    state += state + round;
                }
            }
            int u = mix + ((Integer.highestOneBit(state) ^ acc) + ((state | acc) ^ state & 0xff));
            mix = Integer.rotateLeft(u, state & 0x1f) ^ (ch ^ u);
            // Masking with 0x7fffffff clears the sign bit, so % 6 gives 0 to 5; for example, a
            // masked value of 17 lands in bucket 5. (mix & 3) + 1 is the weight added.
            buckets[((Integer.rotateLeft(acc, 31) + mix ^ state) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 and divides it by |mix| + 1, with
     * mix changing per element. The output length equals the truncated input length.
     */
    public double[] scaleDoubles(double[] in) {
        int state = seed;
        int acc = 456447438;
        int mix = Integer.reverseBytes(state) ^ 0x1b34d5ce;
        int count = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[count];
        for (int pos = 0; pos < count; pos++) {
            // The narrowing cast keeps only the low 32 bits of the IEEE 754 pattern. Sign and
            // exponent live in the dropped high half.
            int bits = (int) Double.doubleToLongBits(in[pos]);
            for (int round = 2; round > 0; round--) {
                mix = mix * state ^ ((state | state) ^ state & 0x9e);
                state ^= acc >>> (round & 0x1f);
            }
            int t = (state + state) * 553;
            int u = t + (Integer.rotateLeft(mix, bits & 0x1f) - (t + acc) * 803) ^ Integer.reverseBytes(seed);
            // The low five bits of mix serve both as the arithmetic shift below and as the shift
            // in the comparison.
            int shift = mix & 0x1f;
            state = u ^ mix >> shift;
            acc -= state - state;
            for (int round = 1; round > 0; round--) {
                // The loop body runs once. The comparison is signed, and acc << shift may
                // overflow.
                if (acc << shift >= mix) {
                    state -= Integer.rotateLeft(acc, state & 0x1f) + (Integer.highestOneBit(acc) ^ state);
                } else {
                    state = (state ^ Integer.lowestOneBit(acc)) + (mix + state) * 571;
                }
            }
            // The multiplier (x & 0x7f) + 1.0 lies in 1..128, and the divisor is at least 1. mix
            // is cast to double before Math.abs, so Integer.MIN_VALUE gives a positive divisor.
            // NaN stays NaN and infinities stay infinite, because both factors are positive and
            // finite.
            out[pos] = in[pos] * (((Integer.rotateLeft(acc, 25) - mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Produces one printable character per input character over the first 64 characters of s, read
     * from last to first. Each output character lies in the range space to '_'.
     */
    public String digestString(String s) {
        int state = seed;
        int acc = 456447342;
        int mix = Integer.reverseBytes(state) ^ 0x1b34d56e;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < count; pos++) {
            char ch = s.charAt(count - 1 - pos);
            // acc -= acc * mix keeps acc * (1 - mix) under wrapping arithmetic.
            acc -= acc * mix;
            mix -= mix >> (mix & 0x1f);
            int t = state ^ (Integer.highestOneBit(ch) ^ mix ^ (Integer.reverseBytes(acc) ^ mix));
            for (int round = 0; round < 4; round++) {
                // For round 0, t - 0 < t is false, so the first round always takes the else
                // branch. For rounds 1 to 3 the test holds unless t - round wraps below
                // Integer.MIN_VALUE.
                if (t - round < t) {
                    acc -= Integer.rotateLeft(acc, t & 0x1f) + (t - ch);
                } else {
                    t = (t >> (acc & 0x1f)) + mix * round;
                }
            }
            // Unsigned shift by the low five bits of the character.
            state = t >>> (ch & 0x1f);
            // Subtraction binds before ^: the low six bits of (rotateLeft(acc, 13) - mix) ^ state,
            // plus 32.
            sb.append((char) (((Integer.rotateLeft(acc, 13) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes x with seed into one int in fixed steps, with no loop over data.
     */
    public int mixIntAlt(int x) {
        int state = seed ^ x;
        int mix = Integer.reverse(state) ^ 0x1b34d8c4;
        // + binds before ^, so acc is x ^ mix ^ (state + state) ^ 0x1b34d8c4.
        int acc = x ^ mix ^ state + state ^ 0x1b34d8c4;
        int t = (state >>> (acc & 0x1f)) + (acc - seed);
        int u = ((mix | acc) ^ mix & 0x3cd) + Integer.rotateRight(mix, mix & 0x1f);
        for (int round = 2; round > 0; round--) {
            // t ^ t ^ acc equals acc, so each round sets t to the current acc before acc is
            // updated.
            t ^= t ^ acc;
            acc ^= (u + u) * 853 - seed * t;
        }
        return Integer.rotateLeft(acc, 2) ^ t ^ u;
    }

    /**
     * Scans up to 32 values while evolving the state per element. It returns the position of the
     * last element whose derived value equals target, or -1 when none matches or data is null or
     * empty.
     */
    public int findIndex(int[] data, int target) {
        int state = seed ^ target;
        int acc = 456447910;
        int mix = Integer.bitCount(state) ^ 0x1b34d7a6;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int pos = 0; pos < count; pos++) {
            int value = data[pos];
            int t = state ^ seed * acc - (mix ^ acc);
            for (int round = 0; round < 4; round++) {
                acc += (seed | acc) ^ acc & 0x2d3;
                t -= acc ^ t;
            }
            // The four step values are computed from t, acc and mix as they stand after the first
            // loop, and the next loop only reads them.
            int[] steps = {mix << (mix & 0x1f), (t | t) ^ t & 0xce, t - value, Integer.reverse(acc) ^ t};
            for (int round = 0; round < 4; round++) {
                t -= steps[round] + acc + Integer.rotateLeft(mix, seed & 0x1f);
            }
            int u = (seed + acc) * 741;
            int w = acc ^ Integer.bitCount(value) ^ u;
            state = t + ((seed + mix) * 765 - (mix >> (value & 0x1f)));
            acc = w + ((mix | mix) ^ mix & 0x50);
            // Later matches overwrite idx, so with matches at positions 3 and 7 the method returns
            // 7.
            if ((Integer.rotateLeft(acc, 6) - mix ^ state) == target) {
                idx = pos;
            }
        }
        return idx;
    }

    /**
     * Folds up to 32 longs, in input order, into one long. A null or empty array returns a value
     * built from seed and the constants alone.
     */
    public long foldLongs(long[] data) {
        int state = seed;
        int acc = 456447287;
        int mix = Integer.reverseBytes(state) ^ 0x1b34d537;
        int count = data == null ? 0 : Math.min(data.length, 32);
        for (int pos = 0; pos < count; pos++) {
            long v64 = data[pos];
            // XOR of the high and low 32-bit halves. For example, 0x0000000100000002L gives 3.
            int lo = (int) (v64 ^ v64 >>> 32);
            int t = (state + lo) * 977 + state;
            for (int round = 0; round < 2; round++) {
                int u = mix ^ (Integer.bitCount(seed) ^ t);
                mix = u ^ (t ^ u);
            }
            state = t - ((t + t) * 181 + ((acc | t) ^ acc & 0x381));
            int w = (acc | state) ^ acc & 0x373 ^ mix;
            // Signed comparison of (acc ^ (acc & 0x272)) with w. One branch updates state and w,
            // the other replaces acc with an unsigned shift of w.
            if (((acc | acc) ^ acc & 0x272) < w) {
                state = (acc >> (w & 0x1f)) + (state - lo) ^ state;
                w -= (acc >> (lo & 0x1f)) + (state - lo);
            } else {
                acc = w >>> (acc & 0x1f);
            }
            acc ^= state - lo;
            mix = Integer.lowestOneBit(w) ^ acc;
        }
        // The high half is rotateLeft(acc, 12) ^ state ^ mix shifted up by 32. The low half is acc
        // masked to 32 bits so its sign does not spill into the high half.
        return (long) (Integer.rotateLeft(acc, 12) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs into one long like foldLongs, with its own mixing, reading the array
     * from last to first.
     */
    public long foldLongsAlt(long[] data) {
        int state = seed;
        int acc = 456447996;
        int mix = Integer.bitCount(state) ^ 0x1b34d7fc;
        int count = data == null ? 0 : Math.min(data.length, 32);
        for (int pos = 0; pos < count; pos++) {
            // The index count - 1 - pos visits the last element first.
            long v64 = data[count - 1 - pos];
            int lo = (int) (v64 ^ v64 >>> 32);
            // The subtraction is evaluated before ^=, so state is XORed with ((state + state) *
            // 581) - ((state | mix) ^ (state & 0x14d)).
            state ^= (state + state) * 581 - ((state | mix) ^ state & 0x14d);
            int mode = state + state & 3;
            if (mode == 0) {
                state -= Integer.rotateLeft(state, mix & 0x1f) + (state + acc) * 333;
            } else if (mode == 1) {
                acc += acc * acc;
            } else {
                acc ^= acc * state;
            }
            // - binds before ^: the value is (mix - ((highestOneBit(seed) ^ mix) - lo * acc)) ^
            // ((state >> (acc & 0x1f)) - (acc ^ (acc & 0x183))).
            mix = mix - ((Integer.highestOneBit(seed) ^ mix) - lo * acc) ^ (state >> (acc & 0x1f)) - ((acc | acc) ^ acc & 0x183);
            acc ^= (mix | state) ^ mix & 0x34;
        }
        // Packs (rotateLeft(acc, 22) ^ state ^ mix) into the high 32 bits and the unsigned acc
        // into the low 32 bits.
        return (long) (Integer.rotateLeft(acc, 22) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts the first 32 strings under keys made from the trimmed string plus a hex tag from the
     * running state. A null element counts under the tag alone.
     */
    public Map<String, Integer> countHashes(String[] arr) {
        int state = seed;
        int acc = 456447637;
        int mix = Integer.bitCount(state) ^ 0x1b34d695;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            mix += Integer.bitCount(acc) ^ state ^ mix << (acc & 0x1f);
            state = state + (Integer.reverseBytes(seed) ^ state) - (Integer.rotateRight(mix, mix & 0x1f) + (acc - acc));
            acc += (acc ^ mix) + (seed + acc);
            for (int j = 2; j > 0; j--) {
                state = (state ^ (seed ^ acc)) * mix + (Integer.highestOneBit(acc) ^ mix);
            }
            // Signed comparison: negative state also takes the first branch.
            if (state < 9) {
                acc ^= mix * state + (state + acc) * 149;
            } else {
                state ^= Integer.rotateRight(state, acc & 0x1f);
            }
            String raw = arr[i];
            // The tag is masked to 0..31 and printed as "0" to "1f"; for example, 26 gives "1a".
            // Equal strings at different positions can land under different keys, because the tag
            // depends on the state reached so far.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString(0x1f & (Integer.rotateLeft(acc, 31) + mix ^ state));
            // getOrDefault starts an unseen key at 0, so the first occurrence stores 1 and each
            // repeat adds one.
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Follows the same re-keying contract as prefixMapKeys, with its own mixing. The key's
     * hashCode enters through k0, and the state carries from entry to entry.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> in, String prefix) {
        int state = seed;
        int acc = 456447766;
        int mix = Integer.bitCount(state) ^ 0x1b34d716;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int k0 = key.hashCode() + acc;
            for (int i = 0; i < 4; i++) {
                // Four rounds of mix += rotateLeft(mix, mix & 0x1f), each using the mix produced
                // by the previous round.
                mix += Integer.rotateLeft(mix, mix & 0x1f);
            }
            int t = state ^ state >>> (acc & 0x1f);
            int u = mix - (k0 ^ acc * acc);
            int current = seed;
            // t - t * current is computed before being added to u + t, and that sum is subtracted
            // from u.
            mix = u - (u + t - t * current);
            int w = mix - acc;
            state = t - w;
            int v = mix * state;
            // The low two bits of mix * state select one of four updates.
            int mode = v & 3;
            if (mode == 0) {
                acc ^= acc + state;
            } else if (mode == 1) {
                acc = acc ^ Integer.lowestOneBit(mix) ^ v;
            } else if (mode == 2) {
                mix = acc >>> (state & 0x1f) ^ w;
            } else {
                state -= mix << (current & 0x1f);
            }
            // Suffix is the unsigned hex of (rotateLeft(acc, 15) + mix) ^ state. Values pass
            // through String.valueOf.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 15) + mix ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Follows the same re-keying contract as prefixMapKeys. Only acc and mix carry across entries,
     * and the key's hash hk drives the mode updates and the suffix.
     */
    public Map<String, String> prefixMapKeysSecond(Map<String, String> in2, String prefix2) {
        int acc = 456447775;
        int mix = Integer.reverse(seed) ^ 0x1b34d71f;
        Map<String, String> out2 = new LinkedHashMap<>();
        if (in2 == null) {
            return out2;
        }
        if (prefix2 == null) {
            prefix2 = "";
        }
        for (Map.Entry<String, String> e2 : in2.entrySet()) {
            String key2 = String.valueOf(e2.getKey());
            int hk = key2.hashCode();
            int t = Integer.bitCount(seed) ^ acc;
            int u = mix + ((Integer.highestOneBit(mix) ^ acc) - Integer.rotateLeft(t, mix & 0x1f));
            // mode is the low two bits of reverse(t) ^ u, so it is always 0 to 3.
            int mode = (Integer.reverse(t) ^ u) & 3;
            switch (mode) {
                case 0:
                    acc -= Integer.bitCount(hk) ^ t;
                    break;
                case 1:
                    t -= Integer.rotateRight(t, acc & 0x1f);
                    break;
                case 2:
                    acc -= acc ^ hk;
                    break;
                case 3:
                    acc += Integer.lowestOneBit(u) ^ t;
                    break;
                default:
                    acc = t - hk - (acc + seed);
            }
            int current = seed;
            // u + (u + seed + (acc + seed)), all in wrapping int arithmetic.
            int w = u + (u + current + (acc + current));
            mix = w ^ (current ^ t) + (acc + w) * 647;
            int v = t + (hk ^ mix ^ (Integer.reverseBytes(mix) ^ acc));
            // ^ is left-associative here, so the suffix is the unsigned hex of rotateLeft(acc, 20)
            // ^ v ^ mix.
            out2.put(prefix2 + key2 + Integer.toHexString(Integer.rotateLeft(acc, 20) ^ v ^ mix),
                    String.valueOf(e2.getValue()));
        }
        return out2;
    }

    /**
     * Derives up to 32 ints from the running state, one per input position, then sorts them
     * ascending, or descending when the flag is set.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int state = seed;
        int acc = 456447516;
        int mix = Integer.reverseBytes(state) ^ 0x1b34d61c;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int raw = input[i];
            // & and * bind before ^, and ^ before the outer subtraction: t is state - ((state |
            // mix) ^ (state & 0x2ed) ^ (state * state)) - (seed ^ acc).
            int t = state - ((state | mix) ^ state & 0x2ed ^ state * state) - (seed ^ acc);
            mix ^= acc * t;
            Integer.bitCount(t);
            for (int z = 0; z < 3; z++) {
                acc -= mix + t;
            }
            state = Integer.rotateRight(t, t & 0x1f);
            out[i] = Integer.rotateLeft(acc, 22) ^ state ^ mix;
        }
        // selection sort
        for (int idx = 0; idx < count; idx++) {
            // Selection sort: each pass finds the smallest remaining value, or the largest when
            // descending, and swaps it into position idx. With at most 32 elements the quadratic
            // scan stays small.
            int pivot = idx;
            for (int next = idx + 1; next < count; next++) {
                // Strict comparisons keep the first of equal values as pivot.
                if (descending ? out[next] > out[pivot] : out[next] < out[pivot]) {
                    pivot = next;
                }
            }
            // When pivot equals idx the swap leaves the array unchanged.
            int tmp = out[idx];
            out[idx] = out[pivot];
            out[pivot] = tmp;
        }
        return out;
    }

    /**
     * Groups up to 32 values, read from last to first, into lists under keys 0 to 8. Each stored
     * element is v ^ mix, not v itself. LinkedHashMap keeps keys in the order their buckets first
     * receive a value, and buckets that get nothing are absent.
     */
    public Map<Integer, List<Integer>> bucketByMod9(int[] data) {
        int state = seed;
        int acc = 456447925;
        int mix = Integer.bitCount(state) ^ 0x1b34d7b5;
        int count = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int v = data[count - 1 - i];
            // + binds before &: mode is the low two bits of acc + mix. Values 2 and 3 share the
            // last branch.
            int mode = acc + mix & 3;
            if (mode == 0) {
                state += mix + mix + (mix - state);
            } else if (mode == 1) {
                mix -= Integer.reverseBytes(seed) ^ state;
            } else {
                acc -= state * acc - Integer.rotateRight(state, seed & 0x1f);
            }
            int t = acc ^ state;
            int u = mix ^ seed ^ t;
            // Parsed as (state - u) ^ (u << (u & 0x1f)) ^ u.
            int w = state - u ^ u << (u & 0x1f) ^ u;
            state = Integer.reverseBytes(v) ^ w;
            mix = w - (Integer.rotateRight(w, state & 0x1f) ^ (w + state) * 79);
            // Clearing the sign bit before % 9 keeps the key in 0..8. A masked value of 20 gives
            // key 2.
            int key = ((Integer.rotateLeft(acc, 22) + mix ^ state) & 0x7fffffff) % 9;
            // A bucket's list is created the first time its key appears.
            List<Integer> lst = buckets.get(key);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(key, lst);
            }
            lst.add(Integer.valueOf(v ^ mix));
        }
        return buckets;
    }

    /**
     * Mixes x, y and seed, then returns the greatest common divisor of two positive values derived
     * from |x| and |y|, XORed with a final mix.
     */
    public long mixPair(int x, int y) {
        int state = x ^ y ^ seed;
        int mix = Integer.bitCount(state) ^ 0x1b34d85d;
        int high = Integer.highestOneBit(seed) ^ 0x1b34d85d;
        int shift = x & 0x1f;
        int t = 456448093 - (high ^ Integer.rotateLeft(mix, shift));
        int acc = t ^ (state * mix ^ t - seed);
        for (int i = 3; i > 0; i--) {
            acc += Integer.bitCount(mix) ^ acc ^ (mix ^ mix);
            mix ^= (seed + acc) * 845;
        }
        int u = (acc + x) * 683;
        for (int i = 0; i < 2; i++) {
            int w = state ^ (Integer.lowestOneBit(seed) ^ acc ^ u >>> (u & 0x1f));
            state = w + (w + i) * 703;
        }
        int v = acc + (u * u + ((state | acc) ^ state & 0x178));
        int tail = u - (u >> shift);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive. Adding 1 to 256 makes
        // both operands at least 1, so the loop below starts on positive values.
        long t1 = Math.abs((long) x) + (state & 0xff) + 1L;
        long u1 = Math.abs((long) y) + (v & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Example with t1 = 12 and u1 = 18: the pairs become (18, 12), (12, 6) and (6, 0), and
            // 6 is returned. The remainder shrinks on each pass, so the loop ends.
            long prev = t1;
            t1 = u1;
            if (t1 == 0L) {
                // The int expression state ^ (rotateLeft(v, 12) - tail) is sign-extended to long
                // before the XOR with the divisor.
                return prev ^ (state ^ Integer.rotateLeft(v, 12) - tail);
            }
            u1 = prev % t1;
        }
    }

    /**
     * Spreads the first 64 characters of s over twelve buckets with weights from 1 to 4. For n
     * characters the totals sum to between n and 4n, and null or empty input gives all zeros.
     */
    public int[] histogramTwelve(String s) {
        int state = seed;
        int acc = 456447286;
        int mix = Integer.bitCount(state) ^ 0x1b34d536;
        if (s == null) {
            s = "";
        }
        int m = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);
            Integer.rotateLeft(state, ch & 0x1f);
            for (int z = 0; z < 4; z++) {
                // Four rounds of mix ^= (mix | state) ^ (mix & 0x303), each using the updated mix.
                mix ^= (mix | state) ^ mix & 0x303;
            }
            int current = seed;
            int t = acc + (state - current ^ acc >>> (acc & 0x1f));
            acc = (ch + mix) * 123 + Integer.rotateRight(t ^ (t * t ^ mix + mix), current & 0x1f);
            // Signed comparison of state rotated by mix's low five bits against mix. It picks
            // whether acc is doubled and scaled and mix is rebuilt, or mix is rotated.
            if (Integer.rotateLeft(state, mix & 0x1f) < mix) {
                acc = (acc + acc) * 993;
                mix = (seed ^ acc) - Integer.rotateRight(state, state & 0x1f);
            } else {
                mix ^= Integer.rotateRight(mix, seed & 0x1f) ^ (mix ^ mix);
            }
            // Masked index in 0..11. The weight (mix & 3) + 1 uses the mix from this step.
            buckets[((Integer.rotateLeft(acc, 31) + mix ^ state) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts up to 32 strings under keys made from the trimmed string plus a hex tag from 0 to 1f.
     * A null element contributes an empty string and a hash of 0.
     */
    public Map<String, Integer> countTrimmed(String[] arr) {
        int state = seed;
        int acc = 456447424;
        int mix = Integer.reverse(state) ^ 0x1b34d5c0;
        int wL = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < wL; i++) {
            String toks = arr[i];
            int t2 = toks == null ? 0 : toks.hashCode();
            int t = acc ^ acc * t2;
            int round = 4;
            // The do-while body runs for round 4, 3, 2 and 1. The comparison is signed.
            do {
                if ((Integer.reverse(seed) ^ mix) <= round) {
                    t += mix + t;
                } else {
                    t ^= t - state + (Integer.lowestOneBit(seed) ^ t);
                }
            } while (--round > 0);
            int u;
            // mix * t2 == mix holds when mix is 0 or t2 is 1, and in other cases where mix * (t2 -
            // 1) wraps to zero.
            if (mix * t2 == mix) {
                u = mix - ((mix + t) * 211 + ((t | t2) ^ t & 0xd6));
                state += t ^ t;
            } else {
                u = Integer.rotateLeft(mix, t & 0x1f);
            }
            int doubled = u + u;
            int w = doubled * 659;
            state = state + seed + w;
            acc = t ^ (Integer.reverseBytes(t2) ^ state ^ state + t);
            mix = u ^ ((acc + u) * 729 ^ doubled * 43);
            String c = arr[i];
            // (rotateLeft(acc, 1) - mix) ^ state, masked to five bits, gives a tag of at most two
            // hex digits.
            String key = (c == null ? "" : c.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 1) - mix ^ state) & 0x1f);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Derives up to 32 ints from the running state and the input values, then sorts them
     * ascending, or descending when the flag is set.
     */
    public int[] insertionSort(int[] data, boolean descending) {
        int state = seed;
        int acc = 456448261;
        int mix = Integer.reverseBytes(state) ^ 0x1b34d905;
        int c = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[c];
        for (int z = 0; z < c; z++) {
            int q = data[z];
            // Left shift of state by the low five bits of q, added to mix.
            int t = mix + (state << (q & 0x1f));
            for (int round = 0; round < 1; round++) {
                acc = t - acc;
                t ^= state - round;
            }
            acc -= (state + q) * 963;
            state -= (q + acc) * 219 - ((t | t) ^ t & 0x179);
            for (int round = 0; round < 2; round++) {
                // bitCount(round) is 0 then 1. The comparison with acc is signed.
                if ((Integer.bitCount(round) ^ state) >= acc) {
                    state = state & 0x2f9 ^ (state | acc) ^ state + state;
                } else {
                    t ^= Integer.rotateLeft(t, state & 0x1f);
                }
            }
            mix = t + ((state + acc) * 941 - (acc ^ state));
            out[z] = Integer.rotateLeft(acc, 15) ^ state ^ mix;
        }
        // Insertion sort: larger values, or smaller ones when descending, shift one slot right
        // until the current value's place is found. Equal values never move past each other, so
        // the sort is stable.
        for (int awh = 1; awh < c; awh++) {
            int current = out[awh];
            int move;
            // The move >= 0 check comes first, so out[move] is never read at index -1.
            for (move = awh - 1; move >= 0 && (descending ? out[move] < current : out[move] > current); move--) {
                out[move + 1] = out[move];
            }
            out[move + 1] = current;
        }
        return out;
    }

    /**
     * Pre-mixes x with MixHasher2.mixSingleInt, creating a new hasher on every call, then combines
     * that result z with seed in fixed steps.
     */
    public int mixWithHasher(int x) {
        int z = new MixHasher2().mixSingleInt(x);
        int seedInt = seed ^ z;
        int mix = Integer.bitCount(seedInt) ^ 0x1b34d65b;
        int t = seedInt - (456447579 - mix);
        int acc = 456447579 + ((mix | mix) ^ mix & 0x149);
        int doubled = t + t;
        int u = mix - (mix * mix - doubled);
        int w = t + (u - t ^ doubled);
        int sum = u + w;
        int v;
        // Takes the first branch unless sum * 713 wraps to exactly w.
        if (sum * 713 != w) {
            w -= w + z ^ (Integer.lowestOneBit(seed) ^ u);
            v = u - (acc - seed);
        } else {
            v = u ^ sum;
        }
        return Integer.reverse(z) ^ w ^ (Integer.reverseBytes(acc) ^ v) ^ w ^ Integer.rotateLeft(acc, 12) ^ v;
    }

    /**
     * Cuts the first 64 characters of s into consecutive non-empty chunks. Their concatenation
     * equals that prefix.
     */
    public List<String> splitByMix(String s) {
        int state = seed;
        int acc = 456447576;
        int mix = Integer.reverseBytes(state) ^ 0x1b34d658;
        if (s == null) {
            s = "";
        }
        int b = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b; i++) {
            char ch = s.charAt(i);
            // Three rounds: mix becomes -state and acc is set to state - j each time, so acc ends
            // as state - 2.
            for (int j = 0; j < 3; j++) {
                mix -= state + mix;
                acc = state - j;
            }
            // Parsed as (mix - (mix << (mix & 0x1f))) - (state + ch).
            int d = mix - (mix << (mix & 0x1f)) - (state + ch);
            // Signed comparison. (seed + state) * 967 may wrap before it is compared.
            if ((seed + state) * 967 < d) {
                int e = acc - (acc - acc - (state << (ch & 0x1f)));
                acc = e - (e >>> (state & 0x1f));
            } else {
                state = (Integer.reverse(ch) ^ d) + (d + acc);
            }
            mix = d + acc * acc;
            sb.append(ch);
            // & 5 tests bits 0 and 2, so a chunk closes when both are clear.
            if (((Integer.rotateLeft(acc, 29) - mix ^ state) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Derives one int per input value, up to 32, then selection-sorts them ascending, or
     * descending when the flag is set.
     */
    public int[] selectionSort(int[] arr, boolean descending) {
        int state = seed;
        int acc = 456447488;
        int mix = Integer.reverse(state) ^ 0x1b34d600;
        int c = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[c];
        for (int i = 0; i < c; i++) {
            int val = arr[i];
            int current = seed;
            // The signed test state * seed >= state can go either way under overflow.
            if (state * current >= state) {
                mix ^= mix - state - ((current | mix) ^ mix & 0x3b8);
                state += (acc >> (acc & 0x1f)) + (mix - mix);
            } else {
                acc ^= Integer.rotateLeft(state, current & 0x1f) + (mix - state);
            }
            int t = acc + mix;
            // The low two bits of acc + mix pick how acc is updated. Values 2 and 3 share the last
            // branch.
            int mode = t & 3;
            if (mode == 0) {
                acc = state - state ^ t ^ acc;
            } else if (mode == 1) {
                acc = state ^ seed;
            } else {
                Integer.rotateLeft(acc, state & 0x1f);
            }
            Integer.lowestOneBit(mix);
            // state is rebuilt from mix shifted by the low five bits of the input value.
            state = mix << (val & 0x1f);
            out[i] = Integer.rotateLeft(acc, 28) + mix ^ state;
        }
        // Selection sort as in sortInts: the smallest remaining value, or the largest when
        // descending, is swapped into position n.
        for (int n = 0; n < c; n++) {
            int pos = n;
            for (int m = n + 1; m < c; m++) {
                boolean cmp = descending ? out[m] > out[pos] : out[m] < out[pos];
                if (cmp) {
                    pos = m;
                }
            }
            int tmp = out[n];
            out[n] = out[pos];
            out[pos] = tmp;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, in input order, into one long with its own mixing.
     */
    public long foldLongsThird(long[] data) {
        int state = seed;
        int acc = 456447564;
        int mix = Integer.bitCount(state) ^ 0x1b34d64c;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v64 = data[i];
            int lo = (int) (v64 ^ v64 >>> 32);
            // acc + (((acc + lo) * 409) + (mix << (acc & 0x1f))).
            int t = acc + ((acc + lo) * 409 + (mix << (acc & 0x1f)));
            mix -= ((t | state) ^ t & 0x102) + (mix - t);
            Integer.rotateRight(state, state & 0x1f);
            int shift = lo & 0x1f;
            Integer.rotateRight(state, shift);
            // Four rounds of mix = mix * state + (reverseBytes(t) ^ state). state does not change
            // inside the loop.
            for (int x = 0; x < 4; x++) {
                mix = mix * state + (Integer.reverseBytes(t) ^ state);
            }
            state -= mix - lo;
            acc = mix - state ^ state >> shift;
        }
        // Packs (rotateLeft(acc, 29) - mix) ^ state into the high half and the unsigned acc into
        // the low half.
        return (long) (Integer.rotateLeft(acc, 29) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters of s, read from last to first, together with x and seed. Null
     * or empty s returns a value from x and seed alone.
     */
    public int hashString(String s, int x) {
        int a = x ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x1b34d70f;
        if (s == null) {
            s = "";
        }
        int c = Math.min(s.length(), 64);
        for (int i = 0; i < c; i++) {
            // a is rebuilt from b and the current character on each step. Its previous value
            // survives only through the branch below, within the same step.
            a = b + 456447759 + s.charAt(c - 1 - i) * 456447759;
            int current = seed;
            // << binds before ^: b becomes ((b << 15) ^ b) - seed.
            b = (b << 15 ^ b) - current;
            // Signed comparison, where seed + 456447759 may wrap.
            if (current + 456447759 < b) {
                a += b + a;
            } else {
                b -= Integer.rotateLeft(456447759, a & 0x1f) - Integer.rotateRight(456447759, b & 0x1f);
            }
        }
        // + binds before ^: (rotateLeft(456447759, 17) + b) ^ a.
        return Integer.rotateLeft(456447759, 17) + b ^ a;
    }

    /**
     * Maps the first 64 characters of s, read from last to first, to the same number of characters
     * between space and '_'.
     */
    public String transformString(String s) {
        int state = seed;
        int acc = 456447747;
        int mix = Integer.reverseBytes(state) ^ 0x1b34d703;
        if (s == null) {
            s = "";
        }
        int c = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < c; i++) {
            char ch = s.charAt(c - 1 - i);
            mix = (acc ^ mix) + (state << (mix & 0x1f));
            int t = state ^ (acc >> (mix & 0x1f)) - ((mix | mix) ^ mix & 0x243);
            // acc - t == acc holds exactly when t is 0.
            if (acc - t == acc) {
                int u = acc + ((acc | acc) ^ acc & 0x339 ^ mix * t);
                acc = u + (((t | mix) ^ t & 0xf4) + (u ^ t));
            } else {
                mix -= (mix ^ t) - Integer.rotateLeft(t, acc & 0x1f);
            }
            acc -= t >>> (seed & 0x1f);
            int w = t - ((acc | acc) ^ acc & 0x31b);
            for (int j = 0; j < 4; j++) {
                // acc - acc is zero, so v is w - (seed + acc) * 339. Four rounds fold that into w,
                // with j entering through (v | j).
                int v = w + (acc - acc - (seed + acc) * 339);
                w = v + ((v | j) ^ v & 0x32d);
            }
            state = w + ((ch + mix) * 431 - (w + mix) * 827);
            // The low six bits of (rotateLeft(acc, 3) + mix) ^ state, plus 32.
            sb.append((char) (((Integer.rotateLeft(acc, 3) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes the first 64 characters of s, read from last to first, with x and seed into one int.
     */
    public int hashStringAlt(String s, int x) {
        int state = x ^ seed;
        int acc = 456448092;
        int mix = Integer.bitCount(state) ^ 0x1b34d85c;
        if (s == null) {
            s = "";
        }
        int d = Math.min(s.length(), 64);
        for (int i = 0; i < d; i++) {
            char ch = s.charAt(d - 1 - i);
            // mode is the low two bits of mix rotated by state's low five bits. Mode 1 leaves
            // state unchanged here, and modes 2 and 3 share the shift update.
            int mode = Integer.rotateLeft(mix, state & 0x1f) & 3;
            if (mode == 0) {
                state ^= ((seed | mix) ^ mix & 0x8a) - (mix >>> (mix & 0x1f));
            } else if (mode != 1) {
                state ^= mix >> (seed & 0x1f);
            }
            int t = acc + (state >> (seed & 0x1f));
            mix = state + state - (Integer.reverseBytes(ch) ^ t);
            state -= ch ^ mix;
            int current = seed;
            // >>> binds before ^: t - ((state >>> n) ^ ((mix | seed) ^ (mix & 0x2c6))).
            int z = t - (state >>> (mix & 0x1f) ^ ((mix | current) ^ mix & 0x2c6));
            acc = z - ((z ^ mix) - (current ^ z));
        }
        // + binds before ^: (rotateLeft(acc, 8) + mix) ^ state.
        return Integer.rotateLeft(acc, 8) + mix ^ state;
    }

    /**
     * Groups up to 32 values, read from last to first, under keys 0 to 7. Each stored element is v
     * ^ mix. TreeMap returns keys in ascending order, and empty buckets are absent.
     */
    public Map<Integer, List<Integer>> bucketByMod8(int[] input) {
        int state = seed;
        int acc = 456448261;
        int mix = Integer.bitCount(state) ^ 0x1b34d905;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int v = input[count - 1 - i];
            mix = mix - (((state | state) ^ state & 0x387) - (state - state)) - (acc - state);
            for (int j = 0; j < 2; j++) {
                // Parsed as state += (mix + v) ^ (state * state), since + and * bind tighter than
                // ^.
                state += mix + v ^ state * state;
                mix = (acc ^ state) + (acc << (j & 0x1f));
            }
            state -= acc - state;
            int pass = 3;
            // The do-while body runs for pass 3, 2 and 1.
            do {
                state ^= (state ^ mix) - (seed ^ mix);
                acc += (state ^ mix) - ((mix | pass) ^ mix & 0x20c);
            } while (--pass > 0);
            // Clearing the sign bit keeps the remainder in 0..7.
            int key = ((Integer.rotateLeft(acc, 1) - mix ^ state) & 0x7fffffff) % 8;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(Integer.valueOf(v ^ mix));
        }
        return map;
    }

    /**
     * Cuts the first 64 characters of s into consecutive non-empty chunks, returned as an array.
     * Their concatenation equals that prefix.
     */
    public String[] splitChunksThree(String s) {
        int state = seed;
        int acc = 456448064;
        int mix = Integer.reverseBytes(state) ^ 0x1b34d840;
        if (s == null) {
            s = "";
        }
        int c = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < c; j++) {
            // A fresh three-slot array per character holds the values folded into state by the
            // loop below.
            int[] tok = new int[3];
            char ch = s.charAt(j);
            int t = mix + ((state + acc) * 933 ^ acc - acc);
            mix = t ^ acc * t;
            tok[0] = Integer.rotateLeft(acc, ch & 0x1f);
            int current = seed;
            tok[1] = acc * current;
            tok[2] = mix - current;
            for (int k2 = 0; k2 < 3; k2++) {
                state += (acc ^ state) + (tok[k2] + mix);
            }
            int shift = state & 0x1f;
            int g = Integer.rotateLeft(acc, shift);
            // Signed comparison of mix rotated right by state's low five bits against mix itself.
            if (Integer.rotateRight(mix, shift) > mix) {
                state ^= g - g + ((mix | state) ^ mix & 0x3b9);
                g ^= (g ^ mix) - Integer.rotateLeft(state, seed & 0x1f);
            } else {
                state -= g * g;
            }
            int u = Integer.reverseBytes(g) ^ state;
            acc = u ^ (mix ^ u) + (mix - ch);
            sb.append(ch);
            // & 6 tests bits 1 and 2, so a chunk closes when both are clear.
            if (((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 6) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            res.add(sb.toString());
        }
        return res.toArray(new String[res.size()]);
    }

    /**
     * Counts up to 32 strings under keys of the trimmed string plus a hex tag from 0 to 1f. A null
     * element is counted with hash 0 under the tag alone.
     */
    public Map<String, Integer> countHashesAlt(String[] arr) {
        int state = seed;
        int acc = 456447365;
        int mix = Integer.reverseBytes(state) ^ 0x1b34d585;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            int[] steps = new int[2];
            int f = acc - (Integer.reverseBytes(state) ^ state);
            steps[0] = mix - seed;
            steps[1] = f - state;
            for (int k = 0; k < 2; k++) {
                mix = steps[k] + f;
            }
            int g = state - (state >>> (h & 0x1f));
            // g ^ (g ^ h) equals h, so state takes the string's hash code, or 0 for null.
            state = g ^ (g ^ h);
            mix += h * mix;
            acc = f ^ (Integer.highestOneBit(mix) ^ f);
            String raw = arr[i];
            String tail = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 7) - mix ^ state) & 0x1f);
            out.put(tail, out.getOrDefault(tail, 0) + 1);
        }
        return out;
    }

    /**
     * Produces one byte per input byte, up to 32, from a running int state started from x and
     * seed. Each output byte is the low eight bits of the final mix.
     */
    public byte[] xorBytes(byte[] data, int x) {
        int a = x ^ seed;
        int b = Integer.reverse(a) ^ 0x1b34d8b9;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Java bytes are signed, so values above 0x7f enter the arithmetic as negatives; for
            // example, (byte) 0xff is -1.
            byte v = data[i];
            // * binds before &: mode is the low two bits of (a + 456448185) * 73.
            int mode = (a + 456448185) * 73 & 3;
            if (mode == 0) {
                b ^= b;
            } else if (mode == 1) {
                a = (456448185 >>> (v & 0x1f)) + b * v;
            } else if (mode == 2) {
                b += (Integer.highestOneBit(b) ^ b) + ((b | v) ^ b & 0xf3);
            } else {
                a ^= (b + v) * 97 ^ ((seed | 0x1b34d8b9) ^ 0xb1);
            }
            a += (Integer.reverse(v) ^ 0x1b34d8b9) - Integer.rotateRight(456448185, a & 0x1f);
            int c = b ^ ((seed | a) ^ a & 0x331);
            b = c - (c - v + Integer.rotateRight(456448185, v & 0x1f));
            // The cast keeps the low eight bits of (rotateLeft(456448185, 3) + b) ^ a.
            out[i] = (byte) (Integer.rotateLeft(456448185, 3) + b ^ a);
        }
        return out;
    }

    /**
     * Follows the same re-keying contract as prefixMapKeys, with its own mixing. The key's hash hk
     * drives the branch and the state update, and the state carries across entries.
     */
    public Map<String, String> prefixMapKeysThird(Map<String, String> in3, String prefix3) {
        int state = seed;
        int acc = 456448135;
        int mix = Integer.bitCount(state) ^ 0x1b34d887;
        Map<String, String> out3 = new LinkedHashMap<>();
        if (in3 == null) {
            return out3;
        }
        if (prefix3 == null) {
            prefix3 = "";
        }
        for (Map.Entry<String, String> e3 : in3.entrySet()) {
            String key3 = String.valueOf(e3.getKey());
            int hk = key3.hashCode();
            for (int i = 0; i < 2; i++) {
                // Signed test of seed ^ state against 11, made in each of the two rounds.
                if ((seed ^ state) < 11) {
                    mix = state ^ acc;
                } else {
                    mix -= state ^ acc;
                }
            }
            int t = mix - (acc >> (seed & 0x1f));
            // Compares state shifted left by the low five bits of hk with state itself, a signed
            // comparison that overflow can flip.
            if (state << (hk & 0x1f) >= state) {
                acc = acc - (state - hk) + ((t | hk) ^ t & 0x1d);
            } else {
                state ^= acc - t - (acc >> (acc & 0x1f));
            }
            mix = t + (acc + t) * 559;
            state += hk * state ^ mix * hk;
            // The suffix is the unsigned hex of (rotateLeft(acc, 21) - mix) ^ state.
            out3.put(prefix3 + key3 + Integer.toHexString(Integer.rotateLeft(acc, 21) - mix ^ state),
                    String.valueOf(e3.getValue()));
        }
        return out3;
    }
}
