/*
 * Deterministic bit mixing keyed by the instance field seed: each method folds its input (ints,
 * strings, int, byte, double and long arrays, an int matrix or a string map) into a hash, a packed
 * long, a derived and sorted array, bucket lists, a histogram or derived text. Each method builds
 * its starting state from seed and fixed constants and keeps its running state in locals, so
 * nothing carries from one call to the next and no call order is needed. No method here assigns
 * seed or salt, but seed is public and mutable, so reassigning it changes every later result.
 * Inputs are bounded (strings to their first 64 chars, arrays to 32 elements, matrices to 16 by
 * 16, counts to 0..64), and null strings, arrays and maps are processed as empty.
 */
package app.hash140;

import ve.HashMixer5;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer7 {
    /**
     * Read by every method at call time and never assigned outside the constructor; because it is
     * public and mutable, a caller that reassigns it changes the output of every later call for
     * the same inputs.
     */
    public int seed;
    /**
     * Fixed at construction; the methods that take an int named salt use that parameter, which
     * shadows this field inside them.
     */
    public final long salt;

    /**
     * Both fields get fixed values, so any two fresh instances return identical results for
     * identical inputs.
     */
    public HashMixer7() {
        seed = 308004;
        salt = 485255841L;
    }

    /**
     * a and b first meet through b ^ a ^ seed, which ignores their order, but a is used again in
     * the branch test and in delta, so swapping the arguments generally changes the result; all
     * arithmetic wraps on int overflow.
     */
    public int mixPair(int a, int b) {
        int y = b ^ a ^ seed;
        int mod = Integer.bitCount(y) ^ 0x1cec6be3;
        int out = 485256163;
        Integer.rotateRight(y, 3);
        int square = mod * mod;
        for (int z = 0; z < 4; z++) {
            // mod does not change inside the loop, so out ends as its start value plus 4 *
            // (reverseBytes(mod) ^ mod), modulo 2^32.
            out += Integer.reverseBytes(mod) ^ mod;
        }
        // Java precedence parses this as y ^ ((mod + mod) * 271 + ((out | mod) ^ (out & 0x243)));
        // & binds before ^ and ^ before |, and the other mixing expressions below are parsed the
        // same way.
        int mixed = y ^ (mod + mod) * 271 + ((out | mod) ^ out & 0x243);
        int mask = seed;
        // Parsed as mixed ^ (square - (mixed + mask)), since - binds tighter than ^.
        int cur = mixed ^ square - (mixed + mask);
        int res;
        // (out + a) * 127 can wrap to a negative int, so the chosen branch is not monotonic in a.
        if ((out + a) * 127 > mod) {
            out -= mod + cur + (mod - mask);
            // Masking with 0x1f keeps the rotate distance in 0..31.
            res = cur - (Integer.rotateLeft(cur, out & 0x1f) + (mod ^ out));
        } else {
            res = (cur | mod) ^ mod & 0x1e7;
        }
        int delta = a ^ out;
        // Evaluated as res ^ (rotateLeft(out, 1) - delta).
        return res ^ Integer.rotateLeft(out, 1) - delta;
    }

    /**
     * Returns derived values, not the inputs: each of the first 32 elements is mixed with running
     * state into a new int, and the new array is then sorted. The input array is only read.
     */
    public int[] sortIntArray(int[] values, boolean descending) {
        int seedInt = seed;
        int running = 485256188;
        int val = Integer.reverse(seedInt) ^ 0x1cec6bfc;
        // A null array yields an empty result; elements past index 31 are ignored, so the length
        // is min(length, 32).
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[size];
        for (int i = 0; i < size; i++) {
            int input = values[i];
            // Parsed as ((seedInt | running) ^ (seedInt & 0xa8)) == seedInt.
            if (((seedInt | running) ^ seedInt & 0xa8) == seedInt) {
                int current = seed;
                int t = seedInt ^ seedInt - current;
                seedInt = t ^ current + t;
            } else {
                val -= running + val;
            }
            int mix = (seedInt ^ (Integer.bitCount(seedInt) ^ seedInt)) - input * val;
            running += Integer.rotateRight(mix, mix & 0x1f) - running * val;
            // seedInt is reset from seed and val for every element, so the branch above affects it
            // only for the computation of mix.
            seedInt = (seed + val) * 177;
            result[i] = Integer.rotateLeft(running, 23) - val ^ seedInt;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < size; i++) {
            int key = result[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so ties keep their relative order.
            // Ascending example: [3, 1, 2], key 1 shifts 3 right giving [1, 3, 2], then key 2
            // shifts 3 giving [1, 2, 3]. Quadratic time, bounded because size is at most 32.
            while (j >= 0 && (descending ? (result[j] < key) : (result[j] > key))) {
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = key;
        }
        return result;
    }

    /**
     * Hashes up to the first 64 chars of text with a per-call salt; the parameter shadows the
     * field.
     */
    public int hashText(String text, int salt) {
        int s = salt ^ seed;
        int acc = 485256427;
        int cur = Integer.reverseBytes(s) ^ 0x1cec6ceb;
        // Null is hashed as the empty string, so both give the same result.
        if (text == null) text = "";
        // Characters past index 63 never affect the result.
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            for (int k = 2; k > 0; k--) {
                int tmp = Integer.reverse(cur) ^ s;
                // cur and s are fixed inside this loop and acc is overwritten rather than
                // accumulated, so the k == 1 pass decides it: tmp ^ (tmp + 0 - (cur + tmp))
                // reduces to tmp ^ -cur with wrapping.
                acc = tmp ^ tmp + (k - 1) - (cur + tmp);
            }
            cur ^= Integer.rotateRight(cur, s & 0x1f);
            // Because the inner loop replaced acc, earlier characters reach this step only through
            // cur and s; c enters here and again in s below.
            int mixed = acc ^ acc - c + (acc + s) * 201;
            acc = mixed + (((mixed | s) ^ mixed & 0x177) + ((seed | s) ^ s & 0x2ae)) - (Integer.lowestOneBit(cur) ^ s);
            // Adding the char code to s makes each later step depend on every character so far.
            s += c;
        }
        return Integer.rotateLeft(acc, 23) - cur ^ s;
    }

    /**
     * Each of the first 64 chars adds between 1 and 4 to exactly one of 9 bins, so the bin total
     * lies between len and 4 * len; empty or null input returns nine zeros.
     */
    public int[] countBuckets(String input) {
        int score = seed;
        int sum = 485256213;
        int value = Integer.reverse(score) ^ 0x1cec6c15;
        if (input == null) input = "";
        int l = Math.min(input.length(), 64);
        int[] bins = new int[9];
        for (int i = 0; i < l; i++) {
            // (char ^ score) & 3 gives 0..3; values 2 and 3 both take the default arm.
            switch ((input.charAt(i) ^ score) & 3) {
                case 0:
                    sum += ((sum | seed) ^ sum & 0x1dc) + seed * value;
                    break;
                case 1:
                    value ^= Integer.rotateLeft(value, sum & 0x1f);
                    break;
                default:
                    score -= (seed + score) * 807 - score * value;
                    break;
            }
            // A fresh four-slot array per character, consumed at once by the loop below.
            int[] rnd = new int[4];
            int t0 = sum ^ (value ^ sum);
            int t1 = value + score;
            rnd[0] = t1 * 531;
            rnd[1] = seed + t0;
            rnd[2] = t1;
            rnd[3] = score ^ value;
            for (int ix = 0; ix < 4; ix++) {
                score -= (rnd[ix] ^ score) - t0 * value;
            }
            sum = t0 + ((score | value) ^ score & 0x1ad ^ value * t0);
            score = score * sum + (sum ^ score);
            // Clearing the sign bit makes the value non-negative, so % 9 yields an index in 0..8
            // rather than a negative one; the weight (value & 3) + 1 is 1..4.
            bins[((Integer.rotateLeft(sum, 16) - value ^ score) & 0x7fffffff) % 9] += (value & 3) + 1;
        }
        return bins;
    }

    /**
     * Emits one output char per input char, so the result length is min(length, 64) and null gives
     * an empty string.
     */
    public String scrambleToText(String in) {
        int seedInt = seed;
        int a = 485256289;
        int b = Integer.reverse(seedInt) ^ 0x1cec6c61;
        if (in == null) in = "";
        int limit = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = in.charAt(idx);
            // The char's low five bits, 0..31, reused as the shift and rotate distance below.
            int shift = c & 0x1f;
            int tmp = (a + b) * 901 ^ seedInt >> shift;
            for (int i = 4; i > 0; i--) {
                b ^= Integer.lowestOneBit(c) ^ seedInt;
                tmp = Integer.rotateRight(seedInt, (i - 1) & 0x1f);
            }
            a = tmp ^ Integer.rotateRight(b, shift);
            int mixed = b ^ ((seedInt + b) * 463 ^ (a ^ b));
            b = mixed - (Integer.rotateLeft(seedInt, shift) - (mixed + seedInt) * 609) + a * a;
            // & 0x3f gives 0..63 and + 32 lands in 32..95, so every output char is printable ASCII
            // from the space to the underscore.
            sb.append((char) (((Integer.rotateLeft(a, 9) ^ seedInt ^ b) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Rescales each of the first 32 values: the multiplier is 1..128 and the divisor |t| + 1 is at
     * least 1, so no division by zero occurs; zero stays zero with its sign, and NaN and
     * infinities propagate. The input is only read.
     */
    public double[] transformDoubles(double[] values) {
        int v = 485256255;
        int t = Integer.reverseBytes(seed) ^ 0x1cec6c3f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps the low 32 bits of the IEEE 754 bit pattern; for doubles such as
            // 1.0 or 2.0 these bits are all zero, so bits & 0x1f is 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int step = (Integer.lowestOneBit(v) ^ t) - (t ^ Integer.bitCount(t));
            int next;
            // Signed comparison, and v - step may wrap.
            if (v - step < bits) {
                v ^= v + step;
                next = Integer.rotateLeft(v, v & 0x1f) ^ step >> (bits & 0x1f);
            } else {
                next = seed + step;
            }
            t = next ^ Integer.rotateLeft(v, v & 0x1f) - v * next;
            // (step | step) ^ (step & 0xd0) ^ step cancels to step & 0xd0, so folded keeps only
            // those three bits of step.
            int folded = (step | step) ^ step & 0xd0 ^ step;
            // The shift distance is the low five bits of bits; when they are zero, v is simply
            // folded.
            v = folded << (bits & 0x1f);
            // Converting t to double before Math.abs keeps Integer.MIN_VALUE positive, so the
            // divisor never drops below 1.
            out[i] = values[i] * (((folded - (t + folded) * 371 ^ Integer.rotateLeft(v, 23) ^ t) & 0x7f) + 1.0)
                    / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Starts from the int returned by mixSingle(salt) on a newly created HashMixer5, then mixes it
     * with seed; base enters both s and the final expression.
     */
    public int mixWithSource(int salt) {
        int base = new HashMixer5().mixSingle(salt);
        int s = seed ^ base;
        int h = Integer.reverse(s) ^ 0x1cec6b53;
        int seedLocal = seed;
        int offset;
        // Parsed as ((s | seedLocal) ^ (s & 0x15b)) >= 31, a signed comparison.
        if (((s | seedLocal) ^ s & 0x15b) >= 31) {
            h ^= 0x1cec6b53 ^ s ^ (Integer.reverseBytes(s) ^ s);
            offset = s ^ h;
        } else {
            offset = seedLocal + h;
        }
        int mix1 = 485256019 + offset;
        // Parsed as s ^ (h * h), with h taken after the branch.
        int mix2 = s ^ h * h;
        for (int i = 0; i < 3; i++) {
            // h -= h - mix1 sets h to mix1. With i = 0 mix1 is unchanged, with i = 1 it becomes
            // mix1 - mix1 = 0, and with i = 2 both stay 0, so last equals -seed.
            h -= h - mix1;
            mix1 -= h * i;
        }
        int last = mix1 - seed;
        return Integer.rotateLeft(last, 27) - ((last | base) ^ last & 0x35) ^ (mix2 + (mix2 + mix1) * 647 + base) * 131;
    }

    /**
     * Hashes the first 64 chars from last to first with a per-call salt, so "ab" and "ba" are
     * consumed in opposite orders.
     */
    public int hashStringReverse(String text, int salt) {
        int seedVal = salt ^ seed;
        int total = 485256261;
        int parity = Integer.reverse(seedVal) ^ 0x1cec6c45;
        if (text == null) text = "";
        int remaining = Math.min(text.length(), 64);
        for (int idx = 0; idx < remaining; idx++) {
            // remaining - 1 - idx walks the capped prefix backwards; chars after index 63 are
            // never read.
            char cp = text.charAt(remaining - 1 - idx);
            int s = seed;
            int scaled = total ^ (total + s) * 645;
            seedVal -= Integer.lowestOneBit(s) ^ seedVal;
            // >>> shifts in zeros, so parity's sign bit does not spread; the distance is the
            // char's low five bits.
            int shifted = parity + (parity >>> (cp & 0x1f));
            total = scaled - (scaled + seedVal ^ ((shifted | cp) ^ shifted & 0x39f));
            for (int k = 0; k < 4; k++) {
                seedVal ^= (seedVal | cp) ^ seedVal & 0x372;
                total += (Integer.reverseBytes(shifted) ^ total) - (shifted ^ total);
            }
            parity = shifted - ((seedVal + shifted) * 743 - (total << (seedVal & 0x1f)));
        }
        return Integer.rotateLeft(total, 15) + parity ^ seedVal;
    }

    /**
     * Groups the first 32 inputs, read last to first, into buckets keyed 0..14. c depends only on
     * the bit count of seed and is never reassigned, so each stored value is the input XOR c and
     * XORing it with c again restores the input. Only buckets that receive a value appear; null or
     * empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByModulo15(int[] in) {
        int hash = seed;
        int e = 485256698;
        int c = Integer.bitCount(hash) ^ 0x1cec6dfa;
        int n = in == null ? 0 : Math.min(in.length, 32);
        // LinkedHashMap keeps keys in the order each bucket was first hit, which follows the
        // reversed input.
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int val = in[n - 1 - i];
            int current = seed;
            int s = hash ^ (hash + current ^ e + e);
            int t = s ^ e + current + (Integer.highestOneBit(current) ^ s);
            hash = t ^ (seed + t) * 767;
            for (int k = 0; k < 4; k++) {
                // hash is unchanged inside the loop, so all four passes store the same value,
                // rotateRight(hash, hash & 0x1f).
                e = Integer.rotateRight(hash, hash & 0x1f);
            }
            // The sign bit is cleared before % 15 so the key stays in 0..14.
            int bucket = ((Integer.rotateLeft(e, 18) + c ^ hash) & 0x7fffffff) % 15;
            List<Integer> lst = m.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(bucket, lst);
            }
            lst.add(val ^ c);
        }
        return m;
    }

    /**
     * Reads the first 64 chars from the end, appends each to the current piece, and closes the
     * piece whenever a mixed bit is 0. Concatenating the pieces gives the reversed prefix, every
     * piece has at least one char, and empty or null input yields an empty list.
     */
    public List<String> splitByHash(String input) {
        int pM = seed;
        int sM = 485256006;
        int cnt = Integer.bitCount(pM) ^ 0x1cec6b46;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            cnt -= sM << (pM & 0x1f);
            sM = (sM ^ cnt) + (pM ^ cnt) >> (c & 0x1f) ^ (seed + cnt) * 155;
            pM ^= (cnt >>> (sM & 0x1f)) - Integer.rotateLeft(pM, cnt & 0x1f);
            Integer.reverse(pM);
            for (int t = 0; t < 2; t++) {
                pM += sM + pM ^ (Integer.bitCount(cnt) ^ sM);
            }
            // append returns the same builder, so sb keeps pointing at it.
            sb = sb.append(c);
            // The low bit of the mixed state decides whether the piece ends after this char.
            if (((Integer.rotateLeft(sM, 11) ^ pM ^ cnt) & 1) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The trailing piece is added only if non-empty, so the list never holds an empty string.
        if (sb.length() > 0) list.add(sb.toString());
        return list;
    }

    /**
     * b enters only through mixed, while a also enters through highestOneBit(a) and the final
     * subtraction.
     */
    public int foldPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int r = Integer.reverseBytes(mixed) ^ 0x1cec6d18;
        int t = mixed ^ mixed;
        int seedLocal = seed;
        int a2 = 485256472 + (r + seedLocal) * 587;
        Integer.reverse(seedLocal);
        for (int i = 0; i < 3; i++) {
            // r and a2 are fixed in this loop, so each pass stores the same value, rotateLeft(r,
            // a2 & 0x1f), replacing the zero from mixed ^ mixed.
            t = Integer.rotateLeft(r, a2 & 0x1f);
        }
        int u2 = r + ((Integer.highestOneBit(a) ^ a2) + a2 * a2);
        // Parsed as (rotateLeft(a2, 17) - (u2 + (a2 + u2))) ^ (t - (a2 + a)).
        return Integer.rotateLeft(a2, 17) - (u2 + (a2 + u2)) ^ t - (a2 + a);
    }

    /**
     * Fills a new array of at most 32 mixed ints, one per input slot, then insertion-sorts it in
     * the requested direction.
     */
    public int[] sortIntsMixed(int[] a, boolean descending) {
        int s = seed;
        int v = 485256258;
        int cnt = Integer.reverseBytes(s) ^ 0x1cec6c42;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int x = a[i];
            s += Integer.rotateLeft(s, v & 0x1f);
            int current = seed;
            // The product (v + current) * 249 can wrap, so this signed test may flip for large v.
            if ((v + current) * 249 >= cnt) {
                v = s * current;
                s -= v * current;
            } else {
                v += cnt - current;
            }
            int mix = cnt - ((Integer.reverse(current) ^ s) - (cnt - v));
            // s ^ s is 0, so cnt becomes -(mix + mix) * 979 with wrapping.
            cnt = (s ^ s) - (mix + mix) * 979;
            res[i] = Integer.rotateLeft(v, 2) + cnt ^ s;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < n; i++) {
            int key = res[i];
            int j = i - 1;
            // Same stable step as in sortIntArray: equal values are not shifted past each other.
            while (j >= 0 && (descending ? (res[j] < key) : (res[j] > key))) {
                res[j + 1] = res[j];
                j--;
            }
            res[j + 1] = key;
        }
        return res;
    }

    /**
     * Groups the first 32 inputs, in order, into buckets keyed 0..10, creating lists on first use.
     * The stored value is val ^ v, and the mask v changes per element; v is computed from seed and
     * the position, never from the inputs.
     */
    public Map<Integer, List<Integer>> bucketByModulo11(int[] a) {
        int r = seed;
        int st = 485256708;
        int v = Integer.reverse(r) ^ 0x1cec6e04;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int val = a[i];
            int k = v - st - ((v | r) ^ v & 0x1a2);
            for (int z = 0; z < 3; z++) {
                // Each of the three passes either rotates r into k or grows v, chosen by a
                // wrapping product compared with k.
                if ((r + v) * 97 >= k) {
                    k = Integer.rotateRight(r, k & 0x1f);
                } else {
                    v += (r ^ v) + Integer.rotateLeft(v, r & 0x1f);
                }
            }
            int h = r ^ (v ^ r ^ v - seed);
            r = h - (k - h ^ Integer.rotateRight(v, h & 0x1f));
            st = (Integer.bitCount(v) ^ r) + (v - r);
            // Clearing the sign bit keeps the key in 0..10.
            int key = ((Integer.rotateLeft(st, 3) - v ^ r) & 0x7fffffff) % 11;
            m.computeIfAbsent(key, kk -> new ArrayList<>()).add(val ^ v);
        }
        return m;
    }

    /**
     * Maps the first 32 bytes to as many output bytes, keyed by key ^ seed; null gives an empty
     * array.
     */
    public byte[] transformBytes(byte[] input, int key) {
        int k = key ^ seed;
        int m = 485256009;
        int s = Integer.reverse(k) ^ 0x1cec6b49;
        int sz = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[sz];
        for (int i = 0; i < sz; i++) {
            byte b = input[i];
            // Parsed as k ^ (s >> (s & 0x1f)); >> is arithmetic, so a negative s shifts in ones.
            int t = k ^ s >> (s & 0x1f);
            int u = m ^ (Integer.highestOneBit(t) ^ t) - t * s;
            // s ^ (s ^ t) cancels to t, so this sets s to t.
            s ^= s ^ t;
            // b is a sign-extended byte; & 3 picks one of four arms, the last being default.
            switch (((s | b) ^ s & 0x10f) & 3) {
                case 0:
                    s = s ^ Integer.lowestOneBit(u) ^ seed * t;
                    break;
                case 1:
                    // Sets u to 2 * u - b.
                    u += u - b;
                    break;
                case 2:
                    // u - u is 0, so this is t ^= (seed + t) * 313.
                    t ^= (seed + t) * 313 - (u - u);
                    break;
                default:
                    u = (seed | t) ^ t & 0x17a;
            }
            int reversed = Integer.reverseBytes(seed) ^ t;
            int seedLocal = seed;
            k = reversed - (t - seedLocal);
            m = u + (u + s ^ seedLocal + k);
            // The byte cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(m, 30) - s ^ k);
        }
        return out;
    }

    /**
     * Emits one char per position of the first 64 chars, in the same 32..95 range as
     * scrambleToText.
     */
    public String encodeText(String input) {
        int p = seed;
        int a = Integer.reverseBytes(p) ^ 0x1cec6cdc;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            input.charAt(i);
            // Parsed as a ^ (a >> (p & 0x1f)).
            int d = a ^ a >> (p & 0x1f);
            p += Integer.rotateLeft(p, seed & 0x1f) ^ (Integer.reverse(d) ^ d);
            int r = d ^ d + p;
            for (int k = 0; k < 2; k++) {
                // r ^ (x ^ r) equals x, so each pass sets r to Integer.reverse(seed), and a
                // becomes reverse(seed) ^ seed ^ 0x1cec6cdc.
                r ^= Integer.reverse(seed) ^ r;
            }
            a = r ^ (seed ^ 0x1cec6cdc);
            sb.append((char) (((Integer.rotateLeft(485256412, 9) - a ^ p) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public int finalizeInt(int n) {
        int a = seed ^ n;
        int b = Integer.reverse(a) ^ 0x1cec6e61;
        // a - seed - (a + 485256801) cancels a, so b2 is -seed - 485256801 with wrapping and does
        // not depend on n.
        int b2 = a - seed - (a + 485256801);
        int rotated = Integer.rotateLeft(485256801, 1);
        int product = n * b2;
        int v = b ^ (rotated ^ product);
        // Parsed as 485256801 - (rotateLeft(v, seed & 0x1f) ^ (v + 485256801)).
        int idx = 485256801 - (Integer.rotateLeft(v, seed & 0x1f) ^ v + 485256801);
        int fn = b2 - seed;
        // The loop body runs exactly once.
        for (int i = 1; i > 0; i--) {
            // seed * b2 can wrap, so the branch depends on the signed product.
            if (seed * b2 <= idx) {
                fn ^= product;
            } else {
                fn = (fn + idx) * 495 - Integer.rotateRight(idx, fn & 0x1f);
            }
        }
        return Integer.rotateLeft(idx, 7) ^ b2 ^ fn;
    }

    /**
     * Returns min(64, max(0, c)) longs, so a negative c yields an empty list.
     */
    public List<Long> generateLongs(int c) {
        int v = seed ^ c;
        int acc = Integer.bitCount(v) ^ 0x1cec6d2e;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, c));
        for (int i = 0; i < count; i++) {
            v = acc * acc + v * acc;
            int step = acc - ((v + 485256494) * 105 + ((v | 0x1cec6d2e) ^ v & 0x1c8));
            acc = v - (970512988 == i ? step - (485256494 * step - (step ^ 0x1cec6d2e)) - (v - i ^ (seed + v) * 241)
                    : step + (Integer.reverseBytes(485256494) ^ step ^ v * i));
            for (int k = 0; k < 2; k++) {
                // >> is arithmetic, with acc's own low five bits as the distance.
                if (acc >> (acc & 0x1f) >= acc) {
                    v ^= 485256494 - v;
                } else {
                    acc -= acc * 485256494 + Integer.rotateLeft(485256494, 14);
                }
            }
            // The mixed int is widened and shifted into the high word, leaving the low word zero;
            // 485256494 & 0xffffffffL then fills it, so each element's low 32 bits equal 485256494
            // and its high 32 bits hold the mixed int.
            out.add((long) (Integer.rotateLeft(485256494, 19) - acc ^ v) << 32 ^ 485256494 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes the first 64 chars in order with a per-call salt; the parameter shadows the field.
     */
    public int obtaLixString(String text, int salt) {
        int s = salt ^ seed;
        int kk = 485256521;
        int cnt = Integer.reverseBytes(s) ^ 0x1cec6d49;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int iter = 1;
            // The while loop runs exactly once per char.
            while (iter > 0) {
                // (s | s) ^ (s & 0x393) reduces to s with the 0x393 bits cleared.
                s -= kk * c + ((s | s) ^ s & 0x393);
                // The shift distance is seed's low five bits, fixed for the instance.
                kk <<= seed & 0x1f;
                iter--;
            }
            int diff = cnt - c - ((s | s) ^ s & 0x1d);
            s ^= Integer.rotateLeft(s, c & 0x1f) + (kk + c);
            int next = kk - ((diff ^ Integer.reverseBytes(kk)) + (c + s));
            int doubled = next + next;
            cnt = doubled + (doubled + 1) * 261;
            kk = next - (cnt - next);
        }
        return Integer.rotateLeft(kk, 24) ^ s ^ cnt;
    }

    /**
     * Folds a string and key with seed into an int, capped at 64 characters.
     */
    public int foldString(String value, int key) {
        int s = key ^ seed;
        int cnt = 485256107;
        int free = Integer.bitCount(s) ^ 0x1cec6bab;
        if (value == null) value = "";
        int m = Math.min(value.length(), 64);
        for (int i = 0; i < m; i++) {
            value.charAt(m - 1 - i);
            int step = 1;
            while (step > 0) {
                // A signed, wrapping sum picks the arm; s ^= highestOneBit(cnt) ^ s sets s to
                // cnt's highest one bit, while the else arm shifts s by its own low five bits.
                if (s + cnt < 3)
                    s ^= Integer.highestOneBit(cnt) ^ s;
                else
                    s += (s << (s & 0x1f)) + (cnt + cnt) * 119;
                step--;
            }
            int seedLocal = seed;
            cnt = (cnt >> (seedLocal & 0x1f)) - (seedLocal + free) * 673;
            s = cnt ^ free;
            free -= cnt * s;
        }
        return Integer.rotateLeft(cnt, 6) ^ s ^ free;
    }

    /**
     * x enters through base and also supplies the unsigned shift distance in the loop.
     */
    public int mixInt(int x) {
        int base = seed ^ x;
        int k = Integer.reverseBytes(base) ^ 0x1cec6d61;
        int c = (485256545 - Integer.rotateLeft(k, base & 0x1f)) * base;
        for (int i = 2; i > 0; i--) {
            int seedLocal = seed;
            // Parsed as (base | seedLocal) ^ (base & 0x3a6) ^ (base >>> (x & 0x1f)).
            base ^= (base | seedLocal) ^ base & 0x3a6 ^ base >>> (x & 0x1f);
            c += seedLocal + k;
        }
        // k ^ k ^ k is k, so d equals k, and d - d below is 0.
        int d = k ^ k ^ k;
        int info = base + ((Integer.highestOneBit(base) ^ c) + (d - d));
        int e;
        // A wrapping multiply compared in signed order picks the branch.
        if ((info + info) * 871 <= d) {
            e = d - ((Integer.lowestOneBit(seed) ^ info) - (Integer.reverse(c) ^ d));
            info += (info << (seed & 0x1f)) + ((e | c) ^ e & 0xa7);
        } else {
            e = d + (c + info);
        }
        return info ^ Integer.rotateLeft(c + (c - seed + ((e | e) ^ e & 0x396)), 21) - e;
    }

    /**
     * Mixes a and b with seed, then returns the greatest common divisor of two adjusted magnitudes
     * XORed with mixed state.
     */
    public long euclidMix(int a, int b) {
        int mixed = a ^ b ^ seed;
        int p1 = 485256813;
        int k = Integer.reverseBytes(mixed) ^ 0x1cec6e6d;
        for (int i = 4; i > 0; i--) {
            k += (k | a) ^ k & 0x214;
            p1 = p1 - mixed - (p1 ^ mixed);
        }
        int s = mixed - Integer.rotateLeft(p1, seed & 0x1f);
        int diff = k ^ k - s;
        int doubled = diff + (diff - seed);
        int scaled = doubled + (s + doubled) * 947;
        for (int i = 0; i < 4; i++) {
            // s - s is 0, so p1 is unchanged here.
            p1 ^= s - s;
            s ^= scaled * i ^ p1 * s;
        }
        int out = s + scaled ^ (s + p1) * 651;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2^31; adding 0..255
        // plus 1 makes both operands at least 1 and the sums fit easily in a long.
        long av = Math.abs((long) a) + (out & 0xff) + 1L;
        long bv = Math.abs((long) b) + (p1 & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long oldA = av;
            av = bv;
            if (av == 0L) {
                // The int expression is sign-extended when XORed with the long divisor, so a
                // negative mix sets all 32 high bits.
                return oldA ^ (out ^ Integer.rotateLeft(p1, 12) ^ scaled);
            }
            // bv shrinks on every pass, so the loop ends. Example: av 12, bv 18 becomes (18, 12),
            // then (12, 6), then (6, 0), and the next pass returns 6 XORed with the mix.
            bv = oldA % av;
        }
    }

    /**
     * Rescales the first 32 values like transformDoubles, with multiplier 1..128 and divisor |v| +
     * 1, which is at least 1.
     */
    public double[] scaleDoubles(double[] values) {
        int t = seed;
        int u = 485256216;
        int v = Integer.reverseBytes(t) ^ 0x1cec6c18;
        int m = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[m];
        for (int i = 0; i < m; i++) {
            // Only the low 32 bits of the double's bit pattern enter the mix.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int q = t - (u + v) * 933;
            t = q ^ Integer.rotateRight(q, v & 0x1f);
            int w = u ^ u + t;
            int compare;
            if ((t ^ v) < t) {
                // t ^ t is 0, so compare is bits ^ v.
                compare = (t ^ t) + (bits ^ v);
                v += (Integer.lowestOneBit(t) ^ t) - (t ^ compare);
            } else {
                compare = w - (bits ^ v ^ (Integer.reverseBytes(seed) ^ t));
            }
            v = (seed ^ v) - (v + v);
            u = compare ^ v * t - t * t;
            out[i] = values[i] * (((Integer.rotateLeft(u, 8) ^ t ^ v) & 0x7f) + 1.0) / (Math.abs((double) v) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs in order into one long; null or empty input returns the value packed
     * from the starting state.
     */
    public long foldLongs(long[] values) {
        int noise = seed;
        int loopCount = 485255950;
        int another = Integer.reverse(noise) ^ 0x1cec6b0e;
        int cnt = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < cnt; i++) {
            long v = values[i];
            // XORs the high word into the low word before the int cast, so both halves of v
            // contribute.
            int m = (int) (v ^ v >>> 32);
            for (int k = 0; k < 4; k++) {
                // (noise | noise) ^ (noise & 0x1bf) reduces to noise with the 0x1bf bits cleared,
                // compared signed with loopCount.
                if (((noise | noise) ^ noise & 0x1bf) >= loopCount) {
                    noise ^= (noise | m) ^ noise & 0x2d3 ^ noise * another;
                } else {
                    another -= seed * another;
                }
            }
            int tmp = loopCount + (loopCount * noise ^ (Integer.bitCount(seed) ^ loopCount));
            int seedLocal = seed;
            loopCount = tmp ^ ((noise | another) ^ noise & 0x84) - (another ^ seedLocal);
            noise -= Integer.rotateLeft(noise, seedLocal & 0x1f) ^ loopCount * noise;
            another ^= (noise + another) * 769;
        }
        // Packs a mixed int into the high 32 bits and loopCount, masked to unsigned 32 bits, into
        // the low 32 bits.
        return (long) (Integer.rotateLeft(loopCount, 25) + another ^ noise) << 32 ^ loopCount & 0xffffffffL;
    }

    /**
     * Hashes at most 16 rows by 16 columns of a into a long; null rows are skipped and further
     * rows or columns are ignored.
     */
    public long hashMatrix(int[][] a) {
        int hash = seed;
        int x = 485256626;
        int mulVal = Integer.reverseBytes(hash) ^ 0x1cec6db2;
        int rows = a == null ? 0 : Math.min(a.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = a[i];
            if (row != null) {
                int rowLen = Math.min(row.length, 16);
                for (int j = 0; j < rowLen; j++) {
                    int cell = a[i][j];
                    mulVal += Integer.rotateLeft(hash, mulVal & 0x1f) + (hash ^ x);
                    int sh = x - Integer.rotateLeft(mulVal, mulVal & 0x1f);
                    // A cell reaches the hash only through Integer.lowestOneBit, so cells with the
                    // same lowest set bit, such as 4 and 12, contribute identically at a given
                    // position, and 0 contributes 0.
                    hash ^= Integer.lowestOneBit(cell) ^ sh;
                    x = Integer.highestOneBit(sh) ^ mulVal;
                    for (int k = 0; k < 4; k++) {
                        mulVal -= (Integer.lowestOneBit(hash) ^ mulVal) - (hash + mulVal);
                    }
                }
            }
        }
        // Packs a mixed int into the high word and x, masked to unsigned 32 bits, into the low
        // word.
        return (long) (Integer.rotateLeft(x, 20) - mulVal ^ hash) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Copies each entry into a new LinkedHashMap under str + key + a hex suffix, keeping the
     * input's iteration order. mul and seedLocal carry from one entry to the next, so each suffix
     * depends on all earlier entries. Null input gives an empty map and a null str counts as an
     * empty string.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String str) {
        int seedLocal = seed;
        int mod = 485256340;
        int mul = Integer.reverseBytes(seedLocal) ^ 0x1cec6c94;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (str == null) str = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", which is then hashed like that string.
            String k = String.valueOf(e.getKey());
            int power = k.hashCode();
            int base = mod - mul * power;
            int current = seed;
            int t = mul + (base - seedLocal - (mul + current));
            mul = t ^ t + power;
            // Parsed as ((seedLocal | power) ^ (seedLocal & 0x2b5)) >= power, a signed comparison.
            if (((seedLocal | power) ^ seedLocal & 0x2b5) >= power) {
                mul = seedLocal + seedLocal;
                int doubled = base + mul;
                base = doubled + doubled;
            } else {
                seedLocal = (current + base) * 175;
            }
            mod = base + (base + mul);

            // Integer.toHexString renders the int as unsigned hex without leading zeros, 1 to 8
            // chars; values go through String.valueOf, and if two entries produce the same new
            // key, put keeps the later value.
            String kk = str + k + Integer.toHexString(Integer.rotateLeft(mod, 16) - mul ^ seedLocal);
            out.put(kk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Fills up to 32 mixed ints, one per input slot, then selection-sorts them in the requested
     * direction.
     */
    public int[] selectionSortInts(int[] a, boolean descending) {
        int seedLocal = seed;
        int v = 485256200;
        int x = Integer.bitCount(seedLocal) ^ 0x1cec6c08;
        int m = a == null ? 0 : Math.min(a.length, 32);
        int[] res = new int[m];

        for (int i = 0; i < m; i++) {
            int y = a[i];
            int folded = x & 0x131 ^ (x | x);
            // y affects the result only here: its low five bits are the rotate distance, and the
            // branch depends on whether that rotation changes seedLocal; distance 0 never does.
            if (Integer.rotateRight(seedLocal, y & 0x1f) != seedLocal) {
                seedLocal -= Integer.highestOneBit(v) ^ seedLocal;
                x = folded ^ (seed + seedLocal) * 723;
            } else {
                x = folded - (folded + v - (v - v));
            }
            int cnt = seedLocal + seedLocal * v;
            int twice = v + v;
            seedLocal = cnt ^ twice * 139 + (v >>> (cnt & 0x1f));
            int shiftR = x & 0x1f;
            switch (Integer.rotateRight(x, shiftR) & 3) {
                case 0: x -= twice * 991 ^ v - v; break;
                case 1: x ^= seedLocal + seedLocal; break;
                case 2: v ^= Integer.rotateRight(seedLocal, shiftR); break;
                case 3: x ^= Integer.lowestOneBit(v) ^ v; break;
                default: v = x >> (seedLocal & 0x1f);
            }
            res[i] = Integer.rotateLeft(v, 26) + x ^ seedLocal;
        }

        // selection sort, descending when requested
        for (int i = 0; i < m; i++) {
            int idx = i;
            for (int j = i + 1; j < m; j++) {
                // The strict comparison keeps the first extreme value found, but the swap can
                // still carry equal values past each other, so this sort is not stable.
                if (descending ? (res[j] > res[idx]) : (res[j] < res[idx])) {
                    idx = j;
                }
            }
            // When idx equals i the swap leaves the array as it was.
            int tmpv = res[i];
            res[i] = res[idx];
            res[idx] = tmpv;
        }
        return res;
    }

    /**
     * a and b enter only through Integer.bitCount(a ^ b ^ seed), a value from 0 to 32, so any two
     * pairs with the same bit count, such as (1, 2) and (2, 1), return the same result.
     */
    public int mixTwo(int a, int b) {
        int val = Integer.bitCount(a ^ b ^ seed) ^ 0x1cec6ac5;
        int flag = Integer.reverseBytes(seed) ^ val;
        int xor = seed;
        int res = flag - xor;
        Integer.rotateRight(val, xor & 0x1f);
        for (int c = 0; c < 3; c++) {
            // res is fixed in the loop, so XORing the same rotated constant three times equals
            // XORing it once.
            val ^= Integer.rotateLeft(485255877, res & 0x1f);
        }
        int inner = 485255877 + ((seed | res) ^ res & 0xc4);
        return val - (inner >> (res & 0x1f) ^ res * val) ^ (Integer.rotateLeft(inner, 25) ^ res);
    }

    /**
     * Spreads the first 64 chars, read last to first, into 16 bins weighted 1..4; null or empty
     * input returns sixteen zeros.
     */
    public int[] histogram16(String text) {
        int s = seed;
        int cnt = 485256105;
        int k = Integer.reverse(s) ^ 0x1cec6ba9;
        if (text == null) text = "";
        int m = Math.min(text.length(), 64);
        int[] h = new int[16];
        for (int i = 0; i < m; i++) {
            char c = text.charAt(m - 1 - i);
            Integer.rotateRight(k, s & 0x1f);
            k = Integer.rotateRight(cnt, c & 0x1f);
            s = s * k ^ ((c | k) ^ k & 0x3a8);
            for (int j = 1; j > 0; j--) {
                // cnt - k may wrap, so this signed test is not simply k >= 0.
                if (cnt - k <= cnt) {
                    s += Integer.highestOneBit(cnt) ^ k ^ (cnt + s) * 559;
                } else {
                    k ^= Integer.rotateRight(cnt, seed & 0x1f) - (s + (j - 1)) * 563;
                }
            }
            cnt ^= Integer.rotateLeft(cnt, seed & 0x1f);
            // Clearing the sign bit keeps the index in 0..15.
            h[((Integer.rotateLeft(cnt, 28) ^ s ^ k) & 0x7fffffff) % 16] += (k & 3) + 1;
        }
        return h;
    }

    /**
     * Maps each of the first 32 ints to a new int; bin, cst and val carry between elements, so
     * each output depends on every earlier input.
     */
    public int[] mapInts(int[] input) {
        int bin = seed;
        int cst = 485256635;
        int val = Integer.reverse(bin) ^ 0x1cec6dbb;
        int m = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int inp = input[i];
            int shift = val & 0x1f;
            int mix = (bin << shift) + (cst & 0x340 ^ (cst | bin));
            int current = seed;
            bin ^= (val + current) * 203 - (Integer.reverseBytes(current) ^ mix);
            for (int j = 0; j < 4; j++) {
                mix -= bin - seed;
                bin = Integer.rotateRight(mix, j & 0x1f);
            }
            for (int k = 3; k > 0; k--) {
                if ((val + val) * 819 == k) {
                    mix ^= ((mix | bin) ^ mix & 0x2a7) - (mix ^ val);
                } else {
                    // Reduces to bin -= val >>> shift.
                    bin -= bin - bin + (val >>> shift);
                }
            }
            cst = mix - (bin + inp ^ (Integer.lowestOneBit(inp) ^ bin));
            val = (val ^ inp) + (cst - inp);
            out[i] = Integer.rotateLeft(cst, 30) ^ bin ^ val;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last to first, into one long packed from a mixed word and h.
     */
    public long foldLongsReversed(long[] longs) {
        int acc = seed;
        int h = 485255927;
        int g = Integer.reverseBytes(acc) ^ 0x1cec6af7;
        int cnt = longs == null ? 0 : Math.min(longs.length, 32);
        for (int j = 0; j < cnt; j++) {
            long v = longs[cnt - 1 - j];
            // Folds the high word into the low word, as in foldLongs.
            int f = (int) (v ^ v >>> 32);
            for (int k = 0; k < 3; k++) {
                int current = seed;
                // The subtracted amount is the same on all three passes, so acc drops by three
                // times it.
                acc -= (h ^ current) + (Integer.lowestOneBit(current) ^ g);
            }
            int up = h - (Integer.rotateRight(g, f & 0x1f) - (g - f));
            int current = seed;
            acc = (acc * current ^ ((acc | up) ^ acc & 0x32d)) + (up - g);
            h = g * current;
        }
        // The high word is the mixed int and the low word is h as unsigned 32 bits.
        return (long) (Integer.rotateLeft(h, 4) + g ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns min(64, max(0, c)) longs; k1 counts down from m - 1 to 0 and feeds one switch arm
     * and d.
     */
    public List<Long> generateLongList(int c) {
        int t1 = seed ^ c;
        int d = 0x1cec6cf7 ^ Integer.reverse(t1);
        List<Long> l = new ArrayList<>();
        int m = Math.min(64, Math.max(0, c));
        for (int i = 0; i < m; i++) {
            int k1 = m - 1 - i;
            int b = t1 ^ d;
            Integer.rotateRight(d, t1 & 0x1f);
            for (int loops = 0; loops < 2; loops++) {
                t1 += seed * b;
            }
            // Parsed as ((b | d) ^ (b & 0x8d)) & 3, picking one of four arms.
            switch (((b | d) ^ b & 0x8d) & 3) {
                case 0:
                    b -= Integer.rotateRight(d, d & 0x1f);
                    break;
                case 1:
                    b += ((seed | t1) ^ t1 & 0x1a8) + (Integer.lowestOneBit(d) ^ b);
                    break;
                case 2:
                    t1 -= b - k1;
                    break;
                default:
                    d ^= Integer.rotateLeft(d, d & 0x1f);
                    break;
            }
            int mixedV = b + (d + d + Integer.rotateRight(t1, b & 0x1f));
            int s2 = mixedV + (t1 ^ mixedV ^ (Integer.highestOneBit(mixedV) ^ mixedV));
            int mix = s2 ^ (seed + s2) * 285 + (s2 + t1);
            d -= k1 + t1 ^ Integer.rotateRight(mix, mix & 0x1f);
            // The low word is mix as unsigned 32 bits and the high word another mixed int shifted
            // up by 32.
            l.add(mix & 0xffffffffL ^ (long) (Integer.rotateLeft(mix, 13) + d ^ t1) << 32);
        }
        return l;
    }

    /**
     * Returns one byte per input position, up to 32, derived from key ^ seed; null input gives an
     * empty array.
     */
    public byte[] transformBytesKeyed(byte[] in, int key) {
        int s = key ^ seed;
        int v = 485256680;
        int t = Integer.reverse(s) ^ 0x1cec6de8;
        if (in == null) in = new byte[0];
        int m = Math.min(in.length, 32);
        byte[] outArr = new byte[m];
        for (int i = 0; i < m; i++) {
            byte lo = in[i];
            // Parsed as t ^ (seed + s).
            int u = t ^ seed + s;
            Integer.rotateRight(s, u & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Parsed as v ^= (v + u) ^ ((u | u) ^ (u & 0x24)), where the right part is u with
                // the 0x24 bits cleared.
                v ^= v + u ^ ((u | u) ^ u & 0x24);
            }
            t = (u ^ (Integer.reverse(v) ^ u) - ((s | v) ^ s & 0x271)) - s + ((v | v) ^ v & 0x396);
            s ^= s - v + (v - t);
            outArr[i] = (byte) (Integer.rotateLeft(v, 4) - t ^ s);
        }
        return outArr;
    }

    public int finalizeMix(int target) {
        int acc = seed ^ target;
        int h = Integer.reverse(acc) ^ 0x1cec6cae;
        for (int step = 1; step > 0; step--) {
            h -= ((h | target) ^ h & 0x28a) - Integer.rotateLeft(acc, h & 0x1f);
            // step - 1 is 0 and Integer.reverse(0) is 0, so this doubles acc.
            acc += Integer.reverse(step - 1) ^ acc;
        }
        int zero = acc ^ acc;
        int mixed = zero ^ zero * h;
        // acc ^ acc and zero * h are 0, so mixed is 0 and highestOneBit(0) is 0; the two h terms
        // cancel, leaving result equal to 0x1cec6cae.
        int result = mixed ^ (Integer.highestOneBit(mixed) ^ h ^ (h ^ 0x1cec6cae));
        for (int i = 0; i < 4; i++) {
            // h >>> 14 lies in 0..262143, so pass i = 0 always takes the else arm and resets
            // result to h * 485256366; a later pass multiplies only when h >>> 14 is below i,
            // which needs it to be at most 2.
            if (h >>> 14 < i) {
                int seedLocal = seed;
                result = result * seedLocal + (result + seedLocal);
            } else {
                result = h * 485256366;
            }
        }
        return result ^ Integer.rotateLeft(485256366, 25) ^ h;
    }
}
