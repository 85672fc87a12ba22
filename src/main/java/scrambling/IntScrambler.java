/*
 * Deterministic integer-mixing routines turn ints, longs, doubles, bytes, strings, matrices and
 * maps into hashes, match indexes, sorted derived codes, string chunks, histograms, grouped maps
 * and counted keys. Each method starts a few local int registers from the seed field and literal
 * constants. It then folds the input into them one element at a time with add, multiply, xor,
 * shift and rotate, and reads the final state to build its result. No method here assigns seed, so
 * calls share nothing but that field and may run in any order, but changing seed changes every
 * later result. Arrays are read up to 32 elements, strings up to 64 characters and matrices up to
 * 16 by 16, while maps are read whole; null arrays, strings and maps act as empty.
 */
package scrambling;

import app.hash35.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class IntScrambler {
    /**
     * Every method below starts its state from this value, and it is public and mutable, so any
     * write to it changes all later outputs of this instance.
     */
    public int seed = 855818;
    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its field initializer, so every new instance starts
     * with the same seed.
     */
    public IntScrambler() {
        salt = 530281867L;
    }

    /**
     * Returns the index of the last element, among the first 32, whose running state equals
     * target, or -1. x, mix and key carry over between iterations, so a match at index i depends
     * on every earlier element and not on arr[i] alone. A later match overwrites result, so the
     * last one wins.
     */
    public int findMatchIndex(int[] arr, int target) {
        int x = seed ^ target;
        int mix = 530282038;
        int key = Integer.reverseBytes(x) ^ 0x1F9B7636;
        // Null gives n = 0, so the loop is skipped and -1 is returned; elements past index 31 are
        // never read.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            int v = arr[i];
            int t = key - ((key ^ x) - (x + mix) * 83);
            int u = Integer.bitCount(x) ^ mix;
            // Only the low five bits of v are kept, the same range Java itself uses for int shift
            // distances, so shift is 0 to 31.
            int shift = v & 31;
            // In Java precedence the shift binds tighter than ^, so this is t - (u ^ (t <<
            // shift)).
            key = t - (u ^ t << shift);
            parts[0] = mix >> (mix & 31);
            parts[1] = Integer.rotateRight(mix, seed & 31);
            int sum = parts[2] = key + x;
            parts[3] = x >> (seed & 31);
            // mix folds in the four parts in order, each step using the mix left by the one
            // before; parts is rebuilt on every element.
            for (int j = 0; j < 4; j++) {
                mix += (x + mix) * 419 - (mix + parts[j]);
            }
            int cand = x ^ sum * 661 - (key ^ v);
            // True when shifting leaves mix unchanged, for example when shift is 0: v = 32 gives
            // 32 & 31 = 0, and mix << 0 == mix, so the first branch runs.
            if (mix << shift == mix) {
                x = cand + (mix + cand);
                mix = v + x;
            } else {
                int d = mix + key;
                x = cand - (d + d);
            }
            // The test reads the state after this element's update, so the target compared is the
            // state reached at index i.
            if ((Integer.rotateLeft(mix, 30) ^ x ^ key) == target) result = i;
        }
        return result;
    }

    /**
     * Folds v through three shrinking steps on b, a conditional update and a final rotate-and-xor.
     * Because seed is mixed in at the first line, the same v gives different results on instances
     * with different seeds.
     */
    public int mixInt(int v) {
        int a = seed ^ v;
        int b = Integer.reverseBytes(a) ^ 0x1F9B75A4;
        // With Java precedence & binds tighter than ^, so this is (b | v) ^ (b & 0x72); the same
        // pattern recurs throughout the class.
        int c = 0x1F9B75A4 ^ ((b | v) ^ b & 0x72);
        // Only b changes inside the loop; the test is evaluated again each round with the b left
        // by the previous round, so a branch choice can switch between rounds.
        for (int i = 0; i < 3; i++) {
            int d;
            if ((b + c) * 829 == a) {
                d = Integer.rotateLeft(c, seed & 31) ^ b >>> (seed & 31);
            } else {
                d = ((b | a) ^ b & 0x2B0) + Integer.rotateLeft(b, seed & 31);
            }
            b -= d;
        }
        c = c - (b ^ v);
        // Both sides are wrapped int sums, so overflow can flip the comparison for large operands.
        if (b + v >= c) {
            a ^= (v + c) * 819 - (a + c);
            c = a + b - (c >>> (c & 31));
        } else {
            b += (a | c) ^ a & 0x12;
        }
        int t = b - (a * a + (c + b) * 703);
        // Subtraction binds tighter than ^, so the result is (rotateLeft(c, 25) - t) ^ a.
        return Integer.rotateLeft(c, 25) - t ^ a;
    }

    /**
     * Folds up to 32 longs into a 64-bit hash. For a null or empty array the loop is skipped and
     * the result comes from the seed-derived starting values alone, so both give the same constant
     * for a given seed.
     */
    public long hashLongs(long[] arr) {
        int v = seed;
        int key = Integer.reverse(v) ^ 0x1F9B77CF;
        int m = 530282447;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long w = arr[i];
            // Folds the long to 32 bits by xoring its halves, the same folding Long.hashCode uses,
            // so values with equal folded halves feed the state identically.
            int ww = (int) (w ^ w >>> 32);
            m -= v ^ key;
            int t = v - ((seed | key) ^ key & 0x255);
            // Two bits of key, chosen by the low five bits of m, give pick in the range 0 to 3.
            int pick = key >>> (m & 31) & 3;
            if (pick == 0) {
                m -= ((key | t) ^ key & 0x2E7) + (key + m);
            } else if (pick == 1) {
                t ^= m ^ t;
            } else if (pick != 2 && pick != 3) {
                t -= m >> (key & 31);
            }
            Integer.bitCount(t);
            // Each element enters the state only through this product: w = 0 gives ww = 0, so key
            // becomes 0 and v becomes rotateLeft(0, 0) = 0.
            key = m * ww;
            v = Integer.rotateLeft(key, key & 31);
        }
        // (long) of the int shifted left 32 leaves the low half zero, and m & 0xffffffffL
        // zero-extends m, so the xor places the mixed value in the high 32 bits and m in the low
        // 32 bits.
        return (long) (Integer.rotateLeft(m, 26) + key ^ v) << 32 ^ m & 0xffffffffL;
    }

    /**
     * Mixes v with seed through byte reversal, the lowest set bit of v, a four-round loop and a
     * final rotate-and-multiply.
     */
    public int scrambleInt(int v) {
        int a = seed ^ v;
        int b = Integer.reverseBytes(a) ^ 0x1F9B7605;
        int c = b ^ (Integer.lowestOneBit(v) ^ 0x1F9B7605) + (b + b);
        int d = 530281989 - seed ^ (c + c) * 93;
        for (int i = 0; i < 4; i++) {
            // a ^ x ^ a equals x, so every round sets a to lowestOneBit(seed) whatever it held
            // before; with seed = 12 a becomes 4.
            a ^= Integer.lowestOneBit(seed) ^ a;
            d += c - c;
        }
        // Additive operators bind tighter than ^, so this is (rotateLeft(d, 6) - c) xor (a + (c +
        // v) * 795 + ((v | c) ^ (c & 0x1F2))).
        return Integer.rotateLeft(d, 6) - c ^ a + (c + v) * 795 + ((v | c) ^ c & 0x1F2);
    }

    /**
     * Splits the first 64 characters, read from last to first, into chunks. A chunk closes after
     * any character whose mixed state has its low three bits clear, so each chunk holds its
     * characters in reverse order; for "abc" the characters are appended as c, b, a.
     */
    public String[] splitChunks(String s) {
        String str = (s == null) ? "" : s;
        int v = seed;
        int key = Integer.reverse(v) ^ 0x1F9B7837;
        int m = 530282551;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // n - 1 - i walks down from index n - 1 to 0, so only the 64-character prefix is read
            // even on longer strings.
            char ch = str.charAt(n - 1 - i);
            for (int j = 0; j < 3; j++) {
                v = v * v - (v ^ Integer.bitCount(v));
                m += (m + key) * 83 ^ ((v | key) ^ v & 0x13A);
            }
            int x = m - ((key << (key & 31)) - Integer.rotateRight(m, v & 31));
            int y = x - Integer.rotateLeft(x, x & 31);
            int z = y - ((Integer.reverseBytes(y) ^ key) + ((key | y) ^ key & 0x250));
            if (z + z == 1) {
                v ^= (v + ch) * 151 - (key >>> (ch & 31));
            } else {
                key = Integer.rotateLeft(key, key & 31) ^ ((key | 1) ^ key & 0x378);
            }
            v ^= v >> (seed & 31);
            m = z + ((v << (key & 31)) - z * ch);
            cur.append(ch);
            // Checks bits 0 to 2 of the mix after this character has been appended, so a chunk
            // always holds at least one character.
            if ((7 & (Integer.rotateLeft(m, 7) ^ v ^ key)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps any trailing characters that did not close a chunk; an empty or null string yields
        // an empty array.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Splits the first 64 characters, in their own order, into chunks that close when the low two
     * bits of the mixed state are zero. The list holds the chunks in input order and concatenates
     * back to that prefix.
     */
    public List<String> chunkString(String s) {
        String str = (s == null) ? "" : s;
        int v = seed;
        int key = Integer.bitCount(v) ^ 0x1F9B787F;
        int m = 530282623;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int shift = ch & 31;
            // Compares v shifted by the low five bits of ch against the char value; the shift can
            // make v negative, which selects the else branch.
            if (v << shift > ch) {
                int t = (v + key) * 311 ^ (Integer.lowestOneBit(v) ^ m);
                v = t ^ (Integer.rotateRight(t, shift) ^ t * key);
            } else {
                key = key * m ^ ((v | ch) ^ v & 0x64);
            }
            int u = (v | key) ^ key & 0x3BA;
            m = m & 0x378 ^ (m | m) ^ ((m | u) ^ m & 0x104);
            int z = u ^ u;
            int sv = seed;
            // seed is read into sv afresh for each character; key is shifted by it so the seed
            // keeps feeding every step.
            key -= z - (key + sv);
            v = u - (Integer.bitCount(sv) ^ u ^ u * key) - key * ch;
            cur.append(ch);
            // The low two bits decide the cut, so on varied input a chunk closes after about one
            // character in four, with the final partial chunk added after the loop.
            if (((Integer.rotateLeft(m, 16) + key ^ v) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Computes one derived code per input element from the running state and returns those codes
     * sorted, not the input values themselves. The codes depend on every earlier element, so
     * reordering the input changes them.
     */
    public int[] mixSortInts(int[] arr, boolean desc) {
        int v = seed;
        int key = Integer.bitCount(v) ^ 0x1F9B77D5;
        int m = 530282453;
        // Null input gives n = 0 and an empty result array.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] t = new int[n];
        for (int i = 0; i < n; i++) {
            int s = arr[i];
            v -= key + key + (m ^ s);
            int q = (v + m) * 325;
            // Signed comparison: a negative left side or a large positive v selects the first
            // branch.
            if (((v | s) ^ v & 0x384) < v) {
                v = m - q ^ (m ^ m);
                q += m + q;
            } else {
                m += q - q;
            }
            int r = q ^ ((q | m) ^ q & 0x312);
            int u = r ^ v * v + (Integer.bitCount(s) ^ r);
            key = u - (u + u);
            // t[i] combines the rotated m, key and v left by this element; + and - bind tighter
            // than ^, so this is (rotateLeft(m, 12) - key) ^ v.
            t[i] = Integer.rotateLeft(m, 12) - key ^ v;
        }
        // selection sort, descending or ascending
        for (int i = 0; i < n; i++) {
            // Selection sort over at most 32 codes. For each position it scans the rest for the
            // smallest, or the largest when desc is true, and swaps it in: {5, 1, 3} ascending
            // becomes {1, 5, 3}, then {1, 3, 5}.
            int k = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the first extreme found, so equal codes are not swapped
                // among themselves.
                if (desc ? t[j] > t[k] : t[j] < t[k]) k = j;
            }
            int tmp = t[i];
            t[i] = t[k];
            t[k] = tmp;
        }
        return t;
    }

    /**
     * Weighted histogram of the first 64 characters into 11 slots: each character adds a weight
     * from 1 to 4, (key & 3) + 1, to one slot, so the counts sum to between n and 4n.
     */
    public int[] bucketCounts11(String s) {
        String str = (s == null) ? "" : s;
        int v = seed;
        int key = Integer.bitCount(v) ^ 0x1F9B75BB;
        int m = 530281915;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int t0 = m ^ (seed ^ v) + (key >> (m & 31));
            int t = t0 - (t0 >>> (v & 31));
            // Integer.reverseBytes moves the char's low byte to the top, leaving the low byte
            // zero, so mode equals t & 3; modes 2 and 3 both take the last branch.
            int mode = (Integer.reverseBytes(ch) ^ t) & 3;
            if (mode == 0) {
                t ^= Integer.highestOneBit(t) ^ key;
            } else if (mode == 1) {
                key = v * v;
            } else {
                v = ((v | v) ^ v & 0x336) - (v + t);
            }
            m = t + (v + v);
            // Four rounds, each shifting by the low bits of the current m, so every round depends
            // on the result of the one before.
            for (int k = 0; k < 4; k++) {
                m ^= v >>> (m & 31);
                key += m >>> (m & 31);
            }
            v -= Integer.rotateRight(m, v & 31) - m * m;
            // Masking with Integer.MAX_VALUE clears the sign bit, so bucket % 11 lies in 0 to 10:
            // -1 masks to 2147483647, which leaves remainder 1 instead of the -1 that would index
            // out of range.
            int bucket = (Integer.rotateLeft(m, 7) + key ^ v) & Integer.MAX_VALUE;
            buckets[bucket % 11] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes two ints with seed and returns one int; swapping a and b gives the same starting v but
     * a different key and rotation, so the result is not symmetric in its arguments.
     */
    public int mixIntPair(int a, int b) {
        int v = b ^ a ^ seed;
        int m = Integer.reverseBytes(v) ^ 0x1F9B780B;
        int key = 0x1F9B780B ^ Integer.bitCount(a);
        // Signed comparison of the byte-reversed key xor m against key decides whether v gets the
        // extra update.
        if ((Integer.reverseBytes(key) ^ m) <= key) {
            int t = key + ((m >>> (seed & 31)) - (seed ^ m));
            v ^= m - t - (t + t) * 283;
        }
        int t2 = m + Integer.rotateLeft(v, a & 31);
        // The lowest set bit of t2 is folded in before the rotate; t2 = 0 gives 0 for that part.
        return Integer.rotateLeft(Integer.lowestOneBit(t2) ^ v, 4) - t2 ^ v;
    }

    /**
     * Mixes a, b and seed into x, y and z, then xors the greatest common divisor of two offset
     * absolute values with a final mix.
     */
    public long mixPairLong(int a, int b) {
        int v = a ^ b ^ seed;
        int key = Integer.reverseBytes(v) ^ 0x1F9B7898;
        int sv = seed;
        int x = v ^ a ^ (v + sv) * 645;
        int y = key ^ (x ^ a);
        int z = 530282648 + (x - sv + Integer.rotateRight(530282648, x & 31));
        // Three rounds in which either x or y changes; the branch compares a rotation of x with x
        // itself as signed ints.
        for (int i = 0; i < 3; i++) {
            int sh = y & 31;
            if (Integer.rotateLeft(x, sh) < x) {
                x -= y * z + (y + z);
            } else {
                y = Integer.rotateRight(x, sh) ^ Integer.rotateRight(x, seed & 31);
            }
        }
        int sa = a & 31;
        int p = y + (((x | z) ^ x & 0x1A6) + Integer.rotateRight(x, sa));
        int q = (z >> sa) + (p - seed);
        // Working in long keeps Math.abs exact for Integer.MIN_VALUE (2147483648), and the + (q &
        // 0xFF) + 1 keeps both operands at least 1, so the loop always starts with a non-zero
        // divisor.
        long g = Math.abs((long) a) + (q & 0xFF) + 1L;
        long h = Math.abs((long) b) + (z & 0xFF) + 1L;
        // greatest common divisor
        while (h != 0) {
            long t = g % h;
            g = h;
            h = t;
        }
        // The int expression is q ^ (rotateLeft(z, 8) - p); it is sign-extended when xored with
        // the long g, so a negative value sets all upper 32 bits of the result.
        return g ^ (q ^ Integer.rotateLeft(z, 8) - p);
    }

    /**
     * Same contract as findMatchIndex, the index of the last of the first 32 elements whose
     * running state equals target or -1, but with a different state update and seeding from
     * Integer.reverse.
     */
    public int findMatchIndexAlt(int[] arr, int target) {
        int x = seed ^ target;
        int state = 530282455;
        int key = Integer.reverse(x) ^ 0x1F9B77D7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int s = arr[i];
            int dx = 4;
            // Runs exactly four times with dx = 4, 3, 2, 1, so the rotation distance changes every
            // round.
            do {
                int sh = dx & 31;
                if (Integer.rotateRight(key, sh) != x) {
                    state += x ^ s;
                } else {
                    state = state * x - (key << sh);
                }
            } while (--dx > 0);
            key += key * x;
            int y = x + (key << (key & 31));
            // Additive operators bind first, so this is state ^ (state + state) ^
            // ((lowestOneBit(s) ^ y) - (y + y)).
            state = state ^ state + state ^ (Integer.lowestOneBit(s) ^ y) - (y + y);
            x = y ^ (Integer.reverseBytes(y) ^ y) + (state + state) * 789;
            // Checked after this element's update; a later match replaces an earlier index.
            if ((Integer.rotateLeft(state, 2) - key ^ x) == target) result = i;
        }
        return result;
    }

    /**
     * Returns each of the first 32 values multiplied by a factor from 1 to 128 and divided by
     * |key| + 1, where key changes per element. The factor and divisor come from seed and the
     * running state, and arr[i] enters only as the value being scaled, so NaN and infinities pass
     * through and 0.0 stays zero.
     */
    public double[] scaleDoubles(double[] arr) {
        int v = seed;
        int key = Integer.bitCount(v) ^ 0x1F9B76E4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);
            int x = v - key * key;
            int y = x - (key + x);
            Integer.bitCount(y);
            // Four identical subtractions of seed times a constant, so y drops by four times that
            // wrapped product.
            for (int i2 = 0; i2 < 4; i2++) {
                y -= seed * 530282212;
            }
            v = y * key;
            // The & 0x7F keeps 0 to 127, so the factor is 1.0 to 128.0. The divisor is at least
            // 1.0, and taking the absolute value in double avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE).
            out[i] = arr[i] * (((Integer.rotateLeft(530282212, 12) ^ v ^ key) & 0x7F) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows by up to 16 columns into a long, reading each row from its rightmost
     * used column back to index 0. The state runs across rows, so row order matters.
     */
    public long hashMatrix(int[][] mat) {
        int v = seed;
        int key = Integer.reverse(v) ^ 0x1F9B773B;
        int m = 530282299;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            // Null rows are skipped without touching the state, and rows may differ in length
            // because cols is worked out per row.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols - 1 - c walks the row backwards over only its first 16 entries.
                int val = mat[r][cols - 1 - c];
                int d = m - (key + seed);
                int e = Integer.reverseBytes(v) ^ v ^ v * v;
                int sv = seed;
                int f = v + e ^ (e + sv) * 569;
                key = e + (((e | e) ^ e & 0x189) + e * val);
                // Wrapped product test: when (seed + key) * 545 equals key, m rotates f by the
                // value's low five bits; otherwise it takes the masked form.
                if ((sv + key) * 545 == key) {
                    m = d + Integer.rotateRight(f, val & 31);
                } else {
                    m = d & 0x20 ^ (d | 1) ^ (f ^ 1);
                }
                int[] pair = new int[2];
                v = f - (m ^ f ^ Integer.rotateRight(m, key & 31));
                pair[0] = v + m;
                pair[1] = v ^ m;
                for (int k = 0; k < 2; k++) {
                    m = (pair[k] | v) ^ v & 0x156 ^ Integer.rotateRight(key, v & 31);
                }
            }
        }
        // Same packing as hashLongs: the mixed value goes in the high 32 bits and m,
        // zero-extended, in the low 32 bits.
        return (long) (Integer.rotateLeft(m, 15) + key ^ v) << 32 ^ m & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, read last to first, into chunks closed whenever bit 2 of the
     * mixed state is clear; the trailing remainder is added at the end.
     */
    public List<String> splitByMask(String s) {
        String str = (s == null) ? "" : s;
        int v = seed;
        int key = Integer.reverse(v) ^ 0x1F9B7927;
        int m = 530282791;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int t = m ^ (v * ch ^ m - seed);
            for (int j = 0; j < 2; j++) {
                // v ^ v is 0, so this tests whether key is negative: key = -5 takes the first
                // branch.
                if ((v ^ v) > key) {
                    v = seed * key ^ t * t;
                } else {
                    key ^= Integer.rotateLeft(t, j & 31) + (t + j) * 289;
                }
            }
            // Squaring v and xoring it into key ties each character's key to the v left by the
            // previous character.
            key ^= v * v;
            v += key * ch ^ (Integer.bitCount(v) ^ t);
            m = t ^ ((t | t) ^ t & 0x144);
            cur.append(ch);
            // Only bit 2 of the mix is tested, so the cut depends on a single bit per character.
            if (((Integer.rotateLeft(m, 15) ^ v ^ key) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Hashes up to 32 longs into a long while walking the array from its last used element back to
     * the first, so reversing the input changes the result.
     */
    public long hashLongsAlt(long[] arr) {
        int v = seed;
        int key = Integer.reverseBytes(v) ^ 0x1F9B7882;
        int m = 530282626;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long w = arr[n - 1 - i];
            int ww = (int) (w ^ w >>> 32);
            int sh = key & 31;
            // The shift binds tighter than &. When sh is 2 or more, the low two bits of v << sh
            // are zero and pick is 0; sh = 0 gives v & 3, and sh = 1 gives 0 or 2.
            int pick = v << sh & 3;
            int t;
            if (pick == 0) {
                int r = Integer.bitCount(seed) ^ m;
                t = v ^ r;
            } else if (pick == 1) {
                t = v - (v - v);
            } else {
                int r = pick != 2 ? Integer.rotateLeft(m, m & 31) : Integer.rotateRight(m, seed & 31);
                t = v ^ r;
            }
            Integer.lowestOneBit(t);
            // Three rounds subtracting the top set bit of t xored with m from m.
            for (int j = 0; j < 3; j++) {
                m -= Integer.highestOneBit(t) ^ m;
            }
            m ^= m - key - t * m;
            int u = t - (ww * m ^ (m ^ m));
            // Arithmetic shift by the same sh used for pick, so the sign of u spreads into the
            // high bits of v.
            v = u ^ u >> sh;
        }
        // High 32 bits hold (rotateLeft(m, 23) - key) ^ v and low 32 bits hold m.
        return (long) (Integer.rotateLeft(m, 23) - key ^ v) << 32 ^ m & 0xffffffffL;
    }

    /**
     * Groups up to 32 elements, read from last to first, into buckets 0 to 9 chosen by the mixed
     * state. Each list stores s0 ^ key, not the element itself. The TreeMap returns buckets in
     * ascending key order, and only buckets that received an element appear.
     */
    public Map<Integer, List<Integer>> bucketByModulo10(int[] arr) {
        int v = seed;
        int key = Integer.reverse(v) ^ 0x1F9B78F5;
        int m = 530282741;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int s0 = arr[n - 1 - i];
            // Keeps only the top set bit of the masked mix, then xors key; a zero inner value
            // leaves t equal to key.
            int t = Integer.highestOneBit(m >>> (seed & 31) ^ ((key | s0) ^ key & 0x209)) ^ key;
            v += t ^ key;
            for (int k = 0; k < 4; k++) {
                // key + key can overflow negative, so the branch depends on bit 30 and the sign of
                // key; the test is repeated each round although only v changes.
                if (key + key >= 1) {
                    v += (seed + t) * 473;
                } else {
                    v -= (key + v) * 11;
                }
            }
            int sv = seed;
            key = v >>> (sv & 31);
            Integer.rotateLeft(key, sv & 31);
            for (int j = 0; j < 2; j++) {
                t += (v | v) ^ v & 0x30F;
            }
            m = t + ((v + v) * 687 - (key + t));
            // Clearing the sign bit before % 10 keeps the bucket in 0 to 9 even when the mix is
            // negative.
            int keyMod = ((Integer.rotateLeft(m, 15) - key ^ v) & Integer.MAX_VALUE) % 10;
            // Creates the bucket list the first time a bucket is hit; later elements append in
            // processing order, which is the reverse of array order.
            List<Integer> list = groups.get(keyMod);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(keyMod, list);
            }
            list.add(s0 ^ key);
        }
        return groups;
    }

    /**
     * Mixes a, b and seed, then xors the greatest common divisor of two offset absolute values
     * with the mix, as in mixPairLong.
     */
    public long gcdMixLong(int a, int b) {
        int v = a ^ b ^ seed;
        int m = Integer.bitCount(v) ^ 0x1F9B761B;
        int x = m - (530282011 >>> (m & 31));
        int y = 530282011 * v;
        // Two rounds, each adding x - seed + y to x; y stays fixed inside the loop.
        for (int i = 0; i < 2; i++) {
            x += x - seed + y;
        }
        int z = (x ^ Integer.rotateLeft(x, 27)) - (Integer.reverseBytes(530282011) ^ v);
        int w = 530282011 - z * z;
        int u = z ^ (z ^ z);
        // Both gcd operands are at least 1: a = 0 and b = 0 still give (v & 0xFF) + 1 and (w &
        // 0xFF) + 1.
        long a1 = Math.abs((long) a) + (v & 0xFF) + 1L;
        long b1 = Math.abs((long) b) + (w & 0xFF) + 1L;
        while (b1 != 0) {
            long t = a1 % b1;
            a1 = b1;
            b1 = t;
        }
        // The int mix is sign-extended before the xor with the long gcd.
        return a1 ^ (v ^ Integer.rotateLeft(w, 11) - u);
    }

    /**
     * Splits the first 64 characters, in order, into chunks closed whenever the low two bits of
     * the mixed state are zero, returned as an array.
     */
    public String[] splitChunksAlt(String s) {
        int v = seed;
        Integer.bitCount(v);
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int m = 530282615;
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // d is always 0, so below m >> 0 is m and m ^= m ^ m * v reduces to m = m * v.
            int d = v - v;
            Integer.rotateLeft(v, seed & 31);
            // Four additions of (m + m) * 421 using the m left by the previous character.
            for (int i2 = 0; i2 < 4; i2++) {
                v += (m + m) * 421;
            }
            m ^= m >> (d & 31) ^ m * v;
            int key = d ^ ((m | d) ^ m & 0x244 ^ (seed + d) * 143);
            cur.append(ch);
            // The cut is tested after the character is appended, so no chunk is empty.
            if (((Integer.rotateLeft(m, 12) - key ^ v) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Same contract as mixSortInts: derived codes, one per element, returned sorted ascending or,
     * with desc, descending.
     */
    public int[] scrambleSortInts(int[] arr, boolean desc) {
        int v = seed;
        int key = Integer.bitCount(v) ^ 0x1F9B784F;
        int m = 530282575;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] t = new int[n];
        for (int i = 0; i < n; i++) {
            int s = arr[i];
            int x = v ^ v - m;
            int dx = 3;
            // Three rounds with dx = 3, 2, 1; only key changes unless reverse(seed) ^ x equals m.
            do {
                if ((Integer.reverse(seed) ^ x) == m) {
                    x += key - m;
                } else {
                    key -= x ^ dx;
                }
            } while (--dx > 0);
            // With wrapped ints this holds when key <= 0, unless key + m overflows; then m is
            // squared and rotated.
            if (key + m <= m) {
                x = x - m ^ s + key;
                m = m * m ^ Integer.rotateLeft(m, seed & 31);
            } else {
                key -= (seed | m) ^ m & 0x3B0 ^ m * x;
            }
            v = x - ((m | m) ^ m & 0xA8);
            key -= v - m;
            t[i] = Integer.rotateLeft(m, 20) ^ v ^ key;
        }
        // Selection sort; strict comparison keeps the first extreme among equal codes.
        for (int i = 0; i < n; i++) {
            int k = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? t[j] > t[k] : t[j] < t[k]) k = j;
            }
            int tmp = t[i];
            t[i] = t[k];
            t[k] = tmp;
        }
        return t;
    }

    /**
     * Groups up to 32 elements, read last to first, into buckets 0 to 12, storing s1 ^ key and
     * keeping the TreeMap's ascending bucket order.
     */
    public Map<Integer, List<Integer>> bucketByModulo13(int[] arr) {
        int v = seed;
        int key = Integer.reverseBytes(v) ^ 0x1F9B75BA;
        int m = 530281914;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int s1 = arr[n - 1 - i];
            int x = v - (m + m) * 733;
            int loop = 1;
            // Post-decrement makes the body run once, with loop already 0 inside, so y - loop is
            // just y.
            while (loop-- > 0) {
                int y = m ^ x * key + Integer.rotateRight(key, seed & 31);
                m = y - loop ^ (seed + y) * 81;
            }
            v = x - (m * x + (m ^ s1)) ^ (Integer.reverse(seed) ^ m);
            // The sign bit is cleared before % 13, so the bucket lies in 0 to 12.
            int bucket = ((Integer.rotateLeft(m, 4) + key ^ v) & Integer.MAX_VALUE) % 13;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(s1 ^ key);
        }
        return groups;
    }

    /**
     * Copies every entry into a new LinkedHashMap that keeps the input's iteration order. The new
     * key is prefix + original key + a hex suffix from the running state, and values are copied as
     * strings. Null input returns an empty map, a null prefix acts as empty, and null keys or
     * values become "null" through String.valueOf.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int v = seed;
        int key = Integer.bitCount(v) ^ 0x1F9B7874;
        int m = 530282612;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int x = m + ((Integer.bitCount(m) ^ v) - (m >>> (v & 31)));
            // & binds tighter than ^, so this is (key & 0x20A) ^ key, which is negative exactly
            // when key is negative because the mask does not touch the sign bit.
            if ((key & 0x20A ^ key) < 0) {
                v ^= Integer.rotateLeft(x, seed & 31) + (Integer.reverse(v) ^ x);
            } else {
                v -= (key | key) ^ key & 0x1CC;
            }
            int y = x + kh;
            int sv = seed;
            int z = x >> (sv & 31) ^ y;
            m = z ^ (kh + v ^ ((z | sv) ^ z & 0x18B));
            int r = 3;
            // Three rounds with r = 3, 2, 1; the rotation distance of m changes each round.
            do {
                key = (key - (m - seed - Integer.rotateRight(v, v & 31)) ^ v) + Integer.rotateRight(m, r & 31);
            } while (--r > 0);
            String val = String.valueOf(e.getValue());
            String keyOut = p + k + Integer.toHexString(Integer.rotateLeft(m, 11) - key ^ v);
            // If two entries produce the same keyOut, the later put replaces the value while the
            // key keeps its first insertion position.
            out.put(keyOut, val);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into chunks closed whenever bits 1 and 2 of the
     * mixed state are both zero.
     */
    public List<String> splitWithCheck(String s) {
        String str = (s == null) ? "" : s;
        int v = seed;
        int key = Integer.reverseBytes(v) ^ 0x1F9B7682;
        int m = 530282114;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            Integer.highestOneBit(key);
            // Two rounds adding (seed | m) ^ (m & 0x1BE) to m; the result is then replaced by v ^
            // ch below.
            for (int j = 0; j < 2; j++) {
                m += (seed | m) ^ m & 0x1BE;
            }
            int x = key ^ (v + ch) * 859 - (m + (v ^ v) + key);
            m = v ^ ch;
            // Shifting v by the low five bits of x and masking with 3 gives pick in 0 to 3.
            int pick = v << (x & 31) & 3;
            if (pick == 0) {
                v = Integer.rotateLeft(m, seed & 31);
            } else if (pick == 1) {
                x -= v ^ x;
            } else if (pick == 2) {
                v ^= Integer.rotateLeft(x, seed & 31) + (m >>> (seed & 31));
            } else if (pick == 3) {
                x ^= ((v | v) ^ v & 0x38E) + (v << (m & 31));
            } else {
                m += seed + x;
            }
            // x cancels, so key becomes Integer.reverse(ch); ch = 1 gives Integer.MIN_VALUE.
            key = x ^ (Integer.reverse(ch) ^ x);
            cur.append(ch);
            // Mask 6 tests bits 1 and 2 together, so on varied input a cut happens after about one
            // character in four.
            if (((Integer.rotateLeft(m, 28) + key ^ v) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Weighted histogram over 7 slots of the first 64 characters read last to first; each
     * character adds 1 to 4 to one slot, so the counts sum to between n and 4n.
     */
    public int[] histogramMod7(String s) {
        String str = (s == null) ? "" : s;
        int v = seed;
        int key = Integer.reverseBytes(v) ^ 0x1F9B7901;
        int m = 530282753;
        int n = Math.min(str.length(), 64);
        int[] counts = new int[7];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int sh = key & 31;
            int x = v + (((v | m) ^ v & 0x329) - (m - m)) ^ (m >> sh) - (m >>> sh);
            int dx = 3;
            // Three rounds with dx = 3, 2, 1, updating m and then x from the new m.
            do {
                m += (x + m) * 49;
                x -= (m | key) ^ m & 0x2FB ^ (Integer.lowestOneBit(key) ^ key);
            } while (--dx > 0);
            int y = m + m;
            v = x - ((x >> (x & 31)) + y);
            int sv = seed;
            // The extra update of y happens only when the masked m equals key exactly.
            if (((m | sv) ^ m & 0x17) == key) {
                y = ((key | v) ^ key & 0x62) + (v + v);
            }
            int z = (m ^ y) - ((v ^ v) - (key - ch));
            m = z - (Integer.bitCount(sv) ^ z ^ ((v | key) ^ v & 0x2DB));
            // Clearing the sign bit keeps idx in 0 to 6 for any mix.
            int idx = ((Integer.rotateLeft(m, 7) + key ^ v) & Integer.MAX_VALUE) % 7;
            counts[idx] += (key & 3) + 1;
        }
        return counts;
    }

    /**
     * Counts up to 32 strings under derived keys: the trimmed string plus a hex suffix of 0 to 31,
     * which is one or two digits. A null element counts under a key built from "" with hash 0.
     * Entries that produce the same keyOut merge, and their count rises by one each time.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int v = seed;
        int key = Integer.reverse(v) ^ 0x1F9B76C4;
        int m = 530282180;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = input[i];
            // The hash of the untrimmed string feeds the state, so strings that differ only in
            // surrounding spaces share a base but may get different suffixes.
            int sh = s == null ? 0 : s.hashCode();
            if (v >>> (v & 31) == key) {
                int sv = seed;
                v ^= m + sv;
                key = key ^ Integer.reverseBytes(sv) ^ Integer.rotateLeft(m, sh & 31);
            } else {
                m -= seed ^ v;
            }
            // Three doublings multiply key by 8, wrapping on overflow.
            for (int dx = 0; dx < 3; dx++) {
                key += key;
            }
            int x = (m ^ Integer.highestOneBit(key)) - (seed ^ key);
            m = x + ((x ^ x) + sh * key);
            v += key + m;
            String base = s == null ? "" : s.trim();
            String hex = Integer.toHexString((Integer.rotateLeft(m, 17) + key ^ v) & 0x1F);
            String keyOut = base + hex;
            // LinkedHashMap keeps each keyOut at the position of its first occurrence.
            out.put(keyOut, out.containsKey(keyOut) ? out.get(keyOut) + 1 : 1);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, into chunks closed whenever bits 1 and 2
     * of the mixed state are both zero.
     */
    public List<String> splitOnBits(String s) {
        String str = (s == null) ? "" : s;
        int v = seed;
        int key = Integer.reverseBytes(v) ^ 0x1F9B7666;
        int m = 530282086;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int pick = (v + v) * 639 & 3;
            if (pick == 0) {
                int sv = seed;
                m ^= (m >> (sv & 31)) - sv * key;
            } else if (pick == 1) {
                v -= Integer.rotateRight(m, m & 31);
            } else {
                // m's low five bits give one rotation distance, applied to both m and key.
                int shift = m & 31;
                int a = Integer.rotateRight(m, shift);
                m += Integer.rotateRight(key, shift) ^ a;
            }
            int x = v - (((m | ch) ^ m & 4) - (m << (seed & 31)));
            // Shift binds tighter than ^, so this is (key + ch) ^ (x << (key & 31)).
            int y = key + ch ^ x << (key & 31);
            key = y + (((m | y) ^ m & 0xA8) + (Integer.lowestOneBit(ch) ^ y));
            v = x - (key >>> (ch & 31) ^ m * ch);
            cur.append(ch);
            // Tested after appending, so each chunk has at least one character and the final
            // remainder is added after the loop.
            if (((Integer.rotateLeft(m, 26) ^ v ^ key) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Same counting scheme as countStrings, with the suffix taken from a single-step mix per
     * string; the suffix is 0 to 31 in hex.
     */
    public Map<String, Integer> countTrimmedStrings(String[] input) {
        int v = seed;
        int key = Integer.bitCount(v) ^ 0x1F9B7880;
        int m = 530282624;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = input[i];
            int sh = s == null ? 0 : s.hashCode();
            // Both the hash sh and the running v enter twice, once in the product and once in the
            // trailing v - sh.
            int x = (m ^ ((key | m) ^ key & 0x10D)) + ((key + sh) * 673 + (v + v)) ^ v - sh;
            m = x ^ x * v;
            key ^= ((seed | m) ^ m & 0x310) - (key ^ key);
            String base = s == null ? "" : s.trim();
            String hex = Integer.toHexString((Integer.rotateLeft(m, 15) ^ v ^ key) & 0x1F);
            String keyOut = base + hex;
            // Repeat keys increment their count; first occurrences start at 1.
            out.put(keyOut, out.containsKey(keyOut) ? out.get(keyOut) + 1 : 1);
        }
        return out;
    }

    /**
     * Returns one byte per input byte, up to 32. Each output byte is the low 8 bits of a running
     * mix of k, seed and all bytes so far; null input gives an empty array.
     */
    public byte[] mixBytes(byte[] arr, int k) {
        int x = k ^ seed;
        int m = 530282440;
        int key = Integer.reverseBytes(x) ^ 0x1F9B77C8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            // Signed test; m + m can wrap negative, which sends the update to x instead of m.
            if (m + m > x) {
                m = (m ^ ((x | m) ^ x & 0x296)) + ((Integer.lowestOneBit(seed) ^ x) - (key - key));
            } else {
                x = (key | m) ^ key & 0x1EF;
            }
            int y = x + Integer.rotateRight(x, x & 31);
            for (int dx = 0; dx < 4; dx++) {
                // b is sign-extended to int, so any negative byte gives highestOneBit =
                // Integer.MIN_VALUE, while b = 5 gives 4.
                m -= (Integer.highestOneBit(b) ^ m) - Integer.rotateLeft(y, y & 31);
                y = Integer.reverseBytes(key) ^ m;
            }
            key = m * y - Integer.rotateLeft(m, key & 31);
            x = y - (key - key);
            // The cast keeps only the low 8 bits of (rotateLeft(m, 23) - key) ^ x.
            out[i] = (byte) (Integer.rotateLeft(m, 23) - key ^ x);
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor of 1 to 128 over |key| + 1, where the state also
     * folds in the low 32 bits of each value's bit pattern.
     */
    public double[] mixDoubles(double[] arr) {
        int v = seed;
        int key = Integer.reverseBytes(v) ^ 0x1F9B7863;
        int m = 530282595;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps its low 32 bits, so values that differ
            // only in their high bits give the same mix.
            int mix = (int) Double.doubleToLongBits(arr[i]);
            int x = v + (m + m) * 191;
            // Three rounds, each rotating x by the low five bits of mix and subtracting reverse(x)
            // ^ x from m.
            for (int dx = 0; dx < 3; dx++) {
                x ^= Integer.rotateLeft(x, mix & 31);
                m -= Integer.reverse(x) ^ x;
            }
            int sv = seed;
            int y = key + (m >> (key & 31) ^ (key + sv) * 341);
            v = x * m + (m ^ sv);
            int mode = y - y & 3;
            if (mode == 0) {
                v ^= m;
            } else if (mode == 1) {
                m = (y + mix) * 721 + Integer.rotateLeft(y, v & 31);
            } else if (mode == 2) {
                v ^= v * m;
            } else if (mode == 3) {
                y += Integer.reverse(m) ^ v;
            } else {
                m ^= v - sv;
            }
            int z = y + ((mix + v) * 143 ^ v - seed);
            key = z - (z - m);
            // Factor is 1.0 to 128.0 and the divisor is at least 1.0, so the division is always by
            // a non-zero value.
            out[i] = arr[i] * (((Integer.rotateLeft(m, 25) + key ^ v) & 0x7F) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by factors taken from a key and m state that starts from seed alone;
     * the values are only multiplied, so NaN and infinities pass through.
     */
    public double[] mixDoublesAlt(double[] arr) {
        int key = Integer.bitCount(seed) ^ 0x1F9B7864;
        int m = 530282596;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);
            int x = key * m;
            key ^= key - m + (x ^ x);
            // Reversing key and xoring with key mixes its top bits into the low two, giving pick
            // in 0 to 3.
            int pick = (Integer.reverse(key) ^ key) & 3;
            if (pick == 0) {
                m -= x >>> (key & 31);
            } else if (pick == 1) {
                key ^= Integer.lowestOneBit(m);
            } else if (pick == 2) {
                x = (m + key) * 691;
            } else if (pick == 3) {
                x ^= Integer.rotateLeft(x, seed & 31) ^ (key ^ x);
            } else {
                key = (seed ^ x) + (x >> (x & 31));
            }
            int y = x - (Integer.bitCount(m) ^ x);
            // & 0x7F bounds the factor to 1 to 128; the double absolute value keeps the divisor
            // positive.
            out[i] = arr[i]
                    * (((y ^ Integer.rotateLeft(m, 8) ^ key) & 0x7F) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Another last-match index search over the first 32 elements, returning -1 when no state
     * equals target; m and key run across elements.
     */
    public int findMatchIndexScan(int[] arr, int target) {
        int key = Integer.reverse(seed ^ target) ^ 0x1F9B776B;
        int m = 530282347;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int y = (m | x) ^ m & 0x312;
            int v = seed;
            int z = m + ((y ^ v) - (m + v) * 43);
            int w = z - (z ^ z);
            m = w - ((w + v) * 185 ^ key - y);
            key += (Integer.reverseBytes(v) ^ m) + (y + y) * 407;
            // Four rounds alternately setting key from m and y and then m from the new key.
            for (int dx = 0; dx < 4; dx++) {
                key = m * y - (key - x);
                m = (y + key) * 501;
            }
            // A later match overwrites result, so the last matching index is returned.
            if ((Integer.rotateLeft(m, 5) ^ y ^ key) == target) result = i;
        }
        return result;
    }

    /**
     * Splits the first 64 characters, in order, into chunks closed whenever bits 1 and 2 of the
     * mixed state are both zero, returned as an array.
     */
    public String[] splitChunksMasked(String s) {
        String str = (s == null) ? "" : s;
        int v = seed;
        int key = Integer.reverse(v) ^ 0x1F9B78D5;
        int m = 530282709;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            v = (v & 0x1B7 ^ (v | v))
                    + (Integer.reverseBytes(key ^ ((seed | key) ^ key & 0x357 ^ (Integer.bitCount(key) ^ key))) ^ m);
            int dx = 4;
            int x;
            // Four rounds; x is assigned inside the do block, which runs at least once, so x is
            // definitely assigned before it is read below.
            do {
                // m is shifted by the low five bits of ch, so ch values 32 apart shift alike.
                x = m << (ch & 31);
                m ^= m + x;
            } while (--dx > 0);
            key = (seed * v + m * x ^ x ^ ((m | m) ^ m & 0x1D3)) - (Integer.bitCount(m) ^ m);
            cur.append(ch);
            if (((Integer.rotateLeft(m, 13) ^ v ^ key) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Same counting scheme as countStrings, with a four-round loop per string; keys gain a 0 to 31
     * hex suffix and repeats add 1.
     */
    public Map<String, Integer> countTrimmedHashes(String[] input) {
        int v = seed;
        int key = Integer.reverseBytes(v) ^ 0x1F9B786B;
        int m = 530282603;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = input[i];
            int sh = s == null ? 0 : s.hashCode();
            int x = m ^ Integer.lowestOneBit(sh);
            int y = v ^ x;
            // key grows by itself shifted by its own low five bits, wrapping on overflow.
            key += key << (key & 31);
            m = x + ((x | y) ^ x & 0x295 ^ x + key);
            int rounds = 4;
            // Post-decrement gives four rounds with rounds = 3, 2, 1, 0 inside, so y = m - 3 in
            // the first round and y = m in the last.
            while (rounds-- > 0) {
                int sv = seed;
                m = y * sv - (y & 0x10E ^ (sv | y));
                y = m - rounds;
            }
            v = key + sh;
            String base = s == null ? "" : s.trim();
            String keyOut = base + Integer.toHexString((Integer.rotateLeft(m, 5) - key ^ v) & 0x1F);
            Integer cnt = out.get(keyOut);
            // get returns null for a first occurrence, which starts the count at 1.
            out.put(keyOut, cnt == null ? 1 : cnt + 1);
        }
        return out;
    }

    /**
     * Derives one code per element, up to 32, from a running state and returns them sorted; as
     * with the other sort methods, the codes are not the input values.
     */
    public int[] shuffleSortInts(int[] arr, boolean desc) {
        int v = seed;
        int key = Integer.bitCount(v) ^ 0x1F9B7596;
        int m = 530281878;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] t = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int y = m + (v + key + seed * v) ^ key + key;
            int z = y - (y + key);
            // The first branch runs only when v rotated by its own low bits equals exactly 20.
            if (Integer.rotateRight(v, v & 31) == 20) {
                int sv = seed;
                m = z + (((z | key) ^ z & 0x3C7) + (v + sv));
                key -= v >>> (sv & 31);
            } else {
                m = v * v;
            }
            int dx = 4;
            // Four rounds with dx = 4, 3, 2, 1; unless reverseBytes(key) ^ key is 19, m is just
            // set to v ^ key.
            do {
                if ((Integer.reverseBytes(key) ^ key) == 19) {
                    m ^= ((key | m) ^ key & 0x3A0) + (v - key);
                } else {
                    m = v ^ key;
                }
            } while (--dx > 0);
            t[i] = Integer.rotateLeft(m, 28) + key ^ v;
        }
        // Selection sort over at most 32 codes, ascending or, with desc, descending.
        for (int i = 0; i < n; i++) {
            int k = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? t[j] > t[k] : t[j] < t[k]) k = j;
            }
            int tmp = t[i];
            t[i] = t[k];
            t[k] = tmp;
        }
        return t;
    }

    /**
     * Passes v through a new HashMixer9's mixTwice, then mixes that result with seed through one
     * of four picked updates. The output depends on whatever mixTwice returns.
     */
    public int mixViaHelper(int v) {
        HashMixer9 helper = new HashMixer9();
        int m = helper.mixTwice(v);
        int key = Integer.reverseBytes(seed ^ m) ^ 0x1F9B792C;
        int v2 = 530282796 - (key + m) * 785;
        int sv = seed;
        int y = v2 - sv - Integer.rotateLeft(key, sv & 31);
        // Masking the wrapped square with 3 gives pick in 0 to 3.
        int pick = y * y & 3;
        if (pick == 0) {
            y += m * key;
        } else if (pick == 1) {
            v2 = m + y - (y + y) * 629;
        } else if (pick == 2) {
            y ^= (v2 | key) ^ v2 & 0x1A3;
        } else if (pick == 3) {
            v2 += ((seed | key) ^ key & 0xA9) + (v2 + v2);
        } else {
            v2 ^= (m | y) ^ y & 0x3CC ^ key - y;
        }
        int z = Integer.rotateRight(y, key & 31) + (y - y);
        // + binds tighter than ^, so the result is y ^ (rotateLeft(v2 + (v2 >> (seed & 31)), 4) +
        // z).
        return y ^ Integer.rotateLeft(v2 + (v2 >> (seed & 31)), 4) + z;
    }

    /**
     * Groups up to 32 elements, in array order, into buckets 0 to 8, storing s ^ key with the
     * TreeMap's ascending bucket order.
     */
    public Map<Integer, List<Integer>> bucketByModulo9(int[] arr) {
        int v = seed;
        int key = 0x1F9B784C ^ Integer.bitCount(v);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int s = arr[i];
            int sv = seed;
            int x = v + sv;
            int y = (key + v) * 255 + (Integer.lowestOneBit(sv) ^ x);
            int z = (x + seed) * 49;
            int dx = 2;
            // Two rounds with dx = 2, then 1, so lowestOneBit(dx) is 2 and then 1.
            do {
                v = y << (y & 31);
                z -= Integer.lowestOneBit(dx) ^ z;
            } while (--dx > 0);
            key = y + (z ^ z);
            // Clearing the sign bit keeps the remainder in 0 to 8.
            int bucket = ((Integer.rotateLeft(z, 9) + key ^ v) & Integer.MAX_VALUE) % 9;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(s ^ key);
        }
        return groups;
    }

    /**
     * Mixes a, b and seed into one int in two rounds; a also sets the final rotation distance
     * through its low five bits.
     */
    public int mixIntPairAlt(int a, int b) {
        int v = b ^ a ^ seed;
        int m = Integer.bitCount(v) ^ 0x1F9B78AE;
        int x = 530282670 + (m >> (m & 31)) ^ (m + a) * 633;
        for (int i = 0; i < 2; i++) {
            m = m + (v - a + (x + a) * 357) ^ (Integer.rotateRight(x, seed & 31) ^ v >>> (seed & 31));
        }
        // The left part is rotateLeft(m, a & 31) - (m ^ bitCount(m)), xored with v ^ rotateLeft(x,
        // 25).
        return Integer.rotateLeft(m, a & 31) - (m ^ Integer.bitCount(m)) ^ (v ^ Integer.rotateLeft(x, 25));
    }

    /**
     * Mixes v and seed through three rounds on c, two derived values and two rounds on b, then
     * rotates and combines them.
     */
    public int mixIntRounds(int v) {
        int x = seed ^ v;
        int b = Integer.reverse(x) ^ 0x1F9B7702;
        int c = 530282242 - ((b | v) ^ b & 0x147 ^ 530282242 - v);
        int dx = 3;
        int sv;
        // The do block runs at least once, which gives sv a definite assignment before e reads it
        // after the loop.
        do {
            int d = c + ((c + v) * 347 ^ Integer.rotateLeft(c, b & 31));
            sv = seed;
            c = d ^ ((d | sv) ^ d & 0x2AA) + (x ^ x);
        } while (--dx > 0);
        int e = c + (sv + c) * 99;
        int sh = x & 31;
        int f = e - (((x | x) ^ x & 0x1C6) + Integer.rotateLeft(e, sh));
        int g = f - (f ^ b ^ Integer.rotateLeft(f, sh));
        for (int i = 0; i < 2; i++) {
            // Both rounds take the same branch unless x - seed equals b, since x and seed do not
            // change here.
            if (x - seed != b) {
                b += (b + x) * 9 ^ (Integer.highestOneBit(v) ^ g);
            } else {
                b ^= Integer.reverseBytes(seed) ^ x ^ g * g;
            }
        }
        return Integer.rotateLeft(g, 11) + (b + (g + b) * 51) ^ x;
    }

    /**
     * Hashes up to 32 longs in array order, each folded to 32 bits by xoring its halves, into a
     * long.
     */
    public long hashLongsRotated(long[] arr) {
        int v = seed;
        int key = Integer.bitCount(v) ^ 0x1F9B778E;
        int m = 530282382;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long w = arr[i];
            int sh = m & 31;
            int x = key - (key >> (key & 31) ^ Integer.rotateRight(v, sh)) ^ (int) (w ^ w >>> 32);
            int y = x + Integer.rotateLeft(m, x & 31);
            key = y + Integer.rotateRight(y, sh);
            // - binds tighter than &, so pick is (v - m) & 3, in 0 to 3.
            int pick = v - m & 3;
            if (pick == 0) {
                m = (key ^ m) - Integer.rotateRight(m, seed & 31);
            } else if (pick == 1) {
                m ^= m - m;
            } else {
                v += Integer.rotateRight(m, v & 31);
            }
        }
        // High half holds (rotateLeft(m, 30) - key) ^ v and the low half holds m.
        return (long) (Integer.rotateLeft(m, 30) - key ^ v) << 32 ^ m & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, read last to first, into chunks closed whenever the low bit
     * of the mixed state is zero, so cuts are frequent.
     */
    public String[] splitChunksReversed(String s) {
        String str = (s == null) ? "" : s;
        int v = seed;
        int key = Integer.bitCount(v) ^ 0x1F9B7618;
        int m = 530282008;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            // Three rounds, each shifting m by the low five bits of ch into key and then updating
            // v from the new key.
            for (int j = 0; j < 3; j++) {
                key -= m << (ch & 31);
                v -= (v + key) * 47;
            }
            key += (Integer.bitCount(v) ^ v) + (m + v) * 823;
            m = m ^ v >>> (key & 31) ^ seed * v;
            int rounds = 2;
            // Two rounds with rounds = 1, then 0, inside; the test is a signed comparison of the
            // wrapped product.
            while (rounds-- > 0) {
                if (v * key < rounds) {
                    key -= Integer.rotateRight(m, m & 31);
                } else {
                    m += m;
                }
            }
            v = Integer.rotateRight(key, seed & 31) + ((m | ch) ^ m & 0xFD);
            cur.append(ch);
            // rotateLeft by 31 equals rotateRight by 1, so bit 0 of the rotated value is bit 1 of
            // m.
            if (((Integer.rotateLeft(m, 31) ^ v ^ key) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Mixes v with seed through three conditional rounds and a rotate-multiply finish.
     */
    public int scrambleIntAlt(int v) {
        int x = seed ^ v;
        int m = 530281914;
        int key = Integer.bitCount(x) ^ 0x1F9B75BA;
        int y = x - (seed + 530281914);
        int rounds = 3;
        // Three rounds with rounds = 2, 1, 0 inside the body.
        while (rounds-- > 0) {
            // highestOneBit(0) is 0, so the test is true exactly when y is non-zero; y = 0 takes
            // the else branch.
            if ((Integer.highestOneBit(y) ^ m) != m) {
                y ^= key * y + Integer.rotateRight(y, v & 31);
            } else {
                m = key * y ^ (y ^ rounds);
            }
        }
        int z = (seed + m) * 133 ^ key;
        int rot = Integer.rotateLeft(z, m & 31);
        int s = v + z;
        // Additive terms bind first: rotateLeft(m + s, 21) ^ (rot + s * 443) ^ z.
        return Integer.rotateLeft(m + (s + (z - z)), 21) ^ rot + s * 443 ^ z;
    }

    /**
     * Hashes the first 64 characters of s, read last to first, together with k and seed into one
     * int; a null or empty string returns a value from k and seed alone.
     */
    public int hashStringWithKey(String s, int k) {
        int x = k ^ seed;
        int m = 530282837;
        int key = Integer.reverse(x) ^ 0x1F9B7955;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int rounds = 4;
            // Four rounds with rounds = 3, 2, 1, 0; key changes only when its unsigned shift by
            // its own low bits exceeds 16.
            while (rounds-- > 0) {
                if (key >>> (key & 31) <= 16) {
                    Integer.reverse(seed);
                } else {
                    key += key - seed + (key ^ rounds);
                }
            }
            int y = x ^ key;
            int dx = 3;
            // Three rounds; y changes only while reverseBytes(y) ^ y equals x, otherwise key drops
            // by rotated x each round.
            do {
                if ((Integer.reverseBytes(y) ^ y) == x) {
                    y += y ^ ch;
                } else {
                    key -= Integer.rotateRight(x, seed & 31);
                }
            } while (--dx > 0);
            m = y ^ (x - key ^ x - seed);
            // key is reset from x and ch alone, so the next character starts from a key that
            // depends only on k, seed and this character.
            key = Integer.rotateLeft(x, ch & 31);
        }
        return Integer.rotateLeft(m, 15) + key ^ x;
    }

    /**
     * Derives one code per element, up to 32, with a four-way pick, and returns them sorted
     * ascending or, with desc, descending.
     */
    public int[] rotateSortInts(int[] arr, boolean desc) {
        int v = seed;
        int key = Integer.bitCount(v) ^ 0x1F9B7857;
        int m = 530282583;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] t = new int[n];
        for (int i = 0; i < n; i++) {
            int s = arr[i];
            int x = m - (Integer.lowestOneBit(s) ^ m);
            int y = x - ((x | s) ^ x & 0x37A ^ (Integer.reverse(s) ^ v));
            int z;
            // Signed comparison of wrapped v - key against y picks the rotation-based z.
            if (v - key <= y) {
                z = Integer.rotateLeft(key, v & 31) + Integer.rotateRight(y ^ ((v | key) ^ v & 0x1FE), s & 31);
            } else {
                z = Integer.rotateRight(y, y & 31) + (v ^ v) + y;
            }
            // Masking with 3 gives pick in 0 to 3.
            int pick = ((v | key) ^ v & 0x159) & 3;
            if (pick == 0) {
                z ^= Integer.bitCount(v) ^ key ^ z + v;
            } else if (pick == 1) {
                key ^= Integer.rotateRight(v, v & 31);
            } else if (pick == 2) {
                key = (Integer.reverse(key) ^ v) - (key - v);
            } else if (pick == 3) {
                z = Integer.rotateRight(key, z & 31) - s * v;
            } else {
                v ^= v + z;
            }
            m = z - (v >> (v & 31));
            v = m ^ key;
            t[i] = Integer.rotateLeft(m, 26) + key ^ v;
        }
        // Selection sort with strict comparison, as in the other sort methods.
        for (int i = 0; i < n; i++) {
            int k = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? t[j] > t[k] : t[j] < t[k]) k = j;
            }
            int tmp = t[i];
            t[i] = t[k];
            t[k] = tmp;
        }
        return t;
    }

    /**
     * Hashes up to 32 longs in array order, each folded to 32 bits, into a long that holds
     * (rotateLeft(m, 7) ^ v ^ key) in the high half and m in the low half.
     */
    public long hashLongsFolded(long[] arr) {
        int v = seed;
        int key = Integer.reverseBytes(v) ^ 0x1F9B7681;
        int m = 530282113;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long w = arr[i];
            int ww = (int) (w ^ w >>> 32);
            for (int j = 0; j < 4; j++) {
                int x = key + v;
                // key + v == key holds exactly when v is 0, so key grows only in that case;
                // otherwise m is recomputed from key and v.
                if (x == key) {
                    key += x ^ (seed + v) * 125;
                } else {
                    m = key * v ^ Integer.rotateRight(key, seed & 31);
                }
            }
            int y = Integer.reverse(m) ^ key;
            // Folds the element in through m alone; key and v pick it up on the next iteration
            // through y and z.
            m += ((m | ww) ^ m & 0x34B) - (ww ^ m);
            int z = y ^ (key + y) * 809;
            v = z - m - (z & 0x1A1 ^ (z | z));
        }
        return (long) (Integer.rotateLeft(m, 7) ^ v ^ key) << 32 ^ m & 0xffffffffL;
    }
}
