/*
 * Deterministic integer-mixing routines keyed by one instance `seed`: each public method caps its
 * input (32 array elements, 64 characters, or a 16 by 16 grid), starts a few local int lanes from
 * `seed` and fixed constants, and folds each element into them in turn. Results are packed 64-bit
 * hashes, per-element mixed arrays, prefix sums, text cut into consecutive pieces, counts keyed by
 * trimmed strings, integer buckets, or a gcd blended with mixed bits. The methods only read `seed`
 * and keep all other working state in locals, so no call order is needed. The same seed and input
 * give the same result, and changing `seed` changes later results. `mixWithMixer` passes its
 * argument through `ScrambleEngine.mixBits` before mixing.
 */
package app.hash146;

import app.hash64.ScrambleEngine;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Because every method reads `seed` when it is called and keeps its running state in locals,
 * concurrent calls interact only through reads of that public field.
 */
public final class HashMixer16 {

    /**
     * Assigned only by the constructor; being final, it keeps that value for the life of the
     * instance.
     */
    public final long key;

    /**
     * Public and mutable. Every result below is a function of the input and the value of this
     * field at call time, so reassigning it changes all subsequent outputs.
     */
    public int seed;

    /**
     * Gives every instance the same starting `seed`, so two fresh instances produce identical
     * outputs until a caller reassigns the field.
     */
    public HashMixer16() {
        this.seed = 211460;
        this.key  = 852612378L;
    }

    /**
     * Folds up to 32 longs into three int lanes (a, b, c) and packs two of the resulting words
     * into one long. Because of the reverse traversal, the last element of the capped range is
     * mixed first.
     */
    public long mixLongs(long[] values) {
        int a = seed;
        int b = 852612699;
        int c = Integer.bitCount(a) ^ 0x32d1d65b;

        // A null or empty array gives len 0, which skips the loop and hashes only the seed-derived
        // start state. Elements past index 31 never contribute.
        int len = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            // Reads indices len-1 down to 0. For example, a 40-element array gives len 32, so
            // indices 31..0 are visited in that order.
            long vv = values[len - 1 - i];
            // Folds the high half into the low half before truncating. For 0x0000000100000001,
            // vv>>>32 is 1, the xor is 0x0000000100000000, and the int cast gives 0, so any long
            // with equal halves contributes v = 0.
            int v = (int) (vv ^ (vv >>> 32));

            int shift = c & 0x1f;
            // The mask limits rr to 0..3, so exactly one of the four numbered branches runs per
            // element. `shift` is reused by the rotateRight after the branch.
            int rr = Integer.rotateLeft(c, shift) & 3;
            if (rr == 0) {
                a ^= seed ^ b;
            } else if (rr == 1) {
                a -= (a << (v & 0x1f)) + (Integer.highestOneBit(v) ^ a);
            } else if (rr == 2) {
                b ^= a + v + (c + a);
            } else if (rr == 3) {
                a += c >>> (seed & 0x1f) ^ (a + v) * 601;
            } else {
                a += ((a | c) ^ a & 0x233) - b * c;
            }
            b ^= c - b + Integer.rotateRight(a, shift);

            for (int k = 0; k < 3; k++) {
                // The multiplication can overflow and the comparison is signed, so which arm runs
                // depends on the wrapped 32-bit value, not on the mathematical product.
                if ((b + c) * 463 <= a) {
                    c -= c - a;
                } else {
                    a -= (b + b) * 161;
                }
            }

            a += v * c + c * b;
            c ^= (seed + c) * 419;
        }

