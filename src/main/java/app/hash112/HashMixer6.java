/*
 * Turns byte, int, long and double arrays, strings, matrices and int pairs into deterministic
 * pseudo-random results. Each method runs its own chain of int mixers, named acc, v, state or k,
 * which start from fixed constants and the seed field. Arrays are read up to 32 elements, strings
 * up to 64 chars and matrices up to 16 by 16, and a null input counts as empty. The splitters cut
 * the scanned chars into pieces wherever a bit test on the mixed state gives zero, and the bucket
 * methods add a weight of 1 to 4 per char into a fixed-size array. The pair methods run Euclid's
 * algorithm on offset magnitudes and then mix the gcd; no method writes a field, so calls share
 * only seed, and hashInt also depends on HashMixer5.
 */
package app.hash112;

import app.hash113.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Results depend only on the arguments and the current seed, apart from hashInt, which also takes
 * the value of HashMixer5.hashInt. Two instances with equal seeds give equal results for equal
 * arguments.
 */
public final class HashMixer6 {
    /**
     * Read at each use rather than copied in the constructor, so assigning a new value changes
     * every later result; every instance starts with the same value.
     */
    public int seed = 827406;
    /**
     * Assigned once in the constructor and fixed after that.
     */
    public final long baseKey;

    public HashMixer6() {
        baseKey = 211461544L;
    }

