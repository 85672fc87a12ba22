/*
 * Deterministic integer mixing of strings, numbers and arrays, keyed by the public seed field.
 * Each method starts a few local int registers from seed (reversed, byte-reversed or bit-counted)
 * and a fixed constant. It folds each input element into them with shifts, rotations,
 * multiplications and data-dependent branches, and builds its output from per-element or final
 * register values. The methods share no state except seed, which none of them assigns, so calls
 * can come in any order and give the same result for the same seed and input.
 */
package mixing;

import app.hash12.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded bit mixing over strings, numbers and arrays. Every method caps its
 * input (64 characters, 32 array elements or 64 generated values).
 */
public final class BitMixer {
    /**
     * Public and mutable, and read on every call, often many times in a loop, so assigning it
     * changes the output of every later call.
     */
    public int seed = 441998;
    public final long baseKey;

    /**
     * Only baseKey is set here; seed keeps its field initializer.
     */
    public BitMixer() {
        baseKey = 952151052L;
    }

    /**
     * Cuts the first 64 characters of s, in input order, into consecutive pieces, so joining the
     * returned pieces gives back that prefix. Each character is multiplied into mix and then
     * drives the state update. The test after appending decides whether the current piece closes.
     * Null or empty input gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int reverse = Integer.reverse(this.seed);
        int state = 952151235;
        int mix = reverse ^ 0x38c0acc3;
        if (s == null) {
            s = "";
        }
        int maxLen = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char c = s.charAt(i);
            int t = state ^ seed;
            mix += mix * c;
            Integer.lowestOneBit(seed);
            for (int k = 0; k < 4; k++) {
                state ^= (Integer.highestOneBit(this.seed) ^ mix) + (t - t);
            }
            int next = state + (t * seed ^ ((mix | mix) ^ mix & 0x29b));
            if (t + t == next) {
                t -= seed + t + (t >>> (t & 0x1f));
                state = next ^ t;
            } else {
                state = next ^ ((seed | t) ^ t & 0x5f ^ next - next);
            }
            sb.append(c);
            // a chunk ends wherever the mixed state has bit 2 clear
            if (((Integer.rotateLeft(state, 6) ^ t ^ mix) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing piece whose last character did not hit a boundary; the length check
        // keeps empty strings out, so no returned piece is empty.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Same chunking idea as splitChunks, but it walks the capped prefix from its last character to
     * its first, so joined pieces give that prefix reversed, e.g. "abc" joins to "cba". A piece
     * ends only when the two low bits of the mixed value are both zero.
     */
    public List<String> splitChunksReversed(String s) {
        int key = this.seed;
        int reverse = Integer.reverse(key);
        int state = 952151971;
        int mix = reverse ^ 0x38c0afa3;
        if (s == null) {
            s = "";
        }
        int maxLen = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            // Index maxLen - 1 - i runs from maxLen - 1 down to 0, so for a 100-character s it
            // reads indices 63 down to 0: the first 64 characters, not the last.
            char c = s.charAt(maxLen - 1 - i);
            int shift = mix & 0x1f;
            int sum = state + mix;
            key = key + (key << shift ^ state >>> shift) - sum * 805;
            mix += sum;
            int rounds = 1;
            // Runs exactly once: rounds-- > 0 tests 1 (true), then 0 (false).
            while (rounds-- > 0) {
                key ^= key + state <= key ? mix + mix : (key << (this.seed & 0x1f)) - (mix ^ state);
            }
            state -= (this.seed + mix) * 453 ^ (state ^ mix);
            sb.append(c);
            if (((Integer.rotateLeft(state, 9) + mix ^ key) & 3) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Folds up to 32 longs into a 64-bit digest. Each long is reduced to 32 bits, then drives four
     * conditional rounds and a four-way branch chosen by the state. A null or empty array skips
     * the loop, so the result then depends only on seed.
     */
    public long hashLongs(long[] arr) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int state = 952151842;
        int mix = reverse ^ 0x38c0af22;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Xors the high half into the low half and keeps the low 32 bits, e.g. v =
            // 0x0000000100000002 gives f = 3.
            int f = (int) (v ^ (v >>> 32));
            int t = key - f + (mix + f) * 625 + key;
            int rounds = 4;
            // The do-while body runs four times, with rounds = 4, 3, 2, 1 as the shift amount in
            // the test.
            do {
                if (mix >> (rounds & 0x1f) <= 25) {
                    mix = (mix >> (mix & 0x1f)) - (mix & 0x1e ^ (mix | t));
                } else {
                    state ^= (this.seed + state) * 835;
                }
            } while (--rounds > 0);
            int u = (t + state) * 725 + (Integer.highestOneBit(mix) ^ state);
            state += u - u - (u ^ mix);
            key = (u >> (mix & 0x1f)) + (mix + f) ^ u;
            // The low two bits of this product select one of the four updates below.
            int branch = (state + state) * 265 & 3;
            if (branch == 0) {
                state ^= (state + f) * 173;
            } else if (branch == 1) {
                state -= mix * f;
            } else if (branch == 2) {
                mix ^= Integer.bitCount(mix) ^ key;
            } else {
                state -= Integer.bitCount(key) ^ state;
            }
            mix ^= key + mix + (f ^ key);
        }
        // Java precedence makes this (X << 32) ^ (state & 0xffffffffL). The mask stops the
        // sign-extended int from spilling into the high word: state = -1 contributes
        // 0x00000000FFFFFFFF, not all ones.
        return (long) (Integer.rotateLeft(state, 12) ^ key ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns a new array of the capped length in which each value is multiplied by an integer
     * factor from 1 to 128 and then divided by |mix| + 1. Both are positive, so signs are kept,
     * zero stays zero, and NaN or infinite inputs stay NaN or infinite.
     */
    public double[] scaleDoubles(double[] in) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int state = 952151930;
        int mix = bitCount ^ 0x38c0af7a;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern are used. For example, 1.0 and 2.0 both
            // have zero low words, so they feed bits = 0.
            int bits = (int) Double.doubleToLongBits(in[i]);
            int t;
            // True whenever mix & 31 is 0, since a rotation by 0 returns mix unchanged.
            if (Integer.rotateLeft(mix, mix & 0x1f) == mix) {
                mix -= (mix ^ state) + (Integer.reverseBytes(bits) ^ mix);
                t = state ^ ((mix | state) ^ mix & 0x282) + (mix + mix) * 917;
            } else {
                t = state + (mix * bits - ((this.seed | mix) ^ mix & 0x23b));
            }
            for (int k = 0; k < 2; k++) {
                mix += t ^ Integer.reverseBytes(mix) ^ key - this.seed;
                t = Integer.reverseBytes(key) ^ mix;
            }
            int u = key - (mix + key) * 989;
            int shift = bits & 0x1f;
            state = t + Integer.rotateLeft(t, shift);
            key = u + (u << (this.seed & 0x1f));
            mix = state + key - Integer.rotateRight(state, shift);
            // The multiplication happens before the division. Casting mix to double before
            // Math.abs avoids the int overflow of abs(Integer.MIN_VALUE), giving a divisor of
            // 2147483649.0 in that case.
            out[i] = in[i] * (((Integer.rotateLeft(state, 19) - mix ^ key) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Digests up to the first 32 longs, visiting them from index n - 1 down to 0, and packs state
     * with a mixed word into 64 bits as hashLongs does.
     */
    public long hashLongsReversed(long[] arr) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int state = 952151653;
        int mix = reverse ^ 0x38c0ae65;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int f = (int) (v ^ (v >>> 32));
            int t = key ^ (mix ^ key);
            for (int k = 0; k < 4; k++) {
                if ((Integer.bitCount(t) ^ mix) > 21) {
                    t ^= (state >>> (this.seed & 0x1f)) - (t + mix) * 99;
                } else {
                    t -= k;
                }
            }
            key = mix ^ f;
            int u = state ^ key;
            int rotated = Integer.rotateLeft(mix, f & 0x1f);
            int w = rotated ^ (rotated - rotated ^ Integer.rotateRight(rotated, mix & 0x1f));
            // Precedence is & before ^ before |, so this reads (u | w) ^ (w & 0x2ef); regrouping
            // would change every result.
            state = u * u - ((u | w) ^ w & 0x2ef);
        }
        return (long) (Integer.rotateLeft(state, 18) - mix ^ key) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Produces a recurrence seeded by seed ^ count. The same count always gives the same list, but
     * count also enters the starting mix, so the first values for count 5 and count 6 can differ.
     */
    public List<Long> generateLongs(int count) {
        int mix = seed ^ count;
        Integer.reverseBytes(mix);
        List<Long> out = new ArrayList<>();
        // Clamps the count to 0 to 64: count 100 gives 64 values, and count -3 gives an empty
        // list.
        int n = Math.min(64, Math.max(0, count));
        int state = 952151367;
        int a = 0;
        while (a < n) {
            // highestOneBit keeps only the top set bit of the index: a = 0 gives 0, and a = 5
            // gives 4.
            int t = Integer.highestOneBit(a) ^ state;
            int u = mix - (state << (mix & 0x1f));
            int p = t * u;
            mix = u ^ ((p | u) ^ p & 0x15) - (p + state) * 301;
            int w = state - (p + a ^ ((p | mix) ^ p & 0x32e));
            if (w + mix < 0) {
                state = w ^ Integer.rotateLeft(mix, mix & 0x1f) + (Integer.bitCount(seed) ^ p);
            } else {
                state = w - ((seed | mix) ^ mix & 0x310);
            }
            int rounds = 3;
            // The body runs three times, each time rotating mix by its own low five bits.
            do {
                mix = Integer.rotateLeft(mix, mix & 0x1f) + (seed ^ state);
            } while (--rounds > 0);
            out.add((long) (mix ^ Integer.rotateLeft(state, 21) - p) << 32 ^ state & 0xffffffffL);
            a++;
        }
        return out;
    }

    /**
     * Returns running xors: out[i] is the xor of the packed 64-bit words for elements 0..i. So
     * out[0] is the first word, and each later entry differs from the one before by exactly that
     * step's word.
     */
    public long[] cumulativeLongs(int[] arr) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int state = 952151581;
        int mix = reverse ^ 0x38c0ae1d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int q = mix + (key ^ key);
            int rounds = 1;
            while (rounds-- > 0) {
                // Inside the single pass rounds is already 0, so this tests whether key - q is
                // negative under int wraparound.
                if (key - q < rounds) {
                    q += Integer.reverseBytes(state) ^ q ^ Integer.rotateLeft(key, x & 0x1f);
                } else {
                    state -= Integer.reverse(state) ^ key;
                }
            }
            state += (state >> (q & 0x1f)) - (key >> (state & 0x1f));
            mix = q ^ ((q | q) ^ q & 0x19 ^ key + q);
            // Packs the high word (rotateLeft(state, 1) ^ key ^ mix) over the unsigned low word
            // state, then xors it into the accumulator.
            acc ^= (long) (Integer.rotateLeft(state, 1) ^ key ^ mix) << 32 ^ state & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps one int to another in constant time. x enters through the starting mix, the shift x &
     * 31, and several products, and the four conditional rounds depend only on seed, x and fixed
     * constants.
     */
    public int mixInt(int x) {
        int mix = this.seed ^ x;
        int reverse = Integer.reverse(mix);
        int state = 952151386;
        int acc = reverse ^ 0x38c0ad5a;
        int a = 4;
        do {
            if (mix + seed > acc) {
                mix += (acc ^ seed) + ((seed | state) ^ state & 0x2d6);
            } else {
                state -= state * state ^ state << (acc & 0x1f);
            }
        } while (--a > 0);
        int t = acc + ((mix + x) * 23 + ((mix | acc) ^ mix & 0x1ec));
        int u = mix + (state >>> (x & 0x1f));
        Integer.highestOneBit(x);
        int y = u ^ x ^ (t + x) * 95;
        // Subtraction binds tighter than ^, so the result is (rotated - t) ^ u.
        return Integer.rotateLeft(y - (Integer.lowestOneBit(x) ^ y ^ (this.seed + u) * 853), 2) - t ^ u;
    }

    /**
     * Counts how many of the first 32 strings map to each name: the trimmed string, with null
     * treated as empty, followed by a hex tag of 0 to 1f. The tag depends on running state, so
     * equal strings at different positions can land under different names. LinkedHashMap keeps
     * names in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 952151309;
        int mix = reverseBytes ^ 0x38c0ad0d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s0 = arr[i];
            // A null element hashes to 0 instead of calling hashCode.
            int hash = s0 == null ? 0 : s0.hashCode();
            mix ^= key * key - ((key | key) ^ key & 0x234);
            int t = mix + key;
            state -= t + (mix << (seed & 0x1f));
            if (mix * state >= mix) {
                state = (state ^ ((mix | mix) ^ mix & 0x31b)) - (key - key);
            } else {
                key += (Integer.highestOneBit(seed) ^ key) + (this.seed + state) * 645;
            }
            int rounds = 2;
            do {
                if (mix >>> (state & 0x1f) >= state) {
                    state -= state - hash;
                } else {
                    key ^= state + key;
                }
            } while (--rounds > 0);
            key -= (key + key) * 279;
            String s1 = arr[i];
            // trim drops leading and trailing characters up to ' ', so " ab " with tag 0x1f
            // becomes "ab1f"; tags 0 to f add one digit, and 10 to 1f add two.
            String name = (s1 == null ? "" : s1.trim()) + Integer.toHexString((Integer.rotateLeft(state, 22) ^ key ^ mix) & 0x1f);
            // Inserts 1 for a new name or adds 1 to the existing count.
            freq.merge(name, 1, Integer::sum);
        }
        return freq;
    }

    /**
     * Copies map, in its iteration order, into a new LinkedHashMap under keys pref + key + a hex
     * tag from running state. A null key or value becomes "null" through String.valueOf, a null
     * pref acts as empty, and a null map gives an empty map. If two tagged keys coincide, the
     * later put replaces the earlier entry.
     */
    public Map<String, String> prefixMapKeys(Map<String,String> map, String pref) {
        int y = seed, x = Integer.reverseBytes(y) ^ 0x38c0af34;
        Map<String,String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = pref == null ? "" : pref;
        for (Map.Entry<String,String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int shift = y & 0x1f;
            int h = (y << shift) + Integer.rotateRight(y, shift);
            y -= ((this.seed | y) ^ y & 0x17) + (y + h) * 285;
            x ^= Integer.reverseBytes(x) ^ x ^ y << (h & 0x1f);
            int t = h - h * x;
            Integer.reverse(y);
            Integer.highestOneBit(t);
            Integer.reverse(y);
            for (int j = 0; j < 4; j++) {
                t += Integer.rotateRight(t, this.seed & 0x1f);
            }
            for (int j = 0; j < 3; j++) {
                // Over j = 0, 1, 2 the branch is picked by comparing y ^ j with 23.
                if ((y ^ j) == 23) {
                    x -= t ^ x;
                } else {
                    t = y - this.seed;
                }
            }
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(t, 12) + x ^ y), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same scaling shape as scaleDoubles: a factor of 1 to 128 over |mix| + 1, with signs, zeros,
     * NaN and infinities carried through. It uses a different register update that also mixes the
     * byte-reversed low word of each input.
     */
    public double[] transformDoubles(double[] in) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 952151997;
        int mix = reverseBytes ^ 0x38c0afbd;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int x = (int) Double.doubleToLongBits(in[i]);
            int rounds = 4;
            while (rounds-- > 0) {
                // rounds takes the values 3, 2, 1, 0 here. A shift by 0 always matches, while a
                // nonzero shift matches only when key is 0.
                if (key >>> (rounds & 0x1f) == key) {
                    mix += mix - x - (mix << (this.seed & 0x1f));
                } else {
                    state -= (key ^ rounds) + Integer.rotateRight(key, state & 0x1f);
                }
            }
            int q = state + (Integer.reverseBytes(x) ^ mix);
            int v = (mix + q) * 885 + (key & 0x2e6 ^ (key | q));
            state = q + seed + (v >>> (seed & 0x1f));
            mix ^= (seed + state) * 591 + v * state;
            int w = Integer.reverseBytes(x) ^ state;
            key = w + (this.seed ^ w);
            out[i] = in[i] * (((Integer.rotateLeft(state, 13) + mix ^ key) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    public int mixValue(int v) {
        // z is 952151496 * (v + 1) in wrapping int arithmetic, e.g. v = -1 gives z = 0.
        int x = seed ^ v, y = Integer.reverseBytes(x) ^ 0x38c0adc8, z = 952151496 + 952151496 * v;
        switch (((z | y) ^ z & 0x2c7) & 3) {
            case 0: y = z - seed; break;
            case 1: z = x >> (seed & 0x1f); break;
            case 2: z -= z + y; break;
            case 3: z ^= (z + x) * 897; break;
            default: x -= Integer.lowestOneBit(y) ^ y ^ (Integer.highestOneBit(y) ^ z);
        }
        int t = x ^ (Integer.lowestOneBit(y) ^ x) + Integer.rotateRight(z, seed & 0x1f);
        // The product may wrap negative, so a large z can still fail this test.
        if (z * z >= v) {
            int u = y + (y * z ^ t * z);
            y = u + (z >> (seed & 0x1f) ^ t * u);
        } else {
            t += z ^ v;
        }
        int w = y - v ^ ((t | t) ^ t & 0x240) ^ t;
        return w ^ Integer.rotateLeft(z + ((y >> (w & 0x1f)) + Integer.rotateLeft(w, seed & 0x1f)), 11) + y;
    }

    /**
     * Runs Euclid on |a| and |b|, each raised by 1 to 256 from the mixed values, and then xors the
     * gcd with mixed bits. Both operands are at least 1, so the loop ends with a positive gcd.
     */
    public long gcdMix(int a, int b) {
        int[] sh = new int[2];
        int x = a ^ b ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int z = 952151552;
        int y = reverseBytes ^ 0x38c0ae00;
        sh[0] = Integer.bitCount(a) ^ x;
        sh[1] = (seed + x) * 69;
        for (int i = 0; i < 2; i++) { z = x << (sh[i] & 0x1f); }
        Integer.reverseBytes(y);
        Integer.highestOneBit(z);
        Integer.rotateLeft(y, seed & 0x1f);
        int p = z >> (seed & 0x1f);
        int t = y - (Integer.reverseBytes(a) ^ p ^ (seed + p) * 423);
        int s = z + (p * t - (p + p) * 99);
        // Widening to long before abs keeps Integer.MIN_VALUE positive at 2147483648. As an
        // example of the loop below, 12 and 18 step through (18,12), (12,6) and (6,0) to give 6.
        long ga = Math.abs((long)a) + (p & 255) + 1;
        long gb = Math.abs((long)b) + (s & 255) + 1;
        // Euclid's algorithm
        while (gb != 0) { long tt = ga % gb; ga = gb; gb = tt; }
        // The + binds before ^. The int is then sign-extended to long, so a negative mixed value
        // flips the gcd's high 32 bits.
        return ga ^ (p ^ Integer.rotateLeft(s, 23) + t);
    }

    /**
     * Combines a and b into one int. They mostly enter as a ^ b, but the shift a & 31 and the term
     * a ^ t use a alone, so swapping a and b can change the result.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ this.seed;
        int h = Integer.reverse(x) ^ 0x38c0ac25;
        // The subtrahend depends only on x, so h loses the same rotated constant three times, with
        // wraparound.
        for (int i = 0; i < 3; i++) h -= Integer.rotateRight(952151077, x & 0x1f);
        int t = x ^ h >> (a & 0x1f);
        int p = 952151077 - (((0x38c0ac25 | h) ^ 0x21) - (t >> 5));
        int q = p + (p + h) * 831;
        return Integer.rotateLeft(q, 31) + (h - ((a ^ t) - q * q)) ^ t;
    }

    /**
     * Splits the first 64 characters, read last to first, into an array of pieces. A piece ends
     * when the three low bits of the mixed value are zero. The switch on (y ^ c) & 3 picks which
     * register each character updates, so every character steers later boundaries.
     */
    public String[] splitByMask(String a) {
        int y = this.seed;
        int reverse = Integer.reverse(y);
        int s = 952151480;
        int z = reverse ^ 0x38c0adb8;
        if (a == null) {
            a = "";
        }
        int n = Math.min(a.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = a.charAt(n - 1 - i);
            switch ((y ^ c) & 3) {
                case 0: s = (z + c) * 51; break;
                case 1: y ^= y - c - (y ^ z); break;
                case 2: y = (s + c) * 869 + (this.seed + s); break;
                default: z -= Integer.bitCount(c) ^ s ^ (y ^ s); break;
            }
            int t = (z + this.seed) * 291;
            s ^= t - y;
            int m;
            // This is a signed comparison, so a negative y ^ t never exceeds c, which is 0 or
            // more.
            if ((y ^ t) > c) {
                m = y ^ y + y;
                t -= Integer.rotateRight(t, c & 0x1f);
            } else {
                m = y + (y * c ^ Integer.rotateLeft(t, c & 0x1f));
            }
            z = t ^ t - c;
            y = m - ((Integer.lowestOneBit(s) ^ m) - (s + m));
            sb.append(c);
            int out6 = (Integer.rotateLeft(s, 14) + z ^ y) & 7;
            if (out6 == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Maps each of up to 32 ints into a fresh array of the same capped length. The registers carry
     * over between elements, so out[i] depends on every earlier input, not only a[i].
     */
    public int[] transformInts(int[] a) {
        int z = seed;
        int reverseBytes = Integer.reverseBytes(z);
        int y = 952151287;
        int x = reverseBytes ^ 0x38c0acf7;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // z - (z + y) leaves z equal to -y, with wraparound.
            z -= z + y;
            y = x >>> (y & 0x1f);
            int p = x + (x - v - (z + v) * 669) + (Integer.highestOneBit(v) ^ z);
            if (p + y == z) {
                int q = y - ((y ^ seed) + (Integer.lowestOneBit(seed) ^ p));
                y = q + ((q + q) * 353 + (Integer.reverseBytes(p) ^ p));
            } else {
                z ^= y * y - ((z | z) ^ z & 0x2bf);
            }
            x = p + ((Integer.highestOneBit(p) ^ z) + y * y);
            for (int j = 0; j < 2; j++) {
                x += Integer.rotateLeft(x, x & 0x1f);
            }
            out[i] = Integer.rotateLeft(y, 16) ^ z ^ x;
        }
        return out;
    }

    /**
     * Turns up to 32 inputs into mixed ints and returns those sorted, ascending unless descending
     * is true. The output holds the mixed values, not the inputs, and the input array is not
     * modified.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int z = seed, x = 952151882, y = Integer.reverse(z) ^ 0x38c0af4a;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int p = x * y;
            switch (p & 3) {
                case 0: y += (z >>> (v & 0x1f)) - ((x | z) ^ x & 0x304); break;
                case 1: x = Integer.rotateLeft(z, x & 0x1f) - (x + this.seed) * 51; break;
                case 2: y += Integer.rotateLeft(x, v & 0x1f); break;
                case 3: x += Integer.rotateLeft(y, y & 0x1f) ^ p; break;
                default: y ^= Integer.rotateLeft(z, x & 0x1f) ^ (y ^ v);
            }
            y -= (x | z) ^ x & 0x21c;
            x = z * y ^ x * x;
            int rotated = Integer.rotateLeft(x, y & 0x1f);
            int w = rotated ^ Integer.rotateRight(y, rotated & 0x1f);
            if (y >> (v & 0x1f) > 20) {
                y = y - (((w | v) ^ w & 0x3d7) + y * seed) ^ seed;
            } else {
                x ^= y - this.seed;
            }
            z = w & 0x366 ^ (w | w);
            out[i] = Integer.rotateLeft(x, 24) - y ^ z;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int v = out[i], j = i - 1;
            // Strict comparisons stop at equal values, so the sort is stable. For n = 32 it makes
            // at most 496 shifts, e.g. [3,1,2] ascending becomes [1,2,3].
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of s, read last to first, with x folded into the starting
     * key. For null or empty s the loop is skipped, so the result depends only on x ^ seed.
     */
    public int hashStringMix(String s, int x) {
        int k = x ^ seed;
        int bitCount = Integer.bitCount(k);
        int h = 952151802;
        int g = bitCount ^ 0x38c0aefa;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            g -= k + h ^ k - k;
            int rounds = 3;
            while (rounds-- > 0) {
                // The char widens to int before reverseBytes, so its bits land in the top byte or
                // bytes: 'A' (0x41) becomes 0x41000000.
                g += (Integer.reverseBytes(c) ^ h) - (g - g);
                int rotated = Integer.rotateLeft(k, rounds & 0x1f);
                k = k & 0x305 ^ (seed | k) ^ rotated;
            }
            k = g + g - Integer.rotateLeft(h, k & 0x1f);
            switch (h + g & 3) {
                case 0: h = seed * k - (h ^ h); break;
                case 1: g += h - g - ((seed | g) ^ g & 0x205); break;
                case 2: g -= c ^ h; break;
                case 3: g += g - k; break;
                default: h = (h + seed) * 873;
            }
            h += g + k + (h - seed);
        }
        return Integer.rotateLeft(h, 4) + g ^ k;
    }

    /**
     * Splits the capped prefix, read last to first, into pieces, ending a piece whenever the low
     * bit of the mixed value is zero.
     */
    public String[] splitByParity(String s) {
        int x = seed, y = 952151505, m = Integer.reverseBytes(x) ^ 0x38c0add1;
        if (s == null) {
            s = "";
        }
        int maxLen = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char c = s.charAt(maxLen - 1 - i);
            int m2 = 3;
            do {
                x ^= (y ^ Integer.lowestOneBit(c)) + (x + x);
                y = m * m ^ m << (m2 & 0x1f);
            } while (--m2 > 0);
            // x - (x + x) negates x, with wraparound.
            x -= x + x;
            int t = y + Integer.rotateRight(y, m & 0x1f);
            y = t ^ x >>> (t & 0x1f);
            sb.append(c);
            int b = (Integer.rotateLeft(y, 28) ^ x ^ m) & 1;
            if (b == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Returns the last index among the first 32 elements at which the mixed value equals target,
     * because ans is overwritten on each match. A null or empty array, or no match, gives -1.
     */
    public int indexOfMix(int[] a, int target) {
        int y = seed ^ target, s = 952151291, h = Integer.reverseBytes(y) ^ 0x38c0acfb, ans = -1;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = h + (s * h + (h - h));
            s -= (Integer.bitCount(t) ^ y) - t * s;
            y = Integer.rotateLeft(y, s & 0x1f) ^ (s + y) * 711;
            if (((y | y) ^ y & 0x238) <= s) {
                int u = y + ((Integer.reverseBytes(seed) ^ y) - Integer.rotateLeft(t, t & 0x1f));
                y = u - (u >>> (seed & 0x1f));
            }
            h = Integer.lowestOneBit(s) ^ s;
            // Parses as (rotateLeft(s, 28) + h) ^ y, since + binds before ^.
            if ((Integer.rotateLeft(s, 28) + h ^ y) == target) ans = i;
        }
        return ans;
    }
}
