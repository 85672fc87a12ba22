/*
 * Hashing helpers that turn an input into a hash, a packed long, a histogram, bucketed groups,
 * string chunks, scaled doubles or a match index; inputs are ints, longs, doubles, strings,
 * arrays, a matrix or a string map. Every method mixes the public seed into its own local state,
 * usually named h, acc and t. It steps that state once per input element with shifts, rotations,
 * byte and bit reversals and multiplications, then derives its output from the per-element or
 * final state. No method writes a field, so state starts over at each call and calls can come in
 * any order. Most arrays are cut to 32 elements and strings to 64 characters before mixing.
 */
package app.hash87;

import app.hash106.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * MixHasher8: bitwise / shift / rotate heavy hashing utilities.
 */
public final class MixHasher8 {

    /**
     * Read by every method as part of its starting state and written by none, so giving an
     * instance a new seed changes its later results. With the default value, 663241 & 0x1f is 9,
     * which is the shift or rotation distance wherever the code uses seed & 0x1f.
     */
    public int seed = 663241;
    /**
     * Set once in the constructor. In hashMapKeys and mixStringChars a parameter is also named
     * salt, and that parameter shadows this field, so those methods see the argument.
     */
    public final long salt;

    /**
     * Leaves seed at its initializer, so fresh instances start with the same seed and salt values.
     */
    public MixHasher8() {
        salt = 455895241L;
    }

    /**
     * Folds up to 32 longs into one long, visiting them from the last toward the first. A null or
     * empty array leaves the starting state untouched, so the result then depends only on seed.
     */
    public long mixLongs(long[] values) {
        int h = seed;
        int acc = 455895944;
        int t = Integer.bitCount(h) ^ 0x1B2C6B88;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // With three elements the loop reads indices 2, 1 and 0 in that order, so values[0] is
            // mixed last.
            long v = values[n - 1 - i];
            // The high half is xored into the low half before narrowing: for v =
            // 0x0000000100000002 the result is 2 ^ 1 = 3.
            int folded = (int) (v ^ v >>> 32);

            for (int j = 0; j < 4; j++) {
                // Four rounds that read only acc and h. Nothing in this method reassigns h, so h
                // stays equal to seed.
                acc -= (acc | h) ^ acc & 0x63;
            }

            // Arithmetic shift by acc's low five bits, 0 to 31, so a negative h keeps its sign
            // bits.
            int shifted = h >> (acc & 0x1f);
            int diff = acc - (Integer.reverseBytes(h) ^ acc);
            int sel = (diff ^ diff) & 3;
            t = sel != 0 && sel != 1 && sel != 2 ? diff * folded ^ (shifted ^ Integer.reverseBytes(folded)) : shifted;
            // acc is replaced here rather than accumulated. After the loop it equals reverseBytes
            // of the folded values[0] xored with seed, and earlier elements reach the result only
            // through t.
            acc = Integer.reverseBytes(folded) ^ h;
        }

        // The high word is rotateLeft(acc, 20) ^ h ^ t shifted up 32 bits, and the low word is
        // acc. Masking acc with 0xffffffffL stops a negative acc from sign-extending into the high
        // word.
        return (long) (Integer.rotateLeft(acc, 20) ^ h ^ t) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Spreads up to 64 characters over 8 counters. Each visited character adds 1 to 4 to one
     * counter, so the counters sum to between limit and 4 * limit, and a null or empty string
     * gives eight zeros.
     */
    public int[] hashStringBuckets(String s) {
        int h = seed;
        int acc = 455895893;
        int t = Integer.bitCount(h) ^ 0x1B2C6B55;

        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);

        int[] hist = new int[8];

        for (int i = 0; i < limit; i++) {
            // Characters are visited from the last of the capped range back to the first. Each
            // char value is fed into acc, so the histogram depends on the characters as well as on
            // the seed and the capped length.
            acc ^= str.charAt(limit - 1 - i);
            int mix = h - ((t + acc) * 745 ^ (seed ^ h));
            acc ^= t * acc - t * t;

            // The body runs exactly once, because rounds is tested at 1 and drops to 0.
            int rounds = 1;
            while (rounds-- > 0) {
                // mix is compared, after shifting it left by acc's low five bits, with acc itself.
                // Only when they are equal does mix grow from its own value; otherwise it is
                // rebuilt from t and seed alone.
                if (mix << (acc & 0x1f) != acc) {
                    mix = (t << (seed & 0x1f)) - (t + t);
                } else {
                    mix += (t + mix) * 945;
                }
            }

            h = mix + (seed + mix) * 645;
            t += (h ^ acc) + (Integer.highestOneBit(t) ^ acc);
            // Clearing the sign bit before % 8 keeps the index in 0..7: an expression of -5
            // becomes 2147483643, and 2147483643 % 8 is 3. The weight (t & 3) + 1 is 1 to 4.
            hist[((Integer.rotateLeft(acc, 13) - t ^ h) & 0x7fffffff) % 8] += (t & 3) + 1;
        }

