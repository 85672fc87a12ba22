/*
 * Turns ints, int pairs, strings, byte and double arrays, int matrices and string maps into
 * scrambled values seeded from the public field key, using xor, bit reversal, byte reversal,
 * shifts, rotations and multiplication by odd literals. No method writes a field, so calls never
 * affect one another; the only state is local and is carried from element to element inside a
 * single call, which makes every array, string and map result depend on element order. Inputs are
 * capped before use: arrays at 32 elements, strings at 64 chars, matrices at 16 by 16 and counts
 * at 0 to 64. Null inputs give empty results instead of exceptions.
 */
package app.hash146;

import app.hash97.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer9 {
    /**
     * Read at call time by the methods as their seed, and left non-final, so changing it between
     * calls changes all later outputs for the same inputs.
     */
    public int key = 891841;
    public final long salt;

    public HashMixer9() {
        salt = 890046652L;
    }

    /**
     * Seeds t1 from key xor x and then folds t1 and t2 into one int through rotations and shifts
     * whose counts are masked with 0x1f, which keeps them in 0..31, the only range Java uses for
     * int shifts anyway.
     */
    public int mixInt(int x) {
        int t1 = this.key ^ x;
        int t2 = Integer.reverse(t1) ^ 0x350d0bf9;
        Integer.rotateLeft(890047481, 25);
        for (int step = 0; step < 2; step++) {
            t1 = (t2 | t2) ^ t2 & 0x2b8;
        }
        int rounds = 2;
        int t3 = 890047481 + ((890047481 + x) * 25 - (t2 << (x & 0x1f)));
        // The do-while runs its body exactly twice: rounds starts at 2, the first test leaves 1
        // and continues, the second leaves 0 and stops.
        do {
            if (this.key + t1 < t3) {
                t3 += t1 - t2;
            } else {
                t1 += Integer.rotateLeft(t3, t2 & 0x1f);
            }
        } while (--rounds > 0);
        int t4 = t2 - (t1 << (this.key & 0x1f));
        int t5 = t1 << (t1 & 0x1f);
        // & binds tighter than ^ and + binds tighter than both, so (t4 | t1) ^ t1 & 0x1a9 means
        // (t4 | t1) ^ (t1 & 0x1a9), and the final "+ t5 ^ t1" xors t1 into the rotated sum plus
        // t5.
        return Integer.rotateLeft(t4 - x - ((t4 | t1) ^ t1 & 0x1a9) ^ t1 - t5, 15) + t5 ^ t1;
    }

    /**
     * Mixes a and b together with key, so swapping a and b changes the result only through the
     * parts that use a alone, such as the shift of the literal and t3.
     */
    public int combineInts(int a, int b) {
        int t1 = b ^ a ^ this.key;
        int t2 = (Integer.reverseBytes(t1) ^ 0x350d08f6) + (890046710 >>> (a & 0x1f));
        int t3 = t2 - a ^ 0x350d08f6;
        for (int j = 0; j < 3; j++) {
            // A rotation by 0 always equals the value itself, so the pass with j = 0 always takes
            // the first branch; the later passes take it only when t2 is unchanged by a 1- or
            // 2-bit rotation, for example 0 or -1.
            if (Integer.rotateLeft(t2, j & 0x1f) == t2) {
                t1 = t2 >> (t1 & 0x1f);
            } else {
                t1 += t3 - this.key + (t1 + t1);
            }
        }
        int t4 = t1 ^ (t2 << (t1 & 0x1f)) - (this.key + t1);
        return Integer.rotateLeft(t3, 1) + t2 ^ t4;
    }

    /**
     * Derives two positive longs from a and b plus low bytes of mixed values, runs Euclid's
     * algorithm on them and xors their greatest common divisor with a mask built from t8, t5 and
     * t7.
     */
    public long combineLong(int a, int b) {
        int t1 = a ^ b ^ this.key;
        int t2 = Integer.reverseBytes(t1) ^ 0x350d0c46;
        int t3 = 890047558 - (Integer.reverse(a) ^ 0x350d0c46);
        int t4 = t1 - (Integer.rotateLeft(t3, 0) ^ t3 >> (t3 & 0x1f));
        int t5 = t3 + ((t2 | t2) ^ t2 & 0x258);
        int t6 = t4 ^ ((t5 | t2) ^ t5 & 0x328) - (t2 ^ t2);
        int t7 = t6 - a + (t2 ^ a);
        int t8 = t6 ^ this.key;
        // a is widened to long before Math.abs because the int form of Math.abs(Integer.MIN_VALUE)
        // stays negative; as a long it is 2147483648. Adding a byte and 1 keeps x at 1 or more, so
        // the modulo below never divides by zero.
        long x = Math.abs((long) a) + (t8 & 0xff) + 1L;
        long y = Math.abs((long) b) + (t5 & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mask is sign-extended to long before the xor, so a negative mask sets
                // all of the upper 32 bits of the result.
                return prev ^ (t8 ^ Integer.rotateLeft(t5, 24) ^ t7);
            }
            y = prev % x;
        }
    }

    /**
     * Splits the first 64 chars of input, read back to front, into consecutive chunks whose
     * boundaries come from a running mix seeded by key, so joining the chunks gives that prefix
     * reversed. Null and empty input give an empty array.
     */
    public String[] splitChunks(String input) {
        int t1 = Integer.reverse(this.key) ^ 0x350d0bd8;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads from the end of the capped prefix: for "abc", i = 0 picks 'c' and i = 2 picks
            // 'a'.
            char c = input.charAt(len - 1 - i);
            int t2 = (Integer.highestOneBit(890047448) ^ t1) - t1 * 890047448;
            int t3 = t2 - ((0x350d0bd8 | t2) ^ 0x3c0);
            int t4 = t1 + (t1 ^ t3);
            for (int j = 0; j < 2; j++) {
                t3 += Integer.rotateRight(890047448, 24);
            }
            t1 = t4 - (Integer.rotateLeft(t3, 24) ^ (t4 + 890047448) * 623);
            sb.append(c);
            // A chunk is closed right after the current char whenever bit 2 of the mixed value is
            // clear, so a chunk holds at least one char.
            if (((Integer.rotateLeft(890047448, 27) ^ t3 ^ t1) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Emits the last chunk when the loop ends inside one; without this the tail chars would be
        // dropped.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Builds up to 32 derived ints by a running mix seeded from key, then selection-sorts them,
     * ascending by default or descending when asked. The array returned has the capped length and
     * a null input gives an empty array.
     */
    public int[] sortInts(int[] ints, boolean descending) {
        int state = this.key;
        int reversed = Integer.reverseBytes(state);
        int t1 = 890047410;
        int t2 = reversed ^ 0x350d0bb2;
        // Only the first 32 elements are processed, so a longer input still yields 32 outputs.
        int end = (ints == null) ? 0 : Math.min(ints.length, 32);
        int[] out = new int[end];
        for (int i = 0; i < end; i++) {
            int v = ints[i];
            int t3 = t1 + state;
            t2 ^= Integer.rotateLeft(t3, t3 & 0x1f) ^ state * t3;
            for (int j = 0; j < 2; j++) {
                int t4 = state - Integer.rotateRight(t2, t2 & 0x1f);
                state = t4 - t4;
            }
            t1 = t3 - (t3 >> (this.key & 0x1f));
            out[i] = Integer.rotateLeft(t1, 25) ^ state ^ t2;
        }
        // selection sort
        for (int i = 0; i < end; i++) {
            // Selection sort: for [3, 1, 2] ascending, i = 0 finds 1 at index 1 and swaps to [1,
            // 3, 2]; i = 1 finds 2 and swaps to [1, 2, 3]. Ties keep the earlier index because
            // only a strictly better value moves best.
            int best = i;
            for (int j = i + 1; j < end; j++) {
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Passes x through a freshly built HashMixer5's mixInt first, then mixes that result with key
     * through byte reversal, odd multipliers and a branch on t7 before the final rotation.
     */
    public int hashInt(int x) {
        int mixed = new HashMixer5().mixInt(x);
        int t1 = this.key ^ mixed;
        int t2 = Integer.reverseBytes(t1) ^ 0x350d0adb;
        int t3 = t1 + (t2 + t1);
        int t4 = t3 + (t2 + t3) * 485;
        int t5 = t4 + ((t4 + t4) * 23 - (890047195 >> (t2 & 0x1f)));
        for (int i = 0; i < 2; i++) {
            Integer.rotateRight(890047195, this.key & 0x1f);
        }
        int t6 = (t5 | mixed) ^ t5 & 0xf6;
        int t7 = t5 ^ t6;
        int t8;
        // The branch chooses how t8 is formed; on the usual path t5 is also rescrambled with key,
        // so both the final t5 and t8 differ between the paths.
        if (t7 != 890047195) {
            t8 = 890047195 + (t6 + 890047195 - (mixed + t5) * 129);
            t5 ^= (this.key + t6) * 907;
        } else {
            t8 = 890047195 + (Integer.bitCount(t6) ^ t6 ^ t7);
        }
        int t9 = t5 ^ t8 ^ t6;
        return t5 ^ Integer.rotateLeft(t8, 27) + t9;
    }

    /**
     * Copies each entry of m into a new insertion-ordered map whose key is prefix + original key +
     * hex of a running mix; the mix carries over from entry to entry, so suffixes depend on the
     * iteration order of m.
     */
    public Map<String, String> tagEntries(Map<String, String> m, String prefix) {
        int state = this.key;
        int reversed = Integer.reverseBytes(state);
        int t1 = 890047426;
        int t2 = reversed ^ 0x350d0bc2;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty, modifiable LinkedHashMap rather than null; a null prefix is
        // treated as empty.
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key is tagged like
            // any other string.
            String k = String.valueOf(e.getKey());
            t2 ^= t1 + state + ((t1 | t2) ^ t1 & 0x1ce);
            int current = this.key;
            int t3 = state & 0x2b3 ^ (state | current) ^ t1 * t2;
            state = t3 ^ t3 * t3;
            int t4;
            if (current * t1 > state) {
                t4 = t2 ^ t2;
                state = (state << (t4 & 0x1f)) + state * t4;
            } else {
                t4 = Integer.rotateLeft(t1, state & 0x1f);
            }
            t1 = t4 + (Integer.rotateLeft(t2, this.key & 0x1f) ^ ((t2 | state) ^ t2 & 0x33f));
            // Values are copied as text, so a null value becomes "null". If two entries produce
            // the same new key, the later value overwrites the earlier one but keeps the first
            // entry's position, since LinkedHashMap does not reorder on re-put.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(t1, 11) + t2 ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same output shape as tagEntries, but the running mix also folds in each key's hashCode, so
     * keys with equal text at the same position get equal suffixes for a given key field and entry
     * order.
     */
    public Map<String, String> saltEntries(Map<String, String> m, String prefix) {
        int state = this.key;
        int reversed = Integer.reverse(state);
        int t1 = 890047037;
        int t2 = reversed ^ 0x350d0a3d;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t3 = t2 + t2 * t1;
            t2 = t3 - (t1 - t3 + ((t3 | h) ^ t3 & 0x3e3));
            int t4 = t2 + state;
            t1 = t4 + (Integer.reverse(this.key) ^ t4);
            state -= ((h | t1) ^ t1 & 0x3d4) - (state - t1);
            // The branch chooses whether state or t1 is scrambled further with an odd multiplier;
            // either way both values feed the next entry.
            if (t1 >> (t1 & 0x1f) <= state) {
                int current = this.key;
                state ^= (t2 + current) * 201 - (current + state);
            } else {
                t1 += (state + 1) * 743 ^ t2 - 1;
            }
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(t1, 4) + t2 ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same output shape as tagEntries, with the running mix updated through bit reversal and a
     * four-way branch that may fold in the key's hashCode.
     */
    public Map<String, String> digestEntries(Map<String, String> m, String prefix) {
        int state = this.key;
        int reversed = Integer.reverseBytes(state);
        int t1 = 890046763;
        int t2 = reversed ^ 0x350d092b;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            t1 = Integer.reverse(t1) ^ state ^ t2 >>> (t1 & 0x1f);
            state -= (t1 << (t2 & 0x1f)) + t2 * t1;
            int pick = t2 - t2 & 3;
            if (pick == 0) {
                state ^= t1 + t1;
            } else if (pick == 1) {
                t1 = (t2 + state) * 437 - Integer.rotateLeft(t2, this.key & 0x1f);
            } else if (pick == 2) {
                t2 += state * state;
            } else {
                t1 += (h + t1) * 143;
            }
            t2 ^= Integer.reverse(state) ^ t2;
            // The hex suffix has no leading zeros, so its length varies from 1 to 8 chars.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(t1, 13) ^ state ^ t2), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into one long; null rows are skipped and ragged
     * rows are fine because each row is capped by its own length. A null or empty matrix returns
     * the long built from the seeds alone.
     */
    public long foldRows(int[][] rows) {
        int state = this.key;
        int reversed = Integer.reverseBytes(state);
        int t1 = 890047129;
        int t2 = reversed ^ 0x350d0a99;
        int rows_len = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rows_len; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = rows[r][c];
                    int t3 = t1 - (state >> (v & 0x1f));
                    int rounds = 3;
                    // Three passes of rotation, addition and an odd multiplier over t3 before it
                    // feeds t1.
                    do {
                        t3 = (t3 + t3 ^ Integer.rotateRight(t2, t3 & 0x1f) ^ t2) + (t2 + state) * 377;
                    } while (--rounds > 0);
                    int[] parts = new int[2];
                    t1 = t3 + (t2 >> (t3 & 0x1f)) + (Integer.bitCount(v) ^ t2);
                    parts[0] = t2 >> (t1 & 0x1f);
                    parts[1] = (t1 | t2) ^ t1 & 0x163;
                    for (int j = 0; j < 2; j++) {
                        t2 ^= t2 - parts[j];
                    }
                }
            }
        }
        // Shift binds tighter than ^ and & tighter than ^, so the high 32 bits come from the
        // rotated mix and the low 32 bits are t1; the mask stops t1's sign from filling the high
        // word.
        return (long) (Integer.rotateLeft(t1, 29) - t2 ^ state) << 32 ^ t1 & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 doubles by a mixed factor: the numerator is 1 to 128 taken from
     * the low 7 bits of a running mix, and the divisor is |t2| + 1, which is always at least 1.
     */
    public double[] mixDoubles(double[] xs) {
        int state = this.key;
        int reversed = Integer.reverseBytes(state);
        int t1 = 890047124;
        int t2 = reversed ^ 0x350d0a94;
        int xs_len = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[xs_len];
        for (int i = 0; i < xs_len; i++) {
            // Only the low 32 bits of the IEEE bit pattern feed the mix, so doubles that differ
            // only in their high bits give the same bits value here.
            int bits = (int) Double.doubleToLongBits(xs[i]);
            state = (state + t2) * 659 ^ this.key + state;
            t2 ^= Integer.reverseBytes(t1) ^ t2 ^ t1 + t2;
            t1 ^= Integer.reverseBytes(bits) ^ t2 ^ (t1 + state) * 341;
            for (int rounds = 2; rounds > 0; rounds--) {
                if (Integer.rotateLeft(t2, t2 & 0x1f) < t2) {
                    t1 += (Integer.highestOneBit(state) ^ t1) + (t1 - t2);
                } else {
                    state ^= this.key * t2;
                }
            }
            // Example: low 7 bits 5 and t2 = 3 give xs[i] * 6 / 4 = 1.5 * xs[i]. A zero stays zero
            // with its sign, NaN stays NaN and an infinity stays infinite.
            out[i] = xs[i] * (((Integer.rotateLeft(t1, 15) - t2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) t2) + 1.0);
        }
        return out;
    }

    /**
     * Like mixDoubles, but seeds t2 from the bit count of key and picks one of four updates from
     * two bits of a rotated t2 before scaling each value.
     */
    public double[] hashDoubles(double[] xs) {
        int state = this.key;
        int bitCount = Integer.bitCount(state);
        int t1 = 890046739;
        int t2 = bitCount ^ 0x350d0913;
        int xs_len = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[xs_len];
        for (int i = 0; i < xs_len; i++) {
            int bits = (int) Double.doubleToLongBits(xs[i]);
            for (int j = 0; j < 4; j++) {
                state ^= this.key ^ state;
            }
            int t3 = t1 ^ ((state + t2) * 493 ^ state - t1);
            t1 = t3 + (t3 ^ t2);
            t2 ^= t1 + bits + (t1 - state);
            // pick is 0 to 3; 1 updates state from a rotation of t1 driven by the input bits, 2
            // and 3 from a self-rotation of t2, and 0 instead rewrites t1.
            int pick = Integer.rotateRight(t2, state & 0x1f) & 3;
            if (pick != 0) {
                state += pick != 1 ? Integer.rotateRight(t2, t2 & 0x1f) : Integer.rotateLeft(t1, bits & 0x1f) + (t1 ^ state);
            } else {
                t1 -= t2 + t1;
            }
            out[i] = xs[i] * (((Integer.rotateLeft(t1, 23) ^ state ^ t2) & 0x7f) + 1.0) / (Math.abs((double) t2) + 1.0);
        }
        return out;
    }

    /**
     * Scales the first 32 values the same way as mixDoubles, feeding each value's low 32 bits into
     * the shifts and the branch.
     */
    public double[] scoreDoubles(double[] values) {
        int state = this.key;
        int reversed = Integer.reverseBytes(state);
        int t1 = 890047169;
        int t2 = reversed ^ 0x350d0ac1;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int b = (int) Double.doubleToLongBits(values[i]);
            t1 ^= Integer.rotateRight(t2, t2 & 0x1f) ^ state - t2;
            int t3 = state ^ (state >>> (b & 0x1f)) - t2 * state;
            int t4 = t3 - b;
            state = t3 + ((t4 >>> (t4 & 0x1f)) + t3 * t3);
            t2 = t4 ^ state;
            // When the masked mix is 5 or less, state is reset from t2 instead of altering t1,
            // which changes the numerator used for this element and the seeds for the next.
            if (((t2 | state) ^ t2 & 0x7c) > 5) {
                t1 -= Integer.reverse(b) ^ t1;
            } else {
                state = t2 - 1;
            }
            out[i] = values[i] * (((Integer.rotateLeft(t1, 12) + t2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) t2) + 1.0);
        }
        return out;
    }

    /**
     * Produces up to 32 derived ints from a running mix that folds in each input value, then
     * insertion-sorts them, which keeps equal values in their original order.
     */
    public int[] insertionSortInts(int[] ints, boolean descending) {
        int state = this.key;
        int reversed = Integer.reverseBytes(state);
        int t1 = 890046700;
        int t2 = reversed ^ 0x350d08ec;
        int end = (ints == null) ? 0 : Math.min(ints.length, 32);
        int[] out = new int[end];
        for (int i = 0; i < end; i++) {
            int v = ints[i];
            int t3 = t1 + ((Integer.bitCount(t1) ^ t2) - ((t1 | t1) ^ t1 & 0x168));
            int t4 = t2 ^ t2 + state;
            for (int j = 0; j < 4; j++) {
                state += state * v ^ state + t4;
                t3 += (t4 + state) * 197;
            }
            if (((t4 | t3) ^ t4 & 0x3ae) >= t3) {
                state = (state + t4) * 747;
                t4 ^= t4 >> (v & 0x1f);
            } else {
                t3 >>>= state & 0x1f;
            }
            t1 = t3 ^ (Integer.lowestOneBit(this.key) ^ state);
            t2 = t4 ^ Integer.reverse(v);
            out[i] = Integer.rotateLeft(t1, 11) + t2 ^ state;
        }
        // Insertion sort: for [5, 2, 4] ascending, i = 1 shifts 5 right and places 2 giving [2, 5,
        // 4]; i = 2 shifts 5 and places 4 giving [2, 4, 5].
        for (int i = 1; i < end; i++) {
            int current = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Turns up to 32 ints into longs that are running sums: out[i] is the total of the first i + 1
     * per-element longs, added with wrap-around on overflow.
     */
    public long[] toLongs(int[] ints) {
        int state = this.key;
        int reversed = Integer.reverse(state);
        int t1 = 890047533;
        int t2 = reversed ^ 0x350d0c2d;
        int end = (ints == null) ? 0 : Math.min(ints.length, 32);
        long[] out = new long[end];
        long acc = 0L;
        for (int i = 0; i < end; i++) {
            int[] parts = new int[2];
            int v = ints[i];
            int t3 = t1 - t2 * t2;
            t2 ^= ((state | t3) ^ state & 0x161) - (state >>> (t2 & 0x1f));
            int t4 = state ^ t2 ^ t2 << (t3 & 0x1f);
            t1 = t4 >>> (t2 & 0x1f);
            parts[0] = (v | t2) ^ t2 & 0x7f;
            int t5 = parts[1] = t2 + t4;
            for (int j = 0; j < 2; j++) {
                t1 ^= (t4 ^ t1) - ((t1 | parts[j]) ^ t1 & 0x2e0);
            }
            state = t4 + t5;
            // Each increment packs a rotated mix in the high word and t1 in the low word; since
            // acc only grows by addition, out[0] is the first increment alone.
            acc += (long) (Integer.rotateLeft(t1, 1) + t2 ^ state) << 32 ^ t1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts the first 64 chars of s, read back to front, into 12 buckets: each char adds 1 to 4
     * to one bucket, so the total over all buckets lies between the char count and four times it.
     */
    public int[] bucketCounts(String s) {
        int state = this.key;
        Integer.reverseBytes(state);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] counts = new int[12];
        int t1 = 890047492;
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t2 = state + t1;
            int t3 = (t1 ^ t1) - (this.key + t2);
            for (int next = 2; next >= 0; next--) {
                t2 += (this.key ^ t3) - (t2 >>> (state & 0x1f));
                t3 += state + next ^ t3 + t2;
            }
            t1 = t3 + (t3 - t3);
            int h = (state ^ state) + (t1 << (c & 0x1f));
            // Masking with 0x7fffffff clears the sign bit before % 12, so the index stays in
            // 0..11; for example, a mixed value of 25 goes to bucket 1.
            counts[((Integer.rotateLeft(t1, 26) - h ^ state) & 0x7fffffff) % 12] += (h & 3) + 1;
        }
        return counts;
    }

    /**
     * Groups up to 32 mixed values into buckets 0 to 4, walking the input from its last element to
     * its first. The TreeMap returns buckets in ascending order and only holds buckets that
     * received a value.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] ints) {
        int state = this.key;
        int reversed = Integer.reverse(state);
        int t1 = 890047347;
        int t2 = reversed ^ 0x350d0b73;
        int end = (ints == null) ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> g = new TreeMap<>();
        for (int i = 0; i < end; i++) {
            int v0 = ints[end - 1 - i];
            int t3 = state ^ t1 ^ Integer.rotateLeft(t2, this.key & 0x1f) ^ t1;
            state = Integer.rotateRight(t2, t3 & 0x1f);
            // The arithmetic shift by the input's low five bits selects one of four updates, so
            // the same value can take different paths depending on earlier elements.
            int mode = state >> (v0 & 0x1f) & 3;
            if (mode == 0) {
                int shift = state & 0x1f;
                t2 = Integer.rotateLeft(state, shift) + (t3 >>> shift);
            } else if (mode == 1) {
                state = (state + state) * 609 - (state + t3);
            } else if (mode == 2) {
                t2 += Integer.reverse(state) ^ state;
            } else {
                Integer.highestOneBit(t3);
            }
            t1 = (t2 | v0) ^ t2 & 0x1d4;
            t2 += this.key * t1;
            // Bucket numbers are the sign-cleared mix modulo 5, always 0..4.
            int b = ((Integer.rotateLeft(t1, 7) + t2 ^ state) & 0x7fffffff) % 5;
            List<Integer> list = g.get(b);
            if (list == null) {
                list = new ArrayList<>();
                g.put(b, list);
            }
            // What is stored is the input value xored with t2, not the input itself.
            list.add(v0 ^ t2);
        }
        return g;
    }

    /**
     * Counts up to 32 tokens after appending a one-digit or two-digit hex tag from 0 to 1f to each
     * trimmed token, so one input word can be counted under up to 32 keys. Keys appear in
     * first-seen order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = this.key;
        int t1 = 0x350d0bbb ^ Integer.reverse(state);
        int numTokens = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < numTokens; i++) {
            String tok = tokens[i];
            // A null token contributes hashCode 0 and is counted under the empty string plus its
            // tag.
            int h = (tok == null) ? 0 : tok.hashCode();
            int t2 = Integer.rotateRight(t1, t1 & 0x1f) ^ ((t1 | t1) ^ t1 & 0x318);
            for (int k = 0; k < 4; k++) {
                if (t1 - t2 >= state) t1 ^= state + t1;
                else t1 = (state + state) * 915 + Integer.rotateRight(state, t2 & 0x1f);
            }
            t1 = t1 - ((this.key | state) ^ state & 0x37e) + ((h + state) * 707 - (t2 + t2) * 253);
            state -= state - t2;
            String outTok = (tok == null ? "" : tok.trim()) + Integer.toHexString((Integer.rotateLeft(t2, 16) + t1 ^ state) & 0x1f);
            Integer cnt = counts.get(outTok);
            // A missing count starts at 1; a repeated key increments its count without moving it.
            counts.put(outTok, (cnt == null) ? 1 : (cnt + 1));
        }
        return counts;
    }

    /**
     * Maps up to 32 ints one-to-one into mixed ints, with a four-way update of state and t3 chosen
     * from the lowest set bit of key xored with state.
     */
    public int[] mixInts(int[] ints) {
        int state = this.key;
        int reversed = Integer.reverseBytes(state);
        int t1 = 890047375;
        int t2 = reversed ^ 0x350d0b8f;
        int end = (ints == null) ? 0 : Math.min(ints.length, 32);
        int[] out = new int[end];
        for (int i = 0; i < end; i++) {
            int[] parts = new int[2];
            int v = ints[i];
            int t3 = t2 - (t1 - v);
            parts[0] = Integer.lowestOneBit(v) ^ state;
            parts[1] = state - v;
            for (int j = 0; j < 2; j++) {
                t1 += t3 - parts[j] + (this.key + t3);
            }
            // Java uses only the low five bits of a shift count, so this masking matches how v
            // would be used in a shift anyway.
            int shift = v & 0x1f;
            t1 ^= (t1 >> shift) - (t1 - v);
            int mode = (Integer.lowestOneBit(this.key) ^ state) & 3;
            if (mode == 0) {
                state -= (t3 << shift) + t1 * v;
            } else if (mode == 1) {
                t3 -= Integer.rotateRight(state, t3 & 0x1f);
            } else if (mode == 2) {
                state = (state + t1) * 751 + Integer.rotateRight(t3, t1 & 0x1f);
            } else {
                int rot = state & 0x1f;
                state = Integer.rotateLeft(t3, rot) ^ t3 << rot;
            }
            int t4 = v * t3;
            int t5 = t3 ^ Integer.reverse(this.key) ^ t4;
            state += t1 * t5 + (t1 ^ state);
            t2 = t5 - (state * t5 ^ state << (t5 & 0x1f));
            out[i] = Integer.rotateLeft(t1, 8) + t2 ^ state;
        }
        return out;
    }

    /**
     * Like sortInts, but each derived value folds in its input's bits through rotations and bit
     * counts before the selection sort orders them.
     */
    public int[] selectSortInts(int[] ints, boolean descending) {
        int state = this.key;
        int reversed = Integer.reverseBytes(state);
        int t1 = 890047184;
        int t2 = reversed ^ 0x350d0ad0;
        int end = (ints == null) ? 0 : Math.min(ints.length, 32);
        int[] out = new int[end];
        for (int i = 0; i < end; i++) {
            int v0 = ints[i];
            int t3 = t1 - (state >> (t2 & 0x1f));
            t1 = (t3 ^ ((t3 + t2) * 869 ^ Integer.rotateLeft(state, v0 & 0x1f))) - (state - t2 ^ (Integer.bitCount(v0) ^ state));
            t2 += Integer.rotateLeft(t2, this.key & 0x1f) ^ Integer.rotateLeft(t2, this.key & 0x1f);
            for (int k = 0; k < 4; k++) {
                int t4 = t1 ^ (Integer.rotateRight(state, t2 & 0x1f) ^ state + v0);
                int shift = state & 0x1f;
                t1 = t4 ^ (t2 << shift ^ Integer.rotateLeft(state, shift));
            }
            out[i] = Integer.rotateLeft(t1, 12) - t2 ^ state;
        }
        // selection sort
        for (int i = 0; i < end; i++) {
            // Same selection sort as in sortInts: the smallest value of the unsorted tail, or the
            // largest when descending, is swapped to position i.
            int best = i;
            for (int j = i + 1; j < end; j++) {
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Spreads x by subtracting three shifted copies of t3 from itself, with shift amounts taken
     * from a rotated literal, t1 doubled and t1 minus t4, then combines the results with x and a
     * rotation of t4.
     */
    public int spreadInt(int x) {
        int[] shifts = new int[3];
        int t1 = this.key ^ x;
        Integer.reverse(t1);
        int t2 = Integer.bitCount(x) ^ t1;
        int current = this.key;
        int t3 = t2 + (t1 - current);
        int t4 = 890046967 >>> (current & 0x1f);
        int shift = t4 & 0x1f;
        shifts[0] = Integer.rotateRight(t4, shift);
        shifts[1] = t1 + t1;
        shifts[2] = t1 - t4;
        for (int idx = 0; idx < 3; idx++) {
            t3 -= (t3 << (shifts[idx] & 0x1f)) + (t1 << shift);
        }
        int t5 = t3 ^ (t3 + t3 ^ t3 + x);
        int t6 = t4 + t4;
        return Integer.rotateLeft(t4, 5) + (t6 + (x + t6)) ^ t1 - (t5 ^ t5);
    }

    /**
     * Derives one int from x and key through byte reversal, shifts and a fixed rotation, with no
     * loops or branches.
     */
    public int scrambleInt(int x) {
        int t1 = this.key ^ x;
        int t2 = Integer.reverseBytes(t1) ^ 0x350d0bfc;
        int t3 = t1 - (Integer.rotateRight(890047484, t2 & 0x1f) - (t1 ^ x));
        int current = this.key;
        int t4 = t2 + (((t2 | t3) ^ t2 & 0x380) - ((t3 | current) ^ t3 & 0xe9));
        int t5 = x * t3 ^ t4 >> (current & 0x1f) ^ t3;
        return t5 ^ Integer.rotateLeft(890047484 + ((t3 ^ t3) + (890047484 + current)), 20) ^ t4 - (t4 - t5);
    }

    /**
     * Maps the first 64 chars of s, in order, to one output char each, so the result length is
     * min(length, 64) and a null or empty input gives "".
     */
    public String transformText(String s) {
        int state = this.key;
        int reversed = Integer.reverseBytes(state);
        int t1 = 890047316;
        int t2 = reversed ^ 0x350d0b54;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t3;
            if (t1 >>> (t2 & 0x1f) != t1) {
                t3 = t1 - (t2 + state ^ (t2 ^ state));
                t2 ^= Integer.reverse(t3) ^ t2 ^ (this.key ^ state);
            } else {
                t3 = ((t1 | t1) ^ t1 & 0x133) - t1 * t2;
            }
            t2 += Integer.rotateLeft(t3, t2 & 0x1f);
            for (int j = 0; j < 4; j++) {
                state = state & 0x189 ^ (state | t2);
            }
            state ^= t2 * state + ((this.key | state) ^ state & 0x1a6);
            t1 = t3 + (c + t3);
            // Masking with 0x3f and adding 32 keeps each output char between space (32) and
            // underscore (95).
            sb.append((char) (((Integer.rotateLeft(t1, 13) - t2 ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales the first 32 doubles by a mixed factor in 1..128 divided by |t2| + 1, like
     * mixDoubles, but with a different running mix.
     */
    public double[] weighDoubles(double[] xs) {
        int state = this.key;
        int reversed = Integer.reverseBytes(state);
        int t1 = 890046676;
        int t2 = reversed ^ 0x350d08d4;
        int xs_len = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[xs_len];
        for (int i = 0; i < xs_len; i++) {
            int bits = (int) Double.doubleToLongBits(xs[i]);
            int[] parts = new int[2];
            t1 += state;
            int t3 = state - (Integer.lowestOneBit(t1) ^ t1);
            t2 ^= t2 ^ t3;
            state = t3 - (t1 + t1) * 309;
            parts[0] = state << (state & 0x1f);
            parts[1] = (t1 + state) * 593;
            for (int j = 0; j < 2; j++) {
                t1 -= ((t1 | t2) ^ t1 & 0xcc) + Integer.rotateRight(state, parts[j] & 0x1f);
            }
            // Without overflow this holds when state is zero or negative; when the sum wraps
            // around, the result can flip.
            if (t1 + state <= t1) {
                t2 = t2 - (Integer.reverse(this.key) ^ state) + Integer.rotateLeft(state, bits & 0x1f);
            } else {
                state -= Integer.bitCount(this.key) ^ t2;
            }
            out[i] = xs[i] * (((Integer.rotateLeft(t1, 28) ^ state ^ t2) & 0x7f) + 1.0) / (Math.abs((double) t2) + 1.0);
        }
        return out;
    }

    /**
     * Builds a list of min(64, max(0, limit)) longs, so zero or a negative limit gives an empty
     * list, and each element comes from a running mix seeded by key xor limit.
     */
    public List<Long> listHashes(int limit) {
        int t1 = this.key ^ limit;
        int bitCount = Integer.bitCount(t1);
        int t2 = 890046781;
        int t3 = bitCount ^ 0x350d093d;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < len; i++) {
            // c counts down from len - 1 to 0 and feeds the branch choice, the rotation and t2, so
            // the same limit always gives the same sequence.
            int c = len - 1 - i;
            int current = this.key;
            int h = t2 ^ (t1 << (t1 & 0x1f)) - (t1 + current) * 313;
            int t4 = t3 + ((h + t3) * 645 - (Integer.bitCount(current) ^ h));
            int pick = (Integer.lowestOneBit(c) ^ h) & 3;
            // selector branch
            if (pick == 0) {
                h ^= t4 - c;
            } else if (pick == 1) {
                t1 = Integer.bitCount(t4) ^ h;
            } else if (pick == 2) {
                h -= this.key;
            } else {
                t4 -= this.key + t4 - Integer.rotateLeft(t4, c & 0x1f);
            }
            t3 = t4 - ((t1 | t1) ^ t1 & 0x16e);
            for (int j = 0; j < 4; j++) {
                t3 ^= Integer.rotateLeft(h, h & 0x1f);
            }
            t1 -= Integer.reverse(h) ^ h ^ ((h | h) ^ h & 0x246);
            t2 = h + (c * h ^ (h ^ h));
            // Packs a rotated mix into the high 32 bits and t2 into the low 32 bits, masked so
            // t2's sign does not spill upward.
            out.add(Long.valueOf((long) (Integer.rotateLeft(t2, 4) - t3 ^ t1) << 32 ^ t2 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to new bytes, seeded by mixval xor key; each input byte is sign-extended
     * to int before it is used in the mix.
     */
    public byte[] mixBytes(byte[] bytes, int mixval) {
        int t1 = mixval ^ this.key;
        int reversed = Integer.reverseBytes(t1);
        int t2 = 890046948;
        int t3 = reversed ^ 0x350d09e4;
        int end = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[end];
        for (int i = 0; i < end; i++) {
            byte v0 = bytes[i];
            int current = this.key;
            int pick = t3 - current & 3;
            // different branch bodies depending on pick
            if (pick == 0) {
                t1 ^= t2 - current ^ Integer.rotateLeft(t2, current & 0x1f);
            } else if (pick == 1 || pick == 2) {
            } else if (pick == 3) {
                Integer.rotateRight(t2, t2 & 0x1f);
            } else {
                Integer.reverse(current);
            }
            int bits = Integer.bitCount(this.key) ^ t1;
            int hold1 = ((bits | bits) ^ bits & 0x395) - (Integer.reverse(v0) ^ bits);
            int hold3 = hold1 + ((bits + hold1) * 657 ^ t1 + t1);
            t3 = Integer.rotateLeft(t1, v0 & 0x1f) + (hold3 - t1);
            // Where the masked combination equals 13, t2 and t3 are rebuilt with multiplications;
            // otherwise t2 comes from a rotation of t3.
            if (((t1 | t3) ^ t1 & 0x14) == 13) {
                t2 = hold3 + v0 * hold3;
                t3 += t2 * t3;
            } else {
                t2 = hold3 ^ Integer.rotateLeft(t3, t3 & 0x1f) - (t1 + v0);
            }
            t1 = Integer.rotateLeft(t3, t3 & 0x1f) - t2 * t2;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(t2, 5) - t3 ^ t1);
        }
        return out;
    }

    /**
     * Maps up to 32 bytes using a running mix seeded by mixval xor key and a branch that compares
     * reversed t1 against t3; only the low 8 bits of the final mix are kept.
     */
    public byte[] scrambleBytes(byte[] bytes, int mixval) {
        int t1 = mixval ^ this.key;
        int reversed = Integer.reverseBytes(t1);
        int t2 = 890046666;
        int t3 = reversed ^ 0x350d08ca;
        int end = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[end];
        for (int i = 0; i < end; i++) {
            byte v0 = bytes[i];
            t2 = t2 - t3 - (t2 & 0x13c ^ (this.key | t2));
            int t4;
            if ((Integer.reverse(t1) ^ t1) <= t3) {
                int t5 = t3 - (Integer.rotateLeft(t3, v0 & 0x1f) - (Integer.reverseBytes(v0) ^ t1));
                t4 = t5 - (this.key * t5 ^ ((t5 | t2) ^ t5 & 0x3da));
            } else {
                t4 = t3 + (t2 + t1 + (Integer.reverseBytes(v0) ^ t3));
            }
            t1 ^= t2 - v0 - (Integer.reverse(t4) ^ t2);
            t3 = (t1 + t2) * 233 - (this.key + t2) * 533;
            out[i] = (byte) (Integer.rotateLeft(t2, 22) - t3 ^ t1);
        }
        return out;
    }

    /**
     * Counts up to 32 trimmed tokens like countTokens, with a 0..1f hex tag from a mix driven by
     * bit counts of four products; the token's own text reaches the count only through its trimmed
     * form.
     */
    public Map<String, Integer> countTrimmed(String[] tokens) {
        int state = this.key;
        int reversed = Integer.reverse(state);
        int t1 = 890047180;
        int t2 = reversed ^ 0x350d0acc;
        int numTokens = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < numTokens; i++) {
            String tok = tokens[i];
            if (tok != null) {
                tok.hashCode();
            }
            int[] parts = new int[4];
            int t3 = t1 ^ Integer.rotateLeft(t2, t1 & 0x1f);
            parts[0] = t2 * state;
            parts[1] = t3 * state;
            int current = this.key;
            parts[2] = t2 * current;
            parts[3] = t2 >>> (current & 0x1f);
            for (int j = 0; j < 4; j++) {
                state -= Integer.bitCount(parts[j]) ^ t3;
            }
            state -= ((this.key | state) ^ state & 0x1d3) + t3 * t3;
            t1 = t3 - t3 * state;
            String outTok = (tok == null ? "" : tok.trim()) + Integer.toHexString((Integer.rotateLeft(t1, 9) + t2 ^ state) & 0x1f);
            Integer cnt = counts.get(outTok);
            counts.put(outTok, (cnt == null) ? 1 : (cnt + 1));
        }
        return counts;
    }

    /**
     * Spreads the first 64 chars of s over three buckets, adding 1 to 4 per char from the low two
     * bits of t2; the sign-cleared mix modulo 3 picks the bucket.
     */
    public int[] bucketChars(String s) {
        int state = this.key;
        int reversed = Integer.reverseBytes(state);
        int t1 = 890047416;
        int t2 = reversed ^ 0x350d0bb8;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            Integer.lowestOneBit(t2);
            for (int k = 0; k < 2; k++) {
                state += (state | state) ^ state & 0x8f;
            }
            int t3 = t1 + (Integer.reverseBytes(t1) ^ state);
            t2 -= state ^ t3 ^ t2 - state;
            t1 = t3 - (t2 - t3);
            state = (t1 >>> (t2 & 0x1f)) - (Integer.bitCount(t1) ^ t2);
            buckets[((Integer.rotateLeft(t1, 23) - t2 ^ state) & 0x7fffffff) % 3] += (t2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Runs a mix over up to 32 ints and records i whenever the mix at that step equals target; the
     * result is -1 when there is no match.
     */
    public int findIndex(int[] ints, int target) {
        int t1 = this.key ^ target;
        int reversed = Integer.reverse(t1);
        int t2 = 890047531;
        int t3 = reversed ^ 0x350d0c2b;
        int end = (ints == null) ? 0 : Math.min(ints.length, 32);
        int found = -1;
        for (int i = 0; i < end; i++) {
            int v = ints[i];
            int sub = t3 + (t1 - v);
            int pick = sub + v & 3;
            if (pick == 0) {
                t1 = Integer.highestOneBit(sub) ^ sub;
            } else if (pick == 1) {
                sub >>= t2 & 0x1f;
            } else {
                t2 ^= sub - v ^ (sub ^ v);
            }
            t3 = sub ^ (t2 + sub) * 965;
            int t4 = t2 - t1 ^ ((t3 | t2) ^ t3 & 0x2e0);
            int t5 = t4 ^ ((t3 | t4) ^ t3 & 0x21b ^ t3 >>> (t1 & 0x1f));
            int rounds = 4;
            do {
                t1 += t3 >>> (t5 & 0x1f);
                t3 = t3 - t5 - ((this.key | t1) ^ t1 & 0x149);
            } while (--rounds > 0);
            t2 = t5 ^ Integer.reverse(t3);
            // Later matches overwrite found, so the last matching index is returned, not the
            // first.
            if ((Integer.rotateLeft(t2, 26) - t3 ^ t1) == target) found = i;
        }
        return found;
    }

    /**
     * Like toLongs: returns running sums of packed longs, with the input's low five bits used as a
     * shift count inside the mix.
     */
    public long[] toLongSeq(int[] ints) {
        int state = this.key;
        int reversed = Integer.reverseBytes(state);
        int t1 = 890047511;
        int t2 = reversed ^ 0x350d0c17;
        int end = (ints == null) ? 0 : Math.min(ints.length, 32);
        long[] tmp = new long[end];
        long acc = 0L;
        for (int i = 0; i < end; i++) {
            int[] parts = new int[2];
            int v = ints[i];
            int shift = v & 0x1f;
            parts[0] = t1 << shift;
            parts[1] = t2 - this.key;
            for (int j = 0; j < 2; j++) {
                t1 += parts[j] ^ state ^ (t2 ^ t1);
            }
            int t3 = t1 + (t2 >> shift ^ ((state | v) ^ state & 0x166));
            t2 = (state | state) ^ state & 0x302;
            if (t2 + state != state) {
                t1 = t3 + (state ^ t3);
            } else {
                t1 = t3 ^ ((t3 | state) ^ t3 & 0x1b2) + (t3 ^ 1);
            }
            int t4 = state + Integer.rotateRight(state, this.key & 0x1f) ^ (t1 + t2) * 723;
            state = t4 + ((this.key | t4) ^ t4 & 0x19a);
            // High word from the rotated mix, low word t1 masked to 32 bits, added into the
            // running total with wrap-around.
            acc += (long) (Integer.rotateLeft(t1, 17) + t2 ^ state) << 32 ^ t1 & 0xffffffffL;
            tmp[i] = acc;
        }
        return tmp;
    }

    /**
     * Returns min(64, max(0, limit)) longs seeded from key xor byte-reversed limit; each step runs
     * four multiply-and-xor passes over t2 and four over t3.
     */
    public List<Long> listLongs(int limit) {
        int t1 = this.key ^ limit;
        int reversed = Integer.reverseBytes(t1);
        int t2 = 890047606;
        int t3 = reversed ^ 0x350d0c76;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < len; i++) {
            int c = len - 1 - i;
            int rounds = 4;
            do {
                // The loop runs with rounds 4, 3, 2, 1; the subtraction branch is taken only on
                // passes where t2 + rounds is exactly 6.
                if (t2 + rounds != 6) t2 = t2 * this.key ^ ((t3 | t3) ^ t3 & 0xc5);
                else t2 -= (t1 + rounds) * 965;
            } while (--rounds > 0);
            t1 = ((t3 | t3) ^ t3 & 0x1ed) - (t1 & 0x1c2 ^ (t1 | t1));
            for (int k = 0; k < 4; k++) {
                int t4 = t3 ^ (t1 + c) * 919;
                t3 = t4 + ((t4 + t4) * 631 + (t2 + t1) * 515);
            }
            t3 -= t2 - t3;
            t2 += Integer.rotateLeft(t2, this.key & 0x1f) ^ t2 >>> (t1 & 0x1f);
            out.add(Long.valueOf((long) (Integer.rotateLeft(t2, 28) - t3 ^ t1) << 32 ^ t2 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Like transformText, but reads the first 64 chars back to front and shifts state by the
     * char's low five bits, so output chars also fall between 32 and 95.
     */
    public String scrambleText(String input) {
        int state = this.key;
        int reversed = Integer.reverse(state);
        int t1 = 890047029;
        int t2 = reversed ^ 0x350d0a35;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            Integer.rotateRight(state, t2 & 0x1f);
            for (int k = 0; k < 2; k++) {
                state ^= (state ^ state) - ((t1 | state) ^ t1 & 0x36);
            }
            int rounds = 2;
            do {
                t2 -= t1 << (this.key & 0x1f);
                t1 = t2 + state;
            } while (--rounds > 0);
            state += ((state * state ^ Integer.rotateRight(t2, state & 0x1f) + t1 * t2) + state) * 73 ^ state << (c & 0x1f);
            int t3 = state >>> (t2 & 0x1f);
            t1 = t3 - (t2 - t2 + (state + t3) * 567);
            sb.append((char) (((Integer.rotateLeft(t1, 7) - t2 ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Renames each key as prefix + key + hex mix, as in tagEntries, with t1 folding in the highest
     * set bit of the key's hashCode.
     */
    public Map<String, String> keyEntries(Map<String, String> m, String prefix) {
        int state = this.key;
        int reversed = Integer.reverseBytes(state);
        int t1 = 890047056;
        int t2 = reversed ^ 0x350d0a50;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            t2 -= Integer.lowestOneBit(t2) ^ state ^ (state + state) * 665;
            if ((t1 + t1) * 837 != 27) {
                Integer.lowestOneBit(state);
                t1 = Integer.highestOneBit(h) ^ t2;
            } else {
                state += t1 - t1;
            }
            state = state ^ state ^ t2 - this.key;
            t1 ^= state + t1;
            int rounds = 3;
            do {
                int shift = t1 & 0x1f;
                // Three passes with rounds 3, 2, 1: t1 grows by its bit count and shifted self, or
                // is multiplied by rounds when the shifted value is not above it.
                if (t1 << shift > rounds) {
                    t1 += (Integer.bitCount(t1) ^ t2) + (t1 >>> shift);
                } else {
                    t1 *= rounds;
                }
            } while (--rounds > 0);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(t1, 27) + t2 ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Renames keys like tagEntries; state is reduced by itself shifted right by the key's hashCode
     * and then rescrambled twice against t1.
     */
    public Map<String, String> markEntries(Map<String, String> m, String prefix) {
        int state = this.key;
        int reversed = Integer.reverse(state);
        int t1 = 890047252;
        int t2 = reversed ^ 0x350d0b14;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int current = this.key;
            int t3 = t1 ^ (t1 + current) * 633 + state * t1;
            t1 = t3 + (state - t3) ^ (state ^ state) - Integer.rotateLeft(t2, current & 0x1f);
            state -= state >> (h & 0x1f);
            int rounds = 2;
            do {
                int t4 = state - ((t2 | h) ^ t2 & 0x29a);
                state = t4 - t4 * t1;
            } while (--rounds > 0);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(t1, 2) + t2 ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns running sums of up to 32 packed longs in which the low 32 bits of each increment are
     * the fixed literal and the high 32 bits come from state and t1.
     */
    public long[] accumulateLongs(int[] ints) {
        int state = this.key;
        int t1 = Integer.reverseBytes(state) ^ 0x350d0b03;
        int end = (ints == null) ? 0 : Math.min(ints.length, 32);
        long[] out = new long[end];
        long acc = 0L;
        for (int i = 0; i < end; i++) {
            int v = ints[i];
            t1 ^= t1 >>> (t1 & 0x1f);
            int rounds = 3;
            do {
                // The test depends only on state, so all three passes for an element take the same
                // branch.
                if (((0x350d0b03 | state) ^ 0x301) >= 890047235) {
                    t1 += (Integer.reverse(v) ^ t1) - Integer.rotateLeft(state, this.key & 0x1f);
                } else {
                    t1 ^= Integer.rotateRight(t1, state & 0x1f) ^ state * state;
                }
            } while (--rounds > 0);
            int t2 = state - (Integer.reverse(this.key) ^ t1 ^ (state ^ t1));
            state = t2 - this.key + (890047235 - t2);
            acc += (long) (Integer.rotateLeft(890047235, 31) ^ state ^ t1) << 32 ^ 890047235 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Derives an int from x and key through bit reversal, a branch on a rotated literal and an odd
     * multiplier applied to x plus that literal.
     */
    public int foldInt(int x) {
        int t1 = this.key ^ x;
        int t2 = Integer.reverse(t1) ^ 0x350d0a4c;
        int t3 = t1 - (((t1 | t1) ^ t1 & 0x3ac) + (t2 ^ t1));
        int t4;
        if (Integer.rotateRight(890047052, this.key & 0x1f) >= 13) {
            t3 = (t3 << (this.key & 0x1f)) + (0x350d0a4c ^ x);
            t4 = ((t2 | t3) ^ t2 & 0x2cd) - (t2 - t3);
        } else {
            int shifted = t3 + 890047052;
            t4 = shifted + shifted * 151 + t2;
        }
        int t5 = t3 + (x + 890047052) * 127;
        int t6 = t4 + (890047052 - t5);
        return Integer.rotateLeft(890047052, 8) - t6 ^ t5;
    }

    /**
     * Derives an int from x xor key with three passes that each mix t1 with t2, followed by a
     * shift, a rotation and a final 17-bit rotation.
     */
    public int twistInt(int x) {
        int t1 = x ^ this.key;
        int t2 = 0x350d0a96 ^ Integer.reverseBytes(t1);
        for (int j = 0; j < 3; j++) {
            t2 = t1 - t2 ^ (Integer.reverse(t1) ^ t2);
        }
        int t3 = t2 ^ (660 + t2) * 47 + (t1 >> (t2 & 0x1f));
        return t1 ^ Integer.rotateLeft(660 - ((t1 ^ t3) - Integer.rotateRight(t3, t1 & 0x1f)), 17) - t3;
    }

    /**
     * Folds up to 16 by 16 ints into one long like foldRows, with a four-way update chosen from
     * the low two bits of (state + t1) * 629.
     */
    public long mixRows(int[][] rows) {
        int state = this.key;
        int reversed = Integer.reverseBytes(state);
        int t1 = 890046774;
        int t2 = reversed ^ 0x350d0936;
        int rows_len = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rows_len; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = rows[r][c];
                    int t3 = t2 ^ (Integer.bitCount(t1) ^ t2) + t1 * t1;
                    int pick = (state + t1) * 629 & 3;
                    if (pick == 0) {
                        t3 -= t3 - this.key;
                    } else if (pick == 1) {
                        t3 += Integer.lowestOneBit(state) ^ state;
                    } else if (pick == 2) {
                        t1 = t1 * this.key + (state + v);
                    } else if (pick == 3) {
                        t1 = (t3 << (t1 & 0x1f)) + (Integer.bitCount(this.key) ^ t3);
                    } else {
                        t1 = t1 & 0xcb ^ (this.key | t1);
                    }
                    t2 = t3 - t3 * v;
                    t1 += ((t1 | t2) ^ t1 & 0x7b) + (t2 << (v & 0x1f));
                }
            }
        }
        // Packs the rotated mix into the high word and t1 masked to 32 bits into the low word.
        return (long) (Integer.rotateLeft(t1, 9) - t2 ^ state) << 32 ^ t1 & 0xffffffffL;
    }

    /**
     * Same pattern as combineLong: two positive longs built from |a|, |b| and low bytes of mixed
     * values go through Euclid's algorithm, and the gcd is xored with a mask.
     */
    public long pairLong(int a, int b) {
        int t1 = a ^ b ^ this.key;
        int reversed = Integer.reverse(t1);
        int t2 = 890047385;
        int t3 = reversed ^ 0x350d0b99;
        for (int j = 0; j < 2; j++) {
            int current = this.key;
            t2 -= (t3 ^ current) - (current ^ t2);
        }
        int t4 = t1 + Integer.rotateRight(t1, this.key & 0x1f);
        int t5 = t4 + (t2 + t4);
        int t6 = (t5 - Integer.rotateLeft(t5, a & 0x1f) ^ (Integer.highestOneBit(a) ^ t2))
                + ((Integer.bitCount(t3) ^ t3) - ((t2 | a) ^ t2 & 0x247));
        // Each operand is at least 1, so the modulo in the loop never sees a zero divisor; for
        // example a = 0 with a low byte of 0 gives x = 1.
        long x = Math.abs((long) a) + (t6 & 0xff) + 1L;
        long y = Math.abs((long) b) + (t2 & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (t6 ^ Integer.rotateLeft(t2, 29) ^ t3);
            }
            y = prev % x;
        }
    }

    /**
     * Like findIndex with a different mix: returns the last index among the first 32 whose mixed
     * value equals target, or -1.
     */
    public int locateIndex(int[] ints, int target) {
        int t1 = this.key ^ target;
        int reversed = Integer.reverse(t1);
        int t2 = 890047020;
        int t3 = reversed ^ 0x350d0a2c;
        int end = (ints == null) ? 0 : Math.min(ints.length, 32);
        int found = -1;
        for (int i = 0; i < end; i++) {
            int v = ints[i];
            t2 = (t2 | t3) ^ t3 & 0x3ad;
            int rounds = 3;
            do {
                t2 ^= (t2 | v) ^ t2 & 0x109;
                t3 ^= t3 - t3;
            } while (--rounds > 0);
            int t4 = t1 ^ t3;
            t3 += this.key + t2;
            for (int next = 3; next >= 0; next--) {
                t3 ^= Integer.reverseBytes(v) ^ t2;
                t4 -= (t3 + next) * 251 ^ (Integer.highestOneBit(t4) ^ t4);
            }
            int t5 = t4 ^ v;
            t1 = t5 ^ (t5 + t2) * 743;
            if ((Integer.rotateLeft(t2, 10) ^ t1 ^ t3) == target) found = i;
        }
        return found;
    }

    /**
     * Same gcd-and-mask pattern as combineLong, except that y adds a fixed 160 to |b| instead of a
     * mixed byte.
     */
    public long blendLong(int a, int b) {
        int t1 = a ^ b ^ this.key;
        int t2 = Integer.bitCount(t1) ^ 0x350d0b9f;
        Integer.bitCount(t1);
        Integer.rotateLeft(890047391, this.key & 0x1f);
        for (int j = 0; j < 2; j++) {
            t1 = (t1 ^ t2) + ((0x350d0b9f | t2) ^ 0x106);
        }
        int shift = a & 0x1f;
        Integer.rotateRight(t2, shift);
        int t3 = t1 * a;
        int t4 = t3 - (890047391 >> shift ^ (t1 ^ t3));
        long x = Math.abs((long) a) + (t1 & 0xff) + 1L;
        // 159 + 1 makes y = |b| + 160, so y is never below 160.
        long y = Math.abs((long) b) + 159 + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (t1 ^ Integer.rotateLeft(890047391, 23) - t4);
            }
            y = prev % x;
        }
    }

    /**
     * Spreads the first 64 chars of s over four buckets, adding 1 to 4 per char; the char values
     * do not enter the mix, so results depend only on the length and key.
     */
    public int[] bucketQuarters(String s) {
        int state = this.key;
        int reversed = Integer.reverse(state);
        int t1 = 890046946;
        int t2 = reversed ^ 0x350d09e2;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            int t3 = t1 - ((state | t2) ^ state & 0x2d0);
            t1 = t3 + t3;
            for (int j = 0; j < 2; j++) {
                state -= (Integer.lowestOneBit(t2) ^ state) + Integer.rotateRight(t2, t1 & 0x1f);
                t1 += (t1 ^ j) - Integer.rotateLeft(state, state & 0x1f);
            }
            int t4 = state ^ (t2 >>> (t2 & 0x1f)) + (t1 ^ t2);
            int current = this.key;
            state = (t1 + t1) * 117 - (t2 << (t4 - (t4 * current - (t2 - current)) & 0x1f));
            // The sign is cleared before % 4 so the index stays in 0..3.
            buckets[((Integer.rotateLeft(t1, 13) ^ state ^ t2) & 0x7fffffff) % 4] += (t2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps up to 32 bytes with three conditional passes and two accumulating passes per byte; only
     * the low 8 bits of the final xor are kept.
     */
    public byte[] shuffleBytes(byte[] bytes, int mixval) {
        int t1 = mixval ^ this.key;
        int reversed = Integer.reverseBytes(t1);
        int t2 = 890047227;
        int t3 = reversed ^ 0x350d0afb;
        int end = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[end];
        for (int i = 0; i < end; i++) {
            byte v0 = bytes[i];
            int t4 = t1 + (t1 >> (t3 & 0x1f));
            t3 += t2 - t4 ^ t2 + t3;
            int rounds = 3;
            do {
                if (Integer.rotateRight(t4, t2 & 0x1f) != t2) {
                    t3 -= (t2 + t2) * 487 - (t2 >>> (v0 & 0x1f));
                } else {
                    t4 -= t4 + rounds - Integer.rotateLeft(t3, t4 & 0x1f);
                }
            } while (--rounds > 0);
            t1 = t4 - (t4 - t4);
            for (int j = 0; j < 2; j++) {
                t2 += t3 >>> (t1 & 0x1f);
                t1 ^= t1 ^ t2;
            }
            out[i] = (byte) (Integer.rotateLeft(t2, 24) ^ t1 ^ t3);
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 ints into one long with a per-cell update that byte-reverses each value
     * and branches on whether t1 ^ t2 is below 9.
     */
    public long reduceRows(int[][] rows) {
        int state = this.key;
        int bitCount = Integer.bitCount(state);
        int t1 = 890047261;
        int t2 = bitCount ^ 0x350d0b1d;
        int rows_len = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rows_len; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = rows[r][c];
                    int t3 = state + (Integer.reverseBytes(v) ^ t1);
                    for (int rounds = 2; rounds > 0; rounds--) {
                        if ((t1 ^ t2) < 9) {
                            t3 ^= (Integer.reverseBytes(v) ^ t1) - (t1 - this.key);
                        } else {
                            int t4 = t3 + t1;
                            t2 = t4 * 303 ^ t4 * 809;
                        }
                    }
                    state = t3 + ((v + t1) * 687 ^ (t1 ^ t3));
                    t1 -= (t1 ^ t2) + (t2 + t1);
                    int t5 = t2 ^ this.key ^ (state ^ state);
                    t2 = t5 ^ state * t5;
                    Integer.lowestOneBit(state);
                    for (int j = 0; j < 2; j++) {
                        t1 -= t1 * t1 - Integer.rotateRight(t2, state & 0x1f);
                    }
                }
            }
        }
        // The final packing puts the rotated mix in the high word and t1 in the low word, the same
        // layout as foldRows and mixRows.
        return (long) (Integer.rotateLeft(t1, 16) + t2 ^ state) << 32 ^ t1 & 0xffffffffL;
    }
}
