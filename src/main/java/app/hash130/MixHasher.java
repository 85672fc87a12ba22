/*
 * Hashes and scrambles ints, longs, strings, arrays and small matrices into ints, longs, short
 * printable strings, bucket counts, split pieces and sorted arrays, each computed by chains of
 * xor, add, multiply, shift, rotate and bit-reverse steps on a few local int registers. Every
 * method starts its mixing from the public state field, and none writes to it, so all results move
 * together whenever state is changed. Inputs are only read, never modified. Null inputs are
 * treated as empty, and work is capped at 32 array elements, 64 characters or 16 by 16 matrix
 * cells. No method calls another, so they may be used in any order.
 */
package app.hash130;

import app.hash106.HashEngine;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bit-mixing hash functions keyed by {@link #state}.
 */
public final class MixHasher {
    public final long seed;
    /**
     * Public and mutable. Each method reads it at several points while computing, so another
     * thread changing it during a call can blend old and new values into one result. Every new
     * instance starts from this same value, so fresh instances give matching outputs.
     */
    public int state = 263783;

    public MixHasher() {
        seed = 306723300L;
    }

    /**
     * Folds at most the first 32 longs into one long. A null or empty array skips the loop, so the
     * result comes from the starting h, k and m alone. In each element step the three inner rounds
     * either subtract m squared from k or rebuild h, chosen by rotating h right by the low five
     * bits of state.
     */
    public long mixLongs(long[] xs) {
        int h = state;
        int bitCount = Integer.bitCount(h);
        int k = 306723826;
        int m = bitCount ^ 0x12483bf2;
        int len = xs == null ? 0 : Math.min(xs.length, 32);

        for (int i = 0; i < len; i++) {
            long x = xs[i];
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateRight(h, state & 0x1f) >= 26) {
                    k -= m * m;
                } else {
                    h = ((h | m) ^ m & 0x20b) + (Integer.highestOneBit(state) ^ m);
                }
            }
            Integer.rotateLeft(m, m & 0x1f);
            h = Integer.reverse(k) ^ k;
            k -= (h ^ h) + (m + h) * 79;
        }
        // Java precedence reads this as ((long) high << 32) ^ (k & 0xffffffffL). The mask
        // zero-extends k so it fills exactly the low 32 bits while the rotated mix fills the high
        // 32. For example, high = 1 and k = -1 give 0x00000001FFFFFFFF. Without the mask, a
        // negative k would sign-extend and flip the whole high half.
        return (long) (Integer.rotateLeft(k, 31) ^ h ^ m) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Returns one long per input int, at most 32. out[i] is the running total after subtracting
     * the packed value of every element from 0 through i. The subtraction wraps on overflow
     * instead of failing, and a null array yields an empty array.
     */
    public long[] accumulateLongs(int[] xs) {
        int h = state;
        int reverse = Integer.reverse(h);
        int k = 306723457;
        int m = reverse ^ 0x12483a81;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = xs[i];
            // Parses as (m >> shift) ^ m. The arithmetic shift copies the sign bit, so a negative
            // m keeps ones at the top before the xor.
            m = m >> (h & 0x1f) ^ m;
            int twice = m + m;
            int t;
            // True exactly when 2 * m equals 2 * v modulo 2^32, that is when v equals m or differs
            // from it only in the top bit. For example, m = 5 and v = 5 give twice = 10 and 10 - 5
            // = 5.
            if (twice - v == v) {
                k += twice >> (v & 0x1f);
                t = (state | k) ^ k & 0x36c;
            } else {
                t = m + state - ((state | m) ^ m & 0x4d);
            }
            int shift = k & 0x1f;
            h = t + Integer.rotateRight(k, shift);
            // Two bits of m, shifted by h's low five bits, pick one of four updates. The & 3 keeps
            // the selector in 0..3.
            switch (m >> (h & 0x1f) & 3) {
                case 0: k -= h - h ^ ((k | k) ^ k & 0x99); break;
                case 1: m = k + k + (k ^ k); break;
                case 2: h >>= shift; h -= Integer.reverse(m) ^ m; break;
                case 3: h += m - k + (state + k) * 917; break;
                default: h -= state + h; break;
            }
            k ^= h - v ^ ((h | k) ^ h & 0x113);
            // Same high/low packing as the return of mixLongs; acc then carries the difference
            // into the next element.
            acc -= (long) (Integer.rotateLeft(k, 4) + m ^ h) << 32 ^ k & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Combines two ints into one. y enters only through a = y ^ x ^ state, while x is used again
     * directly in t[1] and in u, so swapping the arguments generally changes the result.
     */
    public int combineInts(int x, int y) {
        int[] t = new int[4];
        int a = y ^ x ^ state;
        int reverse = Integer.reverse(a);
        int k = 306723584;
        int b = reverse ^ 0x12483b00;
        int p = a ^ b * a;
        t[0] = Integer.reverse(state) ^ p;
        t[1] = (0x12483b00 | x) ^ 0x100;
        t[2] = b + b;
        t[3] = state + p;
        // Each of the four t entries supplies a shift count from its low five bits. k loses b
        // shifted right without sign extension by that amount.
        for (int j = 0; j < 4; j++) k -= b >>> (t[j] & 0x1f);
        int q = ((k | k) ^ k & 0x319) - (p - state);
        int r = q + (Integer.rotateRight(k, k & 0x1f) - (q + p));
        int u = p - (k - x ^ Integer.rotateLeft(r, r & 0x1f));
        return Integer.rotateLeft(k, 12) - r ^ u;
    }

    /**
     * Scrambles one int. It first passes v through mixSingle on a freshly created HashEngine and
     * mixes that result with state, so the output also depends on that class. per is reused at the
     * end, so v influences both the start and the final step.
     */
    public int scrambleInt(int v) {
        int per = new HashEngine().mixSingle(v);
        int p = state ^ per;
        int q = Integer.bitCount(p) ^ 0x12483d4a;
        for (int i = 0; i < 3; i++) {
            int t = q ^ Integer.rotateLeft(306724170, q & 0x1f) + (Integer.highestOneBit(state) ^ q);
            q = t ^ t - i;
        }
        int out;
        // Taken only when 2 * q equals p modulo 2^32, which requires p to be even.
        if (q + q == p) out = 306724170 - state * p;
        else out = 0x12483d4a ^ q - 306724170 - (306724170 - p);
        int r = (p ^ Integer.lowestOneBit(state)) - Integer.rotateLeft(out, state & 0x1f) ^ q;
        return out - r * out ^ Integer.rotateLeft(out, 2) + (r + (out - per));
    }

    /**
     * Finalizes a single int with no data loop. Everything derives from b = a ^ state, so inputs
     * that differ only where state has one bits still map to different b values.
     */
    public int finalizeInt(int a) {
        int b = a ^ state;
        int reverse = Integer.reverse(b);
        // Parses as reverse ^ ((reverse ^ 0x12483c94) << (state & 0x1f)) ^ 0x12483c94. Shift binds
        // tighter than xor.
        int k = reverse ^ (reverse ^ 0x12483c94) << (state & 0x1f) ^ 0x12483c94;
        int m = k >>> (k & 0x1f);
        int p = b + m * m;
        int j = k ^ k >>> (p & 0x1f);
        // Three rounds, each adding the byte-reversed j and the products of p while subtracting a
        // masked form of p. The rounds feed each other through j.
        for (int i = 0; i < 3; i++) j = j + (Integer.reverseBytes(j) ^ p ^ p * p) - ((p | p) ^ p & 0x4f);
        return p ^ Integer.rotateLeft(j, 6) - m;
    }

    /**
     * Produces one character per input character, for at most the first 64 characters, read from
     * last to first. A null string yields "". Each output is the low six bits of a mixed value
     * plus 32, so it always lies between ' ' (32) and '_' (95).
     */
    public String encodeString(String s) {
        int h = state;
        int k = Integer.reverseBytes(h) ^ 0x12483a3f;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Walks backwards over the capped prefix. For "abc", ch runs 'c', 'b', 'a'. For a
            // 70-character string, the first ch is s.charAt(63), not the true last character.
            char ch = s.charAt(len - 1 - i);
            int t = 306723391 << (h & 0x1f) ^ k;
            k = (t ^ (306723391 >> (t & 0x1f)) + (306723391 - ch))
                    + (((0x12483a3f | ch) ^ 0x217) - (Integer.bitCount(ch) ^ 0x12483a3f));
            h = (k + k) * 1494985143;
            for (int j = 0; j < 4; j++) {
                if (state + h == 306723391) {
                    k += h >>> (ch & 0x1f);
                } else {
                    // k >> shift is an arithmetic shift, so a negative k stays negative after the
                    // xor only if the shifted sign bits leave the top bit set.
                    k ^= k >> (h & 0x1f);
                }
            }
            sb.append((char) (((Integer.rotateLeft(306723391, 30) - k ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds at most 32 longs into one long. Each element is squeezed to an int before mixing, and
     * the result uses the same high/low packing as mixLongs.
     */
    public long foldLongs(long[] xs) {
        int h = state;
        int bitCount = Integer.bitCount(h);
        int k = 306723819;
        int m = bitCount ^ 0x12483beb;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < len; i++) {
            int[] t = new int[2];
            long x = xs[i];
            int p = k * m;
            // (int) (x ^ x >>> 32) folds the high half onto the low half so both halves matter, as
            // Long.hashCode does. For example, x = 0x0000000100000002 gives 3.
            k -= p - p - (Integer.reverse((int) (x ^ x >>> 32)) ^ m);
            int shift = m & 0x1f;
            h = Integer.rotateRight(k, shift);
            t[0] = Integer.rotateLeft(k, shift);
            t[1] = Integer.reverse(h) ^ k;
            for (int j = 0; j < 2; j++) k ^= t[j] * k;
            int rounds = 1;
            // Runs the body exactly once, and rounds is already 0 inside it, so the test below
            // compares against 0.
            while (rounds-- > 0) {
                if (((m | k) ^ m & 0x183) != rounds) {
                    h = m & 0x2a5 ^ (state | m);
                } else {
                    h += Integer.bitCount(k) ^ k;
                }
            }
        }
        return (long) (Integer.rotateLeft(k, 9) + m ^ h) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters of s in order, seeded by x through a = x ^ state. A null s
     * hashes like "", leaving only x and state in the result.
     */
    public int hashString(String s, int x) {
        int a = x ^ state;
        int bitCount = Integer.bitCount(a);
        int k = 306723805;
        int m = bitCount ^ 0x12483bdd;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int rounds = 2;
            switch ((k ^ k) & 3) {
                case 0: m ^= (a << (m & 0x1f)) - k * a; break;
                case 1: a -= m + k; break;
                case 2: k += a - state; break;
                default: a = a - a + (m - ch); break;
            }
            int q = k ^ m + k + (a - a);
            int r = (m | m) ^ m & 0x75 ^ (Integer.lowestOneBit(m) ^ a);
            // The do-while runs twice, with rounds equal to 2 and then 1 when the comparison is
            // made.
            do {
                if (a - rounds > q) {
                    a += (r | a) ^ r & 0x1d3;
                } else {
                    q += r - q;
                }
            } while (--rounds > 0);
            Integer.rotateRight(r, a & 0x1f);
            k = (r + a) * 949;
            m = k + ch;
        }
        return Integer.rotateLeft(k, 27) ^ a ^ m;
    }

    /**
     * Returns 13 counters. Each of the first 64 characters adds a weight of 1 to 4, (k & 3) + 1,
     * to one bucket, so the counts sum to between len and 4 * len. A null or empty string gives
     * all zeros.
     */
    public int[] bucketCounts(String s) {
        int h = state;
        int k = Integer.reverseBytes(h) ^ 0x12483db6;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] cnt = new int[13];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int rounds = 4;
            // Four rounds per character, each folding ch, k and state into h through two wrapping
            // multiplications.
            do {
                int p = h ^ (306724278 + ch) * 453;
                int q = (p + 306724278) * 617;
                h = p ^ (q ^ k + state);
            } while (--rounds > 0);
            int u = h + ((0x12483db6 | k) ^ 0x24);
            int w = u + Integer.rotateLeft(u, state & 0x1f);
            for (int j = 0; j < 3; j++) {
                k -= 306724278 << (ch & 0x1f);
                w ^= (Integer.bitCount(306724278) ^ 0x12483db6) + (Integer.reverse(state) ^ k);
            }
            int r = w - (w * w + w * 306724278);
            k ^= 0x12483db6;
            h = r ^ (Integer.reverse(r) ^ 0x12483db6 ^ ((k | 0x12483db6) ^ k & 0x3a9));
            // Clearing the sign bit before % 13 keeps the index in 0..12 even for negative mixed
            // values. For example, -1 becomes 2147483647, and 2147483647 % 13 = 10. Without the
            // mask, -1 % 13 = -1 would throw ArrayIndexOutOfBoundsException.
            cnt[((Integer.rotateLeft(306724278, 3) - k ^ h) & 0x7fffffff) % 13] += (k & 3) + 1;
        }
        return cnt;
    }

    /**
     * Hashes the first 64 characters of s from last to first, seeded by x. With the same x and
     * state, it generally differs from hashString because the order and the mixing steps differ.
     */
    public int hashStringSeeded(String s, int x) {
        int a = x ^ state;
        int reverseBytes = Integer.reverseBytes(a);
        int k = 306723325;
        int m = reverseBytes ^ 0x124839fd;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // Doubles a and adds the character code, so earlier-read characters are pushed toward
            // the high bits as more characters arrive.
            a += a + ch;
            int q = k - ((k ^ k) - ch * m);
            for (int j = 0; j < 4; j++)
                a += (m + q) * 917 - (a - q);
            m += m << (a & 0x1f);
            k = q ^ a - a;
        }
        return Integer.rotateLeft(k, 28) - m ^ a;
    }

    /**
     * Returns one character per input character, for at most 64, in input order. Each lies in
     * 32..95 like the output of encodeString, and null input gives "".
     */
    public String transformString(String s) {
        int h = state;
        int bitCount = Integer.bitCount(h);
        int k = 306723804;
        int m = bitCount ^ 0x12483bdc;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            m -= (m + ch) * 371;
            // Selector values 2 and 3 both fall to the default branch, so k is adjusted twice as
            // often as either of the other updates.
            switch (m >> (h & 0x1f) & 3) {
            case 0:
                h = m >>> (state & 0x1f);
                break;
            case 1:
                m ^= (h + h) * 535;
                break;
            default:
                k += (h | h) ^ h & 0x3ce;
            }
            int p = k + (h - state + (k + state) * 419);
            int q = p + (ch ^ p);
            h = (q >> (h & 0x1f)) - state * q;
            k = q + (m >>> (h & 0x1f) ^ (h + q) * 231);
            Integer.lowestOneBit(m);
            Integer.reverse(k);
            for (int j = 0; j < 3; j++)
                m += h - k ^ Integer.rotateRight(m, state & 0x1f);
            sb.append((char) (((Integer.rotateLeft(k, 18) + m ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Walks at most 16 rows and the first 16 cells of each non-null row, reading each row from
     * right to left. Rows may have different lengths because the column cap is taken per row.
     */
    public long digestMatrix(int[][] m) {
        int h = state;
        int bitCount = Integer.bitCount(h);
        int k = 306723310;
        int c = bitCount ^ 0x124839ee;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            // A null row is skipped without touching h, k or c, but it still counts toward the
            // 16-row cap.
            if (m[i] == null)
                continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int x = m[i][cols - 1 - j];
                k = k - (h + h) * 379 + (c + state);
                h -= (k ^ c) + (state + k) * 959;
                for (int n = 0; n < 2; n++) {
                    // Two rounds, with n equal to 0 and then 1. Each round either resets h from k
                    // and c or xors k, depending on a signed comparison of rotated h with n.
                    if (Integer.rotateRight(h, c & 0x1f) > n) {
                        h = k - c;
                    } else {
                        k ^= (c >> (state & 0x1f)) + (c - n);
                    }
                }
                c = (c ^ (Integer.lowestOneBit(state) ^ k ^ (k + k) * 383)) - (Integer.lowestOneBit(h) ^ k);
            }
        }
        return (long) (Integer.rotateLeft(k, 31) + c ^ h) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Returns one character in 32..95 for each of the first 64 input characters, in order. k
     * carries between characters, so each output depends on every earlier character.
     */
    public String checksumString(String s) {
        int bitCount = Integer.bitCount(state);
        int k = 306723355;
        int m = bitCount ^ 0x12483a1b;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int p = state + m + (ch + k) * 51 - k - (m + k);
            int q = k ^ m;
            // Four rounds, each roughly tripling t into q, so q's low bits are spread upward
            // quickly by wrapping arithmetic.
            for (int j = 0; j < 4; j++) {
                int t = q + ((q ^ p) + (q + m));
                q = t + (t + t - (p - p));
            }
            k = q - (p - m - (m >> (m & 0x1f)));
            sb.append((char) (((m - m - (state + k) ^ Integer.rotateLeft(k, 24) + m) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Recomputes a hash after each of the first 32 elements and returns the last index whose hash
     * equals v. It returns -1 when none matches or the array is null or empty. Because a, b and k
     * carry over, a match at i depends on every earlier element too.
     */
    public int findMatchIndex(int[] xs, int v) {
        int a = state ^ v;
        int reverseBytes = Integer.reverseBytes(a);
        int k = 306724144;
        int b = reverseBytes ^ 0x12483d30;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        int last = -1;
        for (int i = 0; i < len; i++) {
            int x = xs[i];
            int y = a ^ b + b;
            // Parses as ((b | y) ^ (b & 0xac)) > x, a signed comparison that chooses between
            // changing b and y or changing k.
            if (((b | y) ^ b & 0xac) > x) {
                b ^= Integer.reverseBytes(b) ^ k;
                y -= y * b + (k + b);
            } else {
                k ^= (y + x) * 591;
            }
            int r = y + (((y | b) ^ y & 0x126) + (k + x));
            a = r - Integer.rotateLeft(r, x & 0x1f);
            b ^= x * a ^ Integer.rotateRight(a, a & 0x1f);
            int hash = Integer.rotateLeft(k, 13) ^ a ^ b;
            // Later matches overwrite earlier ones, so the scan never stops early and always finds
            // the last index.
            if (hash == v)
                last = i;
        }
        return last;
    }

    /**
     * Builds min(64, max(0, size)) longs, so a negative size gives an empty list and anything
     * above 64 gives 64. The inner index j counts down; for example, size 3 gives j = 2, 1, 0.
     */
    public List<Long> buildLongList(int size) {
        int a = state ^ size;
        int reverse = Integer.reverse(a);
        int k = 306723607;
        int b = reverse ^ 0x12483b17;
        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, size));
        for (int i = 0; i < max; i++) {
            int j = max - 1 - i;
            // The product wraps on overflow, and the comparison is signed, so large state or a
            // values can flip the branch.
            if ((state + a) * 675 > b) {
                int t = (Integer.lowestOneBit(k) ^ k) - (Integer.reverse(a) ^ b);
                a = b >>> (state & 0x1f) ^ t;
            } else {
                k ^= k ^ b;
            }
            a ^= (j | b) ^ b & 0x21d;
            int q = k + (Integer.reverseBytes(a) ^ k);
            b ^= (state + b) * 895;
            int rounds = 4;
            do {
                a += b ^ a ^ (Integer.reverse(q) ^ q);
                b += b << (q & 0x1f);
            } while (--rounds > 0);
            k = q & 0x2b9 ^ (q | q) ^ ((b | b) ^ b & 0x4e);
            // Same high/low packing as mixLongs, boxed into a Long for the list.
            out.add((long) (Integer.rotateLeft(k, 30) - b ^ a) << 32 ^ k & 0xffffffffL);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters of s into consecutive pieces, closing a piece after any
     * character whose mixed value has low bit 0. Joining the pieces in order gives back exactly
     * those characters. A null or empty s gives an empty list.
     */
    public List<String> splitByHash(String s) {
        int a = state;
        int reverseBytes = Integer.reverseBytes(a);
        int k = 306723893;
        int b = reverseBytes ^ 0x12483c35;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // Parses as ((a | b) ^ (a & 0xc0)) & 3. Values 2 and 3 both take the default branch.
            switch (((a | b) ^ a & 0xc0) & 3) {
            case 0:
                b -= (state + k) * 619;
                break;
            case 1:
                a ^= b * ch - (k + a);
                break;
            default:
                b ^= Integer.reverseBytes(state) ^ a ^ Integer.rotateLeft(a, ch & 0x1f);
                break;
            }
            b += Integer.reverse(b) ^ b;
            for (int j = 0; j < 4; j++) {
                if (b >>> (a & 0x1f) != b) {
                    b -= k - k + (k ^ a);
                } else {
                    k = a >> (k & 0x1f);
                }
            }
            a = Integer.bitCount(a - (a - a)) ^ k;
            cur.append(ch);
            if (((Integer.rotateLeft(k, 7) - b ^ a) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters after the last cut form the final piece. The length check keeps an empty
        // piece out of the list, so no piece is ever empty.
        if (cur.length() > 0)
            parts.add(cur.toString());
        return parts;
    }

    /**
     * Maps each of the first 32 ints to one int at the same index. a, b and k carry over, so each
     * output depends on all earlier inputs as well as its own.
     */
    public int[] mapInts(int[] xs) {
        int a = state;
        int reverse = Integer.reverse(a);
        int k = 306723673;
        int b = reverse ^ 0x12483b59;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = xs[i];
            Integer.bitCount(a);
            int c = x & 0x1f;
            Integer.reverse(x);
            for (int j = 0; j < 4; j++) {
                b += state ^ k;
            }
            for (int j = 0; j < 3; j++) {
                a -= a >>> (k & 0x1f);
                k -= k ^ b;
            }
            // Parses as (a - rotateRight(k, ...)) ^ (b << c), where c is the low five bits of the
            // current input.
            a = a - Integer.rotateRight(k, state & 0x1f) ^ b << c;
            int t = b - ((Integer.bitCount(k) ^ k) + (k - x));
            b = t + (k >> (state & 0x1f) ^ (t + a) * 325) - (a - k);
            out[i] = Integer.rotateLeft(k, 22) - b ^ a;
        }
        return out;
    }

    /**
     * Mixes one int. b = state ^ a drives both the two-bit selector and the final xor, and only
     * one of the four branches runs per call.
     */
    public int mixInt(int a) {
        int b = state ^ a;
        int c = Integer.reverse(b);
        int d = 306723453;
        int e = Integer.reverseBytes(b) ^ b;
        int f = e - ((c ^ 0x12483a7d) - state);
        switch (b * state & 3) {
            case 0: f ^= -2070907654; break;
            case 1: d = 0x12483a7d ^ (state + 306723453) * 263 + Integer.rotateLeft(306723453, 29); break;
            case 2: f ^= f * b ^ 0x22aa00be; break;
            case 3: b = (a + 306723453) * 625; break;
            default: f -= b - f ^ (b + f) * 599;
        }
        int g = d + ((f >>> (f & 0x1f)) + (Integer.lowestOneBit(state) ^ d));
        return Integer.rotateLeft(g - (Integer.reverse(b) ^ g), 12) + f ^ b;
    }

    /**
     * Returns running totals like accumulateLongs, but adds each packed value instead of
     * subtracting. out[i] holds the wrapping sum over elements 0 through i.
     */
    public long[] cumulativeLongs(int[] xs) {
        int a = state;
        int reverseBytes = Integer.reverseBytes(a);
        int k = 306723946;
        int c = reverseBytes ^ 0x12483c6a;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int x = xs[i];
            // Three rounds, each multiplying c by (state + 1) after adding rotated k, so c's
            // change depends on state even when the input is 0.
            for (int j = 0; j < 3; j++) {
                int t = c + Integer.rotateRight(k, c & 0x1f);
                c = t + state * t;
            }
            c -= k ^ x;
            switch (a * k & 3) {
                case 0: k += x * c + (a + a) * 537; break;
                case 1: k = (a | c) ^ a & 0x26; break;
                case 2: a ^= Integer.bitCount(a) ^ c ^ c - state; break;
                case 3: a -= (k | c) ^ k & 0x233; break;
                default: c = (c + k) * 599 + ((k | a) ^ k & 0x154);
            }
            int t = k - (c ^ a);
            k = t + (a + c - (a + t));
            a = Integer.reverse(c) ^ c;
            acc += (long) (Integer.rotateLeft(k, 2) - c ^ a) << 32 ^ k & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits like splitByHash but reads the first 64 characters from last to first. The pieces
     * taken in order therefore spell those characters reversed; for "abc" they always join to
     * "cba".
     */
    public String[] tokenize(String s) {
        int a = state;
        int bitCount = Integer.bitCount(a);
        int k = 306724184;
        int b = bitCount ^ 0x12483d58;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            for (int j = 0; j < 2; j++) {
                b -= ((a | b) ^ a & 0x1e4) - (b ^ ch);
                a -= Integer.reverse(k) ^ a;
            }
            b += (b + ch) * 287 + (b - a);
            switch (k + b & 3) {
            case 0:
                a = Integer.lowestOneBit(b) ^ b;
                break;
            case 1:
                b += k ^ Integer.lowestOneBit(a);
                break;
            default:
                a += (k + a) * 181 - (k + state);
            }
            a -= (a + a) * 531;
            k = Integer.rotateRight(a, a & 0x1f);
            cur.append(ch);
            if (((Integer.rotateLeft(k, 24) + b ^ a) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        // Copies the pieces into an array of exactly the right size. Null or empty input gives a
        // zero-length array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps each of the first 32 ints to a mixed value and returns those values sorted, not the
     * original inputs. desc only chooses ascending or descending order.
     */
    public int[] sortInts(int[] xs, boolean desc) {
        int a = state;
        int bitCount = Integer.bitCount(a);
        int k = 306723462;
        int b = bitCount ^ 0x12483a86;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = xs[i];
            for (int j = 0; j < 2; j++) {
                if ((a ^ k) == 12) {
                    b += b * a;
                } else {
                    a += (state ^ a) - (b - b);
                }
            }
            switch (a * k & 3) {
            case 0:
                b -= ((b | x) ^ b & 0x9a) - (x + a) * 825;
                break;
            case 1:
                a += b + k - (k ^ a);
                break;
            case 2:
                b += (Integer.reverse(a) ^ a) - (a - x);
                break;
            case 3:
                a += k - x;
                break;
            default:
                b ^= b + b - Integer.rotateLeft(b, b & 0x1f); break;
            }
            Integer.rotateLeft(a, b & 0x1f);
            b += a - b;
            k = a - state;
            out[i] = Integer.rotateLeft(k, 29) - b ^ a;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < len; i++) {
            int p = i;
            for (int j = i + 1; j < len; j++) {
                if (desc ? out[j] > out[p] : out[j] < out[p]) p = j;
            }
            int t = out[i]; out[i] = out[p]; out[p] = t;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one int at the same index. k, a and b advance on every
     * element, so the output at i depends on i and on state.
     */
    public int[] transformInts(int[] xs) {
        int a = state;
        int bitCount = Integer.bitCount(a);
        int k = 306724055;
        int b = bitCount ^ 0x12483cd7;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = xs[i];
            k += (k + b) * 949;
            b -= (a ^ state) + (state + a) * 229;
            for (int j = 0; j < 4; j++) {
                if ((Integer.bitCount(j) ^ b) == j) {
                    b = (b + a) * 685;
                } else {
                    b -= k - a - Integer.rotateLeft(k, state & 0x1f);
                }
            }
            a -= k * k;
            out[i] = Integer.rotateLeft(k, 2) ^ a ^ b;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles: it multiplies by an integer 1..128 and divides by |b| +
     * 1, which is at least 1. The magnitude therefore grows at most 128 times, a zero input stays
     * zero, and NaN or infinite inputs stay NaN or infinite.
     */
    public double[] scaleDoubles(double[] xs) {
        int a = state;
        int bitCount = Integer.bitCount(a);
        int k = 306723919;
        int b = bitCount ^ 0x12483c4f;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern. For 1.0
            // (0x3FF0000000000000) that gives c = 0, so doubles with short mantissas contribute
            // little here.
            int c = (int) Double.doubleToLongBits(xs[i]);
            int shift = c & 0x1f;
            if ((b >> shift & 3) == 3)
                a -= Integer.lowestOneBit(k) ^ k;
            int d = k ^ a - c;
            b = a * k ^ d * d;
            for (int j = 0; j < 2; j++) {
                a = a + (d >>> (a & 0x1f)) - Integer.rotateRight(b, j & 0x1f);
            }
            k = d - (Integer.rotateRight(a, shift) + b * a);
            // Converting b to double before Math.abs avoids the int case where
            // Math.abs(Integer.MIN_VALUE) stays negative, so the divisor is always at least 1.
            out[i] = xs[i] * (((Integer.rotateLeft(k, 4) + b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Returns 12 counters. Each of the first 64 positions adds a weight of 1 to 4, (b & 3) + 1, to
     * one bucket, and a null or empty string gives all zeros.
     */
    public int[] histogram(String s) {
        int a = state;
        int reverseBytes = Integer.reverseBytes(a);
        int k = 306723556;
        int b = reverseBytes ^ 0x12483ae4;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] cnt = new int[12];
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            b = b - (a + k) + (a * k + (state ^ a));
            k -= Integer.reverseBytes(b) ^ b;
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateRight(k, k & 0x1f) != 25) {
                    b -= (b | b) ^ b & 0x15d;
                } else {
                    a = a + state + a * state;
                }
            }
            // The sign bit is cleared before % 12 so the bucket index stays in 0..11 for negative
            // mixed values.
            cnt[((Integer.rotateLeft(k, 11) + b ^ a) & 0x7fffffff) % 12] += (b & 3) + 1;
        }
        return cnt;
    }

    /**
     * Folds at most 32 longs into one long, each first reduced to an int by the xor-fold used in
     * foldLongs. It returns the same high/low packing as mixLongs.
     */
    public long reduceLongs(long[] xs) {
        int a = state;
        int bitCount = Integer.bitCount(a);
        int k = 306723391;
        int b = bitCount ^ 0x12483a3f;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < len; i++) {
            long x = xs[i];
            int c = (int) (x ^ x >>> 32);
            int t = a ^ ((a | b) ^ a & 0x143) + (b - c) ^ (Integer.bitCount(k) ^ k);
            a = t + ((b ^ t) + (c + k));
            int rounds = 2;
            // The body runs twice, with rounds already 1 and then 0 inside, so
            // highestOneBit(rounds) is 1 and then 0.
            while (rounds-- > 0) {
                int u = k ^ (a + a) * 479 - (a ^ k);
                k = u - ((Integer.highestOneBit(rounds) ^ u) + (state ^ b));
            }
            k ^= state * k;
            b -= (a + a) * 571;
        }
        return (long) (Integer.rotateLeft(k, 14) - b ^ a) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Counts the first 32 tokens under keys made of the trimmed token (or "" for null) plus a hex
     * suffix of 0 to 1f from the running mix. Because a and b change after every token, equal
     * tokens at different positions can land under different keys. The LinkedHashMap keeps
     * first-insertion order.
     */
    public Map<String, Integer> countTokens(String[] ts) {
        int a = state;
        int b = Integer.bitCount(a) ^ 0x12483b90;
        int len = ts == null ? 0 : Math.min(ts.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // A null token contributes hash 0; otherwise String.hashCode feeds the mix.
            int hash = ts[i] == null ? 0 : ts[i].hashCode();
            int rounds = 4;
            do {
                if (306723728 >>> (a & 0x1f) <= a) {
                    b += a * a - state * a;
                } else {
                    b ^= a - rounds - (Integer.bitCount(b) ^ b);
                }
            } while (--rounds > 0);
            b = b ^ 306723728 >>> (hash & 0x1f) ^ state * 306723728;
            a += (hash + 306723728) * 877;
            String key = (ts[i] == null ? "" : ts[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(306723728, 15) + b ^ a) & 0x1f);
            Integer prev = m.get(key);
            int c = 1;
            // The first occurrence stores 1, and each repeat stores the previous count plus one.
            if (prev != null) c = 1 + prev;
            m.put(key, c);
        }
        return m;
    }

    /**
     * Maps each of the first 32 ints through running a, k and c, then sorts the mapped values, so
     * the output holds mixed values rather than the inputs.
     */
    public int[] shuffleAndSort(int[] xs, boolean desc) {
        int a = state;
        int reverseBytes = Integer.reverseBytes(a);
        int k = 306723932;
        int c = reverseBytes ^ 0x12483c5c;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = xs[i];
            int t = k >> (state & 0x1f);
            int shift = x & 0x1f;
            a += t + (k >> shift);
            Integer.rotateLeft(c, a & 0x1f);
            for (int j = 0; j < 3; j++) {
                k -= ((k | k) ^ k & 0xaa) + (state + a) * 847;
            }
            int u = c ^ Integer.rotateRight(a, k & 0x1f);
            k = k >>> shift ^ k + u;
            c = u ^ ((state | k) ^ k & 0x75) + ((u | a) ^ u & 0x15a);
            int rounds = 3;
            // Three rounds, with rounds equal to 3, 2 and 1. Each rebuilds a from k, c and state,
            // and mixes the round number in through k ^ rounds.
            do {
                int w = k + c;
                a = a + (w + (k + state) * 985) ^ Integer.rotateLeft(k, state & 0x1f) - (k ^ rounds);
            } while (--rounds > 0);
            out[i] = Integer.rotateLeft(k, 8) ^ a ^ c;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < len; i++) {
            int p = i;
            for (int j = i + 1; j < len; j++) {
                if (desc ? out[j] > out[p] : out[j] < out[p]) p = j;
            }
            int t = out[i]; out[i] = out[p]; out[p] = t;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of s in order, seeded by x. ch enters in the rounds below and
     * again when updating b and k.
     */
    public int digestString(String s, int x) {
        int a = x ^ state;
        int bitCount = Integer.bitCount(a);
        int k = 306723587;
        int b = bitCount ^ 0x12483b03;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            Integer.rotateLeft(k, k & 0x1f);
            for (int j = 0; j < 3; j++) {
                a -= b * k + ((a | b) ^ a & 0x37f);
            }
            int rounds = 3;
            // The body runs three times, with rounds equal to 2, 1 and 0 inside. The branch
            // compares a wrapping product against that value.
            while (rounds-- > 0) {
                if ((state + k) * 89 <= rounds) {
                    k -= (Integer.highestOneBit(ch) ^ a) - b * a;
                } else {
                    k ^= a * a;
                }
            }
            a = b + k - (b << (k & 0x1f));
            int t = k ^ ((a + a) * 813 ^ k + ch);
            b ^= t + ch;
            k = (ch + a) * 135 - ((t | b) ^ b & 0x15e);
        }
        return Integer.rotateLeft(k, 8) + b ^ a;
    }

    /**
     * Hashes the first 64 characters in order, seeded by x through a. k is rebuilt from b and a at
     * the start of each character, so b and a carry the state between characters.
     */
    public int mixString(String s, int x) {
        int a = x ^ state;
        int reverse = Integer.reverse(a);
        int k = 306723988;
        int b = reverse ^ 0x12483c94;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            k = b >> (b & 0x1f) ^ ((a | a) ^ a & 0xf1);
            b -= state * k + k * ch;
            int shift = k & 0x1f;
            int r = a + Integer.rotateLeft(k, shift);
            // A signed comparison: xor with a small char changes only low bits unless r is near a
            // sign boundary, so the branch depends mostly on r's low bits.
            if ((r ^ ch) > r) {
                k = k - Integer.rotateLeft(b, shift) + Integer.rotateLeft(r, ch & 0x1f);
            } else {
                b = Integer.rotateRight(b, shift) + k * r;
            }
            a = r ^ k - state + (Integer.highestOneBit(b) ^ r);
            switch ((Integer.lowestOneBit(k) ^ k) & 3) {
            case 0: a ^= state + b;
                break;
            case 1: a ^= Integer.reverse(k) ^ b;
                break;
            default: b += a - ch ^ Integer.rotateRight(k, k & 0x1f);
                break;
            }
        }
        return Integer.rotateLeft(k, 16) + b ^ a;
    }

    /**
     * Returns the last index among the first 32 elements whose running hash equals v, or -1 when
     * there is none. The result follows the same overwrite rule as findMatchIndex but uses a
     * different mix.
     */
    public int lastMatchIndex(int[] xs, int v) {
        int a = state ^ v;
        Integer.reverseBytes(a);
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        int k = 306723341;
        int last = -1;
        for (int i = 0; i < len; i++) {
            int x = xs[i];
            int c = (a | x) ^ a & 0xf9;
            int r = c - ((a | a) ^ a & 0x278 ^ c * a);
            k -= a >>> (k & 0x1f);
            // The product wraps on overflow, so the signed comparison can go either way for large
            // inputs.
            if ((x + r) * 693 > r) {
                k = k ^ (Integer.highestOneBit(k) ^ a) + (Integer.bitCount(state) ^ k)
                        ^ (Integer.reverseBytes(a) ^ r) - (r ^ a);
            } else {
                a = Integer.rotateRight(k, k & 0x1f);
            }
            if ((Integer.rotateLeft(k, 15) - r ^ a) == v) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Walks the matrix like digestMatrix: at most 16 rows, null rows skipped, and up to 16 cells
     * per row read right to left. Here each cell value feeds c and k through x.
     */
    public long mixMatrix(int[][] m) {
        int a = state;
        int reverseBytes = Integer.reverseBytes(a);
        int k = 306724164;
        int c = reverseBytes ^ 0x12483d44;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int len = Math.min(m[i].length, 16);
            for (int j = 0; j < len; j++) {
                int x = m[i][len - 1 - j];
                // k shifted left by c's low five bits is compared as a signed int, so a shift into
                // the sign bit sends it to the else branch.
                if (k << (c & 0x1f) > a) {
                    c ^= k - x;
                } else {
                    k -= c;
                }
                a -= ((c | k) ^ c & 0x385) + (state ^ k);
                for (int n = 0; n < 4; n++) {
                    int t = a - (Integer.bitCount(k) ^ k);
                    a = k + k - (t & 0x354 ^ (t | k));
                }
                int u = k & 0x8a ^ (k | state);
                c = (c & 0x2d7 ^ (c | x)) - (u - state);
                k = Integer.rotateRight(u + (Integer.highestOneBit(state) ^ u), state & 0x1f)
                        + (Integer.bitCount(x) ^ c);
            }
        }
        return (long) (Integer.rotateLeft(k, 26) - c ^ a) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 ints through a branch chosen by a signed comparison of the
     * byte-reversed a ^ b against the input, then sorts the mapped values into the requested
     * order.
     */
    public int[] transformAndSort(int[] xs, boolean desc) {
        int a = state;
        int reverse = Integer.reverse(a);
        int k = 306723902;
        int b = reverse ^ 0x12483c3e;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int c = xs[i];
            int d = k + ((a ^ k) + (b << (b & 0x1f)));
            if ((Integer.reverseBytes(a) ^ b) <= c) {
                b += (Integer.reverse(state) ^ d) + ((state | a) ^ a & 0x253);
                d = ((c | d) ^ d & 0x37e) - (a >> (d & 0x1f));
            } else {
                b ^= b - a;
            }
            int e = d + (d - b ^ (state ^ d)) + b;
            k = e - e;
            out[i] = Integer.rotateLeft(k, 5) ^ a ^ b;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < len; i++) {
            int p = i;
            for (int i2 = i + 1; i2 < len; i2++) {
                if (desc ? out[i2] > out[p] : out[i2] < out[p]) p = i2;
            }
            int t = out[i]; out[i] = out[p]; out[p] = t;
        }
        return out;
    }
}
