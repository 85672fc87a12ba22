/*
 * Deterministic mixing routines over ints, longs, doubles, bytes, strings, string arrays and 2-D
 * int grids, each keyed by the public seed field. Every method copies seed into local variables
 * (usually state, drift and col), runs fixed integer arithmetic over its input and returns a new
 * array, list, map or scalar. No method writes a field, so calls can come in any order and never
 * affect one another. Array inputs are capped at 32 elements, strings at 64 characters and grids
 * at 16 by 16; a null input is treated as empty. Characters, bucket numbers, hex suffixes and
 * split decisions all come from the low bits of a final combination of the local variables.
 */
package app.hash73;

import app.hash6.ArrayHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, string and array mixing routines keyed by {@link #seed}.
 */
public final class Mixer4 {

    /**
     * Every method reads this at call time and mixes it into its starting state, so changing it
     * changes the output of every later call. It is public and non-final, and no method here
     * assigns it.
     */
    public int seed = 781797;
    public final long salt;

    public Mixer4() {
        salt = 352279366L;
    }

    /**
     * Returns one mixed int for each of the first 32 values; null or empty input gives an empty
     * array, and a 40-element input gives 32 outputs. state, drift and col carry over from one
     * element to the next, so each output depends on the current value and on every earlier one.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int drift = 352279768;
        int col = Integer.reverseBytes(state) ^ 0x14FF_5CD8;
        int count = values != null ? Math.min(values.length, 32) : 0;
        int[] out  = new int[count];

        for (int i = 0; i < count; i++) {
            int v = values[i];

            // three rounds, r counts down 2, 1, 0
            for (int r = 3; r-- > 0;) {
                col += state + drift;
                // The shift count comes from the round counter, so the three rounds differ. col is
                // updated before drift reads it in the same round.
                drift += (col << (r & 31)) - (state ^ col);
            }

            int t0 = state - (col << (state & 31));
            int t1 = (t0 | t0) ^ t0 & 0x1ae;
            // The element value v enters only here, through state. The next element's rounds then
            // read this state.
            state = t0 - ((v | t0) ^ t0 & 0x1e9);
            drift = t1 - (t1 >> (t1 & 31)) + (state >> (seed & 31) ^ col * state);

            // The subtraction binds tighter than the xor, so this is (rotateLeft(drift, 9) - col)
            // ^ state.
            out[i] = Integer.rotateLeft(drift, 9) - col ^ state;
        }
        return out;
    }

    /**
     * Builds a running accumulator: result[i] holds acc after i + 1 subtractions, so each entry
     * builds on the one before it. The array length is the input length capped at 32, and null
     * gives an empty array.
     */
    public long[] mixLongsFromInts(int[] vals) {
        int s = seed;
        Integer.reverseBytes(s);
        int total = vals != null ? Math.min(vals.length, 32) : 0;
        long[] result = new long[total];
        long acc = 0L;

        for (int i = 0; i < total; i++) {
            int v = vals[i];
            Integer.lowestOneBit(s);

            for (int j = 0; j < 4; j++) {
            }

            int k = Integer.reverse(352280003) ^ 0x14FF_5DC3;
            int mixed = k ^ (s >>> (seed & 31)) - Integer.rotateRight(k, s & 31);
            s += 352280003 * s - 1302392898;

            // Precedence makes this ((long)(s ^ (rotl + mixed)) << 32) ^ (352280003 &
            // 0xFFFFFFFFL), because & binds tighter than ^. Shifting by 32 pushes the int's
            // sign-extension bits out of the long.
            acc -= (long) (s ^ Integer.rotateLeft(352280003, 2) + mixed) << 32 ^ 352280003 & 0xFFFFFFFFL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Reads the capped input from its last character back to its first and emits one character per
     * input character. Each emitted char is 32 plus a 6-bit value, so it lies in the range ' '
     * (32) to '_' (95). Null and "" both give "".
     */
    public String scrambleText(String input) {
        int state = seed;
        int drift = 352280333;
        int col   = Integer.reverseBytes(state) ^ 0x14FF_5F0D;
        if (input == null) {
            input = "";
        }
        int len   = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // len - 1 - i walks backwards. For "abc", c takes 'c', then 'b', then 'a'. For a
            // 100-character input only indices 63 down to 0 are read.
            char c = input.charAt(len - 1 - i);

            // r is 1 at the test and 0 inside the body, so the body runs exactly once.
            for (int r = 1; r-- > 0;) {
                int t = col ^ state;
                drift -= ((drift | state) ^ drift & 0x2d8) - t;
                col ^= state + state ^ t;
            }

            drift ^= (drift | c) ^ drift & 0x3bd;
            col -= seed + col ^ drift + col;
            state -= col - c + drift * state;

            sb.append((char) (((Integer.rotateLeft(drift, 3) - col ^ state) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts keys over at most the first 32 tokens. Each key is the trimmed token followed by a
     * hex suffix from 0 to 1f taken from the running state. LinkedHashMap keeps keys in first-seen
     * order. A null token adds hash 0 to the mix and "" as the key base.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int drift = 352279966;
        int col = Integer.reverse(state) ^ 0x14FF_5D9E;
        int total = tokens != null ? Math.min(tokens.length, 32) : 0;
        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int pos = 0; pos < total; pos++) {
            String tok = tokens[pos];
            // The token's String.hashCode feeds the mix, so equal token text gives the same input,
            // with null mapped to 0.
            int tl = tok != null ? tok.hashCode() : 0;

            state += (Integer.reverseBytes(seed) ^ drift) - (col ^ state);
            int t = col - (state ^ seed);
            drift = (t ^ state) - (drift + tl) * 325;

            // The selector is (state ^ seed) & 3, which is 0 to 3. The values 2 and 3 both fall to
            // default.
            switch ((state ^ seed) & 3) {
            case 0:
                drift -= (t + drift) * 939;
                break;
            case 1:
                t = (state + drift) * 225;
                break;
            default:
                state -= seed + t - drift * drift;
            }

            col = t - Integer.rotateLeft(t, tl & 31);
            if ((drift ^ state) <= state) {
                state -= (Integer.bitCount(state) ^ drift) - (col - state);
            } else {
                drift = (col | state) ^ col & 0x2b3 ^ drift;
            }

            // The suffix is the low five bits printed in hex without padding. Distinct tokens can
            // therefore build the same key, for example "a" + "1a" and "a1" + "a" both give "a1a",
            // and that key's count then reaches 2.
            String key = (tokens[pos] != null ? tokens[pos].trim() : "")
                         + Integer.toHexString((Integer.rotateLeft(drift, 9) - col ^ state) & 0x1F);
            // getOrDefault treats an unseen key as 0, so its first put stores 1.
            freq.put(key, freq.getOrDefault(key, 0) + 1);
        }
        return freq;
    }

    /**
     * Maps each of the first 32 ints to one output; null gives an empty array. col is never
     * reassigned after it is set up. state is the only value carried from one element to the next.
     */
    public int[] foldInts(int[] input) {
        int state = seed;
        int drift = 352279503;
        int col   = Integer.reverseBytes(state) ^ 0x14FF_5BCF;
        int len   = input != null ? Math.min(input.length, 32) : 0;
        int[] result = new int[len];

        for (int i = 0; i < len; i++) {
            int base = input[i];
            int m    = state + (col - base - (col - seed));
            Integer.rotateRight(m, seed & 31);

            for (int j = 0; j < 2; j++) {
                drift = (col | m) ^ col & 0x2a1;
            }

            int t = m - ((drift + col) * 885 - (drift >>> (drift & 31)));
            state = t ^ (Integer.reverseBytes(base) ^ t ^ drift * drift);

            // Each pass assigns the same value, so state leaves the loop as seed + drift, and that
            // is what the next element's m starts from.
            for (int k = 0; k < 4; k++) {
                state = seed + drift;
            }

            result[i] = Integer.rotateLeft(drift, 29) ^ state ^ col;
        }
        return result;
    }

    /**
     * Takes the first 64 characters in reverse order and cuts them into consecutive pieces, ending
     * a piece after a character whenever the low two bits of a mixed value are zero. Joined
     * together, the pieces give the capped input reversed. Every piece is non-empty, and null or
     * "" gives an empty array.
     */
    public String[] splitChunks(String input) {
        int state = seed;
        int drift = 352280197;
        int col   = Integer.bitCount(state) ^ 0x14FF_5E85;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char c = input.charAt(length - 1 - i);
            int t = col - (drift + col);
            Integer.reverseBytes(seed);

            for (int k = 0; k < 3; k++) {
                state += t ^ t;
            }

            drift = t * state;
            col = t + (drift + t) * 433 + (((state | c) ^ state & 0x2ce) + state * state);

            // The character is appended before the cut test, so a cut closes a piece that includes
            // it.
            buf.append(c);
            if (((Integer.rotateLeft(drift, 25) + col ^ state) & 3) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the remaining characters. The length check keeps an empty string out of the
        // result when the last character caused a cut.
        if (buf.length() > 0) chunks.add(buf.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Uses the same trimmed-token-plus-hex-suffix key scheme as countTokens, with its own mixing,
     * over at most 32 tokens. LinkedHashMap keeps first-seen order.
     */
    public Map<String, Integer> tallyHashes(String[] tokens) {
        int state = seed;
        int drift = 352279756;
        int col   = Integer.bitCount(state) ^ 0x14FF_5CCC;
        int count = tokens != null ? Math.min(tokens.length, 32) : 0;
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            String s   = tokens[i];
            int    len = s != null ? s.hashCode() : 0;

            int t = drift - (col + drift ^ state + len);
            int u = state + (col ^ state);
            drift = t - ((t | col) ^ t & 0x16d);
            int adv = u - ((drift + u) * 589 + (u - len));

            // two rounds, p counts down 1, 0
            for (int p = 2; p-- > 0;) {
                if (adv + col <= 31) {
                    adv = (col | col) ^ col & 0x30;
                } else {
                    adv = Integer.reverseBytes(p) ^ drift;
                }
            }

            for (int p = 0; p < 2; p++) {
                // With p = 0, adv ^ 0 equals adv, so the else branch runs. With p = 1, flipping
                // bit 0 raises an even adv by 1, so the test holds exactly when adv is even; adv =
                // 4 gives 5 > 4.
                if ((adv ^ p) > adv) {
                    drift -= (col >>> (seed & 31)) + (adv - col);
                } else {
                    col += Integer.rotateRight(adv, adv & 31);
                }
            }

            state = adv - (Integer.rotateLeft(adv, adv & 31) + (col - drift));

            String key = (tokens[i] != null ? tokens[i].trim() : "")
                         + Integer.toHexString((Integer.rotateLeft(drift, 30) + col ^ state) & 0x1F);
            // merge inserts 1 for a new key or adds 1 to the existing count.
            counts.merge(key, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Scans the first 32 elements while evolving mix, drift and col, and records j whenever the
     * mixed value equals target. A later match overwrites an earlier one, so the last matching
     * index is returned. The result is -1 when nothing matches or haystack is null or empty.
     */
    public int findIndex(int[] haystack, int target) {
        int mix = seed ^ target;
        int drift = 352280275;
        int col = Integer.bitCount(mix) ^ 0x14FF_5ED3;
        int count = haystack != null ? Math.min(haystack.length, 32) : 0;
        int index = -1;

        for (int j = 0; j < count; j++) {
            int h   = haystack[j];
            drift ^= (seed + col) * 717;
            int step    = mix + ((mix + col) * 321 + (col - col));
            int shifted = step + (drift >>> (step & 31));
            // shifted ^ (shifted ^ h) reduces to h, so w is the current element.
            int w       = shifted ^ (shifted ^ h);

            for (int q = 0; q < 3; q++) {
                // col * q is 0 when q is 0, so the first pass always takes the else branch.
                if (col * q > 16) {
                    drift = Integer.rotateRight(drift, w & 31) - (col ^ h);
                } else {
                    col -= w - q ^ (Integer.lowestOneBit(w) ^ col);
                }
            }

            mix = Integer.rotateRight(col, col & 31);

            if ((Integer.rotateLeft(drift, 8) + col ^ mix) == target) index = j;
        }
        return index;
    }

    /**
     * Spreads the first 64 characters, read back to front, over 14 bins. Each character adds a
     * weight of 1 to 4 to its bin, so the bin totals sum to between len and 4 * len. Null or ""
     * gives all zeros.
     */
    public int[] buildHistogram(String s) {
        int state = seed;
        int drift = 352279572;
        int col   = Integer.reverse(state) ^ 0x14FF_5C14;
        if (s == null) {
            s = "";
        }
        int chars = Math.min(s.length(), 64);
        int[] bins = new int[14];

        for (int i = 0; i < chars; i++) {
            char c = s.charAt(chars - 1 - i);

            drift = Integer.rotateLeft(drift, state & 31);
            for (int k = 0; k < 4; k++) {
                state ^= (drift << (state & 31)) + ((state | state) ^ state & 0x13f);
            }

            int t = state ^ col;
            state = t + (Integer.bitCount(drift) ^ t);

            // Shifting left by col & 31 fills the low bits with zeros. For any shift of 2 or more
            // the selector is 0, and for a shift of 1 it is 0 or 2. Case 1 can only be taken when
            // col & 31 is 0.
            switch ((state << (col & 31)) & 3) {
                case 0 -> col += Integer.rotateLeft(drift, state & 31) - (col ^ drift);
                case 1 -> drift += Integer.reverseBytes(c) ^ state;
                default -> col ^= ((c | col) ^ col & 0x2bc) - (seed + state);
            }

            // Masking clears the sign bit before % 14, so bucket is 0 to 13. For example, -1 masks
            // to 2147483647, and 2147483647 % 14 = 1.
            int bucket = ((Integer.rotateLeft(drift, 9) ^ state ^ col) & 0x7FFFFFFF) % 14;
            bins[bucket] += (col & 3) + 1;
        }
        return bins;
    }

    /**
     * Emits one character in the range 32 to 95 for each of the first 64 input positions, driven
     * by a state chain that starts from seed. Null and "" both give "".
     */
    public String encodeText(String input) {
        int state = seed;
        int drift = 352280341;
        int col   = Integer.reverseBytes(state) ^ 0x14FF_5F15;
        if (input == null) {
            input = "";
        }
        int len   = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            input.charAt(i);
            int t = col - (col - drift + (seed + col) * 967);
            int r = 3;
            // r starts at 3 and the test comes after the body, so the body runs three times.
            do {
                int u = t - seed * t;
                t = u + (u + drift);
            } while (--r > 0);

            // k is 1 at the test and 0 inside the body, so the body runs once.
            for (int k = 1; k-- > 0;) {
                drift -= Integer.rotateRight(state, state & 31);
                state ^= Integer.reverseBytes(t) ^ t ^ (seed ^ drift);
            }

            int w = Integer.bitCount(seed) ^ state;
            col = w + ((state + w) * 515 - Integer.rotateLeft(state, state & 31));

            out.append((char) (((Integer.rotateLeft(drift, 8) - col ^ state) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * For each of the first 64 characters, adds a weight of 1 to 4 into one of six bins, so the
     * totals sum to between len and 4 * len. Null or "" leaves every bin at 0.
     */
    public int[] bucketCharCodes(String input) {
        int drift = 352280013;
        int col   = Integer.bitCount(seed) ^ 0x14FF_5DCD;
        if (input == null) {
            input = "";
        }
        int len   = Math.min(input.length(), 64);
        int[] bins = new int[6];

        for (int i = 0; i < len; i++) {
            input.charAt(i);
            int z = (col + col) * 635 + (drift + drift);

            int r = 4;
            // The body runs four times, with r taking 4, 3, 2 and 1. r enters the mix only through
            // the else branch.
            do {
                if ((Integer.reverse(seed) ^ drift) > z) {
                    drift -= (Integer.bitCount(drift) ^ drift) + (z + col);
                } else {
                    col += z ^ drift ^ ((drift | r) ^ drift & 0x3db);
                }
            } while (--r > 0);

            // (col + z) * 229 is subtracted from z first, then the two xors apply. The mask and %
            // 6 give an index from 0 to 5.
            int idx = ((z - (col + z) * 229 ^ Integer.rotateLeft(drift, 25) ^ col) & 0x7FFFFFFF) % 6;
            bins[idx] += (col & 3) + 1;
        }
        return bins;
    }

    /**
     * Combines a, b and seed into one int in fixed time, with no dependence on input size. The low
     * five bits of a set the rotation q that is used twice.
     */
    public int combinePair(int a, int b) {
        int mix   = b ^ a ^ seed;
        int bits  = Integer.bitCount(mix);
        int drift = 352279602;
        int col   = bits ^ 0x14FF_5C32;
        int q = a & 31;

        int t = mix - (Integer.rotateRight(mix, q) ^ ((col | col) ^ col & 9));
        int u = bits ^ (col + seed) * 479;
        int w;
        // The product can overflow, so the test uses the wrapped value rather than the sign of t
        // alone. For t = 0 the test is 0 <= 0 and holds.
        if (352279602 * t <= t) {
            u = Integer.rotateLeft(u, q) + (t + 352279602) * 977;
            w = t + (t * u ^ 352279602 - seed);
        } else {
            w = Integer.rotateRight(352279602, u & 31);
        }

        int v = u ^ (Integer.rotateRight(352279602, 18) ^ w - a);
        int k = 4;
        // k runs 4, 3, 2, 1, so there are four passes. Each pass changes either drift or v, and
        // v's change feeds the next pass's test.
        do {
            if (v + drift <= 5) {
                drift += (w | v) ^ w & 0x31e;
            } else {
                v ^= drift;
            }
        } while (--k > 0);

        // Precedence makes this (a * w + rotateLeft(w, drift & 31)) ^ (w ^ rotateLeft(drift, 6)).
        return a * w + Integer.rotateLeft(w, drift & 31) ^ (w ^ Integer.rotateLeft(drift, 6));
    }

    /**
     * Builds two positive longs from |a|, |b| and the low bytes of the mixed values, finds their
     * greatest common divisor with Euclid's algorithm, and returns that divisor xored with a final
     * mix.
     */
    public long mixGcdLong(int a, int b) {
        int[] sp = new int[3];
        int state = a ^ b ^ seed;
        int col   = Integer.reverse(state) ^ 0x14FF_5CF1;
        int q = a & 31;

        int shifted = state + (col >>> q);
        int side    = 352279793 - col ^ ((col | shifted) ^ col & 0x10c);
        int mixed   = shifted ^ Integer.rotateLeft(shifted, q);
        int ms      = mixed & 31;

        sp[0] = col >>> ms;
        sp[1] = seed ^ mixed;
        sp[2] = Integer.rotateRight(col, side & 31);

        for (int k = 0; k < 3; k++)
            col -= (seed | mixed) ^ mixed & 0x145 ^ (sp[k] + col) * 929;

        // ms = mixed & 31 is also the shift count. Any shift of 2 or more makes the selector 0, so
        // case 1 needs ms to be 0.
        switch ((mixed << ms) & 3) {
            case 0 -> mixed -= Integer.rotateLeft(mixed, col & 31);
            case 1 -> side -= (mixed ^ mixed) - (seed ^ col);
            default -> side ^= side * side;
        }

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648. Adding
        // 1 to 256 makes both operands at least 1, so the first % never divides by zero.
        long endX = Math.abs((long) a) + (mixed & 0xFF) + 1L;
        long endY = Math.abs((long) b) + (side & 0xFF) + 1L;

        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = endX;
            endX = endY;
            // Trace with endX = 12 and endY = 8: (12, 8) becomes (8, 4), then (4, 0). endX then
            // becomes 0, and prev = 4, the gcd, is returned after the xor.
            if (endX == 0L) {
                return prev ^ (mixed ^ Integer.rotateLeft(side, 31) - col);
            }
            endY = prev % endX;
        }
    }

    /**
     * Folds up to 32 longs, read from the last toward the first, into a single long. For null or
     * empty input it returns the packed initial values.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int drift = 352280123;
        int col   = Integer.reverseBytes(state) ^ 0x14FF_5E3B;
        int n     = values != null ? Math.min(values.length, 32) : 0;

        for (int i = 0; i < n; i++) {
            long l = values[n - 1 - i];
            int v = state - (Integer.rotateLeft(col, state & 31)
                             + (state << ((int) (l ^ l >>> 32) & 31)));

            for (int j = 0; j < 2; j++) {
                // The rotation equals drift when seed & 31 is 0 or when drift repeats under that
                // rotation, as 0 and -1 do. Otherwise col is set instead of drift.
                if (Integer.rotateRight(drift, seed & 31) != drift)
                    col = (drift << (seed & 31)) + Integer.rotateRight(v, seed & 31);
                else
                    drift = Integer.rotateLeft(drift, j & 31) + (v + col) * 513;
            }

            col ^= col - v;
            state = drift * col;

            for (int j = 0; j < 2; j++)
                state ^= state + drift + ((seed | col) ^ col & 0x72);
        }

        // The mixed int goes into the high 32 bits, and drift & 0xFFFFFFFFL zero-extends drift
        // into the low 32 bits before the xor.
        return (long) (Integer.rotateLeft(drift, 8) - col ^ state)
               << 32 ^ drift & 0xFFFFFFFFL;
    }

    /**
     * Starts from a new ArrayHasher's mixInt(a) xored with seed, builds four shift amounts in sp,
     * and runs fixed-length rounds. a reaches the result only through that call.
     */
    public int mixScalar(int a) {
        int[] sp = new int[4];
        int state = new ArrayHasher().mixInt(a) ^ seed;
        int v     = Integer.reverseBytes(state) ^ 0x14FF_5C65;
        int acc   = 352279653 - (v ^ v);

        sp[0] = state + acc;
        sp[1] = Integer.reverse(state) ^ v;
        sp[2] = Integer.rotateLeft(state, seed & 31);
        sp[3] = acc - seed;

        // Each sp entry contributes only through its low five bits, as an unsigned shift count on
        // v.
        for (int p = 0; p < 4; p++)
            acc += (v >>> (sp[p] & 31))
                 - (Integer.bitCount(state) ^ state);

        for (int k = 0; k < 4; k++) {
            state ^= acc ^ acc;
            acc -= state ^ k ^ (state + v) * 843;
        }

        int w = acc * seed;
        return state ^ ((seed | w) ^ w & 0x21) ^ Integer.rotateLeft(acc, 28) ^ w;
    }

    /**
     * Hashes the first 64 characters front to back, starting from seed0 ^ seed. Null and "" run no
     * rounds, so they both return the mix of the initial values.
     */
    public int hashWithSeed(String input, int seed0) {
        int state = seed0 ^ this.seed;
        int drift = 352279735;
        int col   = Integer.reverse(state) ^ 0x14FF_5CB7;
        if (input == null) {
            input = "";
        }
        int len   = Math.min(input.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int  t = state + (drift ^ state);

            drift ^= (drift >>> (seed & 31)) + (col - col);
            state = t ^ ((drift | drift) ^ drift & 0x239);
            // Multiplying by 95 before the next character arrives weights each character by its
            // position, so the order of the characters affects col.
            col = (col + c) * 95 + (state - seed);
        }

        return Integer.rotateLeft(drift, 25) ^ state ^ col;
    }

    /**
     * Another counter using trimmed-token-plus-hex-suffix keys over at most 32 tokens. Its
     * suffixes come from its own mix, with the token's hashCode feeding the state.
     */
    public Map<String, Integer> countHashes(String[] tokens) {
        int state = seed;
        int drift = 352279811;
        int col   = Integer.reverse(state) ^ 0x14FF_5D03;
        int n     = tokens != null ? Math.min(tokens.length, 32) : 0;
        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int j = 0; j < n; j++) {
            String t   = tokens[j];
            int    len = t != null ? t.hashCode() : 0;

            state ^= seed + col + (col + len) * 61;
            drift ^= (state >> (drift & 31)) - ((state | drift) ^ state & 0x238);

            // The comparison is against the token's hashCode, so the branch depends on the token
            // text as well as on the running state.
            if ((Integer.highestOneBit(drift) ^ state) >= len) {
                state += drift ^ col;
                col ^= (len | state) ^ state & 0x261 ^ Integer.rotateLeft(state, state & 31);
            } else {
                drift -= (state + state) * 479 ^ ((seed | drift) ^ drift & 0x174);
            }

            int u = Integer.reverse(state) ^ col;
            int w = col + (u + (drift - seed));
            col = w ^ seed * w;

            String key = (tokens[j] != null ? tokens[j].trim() : "")
                         + Integer.toHexString((Integer.rotateLeft(drift, 12) + col ^ state) & 0x1F);
            freq.merge(key, 1, Integer::sum);
        }
        return freq;
    }

    /**
     * Returns running sums: pre[i] is the total of the packed values for elements 0 to i. The long
     * addition wraps on overflow. Null gives an empty array.
     */
    public long[] prefixMixLongs(int[] arr) {
        int state = seed;
        int drift = 352279810;
        int col   = Integer.bitCount(state) ^ 0x14FF_5D02;
        int size  = arr != null ? Math.min(arr.length, 32) : 0;
        long[] pre = new long[size];
        long acc   = 0L;

        for (int i = 0; i < size; i++) {
            int v = arr[i];
            int z = state ^ ((drift | drift) ^ drift & 0x363) + (state + state) * 565;

            col -= seed * col;
            int w = z + ((v | drift) ^ drift & 0x21f ^ (z + col) * 495);
            state = w - w ^ (Integer.reverse(drift) ^ drift);

            // >> is arithmetic and keeps the sign, and the & 3 then selects one of four arms, all
            // of which are listed.
            switch ((state >> (drift & 31)) & 3) {
                case 0 -> state = state & 0x13c ^ (state | drift);
                case 1 -> state += state + drift + (drift + col) * 925;
                case 2 -> state -= Integer.bitCount(seed) ^ state;
                default -> col += (drift ^ col) - (Integer.lowestOneBit(col) ^ state);
            }

            drift ^= state + drift - ((seed | col) ^ col & 0x108);
            // The packed value puts the mixed int in the high half and drift, zero-extended, in
            // the low half. It is then added to acc.
            acc += (long) (Integer.rotateLeft(drift, 14) + col ^ state) << 32 ^ drift & 0xFFFFFFFFL;
            pre[i] = acc;
        }
        return pre;
    }

    /**
     * Folds up to 16 rows and 16 columns into one long, reading each row from its last capped
     * column back to its first. Null rows are skipped, and rows may have different lengths.
     */
    public long digestGrid(int[][] grid) {
        int state = seed;
        int drift = 352279788;
        int col   = Integer.bitCount(state) ^ 0x14FF_5CEC;
        int rows  = grid != null ? Math.min(grid.length, 16) : 0;

        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) continue;
            // Each row is capped on its own: a 20-wide row contributes 16 values and a 3-wide row
            // contributes 3.
            int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];
                drift -= state ^ seed;
                col = drift >> (col & 31);
                state = (col ^ v) - (col << (seed & 31));
                int k = 4;
                do {
                    int t = col + (((col | drift) ^ col & 0x1e) + (drift - state));
                    col = t ^ t << (t & 31);
                } while (--k > 0);
            }
        }
        // Packs the mixed int into the high 32 bits and drift, zero-extended, into the low 32
        // bits.
        return (long) (Integer.rotateLeft(drift, 28) ^ state ^ col) << 32 ^ drift & 0xFFFFFFFFL;
    }

    /**
     * Multiplies each of the first 32 doubles by k / (|col| + 1), where k is 1 to 128 and taken
     * from the mix. The factor is always positive, so each value keeps its sign, zeros stay zero
     * and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] d) {
        int state = seed;
        int drift = 352280216;
        int col   = Integer.reverseBytes(state) ^ 0x14FF_5E98;
        int n     = d != null ? Math.min(d.length, 32) : 0;
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the double's bit pattern.
            int bits = (int) Double.doubleToLongBits(d[i]);
            col   += Integer.rotateRight(drift, col & 31);
            int mixed = col - state ^ drift - seed ^ (bits ^ drift ^ drift * drift);

            for (int j = 0; j < 2; j++) {
                int t = drift + (mixed ^ seed);
                drift = t - ((mixed << (col & 31)) + (Integer.highestOneBit(seed) ^ t));
            }

            state  = mixed - col * mixed;
            drift -= (col ^ drift) + (col >> (col & 31));

            // Taking abs on the double value of col avoids the int overflow of abs at
            // Integer.MIN_VALUE. The + 1.0 keeps the divisor at or above 1.
            out[i] = d[i] * (((Integer.rotateLeft(drift, 16) ^ state ^ col) & 127) + 1.0) / (Math.abs((double) col) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, keyed by both n and seed through the
     * starting mix. Null gives an empty array.
     */
    public byte[] mixBytes(byte[] bytes, int n) {
        int mix   = n ^ seed;
        int drift = 352279616;
        int col   = Integer.bitCount(mix) ^ 0x14FF_5C40;
        int len   = bytes != null ? Math.min(bytes.length, 32) : 0;
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte v = bytes[i];

            int t = col ^ Integer.rotateRight(drift, seed & 31);
            col = t + (drift + v + (t - seed));
            int w = mix ^ Integer.rotateLeft(drift, drift & 31) + (seed ^ drift);

            int k = 4;
            do {
                // v is a signed byte, but v & 31 is always 0 to 31. >>= is arithmetic, so a
                // negative drift stays negative.
                drift >>= v & 31;
                // The do-while runs four times (k = 4, 3, 2, 1). Each pass doubles w and subtracts
                // col.
                w += w - col;
            } while (--k > 0);

            drift += (drift | drift) ^ drift & 0x326;
            mix = w ^ seed * w;

            // The byte cast keeps the low eight bits of the mixed value.
            out[i] = (byte) (Integer.rotateLeft(drift, 12) + col ^ mix);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read back to front, into non-empty pieces. A piece ends
     * after a character when the mixed value has bits 0 and 2 both clear, because the test masks
     * with 5.
     */
    public List<String> splitWords(String input) {
        int state = seed;
        Integer.reverse(state);
        if (input == null) {
            input = "";
        }
        int total = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int drift = 352279489;

        for (int i = 0; i < total; i++) {
            char v = input.charAt(total - 1 - i);
            Integer.rotateRight(drift, v & 31);
            int t = drift + state - (state ^ v);
            drift = drift >>> (t & 31) ^ t - seed;

            for (int k = 0; k < 2; k++)
                t += ((seed | state) ^ state & 0x185)
                     - Integer.rotateLeft(drift, state & 31);
            buf.append(v);

            if (((Integer.rotateLeft(drift, 20) ^ state ^ t) & 5) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) parts.add(buf.toString());
        return parts;
    }

    public int mixInt(int in) {

        // Scrambles one int with seed in fixed time.
        int state = seed ^ in;
        int rot         = Integer.reverse(state) ^ 0x14FF_5BC3;

        // Each pass recomputes rot from state alone, so after the loop rot equals (state + state)
        // * 451.
        for (int i = 0; i < 4; i++) {
            Integer.rotateRight(state, state & 31);
            rot = (state + state) * 451;
        }
        int col    = 352279491 - Integer.rotateLeft(state, rot & 31);
        int state2 = state ^ Integer.rotateRight(rot, seed & 31) - (state + rot);

        // * binds tighter than &, so the selector is (rot * col) & 3.
        switch (rot * col & 3) {
        case 0  -> state2 ^= (rot + rot) * 769;
        case 1  -> col = col + state2 - Integer.rotateRight(rot, state2 & 31);
        default -> col += (in + state2) * 321;
        }

        int zero  = state2 ^ state2;
        int mixed = zero + zero ^ state2;
        int diff  = col - col;

        return mixed ^ Integer.rotateLeft(Integer.reverse(seed) ^ mixed ^ diff, 20) - rot;
    }

    /**
     * Combines a, b and seed into one int in fixed time. The bit count of the mixed input seeds
     * base.
     */
    public int combineMixed(int a, int b) {
        int mix   = b ^ a ^ seed;
        int state = 352279812;
        int n     = Integer.bitCount(mix) ^ 0x14FF_5D04;

        int base = n + Integer.rotateRight(n, n & 31);

        // i takes 2 and then 1, so base is rotated by 2 and then by 1 in the two rounds.
        for (int i = 2; i != 0; i--)
            state = state - ((seed + base) * 179 + (base + state) * 47)
                    ^ Integer.rotateLeft(base, i & 31);

        int x = mix - ((state >> (a & 31)) + ((base | a) ^ base & 0x22));
        int t = base + ((x ^ a) - ((x | base) ^ x & 0x40));

        // two rounds, k counts down 1, 0
        for (int k = 2; k-- > 0;)
            x = x ^ t - a - (t + state) * 3 ^ (t ^ k);

        // Precedence makes this (rotateLeft(state, 23) + t) ^ x.
        return Integer.rotateLeft(state, 23) + t ^ x;
    }

    /**
     * Like mixGcdLong, but with its own mix. It takes the gcd of |a| and |b|, each offset by a low
     * byte plus 1, and xors the result with a final value.
     */
    public long mixGcdPair(int a, int b) {
        int state = a ^ b ^ seed;
        int rev   = Integer.reverse(state);
        int col   = rev ^ 0x14FF_5D08;

        int m = rev ^ 352279816 * state;
        int t = Integer.rotateRight(m, col & 31) - (m << (m & 31));

        for (int k = 0; k < 2; k++) {
            t += (col >>> (a & 31))
                    + (Integer.lowestOneBit(a) ^ state);
            state -= t - k;
        }

        int u = col - (t - state);
        int v = t - ((state | state) ^ state & 0x1a);
        int w = state + (u ^ a);

        // Adding (w & 0xFF) + 1 keeps x at least 1, and y gets the same treatment. For example, x
        // = 9 and y = 6 step through (6, 3) and (3, 0), so 3 is returned after the xor.
        long x = Math.abs((long) a) + (w & 0xFF) + 1L;
        long y = Math.abs((long) b) + (v & 0xFF) + 1L;

        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (w ^ Integer.rotateLeft(v, 16) - u);
            }
            y = prev % x;
        }
    }

    /**
     * Scans the first 32 elements and returns the last index whose mixed value equals target, or
     * -1 when none does. sp is rebuilt for each element from the current state.
     */
    public int findIndexMixed(int[] arr, int target) {
        int state = seed ^ target;
        int drift = 352280257;
        int col   = Integer.bitCount(state) ^ 0x14FF_5EC1;
        int n     = arr != null ? Math.min(arr.length, 32) : 0;
        int idx   = -1;

        for (int i = 0; i < n; i++) {
            int[] sp = new int[3];
            int v = arr[i];
            int q = v & 31;
            int a = state ^ ((drift + col) * 165 ^ col >>> q);
            int u = drift + (seed + drift) * 717;

            sp[0] = Integer.rotateRight(a, q);
            // >> is arithmetic, so a negative a stays negative here.
            sp[1] = a >> (seed & 31);
            sp[2] = (col | col) ^ col & 9;

            for (int k = 0; k < 3; k++)
                col -= sp[k] ^ a;

            int w = u + Integer.rotateLeft(a, seed & 31);
            drift = w - ((v | w) ^ w & 0x180);
            state = a - ((drift + drift) * 429 + (a - drift));

            if ((Integer.rotateLeft(drift, 15) + col ^ state) == target) idx = i;
        }
        return idx;
    }

    /**
     * Returns min(64, max(0, seed0)) values. seed0 both keys the state and sets the length, so a
     * negative seed0 gives an empty list and seed0 = 100 gives 64 values.
     */
    public List<Long> generateSequence(int seed0) {
        int state = seed ^ seed0;
        int drift = 352280361;
        int col   = Integer.reverseBytes(state) ^ 0x14FF_5F29;
        List<Long> res = new ArrayList<>();

        int count = Math.min(64, Math.max(0, seed0));
        for (int i = 0; i < count; i++) {
            int[] sp = new int[3];
            int t = Integer.rotateRight(state, col & 31) - (state + i);
            state = drift * t + t;
            col += (drift + col) * 225;

            sp[0] = Integer.rotateRight(state, i & 31);
            sp[1] = drift - col;
            sp[2] = col >>> (col & 31);

            for (int k = 0; k < 3; k++)
                drift ^= sp[k] + drift;

            // Each value holds the mix in its high 32 bits and drift, zero-extended, in its low 32
            // bits.
            res.add((long) (Integer.rotateLeft(drift, 4) ^ state ^ col) << 32 ^ drift & 0xFFFFFFFFL);
        }
        return res;
    }

    /**
     * Hashes the first 64 characters back to front, starting from seedVal ^ seed. Null and "" both
     * return the untouched initial mix.
     */
    public int hashText(String input, int seedVal) {

        int state = seedVal ^ seed;
        int drift = 352279822;
        int col   = Integer.bitCount(state) ^ 0x14FF_5D0E;
        if (input == null) {
            input = "";
        }
        int total = Math.min(input.length(), 64);

        for (int i = 0; i < total; i++) {
            char c = input.charAt(total - 1 - i);

            drift = seed + col + (drift & 0x144 ^ (drift | c));
            col = (col + ((col ^ c) + ((drift | state) ^ drift & 0x15c)) + drift) * 467;

            // x ^ lowestOneBit(x) clears the lowest set bit, so bit 0 of the result is always 0
            // and the selector here is 0 or 2.
            switch ((Integer.lowestOneBit(state) ^ state) & 3) {
            case 0  -> col -= Integer.rotateLeft(drift, drift & 31);
            case 1  -> { }
            case 2  -> drift = (state | col) ^ col & 0x2cb;
            case 3  -> { }
            default -> drift = state << (c & 31) ^ (Integer.reverseBytes(drift) ^ drift);
            }

            state = Integer.rotateRight(drift, col & 31);
        }

        return Integer.rotateLeft(drift, 18) ^ state ^ col;
    }

    /**
     * Splits the first 64 characters, read front to back, into non-empty pieces. A piece ends when
     * the mixed value & 5 is 0; joined together, the pieces give the capped input.
     */
    public String[] splitLines(String input) {
        int state = seed;
        int drift = 352279562;
        int col   = Integer.reverseBytes(state) ^ 0x14FF_5C0A;
        if (input == null) {
            input = "";
        }
        int total = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();

        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < total; i++) {
            int[] sp = new int[4];
            char ch = input.charAt(i);

            int t = state - (col ^ drift ^ (Integer.bitCount(state) ^ drift));
            int u = col - (seed ^ col);

            sp[0] = Integer.highestOneBit(drift) ^ u;
            sp[1] = (u | ch) ^ u & 0x3e4;
            sp[2] = (u + t) * 491;
            sp[3] = t >> (u & 31);

            // Each pass overwrites t, so after the loop t is (seed + drift) * 145 ^ (drift -
            // sp[3]).
            for (int k = 0; k < 4; k++) {
                t = (seed + drift) * 145 ^ drift - sp[k];
            }

            state = t - (Integer.rotateLeft(t, t & 31) + (t - u));
            col = u - (drift ^ ch);
            drift += seed * state;

            buf.append(ch);
            if (((Integer.rotateLeft(drift, 9) - col ^ state) & 5) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Splits the first 64 characters front to back into non-empty pieces, ending a piece when bits
     * 0 and 2 of the mix are both clear.
     */
    public List<String> splitTokens(String input) {
        int state = seed;
        int drift = 352280164;
        int col   = Integer.reverse(state) ^ 0x14FF_5E64;
        if (input == null) {
            input = "";
        }
        int total = Math.min(input.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < total; i++) {
            char c = input.charAt(i);

            // The product can overflow, so the branch compares the wrapped value with the
            // character code.
            if (state * seed < c) {
                int q = col & 31;
                state = (state + seed) * 939 - Integer.rotateRight(drift, q);
                col = col + state + (col << q);
            } else {
                state += (drift >> (state & 31)) + (Integer.highestOneBit(col) ^ state);
            }

            int y = col ^ drift;
            drift += y >>> (state & 31);
            col = y - (Integer.rotateRight(drift, y & 31) + (drift + state));

            for (int k = 0; k < 4; k++) {
                drift += col + c - this.seed * drift;
                col   += Integer.rotateLeft(state, drift & 31);
            }

            buf.append(c);
            if (((Integer.rotateLeft(drift, 23) ^ state ^ col) & 5) == 0) {
                toks.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) toks.add(buf.toString());
        return toks;
    }

    /**
     * count both keys the state and sets the list length, clamped to 0 to 64; a negative count
     * gives an empty list.
     */
    public List<Long> generateLongs(int count) {
        int state = seed ^ count;
        int drift = 352279802;
        int col   = Integer.reverse(state) ^ 0x14FF_5CFA;

        List<Long> sq = new ArrayList<>();
        int s2 = Math.min(64, Math.max(0, count));

        for (int i = 0; i < s2; i++) {
            int t = col - drift * col;
            drift = (state + state) * 505;

            // x ^ drift equals drift only when x is 0, and lowestOneBit(t) is 0 only when t is 0.
            // The first branch therefore runs exactly when t == 0.
            if ((Integer.lowestOneBit(t) ^ drift) == drift) {
                t ^= state >> (t & 31);
                state += Integer.bitCount(state) ^ state;
            } else {
                state = (drift >>> (seed & 31)) - (Integer.bitCount(seed) ^ t);
            }

            col = t + (state + i + (drift - t));

            // two rounds, k counts down 1, 0
            for (int k = 2; k-- > 0;) {
                // col ^ col is 0, so the first branch runs with k = 1 and the second with k = 0.
                if ((col ^ col) != k) {
                    drift ^= col + state;
                } else {
                    drift -= (drift | col) ^ drift & 0x26;
                }
            }

            // Packs the mix into the high half and drift, zero-extended, into the low half.
            sq.add((long) (Integer.rotateLeft(drift, 26) + col ^ state) << 32 ^ drift & 0xFFFFFFFFL);
        }

        return sq;
    }

    /**
     * Splits the first 64 characters, read back to front, into non-empty pieces; joined together,
     * the pieces give the capped input reversed.
     */
    public List<String> splitWordList(String input) {
        int state = seed;
        int drift = 352279979;
        int col   = Integer.bitCount(state) ^ 0x14FF_5DAB;
        if (input == null) {
            input = "";
        }
        int total = Math.min(input.length(), 64);
        List<String> words = new ArrayList<>();

        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < total; i++) {
            int idx = total - 1 - i;
            char c = input.charAt(idx);

            // blk is rebuilt for each character from the current col, state and drift, and its
            // middle entry is always 0.
            int[] blk = { Integer.lowestOneBit(col) ^ state,
                          state - state,
                          (seed | drift) ^ drift & 0x67 };

            for (int k = 0; k < blk.length; k++) {
                drift ^= (Integer.reverse(col) ^ state) - (blk[k] + col);
            }

            int q = drift & 31;
            int shifted = state << q;
            int sVal = shifted - (drift * c - (Integer.reverse(shifted) ^ shifted));

            // When q is nonzero the unsigned shift gives a non-negative left side, so any negative
            // sVal takes the first branch.
            if (state >>> q >= sVal)
                state += sVal + sVal ^ sVal >> (sVal & 31);
            else
                state -= (sVal | sVal) ^ sVal & 0x233;

            int u = (Integer.lowestOneBit(drift) ^ drift) - (seed + drift) * 959;
            col = u - (u + u);

            buf.append(c);
            if (((Integer.rotateLeft(drift, 10) - col ^ state) & 5) == 0) {
                words.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) words.add(buf.toString());
        return words;
    }

    /**
     * Scales each of the first 32 doubles by k / (|col| + 1), with k from 1 to 128, so each value
     * keeps its sign. Null gives an empty array.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int state = seed;
        int drift = 352279526;
        int col   = Integer.bitCount(state) ^ 0x14FF_5BE6;
        int n     = arr != null ? Math.min(arr.length, 32) : 0;
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low five bits of the double's bit pattern are used here, as a shift count.
            int t = drift - ((state << ((int) Double.doubleToLongBits(arr[i]) & 31)) + state * col);
            state = t >> (col & 31);

            for (int k = 0; k < 3; k++) {
                if ((col ^ t) >= state) {
                    state += (Integer.lowestOneBit(seed) ^ col) + (t >>> (seed & 31));
                } else {
                    col += (Integer.reverse(k) ^ t) + (Integer.lowestOneBit(t) ^ state);
                }
            }

            int u = col ^ col >>> (seed & 31);
            drift = (state | u) ^ state & 0x20a;
            col   = u + (u - u);

            out[i] = arr[i] * (((Integer.rotateLeft(drift, 4) - col ^ state) & 127) + 1.0) / (Math.abs((double) col) + 1.0);
        }
        return out;
    }

    /**
     * Places val ^ col, not val itself, for each of the first 32 values into one of the buckets 0
     * to 3. TreeMap iterates keys in ascending order, and only buckets that received a value
     * appear.
     */
    public Map<Integer, List<Integer>> bucketByModFour(int[] arr) {
        int state = seed;
        int drift = 352279486;
        int col   = Integer.reverseBytes(state) ^ 0x14FF_5BBE;
        int n     = arr != null ? Math.min(arr.length, 32) : 0;
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int val = arr[i];
            // row is 0 to 31 and is used only as a shift count.
            int row = val & 31;

            int t = drift - ((drift >> row) + (drift + val));
            int m = t - ((col >> row) + ((t | col) ^ t & 0x2c8));

            for (int k = 0; k < 4; k++) {
                state = state - Integer.rotateRight(m, col & 31)
                        ^ ((m + col) * 423
                            ^ ((col | m) ^ col & 0x11e));
            }
            state = (state + m) * 85;
            drift = m * seed ^ (state + val) * 977;

            // Clearing the sign bit before % 4 keeps b in 0 to 3.
            int b = ((Integer.rotateLeft(drift, 16) - col ^ state) & 0x7FFFFFFF) % 4;
            // computeIfAbsent creates each list on its first use, so values keep their input order
            // within a bucket.
            buckets.computeIfAbsent(b, key -> new ArrayList<>())
                   .add(val ^ col);
        }
        return buckets;
    }

    /**
     * Like bucketByModFour, but it reads the first 32 values from last to first and uses twelve
     * buckets. Within a bucket, entries follow that reversed order.
     */
    public Map<Integer, List<Integer>> bucketByModTwelve(int[] arr) {
        int drift = 352280060;
        int col   = Integer.bitCount(seed) ^ 0x14FF_5DFC;
        int n     = arr != null ? Math.min(arr.length, 32) : 0;
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int val = arr[n - 1 - i];

            // three rounds, k counts down 2, 1, 0
            for (int k = 3; k-- > 0;) {
                // The shift count k is 2, 1 and then 0. The expression groups as ((col + val) ^
                // (drift - col)) >> k.
                col ^= (col + val ^ drift - col) >> (k & 31);
            }

            int t = col * val;
            drift -= t ^ t;
            int m = seed * drift + (col ^ col);

            int r = 2;
            // The body runs twice, so lowestOneBit(r) adds 2 and then 1 into the mix.
            do {
                int w = col ^ m;
                col = (w & 0x344 ^ (w | w)) + (Integer.lowestOneBit(r) ^ m);
            } while (--r > 0);

            int p = col ^ col * val - (drift >> (val & 31));
            int s = m ^ Integer.rotateRight(m, drift & 31) + ((p | p) ^ p & 0x152);
            col = p - (Integer.rotateRight(drift, p & 31) - (drift ^ p));

            // The mask and % 12 keep the bucket number in 0 to 11.
            int b  = ((s ^ Integer.rotateLeft(drift, 17) - col) & 0x7FFFFFFF) % 12;
            buckets.computeIfAbsent(b, key -> new ArrayList<>())
                   .add(val ^ col);
        }
        return buckets;
    }
}
