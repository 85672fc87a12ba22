/*
 * Seeded, deterministic mixers turn strings, int, long, double and byte arrays, int matrices,
 * string maps and plain ints into hashes, bucket counts, scrambled arrays, sorted outputs, split
 * pieces or re-keyed maps. Each method copies the public seed (often combined with a caller key)
 * into local ints, starts two or three running values from a fixed constant and a bit-twiddled
 * form of that seed, then steps them once per input element and derives each output from the
 * current state. Inputs are capped at 64 characters, 32 elements, 16 by 16 matrix cells or 64
 * generated values, so the work per call is bounded. Results depend on the arguments and the
 * current seed.
 */
package app.hash87;

import app.hash148.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded mixing functions over strings, arrays and maps. Inputs are cut to a
 * fixed maximum length before they are mixed.
 */
public final class MixHasher10 {

    /**
     * Each method below reads this value, so reassigning it between calls changes their results;
     * it is public and not final, so any caller can change it.
     */
    public int seed = 290599;
    /**
     * Final, so it is fixed once the constructor has run.
     */
    public final long salt;

    /**
     * Leaves seed at its declared default and gives salt its one constant value.
     */
    public MixHasher10() {
        salt = 14378698L;
    }

    /**
     * Spreads up to the first 64 characters over seven counters. For each character the running x,
     * y and s are advanced, including four inner rounds, then one bucket gets a weight of (y & 3)
     * + 1, which is between 1 and 4. The bucket total therefore lies between n and 4n. A null or
     * empty input gives seven zeros.
     */
    public int[] charBuckets(String input) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int x = 14379384;
        int y = reversed ^ 0xdb6978;
        String str = input == null ? "" : input;
        // The cap bounds the work per call; characters past index 63 have no effect on the result.
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[7];
        for (int pos = 0; pos < n; pos++) {
            char c = str.charAt(pos);
            // t mixes the current character into the state before the inner rounds use it, so
            // every later step depends on it.
            int t = s - ((Integer.bitCount(y) ^ s) - (x + c));
            y += x + x;
            for (int k = 0; k < 4; k++) {
                x += ((y | y) ^ y & 0x37d) - ((x | c) ^ x & 0x3ad);
                y = (t + y) * 517 - Integer.rotateRight(y, k & 0x1f);
            }
            x += (y + seed) * 657;
            s = t ^ x - seed;
            // Masking with 0x7fffffff clears the sign bit before the remainder, which keeps the
            // index in 0..6 even when the mixed value is negative. For example, -5 becomes
            // 2147483643, and 2147483643 % 7 = 4.
            buckets[((Integer.rotateLeft(x, 16) ^ s ^ y) & 0x7fffffff) % 7] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds each element into x, y, s and a 64-bit running acc. out[pos] is acc after element pos,
     * so each entry depends on every earlier element and on their order. The output length is
     * min(length, 32), and a null array gives an empty one.
     */
    public long[] intsToLongs(int[] data) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int x = 14378901;
        int y = bits ^ 0xdb6795;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int pos = 0; pos < n; pos++) {
            int t = x - (data[pos] + y + (y + s));
            Integer.rotateRight(s, t & 0x1f);
            for (int k = 0; k < 4; k++) {
                t -= (s + t) * 621 + Integer.rotateRight(y, t & 0x1f);
            }
            int u;
            // Compares y with its bit reversal to choose between two formulas for u. Both formulas
            // feed the x and s updates that follow.
            if ((Integer.reverse(y) ^ y) > 6) {
                u = Integer.rotateRight(y, s & 0x1f) + ((seed | y) ^ y & 0x1ff);
                Integer.rotateRight(t, y & 0x1f);
            } else {
                u = s + ((seed + t) * 129 + (t >> (y & 0x1f)));
            }
            Integer.rotateLeft(u, seed & 0x1f);
            x = Integer.rotateRight(u, u & 0x1f) + Integer.rotateLeft(u, y & 0x1f);
            s = u + (y + u) * 587;
            // The cast and shift put the int expression in the high 32 bits. The mask zero-extends
            // x into the low 32 bits; without it a negative x would sign-extend and flip every
            // high bit. The packed value is then subtracted from acc.
            acc -= (long) (Integer.rotateLeft(x, 7) - y ^ s) << 32 ^ x & 0xffffffffL;
            out[pos] = acc;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 entries each into one long. A null row is skipped without
     * touching the state, so it hashes the same as an empty row. Each row is read from its last
     * kept entry back to its first.
     */
    public long hashMatrix(int[][] m) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int x = 14378960;
        int y = reversed ^ 0xdb67d0;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                // For a row of length 20, cols is 16, so indices 15 down to 0 are read and entries
                // 16 to 19 are ignored.
                int v = m[r][cols - 1 - col];
                x -= y + x ^ x * x;
                for (int k = 0; k < 4; k++) {
                    // Each of the four rounds picks one of two y updates by comparing a
                    // seed-rotated x with y. The order of the rounds matters because each one
                    // reads the y left by the previous one.
                    if (Integer.rotateRight(x, seed & 0x1f) >= y) {
                        y = Integer.lowestOneBit(s) ^ x;
                    } else {
                        y += x + y;
                    }
                }
                int t = y - ((s | x) ^ s & 0xef);
                y = t ^ (v * t ^ (t + s) * 383);
            }
        }
        // Packs the final state as the other long results do: the mixed int fills the high half
        // and the masked x fills the low half.
        return (long) (Integer.rotateLeft(x, 20) - y ^ s) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Produces one output byte per input byte, up to 32, under the key k ^ seed. m and t carry
     * over from position to position, so each output byte also depends on all earlier input bytes.
     */
    public byte[] scrambleBytes(byte[] in, int k) {
        int t = k ^ seed;
        int m = Integer.reverse(t) ^ 0xdb66cd;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int pos = 0; pos < n; pos++) {
            byte x = in[pos];
            // x is a byte, sign-extended to -128..127 for this comparison, so the branch can only
            // match when the rotated t falls in that range.
            if (Integer.rotateRight(t, m & 0x1f) == x) {
                int shift = x & 0x1f;
                int u = m - (14378701 - x ^ 14378701 >>> shift);
                m = u - ((u << shift) - 14378701 * u);
            } else {
                m += t - seed;
            }
            Integer.rotateLeft(14378701, x & 0x1f);
            int y = seed * m;
            // Runs exactly once, for j = 1.
            for (int j = 1; j > 0; j--) {
                if (((m | seed) ^ m & 0xf) == 9) {
                    m += (y + m) * 739;
                } else {
                    y = Integer.rotateRight(y, m & 0x1f) ^ (seed ^ m);
                }
            }
            t = y ^ 14378701 + y;
            // The cast keeps only the low 8 bits of the mixed int.
            out[pos] = (byte) (Integer.rotateLeft(14378701, 25) - m ^ t);
        }
        return out;
    }

    /**
     * Maps one int to one int under the seed. Four conditional rounds on b or c come first, then
     * three rounds on b, and the last step folds a, b and c together.
     */
    public int hashIntInternal(int x) {
        int t = x ^ seed;
        int a = Integer.bitCount(t) ^ 0xdb6957;
        int b = 0xdb6957 ^ (a + 14379351) * 311;
        int c = t - (seed + t + (b + a) * 727);
        int k = 4;
        do {
            // a * k may overflow, so whether the product still compares at or above a depends on
            // the wrap-around and not only on the sign of a.
            if (a * k >= a) {
                b -= b + a;
            } else {
                c += (c | c) ^ c & 0x49;
            }
        } while (--k > 0);
        for (int round = 0; round < 3; round++) {
            b += ((b | seed) ^ b & 0x370) - (seed + c);
        }
        // Subtraction binds tighter than xor, so a is subtracted from the rotated value before c
        // is xored in.
        return c ^ Integer.rotateLeft(Integer.rotateRight(c, seed & 0x1f) - (b >>> (b & 0x1f)), 17) - a;
    }

    /**
     * Passes the value through HashMixer8.hashInt first and then mixes that result with the seed.
     * The mixed value also sets the rotate amount inside the loop. A new HashMixer8 is created on
     * each call.
     */
    public int hashIntChained(int value) {
        int mixed = new HashMixer8().hashInt(value);
        int t = seed ^ mixed;
        int a = Integer.reverseBytes(t) ^ 0xdb691f;
        int s = seed;
        int b = t - (a & 0x91 ^ (a | s));
        int c = s * 14379295 + (b + b);
        // Runs for k = 2, 1, 0, three rounds in all. The condition compares the wrapped product
        // 14379295 * b with k to choose which update b is xored with.
        for (int k = 2; k >= 0; k--) {
            b ^= 14379295 * b > k ? Integer.rotateLeft(14379295, mixed & 0x1f) + (seed + c)
                    : b + c - ((b | 0xdb691f) ^ b & 0x11c);
        }
        return Integer.rotateLeft(14379295, 17) - c ^ b;
    }

    /**
     * Works like the seven-bucket version but with sixteen counters. The index is non-negative
     * after the mask, so % 16 is just its low four bits.
     */
    public int[] charBuckets16(String input) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int x = 14379558;
        int y = reversed ^ 0xdb6a26;
        String str = input == null ? "" : input;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[16];
        for (int pos = 0; pos < n; pos++) {
            char c = str.charAt(pos);
            for (int k = 0; k < 2; k++) {
                s = y - s - (s & 0x256 ^ (s | y));
            }
            x ^= (s | c) ^ s & 0x6a;
            s ^= ((x | seed) ^ x & 0x39d) + (y + y);
            int t = y + (y - s);
            // Branch 0 rewrites t, branch 1 xors into s, and branches 2 and 3 share the x update.
            int branch = (x + x) * 849 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    x -= Integer.rotateLeft(t, c & 0x1f) ^ (t ^ s);
                } else {
                    s ^= Integer.reverse(seed) ^ s;
                }
            } else {
                t = t - s ^ seed * x;
            }
            y = t + (s >>> (s & 0x1f) ^ x * t);
            buckets[((Integer.rotateLeft(x, 1) - y ^ s) & 0x7fffffff) % 16] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Cuts the first 64 characters into pieces at points chosen by the hash. Each character is
     * appended first, and the piece closes when the low three bits of the mixed value are zero, so
     * no piece is empty and joining the pieces gives back the truncated input. A null or empty
     * input gives an empty list.
     */
    public List<String> splitByHash(String input) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int x = 14379480;
        int y = reversed ^ 0xdb69d8;
        String str = input == null ? "" : input;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char c = str.charAt(pos);
            // Three rounds, k = 2, 1, 0, each feeding the updated y into x with a rotation set by
            // k.
            for (int k = 2; k >= 0; k--) {
                y += y + x;
                x += Integer.rotateLeft(y, k & 0x1f) + (s << (seed & 0x1f));
            }
            y = y - y - Integer.rotateLeft(x, x & 0x1f);
            int t = x + c + (x + y);
            s ^= (s + t) * 439 ^ (s ^ c);
            x = t - (y + y + t * s);
            cur.append(c);
            // The check runs after the append, so the character that triggers a cut ends the
            // current piece instead of starting the next one.
            if (((Integer.rotateLeft(x, 5) - y ^ s) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the tail when the last character did not trigger a cut; without this step those
        // characters would be lost.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Counts the entries under keys made of the trimmed string plus a hex suffix from 0 to 1f. The
     * state advances per element, so equal strings at different positions can get different
     * suffixes and be counted under separate keys. A null entry hashes as 0 and contributes the
     * text "". The LinkedHashMap keeps keys in order of first appearance.
     */
    public Map<String, Integer> countHashedStrings(String[] inputs) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int x = 14378965;
        int y = reversed ^ 0xdb67d5;
        int n = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int pos = 0; pos < n; pos++) {
            String str = inputs[pos];
            // Uses 0 for a null entry so that hashing never dereferences null.
            int h = str == null ? 0 : str.hashCode();
            x -= Integer.rotateRight(x, seed & 0x1f) + ((h | x) ^ x & 0x3a1);
            int t = s | x;
            int u = (y & 0x228 ^ (y | s)) + (s & 0x10b ^ t);
            y = u + (u + u) * 401;
            int branch = y + y & 3;
            int cnt = 1;
            if (branch != 0) {
                if (branch == 1) {
                    x += ((seed | x) ^ x & 0x38f) - (t ^ x & 0xc2);
                } else if (branch == 2) {
                    x = (seed + x) * 377 - x * y;
                } else if (branch == 3) {
                    y ^= x * x + (s + s);
                } else {
                    x ^= x - seed;
                }
            } else {
                x ^= (y + x) * 833;
            }
            s *= x;
            // For " ab " with a suffix value of 26 the key is "ab1a"; a suffix value of 3 gives
            // "ab3". The suffix is one or two hex digits.
            String key = (str == null ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(x, 10) - y ^ s) & 0x1f);
            // A key seen for the first time starts at 1, and a repeated key stores its previous
            // count plus 1.
            Integer previous = counts.get(key);
            if (previous != null) {
                cnt = 1 + previous.intValue();
            }
            counts.put(key, cnt);
        }
        return counts;
    }

    /**
     * Maps min(length, 32) ints to the same number of outputs. The state is shared across
     * positions, so out[pos] depends on every earlier element as well as on arr[pos].
     */
    public int[] mixInts(int[] arr) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int x = 14379682;
        int y = reversed ^ 0xdb6aa2;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int pos = 0; pos < n; pos++) {
            int v = arr[pos];
            for (int k = 2; k >= 0; k--) {
                // In two's complement, y - seed equals y only when seed is 0, so a zero seed takes
                // the s branch in all three rounds and any other seed takes the y branch.
                if (y - seed != y) {
                    y ^= (s + x) * 19 + (Integer.bitCount(x) ^ x);
                } else {
                    s += s * k - (s >>> (y & 0x1f));
                }
            }
            // The low two bits of x ^ y choose the update: 0 resets s, 1 feeds v into s, and 2 or
            // 3 rewrite x.
            int branch = 3 & (x ^ y);
            if (branch != 0) {
                if (branch != 1) {
                    x ^= (y << (x & 0x1f)) + ((y | y) ^ y & 0x1db);
                } else {
                    s += s + x + y * v;
                }
            } else {
                s = (x ^ x) - (y + y);
            }
            int t = x - ((x + y) * 369 ^ (Integer.reverseBytes(s) ^ x));
            x = t ^ ((t | t) ^ t & 0xb0);
            int u = y + (x ^ y);
            // v enters here through a multiplication with u, so a zero element contributes only
            // through the x * x term.
            y = u + (v * u ^ x * x);
            out[pos] = Integer.rotateLeft(x, 10) ^ s ^ y;
        }
        return out;
    }

    /**
     * Has the same shape as hashMatrix but reads each row left to right and applies its own
     * per-entry rounds. s is never reassigned here, so it equals seed for the whole call.
     */
    public long hashMatrixRows(int[][] m) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int x = 14379579;
        int y = reversed ^ 0xdb6a3b;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                int v = m[r][col];
                // The low five bits of the entry become the left shift of s used in both later
                // rounds.
                int shift = v & 0x1f;
                // Taken before the rounds and xored into x afterwards.
                int doubled = s + s;
                for (int k = 0; k < 3; k++) {
                    x += Integer.rotateLeft(x, seed & 0x1f) ^ (Integer.reverseBytes(x) ^ x);
                }
                int t = (x + s) * 881 ^ s * v;
                int rounds = 2;
                // The do-while runs twice, for rounds 2 and 1.
                do {
                    int u = x ^ (s << shift) - (s + t) * 419;
                    x = u + ((s + u) * 181 - (seed ^ u));
                } while (--rounds > 0);
                x ^= doubled + (Integer.lowestOneBit(x) ^ s);
                y = t + v * t;
            }
        }
        // Packs the final state into one long, with the mixed int in the high half and x in the
        // low half.
        return (long) (Integer.rotateLeft(x, 18) + y ^ s) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Produces one byte per input byte, up to 32, under the key k ^ seed. u combines t, x and the
     * sign-extended input byte, and y, t and x carry over to later positions.
     */
    public byte[] mixBytes(byte[] in, int k) {
        int t = k ^ seed;
        int bits = Integer.bitCount(t);
        int x = 14379617;
        int y = bits ^ 0xdb6a61;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int pos = 0; pos < n; pos++) {
            int u = t - (x ^ in[pos]);
            int rounds = 2;
            int w;
            do {
                int zero = y - y;
                int v = zero ^ y - seed;
                w = v ^ (Integer.bitCount(seed) ^ v) - (Integer.lowestOneBit(u) ^ u);
            } while (--rounds > 0);
            y = (w | u) ^ w & 0x2f6;
            t = u ^ w - w;
            x = (y + y) * 827 - (seed ^ y) - Integer.rotateLeft(y, t & 0x1f);
            // The cast keeps the low 8 bits of the mixed value.
            out[pos] = (byte) (Integer.rotateLeft(x, 2) - y ^ t);
        }
        return out;
    }

    /**
     * Returns one character per input character, up to 64. Each one is a 6-bit mixed value plus
     * 32, so it lies in the printable ASCII range from space (32) to underscore (95).
     */
    public String hashString(String input) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int x = 14378933;
        int y = reversed ^ 0xdb67b5;
        String str = input == null ? "" : input;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char c = str.charAt(pos);
            int t = Integer.rotateRight(y, y & 0x1f) + (Integer.reverse(seed) ^ x);
            int u = x ^ (c + x) * 891 + (s + s) * 779;
            s += (u ^ t) + (s << (seed & 0x1f));
            y = t ^ (Integer.rotateLeft(s, t & 0x1f) ^ (Integer.lowestOneBit(t) ^ u));
            for (int k = 1; k > 0; k--) {
                int shift = u & 0x1f;
                // When shift is 0, y << 0 equals y, so the else branch runs and subtracts y from
                // u.
                if (y << shift != y) {
                    u ^= (seed ^ s) - (s >>> shift);
                } else {
                    u -= y;
                }
            }
            x = u - (((u | s) ^ u & 0x1e5) + (u + s) * 17);
            // A masked value of 33 gives character 65, 'A'; a masked value of 0 gives a space.
            sb.append((char) (((Integer.rotateLeft(x, 26) ^ s ^ y) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts the entries under the key trimmed string + hex suffix, as countHashedStrings does,
     * but with a single x and s. The branch here comes from the entry's hashCode plus s. Keys keep
     * their first-seen order.
     */
    public Map<String, Integer> countStrings(String[] inputs) {
        int s = seed;
        int x = Integer.bitCount(s) ^ 0xdb66ff;
        int n = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int pos = 0; pos < n; pos++) {
            String str = inputs[pos];
            // Branches 2 and 3 share the same formula for t, and only branch 0 also changes s
            // before t is set.
            int branch = ((str == null ? 0 : str.hashCode()) + s) * 797 & 3;
            int cnt = 1;
            int t;
            if (branch != 0) {
                if (branch == 1) {
                    t = s + (Integer.rotateRight(14378751, seed & 0x1f) - Integer.rotateLeft(14378751, seed & 0x1f));
                } else {
                    t = s ^ (((0xdb66ff | s) ^ 0xf5) + (x ^ x));
                }
            } else {
                s ^= Integer.reverseBytes(x);
                t = s ^ seed * 14378751;
            }
            x += Integer.reverseBytes(t) ^ t ^ ((x | x) ^ x & 0x256);
            int u = t + Integer.rotateRight(x, 31);
            s = u + Integer.rotateRight(14378751, u & 0x1f);
            String key = (str == null ? "" : str.trim())
                    + Integer.toHexString((Integer.rotateLeft(14378751, 1) + x ^ s) & 0x1f);
            Integer previous = counts.get(key);
            if (previous != null) {
                cnt = 1 + previous.intValue();
            }
            counts.put(key, cnt);
        }
        return counts;
    }

    /**
     * Emits one character in 32..95 for each of the first 64 characters. The four values in arr
     * set the shift amounts for four subtractions from t, and c enters through u and x.
     */
    public String mixString(String input) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int x = 14378940;
        int y = reversed ^ 0xdb67bc;
        String str = input == null ? "" : input;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char c = str.charAt(pos);
            int[] arr = new int[4];
            int t = x - (Integer.reverse(s) ^ y);
            arr[0] = s - seed;
            arr[1] = (seed | y) ^ y & 0x39c;
            arr[2] = Integer.rotateLeft(y, t & 0x1f);
            arr[3] = seed + s;
            for (int k = 0; k < 4; k++) {
                // y >> is an arithmetic shift, so a negative y stays negative after it.
                t -= (y >> (arr[k] & 0x1f)) + ((seed | s) ^ s & 0x19c);
            }
            int u = s + (Integer.rotateLeft(t, y & 0x1f) + y * c);
            x = Integer.rotateRight(u, seed & 0x1f) + (y - c) + Integer.rotateRight(u, c & 0x1f);
            int w = u + (Integer.highestOneBit(seed) ^ u);
            int shift = w & 0x1f;
            // The shift comes from w, so s mixes an arithmetic and a logical shift of different
            // values by the same amount.
            s = w + ((y >> shift) + (w >>> shift));
            sb.append((char) (((Integer.rotateLeft(x, 19) - y ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads the first 64 characters from last to first and cuts pieces where the low three bits of
     * the mix are zero. The pieces hold reversed text, so joining them gives the truncated input
     * reversed; for example, "abc" might become ["cb", "a"].
     */
    public String[] splitReversed(String input) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int x = 14378847;
        int y = bits ^ 0xdb675f;
        String str = input == null ? "" : input;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char c = str.charAt(n - 1 - pos);
            s = s + (x + x ^ s - c) - ((y + c) * 139 - (y << (seed & 0x1f)));
            x -= s + s + (x + c);
            // The first branch advances both y and s. The second rebuilds y from the bit count of
            // x and s.
            if (Integer.rotateLeft(s, s & 0x1f) != x) {
                y = y - seed ^ s - s;
                s -= (x | x) ^ x & 0x276 ^ (x + s) * 361;
            } else {
                y = Integer.bitCount(x) ^ s;
            }
            cur.append(c);
            if (((Integer.rotateLeft(x, 22) ^ s ^ y) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        // An empty parts list becomes a zero-length array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes the first 64 characters under the key k ^ seed into one int. For a null or empty
     * input the loop is skipped, and the result comes from the initial x, y and t alone.
     */
    public int hashStringWithSeed(String input, int k) {
        int t = k ^ seed;
        int reversed = Integer.reverseBytes(t);
        int x = 14378890;
        int y = reversed ^ 0xdb678a;
        String str = input == null ? "" : input;
        int n = Math.min(str.length(), 64);
        for (int pos = 0; pos < n; pos++) {
            char c = str.charAt(pos);
            x ^= (y + y) * 421;
            t += (x | y) ^ x & 0x1db;
            // The outcome depends on the sign of x and on whether doubling it wraps around. The
            // first branch mixes c into t, and the second rebuilds x without c.
            if (x + x >= x) {
                int u = t + (x * seed - x * c);
                t = u - (seed ^ u);
            } else {
                x = (Integer.lowestOneBit(x) ^ y) + ((y | t) ^ y & 0x1da);
            }
            Integer.bitCount(y);
            // Four rounds, each one reading the x produced by the previous one.
            for (int round = 0; round < 4; round++) {
                x ^= (x + t) * 281 - (Integer.highestOneBit(t) ^ y);
            }
            // c enters y here through a multiplication with t.
            y ^= c * t ^ Integer.rotateRight(t, y & 0x1f);
        }
        // Computed as (rotateLeft(x, 23) - y) ^ t.
        return Integer.rotateLeft(x, 23) - y ^ t;
    }

    /**
     * Hashes up to 32 longs into one long, reading the kept elements from last to first, so
     * reversing the array generally changes the result.
     */
    public long mixLongs(long[] arr) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int x = 14379601;
        int y = reversed ^ 0xdb6a51;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int pos = 0; pos < n; pos++) {
            long v = arr[n - 1 - pos];
            // Each long is folded to an int by xoring its halves. For 0x0000000100000002, the xor
            // with 0x1 gives 0x100000003, and the cast leaves 3.
            y = (x << (x & 0x1f)) + (y + (int) (v ^ v >>> 32)) * 745;
            x += Integer.rotateLeft(x, y & 0x1f) - (x - y);
            for (int k = 0; k < 4; k++) {
                // Both sides are signed ints; the arithmetic shift keeps the sign of x.
                if (x >> (seed & 0x1f) < y) {
                    y += y + s;
                } else {
                    s -= (s >> (seed & 0x1f)) - (Integer.highestOneBit(x) ^ x);
                }
            }
            s += Integer.reverse(s) ^ y;
        }
        // Packs the final state, with the mixed int in the high half and masked x in the low half.
        return (long) (Integer.rotateLeft(x, 3) - y ^ s) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns clamp(k, 0, 64) longs. k is both the count and part of the starting state, so k <= 0
     * gives an empty list and k = 100 gives 64 values.
     */
    public List<Long> generateLongs(int k) {
        int t = seed ^ k;
        int reversed = Integer.reverseBytes(t);
        int x = 14379097;
        int y = reversed ^ 0xdb6859;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, k));
        for (int pos = 0; pos < count; pos++) {
            // Holds four shift sources, rebuilt at each position from u, t, pos and y.
            int[] shifts = new int[4];
            int u = x + (x ^ y);
            t -= (Integer.highestOneBit(u) ^ u) + (y >>> (y & 0x1f));
            shifts[0] = u * u;
            shifts[1] = (t | pos) ^ t & 0x161;
            shifts[2] = y * pos;
            shifts[3] = t ^ u;
            for (int j = 0; j < 4; j++) {
                // Only the low five bits of each entry are used as the shift amount.
                y -= t << (shifts[j] & 0x1f);
            }
            int w = y ^ t;
            int z = u - w - ((y ^ y) - w);
            x = z + (z + t) * 307;
            // Each value packs a mixed int in the high half and the new x, zero-extended, in the
            // low half.
            list.add(Long.valueOf((long) (Integer.rotateLeft(x, 22) + y ^ t) << 32 ^ x & 0xffffffffL));
        }
        return list;
    }

    /**
     * Uses the same count rule as generateLongs (k clamped to 0..64) with a different mixing
     * schedule. x, y and t all carry from one value to the next.
     */
    public List<Long> generateLongsAlt(int k) {
        int t = seed ^ k;
        int reversed = Integer.reverseBytes(t);
        int x = 14379029;
        int y = reversed ^ 0xdb6815;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, k));
        for (int pos = 0; pos < count; pos++) {
            int shift = t & 0x1f;
            int u = y - (t << shift ^ (x + x) * 669);
            for (int j = 0; j < 4; j++) {
                x += (x | seed) ^ x & 0x6d ^ t >>> (x & 0x1f);
                u ^= Integer.rotateRight(x, seed & 0x1f) - (t >> shift);
            }
            int[] factors = new int[4];
            y = u - (Integer.reverseBytes(pos) ^ t);
            // pos reaches 63, so the shift wraps; pos 33 shifts by 1.
            int posShift = pos & 0x1f;
            t = Integer.rotateRight(t, x & 0x1f) ^ t >> posShift;
            factors[0] = seed * y;
            factors[1] = t ^ x;
            factors[2] = (t | y) ^ t & 0x132;
            factors[3] = Integer.rotateLeft(t, posShift);
            // The four factors scale y in turn, each reading the y left by the previous factor.
            for (int j = 0; j < 4; j++) {
                y -= factors[j] * y ^ (Integer.reverse(y) ^ y);
            }
            x ^= y;
            list.add(Long.valueOf((long) (Integer.rotateLeft(x, 20) + y ^ t) << 32 ^ x & 0xffffffffL));
        }
        return list;
    }

    /**
     * out[pos] is the xor of the packed values for elements 0..pos, so each entry summarizes the
     * prefix up to that point. The output length is min(length, 32).
     */
    public long[] hashIntsToLongs(int[] arr) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int x = 14379600;
        int y = bits ^ 0xdb6a50;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int pos = 0; pos < n; pos++) {
            int v = arr[pos];
            for (int k = 0; k < 2; k++) {
                // y * y may overflow, so this compares the wrapped square with s.
                if (y * y <= s) {
                    y ^= x * y;
                } else {
                    s -= x ^ s;
                }
            }
            int t = s ^ (x + v) * 529 + (s >> (s & 0x1f));
            x += y ^ t ^ (y ^ y);
            s = t ^ x * t;
            // A zero element sets y to 0. Both y updates then keep it at 0 (0 ^ x * 0 and 0 * v),
            // so y stays 0 for the rest of the call.
            y *= v;
            acc ^= (long) (Integer.rotateLeft(x, 16) ^ s ^ y) << 32 ^ x & 0xffffffffL;
            out[pos] = acc;
        }
        return out;
    }

    /**
     * Reads p and q only through p ^ q, so mixPair(p, q) equals mixPair(q, p), and mixPair(a, a)
     * equals mixPair(0, 0) for any a.
     */
    public int mixPair(int p, int q) {
        int t = p ^ q ^ seed;
        int reversed = Integer.reverseBytes(t);
        int x = 14379659;
        int y = reversed ^ 0xdb6a8b;
        int k = 4;
        // The do-while runs four times, for k = 4 down to 1.
        do {
            x ^= t + y;
            y += x << (t & 0x1f);
        } while (--k > 0);
        int u = x - (y + seed) * 155;
        int w = (t + u) * 143;
        // The addition binds first, so the result is t ^ (rotateLeft(u - w, 30) + w).
        return t ^ Integer.rotateLeft(u - w, 30) + w;
    }

    /**
     * Produces one byte per input byte, up to 32, under the key k ^ seed. Each byte picks one of
     * two updates and then runs four rounds on t and x.
     */
    public byte[] mixBytesWithKey(byte[] in, int k) {
        int t = k ^ seed;
        int reversed = Integer.reverse(t);
        int x = 14378792;
        int y = reversed ^ 0xdb6728;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int pos = 0; pos < n; pos++) {
            byte b = in[pos];
            t ^= x - seed + (seed ^ y);
            int u = y ^ (Integer.lowestOneBit(t) ^ t);
            x = Integer.rotateRight(x, x & 0x1f);
            // b is sign-extended to -128..127, so equality can only hold when t ^ u falls in that
            // range.
            if ((t ^ u) != b) {
                t = t >>> (u & 0x1f) ^ Integer.rotateLeft(x, x & 0x1f);
                y = u + (Integer.rotateLeft(x, seed & 0x1f) - (t + t));
            } else {
                y = Integer.rotateRight(t, u & 0x1f);
            }
            // Four rounds alternate between t and x, so each round reads what the previous one
            // wrote.
            for (int j = 0; j < 4; j++) {
                t = (t ^ Integer.reverseBytes(x)) - (x ^ y);
                x += (Integer.lowestOneBit(x) ^ x) - (t + x) * 297;
            }
            // The cast keeps the low 8 bits.
            out[pos] = (byte) (Integer.rotateLeft(x, 9) - y ^ t);
        }
        return out;
    }

    /**
     * Produces one byte per input byte, up to 32, under the key k ^ seed. The sign-extended byte b
     * enters x, w and the branch test.
     */
    public byte[] mixBytesAlt(byte[] in, int k) {
        int t = k ^ seed;
        int reversed = Integer.reverseBytes(t);
        int x = 14379381;
        int y = reversed ^ 0xdb6975;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int pos = 0; pos < n; pos++) {
            byte b = in[pos];
            for (int j = 0; j < 2; j++) {
                if ((Integer.highestOneBit(t) ^ y) == x) {
                    t ^= t >> (t & 0x1f);
                } else {
                    x = (y | t) ^ y & 0x59;
                }
            }
            int zero = x ^ x;
            int u = y ^ zero;
            x ^= zero - (t - b);
            int w = t ^ ((u + b) * 139 ^ x * u);
            int z;
            // The lowest set bit of b, xored with x, is compared with x to choose how z and x are
            // built.
            if ((Integer.lowestOneBit(b) ^ x) <= x) {
                z = u ^ (u >>> (b & 0x1f)) - (u + u) * 517;
                x ^= x + z ^ w << (z & 0x1f);
            } else {
                z = (w | b) ^ w & 0x1ee ^ (seed + w) * 813;
            }
            y = z ^ Integer.rotateRight(w, seed & 0x1f) + seed * x;
            t = w + (y * x ^ Integer.rotateRight(x, w & 0x1f));
            // Only the low 8 bits of the mixed value are kept.
            out[pos] = (byte) (Integer.rotateLeft(x, 8) - y ^ t);
        }
        return out;
    }

    /**
     * Spreads up to 64 characters over seven counters, weighting each hit by 1 to 4, starting from
     * the bit reversal of the seed. c enters through its lowest set bit only.
     */
    public int[] charBucketsAlt(String input) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int x = 14379124;
        int y = reversed ^ 0xdb6874;
        String str = input == null ? "" : input;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[7];
        for (int pos = 0; pos < n; pos++) {
            char c = str.charAt(pos);
            x += Integer.rotateRight(x, s & 0x1f) - ((s | s) ^ s & 0x163);
            for (int k = 0; k < 4; k++) {
                y -= Integer.rotateLeft(y, y & 0x1f);
                s -= x - x;
            }
            int t = ((seed | x) ^ x & 0x17) - (Integer.lowestOneBit(c) ^ x);
            int u = t - ((t + t) * 705 ^ (Integer.reverse(s) ^ t)) + (x << (x & 0x1f) ^ ((seed | x) ^ x & 0x68));
            y = u ^ (s ^ u) - (x - s);
            // The sign bit is cleared before % 7, so the index stays in 0..6.
            buckets[((Integer.rotateLeft(x, 25) ^ s ^ y) & 0x7fffffff) % 7] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales each of up to 32 doubles by (m + 1) / (|y| + 1), where m is a 7-bit mixed value from
     * 0 to 127. The factor is positive, so signs are kept, zero stays zero, NaN stays NaN and
     * infinities stay infinite.
     */
    public double[] scaleDoublesE(double[] in) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int x = 14379557;
        int y = bits ^ 0xdb6a25;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int pos = 0; pos < n; pos++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern. For 1.0
            // (0x3FF0000000000000) those bits are 0, so many round values give v = 0.
            int v = (int) Double.doubleToLongBits(in[pos]);
            x += Integer.bitCount(y) ^ x ^ (x ^ v);
            s += Integer.reverseBytes(s) ^ x;
            // The low two bits of the masked x choose one of four updates to x or s.
            int branch = ((seed | x) ^ x & 0x244) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        s ^= s + x;
                    } else {
                        x = y + v;
                    }
                } else {
                    s = s ^ s ^ x + v;
                }
            } else {
                Integer.rotateLeft(s, x & 0x1f);
            }
            int t = seed * s;
            y = t + (v + t);
            // With in = 2.0, m = 3 and y = -7 the result is 2.0 * 4 / 8 = 1.0. y is converted to
            // double before Math.abs, so Integer.MIN_VALUE cannot overflow.
            out[pos] = in[pos] * (((Integer.rotateLeft(x, 17) ^ s ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints through the running state and then sorts the mapped values, not
     * the inputs. Insertion sort on at most 32 items needs at most 496 comparisons.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int x = 14378717;
        int y = reversed ^ 0xdb66dd;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int pos = 0; pos < n; pos++) {
            int v = arr[pos];
            for (int k = 0; k < 3; k++) {
                // Each of the three rounds either rebuilds s from y and the reversed v or folds x
                // into y, depending on the sum s + y.
                if (s + y > 22) {
                    s = y << (x & 0x1f) ^ (Integer.reverse(v) ^ y);
                } else {
                    y ^= Integer.rotateLeft(x, y & 0x1f) + (x - s);
                }
            }
            s += Integer.rotateLeft(x, seed & 0x1f) + (s + v);
            int t = y + ((Integer.lowestOneBit(x) ^ s) + (s - s));
            if ((s + s) * 447 < t) {
                s += Integer.reverse(s) ^ s;
                t = (seed + x) * 407;
            } else {
                x -= x + t;
            }
            x ^= (s | s) ^ s & 0x4d;
            y = t << (v & 0x1f);
            out[pos] = Integer.rotateLeft(x, 26) ^ s ^ y;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int tmp = out[i];
            int j = i - 1;
            // The comparison is strict, so equal values stop the shift and keep their order.
            // descending reverses the test.
            while (j >= 0 && (descending ? out[j] < tmp : out[j] > tmp)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = tmp;
        }
        return out;
    }

    /**
     * Returns clamp(k, 0, 64) longs. Branches 1 and 3 xor t with different values, while branches
     * 0 and 2 leave t unchanged.
     */
    public List<Long> generateLongsB(int k) {
        int t = seed ^ k;
        int reversed = Integer.reverseBytes(t);
        int x = 14378766;
        int y = reversed ^ 0xdb670e;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, k));
        for (int pos = 0; pos < count; pos++) {
            y ^= (t + t) * 549;
            int branch = (Integer.bitCount(t) ^ x) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        t ^= (seed + y) * 543;
                    }
                } else {
                    t ^= x + seed;
                }
            } else {
                Integer.lowestOneBit(pos);
            }
            // pos enters through its bit reversal, its highest one bit and (y + pos), so equal
            // states at different positions still give different values.
            t = (t ^ (Integer.rotateRight(y, seed & 0x1f) ^ (Integer.reverse(pos) ^ y)) ^ Integer.highestOneBit(pos))
                    - (y + pos) * 495;
            x = (seed | t) ^ t & 0x321;
            // Packs a mixed int in the high half and x, zero-extended, in the low half.
            list.add(Long.valueOf((long) (Integer.rotateLeft(x, 24) - y ^ t) << 32 ^ x & 0xffffffffL));
        }
        return list;
    }

    /**
     * Hashes up to 16 by 16 cells into one long, reading each row from its last kept entry back to
     * its first. Null rows are skipped.
     */
    public long hashRowsLong(int[][] m) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int x = 14379461;
        int y = reversed ^ 0xdb69c5;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                int v = m[r][cols - 1 - col];
                int t = y ^ x ^ (x ^ x);
                for (int k = 0; k < 3; k++) {
                    // In each of the three rounds, either x is reduced or t gets another copy of
                    // the rotated s, depending on whether t ^ k equals s.
                    if ((t ^ k) == s) {
                        x -= x ^ s;
                    } else {
                        t += Integer.rotateLeft(s, seed & 0x1f);
                    }
                }
                x ^= Integer.rotateLeft(x, s & 0x1f) ^ s + v;
                int u = x * seed + (t + (x + s)) * s;
                // v enters y both directly and through u, which holds the updated x.
                y = u - (u - v ^ ((s | seed) ^ s & 0x144));
            }
        }
        // Packs the final state into a long, with x masked into the low half.
        return (long) (Integer.rotateLeft(x, 6) ^ s ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * x enters twice: once in the starting key t = k ^ x ^ seed and again directly, in shifts[1],
     * in the acc update and in the final shift amount.
     */
    public int hashSeeded(int x, int k) {
        int[] shifts = new int[2];
        int t = k ^ x ^ seed;
        int reversed = Integer.reverseBytes(t);
        int u = 14379557;
        int w = reversed ^ 0xdb6a25;
        shifts[0] = Integer.reverse(t) ^ t;
        shifts[1] = (t + x) * 897;
        for (int j = 0; j < 2; j++) {
            u ^= w + u - (w >> (shifts[j] & 0x1f));
        }
        int acc = w + ((seed | w) ^ w & 0x57 ^ u * t);
        int mixed = u ^ ((u | u) ^ u & 0x2f0 ^ (Integer.highestOneBit(t) ^ t));
        for (int j = 0; j < 3; j++) {
            // The test reads t, which the else branch changes, so the three rounds can switch
            // branches part way through.
            if (Integer.rotateRight(t, seed & 0x1f) > 29) {
                acc -= (t ^ x) - (t + t) * 171;
            } else {
                t ^= (acc + t) * 917;
            }
        }
        // Parsed as (t >> (x & 0x1f)) ^ (rotateLeft(mixed, 28) + acc). The shift is arithmetic, so
        // a negative t keeps its sign bits.
        return t >> (x & 0x1f) ^ Integer.rotateLeft(mixed, 28) + acc;
    }

    /**
     * Hashes up to 32 longs in array order. Each long is folded to an int, and its low five bits
     * set the rotation.
     */
    public long mixLongsAlt(long[] arr) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int x = 14378748;
        int y = reversed ^ 0xdb66fc;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int pos = 0; pos < n; pos++) {
            long v = arr[pos];
            int folded = (int) (v ^ v >>> 32);
            int shift = folded & 0x1f;
            int t = Integer.rotateRight(s, shift) - (Integer.lowestOneBit(s) ^ y);
            // Parsed as (y << shift) & 3. Any shift of 2 or more clears the low two bits, so shift
            // = 5 gives branch 0 and x = t * folded.
            int branch = y << shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        y += x + y;
                    } else {
                        t ^= (t | folded) ^ t & 0x2e1;
                    }
                } else {
                    t += y + y;
                }
            } else {
                x = t * folded;
            }
            int zero = t - t;
            y += (seed | y) ^ y & 0x51 ^ zero;
            s = y - x;
            // The logical shift keeps this subtraction between 0 and x for non-negative x.
            x -= x >>> (s & 0x1f);
        }
        return (long) (Integer.rotateLeft(x, 18) ^ s ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns clamp(k, 0, 64) longs, starting from the bit count of seed ^ k.
     */
    public List<Long> generateLongsC(int k) {
        int t = seed ^ k;
        int bits = Integer.bitCount(t);
        int x = 14379309;
        int y = bits ^ 0xdb692d;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, k));
        for (int pos = 0; pos < count; pos++) {
            x += ((y | y) ^ y & 0x3e5) + (y + seed);
            int u = y + (x + seed) + (x - seed);
            y = u - (t + u - (x - pos));
            Integer.rotateRight(t, y & 0x1f);
            Integer.lowestOneBit(x);
            // Three rounds of t ^= y + t, each reading the t left by the previous one.
            for (int j = 0; j < 3; j++) {
                t ^= y + t;
            }
            // Packs a mixed int in the high half and x, zero-extended, in the low half.
            list.add(Long.valueOf((long) (Integer.rotateLeft(x, 10) + y ^ t) << 32 ^ x & 0xffffffffL));
        }
        return list;
    }

    /**
     * Uses the same scaling formula as scaleDoublesE. Here the input's bits only choose the
     * arithmetic shift of s, through the low five bits of its IEEE pattern.
     */
    public double[] scaleDoublesAlt(double[] in) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int x = 14378865;
        int y = bits ^ 0xdb6771;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int pos = 0; pos < n; pos++) {
            // A negative s stays negative under >>, so y can go either way.
            y = (s >> ((int) Double.doubleToLongBits(in[pos]) & 0x1f)) - Integer.rotateRight(s, y & 0x1f);
            int t = Integer.rotateLeft(x, seed & 0x1f) - s * seed;
            x += y * y ^ y + t;
            for (int k = 1; k > 0; k--) {
                // The loop body runs once. x is rebuilt as a rotation of y unless x + x equals y.
                if (x + x != y) {
                    x = Integer.rotateLeft(y, x & 0x1f);
                } else {
                    t += (t >> (t & 0x1f)) + ((y | x) ^ y & 0x277);
                }
            }
            int u;
            if ((Integer.bitCount(seed) ^ y) > x) {
                x -= seed + t + (t + t);
                u = (Integer.reverse(t) ^ y) + Integer.rotateLeft(y, x & 0x1f);
            } else {
                u = (x + t) * 933;
            }
            s = t - u;
            // The positive factor keeps each output's sign equal to its input's.
            out[pos] = in[pos] * (((Integer.rotateLeft(x, 19) ^ s ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints and then selection-sorts the mapped values. Selection sort is not
     * stable, but equal ints can't be told apart, so the result is the same.
     */
    public int[] sortIntsSelection(int[] arr, boolean descending) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int x = 14379385;
        int y = reversed ^ 0xdb6979;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int pos = 0; pos < n; pos++) {
            int v = arr[pos];
            for (int k = 0; k < 3; k++) {
                // x + k == x holds only for k == 0, so round 0 takes the first branch and rounds 1
                // and 2 take the second.
                if (x + k == x) {
                    x += (x + v) * 933;
                } else {
                    y -= (x | s) ^ x & 0x2ce;
                }
            }
            int t = (y >> (seed & 0x1f)) - (v + s);
            x = (x + t) * 917 ^ (s ^ seed);
            int u = t - ((t | t) ^ t & 0x286);
            int rounds = 4;
            // The do-while runs four rounds, shrinking s or growing u depending on whether
            // shifting s left makes it smaller.
            do {
                if (s << (u & 0x1f) < s) {
                    s -= x - seed;
                } else {
                    u += x + u + (Integer.reverse(x) ^ u);
                }
            } while (--rounds > 0);
            y = u + (Integer.lowestOneBit(x) ^ s);
            out[pos] = Integer.rotateLeft(x, 23) - y ^ s;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Each pass finds the smallest value in the unsorted tail (or the largest when
            // descending) and swaps it to position i. When best == i the swap leaves the array
            // unchanged.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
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
     * Uses the same scaling formula as scaleDoublesE, with v, the low 32 bits of each element's
     * bit pattern, mixed into t and s.
     */
    public double[] scaleDoublesB(double[] in) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int x = 14378762;
        int y = bits ^ 0xdb670a;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int pos = 0; pos < n; pos++) {
            int v = (int) Double.doubleToLongBits(in[pos]);
            int rotated = Integer.rotateLeft(y, seed & 0x1f);
            y = (y ^ y) + ((x ^ rotated + (x >> (seed & 0x1f)) | s) ^ s & 0xbc);
            int t = (y | v) ^ y & 0x240;
            x = t ^ Integer.rotateRight(s, seed & 0x1f) - (seed + t) * 283;
            // The arithmetic shift of x by a y-derived amount, masked to two bits, chooses among
            // three s or y updates; branches 2 and 3 share one.
            int branch = x >> (y & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    s += (y + y) * 453;
                } else {
                    s ^= v;
                }
            } else {
                y ^= Integer.reverse(s);
            }
            s ^= x - v - (y >> (v & 0x1f));
            // The result is in[pos] times a factor between 1/(|y| + 1) and 128/(|y| + 1).
            out[pos] = in[pos] * (((Integer.rotateLeft(x, 18) ^ s ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters under the key k ^ seed into one int. c enters only through
     * the u computation, and x is then rebuilt from the new y.
     */
    public int hashStringKeyed(String input, int k) {
        int t = k ^ seed;
        int reversed = Integer.reverse(t);
        int x = 14378727;
        int y = reversed ^ 0xdb66e7;
        String str = input == null ? "" : input;
        int n = Math.min(str.length(), 64);
        for (int pos = 0; pos < n; pos++) {
            char c = str.charAt(pos);
            int merged = x | x;
            for (int j = 0; j < 2; j++) {
                t -= Integer.rotateRight(x, seed & 0x1f) ^ (x & 0x221 ^ merged);
            }
            t -= seed * x;
            int u = y + ((x >>> (x & 0x1f)) - (c ^ t));
            y = u ^ Integer.rotateRight(u, u & 0x1f);
            // The old x reaches later characters only through t and y, which were updated from it
            // above.
            x = (seed + y) * 565;
        }
        return Integer.rotateLeft(x, 7) ^ t ^ y;
    }

    /**
     * Uses the same scaling formula as scaleDoublesE. The multiplier comes from state that steps
     * once per element from seed, so the element's value enters only as the number being scaled.
     */
    public double[] scaleDoublesC(double[] in) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int x = 14379130;
        int y = bits ^ 0xdb687a;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int pos = 0; pos < n; pos++) {
            Double.doubleToLongBits(in[pos]);
            int t = s - ((y | y) ^ y & 0x134);
            x += Integer.reverse(t) ^ x;
            int shift = x & 0x1f;
            // The rotated x, masked to two bits, chooses how s is rebuilt from t; branches 2 and 3
            // share one formula.
            int branch = Integer.rotateRight(x, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    s = t ^ x >>> shift;
                } else {
                    s = t + (t + x) * 697;
                }
            } else {
                s = t - Integer.rotateRight(t, t & 0x1f);
            }
            y -= (seed | s) ^ s & 0x3b6;
            out[pos] = in[pos] * (((Integer.rotateLeft(x, 5) ^ s ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Uses the same scaling formula as scaleDoublesE. v feeds into y and s, and a comparison of
     * seed * y with x chooses the last update.
     */
    public double[] scaleDoublesD(double[] in) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int x = 14378964;
        int y = reversed ^ 0xdb67d4;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int pos = 0; pos < n; pos++) {
            int v = (int) Double.doubleToLongBits(in[pos]);
            x += seed * s + ((y | x) ^ y & 0x370);
            s = (s + x) * 99 ^ y * s;
            y -= x - y ^ y * v;
            Integer.reverseBytes(v);
            for (int k = 0; k < 2; k++) {
                x ^= s;
            }
            // seed * y may overflow, so the branch depends on the wrapped product.
            if (seed * y <= x) {
                x ^= Integer.reverseBytes(s) ^ s;
                s += v ^ s ^ y * s;
            } else {
                y += (y >> (x & 0x1f)) + (y - v);
            }
            out[pos] = in[pos] * (((Integer.rotateLeft(x, 1) ^ s ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints and then insertion-sorts the mapped values. x, s and u carry
     * across positions, so each mapped value depends on earlier inputs.
     */
    public int[] sortIntsInsertion(int[] arr, boolean descending) {
        int s = seed;
        int x = 0xdb6705 ^ Integer.bitCount(s);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int pos = 0; pos < n; pos++) {
            int v = arr[pos];
            int t = ((s | seed) ^ s & 0x31b) - (Integer.reverse(seed) ^ x);
            s ^= Integer.lowestOneBit(t) ^ s ^ (Integer.bitCount(s) ^ s);
            int u = (Integer.highestOneBit(x) ^ s) + (t ^ v) ^ t;
            x += u;
            for (int k = 0; k < 3; k++) {
                // In each round, either x absorbs v or u is rebuilt from its own byte reversal,
                // depending on the sign of the comparison.
                if ((u ^ s) > u) {
                    x ^= (x + v) * 225 + (Integer.bitCount(v) ^ x);
                } else {
                    u ^= Integer.reverseBytes(u) ^ u;
                }
            }
            Integer.reverse(v);
            for (int k = 0; k < 2; k++) {
                u -= x >> (u & 0x1f);
            }
            out[pos] = Integer.rotateLeft(u, 29) - x ^ s;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparison keeps equal keys in order. descending reverses the direction.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * out[pos] is the xor of the packed values for elements 0..pos. Each step folds v into t, u
     * and s, and three plus four rounds update s.
     */
    public long[] hashIntsLong(int[] data) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int x = 14379111;
        int y = bits ^ 0xdb6867;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int pos = 0; pos < n; pos++) {
            int v = data[pos];
            s += (y >> (s & 0x1f)) + (s >> (seed & 0x1f));
            int t = y ^ (y + v) * 337;
            int u = x + (v * s + Integer.rotateLeft(x, seed & 0x1f));
            for (int k = 0; k < 3; k++) {
                s = s + (u & 0x347 ^ (u | seed) ^ s + seed) + (((t | u) ^ t & 0x27a) + seed * u);
            }
            for (int k = 0; k < 4; k++) {
                s ^= (t | u) ^ t & 0x10c;
            }
            x = u + Integer.rotateLeft(t, t & 0x1f);
            y = x - t - (t & 0x1ba ^ (seed | t));
            // Packs a mixed int in the high half and x, masked, in the low half before xoring into
            // acc.
            acc ^= (long) (Integer.rotateLeft(x, 30) ^ s ^ y) << 32 ^ x & 0xffffffffL;
            out[pos] = acc;
        }
        return out;
    }

    /**
     * Groups up to 32 ints into buckets 0..10. The LinkedHashMap orders buckets by first use, and
     * each list keeps input order. Each stored value is v ^ w, not v itself.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] arr) {
        int s = seed;
        Integer.reverse(s);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        int x = 14378760;
        for (int pos = 0; pos < n; pos++) {
            int v = arr[pos];
            int t = Integer.lowestOneBit(x) ^ x;
            int u = (s >>> (seed & 0x1f)) + ((x | x) ^ x & 0x1fa);
            s = u - (u + x) * 919;
            for (int k = 0; k < 4; k++) {
                // The branch test reads s but only t and x change inside the loop, so the result
                // of the test depends only on k within this loop.
                if (((s | k) ^ s & 0x150) <= s) {
                    x ^= (s << (t & 0x1f)) + (t + t) * 669;
                } else {
                    t -= x + k ^ x - seed;
                }
            }
            x -= t * s + x * s;
            int rounds = 2;
            do {
                t = t - v ^ s + t;
                s -= (s >>> (t & 0x1f)) + x * x;
            } while (--rounds > 0);
            int w = t + (s ^ s);
            // The sign bit is cleared before % 11, which keeps the bucket in 0..10.
            int bucket = ((Integer.rotateLeft(x, 2) + w ^ s) & 0x7fffffff) % 11;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Recovering v from the stored value needs the w that was computed for it.
            list.add(Integer.valueOf(v ^ w));
        }
        return map;
    }

    /**
     * Groups up to 32 ints into buckets 0..10. The TreeMap iterates buckets in ascending key
     * order, and each list keeps input order. Stored values are v ^ y.
     */
    public Map<Integer, List<Integer>> bucketIntsMod11(int[] arr) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int x = 14379397;
        int y = reversed ^ 0xdb6985;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int pos = 0; pos < n; pos++) {
            int v = arr[pos];
            int t = y - (x >> (y & 0x1f) ^ x >>> (seed & 0x1f));
            for (int k = 0; k < 3; k++) {
                x += (t + x) * 193;
                s ^= s * x - x * x;
            }
            x = s - seed + (t + v) * 409;
            y = t ^ (Integer.reverseBytes(seed) ^ s ^ (Integer.highestOneBit(x) ^ s));
            int bucket = ((Integer.rotateLeft(x, 7) ^ s ^ y) & 0x7fffffff) % 11;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ y));
        }
        return map;
    }

    /**
     * Groups up to 32 ints into buckets 0..3, with keys in ascending order. Stored values are v ^
     * y.
     */
    public Map<Integer, List<Integer>> bucketIntsMod4(int[] arr) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int x = 14379229;
        int y = bits ^ 0xdb68dd;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int pos = 0; pos < n; pos++) {
            int v = arr[pos];
            int branch = (y ^ y) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        x ^= x ^ x;
                    } else {
                        s ^= Integer.rotateRight(x, s & 0x1f) + ((seed | s) ^ s & 0x25d);
                    }
                } else {
                    s = Integer.rotateLeft(x, s & 0x1f) ^ y * y;
                }
            } else {
                y = (y ^ seed) - (seed + x);
            }
            y ^= x ^ x ^ (y ^ y);
            int t = (s | y) ^ s & 0x265;
            // For v = 3, t << 3 is 8t, so u = 9t (mod 2^32).
            int u = t + (t << (v & 0x1f));
            x = u - (u ^ u ^ (u + s) * 981);
            // The masked value % 4 is its low two bits.
            int bucket = ((Integer.rotateLeft(x, 3) - y ^ s) & 0x7fffffff) % 4;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ y));
        }
        return map;
    }

    /**
     * Returns the last position whose mixed value equals key, or -1 when none does, including for
     * a null or empty array. There is no early exit, so every kept element advances the state and
     * a later match replaces an earlier one.
     */
    public int findIndex(int[] arr, int key) {
        int t = seed ^ key;
        int reversed = Integer.reverse(t);
        int x = 14378791;
        int y = reversed ^ 0xdb6727;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int foundIndex = -1;
        for (int pos = 0; pos < n; pos++) {
            int v = arr[pos];
            t ^= x * t;
            // Each branch value updates t or x in its own way, and the two rounds below run
            // afterwards in every case.
            int branch = (y + y) * 831 & 3;
            int rounds = 2;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            t -= (Integer.highestOneBit(v) ^ t) + (x >>> (v & 0x1f));
                        } else {
                            x += Integer.rotateLeft(t, v & 0x1f) - (v + x) * 863;
                        }
                    } else {
                        x -= (x ^ y) - (Integer.highestOneBit(v) ^ x);
                    }
                } else {
                    x = x ^ y ^ t << (y & 0x1f);
                }
            } else {
                t += (y | y) ^ y & 0x299;
            }
            y += y >>> (x & 0x1f);
            x ^= (Integer.lowestOneBit(seed) ^ t) - (t - t);
            do {
                // (y ^ seed) != y holds exactly when seed is non-zero, so a zero seed takes the x
                // branch in both rounds.
                if ((y ^ seed) != y) {
                    y += Integer.reverseBytes(seed) ^ y ^ x >>> (seed & 0x1f);
                } else {
                    x += x << (seed & 0x1f) ^ t - seed;
                }
            } while (--rounds > 0);
            // The mixed value is compared with key, the same key that seeded t.
            if ((Integer.rotateLeft(x, 4) - y ^ t) == key) {
                foundIndex = pos;
            }
        }
        return foundIndex;
    }

    /**
     * Emits one character in 32..95 for each of the first 64 characters. c enters only as the
     * shift amount c & 0x1f, so characters whose codes share their low five bits, such as 'A' (65)
     * and 'a' (97), give the same output at the same point.
     */
    public String hashStringTwo(String input) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int x = 14378802;
        int y = reversed ^ 0xdb6732;
        String str = input == null ? "" : input;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char c = str.charAt(pos);
            y = y ^ seed ^ y + s;
            int t;
            if ((x ^ s) >= y) {
                t = s + ((x | x) ^ x & 0x1fa ^ y - seed);
            } else {
                t = s ^ (s + x) * 47;
            }
            int u = t ^ Integer.rotateRight(t, y & 0x1f);
            int w;
            int z;
            // The test chooses how w and z are built from u, x and y; the two are then xored into
            // mixed.
            if (((u | x) ^ u & 0xc9) != x) {
                w = u + (u - y + (seed + x));
                z = x & 0x161 ^ (x | w);
            } else {
                w = u + u;
                z = (x + y) * 297;
            }
            int mixed = w ^ z;
            int shifted = mixed << (c & 0x1f);
            s = mixed ^ ((y | seed) ^ y & 0xa0);
            x = shifted - (seed + s ^ (Integer.reverse(s) ^ shifted));
            sb.append((char) (((Integer.rotateLeft(x, 4) + y ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Emits one character in 32..95 for each of the first 64 characters. c enters through t,
     * through x in branch 0 and as the rotation of u.
     */
    public String mixStringAlt(String input) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int x = 14379140;
        int y = reversed ^ 0xdb6884;
        String str = input == null ? "" : input;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char c = str.charAt(pos);
            y = x + y - Integer.rotateLeft(y, seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                // Shifts y left twice by seed & 0x1f. When that amount is 16 or more, the total
                // shift reaches 32 and clears y.
                y <<= seed & 0x1f;
            }
            int t = s - ((x ^ y) + (y - c));
            int u = t + (y + t - (y + seed) * 303);
            // The low two bits of y * x choose an update to y or x; branches 2 and 3 share one.
            int branch = y * x & 3;
            if (branch != 0) {
                if (branch != 1) {
                    y -= (y >>> (u & 0x1f)) - (y ^ y);
                } else {
                    y = (u ^ u) + (y - seed);
                }
            } else {
                x -= (seed + y) * 585 - (x ^ c);
            }
            s = u - Integer.rotateLeft(u, c & 0x1f);
            sb.append((char) (((Integer.rotateLeft(x, 23) - y ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes a, b and seed, then returns the gcd of two positive longs built from a, b and the mix,
     * xored with further mixed bits.
     */
    public long gcdMix(int a, int b) {
        int t = a ^ b ^ seed;
        int reversed = Integer.reverse(t);
        int x = 14379121;
        int y = reversed ^ 0xdb6871;
        // Runs once.
        for (int k = 1; k > 0; k--) {
            if ((y + y) * 793 < t) {
                y += (Integer.reverse(seed) ^ t) - ((y | x) ^ y & 0x3d2);
            } else {
                x = (t ^ x) - (x ^ seed);
            }
        }
        int u = x ^ x >>> (a & 0x1f);
        int w = y - (seed + y) * 569;
        int z = u + (u + a ^ t >> (t & 0x1f));
        if (Integer.rotateLeft(w, w & 0x1f) <= w) {
            w += t - z + ((z | z) ^ z & 0x21f);
            t -= (z + w) * 649 ^ (Integer.reverse(z) ^ z);
        } else {
            z = Integer.rotateRight(w, seed & 0x1f);
        }
        int mix = w ^ (z + w ^ t - t);
        // Math.abs works in long, so Integer.MIN_VALUE gives 2147483648. Adding 1 to 256 makes
        // both operands at least 1, so the loop ends and the gcd is at least 1.
        long first = Math.abs((long) a) + (t & 0xff) + 1L;
        long second = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm
        while (second != 0L) {
            long temp = first % second;
            first = second;
            second = temp;
        }
        // The int expression is sign-extended to long before the xor, so a negative value flips
        // all of the high 32 bits of the gcd.
        return first ^ (t ^ Integer.rotateLeft(z, 17) + mix);
    }

    /**
     * Maps k to an int under the seed in three stages: a branchy warm-up of x and y, a u that
     * mixes them with k, and three rounds that rebuild w.
     */
    public int mixIntAlt(int k) {
        int t = seed ^ k;
        int bits = Integer.bitCount(t);
        int x = 14379229;
        int y = bits ^ 0xdb68dd;
        for (int j = 0; j < 3; j++) {
            if ((y ^ x) <= t) {
                y += (x + t) * 717;
            } else {
                x += (t | t) ^ t & 0x46;
            }
        }
        int u = ((y | x) ^ x & 0x177) + (x & 0x21e ^ (x | k));
        int w;
        int rounds = 3;
        // The do-while runs three times; each pass computes w from t, k and u afresh.
        do {
            int z = (t | k) ^ t & 0xe4 ^ u >> (seed & 0x1f);
            w = z - (t ^ z ^ (z ^ u));
        } while (--rounds > 0);
        return Integer.rotateLeft(t - w ^ u, 6) - w ^ t;
    }

    /**
     * Hashes up to 16 by 16 cells into one long, reading each row backward. The reverse-bytes form
     * of s, xored with x, chooses among four state updates.
     */
    public long hashMatrixAlt(int[][] m) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int x = 14379128;
        int y = reversed ^ 0xdb6878;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                int v = m[r][cols - 1 - col];
                int branch = (Integer.reverseBytes(s) ^ x) & 3;
                if (branch != 0) {
                    if (branch != 1) {
                        if (branch != 2) {
                            x -= (y >> (seed & 0x1f)) - (y - x);
                        } else {
                            s += Integer.bitCount(seed) ^ x;
                        }
                    } else {
                        s ^= y - v - y * x;
                    }
                } else {
                    x += (y ^ y) - (s ^ s);
                }
                int t = x ^ y - s;
                int u = y + (((v | t) ^ t & 0x106) - ((y | t) ^ y & 0x27c));
                // s takes the reversed seed at every cell, so an even number of cells cancels
                // these xors and an odd number leaves one of them.
                s ^= Integer.reverse(seed);
                x = t ^ (s ^ u ^ (t + u) * 223);
                y = u - u - (seed + s);
            }
        }
        // Packs a mixed int in the high half and x in the low half.
        return (long) (Integer.rotateLeft(x, 8) ^ s ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns a new LinkedHashMap with each key turned into prefix + key + hex mix and each value
     * converted with String.valueOf. Entries follow m's iteration order. A null map gives an empty
     * map.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int x = 14379437;
        int y = reversed ^ 0xdb69ad;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode can't fail on it.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = s ^ ((y | s) ^ y & 0x125) ^ x * y;
            int branch = x * x & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        y = (y + t) * 951;
                    } else {
                        y = y + x - x * h;
                    }
                } else {
                    x -= t - t;
                }
            } else {
                t ^= ((y | x) ^ y & 0x22b) + (seed + x);
            }
            int u = t ^ y - x;
            int w = y + (y + h) * 337;
            y = w ^ (w >> (w & 0x1f) ^ ((u | x) ^ u & 0x313));
            // Comparing the byte-reversed key hash with y decides whether x is advanced and how s
            // is rebuilt.
            if ((Integer.reverseBytes(h) ^ y) >= h) {
                x += y + y;
                s = u - (x >> (y & 0x1f));
            } else {
                s = u + y * x;
            }
            // The suffix is the full mixed int in hex, one to eight digits. Two entries that
            // produce the same key collapse into one entry, holding the later value.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(x, 1) ^ s ^ y), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds the same kind of prefixed map as prefixMapKeys, but the suffix comes from x and s
     * alone, never from the key's text, so it depends only on seed and the entry's position.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> m, String prefix) {
        int s = seed;
        int x = 0xdb66cd ^ Integer.reverse(s);
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            for (int j = 3; j > 0; j--) {
            }
            int[] parts = new int[2];
            // rotated drives both values in parts and the final suffix.
            int rotated = Integer.rotateRight(x, s & 0x1f);
            parts[0] = s + rotated;
            parts[1] = Integer.rotateLeft(s, rotated & 0x1f);
            for (int j = 0; j < 2; j++) {
                s += Integer.lowestOneBit(parts[j]) ^ rotated;
            }
            // The suffix is the full mixed int in hex.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(rotated - (x ^ s), 29) - x ^ s),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Groups up to 32 ints into buckets 0..11, with keys ascending. Stored values are v ^ y.
     */
    public Map<Integer, List<Integer>> bucketIntsTree(int[] arr) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int x = 14378799;
        int y = reversed ^ 0xdb672f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int pos = 0; pos < n; pos++) {
            int v = arr[pos];
            int t = y ^ (x * y ^ (s ^ s));
            // Compares s + seed with v to choose between rebuilding t and scrambling x.
            if (s + seed > v) {
                t = t - (t ^ seed ^ s * v) + (Integer.rotateLeft(s, seed & 0x1f) - (x ^ s));
            } else {
                x ^= s * x;
            }
            int u = t & 0x325 ^ (t | s);
            int w = s ^ v;
            x += w;
            // s is set to twice s ^ v, so it is even after every element.
            s = w + w;
            y = u ^ ((seed | u) ^ u & 0x3cb);
            // The sign bit is cleared before % 12, which keeps the bucket in 0..11.
            int bucket = ((Integer.rotateLeft(x, 28) + y ^ s) & 0x7fffffff) % 12;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ y));
        }
        return map;
    }

    /**
     * Hashes up to 32 longs, reading the kept elements from last to first. At each element x is
     * rebuilt as y rotated by the folded long's low five bits.
     */
    public long hashLongsAlt(long[] arr) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int x = 14379189;
        int y = reversed ^ 0xdb68b5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int pos = 0; pos < n; pos++) {
            long v = arr[n - 1 - pos];
            int t = s - (y + s);
            x = Integer.rotateLeft(y, (int) (v ^ v >>> 32) & 0x1f);
            int branch = (t ^ t) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        x ^= x * y ^ Integer.rotateLeft(t, seed & 0x1f);
                    } else {
                        int u = Integer.lowestOneBit(x) ^ y;
                        y = y + seed ^ u;
                    }
                } else {
                    t = (t >>> (t & 0x1f)) + (y >> (seed & 0x1f));
                }
            } else {
                t += x + seed - (y - seed);
            }
            // s is set to t + t, so it is even after every element.
            s = t + t;
        }
        return (long) (Integer.rotateLeft(x, 27) - y ^ s) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Hashes up to 16 by 16 cells into one long, reading each row backward. Each cell rebuilds y
     * and x from t = y ^ v ^ x, then runs two conditional rounds.
     */
    public long hashMatrixB(int[][] m) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int x = 14379585;
        int y = reversed ^ 0xdb6a41;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                int v = m[r][cols - 1 - col];
                int t = y ^ v ^ x;
                int u = t - (t ^ s);
                y = seed + u;
                x = u ^ Integer.rotateLeft(u, u & 0x1f);
                int k = 3;
                // The do-while runs for k = 3 and k = 2.
                do {
                    if (seed + y <= k) {
                        y += s ^ v;
                    } else {
                        x += s + s + Integer.rotateLeft(y, s & 0x1f);
                    }
                } while (--k > 0);
            }
        }
        return (long) (Integer.rotateLeft(x, 11) ^ s ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Hashes up to 16 by 16 cells into one long, reading each row backward. The comparison of w *
     * 569 with v chooses whether u or y is rewritten.
     */
    public long hashMatrixC(int[][] m) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int x = 14378768;
        int y = reversed ^ 0xdb6710;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                int v = m[r][cols - 1 - col];
                // y ^ y is 0, so the condition is 0 >= s and tests whether s is non-positive.
                int t = x
                        ^ ((y ^ y) >= s ? (seed | s) ^ s & 0x33f : Integer.rotateLeft(s, s & 0x1f) + (s + y));
                int u = t + ((t | v) ^ t & 0x1cb);
                int w = y + s;
                if (w * 569 >= v) {
                    u = s >>> (y & 0x1f) ^ seed * s;
                } else {
                    y -= w * 217 ^ u + s;
                }
                s -= y >> (u & 0x1f) ^ u - s;
                x = u - ((s | u) ^ s & 0x1fd);
                // y - (y - v) equals v even with wrap-around, so each cell leaves y equal to its
                // own entry, and the last cell read sets the final y.
                y -= y - v;
            }
        }
        // Packs a mixed int in the high half and x, masked, in the low half.
        return (long) (Integer.rotateLeft(x, 4) - y ^ s) << 32 ^ x & 0xffffffffL;
    }
}
