/*
 * Provides a set of independent, deterministic bit-mixing routines that turn ints, longs, doubles,
 * bytes, strings, string maps and int matrices into hashes, scaled or scrambled copies, chunk
 * lists, keyed groups and weighted histograms. Every method reads the public seed field at call
 * time and keeps all other working state in local variables, so no call changes the object. Apart
 * from the external helper used by mixWithHelper, the same seed and input always give the same
 * output. Arrays are capped at 32 elements, strings at 64 chars and matrices at 16 rows by 16
 * columns, and null arrays, strings and maps are treated as empty.
 */
package app.hash140;

import app.hash82.DigestMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer10 {

    public final long baseKey = 41016611L;
    /**
     * Mixing key that every method reads at call time. No method writes it, so assigning a new
     * value changes all later results while results already returned stay as they were.
     */
    public int seed = 685235;

    /**
     * Scales each of the first 32 elements by a factor drawn from a running state, so each output
     * depends on all earlier elements; a null array gives an empty result. The factor is m / (|c|
     * + 1) with m in 1..128, so it is always positive: signs are kept, zero stays zero and NaN
     * stays NaN.
     */
    public double[] mixDoubles(double[] values) {
        int a = seed;
        int b = 41017259;
        int c = Integer.reverseBytes(a) ^ 0x271dfab;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 bit pattern, so the exponent
            // and the top of the mantissa never reach the state; 1.0, whose bits are
            // 0x3FF0000000000000, feeds 0.
            int low = (int) Double.doubleToLongBits(values[i]);

            int t = b + ((a ^ low) + (a + c) * 371);
            // Precedence groups this as t ^ (...) ^ (rotateRight(c, low & 31) + (...)): addition
            // binds before XOR, and each inner & applies only to its right operand, e.g. (t | c) ^
            // (t & 0x77).
            int u = t ^ ((t | c) ^ t & 0x77 ^ Integer.rotateLeft(a, t & 31))
                    ^ Integer.rotateRight(c, low & 31) + ((c | a) ^ c & 0x2ad);
            int w = u + (u ^ c);
            c -= (seed | w) ^ w & 0x64;
            a = (a ^ a) + (Integer.highestOneBit(c) ^ w);
            b = (w + seed) * 943;

            // Masking with 0x7F gives 0..127, so the multiplier is 1..128. c is widened to double
            // before Math.abs, which avoids the negative result Math.abs gives for
            // Integer.MIN_VALUE and keeps the divisor at least 1. With c = 0 and a masked value of
            // 0, the output equals the input.
            out[i] = values[i] * (((Integer.rotateLeft(b, 25) ^ a ^ c) & 0x7F) + 1.0) / (Math.abs((double) c) + 1.0);
        }

        return out;
    }

    /**
     * Hashes the first 64 chars of s under a key formed by spice XOR seed; strings that share
     * their first 64 chars hash alike. Null and the empty string both skip the loop and return the
     * mix of the initial state. Each char updates a, b and c through one of four branches chosen
     * by (b - ch) & 3.
     */
    public int hashString(String s, int spice) {
        int a = spice ^ seed;
        int b = 41016648;
        int c = Integer.reverseBytes(a) ^ 0x271dd48;

        String safe = (s == null) ? "" : s;
        int n = Math.min(safe.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(i);

            b ^= (c | a) ^ c & 0x3b2;
            // Integer.reverseBytes moves the char into the top bytes of the int, e.g. 'A' (0x41)
            // becomes 0x41000000, so the char enters the high bits while the shift by c & 31
            // spreads a.
            int t = c - ((Integer.reverseBytes(ch) ^ c) - (a << (c & 31)));
            int u = (b | seed) ^ b & 0x196;
            // Subtraction binds before &, so the selector is (b - ch) & 3, a value from 0 to 3;
            // the default branch handles 3.
            switch (b - ch & 3) {
                case 0:
                    u = (u + seed) * 291;
                    u ^= Integer.rotateRight(b, seed & 31);
                    break;
                case 1:
                    u ^= ((t | b) ^ t & 0x1d4) - Integer.rotateRight(b, ch & 31);
                    break;
                case 2:
                    // Expanding b - (u + b - ch * u) leaves (ch - 1) * u modulo 2^32, e.g. ch =
                    // 'A' (65) sets b to 64 * u.
                    b -= u + b - ch * u;
                    break;
                default:
                    u -= (t ^ ch) - ((b | b) ^ b & 0x2b3);
            }
            a = (t >>> (u & 31)) - ((u | u) ^ u & 0xc2) + u;
            c = t - ((b + b) * 15 + (t - seed));
        }

        // Evaluated as (rotateLeft(b, 14) - c) ^ a, since subtraction binds before XOR.
        return Integer.rotateLeft(b, 14) - c ^ a;
    }

    /**
     * Walks the first 64 chars from last to first and emits one char per input char, so the result
     * has min(length, 64) chars, and null gives "". Each output char is (mix & 63) + 32, a code
     * point from 32 (space) to 95 (underscore), so the result is always printable ASCII.
     */
    public String scrambleText(String s) {
        int k1 = seed;
        int k2 = 41017095;
        int k3 = Integer.bitCount(k1) ^ 0x271df07;

        String safe = (s == null) ? "" : s;
        int n = Math.min(safe.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(n - 1 - i);

            int t = k3 ^ (k2 + k2) * 759;
            // k1 - k1 is zero, so this branch runs exactly when k1 is positive.
            if (k1 - k1 < k1) {
                k2 = k1 ^ t;
                k1 ^= seed + t;
            } else {
                k2 -= k1 * ch - ((t | ch) ^ t & 0x232);
            }
            k3 = t + (t + t) * 285;
            k1 = (seed ^ k1) - (k2 >> (k1 & 31));

            for (int r = 0; r < 2; r++) {
                // Parsed as k3 -= ((k2 + k2) < k1 ? ... : ...); the doubled k2 may wrap negative
                // before the comparison.
                k3 -= k2 + k2 < k1 ? k2 * ch + (k1 + ch) : (k3 + k3) * 887;
            }

            // & 63 keeps 0..63 and + 32 shifts that into 32..95; a mix whose low six bits are 33
            // yields 'A' (65).
            out.append((char) (((Integer.rotateLeft(k2, 3) ^ k1 ^ k3) & 63) + 32));
        }

        return out.toString();
    }

    /**
     * Spreads the first 64 chars, read last to first, over 16 bins. Each char adds a weight of 1
     * to 4 to one bin, so for n chars the bins sum to between n and 4n. Null or empty input
     * returns 16 zeros.
     */
    public int[] countCharBuckets(String msg) {
        int a = seed;
        int b = 41016677;
        int c = Integer.reverseBytes(a) ^ 0x271dd65;

        String safe = (msg == null) ? "" : msg;
        int n = Math.min(safe.length(), 64);

        int[] bins = new int[16];

        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(n - 1 - i);

            int t = (a & 0x20a ^ (a | c)) - (c - b) ^ b;
            for (int r = 0; r < 2; r++) {
                a = c ^ t;
                c -= (a | a) ^ a & 0x2f9;
            }
            int u = t + (t * a - (a >> (t & 31)));
            // With ch at most 65535, c + ch > ch holds for positive c unless the sum wraps past
            // Integer.MAX_VALUE; zero or negative c takes the else branch.
            if (c + ch > ch) {
                a = a + c + (u ^ c) ^ a;
                b = u ^ Integer.rotateLeft(c, a & 31) - (Integer.reverseBytes(seed) ^ a);
            } else {
                b = u - (((c | ch) ^ c & 0x164) + (u << (c & 31)));
            }

            // Clearing the sign bit makes the operand non-negative, so % 16 yields 0..15; a
            // negative operand would give a negative remainder and an index outside the array. By
            // precedence the operand is ((rotateLeft(b, 1) + c) ^ a).
            int index = ((Integer.rotateLeft(b, 1) + c ^ a) & 0x7FFFFFFF) % 16;
            // The weight (c & 3) + 1 is 1 to 4, e.g. c ending in binary 10 adds 3.
            bins[index] += (c & 3) + 1;
        }

        return bins;
    }

    /**
     * Places up to 32 values, taken from last to first, into buckets 0..12 chosen by the running
     * state. The map keeps buckets in the order they were first used, each list holds entries in
     * processing order, and null input gives an empty map. Entries are stored as v ^ c with the c
     * of that step, not as the original values.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int a = seed;
        int b = 41016798;
        int c = Integer.reverse(a) ^ 0x271ddde;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];

            int t = a + (b + b + (c ^ seed));
            int turn = (b | t) ^ b & 0x3a9;
            for (int r = 0; r < 3; r++) {
                // In the first round b is unchanged, so this matches only when b & 0x5f equals b &
                // 0x3a9; later rounds compare against the turn fixed before the loop.
                if (((b | t) ^ b & 0x5f) == turn) {
                    b -= (b >> (t & 31)) + (Integer.highestOneBit(v) ^ b);
                } else {
                    b ^= t ^ turn;
                }
            }

            c = (t ^ v) + Integer.rotateRight(t, seed & 31);
            a = t - (seed + b);

            // The mask keeps the key non-negative so % 13 gives 0..12; precedence makes the
            // operand ((rotateLeft(b, 17) - c) ^ a).
            int bucket = ((Integer.rotateLeft(b, 17) - c ^ a) & 0x7FFFFFFF) % 13;

            // Get-then-put creates each bucket list on its first use; later values with the same
            // key append to that list.
            List<Integer> bucketList = groups.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                groups.put(bucket, bucketList);
            }
            // Because c changes at every step, equal inputs may be stored as different numbers.
            bucketList.add(v ^ c);
        }

        return groups;
    }

    /**
     * Cuts the first 64 chars, read last to first, into consecutive pieces. Each char is appended
     * to the current piece, and the piece closes when bits 0 and 2 of the mix are both zero.
     * Joining the pieces gives that prefix reversed, every piece is non-empty, and null or empty
     * input returns an empty list.
     */
    public List<String> splitChunks(String msg) {
        int a = seed;
        int b = 41017513;
        int c = Integer.bitCount(a) ^ 0x271e0a9;

        String safe = (msg == null) ? "" : msg;
        int n = Math.min(safe.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(n - 1 - i);

            int kick;
            // Integer.bitCount(seed) is 0..32; after the XOR with b, the result is compared with c
            // as a signed int.
            if ((Integer.bitCount(seed) ^ b) > c) {
                b = b << (b & 31) ^ (c ^ a);
                kick = c + (b >>> (b & 31));
            } else {
                kick = c - ((seed | a) ^ a & 0x31b ^ Integer.rotateLeft(a, a & 31));
            }

            int t = a + ((seed | kick) ^ kick & 0x4e);
            for (int r = 0; r < 2; r++) {
                kick += (t | t) ^ t & 0x16d;
            }
            c = kick + (t - kick - ((kick | ch) ^ kick & 0x2d9));
            int u = t + b;
            a = u + (u * b - Integer.rotateLeft(u, b & 31));

            sb.append(ch);

            // Mask 5 tests bits 0 and 2, so the piece closes when (rotateLeft(b, 17) ^ a ^ c) has
            // both of them clear.
            if (((Integer.rotateLeft(b, 17) ^ a ^ c) & 5) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }

        // Adds the last piece when the final split test did not close it, so no char is dropped.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Produces one int per input element, capped at 32, from a running state, so each output also
     * depends on every earlier element; null yields an empty array.
     */
    public int[] mixInts(int[] values) {
        int a = seed;
        int b = 41016696;
        int c = Integer.reverse(a) ^ 0x271dd78;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            Integer.rotateLeft(c, seed & 31);
            Integer.reverseBytes(b);
            for (int r = 0; r < 4; r++) {
                // Four rounds subtract from a, each using the a left by the round before;
                // precedence reads it as a -= bitCount(seed) ^ b ^ ((a + c) * 325).
                a -= Integer.bitCount(seed) ^ b ^ (a + c) * 325;
            }
            // c - (c - v) equals v in wrapping int arithmetic, so c takes the input value here.
            c -= c - v;
            Integer.reverseBytes(c);
            b = (a + a) * 213;

            // Since c equals v at this point, each output is rotateLeft(b, 17) ^ a ^ v.
            out[i] = Integer.rotateLeft(b, 17) ^ a ^ c;
        }

        return out;
    }

    /**
     * Depends only on x ^ y and seed, so mixPair(x, y) equals mixPair(y, x). For example, (5, 3)
     * and (6, 0) give the same result because both XOR to 6.
     */
    public int mixPair(int x, int y) {
        int a = x ^ y ^ seed;
        int b = 0x271e003 ^ Integer.bitCount(a);
        int c = (a >>> (seed & 31)) - (b + seed) * 671;
        int t = (a + a) * 751;
        // Parsed as (t * c) ^ ((t - (c + c - (t + c))) ^ rotateLeft(c, 3)); the middle term
        // simplifies to 2t - c in wrapping arithmetic.
        return t * c ^ (t - (c + c - (t + c)) ^ Integer.rotateLeft(c, 3));
    }

    /**
     * Mixes p with seed over two rounds, with round counting 2 then 1, and XORs p itself back into
     * the returned value.
     */
    public int mixValue(int p) {
        int a = seed ^ p;
        int b = Integer.reverse(a) ^ 0x271dfef;
        int c = (0x271dfef ^ seed) + Integer.rotateRight(b, seed & 31);

        for (int round = 2; round > 0; round--) {
            if (Integer.rotateRight(a, a & 31) < a) {
                c -= (a + seed) * 245 + (seed + c);
            } else {
                // c - c is zero, so this step is a ^= a * round, with multiplier 2 in the first
                // round and 1 in the second.
                a ^= c - c + a * round;
            }
        }

        // Integer.rotateLeft(41017327, 1) is a constant, so the result varies only through p, a
        // and c.
        return p ^ 0x271dfef ^ Integer.rotateLeft(41017327, 1) ^ (a * 41017327 ^ c);
    }

    /**
     * Takes the greatest common divisor of two positive values derived from a and b and folds it
     * with a mix of a, b and seed. t and s are stirred for three rounds, then u, w, k and m supply
     * both the offsets added before Euclid's loop and the final XOR.
     */
    public long combineLongs(int a, int b) {
        int s = 41017023;
        int t = Integer.bitCount(a ^ b ^ seed) ^ 0x271debf;

        for (int i = 0; i < 3; i++) {
            t -= (s | t) ^ t & 0x3a2 ^ (s ^ t);
            s = (seed + t) * 905;
        }

        int u = s + (s + t) * 437;
        int w = u ^ (t + u) * 897;
        int k = seed ^ t;
        int m = t + ((w >> (w & 31)) + ((k | a) ^ k & 0x8d));

        // Widening to long before Math.abs handles Integer.MIN_VALUE, whose long absolute value is
        // 2147483648. The offsets are 0..255, and the + 1 keeps both x and y at least 1, so the
        // loop always runs and ends with x >= 1.
        long x = Math.abs((long) a) + (k & 0xFF) + 1L;
        long y = Math.abs((long) b) + (w & 0xFF) + 1L;

        // Euclid's algorithm
        while (y != 0L) {
            // Each pass replaces (x, y) with (y, x % y) until y is zero; for x = 12 and y = 8 it
            // goes to (8, 4), then (4, 0), leaving 4.
            long tmp = x % y;
            x = y;
            y = tmp;
        }

        // The parenthesised int is k ^ (rotateLeft(w, 1) - m). It is sign-extended to long for the
        // XOR, so a negative mix sets all upper 32 bits of the result.
        return x ^ (k ^ Integer.rotateLeft(w, 1) - m);
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix from 0 to 1f
     * taken from a running state, so equal strings at different positions can fall under different
     * keys. Null elements count as "" with hash 0, and the map keeps keys in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int a = seed;
        Integer.bitCount(a);

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        int c = 41017256;

        for (int i = 0; i < n; i++) {
            String s = arr[i];

            // Feeds the string's hashCode into c; & binds tighter than ^, so this adds (h | c) ^
            // (c & 0x15c).
            c += ((s == null ? 0 : s.hashCode()) | c) ^ c & 0x15c;
            int rot = 0;
            for (int r = 0; r < 2; r++) {
                rot = Integer.rotateLeft(c, seed & 31);
            }
            int t = a ^ rot + c - (c ^ c);
            a = t - (Integer.rotateLeft(t, t & 31) + t * rot);

            // The value is masked to 0..31 before Integer.toHexString, so the suffix is one or two
            // lowercase hex digits, e.g. 26 becomes "1a".
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 4) + rot ^ a) & 31);

            Integer prev = m.get(key);
            // A missing key starts at 1; otherwise the stored count is incremented.
            int cnt = (prev == null) ? 1 : (prev + 1);
            m.put(key, cnt);
        }

        return m;
    }

    /**
     * Mixes x ^ y ^ seed and then subtracts x near the end, so unlike mixPair the order of x and y
     * matters.
     */
    public int mixIntPair(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.bitCount(a) ^ 0x271dfe9;
        int c = 41017321 + (Integer.reverse(a) ^ b) ^ a - a;

        Integer.lowestOneBit(b);
        Integer.rotateRight(c, b & 31);
        for (int i = 0; i < 3; i++) {
            // Three rounds of b -= (a + b) * 81 with a fixed; each round uses the b left by the
            // one before.
            b -= (a + b) * 81;
        }
        int t = ((b | a) ^ b & 0x8e) + (b ^ c) + (seed + c) * 535;
        // Parsed as (c - x) ^ a ^ (rotateLeft(c, 27) - t).
        return c - x ^ a ^ Integer.rotateLeft(c, 27) - t;
    }

    /**
     * Scales the first 32 doubles with its own state update. Each output is the input times m in
     * 1..128, divided by |c| + 1. Null gives an empty array.
     */
    public double[] scaleDoubles(double[] arr) {
        int a = seed;
        int b = 41017323;
        int c = Integer.reverseBytes(a) ^ 0x271dfeb;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] res = new double[n];

        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(arr[i]);

            // b * c can wrap, so this compares the 32-bit product, not the mathematical one.
            if (b * c > 21) {
                b ^= seed * b ^ (c ^ v);
            } else {
                b -= Integer.reverseBytes(b) ^ c;
            }

            int t = b - (((seed | b) ^ b & 0x271) - (a << (b & 31)));
            // a += a + a triples a modulo 2^32, e.g. 5 becomes 15.
            a += a + a;
            c ^= Integer.reverse(t) ^ t;
            b = t & 0x4d ^ (t | t);

            // The divisor |c| + 1 is computed in double, so it is at least 1 even when c is
            // Integer.MIN_VALUE.
            res[i] = arr[i] * (((Integer.rotateLeft(b, 3) ^ a ^ c) & 0x7F) + 1.0) / (Math.abs((double) c) + 1.0);
        }

        return res;
    }

    /**
     * Combines x and y through y ^ x ^ seed, then reuses x on its own in t and in the final shift,
     * so swapping the arguments can change the result.
     */
    public int mixPairAlt(int x, int y) {
        int a = y ^ x ^ seed;
        int b = 0x271e017 ^ Integer.reverse(a);
        // c starts at zero, so the first pass takes the if branch with b += (a >>> 0) ^ 0, i.e. b
        // += a. In the second pass c * b is still 0, not 1, so c becomes (seed + b) * 537.
        int c = b - b;

        for (int i = 0; i < 2; i++) {
            if (c * b == i) b += a >>> (c & 31) ^ c * a;
            else c += (seed + b) * 537;
        }

        int t = b + a * x;
        int u = c + ((Integer.highestOneBit(t) ^ c) - (t ^ x));
        // The rotation argument is u + (seed ^ u) - ((reverse(a) ^ t) + (a >> (x & 31))); after
        // rotating left by 9, t is added and a is XORed last.
        return Integer.rotateLeft(u + (seed ^ u) - ((Integer.reverse(a) ^ t) + (a >> (x & 31))), 9) + t ^ a;
    }

    /**
     * Groups up to 32 values, taken last to first, into keys 0..4 held in a TreeMap, so keys
     * iterate in ascending order. Each value is stored as x ^ m3 using that step's m3, and null
     * gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByModFive(int[] values) {
        int m1 = seed;
        int m2 = 41016829;
        int m3 = Integer.bitCount(m1) ^ 0x271ddfd;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int x = values[n - 1 - i];

            int t = m1 - (m2 >>> (m3 & 31) ^ m2 + m3);
            m3 = Integer.rotateRight(m2, m2 & 31);
            int shift = t & 31;
            Integer.rotateLeft(t, shift);
            for (int j = 0; j < 2; j++) {
                // Precedence reads this as m2 += (m3 * t) ^ (m2 + m2); it runs twice, with the
                // updated m2 in the second round.
                m2 += m3 * t ^ m2 + m2;
            }
            m2 = (m2 ^ m3 + m3) + (t << shift);

            // Only a strictly positive result takes the first branch; zero and negative values
            // update m3 instead.
            if (((t | m3) ^ t & 0x270) > 0) {
                // t ^ (reverse(m2) ^ t) cancels t, so t becomes reverse(m2).
                t ^= Integer.reverse(m2) ^ t;
            } else {
                m3 += seed + m2;
            }

            m1 = t ^ Integer.highestOneBit(seed);

            // Clearing the sign bit keeps the key non-negative, so % 5 yields 0..4.
            int k = ((Integer.rotateLeft(m2, 16) + m3 ^ m1) & 0x7FFFFFFF) % 5;
            List<Integer> lst = out.get(k);

            if (lst == null) {
                lst = new ArrayList<Integer>();
                out.put(k, lst);
            }

            lst.add(x ^ m3);
        }

        return out;
    }

    /**
     * Cuts the first 64 chars, in their original order, into non-empty pieces whose concatenation
     * equals that prefix. A piece closes whenever bit 2 of the mix is clear, and null or empty
     * input returns an empty list.
     */
    public List<String> splitByMask(String msg) {
        int f1 = 41016774;
        int f2 = Integer.bitCount(seed) ^ 0x271ddc6;

        String safe = (msg == null) ? "" : msg;
        int n = Math.min(safe.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(i);

            int t = (seed | f1) ^ f1 & 0x13b;
            // The rotated value masked with 3 selects one of the four cases.
            switch (Integer.rotateRight(f2, t & 31) & 3) {
                case 0: f1 ^= (t ^ f2) - (seed + f1) * 321; break;
                case 1: t = (Integer.reverse(t) ^ f2) - Integer.rotateLeft(t, ch & 31); break;
                case 2: f1 *= f2; break;
                case 3: f2 -= t + ch; break;
                default: t -= f1 - seed;
            }

            int u = t + (f2 * ch - (f1 + ch) * 441);
            int w = (f2 + u) * 529 + (u + ch);

            sb.append(ch);
            // & 4 isolates bit 2 of rotateLeft(f1, 2) ^ w ^ f2.
            if (((Integer.rotateLeft(f1, 2) ^ w ^ f2) & 4) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Maps up to 32 bytes to new bytes under the key k ^ seed. Each output depends on the running
     * a, b and c, and so on all earlier bytes; null gives an empty array.
     */
    public byte[] mixBytes(byte[] in, int k) {
        int a = k ^ seed;
        int b = 41017526;
        int c = Integer.bitCount(a) ^ 0x271e0b6;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // Bytes are signed, so x is sign-extended in int arithmetic: (byte) 0xFF acts as -1,
            // whose bitCount is 32.
            byte x = in[i];

            int m = b - ((b | seed) ^ b & 0x2b1);

            // The first branch runs unless m + seed is exactly 24.
            if (m + seed != 24) {
                int t = m + (seed * a - (a + m) * 519);
                m = t ^ (t + x ^ (Integer.bitCount(x) ^ c));
            } else {
                c = Integer.rotateLeft(a, a & 31);
            }

            for (int j = 0; j < 2; j++) {
                a ^= c * m - (m + a) * 649;
            }

            b = m ^ ((c | x) ^ c & 0x49) - Integer.rotateRight(m, c & 31);
            c -= a * a - Integer.rotateRight(a, x & 31);

            // The byte cast keeps only the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(b, 26) + c ^ a);
        }

        return out;
    }

    /**
     * Spreads the first 64 chars, in order, over 16 bins with a weight of 1 to 4 per char; null or
     * empty input returns 16 zeros.
     */
    public int[] bucketChars(String s) {
        int a = Integer.bitCount(seed) ^ 0x271df8e;
        int b = 41017230;

        String msg = (s == null) ? "" : s;
        int n = Math.min(msg.length(), 64);

        int[] bins = new int[16];

        for (int i = 0; i < n; i++) {
            char c = msg.charAt(i);

            // All three entries are computed before the loop from the current a and b. Because
            // each pass overwrites a, the loop leaves a = (b >>> (b & 31)) ^ b.
            int[] steps = {b + b, Integer.rotateLeft(a, seed & 31), b >>> (b & 31)};
            for (int k = 0; k < 3; k++) {
                a = steps[k] ^ b;
            }

            int t = (b >>> (c & 31)) + (Integer.bitCount(seed) ^ a);
            int u = b + (a ^ t);
            b = u + seed * u;
            a -= t * a ^ ((b | a) ^ b & 0x1cb);

            // The sign mask keeps the operand non-negative, so % 16 gives a bin index in 0..15.
            int idx = ((((c | b) ^ b & 0x242) - (a + a) ^ Integer.rotateLeft(b, 4) ^ a) & 0x7FFFFFFF) % 16;
            bins[idx] += (a & 3) + 1;
        }

        return bins;
    }

    /**
     * Hashes up to 16 rows, each up to 16 ints, into a 64-bit value. Null rows are skipped, rows
     * may differ in length, and within a row the kept columns are read right to left. A null or
     * empty matrix returns the packed mix of the initial state.
     */
    public long hashMatrix(int[][] grid) {
        int g1 = seed;
        int g2 = 41017162;
        int g3 = Integer.reverse(g1) ^ 0x271df4a;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] line = grid[i];
            // A null row is passed over without touching the state.
            if (line == null) continue;

            int m = Math.min(line.length, 16);

            for (int j = 0; j < m; j++) {
                // m - 1 - j walks from the last kept column down to column 0, so only the first 16
                // columns of a longer row are read.
                int v = grid[i][m - 1 - j];

                Integer.bitCount(g3);
                for (int k = 0; k < 2; k++) {
                    g2 += g3 - g3;
                }

                int t = g2 ^ g2;
                for (int k = 0; k < 3; k++) {
                    // >>> binds tighter than <, so g2 is shifted by t & 31 and the result is
                    // compared with 20 as a signed int.
                    if (g2 >>> (t & 31) < 20) {
                        g2 -= g3 * g2 + Integer.rotateRight(t, g2 & 31);
                    } else {
                        t ^= t - k - t * g3;
                    }
                }

                int u = g3 * t;
                int w = g2 + (u ^ u);
                g2 = w - w * w;
                g1 = t ^ (Integer.reverseBytes(g3) ^ g2 ^ (g2 ^ g2));
            }
        }

        // Packs two 32-bit words: the mix shifted into the high half, XORed with g2 masked as
        // unsigned. Without the 0xFFFFFFFFL mask, a negative g2 would sign-extend and overwrite
        // the high half.
        return (long) (Integer.rotateLeft(g2, 5) - g3 ^ g1) << 32 ^ g2 & 0xFFFFFFFFL;
    }

    /**
     * Maps up to 32 bytes under k ^ seed with a running state, so each output depends on all
     * earlier bytes; a null array yields an empty one.
     */
    public byte[] mixBytesSeeded(byte[] in, int k) {
        int a = k ^ seed;
        int b = 41017607;
        int c = Integer.bitCount(a) ^ 0x271e107;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = in[i];

            // (b ^ c) & 3 picks case 0 or case 1 for values 0 and 1; values 2 and 3 both fall to
            // the default.
            switch ((b ^ c) & 3) {
                case 0: c ^= c - v ^ (Integer.reverseBytes(c) ^ c); break;
                case 1: a += (Integer.lowestOneBit(c) ^ b) + c * a; break;
                default: b += a + b;
            }

            int t = (a | a) ^ a & 0x236;
            int u = c - (t + (c + seed) * 481);
            // v is a signed byte, so v & 31 uses its low five bits, e.g. -1 gives a shift of 31.
            b ^= (a >>> (v & 31)) - (u ^ seed);
            c = u - Integer.rotateRight(a, seed & 31);

            out[i] = (byte) (Integer.rotateLeft(b, 17) + c ^ a);
        }

        return out;
    }

    /**
     * Folds up to 32 longs into a 64-bit hash kept in three int lanes; null or empty input returns
     * the packed initial state.
     */
    public long hashLongs(long[] arr) {
        int b1 = seed;
        int b2 = 41016713;
        int b3 = Integer.reverseBytes(b1) ^ 0x271dd89;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[i];

            // Each long reaches the state only through this shift count: it is XORed with its own
            // upper half, and the low five bits of the result become the shift applied to b1.
            int t = b1 - ((b1 >>> ((int) (v ^ v >>> 32) & 31)) + ((b1 | b2) ^ b1 & 0xf7));
            b3 += t * seed + (b3 - seed);

            // The branch follows the sign of the updated b3; zero goes to the else branch.
            if (b3 > 0) {
                b2 ^= Integer.reverse(t) ^ b3;
            } else {
                t -= (seed + b2) * 379 ^ (t ^ b3);
            }

            b2 = (b2 + b3) * 491;
            b1 = t - (t >> (b3 & 31));
        }

        // The high half is rotateLeft(b2, 20) ^ b1 ^ b3 and the low half is b2 as an unsigned
        // 32-bit value, so the mask keeps sign extension out of the high half.
        return (long) (Integer.rotateLeft(b2, 20) ^ b1 ^ b3) << 32 ^ b2 & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 chars, in order, into non-empty pieces and returns them as an array. A
     * piece closes when bit 0 of the mix is clear, and null or empty input gives an empty array.
     */
    public String[] splitToArray(String msg) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x271de90;

        String safe = (msg == null) ? "" : msg;
        int n = Math.min(safe.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = safe.charAt(i);

            // y - (y + x) equals -x in wrapping arithmetic, so t is the negation of x.
            int t = y - (y + x);
            int u = x ^ ((x | 0x271de90) ^ x & 0x137) - (seed ^ t);
            int w = t - ((t << 16) + (u + 41016976) * 569);
            y = w ^ (Integer.bitCount(41016976) ^ u) - Integer.rotateLeft(41016976, w & 31);
            x = u * seed + u * u;

            sb.append(c);
            if (((Integer.rotateLeft(41016976, 9) ^ x ^ y) & 1) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        // toArray with a presized array returns a String[] holding the pieces in order.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes the first 64 chars, in order, keyed by z ^ seed; null and empty input return the mix
     * of the initial state.
     */
    public int hashStringAlt(String s, int z) {
        int a = z ^ seed;
        int b = 41017380;
        int c = Integer.reverseBytes(a) ^ 0x271e024;

        String msg = (s == null) ? "" : s;
        int n = Math.min(msg.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = msg.charAt(i);

            int t = b ^ a;
            int u = a + (a - t + ((t | a) ^ t & 0x350));
            // The wrapped product u * ch equals ch when u is 1 or when ch is the zero char, among
            // other cases, and then the else branch runs.
            if (u * ch != ch) {
                int w = u ^ u;
                t = w - ((c >>> (u & 31)) - Integer.rotateLeft(w, c & 31));
            } else {
                c ^= t - t;
            }

            a = u + (seed * c + (t >>> (t & 31)));
            // Two rounds alternate updates of c and a. Round 0 does a -= c and round 1 does a -= c
            // ^ 1, so the round index flips the low bit.
            for (int r = 0; r < 2; r++) {
                c += (a + ch) * 477 ^ seed + a;
                a -= c ^ r;
            }
            // Integer.lowestOneBit(ch) is the lowest set bit of the char, and 0 for the zero char.
            c ^= (seed + a) * 975 - (Integer.lowestOneBit(ch) ^ t);
            b = t - ((Integer.reverseBytes(a) ^ c) + (t - ch));
        }

        return Integer.rotateLeft(b, 3) - c ^ a;
    }

    /**
     * Takes the gcd of |a| and |b|, each raised by an offset from 1 to 256, and XORs it with a
     * mix. The switch picks one of four updates from the low two bits of lowestOneBit(u) ^ v.
     */
    public long gcdCombine(int a, int b) {
        int mixed = a ^ b ^ seed;
        int rev = Integer.reverse(mixed) ^ 0x271de40;
        int base = 0x271de40 ^ (Integer.reverseBytes(41016896) ^ mixed);
        int u = rev + (Integer.lowestOneBit(base) ^ rev);
        int v = mixed + (u * base - (Integer.highestOneBit(a) ^ base));
        int t = seed + base;
        int sum = u + v;
        int w = base + (t - sum * 825);

        switch ((Integer.lowestOneBit(u) ^ v) & 3) {
            case 0: u = w >>> (u & 31); break;
            case 1: u += sum * 587; break;
            case 2: w += seed + u; break;
            case 3: w ^= (seed ^ v) - (Integer.reverse(v) ^ w); break;
            default: w += (u ^ a) + (v ^ w);
        }

        // Long arithmetic gives a positive absolute value even for Integer.MIN_VALUE, and the + 1
        // keeps y above zero, so Euclid's loop runs at least once.
        long x = Math.abs((long) a) + (v & 0xFF) + 1L;
        long y = Math.abs((long) b) + (w & 0xFF) + 1L;

        // Euclid's algorithm
        while (y != 0L) {
            // Remainder step of Euclid's algorithm: for x = 9 and y = 6 the pairs are (6, 3), then
            // (3, 0), so x ends at 3.
            long tmp = x % y;
            x = y;
            y = tmp;
        }

        // The int mix is sign-extended when XORed with the long gcd, so its sign decides the upper
        // 32 bits.
        return x ^ (v ^ Integer.rotateLeft(w, 6) ^ u);
    }

    /**
     * Produces one int per input, capped at 32, from a running pair p1 and p2 that carries state
     * between elements; null yields an empty array.
     */
    public int[] mixIntArray(int[] inArr) {
        int p1 = seed;
        int p2 = Integer.bitCount(p1) ^ 0x271dec0;

        int n = (inArr == null) ? 0 : Math.min(inArr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = inArr[i];

            for (int j = 0; j < 2; j++) {
                if ((seed + 41017024) * 677 <= j) {
                    p1 -= (p2 | p1) ^ p2 & 0x266;
                } else {
                    p2 = Integer.lowestOneBit(p2) ^ p1;
                }
            }

            Integer.rotateRight(p1, p1 & 31);
            Integer.rotateRight(p1, x & 31);
            Integer.reverseBytes(41017024);

            for (int j = 0; j < 4; j++) {
                // Four rounds subtract p2 * 41017024 from p1, which in wrapping arithmetic equals
                // one subtraction of 4 * p2 * 41017024.
                p1 -= p2 * 41017024;
            }

            int t = p2 ^ ((p2 | p1) ^ p2 & 0x3dd);
            int u = p1 + (p1 + t) * 371;
            // Parsed as u ^ ((u ^ x) + (t + u)).
            p1 = u ^ (u ^ x) + (t + u);
            p2 = t + ((x + 41017024) * 683 ^ seed + 41017024);

            // rotateLeft(41017024, 18) is a constant, so the outputs differ only through p1 ^ p2.
            out[i] = Integer.rotateLeft(41017024, 18) ^ p1 ^ p2;
        }

        return out;
    }

    /**
     * Groups up to 32 values, taken last to first, into keys 0..9 of a TreeMap, so keys come out
     * ascending. Each value is stored as v ^ c for the c of its step, and null gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByModTen(int[] values) {
        int a = seed;
        int b = 41017126;
        int c = Integer.reverse(a) ^ 0x271df26;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];

            for (int j = 0; j < 4; j++) {
                // b + a != b holds exactly when a is nonzero, since wrapping addition returns b
                // only for a = 0.
                if (b + a != b) b -= (c | a) ^ c & 0x2ee;
                else a ^= Integer.rotateLeft(a, b & 31);
            }

            c = c & 0x3c2 ^ (c | a);
            a -= (b + seed) * 513;
            b = (a >>> (a & 31)) - seed * c;

            // The sign mask makes % 10 return 0..9; the operand is ((rotateLeft(b, 17) + c) ^ a).
            int h = ((Integer.rotateLeft(b, 17) + c ^ a) & 0x7FFFFFFF) % 10;

            List<Integer> lst = out.get(h);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                out.put(h, lst);
            }

            lst.add(v ^ c);
        }

        return out;
    }

    /**
     * Hashes the first 64 chars, read last to first, keyed by q ^ seed; null and empty input
     * return the mix of the initial state.
     */
    public int hashSeeded(String s, int q) {
        int a = q ^ seed;
        int b = 41016798;
        int c = Integer.reverse(a) ^ 0x271ddde;

        String msg = (s == null) ? "" : s;
        int n = Math.min(msg.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = msg.charAt(n - 1 - i);

            // (c + b) * 89 wraps before the signed comparison with a.
            if ((c + b) * 89 < a) {
                a = Integer.rotateRight(a, a & 31) ^ (c + c) * 973;
                b ^= a;
            } else {
                a -= seed + c ^ ((c | c) ^ c & 0x28a);
            }

            for (int j = 0; j < 3; j++) {
                // b and seed do not change inside this loop, so c ends as rotateLeft(b, seed &
                // 31).
                c = Integer.rotateLeft(b, seed & 31);
            }

            Integer.rotateRight(c, b & 31);
            Integer.lowestOneBit(seed);
            // The char enters only through ch & 31 as a shift count, e.g. 'A' (65) shifts b right
            // by 1.
            int t = b >>> (ch & 31);
            c = t - ((a + a) * 959 ^ (t + b) * 187);
        }

        return Integer.rotateLeft(b, 10) + c ^ a;
    }

    /**
     * Derives one mixed int from each of the first 32 elements and returns those mixed values
     * sorted ascending, or descending when the flag is set. The input array is read but not
     * reordered, and null gives an empty array.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int a = Integer.reverse(seed) ^ 0x271de83;
        int b = 41016963;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int shift = a & 31;
            // a * v and the sum wrap in 32 bits.
            int t = a * v + Integer.rotateRight(b, shift);
            int u = t + (t - a);
            b ^= seed * b - (b << shift);
            int uShift = u & 31;
            Integer.rotateRight(u, uShift);

            for (int j = 0; j < 3; j++) {
                int w = u + b;
                b += w ^ w * 413;
            }

            int sum = v + b;
            a -= sum;

            switch ((u + u) * 707 & 3) {
                case 0:
                    b -= u;
                    b ^= (seed + a) * 31;
                    break;
                case 1:
                    a -= (u | b) ^ u & 0x19e;
                    break;
                case 2:
                    b ^= Integer.rotateLeft(a, seed & 31) ^ a >> uShift;
                    break;
                case 3:
                    u -= Integer.reverseBytes(seed) ^ a;
                    break;
                default:
                    u -= sum ^ u - a;
            }

            // Parsed as (rotateLeft(b, 26) - a) ^ u.
            out[i] = Integer.rotateLeft(b, 26) - a ^ u;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // Selection sort: pass i finds the extreme of out[i..n-1] and swaps it into place.
            // This takes n(n-1)/2 comparisons, at most 496 for n = 32.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Descending picks the larger value and ascending the smaller; strict comparison
                // keeps the earliest of equal candidates.
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }

        return out;
    }

    /**
     * Splits the first 64 chars, in order, into non-empty pieces that concatenate back to that
     * prefix. A piece closes when bit 2 of the mix is clear, and null or empty input returns an
     * empty list.
     */
    public List<String> splitOnMask(String message) {
        int mod = seed;
        int add = Integer.bitCount(mod) ^ 0x271de4a;

        String s = (message == null) ? "" : message;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            // add - add is zero, so the last term is seed * add; all products wrap in 32 bits.
            mod = mod - (41016906 * seed - ((mod | seed) ^ mod & 0x1e4)) - (add - add + seed * add);
            add ^= Integer.reverseBytes(add) ^ add ^ ((mod | mod) ^ mod & 0x355);

            // >>> binds before &, so the selector is (mod >>> (seed & 31)) & 3, and values 2 and 3
            // share the default.
            switch (mod >>> (seed & 31) & 3) {
                case 0: mod += (add + mod) * 871; break;
                case 1: mod ^= Integer.reverse(seed) ^ 0x271de4a; break;
                default: add ^= Integer.rotateRight(41016906, seed & 31) + (41016906 - add);
            }

            sb.append(c);

            // Parsed as (((rotateLeft(41016906, 11) + add) ^ mod) & 4).
            if (((Integer.rotateLeft(41016906, 11) + add ^ mod) & 4) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Groups up to 32 values, taken last to first, into keys 0..15 of a TreeMap. Each value is
     * stored as x ^ h2 for the h2 of its step, and null gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x271deba;
        int h3 = 41017018;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int x = values[n - 1 - i];

            // Precedence reads this as h3 + ((h3 + x) ^ (h3 + h2)).
            int t = h3 + (h3 + x ^ h3 + h2);
            Integer.bitCount(seed);
            for (int k = 0; k < 4; k++) {
                h1 = Integer.reverse(h1) ^ t;
            }
            h3 = t + h2 * x;

            // The first branch needs reverseBytes(x) ^ h1 to equal h2 exactly; otherwise h1 is
            // stirred instead.
            if ((Integer.reverseBytes(x) ^ h1) == h2) {
                h3 += h3 + h1;
                h2 ^= ((h3 | h2) ^ h3 & 0x140) - (h3 + x) * 109;
            } else {
                h1 += h2 << (h1 & 31) ^ (h2 ^ h1);
            }
            h1 ^= h1 - seed;

            // The sign mask, then % 16, gives 0..15.
            int key = ((Integer.rotateLeft(h3, 23) + h2 ^ h1) & 0x7FFFFFFF) % 16;

            List<Integer> lst = out.get(key);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                out.put(key, lst);
            }

            lst.add(x ^ h2);
        }

        return out;
    }

    /**
     * Groups up to 32 values, in input order, into keys 0..9 of a TreeMap. Each value is stored as
     * v ^ c for the c of its step, and null gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByIndex(int[] arr) {
        int a = seed;
        int b = 41017076;
        int c = Integer.reverseBytes(a) ^ 0x271def4;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            a += (a ^ b) + (seed + a) * 667;
            b += a + c;
            c -= c * b;

            for (int k = 0; k < 3; k++) {
                // seed * a wraps before the comparison. Each of the three rounds either adds a * v
                // mixed with c or subtracts 2a.
                if (seed * a <= c) c += a * v ^ ((c | c) ^ c & 0x93);
                else c -= a + a;
            }

            // The sign mask keeps the key non-negative for % 10.
            int key = ((Integer.rotateLeft(b, 4) ^ a ^ c) & 0x7FFFFFFF) % 10;

            List<Integer> lst = out.get(key);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                out.put(key, lst);
            }

            lst.add(v ^ c);
        }

        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints into a 64-bit value, skipping null rows and reading
     * each row's kept columns right to left. A null or empty matrix returns the packed initial
     * state.
     */
    public long hashMatrixAlt(int[][] mat) {
        int h1 = seed;
        int h2 = 41017400;
        int h3 = Integer.reverseBytes(h1) ^ 0x271e038;

        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] line = mat[i];
            if (line == null) continue;

            int cols = Math.min(line.length, 16);

            for (int j = 0; j < cols; j++) {
                int v = mat[i][cols - 1 - j];

                int t2 = h1 - seed - (h2 ^ h3);
                int t3 = h1 - ((h1 | h3) ^ h1 & 0xae);

                if (h3 > t3) {
                    t2 += ((t2 | t3) ^ t2 & 0x215) - t3 * v;
                } else {
                    t2 ^= (t2 + t2) * 771;
                }

                int shift = h3 & 31;
                int t4;
                // The rotated t2 is compared with t3 as a signed int.
                if (Integer.rotateLeft(t2, shift) <= t3) {
                    t4 = t2 + (t3 - v);
                    t3 ^= t4;
                } else {
                    t4 = t2 ^ (t2 ^ h3 ^ (h3 + h3) * 201);
                }

                int t5 = t3 - v * t4;
                h2 = h3 * t4 - (t5 - h3) ^ t4;
                h1 = t5 ^ Integer.rotateLeft(h3, shift) - (seed + h2) * 135;
            }
        }

        // Packs rotateLeft(h2, 20) ^ h1 ^ h3 into the high half and h2, masked as unsigned, into
        // the low half.
        return (long) (Integer.rotateLeft(h2, 20) ^ h1 ^ h3) << 32 ^ h2 & 0xFFFFFFFFL;
    }

    /**
     * Groups up to 32 values, in input order, into keys 0..15. The LinkedHashMap lists buckets in
     * first-use order, entries are stored as v ^ k3, and null gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsByRemainder(int[] block) {
        int k1 = seed;
        int k2 = 41017516;
        int k3 = Integer.reverse(k1) ^ 0x271e0ac;

        int n = (block == null) ? 0 : Math.min(block.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = block[i];

            k2 += (k1 + k1) * 167;
            int t = (k1 ^ seed * k3 - (k3 + k3)) + (k3 + v) * 451;
            k1 = t - (t + v) * 393;

            for (int j = 0; j < 2; j++) {
                k2 -= k3 * k1 ^ k3 * k2;
                k1 -= k2 >>> (k1 & 31);
            }

            // The sign mask before % 16 keeps idx in 0..15.
            int idx = ((Integer.rotateLeft(k2, 7) ^ k1 ^ k3) & 0x7FFFFFFF) % 16;
            List<Integer> bucket = buckets.get(idx);

            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(idx, bucket);
            }

            bucket.add(v ^ k3);
        }

        return buckets;
    }

    /**
     * Scales the first 32 doubles by factors of the form m / (|t2| + 1), with m in 1..128, taken
     * from a state advanced once per element; null gives an empty array.
     */
    public double[] mixDoublesSeeded(double[] seq) {
        int t1 = seed;
        int t2 = Integer.bitCount(t1) ^ 0x271e0da;
        int t3 = 41017562;

        int n = (seq == null) ? 0 : Math.min(seq.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(seq[i]);

            int u = t2 - (t2 + t1) * 175;
            int w = u ^ (Integer.reverseBytes(t3) ^ u);
            // >>= is an arithmetic shift, so a negative t1 stays negative, and a shift of 0 leaves
            // t1 unchanged.
            t1 >>= t3 & 31;
            t2 = w * t1 + seed * t1;

            for (int j = 0; j < 4; j++) {
                // Each of the four rounds either scales t3 or folds t3 into t1, depending on a
                // signed comparison with t1.
                if (((t3 | t3) ^ t3 & 0x1e3) >= t1) {
                    t3 = (t3 + t3) * 311 - (t1 >> (seed & 31));
                } else {
                    t1 ^= t3 >>> (t1 & 31);
                }
            }

            // The mask plus 1 gives 1..128, divided by |t2| + 1 computed in double, so the divisor
            // is at least 1.
            out[i] = seq[i] * (((Integer.rotateLeft(t3, 16) - t2 ^ t1) & 0x7F) + 1.0) / (Math.abs((double) t2) + 1.0);
        }

        return out;
    }

    /**
     * Mixes u ^ v ^ seed and later subtracts u, so the argument order matters. The switch on (sum
     * * 461) & 3 applies one of four adjustments.
     */
    public int mixIntSeeded(int u, int v) {
        int q1 = v ^ u ^ seed;
        int q2 = Integer.bitCount(q1) ^ 0x271e061;
        int q3 = 41017441;
        int sum = q1 + q2;

        // 461 is odd, so the product keeps the parity of sum: an even sum leads to case 0 or 2,
        // and an odd one to case 1 or the default.
        switch (sum * 461 & 3) {
            case 0: q2 -= q1; break;
            case 1: q1 ^= 0x271e061; break;
            case 2: q3 = 41017441 - (Integer.rotateRight(q1, q1 & 31) + (41017441 >> (q2 & 31))); break;
            default: q1 = sum * 689;
        }

        int t = q3 - (q1 + q2) * 375;
        for (int r = 0; r < 2; r++) {
            // t ^ t is zero, so w equals q1 and each round sets q1 = q1 ^ (t - q1).
            int w = q1 + (t ^ t);
            q1 = w ^ t - w;
        }

        return Integer.rotateLeft(q2 - u + (seed + q1) * 169, 1) + q2 ^ q1;
    }

    /**
     * Spreads the first 64 chars, in order, over 6 bins with a weight of 1 to 4 per char; null or
     * empty input returns six zeros.
     */
    public int[] histogramSix(String text) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x271e089;
        int h3 = 41017481;

        String str = (text == null) ? "" : text;
        int n = Math.min(str.length(), 64);

        int[] freq = new int[6];

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);

            for (int j = 0; j < 2; j++) {
                // h3 >>> (h3 & 31) is compared with h2; a shift of 0 leaves h3 as it is.
                if (h3 >>> (h3 & 31) == h2) h1 -= h2 + h3;
                else h3 += (seed | h1) ^ h1 & 0x16c;
            }

            int t = h1 - (h2 - seed);
            int u = t + t;
            h2 ^= (Integer.bitCount(h2) ^ h2) + (Integer.reverse(seed) ^ u);
            int shift = u & 31;
            h3 += (h3 ^ h3) + (u >>> shift);

            // A negative h2 + h2, whether from a negative h2 or from wrapping, sends every char to
            // the else branch.
            if (h2 + h2 >= ch) {
                h1 = u - ((h3 | h3) ^ h3 & 0x20c);
                h2 -= h1 * h3;
            } else {
                h1 = u + (h3 >>> shift);
            }

            // The mask and % 6 give an index in 0..5.
            int idx = ((Integer.rotateLeft(h3, 23) + h2 ^ h1) & 0x7FFFFFFF) % 6;
            freq[idx] += (h2 & 3) + 1;
        }

        return freq;
    }

    /**
     * Hashes the first 64 chars, in order, keyed by key ^ seed; null and empty input return the
     * mix of the initial state.
     */
    public int hashStringSeeded(String txt, int key) {
        int x = key ^ seed;
        int y = Integer.reverse(x) ^ 0x271de61;
        int z = 41016929;

        String data = (txt == null) ? "" : txt;
        int n = Math.min(data.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = data.charAt(i);

            int t = z - (x * z ^ (x + ch) * 517);
            // Precedence makes the selector (y >>> (y & 31)) & 3, a value from 0 to 3.
            switch (y >>> (y & 31) & 3) {
                case 0: t -= Integer.rotateLeft(x, seed & 31) + (seed + t) * 139; break;
                case 1: y -= (y + ch) * 647; break;
                case 2: x ^= seed * x; break;
                case 3: x ^= y ^ y ^ Integer.rotateRight(x, t & 31); break;
                default: y = x + t;
            }

            z = t ^ (x >>> (x & 31) ^ x * y);
            // Parsed as y += (ch * y) ^ (z - ch).
            y += ch * y ^ z - ch;
        }

        return Integer.rotateLeft(z, 10) + y ^ x;
    }

    /**
     * Mixes p ^ q ^ seed and also uses p on its own in t, so the argument order matters. Two
     * rounds then alternate updates of t and u.
     */
    public int mixIntsLoop(int p, int q) {
        int r1 = q ^ p ^ seed;
        int r2 = Integer.reverse(r1) ^ 0x271e051;
        int r3 = (r1 - (r1 - r1) + r2) * 751 ^ 0x271e041;
        int t = p * r3 ^ r2;
        int u = 41017425 - (seed + r3 ^ (0x271e051 ^ seed));

        for (int i = 2; i > 0; i--) {
            t -= u - seed + (u + t) * 269;
            u ^= (t + u) * 423;
        }

        // Parsed as r3 ^ (rotateLeft(u, 29) - ((t & 0x371) ^ (t | t))).
        return r3 ^ Integer.rotateLeft(u, 29) - (t & 0x371 ^ (t | t));
    }

    /**
     * Copies a map into a new LinkedHashMap whose keys are prefix + key + a hex suffix from a
     * running mix. Entries keep the source map's iteration order, values become strings, and a
     * null map returns an empty map. If two entries produce the same new key, the later put
     * replaces the earlier value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int a = seed;
        int b = 41017197;
        int c = Integer.reverse(a) ^ 0x271df6d;

        Map<String, String> res = new LinkedHashMap<String, String>();
        if (m == null) return res;

        // A null prefix is treated as the empty string.
        String pre = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below always has a string
            // to work on.
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();

            int t = b - (c << (b & 31));
            int u = a >>> (seed & 31);
            int w = u - ((a + u) * 159 + (u + u) * 811);
            int x = t - ((Integer.bitCount(w) ^ w) + (w - t));

            for (int i = 0; i < 2; i++) {
                int zero = x - x;
                a ^= ((seed | a) ^ a & 0xef) + zero;
                w += zero - (a << (w & 31));
            }

            int y = x + w * w;
            c = w - (hk + y) * 361;
            b = y ^ a - a;

            // A null value becomes the string "null".
            String val = String.valueOf(e.getValue());
            // Integer.toHexString writes the mix as unsigned lowercase hex without leading zeros,
            // 1 to 8 digits.
            res.put(pre + k + Integer.toHexString(Integer.rotateLeft(b, 12) ^ a ^ c), val);
        }

        return res;
    }

    /**
     * Spreads the first 64 chars, stepped last to first, over 7 bins with a weight of 1 to 4 each;
     * the bin choice comes from a state advanced once per char. Null or empty input gives seven
     * zeros.
     */
    public int[] histogramSeven(String text) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x271e085;
        int h3 = 41017477;

        String data = (text == null) ? "" : text;
        int n = Math.min(data.length(), 64);

        int[] buckets = new int[7];

        for (int i = 0; i < n; i++) {
            data.charAt(n - 1 - i);

            h2 -= h3 ^ h1;
            int t = h1 + h1;
            h3 = t ^ (t * 669 ^ h1 >>> (t & 31));

            for (int j = 0; j < 3; j++) {
                // h3 - h3 is zero, so each round sets h3 to (h2 + h2) * 373.
                h3 = (h2 + h2) * 373 - (h3 - h3);
            }

            // The sign mask and % 7 give 0..6.
            int key = ((Integer.rotateLeft(h3, 13) - h2 ^ h1) & 0x7FFFFFFF) % 7;
            buckets[key] += (h2 & 3) + 1;
        }

        return buckets;
    }

    /**
     * Hashes the first 64 chars, read last to first, keyed by salt ^ seed; null and empty input
     * return the mix of the initial state.
     */
    public int hashWithSeed(String txt, int salt) {
        int a = salt ^ seed;
        int b = Integer.bitCount(a) ^ 0x271dd44;
        int c = 41016644;

        String data = (txt == null) ? "" : txt;
        int n = Math.min(data.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = data.charAt(n - 1 - i);

            // Parsed as (a << (ch & 31)) ^ (b * c).
            int t = a << (ch & 31) ^ b * c;
            a = t - ((seed ^ t) - (Integer.reverseBytes(b) ^ t));
            // b ^ b is zero, so this is b ^ (c ^ a) ^ highestOneBit(c).
            b = b ^ (b ^ b ^ (c ^ a)) ^ Integer.highestOneBit(c);
            b += (c >>> (a & 31)) + Integer.rotateRight(a, seed & 31);
            c = (b - c ^ b * a) + (b - ch);
        }

        // Parsed as (rotateLeft(c, 13) + b) ^ a.
        return Integer.rotateLeft(c, 13) + b ^ a;
    }

    /**
     * Returns one long per input position, capped at 32, as a running XOR: out[i] is out[i - 1]
     * XOR a fresh 64-bit word. So out[i] ^ out[i - 1] recovers the word added at step i. Null
     * gives an empty array.
     */
    public long[] accumulateLongs(int[] vals) {
        int t1 = seed;
        Integer.reverse(t1);

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        int s4 = 41017198;
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = vals[i];

            int t = (s4 | t1) ^ s4 & 0x284;
            int u = t + (t - s4);

            for (int j = 0; j < 2; j++) {
                u += Integer.rotateRight(u, s4 & 31) ^ ((t1 | s4) ^ t1 & 0x3ab);
                s4 -= (u + s4) * 735;
            }

            t1 = Integer.rotateLeft(s4, s4 & 31);
            s4 += (s4 ^ u) + seed * t1;
            Integer.reverseBytes(t1);
            Integer.rotateRight(t1, u & 31);

            for (int j = 0; j < 3; j++) {
                s4 ^= (u + s4) * 361;
            }

            // Each word has t1 ^ (rotateLeft(s4, 24) + u) in the high half and s4, masked as
            // unsigned, in the low half.
            acc ^= (long) (t1 ^ Integer.rotateLeft(s4, 24) + u) << 32 ^ s4 & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Groups up to 32 values, in input order, into keys 0..3 of a TreeMap. Each value is stored as
     * v ^ k2 for the k2 of its step, and null gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByModFour(int[] values) {
        int k1 = seed;
        int k2 = Integer.bitCount(k1) ^ 0x271e0e5;
        int k3 = 41017573;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // Only v & 31 is used here, as the unsigned shift of k1.
            k3 ^= k1 >>> (v & 31);

            for (int shift = 2; shift > 0; shift--) {
                // << binds before <, so k3 shifted left by 2, and by 1 in the second round, is
                // compared with 12.
                if (k3 << (shift & 31) < 12) {
                    // k2 ^ k2 cancels, so this sets k2 to k1.
                    k2 ^= k2 ^ k1;
                } else {
                    k3 ^= Integer.rotateRight(k1, seed & 31);
                }
            }

            // Parsed as rotateRight(k2, seed & 31) ^ (k2 - k1).
            k2 = Integer.rotateRight(k2, seed & 31) ^ k2 - k1;
            k1 -= Integer.reverse(v) ^ k3;

            // The sign mask and % 4 give 0..3.
            int key = ((Integer.rotateLeft(k3, 26) - k2 ^ k1) & 0x7FFFFFFF) % 4;
            List<Integer> bucket = buckets.get(key);

            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(key, bucket);
            }

            bucket.add(v ^ k2);
        }

        return buckets;
    }

    /**
     * Splits the first 64 chars, read last to first, into non-empty pieces that concatenate to
     * that prefix reversed. A piece closes when bit 0 of the mix is clear, and null or empty input
     * returns an empty list.
     */
    public List<String> splitOnBits(String text) {
        int u1 = seed;
        int u2 = Integer.reverse(u1) ^ 0x271e0bd;
        int u3 = 41017533;

        String inp = (text == null) ? "" : text;
        int n = Math.min(inp.length(), 64);

        List<String> result = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = inp.charAt(n - 1 - i);

            for (int j = 4; j > 0; j--) {
                // Integer.reverseBytes(j) puts j, which counts 4 down to 1, in the top byte (4
                // becomes 0x04000000) before the XOR with u1 and the comparison with u2.
                if ((Integer.reverseBytes(j) ^ u1) > u2) {
                    u2 = Integer.lowestOneBit(seed) ^ u3 ^ (u3 + seed) * 101;
                } else {
                    u1 -= (u3 + u2) * 303 ^ u2 * u2;
                }
            }

            int x = (seed | u2) ^ u2 & 0x4e;
            for (int j = 0; j < 3; j++) {
                // The same XOR is applied three times with u2 fixed, so x ends XORed once with (u2
                // | u2) ^ (u2 & 0x388).
                x ^= (u2 | u2) ^ u2 & 0x388;
            }

            u1 += Integer.rotateLeft(u2, x & 31);
            // x ^ x is zero, so u3 takes x.
            u3 = x + (x ^ x);

            buf.append(c);

            if (((Integer.rotateLeft(u3, 17) + u2 ^ u1) & 1) == 0) {
                result.add(buf.toString());
                buf.setLength(0);
            }
        }

        if (buf.length() > 0) {
            result.add(buf.toString());
        }

        return result;
    }

    /**
     * Mixes m ^ n ^ seed with m also used separately, fills a four-entry array from the derived
     * values and folds it into w in order; the result is fixed by m, n and seed.
     */
    public int mixFourWays(int m, int n) {
        int[] stream = new int[4];

        int x = n ^ m ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x271ddc1;
        int z = y - ((Integer.bitCount(x) ^ y) + (41016769 + m)) ^ (x * x ^ x - m);
        int w = x ^ (Integer.lowestOneBit(seed) ^ x);
        int t = ((w | m) ^ w & 0x7c) + 82033537;

        stream[0] = w << (seed & 31);
        stream[1] = z - w;
        stream[2] = Integer.rotateRight(z, m & 31);
        stream[3] = (t | t) ^ t & 0xdb;

        for (int i = 0; i < 4; i++) {
            // Each step sets w to w + (stream[i] ^ w), so the fold order matters.
            w += stream[i] ^ w;
        }

        int u = z - ((Integer.bitCount(z) ^ z) - (z - seed));
        // rotateLeft(t, 31) equals a right rotation by 1; the result is (that + u) ^ w.
        return Integer.rotateLeft(t, 31) + u ^ w;
    }

    /**
     * Scales the first 32 doubles by m / (|c| + 1) with m in 1..128, feeding the low 32 bits of
     * each input's IEEE bits into the state; null gives an empty array.
     */
    public double[] mixDoublesAlt(double[] data) {
        int a = seed;
        int b = 41017244;
        int c = Integer.reverseBytes(a) ^ 0x271df9c;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        double[] res = new double[n];

        for (int i = 0; i < n; i++) {
            int low = (int) Double.doubleToLongBits(data[i]);

            for (int j = 0; j < 4; j++) {
                a -= (seed | b) ^ b & 0x20b ^ b - b;
                // j & 31 is just j, so c gains that round's a shifted right by 0, 1, 2 and 3 bits
                // over the four rounds.
                c += a >>> (j & 31);
            }

            c = c + Integer.rotateLeft(b, c & 31) + (a + low) * 717;

            // The low two bits of reverseBytes(c) ^ a pick one of four updates.
            switch ((Integer.reverseBytes(c) ^ a) & 3) {
                case 0:
                    b -= low * a - (seed + c);
                    break;
                case 1:
                    b -= ((c | c) ^ c & 0x25d) - (c >> (low & 31));
                    break;
                case 2: {
                    int mixed = low | c;
                    b += (c & 0x18 ^ mixed) + (mixed ^ c & 0x111);
                    break;
                }
                case 3:
                    c = seed + a;
                    break;
                default:
                    a = b + b ^ b >>> (b & 31);
            }

            a -= (Integer.lowestOneBit(b) ^ a) + (a >>> (c & 31));

            // The mask plus 1 gives 1..128, divided by |c| + 1 in double, so the divisor is at
            // least 1.
            res[i] = data[i] * (((Integer.rotateLeft(b, 29) - c ^ a) & 0x7F) + 1.0) / (Math.abs((double) c) + 1.0);
        }

        return res;
    }

    /**
     * Hashes the first 64 chars, in order, keyed by token ^ seed; null and empty input return the
     * mix of the initial state. A four-entry scratch array built for each char is folded into b.
     */
    public int hashStringMixed(String txt, int token) {
        int a = token ^ seed;
        int b = Integer.bitCount(a) ^ 0x271ddc7;
        int c = 41016775;

        String inp = (txt == null) ? "" : txt;
        int n = Math.min(inp.length(), 64);

        for (int i = 0; i < n; i++) {
            int[] scratch = new int[4];
            char ch = inp.charAt(i);

            b += c - b ^ Integer.rotateLeft(a, c & 31);
            int t = c & 0x174 ^ (c | seed) ^ ((b | ch) ^ b & 0x341);

            scratch[0] = t - seed;
            scratch[1] = b - a;
            scratch[2] = (seed | a) ^ a & 0x390;
            scratch[3] = (a | t) ^ a & 0x2bc;

            for (int j = 0; j < 4; j++) {
                b += (scratch[j] | a) ^ a & 0x2ff ^ (Integer.bitCount(b) ^ a);
            }

            int u;
            // lowestOneBit(b) ^ b clears the lowest set bit of b; the first branch runs only when
            // what remains equals the char.
            if ((Integer.lowestOneBit(b) ^ b) == ch) {
                a ^= Integer.rotateRight(b, ch & 31) - (t + t);
                u = (seed + t) * 23;
            } else {
                u = (a >> (b & 31)) - ((b | b) ^ b & 0x3df);
            }
            c = t ^ u;
        }

        return Integer.rotateLeft(c, 10) ^ a ^ b;
    }

    /**
     * Groups up to 32 values, taken last to first, into keys 0..14 of a TreeMap. Each value is
     * stored XORed with the c of its step, and null gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByModFifteen(int[] items) {
        int a = seed;
        int b = 41016844;
        int c = Integer.reverseBytes(a) ^ 0x271de0c;

        int cnt = (items == null) ? 0 : Math.min(items.length, 32);

        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < cnt; i++) {
            int v = items[cnt - 1 - i];

            int shift = v & 31;
            int t = c ^ a >>> shift;
            int u = t - (seed + t);
            c = u - Integer.rotateLeft(a, u & 31);

            // a * c wraps, so the test compares the 32-bit product with a.
            if (a * c < a) {
                a ^= b * a - Integer.rotateRight(b, shift);
                b -= (c << (a & 31)) - (a ^ a);
            } else {
                c += Integer.lowestOneBit(b) ^ c;
            }

            for (int k = 0; k < 2; k++) {
                // Each round computes c ^ (reverse(seed) ^ c), so c ends as reverse(seed) whatever
                // it held before.
                c ^= Integer.reverse(seed) ^ c;
            }

            b ^= (Integer.reverse(b) ^ c) + (a - a);
            a -= b * a + (a + c) * 253;

            // The sign mask and % 15 give 0..14.
            int digest = ((Integer.rotateLeft(b, 5) + c ^ a) & 0x7FFFFFFF) % 15;
            List<Integer> bucket = map.get(digest);

            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                map.put(digest, bucket);
            }

            bucket.add(v ^ c);
        }

        return map;
    }

    /**
     * Counts up to 32 strings under the trimmed string plus a hex suffix 0..1f from a running
     * state, in first-seen order. Nulls count as "" with hash 0, and equal strings may land under
     * different keys.
     */
    public Map<String, Integer> countTrimmedStrings(String[] list) {
        int a = seed;
        int b = 41017602;
        int c = Integer.reverse(a) ^ 0x271e102;

        int cnt = (list == null) ? 0 : Math.min(list.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < cnt; i++) {
            String s = list[i];
            int h = s == null ? 0 : s.hashCode();

            int t = c ^ (c * a ^ (b + h) * 697);

            if ((a + b) * 171 <= 0) {
                t += t + b - (a ^ h);
            } else {
                b ^= t * 655;
            }

            if ((b ^ b) >= 5) {
                a = (a + h) * 241;
                t -= seed ^ a;
            } else {
                b ^= (a | h) ^ a & 0x9d;
            }

            Integer.highestOneBit(a - (t - seed - (a + a) * 685));
            a = (t | b) ^ t & 0x256;
            c = t ^ (h + b) * 79;

            // The suffix value is masked to 0..31, so Integer.toHexString yields "0" to "1f".
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(b, 27) - c ^ a) & 31);

            Integer prev = counts.get(key);
            // The first sighting stores 1; later ones add 1 to the stored count.
            int next = prev == null ? 1 : 1 + prev;

            counts.put(key, next);
        }

        return counts;
    }

    /**
     * Passes value through mixInt of a new DigestMixer, then mixes that result with seed through a
     * fixed sequence of shifts, rotations and XORs.
     */
    public int mixWithHelper(int value) {
        int mixed = new DigestMixer().mixInt(value);

        int a = seed ^ mixed;
        int b = Integer.reverseBytes(a) ^ 0x271de79;
        int c = a + (b << (a & 31));
        int d = Integer.rotateLeft(b, mixed & 31) - (Integer.reverseBytes(c) ^ c) ^ b;
        int shift = c & 31;
        int t = (c >>> shift) + Integer.rotateRight(d, shift);
        int dShift = d & 31;

        int u;
        // When dShift is 0 the rotation returns 41016953 unchanged, so the else branch runs; other
        // shifts take the first branch unless the rotation reproduces the constant.
        if (Integer.rotateRight(41016953, dShift) != 41016953) {
            u = (0x271de79 | seed) ^ 0x219;
            t ^= (u >>> dShift) + (Integer.reverse(t) ^ d);
        } else {
            u = Integer.reverseBytes(41016953);
        }

        return d ^ (t ^ Integer.rotateLeft(u, 13));
    }

    /**
     * Hashes up to 16 rows of up to 16 ints into a 64-bit value. Null rows are skipped, and each
     * row's kept columns are read right to left. Null or empty input returns the packed initial
     * state.
     */
    public long hashMatrixMixed(int[][] block) {
        int u = seed;
        int v = Integer.reverseBytes(u) ^ 0x271ddb2;
        int w = 41016754;

        int rows = (block == null) ? 0 : Math.min(block.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] trip = block[i];
            if (trip == null) continue;

            int cols = Math.min(trip.length, 16);

            for (int j = 0; j < cols; j++) {
                int x = block[i][cols - 1 - j];

                int z = v ^ Integer.rotateLeft(v, v & 31);
                w ^= z + x;
                int t = z - ((w | seed) ^ w & 0x345) - (Integer.rotateRight(u, seed & 31) - (u - x));

                // (w * seed) & 3 selects the update, and the value 3 falls to the default.
                switch (w * seed & 3) {
                    case 0: u ^= ((u | seed) ^ u & 5) + (t + seed) * 237; break;
                    case 1: t ^= (w >> (t & 31)) - (t ^ w); break;
                    case 2: u += u - w + (t - w); break;
                    default: w += ((u | w) ^ u & 0x1d0) - (t + u);
                }

                v = t ^ t * seed - ((seed | u) ^ u & 0x2d1);
            }
        }

        // The high half is (rotateLeft(w, 4) - v) ^ u, and the low half is w masked as unsigned.
        return (long) (Integer.rotateLeft(w, 4) - v ^ u) << 32 ^ w & 0xFFFFFFFFL;
    }

    /**
     * Spreads the first 64 chars, in order, over 7 bins with a weight of 1 to 4 each; null or
     * empty input returns seven zeros.
     */
    public int[] histogramSeed(String s) {
        int a = seed;
        int b = 41017568;
        int c = Integer.bitCount(a) ^ 0x271e0e0;

        String t = s == null ? "" : s;
        int L = Math.min(t.length(), 64);

        int[] buckets = new int[7];

        for (int i = 0; i < L; i++) {
            char ch = t.charAt(i);

            // Parsed as b ^ (a - b).
            int x = b ^ a - b;
            int y = Integer.rotateRight(x, a & 31) - (c - seed);
            b = Integer.rotateRight(a, ch & 31) ^ x;
            c = y - (Integer.reverse(y) ^ a ^ ch + a);

            // Each of the four rounds sets b to 2a from the current a before a is updated, so b
            // ends as twice the a from the start of the last round.
            for (int r = 0; r < 4; r++) {
                b = a + a;
                a -= (Integer.highestOneBit(a) ^ a) + (c + a) * 849;
            }

            // The sign mask and % 7 give 0..6.
            int code = ((Integer.rotateLeft(b, 11) - c ^ a) & 0x7FFFFFFF) % 7;
            buckets[code] += (c & 3) + 1;
        }

        return buckets;
    }
}
