/*
 * Turns ints, strings, arrays, matrices, doubles, bytes and maps into hashed ints, longs,
 * printable text, string pieces, histograms and bucket maps. Each method seeds local mixing
 * variables from the field state and fixed constants, then folds the input in one element at a
 * time, so each step depends on everything read before it. No method assigns state or keeps
 * anything between calls, so calls may come in any order and return the same output for the same
 * input while state is unchanged. Inputs are bounded before mixing: arrays to 32 elements, strings
 * and generated sequences to 64, matrices to 16 rows by 16 columns. Null arrays, strings and maps
 * act as empty.
 */
package app.hash77;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.hash149.MixHasher2;

public final class HashMixer2 {

    /**
     * Seed that every method reads to start its mixing variables. No method here writes it, so
     * changing it from outside changes the results of every method.
     */
    public int state = 519475;
    public final long salt;

    public HashMixer2() {
        salt = 321748135L;
    }

    // 배열 정렬된 해시 생성
    public int[] sortHashed(int[] values, boolean descending) {
        // Builds one hash per element, for at most the first 32, then returns the hashes sorted,
        // so the result no longer lines up with input positions. x, y and z carry over from
        // element to element, so each hash depends on all earlier elements as well. A null array
        // gives an empty result.
        int x = state;
        int y = Integer.reverse(x) ^ 0x132d7fff;
        int z = 321748991;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Java binds ^ looser than * and +, so this is ((x + y) * 859) ^ rotateLeft(y, v &
            // 31), where the rotate distance is the element's low five bits.
            int mix = (x + y) * 859 ^ Integer.rotateLeft(y, v & 31);
            for (int j = 0; j < 1; j++) {
                // When the unsigned shift of mix exceeds z (a signed compare), x drops by (state +
                // mix) ^ (mix - z). Otherwise x -= x - mix, which leaves x equal to mix.
                x -= (mix >>> (z & 31)) > z ? state + mix ^ mix - z : x - mix;
            }
            z += v * mix - (mix << (z & 31));
            y = (mix + state) * 249;
            int out = x ^ y ^ Integer.rotateLeft(z, 28);
            res[i] = out;
        }
        // Insertion sort in which each key moves left past larger values, or past smaller ones
        // when descending. The strict compare keeps equal values in generation order. Ascending on
        // {3, 1, 2}: key 1 shifts 3 right to give {1, 3, 2}, then key 2 shifts 3 right to give {1,
        // 2, 3}.
        for (int i = 1; i < n; i++) {
            int key = res[i], j = i - 1;
            while (j >= 0 && (descending ? res[j] < key : res[j] > key)) {
                res[j + 1] = res[j];
                j--;
            }
            res[j + 1] = key;
        }
        return res;
    }

