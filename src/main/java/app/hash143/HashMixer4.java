/*
 * Derives hashes, scrambled copies, chunk splits, bucket histograms and keyed counts from strings,
 * arrays and single ints by running a few int registers through shifts, rotations, XORs and
 * wrapping multiplies, one input element at a time. Each method starts its registers from the
 * public seed field, some also XORed with an injected argument, and keeps all other state in
 * locals, so calls may come in any order. Inputs are bounded first: strings to 64 chars, arrays to
 * 32 elements, matrices to 16 by 16, and a null input is handled as empty. mixInt also depends on
 * the result of a fresh Mixer's mixValue.
 */
package app.hash143;

import app.hash16.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer4 {

    /**
     * Starting value for every method's registers; no method here assigns it, but it is public and
     * mutable, so changing it between calls changes all later outputs, and instances with equal
     * seeds give equal results (mixInt aside, which also calls Mixer).
     */
    public int seed = 855192;
    public final long p3 = 499367529L;

    /**
     * Hashes the first 64 chars of data together with injected into one int. Null data hashes like
     * an empty string: the loop is skipped and the result depends on injected and seed alone. Each
     * char runs three fixed subtract/XOR rounds, one of four branches, then refreshes mix, state
     * and pivot, so any earlier char affects every later step.
     */
    public int mixWithSeed(String data, int injected) {
        int state = injected ^ seed;
        int t0 = Integer.reverse(state);
        int mix = 499367757;
        int pivot = t0 ^ 0x1DC3BF4D;
        if (data == null) data = "";
        // Only the first 64 characters count; a 100-char string hashes the same as its 64-char
        // prefix.
        int n = Math.min(data.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = data.charAt(i);
            // roll is rebuilt from pivot and state for each character, so it carries the effect of
            // all earlier characters; the multiply wraps on overflow.
            int roll = (pivot + state) * 913;

            for (int k = 0; k < 3; k++) {
                state -= Integer.rotateLeft(state, roll & 31) + (roll + mix);
                mix ^= seed + roll + (roll - state);
            }

            // & binds tighter than ^, so this is (roll | state) ^ (roll & 0x35) with only its low
            // two bits kept, a value in 0..3 that picks one of the four cases below.
            int b = ((roll | state) ^ roll & 0x35) & 3;
            switch (b) {
                case 0:
                    roll += (roll | mix) ^ roll & 0x226;
                    break;
                case 1:
                    roll ^= (state | state) ^ state & 0x61 ^ (seed + state) * 745;
                    break;
                case 2:
                    mix = seed * roll + ch * state;
                    break;
                case 3:
                    // >>> binds tighter than ^, so state becomes (state >>> (ch & 31)) ^ (state -
                    // ch); for ch = 'A' (65), 65 & 31 = 1 and state is shifted right one bit.
                    state = state >>> (ch & 31) ^ state - ch;
                    break;
                default:
                    mix ^= Integer.reverseBytes(mix) ^ roll;
                    break;
            }

            mix = mix + roll - (state ^ Integer.lowestOneBit(state));
            state = (roll << (roll & 31)) - (Integer.reverse(seed) ^ mix);
            pivot = roll - (state - seed - (state << (seed & 31)));
        }

        // Addition binds tighter than XOR, so the result is (rotateLeft(mix, 6) + pivot) ^ state.
        return Integer.rotateLeft(mix, 6) + pivot ^ state;
    }

    /**
     * Cuts the first 64 chars of text into consecutive pieces in order; after appending each char
     * it tests two low bits of a mix of accV, state and pivot and closes the current piece when
     * both are zero. Joining the list gives back the truncated text, no piece is empty, and null
     * or empty text yields an empty list.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int accV = 499367719;
        int pivot = Integer.reverse(state) ^ 0x1DC3BF27;

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);

            int x = state ^ (Integer.bitCount(seed) ^ accV);
            // reverseBytes moves a char's two bytes into the top half of the int and leaves its
            // low byte zero; 'A' (0x41) gives 0x41000000. The low two bits therefore come from
            // pivot, so b is pivot & 3.
            int b = (Integer.reverseBytes(ch) ^ pivot) & 3;
            if (b == 0) {
                pivot -= (x - seed) - accV * accV;
            } else if (b == 1) {
                x ^= pivot >>> (seed & 31);
            } else {
                pivot -= (x >>> (seed & 31)) - Integer.rotateLeft(x, ch & 31);
            }
            accV -= ((accV | ch) ^ accV & 0x11) - Integer.rotateLeft(accV, x & 31);
            state = x + (accV - pivot);

            // This loop runs once with r = 0, so accV is XORed with state + state when state >=
            // pivot (signed), and otherwise with accV itself, which zeroes it.
            for (int r = 0; r < 1; r++) {
                accV ^= state + r >= pivot ? state + state : accV - r;
            }

            cur.append(ch);

            if (((Integer.rotateLeft(accV, 10) ^ state ^ pivot) & 3) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Characters after the last cut still form a final piece, so no input char is dropped.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Mixes one int: a fresh Mixer's mixValue(injected) is XORed with seed, its low five bits set
     * the rotation used twice, and a three-way switch on the sum adjusts state, diff or pivot
     * before the final rotate and XORs.
     */
    public int mixInt(int injected) {
        int mixed = new Mixer().mixValue(injected);
        int state = seed ^ mixed;

        int pivot = 499367968;
        int rot = mixed & 31;
        int diff = (Integer.reverse(state) ^ 0x1DC3C020) + Integer.rotateRight(state, rot);

        int sum = 499367968 + diff;
        // The product wraps and & 3 keeps its low two bits, so sel is 0..3; values 2 and 3 both go
        // to the default branch.
        int sel = sum * 779 & 3;
        switch (sel) {
            case 0:
                state ^= sum ^ (seed + diff) * 189;
                break;
            case 1:
                diff ^= Integer.highestOneBit(mixed) ^ state ^ state - mixed;
                break;
            default:
                pivot = 499367968 - ((Integer.lowestOneBit(499367968) ^ state) - ((state | mixed) ^ state & 0xce));
                break;
        }

        int carry = state + (state - seed);
        // diff >> (pivot & 31) is an arithmetic shift, so a negative diff fills with sign bits; a
        // shift of 0 makes roll zero.
        int roll = diff - (diff >> (pivot & 31));

        // Inside rotateLeft the value is (roll - mixed - rotateRight(carry, rot)) ^ pivot, since
        // subtraction binds tighter than XOR; the rotated value is then XORed with carry and roll.
        return Integer.rotateLeft(roll - mixed - Integer.rotateRight(carry, rot) ^ pivot, 27) ^ carry ^ roll;
    }

    /**
     * Returns running sums: out[i] is the sum, with long wraparound, of one 64-bit word per
     * element up to i, so each entry depends on all earlier elements; out has min(length, 32)
     * entries, none for null. Each element updates accV, state and pivot, runs four fixed rounds
     * and a switch, then builds its word.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int accV = 499367873;
        int pivot = Integer.reverse(state) ^ 0x1DC3BFC1;

        int n = (values == null ? 0 : Math.min(values.length, 32));
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t = accV & 0x200 ^ (accV | pivot) ^ pivot >> (state & 31);
            accV = t - (Integer.lowestOneBit(state) ^ t);
            int u = state - (state - accV ^ accV * pivot);
            state = u + (u - accV + ((u | u) ^ u & 0x352));
            // pivot - pivot is zero, so this subtracts seed ^ state ^ v from pivot; it is the one
            // place the element v enters.
            pivot -= pivot - pivot + (seed ^ state ^ v);

            for (int k = 0; k < 4; k++) {
                state -= ((accV | pivot) ^ accV & 0xb9) + (seed + accV);
                accV ^= Integer.rotateRight(state, k & 31) + (accV ^ pivot);
            }

            int sel = ((state | state) ^ state & 0x2cd) & 3;
            switch (sel) {
                case 0:
                    accV += Integer.bitCount(state) ^ accV ^ seed + state;
                    break;
                case 1:
                    pivot ^= seed + state;
                    break;
                case 2:
                    pivot -= (accV + state) * 837;
                    break;
                default:
                    accV ^= state << (state & 31);
                    break;
            }

            // Parsed as ((long) hi << 32) ^ (accV & 0xFFFFFFFFL), hi being (rotateLeft(accV, 2) +
            // pivot) ^ state. The mask keeps a negative accV from sign-extending over the high
            // word: accV = -1 contributes 0x00000000FFFFFFFF, not all ones.
            acc += (long) (Integer.rotateLeft(accV, 2) + pivot ^ state) << 32 ^ accV & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 chars into tokens while walking from the last char to the first, so
     * token order and the chars inside each token are reversed: for "abc" the chars are appended
     * as c, b, a. A token closes when bits 0 and 2 of the final mix are both zero; null or empty
     * text gives an empty list.
     */
    public List<String> splitTokens(String text) {
        int state = seed;
        int accV = 499368302;
        int pivot = Integer.reverse(state) ^ 0x1DC3C16E;

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);

        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);

            int x = accV ^ (pivot + c) * 481 + state * pivot;
            pivot = pivot ^ Integer.reverse(x) ^ state >> (seed & 31);

            for (int r = 3; r >= 0; r--) {
                // The product wraps, so the signed compare with 30 holds for any negative product
                // as well as small positives.
                if ((x + state) * 547 < 30) {
                    state -= Integer.reverseBytes(pivot) ^ state;
                } else {
                    x += pivot + r ^ x + pivot;
                }
            }

            // Parsed as ((state - rotateRight(state, seed & 31)) >> (c & 31)) ^ x: the shift binds
            // looser than the subtraction and tighter than XOR.
            int y = state - Integer.rotateRight(state, seed & 31) >> (c & 31) ^ x;
            Integer.reverseBytes(pivot);
            // state is replaced from seed and the new pivot alone, so the earlier state updates in
            // this step reach later steps only through pivot and y.
            state = Integer.reverse(seed) ^ pivot;
            accV = y - (y * state ^ pivot + c);

            cur.append(c);

            // The mask 5 tests bits 0 and 2, so a token closes when both are zero.
            if (((Integer.rotateLeft(accV, 29) + pivot ^ state) & 5) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens;
    }

    /**
     * Maps each of up to 32 ints to one output int, carrying accV, pivot and state from element to
     * element, so one value gives different outputs at different positions. Each element mixes
     * into x, a switch on (accV - x) & 3 changes x or accV, and state and the output are built
     * from x and accV.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int accV = 499367903;
        int pivot = Integer.reverse(state) ^ 0x1DC3BFDF;

        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] outv = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            accV += (pivot | accV) ^ pivot & 0xe2;
            // The multiply by 187 wraps on overflow; v enters the chain only here.
            int x = (v + accV) * 187 - Integer.rotateRight(pivot, state & 31);

            // Subtraction binds tighter than &, so sel = (accV - x) & 3, one of 0..3 for the cases
            // below.
            int sel = accV - x & 3;
            switch (sel) {
                case 0:
                    x = accV + seed;
                    break;
                case 1:
                    accV = (pivot >> (accV & 31)) - (Integer.bitCount(x) ^ pivot) ^ accV;
                    break;
                case 2:
                    accV += pivot ^ accV;
                    break;
                case 3:
                    x += pivot * pivot ^ accV * x;
                    break;
                default:
                    accV -= pivot * pivot - pivot * x;
                    break;
            }

            state = x * accV + x;
            // Read as (rotateLeft(accV, 7) + pivot) ^ state.
            outv[i] = Integer.rotateLeft(accV, 7) + pivot ^ state;
        }
        return outv;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 divided by |pivot| + 1, both
     * derived from the low 32 bits of the value's IEEE bit pattern and the running registers.
     * Output length is min(length, 32), none for null; a NaN input stays NaN since the result is a
     * product and quotient of it.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int accV = 499368485;
        int pivot = Integer.bitCount(state) ^ 0x1DC3C225;

        int n = (values == null ? 0 : Math.min(values.length, 32));
        double[] outv = new double[n];

        for (int i = 0; i < n; i++) {
            // The int cast keeps the low 32 bits of the bit pattern; for 1.0 (0x3FF0000000000000)
            // q is 0, so the rotation below is by 0.
            int q = (int) Double.doubleToLongBits(values[i]);

            // x ^ (a ^ x) is a, so this sets state to accV.
            state ^= accV ^ state;
            int x = accV + (seed * accV - Integer.rotateLeft(state, q & 31));

            int rounds = 4;
            for (int r = 3; r >= 0; r--) {
                // Neither seed nor pivot changes inside this loop, so all four rounds take the
                // same branch.
                if ((seed ^ pivot) < 5) {
                    x = pivot * state + Integer.rotateRight(pivot, state & 31);
                } else {
                    x ^= x - pivot - (Integer.reverseBytes(r) ^ x);
                }
            }

            accV = x ^ (x >>> (seed & 31)) + (pivot >>> (pivot & 31));

            int sum;
            // The body runs with rounds 4, 3, 2 and 1, each pass overwriting sum, so sum ends as
            // accV + 1 - rotateRight(state, seed & 31).
            do {
                sum = accV + rounds - Integer.rotateRight(state, seed & 31);
            } while (--rounds > 0);

            pivot = Integer.rotateRight(sum, state & 31) + sum;

            // & 0x7F gives 0..127, so the factor is 1..128. Casting pivot to double before
            // Math.abs avoids Math.abs(Integer.MIN_VALUE) staying negative, and + 1.0 keeps the
            // divisor at least 1, so there is no division by zero.
            outv[i] = values[i] * (((Integer.rotateLeft(accV, 27) ^ state ^ pivot) & 0x7F) + 1.0)
                    / (Math.abs((double) pivot) + 1.0);
        }
        return outv;
    }

    /**
     * Counts the first 64 chars, walked from last to first, into five buckets: each char adds
     * (pivot & 3) + 1, that is 1 to 4, to the bucket picked by its final mix. Bucket totals sum to
     * between n and 4n; null or empty text gives five zeros.
     */
    public int[] histogramFive(String text) {
        int state = seed;
        int accV = 499368146;
        int pivot = Integer.bitCount(state) ^ 0x1DC3C0D2;

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);

        int[] buckets = new int[5];

        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);

            int x;
            if ((pivot + pivot) * 271 < pivot) {
                x = pivot ^ (state + c) * 547 + (accV + c) ^ Integer.rotateLeft(accV, c & 31);
            } else {
                x = pivot + ((state | state) ^ state & 0xCB);
            }

            // Each pass of the loop below replaces x, so x ends as accV rotated right by the low
            // five bits of the second entry, x >>> (state & 31), computed from x before the loop.
            int[] sel = new int[]{(state | x) ^ state & 0x38a, x >>> (state & 31)};
            for (int r : sel) {
                x = Integer.rotateRight(accV, r & 31);
            }

            accV -= (x ^ Integer.bitCount(seed)) + state * state;
            pivot = Integer.rotateRight(state, seed & 31) ^ Integer.rotateRight(accV, c & 31);
            state += c ^ state;

            // Clearing the sign bit before % 5 keeps the index in 0..4: a mix of -7 becomes
            // 2147483641, and 2147483641 % 5 = 1.
            int bucket = ((Integer.rotateLeft(accV, 19) + pivot ^ state) & 0x7FFFFFFF) % 5;
            buckets[bucket] += (pivot & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scrambles one int: t and t2 come from state = seed ^ injected and accV, a switch on t2
     * shifted by accV adjusts one of t, t2 or accV, and the result XORs t rotated left 15 bits
     * with t2 and roll.
     */
    public int scrambleInt(int injected) {
        int state = seed ^ injected;
        int accV = Integer.bitCount(state) ^ 0x1DC3C018;
        int dR = 499367960 + (seed + accV) * 929;

        for (int r = 0; r < 2; r++) {
            int t = dR ^ state << (state & 31);
            dR = t + ((Integer.reverse(t) ^ accV) + (state ^ accV));
        }

        int t = state * seed;
        int t2 = (state + t) * 253 ^ accV - t;

        // Parsed as (t2 << (accV & 31)) & 3; a shift of 2 or more clears both low bits, so sel is
        // 0 unless accV & 31 is 0 or 1. With accV & 31 = 5, for example, case 0 runs.
        int sel = t2 << (accV & 31) & 3;
        switch (sel) {
            case 0:
                t -= (t + accV) * 949 - (Integer.bitCount(accV) ^ t);
                break;
            case 1:
                // t2 ^ t2 is zero, so this subtracts highestOneBit(injected) ^ t2 from t2.
                t2 -= Integer.highestOneBit(injected) ^ t2 ^ (t2 ^ t2);
                break;
            case 2:
                accV += Integer.bitCount(seed) ^ accV ^ accV * t2;
                break;
            case 3:
                accV -= accV + t2 - (Integer.reverseBytes(t2) ^ t);
                break;
            default:
                t += (injected + t) * 625;
                break;
        }

        int roll = accV - (accV >>> (seed & 31)) + (Integer.highestOneBit(t2) ^ t2);
        return Integer.rotateLeft(t, 15) ^ t2 ^ roll;
    }

    /**
     * Hashes one int from seed ^ injected through a one-off branch, a carry term and two rounds
     * that adjust mixed or pivot, ending with a rotate, subtract and XOR.
     */
    public int hashInt(int injected) {
        int state = seed ^ injected;
        int pivot = 499367853;
        int accV = Integer.reverseBytes(state) ^ 0x1DC3BFAD;

        int k1;
        if ((499367853 + state) * 119 == state) {
            accV += (accV << (state & 31)) - state * 499367853;
            k1 = 499367853 - injected - ((accV | accV) ^ accV & 4);
        } else {
            k1 = accV - seed;
        }
        int mixed = k1 + (accV * k1 - k1 * injected);

        int mh = Integer.highestOneBit(accV) ^ 0x1DC3BFAD;
        int carry = mh - (0x1DC3BFAD ^ seed) - (499367853 - injected ^ (Integer.highestOneBit(seed) ^ mixed));

        for (int k = 0; k < 2; k++) {
            if ((pivot ^ mixed) == k) {
                int d = mixed + pivot;
                pivot -= d + d;
            } else {
                // mixed ^ mixed cancels, so this sets mixed to highestOneBit(seed); with the
                // default seed 855192 that is 524288 (2^19).
                mixed ^= Integer.highestOneBit(seed) ^ mixed;
            }
        }

        int fp = (carry ^ mixed) + seed * mixed;
        // Parsed as rotateLeft(fp ^ (fp + fp + rotateRight(mixed, mixed & 31)), 2), minus carry,
        // then XOR mixed.
        return Integer.rotateLeft(fp ^ fp + fp + Integer.rotateRight(mixed, mixed & 31), 2) - carry ^ mixed;
    }

    /**
     * Encodes the first 64 chars, read from last to first, into a string of the same length whose
     * chars lie between 32 and 95. Each input char updates pivot, state and accV, and the output
     * char comes from their mix; since the registers carry over, each output char also depends on
     * every char read before it.
     */
    public String encodeString(String text) {
        int state = seed;
        int accV = 499368394;
        int pivot = Integer.bitCount(state) ^ 0x1DC3C1CA;

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);

            // Four rounds of wrapping multiply-and-XOR on pivot; state and accV stay fixed inside
            // the loop.
            for (int r = 0; r < 4; r++) {
                pivot = (pivot ^ accV * state + state * pivot) + (Integer.lowestOneBit(accV) ^ accV);
            }

            int[] mixers = new int[2];
            // state - (state + seed - (pivot + accV)) simplifies to pivot + accV - seed, so the
            // old state drops out here.
            state -= state + seed - (pivot + accV);
            mixers[0] = state * accV;
            mixers[1] = (seed + pivot) * 871;

            for (int m : mixers) {
                // Each of the two passes XORs state with a term built from pivot and one mixer
                // value, so both mixers reach state.
                state ^= (Integer.reverse(pivot) ^ pivot) - ((m | pivot) ^ pivot & 0x19d);
            }

            accV += Integer.rotateLeft(state, state & 31) ^ ((seed | accV) ^ accV & 0x16e);
            int t = pivot ^ pivot * accV;
            pivot = t ^ ((c | state) ^ state & 0x307 ^ t << (c & 31));

            // & 0x3F keeps 0..63 and + 32 moves it to 32..95; a mix ending in bits 000001 gives
            // '!' (33).
            sb.append((char) (((Integer.rotateLeft(accV, 3) + pivot ^ state) & 0x3F) + 32));
        }

        return sb.toString();
    }

    /**
     * Hashes the first 64 chars of text, in order, together with injected: each char is added to
     * state, then four rounds change mix or state depending on how state shifted right by k
     * compares with k. Null text hashes like empty text, returning the starting registers mixed.
     */
    public int hashStringSeed(String text, int injected) {
        int state = injected ^ seed;
        int mix = 499367750;
        int pivot = Integer.reverseBytes(state) ^ 0x1DC3BF46;

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            state += text.charAt(i);
            int sum = state + mix;
            pivot = sum + (state + sum);

            for (int k = 0; k < 4; k++) {
                // >>> by 1, 2 or 3 gives a non-negative value, but with k = 0 state is unshifted,
                // so a negative or zero state takes the first branch in that round.
                if (state >>> (k & 31) <= k) {
                    mix -= (pivot + state) * 49;
                } else {
                    state -= pivot + pivot;
                }
            }

            state += (seed + pivot) * 403 ^ (mix + state) * 75;
        }

        // Read as (rotateLeft(mix, 14) + pivot) ^ state.
        return Integer.rotateLeft(mix, 14) + pivot ^ state;
    }

    /**
     * Encodes the first 64 chars, read from last to first, into a same-length string of chars from
     * 32 to 95; each char is multiplied by a doubling state and folded into accV.
     */
    public String scrambleString(String text) {
        int accV = 499367832;
        int state = Integer.bitCount(seed) ^ 0x1DC3BF98;

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);

            // Doubling is a left shift by one, so after 32 characters every starting bit has left
            // the int; from the 32nd character on, state and hence x are 0.
            state += state;
            accV += state;
            int x = c * state;

            for (int r = 0; r < 3; r++) {
                // Three XOR rounds of x - accV, each using the accV left by the previous round.
                accV ^= x - accV;
            }

            sb.append((char) (((x ^ Integer.rotateLeft(accV, 14) - state) & 0x3F) + 32));
        }

        return sb.toString();
    }

    /**
     * Hashes up to the first 16 rows and 16 columns of a possibly ragged matrix into one long;
     * null rows are skipped and shorter rows add only their own cells. Each cell updates pivot and
     * accV, and the result puts a mixed word in the high half and accV in the low half.
     */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int accV = 499368478;
        int pivot = Integer.reverse(state) ^ 0x1DC3C21E;

        int rows = (m == null ? 0 : Math.min(m.length, 16));

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                // When this signed test holds, pivot is reset to 0 (state - state); otherwise
                // state is rebuilt from seed, accV and pivot, dropping its previous value.
                if ((Integer.reverse(seed) ^ state) < 20) {
                    pivot = state - state;
                } else {
                    state = (seed + accV) * 611 - (accV + pivot);
                }

                int t = accV << (accV & 31);
                int s = pivot - (t - (state + seed));
                pivot = s + ((s << (seed & 31)) - (Integer.lowestOneBit(state) ^ s));
                // The cell value v enters here only, XORed into accV with the byte-reversed seed
                // and pivot.
                accV += Integer.reverseBytes(seed) ^ pivot ^ v;
            }
        }

        // ((long) hi << 32) XOR accV masked to 32 bits, where hi is (rotateLeft(accV, 26) - pivot)
        // ^ state; the mask stops a negative accV from filling the high word with ones.
        return (long) (Integer.rotateLeft(accV, 26) - pivot ^ state) << 32 ^ accV & 0xFFFFFFFFL;
    }

    /**
     * Encodes the first 64 chars in reading order into a same-length string of chars from 32 to
     * 95; state and pivot carry across chars, and each char sets the shift of a constant added
     * into pivot.
     */
    public String hashStringChars(String text) {
        int state = seed;
        int pivot = Integer.reverse(state) ^ 0x1DC3C1A6;

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);

            for (int j = 1; j >= 0; j--) {
                if ((state + 499368358) * 353 < j) {
                    state = 998736716;
                } else {
                    pivot += (state | state) ^ state & 0x2d4;
                }
            }

            // Both mixer values are taken before the loop, from state and pivot as they stood
            // then, while each pass rotates the current state.
            int[] mixers = {pivot ^ 0x1DC3C1A6, (state + pivot) * 787};
            for (int mix : mixers) {
                state = ((pivot | pivot) ^ pivot & 0x364) - Integer.rotateRight(state, mix & 31);
            }

            // Subtraction binds tighter than XOR: t = state ^ (499368358 - state).
            int t = state ^ 499368358 - state;
            // c & 31 is the shift count, so chars 32 apart such as 'A' (65) and 'a' (97) both
            // shift by 1 here.
            pivot = pivot + (499368358 << (c & 31)) - (t ^ seed);
            state = t ^ Integer.rotateRight(t, seed & 31);

            sb.append((char) (((Integer.rotateLeft(499368358, 23) ^ state ^ pivot) & 0x3F) + 32));
        }

        return sb.toString();
    }

    /**
     * Counts the first 64 chars, in order, into nine buckets picked by (mix & 0x7FFFFFFF) % 9,
     * with state and accV carried between chars.
     */
    public int[] countBuckets9(String text) {
        int state = seed;
        int accV = 499367779;
        int pivot = Integer.reverseBytes(state) ^ 0x1DC3BF63;

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);

        int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);

            int rot = pivot & 31;
            int sr = accV + (Integer.rotateRight(pivot, rot) - (state + accV));
            state += pivot << rot;

            int mix = sr + (pivot >>> (seed & 31) ^ state + sr);
            // mix ^ (mix ^ pivot) cancels to pivot, so mixed equals pivot and accV becomes pivot -
            // rotateLeft(pivot, c & 31); for 'a' (97) the rotation is by 1.
            int mixed = mix ^ (mix ^ pivot);
            accV = mixed - Integer.rotateLeft(mixed, c & 31);

            int bucket = ((Integer.rotateLeft(accV, 7) + pivot ^ state) & 0x7FFFFFFF) % 9;
            // pivot is set once before the loop and not reassigned, so each char adds the same
            // amount, (pivot & 3) + 1, to whichever bucket it picks.
            buckets[bucket] += (pivot & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps up to 32 ints to new ints; pivot and accV carry between elements, while state keeps the
     * value of seed throughout since nothing here reassigns it.
     */
    public int[] transformIntArray(int[] values) {
        int state = seed;
        int accV = 499368139;
        int pivot = Integer.bitCount(state) ^ 0x1DC3C0CB;

        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] outv = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int x = accV ^ (pivot - state ^ ((seed | pivot) ^ pivot & 0x12b));
            int tot = x + ((Integer.reverse(x) ^ x) + state * pivot);

            for (int r = 2; r >= 0; r--) {
                // tot - state differs from tot exactly when state is nonzero, so with a nonzero
                // seed all three rounds multiply pivot by seed.
                if (tot - state != tot) {
                    pivot *= state;
                } else {
                    pivot += tot + r;
                }
            }

            for (int r = 0; r < 3; r++) {
                // Each round adds tot arithmetically shifted right by seed & 31, so a negative tot
                // contributes a negative shifted term.
                tot += (tot >> (seed & 31)) + ((state | tot) ^ state & 0x217);
            }

            // v enters only here, added to state - tot.
            accV = state - tot + v;
            outv[i] = Integer.rotateLeft(accV, 12) ^ state ^ pivot;
        }
        return outv;
    }

    /**
     * Splits the first 64 chars, in order, into segments returned as an array; a segment closes
     * after a char when bits 0 and 2 of the mix are zero, and leftover chars form a last segment.
     */
    public String[] splitSegments(String text) {
        int state = seed;
        int accV = 499367613;
        int pivot = Integer.reverse(state) ^ 0x1DC3BEBD;

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);

        List<String> segments = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);

            if (pivot >> (pivot & 31) > pivot) {
                Integer.lowestOneBit(state);
            }
            Integer.lowestOneBit(seed);

            // state and pivot are rebuilt from accV here, so accV alone carries between chars.
            state = accV * accV;
            pivot = (state + state) * 891;
            accV += state - seed;

            // sel is 0..3; 0 and 1 have their own branches, 2 and 3 share the last one.
            int sel = Integer.rotateRight(accV, pivot & 31) & 3;
            if (sel == 0) {
                accV -= seed;
            } else if (sel == 1) {
                state = seed ^ pivot;
            } else {
                accV -= Integer.rotateLeft(accV, state & 31);
            }

            cur.append(c);

            if (((Integer.rotateLeft(accV, 7) ^ state ^ pivot) & 5) == 0) {
                segments.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) segments.add(cur.toString());
        return segments.toArray(new String[0]);
    }

    /**
     * Transforms up to 32 bytes with injected into an output of the same length; each byte picks a
     * branch for mix, then mix2, pivot and accV are rebuilt, and the output byte is the low 8 bits
     * of their mix.
     */
    public byte[] transformBytes(byte[] data, int injected) {
        int state = injected ^ seed;
        int accV = 499367976;
        int pivot = Integer.bitCount(state) ^ 0x1DC3C028;

        int n = (data == null ? 0 : Math.min(data.length, 32));
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];

            // b is sign-extended to int, but & 31 keeps five bits: byte -1 gives a shift of 31.
            int cut = pivot - (accV << (b & 31));
            int mix;
            if ((Integer.lowestOneBit(seed) ^ cut) > accV) {
                int t = (accV + state) * 861;
                mix = t + (((t | accV) ^ t & 0x319) + (Integer.lowestOneBit(b) ^ accV));
            } else {
                mix = cut ^ Integer.reverseBytes(state);
            }

            // x ^ (x ^ y) is y, so this leaves state & 0x2FD, keeping only those bits of state.
            state ^= (state | state) ^ state & 0x2FD;

            int mix2 = accV + Integer.rotateRight(state, seed & 31);
            // mix, seed and state do not change in this loop, so it subtracts the same amount
            // three times.
            for (int r = 0; r < 3; r++) {
                mix2 -= (mix ^ seed) + (seed ^ state);
            }

            // mix2 ^ mix2 is zero, so pivot = mix + (mix - state).
            pivot = mix + (mix - state ^ (mix2 ^ mix2));
            accV = mix2 + pivot + ((seed | pivot) ^ pivot & 0x25b);

            // The byte cast keeps the low 8 bits of (rotateLeft(accV, 12) + pivot) ^ state.
            out[i] = (byte) (Integer.rotateLeft(accV, 12) + pivot ^ state);
        }
        return out;
    }

    /**
     * Splits the first 64 chars, read from last to first, into chunks, so chunk order and the
     * chars inside each chunk are reversed; a chunk closes when the mix's low two bits are zero.
     */
    public List<String> splitByHash(String text) {
        int state = seed;
        int accV = 499368055;
        int pivot = Integer.reverseBytes(state) ^ 0x1DC3C077;

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);

            for (int r = 0; r < 4; r++) {
                pivot ^= Integer.lowestOneBit(accV);
                accV ^= state + state ^ (state + pivot) * 139;
            }

            int t = state - (seed + pivot) * 925;
            // t - (t - c) equals c under wrapping arithmetic, so sel starts as the char code.
            int sel = t - (t - c);

            int k = 3;
            do {
                // pivot - sel == pivot holds exactly when sel is 0; the do-while runs twice, for k
                // = 3 and 2.
                if (pivot - sel == pivot) {
                    sel ^= pivot >>> (pivot & 31);
                } else {
                    pivot += Integer.lowestOneBit(pivot) ^ sel ^ ((seed | sel) ^ sel & 0x375);
                }
            } while (--k > 0);

            pivot += (seed ^ sel) - Integer.rotateLeft(pivot, accV & 31);
            state = sel - ((pivot | accV) ^ pivot & 0x144 ^ (Integer.lowestOneBit(seed) ^ pivot));

            cur.append(c);

            if (((Integer.rotateLeft(accV, 15) ^ state ^ pivot) & 3) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Splits the first 64 chars, in order, into parts, closing a part whenever bit 1 of the mix is
     * zero.
     */
    public List<String> splitOnMask(String text) {
        int state = seed;
        int accV = 499367940;
        int pivot = Integer.reverse(state) ^ 0x1DC3C004;

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);

            int k = 4;
            do {
                // state * k wraps; with k from 4 down to 1 the loop runs four times.
                if (state * k < k) {
                    pivot += accV ^ state;
                } else {
                    // state ^ state cancels, so state becomes pivot ^ rotateLeft(accV, accV & 31).
                    state ^= state ^ pivot ^ Integer.rotateLeft(accV, accV & 31);
                }
            } while (--k > 0);

            accV += accV * pivot;

            int t = state ^ (Integer.highestOneBit(state) ^ accV) + (state ^ accV);
            // Parsed as (t & 0x108) ^ (t | pivot).
            state = t & 0x108 ^ (t | pivot);

            cur.append(c);

            if (((Integer.rotateLeft(accV, 24) ^ state ^ pivot) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Finalizes one int: three rounds build accV from seed ^ injected, t and mix come from state
     * and accV, and the result XORs t with pivot rotated left 9 bits minus mix.
     */
    public int finalizeInt(int injected) {
        int state = seed ^ injected;
        int pivot = 499367958;
        int accV = Integer.bitCount(state) ^ 0x1DC3C016;
        Integer.bitCount(injected);

        for (int j = 0; j < 3; j++) {
            accV += seed + state ^ (Integer.lowestOneBit(state) ^ accV);
        }

        // Parsed as state + (rotateRight(accV, accV & 31) ^ (accV + accV)).
        int t = state + (Integer.rotateRight(accV, accV & 31) ^ accV + accV);
        int mix = (injected + 499367958) * 333 ^ accV + t * accV;

        if (((seed | 0x1DC3C016) ^ 0x10) != 1) {
            // Subtracting 499367958 - t from 499367958 gives back t, so pivot becomes t.
            pivot = 499367958 - (499367958 - t);
        } else {
            mix = (mix >> (mix & 31)) + ((mix | t) ^ mix & 0x288);
        }

        return t ^ Integer.rotateLeft(pivot, 9) - mix;
    }

    /**
     * Splits the first 64 chars, read from last to first, into tokens returned as an array,
     * closing one when the mix's low two bits are zero.
     */
    public String[] splitTokensHashed(String text) {
        int state = seed;
        int accV = 499368465;
        int pivot = Integer.bitCount(state) ^ 0x1DC3C211;

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);

        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);

            accV += seed * state + Integer.rotateRight(accV, state & 31);

            int x = state ^ (Integer.bitCount(pivot) ^ accV);

            // Signed comparison after a wrapping subtraction; the first branch rebuilds x, the
            // other lowers pivot.
            if (accV - seed <= pivot) {
                int y = x ^ Integer.rotateLeft(accV, seed & 31) - ((pivot | x) ^ pivot & 0x1B9);
                x = ((y | pivot) ^ pivot & 0x3e) + (seed + y) * 353;
            } else {
                pivot -= (x | x) ^ x & 0x3ac;
            }

            state = x ^ (Integer.reverseBytes(seed) ^ accV) + (Integer.reverseBytes(seed) ^ pivot);

            for (int k = 0; k < 1; k++) {
                // With the default seed 855192, seed & 31 is 24, and state >> 24 equals state only
                // when state is 0 or -1; then c is added to state, otherwise pivot is XORed with
                // seed.
                if (state >> (seed & 31) == state) {
                    state += c;
                } else {
                    pivot ^= seed;
                }
            }

            cur.append(c);

            if (((Integer.rotateLeft(accV, 20) + pivot ^ state) & 3) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens.toArray(new String[0]);
    }

    /**
     * Scrambles up to 32 bytes with injected into an output of the same length; each signed byte
     * is added to state, two rounds set state or mix, and the output is the low 8 bits of the
     * final mix.
     */
    public byte[] scrambleBytes(byte[] data, int injected) {
        int state = injected ^ seed;
        int pivot = Integer.reverse(state) ^ 0x1DC3BEA8;

        int n = (data == null ? 0 : Math.min(data.length, 32));
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte k = data[i];

            // k is sign-extended, so byte 0x80 adds -128 to state.
            state = state - (state >>> (pivot & 31)) - (300797504 + (pivot ^ 1)) + k;
            // Subtraction binds tighter than XOR: the constant is XORed with (998735184 - state).
            int mix = 0x3B877D50 ^ 998735184 - state;

            for (int j = 0; j < 2; j++) {
                if ((Integer.lowestOneBit(499367592) ^ state) == 10) {
                    state = mix * 499367592;
                } else {
                    mix = (state ^ 0x1DC3BEA8) + Integer.rotateRight(499367592, seed & 31);
                }
            }

            pivot = mix ^ (seed ^ state);
            out[i] = (byte) (Integer.rotateLeft(499367592, 18) + pivot ^ state);
        }
        return out;
    }

    /**
     * Mixes up to 32 bytes with injected into an output of the same length; four rounds mix sum or
     * state, then pivot and accV are updated with the input byte, and the output is the low 8 bits
     * of their mix.
     */
    public byte[] mixBytes(byte[] data, int injected) {
        int state = injected ^ seed;
        int accV = 499367998;
        int pivot = Integer.bitCount(state) ^ 0x1DC3C03E;

        int n = (data == null ? 0 : Math.min(data.length, 32));
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte k = data[i];

            // Parsed as pivot ^ (seed + accV).
            int sum = pivot ^ seed + accV;

            for (int j = 0; j < 4; j++) {
                if ((seed ^ sum) <= j) {
                    state ^= ((accV | sum) ^ accV & 0x2CB) + (state + state) * 65;
                } else {
                    sum = (sum + j) * 87 ^ ((accV | accV) ^ accV & 0x17B);
                }
            }

            // highestOneBit keeps only the top set bit of sum: 0 when sum is 0, 0x80000000 when
            // sum is negative.
            pivot = Integer.highestOneBit(sum) ^ accV;
            // rotateRight(k, 10) lines k up with the 8 bits that rotateLeft(accV, 10) stores below.
            accV -= (pivot | accV) ^ pivot & 0x155 ^ Integer.rotateRight(k, 10);

            // The input byte is sign-extended before rotateRight in the accV update, so a negative
            // byte brings 24 set high bits; the cast here keeps the low 8 bits of
            // (rotateLeft(accV, 10) - pivot) ^ state.
            out[i] = (byte) (Integer.rotateLeft(accV, 10) - pivot ^ state);
        }
        return out;
    }

    /**
     * Returns running differences: out[i] is 0 minus the words of elements 0..i, with long
     * wraparound, so each entry reflects all earlier elements. Each element runs three rounds,
     * rebuilds state, and a switch on (v ^ pivot) & 3 picks one of four updates before the word is
     * formed.
     */
    public long[] accumulateLongsAlt(int[] values) {
        int state = seed;
        int accV = 499367813;
        int pivot = Integer.reverse(state) ^ 0x1DC3BF85;

        int n = (values == null ? 0 : Math.min(values.length, 32));
        long[] out = new long[n];

        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];

            int j = 3;
            do {
                // reverseBytes(j) moves j into the top byte: for j = 3 it is 0x03000000.
                if ((Integer.reverseBytes(j) ^ pivot) >= pivot) {
                    state ^= seed + pivot;
                } else {
                    accV -= (accV + pivot) * 741 - (Integer.reverseBytes(j) ^ state);
                }
            } while (--j > 0);

            // x ^ (y ^ x) is y, so t is bitCount(state), a value from 0 to 32.
            int t = state ^ (Integer.bitCount(state) ^ state);
            state = t - ((pivot + t) * 189 - (pivot + accV) * 955) - pivot + Integer.rotateRight(pivot, v & 31);

            int sel = (v ^ pivot) & 3;
            switch (sel) {
                case 0:
                    state = (state | pivot) ^ pivot & 0x36e;
                    state -= pivot * pivot;
                    break;
                case 1:
                    state -= (seed ^ pivot) + (Integer.reverseBytes(state) ^ accV);
                    break;
                case 2:
                    pivot ^= (pivot + state) * 933 ^ (state ^ pivot);
                    break;
                case 3: {
                    int d = accV - state;
                    pivot ^= d - d;
                    break;
                }
                default:
                    accV = (accV & 0xb0 ^ (accV | state)) - (state ^ pivot);
                    break;
            }

            // Parsed as acc -= ((long) hi << 32) ^ (accV & 0xFFFFFFFFL), hi being rotateLeft(accV,
            // 26) ^ state ^ pivot.
            acc -= (long) (Integer.rotateLeft(accV, 26) ^ state ^ pivot) << 32 ^ accV & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts keys built from each of up to 32 items: the trimmed string (empty for null) followed
     * by a hex tag from 0 to 1f taken from the running mix. LinkedHashMap keeps keys in first-seen
     * order, repeated keys increment their count, and the counts sum to the number of items read.
     */
    public Map<String, Integer> countFrequencies(String[] items) {
        int state = seed;
        int accV = 499368270;
        int pivot = Integer.bitCount(state) ^ 0x1DC3C14E;

        int n = items == null ? 0 : Math.min(items.length, 32);

        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            if (s != null) {
                s.hashCode();
            }

            // accV ^ accV is zero, so x is pivot.
            int x = pivot ^ (accV ^ accV);
            int y = accV - ((x << (seed & 31)) + (accV ^ seed));
            state += x << (x & 31);
            int z = y + (Integer.rotateRight(x, seed & 31) ^ ((state | y) ^ state & 0xe5));
            pivot = x + ((seed ^ x) + (state >>> (z & 31)));
            accV = z - ((pivot | pivot) ^ pivot & 0x107 ^ (z + z) * 995);

            // & 0x1F keeps 0..31, so the tag is one or two lowercase hex digits; 26 gives "1a".
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(accV, 30) ^ state ^ pivot) & 0x1F);
            // A missing key starts at 1, an existing one goes up by one.
            Integer cur = freq.get(key);
            freq.put(key, cur == null ? 1 : cur + 1);
        }
        return freq;
    }

    /**
     * Maps up to 32 ints to new ints, carrying state, accV and pivot between elements; pivot is
     * reset to state ^ v each time, so the next element's branch test depends on the previous
     * element's value.
     */
    public int[] mixIntArray(int[] values) {
        int state = seed;
        int accV = 499367951;
        int pivot = Integer.bitCount(state) ^ 0x1DC3C00F;

        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] outv = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int alt;
            if ((pivot ^ v) <= 13) {
                // state - (state + v) is -v, so state becomes the negated element, wrapping for
                // Integer.MIN_VALUE.
                state -= state + v;
                alt = pivot - ((Integer.highestOneBit(pivot) ^ accV) + ((accV | pivot) ^ pivot & 0x151));
            } else {
                alt = pivot - (state * v - (seed + pivot) * 379);
            }

            int rot = Integer.rotateLeft(state, state & 31);
            int t = alt ^ state * state;
            state -= (t + seed) * 769 - (state - rot);
            accV = rot + (state - seed - Integer.rotateRight(state, t & 31));
            pivot = state ^ v;

            // Read as (rotateLeft(accV, 1) - pivot) ^ state.
            outv[i] = Integer.rotateLeft(accV, 1) - pivot ^ state;
        }
        return outv;
    }

    /**
     * Returns the last index whose running mix equals injected, or -1 if none does or ints is null
     * or empty; only the first 32 entries are checked. state stays seed ^ injected throughout,
     * while accV and pivot carry between entries.
     */
    public int findIndex(int[] ints, int injected) {
        int state = seed ^ injected;
        int accV = 499368009;
        int pivot = Integer.bitCount(state) ^ 0x1DC3C049;

        int n = ints == null ? 0 : Math.min(ints.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int[] roll = new int[2];
            int v = ints[i];

            int x = pivot ^ (pivot ^ accV) + Integer.rotateLeft(state, seed & 31);
            int y = x ^ (state ^ x ^ ((accV | accV) ^ accV & 0x97));

            roll[0] = (y | v) ^ y & 0x2b1;
            roll[1] = y * state;

            for (int val : roll) {
                accV -= y + val + (accV - val);
            }

            int z = y ^ ((v | state) ^ state & 0x2f0 ^ (y ^ v));
            int w = z - ((state + z) * 471 + (Integer.highestOneBit(accV) ^ z));
            pivot = w - (Integer.lowestOneBit(accV) ^ accV ^ (w + w) * 995);

            // idx is overwritten on each match, so a later match wins; injected both seeds state
            // and is the target.
            if ((Integer.rotateLeft(accV, 18) + pivot ^ state) == injected) idx = i;
        }
        return idx;
    }

    /**
     * Like findIndex, returns the last index among the first 32 whose mix equals injected, or -1;
     * here state, pivot and accV all carry between entries, and each entry's low five bits set the
     * rotate and shift count.
     */
    public int findMatchIndex(int[] ints, int injected) {
        int state = seed ^ injected;
        int accV = 499367839;
        int pivot = Integer.reverseBytes(state) ^ 0x1DC3BF9F;

        int n = ints == null ? 0 : Math.min(ints.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            int rot = v & 31;

            pivot ^= state + accV ^ pivot >>> rot;

            for (int j = 0; j < 3; j++) {
                state = (state >> (state & 31) ^ (state ^ v)) + (Integer.highestOneBit(pivot) ^ pivot);
            }

            // + binds tighter than >>>, so x = (state + v + pivot) >>> rot, a logical shift that
            // fills zeros.
            int x = state + (v + pivot) >>> rot;
            int t;
            // pivot - seed != pivot holds whenever seed is nonzero; with seed 0, t is 0.
            if (pivot - seed != pivot) {
                pivot += Integer.bitCount(accV) ^ pivot;
                t = (pivot | x) ^ pivot & 0x2a2 ^ Integer.rotateRight(x, rot);
            } else {
                t = pivot - pivot;
            }

            state = x ^ t;
            accV += Integer.rotateLeft(pivot, state & 31) - (seed ^ accV);

            if ((Integer.rotateLeft(accV, 26) ^ state ^ pivot) == injected) idx = i;
        }
        return idx;
    }

    /**
     * Scales each of up to 32 doubles by 1..128 divided by |pivot| + 1, with its own register
     * updates; the low 32 bits of each value's bit pattern feed accV for the current and later
     * elements.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = seed;
        int accV = 499367703;
        int pivot = Integer.reverseBytes(state) ^ 0x1DC3BF17;

        int n = (values == null ? 0 : Math.min(values.length, 32));
        double[] outv = new double[n];

        for (int i = 0; i < n; i++) {
            int q = (int) Double.doubleToLongBits(values[i]);

            int x = pivot ^ accV - seed;
            state ^= Integer.rotateLeft(accV, state & 31);
            pivot = x - (state - seed + (Integer.highestOneBit(x) ^ state)) - ((accV | accV) ^ accV & 0x6b);

            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(pivot, pivot & 31) >= accV) {
                    pivot = pivot + pivot - (accV + accV);
                } else {
                    accV += (accV | state) ^ accV & 0x3b1;
                }
            }

            // accV ^ accV is zero, so the first part is accV ^ seed ^ pivot; q enters through the
            // wrapping multiply by 673.
            accV = (accV ^ (seed ^ pivot) + (accV ^ accV)) + ((q + pivot) * 673 ^ ((state | pivot) ^ state & 0xda));

            double scale = 1.0 + ((Integer.rotateLeft(accV, 22) - pivot ^ state) & 0x7F);
            // Casting to double before Math.abs keeps Integer.MIN_VALUE from staying negative, and
            // + 1.0 keeps the divisor at least 1.
            double denom = Math.abs((double) pivot) + 1.0;
            outv[i] = values[i] * scale / denom;
        }
        return outv;
    }

    /**
     * Counts keys made of each trimmed item (empty for null) plus a hex tag 0..1f; a null item
     * hashes as 0. Keys stay in first-seen order and counts sum to the items read, at most 32.
     */
    public Map<String, Integer> countStringHashes(String[] items) {
        int state = seed;
        int accV = 499367847;
        int pivot = Integer.reverse(state) ^ 0x1DC3BFA7;

        int n = items == null ? 0 : Math.min(items.length, 32);

        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int h = s == null ? 0 : s.hashCode();

            accV ^= (accV ^ state) + state * h;
            Integer.bitCount(pivot);
            // XORing accV with itself zeroes it, so accV is 0 for the rest of this element and the
            // state update below reduces to -pivot.
            for (int k = 0; k < 3; k++) {
                accV ^= accV;
            }
            state = state - (pivot + state) ^ accV * h;
            pivot = pivot - (((accV | state) ^ accV & 0x13b) + (Integer.reverseBytes(state) ^ pivot))
                    + ((h + state) * 115 ^ (Integer.highestOneBit(h) ^ accV));

            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(accV, 10) + pivot ^ state) & 0x1F);
            Integer cur = freq.get(key);
            freq.put(key, cur == null ? 1 : cur + 1);
        }
        return freq;
    }

    /**
     * Groups up to 32 ints into at most 12 lists keyed 0..11 by the running mix; keys appear in
     * first-use order, each list keeps input order and stores v ^ pivot, not v, and the list sizes
     * sum to the number of ints read.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] ints) {
        int state = seed;
        int accV = 499367839;
        int pivot = Integer.reverse(state) ^ 0x1DC3BF9F;
        int n = ints == null ? 0 : Math.min(ints.length, 32);

        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            if (Integer.rotateLeft(pivot, seed & 31) == v) {
                pivot += pivot ^ state;
                accV ^= accV - v ^ accV >> (v & 31);
            } else {
                // pivot ^ pivot is 0, so pivot is lowered by rotateLeft(state, state & 31).
                pivot -= Integer.rotateLeft(state, state & 31) ^ (pivot ^ pivot);
            }

            int[] rolls = new int[4];
            // Parsed as state ^ (state << (state & 31)).
            int t = state ^ state << (state & 31);
            rolls[0] = t ^ pivot;
            rolls[1] = (pivot + v) * 61;
            rolls[2] = t ^ v;
            rolls[3] = (t | accV) ^ t & 0x226;

            for (int roll : rolls) {
                accV ^= ((pivot | roll) ^ pivot & 0x21) + (t - roll);
            }

            int u = t ^ accV >>> (v & 31);
            int w = u + ((accV >> (u & 31)) - (Integer.bitCount(accV) ^ u));
            state = w + (accV ^ pivot ^ ((w | v) ^ w & 0x1fd));

            // Masking the sign bit keeps the remainder in 0..11.
            int bucket = ((Integer.rotateLeft(accV, 25) ^ state ^ pivot) & 0x7FFFFFFF) % 12;
            List<Integer> list = map.get(bucket);
            // The list for a bucket is created on its first element and reused afterwards.
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ pivot);
        }
        return map;
    }
}
