/*
 * Derives deterministic ints, longs, doubles, strings, string splits, sorted arrays and bucket
 * maps from the public seed and each call's arguments. Each method runs its own loop of wrapping
 * 32-bit integer mixing over local variables. The seed field is the only shared state: the methods
 * read it, none of them writes any field, and no call order is required. Inputs are capped before
 * mixing: strings at 64 characters, arrays at 32 elements, matrices at 16 by 16, and counts at 0
 * to 64. Null inputs are treated as empty.
 */
package app.hash139;

import app.hash127.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines over ints, longs, doubles and strings, all derived from {@link #seed}.
 */
public final class HashMixer4 {
    /**
     * Public and mutable, and the methods read its current value on every call. Assigning a new
     * seed changes all later results, but values already returned are unaffected.
     */
    public int seed = 7156;
    public final long salt;

    /**
     * Only assigns the final salt; seed keeps its field initializer value.
     */
    public HashMixer4() {
        salt = 945306497L;
    }

    /**
     * Mixes a, b and seed into one int through four accumulation rounds. Java precedence governs
     * these expressions: + and - bind tighter than shifts, shifts tighter than &, & tighter than
     * ^, and ^ tighter than |. So the first loop statement reads acc += (mixed1 - acc) ^ (t <<
     * (acc & 0x1f)). Masking a shift count with & 0x1f keeps it in 0..31.
     */
    public int mixPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int b0 = Integer.bitCount(mixed);
        int acc = 945307315;
        int mixed1 = (Integer.highestOneBit(a) ^ mixed) - (mixed - seed) ^ (b0 ^ 0x38583eb3);
        int t = mixed + ((mixed1 << (mixed1 & 0x1f)) + ((mixed | mixed) ^ mixed & 0x177));
        int rounds = 4;
        // The do-while runs its body exactly four times, with rounds equal to 4, 3, 2 and 1,
        // because the pre-decrement test stops when rounds reaches 0.
        do {
            acc += mixed1 - acc ^ t << (acc & 0x1f);
            mixed1 -= (seed + mixed1) * 667;
        } while (--rounds > 0);
        return mixed1 ^ ((mixed1 | t) ^ mixed1 & 0x102)
                ^ (t ^ Integer.rotateLeft((acc | mixed1) ^ acc & 0x91 ^ (acc + acc) * 543 ^ acc, 19));
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces, visiting them from the
     * last character back to the first. Boundaries come from a running mix of s0, acc and idx.
     * Each character is appended before the boundary test and the remainder is flushed at the end,
     * so joining the parts gives the capped prefix in reverse. For "abc" the loop sees c, b, a, so
     * the result could be ["cb", "a"]. Null or empty input yields an empty array.
     */
    public String[] splitChunks(String input) {
        int s0 = seed;
        int b0 = Integer.bitCount(s0);
        int acc = 945307361;
        int idx = b0 ^ 0x38583ee1;
        String str = input == null ? "" : input;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks backwards inside the capped prefix only. With an 80-character
            // input, n is 64, so indexes 63 down to 0 are read and characters past 63 are never
            // seen.
            char ch = str.charAt(n - 1 - i);
            int step = acc + Integer.rotateLeft(s0, acc & 0x1f);
            // Parses as (step << (idx & 0x1f)) & 3, which is always 0..3, so exactly one of the
            // four branches runs. The last branch covers the value 3.
            int b1 = step << (idx & 0x1f) & 3;
            if (b1 == 0) {
                step = (s0 ^ idx) + idx * ch;
            } else if (b1 == 1) {
                idx ^= s0 + s0;
            } else if (b1 == 2) {
                s0 += (s0 + ch) * 357 ^ (seed ^ s0);
            } else {
                s0 ^= Integer.rotateRight(step, step & 0x1f);
            }

            s0 = s0 & 0x2f0 ^ (s0 | step);
            acc = (step + idx) * 367 + (idx + s0) * 413;

            for (int j = 0; j < 2; j++) {
                s0 -= idx * idx;
            }

            cur.append(ch);
            // Closes the current part when bit 2 of ((rotateLeft(acc, 9) + idx) ^ s0) is clear.
            // The addition binds before the XOR.
            if (((Integer.rotateLeft(acc, 9) + idx ^ s0) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes a trailing partial part. The length check keeps an empty string out when the
        // last character already closed a part.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        // The array is sized to parts.size(), so toArray fills it exactly and returns that array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Uses the same reversed-prefix chunking as splitChunks, with its own state recurrence over k,
     * acc and s0. A boundary occurs whenever the low two bits of the mix are both zero. The result
     * is returned as a mutable ArrayList instead of an array.
     */
    public List<String> chunkString(String input) {
        int s0 = seed;
        int b0 = Integer.bitCount(s0);
        int k = 945307196;
        int acc = b0 ^ 0x38583e3c;
        String str = input == null ? "" : input;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        int i = 0;
        while (i < n) {
            char ch = str.charAt(n - 1 - i);

            // Runs three times: r is tested at 3, 2 and 1, and the body sees 2, 1 and 0.
            for (int r = 3; r-- > 0; ) {
                // The >> here is an arithmetic shift, so a negative k contributes sign-filled high
                // bits to acc.
                acc += k >> (k & 0x1f);
                k -= s0 ^ k;
            }

            acc -= (k + acc) * 23 - ((acc | seed) ^ acc & 0x27d);
            k -= s0 - seed ^ ((s0 | s0) ^ s0 & 0xce);
            s0 -= k - seed;
            cur.append(ch);
            // & 3 == 0 requires both of the lowest bits of (rotateLeft(k, 2) ^ s0 ^ acc) to be
            // zero.
            if (((Integer.rotateLeft(k, 2) ^ s0 ^ acc) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }

            i++;
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts;
    }

    /**
     * Returns one long per element, for at most 32 elements, as a running total. Each step
     * subtracts a freshly packed 64-bit word from cumulativeValue and stores the new total, so
     * slot pos depends on elements 0 through pos. The long arithmetic wraps silently on overflow.
     * Null input gives an empty array.
     */
    public long[] cumulativeHashes(int[] input) {
        int s0 = seed;
        int acc = Integer.reverseBytes(s0) ^ 0x38583ebd;
        int idx = 945307325;
        int arrayLength = input == null ? 0 : Math.min(input.length, 32);
        long[] outputs = new long[arrayLength];
        long cumulativeValue = 0L;

        for (int pos = 0; pos < arrayLength; pos++) {
            int val = input[pos];
            int s = idx + ((seed | idx) ^ idx & 0x31 ^ idx * acc);
            acc = Integer.rotateRight(acc, acc & 0x1f);

            // Runs four times, with t equal to 3, 2, 1 and 0 inside the body.
            for (int t = 4; t-- > 0; ) {
                s -= acc * val + (s0 - acc);
                s0 ^= (s ^ s) - ((s | s) ^ s & 0x3a5);
            }

            // (val ^ s) & 3 is always 0..3, so one of the four numbered cases is taken for every
            // element.
            switch ((val ^ s) & 3) {
                case 0:
                    s0 -= seed;
                    break;
                case 1:
                    s -= seed * s;
                    break;
                case 2:
                    s0 += acc >> (s & 0x1f);
                    break;
                case 3:
                    acc -= Integer.rotateRight(s, s & 0x1f) ^ Integer.rotateLeft(acc, s0 & 0x1f);
                    break;
                default:
                    s0 ^= Integer.rotateLeft(s, s & 0x1f) ^ s >> (seed & 0x1f);
                    break;
            }

            idx = s ^ (seed + acc) * 171;
            // Packs a 64-bit word before subtracting it. The int in parentheses is cast and
            // shifted into the high half, and the shift discards its sign extension. idx &
            // 0xffffffffL supplies the low half without sign bits, and & binds tighter than ^.
            // Example: a high int of -1 and idx of -1 give 0xFFFFFFFF00000000 ^
            // 0x00000000FFFFFFFF, which is -1L.
            cumulativeValue -= (long) (Integer.rotateLeft(idx, 29) + acc ^ s0) << 32 ^ idx & 0xffffffffL;
            outputs[pos] = cumulativeValue;
        }

        return outputs;
    }

    /**
     * Produces min(64, max(0, a)) longs from a state seeded by seed ^ a, so a sets both the state
     * and the count. For example, a = -5 gives an empty list and a = 100 gives 64 values. Each
     * value packs a mix of idx, acc and s0 into the high half and idx into the low half.
     */
    public List<Long> longSequence(int a) {
        int s0 = seed ^ a;
        int b0 = Integer.reverseBytes(s0);
        int idx = 945306531;
        int acc = b0 ^ 0x38583ba3;
        List<Long> values = new ArrayList<>();
        int length = Math.min(64, Math.max(0, a));

        for (int i = 0; i < length; i++) {
            int t = (acc ^ s0) - ((idx | i) ^ idx & 0x224);
            s0 += s0 + idx ^ ((idx | idx) ^ idx & 0x2dd);
            // Chooses between two formulas for u by comparing (idx + s0) * 483 with idx under
            // wrapping int multiplication.
            int u = (idx + s0) * 483 == idx ? idx - ((t + t) * 869 - (s0 + t))
                    : (t & 0xe1 ^ t) - (idx & 0x256 ^ (seed | idx));
            acc = t ^ (s0 ^ s0);
            int v = u + ((acc ^ i) + (acc ^ acc));
            idx = v + (Integer.rotateLeft(acc, v & 0x1f) - (Integer.reverseBytes(i) ^ s0));

            // Runs twice, with j equal to 1 and then 0.
            for (int j = 2; j-- > 0; ) {
                idx -= s0 * idx - (acc + i) * 313;
                s0 += Integer.rotateLeft(s0, seed & 0x1f);
            }

            // Uses the same high/low packing as cumulativeHashes, with idx & 0xffffffffL as the
            // low 32 bits.
            values.add((long) (Integer.rotateLeft(idx, 21) - acc ^ s0) << 32 ^ idx & 0xffffffffL);
        }

        return values;
    }

    /**
     * Derives two positive operands from a and b plus small offsets taken from the mixing state.
     * It computes their greatest common divisor with Euclid's algorithm and XORs that divisor with
     * further mixed state. Taking absolute values in long keeps Integer.MIN_VALUE exact: (long)
     * -2147483648 has absolute value 2147483648, which an int cannot hold.
     */
    public long gcdMix(int a, int b) {
        int[] arr = new int[2];
        int mixed = a ^ b ^ seed;
        int t = Integer.reverseBytes(mixed) ^ 0x38583e74;
        int u = mixed - (mixed << (seed & 0x1f) ^ (t ^ t));
        int rot = Integer.rotateRight(t, 20);
        int v = u + (0x385 ^ 945307252 * a);
        int w = (v ^ (seed + v) * 875) + (rot * a - (945307252 - rot));
        arr[0] = (rot | rot) ^ rot & 0x278;
        arr[1] = 945307236;

        // Subtracts the byte-reversed form of both arr slots, XORed with rot, from w.
        for (int k = 0; k < 2; k++) {
            w -= Integer.reverseBytes(arr[k]) ^ rot;
        }

        // w & 0xff adds 0..255 and the + 1L makes aa at least 1. bb is at least 117, so the modulo
        // never divides by zero.
        long aa = Math.abs((long) a) + (w & 0xff) + 1L;
        long bb = Math.abs((long) b) + 116 + 1L;

        // Euclid's algorithm on the derived operands
        while (true) {
            // Each pass replaces (aa, bb) with (bb, aa % bb). When the remainder becomes zero, aa
            // holds the last nonzero divisor. Example: aa = 12 and bb = 8 give r = 4; then (8, 4)
            // gives r = 0, and the method returns with aa = 4. The remainders strictly decrease,
            // so the loop ends.
            long r = aa % bb;
            aa = bb;
            bb = r;
            if (r == 0L) {
                // The int on the right is sign-extended to long before the XOR, so a negative mix
                // also flips the divisor's high 32 bits. Inside it, rotateLeft(...) + rot is
                // summed before it is XORed with w.
                return aa ^ (w ^ Integer.rotateLeft(945307252, 21) + rot);
            }
        }
    }

    /**
     * Returns min(64, max(0, x)) longs. k starts from a constant and, after each element, takes
     * the current v. Each long packs a mix of k, s and v in its high half and v in its low half.
     */
    public List<Long> mixInt(int x) {
        int b0 = Integer.bitCount(seed ^ x);
        int k = 945306682;
        int s = b0 ^ 0x38583c3a;
        List<Long> values = new ArrayList<>();
        int length = Math.min(64, Math.max(0, x));

        for (int i = 0; i < length; i++) {
            int u = k & 0x1f;

            for (int t = 0; t < 4; t++) {
                Integer.rotateRight(k, u);
            }

            // Applies an arithmetic right shift by s & 0x1f, a count in 0..31.
            int v = s >> (s & 0x1f);
            values.add((long) (k * s - (seed + s) ^ (Integer.reverse(v) ^ s)
                    ^ Integer.rotateLeft(v, 26) + s) << 32 ^ v & 0xffffffffL);
            k = v;
        }

        return values;
    }

    /**
     * Starts from the int returned by mixTail(x) on a new MixHasher4, XORs it with seed, and folds
     * it through bit reversals, rotations and a two-pass accumulation into one int. The loop adds
     * seed * 945306500 to acc twice with int wraparound.
     */
    public int hashTail(int x) {
        int mixed = new MixHasher4().mixTail(x);
        int s0 = seed ^ mixed;
        int k = Integer.bitCount(s0) ^ 0x38583b84;
        int acc = s0 - (Integer.rotateLeft(s0, mixed & 0x1f) ^ seed * 945306500);
        Integer.reverse(k);

        for (int i = 0; i < 2; i++) {
            acc += seed * 945306500;
        }

        int u = k ^ (Integer.reverseBytes(acc) ^ 0x38583b84);
        int v = (Integer.reverse(mixed) ^ u) - Integer.rotateRight(acc, 4) ^ 0x38583b84;
        return Integer.rotateLeft(v ^ v - seed - (Integer.highestOneBit(acc) ^ u), 4) + u ^ acc;
    }

    /**
     * Mixes a, b and seed into one int. The while(true) loop exits once m reaches 4, so exactly
     * four steps run. Each step compares (acc ^ tmp) with u as signed ints to choose its update.
     */
    public int mixIntPair(int a, int b) {
        int t = b ^ a ^ seed;
        int b0 = Integer.reverse(t);
        int tmp = b0 ^ 0x38583cf9;
        int u = t + ((t | t) ^ t & 0x2a8);
        int acc = 945306873 - (tmp - u - (tmp + tmp) * 149);
        int m = 0;

        while (true) {
            if (m >= 4) {
                break;
            }

            if ((acc ^ tmp) > u) {
                tmp += tmp - tmp;
            } else {
                u = (seed ^ tmp) + Integer.rotateLeft(tmp, m & 0x1f);
            }

            m++;
        }

        return Integer.rotateLeft(acc + (u - a), 28) ^ u ^ tmp;
    }

    /**
     * Hashes the first 64 characters of str, from last to first, under a caller salt s combined
     * with seed. Null counts as empty. For an empty string the loop does not run, and the result
     * comes only from the initial k, s0 and t.
     */
    public int hashString(String str, int s) {
        int s0 = s ^ seed;
        int b0 = Integer.reverse(s0);
        int t = b0 ^ 0x38583d0b;
        int k = 945306891;
        String string = str == null ? "" : str;
        int len = Math.min(string.length(), 64);

        for (int i = 0; i < len; i++) {
            // Each character is added as its UTF-16 code unit value, 0..65535.
            t += string.charAt(len - 1 - i);

            for (int j = 2; j-- > 0; ) {
                // Uses a signed comparison, and either branch's result is XORed into s0. The loop
                // runs twice, with j equal to 1 and then 0.
                s0 ^= (s0 ^ k) > t ? s0 * k : (t + j) * 879;
            }

            k = (t + t) * 469 - (k - t);
            s0 -= (s0 ^ s0) + (s0 + k) * 633;
            t += k + seed;
            // (k + s0) * 341 & 3 is 0..3. Values 0 and 1 have their own updates, and values 2 and
            // 3 share the default, which byte-swaps t into itself.
            int r = (k + s0) * 341 & 3;
            switch (r) {
                case 0:
                    s0 ^= k;
                    break;
                case 1:
                    s0 -= s0 - k + (k >> (seed & 0x1f));
                    break;
                default:
                    t ^= Integer.reverseBytes(t);
                    break;
            }
        }

        return Integer.rotateLeft(k, 6) ^ s0 ^ t;
    }

    /**
     * Hashes up to 32 longs, last element first, into one long. The high half mixes u, s0 and acc,
     * and the low half is u. Null or empty input returns the packed initial state.
     */
    public long hashLongs(long[] longs) {
        int s0 = seed;
        int acc = Integer.reverseBytes(s0) ^ 0x38583da9;
        int u = 945307049;
        int length = longs == null ? 0 : Math.min(longs.length, 32);

        for (int i = 0; i < length; i++) {
            long v = longs[length - 1 - i];
            // Folds the long to 32 bits by XORing its halves, and >>> avoids sign fill. Example:
            // 0x0000000100000002L gives 1 ^ 2, which is 3.
            int w = (int) (v ^ v >>> 32);
            int t = u - (Integer.highestOneBit(seed) ^ u ^ (s0 ^ u));

            // Runs three passes. s0 is overwritten on each pass, so only the value from z = 2
            // reaches the later steps.
            for (int z = 0; z < 3; z++) {
                t -= ((t | acc) ^ t & 0x2f8) + (acc - w);
                s0 = (t ^ acc) + acc * z;
            }

            s0 -= (acc + acc) * 705 + Integer.rotateRight(t, w & 0x1f);
            int x = s0 * w ^ (Integer.highestOneBit(w) ^ s0);
            acc -= (x + acc) * 39 + (seed + acc);
            int y = s0 + w;
            // y * 865 == x is compared under int wraparound and selects one of two update paths
            // for acc or x.
            if (y * 865 == x) {
                Integer.rotateRight(s0, x & 0x1f);
                acc = s0 * x ^ seed + x;
            } else {
                x -= w + x + Integer.rotateRight(s0, acc & 0x1f);
            }

            u = x - (y + (x ^ x));
        }

        return (long) (Integer.rotateLeft(u, 23) ^ s0 ^ acc) << 32 ^ u & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters front to back under salt s. Each character's value and bit
     * count feed s0 and u. t is never reassigned after initialization, so the rotation amount t &
     * 0x1f is the same for every character.
     */
    public int hashStringSeeded(String str, int s) {
        int s0 = s ^ seed;
        int b0 = Integer.reverseBytes(s0);
        int t = b0 ^ 0x38583e0f;
        int u = 945307151;
        String string = str == null ? "" : str;
        int len = Math.min(string.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = string.charAt(i);
            s0 = (s0 ^ u - ch) - t * u;
            int rot = t & 0x1f;
            int mixed = u + (Integer.rotateLeft(u, rot) ^ (Integer.bitCount(ch) ^ s0));
            // Compares the seed/t mask expression with mixed to choose the branch value. The
            // result then sets u for the next character.
            int branch = ((seed | t) ^ t & 0x324) == mixed
                    ? mixed ^ s0 * ch + Integer.rotateRight(mixed, ch & 0x1f)
                    : mixed ^ t;
            u = branch - (Integer.rotateLeft(branch, seed & 0x1f) ^ Integer.rotateLeft(s0, rot));
        }

        return Integer.rotateLeft(u, 3) + t ^ s0;
    }

    /**
     * Hashes a matrix row by row, reading at most 16 rows and 16 columns per row. Null rows are
     * skipped, and a ragged row uses its own length. The result packs a mix of u, k and s0 into
     * the high half and u into the low half.
     */
    public long hashMatrix(int[][] matrix) {
        int s0 = seed;
        int b0 = Integer.bitCount(s0);
        int u = 945306520;
        int k = b0 ^ 0x38583b98;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            if (matrix[r] != null) {
                int cols = Math.min(matrix[r].length, 16);

                for (int c = 0; c < cols; c++) {
                    int val = matrix[r][c];
                    int p = (s0 + k ^ ((s0 | s0) ^ s0 & 0xe1)) + u;
                    int q = k + ((s0 << (seed & 0x1f)) - ((k | s0) ^ k & 0x19a));
                    int t = 3;
                    // Runs three times, with t equal to 3, 2 and 1, because --t is tested after
                    // each pass.
                    do {
                        // p - q >= 3 is a signed comparison of the wrapped difference.
                        s0 ^= p - q >= 3 ? (q + p) * 655 : (s0 + s0) * 501 - (q ^ t);
                    } while (--t > 0);

                    // Runs four times, with t2 equal to 3, 2, 1 and 0 inside the body.
                    for (int t2 = 4; t2-- > 0; ) {
                        if (seed + s0 < p) {
                            s0 += Integer.highestOneBit(s0) ^ p;
                        } else {
                            s0 -= q + t2 + (Integer.reverseBytes(q) ^ p);
                        }
                    }

                    u = p + ((p | q) ^ p & 0x94);
                    // The cell value enters the state only here, through k, so each cell changes
                    // the p and q computed for the next cell.
                    k = ((u | u) ^ u & 0x64) + ((val | q) ^ q & 0x3a);
                }
            }

        }

        return (long) (Integer.rotateLeft(u, 1) - k ^ s0) << 32 ^ u & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters in forward order, so joining the parts reproduces that prefix
     * exactly. A part closes when bit 2 of the mix is clear, and the leftover is flushed at the
     * end. Null gives an empty list.
     */
    public List<String> splitByHash(String str) {
        int s0 = seed;
        int b0 = Integer.bitCount(s0);
        int s = b0 ^ 0x38583e81;
        int k = 945307265;
        String string = str == null ? "" : str;
        int len = Math.min(string.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = string.charAt(i);
            int h = (k + ch) * 421;
            // The shift count seed & 0x1f is fixed for the whole call, because seed is never
            // written.
            s0 += s0 >> (seed & 0x1f);
            int u = s + s - (h >>> (s0 & 0x1f));
            int w = u & 0x197 ^ (h | u);
            s = w ^ w;
            k = w ^ (Integer.reverseBytes(s0) ^ s);
            cur.append(ch);
            if (((Integer.rotateLeft(k, 5) ^ s0 ^ s) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts;
    }

    /**
     * Scans up to 32 elements and records i whenever the mixed check equals target. The scan never
     * stops early, so later matches overwrite earlier ones. It returns the last matching index, or
     * -1 when nothing matched or arr is null or empty.
     */
    public int findMatchIndex(int[] arr, int target) {
        int s0 = Integer.reverse(seed ^ target);
        int k = 945307053;
        int acc = s0 ^ 0x38583dad;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int hit = -1;

        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int rounds = 4;
            int t;
            // Runs four rounds. acc does not change inside the loop, so t ends as acc ^ seed.
            do {
                t = acc ^ seed;
                k -= (t ^ seed) + acc * k;
            } while (--rounds > 0);

            int s = acc + ((k + k) * 955 + seed * k);

            for (int j = 2; j-- > 0; ) {
                // The shift count comes from seed alone, so the test changes only with k.
                if (k << (seed & 0x1f) == 31) {
                    t ^= s * val;
                } else {
                    s ^= s - seed ^ s + seed;
                }
            }

            int u = s + (Integer.bitCount(t) ^ k);
            k += (u + t) * 419;
            acc = u + (t * val - (k ^ u));
            // Under Java precedence, & applies before ^, and + and - apply before ^, when this
            // expression is compared with target.
            if (((val | acc) ^ acc & 0x2df ^ t + acc ^ Integer.rotateLeft(k, 8) - acc) == target) {
                hit = i;
            }
        }

        return hit;
    }

    /**
     * Uses the same reversed-prefix chunking as splitChunks, driven by b0, s0 and idx. A boundary
     * occurs when bits 1 and 2 of the mix are both clear. The parts are returned as an exactly
     * sized array.
     */
    public String[] splitChunksReversed(String input) {
        int s0 = seed;
        int k = Integer.reverse(s0);
        int b0 = k ^ 0x38583c31;
        int idx = 945306673;
        String str = input == null ? "" : input;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);

            b0 = b0 - ((s0 + s0) * 631 ^ seed + b0) + (s0 - ch);
            s0 = (s0 + b0) * 497;
            // The rotated value & 3 is 0..3. Values 2 and 3 both take the default, which updates
            // idx instead of b0.
            switch (Integer.rotateRight(idx, s0 & 0x1f) & 3) {
                case 0:
                    b0 ^= Integer.reverse(ch) ^ idx ^ idx - b0;
                    break;
                case 1:
                    b0 ^= b0 * idx + (idx - idx);
                    break;
                default:
                    idx ^= (b0 >> (idx & 0x1f)) - (s0 + ch) * 719;
                    break;
            }

            cur.append(ch);
            // & 6 tests bits 1 and 2 together, so both must be zero to close the part.
            if (((Integer.rotateLeft(idx, 14) ^ s0 ^ b0) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Derives the operands |a| + (k & 0xff) + 1 and |b| + (s & 0xff) + 1, each at least 1. It runs
     * Euclid's algorithm on them and XORs the divisor with mixed state. Example: a = 4, b = 6, k &
     * 0xff = 0 and s & 0xff = 2 give operands 5 and 9, whose gcd is 1.
     */
    public long gcdHash(int a, int b) {
        int t = Integer.reverseBytes(a ^ b ^ seed) ^ 0x38583ca5;
        int k = 945306789 - t ^ t << (seed & 0x1f);
        int s = ((t | a) ^ t & 0x1e9) + Integer.rotateRight(t, 5);
        // The condition holds only when t equals 6.
        if (t - 1 == 5) {
            s -= ((s | s) ^ s & 0x3c3) + (Integer.lowestOneBit(t) ^ t);
        } else {
            k -= t;
        }

        // Parses as (k + s) & 3, so one of the four cases runs, with 3 going to default.
        switch (k + s & 3) {
            case 0:
                s -= (k | a) ^ k & 0x258;
                break;
            case 1:
                k ^= (Integer.lowestOneBit(seed) ^ k) - (k + t);
                break;
            case 2:
                t ^= Integer.rotateLeft(s, t & 0x1f);
                break;
            default:
                t ^= s;
                break;
        }

        // Parses as t ^ (t - a).
        int u = t ^ t - a;
        long aa = Math.abs((long) a) + (k & 0xff) + 1L;
        long bb = Math.abs((long) b) + (s & 0xff) + 1L;

        // Euclid's algorithm on the derived operands
        while (true) {
            long rr = aa % bb;
            aa = bb;
            bb = rr;
            if (rr == 0L) {
                return aa ^ (k ^ Integer.rotateLeft(s, 27) - u);
            }
        }
    }

    /**
     * Uses the same reversed-prefix chunking as splitChunks, with a boundary when the low three
     * bits of the mix are all zero. Returns a mutable list.
     */
    public List<String> splitChunksMixed(String input) {
        int s0 = seed;
        int b0 = Integer.reverseBytes(s0);
        int t = b0 ^ 0x38583eeb;
        int u = 945307371;
        String str = input == null ? "" : input;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int step = u + (s0 * s0 - ((u | t) ^ u & 0x37f));
            int r = 2;
            // Runs twice, with r equal to 2 and then 1. r sets the left shift applied to mix.
            do {
                int mix = t + (step + seed - (s0 - seed));
                t = mix + ((mix << (r & 0x1f)) + (Integer.highestOneBit(r) ^ step));
            } while (--r > 0);

            u = step * s0 ^ t + step;

            int m = t - (Integer.rotateRight(t, u & 0x1f) + Integer.rotateLeft(s0, t & 0x1f));
            t = m + (m + s0 + Integer.rotateLeft(m, s0 & 0x1f));

            // Runs twice, subtracting a seed-masked term from s0 and folding t into u.
            for (int j = 0; j < 2; j++) {
                s0 -= (seed | s0) ^ s0 & 0x3da;
                u += u ^ t;
            }

            s0 = u - s0;
            cur.append(ch);
            if (((Integer.rotateLeft(u, 23) + t ^ s0) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts;
    }

    /**
     * Returns a new array of up to 32 doubles. Each input is multiplied by a factor from 1 to 128
     * and divided by |k| + 1, taken from the running state. Both factor and divisor are positive,
     * so signs are kept: 0.0 stays zero, NaN stays NaN, and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int s0 = seed;
        int b0 = Integer.bitCount(s0);
        int idx = 945306506;
        int k = b0 ^ 0x38583b8a;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] scaled = new double[length];

        for (int i = 0; i < length; i++) {
            // Keeps the low 32 bits of the raw IEEE 754 bits. The cast drops the upper half, which
            // holds the sign, exponent and high mantissa bits.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int tmp = k + k;
            int base = s0 - tmp;
            int m = idx ^ k;
            int t = 2;
            // Runs twice, with t equal to 2 and then 1.
            do {
                if (Integer.rotateRight(m, t & 0x1f) < m) {
                    m -= seed ^ m;
                } else {
                    m = (base + t) * 941;
                }
            } while (--t > 0);

            s0 = base ^ (k * m ^ base - m);
            // tmp & 3 is 0..3, so one numbered case is always taken.
            switch (tmp & 3) {
                case 0:
                    m += (s0 ^ bits) - Integer.rotateLeft(s0, s0 & 0x1f);
                    break;
                case 1:
                    s0 -= Integer.rotateLeft(s0, bits & 0x1f);
                    break;
                case 2:
                    k ^= (seed + s0) * 439 + Integer.rotateRight(k, k & 0x1f);
                    break;
                case 3:
                    s0 ^= (k | s0) ^ k & 0x2e7 ^ (k ^ m);
                    break;
                default:
                    m += m ^ bits;
                    break;
            }

            idx = m + (Integer.rotateRight(s0, s0 & 0x1f) - Integer.rotateLeft(m, m & 0x1f));
            k += (bits + idx) * 207;
            // The masked value plus 1.0 lies in 1..128. Math.abs on a double avoids int overflow,
            // giving 2147483648.0 for Integer.MIN_VALUE. Example: a masked value of 5 and k = 9
            // scale 2.0 to 2.0 * 6 / 10, which is 1.2.
            scaled[i] = values[i] * (((Integer.rotateLeft(idx, 9) - k ^ s0) & 0x7f) + 1.0)
                    / (Math.abs((double) k) + 1.0);
        }

        return scaled;
    }

    /**
     * Fills one int per element, up to 32, from the running mix, then selection-sorts those values
     * ascending or descending. arr is only read, and a new array is returned.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int s0 = seed;
        int b0 = Integer.reverseBytes(s0);
        int t = b0 ^ 0x38583bb3;
        int k = 945306547;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        int[] sorted = new int[length];

        for (int i = 0; i < length; i++) {
            int val = arr[i];
            int m = k - (t + t);
            int n = Integer.lowestOneBit(m) ^ m ^ s0 >>> (s0 & 0x1f) ^ m;
            int d = n - s0;
            k = n + ((Integer.bitCount(d) ^ d) + (seed + s0) * 225);
            t = d - (d ^ s0);

            for (int q = 2; q-- > 0; ) {
                int h = Integer.highestOneBit(t) ^ t;
                k = h - (((seed | h) ^ h & 0x9f) - s0 * q);
            }

            sorted[i] = Integer.rotateLeft(k, 1) ^ s0 ^ t;
        }

        // selection sort
        for (int i = 0; i < length; i++) {
            int best = i;

            for (int j = i + 1; j < length; j++) {
                if (descending ? sorted[j] > sorted[best] : sorted[j] < sorted[best]) {
                    best = j;
                }
            }

            int swap = sorted[i];
            sorted[i] = sorted[best];
            sorted[best] = swap;
        }

        return sorted;
    }

    /**
     * Combines a, b and seed into one int. The three-pass loop changes only acc, shifting k by
     * seed & 0x1f and by acc & 0x1f.
     */
    public int mixIntTriple(int a, int b) {
        int s0 = a ^ b ^ seed;
        int t = Integer.bitCount(s0) ^ 0x38583d1e;
        int k = 0x38583d1e ^ Integer.bitCount(t);
        int acc = s0 + Integer.rotateLeft(k, k & 0x1f);

        for (int s = 0; s < 3; s++) {
            acc -= (k << (seed & 0x1f)) + (k >>> (acc & 0x1f));
        }

        int u = t ^ k - seed;
        return acc ^ Integer.rotateLeft(k, 15) ^ u;
    }

    /**
     * Hashes up to 16 rows by 16 columns, reading each row's capped columns from right to left and
     * skipping null rows. Each cell updates s0, k and t. The result packs a mix of k, t and s0
     * into the high half and k into the low half.
     */
    public long hashMatrixRows(int[][] matrix) {
        int s0 = seed;
        int b0 = Integer.reverseBytes(s0);
        int k = 945307479;
        int t = b0 ^ 0x38583f57;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            if (matrix[r] != null) {
                int cols = Math.min(matrix[r].length, 16);

                for (int c = 0; c < cols; c++) {
                    // cols - 1 - c reads the capped columns backwards. A row of 20 values is read
                    // at indexes 15 down to 0.
                    int val = matrix[r][cols - 1 - c];
                    s0 += Integer.highestOneBit(seed) ^ k;
                    switch ((s0 ^ seed) & 3) {
                        case 0:
                            k ^= ((seed | t) ^ t & 0x1c8) ^ (Integer.bitCount(s0) ^ t);
                            break;
                        case 1:
                            t -= t >>> (t & 0x1f);
                            break;
                        case 2:
                            k ^= k * s0;
                            break;
                        default:
                            k ^= (seed + s0) ^ (s0 + val);
                            break;
                    }

                    int w = (s0 + t) * 697;
                    t = t ^ Integer.bitCount(val) ^ w;

                    // z starts at 1, so this body runs exactly once.
                    for (int z = 1; z-- > 0; ) {
                        k += k + k;
                        t -= (seed + k) * 679;
                    }

                    int h = k ^ seed + k;
                    k = h ^ t - h + (h + s0);
                }
            }

        }

        return (long) (Integer.rotateLeft(k, 21) - t ^ s0) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Counts up to 32 tokens under derived keys. Each key is the trimmed token, or "" for null,
     * followed by a lowercase hex suffix from 0 to 1f computed from the running state. The same
     * token can therefore be counted under different keys at different positions. LinkedHashMap
     * keeps keys in the order they were first seen.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int s0 = seed;
        int b0 = Integer.bitCount(s0);
        int idx = 945307280;
        int k = b0 ^ 0x38583e90;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String tok = tokens[i];
            // The token's String.hashCode feeds probes[2]. A null token contributes 0.
            int mh = tok == null ? 0 : tok.hashCode();
            if (k + s0 < k) {
                int mixed = k ^ (s0 + idx ^ s0 >> (seed & 0x1f));
                int v = Integer.bitCount(s0) ^ idx;
                k = mixed * seed ^ v;
            } else {
                idx += seed * k - (s0 ^ k);
            }

            int[] probes = new int[4];
            int u = s0 + k;
            k += u * 785;
            idx = Integer.highestOneBit(idx + u * 579) ^ s0;
            int shift = idx & 0x1f;
            probes[0] = Integer.rotateLeft(s0, shift);
            probes[1] = (k | k) ^ k & 0x19b;
            probes[2] = Integer.reverseBytes(mh) ^ s0;
            probes[3] = Integer.rotateLeft(s0, shift);

            // Folds all four probes into k, each subtracted from idx first.
            for (int p = 0; p < 4; p++) {
                k -= idx - probes[p];
            }

            String base = tok == null ? "" : tok.trim();
            // & 0x1f keeps the value in 0..31, so toHexString yields one or two digits. For
            // example, token "ab" with value 26 gives "ab1a".
            String key = base + Integer.toHexString((Integer.rotateLeft(idx, 14) + k ^ s0) & 0x1f);
            // getOrDefault starts an unseen key at 0, so its first occurrence stores 1.
            m.put(key, m.getOrDefault(key, 0) + 1);
        }

        return m;
    }

    /**
     * Like scaleDoubles, returns up to 32 doubles, each scaled by a factor from 1 to 128 and
     * divided by |idx| + 1. Signs, zeros, NaN and infinities are preserved. Null input gives an
     * empty array.
     */
    public double[] normalizeDoubles(double[] values) {
        int s0 = seed;
        int b0 = Integer.reverse(s0);
        int idx = b0 ^ 0x38583d7d;
        int acc = 945307005;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);

            for (int c = 0; c < 3; c++) {
                idx -= s0 & 0x34e ^ (s0 | s0);
                s0 = Integer.rotateLeft(acc, idx & 0x1f) ^ (idx ^ c);
            }

            int mix = acc + (s0 + acc + acc * idx);

            // Runs with x equal to 2, 1 and 0. On the last pass mix * 0 <= 0 always holds, so that
            // pass always takes the first branch.
            for (int x = 3; x-- > 0; ) {
                if (mix * x <= x) {
                    mix += (Integer.reverseBytes(idx) ^ idx) + s0 * mix;
                } else {
                    s0 -= mix + x;
                }
            }

            idx += (idx + s0) * 923 + (s0 ^ s0);
            acc = mix - (seed ^ s0 ^ s0 * s0);
            out[i] = values[i] * (((Integer.rotateLeft(acc, 12) - idx ^ s0) & 0x7f) + 1.0)
                    / (Math.abs((double) idx) + 1.0);
        }

        return out;
    }

    /**
     * Returns min(64, max(0, a)) longs. rev counts down from length - 1 to 0 and feeds the s0
     * update and the final idx. Each value packs a mix of s0, seedVal and idx into the high half
     * and s0 into the low half.
     */
    public List<Long> expandLongs(int a) {
        int seedVal = seed ^ a;
        int b0 = Integer.bitCount(seedVal);
        int s0 = 945306745;
        int idx = b0 ^ 0x38583c79;
        List<Long> vals = new ArrayList<>();
        int length = Math.min(64, Math.max(0, a));

        for (int i = 0; i < length; i++) {
            int rev = length - 1 - i;
            int mixed = (idx >> (idx & 0x1f)) + (idx + seed) * 59;
            int amt = seedVal & 0x1f;
            int rotR = Integer.rotateRight(seedVal, amt);
            seedVal ^= Integer.rotateLeft(s0, amt) ^ rotR;
            // A signed comparison evaluated after wraparound, choosing whether s0 and seedVal or
            // only mixed are updated.
            if (seedVal + s0 > seedVal) {
                s0 = (seedVal + rev) * 395 ^ (s0 & 0x2ae ^ (s0 | rev));
                seedVal -= Integer.rotateLeft(s0, rev & 0x1f);
            } else {
                mixed = Integer.rotateLeft(seedVal, s0 & 0x1f);
            }

            idx = (Integer.highestOneBit(rev) ^ s0) + mixed;
            vals.add((long) (Integer.rotateLeft(s0, 1) ^ seedVal ^ idx) << 32 ^ s0 & 0xffffffffL);
        }

        return vals;
    }

    /**
     * Distributes up to 32 elements, last first, into buckets 0..2 of a LinkedHashMap. Buckets
     * appear in the order they are first hit, and only buckets that were hit are present. The
     * stored values are val ^ k, not the raw elements.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int s0 = seed;
        Integer.reverse(s0);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> g = new LinkedHashMap<>();
        int idx = 945307482;

        for (int i = 0; i < n; i++) {
            int val = arr[n - 1 - i];
            idx = s0 << (idx & 0x1f) ^ Integer.rotateRight(s0, seed & 0x1f);
            int diff = s0 ^ idx;
            if ((idx + diff) * 391 >= s0) {
                idx = idx - (Integer.reverse(s0) ^ idx ^ (s0 + s0) * 211) + (s0 + diff) * 877;
            } else {
                s0 = (s0 + idx) * 47 + (s0 & 0x270 ^ (seed | s0));
            }

            int w = diff + (s0 ^ val);

            // Runs four times, with u equal to 3 down to 0.
            for (int u = 4; u-- > 0; ) {
                if (((w | seed) ^ w & 0xc0) != s0) {
                    idx += Integer.reverse(seed) ^ idx;
                } else {
                    w -= idx - seed ^ s0 + w;
                }
            }

            int t = w - (s0 - seed ^ (Integer.lowestOneBit(w) ^ s0));
            int k = t - s0 * t;
            // & 0x7fffffff clears the sign bit, so % 3 yields 0, 1 or 2. A negative left operand
            // would give a negative remainder.
            int bucket = ((Integer.rotateLeft(idx, 28) + k ^ s0) & 0x7fffffff) % 3;
            // Creates a bucket's list on first use; later elements append to the same list.
            List<Integer> list = g.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                g.put(bucket, list);
            }

            list.add(val ^ k);
        }

        return g;
    }

    /**
     * Mixes x with seed into one int through fixed shifts, a two-pass conditional update of s and
     * a final rotation.
     */
    public int mixIntSingle(int x) {
        int s0 = seed ^ x;
        int t = Integer.reverseBytes(s0) ^ 0x38583f61;
        int k = s0 - (((seed | 0x38583f61) ^ 0x261) - (s0 << (x & 0x1f)));
        int u = k + t;
        int s = 0x38583f61 ^ u + u * 277;
        int acc = k + k * t;

        // Runs twice. Each pass compares the masked value with 7 as a signed int.
        for (int q = 0; q < 2; q++) {
            if (((t | s) ^ t & 0x2c) > 7) {
                s -= seed + s ^ (s ^ x);
            } else {
                s += Integer.reverseBytes(acc) ^ t;
            }
        }

        return Integer.rotateLeft(s, 30) ^ acc ^ t;
    }

    /**
     * Distributes up to 32 elements, in forward order, into buckets 0..8 of a LinkedHashMap. Each
     * bucket stores val ^ idx for its elements.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] arr) {
        int s0 = seed;
        int b0 = Integer.reverse(s0);
        int s1 = 945307472;
        int idx = b0 ^ 0x38583f50;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> g = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int m = val & 0x1f;
            // Parses as (s0 - s0) ^ (s0 << m), because subtraction and shift bind tighter than ^.
            // The result is s0 shifted left by val & 0x1f.
            s0 = s0 - s0 ^ s0 << m;
            switch (s0 - val & 3) {
                case 0:
                    s1 -= idx & 0x32f ^ (idx | idx);
                    break;
                case 1:
                    s0 ^= s0;
                    break;
                default:
                    s1 = (idx + seed) * 367;
                    break;
            }

            s1 += s0 + seed;
            idx = seed ^ s0;
            // Compares an arithmetic right shift of idx by val & 0x1f with the element itself.
            if (idx >> m != val) {
                int big = s1 ^ ((idx | val) ^ idx & 0x1dc) - Integer.rotateLeft(s1, s0 & 0x1f);
                s1 = big - ((big + idx) * 267 - (Integer.reverse(val) ^ idx));
            } else {
                idx = ((s1 | val) ^ s1 & 0x315) - (s0 >> (s1 & 0x1f));
            }

            // The sign bit is cleared before % 9, so the bucket is 0..8.
            int bucket = ((Integer.rotateLeft(s1, 16) + idx ^ s0) & 0x7fffffff) % 9;
            List<Integer> list = g.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                g.put(bucket, list);
            }

            list.add(val ^ idx);
        }

        return g;
    }

    /**
     * Like cumulativeHashes, each slot holds a running total after subtracting that element's
     * packed word. Slot i reflects elements 0 through i. Null input gives an empty array.
     */
    public long[] prefixHashes(int[] arr) {
        int s0 = seed;
        int b0 = Integer.reverseBytes(s0);
        int idx = 945306909;
        int tmp = b0 ^ 0x38583d1d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] pref = new long[n];
        long acc64 = 0L;

        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int rot = idx ^ Integer.rotateRight(tmp, s0 & 0x1f);

            // The rotated value & 3 is 0..3. Values 2 and 3 share the default, which updates s0.
            switch (Integer.rotateLeft(tmp, tmp & 0x1f) & 3) {
                case 0:
                    tmp += (tmp + s0) ^ ((rot | val) ^ rot & 0x256);
                    break;
                case 1:
                    tmp += (seed | tmp) ^ (tmp & 0x13a);
                    break;
                default:
                    s0 ^= tmp + s0;
                    break;
            }

            idx = rot - ((tmp << (val & 0x1f)) - (s0 - val));
            s0 -= s0 << (tmp & 0x1f);
            int t = 4;
            // Runs four times, with t equal to 4, 3, 2 and 1.
            do {
                if ((tmp ^ s0) != idx) {
                    idx -= idx + tmp;
                } else {
                    tmp -= (idx ^ tmp) - (tmp + idx) * 653;
                }
            } while (--t > 0);

            // Packs a mix of idx, s0 and tmp into the high half and idx & 0xffffffffL into the low
            // half, then subtracts the word from the running acc64.
            acc64 -= (long) (Integer.rotateLeft(idx, 29) ^ s0 ^ tmp) << 32 ^ idx & 0xffffffffL;
            pref[i] = acc64;
        }

        return pref;
    }

    /**
     * Returns min(64, max(0, a)) longs from s0 and acc, which start at seed ^ a and its
     * byte-swapped form. Each value packs a mix into the high half.
     */
    public List<Long> hashRange(int a) {
        int s0 = seed ^ a;
        int acc = Integer.reverseBytes(s0) ^ 0x38583d6b;
        List<Long> vals = new ArrayList<>();
        int n = Math.min(64, Math.max(0, a));

        for (int i = 0; i < n; i++) {
            s0 ^= s0 - i ^ acc - i;
            // 945306987 >>> (i & 0x1f) is evaluated before the XORs, so the shifted constant
            // changes with position.
            acc = acc ^ (seed * acc ^ 0x70b07) ^ 945306987 >>> (i & 0x1f);

            // p starts at 1, so this body runs once with p equal to 0.
            for (int p = 1; p-- > 0; ) {
                if (((acc | p) ^ acc & 0x165) <= p) {
                    acc += Integer.lowestOneBit(acc) ^ acc ^ s0 - i;
                } else {
                    acc ^= 0x38583d6b;
                }
            }

            vals.add((long) (Integer.rotateLeft(945306987, 19) - acc ^ s0) << 32 ^ 945306987 & 0xffffffffL);
        }

        return vals;
    }

    /**
     * Hashes the first 64 characters front to back under salt s. A switch picks how step is formed
     * from k, tmp, s0 and the character. The result combines k, tmp and s0.
     */
    public int hashStringWithSeed(String str, int s) {
        int s0 = s ^ seed;
        int b0 = Integer.reverse(s0);
        int k = 945306783;
        int tmp = b0 ^ 0x38583c9f;
        String string = str == null ? "" : str;
        int len = Math.min(string.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = string.charAt(i);
            int step;
            // The value is 0..3, so a numbered case always runs. When seed & 0x1f is 2 or more,
            // the two low bits are shifted-in zeros and case 0 is taken for every character.
            switch (s0 << (seed & 0x1f) & 3) {
                case 0:
                    step = k - (s0 + ch + ((k | tmp) ^ k & 0x15c));
                    break;
                case 1:
                    k = tmp | ch;
                    step = k ^ (tmp & 0x37f);
                    break;
                case 2:
                    step = k - ((tmp | tmp) ^ tmp & 0x86);
                    break;
                case 3:
                    step = k - k * s0;
                    break;
                default:
                    step = k ^ ((s0 | s0) ^ s0 & 0x7a);
                    break;
            }

            int mix = s0 + (Integer.rotateRight(s0, step & 0x1f) - ((tmp | ch) ^ tmp & 0x115));

            // Runs twice. mix - mix is zero, so each inner value is tmp plus (bitCount(tmp) ^
            // step).
            for (int j = 2; j-- > 0; ) {
                int inner = tmp + ((Integer.bitCount(tmp) ^ step) - (mix - mix));
                tmp = ((seed | inner) ^ inner & 0x8c) - (inner + mix);
            }

            s0 = step + step + (ch + step);
            k = step + ((step ^ s0) - (tmp + tmp));
        }

        return Integer.rotateLeft(k, 13) - tmp ^ s0;
    }

    /**
     * Returns min(64, max(0, a)) longs. rev counts down to 0 and sets k through its highest one
     * bit. Each value packs a mix of k, s0 and acc into the high half and k into the low half.
     */
    public List<Long> hashIndices(int a) {
        int s0 = seed ^ a;
        int l0 = Integer.reverse(s0);
        int k = 945307061;
        int acc = l0 ^ 0x38583db5;
        List<Long> vals = new ArrayList<>();
        int n = Math.min(64, Math.max(0, a));

        for (int i = 0; i < n; i++) {
            int rev = n - 1 - i;

            for (int j = 4; j-- > 0; ) {
                k = (k ^ (s0 << (s0 & 0x1f) ^ s0 - seed)) + j;
            }

            // k ^ (highestOneBit(rev) ^ k) cancels k, leaving the highest one bit of rev, or 0
            // when rev is 0. Example: rev = 6 gives k = 4.
            k ^= Integer.highestOneBit(rev) ^ k;
            s0 = Integer.reverseBytes(rev) ^ k;
            acc -= s0 ^ acc;
            vals.add((long) (Integer.rotateLeft(k, 31) ^ s0 ^ acc) << 32 ^ k & 0xffffffffL);
        }

        return vals;
    }

    /**
     * Mixes a, b and seed into one int. Three conditional passes update k or acc, followed by a
     * fixed combination of u, t and acc.
     */
    public int mixPairAlt(int a, int b) {
        int s0 = b ^ a ^ seed;
        int b0 = Integer.reverseBytes(s0);
        int acc = 945306990;
        int shift = s0 & 0x1f;
        int k = Integer.rotateLeft(s0, shift) - (945306990 >>> ((b0 ^ 0x38583d6e) & 0x1f));

        // q runs 0, 1, 2, so lowestOneBit(q) takes the values 0, 1 and 2.
        for (int q = 0; q < 3; q++) {
            if ((Integer.lowestOneBit(q) ^ k) < s0) {
                k -= (Integer.reverse(a) ^ k) - Integer.rotateRight(acc, shift);
            } else {
                acc -= k >>> (k & 0x1f);
            }
        }

        int u = k + ((s0 + acc) * 577 ^ ((seed | k) ^ k & 0x266));
        int t = (Integer.reverseBytes(acc) ^ s0) - (Integer.bitCount(acc) ^ acc) ^ s0;
        return t - ((seed + t) * 501 + (u + acc)) ^ Integer.rotateLeft(acc, 25) ^ u;
    }

    /**
     * Distributes up to 32 elements, last first, into buckets 0..10 of a LinkedHashMap. Each
     * bucket stores val ^ acc. Null or empty input returns an empty map.
     */
    public Map<Integer, List<Integer>> groupByModEleven(int[] arr) {
        int s0 = seed;
        int b0 = Integer.bitCount(s0);
        int k = 945307441;
        int acc = b0 ^ 0x38583f31;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> g = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int val = arr[n - 1 - i];
            int q = 2;
            // acc + q != acc holds for q equal to 2 and 1, because adding a nonzero int always
            // changes it, even with wraparound. Both passes therefore use the first formula.
            do {
                s0 ^= acc + q != acc ? (acc | val) ^ acc & 0x9b : (seed ^ k) - ((k | acc) ^ k & 0x14d);
            } while (--q > 0);

            acc ^= Integer.rotateRight(k, seed & 0x1f) ^ k - seed;
            int tmp = k + acc * s0 - ((s0 | acc) ^ s0 & 0x18d);

            for (int w = 0; w < 4; w++) {
                s0 += ((seed | acc) ^ acc & 0x27f) - ((tmp | acc) ^ tmp & 0x73);
                tmp += tmp >> (tmp & 0x1f);
            }

            k = tmp ^ tmp + acc;
            // The sign bit is cleared before % 11, so the bucket is 0..10.
            int bucket = ((Integer.rotateLeft(k, 31) - acc ^ s0) & 0x7fffffff) % 11;
            List<Integer> list = g.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                g.put(bucket, list);
            }

            list.add(val ^ acc);
        }

        return g;
    }

    /**
     * Hashes up to 32 longs, last first, folding each to an int by XORing its halves. The high
     * half of the result mixes acc, k and idx, and the low half is acc.
     */
    public long hashLongsAlt(long[] longs) {
        int k = seed;
        int b0 = Integer.reverseBytes(k);
        int acc = 945306742;
        int idx = b0 ^ 0x38583c76;
        int n = longs == null ? 0 : Math.min(longs.length, 32);

        for (int i = 0; i < n; i++) {
            long lv = longs[n - 1 - i];
            int lo = (int) (lv ^ lv >>> 32);

            // Runs three times, with q equal to 2, 1 and 0, each pass comparing the shifted acc
            // with q as signed ints.
            for (int q = 3; q-- > 0; ) {
                if (acc << (k & 0x1f) >= q) {
                    k ^= idx - seed + Integer.rotateLeft(idx, idx & 0x1f);
                } else {
                    k -= Integer.reverseBytes(seed) ^ acc;
                }
            }

            k ^= Integer.highestOneBit(lo);
            int s = seed * idx + ((acc | idx) ^ idx & 0x298);

            for (int t = 0; t < 2; t++) {
                if (s << (idx & 0x1f) < idx) {
                    s += idx * s ^ k + k;
                } else {
                    s = (Integer.bitCount(t) ^ s) - (s + seed);
                }
            }

            acc = k - lo ^ s;
        }

        return (long) (Integer.rotateLeft(acc, 21) ^ k ^ idx) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Runs one mixing step per element, for up to 32 elements, over k, s0 and acc. It packs the
     * final acc, k and s0 into a long with acc as the low half.
     */
    public long hashLongsMix(long[] longs) {
        int k = seed;
        int l0 = Integer.reverse(k);
        int s0 = l0 ^ 0x38583cf9;
        int acc = 945306873;
        int n = longs == null ? 0 : Math.min(longs.length, 32);

        for (int i = 0; i < n; i++) {
            long lv = longs[n - 1 - i];
            int t = acc ^ (k + s0 ^ s0 - s0);

            // Runs twice, with v equal to 0 and then 1.
            for (int v = 0; v < 2; v++) {
                if (k - v >= t) {
                    k ^= (s0 | s0) ^ s0 & 0x3c;
                } else {
                    t ^= seed + t - (t - t);
                }
            }

            acc = (s0 >>> (s0 & 0x1f)) + ((k | s0) ^ k & 0x1b3);
            k ^= (acc + acc) * 907 + ((seed | acc) ^ acc & 0x139);
            s0 -= (acc + s0) * 309;
        }

        return (long) (Integer.rotateLeft(acc, 2) ^ k ^ s0) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes x with seed into one int through three accumulation passes, one conditional pass and a
     * final rotation.
     */
    public int mixSingle(int x) {
        int s0 = seed ^ x;
        int b0 = Integer.reverseBytes(s0);
        int idx = 945306525;
        int acc = b0 ^ 0x38583b9d ^ (s0 + 945306525) * 691;
        int s = s0 ^ (Integer.highestOneBit(x) ^ s0);

        for (int q = 0; q < 3; q++) {
            acc = (Integer.reverseBytes(acc) ^ idx) - (s - acc);
            idx = (idx + q) * 871 + (acc << (seed & 0x1f));
        }

        // r starts at 1, so this runs once. acc - acc is 0, so the branch depends only on whether
        // idx is non-negative.
        for (int r = 1; r-- > 0; ) {
            if (acc - acc <= idx) {
                s ^= s + acc;
            } else {
                idx -= Integer.rotateRight(idx, acc & 0x1f) ^ acc >> (seed & 0x1f);
            }
        }

        int t = acc + ((acc | x) ^ acc & 0x3db);
        return Integer.rotateLeft(idx + (t - t + Integer.rotateRight(t, x & 0x1f)), 1) ^ s ^ t;
    }

    /**
     * Splits the first 64 characters in forward order, so joining the parts reproduces that
     * prefix. A part closes when bits 1 and 2 of the mix are clear. The parts are returned as an
     * array.
     */
    public String[] splitHashed(String str) {
        int s0 = seed;
        int acc = Integer.reverse(s0) ^ 0x38583edf;
        String string = str == null ? "" : str;
        int len = Math.min(string.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = string.charAt(i);
            int k = (acc ^ (s0 >> (s0 & 0x1f)) + (acc - acc)) + (s0 * 945307359 - (s0 ^ s0));
            Integer.rotateRight(s0, seed & 0x1f);

            // Runs four times, XORing k with a term built from k, a constant and s0 squared.
            for (int q = 0; q < 4; q++) {
                k ^= k - 945307359 + s0 * s0;
            }

            s0 -= (k | 0x38583edf) ^ k & 0x18e;
            acc = k + k * s0 - ((Integer.highestOneBit(ch) ^ 0x38583edf) + (Integer.bitCount(ch) ^ s0));
            cur.append(ch);
            if (((Integer.rotateLeft(945307359, 20) + acc ^ s0) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Derives the operands |a| + (v & 0xff) + 1 and |b| + (s & 0xff) + 1, each at least 1,
     * computed in long so Integer.MIN_VALUE stays exact. It runs Euclid's algorithm on them and
     * XORs the divisor with a sign-extended mix of v, s and t.
     */
    public long gcdPair(int a, int b) {
        int s0 = a ^ b ^ seed;
        int b0 = Integer.reverseBytes(s0);
        int acc = 945306867;
        int d = s0 - seed;
        int u = s0 | a;
        int k = (b0 ^ 0x38583cf3) + (d + (s0 & 0x1ba ^ u));
        int t = k + ((Integer.highestOneBit(k) ^ s0) - ((s0 | 0x38583cf3) ^ s0 & 0xb8));
        Integer.rotateRight(945306867, t & 0x1f);

        // Runs four times. Neither seed nor s0 changes inside the loop, so acc drops by the same
        // term each pass.
        for (int q = 0; q < 4; q++) {
            acc -= Integer.reverse(seed) ^ s0;
        }

        int s = acc ^ ((seed | s0) ^ s0 & 0x38);
        if (s - s0 < a) {
            s0 = s0 ^ (s0 & 0xab ^ u) ^ s - t;
        } else {
            s += Integer.rotateLeft(s0, s & 0x1f);
        }

        int v = s0 ^ s0 - t;
        long la = Math.abs((long) a) + (v & 0xff) + 1L;
        long lb = Math.abs((long) b) + (s & 0xff) + 1L;

        // Euclid's algorithm on the derived operands
        while (true) {
            long r = la % lb;
            la = lb;
            lb = r;
            if (r == 0L) {
                return la ^ (v ^ Integer.rotateLeft(s, 27) - t);
            }
        }
    }

    /**
     * Mixes a, b and seed into one int. Four passes update tmp and m, and the result combines u, m
     * and tmp.
     */
    public int mixPairSum(int a, int b) {
        int s0 = a ^ b ^ seed;
        int tmp = Integer.bitCount(s0) ^ 0x38583cb2;
        int u = s0 ^ Integer.rotateRight(s0, seed & 0x1f);
        int acc = 945306802 - (((0x38583cb2 | tmp) ^ 0xa2) + Integer.rotateRight(945306802, tmp & 0x1f));
        int k = acc + ((acc + acc) * 57 - (tmp >>> (acc & 0x1f)));
        int m = k ^ (Integer.reverseBytes(k) ^ u);

        for (int q = 0; q < 4; q++) {
            tmp += (tmp >> (tmp & 0x1f)) - u * tmp;
            m += Integer.rotateRight(tmp, m & 0x1f) - (tmp + tmp) * 983;
        }

        return u ^ Integer.rotateLeft(m, 30) - tmp;
    }

    /**
     * Scans up to 32 elements and overwrites hit on every match, so it returns the last index
     * whose mixed check equals target. Returns -1 if there is no match or the input is null or
     * empty.
     */
    public int findIndexOf(int[] arr, int target) {
        int s0 = seed ^ target;
        int l0 = Integer.reverse(s0);
        int acc = 945307300;
        int k = l0 ^ 0x38583ea4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int hit = -1;

        for (int i = 0; i < n; i++) {
            int val = arr[i];

            // Runs four times. Each pass compares (acc + seed) * 823 with s0 as signed ints.
            for (int q = 0; q < 4; q++) {
                if ((acc + seed) * 823 > s0) {
                    s0 -= acc ^ val;
                } else {
                    k ^= Integer.rotateRight(s0, seed & 0x1f) - ((k | q) ^ k & 0x3c2);
                }
            }

            s0 ^= Integer.rotateLeft(acc, seed & 0x1f) + ((s0 | val) ^ s0 & 0x1b0);
            int t = k ^ (s0 + acc) * 823 + (Integer.reverseBytes(val) ^ acc);
            int u = t + (s0 - t);
            k = u - (u - seed);
            acc ^= val * k;
            if ((Integer.rotateLeft(acc, 11) + k ^ s0) == target) {
                hit = i;
            }
        }

        return hit;
    }

    /**
     * Builds up to 32 mixed ints from the running state, then insertion-sorts them ascending or
     * descending. arr is only read, and a new array is returned.
     */
    public int[] sortIntsInsertion(int[] arr, boolean descending) {
        int s0 = seed;
        int t = Integer.reverse(s0);
        int idx = t ^ 0x38583f56;
        int acc = 945307478;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int shift = acc & 0x1f;
            int s = acc - (idx << shift ^ Integer.rotateRight(s0, shift));
            int f = s0 ^ ((s | idx) ^ s & 0x181);
            int g = s - (Integer.rotateRight(s, f & 0x1f) - (s + idx));
            int h = g + (Integer.lowestOneBit(val) ^ g);
            s0 = f ^ Integer.rotateLeft(h, h & 0x1f) - (f >> (f & 0x1f));
            acc = Integer.rotateRight(s0, s0 & 0x1f);

            for (int r = 3; r-- > 0; ) {
                idx -= seed * idx;
                acc += acc * s0;
            }

            out[i] = Integer.rotateLeft(acc, 3) ^ s0 ^ idx;
        }

        // Shifts larger earlier entries one slot right (smaller ones when descending) and drops
        // key into the gap. The strict comparisons keep equal values in their order. Example
        // ascending [3, 1, 2]: i = 1 gives [1, 3, 2], and i = 2 gives [1, 2, 3].
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;

            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }

            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Maps each of up to 32 positions to one int from the evolving k, s0 and acc, returned in
     * input order. Null or empty input gives an empty array.
     */
    public int[] mixArray(int[] arr) {
        int k = seed;
        int b0 = Integer.reverseBytes(k);
        int s0 = 945307300;
        int acc = b0 ^ 0x38583ea4;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int q = 2;
            do {
                s0 -= Integer.rotateLeft(k, s0 & 0x1f);
                acc = acc - k + Integer.rotateLeft(s0, k & 0x1f);
            } while (--q > 0);

            acc = acc - ((seed ^ s0) + (Integer.bitCount(acc) ^ s0)) - s0 * s0;
            s0 -= (acc | s0) ^ acc & 0xb0 ^ (Integer.reverse(k) ^ k);

            for (int j = 0; j < 2; j++) {
                k += Integer.reverse(s0) ^ k;
            }

            out[i] = Integer.rotateLeft(s0, 10) ^ k ^ acc;
        }

        return out;
    }

    /**
     * Mixes x with seed into one int. A four-pass conditional update of tmp is followed by three
     * rotations of s.
     */
    public int mixSeeded(int x) {
        int s0 = this.seed ^ x;
        int tmp = Integer.bitCount(s0) ^ 0x38583e76;
        int k = 4;
        do {
            if ((s0 ^ this.seed) >= k) {
                tmp -= (tmp ^ 0x38583e76) + (this.seed + tmp) * 493;
            } else {
                tmp += (Integer.bitCount(s0) ^ s0) - ((tmp | tmp) ^ tmp & 0x29d);
            }
        } while (--k > 0);

        int s = tmp + (s0 - this.seed);
        int u = s0 + s0 * x;

        // Each pass XORs s with its own rotation right by 22.
        for (int q = 0; q < 3; q++) {
            s ^= Integer.rotateRight(s, 22);
        }

        return Integer.rotateLeft(945307254, 12) ^ u ^ s + (x + s) + (u ^ 0x38583e76);
    }

    /**
     * Scans up to 32 elements and keeps overwriting hit, so it returns the last index whose mixed
     * check equals target, or -1.
     */
    public int findLastIndex(int[] arr, int target) {
        int s0 = seed ^ target;
        int l0 = Integer.reverseBytes(s0);
        int acc = 945307479;
        int k = l0 ^ 0x38583f57;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int hit = -1;

        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int shift = k & 0x1f;
            int c = acc - ((acc + acc) * 553 + (s0 >> shift));
            int d = s0 + (c << (seed & 0x1f));
            acc = c + (((c | d) ^ c & 0x1cc) + (k - val));
            int x;
            if ((k ^ d) != 6) {
                int e = d ^ ((acc | acc) ^ acc & 0x3ac ^ acc * acc);
                x = (Integer.reverse(e) ^ e) + Integer.rotateRight(acc, e & 0x1f);
            } else {
                x = d - (Integer.rotateRight(acc, d & 0x1f) + Integer.rotateLeft(k, val & 0x1f));
            }

            s0 = x - ((Integer.reverse(acc) ^ acc) - (k >>> shift));
            if ((Integer.rotateLeft(acc, 8) + k ^ s0) == target) {
                hit = i;
            }
        }

        return hit;
    }

    /**
     * Maps each of the first 64 characters to one character from 32 to 95, that is from space to
     * underscore. The output length is min(length, 64), and null yields an empty string.
     */
    public String encodePrintable(String str) {
        int s0 = seed;
        int b0 = Integer.bitCount(s0);
        int acc = b0 ^ 0x38583cca;
        int s = 945306826;
        String string = str == null ? "" : str;
        int len = Math.min(string.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = string.charAt(i);
            int tt = acc - ch;
            if (tt < ch) {
                acc = tt + (s0 ^ ch);
            } else {
                s ^= (s | acc) ^ s & 0x317;
            }

            int f = s0 - s ^ Integer.rotateLeft(s0, acc & 0x1f);
            int g = f ^ acc - f + (s ^ f);
            s -= (acc + s) * 121;
            s0 = g ^ g >>> (s & 0x1f);
            // & 0x3f gives 0..63, and adding 32 moves it to 32..95. Example: a masked value of 33
            // becomes 65, which is 'A'.
            sb.append((char) (((Integer.rotateLeft(s, 16) + acc ^ s0) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Fills up to 32 ints from the running tmp, s0 and acc, then insertion-sorts them ascending or
     * descending into the new array b.
     */
    public int[] sortIntsByFlag(int[] a, boolean descending) {
        int s0 = seed;
        int t = Integer.reverseBytes(s0);
        int acc = t ^ 0x38583d07;
        int tmp = 945306887;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] b = new int[n];

        for (int i = 0; i < n; i++) {
            int v = a[i];

            for (int p = 0; p < 4; p++) {
                int inner = (s0 + v) * 477 - (s0 - acc);
                s0 = inner - inner;
            }

            tmp = tmp + ((acc | s0) ^ acc & 0x2a2 ^ (acc ^ acc)) + (seed ^ s0);
            int r = 3;
            // Runs three times, with r equal to 3, 2 and 1.
            do {
                int inner = tmp - (tmp + s0);
                tmp = inner << (inner & 0x1f) ^ s0 + s0;
            } while (--r > 0);

            s0 -= s0 + acc ^ ((s0 | tmp) ^ s0 & 0x25a);
            b[i] = Integer.rotateLeft(tmp, 30) ^ s0 ^ acc;
        }

        // Same insertion sort as in sortIntsInsertion: strict comparisons, so equal values keep
        // their order.
        for (int i = 1; i < n; i++) {
            int key = b[i];
            int j = i - 1;

            while (j >= 0 && (descending ? b[j] < key : b[j] > key)) {
                b[j + 1] = b[j];
                j--;
            }

            b[j + 1] = key;
        }

        return b;
    }

    /**
     * Builds up to 32 mixed ints from four probe values per position, then selection-sorts them in
     * the requested direction.
     */
    public int[] selectionSortInts(int[] arr, boolean descending) {
        int s0 = seed;
        int t = Integer.bitCount(s0);
        int acc = t ^ 0x38583e63;
        int s = 945307235;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int[] probes = new int[4];
            int val = arr[i];
            s += s0 - s0;
            int idx = acc ^ s;
            int inner = Integer.rotateLeft(idx, seed & 0x1f);
            int val2 = idx + idx;
            probes[0] = val2;
            s0 = s0 - (s0 + seed) + (inner + val2);
            probes[1] = s0 - val;
            probes[2] = s0 >>> (idx & 0x1f);
            probes[3] = s + s;

            // Folds each of the four probes into idx in index order.
            for (int q = 0; q < 4; q++) {
                idx -= (probes[q] + s0) * 751 ^ s + s0;
            }

            acc = idx ^ (Integer.rotateRight(s, val & 0x1f) ^ (Integer.highestOneBit(seed) ^ idx));
            out[i] = Integer.rotateLeft(s, 26) - acc ^ s0;
        }

        // Selection sort as in sortInts. Ties keep the earlier index because the comparison is
        // strict.
        for (int i = 0; i < n; i++) {
            int best = i;

            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }

            int swap = out[i];
            out[i] = out[best];
            out[best] = swap;
        }

        return out;
    }

    /**
     * Returns min(64, max(0, a)) longs. l is set once from seed ^ a and never reassigned, so (seed
     * ^ l) & 3 selects the same switch case for every element.
     */
    public List<Long> hashSequenceMix(int a) {
        int s0 = seed ^ a;
        int l = 0x38583e97 ^ Integer.reverseBytes(s0);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, a));

        for (int i = 0; i < n; i++) {
            int inv = n - 1 - i;
            int step = s0 + seed + (Integer.lowestOneBit(seed) ^ s0);
            switch ((seed ^ l) & 3) {
                case 0:
                    s0 ^= (step + l) * 635;
                    break;
                case 1:
                    s0 += (step + s0) * 735;
                    break;
                case 2:
                    s0 -= step * step - (step + s0);
                    break;
                case 3:
                    s0 = step - step;
                    break;
            }

            int v = s0 + (l >> (l & 0x1f));
            int w = l ^ v ^ Integer.rotateRight(v, v & 0x1f);
            s0 = v + ((inv ^ w) - seed * l);
            int z = w - ((s0 | l) ^ s0 & 0x3a1);
            // Packs z into the low 32 bits and a mix of z, s0 and l into the high half. & binds
            // tighter than ^, and the shift applies to the cast long.
            out.add(z & 0xffffffffL ^ (long) (Integer.rotateLeft(z, 5) ^ s0 ^ l) << 32);
        }

        return out;
    }
}
