/*
 * Deterministic mixing routines that turn ints, bytes, doubles, longs, strings, token arrays and
 * small matrices into hashes, scrambled arrays, chunk lists, frequency tables or running digests,
 * using XOR, rotations, shifts and wrapping multiplication. Each method keeps its own local
 * working variables, starting from the public seed field, a constant of its own and, where
 * present, a salt or the input itself. It carries them from one element to the next, so later
 * steps see the effect of earlier ones. No method calls another or writes seed, so calls can come
 * in any order, and the same seed and input give the same result. Array and string inputs are
 * capped at 32 elements, 16 by 16 cells or 64 characters, and null is handled like empty; only
 * mixWithScrambler reaches outside, passing its argument through HashDigest first.
 */
package app.hash36;

import app.hash19.HashDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * XOR, 회전(rotate), 곱셈을 섞는 결정적 해시 유틸리티.
 * 입력은 최대 길이(배열 32개, 2차원 16x16, 문자열 64자)까지만 처리합니다.
 */
public final class HashMixer8 {

    /**
     * Public and mutable, and read by every method as part of its starting state and in most
     * mixing rounds. No method assigns it, so results only change when a caller changes it.
     */
    public int seed = 215195;
    public final long key;

    public HashMixer8() {
        key = 261442830L;
    }

    // ---------------------------
    // (A) 토큰 검색: 조건을 만족한 마지막 인덱스, 없으면 -1
    // ---------------------------
    public int indexOfMatch(int[] tokens, int value) {
        // Starting x from seed XOR the target value means the same tokens can match at different
        // positions for different targets. x, h and g then carry across iterations, so the test at
        // index i depends on every earlier step.
        int x = seed ^ value;
        int bits = Integer.bitCount(x);
        int h = 261442964;
        int g = bits ^ 0xf954d94;
        // Null gives n = 0, so the loop is skipped and -1 is returned. Elements from index 32 on
        // are never read.
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        int foundIdx = -1;
        for (int i = 0; i < n; i++) {
            int t = tokens[i];
            // Because h ^ h - h parses as h ^ (h - h), which is h ^ 0, p reduces to g ^ (seed *
            // h).
            int p = g ^ (seed * h ^ h - h);
            int twice = x + x;
            // twice is 2x with wraparound, so q = p - 2x.
            int q = p - twice;
            // The highest one bit of q XOR x, masked to its low two bits, chooses one of four
            // updates. When q is 0, highestOneBit gives 0 and the lane is just x & 3.
            int lane = (Integer.highestOneBit(q) ^ x) & 3;
            if (lane == 0) {
                // The rotation distance x & 0x1f stays in 0..31, and h * h wraps silently on
                // overflow.
                h = h * h ^ Integer.rotateLeft(q, x & 0x1f);
            } else if (lane == 1) {
                // This lane is the only place the token value t is read. The change to q then
                // reaches h through the line after the branches.
                q -= h - t;
            } else if (lane == 2) {
                h = twice * 181;
            } else {
                x += (q + h) * 187 - (q ^ h);
            }
            // & binds tighter than ^, and ^ tighter than the compound assignment, so h drops by
            // (seed * q) ^ ((h | x) ^ (h & 0x31b)).
            h -= seed * q ^ ((h | x) ^ h & 0x31b);
            g = q - (Integer.bitCount(x) ^ q);
            // Runs twice, with k = 1 and then k = 0, so the bitCount(k) terms are 1 and then 0.
            for (int k = 1; k >= 0; k--) {
                h -= (g + g) * 835;
                g -= Integer.bitCount(k) ^ x;
            }
            x += (seed + g) * 877 - (h ^ x);
            // The loop never breaks and foundIdx is overwritten on each hit, so the largest
            // matching index wins. For example, hits at 3 and 7 return 7.
            if ((Integer.rotateLeft(h, 14) + g ^ x) == value) foundIdx = i;
        }
        return foundIdx;
    }

