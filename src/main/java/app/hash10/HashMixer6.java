/*
 * Deterministic bit-mixing routines keyed by the seed field. They turn strings, arrays, maps and
 * int pairs into scrambled strings, packed longs, bucket maps, tagged keys, split pieces, sorted
 * derived ints or rescaled doubles. Every method copies seed into local registers and stirs its
 * input into them with wrapping arithmetic, rotations and data-chosen steps; array and string
 * inputs are cut to the first 32 elements or 64 characters, while map inputs are walked in full.
 * No method assigns a field, so methods share only the seed they read and need no call order. Null
 * inputs are treated as empty, and mixInt first routes its input through HashMixer5.scramble.
 */
package app.hash10;

import app.hash125.HashMixer5;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Two instances with equal seed return equal results for equal arguments, apart from mixInt, whose
 * result also depends on HashMixer5.scramble.
 */
public final class HashMixer6 {

    /**
     * Starting key read by every method. Its low five bits, seed & 0x1f, serve as a rotate or
     * shift distance in many places; with the default 271275 that distance is 11, since 271275 =
     * 32 × 8477 + 11.
     */
    public int seed = 271275;
    public final long baseKey = 612574157L;

    /**
     * Maps the first 64 characters to as many output characters, one per input character, each in
     * the printable range 32..95 because a six-bit value (0..63) is added to 32. A null or empty
     * input returns an empty string, and inputs that agree in their first 64 characters give the
     * same result.
     */
    public String hashText(String input) {
        int state = this.seed;
        // With the default seed 271275 (0x423AB) the bit count is 9, so acc starts at 9 ^
        // 0x248325ef.
        int bitCount = Integer.bitCount(state);
        int mix = 612574703;
        int acc = bitCount ^ 0x248325ef;
        String s = input == null ? "" : input;

        int len = Math.min(s.length(), 64);
        StringBuilder hex = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);

            for (int r = 0; r < 3; r++) {
                // Java binds & tighter than ^ and ^ tighter than |, so this reads (state | acc) ^
                // (state & 0x2d1); the pattern (x | y) ^ x & mask recurs throughout the class. All
                // int arithmetic here wraps modulo 2^32 without error.
                state -= (state | acc) ^ state & 0x2d1;
                acc -= (acc | state) ^ acc & 0x69;
            }

            // The character first enters the registers here, added to state and scaled by 209; the
            // three rounds above only stir state and acc left over from earlier characters.
            int t = state - ((state + c) * 209 + ((acc | mix) ^ acc & 0x16));
            int u = mix + t ^ (mix ^ mix);
            state = t ^ Integer.highestOneBit(u);

            // Parses as (c * acc) & 3, giving 0..3. Case 1 overwrites u, which then feeds mix
            // below; case 2 shifts acc right without sign by seed's low five bits, 11 with the
            // default seed.
            switch (c * acc & 3) {
                case 0:
                    state += (u | state) ^ u & 0xe0 ^ state - this.seed;
                    break;

                case 1:
                    u = Integer.lowestOneBit(state) ^ acc ^ (Integer.highestOneBit(state) ^ state);
                    break;

                case 2:
                    acc >>>= this.seed & 0x1f;
                    break;

                default:
                    acc -= acc * state - (state >> (state & 0x1f));
                    break;
            }

