/*
 * Scrambles ints, longs, doubles, bytes, strings, matrices and maps with seeded mixers, producing
 * mixed ints, packed longs, arrays, histograms, token lists and bucket maps. Each method builds
 * its own local state from the seed field and fixed constants. A per-element loop then updates
 * that state with wrapping 32-bit arithmetic, shifts, rotations and bit counts, and each output is
 * read off that state. No method writes seed or any other field, so calls do not affect one
 * another and their order does not matter. Inputs are capped at 32 array elements, 64 characters,
 * 16 by 16 matrices or 64 generated values, and a null input gives an empty result.
 */
package hashing13;

import hashing19.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing, bucketing and folding routines.
 */
public final class HashMixer7 {

    /**
     * Every method reads this field as its starting state, often several times per call; it is
     * public and mutable, so assigning it changes the output of every later call.
     */
    public int seed = 984188;
    public final long stamp;

    /**
     * Only stamp is assigned here; seed keeps its field initializer.
     */
    public HashMixer7() {
        stamp = 24944066L;
    }

    /**
     * Mixes an int with {@link MixHasher3} and the seed, outputs a new int.
     */
    public int mixInt(int value) {
        // A new MixHasher3 is created on each call and only its mixInt result enters the chain, so
        // the output depends on MixHasher3 as well as on value and seed.
        int round1 = new MixHasher3().mixInt(value);
        int round2 = seed ^ round1;
        int round3 = Integer.reverse(round2) ^ 0x17ca074;
        // Inside the parentheses & binds tighter than ^, so round2 is masked before the xor; the
        // subtraction then applies to that result, and the constant is xored in last.
        int round4 = 0x17ca074 ^ ((round2 | round3) ^ round2 & 0x3b9) - (Integer.bitCount(round3) ^ round2);
        // The do-while runs its body exactly once, because --n takes n from 1 to 0 and the test
        // fails.
        int n = 1;
        do {
            round3 ^= (round2 | round4) ^ round2 & 0x3d3;
            round2 += seed + round3;
        } while (--n > 0);

        // The low five bits of the first-round output give a distance of 0..31; for example 0x25
        // gives 5. The same distance drives both the switch rotation and the shift in case 0.
        int shift = round1 & 0x1F;
        // Two low bits of the rotated round2 pick the branch: 0 and 1 have their own updates, and
        // both 2 and 3 go to the default.
        switch (Integer.rotateRight(round2, shift) & 0x3) {
            case 0 -> round4 += round2 << shift;
            case 1 -> round4 = Integer.rotateRight(round4, round3 & 0x1F) ^ (round3 ^ round2);
            default -> round3 -= round4;
        }

        // This equals round2 * 1047 with 32-bit wraparound; for example round2 = 1 gives 1 + 2 *
        // 523 = 1047.
        int round6 = round2 + (round2 + round2) * 523;
        int round7 = round4 + ((round4 >>> (seed & 0x1F)) - (round4 + round6) * 211);
        // Because + binds tighter than ^, this is (rotateLeft(round7, 15) + round3) xor (round6 +
        // (seed + round3) * 291).
        return Integer.rotateLeft(round7, 15) + round3 ^ round6 + (seed + round3) * 291;
    }

