/*
 * Mixes ints, longs, doubles, bytes, strings, int matrices and maps through short rounds of
 * rotates, bit reversals, shifts and wrapping multiplies, and returns hashes, scrambled copies,
 * sorted arrays, text pieces or counts. Each method starts its working variables from the public
 * int state and from fixed constants, so changing state changes the result of every later call. No
 * method here assigns state, so a call leaves it as it was. Inputs are bounded: arrays to their
 * first 32 elements, text to its first 64 chars and matrices to 16 by 16. Null arrays, strings and
 * maps are treated as empty.
 */
package app.hash145;

import app.hash.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixingHasher {

    /**
     * Seed read by every method in this class. It is public and mutable, so setting it before a
     * call changes that call's output. It starts at the initializer value because the constructor
     * assigns only magic.
     */
    public int state = 783884;
    public final long magic;

    /**
     * Sets only magic; state keeps its field initializer.
     */
    public MixingHasher() {
        magic = 148641143L;
    }

    /**
     * Combines two ints into one. Swapping a and b changes the result because a is also added and
     * multiplied in on its own, apart from the symmetric b ^ a.
     */
    public int mixInts(int a, int b) {
        int x = ((Integer.reverse(b ^ a ^ state) ^ 0x8DC15AF) + a) * 929;
        int y = ((0x8DC15AF | x) ^ 0x103) + (x >>> 15);
        int z = y ^ a;
        int w = y + (state + y);
        int rot = Integer.rotateRight(w, z & 31);
        int v = (z ^ (w >>> 1) + (w + 1)) * a;

        // Three rounds fold rot against w. Each round either adds a term built from state or
        // shifts rot right by an amount taken from v. The test compares signed ints and rot
        // changes every round, so different rounds can take different branches.
        for (int i = 0; i < 3; i += 1) {
            if ((w ^ rot) < w) {
                rot += (state | rot) ^ rot & 0x10D;
            } else {
                rot ^= rot >>> (v & 31);
            }
        }

        // Precedence makes this rotl(v, 28) ^ w ^ rot, which folds the three intermediate words
        // into the result.
        return Integer.rotateLeft(v, 28) ^ w ^ rot;
    }

    /**
     * Returns one printable char for each of the first 64 input chars, so the output has the same
     * length as the used prefix.
     */
    public String encodeText(String text) {
        int acc = state;
        int k = 148641293;
        int r = Integer.reverseBytes(acc) ^ 0x8DC160D;

        String safe = text == null ? "" : text;
        // Only the first 64 chars are used, and they are visited backwards. For "abc", i = 0, 1, 2
        // reads c, b, a; for a 100-char string it reads indexes 63 down to 0.
        int n = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i += 1) {
            char c = safe.charAt(n - 1 - i);

            int s = r - (Integer.reverseBytes(k) ^ k);
            k -= Integer.rotateRight(k, acc & 31);

            // The body runs exactly once: j is 1 at the test and 0 inside.
            int j = 1;
            while (j-- > 0) {
                s -= k - s;
                acc = Integer.reverse(acc) ^ k ^ acc + s;
            }

            // Two rounds. With g = 0 the rotation of k is by 0 and leaves it unchanged, so only
            // the second round rotates k, by one bit.
            for (int g = 0; g < 2; g += 1) {
                acc -= Integer.bitCount(state) ^ s;
                k = Integer.rotateLeft(k, g & 31);
            }

            int sum = k + c;
            acc -= sum + sum;
            r = s ^ acc * acc - (s >> (c & 31));

            // Keeping the low six bits gives 0..63, and adding 32 maps that to 32..95. Every
            // output char therefore lies between space and underscore.
            sb.append((char) (((Integer.rotateLeft(k, 29) ^ acc ^ r) & 63) + 32));
        }

        return sb.toString();
    }

    /**
     * Returns the gcd of two positive numbers taken from the inputs, XOR-ed with a mixed int.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ state;
        int m = 148641959;
        int k = Integer.bitCount(x) ^ 0x8DC18A7;
        int y = x ^ (Integer.highestOneBit(148641959) ^ x) + x * k;

        // Three rounds rotate y by amounts taken from m and fold the result into m. After each
        // update of m, k moves by m minus state.
        for (int i = 0; i < 3; i += 1) {
            m ^= Integer.rotateRight(y, m & 31);
            k -= m - state;
        }

        int d = m - (y >> (k & 31));
        int n = d + ((y ^ k) - d * a);

        // Each operand is a magnitude plus a low byte plus 1, so it lies between 1 and 2^31 + 256.
        // Widening to long before Math.abs lets Integer.MIN_VALUE become 2^31 rather than staying
        // negative.
        long p = Math.abs((long) a) + (y & 0xFF) + 1L;
        long q = Math.abs((long) b) + (n & 0xFF) + 1L;

        // Euclid's algorithm on the two seeded magnitudes
        while (q != 0L) {
            // Trace with p = 13 and q = 19: the remainders are 13, 6, 1 and 0, leaving p = 1.
            // Since q starts at 1 or more, the loop ends with p equal to the gcd, which is at
            // least 1.
            long t = p % q;
            p = q;
            q = t;
        }

        // The parenthesised int is sign-extended to long before the XOR, so a negative mix sets
        // all 32 upper bits of the result.
        return p ^ (y ^ Integer.rotateLeft(n, 6) - k);
    }

    /**
     * Maps one int to another through four rounds on k, plus a final combine of p, q and w.
     */
    public int scrambleInt(int x) {
        int y = state ^ x;
        int z = 148641233;
        int k = Integer.reverseBytes(y) ^ 0x8DC15D1;

        for (int i = 0; i < 4; i += 1) {
            // Whenever z ^ y is not 14, k absorbs y and z. Otherwise z is reset to state + y, and
            // the later rounds then test this new z.
            if ((z ^ y) != 14) {
                k = (k ^ y) + ((y | z) ^ y & 0x243);
            } else {
                z = state + y;
            }
        }

        int p = z + ((z ^ x) + (z + x) * 325);
        int q = k - ((y << (k & 31)) - (z + z)) + p;
        int w = p + (Integer.bitCount(x) ^ y);

        // + and - bind tighter than ^, so this is rotl(w, 16) ^ (y + ((y ^ q) - (w >> shift))) ^
        // q. The >> is arithmetic, so a negative w fills the top bits with ones.
        return Integer.rotateLeft(w, 16) ^ y + ((y ^ q) - (w >> (q & 31))) ^ q;
    }

    /**
     * Folds up to 32 longs, read from the last element back to the first, into one long whose low
     * word is the final k.
     */
    public long hashLongs(long[] values) {
        int acc = state;
        int k = 148641765;
        int m = Integer.reverse(acc) ^ 0x8DC17E5;

        int len = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i += 1) {
            long v = values[len - 1 - i];
            // Folds a long to an int as its high word XOR its low word. For example, v =
            // 0x0000000100000002 gives 1 ^ 2 = 3.
            int x = (int) (v ^ v >>> 32);

            int t = acc + (k << (x & 31) ^ (Integer.reverse(m) ^ m));
            int rounds = 3;
            // The body runs three times, with rounds at 3, 2 and 1 when tested. Each pass either
            // grows t by a wrapping square term or reduces k, depending on an unsigned shift of t
            // compared with k.
            do {
                if (t >>> (state & 31) >= k) {
                    t += t * t ^ k + t;
                } else {
                    k -= (k | t) ^ k & 0x2C7;
                }
            } while (--rounds > 0);

            // The lowest set bit of k enters here. For k = 0 it is 0, so only m remains in that
            // term.
            int u = t * state + (Integer.lowestOneBit(k) ^ m);
            k = u - (Integer.reverse(state) ^ u);
            acc = m - x - (m + k);
        }

        // The high word is the mixed value and the low word is k as 32 unsigned bits. Without the
        // mask, a negative k would sign-extend and overwrite the high word. With k = -1 the low
        // word is 0xFFFFFFFF and the high word is kept.
        return (long) (Integer.rotateLeft(k, 4) - m ^ acc) << 32 ^ k & 0xFFFFFFFFL;
    }

    /**
     * Maps one int to another. A two-bit selector picks one of four adjustments, then three rounds
     * accumulate into acc.
     */
    public int foldInt(int x) {
        int y = state ^ x;
        int k = Integer.reverseBytes(y) ^ 0x8DC15F5;
        // The low five bits of x serve as the rotation distance throughout the method.
        int r = x & 31;
        int m = 148641269 - Integer.rotateRight(k, r);
        int rounds = 3;

        // The low two bits of y ^ m pick which of m, k or y is adjusted before w is built.
        switch ((y ^ m) & 3) {
            case 0:
                m = Integer.bitCount(x) ^ y;
                break;
            case 1:
                k -= state * y;
                break;
            case 2:
                m -= Integer.reverseBytes(state) ^ m;
                break;
            case 3:
                // This works out to y = state - m - y, because y - (y + m + y - state) simplifies
                // that way, with int wraparound.
                y -= y + m + (y - state);
                break;
            default:
                k += (y ^ y) - (state + y);
                break;
        }

        // + binds tighter than ^, so m is XOR-ed with the sum of a rotation of m and a left shift
        // of m.
        int w = m ^ Integer.rotateLeft(m, r) + (m << (y & 31));
        int acc = y + (w - w);

        // Three passes, with rounds at 3, 2 and 1 when tested. A pass adds k * x plus a rotation
        // of w when k + w exceeds the pass number; otherwise it rebuilds acc with a multiply.
        do {
            if (k + w > rounds) {
                acc += k * x + Integer.rotateRight(w, r);
            } else {
                acc = (Integer.bitCount(k) ^ acc) - (acc + k) * 851;
            }
        } while (--rounds > 0);

        // Precedence gives (rotl(w, 16) + k) ^ acc.
        return Integer.rotateLeft(w, 16) + k ^ acc;
    }

    /**
     * Cuts the first 64 chars, in their original order, into consecutive pieces. Joining the
     * returned array gives back that prefix.
     */
    public String[] splitOnMask3(String text) {
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        int k = 148642038;
        int m = Integer.bitCount(state) ^ 0x8DC18F6;

        for (int i = 0; i < n; i += 1) {
            char c = safe.charAt(i);

            // r ties the char into k and m below; for a NUL char r is 0.
            int r = k * c;

            int j = 3;
            // j takes 2, 1 and 0 inside the body, so the test is made three times with slightly
            // different offsets of k.
            while (j-- > 0) {
                if ((k + j) * 105 >= 12) {
                    k += m >>> (k & 31);
                } else {
                    k ^= k - m ^ r << (k & 31);
                }
            }

            // m and k both absorb r, so the cut decision below depends on every char seen so far.
            m ^= r;
            k ^= (state | r) ^ r & 0x366 ^ (m ^ c);

            // The char is appended before the cut test, so each piece ends with the char that
            // triggered its cut and no piece is empty.
            sb.append(c);

            if (((Integer.rotateLeft(k, 4) ^ r ^ m) & 3) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }

        // Flushes the trailing chars that did not end on a cut. For empty or null text nothing is
        // added and an empty array is returned.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out.toArray(new String[0]);
    }

    /**
     * Returns a gcd of two input-derived positive numbers XOR-ed with a mixed int, using the same
     * layout as gcdMix with different mixing.
     */
    public long pairHash(int a, int b) {
        int x = a ^ b ^ state;
        int y = 148641301;
        int k = Integer.reverseBytes(x) ^ 0x8DC1615;

        // A signed comparison on a sum that may wrap. One branch rebuilds y and leaves k, the
        // other rewrites k and leaves y at its constant.
        if (k + state > a) {
            y = ((0x8DC1615 ^ Integer.rotateRight(k, x & 31)) + k) * 7;
        } else {
            k -= (state + k) * 939 - (0x8DC1615 ^ x);
        }

        int d = x - (x >>> (y & 31));
        // & binds tighter than ^, so this is (d | k) ^ (k & 0xCC) ^ (d << shift).
        int m = (d | k) ^ k & 0xCC ^ d << (d & 31);
        int n = k & 0x30D ^ (state | k);
        int w = y + (y + a);

        // Both operands are at least 1, for the same reasons as in gcdMix, here taking the low
        // bytes of m and w.
        long p = Math.abs((long) a) + (m & 0xFF) + 1L;
        long q = Math.abs((long) b) + (w & 0xFF) + 1L;

        while (q != 0L) {
            long t = p % q;
            p = q;
            q = t;
        }

        return p ^ (m ^ Integer.rotateLeft(w, 14) ^ n);
    }

    /**
     * Returns one long per input, up to 32. Each entry is the XOR of all packed words so far, so
     * out[i] depends only on values[0..i] and state.
     */
    public long[] hashIntsToLongs(int[] values) {
        int acc = state;
        int k = 148642039;
        int m = Integer.reverse(acc) ^ 0x8DC18F7;

        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long cur = 0L;

        for (int i = 0; i < len; i += 1) {
            int v = values[i];

            int t = acc - (state + k - Integer.rotateRight(acc, acc & 31));
            int u = k ^ m - m + (m ^ m);
            k = u - (Integer.rotateLeft(m, t & 31) - (Integer.bitCount(t) ^ u));
            m += Integer.lowestOneBit(v) ^ m;

            // Cases 0 and 1 change k. The default, reached when the two low bits are 2 or 3,
            // rebuilds t instead, and t then feeds acc.
            switch ((m ^ k) & 3) {
                case 0:
                    k ^= v + t;
                    break;
                case 1:
                    k += (state + k) * 733;
                    break;
                default:
                    t = (v + k) * 257 - (t + state) * 85;
                    break;
            }

            acc = t + (Integer.bitCount(t) ^ m ^ m + m);

            // XOR accumulation: for packed words A and B the output is {A, A ^ B}. The low-word
            // mask keeps a negative k from filling the high word.
            cur ^= (long) (Integer.rotateLeft(k, 29) + m ^ acc) << 32 ^ k & 0xFFFFFFFFL;
            out[i] = cur;
        }

        return out;
    }

    /**
     * Maps each of up to 32 ints to one int. The mix runs forward, so out[i] depends only on
     * values[0..i] and state.
     */
    public int[] transformInts(int[] values) {
        int acc = state;
        int k = 148641876;
        int m = Integer.bitCount(acc) ^ 0x8DC1854;

        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i += 1) {
            int v = values[i];

            m = m * k + k;

            // Three rounds with p = 0, 1 and 2. Each either rebuilds m from unsigned shifts of m
            // and k, by amounts taken from v and state, or doubles k with wraparound.
            for (int p = 0; p < 3; p += 1) {
                if ((acc ^ p) < k) {
                    m = m >>> (v & 31) ^ k >>> (state & 31);
                } else {
                    k += k;
                }
            }

            // & binds tighter than ^, so the middle term is (acc | m) ^ (acc & 0x54) ^
            // (reverseBytes(m) ^ m).
            int q = k ^ ((acc | m) ^ acc & 0x54 ^ (Integer.reverseBytes(m) ^ m));
            acc ^= m - m;
            k = q + (acc ^ acc);

            out[i] = Integer.rotateLeft(k, 13) - m ^ acc;
        }

        return out;
    }

    /**
     * Returns one printable char for each of the first 64 chars, read from the last of them back
     * to the first.
     */
    public String hashText(String text) {
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();

        int acc = state;
        int k = 148641280;
        int m = Integer.reverseBytes(acc) ^ 0x8DC1600;

        for (int i = 0; i < n; i += 1) {
            int idx = n - 1 - i;
            char c = safe.charAt(idx);

            int p = k - (Integer.rotateLeft(m, state & 31) + (acc - k));
            int q = acc + ((acc | m) ^ acc & 0x28E ^ p - m);
            // The char enters acc here, plus 1 so that a NUL char still changes the product.
            acc = q ^ (q + c + 1) * 607;
            k = p - (acc - acc + Integer.rotateLeft(acc, acc & 31));
            m *= acc;

            // Three rounds fold acc and state into m. highestOneBit(acc) is 0 only when acc is 0.
            for (int g = 0; g < 3; g += 1) {
                int z = m - (state + acc + (acc ^ m));
                m = z ^ (Integer.highestOneBit(acc) ^ z);
            }

            // The low six bits plus 32 give a char between 32 and 95.
            sb.append((char) (((Integer.rotateLeft(k, 21) - m ^ acc) & 63) + 32));
        }

        return sb.toString();
    }

    /**
     * Returns a running sum of packed words. out[i] equals out[i-1] plus word i, wrapping in 64
     * bits; for words 5 and 7 the result is {5, 12}.
     */
    public long[] cumulativeHashes(int[] values) {
        int acc = state;
        int k = 148641917;
        int m = Integer.reverse(acc) ^ 0x8DC187D;

        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long cur = 0L;

        for (int i = 0; i < len; i += 1) {
            int v = values[i];
            // The low five bits of v set the shift of acc when y is built.
            int r = v & 31;

            int y = (k ^ (acc << r) + ((m | k) ^ m & 0x114)) + (acc << (state & 31));

            // acc is rebuilt from state ^ m when y rotated right by r equals 24; otherwise m
            // absorbs acc * v.
            if (Integer.rotateRight(y, r) == 24) {
                Integer.rotateRight(acc, state & 31);
                acc = state ^ m;
            } else {
                m += acc * v ^ (acc ^ acc);
            }

            acc = Integer.reverseBytes(acc) ^ y;
            // m becomes m - m*m with int wraparound. For example, m = 3 gives -6.
            m -= m * m;
            k = y + ((acc + y) * 217 + ((v | m) ^ m & 0x3B3));

            // Precedence packs (rotl(k, 4) - m) ^ acc into the high word and k, unsigned, into the
            // low word before adding to the running sum.
            cur += (long) (Integer.rotateLeft(k, 4) - m ^ acc) << 32 ^ k & 0xFFFFFFFFL;
            out[i] = cur;
        }

        return out;
    }

    /**
     * Builds up to 32 mixed ints from the inputs and returns them sorted in a new array; the input
     * array is only read.
     */
    public int[] sortInts(int[] values, boolean desc) {
        int acc = state;
        int x = 148641621;
        int s = Integer.reverse(acc) ^ 0x8DC1755;

        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i += 1) {
            int v = values[i];

            s += Integer.bitCount(state) ^ x;

            // The low two bits of (acc + state) * 281 choose the update. Only case 2 and the
            // default read v.
            switch ((acc + state) * 281 & 3) {
                case 0:
                    acc += x >> (x & 31);
                    break;
                case 1:
                    x += state * s;
                    break;
                case 2:
                    x ^= Integer.highestOneBit(v) ^ s ^ ((s | acc) ^ s & 0x96);
                    break;
                default:
                    s = v * x;
                    break;
            }

            int r = x + (acc ^ acc);

            // Signed comparison of a wrapping product. When it holds acc is rotated and scaled;
            // otherwise r is rewritten from r and acc.
            if (state * r > s) {
                acc = Integer.rotateLeft((acc + s) * 49, r & 31);
            } else {
                r ^= r ^ acc ^ r * acc;
            }

            x = r ^ acc + acc;

            // Each unsorted entry combines x, acc and s; the order of the output comes only from
            // the sort below.
            out[i] = Integer.rotateLeft(x, 26) ^ acc ^ s;
        }

        // insertion sort
        for (int i = 1; i < len; i += 1) {
            int v = out[i];
            int j = i - 1;
            // desc flips the comparison. Strict < and > keep equal values in place, so the sort is
            // stable. For ascending {3, 1, 2} the passes give {1, 3, 2} and then {1, 2, 3}.
            while (j >= 0 && (desc ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j -= 1;
            }
            out[j + 1] = v;
        }

        return out;
    }

    /**
     * Returns each of up to 32 doubles multiplied by an integer from 1 to 128 and divided by |m| +
     * 1, both taken from the running mix.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = state;
        int k = 148641332;
        int m = Integer.reverseBytes(acc) ^ 0x8DC1634;

        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i += 1) {
            // Only the low 32 bits of the IEEE bit pattern feed the mix; the high bits, which hold
            // the sign and exponent, are dropped by the cast.
            int bits = (int) Double.doubleToLongBits(values[i]);

            int n = k ^ ((acc + acc) * 963 ^ ((k | acc) ^ k & 0x134));

            Integer.rotateRight(m, state & 31);
            int r = acc & 31;
            Integer.rotateLeft(m, r);
            Integer.bitCount(bits);

            // Four rounds of m ^= state + m, each feeding the new m into the next.
            for (int t = 0; t < 4; t += 1) {
                m ^= state + m;
            }

            switch (n + n & 3) {
                case 0:
                    n = Integer.highestOneBit(acc) ^ acc;
                    break;
                case 1:
                    acc += bits;
                    break;
                case 2:
                    n -= Integer.rotateRight(acc, r);
                    break;
                case 3:
                    m = Integer.rotateRight(m, r) ^ (m + acc) * 543;
                    break;
                default:
                    bits = (m | n) ^ m & 0x88;
                    acc += bits;
                    break;
            }

            // Folds the updated acc into m, so the divisor below depends on earlier values as well
            // as the current one.
            m ^= state + acc;
            k = n + (n - acc);

            // The factor is (six-bit-wide mask & 127) + 1, giving 1 to 128. m is widened to double
            // before Math.abs, so even Integer.MIN_VALUE gives a divisor of 2^31 + 1. Both factor
            // and divisor are positive, so NaN stays NaN and infinities keep their sign.
            out[i] = values[i] * (((Integer.rotateLeft(k, 26) ^ acc ^ m) & 127) + 1.0) / (Math.abs((double) m) + 1.0);
        }

        return out;
    }

    /**
     * Returns one printable char for each of the first 64 chars, visited from the end of that
     * prefix back to its start.
     */
    public String mixText(String text) {
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();

        int acc = state;
        int k = 0x8DC175F ^ Integer.reverse(acc);

        for (int i = 0; i < n; i += 1) {
            int idx = n - 1 - i;
            char c = safe.charAt(idx);

            int rot = Integer.rotateRight(k, k & 31);
            int r = rot & 31;
            int t;
            // The branch taken depends on whether acc rotated by r equals k. The first branch also
            // mixes the char into rot.
            if (Integer.rotateRight(acc, r) == k) {
                rot ^= acc * c + state * k;
                t = acc + ((k | c) ^ k & 0xCD);
            } else {
                t = acc ^ k >>> r;
            }

            // The char enters acc through (t + c) * 29, so every later k and q depends on it.
            acc = t ^ (state ^ t) - (t + c) * 29;

            int p = k + (Integer.rotateRight(rot, c & 31)
                    + ((rot | rot) ^ rot & 0x18C));
            int q = rot ^ state + rot - (acc ^ rot);
            int s = acc & 31;

            // q rotated by the low five bits of acc chooses one of four updates to p or q.
            switch (Integer.rotateRight(q, s) & 3) {
                case 0:
                    q ^= (p >>> s) - (p ^ q);
                    break;
                case 1:
                    p -= Integer.rotateRight(q, state & 31) - ((q | p) ^ q & 0x3C6);
                    break;
                case 2:
                    q += Integer.rotateRight(q, q & 31);
                    break;
                case 3:
                    q += p * acc + Integer.rotateRight(p, p & 31);
                    break;
                default:
                    p -= Integer.bitCount(p) ^ p;
                    break;
            }

            // Both the char and the new acc go into k, which carries into the next char's
            // rotation.
            k = p - ((c + p) * 803 - (q + acc) * 813);

            // The low six bits plus 32 keep the output char in 32..95.
            sb.append((char) (((Integer.rotateLeft(q, 8) + k ^ acc) & 63) + 32));
        }

        return sb.toString();
    }

    /**
     * Mixes two ints through a four-word table built from state, x, a and u. Each word sets how
     * far u is rotated before the result is subtracted from k.
     */
    public int hashQuad(int a, int b) {
        int[] w = new int[4];

        int x = b ^ a ^ state;
        int k = 148641496;
        int m = Integer.reverse(x) ^ 0x8DC16D8;
        // & binds tighter than ^, so the added term is (m & 0x264) ^ (m | x).
        int v = 148641496 + x + (m & 0x264 ^ (m | x));
        int u = v + (((0x8DC16D8 | v) ^ 0x258) - (148641496 + v));

        w[0] = state + x;
        w[1] = Integer.rotateRight(148641496, a & 31);
        w[2] = 0x8DC16D8 ^ u;
        w[3] = Integer.rotateRight(148641496, state & 31);

        // Four rounds, one per table word. Only the low five bits of each word act, as the
        // rotation distance.
        for (int i = 0; i < 4; i += 1) {
            int s = w[i];
            k -= Integer.rotateLeft(u, s & 31) ^ ((u | s) ^ u & 0x380);
        }

        int y = Integer.lowestOneBit(x) ^ u ^ k;
        int z = x + ((a ^ x) + Integer.rotateRight(y, y & 31));

        // Precedence gives rotl(y, 4) ^ z ^ u.
        return Integer.rotateLeft(y, 4) ^ z ^ u;
    }

    /**
     * Maps each of up to 32 ints to one int. Mixing runs forward, so out[i] depends only on
     * values[0..i] and state.
     */
    public int[] hashEach(int[] values) {
        int acc = state;
        int k = 148641988;
        int m = Integer.reverse(acc) ^ 0x8DC18C4;
        int safeLen = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[safeLen];

        for (int i = 0; i < safeLen; i += 1) {
            int v = values[i];

            int t = k + (k << (acc & 31) ^ ((k | acc) ^ k & 0x395));

            // If the wrapping square of t equals the input, acc is zeroed by acc -= acc; otherwise
            // t is rebuilt from acc and m.
            if (t * t != v) {
                int d = t - (acc + acc) * 179;
                t = d ^ ((m + d) * 489 ^ d - acc);
            } else {
                acc -= acc;
            }

            k = t - (m * acc + (t - t));
            int s = acc - state - ((k + acc) * 935 - (acc - k));
            // + binds tighter than ^ and <<, so m is s plus ((v + s) ^ (k << shift)).
            m = s + (v + s ^ k << (s & 31));

            out[i] = Integer.rotateLeft(k, 20) + m ^ acc;
        }

        return out;
    }

    /**
     * Combines two ints into one through a signed branch on a * m, then a final rotate and XOR.
     */
    public int mixIntPair(int a, int b) {
        int x = b ^ a ^ state;
        int k = Integer.bitCount(x) ^ 0x8DC1938;
        int m = k + (((k | a) ^ k & 0x2FF) + (x + x));

        int v;
        // a * m is a wrapping product compared with a constant. It decides whether v comes from
        // rotations of m or from a multiply of state + m.
        if (a * m >= 148642104) {
            m = Integer.rotateRight(m, x & 31) - Integer.rotateLeft(m, state & 31);
            v = x * m - (148642104 << (state & 31));
        } else {
            v = (state + m) * 945 + ((x | 0x8DC1938) ^ x & 0x38B) + 148642104;
        }

        int d = x - Integer.rotateLeft(x, x & 31);
        int dd = d + d;

        return Integer.rotateLeft(v, 8) ^ d ^ (m ^ dd - dd);
    }

    /**
     * Writes up to 32 mixed ints into a new array and selection-sorts it. The input array is read
     * but not written, and the sorted values are a separate array.
     */
    public int[] sortIntsInPlace(int[] values, boolean desc) {
        int k = Integer.reverseBytes(state) ^ 0x8DC1938;

        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i += 1) {
            int v = values[i];

            int d = k - 148642104;
            int t;
            if (148642104 + state == 30) {
                t = d - ((d ^ state) + (k + 148642104));
                k += t * state + (state ^ t);
            } else {
                t = d + k ^ k * d;
            }

            Integer.rotateLeft(k, v & 31);
            // k is rebuilt from t and state each pass, so it carries the previous element's mix
            // into the next.
            k = 0 - (state ^ t);

            out[i] = Integer.rotateLeft(148642104, 20) - k ^ t;
        }

        // selection sort
        for (int i = 0; i < len; i += 1) {
            int idx = i;
            for (int j = i + 1; j < len; j += 1) {
                // desc keeps the larger value as best, otherwise the smaller. For ascending {3, 1,
                // 2}, i = 0 picks index 1, giving {1, 3, 2}, and i = 1 picks index 2, giving {1,
                // 2, 3}.
                boolean better = desc ? out[j] > out[idx] : out[j] < out[idx];
                if (better) {
                    idx = j;
                }
            }
            // When idx equals i the swap writes the same value back and the array is unchanged.
            int swap = out[i];
            out[i] = out[idx];
            out[idx] = swap;
        }

        return out;
    }

    /**
     * Cuts the first 64 chars, in their original order, into consecutive pieces that join back to
     * that prefix.
     */
    public String[] splitOnMask7(String text) {
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        int acc = state;
        int k = 148641484;
        int m = Integer.reverseBytes(acc) ^ 0x8DC16CC;

        for (int i = 0; i < n; i += 1) {
            char c = safe.charAt(i);
            int t = m + (state ^ m ^ (acc ^ state));

            // acc rotated by its own low bits is compared with the char code. On a match acc and k
            // are adjusted; otherwise k absorbs (t + c) * 767.
            if (Integer.rotateLeft(acc, acc & 31) == c) {
                acc += Integer.highestOneBit(k) ^ k ^ t - t;
                k ^= Integer.lowestOneBit(state) ^ t;
            } else {
                k += (t + c) * 767;
            }

            // Four rounds, with j taking 3, 2, 1 and 0 inside. acc grows by the wrapping product k
            // * t before t is reshuffled.
            int j = 4;
            while (j-- > 0) {
                acc += k * t;
                t ^= t >> (acc & 31) ^ (t ^ acc);
            }

            m = k >>> ((t ^ (k + k) * 975) & 31);

            // Appended before the cut test, so each piece ends with the char that caused the cut.
            sb.append(c);

            if (((Integer.rotateLeft(k, 13) ^ acc ^ m) & 7) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }

        // The last chars after the final cut become the last piece. An empty prefix gives an empty
        // array.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out.toArray(new String[0]);
    }

    /**
     * Counts items under keys made of the trimmed item plus a hex suffix taken from the running
     * mix. Equal items can land under different keys, and distinct items can share one: "a1" with
     * suffix "0" and "a" with suffix "10" both give "a10".
     */
    public Map<String, Integer> countStrings(String[] items) {
        int acc = state;
        int k = 148641211;
        int m = Integer.bitCount(acc) ^ 0x8DC15BB;
        int len = items == null ? 0 : Math.min(items.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < len; i += 1) {
            String item = items[i];
            // A null item contributes hash code 0 to the mix and an empty string to the key.
            int code = item == null ? 0 : item.hashCode();

            int t = acc - (Integer.rotateRight(k, acc & 31) + (state ^ acc));

            int guard = 2;
            // Two passes, with guard at 2 and 1 when tested. Each either subtracts t * m from k or
            // resets k from t.
            do {
                if (t >> (state & 31) >= guard) {
                    k -= t * m;
                } else {
                    k = (t + t) * 203;
                }
            } while (--guard > 0);

            acc = t ^ (Integer.reverseBytes(k) ^ t);
            int low = Integer.lowestOneBit(k) ^ acc;
            k -= Integer.rotateRight(k, code & 31) ^ low;

            // The five-bit mask gives a suffix from 0 to 1f, one or two hex digits, appended after
            // trimming.
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(k, 21) - m ^ acc) & 0x1F);

            // LinkedHashMap keeps keys in first-insertion order, and a repeated key raises its
            // count by one.
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : (prev + 1));
        }

        return counts;
    }

    /**
     * Copies each entry under a new key made of prefix, the key text and a hex mix value. Entries
     * keep the iteration order of in.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int acc = state;
        int k = 148641988;
        int m = Integer.reverse(acc) ^ 0x8DC18C4;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the empty result before any mixing.
        if (in == null) {
            return out;
        }

        String pfx = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null" before hashCode is taken.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();

            // Three rounds fold m * k into acc and rebuild k from its own bits and acc.
            for (int t = 0; t < 3; t += 1) {
                acc -= m * k;
                k = k & 0x36 ^ (k | acc);
            }

            int q = acc + (((k | h) ^ k & 0x37D) + (acc + k) * 191);
            Integer.rotateRight(m, h & 31);

            for (int t = 0; t < 3; t += 1) {
                k = Integer.lowestOneBit(m) ^ q;
            }

            acc = q - (Integer.bitCount(m) ^ k);
            m ^= (m + acc) * 213 ^ k + m;

            // Integer.toHexString writes negative values as their unsigned 32-bit pattern, so the
            // suffix is 1 to 8 hex digits. If two entries give the same new key, the later value
            // replaces the earlier one.
            String nk = pfx + key + Integer.toHexString(Integer.rotateLeft(k, 19) + m ^ acc);
            // Null values are stored as the text "null".
            out.put(nk, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Maps one int to another. A signed branch on q - state against a picks how t is built.
     */
    public int mixSingle(int a) {
        int y = state ^ a;
        int k = Integer.reverseBytes(y) ^ 0x8DC18C0;
        int p = y + ((0x8DC18C0 ^ y) - Integer.rotateRight(148641984, 0));
        int q = p + (p + 148641984) * 103;
        int r = k + (Integer.highestOneBit(state) ^ k);
        int s = r ^ q + r - (r + a);

        int t;
        // The comparison is signed and q - state can wrap, so large values may take either branch.
        if (q - state >= a) {
            s ^= state + q;
            t = q + ((q + s) * 809 + (s ^ 0x8DC18C0));
        } else {
            t = q ^ (Integer.reverse(q) ^ q);
        }

        int u = s + (148641984 - state);
        // Precedence gives (rotl(constant, 21) + u) ^ t.
        return Integer.rotateLeft(148641984, 21) + u ^ t;
    }

    /**
     * Combines two ints through three rounds on x, a three-round update of m and a final
     * multiply-and-rotate.
     */
    public int combineWithCounter(int a, int b) {
        int x = b ^ a ^ state;
        int k = Integer.reverse(x) ^ 0x8DC15B7;

        int n = 3;
        // Three rounds run, with n taking 2, 1 and 0 inside the body; each round subtracts a
        // rotation-based or constant term from x.
        while (n-- > 0) {
            if (x + x == n) {
                x -= 1000372015;
            } else {
                x -= Integer.rotateRight(k, x & 31) - (state + k) * 901;
            }
        }

        int m = k + (Integer.rotateRight(x, 23) ^ 148641207 + x);
        int u = (x + (0x8DC15B7 ^ x ^ state * m)) * a;

        // Three rounds, each shifting m left by state's low five bits and folding in a bit-count
        // constant.
        for (int i = 0; i < 3; i += 1) {
            m ^= Integer.bitCount(148641207) ^ m ^ m << (state & 31);
        }

        int v = 148641207 - (u * u ^ ((state | 0x8DC15B7) ^ 0x16));
        // Precedence gives (rotl(v + (m + v) * 885, 6) - m) ^ u.
        return Integer.rotateLeft(v + (m + v) * 885, 6) - m ^ u;
    }

    /**
     * Returns up to 32 bytes, one per input byte, driven by seed, state and every byte seen so
     * far. Bytes are sign-extended when added to x, so 0xFF counts as -1.
     */
    public byte[] scrambleBytes(byte[] data, int seed) {
        int x = seed ^ state;
        int y = 148641786;
        int k = Integer.reverse(x) ^ 0x8DC17FA;

        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i += 1) {
            byte b = data[i];

            // + binds tighter than ^ and >>, so this is (y + state) ^ (x >> shift).
            int t = y + state ^ x >> (k & 31);
            x += k ^ t;
            y = t ^ (k >> (t & 31)) - (b + x) * 353;
            k ^= x * k + (y ^ y);

            // The low two bits of reverse(state) ^ k choose which of x, k or y gets an extra
            // update.
            switch ((Integer.reverse(state) ^ k) & 3) {
                case 0:
                    x *= k;
                    break;
                case 1:
                    x = Integer.rotateLeft(k, y & 31);
                    break;
                case 2:
                    k ^= (Integer.reverse(x) ^ k) - (k + y);
                    break;
                case 3:
                    y ^= Integer.lowestOneBit(x) ^ y ^ k >>> (x & 31);
                    break;
                default:
                    y += (x + y) * 161;
                    break;
            }

            // The narrowing cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(y, 29) ^ x ^ k);
        }

        return out;
    }

    /**
     * Maps one int to another through four shrinking shifts of k and a single conditional update
     * of u or w.
     */
    public int finalizeHash(int a) {
        int x = state ^ a;
        // k starts non-negative because a bit count and this positive constant both are.
        int k = Integer.bitCount(x) ^ 0x8DC17F3;

        int rounds = 4;
        // Four rounds. Each adds a bit-count term to x and then shifts k right by x's low five
        // bits, so the non-negative k can only shrink or stay the same.
        do {
            x += Integer.bitCount(k) ^ 0x8DC17F3;
            k >>= x & 31;
        } while (--rounds > 0);

        int rot = Integer.rotateRight(148641779, 19);
        int p = x ^ 0x8DC17F3;
        int q = k ^ rot + p;
        int d = q - (Integer.rotateRight(148641779, state & 31) + (q - x));
        int s = 148641779 - p;
        int u = a * d;
        int w = u - u + u ^ d;

        int loop = 1;
        // The body runs exactly once, with loop at 0 inside.
        while (loop-- > 0) {
            if (((s | state) ^ s & 0xF8) >= w) {
                u = state + s - (u + w) * 463;
            } else {
                w += (w | u) ^ w & 0x16A;
            }
        }

        // Precedence gives u ^ (rotl(s, 15) + w).
        return u ^ Integer.rotateLeft(s, 15) + w;
    }

    /**
     * Cuts the first 64 chars into pieces read backwards, so the pieces hold reversed text.
     */
    public String[] splitOnMask2(String text) {
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        int acc = state;
        int k = 148641454;
        int m = Integer.reverse(acc) ^ 0x8DC16AE;

        for (int i = 0; i < n; i += 1) {
            // "abc" is visited as c, b, a, and the pieces join back to "cba".
            char c = safe.charAt(n - 1 - i);
            int t = m ^ (state ^ k);

            // k does not change inside this loop, so t has the same value every round and acc
            // gains 3 * t with wraparound.
            for (int g = 0; g < 3; g += 1) {
                t = Integer.bitCount(c) ^ k;
                acc += t;
            }

            acc = acc - (((acc | acc) ^ acc & 0x17A) - (k ^ k)) - (Integer.reverse(state) ^ k);
            m = t + (Integer.reverse(state) ^ acc ^ (Integer.reverse(state) ^ t));
            k = Integer.rotateRight(k, k & 31);

            sb.append(c);

            // Tests bit 1 (value 2) of the mixed value, not bit 0.
            if (((Integer.rotateLeft(k, 24) ^ acc ^ m) & 2) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }

        // The trailing chars form the last piece. Empty input gives an empty array.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out.toArray(new String[0]);
    }

    /**
     * Generates len mixed ints from state and constants, where len is the length of values capped
     * at 32, then selection-sorts them into a new array.
     */
    public int[] sortIntsSelect(int[] values, boolean desc) {
        int k = 148641322;
        int m = Integer.bitCount(state) ^ 0x8DC162A;

        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i += 1) {
            int t = k >>> (k & 31);
            int s = k + ((t | t) ^ t & 0x330);
            // The shift distance is s's low five bits, so k can lose all but the low bits of s
            // when the distance is large.
            k = s ^ s << (s & 31);

            int steps = 4;
            // Four rounds, with steps at 4, 3, 2 and 1 when tested, each folding a product of m
            // and t plus a shifted k into t.
            do {
                m -= t - t;
                t -= m * t - (k << (t & 31));
            } while (--steps > 0);

            out[i] = t ^ Integer.rotateLeft(k, 27) + m;
        }

        // selection sort
        for (int i = 0; i < len; i += 1) {
            int best = i;
            for (int j = i + 1; j < len; j += 1) {
                // desc keeps the larger value as best. Strict comparison keeps the first of equal
                // candidates.
                boolean swap = desc ? out[j] > out[best] : out[j] < out[best];
                if (swap) {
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
     * Folds up to 32 longs, read from the last element back to the first, into one long whose low
     * word is the final k.
     */
    public long foldLongs(long[] values) {
        int acc = state;
        int k = 148641869;
        int m = Integer.reverseBytes(acc) ^ 0x8DC184D;

        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i += 1) {
            long v = values[len - 1 - i];
            // Same high-XOR-low fold as hashLongs: 0x0000000100000002 becomes 3.
            int x = (int) (v ^ v >>> 32);

            int t = (acc ^ ((acc | x) ^ acc & 0x18 ^ (Integer.lowestOneBit(k) ^ acc))) - state - (k + m) * 773;

            // Cases 1 to 3 adjust m or k. When the low two bits are 0, the default leaves both
            // unchanged.
            switch (m * t & 3) {
                case 1:
                    m -= (t >>> (m & 31)) - (t & 0x397 ^ (t | m));
                    break;
                case 2:
                    k = (k + x) * 405 - (k - k);
                    break;
                case 3:
                    m -= k + x;
                    break;
                default:
                    break;
            }

            m -= m ^ m;

            int r = 4;
            // Four rounds with r at 4, 3, 2 and 1. acc is recomputed from k and m each round, and
            // m drops by r each time, 10 in total.
            do {
                acc = k << (state & 31) ^ (m + state) * 203;
                m -= r;
            } while (--r > 0);

            // x enters k only through the product with the latest acc.
            k += x * acc;
        }

        // The high word holds (rotl(k, 8) - m) ^ acc, and the low word holds k masked to 32
        // unsigned bits.
        return (long) (Integer.rotateLeft(k, 8) - m ^ acc) << 32 ^ k & 0xFFFFFFFFL;
    }

    /**
     * Returns a gcd of two input-derived positive numbers XOR-ed with a mixed int; x and y supply
     * the low bytes added to |a| and |b|.
     */
    public long gcdPairHash(int a, int b) {
        int x = a ^ b ^ state;
        int k = Integer.bitCount(x) ^ 0x8DC17D0;
        int m = 148641744 + k * x;

        int r = 4;
        // Four rounds, with r taking 3, 2, 1 and 0 inside. Each either XORs a's bit count into x
        // or rebuilds x from m and state.
        while (r-- > 0) {
            if ((k + x) * 719 < k) {
                x ^= Integer.bitCount(a);
            } else {
                x = ((x | m) ^ m & 0x86) - state * m;
            }
        }

        int y = m ^ state * x;
        int z = k - ((k << (k & 31)) - ((k | a) ^ k & 0xF6));

        // Operands start at 1 or more, so Euclid's loop ends and p is a positive gcd.
        long p = Math.abs((long) a) + (x & 0xFF) + 1L;
        long q = Math.abs((long) b) + (y & 0xFF) + 1L;

        while (q != 0L) {
            long w = p % q;
            p = q;
            q = w;
        }

        // Precedence gives p ^ (x ^ (rotl(y, 22) + z)), with the int sign-extended to long.
        return p ^ (x ^ Integer.rotateLeft(y, 22) + z);
    }

    /**
     * Cuts the first 64 chars into pieces, visiting them from the end of that prefix back, so each
     * piece holds reversed text.
     */
    public List<String> tokenize(String text) {
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();

        int acc = state;
        int k = 148641603;
        int m = Integer.bitCount(acc) ^ 0x8DC1743;
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i += 1) {
            char c = safe.charAt(n - 1 - i);

            // Two seeds for k, a wrapping product and a rotation, are applied one after the other
            // below.
            int[] w = {k * acc, Integer.rotateLeft(k, state & 31)};
            for (int g = 0; g < 2; g += 1) {
                k += ((w[g] | acc) ^ acc & 0x98) + (Integer.reverseBytes(state) ^ acc);
            }

            // Four rounds pull k down by rotations of acc while acc grows by m shifted by state's
            // low five bits.
            for (int g = 0; g < 4; g += 1) {
                k -= Integer.rotateRight(acc, acc & 31);
                acc += m << (state & 31);
            }

            Integer.rotateLeft(k, c & 31);
            Integer.lowestOneBit(k);

            // The char enters m here and t below, so the cut test depends on it.
            m = k - c;
            int t = acc + ((m | c) ^ m & 0x20E ^ (m ^ c));
            acc = t ^ t << (k & 31);

            sb.append(c);

            // Only the lowest bit of the mixed value decides a cut.
            if (((Integer.rotateLeft(k, 22) ^ acc ^ m) & 1) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        // The list is a new ArrayList that callers may change.
        return out;
    }

    /**
     * Generates min(64, max(0, n)) longs. Negative n gives an empty list, and n above 64 gives 64
     * entries while the full n still seeds x.
     */
    public List<Long> hashSequence(int n) {
        int x = state ^ n;
        int k = 148641484;
        int m = Integer.bitCount(x) ^ 0x8DC16CC;

        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));

        for (int i = 0; i < len; i += 1) {
            k += m ^ x ^ x + x;

            Integer.reverseBytes(x);
            Integer.reverse(state);

            // Four rounds. Each XORs a rotation of k and a bit reversal of x into x.
            for (int g = 0; g < 4; g += 1) {
                x ^= Integer.rotateLeft(k, m & 31) ^ (Integer.reverse(x) ^ m);
            }

            m += (x | x) ^ x & 0x281 ^ (x + m) * 491;

            // The bit count of the index i joins m in choosing the case, so the same m can pick
            // different cases at different positions.
            switch ((Integer.bitCount(i) ^ m) & 3) {
                case 0:
                    k += x * i;
                    break;
                case 1:
                    k ^= (m + m) * 691;
                    break;
                case 2:
                    k ^= x + x;
                    break;
                default:
                    x = Integer.lowestOneBit(i) ^ m;
                    break;
            }

            x += m >> (k & 31);
            // The high word holds rotl(k, 9) ^ x ^ m, and the low word holds k masked to 32
            // unsigned bits.
            out.add((long) (Integer.rotateLeft(k, 9) ^ x ^ m) << 32 ^ k & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Returns a gcd of two input-derived positive numbers XOR-ed with a mixed int; a two-bit
     * selector on n * m adjusts k or n first.
     */
    public long gcdMixWide(int a, int b) {
        int x = a ^ b ^ state;
        int k = (x >>> 28) - (148641628 - (Integer.reverse(x) ^ 0x8DC175C));
        int y = x + (x >>> (k & 31));
        int r = a & 31;
        // + and - bind tighter than ^, so m is y ^ (y + state - (constant << r)), where r is a's
        // low five bits.
        int m = y ^ y + state - (148641628 << r);
        int n = state * m ^ (0x8DC175C ^ Integer.bitCount(m));

        // The low two bits of n * m pick one update of k or n.
        switch (n * m & 3) {
            case 0:
                k -= n * n ^ (m + n) * 493;
                break;
            case 1:
                n += n * a ^ Integer.rotateLeft(m, r);
                break;
            case 2:
                n -= m + a + (state + m) * 165;
                break;
            case 3:
                n += m * k ^ m >>> (m & 31);
                break;
            default:
                m ^= Integer.reverseBytes(k);
                break;
        }

        int s = m + Integer.rotateRight(n, r);

        // Both operands are at least 1, so the Euclid loop below ends with a positive gcd in p.
        long p = Math.abs((long) a) + (s & 0xFF) + 1L;
        long q = Math.abs((long) b) + (n & 0xFF) + 1L;

        while (q != 0L) {
            long tmp = p % q;
            p = q;
            q = tmp;
        }

        // Precedence gives p ^ (s ^ rotl(n, 9) ^ k), with the int sign-extended to long.
        return p ^ (s ^ Integer.rotateLeft(n, 9) ^ k);
    }

    /**
     * Groups up to 32 ints into at most 16 buckets keyed 0 to 15. TreeMap gives ascending keys,
     * each bucket keeps input order, and the stored values are x ^ m rather than the raw inputs.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] items) {
        int acc = state;
        int k = 148641726;
        int m = Integer.reverseBytes(acc) ^ 0x8DC17BE;

        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < len; i += 1) {
            int x = items[i];

            int j = 1;
            // The body runs exactly once, with j at 0 inside.
            while (j-- > 0) {
                m ^= k * state - (acc + k) * 553;
                acc += (k + state) * 969 - ((state | acc) ^ acc & 0x25);
            }

            m ^= (k | acc) ^ k & 0x143;

            int t;
            // acc shifted by its own low five bits is compared with the item; a match takes the
            // d-based path for t.
            if (acc << (acc & 31) == x) {
                int d = acc - (acc + acc);
                t = d + ((d | k) ^ d & 0x190 ^ (Integer.bitCount(m) ^ k));
            } else {
                t = acc ^ Integer.rotateRight(acc, m & 31);
            }

            acc = t * x;
            k ^= (k | x) ^ 0x322;

            // Clearing the sign bit before % 16 keeps h in 0..15. For example, -1 masks to
            // 0x7FFFFFFF, which gives 15.
            int h = ((Integer.rotateLeft(k, 23) - m ^ acc) & 0x7FFFFFFF) % 16;

            // A bucket is created on the first value for its key and reused afterwards.
            List<Integer> bucket = map.get(h);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(h, bucket);
            }
            bucket.add(x ^ m);
        }

        return map;
    }

    /**
     * Counts items under keys made of the trimmed item plus a hex suffix from the running mix, as
     * countStrings does but with a different mix. Distinct items can therefore share a key and
     * equal items can split across keys.
     */
    public Map<String, Integer> countTrimmed(String[] items) {
        int acc = state;
        int k = 148641593;
        int m = Integer.reverseBytes(acc) ^ 0x8DC1739;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i += 1) {
            String item = items[i];
            int code = item == null ? 0 : item.hashCode();

            int t = k + ((m >> (code & 31)) - (Integer.reverse(m) ^ k));
            int s = m - ((t + state) * 183 ^ (t ^ m));

            int u;
            // A signed test on state ^ t picks one of two formulas for u.
            if ((state ^ t) > 0) {
                u = acc + t ^ (s + s) * 405;
            } else {
                u = acc + (acc - (t - s));
            }

            k = t - (Integer.lowestOneBit(s) ^ t);
            int w = s ^ (k ^ code) + (u + s) * 741;
            acc = u + ((k + u) * 791 + w);
            m = w - (((state | k) ^ k & 0x6F) + ((code | w) ^ w & 0x153));

            // The suffix is 0 to 1f in hex; null items give an empty string before it.
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(k, 10) + m ^ acc) & 0x1F);

            // Repeated keys raise the count, and LinkedHashMap keeps first-insertion order.
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : (prev + 1));
        }

        return out;
    }

    /**
     * Runs the argument through HashMixer7.mix on a fresh instance, then mixes that result with
     * state.
     */
    public int mixWithHelper(int x) {
        int c = new HashMixer7().mix(x);
        int y = state ^ c;
        int k = Integer.bitCount(y) ^ 0x8DC18B5;
        int m = 148641973 + ((y ^ c) - (state + 148641973));
        int n = 4;

        int r = 4;
        // Four rounds with r at 4, 3, 2 and 1, each pulling m down by k + c and rebuilding k.
        do {
            m -= k + c;
            k -= k + r - (y ^ k);
        } while (--r > 0);

        int s = k + (y - state ^ ((m | k) ^ m & 3));
        int t = m - ((state ^ s) - c * y);

        // n takes 3, 2, 1 and 0 inside the body and t ^ t is 0. The first three passes add to s,
        // and only the last pass, with n = 0, updates t.
        while (n-- > 0) {
            if ((t ^ t) == n) {
                t -= s * t + (t - s);
            } else {
                s += Integer.highestOneBit(n) ^ y;
            }
        }

        // Precedence gives rotl(t, 10) ^ y ^ s.
        return Integer.rotateLeft(t, 10) ^ y ^ s;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints, each row visited from its last used column back. Null
     * rows are skipped, and rows shorter than 16 use their own length.
     */
    public long hashMatrix(int[][] m) {
        int acc = state;
        int k = Integer.reverse(acc) ^ 0x8DC17B0;
        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i += 1) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j += 1) {
                // m[i] is the same array as row, so this reads row from index cols - 1 down to 0.
                int v = m[i][cols - 1 - j];

                int t;
                // A signed test of a wrapping product against the value chooses between rebuilding
                // acc from its own rotation and a plain constant offset for t.
                if ((acc + k) * 83 <= v) {
                    acc = acc - acc - Integer.rotateLeft(acc, acc & 31);
                    t = k + acc * k;
                } else {
                    t = k - (148641712 + k);
                }

                int u = t ^ ((acc | t) ^ acc & 0x15F ^ t - 148641712);

                int lp = 1;
                while (lp-- > 0) {
                    // Runs once, with lp at 0 inside.
                    u += u * acc == acc ? (acc + u) * 271 : 148641712 * acc;
                }

                k = u + (u - v - (state ^ u));
                // The shift distance is v's low five bits, and v's bit count also enters acc.
                acc += (acc << (v & 31)) - (Integer.bitCount(v) ^ 0x8DC17B0);
            }
        }

        // The high word comes from k and acc, while the low word is the constant itself, so only
        // the upper 32 bits vary with the input.
        return (long) (Integer.rotateLeft(148641712, 30) + k ^ acc) << 32 ^ 148641712 & 0xFFFFFFFFL;
    }

    /**
     * Cuts the first 64 chars into pieces, visiting them from the end of that prefix back, so each
     * piece holds reversed text.
     */
    public String[] splitOnMask1(String text) {
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        int acc = state;
        int k = 148641356;
        int m = Integer.bitCount(acc) ^ 0x8DC164C;

        for (int i = 0; i < n; i += 1) {
            char c = safe.charAt(n - 1 - i);

            int s = 1;
            // Runs once with s at 0 inside. Integer.reverse(0) is 0, so the test reduces to k <
            // acc.
            while (s-- > 0) {
                if ((Integer.reverse(s) ^ k) < acc) {
                    int r = acc & 31;
                    k ^= Integer.rotateRight(m, r) + Integer.rotateLeft(m, r);
                } else {
                    acc = acc * m + (m >> (s & 31));
                }
            }

            int rot = Integer.rotateLeft(acc, k & 31);
            int t;
            // On a match, the char and an arithmetic shift of acc rebuild k and t; otherwise t is
            // a plain combination of rot and acc.
            if ((Integer.bitCount(k) ^ k) == rot) {
                int d = acc >> (acc & 31);
                k = Integer.rotateLeft(rot, c & 31) ^ d;
                t = rot ^ d - (state + k);
            } else {
                t = rot + (acc ^ rot);
            }

            // The char scales m here, so a NUL char makes m zero for this step.
            m = (t + (acc >> (acc & 31))) * c;
            k ^= (state + m) * 51;
            acc += (k + acc) * 589;

            sb.append(c);

            // Cuts on the lowest bit of (rotl(k, 19) - m) ^ acc.
            if (((Integer.rotateLeft(k, 19) - m ^ acc) & 1) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out.toArray(new String[0]);
    }

    /**
     * Scans up to 32 values, mixing each into running state, and returns the last index whose
     * mixed value equals target. It returns -1 when none matches or the array is null or empty.
     */
    public int findMatchIndex(int[] values, int target) {
        int x = state ^ target;
        int k = 148642093;
        int m = Integer.bitCount(x) ^ 0x8DC192D;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < len; i += 1) {
            int v = values[i];

            int d = k - ((Integer.highestOneBit(v) ^ x) + m * x);
            k = d - d * x;
            int r = k & 31;
            int e = m - (k >>> r ^ (x ^ m));
            int f = (e & 0x341 ^ (e | k)) - Integer.rotateLeft(k, x & 31);

            // Two rounds with g at 0 and 1. Either x becomes f, since x += f - x, or x absorbs a
            // product with k.
            for (int g = 0; g < 2; g += 1) {
                if (f * f >= 31) {
                    x += f - x;
                } else {
                    x ^= k * x - (f + g);
                }
            }

            // v enters the match test only through m here and highestOneBit(v) above.
            m = f ^ k - v;

            int rot;
            int w;
            // The branch is taken unless (x + x) * 41 equals 17. It resets x from state and k and
            // sets rot and w for the subtraction below.
            if ((x + x) * 41 != 17) {
                x = (state | k) ^ k & 0x3CC;
                rot = Integer.rotateLeft(m, r);
                w = Integer.reverseBytes(x) ^ x;
            } else {
                rot = state ^ m;
                w = (k + x) * 909;
            }

            x -= rot - w;

            // the last matching position wins
            if ((Integer.rotateLeft(k, 21) + m ^ x) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Returns one printable char for each of the first 64 chars, visited in order.
     */
    public String scrambleText(String text) {
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();

        int acc = state;
        int k = 148641717;
        int m = Integer.bitCount(acc) ^ 0x8DC17B5;

        for (int i = 0; i < n; i += 1) {
            char c = safe.charAt(i);

            int p = m ^ (m << (m & 31) ^ k + acc);
            int q = k ^ (acc + acc) * 225;

            int j = 2;
            // j is 1 and then 0 inside, so acc - state is compared first with 1 and then with 0.
            while (j-- > 0) {
                if (acc - state >= j) {
                    q ^= (acc | c) ^ acc & 0x129;
                } else {
                    p = (p + q) * 645 ^ (Integer.lowestOneBit(state) ^ acc);
                }
            }

            int s = p + (state ^ q);
            // + binds tighter than ^, so m is (s << shift) ^ (c + q).
            m = s << (s & 31) ^ c + q;
            k = q - Integer.rotateRight(m, acc & 31);

            // The low six bits plus 32 give an output char from 32 to 95.
            out.append((char) (((Integer.rotateLeft(k, 2) - m ^ acc) & 63) + 32));
        }

        return out.toString();
    }

    /**
     * Returns a running sum of packed words, wrapping in 64 bits, so out[i] depends only on
     * values[0..i] and state.
     */
    public long[] hashLongsRolling(int[] values) {
        int k = 148641635;
        int m = Integer.bitCount(state) ^ 0x8DC1763;

        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long cur = 0L;

        for (int i = 0; i < len; i += 1) {
            int v = values[i];

            int p = m + state + (m + k);
            int q = p - (((k | p) ^ k & 0xD7) + k * k);
            k ^= Integer.bitCount(state) ^ q;

            int r = 3;
            // Three rounds with r at 3, 2 and 1, so lowestOneBit(r) is 1, 2 and then 1. v enters k
            // in every round.
            do {
                k = k - (q - v + (q ^ m)) + ((Integer.lowestOneBit(r) ^ q) + m * q);
            } while (--r > 0);

            // An arithmetic shift of m by q's low five bits; a negative m stays negative.
            m >>= q & 31;

            // The packed word has (rotl(k, 21) - m) ^ q in the high word and k, unsigned, in the
            // low word.
            cur += (long) (Integer.rotateLeft(k, 21) - m ^ q) << 32 ^ k & 0xFFFFFFFFL;
            out[i] = cur;
        }

        return out;
    }

    /**
     * Cuts the first 64 chars, in their original order, into pieces that join back to that prefix.
     */
    public String[] splitOnParityBit(String text) {
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        int acc = state;
        int k = 148641738;
        int m = Integer.reverseBytes(acc) ^ 0x8DC17CA;

        for (int i = 0; i < n; i += 1) {
            char c = safe.charAt(i);

            // & binds tighter than ^, so the selector is ((m | k) ^ (m & 0x32C)) & 3.
            switch (((m | k) ^ m & 0x32C) & 3) {
                case 0:
                    acc -= acc + acc;
                    break;
                case 1:
                    m += Integer.rotateRight(m, m & 31);
                    break;
                case 2:
                    acc += acc * m - ((m | c) ^ m & 0x31A);
                    break;
                case 3:
                    acc ^= acc * acc;
                    break;
                default:
                    k += m - k - ((m | m) ^ m & 0xEF);
                    break;
            }

            int p = k + (acc * m + Integer.rotateRight(m, m & 31));
            int q = m + (((m | acc) ^ m & 0x253) + (state + m) * 697);
            k = p ^ acc * q + (q + q);

            // Two rounds. Each adds a char-dependent term to acc, then lowers q by a rotation of
            // acc.
            for (int g = 0; g < 2; g += 1) {
                acc += (q | c) ^ q & 0x30C;
                q -= Integer.rotateRight(acc, acc & 31) + (acc ^ q);
            }

            m = q ^ k >> (acc & 31);

            sb.append(c);

            // Only the lowest bit of the mixed value decides a cut.
            if (((Integer.rotateLeft(k, 13) ^ acc ^ m) & 1) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }

        // The trailing chars form the last piece; empty input gives an empty array.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out.toArray(new String[0]);
    }

    /**
     * Hashes up to 16 rows of up to 16 ints, each row visited from its last used column back, and
     * skips null rows.
     */
    public long hashMatrixRows(int[][] m) {
        int acc = state;
        int k = 148641728;
        int s = Integer.reverse(acc) ^ 0x8DC17C0;
        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i += 1) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j += 1) {
                int v = m[i][cols - 1 - j];

                int tries = 2;
                // tries is 1 and then 0 inside. k grows by a product when k ^ acc equals s;
                // otherwise k absorbs acc - tries.
                while (tries-- > 0) {
                    if ((k ^ acc) == s) {
                        k += (acc + s) * 499;
                    } else {
                        k ^= acc - tries;
                    }
                }

                k = acc + v - (k ^ v) ^ k;
                int u = Integer.lowestOneBit(state) ^ k;

                // Two rounds fold u's bit count, s and a shifted u into u, and move k by s.
                for (int g = 0; g < 2; g += 1) {
                    u += Integer.bitCount(u) ^ s ^ u >>> (k & 31);
                    k = k - s + ((s | k) ^ s & 0x350);
                }

                s -= (k + v) * 763;
                int w = u + (state + k) * 913;
                // v enters acc both directly and through its byte-reversed form.
                acc = w ^ (w - v ^ (Integer.reverseBytes(v) ^ w));
            }
        }

        // The high word holds (rotl(k, 17) + s) ^ acc, and the low word holds k masked to 32
        // unsigned bits.
        return (long) (Integer.rotateLeft(k, 17) + s ^ acc) << 32 ^ k & 0xFFFFFFFFL;
    }

    /**
     * Returns one printable char for each of the first 64 chars, in order, from a mix that carries
     * k and acc across chars.
     */
    public String obfuscateText(String text) {
        int acc = state;
        int k = 148641563;
        int m = Integer.bitCount(acc) ^ 0x8DC171B;

        String t = text == null ? "" : text;
        int outN = Math.min(t.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < outN; i += 1) {
            char c = t.charAt(i);

            // A wrapping product of k and the char. For a NUL char, p equals k.
            int p = k - k * c;
            int rot = Integer.rotateLeft(p, c & 31);
            int q = p + (rot + ((p | state) ^ p & 0x225));
            int w = acc + ((q | state) ^ q & 0x178 ^ (acc ^ m));
            // k does not depend on the char except through q.
            k = q + (m + 1 + m * m);
            acc = (w + k) * 851 + Integer.rotateRight(w, state & 31);

            // The low six bits plus 32 map each output char into 32..95.
            sb.append((char) (((Integer.rotateLeft(k, 21) - m ^ acc) & 63) + 32));
        }

        return sb.toString();
    }
}
