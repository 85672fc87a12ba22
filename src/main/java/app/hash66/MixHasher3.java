/*
 * Seeded, repeatable mixing functions that turn ints, int and long arrays, doubles, bytes,
 * strings, string maps and int matrices into scrambled ints, longs, bytes, scaled doubles,
 * printable strings, token lists, bucket counts and packed long digests. Each method starts from
 * the public seed field plus its own fixed constants, threads a few local int registers (mostly
 * state, acc and h) through a loop over the input, and keeps nothing between calls, so the methods
 * can be called in any order. With the same seed and input every method returns the same result;
 * foldInt also depends on what HashMixer4 returns. Input is bounded first (arrays to 32 elements,
 * strings to 64 characters, matrices to 16 by 16), so the work per call is fixed. Many digests
 * pack two 32-bit words into one long.
 */
package app.hash66;

import app.hash110.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded mixing routines over ints, strings, arrays and maps; inputs are capped at fixed lengths.
 */
public final class MixHasher3 {
    /**
     * Every method reads this field afresh on each call and none writes it, so assigning a new
     * value changes all later results; hashWithSeed combines it with its own seed parameter.
     */
    public int seed = 266375;
    public final long baseKey;

    public MixHasher3() {
        baseKey = 294009109L;
    }

    /**
     * Returns one int per element, at most 32. The registers state, acc and h carry over from
     * element to element, so out[i] depends on values[0..i] and not only on values[i]; a null or
     * empty array gives an empty result.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 294010036;
        int h = bitCount ^ 0x11863cb4;
        // Example: a 40-element array gives n = 32 and elements 32 to 39 are ignored; null gives n
        // = 0 and the loop never runs.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] steps = new int[2];
            int v = values[i];
            h = h & 0x13d ^ (h | acc);
            acc += (state + state) * 547 + (h - v);
            steps[0] = (state | acc) ^ state & 0x23e;
            // rotateRight uses only the low five bits of its distance; the mask keeps the distance
            // in 0..31 explicitly.
            steps[1] = Integer.rotateRight(h, seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                int add = seed + state;
                state = state * steps[j] ^ add;
            }
            // v enters both acc (through h - v above) and state here, which is how each element
            // shapes every later output.
            state ^= (v ^ acc) - (Integer.reverseBytes(acc) ^ state);
            out[i] = Integer.rotateLeft(acc, 21) ^ state ^ h;
        }
        return out;
    }

    /**
     * Maps one int to another using only x and seed. Two conditional rounds adjust acc or h, then
     * a signed comparison picks one of two formulas for q before the final fold; all int
     * arithmetic wraps silently on overflow.
     */
    public int scramble(int x) {
        int t = x ^ seed;
        int reverse = Integer.reverse(t);
        int acc = 294010017;
        int h = reverse ^ 0x11863ca1 ^ Integer.rotateLeft(t, seed & 0x1f);
        int v = (t & 0x214 ^ (t | t)) + 294010017 * x;

        int round = 2;
        // The do-while starts with round = 2 and runs exactly twice (round 2, then 1). The
        // comparison is signed, so a rotated acc with its top bit set counts as less than round.
        do {
            if (Integer.rotateLeft(acc, round & 0x1f) <= round) {
                acc -= Integer.rotateRight(v, acc & 0x1f) ^ ((acc | x) ^ acc & 0xe2);
            } else {
                h = h + v ^ (Integer.reverse(acc) ^ acc);
            }
        } while (--round > 0);

        int shift = x & 0x1f;
        int q;
        // Signed comparison again; x affects both shift and v, so neighbouring inputs can take
        // different branches.
        if (Integer.rotateRight(acc, shift) < v) {
            h += Integer.lowestOneBit(x) ^ h ^ h << shift;
            q = v * h - Integer.rotateRight(acc, acc & 0x1f) ^ acc;
        } else {
            q = acc - x * h;
        }

        int z = q - ((seed ^ v) + (Integer.highestOneBit(q) ^ h));
        // Parsed as h ^ ((reverse(h) ^ z) + ((z | z) ^ (z & 0x2c4))) ^ (z * v - (seed + z) * 23),
        // because + and - bind before &, and & binds before ^.
        int noise = h ^ (Integer.reverse(h) ^ z) + ((z | z) ^ z & 0x2c4) ^ z * v - (seed + z) * 23;
        // Precedence makes this (rotateLeft(z, 4) + noise) ^ v.
        return Integer.rotateLeft(z, 4) + noise ^ v;
    }

