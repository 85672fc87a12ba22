/*
 * Provides seeded integer mixing functions over doubles, strings, int arrays, matrices, byte
 * arrays and string maps; each method is self-contained and keeps nothing between calls. Most
 * methods copy the public seed into a local three-word register (state, acc, taps) beside a
 * method-specific constant. They then fold each input element through shifts, rotations,
 * multiplications and XORs in Java's wrapping 32-bit arithmetic, and build the output from a final
 * combination of the three words. Array inputs are capped at 32 elements, strings at 64 characters
 * and matrices at 16 by 16 cells; null inputs are treated as empty. The only shared state is seed,
 * which the methods read but never write, so assigning it between calls can change later results;
 * no call order is needed.
 */
package app.hash25;

import hashing12.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing routines applied to arrays, strings and maps.
 */
public final class HashMixer2 {

    /**
     * Starting value that the methods copy into their local registers. It is public and not final,
     * so assigning it between calls changes what later calls return. Its low five bits (seed & 31)
     * act in many places as a shift or rotate count; with the initial 635333 that count is 5.
     */
    public int seed = 635333;
    /**
     * Fixed at construction. hashStringWithSeed and mixBytes each take a parameter that is also
     * called salt, and that parameter shadows this field inside them.
     */
    public final long salt;

    public HashMixer2() {
        salt = 859075171L;
    }

