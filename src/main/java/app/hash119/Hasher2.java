/*
 * Turns strings, arrays, matrices, maps and int pairs into deterministic derived values: counts
 * keyed by tagged input text, small weighted histograms, chunk splits, byte arrays, sorted arrays
 * of derived numbers, gcd-based hashes and 64-bit hashes. Each method copies the public state
 * field (sometimes XORed with a caller key or with its arguments) and fixed constants into a few
 * local int registers, updates them once per kept element, and reads out a final combination. The
 * methods share no mutable data: they only read state and nothing here assigns it, so calls may
 * come in any order. Equal inputs under equal state give equal results, except that mixWithHelper
 * also depends on what MixHasher3 returns. Int arithmetic wraps on overflow as Java defines, and
 * that wrapping is part of every result.
 */
package app.hash119;

import app.hash131.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines driven by {@link #state}. Every input is capped
 * (32 array items, 16x16 matrix cells, 64 characters) before it is mixed.
 */
public final class Hasher2 {
    /**
     * Starting value copied into the registers of every method below. It is public and mutable,
     * and no method here writes it, so a caller who changes it changes every later result, while
     * instances left at the initializer agree with one another.
     */
    public int state = 814265;
    public final long seed;

    /**
     * Sets only seed; state keeps its field initializer, so every fresh instance starts from the
     * same state.
     */
    public Hasher2() {
        seed = 889086440L;
    }

    /**
     * Counts words under a tagged key: each kept word is trimmed (null becomes the empty string)
     * and given a hex suffix of one or two lowercase digits, and the returned map records how
     * often each resulting key occurred. The registers are not reset between words.
     */
    public Map<String, Integer> countKeys(String[] words) {
        int s0 = state;
        int reversed = Integer.reverse(s0);
        int s1 = 889086486;
        int s2 = reversed ^ 0x34fe6216;
        // A null array behaves like an empty one: the loop does not run and an empty map comes
        // back.
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            // A null element hashes as 0 instead of throwing, and this hash is the only way the
            // element's text enters the registers.
            int h = (words[k] == null) ? 0 : words[k].hashCode();
            // Java applies shifts and + or - before &, & before ^, and ^ before |, so this reads
            // ((s1 | s0) ^ (s1 & 0x1d0)) >= s0. The same precedence governs every mixed expression
            // in this class, and any added parentheses that change the grouping change the
            // outputs.
            if (((s1 | s0) ^ s1 & 0x1d0) >= s0) {
                int u = s0 + s2;
                s1 = (s2 - s2 ^ u) - (u ^ s2 << (s0 & 0x1f));
            } else {
                s2 -= s1 - s0;
            }
            int[] shifts = {(s1 | s1) ^ s1 & 0x1e5, s2 >>> (s0 & 0x1f), s0 ^ s0};
            for (int j = 0; j < 3; j++) {
                s1 -= s1 >> (shifts[j] & 0x1f);
            }
            s2 = s1 & 0x8a ^ (s1 | s1);
            s0 = (s2 ^ s2) + Integer.rotateRight(s1, s2 & 0x1f);
            s1 ^= (Integer.lowestOneBit(s0) ^ s0) - (s2 - h);
            // Trimming lets words that differ only in surrounding whitespace share a base, and so
            // share a key whenever their suffixes agree.
            String base = (words[k] == null) ? "" : words[k].trim();
            // The five-bit mask limits the suffix to 0 through 1f. For example, a masked value of
            // 26 gives "1a", so " cat " is counted under "cat1a".
            String key = base + Integer.toHexString((Integer.rotateLeft(s1, 28) + s2 ^ s0) & 0x1f);
            // Doing a get and then a put keeps an existing key at its original position, so the
            // LinkedHashMap lists keys in the order they first appeared, and a repeat only raises
            // that key's count by one.
            Integer exists = out.get(key);
            out.put(key, (exists == null) ? 1 : (exists + 1));
        }
        return out;
    }

    /**
     * Mixes one int with state through a fixed sequence of steps with no data loop, so the result
     * depends only on x and state. Products such as (x + 889087266) * 633 wrap on overflow.
     */
    public int mixInt(int x) {
        int mixed = state ^ x;
        int s1 = Integer.reverse(mixed) ^ 0x34fe6522;
        int s2 = s1 + ((x + 889087266) * 633 ^ s1 * s1);
        int s3 = mixed - (s2 ^ 0x34fe6522);
        int t = s2 - s3 ^ s2 - 889087266;
        int r = t ^ (Integer.highestOneBit(s2) ^ t);
        // r does not change inside the loop, so s3 gains the same term on each of the three
        // passes.
        for (int i = 0; i < 3; i++) {
            s3 += Integer.highestOneBit(r) ^ r;
        }
        // A fixed rotation by 3 keeps every bit of r, unlike a shift, before the three values are
        // XORed together.
        return Integer.rotateLeft(r, 3) ^ s3 ^ s2;
    }

    /**
     * Hashes up to 16 rows in order and, within each row, up to its first 16 cells from left to
     * right. Ragged rows are allowed, because each row's own length is capped separately.
     */
    public long hashMatrix(int[][] matrix) {
        int s0 = state;
        int bits = Integer.bitCount(s0);
        int s1 = 889086559;
        int s2 = bits ^ 0x34fe625f;
        int n = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = matrix[r];
            // A null row is skipped before any register changes, so it contributes exactly what an
            // empty row would: nothing.
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int c = 0; c < m; c++) {
                int v = matrix[r][c];
                s2 += s2 - state - (s1 + s2);
                for (int j = 0; j < 2; j++) {
                    s0 -= (s1 + s1) * 467;
                }
                int rotated = Integer.rotateRight(s0, s1 & 0x1f);
                int current = state;
                int a = rotated + (s2 + current);
                int b = a - current * a;
                // Only this step brings the cell value into the registers, through v ^ b; s1 then
                // takes its next value from b and the new s0.
                s0 ^= Integer.rotateRight(b, b & 0x1f) - (v ^ b);
                s1 = b ^ b - state - (Integer.lowestOneBit(b) ^ s0);
            }
        }
        // Casting to long before the shift fills the high 32 bits, while the low 32 bits come from
        // s1 masked as unsigned. Without the mask, s1 = -1 would widen to 0xFFFFFFFFFFFFFFFF and
        // the XOR would flip the whole high half; with it, s1 = -1 contributes only
        // 0x00000000FFFFFFFF.
        return (long) (Integer.rotateLeft(s1, 20) - s2 ^ s0) << 32 ^ s1 & 0xffffffffL;
    }

    /**
     * Builds ten weighted counters with one mixing step per character, up to the cap. Each step
     * adds between 1 and 4 to a single counter, so for a capped length n the counters sum to
     * between n and 4n.
     */
    public int[] bucketCounts(String s) {
        int s0 = state;
        int bits = Integer.bitCount(s0);
        int s1 = 889086626;
        int s2 = bits ^ 0x34fe62a2;
        // Null is treated as the empty string, which yields ten zero counters.
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[10];
        for (int k = 0; k < n; k++) {
            s.charAt(n - 1 - k);
            s2 += Integer.lowestOneBit(s0) ^ s1;
            int count = 4;
            // count-- > 0 tests the old value before decrementing, so the body runs exactly four
            // times.
            while (count-- > 0) {
                s1 = (state + s0) * 437;
                s2 += s0 << (s2 & 0x1f);
            }
            int rev = s0 ^ (Integer.reverseBytes(s0) ^ s1) - ((state | s1) ^ s1 & 0x1a3);
            s0 = rev + Integer.rotateLeft(rev, s1 & 0x1f);
            // Clearing the sign bit keeps the bucket in 0 to 9 even for a negative mix. For
            // example, -7 is 0xFFFFFFF9; masked it becomes 2147483641, and 2147483641 % 10 = 1.
            int bucket = ((Integer.rotateLeft(s1, 23) + s2 ^ s0) & 0x7fffffff) % 10;
            // (s2 & 3) + 1 gives a weight from 1 to 4; for s2 = 6 the weight is 2 + 1 = 3.
            counts[bucket] += (s2 & 3) + 1;
        }
        return counts;
    }

    /**
     * Walks cells the same way hashMatrix does, with rows in order, cells left to right, null rows
     * skipped and a 16 by 16 cap. Here each cell goes through one of four update paths, chosen
     * from its own intermediate value d.
     */
    public long digestMatrix(int[][] grid) {
        int s0 = state;
        int bits = Integer.bitCount(s0);
        int s1 = 889087433;
        int s2 = bits ^ 0x34fe65c9;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                int a = s0 + ((s1 | v) ^ s1 & 0x225);
                int b = a - (Integer.rotateLeft(a, a & 0x1f) ^ a * v);
                int w = s2 ^ s1;
                int d = b ^ (s2 >>> (s2 & 0x1f)) + w;
                // Rotating and then keeping two bits makes sel 0 to 3, so the default branch
                // handles 3, and it is the only branch that changes s1 inside the switch.
                int sel = Integer.rotateRight(d, s1 & 0x1f) & 3;
                switch (sel) {
                    case 0:
                        d ^= Integer.bitCount(s2) ^ s2;
                        break;
                    case 1:
                        d -= s2 * d - (v ^ s2);
                        break;
                    case 2:
                        d += w;
                        break;
                    default:
                        s1 -= (state | s2) ^ s2 & 0x319 ^ d - s1;
                        break;
                }
                s0 = d + (s2 ^ s2 ^ (s1 + s1) * 929);
                // s2 is updated after s0 so that the next cell sees this cell's s0 and s1.
                s2 += s1 ^ s2;
            }
        }
        // Packs the result as hashMatrix does: the rotated combination fills the high 32 bits and
        // s1, masked as unsigned, fills the low 32 bits.
        return (long) (Integer.rotateLeft(s1, 26) ^ s0 ^ s2) << 32 ^ s1 & 0xffffffffL;
    }

    /**
     * Builds fifteen weighted counters from up to 64 characters, read first to last. Each
     * character's code enters through (peek + c) * 263 and through its bit count, and each step
     * adds between 1 and 4 to one bin.
     */
    public int[] histogram15(String s) {
        int reversed = Integer.reverse(state);
        int s1 = 889087256;
        int s2 = reversed ^ 0x34fe6518;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] h = new int[15];
        for (int k = 0; k < n; k++) {
            char c = s.charAt(k);
            Integer.rotateLeft(s1, state & 0x1f);
            int peek = Integer.lowestOneBit(s1) ^ s2;
            Integer.rotateLeft(s1, state & 0x1f);
            int zero = s2 ^ s2;
            int count = 2;
            // The body runs twice, multiplying peek by state each time, so the wrapped product
            // depends on the current state.
            while (count-- > 0) {
                peek = peek * state - (s2 + zero) * 769;
            }
            s2 -= Integer.lowestOneBit(s2) ^ peek ^ (peek + c) * 263;
            s1 = zero ^ (Integer.bitCount(c) ^ peek);
            // The mask clears the sign bit so the index stays within 0 to 14; for example, a
            // masked value of 31 lands in bin 31 % 15 = 1.
            int index = ((Integer.rotateLeft(s1, 5) - s2 ^ peek) & 0x7fffffff) % 15;
            h[index] += (s2 & 3) + 1;
        }
        return h;
    }

    /**
     * Seeds the registers from p, q and state, runs two rounds of branching updates to get w and
     * u, and uses their low bytes to offset |p| and |q|. The gcd of the two offsets is then XORed
     * with a final mix.
     */
    public long gcdHash(int p, int q) {
        int s0 = p ^ q ^ state;
        int rev = Integer.reverseBytes(s0);
        int s1 = 889087320;
        int s2 = rev ^ 0x34fe6558;
        for (int k = 0; k < 2; k++) {
            // Each of the two passes takes one branch based on a signed comparison. s1 + s1 can
            // wrap negative, so a large s1 can still take the else branch's counterpart.
            if (s1 + s1 < s0) {
                s0 ^= s2 + p ^ (s1 ^ s0);
            } else {
                s1 += Integer.rotateLeft(s2, s0 & 0x1f);
            }
        }
        int t = s1 - ((s1 + s1) * 137 ^ s2 << (s0 & 0x1f));
        int u = t - (t - state + (s2 - s0));
        // The square wraps, so this test is not the same as |s2| >= 2. For example, s2 = 46341
        // squares to 2147488281, which wraps to a negative int and takes the else branch.
        if (s2 * s2 >= 4) {
            s2 ^= (s2 + u) * 861;
            u = u ^ s0 ^ (Integer.reverse(u) ^ s2);
        } else {
            s0 += u + u ^ (s0 ^ p);
        }
        int w = s0 - Integer.rotateRight(s0, p & 0x1f);
        // Widening to long before Math.abs keeps p = Integer.MIN_VALUE as 2147483648 instead of a
        // negative value. The + 1 makes both a and b at least 1, so the loop starts with a nonzero
        // divisor and a ends at a gcd of at least 1.
        long a = Math.abs((long) p) + (w & 0xff) + 1L;
        long b = Math.abs((long) q) + (u & 0xff) + 1L;
        // Euclid: a ends up as gcd(a, b)
        while (b != 0L) {
            // Worked example: a = 6 and b = 9 give 6 % 9 = 6, so (9, 6); then 9 % 6 = 3, so (6,
            // 3); then 6 % 3 = 0, so (3, 0), and the loop returns a = 3.
            long rem = a % b;
            a = b;
            b = rem;
        }
        // The int expression on the right is sign-extended to long before the XOR, so a negative
        // mix also sets every bit in the upper 32 bits of the result.
        return a ^ (w ^ Integer.rotateLeft(u, 19) - s2);
    }

    /**
     * Hashes up to the first 32 longs, visiting them from the last kept index back to index 0. For
     * example, with 40 values n is 32, the indices run 31, 30 and so on down to 0, and elements 32
     * to 39 are never read.
     */
    public long hashLongs(long[] values) {
        int s0 = state;
        int reversed = Integer.reverse(s0);
        int s1 = 889086680;
        int s2 = reversed ^ 0x34fe62d8;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int k = 0; k < n; k++) {
            long v = values[n - 1 - k];
            // The two-bit selector takes four values; 2 and 3 both fall to the default branch.
            int m = ((s1 | s1) ^ s1 & 0x107) & 3;
            switch (m) {
                case 0:
                    s2 += state ^ s2 ^ s0 * s2;
                    break;
                case 1:
                    s2 ^= (s2 | s1) ^ s2 & 0x130;
                    break;
                default:
                    s0 ^= s2 >>> (state & 0x1f);
                    break;
            }
            // v ^ v >>> 32 folds the high half into the low half before the cast, the same fold
            // Long.hashCode uses, so both halves of each long reach s1.
            s1 += Integer.reverse(s1) ^ s0 ^ (int) (v ^ v >>> 32);
            int t = s0 ^ Integer.rotateRight(s0, state & 0x1f);
            s0 = t ^ Integer.rotateRight(s2, s2 & 0x1f) - (s2 - t);
            s2 ^= ((s1 | s0) ^ s1 & 0x30d) - ((s0 | s2) ^ s0 & 0xa0);
            int count = 1;
            // count starts at 1, so this body runs exactly once per element.
            while (count-- > 0) {
                if (s2 * s1 >= 1) {
                    s0 -= ((s1 | s0) ^ s1 & 0x2d9) - (s1 - s0);
                } else {
                    s2 -= Integer.reverse(s0) ^ s2 ^ state + s2;
                }
            }
        }
        // Same packing as the other long hashes, with s1 masked as unsigned in the low 32 bits.
        return (long) (Integer.rotateLeft(s1, 5) - s2 ^ s0) << 32 ^ s1 & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces. Each character is appended to the
     * current piece, and the piece closes whenever the two low bits of the mixed value are zero.
     * Joining the returned list in order gives back the capped input, and null or empty input
     * gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int s0 = state;
        int rev = Integer.reverseBytes(s0);
        int s1 = 889087030;
        int s2 = rev ^ 0x34fe6436;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char c = s.charAt(k);
            for (int j = 0; j < 2; j++) {
                // Both registers change twice per character before the character itself is used;
                // the character enters only through the rotation that builds s2 further down.
                s1 += s2 * s2;
                s2 += (Integer.lowestOneBit(state) ^ s2) + (s1 - s1);
            }
            int zero = s1 - s1;
            int q = s2 ^ ((s0 | s0) ^ s0 & 0x1d9 ^ zero);
            int r = s0 - (Integer.rotateRight(s1, s0 & 0x1f) - zero);
            int peek = q ^ ((q + r) * 461 ^ (s1 ^ q));
            int t = 1;
            // t starts at 1, so this runs once; the branch depends on whether peek - state equals
            // s1.
            while (t-- > 0) {
                if (peek - state != s1) {
                    s1 -= r + peek - Integer.rotateLeft(r, peek & 0x1f);
                } else {
                    peek ^= r - peek;
                }
            }
            int current = state;
            s0 = r - ((current + r) * 465 ^ s1 + current);
            s2 = peek ^ (Integer.bitCount(peek) ^ peek) + Integer.rotateLeft(peek, c & 0x1f);
            sb.append(c);
            // The cut test runs after the character has been appended, so each closed piece ends
            // with the character that triggered the cut and no piece is ever empty.
            if (((Integer.rotateLeft(s1, 8) - s2 ^ s0) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the tail after the last cut. Skipping it when it is empty means the list never
        // contains an empty string.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Hashes up to 64 characters from a start of seed2 XORed with state, so changing either the
     * seed or state changes the starting registers for the same text.
     */
    public int hashStringSeeded(String s, int seed2) {
        int s1 = seed2 ^ state;
        int rev = Integer.reverseBytes(s1);
        int s2 = 889087129;
        int s3 = rev ^ 0x34fe6499;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int k = 0; k < n; k++) {
            char c = s.charAt(k);
            for (int j = 0; j < 3; j++) {
                // (s1 ^ s2) <= j is a signed comparison, so any value with the sign bit set takes
                // the first branch on every pass.
                if ((s1 ^ s2) <= j) {
                    s1 ^= s3 >>> (s3 & 0x1f) ^ Integer.rotateRight(s2, c & 0x1f);
                } else {
                    s2 -= s2 ^ j;
                }
            }
            s2 = Integer.lowestOneBit((state + s2) * 211 + (s1 + s2) * 615) ^ s3;
            s3 = s2 ^ state;
            s1 = s3 - c;
            int x = 4;
            // With x starting at 4 and the test --x > 0, the body runs four times, for x = 4, 3, 2
            // and 1.
            do {
                s2 = s2 - (Integer.reverse(s1) ^ s3 ^ (s3 ^ c)) ^ (s1 ^ s3);
            } while (--x > 0);
        }
        return Integer.rotateLeft(s2, 21) ^ s1 ^ s3;
    }

    /**
     * Uses the same seeding scheme as hashStringSeeded but its own constants. Each character first
     * picks one of three updates from the low two bits of s3 - s1.
     */
    public int hashStringWith(String s, int seed2) {
        int s1 = seed2 ^ state;
        int rev = Integer.reverseBytes(s1);
        int s2 = 889087227;
        int s3 = rev ^ 0x34fe64fb;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int k = 0; k < n; k++) {
            char c = s.charAt(k);
            // Subtraction binds before &, so this is (s3 - s1) & 3. Values 0 and 1 have their own
            // branches, and 2 and 3 share the last one.
            int m = s3 - s1 & 3;
            if (m == 0) {
                s2 += s2 + s2;
            } else if (m == 1) {
                s3 += s3 << (s3 & 0x1f);
            } else {
                s2 ^= s2 ^ s1;
            }
            int t = s3 ^ (Integer.highestOneBit(state) ^ s2 ^ s3 - state);
            s2 -= s2 - c;
            s3 = t - ((s2 ^ t) - ((c | t) ^ t & 0x3a4));
            int i = 4;
            do {
                // The first branch runs when s1 is zero or negative, or when the shift is 0,
                // because >>> then yields a value that is not smaller. A positive s1 shifted by 1
                // to 31 becomes smaller and takes the else branch.
                if (s1 >>> (s3 & 0x1f) >= s1) {
                    s3 ^= (s1 | s2) ^ s1 & 0x313;
                } else {
                    s1 ^= Integer.rotateRight(s3, s1 & 0x1f) ^ s3 - s3;
                }
            } while (--i > 0);
        }
        return Integer.rotateLeft(s2, 9) - s3 ^ s1;
    }

    /**
     * Maps up to 32 input bytes to the same number of output bytes under key and state; null input
     * gives an empty array.
     */
    public byte[] mixBytes(byte[] in, int key) {
        int s1 = key ^ state;
        int rev = Integer.reverse(s1);
        int s2 = 889087020;
        int s3 = rev ^ 0x34fe642c;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int k = 0; k < len; k++) {
            // Java bytes are signed, so input bytes 0x80 to 0xff enter the arithmetic as -128 to
            // -1.
            byte b = in[k];
            s3 ^= s2 ^ s2;
            int t = s1 - (s3 + b);
            int u = t + ((s3 | s3) ^ s3 & 0xb4 ^ (t ^ t));
            int second;
            // The shift distance comes from the signed byte, masked to five bits; for example, b =
            // -1 shifts by 31.
            if (u << (b & 0x1f) == b) {
                int w = s2 + (u - u);
                second = w * w;
            } else {
                second = (s3 | b) ^ s3 & 0x337;
            }
            s1 = u ^ second;
            s2 = Integer.rotateRight(s3, s1 & 0x1f);
            // The cast keeps only the low eight bits of the mixed int; for example, 0x1234 becomes
            // 0x34.
            out[k] = (byte) (Integer.rotateLeft(s2, 17) + s3 ^ s1);
        }
        return out;
    }

    /**
     * Counts keys in the same form as countKeys (trimmed item plus a hex suffix from 0 to 1f,
     * listed in first-seen order) but with its own register updates.
     */
    public Map<String, Integer> countTagged(String[] items) {
        int s0 = state;
        int bits = Integer.bitCount(s0);
        int s1 = 889086588;
        int s2 = bits ^ 0x34fe627c;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            int h = (items[k] == null) ? 0 : items[k].hashCode();
            int u = s1 + ((Integer.bitCount(s0) ^ s1) + Integer.rotateRight(s2, s0 & 0x1f));
            s2 = (s0 + s0) * 187;
            int c = 3;
            // Runs three times; each pass derives t from the old s0 and u, and then replaces s0.
            while (c-- > 0) {
                int t = s0 - ((state + u) * 967 + (u + u) * 937);
                s0 = t - (s2 + u - (Integer.lowestOneBit(u) ^ t));
            }
            int v = (s0 + s2) * 567;
            int rotated = Integer.rotateRight(s0, s0 & 0x1f);
            // The item's hash enters twice here, once through (s2 | h) and once through
            // Integer.reverse(h).
            s1 = (v ^ v ^ ((s2 | h) ^ s2 & 0x39f)) + (Integer.reverse(h) ^ s0 ^ rotated);
            String base = (items[k] == null) ? "" : items[k].trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(s1, 30) - s2 ^ s0) & 0x1f);
            Integer exists = out.get(key);
            out.put(key, (exists == null) ? 1 : (exists + 1));
        }
        return out;
    }

    /**
     * Returns the index of the last element whose mixed value equals target, or -1 when none does
     * or the array is null or empty. A later match overwrites an earlier one instead of ending the
     * scan.
     */
    public int indexOfMatch(int[] values, int target) {
        int p = state ^ target;
        int bits = Integer.bitCount(p);
        int s2 = 889086785;
        int s3 = bits ^ 0x34fe6341;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int cur = values[i];
            int t = 4;
            do {
                // The branch is chosen again on each of the four passes, because the else branch
                // changes s3, which the test reads.
                if (((state | s3) ^ s3 & 0x3b1) < 6) {
                    p -= (p + s3) * 375;
                } else {
                    int sum = p + s2;
                    s3 ^= sum + sum;
                }
            } while (--t > 0);
            Integer.reverseBytes(s2);
            Integer.rotateLeft(s3, s2 & 0x1f);
            for (int j = 0; j < 3; j++) {
                s3 ^= s2 ^ s3;
            }
            p = p & 0xdc ^ (p | cur) ^ (s2 + s3) * 895;
            int r = state ^ p;
            s3 += p * r ^ s3 * s3;
            s2 = r + (cur * p ^ p >> (r & 0x1f));
            // Each element's value enters through p just before this test, so equal elements at
            // different positions generally compare different values.
            if ((Integer.rotateLeft(s2, 3) ^ p ^ s3) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Returns the derived numbers, one per kept input position, in sorted order, not the input
     * values themselves; the caller's array is only read.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int s0 = state;
        int bits = Integer.bitCount(s0);
        int s1 = 889087381;
        int s2 = bits ^ 0x34fe6595;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[n];
        for (int k = 0; k < n; k++) {
            int v = values[k];
            s1 -= (s2 >> (s2 & 0x1f)) + (s2 + s1) * 689;
            s2 ^= (Integer.highestOneBit(s1) ^ s1) + s1 * s0;
            // The ternary picks one of two updates for s0 from the sign of the rotated s2, and the
            // second masked term is then subtracted from whichever was picked.
            s0 = (Integer.rotateLeft(s2, s2 & 0x1f) < 1 ? s0 - (s1 - s2) : s0 ^ ((s2 | s2) ^ s2 & 0x237) + (s1 - s2))
                    - ((s2 | s1) ^ s2 & 0x2a5);
            int steps = 2;
            while (steps-- > 0) {
                // The comparison with 25 picks, on each of the two passes, whether s2 loses its
                // own rotation or s2 ^ s1.
                s2 -= ((s0 | s0) ^ s0 & 0x23c) != 25 ? Integer.rotateLeft(s2, s2 & 0x1f) : s2 ^ s1;
            }
            sorted[k] = Integer.rotateLeft(s1, 22) ^ s0 ^ s2;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Each pass scans positions i through n-1 for the smallest value (the largest when
            // descending) and swaps it into position i. With n at most 32 this takes at most 496
            // comparisons. For example, ascending [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3].
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The comparison is strict, so among equal values best stays at the first one
                // found and ties are not moved.
                if (descending ? sorted[j] > sorted[best] : sorted[j] < sorted[best]) {
                    best = j;
                }
            }
            int tmp = sorted[i];
            sorted[i] = sorted[best];
            sorted[best] = tmp;
        }
        return sorted;
    }

    /**
     * Produces one output character per kept input position, so the output length equals
     * min(length, 64).
     */
    public String scrambleText(String s) {
        int t0 = state;
        int bits = Integer.bitCount(t0);
        int t2 = 889087252;
        int t1 = bits ^ 0x34fe6514;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int k = 0; k < n; k++) {
            s.charAt(n - 1 - k);
            int w = t2 ^ ((state | t1) ^ t1 & 0x2e1);
            t1 ^= t1 << (w & 0x1f) ^ (Integer.reverseBytes(t1) ^ t1);
            int u = (w ^ (w ^ t0)) + t1;
            // u + u <= u holds for u <= 0 without overflow, and the wrapped sum also sends large
            // positive values here. For example, u = 1073741824 doubles to -2147483648 and takes
            // this branch, while u = -2147483648 doubles to 0 and takes the else branch.
            if (u + u <= u) {
                u = (u ^ t1) + (t1 >>> (t0 & 0x1f));
            } else {
                t0 ^= state + t1 + t0;
            }
            t2 = u - (t0 ^ t1);
            // Six bits plus 32 gives codes 32 (space) through 95 ('_'), all in the printable ASCII
            // range.
            out.append((char) (((Integer.rotateLeft(t2, 17) - t1 ^ t0) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Builds the same kind of count map as countKeys, keyed by trimmed value plus a hex suffix
     * from 0 to 1f, but drives the mixing with two registers, a and c.
     */
    public Map<String, Integer> countHashedKeys(String[] values) {
        int a = state;
        int c = 0x34fe6330 ^ Integer.reverseBytes(a);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int h = (values[i] == null) ? 0 : values[i].hashCode();
            int sq = c * c;
            int d = Integer.reverse(h) ^ a ^ ((a | c) ^ a & 0x232);
            int s = 4;
            while (s-- > 0) {
                int x;
                // sq stays fixed for the element, while a can change inside the loop, so this
                // equality is checked again on each of the four passes.
                if (sq == a) {
                    a |= d;
                    x = d & 0x331;
                } else {
                    x = (c >> (state & 0x1f)) + ((d | a) ^ d & 0x15b);
                }
                a ^= x;
            }
            // c changes once per element here, after the loop, so the next element starts from a
            // different square.
            c ^= (c + c) * 31;
            int m = a - (Integer.highestOneBit(c) ^ d);
            a = m ^ ((c | d) ^ c & 0xf9 ^ d << (m & 0x1f));
            String base = (values[i] == null) ? "" : values[i].trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(d, 19) ^ a ^ c) & 0x1f);
            Integer old = out.get(key);
            out.put(key, (old == null) ? 1 : (old + 1));
        }
        return out;
    }

    /**
     * Mixes x, y and state into t and u, then takes the gcd of |x| and |y| offset by the low bytes
     * of t and u, and XORs it with a final mix of t, u and z.
     */
    public long hashPairLong(int x, int y) {
        int s1 = x ^ y ^ state;
        int bits = Integer.bitCount(s1);
        int s2 = 889087097;
        int s3 = bits ^ 0x34fe6479;
        int t = s1 + (s3 * x + Integer.rotateRight(889087097, x & 0x1f));
        // The shift binds before &, so the tag is (s3 >>> (s3 & 0x1f)) & 3; tags 2 and 3 share the
        // default branch.
        int tag = s3 >>> (s3 & 0x1f) & 3;
        switch (tag) {
            case 0:
                s2 = Integer.rotateRight(t, 25) - Integer.rotateRight(s3, state & 0x1f);
                break;
            case 1:
                t ^= 889087097 - state;
                break;
            default:
                s3 += (s3 >> 25) + (state + t) * 237;
                break;
        }
        int[] r = new int[2];
        int u = s2 ^ s2 * t;
        int w = s3 + (u ^ u ^ t + s3);
        int z = w - (u + w);
        r[0] = z ^ u;
        r[1] = z * u;
        // r holds z ^ u and z * u from before the loop; z is multiplied by each in turn, with u +
        // t subtracted each time.
        for (int i = 0; i < 2; i++) {
            z = z * r[i] - (u + t);
        }
        // As in gcdHash, widening before Math.abs handles Integer.MIN_VALUE, and the + 1 makes
        // both operands at least 1.
        long a = Math.abs((long) x) + (t & 0xff) + 1L;
        long b = Math.abs((long) y) + (u & 0xff) + 1L;
        // Euclid: a ends up as gcd(a, b)
        while (b != 0L) {
            long rem = a % b;
            a = b;
            b = rem;
        }
        // The int mix is sign-extended before the XOR with the long gcd.
        return a ^ (t ^ Integer.rotateLeft(u, 17) + z);
    }

    /**
     * Splits up to 64 characters, read first to last, into consecutive non-empty chunks. A chunk
     * closes when the low three bits of the mixed value are all zero, and the chunks come back as
     * an array.
     */
    public String[] splitTokens(String text) {
        int s0 = state;
        int reversed = Integer.reverse(s0);
        int s2 = 889087128;
        int s1 = reversed ^ 0x34fe6498;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char c = text.charAt(k);
            int t = s0 ^ s2 * c;
            s2 = (s2 + c) * 509;
            int u = s1 + (state * s2 ^ (Integer.bitCount(s1) ^ t));
            s0 = t ^ Integer.lowestOneBit(u) ^ ((u | s2) ^ u & 0x237);
            if (s0 - s0 == 11) {
                int current = state;
                int w = u - (s0 + current + (s0 + u));
                u = w ^ ((current + w) * 759 ^ s0 - c);
            } else {
                s2 += (Integer.reverse(s2) ^ s0) - (s0 >> (u & 0x1f));
            }
            s1 = u + ((state ^ s0) + u * s2);
            cur.append(c);
            // The cut test runs after appending, so the triggering character ends its chunk.
            if (((Integer.rotateLeft(s2, 2) ^ s0 ^ s1) & 7) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        // Passing an array of exactly the list's size makes toArray fill that array and return it.
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Splits up to 64 characters into consecutive non-empty words. A word closes after the
     * character whose mixed value has bits 0 and 2 both clear, and any remaining tail is kept.
     */
    public List<String> splitWords(String text) {
        int s0 = state;
        int x = Integer.reverseBytes(s0);
        int s2 = 889086465;
        int s1 = x ^ 0x34fe6201;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            for (int j = 0; j < 2; j++) {
                s1 += Integer.bitCount(s1) ^ s1;
                s0 -= s1;
            }
            int a = 1;
            while (a-- > 0) {
                s1 -= s2 - s0;
                // a-- > 0 decrements before the body runs, so a is already 0 here and (s0 ^ a) is
                // just s0.
                s0 ^= (s0 ^ a) + (s1 + s0) * 371;
            }
            int t = s1 - ((Integer.reverse(state) ^ s0) - Integer.rotateLeft(s2, state & 0x1f));
            s1 = (t & 0x2b4 ^ (t | s2)) - s0 * s0;
            s2 ^= s1 + s0;
            buf.append(c);
            // & 5 tests bits 0 and 2 together. For example, a value ending in binary 1010 cuts,
            // because 1010 & 0101 = 0, while one ending in 0001 does not.
            if (((Integer.rotateLeft(s2, 8) ^ s0 ^ s1) & 5) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Like indexOfMatch, returns the last index whose mixed value equals target, or -1 when no
     * element matches or the array is null or empty.
     */
    public int findIndex(int[] values, int target) {
        int s1 = state ^ target;
        int bits = Integer.bitCount(s1);
        int s2 = 889087139;
        int s3 = bits ^ 0x34fe64a3;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Multiplication binds before &, so k is ((s1 + s2) * 779) & 3.
            int k = (s1 + s2) * 779 & 3;
            switch (k) {
                case 0:
                    s2 -= s3 + s1;
                    break;
                case 1:
                    // In this case the element value enters s1 through (v | s2).
                    s1 += ((v | s2) ^ s2 & 0x124) - Integer.rotateRight(s3, state & 0x1f);
                    break;
                case 2:
                    break;
                case 3:
                    Integer.lowestOneBit(s2);
                    break;
                default:
                    s1 -= Integer.rotateRight(s2, s3 & 0x1f) ^ (s3 + s2) * 895;
                    break;
            }
            int current = state;
            // This step reads state again, so every element mixes it in, not only the initial
            // seed.
            int a = s1 + current - ((s1 | current) ^ s1 & 0x1bd);
            int b = s1 ^ a << (current & 0x1f);
            s1 = (current ^ b) - (b - a);
            s3 = a - (s1 ^ s2 ^ ((s1 | a) ^ s1 & 0xf));
            for (int j = 0; j < 2; j++) {
                s1 = s1 + (s3 - s1) ^ s3 * j;
            }
            // Rotating s2 by a fixed 11 before adding s3 makes every bit of s2 take part in the
            // comparison.
            if ((Integer.rotateLeft(s2, 11) + s3 ^ s1) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Applies one round of register updates per kept element, up to 32, from first to last, and
     * packs the three registers into a long.
     */
    public long hashLongArray(long[] values) {
        int s0 = state;
        int bits = Integer.bitCount(s0);
        int s1 = 889086464;
        int s2 = bits ^ 0x34fe6200;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            s2 ^= Integer.highestOneBit(state) ^ s1;
            s1 ^= s2 * s2 - s0 * s0;
            for (int j = 0; j < 2; j++) {
                s2 += (s0 | s2) ^ s0 & 0x13e;
                // Integer.highestOneBit(j) is 0 when j = 0 and 1 when j = 1, so the two passes
                // differ only by that bit.
                s1 ^= (Integer.highestOneBit(j) ^ s2) + s2 * s0;
            }
            // This is (s1 * s0) & 3; value 3 takes the default branch.
            int sel = s1 * s0 & 3;
            switch (sel) {
                case 0:
                    s2 = s2 & 0x8d ^ (s2 | s0);
                    break;
                case 1:
                    s1 -= (s0 + s2) * 825;
                    break;
                case 2:
                    s2 ^= s1 + s0 ^ s2 - s0;
                    break;
                default:
                    s0 -= (s0 ^ s1) - (s0 << (s0 & 0x1f));
                    break;
            }
            int current = state;
            int a = s0 ^ s1 - current;
            s0 = a + (a - current ^ s1 * s2);
        }
        // The rotation by 31 equals a rotation right by one; the masked s1 fills the low 32 bits.
        return (long) (Integer.rotateLeft(s1, 31) ^ s0 ^ s2) << 32 ^ s1 & 0xffffffffL;
    }

    /**
     * Emits one character in the range 32 to 95 for each of the first 64 input characters, read
     * first to last.
     */
    public String scrambleString(String input) {
        int s0 = state;
        int reversed = Integer.reverse(s0);
        int s2 = 889086473;
        int s1 = reversed ^ 0x34fe6209;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            s1 += s0 * s1 ^ (s2 + s1) * 969;
            int b = 4;
            while (b-- > 0) {
                Integer.rotateLeft(s1, state & 0x1f);
                Integer.rotateRight(s1, s2 & 0x1f);
            }
            s2 = s2 * s2 - (Integer.reverseBytes(state) ^ s1) ^ s2;
            int doubled = s2 + s2;
            Integer.reverse(s1);
            int a = s1 - c;
            int d = doubled ^ a;
            // sel is the low two bits of ((d | s1) ^ (d & 0x248)), so it picks among the four
            // numbered cases.
            int sel = ((d | s1) ^ d & 0x248) & 3;
            switch (sel) {
                case 0:
                    s2 ^= s1 + s1;
                    break;
                case 1:
                    s1 = s2 - d;
                    break;
                case 2:
                    d -= Integer.rotateLeft(s1, s2 & 0x1f) ^ c + d;
                    break;
                case 3:
                    s1 += doubled * 343;
                    break;
                default:
                    s1 += a;
                    break;
            }
            // s0 for the next character is derived from this step's d, which the switch may have
            // changed in case 2.
            s0 = d - (s2 << (s2 & 0x1f));
            // Six bits plus 32 keeps each output character between space and '_'.
            out.append((char) (((Integer.rotateLeft(s2, 1) - s1 ^ s0) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Builds twelve weighted bins from up to 64 characters read first to last, each step adding
     * between 1 and 4.
     */
    public int[] histogram12(String input) {
        int s0 = state;
        int reversed = Integer.reverse(s0);
        int s1 = 889086989;
        int s2 = reversed ^ 0x34fe640d;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        int[] hist = new int[12];
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int a;
            // s2 - s2 is zero, so this branch runs exactly when s0 is negative.
            if (s2 - s2 > s0) {
                s0 ^= Integer.rotateRight(s0, s2 & 0x1f);
                a = s1 - (s2 + s0 + (s2 + c));
            } else {
                a = s1 ^ (Integer.bitCount(s1) ^ s1);
            }
            int current = state;
            int b = a ^ s2 - current;
            int d = s0 + c * b;
            s1 = b ^ d - d;
            s0 = s2 + d - (d ^ current);
            // Masking the sign bit before % 12 keeps the bin within 0 to 11.
            int bin = ((Integer.rotateLeft(s1, 1) - s2 ^ s0) & 0x7fffffff) % 12;
            hist[bin] += (s2 & 3) + 1;
        }
        return hist;
    }

    /**
     * Builds the same trimmed-key-plus-hex-suffix count map as countKeys. The key's hash enters
     * through s1 * h and again through (h | s2).
     */
    public Map<String, Integer> countEntries(String[] keys) {
        int s0 = state;
        int reversed = Integer.reverse(s0);
        int s2 = 889087193;
        int s1 = reversed ^ 0x34fe64d9;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            int h = (k == null) ? 0 : k.hashCode();
            int t = s1 - (s1 * h + (Integer.reverse(state) ^ s2));
            s2 ^= (s2 + s0) * 121 - (s2 + t);
            Integer.lowestOneBit(state);
            Integer.rotateRight(s0, t & 0x1f);
            for (int j = 0; j < 4; j++) {
                s2 -= (s0 + s2) * 659;
            }
            int c = 3;
            while (c-- > 0) {
                // Runs three times; each pass reuses t, shifted by the current s2.
                s0 = s2 - s0 + (t << (s2 & 0x1f)) + (s2 + t) * 131;
            }
            s1 = t ^ ((h | s2) ^ s2 & 0x27e);
            String base = (keys[i] == null) ? "" : keys[i].trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(s2, 23) - s1 ^ s0) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return out;
    }

    /**
     * Takes the gcd of |a| and |b| offset by low bytes from two mixed values, then XORs the gcd
     * with a mix of those values.
     */
    public long pairGcdHash(int a, int b) {
        int s3 = Integer.reverse(a ^ b ^ state) ^ 0x34fe64a4;
        // Rotating zero always yields zero, so x is 0 for every a.
        int x = Integer.rotateRight(0, a & 0x1f);
        int y = Integer.rotateLeft(s3, s3 & 0x1f) + (x + s3) * 345;
        Integer.bitCount(x);
        for (int cnt = 0; cnt < 4; cnt++) {
            y -= x - x + (x + x) * 665;
        }
        // With x equal to 0, p is |a| + 1; for example, a = -5 gives p = 6, while q is |b| plus
        // the low byte of y plus 1.
        long p = Math.abs((long) a) + (x & 0xff) + 1L;
        long q = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid: p ends up as gcd(p, q)
        while (q != 0L) {
            long t = p % q;
            p = q;
            q = t;
        }
        // The int mix is sign-extended before the XOR with the long gcd p.
        return p ^ (x ^ Integer.rotateLeft(y, 31) - s3);
    }

    /**
     * Applies one round per kept long, visiting up to the first 32 from the last kept index back
     * to 0. Each value's folded low int lv can enter through branches 1 and 2.
     */
    public long foldLongs(long[] nums) {
        int s0 = state;
        int s1 = Integer.bitCount(s0) ^ 0x34fe64fb;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        for (int i = 0; i < n; i++) {
            long v = nums[n - 1 - i];
            // The same high-into-low fold as Long.hashCode, so both halves of v reach lv.
            int lv = (int) (v ^ v >>> 32);
            Integer.lowestOneBit(s1);
            Integer.rotateLeft(s1, s0 & 0x1f);
            for (int c = 0; c < 4; c++) {
                s1 -= state ^ s0;
            }
            int t = state * s1 ^ Integer.rotateRight(s1, s1 & 0x1f);
            int u = s1 ^ t ^ t - s1;
            s0 = u - t ^ u << (u & 0x1f);
            int current = state;
            s1 = (889087227 + current) * 141;
            // (s1 - current) & 3 picks among the four numbered branches.
            int m = s1 - current & 3;
            if (m == 0) {
                s0 += Integer.rotateRight(s1, current & 0x1f);
            } else if (m == 1) {
                s0 ^= (s0 << (lv & 0x1f)) - (889087227 + s1);
            } else if (m == 2) {
                s1 = (current + 889087227) * 365 + (s1 + lv) * 215;
            } else if (m == 3) {
                s0 ^= (current + s0) * 927 ^ 0xae963eea;
            } else {
                s1 = (889087227 >>> (s1 & 0x1f)) - (889087227 + s1) * 675 ^ s1;
            }
        }
        // The low 32 bits come from the fixed constant, so only the high half of the result varies
        // with the input and with state.
        return (long) (Integer.rotateLeft(889087227, 5) ^ s0 ^ s1) << 32 ^ 889087227 & 0xffffffffL;
    }

    /**
     * Builds the count map in the countKeys form, with registers seeded from the byte-reversed
     * state.
     */
    public Map<String, Integer> countSeeded(String[] items) {
        int s0 = state;
        int rev = Integer.reverseBytes(s0);
        int s2 = 889086906;
        int s1 = rev ^ 0x34fe63ba;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int h = (items[i] == null) ? 0 : items[i].hashCode();
            int u = s1 - h - (s2 + s2) * 603;
            // steps takes the values 0, 1 and 2, and each pass subtracts ((s1 | steps) ^ (s1 &
            // 0x385)) from s1.
            for (int steps = 0; steps < 3; steps++) {
                s0 -= s0 - u + (u >>> (state & 0x1f));
                s1 -= (s1 | steps) ^ s1 & 0x385;
            }
            int current = state;
            s2 = u * u + (s1 - current);
            s0 += s0 - current;
            String base = (items[i] == null) ? "" : items[i].trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(s2, 17) + s1 ^ s0) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to as many output bytes under key and state; null input gives an empty
     * array.
     */
    public byte[] xorBytes(byte[] input, int key) {
        int s1 = key ^ state;
        int rev = Integer.reverseBytes(s1);
        int s2 = 889087294;
        int s3 = rev ^ 0x34fe653e;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte c = input[i];
            int t = s1 - Integer.rotateLeft(s1, s1 & 0x1f);
            s3 += t - s2 + (s3 + t) * 671;
            int d = s3 * s2;
            int e = t ^ d;
            // e cancels out, leaving s1 = Integer.bitCount(c). c is sign-extended, so c = 3 gives
            // 2, while c = (byte) 0x80, which is -128 or 0xFFFFFF80, gives 25.
            s1 = e ^ (Integer.bitCount(c) ^ e);
            s2 ^= d;
            // The branch compares a rotation of the new s1 against s2, after s2 has absorbed d.
            if (Integer.rotateLeft(s1, s1 & 0x1f) < s2) {
                s2 -= s3 << (state & 0x1f);
                s1 -= s3 * s2 + ((s3 | s1) ^ s3 & 0x384);
            } else {
                s3 -= ((s1 | s2) ^ s1 & 0x15a) + (c ^ s2);
            }
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(s2, 26) + s3 ^ s1);
        }
        return out;
    }

    /**
     * Takes the gcd of |x| and |y| offset by the low bytes of s0 and s3, then XORs it with a mix
     * built from s0, s3 and the sum-based value mix.
     */
    public long gcdPair(int x, int y) {
        int s0 = x ^ y ^ state;
        int bits = Integer.bitCount(s0);
        int s3 = 889086744;
        int s1 = bits ^ 0x34fe6318;
        // The branch depends only on state and on the bit count of x ^ y ^ state.
        if ((Integer.reverseBytes(state) ^ s1) == 889086744) {
            s1 = s1 + 889086744 + Integer.rotateLeft(s0, 24);
            s3 = 0x34fe6318 ^ s0;
        } else {
            s0 += (Integer.lowestOneBit(s0) ^ s0) - Integer.rotateLeft(s1, 24);
        }
        int diff = s0 - s0;
        int current = state;
        // The products wrap, and mix doubles sum plus current in int arithmetic.
        int sum = s0 * x + (s1 + (diff + (s1 + current)) + current) * 31;
        int mix = sum + (current + sum);
        // Widening before Math.abs and adding 1 keeps both Euclid operands positive, even for
        // Integer.MIN_VALUE.
        long a = Math.abs((long) x) + (s0 & 0xff) + 1L;
        long b = Math.abs((long) y) + (s3 & 0xff) + 1L;
        // Euclid: a ends up as gcd(a, b)
        while (b != 0L) {
            long rem = a % b;
            a = b;
            b = rem;
        }
        return a ^ (s0 ^ Integer.rotateLeft(s3, 15) - mix);
    }

    /**
     * Reads up to 64 characters from the last kept index back to the first, so the first output
     * character comes from the input's last kept character; each output code lies between 32 and
     * 95.
     */
    public String encodeText(String s) {
        int s0 = state;
        int bits = Integer.bitCount(s0);
        int s2 = 889087405;
        int s1 = bits ^ 0x34fe65ad;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char c = s.charAt(n - 1 - k);
            for (int j = 0; j < 2; j++) {
                int mixed = (s2 | s0) ^ s0 & 0x274;
                // Both passes read the same s0, so the second pass transforms the first pass's s2.
                s2 = mixed + (Integer.reverse(mixed) ^ s0);
            }
            int t = state ^ s2;
            int u = s1 ^ (Integer.highestOneBit(c) ^ s1 ^ t);
            int w = u ^ (Integer.highestOneBit(s0) ^ u) + (s2 - u);
            s1 = w & 0x46 ^ (state | w);
            // When the test fails, s2 absorbs s1 instead of s0 changing.
            if ((Integer.bitCount(s0) ^ s2) != s1) {
                s0 ^= (state | s0) ^ s0 & 0x323;
            } else {
                s2 ^= s1;
            }
            out.append((char) (((Integer.rotateLeft(s2, 27) + s1 ^ s0) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Groups up to 32 derived values into buckets 0 to 13. The input is visited from the last kept
     * index back to 0, and each list stores v ^ s1 rather than v. The TreeMap lists buckets in
     * ascending order and includes only buckets that received a value.
     */
    public Map<Integer, List<Integer>> bucketIntegers(int[] values) {
        int s0 = state;
        int reversed = Integer.reverse(s0);
        int s2 = 889086964;
        int s1 = reversed ^ 0x34fe63f4;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int h = s0 - (s2 >> (s1 & 0x1f));
            int t = h + h;
            s2 = t ^ h * t - (h + t) * 669;
            int steps = 2;
            while (steps-- > 0) {
                int lead = Integer.reverseBytes(s1) ^ s2 ^ (s1 + v) * 853;
                s1 = lead + (s2 ^ lead);
            }
            s0 = (state + s1) * 841;
            // Masking the sign bit before % 14 keeps the bucket within 0 to 13.
            int bucket = ((Integer.rotateLeft(s2, 2) ^ s0 ^ s1) & 0x7fffffff) % 14;
            // A bucket's list is created the first time the bucket is hit, so no bucket maps to an
            // empty list.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // Values are appended in visiting order, so within a list the entries from later input
            // positions come first.
            list.add(Integer.valueOf(v ^ s1));
        }
        return out;
    }

    /**
     * Produces up to 32 output bytes under seed2 and state; null input gives an empty array.
     */
    public byte[] mixBytesAlt(byte[] input, int seed2) {
        int s1 = seed2 ^ state;
        int rev = Integer.reverse(s1);
        int s2 = 889086481;
        int s3 = rev ^ 0x34fe6211;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte c = input[i];
            s1 ^= state ^ s3;
            int rounds = 4;
            while (rounds-- > 0) {
                // (s3 + s3) * 935 wraps, so the comparison with 12 is made on the wrapped product;
                // the loop runs four times per byte.
                if ((s3 + s3) * 935 <= 12) {
                    s1 ^= s3 ^ s1;
                } else {
                    s3 -= (s1 ^ s1) + ((s1 | s1) ^ s1 & 0xcd);
                }
            }
            s3 = s1 >>> (s3 & 0x1f) ^ s1 >>> (s2 & 0x1f);
            s2 -= ((s2 | s2) ^ s2 & 0x1b6) + (Integer.highestOneBit(s3) ^ s3);
            // The cast keeps the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(s2, 8) - s3 ^ s1);
        }
        return out;
    }

    /**
     * Builds a new MixHasher3 on every call and XORs its mixIntRounds(x) with state to seed s1, so
     * the output depends on that helper's result as well as on state.
     */
    public int mixWithHelper(int x) {
        MixHasher3 helper = new MixHasher3();
        int s1 = helper.mixIntRounds(x) ^ state;
        int s3 = Integer.reverse(s1) ^ 0x34fe627d;
        int t = s3 + (Integer.reverse(s3) ^ 0x34fe627d);
        int s4;
        // The branch is taken only when t equals the constant XORed with the highest set bit of
        // state; otherwise s4 is a fixed constant shifted by s1.
        if ((Integer.highestOneBit(state) ^ 0x34fe627d) == t) {
            int u = 889086589 + (state * 889086589 - (t + 889086589));
            s4 = u + (u >> (t & 0x1f));
        } else {
            s4 = 889086589 >> (s1 & 0x1f);
        }
        int b = s4 ^ Integer.bitCount(s4);
        int s0 = state;
        int d = s1 + (t ^ s0 ^ (s1 + b) * 721);
        int e = Integer.reverseBytes(s0) ^ b ^ (b ^ d);
        // The rotation by 24 mixes the square of d before the final XOR with d and e.
        return d ^ Integer.rotateLeft(b ^ d * d, 24) ^ e;
    }

    /**
     * Maps up to 32 bytes to as many output bytes under key and state; null input gives an empty
     * array.
     */
    public byte[] transformBytes(byte[] input, int key) {
        int s1 = key ^ state;
        int rev = Integer.reverseBytes(s1);
        int s2 = 889086880;
        int s3 = rev ^ 0x34fe63a0;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte c = input[i];
            int j = 3;
            // j-- > 0 makes the body run three times per byte.
            while (j-- > 0) {
                if ((s1 ^ s3) != 24) {
                    s3 ^= Integer.lowestOneBit(s1) ^ s2;
                } else {
                    s3 = Integer.rotateRight(s3, s3 & 0x1f);
                }
            }
            int t = s1 + (s3 << (s2 & 0x1f));
            s2 -= t - s2;
            s1 = t - s3 * s2;
            // The cast keeps the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(s2, 30) - s3 ^ s1);
        }
        return out;
    }

    /**
     * Copies the entries into a new LinkedHashMap in the input's iteration order, turning each key
     * into prefix + key + hex tag and each value into a string. The registers carry from one entry
     * to the next, so an entry's tag depends on where it falls in that order.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int s0 = state;
        int rev = Integer.reverseBytes(s0);
        int s2 = 889086830;
        int s1 = rev ^ 0x34fe636e;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns a new empty map rather than null.
        if (input == null) {
            return out;
        }
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so null keys are tagged like
            // any other string.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int u = s0 + (s2 >>> (h & 0x1f));
            int current = state;
            // Masking to two bits makes m 0 to 3, which selects one of the four numbered branches.
            int m = ((s1 | current) ^ s1 & 0x216) & 3;
            if (m == 0) {
                s2 -= s2 + s1;
            } else if (m == 1) {
                u ^= Integer.rotateRight(s1, s1 & 0x1f) + (Integer.highestOneBit(h) ^ s1);
            } else if (m == 2) {
                s2 -= s1 ^ current;
            } else if (m == 3) {
                s2 = s2 & 0x281 ^ (h | s2);
            } else {
                u = Integer.rotateRight(s2, s1 & 0x1f) ^ s2 - s2;
            }
            s0 = u - (s2 ^ u);
            s1 = s1 + (((s1 | s2) ^ s1 & 0x33) - u * s2) ^ (Integer.reverseBytes(state) ^ s0);
            // toHexString does not pad and prints negative values as unsigned. For example, 26
            // becomes "1a" and -1 becomes "ffffffff".
            String newKey = p + k + Integer.toHexString(Integer.rotateLeft(s2, 20) ^ s0 ^ s1);
            // If two entries produce the same new key, the later value replaces the earlier one at
            // the earlier key's position.
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to as many output bytes under key and state; null input gives an empty
     * array.
     */
    public byte[] shuffleBytes(byte[] input, int key) {
        int s1 = key ^ state;
        int bits = Integer.bitCount(s1);
        int s2 = 889086557;
        int s3 = bits ^ 0x34fe625d;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte c = input[i];
            int t = s2 - ((s3 ^ s3) - (s1 + s3));
            // c is a sign-extended byte, so c * s1 uses -128 to 127, and the product wraps.
            s1 ^= c * s1 ^ ((s1 | s3) ^ s1 & 0x251);
            int rounds = 3;
            // The body runs three times, each pass folding a rotation of s3 into t and then
            // rebuilding s3 from t.
            while (rounds-- > 0) {
                t ^= Integer.rotateLeft(s3, s3 & 0x1f);
                s3 = s1 ^ s1 ^ Integer.rotateLeft(t, state & 0x1f);
            }
            int doubled = s1 + s1;
            s2 = doubled ^ doubled;
            out[i] = (byte) (Integer.rotateLeft(s2, 6) ^ s1 ^ s3);
        }
        return out;
    }

    /**
     * Walks up to 16 rows in order and reads each row's first 16 cells from right to left,
     * skipping null rows.
     */
    public long hashMatrixRows(int[][] m) {
        int s0 = state;
        int rev = Integer.reverseBytes(s0);
        int s2 = 889087026;
        int s1 = rev ^ 0x34fe6432;
        int n = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int len = Math.min(row.length, 16);
            for (int j = 0; j < len; j++) {
                // For a row of 20 cells, len is 16, so j = 0 reads column 15 and j = 15 reads
                // column 0.
                int v = m[i][len - 1 - j];
                for (int k = 0; k < 3; k++) {
                    s1 ^= s1 - s2 ^ s2 << (s2 & 0x1f);
                    s0 = (s0 ^ s1) - ((s1 | s2) ^ s1 & 0xb4);
                }
                int z = s1 - s0;
                s1 = Integer.rotateLeft(s1, state & 0x1f);
                int w = s0 ^ (Integer.reverseBytes(v) ^ z) + (Integer.reverse(s0) ^ s1);
                int current = state;
                s0 = (w >> (w & 0x1f)) - (s1 + current);
                s2 = z ^ Integer.highestOneBit(current) ^ v * s0;
                int t = 3;
                // t-- > 0 runs the body with t equal to 2, 1 and 0, and the comparison uses those
                // values.
                while (t-- > 0) {
                    if ((s0 ^ s1) > t) {
                        s0 ^= Integer.rotateLeft(s0, s2 & 0x1f);
                    } else {
                        s2 -= Integer.rotateLeft(s0, s0 & 0x1f);
                    }
                }
            }
        }
        // Here s2, masked as unsigned, fills the low 32 bits.
        return (long) (Integer.rotateLeft(s2, 11) + s1 ^ s0) << 32 ^ s2 & 0xffffffffL;
    }

    /**
     * Derives one number per kept input position from the registers and that input value, then
     * sorts the derived numbers, not the inputs.
     */
    public int[] insertionSort(int[] values, boolean descending) {
        int s0 = state;
        int rev = Integer.reverseBytes(s0);
        int s2 = 889086454;
        int s1 = rev ^ 0x34fe61f6;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] arr = new int[n];
        for (int s3 = 0; s3 < n; s3++) {
            int x = values[s3];
            int r = s2 - ((s1 | s1) ^ s1 & 0x235);
            int d;
            // r - x > r uses wrapping arithmetic. For small values it means x < 0, but r =
            // Integer.MIN_VALUE with x = 1 wraps to Integer.MAX_VALUE and also passes.
            if (r - x > r) {
                d = r ^ (r ^ s0);
                s0 -= (s1 >>> (state & 0x1f)) - Integer.rotateLeft(d, x & 0x1f);
            } else {
                d = r + (Integer.rotateRight(s1, s0 & 0x1f) - (s0 - x));
            }
            int w = s0 - (Integer.bitCount(x) ^ d ^ s1 + x);
            int d2 = d + ((d ^ x) - (s1 >> (w & 0x1f)));
            s0 = w + s1 * d2;
            // The shift binds before &, so this is (s1 << (state & 0x1f)) & 3, and any shift of 2
            // or more clears both bits and selects case 0.
            int sel = s1 << (state & 0x1f) & 3;
            switch (sel) {
                case 0: {
                    int shift = d2 & 0x1f;
                    int rotated = Integer.rotateRight(d2, shift);
                    s1 = Integer.rotateLeft(d2, shift) ^ rotated;
                    break;
                }
                case 1:
                    d2 = d2 - s0 - (d2 & 0x132 ^ (d2 | s0));
                    break;
                case 2:
                    s1 += d2 - x;
                    break;
                default:
                    s1 ^= Integer.highestOneBit(s0);
                    break;
            }
            s2 = d2 * s1;
            arr[s3] = Integer.rotateLeft(s2, 13) + s1 ^ s0;
        }
        // Insertion sort moves each key left past every strictly greater value (strictly smaller
        // when descending), so equal values keep their order. For example, ascending [3, 1, 2]
        // becomes [1, 3, 2] and then [1, 2, 3].
        for (int i = 1; i < n; i++) {
            int key = arr[i];
            int j = i - 1;
            while (j >= 0) {
                boolean swap = descending ? (arr[j] < key) : (arr[j] > key);
                if (!swap) {
                    break;
                }
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = key;
        }
        return arr;
    }

    /**
     * Walks up to 16 rows in order and each row's first 16 cells from right to left, skipping null
     * rows.
     */
    public long hashMatrixMix(int[][] m) {
        int s0 = state;
        int rev = Integer.reverseBytes(s0);
        int s3 = 889086701;
        int s1 = rev ^ 0x34fe62ed;
        int n = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int len = Math.min(row.length, 16);
            for (int j = 0; j < len; j++) {
                int v = m[i][len - 1 - j];
                s3 ^= s0 >> (s1 & 0x1f);
                s1 += state ^ s0;
                // The cell value chooses how far s0 is shifted before the comparison that picks
                // the branch.
                if (s0 >>> (v & 0x1f) > s1) {
                    s3 = (s0 + s1) * 151 + (s3 >> (s3 & 0x1f));
                    s0 = s3 >>> (s0 & 0x1f);
                } else {
                    s1 += Integer.bitCount(s1) ^ s0 ^ (s3 ^ s1);
                }
                s0 ^= s0 ^ s0;
                for (int k = 0; k < 2; k++) {
                    Integer.rotateLeft(s1, s0 & 0x1f);
                    s1 = ((s3 | k) ^ s3 & 0x98) + Integer.rotateRight(s0, state & 0x1f);
                }
            }
        }
        // s3, masked as unsigned, fills the low 32 bits of the result.
        return (long) (Integer.rotateLeft(s3, 11) - s1 ^ s0) << 32 ^ s3 & 0xffffffffL;
    }

    /**
     * Scales up to 32 doubles, each by a factor from 1 to 128 divided by |s1| + 1, where both the
     * factor and s1 come from registers fed with the value's bits; null input gives an empty
     * array.
     */
    public double[] scaleDoubles(double[] values) {
        int s0 = state;
        int reversed = Integer.reverse(s0);
        int s2 = 889087048;
        int s1 = reversed ^ 0x34fe6448;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int s3 = 0; s3 < n; s3++) {
            // The int cast keeps the low 32 bits of the IEEE 754 bit pattern; for 1.0, whose
            // pattern is 0x3FF0000000000000, h is 0.
            int h = (int) Double.doubleToLongBits(values[s3]);
            int t = 4;
            while (t-- > 0) {
                int shift = s2 & 0x1f;
                if (Integer.rotateLeft(s2, shift) == 5) {
                    s1 += Integer.rotateRight(s1, shift) + Integer.rotateLeft(s1, s1 & 0x1f);
                } else {
                    s0 += s1 >>> (state & 0x1f);
                }
            }
            int sh = s2 & 0x1f;
            int m = s1 >> sh & 3;
            // The arrow-form switch has no fall-through. m = (s1 >> sh) & 3 selects one of the
            // four numbered cases.
            switch (m) {
                case 0 -> s2 -= s0 + s0 + (s1 << (s1 & 0x1f));
                case 1 -> s1 = (s2 >> (h & 0x1f)) - (s2 << sh);
                case 2 -> s2 += (s0 + s0) * 143;
                case 3 -> s0 -= ((s0 | s2) ^ s0 & 0x232) - s0 * s0;
                default -> s0 ^= Integer.rotateLeft(s0, h & 0x1f);
            }
            s0 ^= h ^ s2;
            int current = state;
            s1 = s1 + ((s1 + current) * 357 - (s1 - s1)) - (current + s0);
            // The divisor is at least 1, and casting s1 to double before Math.abs handles
            // Integer.MIN_VALUE. NaN stays NaN, infinities keep their sign, and -0.0 stays -0.0.
            out[s3] = values[s3] * (((Integer.rotateLeft(s2, 20) ^ s0 ^ s1) & 0x7f) + 1.0) / (Math.abs((double) s1) + 1.0);
        }
        return out;
    }

    /**
     * Reads up to 64 characters from the last kept index back to the first, so the chunks hold the
     * capped text reversed. For example, "abc" yields chunks whose concatenation is "cba". A chunk
     * closes when bit 2 of the mixed value is clear.
     */
    public String[] splitParts(String input) {
        int s0 = state;
        int bits = Integer.bitCount(s0);
        int s2 = 889087285;
        int s1 = bits ^ 0x34fe6535;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int s3 = 0; s3 < n; s3++) {
            char c = input.charAt(n - 1 - s3);
            int x = s0 - ((s0 | s0) ^ s0 & 0x2f0);
            for (int k = 0; k < 2; k++) {
                s1 -= s1 - x ^ x * x;
            }
            // c enters here through the shift s2 >> (c & 0x1f) and again later through v ^ c.
            int t = s2 - ((Integer.bitCount(x) ^ s1) - (s2 >> (c & 0x1f)));
            for (int k = 0; k < 4; k++) {
                t -= s1 << (state & 0x1f);
                x ^= t ^ t;
            }
            int v = t + ((state + t) * 105 + (t ^ t));
            s0 = x ^ x * v;
            s2 = v ^ c;
            sb.append(c);
            // & 4 tests only bit 2 of the mixed value.
            if (((Integer.rotateLeft(s2, 30) + s1 ^ s0) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        // toArray fills and returns the array of the list's size.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Copies the entries into a new LinkedHashMap in the input's iteration order, with each key
     * rewritten as prefix + key + hex tag and each value passed through String.valueOf, so null
     * values become "null". A null map returns an empty map, and s0 and s1 carry over from entry
     * to entry.
     */
    public Map<String, String> prefixMapValues(Map<String, String> input, String prefIn) {
        int s0 = state;
        Integer.reverse(s0);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String pref = (prefIn == null) ? "" : prefIn;
        int s1 = 889086644;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int da = s1 - (s0 ^ s1);
            int db = s0 + h;
            int x = da + da - db * 717 + (da * da - (s0 - h));
            for (int k2 = 0; k2 < 2; k2++) {
                x = Integer.bitCount(da) ^ da ^ s0 - da;
            }
            s1 = da ^ (Integer.lowestOneBit(state) ^ x ^ db);
            int current = state;
            // The branch that runs changes either s0 and x or only s1, so the next entry starts
            // from a different pair.
            if (((x | current) ^ x & 0xb4) >= x) {
                s0 += (x + x) * 425 + (Integer.reverseBytes(current) ^ s1);
                x = x & 0x34c ^ (state | x);
            } else {
                s1 = (s1 >> (x & 0x1f)) + (s1 + s0);
            }
            // The hex tag is unpadded and unsigned; two entries that produce the same new key keep
            // only the later value.
            String nk = pref + k + Integer.toHexString(Integer.rotateLeft(s1, 29) ^ s0 ^ x);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with state through a fixed sequence of steps, so the result depends only on x
     * and state.
     */
    public int mixIntAlt(int x) {
        int s1 = state ^ x;
        int s2 = Integer.reverseBytes(s1) ^ 0x34fe6496;
        int s3 = s1 + (s2 + s1 + ((x | 0x34fe6496) ^ 0x96));
        int t = Integer.reverseBytes(s3) ^ 0x34fe6496;
        int u = t ^ t * s3 + ((s2 | s2) ^ s2 & 0x3c5);
        Integer.rotateLeft(u, s3 & 0x1f);
        for (int k = 0; k < 4; k++) {
            s2 = s2 * u ^ (Integer.reverse(state) ^ s3);
        }
        int w = s2 + (s3 + s3);
        for (int k = 0; k < 3; k++) {
            // Each of the three passes compares s3 - k against u and picks either a shifted update
            // or a masked one; wrapping can make s3 - k larger than s3.
            u ^= s3 - k > u ? (u << (w & 0x1f)) - (u + w) * 41 : (w | u) ^ w & 0x8c ^ (w ^ w);
        }
        // The rotation by 22 spreads u's bits before the XOR with s3 and w.
        return Integer.rotateLeft(u, 22) ^ s3 ^ w;
    }
}
