/*
 * Turns ints, longs, doubles, bytes, strings, string maps and int matrices into scrambled values,
 * with each method starting its local state, acc and mix variables from the public seed field and
 * a constant of its own. No method writes a field or keeps anything between calls, so apart from
 * the call into MixingHasher a result depends only on the arguments and the current seed. Inputs
 * are cut down before mixing: arrays and token lists to 32 elements, strings to 64 characters,
 * matrices to 16 rows of 16 cells, and requested list lengths to 0 through 64. Null arrays,
 * strings and maps count as empty. Inside a method the running state carries from one element to
 * the next, so each element's output comes from the state left by the elements before it, not from
 * that element alone.
 */
package app.hash87;

import hashing21.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing functions over ints, longs, doubles, bytes, strings and maps,
 * all derived from {@link #seed}.
 */
public final class IntMixer {

    public final long key = 244417030L;
    /**
     * The methods read seed at call time and none of them assigns it, so changing it changes every
     * later result that reads it.
     */
    public int seed = 218810;

    /**
     * Scales each of the first 32 doubles by a factor taken from the running state. The low 32
     * bits of each value's IEEE-754 pattern feed the mix, and the output is v[i] times an integer
     * from 1 to 128, divided by |mix| + 1. Both factors are positive, so an output keeps its
     * input's sign, zero stays zero, and NaN or infinity pass through unchanged. A null array
     * gives an empty one.
     */
    public double[] hashDoubles(double[] v) {
        int state = seed;
        int acc = 244417043;
        int mix = Integer.bitCount(state) ^ 244417043;
        int count = v == null ? 0 : Math.min(v.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i = i + 1) {
            // The (int) cast keeps only the low 32 bits of the 64-bit pattern, so doubles that
            // differ only in the high word (sign, exponent and upper mantissa) give the same bits
            // here.
            int bits = (int) Double.doubleToLongBits(v[i]);
            int cur = acc - ((mix | state) ^ state & 167);
            mix = cur - state;
            // Runs two rounds, round = 1 and then 0. The round counter reaches cur only in the
            // else branch, through cur ^ round.
            for (int round = 1; round >= 0; round = round - 1) {
                if (mix << (mix & 31) == 9) {
                    cur ^= Integer.rotateLeft(state, bits & 31) ^ seed * state;
                } else {
                    cur -= (cur ^ round) + (mix << (state & 31));
                }
            }
            int folded = cur - (mix + mix - (state + cur));
            state ^= Integer.reverse(seed) ^ folded;
            acc = folded + Integer.rotateRight(mix, seed & 31);
            // Masking with 127 keeps the multiplier between 1 and 128, and adding 1 to |mix| keeps
            // the divisor at least 1, so the division never divides by zero. For example, v[i] =
            // 2.0 with a masked term of 127 and mix = -3 gives 2.0 * 128 / 4 = 64.0.
            out[i] = v[i] * (((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 127) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Gives outputs of the same shape as hashDoubles, with min(v.length, 32) elements each scaled
     * by 1 to 128 over |mix| + 1. Here the byte-reversed low bits of each value go into cur, three
     * rounds rework mix, and a switch picks how cur, acc or mix changes before state is rebuilt.
     */
    public double[] foldDoubles(double[] v) {
        int state = seed;
        int acc = 244417704;
        int mix = Integer.bitCount(state) ^ 244417704;
        int count = v == null ? 0 : Math.min(v.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i = i + 1) {
            int bits = (int) Double.doubleToLongBits(v[i]);
            int cur = state ^ (Integer.reverseBytes(bits) ^ mix) + acc * state;
            for (int round = 0; round < 3; round = round + 1) {
                if (mix - acc <= mix) {
                    mix = Integer.rotateLeft(mix, seed & 31) ^ acc - acc;
                } else {
                    mix = (acc ^ acc) - (acc >>> (mix & 31));
                }
            }
            acc += (seed ^ acc) + (acc >>> (acc & 31));
            // rotateRight uses only the low five bits of acc as its distance, and & 3 leaves two
            // bits to choose the case. Case 1 changes acc instead of cur, so on that path the
            // value reaches state through acc in the mix | acc term.
            switch (Integer.rotateRight(mix, acc & 31) & 3) {
                case 0: cur += (seed | acc) ^ acc & 722 ^ mix << (cur & 31); break;
                case 1: acc -= bits * acc; break;
                case 2: cur -= ((cur | acc) ^ cur & 405) - (Integer.lowestOneBit(mix) ^ mix); break;
                case 3: cur += mix * mix; break;
                default: mix -= (cur | acc) ^ cur & 779; break;
            }
            state = cur ^ ((mix | acc) ^ mix & 622);
            out[i] = v[i] * (((Integer.rotateLeft(acc, 5) + mix ^ state) & 127) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in their order, into consecutive pieces. Each character is
     * appended to the current piece, and the piece is closed when the low bit of a value built
     * from acc, mix and state is 0. Every piece holds at least one character, and joining the
     * pieces gives back the truncated input. A null or empty string gives an empty array.
     */
    public String[] splitByParity(String s) {
        int state = seed;
        int acc = 244417282;
        int mix = Integer.reverse(state) ^ 244417282;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i = i + 1) {
            char ch = str.charAt(i);
            state ^= seed * acc - (acc + state);
            for (int step = 4; step > 0; step = step - 1) {
                if (mix >>> (seed & 31) <= state) {
                    mix ^= Integer.reverse(mix);
                } else {
                    state *= step;
                }
            }
            // The + and - operators bind tighter than ^, so this XORs the arithmetic result with
            // acc, the rotated state and acc again, in that order.
            acc = mix - (seed + state - (state + mix)) ^ acc ^ Integer.rotateRight(state, acc & 31) ^ acc;
            int shifted = state >> (acc & 31);
            for (int round = 2; round >= 0; round = round - 1) {
                // acc is reassigned on each of the three rounds. Only the value from the last
                // round survives, and it is computed from the state left by the round before.
                acc = (state + ch) * 329;
                state -= state << (seed & 31) ^ shifted >> (round & 31);
            }
            mix = shifted - ((state + acc) * 693 ^ (acc ^ shifted));
            sb.append(ch);
            // Java binds - tighter than ^, so this tests the low bit of (rotateLeft(acc, 5) - mix)
            // ^ state.
            if (((Integer.rotateLeft(acc, 5) - mix ^ state) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the characters that followed the last cut. The length check keeps an empty string
        // out of the result when the last character itself closed a piece.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Reads the first min(length, 64) characters from the last of them back to the first, and
     * splits that reversed run. For "abc" the pieces join to "cba". For a 70-character string the
     * 64th character comes first and the final six are never read. A piece closes when the low two
     * bits of the derived value are both 0. As in splitByParity, pieces are never empty and
     * leftovers are flushed.
     */
    public String[] splitReversed(String s) {
        int state = seed;
        int acc = 244417739;
        int mix = Integer.reverse(state) ^ 244417739;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i = i + 1) {
            char ch = str.charAt(len - 1 - i);
            int cur = acc - (seed + state ^ mix - mix);
            mix -= state + state - ((state | cur) ^ state & 112);
            // The shift distance mix & 31 stays within 0–31, and >> copies the sign bit, so a
            // negative state adds a negative term.
            state ^= (state >> (mix & 31)) + (mix ^ cur);
            for (int round = 0; round < 2; round = round + 1) {
                // Compares (bitCount(state) ^ cur) with mix as signed ints. The branch decides
                // whether ch is mixed into mix on this round.
                if ((Integer.bitCount(state) ^ cur) >= mix) {
                    mix ^= (state ^ ch) - cur * ch;
                } else {
                    mix += seed * mix;
                }
            }
            acc = (cur + state) * 655 - ((state | state) ^ state & 963);
            sb.append(ch);
            // The cut needs bits 0 and 1 of (rotateLeft(acc, 4) - mix) ^ state to both be 0. That
            // is a stricter test than the one-bit test in splitByParity.
            if (((Integer.rotateLeft(acc, 4) - mix ^ state) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scans up to the first 32 elements, carrying acc, mix and carry forward, and compares value
     * with a derived number rather than with arr[i] itself. It returns the index of the last
     * position where they match, or -1 when none does or arr is null or empty. idx is overwritten
     * on every match, so a later match replaces an earlier one.
     */
    public int indexOfMixed(int[] arr, int value) {
        // value also starts mix, so the same array can give different match positions for
        // different target values.
        int mix = seed ^ value;
        int acc = 244417861;
        int carry = Integer.reverseBytes(mix) ^ 244417861;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i = i + 1) {
            int cur = arr[i];
            int next = acc + (mix + carry) * 139;
            carry += mix - seed - carry * mix;
            acc = next + ((next | cur) ^ next & 694);
            Integer.rotateLeft(mix, seed & 31);
            for (int x = 0; x < 3; x = x + 1) {
                mix += seed ^ acc;
            }
            for (int round = 3; round >= 0; round = round - 1) {
                if ((carry + seed) * 961 > acc) {
                    mix -= (seed ^ carry) - (mix - cur);
                } else {
                    acc ^= seed * acc ^ (carry + round) * 591;
                }
            }
            // + binds tighter than ^, so the tested number is (rotateLeft(acc, 14) + carry) ^ mix.
            if ((Integer.rotateLeft(acc, 14) + carry ^ mix) == value) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Mixes one int in a straight line. The input XORed with seed picks one of three updates
     * through its bit count. The result then combines shifted, rotated and folded copies of the
     * intermediate values.
     */
    public int mixInt(int v) {
        int mixed = seed ^ v;
        int acc = 244417035;
        int carry = 244417035 - (Integer.bitCount(mixed) ^ 244417035);
        // (carry ^ constant) & 3 selects case 0, case 1, or for 2 and 3 the default. The default
        // changes acc instead of mixed.
        switch ((carry ^ 244417035) & 3) {
            case 0: mixed += (Integer.bitCount(mixed) ^ carry) + Integer.rotateLeft(carry, 11); break;
            case 1: mixed += (seed | 244417035) ^ 8; break;
            default: acc = 244417035 - ((mixed | carry) ^ mixed & 916); break;
        }
        int diff = v ^ mixed;
        // Shifts bind tighter than ^, so this reads acc - (diff ^ (carry >>> (seed & 31))).
        int folded = acc - (diff ^ carry >>> (seed & 31));
        int shift = carry + seed ^ carry;
        // Parsed as shift ^ (((mixed + mixed * seed) ^ ((lowestOneBit(seed) ^ folded) + (folded <<
        // (shift & 31)))) ^ rotateLeft(folded, 29)), because + binds tighter than ^ and ^ groups
        // left to right.
        return shift ^ (mixed + mixed * seed ^ (Integer.lowestOneBit(seed) ^ folded) + (folded << (shift & 31)) ^ Integer.rotateLeft(folded, 29));
    }

    /**
     * Scales the first 32 doubles like the other scalers. For each element, mix first absorbs the
     * low 32 bits of the value's bit pattern times 571. Then a fresh two-slot parts array feeds
     * acc twice. Each step sets acc to 2 * acc + part, with wraparound.
     */
    public double[] hashDoubleBits(double[] v) {
        int acc = 244417116;
        int mix = Integer.reverseBytes(seed) ^ 244417116;
        int n = v == null ? 0 : Math.min(v.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i = i + 1) {
            int[] parts = new int[2];
            mix ^= ((int) Double.doubleToLongBits(v[i]) + mix) * 571;
            int offset = seed + mix;
            parts[0] = Integer.rotateRight(mix, acc & 31);
            parts[1] = (acc | offset) ^ acc & 908;
            for (int j = 0; j < 2; j = j + 1) {
                acc += parts[j] + acc;
            }
            // The multiplier lies in 1..128 and the divisor is at least 1, so sign, zero, NaN and
            // infinity carry through as in hashDoubles.
            out[i] = v[i] * (((offset ^ Integer.rotateLeft(acc, 3) + mix) & 127) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Mixes x, y and seed into folded and acc. It then runs Euclid on |x| and |y|, each raised by
     * 1 plus a byte taken from those values, and XORs the gcd with a mixed int.
     */
    public long gcdHash(int x, int y) {
        int base = x ^ y ^ seed;
        int acc = 244417361;
        int mix = Integer.reverse(base) ^ 244417361;
        int cur = base + ((mix | base) ^ mix & 570);
        for (int j = 0; j < 2; j = j + 1) {
            cur -= Integer.rotateRight(cur, mix & 31);
        }
        int spread = mix * 244417361;
        for (int i = 0; i < 4; i = i + 1) {
            acc ^= ((seed | spread) ^ spread & 815) <= cur ? Integer.lowestOneBit(spread) ^ cur : Integer.rotateRight(spread, cur & 31);
        }
        int folded = cur - ((spread >>> (spread & 31)) - ((cur | x) ^ cur & 428));
        // Widening to long before Math.abs keeps |Integer.MIN_VALUE| = 2147483648 positive. Adding
        // at least 1 makes both operands at least 1, so the loop ends with a gcd of at least 1.
        // For example, x = 4 and y = 6 with folded & 0xFF = 1 and acc & 0xFF = 0 give 6 and 7.
        // Euclid then steps (6, 7) to (7, 6) to (6, 1) to (1, 0), giving 1.
        long ax = Math.abs((long) x) + (folded & 0xFF) + 1L;
        long ay = Math.abs((long) y) + (acc & 0xFF) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (ay != 0) {
            long tmp = ax % ay;
            ax = ay;
            ay = tmp;
        }
        // The int on the right is sign-extended when XORed with the long gcd, so a negative mixed
        // value flips all 32 high bits of the result.
        return ax ^ (folded ^ Integer.rotateLeft(acc, 5) ^ spread);
    }

    /**
     * Returns min(64, max(0, n)) longs, so a negative n gives an empty list and any n above 64
     * gives 64 entries. n also enters the start state through seed ^ n, so lists for different n
     * are computed from different starting values.
     */
    public List<Long> listHashes(int n) {
        int mixed = seed ^ n;
        int acc = 244417076 ^ Integer.reverseBytes(mixed);
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i = i + 1) {
            // j counts down from limit - 1 to 0 and reaches diff and the default case.
            int j = limit - 1 - i;
            int prod = acc * mixed;
            int diff = mixed - (prod + j);
            int spread = prod + ((acc >> (acc & 31)) - prod * prod);
            switch (Integer.rotateLeft(acc, diff & 31) & 3) {
                case 0: acc -= seed ^ acc; break;
                case 1: acc += (spread | diff) ^ spread & 307 ^ acc + diff; break;
                case 2: acc += Integer.rotateLeft(acc, seed & 31) - (acc + spread); break;
                // This case replaces diff instead of acc. The new diff reaches acc only through
                // folded on the lines below.
                case 3: diff = (spread | spread) ^ spread & 484; break;
                default: diff = ((acc | j) ^ acc & 399) ^ Integer.rotateLeft(acc, j & 31); break;
            }
            int folded = (Integer.lowestOneBit(diff) ^ spread) + (Integer.highestOneBit(spread) ^ acc);
            acc -= folded ^ spread;
            mixed = folded + (Integer.lowestOneBit(acc) ^ acc);
            // << binds tighter than &, and & tighter than ^. So the low 32 bits hold spread, and
            // the high 32 bits hold (rotateLeft(spread, 27) + acc) ^ mixed.
            out.add(Long.valueOf(spread & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(spread, 27) + acc ^ mixed) << 32));
        }
        return out;
    }

    /**
     * For each of the first 32 ints, mixes the value into acc and cur, rebuilds state, and XORs a
     * packed long into a running total. out[i] is the XOR of the words from steps 0 through i, so
     * out[i] ^ out[i - 1] gives back step i's word.
     */
    public long[] cumulativeHashes(int[] v) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 244417831;
        int n = v == null ? 0 : Math.min(v.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i = i + 1) {
            int val = v[i];
            // Parsed as (state + C) ^ (C * acc), where C is the method's constant, because + and *
            // bind tighter than ^.
            int cur = state + 244417831 ^ 244417831 * acc;
            // val enters this step only through its low five bits, used as the shift distance. The
            // three rounds below also feed it into acc through the constant ^ val.
            acc ^= cur >> (val & 31);
            for (int j = 0; j < 3; j = j + 1) {
                acc += (244417831 ^ val) - Integer.rotateLeft(244417831, acc & 31);
                cur += (cur + 244417831) * 799;
            }
            int folded = cur >> (cur & 31) ^ Integer.rotateLeft(acc, acc & 31);
            state = folded ^ acc + folded;
            // The high word XORed in is rotateLeft(constant, 14) ^ state ^ acc shifted up 32 bits.
            // The low word is the constant masked to 32 bits, because & binds tighter than ^.
            total ^= (long) (Integer.rotateLeft(244417831, 14) ^ state ^ acc) << 32 ^ 244417831 & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Combines two ints with seed in a straight line. base is x ^ y ^ seed, but x also enters
     * several terms on its own, so swapping the arguments changes the computation.
     */
    public int combineInts(int x, int y) {
        int base = y ^ x ^ seed;
        int mixed = Integer.reverseBytes(base) ^ 244417510;
        int spread = (((mixed | 244417510) ^ 294 ^ 244417510 - mixed ^ ((base | base) ^ base & 558) - (244417510 + x) * 197) + base)
                * 215 ^ (Integer.reverse(244417510) ^ base);
        int sum = spread + x ^ (Integer.bitCount(seed) ^ base);
        int result;
        // base - base is 0, so the first branch runs whenever base is 0 or more and the second
        // only for a negative base. For example, x = 1 and y = 2 with the default seed give base =
        // 3 ^ 218810 = 218809, which takes the first branch.
        if (base - base <= base) {
            result = base - (sum + x) * 653;
            // This branch replaces sum with result * seed, so the return value uses that product
            // instead of the sum computed above.
            sum = result * seed;
        } else {
            result = base ^ (Integer.bitCount(x) ^ spread);
        }
        // Reads (rotateLeft(spread, 13) - sum) ^ result.
        return Integer.rotateLeft(spread, 13) - sum ^ result;
    }

    /**
     * Maps each of the first 32 ints to one output, carrying state, acc and mix between elements.
     * The switch on state * mix & 3 runs case 0, case 1, or the default for 2 and 3. The default
     * folds val into mix as mix - mix * val, and val also lowers acc at every step.
     */
    public int[] transformInts(int[] arr) {
        int state = seed;
        int acc = 244417277;
        int mix = Integer.reverse(state) ^ 244417277;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i = i + 1) {
            int val = arr[i];
            switch (state * mix & 3) {
                case 0: state ^= acc ^ state; break;
                case 1: state = (seed + acc) * 13 + (mix + seed); break;
                default: mix -= mix * val; break;
            }
            int folded = state ^ ((mix | acc) ^ mix & 737) - (Integer.reverse(mix) ^ acc);
            acc -= val + mix;
            state = folded ^ acc >>> (seed & 31);
            for (int step = 2; step > 0; step = step - 1) {
                // The comparison is signed, so any negative rotated value counts as at most step.
                // step runs 2 and then 1.
                if (Integer.rotateRight(state, acc & 31) <= step) {
                    state ^= state ^ state;
                } else {
                    state = (acc + acc) * 291;
                }
            }
            mix -= seed + acc;
            // Reads (rotateLeft(acc, 17) - mix) ^ state, because - binds tighter than ^.
            out[i] = Integer.rotateLeft(acc, 17) - mix ^ state;
        }
        return out;
    }

    /**
     * Splits the first 64 characters read in reverse order, like splitReversed. A piece closes
     * when bits 0 and 2 of the derived value are both 0, which is what & 5 == 0 tests. Pieces are
     * never empty and join to the reversed prefix.
     */
    public String[] splitByMask(String s) {
        int state = seed;
        int acc = 244417398;
        int mix = Integer.reverse(state) ^ 244417398;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i = i + 1) {
            char ch = str.charAt(len - 1 - i);
            int cur = state + (acc - mix);
            // acc += acc + acc triples acc, with wraparound, before it is folded with ch.
            acc += acc + acc;
            int folded = cur & 839 ^ (cur | mix) ^ (acc ^ ch);
            int sum = mix + folded;
            for (int k = 0; k < 2; k = k + 1) {
                acc = sum * 211;
            }
            // * binds tighter than ^, so state becomes folded ^ ((acc + folded) * 713).
            state = folded ^ (acc + folded) * 713;
            mix += Integer.bitCount(state) ^ state;
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Produces one output character for each of the first 64 input characters, each computed from
     * state carried over from earlier characters. A null or empty string gives "". Each code is a
     * 6-bit value plus 32, so every output character lies between space (32) and underscore (95).
     */
    public String encodeString(String s) {
        int state = seed;
        int acc = 244417168;
        int mix = Integer.bitCount(state) ^ 244417168;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i = i + 1) {
            int[] parts = new int[2];
            char ch = str.charAt(i);
            parts[0] = acc + mix;
            // ch enters the mix only through its low five bits. Here they are the rotation
            // distance for state, and at the state update they rotate acc.
            int shift = ch & 31;
            parts[1] = Integer.rotateRight(state, shift);
            for (int j = 0; j < 2; j = j + 1) {
                // Both slots feed mix in order, parts[0] and then parts[1]. Each step also adds
                // state and mix rotated by state's low five bits.
                mix ^= parts[j] + state + Integer.rotateRight(mix, state & 31);
            }
            int t = state - ((seed | acc) ^ acc & 197);
            // Four passes alternate two steps: acc becomes t rotated by the seed's low five bits,
            // and t is reduced by acc rotated by mix. Only the final acc and t are kept.
            for (int j = 0; j < 4; j = j + 1) {
                acc = Integer.rotateRight(t, seed & 31);
                t -= Integer.rotateLeft(acc, mix & 31);
            }
            // Adding mix - acc to acc sets acc to mix, because the wraparound cancels.
            acc += mix - acc;
            int sum = t + acc;
            state = Integer.rotateRight(sum, t & 31) ^ Integer.rotateRight(acc, shift);
            mix = sum ^ Integer.rotateRight(state, state & 31) + Integer.rotateLeft(acc, seed & 31);
            // & 63 gives 0 to 63, and the next line adds 32. For example, a code of 33 becomes 'A'
            // (65).
            int code = (Integer.rotateLeft(acc, 12) ^ state ^ mix) & 63;
            sb.append((char) (code + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes two ints in a straight line. It derives hi, lo, acc, h and t from base = x ^ y ^ seed
     * and from x. Then it runs three rounds that change acc and four rounds that update folded and
     * t together, and returns (rotateLeft(acc, 7) + folded) ^ t.
     */
    public int mixPair(int x, int y) {
        int base = y ^ x ^ seed;
        int hi = Integer.reverseBytes(base) ^ 244417266;
        int lo = 244417266 ^ base - x - (Integer.reverseBytes(x) ^ 244417266);
        int acc = lo + (lo - hi - (base + x));
        int h = hi + (acc - x);
        int t = base + (acc * base - (h >> (base & 31)));
        for (int i = 0; i < 3; i = i + 1) {
            int next = acc - ((Integer.reverse(t) ^ acc) - acc * acc);
            // << binds tighter than ^, so the added term is (t * h) ^ (next << (h & 31)).
            acc = next + (t * h ^ next << (h & 31));
        }
        int folded = h - (Integer.lowestOneBit(seed) ^ t);
        for (int i = 0; i < 4; i = i + 1) {
            int diff = t - seed;
            int shift = acc & 31;
            // acc no longer changes here, so shift stays at acc & 31 for all four rounds. folded
            // and t feed each other, so the two statements must stay in this order.
            folded += diff - (folded << shift);
            t -= Integer.rotateLeft(folded, shift);
        }
        return Integer.rotateLeft(acc, 7) + folded ^ t;
    }

    /**
     * Builds a gcd like gcdHash does. |x| and |y| are widened to long, each raised by 1 plus the
     * low byte of base or diff, and reduced by Euclid. The gcd is then XORed with a sign-extended
     * mixed int.
     */
    public long gcdLong(int x, int y) {
        int base = x ^ y ^ seed;
        int mix = Integer.reverse(base) ^ 244417352;
        Integer.lowestOneBit(x);
        for (int i = 0; i < 3; i = i + 1) {
            // Neither the constant nor mix changes inside the loop, so each pass subtracts the
            // same amount. base drops by three times (constant - mix), with wraparound.
            base -= 244417352 - mix;
        }
        Integer.bitCount(mix);
        int diff = mix - seed;
        int folded = mix - mix + (diff ^ base);
        int sum = folded + (folded + x);
        // The + 1 keeps both operands at least 1, so the first modulo never divides by zero.
        long u = Math.abs((long) x) + (base & 0xFF) + 1L;
        long v = Math.abs((long) y) + (diff & 0xFF) + 1L;
        while (v != 0) {
            long tmp = u % v;
            u = v;
            v = tmp;
        }
        // Parsed as u ^ (base ^ (rotateLeft(diff, 4) + sum)). The int is sign-extended to long
        // before the XOR.
        return u ^ (base ^ Integer.rotateLeft(diff, 4) + sum);
    }

    /**
     * Builds a new insertion-ordered map. Its keys are prefix + key + a hex suffix from the
     * running state, and its values are the original values as strings. A null map gives an empty
     * map, and a null prefix acts as "". The suffix here is computed without reading the key or
     * value, so it depends only on the entry's position in the input map's iteration order and on
     * seed. Null keys or values become "null" through String.valueOf. If two generated names
     * collide, the later entry overwrites the earlier one.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        Integer.reverse(state);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        String pref = prefix == null ? "" : prefix;
        int acc = 244417737;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int diff = acc - state;
            int mixed = diff ^ (diff + seed) * 293;
            if (state - acc <= state) {
                state ^= state - state ^ (state + mixed) * 987;
            } else {
                acc += ((mixed | seed) ^ mixed & 85) - (mixed << (acc & 31));
            }
            if ((Integer.highestOneBit(seed) ^ state) >= 15) {
                state += state + mixed;
                acc -= mixed ^ mixed;
            } else {
                mixed ^= Integer.lowestOneBit(seed);
            }
            int rotated = acc + Integer.rotateRight(state, mixed & 31);
            int shifted = mixed ^ state << (seed & 31);
            acc = rotated + shifted * shifted;
            // Integer.toHexString writes the int as unsigned lowercase hex without leading zeros,
            // 1 to 8 digits. For example, -1 becomes "ffffffff" and 26 becomes "1a".
            String name = pref + k + Integer.toHexString(Integer.rotateLeft(acc, 24) - shifted ^ state);
            out.put(name, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Visits at most 16 rows and the first 16 cells of each, reading each row's cells from right
     * to left. Null rows are skipped and leave the state unchanged. Rows may have different
     * lengths, since cols is taken per row. A null or empty matrix returns the packed starting
     * values.
     */
    public long hashMatrixCells(int[][] m) {
        int state = seed;
        int acc = 244417219;
        int mix = Integer.bitCount(state) ^ 244417219;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i = i + 1) {
            int[] r = m[i];
            if (r == null) {
                continue;
            }
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j = j + 1) {
                // cols - 1 - j walks from the last capped column down to column 0. For a 20-cell
                // row that means index 15 first, and indexes 16 to 19 are never read.
                int x = m[i][cols - 1 - j];
                int sum = (state + mix) ^ x;
                mix ^= seed * sum;
                state = sum + ((sum + mix) * 235 ^ acc + sum);
                // mix is overwritten on each of the three rounds. After the last round, with k =
                // 0, mix equals the final acc times 529.
                for (int k = 2; k >= 0; k = k - 1) {
                    acc += (state | state) ^ state & 79;
                    mix = (acc + k) * 529;
                }
            }
        }
        // Packs two ints. The high 32 bits are (rotateLeft(acc, 3) - mix) ^ state, and the low 32
        // bits are acc, masked so that its sign does not spread into the high word.
        return (long) (Integer.rotateLeft(acc, 3) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Builds a map with the same shape as hashMapKeys' output. Here each key's String.hashCode
     * feeds state and folded, so the suffix depends on the key text as well as on the state left
     * by earlier entries.
     */
    public Map<String, String> hashMapKeysSalted(Map<String, String> map, String prefix) {
        int state = seed;
        int acc = 244417578;
        int mix = Integer.reverse(state) ^ 244417578;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            // String.hashCode is defined by the platform, so for the same seed and entry order the
            // suffixes come out the same on every run.
            int kh = k.hashCode();
            int next = acc + ((state ^ state) - (state + seed) * 869);
            state = next + kh;
            acc = next + (Integer.reverseBytes(next) ^ next);
            int folded;
            if (mix + state >= mix) {
                // Shifts bind tighter than ^, so this reads mix ^ kh ^ (state >>> (kh & 31)).
                folded = mix ^ kh ^ state >>> (kh & 31);
                acc = (acc + folded) * 459;
            } else {
                folded = mix - (Integer.rotateRight(mix, acc & 31) + (Integer.highestOneBit(state) ^ state));
            }
            mix = folded + (acc * acc - (Integer.lowestOneBit(state) ^ state));
            String name = pref + k + Integer.toHexString(Integer.rotateLeft(acc, 22) - mix ^ state);
            out.put(name, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns 8 counters. Each of the first 64 characters, read last to first, adds 1 to 4 ((mix &
     * 3) + 1) to one counter. The counters therefore sum to between len and 4 * len, and an empty
     * input gives eight zeros.
     */
    public int[] bucketCounts(String s) {
        int state = seed;
        int acc = 244417170;
        int mix = Integer.reverse(state) ^ 244417170;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        int buckets = 8;
        int[] out = new int[buckets];
        for (int i = 0; i < len; i = i + 1) {
            char ch = str.charAt(len - 1 - i);
            int spread = state ^ (Integer.bitCount(state) ^ state) + Integer.rotateRight(state, seed & 31);
            int masked = acc - ((acc | seed) ^ acc & 19);
            state = spread ^ masked >> (mix & 31);
            int cur = masked ^ mix ^ (mix + ch) * 801;
            // (cur ^ seed) & 3 picks case 0, 1 or 2, with the default for 3. Case 2 rewrites state
            // and the default rewrites cur, so the character reaches mix only through cur.
            switch ((cur ^ seed) & 3) {
                case 0: mix = cur * state - (state - ch); break;
                case 1: mix ^= ch + cur ^ ((state | cur) ^ state & 666); break;
                case 2: state = mix >> (seed & 31) ^ (mix ^ cur); break;
                default: cur ^= Integer.rotateRight(state, state & 31) - mix * state; break;
            }
            acc = cur & 932 ^ (cur | cur);
            for (int k = 0; k < 4; k = k + 1) {
                int next = mix - ((mix | state) ^ mix & 971);
                mix = next + (Integer.lowestOneBit(acc) ^ next);
            }
            int raw = Integer.rotateLeft(acc, 26) + mix ^ state;
            // Clearing the sign bit before % keeps the index in 0–7. A negative raw value would
            // otherwise give a negative remainder and an out-of-bounds index.
            int idx = (raw & 0x7fffffff) % buckets;
            out[idx] = out[idx] + ((mix & 3) + 1);
        }
        return out;
    }

    /**
     * Visits up to 16 rows and the first 16 cells of each, left to right in row-major order. It
     * skips null rows and packs the result like hashMatrixCells. The first branch runs only when
     * acc - seed equals state.
     */
    public long hashMatrixRows(int[][] m) {
        int state = seed;
        int acc = 244417033;
        int mix = Integer.bitCount(state) ^ 244417033;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i = i + 1) {
            int[] r = m[i];
            if (r == null) {
                continue;
            }
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j = j + 1) {
                int x = m[i][j];
                int rotated;
                if (acc - seed == state) {
                    rotated = Integer.rotateRight(state, mix & 31);
                    acc = (acc ^ Integer.reverseBytes(x)) + (state << (x & 31));
                } else {
                    rotated = mix - Integer.rotateLeft(state, state & 31);
                }
                int cur = acc - rotated ^ seed + rotated;
                for (int k = 0; k < 4; k = k + 1) {
                    // acc * acc != acc holds unless the square wraps back to acc; acc values 0 and
                    // 1 square to themselves. While the test holds, each of the four rounds
                    // multiplies acc by state.
                    if (acc * acc != acc) {
                        acc *= state;
                    } else {
                        cur += (cur | acc) ^ cur & 333;
                    }
                }
                state += (seed ^ state) + (acc + cur);
                mix = cur + (cur - x);
            }
        }
        return (long) (Integer.rotateLeft(acc, 16) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Counts names built from each of the first 32 tokens. A name is the trimmed token, with null
     * treated as "", followed by a hex suffix from 0 to 1f. The map keeps first-seen order, and
     * the counts sum to the number of tokens processed. The suffix depends on the carried state,
     * so the same token can be counted under different names at different positions.
     */
    public Map<String, Integer> countTokens(String[] toks) {
        int state = seed;
        int acc = 244417117;
        int mix = Integer.bitCount(state) ^ 244417117;
        int n = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i = i + 1) {
            String tok = toks[i];
            int th = tok == null ? 0 : tok.hashCode();
            int d = mix - (state - state);
            for (int j = 0; j < 4; j = j + 1) {
                if ((Integer.lowestOneBit(j) ^ state) >= d) {
                    acc = d - acc - acc * th;
                } else {
                    state -= acc + d ^ state - state;
                }
            }
            mix = d - (Integer.lowestOneBit(acc) ^ acc ^ d + acc);
            state -= (th | acc) ^ acc & 339 ^ (mix ^ acc);
            // & 31 limits the suffix value to 0–31, so toHexString gives one or two characters.
            // For example, 5 becomes "5" and 26 becomes "1a".
            String name = (tok == null ? "" : tok.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 31);
            Integer prev = out.get(name);
            // Stores 1 the first time a name appears and adds one on each repeat.
            out.put(name, prev == null ? 1 : (prev + 1));
        }
        return out;
    }

    /**
     * Folds each of the first 32 longs into an int and mixes it in. The result packs
     * (rotateLeft(acc, 30) - mix) ^ state into the high 32 bits and acc into the low 32 bits.
     */
    public long hashLongs(long[] arr) {
        int state = seed;
        int acc = 244417441;
        int mix = Integer.reverseBytes(state) ^ 244417441;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i = i + 1) {
            long val = arr[i];
            // XORs the high and low words, and the cast keeps the low 32 bits. For example,
            // 0x0000000100000001L folds to 0.
            int folded = (int) (val ^ (val >>> 32));
            int cur = (state + mix) * 645;
            for (int j = 0; j < 2; j = j + 1) {
                if ((Integer.lowestOneBit(mix) ^ mix) != acc) {
                    acc ^= (acc ^ cur) + (mix + folded) * 691;
                } else {
                    cur = (acc + mix) * 553 ^ acc << (seed & 31);
                }
            }
            state = cur + ((cur | acc) ^ cur & 699);
            mix ^= (seed + acc) * 381 ^ ((state | mix) ^ state & 128);
        }
        return (long) (Integer.rotateLeft(acc, 30) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Produces one byte for each of the first 32 input bytes. It mixes salt ^ seed with each byte,
     * and every output byte is the low 8 bits of rotateLeft(acc, 19) ^ mixed ^ mix.
     */
    public byte[] mixBytes(byte[] b, int salt) {
        int mixed = salt ^ seed;
        int acc = 244417138;
        int mix = Integer.reverse(mixed) ^ 244417138;
        int n = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i = i + 1) {
            byte v = b[i];
            int q = acc ^ (mixed + acc) * 465 - Integer.rotateLeft(mixed, mix & 31);
            mix += mixed + mixed;
            for (int j = 0; j < 4; j = j + 1) {
                // Parsed as mixed -= cond ? (mixed >>> (v & 31)) : (...). v is a signed byte, so v
                // & 31 uses its low five bits whether or not v is negative.
                mixed -= (Integer.reverseBytes(mixed) ^ q) > mixed ? mixed >>> (v & 31)
                        : ((mix | mix) ^ mix & 530) + (q + q) * 591;
            }
            switch (((mix | mix) ^ mix & 576) & 3) {
                case 0: q ^= (v | mixed) ^ mixed & 346; break;
                case 1: q -= mix - seed + (v ^ mix); break;
                case 2: mix += mixed ^ mixed; break;
                case 3: mixed -= (v + q) * 37 - (mix >>> (seed & 31)); break;
                default: mixed += Integer.highestOneBit(v) ^ q; break;
            }
            int folded = q - mix * mixed;
            mixed += Integer.reverse(folded) ^ mix;
            acc = folded + (((folded | mixed) ^ folded & 952) + (Integer.highestOneBit(folded) ^ mix));
            // The (byte) cast keeps the low 8 bits, which Java reads as a signed value from -128
            // to 127.
            out[i] = (byte) (Integer.rotateLeft(acc, 19) ^ mixed ^ mix);
        }
        return out;
    }

    /**
     * Scrambles one int in a straight line. It starts from a = seed ^ v and its bit reversal,
     * picks case 0, case 1, or the default for 2 and 3 through b * constant & 3, and then folds
     * acc, b and the byte-reversed a together.
     */
    public int scrambleInt(int v) {
        int a = seed ^ v;
        int reverse = Integer.reverse(a);
        int acc = 244417162;
        int b = reverse ^ 244417162;
        switch (b * 244417162 & 3) {
            case 0: acc = 244417162 ^ (Integer.lowestOneBit(244417162) ^ 244417162) + (a + b); break;
            case 1: b ^= b - v ^ reverse; break;
            default: acc = 244417162 + (Integer.rotateRight(a, 10) ^ (Integer.reverseBytes(a) ^ a)); break;
        }
        int diff = acc - b;
        int folded = acc - (diff - (acc + seed) * 421);
        int c = b - (a >> (seed & 31));
        int d = a ^ (Integer.reverseBytes(a) ^ a);
        for (int i = 0; i < 4; i = i + 1) {
            // d is fixed, and each of the four rounds applies c ^= c - d to the c left by the
            // round before.
            c ^= c - d;
        }
        return Integer.rotateLeft(folded, 31) + c ^ d;
    }

    /**
     * Mixes one int in a straight line, combining x with seed through bit count, byte reversal and
     * a product. One of two branches sets u, and the result combines u with t.
     */
    public int reduceInt(int x) {
        int m = seed ^ x;
        int h = Integer.bitCount(m) ^ 244417034;
        int t = m ^ (h + m) * 661 ^ (Integer.reverseBytes(x) ^ 244417034);
        int u;
        if (244417034 + h >= 244417034) {
            u = h - t * t;
            t ^= (Integer.lowestOneBit(244417034) ^ u) - 244417034 * t;
        } else {
            u = h ^ (h - x ^ 244417034 >> (h & 31));
        }
        return Integer.rotateLeft(u ^ u, 31) + u ^ t;
    }

    /**
     * Sorts each of the first 32 ints into one of the buckets 0–11, held in a TreeMap, so
     * iterating the result visits buckets in ascending order. Only buckets that received a value
     * appear. Each list keeps input order and stores val ^ acc instead of val.
     */
    public Map<Integer, List<Integer>> bucketIntsByHash(int[] arr) {
        int state = seed;
        int acc = 244417673 ^ Integer.reverse(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i = i + 1) {
            int val = arr[i];
            int sum = (state ^ acc) + (Integer.reverse(val) ^ state);
            int spread = sum + Integer.rotateRight(sum, sum & 31);
            int diff = acc - (Integer.bitCount(val) ^ acc);
            if (diff - seed < spread) {
                int t = diff + (diff - diff - (spread + seed) * 993);
                state -= (t + seed) * 997 ^ t * val;
            }
            int cleared = (spread ^ spread) + (state - state);
            acc = (cleared + cleared) * 623;
            state = ((cleared | spread) ^ spread & 986) + (spread + cleared);
            // Clearing the sign bit before % 12 keeps the bucket index in 0–11.
            int bucket = ((Integer.rotateLeft(spread, 13) ^ state ^ acc) & 0x7fffffff) % 12;
            List<Integer> lst = buckets.get(bucket);
            // Creates a bucket's list the first time that index appears, so the map never holds an
            // empty list.
            if (lst == null) {
                lst = new ArrayList<Integer>();
                buckets.put(bucket, lst);
            }
            lst.add(val ^ acc);
        }
        return buckets;
    }

    /**
     * Maps each of the first 32 ints to one output. state, acc and mix carry between elements, and
     * val enters through the shift distance val & 31 and the product with mix.
     */
    public int[] mapInts(int[] arr) {
        int state = seed;
        int acc = 244418016;
        int mix = Integer.bitCount(state) ^ 244418016;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i = i + 1) {
            int val = arr[i];
            int high = Integer.highestOneBit(mix) ^ acc;
            int sum = mix + state;
            int cur = acc ^ high - sum;
            // XOR with mix gives back mix only when the other operand is 0, and
            // highestOneBit(state) is 0 only when state is 0. So the first branch runs exactly
            // when state == 0.
            if ((Integer.highestOneBit(state) ^ mix) == mix) {
                state -= sum * 513 + (mix >> (seed & 31));
                cur -= cur * state - ((seed | state) ^ state & 600);
            } else {
                mix = Integer.rotateLeft(mix, state & 31);
            }
            int folded = cur ^ (state >>> (val & 31)) - (mix + cur) * 391;
            acc = folded - folded * mix;
            state ^= (state ^ acc) - (mix - mix);
            mix -= (state | mix) ^ state & 964;
            for (int j = 0; j < 2; j = j + 1) {
                state ^= Integer.rotateLeft(mix, state & 31);
            }
            out[i] = Integer.rotateLeft(acc, 6) + mix ^ state;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output. val enters three times per element: through
     * the mixing rounds, through its bit count, and through the final state and mix updates.
     */
    public int[] foldInts(int[] arr) {
        int state = seed;
        int acc = 244417545;
        int mix = Integer.bitCount(state) ^ 244417545;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i = i + 1) {
            int val = arr[i];
            for (int j = 0; j < 3; j = j + 1) {
                mix ^= acc + val ^ Integer.rotateLeft(mix, val & 31);
                state ^= Integer.rotateRight(mix, seed & 31) ^ state * seed;
            }
            acc += acc + state - (acc >> (mix & 31));
            for (int k = 0; k < 3; k = k + 1) {
                state ^= Integer.bitCount(val);
                // mix -= mix + mix leaves -mix. Over the three rounds mix is negated three times,
                // and state has bitCount(val) XORed in three times.
                mix -= mix + mix;
            }
            state += acc + val;
            mix -= acc - val - Integer.rotateLeft(state, seed & 31);
            out[i] = Integer.rotateLeft(acc, 4) - mix ^ state;
        }
        return out;
    }

    /**
     * XORs one packed long per element into a running total, so out[i] ^ out[i - 1] gives back
     * step i's word. arr[i] enters only as the shift distance arr[i] & 31.
     */
    public long[] cumulativeLongs(int[] arr) {
        int state = seed;
        int acc = 244417693;
        int mix = Integer.reverse(state) ^ 244417693;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i = i + 1) {
            int cur = acc ^ mix >>> (arr[i] & 31);
            acc = cur - ((cur | cur) ^ cur & 913);
            mix += seed ^ acc;
            for (int step = 4; step > 0; step = step - 1) {
                // Compares for equality after the & 413 mask, which binds tighter than ^. The else
                // branch replaces state with mix shifted by state's low five bits.
                if (((acc | step) ^ acc & 413) == mix) {
                    mix = (mix + acc) * 47 ^ ((state | mix) ^ state & 304);
                } else {
                    state = mix >> (state & 31);
                }
            }
            state += state + mix;
            total ^= (long) (Integer.rotateLeft(acc, 26) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Visits up to 16 rows and the first 16 cells of each, in row-major order, skipping null rows.
     * acc and state advance once per visited cell. The high word of the result is
     * (rotateLeft(constant, 19) - acc) ^ state, and the low word is the constant.
     */
    public long hashMatrixColumns(int[][] m) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 244417364;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i = i + 1) {
            int[] r = m[i];
            if (r == null) {
                continue;
            }
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j = j + 1) {
                int x = m[i][j];
                for (int k = 0; k < 3; k = k + 1) {
                    acc ^= Integer.highestOneBit(seed) ^ 244417364 ^ (seed + 244417364) * 213;
                }
                int cur = state - (244417364 - state);
                for (int k = 2; k >= 0; k = k - 1) {
                    if (((cur | cur) ^ cur & 214) == k) {
                        cur -= (seed | 244417364) ^ 320;
                    } else {
                        acc += cur + k - (seed + 244417364) * 729;
                    }
                }
                acc += ((244417364 | acc) ^ 272) + 1132774216;
                state = cur + 244417364;
            }
        }
        return (long) (Integer.rotateLeft(244417364, 19) - acc ^ state) << 32 ^ 244417364 & 0xFFFFFFFFL;
    }

    /**
     * Combines two ints in a straight line. Each of the three passes multiplies h by (1 + x),
     * since h += h * x, so x = 1 makes h eight times its start. m absorbs constant * i, and the
     * first pass adds nothing because i is 0 there.
     */
    public int combineIntsAlt(int x, int y) {
        int m = y ^ x ^ seed;
        int h = Integer.reverse(m) ^ 244417991;
        for (int i = 0; i < 3; i = i + 1) {
            h += h * x;
            m ^= 244417991 * i;
        }
        int shift = h & 31;
        int q = 244417991 - (h >>> shift);
        int p = m ^ (Integer.rotateRight(h, shift) ^ (q ^ q));
        int t = h + ((p >> (seed & 31)) - (h + x));
        int u = t + ((Integer.lowestOneBit(t) ^ t) - (t - q));
        int w = u + (Integer.rotateRight(p, x & 31) ^ u * q);
        return Integer.rotateLeft(q, 6) ^ p ^ w;
    }

    /**
     * Returns 6 counters. Each of the first 64 characters, read in order, adds 1 to 4 ((mix & 3) +
     * 1) to one of them, and an empty input gives six zeros.
     */
    public int[] countCharBuckets(String s) {
        int state = seed;
        int acc = 244417119;
        int mix = Integer.bitCount(state) ^ 244417119;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] box = new int[6];
        for (int i = 0; i < len; i = i + 1) {
            char ch = str.charAt(i);
            acc = acc + (acc ^ ch) ^ (mix + mix) * 701;
            int shifted = mix << (ch & 31);
            state = state ^ acc ^ shifted >> (seed & 31);
            mix = shifted ^ state ^ (Integer.lowestOneBit(seed) ^ acc);
            if (Integer.rotateRight(acc, seed & 31) != state) {
                mix -= acc - seed ^ ((state | acc) ^ state & 960);
            } else {
                acc += seed * mix;
            }
            // Clearing the sign bit keeps the index in 0–5 after % 6.
            int idx = ((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 0x7FFFFFFF) % 6;
            box[idx] = box[idx] + ((mix & 3) + 1);
        }
        return box;
    }

    /**
     * Splits the first 64 characters in their order. A piece closes when bits 1 and 2 of the
     * derived value are both 0, which is what & 6 == 0 tests. Pieces are never empty and join back
     * to the truncated input.
     */
    public String[] splitOnMask(String s) {
        int state = seed;
        int acc = 244417349;
        int mix = Integer.bitCount(state) ^ 244417349;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> pieces = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i = i + 1) {
            char ch = str.charAt(i);
            int cur = acc + (mix >> (seed & 31));
            Integer.rotateLeft(mix, state & 31);
            for (int k = 0; k < 2; k = k + 1) {
                // Both passes store the same value, so mix ends as cur + cur.
                mix = cur + cur;
            }
            state += seed + mix;
            acc = cur ^ (Integer.highestOneBit(cur) ^ cur);
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 28) + mix ^ state) & 6) == 0) {
                pieces.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            pieces.add(sb.toString());
        }
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Returns min(64, max(0, n)) longs. n also seeds mixed and carry, and the index i enters cur
     * at every step.
     */
    public List<Long> listMixedLongs(int n) {
        int mixed = seed ^ n;
        int acc = 244417108;
        int carry = Integer.reverseBytes(mixed) ^ 244417108;
        List<Long> out = new ArrayList<Long>();
        int took = Math.min(64, Math.max(0, n));
        for (int i = 0; i < took; i = i + 1) {
            int cur = (mixed ^ seed) - (acc - i);
            acc = Integer.rotateRight(cur, seed & 31) - seed * mixed ^ cur;
            for (int j = 0; j < 2; j = j + 1) {
                mixed -= (acc + carry) * 701;
                carry += carry * mixed;
            }
            // carry is replaced by mixed shifted by the seed's low five bits, with >> keeping the
            // sign. The carry built up in the rounds above is dropped here.
            carry = mixed >> (seed & 31);
            // Packs (rotateLeft(acc, 26) + carry) ^ mixed into the high 32 bits and acc into the
            // low 32 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 26) + carry ^ mixed) << 32 ^ acc & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output. val enters only through state = high - (val +
     * high) * 581, which the next element then picks up through cur.
     */
    public int[] mixInts(int[] arr) {
        int state = seed;
        int acc = 244417090;
        int mix = Integer.reverseBytes(state) ^ 244417090;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i = i + 1) {
            int val = arr[i];
            int cur = mix + (state ^ mix ^ (acc + mix) * 65);
            int high = (Integer.highestOneBit(state) ^ cur) - ((cur | acc) ^ cur & 193);
            acc ^= high >> (cur & 31) ^ seed + cur;
            state = high - (val + high) * 581;
            mix = cur + (acc + cur - (state << (state & 31)));
            out[i] = Integer.rotateLeft(acc, 19) - mix ^ state;
        }
        return out;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, mixing salt ^ seed. Each output is
     * the low 8 bits of rotateLeft(acc, 6) ^ mixed ^ mix.
     */
    public byte[] scrambleBytes(byte[] b, int salt) {
        int mixed = salt ^ seed;
        int acc = 244417586;
        int mix = Integer.reverse(mixed) ^ 244417586;
        int n = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i = i + 1) {
            byte val = b[i];
            mix += mixed - mixed + mix * acc;
            acc = Integer.rotateRight(mixed, mixed & 31) - (acc + mixed);
            switch (acc << (acc & 31) & 3) {
                case 0: mixed -= mix * mix; break;
                case 1: mix ^= Integer.rotateLeft(mix, seed & 31) ^ mix + seed; break;
                case 2: mixed += acc - seed + (mixed ^ mix); break;
                default: mix -= mix ^ mixed; break;
            }
            // The product wraps and is compared as signed. When it is 0 or more, the input byte
            // enters acc directly. Otherwise acc only loses its lowest set bit, and the byte still
            // enters mixed on the next line.
            if (mixed * mix >= 0) {
                acc = mix + val;
            } else {
                acc ^= Integer.lowestOneBit(acc);
            }
            mixed ^= ((mix | mix) ^ mix & 888) - ((val | acc) ^ acc & 777);
            out[i] = (byte) (Integer.rotateLeft(acc, 6) ^ mixed ^ mix);
        }
        return out;
    }

    /**
     * Builds a gcd like gcdHash does, from |x| and |y| raised by the low bytes of hi and rotated.
     * The gcd is then XORed with hi ^ (rotateLeft(rotated, 13) + l).
     */
    public long gcdMixLong(int x, int y) {
        int m = x ^ y ^ seed;
        int acc = 244417175;
        int h = Integer.bitCount(m) ^ 244417175;
        int t = h ^ (244417175 >> (seed & 31)) - Integer.rotateLeft(h, h & 31);
        int hi = m ^ t - x;
        int l = t + (hi - x) - (seed + 244417175);
        if (acc * 169 == 28) {
            acc ^= acc - x;
        } else {
            l += (acc + acc) * 401;
        }
        int rotated = Integer.rotateLeft(l, seed & 31);
        long u = Math.abs((long) x) + (hi & 0xFF) + 1L;
        long v = Math.abs((long) y) + (rotated & 0xFF) + 1L;
        while (v != 0) {
            long tmp = u % v;
            u = v;
            v = tmp;
        }
        return u ^ (hi ^ Integer.rotateLeft(rotated, 13) + l);
    }

    /**
     * Computes one derived int for each of the first 32 inputs, carrying state, acc and mix, and
     * then sorts those values. The returned order therefore no longer matches input positions.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int state = seed;
        int acc = 244417588;
        int mix = Integer.reverse(state) ^ 244417588;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i = i + 1) {
            int val = arr[i];
            int cur = mix + (state + acc);
            acc += acc - state;
            switch (cur - state & 3) {
                case 0: acc ^= (seed + acc) * 941; break;
                case 1: acc ^= cur - val; break;
                case 2: cur += Integer.rotateLeft(acc, seed & 31); break;
                case 3: state += (cur << (val & 31)) - state * val; break;
                default: cur += Integer.rotateLeft(state, cur & 31); break;
            }
            state += Integer.reverseBytes(seed) ^ cur;
            if ((acc ^ val) == state) {
                int t = cur - ((cur | state) ^ cur & 830);
                mix = t - (t - val);
            } else {
                mix = (acc ^ cur) + cur * acc;
            }
            out[i] = Integer.rotateLeft(acc, 31) ^ state ^ mix;
        }
        // insertion sort; descending order when requested
        for (int i = 1; i < out.length; i = i + 1) {
            int x = out[i];
            int j = i - 1;
            while (j >= 0) {
                // The comparison is strict, so an equal value stops the shift and equal outputs
                // keep their relative order. Ascending on [3, 1, 2]: 1 shifts past 3, giving [1,
                // 3, 2], then 2 shifts past 3 and stops at 1, giving [1, 2, 3].
                boolean swap = descending ? (out[j] < x) : (out[j] > x);
                if (!swap) {
                    break;
                }
                out[j + 1] = out[j];
                j = j - 1;
            }
            // j + 1 is the first free slot after the shifting ends, or index 0 when x is smaller
            // (or larger, for descending) than every earlier value.
            out[j + 1] = x;
        }
        return out;
    }

    public long gcdMixAlt(int x, int y) {
        // x ^ y ^ seed reaches h only through its bit count, a number from 0 to 32, before the XOR
        // with the constant.
        int h = Integer.bitCount(x ^ y ^ seed) ^ 244417745;
        int p = 244417745 - seed;
        int shifted = h << (h & 31);
        int d = h - (h - h + (p + x));
        if (p - seed != d) {
            shifted = (seed + d) * 947;
        } else {
            p -= p - seed - (d + d) * 657;
        }
        int t = p ^ (d + p) * 621 + Integer.rotateLeft(p, d & 31);
        int prod = t * x;
        // Both operands are at least 1, so the Euclid loop ends. The result XORs the gcd with the
        // sign-extended t ^ (rotateLeft(shifted, 21) + prod).
        long u = Math.abs((long) x) + (t & 0xFF) + 1L;
        long v = Math.abs((long) y) + (shifted & 0xFF) + 1L;
        while (v != 0) {
            long tmp = u % v;
            u = v;
            v = tmp;
        }
        return u ^ (t ^ Integer.rotateLeft(shifted, 21) + prod);
    }

    /**
     * Scales the first 32 doubles like hashDoubles. The low 32 bits of each value's pattern enter
     * only folded, and through it acc. The multiplier stays in 1..128 and the divisor at least 1.
     */
    public double[] mixDoubles(double[] v) {
        int state = seed;
        int acc = 244417520;
        int mix = Integer.reverse(state) ^ 244417520;
        int n = v == null ? 0 : Math.min(v.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i = i + 1) {
            int bits = (int) Double.doubleToLongBits(v[i]);
            state = (Integer.bitCount(mix) ^ state) - mix * state;
            mix = (acc + acc) * 705 - (state ^ seed);
            int cur = Integer.bitCount(seed) ^ state;
            int folded = cur - ((bits ^ cur) + seed * state);
            acc = folded - (Integer.rotateLeft(state, folded & 31) + (folded + state));
            out[i] = v[i] * (((Integer.rotateLeft(acc, 31) + mix ^ state) & 127) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * For each element, four rounds add rotateLeft(acc, seed & 31) + (seed + state) * 563 to
     * state. Then state drops by a fixed rotated constant, and acc becomes state rotated by the
     * seed's low five bits.
     */
    public int[] rotateInts(int[] arr) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 244417652;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i = i + 1) {
            int val = arr[i];
            for (int j = 0; j < 4; j = j + 1) {
                state += Integer.rotateLeft(acc, seed & 31) + (seed + state) * 563;
            }
            Integer.reverseBytes(state);
            state -= Integer.rotateLeft(244417652, 20);
            acc = Integer.rotateLeft(state, seed & 31);
            // Reads (rotateLeft(constant, 13) - acc) ^ state.
            out[i] = Integer.rotateLeft(244417652, 13) - acc ^ state;
        }
        return out;
    }

    /**
     * Visits every cell of the capped 16-by-16 region, not only a diagonal, reading each row right
     * to left and skipping null rows. The result packs (rotateLeft(acc, 20) - mix) ^ state into
     * the high 32 bits and acc into the low 32 bits.
     */
    public long hashMatrixDiagonal(int[][] m) {
        int state = seed;
        int acc = 244417380;
        int mix = Integer.bitCount(state) ^ 244417380;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i = i + 1) {
            int[] r = m[i];
            if (r == null) {
                continue;
            }
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j = j + 1) {
                int x = m[i][cols - 1 - j];
                int cur = acc ^ Integer.rotateRight(mix, mix & 31);
                int next = mix - ((mix ^ cur) - (Integer.lowestOneBit(state) ^ mix));
                int diff = cur - x;
                state -= (Integer.lowestOneBit(state) ^ diff) + (Integer.bitCount(state) ^ state);
                mix = next ^ diff - state;
                // Parsed as diff ^ ((mix << (diff & 31)) + x * state), because + binds tighter
                // than ^.
                int folded = diff ^ (mix << (diff & 31)) + x * state;
                acc = folded + (folded + state);
            }
        }
        return (long) (Integer.rotateLeft(acc, 20) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Mixes x, y and seed into l, acc and t through two rounds and a four-way switch. It then runs
     * Euclid on |x| + (l & 0xFF) + 1 and |y| + (acc & 0xFF) + 1, and XORs the gcd with l ^
     * (rotateLeft(acc, 8) - t).
     */
    public long mixPairLong(int x, int y) {
        int m = x ^ y ^ seed;
        int mix = Integer.reverseBytes(m) ^ 244417905;
        int h = m ^ (m ^ seed);
        int acc = 244417905 + ((h ^ x) + (h - x));
        int l = h ^ ((seed | h) ^ h & 37);
        int t = l - mix;
        for (int round = 1; round >= 0; round = round - 1) {
            acc += (Integer.reverse(t) ^ t) + (l + t);
            t ^= (seed ^ l) - ((t | round) ^ t & 50);
        }
        switch (t * l & 3) {
            case 0: l ^= (l >> (acc & 31)) - (Integer.reverseBytes(t) ^ acc); break;
            case 1: l = t - t - (l - t); break;
            case 2: acc -= Integer.highestOneBit(seed) ^ l; break;
            case 3: acc -= ((acc | t) ^ acc & 404) + acc * l; break;
            default: t ^= acc - seed + (acc - l); break;
        }
        long ax = Math.abs((long) x) + (l & 0xFF) + 1L;
        long ay = Math.abs((long) y) + (acc & 0xFF) + 1L;
        while (ay != 0) {
            long tmp = ax % ay;
            ax = ay;
            ay = tmp;
        }
        return ax ^ (l ^ Integer.rotateLeft(acc, 8) - t);
    }

    /**
     * Builds a gcd like mixPairLong does. The operands are |x| raised by the low byte of w and |y|
     * raised by the low byte of spread, and the gcd is XORed with w ^ rotateLeft(spread, 16) ^
     * folded.
     */
    public long mixPairLongAlt(int x, int y) {
        int a = x ^ y ^ seed;
        int m = Integer.reverseBytes(a) ^ 244417913;
        int h = 244417913 + x;
        int acc = m + (m << (m & 31)) + h * 803;
        int t;
        if (244417913 + a < 19) {
            t = a ^ (244417913 ^ a);
            acc ^= t >> 25;
        } else {
            t = a ^ (h * 931 ^ seed + acc);
        }
        int spread = 244417913 + acc * 244417913;
        int folded = acc ^ (t ^ spread);
        int w = t ^ (t * folded ^ (Integer.reverseBytes(seed) ^ spread));
        Integer.rotateRight(folded, seed & 31);
        for (int i = 0; i < 3; i = i + 1) {
            w ^= Integer.lowestOneBit(seed) ^ w;
        }
        long ax = Math.abs((long) x) + (w & 0xFF) + 1L;
        long ay = Math.abs((long) y) + (spread & 0xFF) + 1L;
        while (ay != 0) {
            long tmp = ax % ay;
            ax = ay;
            ay = tmp;
        }
        return ax ^ (w ^ Integer.rotateLeft(spread, 16) ^ folded);
    }

    /**
     * Creates a new MixingHasher on each call and XORs its mixIntAlt(x) result with seed.
     * Everything after that reads only that h, seed and constants, so x reaches the result only
     * through mixIntAlt.
     */
    public int mixIntWithHelper(int x) {
        MixingHasher hasher = new MixingHasher();
        int h = hasher.mixIntAlt(x) ^ seed;
        int p = 244417537;
        int l = Integer.reverseBytes(h) ^ 244417537;
        int t = l + ((244417537 | l) ^ 1 ^ l * seed);
        int u = t + (h >> (t & 31));
        int w;
        // The comparison is signed, so any negative (bitCount(seed) ^ h) takes the first branch.
        // That branch also replaces p.
        if ((Integer.bitCount(seed) ^ h) < 21) {
            w = u ^ seed + h - (Integer.highestOneBit(u) ^ 244417537);
            p = 244417537 ^ w * h;
        } else {
            w = u >> (u & 31);
        }
        int q = w - ((p | h) ^ p & 585 ^ (Integer.lowestOneBit(p) ^ p));
        for (int i = 0; i < 2; i = i + 1) {
            q = (h + h) * 391;
        }
        return h ^ Integer.rotateLeft(p, 18) ^ q;
    }

    /**
     * h starts from a constant and takes two h -= h * h steps that never read x. x enters through
     * m = seed ^ x, its bit count in p, and the shift x & 31 in r.
     */
    public int mixIntRotate(int x) {
        int m = seed ^ x;
        int h = 244417952;
        int bits = Integer.bitCount(m) ^ 244417952;
        int p = bits ^ ((bits + bits) * 365 ^ bits * 244417952);
        for (int i = 0; i < 2; i = i + 1) {
            h -= h * h;
            m -= h * h - (m >> (m & 31));
        }
        int r = h - (h << (x & 31));
        for (int i = 0; i < 4; i = i + 1) {
            p ^= m;
        }
        // Parsed as (rotateLeft(...) - p) ^ m, because - binds tighter than ^.
        return Integer.rotateLeft((m + p) * 365 ^ (Integer.reverse(r) ^ m), 10) - p ^ m;
    }

    /**
     * Builds a map with the same shape as hashMapKeys' output. The suffix comes from acc, state
     * and mix carried between entries and never reads the key or value, so it depends only on
     * entry position and seed.
     */
    public Map<String, String> hashMapKeysTwo(Map<String, String> map, String prefix) {
        int state = seed;
        int acc = 244417423;
        int mix = Integer.reverse(state) ^ 244417423;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            for (int i = 0; i < 4; i = i + 1) {
                if (state + state >= mix) {
                    acc -= Integer.highestOneBit(state) ^ acc;
                } else {
                    acc ^= Integer.rotateLeft(acc, seed & 31) - (state >>> (acc & 31));
                }
            }
            int next = mix + ((acc ^ (acc ^ mix)) - mix);
            acc = Integer.highestOneBit(seed) ^ next;
            mix = next ^ Integer.rotateRight(acc, state & 31) + Integer.rotateRight(state, seed & 31);
            String name = pref + k + Integer.toHexString(Integer.rotateLeft(acc, 16) ^ state ^ mix);
            out.put(name, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * XORs one packed long per element into a running total, so out[i] is the XOR of steps 0
     * through i. The high word is (rotateLeft(acc, 19) - mix) ^ state, and the low word is acc.
     */
    public long[] cumulativeLongsAlt(int[] arr) {
        int state = seed;
        int acc = 244417766;
        int mix = Integer.bitCount(state) ^ 244417766;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i = i + 1) {
            int val = arr[i];
            for (int round = 1; round >= 0; round = round - 1) {
                state = mix >>> (mix & 31);
                acc += mix ^ mix ^ mix + round;
            }
            acc ^= (acc ^ val) - (mix + seed);
            int diff = mix - (Integer.highestOneBit(seed) ^ acc);
            mix = diff + (acc - diff);
            // The product wraps and is compared as signed. The branch decides whether val rotates
            // mix or whether acc absorbs state shifted by mix.
            if ((state + acc) * 461 < state) {
                mix += Integer.rotateLeft(mix, val & 31);
            } else {
                acc ^= acc - 1 - (state << (mix & 31));
            }
            // & binds tighter than ^, so state becomes (seed | acc) ^ (acc & 590).
            state = (seed | acc) ^ acc & 590;
            total ^= (long) (Integer.rotateLeft(acc, 19) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }
}
