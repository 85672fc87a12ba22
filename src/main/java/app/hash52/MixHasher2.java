/*
 * Provides a set of deterministic bit-mixing routines that turn ints, strings, arrays, byte
 * buffers and maps into hashed ints, longs, printable strings, bucket counts, string splits or
 * scaled doubles. The methods build their own local state from the seed field and their arguments.
 * Methods that take strings or arrays walk only a capped prefix of the input (16x16 cells, 32
 * elements or 64 characters) and fold the final words into the result. No method assigns seed or
 * cacheKey, so calls do not affect one another and may run in any order. Null arrays, strings and
 * maps are handled like empty ones, and mixWithMixer first passes its argument through
 * IntScrambler.
 */
package app.hash52;

import app.hash5.IntScrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Many expressions rely on Java precedence: & binds before ^, ^ before |, and + or - bind before
 * shifts. So (a | b) ^ a & m means (a | b) ^ (a & m), and x ^ y + z means x ^ (y + z). All int
 * arithmetic wraps silently on overflow, and the mixing relies on that wrapping.
 * Integer.rotateLeft and rotateRight, like shifts, use only the low five bits of the distance, so
 * each & 0x1f matches what the JVM applies anyway.
 */
public final class MixHasher2 {

    /**
     * Public and non-final, so callers may reassign it between calls. Every result below depends
     * on it, so outputs can be reproduced only while seed holds the same value.
     */
    public int seed = 349844;
    public final long cacheKey;

    public MixHasher2() {
        // Set once, to the same fixed number in every instance; no shown method reads it back.
        this.cacheKey = 835039666L;
    }