    /**
     * Builds a sorted map from hashed bucket (0..7) to list of mixed values.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = seed;
        int bitCnt = Integer.bitCount(state) ^ 0x17ca17b;
        int v1 = 24945019;
        // A null array counts as empty, and only the first 32 values are bucketed; a 40-element
        // array contributes indices 0..31.
        int count = values == null ? 0 : Math.min(values.length, 32);
        // A TreeMap keeps bucket keys in ascending order, and a bucket appears only once some
        // value lands in it.
        Map<Integer, List<Integer>> result = new TreeMap<>();
        for (int k = 0; k < count; k++) {
            int val = values[k];
            int tmp3 = state ^ v1 - state;
            int tmp4 = tmp3 - ((bitCnt ^ val) - (tmp3 + val));
            for (int j = 0; j < 2; j++) {
                // j is 0 on the first pass and 1 on the second, so the test compares 0 and then
                // bitCnt with v1; a false test subtracts v1 squared with wraparound.
                tmp4 = (bitCnt * j == v1) ? tmp4 ^ Integer.reverseBytes(seed) ^ v1 : tmp4 - v1 * v1;
            }
            // The low two bits of tmp4 ^ v1 choose one of four updates, and some of them change
            // bitCnt, which carries into every later element.
            switch ((tmp4 ^ v1) & 0x3) {
                case 0 -> tmp4 = ((bitCnt | bitCnt) ^ bitCnt & 0x28B) - (bitCnt + v1) * 529;
                case 1 -> bitCnt ^= bitCnt * val + tmp4 * tmp4;
                case 2 -> bitCnt ^= Integer.rotateRight(tmp4, bitCnt & 0x1F) ^ bitCnt << (v1 & 0x1F);
                case 3 -> tmp4 += bitCnt * val;
                default -> v1 ^= (tmp4 | val) ^ tmp4 & 0x1B0 ^ Integer.rotateLeft(tmp4, seed & 0x1F);
            }
            state = tmp4 - ((v1 | seed) ^ v1 & 0x390);
            // Precedence makes this v1 ^ ((state << shift) - (v1 + val) * 319) ^ (seed * bitCnt);
            // the shift distance comes from v1's old low five bits.
            v1 = v1 ^ (state << (v1 & 0x1F)) - (v1 + val) * 319 ^ seed * bitCnt;
            // Masking off the sign bit keeps the remainder non-negative, so the bucket is 0..7;
            // for example a hash of -5 masks to 2147483643, and 2147483643 % 8 is 3.
            int bucket = ((Integer.rotateLeft(v1, 23) + bitCnt ^ state) & Integer.MAX_VALUE) % 8;
            // The stored value is the input xored with the updated bitCnt, not the input itself,
            // and each bucket list keeps input order.
            result.computeIfAbsent(bucket, __ -> new ArrayList<>()).add(val ^ bitCnt);
        }
        return result;
    }

    /**
     * Prefixes each key and appends a mixed hash in hex; values are kept as strings.
     */
    public Map<String, String> prefixKeys(Map<String, String> keyValues, String prefix) {
        int a = seed;
        int nib = Integer.reverse(a) ^ 0x17c9e92;
        int acc = 24944274;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns an empty map at once, before the prefix is looked at.
        if (keyValues == null) {
            return result;
        }
        // A null prefix is treated as the empty string, so keys then get only the hex suffix.
        String ptr = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : keyValues.entrySet()) {
            // String.valueOf turns a null key into the text "null", and that text is then hashed
            // and prefixed like any other key.
            String key = String.valueOf(entry.getKey());
            int origHash = key.hashCode();
            // a and acc carry over between entries, so the suffix of an entry depends on every
            // entry before it in the map's iteration order, not only on its own key.
            a ^= acc * a;
            int y = nib + (seed + a);
            for (int j = 0; j < 2; j++) {
                int t = a ^ (a << (y & 0x1F)) - (a + y);
                a = t - (t + acc) * 287;
            }
            for (int j = 0; j < 4; j++) {
                // The key's own hash enters only through this accumulation, four times per entry.
                acc += (a + origHash) * 577;
                y = (y ^ seed) - (a - a);
            }
            nib = y - (Integer.highestOneBit(a) ^ y);
            int newHash = Integer.rotateLeft(acc, 31) ^ a ^ nib;
            // toHexString prints the hash as unsigned lowercase hex with no leading zeros, for
            // example -1 as "ffffffff" and 10 as "a". A null value becomes "null", and if two
            // built keys coincide, the later put replaces the value under the first key's
            // position.
            result.put(ptr + key + Integer.toHexString(newHash), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Scales each double by a seed-derived multiplier and divisor.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int m = Integer.bitCount(state) ^ 0x17ca090;
        int n = 24944784;
        // The output has at most 32 slots, and a null array gives an empty result without reading
        // arr.
        double[] res = new double[arr != null ? Math.min(arr.length, 32) : 0];
        for (int i = 0; i < res.length; i++) {
            Double.doubleToLongBits(arr[i]);
            for (int q = 4; q > 0; q--) {
                // Both state and n are ints, so this test and the multiplication by q wrap
                // silently; each of the four passes either lowers m or scales n.
                if (((n | state) ^ n & 0x175) < q) { m -= Integer.bitCount(seed) ^ state; } else { n *= q; }
            }
            int t = state - (state ^ state);
            n ^= (Integer.lowestOneBit(t) ^ t) - t * t;
            state = t - (Integer.highestOneBit(seed) ^ n);
            // The seven masked bits make the multiplier an integer from 1.0 to 128.0.
            double scale = ((Integer.rotateLeft(n, 10) + m ^ state) & 0x7F) + 1.0;
            // The divisor is at least 1.0, and taking the absolute value as a double keeps
            // Integer.MIN_VALUE positive, so no division by zero occurs. For example 2.0 * 3.0 /
            // (|-4| + 1.0) gives 1.2, while NaN or infinite inputs pass through under IEEE
            // arithmetic.
            res[i] = arr[i] * scale / (Math.abs((double) m) + 1.0);
        }
        return res;
    }

    /**
     * Folds an array of longs to a single long using seed-driven mixing.
     */
    public long foldLongs(long[] data) {
        int cur = seed;
        int a = Integer.reverseBytes(cur) ^ 0x17ca03d;
        int b = 24944701;
        // Only the first 32 longs are folded, and a null array skips the loop so the result comes
        // from the seeded start alone.
        int len = data != null ? Math.min(data.length, 32) : 0;
        for (int i = 0; i < len; i++) {
            long k = data[i];
            int t = cur + (b << (b & 0x1F) ^ cur >>> (seed & 0x1F));
            int u = t ^ ((t | t) ^ t & 0x32F) + (t ^ b);
            cur = u ^ u + u;
            // The branch is chosen again for every element from seed + a, and a changes at the end
            // of each iteration.
            switch ((seed + a) & 3) {
                case 0: b -= b * cur + ((cur | cur) ^ cur & 0x15C); break;
                case 1: cur ^= a ^ a; break;
                case 2: b -= Integer.reverseBytes(a) ^ a; break;
                default: cur += b + cur;
            }
            b += b + seed;
            a ^= a * b + (b - seed);
        }
        // The high 32 bits hold the mixed int and the low 32 bits hold b read as unsigned.
        // Shifting the sign-extended int by 32 discards its extension, so a high int of -1 and b =
        // 5 give 0xFFFFFFFF00000005.
        return (long) (Integer.rotateLeft(b, 17) ^ cur ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Applies seed-driven bit manipulations to each int.
     */
    public int[] transformInts(int[] src) {
        int state = seed;
        int mod = Integer.bitCount(state) ^ 0x17c9ec2;
        int r = 24944322;
        // The output length is min(src.length, 32), or 0 for null, and each slot depends on all
        // earlier elements through state, r and mod.
        int[] outBuf = new int[src != null ? Math.min(src.length, 32) : 0];
        for (int i = 0; i < outBuf.length; i++) {
            int v = src[i];
            Integer.rotateRight(mod, r & 0x1F);
            for (int k = 0; k < 4; k++) {
                r ^= (r | mod) ^ r & 0x1B6;
            }
            mod ^= mod * r ^ r >> (r & 0x1F);
            int acc = state + (Integer.highestOneBit(seed) ^ state ^ mod >> (v & 0x1F));
            // Since 649 is 1 modulo 4, the multiplied sum has the same two low bits as r + mod, so
            // the case is chosen by (r + mod) & 3.
            switch ((r + mod) * 649 & 0x3) {
                case 0 -> r += (r + r) * 23 + mod * mod;
                case 1 -> acc ^= Integer.rotateLeft(r, acc & 0x1F) + ((v | acc) ^ acc & 0x170);
                case 2 -> r = Integer.bitCount(r) ^ acc ^ ((v | acc) ^ acc & 8);
                case 3 -> acc += acc + r - ((mod | acc) ^ mod & 0xCC);
                default -> mod = Integer.lowestOneBit(r) ^ acc;
            }
            state = acc + ((r + mod) * 199 + (acc + r));
            // This is (rotateLeft(r, 19) - mod) ^ state, since - binds tighter than ^.
            outBuf[i] = Integer.rotateLeft(r, 19) - mod ^ state;
        }
        return outBuf;
    }

    /**
     * Generates up to 64 longs from the seed and the requested length.
     */
    public List<Long> generateLongs(int length) {
        // The requested length is folded into the starting state, so the first values of a longer
        // sequence need not match those of a shorter one.
        int z = seed ^ length;
        int seqVal = Integer.reverse(z) ^ 0x17c9eac;
        int quotient = 24944300;
        List<Long> ret = new ArrayList<>();
        // Negative lengths yield an empty list and large ones are capped; for example -3 gives 0
        // values and 100 gives 64.
        int iters = Math.min(64, Math.max(0, length));
        for (int i = 0; i < iters; i++) {
            // At i = 0 quotient is left as is, and at i = 1 it becomes quotient - quotient = 0
            // before the inner loop adds seed + seqVal three times.
            quotient -= quotient * i;
            int t = seqVal - (seqVal - seqVal - Integer.rotateRight(seqVal, i & 0x1F));
            seqVal = (t ^ (t >> (t & 0x1F) ^ (Integer.highestOneBit(t) ^ quotient))) - ((quotient | i) ^ quotient & 0x23F);
            z += (z >> (quotient & 0x1F)) + (Integer.bitCount(quotient) ^ seqVal);
            for (int j = 0; j < 3; j++) {
                quotient += seed + seqVal;
                z -= Integer.rotateRight(z, j & 0x1F) + Integer.rotateRight(z, seqVal & 0x1F);
            }
            // Each element packs the mixed int into the high half and quotient, as unsigned, into
            // the low half.
            ret.add((long) (Integer.rotateLeft(quotient, 4) ^ z ^ seqVal) << 32 ^ quotient & 0xFFFFFFFFL);
        }
        return ret;
    }

    /**
     * Folds up to a 16 x 16 matrix to a single long.
     */
    public long foldMatrix(int[][] M) {
        int z = seed;
        int bits = Integer.bitCount(z) ^ 0x17c9e83;
        int m = 24944259;
        // Rows past the sixteenth are ignored and a null matrix gives zero rows.
        int dim = M != null ? Math.min(M.length, 16) : 0;
        for (int i = 0; i < dim; i++) {
            int[] row = M[i];
            // A null row is skipped without touching the state, and rows may have different
            // lengths because each is capped on its own.
            if (row == null) continue;
            int n2 = Math.min(row.length, 16);
            for (int j = 0; j < n2; j++) {
                Integer.rotateRight(z, M[i][j] & 0x1F);
                int[] probs = new int[3];
                int checkSum = (z >>> (seed & 0x1F)) + (Integer.reverseBytes(z) ^ z);
                probs[0] = Integer.rotateRight(z, seed & 0x1F);
                probs[1] = bits ^ z;
                probs[2] = seed * checkSum;
                for (int idx = 0; idx < 3; idx++) {
                    bits += probs[idx] + z - (seed ^ checkSum);
                }
                // m is overwritten rather than accumulated, so the packed result's low half is the
                // square of the checkSum from the last cell visited.
                m = checkSum * checkSum;
            }
        }
        return (long) (Integer.rotateLeft(m, 23) ^ z ^ bits) << 32 ^ m & 0xFFFFFFFFL;
    }

    /**
     * Mixes a pair of ints, takes the GCD of two derived values and mixes it again.
     */
    public long gcdPairHash(int x, int y) {
        int gold = x ^ y ^ seed;
        int a = Integer.reverseBytes(gold) ^ 0x17ca157;
        int b = a ^ gold - gold - (gold + a);
        int step = 24944983 >>> (b & 0x1F);
        // The loop runs once with shift = 0, so it only compares step with b and takes one of the
        // two updates.
        for (int n = 1; n > 0; n--) {
            int shift = n - 1;
            if (step << (shift & 0x1F) <= b) {
                step = b * x;
            } else {
                b += Integer.reverse(shift) ^ b;
            }
        }
        // These two values supply only the rotation distances for the next loop, through their low
        // five bits.
        int[] seedMixes = {(b | b) ^ b & 0x1DD, b * b};
        for (int i = 0; i < 2; i++) {
            int rot = Integer.rotateRight(step, seedMixes[i] & 0x1F);
            step = Integer.rotateLeft(step, b & 0x1F) + rot;
        }
        int c = (24944983 + b) * 229 ^ seed + step;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648, and
        // adding 1 to 256 makes both operands at least 1, so the GCD loop ends with a positive
        // result.
        long h1 = Math.abs((long) x) + (step & 0xFF) + 1L;
        long h2 = Math.abs((long) y) + (c & 0xFF) + 1L;
        // Euclidean GCD
        while (h2 != 0) {
            // If h1 is smaller than h2, the first step just swaps them; for example 12 and 18 go
            // to (18, 12), then (12, 6), then (6, 0), leaving 6.
            long tmp = h1 % h2;
            h1 = h2;
            h2 = tmp;
        }
        // The int terms are sign-extended when xored with the long GCD, so a negative mix sets all
        // of the upper 32 bits.
        return h1 ^ (b ^ (step ^ Integer.rotateLeft(c, 23)));
    }

    /**
     * Mixes a pair of ints with xor and multiplications, then a GCD.
     */
    public long pairHashLong(int a, int b) {
        int g = a ^ b ^ seed;
        int r = Integer.reverseBytes(g) ^ 0x17ca06c;
        int r2 = r ^ (r + a) * 593;
        Integer.lowestOneBit(g);
        for (int i = 0; i < 3; i++) {
            // The loop subtracts the same quantity three times, because g does not change inside
            // it.
            r2 -= ((0x17ca06c | g) ^ 0x68) - (g ^ 0x17ca06c);
        }
        for (int k = 0; k < 3; k++) {
            r2 = (r2 + seed) * 595 ^ 0xA5272D90;
            // g is updated here, after r2 in the same pass, so each pass shifts by the r2 value
            // just computed.
            g = g ^ Integer.bitCount(k) ^ r2 >>> (g & 0x1F);
        }
        int v = g + ((seed ^ 0x17ca06c) - (0x17ca06c ^ g));
        long m1 = Math.abs((long) a) + (v & 0xFF) + 1L;
        // The second operand's addend is fixed, so m2 is at least 69 whatever b is.
        long m2 = Math.abs((long) b) + 68 + 1L;
        // Euclidean GCD
        while (m2 != 0) {
            long o = m1 % m2;
            m1 = m2;
            m2 = o;
        }
        // The int expression is the v term xored with (rotated constant - r2), and it is
        // sign-extended before the xor with the GCD.
        return m1 ^ (v ^ Integer.rotateLeft(74834244, 21) - r2);
    }

    /**
     * Bins the first 64 characters into a seeded 16-bucket histogram.
     */
    public int[] charHistogram(String s) {
        int a = seed;
        int b = 0x17ca07a ^ Integer.reverse(a);
        // A null string is treated as empty, which returns sixteen zero bins.
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] bins = new int[16];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = b ^ a;
            b += (seed + b) * 493;
            int k = 3;
            // The post-decrement test runs the body three times with k equal to 2, 1 and 0,
            // comparing the masked value with each.
            while (k --> 0) {
                if (((b | a) ^ b & 0x2B0) == k) { a += t * a; } else { a -= (a >> (a & 0x1F)) - (seed ^ b); }
            }
            int sh = b & 0x1F;
            int rotated = Integer.rotateLeft(a, sh);
            int tidbit = t ^ (Integer.rotateRight(b, sh) ^ rotated);
            // The char is widened to int for the comparison, so the branch depends on its code
            // unit value.
            if (((a | tidbit) ^ a & 0xDA) <= ch) { b -= tidbit * a - (a + a) * 367; a += Integer.reverseBytes(seed) ^ tidbit; }
            else tidbit = Integer.rotateLeft(b, a & 0x1F);
            int pc = (Integer.lowestOneBit(ch) ^ b) - (Integer.bitCount(b) ^ b) ^ tidbit;
            int hash = Integer.rotateLeft(pc, 27) ^ a ^ b;
            hash &= Integer.MAX_VALUE;
            // Clearing the sign bit keeps the remainder in 0..15, so it is a valid bin index.
            int mod = hash % 16;
            // Each character adds a weight of 1 to 4, taken from b's low two bits, so the bins sum
            // to between n and 4n.
            bins[mod] += (b & 0x3) + 1;
        }
        return bins;
    }

    /**
     * Splits the first 64 characters into tokens wherever a hash bit is clear.
     */
    public List<String> splitByMask(String s) {
        int q = seed;
        int j = Integer.reverse(q) ^ 0x17c9e95;
        int acc = 24944277;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are read; a null string gives an empty list.
        int realLen = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int k = 0; k < realLen; k++) {
            char ch = s.charAt(k);
            acc += Integer.lowestOneBit(ch) ^ j;
            int t = q - (Integer.rotateRight(j, q & 0x1F) - ((j | acc) ^ j & 0x1EC)) ^ (acc ^ j);
            int u = (t ^ Integer.highestOneBit(t)) - (j - j);
            for (int r = 0; r < 4; r++) {
                acc ^= Integer.rotateRight(j, ch & 0x1F) - (u ^ Integer.bitCount(acc));
                u = acc << (r & 0x1F);
            }
            for (int r = 2; r > 0; r--) {
                int rem = r - 1;
                int w = u ^ (acc ^ acc ^ Integer.rotateRight(acc, ch & 0x1F));
                u = w ^ w >>> (rem & 0x1F);
            }
            q = u - (j >>> (j & 0x1F));
            // The character is appended before the test, so a token ends with the character whose
            // hash triggered the split.
            cur.append(ch);
            // A split happens when bit 2 of the mix is clear; for example splitting after 'b' in
            // "abc" gives the tokens "ab" and "c".
            if (((Integer.rotateLeft(acc, 1) - j ^ q) & 0x4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The unfinished tail is kept, so the tokens joined in order reproduce the first 64
        // characters, and empty input yields no tokens.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Folds up to a 16 x 16 matrix, reading each row backwards.
     */
    public long foldMatrixReverse(int[][] matr) {
        int curA = seed;
        int a = Integer.reverse(curA) ^ 0x17c9f24;
        int b = 24944420;
        int rows = matr != null ? Math.min(matr.length, 16) : 0;
        for (int i = 0; i < rows; i++) {
            int[] rowArr = matr[i];
            if (rowArr == null) continue;
            int cols = Math.min(rowArr.length, 16);
            for (int j = 0; j < cols; j++) {
                // Each row is read from its last kept column down to the first, so a row of 20
                // values is read at indices 15 down to 0.
                int v = matr[i][cols - 1 - j];
                b *= curA;
                // The result of this comparison decides whether a and b are reseeded from curA or
                // curA is remixed from b and the element.
                if (Integer.rotateLeft(a, a & 0x1F) < curA) {
                    b = (a + curA) * 25 ^ b;
                    a = curA << (v & 0x1F);
                } else {
                    curA = ((curA | b) ^ b & 0x39) + ((b | v) ^ b & 0x19);
                }
                int pick;
                switch ((a ^ a) & 0x3) {
                    case 0: {
                        int h = v & 0x1F;
                        pick = curA - (Integer.rotateLeft(a, h) - Integer.rotateRight(a, h));
                        break;
                    }
                    case 1: pick = (a + curA) * 699 - curA * a; break;
                    default: pick = curA + (Integer.rotateLeft(b, v & 0x1F) - ((b | a) ^ b & 0xC4));
                }
                int mixed = pick ^ (seed ^ a);
                a += (mixed | mixed) ^ mixed & 0x2CA;
                // curA, a and b all carry into the next cell and the next row, so the result
                // depends on the order of the cells.
                curA = mixed ^ Integer.rotateLeft(a, mixed & 0x1F) + (b + mixed);
            }
        }
        return (long) (Integer.rotateLeft(b, 23) + a ^ curA) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Bins the first 64 characters, read backwards, into a seeded 6-bucket histogram.
     */
    public int[] countCharsSix(String s) {
        int u = seed;
        int bit = 0x17c9fe9 ^ Integer.reverse(u);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] bucket = new int[6];
        for (int i = 0; i < n; i++) {
            // The characters are read backwards over the capped prefix, so a 70-character string
            // is read from index 63 down to 0.
            char ch = s.charAt(n - 1 - i);
            int sh = u & 0x1F;
            int shifted = bit >>> sh;
            int accrue = (Integer.highestOneBit(bit) ^ bit) + shifted;
            int w;
            // The char is compared as an unsigned 16-bit value with the shifted int, and the
            // outcome picks which formula sets w.
            if (shifted <= ch) {
                w = u - Integer.rotateRight(accrue, sh);
                accrue ^= Integer.reverse(ch) ^ accrue;
            } else {
                w = u - (accrue ^ bit);
            }
            int hashAcc = ((w ^ bit * w + (accrue + bit) * 633) + accrue) * 3;
            u = hashAcc - (hashAcc >>> (seed & 0x1F));
            int h2 = (Integer.rotateLeft(accrue, 26) - bit ^ u) & Integer.MAX_VALUE;
            // Clearing the sign bit keeps the remainder in 0..5.
            int mod = h2 % 6;
            // The weight 1 to 4 comes from bit, which is fixed before the loop, so every character
            // in one call adds the same amount.
            bucket[mod] += (bit & 0x3) + 1;
        }
        return bucket;
    }

    /**
     * Maps values to buckets (0..4) by a seeded hash, keeping insertion order.
     */
    public Map<Integer, List<Integer>> bucketByHashLinked(int[] vals) {
        int c = seed;
        int tmp = Integer.reverse(c) ^ 0x17c9ecd;
        int quotient = 24944333;
        // Only the first 32 values are used, and null gives an empty map.
        int l = vals != null ? Math.min(vals.length, 32) : 0;
        Map<Integer, List<Integer>> bkt = new LinkedHashMap<>();
        for (int i = 0; i < l; i++) {
            int[] pair = new int[2];
            int q = vals[i];
            int sh = c & 0x1F;
            int spread = quotient - (Integer.rotateLeft(c, sh) ^ (seed + quotient) * 395);
            int mixed = spread - ((spread + q) * 137 + Integer.rotateRight(tmp, tmp & 0x1F));
            tmp += c ^ c ^ (Integer.lowestOneBit(mixed) ^ mixed);
            pair[0] = Integer.rotateLeft(c, sh);
            pair[1] = Integer.rotateLeft(tmp, mixed & 0x1F);
            for (int j = 0; j < 2; j++) {
                c ^= pair[j] + mixed + (Integer.lowestOneBit(mixed) ^ mixed);
            }
            for (int k = 2; k > 0; k--) {
                // The product wraps on overflow, so its sign, and with it the branch, cannot be
                // judged from the operands' signs alone.
                if (c * mixed > 5) {
                    tmp = c - mixed;
                } else {
                    tmp = tmp * k ^ (c + k) * 189;
                }
            }
            quotient = (mixed >> (c & 0x1F)) - (seed ^ tmp);
            // Clearing the sign bit before % 5 keeps the bucket in 0..4.
            int mod = ((Integer.rotateLeft(quotient, 15) + tmp ^ c) & Integer.MAX_VALUE) % 5;
            // A LinkedHashMap lists buckets in the order they first receive a value, and each
            // stored value is the input xored with the final tmp.
            bkt.computeIfAbsent(mod, __ -> new ArrayList<>()).add(q ^ tmp);
        }
        return bkt;
    }

    /**
     * For each value, yields the running difference of seeded 64-bit hashes.
     */
    public long[] cumulativeLongs(int[] entries) {
        int w = seed;
        int c = Integer.reverse(w) ^ 0x17ca0ae;
        int vA = 24944814;
        int n = entries != null ? Math.min(entries.length, 32) : 0;
        long[] out = new long[n];
        // The running total starts at zero and wraps silently on long overflow.
        long tally = 0;
        for (int i = 0; i < out.length; i++) {
            int mod = entries[i];
            int diff = w - c;
            int sh = mod & 0x1F;
            vA = vA - ((w >>> (c & 0x1F)) + diff) - (c * w ^ Integer.rotateRight(c, sh));
            c ^= diff ^ (vA + mod) * 977;
            for (int j = 2; j > 0; j--) {
                vA ^= w >> sh ^ (c ^ mod);
                c -= c + vA + (c >>> (j & 0x1F));
            }
            // The branch depends on seed and w, and w changes only in the default branch, so the
            // same case repeats until that branch runs.
            int s = (Integer.reverse(seed) ^ w) & 0x3;
            switch (s) {
                case 0: vA = w * vA - (c - vA); break;
                case 1: c ^= ((vA | w) ^ vA & 0x2F3) + ((mod | vA) ^ vA & 0x3D1); break;
                case 2: vA ^= c - w; break;
                default: w ^= mod + vA - (Integer.lowestOneBit(seed) ^ vA);
            }
            // Each element subtracts its packed 64-bit hash from the running total; packed values
            // 3 and then 5 give outputs -3 and -8.
            tally -= (long) (Integer.rotateLeft(vA, 10) ^ w ^ c) << 32 ^ vA & 0xFFFFFFFFL;
            out[i] = tally;
        }
        return out;
    }

    /**
     * Mixes up to 32 bytes with the seed and a mask value.
     */
    public byte[] mixBytes(byte[] in, int maskVal) {
        // The mask value is xored into the seed at the start, so the same bytes mixed with
        // different masks give different streams.
        int nval = maskVal ^ seed;
        int coeff = Integer.reverse(nval) ^ 0x17c9f48;
        int t = 24944456;
        byte[] outB = new byte[in != null ? Math.min(in.length, 32) : 0];
        for (int i = 0; i < outB.length; i++) {
            // A byte is sign-extended when used as an int, so a byte of -1 becomes int -1, and
            // highestOneBit of any negative value is 0x80000000.
            byte b = in[i];
            for (int k = 4; k > 0; k--) {
                int x = nval ^ (Integer.highestOneBit(b) ^ t);
                nval = x ^ Integer.rotateLeft(x, x & 0x1F);
            }
            int tPar = t ^ (Integer.highestOneBit(t) ^ nval) + (nval + b);
            int prod = coeff ^ nval * tPar;
            coeff = prod - (b + prod);
            nval ^= Integer.rotateRight(coeff, tPar & 0x1F) ^ nval << (coeff & 0x1F);
            t = (Integer.highestOneBit(tPar) ^ nval) - (tPar & 0x19A ^ (tPar | tPar));
            // The cast keeps only the low 8 bits of the mixed int.
            outB[i] = (byte) (Integer.rotateLeft(t, 9) + coeff ^ nval);
        }
        return outB;
    }

    /**
     * Counts trimmed strings tagged with a seeded hex suffix.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int m = seed;
        int b = Integer.bitCount(m) ^ 0x17ca19a;
        int substance = 24945050;
        int n = arr != null ? Math.min(arr.length, 32) : 0;
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0, and a string's hashCode feeds both trio and substance.
            int h = (s != null ? s.hashCode() : 0);
            int[] trio = {(b + substance) * 321, b * h, Integer.bitCount(m) ^ m};
            for (int j = 0; j < 3; j++) {
                m ^= (trio[j] | b) ^ b & 0x230;
            }
            int z = m - Integer.rotateLeft(b, seed & 0x1F);
            b -= substance ^ substance ^ Integer.rotateRight(substance, b & 0x1F);
            substance = substance & 0x349 ^ (h | substance);
            m = z ^ b >>> (seed & 0x1F);
            // The key is the trimmed string, or "" for null, plus the hex form of a value from 0
            // to 31, so the suffix is one or two lowercase digits, for example "5" or "1f".
            String entry = (arr[i] != null ? arr[i].trim() : "") +
                Integer.toHexString((Integer.rotateLeft(substance, 23) ^ m ^ b) & 0x1F);
            // Identical keys are counted together and the map keeps first-appearance order. Equal
            // inputs at different positions can still get different suffixes because the state has
            // moved on.
            int prev = freq.getOrDefault(entry, 0);
            freq.put(entry, prev + 1);
        }
        return freq;
    }

    /**
     * Mixes a single int with the seed.
     */
    public int mixSingle(int z) {
        int z0 = seed ^ z;
        int fold = Integer.bitCount(z0) ^ 0x17ca0a3;
        int rotated = 24944803;
        // Each pass computes the same value from z0, so rotated ends as z0 rotated left by its own
        // low five bits; for example z0 = 1 gives 2.
        for (int m = 0; m < 3; m++) {
            rotated = Integer.rotateLeft(z0, z0 & 0x1F);
        }
        int a = z0 + (seed * z0 + (Integer.bitCount(fold) ^ z0)) ^ Integer.reverse(rotated);
        int c = Integer.highestOneBit(a) ^ rotated;
        int res = (Integer.reverse(a - ((Integer.reverse(z) ^ c) + (seed + a) * 525)) ^ c) + ((z | c) ^ c & 0x8A);
        // + binds tighter than ^, so this is (rotateLeft(rotated, 8) + c) ^ res.
        return Integer.rotateLeft(rotated, 8) + c ^ res;
    }

    /**
     * Bins the first 64 characters into a seeded 7-bucket histogram.
     */
    public int[] countCharsSeven(String s) {
        int j = seed;
        int k = Integer.reverse(j) ^ 0x17c9e34;
        int h = 24944180;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] bins = new int[7];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int a = k + k;
            // The char is compared with k + k, and which of j or h is updated depends on the
            // result.
            if (a >= ch) { j += (j >> (ch & 0x1F)) + (j << (j & 0x1F)); k ^= a * 425 + h * h; }
            else { h -= k + ch; }
            h ^= Integer.rotateLeft(k, seed & 0x1F);
            for (int r = 0; r < 3; r++) {
                if (seed * k > k) { j += h + j; } else { k += k - k + (j >> (k & 0x1F)); }
            }
            k += h << (ch & 0x1F);
            j ^= ((k | j) ^ k & 0x263) - (h ^ h);
            int fin = Integer.rotateLeft(h, 8) - k ^ j;
            fin &= Integer.MAX_VALUE;
            // The masked value is non-negative, so the bin is 0..6.
            int mod = fin % 7;
            // Each character adds 1 to 4 from k's low two bits.
            bins[mod] += (k & 0x3) + 1;
        }
        return bins;
    }

    /**
     * Mixes a pair of ints, takes the GCD of two derived values and mixes it again.
     */
    public long pairHashMod(int a, int b) {
        int A = a ^ b ^ seed;
        int B = Integer.reverse(A) ^ 0x17C9EE2;
        int C = A ^ (Integer.reverse(24944354) ^ A) + (24944354 - A);
        int s = 2;
        // The post-decrement test runs the body twice, with s at 1 and then 0.
        while (s-- > 0) {
            if (Integer.rotateLeft(B, seed & 0x1F) <= C) {
                C -= ((seed | B) ^ B & 0x253) + (24944354 + B) * 723;
            } else {
                B -= seed + B - 49888708;
            }
        }
        C += ((B << (B & 0x1F)) + (B ^ 0x17C9EE2));
        int z = B ^ C * B - (B >> (seed & 0x1F));
        long l1 = Math.abs((long) a) + (C & 0xFF) + 1L;
        // The second GCD operand is |b| + 227, so it is never zero and the loop ends.
        long l2 = Math.abs((long) b) + 226 + 1L;
        while (l2 != 0) {
            long tmp = l1 % l2;
            l1 = l2;
            l2 = tmp;
        }
        // The int mix is (C ^ (rotated constant - z)) and is sign-extended before the xor with the
        // GCD.
        return l1 ^ (C ^ Integer.rotateLeft(24944354, 23) - z);
    }

    /**
     * Mixes up to 32 bytes with the seed and a key value.
     */
    public byte[] mixBytesWithKey(byte[] src, int xor) {
        int nib = 24944706;
        int q = xor ^ this.seed;
        int m = Integer.reverse(q) ^ 0x17CA042;
        byte[] b = new byte[src != null ? Math.min(src.length, 32) : 0];
        for (int z = 0; z < b.length; z++) {
            byte w = src[z];
            int y = this.seed ^ q;
            // The byte is sign-extended, but masking with 0x1F still gives a shift distance of
            // 0..31.
            int sh = w & 0x1F;
            int mix = q ^ y + (q << sh);
            Integer.reverseBytes(w);
            for (int nn = 0; nn < 3; nn++) nib -= mix >>> (m & 0x1F);
            // The post-decrement loop runs twice, with nn at 1 and then 0.
            for (int nn = 2; nn-- > 0;) {
                mix -= mix - nib - ((mix | nib) ^ mix & 0x1EB);
                nib += (Integer.reverseBytes(this.seed) ^ m) + (nib << (nib & 0x1F));
            }
            int wrapper = nib + (this.seed + mix) * 279;
            nib = wrapper + (wrapper * wrapper - mix * m);
            q = nib >> sh ^ nib - nib;
            // Only the low 8 bits of the mix are kept in the output byte.
            b[z] = (byte) (Integer.rotateLeft(nib, 20) - m ^ q);
        }
        return b;
    }

    /**
     * Mixes a pair of ints, takes the GCD of two derived values and mixes it again.
     */
    public long pairMix(int u, int v) {
        int k = u ^ v ^ seed;
        int p = Integer.bitCount(k) ^ 0x17c9fc2;
        int rotated = Integer.rotateLeft(k, 2);
        int q = 24944578 - (rotated - (2 ^ (0x17c9fc2 | seed)));
        int l = (p ^ (k ^ seed) - ((p | u) ^ p & 0x19F)) + (q + k);
        int t1 = k ^ (l + seed) * 809;
        int sum = t1 + u;
        int t2;
        // The product wraps, so which branch runs cannot be judged from the size of sum alone.
        if (sum * 485 < u) {
            t2 = q + ((l >> (u & 0x1F)) + Integer.rotateLeft(q, seed & 0x1F));
            t1 ^= sum * 61 ^ (Integer.highestOneBit(u) ^ t2);
        } else {
            t2 = q ^ q + t1;
        }
        // Both addends lie in 1..256, so d1 and d2 are at least 1 and the Euclidean loop ends with
        // a positive GCD.
        long d1 = Math.abs((long) u) + (t1 & 0xFF) + 1L;
        long d2 = Math.abs((long) v) + (t2 & 0xFF) + 1L;
        while (d2 != 0) {
            long tmp = d1 % d2;
            d1 = d2;
            d2 = tmp;
        }
        // The GCD is xored with a sign-extended int mix of t1, rotated t2 and l.
        return d1 ^ (t1 ^ Integer.rotateLeft(t2, 7) ^ l);
    }

    /**
     * Mixes each int with a running seeded state.
     */
    public int[] mixIntArray(int[] arr) {
        int b = seed;
        int c = Integer.bitCount(b) ^ 0x17c9e68;
        int M = 24944232;
        // The output holds min(arr.length, 32) mixed ints, and null gives an empty array.
        int idx = arr != null ? Math.min(arr.length, 32) : 0;
        int[] result = new int[idx];
        for (int i = 0; i < result.length; i++) {
            int[] parts = new int[2];
            int a = arr[i];
            parts[0] = b >>> (c & 0x1F);
            parts[1] = Integer.rotateLeft(M, a & 0x1F);
            for (int j = 0; j < 2; j++) {
                b += ((seed | b) ^ b & 0x2FD) + (b - parts[j]);
            }
            int masked = b & 0x1A6 ^ (b | M);
            int mixed = masked ^ (seed ^ M) + (c - masked);
            // The comparison M - mixed >= c picks a multiplied term or a reversed and shifted one,
            // and that choice is subtracted from mixed before the input a is xored in.
            b = (mixed - (M - mixed >= c ? (mixed + M) * 483 : Integer.reverse(mixed) ^ mixed ^ c << (seed & 0x1F)) ^ a)
                + (c - c);
            M = M & 0x3D0 ^ (M | M);
            // b and M carry into the next element, so each output depends on all earlier inputs.
            result[i] = Integer.rotateLeft(M, 3) ^ b ^ c;
        }
        return result;
    }

    /**
     * Partitions values, read backwards, into sorted buckets (0..15) by a seeded hash.
     */
    public Map<Integer, List<Integer>> bucketByHashSixteen(int[] ls) {
        int fixer = seed;
        Integer.reverseBytes(fixer);
        int len = ls != null ? Math.min(ls.length, 32) : 0;
        Map<Integer, List<Integer>> bucket = new TreeMap<>();
        int p = 24944827;
        for (int idx = 0; idx < len; idx++) {
            // Values are read from the last kept index back to the first, so the bucket lists come
            // out in reverse input order.
            int entry = ls[len - 1 - idx];
            int x1 = ((fixer | fixer) ^ fixer & 0x2DD) - Integer.rotateLeft(p, fixer & 0x1F);
            int x2 = fixer - ((seed ^ p) + (Integer.reverseBytes(fixer) ^ x1));
            for (int j = 0; j < 3; j++) {
                // The product wraps, and for each pass it either updates p from the current
                // element or mixes p into x2.
                if ((p + seed) * 589 != j) {
                    p ^= (x1 + entry) * 387;
                } else {
                    x2 ^= p >>> (seed & 0x1F);
                }
            }
            fixer = x2 - (p + entry ^ p + p);
            int hashed = (Integer.rotateLeft(p, 23) + x1 ^ fixer) & Integer.MAX_VALUE;
            // Clearing the sign bit keeps the bucket in 0..15, and the TreeMap lists the buckets
            // in ascending order.
            int mod = hashed % 16;
            // The stored value is the element xored with x1, not the element itself.
            bucket.computeIfAbsent(mod, __ -> new ArrayList<>()).add(entry ^ x1);
        }
        return bucket;
    }

    /**
     * Prefixes each key and appends a mixed hash in hex; values are kept as strings.
     */
    public Map<String, String> prefixMapHashes(Map<String, String> inMap, String prefix) {
        int curState = seed;
        int m = Integer.reverse(curState) ^ 0x17c9fdf;
        int bits = 24944607;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map before the prefix is checked, and a null prefix is
        // treated as "".
        if (inMap == null) {
            return out;
        }
        String k = prefix != null ? prefix : "";
        for (Map.Entry<String, String> ent : inMap.entrySet()) {
            String key = String.valueOf(ent.getKey());
            int keyHash = key.hashCode();
            int rotated = m - Integer.rotateRight(curState, m & 0x1F);
            // curState carries over between entries, so each suffix depends on every key before it
            // in iteration order.
            int mixed = curState + ((curState ^ keyHash) + (seed + bits) * 983);
            m = rotated - ((mixed | rotated) ^ mixed & 0x229) ^ Integer.rotateLeft(bits, keyHash & 0x1F);
            Integer.bitCount(keyHash);
            for (int j = 0; j < 3; j++) {
                m ^= mixed >>> (mixed & 0x1F) ^ (seed ^ m);
            }
            curState = mixed ^ (mixed ^ 0x17c9fdf) + seed * m;
            // The suffix is unsigned lowercase hex of 1 to 8 digits, and a null value is stored as
            // "null".
            out.put(k + key + Integer.toHexString(Integer.rotateLeft(bits, 14) - m ^ curState), String.valueOf(ent.getValue()));
        }
        return out;
    }

    /**
     * Mixes each int with a running seeded state.
     */
    public int[] mixIntsReverse(int[] input) {
        int k = seed;
        int j = Integer.reverseBytes(k) ^ 0x17ca060;
        int bi = 24944736;
        int n = input != null ? Math.min(input.length, 32) : 0;
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = input[i];
            int t = k + (Integer.reverse(j) ^ j);
            j -= ((seed | 0x17ca060) ^ 0x60) + val * t;
            // The post-decrement loop runs its body once, with r at 0.
            for (int r = 1; r-- > 0;) {
                if (t - bi == bi) j += t; else j ^= ((t | 0x17ca060) ^ t & 0x357) + (Integer.lowestOneBit(bi) ^ 0x17ca060);
            }
            k = t + t * bi - (j * seed - (seed ^ 0x17ca060));
            // k and j carry into the next element, so an output depends on the inputs before it.
            out[i] = Integer.rotateLeft(bi, 25) ^ k ^ j;
        }
        return out;
    }

    /**
     * Folds up to a 16 x 16 matrix to a single long.
     */
    public long foldNested(int[][] M) {
        int acc = seed;
        int c = Integer.bitCount(acc) ^ 0x17ca12f;
        int ch = 24944943;
        int drows = M != null ? Math.min(M.length, 16) : 0;
        for (int i = 0; i < drows; i++) {
            int[] ro = M[i];
            if (ro == null) continue;
            // Each row is capped at 16 columns on its own, and null rows are skipped.
            int dc = Math.min(ro.length, 16);
            for (int j = 0; j < dc; j++) {
                int p = M[i][j];
                int t = ch - ((acc | ch) ^ acc & 9);
                int u = c + (c * acc - (Integer.highestOneBit(acc) ^ acc));
                ch = t + (u + t);
                int r1 = u ^ Integer.rotateLeft(u, u & 0x1F);
                int r2 = r1 ^ Integer.rotateLeft(acc, r1 & 0x1F);
                c = r2 ^ ((r2 | p) ^ r2 & 0x8F) - (ch + r2) * 271;
                acc = (acc + acc) * 315;
                int sum = ch + c;
                // The low two bits of ch + c pick the update: 0 and 1 have their own, and 2 and 3
                // share the default, which subtracts the cell value.
                switch (sum & 0x3) {
                    case 0 -> c += acc >> (c & 0x1F);
                    case 1 -> acc = sum - (acc + p) * 459;
                    default -> acc -= p;
                }
            }
        }
        // The low half of the packed result is the final ch read as unsigned.
        return (long) (Integer.rotateLeft(ch, 18) ^ acc ^ c) << 32 ^ ch & 0xFFFFFFFFL;
    }

    /**
     * Folds up to a 16 x 16 matrix to a single long using a different transform.
     */
    public long foldNestedMask(int[][] matrix) {
        int acc = seed;
        int q = Integer.bitCount(acc) ^ 0x17ca067;
        int j = 24944743;
        int rlen = matrix != null ? Math.min(matrix.length, 16) : 0;
        for (int i = 0; i < rlen; i++) {
            int[] ra = matrix[i];
            if (ra == null) continue;
            int colMax = Math.min(ra.length, 16);
            for (int j2 = 0; j2 < colMax; j2++) {
                int qq = matrix[i][j2];
                // The cell value and j pick the pivot formula: 0 and 1 have their own, and both 2
                // and 3 use the default.
                int mixer = (qq ^ j) & 0x3;
                int pivot;
                switch (mixer) {
                    case 0: pivot = q ^ ((q ^ j) + (seed + q) * 75); break;
                    case 1: pivot = q ^ (j + q); break;
                    default: pivot = q + (Integer.lowestOneBit(j) ^ j ^ (seed ^ j)); break;
                }
                pivot = pivot + (acc ^ j);
                j ^= pivot - pivot;
                // q is rebuilt from seed and j after every cell and feeds the next cell's pivot.
                q = ((seed | j) ^ j & 0xA4) - (j + j);
            }
        }
        return (long) (Integer.rotateLeft(j, 1) + q ^ acc) << 32 ^ j & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters, read backwards, into tokens wherever a hash bit is clear.
     */
    public List<String> splitTokens(String ch) {
        int acc = seed;
        int tmp = Integer.reverseBytes(acc) ^ 0x17c9ed3;
        int salt = 24944339;
        if (ch == null) {
            ch = "";
        }
        int limit = Math.min(ch.length(), 64);
        List<String> l = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int q = 0; q < limit; q++) {
            // Characters are read backwards over the capped prefix, so each token holds characters
            // in reversed order.
            char ptr = ch.charAt(limit - 1 - q);
            int low = Integer.lowestOneBit(salt) ^ tmp;
            int prod = (low >>> (low & 0x1F)) + (tmp - tmp);
            int spread = prod + Integer.rotateRight(prod, seed & 0x1F);
            salt = spread - (spread * acc - spread * tmp);
            int doubled = salt + salt;
            acc += doubled * 841 ^ doubled * 851;
            int k = 2;
            // The post-decrement loop runs twice, with k at 1 and then 0.
            while (k --> 0) {
                if ((Integer.bitCount(tmp) ^ salt) != tmp)
                    tmp ^= (salt + ptr) * 529 - (acc + ptr) * 603;
                else
                    tmp -= (salt >>> (k & 0x1F)) + (tmp << (seed & 0x1F));
            }
            buf.append(ptr);
            // A token is closed when bit 1 of the mix is clear, after the current character has
            // been appended.
            if (((Integer.rotateLeft(salt, 21) ^ acc ^ tmp) & 0x2) == 0) {
                l.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Any leftover characters form a last token, so the tokens joined give the reversed
        // prefix.
        if (buf.length() > 0) l.add(buf.toString());
        return l;
    }

    /**
     * Folds up to 32 longs, read backwards, to a single long.
     */
    public long foldLongsReverse(long[] arr) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x17c9fd3;
        int mod = 24944595;
        int len = arr != null ? Math.min(arr.length, 32) : 0;
        for (int i = 0; i < len; i++) {
            // Elements are folded from the last kept one back to the first.
            long myLong = arr[len - 1 - i];
            // The high word is xored into the low word; 0x0000000100000002 folds to 3, and -1L
            // folds to 0.
            int mi = (int) (myLong ^ myLong >>> 32);
            a ^= Integer.reverseBytes(mi) ^ b;
            for (int k = 2; k > 0; k--) {
                a = Integer.rotateRight(b, mod & 0x1F);
                int rot = Integer.rotateRight(a, a & 0x1F);
                mod = (mod ^ Integer.lowestOneBit(b)) + rot;
            }
            int t = b - (mod + seed - (a + a));
            switch ((a - mod) & 3) {
                case 0: mod -= (a | t) ^ a & 0x1E; break;
                case 1: a = a & 0x13A ^ (a | mi) ^ t + t; break;
                default: t *= seed;
            }
            mod -= Integer.lowestOneBit(mi) ^ a;
            int u = t + (t - mi ^ a >> (t & 0x1F));
            b = u & 0x2D6 ^ (u | u);
        }
        // The high half is (rotateLeft(mod, 7) - b) ^ a and the low half is mod read as unsigned.
        return (long) (Integer.rotateLeft(mod, 7) - b ^ a) << 32 ^ mod & 0xFFFFFFFFL;
    }

    /**
     * Mixes a pair of ints with the seed into a single int.
     */
    public int mixPairTwo(int a, int b) {
        int k = b ^ a ^ seed;
        int p = Integer.reverse(k) ^ 0x17CA045;
        int q = 24944709;
        // The two low bits of ((k | p) ^ (k & 0x34B)) pick which of p or q is adjusted before the
        // final mix.
        switch (((k | p) ^ k & 0x34B) & 0x3) {
            case 0 -> q = 24944709 + (24944709 + p - ((p | p) ^ p & 0x23D));
            case 1 -> p -= seed * k;
            case 2 -> q = 0x17CA045 ^ seed * k;
            case 3 -> p ^= (p | 0x17CA045) ^ p & 0x2F4;
            default -> q = 24944709 - (p - seed);
        }
        int r = p ^ Integer.rotateLeft(p, seed & 0x1F) + (p - seed);
        int t = k - ((q ^ r) + (q + k) * 369);
        int z = r - (t + r + Integer.rotateLeft(r, a & 0x1F));
        // This is (rotateLeft(q, 11) - z) ^ t, since - binds tighter than ^.
        return Integer.rotateLeft(q, 11) - z ^ t;
    }

    /**
     * Splits the first 64 characters, read backwards, into tokens wherever a hash bit is clear.
     */
    public List<String> splitReverse(String str) {
        int v = seed;
        int p = Integer.reverse(v) ^ 0x17CA109;
        int o = 24944905;
        if (str == null) {
            str = "";
        }
        int textLen = Math.min(str.length(), 64);
        List<String> ploncher = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < textLen; i++) {
            // The capped prefix is read backwards, so the tokens hold reversed text.
            char cq = str.charAt(textLen - 1 - i);
            int p1 = v ^ (o ^ p) + (o ^ cq);
            int p2 = p + ((p << (p & 0x1F)) + (Integer.lowestOneBit(p) ^ o));
            v = p1 * p1 ^ (p2 ^ o);
            int q = o - (p2 ^ ((v | v) ^ v & 0xDB) + (Integer.bitCount(cq) ^ o)) - (o + o) * 337;
            p = v >> (cq & 0x1F);
            int z = 3;
            // The post-decrement loop runs three times, with z at 2, 1 and 0, and p and q feed
            // each other.
            while (z --> 0) {
                p ^= (q + cq) * 423 + seed * p;
                q -= p + z;
            }
            o = q + (v - cq);
            buf.append(cq);
            // Bit 1 of the mix decides the split, and a clear bit ends the token at the current
            // character.
            int check = (Integer.rotateLeft(o, 21) + p ^ v) & 0x2;
            if (check == 0) {
                ploncher.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) ploncher.add(buf.toString());
        return ploncher;
    }

    /**
     * Maps the first 64 characters to printable ASCII (32..95) by a seeded mix.
     */
    public String hashToAscii(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x17C9FBD;
        int outty = 24944573;
        if (s == null) {
            s = "";
        }
        // The output has exactly one character per input character, for up to 64 characters.
        int limit = Math.min(s.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            // The case is recomputed for each character from a, which changes at the end of every
            // iteration.
            switch ((Integer.lowestOneBit(seed) ^ a) & 0x3) {
                case 0 -> a ^= Integer.bitCount(c) ^ outty ^ seed + a;
                case 1 -> outty += b << (outty & 0x1F);
                case 2 -> outty -= a * a - (a + a);
                default -> outty ^= (outty + seed) * 69 + ((seed | outty) ^ outty & 0xCB);
            }
            outty = Integer.highestOneBit(outty) ^ a;
            b ^= a + a;
            // An arithmetic shift leaves b unchanged when its low five bits are zero, or when b is
            // 0 or -1; for example b = 32 shifts by 0, so the else branch runs.
            if (b >> (b & 0x1F) != b) {
                int t = outty - outty * a;
                outty = t + (b ^ t);
            } else {
                b ^= ((a | outty) ^ a & 0x14F) + (a - a);
            }
            a -= (a + outty) * 733 + Integer.rotateRight(outty, outty & 0x1F);
            // Six masked bits plus 32 give a code from 32 to 95; for example 33 gives 65, which is
            // 'A'.
            int oCh = ((Integer.rotateLeft(outty, 5) ^ a ^ b) & 0x3F) + 32;
            buf.append((char) oCh);
        }
        return buf.toString();
    }

    /**
     * Mixes each int with a running seeded state.
     */
    public int[] mixIntsSeeded(int[] data) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x17CA08F;
        int c = 24944783;
        int n = data != null ? Math.min(data.length, 32) : 0;
        int[] outvals = new int[n];
        for (int i = 0; i < n; i++) {
            int x = data[i];
            int y = Integer.rotateLeft(b, a & 0x1F) ^ ((a | x) ^ a & 0x347);
            for (int p = 1; p-- > 0;) {
                // The post-decrement loop runs its body once, with p at 0.
                if (c - p > c) b -= y * b; else b = b - seed ^ y >>> (seed & 0x1F);
            }
            int sh = y & 0x1F;
            // >>> binds tighter than &, so this is (y >>> sh) & 3, and y's own low five bits give
            // the shift.
            switch (y >>> sh & 0x3) {
                case 0 -> c -= Integer.highestOneBit(y) ^ y;
                case 1 -> y ^= seed ^ c ^ (y ^ x);
                case 2 -> c = Integer.rotateLeft(b, sh);
                case 3 -> c ^= Integer.rotateRight(b, sh) + ((y | c) ^ y & 0x37D);
                default -> y ^= seed * b - (b + y);
            }
            int z = c + (b + y + (y - seed));
            a = y + (b + x) * 7;
            c = z ^ b * z;
            b = ((b | a) ^ a & 0x3C9) + (x ^ a);
            // a, b and c all carry over, so every output depends on the inputs before it.
            outvals[i] = Integer.rotateLeft(c, 5) + b ^ a;
        }
        return outvals;
    }

    /**
     * Splits the first 64 characters, read backwards, into tokens wherever the low hash bit is clear.
     */
    public List<String> splitOnBit(String s) {
        int f = seed;
        int g = Integer.reverse(f) ^ 0x17C9F91;
        int h = 24944529;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> frags = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read backwards over the capped prefix.
            char cc = s.charAt(len - 1 - i);
            h = h ^ (g - cc ^ f << (g & 0x1F)) ^ (seed ^ f) - Integer.rotateRight(f, f & 0x1F);
            int t = Integer.highestOneBit(cc) ^ h;
            g = (g ^ Integer.reverse(g)) + t;
            f = (seed | h) ^ h & 0x364 ^ (h ^ h);
            int z = 4;
            while (z --> 0) {
                f += h + h ^ (Integer.lowestOneBit(h) ^ f);
                h += seed * f ^ f >>> (f & 0x1F);
            }
            buf.append(cc);
            // A set low bit keeps the character in the current token; a clear bit falls through
            // and closes the token at this character.
            if (((Integer.rotateLeft(h, 13) ^ f ^ g) & 0x1) != 0) {
                continue;
            }
            frags.add(buf.toString());
            buf = new StringBuilder();
        }
        // Any trailing characters form a last fragment, so the fragments joined give the reversed
        // prefix.
        if (buf.length() > 0) frags.add(buf.toString());
        return frags;
    }