        // The packing pattern shared by the long-returning mixers: the high 32 bits are the int
        // ((rotl(b,7)+c)^a), because + binds tighter than ^. The low 32 bits are b masked to
        // unsigned. The mask matters: for b = -1, b & 0xFFFFFFFFL is 0x00000000FFFFFFFF, whereas
        // the unmasked sign extension would xor ones over the whole high half.
        return (long) (Integer.rotateLeft(b, 7) + c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, ending a piece after any character
     * whose mixed value has its three low bits clear. Joining the returned pieces gives back
     * exactly that prefix. A null or empty text yields an empty list.
     */
    public List<String> splitByHash(String text) {
        int a = seed;
        int c = 0x32d1d52b ^ Integer.reverse(a);

        String s = (text == null) ? "" : text;
        // Only the first 64 characters are examined. Longer input is silently truncated, so its
        // tail never appears in any piece.
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur  = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int x = (a ^ seed) + Integer.rotateRight(c, c & 0x1f);
            int y = x + ch;
            a = x ^ y - ch;

            for (int k = 0; k < 1; k++) {
                c = (c ^ y) + (a - seed);
                y -= seed * a ^ (a ^ seed);
            }

            // The character is appended before the cut test, so a piece always contains at least
            // one character and no empty strings are produced.
            cur.append(ch);

            // The test is true when the three low bits of the mixed word are zero. For example, a
            // word ending in binary 1000 closes the piece, and one ending in 0100 does not.
            if (((Integer.rotateLeft(y, 25) - c ^ a) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Emits the characters left over after the last cut, so the final piece can end on a
        // character that did not trigger a cut.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Emits a sequence of packed longs whose length is n clamped to 0..64: n = -5 gives an empty
     * list and n = 100 gives 64 entries. n is also xored into m, so sequences for different n
     * differ from the first element, not just in length.
     */
    public List<Long> hashSequence(int n) {
        int m = seed ^ n;
        int b = 852613100;
        int c = Integer.reverse(m) ^ 0x32d1d7ec;

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));

        // b and c carry over between iterations, so element i depends on every earlier step as
        // well as on i.
        for (int i = 0; i < count; i++) {
            int t = b ^ (b + c ^ b - i);
            // m * m wraps on overflow and the comparison is signed, so the branch follows the
            // 32-bit product.
            if (m * m >= t) {
                int u = t + (m + t + (Integer.lowestOneBit(t) ^ c));
                t = u - (Integer.reverseBytes(u) ^ c);
            } else {
                c ^= Integer.reverse(m);
            }
            c ^= Integer.rotateLeft(m, i & 0x1f) - t * c;
            b = t + ((c + t) * 59 + (c + c));

            // Same packing as in mixLongs, with rotl(b,2) in the high word and b in the low word.
            out.add((long) (Integer.rotateLeft(b, 2) + c ^ m) << 32 ^ b & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Counts the first 32 strings under derived keys. Each key is the trimmed string followed by a
     * lowercase hex suffix from "0" to "1f", taken from the running mix state. The same string can
     * therefore land under different keys at different positions.
     */
    public Map<String, Integer> countHashedStrings(String[] inputs) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x32d1d78c;
        int n = inputs == null ? 0 : Math.min(inputs.length, 32);

        // LinkedHashMap keeps keys in the order they were first produced, so iteration follows
        // first occurrence in the input.
        Map<String, Integer> result = new LinkedHashMap<>();

        for (int idx = 0; idx < n; idx++) {
            String s = inputs[idx];
            // A null element hashes as 0 and is keyed as the empty string plus its suffix, so
            // nulls are counted rather than rejected.
            int hs = s == null ? 0 : s.hashCode();

            int x = b >> (a & 0x1f);
            // x ^ x is 0, so c is x plus the string's hashCode, with int wraparound.
            int c = x + hs - (x ^ x);
            int y = a + (a - 852613004) - Integer.rotateRight(852613004, hs & 0x1f);
            a = y ^ c + y;
            b = (Integer.bitCount(852613004) ^ 0x32d1d78c) + c;

            // The suffix is not delimited, so keys can coincide across different strings. For
            // example, "ab" with suffix 26 gives "ab1a", and "ab1" with suffix 10 gives the same
            // "ab1a".
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(852613004, 21) + b ^ a) & 0x1f);

            // getOrDefault supplies 0 for a new key, so the first occurrence stores 1 and repeats
            // increment it.
            result.put(key, result.getOrDefault(key, 0) + 1);
        }
        return result;
    }

    /**
     * Produces one mixed int per input position for the first 32 values. The lanes carry over, so
     * out[i] depends on data[0..i] and not on data[i] alone.
     */
    public int[] mixInts(int[] data) {
        int a = seed;
        int b = 852613139;
        int c = Integer.reverseBytes(a) ^ 0x32d1d813;

        // A null array yields a zero-length result rather than an exception.
        int size = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[size];

        for (int i = 0; i < size; i++) {
            int val = data[i];

            int z = a + (b >> (a & 0x1f));
            int w = b + (c ^ c);
            for (int k = 0; k < 4; k++) {
                // Arithmetic right shift of c: for negative c, the vacated high bits fill with
                // ones.
                w = c >> (z & 0x1f);
                z ^= w ^ c;
            }

            a = z ^ (Integer.lowestOneBit(val) ^ z ^ z * val);
            int shift = a & 0x1f;
            b = w - Integer.rotateRight(w, shift);

            // The low two bits select exactly one of cases 0..3 for each element.
            switch ((Integer.reverse(seed) ^ b) & 3) {
                case 0: a += b * b; break;
                case 1: b ^= (c ^ val) + ((val | c) ^ c & 0xa); break;
                case 2: a = a * b ^ (Integer.reverse(val) ^ b); break;
                case 3: b <<= shift; break;
                default: c = a + c - (c ^ a);
            }

            // Evaluates as (rotl(b,21) + c) ^ a, since + binds tighter than ^.
            out[i] = Integer.rotateLeft(b, 21) + c ^ a;
        }
        return out;
    }

    /**
     * Stateless single-int mixer: the result depends only on value and seed. It runs three rounds
     * on x = seed ^ value, then combines the rounds' output with the original value.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int mask = Integer.bitCount(x) ^ 0x32d1d8a2;

        for (int i = 0; i < 3; i++) {
            int t = x - (((mask | seed) ^ mask & 0x6e) + (mask + x));
            x = t ^ (t + mask) * 495;
        }

        int t = 852613282 - (x + x);
        // Parses as rotl(((value|t) ^ (t & 0x381)), 29) + mask, xored with ((x & 0x142) ^ (x |
        // seed)), because & binds tighter than ^ and + tighter than both.
        return Integer.rotateLeft((value | t) ^ t & 0x381, 29) + mask ^ (x & 0x142 ^ (x | seed));
    }

    /**
     * Groups the first 32 numbers into slots 0..8 by a running mix. Each slot stores v ^ c, not
     * the original number. The TreeMap returns only non-empty slots, in ascending slot order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] nums) {
        int a = seed;
        int b = 852613179;
        int c = Integer.reverse(a) ^ 0x32d1d83b;

        int len = nums == null ? 0 : Math.min(nums.length, 32);
        TreeMap<Integer, List<Integer>> grouped = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            // Traversal runs from the last capped element to the first, so each slot's list holds
            // its values in reverse input order.
            int v = nums[len - 1 - i];

            int t = c - (a * seed + ((seed | b) ^ b & 0x2aa)) ^ ((b | v) ^ b & 0x3dc);
            int u = b ^ (b + b) * 723 + (a + t) * 385;
            for (int k = 0; k < 4; k++) {
                u = (t + v) * 405;
                a += a + a - (a + u);
            }
            b = (Integer.lowestOneBit(seed) ^ u) - (u - v);
            a ^= t - t + a * a;
            c = t ^ a * v;

            // Clearing the sign bit keeps the remainder in 0..8. Without the mask, Java's % would
            // give negative slots; for example, -10 % 9 is -1.
            int slot = ((Integer.rotateLeft(b, 27) - c ^ a) & 0x7fffffff) % 9;
            grouped.computeIfAbsent(slot, x -> new ArrayList<>()).add(v ^ c);
        }

        return grouped;
    }

    /**
     * Builds two positive operands from x, y and mixed seed bits, takes their gcd with Euclid's
     * loop, and xors the gcd with further mixed bits.
     */
    public long gcdMix(int x, int y) {
        int m = x ^ y ^ seed;
        Integer.lowestOneBit(Integer.reverse(m) ^ 0x32d1d6fd);

        int p = (m + 852612861) * 943;
        int q = p - (m ^ 0x91a5f609);
        int r = q - 852612729;
        if ((p + p) * 695 != 1) {
            p += seed;
        } else {
            r = q + 133;
        }

        // Euclid's algorithm on the two derived operands
        long g = Math.abs((long) x) + (r & 0xFF) + 1L;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Both
        // operands are at least 1 and h starts at 254 or more, so the loop terminates. Example: x
        // = 0 and r & 0xFF = 1 give g = 2 and h = 254, and the loop goes (2,254) → (254,2) →
        // (2,0), returning gcd 2.
        long h = Math.abs((long) y) + 253 + 1L;
        while (h != 0) {
            long t = g % h;
            g = h;
            h = t;
        }
        return g ^ (Integer.rotateLeft(852612861, 26) + p ^ r);
    }

    /**
     * Derives one mixed int per input value for the first 32 inputs, then orders those derived
     * values. The returned array holds the mixed values, not the input numbers.
     */
    public int[] sortInts(int[] nums, boolean descending) {
        int a = seed;
        int b = 852613274;
        int c = Integer.reverseBytes(a) ^ 0x32d1d89a;

        int l = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[l];

        for (int i = 0; i < l; i++) {
            int v = nums[i];

            // Evaluates as c ^ (a - v), since subtraction binds tighter than xor.
            int t = c ^ a - v;
            // Evaluates as (a + seed) & 3, so one of cases 0..3 runs for each element.
            switch (a + seed & 3) {
                case 0: a = (a ^ Integer.reverseBytes(a)) + b * b; break;
                case 1: a -= Integer.rotateLeft(b, a & 0x1f) + (t + t); break;
                case 2: t ^= Integer.rotateLeft(t, seed & 0x1f); break;
                case 3: t = Integer.rotateLeft(b, t & 0x1f) + (Integer.reverse(v) ^ b); break;
                default: b ^= a * a;
            }
            c = t * seed - (b ^ a);

            for (int j = 0; j < 1; j++) {
                b -= ((c | c) ^ c & 0x32c) + (c << (a & 0x1f));
                c ^= a << (b & 0x1f) ^ Integer.rotateRight(c, seed & 0x1f);
            }

            out[i] = Integer.rotateLeft(b, 24) ^ a ^ c;
        }

        // selection sort
        for (int x = 0; x < l; x++) {
            int pick = x;
            for (int y = x + 1; y < l; y++) {
                // The strict comparison keeps the earliest index among equal extremes. When pick
                // stays equal to x, the following swap exchanges a slot with itself. Cost is
                // quadratic, with at most 32 × 31 / 2 = 496 comparisons.
                if (descending ? out[y] > out[pick] : out[y] < out[pick]) {
                    pick = y;
                }
            }
            int tmp = out[x];
            out[x] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }

    /**
     * Stateless: the result depends only on value and seed, mixed through a fixed chain of
     * rotations and one squaring of d.
     */
    public int scrambleInt(int value) {
        int m = value ^ seed;
        int b = Integer.reverse(m) ^ 0x32d1d7b5;

        int c = m ^ Integer.rotateLeft(852613045, seed & 0x1f) + (m - value);
        // c - c is 0, so d is the constant plus the rotated b.
        int d = 852613045 + (Integer.rotateLeft(b, value & 0x1f) - (c - c));
        int e = d + d * d;
        int f = (Integer.highestOneBit(c) ^ c) - (c + e);
        return c + c ^ c ^ Integer.rotateLeft(e + (value + e - (seed ^ c)), 6) + f;
    }

    /**
     * Stateless mixer that runs three rounds of branch-dependent updates on b and c, then selects
     * one of four formulas for t2 from two bits of a rotated copy of value ^ seed.
     */
    public int scrambleIntAlt(int value) {
        int a = value ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x32d1d79f;
        int c = 852613023;

        int n = 3;
        // The post-decrement test runs the body for n = 3, 2, 1, so there are exactly three
        // rounds.
        while (n-- > 0) {
            if ((b << (c & 31)) < 22) {
                b -= b * a + ((c | b) ^ c & 0xd7);
            } else {
                c -= (b ^ a) + Integer.rotateRight(b, b & 31);
            }
        }

        int t2;
        // Any value not matched by cases 0..2 is 3, so the default supplies t2 in that case.
        switch (3 & Integer.rotateLeft(a, a & 31)) {
            case 0: t2 = a ^ ((seed | a) ^ a & 0x388); break;
            case 1: t2 = a + (seed + c) * 111; break;
            case 2: t2 = a * b + (b - b); break;
            default: t2 = Integer.highestOneBit(b) ^ b;
        }
        // Arithmetic shifts: a negative t2 or b shifted by its own low five bits yields ones in
        // the vacated bits, and this feeds into t.
        int t = c - ((t2 >> (t2 & 31)) + (b >> (b & 31)));
        int u = t2 - (Integer.rotateLeft(t2, seed & 31) + (t2 ^ t));

        return Integer.rotateLeft(t, 20) - (b + value) * 671 ^ (u ^ b + u);
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces, cutting after a character
     * when bit 2 (value 4) of the mixed word is clear. Joined, the pieces reproduce that prefix.
     */
    public List<String> splitChunks(String text) {
        int a = seed;
        int b = 852613101;
        int c = Integer.reverseBytes(a) ^ 0x32d1d7ed;

        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);

            int x = a - (b + b + (seed + c) * 947);
            Integer.rotateLeft(b, c & 0x1f);
            b = seed * c;
            a = x - (b * ch - (x + c) * 411);

            for (int j = 0; j < 2; j++) {
                b = b ^ (b ^ a) ^ (a << (a & 0x1f)) + (c - a);
            }
            // Inside the loop c is changed only here, so after character i it equals its start
            // value shifted left by i+1 bits. From the 32nd character onward it is 0.
            c += c;

            cur.append(ch);
            // Only bit 2 is tested: a mixed word ending in binary 011 cuts, and one ending in 100
            // does not.
            if (((Integer.rotateLeft(b, 29) ^ a ^ c) & 4) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Same contract as mixLongs: up to 32 longs read last-to-first, each folded to an int, with
     * the result packed with (rotl(b,16)^a^c) high and b low.
     */
    public long mixLongsAlt(long[] vals) {
        int a = seed;
        int b = 852612601;
        int c = Integer.reverseBytes(a) ^ 0x32d1d5f9;

        int count = vals == null ? 0 : Math.min(vals.length, 32);

        for (int idx = 0; idx < count; idx++) {
            long vv = vals[count - 1 - idx];
            int v = (int) (vv ^ (vv >>> 32));

            int t = a - a - (a - (b ^ (b ^ v) - (a + b)));
            a -= Integer.rotateLeft(a, v & 0x1f) ^ t * a;
            b = t - ((a >>> (seed & 0x1f)) - Integer.rotateLeft(t, t & 0x1f));

            // The mask limits rr to 0..3, so the final else handles rr == 3.
            int rr = (b ^ seed) & 3;
            if (rr == 0) {
                c ^= (a + c) * 423 - (b << (c & 0x1f));
            } else if (rr == 1) {
                b -= (b | v) ^ b & 0x3b7;
            } else if (rr == 2) {
                a -= seed + b;
            } else {
                c ^= (seed + a) * 427 + Integer.rotateRight(a, b & 0x1f);
            }
        }

        return (long) (Integer.rotateLeft(b, 16) ^ a ^ c) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Stateless combination of two ints with seed. t is computed from c alone, and its low two
     * bits together with c's choose one of four updates.
     */
    public int combineInts(int x, int y) {
        int b = 852612849;
        int c = Integer.reverse(y ^ x ^ seed) ^ 0x32d1d6f1;
        int shift = c & 0x1f;

        int t = (c ^ c) + (852612849 + c) * 353 - Integer.rotateLeft(852612849, seed & 0x1f);

        // Evaluates as (t * c) & 3, so cases 0, 1 and 2 handle those values and the default
        // handles 3.
        switch (t * c & 3) {
            case 0:
                b = 0x32d1d6f1 ^ (852612849 >> (x & 0x1f) ^ t >>> (t & 0x1f));
                break;
            case 1:
                c -= (x ^ c) - c * 852612849;
                break;
            case 2:
                b = 0x32d1d6f1 ^ (c >> shift) + (x + 852612849);
                break;
            default:
                c = 1705225698;
        }

        return Integer.rotateLeft(b, 18) ^ t ^ c;
    }

    /**
     * Rescales each of the first 32 doubles by a factor from 1 to 128 derived from the running
     * state, then divides by |b| + 1. The denominator is at least 1, so there is no division by
     * zero. NaN stays NaN and zero stays a zero.
     */
    public double[] scaleDoubles(double[] values) {
        int a = seed;
        int b = 0x32d1d775 ^ Integer.reverseBytes(a);

        int l = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[l];

        for (int i = 0; i < l; i++) {
            // Keeps only the low 32 bits of the double's IEEE representation. For 1.0
            // (0x3FF0000000000000) these are all zero, so u = 0 and bitCount(u) contributes
            // nothing.
            int u = (int) Double.doubleToLongBits(values[i]);
            int t = (b + a) * 19 - (Integer.reverse(seed) ^ a);
            Integer.highestOneBit(seed);

            int acc;
            int k = 3;
            // The loop runs for k = 3, 2, 1, and each pass overwrites acc, so only the k = 1
            // value, (a ^ 1) + (a << 1), survives.
            do {
                acc = (a ^ k) + (a << (k & 0x1f));
            } while (--k > 0);

            for (int j = 0; j < 4; j++) {
                t = acc - t + (Integer.bitCount(u) ^ acc);
                acc ^= (Integer.reverseBytes(t) ^ acc) + (t << (acc & 0x1f));
            }
            b = t ^ seed + t;

            // The masked value is 0..127, so adding 1.0 gives a multiplier of 1 to 128.
            out[i] = values[i]
                    * (((Integer.rotateLeft(acc, 14) - b ^ a) & 0x7f) + 1.0)
                    / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Same keying and counting contract as countHashedStrings: the trimmed string plus a hex
     * suffix from "0" to "1f", in first-seen order. Only the mixing steps differ, so the suffixes
     * differ.
     */
    public Map<String, Integer> countHashedStringsAlt(String[] inputs) {
        int a = seed;
        int b = 852612695;
        int c = Integer.reverseBytes(a) ^ 0x32d1d657;

        int n = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int idx = 0; idx < n; idx++) {
            String s = inputs[idx];
            int hs = s == null ? 0 : s.hashCode();

            int t = a + (Integer.reverse(c) ^ c);
            // k runs 2, 1, 0, so on the last pass the t * k term in the else arm is zero.
            for (int k = 2; k >= 0; k--) {
                if (c + t < 30) {
                    c += (c ^ b) + (t + b) * 161;
                } else {
                    c ^= t * k + b * b;
                }
            }

            // Unsigned shift by the low five bits of the string hash, so b grows by a non-negative
            // amount before int wraparound.
            b += b >>> (hs & 0x1f);
            int d = c - hs;
            a = t - (d - (t + c)) + ((Integer.bitCount(hs) ^ c) - (b - b));
            c += (a << (c & 0x1f)) - d;

            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(b, 4) + c ^ a) & 0x1f);

            freq.put(key, freq.getOrDefault(key, 0) + 1);
        }
        return freq;
    }

    /**
     * Runs value through a fresh ScrambleEngine's mixBits, then mixes that output with seed. The
     * result therefore depends on whatever mixBits returns for value.
     */
    public int mixWithMixer(int value) {
        int mixed = new ScrambleEngine().mixBits(value);

        int m = seed ^ mixed;
        Integer.bitCount(m);

        int t = 0x32d1d67e ^ m;
        int u = t + (Integer.rotateLeft(t, seed & 0x1f) + (Integer.reverse(mixed) ^ t));
        int w = 852612734 - (0x32d1d67e ^ seed);

        int r;
        if (w << (seed & 0x1f) < mixed) {
            Integer.rotateRight(w, mixed & 0x1f);
            // Parses as (mixed | m) ^ (m & 0x251), since & binds tighter than ^.
            r = (mixed | m) ^ m & 0x251;
        } else {
            r = u ^ m;
        }

        return m ^ Integer.rotateLeft(w, 23) + r;
    }

    /**
     * Produces one mixed int per position for the first 32 inputs, keeping input order. Each
     * output depends on the current value and on state carried from earlier positions.
     */
    public int[] mixAndSortInts(int[] input) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x32d1d8a8;

        int l = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[l];

        for (int i = 0; i < l; i++) {
            int v = input[i];

            for (int k = 0; k < 1; k++) {
                int t = a - ((0x32d1d8a8 | b) ^ 8 ^ (b + b) * 497);
                a = t + (seed * 852613288 - (t + t));
            }
            a = Integer.highestOneBit(seed) ^ 0x32d1d8a8 ^ (Integer.bitCount(852613288) ^ b)
                    ^ a * 852613288 - (a << (b & 0x1f));
            int u = b ^ (Integer.highestOneBit(a) ^ 0x32d1d8a8) - Integer.rotateLeft(a, 8);
            // Evaluates as ((u + 852613288) * 963) ^ (a - u) ^ v, so the input value enters the
            // state here, through b.
            b = (u + 852613288) * 963 ^ a - u ^ v;

            out[i] = Integer.rotateLeft(852613288, 4) - b ^ a;
        }

        return out;
    }

    /**
     * Distributes the first 64 characters over ten bins. Each character adds between 1 and 4 to
     * one bin, so the bins sum to between n and 4n. Null or empty input returns ten zeros.
     */
    public int[] charHistogram(String input) {
        int a = seed;
        int b = 852612525;
        int c = Integer.bitCount(a) ^ 0x32d1d5ad;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        int[] histogram = new int[10];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            // k runs 4 down to 1. Each pass overwrites a, so only the last pass (k = 1) determines
            // a.
            for (int k = 4; k > 0; k--) {
                if (b + a <= a) {
                    a = (seed | b) ^ b & 0x269;
                } else {
                    a = c + k;
                }
            }

            c = c - a * ch + ((ch ^ b) + ((b | a) ^ b & 0x228));
            a ^= c * b;

            for (int k = 0; k < 2; k++) {
                if ((a + a) * 797 == a) {
                    b += c - a;
                } else {
                    b ^= a * a - (b ^ c);
                }
            }

            // Clearing the sign bit keeps the index in 0..9. (c & 3) + 1 supplies the weight, from
            // 1 to 4.
            histogram[((Integer.rotateLeft(b, 24) - c ^ a) & 0x7fffffff) % 10] += (c & 3) + 1;
        }
        return histogram;
    }

    /**
     * Like gcdMix, builds two operands of at least 1 from |x|, |y| and low bytes of mixed words,
     * runs Euclid's loop, and xors the gcd with further mixed bits.
     */
    public long gcdHash(int x, int y) {
        int b = 852612943;
        int c = Integer.reverse(x ^ y ^ seed) ^ 0x32d1d74f;

        Integer.reverseBytes(x);
        int h = (852612943 + seed) * 903;
        int e = c - (c * 852612943 + (h >>> (seed & 0x1f)));
        int f = e - (e + h);
        Integer.reverseBytes(852612943);
        Integer.lowestOneBit(h);

        // Four rounds of subtracting a rotated copy from h. seed is fixed for the call, so every
        // round uses the same rotation amount.
        for (int k = 0; k < 4; k++) h -= Integer.rotateLeft(h, seed & 0x1f);

        // Evaluates as (f >> (h & 0x1f)) & 3. Cases 0 and 1 are explicit, and values 2 and 3 fall
        // to the default.
        switch (f >> (h & 0x1f) & 3) {
            case 0: f ^= (f + 852612943) * 517; break;
            case 1: b = h - 852612943 - (0x32d1d74f ^ Integer.bitCount(852612943)); break;
            default: h += 0 - (0x32d1d74f ^ x);
        }

        // Euclid's algorithm on the two derived operands
        long p = Math.abs((long) x) + (h & 0xFF) + 1L;
        // Math.abs on the widened long avoids the negative result Math.abs gives for
        // Integer.MIN_VALUE, and the + 1 keeps q at least 1 on entry.
        long q = Math.abs((long) y) + (b & 0xFF) + 1L;
        while (q != 0) {
            long t = p % q;
            p = q;
            q = t;
        }
        return p ^ (h ^ Integer.rotateLeft(b, 29) + f);
    }

    /**
     * Third variant of the trimmed-string-plus-hex-suffix counter, with the same contract: up to
     * 32 inputs, null treated as empty, insertion-ordered keys.
     */
    public Map<String, Integer> countHashedStringsB(String[] inputs) {
        int a = seed;
        int b = 852612974;
        int c = Integer.reverse(a) ^ 0x32d1d76e;

        int n = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = inputs[i];
            int hs = s == null ? 0 : s.hashCode();

            int t = b ^ b * b;
            Integer.reverse(c);
            int u = Integer.bitCount(hs) ^ a;
            int w = u - (t + seed) * 19;
            if (w - a >= a) {
                int p = seed * t;
                a = p + Integer.rotateRight(p, w & 0x1f);
            } else {
                w += (seed + a) * 861;
            }
            // The string hash enters c here; b then depends on c, and the key suffix uses a, b and
            // c.
            c = (w + hs) * 811;
            b = t - (c - seed - (seed + a));

            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(b, 30) ^ a ^ c) & 0x1f);

            freq.put(key, freq.getOrDefault(key, 0) + 1);
        }
        return freq;
    }

