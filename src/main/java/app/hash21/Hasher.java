/*
 * Provides seeded, deterministic mixers that turn strings, int and long arrays, byte and double
 * arrays, matrices and single ints into hashes, derived lists, sorted arrays, keyed counts and
 * bucket tallies. Each method loads the public seed, plus an offset where one is given, into local
 * int registers. It steps them once per input element in a bounded loop and builds its result from
 * the final registers. Strings are cut to 64 chars, arrays to 32 elements and matrices to 16 by
 * 16, and null inputs count as empty. No method assigns a field, so calls can run in any order,
 * and only seed, the arguments and, for scramble, HashMixer7 shape a result.
 */
package app.hash21;

import app.hash76.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Hasher {

    /**
     * Every method reads this as its starting state. It is public and not final, so changing it
     * between calls changes all later results, and no method here writes it.
     */
    public int seed = 361057;
    public final long salt;

    public Hasher() {
        salt = 981036816L;
    }

    // ── mixLongs: up to 64 longs derived from n ──
    public List<Long> mixLongs(int n) {
        // n does two jobs: it seeds the state here and it sets the list length below.
        int v = seed ^ n;
        int k = 981037640;
        int a = Integer.bitCount(v) ^ 0x3a797248;
        List<Long> r = new ArrayList<>();
        // Clamps the count to 0..64. For example, n = -5 gives an empty list, n = 10 gives ten
        // longs and n = 100 stops at 64.
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int b = v + (a + i ^ ((k | a) ^ k & 0x31));
            a = b + b;
            for (int h = 0; h < 3; h++) {
                int s = b & 0x1f;
                a = a + (a >>> s) + Integer.rotateLeft(b, s);
            }
            if (((seed | k) ^ k & 0x74) < i) {
                a = a + k * a + (k >> (k & 0x1f));
            } else {
                k -= k - b;
            }
            int t = b >> (k & 0x1f);
            v = t - (a * a ^ ((t | k) ^ t & 0x91));
            // Packs two ints into one long. In Java, shift and & bind tighter than ^, so the high
            // word is (rotateLeft(k, 13) + a) ^ v and the low word is k read unsigned. Masking
            // with 0xffffffffL keeps sign extension out of the high word: for k = -1 the low word
            // is 0xffffffff and the high word is left untouched.
            r.add((long) (Integer.rotateLeft(k, 13) + a ^ v) << 32 ^ k & 0xffffffffL);
        }
        return r;
    }

    // ── hashString: folds up to 64 chars, last to first ──
    public int hashString(String input, int offset) {
        // Because offset is XORed into v, it takes part in every step of the fold.
        int v = offset ^ seed;
        int k = 981037333;
        int a = Integer.bitCount(v) ^ 0x3a797115;
        // A null string folds like an empty one: the loop never runs, and the result comes from
        // the start values alone.
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            // Only the first 64 chars are read, from index len - 1 down to 0. For "abc", c is 'c',
            // then 'b', then 'a', and two strings that agree in their first 64 chars hash alike.
            char c = input.charAt(len - 1 - i);
            int b = a ^ (seed ^ v);
            int idx = b ^ ((v | b) ^ v & 0x328 ^ k + c);
            v -= Integer.lowestOneBit(v) ^ idx;
            int y = seed * v + (idx + c) * 427;
            for (int h = 0; h < 3; h++) {
                k = v ^ v;
            }
            a = (seed ^ k) + y;
        }
        // + binds tighter than ^, so the result is (rotateLeft(k, 11) + a) ^ v.
        return Integer.rotateLeft(k, 11) + a ^ v;
    }

    // ── combine: mixes two ints, then runs Euclid's algorithm on the derived values ──
    public long combine(int a, int b) {
        // v is symmetric in a and b, but a and b play different roles further down, so swapping
        // them can change the result.
        int v = a ^ b ^ seed;
        int r = Integer.reverseBytes(v) ^ 0x3a797253;
        int idx = r ^ ((r | v) ^ r & 0x25b);
        int z = idx ^ idx;
        int idxr = 0x3a797253 ^ (Integer.rotateRight(idx, v & 0x1f) ^ z);
        int s2 = idxr + Integer.rotateRight(idx, idxr & 0x1f);
        // The else arm changes idx alone and leaves v and s2 as they were.
        if ((v + v) * 649 != idx) {
            v ^= ((v | v) ^ v & 0x194) + Integer.rotateRight(s2, seed & 0x1f);
            s2 ^= idx * v + z;
        } else {
            idx ^= idx * s2 + (s2 >> (a & 0x1f));
        }
        // Both gcd operands are at least 1. The long cast before Math.abs turns Integer.MIN_VALUE
        // into 2147483648 rather than leaving it negative, and the low byte plus 1 adds 1..256.
        // Since y starts above zero, the loop below always ends.
        long x = Math.abs((long) a) + (v & 0xff) + 1L;
        long y = Math.abs((long) b) + (s2 & 0xff) + 1L;
        // Euclid's algorithm. For example, x = 6, y = 10 steps through (10, 6), (6, 4), (4, 2),
        // (2, 0) and leaves the gcd 2 in x.
        while (y != 0) { long t = x % y; x = y; y = t; }
        // The int mix is sign-extended to long before the XOR, so a negative mix also flips the
        // upper 32 bits of the gcd.
        return x ^ (v ^ Integer.rotateLeft(s2, 16) ^ idx);
    }

    // ── hashMatrix: up to 16x16 cells of a 2D grid ──
    public long hashMatrix(int[][] matrix) {
        int v = seed;
        int k = 981036960;
        int a = Integer.reverseBytes(v) ^ 0x3a796fa0;
        // A null matrix gives zero rows, and the result comes from the start values. Only the
        // first 16 rows and the first 16 cells of each row count, and rows may differ in length.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // A null row is skipped rather than read and leaves the state untouched.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int cell = matrix[i][j];
                for (int h = 0; h < 3; h++) {
                    // The test runs in wrapping int arithmetic, so it is not the same as a <= 0.
                    // For example, k = Integer.MAX_VALUE and a = 1 wraps to MIN_VALUE and takes
                    // the first arm.
                    if (k + a <= k) {
                        k -= (v + k) * 809 + (k >>> (cell & 0x1f));
                    } else {
                        a -= k - a;
                    }
                }
                int mx = (v | cell) ^ v & 0x1ac;
                v ^= (seed + mx) * 265;
                k += (mx + v) * 831 + ((mx | k) ^ mx & 0x75);
                a = mx + (v * k - Integer.rotateLeft(k, mx & 0x1f));
                // Masking with 3 leaves only 0..3, so each cell takes one of the four numbered
                // cases.
                switch ((Integer.highestOneBit(seed) ^ v) & 3) {
                    case 0:
                        k -= ((a | a) ^ a & 0x219) + (a - v);
                        break;
                    case 1:
                        a += v >> (v & 0x1f) ^ (Integer.reverse(v) ^ k);
                        break;
                    case 2:
                        v ^= ((v | v) ^ v & 0x34e) - v * v;
                        break;
                    case 3:
                        a += Integer.lowestOneBit(seed) ^ a;
                        break;
                    default:
                        k += Integer.rotateRight(v, cell & 0x1f);
                }
            }
        }
        // Same packing as mixLongs: the high word is (rotateLeft(k, 30) - a) ^ v and the low word
        // is k unsigned.
        return (long) (Integer.rotateLeft(k, 30) - a ^ v) << 32 ^ k & 0xffffffffL;
    }

    // ── digestString: folds up to 64 chars, last to first ──
    public int digestString(String input, int offset) {
        int v = offset ^ seed;
        int k = 981037446;
        int a = Integer.bitCount(v) ^ 0x3a797186;
        // A null string folds like an empty one and returns the start mix.
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            int b = (v + a) * 517;
            v += b ^ a;
            // The conditional picks one of two mixes of b and a. By precedence the second arm is b
            // ^ ((a + v) - a * v).
            int vb = b >> 1 == a ? Integer.lowestOneBit(b) ^ a : b ^ a + v - a * v;
            int y = v + a;
            int ab;
            // y * 199 wraps before it is compared with the char code. Only when they match is v
            // rebuilt from a.
            if (y * 199 == c) {
                v = Integer.highestOneBit(a) ^ a;
                ab = (v + a) * 845 ^ a - a;
            } else {
                ab = y ^ Integer.rotateRight(a, c & 0x1f);
            }
            int w = vb ^ ab;
            // The rotate distance is the char's low five bits, so chars 32 apart, such as 'A' (65)
            // and 'a' (97), both rotate by 1.
            k = Integer.rotateRight(w, c & 0x1f) ^ v - v ^ w;
        }
        return Integer.rotateLeft(k, 27) ^ v ^ a;
    }

    // ── scramble: HashMixer7 first, then the local mix ──
    public int scramble(int n) {
        // n is replaced by HashMixer7's scrambleInt result before any local mixing, and a new
        // HashMixer7 is built on every call. Everything below sees only the replaced n.
        n = new HashMixer7().scrambleInt(n);
        int v = seed ^ n;
        int a = (Integer.bitCount(v) ^ 0x3a797156) + v * n;
        // s, the low five bits of the replaced n, is the rotate distance both for setting up b and
        // for deriving c.
        int s = n & 0x1f;
        int b = ((0x3a797156 | v) ^ 0x56) + Integer.rotateLeft(v, s);
        // (a + a) * 371 wraps, so this compare is not a plain sign test on a.
        if ((a + a) * 371 <= a) {
            a = Integer.rotateLeft(a, b & 0x1f) - (b ^ v);
            v += Integer.rotateLeft(v, a & 0x1f) + (v + b);
        } else {
            b += Integer.rotateLeft(b, a & 0x1f);
        }
        int c = b - (Integer.rotateRight(a, s) + ((a | b) ^ a & 0x2a1));
        int r;
        // * binds before &, so the low two bits of (a + v) * 647 pick one of four ways to form r.
        switch ((a + v) * 647 & 3) {
            case 0:
                r = v + (a << (v & 0x1f) ^ seed * v);
                break;
            case 1:
                r = v + (Integer.rotateRight(v, seed & 0x1f) + (v - a));
                break;
            case 2:
                r = v + ((seed ^ a) + (n + a) * 815);
                break;
            default:
                r = v - ((a ^ c) + ((n | c) ^ c & 0xbb));
        }
        return Integer.rotateLeft(c, 16) + a ^ r;
    }

    // ── splitAtMarkers: reversed input cut into pieces where the state's low bits are zero ──
    public List<String> splitAtMarkers(String input) {
        int v = seed;
        int k = 981037514;
        int a = Integer.reverseBytes(v) ^ 0x3a7971ca;
        if (input == null) input = "";
        // The first 64 chars are read from last to first, so the returned pieces joined give those
        // chars reversed. For example, "abc" yields pieces that join to "cba".
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            if ((k + k) * 45 != c) {
                k ^= v >>> (c & 0x1f);
                a -= Integer.rotateRight(a, v & 0x1f) ^ (Integer.reverseBytes(k) ^ a);
            } else {
                v += a - c + Integer.rotateLeft(a, seed & 0x1f);
            }
            int b = k ^ Integer.rotateLeft(a, seed & 0x1f);
            a -= (b + a) * 555 + (seed + v);
            k = b ^ (v ^ v);
            // Each char is appended before the cut test. So every piece holds at least one char,
            // and a cut closes the piece after the current char.
            sb.append(c);
            // A cut needs the low two bits of (rotateLeft(k, 18) + a) ^ v to both be zero.
            if (((Integer.rotateLeft(k, 18) + a ^ v) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The last piece is flushed only when non-empty. So an empty or null input gives an empty
        // list, and no piece is ever empty.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    // ── splitAtBoundaries: input in order, cut where the state masked by 5 is zero ──
    public List<String> splitAtBoundaries(String input) {
        int v = seed;
        int k = 981037319;
        int a = Integer.reverseBytes(v) ^ 0x3a797107;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Chars are read in input order here, so the pieces join to the first 64 chars exactly
            // as given.
            char c = input.charAt(i);
            int b = a ^ (k + a) * 805 - (v - v);
            for (int h = 1; h >= 0; h--) {
                k = v * b ^ b * h;
            }
            // b * 623 > 0 tests the sign of a wrapping product, not of b itself.
            if (b * 623 > 0) b -= k ^ c;
            k -= (k + seed) * 243;
            a = b ^ (v + c) * 927;
            v += (seed + v) * 429;
            sb.append(c);
            // Mask 5 is binary 101, so a cut needs bits 0 and 2 of (rotateLeft(k, 1) - a) ^ v to
            // be zero, and bit 1 is ignored. For example, a value of 2 or 8 cuts, while 1 or 4
            // does not.
            if (((Integer.rotateLeft(k, 1) - a ^ v) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    // ── splitIntoSegments: reversed input cut where bit 1 of the state is zero ──
    public List<String> splitIntoSegments(String input) {
        int v = seed;
        int k = 981037536;
        int a = Integer.reverse(v) ^ 0x3a7971e0;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Like splitAtMarkers, this reads the first 64 chars in reverse, so joined pieces give
            // those chars backwards.
            char c = input.charAt(len - 1 - i);
            for (int h = 0; h < 4; h++) {
                a += Integer.highestOneBit(a) ^ 0x3a7971e0;
                v ^= (Integer.highestOneBit(seed) ^ v) + (Integer.highestOneBit(k) ^ 0x3a7971e0);
            }
            int b = v - (v + a);
            int x = b ^ (a ^ seed) + k * b;
            v = x + seed ^ x + k;
            sb.append(c);
            // Mask 2 tests bit 1 alone. A state value of 5 (binary 101) cuts, while 6 (binary 110)
            // does not.
            if (((Integer.rotateLeft(k, 4) ^ v ^ a) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushing only a non-empty remainder keeps every piece non-empty; null or empty input
        // returns an empty list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    // ── spreadLongs: up to 64 longs derived from n ──
    public List<Long> spreadLongs(int n) {
        int v = n ^ seed;
        int k = 981037245;
        int a = Integer.reverseBytes(v) ^ 0x3a7970bd;
        List<Long> r = new ArrayList<>();
        // Same clamp as mixLongs: n below 1 gives an empty list and n above 64 gives 64 longs.
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            for (int h = 0; h < 2; h++) {
                if (a + a == v) {
                    k -= v * v ^ seed + k;
                } else {
                    // The else arm adds h, so the two passes subtract different amounts even from
                    // the same k.
                    a -= (Integer.bitCount(k) ^ k) + (k + h) * 905;
                }
            }
            k += (a | seed) ^ a & 0xd2 ^ a + seed;
            int b = a - ((v ^ i) + Integer.rotateRight(k, seed & 0x1f));
            v = b - i;
            a = b ^ (Integer.bitCount(b) ^ k) - ((v | v) ^ v & 0x228);
            for (int h = 0; h < 3; h++) {
                k += (Integer.highestOneBit(a) ^ v) - ((k | v) ^ k & 0x2c0);
            }
            // High word (rotateLeft(k, 11) - a) ^ v, low word k unsigned, packed as in mixLongs.
            r.add((long) (Integer.rotateLeft(k, 11) - a ^ v) << 32 ^ k & 0xffffffffL);
        }
        return r;
    }

    // ── countOccurrences: trimmed word plus a hex suffix from the state, counted ──
    public Map<String, Integer> countOccurrences(String[] words) {
        int v = seed;
        int k = 981037130;
        int a = Integer.reverse(v) ^ 0x3a79704a;
        // At most the first 32 words are read, and a null array gives an empty map.
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // A null word hashes as 0 and is later keyed as an empty string plus the suffix.
            int h = words[i] == null ? 0 : words[i].hashCode();
            int b = v ^ ((v | v) ^ v & 0x324);
            for (int hh = 0; hh < 4; hh++) {
                k -= b - seed - (seed ^ b);
                a = k + b;
            }
            v = b - (b - a);
            k += (Integer.reverse(h) ^ a) - (a >>> (seed & 0x1f));
            String norm = words[i] == null ? "" : words[i].trim();
            // The key is the trimmed word followed by a hex suffix in 0..1f. For example, " cat "
            // with suffix value 26 gives "cat1a". The same word can land under different suffixes,
            // and distinct word and suffix pairs can give one key, such as "a" + "11" and "a1" +
            // "1", whose counts then merge.
            String key = norm + Integer.toHexString((Integer.rotateLeft(k, 3) - a ^ v) & 0x1f);
            // getOrDefault starts a new key at 0, so the first sighting stores 1. LinkedHashMap
            // keeps keys in first-seen order.
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    // ── scaleDoubles: each value times a state-derived factor ──
    public double[] scaleDoubles(double[] values) {
        int v = seed;
        int k = 981037262;
        int a = Integer.reverse(v) ^ 0x3a7970ce;
        // The output has one entry per input value, up to 32; a null array gives an empty array.
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern. For example, 1.0 and
            // 2.0 both have an all-zero low half and enter the mix alike.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int b = (k ^ Integer.reverse(bits)) - (a + seed) * 409;
            k = (Integer.bitCount(v) ^ v) + ((v | b) ^ v & 0x194);
            v -= v - seed;
            int x = b ^ b * v - ((v | seed) ^ v & 0x11c);
            // Cases 0 and 3 change k, and cases 1 and 2 change x.
            switch ((k ^ v) & 3) {
                case 0:
                    k = Integer.highestOneBit(seed) ^ v;
                    break;
                case 1:
                    x += ((x | bits) ^ x & 0x2aa) + (x + x);
                    break;
                case 2:
                    x += k + bits;
                    break;
                case 3:
                    k += seed * x;
                    break;
                default:
                    v ^= k + v;
            }
            a = x + ((v >> (bits & 0x1f)) + Integer.rotateLeft(k, seed & 0x1f));
            // The factor is (low seven mix bits + 1) / (|a| + 1), with numerator 1..128 and
            // denominator at least 1. Casting a to double before Math.abs keeps MIN_VALUE
            // positive. For example, 3.0 with mask 7 and a = 3 gives 3.0 * 8 / 4 = 6.0. NaN stays
            // NaN, infinities stay infinite and zero stays zero.
            out[i] = values[i] * (((Integer.rotateLeft(k, 23) + a ^ v) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
        }
        return out;
    }

    // ── transformBytes: up to 32 bytes mapped through the state ──
    public byte[] transformBytes(byte[] data, int offset) {
        int v = offset ^ seed;
        int a = Integer.reverseBytes(v) ^ 0x3a797045;
        // The output length is min(length, 32); null gives an empty array.
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // bt is a signed byte, so 0xFF enters the arithmetic as -1, not 255.
            byte bt = data[i];
            v -= a - a - (v + bt) * 145;
            int b = a - (a ^ 0x3a797045);
            if (Integer.rotateLeft(0x3a797045, 5) != 0x3a797045) {
                v ^= 0x3a797045 + bt - Integer.rotateRight(0x3a797045, bt & 0x1f);
                b ^= b - bt;
            }
            a = b + (v - seed);
            // The byte cast keeps only the low eight bits of the mix, so out[i] spans -128..127.
            out[i] = (byte) (Integer.rotateLeft(0x3a797045, 8) - a ^ v);
        }
        return out;
    }

    // ── sortInts: derived values, selection sorted ──
    public int[] sortInts(int[] arr, boolean descending) {
        int v = seed;
        int k = 981037031;
        int a = Integer.reverse(v) ^ 0x3a796fe7;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int b = a ^ seed * a;
            for (int h = 0; h < 2; h++) {
                v ^= Integer.rotateLeft(b, k & 0x1f) - (Integer.reverseBytes(b) ^ b);
            }
            a = b * seed;
            int x = k - (k >> (a & 0x1f));
            for (int h = 0; h < 4; h++) {
                v = x ^ x;
                x += (a | v) ^ a & 0x2d0;
            }
            k = v >> (x & 0x1f);
            out[i] = Integer.rotateLeft(k, 27) + a ^ v;
        }
        // Selection sort: each pass finds the smallest, or with descending the largest, of
        // out[i..len-1] and swaps it into slot i. For example, [3, 1, 2] ascending becomes [1, 3,
        // 2], then [1, 2, 3]. On ties, the strict compare keeps the first one found.
        for (int i = 0; i < len; i++) {
            int mi = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[mi] : out[j] < out[mi]) mi = j;
            }
            int t = out[i];
            out[i] = out[mi];
            out[mi] = t;
        }
        return out;
    }

    // ── foldMatrix: up to 16x16 cells, each row read last to first ──
    public long foldMatrix(int[][] matrix) {
        int v = seed;
        int k = 981037709;
        int a = Integer.reverseBytes(v) ^ 0x3a79728d;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Each row is read right to left within its first 16 cells. A row of 20 ints gives
                // cols = 16 and visits indices 15 down to 0, so indices 16..19 never count.
                int cell = matrix[i][cols - 1 - j];
                v ^= a + cell;
                k -= (v | cell) ^ v & 0x2d3 ^ k + a;
                // & binds before ^, so the selector is ((a | k) ^ (a & 0x267)) & 3.
                switch (((a | k) ^ a & 0x267) & 3) {
                    case 0:
                        v -= (cell + v) * 99 ^ v >> (a & 0x1f);
                        break;
                    case 1:
                        v -= a - v - (a ^ k);
                        break;
                    case 2:
                        v -= Integer.rotateLeft(v, seed & 0x1f);
                        break;
                    case 3:
                        v ^= (v + k) * 885 ^ a - a;
                        break;
                    default:
                        k -= k * v ^ k >> (k & 0x1f);
                }
                int x = a ^ ((a | v) ^ a & 3);
                a = x - (k * v + (Integer.reverseBytes(x) ^ k));
            }
        }
        // High word (rotateLeft(k, 14) + a) ^ v, low word k unsigned.
        return (long) (Integer.rotateLeft(k, 14) + a ^ v) << 32 ^ k & 0xffffffffL;
    }

    // ── mixInts: int array mixer ──
    public int[] mixInts(int[] arr) {
        int v = seed;
        int k = 981037423;
        int a = Integer.reverseBytes(v) ^ 0x3a79716f;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int b = v + (a - seed);
            // There are four rounds, with h falling from 3 to 0. On the else arm k ^= k * h, which
            // in the last round (h = 0) leaves k unchanged.
            for (int h = 3; h >= 0; h--) {
                if ((Integer.highestOneBit(a) ^ b) <= k) {
                    k += a + b + (a << (val & 0x1f));
                } else {
                    k ^= k * h;
                }
            }
            for (int h = 0; h < 4; h++) {
                int x = b ^ b + a;
                b = x + (x ^ a);
            }
            int y = b ^ Integer.rotateRight(b, seed & 0x1f);
            k -= k + y;
            v = y + (k >>> (k & 0x1f) ^ ((seed | y) ^ y & 0x22a));
            // There is one output per input in the same order, unsorted.
            out[i] = Integer.rotateLeft(k, 9) + a ^ v;
        }
        return out;
    }

    // ── accumulateLongs: running total of per-element longs ──
    public long[] accumulateLongs(int[] arr) {
        int v = seed;
        int k = 981037233;
        int a = Integer.bitCount(v) ^ 0x3a7970b1;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        // acc carries the running total across elements. Each step subtracts a packed long, and
        // long overflow wraps silently.
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int b = v - k;
            a -= Integer.rotateRight(k, seed & 0x1f);
            k -= a << (b & 0x1f);
            int x = b - ((Integer.lowestOneBit(b) ^ a) + (k + val));
            v = x ^ (val + x) * 39;
            acc -= (long) (Integer.rotateLeft(k, 21) - a ^ v) << 32 ^ k & 0xffffffffL;
            // out[i] holds the total after element i. So out[0] is the negated first packed value,
            // and the last entry reflects all elements.
            out[i] = acc;
        }
        return out;
    }

    // ── tallyKeys: trimmed word plus a hex suffix from the state, counted ──
    public Map<String, Integer> tallyKeys(String[] words) {
        int v = seed;
        int k = 981037135;
        int a = Integer.bitCount(v) ^ 0x3a79704f;
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int h = words[i] == null ? 0 : words[i].hashCode();
            // tmp captures three values before the loop, so each of the three rounds subtracts
            // against a different snapshot while v keeps changing.
            int[] tmp = {Integer.rotateLeft(a, h & 0x1f), v + h, v ^ k};
            for (int hh = 0; hh < 3; hh++) {
                v -= ((k | a) ^ k & 0x2cf) + (v - tmp[hh]);
            }
            k -= a + h;
            for (int hh = 0; hh < 2; hh++) {
                if (((v | v) ^ v & 0x1e3) > 13) {
                    int x = k + k;
                    v += x * 211 + x * 101;
                } else {
                    a ^= k;
                }
            }
            int b = v - (a - k);
            a ^= (h | k) ^ k & 0x240;
            v = b + Integer.rotateRight(k, seed & 0x1f);
            String norm = words[i] == null ? "" : words[i].trim();
            // Same key scheme as countOccurrences (trimmed word plus hex 0..1f), but the suffix
            // comes from rotateLeft(k, 6) ^ v ^ a.
            String key = norm + Integer.toHexString((Integer.rotateLeft(k, 6) ^ v ^ a) & 0x1f);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    // ── countTokens: trimmed word plus a hex suffix from the state, counted ──
    public Map<String, Integer> countTokens(String[] words) {
        // The state here is just a and k, both derived from seed and constants.
        int a = Integer.reverseBytes(seed) ^ 0x3a797131;
        int k = 981037361;
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int h = words[i] == null ? 0 : words[i].hashCode();
            int b = (k | k) ^ k & 0x233;
            // The shift uses the low five bits of the word's hash, so hashes 32 apart shift b by
            // the same amount.
            int x = b << (h & 0x1f) ^ b;
            for (int hh = 3; hh > 0; hh--) {
                if ((x + hh) * 727 != k) {
                    x ^= ((a | k) ^ a & 0x2e9) + Integer.rotateLeft(a, a & 0x1f);
                } else {
                    a ^= (a + hh) * 41 - (a + k);
                }
            }
            k += Integer.rotateRight(x, x & 0x1f) - (k ^ k);
            String norm = words[i] == null ? "" : words[i].trim();
            // By precedence the suffix mix is (x ^ (rotateLeft(k, 5) + a)) & 0x1f.
            String key = norm + Integer.toHexString((x ^ Integer.rotateLeft(k, 5) + a) & 0x1f);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    // ── hashLongs: the result depends only on how many values there are (up to 32) ──
    public long hashLongs(long[] values) {
        int v = seed;
        int k = 981037518;
        int a = Integer.reverse(v) ^ 0x3a7971ce;
        // A null array counts as empty, and more than 32 values count as 32.
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long val = values[i];
            int b = v + (a - seed);
            for (int h = 0; h < 3; h++) {}
            int x = (b + b) * 645;
            v = b ^ a * x;
            // v - x > 22 compares a wrapping difference, so it is not the same as v > x + 22.
            if (v - x > 22) {
                k = (x + a) * 125 - (v ^ a);
                v -= seed * k;
            } else {
                k = x ^ seed + a - (v ^ x);
            }
        }
        return (long) (Integer.rotateLeft(k, 11) + a ^ v) << 32 ^ k & 0xffffffffL;
    }

    // ── hashWithSeed: folds up to 64 chars in order ──
    public int hashWithSeed(String input, int offset) {
        int v = offset ^ seed;
        int k = 981037143;
        int a = Integer.bitCount(v) ^ 0x3a797057;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            // Chars are read in input order, unlike hashString and digestString.
            char c = input.charAt(i);
            int b = a ^ (a + v) * 575 + (seed + k);
            a = b - Integer.rotateRight(b, b & 0x1f);
            int x = k - (seed + v ^ v * c);
            // seed * v wraps before it is compared with x.
            if (seed * v <= x) {
                a = x << (x & 0x1f) ^ (v ^ v);
            } else {
                a = Integer.rotateLeft(v, a & 0x1f) + ((v | v) ^ v & 0x65);
            }
            for (int h = 0; h < 3; h++) {
                // The conditional sits inside +=, so each of the three rounds adds one of two
                // mixes to x.
                x += Integer.rotateLeft(v, a & 0x1f) == x ? ((a | v) ^ a & 0x2ff) + x * c
                        : (x | a) ^ x & 0x3b2;
            }
            // By precedence k = x ^ (c + a), so each step's k depends on the current char.
            k = x ^ c + a;
        }
        return Integer.rotateLeft(k, 24) ^ v ^ a;
    }

    // ── mixPair: mixes two ints, then runs Euclid's algorithm on the derived values ──
    public long mixPair(int a, int b) {
        int v = a ^ b ^ seed;
        int k = 981037144;
        int m = Integer.bitCount(v) ^ 0x3a797058;
        k = v * a;
        v += v - k - (v ^ v);
        int d = m + (seed ^ k);
        int z = Integer.rotateRight(v, k & 0x1f) + Integer.rotateRight(k, seed & 0x1f);
        if (((v | a) ^ v & 0x386) == d) {
            Integer.rotateLeft(z, z & 0x1f);
            d -= v + a;
        }
        int sq = v * v;
        // Same gcd setup as combine, with the low byte of sq feeding y. Both operands stay at
        // least 1, so the loop ends.
        long x = Math.abs((long) a) + (v & 0xff) + 1L;
        long y = Math.abs((long) b) + (sq & 0xff) + 1L;
        while (y != 0) { long t = x % y; x = y; y = t; }
        // By precedence the int mixed in is v ^ (rotateLeft(sq, 2) + d), sign-extended to long
        // before the XOR.
        return x ^ (v ^ Integer.rotateLeft(sq, 2) + d);
    }

    // ── foldString: the result depends only on the input's length (up to 64) ──
    public int foldString(String input, int offset) {
        int v = offset ^ seed;
        int k = 981037311;
        int a = Integer.reverse(v) ^ 0x3a7970ff;
        if (input == null) input = "";
        // Strings are cut to 64 chars, so any inputs of length 64 or more fold alike under the
        // same offset.
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            input.charAt(len - 1 - i);
            int b = (k << (seed & 0x1f)) + k;
            for (int h = 0; h < 4; h++) {
                v += v * seed + (b + a);
                a ^= v + a ^ a + a;
            }
            k = b - (Integer.bitCount(seed) ^ b);
            int x = a + (k >>> (a & 0x1f));
            a = x + (x ^ k);
        }
        // The result is rotateLeft(k, 29) ^ v ^ a; an empty or null input returns this from the
        // start values.
        return Integer.rotateLeft(k, 29) ^ v ^ a;
    }

    // ── reduceMatrix: up to 16x16 cells of a 2D grid ──
    public long reduceMatrix(int[][] matrix) {
        int v = seed;
        int k = 981037740;
        int a = Integer.reverse(v) ^ 0x3a7972ac;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Each cell is added to v before being mixed into a; matrix[i][j] is the same cell
                // as row[j].
                int b = v + matrix[i][j];
                a = (a ^ (v + a) * 257) + b;
                v = b * 651 + b * 183 - (a + a) * 595;
                // This XOR is k's only update, flipping seed's top bit once per cell. When seed is
                // non-zero, k ends at its start value after an even number of cells and flipped
                // after an odd number; for example, 3 cells leave it flipped.
                k ^= Integer.highestOneBit(seed);
                Integer.rotateRight(v, v & 0x1f);
                for (int h = 0; h < 3; h++) {
                    // Each round computes v = 2v + seed. For example, from v = 1 with seed = 3 the
                    // rounds give 5, 13, 29.
                    v += seed + v;
                }
            }
        }
        return (long) (Integer.rotateLeft(k, 30) + a ^ v) << 32 ^ k & 0xffffffffL;
    }

    // ── foldLongs: up to 32 values, last to first ──
    public long foldLongs(long[] values) {
        int v = seed;
        int k = 981037732;
        int a = Integer.bitCount(v) ^ 0x3a7972a4;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            // The first 32 values are visited from last to first.
            long val = values[len - 1 - i];
            // Folds the two 32-bit halves together as Long.hashCode does. For example, val = 1L <<
            // 32 gives h = 1, and val = -1 gives h = 0.
            int h = (int) (val ^ val >>> 32);
            // + binds tighter than &, so the selector is (v + seed) & 3.
            switch (v + seed & 3) {
                case 0:
                    a -= v ^ seed;
                    break;
                case 1:
                    v ^= a + h;
                    break;
                case 2:
                    Integer.reverseBytes(k);
                    break;
                default:
                    a ^= k + seed - Integer.rotateRight(v, seed & 0x1f);
            }
            int[] tmp = new int[4];
            a += Integer.rotateRight(a, h & 0x1f);
            k = a >>> (a & 0x1f);
            tmp[0] = k * v;
            tmp[1] = Integer.rotateRight(a, v & 0x1f);
            tmp[2] = k - a;
            tmp[3] = a * h;
            for (int j = 0; j < 4; j++) {
                k = tmp[j] ^ a;
            }
            v = v - ((h + a) * 351 ^ (Integer.bitCount(k) ^ v)) + seed + (a ^ k);
        }
        // High word rotateLeft(k, 27) ^ v ^ a, low word k unsigned.
        return (long) (Integer.rotateLeft(k, 27) ^ v ^ a) << 32 ^ k & 0xffffffffL;
    }

    // ── toPrintable: one printable char (32..95) per input char, last to first ──
    public String toPrintable(String input) {
        int v = seed;
        int k = 981037339;
        int a = Integer.bitCount(v) ^ 0x3a79711b;
        if (input == null) input = "";
        // The output has one char per char read, at most 64, in reverse input order.
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            v ^= k + v;
            int b = k + (v ^ a);
            int x = b - (((b | v) ^ b & 0x3d6) + (seed ^ b));
            int y = a - (Integer.reverseBytes(v) ^ x);
            int z = y - ((seed | y) ^ y & 0x26 ^ y >>> (c & 0x1f));
            a = z - ((Integer.bitCount(z) ^ z) + ((v | x) ^ v & 0x69));
            k = c + v - (x ^ x);
            for (int h = 3; h >= 0; h--) {
                // a - v == a holds in int arithmetic exactly when v is zero.
                if (a - v == a) {
                    k += v * a ^ k * a;
                } else {
                    v ^= k >>> (h & 0x1f);
                }
            }
            // (mix & 0x3f) + 32 lands in 32..95. For example, 0 gives a space, 33 gives 'A' (65)
            // and 63 gives '_' (95), so lowercase letters never appear.
            sb.append((char) (((Integer.rotateLeft(k, 8) + a ^ v) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // ── distributeChars: weights chars (last to first) into 6 buckets ──
    public int[] distributeChars(String input) {
        int v = seed;
        int k = 981036943;
        int a = Integer.bitCount(v) ^ 0x3a796f8f;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        // There are six counters starting at zero, and a null or empty string returns them
        // unchanged.
        int[] buckets = new int[6];
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            // The selector is (a - seed) & 3. Value 1 leaves v as is, 0 masks it, and 2 or 3 add
            // to it.
            int sel = a - seed & 3;
            if (sel == 0) {
                v = v & 0x132 ^ (a | v);
            } else if (sel != 1) {
                v += a ^ v ^ k >>> (k & 0x1f);
            }
            int[] tmp = new int[2];
            a = v - seed;
            int x = a * seed;
            int y = k + (x * seed + ((k | seed) ^ k & 0x343));
            tmp[0] = (y + c) * 717;
            tmp[1] = Integer.rotateRight(y, seed & 0x1f);
            for (int h = 0; h < 2; h++) {
                x -= a - tmp[h] - (Integer.reverseBytes(a) ^ x);
            }
            v = x + (x - c - (y - seed));
            k = y - ((c | y) ^ y & 0x178);
            // Clearing the sign bit keeps % 6 in 0..5; without it, a mix of -7 would give index -1
            // and throw. With the mask, -7 becomes 2147483641, which lands in bucket 1. Each char
            // adds 1..4, so the buckets sum to between len and 4 * len.
            buckets[((Integer.rotateLeft(k, 28) + a ^ v) & 0x7fffffff) % 6] += (a & 3) + 1;
        }
        return buckets;
    }

    // ── insertionSort: derived values, insertion sorted ──
    public int[] insertionSort(int[] arr, boolean descending) {
        int v = seed;
        int k = 981037797;
        int a = Integer.bitCount(v) ^ 0x3a7972e5;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            v -= v * a + (v + v) * 393;
            // The rotate distance comes from the input value, so each element chooses which of
            // three updates runs.
            int sel = Integer.rotateLeft(a, val & 0x1f) & 3;
            if (sel == 0) {
                a ^= Integer.reverseBytes(seed);
            } else if (sel == 1) {
                a ^= (a | v) ^ a & 0x2c5;
            } else {
                v += a - v;
            }
            a += v ^ v;
            int x = k - v;
            k = (Integer.reverseBytes(k) ^ a) + x;
            out[i] = Integer.rotateLeft(k, 9) + a ^ v;
        }
        // Insertion sort: each pass lifts out[i] and shifts larger entries (or smaller ones with
        // descending) one place right until it fits. The strict compare stops at equal values. For
        // example, [5, 2, 4] ascending becomes [2, 5, 4], then [2, 4, 5].
        for (int i = 1; i < len; i++) {
            int cur = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            // The loop exits one slot past the insertion point, so cur goes to j + 1; j = -1 puts
            // it at the front.
            out[j + 1] = cur;
        }
        return out;
    }

    // ── mixInt: single int mixer ──
    public int mixInt(int n) {
        int v = seed ^ n;
        int x = Integer.bitCount(v) ^ 0x3a796f2e;
        int y = x + v + (x ^ Integer.bitCount(v));
        int z = y - (y * y ^ (y ^ v));
        int b = z - (z + n + (v + seed) * 333);
        // Cases 0 and 2 leave all values as they are, case 1 reshapes b and case 3 reshapes v.
        switch ((Integer.reverse(seed) ^ b) & 3) {
            case 0:
            case 2:
                break;
            case 1:
                b = (b + 0x3a796f2e) * 483 ^ (Integer.bitCount(0x3a796f2e) ^ 0x3a796f2e);
                break;
            case 3:
                v ^= 0x3a796f2e * seed + (v + v);
                break;
            default:
                b += 59877 - (v >>> (b & 0x1f));
        }
        int w = n + v;
        for (int h = 2; h >= 0; h--) {
            int t = w | v;
            // For h = 2, 1, 0, a round rewrites w only when (w & 0x73) ^ (w | v) equals h;
            // otherwise it moves v.
            if ((w & 0x73 ^ t) != h) {
                v += Integer.rotateRight(v, w & 0x1f) - (b >>> (v & 0x1f));
            } else {
                w = v ^ v ^ (t ^ v & 0x194);
            }
        }
        // + binds before ^, so the result is (rotateLeft(w, 13) + b) ^ v.
        return Integer.rotateLeft(w, 13) + b ^ v;
    }

    // ── twistInt: single int mixer ──
    public int twistInt(int n) {
        int v = seed ^ n;
        int a = (Integer.reverseBytes(v) ^ 0x3a7972df) - Integer.rotateRight(v, n & 0x1f);
        for (int h = 4; h > 0; h--) {
            // v jumps to a fixed value only when it equals 981037791 + h for the current round;
            // otherwise a is reduced.
            if (981037791 + h == v) {
                v = 1962075582;
            } else {
                a -= (0x3a7972df | a) ^ 0x298;
            }
        }
        int b = 0x3a7972df ^ ((v | n) ^ v & 0x353);
        // a - v != 28 compares a wrapping difference.
        if (a - v != 28) {
            b ^= ((seed | a) ^ a & 0x13b) - (b + v) * 537;
            v ^= (a ^ a) + (v << (a & 0x1f));
        } else {
            a >>>= v & 0x1f;
        }
        // By precedence the result is ((v - n - ((v & 0x252) ^ (v | a))) ^ rotateLeft(b, 22)) ^ a.
        return v - n - (v & 0x252 ^ (v | a)) ^ Integer.rotateLeft(b, 22) ^ a;
    }

    // ── countKeys: trimmed word plus a hex suffix from the state, counted ──
    public Map<String, Integer> countKeys(String[] words) {
        int v = seed;
        int k = 981037627;
        int a = Integer.bitCount(v) ^ 0x3a79723b;
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int h = words[i] == null ? 0 : words[i].hashCode();
            int b = ((v | k) ^ v & 0x2e3) + (Integer.lowestOneBit(v) ^ k);
            // a * h wraps, so this is not a sign test. A null word has h = 0, which makes a * h
            // zero.
            if (a * h > a) {
                a = k + h - (k + k);
            } else {
                b -= seed * a;
            }
            int x = b + a + (a + k) * 553;
            int y = x + h;
            k += y * 631 - (x << (k & 0x1f));
            a = y * 277 - (h + k) * 273 + x;
            v = b - b + b;
            String norm = words[i] == null ? "" : words[i].trim();
            // Same key scheme as the other counters, with the suffix from (rotateLeft(k, 17) - a)
            // ^ v.
            String key = norm + Integer.toHexString((Integer.rotateLeft(k, 17) - a ^ v) & 0x1f);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    // ── groupInts: masks each value and files it under one of 9 groups ──
    public Map<Integer, List<Integer>> groupInts(int[] arr) {
        int v = seed;
        int k = 981037618;
        int a = Integer.reverseBytes(v) ^ 0x3a797232;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        // TreeMap keeps group numbers in ascending order, and only groups that receive a value
        // appear.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int r = Integer.rotateLeft(v, v & 0x1f);
            int b = a - (r ^ (v + seed) * 375);
            int x = b - (v - seed - Integer.rotateLeft(b, seed & 0x1f));
            v = k * x;
            // * binds before &, so the selector is (k * seed) & 3.
            switch (k * seed & 3) {
                case 0:
                    v ^= (k | x) ^ k & 0x396;
                    break;
                case 1:
                    k = x - seed;
                    break;
                case 2:
                    x -= (seed + v) * 981 - (v + x) * 295;
                    break;
                case 3:
                    k ^= Integer.rotateRight(v, v & 0x1f) - ((x | v) ^ x & 0x27c);
                    break;
                default: {
                    int y = x + x;
                    k -= y ^ y;
                }
            }
            a = x - (v * val ^ (Integer.highestOneBit(k) ^ k));
            // Clearing the sign bit before % 9 keeps the group in 0..8.
            int group = ((Integer.rotateLeft(k, 25) + a ^ v) & 0x7fffffff) % 9;
            // The stored value is val ^ a, not val. computeIfAbsent creates the list on first use,
            // and entries within a group keep input order.
            map.computeIfAbsent(group, g -> new ArrayList<>()).add(val ^ a);
        }
        return map;
    }

    // ── spreadChars: weights chars (in order) into 5 buckets ──
    public int[] spreadChars(String input) {
        int v = seed;
        int k = 981037742;
        int a = Integer.reverseBytes(v) ^ 0x3a7972ae;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        // There are five counters, and chars are read in input order, unlike distributeChars.
        int[] buckets = new int[5];
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            for (int h = 0; h < 2; h++) {
                if (k - seed <= a) {
                    k += (seed ^ a) + ((k | a) ^ k & 0xbc);
                } else {
                    a += (k + v) * 903;
                }
            }
            v -= k - a;
            k = (v ^ c) + a * v;
            Integer.reverse(c);
            for (int h = 0; h < 3; h++) {
                v -= v ^ v;
            }
            a = v << (seed & 0x1f) ^ c + v;
            // Clearing the sign bit keeps % 5 in 0..4. Each char adds 1..4, so the buckets sum to
            // between len and 4 * len.
            buckets[((Integer.rotateLeft(k, 10) ^ v ^ a) & 0x7fffffff) % 5] += (a & 3) + 1;
        }
        return buckets;
    }

    // ── toPrintableMixed: one printable char (32..95) per input char, last to first ──
    public String toPrintableMixed(String input) {
        int v = seed;
        int k = 981037541;
        int a = Integer.reverse(v) ^ 0x3a7971e5;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            int b = v - ((a | k) ^ a & 0x1b1) - seed + (k + a);
            v = b - (Integer.rotateRight(k, c & 0x1f) ^ b - seed);
            for (int h = 3; h >= 0; h--) {
                if (Integer.rotateLeft(v, a & 0x1f) <= k) {
                    k -= (v ^ seed) + (seed ^ k);
                } else {
                    v += a + h + (v ^ h);
                }
            }
            // 511 is odd, so in wrapping arithmetic exactly one value of k + seed makes the
            // product equal 1.
            if ((k + seed) * 511 == 1) {
                k ^= k - v - (seed + k) * 777;
            } else {
                a ^= ((seed | v) ^ v & 0x22d) - (a >> 1);
            }
            // Same 32..95 range as toPrintable, here taken from rotateLeft(k, 1) ^ v ^ a.
            sb.append((char) (((Integer.rotateLeft(k, 1) ^ v ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }
}