    /**
     * Generates up to 64 longs from the seed and the requested length, counting down.
     */
    public List<Long> generateLongsReverse(int N) {
        int q = seed ^ N;
        int h = Integer.reverseBytes(q) ^ 0x17C9E87;
        int step = 24944263;
        List<Long> sequence = new ArrayList<>();
        // Negative N gives an empty list, and N is capped at 64 values.
        int max = Math.min(64, Math.max(0, N));
        for (int j = 0; j < max; j++) {
            // z counts down from max - 1 to 0; for N = 3 it takes 2, 1 and 0 and feeds the state.
            int z = max - 1 - j;
            int sh = step & 0x1F;
            int t = (h + z) * 547 + (step << sh);
            h = (t ^ (Integer.lowestOneBit(seed) ^ t) - step * step) - q;
            // The product wraps before masking, and the low two bits pick one of four updates to h
            // or q.
            switch (h * step & 0x3) {
                case 0 -> q += z;
                case 1 -> h -= Integer.rotateLeft(q, z & 0x1F) + Integer.rotateLeft(q, sh);
                case 2 -> q = (q ^ q) - q * h;
                case 3 -> h = h >> (z & 0x1F) ^ q - q;
                default -> {
                    int u = step | q;
                    q ^= (step & 0x2DA ^ u) - (u ^ q & 0x29A);
                }
            }
            step += step + h;
            // The high half is (rotateLeft(step, 20) + h) ^ q and the low half is step read as
            // unsigned.
            long l = (long) (Integer.rotateLeft(step, 20) + h ^ q) << 32 ^ step & 0xFFFFFFFFL;
            sequence.add(l);
        }
        return sequence;
    }