    /**
     * Walks the first 64 characters from last to first, so the pieces hold reversed text. For
     * "abc", the characters arrive as c, b, a and the pieces join to "cba". A cut happens when
     * bits 1 and 2 of the mixed word are both clear.
     */
    public String[] splitWords(String text) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x32d1d845;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);

        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            Integer.rotateRight(a, seed & 0x1f);
            a = (0x65a3b08a ^ b - b) + (seed ^ 0x32d1d845) + (b ^ 0x32d1d845);

            // Evaluates as (a * 852613189) & 3, so cases 0..3 cover every value.
            switch (a * 852613189 & 3) {
                case 0: a ^= (0x32d1d845 | ch) ^ 0x40; break;
                case 1: b = (b + b) * 677; break;
                case 2: b ^= b ^ a; break;
                default: a -= b - ch - Integer.rotateLeft(852613189, a & 0x1f);
            }

            cur.append(ch);

            if ((6 & (Integer.rotateLeft(852613189, 6) ^ a ^ b)) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) tokens.add(cur.toString());
        // Returns a sized array copy of the pieces. Empty input gives a zero-length array.
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Hashes up to 16 rows, and up to 16 columns per row, into one packed long. Null rows are
     * skipped and rows may have different lengths.
     */
    public long mixMatrix(int[][] grid) {
        int a = seed;
        int b = 852613269;
        int c = Integer.bitCount(a) ^ 0x32d1d895;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int col = 0; col < cols; col++) {
                // Each row is read right to left over its first `cols` entries. For a 20-wide row,
                // cols = 16 and indices 15..0 are visited.
                int v = grid[r][cols - 1 - col];
                int t = ((a + b) * 257 ^ Integer.rotateLeft(b, seed & 0x1f)) + ((b >>> (v & 0x1f)) + c * v);

                // t * t wraps on overflow and the comparison with b is signed.
                if (t * t > b) {
                    c += (b >>> (t & 0x1f)) + seed * b;
                } else {
                    t += b ^ b;
                }

                // Evaluates as (b * t) & 3, so exactly one of cases 0..3 runs.
                switch (b * t & 3) {
                    case 0: b += (b ^ t) + (c - b); break;
                    case 1: b = (c | c) ^ c & 0x3ad; break;
                    case 2: t += (c | c) ^ c & 9; break;
                    case 3: c = Integer.rotateRight(b, c & 0x1f); break;
                    default: b -= (v ^ b) - (Integer.reverse(seed) ^ t);
                }

                c ^= (b ^ c) + (Integer.reverseBytes(seed) ^ t);
                a = t - (b - b ^ t * t);
            }
        }

        // Same packing as the other long mixers: (rotl(b,9)^a^c) in the high 32 bits and b
        // unsigned in the low 32.
        return (long) (Integer.rotateLeft(b, 9) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Scans the first 32 values and returns the index of the last one whose derived word equals
     * target, or -1 if none matches or the array is null or empty. target also seeds m, so the
     * derived words depend on target and on every earlier element.
     */
    public int indexOfHash(int[] values, int target) {
        int m = seed ^ target;
        int c = Integer.reverse(m) ^ 0x32d1d621;

        int k = values == null ? 0 : Math.min(values.length, 32);
        int hit = -1;

        for (int idx = 0; idx < k; idx++) {
            int v = values[idx];

            int t = (m ^ 852612641 - v) - (seed + c) * 357;
            Integer.rotateRight(t, c & 0x1f);
            Integer.bitCount(seed);
            for (int step = 0; step < 3; step++) {}

            c = t + 852612641 ^ (seed + 852612641) * 537;
            m = t + (((v | c) ^ c & 0xe1) - (t ^ t));

            for (int step = 0; step < 4; step++) {
                m ^= c ^ 0x32d1d621 ^ 852612641 + seed;
                c = 852612641 >> (step & 0x1f) ^ seed * m;
            }

            if ((Integer.rotateLeft(852612641, 23) + c ^ m) == target) {
                // hit is overwritten on each match, so the last matching index wins, not the
                // first.
                hit = idx;
            }
        }

        return hit;
    }

    /**
     * Same contract as mixLongs: up to 32 longs read last-to-first, each folded to an int, with
     * the packed result (rotl(b,3)^a^c) high and b low.
     */
    public long mixLongsB(long[] values) {
        int a = seed;
        int b = 852612488;
        int c = Integer.reverse(a) ^ 0x32d1d588;

        int count = values == null ? 0 : Math.min(values.length, 32);

        for (int idx = 0; idx < count; idx++) {
            long vv = values[count - 1 - idx];
            int v = (int) (vv ^ (vv >>> 32));

            int shamt = b & 0x1f;
            Integer.rotateRight(c, shamt);
            for (int k = 0; k < 2; k++) {
                a -= a ^ c ^ (Integer.reverseBytes(b) ^ b);
            }

            c ^= Integer.rotateLeft(b ^ a << shamt, a & 0x1f);
            a ^= Integer.reverse(v);
            // Arithmetic shift: for negative a, b fills with ones from the top.
            b = a >> (seed & 0x1f);

            if ((Integer.highestOneBit(a) ^ a) > c) {
                b -= (b | b) ^ b & 0x5c ^ (a ^ c);
            } else {
                a += (c ^ c) + (Integer.reverseBytes(a) ^ c);
            }
        }

        return (long) (Integer.rotateLeft(b, 3) ^ a ^ c) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Same length rule as hashSequence: n clamped to 0..64, with n also seeding m. Each packed
     * element's high word is (rotl(b,5) - c) ^ m.
     */
    public List<Long> hashSequenceAlt(int n) {
        int m = seed ^ n;
        int b = 852613196;
        int c = Integer.reverseBytes(m) ^ 0x32d1d84c;

        List<Long> out = new ArrayList<>();
        int k = Math.min(64, Math.max(0, n));

        for (int i = 0; i < k; i++) {
            int t = m - (c * b + (c - b)) - ((b << (i & 0x1f)) - (c ^ i));

            if (seed * b != c) {
                t ^= b + t ^ ((t | c) ^ t & 0xf);
            } else {
                b += Integer.rotateRight(c, t & 0x1f);
            }

            b += c >> (seed & 0x1f) ^ (b + t) * 695;
            m = t ^ (Integer.highestOneBit(c) ^ b);
            c += Integer.rotateLeft(m, seed & 0x1f) - (m + c);

            out.add((long) (Integer.rotateLeft(b, 5) - c ^ m) << 32 ^ b & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Returns running sums: out[i] is out[i-1] plus a packed long derived from values[0..i]. Long
     * addition wraps silently on overflow.
     */
    public long[] prefixMix(int[] values) {
        int a = seed;
        int b = 852612914;
        int c = Integer.reverseBytes(a) ^ 0x32d1d732;

        int size = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[size];

        long acc = 0L;

        for (int idx = 0; idx < size; idx++) {
            int v = values[idx];

            int t = a - c;
            b ^= t - Integer.rotateLeft(b, v & 0x1f);
            if ((Integer.reverse(a) ^ c) <= 16) {
                Integer.bitCount(seed);
            } else {
                c = a + v + t;
            }
            a = b + b;
            c = c + (b - b) ^ (b ^ a);

            // Packs (rotl(b,1) - c) ^ a into the high word and b unsigned into the low word before
            // accumulating.
            acc += (long) (Integer.rotateLeft(b, 1) - c ^ a) << 32 ^ b & 0xFFFFFFFFL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Stateless mixer of value and seed that derives d, b and e, then runs three rounds on e.
     */
    public int scrambleIntB(int value) {
        int m = seed ^ value;
        int b = 852612983;
        int c = Integer.reverse(m) ^ 0x32d1d777;

        int d = m + (m - value ^ 0x1a71951);
        for (int k = 0; k < 2; k++) {
            b ^= Integer.reverse(d) ^ c;
        }

        int e = b + (Integer.reverseBytes(seed) ^ d ^ (d ^ c));
        int f = c ^ e;
        // k runs 3, 2, 1, so f is shifted right (unsigned) by 3, then 2, then 1 in successive
        // rounds.
        for (int k = 3; k > 0; k--) {
            e = (e ^ (Integer.reverseBytes(e) ^ e)) + (d * d + (f >>> (k & 0x1f)));
        }
        return d ^ Integer.rotateLeft(e, 26) + f;
    }

    /**
     * Groups the first 32 numbers, read last-to-first, into buckets 0..11 and stores v ^ c.
     * LinkedHashMap orders buckets by first use, not by bucket number.
     */
    public Map<Integer, List<Integer>> bucketByHashAlt(int[] input) {
        int a = seed;
        int b = 852612823;
        int c = Integer.bitCount(a) ^ 0x32d1d6d7;

        int n = input == null ? 0 : Math.min(input.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = input[n - 1 - i];

            int shift = b & 0x1f;
            int t = a + Integer.rotateRight(c, shift);
            int u = c - (t - v ^ ((t | v) ^ t & 0x176));
            int w = b - (Integer.rotateLeft(t, shift) - (b + b));
            c = t ^ t ^ (u & 0x2fb ^ (u | w));
            a = w * c ^ w + v;
            b = w ^ (Integer.bitCount(seed) ^ w);

            for (int k = 0; k < 3; k++) {
                int twice = a + a;
                if (twice * 565 == a) {
                    c ^= twice - twice;
                } else {
                    c -= (a + b) * 751 + Integer.rotateRight(c, b & 0x1f);
                }
            }

            // Clearing the sign bit keeps the % 12 remainder in 0..11.
            int bucket = ((Integer.rotateLeft(b, 6) - c ^ a) & 0x7fffffff) % 12;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ c);
        }
        return buckets;
    }

    /**
     * Same contract as indexOfHash: the last index whose derived word equals target, or -1 if
     * there is none. The derivation runs on m and c alone, and values[idx] does not enter it.
     */
    public int indexOfHashAlt(int[] values, int target) {
        int m = seed ^ target;
        int c = Integer.reverse(m) ^ 0x32d1d80d;

        int k = values == null ? 0 : Math.min(values.length, 32);
        int hit = -1;

        for (int idx = 0; idx < k; idx++) {
            int v = values[idx];

            m -= m - 852613133 - (c ^ m);
            for (int step = 2; step > 0; step--) {
                m -= (seed + 852613133) * 179 + (m - c);
                c ^= Integer.rotateLeft(c, step & 0x1f) - Integer.rotateLeft(852613133, m & 0x1f);
            }
            c = (c ^ Integer.bitCount(seed) ^ (Integer.bitCount(m) ^ 0x32d1d80d)) - (m + m);

            if ((Integer.rotateLeft(852613133, 18) + c ^ m) == target) {
                hit = idx;
            }
        }

        return hit;
    }

    /**
     * Processes the first 64 characters in reverse order, so the pieces hold reversed text. A
     * piece is cut when the three low bits of the mixed word are clear.
     */
    public List<String> splitChunksAlt(String text) {
        int a = seed;
        int b = 852612501;
        int c = Integer.reverseBytes(a) ^ 0x32d1d595;

        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);

            // Evaluates as ((b + a) * 767) & 3. Case 2 leaves the lanes unchanged before the
            // common updates below.
            switch ((b + a) * 767 & 3) {
                case 0: c ^= a ^ Integer.lowestOneBit(c); break;
                case 1: b ^= (c | b) ^ c & 0x3bd; break;
                case 2: break;
                case 3: b += b >> (seed & 0x1f) ^ c * b; break;
                default: c -= (c ^ b) - (a << (b & 0x1f));
            }

            int t = b - Integer.rotateRight(c, b & 0x1f);
            a = c << (c & 0x1f);
            b = t ^ a * a + (t - t);
            c ^= (seed | a) ^ a & 0x193;

            cur.append(ch);
            if (((Integer.rotateLeft(b, 27) ^ a ^ c) & 7) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Forward splitter over the first 64 characters. It cuts after a character when bit 2 of the
     * mixed word is clear, and joining the pieces gives back that prefix.
     */
    public List<String> splitChunksB(String text) {
        int a = seed;
        int b = 852612713;
        int c = Integer.reverse(a) ^ 0x32d1d669;

        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);

            b += a >> (seed & 0x1f);
            int t = a - Integer.rotateRight(a, a & 0x1f);
            for (int k = 0; k < 2; k++) {
                if (c - c == 28) {
                    b -= (seed ^ t) - ((t | b) ^ t & 0x2b0);
                } else {
                    t ^= t + t;
                }
            }
            a = t + ((b | c) ^ b & 0x1b5 ^ t + c);

            cur.append(ch);
            // Parses as ((rotl(b,20) + c) ^ a) & 4.
            if (((Integer.rotateLeft(b, 20) + c ^ a) & 4) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Stateless combination of x, y and seed. Four comparison-driven rounds update c or a, then
     * two multiply rounds update c.
     */
    public int combineIntsAlt(int x, int y) {
        int a = x ^ y ^ seed;
        int c = 852612586;
        int t = (Integer.reverseBytes(a) ^ 0x32d1d5ea) - 1872407140;

        for (int k = 0; k < 4; k++) {
            // Parses as (c >> (c & 31)) < a, a signed comparison after an arithmetic shift.
            if (c >> (c & 31) < a) c = c * t + (c + c) * 621;
            else                   a -= seed * c + a * a;
        }

        Integer.bitCount(t);
        int shift = t & 31;
        for (int k = 0; k < 2; k++) c = (c + seed) * 663;

        return a + (a >> (seed & 31) ^ Integer.rotateRight(t, shift))
                ^ Integer.rotateLeft(c + (t * seed + (c + a) * 461), 23) + t;
    }

    /**
     * Mixes the first 32 bytes under seedVal ^ seed, producing one output byte per input byte in
     * order. A null input yields an empty array.
     */
    public byte[] mixBytes(byte[] input, int seedVal) {
        int v = seedVal ^ seed;
        int b0 = 852613282;
        int a0 = Integer.bitCount(v) ^ 0x32d1d8a2;

        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte u = input[i];

            int t = a0 + (v * a0 - (b0 >>> (v & 31)));
            int r;
            if (b0 * v > v) {
                // u is a signed byte, but u & 31 is always in 0..31, so the shift amount is valid
                // for negative bytes too.
                int w = b0 ^ ((t | seed) ^ t & 0x19e) + (t << (u & 31));
                r = w - ((seed + w) * 725 - v * t);
            } else {
                r = b0 + (b0 - v - (seed + b0) * 77);
            }
            b0 = r ^ t * r;
            a0 = t ^ Integer.highestOneBit(b0);

            // The cast keeps only the low 8 bits of the mixed int. For example, 0x1FF becomes
            // (byte) -1.
            out[i] = (byte) (Integer.rotateLeft(b0, 3) - a0 ^ v);
        }
        return out;
    }

    /**
     * Mixes a derived from x ^ y ^ seed, builds gcd operands of at least 1 from |x|, |y| and the
     * low bytes of a and e, and xors the gcd with a, rotated e and b.
     */
    public long gcdHashAlt(int x, int y) {
        int a = x ^ y ^ seed;
        int c = 0x32d1d809 ^ Integer.reverseBytes(a);

        for (int k = 0; k < 4; k++) {
            Integer.lowestOneBit(c);
            a += (seed | c) ^ c & 0x8c;
        }

        int c2 = a | a;
        int d = (a & 0x16d ^ c2) - ((c | c) ^ c & 0x389);
        // Evaluates as (c2 ^ (a & 0x2ba)) & 3. Cases 0..2 are explicit and 3 falls to the default.
        switch ((c2 ^ a & 0x2ba) & 3) {
            case 0: a += seed ^ c ^ c - x; break;
            case 1: a = (seed | d) ^ d & 0x2a ^ (c ^ d); break;
            case 2: c -= c + x + d * d; break;
            default: a = Integer.rotateRight(c, c & 31) - (d + x);
        }

        int e = d - (a >>> (d & 31) ^ (Integer.reverse(seed) ^ d));
        int b = c - (e << (x & 31));

        // Euclid's algorithm on the two derived operands
        long p = Math.abs((long) x) + (a & 255) + 1L;
        long q = Math.abs((long) y) + (e & 255) + 1L;
        while (q != 0) {
            long t = p % q;
            p = q;
            q = t;
        }
        return p ^ (a ^ Integer.rotateLeft(e, 8) - b);
    }

    /**
     * Derives one mixed int per input for the first 32 inputs, then insertion-sorts those derived
     * values. The returned array holds mixed values, not the inputs.
     */
    public int[] sortIntsAlt(int[] input, boolean descending) {
        int a = seed;
        int c = Integer.bitCount(a) ^ 0x32d1d728;
        int b = 852612904;

        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int u = input[i];

            int t = b - (Integer.reverseBytes(seed) ^ c ^ (Integer.highestOneBit(seed) ^ b));
            int w = a - (t + a ^ ((c | a) ^ c & 0x119));
            int q = t * w;
            int p;
            int r;
            if (q << (q & 31) == u) {
                q -= (seed | c) ^ c & 0x267;
                p = c - q;
                r = c - c;
            } else {
                p = w - u;
                r = Integer.rotateRight(c, w & 31);
            }
            a = w ^ (p ^ r);
            c ^= Integer.lowestOneBit(q) ^ q;
            b = q ^ (seed ^ q) + (c - u);

            out[i] = Integer.rotateLeft(b, 5) ^ a ^ c;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            int v = out[i];
            int j;
            // The strict comparison stops at equal elements, so equal values keep their derived
            // order. Each new value shifts larger (or, when descending, smaller) values one slot
            // right.
            for (j = i - 1; j >= 0 && (descending ? out[j] < v : out[j] > v); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = v;
        }

        return out;
    }

    /**
     * Reverse-order splitter over the first 64 characters. It cuts when bit 1 (value 2) of the
     * mixed word is clear, and returns a sized array.
     */
    public String[] splitWordsAlt(String text) {
        int a = seed;
        int c = Integer.bitCount(a) ^ 0x32d1d76a;

        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char cc = s.charAt(limit - 1 - i);

            for (int k = 0; k < 2; k++) {
                // The constant minus k is always at least 9, so the first arm runs on both passes.
                if (852612970 - k >= 9) {
                    a = Integer.rotateLeft(852612970, a & 31) - (c ^ c);
                } else {
                    c += (Integer.highestOneBit(a) ^ c) + (852612970 >>> (c & 31));
                }
            }

            int t = a ^ 852612970 - c + ((a | a) ^ a & 0x9a);
            int u = c - (852612970 - seed ^ t * cc);
            int shift = t & 31;
            c = Integer.rotateLeft(u + ((u ^ u) - (852612970 << shift)), shift);
            Integer.rotateRight(852612970, shift);

            for (int k = 0; k < 2; k++) {
                c -= (seed + 852612970) * 839 + ((0x32d1d76a | t) ^ 0x208);
            }
            a = t - (Integer.reverseBytes(c) ^ 0x32d1d76a);

            cur.append(cc);

            if (((Integer.rotateLeft(852612970, 29) ^ a ^ c) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes the first 32 bytes under seedVal ^ seed into one output byte each, carrying B, C and D
     * between bytes.
     */
    public byte[] mixBytesAlt(byte[] bytes, int seedVal) {
        int B = seedVal ^ seed;
        int D = 852612539;
        int C = Integer.reverse(B) ^ 0x32d1d5bb;

        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte u = bytes[i];

            C += (B ^ B) - (B - seed);

            int t;
            if ((Integer.highestOneBit(B) ^ B) > C) {
                C += B ^ Integer.highestOneBit(seed);
                t = Integer.rotateLeft(C, D & 31) ^ (seed + C) * 361;
            } else {
                t = B - (B + C - (B + D) * 337);
            }

            int w = t + (C * C + ((seed | t) ^ t & 0x145));
            for (int k = 0; k < 3; k++) {
                C ^= ((D | seed) ^ D & 0x37f) + ((D | w) ^ D & 0x365);
                w ^= Integer.reverseBytes(seed) ^ C ^ Integer.rotateRight(D, seed & 31);
            }

            // The byte u is sign-extended before reverseBytes. For example, (byte) 0x80 becomes
            // 0xFFFFFF80, which reverses to 0x80FFFFFF.
            D += D + C + (Integer.reverseBytes(u) ^ C);
            B = (D + D) * 555 ^ Integer.rotateLeft(C, D & 31);
            out[i] = (byte) (Integer.rotateLeft(D, 9) ^ B ^ C);
        }

        return out;
    }

    /**
     * Mixes the first 64 characters, last to first, under seedVal ^ seed into one int. Null or
     * empty input returns a mix of the start state.
     */
    public int mixString(String input, int seedVal) {
        int A = seedVal ^ seed;
        int C = 852612691;
        int B = Integer.bitCount(A) ^ 0x32d1d653;

        String sIn = (input == null) ? "" : input;
        int n = Math.min(sIn.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = sIn.charAt(n - 1 - i);

            int t = B - (C + B) ^ (Integer.lowestOneBit(C) ^ A);
            // (A | A) is A, so C becomes A with bits 0 and 2 cleared. For example, A = 7 gives 7 ^
            // 5 = 2.
            C = (A | A) ^ A & 5;
            B = t + (A + C) + ch;
            A = Integer.rotateRight(C, C & 31);

            int k = 1;
            // The post-decrement runs the body once with k already 0, so B - k is just B.
            while (k-- > 0) {
                int shift = A & 31;
                C ^= Integer.rotateRight(C, shift);
                A += Integer.rotateLeft(A, shift) - (B - k);
            }
        }

        return Integer.rotateLeft(C, 20) ^ A ^ B;
    }

    /**
     * Forward variant of mixString. The `steps` pair is built from C before the inner loop, so
     * both inner rounds subtract values taken from the same C.
     */
    public int mixStringAlt(String input, int seedVal) {
        int A = seedVal ^ seed;
        int C = 852612503;
        int B = Integer.bitCount(A) ^ 0x32d1d597;

        String sIn = (input == null) ? "" : input;
        int n = Math.min(sIn.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = sIn.charAt(i);

            int t = B ^ B - ch;
            int[] steps = {C + C, C >>> (seed & 31)};
            for (int k = 0; k < 2; k++) {
                t = t - steps[k] ^ t >>> (A & 31);
            }

            int w = C >>> (seed & 31);
            C += (w | ch) ^ w & 0x1e8;
            // The first arm runs only when w - ch equals ch, that is, when w is twice the
            // character code with int wraparound.
            if (w - ch == ch) {
                w = C - ch;
                B = t * seed ^ w;
            } else {
                B = t + ((t | C) ^ t & 0xf);
            }
            A = w - ((C | w) ^ C & 0xbd);
        }

        return Integer.rotateLeft(C, 8) ^ A ^ B;
    }

    /**
     * Stateless mixer of value and seed. One of two formulas for D is chosen by whether a rotation
     * of C reproduces B, and E, F and G build on D.
     */
    public int mixIntB(int value) {
        int B = value ^ seed;
        int C = Integer.reverseBytes(B) ^ 0x32d1d570;
        int D;

        if (Integer.rotateLeft(C, C & 31) == B) {
            C ^= C - value;
            D = 852612464 + (C - B ^ (C + value) * 689);
        } else {
            D = 852612464 >> (seed & 31) ^ (852612464 + seed) * 99;
        }

        int E = (C ^ Integer.highestOneBit(B)) + D * D;
        int F = E - (B << (E & 31)) ^ D + D + (D - seed);
        int G = (D & 0x148 ^ (D | F)) + (value ^ B);

        return ((F | F) ^ F & 0x22c) - (seed + G) ^ Integer.rotateLeft(G, 15) - F;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the output length is
     * min(length, 64). Each output character depends on that character and on every earlier one.
     */
    public String hashString(String text) {
        int a = seed;
        int c = 852612929;
        int b = Integer.reverse(a) ^ 0x32d1d741;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char u = s.charAt(i);

            int t = c - (c + c + (a - c));
            int shift;
            int k = 3;
            // The do-while runs for k = 3, 2, 1. shift comes from the same character each time, so
            // b gains the same rotation of a three times.
            do {
                shift = u & 31;
                b += Integer.rotateRight(a, shift);
                t ^= (a + k) * 527;
            } while (--k > 0);

            a = a ^ Integer.lowestOneBit(a) ^ b >> shift;
            int w = t - (t * b ^ t * t);
            c = w ^ (b + a ^ (w ^ seed));
            b = c + c ^ seed * a;

            // map into the printable range 32..95
            result.append((char) (((Integer.rotateLeft(c, 1) + b ^ a) & 0x3f) + 32));
        }

        return result.toString();
    }

    /**
     * Same contract as scaleDoubles: each of the first 32 doubles is multiplied by a factor from 1
     * to 128 and divided by |c| + 1, which is at least 1.
     */
    public double[] scaleDoublesAlt(double[] input) {
        int a = seed;
        int c = Integer.bitCount(a) ^ 0x32d1d871;
        int b = 852613233;

        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int u = (int) Double.doubleToLongBits(input[i]);

            c = (Integer.lowestOneBit(b) ^ b) + ((c | a) ^ a & 0x193);
            b += Integer.rotateRight(b, seed & 31) - (b << (b & 31));
            a = Integer.rotateLeft(a, u & 31) - (a + a);

            // Signed comparison of seed ^ b with b. The result depends on the sign and bit pattern
            // rather than on magnitude alone.
            if ((seed ^ b) >= b) {
                b += (a + c) * 843;
            } else {
                c += (b + 1) * 823 ^ b >> (c & 31);
            }

            out[i] = input[i] * (((Integer.rotateLeft(b, 24) ^ a ^ c) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Accumulates the negated running sum: d starts at 0 and each element subtracts its packed
     * long, so out[i] equals out[i-1] minus that value, with long wraparound.
     */
    public long[] prefixMixAlt(int[] arr) {
        int a = seed;
        int c = Integer.reverse(a) ^ 0x32d1d6a3;
        int b = 852612771;
        long d = 0L;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];

        for (int i = 0; i < n; i++) {
            int u = arr[i];

            c += (c >> (a & 31)) - a * a;
            int t = a ^ a - seed;
            a = t ^ (t << (seed & 31)) - b * c;

            for (int k = 0; k < 2; k++) {
                b += (a + c) * 491;
                c = (c ^ c) + (a - b);
            }

            b = Integer.rotateRight(a, c & 31);
            d -= (long) (Integer.rotateLeft(b, 7) ^ a ^ c) << 32 ^ b & 0xffffffffL;
            out[i] = d;
        }
        return out;
    }

    /**
     * Groups the first 32 numbers, read last-to-first, into buckets 0..13 and stores u ^ c. The
     * TreeMap returns the buckets in ascending numeric order.
     */
    public Map<Integer, List<Integer>> bucketByHashB(int[] nums) {
        int a = seed;
        int c = Integer.reverse(a) ^ 0x32d1d627;
        int b = 852612647;

        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int u = nums[n - 1 - i];

            int t = c + b * b ^ seed * a + Integer.rotateRight(b, a & 31);
            c = t ^ (Integer.lowestOneBit(t) ^ a);

            for (int k = 0; k < 3; k++) {
                if ((b ^ c) == 24) {
                    c ^= b + u + Integer.rotateRight(c, b & 31);
                } else {
                    b = Integer.lowestOneBit(a) ^ c;
                }
            }

            // Clearing the sign bit keeps the % 14 remainder in 0..13.
            int bucket = ((Integer.rotateLeft(b, 19) ^ a ^ c) & 0x7fffffff) % 14;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(u ^ c);
        }
        return buckets;
    }
}