    // ---------------------------
    // (B) 바이트 리믹스 → 새 바이트 배열
    // ---------------------------
    public byte[] scrambleBytes(byte[] src, int salt) {
        // x depends only on salt and seed. Its bit count (0..32) is folded into g's starting
        // value.
        int x = salt ^ seed;
        int bits = Integer.bitCount(x);
        int h = 261443754;
        int g = bits ^ 0xf9550aa;
        // The output has the capped input length: a 40-byte input gives 32 bytes, and null gives
        // an empty array.
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = src[i];
            // p mixes x, h and seed. seed and x are multiplied by 587 with 32-bit wraparound.
            int p = x - (h + seed - (seed + x) * 587);
            h -= Integer.rotateRight(p, g & 0x1f);
            // Because of precedence, x becomes p ^ ((p + p) * 519 - ((seed | p) ^ (p & 0x29a))).
            x = p ^ (p + p) * 519 - ((seed | p) ^ p & 0x29a);
            int sum = g + x;
            // sum is an int and b is a signed byte (-128..127), so equality needs the 32-bit sum
            // to land in that range. This branch is the only place the input byte feeds the state.
            if (sum == b) {
                // With sum equal to b, sum - (x + b) is g - b, so g becomes 2g - b. For example, g
                // = 5 and b = 3 give g = 7.
                g += sum - (x + b);
                x -= b * g;
            } else {
                // The subtraction is (g - h) ^ ((x | h) ^ (x & 0x9c)), because - binds tighter
                // than ^.
                h -= g - h ^ ((x | h) ^ x & 0x9c);
            }
            // The narrowing cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 11) ^ x ^ g);
        }
        return out;
    }

    // ---------------------------
    // (C) 2차원 배열 합성 → 64비트 다이제스트
    // ---------------------------
    public long digestMatrix(int[][] m) {
        // The state starts from seed, and g starts from its bit-reversed form XOR a constant, so
        // the matrix contents only enter through v.
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 261443695;
        int g = rev ^ 0xf95506f;
        // At most 16 rows are read. A null row is skipped without touching the state, so a null
        // row and an empty row give the same digest.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                // Each row is capped at 16 columns on its own, so ragged rows are fine.
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = m[r][c];
                    int p = h - ((h | g) ^ h & 0x17 ^ (g + h) * 523);
                    // p + (p + p) * 189 equals p * 379, with wraparound.
                    int q = p + (p + p) * 189;
                    g ^= (state + v) * 125;
                    // Each round sets state to 2 * state - q and then folds g into q, so q differs
                    // between the two rounds.
                    for (int k = 0; k < 2; k++) {
                        state -= q - state;
                        q -= (g | q) ^ g & 0x3c3;
                    }
                    // seed * q can overflow, so the branch follows the wrapped product, not the
                    // true one.
                    if (seed * q <= 30) {
                        // g ^ g is zero, so state is XORed only with g rotated right by q & 31.
                        state ^= g ^ g ^ Integer.rotateRight(g, q & 0x1f);
                        h = q + (q ^ state);
                    } else {
                        h = q ^ (v + q) * 671;
                    }
                    state += seed + g;
                }
            }
        }
        // The shift binds tighter than ^, and & tighter than ^, so the high 32 bits hold
        // (rotateLeft(h, 28) - g) ^ state and the low 32 bits hold h as an unsigned value.
        return (long) (Integer.rotateLeft(h, 28) - g ^ state) << 32 ^ h & 0xffffffffL;
    }

    // ---------------------------
    // (D) 4가닥 배열 기반 매칭 인덱스 리턴
    // ---------------------------
    public int findReverseMatch(int[] tokens, int value) {
        // Same scheme as indexOfMatch, but g starts from the bit-reversed x.
        int x = seed ^ value;
        int rev = Integer.reverse(x);
        int h = 261443481;
        int g = rev ^ 0xf954f99;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        int foundIdx = -1;
        for (int i = 0; i < n; i++) {
            // A fresh four-slot array is built for each token from the current h, g, x and the
            // token.
            int[] lanes = new int[4];
            int t = tokens[i];
            lanes[0] = Integer.rotateLeft(h, g & 0x1f);
            lanes[1] = g - t;
            lanes[2] = Integer.rotateRight(x, x & 0x1f);
            lanes[3] = g * x;
            for (int k = 0; k < 4; k++) {
                // Parsed as (h & 0x148) ^ (lanes[k] | h), applied to the lanes in order 0 to 3.
                h = h & 0x148 ^ (lanes[k] | h);
            }
            // x + (g - x - ...) simplifies, so x becomes g - (seed + x) * 65.
            x += g - x - (seed + x) * 65;
            // Arithmetic shift, so a negative g stays negative, and a distance of 0 leaves g
            // unchanged.
            g >>= h & 0x1f;
            int rounds = 4;
            // The do-while body runs exactly four times, with rounds = 4, 3, 2, 1.
            do {
                x -= (h ^ g) + (Integer.reverse(x) ^ g);
                h -= Integer.lowestOneBit(x) ^ g;
            } while (--rounds > 0);
            // h is replaced by x + g, so the h from the loop above only matters through its effect
            // on x.
            h = x + g;
            // Later hits overwrite earlier ones, so the highest matching index is returned, or -1
            // if there is none.
            if ((Integer.rotateLeft(h, 6) ^ x ^ g) == value) foundIdx = i;
        }
        return foundIdx;
    }

    // ---------------------------
    // (E) 문자열을 역순으로 읽어 조각으로 분리
    // ---------------------------
    public String[] splitChunks(String s) {
        int state = seed;
        Integer.bitCount(state);
        if (s == null) s = "";
        // Only the first 64 characters are used: a 100-character string is read from index 63 down
        // to 0.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int h = 261443528;
        for (int i = 0; i < n; i++) {
            // Reading back to front means the chunks, joined in order, spell the capped prefix
            // reversed. For example, "abc" gives chunks whose concatenation is "cba".
            char ch = s.charAt(n - 1 - i);                      // 역순 읽기
            // The char is widened to int before the subtraction, so the test compares a signed int
            // difference with 14.
            if (h - ch >= 14) {
                // seed & 0x1f gives the left shift distance. The >>> distance h & 0x1f keeps its
                // sign-free right shift within 0..31.
                state ^= (h << (seed & 0x1f)) + ((state >>> (h & 0x1f)) - h);
            }
            int p = Integer.bitCount(h) ^ h;
            // q depends on p, state and the bit-reversed h. It feeds only the split test below.
            int q = p + (((p | state) ^ p & 0x2b) + (Integer.reverse(h) ^ state));
            h += state * h;
            buf.append(ch);
            // + binds tighter than ^, so the test is on rotateLeft(h, 8) ^ state ^ (q + (q << s)).
            // Masking with 5 checks bits 0 and 2, and both must be clear to cut a chunk after the
            // current character.
            if (((Integer.rotateLeft(h, 8) ^ state ^ q + (q << (state & 0x1f))) & 5) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        // Flushing the remainder means no character is lost. An empty string yields a zero-length
        // array.
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    // ---------------------------------------------------------------
    // 토큰 빈도 테이블: trim한 토큰 + 해시 꼬리(hex) → 등장 횟수
    // ---------------------------------------------------------------
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 261443735;
        int g = bits ^ 0xf955097;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        // LinkedHashMap keeps keys in the order they first appeared among the tokens.
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            // A null token hashes as 0 and is keyed as an empty string plus its tag.
            int hv = (t == null) ? 0 : t.hashCode();
            g ^= g + seed + (seed + state);
            // The token's hash enters the mixing only as a rotate distance (0..31) here.
            int shift = hv & 0x1f;
            state -= Integer.rotateLeft(g, shift) - (h + h);
            int p = (seed | g) ^ g & 0x1b7;
            h = (h ^ (g >>> (g & 0x1f) ^ (g + g) * 613)) + (Integer.rotateRight(state, shift) ^ p)
                    + (state - 1 + (g + 1) * 753);
            // - binds tighter than &, so lane is (h - g) & 3. Lanes 2 and 3 share the else branch,
            // and the ternary there tells them apart.
            int lane = h - g & 3;
            int count = 1;
            if (lane == 0) {
                g = h << (h & 0x1f);
            } else if (lane == 1) {
                g -= seed ^ h;
            } else {
                state ^= lane != 2 ? h + h : seed * g;
            }
            // The key is the trimmed token followed by an unpadded hex tag for a value in 0..31.
            // For example, " ab " with tag 26 becomes "ab1a". Because the tag follows the running
            // state, equal tokens at different positions can land under different keys.
            String key2 = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(h, 28) + g ^ state) & 0x1f);
            Integer prev = m.get(key2);
            // A new key starts at 1, and each repeat stores the previous count plus one.
            if (prev != null) count = 1 + prev;
            m.put(key2, count);
        }
        return m;
    }

    // ---------------------------------------------------------------
    // 문자열을 시드 기반 체크섬 해시로
    // ---------------------------------------------------------------
    public int hashWithSeed(String s, int salt) {
        int x = salt ^ seed;
        int bits = Integer.bitCount(x);
        int h = 261443759;
        int g = bits ^ 0xf9550af;
        if (s == null) s = "";
        // Characters past index 63 do not affect the hash.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // p mixes x, h, seed and g. The masked term is (h | seed) ^ (h & 0x26b) before adding
            // seed ^ g.
            int p = x ^ ((h | seed) ^ h & 0x26b) + (seed ^ g);
            // The expression simplifies to q = g + (g + p) * 927, with wraparound.
            int q = p - (p - g - (g + p) * 927);
            int rounds = 2;
            do {
                // Without overflow, q - g > q holds exactly when g is negative, but wraparound in
                // q - g can flip that. The chosen expression is XORed into g twice, since rounds
                // starts at 2.
                g ^= q - g > q ? ((h | c) ^ h & 0x76) - q * c
                        : (h | q) ^ h & 0x267 ^ Integer.rotateRight(q, g & 0x1f);
            } while (--rounds > 0);
            // The shift distance comes from the character's low five bits, so characters 32 apart
            // shift by the same amount.
            x = q + ((h + q) * 473 - (q << (c & 0x1f)));
            h = (x | c) ^ x & 0x280;
        }
        // For an empty string the loop is skipped, and the result depends only on salt and seed
        // through the starting h, g and x.
        return Integer.rotateLeft(h, 18) - g ^ x;
    }

    // ---------------------------------------------------------------
    // 숫자 버킷팅(4개 버킷)
    // ---------------------------------------------------------------
    public Map<Integer, List<Integer>> bucketByHash(int[] xs) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 261442887;
        int g = rev ^ 0xf954d47;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        // TreeMap gives ascending bucket order 0..3 on iteration. Buckets that receive no value
        // are absent, not empty.
        Map<Integer, List<Integer>> m = new TreeMap<>(); // 작은 키 정렬
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            // >> binds tighter than ^, so p is g ^ (h >> (state & 31)).
            int p = g ^ h >> (state & 0x1f);
            h ^= (state + h) * 399 ^ state >> (seed & 0x1f);
            state ^= state << (h & 0x1f);
            int rounds = 3;
            // Runs three times, with rounds = 3, 2, 1, each time adding state ^ seed to p and then
            // changing state.
            do {
                p += state ^ seed;
                state ^= (h + rounds) * 873;
            } while (--rounds > 0);
            // >>> binds tighter than &, so two bits of state at the position chosen by p pick the
            // lane.
            int lane = 3 & state >>> (p & 0x1f);
            if (lane == 0) {
                p -= h - x;
            } else if (lane == 1) {
                state -= seed + h;
            } else if (lane == 2) {
                h = state * seed + (Integer.reverse(seed) ^ p);
            } else {
                state = p * p;
            }
            // The two p terms cancel, so g is just highestOneBit(x). For example, x = 13 gives g =
            // 8.
            g = p ^ (Integer.highestOneBit(x) ^ p);
            // Clearing the sign bit before % 4 keeps the bucket in 0..3. A negative dividend would
            // otherwise give a negative remainder.
            int bucket = ((Integer.rotateLeft(h, 19) - g ^ state) & 0x7fffffff) % 4;
            List<Integer> list = m.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                m.put(bucket, list);
            }
            // x ^ highestOneBit(x) clears the top set bit. 13 is stored as 5, 0 stays 0, and a
            // negative value loses its sign bit. Values keep input order within each bucket list.
            list.add(x ^ g);
        }
        return m;
    }

    // ---------------------------------------------------------------
    // 더블 배열 스케일
    // ---------------------------------------------------------------
    public double[] scaleDoubles(double[] xs) {
        int state = seed;
        Integer.reverse(state);
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        int h = 261442863;
        for (int i = 0; i < n; i++) {
            // The (int) cast keeps only the low 32 bits of the double's IEEE-754 bit pattern.
            int bits = (int) Double.doubleToLongBits(xs[i]);
            int p = Integer.lowestOneBit(state) ^ h;
            int q = p ^ ((p | h) ^ p & 0x32c) + Integer.rotateLeft(h, h & 0x1f);
            Integer.reverseBytes(q);
            for (int k = 0; k < 2; k++) {
                // Both rounds subtract the same amount, so state drops by 4 * h * 945 in total,
                // with wraparound.
                state -= (h + h) * 945;
            }
            int mixed;
            int rounds = 2;
            // state and bits do not change inside this loop, so mixed is the same in both rounds.
            // h and q take two rounds of updates.
            do {
                mixed = state + bits;
                h ^= ((q | q) ^ q & 0x1ed) - mixed * 379;
                q += h + q;
            } while (--rounds > 0);
            int r = mixed * mixed ^ q;
            // The numerator factor is (mask & 0x7f) + 1, in 1..128, and the divisor is |r| + 1,
            // which is at least 1. The sign of the input is kept, and 0, NaN and infinities pass
            // through as such. Widening r to double before abs avoids the negative result of
            // abs(Integer.MIN_VALUE).
            out[i] = xs[i] * (((Integer.rotateLeft(mixed, 12) - r ^ state) & 0x7f) + 1.0) / (Math.abs((double) r) + 1.0);
            // Carrying mixed into h chains each output to the previous element.
            h = mixed;
        }
        return out;
    }

    // ---------------------------------------------------------------
    // XOR 누적(prefix mixing)
    // ---------------------------------------------------------------
    public long[] cumulativeHash(int[] xs) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 261443708;
        int g = rev ^ 0xf95507c;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            // h - h is zero, so state becomes 2 * state + x.
            state += h - h + (state + x);
            Integer.rotateRight(g, h & 0x1f);
            for (int k = 0; k < 4; k++) {}
            h = (state + state) * 879;
            // Parsed as (state | h) ^ (state & 0xc4) ^ (h - x).
            g = (state | h) ^ state & 0xc4 ^ h - x;
            // Each element contributes a 64-bit value, and acc XORs them together. So out[i] ^
            // out[i - 1] recovers element i's value, and out[0] is element 0's value.
            acc ^= (long) (Integer.rotateLeft(h, 26) - g ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // ---------------------------------------------------------------
    // 단일 정수 믹서
    // ---------------------------------------------------------------
    public int mixInt(int x) {
        int v = seed ^ x;
        int g = Integer.bitCount(v) ^ 0xf955067;
        // Only x's low five bits choose the shift, so inputs that differ above bit 4 share it.
        int shift = x & 0x1f;
        if (g << shift > v) {
            Integer.rotateRight(v, seed & 0x1f);
        }
        // v is shifted left by its own low five bits, dropping high bits.
        int p = v << (v & 0x1f);
        // The constant shifted left by up to 31 wraps silently.
        int q = p - seed + (261443687 << shift);
        // The rotated operand parses as (seed | p) ^ (p & 0x2b3) ^ (261443687 * p) ^ 0xf955067,
        // and the final + term parses as (q - p) ^ (q << (seed & 31)).
        return p ^ Integer.rotateLeft((seed | p) ^ p & 0x2b3 ^ 261443687 * p ^ 0xf955067, 19)
                + (q - p ^ q << (seed & 0x1f));
    }

    // ---------------------------------------------------------------
    // 문자열 길이만큼 출력 가능한 문자(32..95)로 인코딩
    // ---------------------------------------------------------------
    public String encodeString(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 261443525;
        int g = bits ^ 0xf954fc5;
        if (s == null) s = "";
        // The output has one character per position, up to 64. The mixing reads only the count n
        // and seed, so two strings of the same capped length encode the same way.
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            // Shifts bind tighter than ^, so p is (h >>> (seed & 31)) ^ (h >> (h & 31)).
            int p = h >>> (seed & 0x1f) ^ h >> (h & 0x1f);
            // g - g is zero, so state becomes state - ((g | h) ^ (g & 0x2b4)).
            state = state - ((g | h) ^ g & 0x2b4) ^ g - g;
            Integer.rotateRight(p, g & 0x1f);
            for (int k = 0; k < 2; k++) {
                g = Integer.rotateRight(p, state & 0x1f);
            }
            h = p - (g - g);
            // Masking to 0..63 and adding 32 keeps each character in 32..95. For example, 0 gives
            // ' ', 33 gives 'A' and 63 gives '_'.
            sb.append((char) (((Integer.rotateLeft(h, 21) + g ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------
    // 토큰 빈도 테이블(변형)
    // ---------------------------------------------------------------
    public Map<String, Integer> tallyTokens(String[] tokens) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 261443292;
        int g = bits ^ 0xf954edc;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int hv = (t == null) ? 0 : t.hashCode();
            // + binds tighter than ^, so p is h ^ (g + hv).
            int p = h ^ g + hv;
            int q = (Integer.highestOneBit(g) ^ p) - (Integer.highestOneBit(hv) ^ p);
            // Parsed as p ^ (0 - (p ^ p)), which is p ^ 0, so r equals p.
            int r = p ^ 0 - (p ^ p);
            int u = q ^ r >> (q & 0x1f);
            // u ^ u is zero, so state drops by state ^ r.
            state -= (state ^ r) + (u ^ u);
            g = u ^ r + u;
            // The two r terms cancel, so h is Integer.reverse(g).
            h = r ^ (Integer.reverse(g) ^ r);
            int count = 1;
            // h ^ h is zero, so state drops by 2h.
            state = state - (h + h) + (h ^ h);
            // The tag is (rotateLeft(h, 14) + g) ^ state masked to 0..31 and appended in hex, so
            // counts are kept per token and tag pair.
            String key2 = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(h, 14) + g ^ state) & 0x1f);
            Integer prev = m.get(key2);
            if (prev != null) count = 1 + prev;
            m.put(key2, count);
        }
        return m;
    }

    // ---------------------------------------------------------------
    // 정수 배열 변환(4갈래 분기)
    // ---------------------------------------------------------------
    public int[] transformInts(int[] xs) {
        int state = seed;
        // h starts from seed with its byte order reversed, XOR a constant.
        int h = 0xf954e04 ^ Integer.reverseBytes(state);
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            // The shift is taken before state changes this step, so the lane 0 update uses the old
            // state's low five bits.
            int shift = state & 0x1f;
            int p = h * x;
            int q = (p + p) * x;
            int r = Integer.reverseBytes(x) ^ q;
            int sum = state + x;
            h -= r ^ sum * 491;
            // - binds tighter than &, so lane is (h - state) & 3.
            int lane = h - state & 3;
            if (lane == 0) {
                state += (h >> shift) - (q - state);
            } else if (lane == 1) {
                h ^= h - x;
            } else if (lane == 2) {
                h ^= h >>> (x & 0x1f) ^ sum * 253;
            } else if (lane == 3) {
                h ^= ((h | state) ^ h & 0x37c) + Integer.rotateRight(q, q & 0x1f);
            } else {
                q -= Integer.highestOneBit(seed) ^ state;
            }
            // Rotating left by 31 equals rotating right by 1, and the output has the same capped
            // length as the input.
            out[i] = Integer.rotateLeft(q, 31) ^ state ^ h;
        }
        return out;
    }

    // ---------------------------------------------------------------
    // 조건을 만족한 마지막 인덱스, 없으면 -1
    // ---------------------------------------------------------------
    public int findLastMatch(int[] tokens, int value) {
        // x starts from seed ^ value, and g from x with its byte order reversed.
        int x = seed ^ value;
        int rb = Integer.reverseBytes(x);
        int h = 261443305;
        int g = rb ^ 0xf954ee9;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        int foundIdx = -1;
        for (int i = 0; i < n; i++) {
            int t = tokens[i];
            int p = g - x;
            int q = (x ^ h) + (seed + p) * 889;
            // p is shifted left by q & 31, so a distance of 0 gives r = 0.
            int r = p - (p << (q & 0x1f));
            // The token enters only through its low five bits as a shift, so tokens equal modulo
            // 32 mix the same way. Parsed as r - ((r << s) ^ (Integer.reverse(r) ^ h)).
            g = r - (r << (t & 0x1f) ^ (Integer.reverse(r) ^ h));
            x = q ^ (seed * q ^ q << (g & 0x1f));
            // Parsed as ((h ^ (h * g)) | x) ^ (x & 0x234) ^ ((x + g) * 537).
            h = (h ^ h * g | x) ^ x & 0x234 ^ (x + g) * 537;
            // The largest matching index overwrites earlier ones.
            if ((Integer.rotateLeft(h, 12) ^ x ^ g) == value) foundIdx = i;
        }
        return foundIdx;
    }

    // ---------------------------------------------------------------
    // 두 정수 결합(회전-XOR-가산)
    // ---------------------------------------------------------------
    public int combine(int a, int b) {
        // a and b enter x symmetrically, but a is read again below, so swapping the arguments
        // generally changes the result.
        int x = b ^ a ^ seed;
        int p = 0xf955044 ^ Integer.reverse(x);
        int q = p - (Integer.highestOneBit(p) ^ x);
        int h = q ^ (Integer.highestOneBit(q) ^ x);
        int lane = 258737472;
        // - binds tighter than &, so sel is (258737472 - h) & 3. In case 2, lane keeps its
        // starting constant and h changes instead.
        int sel = 258737472 - h & 3;
        if (sel == 0) {
            lane = 258737472 - x + Integer.rotateRight(x, a & 0x1f);
        } else if (sel == 1) {
            lane = 258737472 - (seed ^ x);
        } else if (sel == 2) {
            h ^= (h + a) * 65 - (x + a) * 199;
        } else {
            lane = 258737472 * x;
        }
        // Parsed as ((h - a) ^ x) ^ (rotateLeft(lane, 16) - h).
        return h - a ^ x ^ Integer.rotateLeft(lane, 16) - h;
    }

    // ---------------------------------------------------------------
    // 두 정수 접기
    // ---------------------------------------------------------------
    public int foldPair(int a, int b) {
        int x = a ^ b ^ seed;
        int rb = Integer.reverseBytes(x);
        int h = 261443028;
        int g = rb ^ 0xf954dd4;
        int rounds = 2;
        do {
            // & binds tighter than ^, so the test compares (h | g) ^ (h & 0x15c) with h. The
            // branch is re-evaluated in the second round after the first round's update.
            if (((h | g) ^ h & 0x15c) != h) {
                // x ^ x is zero, so x drops by seed + h.
                x += (x ^ x) - (seed + h);
            } else {
                h += Integer.rotateLeft(x, g & 0x1f) + (x - g);
            }
        } while (--rounds > 0);
        // x ^ x is zero, so p is g * 591.
        int p = ((x ^ x) + g) * 591;
        int q = p - (p >> (x & 0x1f));
        int r = (seed + x) * 617;
        // The rotated value is (q | x) ^ (q & 0x22b), and r is subtracted before the outer XOR
        // with x.
        return x ^ Integer.rotateLeft((q | x) ^ q & 0x22b, 26) - r;
    }

    // ---------------------------------------------------------------
    // 라운드 믹서
    // ---------------------------------------------------------------
    public int roundMix(int x) {
        int v = seed ^ x;
        int rev = Integer.reverse(v);
        int h = 261442836;
        int g = rev ^ 0xf954d14;
        for (int k = 0; k < 2; k++) {
            // g >>> 20 keeps only the top 12 bits (0..4095), so the test looks at the high part of
            // g.
            if (g >>> 20 >= 22) {
                g += (0xf954d14 ^ v) + v * 261442836;
            } else {
                v += (v >> 20) + (Integer.lowestOneBit(v) ^ 0xf954d14);
            }
        }
        // The - binds tighter than the ^, so the (g + g) * 199 term is XORed onto the difference.
        int p = (v + 261442836) * 729 - (seed + 261442836) ^ (g + g) * 199;
        for (int k = 0; k < 3; k++) {
            // The two updates alternate for three rounds, each shifting by the other's current low
            // five bits.
            h -= g >> (h & 0x1f);
            g -= h >>> (g & 0x1f);
        }
        int q = p ^ (g << (p & 0x1f)) + Integer.rotateLeft(p, seed & 0x1f);
        // The final value rotates the mix of g and x left by 25, adds g minus (g ^ (g & 0x353)),
        // and XORs with q.
        return Integer.rotateLeft(Integer.rotateLeft(g, x & 0x1f) + (x ^ q), 25) + (g - ((g | g) ^ g & 0x353))
                ^ q;
    }

    // ---------------------------------------------------------------
    // 문자열을 해시 조건에 따라 조각 리스트로 분리
    // ---------------------------------------------------------------
    public List<String> splitWords(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 261443629;
        int g = bits ^ 0xf95502d;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int k = 2; k >= 0; k--) {
                // state * h wraps. Once h is 0, the product is 0, which is at most k for every
                // remaining k, so the next rounds take the first branch.
                if (state * h <= k) {
                    state = (seed + g) * 49;
                } else {
                    // state ^ state is zero, so this sets h to 0. For example, with k = 2 here,
                    // rounds k = 1 and k = 0 then assign state = (seed + g) * 49.
                    h = state ^ state;
                }
            }
            // state ^ (state & 0x24) clears bits 2 and 5, so p is state with those bits cleared.
            int p = state & 0x24 ^ (state | state);
            state = p ^ p >>> (g & 0x1f);
            g = Integer.bitCount(seed) ^ state;
            // & binds tighter than ^, and the outer & 3 picks a lane from the low two bits.
            int lane = ((g | ch) ^ g & 0x2e8) & 3;
            if (lane == 0) {
                h ^= g >>> (ch & 0x1f);
            } else if (lane == 1) {
                state += h ^ state;
            } else if (lane == 2) {
                state = h + ch;
            } else if (lane == 3) {
                g += h ^ state ^ state - seed;
            } else {
                state -= (state + h) * 865;
            }
            sb.append(ch);
            // A chunk is cut after the current character when bit 0 of (rotateLeft(h, 26) - g) ^
            // state is clear. Characters are read front to back, so the chunks join back to the
            // capped string.
            if (((Integer.rotateLeft(h, 26) - g ^ state) & 1) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    // ---------------------------------------------------------------
    // GCD 기반 다이제스트
    // ---------------------------------------------------------------
    public long gcdDigest(int a, int b) {
        int x = a ^ b ^ seed;
        int p = 0xf954d43 ^ Integer.reverse(x);
        // Subtracting the negative constant adds 1325166921, with wraparound.
        int q = p + a - -1325166921;
        // The low two bits of q ^ seed choose how p, x or q is perturbed.
        int lane = (q ^ seed) & 3;
        if (lane == 0) {
            p ^= seed * x + ((p | p) ^ p & 0x3a2);
        } else if (lane == 1) {
            p = ((seed | p) ^ p & 0x2aa) - (p + x);
        } else if (lane == 2) {
            x ^= Integer.highestOneBit(a) ^ q;
        } else if (lane == 3) {
            q = (x << (p & 0x1f)) - (x + x) * 689;
        } else {
            q ^= Integer.rotateLeft(p, x & 0x1f) - (p + q) * 231;
        }
        // r and u mix the lane result, and their low bytes offset the two Euclid operands below.
        int r = x - (Integer.bitCount(p) ^ q);
        int u = Integer.rotateLeft(r, q & 0x1f) ^ ((p | r) ^ p & 0x236);
        // Taking abs after widening to long keeps Integer.MIN_VALUE positive (2147483648). Adding
        // (r & 0xff) + 1 makes m at least 1, so the loop below ends.
        long m = Math.abs((long) a) + (r & 0xff) + 1L;
        long n = Math.abs((long) b) + (u & 0xff) + 1L;
        // 유클리드 호제법
        while (true) {
            long prev = m;
            m = n;
            if (m == 0L) {
                // The int mix is sign-extended to long before the XOR with prev, and + binds
                // tighter than ^ inside it.
                return prev ^ (r ^ Integer.rotateLeft(u, 24) + p);
            }
            n = prev % m;
        }
    }

    // ---------------------------------------------------------------
    // 정수 배열 변환(분기형)
    // ---------------------------------------------------------------
    public int[] transformIntsB(int[] xs) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 261443376;
        int g = bits ^ 0xf954f30;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            // g is shifted right without sign by its own low five bits, then seed * h is
            // subtracted with wraparound.
            int p = (g >>> (g & 0x1f)) - seed * h;
            // lowestOneBit(p) ^ p is p with its lowest set bit cleared, and 0 stays 0.
            int q = h - (Integer.lowestOneBit(p) ^ p);
            int r = p ^ (Integer.lowestOneBit(p) ^ q);
            int shift = q & 0x1f;
            int sum = q + r;
            int acc = state + (r >> shift ^ sum);
            // The input enters the lane choice only through its low five bits, as a rotate
            // distance for q.
            int lane = Integer.rotateLeft(q, x & 0x1f) & 3;
            if (lane == 0) {
                acc += r - seed;
            } else if (lane == 1) {
                // Lane 1 replaces q with the square of acc, then mixes in acc shifted without
                // sign.
                q = acc * acc;
                q ^= acc >>> shift;
            } else if (lane == 2) {
                acc -= Integer.rotateLeft(r, seed & 0x1f) - ((r | q) ^ r & 0x34d);
            } else if (lane == 3) {
                q ^= r * x ^ sum * 613;
            } else {
                q -= (seed + acc) * 117;
            }
            h = q + q;
            state = acc ^ r - x;
            g = r ^ state - h;
            // Parsed as (rotateLeft(h, 15) + g) ^ state.
            out[i] = Integer.rotateLeft(h, 15) + g ^ state;
        }
        return out;
    }

    // ---------------------------------------------------------------
    // 2차원 배열 다이제스트(변형)
    // ---------------------------------------------------------------
    public long digestMatrixB(int[][] m) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 261443734;
        int g = bits ^ 0xf955096;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = m[r][c];
                    Integer.bitCount(g);
                    for (int k = 0; k < 4; k++) {
                        // (h | h) is h, and h ^ (h & ~0x21) is h & 0x21, so each round leaves h =
                        // (h & 0x21) ^ (g << (h & 31)), with the shift taken from h before the
                        // update.
                        h ^= g << (h & 0x1f) ^ ((h | h) ^ h & 0x21);
                    }
                    int p = g * seed + Integer.rotateRight(g, seed & 0x1f);
                    int q;
                    // The element value v enters q only on this branch. The other branch mixes p,
                    // state and h instead.
                    if (p + h != 8) {
                        q = h + v;
                        state ^= Integer.highestOneBit(seed);
                    } else {
                        q = h ^ (p + state) * 481 - Integer.rotateLeft(h, state & 0x1f);
                    }
                    // state + state * state wraps on overflow.
                    int sq = state + state * state;
                    int shift = q & 0x1f;
                    g = Integer.rotateRight(p, shift) + p;
                    state = sq - (v ^ sq);
                    h = q - (Integer.rotateLeft(q, shift) - ((state | g) ^ state & 0x1d9));
                }
            }
        }
        // The high 32 bits hold (rotateLeft(h, 20) - g) ^ state, and the low 32 bits hold h
        // without its sign.
        return (long) (Integer.rotateLeft(h, 20) - g ^ state) << 32 ^ h & 0xffffffffL;
    }

    // ---------------------------------------------------------------
    // 문자열을 역순으로 읽어 조각으로 분리
    // ---------------------------------------------------------------
    public String[] splitTokens(String s) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 261442993;
        int g = rb ^ 0xf954db1;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first 64 characters last to first, so the joined chunks give that prefix
            // reversed.
            char ch = s.charAt(n - 1 - i);
            // The low two bits of h ^ state choose one of four updates.
            int lane = (h ^ state) & 3;
            if (lane == 0) {
                state ^= g << (state & 0x1f);
            } else if (lane == 1) {
                state -= (seed ^ g) + (h + h);
            } else if (lane == 2) {
                h ^= state * state ^ seed * g;
            } else {
                h ^= Integer.rotateLeft(h, state & 0x1f) ^ (state ^ g);
            }
            int p = h - seed;
            // h - h is zero, so q is g ^ p and r is h - (h >>> (ch & 31)).
            int diff = h - h;
            int q = g ^ p + diff;
            int r = h - (diff + (h >>> (ch & 0x1f)));
            // The character enters state only through (r & 0x160) ^ (r | ch).
            state += (Integer.reverse(state) ^ state) - (r & 0x160 ^ (r | ch));
            for (int k = 0; k < 2; k++) {
                Integer.highestOneBit(ch);
            }
            h = (seed | q) ^ q & 0x245;
            g = q + ((h | state) ^ h & 0x2cf);
            sb.append(ch);
            // A chunk is cut when bits 1 and 2 of (rotateLeft(h, 22) + g) ^ state are both clear.
            if (((Integer.rotateLeft(h, 22) + g ^ state) & 6) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    // ---------------------------------------------------------------
    // 두 정수 블렌드
    // ---------------------------------------------------------------
    public int blend(int a, int b) {
        int x = b ^ a ^ seed;
        int rb = Integer.reverseBytes(x);
        int h = 261443204;
        int g = rb ^ 0xf954e84;
        // - binds tighter than ^, so p is x ^ (261443204 - a).
        int p = x ^ 261443204 - a;
        for (int k = 0; k < 4; k++) {
            // g ^ g cancels, so after any round g equals bitCount(a), a value in 0..32.
            g ^= Integer.bitCount(a) ^ g;
            // Only the last round counts, so h ends as p rotated right by 3.
            h = Integer.rotateRight(p, k & 0x1f);
        }
        // With g = bitCount(a) and h = rotateRight(p, 3), the result depends on p and a. b reaches
        // it only through x inside p.
        return Integer.rotateLeft(h, 29) + (g - (p - h ^ h + p)) ^ p - a;
    }

    // ---------------------------------------------------------------
    // 문자열을 역순으로 읽는 시드 해시
    // ---------------------------------------------------------------
    public int hashReversed(String s, int salt) {
        int x = salt ^ seed;
        int bits = Integer.bitCount(x);
        int h = 261443063;
        int g = bits ^ 0xf954df7;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // The loop walks the capped 64-character prefix from its end, so reversed strings
            // usually hash differently.
            char c = s.charAt(n - 1 - i);
            // h drops by g plus the character code each step.
            h -= g + c;
            int p = x - (Integer.rotateLeft(h, c & 0x1f) - (x + g) * 917);
            int q = Integer.rotateLeft(g, h & 0x1f) ^ p;
            int rounds = 2;
            do {
                // The test compares seed-controlled shifts of q with h and is re-evaluated in both
                // rounds.
                if (q >>> (seed & 0x1f) != h) {
                    h = (q ^ g) + (h ^ g) ^ h;
                } else {
                    // Only this branch reads rounds, as 2 or 1.
                    g -= (q | rounds) ^ q & 0x363;
                }
            } while (--rounds > 0);
            // The character enters again through (q | c) ^ (q & 0x1db).
            g = q * h - ((q | c) ^ q & 0x1db);
            x = h * g ^ q;
        }
        return Integer.rotateLeft(h, 2) - g ^ x;
    }

    // ---------------------------------------------------------------
    // 해시 기반 수열 생성(최대 64개)
    // ---------------------------------------------------------------
    public List<Long> generateSequence(int count) {
        int x = seed ^ count;
        int rb = Integer.reverseBytes(x);
        int h = 261443323;
        int g = rb ^ 0xf954efb;
        List<Long> list = new ArrayList<>();
        // The count is clamped to 0..64: a negative count gives an empty list and 100 gives 64
        // values. The unclamped count still seeds x.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int p = h + (Integer.rotateRight(h, h & 0x1f) - (Integer.bitCount(g) ^ h));
            x -= Integer.bitCount(p) ^ g ^ p << (p & 0x1f);
            for (int k = 0; k < 2; k++) {
                // The rotate distance comes from the loop index, so each position mixes g
                // differently.
                g ^= seed ^ g ^ Integer.rotateLeft(g, i & 0x1f);
                p += x ^ p ^ Integer.rotateLeft(p, g & 0x1f);
            }
            int q = p + Integer.rotateLeft(x, seed & 0x1f);
            h = q - ((q ^ i) + Integer.rotateLeft(x, seed & 0x1f));
            g += Integer.rotateLeft(g, g & 0x1f) + (Integer.highestOneBit(x) ^ h);
            // Each value packs (rotateLeft(h, 25) ^ x ^ g) in the high 32 bits and h without its
            // sign in the low 32 bits.
            list.add((long) (Integer.rotateLeft(h, 25) ^ x ^ g) << 32 ^ h & 0xffffffffL);
        }
        return list;
    }

    // ---------------------------------------------------------------
    // 토큰 태그 빈도 테이블
    // ---------------------------------------------------------------
    public Map<String, Integer> countTokenTags(String[] tokens) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 261443475;
        int g = bits ^ 0xf954f93;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            // A null token hashes as 0 and is keyed by its tag alone.
            int hv = (t == null) ? 0 : t.hashCode();
            // The token hash enters twice: XORed with state and, through its low five bits, as a
            // rotate distance for g.
            int p = (state ^ hv) + (Integer.rotateLeft(g, hv & 0x1f) ^ g - h);
            h ^= (g + p) * 205 - ((h | h) ^ h & 0x3ae);
            Integer.rotateRight(p, p & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Each round simplifies to p = p - h - g, so the four rounds lower p by 4(h + g)
                // with wraparound.
                p -= h - p + (g + p);
            }
            state = p + (h << (h & 0x1f));
            // (g | g) is g, and g ^ (g & 0x1bd) clears the bits of 0x1bd in g.
            g = g & 0x1bd ^ (g | g);
            // The key is the trimmed token plus an unpadded hex tag in 0..31, counted in
            // first-seen order.
            String key2 = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(h, 28) + g ^ state) & 0x1f);
            Integer prev = m.get(key2);
            int count = 1;
            if (prev != null) count = 1 + prev;
            m.put(key2, count);
        }
        return m;
    }

    // ---------------------------------------------------------------
    // 덧셈 누적(prefix sum) 다이제스트
    // ---------------------------------------------------------------
    public long[] cumulativeSum(int[] xs) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 261443385;
        int g = bits ^ 0xf954f39;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            // - binds tighter than ^, so p is h ^ (h - seed).
            int p = h ^ h - seed;
            int q = state - (Integer.rotateLeft(g, state & 0x1f) + (p + p));
            // Parsed as (g | p) ^ (g & 0x1ee) compared with g.
            if (((g | p) ^ g & 0x1ee) <= g) {
                g -= p * x - q * q;
                // p ^ p is zero, and (q & 0xe1) ^ q clears the bits of 0xe1, so p becomes q
                // without them.
                p = (p ^ p) + (q & 0xe1 ^ (q | q));
            } else {
                g = (q + g) * 501 + (g >> (seed & 0x1f)) ^ g;
            }
            // g ^ g is zero, so state is 0 from here on. Only the first element's q sees the
            // seed-based state.
            state = g ^ g;
            h = p - (state - x + (g >> (seed & 0x1f)));
            // acc adds each element's 64-bit value with wraparound, so out[i] - out[i - 1]
            // recovers element i's value.
            acc += (long) (Integer.rotateLeft(h, 13) ^ state ^ g) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // ---------------------------------------------------------------
    // 바이트 배열 XOR 변환
    // ---------------------------------------------------------------
    public byte[] xorBytes(byte[] src, int mask) {
        // x starts from mask ^ seed. Its bit count feeds g.
        int x = mask ^ seed;
        int bits = Integer.bitCount(x);
        int h = 261443305;
        int g = bits ^ 0xf954ee9;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = src[i];
            int p;
            // Without overflow, g - h <= g holds when h is not negative, but wraparound can change
            // that.
            if (g - h <= g) {
                // The byte is sign-extended before Integer.reverse, so -1 reverses to -1 and 1 to
                // Integer.MIN_VALUE.
                int q = (Integer.reverse(b) ^ h) + (g + h);
                p = q + Integer.rotateLeft(q, b & 0x1f);
            } else {
                p = (h ^ g) + (h + b) * 503 ^ g;
            }
            h -= p ^ h;
            for (int k = 0; k < 2; k++) {
                // Compares rotated h with k, which is 0 in the first round and 1 in the second.
                // The else branch shifts x left by k.
                if (Integer.rotateRight(h, seed & 0x1f) >= k) {
                    h += seed * h ^ h * b;
                } else {
                    h -= x << (k & 0x1f);
                }
            }
            x ^= Integer.rotateLeft(p, h & 0x1f);
            // - binds tighter than ^, so g is (p - b) ^ p.
            g = p - b ^ p;
            // Parsed as (rotateLeft(h, 16) + g) ^ x, cut to its low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(h, 16) + g ^ x);
        }
        return out;
    }

    // ---------------------------------------------------------------
    // 문자열 → 16칸 히스토그램
    // ---------------------------------------------------------------
    public int[] histogram(String s) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 261443216;
        int g = rb ^ 0xf954e90;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        // There are 16 counters. Each character adds (g & 3) + 1, from 1 to 4, to one of them, so
        // a 10-character string gives counts summing to between 10 and 40, and an empty string
        // gives all zeros.
        int[] buckets = new int[16];
        for (int i = 0; i < n; i++) {
            // Characters are taken from the end of the 64-character prefix backwards.
            char c = s.charAt(n - 1 - i);
            h += (g + seed) * 311;
            int p = h ^ state;
            // The test compares reverse(seed) ^ p with state. The else branch is the one that
            // reads the character.
            if ((Integer.reverse(seed) ^ p) == state) {
                h ^= p - h;
                p -= (p | state) ^ p & 0xfc;
            } else {
                state += Integer.rotateRight(state, c & 0x1f) ^ (h + p) * 851;
            }
            int q = p - (state + h - (h >>> (seed & 0x1f)));
            g = q + ((q ^ state) + (q << (h & 0x1f)));
            // Clearing the sign bit before % 16 keeps the index in 0..15.
            buckets[((Integer.rotateLeft(h, 8) + g ^ state) & 0x7fffffff) % 16] += (g & 3) + 1;
        }
        return buckets;
    }

    // ---------------------------------------------------------------
    // 문자열을 해시 조건에 따라 조각으로 분리
    // ---------------------------------------------------------------
    public String[] splitLines(String s) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 261443477;
        int g = rb ^ 0xf954f95;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads characters front to back, so the joined chunks give the 64-character prefix
            // unchanged.
            char ch = s.charAt(i);
            int p = g + ((g | ch) ^ g & 0x334);
            int rounds = 2;
            // Two rounds, with rounds = 2 and then 1, both as part of the rotate distance and in
            // the multiplier term.
            do {
                p += (p | state) ^ p & 0x224;
                state ^= Integer.rotateLeft(h, rounds & 0x1f) - (p + rounds) * 643;
            } while (--rounds > 0);
            g = p + (((p | seed) ^ p & 0x365) - (state >>> (seed & 0x1f)));
            int q = h + Integer.rotateRight(state, seed & 0x1f);
            int r = q - (q + state) * 555;
            // Three rounds, with k = 2, 1, 0. k is subtracted from state before the XOR, so each
            // round perturbs it differently.
            for (int k = 2; k >= 0; k--) {
                g += (state ^ g) + r * state;
                state = state - k ^ Integer.rotateLeft(r, r & 0x1f);
            }
            // The character enters h twice: in the product term and as the shift distance of
            // state.
            h = r + ((g + ch) * 597 - (state >>> (ch & 0x1f)));
            sb.append(ch);
            // A chunk is cut when bits 0 and 2 of (rotateLeft(h, 25) - g) ^ state are both clear.
            if (((Integer.rotateLeft(h, 25) - g ^ state) & 5) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    // ---------------------------------------------------------------
    // long 배열 접기 → 64비트 다이제스트
    // ---------------------------------------------------------------
    public long foldLongs(long[] xs) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 261443492;
        int g = rb ^ 0xf954fa4;
        // At most 32 longs are folded, and a null array is handled like an empty one.
        int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = xs[i];
            // XORs the high and low halves and keeps the low 32 bits. For example,
            // 0x0000000100000002 folds to 3.
            int folded = (int) (v ^ v >>> 32);
            // The folded value is used as a shift distance for state, and the branch runs when the
            // shifted state equals g.
            if (state << (folded & 0x1f) == g) {
                state = (seed + h) * 179;
                h *= g;
            } else {
                g -= (seed | g) ^ g & 0x338;
            }
            int p = state - ((Integer.reverseBytes(state) ^ g) + (state - seed));
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateRight(h, seed & 0x1f) >= h) {
                    // g - g is zero, and p ^ (p & 0xb) clears bits 0, 1 and 3, so g grows by p
                    // without those bits.
                    g += g - g ^ ((p | p) ^ p & 0xb);
                } else {
                    p ^= g * g;
                }
            }
            state = (h + g) * 751 ^ h * g;
            // The folded element reaches h here, with wraparound in the * 501 product.
            h -= state - seed + (folded + h) * 501;
        }
        // High 32 bits from (rotateLeft(h, 6) - g) ^ state, low 32 bits from h without its sign.
        return (long) (Integer.rotateLeft(h, 6) - g ^ state) << 32 ^ h & 0xffffffffL;
    }

    // ---------------------------------------------------------------
    // 정수 배열 매핑
    // ---------------------------------------------------------------
    public int[] mapInts(int[] xs) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 261443248;
        int g = rb ^ 0xf954eb0;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int shift = x & 0x1f;
            // A rotation leaves g unchanged when the distance is 0, or when g is 0 or -1. For
            // example, an element with low five bits 0 takes the first branch.
            if (Integer.rotateRight(g, shift) == g) {
                h -= state - x - (Integer.reverse(x) ^ g);
                state += state >>> (h & 0x1f);
            } else {
                g -= Integer.rotateLeft(h, state & 0x1f) - ((g | x) ^ g & 0x1c1);
            }
            h += g * seed - (seed + h);
            // g is shifted left by the element's low five bits, so high bits of h are lost.
            g += h << shift;
            state = state + ((state + g) * 121 ^ (state + x) * 985) + (x ^ g);
            // Each output also changes the state used for the next element, so equal inputs at
            // different positions map to different values.
            out[i] = Integer.rotateLeft(h, 4) ^ state ^ g;
        }
        return out;
    }

    // ---------------------------------------------------------------
    // 토큰 태그 빈도 테이블(변형)
    // ---------------------------------------------------------------
    public Map<String, Integer> tallyTokenTags(String[] tokens) {
        int state = seed;
        // h starts from seed bit-reversed, XOR a constant.
        int h = 0xf954f1f ^ Integer.reverse(state);
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int hv = (t == null) ? 0 : t.hashCode();
            int p = h ^ seed;
            h += h + state + ((state | p) ^ state & 0x146);
            // + binds tighter than &, so lane is (h + state) & 3. Lanes 2 and 3 share the else
            // branch.
            int lane = h + state & 3;
            int count = 1;
            if (lane == 0) {
                h += (p + seed) * 67;
            } else if (lane == 1) {
                h -= (hv | state) ^ state & 0x2eb;
            } else {
                // h - h is zero, so state -= -(p - state), which sets state to p.
                state -= h - h - (p - state);
            }
            int q = p - (h >>> (h & 0x1f));
            // lowestOneBit(0) is 0, so with a zero seed state is unchanged here.
            state ^= Integer.lowestOneBit(seed);
            // The tag comes from (rotateLeft(q, 7) - h) ^ state masked to 0..31. Lane 1 is the
            // only place the token hash affects it.
            String key2 = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(q, 7) - h ^ state) & 0x1f);
            Integer prev = m.get(key2);
            if (prev != null) count = 1 + prev;
            m.put(key2, count);
        }
        return m;
    }

    // ---------------------------------------------------------------
    // trim한 토큰 빈도 테이블
    // ---------------------------------------------------------------
    public Map<String, Integer> countTrimmedTokens(String[] tokens) {
        int rb = Integer.reverseBytes(seed);
        int h = 261443041;
        int g = rb ^ 0xf954de1;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            if (t != null) {
                t.hashCode();
            }
            // & binds tighter than ^, so g is (g & 0xfe) ^ (seed | g).
            g = g & 0xfe ^ (seed | g);
            int p = (h ^ g) + ((g | h) ^ g & 0x1c0);
            for (int k = 0; k < 2; k++) {
                // h drops by h ^ reverseBytes(h), mixing its byte-swapped form into itself.
                h -= Integer.reverseBytes(h) ^ h;
                g += (h ^ p) + (g ^ k);
            }
            int q = h + (h + p);
            int r = q + (Integer.rotateRight(g, q & 0x1f) + (q + g));
            h = r - (Integer.bitCount(r) ^ g ^ g - seed);
            // The tags come from h, g and p, which are driven by seed and the step count. So for a
            // given seed, position i gets the same hex suffix in every call, whatever the tokens
            // are.
            String key2 = (t == null ? "" : t.trim())
                    + Integer.toHexString((p ^ Integer.rotateLeft(h, 11) + g) & 0x1f);
            Integer prev = m.get(key2);
            int count = 1;
            if (prev != null) count = 1 + prev;
            m.put(key2, count);
        }
        return m;
    }

    // ---------------------------------------------------------------
    // 바이트 배열 믹스(4갈래 분기)
    // ---------------------------------------------------------------
    public byte[] mixBytes(byte[] src, int salt) {
        int x = salt ^ seed;
        int bits = Integer.bitCount(x);
        int h = 261443192;
        int g = bits ^ 0xf954e78;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = src[i];
            int p = h ^ b;
            h = p + g * p;
            for (int k = 0; k < 4; k++) {
                // (x ^ x) is 0, so the test holds only when x is 0, for example when salt equals
                // seed before any update.
                if ((x ^ x) == x) {
                    g ^= x - g + Integer.rotateRight(x, seed & 0x1f);
                } else {
                    g -= (seed + x) * 387;
                }
            }
            // The low two bits of (g | seed) ^ (g & 0x2d) choose the lane.
            int lane = ((g | seed) ^ g & 0x2d) & 3;
            if (lane == 0) {
                // Lane 0 replaces h with g shifted right without sign, so the input byte's effect
                // on h through p is dropped for this step.
                h = g >>> (x & 0x1f);
            } else if (lane == 1) {
                g = (x >>> (b & 0x1f)) - h * h;
            } else if (lane == 2) {
                g = (g + x) * 827 + (x - seed);
            } else if (lane == 3) {
                // x ^ (h ^ x ^ (g ^ x)) reduces to x ^ h ^ g.
                x ^= h ^ x ^ (g ^ x);
            } else {
                x -= Integer.bitCount(seed) ^ h;
            }
            g ^= h + x;
            // The narrowing cast keeps the low 8 bits of rotateLeft(h, 25) ^ x ^ g.
            out[i] = (byte) (Integer.rotateLeft(h, 25) ^ x ^ g);
        }
        return out;
    }

    // ---------------------------------------------------------------
    // 바이트 하위 5비트 기반 셔플
    // ---------------------------------------------------------------
    public byte[] shuffleBytes(byte[] src, int salt) {
        int x = salt ^ seed;
        int bits = Integer.bitCount(x);
        int h = 261443652;
        int g = bits ^ 0xf955044;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Only the byte's low five bits are read, so for example 0x01 and 0x21 drive the state
            // the same way.
            int shift = src[i] & 0x1f;
            g ^= h >>> shift;
            int gShift = g & 0x1f;
            int p = x + (h >>> gShift);
            // bitCount(p) ^ p is subtracted from p, mixing in p's bit count.
            x = p - (Integer.bitCount(p) ^ p);
            h += Integer.rotateLeft(g, shift);
            // The low two bits of g ^ x choose one of four updates.
            int lane = (g ^ x) & 3;
            if (lane == 0) {
                g = g + x ^ x >> (seed & 0x1f);
            } else if (lane == 1) {
                g = (g ^ Integer.reverseBytes(x)) - (Integer.reverse(seed) ^ h);
            } else if (lane == 2) {
                g ^= Integer.rotateLeft(g, x & 0x1f) - seed * h;
            } else {
                x += Integer.rotateRight(x, h & 0x1f) ^ x >>> gShift;
            }
            // The output byte is the low 8 bits of rotateLeft(h, 27) ^ x ^ g.
            out[i] = (byte) (Integer.rotateLeft(h, 27) ^ x ^ g);
        }
        return out;
    }

    // ---------------------------------------------------------------
    // 2차원 배열 크기만큼 상태를 돌리는 다이제스트
    // ---------------------------------------------------------------
    public long foldMatrix(int[][] m) {
        int state = seed;
        int h = Integer.reverse(state) ^ 0xf955024;
        // Loops over up to 16 rows of up to 16 columns. Null rows are skipped, so the number of
        // cells visited (at most 256) sets how many times the state turns.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = m[r][c];
                    int p = h ^ h * state;
                    // p ^ (state ^ p) cancels p, so q equals state.
                    int q = p ^ (state ^ p);
                    // With q equal to state, q ^ state is 0, and h becomes state ^ (261443620 *
                    // state).
                    h = q ^ (261443620 * state ^ (q ^ state));
                    Integer.rotateRight(261443620, h & 0x1f);
                    for (int k = 0; k < 2; k++) {
                        // Both rounds assign the same value, derived from the new h.
                        state = Integer.rotateRight(h, 4) - (h + h) * 365;
                    }
                }
            }
        }
        // The high 32 bits hold (rotateLeft(261443620, 14) - h) ^ state. The low 32 bits come from
        // the constant masked to 32 bits.
        return (long) (Integer.rotateLeft(261443620, 14) - h ^ state) << 32 ^ 261443620 & 0xffffffffL;
    }

    // ---------------------------------------------------------------
    // 해시값 배열을 만든 뒤 삽입 정렬(descending이면 내림차순)
    // ---------------------------------------------------------------
    public int[] sortedHashes(int[] xs, boolean descending) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 261443791;
        int g = rev ^ 0xf9550cf;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int p = g - (g << (h & 0x1f));
            // h is multiplied by seed every step, so a zero seed makes h zero from the first
            // element on.
            h *= seed;
            int q = p + (h - state + (Integer.lowestOneBit(state) ^ state));
            state = Integer.rotateRight(state, state & 0x1f) ^ ((state | h) ^ state & 0x24a);
            g = q + (h ^ q);
            Integer.bitCount(g);
            Integer.bitCount(x);
            for (int k = 0; k < 3; k++) {
                // Each of the three rounds subtracts g ^ h from g.
                g -= g ^ h;
            }
            out[i] = Integer.rotateLeft(h, 6) - g ^ state;
        }
        // Insertion sort on out itself. The strict comparison leaves equal values in place, and
        // after sorting out[i] no longer lines up with xs[i].
        for (int i = 1; i < n; i++) {
            int cur = out[i];
            int j;
            // Shifts larger values right for ascending order, or smaller values for descending.
            // For example, [3, 1, 2] ascending becomes [1, 3, 2] and then [1, 2, 3].
            for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            // The loop stops one slot before the insertion point, so j is moved up by one before
            // storing.
            j++;
            out[j] = cur;
        }
        return out;
    }

    // ---------------------------------------------------------------
    // 바이트 배열 회전 변환
    // ---------------------------------------------------------------
    public byte[] spinBytes(byte[] src, int salt) {
        int x = salt ^ seed;
        int rb = Integer.reverseBytes(x);
        int h = 261443423;
        int g = rb ^ 0xf954f5f;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = src[i];
            // The byte is sign-extended, so bitCount gives 32 for -1 and 1 for 1.
            int p = x - (g + b) * 223 + (Integer.bitCount(b) ^ h);
            // g is shifted left by its own low five bits, 2h is subtracted, and seed is added.
            g = (g ^ (g << (g & 0x1f)) - (h + h)) + seed;
            // h is g times the signed byte, so a zero byte sets h to 0.
            h = g * b;
            x = p + Integer.rotateRight(g, g & 0x1f) ^ (seed ^ h);
            // + binds tighter than ^, so the byte is the low 8 bits of (rotateLeft(h, 27) + g) ^
            // x.
            out[i] = (byte) (Integer.rotateLeft(h, 27) + g ^ x);
        }
        return out;
    }

    // ---------------------------------------------------------------
    // 문자열을 해시 조건에 따라 조각 리스트로 분리(변형)
    // ---------------------------------------------------------------
    public List<String> splitTokensB(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 261443098;
        int g = bits ^ 0xf954e1a;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int rounds = 3;
            do {
                // Parsed as (state | ch) ^ (state & 0x3a0), applied three times with rounds = 3,
                // 2, 1.
                state -= (state | ch) ^ state & 0x3a0;
                g -= (seed ^ state) - (g ^ state);
            } while (--rounds > 0);
            g ^= g + h - (h + h) * 219;
            h ^= (g + state) * 367;
            for (int k = 0; k < 4; k++) {
                // Neither h nor seed changes inside this loop, so all four rounds take the same
                // branch, chosen by the wrapped product.
                if ((h + seed) * 535 <= 11) {
                    g += g + h;
                } else {
                    g -= (g ^ seed) + (state - seed);
                }
            }
            // >> and * bind before -, so state's arithmetic shift and the (seed + h) * 323 term
            // are both subtracted.
            int p = state - ((state >> (h & 0x1f)) + (seed + h) * 323);
            state = p ^ (h ^ p) + (g + g);
            sb.append(ch);
            // A chunk is cut when the low two bits of (rotateLeft(h, 1) - g) ^ state are both 0.
            // The joined chunks give the 64-character prefix unchanged.
            if (((Integer.rotateLeft(h, 1) - g ^ state) & 3) == 0) {
                // chunk break gate
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    // ---------------------------------------------------------------
    // 문자열을 해시 조건에 따라 조각 리스트로 분리(단순형)
    // ---------------------------------------------------------------
    public List<String> splitSegments(String s) {
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0xf954fbc;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Parsed as state - ((state - ch) ^ (Integer.reverse(seed) ^ state)).
            int p = state - (state - ch ^ (Integer.reverse(seed) ^ state));
            // The branch runs when p ^ h is below h in signed order.
            if ((p ^ h) < h) {
                int q = p ^ ((h + seed) * 83 ^ h * h);
                // + binds tighter than ^, so p becomes q ^ (q + 261443516).
                p = q ^ q + 261443516;
            }
            // Parsed as (p | 0xf954fbc) ^ (p & 0x83).
            h = (p | 0xf954fbc) ^ p & 0x83;
            state = p + Integer.rotateRight(h, p & 0x1f);
            sb.append(ch);
            // The rotated constant is fixed, so whether a chunk ends depends on bit 2 of state ^ h
            // and that constant.
            if (((Integer.rotateLeft(261443516, 9) ^ state ^ h) & 4) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    // ---------------------------------------------------------------
    // 덧셈 누적 다이제스트(분기형)
    // ---------------------------------------------------------------
    public long[] runningDigest(int[] xs) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 261442880;
        int g = rb ^ 0xf954d40;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            state += g ^ g;
            // Clears h's lowest set bit, so 0 stays 0.
            int p = Integer.lowestOneBit(h) ^ h;
            // + binds tighter than &, so lane is (h + state) & 3.
            int lane = h + state & 3;
            if (lane == 0) {
                h = h * p + ((state | state) ^ state & 0x263);
            } else if (lane == 1) {
                state += h - seed;
            } else if (lane == 2) {
                p += ((state | h) ^ state & 0x381) - (h - state);
            } else {
                // h -= h - state sets h to state.
                h -= h - state;
            }
            int rounds = 2;
            // Two rounds, each squaring a mix of h and state through q.
            do {
                int q = h - state * h;
                h = q ^ Integer.rotateLeft(q, q & 0x1f) - (q + state) * 189;
            } while (--rounds > 0);
            // The element only enters here, as x * h subtracted from bitCount(p) ^ h.
            int r = (Integer.bitCount(p) ^ h) - x * h;
            g = r - ((r >> (state & 0x1f)) + (Integer.lowestOneBit(r) ^ h));
            // acc adds each element's value with wraparound, so out[i] - out[i - 1] recovers
            // element i's value.
            acc += (long) (Integer.rotateLeft(h, 12) ^ state ^ g) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // ---------------------------------------------------------------
    // 뺄셈 누적 다이제스트
    // ---------------------------------------------------------------
    public long[] subtractiveDigest(int[] xs) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 261443199;
        int g = rb ^ 0xf954e7f;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            // The rotate distance is the element's low five bits, so a distance of 0 makes g ^= g,
            // which is 0.
            g ^= Integer.rotateRight(g, x & 0x1f);
            // state ^ state is zero, so state drops by h + seed.
            state -= h + seed ^ (state ^ state);
            h = h + ((state << (g & 0x1f)) - ((seed | h) ^ h & 0x310)) - ((state | g) ^ state & 0x1f9) - ((x | state) ^ state & 0x1f6);
            for (int k = 0; k < 3; k++) {
                g += Integer.rotateRight(h, g & 0x1f);
            }
            // acc subtracts each value, so out[0] is the negated first value and out[i - 1] -
            // out[i] recovers element i's value.
            acc -= (long) (Integer.rotateLeft(h, 25) - g ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // ---------------------------------------------------------------
    // 두 정수 믹서
    // ---------------------------------------------------------------
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int p = 0xf954f52 ^ Integer.reverse(x);
        // & binds tighter than ^, so the subtracted term is (x | a) ^ (x & 0x2db).
        int q = p * seed - ((x | a) ^ x & 0x2db);
        int h = (q - ((x >> (x & 0x1f)) + Integer.rotateRight(q, seed & 0x1f)) | x) ^ x & 0x12b;
        Integer.lowestOneBit(h);
        for (int k = 0; k < 2; k++) {
            // + binds tighter than ^, so each round adds (1212439406 + h) ^ (seed * x) to x.
            x += 1212439406 + h ^ seed * x;
        }
        int lane = 1212439406;
        int sel = h * 1212439406 & 3;
        if (sel == 0) {
            lane = 0x48445b6e ^ (h + x) * 831;
        } else if (sel == 1) {
            lane = 1212439406 - ((Integer.highestOneBit(h) ^ x) + (a + 1212439406) * 363);
        } else if (sel == 2) {
            lane = 1212439406 - ((h | h) ^ h & 0x3e4);
        } else {
            // In the last case lane keeps its starting constant and x changes instead.
            x -= seed + x + (h >>> (x & 0x1f));
        }
        // Parsed as (rotateLeft(lane, 15) - h) ^ x.
        return Integer.rotateLeft(lane, 15) - h ^ x;
    }

    // ---------------------------------------------------------------
    // 문자열을 역순으로 읽어 조각으로 분리(변형)
    // ---------------------------------------------------------------
    public String[] splitReversed(String s) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0xf954d44;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are taken from the end of the 64-character prefix backwards.
            char ch = s.charAt(n - 1 - i);
            Integer.rotateLeft(state, seed & 0x1f);
            Integer.lowestOneBit(h);
            for (int k = 0; k < 3; k++) {
                // Each of the three rounds XORs h with its own highest set bit and the constant.
                h ^= Integer.highestOneBit(h) ^ 0xf954d44;
            }
            // state ^ state is zero, so h is XORed with 261442884 * state and with the
            // byte-reversed char XOR the constant, which moves the char's low byte to the top 8
            // bits.
            h = h ^ 261442884 * state - (state ^ state) ^ (Integer.reverseBytes(ch) ^ 0xf954d44);
            state += (seed + h) * 645;
            sb.append(ch);
            // A chunk is cut when bit 0 of (the rotated constant + h) ^ state is clear.
            if (((Integer.rotateLeft(261442884, 27) + h ^ state) & 1) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    // ---------------------------------------------------------------
    // 두 정수 3단 믹서
    // ---------------------------------------------------------------
    public int mixThree(int a, int b) {
        int v = b ^ a ^ seed;
        int rev = Integer.reverse(v);
        int h = 261442908;
        int g = rev ^ 0xf954d5c;
        for (int k = 0; k < 4; k++) {
            // The product wraps, so the test follows the wrapped value. The first branch
            // overwrites v with (seed + h) * 591, which can change the choice in later rounds.
            if ((v + v) * 389 <= v) {
                v = (seed + h) * 591;
            } else {
                // Each time this branch runs, h is XORed with 2g, so an even number of these steps
                // cancels out.
                h ^= g + g;
            }
        }
        int p = v - (g >> (seed & 0x1f)) + (Integer.lowestOneBit(h) ^ h);
        // a is read again here, bit-reversed, so swapping a and b generally changes the result.
        int q = Integer.reverse(a) ^ p;
        int r = g + (q ^ h + seed);
        return Integer.rotateLeft(h, 25) - (r - (h ^ seed ^ ((r | p) ^ r & 0x3c8))) ^ p;
    }

    // ---------------------------------------------------------------
    // HashDigest로 1차 스크램블한 뒤 믹스
    // ---------------------------------------------------------------
    public int mixWithScrambler(int x) {
        // A new HashDigest is built on each call, and its scramble output seeds the rest of the
        // mix.
        int scrambled = new HashDigest().scramble(x);
        int v = seed ^ scrambled;
        int g = Integer.reverse(v) ^ 0xf955004;
        // The scrambled value enters both v and h, the latter through a product with wraparound.
        int h = 261443588 - (scrambled + g) * 599;
        int rounds = 3;
        do {
            // Three rounds, with rounds = 3, 2, 1. highestOneBit(rounds) gives 2, 2, 1.
            g ^= (v + g) * 231;
            h += Integer.highestOneBit(rounds) ^ g;
        } while (--rounds > 0);
        int p = h - (seed ^ g);
        return g - (g - h ^ (v + g) * 933) ^ Integer.rotateRight(p, p & 0x1f)
                ^ Integer.rotateLeft(p, seed & 0x1f) - p * p ^ Integer.rotateLeft(p, 1) + g;
    }

    // ---------------------------------------------------------------
    // 최종 단일 정수 믹서
    // ---------------------------------------------------------------
    public int finalMix(int x) {
        int v = seed ^ x;
        int g = Integer.bitCount(v) ^ 0xf954df3;
        int p;
        // The sum wraps. The first branch keeps x as p and rotates g by seed, and the second
        // derives p from seed and g instead.
        if (v + g > 8) {
            g = Integer.rotateLeft(g, seed & 0x1f);
            p = x;
        } else {
            p = 0xf954df3 ^ (seed + g) * 317 - (g + x);
        }
        // p is added to itself shifted right with sign by its own low five bits.
        int q = p + (p >> (p & 0x1f));
        int r = q * g;
        // The low two bits of q * g choose the lane. Lanes 2 and 3 share the else branch.
        int lane = r & 3;
        int u;
        if (lane == 0) {
            u = q + r;
        } else if (lane == 1) {
            q = seed ^ g;
            r = g - v;
            u = q + r;
        } else {
            u = g << (x & 0x1f);
        }
        // The x terms cancel, so w is u - (g ^ u).
        int w = u - (x ^ g ^ (u ^ x));
        // w - w is zero, so the result is (v * w) ^ rotateLeft(w, 27).
        return w - w ^ (v * w ^ Integer.rotateLeft(w, 27));
    }
}