    /**
     * Returns a new array holding the first (up to 32) elements, each multiplied by the positive
     * factor (k + 1) / (|taps| + 1), where k is a 7-bit value in 0..127 read from the register
     * after that element is folded in. The factor is positive and finite, so signs, zeros, NaN and
     * infinities carry through. The register for element i depends on every earlier element, so
     * reordering the input can change every later factor.
     */
    public double[] scrambleDoubles(double[] arr) {
        int state = seed;
        int acc = 859075723;
        int taps = Integer.bitCount(state) ^ 0x3334748B;
        // A null array gives an empty result. Only the first 32 elements are read and the result
        // is sized to match, so longer inputs are truncated rather than rejected.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The long-to-int cast keeps only the low 32 bits of the IEEE 754 bit pattern. For 1.0
            // (bits 0x3FF0000000000000) it yields 0, so values with short binary fractions feed 0
            // into the mixer.
            int bits = (int) Double.doubleToLongBits(arr[i]);

            int mixed = state + (taps * state - acc * bits);
            // >> is the signed shift, so a negative mixed fills from the left with ones. & binds
            // tighter than ^, giving (mixed & 0x143) ^ (mixed | taps).
            state = (mixed >> (acc & 31)) - (mixed & 0x143 ^ (mixed | taps));

            int r = 1;
            // The test decrements r, so the body runs once with r equal to 0. taps ^ 0 equals
            // taps, so the comparison is false and the else branch is the one that updates acc.
            while (r-- > 0) {
                if ((taps ^ r) != taps) {
                    taps ^= acc - acc;
                } else {
                    acc -= taps + state - ((state | acc) ^ state & 0x3DA);
                }
            }

            // The element reaches acc again here, through the rotate amount bits & 31.
            acc += Integer.rotateRight(acc, acc & 31) - Integer.rotateLeft(acc, bits & 31);

            // The numerator is the low seven bits of the combination plus 1, so it lies in 1..128.
            // taps is cast to double before Math.abs, so Integer.MIN_VALUE gives 2147483648
            // instead of overflowing, and the divisor stays at least 1. Example: a masked value of
            // 0 with taps 3 gives a factor of 1/4.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 14) + taps ^ state) & 0x7F) + 1.0)
                    / (Math.abs((double) taps) + 1.0);
        }
        return out;
    }

    /**
     * Same output shape as scrambleDoubles: the first 32 elements, each multiplied by a factor in
     * [1/(|taps|+1), 128/(|taps|+1)]. The register walk differs: the element bits enter taps or
     * state, depending on the branch below.
     */
    public double[] scrambleDoublesReversed(double[] arr) {
        int state = seed;
        int acc = 859075698;
        int taps = Integer.reverse(state) ^ 0x33347472;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);

            // rot is computed once from the previous acc and state, and every later step of this
            // iteration uses that same value.
            int rot = Integer.rotateRight(acc, state & 31);
            int mixed = state * taps - Integer.rotateRight(rot, taps & 31);

            // For a nonzero shift k = seed & 31, taps >>> k equals taps only when taps is 0, so
            // the first branch runs unless taps is 0. If seed & 31 is 0, the shift does nothing
            // and the second branch runs. With the initial seed the shift is 5.
            if (taps >>> (seed & 31) != taps) {
                taps -= Integer.rotateRight(rot, seed & 31) - (Integer.reverseBytes(bits) ^ taps);
                state = taps - mixed;
            } else {
                state = mixed ^ taps - seed + (mixed - bits);
            }

            // Nothing inside the loop changes rot, taps or seed, so the two rounds subtract the
            // same amount twice.
            for (int r = 0; r < 2; r++) {
                state -= rot + rot + (taps >>> (seed & 31));
            }

            acc = rot - (rot << (rot & 31));

            // Uses the same 1..128 numerator and |taps| + 1 divisor as the other scramble methods.
            // Because - binds tighter than ^, this is (rotateLeft(acc, 9) - taps) ^ state.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 9) - taps ^ state) & 0x7F) + 1.0)
                    / (Math.abs((double) taps) + 1.0);
        }
        return out;
    }

    /**
     * Produces the same kind of scaled copy, but the register updates below read only seed and the
     * register itself. The factor at position i therefore depends on seed and i, not on any
     * element value; the element enters only through the final multiplication.
     */
    public double[] scrambleDoublesAlt(double[] arr) {
        int state = seed;
        int acc = 859075669;
        int taps = Integer.bitCount(state) ^ 0x33347455;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);

            state -= Integer.rotateLeft(taps, seed & 31);
            acc += taps - taps;

            int shift = taps & 31;
            // The selector is (taps >> shift) & 3, because & has lower precedence than >>, so it
            // lies in 0..3 and one of the four numbered cases runs.
            switch (taps >> shift & 3) {
                case 0 -> taps ^= (taps << shift) + (acc + acc) * 257;
                case 1 -> {
                    int accShift = acc & 31;
                    taps = (taps >> accShift) + Integer.rotateLeft(acc, accShift);
                }
                case 2 -> acc = (taps + state) * 933;
                case 3 -> acc -= (state << shift) - (acc ^ state);
                default -> acc += (acc << (acc & 31)) - (state + acc);
            }

            int t = taps >> (taps & 31);
            // t ^ (x ^ t) equals x, so taps becomes Integer.reverse(seed) after every element. The
            // divisor below is therefore |reverse(seed)| + 1 at every position.
            taps = t ^ (Integer.reverse(seed) ^ t);

            out[i] = arr[i] * (((Integer.rotateLeft(acc, 6) + taps ^ state) & 0x7F) + 1.0)
                    / (Math.abs((double) taps) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read backwards, into consecutive non-empty pieces. Each
     * character is appended to a buffer, and the buffer is emitted when a hash test on the
     * register passes. Joined, the pieces give that prefix reversed: "abc" can come back as ["cb",
     * "a"] or ["cba"]. Null and "" give an empty list.
     */
    public List<String> splitByHash(String text) {
        int state = seed;
        int acc = 859075327;
        int taps = Integer.bitCount(state) ^ 0x333472FF;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // len - 1 - i walks the capped prefix backwards, from index len - 1 down to 0.
            // Characters past index 63 are never read.
            char c = text.charAt(len - 1 - i);

            // + and - bind tighter than ^, so this is (state - state) ^ (X - (state - acc)). Since
            // state - state is 0, acc becomes (taps with its lowest set bit cleared) minus (state
            // - acc).
            acc = state - state ^ (Integer.lowestOneBit(taps) ^ taps) - (state - acc);

            for (int r = 0; r < 3; r++) {
                // Three rounds. The product wraps on overflow, so the signed comparison with taps
                // can flip as state changes. r also sets the shift of acc in the else branch.
                if ((seed + state) * 669 < taps) {
                    // XORing taps ^ acc into acc leaves acc equal to taps.
                    acc ^= taps ^ acc;
                } else {
                    state = (taps >> (acc & 31)) + (acc << (r & 31));
                }
            }

            // The unsigned shift followed by & 3 gives 0..3, so one of the four numbered cases
            // runs. Case 2 replaces state with taps shifted right by the character's low five
            // bits.
            switch (state >>> (taps & 31) & 3) {
                case 0 -> state ^= Integer.lowestOneBit(c) ^ taps;
                case 1 -> state = Integer.rotateLeft(state, seed & 31);
                case 2 -> state = taps >> (c & 31);
                case 3 -> taps -= taps + state - ((acc | c) ^ acc & 0xE6);
                default -> state ^= (state << (seed & 31)) + (taps + c) * 819;
            }

            state = state + acc + Integer.rotateRight(taps, c & 31);
            // Triples taps modulo 2^32.
            taps += taps + taps;

            buf.append(c);

            // A piece ends after this character when bits 1 and 2 of the combined register are
            // both clear. Bit 0 is masked out and does not matter.
            if (((Integer.rotateLeft(acc, 11) ^ state ^ taps) & 0x06) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        // Flushes the characters left after the last boundary, so no read character is dropped.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Assigns each of the first 32 values to bucket 0..3, chosen from the register after the value
     * is folded in. It stores x ^ taps, not x, in that bucket's list in input order. The TreeMap
     * returns buckets in ascending key order and holds only buckets that received a value. Null or
     * empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int acc = 859075415;
        int taps = Integer.reverseBytes(state) ^ 0x33347357;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int x = values[i];

            int mixed = acc - (((seed | taps) ^ taps & 0x350) + (state + taps));
            int next = state - (Integer.reverseBytes(mixed) ^ taps);

            int r = 1;
            while (r-- > 0) {
                // (mixed | mixed) is mixed and & binds tighter than ^, so the left side is mixed
                // with bits 0x4A cleared. The loop body runs exactly once.
                if (((mixed | mixed) ^ mixed & 0x4A) == taps) {
                    next ^= seed ^ mixed ^ (next + x) * 581;
                } else {
                    taps ^= (taps + mixed) * 351;
                }
            }

            state = next + (mixed + x) * 23;

            int t = mixed - (Integer.rotateLeft(taps, x & 31) + Integer.rotateRight(state, mixed & 31));
            acc = t ^ (state + t ^ taps * taps);

            // Masking with 0x7FFFFFFF clears the sign bit, so % 4 is never negative. Example: a
            // combined value of -1 becomes 0x7FFFFFFF and lands in bucket 3.
            int bucket = ((Integer.rotateLeft(acc, 31) + taps ^ state) & 0x7FFFFFFF) % 4;

            // Creates the list the first time a bucket is hit, so each bucket present has at least
            // one element.
            List<Integer> bin = m.get(bucket);
            if (bin == null) {
                bin = new ArrayList<>();
                m.put(bucket, bin);
            }
            // The stored value is x XORed with the taps updated in this iteration; x itself is not
            // kept.
            bin.add(x ^ taps);
        }
        return m;
    }

    /**
     * Forward counterpart of splitByHash. It reads the first 64 characters from index 0 upward, so
     * the joined pieces equal that prefix unchanged. Each character is folded into taps, acc and
     * state before the same bits-1-and-2 boundary test runs.
     */
    public List<String> splitByHashForward(String text) {
        int state = seed;
        int acc = 859076055;
        int taps = Integer.bitCount(state) ^ 0x333475D7;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);

            taps += Integer.reverse(acc) ^ state;
            // The character enters the register only here, through mixed; the following acc and
            // state updates spread it.
            int mixed = (state + (taps + c - (acc - seed))) * acc + (taps - seed);
            // Groups as acc -= (mixed | acc) ^ (mixed & 0x354).
            acc -= (mixed | acc) ^ mixed & 0x354;
            state = mixed + ((acc + acc) * 379 + (acc << (taps & 31)));

            buf.append(c);

            if (((Integer.rotateLeft(acc, 21) ^ state ^ taps) & 0x06) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Maps the first 64 characters, front to back, to a string of equal length. Every output
     * character lies in the printable range 32..95 and comes from the register after that
     * character and all earlier ones are folded in.
     */
    public String mixString(String text) {
        int state = seed;
        int acc = 859075326;
        int taps = Integer.reverse(state) ^ 0x333472FE;
        if (text == null) {
            text = "";
        }

        int len = Math.min(text.length(), 64);
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);

            // Decides whether the character enters through acc or through taps. Both branches use
            // c, so it is absorbed either way.
            if (state >>> (taps & 31) != acc) {
                int t = acc + ((c + taps) * 41 - (seed + taps));
                acc = t + (taps * taps + (t + state));
            } else {
                taps -= ((state | taps) ^ state & 0x54) + c * state;
            }

            // state ^ (r ^ state) reduces to r, so mixed equals Integer.reverse(seed) on every
            // iteration. The part that changes comes from acc and taps through shifted.
            int mixed = state ^ (Integer.reverse(seed) ^ state);
            acc ^= mixed + seed;
            int shifted = taps >> (acc & 31);
            state = mixed + ((mixed + mixed) * 697 + shifted);

            // acc ^ acc is 0, so the selector is 0 and the first case runs: it doubles acc,
            // multiplies by 837 and XORs in shifted.
            switch ((acc ^ acc) & 3) {
                case 0 -> acc = (acc + acc) * 837 ^ shifted;
                case 1 -> acc ^= state + state - (acc + state) * 689;
                case 2 -> taps += Integer.lowestOneBit(seed) ^ acc ^ (Integer.reverseBytes(state) ^ state);
                default -> state -= (taps ^ acc) + (state >>> (state & 31));
            }

            // The low six bits give 0..63, and adding 32 places them in 32..95, so no control
            // characters are produced.
            buf.append((char) (((Integer.rotateLeft(acc, 15) ^ state ^ taps) & 0x3F) + 32));
        }
        return buf.toString();
    }

    /**
     * Folds up to 16 rows, and up to 16 cells of each row, into the register and packs the result
     * into a long. Null rows are skipped, and ragged rows are read only up to their own length.
     */
    public long digestMatrix(int[][] mat) {
        int state = seed;
        int acc = 859075456;
        int taps = Integer.reverse(state) ^ 0x33347380;
        int r = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < r; i++) {
            int[] row = mat[i];
            // The row index never enters the mixing, so skipping a null row leaves the register as
            // if the row were absent, provided that does not bring a later row into the first 16.
            if (row == null) {
                continue;
            }
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = mat[i][j];

                // The cell value v enters only here; the following rounds spread it through taps
                // and acc.
                state -= taps + state + (taps + taps) * 971 - v;

                // Four rounds. k is subtracted into acc, so the rounds differ even when taps and
                // state repeat.
                for (int k = 0; k < 4; k++) {
                    taps ^= (taps + state) * 623 - (state ^ taps);
                    acc ^= acc - k - (taps + k);
                }

                int diff = taps - acc;
                // diff & 3 is 0..3. The default branch covers 3 and changes taps instead of state.
                switch (diff & 3) {
                    case 0 -> state = Integer.rotateLeft(acc, seed & 31);
                    case 1 -> state ^= Integer.rotateRight(state, seed & 31) - (state + state) * 497;
                    case 2 -> state += seed * state ^ (state ^ seed);
                    default -> taps ^= diff ^ seed + state;
                }

                int t = acc + (state - seed - state * acc);
                acc = t + t * state;
            }
        }

        // The int is sign-extended to long, but the shift by 32 below discards the extension, so
        // the upper half of the result is exactly these 32 bits.
        long hi = (long) (Integer.rotateLeft(acc, 20) + taps ^ state);
        // The 0xFFFFFFFFL mask stops a negative acc from sign-extending. Since hi << 32 has zero
        // lower bits, the XOR just places acc's bits in the lower half.
        long lo = acc & 0xFFFFFFFFL;

        return (hi << 32) ^ lo;
    }

    /**
     * Mixes one int with seed in straight-line code. The result depends only on a and seed.
     */
    public int mixInt(int a) {
        int tmp = seed ^ a;
        int acc = Integer.reverse(tmp) ^ 0x333473B4;
        int taps = tmp ^ (tmp - a ^ (Integer.reverseBytes(seed) ^ acc));

        int mixed;
        // The test involves only seed and constants, so every call with the same seed takes the
        // same branch whatever a is.
        if ((0x333473B4 ^ seed) >= 859075508) {
            mixed = ((taps | 0x333473B4) ^ 0x314) - Integer.rotateLeft(acc, seed & 31);
            acc -= (0x333473B4 | mixed) ^ 0x104;
        } else {
            mixed = taps - (859075508 + a ^ (Integer.bitCount(859075508) ^ taps));
        }

        // & binds tighter than ^, so the last term is (mixed | a) ^ (mixed & 0xBA).
        int t = mixed + ((acc + mixed) * 591 + ((mixed | a) ^ mixed & 0xBA));
        int u = 0x333473B4 ^ Integer.bitCount(seed);
        // Because - binds tighter than ^, the result is (rotateLeft(..., 28) - (acc - ((acc ^ u) +
        // t * u))) ^ t.
        return Integer.rotateLeft(u + ((a | u) ^ u & 0x280 ^ (t ^ u)), 28) - (acc - ((acc ^ u) + t * u)) ^ t;
    }

    /**
     * Derives masks a, b and c from x, y and seed, then computes the gcd of |x| + (a & 0xFF) + 1
     * and |y| + (b & 0xFF) + 1. The gcd is XORed with a word built from a, b and c.
     */
    public long gcdMix(int x, int y) {
        int m = x ^ y ^ seed;
        Integer.reverse(m);
        int acc = 859075185;
        int diff = (Integer.bitCount(m) ^ 0x33347271) + ((m | 0x33347271) ^ m & 0x21C);

        // The selector depends only on seed, so the case is fixed for a given seed. Selector
        // values 2 and 3 both reach the default branch, which sets acc instead of diff.
        switch (Integer.rotateRight(859075185, seed & 31) & 3) {
            case 0 -> diff += (seed + 859075185) * 791;
            case 1 -> diff -= diff * x - (seed + m);
            default -> acc = (0x33347271 | seed) ^ 0x33347040;
        }

        int a = m ^ acc * diff;
        int b = acc - ((a | acc) ^ a & 0x1AA);
        int c = diff - (((diff | b) ^ diff & 0x2D6) + (diff + b));

        // In long, Math.abs of Integer.MIN_VALUE gives 2147483648 rather than overflowing. Adding
        // a byte and 1 keeps both operands at least 1, so the loop never divides by zero and ends
        // with u >= 1.
        long u = Math.abs((long) x) + (a & 0xFF) + 1L;
        long v = Math.abs((long) y) + (b & 0xFF) + 1L;

        // Euclid's algorithm on the adjusted magnitudes
        while (v != 0) {
            // Example trace: u = 12, v = 8 gives (8, 4), then (4, 0), so u ends as 4.
            long t = u % v;
            u = v;
            v = t;
        }
        // The int word is sign-extended before the XOR, so a negative word also inverts the upper
        // 32 bits of the gcd.
        return u ^ (a ^ Integer.rotateLeft(b, 16) ^ c);
    }

    /**
     * Splits the first 64 characters, in order, into consecutive non-empty pieces. A piece ends
     * when the low three bits of the combined register are all zero.
     */
    public List<String> splitRuns(String text) {
        int state = seed;
        int acc = 859075491;
        int taps = Integer.reverseBytes(state) ^ 0x333473A3;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);

            acc -= state - seed + (acc ^ c);

            // Each of the four rounds assigns taps the same (seed + state) * 989, since neither
            // seed nor state changes in the loop; the previous taps is overwritten.
            for (int r = 0; r < 4; r++) {
                Integer.reverseBytes(taps);
                taps = (seed + state) * 989;
            }

            // The character enters taps directly here, through acc + c, on top of its earlier
            // effect on acc.
            taps = (taps ^ (Integer.rotateRight(acc, seed & 31) ^ (acc + state) * 331))
                    - ((acc >>> (state & 31)) + (acc + c));

            buf.append(c);

            if (((Integer.rotateLeft(acc, 5) - taps ^ state) & 0x07) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Reads the capped prefix backwards as splitByHash does, so the joined pieces equal the first
     * 64 characters reversed. The boundary test uses the low three bits.
     */
    public List<String> splitReversed(String text) {
        int state = seed;
        int acc = 859075818;
        int taps = Integer.bitCount(state) ^ 0x333474EA;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);

            int t = state + taps * taps;
            // acc -= acc + taps leaves acc equal to -taps.
            acc -= acc + taps;
            state = t - t * taps;
            // taps -= seed + taps leaves taps equal to -seed, so at this point taps carries
            // nothing from earlier characters.
            taps -= seed + taps;

            for (int r = 0; r < 2; r++) {
                acc = (acc + taps) * 829;
            }

            // The shift by c & 31 can push bits into the sign position, turning state negative so
            // that it passes the signed comparison with 17.
            if (state << (c & 31) < 17) {
                taps = (Integer.highestOneBit(taps ^ acc >>> (acc & 31)) ^ state) - (Integer.bitCount(acc) ^ state);
            } else {
                state -= Integer.reverse(acc) ^ state;
            }

            buf.append(c);

            if (((Integer.rotateLeft(acc, 5) ^ state ^ taps) & 0x07) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Counts up to 32 words under keys made of the trimmed word plus a hex suffix in 0..1f taken
     * from the register. The suffix depends on position, so the same word can be counted under
     * different keys. The LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countHashed(String[] words) {
        int state = seed;
        int acc = 859075305;
        int taps = Integer.bitCount(state) ^ 0x333472E9;
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> cnt = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // A null word contributes hash 0 and is keyed as "" plus its suffix. hashCode is taken
            // before trimming, so " a" and "a" feed different hashes even though they share the
            // trimmed text.
            int h = (words[i] == null) ? 0 : words[i].hashCode();

            int t = state - acc ^ (acc ^ h);
            state = t + t;
            int u = acc - (taps + acc) * 749;
            // u - u is 0, so mixed equals u.
            int mixed = u ^ u - u;

            // (mixed + seed) & 3 is in 0..3. Cases 0 and 3 use the word hash h again; cases 1 and
            // 2 mix in state.
            switch (mixed + seed & 3) {
                case 0 -> mixed *= h;
                case 1 -> taps ^= (state | seed) ^ state & 0x39B;
                case 2 -> mixed += (state | seed) ^ state & 0x283;
                case 3 -> taps -= (h | taps) ^ taps & 0x37F;
                default -> state ^= taps ^ mixed;
            }

            acc = mixed - (seed * taps - (taps - mixed));

            // The masked value 0..31 prints as one or two lowercase hex digits, so different words
            // can share a key. For example, "a1" with suffix "f" and "a" with suffix "1f" both
            // give "a1f".
            String key = (words[i] == null ? "" : words[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 25) + taps ^ state) & 0x1F);
            // A new key starts at 1 and each repeat increments it. Putting an existing key again
            // keeps its original position in the LinkedHashMap.
            Integer prev = cnt.get(key);
            cnt.put(key, prev == null ? 1 : prev + 1);
        }
        return cnt;
    }

    /**
     * Mixes one int with seed. u starts from seed alone, and four rounds fold a, u and a
     * byte-reversed v into v.
     */
    public int mixIntAlt(int a) {
        int s = seed ^ a;
        int t = s - (Integer.bitCount(s) ^ 0x3334746A) ^ (Integer.reverse(859075690) ^ 0x3334746A);
        // t - t is 0, so u depends only on seed, not on a.
        int u = t - t + (859075690 + seed) * 97;
        int v = t - (Integer.bitCount(seed) ^ 0x3334746A ^ (Integer.highestOneBit(seed) ^ t));

        for (int r = 0; r < 4; r++) {
            // Besides s = seed ^ a, this is where a enters again, through u * a.
            v ^= u * a + (Integer.reverseBytes(v) ^ v);
            u += (u + 859075690) * 979;
        }

        int w = Integer.rotateRight(v, u & 31) ^ u;
        // + binds tighter than ^, so the result is v ^ (rotateLeft(859075690, 23) + w).
        return v ^ Integer.rotateLeft(859075690, 23) + w;
    }

    /**
     * Returns an array of the same length as the capped input. out[i] comes from the register
     * after folding a[0..i], so each output depends on its own element and every earlier one.
     */
    public int[] mixInts(int[] a) {
        int state = this.seed;
        int acc = 859075474;
        int taps = Integer.reverseBytes(state) ^ 0x33347392;
        int n = (a == null) ? 0 : Math.min(a.length, 32);

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int t = a[i];

            int mixed = acc + ((seed + taps) * 565 ^ (Integer.reverse(acc) ^ state));
            acc = mixed - (Integer.rotateRight(mixed, mixed & 31) - ((state | mixed) ^ state & 0x1C1));

            // The selector is (acc << (seed & 31)) & 3. When seed & 31 is 2 or more, the two low
            // bits are shifted-in zeros and case 0 runs, as with the initial seed. With a shift of
            // 1 only 0 or 2 occur; case 1 needs a shift of 0.
            switch (acc << (seed & 31) & 3) {
                case 0 -> acc += taps * seed;
                case 1 -> state -= state + seed + (taps + taps);
                default -> taps = (state + t) * 61;
            }

            int d = state ^ (state << (taps & 31) ^ ((acc | taps) ^ acc & 0xEC));

            // A signed comparison that decides whether taps is reset and d absorbs acc, or whether
            // acc absorbs d and the element.
            if (acc >> (seed & 31) < taps) {
                // taps ^= r ^ taps sets taps to Integer.reverseBytes(seed).
                taps ^= Integer.reverseBytes(seed) ^ taps;
                d += acc;
            } else {
                acc ^= taps * d + ((taps | t) ^ taps & 0x1E3);
            }

            // The element's low five bits choose this rotation, in addition to its earlier
            // effects.
            state = d + Integer.rotateRight(acc, t & 31);

            out[i] = Integer.rotateLeft(acc, 7) ^ state ^ taps;
        }
        return out;
    }

    /**
     * As in scrambleDoublesAlt, the register update never reads the elements, so the factor
     * sequence depends only on seed and position. Each output is data[i] times a factor in
     * [1/(|taps|+1), 128/(|taps|+1)].
     */
    public double[] scrambleDoublesThird(double[] data) {
        int state = seed;
        int acc = 859075826;
        int taps = Integer.bitCount(state) ^ 0x333474F2;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(data[i]);

            // For a shift k = seed & 31 above 0, taps << k equals taps only when taps is 0. With k
            // = 0 the condition holds every time and the first branch runs.
            if (taps << (seed & 31) == taps) {
                state -= (acc ^ acc) + Integer.rotateRight(taps, state & 31);
                acc = Integer.lowestOneBit(seed) ^ taps;
            } else {
                taps += (taps + taps) * 29 ^ state + taps;
            }

            int t = state - (Integer.rotateLeft(acc, taps & 31) + (Integer.highestOneBit(seed) ^ taps));

            int r = 4;
            // The do-while runs four times (r = 4, 3, 2, 1). The condition is re-checked each
            // pass, but only t changes, not taps or acc.
            do {
                if ((Integer.highestOneBit(taps) ^ acc) <= 27) {
                    t = ((t | taps) ^ t & 0x360) + (taps >>> (t & 31));
                } else {
                    t += t - taps;
                }
            } while (--r > 0);

            int u = t + (Integer.rotateRight(taps, t & 31) ^ t + acc);
            state = u & 0x1CB ^ (u | taps);

            out[i] = data[i] * (((Integer.rotateLeft(acc, 16) + taps ^ state) & 0x7F) + 1.0)
                    / (Math.abs((double) taps) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, from the last of them back to the first, starting h from the
     * salt argument XOR seed. taps is set once from that h and never changes, so the final + taps
     * adds a value fixed for each salt and seed pair.
     */
    public int hashStringWithSeed(String s, int salt) {
        int h = salt ^ seed;
        int acc = 859075800;
        int taps = Integer.reverseBytes(h) ^ 0x333474D8;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // The four multipliers are rebuilt for each character from the current h, taps, acc
            // and c, before the rounds below change h.
            int[] m = {
                (seed | h) ^ h & 0x338,
                Integer.rotateRight(h, taps & 31),
                h * c,
                seed + acc
            };

            // Each round multiplies h by one multiplier and XORs in a term built from taps and
            // acc. m[2] = h * c carries the character into these rounds.
            for (int k = 0; k < 4; k++) {
                h ^= ((taps | acc) ^ taps & 0x231) - m[k] * h;
            }

            h ^= seed * h + ((h | c) ^ h & 0x32B);
            int t = acc - (Integer.rotateRight(h, c & 31) ^ acc * taps);
            acc = t + (h ^ t);
        }

        // + binds tighter than ^, so the result is (rotateLeft(acc, 13) + taps) ^ h.
        return Integer.rotateLeft(acc, 13) + taps ^ h;
    }

    /**
     * Passes x through mixInt on a HashMixer4 created for each call, then mixes that value with
     * seed. The result depends on x only through the value mixInt returns.
     */
    public int mixWithHasher(int x) {
        int hashed = new HashMixer4().mixInt(x);
        int t = seed ^ hashed;
        int u = Integer.reverse(t) ^ 0x33347322;
        int acc = 859075362 + (t - 859075362 ^ t - seed);
        int v = (u + u) * 949 + ((t | seed) ^ t & 0xB7);

        // Three rounds. acc becomes 2 * acc + t, and v is shifted by its own low bits and then
        // combined with acc shifted by k.
        for (int k = 0; k < 3; k++) {
            acc += acc + t;
            v = (v << (v & 31)) + (acc << (k & 31));
        }
        for (int k = 0; k < 2; k++) {
            acc = (seed + acc) * 395 - (acc >> (v & 31));
        }

        return Integer.rotateLeft((acc - (v - seed ^ v - hashed)) * hashed, 11) + v ^ t;
    }

    /**
     * Copies each entry of in into a new LinkedHashMap, in in's iteration order. The new key is
     * prefix + String.valueOf(key) + a hex suffix from the register, and the value is
     * String.valueOf(value). The register never reads the keys, so the suffix depends only on the
     * entry's position. If two entries produce the same key, the later value replaces the earlier
     * one.
     */
    public Map<String, String> rekeyMap(Map<String, String> in, String prefix) {
        Map<String, String> out = new LinkedHashMap<>();
        int state = seed;
        int acc = 859075650;
        int taps = Integer.reverse(state) ^ 0x33347442;
        // A null map returns the empty result before the prefix is checked.
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null".
            String k = String.valueOf(e.getKey());

            for (int i = 0; i < 3; i++) {
                // The conditional binds last: acc + i < i chooses between rotating state and
                // shifting taps, and the chosen value is XORed into taps.
                taps ^= acc + i < i ? Integer.rotateRight(state, taps & 31) : taps >> (state & 31);
            }

            int t = taps ^ taps * taps;
            int n = 1;

            // The test decrements n, so the body runs once with n equal to 0. state + 0 equals
            // state, so the else branch runs and updates acc.
            while (n-- > 0) {
                if (state + n != state) {
                    state ^= (seed | acc) ^ acc & 0x344 ^ state >>> (t & 31);
                } else {
                    acc += Integer.rotateLeft(t, state & 31) + (t + acc) * 347;
                }
            }

            int shift = state & 31;
            int rot = Integer.rotateRight(acc, shift);
            taps = t - (Integer.rotateLeft(state, shift) ^ rot);
            acc += acc * state - (taps + state);
            // Integer.toHexString prints the 32-bit pattern unsigned, in lowercase and without
            // leading zeros, so the suffix is 1 to 8 characters long.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 17) ^ state ^ taps),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales the first 32 elements like the other scramble methods. The element's low 32 bits
     * enter t on each step, and the final factor uses rotation 13.
     */
    public double[] scrambleDoublesFourth(double[] data) {
        int state = seed;
        int acc = 859075486;
        int taps = Integer.bitCount(state) ^ 0x3334739E;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(data[i]);

            int rot = Integer.rotateRight(acc, taps & 31);
            // XOR with the lowest set bit clears that bit; a zero state stays zero.
            state ^= Integer.lowestOneBit(state);

            int t = acc ^ ((bits | acc) ^ acc & 0xE5 ^ rot >> (seed & 31));

            int j = 2;
            // Two passes, subtracting j = 2 and then j = 1 from rot.
            do {
                t = rot - j ^ (state ^ t) + (state - t);
            } while (--j > 0);

            taps = rot ^ t ^ state + state;
            acc = t - (state + taps);

            out[i] = data[i] * (((Integer.rotateLeft(acc, 13) - taps ^ state) & 0x7F) + 1.0)
                    / (Math.abs((double) taps) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int in straight-line code: three words are derived from q and seed, one of four
     * cases updates one of them, and the result XORs all three.
     */
    public int mixIntB(int q) {
        int mp = seed ^ q;
        int mpp = Integer.bitCount(mp) ^ 0x33347571;
        int mp2 = mp >>> (mp & 31) ^ mpp + 859075953;
        int m = (0x33347571 ^ (Integer.rotateRight(mpp, mp2 & 31) ^ mp2 * 859075953)) - mp2 * q;

        // (mpp ^ m) & 3 is 0..3, so one numbered case runs. Case 3 shifts m by q's low five bits
        // into mp2.
        switch ((mpp ^ m) & 3) {
            case 0 -> mpp ^= mp2 - m - (Integer.reverseBytes(seed) ^ mpp);
            case 1 -> mpp += Integer.reverseBytes(m) ^ mpp;
            case 2 -> m += (seed | m) ^ m & 0x1CE;
            case 3 -> mp2 ^= m << (q & 31);
            default -> mpp = (mp2 + mp2) * 209 - (mpp + m) * 809;
        }

        return Integer.rotateLeft(m, 15) ^ mp2 ^ mpp;
    }

    /**
     * Hashes the first 64 characters front to back, starting from c = k ^ seed and carrying three
     * words c, h and y. The rotate test decides, for each character, whether h is recomputed from
     * c.
     */
    public int hashStringFolded(String s, int k) {
        int c = k ^ seed;
        int h = 859075651;
        int y = Integer.reverseBytes(c) ^ 0x33347443;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // h ^ h is 0, so t equals c.
            int t = c - (h ^ h);
            c = t + ((h << (y & 31)) + y * t);
            int kk;
            // Signed comparison of c rotated by h's low bits against c itself. The rotation can
            // move bits into the sign position, which flips the comparison.
            if (Integer.rotateLeft(c, h & 31) <= c) {
                h = (c >> (seed & 31)) + Integer.rotateRight(c, ch & 31);
                kk = y ^ (c + ch) * 629 + (c + h) * 13;
            } else {
                kk = y * c ^ h >>> (ch & 31);
            }
            int w = (kk ^ kk + h) + Integer.rotateRight(h, ch & 31);
            y = w - (Integer.highestOneBit(h) ^ w);
        }
        return Integer.rotateLeft(h, 15) ^ c ^ y;
    }

    /**
     * Builds the same output layout as rekeyMap, but the key's hashCode feeds taps and state. The
     * suffix therefore depends on the key and on all earlier keys.
     */
    public Map<String, String> rekeyMapAlt(Map<String, String> in, String prefix) {
        Map<String, String> out = new LinkedHashMap<>();
        int state = seed;
        int acc = 859076086;
        int taps = Integer.reverseBytes(state) ^ 0x333475F6;
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hh = k.hashCode();

            taps ^= (acc ^ state) - Integer.rotateLeft(acc, acc & 31);
            int shift = hh & 31;
            // m[1] is acc - acc, which is 0, so the middle round only multiplies taps by 775.
            int[] m = {
                Integer.rotateRight(taps, shift),
                acc - acc,
                taps << shift
            };
            for (int r = 0; r < 3; r++) {
                taps = (taps + m[r]) * 775;
            }

            state -= (state + hh) * 415 + (acc - hh);
            // taps - taps is 0, so acc keeps its initial value for the whole loop, and the suffix
            // varies only through taps and state.
            acc -= taps - taps;

            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 23) - taps ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty pieces. The boundary test looks at
     * bit 1 of the combined register only.
     */
    public List<String> splitBySeed(String s) {
        int state = seed;
        int acc = 859076088;
        int taps = Integer.reverse(state) ^ 0x333475F8;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = (state + state) * 865;
            acc -= t + c;
            state = t ^ acc - c + ((t | c) ^ t & 0x7B);

            taps ^= ((taps | state) ^ taps & 0x22C) + taps * taps;
            int j = 1;
            // Runs once with j equal to 0 inside the body, so the branch compares state with acc.
            while (j-- > 0) {
                if (state + j > acc) {
                    taps ^= (seed ^ state) - (Integer.reverse(c) ^ acc);
                } else {
                    acc = taps - j;
                }
            }

            sb.append(c);

            // - binds tighter than ^, so the tested value is (rotateLeft(acc, 1) - taps) ^ state.
            if (((Integer.rotateLeft(acc, 1) - taps ^ state) & 0x02) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Mixes one int with seed in the same way as mixIntB. Three rounds update mp2 before the final
     * switch.
     */
    public int mixIntC(int q) {
        int mp = seed ^ q;
        int mpp = 0x33347455 ^ Integer.reverseBytes(mp);
        int m = (mp ^ seed) - mpp * q;
        int mp2 = mp + (seed * m ^ (m + mp) * 529);
        Integer.highestOneBit(mp2);
        // Three rounds, each XORing (seed + mp2) * 935 back into mp2.
        for (int n = 0; n < 3; n++) {
            mp2 ^= (seed + mp2) * 935;
        }
        m = m - (mp2 - m ^ mp2 - mpp);
        mp2 = mp2 - (m - q);

        // (m >>> (m & 31)) & 3 lies in 0..3, so one of the cases runs.
        switch (m >>> (m & 31) & 3) {
            case 0 -> mpp -= mpp ^ mpp;
            case 1 -> mp2 += mpp - seed + Integer.rotateLeft(mp2, mp2 & 31);
            case 2 -> mpp += (mpp + mpp) * 661 ^ seed * mp2;
            default -> mp2 ^= mp2 - q;
        }

        return Integer.rotateLeft(m, 26) ^ mp2 ^ mpp;
    }

    /**
     * Builds the same output layout as rekeyMap. The key's hashCode l enters acc through t = state
     * ^ l, and is used again in cases 0 and 1 and in the taps update.
     */
    public Map<String, String> rekeyMapThird(Map<String, String> in, String prefix) {
        Map<String, String> out = new LinkedHashMap<>();
        int state = seed;
        int acc = 859076049;
        int taps = Integer.bitCount(state) ^ 0x333475D1;
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String s = String.valueOf(e.getKey());
            int l = s.hashCode();

            // Inside, acc + l - (taps + l) equals acc - taps modulo 2^32, so the key hash cancels
            // out of this update.
            state += ((state | taps) ^ state & 0xA2) - (acc + (acc + l - (taps + l)) - state);
            int t = state ^ l;
            int u = Integer.reverseBytes(seed) ^ t;
            int shift = state & 31;
            acc = t - (u + Integer.rotateLeft(taps, shift));

            // rotateLeft(taps, acc & 31) & 3 is 0..3, so one numbered case runs.
            switch (Integer.rotateLeft(taps, acc & 31) & 3) {
                case 0 -> acc = (state | l) ^ state & 0x258;
                case 1 -> taps += state - l;
                case 2 -> taps = (acc ^ seed) - (seed + acc) * 81;
                case 3 -> acc = ((taps | taps) ^ taps & 0x25C) + Integer.rotateRight(taps, shift);
                default -> state ^= Integer.rotateRight(acc, shift);
            }

            // Groups as (taps - (rotateRight(taps, taps & 31) ^ (acc >> (state & 31)))) ^
            // (rotateLeft(acc, l & 31) + (lowestOneBit(l) ^ state)).
            taps = taps - (Integer.rotateRight(taps, taps & 31) ^ acc >> (state & 31))
                    ^ Integer.rotateLeft(acc, l & 31) + (Integer.lowestOneBit(l) ^ state);

            out.put(prefix + s + Integer.toHexString(Integer.rotateLeft(acc, 15) - taps ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Like gcdMix, this takes the gcd, in long, of |x| + (a & 0xFF) + 1 and |y| + (c & 0xFF) + 1,
     * then XORs it with a word built from a, c and b.
     */
    public long gcdMixAlt(int x, int y) {
        int a = x ^ y ^ this.seed;
        int b = Integer.reverse(a) ^ 0x33347577;

        // (a >>> 23) & 3 selects bits 23 and 24 of a. When both are 0, no case matches and a and b
        // stay as they are.
        switch (a >>> 23 & 3) {
            case 1 -> b = (b ^ a) + (859075959 >>> (x & 31));
            case 2 -> a ^= Integer.reverse(x);
            case 3 -> b = Integer.rotateLeft(859075959, b & 31);
        }

        // a - a is 0, so c is (a | x) ^ (a & 0x382).
        int c = a - a + ((a | x) ^ a & 0x382);
        int n = 4;
        // Four passes with n = 4, 3, 2, 1. c stays fixed in the loop, so a drops by the same
        // amount each pass, while b also takes in n.
        do {
            a -= Integer.reverse(c) ^ c;
            b += (c + n) * 951 + ((c | b) ^ c & 0x79);
        } while (--n > 0);

        c = c ^ b * x;
        // ^ binds looser than -, so b becomes b ^ (b - seed).
        b = b ^ b - this.seed;

        // In long, |Integer.MIN_VALUE| stays positive and both operands are at least 1, so the
        // Euclid loop ends with u >= 1.
        long u = Math.abs((long) x) + (a & 0xFF) + 1L;
        long v = Math.abs((long) y) + (c & 0xFF) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (v != 0) {
            long t = u % v;
            u = v;
            v = t;
        }
        return u ^ (a ^ Integer.rotateLeft(c, 3) ^ b);
    }

    /**
     * Scales the first 32 elements by factors in [1/(|taps|+1), 128/(|taps|+1)]. The element's low
     * 32 bits b choose the switch rotation and enter t and acc.
     */
    public double[] scrambleDoublesFifth(double[] data) {
        int state = seed;
        int acc = 859075851;
        int taps = Integer.reverseBytes(state) ^ 0x3334750B;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int b = (int) Double.doubleToLongBits(data[i]);
            state += taps - taps;
            int twice = state + state;
            int t = acc - (taps * state ^ twice * 9);

            // rotateRight(state, b & 31) & 3 is 0..3. Values 2 and 3 both reach the default
            // branch, which changes taps instead of t or state.
            switch (Integer.rotateRight(state, b & 31) & 3) {
                case 0 -> t += (taps ^ state) + (state - b);
                case 1 -> state += t + t - twice * 811;
                default -> taps ^= seed ^ t;
            }

            int u = t + ((t + t) * 903 ^ (seed ^ t));
            int w = u + (state + state ^ Integer.rotateLeft(u, state & 31));

            int r = 1;
            // Runs once. The conditional adds either a byte-reversal mix or a rotation of w,
            // depending on whether w >>> shift, read as a signed int, is greater than w.
            while (r-- > 0) {
                int shift = w & 31;
                state += w >>> shift > w ? (Integer.reverseBytes(w) ^ w) + (taps << (taps & 31))
                        : Integer.rotateLeft(w, shift);
            }

            acc = w - ((taps << (taps & 31)) + (w - b));

            out[i] = data[i] * (((Integer.rotateLeft(acc, 1) + taps ^ state) & 0x7F) + 1.0)
                    / (Math.abs((double) taps) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read backwards, into non-empty pieces, so the joined pieces
     * equal that prefix reversed. A piece ends when bits 0 and 2 of the combined register are both
     * clear.
     */
    public List<String> splitMixed(String s) {
        int state = seed;
        int acc = 859076149;
        int taps = Integer.bitCount(state) ^ 0x33347635;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char cc = s.charAt(len - 1 - i);
            // taps - taps is 0, so c is taps ^ acc; this int is separate from the character cc.
            int c = taps - taps + (taps ^ acc);
            int shift = state & 31;
            Integer.rotateLeft(state, shift);
            // acc += state - acc sets acc to state. state does not change in the loop, so all
            // three rounds leave acc equal to state.
            for (int r = 0; r < 3; r++) {
                acc += state - acc;
            }
            int u = state >> shift ^ c;
            state += state * u ^ (seed + state) * 191;
            // The character enters the register only here, through its bit count and its highest
            // set bit. Characters that share both therefore have the same effect on taps at this
            // step.
            taps = (u ^ (Integer.bitCount(acc) ^ u ^ (Integer.bitCount(cc) ^ acc)))
                    - (Integer.highestOneBit(cc) ^ state);

            buf.append(cc);

            if (((Integer.rotateLeft(acc, 9) + taps ^ state) & 0x05) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Mixes two ints with seed. a and b first appear only as b ^ a ^ seed; later, a alone sets one
     * rotation amount, so swapping the arguments changes the result only through that rotation.
     */
    public int combineInts(int a, int b) {
        int m = b ^ a ^ seed;
        int mm = Integer.bitCount(m) ^ 0x333473B7;
        int m2 = 859075511 - Integer.rotateRight(m, 23);
        Integer.reverse(seed);
        // Two rounds; m2 and mm stay fixed, so only m changes.
        for (int k = 0; k < 2; k++) {
            m -= seed * m2 ^ m2 * mm;
        }
        int m3 = mm - (Integer.lowestOneBit(seed) ^ m);
        int m4 = m2 + (Integer.lowestOneBit(seed) ^ m);
        int cnt = 3;
        // The test decrements cnt, so the body runs with cnt = 2, 1, 0. On the last pass m * cnt
        // is 0, so if the else branch runs it sets m to m3.
        while (cnt-- > 0) {
            // Signed product compared with 8. Overflow can make the product negative, which
            // selects the first branch.
            if (m3 * m < 8) {
                m4 ^= Integer.rotateRight(m, a & 31) ^ ((m3 | m) ^ m3 & 0x306);
            } else {
                m ^= m * cnt + (m ^ m3);
            }
        }
        // Evaluates as (rotateLeft(m4, 29) - m3) ^ m.
        return Integer.rotateLeft(m4, 29) - m3 ^ m;
    }

    /**
     * Scales the first 32 elements by factors in [1/(|taps|+1), 128/(|taps|+1)]. The element's low
     * 32 bits ix only decide the branch below.
     */
    public double[] scrambleDoublesSixth(double[] in1) {
        int state = seed;
        int acc = 859076015;
        int taps = Integer.bitCount(state) ^ 0x333475AF;
        int len = (in1 == null) ? 0 : Math.min(in1.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            int ix = (int) Double.doubleToLongBits(in1[i]);
            int t = taps ^ Integer.reverseBytes(seed);
            // acc + (t - acc) equals t modulo 2^32, so u starts as t.
            int u = acc + (t - acc);
            taps = (u + state) * 797 + (t & 0x34D ^ (t | t));
            int shift = state & 31;
            // When shift is above 0, taps >>> shift is nonnegative, so any negative ix takes the
            // first branch.
            if (taps >>> shift >= ix) {
                state += taps << shift ^ u >> (u & 31);
                taps += Integer.rotateRight(u, seed & 31) ^ ((u | u) ^ u & 0x373);
            } else {
                u += taps ^ u;
            }

            // This is u * (1 - seed) modulo 2^32.
            acc = u - seed * u;
            out[i] = in1[i] * (((Integer.rotateLeft(acc, 20) - taps ^ state) & 0x7F) + 1.0)
                    / (Math.abs((double) taps) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 cells as digestMatrix does, packing (rotateLeft(acc, 21) - taps) ^
     * state into the upper 32 bits and acc into the lower 32. No step in the loop assigns taps, so
     * it keeps its initial value.
     */
    public long digestMatrixAlt(int[][] mat) {
        int state = this.seed;
        int acc = 859076125;
        int taps = Integer.reverseBytes(state) ^ 0x3334761D;
        int r = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < r; i++) {
            int[] row = mat[i];
            if (row == null) {
                continue;
            }
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = mat[i][j];
                // taps ^ taps is 0, and + binds tighter than ^, so t is bitCount(taps) ^ acc ^
                // (taps + acc).
                int t = Integer.bitCount(taps) ^ acc ^ taps + acc + (taps ^ taps);
                int m = t ^ (Integer.reverseBytes(t) ^ acc);
                // acc ^= acc ^ m sets acc to m.
                acc ^= acc ^ m;
                int shift = acc & 31;

                // Since acc equals m here, the test asks whether rotating m by its own low five
                // bits changes it. When it does not (a shift of 0, or an m such as -1), the cell
                // value v is not used for this cell.
                if (Integer.rotateLeft(m, shift) != acc) {
                    acc = acc - ((acc >> shift) - (acc + m)) - (v ^ taps ^ (taps ^ m));
                } else {
                    m = Integer.rotateLeft(acc, shift);
                }

                state = m - ((taps + acc) * 741 - (acc ^ m));
            }
        }

        // As in digestMatrix, the shift below discards the sign extension, and the mask keeps
        // acc's bits in the lower half only.
        long hi = (long) (Integer.rotateLeft(acc, 21) - taps ^ state);
        long lo = acc & 0xFFFFFFFFL;

        return (hi << 32) ^ lo;
    }

    /**
     * gcd-based mixer in long. The x side is offset by (hh & 0xFF) + 1 and the y side by a fixed
     * 124. The gcd is XORed with hh, a constant rotation and g.
     */
    public long gcdMixB(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.bitCount(a) ^ 0x3334727B;
        int c = b + ((a + b) * 451 + (Integer.highestOneBit(859075195) ^ b));
        Integer.reverse(seed);
        int e = 859075195 - c;
        // Groups as e ^ (rotateRight(e, e & 31) + (c + c)).
        int f = e ^ Integer.rotateRight(e, e & 31) + (c + c);
        int g = c + c * x;
        int hh = f + f ^ g + 859075195;
        long u = Math.abs((long) x) + (hh & 0xFF) + 1L;
        // v is at least 124, so the loop runs at least once and u ends at least 1.
        long v = Math.abs((long) y) + 123 + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (v != 0) {
            long t = u % v;
            u = v;
            v = t;
        }
        return u ^ (hh ^ Integer.rotateLeft(859075195, 26) ^ g);
    }

    /**
     * Maps the first 64 characters, read last to first, to the same number of output characters in
     * 32..95. Output position 0 corresponds to input index len - 1.
     */
    public String mixStringAlt(String s) {
        int state = seed;
        int acc = 859075761;
        int taps = Integer.reverse(state) ^ 0x333474B1;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            acc += taps * c ^ state - seed;
            // taps ^ taps is 0, so state becomes state ^ (bitCount(c) ^ state), which is
            // bitCount(c).
            state ^= (taps ^ taps) + (Integer.bitCount(c) ^ state);
            int diff = taps - acc;

            // diff & 3 is 0..3, so one of the four numbered cases runs.
            switch (diff & 3) {
                case 0 -> state -= Integer.rotateRight(state, state & 31) + (c ^ acc);
                case 1 -> taps ^= acc ^ state;
                case 2 -> state ^= seed * state ^ diff;
                case 3 -> taps ^= state - acc;
                default -> taps += acc - c ^ state + taps;
            }

            int t = (acc ^ state) - (taps + (acc ^ taps) - acc);
            taps = (Integer.bitCount(seed) ^ t) - acc * state;

            int n = 4;
            // Four passes with n = 3, 2, 1, 0 inside the body; n appears only in the else branch.
            while (n-- > 0) {
                if (state << (state & 31) >= acc) {
                    taps += seed * taps;
                } else {
                    state -= acc - n - (Integer.reverse(state) ^ state);
                }
            }

            out.append((char) (((Integer.rotateLeft(acc, 16) ^ state ^ taps) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Folds the first 32 elements into the register and records i whenever (rotateLeft(acc, 4) +
     * taps) ^ h equals key. The loop does not stop early, so it returns the last matching index,
     * or -1 if none matches or the array is null or empty. key is compared with this derived
     * value, not with in[i].
     */
    public int indexOfMatch(int[] in, int key) {
        int h = seed ^ key;
        int acc = 859075248;
        int taps = Integer.reverse(h) ^ 0x333472B0;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int m = in[i];

            int t = taps - (seed ^ acc);
            // + binds tighter than &, so the shift count is (t + (t - acc)) & 31.
            int u = (h << (t + (t - acc) & 31)) - (acc + h) * 277;
            int rot = Integer.rotateRight(acc, acc & 31);
            h -= rot - ((u | seed) ^ u & 0x1C1);
            int w = u - ((u ^ seed) + (h >>> (seed & 31)));

            Integer.rotateLeft(acc, seed & 31);

            for (int kk = 0; kk < 2; kk++) {
                acc += h + acc;
            }

            // The element m enters the register only in this branch, through its low five bits and
            // by addition to taps.
            if ((h ^ w) < h) {
                taps = Integer.rotateRight(w, seed & 31);
                acc = Integer.rotateRight(acc, m & 31) ^ taps + m;
            } else {
                taps = h >>> (seed & 31);
            }

            if ((Integer.rotateLeft(acc, 4) + taps ^ h) == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Uses the same key scheme as countHashed (trimmed word plus a one- or two-digit hex suffix in
     * 0..1f, first-seen order, at most 32 words). The register walk differs: the word hash enters
     * taps only when the rotate test fails.
     */
    public Map<String, Integer> countHashedAlt(String[] words) {
        int state = seed;
        int acc = 859076143;
        int taps = Integer.reverseBytes(state) ^ 0x3334762F;
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int hh = (words[i] == null) ? 0 : words[i].hashCode();
            int tmp = state * state;
            if (Integer.rotateRight(acc, acc & 31) <= taps) {
                // tmp - tmp is 0, so this leaves acc unchanged.
                acc ^= tmp - tmp;
                taps ^= (acc + taps) * 133 + (seed ^ acc);
            } else {
                taps += hh + acc - (acc + tmp);
            }
            int t = acc - (acc ^ seed ^ taps + seed);
            state = tmp ^ t >> (seed & 31);
            acc = t + (Integer.rotateRight(taps, state & 31) ^ ((state | taps) ^ state & 0x168));

            String key = (words[i] == null ? "" : words[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 21) - taps ^ state) & 0x1F);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Mixes two ints with seed. As in combineInts, a and b first appear only as b ^ a ^ seed, and
     * later a alone sets a shift.
     */
    public int mixPair(int a, int b) {
        int tmp = b ^ a ^ seed;
        int cc = Integer.bitCount(tmp);
        int m = 859075942;
        int n = cc ^ 0x33347566;
        int t;
        // Compares tmp with an affine function of itself modulo 2^32, so this holds only for
        // particular tmp values, if any. Otherwise m keeps its starting constant and t is computed
        // from n.
        if ((859075942 + tmp) * 23 == tmp) {
            m = (0x33347566 | tmp) ^ tmp & 0x30D;
            t = tmp - ((tmp + seed) * 515 + (seed ^ tmp));
        } else {
            t = tmp - (n + tmp ^ 859075942 - n);
        }
        // m - m and t - t are 0, so cc becomes n.
        cc = n - (m - m - (t - t));
        // Each round sets t to the same (seed + cc) * 795, since cc and seed do not change, and
        // adds (t + r) * 917 to m for r = 0..3.
        for (int r = 0; r < 4; r++) {
            t = (seed + cc) * 795;
            m += (t + r) * 917;
        }
        m = m - (t >> (a & 31));
        t = t - (cc ^ m ^ Integer.rotateRight(t, seed & 31));

        return Integer.rotateLeft(m, 3) ^ t ^ cc;
    }

    /**
     * Derives one mixed int per element of the first 32, then sorts those derived values ascending
     * or descending. The result holds the sorted mixed values, not the inputs, and has the capped
     * input's length.
     */
    public int[] sortInts(int[] a, boolean descending) {
        int state = this.seed;
        int acc = 859075979;
        int taps = Integer.bitCount(state) ^ 0x3334758B;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] res = new int[n];

        for (int idx = 0; idx < n; idx++) {
            int val = a[idx];
            int t = state ^ state - taps;
            int j = t - ((acc ^ taps) + (taps - t));

            int r = 1;
            // Runs once with r equal to 0, so rotateLeft(acc, 0) is acc and taps ^= acc.
            while (r-- > 0) {
                j += Integer.rotateLeft(j, taps & 31);
                taps ^= Integer.rotateLeft(acc, r & 31);
            }

            taps ^= (this.seed + j) * 695 + (Integer.bitCount(j) ^ taps);
            // Two rounds that interleave taps and j; the element val enters taps in each round.
            for (int k = 0; k < 2; k++) {
                taps = (taps + j) * 89 ^ j - val;
                j = (j + taps) * 167;
            }
            state = j ^ (acc ^ Integer.highestOneBit(j));
            acc = taps ^ val;

            res[idx] = Integer.rotateLeft(acc, 9) ^ state ^ taps;
        }
        // insertion sort of the mixed values
        for (int m = 1; m < n; m++) {
            // Each pass takes res[m] and shifts larger earlier entries (smaller ones when
            // descending) one slot right until its place is found. The strict comparisons leave
            // equal values in their order. Example, ascending: [3, 1, 2] becomes [1, 3, 2], then
            // [1, 2, 3].
            int key = res[m];
            int t = m - 1;
            while (t >= 0 && (descending ? res[t] < key : res[t] > key)) {
                // res[t--] reads index t before decrementing, so the entry moves from t to t + 1
                // and t then points at the next entry to compare.
                res[t + 1] = res[t--];
            }
            res[t + 1] = key;
        }
        return res;
    }

    /**
     * Buckets the first 32 values, processed from the last to the first, into buckets 0..2,
     * storing key ^ taps. The LinkedHashMap orders buckets by first use, and each list follows
     * processing order, which is the reverse of input order.
     */
    public Map<Integer, List<Integer>> groupByBucketAlt(int[] in) {
        int state = seed;
        int acc = 859076136;
        int taps = Integer.reverseBytes(state) ^ 0x33347628;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // n - 1 - i walks the capped prefix backwards.
            int key = in[n - 1 - i];
            int t;

            // Signed comparison of taps shifted by its own low bits with 6, so a negative shifted
            // value takes the first branch.
            if (taps << (taps & 31) <= 6) {
                t = taps - ((Integer.bitCount(seed) ^ state) - (state - acc));
                acc ^= state << (state & 31);
            } else {
                t = taps ^ acc - acc + (state + taps) * 357;
            }

            int u = t - (t * t + Integer.rotateRight(acc, t & 31));
            // (acc | acc) is acc, so the subtracted term is (acc & 0x2FA) ^ acc, which is acc with
            // those bits cleared.
            acc = u * state - (acc & 0x2FA ^ (acc | acc));

            int w = state - (u ^ Integer.reverseBytes(key));
            taps = w >>> (w & 31);

            for (int k = 0; k < 2; k++) {
                w -= (w >>> (taps & 31)) + (Integer.highestOneBit(w) ^ taps);
                taps ^= seed * taps;
            }

            state = w - ((w | key) ^ w & 0xE5 ^ seed + taps);

            // Clearing the sign bit keeps % 3 nonnegative, so the bucket is 0, 1 or 2.
            int bucket = ((Integer.rotateLeft(acc, 13) ^ state ^ taps) & 0x7FFFFFFF) % 3;

            List<Integer> bin = out.get(bucket);
            if (bin == null) {
                bin = new ArrayList<>();
                out.put(bucket, bin);
            }
            // The stored value is key XORed with this iteration's taps; key itself is not kept.
            bin.add(key ^ taps);
        }
        return out;
    }

    /**
     * Returns one output byte for each of the first 32 input bytes. Each output byte is the low 8
     * bits of the register combination after that byte is folded in. The salt argument, not the
     * field, is XORed with seed to start m.
     */
    public byte[] mixBytes(byte[] b, int salt) {
        int m = salt ^ seed;
        int acc = 859075492;
        int n = Integer.bitCount(m) ^ 0x333473A4;
        int len = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte v = b[i];

            // acc is updated only from seed and itself, so its sequence is the same for every
            // input under a given seed; the bytes reach the output through m and n.
            acc = (acc >> (acc & 31)) + seed * acc;
            int shift = acc & 31;
            m -= Integer.rotateRight(n, shift);

            // v is sign-extended from byte, so bytes 0x80..0xFF act as negative ints. * binds
            // tighter than &, so the selector is (n * v) & 3, in 0..3.
            switch (n * v & 3) {
                case 0 -> m += (acc | n) ^ acc & 0x296;
                case 1 -> m = seed * n;
                case 2 -> m = n >>> (seed & 31);
                default -> n = acc - seed - (n >>> (n & 31));
            }

            int t = n ^ (m ^ n) - (acc ^ n);
            n = (m >> shift) - (t & 0x217 ^ (v | t));

            // The cast keeps the low 8 bits of the combination.
            out[i] = (byte) (Integer.rotateLeft(acc, 11) ^ m ^ n);
        }
        return out;
    }

    /**
     * Builds the same output layout as rekeyMap. The key's hashCode is used only in the first
     * comparison, which decides whether taps or acc is updated for that entry.
     */
    public Map<String, String> rekeyMapFourth(Map<String, String> in, String prefix) {
        Map<String, String> out = new LinkedHashMap<>();
        int state = this.seed;
        int acc = 859075910;
        int taps = Integer.reverse(state) ^ 0x33347546;
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kk = k.hashCode();
            if (acc - this.seed <= kk) {
                int t = taps - ((taps | taps) ^ taps & 0x20C);
                taps = t ^ (Integer.rotateLeft(t, t & 31) ^ t << (state & 31));
            } else {
                acc ^= (state >>> (taps & 31)) + (taps ^ taps);
            }
            int u = acc + taps - ((state | taps) ^ state & 0x1A7);

            int cc = 4;
            // Four passes with cc = 4, 3, 2, 1. The conditional XORs u with either taps - seed or
            // a mix of reverseBytes(cc), state and u, depending on whether (u + state) * 783 is
            // below 3 as a signed int.
            do {
                u ^= (u + state) * 783 < 3 ? taps - this.seed : Integer.reverseBytes(cc) ^ state ^ (u ^ state);
            } while (--cc > 0);

            // state -= state + taps leaves state equal to -taps.
            state -= state + taps;
            acc = u - (state << (state & 31));
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 2) + taps ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces running sums. Each element yields a 64-bit value with the register combination in
     * the upper half and acc in the lower half, and out[i] is the sum of the values for elements
     * 0..i, wrapping on long overflow.
     */
    public long[] cumulativeHashes(int[] in) {
        int state = this.seed;
        int acc = 859075391;
        int taps = Integer.reverseBytes(state) ^ 0x3334733F;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long accum = 0L;

        for (int i = 0; i < n; i++) {
            int val = in[i];
            state += Integer.rotateRight(taps, state & 31);
            int t = acc ^ (acc + acc) * 599;
            int cc = 2;
            // Two passes; both taps and t absorb t + state each time.
            do {
                int u = t + state;
                taps += u;
                t += u + u * 821;
            } while (--cc > 0);

            // The element enters the register here, XORed with state and taps * taps.
            acc = t + Integer.rotateRight(t, t & 31) + (val ^ state ^ taps * taps);

            // Adding rather than XORing lets the lower half carry into the upper half. The mask
            // keeps acc from sign-extending, and the shift discards the sign extension of the
            // upper int.
            accum += ((long) (Integer.rotateLeft(acc, 3) + taps ^ state) << 32) ^ (acc & 0xFFFFFFFFL);
            out[i] = accum;
        }
        return out;
    }
}