            mix = u ^ (Integer.bitCount(u) ^ u) + Integer.rotateRight(state, this.seed & 0x1f);
            acc ^= state + acc + Integer.rotateLeft(mix, mix & 0x1f);
            // Only the low six bits survive: a masked value of 0 gives ' ' and 63 gives '_'.
            // Because mix, acc and state carry over to the next character, each output character
            // is computed from all earlier input characters, not only the current one.
            hex.append((char) (((Integer.rotateLeft(mix, 31) - acc ^ state) & 0x3f) + 32));
        }

        return hex.toString();
    }

    /**
     * Mixes two ints and seed into one int with no loop. a holds x ^ y ^ seed, while b and cases 1
     * and 2 use x on its own, so swapping the arguments can change the result.
     */
    public int mixPair(int x, int y) {
        int a = y ^ x ^ this.seed;
        int b = Integer.bitCount(a) ^ 0x24832418
                ^ (Integer.lowestOneBit(this.seed) ^ 0x24832418) - (Integer.reverseBytes(x) ^ 0x24832418);

        int t = (612574232 + a) * 225;
        int s2 = this.seed;
        int c = b >>> (s2 & 0x1f) ^ a + a;

        // (c - s2) & 3 selects one step that changes t, a or c; the test below then adjusts either
        // c or a before the final rotate-and-XOR.
        switch (c - s2 & 3) {
            case 0:
                t = ((t | s2) ^ t & 0x272) - (t + t);
                break;
            case 1:
                t = (a + x) * 477 ^ x * c;
                break;
            case 2:
                a <<= x & 0x1f;
                break;
            case 3:
                a -= (a ^ t) - s2 * t;
                break;
            default:
                c += Integer.rotateLeft(a, t & 0x1f);
                break;
        }

        // t & 0x173 ^ t parses as (t & 0x173) ^ t, which is t with the bits of 0x173 cleared; the
        // first branch runs only when that equals c.
        if ((t & 0x173 ^ t) == c) {
            c = t & 0x12a ^ (t | a);
        } else {
            a ^= c * t;
        }

        return Integer.rotateLeft(t, 22) ^ a ^ c;
    }

    /**
     * Folds the first 32 longs into one packed long. A null or empty array skips the loop and
     * returns the packing of the starting registers, not zero.
     */
    public long foldLongs(long[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 612574808;
        int acc = reverseBytes ^ 0x24832658;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[i];
            // Each long is reduced to an int by XORing its halves, so 0x0000000100000002L becomes
            // 1 ^ 2 = 3; longs whose halves XOR to the same int feed identical values into the
            // mix.
            int x = (int) (v ^ (v >>> 32));

            for (int r = 0; r < 3; r++) {
                // Neither mix nor state changes inside this loop, so all three rounds take the
                // same branch: either acc is stirred three times or every register stays as it is.
                if (Integer.rotateLeft(mix, mix & 0x1f) < state) {
                    acc -= Integer.rotateLeft(acc, acc & 0x1f) - (state - acc);
                } else {
                    state += state - state;
                }
            }

            int s2 = this.seed;
            int t = ((acc | acc) ^ acc & 0x2d8) + (acc + s2);
            int u = Integer.rotateRight(t, s2 & 0x1f) + (t + mix);
            // state is rebuilt here from acc, mix and seed, so its earlier value reaches later
            // elements only through the acc updates in the rounds above.
            state = u + (u + mix) * 503;

            // Reads as ((mix | x) ^ (mix & 0x288)) & 3; this selector and the acc update below are
            // the only places the folded element x enters.
            switch (((mix | x) ^ mix & 0x288) & 3) {
                case 0:
                    mix += Integer.rotateLeft(acc, mix & 0x1f) - (state + acc);
                    break;
                case 1:
                    state += state >> (mix & 0x1f) ^ (state ^ state);
                    break;
                case 2:
                    acc ^= mix - acc ^ ((this.seed | mix) ^ mix & 0x29b);
                    break;
                case 3:
                    mix = (mix + state) * 357 ^ mix;
                    break;
                default:
                    state += state + acc + (state ^ state);
                    break;
            }

            acc += x + mix ^ (acc + acc) * 31;
        }

        // Shifts bind tighter than ^, and & tighter than ^, so this is (high << 32) ^ (mix &
        // 0xffffffffL). The masked mix is zero-extended, so the upper 32 bits hold rotateLeft(mix,
        // 27) + acc ^ state and the lower 32 bits hold mix exactly.
        return (long) (Integer.rotateLeft(mix, 27) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Sorts up to 32 values into buckets 0..6 of a TreeMap, so keys iterate in ascending order and
     * only buckets that received something appear. Entries are stored as value ^ acc rather than
     * the raw value, and each list follows processing order, which is the reverse of input order.
     */
    public Map<Integer, List<Integer>> groupIntoSevenBuckets(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 612574556;
        int acc = bitCount ^ 0x2483255c;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        // values are visited from last to first
        for (int i = 0; i < len; i++) {
            // With len 3, i = 0 reads index 2 and i = 2 reads index 0; for longer arrays only
            // indices 0..31 are read, starting at 31.
            int value = values[len - 1 - i];
            state ^= (acc >> (mix & 0x1f)) - (mix ^ mix);
            int shift = state & 0x1f;
            // mix changes only through this unsigned shift and the multiply below, so once it
            // reaches 0 it stays 0 for the rest of the call.
            mix >>>= shift;
            int t = acc - (Integer.rotateRight(mix, shift) ^ state - acc);
            // Signed comparison of t ^ value against value itself; the first branch replaces t and
            // folds value's highest set bit into state.
            if ((t ^ value) >= value) {
                t = Integer.rotateRight(state, this.seed & 0x1f) ^ (mix ^ mix);
                state -= Integer.highestOneBit(value) ^ state;
            } else {
                mix *= state;
            }
            acc = t + ((state | t) ^ state & 0x207);
            for (int k = 0; k < 4; k++) {
                // For mix of 4 or more every round takes the else branch, which ignores acc and
                // sets it to mix with its lowest set bit cleared: mix 12 (1100) gives 8 (1000).
                // When mix is 0, every round takes the first branch.
                if (mix - k < 1) {
                    acc += Integer.bitCount(acc) ^ state;
                } else {
                    acc = Integer.lowestOneBit(mix) ^ mix;
                }
            }
            // Masking with 0x7fffffff clears the sign bit, so % 7 is never negative: a masked
            // value of 20 lands in bucket 6.
            int bucket = ((Integer.rotateLeft(mix, 12) + acc ^ state) & 0x7fffffff) % 7;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(value ^ acc);
        }
        return map;
    }

    /**
     * Combines two ints with seed through two fixed rounds and one selected step. After the first
     * line x and y are never read again, so only x ^ y matters: swapping the arguments, or XORing
     * both with the same value, gives the same result.
     */
    public int combinePair(int x, int y) {

        int a = x ^ y ^ seed;
        int reverseBytes = Integer.reverseBytes(a);
        int m = 612574943;
        int b = reverseBytes ^ 0x248326df;

        int rounds = 2;
        int s2;
        // s2 is assigned inside the do-while body, which always runs at least once, so Java
        // accepts it as definitely assigned when the switch reads it.
        do {
            m = m + b - (b + b) * 561;
            s2 = this.seed;
            a += (a | s2) ^ a & 0x12c;
        } while (--rounds > 0);

        // By XOR algebra c equals b here, so shift is b's low five bits.
        int c = a ^ (a ^ b);
        int shift = c & 0x1f;
        int d = m + ((c >>> shift) - (b + m) * 959);

        // (c + s2) & 3 picks one step; each case changes exactly one of c or d.
        switch (c + s2 & 3) {
            case 0:
                c -= Integer.rotateLeft(b, shift) + (d + b);
                break;
            case 1:
                c -= Integer.reverse(c) ^ d;
                break;
            case 2:
                c += b;
                break;
            case 3:
                d = d * s2 - (b >> (s2 & 0x1f));
                break;
            default:
                b ^= (d + b) * 835;
                break;
        }

        // Wraps on overflow like all int arithmetic here; for b = 3 it gives 3 - 9 = -6.
        int e = b - b * b;
        return c ^ Integer.rotateLeft(d, 22) ^ e;
    }

    /**
     * For each of the first 32 values, returns a running XOR of packed longs: result[0] is the
     * long produced for element 0, and result[i] ^ result[i - 1] recovers the long produced for
     * element i. A null or empty array gives an empty array.
     */
    public long[] accumulateXor(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 612574414;
        int acc = bitCount ^ 0x248324ce;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] result = new long[len];
        long chain = 0L;

        for (int i = 0; i < len; i++) {
            int value = values[i];
            state ^= (state + mix) * 735 ^ (Integer.lowestOneBit(acc) ^ mix);
            int shift = mix & 0x1f;
            int t = acc ^ state >>> shift;

            // Reads as (t >>> (state & 0x1f)) & 3; selectors 2 and 3 both fall to the default
            // step.
            switch (t >>> (state & 0x1f) & 3) {
                case 0:
                    mix ^= mix >> shift ^ (this.seed ^ t);
                    break;
                case 1:
                    state += (Integer.bitCount(mix) ^ t) - mix * mix;
                    break;
                default:
                    state = (state ^ Integer.lowestOneBit(mix)) - (t - this.seed);
                    break;
            }

            // The products are equal only when mix * (t - 1) wraps to a multiple of 2^32, for
            // instance when t is 1 or mix is 0. The first branch mixes the whole value into state;
            // the other folds only value's highest set bit into t.
            if (mix * t != mix) {
                int u = state + (((this.seed | mix) ^ mix & 0x3df) - mix * value);
                state = u ^ (value + u) * 725;
            } else {
                t ^= Integer.highestOneBit(value) ^ state;
            }

            int s2 = this.seed;
            acc = t - (((state | s2) ^ state & 0x1db) - Integer.rotateRight(state, s2 & 0x1f));
            // Same packing as foldLongs: the upper half is rotateLeft(mix, 10) + acc ^ state, the
            // lower half is mix, and the packed long is XORed into chain.
            chain ^= (long) (Integer.rotateLeft(mix, 10) + acc ^ state) << 32 ^ mix & 0xffffffffL;
            result[i] = chain;
        }
        return result;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces in input order, so joining the returned
     * list gives those characters back. A piece closes right after a character is appended, and
     * the leftover is added only if non-empty, so no piece is empty. Null or empty input gives an
     * empty list.
     */
    public List<String> splitChunks(String input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 612574166;
        int acc = reverse ^ 0x248323d6;
        String s = (input == null) ? "" : input;

        int len = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = acc + (((acc | mix) ^ acc & 0x116) + (Integer.reverseBytes(state) ^ state));
            int u = state - (Integer.reverse(this.seed) ^ mix);
            // A signed comparison decides between replacing both state and mix, which ignores the
            // character, and recomputing only state with the character mixed in.
            if (Integer.rotateRight(u, this.seed & 0x1f) >= t) {
                state = u + ((t << (mix & 0x1f)) + (Integer.highestOneBit(t) ^ t));
                mix = t - this.seed;
            } else {
                state = ((mix | c) ^ mix & 0x8b) + (u - t);
            }
            acc = t + Integer.rotateRight(state, c & 0x1f);
            for (int k = 0; k < 2; k++) {
                int v = acc - (state - state);
                acc = v - ((v | state) ^ v & 0x333);
            }

            cur.append(c);

            // Three bits are kept, so a piece closes only when they are 000: a masked value of 8
            // (1000) closes one, 9 does not.
            if (((Integer.rotateLeft(mix, 31) ^ state ^ acc) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Copies every entry of in, in its iteration order, into a new LinkedHashMap without changing
     * in. Keys become prefix + key + a hex tag and values become String.valueOf(value), so a null
     * key or value turns into "null". The tag comes from registers carried across entries; if two
     * built keys are equal, the later put replaces the earlier entry.
     */
    public Map<String, String> tagEntries(Map<String, String> in, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 612574380;
        int acc = reverseBytes ^ 0x248324ac;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the empty result; a null prefix is treated as empty.
        if (in == null) return out;

        String p = (prefix == null) ? "" : prefix;

        Iterator<Map.Entry<String, String>> iterator = in.entrySet().iterator();
        while (iterator.hasNext()) {
            // steps holds four rotate distances, one per round below, each used through its low
            // five bits.
            int[] steps = new int[4];
            Map.Entry<String, String> e = iterator.next();
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            acc += this.seed * state;
            int doubled = state + state;
            int t = mix ^ doubled * 765;
            mix = t ^ acc * t + (acc + state);
            steps[0] = mix + acc;
            steps[1] = mix ^ mix;
            steps[2] = doubled * 657;
            steps[3] = hk * mix;
            for (int r = 0; r < 4; r++) {
                mix ^= ((mix | mix) ^ mix & 0x3ae) - Integer.rotateRight(mix, steps[r] & 0x1f);
            }
            state ^= acc;
            // Integer.toHexString prints the int as unsigned with no leading zeros, so the tag is
            // 1 to 8 hex digits: 255 gives "ff" and -1 gives "ffffffff".
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(mix, 24) - acc ^ state),
                    String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Passes word through a new HashMixer5 instance's scramble, then runs a fixed chain with no
     * branches. word reaches everything below only through the returned w, so words that scramble
     * to the same int give the same result.
     */
    public int mixInt(int word) {

        int w = new HashMixer5().scramble(word);
        int a = seed ^ w;
        int b = Integer.reverse(a) ^ 0x24832576;
        int c = a - (a >>> (b & 0x1f));
        int shift = w & 0x1f;
        // d depends only on w's low five bits because both constants are fixed, so at most 32
        // distinct d values occur.
        int d = Integer.rotateRight(612574582, shift) + 612574728;
        int e = w * c ^ Integer.rotateRight(d, shift) ^ c;
        int f = (d + b) * 847 ^ d;
        int g = b - ((b + f) * 551 + Integer.rotateLeft(b, e & 0x1f));
        int h = (e ^ f) - (f + g) * 273;
        // Subtraction binds tighter than ^, so this is (h - (h - f)) ^ (rotateLeft(f, 12) - g).
        return h - (h - f) ^ Integer.rotateLeft(f, 12) - g;
    }

    /**
     * Returns running sums of packed longs for the first 32 values: result[i] - result[i - 1] is
     * the long produced for element i. The sum wraps silently on long overflow, as Java long
     * arithmetic does.
     */
    public long[] accumulateSum(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 612574459;
        int acc = bitCount ^ 0x248324fb;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] result = new long[len];
        long total = 0L;

        for (int i = 0; i < len; i++) {
            int value = values[i];

            // (acc ^ value) & 3 picks one of four steps, so the value's low two bits steer which
            // register changes.
            switch ((acc ^ value) & 3) {
                case 0:
                    mix += Integer.rotateRight(mix, mix & 0x1f) ^ (this.seed + state) * 71;
                    break;
                case 1:
                    state = acc << (mix & 0x1f);
                    break;
                case 2:
                    mix += (Integer.highestOneBit(state) ^ mix) + acc * value;
                    break;
                case 3:
                    state ^= Integer.highestOneBit(this.seed) ^ state;
                    break;
                default:
                    mix -= mix ^ state;
                    break;
            }

            acc ^= acc + acc - (mix - state);
            mix = mix + (mix - value) + (((this.seed | acc) ^ acc & 0xcd) + (Integer.lowestOneBit(state) ^ state));

            // Signed comparison after a wrapping multiply; the branch either stirs mix with seed's
            // lowest set bit and acc, or recomputes acc from mix.
            if (mix * state < mix) {
                mix ^= Integer.lowestOneBit(this.seed) ^ acc;
            } else {
                acc = (acc >> (this.seed & 0x1f)) + (mix + mix) * 729;
            }

            total += (long) (Integer.rotateLeft(mix, 3) + acc ^ state) << 32 ^ mix & 0xffffffffL;
            result[i] = total;
        }
        return result;
    }

    /**
     * Multiplies each of the first 32 values by k / (|acc| + 1), with k from 1 to 128. The factor
     * is positive and at most 128, so signs, zeros, infinities and NaN carry through, and no
     * magnitude grows more than 128 times.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 612574518;
        int acc = bitCount ^ 0x24832536;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] result = new double[len];

        for (int i = 0; i < len; i++) {
            int[] steps = new int[2];
            // Casting the long bit pattern to int keeps only its low 32 bits. 1.0, 2.0 and 0.5 all
            // have zeros there, so they feed the same bits into the mixer.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = acc - (mix + acc - mix * acc);
            int s2 = this.seed;
            state = state & 0x38b ^ (state | s2) ^ (t ^ mix);
            int u = mix - (mix - bits + (t ^ s2));
            steps[0] = u + u;
            steps[1] = Integer.highestOneBit(s2) ^ u;
            for (int k = 0; k < 2; k++) {
                u += t - steps[k];
            }
            acc = t ^ (Integer.highestOneBit(this.seed) ^ t) - Integer.rotateLeft(u, this.seed & 0x1f);
            int rounds = 4;
            do {
                // Signed comparison of shifted state against u; each of the four rounds either
                // reshapes u, using the value's low five bits as a shift, or stirs state.
                if (state << (u & 0x1f) <= u) {
                    u = u << (bits & 0x1f) ^ u - this.seed;
                } else {
                    state ^= (state | u) ^ state & 0x6e ^ ((acc | state) ^ acc & 0x125);
                }
            } while (--rounds > 0);
            mix = (bits + state) * 595;
            result[i] = values[i] * (((Integer.rotateLeft(mix, 4) ^ state ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    /**
     * Gives one character in 32..95 for each of the first 64 characters, as hashText does but with
     * a different mix; null or empty input returns an empty string.
     */
    public String digestText(String input) {

        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 612574414;
        int acc = reverse ^ 0x248324ce;
        String s = (input == null) ? "" : input;

        int len = Math.min(s.length(), 64);
        StringBuilder hex = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);

            // acc and c do not change inside this loop, so mix ends as acc - c, and state ^= seed
            // ^ state leaves state equal to seed. Since state is assigned nowhere else, it stays
            // at seed for the whole call.
            for (int r = 0; r < 3; r++) {
                mix = acc - c;
                state ^= this.seed ^ state;
            }

            for (int k = 0; k < 2; k++) {
                mix -= (this.seed + state) * 921;
            }

            int t = state - mix - (Integer.bitCount(state) ^ acc);
            // lowestOneBit(c) is the character's lowest set bit: 'A' (65) gives 1 and 'B' (66)
            // gives 2.
            acc -= (acc ^ state) - (Integer.lowestOneBit(c) ^ acc);

            int u = t + (Integer.rotateRight(acc, c & 0x1f) + (acc + acc) * 391);
            mix = u - (u + u) * 849;

            hex.append((char) (((Integer.rotateLeft(mix, 6) - acc ^ state) & 0x3f) + 32));
        }

        return hex.toString();
    }

    /**
     * Scrambles value with seed through a fixed chain and one step chosen by ((c + b) * 855) & 3.
     */
    public int scrambleInt(int value) {
        int a = seed ^ value;
        int b = Integer.reverse(a) ^ 0x2483257e;
        int c = 612574590 + ((a + value) * 813 ^ Integer.rotateRight(b, b & 0x1f));
        int d = a - (c + value) * 49;

        switch ((c + b) * 855 & 3) {
            case 0:
                // Reads as c -= (c - value) ^ (seed ^ d).
                c -= c - value ^ (seed ^ d);
                break;
            case 1:
                c ^= Integer.reverseBytes(d) ^ d;
                break;
            case 2:
                b ^= seed;
                break;
            case 3:
                d = d ^ d ^ (value ^ d);
                break;
            default:
                b ^= c - value;
                break;
        }

        int e = d ^ c ^ c;
        int g = d - seed;
        return Integer.rotateLeft(e, 17) - b ^ g;
    }

    /**
     * Builds min(64, max(0, count)) packed longs, so a negative count gives an empty list and 100
     * gives 64. count also enters the starting value of a, so each count starts from its own
     * registers.
     */
    public List<Long> generateLongs(int count) {
        int a = seed ^ count;
        int reverse = Integer.reverse(a);
        int m = 612574284;
        int b = reverse ^ 0x2483244c;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            int t = m + (Integer.lowestOneBit(seed) ^ b);
            Integer.bitCount(a);
            for (int k = 0; k < 2; k++) {
                int sum = a + b;
                b += sum ^ sum * 261;
            }
            m = t - (a * t - (a + t) * 665);
            int u = b + (Integer.rotateLeft(b, a & 0x1f) - (a + b) * 805);
            for (int k = 0; k < 2; k++) {
                m += seed ^ u;
                a = Integer.rotateRight(u, a & 0x1f);
            }
            // Adding i makes each element's position part of the registers used for the next
            // element.
            b = (u ^ Integer.highestOneBit(u)) + (m + i);
            // The upper half is rotateLeft(m, 19) - b ^ a and the lower half is m, zero-extended
            // as in foldLongs.
            list.add((long) (Integer.rotateLeft(m, 19) - b ^ a) << 32 ^ m & 0xffffffffL);
        }
        return list;
    }

    /**
     * Counts keys built from the first 32 tokens. Each key is the trimmed token, with null counted
     * as "", followed by one or two hex digits of a five-bit tag, "0" to "1f". The LinkedHashMap
     * keeps keys in order of first appearance, and because the tag comes from registers carried
     * across tokens, repeats of one token can be spread over several keys.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 612574554;
        int acc = bitCount ^ 0x2483255a;

        int len = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int h = 0;
            String token = tokens[i];
            if (token != null) h = token.hashCode();

            // Reads as (mix >>> (state & 0x1f)) & 3; case 2 brings the token's hash into mix.
            switch (mix >>> (state & 0x1f) & 3) {
                case 0:
                    state ^= Integer.reverse(state) ^ acc;
                    break;
                case 1:
                    state = Integer.reverseBytes(state) ^ acc;
                    break;
                case 2:
                    mix ^= (state << (mix & 0x1f)) - h * state;
                    break;
                case 3:
                    state = Integer.rotateLeft(acc, acc & 0x1f);
                    break;
                default:
                    acc ^= (mix ^ acc) + h * acc;
                    break;
            }

            int d = mix - state;
            int s2 = this.seed;
            int u = state * s2 - (d & 0x26d ^ (s2 | d));
            int v = u + state ^ u * acc;
            state -= acc - v + Integer.rotateLeft(v, state & 0x1f);

            for (int k = 0; k < 3; k++) {
                // Each round shifts state left by its own low five bits before subtracting.
                state = state - ((state << (state & 0x1f)) - (state ^ v)) - (v - v);
            }

            mix = v + ((state ^ state) - (state ^ acc));

            String t = tokens[i];
            String key = ((t == null) ? "" : t.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 10) - acc ^ state) & 0x1f);
            Integer prev = freq.get(key);
            freq.put(key, (prev == null) ? 1 : prev + 1);
        }

        return freq;
    }

    /**
     * Same size rule as generateLongs, min(64, max(0, count)) elements, with a different mix; each
     * element packs rotateLeft(m, 5) + b ^ a in the upper half and m in the lower half.
     */
    public List<Long> deriveLongs(int count) {
        int a = seed ^ count;
        int bitCount = Integer.bitCount(a);
        int m = 612574294;
        int b = bitCount ^ 0x24832456;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            int s2 = seed;
            int t = b - a * s2;
            int u = t + (Integer.reverseBytes(s2) ^ t);
            b = u - (u * a + seed * u);
            a -= ((b | m) ^ b & 0x28e) + ((m | a) ^ m & 0x5d);
            m ^= Integer.rotateRight(a, b & 0x1f);
            int rounds = 3;
            do {
                // highestOneBit(i) brings in the position: 0 for i = 0, 4 for i = 5, 16 for i =
                // 20.
                b ^= a * a - (Integer.highestOneBit(i) ^ a);
                a ^= (a | a) ^ a & 0x46;
            } while (--rounds > 0);
            list.add((long) (Integer.rotateLeft(m, 5) + b ^ a) << 32 ^ m & 0xffffffffL);
        }
        return list;
    }

    /**
     * Like groupIntoSevenBuckets but with buckets 0..8. Up to 32 values are visited last to first,
     * and each is stored as value ^ mix in its bucket's list within an ascending TreeMap.
     */
    public Map<Integer, List<Integer>> groupIntoNineBuckets(int[] values) {
        int state = this.seed;
        int mix = Integer.reverseBytes(state) ^ 0x24832649;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        // values are visited from last to first
        for (int i = 0; i < len; i++) {
            int value = values[len - 1 - i];
            for (int round = 2; round >= 0; round--) {
                // Three rounds with round = 2, 1, 0. state gains a fixed rotated constant when
                // reverse(state) ^ 0x24832649 equals round; otherwise it gains a sum built from
                // seed and the bits of mix and state.
                state += (Integer.reverse(state) ^ 0x24832649) == round ? Integer.rotateLeft(612574793, 9)
                        : 612574793 - this.seed + ((mix | state) ^ mix & 0x14f);
            }
            // t = state - 612574793 - value, wrapping. sel 0 reshapes t, sel 2 or 3 changes mix,
            // and sel 1 leaves both.
            int t = state + (-612574793 - value);
            int sel = 3 & (this.seed ^ t);
            if (sel == 0) {
                t += Integer.bitCount(value) ^ t ^ (mix + t) * 285;
            } else if (sel != 1) {
                mix += (Integer.lowestOneBit(value) ^ mix) + ((this.seed | t) ^ t & 0x2de);
            }
            // Subtraction binds tighter than ^, so the inner part is (t - t) ^ (612574793 - seed),
            // and state becomes t ^ (612574793 - seed).
            state = t ^ (t - t ^ 612574793 - this.seed);
            mix ^= (state ^ 0x24832649) + Integer.rotateLeft(state, mix & 0x1f);
            // The sign bit is cleared before % 9, so a masked value of 20 lands in bucket 2.
            int bucket = ((Integer.rotateLeft(612574793, 18) ^ state ^ mix) & 0x7fffffff) % 9;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return map;
    }

    /**
     * Same contract as tagEntries: a new LinkedHashMap in the source map's iteration order, keys
     * made of prefix + key + a hex tag, and String.valueOf values. The tag comes from a different
     * mix driven by each key's hashCode.
     */
    public Map<String, String> prefixEntries(Map<String, String> in, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 612574840;
        int acc = bitCount ^ 0x24832678;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;

        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();

            int t = acc - (((mix | mix) ^ mix & 0x217) - (Integer.reverseBytes(hk) ^ state));
            int u = t ^ (t ^ mix);
            int v = state ^ u - hk;
            state = v ^ Integer.rotateLeft(v, v & 0x1f) + (Integer.lowestOneBit(hk) ^ v);
            mix += Integer.reverseBytes(hk) ^ state;

            // Signed test: every product that wraps negative, and every product below 31, takes
            // the first branch.
            if ((u + hk) * 653 < 31) {
                mix ^= u * mix - (mix ^ state);
                acc = (mix + mix) * 479 - (mix - this.seed);
            } else {
                acc = u ^ mix * u - (mix + mix) * 707;
            }

            switch (hk * acc & 3) {
                case 0:
                    acc = (acc + state) * 305 - (acc << (acc & 0x1f));
                    break;
                case 1:
                    mix = (Integer.reverse(mix) ^ acc) - state * acc;
                    break;
                case 2:
                    acc = state * mix - Integer.rotateLeft(state, acc & 0x1f);
                    break;
                case 3:
                    acc += (state + mix) * 441;
                    break;
                default:
                    state ^= Integer.rotateLeft(mix, state & 0x1f) ^ acc - this.seed;
                    break;
            }

            out.put(p + k + Integer.toHexString(Integer.rotateLeft(mix, 13) + acc ^ state),
                    String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Folds the first 64 characters, visited from the last of them back to the first, together
     * with salt and seed into one int. A null or empty string returns a value built from the
     * starting registers alone.
     */
    public int foldText(String input, int salt) {
        int a = salt ^ seed;
        int reverse = Integer.reverse(a);
        int m = 612575074;
        int b = reverse ^ 0x24832762;
        String s = (input == null) ? "" : input;

        int len = Math.min(s.length(), 64);

        // characters are visited from last to first
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = m ^ (b + m) * 403 - ((b | a) ^ b & 0xfc);
            for (int round = 3; round >= 0; round--) {
                // highestOneBit(seed) is 262144 for the default 271275. Its XOR with b is compared
                // against round (3 down to 0) as signed ints, and the first choice XORs in the
                // character's bit count, for example 3 for 'a' (97 = 1100001).
                a ^= (Integer.highestOneBit(seed) ^ b) >= round ? Integer.bitCount(c)
                        : seed * b + (Integer.reverse(a) ^ b);
            }
            int u = a + (((t | b) ^ t & 0x55) + (t >> (seed & 0x1f)));
            b -= Integer.rotateRight(b, b & 0x1f);
            for (int k = 0; k < 4; k++) {
                // b and t stay fixed during these four rounds, so every round takes the same
                // branch; the else branch XORs b and the round number into u.
                if (Integer.rotateRight(b, b & 0x1f) >= t) {
                    u = Integer.reverseBytes(u) ^ t ^ ((t | b) ^ t & 0x3ce);
                } else {
                    u ^= b ^ k;
                }
            }
            a = u ^ ((c | t) ^ t & 0x1dd);
            m = t * seed - (b ^ a);
        }
        return Integer.rotateLeft(m, 6) - b ^ a;
    }

    /**
     * Returns one byte for each of the first 32 input bytes, with salt and seed as the starting
     * key; null or empty data gives an empty array.
     */
    public byte[] transformBytes(byte[] data, int salt) {

        int a = salt ^ seed;
        int bitCount = Integer.bitCount(a);
        int m = 612574734;
        int b = bitCount ^ 0x2483260e;
        int len = (data == null) ? 0 : Math.min(data.length, 32);

        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte v = data[i];

            // Bytes are signed, so v lies in -128..127, and t > a holds for positive v unless a +
            // v wraps.
            int t = a + v;
            int u = m - t * 119;
            int w = b - (b >>> (a & 0x1f));

            if (t > a) {
                int z = u - Integer.rotateRight(w, seed & 0x1f);
                u = z + (seed * w ^ z - w);
            } else {
                a += a * a;
            }

            b = w >> (w & 0x1f) ^ u * u;
            m = (u ^ v * a) - a * a;
            Integer.reverseBytes(a);
            for (int k = 0; k < 3; k++) {
                // Every pass stores b shifted right without sign by its own low five bits: b =
                // 0x100 has low bits 0 and gives m = 0x100.
                m = b >>> (b & 0x1f);
            }
            // The cast keeps only the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(m, 22) - b ^ a);
        }

        return out;
    }

    /**
     * Splits the first 64 characters into pieces while walking them from last to first, so each
     * piece holds its characters reversed and the pieces run from the end of the input toward its
     * start: "abc" kept whole comes back as {"cba"}. The leftover is added only if non-empty.
     */
    public String[] splitTokens(String input) {

        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 612574722;
        int acc = reverse ^ 0x24832602;
        String s = (input == null) ? "" : input;

        int len = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        // characters are visited from last to first
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);

            for (int r = 0; r < 4; r++) {
                // Four rounds of acc and mix feedback, with the character XORed in on every round.
                acc = Integer.rotateRight(mix, acc & 0x1f) ^ (state ^ c);
                mix ^= acc + state;
            }

            int s2 = this.seed;
            int t = mix - (state + s2 - (Integer.reverseBytes(s2) ^ mix));
            int u = acc ^ state * acc;
            state ^= Integer.bitCount(this.seed) ^ u;
            acc = u + (state >> (c & 0x1f));
            mix = t - (((t | acc) ^ t & 0x2bb) + ((this.seed | t) ^ t & 0x298));

            cur.append(c);

            // Two bits are kept, so a piece closes only when both are 0.
            int check = (Integer.rotateLeft(mix, 24) - acc ^ state) & 3;
            if (check == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Same key rule as countTokens, a trimmed token plus a hex tag from "0" to "1f", for the first
     * 32 tokens, with a different mix. A count starts at 1 and rises by one each time its key
     * recurs.
     */
    public Map<String, Integer> tallyTokens(String[] tokens) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 612574899;
        int acc = reverse ^ 0x248326b3;

        int len = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int h = 0;
            String token = tokens[i];
            if (token != null) h = token.hashCode();

            mix ^= acc * acc + (acc + state) * 875;
            // The first branch runs only when the freshly XORed mix equals acc exactly.
            if (mix == acc) {
                acc ^= Integer.rotateRight(acc, this.seed & 0x1f) + (state ^ acc);
            } else {
                mix -= acc >> 1 ^ this.seed * mix;
            }
            Integer.rotateLeft(acc, h & 0x1f);
            int t = mix - h - (this.seed ^ acc);
            state = t + (Integer.lowestOneBit(t) ^ mix);

            String raw = tokens[i];
            String key = ((raw == null) ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 17) - acc ^ state) & 0x1f);
            Integer prev = freq.get(key);
            freq.put(key, (prev == null) ? 1 : prev + 1);
        }

        return freq;
    }

    /**
     * Same scaling form as scaleDoubles: each value is multiplied by k / (|acc| + 1) with k in
     * 1..128, so signs and NaN carry through. Only the int low half of each value's bit pattern
     * drives the mix.
     */
    public double[] weightDoubles(double[] values) {
        int bitCount = Integer.bitCount(this.seed);
        int mix = 612574313;
        int acc = bitCount ^ 0x24832469;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] result = new double[len];

        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = (this.seed | mix) ^ mix & 0x349;
            int rounds = 3;
            // t, acc and bits stay fixed in this loop, so the three rounds only rework mix.
            do {
                int u = mix + (acc - t - (mix + bits) * 777);
                mix = u + (this.seed ^ u ^ (Integer.lowestOneBit(t) ^ acc));
            } while (--rounds > 0);
            int s2 = this.seed;
            int v = t + (acc + s2);
            mix ^= ((s2 | mix) ^ mix & 0x1d1) + (Integer.reverse(bits) ^ acc);
            for (int k = 0; k < 3; k++) {
                v -= acc * v;
                acc -= (mix | mix) ^ mix & 0x3e1 ^ v * mix;
            }
            result[i] = values[i] * (((Integer.rotateLeft(mix, 26) - acc ^ v) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    /**
     * Returns derived ints, not the input values. Each of the first 32 inputs is turned into a
     * mixed int, then the new array is insertion-sorted, ascending or descending when desc is
     * true. The input array is never written.
     */
    public int[] sortInts(int[] values, boolean desc) {
        int a = seed;
        Integer.reverse(a);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] arr = new int[n];

        int b = 612574234;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t = (b >> (b & 0x1f)) + (b - seed);
            switch ((Integer.reverseBytes(b) ^ a) & 3) {
                case 0:
                    a -= Integer.rotateLeft(a, t & 0x1f);
                    break;
                case 1:
                    t = b ^ Integer.highestOneBit(t);
                    break;
                default:
                    b -= (t ^ seed) + Integer.rotateLeft(b, seed & 0x1f);
                    break;
            }

            int u = t - ((t << (seed & 0x1f)) + (Integer.reverse(v) ^ a));

            b += (a + b) * 615 ^ (Integer.lowestOneBit(b) ^ a);
            arr[i] = Integer.rotateLeft(b, 21) ^ a ^ u;
        }

        // Insertion sort. Strict comparisons stop at equal values, so equal elements keep their
        // relative order. Ascending, [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3].
        for (int i = 1; i < n; i++) {
            int key = arr[i];
            int j = i - 1;
            while (j >= 0) {
                // When desc is true, elements shift while the earlier one is smaller, which puts
                // larger values first.
                boolean cond = desc ? (arr[j] < key) : (arr[j] > key);
                if (!cond) break;
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = key;
        }

        return arr;
    }

    /**
     * Derives two positive longs from x, y and the mixed registers, takes their greatest common
     * divisor, and XORs it with a mixed int.
     */
    public long gcdKey(int x, int y) {
        int a = x ^ y ^ seed;
        int reverse = Integer.reverse(a);
        int m = 612574320;
        int b = reverse ^ 0x24832470;

        m += seed * b - (b ^ x);
        a -= Integer.highestOneBit(m) ^ m ^ (seed + m) * 747;

        int c = b ^ Integer.rotateLeft(b, a & 0x1f) + (a + b) * 957;
        int rounds = 2;
        do {
            if (a << (rounds & 0x1f) >= rounds) {
                c += Integer.rotateLeft(c, m & 0x1f);
            } else {
                a ^= c - a - Integer.rotateRight(m, c & 0x1f);
            }
        } while (--rounds > 0);

        int d = c ^ ((a | a) ^ a & 0x37f) ^ (m - a ^ a - a);
        int e = (Integer.reverse(a) ^ m) - m * m;
        int s2 = seed;
        int f = e + (((a | s2) ^ a & 0x224) + (Integer.highestOneBit(s2) ^ a));

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1
        // plus a low byte makes both values at least 1, so the loop below never divides by zero
        // and always ends.
        long first = Math.abs((long) x) + (a & 0xff) + 1L;
        long second = Math.abs((long) y) + (f & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (second != 0L) {
            // For first 6 and second 10 the pairs go (10, 6), (6, 4), (4, 2), (2, 0), leaving 2.
            long rem = first % second;
            first = second;
            second = rem;
        }
        // The int a ^ (rotateLeft(f, 28) - d) is sign-extended to long, so a negative value flips
        // all upper 32 bits of the divisor.
        return first ^ (a ^ Integer.rotateLeft(f, 28) - d);
    }

    /**
     * Returns one byte for each of the first 32 input bytes; each byte's low five bits serve as
     * the shift applied to m and a.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int a = salt ^ seed;
        int reverse = Integer.reverse(a);
        int m = 612574250;
        int b = reverse ^ 0x2483242a;
        int len = (data == null) ? 0 : Math.min(data.length, 32);

        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            // The byte is promoted with its sign, but & 0x1f leaves 0..31: -1 gives 31.
            int shift = data[i] & 0x1f;
            b += m >> shift;
            m = (m + b) * 683;
            int t = a >> shift;
            int s2 = seed;
            a = t - (b >>> (s2 & 0x1f) == m ? t << (s2 & 0x1f) ^ ((b | s2) ^ b & 0x3a5) : Integer.rotateLeft(b, 0));
            for (int round = 2; round >= 0; round--) {
                // a is squared and mixed with m unless a - round equals b exactly, in which case b
                // is stirred instead.
                if (a - round != b) {
                    a = a * a + seed * m;
                } else {
                    b += seed + b - ((b | round) ^ b & 0x30);
                }
            }
            out[i] = (byte) (Integer.rotateLeft(m, 13) ^ a ^ b);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, visited last to first, over five counters. Each character
     * adds 1 to 4, from acc's low two bits, to the counter chosen by % 5, so the totals lie
     * between n and 4n for n characters. Null gives five zeros.
     */
    public int[] charHistogram(String data) {

        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 612575124;
        int acc = bitCount ^ 0x24832794;
        String s = (data == null) ? "" : data;

        int len = Math.min(s.length(), 64);

        int[] cnt = new int[5];

        // characters are visited from last to first
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = acc + mix * mix;
            int u = mix >> (t & 0x1f);
            int v;
            // Signed comparison of u shifted left by the character's low five bits against u
            // itself.
            if (u << (c & 0x1f) <= u) {
                int s2 = this.seed;
                u += (t ^ t) + u * s2;
                v = t * s2 - (Integer.lowestOneBit(s2) ^ state);
            } else {
                v = u * u;
            }
            int w = t + v;
            state -= (Integer.reverseBytes(state) ^ w) + (state + w);
            acc = w - ((w ^ u) + (w + u) * 281);
            int shift = state & 0x1f;
            Integer.rotateRight(u, shift);
            for (int k = 0; k < 3; k++) {
                u = u - this.seed + (state >>> shift);
            }
            mix = u ^ ((acc | u) ^ acc & 0x263);

            // Clearing the sign bit keeps % 5 in 0..4.
            int bucket = ((Integer.rotateLeft(mix, 14) ^ state ^ acc) & 0x7fffffff) % 5;
            cnt[bucket] += (acc & 3) + 1;
        }
        return cnt;
    }

    /**
     * Folds the first 32 longs, visited from the last of them back to the first, into one packed
     * long. Each long is reduced to an int by XORing its halves; null or empty input returns the
     * packing of the starting registers.
     */
    public long foldLongsReversed(long[] arr) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 612574390;
        int acc = reverse ^ 0x248324b6;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);

        // values are visited from last to first
        for (int i = 0; i < len; i++) {
            long v = arr[len - 1 - i];
            int x = (int) (v ^ (v >>> 32));
            // The test reads only state and round, never mix, so mix ends multiplied by 1, 2 or 4,
            // wrapping.
            for (int round = 1; round >= 0; round--) {
                if (((state | round) ^ state & 0x39) <= state) {
                    mix += mix;
                }
            }
            Integer.rotateRight(state, state & 0x1f);
            Integer.rotateLeft(state, 0x1f & this.seed);
            acc = state - mix - (state + state) * 21;
            state = x + mix + (acc ^ acc);
        }
        return (long) (Integer.rotateLeft(mix, 31) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Fills one int per position for the first 32 positions; each is computed from state, mix and
     * acc carried over from the previous position and from seed.
     */
    public int[] mixInts(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 612574692;
        int acc = bitCount ^ 0x248325e4;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] result = new int[len];

        for (int i = 0; i < len; i++) {
            int value = values[i];
            int[] steps = new int[3];
            int t = acc - (state - mix - (this.seed ^ state));
            int u = t + (((t | state) ^ t & 0x316) - (t + mix) * 669);
            mix += Integer.lowestOneBit(mix) ^ state;
            // steps supplies three rotate distances for u, each used through its low five bits.
            steps[0] = Integer.highestOneBit(state) ^ state;
            steps[1] = state >>> (u & 0x1f);
            steps[2] = (u | mix) ^ u & 0x16c;
            for (int k = 0; k < 3; k++) {
                state ^= Integer.rotateLeft(u, steps[k] & 0x1f);
            }
            acc = u - ((this.seed | u) ^ u & 0x22a);
            result[i] = Integer.rotateLeft(mix, 30) + acc ^ state;
        }
        return result;
    }

    /**
     * Splits the first 64 characters into pieces in input order. Joining them gives those
     * characters back, and no piece is empty.
     */
    public String[] splitWords(String input) {

        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x24832437;
        String s = (input == null) ? "" : input;

        int len = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);

            int b = state + ((state ^ mix) + (mix + 612574263) * 963);
            int t = Integer.rotateRight(mix, seed & 0x1f);
            Integer.rotateRight(b, seed & 0x1f);

            for (int r = 0; r < 2; r++) {
                // Shifts bind tighter than & and ^, so this is (t & 0x327) ^ (t | 0x24832437) ^ (b
                // >>> (t & 0x1f)).
                t = t & 0x327 ^ (t | 0x24832437) ^ b >>> (t & 0x1f);
            }

            state = b + (612574263 - c);
            mix = t ^ 0x4c4f522;

            cur.append(c);

            // & 5 tests bits 0 and 2: a value of 10 (1010) closes the piece, while 1 or 4 does
            // not.
            int scoreZero = (Integer.rotateLeft(612574263, 2) + mix ^ state) & 5;
            if (scoreZero == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Same scaling form as scaleDoubles, each value multiplied by k / (|acc| + 1) with k in
     * 1..128, with a different mix of the value's low 32 bits.
     */
    public double[] stretchDoubles(double[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 612574419;
        int acc = bitCount ^ 0x248324d3;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] result = new double[len];

        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = acc ^ ((this.seed | acc) ^ acc & 0x2b8);
            int u = mix + ((mix + state) * 895 - (t ^ t));
            mix = u ^ (Integer.highestOneBit(bits) ^ state) + ((u | state) ^ u & 0x2b4);
            // bits and t stay fixed here, so each round subtracts mix shifted left by the value's
            // low five bits and rotates t by state's low five bits.
            for (int r = 0; r < 4; r++) {
                mix -= mix << (bits & 0x1f);
                state = Integer.rotateRight(t, state & 0x1f);
            }
            acc = t + (t >>> (state & 0x1f));
            result[i] = values[i] * (((Integer.rotateLeft(mix, 29) + acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    /**
     * Scrambles x with seed. One branch runs only when rotated a equals b; a fixed chain of
     * derived values follows.
     */
    public int shuffleKey(int x) {
        int a = seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0x248323f7;
        int c = 0x248323f7 ^ (a + b) * 817;
        if (Integer.rotateLeft(a, b & 0x1f) == b) {
            c = (c ^ (Integer.reverseBytes(seed) ^ c) - (seed + b)) + (a >>> (x & 0x1f));
        } else {
            a ^= b - x + Integer.rotateLeft(a, a & 0x1f);
        }
        int d = c + (x ^ b ^ c >>> (x & 0x1f));
        int e = d - (((d | d) ^ d & 0x362) + Integer.rotateLeft(d, seed & 0x1f));
        int f = b - (seed + a) * 983 + a * e;
        int g = Integer.rotateLeft(f, f & 0x1f) - (a + e);
        return a ^ Integer.rotateLeft(e, 26) - g;
    }

    /**
     * Combines two ints with seed; x also enters on its own through reverseBytes and b * x, so
     * swapping the arguments can change the result.
     */
    public int blendPair(int x, int y) {
        int a = y ^ x ^ seed;
        int reverse = Integer.reverse(a);
        int m = 612575063;
        int b = reverse ^ 0x24832757;
        // a does not change in this loop, so b ends reduced by four times reverseBytes(x) ^ a,
        // wrapping, and m ends as a + a.
        for (int r = 0; r < 4; r++) {
            b -= Integer.reverseBytes(x) ^ a;
            m = a + a;
        }
        // c starts as b ^ b, which is zero. Cases 0 to 2 set it to e, while selector 3 falls to
        // the default and leaves it at zero.
        int c = b ^ b;
        int d = m - (seed + a ^ c);
        int e = a + b * x;
        int f = d + (x ^ d);

        // Reads as (b - e) & 3.
        switch (b - e & 3) {
            case 0:
                b += Integer.reverse(b) ^ b;
                c = e;
                break;
            case 1:
                f ^= (e | e) ^ e & 0x373;
                c = e;
                break;
            case 2:
                b -= f ^ b ^ e * f;
                c = e;
                break;
            default:
                break;
        }
        return Integer.rotateLeft(f, 22) + b ^ c;
    }
}