        return hist;
    }

    /**
     * v enters only through v ^ seed, so any v and seed with the same xor give the same result.
     * For example, mixInt(0) with the default seed equals mixInt(663241) on an instance whose seed
     * is 0.
     */
    public int mixInt(int v) {
        int h = v ^ seed;
        int t = Integer.reverseBytes(h) ^ 0x1B2C68FD ^ h ^ 0x1B2C68F5;

        int u = t - (0 - h * t);
        int w = h ^ (u + u) * 183;

        // Two rounds feed u back into itself while w stays fixed.
        for (int i = 0; i < 2; i++) {
            u -= (w + 0x1B2C68FD) * 189 + (u + u) * 977;
        }

        return w ^ Integer.rotateLeft(0x1B2C68FD, 2) ^ u;
    }

    /**
     * Sorts up to 32 ints into at most ten groups keyed 0 to 9, with keys kept in the order each
     * first appears. A null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] arr) {
        int h = seed;
        int acc = 455895984;
        int t = Integer.bitCount(h) ^ 0x1B2C6BB0;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // mix restarts from h and t for each element, so the element reaches its key only
            // through the h update after the rounds.
            int mix = h + (t - h - (t + h) * 135);

            int rounds = 3;
            // The do-while runs with rounds at 3, 2 and 1.
            do {
                acc -= (Integer.bitCount(mix) ^ acc) - (seed + t) * 985;
                mix -= (t | rounds) ^ t & 0x33c;
            } while (--rounds > 0);

            acc ^= mix ^ acc;
            h = mix + (Integer.rotateLeft(mix, v & 0x1f) + (mix + v) * 473);

            // Clearing the sign bit before % 10 keeps the key non-negative.
            int key = ((Integer.rotateLeft(acc, 21) - t ^ h) & 0x7fffffff) % 10;
            List<Integer> lst = groups.get(key);
            // A list is made the first time a key appears, so every list in the map holds at least
            // one value.
            if (lst == null) {
                lst = new ArrayList<Integer>();
                groups.put(key, lst);
            }
            // t is set once before the loop and never changed in it. Every stored value is
            // therefore the element xored with that same t, and xoring a stored value with t gives
            // the element back.
            lst.add(v ^ t);
        }

        return groups;
    }

    /**
     * Hashes up to 64 characters, last to first, starting h from externalSeed ^ seed. A null
     * string hashes like an empty one.
     */
    public int mixStringWithSeed(String s, int externalSeed) {
        int h = externalSeed ^ seed;
        int acc = 455895654;
        int t = Integer.reverse(h) ^ 0x1B2C6A66;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = str.charAt(limit - 1 - i);
            int rounds = 3;
            // Three rounds; each either folds a rotation of t into acc or moves t, depending on
            // how acc compares with its own shifted value.
            while (rounds-- > 0) {
                int shift = h & 0x1f;
                // An arithmetic right shift moves a positive acc down and a negative one up toward
                // -1. acc 8 with shift 1 gives 4 < 8, which is true, while -8 gives -4, which is
                // false. A shift of 0 leaves acc equal and picks the else branch.
                if (acc >> shift < acc) {
                    acc ^= Integer.rotateLeft(t, acc & 0x1f);
                } else {
                    t += acc + h - Integer.rotateLeft(acc, shift);
                }
            }

            int mixed = h + (h >> (c & 0x1f) ^ Integer.rotateRight(acc, h & 0x1f));
            // The two mixed terms cancel under xor, so h becomes acc ^ c and the character enters
            // h directly.
            h = mixed ^ (mixed ^ acc) ^ c;
            t = t * seed - (Integer.highestOneBit(acc) ^ acc);
        }

        return Integer.rotateLeft(acc, 18) + t ^ h;
    }

    /**
     * Returns a new array of at most 32 doubles, each the input times (k + 1) / (|t| + 1), where k
     * is 0 to 127 from the mixed state. The factor is positive, so signs, zeros, infinities and
     * NaN carry through.
     */
    public double[] scaleDoubles(double[] arr) {
        int h = seed;
        int acc = 455895934;
        int t = Integer.reverse(h) ^ 0x1B2C6B7E;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern are kept. For 1.0, whose pattern is
            // 0x3FF0000000000000, m is 0, so such values mix like zero.
            int m = (int) Double.doubleToLongBits(arr[i]);
            int mix = t + (acc >>> (h & 0x1f) ^ (Integer.highestOneBit(m) ^ h));

            int iter = 4;
            // Four rounds, with iter running from 3 down to 0 inside the body.
            while (iter-- > 0) {
                acc -= (mix + m) * 831 + (mix + h) * 555;
                mix += Integer.reverseBytes(acc) ^ mix ^ mix - seed;
            }

            int step = h - ((m | h) ^ h & 0x3bb ^ Integer.rotateLeft(acc, acc & 0x1f));
            h = step - (step + mix) * 979;

            t = mix - ((mix | h) ^ mix & 0x33a ^ (Integer.bitCount(acc) ^ acc));
            // Taking the absolute value of t as a double avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE). With k = 127 and t = -1 the factor is 128 / 2 = 64.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 24) - t ^ h) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }

        return out;
    }

    /**
     * Maps up to 32 bytes to the same number of new bytes. state and t carry from byte to byte, so
     * each output byte depends on the bytes before it as well as on its own.
     */
    public byte[] transformBytes(byte[] arr, int saltParam) {
        int t = saltParam ^ seed;
        Integer.reverse(t);

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];

        // Starting value of the per-byte chain; it is overwritten at the end of each step.
        int state = 455896213;
        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            int low = state + t;
            int high = state + (low * state + (low - seed));

            int l = 4;
            // Runs four times with l at 4, 3, 2 and 1. The input byte's low five bits set how far
            // t is shifted left.
            do {
                if ((Integer.bitCount(seed) ^ high) != t) {
                    t ^= (seed + t) * 357 ^ t << (b & 0x1f);
                } else {
                    low += low >>> (l & 0x1f);
                }
            } while (--l > 0);

            // Two rounds with k at 0 and 1, each adjusting either low or high by a signed
            // comparison.
            for (int k = 0; k < 2; k++) {
                if (((low | low) ^ low & 0x38a) <= high) {
                    low -= t - t;
                } else {
                    high += ((t | k) ^ t & 0x335) - (high + k);
                }
            }

            state = high - (((seed | low) ^ low & 0x2e2) + Integer.rotateLeft(high, b & 0x1f)) ^ (Integer.reverse(seed) ^ low);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(state, 2) - low ^ t);
        }

        return out;
    }

    /**
     * Has the same output shape as scaleDoubles, a new array of up to 32 scaled inputs, but uses
     * only two rounds of mixing per element.
     */
    public double[] mapDoubles(double[] arr) {
        int h = seed;
        int acc = 455896229;
        int t = Integer.reverseBytes(h) ^ 0x1B2C6CA5;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int vv = (int) Double.doubleToLongBits(arr[i]);
            int mix = t - (t + vv) * 163;

            for (int q = 0; q < 2; q++) {
                mix -= acc - mix - (mix + acc) * 617;
            }

            acc += h ^ mix;
            // t carries into the next element's mix, so each factor depends on the elements before
            // it.
            t = mix ^ vv;
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 23) + t ^ h) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }

        return out;
    }

    /**
     * Scales up to 32 doubles by a positive factor like the other double methods, but first takes
     * one of four state updates per element.
     */
    public double[] weightDoubles(double[] arr) {
        int h = seed;
        int acc = 455895276;
        int t = Integer.reverse(h) ^ 0x1B2C68EC;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int m = (int) Double.doubleToLongBits(arr[i]);

            // Takes two bits of h at position t & 0x1f: h = 12 (binary 1100) with t & 0x1f = 2
            // selects 3. The arithmetic shift fills from the top with ones when h is negative.
            switch (h >> (t & 0x1f) & 3) {
                case 0:
                    h ^= (acc >>> (h & 0x1f)) - h * h;
                    break;
                case 1:
                    h -= (acc | acc) ^ acc & 0x362;
                    break;
                case 2:
                    acc += (h + h) * 775;
                    break;
                case 3:
                    h += ((h | h) ^ h & 0x1dc) + (t ^ h);
                    break;
                default:
                    t ^= Integer.highestOneBit(acc) ^ h;
                    break;
            }

            int w = 4;
            // Four rounds with w at 3, 2, 1 and 0 inside the body, so acc is rotated by those
            // amounts.
            while (w-- > 0) {
                acc = acc + seed + (h + t) * 203;
                t += Integer.rotateLeft(acc, w & 0x1f);
            }

            t -= (t ^ seed) + (acc - acc);
            acc += t << (seed & 0x1f);
            // The element's bits enter h only here, after the rounds, and so reach this element's
            // factor and steer the next element's branch.
            h ^= (m + t) * 307;

            out[i] = arr[i] * (((Integer.rotateLeft(acc, 6) - t ^ h) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }

        return out;
    }

    /**
     * Returns one character per input character, up to 64, in input order. Each is between ' '
     * (32) and '_' (95), because six bits are added to 32.
     */
    public String hashToString(String s) {
        int h = seed;
        int acc = 455895567;
        int t = Integer.bitCount(h) ^ 0x1B2C6A0F;

        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // A fresh three-slot array per character holds the terms multiplied into h one after
            // another.
            int[] compo = new int[3];
            char c = str.charAt(i);

            // Subtracting h + ... from h leaves h as the negation of acc + (reverseBytes(acc) ^
            // acc). The previous h therefore reaches this character only through acc and t.
            h -= h + acc + (Integer.reverseBytes(acc) ^ acc);

            compo[0] = (h + c) * 577;
            compo[1] = acc * c;
            compo[2] = (seed | t) ^ t & 0x1f5;

            for (int k = 0; k < 3; k++) {
                h = h * t - compo[k] * t;
            }

            int mix = acc + (Integer.rotateRight(acc, acc & 0x1f) - (seed ^ t));

            // Three rounds that move t and h together.
            for (int q = 0; q < 3; q++) {
                t += (mix + mix) * 955 - (h >>> (seed & 0x1f));
                h += seed + t;
            }

            acc = (mix & 0x123 ^ (mix | mix)) + (h ^ t);
            t -= c * h;

            sb.append((char) (((Integer.rotateLeft(acc, 18) + t ^ h) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * a and b enter only as a ^ b. So combineInts(a, b) equals combineInts(b, a), and
     * combineInts(x, x) equals combineInts(0, 0) for any x.
     */
    public int combineInts(int a, int b) {
        int v = a ^ b ^ seed;
        int acc = 455895880;
        int t = Integer.reverse(v) ^ 0x1B2C6B48;

        // zero is v - v, which is 0, so e is the negation of the starting acc value and does not
        // depend on the inputs.
        int zero = v - v;
        int e = zero - (455895880 - zero);
        Integer.rotateRight(e, seed & 0x1f);

        // Four rounds; acc changes through its own lowest set bit, t and seed.
        for (int i = 0; i < 4; i++) {
            acc -= Integer.reverseBytes(seed) ^ t ^ (Integer.lowestOneBit(acc) ^ t);
        }

        return e ^ Integer.rotateLeft(acc, 15) + (t - ((acc | t) ^ acc & 0x24e ^ (e ^ t)));
    }

    /**
     * Folds up to 32 longs, last to first, into one packed long whose low word is the final acc.
     */
    public long foldLongs(long[] vals) {
        int h = seed;
        int acc = 455895560;
        int t = Integer.reverse(h) ^ 0x1B2C6A08;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long v = vals[n - 1 - i];
            // Xors the high half into the low half before narrowing, as in mixLongs.
            int m = (int) (v ^ v >>> 32);
            h -= t - m + (h + t) * 73;
            int mix = (t ^ t * m) - acc * acc;
            acc += mix ^ seed;
            Integer.rotateLeft(mix, seed & 0x1f);
            Integer.rotateRight(mix, h & 0x1f);

            // Four equal subtractions, so h drops by 4 * (seed + mix) with int wraparound.
            for (int r = 0; r < 4; r++) {
                h -= seed + mix;
            }

            t = mix - ((acc >> (h & 0x1f)) + (Integer.highestOneBit(m) ^ h));
        }

        return (long) (Integer.rotateLeft(acc, 23) + t ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes one int. A signed comparison decides whether acc or h receives the extra term.
     */
    public int scrambleInt(int v) {
        int h = seed ^ v;
        int acc = 455896079;
        int t = Integer.reverseBytes(h) ^ 0x1B2C6C0F;

        // The comparison is signed, so the sign bits take part as well as the magnitudes.
        if (((h | 0x1B2C6C0F) ^ h & 0x18a) > t) {
            acc = 455896079 + ((t + t) * 373 + (Integer.bitCount(t) ^ 0x1B2C6C0F)) ^ ((h | h) ^ h & 0x397);
        } else {
            h += Integer.reverseBytes(v) ^ t ^ 455896079 - t;
        }

        // The low five bits of h set both rotation distances below.
        int shift = h & 0x1f;
        int right = Integer.rotateRight(acc, shift);
        int x = Integer.rotateLeft(acc, shift) ^ right ^ t;
        int y = (x | acc) ^ x & 0x377;
        int z = h + (y + y) * 879;
        int w = x + ((y ^ y) + (z + y) * 111);
        // Subtraction binds tighter than xor, so the rotated value minus w is xored with z.
        return z ^ Integer.rotateLeft(y + (w - z), 8) - w;
    }

    /**
     * t and mix never read the input; they depend only on seed and the element count. Each element
     * adds (m + a fixed constant) * 561 to h, so any ordering of the same elements gives the same
     * result.
     */
    public long foldLongsWithSeed(long[] arr) {
        int h = seed;
        int t = Integer.reverse(h) ^ 0x1B2C6A6B;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int m = (int) (v ^ v >>> 32);
            int mix = t ^ Integer.rotateRight(455895659, t & 0x1f);
            // Three rounds on mix from t and a fixed constant.
            for (int r = 0; r < 3; r++) {
                mix = (mix + 455895659) * 317 + (mix + mix);
            }
            h += (m + 455895659) * 561;
            t = mix + seed;
        }

        // The & applies to the constant, so the low 32 bits of the result are fixed and only the
        // high word varies.
        return (long) (Integer.rotateLeft(455895659, 1) ^ h ^ t) << 32 ^ 455895659 & 0xffffffffL;
    }

    /**
     * Reads up to 64 characters from last to first and cuts them into non-empty chunks, so joining
     * the chunks gives those characters reversed. An empty or null string gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int h = seed;
        int acc = 455895714;
        int t = Integer.reverseBytes(h) ^ 0x1B2C6AA2;
        String str = s == null ? "" : s;
        int width = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < width; i++) {
            char c = str.charAt(width - 1 - i);
            int base = h - t * t;
            int mixed = base + ((base | acc) ^ base & 0x33c);

            int next;
            // Only when seed ^ acc equals 10 does the character also enter acc.
            if ((seed ^ acc) == 10) {
                next = mixed ^ mixed + t;
                acc += (Integer.reverse(c) ^ acc) - seed * next;
            } else {
                next = mixed + (mixed + c) * 139;
            }
            h = next - (Integer.rotateLeft(next, acc & 0x1f) + (t + t) * 479);

            // Two rounds; each either xors a seed and acc term into h or rebuilds acc from itself
            // and seed.
            for (int q = 0; q < 2; q++) {
                if (h + t >= acc) {
                    h ^= t + seed + (seed + acc) * 769;
                } else {
                    acc = acc * seed + (acc >> (acc & 0x1f));
                }
            }

            sb.append(c);
            // A chunk ends after the current character when bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(acc, 5) + t ^ h) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Keeps the trailing characters; the length check keeps empty strings out of the list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns the index of the last element whose mixed value equals target, or -1. There is no
     * break, so later matches overwrite earlier ones.
     */
    public int indexOfMatch(int[] arr, int target) {
        int h = seed ^ target;
        int acc = 455895823;
        int t = Integer.bitCount(h) ^ 0x1B2C6B0F;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int result = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Three rounds on h that do not read the element.
            for (int k = 0; k < 3; k++) {
                int x = h ^ ((h + acc) * 11 ^ h + t);
                h = x - (x >>> (x & 0x1f) ^ t << (seed & 0x1f));
            }
            acc += (acc | t) ^ acc & 0x2a0;

            int u = t - (t ^ seed);
            h ^= (h ^ h) - (h << (seed & 0x1f));
            int w = u + ((Integer.reverseBytes(seed) ^ u) + (h ^ u));
            t = w + (h * seed + (seed + w) * 963);
            // v is read only in this comparison. The state sequence is therefore the same for
            // every array of the same length, and an element matches exactly when it equals target
            // xored with the state value at its position.
            if ((Integer.rotateLeft(acc, 21) - t ^ h ^ v) == target) {
                result = i;
            }
        }

        return result;
    }

    /**
     * Produces min(64, max(0, count)) packed longs. h starts from seed ^ count, so count 100
     * yields 64 values computed from a different starting h than those for count 64.
     */
    public List<Long> generateLongs(int count) {
        int h = seed ^ count;
        int acc = 455895852;
        int t = Integer.reverse(h) ^ 0x1B2C6B2C;
        List<Long> out = new ArrayList<Long>();
        // Negative counts give an empty list; counts above 64 are capped.
        int cnt = Math.min(64, Math.max(0, count));

        for (int i = 0; i < cnt; i++) {
            int mix = acc - ((acc + h) * 77 + (seed + h) * 289);
            int j = 4;
            while (j-- > 0) {
                // h - h is 0, so this xors in h * i. On the first element i is 0 and mix is
                // unchanged here.
                mix ^= h * i - (h - h);
                t ^= (mix + t) * 943 ^ Integer.rotateLeft(mix, h & 0x1f);
            }
            h = mix * t;
            acc = mix - ((h | seed) ^ h & 0x2a7) + seed * t;

            int k = 2;
            // Two passes; each sets acc to h + h, so acc ends as twice h.
            do {
                t ^= acc * i;
                acc = h + h;
            } while (--k > 0);
            t -= Integer.rotateRight(acc, seed & 0x1f);
            out.add((long) (Integer.rotateLeft(acc, 28) + t ^ h) << 32 ^ acc & 0xffffffffL);
        }

        return out;
    }

    /**
     * Returns at most 32 longs where out[i] is a running total after subtracting the packed values
     * of elements 0 to i. out[0] is the negated first packed value, and the long sum wraps on
     * overflow.
     */
    public long[] mixIntsToLongs(int[] arr) {
        int h = seed;
        int acc = 455895530;
        int t = Integer.bitCount(h) ^ 0x1B2C69EA;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0L;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int mix = t - (h - t ^ (Integer.lowestOneBit(v) ^ t));
            t = (mix & 0x38b ^ (mix | acc)) + (acc >>> (acc & 0x1f));

            // Only values 0 and 1 have their own case; 2 and 3 take the default branch.
            switch (Integer.rotateLeft(t, t & 0x1f) & 3) {
                case 0:
                    acc += ((h | acc) ^ h & 0x272) - (h + h);
                    break;
                case 1:
                    h = (t + acc) * 653;
                    break;
                default:
                    acc += Integer.rotateLeft(t, v & 0x1f) - (t - v);
                    break;
            }

            // Three xor-shifts by seed's low five bits. When those bits are 0 the shift is 0, and
            // h becomes 0.
            for (int m = 0; m < 3; m++) {
                h ^= h >>> (seed & 0x1f);
            }

            // Doubling acc clears its lowest bit, so the low word of each packed value is even.
            acc += acc;
            sum -= (long) (Integer.rotateLeft(acc, 15) ^ h ^ t) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }

        return out;
    }

    /**
     * Builds a new insertion-ordered map in the input map's iteration order, keyed by prefix +
     * original key + a hex tag from the mixed state. A null map gives an empty map, and a null
     * prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int h = seed;
        int acc = 455895421;
        int t = Integer.reverseBytes(h) ^ 0x1B2C697D;
        Map<String, String> out = new LinkedHashMap<String, String>();

        if (map == null) return out;

        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // A null key becomes "null", which is then hashed and used like any other key.
            String k = String.valueOf(e.getKey());
            int c = k.hashCode();
            int d = Integer.rotateRight(acc, c & 0x1f) - (acc ^ t);
            int u = h ^ (d ^ h);
            // The selector t * c & 3 is 0 to 3; case 1 leaves t and d as they are.
            switch (t * c & 3) {
                case 0:
                    t = (u + t ^ (u + d) * 517) ^ t;
                    break;
                case 1:
                    break;
                case 2:
                    d -= Integer.bitCount(c) ^ t;
                    break;
                case 3:
                    t = (t - c) ^ t;
                    break;
                default:
                    d -= (Integer.lowestOneBit(c) ^ t) + Integer.rotateRight(t, u & 0x1f);
                    break;
            }
            h = d ^ t;
            acc = (t + h) * 583 + d;
            // A null value is stored as "null". If two entries yield the same new key, the later
            // value replaces the earlier one. Integer.toHexString prints the tag unsigned, without
            // leading zeros.
            out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(acc, 30) + t ^ h), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Returns the last index whose mixed value equals target, or -1. Unlike indexOfMatch, here the
     * element feeds the state that later elements use.
     */
    public int findIndexOfMatch(int[] arr, int target) {
        int h = seed ^ target;
        int acc = 455895913;
        int t = Integer.bitCount(h) ^ 0x1B2C6B69;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int result = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int x = (acc ^ v) + (h ^ acc);
            int y = acc - Integer.rotateRight(t, acc & 0x1f);
            t = (x + x) * 599 - (y + seed);
            acc = y + ((y | y) ^ y & 0x132 ^ (y ^ x));
            // When seed + t is at least 10, h is rebuilt from t and the element; otherwise from
            // reversed t and acc. The comparison is signed, and seed + t may wrap.
            if (seed + t >= 10) {
                h = (t + t) * 677 + (t >> (v & 0x1f));
            } else {
                h = (Integer.reverse(t) ^ acc) + x;
            }

            switch (acc * acc & 3) {
                case 0:
                    h -= acc >> (acc & 0x1f) ^ acc - h;
                    break;
                case 1:
                    t ^= t * acc;
                    break;
                case 2:
                    acc -= (t | t) ^ t & 0x1b4 ^ (acc ^ t);
                    break;
                default:
                    t += t * h;
                    break;
            }

            // No break, so a later match overwrites an earlier one.
            if ((Integer.rotateLeft(acc, 22) ^ h ^ t) == target) {
                result = i;
            }
        }

        return result;
    }

    /**
     * Like prefixMapKeys, returns a new insertion-ordered map keyed by salt + key + a hex tag.
     * Here salt is the parameter, not the field.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String salt) {
        int h = seed;
        int accumulator = 455895324;
        int t = Integer.reverseBytes(h) ^ 0x1B2C691C;
        Map<String, String> out = new LinkedHashMap<String, String>();

        if (map == null) return out;
        String prefix = salt == null ? "" : salt;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int k = key.hashCode();
            accumulator ^= h >>> (accumulator & 0x1f) ^ (h + h) * 753;
            int low = Integer.lowestOneBit(accumulator) ^ h;
            int shift = k & 0x1f;
            int pivot = t + (low - Integer.rotateLeft(t, shift));

            // Only when lowestOneBit(k) ^ pivot exceeds accumulator as a signed int are h and
            // accumulator rebuilt from the pivot and the key hash.
            if ((Integer.lowestOneBit(k) ^ pivot) > accumulator) {
                h = pivot + accumulator;
                accumulator = accumulator - k + Integer.rotateRight(accumulator, shift);
            }

            t = Integer.rotateRight(h, accumulator & 0x1f) - (accumulator + h);
            h += Integer.bitCount(h) ^ h;

            // Two rounds that square h into itself.
            for (int q = 0; q < 2; q++) {
                h -= h * h ^ (Integer.lowestOneBit(accumulator) ^ t);
            }

            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(accumulator, 24) ^ h ^ t), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Counts up to 32 strings by a key made of the trimmed string plus a hex tag of 0 to 1f, in
     * first-seen order. A null entry counts as the empty string and still gets a tag.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int h = seed;
        int acc = 455895887;
        int t = Integer.reverseBytes(h) ^ 0x1B2C6B4F;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = keys[i];
            // A null entry hashes as 0.
            int ks = s == null ? 0 : s.hashCode();
            int rounds = 3;
            // Three rounds mixing h into acc and t.
            while (rounds-- > 0) {
                acc += Integer.rotateRight(h, seed & 0x1f);
                t -= Integer.rotateLeft(h, acc & 0x1f) ^ t >>> (seed & 0x1f);
            }

            int diff = acc - h;
            Integer.rotateLeft(h, diff & 0x1f);
            Integer.bitCount(h);
            for (int q = 0; q < 4; q++) {
                h += (h | diff) ^ h & 0x2c3;
            }

            acc = diff + ((ks ^ diff) + (Integer.reverseBytes(diff) ^ diff));
            h = (Integer.reverse(h) ^ acc) - (Integer.bitCount(t) ^ acc);

            String raw = keys[i];
            // The tag is one or two hex digits, so distinct inputs can meet: "a1" with tag 0xa and
            // "a" with tag 0x1a both give "a1a" and are counted together.
            String rawKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 26) ^ h ^ t) & 0x1f);

            // The first occurrence stores 1; each repeat stores one more than the earlier count.
            Integer prev = counts.get(rawKey);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(rawKey, count);
        }

        return counts;
    }

    /**
     * Counts trimmed strings with a hex tag, like countTrimmedKeys, but mixes the state
     * differently.
     */
    public Map<String, Integer> countHashedKeys(String[] keys) {
        int h = seed;
        int acc = 455896163;
        int t = Integer.reverse(h) ^ 0x1B2C6C63;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = keys[i];
            int k = s == null ? 0 : s.hashCode();
            // h - t == t holds when h equals 2 * t modulo 2^32.
            if (h - t == t) {
                t -= acc * h + (h - k);
                h = h * k ^ t >> (h & 0x1f);
            } else {
                acc += acc >> (k & 0x1f);
            }

            int q = 3;
            // do-while with q at 3, 2 and 1.
            do {
                acc ^= (t | t) ^ t & 0x12;
                t -= h - q;
            } while (--q > 0);

            int x = t + (Integer.bitCount(acc) ^ acc);
            int y = h & 0x2a ^ (h | k) ^ (x + x) * 95;
            h = y ^ seed + y + (x >>> (acc & 0x1f));
            t = x ^ Integer.rotateRight(acc, k & 0x1f);

            String raw = keys[i];
            String rawKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 20) + t ^ h) & 0x1f);

            Integer prev = counts.get(rawKey);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(rawKey, count);
        }

        return counts;
    }

    /**
     * Maps up to 64 characters, last to first, to one output character each in 32 to 95. The
     * output is in reversed order and as long as the capped input.
     */
    public String scrambleString(String s) {
        int h = seed;
        int acc = 455895299;
        int t = Integer.reverseBytes(h) ^ 0x1B2C6903;
        String str = s == null ? "" : s;
        int width = Math.min(str.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < width; i++) {
            char c = str.charAt(width - 1 - i);
            // Addition binds tighter than xor, so acc loses (t + seed) ^ c.
            acc -= t + seed ^ c;
            int x = h ^ seed;
            int y = ((seed | acc) ^ acc & 0x229) + (h ^ Integer.reverseBytes(acc));
            int key = (y >>> (seed & 0x1f)) - Integer.rotateRight(acc, acc & 0x1f) ^ y;
            // Only when key * seed, wrapped to 32 bits, equals the character code is acc rebuilt
            // here.
            if (key * seed == c) {
                t = x - (key - x ^ x + seed);
                acc = (acc + acc) * 729 - (Integer.lowestOneBit(seed) ^ t);
            } else {
                t = x + ((x | seed) ^ x & 0xdd ^ key << (seed & 0x1f));
            }

            h = key + (t << (acc & 0x1f));
            out.append((char) (((Integer.rotateLeft(acc, 5) ^ h ^ t) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Hashes up to 64 characters in order, starting h from seedVal ^ seed.
     */
    public int hashString(String s, int seedVal) {
        int h = seedVal ^ seed;
        int lock = 455895516;
        int t = Integer.reverseBytes(h) ^ 0x1B2C69DC;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int k = 4;
            // Four rounds with k at 3 down to 0 inside, used as the rotation of lock.
            while (k-- > 0) {
                lock += seed + h;
                h += (h + h) * 399 + Integer.rotateRight(lock, k & 0x1f);
            }
            int d = t - h;
            int x = lock + (t - seed - d * c);
            h = d - (t - d + (seed ^ x));
            // Shifting h by c's low five bits makes t depend on the character directly.
            t -= (h + t) * 61 + (h << (c & 0x1f));
            // x ^ x is 0, so lock becomes (x + c) * 49.
            lock = (x + c) * 49 ^ (x ^ x);
        }

        return Integer.rotateLeft(lock, 18) - t ^ h;
    }

    /**
     * Spreads up to 64 characters over 9 counters with weights 1 to 4. A null or empty string
     * gives nine zeros.
     */
    public int[] histogramChars(String s) {
        int acc = 455896093;
        int t = Integer.reverse(seed) ^ 0x1B2C6C1D;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] hist = new int[9];

        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // base depends only on seed and acc, so the character enters mix through base * c.
            int base = seed * acc;
            int mix = base + (base * c + (Integer.reverseBytes(base) ^ acc));
            int counter = 4;
            // Four rounds with counter at 4, 3, 2 and 1, compared as signed ints.
            do {
                if ((Integer.highestOneBit(mix) ^ acc) >= counter) {
                    acc += acc * acc - (mix >> (c & 0x1f));
                } else {
                    t -= mix + counter + Integer.rotateLeft(t, acc & 0x1f);
                }
            } while (--counter > 0);
            for (int q = 0; q < 2; q++) {
                // mix ^ mix is 0, so each pass sets acc to seed, and the next step builds acc from
                // seed and mix alone.
                acc -= acc - seed ^ (mix ^ mix);
            }
            acc += ((seed | acc) ^ acc & 0x307) + (mix + mix) * 425;
            // Clearing the sign bit before % 9 keeps the index in 0..8.
            hist[((Integer.rotateLeft(acc, 12) - t ^ mix) & 0x7fffffff) % 9] += (t & 3) + 1;
        }

        return hist;
    }

    /**
     * Mixes one int from seed ^ v and the bit-reversed h.
     */
    public int mixIntWithSalt(int v) {
        int h = seed ^ v;
        int t = Integer.reverse(h) ^ 0x1B2C6998;
        Integer.reverse(seed);
        Integer.rotateLeft(h, h & 0x1f);

        // t and seed do not change in the loop. Three xors with the same value therefore leave h
        // xored with t << (seed & 0x1f) once.
        for (int i = 0; i < 3; i++) {
            h ^= t << (seed & 0x1f);
        }

        int shift = v & 0x1f;
        int swirl = 0x1B2C6998 ^ ((t | v) ^ t & 0x108 ^ Integer.rotateLeft(h, shift));
        // Signed comparison of the shifted h with 1 picks whether h or swirl is adjusted.
        if (h << (swirl & 0x1f) <= 1) {
            h += ((h | swirl) ^ h & 0x2f9) - Integer.rotateRight(h, h & 0x1f);
        } else {
            swirl ^= t;
        }
        return h ^ Integer.rotateLeft(swirl, 4) + (swirl - seed ^ t - (swirl * seed + (swirl >> shift)));
    }

    /**
     * Builds a and b from v ^ seed, runs three rounds on a, and combines a, b and a derived c.
     */
    public int mixIntTwice(int v) {
        int base = v ^ seed;
        int good = Integer.reverseBytes(base) ^ 0x1B2C6BBF;
        int a = base + (((good | base) ^ good & 0x1f0) + ((base | 0x1B2C6BBF) ^ base & 0x2f9));
        int b = ((seed | good) ^ good & 0xe9) + (455895999 + good) * 331;

        int rounds = 3;
        while (rounds-- > 0) {
            // The condition reads only good and seed, which the loop leaves alone, so all three
            // rounds take the same branch.
            a -= good - seed <= good ? Integer.bitCount(a) ^ good ^ (seed ^ a) : b * good + Integer.rotateLeft(a, a & 0x1f);
        }

        int c = good + b - (Integer.reverse(b) ^ a);
        return a ^ Integer.rotateLeft(b, 1) ^ c;
    }

    /**
     * Each element enters only through the low five bits of its folded value, used as a rotation
     * distance, so arrays [1] and [33] give the same result. The low word of the result is a fixed
     * constant.
     */
    public long foldLongsByLength(long[] arr) {
        int h = seed;
        int t = Integer.bitCount(h) ^ 0x1B2C68DD;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long val = arr[n - 1 - i];
            t += Integer.rotateRight(h, (int) (val ^ val >>> 32) & 0x1f);
            // h - h cancels, leaving mix as h minus a fixed constant.
            int mix = h - h + (h - 455895261);
            for (int k = 0; k < 2; k++) {
                mix -= t ^ t;
            }
            h = t ^ 0x1B2C68DD ^ ((0x1B2C68DD | mix) ^ 0x81) ^ mix;
        }

        return (long) (Integer.rotateLeft(455895261, 20) - t ^ h) << 32 ^ 455895261 & 0xffffffffL;
    }

    /**
     * Reads at most 16 rows and 16 columns per row, skipping null rows. Within each row the
     * columns go from the last kept column back to the first.
     */
    public long hashNestedInts(int[][] mat) {
        int h = seed;
        int acc = 455895962;
        int t = Integer.reverse(h) ^ 0x1B2C6B9A;

        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // For a row of 20 ints cols is 16, so this reads indices 15 down to 0 and ignores
                // 16 to 19.
                int v = mat[r][cols - 1 - c];
                int x = t - (acc - v + Integer.rotateLeft(acc, v & 0x1f));
                int y = h - v - (Integer.reverse(seed) ^ acc);
                // A signed comparison of y with its rotation by x's low five bits picks how t is
                // rebuilt.
                if (Integer.rotateLeft(y, x & 0x1f) <= y) {
                    int z = x ^ acc - acc;
                    t = z + ((Integer.bitCount(acc) ^ y) - (acc >> (z & 0x1f)));
                } else {
                    t = x - (x + x) * 243;
                }
                Integer.rotateRight(t, seed & 0x1f);
                Integer.reverse(t);
                // acc is not on the right side, so four passes give the same value as one; acc
                // depends only on seed and t.
                for (int w = 0; w < 4; w++) {
                    acc = (seed | t) ^ t & 0x7a;
                }
                h = y ^ seed * acc + ((y | t) ^ y & 0x18);
            }
        }

        return (long) (Integer.rotateLeft(acc, 5) - t ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes one int by folding three derived terms into t, then picks between two formulas by a
     * signed comparison with num.
     */
    public int hashIntValue(int num) {
        int[] tr = new int[3];
        int tmp = seed ^ num;
        int t = Integer.bitCount(tmp) ^ 0x1B2C6AF5;

        tr[0] = tmp << (num & 0x1f);
        tr[1] = (0x1B2C6AF5 | tmp) ^ 0x2f0;
        tr[2] = tmp * t;
        // Terms are folded in order, so each sees t after the earlier ones; tmp - tmp adds 0.
        for (int i = 0; i < 3; i++) {
            t ^= tmp - tmp + (tr[i] + t) * 521;
        }

        int p = 455895797 + (Integer.bitCount(tmp) ^ t ^ (0x1B2C6AF5 ^ tmp)) ^ ((t | num) ^ t & 0x34c);
        int q = Integer.rotateLeft(p, p & 0x1f) + (tmp + tmp) * 535;

        int r;
        // Signed comparison of a seed and t value with num chooses how r is built.
        if ((Integer.highestOneBit(seed) ^ t) >= num) {
            int u = t - seed * q;
            r = u + ((num ^ p) - (u - q));
        } else {
            r = t - Integer.rotateRight(q, t & 0x1f);
        }

        return Integer.rotateLeft(p - (seed + q), 30) - r ^ q;
    }

    /**
     * Cuts up to 64 characters, in order, into non-empty chunks. Joining them gives the first 64
     * characters of the input, and a null or empty string gives an empty list.
     */
    public List<String> splitWords(String s) {
        int h = seed;
        int acc = 455896119;
        int t = Integer.reverse(h) ^ 0x1B2C6C37;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int x = h + seed ^ acc - c;
            Integer.bitCount(c);

            // Three rounds on t from acc.
            for (int k = 0; k < 3; k++) {
                t += t + t ^ acc - t;
            }

            acc = Integer.rotateRight(x, t & 0x1f) - (Integer.lowestOneBit(c) ^ t);
            h = x - (seed + x + ((x | t) ^ x & 0x191));

            int rounds = 4;
            // Four rounds with rounds at 4, 3, 2 and 1.
            do {
                t = (t ^ (acc ^ h)) - ((h << (seed & 0x1f)) + ((h | rounds) ^ h & 0x253));
            } while (--rounds > 0);

            sb.append(c);

            // A chunk closes when bits 0 and 2 of the mixed value are both clear, which is what
            // the mask 5 tests.
            if (((Integer.rotateLeft(acc, 16) + t ^ h) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Keeps the trailing characters without adding an empty chunk.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns the last index whose mixed value equals target, or -1 for no match or a null or
     * empty array.
     */
    public int findMatchIndex(int[] arr, int target) {
        int h = seed ^ target;
        int acc = 455895615;
        int t = Integer.reverse(h) ^ 0x1B2C6A3F;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int x = t - ((acc | seed) ^ acc & 0x14 ^ h - v);
            int s = acc + (x ^ h) ^ seed + x;

            for (int loop = 0; loop < 3; loop++) {
                // Three rounds on h built from x, v and s.
                h = h + (x << (h & 0x1f) ^ x + v) ^ (s - s ^ ((x | s) ^ x & 0x19a));
            }

            // h - h is 0, so this branch runs only when x is 0.
            if (h - h == x) {
                h += s + s;
                acc = s - (h - seed - (x + x));
            } else {
                acc = s + ((h | s) ^ h & 0x375);
            }

            t = x - ((v + x) * 913 ^ h + acc);
            if ((Integer.rotateLeft(acc, 13) - t ^ h) == target) {
                res = i;
            }
        }

        return res;
    }

    /**
     * Spreads up to 64 characters, last to first, over 14 counters with weights 1 to 4.
     */
    public int[] histogramChars14(String s) {
        int h = seed;
        int acc = 455896190;
        int t = Integer.reverseBytes(h) ^ 0x1B2C6C7E;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] hist = new int[14];

        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            // The product wraps in int arithmetic, so the branch depends on the wrapped signed
            // value.
            if ((h + c) * 917 < c) {
                h = (h ^ Integer.rotateLeft(h, acc & 0x1f)) + Integer.rotateLeft(acc, t & 0x1f);
            } else {
                h = t * acc - (h - seed);
            }

            int j = 2;
            // Two rounds mixing h and t.
            do {
                h ^= (Integer.reverse(h) ^ h) - (t ^ h);
                t = (t + h) * 497 + Integer.rotateRight(t, h & 0x1f);
            } while (--j > 0);

            int x = t ^ (acc ^ h);
            acc = acc + x * c + (seed + h ^ h + x);
            t = Integer.rotateLeft(x, c & 0x1f) + (h + h);
            // Clearing the sign bit before % 14 keeps the index in 0..13.
            hist[((Integer.rotateLeft(acc, 13) ^ h ^ t) & 0x7fffffff) % 14] += (t & 3) + 1;
        }

        return hist;
    }

    /**
     * Groups up to 32 ints under keys 0 to 9 in a TreeMap. The keys iterate in ascending order,
     * unlike the first-seen order of groupIntsByBucket.
     */
    public Map<Integer, List<Integer>> groupIntsTree(int[] arr) {
        int h = seed;
        int acc = 455895485;
        int t = Integer.bitCount(h) ^ 0x1B2C69BD;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> tree = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int twice = acc + acc;
            h ^= twice;
            int mix = t - (((t | acc) ^ t & 0x2b9) - twice * 893);
            Integer.rotateRight(acc, seed & 0x1f);
            Integer.reverse(v);

            for (int r = 0; r < 4; r++) {
                mix += ((h | acc) ^ h & 0x2a6) + (acc ^ h);
            }

            int shift = mix & 0x1f;
            // The branch depends on whether rotating acc right by mix's low five bits lowers it as
            // a signed int.
            if (Integer.rotateRight(acc, shift) < acc) {
                h += Integer.rotateRight(mix, v & 0x1f);
                // mix ^ (mix ^ h) leaves mix equal to h.
                mix ^= mix ^ h;
            } else {
                int x = Integer.reverseBytes(mix) ^ mix;
                acc = Integer.rotateLeft(acc, shift) + x;
            }

            int vShift = v & 0x1f;
            acc ^= mix + (h << vShift) - seed;
            // t changes for each element, so the stored values v ^ t use a different mask per
            // element.
            t = Integer.rotateRight(h, vShift) - (h >>> vShift);

            int key = ((Integer.rotateLeft(acc, 10) ^ h ^ t) & 0x7fffffff) % 10;

            List<Integer> list = tree.get(key);
            if (list == null) {
                list = new ArrayList<Integer>();
                tree.put(key, list);
            }

            list.add(v ^ t);
        }

        return tree;
    }

    /**
     * Scales up to 32 doubles by a positive factor from the mixed state, choosing one of four ways
     * to build next for each element.
     */
    public double[] scaleDoublesByBits(double[] arr) {
        int h = seed;
        int acc = 455895359;
        int t = Integer.reverse(h) ^ 0x1B2C693F;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int m = (int) Double.doubleToLongBits(arr[i]);
            int mix = acc + (t - m);
            int shift = m & 0x1f;

            int next;
            // The selector is two bits of mix rotated by the element's low five bits.
            switch (Integer.rotateRight(mix, shift) & 3) {
                case 0:
                    next = t ^ (t + mix) * 749;
                    break;
                case 1:
                    next = t ^ ((h << shift) + (Integer.highestOneBit(t) ^ h));
                    break;
                case 2:
                    next = t - h ^ (t + h) * 605;
                    break;
                case 3:
                    next = t + (t << (mix & 0x1f) ^ mix >>> (seed & 0x1f));
                    break;
                default:
                    next = t ^ ((Integer.reverse(m) ^ t) + Integer.rotateLeft(t, seed & 0x1f));
                    break;
            }

            acc = mix ^ Integer.rotateLeft(mix, h & 0x1f) - ((h | next) ^ h & 0x3dc);
            h += (next << (seed & 0x1f)) - (Integer.reverseBytes(m) ^ acc);
            int w = ((h | acc) ^ h & 0x30a) + (acc + h);
            // w - h == w holds only when h is 0.
            if (w - h == w) {
                h -= h >> (h & 0x1f);
            } else {
                w ^= w * 315 - (Integer.highestOneBit(acc) ^ h);
            }

            t = (w ^ h) + w * acc;

            out[i] = arr[i] * (((Integer.rotateLeft(acc, 21) ^ h ^ t) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }

        return out;
    }

    /**
     * Groups up to 32 ints under keys 0 to 10 in a TreeMap, so the keys iterate in ascending
     * order.
     */
    public Map<Integer, List<Integer>> groupIntsByMod11(int[] arr) {
        int h = seed;
        int acc = 455895737;
        int t = Integer.reverseBytes(h) ^ 0x1B2C6AB9;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int mix = acc + (Integer.rotateLeft(t, t & 0x1f) ^ acc + h);
            t -= (mix << (v & 0x1f)) - (Integer.bitCount(mix) ^ mix);
            acc = mix ^ (Integer.rotateLeft(mix, mix & 0x1f) ^ Integer.rotateLeft(t, seed & 0x1f));
            h ^= t - acc;

            int cycle = 1;
            // The body runs once.
            while (cycle-- > 0) {
                // For a shift above 0, h >> shift equals h only when h is 0 or -1; a shift of 0
                // always gives equality.
                if (h >> (seed & 0x1f) != h) {
                    h -= (seed | t) ^ t & 0x9b;
                } else {
                    // t ^= h ^ t leaves t equal to h.
                    t ^= h ^ t;
                }
            }

            int key = ((Integer.rotateLeft(acc, 14) ^ h ^ t) & 0x7fffffff) % 11;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                groups.put(key, bucket);
            }
            bucket.add(v ^ t);
        }
        return groups;
    }

    /**
     * Counts up to 32 strings by trimmed text plus a hex tag, in first-seen order, with its own
     * mixing steps.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int h = seed;
        int acc = 455895581;
        int t = Integer.reverseBytes(h) ^ 0x1B2C6A1D;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int k = s == null ? 0 : s.hashCode();
            int x = h + (Integer.reverse(k) ^ h);
            int shift = t & 0x1f;
            int y = (x >>> shift) + acc * t;
            int count = 1;

            int cycle = 1;
            // The body runs once, and cycle is already 0 inside it.
            while (cycle-- > 0) {
                if (t >> shift >= 7) {
                    acc -= Integer.bitCount(y) ^ y;
                } else {
                    // cycle is 0 here and Integer.reverse(0) is 0, so this xors acc with itself
                    // and sets it to 0.
                    acc ^= Integer.reverse(cycle) ^ acc;
                }
            }

            h = y - ((t | k) ^ t & 0x2f7);
            // The selector takes the low two bits of h * k.
            switch (h * k & 3) {
                case 0:
                    acc ^= ((t | h) ^ t & 0x16b) - (t - acc);
                    break;
                case 1:
                    h -= (t | t) ^ t & 0x35c;
                    break;
                case 2:
                    t ^= t - h ^ h - seed;
                    break;
                case 3:
                    t ^= (Integer.reverse(k) ^ acc) - (acc - k);
                    break;
                default:
                    acc -= (t << shift) - (t + t);
                    break;
            }

            String raw = arr[i];
            String rawKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 28) ^ h ^ t) & 0x1f);

            Integer prev = counts.get(rawKey);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(rawKey, count);
        }
        return counts;
    }

    /**
     * v reaches the result only through step, which comes from a fresh HashMixer8 made on each
     * call. Everything after that depends on step and seed.
     */
    public int delegateMix(int v) {
        HashMixer8 local = new HashMixer8();
        int step = local.mixSingleAlt(v);
        int t = Integer.reverse(seed ^ step) ^ 0x1B2C69A4;
        int a = (Integer.reverse(seed) ^ t) + (455895460 + step) * 39;
        int b = 455895460 - (t + 455895460) * 913;
        int base = seed + b;
        int shift = b & 0x1f;
        int c = base + (a >>> shift);

        // Three rounds; b stays fixed while a or c changes depending on the comparison.
        for (int i = 0; i < 3; i++) {
            if ((Integer.bitCount(b) ^ a) == c) {
                a += seed + a - (a << shift);
            } else {
                c -= b;
            }
        }

        int[] vals = new int[3];
        int h = Integer.highestOneBit(step) ^ a;
        vals[0] = h - seed;
        vals[1] = (h + step) * 179;
        vals[2] = c << (step & 0x1f);

        // The three terms are subtracted into c in order, each with a shift by its own low five
        // bits.
        for (int i = 0; i < 3; i++) {
            int val = vals[i];
            c -= a - val - (a >> (val & 0x1f));
        }

        return Integer.rotateLeft(h + (a << (seed & 0x1f)), 16) + c ^ a;
    }

    /**
     * Folds up to 32 longs, in order, into one packed long.
     */
    public long foldLongsSimple(long[] arr) {
        int h = seed;
        int acc = 455895671;
        int t = Integer.bitCount(h) ^ 0x1B2C6A77;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long val = arr[i];
            int m32 = (int) (val ^ val >>> 32);
            int mix = t ^ Integer.rotateLeft(t, h & 0x1f) - (Integer.reverseBytes(h) ^ t);
            t = mix - (mix + acc) * 479;

            int x;
            // Signed comparison against the folded element picks whether acc is updated.
            if (((h | h) ^ h & 0x56) > m32) {
                acc += ((t | seed) ^ t & 0x317) - seed * acc;
                // t - t cancels, so x is t shifted left by the element's low five bits.
                x = t - t + (t << (m32 & 0x1f));
            } else {
                // h - (h - acc) is acc.
                x = h - (h - acc);
            }

            int y = x + (Integer.rotateLeft(t, m32 & 0x1f) - (x >>> (acc & 0x1f)));
            int z = y - (t >> (seed & 0x1f));
            // This is z * (1 - seed) with int wraparound.
            h = z - seed * z;
        }

        return (long) (Integer.rotateLeft(acc, 20) ^ h ^ t) << 32 ^ acc & 0xffffffffL;
    }

    public int mixIntRounds(int v) {
        int h = v ^ seed;
        int t = Integer.bitCount(h) ^ 0x1B2C6B75;

        int u = 455895925 + (h >>> (seed & 0x1f));
        // u cancels, so w equals seed.
        int w = u - (u - seed);
        int x = Integer.rotateLeft(h, t & 0x1f) - (w + h);

        int r = 1;
        // The body runs once, with r at 0 inside it.
        while (r-- > 0) {
            h = (h >> (seed & 0x1f)) - (h >>> (h & 0x1f)) - ((Integer.lowestOneBit(w) ^ x) + (w + r));
        }

        int y = w ^ (h ^ seed) - ((seed | x) ^ x & 0x3b7);
        return h ^ Integer.rotateLeft(y ^ h * y, 18) ^ x;
    }

    /**
     * Mixes a and b, then runs a Euclid loop on |a| and |b|, each raised by 1 to 256. It returns
     * their gcd xored with mix terms.
     */
    public long gcdLikeMix(int a, int b) {
        int h = a ^ b ^ seed;
        int t = 0x1B2C6B60 ^ Integer.bitCount(h);

        int shift = a & 0x1f;
        int u = Integer.rotateLeft(t, shift) - ((h | h) ^ h & 0x2b5);
        int w = h + (((t | t) ^ t & 0x26) - h * a);
        int x = t ^ Integer.rotateLeft(w, shift);

        // The product w * x wraps before the signed comparison with a.
        if (w * x < a) {
            x = Integer.rotateRight(x + (w - u), w & 0x1f) ^ ((u | a) ^ u & 0x284);
        } else {
            int right = Integer.rotateRight(x, seed & 0x1f);
            u = Integer.rotateRight(w, w & 0x1f) ^ right;
        }

        int y = x ^ seed + x;

        // Euclid's algorithm on the adjusted magnitudes
        long g1 = Math.abs((long) a) + (w & 0xff) + 1L;
        // Widening to long before Math.abs keeps the magnitude of Integer.MIN_VALUE positive.
        // Adding (u & 0xff) + 1 keeps g2 at least 1, and g1 likewise lies between |a| + 1 and |a|
        // + 256.
        long g2 = Math.abs((long) b) + (u & 0xff) + 1L;
        // Remainders shrink on each pass, so the loop ends. For g1 = 12 and g2 = 18 the pairs go
        // (18, 12), (12, 6), (6, 0), and 6 is returned xored with the mix terms.
        while (true) {
            long prev = g1;
            g1 = g2;
            if (g1 == 0L) {
                // The int on the right is sign-extended before the xor with the long gcd, so a
                // negative mix value sets the upper 32 bits.
                return prev ^ (w ^ Integer.rotateLeft(u, 18) ^ y);
            }
            g2 = prev % g1;
        }
    }

    /**
     * Hashes up to 64 characters, last to first, starting h from the salt argument xored with
     * seed.
     */
    public int mixStringChars(String s, int salt) {
        int h = salt ^ seed;
        int acc = 455895563;
        int t = Integer.reverseBytes(h) ^ 0x1B2C6A0B;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = str.charAt(limit - 1 - i);

            int a = acc + (acc * acc - (t >>> (c & 0x1f)));
            int rounds = 2;
            // Two rounds; each moves h and replaces t with x * 519.
            while (rounds-- > 0) {
                int x = a + t;
                h -= t - seed ^ x;
                t = x * 519;
            }

            // Cases 1 and 3 leave h and t unchanged.
            switch (Integer.rotateLeft(t, seed & 0x1f) & 3) {
                case 0:
                    h = (h & 0x23f ^ (a | h)) + Integer.rotateLeft(t, seed & 0x1f);
                    break;
                case 1:
                    Integer.lowestOneBit(h);
                    break;
                case 2:
                    h ^= a;
                    break;
                case 3:
                    break;
                default:
                    t ^= Integer.reverseBytes(c);
                    break;
            }

            Integer.rotateLeft(h, h & 0x1f);
            int m = Integer.rotateLeft(h, seed & 0x1f) + Integer.rotateRight(h, seed & 0x1f);
            // Subtraction and multiplication bind tighter than xor, so acc is (t - c) ^ (t * t).
            acc = t - c ^ t * t;
            h = m ^ ((acc | t) ^ acc & 0xf7) - (Integer.reverseBytes(seed) ^ m);
        }

        return Integer.rotateLeft(acc, 20) ^ h ^ t;
    }

    /**
     * Builds up to 32 values from the mixed state, each depending on its element and on the state
     * left by earlier ones, then sorts those derived values. The input ints do not appear in the
     * output, and arr is only read.
     */
    public int[] insertionSortInts(int[] arr, boolean asc) {
        int h = seed;
        int acc = 455896007;
        int t = Integer.bitCount(h) ^ 0x1B2C6BC7;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            h = h ^ Integer.bitCount(seed) ^ t >>> (h & 0x1f);
            t += h << (t & 0x1f);
            int x = acc >>> (t & 0x1f) ^ (Integer.reverse(seed) ^ h);

            switch (h + h & 3) {
                case 0:
                    h ^= (h | x) ^ h & 0x2b;
                    break;
                case 1:
                    h += seed ^ x;
                    break;
                case 2:
                    t += t << (h & 0x1f);
                    break;
                default:
                    h -= x ^ x ^ h - seed;
                    break;
            }

            int k = 1;
            // The body runs once.
            while (k-- > 0) {
                if (t >>> (h & 0x1f) != x) {
                    h -= (seed ^ t) + (t ^ v);
                } else {
                    h ^= x - t ^ t - seed;
                }
            }

            acc = x - (x << (x & 0x1f) ^ (x ^ h));
            // This is the derived value that the sort below orders.
            out[i] = Integer.rotateLeft(acc, 30) + t ^ h;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            // Elements 0 to i - 1 are already in order, and key is the value being placed among
            // them.
            int key = out[i];
            int x = i - 1;
            // With asc true, larger elements move right, so the result is non-decreasing. With
            // asc false it is non-increasing. The strict comparison leaves equal values in place,
            // and with n at most 32 the quadratic cost stays bounded.
            while (x >= 0 && (asc ? out[x] > key : out[x] < key)) {
                out[x + 1] = out[x];
                x--;
            }
            // key lands in the gap left by the shifts. Sorting [3, 1, 2] ascending first moves 3
            // right and puts 1 at index 0, then moves 3 again and places 2 between them.
            out[x + 1] = key;
        }

        return out;
    }

    /**
     * Groups up to 32 ints under keys 0 to 10 in a TreeMap, so the keys iterate in ascending
     * order.
     */
    public Map<Integer, List<Integer>> groupIntsBySlot(int[] arr) {
        int h = seed;
        int acc = 455895249;
        int t = Integer.reverse(h) ^ 0x1B2C68D1;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> slots = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // t cancels, so x is v.
            int x = t - (t - v);
            int y = x + ((x | acc) ^ x & 0x65);
            int z = h ^ Integer.rotateRight(y, y & 0x1f);
            // Four rounds folding y into z.
            for (int r = 0; r < 4; r++) {
                z ^= (y | z) ^ y & 0x19a;
            }

            int twice = z + z;
            int k = 2;
            // Two passes; t gets the same value both times, while acc is lowered twice by its own
            // term.
            do {
                t = z ^ seed ^ z * seed;
                acc += (acc >>> (seed & 0x1f)) - twice * 949;
            } while (--k > 0);
            h = z - (Integer.rotateLeft(t, v & 0x1f) ^ (acc + v) * 505);

            int key = ((Integer.rotateLeft(acc, 23) ^ h ^ t) & 0x7fffffff) % 11;

            List<Integer> lst = slots.get(key);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                slots.put(key, lst);
            }
            lst.add(v ^ t);
        }

        return slots;
    }

    /**
     * Follows the same search pattern as the other match methods.
     */
    public int findFirstMatch(int[] arr, int target) {
        int h = seed ^ target;
        int t = 0x1B2C6B01 ^ Integer.reverse(h);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int tmp = h | v;
            for (int k = 0; k < 4; k++) {
            }
            // & binds tighter than ^, so h loses tmp ^ (h & 0x2fc) ^ (h * v).
            h -= tmp ^ h & 0x2fc ^ h * v;

            int hop = Integer.rotateRight(t, t & 0x1f);
            int w;
            // hop - hop is 0, so the first branch runs when h is positive.
            if (hop - hop < h) {
                w = seed + t ^ (t + seed) * 625;
                t += Integer.rotateRight(t, v & 0x1f);
            } else {
                w = hop + ((v ^ hop) - (h >>> (seed & 0x1f)));
            }

            t -= (seed ^ h) + (t - w);
            // The loop stops at the first hit, so found is the first matching index, or -1 if
            // nothing matched or the input was null or empty.
            if ((Integer.rotateLeft(w, 29) ^ h ^ t) == target) {
                found = i;
                break;
            }
        }

        return found;
    }

    /**
     * Spreads up to 64 characters, in order, over 16 counters with weights 1 to 4.
     */
    public int[] histogramChars16(String s) {
        int h = seed;
        int acc = 455895603;
        int t = Integer.reverseBytes(h) ^ 0x1B2C6A33;
        String str = s == null ? "" : s;
        int width = Math.min(str.length(), 64);
        int[] hist = new int[16];

        for (int i = 0; i < width; i++) {
            int[] parts = new int[4];
            char c = str.charAt(i);
            int x = t - (Integer.lowestOneBit(c) ^ acc ^ h + acc);
            acc ^= x + h - (h - c);
            parts[0] = Integer.rotateRight(acc, seed & 0x1f);
            // parts[1] and parts[3] both hold acc + x, so that sum is folded into h twice per
            // character.
            int sum = parts[1] = acc + x;
            parts[2] = c ^ h;
            parts[3] = sum;

            for (int q = 0; q < 4; q++) {
                h += (Integer.lowestOneBit(parts[q]) ^ acc) - (acc >>> (x & 0x1f));
            }

            t = x - (x >>> (seed & 0x1f));
            // Clearing the sign bit before % 16 keeps the index in 0..15.
            hist[((Integer.rotateLeft(acc, 29) - t ^ h) & 0x7fffffff) % 16] += (t & 3) + 1;
        }

        return hist;
    }

    /**
     * a also enters alone through d, so the result is not defined by a ^ b alone as it is in
     * combineInts.
     */
    public int mixTwoInts(int a, int b) {
        int base = Integer.reverseBytes(b ^ a ^ seed);
        int s = 455895662;
        int t = base ^ 0x1B2C6A6E;
        int d = t - a;
        // tmp is computed once from t and d and stays fixed through the rounds.
        int tmp = ((t + ((Integer.lowestOneBit(455895662) ^ t) - (455895662 + d)) | 0x1B2C6A6E) ^ 0x200)
                - (d ^ d ^ 455895662 * d) ^ Integer.rotateRight(455895662, d & 0x1f);

        int rounds = 3;
        while (rounds-- > 0) {
            d ^= Integer.reverse(s) ^ s;
            // s - (d + s) is -d, so each round sets s to the negation of the updated d.
            s -= d + s;
        }

        return d ^ Integer.rotateLeft(s, 20) - tmp;
    }

    /**
     * Counts up to 32 strings by trimmed text plus a hex tag, in first-seen order; null entries
     * count as the empty string.
     */
    public Map<String, Integer> countSaltedKeys(String[] keys) {
        int h = seed;
        int acc = 455895869;
        int t = Integer.reverseBytes(h) ^ 0x1B2C6B3D;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = keys[i];
            int k = s == null ? 0 : s.hashCode();
            int count = 1;

            // The selector is (t - seed) & 3; value 3 takes the default branch.
            switch (t - seed & 3) {
                case 0:
                    h -= seed + h;
                    break;
                case 1:
                    acc ^= t * t;
                    break;
                case 2:
                    t ^= k * t + (h + t) * 99;
                    break;
                default:
                    h ^= acc - k - (Integer.reverse(h) ^ t);
                    break;
            }

            int x = t - (acc - acc);
            int g = 4;
            // Four rounds; each takes its branch by a signed comparison of the shifted x with 15.
            do {
                if (x >> (seed & 0x1f) >= 15) {
                    x = x ^ h ^ (h ^ acc);
                } else {
                    x ^= Integer.rotateLeft(h, x & 0x1f);
                }
            } while (--g > 0);

            t = x ^ acc - h;
            acc += (t + acc) * 485 + Integer.rotateLeft(t, t & 0x1f);

            String raw = keys[i];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 14) - t ^ h) & 0x1f);
            Integer prev = counts.get(key);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Cuts up to 64 characters, in order, into non-empty chunks whose concatenation is the first
     * 64 characters of the input.
     */
    public List<String> splitByMask(String s) {
        int h = seed;
        int acc = 455895665;
        int t = Integer.bitCount(h) ^ 0x1B2C6A71;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = str.charAt(i);
            // a depends only on t.
            int a = t - t * t;
            acc = h - acc;
            int shift = a & 0x1f;
            h -= Integer.rotateLeft(acc, shift) + ((seed | a) ^ a & 0xf8);

            if (Integer.rotateLeft(a, shift) <= 5) {
                h += a ^ a;
            } else {
                acc -= h + h;
            }

            t = a ^ acc - a + (h << (h & 0x1f)) ^ Integer.reverse(seed);
            sb.append(c);
            // A chunk closes when bits 1 and 2 of the mixed value are both clear, which is what
            // the mask 6 tests.
            if (((Integer.rotateLeft(acc, 27) - t ^ h) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Keeps the trailing characters without adding an empty chunk.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }
}