    /**
     * Folds up to a 16 x 16 matrix, reading each row backwards.
     */
    public long foldNestedReverse(int[][] nests) {
        int sd = seed;
        int base = Integer.reverseBytes(sd) ^ 0x17CA051;
        int Z = 24944721;
        int nR = nests != null ? Math.min(nests.length, 16) : 0;
        for (int xx = 0; xx < nR; xx++) {
            int[] curr = nests[xx];
            if (curr == null) continue;
            int nC = Math.min(curr.length, 16);
            for (int yy = 0; yy < nC; yy++) {
                // Each row is read from its last kept column back to the first.
                int v = nests[xx][nC - 1 - yy];
                int t = Z + Z * v;
                int u = t + (sd >> (t & 0x1F) ^ (Integer.reverseBytes(seed) ^ t));
                base += Integer.rotateRight(u, base & 0x1F);
                Z = u - (base ^ u);
                // The wrapped product of Z and the cell value picks which of Z, sd or base is
                // updated.
                switch (Z * v & 0x3) {
                    case 0 -> Z += v + base;
                    case 1 -> sd -= Integer.rotateRight(base, base & 0x1F) - (Z - sd);
                    case 2 -> base += v * sd;
                    case 3 -> Z ^= (sd + base) * 95 ^ (seed ^ sd);
                    default -> base += Z >> (v & 0x1F) ^ (Integer.reverse(sd) ^ Z);
                }
                for (int w = 0; w < 3; w++) {
                    sd ^= (sd >>> (seed & 0x1F)) + (Z >> (base & 0x1F));
                }
                // sd carries into the next cell and the next row together with Z and base.
                sd += Z - base - (seed + Z) * 451;
            }
        }
        // The high half is (rotateLeft(Z, 23) - base) ^ sd and the low half is Z read as unsigned.
        return (long) (Integer.rotateLeft(Z, 23) - base ^ sd) << 32 ^ Z & 0xFFFFFFFFL;
    }

    /**
     * Folds up to 32 longs, read backwards, to a single long.
     */
    public long mixLongs(long[] lst) {
        int z = seed;
        int y = Integer.reverse(z) ^ 0x17C9F6D;
        int x = 24944493;
        // Only the first 32 longs are read, from the last kept one back to the first, and null
        // gives zero passes.
        int dim = lst != null ? Math.min(lst.length, 32) : 0;
        for (int i = 0; i < dim; i++) {
            long in = lst[dim - 1 - i];
            int t = y - (seed * y - Integer.rotateRight(y, x & 0x1F));
            int u = t - (x + t);
            x ^= x - u;
            int w = u - (z >>> (z & 0x1F) ^ (z ^ u));
            y = w ^ z - w;
            Integer.rotateRight(y, x & 0x1F);
            for (int j = 0; j < 2; j++) {
                x = z << (y & 0x1F);
            }
        }
        // The high half is (rotateLeft(x, 23) - y) ^ z and the low half is x read as unsigned.
        return (long) (Integer.rotateLeft(x, 23) - y ^ z) << 32 ^ x & 0xFFFFFFFFL;
    }
}