    /**
     * Returns min(input.length, 32) bytes, or an empty array for null. Each output byte depends on
     * the matching input byte and, through acc, on every earlier one; k starts from salt ^ seed.
     */
    public byte[] scrambleBytes(byte[] input, int salt) {
        int k = salt ^ this.seed;
        int bits = Integer.bitCount(k);
        int acc = 211461613;
        int v = bits ^ 0xc9aa5ed;
        // Caps the work at 32 bytes, so a longer input is cut short rather than rejected.
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // A byte above 0x7f is sign-extended when added below, so 0x80 adds -128, not 128.
            byte b = input[i];
            int twice = k + k;
            v -= twice ^ twice * 749;
            for (int r = 0; r < 2; r++) {
                v -= v - v - ((k | k) ^ k & 0x11b);
            }
            int t = b + v;
            acc = acc + (acc - b - t) - t;
            int base = this.seed;
            // The comparison uses the running acc, so whether v and k are reshaped or acc is only
            // folded into k depends on the bytes seen so far.
            if ((v + base) * 203 <= acc) {
                v = (k >> (v & 31)) - (v >>> (base & 31)) ^ v;
                k = Integer.rotateRight(v, base & 31);
            } else {
                k ^= Integer.rotateLeft(acc, k & 31);
            }
            // Java precedence makes this (rotateLeft(acc, 28) - v) ^ k; the cast keeps only its
            // low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 28) - v ^ k);
        }
        return out;
    }

    /**
     * Mixes x with seed by reversing its bytes, running a four-round xor-shift of acc and
     * combining the parts; any int is accepted.
     */
    public int reverseMix(int x) {
        int k = x ^ seed;
        // Reverses the byte order, so 0x11223344 becomes 0x44332211.
        int swapped = Integer.reverseBytes(k);
        int acc = 211462153;
        int v = swapped ^ 0xc9aa809;
        int mix = k + v * 211462153 + (swapped - (v - seed));
        // mix does not change inside the loop, so acc is xor-shifted by the same amount each
        // round. v is rewritten on each pass, so only the value from the pass with r = 1 reaches
        // the lines below.
        for (int r = 4; r > 0; r--) {
            acc ^= acc << (mix & 31);
            v = seed * acc - (mix + r - 1) * 867;
        }
        // An arithmetic shift, so a negative v stays negative.
        int shifted = v >> (acc & 31);
        int t = v + (Integer.reverseBytes(mix) ^ v);
        // Groups as (mix + (rotateRight(t, seed & 31) - (shifted << (seed & 31)))) ^
        // (rotateLeft(shifted, 9) - t), and every sum wraps in 32 bits.
        return mix + (Integer.rotateRight(t, seed & 31) - (shifted << (seed & 31))) ^ Integer.rotateLeft(shifted, 9) - t;
    }

    /**
     * Returns a new array of min(length, 32) values, empty for null, each multiplied by a positive
     * factor drawn from the mixer.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int acc = 211462275;
        int v = rev ^ 0xc9aa883;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            // acc appears on both sides of the xor, so this leaves acc equal to the lowest set bit
            // of state, or 0 when state is 0.
            acc ^= Integer.lowestOneBit(state) ^ acc;
            int t = state ^ Integer.reverseBytes(v);
            v ^= Integer.lowestOneBit(this.seed) ^ t;
            int u = t - (this.seed ^ t);
            state = u + (acc << (u & 31));
            // The numerator is in 1..128 and the denominator is at least 1, so the factor is in
            // (0, 128]. Signs are kept, 0.0 stays 0.0, NaN stays NaN and infinities stay infinite.
            // Casting v to double before Math.abs gives 2147483648.0 for Integer.MIN_VALUE.
            // Example: masked bits 3 and v = -4 give a factor of 4.0 / 5.0 = 0.8.
            result[i] = values[i] * (((Integer.rotateLeft(acc, 26) + v ^ state) & 0x7f) + 1.0) / (Math.abs((double) v) + 1.0);
        }
        return result;
    }

    /**
     * Counts the first 32 tokens at most. Each key is the trimmed token plus a hex suffix from the
     * mixer, so equal tokens merge only when their suffixes also match.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 211462366;
        int v = swapped ^ 0xc9aa8de;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        // LinkedHashMap keeps keys in the order they were first added, so iteration follows token
        // order.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int j = 0; j < n; j++) {
            String token = tokens[j];
            // A null token hashes to 0 here and becomes the empty string in its key.
            int h = token == null ? 0 : token.hashCode();
            int t = (Integer.reverse(v) ^ state) + (Integer.reverse(state) ^ state);
            int r = 2;
            // The do-while body runs twice, first with r = 2 and then with r = 1.
            do {
                if ((Integer.reverse(this.seed) ^ state) == 18) {
                    t = acc - t ^ acc - acc;
                } else {
                    state ^= state + r;
                }
            } while (--r > 0);
            int u = acc + (Integer.lowestOneBit(h) ^ t);
            int base = this.seed;
            v = t + (state + base - (state ^ base));
            acc = u + (u >>> (v & 31));
            state = state - base ^ acc + v;
            String raw = tokens[j];
            // The suffix is a value 0..31 in lowercase hex, "0" through "1f". For example, token "
            // ab " with value 26 gives the key "ab1a".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 3) - v ^ state) & 31);
            // A new key starts at 1 and an existing one goes up by 1, so every count is at least 1
            // and the counts add up to the number of tokens read.
            Integer cur = counts.get(key);
            int count = 1;
            if (cur != null) {
                count = 1 + cur.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Splits the first 64 chars, in order, into pieces that join back into that prefix. A null or
     * empty input gives an empty array.
     */
    public String[] splitChunks(String input) {
        int state = this.seed;
        int v = Integer.reverseBytes(state) ^ 0xc9aa6c7;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        ArrayList<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Works on UTF-16 units, so a surrogate pair can be split across two pieces.
            int c = s.charAt(i);
            int t = v ^ (state - this.seed ^ 211461831 - state);
            // The low five bits of the char set the rotation amounts in this step.
            int shift = c & 31;
            Integer.rotateRight(state, shift);
            for (int j = 0; j < 3; j++) {
                t -= 211461831;
            }
            // mix depends only on shift and seed, so for a given seed the branch below is fixed by
            // the char's low five bits.
            int mix = Integer.rotateRight(211461831, shift) + ((this.seed | 0xc9aa6c7) ^ 0x284);
            // Compares mix with itself shifted left by 7, and that shift can wrap into the sign
            // bit.
            if (mix << 7 <= mix) {
                state = mix ^ Integer.rotateLeft(211461831, shift) + Integer.rotateRight(t, 7);
                t += 0xc9aa6c7 ^ state;
            } else {
                state = mix - (Integer.bitCount(mix) ^ 0xc9aa6c7);
            }
            v = t ^ Integer.rotateLeft(state, shift) + Integer.rotateLeft(211461831, this.seed & 31);
            sb.append((char) c);
            // A zero in bit 1 of the mix closes the current piece after this char.
            if (((Integer.rotateLeft(211461831, 29) ^ state ^ v) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the chars after the last cut, so every scanned char ends up in some piece.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        // A presized array lets toArray fill it directly.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Combines a, b and seed into several ints, runs Euclid's algorithm on offset magnitudes of a
     * and b, and xors the gcd with a mix of those ints.
     */
    public long pairGcd(int a, int b) {
        int k = a ^ b ^ this.seed;
        int y = Integer.bitCount(k) ^ 0xc9aa754;
        int d = y + (211461972 + y) ^ k * k + (211461972 - a);
        int q = k - ((d ^ a) - (0xc9aa754 ^ Integer.lowestOneBit(k)));
        int w = d + d;
        // Each pass overwrites w from d, so w ends as rotateRight(d, q & 31), using q as it stood
        // after the second pass.
        for (int r = 0; r < 3; r++) {
            w = Integer.rotateRight(d, q & 31);
            q ^= d - r;
        }
        int s = this.seed;
        int m = w - (d - a - ((q | s) ^ q & 0x342));
        int branch = m - m & 3;
        switch (branch) {
            case 0: {
                d -= m - s - (m + m);
                break;
            }
            case 1: {
                m = m * s ^ (q ^ d);
                break;
            }
            case 2: {
                q -= m * d + (Integer.lowestOneBit(q) ^ m);
                break;
            }
            case 3: {
                q -= ((q | d) ^ q & 7) - ((m | s) ^ m & 0x6b);
                break;
            }
            default: {
                q = (q + d) * 463;
                q -= d >>> (a & 31);
            }
        }
        // Widening to long before abs keeps Integer.MIN_VALUE positive at 2147483648. Adding
        // 0..255 plus 1 makes both f and g at least 1, so the loop below ends with f at least 1.
        long f = Math.abs((long) a) + (q & 255) + 1L;
        long g = Math.abs((long) b) + (m & 255) + 1L;
        // Euclid's algorithm on the two derived magnitudes
        while (g != 0L) {
            // Example: starting from f = 7 and g = 5, the pair steps to (5, 2), then (2, 1), then
            // (1, 0), leaving f = 1.
            long tmp = f;
            f = g;
            g = tmp % f;
        }
        // q ^ (rotateLeft(m, 17) + d) is an int, sign-extended to long before the xor, so a
        // negative value sets the upper 32 bits of the result.
        return f ^ (q ^ Integer.rotateLeft(m, 17) + d);
    }

    /**
     * Passes x through HashMixer5.hashInt and then mixes that value with seed, so the result
     * depends on both classes.
     */
    public int hashInt(int x) {
        // Builds a new HashMixer5 on every call; k0 feeds several steps and the return value.
        int k0 = new HashMixer5().hashInt(x);
        int k = seed ^ k0;
        int swapped = Integer.reverseBytes(k);
        int acc = 211462029;
        int v = swapped ^ 0xc9aa78d;
        int shift = k & 31;
        int t = (v & 0x24d ^ (v | 0xc9aa78d)) + Integer.rotateLeft(k, shift) ^ (k ^ k0);
        int u = t ^ (t + 211462029) * 243;
        // Only a u exactly equal to the constant takes the else path.
        if (u != 211462029) {
            acc = 0xc9aa585 ^ (seed | 0xc9aa78d);
        } else {
            k -= (k + 211462029) * 415 - (u << shift);
        }
        // k ^ k is 0, so z starts at 0.
        int z = k ^ k;
        int shift2 = k & 31;
        // >>> binds tighter than &, so branch is two bits of acc starting at bit shift2 and lies
        // in 0..3.
        int branch = acc >>> shift2 & 3;
        if (branch != 0) {
            if (branch == 1) {
                acc += (k | k) ^ k & 0x21;
            } else if (branch == 2) {
                z = Integer.rotateRight(z, shift2) - z * k;
            } else if (branch == 3) {
                acc >>= z & 31;
            } else {
                k ^= (Integer.reverse(seed) ^ k) - (Integer.bitCount(acc) ^ k);
            }
        } else {
            k ^= acc ^ k0 ^ Integer.rotateRight(acc, z & 31);
        }
        // With wrapping arithmetic, acc - (acc - k0) equals k0, so k0 is the value rotated; the
        // xor with k is applied last.
        return Integer.rotateLeft(acc - (acc - k0), 11) - z ^ k;
    }

    /**
     * Splits the first 64 chars in order, like splitChunks, but uses its own mixer and its own cut
     * test.
     */
    public String[] splitWords(String input) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 211462035;
        int v = swapped ^ 0xc9aa793;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        ArrayList<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // A new two-element array for each char holds the two values folded into mix below.
            int[] arr = new int[2];
            int c = s.charAt(i);
            // state ^ state is 0, so mix becomes state - (state ^ acc).
            int mix = state + ((state ^ state) - (state ^ acc));
            arr[0] = v - this.seed;
            arr[1] = mix ^ c;
            for (int j = 0; j < 2; j++) {
                mix ^= ((arr[j] | v) ^ v & 0x138) + mix * mix;
            }
            // Clearing the highest set bit leaves bits 0 and 1 as they were unless one of them is
            // that top bit. For example, mix = 2 gives 0 and mix = 3 gives 1.
            int branch = (Integer.highestOneBit(mix) ^ mix) & 3;
            // Branches 2 and 3 share the else path, which rotates mix into v.
            if (branch != 0) {
                if (branch == 1) {
                    acc += mix + c + (acc + c);
                } else {
                    v ^= Integer.rotateLeft(mix, mix & 31) ^ acc - this.seed;
                }
            } else {
                v ^= acc + c ^ mix - acc;
            }
            state = mix ^ v;
            acc += c;
            v += v << (v & 31) ^ ((this.seed | v) ^ v & 0x166);
            sb.append((char) c);
            // Masking with 5 tests bits 0 and 2 together, so a cut needs both to be zero.
            if (((Integer.rotateLeft(acc, 22) - v ^ state) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the chars after the last cut.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Works like pairGcd but has its own mixer, and seed alone picks the switch case.
     */
    public long pairHash(int a, int b) {
        int k = a ^ b ^ this.seed;
        int swapped = Integer.reverseBytes(k);
        int acc = 211462382;
        int v = swapped ^ 0xc9aa8ee;
        int shift = a & 31;
        int t = Integer.rotateRight(k + (211462382 >> (k & 31)), shift) - (v + a) * 963;
        int s = this.seed;
        // With the default seed 827406 the difference is 210634976, whose low two bits are 0, so
        // case 0 runs; another seed can pick a different case.
        int branch = 211462382 - s & 3;
        switch (branch) {
            case 0: {
                acc = 211462382 - (t ^ a);
                break;
            }
            case 1: {
                t += (0xc9aa8ee | v) ^ 0x8c ^ s * 211462382;
                break;
            }
            case 2: {
                t += t << shift;
                break;
            }
            case 3: {
                t ^= (t >>> (t & 31)) + swapped;
                break;
            }
            default: {
                t ^= Integer.rotateRight(v, t & 31) ^ v * 211462382;
            }
        }
        // Groups as t ^ ((v * a) ^ ((v | a) ^ (v & 0x286))).
        int d = t ^ (v * a ^ ((v | a) ^ v & 0x286));
        int e = acc + ((v + v) * 783 - (Integer.bitCount(v) ^ acc));
        int f = d ^ e;
        // Both operands are at least 1, as in pairGcd, so Euclid's loop ends with u at least 1.
        long u = Math.abs((long) a) + (d & 255) + 1L;
        long b2 = Math.abs((long) b) + (e & 255) + 1L;
        // Euclid's algorithm on the two derived magnitudes
        while (b2 != 0L) {
            long tmp = u;
            u = b2;
            b2 = tmp % u;
        }
        // Subtraction binds before xor, giving d ^ (rotateLeft(e, 4) - f); that int is
        // sign-extended and xored into the gcd.
        return u ^ (d ^ Integer.rotateLeft(e, 4) - f);
    }

    /**
     * Reads up to 64 chars from last to first and adds 1..4 to one of 16 buckets for each char, so
     * the buckets sum to between n and 4n.
     */
    public int[] bucketCounts(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 211462082;
        int v = bits ^ 0xc9aa7c2;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < n; i++) {
            // The index n - 1 - i walks the capped prefix backwards.
            int c = s.charAt(n - 1 - i);
            int base = seed;
            int t = acc + v * base;
            int u = t - (c + state - (state ^ t));
            int w = u - (v + u);
            v += (base + w) * 261;
            acc = w - (v ^ v);
            // The product can overflow, so the branch follows the wrapped value.
            if ((state + acc) * 51 > 26) {
                state += Integer.reverseBytes(acc) ^ v;
            } else {
                state ^= state ^ v;
            }
            // Clearing the sign bit makes % 16 give 0..15, and (v & 3) + 1 is the weight of 1..4.
            buckets[((Integer.rotateLeft(acc, 10) - v ^ state) & 0x7fffffff) % 16] += (v & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs, last first, into one long. The high 32 bits come from a final mix and
     * the low 32 bits from acc. A null or empty array gives the value packed from the starting
     * state.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 211462273;
        int v = bits ^ 0xc9aa881;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long l = values[n - 1 - i];
            // l ^ l >>> 32 xors the high half into the low half before the int cast, so both
            // halves affect t.
            int t = state + (v ^ Integer.highestOneBit(acc) ^ acc - state) ^ (int) (l ^ l >>> 32);
            for (int j = 0; j < 2; j++) {
                acc = t + t;
            }
            int base = seed;
            state = t ^ acc + base + (Integer.lowestOneBit(base) ^ acc);
            int r = 4;
            // The do-while runs four times, as r goes from 4 down to 1.
            do {
                v = (state + acc) * 367;
                state = Integer.rotateRight(v, seed & 31);
            } while (--r > 0);
            // An arithmetic shift by seed & 31; the default seed gives 827406 & 31 = 14.
            acc = state >> (seed & 31);
        }
        // The int is sign-extended to long and then shifted by 32, so the extension bits drop off.
        // Masking acc with 0xFFFFFFFFL keeps its sign out of the high half.
        return (long) (Integer.rotateLeft(acc, 25) - v ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Scans the first 64 chars backwards and appends each to the current piece, so the pieces hold
     * reversed text: for "abc" they join into "cba".
     */
    public List<String> splitSegments(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 211462357;
        int v = swapped ^ 0xc9aa8d5;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        ArrayList<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = s.charAt(n - 1 - i);
            acc -= Integer.bitCount(state) ^ v;
            // t starts again at 0 for every char.
            int t = state - state;
            // Four passes; on each, a masked comparison of acc and v chooses between pulling acc
            // down and growing v.
            for (int j = 0; j < 4; j++) {
                if (((acc | v) ^ acc & 0x288) != acc) {
                    acc -= acc + c - ((t | v) ^ t & 0x237);
                } else {
                    v += (t + acc) * 39;
                }
            }
            int r = 2;
            // The do-while body runs twice.
            do {
                if ((Integer.bitCount(acc) ^ acc) > acc) {
                    t += t * acc;
                } else {
                    acc = (t + v) * 901 - (acc & 0x87 ^ (acc | v));
                }
            } while (--r > 0);
            v = acc - v ^ t * c;
            Integer.bitCount(c);
            state = Integer.rotateRight(acc, c & 31) ^ acc - seed;
            sb.append((char) c);
            // A cut happens when bit 0 of the mix is zero.
            if (((Integer.rotateLeft(acc, 2) + v ^ state) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Scales each value by a factor in (0, 128], as scaleDoubles does, but with its own mixer; the
     * result has min(length, 32) entries.
     */
    public double[] normalizeDoubles(double[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 211462187;
        int v = swapped ^ 0xc9aa82b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            int r = 2;
            do {
                if (((acc | state) ^ acc & 0xa8) <= 2) {
                    acc ^= acc - acc;
                } else {
                    acc ^= acc;
                }
            } while (--r > 0);
            int t = v + (seed + acc - (acc ^ state));
            state -= state - acc ^ state - state;
            // An arithmetic shift by t & 31, so a negative acc stays negative.
            acc >>= t & 31;
            // The comparison decides whether t is reshaped or state absorbs the difference between
            // acc and t.
            if (acc >= state) {
                t = ((acc | t) ^ acc & 0x178) - (t ^ Integer.reverse(t));
            } else {
                state -= acc - t;
            }
            int u = ((t | acc) ^ acc & 0x369) - ((seed | acc) ^ acc & 0x32b);
            v = u + ((u | acc) ^ u & 0x1df);
            // The factor has the same bounds as in scaleDoubles, so signs, zeros, NaN and
            // infinities carry through.
            result[i] = values[i] * (((Integer.rotateLeft(acc, 11) ^ state ^ v) & 0x7f) + 1.0) / (Math.abs((double) v) + 1.0);
        }
        return result;
    }

    /**
     * A third pair method: mixes a, b and seed, takes the gcd of offset magnitudes and xors in the
     * mixed ints.
     */
    public long pairChecksum(int a, int b) {
        int k = a ^ b ^ seed;
        int v = Integer.bitCount(k) ^ 0xc9aa808;
        int t = 211462152 + (Integer.rotateLeft(k, v & 31) ^ 0xc9aa8);
        int d = t + ((v | t) ^ v & 0x1dc);
        // The loop body runs once.
        for (int r = 1; r > 0; r--) {
            int u = v + (k - k + (k - a));
            v = u & 0x394 ^ (u | u);
        }
        int e = d + ((seed ^ d) + (Integer.reverseBytes(d) ^ k));
        // Two passes, with j = 0 and then j = 1.
        for (int j = 0; j < 2; j++) {
            v ^= (v + v) * 689 + (k - v);
            k ^= k ^ j;
        }
        int f = v - ((e + e) * 523 - (e >> (seed & 31)));
        int g = f - k - (k - k);
        // Both operands are at least 1, so Euclid's loop ends with r at least 1.
        long r = Math.abs((long) a) + (k & 255) + 1L;
        long s = Math.abs((long) b) + (g & 255) + 1L;
        // Euclid's algorithm on the two derived magnitudes
        while (s != 0L) {
            long tmp = r;
            r = s;
            s = tmp % r;
        }
        // The int part is sign-extended to long before it is xored with the gcd.
        return r ^ (k ^ Integer.rotateLeft(g, 21) ^ f);
    }

    /**
     * Splits the first 64 chars in order and cuts where the low two bits of the mix are both zero.
     */
    public List<String> splitTokens(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 211462449;
        int v = swapped ^ 0xc9aa931;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        ArrayList<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = s.charAt(i);
            // Three passes update v and acc from the current state before the char is mixed in.
            for (int j = 3; j > 0; j--) {
                v ^= (state + acc) * 547;
                acc = (acc ^ Integer.highestOneBit(seed)) + (acc - state);
            }
            int base = seed;
            int t = v - (v ^ base ^ acc + base);
            acc -= state - c ^ state * c;
            state -= (acc ^ c) - (acc + c) * 121;
            // Branches 2 and 3 add state ^ c into acc, branch 1 folds t into state, and in branch
            // 0 state - state is 0, so state becomes t >>> (acc & 31).
            int branch = (state ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc += state ^ c;
                } else {
                    state += t ^ Integer.reverseBytes(base);
                }
            } else {
                state = state - state ^ t >>> (acc & 31);
            }
            v = Integer.highestOneBit(c) ^ state ^ seed * state;
            sb.append((char) c);
            // Masking with 3 requires bits 0 and 1 of the mix to both be zero for a cut.
            if (((Integer.rotateLeft(acc, 2) - v ^ state) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Returns min(max(count, 0), 64) Longs, so a count of zero or less gives an empty list.
     */
    public List<Long> generateLongs(int count) {
        // k starts from seed ^ count, so count feeds the mix as well as setting the list length.
        int k = seed ^ count;
        int bits = Integer.bitCount(k);
        int acc = 211462008;
        int v = bits ^ 0xc9aa778;
        ArrayList<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // m runs from n - 1 down to 0.
            int m = n - 1 - i;
            int t;
            if (k + m >= acc) {
                t = acc + (v >> (v & 31) ^ k * acc);
                k = k & 0x74 ^ (k | m) ^ ((k | t) ^ k & 0x351);
            } else {
                t = (acc ^ acc) - (acc - seed);
            }
            // Two passes, with j = 0 and then j = 1; j is xored into t for the comparison.
            for (int j = 0; j < 2; j++) {
                if ((t ^ j) >= v) {
                    t = (v + m) * 899 - (t >> (v & 31));
                } else {
                    int u = t + j;
                    t ^= u - u * 509;
                }
            }
            int w = v - (v >>> (v & 31));
            v = w + (w - seed - Integer.rotateLeft(k, k & 31));
            acc = (t + (k - t) | v) ^ v & 0x38b;
            // Packs two ints as foldLongs does: the high half from the mix and the low half from
            // acc, zero-extended.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 3) + v ^ k) << 32 ^ acc & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Scans the first 64 chars backwards, so the pieces hold reversed text, and cuts where the low
     * three bits of the mix are zero.
     */
    public String[] chunkTokens(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 211461738;
        int v = swapped ^ 0xc9aa66a;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        ArrayList<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = s.charAt(n - 1 - i);
            int[] arr = new int[2];
            int base = seed;
            v ^= v * base;
            // state -= state - base leaves state equal to base, which is seed, before each char.
            state -= state - base;
            acc += state + c;
            arr[0] = state << (state & 31);
            arr[1] = base ^ state;
            for (int j = 0; j < 2; j++) {
                state = Integer.reverse(acc) ^ acc ^ arr[j] * acc;
            }
            sb.append((char) c);
            // Masking with 7 needs three zero bits for a cut.
            if (((Integer.rotateLeft(acc, 11) ^ state ^ v) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Scans the first 64 chars backwards and cuts where bit 1 of the mix is zero; acc starts from
     * seed with its bytes reversed.
     */
    public List<String> splitSegmentsAlt(String input) {
        int state = seed;
        int acc = 0xc9aa5c9 ^ Integer.reverseBytes(state);
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        ArrayList<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = s.charAt(n - 1 - i);
            // The unsigned shift by c & 31 lets the char choose how much of acc enters state.
            state = state - (state ^ c) + (acc >>> (c & 31));
            int t = (state ^ c) - (acc + state) * 235;
            int u = acc ^ acc * t - (Integer.reverseBytes(seed) ^ state);
            acc = u - (t << (u & 31));
            // Two passes, each feeding state into acc and then acc back into state.
            for (int j = 2; j > 0; j--) {
                acc += state * t - ((state | t) ^ state & 0x42);
                state += state - acc + (state - state);
            }
            sb.append((char) c);
            if (((Integer.rotateLeft(t, 13) + acc ^ state) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Scales each of up to 32 values by a factor in (0, 128], and part of each value's bit pattern
     * steers the mixer.
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 211462444;
        int v = rev ^ 0xc9aa92c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the double's bit pattern. Only the low
            // five of those are used, as a rotation amount below.
            int bits = (int) Double.doubleToLongBits(values[i]);
            // v -= v - acc leaves v equal to acc.
            v -= v - acc;
            int base = seed;
            int t = state - ((state + acc) * 251 + (state + base) * 983);
            int u = t + ((base + acc) * 49 + Integer.rotateLeft(t, acc & 31));
            for (int j = 0; j < 4; j++) {
                acc -= (v | u) ^ v & 0x387;
            }
            state = u + (v - acc ^ (acc + v) * 539);
            // >> keeps the sign, so a negative state always takes the else branch. A positive
            // state must still be at least 1 after shifting by its own low five bits.
            if (state >> (state & 31) >= 1) {
                acc ^= Integer.rotateLeft(state, bits & 31);
            } else {
                acc = (seed + v) * 101;
            }
            // The factor has the same bounds as in scaleDoubles.
            result[i] = values[i] * (((Integer.rotateLeft(acc, 27) + v ^ state) & 0x7f) + 1.0) / (Math.abs((double) v) + 1.0);
        }
        return result;
    }

    /**
     * Maps x to an int in one pass, mixing it with seed; there is no loop over data.
     */
    public int finalizeInt(int x) {
        int k = seed ^ x;
        int swapped = Integer.reverseBytes(k);
        int acc = 211462365;
        // Groups as swapped ^ 0xc9aa8dd ^ ((((seed | k) ^ (k & 0x339))) - (x + 211462365) * 385).
        int v = swapped ^ 0xc9aa8dd ^ ((seed | k) ^ k & 0x339) - (x + 211462365) * 385;
        int t = k + Integer.rotateLeft(k, 29);
        // The loop body runs once.
        for (int r = 1; r > 0; r--) {
            // When highestOneBit(t) ^ v is at least 2, this adds (t ^ acc) + (acc ^ v); otherwise
            // it adds t shifted right by its own low five bits.
            acc += (Integer.highestOneBit(t) ^ v) >= 2 ? (t ^ acc) + (acc ^ v) : t >> (t & 31);
        }
        return t ^ Integer.rotateLeft(acc - (((acc | acc) ^ acc & 0x301) - ((v | acc) ^ v & 0x2e6)), 26) - v;
    }

    /**
     * Folds up to 32 longs, last first, and packs acc and a final mix into one long, as foldLongs
     * does.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 211461978;
        int v = swapped ^ 0xc9aa75a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long l = values[n - 1 - i];
            // Xors the high half into the low half, so both halves of each long matter.
            int m = (int) (l ^ l >>> 32);
            // The loop body runs once.
            for (int r = 1; r > 0; r--) {
                acc ^= acc - acc ^ (acc + state) * 571;
                state = acc >> (state & 31);
            }
            // The two entries give the shift amounts for the two xors into v below.
            int[] arr = new int[]{state * state, acc + state};
            for (int j = 0; j < 2; j++) {
                v ^= seed * state ^ state >>> (arr[j] & 31);
            }
            int t = (state >> (m & 31)) - acc * m;
            int u = t + (t - v);
            acc = u - Integer.rotateRight(u, v & 31);
        }
        return (long) (Integer.rotateLeft(acc, 12) - v ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Returns min(data.length, 32) bytes, or an empty array for null, each xored with a mask byte
     * made from mask and seed.
     */
    public byte[] maskBytes(byte[] data, int mask) {
        int k = mask ^ seed;
        int swapped = Integer.reverseBytes(k);
        int acc = 211462498;
        int v = swapped ^ 0xc9aa962;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // b is used only in the final xor.
            byte b = data[i];
            acc = acc + ((acc << (k & 31)) - (acc + v) * 867) + (k >> (seed & 31));
            for (int r = 2; r > 0; r--) {
                v -= Integer.reverseBytes(acc) ^ k;
                k += Integer.bitCount(v) ^ acc;
            }
            v = (v ^ acc + k - ((seed | v) ^ v & 0x3bc)) - (k + k);
            // acc, v and k never depend on the data, so the value xored with b is fixed by mask,
            // seed and index. As a result, maskBytes(maskBytes(d, m), m) returns the first
            // min(d.length, 32) bytes of d.
            out[i] = (byte) (Integer.rotateLeft(acc, 4) - v ^ k ^ b);
        }
        return out;
    }

    /**
     * Folds up to 32 longs in order and packs the result into one long, as foldLongs does.
     */
    public long chainLongs(long[] data) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 211461861;
        int v = swapped ^ 0xc9aa6e5;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long l = data[i];
            int m = (int) (l ^ l >>> 32);
            int t;
            // Shifting acc left by seed & 31 may wrap into the sign bit, which decides the branch.
            if (acc << (seed & 31) <= 2) {
                state = Integer.rotateRight(acc, state & 31);
                t = acc + (v * state - (acc >>> (m & 31)));
            } else {
                t = acc >>> (state & 31);
            }
            state += (v + v) * 313;
            Integer.rotateLeft(t, t & 31);
            for (int j = 0; j < 4; j++) {
                Integer.highestOneBit(v);
            }
            v -= v ^ v;
            // acc = state * m, so a long whose halves are equal, giving m = 0, clears acc.
            acc = state * m;
        }
        // Packs the high mix with a zero-extended acc.
        return (long) (Integer.rotateLeft(acc, 21) ^ state ^ v) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Reads up to 64 chars backwards and adds 1..4 to one of 15 buckets for each char.
     */
    public int[] bucketCounts15(String input) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 211462036;
        int v = rev ^ 0xc9aa794;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < n; i++) {
            int[] arr = new int[3];
            int c = s.charAt(n - 1 - i);
            int t = v - (state >>> (seed & 31));
            v = t ^ (t ^ state ^ (acc ^ c));
            state ^= (state + acc) * 827;
            arr[0] = v - c;
            // The three entries are folded into v by the loop below.
            arr[1] = c * v;
            arr[2] = v * v;
            for (int j = 0; j < 3; j++) {
                v += (arr[j] + acc) * 257 + acc * acc;
            }
            int r = 3;
            // The do-while body runs three times.
            do {
                state ^= acc + v;
                acc += state + state ^ Integer.rotateLeft(state, state & 31);
            } while (--r > 0);
            // Clearing the sign bit keeps % 15 in 0..14; for example, a masked value of 100 goes
            // to bucket 10.
            buckets[((Integer.rotateLeft(acc, 13) ^ state ^ v) & 0x7fffffff) % 15] += (v & 3) + 1;
        }
        return buckets;
    }

    /**
     * Reads up to 64 chars backwards and adds 1..4 to one of 8 buckets for each char.
     */
    public int[] bucketCounts8(String input) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 211462100;
        int v = rev ^ 0xc9aa7d4;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < n; i++) {
            int c = s.charAt(n - 1 - i);
            int t = v + (v ^ v);
            int u = t ^ ((t | acc) ^ t & 0x359);
            state -= acc << (acc & 31);
            int r = 3;
            do {
                // r takes the values 3, 2 and 1, whose bit counts are 2, 1 and 1, so each test
                // compares u ^ count with 9.
                if ((Integer.bitCount(r) ^ u) == 9) {
                    acc += acc - c;
                } else {
                    state -= u - acc ^ (state ^ u);
                }
            } while (--r > 0);
            v = u + (state - c ^ u * acc);
            // Clearing the sign bit keeps % 8 in 0..7.
            buckets[((Integer.rotateLeft(acc, 18) ^ state ^ v) & 0x7fffffff) % 8] += (v & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns min(length, 32) mixed ints, or an empty array for null; each output depends on its
     * input and on the state carried over from earlier elements.
     */
    public int[] mixIntArray(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 211462261;
        int v = bits ^ 0xc9aa875;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int r = 3;
            do {
                // Three passes. The product can overflow, so the branch follows the wrapped value.
                if (state * v >= 21) {
                    state -= state - x ^ acc * state;
                } else {
                    int shift = state & 31;
                    int rotated = Integer.rotateRight(v, shift);
                    acc -= Integer.rotateLeft(acc, shift) ^ rotated;
                }
            } while (--r > 0);
            int rot = Integer.rotateLeft(state, seed & 31);
            int t = acc ^ rot;
            state -= (seed + rot) * 405 + t;
            for (int j = 3; j > 0; j--) {
                state = state + t - (rot - seed);
            }
            v = rot - (rot - seed);
            // Groups as (rotateLeft(acc, 14) - v) ^ state.
            out[i] = Integer.rotateLeft(acc, 14) - v ^ state;
        }
        return out;
    }

    /**
     * Returns min(length, 32) mixed ints; acc starts from a constant and state from seed.
     */
    public int[] mixIntArrayAlt(int[] values) {
        int state = seed;
        Integer.reverse(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int acc = 211462442;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            // Groups as (acc | x) ^ (acc & 0x9b).
            int t = (acc | x) ^ acc & 0x9b;
            int u = t ^ ((t + state) * 567 ^ seed * state);
            acc -= state & 0x2f0 ^ (state | u);
            state = u + u - Integer.rotateRight(u, x & 31);
            int w = Integer.rotateLeft(state, u & 31) + (u + state) * 563 ^ u;
            Integer.reverseBytes(seed);
            // Three passes fold state and w into acc.
            for (int j = 0; j < 3; j++) {
                acc += state - w ^ (acc + acc) * 823;
            }
            out[i] = state ^ Integer.rotateLeft(acc, 7) + w;
        }
        return out;
    }

    /**
     * Returns min(length, 32) mixed ints, or an empty array for null.
     */
    public int[] scrambleInts(int[] data) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 211461812;
        int v = swapped ^ 0xc9aa6b4;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = data[i];
            v -= v * acc;
            // Two passes, each either pulling acc down or multiplying v by acc, as the comparison
            // chooses.
            for (int j = 2; j > 0; j--) {
                if ((Integer.reverseBytes(seed) ^ acc) > v) {
                    acc -= (v + v) * 339 ^ (Integer.bitCount(seed) ^ state);
                } else {
                    v += acc * v;
                }
            }
            // state is never reassigned in this method, so it stays equal to seed. acc takes the
            // input value here.
            acc = state >>> (v & 31) ^ val;
            out[i] = Integer.rotateLeft(acc, 21) - v ^ state;
        }
        return out;
    }

    /**
     * Reads at most 16 rows and at most 16 columns of each row. Null rows are skipped, and ragged
     * rows use their own length.
     */
    public long checksumMatrix(int[][] matrix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 211462231;
        int v = bits ^ 0xc9aa857;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int x = 0; x < rows; x++) {
            int[] row = matrix[x];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int y = 0; y < cols; y++) {
                    // Reads the same cell as row[y].
                    int val = matrix[x][y];
                    int t = v ^ ((acc | state) ^ state & 0x13e);
                    int u = Integer.reverse(val) ^ t;
                    int base = seed;
                    int w = u ^ state * base - (u - base);
                    int r = 3;
                    // The do-while body runs three times.
                    do {
                        if ((Integer.reverse(seed) ^ w) == t) {
                            w ^= w * t;
                        } else {
                            w -= (state + t) * 317 ^ Integer.rotateRight(w, seed & 31);
                        }
                    } while (--r > 0);
                    // The & 31 keeps the rotation and shift amounts in 0..31.
                    int shift = (w ^ w - state + ((w | t) ^ w & 0x35a)) & 31;
                    v = Integer.rotateRight(state, shift) - (t >>> shift);
                    // acc is rebuilt from v at each cell rather than added to.
                    acc = Integer.highestOneBit(seed) ^ v;
                }
            }
        }
        // Packs the high mix with a zero-extended acc.
        return (long) (Integer.rotateLeft(acc, 2) ^ state ^ v) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Hashes the first 64 chars, with the mixers starting from salt ^ seed. A null or empty string
     * returns a value made only from the starting state.
     */
    public int hashStringWithSeed(String input, int salt) {
        int k = salt ^ this.seed;
        int rev = Integer.reverse(k);
        int acc = 211461617;
        int v = rev ^ 0xc9aa5f1;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            int c = s.charAt(i);
            int t = acc ^ (k ^ k ^ v + v);
            int base = this.seed;
            // The product can overflow, so the branch follows the wrapped value.
            if ((t + base) * 127 >= k) {
                acc = Integer.rotateRight(t, t & 31) ^ base + t;
                v -= k * v - (acc + c) * 849;
            } else {
                acc = (base + k) * 369;
            }
            // Two bits of the rotated k choose among the four cases.
            int branch = Integer.rotateLeft(k, acc & 31) & 3;
            switch (branch) {
                case 0: {
                    acc -= (v | k) ^ v & 0x29d;
                    break;
                }
                case 1: {
                    v ^= (k + acc) * 687;
                    break;
                }
                case 2: {
                    v -= k >>> (v & 31);
                    break;
                }
                case 3: {
                    k ^= ((this.seed | acc) ^ acc & 0x298) + Integer.rotateLeft(v, c & 31);
                    break;
                }
                default: {
                    v += Integer.rotateLeft(v, this.seed & 31) + (acc + c) * 321;
                }
            }
            int u = k + ((v | c) ^ v & 0x156);
            int rot = Integer.rotateRight(u, c & 31);
            // reverseBytes moves the char into the top byte, so 'A' (0x41) becomes 0x41000000.
            k = u ^ Integer.reverseBytes(c) ^ rot;
        }
        // Groups as (rotateLeft(acc, 25) + v) ^ k.
        return Integer.rotateLeft(acc, 25) + v ^ k;
    }

    /**
     * Uses the same limits as checksumMatrix: at most 16 by 16 cells, with null rows skipped.
     */
    public long matrixHash(int[][] matrix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 211461998;
        int v = bits ^ 0xc9aa76e;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int x = 0; x < rows; x++) {
            int[] row = matrix[x];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int y = 0; y < cols; y++) {
                    int val = matrix[x][y];
                    for (int z = 0; z < 3; z++) {
                        // z stays in 0..2, so z & 31 equals z; state is rebuilt from seed and v on
                        // each pass.
                        state = (seed | v) ^ v & 0xec;
                        v = (state >>> (z & 31)) - (state + state) * 633;
                    }
                    state = (state ^ (Integer.bitCount(seed) ^ state ^ (seed ^ acc))) - (v >>> (v & 31));
                    acc += v + acc ^ Integer.rotateRight(v, acc & 31);
                    // Case 3 adds to state, case 2 subtracts the cell value and v from state, case
                    // 1 grows v and case 0 reshapes v. val is read only in case 2.
                    int branch = (state ^ v) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                state += (seed | acc) ^ acc & 0x20a;
                            } else {
                                state -= val + v;
                            }
                        } else {
                            v += acc + acc ^ ((state | state) ^ state & 0x181);
                        }
                    } else {
                        int t = v + acc;
                        v -= t - t * 765;
                    }
                }
            }
        }
        // Packs the high mix with a zero-extended acc.
        return (long) (Integer.rotateLeft(acc, 12) ^ state ^ v) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Scales each of up to 32 values by a factor in (0, 128], with each value's low 32 bits
     * steering acc.
     */
    public double[] scaleDoublesFinal(double[] values) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 211462447;
        int v = rev ^ 0xc9aa92f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[n];
        for (int i = 0; i < n; i++) {
            // The low 32 bits of the bit pattern, xored with state, are subtracted from acc.
            acc -= (int) Double.doubleToLongBits(values[i]) ^ state;
            v += acc - acc;
            // Rotating acc by its own low five bits gives two bits. Branches 2 and 3 share the
            // multiply, branch 1 adjusts acc and branch 0 adds to state.
            int branch = Integer.rotateRight(acc, acc & 31) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state = state * seed ^ (state + acc) * 185;
                } else {
                    acc += (acc | acc) ^ acc & 0x26d ^ state - v;
                }
            } else {
                state += acc - seed;
            }
            // Rotates state by its own low five bits and xors the result back in.
            state ^= Integer.rotateRight(state, state & 31);
            // The factor has the same bounds as in scaleDoubles.
            result[i] = values[i] * (((Integer.rotateLeft(acc, 10) + v ^ state) & 0x7f) + 1.0) / (Math.abs((double) v) + 1.0);
        }
        return result;
    }
}
