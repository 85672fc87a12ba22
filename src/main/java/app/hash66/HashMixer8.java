/*
 * A set of independent deterministic routines that mix strings, int, long, double and byte arrays,
 * maps and int pairs with the shared int field state, using rounds of 32-bit arithmetic, masks,
 * shifts, rotations, byte and bit reversals and bit counts. Each routine seeds a few local
 * registers from state and a fixed constant, walks its input element by element while carrying
 * those registers forward, and builds a fresh result. Each element's result therefore depends on
 * every element processed before it. Most routines cap their input at 16, 32 or 64 elements and
 * treat a null input as empty. None of the routines assigns state or seed, so calls can run in any
 * order and repeat with equal results while state is unchanged. All int arithmetic wraps silently,
 * and every shift or rotate distance is masked with 0x1f to the range 0..31.
 */
package app.hash66;

import app.hash128.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic mixing routines whose results depend on {@link #state}. */
public final class HashMixer8 {
    /**
     * Every routine reads this value, several both once into a local and again inside their loops,
     * so changing it changes every later result; being public and non-final, any caller can
     * reassign it between calls.
     */
    public int state = 3808;
    /**
     * Assigned once by the no-arg constructor and final afterwards.
     */
    public final long seed;

    /**
     * Only seed is assigned here; state keeps its field initializer.
     */
    public HashMixer8() {
        seed = 188539261L;
    }

    /**
     * Returns a new insertion-ordered map whose keys are prefix, then the original key, then a
     * lowercase hex suffix mixed from the key's hashCode and from registers carried over from
     * earlier entries, so the suffix for a key depends on its position in the iteration order.
     * Values are converted with String.valueOf, so a null value becomes the text "null". If two
     * entries end up with the same new key, the later one in iteration order replaces the earlier.
     * A null map gives an empty map, and a null prefix is treated as "".
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int reverse = Integer.reverse(state);
        int h0 = 188539714;
        int h1 = reverse ^ 0xb3ce342;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf on the Object overload turns a null key into "null" rather than
            // throwing, so hashCode below is safe to call.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int t1 = state * h0;
            // The do-while body runs exactly twice, with rounds equal to 2 and then 1, and rounds
            // feeds into the h0 update.
            int rounds = 2;
            do {
                // In Java, & binds tighter than ^, which binds tighter than |, and + binds tighter
                // than all three, so this reads ((t1 & 0x184) ^ (t1 | h0)) + rotateLeft(h0,
                // hashCode & 0x1f); the same precedence applies to every mixed expression in the
                // class.
                t1 = (t1 & 0x184 ^ (t1 | h0)) + Integer.rotateLeft(h0, hashCode & 0x1f);
                h0 ^= (h1 | h1) ^ h1 & 0x332 ^ ((h0 | rounds) ^ h0 & 0x384);
            } while (--rounds > 0);
            int t2 = h1 - (h1 * h1 + Integer.rotateRight(h0, t1 & 0x1f));
            int t3 = t2 ^ state * t2 ^ ((hashCode | t1) ^ t1 & 0x2f5);
            h1 = t3 ^ Integer.rotateRight(t3, t3 & 0x1f) + (t3 - state);
            // toHexString prints the int as unsigned lowercase hex without leading zeros, so the
            // suffix is 1 to 8 characters; for example a mixed value of -1 gives "ffffffff" and 10
            // gives "a".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h0, 1) + h1 ^ t1), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * The result depends on Hasher.scrambleInt of value and on state; a new Hasher is made on every call.
     */
    public int scramble(int value) {
        int mixed = new Hasher().scrambleInt(value);
        int t1 = state ^ mixed;
        int t2 = Integer.reverseBytes(t1) ^ 0xb3ce2c8;
        int t3 = t1 - ((0xb3ce2c8 | state) ^ 8);
        // t4 is zero here, so the test below picks a branch by the sign of the wrapped int product
        // (mixed + t2) * 307: zero or positive takes the first branch, negative the second.
        int t4 = t2 - t2;
        if ((mixed + t2) * 307 >= t4) {
            // The shift distance is the low five bits of t2, so bits shifted past position 31 are
            // lost.
            int t5 = t2 << (t2 & 0x1f);
            t4 = (t5 + t2) * 653 + t2 * t3 + t5;
        } else {
            // With t4 still zero this reduces to t2 = t3 * 43; for example t3 = 2 gives t2 = 86.
            t2 = (t4 + t3) * 43 ^ t4 + t4;
        }
        // In the else path t4 is zero, so the rotated term is rotateLeft(-t2, 20).
        return Integer.rotateLeft(t4 - (t2 + t4), 20) ^ t3 ^ t2;
    }

    /**
     * Returns a new array holding the first min(length, 32) inputs, each multiplied by a mixed
     * factor in 1..128 and divided by |h1| + 1; further elements are dropped and null gives an
     * empty array. Registers carry across elements, so each scale factor depends on all earlier
     * values.
     */
    public double[] normalizeDoubles(double[] values) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int h0 = 188539932;
        int h1 = reverseBytes ^ 0xb3ce41c;
        int len;
        if (values == null) {
            len = 0;
        } else {
            // The 32-element cap also bounds the work per call.
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];
        for (int k = 0; k < len; k++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern; for 1.0, whose
            // pattern is 0x3FF0000000000000, bits is 0, so values differing only in their high
            // word feed the same bits.
            int bits = (int) Double.doubleToLongBits(values[k]);
            int t1 = st ^ h0 * h1 - Integer.rotateRight(st, h0 & 0x1f);
            for (int r = 0; r < 2; r++) {
                h0 += h1 * t1;
                t1 += t1 * t1;
            }
            st = h0 - t1 ^ h0 + bits;
            int t2 = ((h1 | bits) ^ h1 & 0x29d) - (h1 & 0xee ^ (h1 | st));
            int t3 = (t2 | state) ^ t2 & 0x2fe;
            // branch takes values 0..3 from the low two bits of the product, and values 2 and 3
            // share the (t2 + t3) * 607 path.
            int branch = t3 * st & 3;
            if (branch != 0) {
                if (branch != 1) {
                    h1 = (t2 + t3) * 607;
                } else {
                    h1 = t3 - state + ((state | t2) ^ t2 & 0x1d0);
                }
            } else {
                h1 = t2 - ((bits + t3) * 849 - (t3 - state));
            }
            // The arithmetic shift copies the sign bit, so a negative h1 yields a negative h0.
            h0 = h1 >> (t3 & 0x1f);
            // The int is widened to double before Math.abs, so Integer.MIN_VALUE gives
            // 2147483648.0 and the divisor is always at least 1.0. The product is formed before
            // the division, so the sign of each input is kept, 0.0 stays 0.0, NaN stays NaN, and a
            // value near Double.MAX_VALUE can become infinite even when the divisor is large.
            out[k] = values[k] * (((Integer.rotateLeft(h0, 18) + h1 ^ st) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
        }
        return out;
    }

    /**
     * Mixes x, y and state into two offsets, adds them to |x| and |y|, runs Euclid's algorithm on
     * the two sums, and returns their greatest common divisor XORed with a mixed int. Because both
     * sums are at least 1, the loop ends after a bounded number of steps and never divides by
     * zero.
     */
    public long gcdMix(int x, int y) {
        int t0 = x ^ y ^ state;
        int reverseBytes = Integer.reverseBytes(t0);
        int h0 = 188540223;
        int h1 = reverseBytes ^ 0xb3ce53f;
        // Each of the three rounds rebuilds h0 from state, t0 and the latest h1, so only the final
        // round's h0 is carried forward.
        for (int r = 0; r < 3; r++) {
            h1 ^= Integer.lowestOneBit(x) ^ t0 ^ (h1 + h1) * 755;
            h0 = (state + t0) * 441 ^ t0 + h1;
        }
        Integer.rotateLeft(h0, state & 0x1f);
        for (int r = 0; r < 4; r++) {
            // h1 ^ lowestOneBit(h1) is h1 with its lowest set bit cleared (0 stays 0), and that
            // value is added back to h1 in each of the four rounds.
            h1 += Integer.lowestOneBit(h1) ^ h1;
        }
        int t1 = t0 + ((h0 | h1) ^ h0 & 0x24b);
        int t2 = h1 ^ h0 - h0 + Integer.rotateLeft(t1, t1 & 0x1f);
        int t3 = t2 - ((t1 | t2) ^ t1 & 0x28d);
        int t4 = t3 ^ h0 - t1 - h0 * t3;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648; the
        // added offset is 1..256, so g is in 1..2147483904.
        long g = Math.abs((long) x) + (t1 & 0xff) + 1L;
        // Traced example: if x and y are 0 and the offsets are 4 and 6, the loop steps to (6, 4),
        // then (4, 2), then (2, 0), and returns 2 XOR the mixed value.
        long m = Math.abs((long) y) + (h0 & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = g;
            g = m;
            if (g == 0L) {
                // prev is a long, so the int on the right is sign-extended; a negative mixed value
                // sets all 32 upper bits of the result.
                return prev ^ (t1 ^ Integer.rotateLeft(h0, 31) + t4);
            }
            m = prev % g;
        }
    }

    /**
     * Returns an int hash of the first 64 characters of s, read from the last of them back to the
     * first, combined with salt and state; characters after index 63 are ignored. A null or empty
     * string skips the loop, so the result comes only from the seeded registers, with h0 = salt ^
     * state.
     */
    public int foldString(String s, int salt) {
        int h0 = salt ^ state;
        int reverseBytes = Integer.reverseBytes(h0);
        int h1 = 188539421;
        int h2 = reverseBytes ^ 0xb3ce21d;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        // Reading index len - 1 - k walks the capped prefix backwards, so "ab" and "ba" feed
        // characters in opposite orders.
        for (int k = 0; k < len; k++) {
            char c = s.charAt(len - 1 - k);
            int t1 = h0 + (h1 * state ^ c ^ h2 + h2);
            // t1 ^ lowestOneBit(t1) clears the lowest set bit; for example t1 = 12 (binary 1100)
            // gives 8.
            h1 = Integer.lowestOneBit(t1) ^ t1;
            h0 = t1 - ((state | h1) ^ h1 & 0x19c ^ t1 - c) ^ ((h1 | c) ^ h1 & 0x6a) + (c ^ h2);
            // Three fixed rounds per character that fold h1 and h2 into h0 without changing them.
            for (int r = 0; r < 3; r++) {
                int t2 = h0 * h1;
                h0 = t2 - (((t2 | h2) ^ t2 & 0x252) + h1 * h1);
            }
        }
        return Integer.rotateLeft(h1, 12) + h2 ^ h0;
    }

    /**
     * Returns a 16-slot histogram: each of the first 64 characters, taken from last to first, adds
     * 1..4 to one slot, so the slot total lies between len and 4 * len. A null or empty string
     * yields all zeros.
     */
    public int[] bucketCountsReversed(String s) {
        int st = this.state;
        Integer.reverseBytes(st);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] out = new int[16];
        int h0 = 188539649;
        for (int k = 0; k < len; k++) {
            char c = s.charAt(len - 1 - k);
            // Precedence makes this st ^ (h0 << (c & 0x1f)), so only the low five bits of the
            // character set the shift.
            int t1 = st ^ h0 << (c & 0x1f);
            st = t1 - ((h0 << (t1 & 0x1f)) + (state + t1));
            int t2 = st + st ^ (Integer.highestOneBit(h0) ^ h0);
            // The do-while runs three times with rounds equal to 3, 2 and 1, which also serve as
            // the unsigned shift distances on t2.
            int rounds = 3;
            do {
                st += st + h0;
                t2 ^= (t2 >>> (rounds & 0x1f)) - (h0 - t2);
            } while (--rounds > 0);
            for (int r = 0; r < 3; r++) {
                // A signed comparison on wrapped values, so a large negative st still takes the
                // rotate branch.
                if (st - r <= 14) {
                    st = Integer.rotateRight(st, state & 0x1f) + (st - c);
                } else {
                    h0 ^= Integer.rotateLeft(t2, t2 & 0x1f) + ((st | h0) ^ st & 0x3b1);
                }
            }
            // Masking with 0x7fffffff clears the sign bit before the remainder, keeping the slot
            // in 0..15; for example a mixed value of -1 becomes 0x7fffffff, and 0x7fffffff % 16 =
            // 15. (t2 & 3) + 1 gives the 1..4 increment.
            out[((Integer.rotateLeft(h0, 2) ^ st ^ t2) & 0x7fffffff) % 16] += (t2 & 3) + 1;
        }
        return out;
    }

    /**
     * Like foldString but reads the capped prefix from first to last and seeds h2 from the
     * bit-reversed salt ^ state instead of its byte-reversal.
     */
    public int foldString2(String s, int salt) {
        int h0 = salt ^ this.state;
        int reverse = Integer.reverse(h0);
        int h1 = 188539660;
        int h2 = reverse ^ 0xb3ce30c;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int k = 0; k < len; k++) {
            char c = s.charAt(k);
            int t1 = h0 + (h0 + h1 - (h0 + h2) * 501);
            int t2;
            // The product wraps, so this signed test can hold for ordinary characters whenever (h2
            // + c) * 581 overflows to a value below c.
            if ((h2 + c) * 581 < c) {
                // This change to h2 reaches only the h0 update below, because h2 is reassigned to
                // state * t2 afterwards in every iteration.
                h2 -= h1 ^ state;
                t2 = h1 - (h1 + state + (h1 >>> (state & 0x1f)));
            } else {
                t2 = h1 - (Integer.rotateLeft(h2, h1 & 0x1f) - (state ^ h1));
            }
            h0 = t1 + (h2 ^ t2 ^ ((t1 | h2) ^ t1 & 0x2eb));
            h2 = state * t2;
            h1 = (h0 | c) ^ h0 & 0x27b;
        }
        return Integer.rotateLeft(h1, 17) ^ h0 ^ h2;
    }

    /**
     * Scrambles value with state without any Hasher, in a fixed four-round loop whose branch in
     * each round depends on the current t2.
     */
    public int scramble2(int value) {
        int t1 = state ^ value;
        int t2 = Integer.reverseBytes(t1) ^ 0xb3ce465;
        int t3 = t2 + value + (t1 + t1) * 863;
        int t4 = 188540005 - (state ^ t2 ^ ((t2 | t2) ^ t2 & 0xa3));
        // t4 - t4 is zero, so t5 = 2 * t4 - t3 in wrapping arithmetic; for example t4 = 10 and t3
        // = 3 give 17.
        int t5 = t4 - (t3 - t4 + (t4 - t4));
        int rounds = 4;
        do {
            // Compares the rotated t2 as a signed int against the round counter 4..1, so any
            // negative rotation takes the first branch.
            if (Integer.rotateRight(t2, t2 & 0x1f) <= rounds) {
                t2 -= t3 - value;
            } else {
                t3 ^= t2 + t5;
            }
        } while (--rounds > 0);
        return Integer.rotateLeft(t5, 31) + t2 ^ t3;
    }

    /**
     * Same contract as normalizeDoubles: first min(length, 32) values, each times a factor in
     * 1..128 over |h1| + 1. h1 is seeded from the bit count of state (0..32), so every state with
     * the same count starts h1 the same and differs only through st and state itself.
     */
    public double[] weightDoubles(double[] values) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int h0 = 188539367;
        int h1 = bitCount ^ 0xb3ce1e7;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];
        for (int k = 0; k < len; k++) {
            int bits = (int) Double.doubleToLongBits(values[k]);
            int t1 = h0 - (h1 + h0) * 385 ^ (Integer.reverseBytes(state) ^ st);
            // An unsigned shift by h1 & 0x1f, so st's sign bit is never copied into the added
            // term.
            st ^= (st >>> (h1 & 0x1f)) + (h1 + state);
            h1 += (t1 + st) * 499;
            h0 = t1 ^ (st << (bits & 0x1f)) - (state + t1);
            // Two rounds; st is reduced by h0 ^ h1 in each round where that value differs from st.
            for (int r = 0; r < 2; r++) {
                int t2 = h0 ^ h1;
                if (t2 == st) {
                    h0 -= h1 - h1 + (h0 - h0);
                } else {
                    st -= t2;
                }
            }
            // As in normalizeDoubles, the divisor is at least 1.0 and the product comes before the
            // division.
            out[k] = values[k] * (((Integer.rotateLeft(h0, 22) + h1 ^ st) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
        }
        return out;
    }

    /**
     * Folds the first 32 longs into one long hash, high word mixed from all registers and low word
     * equal to the final h0; a null or empty array returns a value derived only from state and the
     * seed constants.
     */
    public long foldLongs(long[] values) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int h0 = 188540077;
        int h1 = bitCount ^ 0xb3ce4ad;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int k = 0; k < len; k++) {
            long v = values[k];
            // XOR of the high and low 32-bit halves, truncated to int; for example
            // 0x0000000100000002 folds to 1 ^ 2 = 3.
            int folded = (int) (v ^ v >>> 32);
            int t1 = h1 + (st - st + ((h0 | st) ^ h0 & 0x227));
            // branch is 0..3; branch 3 resets t1 from the bit-reversed st and leaves t2 at zero,
            // so t1 is unchanged by the subtraction below.
            int branch = (Integer.lowestOneBit(st) ^ h0) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int t2;
                    if (branch != 2) {
                        t1 = Integer.reverse(st) ^ h0;
                        t2 = st ^ st;
                    } else {
                        t2 = st + h0 - (h0 - folded);
                    }
                    t1 -= t2;
                } else {
                    h0 ^= t1;
                }
            } else {
                st -= (h0 >> (h0 & 0x1f)) - (t1 + t1);
            }
            int t3 = h0 - ((h0 + h0) * 387 - (h0 + st) * 433);
            // The same shift is reused in the four rounds below, so one element's t1 sets both the
            // shift and the rotation distance.
            int shift = t1 & 0x1f;
            h0 = t3 - (t3 << shift ^ t3 - folded);
            int t4 = t1 - t1;
            Integer.rotateLeft(t1, folded & 0x1f);
            for (int r = 0; r < 4; r++) {
                h0 ^= (h0 + h0) * 519 + Integer.rotateLeft(h0, shift);
            }
            // t4 is zero, so h1 becomes t1 rotated by the low five bits of state.
            h1 = Integer.rotateLeft(t1, state & 0x1f) ^ t4;
            st -= h0;
        }
        // Shift binds tighter than ^, so the high word is ((rotateLeft(h0, 12) + h1) ^ st) << 32;
        // the & 0xffffffffL mask zero-extends h0, keeping a negative h0 from filling the high word
        // with ones.
        return (long) (Integer.rotateLeft(h0, 12) + h1 ^ st) << 32 ^ h0 & 0xffffffffL;
    }

    /**
     * Returns one mixed int per input, up to 32 outputs; h0 absorbs each value and carries
     * forward, so changing one element changes its own output and every later one.
     */
    public int[] mixInts(int[] values) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int h0 = 188540204;
        int h1 = reverseBytes ^ 0xb3ce52c;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int k = 0; k < len; k++) {
            h0 = (h0 ^ values[k]) - (h1 - st);
            st = h0 + h1;
            Integer.reverseBytes(h0);
            for (int r = 0; r < 3; r++) {
                // Three rounds of squaring and an unsigned shift; the shift distance comes from
                // h0, so the new element reaches h1 through h0.
                h1 ^= h1 * h1 - (h1 >>> (h0 & 0x1f));
            }
            // st - st is zero, so this doubles h1 in wrapping arithmetic.
            h1 = h1 + h1 + (st - st);
            out[k] = Integer.rotateLeft(h0, 10) ^ st ^ h1;
        }
        return out;
    }

    /**
     * out[k] holds the running sum of the 64-bit words produced for elements 0..k, with long
     * addition wrapping on overflow; an empty or null input gives an empty array.
     */
    public long[] accumulateSums(int[] values) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int h0 = 188539515;
        int h1 = reverseBytes ^ 0xb3ce27b;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        long sum = 0L;
        for (int k = 0; k < len; k++) {
            int v = values[k];
            h1 ^= h1 + v;
            // h1 >> (state & 0x1f) is arithmetic and the later >>> is unsigned, so the sign bit is
            // copied in the first shift and zero-filled in the second.
            h0 = (h0 + (h1 >> (state & 0x1f) ^ h1 + v) >>> (h1 & 0x1f)) + (st + st);
            for (int r = 0; r < 3; r++) {
                if (Integer.rotateLeft(h0, h0 & 0x1f) < h1) {
                    // The two st terms cancel under XOR, so this sets st to reverseBytes(h0) ^
                    // rotateRight(st, v & 0x1f), using st's value from before the assignment.
                    st ^= Integer.reverseBytes(h0) ^ st ^ Integer.rotateRight(st, v & 0x1f);
                } else {
                    int t1 = h1 + h1;
                    st += t1 ^ t1;
                }
            }
            // High word from the rotated h0 ^ st ^ h1, low word from h0 zero-extended by the mask.
            sum += (long) (Integer.rotateLeft(h0, 15) ^ st ^ h1) << 32 ^ h0 & 0xffffffffL;
            out[k] = sum;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in their original order, into consecutive non-empty chunks
     * whose concatenation equals that prefix; a chunk ends after a character whenever the low bit
     * of the mixed value is zero. A null or empty string gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int h0 = 188539895;
        int h1 = bitCount ^ 0xb3ce3f7;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int k = 0; k < len; k++) {
            char c = s.charAt(k);
            int t1 = h0 + ((st | h1) ^ st & 0x22a);
            for (int r = 0; r < 2; r++) {
                // Signed comparison of a shifted st against the round index 0 or 1; a negative
                // shifted value takes the else path.
                if (st << (t1 & 0x1f) > r) {
                    st -= (st + h1) * 741;
                } else {
                    st ^= h1 ^ h1;
                }
            }
            h1 -= t1 - c ^ t1 + t1;
            int t2 = h1 | st;
            // branch is 0..3 and selects which register the character perturbs this step.
            int branch = (h1 & 0xd3 ^ t2) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            h1 += ((h1 | h1) ^ h1 & 0x23b) + (t1 ^ c);
                        } else {
                            st = st & 0x1d ^ t2;
                        }
                    } else {
                        t1 = (t1 + state) * 801;
                    }
                } else {
                    t1 ^= st;
                }
            } else {
                t1 ^= (h1 + t1) * 441;
            }
            st ^= (st + state) * 115;
            h0 = state * h1 - (t1 ^ h1);
            cur.append(c);
            // A chunk is emitted right after appending, so it is never empty; for example, if this
            // test held at every character, "abc" would split into "a", "b", "c".
            if (((Integer.rotateLeft(h0, 8) + h1 ^ st) & 1) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Emits the trailing characters that did not end with a break, so no input character is
        // lost.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Counts the first 32 words by key, where a key is the trimmed word followed by a hex tag from
     * "0" to "1f"; null words count under an empty word with hash 0. The tag depends on registers
     * carried from earlier words, so the same word at two positions can land under different keys,
     * and counts merge only when both word and tag match. Map iteration order is the order keys
     * first appear.
     */
    public Map<String, Integer> countTagged(String[] words) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int h0 = 188539541;
        int h1 = bitCount ^ 0xb3ce295;
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int k = 0; k < len; k++) {
            String word = words[k];
            int hash;
            if (word == null) {
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            int t1;
            // bitCount(state) is 0..32 and is XORed with the evolving h1, so the first branch is
            // taken only when that XOR, compared as a signed int, reaches 31.
            if ((Integer.bitCount(state) ^ h1) >= 31) {
                t1 = h0 ^ ((state | h0) ^ h0 & 0x35f);
                h1 += (st + hash) * 685 + Integer.rotateLeft(t1, h1 & 0x1f);
            } else {
                t1 = h0 + (h1 + hash) * 17;
            }
            int t2 = h1 + (h1 - t1);
            h1 = (t1 >> (st & 0x1f)) - (t2 - (t1 * t2 - Integer.rotateLeft(t1, t1 & 0x1f)) ^ st);
            h0 = t1 ^ state + st;
            for (int r = 0; r < 3; r++) {
                int t3 = h1 + (st - h0 - ((st | hash) ^ st & 0xf9));
                h1 = t3 ^ h0 - h0 + (st + t3);
            }
            // The & 0x1f mask limits the tag to 0..31, printed as one or two lowercase hex digits;
            // trimming happens before the tag is appended, so surrounding whitespace does not
            // affect the key.
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(h0, 23) - h1 ^ st) & 0x1f);
            Integer count = counts.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Returns min(64, max(0, count)) longs, so zero or negative counts give an empty list. count
     * is also mixed into h0, so two calls with different counts differ in every element, not only
     * in length.
     */
    public List<Long> generateLongs(int count) {
        int h0 = state ^ count;
        int reverseBytes = Integer.reverseBytes(h0);
        int h1 = 188539412;
        int h2 = reverseBytes ^ 0xb3ce214;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int k = 0; k < len; k++) {
            for (int r = 0; r < 3; r++) {
                h1 = h1 * h0 + (h0 + h2) * 931;
                h0 -= (h2 ^ h0) - (h0 ^ h1);
            }
            // The element index k enters here, so positions with identical register states still
            // diverge.
            h1 = Integer.rotateLeft((h1 ^ h0 + h2) - h0 * k, h0 & 0x1f) - (state + h0) * 737;
            // Packed like the other long results: high word from the rotated h1, h2 and h0, low
            // word h1 zero-extended.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h1, 2) + h2 ^ h0) << 32 ^ h1 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Same shape as gcdMix: derives two offsets, runs Euclid's algorithm on |x| plus one offset
     * and |y| plus the other (both at least 1), and returns the divisor XORed with a mixed int;
     * the registers here are set by straight-line code and one branch instead of loops.
     */
    public long gcdMix2(int x, int y) {
        int t0 = x ^ y ^ state;
        int bitCount = Integer.bitCount(t0);
        int h0 = 188539348;
        int h1 = bitCount ^ 0xb3ce1d4;
        int t1 = h1 - (Integer.rotateLeft(h1, 20) ^ ((h1 | 0xb3ce1d4) ^ h1 & 0x29e));
        int t2 = t0 + ((t0 | x) ^ t0 & 0x1b);
        if ((state ^ h0) >= t2) {
            // h0 - h0 is zero, so h0 becomes t1 - t2.
            h0 = h0 - h0 + (t1 - t2);
        } else {
            // This expands to h0 = -h0 - (reverse(t2) ^ t1) in wrapping arithmetic.
            h0 -= h0 + h0 + (Integer.reverse(t2) ^ t1);
        }
        int t3 = ((t1 | h0) ^ t1 & 0x151) + (t2 >> (h0 & 0x1f));
        int t4 = ((t3 | t3) ^ t3 & 0x393) - (state ^ t3) ^ t1;
        // As in gcdMix, widening before Math.abs and adding at least 1 keeps both values positive,
        // so the modulo never divides by zero.
        long g = Math.abs((long) x) + (t3 & 0xff) + 1L;
        long m = Math.abs((long) y) + (h0 & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = g;
            g = m;
            if (g == 0L) {
                return prev ^ (t3 ^ Integer.rotateLeft(h0, 22) - t4);
            }
            m = prev % g;
        }
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into one long; rows may have different lengths,
     * null rows are skipped without touching the registers, and each row is read from its last
     * capped element back to its first.
     */
    public long foldMatrix(int[][] rows) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int h0 = 188539838;
        int h1 = bitCount ^ 0xb3ce3be;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int k = 0; k < rowCount; k++) {
            int[] row = rows[k];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int j = 0; j < len; j++) {
                    // len - 1 - j walks the capped row backwards, so only the first 16 entries are
                    // read, in reverse.
                    int v = row[len - 1 - j];
                    int t1 = h1 + ((h1 | v) ^ h1 & 0x3e1);
                    // t1 - (t1 - st) equals st in wrapping arithmetic, so h1 takes st's current
                    // value and t1 only matters through the line above.
                    h1 = t1 - (t1 - st);
                    st += h0;
                    // Shifting left by 2 or more clears the two low bits, so branch is 0 for 30 of
                    // the 32 possible shift distances; branch 3 takes the same path as 2.
                    int branch = h0 << (st & 0x1f) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            h0 ^= state * h0;
                        } else {
                            h1 += Integer.reverse(v) ^ h1;
                        }
                    } else {
                        h0 -= v * h0;
                    }
                    h0 = h0 - ((Integer.highestOneBit(h0) ^ h1) - ((st | st) ^ st & 0x366))
                            ^ (st + h1) * 693 - Integer.rotateRight(h1, h1 & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(h0, 11) + h1 ^ st) << 32 ^ h0 & 0xffffffffL;
    }

    /**
     * out[k] is the running XOR of the 64-bit words produced for elements 0..k, so XORing two
     * adjacent outputs recovers a single element's word.
     */
    public long[] accumulateXor(int[] values) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int h0 = 188539279;
        int h1 = reverseBytes ^ 0xb3ce18f;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        long acc = 0L;
        for (int k = 0; k < len; k++) {
            int v = values[k];
            h0 += state * h1;
            int t1 = h1 + (h1 + v - ((st | v) ^ st & 0x35));
            Integer.lowestOneBit(h0);
            Integer.rotateLeft(t1, v & 0x1f);
            // Each round sets st to 2 * st + state, so after three rounds st equals 8 * st + 7 *
            // state in wrapping arithmetic.
            for (int r = 0; r < 3; r++) {
                st += state + st;
            }
            h1 = t1 + (state + st ^ (t1 + h0) * 903);
            acc ^= (long) (Integer.rotateLeft(h0, 16) - h1 ^ st) << 32 ^ h0 & 0xffffffffL;
            out[k] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into words while reading them from last to first, so every
     * word holds its characters in reverse and words come out from the end of the prefix
     * backwards; for example "abc" with no breaks gives ["cba"], and with a break after each
     * character gives ["c", "b", "a"].
     */
    public String[] splitWords(String s) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int h0 = 188540218;
        int h1 = bitCount ^ 0xb3ce53a;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int k = 0; k < len; k++) {
            char c = s.charAt(len - 1 - k);
            int t1 = (h0 & 0x16a ^ (h0 | h0)) - h1 * st;
            // bitCount(state) is fixed for the call, so this toggles the same bits of st on every
            // character.
            st ^= Integer.bitCount(state);
            int t2 = t1 - (((h1 | t1) ^ h1 & 0x171) - (h1 ^ t1));
            int t3 = h1 ^ (h1 - h1 ^ h1 * t2);
            if ((Integer.reverse(t2) ^ t3) != 1) {
                h0 = t2 + (t2 + t2) * 51;
            } else {
                h0 = t2 - t2 * t2;
            }
            if ((h0 ^ st) != h0) {
                int t4 = (h0 | st) ^ st & 0x226;
                h0 = t4 + (t4 ^ t3 ^ t3 >>> (state & 0x1f));
            } else {
                t3 ^= (st + st) * 895;
            }
            int t5 = h0 * st;
            h1 = (Integer.highestOneBit(t3) ^ st) + t5;
            cur.append(c);
            // A word ends when the low three bits of the mixed value are all zero.
            if (((Integer.rotateLeft(h0, 21) - h1 ^ st) & 7) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            words.add(cur.toString());
        }
        // Sizing the array to the list length returns exactly the collected words.
        return words.toArray(new String[words.size()]);
    }

    /**
     * Returns a 15-slot histogram, adding 1..4 per processed position; slot totals sum to between
     * len and 4 * len, and a null or empty string gives all zeros.
     */
    public int[] bucketCounts15(String s) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int h0 = 188539332;
        int h1 = reverseBytes ^ 0xb3ce1c4;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] out = new int[15];
        for (int k = 0; k < len; k++) {
            s.charAt(len - 1 - k);
            h0 += (Integer.lowestOneBit(state) ^ st) - (st >>> (h1 & 0x1f));
            // h1 - h1 is zero, so this multiplies h1 by st.
            h1 = (h1 - (h1 - h1)) * st;
            int t1 = st + ((st >> (h1 & 0x1f)) + (h1 - h0));
            int t2 = t1 ^ t1 * h0;
            int t3 = t2 + (Integer.reverse(state) ^ t2);
            st = t3 + (Integer.reverse(h1) ^ t3);
            // The sign mask keeps the remainder in 0..14.
            out[((Integer.rotateLeft(h0, 18) + h1 ^ st) & 0x7fffffff) % 15] += (h1 & 3) + 1;
        }
        return out;
    }

    /**
     * A 16-slot histogram over the first 64 characters read in their original order, adding (h1 &
     * 3) + 1 per character.
     */
    public int[] bucketCounts16(String s) {
        int st = this.state;
        int reverse = Integer.reverse(st);
        int h0 = 188539714;
        int h1 = reverse ^ 0xb3ce342;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] out = new int[16];
        for (int k = 0; k < len; k++) {
            char c = s.charAt(k);
            int t1 = h0 & 0x219 ^ (state | h0) ^ ((h1 | c) ^ h1 & 0x18);
            h1 += Integer.rotateRight(st, t1 & 0x1f);
            st -= t1 * c;
            h0 = t1 - ((Integer.lowestOneBit(state) ^ h1) - ((st | h1) ^ st & 0x2af));
            int shift = c & 0x1f;
            // An arithmetic shift by the character's low five bits; branch 0..3 picks one of four
            // updates of st or h1.
            int branch = st >> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        st -= branch != 3 ? (st + h0) * 867 : c * st;
                    } else {
                        st += h0 + st - (Integer.lowestOneBit(h1) ^ h0);
                    }
                } else {
                    st ^= (h0 >> (st & 0x1f)) + (c ^ h1);
                }
            } else {
                h1 -= (Integer.bitCount(h1) ^ st) - Integer.rotateRight(h1, shift);
            }
            for (int r = 0; r < 3; r++) {
                // The product wraps, so this signed test against 30 holds for every negative
                // product as well as small positive ones.
                if ((h0 + h1) * 269 < 30) {
                    h1 -= h0 - state;
                } else {
                    h1 ^= Integer.reverse(state) ^ h0;
                }
            }
            // Sign mask then % 16 keeps the slot in 0..15.
            out[((Integer.rotateLeft(h0, 3) - h1 ^ st) & 0x7fffffff) % 16] += (h1 & 3) + 1;
        }
        return out;
    }

    /**
     * Same contract as normalizeDoubles with h1 seeded from bitCount(state); up to 32 values, each
     * scaled by a factor in 1..128 over |h1| + 1.
     */
    public double[] scaleDoubles(double[] values) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int h0 = 188539337;
        int h1 = bitCount ^ 0xb3ce1c9;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];
        for (int k = 0; k < len; k++) {
            int bits = (int) Double.doubleToLongBits(values[k]);
            // Compares h1 XOR its bit reversal against 28 as a signed int; a negative XOR takes
            // the else path.
            if ((Integer.reverse(h1) ^ h1) > 28) {
                int t1 = st ^ Integer.rotateLeft(h1, bits & 0x1f) + (state + h0);
                st = t1 - ((Integer.lowestOneBit(bits) ^ h1) - Integer.rotateRight(t1, h0 & 0x1f));
            } else {
                h0 += h1 >>> (state & 0x1f) ^ h0 * st;
            }
            int t2 = h1 - (state + st);
            int t3 = Integer.lowestOneBit(h0) ^ st;
            int t4 = t2 + (t3 ^ (t2 + state) * 967);
            st ^= st - bits - (state + st) * 287;
            h0 = h0 + st - (h0 + bits) * 295;
            h1 = t4 - t4 * st;
            out[k] = values[k] * (((Integer.rotateLeft(h0, 29) + h1 ^ st) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters in order into non-empty chunks whose concatenation is the
     * prefix; a chunk ends when bits 0 and 2 of the mixed value are both zero.
     */
    public List<String> splitChunks2(String s) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int h0 = 188540141;
        int h1 = reverseBytes ^ 0xb3ce4ed;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int k = 0; k < len; k++) {
            char c = s.charAt(k);
            // The test r-- > 0 with r starting at 1 lets the body run once with r equal to 0.
            for (int r = 1; r-- > 0; ) {
                st = st - (Integer.lowestOneBit(h0) ^ h1) - (h1 + r) * 351;
            }
            int t1 = h0 + (Integer.reverse(h1) ^ h1);
            h1 += h1 * h1;
            // Subtraction binds tighter than &, so this is (st - h1) & 3, a value in 0..3 where 2
            // and 3 share a path.
            int branch = st - h1 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    st += Integer.rotateLeft(st, state & 0x1f) - (t1 + st);
                } else {
                    t1 = h1 << (state & 0x1f);
                }
            } else {
                st ^= t1 + c;
            }
            h0 = t1 ^ state * st;
            st ^= h0 ^ c;
            cur.append(c);
            if (((Integer.rotateLeft(h0, 21) + h1 ^ st) & 5) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Returns an int hash of the first 64 characters read from last to first, mixed with salt and
     * state; a null or empty string returns a value from the seeds alone.
     */
    public int foldString3(String s, int salt) {
        int h0 = salt ^ this.state;
        int bitCount = Integer.bitCount(h0);
        int h1 = 188539644;
        int h2 = bitCount ^ 0xb3ce2fc;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int k = 0; k < len; k++) {
            char c = s.charAt(len - 1 - k);
            int t1 = h1 - (h0 ^ state);
            int branch = h2 * t1 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            h2 -= t1 + h2 + ((h2 | h0) ^ h2 & 0x2d6);
                        } else {
                            t1 ^= (t1 << (h2 & 0x1f)) - (h2 + h0) * 193;
                        }
                    } else {
                        h0 -= (state | h2) ^ h2 & 0xa7 ^ h2 * h0;
                    }
                } else {
                    // reverseBytes moves the character's low byte into the top byte; for example
                    // 'A' (0x41) becomes 0x41000000.
                    h2 ^= Integer.reverseBytes(c);
                }
            } else {
                h0 = h0 & 0x329 ^ (h0 | c) ^ ((h0 | t1) ^ h0 & 0x58);
            }
            int t2 = h2 + (Integer.reverse(h2) ^ t1);
            h1 = t1 + (t2 - c + (t1 - state));
            h0 -= t2 * c - (c ^ h0);
            h2 = t2 ^ t2;
        }
        return Integer.rotateLeft(h1, 17) - h2 ^ h0;
    }

    /**
     * Same contract as countTagged: keys are the trimmed word plus a hex tag "0".."1f", null words
     * count under the tag alone, and iteration follows first appearance.
     */
    public Map<String, Integer> countTagged2(String[] words) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int h0 = 188539268;
        int h1 = bitCount ^ 0xb3ce184;
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int k = 0; k < len; k++) {
            String word = words[k];
            int hash = word == null ? 0 : word.hashCode();
            h1 -= Integer.reverseBytes(st) ^ st;
            // The low five bits of the word's hash set both the arithmetic shift of h0 here and
            // the left shift of t1 below.
            int shift = hash & 0x1f;
            int t1 = st + (h0 >> shift);
            for (int r = 0; r < 2; r++) {
                h0 ^= h1 >> (state & 0x1f);
            }
            h0 ^= (t1 >> (state & 0x1f)) + (t1 - state);
            st = t1 - (t1 << shift ^ h0 + t1);
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(h0, 28) + h1 ^ st) & 0x1f);
            Integer count = counts.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Returns the largest index k below min(length, 32) whose mixed value at that step equals
     * target, or -1 when none does or the array is null or empty. The comparison is against the
     * mixed value, not values[k], and target also seeds h0, so the same array can give different
     * indices for different targets.
     */
    public int findLastMatch(int[] values, int target) {
        int h0 = state ^ target;
        int reverse = Integer.reverse(h0);
        int h1 = 188539277;
        int h2 = reverse ^ 0xb3ce18d;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int k = 0; k < len; k++) {
            int v = values[k];
            // Rotating h0 by h2's low five bits and keeping two bits gives branch 0..3; branch 3
            // folds h2 * v into h0 instead of changing h2.
            int branch = Integer.rotateRight(h0, h2 & 0x1f) & 3;
            int t1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        h0 ^= h2 * v;
                    } else {
                        h0 = h0 - h1 - h0 * v;
                    }
                } else {
                    t1 = h2 ^ h0;
                    h2 += t1;
                }
            } else {
                t1 = (h0 | h0) ^ h0 & 0xbe;
                h2 += t1;
            }
            h1 ^= h2 * v + (Integer.reverse(h1) ^ h2);
            int t2;
            // In 32-bit arithmetic h2 + h2 equals h2 only when h2 is zero, so the else branch runs
            // exactly when h2 is 0.
            if (h2 + h2 != h2) {
                h1 += Integer.rotateLeft(h2, h1 & 0x1f) + (state + h0) * 39;
                int shift = h2 & 0x1f;
                t2 = h2 ^ (h2 >> shift ^ Integer.rotateLeft(h0, shift));
            } else {
                t2 = (Integer.lowestOneBit(state) ^ h0) + ((v | h1) ^ h1 & 0x1b3);
            }
            h2 = t2 + (h0 - h1);
            h0 = h1 - h1 + (h1 ^ h2);
            // Checked on every element without stopping early, so a later match overwrites an
            // earlier one.
            if ((Integer.rotateLeft(h1, 19) - h2 ^ h0) == target) {
                found = k;
            }
        }
        return found;
    }

    /**
     * Returns an int hash of the first 64 characters read from last to first, with h2 seeded from
     * the bit-reversed salt ^ state.
     */
    public int foldString4(String s, int salt) {
        int h0 = salt ^ this.state;
        int reverse = Integer.reverse(h0);
        int h1 = 188539628;
        int h2 = reverse ^ 0xb3ce2ec;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int k = 0; k < len; k++) {
            char c = s.charAt(len - 1 - k);
            // Runs once, with r equal to 0 in the body.
            for (int r = 1; r-- > 0; ) {
                // Tests whether h1 shifted left by the low five bits of state is non-zero.
                if (h1 << (state & 0x1f) != r) {
                    int rotateLeft = Integer.rotateLeft(h0, h2 & 0x1f);
                    h1 = h1 * state ^ rotateLeft;
                } else {
                    h0 ^= Integer.rotateRight(h2, h2 & 0x1f);
                }
            }
            int t1 = h0 + (((state | h2) ^ h2 & 0x3b) - (h0 + c) * 715);
            int t2 = t1 + (Integer.bitCount(h2) ^ t1 ^ t1 * t1);
            h2 = t2 - h1;
            // A signed test; when it holds, t2 is shifted unsigned by state's low five bits before
            // feeding h0.
            if (h1 + state >= 9) {
                t2 >>>= state & 0x1f;
            } else {
                h2 -= t2 + t2 - (Integer.bitCount(h2) ^ t2);
            }
            h0 = t2 ^ (h1 >> (c & 0x1f)) + (h1 - c);
            h1 -= h0;
        }
        return Integer.rotateLeft(h1, 14) + h2 ^ h0;
    }

    /**
     * Groups the first 32 values, read from last to first, into buckets 0..6 and stores v ^ h1
     * rather than v, so each list holds transformed values in reverse input order. The TreeMap
     * returns buckets in ascending key order, and buckets that received no value are absent.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int st = this.state;
        int reverse = Integer.reverse(st);
        int h0 = 188539532;
        int h1 = reverse ^ 0xb3ce28c;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int k = 0; k < len; k++) {
            int v = values[len - 1 - k];
            int t1 = Integer.highestOneBit(h1 ^ h1 * h0) ^ st;
            int t2 = t1 ^ Integer.rotateRight(t1, t1 & 0x1f);
            for (int r = 0; r < 4; r++) {
                h0 = h0 * v - Integer.rotateRight(st, st & 0x1f);
                st += t2 - t2 ^ (state ^ st);
            }
            // taps holds four values from this element's registers, and each one's low five bits
            // sets the rotate distance for one round of the loop below.
            int[] taps = {h0 + st, Integer.rotateLeft(t2, v & 0x1f), (h0 + v) * 959, state ^ st};
            for (int r = 0; r < 4; r++) {
                h0 -= Integer.rotateRight(st, taps[r] & 0x1f) ^ t2 + t2;
            }
            h1 = t2 ^ t2 * h0 + (h0 >>> (state & 0x1f));
            // The sign mask before % 7 keeps the bucket in 0..6.
            int bucket = ((Integer.rotateLeft(h0, 16) ^ st ^ h1) & 0x7fffffff) % 7;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(Integer.valueOf(v ^ h1));
        }
        return groups;
    }

    /**
     * out[k] is the running difference 0 minus the 64-bit words produced for elements 0..k, with
     * long subtraction wrapping; an empty or null input gives an empty array.
     */
    public long[] accumulateDifferences(int[] values) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int h0 = 188540078;
        int h1 = reverseBytes ^ 0xb3ce4ae;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        long acc = 0L;
        for (int k = 0; k < len; k++) {
            int v = values[k];
            // The first branch runs only when the rotated h0 equals the current value exactly.
            if (Integer.rotateRight(h0, h1 & 0x1f) == v) {
                st ^= (st + st) * 619 + ((st | h0) ^ st & 0x165);
                h1 = h0 - state;
            } else {
                st = Integer.rotateLeft(h1, state & 0x1f) ^ h0 * h1;
            }
            int shift = v & 0x1f;
            h0 ^= Integer.rotateRight(st, shift);
            int t1 = h1 - (st ^ v);
            int t2 = h0 + h0;
            int t3 = t1 + (st - t1 ^ t2 * 783);
            // branch 0..3 from the bit-reversed value XOR t3 chooses which register absorbs this
            // element.
            int branch = (Integer.reverse(v) ^ t3) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            h0 = Integer.highestOneBit(st) ^ t3;
                        } else {
                            st ^= Integer.rotateLeft(st, st & 0x1f) ^ t2 * 917;
                        }
                    } else {
                        t3 += (Integer.highestOneBit(state) ^ st) - Integer.rotateLeft(t3, shift);
                    }
                } else {
                    t3 -= (h0 | h0) ^ h0 & 0x111;
                }
            } else {
                st -= h0 + t3 + (st - state);
            }
            h1 = t3 - (Integer.rotateRight(h0, h0 & 0x1f) + (v + st));
            acc -= (long) (Integer.rotateLeft(h0, 25) ^ st ^ h1) << 32 ^ h0 & 0xffffffffL;
            out[k] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into reversed words; a word ends
     * whenever bit 2 of the mixed value is zero.
     */
    public String[] splitWords2(String s) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int h0 = 188539278;
        int h1 = reverseBytes ^ 0xb3ce18e;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int k = 0; k < len; k++) {
            char c = s.charAt(len - 1 - k);
            // branch 0..3 from the rotated st; branches 2 and 3 both set h1 from an arithmetic
            // shift of st.
            int branch = Integer.rotateLeft(st, st & 0x1f) & 3;
            int t1;
            if (branch != 0) {
                if (branch != 1) {
                    h1 = st >> (h1 & 0x1f);
                } else {
                    t1 = Integer.bitCount(state) ^ st ^ h1 >>> (state & 0x1f);
                    st -= t1;
                }
            } else {
                t1 = (st + h0) * 259 - (st ^ c);
                st -= t1;
            }
            st -= (h1 + st) * 493;
            h1 = Integer.rotateRight(h0, c & 0x1f) - (h0 - state);
            h0 -= Integer.rotateRight(h1, st & 0x1f);
            cur.append(c);
            if (((Integer.rotateLeft(h0, 28) + h1 ^ st) & 4) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            words.add(cur.toString());
        }
        return words.toArray(new String[words.size()]);
    }

    /**
     * Returns an int from salt, state and the capped prefix length of s, seeding h2 from the
     * byte-reversed salt ^ state.
     */
    public int foldString5(String s, int salt) {
        int h0 = salt ^ this.state;
        int reverseBytes = Integer.reverseBytes(h0);
        int h1 = 188539783;
        int h2 = reverseBytes ^ 0xb3ce387;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int k = 0; k < len; k++) {
            s.charAt(k);
            h2 = (h1 | state) ^ h1 & 0x324;
            h1 = h1 & 0x1d6 ^ (h1 | h0);
            Integer.bitCount(state);
            // Three rounds that fold h2 into h1 through subtraction and XOR.
            for (int r = 0; r < 3; r++) {
                h1 ^= h2 - h1;
            }
            h0 += Integer.lowestOneBit(state) ^ h1 ^ ((state | h1) ^ h1 & 0x79);
        }
        return Integer.rotateLeft(h1, 19) ^ h0 ^ h2;
    }

    /**
     * An 8-slot histogram over the first 64 characters read from last to first, adding (h1 & 3) +
     * 1 per character.
     */
    public int[] bucketCounts8(String s) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int h0 = 188539948;
        int h1 = reverseBytes ^ 0xb3ce42c;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] out = new int[8];
        for (int k = 0; k < len; k++) {
            char c = s.charAt(len - 1 - k);
            // reverseBytes places the character's low byte in the top byte before it is mixed with
            // st, h1 and h0.
            int t1 = st ^ (Integer.reverseBytes(c) ^ h1 ^ (st ^ h0));
            int t2 = t1 & 0x273 ^ (t1 | state) ^ (h1 ^ state);
            h1 -= h0 + h1 + (h0 + state);
            st = Integer.rotateRight(t2, state & 0x1f) ^ c + h0;
            if ((h1 ^ h1) > 1) {
                h0 += h1 >>> (st & 0x1f);
            } else {
                st -= (h1 + st) * 227;
            }
            // The sign mask then % 8 keeps the slot in 0..7.
            out[((Integer.rotateLeft(h0, 19) ^ st ^ h1) & 0x7fffffff) % 8] += (h1 & 3) + 1;
        }
        return out;
    }

    /**
     * Returns an int mixed from x, y and state in straight-line code. The low five bits of t0 both
     * shift the seed constant into h0 and set one rotation, so changing those bits of x ^ y ^
     * state changes h0 directly.
     */
    public int pairHash(int x, int y) {
        int[] taps = new int[2];
        int t0 = y ^ x ^ state;
        int h1 = Integer.bitCount(t0) ^ 0xb3ce492;
        int shift = t0 & 0x1f;
        // An unsigned shift, so h0 is the constant divided by 2 to the power shift, rounded down.
        int h0 = 188540050 >>> shift;
        taps[0] = Integer.highestOneBit(h0) ^ t0;
        taps[1] = Integer.highestOneBit(h0) ^ t0;
        // Two rounds that fold each taps entry into h1.
        for (int r = 0; r < 2; r++) {
            h1 ^= h0 - taps[r] ^ (t0 ^ h0);
        }
        int t1 = h1 ^ state + h1 - (Integer.reverseBytes(h0) ^ t0);
        int t2 = h0 - Integer.rotateRight(t0, shift);
        int t3;
        // bitCount(state) is 0..32 and is XORed with t1 before the exact equality test against t2.
        if ((Integer.bitCount(state) ^ t1) == t2) {
            t3 = t1 ^ Integer.rotateRight(t1, state & 0x1f);
            t2 -= t0 >>> (x & 0x1f);
        } else {
            t3 = t1 - (t0 + x);
        }
        int t4 = t2 - x;
        return Integer.reverseBytes(t4) ^ t3 ^ t0 ^ Integer.rotateLeft(t4, 14) + t3;
    }

    /**
     * A 10-slot histogram over the first 64 characters in their original order, adding (h1 & 3) +
     * 1 per character.
     */
    public int[] bucketCounts10(String s) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int h0 = 188540157;
        int h1 = bitCount ^ 0xb3ce4fd;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] out = new int[10];
        for (int k = 0; k < len; k++) {
            char c = s.charAt(k);
            for (int r = 0; r < 4; r++) {
                int t1 = Integer.reverseBytes(st) ^ h1;
                h0 = t1 + ((h1 | t1) ^ h1 & 0x316);
            }
            int t2 = h0 - (st - state + (h0 - c));
            // The wrapped product (state + st) * 161 picks which h1-derived term is subtracted
            // from t2.
            h0 = t2 - ((state + st) * 161 >= t2 ? h1 - h1 ^ h1 >>> (st & 0x1f) : h1 ^ 1);
            st += c ^ h1;
            h1 -= h0 ^ h0;
            // The sign mask then % 10 keeps the slot in 0..9.
            out[((Integer.rotateLeft(h0, 24) + h1 ^ st) & 0x7fffffff) % 10] += (h1 & 3) + 1;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into reversed non-empty chunks; a
     * chunk ends when the low bit of the mixed value is zero.
     */
    public List<String> splitChunks3(String s) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int h0 = 188539835;
        int h1 = reverseBytes ^ 0xb3ce3bb;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int k = 0; k < len; k++) {
            char c = s.charAt(len - 1 - k);
            for (int r = 0; r < 2; r++) {
                h1 -= (h0 + h1) * 431 + Integer.rotateRight(st, st & 0x1f);
                h0 ^= h1 * h0;
            }
            int t1 = st + (h0 << (h0 & 0x1f) ^ (Integer.lowestOneBit(h1) ^ st));
            h1 += h1 + t1;
            // An arithmetic shift whose distance is the low five bits of h0 + (h0 ^ h1), so a
            // negative h1 stays negative.
            h0 = h1 >> (h0 + (h0 ^ h1) & 0x1f);
            st = t1 - (h1 - t1);
            cur.append(c);
            if (((Integer.rotateLeft(h0, 8) ^ st ^ h1) & 1) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Splits the first 64 characters in their original order into non-empty chunks, ending a chunk
     * when bit 2 of the mixed value is zero.
     */
    public List<String> splitChunks4(String s) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int h0 = 188539438;
        int h1 = reverseBytes ^ 0xb3ce22e;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int k = 0; k < len; k++) {
            char c = s.charAt(k);
            int t1 = st - (h0 >> (h0 & 0x1f));
            // Holds when shifting h0 right by the character's low five bits leaves it unchanged,
            // for example a zero shift or h0 equal to 0.
            if (h0 >>> (c & 0x1f) == h0) {
                t1 = (h1 + c) * 973;
                h1 = (state | t1) ^ t1 & 0x22f;
            } else {
                h0 = h0 - h1 + (Integer.bitCount(c) ^ h0);
            }
            int t2 = t1 - ((t1 | h1) ^ t1 & 0x2d0);
            int shift = t2 & 0x1f;
            // A signed comparison of the rotated h1 against t2 chooses whether h0 or h1 is
            // updated.
            if (Integer.rotateLeft(h1, shift) < t2) {
                h0 += Integer.rotateRight(t2, state & 0x1f) + (h1 >>> shift);
            } else {
                h1 = (t2 | h0) ^ h0 & 0x289;
            }
            st = h0 ^ h0;
            cur.append(c);
            if (((Integer.rotateLeft(h0, 18) + h1 ^ st) & 4) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Returns a string of length min(s.length(), 64) in which every character lies between ' '
     * (32) and '_' (95), because the mixed value is masked to 0..63 and offset by 32; a null or
     * empty input gives "".
     */
    public String encode(String s) {
        int st = this.state;
        int reverse = Integer.reverse(st);
        int h0 = 188539870;
        int h1 = reverse ^ 0xb3ce3de;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int k = 0; k < len; k++) {
            s.charAt(k);
            // The two st terms cancel under XOR, so this sets st to h1.
            st ^= h1 ^ st;
            h0 += (h0 + st) * 533 + (h0 >>> (h0 & 0x1f));
            int shift = h0 & 0x1f;
            int t1 = st >> shift;
            int t2 = t1 - (Integer.rotateRight(h0, t1 & 0x1f) - (state + t1));
            for (int r = 0; r < 2; r++) {
                // st += t2 - st sets st to the current t2, so each round copies t2 into st before
                // t2 is updated.
                st += t2 - st;
                t2 += Integer.rotateLeft(h0, shift) - h0 * t2;
            }
            h1 = st >> (st & 0x1f);
            // printable characters from ' ' upward
            out.append((char) (((Integer.rotateLeft(h0, 22) ^ st ^ h1) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns a new array of min(length, 32) mixed bytes, each depending on its input byte, salt,
     * state and all earlier bytes; a null input gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int h0 = salt ^ this.state;
        int bitCount = Integer.bitCount(h0);
        int h1 = 188540173;
        int h2 = bitCount ^ 0xb3ce50d;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (int k = 0; k < len; k++) {
            // A Java byte is signed, so 0xFF enters the arithmetic below as -1, not 255.
            byte b = data[k];
            int t1 = h0 ^ (h0 + h0) * 95;
            int t2 = h1 - ((t1 ^ b) + (t1 ^ h1));
            h2 -= state;
            h0 = t2 * state;
            h1 = t2 + (Integer.rotateLeft(h2, state & 0x1f) - (t2 ^ b));
            // A signed test of the rotated h1 against 14 decides whether h1 or h2 absorbs this
            // byte.
            if (Integer.rotateLeft(h1, h2 & 0x1f) <= 14) {
                int t3 = h0 - h0 + state * h2 ^ h1;
                h1 = t3 ^ (h0 >> (h0 & 0x1f)) + h0 * t3;
            } else {
                h2 = h2 + h1 - (b + h2) ^ h2;
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[k] = (byte) (Integer.rotateLeft(h1, 16) ^ h0 ^ h2);
        }
        return out;
    }

    /**
     * Returns an int hash of the first 64 characters read from last to first, with h2 seeded from
     * the byte-reversed salt ^ state.
     */
    public int foldString6(String s, int salt) {
        int h0 = salt ^ state;
        int reverseBytes = Integer.reverseBytes(h0);
        int h1 = 188540025;
        int h2 = reverseBytes ^ 0xb3ce479;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int k = 0; k < len; k++) {
            char c = s.charAt(len - 1 - k);
            h0 -= h2 + c;
            h2 -= h1 - h1 ^ (h2 + h0) * 461;
            int t1 = h1 + state ^ (h1 + h1) * 971;
            // An exact equality between h2 shifted unsigned and h0 chooses the t1 update.
            if (h2 >>> (t1 & 0x1f) == h0) {
                t1 ^= t1 ^ c ^ t1 << (c & 0x1f);
            } else {
                t1 += h0;
            }
            // The product c * t1 wraps, so this signed comparison with h2 can go either way for
            // any character.
            if (c * t1 < h2) {
                h1 = t1 ^ Integer.rotateRight(h0, t1 & 0x1f);
                h2 -= h0 >>> (h2 & 0x1f);
            } else {
                h1 = t1 - ((t1 << (h2 & 0x1f)) + (h2 ^ h0));
            }
        }
        return Integer.rotateLeft(h1, 8) ^ h0 ^ h2;
    }

    /**
     * A 14-slot histogram over the first 64 characters read from last to first, adding (h1 & 3) +
     * 1 per character.
     */
    public int[] bucketCounts14(String s) {
        int st = this.state;
        int reverse = Integer.reverse(st);
        int h0 = 188540005;
        int h1 = reverse ^ 0xb3ce465;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] out = new int[14];
        for (int k = 0; k < len; k++) {
            char c = s.charAt(len - 1 - k);
            int t1 = st + (st * h0 - (Integer.highestOneBit(c) ^ h0));
            // Runs once with r equal to 0, so the test compares the rotated t1 with 0 and a
            // negative rotation takes the else path.
            for (int r = 1; r-- > 0; ) {
                if (Integer.rotateLeft(t1, state & 0x1f) >= r) {
                    t1 ^= ((t1 | c) ^ t1 & 0xeb) + (h0 << (state & 0x1f));
                } else {
                    h1 ^= t1 + h1 - (h1 - t1);
                }
            }
            int t2 = h0 ^ (t1 << (state & 0x1f)) + (state + h1);
            st = t1 - ((h1 + t1) * 953 ^ (h1 ^ t1)) ^ h1 - t2;
            // The do-while runs twice with rounds equal to 2 and then 1.
            int rounds = 2;
            do {
                if (((t2 | rounds) ^ t2 & 0x298) == rounds) {
                    st -= state * t2 - (st - c);
                } else {
                    t2 ^= Integer.bitCount(h1);
                }
            } while (--rounds > 0);
            // t2 ^ t2 is zero, so h0 becomes the negation of t2 rotated right by state's low five
            // bits.
            h0 = (t2 ^ t2) - Integer.rotateRight(t2, state & 0x1f);
            // The sign mask then % 14 keeps the slot in 0..13.
            out[((Integer.rotateLeft(h0, 11) + h1 ^ st) & 0x7fffffff) % 14] += (h1 & 3) + 1;
        }
        return out;
    }

    /**
     * Returns an int hash of the first 64 characters read from last to first, with h2 seeded from
     * the bit count of salt ^ state.
     */
    public int foldString7(String s, int salt) {
        int h0 = salt ^ this.state;
        int bitCount = Integer.bitCount(h0);
        int h1 = 188539575;
        int h2 = bitCount ^ 0xb3ce2b7;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int k = 0; k < len; k++) {
            char c = s.charAt(len - 1 - k);
            // taps is built from the registers before the loop, so later changes to h0 inside the
            // loop do not alter the entries.
            int[] taps = {h0 << (h1 & 0x1f), state * h2, h2 - h0};
            for (int r = 0; r < 3; r++) {
                h0 ^= taps[r] ^ h1 ^ (Integer.reverse(h2) ^ h2);
            }
            int rotateRight = Integer.rotateRight(h0, c & 0x1f);
            h1 -= rotateRight ^ (h1 ^ state);
            // Multiplying by 865 and keeping two bits gives branch 0..3, each updating h1 or h2
            // differently.
            int branch = (h0 + state) * 865 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        h2 += h1 - h0;
                    } else {
                        h1 = h1 & 0x3de ^ (h1 | h0);
                    }
                } else {
                    h1 ^= (h2 | state) ^ h2 & 0x1dc;
                }
            } else {
                h1 -= Integer.rotateRight(h2, h1 & 0x1f) - (h0 - c);
            }
            h0 = (h0 + h2) * 865;
            h2 ^= h2 << (h0 & 0x1f);
        }
        return Integer.rotateLeft(h1, 26) - h2 ^ h0;
    }

    /**
     * A 5-slot histogram over the first 64 characters in their original order, adding (h1 & 3) + 1
     * per character.
     */
    public int[] bucketCounts5(String s) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int h0 = 188540084;
        int h1 = bitCount ^ 0xb3ce4b4;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] out = new int[5];
        for (int k = 0; k < len; k++) {
            char c = s.charAt(k);
            // branch 0..3 from the product of st and the character picks which register is
            // perturbed first.
            int branch = st * c & 3;
            int t1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            h0 -= Integer.reverseBytes(h0) ^ st;
                        } else {
                            h1 -= Integer.rotateRight(h1, state & 0x1f) + Integer.rotateRight(st, state & 0x1f);
                        }
                    } else {
                        h1 += state * h0;
                    }
                } else {
                    t1 = h0 + st;
                    st -= t1;
                }
            } else {
                t1 = Integer.rotateLeft(h1, state & 0x1f);
                st -= t1;
            }
            // Both taps are captured before the loop, so the two rounds mix in fixed values even
            // though h1 changes between them.
            int[] taps = {state + h1, st * h0};
            for (int r = 0; r < 2; r++) {
                h1 = h1 ^ st ^ (taps[r] + h1) * 395;
            }
            int t2 = h0 ^ (state + h1) * 601;
            h1 += Integer.rotateLeft(st, c & 0x1f) - (st << (state & 0x1f));
            h0 = t2 + (st + t2) * 409;
            // The sign mask then % 5 keeps the slot in 0..4.
            out[((Integer.rotateLeft(h0, 27) + h1 ^ st) & 0x7fffffff) % 5] += (h1 & 3) + 1;
        }
        return out;
    }
}