    // Generates up to 64 mixed long values driven by count
    public List<Long> generateSequence(int count) {
        // Mixing count into the starting word means two counts that both clamp to 64 can still
        // produce different sequences.
        int reversed = Integer.reverseBytes(seed ^ count);
        int m1 = 835040019;
        int m2 = reversed ^ 0x31c5b313;
        List<Long> out = new ArrayList<>();
        // Clamps the loop length to 0..64: count -5 gives an empty list, count 5 gives five
        // values, and count 100 gives 64.
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            // Parses as (seed | m2) ^ (m2 & 0x362), because & binds before ^.
            int t = (seed | m2) ^ m2 & 0x362;
            int u = m2 + (t + m2 ^ t * m2);
            int state = (m1 | u) ^ m1 & 0x1ae ^ Integer.rotateRight(u, u & 0x1f);
            m2 = (u + u) * 743;

            int k = 3;
            // Post-decrement gives three passes, with k equal to 2, 1 and 0 inside the body.
            while (k-- > 0) {
                // highestOneBit(state) ^ state clears the top set bit. For a negative state that
                // bit is the sign, so the left side becomes non-negative; for state 0 it stays 0,
                // which satisfies >= k only on the k = 0 pass.
                if ((Integer.highestOneBit(state) ^ state) >= k) {
                    state += (state + i) * 985 ^ state - state;
                } else {
                    m1 += state - k ^ state - seed;
                }
            }

            m1 += (m2 | m1) ^ m2 & 0x18f ^ m2 - i;
            // Packs two ints into one long. The first operand is cast and shifted into the high 32
            // bits, and m1 & 0xffffffffL zero-extends m1 into the low 32 bits. Without the mask, a
            // negative m1 would sign-extend and flip every high bit; for m1 = -1 the low word is
            // 0xffffffff and the high word is left as computed.
            out.add(Long.valueOf((long) (state ^ Integer.rotateLeft(m1, 20) + m2) << 32 ^ m1 & 0xffffffffL));
        }
        return out;
    }

    // Hashes a pair of ints, finishing with the gcd of two derived values
    public long hashIntPair(int a, int b) {
        int x = a ^ b ^ seed;
        int h = (Integer.reverseBytes(x) ^ 0x31c5b420) + ((0x31c5b420 ^ a) + Integer.rotateLeft(x, x & 0x1f));

        int k = 2;
        // Runs twice, with k equal to 1 and then 0 in the body.
        while (k-- > 0) {
            // The product wraps on overflow, so the comparison is made on the wrapped int and not
            // on the true product.
            if ((h + k) * 621 >= 835040288) {
                h ^= x + a ^ ((h | h) ^ h & 0xc1);
            } else {
                h += Integer.lowestOneBit(835040288) ^ h;
            }
        }

        int base = 835040288 + x;
        int combined = h ^ base;
        // Parses as ((835040288 - (...)) ^ x) + (x - a), then xors that with combined << (combined
        // & 0x1f).
        int t = (835040288 - (base * 455 + (x ^ seed)) ^ x) + (x - a) ^ combined << (combined & 0x1f);

        int mixed2;
        // The product also wraps, so this branch is taken only when the wrapped product equals
        // exactly 19; any other product takes the else arm.
        if (combined * t == 19) {
            mixed2 = (t * seed ^ (t ^ combined)) + (x >> (a & 0x1f));
        } else {
            mixed2 = (seed + combined) * 209;
        }

        // Casting to long before Math.abs keeps a = Integer.MIN_VALUE at 2147483648 instead of
        // wrapping back to a negative value. Adding the masked byte plus 1 makes left and right
        // both at least 1, so the loop below never divides by zero and ends with a positive gcd.
        long left = Math.abs((long) a) + (x & 0xff) + 1L;
        long right = Math.abs((long) b) + (mixed2 & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            // Trace for left 5 and right 9: the pairs become (9,5), (5,4), (4,1) and (1,0), so the
            // gcd is 1.
            long rem = left % right;
            left = right;
            right = rem;
        }
        // The int on the right is sign-extended to long before the xor, so its high 32 bits are
        // all ones when it is negative and all zeros otherwise.
        return left ^ (x ^ Integer.rotateLeft(mixed2, 16) + combined);
    }

    // Hashes up to 16x16 cells of a 2D array into a long
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int m1 = 835040014;
        int m2 = bitCount ^ 0x31c5b30e;
        // A null matrix gives zero rows, so the result then depends only on seed. Rows past 16 are
        // ignored.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // Null rows are skipped without changing any state, so a null row and an empty row
            // hash the same. Each remaining row is capped at 16 columns on its own, which allows
            // jagged arrays.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                m2 ^= (m1 + v) * 481 - (v + m2) * 559;
                int shift = m2 & 0x1f;
                // When m2 & 0x1f is 0, the shift is zero and m1 ^ m1 clears m1 to 0 for this cell.
                m1 ^= m1 << shift;
                state = state - (((m1 | m2) ^ m1 & 0x2c7) + (state + state)) + ((seed + m2) * 419 - (m2 << shift));
                for (int k = 0; k < 2; k++) {
                    // The arithmetic shift >> copies the sign bit, so a negative state feeds ones
                    // into the high bits of the xor.
                    m1 ^= state >> (m1 & 0x1f);
                    state += Integer.rotateLeft(state, shift) + Integer.rotateRight(m2, m1 & 0x1f);
                }
            }
        }
        // Packs the words the same way as generateSequence: the mixed word goes into the high half
        // and m1, masked so it does not sign-extend, goes into the low half.
        return (long) (Integer.rotateLeft(m1, 23) - m2 ^ state) << 32 ^ m1 & 0xffffffffL;
    }

    // Hashes a string read backwards, seeded by mix
    public int hashStringSeeded(String s, int mix) {
        int h = mix ^ seed;
        int bitCount = Integer.bitCount(h);
        int m2 = 835039685;
        int m3 = bitCount ^ 0x31c5b1c5;
        // A null string hashes exactly like "".
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            // Reads only the first n characters, last one first, so for a string longer than 64
            // the characters after index 63 never enter the hash. For "abc" the order is c, b, a.
            char ch = s.charAt(n - 1 - i);
            m3 = (m3 ^ Integer.reverseBytes(seed)) + (h - m2);
            for (int t = 0; t < 2; t++) {
                if (m2 + m3 != h) {
                    // This equals m2 * (1 - ch), so a character of value 1 zeroes m2 on the pass
                    // where this arm runs.
                    m2 -= m2 * ch;
                } else {
                    m2 ^= ((h | t) ^ h & 0x378) - (m3 - m2);
                }
            }
            // Parses as h ^ (m2 >>> (m2 & 0x1f)). The unsigned shift fills with zeros whatever the
            // sign of m2.
            h = (h ^ m2 >>> (m2 & 0x1f)) + (m3 + m2) * 937;
            int pick = ((m3 | m3) ^ m3 & 0x147) & 3;
            switch (pick) {
                case 0:
                    m2 -= (m2 ^ m3) + (seed + m3);
                    break;
                case 1:
                    m2 = m3 * h;
                    break;
                case 2:
                    m3 ^= m2 - m2;
                    break;
                default:
                    h -= m2 - m3;
                    break;
            }
        }

        return Integer.rotateLeft(m2, 1) ^ h ^ m3;
    }

    // Maps each character of the reversed string to a printable character
    public String scrambleText(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int m1 = 835040063;
        int m2 = reversed ^ 0x31c5b33f;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        // The output has exactly one character per character read, so its length is
        // min(s.length(), 64).
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Walks the first 64 characters backwards, so the output is aligned with the reversed
            // prefix.
            char ch = s.charAt(n - 1 - i);
            int word;
            if ((Integer.lowestOneBit(ch) ^ m1) != 8) {
                word = state + (m1 - m2 ^ ((m2 | state) ^ m2 & 0x34f));
                m2 ^= word - m1;
            } else {
                word = state + seed + (m2 << (m2 & 0x1f));
            }
            int mixed = m2 ^ ((m1 | ch) ^ m1 & 0x27a) - m1 * word;
            int k = 3;
            int spin;
            // The do-while with k starting at 3 runs the body three times, because --k is tested
            // after each pass.
            do {
                spin = Integer.rotateLeft(word, seed & 0x1f) - ((word | ch) ^ word & 0x1bb)
                        + (Integer.reverseBytes(word) ^ word);
            } while (--k > 0);
            m1 = (spin + spin) * 561 - (word + seed) * 57 ^ spin;
            m2 = mixed ^ (m1 ^ mixed) + (seed + m1) * 641;
            state = word - ((m2 ^ m1) + (ch + word));
            // The 6-bit value 0..63 plus 32 gives a code from 32 to 95, so every output character
            // is printable ASCII between space and underscore.
            sb.append((char) (((Integer.rotateLeft(m1, 5) + m2 ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Scales up to 32 doubles by factors derived from their bits
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int m1 = 835040047;
        int m2 = bitCount ^ 0x31c5b32f;
        int n = 0;
        if (arr != null) n = Math.min(arr.length, 32);
        // A null array gives a zero-length result, and more than 32 inputs give only 32 outputs.
        double[] outd = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE-754 pattern. For values with a short
            // mantissa, such as 1.0 or 2.0, those bits are zero and add nothing here.
            int packed = (int) Double.doubleToLongBits(arr[i]);
            int t = m1 + Integer.rotateRight(m1, seed & 0x1f);
            m1 = t + (t + packed) ^ Integer.rotateRight(state, state & 0x1f);
            // The low two bits give a value from 0 to 3, and value 3 falls to the default arm.
            switch (m1 * m2 & 3) {
                case 0:
                    state += seed * m2 + (state + state);
                    break;
                case 1:
                    m1 ^= Integer.reverseBytes(packed);
                    break;
                case 2:
                    state ^= Integer.lowestOneBit(state);
                    break;
                default:
                    m2 = ((seed | state) ^ state & 0x204) - (state + m1);
                    break;
            }
            int[] parts = new int[4];
            parts[0] = state ^ seed;
            parts[1] = (m2 | m2) ^ m2 & 0x298;
            parts[2] = Integer.highestOneBit(seed) ^ state;
            parts[3] = Integer.rotateRight(state, m1 & 0x1f);
            for (int k = 0; k < 4; k++) {
                m1 = (Integer.reverse(parts[k]) ^ m2) + (m2 ^ m2);
            }
            // The numerator factor is between 1 and 128, and the divisor |m2| + 1 is at least 1.
            // It is taken in double, so m2 = Integer.MIN_VALUE does not overflow. For a masked
            // value 5 and m2 = -3 the element is multiplied by 6 / 4 = 1.5. NaN and infinities
            // carry through, and zero keeps its sign.
            outd[i] = arr[i] * (((Integer.rotateLeft(m1, 20) + m2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) m2) + 1.0);
        }
        return outd;
    }

    // Returns the last index whose running hash equals target, or -1
    public int findLastMatch(int[] arr, int target) {
        int x = seed ^ target;
        int reversed = Integer.reverseBytes(x);
        int m2 = 835040443;
        int m3 = reversed ^ 0x31c5b4bb;
        // A null array or an empty array skips the loop, so -1 is returned. At most the first 32
        // elements are checked.
        int sz = (arr == null) ? 0 : Math.min(arr.length, 32);
        int result = -1;

        for (int i = 0; i < sz; i++) {
            int v = arr[i];
            int t = (x + x) * 71 + (m2 + m3);
            // Clears the lowest set bit of x: 12 becomes 8, while 0 stays 0.
            x ^= Integer.lowestOneBit(x);
            m3 += m3 - x;
            // This is a signed comparison, so any negative t ^ v takes this branch.
            if ((t ^ v) <= 23) {
                m2 = t - (m3 + t - (x + t) * 319);
                x += (Integer.highestOneBit(m3) ^ m3) + (m3 + x) * 19;
            } else {
                m2 = t - (seed + t) * 153;
            }
            // A match overwrites result and does not stop the loop, so the last matching index is
            // returned, or -1 if no element matches.
            if ((Integer.rotateLeft(m2, 17) ^ x ^ m3) == target) {
                result = i;
            }
        }
        return result;
    }

    // Hashes a string by its length only; the characters are read but not mixed in
    public int hashStringRounds(String s, int salt) {
        int h = salt ^ seed;
        int bitCount = Integer.bitCount(h);
        int m2 = 835040447;
        int m3 = bitCount ^ 0x31c5b4bf;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int r = 2;
            // Two rounds, with r equal to 1 and then 0 as the rotate distance.
            while (r-- > 0) {
                if (Integer.rotateRight(h, r & 0x1f) != 7) {
                    m3 += Integer.reverseBytes(m3) ^ m2;
                } else {
                    m2 -= (m2 | h) ^ m2 & 0x232;
                }
            }
            h ^= seed;
            m3 += m2 ^ h;
            m2 ^= (h + h) * 813;
        }

        return Integer.rotateLeft(m2, 16) ^ h ^ m3;
    }

    // Mixes a pair of ints into a long, finishing with the gcd of two derived values
    public long gcdMixLong(int a, int b) {
        int v = a ^ b ^ seed;
        int base = 0x31c5b2b8 ^ Integer.bitCount(v);
        int prod = v * seed;
        int m3 = base - (prod + v - (prod + prod));
        int w = v ^ ((m3 | seed) ^ m3 & 0x226) + (m3 >> (seed & 0x1f));

        // Selects one of three arms from the low two bits; values 2 and 3 share the default arm.
        int branch = (w ^ m3) & 3;
        switch (branch) {
            case 0:
                prod ^= (m3 | w) ^ m3 & 0x30d;
                break;
            case 1:
                prod ^= ((w | m3) ^ w & 0x49) - ((w | prod) ^ w & 0x19d);
                break;
            default:
                w -= w + m3 + (Integer.reverse(m3) ^ prod);
                break;
        }

        // Both operands are at least 1, as in hashIntPair, so the loop ends with a positive gcd
        // and does no division by zero.
        long p = Math.abs((long) a) + (w & 0xff) + 1L;
        long q = Math.abs((long) b) + (prod & 0xff) + 1L;
        // Euclid's algorithm
        while (q != 0L) {
            long r = p % q;
            p = q;
            q = r;
        }
        // The int operand is sign-extended to long before the xor with the gcd.
        return p ^ (w ^ Integer.rotateLeft(prod, 15) ^ m3);
    }

    // Weights up to 32 doubles by factors derived from the running state
    public double[] weightDoubles(double[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int m1 = 835040513;
        int m2 = bitCount ^ 0x31c5b501;
        int n = 0;
        if (arr != null) {
            n = Math.min(arr.length, 32);
        }
        // The weights are a new array, and the input array is left unmodified.
        double[] w = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);
            m2 += Integer.highestOneBit(seed) ^ state;
            int t = state + (state ^ m2);
            int u = seed + m1;
            int shift = m2 & 0x1f;
            int mixed = m1 - (u ^ Integer.rotateRight(m1, shift));
            Integer.rotateLeft(t, shift);
            // The body does not change t or m2, so both passes subtract the same value from mixed.
            for (int k = 0; k < 2; k++) {
                mixed -= (t | m2) ^ t & 0xb3;
            }
            m1 = mixed + ((Integer.reverse(t) ^ mixed) + (seed + t));
            // t ^ (t ^ m1) reduces to m1, so state takes the new m1 value.
            state = t ^ (t ^ m1);
            // No element value feeds m1, m2 or state in this loop, so the factor at position i
            // depends only on seed and i. Arrays of equal length are scaled by the same sequence
            // of factors.
            w[i] = arr[i] * (((Integer.rotateLeft(m1, 9) - m2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) m2) + 1.0);
        }
        return w;
    }

    // Distributes the characters of a string over 11 buckets
    public int[] countBuckets(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int m1 = 835039685;
        int m2 = bitCount ^ 0x31c5b1c5;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        // Eleven counters, all zero; an empty or null string returns them untouched.
        int[] buckets = new int[11];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Takes the low five bits of the character code, used both as a rotate distance and as
            // a shift.
            int idx = c & 0x1f;
            switch (Integer.rotateLeft(state, idx) & 3) {
                case 0:
                    m2 -= (c + m1) * 593;
                    break;
                case 1:
                    m2 = seed ^ m1;
                    break;
                default:
                    // state - (state + state) is -state, so this arm negates state.
                    state -= state + state;
                    break;
            }
            int t = state ^ state + m2 - m1 * m2;
            m2 = m2 + (m2 << idx) ^ t - t;
            m1 ^= Integer.rotateLeft(m1, seed & 0x1f);
            state = t ^ t - seed - (t + t) * 39;
            // Clearing the sign bit makes the remainder fall in 0..10, and each character adds 1
            // to 4. The bucket total is therefore between n and 4 * n.
            buckets[((Integer.rotateLeft(m1, 15) ^ state ^ m2) & 0x7fffffff) % 11] += (m2 & 3) + 1;
        }
        return buckets;
    }

    // Splits the reversed string into chunks at hash-chosen positions
    public List<String> splitChunks(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int m1 = 835040462;
        int m2 = bitCount ^ 0x31c5b4ce;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Uses the first 64 characters in reverse order, so joining the returned chunks gives
            // that reversed prefix.
            char ch = s.charAt(n - 1 - i);
            m1 += Integer.rotateLeft(m2, ch & 0x1f);
            if (Integer.rotateLeft(state, state & 0x1f) > m1) {
                m1 = (m2 ^ m1) + (m1 << (m1 & 0x1f));
            } else {
                state ^= m1 + state + Integer.rotateRight(m2, seed & 0x1f);
            }
            int spin = (m1 >> (m1 & 0x1f)) - Integer.rotateRight(state, state & 0x1f);
            state -= (Integer.lowestOneBit(state) ^ m1) - ((m1 | spin) ^ m1 & 0x1ff);
            for (int k = 0; k < 2; k++) {
                // Both passes start from the spin value left by the previous pass, so the
                // character is subtracted once in each of the two passes.
                spin = (spin ^ spin - ch - (m1 - m1)) + (((m1 | m1) ^ m1 & 0x1b6) - (m1 - seed));
            }
            m2 = spin + (Integer.reverseBytes(m1) ^ m1);
            // The character is appended before the split test, so every chunk emitted inside the
            // loop holds at least one character.
            buf.append(ch);
            // Closes the current chunk when the low two bits of the mixed word are both zero.
            if (((Integer.rotateLeft(m1, 13) + m2 ^ state) & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the trailing chunk. Because of the length check, the list never holds an empty
        // string, and an empty input gives an empty list.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    // Hashes a string, mixing four derived values per character
    public int hashStringWide(String s, int base) {
        int h = base ^ seed;
        int reversed = Integer.reverseBytes(h);
        int m2 = 835039896;
        int m3 = reversed ^ 0x31c5b298;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            int[] locals = new int[4];
            char c = s.charAt(i);
            // m3 ^ (m3 ^ seed) equals seed, so every character starts its round with m3 reset to
            // seed.
            m3 ^= m3 ^ seed;
            m2 = (m3 ^ c) + (m2 ^ (h - seed ^ m2 - h));
            int idx = c & 0x1f;
            locals[0] = m2 >>> idx;
            locals[1] = m3 ^ m2;
            locals[2] = Integer.rotateRight(h, idx);
            locals[3] = m3 + h;
            // Folds all four derived words into m3 in order, with each one scaled by 243 after
            // adding m2.
            for (int j = 0; j < 4; j++) {
                m3 += (locals[j] + m2) * 243;
            }
            int k = 2;
            // With k starting at 2, the do-while runs twice.
            do {
                int t = h + ((h >> idx) + (m2 >>> (m2 & 0x1f)));
                h = t - (Integer.rotateLeft(m3, t & 0x1f) - seed * m3);
            } while (--k > 0);
        }

        return Integer.rotateLeft(m2, 15) ^ h ^ m3;
    }

    // Mixes an int after first passing it through IntScrambler
    public int mixWithMixer(int seed0) {
        // A new IntScrambler is created on every call, and its result replaces the raw argument in
        // all later steps.
        int mixedInput = new IntScrambler().mixIntSpin(seed0);
        int x = seed ^ mixedInput;
        int reversed = Integer.reverseBytes(x);
        int m2 = 835040120;
        int m3 = reversed ^ 0x31c5b378;

        int t;
        // A signed comparison: which arm runs depends on the sign bits of both sides as well as
        // their size.
        if ((0x31c5b378 ^ mixedInput) > x) {
            int tmp = m3 + Integer.rotateLeft(m3, x & 0x1f);
            // The constant is shifted left by the low five bits of mixedInput, so with a large
            // shift it wraps into a large negative or zero-tailed value.
            t = (tmp ^ Integer.reverseBytes(tmp)) - (835040120 << (mixedInput & 0x1f));
        } else {
            t = m3 * m3;
        }

        int acc = x + (835039264 + (x >>> (t & 0x1f)));
        int diff = 835040120 - acc;
        // Two rounds of squaring m2 into itself, each folded into acc scaled by diff.
        for (int k = 0; k < 2; k++) {
            m2 ^= m2 * m2;
            acc ^= m2 * diff ^ (Integer.lowestOneBit(diff) ^ diff);
        }
        // Parses as (acc - ((acc >>> s) ^ ((diff + acc) * 25))) ^ (rotateLeft(m2, 23) + diff).
        return acc - (acc >>> (seed & 0x1f) ^ (diff + acc) * 25) ^ Integer.rotateLeft(m2, 23) + diff;
    }

    // Distributes the characters of a string over 7 buckets
    public int[] histogramSeven(String s) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x31c5b1c4;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] hist = new int[7];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Each pass sets acc to 2 * acc - state, which doubles the distance acc - state. After
            // four passes, acc equals state + 16 * (acc - state).
            for (int k = 0; k < 4; k++) {
                acc += acc - state;
            }
            state = (c + acc) * 427;
            // The rotated constant is the same for every character. Clearing the sign bit keeps
            // the index in 0..6, and each character adds 1 to 4 to one bin.
            hist[((Integer.rotateLeft(835039684, 26) + acc ^ state) & 0x7fffffff) % 7] += (acc & 3) + 1;
        }
        return hist;
    }

    // Mixes a pair of ints into one int
    public int mixIntPair(int a, int b) {
        int reversed = Integer.reverse(b ^ a ^ seed);
        int m2 = 835040211;
        int m3 = reversed ^ 0x31c5b3d3;
        // mix depends only on seed, so for a fixed seed the arguments affect only which arm below
        // runs and the later steps.
        int mix = ((0x31c5b3d3 | seed) ^ 3) + ((seed | 0x31c5b3d3) ^ 0x341);

        // Uses the low two bits after a rotate by m3, giving four arms, one for each value from 0
        // to 3.
        int choice = Integer.rotateLeft(mix, m3 & 0x1f) & 3;
        switch (choice) {
            case 0:
                m2 = 835040211 - Integer.rotateLeft(835040211, seed & 0x1f);
                break;
            case 1:
                m2 = 835040211 - 835040211 * a;
                break;
            case 2:
                mix ^= 0x31c5b3d3 ^ a;
                break;
            default:
                m3 -= mix * 835040211;
                break;
        }

        int t = mix - (seed + m2 - Integer.rotateRight(m2, a & 0x1f));
        int acc = m3 >>> (seed & 0x1f) ^ t;
        // Two rounds, with j equal to 0 and 1 as the rotate distance of u.
        for (int j = 0; j < 2; j++) {
            int u = m2 + (acc - m3);
            m2 = u - (Integer.rotateRight(u, j & 0x1f) ^ Integer.rotateLeft(m3, seed & 0x1f));
        }
        // Parses as acc ^ (rotateLeft(m2, 8) - m3).
        return acc ^ Integer.rotateLeft(m2, 8) - m3;
    }

    // Maps up to 32 ints to hashed values
    public int[] transformInts(int[] src) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int m1 = 835040296;
        int m2 = bitCount ^ 0x31c5b428;
        int n = 0;
        if (src != null) n = Math.min(src.length, 32);
        int[] outArr = new int[n];

        for (int i = 0; i < n; i++) {
            int val = src[i];
            int t = state - ((m2 + m2) * 39 + (m1 + m2));
            // (t | t) is t, so state becomes t with the bits of 0x4b cleared.
            state = t & 0x4b ^ (t | t);
            m2 = (m2 - ((m1 + seed) * 695 - (t - m2)) + seed) * 363 + (state + m1);
            int k = 4;
            // Four passes, with k from 3 down to 0 in the body.
            while (k-- > 0) {
                if (((state | m1) ^ state & 0xf8) <= m2) {
                    // The element enters the mix only here, through its lowest set bit: for val =
                    // 12 that is 4, and for val = 0 it is 0.
                    m1 = Integer.lowestOneBit(val) ^ state;
                } else {
                    state -= Integer.rotateLeft(state, seed & 0x1f);
                }
            }
            outArr[i] = Integer.rotateLeft(m1, 15) - m2 ^ state;
        }
        return outArr;
    }

    // Groups the array (read backwards) into up to 3 hash-chosen buckets
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int m1 = 835040239;
        int m2 = reversed ^ 0x31c5b3ef;
        int n = 0;
        if (arr != null) n = Math.min(arr.length, 32);
        // A TreeMap returns the keys in ascending order. Only buckets that received at least one
        // value are present, so a null or empty array gives an empty map.
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int[] tmp = new int[3];
            // Reads the first 32 elements backwards, so each bucket list holds values in reverse
            // input order.
            int k0 = arr[n - 1 - i];
            int t = ((m1 | k0) ^ m1 & 0x9b) + m2 * m2;
            state -= (Integer.bitCount(k0) ^ m1) - (t + state);
            int u = t - seed - (t ^ m1);
            tmp[0] = m1 >> (state & 0x1f);
            tmp[1] = u ^ k0;
            tmp[2] = state + m1;
            for (int j = 0; j < 3; j++) {
                u ^= tmp[j] * u ^ (Integer.lowestOneBit(seed) ^ u);
            }
            int w = u + (m1 - seed - u * m1);
            // Four passes. The test reads w, which the loop does not change, so all four take the
            // same arm.
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateLeft(w, w & 0x1f) != 18) {
                    state += state * k0 + (state << (k0 & 0x1f));
                } else {
                    m1 -= seed * m1;
                }
            }
            m2 = w - (m1 + w ^ state + k0);
            // Clearing the sign bit keeps the remainder in 0..2.
            int bucket = ((Integer.rotateLeft(m1, 4) - m2 ^ state) & 0x7fffffff) % 3;

            List<Integer> bucketList = groups.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                groups.put(bucket, bucketList);
            }
            // The stored value is the element xored with the current m2, not the element itself.
            bucketList.add(Integer.valueOf(k0 ^ m2));
        }
        return groups;
    }

    // Distributes the characters of the reversed string over 5 buckets
    public int[] countBucketsFive(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int m1 = 835040496;
        int m2 = reversed ^ 0x31c5b4f0;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] res = new int[5];

        for (int i = 0; i < n; i++) {
            // The first 64 characters are processed last one first.
            char ch = s.charAt(n - 1 - i);
            int j = 4;
            // The do-while with j starting at 4 runs four times, with j equal to 4, 3, 2 and 1.
            do {
                // state * state wraps, so this is not a plain test on the size of state; for state
                // 2 it compares 4 > 2 and takes the first arm.
                if (state * state > state) {
                    m1 = state - ch;
                } else {
                    m1 -= Integer.reverse(j) ^ state;
                }
            } while (--j > 0);
            // Value 3 of the low two bits reaches the empty default and leaves m1 and m2 as they
            // are.
            switch (m1 * m1 & 3) {
                case 0:
                    m1 -= (m1 + ch) * 815;
                    break;
                case 1:
                    m2 ^= state ^ m2;
                    break;
                case 2:
                    m1 += state - seed;
                    break;
                default:
                    break;
            }
            int t = m1 ^ ch;
            // m1 ^ m1 is 0, so this sets m2 to -(m2 ^ t).
            m2 = (m1 ^ m1) - (m2 ^ t);
            state = t ^ Integer.rotateRight(m2, ch & 0x1f) + (m2 >> (m2 & 0x1f));
            // The index lies in 0..4, and each character adds 1 to 4 to one slot.
            res[((Integer.rotateLeft(m1, 20) ^ state ^ m2) & 0x7fffffff) % 5] += (m2 & 3) + 1;
        }
        return res;
    }

    // Running xor checksum over up to 32 ints
    public long[] cumulativeLongs(int[] src) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int m1 = 835040061;
        int m2 = reversed ^ 0x31c5b33d;
        int n = 0;
        if (src != null) n = Math.min(src.length, 32);
        long[] out = new long[n];
        long run = 0L;

        for (int i = 0; i < n; i++) {
            int val = src[i];
            // Parses as m2 ^ (m2 + m2).
            int t = m2 ^ m2 + m2;
            int u = state ^ (t >> (val & 0x1f)) + t * seed;
            switch (m1 - t & 3) {
                case 0:
                    t = t - seed + (u + m1);
                    break;
                case 1:
                    u ^= (t + t) * 507;
                    break;
                default:
                    u = Integer.reverseBytes(u) ^ m1;
                    break;
            }
            int idx = 1;
            // Runs once, with idx equal to 0 inside the body.
            while (idx-- > 0) {
                m1 = t + u - (m1 - ((Integer.reverse(t) ^ t) + (m1 + u) * 99) ^ idx);
            }
            state = u + (t ^ seed ^ ((t | t) ^ t & 0x33b));
            m2 = t - (m1 ^ seed);
            m1 -= seed * m2;
            // run is a running xor of the packed words. out[i] ^ out[i - 1] gives back word i, and
            // out[0] is word 0 itself.
            run ^= (long) (Integer.rotateLeft(m1, 12) + m2 ^ state) << 32 ^ m1 & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    // Prefix-style xor checksum over up to 32 ints
    public long[] prefixLongs(int[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int m1 = 835040077;
        int m2 = reversed ^ 0x31c5b34d;
        int n = 0;
        if (arr != null) n = Math.min(arr.length, 32);
        long[] out = new long[n];
        long accum = 0L;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = m1 + ((Integer.highestOneBit(seed) ^ m2) - (m1 - state))
                    + (Integer.rotateRight(state, v & 0x1f) + (seed ^ m2));
            m2 ^= (t + state) * 101;
            for (int k = 0; k < 4; k++) {
                // Four passes, each mixing in the element's population count and an unsigned shift
                // of state by its own low five bits.
                state ^= (Integer.bitCount(v) ^ state) + (state >>> (state & 0x1f));
                m2 += ((t | m2) ^ t & 0x1f2) - (m2 + m2);
            }
            state ^= (state | m2) ^ state & 0x37;
            m1 = t ^ ((v | m2) ^ m2 & 0x1a1 ^ m2 >>> (m2 & 0x1f));
            // Same running-xor layout as cumulativeLongs: a high word from the mixed value and a
            // low word of m1 without sign extension.
            accum ^= (long) (Integer.rotateLeft(m1, 29) + m2 ^ state) << 32 ^ m1 & 0xffffffffL;
            out[i] = accum;
        }
        return out;
    }

    // Chained xor checksum over up to 32 ints
    public long[] xorChainLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int m1 = 835039942;
        int m2 = reversed ^ 0x31c5b2c6;
        int n = 0;
        if (values != null) n = Math.min(values.length, 32);
        long[] out = new long[n];
        long accum = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int k = 3;
            while (k-- > 0) {
                // Clearing the lowest set bit leaves state unchanged only when state is 0, so the
                // first arm runs for any nonzero state and the second only for 0.
                if ((Integer.lowestOneBit(state) ^ state) != state) {
                    state = state * m2 + (m2 + state) * 833;
                } else {
                    m2 = m2 ^ state ^ m1 + k;
                }
            }
            // Parses as state += m2 ^ v ^ (m1 * m2).
            state += m2 ^ v ^ m1 * m2;
            int t = m1 + ((m2 + v) * 45 + (seed + m2) * 989);
            int u = t * t ^ Integer.rotateLeft(m2, v & 0x1f);
            int high = Integer.highestOneBit(m2) ^ m2;
            m1 = Integer.rotateRight(state, u & 0x1f) + high;
            // Each entry is the xor of all packed words up to and including index i.
            accum ^= (long) (Integer.rotateLeft(m1, 20) ^ state ^ m2) << 32 ^ m1 & 0xffffffffL;
            out[i] = accum;
        }
        return out;
    }

    // Copies a map, turning each key into prefix + key + a hex hash
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int m1 = 835039707;
        int m2 = reversed ^ 0x31c5b1db;
        // A LinkedHashMap keeps the output in the input map's iteration order.
        Map<String, String> out = new LinkedHashMap<String, String>();
        // Returns a new empty map for a null input, and no null check is applied to the prefix
        // before this point.
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", and the same applies to values
            // on the put below.
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            Integer.rotateLeft(state, seed & 0x1f);
            for (int r = 0; r < 3; r++) {}
            int t = m2 * hk + (m1 + m2);
            state = ((t | t) ^ t & 0x1ea) - (Integer.lowestOneBit(hk) ^ m2);
            // m1 is carried from entry to entry, so the hex suffix for a key depends on every
            // entry before it. Reordering the input changes the output keys.
            m1 = t + (seed + t);
            // Integer.toHexString prints the int as unsigned lowercase hex with no leading zeros,
            // from 1 to 8 digits; -1 gives ffffffff. If two entries produce the same output key,
            // the later value replaces the earlier one and keeps the first position.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(m1, 11) ^ state ^ m2), String.valueOf(e.getValue()));
        }
        return out;
    }

    // Maps each character of the string to a printable character
    public String scrambleString(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int m1 = 835039831;
        int m2 = reversed ^ 0x31c5b257;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            Integer.bitCount(ch);
            Integer.rotateRight(m2, ch & 0x1f);
            for (int k = 0; k < 4; k++) {
                // m1 ^ m1 is 0, so each pass sets m2 to m2 ^ (m2 - state).
                m2 ^= m1 ^ m1 ^ m2 - state;
            }
            state += (Integer.bitCount(ch) ^ state) - (Integer.highestOneBit(m1) ^ m2);
            int t = m1 ^ (Integer.reverse(m2) ^ state ^ Integer.rotateLeft(state, seed & 0x1f))
                    ^ (ch ^ state ^ m2 << (m2 & 0x1f));
            int u = t ^ (t + state) * 771 - (t - m2);
            m1 = u ^ (m2 ^ m2) + ((m2 | u) ^ m2 & 0x1c9);
            // The output code is 32 plus a 6-bit value, so it lies between space and underscore,
            // with one output character per input character.
            sb.append((char) (((Integer.rotateLeft(m1, 6) + m2 ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Transforms up to 32 bytes with a key-driven mix
    public byte[] xorBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int m2 = 835040151;
        int m3 = reversed ^ 0x31c5b397;
        int n = 0;
        if (data != null) n = Math.min(data.length, 32);
        byte[] o = new byte[n];

        for (int i = 0; i < n; i++) {
            // The byte is sign-extended when used in int arithmetic, so byte -1 acts as 0xffffffff
            // and not as 255.
            byte b = data[i];
            int t = mix ^ ((m2 | m2) ^ m2 & 0x66) + Integer.rotateRight(m2, mix & 0x1f);
            int u = t + (t ^ b);
            m2 = m2 ^ b ^ u << (u & 0x1f);
            // Masking with 3 gives a value from 0 to 3, and each of those values has its own case.
            int pick = u * seed & 3;
            switch (pick) {
                case 0:
                    m3 = u - u + (u >> (seed & 0x1f));
                    break;
                case 1:
                    m2 -= seed + m3;
                    break;
                case 2:
                    m3 ^= (m2 >> (m3 & 0x1f)) + (u ^ u);
                    break;
                case 3:
                    m3 += ((u | b) ^ u & 0x77) + (b ^ u);
                    break;
                default:
                    m3 += u;
                    break;
            }
            mix = u + (m3 << (m2 & 0x1f));
            // The cast keeps only the low eight bits of the mixed word.
            o[i] = (byte) (Integer.rotateLeft(m2, 2) + m3 ^ mix);
        }
        return o;
    }

    // Maps up to 32 ints to hashed values
    public int[] mixArray(int[] src) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int m1 = 835040319;
        int m2 = reversed ^ 0x31c5b43f;
        int n = 0;
        if (src != null) n = Math.min(src.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int val = src[i];
            int t = (m2 ^ seed) + (m1 - state);
            int u = state + t;
            // Masking with 3 gives 0 to 3; case 0 leaves t and m1 as they are.
            switch (u * 777 & 3) {
                case 0:
                    break;
                case 1:
                    m1 += (m1 | t) ^ m1 & 0xf2;
                    break;
                case 2:
                    t -= state - seed ^ t + t;
                    break;
                case 3:
                    t += m1 >>> (t & 0x1f);
                    break;
                default:
                    m1 += u * 499;
                    break;
            }
            int w = t + m1;
            m1 = (Integer.reverseBytes(m1) ^ w) + (w + val);
            state = w - (w >>> (val & 0x1f) ^ (seed ^ w));
            m2 = t ^ (val ^ state) - ((t | m1) ^ t & 0x193);
            // Parses as rotateLeft(m1, 30) ^ state ^ m2. Output length matches the capped input
            // length.
            out[i] = Integer.rotateLeft(m1, 30) ^ state ^ m2;
        }
        return out;
    }

    // Mixes a pair of ints into a long, finishing with the gcd of two derived values
    public long gcdMixLong2(int a, int b) {
        int base = a ^ b ^ seed;
        int bits = Integer.bitCount(base) ^ 0x31c5b1c6;
        Integer.reverseBytes(835039686);
        int rot = Integer.rotateLeft(bits, bits & 0x1f);
        int m2 = bits - Integer.rotateLeft(rot, seed & 0x1f);
        int shift = rot & 0x1f;
        // Parses as base + (rotateRight(m2, shift) ^ (rot - base)).
        int t = base + (Integer.rotateRight(m2, shift) ^ rot - base);
        int u = t ^ (Integer.bitCount(t) ^ rot ^ (m2 ^ rot));
        int second = m2 - (Integer.lowestOneBit(rot) ^ m2);
        int first = u + (seed + second - (rot << shift));

        // Both operands are at least 1, so the Euclid loop below ends with a positive gcd and no
        // division by zero.
        long p = Math.abs((long) a) + (first & 0xff) + 1L;
        long q = Math.abs((long) b) + (rot & 0xff) + 1L;
        // Euclid's algorithm
        while (q != 0L) {
            long r = p % q;
            p = q;
            q = r;
        }
        // Parses as p ^ (first ^ (rotateLeft(rot, 11) + second)). The int part is sign-extended to
        // long.
        return p ^ (first ^ Integer.rotateLeft(rot, 11) + second);
    }

    // Hashes up to 32 ints and sorts the results, largest first when descending
    public int[] sortInts(int[] in, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int m1 = 835040429;
        int m2 = reversed ^ 0x31c5b4ad;
        int n = 0;
        // A null array sorts to an empty array, and at most 32 hashed values are produced and
        // sorted.
        if (in != null) n = Math.min(in.length, 32);
        int[] arr = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            state ^= (state | m2) ^ state & 0x207;
            m2 = (m2 ^ (Integer.reverseBytes(state) ^ m1)) - (m1 ^ m1);
            for (int k = 0; k < 2; k++) {
                int t = (state + v) * 661 - ((m2 | m2) ^ m2 & 0x149);
                m1 = t + (t << (k & 0x1f) ^ (Integer.bitCount(state) ^ m2));
            }
            int rounds = 4;
            while (rounds-- > 0) {
                // Parses as state -= (state + m2 != rounds) ? ... : .... It runs four times, with
                // rounds from 3 down to 0.
                state -= state + m2 != rounds ? (state + state) * 557 + (m1 - m2) : m1 >> (m2 & 0x1f);
            }
            arr[i] = Integer.rotateLeft(m1, 25) ^ state ^ m2;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            int pickIndex = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest of equal values as the pick. Descending
                // mode uses > to pick the largest.
                if (descending ? arr[j] > arr[pickIndex] : arr[j] < arr[pickIndex]) {
                    pickIndex = j;
                }
            }
            // The swap also runs when pickIndex equals i, in which case it leaves the array
            // unchanged.
            int t = arr[i];
            arr[i] = arr[pickIndex];
            arr[pickIndex] = t;
        }
        return arr;
    }

    // Splits the reversed string into pieces at hash-chosen positions
    public List<String> splitWords(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int m1 = 835040310;
        int m2 = reversed ^ 0x31c5b436;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Walks the first 64 characters backwards, so the pieces joined together give the
            // reversed prefix.
            char ch = s.charAt(n - 1 - i);
            int t = m2 - (state - state);
            // Masking with 3 gives four arms; the value 3 falls to the default arm.
            switch ((Integer.highestOneBit(ch) ^ t) & 3) {
                case 0:
                    state ^= (t | t) ^ t & 0x2ad;
                    break;
                case 1:
                    m1 -= (m1 | ch) ^ m1 & 0x1ab ^ (Integer.lowestOneBit(m1) ^ t);
                    break;
                case 2:
                    state -= m1 >> (seed & 0x1f);
                    break;
                default:
                    state += state - m1 ^ (seed ^ m1);
                    break;
            }
            state = ((t | t) ^ t & 0x2ad) - state * t;
            int u = m1 * ch;
            m2 = t + ((u | t) ^ u & 0x3a8 ^ Integer.rotateRight(u, seed & 0x1f));
            int shift = m2 & 0x1f;
            Integer.rotateRight(u, shift);
            for (int k = 0; k < 3; k++) {
                state += m2 >> shift ^ ((state | u) ^ state & 0x3d);
            }
            m1 = u + (m2 + ch + ((m2 | u) ^ m2 & 0x1ce));
            // The character is appended before the test, so no emitted piece is empty.
            buf.append(ch);
            // Splits when the low two bits of the mixed word are both zero.
            if (((Integer.rotateLeft(m1, 2) ^ state ^ m2) & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the leftover characters; an empty input gives an empty list.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    // Running additive checksum over up to 32 ints
    public long[] accumulateLongs(int[] src) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int m1 = 835040250;
        int m2 = reversed ^ 0x31c5b3fa;
        int n = 0;
        if (src != null) n = Math.min(src.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = src[i];
            int k = 2;
            while (k-- > 0) {
                // reverseBytes(state) ^ state equals state only when reverseBytes(state) is 0,
                // that is, when state is 0. So the first arm runs only for state 0.
                if ((Integer.reverseBytes(state) ^ state) == state) {
                    m1 = (m2 << (m1 & 0x1f)) + Integer.rotateLeft(state, state & 0x1f);
                } else {
                    state += state >> (m2 & 0x1f);
                }
            }
            int t = state ^ m1 + m2 - (m1 ^ state);
            m1 += m1 - t + (t + t) * 537;
            int u;
            // A signed comparison between the rotated m1 and the element picks which formula
            // builds u.
            if (Integer.rotateLeft(m1, m1 & 0x1f) > v) {
                m2 -= m2 ^ t;
                u = t ^ m1 - m2;
            } else {
                u = t + (t * m1 - Integer.rotateLeft(t, v & 0x1f));
            }
            state = u ^ m1 * m1;
            // acc is a running long sum that wraps on overflow. out[i] - out[i - 1] gives back the
            // packed word for index i.
            acc += (long) (Integer.rotateLeft(m1, 6) + m2 ^ state) << 32 ^ m1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // Counts trimmed strings, each suffixed with a hex hash
    public Map<String, Integer> countStrings(String[] patterns) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int m1 = 835039959;
        int m2 = bitCount ^ 0x31c5b2d7;
        // A null array counts nothing, and elements past index 31 are ignored.
        int pc = patterns == null ? 0 : Math.min(patterns.length, 32);
        Map<String, Integer> cnt = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < pc; i++) {
            String pat = patterns[i];
            // A null element hashes as 0 and contributes an empty text before the suffix.
            int ph = pat == null ? 0 : pat.hashCode();
            int t = state ^ Integer.rotateLeft(m1, seed & 0x1f) + (Integer.bitCount(m1) ^ m1);
            Integer.rotateLeft(m1, seed & 0x1f);
            int shift = ph & 0x1f;
            Integer.rotateRight(m2, shift);
            // Four passes, each xoring m1 with 2 * m1 * 333.
            for (int k = 0; k < 4; k++) {
                m1 ^= (m1 + m1) * 333;
            }
            state = t - (t ^ ph ^ (m1 + m2) * 311);
            // m2 - (m2 - ph) is ph, so this sets m2 to the pattern's hash.
            m2 -= m2 - ph;
            for (int k = 0; k < 2; k++) {
                m2 -= (m2 >>> shift) + (Integer.highestOneBit(m2) ^ state);
                state = Integer.rotateLeft(m2, state & 0x1f) ^ state * m2;
            }
            m1 = Integer.rotateLeft(m1, m1 & 0x1f);
            // The suffix is masked to 0..31, so it is one or two hex digits, from 0 to 1f. For " a
            // " with suffix value 10 the key is "aa", because trim removes the surrounding spaces.
            String key = (pat == null ? "" : pat.trim()) + Integer.toHexString((Integer.rotateLeft(m1, 2) ^ state ^ m2) & 0x1f);
            Integer prev = cnt.get(key);
            // Counts start at 1 and go up by one each time a key is produced again. The
            // LinkedHashMap keeps keys in the order they were first seen.
            cnt.put(key, (prev == null ? 1 : prev + 1));
        }
        return cnt;
    }

    // Mixes a single int
    public int mixSingle(int x) {
        int s = seed ^ x;
        int m1 = Integer.bitCount(s) ^ 0x31c5b302;

        // The test holds only for inputs where seed ^ x minus the constant wraps around to x
        // itself.
        if (s - 835040002 == x) {
            s ^= 835040002 + m1;
            m1 = 641990716;
        }

        int p = (s + s) * 843 + (s ^ x);
        int sum = m1 + p;
        int shift = p & 0x1f;

        // The low two bits after the rotate pick one of four arms, one for each value from 0 to 3.
        switch (Integer.rotateLeft(p, shift) & 3) {
            case 0:
                p += (x ^ m1) + (Integer.reverseBytes(p) ^ p);
                break;
            case 1:
                p += Integer.rotateLeft(m1, shift) + (x + p);
                break;
            case 2:
                m1 ^= (p | sum) ^ p & 0x131 ^ p - m1;
                break;
            default:
                m1 -= Integer.reverseBytes(m1) ^ p ^ p * m1;
                break;
        }

        // p ^ p is 0, so out is m1 + (sum - seed).
        int out = m1 + (sum - seed - (p ^ p));
        // Parses as (rotateLeft(sum, 28) - out) ^ p.
        return Integer.rotateLeft(sum, 28) - out ^ p;
    }

    // Transforms up to 32 bytes with a seed-driven mix
    public byte[] mixBytes(byte[] src, int seed2) {
        int base = seed2 ^ seed;
        int reversed = Integer.reverse(base);
        int m2 = 835039965;
        int m3 = reversed ^ 0x31c5b2dd;
        int n = 0;
        if (src != null) n = Math.min(src.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // The byte is sign-extended in the int arithmetic below, so negative bytes set every
            // high bit.
            byte b = src[i];
            int t = m3 + base;
            m2 += (base | m2) ^ base & 0x262 ^ m2 + t;
            int z = m2 & 0x1f;
            // A signed comparison of the rotated t with m2 picks whether base or m2 takes the
            // update.
            if (Integer.rotateRight(t, z) <= m2) {
                int u = base + (seed + m2) * 785;
                base = u + ((t >> (b & 0x1f)) - (b ^ u));
            } else {
                m2 += (m2 >>> z) - (t - b);
            }
            int rot = Integer.rotateLeft(m2, m2 & 0x1f);
            m3 = (t & 0x340 ^ (seed | t)) + rot;
            // The cast keeps the low eight bits. The output has the capped input length, and a
            // null input gives an empty array.
            out[i] = (byte) (Integer.rotateLeft(m2, 23) ^ base ^ m3);
        }
        return out;
    }

    // Maps up to 32 ints to hashed values
    public int[] transformIntsAlt(int[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int m1 = 835039718;
        int m2 = reversed ^ 0x31c5b1e6;
        int n = 0;
        if (arr != null) n = Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            // The element enters the state only on this line, through (arr[i] | m2) ^ (m2 & 6).
            state ^= (state ^ m2) + ((arr[i] | m2) ^ m2 & 6);
            int k = 2;
            while (k-- > 0) {
                // Two rounds, with k equal to 1 and then 0, each feeding state into m2 and m2 back
                // into state.
                state += Integer.rotateLeft(state, m2 & 0x1f) + (m2 + m2) * 825;
                m2 += state + m2 ^ ((m2 | k) ^ m2 & 0x271);
            }
            m2 -= m2 * m2;
            int t = m1 ^ m2 + m2 ^ m2 >>> (m2 & 0x1f);
            m1 = t ^ ((t | m2) ^ t & 0x169);
            switch (m1 * m1 & 3) {
                case 0:
                    state = Integer.rotateRight(m1, m1 & 0x1f);
                    break;
                case 1:
                    m1 += state << (state & 0x1f);
                    break;
                default:
                    m1 = Integer.highestOneBit(m1) ^ state;
                    break;
            }
            // Parses as (rotateLeft(m1, 6) - m2) ^ state.
            out[i] = Integer.rotateLeft(m1, 6) - m2 ^ state;
        }
        return out;
    }

    // Scales up to 32 doubles by factors derived from their bits
    public double[] scaleDoublesAlt(double[] arr) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x31c5b4a6;
        int n = 0;
        if (arr != null) n = Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the double's bit pattern, as in scaleDoubles.
            int v = (int) Double.doubleToLongBits(arr[i]);
            switch ((state + v) * 779 & 3) {
                case 0:
                    state += 835040422 * state;
                    break;
                case 1:
                    state *= 835040422;
                    break;
                case 2:
                    acc += state - acc - (acc >>> (seed & 0x1f));
                    break;
                case 3:
                    acc = Integer.rotateLeft(state, v & 0x1f);
                    break;
                default:
                    acc += seed * 835040422;
                    break;
            }
            int t = 318102436 + ((state & 0x2fe ^ (state | 0x31c5b4a6) ^ acc - acc) << (acc & 0x1f));
            state = t + ((acc >>> (seed & 0x1f)) - (seed + acc));
            // acc + (835040422 - acc) is the constant, so acc ends every element with the same
            // value. The divisor below is therefore the same for every position.
            acc += 835040422 - acc;
            // The factor is between 1 and 128, divided by |acc| + 1 computed in double. NaN and
            // infinite inputs carry through.
            out[i] = arr[i] * (((Integer.rotateLeft(835040422, 5) - acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    // Returns the last index at which the running hash equals t, or -1
    public int findLastMatchAlt(int[] arr, int t) {
        int acc = seed ^ t;
        int reversed = Integer.reverse(acc);
        int m2 = 835040014;
        int m3 = reversed ^ 0x31c5b30e;
        // A null or empty array returns -1, and only the first 32 elements are checked.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int m1 = m3 - (m3 + acc + (m3 >>> (m3 & 0x1f)));
            // Four passes. m2 is not changed inside the loop, so all four take the same arm.
            for (int k = 0; k < 4; k++) {
                if ((Integer.bitCount(m2) ^ m2) <= m2) {
                    m1 = Integer.rotateLeft(acc, m2 & 0x1f) - (acc + m2);
                } else {
                    acc += m1 + acc - (m2 + acc) * 253;
                }
            }
            m2 = (m2 >> (m2 & 0x1f) ^ (Integer.bitCount(m2) ^ acc)) - (Integer.reverseBytes(acc) ^ acc);
            m3 = m1 + (acc ^ m2);
            // A later match overwrites result, so the last matching index is returned.
            if ((Integer.rotateLeft(m2, 1) - m3 ^ acc) == t) {
                result = i;
            }
        }
        return result;
    }

    // Maps up to 32 ints to hashed values
    public int[] mapInts(int[] in) {
        int state = seed;
        int acc = 0x31c5b355 ^ Integer.reverse(state);
        int n = 0;
        if (in != null) n = Math.min(in.length, 32);
        int[] outm = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = (acc + state) * 457;
            int u = acc + (t + v) * 707;
            int k = 3;
            while (k-- > 0) {
                // u ^ u is 0, so the test is simply state != 0.
                if ((u ^ u) != state) {
                    t += t ^ state;
                } else {
                    state -= t * u ^ u + t;
                }
            }
            state ^= u * u + (u + u);
            acc = u + ((v + state) * 643 - (seed + state) * 515);
            // Parses as (rotateLeft(t, 9) - acc) ^ state. Each output slot matches the input
            // position.
            outm[i] = Integer.rotateLeft(t, 9) - acc ^ state;
        }
        return outm;
    }

    // Splits the string into pieces at hash-chosen positions
    public List<String> splitOnMask(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int m1 = 835040185;
        int m2 = reversed ^ 0x31c5b3b9;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Unlike splitWords and splitChunks, this reads characters in forward order.
            char ch = s.charAt(i);
            int k = 2;
            while (k-- > 0) {
                m1 += (state + m1) * 357 ^ (state + state) * 929;
                state -= state ^ state;
            }
            // No character value reaches m1, m2 or state, so the split positions depend only on
            // seed and the position. Two strings of equal length are cut at the same indices.
            m2 -= m2 ^ m1;
            int t = state - ((m2 >> (m2 & 0x1f)) + ((state | state) ^ state & 0x2fd));
            state = t ^ seed + m2 + ((t | m1) ^ t & 0xd0);

            cur.append(ch);

            // Splits when bits 1 and 2 of the mixed word are both zero; bit 0 is ignored.
            if (((Integer.rotateLeft(m1, 3) ^ state ^ m2) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the tail, so joining the pieces gives back the first 64 characters and no piece
        // is empty.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    // Mixes a pair of ints into a long, finishing with the gcd of two derived values
    public long gcdMixLong3(int x, int y) {
        int v = x ^ y ^ seed;
        int reversed = Integer.reverseBytes(v);
        int shift = v & 0x1f;
        // Parses as (reversed ^ 0x31c5b56e) + (reversed ^ (v >>> shift)).
        int m1 = (reversed ^ 0x31c5b56e) + (reversed ^ v >>> shift);
        int m2 = 835040622 - (m1 ^ 0x31c5b56e);

        // Parses as ((v | x) ^ (v & 0x2df)) & 3, a value from 0 to 3 with one arm each.
        int sel = ((v | x) ^ v & 0x2df) & 3;
        switch (sel) {
            case 0:
                v -= seed ^ m1;
                break;
            case 1:
                m2 ^= m1 >>> (x & 0x1f);
                break;
            case 2:
                m1 -= m1 >>> (x & 0x1f);
                break;
            default:
                m2 += Integer.rotateLeft(m1, shift);
                break;
        }

        int w = v - Integer.rotateRight(m2, m2 & 0x1f);
        // Both operands are at least 1, so the gcd loop ends and no division by zero occurs.
        long a = Math.abs((long) x) + (w & 0xff) + 1L;
        long b = Math.abs((long) y) + (m2 & 0xff) + 1L;
        // Euclid's algorithm
        while (b != 0L) {
            long tmp = a % b;
            a = b;
            b = tmp;
        }
        return a ^ (w ^ Integer.rotateLeft(m2, 27) + m1);
    }

    // Mixes a pair of ints into one int
    public int mixIntPairAlt(int a, int b) {
        int v = a ^ b ^ seed;
        int m1 = Integer.reverseBytes(v) ^ 0x31c5b300;
        // A rotate by 0 returns m1 unchanged, and the constant cancels in the xor, so m2 starts as
        // Integer.reverseBytes(v).
        int m2 = 0x31c5b300 ^ Integer.rotateLeft(m1, 0);
        int k = 4;
        do {
            // The test reads only v and seed, and neither changes in the loop. All four passes
            // take the same arm, and four identical xors of v - seed leave m2 as it was.
            if (Integer.rotateLeft(v, seed & 0x1f) != 14) {
                m2 ^= v - seed;
            } else {
                m2 = m1 - seed - (m2 >>> (v & 0x1f));
            }
        } while (--k > 0);
        int rot = Integer.rotateLeft(v, m1 & 0x1f);
        int t = rot + (m1 & 0xf9 ^ (m1 | seed));
        int u = v ^ m2 * seed - (t >> (t & 0x1f));
        // Parses as u ^ (rotateLeft(m2, 28) + ((u | seed) ^ (u & 0x1d0))).
        return u ^ Integer.rotateLeft(m2, 28) + ((u | seed) ^ u & 0x1d0);
    }

    // Folds up to 32 longs, read backwards, into one long
    public long foldLongs(long[] in) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int m1 = 835040245;
        int m2 = reversed ^ 0x31c5b3f5;
        int n = 0;
        // Only the first 32 elements are folded, and they are read from index n - 1 down to 0.
        if (in != null) n = Math.min(in.length, 32);

        for (int i = 0; i < n; i++) {
            long l = in[n - 1 - i];
            // Xors the high 32 bits of the long into the low 32 bits before truncating:
            // 0x0000000100000002L gives packed 3.
            int packed = (int) (l ^ l >>> 32);
            int t = state ^ (m1 ^ m1);
            // Masking with 3 gives 0 to 3; values 2 and 3 share the default arm.
            switch ((seed ^ t) & 3) {
                case 0:
                    m2 += (t + m1) * 927;
                    break;
                case 1:
                    t = Integer.rotateRight(m1, m2 & 0x1f);
                    break;
                default:
                    m2 = m2 & 0x16d ^ (m2 | m1) ^ (t + t) * 979;
                    break;
            }
            m2 += m2 - m1 + (m1 >>> (m1 & 0x1f));
            int u = t + (Integer.rotateLeft(m1, seed & 0x1f) + m1 * packed);
            int w = u - m1 * seed;
            state = w ^ m2 * w;
            int delta;
            int offset;
            // Only an exact equality between the masked m2 and the packed element takes the first
            // arm.
            if (((seed | m2) ^ m2 & 0x1f6) == packed) {
                m2 = Integer.rotateRight(m1, m2 & 0x1f) ^ m1 - m1;
                delta = (packed + m1) * 959;
                offset = state - m2;
            } else {
                delta = Integer.rotateRight(m2, state & 0x1f);
                offset = m1 ^ state;
            }
            m1 ^= delta - offset;
        }
        // Packs the mixed word into the high 32 bits and m1, without sign extension, into the low
        // 32 bits. A null or empty array returns a value that depends only on seed.
        return (long) (Integer.rotateLeft(m1, 22) - m2 ^ state) << 32 ^ m1 & 0xffffffffL;
    }

    // Mixes a single int
    public int mixOne(int x) {
        int v = seed ^ x;
        int reversed = Integer.reverse(v);
        int m1 = 835039866;
        int m2 = reversed ^ 0x31c5b27a;
        int t = v + (m2 * 835039866 + (835039866 - seed));

        // This arm runs only when x equals one specific value computed from seed.
        if ((0x31c5b27a ^ seed) == x) {
            m2 -= m2 + x;
            m1 = 835039866 - (t * 835039866 + (m2 ^ m2));
        } else {
            t += t >> (t & 0x1f) ^ t * x;
        }

        int u = m2 ^ t * t - Integer.rotateLeft(m1, seed & 0x1f);
        int w = u - ((x | u) ^ u & 0x15e);
        int k = 4;
        // Four passes, with k from 3 down to 0 compared against highestOneBit(w) ^ m1.
        while (k-- > 0) {
            if ((Integer.highestOneBit(w) ^ m1) == k) {
                m1 += Integer.rotateRight(t, w & 0x1f);
            } else {
                w ^= (Integer.bitCount(w) ^ t) - ((w | m1) ^ w & 0xed);
            }
        }
        // Parses as (rotateRight(t, t & 0x1f) + (w + w) * 467) ^ (t ^ rotateLeft(m1, 3)).
        return Integer.rotateRight(t, t & 0x1f) + (w + w) * 467 ^ (t ^ Integer.rotateLeft(m1, 3));
    }

    // Hashes a string by its length only; the characters are read but not mixed in
    public int hashStringMix(String s, int k) {
        int h = k ^ seed;
        int reversed = Integer.reverseBytes(h);
        int m2 = 835039797;
        int m3 = reversed ^ 0x31c5b235;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            s.charAt(i);
            // Parses as m2 - ((m2 >> (h & 0x1f)) ^ (Integer.lowestOneBit(m3) ^ h)), using an
            // arithmetic shift.
            int t = m2 - (m2 >> (h & 0x1f) ^ (Integer.lowestOneBit(m3) ^ h));
            m3 ^= (t + h) * 217;
            m2 = t - (seed ^ h);
            if (((m2 | m2) ^ m2 & 0x10a) != 6) {
                // Parses as m2 -= (m2 - h) ^ (m2 ^ h).
                m2 -= m2 - h ^ (m2 ^ h);
            } else {
                // A rotate by 0 returns m3 unchanged, so this arm doubles m3.
                m3 += Integer.rotateRight(m3, 0);
            }
            h = (h ^ m2) - m3 * m2;
        }
        // Parses as (rotateLeft(m2, 4) + m3) ^ h.
        return Integer.rotateLeft(m2, 4) + m3 ^ h;
    }
}