    /**
     * Expands one int into a list of longs whose length is x clamped to 0..64: x = 10 gives ten
     * entries, x = -3 or 0 an empty list, x = 1000 gives 64. Registers carry from entry to entry,
     * so entry i depends on every earlier round.
     */
    public List<Long> expandToLongs(int x) {
        int t = x ^ seed;
        int reverseBytes = Integer.reverseBytes(t);
        int acc = 294009470;
        int h = reverseBytes ^ 0x11863a7e;

        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, x));

        for (int i = 0; i < len; i++) {
            int n = t + (acc + t) * 715;
            // Runs once with j = 1, so next is 0 and h * next adds nothing; h is XORed with the
            // negated second term.
            for (int j = 1; j > 0; j--) {
                int next = j - 1;
                acc -= h - i ^ ((h | acc) ^ h & 0x353);
                h ^= h * next - ((n | acc) ^ n & 0x46);
            }
            h += h - i - (n + acc) * 289;

            // Picks one of four updates from the low two bits of acc - n; & 3 gives 0..3 even when
            // acc - n is negative.
            switch ((acc - n) & 3) {
                case 0:
                    acc += Integer.reverseBytes(n) ^ h;
                    break;
                case 1:
                    h ^= Integer.rotateRight(h, h & 0x1f) + (h ^ i);
                    break;
                case 2:
                    acc += Integer.rotateRight(h, acc & 0x1f);
                    break;
                case 3:
                    h -= (h | h) ^ h & 0x30d ^ acc * acc;
                    break;
                default:
                    acc -= acc ^ n;
                    break;
            }

            // h >> (i & 0x1f) is an arithmetic shift, so a negative h stays negative; the new t
            // feeds the next entry's n.
            t = n - (((acc | i) ^ acc & 0x2b) + (h >> (i & 0x1f)));
            // Builds ((long) X << 32) ^ (acc & 0xffffffffL): the mask drops acc's sign extension,
            // so the high 32 bits come from rotateLeft(acc, 16) ^ t ^ h and the low 32 bits are
            // exactly acc.
            out.add((long) (Integer.rotateLeft(acc, 16) ^ t ^ h) << 32 ^ acc & 0xffffffffL);
        }

        return out;
    }

    /**
     * Returns a printable string as long as the input capped at 64 characters, reading the input
     * from its last character back to its first. Output character i is derived from input
     * character len - 1 - i and from all characters read before it, through h and state.
     */
    public String mixString(String input) {
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0x118639fb;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Example: for "abc" len is 3 and the loop reads 'c', 'b', 'a'; for a 100-character
            // input only indices 63 down to 0 are read.
            char c = s.charAt(len - 1 - i);
            int t = (0x118639fb ^ state) - (h - state);
            int m = (h + h) * 799 + (h + 294009339);
            h = (t ^ c) + (m - (m + c + ((m | m) ^ m & 0x3af)));
            state = t - h * h;
            // & 0x3f gives 0..63 and adding 32 moves that into 32 (space) to 95 ('_'), so no
            // control characters are produced.
            out.append((char) (((Integer.rotateLeft(294009339, 18) - h ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Maps one int to another, starting from the value that a new HashMixer4's mixSingle returns
     * for x; the rest mixes that value with seed, so the result depends on both.
     */
    public int foldInt(int x) {
        HashMixer4 mixer = new HashMixer4();
        int h = mixer.mixSingle(x);
        int t = seed ^ h;
        int bitCount = Integer.bitCount(t);
        int acc = 294009332;
        int k = bitCount ^ 0x118639f4;

        int round = 2;
        do {
            // acc - acc is zero, so this test holds only while acc itself is zero; otherwise the
            // else branch updates acc.
            if (acc - acc == acc) {
                t -= (t + t) * 589 - Integer.rotateLeft(t, seed & 0x1f);
            } else {
                acc ^= (Integer.reverse(t) ^ acc) - (k ^ t);
            }
        } while (--round > 0);

        // Parsed as t ^ ((k - h) - (lowestOneBit(t) ^ k)).
        int u = t ^ k - h - (Integer.lowestOneBit(t) ^ k);
        int rotated = Integer.rotateRight(u, h & 0x1f);
        int w = rotated + k * rotated;

        // * binds before &, so this is ((k + w) * 389) & 3, which stays in 0..3 even for a
        // negative product.
        switch ((k + w) * 389 & 3) {
            case 0:
                u += h * w;
                break;
            case 1:
                u += (u >> (k & 0x1f)) - (u - u);
                break;
            case 2: {
                int d = w - k;
                k += d + d;
                break;
            }
            case 3:
                k += h ^ u;
                break;
            default:
                w -= Integer.reverse(k) ^ w;
                break;
        }

        // The shift distance u & 0x1f is in 0..31; precedence makes the tail (rotateLeft(..., 18)
        // + k) ^ u.
        return Integer.rotateLeft(((w | u) ^ w & 0x17b) + (k << (u & 0x1f)) ^ w, 18) + k ^ u;
    }

    /**
     * Scales each of the first 32 doubles by (m + 1) / (|h| + 1), with m in 0..127 derived from
     * the registers and the element's bits. The factor is positive and finite, so each element
     * keeps its sign, zero stays zero, and NaN or infinite inputs stay NaN or infinite.
     */
    public double[] mixDoubles(double[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 294009379;
        int h = bitCount ^ 0x11863a23;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern, so doubles that differ
            // only in their high word (sign, exponent, top mantissa bits) give the same bits value
            // here.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int t = h + (Integer.reverseBytes(seed) ^ state);
            state -= Integer.rotateLeft(t, seed & 0x1f);

            for (int j = 2; j > 0; j--) {
                int next = j - 1;
                state ^= Integer.rotateLeft(t, state & 0x1f) ^ state + acc;
                t ^= acc - next - (acc + state) * 149;
            }

            int[] steps = new int[3];
            int m = t + ((acc + state) * 913 + Integer.rotateRight(t, acc & 0x1f));
            int rotated = Integer.rotateLeft(acc, seed & 0x1f);
            h = m ^ (Integer.rotateRight(state, bits & 0x1f) ^ rotated);
            acc += h - h ^ acc + seed;
            steps[0] = (acc + seed) * 929;
            steps[1] = h * h;
            steps[2] = Integer.rotateLeft(h, seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                h += (steps[j] | acc) ^ acc & 0x3e;
            }

            // Math.abs is applied to a double, so h = Integer.MIN_VALUE gives 2147483648.0 instead
            // of a negative int; the divisor is always at least 1. Example: a masked value of 9
            // with h = 4 scales the element by 10 / 5 = 2.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 4) + h ^ state) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }

        return out;
    }

    /**
     * Mixes up to 32 ints and returns running sums: out[i] is the total of the packed longs for
     * elements 0..i, and the long addition wraps silently on overflow. Registers carry across
     * elements, so each packed value also depends on earlier inputs.
     */
    public long[] mixIntsToLongs(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 294009460;
        int h = reverse ^ 0x11863a74;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Signed comparison; acc + h may wrap, so large positive registers can land on either
            // branch.
            if (acc + h > state) {
                state -= Integer.rotateLeft(h, v & 0x1f) - (seed ^ h);
                acc += (h | v) ^ h & 0x349;
            } else {
                h -= acc * seed + ((seed | h) ^ h & 0xe0);
            }

            int k = acc - ((acc << (v & 0x1f)) + (state ^ h));
            for (int j = 0; j < 2; j++) {
                h -= Integer.rotateRight(h, k & 0x1f) + (seed + h) * 425;
                k = k + k + (state + j);
            }

            int pre = (k >>> (k & 0x1f)) + (state + h) * 115;
            // pre - pre is zero, so this reduces to state = -v (wrapping, so v = Integer.MIN_VALUE
            // stays MIN_VALUE); the mixing in pre only reaches later steps through h and k.
            state = pre - (pre + v - (pre - pre));
            h ^= k - v ^ h + h;
            acc = k ^ (Integer.bitCount(h) ^ state);

            // Same packing as elsewhere: the high word is rotateLeft(acc, 14) ^ state ^ h, the low
            // word is acc; the packed value is added to the running total.
            total += (long) (Integer.rotateLeft(acc, 14) ^ state ^ h) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Same scaling scheme as mixDoubles with a different register update: each output is its input
     * times a factor in (0, 128], and a null array gives an empty one.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 294009599;
        int h = bitCount ^ 0x11863aff;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int t = state - h * state;
            // t - t is zero, so state becomes t - (h + bits) * 351, bringing the element's low
            // bits into the registers.
            state = t + (t - t - (h + bits) * 351);

            for (int j = 0; j < 2; j++) {
                state ^= (acc >>> (h & 0x1f)) - (acc >> (acc & 0x1f));
            }

            h += h - acc;
            acc -= ((seed | acc) ^ acc & 0x38b) + (h - bits);

            out[i] = arr[i] * (((Integer.rotateLeft(acc, 15) + h ^ state) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long digest; each long is reduced to 32 bits by XORing its
     * halves, e.g. 0x0000000100000002 folds to 3. A null or empty array returns the packed
     * starting registers, which depend only on seed.
     */
    public long digestLongs(long[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 294009162;
        int h = reverse ^ 0x1186394a;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int folded = (int) (v ^ v >>> 32);

            int t = state ^ ((state | folded) ^ state & 0x40);
            int u = acc + (t * folded + (Integer.lowestOneBit(folded) ^ t));
            state = t + (u - h ^ u << (h & 0x1f));

            for (int round = 0; round < 2; round++) {
                // Two signed-comparison rounds; on the else path lowestOneBit(round) is 0 in round
                // 0 and 1 in round 1, so h becomes h + h, then h + (h ^ 1).
                if (h - seed <= state) {
                    state += Integer.reverseBytes(h) ^ h;
                } else {
                    h += Integer.lowestOneBit(round) ^ h;
                }
            }

            // acc is replaced rather than accumulated, so the previous acc only survives through
            // state and h.
            acc = Integer.rotateLeft(state, folded & 0x1f);
        }

        // High word rotateLeft(acc, 9) ^ state ^ h, low word acc.
        return (long) (Integer.rotateLeft(acc, 9) ^ state ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + original key + a hex suffix and
     * whose values are String.valueOf of the original values; the input map is not changed. Null
     * input gives an empty map, a null prefix acts as empty, and null keys or values become the
     * text "null".
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 294009464;
        int acc = reverseBytes ^ 0x11863a78;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String pfx = prefix == null ? "" : prefix;

        // Iteration follows the input map's own order and the suffix depends on the entry's
        // position, so one key gets different suffixes at different positions; if two built keys
        // coincide, put keeps the later value.
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();

            int h = state ^ (acc ^ seed ^ ((mix | mix) ^ mix & 0x295));
            mix = mix & 0x326 ^ (seed | mix);
            // Runs once; sq - sq is zero, so h is 0 afterwards and mix drops by acc, which stays
            // fixed for the whole call.
            for (int j = 1; j > 0; j--) {
                int sq = mix * mix;
                h = sq - sq;
                mix += h - acc;
            }

            // With h = 0 the first term is just acc, and mix evolves independently of the keys, so
            // the key enters the suffix only through the bit count of its hashCode: keys with
            // equal bit counts at the same position get the same suffix.
            state = (h ^ (acc ^ h)) + (mix + mix - (Integer.bitCount(hash) ^ mix));

            // toHexString writes lowercase two's-complement hex without leading zeros, one to
            // eight digits; -1 becomes "ffffffff".
            String newKey = pfx + k + Integer.toHexString(Integer.rotateLeft(mix, 22) - acc ^ state);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters into tokens, reading them from last to first, so tokens hold
     * characters in reverse and together give the reversed text: for "abc" the tokens join to
     * "cba". A token closes after a character whenever the mixed value has bits 0 and 2 clear; any
     * leftover buffer becomes the last token, so no token is empty and null or empty input gives
     * an empty list.
     */
    public List<String> splitMixed(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 294009846;
        int h = reverseBytes ^ 0x11863bf6;
        String s = input == null ? "" : input;

        int len = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);

            int t = acc - acc * c;
            h ^= (t + seed) * 571 - (h << (c & 0x1f));
            int u = t + (Integer.rotateLeft(t, seed & 0x1f) ^ state + seed);
            state = Integer.reverse(state) ^ u ^ u + u;
            acc = u ^ state - c;

            // Runs once with next = 0: the first branch is taken when h, rotated right by its own
            // low five bits, is zero or negative.
            for (int m = 1; m > 0; m--) {
                int next = m - 1;
                int rotated;
                if (Integer.rotateRight(h, h & 0x1f) <= next) {
                    rotated = Integer.rotateRight(acc, state & 0x1f);
                } else {
                    state = h >>> (state & 0x1f);
                    rotated = acc * acc;
                }
                state -= rotated;
            }

            // Four rounds (round 4 down to 1) that rework h from acc and state.
            int round = 4;
            do {
                int r = Integer.rotateRight(h, acc & 0x1f) ^ state * acc;
                int shift = r & 0x1f;
                h = r - (Integer.rotateLeft(acc, shift) - (r >> shift));
            } while (--round > 0);

            buf.append(c);
            // & 5 tests bits 0 and 2; the token closes only when both are zero.
            if (((Integer.rotateLeft(acc, 24) + h ^ state) & 5) == 0) {
                tokens.add(buf.toString());
                buf.setLength(0);
            }
        }

        if (buf.length() > 0) {
            tokens.add(buf.toString());
        }
        return tokens;
    }

    /**
     * Maps one int to another: a switch adjusts v or t, two conditional rounds fold them into h,
     * and the result combines q with t and v.
     */
    public int mixScalar(int x) {
        int t = seed ^ x;
        int h = Integer.bitCount(t) ^ 0x11863b6b;
        int acc = 294009707 - (294009707 + h ^ Integer.rotateLeft(h, h & 0x1f));
        int state = seed;
        int v = acc + ((t >>> (state & 0x1f)) - t * state);

        // Selector is 0..3; value 3 is handled by the default branch.
        switch ((Integer.bitCount(state) ^ v) & 3) {
            case 0: {
                int or = t | h;
                v += or ^ t & 0x162 ^ (t & 0x57 ^ or);
                break;
            }
            case 1:
                t = h * x;
                break;
            case 2:
                t = t * h + (h ^ h);
                break;
            default:
                v -= Integer.rotateLeft(v, x & 0x1f) + ((t | h) ^ t & 0x245);
                break;
        }

        int round = 2;
        do {
            // The first branch runs whenever the masked value differs from 2; otherwise round (2,
            // then 1) enters h.
            if (((seed | v) ^ v & 0x161) != 2) {
                h ^= Integer.rotateLeft(v, h & 0x1f) ^ v * t;
            } else {
                h += (t | round) ^ t & 0x312 ^ (v ^ t);
            }
        } while (--round > 0);

        int shift = v & 0x1f;
        int q = h + t - (h >>> shift) ^ h;
        // Shifts use v's low five bits; + binds before ^, so rotateLeft(q, ...) + (q >> shift) is
        // added to t before the XORs.
        return q ^ (t + (Integer.rotateLeft(q, q & 0x1f) + (q >> shift)) ^ Integer.rotateLeft(v, 22));
    }

    /**
     * Splits the first 64 characters, read last to first, into reversed chunks; a chunk closes
     * after a character when the low three bits of the mixed value are all zero. A leftover buffer
     * becomes the final chunk, and null or empty input gives an empty list.
     */
    public List<String> chunkString(String input) {
        int state = seed;
        Integer.reverseBytes(state);
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int h = 294009342;
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);

            // Reduces to state - seed, with wrapping.
            int m = state + state - (seed + state);

            switch ((Integer.lowestOneBit(m) ^ h) & 3) {
                case 0:
                    state -= h >>> (h & 0x1f);
                    break;
                case 1:
                    m -= seed ^ state;
                    break;
                case 2:
                    h += h + c - (state - m);
                    break;
                case 3:
                    m -= (m + state) * 785;
                    break;
                default:
                    m = (h | state) ^ h & 0x248 ^ seed * state;
                    break;
            }

            // m ^ (seed ^ m) equals seed, so k always starts each character as seed.
            int k = m ^ (seed ^ m);
            for (int j = 0; j < 2; j++) {
                int shift = j & 0x1f;
                // j = 0 compares state with 0, j = 1 compares state >> 1 with 1, both signed.
                if (state >> shift <= j) {
                    k = (h + c) * 805 - (k ^ c);
                } else {
                    state = Integer.rotateRight(state, shift);
                }
            }
            state += seed + k;

            buf.append(c);

            // & 7 checks the low three bits; the character just appended ends the chunk.
            if (((Integer.rotateLeft(h, 25) ^ state ^ k) & 7) == 0) {
                chunks.add(buf.toString());
                buf.setLength(0);
            }
        }

        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }
        return chunks;
    }

    /**
     * Hashes the first 64 characters, read last to first, under a per-call seed combined with the
     * seed field; inside, seed is the parameter and this.seed the field. Passing the field's own
     * value makes t start at 0.
     */
    public int hashWithSeed(String input, int seed) {
        int t = seed ^ this.seed;
        int bitCount = Integer.bitCount(t);
        int acc = 294009466;
        int h = bitCount ^ 0x11863a7a;

        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // Three rounds that each XOR h with t shifted right by h's current low five bits.
            for (int j = 0; j < 3; j++) {
                h ^= t >>> (h & 0x1f);
            }
            // doubled is 3 * acc, wrapping.
            int doubled = acc + (acc + acc);
            int u = h + (c + doubled ^ h - this.seed);
            t ^= doubled;
            acc = doubled + (Integer.bitCount(doubled) ^ u);
            // Four signed checks; each either raises t from u or reshapes acc from t's high bit.
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateRight(t, u & 0x1f) <= k) {
                    t += (u | u) ^ u & 0x1e1;
                } else {
                    acc ^= (acc << (k & 0x1f)) - (Integer.highestOneBit(t) ^ t);
                }
            }
            // h is rebuilt from this.seed * t for every character, so the previous h only reaches
            // later rounds through u, t and acc.
            h = this.seed * t;
        }
        // For empty input this returns the mix of the starting registers, which depends on both
        // seeds.
        return Integer.rotateLeft(acc, 19) - h ^ t;
    }

    /**
     * Spreads the first 64 characters, read last to first, over 14 counters; each character adds a
     * weight of 1 to 4 to one counter, so the counters add up to between len and 4 * len, e.g. 2
     * to 8 for "ab". Null or empty input gives fourteen zeros.
     */
    public int[] bucketCounts(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 294009245;
        int h = reverseBytes ^ 0x1186399d;

        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);

        int bucketCount = 14;
        int[] buckets = new int[bucketCount];
        for (int i = 0; i < len; i++) {
            // Parsed as acc += (c * acc) ^ (state - acc).
            acc += s.charAt(len - 1 - i) * acc ^ state - acc;
            int t = state + (Integer.rotateLeft(h, seed & 0x1f) ^ acc * seed);
            int rotated = Integer.rotateRight(h, h & 0x1f);
            int shift = t & 0x1f;
            int u = h ^ rotated + Integer.rotateRight(acc, shift);
            h = u + (t ^ u);
            state = Integer.rotateRight(h, shift) - (acc - t);

            // (h * acc) & 3; values 2 and 3 both take the default branch.
            switch (h * acc & 3) {
                case 0:
                    h = (h | h) ^ h & 0x5c ^ state >>> (state & 0x1f) ^ h;
                    break;
                case 1:
                    state += h;
                    break;
                default:
                    acc = (acc + h) * 353;
                    break;
            }

            // Clearing the sign bit before % keeps the index in 0..13; a negative left operand
            // would give a negative index.
            buckets[((Integer.rotateLeft(acc, 7) - h ^ state) & 0x7fffffff) % bucketCount] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns running sums of packed longs for up to 32 ints: out[i] totals the packed values for
     * elements 0..i, wrapping on overflow; state and acc carry across elements.
     */
    public long[] accumulateLongs(int[] arr) {
        int state = seed;
        Integer.reverse(state);

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        int acc = 294009130;

        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = (acc + state) * 433 + state * seed;
            acc = (Integer.lowestOneBit(seed) ^ t) - (acc + t);
            int u = t + ((seed + state) * 623 + (t + v) * 705);
            int w = u + state;
            int k;
            // Signed comparison of a wrapped product, so the branch can change with any bit of u
            // or w.
            if (w * 667 <= u) {
                k = u - (w * 49 + Integer.rotateLeft(acc, u & 0x1f));
                int shift = k & 0x1f;
                state -= Integer.rotateRight(k, shift) + Integer.rotateRight(k, shift);
            } else {
                k = u ^ state - state - (acc ^ acc);
            }
            int z = (state >> (v & 0x1f)) + (acc - k) ^ k;
            // Precedence gives a high word of state ^ (rotateLeft(acc, 10) - z) and a low word of
            // acc.
            total += (long) (state ^ Integer.rotateLeft(acc, 10) - z) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }

        return out;
    }

    /**
     * One int per element, at most 32; registers carry across elements, so each output also
     * reflects earlier ones.
     */
    public int[] mixIntArray(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 294009345;
        int h = reverseBytes ^ 0x11863a01;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // acc - acc is zero, so t is state ^ (state + state).
            int t = state ^ state + state - (acc - acc);
            int shift = v & 0x1f;
            if (Integer.rotateLeft(h, acc & 0x1f) >= acc) {
                acc ^= h + t ^ h - seed;
                h -= acc + acc;
            } else {
                t -= Integer.rotateLeft(h, shift) + Integer.rotateLeft(h, shift);
            }
            acc += Integer.rotateRight(h, shift) + (Integer.lowestOneBit(seed) ^ t);
            state = t + (t + t) * 763;

            for (int j = 1; j > 0; j--) {
                int next = j - 1;
                // Signed comparison: any negative acc ^ state takes the first branch.
                if ((acc ^ state) < 5) {
                    h ^= Integer.rotateRight(h, shift) - (Integer.bitCount(seed) ^ acc);
                } else {
                    h = acc - next;
                }
            }

            // Precedence gives (rotateLeft(acc, 31) - h) ^ state.
            out[i] = Integer.rotateLeft(acc, 31) - h ^ state;
        }
        return out;
    }

    /**
     * One int per element, at most 32, from state and acc that carry across elements.
     */
    public int[] mixIntsAlt(int[] input) {
        int state = seed;
        int acc = 0x11863b8b ^ Integer.reverseBytes(state);

        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[len];

        for (int i = 0; i < len; i++) {
            int x = input[i];

            int t = state * x;
            // Leaves state equal to t, so state is seed times the product of the elements read so
            // far (wrapping); a zero element makes state zero for every later element.
            state -= state - t;

            for (int k = 4; k > 0; k--) {
                acc += state * seed ^ state >> (acc & 0x1f);
                t ^= seed * state ^ state - t;
            }

            // The final rotation by 13 folds x, acc and t together before acc and state are mixed
            // in.
            output[i] = Integer.rotateLeft(t - (((acc | x) ^ acc & 0x29) - x * acc), 13) + acc ^ state;
        }
        return output;
    }

    /**
     * Returns one printable character (32 to 95) per input character, for at most 64 characters;
     * the registers carry from step to step.
     */
    public String mixStringChars(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int t = 294009841;
        int acc = reverseBytes ^ 0x11863bf1;

        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);

            t -= (t >> (t & 0x1f)) + (seed + t);
            acc ^= acc + acc ^ (acc + state) * 349;
            int u = (t >> (t & 0x1f)) - ((state | acc) ^ acc & 0x2f);

            for (int j = 4; j > 0; j--) {
                int next = j - 1;
                // Four signed comparisons with next running 3, 2, 1, 0 as the rotate distance.
                if (Integer.rotateLeft(acc, next & 0x1f) <= t) {
                    t -= (Integer.bitCount(acc) ^ u) + (acc - acc);
                } else {
                    u += acc * acc;
                }
            }

            state = acc ^ u ^ u + acc;
            out.append((char) (((Integer.rotateLeft(t, 26) ^ state ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Counts keys after appending a position-dependent hex tag: each of the first 32 keys is
     * trimmed (null becomes ""), tagged, and its counter in an insertion-ordered map is
     * incremented. The tag comes from registers that change at every position, so equal keys can
     * land on different counters.
     */
    public Map<String, Integer> countStrings(String[] keys) {
        int state = seed;
        int acc = 0x11863ae2 ^ Integer.bitCount(state);

        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String key = keys[i];
            // The key's hashCode reaches the tag only through case 0 of the switch below.
            int h = key == null ? 0 : key.hashCode();

            int zero = state ^ state;
            int t = zero + acc * seed;
            int shift = t & 0x1f;
            int u = state + (t >> shift);
            acc += seed * u ^ acc * t;
            state = u * t ^ Integer.rotateRight(u, shift);

            switch ((Integer.reverseBytes(state) ^ acc) & 3) {
                case 0:
                    t += h * t;
                    break;
                case 1:
                    t -= (state + t) * 527;
                    break;
                default:
                    acc -= state + state;
                    break;
            }

            String k = keys[i] == null ? "" : keys[i].trim();
            // & 0x1f limits the tag to 0..31, written as "0" to "1f", so a key gains one or two
            // characters; with no separator, "a" tagged "1f" and "a1" tagged "f" share a counter.
            String tag = Integer.toHexString((Integer.rotateLeft(t, 21) - acc ^ state) & 0x1f);
            String keyCode = k + tag;
            Integer prev = out.get(keyCode);
            // A key seen first gets 1; repeats add 1 to the stored count.
            out.put(keyCode, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Digests at most 16 rows and 16 columns of each row, left to right. Null rows are skipped and
     * shorter rows just give fewer cells, so jagged arrays are accepted; a null or cell-less
     * matrix returns the packed starting registers.
     */
    public long digestMatrix(int[][] mat) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 294009973;
        int h = reverseBytes ^ 0x11863c75;

        int rows = mat == null ? 0 : Math.min(mat.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = mat[r][c];

                for (int k = 3; k > 0; k--) {
                    state = (acc + h) * 971;
                }

                int t = h + state;
                acc = t - t;
                int u = h - (Integer.rotateLeft(state, v & 0x1f) ^ (Integer.highestOneBit(seed) ^ h));
                state ^= Integer.lowestOneBit(seed);
                // Signed comparison of u rotated by one against state.
                if (Integer.rotateLeft(u, 1) >= state) {
                    h = (seed + acc) * 429;
                } else {
                    h = u + (u >> (u & 0x1f));
                }
            }
        }

        return (long) (Integer.rotateLeft(acc, 1) ^ state ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps one int to another from raw and seed, with four subtractive rounds and one conditional
     * step.
     */
    public int mixIntValue(int raw) {
        int t = seed ^ raw;
        int acc = Integer.reverse(t) ^ 0x11863cbe;
        int h = 0x11863cbe ^ (t ^ acc) + ((0x11863cbe | t) ^ 0x28);
        int u = t + (Integer.lowestOneBit(raw) ^ acc);
        int v = u + (seed + u) * 355;

        for (int i = 0; i < 4; i++) {
            // acc and v are fixed during the loop, so every round takes the same branch and h ends
            // equal to raw (h - (h - raw)) or to acc + (v >>> (acc & 0x1f)).
            h -= ((acc | v) ^ acc & 0x32) < acc ? h - raw : h - acc - (v >>> (acc & 0x1f));
        }

        // lowestOneBit(h) ^ h is h with its lowest set bit cleared, compared with raw.
        if ((Integer.lowestOneBit(h) ^ h) != raw) {
            int w = h + (v + raw) * 813;
            h = w - ((acc << (w & 0x1f)) + (raw + acc) * 645);
        } else {
            v ^= acc - v ^ ((v | h) ^ v & 0x278);
        }

        return Integer.rotateLeft(h, 23) + acc ^ v;
    }

    /**
     * Folds up to 32 longs into one long digest, reading the first n elements from last to first;
     * each long is reduced to 32 bits by XORing its halves.
     */
    public long digestLongArray(long[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 294009601;
        int h = reverseBytes ^ 0x11863b01;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);

            h += ((state | h) ^ state & 0x94) + (h >>> (seed & 0x1f));

            for (int j = 0; j < 4; j++) {
                // (state | state) ^ (state & 0x3bb) is state with the bits of 0x3bb cleared,
                // compared signed with 28.
                if (((state | state) ^ state & 0x3bb) >= 28) {
                    acc = h ^ folded;
                } else {
                    state -= (h | acc) ^ h & 0x2fe;
                }
            }

            int t = acc + (Integer.rotateLeft(h, state & 0x1f) - (acc - state));
            acc = t - (state - ((folded + state) * 267 ^ ((t | t) ^ t & 0x29a)) ^ Integer.lowestOneBit(t));
            // state is reset from h and seed's lowest set bit, so the previous state reaches the
            // next element only through acc and h.
            state = Integer.lowestOneBit(seed) ^ h;
        }

        return (long) (Integer.rotateLeft(acc, 24) ^ state ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Digests at most 16 by 16 cells, reading each row from its last counted column back to the
     * first; null rows are skipped.
     */
    public long digestMatrixAlt(int[][] mat) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 294009544;
        int h = reverse ^ 0x11863ac8;

        int rows = mat == null ? 0 : Math.min(mat.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int x = mat[r][cols - 1 - c];

                // Selector in 0..3 from state ^ acc.
                switch ((state ^ acc) & 3) {
                    case 0:
                        state ^= state * acc ^ Integer.rotateRight(h, acc & 0x1f);
                        break;
                    case 1:
                        state ^= x ^ h;
                        break;
                    case 2:
                        acc -= (x | acc) ^ acc & 0x183;
                        break;
                    case 3:
                        state = (seed ^ state) - (state ^ Integer.highestOneBit(acc));
                        break;
                    default:
                        acc ^= h + state + (state >> (acc & 0x1f));
                        break;
                }

                acc -= h;
                h += (h | state) ^ h & 0x34b ^ acc >> (state & 0x1f);
                state -= acc - acc;
            }
        }

        // High word (rotateLeft(acc, 17) + h) ^ state, low word acc.
        return (long) (Integer.rotateLeft(acc, 17) + h ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs into a long digest; each element enters only through its folded halves,
     * which feed acc.
     */
    public long digestLongsAlt(long[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 294009530;
        int h = reverse ^ 0x11863aba;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int folded = (int) (v ^ v >>> 32);

            int t = h - acc - (state + state);
            for (int j = 0; j < 3; j++) {}
            // state is rebuilt from h and t, so the element influences state only through acc in
            // the next round.
            state = (h + t) * 187 ^ t;
            acc = state << (seed & 0x1f) ^ ((folded | state) ^ state & 0x216);
        }

        return (long) (Integer.rotateLeft(acc, 4) - h ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same scaling scheme as mixDoubles, factor in (0, 128]; a null array gives an empty one.
     */
    public double[] mixDoublesAlt(double[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 294009407;
        int h = bitCount ^ 0x11863a3f;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);

            int t = ((acc + (acc * state ^ (state ^ acc)) | state) ^ state & 0xe2) + (Integer.lowestOneBit(state) ^ h);
            int k;
            // h ^ h is zero, so the first branch runs only when the low 32 bits of the pattern are
            // zero, as for 0.0, 1.0 or 2.0.
            if ((h ^ h) == bits) {
                k = h + (Integer.rotateRight(t, t & 0x1f) - Integer.rotateRight(state, h & 0x1f));
                state += Integer.rotateLeft(t, state & 0x1f);
            } else {
                k = h - ((h | bits) ^ h & 0x39b ^ t * h);
            }

            h = state + t ^ (k ^ k) + (k + state) * 569;
            acc = ((state | t) ^ state & 0x1c9) - (t - bits);

            out[i] = arr[i] * (((Integer.rotateLeft(acc, 5) + h ^ state) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }

        return out;
    }

    /**
     * Splits the first 64 characters in their original order into pieces, so joining them gives
     * the input prefix back. A piece closes after a character when the low two bits of the mixed
     * value are zero; a leftover buffer becomes the last piece, and null or empty input gives an
     * empty array.
     */
    public String[] splitMixedStrings(String input) {
        int state = seed;
        int acc = 0x11863c0c ^ Integer.reverse(state);

        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);

            int t = acc * seed - ((acc | acc) ^ acc & 0x1dd) ^ ((state | acc) ^ state & 0x38f);
            int u = t - (seed + t - (state + state));
            // Signed comparison against the character's code, so a negative left side always takes
            // the else branch.
            if ((Integer.lowestOneBit(acc) ^ u) >= c) {
                state += Integer.rotateLeft(state, c & 0x1f) + (u ^ acc);
                acc ^= state - acc;
            } else {
                state -= state - acc;
            }

            switch ((acc + c) * 991 & 3) {
                case 0:
                    state += state + u;
                    break;
                case 1:
                    acc += state - seed;
                    break;
                default:
                    u ^= state ^ u;
                    break;
            }

            int w = u + (state + c);

            buf.append(c);
            if (((Integer.rotateLeft(w, 20) ^ state ^ acc) & 3) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }

        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        // Copies the list into an array of exactly its size.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps one int to another in a single pass with no data-dependent branches.
     */
    public int mixOne(int x) {
        int t = seed ^ x;
        int h = Integer.reverseBytes(t) ^ 0x11863acc;
        int shift = h & 0x1f;
        // The constant is positive, so >> and >>> give the same value for any shift, the
        // difference is 0 and u equals h.
        int u = h + ((294009548 >> shift) - (294009548 >>> shift));
        int w = u ^ t;
        int state = seed;
        int k = state + u ^ (Integer.lowestOneBit(x) ^ u) ^ (t >>> (state & 0x1f)) + w;
        int acc = u + ((k + k) * 423 + w);
        int z = k - (x * acc ^ k - k);

        // Adds z twice, so acc ends as acc + 2 * z, wrapping.
        for (int i = 0; i < 2; i++) {
            acc += z;
        }

        return Integer.rotateLeft(z, 9) ^ t ^ acc;
    }

    /**
     * Spreads the first 64 characters, in order, over 6 counters; each character adds 1 to 4 to
     * one counter.
     */
    public int[] bucketChars(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 294009820;
        int h = reverse ^ 0x11863bdc;

        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);

        int bucketCount = 6;
        int[] buckets = new int[bucketCount];

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);

            int t = acc ^ acc >> (acc & 0x1f);
            int u = h ^ (h + h) * 525;

            for (int j = 0; j < 2; j++) {
                t = (t + u) * 481;
            }

            int w = Integer.rotateLeft(t, t & 0x1f) ^ state >>> (c & 0x1f);
            acc = state - w - ((t | state) ^ state & 0x76);
            h = w - (c ^ acc ^ acc + acc);
            // Repeated for each character, this arithmetic shift moves state toward 0 or -1 unless
            // seed & 0x1f is 0.
            state >>= seed & 0x1f;

            // Clearing the sign bit keeps the index in 0..5.
            buckets[((Integer.rotateLeft(acc, 23) - h ^ state) & 0x7fffffff) % bucketCount] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Digests at most 16 by 16 cells, each row read right to left; null rows are skipped and a
     * null matrix returns the packed starting registers.
     */
    public long digestMatrixB(int[][] mat) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 294009282;
        int h = reverse ^ 0x118639c2;

        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {
                int v = mat[r][cols - 1 - c];

                int u = acc + h;
                acc = (acc ^ (u ^ u * 647)) + (state ^ Integer.lowestOneBit(state));
                // acc ^ acc is zero; state is rebuilt from h and the cell's low five bits as a
                // shift distance.
                state = (acc ^ acc) + (h << (h & 0x1f)) + (((h | h) ^ h & 0x1d8) + (h << (v & 0x1f)));

                for (int k = 1; k > 0; k--) {
                    int next = k - 1;
                    if (state - state >= next) {
                        acc = acc + seed ^ state * acc;
                    } else {
                        acc -= (seed + acc) * 951;
                    }
                }
            }
        }

        return (long) (Integer.rotateLeft(acc, 9) + h ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Digests at most 16 by 16 cells, each row read right to left; null rows are skipped.
     */
    public long digestMatrixC(int[][] mat) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 294009643;
        int h = reverseBytes ^ 0x11863b2b;

        int rows = mat == null ? 0 : Math.min(mat.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int x = mat[r][cols - 1 - c];

                int g = acc ^ state + h;
                // Reduces to g + (g << (g & 0x1f)), wrapping.
                int k = g - (g - g - (g << (g & 0x1f)));
                int t = h + (((seed | state) ^ state & 0x70) + (state << (k & 0x1f)));

                for (int j = 0; j < 3; j++) {
                    k -= k << (k & 0x1f);
                }
                acc = k ^ (Integer.reverse(state) ^ k);
                // The cell value enters only here, through h.
                h = t + ((x | state) ^ state & 0x16a);
            }
        }

        return (long) (Integer.rotateLeft(acc, 19) - h ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one byte per input byte, at most 32, keyed by x and seed; a null array gives an
     * empty result.
     */
    public byte[] mixBytes(byte[] data, int x) {
        int t = x ^ seed;
        int bitCount = Integer.bitCount(t);
        int acc = 294009267;
        int h = bitCount ^ 0x118639b3;

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // data[i] is a signed byte, but & 0x1f turns it into a shift distance in 0..31.
            acc = ((h >> (data[i] & 0x1f)) + (acc + acc) + acc) * 565 - (acc + t);
            h = acc >>> (acc & 0x1f);
            Integer.highestOneBit(t);
            for (int j = 0; j < 3; j++) {
                acc = acc * h - (h << (h & 0x1f));
            }
            // The cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 3) ^ t ^ h);
        }
        return out;
    }

    /**
     * Counts keys after appending a position-dependent hex tag, the same way as countStrings but
     * with a different register update; keys are trimmed and null becomes "".
     */
    public Map<String, Integer> countStringsKeyed(String[] keys) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 294009642;
        int h = bitCount ^ 0x11863b2a;

        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String key = keys[i];
            int k = key == null ? 0 : key.hashCode();

            switch ((acc ^ state) & 3) {
                case 0:
                    acc ^= (Integer.reverse(k) ^ acc) + (h + h);
                    break;
                case 1:
                    state ^= h - seed;
                    break;
                default:
                    acc = h + k;
                    break;
            }

            int u = state ^ acc;
            int w = u ^ ((seed | u) ^ u & 0x5e);
            Integer.highestOneBit(k);
            Integer.rotateRight(acc, w & 0x1f);
            for (int j = 0; j < 4; j++) {
                w -= (seed | w) ^ w & 0x3c4 ^ ((acc | seed) ^ acc & 0x126);
            }
            // Leaves h equal to -seed after every key.
            h -= seed + h;
            state = w - (w - w);

            String kNorm = key == null ? "" : key.trim();
            // Tag in 0..31 written as one or two lowercase hex digits.
            String tag = Integer.toHexString((Integer.rotateLeft(acc, 11) - h ^ state) & 0x1f);
            String k2 = kNorm + tag;
            Integer prev = out.get(k2);
            out.put(k2, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Returns one byte per input byte, at most 32, keyed by key and seed; t and h carry across
     * bytes while k stays fixed.
     */
    public byte[] mixBytesWithKey(byte[] data, int key) {
        int t = key ^ seed;
        int h = Integer.reverseBytes(t) ^ 0x11863a9e;

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        int k = 294009502;
        for (int i = 0; i < n; i++) {
            byte v = data[i];

            int u = h + (k << (v & 0x1f));
            int w;
            // Signed comparison of a wrapped product.
            if (u * k < k) {
                int sum = u + v;
                int d = u - (sum * 881 + sum * 521);
                w = d ^ ((t + k) * 297 ^ (Integer.highestOneBit(t) ^ d));
            } else {
                w = u + ((Integer.highestOneBit(seed) ^ 0x11863a9e) - Integer.rotateRight(k, u & 0x1f));
            }

            // Three values whose low five bits serve as shift distances for w.
            int[] mix = new int[] { k + v, (seed | t) ^ t & 0x281, (t | 0x11863a9e) ^ t & 0x277 };
            for (int j = 0; j < 3; j++) {
                int shifted = w << (seed & 0x1f);
                w = (w >>> (mix[j] & 0x1f)) + shifted;
            }

            int z = t - (((v | t) ^ t & 0x28a) - (Integer.reverse(w) ^ t));
            int rotated = Integer.rotateRight(k, 30);
            int state = seed;
            // The local state equals seed, so t becomes z + 2 * seed - k.
            t = z + state - (k - state);
            h = rotated ^ k - t;

            out[i] = (byte) (Integer.rotateLeft(k, 14) + h ^ t);
        }
        return out;
    }

    /**
     * Mixes a and b with seed, runs Euclid's algorithm on their magnitudes raised by small mixed
     * offsets, and folds the resulting divisor with the registers.
     */
    public long euclidMix(int a, int b) {
        int t = a ^ b ^ seed;
        int h = Integer.bitCount(t) ^ 0x11863cd7;

        int n = h >> (seed & 0x1f);
        int shift = n & 0x1f;
        int u = h + Integer.rotateRight(n, shift);
        int v = 294010071 - (h * h - (t + 294010071)) - u * a;

        switch ((n - u) & 3) {
            case 0:
                v += v - seed;
                break;
            case 1:
                u -= v - seed;
                break;
            default:
                n = u - n + Integer.rotateLeft(v, shift);
                break;
        }

        // Math.abs on a long handles Integer.MIN_VALUE, and the +1 makes x and y at least 1, so
        // the loop below never divides by zero. Example: a = 12, b = 18 with zero offsets give 13
        // and 19, whose remainders 13, 6, 1, 0 end with x = 1.
        long x = Math.abs((long) a) + (n & 0xff) + 1L;
        long y = Math.abs((long) b) + (v & 0xff) + 1L;

        // Euclid's algorithm on the adjusted magnitudes
        while (y != 0L) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }

        // The int expression is sign-extended to long before the XOR.
        return x ^ (n ^ Integer.rotateLeft(v, 6) + u);
    }

    /**
     * Groups up to 32 ints into buckets 0..10, reading the elements from last to first. Buckets
     * appear in the map in first-use order, and each stores v ^ h rather than v.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 294009457;
        int h = bitCount ^ 0x11863a71;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];

            switch ((Integer.reverse(v) ^ h) & 3) {
                case 0:
                    state ^= Integer.rotateLeft(acc, h & 0x1f);
                    break;
                case 1:
                    acc ^= h * state ^ acc - seed;
                    break;
                default:
                    state ^= acc + h;
                    break;
            }

            // state - state is zero, so this is (h | acc) ^ (acc & 0x2b6).
            h = (h | acc) ^ acc & 0x2b6 ^ state - state;

            for (int j = 1; j > 0; j--) {
                if (h << (h & 0x1f) != state) {
                    acc ^= ((state | v) ^ state & 0x3cb) + (state + acc);
                } else {
                    h += ((acc | h) ^ acc & 0xb1) - ((seed | state) ^ state & 0x1ab);
                }
            }

            int t = acc ^ state ^ (seed + state) * 259;
            acc = Integer.rotateRight(h, t & 0x1f) ^ ((t | h) ^ t & 0xf3);

            // Clearing the sign bit keeps the key in 0..10.
            int bucket = ((Integer.rotateLeft(acc, 4) + h ^ state) & 0x7fffffff) % 11;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // h is needed to turn a stored value back into the element.
            list.add(v ^ h);
        }

        return buckets;
    }

    /**
     * Digests at most 16 by 16 cells, left to right; null rows are skipped.
     */
    public long digestMatrixD(int[][] mat) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 294009886;
        int h = bitCount ^ 0x11863c1e;

        int rows = mat == null ? 0 : Math.min(mat.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = mat[r][c];

                acc -= Integer.reverse(acc) ^ acc;
                int round = 2;
                int shift;
                // Two rounds; shift keeps the last round's value for steps[0] below.
                do {
                    int t = state ^ ((state | acc) ^ state & 0x2f4) - Integer.rotateRight(state, seed & 0x1f);
                    shift = acc & 0x1f;
                    state = t ^ (h << (t & 0x1f)) - Integer.rotateLeft(t, shift);
                } while (--round > 0);

                int[] steps = new int[3];
                state += (state + seed) * 585;
                h = h - ((state | state) ^ state & 0x14b) - ((seed | state) ^ state & 0xcb);
                steps[0] = state >>> shift;
                steps[1] = Integer.rotateLeft(h, v & 0x1f);
                steps[2] = v + acc;

                for (int k = 0; k < 3; k++) {
                    acc += (h ^ h) - (steps[k] + state);
                }
            }
        }

        return (long) (Integer.rotateLeft(acc, 21) - h ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals key, or -1 if
     * none matches; scanning goes on after a match.
     */
    public int findIndex(int[] arr, int key) {
        int t = seed ^ key;
        int reverseBytes = Integer.reverseBytes(t);
        int acc = 294009348;
        int h = reverseBytes ^ 0x11863a04;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int u = acc + (h + h) * 485;
            // state is reset to seed for every element.
            int state = seed;

            switch (h << (state & 0x1f) & 3) {
                case 0:
                    h ^= t + t;
                    break;
                case 1:
                    t += u * u;
                    break;
                default:
                    h -= t ^ u ^ t >>> (h & 0x1f);
                    break;
            }

            int w = u ^ (t << (state & 0x1f)) + (u - v);

            for (int j = 0; j < 4; j++) {
                // Four rounds; the multiply wraps, so the else branch runs only when (h + j) * 247
                // lands exactly on h.
                if ((h + j) * 247 != h) {
                    h += Integer.rotateRight(w, t & 0x1f) ^ Integer.rotateLeft(w, h & 0x1f);
                } else {
                    t *= h;
                }
            }

            t ^= h ^ h;
            int z = w - v ^ Integer.rotateLeft(t, w & 0x1f);
            acc = z ^ ((z | h) ^ z & 0x377);

            // A later match overwrites result.
            if ((Integer.rotateLeft(acc, 24) + h ^ t) == key) {
                result = i;
            }
        }

        return result;
    }

    /**
     * Spreads the first 64 characters, read last to first, over 10 counters; each character adds 1
     * to 4 to one counter.
     */
    public int[] bucketCountsByChar(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 294009179;
        int h = bitCount ^ 0x1186395b;

        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);

        int bucketCount = 10;
        int[] buckets = new int[bucketCount];

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);

            int t = h + (acc + h) * 857;
            acc = acc + c - (t - c);

            for (int j = 4; j > 0; j--) {
                int next = j - 1;
                // Four signed comparisons with next running 3 down to 0.
                if (((state | next) ^ state & 0x3cf) >= t) {
                    t ^= ((acc | t) ^ acc & 0x3b2) - (acc - acc);
                } else {
                    state = (seed | t) ^ t & 0x32b;
                }
            }

            state += state - t;
            h = t - (t * acc + t * state);

            // Clearing the sign bit keeps the index in 0..9.
            buckets[((Integer.rotateLeft(acc, 15) - h ^ state) & 0x7fffffff) % bucketCount] += (h & 3) + 1;
        }
        return buckets;
    }
}