    // 더블 배열 스케일 해시
    public double[] scaleDoubleHashed(double[] arr) {
        // Scales each of up to 32 doubles by a hash-derived factor from 1 to 128 and divides by
        // |y| + 1, returning a new array. Only the low 32 bits of each IEEE bit pattern reach the
        // hash, so 1.0, 2.0 and 0.5, whose low bits are all zero, all feed key 0. NaN stays NaN
        // because the divisor is finite and at least 1.
        int x = state;
        int y = Integer.reverseBytes(x) ^ 0x132d7df3;
        int z = 321748467;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            // Narrowing the long bit pattern to int keeps only its low 32 bits.
            int key = (int) Double.doubleToLongBits(arr[i]);
            // This is false only when adding state reverses the order: when the sum overflows for
            // positive state, or when state is negative and the sum does not underflow.
            if (y + state >= y) {
                z ^= (z + key) * 707;
            } else {
                y = (y + z) * 491;
            }
            int t = z - (state + y) * 947;
            x += t - y - Integer.rotateRight(x, key & 31);
            y += y - key;
            z = t - y ^ y - key;
            int m = Integer.rotateLeft(z, 3) ^ x ^ y;
            // m & 0x7F is 0 to 127, so scale runs from 1.0 to 128.0.
            double scale = 1.0 + (m & 0x7F);
            // Casting y to double before Math.abs turns Integer.MIN_VALUE into 2147483648.0, so
            // the divisor is at least 1.0 and never zero.
            res[i] = arr[i] * scale / (Math.abs((double) y) + 1.0);
        }
        return res;
    }

    // 롱 값 시퀀스 생성
    public List<Long> hashLongSequence(int key) {
        // Returns min(64, max(0, key)) longs, so key also sets the length: key 10 gives 10 values,
        // key 100 gives 64, and zero or a negative key gives an empty list. key also sets the
        // starting x through state ^ key.
        int x = state ^ key;
        int y = Integer.bitCount(x) ^ 0x132d7efd;
        int z = 321748733;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, key));
        for (int i = 0; i < limit; i++) {
            z ^= ((y + state) * 843 - (state ^ y)) ^ Integer.highestOneBit(y);
            for (int j = 0; j < 3; j++) {
                // Parses as ((y | z) ^ (y & 0x3AF)) != x because & binds tighter than ^. y >> (z &
                // 31) is an arithmetic shift, so a negative y fills with ones.
                if (((y | z) ^ y & 0x3AF) != x)
                    y = y >> (z & 31) ^ ((x | x) ^ x & 0x31A);
                else
                    y += Integer.rotateRight(z, x & 31);
            }
            int t2 = y + (Integer.rotateLeft(z, x & 31) - z * x);
            // The low two bits of the rotation choose the case. Case 1 sets t2 to zero, since z -
            // z is 0.
            switch (Integer.rotateLeft(z, t2 & 31) & 3) {
                case 0: z = Integer.bitCount(x) ^ x ^ (Integer.reverseBytes(i) ^ t2); break;
                case 1: t2 = z - z; break;
                case 2: x += Integer.reverseBytes(t2) ^ t2; break;
                case 3: x += Integer.rotateLeft(x, z & 31); break;
                default: x ^= (x + x) * 429 - (t2 + z); break;
            }
            y = t2 ^ Integer.rotateLeft(x, i & 31) + ((t2 | x) ^ t2 & 0x15B);
            // Packs two ints into one long: the mixed int fills the high 32 bits and z the low 32.
            // Masking z with 0xffffffffL stops sign extension, so z = -1 adds 0x00000000FFFFFFFF
            // rather than all ones.
            long val = ((long) (Integer.rotateLeft(z, 30) ^ x ^ y) << 32) ^ (z & 0xffffffffL);
            list.add(val);
        }
        return list;
    }

    // 2차원 배열 기반 해시
    public long hashMatrixSum(int[][] mat) {
        // Folds up to 16 rows and 16 columns into one long, reading each row from its last kept
        // column back to its first. Null rows are skipped without touching the state. A null or
        // empty matrix returns the fixed value built from the starting x, y and z. Each row's
        // width is taken on its own.
        int x = state;
        int y = Integer.bitCount(x) ^ 0x132d7f83;
        int z = 321748867;
        int h = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < h; i++) {
            if (mat[i] == null) continue;
            int w = Math.min(mat[i].length, 16);
            for (int j = 0; j < w; j++) {
                // For a row of length 20, w is 16, so this reads columns 15 down to 0 and columns
                // 16 to 19 never enter the hash.
                int v = mat[i][w - 1 - j];
                y ^= x ^ (state + y) ^ Integer.bitCount(state);
                for (int k = 0; k < 4; k++) {
                    // bitCount(y) is 0 to 32 before the XOR with x. In the else branch & binds
                    // first, giving (y | z) ^ (z & 0x77).
                    if ((Integer.bitCount(y) ^ x) >= y)
                        y -= ((state + z) * 549 - (y - y));
                    else
                        y = ((y | z) ^ z & 0x77) + (z >> (state & 31));
                }
                int t = (z ^ z * x) + (x * y - (state + y) * 291) + v;
                Integer.rotateRight(x, t & 31);
                for (int k = 0; k < 2; k++) {
                    // Two passes of y += x + y leave y = 4y + 3x, wrapped to 32 bits.
                    y += x + y;
                }
                z = t + (x - state);
                x -= x * x ^ (z + y) * 291;
            }
        }
        // A mixed int goes in the high half and z, unsigned, in the low half.
        return ((long) (Integer.rotateLeft(z, 11) - y ^ x) << 32) ^ (z & 0xffffffffL);
    }

    // 문자열 기반 해시 텍스트 변환
    public String hashToText(String s) {
        // Turns up to the first 64 chars of s into a string of the same length, walking that
        // prefix from its end back to its start. Each output char is the low six bits of a mixed
        // value plus 32, so it lies between ' ' (32) and '_' (95). A null string gives an empty
        // result.
        int x = state;
        int y = Integer.reverse(x) ^ 0x132D7F91;
        int z = 321748881;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int t1 = x ^ ((y + y) * 335 - (x ^ y));
            // Parses as (t1 ^ ch) ^ (t1 >>> (ch & 31)); the shift distance comes from the char's
            // low five bits.
            z = z - (z * y + (z + ch) * 651) + (t1 ^ ch ^ t1 >>> (ch & 31));
            x = (t1 + t1) * 965 + (t1 + y) * 37;
            switch ((z * z) & 3) {
                case 0: x -= (z << (x & 31)) - (x + z) * 355; break;
                case 1: y ^= Integer.rotateLeft(z, state & 31) - Integer.rotateRight(z, x & 31); break;
                case 2: y = (y ^ Integer.reverseBytes(ch)) + (y ^ y); break;
                case 3: z -= x + y; break;
                default: x = (state | y) ^ y & 0x24E; break;
            }
            y -= (x | x) ^ x & 0xDE ^ y - state;
            // For example, a masked value of 33 gives code 65, 'A'.
            char out = (char) (((Integer.rotateLeft(z, 7) - y ^ x) & 0x3F) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Returns the position of the last of up to 32 elements whose running hash m equals key, or -1
     * when there is none or values is null. The loop keeps going after a match, so a later match
     * replaces an earlier one. Elements enter through v, so m at position i depends on every
     * element up to i.
     */
    public int findIndexHash(int[] values, int key) {
        int t = state ^ key;
        int x = Integer.reverseBytes(t) ^ 0x132D7CAB;
        int y = 321748139;
        int h = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;

        for (int i = 0; i < h; i++) {
            int v = values[i];
            x = (Integer.bitCount(state) ^ y) + (x ^ Integer.bitCount(x));
            int shift = t & 31;
            // The low two bits of the rotated y choose the case. In the default case y ^= y ^ x
            // leaves y equal to x.
            switch (Integer.rotateRight(y, shift) & 3) {
                case 0: x = y >> shift; break;
                case 1: t = Integer.rotateLeft(x, x & 31) ^ y + x; break;
                // Parses as t += (x ^ t) ^ (t - state).
                case 2: t += x ^ t ^ t - state; break;
                default: y ^= y ^ x;
            }
            for (int j = 0; j < 4; j++) {
                x -= (state | t) ^ t & 0xBA ^ (Integer.bitCount(x) ^ y);
            }
            // Subtraction binds before ^, so v is XORed into the whole difference at the end.
            y = y - Integer.rotateLeft(t, state & 31) - (t - x + (state ^ x)) ^ v;

            // 최종 결과로 인덱스 판정
            int m = Integer.rotateLeft(y, 15) ^ t ^ x;
            if (m == key) idx = i;
        }
        return idx;
    }

    /**
     * Combines a GCD with a mixed int. The operands are |A| plus the low byte of t plus 1, and |B|
     * plus the low byte of y plus 1, so both are at least 1 and the loop ends even when A or B is
     * zero.
     */
    public long gcdMixHash(int A, int B) {
        int t = (A ^ B ^ state);
        int x = Integer.reverseBytes(t) ^ 0x132D7D0C;
        int y = 0x132D7D0C ^ ((t | x) ^ t & 0xB7);
        int sum = x + t;
        switch (sum & 3) {
            // t * x + (t - t) is t * x, so this case sets t to t - t * x.
            case 0: t -= t * x + (t - t); break;
            case 1: y = sum * 699 - (x + A); break;
            case 2: x += state + x; break;
            case 3: y = Integer.rotateLeft(y, x & 31); break;
            default: y += (y ^ y) - (t ^ t); break;
        }
        int shift = A & 31;
        int z = x + (Integer.rotateRight(y, shift) ^ Integer.rotateLeft(y, y & 31));
        // y is fixed here, so the passes give y - z0, then z0, then y - z0: z ends as y minus its
        // entry value.
        for (int k = 0; k < 3; k++) {
            t = (t + state) * 603;
            z = y - z;
        }
        // Parses as (z * z) ^ (y << shift).
        int c1 = z * z ^ y << shift;
        // Widening to long before Math.abs makes A = Integer.MIN_VALUE give 2147483648 instead of
        // a negative value. Example: m1 = 12 and n1 = 8 step to (8, 4), then (4, 0), leaving m1 =
        // 4.
        long m1 = Math.abs((long) A) + (t & 0xFF) + 1L;
        long n1 = Math.abs((long) B) + (y & 0xFF) + 1L;
        long a1;
        // 유클리드 호제법으로 최대공약수 계산
        while (n1 != 0) {
            a1 = m1 % n1;
            m1 = n1;
            n1 = a1;
        }
        // Minus binds before ^, so the int part is t ^ (rotateLeft(y, 7) - c1). That int is
        // sign-extended to long, so a negative value flips the upper 32 bits of the GCD.
        return (m1 ^ (t ^ Integer.rotateLeft(y, 7) - c1));
    }

    /**
     * Hashes up to 16 rows by 16 columns in row-major order, left to right, into one long. Null
     * rows are skipped. A null or empty matrix yields the fixed value from the starting x, y and
     * z.
     */
    public long hashRowsMix(int[][] matrix) {
        int x = state;
        int y = Integer.bitCount(x) ^ 0x132D7D2C;
        int z = 321748268;
        int n = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = matrix[i][j];
                int t = z ^ x * y;
                z = t + (x ^ y ^ t - state);
                // Parses as y ^ ((reverse(v) ^ y) + (y + y)). reverse flips the bit order, so the
                // element's low bits land in the high end.
                int w = y ^ (Integer.reverse(v) ^ y) + (y + y);
                if ((Integer.bitCount(state) ^ x) > x) {
                    int u = x + w;
                    x = (u * 549 ^ u * 373) + (z << (state & 31));
                } else {
                    z += state + x;
                }
                // y restarts from x for each element: it is the lowest set bit of state XORed with
                // x, and that bit is 1 for the default odd state.
                y = Integer.lowestOneBit(state) ^ x;
                // With y just derived from x, (state ^ y) & 3 picks the update; values 2 and 3
                // both go to default.
                switch ((state ^ y) & 3) {
                    case 0: x -= Integer.rotateRight(z, z & 31); break;
                    case 1: y += z ^ y; break;
                    default: z -= z << (y & 31);
                }
            }
        }

        int finalHigh = Integer.rotateLeft(z, 18) + y ^ x;
        // A mixed int goes in the high half and z, with its sign bits masked off, in the low half.
        return ((long) finalHigh << 32) ^ (z & 0xFFFFFFFFL);
    }

    // 단일 정수 스크램블 해시
    public int scrambleInt(int value) {
        // Mixes one int with state along a fixed path with no loop. The first test compares d - x
        // with x under wrapping arithmetic, so an overflow of d - x can send a value to either
        // branch.
        int x = state ^ value;
        int y = Integer.reverse(x) ^ 0x132D7D0F;
        int z;
        int d = 321748239;
        if (d - x < x) {
            z = (x + d) * 623;
            y ^= y << (z & 31);
        } else {
            // Parses as x ^ (x + value + (bitCount(d) ^ 0x132D7D0F)), where the bitCount term is
            // fixed.
            z = x ^ x + value + (Integer.bitCount(d) ^ 0x132D7D0F);
        }
        int w = z + (0x132D7D0F ^ z);
        int u = 0x132D7D0F ^ ((state | w) ^ w & 0x3E5) - Integer.rotateRight(y, y & 31);
        // (y | y) is y and & binds first, so this starts as y ^ (y & 0x10A) and then XORs in the
        // rotated term.
        int scrambled = (y | y) ^ y & 0x10A
                ^ Integer.rotateLeft(u + ((value ^ y) - Integer.rotateRight(w, u & 31)), 24);
        // XORing y again cancels the leading y, so the result is (y & 0x10A) ^ rotateLeft(...,
        // 24).
        return scrambled ^ y;
    }

    // 모듈러 10 기반 버킷 해시
    public Map<Integer, List<Integer>> bucketByModulo10(int[] arr) {
        // Groups up to 32 elements into keys 0 to 9, walking the kept prefix from its end to its
        // start. Each list stores v ^ y, the element masked with the current y, not the element
        // itself. The LinkedHashMap keeps keys in the order they were first filled. Keys that get
        // nothing are absent, and a null array returns an empty map.
        int x = state;
        int y = Integer.bitCount(x) ^ 0x132D7FA7;
        int z = 321748903;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(y, j & 31) > x)
                    x -= ((x | v) ^ x & 0x1AC) + Integer.rotateLeft(y, state & 31);
                else
                    z -= Integer.rotateRight(y, x & 31);
            }
            y -= (z + state) * 745 ^ y + y;
            z = ((y | x) ^ y & 0x3D7) + (y - state);
            // Clearing the sign bit before % keeps the key in 0 to 9. For example, a mixed value
            // of -1 becomes 2147483647, which gives 7.
            int mod = ((Integer.rotateLeft(z, 17) - y ^ x) & 0x7FFFFFFF) % 10;
            // computeIfAbsent makes a list on a key's first use; equal masked values are kept as
            // separate entries.
            map.computeIfAbsent(mod, k -> new ArrayList<>()).add(v ^ y);
        }
        return map;
    }

    // 문자열 청크 해시 분할
    public String[] splitHashedChunks(String s) {
        // Cuts the reversed prefix of s (up to 64 chars) into non-empty pieces, closing a piece
        // after each char for which bit 2 of cond is clear. Joining the pieces gives the reversed
        // prefix back: "abc" yields pieces over "cba", such as ["cb", "a"]. A null or empty string
        // gives an empty array.
        int x = Integer.reverseBytes(state) ^ 0x132D7F17;
        int y = 321748759;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // The shift distances take the low five bits of the char and of shifted, so they stay
            // within 0 to 31.
            int shifted = y << (ch & 31);
            int rot = Integer.rotateLeft(y, y & 31);
            int w = shifted << (shifted & 31);
            x = x + (rot + w) ^ ((shifted | y) ^ shifted & 0x24E) - (y + state);
            switch (((x | x) ^ x & 0xEE) & 3) {
                case 0: x ^= y + shifted - ((shifted | x) ^ shifted & 0x1B6); break;
                // shifted -= shifted - ch sets shifted to ch.
                case 1: shifted -= shifted - ch; break;
                case 2: y = w + y * ch; break;
                default: x += (x << (state & 31)) + (Integer.reverse(ch) ^ y); break;
            }
            sb.append(ch);
            int cond = Integer.rotateLeft(y, 6) + x ^ shifted;
            if ((cond & 0x4) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the last piece; without it, the chars after the final cut would be lost.
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[0]);
    }

    // 모듈러 13 기반 버킷 해시
    public Map<Integer, List<Integer>> bucketByModulo13(int[] arr) {
        // Buckets up to 32 elements into keys 0 to 12, starting with the last element. The TreeMap
        // returns keys in ascending order, and each list holds v ^ x with that step's x.
        int base = state;
        int x = 0x132D8045 ^ Integer.reverse(base);

        int mod = 13;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            // Parses as x ^= (base * base) ^ v. base equals state for the whole call, so the first
            // part is the same for every element.
            x ^= base * base ^ v;
            int y = x - base;
            Integer.reverse(state);
            // Each pass sets x to (x + base) - (x + base) * 765, which is -764 * (x + base),
            // wrapped.
            for (int k = 0; k < 3; k++) {
                int t = x + base;
                x = t - t * 765;
            }
            int hv = y - (x * base - (state + base));
            // Parses as ((hv | base) ^ (hv & 0x233)) >= 0, which tests the sign bit of that XOR.
            if (((hv | base) ^ hv & 0x233) >= 0) {
                x += base + base;
            } else {
                hv = x - base;
            }
            int bucket = ((Integer.rotateLeft(hv, 6) ^ base ^ x) & 0x7FFFFFFF) % mod;
            map.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ x);
        }
        return map;
    }

    // 문자열 시드 기반 포워드 해시
    public int hashStringSeeded(String s, int seed) {
        // Hashes the first 64 chars of s in forward order into an int, with seed folded in at the
        // start through seed ^ state. A null string hashes as empty, giving a value that depends
        // only on seed and state.
        int x = seed ^ state;
        int y = Integer.reverse(x) ^ 0x132D7EEE;
        int z = 321748718;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = y ^ (x * state ^ z - y);
            y = t - (state + t ^ Integer.rotateLeft(z, x & 31));
            // k is 2 and then 1. After the loop, y is (z + 1) * 107, because the last pass
            // overwrites it.
            for (int k = 2; k > 0; k--) {
                x ^= (y + y) * 991;
                y = (z + k) * 107;
            }
            z = Integer.reverse(state) ^ (x + z) * 461 - (y >> (z & 31));
            x -= y + z ^ c;
        }
        // + binds before ^, so the result is (rotateLeft(z, 18) + y) ^ x.
        return Integer.rotateLeft(z, 18) + y ^ x;
    }

    /**
     * Seeds A from seed ^ state and walks up to 64 chars of s from the end of that prefix back to
     * its start. Chars enter only in the first branch of the inner test, where A becomes (t | c) ^
     * (t & 0x25C).
     */
    public int mixStringSeed(String s, int seed) {
        // 초기 상태
        int A = seed ^ state;
        int t = (Integer.reverse(A) ^ 0x132D7E35);
        int u = 321748533;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // XORing t with (highestOneBit(t) ^ t) leaves only the top set bit, so w equals
            // highestOneBit(t).
            int w = t ^ (Integer.highestOneBit(t) ^ t);
            t = w - ((w + state) * 843 + (u - w));
            u = (state + t) * 185 - ((u + state ^ A >> (u & 31)) + A) * 127;
            for (int k = 0; k < 1; k++) {
                // u ^ u is 0, so this branch runs exactly when t is negative.
                if ((u ^ u) > t)
                    A = (t | c) ^ t & 0x25C;
                else
                    u += A << (t & 31);
            }
        }
        return Integer.rotateLeft(u, 13) + t ^ A;
    }

    /**
     * Splits the reversed prefix of up to 64 chars into non-empty pieces, ending a piece when the
     * two-bit tag is zero. The pieces join back to the reversed prefix. A null or empty string
     * gives an empty list.
     */
    public List<String> chunkStringsByHash(String s) {
        int S = state;
        int x = Integer.reverseBytes(S) ^ 0x132D7E5B;
        int y = 321748571;
        int z;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);

            int w = y ^ x - state + (S + ch) * 801;
            // With z at 1, --z > 0 is false after the first pass, so this do-while runs once; the
            // later loop from z = 4 runs four times.
            z = 1;
            do {
                if (Integer.rotateLeft(x, x & 31) != 31)
                    w ^= x >> (w & 31) ^ x >>> (31 & state);
                else
                    x -= (S + x) * 491 - ((state | x) ^ x & 0x81);
            } while (--z > 0);

            // S still holds state here, so (state | S) ^ (S & 0x1A7) is a fixed value XORed into
            // w.
            y = w ^ ((state | S) ^ S & 0x1A7);
            z = 4;
            do {
                if (Integer.rotateLeft(x, state & 31) < y)
                    y ^= S - x ^ Integer.rotateRight(y, ch & 31);
                else
                    y -= S >> (state & 31);
            } while (--z > 0);

            x ^= S - state;
            sb.append(ch);
            int tag = (Integer.rotateLeft(y, 6) - x ^ S) & 3;
            if (tag == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }


    /**
     * Counts the reversed prefix of up to 64 chars into 9 bins. Each char adds 1 to 4, taken from
     * u's low two bits, to one bin, so the counts sum to between len and 4 * len; "ab" sums to 2
     * to 8. A null or empty string gives nine zeros.
     */
    public int[] histogramStringNine(String s) {
        int base = state;
        int seed = 0x132D7D74;
        int u = Integer.reverse(base) ^ seed;
        int t = 321748340;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int bins = 9;
        int[] hist = new int[bins];
        char ch;
        for (int i = 0; i < len; i++) {
            ch = s.charAt(len - 1 - i);
            t -= u * u + (base - ch);
            u = (u ^ (u ^ t) - (t ^ ch)) + (Integer.reverseBytes(state) ^ t);
            int v = base - (u * base ^ (Integer.bitCount(u) ^ t));
            Integer.bitCount(u);
            for (int j = 0; j < 4; j++) {
                u += Integer.rotateLeft(v, t & 31);
            }
            for (int j = 0; j < 2; j++) {
                // Tests whether the wrapped sum is zero or negative.
                if (u + state < 1) {
                    u = u ^ Integer.reverse(ch) ^ t + t;
                } else {
                    v += Integer.reverse(state) ^ v;
                }
            }
            base = v + (Integer.rotateLeft(t, v & 31) - (t >>> (state & 31)));
            // Clearing the sign bit keeps mod non-negative, so mod % 9 indexes 0 to 8.
            int mod = (Integer.rotateLeft(t, 2) ^ base ^ u) & 0x7FFFFFFF;
            int bin = mod % bins;
            hist[bin] += (u & 3) + 1;
        }
        return hist;
    }


    /**
     * Hashes up to 64 chars of s in forward order into an int, starting from key ^ state. Each
     * char enters twice: in the XOR update of t, and in y = u + c * u, which is u * (c + 1).
     */
    public int hashStringCombined(String s, int key) {
        int t = key ^ state;
        int x = Integer.bitCount(t) ^ 0x132D7F16;
        int y = 321748758;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // 해시 업데이트
            t ^= state * y ^ x * c;
            int w = y ^ ((x | y) ^ x & 0x3D4) - (t << (y & 31));
            x -= w ^ t;
            // Each pass multiplies w by state again before it feeds t.
            for (int k = 0; k < 3; k++) {
                w *= state;
                t += Integer.rotateLeft(x, t & 31) - state * w;
            }
            int u = ((t | c) ^ t & 0x1F5) - (t ^ x);
            y = u + c * u;
        }
        return Integer.rotateLeft(y, 6) - x ^ t;
    }

    /**
     * Maps up to 32 ints, in order, to the same number of mixed ints. x, y and z carry from
     * element to element, so out[i] depends on arr[0] through arr[i].
     */
    public int[] mixIntArray(int[] arr) {
        int x = state;              // 기존 상태

        int y = Integer.reverse(x) ^ 0x132D7FBE;
        int z = 321748926;

        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = y ^ y + x;
            int m = (state | x) ^ x & 0x13A;
            int w = Integer.rotateLeft(t ^ x * t, x & 31) ^ m;
            // w + w is 2w wrapped, so a large positive w can wrap negative and take the else
            // branch.
            if (w + w > 27) {
                x ^= (z + v) * 303 - (Integer.reverse(v) ^ z);
                // Arithmetic right shift by w's low five bits; a negative z keeps its sign.
                z >>= w & 31;
            } else {
                z = (z + v) * 249 ^ ((z | v) ^ z & 0x1F9) ^ z;
            }
            for (int k = 0; k < 3; k++) {
                // x and state are fixed inside this loop, so each pass applies the same affine
                // step to z.
                z = z * state - (x - state);
            }
            y = Integer.rotateRight(z, v & 31);
            out[i] = Integer.rotateLeft(z, 19) - y ^ x;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, maxLen)) longs. maxLen also seeds x, so it sets both the count and
     * the starting point.
     */
    public List<Long> hashLongList(int maxLen) {
        int x = state ^ maxLen;
        int y = Integer.bitCount(x) ^ 0x132D7D43;
        int z = 321748291;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, maxLen));
        for (int i = 0; i < n; i++) {
            Integer.bitCount(i);
            Integer.reverseBytes(y);
            Integer.bitCount(y);

            for (int loop = 0; loop < 4; loop++) {
                y ^= z >> (z & 31);
            }

            int w;
            // Parses as (x * z) & 3; values 2 and 3 fall to default.
            switch (x * z & 3) {
                case 0: w = x + ((y + y) * 161 ^ (x + i) * 511); break;
                // x - (x + x) is -x.
                case 1: w = x - (x + x); break;
                default: w = x + (x ^ y); break;
            }

            x = w - (w + i) * 883;
            int shifted = z ^ y >> (z & 31);
            y ^= shifted - state - (y - shifted);
            int revMix = Integer.reverse(i) ^ shifted;
            int sum = x + y;
            int tmp = shifted + (revMix - sum * 597);
            // tmp cancels, leaving z = y - sum = -x for the x computed just above.
            z = tmp - (tmp - y + sum);

            long high = Integer.rotateLeft(z, 15) ^ x ^ y;
            long val = (high << 32) ^ (z & 0xffffffffL);
            list.add(val);
        }
        return list;
    }


    /**
     * Replaces each char of the reversed prefix (up to 64 chars) with a char coded 32 to 95, so
     * the output is as long as the kept prefix. The char enters through w, while x and y carry
     * from one char to the next.
     */
    public String scrambleString(String s) {
        int x = state;
        Integer.reverse(x);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int y = 321748238;
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int z = (((y | state) ^ y & 0x292) + state) * 69 - (y + x);
            for (int k = 0; k < 4; k++) {
                x += (z + state) * 549;
                y = Integer.rotateLeft(z, state & 31) - (z + x);
            }
            int w = z * ch - (Integer.reverseBytes(state) ^ x);
            // With the default state, state & 31 is 519475 & 31 = 19.
            x -= x << (state & 31);
            int h = Integer.rotateLeft(y, 22) ^ x ^ w;
            // h & 63 is 0 to 63, so the code is 32 to 95; 0 gives a space.
            char out = (char) (((h & 63) + 32));
            sb.append(out);
        }
        return sb.toString();
    }


    /**
     * Mixes A, B and state into w and c, then returns the GCD of |A| + (w & 0xFF) + 1 and |B| +
     * 145, XORed with a mixed int. The second operand is at least 145 for any B.
     */
    public long euclidMixHash(int A, int B) {
        int t = A ^ B ^ state;
        int u = Integer.reverse(t) ^ 0x132D7D90;
        u ^= u + A - u * u;
        int v = u * u - (u << (t & 31));
        int w = t ^ (Integer.rotateLeft(v, state & 31) ^ (Integer.highestOneBit(A) ^ v));
        int c = v - Integer.rotateRight(w, state & 31);
        for (int k = 0; k < 4; k++) {
            c ^= 0xA4200760;
        }

        // Example: A = 0 and w & 0xFF = 5 give m2 = 6. With B = 0, n2 = 145, and the pairs run
        // (145, 6), (6, 1), (1, 0), ending at 1.
        long m2 = Math.abs((long) A) + (w & 0xFF) + 1L;
        long n2 = Math.abs((long) B) + 144 + 1L;
        long a2;
        // 유클리드 호제법으로 최대공약수 계산
        while (n2 != 0) {
            a2 = m2 % n2;
            m2 = n2;
            n2 = a2;
        }
        // Parses as m2 ^ (w ^ (rotateLeft(321748368, 19) - c)), with the int part sign-extended to
        // long.
        return m2 ^ (w ^ Integer.rotateLeft(321748368, 19) - c);
    }

    /**
     * Buckets up to 32 elements, in forward order, into keys 0 to 5, returned in ascending order
     * by the TreeMap. Each list holds v ^ u, using u as updated for that element.
     */
    public Map<Integer, List<Integer>> bucketByModulo6(int[] arr) {
        int base = state;
        int seed = 0x132D7D96;
        int u = Integer.reverse(base) ^ seed;

        int len = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            u ^= Integer.bitCount(u) ^ seed;
            // t uses only seed and state, which stay fixed, so it is the same for every element;
            // the variation comes from u and v.
            int t = Integer.rotateRight(seed, state & 31) ^ seed - state;
            int h;
            if ((t + v) * 785 > u) {
                // Example: t = 6 and v = 3 give 6 - (6 ^ 3) = 6 - 5 = 1.
                h = t - (t ^ v);
                u -= u * h;
            } else {
                h = t - (state + u - (u ^ v));
            }
            int bit = h ^ Integer.rotateLeft(seed, 2) + u;
            // Clearing the sign bit keeps % 6 within 0 to 5.
            int mod = (bit & 0x7FFFFFFF) % 6;
            map.computeIfAbsent(mod, k -> new ArrayList<>()).add(v ^ u);
        }
        return map;
    }


    // 문자열 분할 on hash bit
    public List<String> splitStringsOnHash(String s) {
        // Splits the first 64 chars of s, in their own order, into non-empty pieces, ending a
        // piece when bits 1 and 2 of bit are both clear. Joining the pieces gives that prefix back
        // unchanged. A null or empty string gives an empty list.
        int base = state;
        int x = Integer.bitCount(base) ^ 0x132D7FEB;
        int y = 321748971;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = y + (x >>> (x & 31));
            int w = t ^ (x + state) * 215 - (t ^ ch);
            // x + w wraps, so the >= 23 test can go either way for large values.
            if (x + w >= 23) {
                x = base - state * base ^ Integer.reverse(ch) ^ (x ^ w) ^ x;
            } else {
                w = (state + x) * 529 ^ Integer.rotateRight(w, w & 31);
            }
            int d = x + x;
            for (int k = 4; k > 0; k--) {
                // k runs from 4 down to 1, and reverseBytes(k) moves k into the top byte before
                // the compare with d.
                if ((Integer.reverseBytes(k) ^ w) != d) {
                    w = (w + state) * 269;
                } else {
                    d = (Integer.lowestOneBit(x) ^ x) + (d + d) * 53;
                }
            }
            base = w + ch - (d ^ Integer.highestOneBit(state));
            y = w ^ base - w + (state + w);
            sb.append(ch);
            int bit = Integer.rotateLeft(y, 20) - x ^ base;
            if ((bit & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix from "0" to
     * "1f". A null element counts under the suffix alone. The suffix depends on the running state,
     * so one string can be counted under different keys. " a" and "a" trim alike, so they can
     * share a key.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int base = state;
        int x = (Integer.reverseBytes(base)) ^ 0x132D7FFA;
        int y = 321748986;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = arr[i];
            int hc = (str == null ? 0 : str.hashCode());
            int t = base - (state + x);
            for (int j = 0; j < 2; j++) {
                int doubled = t + t;
                if (doubled != t) {
                    t ^= doubled ^ y >> (x & 31);
                } else {
                    int m = t | y;
                    x -= (t & 0x27C ^ m) - (m ^ y & 0x3E0);
                }
            }
            base = t - (Integer.highestOneBit(state) ^ x ^ x >>> (state & 31));
            y ^= base ^ y;
            // x - (hc + x) wraps to -hc, so after this step x is the negated hashCode.
            x -= hc + x;
            // HEX 변환 키 생성
            String hex = Integer.toHexString((Integer.rotateLeft(y, 27) + x ^ base) & 0x1F);
            String key = (str == null ? "" : str.trim()) + hex;
            // getOrDefault supplies 0 the first time a key appears, so counts start at 1.
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Fills 13 bins from the reversed prefix of up to 64 chars. Each char adds (x & 3) + 1, that
     * is 1 to 4, to one bin. A null or empty string gives thirteen zeros.
     */
    public int[] histogramStringBins(String s) {
        int baseKey = state;
        int seed = 0x132D7F0F;
        int x = seed ^ Integer.bitCount(baseKey);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64), bins = 13;
        int[] hist = new int[bins];
        for (int i = 0; i < len; i++) {
            // parts is rebuilt for each char, and its four values are folded into baseKey just
            // below.
            int[] parts = new int[4];
            char ch = s.charAt(len - 1 - i);
            int r = Integer.reverse(x) ^ x;
            int m = r + r * baseKey;
            parts[0] = baseKey - m;
            parts[1] = m * x;
            parts[2] = m - ch;
            parts[3] = (x + x) * 479;
            for (int k = 0; k < 4; k++) {
                baseKey ^= x ^ m ^ (Integer.highestOneBit(parts[k]) ^ parts[k]);
            }
            int w;
            // baseKey >>> n equals baseKey only when n is 0 or baseKey is 0; otherwise the first
            // branch runs.
            if (baseKey >>> (x & 31) != baseKey) {
                w = x + (m + baseKey) * 25;
                baseKey += (m << (m & 31)) + (m - m);
            } else {
                w = x + (m >> (state & 31));
            }
            int rot = Integer.rotateRight(m, state & 31);
            baseKey -= rot ^ w * state;
            x = w + ((m + w) * 743 + Integer.rotateLeft(m, state & 31));
            // Parses as ((rotateLeft(m, 27) + x) ^ baseKey) & 0x7FFFFFFF, so % 13 gives 0 to 12.
            int mod = ((Integer.rotateLeft(m, 27) + x ^ baseKey) & 0x7FFFFFFF) % bins;
            hist[mod] += (x & 3) + 1;
        }
        return hist;
    }

    /**
     * Maps up to 32 bytes to as many bytes, mixing each one with key ^ state and, through t, u and
     * v, with the bytes before it. Each output keeps only the low eight bits of norm: 0x1234
     * becomes 0x34 (52), and 0xFF becomes -1.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int t = key ^ state;
        int u = Integer.bitCount(t) ^ 0x132D7DD7;
        int v = 321748439;
        int n = (data == null ? 0 : Math.min(data.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int m = (v | t) ^ t & 0x3D3 ^ t;
            int w;
            // b is sign-extended to int, so a byte of -1 sets every bit of t | b.
            if (((t | b) ^ t & 0x185) != t) {
                w = t + (m + m);
                u += m - state;
            } else {
                w = (t ^ t) + (u >> (u & 31));
            }
            // b * m uses the signed byte value, from -128 to 127.
            v = m + (b * m - (u ^ Integer.reverse(state)));
            t = w - ((state | v) ^ v & 0x146);
            u = t - v;
            int norm = Integer.rotateLeft(v, 23) ^ t ^ u;
            out[i] = (byte) norm;
        }
        return out;
    }

    // Modulo-8 기반 bucket해시 버킷링
    public Map<Integer, List<Integer>> bucketByModulo8(int[] arr) {
        // Buckets up to 32 elements into keys 0 to 7, starting with the last element, in ascending
        // key order. S starts as state and is reassigned per element; the field state itself is
        // only read.
        int S = state;
        int seed = 0x132D7F2A;
        int u = Integer.reverseBytes(S) ^ seed;
        int t = 321748778;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<Integer, List<Integer>> m = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];

            int rev = S ^ (Integer.reverse(S) ^ u);
            int d = t - v - (t ^ u);
            u -= d + rev;
            t = Integer.rotateLeft(d, u & 31) + d;
            // The first branch runs whenever t ^ state differs from the element.
            if ((t ^ state) != v) {
                S = Integer.bitCount(v) ^ t;
                u -= (state ^ t) - ((t | t) ^ t & 0x23A);
            } else {
                S = rev + (rev >>> (state & 31));
            }

            int norm = Integer.rotateLeft(t, 8) ^ S ^ u;
            // Clearing the sign bit keeps % 8 within 0 to 7.
            int mod = (norm & 0x7FFFFFFF) % 8;

            m.computeIfAbsent(mod, k -> new ArrayList<>()).add(v ^ u);
        }
        return m;
    }

    /**
     * Returns the index of the last of up to 32 values whose norm equals key, or -1. key enters
     * only through bitCount(S ^ key) and the final compare, so two keys with the same bit count of
     * key ^ state produce the same norm sequence and differ only in their target.
     */
    public int findLastHashMatch(int[] values, int key) {
        int S = state;
        int seed = 0x132D7EAF;
        int y = Integer.bitCount(S ^ key) ^ seed, t = 321748655;
        int h = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;

        for (int i = 0; i < h; i++) {
            int v = values[i];

            int w = (y >>> (S & 31)) - (Integer.highestOneBit(S) ^ y);
            t ^= w - S;
            for (int s = 0; s < 1; s++) {
                // This loop runs once; bitCount(y) is 0 to 32 before the XOR with w.
                if ((Integer.bitCount(y) ^ w) != 29) {
                    t -= Integer.reverseBytes(w) ^ y;
                } else {
                    t += t * t ^ (w ^ y);
                }
            }
            y ^= Integer.bitCount(v) ^ w;
            // Parses as (rotateLeft(t, 18) - y) ^ (w - ((y >>> (v & 31)) - (t >> (y & 31)))).
            int norm = Integer.rotateLeft(t, 18) - y ^ w - ((y >>> (v & 31)) - (t >> (y & 31)));

            if (norm == key) idx = i;
        }
        return idx;
    }

    /**
     * Splits the first 64 chars of s, in forward order, into pieces, cutting after a char when bit
     * 1 of window is clear. The pieces join back to that prefix.
     */
    public List<String> chunkStringsAlt(String s) {
        int S = state;
        int t = Integer.reverse(S) ^ 0x132D8050;
        int u = 321749072;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> lst = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);

            for (int k = 0; k < 4; k++) {
                if ((S + k) * 173 >= S) {
                    t = t - state - (S << (u & 31));
                } else {
                    t = t + S ^ u * t;
                }
            }
            // t - t is 0 and << binds before ^, so shifted is S << (S & 31).
            int shifted = S << (S & 31) ^ t - t;
            int mask = t | u;
            S = shifted - ((t & 0x13E ^ mask) - (t - shifted)) ^ ch;
            // Parses as u + ((mask ^ (t & 0x214)) ^ ((t | t) ^ (t & 0x386))) + (S >>> (S & 31)).
            u = u + (mask ^ t & 0x214 ^ ((t | t) ^ t & 0x386)) + (S >>> (S & 31));

            sb.append(ch);
            int window = Integer.rotateLeft(u, 21) - t ^ S;

            if ((window & 2) == 0) {
                lst.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) lst.add(sb.toString());
        return lst;
    }


    // int[] → long[] 누적 해시
    public long[] hashLongArray(int[] arr) {
        // Returns running totals that start from 0: out[i] is out[i - 1] minus the long mixed from
        // element i, so out[0] is the negated first mix. A null array becomes an empty one. At
        // most 32 elements are read.
        int base = state;
        int seed = 0x132D7E2C;
        int x = Integer.bitCount(base) ^ seed;
        int y = 321748524;
        long lastHash = 0L;
        if (arr == null) arr = new int[0];
        int len = Math.min(arr.length, 32);
        long[] out = new long[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int p = (base + base) * 817 + (x - state);
            // y - y is 0, so q is -(base + y) * 305.
            int q = y - y - (base + y) * 305;
            y = y - p - (q >> (v & 31)) ^ y;
            int r = q >>> (y & 31);
            base = (q ^ Integer.bitCount(q)) - ((y | y) ^ y & 0x378);
            int d;
            // (y + v) * 397 wraps; the else branch runs only when that product equals v.
            if ((y + v) * 397 != v) {
                base += (r >> (base & 31)) + (r ^ state);
                d = y - state;
            } else {
                // r ^ r is 0 and - binds first, so d is base - r.
                d = r ^ r ^ base - r;
            }
            x = r - d;
            for (int j = 0; j < 3; j++) {
                if (((y | x) ^ y & 0x1AF) == base) {
                    base += Integer.highestOneBit(y) ^ x;
                } else {
                    y = (x + base) * 575 - Integer.rotateLeft(x, y & 31);
                }
            }
            long high = Integer.rotateLeft(y, 12) + x ^ base;
            // Each entry builds on the previous one: mixes of 5 and 3 give outputs -5 and -8.
            lastHash -= (high << 32) ^ (y & 0xffffffffL);
            out[i] = lastHash;
        }
        return out;
    }


    /**
     * Produces min(64, max(0, key)) longs. idx counts down from limit - 1 to 0, so index bits
     * enter in reverse order.
     */
    public List<Long> hashLongSequenceAlt(int key) {
        int x0 = state ^ key;
        int y = Integer.reverse(x0) ^ 0x132D7DC8;
        int z = 321748424;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, key));
        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;
            z = z - y * z ^ (Integer.bitCount(state) ^ x0);
            y ^= y * x0 ^ y * z;
            for (int j = 2; j >= 0; j--) {
                // j runs 2, 1, 0, and z - j != j fails only when z equals 2j.
                if (z - j != j) {
                    // x0 - x0 is 0 and ^ binds after -, so this sets y to y ^ idx.
                    y = y ^ idx ^ x0 - x0;
                } else {
                    x0 += z * j;
                }
            }
            for (int j = 0; j < 2; j++) {
                z = (z - (x0 - idx)) * x0;
            }
            long val = (((long) (Integer.rotateLeft(z, 24) ^ x0 ^ y) << 32) ^ (z & 0xffffffffL));
            list.add(val);
        }
        return list;
    }

    /**
     * Like hashLongSequence, returns min(64, max(0, key)) longs, with key also folded into S0. idx
     * runs from limit - 1 down to 0.
     */
    public List<Long> hashLongSequenceB(int key) {
        int S0 = state ^ key;
        int t = Integer.reverseBytes(S0) ^ 0x132D7FFE;
        int v = 321748990;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, key));
        for (int j = 0; j < limit; j++) {
            int idx = limit - 1 - j;

            // When idx & 31 is 0, as on the last pass, S0 is XORed with itself and becomes 0.
            S0 ^= S0 >>> (idx & 31);
            v += Integer.lowestOneBit(idx) ^ t;

            for (int m = 3; m >= 0; m--) {
                if ((Integer.lowestOneBit(state) ^ S0) != t) {
                    t += Integer.rotateLeft(t, S0 & 31);
                } else {
                    t = t + m - (t ^ Integer.reverse(S0));
                }
            }
            for (int m = 4; m > 0; m--) {
                // + binds before ^, so this is v -= S0 ^ idx ^ (S0 + idx).
                v -= S0 ^ idx ^ S0 + idx;
                S0 -= (state ^ v) + (v + m);
            }
            t -= (S0 + t) * 55;

            long high = Integer.rotateLeft(v, 16) + t ^ S0;
            // A mixed int goes in the high half and v, unsigned, in the low half.
            long val = (high << 32) ^ (v & 0xffffffffL);
            list.add(val);
        }
        return list;
    }

    /**
     * Mixes A, B and state into one int with no loop over data. A also enters on its own, in t and
     * in the final term, while B enters only through xor.
     */
    public int mixIntPair(int A, int B) {
        int S = state;
        int xor = (B ^ A ^ S);

        int u = 321748530;
        int t = (u + A) * 971 + ((Integer.reverseBytes(xor) ^ 0x132D7E32) + u) * 715;
        // True when S > 0 and the sum does not overflow, or when S < 0 and it does.
        if (t + S > t) {
            u = Integer.rotateRight(t, S & 31);
        } else {
            t ^= xor + xor;
        }
        // u ^ u is 0, so v is -(S ^ t).
        int v = (u ^ u) - (S ^ t);
        for (int k = 0; k < 3; k++) {
            t ^= (t | v) ^ t & 0x30;
        }

        // Precedence splits this into ((S | v) ^ (v & 0x24F) ^ v) ^ (rotateLeft(u, 23) + (t + (t *
        // u - (u - A)))).
        int result = (S | v) ^ v & 0x24F ^ v ^ Integer.rotateLeft(u, 23) + (t + (t * u - (u - A)));

        return result;
    }

    /**
     * Fills 8 bins from the reversed prefix of up to 64 chars, adding 1 to 4 per char, so the
     * counts sum to between len and 4 * len.
     */
    public int[] histogramStringEight(String s8) {
        int base = state;
        int x = Integer.reverse(base) ^ 0x132D7F53;
        int y = 321748819;
        if (s8 == null) s8 = "";
        int len = Math.min(s8.length(), 64);
        int bins = 8;
        int[] hist = new int[bins];
        for (int i = 0; i < len; i++) {
            char ch = s8.charAt(len - 1 - i);
            int p = y - (x - y ^ (Integer.lowestOneBit(y) ^ base));
            int q = base ^ (Integer.lowestOneBit(p) ^ base);
            for (int j = 0; j < 3; j++) {
                x -= (q >>> (q & 31)) + q * x;
            }
            base = x * ch;
            y = p - (base - p);
            for (int j = 0; j < 4; j++) {
                base -= Integer.reverse(ch) ^ y;
                // x - x is 0, so this is x ^= y * base.
                x ^= x - x ^ y * base;
            }
            // Rotates x by its own low five bits; when those bits are 0, x is unchanged.
            x = Integer.rotateLeft(x, x & 31);

            int mod = (Integer.rotateLeft(y, 26) + x ^ base) & 0x7FFFFFFF;
            int bin = mod % bins;
            hist[bin] += (x & 3) + 1;
        }
        return hist;
    }

    /**
     * Like hashLongArray, returns running differences: agg starts at 0, each element's long mix is
     * subtracted, and out[i] carries every earlier mix. A null array gives an empty result. x is
     * set once and stays fixed through the loop.
     */
    public long[] hashLongArrayAlt(int[] values) {
        int S = state;
        int x = Integer.reverse(S) ^ 0x132D7D9F;
        int y = 321748383;
        if (values == null) values = new int[0];
        int len = Math.min(values.length, 32);
        long[] out = new long[len];
        long agg = 0;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            S = S ^ (y & 0x3AC ^ (y | x)) ^ state * x;
            for (int j = 0; j < 3; j++) {
                // The shift amount comes from state alone, so it is the same in all three passes.
                int shifted = S >> (state & 31);
                S = (state + shifted) * 689 - (shifted & 0x2AA ^ (shifted | x));
            }
            y = (Integer.reverseBytes(state) ^ S ^ v) - S * S;
            // long 혼합
            agg -= ((long) (Integer.rotateLeft(y, 26) + x ^ S) << 32) ^ (y & 0xffffffffL);
            out[i] = agg;
        }
        return out;
    }

    /**
     * Buckets up to 32 elements into keys 0 to 4, starting with the last element, in ascending key
     * order. x is fixed for the whole call, so every list entry is v ^ x with the same x, and
     * XORing an entry with that x gives the element back.
     */
    public Map<Integer, List<Integer>> bucketByModulo5(int[] arr) {
        int base = state;
        int x = Integer.reverseBytes(base) ^ 0x132D7E7B;
        int y = 321748603;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int w = y ^ ((x | v) ^ x & 0xEF ^ (state + y) * 869);
            for (int j = 0; j < 2; j++) {
                // x and state are fixed here, so base grows by 2 * x * state, wrapped, across the
                // two passes.
                base += x * state;
                w = (Integer.bitCount(state) ^ x) - (w + x) * 445;
            }
            int inner = base + (base >>> (w & 31));
            y = w ^ (v ^ state);
            base = inner + ((Integer.reverseBytes(state) ^ y) + (x - inner));
            int trunc = ((Integer.rotateLeft(y, 30) + x ^ base) & 0x7FFFFFFF) % 5;
            m.computeIfAbsent(trunc, k -> new ArrayList<>()).add(v ^ x);
        }
        return m;
    }

    // Modulo-12 기반 버킷 해시
    public Map<Integer, List<Integer>> bucketByModulo12(int[] arr) {
        // Buckets up to 32 elements, in forward order, into keys 0 to 11. The LinkedHashMap keeps
        // keys in first-use order, and each list holds v ^ x with x as updated for that element.
        int base = state;
        int x = Integer.bitCount(base) ^ 0x132D7E35;
        int y = 321748533;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int p = (x + base) * 667 + (y - v);
            // p - p is 0, so q is p + rotateLeft(y, base & 31).
            int q = p + (p - p + Integer.rotateLeft(y, base & 31));
            x = q + (q ^ y);
            if ((y + x) * 215 < base) {
                y -= base + y - ((y | base) ^ y & 0x221);
                x ^= Integer.rotateLeft(base, state & 31) + (base ^ v);
            } else {
                base ^= x;
            }
            for (int r = 0; r < 2; r++) {
                // In two passes, the first branch multiplies (base + v) by 175 each time.
                if ((state + y) * 723 != x)
                    base = (base + v) * 175;
                else
                    base = x - base ^ x * x;
            }
            int norm = (Integer.rotateLeft(y, 25) + x ^ base) & 0x7FFFFFFF;
            int mod = norm % 12;

            map.computeIfAbsent(mod, k -> new ArrayList<>())
                    .add(v ^ x);
        }
        return map;
    }

    /**
     * Hashes up to 16 by 16 entries into a long, visiting rows from top to bottom and each row
     * from its 16th (or last) column back to its first. Null rows are skipped.
     */
    public long hashMatrixMix(int[][] mat) {
        int base = state;
        int x = Integer.bitCount(base) ^ 0x132D7DCF;
        int y = 321748431;

        int h = (mat == null ? 0 : Math.min(mat.length, 16));
        for (int i = 0; i < h; i++) {
            if (mat[i] == null) continue;
            int w = (Math.min(mat[i].length, 16));
            for (int j = 0; j < w; j++) {
                int v = mat[i][w - 1 - j];
                // amt is taken once per element, before the loop below, so changes to base inside
                // that loop do not change the rotate amounts.
                int[] amt = {
                        Integer.bitCount(x) ^ x,
                        base + y,
                        base + base,
                        base ^ x
                };
                for (int k = 0; k < 4; k++) {
                    base ^= Integer.rotateRight(y, y & 31) ^ Integer.rotateRight(x, amt[k] & 31);
                }
                int p = x + ((Integer.reverse(base) ^ base) + (y - x));
                int q = p - ((y + y) * 897 ^ Integer.rotateRight(base, p & 31));
                // Parses as (base >> (state & 31)) & 3, since the shift binds before &.
                switch (base >> (state & 31) & 3) {
                    case 0: q ^= Integer.reverseBytes(v) ^ y; break;
                    case 1: base ^= Integer.rotateRight(q, base & 31); break;
                    case 2: y ^= (state + base) * 929 + (q ^ base); break;
                    default: base ^= Integer.highestOneBit(q) ^ y; break;
                }
                y -= Integer.rotateLeft(y, y & 31);
                base -= Integer.rotateRight(q, base & 31) - base * y;
                x = q + ((Integer.lowestOneBit(base) ^ base) + Integer.rotateRight(base, v & 31));
            }
        }
        return ((long) (Integer.rotateLeft(y, 14) + x ^ base) << 32) ^ (y & 0xffffffffL);
    }

    /**
     * Runs key through mixOnce on a new MixHasher2, then mixes that result with state into an int.
     * A new helper is built on every call, and no helper instance is kept between calls.
     */
    public int mixIntWithHelper(int key) {
        MixHasher2 helper = new MixHasher2();
        int xprime = helper.mixOnce(key);

        int s = state ^ xprime;
        int t = Integer.reverse(s) ^ 0x132D807F;
        // Minus binds before ^, so u is 0x132D807F ^ ((t ^ s) - (t + 321749119)).
        int u = 0x132D807F ^ (t ^ s) - (t + 321749119);
        int norm = s ^ (state * t ^ t >> (t & 31));
        int rem = norm & 31;
        int v = t ^ Integer.rotateLeft(u, rem) + (u ^ t);

        int out;
        // The first branch needs xprime * v to equal norm exactly under wrapping; otherwise out is
        // norm shifted right, unsigned, by rem (0 to 31 bits).
        if (xprime * v == norm) {
            u ^= (norm << (state & 31)) - ((v | u) ^ v & 0x26B);
            out = Integer.reverse(u) ^ v;
        } else {
            out = norm >>> rem;
        }

        return out ^ Integer.rotateLeft(u, 17) ^ v;
    }

    /**
     * Buckets up to 32 elements, in forward order, into keys 0 to 4, kept in first-use order. Each
     * list holds v5 ^ x with x as updated for that element.
     */
    public Map<Integer, List<Integer>> bucketByModulo5Alt(int[] a5) {
        int S = state;
        int x = Integer.reverseBytes(S) ^ 0x132D7CFB;
        int y = 321748219;
        int h = a5 == null ? 0 : Math.min(a5.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < h; i++) {
            int v5 = a5[i];

            // The XOR value can be negative, so this signed compare with 10 takes the first branch
            // for any negative result.
            if (((S | x) ^ S & 0x1EA) < 10) {
                x = x - (x >> (state & 31) ^ (S ^ y)) - (S + state);
            } else {
                x += x + v5;
            }

            int p = y << (y & 31) ^ y * v5;
            // p ^ (p ^ v5) is v5, so q equals the element.
            int q = p ^ (p ^ v5);
            // With q = v5, this is y + v5 * v5.
            int r = y + q * v5;
            S = q ^ (r >> (r & 31)) - (q - v5);

            // x >> n < 1 holds when the shifted x is zero or negative.
            if (x >> (state & 31) < 1) {
                r ^= Integer.rotateLeft(r, r & 31)
                        ^ (Integer.reverse(state) ^ r);
            } else {
                x += (state | r) ^ r & 0x5A;
            }

            y = r - S + (S >> (S & 31));

            int output = (Integer.rotateLeft(y, 5) + x ^ S) & 0x7FFFFFFF;
            int modKey = output % 5;

            map.computeIfAbsent(modKey, k -> new ArrayList<>()).add(v5 ^ x);
        }
        return map;
    }

    /**
     * Returns the GCD of |a| + (y & 0xFF) + 1 and |b| + (x & 0xFF) + 1, XORed with a mixed int.
     * Both operands are at least 1, so the loop ends. x keeps its starting constant unless t +
     * state is exactly 31.
     */
    public long gcdMixLong(int a, int b) {
        int t = a ^ b ^ state;
        int x = 321748993;
        int u = Integer.reverseBytes(t) ^ 0x132D8001;

        int v = u ^ Integer.rotateRight(u, a & 31);
        for (int i = 0; i < 3; i++) {
            // For i = 0, 1, 2, t ^ i flips only the low two bits before the signed compare with
            // 24.
            if ((t ^ i) >= 24) {
                t += v - 321748993 - (t - state);
            } else {
                t ^= (321748993 + i) * 917;
            }
        }

        if (t + state == 31) {
            x = 321748993 - (0xFD630732 ^ v - 321748993);
        }
        int y = (Integer.highestOneBit(v) ^ x) - Integer.rotateLeft(x, x & 31);

        // Widening first keeps Math.abs of Integer.MIN_VALUE positive. Example: m = 9 and n = 6
        // step to (6, 3), then (3, 0), giving 3.
        long m = Math.abs((long) a) + (y & 0xFF) + 1L;
        long n = Math.abs((long) b) + (x & 0xFF) + 1L;
        // 유클리드 호제법으로 최대공약수 계산
        while (n != 0) {
            long r = m % n;
            m = n;
            n = r;
        }

        // Parses as m ^ (y ^ (rotateLeft(x, 2) - v)), with that int sign-extended to long.
        return m ^ (y ^ Integer.rotateLeft(x, 2) - v);
    }

    // 문자열 기반 해시 텍스트 변환
    public String hashToHexText(String s) {
        // Maps the reversed prefix of up to 64 chars to a string of the same length. Each char is
        // h1 + 32 with h1 in 0 to 63, so the text uses codes 32 to 95, not hex digits. S starts as
        // state and is replaced each step by (state + y) * 361.
        int S = state;
        int x = Integer.bitCount(S) ^ 0x132D7ECE;
        int y = 321748686;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            int idx = len - 1 - i;
            char ch = s.charAt(idx);

            // S - state is 0 on the first char, so p starts equal to x.
            int p = x - (S - state);
            int q = p ^ p - y ^ ch;
            Integer.rotateRight(S, state & 31);
            for (int k = 0; k < 3; k++) {
                // q and S are fixed in this loop, so every pass sets y to ((state | S) ^ (S &
                // 0x8B)) - q, whatever y was before.
                y -= q + y - ((state | S) ^ S & 0x8B);
            }
            Integer.rotateRight(q, q & 31);
            S = (state + y) * 361;
            x = q + (S - y - (Integer.lowestOneBit(q) ^ S));

            int h1 = (Integer.rotateLeft(y, 30) ^ S ^ x) & 0x3F;
            char outChar = (char) (h1 + 32);
            sb.append(outChar);
        }
        return sb.toString();
    }

    /**
     * Mixes one int with state in three XOR rounds. Only u changes inside the loop, so the test
     * and the first candidate stay the same every round; in that branch the three XORs act as one
     * XOR with that value.
     */
    public int mixInt(int key) {
        int t = key ^ state;
        int v2 = (Integer.reverse(t) ^ 0x132D8015) + (Integer.bitCount(state) ^ 0x132D8015);
        int u = t ^ v2 >> (t & 31);
        int v1 = (Integer.highestOneBit(state) ^ 0x132D8015) + 321749013 * v2;

        for (int i = 0; i < 3; i++) {
            u ^= Integer.rotateRight(v2, state & 31) != v1
                    ? (v2 + v2) * 549 - (v1 + v2)
                    : Integer.lowestOneBit(u) ^ v1 ^ v2 - v2;
        }

        return u ^ Integer.rotateLeft(v1, 25) ^ v2;
    }


    /**
     * Maps up to 32 bytes to as many bytes, mixing each with seed ^ state and, through x, y and z,
     * with the bytes before it. Each output is the low eight bits of mix.
     */
    public byte[] scrambleBytesSeeded(byte[] data, int seed) {
        int key = state;
        int x = key ^ seed;
        int y = Integer.reverse(x) ^ 0x132D7D87;
        int z = 321748359;
        int n = (data == null ? 0 : Math.min(data.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            for (int j = 0; j < 2; j++) {
                int branch = Integer.rotateRight(y, x & 31);
                if (branch > 19) {
                    // x = z >> (key & 31) discards x's earlier value.
                    x = (z >> (key & 31));
                } else {
                    y ^= Integer.rotateRight(x, key & 31) - (z - z);
                }
            }
            int w = y ^ (x >>> (key & 31) ^ y >>> (x & 31));
            for (int t = 0; t < 4; t++) {
                if (x * key >= z) {
                    w -= x - key;
                } else {
                    // w - w is 0, so x becomes x - (z ^ x).
                    x -= z ^ x ^ w - w;
                }
            }
            y = w - (Integer.rotateRight(x, key & 31) - (w - key)) - (key + x);
            // The sign-extended byte enters twice, as z ^= x + b + (b + z).
            z ^= x + b + (b + z);
            int mix = Integer.rotateLeft(z, 14) ^ x ^ y;
            out[i] = (byte) mix;
        }
        return out;
    }

    // mod 3 기반 버킷 해시
    public Map<Integer, List<Integer>> bucketByModulo3(int[] a3) {
        // Buckets up to 32 elements, in forward order, into keys 0 to 2, in first-use order. Each
        // list holds v ^ x with the x set just before it.
        int S = state;
        int x = Integer.bitCount(S) ^ 0x132D7DDB;
        int y = 321748443;

        int h = a3 == null ? 0 : Math.min(a3.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < h; i++) {
            int v = a3[i];

            y -= S + x + Integer.rotateLeft(x, S & 31);
            int sum = y + state;
            int w = S ^ y + S + state * sum;
            x = sum + (w + v);
            S = w ^ x - v;
            S ^= Integer.reverse(v);

            for (int j = 0; j < 4; j++) {
                // & binds first, so x = y ^ (y & 0x224), which is y with the bits of 0x224
                // cleared.
                x = (y | y) ^ y & 0x224;
            }

            int t = (Integer.rotateLeft(y, 24) - x ^ S);
            int mod = (t & 0x7FFFFFFF) % 3;

            map.computeIfAbsent(mod, q -> new ArrayList<>())
                    .add(v ^ x);
        }
        return map;
    }

    /**
     * Hashes up to 16 rows by 16 columns in row-major order, left to right, into a long; null rows
     * are skipped. Each element also sets S to y << (v & 31), so the element's low five bits
     * choose the shift.
     */
    public long hashMatrixFold(int[][] code) {
        int S = state;
        int x = Integer.reverseBytes(S) ^ 0x132D7D5A;
        int y = 321748314;
        int hc = code == null ? 0 : Math.min(code.length, 16);

        for (int i = 0; i < hc; i++) {
            int row = i;
            if (code[row] == null) continue;
            int wid = Math.min(code[row].length, 16);
            for (int j = 0; j < wid; j++) {
                int col = j;
                int v = code[row][col];

                int p = x - (((y | S) ^ y & 0x3A5) - Integer.rotateLeft(x, state & 31));
                int q = y + (p - S);
                y = q + ((S + q) * 651 ^ S * S);
                // Only v's low five bits matter here; v = 33 shifts by 1.
                S = y << (v & 31);
                for (int k = 0; k < 4; k++) {
                    y -= (y | v) ^ y & 0x1AA ^ (p ^ p);
                    p -= (Integer.reverseBytes(p) ^ p) - y * S;
                }
                x = p + ((p | S) ^ p & 0x383);
            }
        }

        int high = (Integer.rotateLeft(y, 8) - x ^ S);
        return ((long) high << 32) ^ (y & 0xffffffffL);
    }

    /**
     * Returns the index of the last of up to 32 elements whose norm equals seed, or -1. seed both
     * starts the state, through state ^ seed, and is the target value.
     */
    public int findIndexHashSeed(int[] a49, int seed) {
        int k = state ^ seed;
        int t = (Integer.reverseBytes(k) ^ 0x132D7E86);
        int u = 321748614;
        int h = a49 == null ? 0 : Math.min(a49.length, 32);
        int idx = -1;

        for (int i = 0; i < h; i++) {
            int idv = i;
            int v = a49[idv];

            // The compare is signed, and v enters only in the first branch.
            for (int j = 0; j < 4; j++)
                if ((state + k) < t)
                    k -= (t + v) * 693 ^ u - v;
                else
                    u -= t >>> (k & 31) ^ k * t;

            k = ((k ^ k >>> (k & 31)) + t) * 641 ^ (Integer.bitCount(v) ^ u);

            for (int j = 0; j < 3; j++)
                k = ((k | u) ^ u & 0x282) - u * t;

            u ^= Integer.highestOneBit(state) ^ k;
            t = t * v ^ Integer.rotateLeft(t, k & 31);
            int norm = (Integer.rotateLeft(u, 22) ^ k ^ t);
            if (norm == seed) idx = idv;
        }
        return idx;
    }


    /**
     * Copies each entry of m into a new LinkedHashMap, in m's iteration order, under the key
     * prefix + key + a hex suffix from the running mix. String.valueOf turns a null key or value
     * into "null". When two built keys are equal, put keeps the later value. A null map gives an
     * empty map, and m itself is not written.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int base = state;
        int x = Integer.reverseBytes(base) ^ 0x132D7CDA;
        Map<String, String> out_mapping = new LinkedHashMap<>();
        if (m == null) return out_mapping;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // Parses as base + ((321748186 >>> (h & 31)) ^ ((321748186 + h) * 451)).
            int mix = base + (321748186 >>> (h & 31) ^ (321748186 + h) * 451);
            int next;
            if (x >>> (x & 31) == h) {
                next = mix + h - (x & 0x3BD ^ (x | h)) - mix * 321748186;
            } else {
                next = x - (mix * x - Integer.rotateRight(mix, state & 31));
            }
            x = next - ((next ^ h) - (next - 321748186));
            // + binds before ^, so base = mix ^ ((mix << 26) + (mix + mix)).
            base = mix ^ (mix << 26) + (mix + mix);
            // toHexString prints the unsigned value, so the suffix is one to eight lowercase hex
            // digits.
            out_mapping.put(prefix + key
                            + Integer.toHexString(Integer.rotateLeft(321748186, 15) + x ^ base),
                    String.valueOf(e.getValue()));
        }
        return out_mapping;

    }


    /**
     * Multiplies each of up to 32 doubles by a factor from 1 to 128 and divides by 1 + |x|,
     * returning a new array; a null array gives an empty one. As in scaleDoubleHashed, only the
     * low 32 bits of each double's bit pattern feed the hash.
     */
    public double[] scaleDoubleArray(double[] arr) {
        int base = state;
        int x = Integer.reverse(base) ^ 0x132D7F5F;
        int y = 321748831;
        if (arr == null) arr = new double[0];
        int len = Math.min(arr.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            int key = (int) Double.doubleToLongBits(arr[i]);

            int p = x + (Integer.lowestOneBit(x) ^ base);
            int q = p - ((y >>> (base & 31)) - (Integer.lowestOneBit(p) ^ base));
            int r;
            // Signed compare of the rotated base with the element's low 32 bits.
            if (Integer.rotateLeft(base, state & 31) <= key) {
                y += y + key + (Integer.highestOneBit(base) ^ base);
                r = base - (Integer.bitCount(state) ^ q ^ ((state | q) ^ q & 0x1BE));
            } else {
                r = base ^ base * key - (y + y) * 259;
            }
            x = q ^ (key + q) * 277;
            base = r - r * y;

            double scale = 1.0 + ((Integer.rotateLeft(y, 29) ^ base ^ x) & 0x7F);
            // Casting x to double before Math.abs keeps the divisor at least 1.0, even for
            // Integer.MIN_VALUE.
            out[i] = arr[i] * scale / (1.0 + Math.abs((double) x));
        }
        return out;

    }

    /**
     * Cuts the reversed prefix of up to 64 chars into non-empty pieces, closing one when bit 2 of
     * check is clear. The pieces join back to the reversed prefix.
     */
    public List<String> splitStringsMixed(String s) {
        int base = state;
        int key = 0x132D7F40;
        int x = Integer.reverseBytes(base) ^ key;
        int y = 321748800;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);

            int t = y + (base ^ state);
            base += t ^ ch;
            x -= base * state - (t >> (state & 31));
            y = base << (state & 31);
            for (int j = 0; j < 3; j++) {
                // At j = 0, base * j < j is false, so the first pass always sets y to 0 ^ (base ^
                // x).
                if (base * j < j) {
                    base -= (x >> (ch & 31)) + state * base;
                } else {
                    y = y * j ^ (base ^ x);
                }
            }

            sb.append(ch);
            int check = Integer.rotateLeft(y, 4) - x ^ base;
            if ((check & 0x4) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Builds a new LinkedHashMap the way prefixMapKeys does: keys are prefix + key + a hex
     * locator, values go through String.valueOf, and a null map gives an empty map. y and base
     * carry across entries, so each locator depends on the entries before it.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> m, String prefix) {
        int base = state;
        Integer.reverse(base);
        Map<String, String> m2 = new LinkedHashMap<>();
        if (m == null) return m2;
        if (prefix == null) prefix = "";
        int y = 321749006;

        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode() ^ y;
            // sel is 0 to 3: 0 takes the last expression, 1 the middle one, and 2 and 3 subtract
            // state + base.
            int sel = Integer.rotateRight(base, state & 31) & 3;
            y -= sel != 0 ? sel != 1 ? state + base : y + y + (Integer.reverseBytes(state) ^ base)
                    : (y + y) * 947 ^ Integer.rotateRight(y, state & 31);
            // h - h is 0, so quick is (h + base) * 537.
            int quick = (h + base) * 537 ^ h - h;
            base ^= quick ^ state;
            String locator = Integer.toHexString(Integer.rotateLeft(y, 5) ^ base ^ (quick * base ^ state * base));
            m2.put(prefix + key + locator, String.valueOf(e.getValue()));
        }
        return m2;
    }


    // 동적 해시 충돌 카운트
    public Map<String, Integer> countHashedStringsAlt(String[] arr) {
        // Counts up to 32 strings under keys made of the trimmed string plus a hex suffix from "0"
        // to "1f"; null elements count under the suffix alone. The suffix uses the running state,
        // so one string may be counted under several keys.
        int base = state;
        int key = 0x132D7CDC;
        int x = key ^ Integer.reverseBytes(base);

        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hc = (s == null ? 0 : s.hashCode());

            // base ^ (base ^ state) is state, so p equals state for every element.
            int p = base ^ (base ^ state);
            int quark = p - x;
            // p - p is 0 and & binds before ^, so base = (quark | quark * hc) ^ (quark & 0x3C8).
            base = (quark | quark * hc - (p - p)) ^ quark & 0x3C8;
            int q = x + (Integer.reverseBytes(state) ^ base);
            x = q + ((state + quark) * 545 ^ ((quark | q) ^ quark & 0x1FB));
            Integer.bitCount(quark);
            Integer.rotateRight(base, hc & 31);
            for (int k = 0; k < 3; k++) {
                x -= base * x;
            }

            String prefix = (arr[i] == null ? "" : arr[i].trim());
            String locator = Integer.toHexString(0x1F & (Integer.rotateLeft(quark, 31) - x ^ base));
            // getOrDefault gives 0 on a key's first use, so counts start at 1.
            map.put(prefix + locator, map.getOrDefault(prefix + locator, 0) + 1);

        }
        return map;
    }

    /**
     * Hashes up to 16 by 16 entries into a long, rows from top to bottom and each row left to
     * right; null rows are skipped.
     */
    public long hashMatrixXor(int[][] matrix) {
        int base = state;
        int x = Integer.reverseBytes(base) ^ 0x132D8048;
        int y = 321749064;
        int h = (matrix == null ? 0 : Math.min(matrix.length, 16));

        for (int i = 0; i < h; i++) {
            if (matrix[i] == null) continue;
            int w = Math.min(matrix[i].length, 16);
            for (int j = 0; j < w; j++) {
                int v = matrix[i][j];

                // In the default case base ^ base ^ x is x, so base becomes x.
                switch ((x + x) & 3) {
                    case 0: x += y ^ y; break;
                    case 1: x = x - base ^ (y + base) * 649; break;
                    default: base ^= base ^ x; break;
                }

                // base - base is 0, so the middle term is v - y, and the line reads y ^ (v - y) ^
                // ((state | base) ^ (base & 0x25B)).
                y = y ^ base - base - (y - v) ^ ((state | base) ^ base & 0x25B);
                base = base & 0x328 ^ (base | x);
            }
        }

        int out = Integer.rotateLeft(y, 6) ^ base ^ x;
        // A mixed int goes in the high half and y, unsigned, in the low half.
        return ((long) out << 32) ^ (y & 0xffffffffL);
    }
}
