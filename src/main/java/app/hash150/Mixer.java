/*
 * Turns ints, strings and arrays into reproducible results: single hashes, one output per element,
 * running prefix accumulators, bucket maps keyed by a hash, counts under suffixed string keys,
 * sorted mixed arrays, and text split into pieces at points chosen by a hash. Each method starts
 * from the seed field and its own arguments. All further state lives in locals that are passed
 * from one element to the next, so each output also depends on the elements processed before it in
 * that call. No method writes a field, so the same seed and input always give the same result.
 * Only mixValue reaches outside the class, through MixHasher2.
 */
package app.hash150;

import app.hash139.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer, string and array mixing functions driven by {@link #seed}.
 * Array inputs are capped to their first 32 elements and string inputs to their first 64 characters.
 */
public final class Mixer {
    /**
     * Every method reads this, both at the start and inside its loops. Changing it between calls
     * changes every result, and no method shown here writes it.
     */
    public int seed = 627127;
    /**
     * The methods shown never read this field. findIndex and indexOfHash each take a parameter
     * named key, which hides the field inside those bodies.
     */
    public final long key = 937489354L;

    /**
     * Mixes one int with the seed using bit counts, byte reversal and rotations. The final
     * expression chooses between u - s and mixed, based on a two-bit selector taken from t.
     */
    public int scramble(int x) {
        int mixed = seed ^ x;
        int bits = Integer.bitCount(mixed) ^ 0x37e0f6c2;
        int[] steps = {seed + 937490114, 492399364, Integer.rotateRight(937490114, 2), Integer.rotateRight(937490114, 2)};
        for (int i = 0; i < 4; i++) {
            int step = steps[i];
            mixed = bits + step - (step + bits);
        }
        int acc = bits - bits ^ (Integer.reverseBytes(mixed) ^ 0x37e0f6c2);
        // & binds tighter than ^, so the inner term is (x | acc) ^ (acc & 0x31b), and t subtracts
        // that from the constant.
        int t = 937490114 - ((x | acc) ^ acc & 0x31b);
        int u = acc - (Integer.rotateRight(t, t & 0x1f) + t * acc);
        int s = seed;
        // The arithmetic shift uses the seed's low five bits, and & 3 then leaves sel in 0..3. For
        // example, t = 12 with a shift of 2 gives 3, so sel is 3 and u - s is chosen; sel 0 or 1
        // chooses mixed.
        int sel = t >> (s & 0x1f) & 3;
        return t - s ^ ((sel != 0 && sel != 1 ? u - s : mixed) ^ Integer.rotateLeft(t, 22));
    }

    /**
     * Scans at most the first 32 elements, passing m and f from each element to the next, and
     * compares a value derived from them with key. A match does not stop the loop, so the result
     * is the last matching index. It returns -1 when nothing matches or when data is null or
     * empty.
     */
    public int findIndex(int[] data, int key) {
        int q = seed ^ key;
        int rev = Integer.reverseBytes(q);
        int f = 937489476;
        int m = rev ^ 0x37e0f444;
        int count = (data == null) ? 0 : Math.min(data.length, 0x20);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = data[i];
            int s = seed;
            // Subtraction binds tighter than XOR, so seedMix is f ^ (f - s).
            int seedMix = f ^ f - s;
            m = (v + seedMix) * 371 - (m - (m + q + (q >> (s & 0x1f))) ^ seedMix) + q;
            int t = (m + m) * 105 - (q ^ s);
            f = t - t * t;
            // Rotating left by 31 is the same as rotating right by 1.
            if ((Integer.rotateLeft(f, 31) ^ q ^ m) == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Puts each of the first 32 values into one of three buckets, chosen by state passed across
     * elements. Each bucket stores x ^ m, not the raw value. A TreeMap returns the buckets in
     * ascending key order, and a bucket exists only once a value lands in it, so a null or empty
     * input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        int q = seed;
        int rev = Integer.reverseBytes(q);
        int f = 937490026;
        int m = rev ^ 0x37e0f66a;
        int count = (values == null) ? 0 : Math.min(values.length, 0x20);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < count; i++) {
            int x = values[i];
            m ^= q + f;
            int t = q + Integer.rotateRight(f, x & 0x1f);
            // The product m * t can overflow, so the branch is decided by the wrapped 32-bit
            // result, not by the true product.
            if (m * t >= 5) {
                int u = f ^ m - f;
                f = u - u * m;
            } else {
                f += Integer.rotateLeft(m, t & 0x1f) - (t + t) * 71;
            }
            for (int r = 0; r < 3; r++) {
                if (Integer.rotateRight(t, r & 0x1f) >= 2) {
                    f ^= seed ^ t ^ (m ^ t);
                } else {
                    t += (t | m) ^ t & 0x360;
                }
            }
            q = t + ((m | t) ^ m & 0x243 ^ t * x);
            // Clearing the sign bit keeps the remainder in 0..2. For example, an all-ones word
            // becomes 2147483647, and 2147483647 % 3 is 1.
            int b = ((Integer.rotateLeft(f, 28) ^ q ^ m) & 0x7fffffff) % 3;
            List<Integer> list = buckets.get(b);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(b, list);
            }
            // m is the value updated in this iteration, so each stored number is masked with the
            // state of its own step.
            list.add(x ^ m);
        }
        return buckets;
    }

    /**
     * Walks the first count values from last to first and puts each one into one of 14 buckets.
     * The LinkedHashMap keeps buckets in the order they are first hit, which follows this reversed
     * walk. For the input {5, 6, 7}, the values are visited as 7, 6, 5.
     */
    public Map<Integer, List<Integer>> groupReversed(int[] values) {
        int q = seed;
        int m = Integer.reverse(q) ^ 0x37e0f698;
        int count = (values == null) ? 0 : Math.min(values.length, 0x20);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < count; i++) {
            // count - 1 - i runs from count - 1 down to 0, so index 0 is read last.
            int value = values[count - 1 - i];
            int f = m ^ (q + q) * 569 + ((q | q) ^ q & 0x1d);
            int loop = 3;
            // The do-while runs exactly three times, with loop equal to 3, 2 and 1. In the else
            // branch the rotation amount changes with loop.
            do {
                if (55 >= f) {
                    f = Integer.rotateLeft(937490072, q & 0x1f);
                } else {
                    f += Integer.rotateLeft(q, loop & 0x1f);
                }
            }
            while (--loop > 0);
            int base = seed;
            // q is rebuilt here from seed alone, so from the second element on it is the same
            // seed-derived constant. Only m carries state from one element to the next.
            q = (0x37e0f698 | base) ^ 0x298;
            m = f - Integer.rotateLeft(937490072, base & 0x1f);
            // The sign bit is cleared before % 14, so the bucket index is in 0..13. For an
            // all-ones word the index is 2147483647 % 14, which is 1.
            int b = ((Integer.rotateLeft(937490072, 21) - m ^ q) & 0x7fffffff) % 14;
            List<Integer> list = buckets.get(b);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(b, list);
            }
            list.add(value ^ m);
        }
        return buckets;
    }

    /**
     * Produces one output character for each of the first 64 input characters, reading the input
     * backwards. The output length is min(length, 64), and a null input gives an empty string.
     * Each output character is six mixed bits plus 32, so it always lies between ' ' (32) and '_'
     * (95).
     */
    public String scrambleText(String input) {
        int q = seed;
        int rev = Integer.reverse(q);
        int f = 937490242;
        int m = rev ^ 0x37e0f742;
        String s = (input == null) ? "" : input;
        int limit = Math.min(s.length(), 0x40);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // For "abc", the characters are fed in as 'c', 'b', 'a'.
            char reversed = s.charAt((limit - 1 - i));
            int t = f + (f - reversed);
            int u = q ^ m * m + (t - t);
            int rounds = 2;
            do {
                t ^= u;
                m ^= u - m - Integer.rotateLeft(m, m & 0x1f);
            } while (--rounds > 0);
            f = t + seed * u;
            // Binary minus binds tighter than ^, so the last term is f - reversed.
            q = Integer.highestOneBit(u) ^ m ^ f - reversed;
            m -= (reversed + q) * 167;
            char out = (char) (((Integer.rotateLeft(f, 21) ^ q ^ m) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Builds one 64-bit mix per element and XORs it into a running accumulator. So result[i] is
     * the XOR of the mixes for elements 0 through i, and result[0] is the first mix alone. The
     * result length is min(length, 32), and a null input gives an empty array.
     */
    public long[] cumulativeHashes(int[] data) {
        int q = seed;
        int rev = Integer.reverseBytes(q);
        int f = 937490092;
        int m = rev ^ 0x37e0f6ac;
        int count = (data == null) ? 0 : Math.min(data.length, 0x20);
        long[] result = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int v = data[i];
            // << binds tighter than ^, so only m is shifted, by the element's low five bits.
            int t = f - (Integer.highestOneBit(f) ^ q ^ m << (v & 0x1f));
            int rounds = 2;
            int base;
            do {
                base = seed;
                // base is reloaded from seed on each pass. After the loop it still holds seed, and
                // the shift applied to q below uses it.
                if (q + base <= t) {
                    t += (m | q) ^ m & 0x254;
                } else {
                    t -= t * q;
                }
            } while (--rounds > 0);
            f = t + ((m << (m & 0x1f)) + ((q | t) ^ q & 0x187));
            q -= v * f ^ q >> (base & 0x1f);
            // Shifts and & bind tighter than ^, so this is (hi << 32) ^ (f & 0xffffffffL): the
            // high word comes from hi, and the low word is f extended with zeros. For f = -1, the
            // mask gives 0x00000000ffffffffL, whereas plain widening would set all 64 bits and
            // flip the high word.
            acc ^= (long) (Integer.rotateLeft(f, 6) - m ^ q) << 32 ^ f & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Runs one mixing round for each of the first 64 character positions, with a, b and c starting
     * from salt ^ seed. A null text counts as empty, and the result is then just the combination
     * of the starting state.
     */
    public int hashText(String text, int salt) {
        int a = salt ^ seed;
        int rev = Integer.reverseBytes(a);
        int b = 937489671;
        int c = rev ^ 0x37e0f507;
        String s = (text != null) ? text : "";
        int n = s.length();
        int limit = Math.min(n, 0x40);
        for (int i = 0; i < limit; i++) {
            s.charAt(i);
            // + binds tighter than ^, so a loses lowestOneBit(a) ^ c ^ (c + a).
            a -= Integer.lowestOneBit(a) ^ c ^ c + a;
            int t = b + seed;
            b = t + c * t - (Integer.lowestOneBit(a) ^ a);
            for (int round = 4; round > 0; round--) {
                // The rotation of b depends on the current c, and the else branch changes c by
                // XORing in its bit count. So the four rounds can take different branches.
                if (Integer.rotateRight(b, c & 0x1f) > c) {
                    a -= a + b;
                } else {
                    c ^= Integer.bitCount(c);
                }
            }
            Integer.rotateLeft(a, a & 0x1f);
            for (int k = 0; k < 3; k++) {
                // & binds first, so each pass sets b to (b | c) ^ (c & 0x1f1).
                b = (b | c) ^ c & 0x1f1;
            }
        }
        return Integer.rotateLeft(b, 2) ^ a ^ c;
    }

    /**
     * Counts the first 32 strings under derived keys. Each key is the trimmed string followed by
     * the lowercase hex of a five-bit tag, so the suffix is one or two digits from 0 to 1f. Null
     * entries hash as 0 and count under an empty prefix. The tag is passed along through sv and
     * cc, so equal strings at different positions can get different keys. The map keeps keys in
     * the order first seen.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int seedVal = seed;
        int rev = Integer.reverse(seedVal);
        int sv = 937489622;
        int cc = rev ^ 0x37e0f4d6;
        int total = (input == null) ? 0 : Math.min(input.length, 0x20);

        Map<String, Integer> frequency = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < total; i++) {
            String s = input[i];
            // The hash is taken from the untrimmed string, while the key below uses the trimmed
            // one, so "a" and " a" feed different hashes into the mix.
            int hash = (s == null) ? 0 : s.hashCode();
            int mix = (sv ^ cc) - cc * hash;
            int salt = Integer.reverseBytes(seed) ^ sv;
            int shift = seedVal & 0x1f;
            int dynamic = sv + (salt ^ sv >> shift);
            int k = 3;
            // Three passes with k equal to 3, 2 and 1, and k is added into mix on each pass.
            do {
                dynamic += dynamic * seedVal ^ (Integer.reverse(hash) ^ dynamic);
                mix ^= (dynamic + mix) * 389 + (dynamic + k);
            } while (--k > 0);
            sv = Integer.reverse(mix) ^ dynamic;
            cc = mix + Integer.rotateRight(seedVal, shift);

            // seedVal - sv can wrap, and the wrapped value decides the branch.
            if (seedVal - sv <= cc) {
                sv = (seedVal | seedVal) ^ seedVal & 0x37c;
            } else {
                cc += (sv ^ cc) - (Integer.reverse(hash) ^ seedVal);
            }
            int r = Integer.rotateLeft(sv, 7) + cc ^ seedVal;
            // The suffix is appended without a separator. So "a1" with tag 15 and "a" with tag 31
            // both give the key "a1f" and share one count.
            String key = ((input[i] != null) ? input[i].trim() : "") + Integer.toHexString(r & 0x1F);
            Integer existing = frequency.get(key);
            int next = (existing == null) ? 1 : (existing + 1);
            frequency.put(key, next);
        }
        return frequency;
    }

    /**
     * Cuts the first 64 characters, in order, into consecutive pieces. Each character is appended,
     * and the current piece closes after it when bits 0 and 2 of a state value are both zero. The
     * state never reads the characters, so the cut positions depend only on seed and position.
     * Joining the pieces gives back the first 64 characters. No piece is empty, and null or empty
     * text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int base = seed;
        int rev = Integer.reverse(base);
        int u = 937489924;
        int w = rev ^ 0x37e0f604;
        String src = (text != null) ? text : "";
        int len = src.length();
        int limit = Math.min(len, 0x40);
        List<String> output = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = src.charAt(i);
            int t = (u - (Integer.reverseBytes(w) ^ u ^ w - seed) ^ w) + Integer.rotateRight(base, w & 0x1f);
            int current = seed;
            if ((t + current) * 833 > t) {
                t ^= (Integer.reverseBytes(current) ^ w) - (t ^ t);
            } else {
                w = (Integer.lowestOneBit(base) ^ t) - (w + seed) * 11;
            }
            w ^= Integer.reverseBytes(base) ^ w;
            u = t ^ (seed ^ base ^ w + base);
            base += base ^ u;
            buffer.append(c);
            // & 5 tests only bits 0 and 2. A value of 10 (binary 1010) has both clear, so the
            // piece ends here, while a value of 4 keeps it open.
            if (((Integer.rotateLeft(u, 28) + w ^ base) & 5) == 0) {
                output.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        // Characters after the last cut would otherwise be dropped, so whatever is left becomes
        // the final piece.
        if (buffer.length() > 0) {
            output.add(buffer.toString());
        }
        // The passed array has exactly the list's size, so toArray fills and returns that array.
        return output.toArray(new String[output.size()]);
    }

    /**
     * Passes v through a new MixHasher2 on each call, then combines the result with seed in
     * straight-line steps and a four-round loop. The result therefore depends on both mixSeedValue
     * and seed.
     */
    public int mixValue(int v) {
        int x = new MixHasher2().mixSeedValue(v);
        int a = seed ^ x;
        int b = Integer.reverse(a) ^ 0x37e0f4db;
        int c = 937489627 + b;
        int d = c * 847 - (a - x);
        int e = c - (b + d);
        int zero = e - e;
        // << binds tighter than ^. The shift count is d & 0x1f, taken from d before the loop
        // changes it.
        int g = zero + (zero - zero ^ b << (d & 0x1f));
        for (int i = 0; i < 4; i++) {
            // g does not change inside the loop. So d loses the same rotation of g four times, and
            // b gains (seed + g) * 885 four times, with all of it wrapping.
            d -= Integer.rotateRight(g, seed & 0x1f);
            b += (seed + g) * 885;
        }
        return Integer.rotateLeft(g, 3) ^ d + (b + b + (g - d)) ^ b;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, with s, k and y passed from each byte to
     * the next. Changing one input byte changes that output and every later one. Bytes are read
     * sign-extended, so 0xFF enters as -1. The cast keeps only the low eight bits of the final
     * mix.
     */
    public byte[] transformBytes(byte[] in, int key) {
        int s = key ^ seed;
        int rev = Integer.reverseBytes(s);
        int k = 937489467;
        int y = rev ^ 0x37e0f43b;
        int n = (in == null) ? 0 : Math.min(in.length, 0x20);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            int mix = in[i];
            int t = y + (y + y);
            // This loop runs once. k is XORed with a copy of itself shifted left by the seed's low
            // five bits.
            for (int round = 1; round > 0; round--) {
                int current = seed;
                k ^= k << (current & 0x1f);
                t ^= t * t - (current + t) * 827;
            }
            y = k + s - (t - mix);
            // + binds tighter than ^, so u is s + ((y + mix) ^ (mix ^ y)).
            int u = s + (y + mix ^ (mix ^ y));

            for (int w = 0; w < 2; w++) {
                k ^= (k | k) ^ k & 0x27;
                y += u * u + Integer.rotateRight(y, y & 0x1f);
            }
            s = y + y;

            out[i] = (byte) (Integer.rotateLeft(k, 12) ^ s ^ y);
        }
        return out;
    }

    /**
     * Mixes one int with the seed in four rounds. The branch compares the wrapped product w * x
     * with the round counter, which takes the values 4, 3, 2 and 1.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int k = Integer.bitCount(x) ^ 0x37e0f49f;
        int j = 937489567 + (value + k) - (Integer.reverseBytes(x) ^ x);
        int w = Integer.rotateRight(x, k & 0x1f);
        int i = 4;
        do {
            if (w * x >= i) {
                j += (x >> (seed & 0x1f)) + (x + x);
            } else {
                j ^= j - j;
            }
        } while (--i > 0);
        // Minus binds tighter than ^, so the result is x ^ (rotateLeft(...) - w). The rotation
        // distance is fixed at 13.
        return x ^ Integer.rotateLeft(j - (j + w) * 181, 13) - w;
    }

    /**
     * Produces one byte for each of the first 32 input bytes. seedHash starts as r ^ seed and
     * absorbs d * seedHash for each byte, so later outputs depend on earlier bytes. A zero byte
     * leaves seedHash unchanged, because 0 * seedHash is 0.
     */
    public byte[] scrambleBytes(byte[] input, int r) {
        int seedHash = (r ^ seed);
        int rev = Integer.reverseBytes(seedHash);
        int mixConst = 937490070;
        int accumulator = rev ^ 0x37e0f696;
        int size = (input == null) ? 0 : Math.min(input.length, 0x20);
        byte[] result = new byte[size];
        for (int i = 0; i < size; i++) {
            int d = input[i];
            int spread = mixConst + (accumulator - seedHash + seed * accumulator);
            Integer.highestOneBit(accumulator);
            for (int k = 0; k < 4; k++) {
                // spread stays fixed for all four passes. Each pass shifts the accumulator
                // arithmetically by the seed's low five bits and XORs in spread times the
                // accumulator.
                accumulator = accumulator >> (seed & 0x1f) ^ spread * accumulator;
            }
            accumulator += Integer.rotateLeft(accumulator, spread & 0x1f);
            mixConst = Integer.reverseBytes(seedHash) ^ accumulator;
            seedHash ^= d * seedHash;
            // + binds tighter than ^, and the byte cast keeps the low eight bits.
            result[i] = (byte) (Integer.rotateLeft(mixConst, 10) + accumulator ^ seedHash);
        }

        return result;
    }

    /**
     * Uses the same key scheme as countStrings: the trimmed string plus a hex tag in 0..1f, with
     * counts kept in first-seen order. A different chained mix folds each string's hashCode into
     * a.
     */
    public Map<String, Integer> countHashedStrings(String[] data) {
        int s = seed;
        int rev = Integer.reverse(s);
        int a = 937490255;
        int m = rev ^ 0x37e0f74f;
        int n = (data == null) ? 0 : Math.min(data.length, 0x20);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String input = data[i];
            int h = (input == null) ? 0 : input.hashCode();
            for (int j = 0; j < 4; j++) {
                // The test compares highestOneBit(seed) ^ s with 8. s changes in the else branch,
                // so the four passes can switch branches.
                if ((Integer.highestOneBit(seed) ^ s) == 8) {
                    a -= a ^ s;
                } else {
                    s -= (s - m);
                }
            }
            // Binary minus binds tighter than ^, so t is m ^ (rotateLeft(s, a & 0x1f) - (a + a) *
            // 207).
            int t = m ^ Integer.rotateLeft(s, a & 0x1f) - (a + a) * 207;
            a ^= (h + a) * 205;
            m = t & 0x205 ^ (seed | t);
            s -= a ^ a;
            int r = Integer.rotateLeft(a, 4) - m ^ s;
            String key = ((data[i] != null) ? data[i].trim() : "") + Integer.toHexString(r & 0x1F);
            Integer prev = counts.get(key);
            int next = (prev == null) ? 1 : (prev + 1);
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Hashes the first 64 characters of v in reverse order, starting from k ^ seed. Each character
     * goes through three inner rounds that update f, and then b and f absorb the result. A null
     * string counts as empty.
     */
    public int hashWithSeed(String v, int k) {
        int t = k ^ seed;
        int bits = Integer.bitCount(t);
        int f = 937490210;
        int b = bits ^ 0x37e0f722;
        String s = (v != null) ? v : "";
        int len = s.length();
        int limit = Math.min(len, 0x40);
        for (int i = 0; i < limit; i++) {
            char c = s.charAt((limit - 1 - i));
            t -= Integer.lowestOneBit(b) ^ f;
            int r = 3;
            do {
                // The character enters only here, through f ^ c, and reaches f through u.
                int u = f - ((f ^ c) - (Integer.lowestOneBit(t) ^ b));
                f = (Integer.reverse(b) ^ t) - ((u | t) ^ t & 0x42);
            }
            while (--r > 0);
            b ^= f + f ^ (seed ^ b);
            f ^= (Integer.lowestOneBit(f) ^ b) + ((b | b) ^ b & 0x7c);
        }
        return Integer.rotateLeft(f, 15) + b ^ t;
    }

    /**
     * Derives x, z and w from a, b and seed. It returns the greatest common divisor of two
     * adjusted magnitudes, XORed with a mix of x, z and w. Each magnitude is |a| or |b| widened to
     * long, plus one byte of mixed state, plus one, so both are at least 1 and the loop ends.
     * Widening before Math.abs makes Integer.MIN_VALUE come out as 2147483648.
     */
    public long mixGcd(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x37e0f5ac;
        int i = 2;
        while (i-- > 0) {
            x += (y + x) * 789 + (x + x) * 277;
            y = Integer.rotateRight(y, i & 0x1f);
        }
        int p = Integer.rotateRight(x, 12) ^ seed * x;
        int z = 937489836 + 937489836 * x;
        int w = p ^ x * z + (p >> (a & 0x1f));
        long aAbs = Math.abs((long) a) + (x & 0xff) + 1L;
        long bAbs = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm
        while (bAbs != 0L) {
            // Trace for 12 and 18: (12, 18) becomes (18, 12), then (12, 6), then (6, 0), ending
            // with aAbs equal to 6.
            long t = aAbs % bAbs;
            aAbs = bAbs;
            bAbs = t;
        }
        // Minus binds tighter than ^. The int term is sign-extended to long before the XOR, so a
        // negative term sets the high 32 bits of the result.
        return aAbs ^ (x ^ Integer.rotateLeft(z, 8) - w);
    }

    /**
     * Cuts text into pieces like splitChunks, but reads from the last of the first 64 characters
     * back to the first. So every piece, and the list as a whole, holds the characters in reverse.
     * The character enters u, so the cut points depend on the text. Returns an ArrayList, which is
     * empty for null or empty text.
     */
    public List<String> splitList(String text) {
        int base = seed;
        int rev = Integer.reverseBytes(base);
        int u = 937489826;
        int v = rev ^ 0x37e0f5a2;
        String src = (text != null) ? text : "";
        int len = src.length();
        int limit = Math.min(len, 0x40);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = src.charAt((limit - 1 - i));
            int term1 = base - Integer.rotateRight(v, seed & 0x1f);
            int term2 = term1 + (Integer.rotateLeft(u, u & 0x1f) + (term1 << (term1 & 0x1f)));
            u -= (u + c) * 9 - ((u | c) ^ u & 0x8f);
            for (int j = 0; j < 1; j++) {
                term2 = v << (term2 & 0x1f) ^ (Integer.bitCount(u) ^ term2);
                // >>>= shifts v right by its own low five bits, filling with zeros. When those
                // bits are 0, v stays the same.
                v >>>= v & 0x1f;
            }
            v += u << (seed & 0x1f);
            base = term2 - term2;
            buf.append(c);
            // & 5 tests bits 0 and 2 of the mixed state. The piece closes only when both are zero.
            if (((Integer.rotateLeft(u, 19) + v ^ base) & 5) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Folds each of the first 32 longs to an int by XORing its high and low halves. It then passes
     * p, t and s through a three-way switch, and the final p, t and s form the returned long. For
     * 0x0000000100000002L, the folded value is 1 ^ 2 = 3. An empty or null array returns a value
     * built from the starting state, with s still equal to seed.
     */
    public long foldLongArray(long[] in) {
        int s = seed;
        int rev = Integer.reverse(s);
        int p = 937490123;
        int t = rev ^ 0x37e0f6cb;
        int n = (in == null) ? 0 : Math.min(in.length, 0x20);
        for (int i = 0; i < n; i++) {
            long item = in[i];
            int folded = (int) (item ^ item >>> 32);
            s = (p ^ folded) - Integer.rotateRight(p, seed & 0x1f);
            int m;
            // << binds tighter than &, so the selector is (t << (p & 0x1f)) & 3. Any nonzero shift
            // clears bit 0, so case 1 runs only when p & 0x1f is 0.
            switch (t << (p & 0x1f) & 3) {
                case 0:
                    m = t + t ^ (seed + p) * 983;
                    t -= m;
                    break;
                case 1:
                    p -= (p | s) ^ p & 0x2f6;
                    break;
                default:
                    m = (s + folded) * 931;
                    t -= m;
                    break;
            }
            int u = t + t * s;
            p += Integer.highestOneBit(p) ^ u ^ p + 1;
            t = u ^ (folded + p) * 385;
        }
        // The high word comes from the rotated mix, and the low word is p extended with zeros by
        // the mask.
        return (long) (Integer.rotateLeft(p, 1) + t ^ s) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Mixes two ints with the seed. Both enter through x = a ^ b ^ seed, but a alone sets the
     * rotation in the final loop. So swapping a and b keeps x the same and can still change the
     * result.
     */
    public int mixTwo(int a, int b) {
        int x = b ^ a ^ seed;
        int bits = Integer.bitCount(x);
        int z = 937489824;
        int t = bits ^ 0x37e0f5a0;
        for (int r = 0; r < 3; r++) {
            x ^= t - seed;
        }
        int k = x ^ (Integer.reverseBytes(937489824) ^ 0x37e0f5a0);
        // & binds tighter than ^, so y is (seed | k) ^ (k & 0x1df).
        int y = (seed | k) ^ k & 0x1df;
        int w = k ^ ((k | y) ^ k & 0x371);
        int acc = w + (w - 937489824 ^ (w ^ w));
        for (int i = 0; i < 4; i++) {
            acc += Integer.rotateLeft(acc, a & 0x1f) + (seed + y);
            // z's update mixes in the loop index i and z's own bit count, so each of the four
            // passes adds a different amount.
            z += (acc + i) * 887 ^ (Integer.bitCount(z) ^ z);
        }
        return Integer.rotateLeft(z, 24) + y ^ acc;
    }

    /**
     * Like findIndex, returns the last index among the first 32 whose derived hash equals key, or
     * -1. The selector (b - c) & 3 chooses one of four updates to a or b, with the value 3 going
     * to default.
     */
    public int indexOfHash(int[] arr, int key) {
        int a = seed ^ key;
        int bits = Integer.bitCount(a);
        int b = 937490213;
        int c = bits ^ 0x37e0f725;
        int n = (arr == null) ? 0 : Math.min(arr.length, 0x20);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            switch ((b - c) & 0x3) {
            case 0:
                a = Integer.reverseBytes(a) ^ c;
                break;
            case 1:
                b += Integer.rotateLeft(c, (c & 0x1F));
                break;
            case 2:
                a ^= seed;
                break;
            default:
                a ^= c ^ b;
                break;
            }
            int t = c + (seed + a);
            int shift = v & 0x1f;
            int u = t - (Integer.rotateLeft(t, shift) - a * a);
            int rot = Integer.rotateRight(b, shift);
            a += (u - (Integer.rotateLeft(u, shift) ^ rot) + b) * 841;
            c = seed * b;
            for (int j = 0; j < 3; j++) {
                // Binary minus binds tighter than >>, which binds tighter than ^. So a becomes (c
                // - v) ^ (b >> (b & 0x1f)), replacing its value on each of the three passes.
                a = c - v ^ b >> (b & 0x1f);
                b += Integer.rotateRight(b, (c & 0x1F)) + (b + c) * 183;
            }
            // A later match overwrites this, so the last matching position wins.
            if ((Integer.rotateLeft(b, 2) ^ a ^ c) == key)
                res = i;
        }
        return res;
    }

    /**
     * Cuts the first 64 characters, read backwards, into pieces. A piece closes when bits 1 and 2
     * of the mixed state are both zero, so a state of 9 (binary 1001) ends it and 2 continues it.
     * The state never reads the characters, so cuts depend only on seed and position.
     */
    public String[] splitWords(String text) {
        int base = seed;
        int rev = Integer.reverseBytes(base);
        int u = 937490038;
        int v = rev ^ 0x37e0f676;
        String src = (text != null) ? text : "";
        int len = src.length();
        int limit = Math.min(len, 0x40);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = src.charAt((limit - 1 - i));
            base += Integer.rotateRight(u, (base & 0x1F));
            // + and - bind tighter than ^, so term1 is u ^ (base + base - (base - seed)).
            int term1 = u ^ base + base - (base - seed);
            for (int k = 0; k < 1; k++) {
                base += base - v;
                v += base - seed ^ ((term1 | term1) ^ term1 & 0xe8);
            }
            u = term1 - (term1 - v - ((v | base) ^ v & 0x231));
            v ^= v >> (seed & 0x1F);
            buf.append(c);
            if (((Integer.rotateLeft(u, 21) - v ^ base) & 6) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes one int with the seed through one branch and a few straight-line steps. The branch
     * compares the wrapped products 937489774 * s and m, and j takes k + m only when they are
     * equal.
     */
    public int mixOnce(int n) {
        int k = seed ^ n;
        Integer.reverseBytes(k);
        int j = 937489774;
        int m = (937489774 + k) * 949;
        int s = seed;
        if (937489774 * s == m)
            j = k + m;
        else
            m ^= 937489774 >> (m & 0x1f);
        int d = k - (m - s);
        // & binds tighter than ^, so the bracket is (m | d) ^ (m & 0xd9) ^ (m * s).
        int e = m + ((m | d) ^ m & 0xd9 ^ m * s);
        int g = j + ((n + d) * 627 - Integer.rotateLeft(j, s & 0x1f));
        return seed ^ g ^ d ^ Integer.rotateLeft(g, 1) ^ e;
    }

    /**
     * Sorts the first 64 characters, read backwards, into ten buckets. Each character adds a
     * weight of 1 to 4, taken from n & 3 after the update. So the counts add up to between the
     * character count and four times it, and null or empty text gives ten zeros.
     */
    public int[] histogram(String text) {
        int rev = Integer.reverseBytes(seed);
        int m = 937489875;
        int n = rev ^ 0x37e0f5d3;
        String text2 = (text != null) ? text : "";
        int length = text2.length();
        int max = Math.min(length, 0x40);
        int[] counts = new int[10];
        for (int i = 0; i < max; i++) {
            // A new four-slot array for each character supplies four lowest-one-bit values that
            // are XORed into u.
            int[] res = new int[4];
            char c = text2.charAt((max - 1 - i));
            int shift = c & 0x1f;
            int t = m >> (m & 0x1f);
            int rot = Integer.rotateRight(t, t & 0x1f);
            int twice = t + t;
            int u = rot - (twice * 621 - Integer.rotateLeft(t, shift));
            res[0] = t * n;
            res[1] = (t + n) * 477;
            res[2] = (u + n) * 591;
            res[3] = Integer.rotateLeft(n, (n & 0x1F));
            for (int j = 0; j < 4; j++) {
                u ^= Integer.lowestOneBit(res[j]) ^ t;
            }
            // lowestOneBit(c) is the lowest set bit of the character, and it is 0 only for the
            // character 0.
            if ((Integer.lowestOneBit(c) ^ n) < 12) {
                m = t + twice * 31;
                n = (m | u) ^ m & 0xde;
            } else {
                m = t - ((c + u) * 49 - Integer.rotateLeft(u, shift));
            }
            // The sign bit is cleared before % 10, so the index is in 0..9. An all-ones word maps
            // to 7.
            int x = ((Integer.rotateLeft(m, 7) + n ^ u)
                    & 0x7FFFFFFF) % 10;
            int inc = (n & 3) + 1;
            counts[x] = (counts[x] + inc);
        }
        return counts;
    }

    /**
     * Returns the mixed values, not the inputs, in sorted order. The first loop turns each of the
     * first 32 elements into a chained hash. The second loop selection-sorts that new array,
     * ascending, or descending when descending is true. The input array is not changed.
     */
    public int[] sortInts(int[] data, boolean descending) {
        int k = seed;
        int bits = Integer.bitCount(k);
        int j = 937489540;
        int m = bits ^ 0x37e0f484;
        int count = (data == null) ? 0 : Math.min(data.length, 0x20);
        int[] arr = new int[count];
        for (int i = 0; i < count; i++) {
            int num = data[i];
            int r = j * k - (m >>> (m & 31));
            k += Integer.lowestOneBit(k) ^ r;
            switch ((m * k) & 3) {
                case 0:
                    m ^= (k + m) * 61 - (Integer.bitCount(m) ^ m);
                    break;
                case 1:
                    m = r * r;
                    break;
                case 2:
                    r ^= (r | r) ^ r & 0x90;
                    break;
                case 3:
                    r += Integer.highestOneBit(k) ^ r ^ Integer.rotateLeft(m, (num & 31));
                    break;
                default:
                    k ^= k - r;
                    break;
            }
            j = r + (num ^ m ^ ((seed | m) ^ m & 0x1BB));
            // Minus binds tighter than ^, so the stored value is (rotateLeft(j, 26) - m) ^ k.
            arr[i] = (Integer.rotateLeft(j, 26) - m ^ k);
        }
        // selection sort, largest first when descending
        for (int i = 0; i < count; i++) {
            // Strict comparisons keep the earliest of equal values. For {3, 1, 2} ascending, pass
            // 0 swaps 3 and 1 to give {1, 3, 2}, and pass 1 swaps 3 and 2 to give {1, 2, 3}.
            int thresh = i;
            for (int n = i + 1; n < count; n++) {
                if (descending ? (arr[n] > arr[thresh]) : (arr[n] < arr[thresh]))
                    thresh = n;
            }
            if (i != thresh) {
                int tmp = arr[i];
                arr[i] = arr[thresh];
                arr[thresh] = tmp;
            }
        }
        return arr;
    }

    /**
     * Maps each of the first 32 bytes to one byte. t starts as key ^ seed and is replaced for each
     * byte by m shifted by its own low five bits. k carries forward into the next byte's m.
     */
    public byte[] mixBytes(byte[] in, int key) {
        int t = key ^ seed;
        int k = Integer.bitCount(t) ^ 0x37e0f4d1;
        int n = (in == null) ? 0 : Math.min(in.length, 0x20);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int b = in[i];
            int m = k + ((t ^ 0x37e0f4d1) + (Integer.reverse(937489617) ^ t));
            for (int r = 0; r < 4; r++) {
                m = (937489617 + t) * 291 - (m - seed);
            }
            Integer.reverseBytes(b);
            t = m >> (m & 0x1f);
            int u = (seed + m) * 203;
            // The input byte's low five bits set how far m is rotated before it is XORed with u.
            int w = Integer.rotateLeft(m, b & 0x1f) ^ u;
            int p = 937489617 * t;
            int q = w + (p - ((t | 0x37e0f4d1) ^ t & 0x3cc));
            k = q + (p ^ q * 937489617);
            out[i] = (byte) (Integer.rotateLeft(937489617, 30) + k ^ t);
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, with k, j and m passed from each byte to
     * the next. At the end of each step, k is shifted left by the byte's low five bits, so a large
     * shift pushes most of k's bits out.
     */
    public byte[] shuffleBytes(byte[] in, int seedVal) {
        int k = seedVal ^ seed;
        int rev = Integer.reverseBytes(k);
        int j = 937489556;
        int m = rev ^ 0x37e0f494;
        int n = (in == null) ? 0 : Math.min(in.length, 0x20);
        byte[] res = new byte[n];
        for (int i = 0; i < n; i++) {
            int val = in[i];
            int sum = k + m;
            int a;
            // The test uses the wrapped sum. It holds for k less than or equal to zero, unless k +
            // m wraps.
            if (sum <= m) {
                m ^= k * m - sum;
                a = m ^ val ^ (Integer.lowestOneBit(m) ^ m);
            } else {
                j = m + val;
                a = k + val;
            }
            int b = j + a;
            int w = k * b;
            int s = seed;
            // Shifts bind loosest here, so the whole mixed bracket is shifted left by the byte's
            // low five bits.
            k = (w ^ m - w + (w - s)) << (val & 0x1f);
            j = b ^ b << (s & 0x1f);
            res[i] = (byte) (Integer.rotateLeft(j, 30) - m ^ k);
        }
        return res;
    }

    /**
     * Produces one int for each of the first 32 positions. v, n and m are passed from each
     * position to the next, and the output combines the final three.
     */
    public int[] mixInts(int[] data) {
        int v = seed;
        int rev = Integer.reverse(v);
        int n = 937489682;
        int m = rev ^ 0x37e0f512;
        int count = (data == null) ? 0 : Math.min(data.length, 0x20);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int x = data[i];
            int temp = n - (Integer.reverse(v) ^ v ^ n * n);
            int j = 2;
            do {
                int u = v ^ v - temp;
                v = u - (temp + u);
            } while (--j > 0);
            int w = v - (seed ^ temp ^ (Integer.lowestOneBit(v) ^ m));
            // Minus binds tighter than ^, so v is w ^ (rotateRight(w, m & 0x1f) - (reverse(w) ^
            // temp)).
            v = w ^ Integer.rotateRight(w, m & 0x1f) - (Integer.reverse(w) ^ temp);
            n = temp ^ m * temp;
            m -= seed ^ m;
            out[i] = Integer.rotateLeft(n, 21) + m ^ v;
        }
        return out;
    }

    /**
     * Sorts the first 64 characters, read in order, into twelve buckets, adding 1 to 4 per
     * character from n & 3. Null or empty text gives twelve zeros.
     */
    public int[] charHistogram(String text) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int m = 937490180;
        int n = bits ^ 0x37e0f704;
        String text2 = (text != null) ? text : "";
        int length = text2.length();
        int limit = Math.min(length, 0x40);
        int[] counts = new int[12];
        for (int i = 0; i < limit; i++) {
            // The character enters the state here, subtracted from m.
            int t = m - text2.charAt(i);
            Integer.rotateRight(t, s & 0x1f);
            for (int idx = 0; idx < 4; idx++) {
                s += Integer.reverse(t) ^ t;
            }
            m = t - ((n ^ t) + (s ^ t));
            s -= Integer.highestOneBit(seed) ^ n;
            for (int idx = 0; idx < 3; idx++) {
                n = (n + seed) * 55 + (s >>> (n & 0x1f));
                s += n + n - (m ^ n);
            }
            int mixed = ((Integer.rotateLeft(m, 8) - n ^ s)
                    & 0x7FFFFFFF) % 12;
            int inc = (n & 3) + 1;
            counts[mixed] = (counts[mixed] + inc);
        }
        return counts;
    }

    /**
     * Copies every entry into a new LinkedHashMap in the input's iteration order. Each key is
     * rewritten as prefix + key + a hex hash, and the value is converted with String.valueOf. A
     * null input returns an empty map, and a null prefix counts as empty. The hash is passed along
     * through h, m and s, so an entry's suffix depends on the entries before it.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int h = 937490265;
        int m = bits ^ 0x37e0f759;
        Map<String, String> res = new LinkedHashMap<String, String>();
        if (input == null)
            return res;
        prefix = (prefix != null) ? prefix : "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();
            int u = h ^ Integer.rotateRight(m, seed & 0x1f);
            int t;
            if (m - u != 17) {
                t = u * m + Integer.rotateRight(u, s & 0x1f);
                int base = seed;
                m = t - base ^ (u ^ base) ^ m;
            } else {
                t = s - (m >> (s & 0x1f));
            }
            switch (((t | u) ^ t & 0x261) & 3) {
                case 0:
                    u += u - t ^ m >>> (u & 0x1f);
                    break;
                case 1:
                    Integer.reverseBytes(keyHash);
                    Integer.highestOneBit(u);
                    break;
                default:
                    u ^= Integer.rotateRight(t, keyHash & 0x1f);
                    break;
            }
            int w = (Integer.reverseBytes(keyHash) ^ m) - (m - seed);
            s = w - (keyHash ^ w);
            h = u ^ (Integer.lowestOneBit(m) ^ m ^ ((s | m) ^ s & 0x310));
            String outVal = String.valueOf(e.getValue());
            // toHexString gives one to eight lowercase digits, and always eight for a negative
            // int. If two rewritten keys are equal, the later put replaces the earlier value.
            res.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 7) - m ^ s), outVal);
        }
        return res;
    }

    /**
     * Cuts the first 64 characters, in order, into pieces. A piece closes when bits 1 and 2 of the
     * mixed state are both zero. Returns an ArrayList, which is empty for null or empty text.
     */
    public List<String> chunkText(String text) {
        int v = seed;
        int rev = Integer.reverseBytes(v);
        int u = 937490261;
        int w = rev ^ 0x37e0f755;
        String text2 = (text != null) ? text : "";
        int length = text2.length();
        int max = Math.min(length, 0x40);
        List<String> res = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = text2.charAt(i);
            Integer.bitCount(c);
            for (int j = 0; j < 3; j++) {
                u = ((u | v) ^ u & 0x1fe) - (u + v) * 177;
            }
            // Reversing the 16-bit char as an int moves its bits into the high half before they
            // are XORed with u.
            int t = w - (Integer.reverse(c) ^ u);
            w = t - ((v << (t & 0x1f)) - (t - v));
            int base = seed;
            u ^= v * base - (w - base);
            buf.append(c);
            if (((Integer.rotateLeft(u, 8) - w ^ v) & 0x6) == 0) {
                res.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0)
            res.add(buf.toString());
        return res;
    }

    /**
     * Works like cumulativeHashes, but the accumulator adds each 64-bit mix instead of XORing it,
     * wrapping on overflow. So out[i] is the sum of the mixes for positions 0 through i.
     */
    public long[] cumulativeSums(int[] data) {
        int p = seed;
        int bits = Integer.bitCount(p);
        int u = 937490067;
        int w = bits ^ 0x37e0f693;
        int limit = (data == null) ? 0 : Math.min(data.length, 0x20);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int v = data[i];
            p -= seed + u;
            int k = 3;
            do {
                // The conditional operator binds loosest. So when the test fails, the added value
                // is ((p + w) * 233) ^ ((w + u) * 425).
                p += (u + k) * 461 == 20 ? u - u : (p + w) * 233 ^ (w + u) * 425;
            } while (--k > 0);
            int base = seed;
            int t = u ^ w * base;
            u = t - (t + p) * 271;
            w += base + u ^ w >>> (p & 0x1f);
            int j = 4;
            while (j-- > 0) {
                // Inside the body j takes the values 3, 2, 1 and 0, because the post-decrement
                // runs first. The test p - u >= 2 uses wrapped subtraction.
                w ^= p - u >= 2 ? p * u ^ u + u : (Integer.bitCount(j) ^ p) - (w - p);
            }
            acc += (long) (Integer.rotateLeft(u, 13) + w ^ p) << 32 ^ u & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, read backwards, into pieces. A piece closes whenever bit 0 of
     * the mixed state is zero. The pieces and the array hold the characters in reverse order.
     */
    public String[] splitTokens(String text) {
        int s = seed;
        int rev = Integer.reverse(s);
        int f = 937489645;
        int m = rev ^ 0x37e0f4ed;
        String t = (text != null) ? text : "";
        int length = t.length(), limit = Math.min(length, 0x40);
        List<String> res = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = t.charAt((limit - 1 - idx));
            s += (s | c) ^ s & 0x123;
            m -= (f >> (c & 0x1F)) - f * m;
            int left;
            int right;
            // The test compares a wrapped sum, so s = Integer.MAX_VALUE makes s + 1 negative and
            // takes the first branch.
            if (s + 1 <= 11) {
                left = (m | c) ^ m & 0x227;
                right = s + c;
            } else {
                left = f - f;
                right = s + s;
            }
            int y = left - right;
            f = y - (y >> (y & 0x1f));
            for (int k = 0; k < 2; k++) {
                // In wrapping arithmetic, f + k != k is false only when f is 0.
                if (f + k != k) {
                    m ^= ((m | f) ^ m & 0x165) + (Integer.reverseBytes(f) ^ m);
                } else {
                    m -= Integer.highestOneBit(k) ^ f;
                }
            }
            sb.append(c);
            if (((Integer.rotateLeft(f, 24) - m ^ s) & 0x1) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
            res.add(sb.toString());
        return res.toArray(new String[res.size()]);
    }

    /**
     * Works like cumulativeSums, with an additive, wrapping accumulator over the first 32 values.
     * Each value enters only inside the rarely taken branch, through k and m.
     */
    public long[] cumulativeMix(int[] values) {
        int u = seed;
        int r = Integer.reverseBytes(u);
        int m = 937490082;
        int k = r ^ 0x37e0f6a2;
        int lim = (values == null) ? 0 : Math.min(values.length, 0x20);
        long[] res = new long[lim];
        long acc = 0;
        int j = 0;
        while (j < lim) {
            int val = values[j];
            k += u - u + (Integer.reverseBytes(k) ^ k);
            int base = seed;
            u = m * base;
            // u is m * seed, so whether u + base equals 4 depends on the chained m.
            if (u + base == 4) {
                k -= k - base ^ u + val;
                m ^= Integer.rotateRight(m, u & 0x1f) - ((val | m) ^ m & 0x230);
            } else {
                u = k * m ^ u;
            }
            m -= Integer.rotateLeft(k, m & 0x1f) ^ (seed ^ u);
            acc += (long) (Integer.rotateLeft(m, 2) + k ^ u) << 32 ^ m & 0xffffffffL;
            res[j] = acc;
            j++;
        }
        return res;
    }

    /**
     * Encodes the first 64 characters, read backwards, as one printable character each, from ' '
     * (32) to '_' (95). A null input gives an empty string.
     */
    public String encodeString(String text) {
        int z = seed;
        int k = 0x37e0f4ae ^ Integer.reverseBytes(z);
        String s = (text != null) ? text : "";
        int len = s.length();
        int lim = Math.min(len, 0x40);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(lim - 1 - i);
            int xx = k * z;
            for (int d = 0; d < 2; d++) {
                int sh = k & 31;
                // >>> fills with zeros, so z is non-negative whenever sh is greater than 0.
                z = (xx >>> sh);
                xx -= (k >>> sh);
            }
            int w = (seed + z) * 981;
            int t = Integer.rotateRight(k, (c & 31)) ^ w;
            k = t * z;
            sb.append((char) (((Integer.rotateLeft(t, 24) - k ^ z)
                    & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 characters, in order, into pieces. A piece closes when bits 1 and 2 of the
     * mixed state are both zero. The state never reads the characters, so cuts depend only on seed
     * and position.
     */
    public String[] splitSegments(String text) {
        int q = seed;
        int rev = Integer.reverse(q);
        int m = 937489628;
        int j = rev ^ 0x37e0f4dc;
        String s = (text != null) ? text : "";
        int length = s.length();
        int lim = Math.min(length, 0x40);
        List<String> list = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        int i = 0;
        while (i < lim) {
            char c = s.charAt(i);
            int base = seed;
            m *= base;
            j = Integer.rotateRight((q ^ base) - (j + q) * 183, m & 31);
            // The conditional operator binds loosest, so the test j + j != 29 chooses which whole
            // expression is added to q.
            q += j + j != 29 ? (j | q) ^ j & 0xc5 : ((j | q) ^ j & 0x1cd) + ((m | j) ^ m & 0x108);
            b.append(c);
            if (((Integer.rotateLeft(m, 10) - j ^ q) & 6) == 0) {
                list.add(b.toString());
                b = new StringBuilder();
            }
            i++;
        }
        if (b.length() > 0)
            list.add(b.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Keeps an additive, wrapping running total of one 64-bit mix per element, over the first 32
     * elements.
     */
    public long[] cumulativeLongs(int[] values) {
        int r = Integer.reverse(seed);
        int m = 937489624;
        int j = r ^ 0x37E0F4D8;
        int lim = (values == null) ? 0 : Math.min(values.length, 0x20);
        long[] res = new long[lim];
        long acc = 0;
        for (int k = 0; k < lim; k++) {
            int n = values[k];
            // An arithmetic shift of j by the element's low five bits. This is where the element
            // first enters the mix.
            int t = j >> (n & 31);
            j ^= (m ^ m) + t * m;
            m -= t + t ^ t >>> (t & 31);
            int u = t + (m ^ n);
            int aVal = seed;
            // Holds when XORing j with seed does not make it smaller as a signed int.
            if ((j ^ aVal) >= j) {
                m += (u + j) * 263 - ((n | j) ^ j & 0x1aa);
                j ^= j + aVal - (j >> (aVal & 31));
            } else {
                u = Integer.lowestOneBit(u) ^ m ^ n + u;
            }
            int w = u + (seed + m);
            acc += (long) (Integer.rotateLeft(m, 14) + j ^ w) << 32 ^ m & 0xffffffffL;
            res[k] = acc;
        }
        return res;
    }

    /**
     * Maps each of the first 32 bytes to one byte. g starts as salt ^ seed and is rebuilt from i
     * and h at each step.
     */
    public byte[] mixBytesWithSeed(byte[] data, int salt) {
        int g = salt ^ seed;
        Integer.reverseBytes(g);
        int lim = (data == null) ? 0 : Math.min(data.length, 0x20);
        byte[] res = new byte[lim];
        int i = 937490160;
        int j = 0;
        while (j < lim) {
            int val = data[j];
            i -= (g + i) * 479;
            int h = Integer.rotateLeft(g, (seed & 31)) - ((seed | i) ^ i & 0x278);
            for (int d = 0; d < 4; d++) {
                // With d > 0, >>> makes the left side non-negative, so for a negative g those
                // passes always take the first branch.
                if (i >>> (d & 31) >= g) {
                    int s = seed;
                    i ^= h * s + (s + h);
                } else {
                    i -= h * i + (h - g);
                }
            }
            int t = g + (g + i);
            g = t + (h * t + (h + t) * 65);
            res[j] = (byte) (g ^ Integer.rotateLeft(i, 31) + h);
            j++;
        }
        return res;
    }

    /**
     * Mixes two ints with the seed. a also enters on its own, through its bit count and through g
     * + a, so the order of the arguments matters.
     */
    public int combine(int a, int b) {
        int g = b ^ a ^ seed;
        int h = Integer.bitCount(g) ^ 0x37e0f477;
        int k = 937489527 + ((g | 0x37e0f477) ^ g & 0x34a);
        if ((Integer.bitCount(a) ^ k) >= 28) {
            h += k + h - Integer.rotateRight(g, g & 0x1f);
            g = g << (h & 0x1f) ^ g + a;
        } else {
            k += k >> (h & 0x1f);
        }
        int s = seed;
        // (g - s) & 3 is always 0 to 3, so the default branch handles 3.
        switch ((g - s) & 0x3) {
            case 0:
                g += h >>> (h & 0x1F);
                break;
            case 1:
                h += (k ^ g) - (Integer.lowestOneBit(s) ^ g);
                break;
            case 2:
                h ^= a ^ g;
                break;
            default:
                g ^= (g << (k & 0x1F)) + ((s | g) ^ g & 0x172);
                break;
        }
        Integer.rotateLeft(h, h & 0x1f);
        return Integer.rotateLeft(g, k & 0x1f) + ((seed | k) ^ k & 0x2ef) ^ (g ^ Integer.rotateLeft(k, 20));
    }

    /**
     * Cuts the first 64 characters, read backwards, into pieces. The character enters n and m, and
     * a piece closes when bits 1 and 2 of the mixed state are both zero. Returns an ArrayList.
     */
    public List<String> tokenize(String text) {
        int n = seed;
        int rev = Integer.reverse(n);
        int m = 937490333;
        int w = rev ^ 0x37e0f79d;
        String s = (text != null) ? text : "";
        int length = s.length();
        int lim = Math.min(length, 0x40);
        List<String> list = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        int idx = 0;
        while (idx < lim) {
            char c = s.charAt(lim - 1 - idx);
            int t = w - ((seed | m) ^ m & 0x23);
            int shift = m & 31;
            // The branch compares signed values, so a rotation that sets the top bit makes the
            // left side negative.
            if (Integer.rotateLeft(t, shift) < m) {
                int base = seed;
                int u = t + base ^ n - base;
                t = u - ((base + u) * 349 - (n + u));
            } else {
                int base = seed;
                n ^= (n + base) * 89 - (base ^ m);
            }
            w = t ^ (m + m ^ Integer.rotateRight(n, n & 31));
            n += Integer.rotateLeft(m, shift) + (n - c);
            m += Integer.rotateLeft(w, shift) + ((n | c) ^ n & 0x1b2);
            b.append(c);
            if (((Integer.rotateLeft(m, 16) - w ^ n) & 0x6) == 0) {
                list.add(b.toString());
                b = new StringBuilder();
            }
            idx++;
        }
        if (b.length() > 0)
            list.add(b.toString());
        return list;
    }

    /**
     * Counts the first 32 words under keys made of the trimmed word plus a hex tag in 0..1f, like
     * countStrings. Null words hash as 0 and use an empty prefix.
     */
    public Map<String, Integer> countWords(String[] words) {
        int k = seed;
        int rev = Integer.reverse(k);
        int r = 937489919;
        int m = rev ^ 0x37e0f5ff;
        int limit = (words == null) ? 0 : Math.min(words.length, 0x20);
        Map<String, Integer> res = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String str = words[i];
            int h = (str == null) ? 0 : str.hashCode();
            int t = m & 0x1fb ^ (m | r);
            int shift = k & 31;
            int n = (r + t ^ Integer.rotateRight(k, shift)) + (t >>> shift);
            r = (n + h) * 379 - (n & 0xee ^ (n | k));
            int rShift = r & 31;
            k ^= r >> rShift;
            int count = 1;
            // >>> binds tighter than &, so the selector is (k >>> rShift) & 3.
            switch (k >>> rShift & 3) {
                case 0:
                    t += t - k;
                    break;
                case 1:
                    t ^= (t ^ h) + (k + t);
                    break;
                case 2:
                    k -= ((seed | r) ^ r & 0x2fb) + (k + r);
                    break;
                default:
                    r += (k | h) ^ k & 0x49;
                    break;
            }
            // The product can wrap, and the signed comparison with r decides how m is rebuilt.
            if ((k + 1) * 309 > r) {
                m = t ^ (k ^ r);
            } else {
                m = t - (t ^ t);
            }
            String prev = words[i];
            String prefix = (prev == null) ? "" : prev.trim();
            int hd = Integer.rotateLeft(r, 23) ^ k ^ m;
            String key = prefix + Integer.toHexString(hd & 31);
            Integer old = res.get(key);
            if (old != null)
                count = old + 1;
            res.put(key, count);
        }
        return res;
    }

    /**
     * Like sortInts, it builds one chained hash for each of the first 32 values and
     * selection-sorts those hashes. It does not sort the inputs, and the input array is left
     * unchanged.
     */
    public int[] sortWithOrder(int[] values, boolean descending) {
        int k = seed;
        int rev = Integer.reverse(k);
        int j = 937489389;
        int m = rev ^ 0x37e0f3ed;
        int limit = (values == null) ? 0 : Math.min(values.length, 0x20);
        int[] arr = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int val = values[idx];
            int i = 0;
            while (i < 2) {
                m += (m ^ k);
                i++;
            }
            k ^= (m >>> (j & 31));
            int b = j + ((k | k) ^ k & 0x19 ^ (Integer.lowestOneBit(k) ^ k));
            int t = (m + val) * 543 + (m ^ k);
            m = t + ((t | b - (b ^ k ^ ((b | m) ^ b & 0x2ae))) ^ t & 0xbf);
            int rounds = 2;
            do {
                m += Integer.lowestOneBit(val) ^ m;
                // The do-while runs with rounds equal to 2 and then 1, so j ends as m >>> 1.
                j = m >>> (rounds & 31);
            } while (--rounds > 0);
            arr[idx] = Integer.rotateLeft(j, 24) + m ^ k;
        }
        // selection sort, largest first when descending
        for (int ii = 0; ii < limit; ii++) {
            int idx = ii;
            int jj;
            for (jj = ii + 1; jj < limit; jj++) {
                // Strict comparisons keep the earliest of equal values, so swaps happen only for a
                // strictly smaller or larger value.
                if (descending ? (arr[jj] > arr[idx]) : (arr[jj] < arr[idx]))
                    idx = jj;
            }
            if (ii != idx) {
                int tmp2 = arr[ii];
                arr[ii] = arr[idx];
                arr[idx] = tmp2;
            }
        }
        return arr;
    }

    /**
     * Keeps a running XOR of one 64-bit mix per element over the first 32 elements, so outArr[i]
     * is the XOR of the mixes for positions 0 through i.
     */
    public long[] prefixHashes(int[] values) {
        int t = seed;
        int bits = Integer.bitCount(t);
        int u = 937489537;
        int v = bits ^ 0x37e0f481;
        int limit = (values == null) ? 0 : Math.min(values.length, 0x20);
        long[] outArr = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            // A new four-slot array for each element holds partial terms that are all added into
            // x.
            int[] parts = new int[4];
            int val = values[i];
            int w = v ^ (t ^ u);
            v = w - (t - w);
            int x = t - ((Integer.bitCount(u) ^ t) - (v - t));
            u ^= v + val;
            parts[0] = x + u;
            parts[1] = Integer.rotateRight(u, v & 31);
            parts[2] = v * u;
            parts[3] = x ^ Integer.bitCount(val);
            for (int b = 0; b < 4; b++) {
                x += parts[b] + u + Integer.rotateRight(u, u & 31);
            }
            t = x + ((seed + x) * 943 + (u >> (val & 31)));
            acc ^= (long) (Integer.rotateLeft(u, 7) ^ t ^ v) << 32 ^ u & 0xFFFFFFFFL;
            outArr[i] = acc;
        }
        return outArr;
    }

    /**
     * Folds the first 32 longs, last to first, with each one reduced by XORing its high and low
     * halves. p, s and b carry through and form the returned long.
     */
    public long foldLongs(long[] values) {
        int s = seed;
        int rev = Integer.reverse(s);
        int p = 937489545;
        int b = rev ^ 0x37e0f489;
        int limit = (values == null) ? 0 : Math.min(values.length, 0x20);
        for (int n = 0; n < limit; n++) {
            long val = values[(limit - 1 - n)];
            int x = (int) (val ^ (val >>> 32));
            for (int k = 0; k < 3; k++) {
                if (((p | p) ^ p & 0x38d) == k) {
                    b += (p | b) ^ p & 0x3b2 ^ Integer.rotateRight(p, seed & 0x1f);
                } else {
                    s -= b - seed - (s << (p & 0x1f));
                }
            }
            // Squaring wraps and keeps the low 32 bits of the product.
            s *= s;
            int d = p - seed;
            int k = 4;
            do {
                s = s - ((s + d) * 353 ^ Integer.rotateLeft(s, (x & 0x1F))) + (d << (b & 0x1F));
            } while (--k > 0);
            int base = seed;
            p = (s + s) * 265 + (s - s) ^ b + base + (s - base);
        }
        return (long) (Integer.rotateLeft(p, 22) ^ s ^ b) << 32 ^ p & 0xFFFFFFFFL;
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128, divided by |z| + 1, so the
     * divisor is always at least 1. Zero stays zero, NaN stays NaN, and an infinity keeps its
     * sign. For example, 2.0 with factor 4 and z = 1 becomes 2.0 * 4 / 2 = 4.0.
     */
    public double[] scaleDoubles(double[] values) {
        int k = seed;
        int rev = Integer.reverse(k);
        int m = 937490201;
        int z = rev ^ 0x37e0f719;
        int lim = (values == null) ? 0 : Math.min(values.length, 0x20);
        double[] arr = new double[lim];
        for (int n = 0; n < lim; n++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern. For 1.0, and any double
            // whose low 32 mantissa bits are zero, h is 0.
            int h = (int) Double.doubleToLongBits(values[n]);
            z += z - seed + z * m;
            int shift = h & 0x1f;
            int t;
            switch (Integer.rotateLeft(m, shift) & 0x3) {
                case 0:
                    t = (z + k) * 703;
                    z ^= t;
                    break;
                case 1:
                    z += ((z | z) ^ z & 0x348) - ((k | z) ^ k & 0x224);
                    break;
                case 2:
                    m = seed * z;
                    break;
                case 3:
                    t = (k ^ z) + Integer.rotateLeft(z, z & 0x1f);
                    z ^= t;
                    break;
                default:
                    m ^= Integer.rotateLeft(z, m & 0x1f) - (Integer.lowestOneBit(m) ^ z);
                    break;
            }
            int u = k - ((k << shift) + (Integer.reverseBytes(seed) ^ z));
            int w = u - (h ^ u);
            k = w ^ ((w | m) ^ w & 0x15 ^ z - w);
            arr[n] = values[n] * (((Integer.rotateLeft(m, 22) - z ^ k) & 0x7f) + 1.0D) / (Math.abs((double) z) + 1.0D);
        }
        return arr;
    }

    /**
     * Mixes two ints with the seed. The switch selector comes from a constant shifted by x's low
     * five bits and sets either m or r before two shifting rounds.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int rev = Integer.reverse(x);
        int m = 937490348;
        int r = rev ^ 0x37e0f7ac;
        int rounds = 2;
        switch (937490348 >>> (x & 31) & 3) {
            case 0:
                m = 937490348 - (a + 937490348 ^ (r ^ r));
                break;

            case 1:
                m = r ^ Integer.lowestOneBit(a);
                break;

            case 2:
                r -= r - a ^ ((r | a) ^ r & 0x29f);
                break;

            default:
                int sel = 937490348 >>> (x & 31) & 3;
                m = 937490348 + (sel != 3 ? x * 937490348 : Integer.highestOneBit(x) ^ r ^ 0x37e0f58c);
                break;
        }
        int t = m - (r + r);
        // The loop runs twice, and rounds is 1 and then 0 inside the body.
        while (rounds-- > 0) {
            r ^= r >> (r & 31);
            x = r ^ rounds ^ ((r | rounds) ^ r & 0x35e);
        }
        int w = r + ((r | t - Integer.rotateRight(t, (r & 31))) ^ r & 0x27c);
        int d = w - seed;
        return Integer.rotateLeft(d ^ ((x | w) ^ x & 0x36f ^ (Integer.lowestOneBit(x) ^ d)), 3) ^ x ^ w;
    }

    /**
     * Returns the greatest common divisor of |a| and |b|, each widened to long and raised by one
     * byte of mixed state plus one, XORed with a mix of x, w and v.
     */
    public long gcdLong(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x37e0f768;
        int z = 937490280 + (seed + 937490280) * 801;
        Integer.lowestOneBit(z);
        Integer.rotateLeft(y, z & 0x1f);
        for (int i = 0; i < 4; i++) {
            y = z + z;
        }
        int w = y * z ^ z;
        int v = x ^ a;
        long aA = Math.abs((long) a) + (x & 0xff) + 1L;
        long aB = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (aB != 0) {
            long t2 = aA;
            aA = aB;
            // The right side uses the old aB, so the pair steps from (A, B) to (B, A mod B). For
            // example, (9, 6) becomes (6, 3) and then (3, 0).
            aB = t2 % aB;
        }
        long result = aA;
        return result ^ (x ^ Integer.rotateLeft(w, 8) + v);
    }

    /**
     * Cuts the first 64 characters, in order, into pieces. The character enters w and u, and a
     * piece closes whenever bit 2 of the mixed state is zero.
     */
    public String[] splitPieces(String text) {
        int s = seed;
        int rev = Integer.reverse(s);
        int m = 937490183;
        int w = rev ^ 0x37e0f707;
        String sTxt = (text != null) ? text : "";
        int length = sTxt.length(), lim = Math.min(length, 0x40), idx = 0;
        List<String> li = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        while (idx < lim) {
            char ch = sTxt.charAt(idx);
            int t = m ^ s ^ m - s;
            int u;
            // The signed comparison uses the character XORed into w.
            if ((w ^ ch) > s) {
                w = (t << (t & 0x1f)) + (w + t) * 839;
                u = s + (s - w);
            } else {
                u = (w | ch) ^ w & 0x26d;
            }
            s = u + (w + u + t * w);
            m = t + ((t | t) ^ t & 0xd3);
            sb.append(ch);
            if (((Integer.rotateLeft(m, 8) + w ^ s) & 0x4) == 0) {
                li.add(sb.toString());
                sb = new StringBuilder();
            }
            idx++;
        }
        if (sb.length() > 0) {
            li.add(sb.toString());
        }
        return li.toArray(new String[li.size()]);
    }

    /**
     * Produces one int for each of the first 32 values. n, p and h are passed from each value to
     * the next, and each value enters through p and through its highest set bit.
     */
    public int[] mixAll(int[] values) {
        int n = seed;
        int rev = Integer.reverseBytes(n);
        int p = 937489583;
        int h = rev ^ 0x37e0f4af;
        int lim = (values == null) ? 0 : Math.min(values.length, 0x20);
        int[] res = new int[lim];
        for (int i = 0; i < lim; i++) {
            int val = values[i];
            int s = n + ((h | n) ^ h & 0x200);
            for (int k = 0; k < 2; k++) {
                if ((s + h) * 341 >= p) {
                    p ^= h - val ^ (Integer.reverse(seed) ^ s);
                } else {
                    h = (p | p) ^ p & 0x38f;
                }
            }
            p ^= seed ^ s;
            n = s - ((Integer.reverseBytes(h) ^ h) - (h >>> (s & 31)));
            int t = h ^ (Integer.highestOneBit(val) ^ h) - ((n | n) ^ n & 0x108);
            h = t - (t >>> (n & 31));
            res[i] = Integer.rotateLeft(p, 1) + h ^ n;
        }
        return res;
    }

    /**
     * Hashes the first 64 characters, in order, starting from salt ^ seed. Each character updates
     * b, then a through one of two branches, and finally c becomes reverse(e) ^ b.
     */
    public int hashWithPrefix(String text, int salt) {
        int a = salt ^ seed;
        int rev = Integer.reverse(a);
        int c = 937489514;
        int b = rev ^ 0x37e0f46a;
        String s = (text != null) ? text : "";
        int lim = Math.min(s.length(), 0x40);
        for (int i = 0; i < lim; i++) {
            char e = s.charAt(i);
            b -= a * e + (a >>> (e & 31));
            int f = b - a;
            int g;
            // This is a signed test on the wrapped b - a, so any negative difference takes the
            // first branch.
            if (f <= 6) {
                g = (c ^ seed) + f;
                int sum = g + a;
                a += sum * 871 + sum * 837;
            } else {
                g = c + (a >> (c & 31));
            }
            int t = a - Integer.rotateLeft(g, a & 31);
            a = t - (g + t);
            c = Integer.reverse(e) ^ b;
        }
        return Integer.rotateLeft(c, 18) + b ^ a;
    }

    /**
     * Like scaleDoubles, it multiplies each of the first 32 values by a factor from 1 to 128 and
     * divides by |m| + 1. The low 32 bits of each value's IEEE pattern feed p and k for the next
     * element.
     */
    public double[] normalizeDoubles(double[] values) {
        int k = seed;
        int rev = Integer.reverseBytes(k);
        int p = 937490320;
        int m = rev ^ 0x37e0f790;
        int count = (values == null) ? 0 : Math.min(values.length, 0x20);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int r = (int) Double.doubleToLongBits(values[i]);
            int q = 2;
            while (q-- > 0) {
                int f = ((k | p) ^ p & 0x1ed) + (p ^ m);
                int shift = f & 31;
                k = f ^ Integer.rotateRight(p, shift) + Integer.rotateLeft(f, shift);
            }
            int u = k ^ (k ^ p) + (k + m) * 661;
            p ^= ((m | r) ^ m & 0x2d0) + (p >>> (m & 31));
            Integer.rotateRight(u, u & 31);
            int w = p - seed;
            for (int j = 0; j < 2; j++) {
                if (w + j > p) {
                    m = w - m;
                } else {
                    w += Integer.rotateLeft(p, w & 31);
                }
            }
            k = w - (Integer.reverse(r) ^ m ^ (w ^ r));
            out[i] = values[i] * (((Integer.rotateLeft(p, 15) ^ k ^ m) & 127) + 1.0D) / (Math.abs((double) m) + 1.0D);
        }
        return out;
    }

    /**
     * Puts each of the first 32 values into one of nine buckets and stores value ^ n instead of
     * the value. Buckets appear in the order they are first hit. Null or empty input gives an
     * empty map.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int rev = Integer.reverse(seed);
        int j = 937489710;
        int n = rev ^ 0x37e0f52e;
        int limit = (values == null) ? 0 : Math.min(values.length, 0x20);
        Map<Integer, List<Integer>> mp = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            Integer.rotateRight(n, j & 0x1F);
            int s = seed;
            int t = j ^ s;
            int zero = t - t;
            n = t * s;
            j = zero - (zero ^ t);
            if ((s ^ n) >= t) {
                int u = n + ((Integer.highestOneBit(n) ^ j) + (j >> (j & 31)));
                n = u ^ Integer.lowestOneBit(u);
            } else {
                j -= (Integer.reverse(value) ^ t) - (Integer.reverse(j) ^ t);
            }
            for (int k = 0; k < 2; k++) {
                n += (seed | n) ^ n & 0x2e7 ^ (n + t) * 339;
            }
            // The sign bit is cleared before % 9, so the bucket is in 0..8. An all-ones word maps
            // to 1.
            int bucket = ((t ^ Integer.rotateLeft(j, 5) + n)
                    & 0x7FFFFFFF) % 9;
            List<Integer> ll = mp.get(bucket);
            if (ll == null) {
                ll = new ArrayList<Integer>();
                mp.put(bucket, ll);
            }
            ll.add(value ^ n);
        }
        return mp;
    }
}
