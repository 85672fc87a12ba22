/*
 * Scrambles ints, bytes, doubles, strings, int grids, long sequences and string-keyed maps in a
 * repeatable way, driven by the seed field. Each public method stands alone: it builds its working
 * registers from seed and any salt or key argument, walks its input once while those registers
 * carry from one element to the next, and folds them into the result. No method writes a field, so
 * calls can come in any order. Each result depends only on the arguments and on seed at the time
 * of the call, except mixWithBitMixer, which also runs its key through HashMixer2. Several methods
 * pack two ints into one long: a mixed combination goes in the high half and a running register in
 * the low half.
 */
package app.hash129;

import app.hash71.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing routines. Every routine caps its input size
 * (32 elements, 64 characters or 16x16 cells) and is deterministic for a given seed.
 */
public final class MixHasher4 {
    /**
     * Methods that take a salt parameter read that parameter, which shadows this field inside
     * those methods.
     */
    public final long salt = 808469084L;
    /**
     * Every method reads this public, mutable value when it is called, so changing it changes
     * later results from the same inputs. No method here assigns it.
     */
    public int seed = 145855;

    /**
     * Maps each int to one output int. The output has the same length as the input up to 32
     * elements, and a null array gives an empty one. state, key and mix carry from one element to
     * the next, so an output depends on its position and on the history of the walk as well as on
     * its own value.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int key = 808469731;
        int mix = bitCount ^ 0x303044e3;

        // A 40-element array yields 32 outputs and the last 8 inputs are ignored. A null array
        // makes n 0, so the loop never runs and an empty array is returned.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t = mix - key - (key + key);
            state += state - seed + (Integer.reverseBytes(state) ^ t);

            // The branch is picked from the current t and mix, so both the update to mix and the
            // way the element value reaches t change from one element to the next.
            if ((t ^ mix) < t) {
                t ^= (mix | v) ^ mix & 0x26e;
                mix += mix * mix - state * state;
            } else {
                mix ^= t >>> (t & 0x1f);
            }

            // The low five bits give a rotate distance from 0 to 31. The same distance rotates t
            // left and state right, so both take part in the new key.
            int shift = state & 0x1f;
            int rotated = Integer.rotateLeft(t, shift);
            key = Integer.rotateRight(state, shift) + rotated;

            // The output is read after the registers are updated, so element i already sees the
            // effect of elements 0 to i.
            out[i] = Integer.rotateLeft(key, 14) ^ state ^ mix;
        }

        return out;
    }

    /**
     * Produces one byte per input byte, up to 32. The salt parameter is XORed with seed to start
     * state, so the same data with a different salt runs through a different register sequence.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int state = salt ^ seed;
        int bitCount = Integer.bitCount(state);
        int key = 808469124;
        int mix = bitCount ^ 0x30304284;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // The byte is signed, from -128 to 127. It is used only through its low five bits, as
            // a shift distance.
            byte b = data[i];

            int t = state + (Integer.rotateRight(key, key & 0x1f) ^ (Integer.bitCount(key) ^ state));
            // sel is 0 to 3 and picks one of four register updates. Only the sel == 2 case reads
            // the data byte.
            int sel = (key ^ mix) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    t ^= key - seed;
                } else if (sel == 2) {
                    key = key >>> (b & 0x1f) ^ Integer.rotateLeft(key, mix & 0x1f);
                } else {
                    mix ^= (mix + key) * 875 - (mix + mix) * 637;
                }
            } else {
                mix = mix & 0x163 ^ (mix | mix);
                mix ^= t * key;
            }

            // The do-while body runs before the test, so the rounds run with round at 4, 3, 2 and
            // 1: four times in all.
            int round = 4;
            do {
                int step = t + (Integer.rotateRight(mix, seed & 0x1f) - (t - key));
                t = step ^ (Integer.reverseBytes(mix) ^ mix ^ (key ^ step));
            } while (--round > 0);

            // Operator precedence makes this key ^ (key + t), because addition binds tighter than
            // XOR.
            int fold = key ^ key + t;
            state = t ^ ((mix | fold) ^ mix & 0x3ab ^ ((t | mix) ^ t & 0x83));
            mix ^= state * fold;
            key = fold ^ (mix ^ fold);

            // The cast keeps only the low 8 bits of ((rotated key + mix) ^ state). For example,
            // 0x1234_5680 becomes (byte) 0x80, which is -128.
            out[i] = (byte) (Integer.rotateLeft(key, 23) + mix ^ state);
        }

        return out;
    }

    /**
     * Rescales each double by a positive factor taken from the register walk. The sign is kept,
     * zero stays zero, NaN stays NaN and an infinity stays infinite.
     */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int key = 808469344;
        int mix = reverseBytes ^ 0x30304360;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern are used. Values such as 1.0, 2.0 and
            // 0.5 have zero low bits, so they all give v = 0 and differ only through the
            // registers.
            int v = (int) Double.doubleToLongBits(values[i]);

            int t = state ^ mix - state - (key ^ state);
            state = t + (key - t) - (mix ^ v);
            int rotated = Integer.rotateLeft(mix, seed & 0x1f);
            mix = rotated - ((state | seed) ^ state & 0x2b5);
            key += Integer.rotateLeft(key, seed & 0x1f) ^ key * key;

            // The rotate distance comes from key itself, and the low two bits of the rotated key
            // pick one of four updates.
            int sel = Integer.rotateLeft(key, key & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mix -= (state << (state & 0x1f)) - (state + key) * 709;
                    } else {
                        state ^= mix << (v & 0x1f);
                    }
                } else {
                    mix += seed * mix;
                }
            } else {
                key += v + state;
            }

            // The numerator factor is from 1 to 128, and the denominator is at least 1 because
            // Math.abs is applied after widening to double. With mix = Integer.MIN_VALUE the
            // denominator is 2147483649.0 and not negative. The multiply runs before the divide,
            // so a value near Double.MAX_VALUE can overflow to infinity even if the final quotient
            // would fit.
            out[i] = values[i] * (((Integer.rotateLeft(key, 6) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Splits the first 64 characters into chunks at points chosen by the register walk. Characters
     * are taken from last to first, so "abc" is visited as c, b, a and could give chunks such as
     * "cb" and "a". Joining the chunks gives the reversed prefix. Null or empty input gives an
     * empty array.
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int key = 808469888;
        int mix = bitCount ^ 0x30304580;

        if (s == null) s = "";

        int limit = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // walks the first `limit` characters from the last one back to the first
            char c = s.charAt(limit - 1 - i);

            // Four rounds of the mix update run before each character. None of them reads the
            // character, so these rounds depend only on the carried registers.
            int round = 4;
            do {
                if (key - seed == mix) {
                    mix ^= key ^ mix ^ state * state;
                } else {
                    mix -= ((seed | state) ^ state & 0x2e2) - (key + mix);
                }
            } while (--round > 0);

            // This loop runs exactly once, with j = 1, so j - 1 is 0 inside it.
            for (int j = 1; j > 0; j--) {
                if (state + key == key) {
                    state ^= (state ^ state) - (key + mix) * 743;
                } else {
                    mix += key ^ (j - 1);
                }
            }

            int t = mix & 0x2fe ^ (seed | mix);
            mix = state + state;
            // This is the only place the character enters the registers: it is multiplied into mix
            // before key is rebuilt.
            key = t + (mix * c ^ t + state);

            // The character is appended before the split test, so a chunk always holds at least
            // one character and no empty strings are produced.
            sb.append(c);

            // a chunk ends whenever the low three bits of the mixed value are zero
            if (((Integer.rotateLeft(key, 21) - mix ^ state) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Characters left over after the last split become a final chunk. If the last test split,
        // the builder is empty and nothing more is added.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes the first 64 characters, from first to last, to one int. The salt and seed start the
     * registers, and null is treated as the empty string. With no characters the loop is skipped
     * and the result depends only on salt and seed.
     */
    public int hashString(String s, int salt) {
        int state = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int key = 808469987;
        int mix = reverseBytes ^ 0x303045e3;

        if (s == null) s = "";

        int limit = Math.min(s.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);

            int t = key + (Integer.reverse(state) ^ key);
            // Four inner rounds, with next taking the values 3, 2, 1 and 0. Each round folds state
            // into t and then drains t twice into mix.
            for (int j = 4; j > 0; j--) {
                int next = j - 1;
                t ^= state >> (state & 0x1f) ^ ((t | t) ^ t & 0x125);
                mix -= ((state | next) ^ state & 0xfe) + (t + t);
            }

            int sel = state - state & 3;
            int picked = sel != 0 ? sel != 1 ? t + (seed ^ state) : t ^ (t << (mix & 0x1f)) - (mix ^ state)
                    : t - ((state >> (mix & 0x1f)) - ((state | c) ^ state & 0x281));
            state -= c + state;
            // highestOneBit keeps only the top set bit of picked. For example 0x00F0 becomes
            // 0x0080, 0 stays 0, and any negative value becomes Integer.MIN_VALUE. The rest of the
            // new key comes from mix.
            key = Integer.highestOneBit(picked) ^ mix;
            mix += (key | key) ^ key & 0xb5 ^ ((mix | key) ^ mix & 0x235);
        }

        // Precedence groups this as ((rotateLeft(key, 24) - mix) ^ state).
        return Integer.rotateLeft(key, 24) - mix ^ state;
    }

    /**
     * Like hashString but walks the characters from last to first. Its register updates differ, so
     * the two methods return different values for the same string.
     */
    public int hashStringAlt(String s, int salt) {
        int state = salt ^ seed;
        int reverse = Integer.reverse(state);
        int key = 808469877;
        int mix = reverse ^ 0x30304575;

        if (s == null) s = "";

        int limit = Math.min(s.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);

            int shift = state & 0x1f;
            int t = Integer.rotateRight(key, seed & 0x1f) + ((key >> shift) + seed) * 75;
            // lowestOneBit keeps only the lowest set bit of the character. 'a' (97) gives 1 and
            // 'b' (98) gives 2, so here the character adds at most one bit into mix.
            mix = (Integer.lowestOneBit(c) ^ t) + (t << shift ^ state * t);

            int round = 2;
            do {
                t ^= state ^ mix ^ state - state;
                state ^= mix << (state & 0x1f) ^ (Integer.highestOneBit(mix) ^ state);
            } while (--round > 0);

            // key is rebuilt from t and the character. Because t has just been folded with state
            // and mix, the next character's t starts from all three.
            key = t - (t + c);

            // Two passes fold mix back into state. Each pass rotates u by key's low five bits in
            // both directions and XORs the results.
            for (int j = 0; j < 2; j++) {
                int u = state ^ Integer.rotateRight(mix, c & 0x1f) - (state + state);
                int keyShift = key & 0x1f;
                int rotatedRight = Integer.rotateRight(u, keyShift);
                state = u ^ (Integer.rotateLeft(u, keyShift) ^ rotatedRight);
            }
        }

        return Integer.rotateLeft(key, 7) ^ state ^ mix;
    }

    /**
     * Returns a list of up to 64 longs. count is clamped to 0 to 64 for the length, but the raw
     * count is also XORed into the starting state. So sequenceLongs(3) and the first three values
     * of sequenceLongs(5) need not match.
     */
    public List<Long> sequenceLongs(int count) {
        int state = seed ^ count;
        int reverseBytes = Integer.reverseBytes(state);
        int key = 808469898;
        int mix = reverseBytes ^ 0x3030458a;

        List<Long> out = new ArrayList<>();

        // A negative count gives an empty list, and 100 gives 64 entries.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = key + (state + state) * 671;

            for (int j = 2; j > 0; j--) {
                // mix * mix wraps on overflow, so the branch depends on the wrapped 32-bit product
                // and not on the true square.
                if (mix * mix >= 10) {
                    t ^= Integer.rotateLeft(state, seed & 0x1f);
                } else {
                    state += (seed | state) ^ state & 0xc6;
                }
            }

            int u = state + (seed + mix + (state >> (t & 0x1f)));

            // Four rounds in which u and mix feed each other. Each round adds u's top set bit to
            // mix.
            int round = 4;
            do {
                mix += Integer.highestOneBit(u) ^ t;
                u = ((u | mix) ^ mix & 0x357) + (Integer.reverseBytes(seed) ^ u);
            } while (--round > 0);

            key = Integer.bitCount(u) ^ mix;
            state = u ^ (key + u) * 625;

            // Packs two ints into one long: the mixed int shifted into the high 32 bits, XORed
            // with key masked to 32 unsigned bits. For example, a high int of -1 and key 5 give
            // 0xFFFFFFFF00000005L. Without the mask, a negative key would sign-extend and
            // overwrite the high half.
            out.add((long) (Integer.rotateLeft(key, 6) ^ state ^ mix) << 32 ^ key & 0xffffffffL);
        }

        return out;
    }

    /**
     * Maps one int to one int without any loop-carried input. Two setup passes adjust key or mix,
     * and then a fixed expression folds state, mix and key together.
     */
    public int mixInt(int x) {
        int state = x ^ seed;
        int reverse = Integer.reverse(state);
        int key = 808469130;
        int mix = reverse ^ 0x3030428a;

        // The loop runs with k = 2 and then k = 1, so next is 1 and then 0. It compares the
        // shifted state against those small values.
        for (int k = 2; k > 0; k--) {
            int next = k - 1;
            if (state << (key & 0x1f) != next) {
                mix += key + state;
            } else {
                key = state * mix;
            }
        }

        int t = key ^ ((mix | state) ^ mix & 0x3ce);
        int u = state ^ mix - mix;
        int w = u * u - mix * t;

        // The inner argument is rotated left by 3 before the outer XOR with u and the subtraction
        // of w. Subtraction binds tighter than XOR.
        return u ^ Integer.rotateLeft(((seed | u) ^ u & 0x6a) + (Integer.lowestOneBit(w) ^ w) ^ t, 3) - w;
    }

    /**
     * Maps each int to one output int, with up to 32 elements and null giving an empty array. The
     * low two bits of key - seed pick one of several updates each step, and the element value v
     * enters only through the sel == 2 case.
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int key = 808469404;
        int mix = bitCount ^ 0x3030439c;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            state += Integer.bitCount(state) ^ mix;

            // Subtraction binds tighter than &, so sel is (key - seed) & 3, a value from 0 to 3.
            int sel = key - seed & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        key += state >>> (key & 0x1f) ^ mix + v;
                    } else if (sel == 3) {
                        key ^= (mix ^ key) - (mix + state);
                    } else {
                        state -= (mix + state) * 235;
                    }
                } else {
                    state -= (state + key) * 311 ^ key * state;
                }
            } else {
                state += ((state | mix) ^ state & 0x340) - Integer.rotateLeft(mix, mix & 0x1f);
            }

            Integer.rotateRight(mix ^ (Integer.highestOneBit(key) ^ key) - (key - key), v & 0x1f);
            Integer.rotateLeft(state, state & 0x1f);

            int t = key ^ state;
            // mix is rebuilt from t = key ^ state and from seed ^ key, so the next element starts
            // from all three registers.
            mix = (t & 0x304 ^ (t | state)) + (seed ^ key);

            out[i] = Integer.rotateLeft(key, 18) + mix ^ state;
        }

        return out;
    }

    /**
     * Folds one int with seed, with no loop-carried input. seedVal enters both the starting state
     * and the final expression.
     */
    public int mixScalar(int seedVal) {
        int state = seed ^ seedVal;
        int mix = Integer.bitCount(state) ^ 0x303045e3;
        // The unsigned shift divides state by 8 as an unsigned value, so a negative state still
        // takes a large positive amount from key.
        int key = 808469987 - (state >>> 3);

        int t = mix - ((key + seed) * 973 - (state + key));
        int u = key + ((seed | key) ^ key & 0x1c6 ^ (t ^ state));

        for (int j = 0; j < 3; j++) {
            u -= t - state + (state - t);
        }

        // The sum is rotated by 26, t is added, and the result is XORed with state. Addition binds
        // tighter than XOR, so the last step is (rotated + t) ^ state.
        return Integer.rotateLeft(u + (state + seedVal - ((seedVal | u) ^ u & 0x374)), 26) + t ^ state;
    }

    /**
     * Groups transformed values into buckets 0 to 7. Values are read from last to first, and each
     * stored number is v ^ mix, not v itself. The TreeMap returns bucket keys in ascending order,
     * and only buckets that got a value are present.
     */
    public Map<Integer, List<Integer>> bucketIntsByHash(int[] values) {
        int reverse = Integer.reverse(seed);
        int key = 808469181;
        int mix = reverse ^ 0x303042bd;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            // (n - 1) - i walks the capped prefix backwards: with n = 3 the order is indices 2, 1,
            // 0.
            int v = values[(n - 1) - i];

            int t = key * seed;
            // sel is (key * v) & 3, because multiplication binds tighter than &. So the element
            // value picks the update branch.
            int sel = key * v & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        key -= key << (seed & 0x1f) ^ (t ^ v);
                    } else {
                        t *= v;
                    }
                } else {
                    key = Integer.highestOneBit(seed) ^ t;
                }
            } else {
                mix += (seed | mix) ^ mix & 0x2ac;
            }

            int u = mix - (mix >>> (v & 0x1f));
            int w = ((u | u) ^ u & 0x302) - (t & 0x9b ^ (t | t));
            mix = u - (Integer.highestOneBit(key) ^ w);

            // Masking the sign bit before % keeps the remainder from 0 to 7 even when the mixed
            // value is negative. For example -1 becomes 2147483647, and 2147483647 % 8 is 7.
            int b = ((w ^ Integer.rotateLeft(key, 26) + mix) & 0x7fffffff) % 8;

            // A bucket's list is created on first use. Later values for the same bucket append to
            // it, so within a bucket they keep the reversed walk order.
            List<Integer> list = buckets.get(b);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(b, list);
            }
            list.add(v ^ mix);
        }

        return buckets;
    }

    /**
     * Counts keys after turning each one into its trimmed text plus a register-chosen hex suffix.
     * The LinkedHashMap keeps the order in which each generated key first appeared. The same input
     * string can land under different suffixes at different positions, because the registers carry
     * across the array.
     */
    public Map<String, Integer> countHashedKeys(String[] keys) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 808469237;
        int mix = reverseBytes ^ 0x303042f5;

        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String key = keys[i];
            // A null key hashes as 0 and later uses the empty base, so nulls are counted under a
            // suffix alone.
            int h = (key == null) ? 0 : key.hashCode();

            int t = ((mix | acc) ^ mix & 0x243) + (acc << (acc & 0x1f));
            int u = t - t * t;
            int w;
            if (((seed | mix) ^ mix & 0x3b5) <= mix) {
                w = ((state | state) ^ state & 0x18f) + (u ^ Integer.reverseBytes(state));
                state -= state ^ state ^ state + h;
            } else {
                w = state * state ^ u;
            }

            acc = w ^ (mix * w ^ seed + w);
            state += acc - h;

            String base = (key == null) ? "" : key.trim();
            // The masked value is 0 to 31, so the suffix is "0" to "1f" with no padding. Trimmed
            // "a1" with suffix "0" and "a" with suffix "10" both give "a10" and share one count.
            String k = base + Integer.toHexString((Integer.rotateLeft(acc, 16) + mix ^ state) & 0x1f);

            // The first time a generated key appears it stores 1, and each repeat adds 1.
            Integer prev = out.get(k);
            out.put(k, (prev == null) ? 1 : (prev + 1));
        }
        return out;
    }

    /**
     * Same counting scheme as countHashedKeys, with its own register walk. Here the key's hash
     * enters only through mix, and the suffix again runs from "0" to "1f".
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 808469468;
        int mix = reverse ^ 0x303043dc;

        int n = (keys == null) ? 0 : Math.min(keys.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String key = keys[i];
            int hk = (key == null) ? 0 : key.hashCode();

            int t = state + Integer.rotateLeft(state, state & 0x1f);
            int u = (mix ^ acc + acc) + t ^ acc;
            if (((u & 0x2a0 ^ (u | t)) & 3) == 1) {
                Integer.highestOneBit(seed);
            }
            Integer.bitCount(hk);

            // acc depends only on t, and so only on the previous state. The current key's hash
            // reaches state through mix in the next line.
            acc = Integer.reverseBytes(t) ^ t;
            mix = hk ^ acc;
            state = t ^ (Integer.highestOneBit(mix) ^ acc);

            String base = (key == null) ? "" : key.trim();
            String k = base + Integer.toHexString(0x1f & (Integer.rotateLeft(acc, 31) ^ state ^ mix));

            Integer prev = out.get(k);
            out.put(k, (prev == null) ? 1 : (prev + 1));
        }

        return out;
    }

    /**
     * Scrambles up to 32 bytes under an int key that is XORed with seed. The output keeps the
     * input length, and a null array gives an empty one.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int state = key ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 808469888;
        int mix = bitCount ^ 0x30304580;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte d = data[i];

            int t = acc ^ ((state | state) ^ state & 0x9c);
            int u = state - (mix >>> (seed & 0x1f)) ^ Integer.rotateRight(t, seed & 0x1f);
            int w;
            // The test compares the wrapped sum u + mix with 10. Which branch runs decides whether
            // the data byte d enters w here or only later through acc.
            if (u + mix >= 10) {
                mix += u * t - (t ^ t);
                u = Integer.rotateLeft(u, u & 0x1f);
                w = Integer.reverseBytes(mix) ^ mix;
            } else {
                w = u * mix + (u + d) * 145;
            }

            state = u - w;
            // acc subtracts the signed data byte through state - d, so a byte of -1 adds 1.
            acc = t + (state - d);

            // Only the low 8 bits survive the cast.
            out[i] = (byte) (Integer.rotateLeft(acc, 13) - mix ^ state);
        }
        return out;
    }

    /**
     * Builds a new map whose keys are prefix + original key + the register walk's hex value, with
     * values turned into strings. Entries follow the input map's iteration order. Each key's hash
     * changes the registers for later entries, so the same map with another iteration order can
     * give different suffixes.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 808469270;
        int mix = reverseBytes ^ 0x30304316;

        Map<String, String> out = new LinkedHashMap<>();
        // A null input map returns an empty map. A null prefix is treated as "".
        if (in == null) return out;

        String pfx = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e0 : in.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is always called on a
            // non-null string.
            String k = String.valueOf(e0.getKey());
            int hk = k.hashCode();

            acc ^= Integer.highestOneBit(hk) ^ mix;
            int t = mix - (state + mix);
            Integer.rotateLeft(state, state & 0x1f);

            for (int i = 0; i < 2; i++) {
                t -= t * acc;
            }

            state ^= state >>> (t & 0x1f);
            mix = t * hk ^ Integer.rotateLeft(t, seed & 0x1f);

            // The whole 32-bit value is printed in hex with no padding, so the suffix is 1 to 8
            // digits. For example 0 gives "0" and -1 gives "ffffffff".
            String idx = pfx + k + Integer.toHexString(Integer.rotateLeft(acc, 25) + mix ^ state);

            // put replaces an earlier entry with the same generated key, so the later value wins.
            // A null value is stored as the text "null".
            out.put(idx, String.valueOf(e0.getValue()));
        }

        return out;
    }

    /**
     * Another up-to-64-long sequence, seeded with seed ^ count and packed with acc in the low
     * half. count is clamped for the length as in sequenceLongs.
     */
    public List<Long> sequenceLongsB(int count) {
        int state = seed ^ count;
        int reverse = Integer.reverse(state);
        int acc = 808469268;
        int mix = reverse ^ 0x30304314;

        List<Long> out = new ArrayList<>();

        int m = Math.min(64, Math.max(0, count));
        for (int i = 0; i < m; i++) {
            int t = acc + (state * acc ^ acc >>> (state & 0x1f));

            // The signed value state ^ seed is compared with the loop index i. As i grows past
            // small values, the else branch is chosen more often when state ^ seed stays small.
            if ((state ^ seed) >= i) {
                state = t << (mix & 0x1f) ^ mix * t;
                t ^= state - state + ((seed | mix) ^ mix & 0x31d);
            } else {
                mix -= state >> (seed & 0x1f);
            }

            Integer.rotateRight(state, i & 0x1f);

            // Four rounds of t -= t ^ mix run on t, with mix held fixed.
            for (int j = 0; j < 4; j++) {
                t -= t ^ mix;
            }

            mix = (mix | t) ^ t & 0x7a;
            acc = t * mix + (seed + state);

            // Packs the rotated combination into the high 32 bits and acc, masked unsigned, into
            // the low 32 bits.
            out.add((long) (Integer.rotateLeft(acc, 22) ^ state ^ mix) << 32 ^ acc & 0xffffffffL);
        }

        return out;
    }

    /**
     * Scrambles up to 32 bytes under a key XORed with seed. The data byte picks the branch through
     * its bit count and also enters acc directly.
     */
    public byte[] mixBytesKeyed(byte[] data, int key) {
        int state = key ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 808469913;
        int mix = reverseBytes ^ 0x30304599;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];

            // The byte is sign-extended before bitCount, so (byte) -1 counts 32 set bits, not 8.
            // Positive bytes count only their own bits.
            int sel = (Integer.bitCount(b) ^ state) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc -= mix - acc;
                    } else {
                        mix ^= (Integer.highestOneBit(acc) ^ acc) - (mix >> (seed & 0x1f));
                    }
                } else {
                    state += mix + mix;
                }
            } else {
                acc ^= acc - acc - state * acc;
            }

            state += Integer.rotateRight(mix, seed & 0x1f) - (acc + state);
            mix -= acc & 0x240 ^ (acc | state);
            // acc takes the signed byte and an arithmetic right shift of state, so a negative
            // state shifts in ones.
            acc = mix - b + (state >> (state & 0x1f));

            out[i] = (byte) (Integer.rotateLeft(acc, 5) - mix ^ state);
        }
        return out;
    }

    /**
     * Turns each int into a long and returns a running total: each output is the total after that
     * element. Values are taken from the first 32 ints, and null gives an empty array. head and
     * tail carry the mixing state from one element to the next.
     */
    public long[] toLongs(int[] values) {
        int head = seed;
        int tail = Integer.reverse(head) ^ 0x30304460;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];

        // running total; each output is the total after that element
        long chk = 0L;

        for (int i = 0; i < n; i++) {
            // A fresh three-slot array per element holds the three values folded into tail in
            // order: a bit-count mix of v, t - v, and a fixed constant.
            int[] parts = new int[3];
            int v = values[i];

            int t = head ^ 808469600 + head;
            parts[0] = Integer.bitCount(v) ^ t;
            parts[1] = t - v;
            parts[2] = 808469600;

            // tail is folded three times, once per slot, so the element value reaches tail through
            // slots 0 and 1.
            for (int j = 0; j < 3; j++) {
                tail ^= t * t - (tail & 0x2e4 ^ (parts[j] | tail));
            }

            int u = t + (tail + 808469600);
            head = u + Integer.rotateRight(808469600, u & 0x1f);

            // Each term puts the mixed int in the high 32 bits and a fixed constant in the low 32
            // bits. It is subtracted from chk, so with chk starting at 0 the first output is the
            // negation of the first term. Long subtraction wraps silently on overflow.
            chk -= (long) (Integer.rotateLeft(808469600, 20) + tail ^ head) << 32 ^ 808469600 & 0xffffffffL;
            out[i] = chk;
        }
        return out;
    }

    /**
     * Reduces one int with seed through a two-bit branch choice and returns a shifted and rotated
     * mix of s and q.
     */
    public int reduceInt(int x) {
        int p = seed ^ x;
        int reverse = Integer.reverse(p);
        int s = 808469450;
        int q = reverse ^ 0x303043ca;

        // sel is the low two bits of (p | x) ^ (p & 0x24c). The & binds tighter than ^, and this
        // picks how s or q is set.
        int sel = ((p | x) ^ p & 0x24c) & 3;
        if (sel != 0) {
            if (sel == 1) {
                q -= p;
            } else if (sel == 2) {
                s = 586;
            } else {
                s = 0x303043ca ^ Integer.rotateRight(808469450, x & 0x1f);
            }
        } else {
            s = 0x303043ca ^ (q - q);
        }

        int t = (q | q) ^ q & 0x3bf ^ seed * s;
        Integer.rotateLeft(t, t & 0x1f);
        Integer.rotateLeft(t, s & 0x1f);

        for (int i = 0; i < 4; i++) {}

        // Precedence groups this as rotateLeft((s >> n) ^ s, 6) ^ (q >> m) ^ q. The arithmetic
        // shifts copy the sign bit of s and q.
        return Integer.rotateLeft(s >> (x & 0x1f) ^ s, 6) ^ q >> (q & 0x1f) ^ q;
    }

    /**
     * Finalizes one int with seed using a shift, a lowest-set-bit fold and two multiplies. Nothing
     * carries over from earlier calls.
     */
    public int finalizeInt(int x) {
        int p = seed ^ x;
        int q = 0x30304363 ^ Integer.reverse(p);
        int shift = p & 0x1f;
        // s is q plus q shifted by p's low five bits. A shift of 0 doubles q, and larger shifts
        // push q's low bits into the high positions.
        int s = q + (q << shift);

        Integer.bitCount(p);
        Integer.rotateRight(p, shift);

        for (int i = 0; i < 2; i++) {}

        int t = (p + x) * 831 ^ (Integer.lowestOneBit(s) ^ s);
        // Grouped as rotateLeft(t, 31) ^ (p + (x + t) * 939) ^ s. Rotating left by 31 is the same
        // as rotating right by 1.
        return Integer.rotateLeft(t, 31) ^ p + (x + t) * 939 ^ s;
    }

    /**
     * Groups transformed values into six buckets, 0 to 5, using a TreeMap, with values read from
     * last to first. As in bucketIntsByHash, each stored number is v ^ mix, and only used buckets
     * appear.
     */
    public Map<Integer, List<Integer>> bucketIntsMod(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 808469864;
        int mix = reverseBytes ^ 0x30304568;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[(n - 1) - i];

            state = mix - seed - (state >> (mix & 0x1f));

            int round = 2;
            do {
                // Two rounds, each subtracting a rotated copy of mix from mix and adding acc -
                // state.
                mix = mix - Integer.rotateRight(mix, seed & 0x1f) + (acc - state);
            } while (--round > 0);

            mix += (acc + mix) * 519;

            // sel is (acc - mix) & 3, so it is 0 to 3.
            int sel = acc - mix & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            acc += (state | acc) ^ state & 0x20e;
                        } else {
                            acc -= acc - acc;
                        }
                    } else {
                        state = seed * mix ^ (Integer.reverseBytes(mix) ^ acc);
                    }
                } else {
                    mix += mix - mix ^ seed + acc;
                }
            } else {
                mix += seed ^ mix;
            }

            acc ^= (Integer.bitCount(acc) ^ acc) - (mix - state);

            // Clearing the sign bit before % 6 keeps the bucket from 0 to 5. For example 13 &
            // 0x7fffffff is 13, and 13 % 6 is 1.
            int bucket = ((Integer.rotateLeft(acc, 22) - mix ^ state) & 0x7fffffff) % 6;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ mix);
        }

        return buckets;
    }

    /**
     * Rescales each double in the same way as mixDoubles but with another register walk. It keeps
     * the sign, zeros, NaN and infinities, and can overflow to infinity for values close to the
     * largest double.
     */
    public double[] scrambleDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 808469258;
        int mix = reverse ^ 0x3030430a;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern enter v, and v is then scaled into w by
            // the multiply with mix.
            int v = (int) Double.doubleToLongBits(values[i]);

            int t = (seed | state) ^ state & 0x2e6;
            int diff = mix ^ mix;
            int u = acc + (t ^ diff) ^ mix * mix;
            int sel = diff & 3;
            int w = state - (((sel != 0
                    ? sel != 1 ? sel != 2 ? u - Integer.rotateLeft(state, mix & 0x1f) : u ^ mix + u - (state + state) * 35
                    : u + ((Integer.bitCount(state) ^ u) + (mix << (mix & 0x1f))) : mix * state - u * mix) + mix) * 679 - mix * v);
            state = w - (v + w - ((mix | mix) ^ mix & 0x115));
            // Shifting state left by seed's low five bits can push its top bits out. For a seed
            // whose low five bits are 31, acc keeps only state's lowest bit, at bit 31.
            acc = state << (seed & 0x1f);

            // The factor in the numerator is from 1 to 128, and the denominator |mix| + 1 is at
            // least 1.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 22) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Takes the gcd of two numbers built from |a| and |b| and XORs it with a register-derived int.
     * Working in long keeps Math.abs of Integer.MIN_VALUE positive (2147483648) and keeps the
     * added offsets from overflowing.
     */
    public long gcdMix(int a, int b) {
        int t = a ^ b ^ seed;
        int u = 0x30304394 ^ Integer.reverseBytes(t);
        int v = 1616938792 + t;

        for (int i = 0; i < 4; i++) {
            if ((v ^ v) <= v) {
                v = Integer.rotateLeft(t, a & 0x1f);
            } else {
                u -= (u + v) * 871;
            }
        }

        int w = v - (v + a) * 803 + (seed ^ t);

        // Adding 1 to 256 to each absolute value makes both operands at least 1, so the first
        // modulo never divides by zero. For example a = 0 with t & 0xff = 4 gives x = 5.
        long x = Math.abs((long) a);
        long y = Math.abs((long) b);
        x = x + (t & 0xff) + 1L;
        y = y + (w & 0xff) + 1L;

        // Euclid's algorithm
        long g = x;
        long h = y;
        while (h != 0L) {
            long tmp = g % h;
            g = h;
            h = tmp;
        }
        // The int on the right is sign-extended to long before the XOR. A negative value flips all
        // upper 32 bits of the gcd, and a non-negative one touches only the low bits.
        return g ^ (t ^ Integer.rotateLeft(w, 20) + u);
    }

    /**
     * Hashes up to 64 characters, from last to first, under salt ^ seed. Null is treated as empty,
     * in which case the result depends only on the salt and seed registers.
     */
    public int hashStringB(String s, int salt) {
        int x = salt ^ seed;
        int reverse = Integer.reverse(x);
        int acc = 808470025;
        int y = reverse ^ 0x30304609;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);

            // y is shifted arithmetically by seed's low five bits before acc and x are added in.
            // So y's earlier value shrinks toward 0 or -1 while the new term dominates.
            y = (y >> (seed & 0x1f)) + (x + acc) * 497;
            int t = acc ^ c;
            x -= x - c;

            int u;
            // x * c wraps, and the branch compares the wrapped product with c. For c = 0 the
            // product is always 0 and equals c.
            if (x * c == c) {
                x ^= Integer.reverse(x) ^ t;
                u = Integer.reverseBytes(y) ^ t;
            } else {
                u = ((t | x) ^ t & 0x4f) + (Integer.highestOneBit(seed) ^ t);
            }

            acc = t - u;
        }

        // Grouped as ((rotateLeft(acc, 10) - y) ^ x).
        return Integer.rotateLeft(acc, 10) - y ^ x;
    }

    /**
     * Scrambles up to 32 bytes under key ^ seed, using a three-slot array and a three-round loop
     * per byte.
     */
    public byte[] mixBytesB(byte[] data, int key) {
        int a = key ^ seed;
        int reverse = Integer.reverse(a);
        int acc = 808469758;
        int b = reverse ^ 0x303044fe;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte c = data[i];
            // The array is rebuilt for every byte. Its slots are filled from b and a before acc is
            // folded with each slot in turn.
            int[] parts = new int[3];

            int rotated = Integer.rotateLeft(acc, a & 0x1f);
            int shift = b & 0x1f;
            a -= rotated + (acc >>> shift);
            parts[0] = b * a;
            parts[1] = b + acc;
            parts[2] = b >>> (a & 0x1f);

            for (int j = 0; j < 3; j++) {
                acc = acc - seed - (acc + parts[j]);
            }

            int t = b - (acc << shift);
            int round = 3;
            // Three rounds. Each round XORs t with its own bit-reversal and acc, then sets a to
            // acc rotated by a's previous low five bits.
            do {
                t ^= Integer.reverse(t) ^ acc;
                a = Integer.rotateLeft(acc, a & 0x1f);
            } while (--round > 0);

            b = t + (seed + t + t * a);
            acc += (acc | a) ^ acc & 0x4d;

            // The data byte c enters only through b at the next element's start. Here the output
            // is the low 8 bits of ((rotated acc + b) ^ a).
            out[i] = (byte) (Integer.rotateLeft(acc, 12) + b ^ a);
        }
        return out;
    }

    /**
     * Returns the index of the last element whose mixed value equals target, or -1 if none does or
     * the array is null. The loop never breaks, so every element up to 32 updates the registers
     * and a later match replaces an earlier one.
     */
    public int findIndex(int[] values, int target) {
        int key = seed ^ target;
        Integer.bitCount(key);

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int alt = 808469709;
        int match = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t = key - alt;
            alt -= key ^ v ^ alt >>> (key & 0x1f);
            int u = t ^ (Integer.bitCount(t) ^ alt);

            int round = 3;
            do {
                int w = key ^ u - seed;
                // round takes the values 3, 2 and 1 in successive passes and is XORed into key, so
                // each pass alters key differently.
                key = w ^ (alt ^ round ^ (w ^ w));
            } while (--round > 0);

            // sel is (bitCount(seed) ^ key) & 3 and picks one of four key or u updates.
            int sel = (Integer.bitCount(seed) ^ key) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel == 3) {
                            key += (key | alt) ^ key & 0x3b2;
                        } else {
                            key -= u ^ u;
                        }
                    } else {
                        key -= Integer.reverse(v) ^ key;
                    }
                } else {
                    u += ((alt | seed) ^ alt & 0x1fa) + (Integer.highestOneBit(seed) ^ key);
                }
            } else {
                key ^= Integer.reverse(seed) ^ key ^ u - key;
            }

            int res = u + key * alt;
            // Precedence groups the test as ((rotateLeft(alt, 5) - res) ^ key) == target.
            if ((Integer.rotateLeft(alt, 5) - res ^ key) == target) {
                match = i;
            }
        }

        return match;
    }

    /**
     * Hashes a grid of up to 16 rows by 16 columns into a long. Each row is read from its last
     * capped column to its first.
     */
    public long hashMatrix(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 808469461;
        int mix = reverse ^ 0x303043d5;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            // Null rows are skipped without touching the registers, so a grid with a null row
            // hashes like the same grid with that row removed.
            if (row == null) continue;

            // Rows may have different lengths. Each is capped separately, so a 20-column row uses
            // its first 16 entries, read as indices 15 down to 0.
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                int v = grid[i][cols - 1 - j];

                state -= mix + mix + (Integer.reverseBytes(acc) ^ mix);
                int t = acc >>> (seed & 0x1f);
                mix -= t + mix;

                int sel = Integer.rotateLeft(mix, seed & 0x1f) & 3;
                if (sel != 0) {
                    if (sel != 1) {
                        if (sel != 2) {
                            mix += ((state | t) ^ state & 0x25b) + (v + mix);
                        } else {
                            t = mix - state;
                        }
                    } else {
                        state -= Integer.rotateRight(mix, state & 0x1f) - (mix ^ mix);
                    }
                } else {
                    mix = v * state;
                }

                int u = t ^ Integer.rotateLeft(mix, mix & 0x1f);
                acc = u - (Integer.rotateRight(state, seed & 0x1f) ^ (Integer.reverse(seed) ^ u));
            }
        }

        // The high 32 bits are (rotateLeft(acc, 3) + mix) ^ state, and the low 32 bits are acc,
        // taken unsigned through the mask.
        return (long) (Integer.rotateLeft(acc, 3) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Another sequence of up to 64 longs. It is seeded with seed ^ count, its length is clamped to
     * 0 to 64, and it is packed with acc in the low half.
     */
    public List<Long> sequenceLongsC(int count) {
        int state = seed ^ count;
        int bitCount = Integer.bitCount(state);
        int acc = 808469396;
        int mix = bitCount ^ 0x30304394;

        List<Long> out = new ArrayList<>();

        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            mix ^= Integer.lowestOneBit(state) ^ acc;

            int t;
            if (acc - acc != mix) {
                t = state + (seed + acc);
            } else {
                t = state - (mix << (acc & 0x1f));
            }

            // Three rounds in which either acc or mix is updated from t, depending on the test
            // each time.
            int round = 3;
            do {
                if ((t ^ t) == mix) {
                    acc -= t + mix;
                } else {
                    mix ^= (t + mix) * 11 ^ t >>> (seed & 0x1f);
                }
            } while (--round > 0);

            // state takes t, acc, mix and seed, so every register feeds the next element.
            state = t - (acc ^ t ^ mix - seed) + (seed + mix);

            out.add((long) (Integer.rotateLeft(acc, 7) ^ state ^ mix) << 32 ^ acc & 0xffffffffL);
        }

        return out;
    }

    /**
     * Scrambles up to 32 bytes under key ^ seed. The data byte reaches t through b * state and a
     * mask, and t then sets mix.
     */
    public byte[] mixBytesC(byte[] data, int key) {
        int state = key ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 808469296;
        int mix = reverseBytes ^ 0x30304330;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];

            if (acc + seed != 4) {
                state ^= (mix + acc) * 121;
                mix ^= Integer.reverse(seed) ^ acc;
            } else {
                state = acc + acc;
            }

            acc ^= state * acc ^ acc + mix;
            // The byte is sign-extended when it meets the int operators, so b = -1 acts as
            // 0xFFFFFFFF in both b * state and (mix | b).
            int t = mix ^ (b * state ^ ((mix | b) ^ mix & 0x3b8));
            int u = t ^ t - state;
            mix = u + (u * u ^ (acc ^ acc));

            Integer.lowestOneBit(seed);

            // Three passes each add (acc + mix) * 643 to state, the same as adding three times
            // that product with wrapping.
            for (int j = 0; j < 3; j++) {
                state += (acc + mix) * 643;
            }

            out[i] = (byte) (Integer.rotateLeft(acc, 11) + mix ^ state);
        }
        return out;
    }

    /**
     * Hashes up to 32 longs, from last to first, into one long. Each value is folded to an int
     * first, and the registers headX, headY and acc carry across elements.
     */
    public long hashLongs(long[] values) {
        int headX = seed;
        int bitCount = Integer.bitCount(headX);
        int acc = 808469866;
        int headY = bitCount ^ 0x3030456a;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long raw = values[(n - 1) - i];
            // The high and low halves are XORed into one int. For example 0x0000000100000002L
            // gives 3, so two longs with swapped halves fold to the same v.
            int v = (int) (raw ^ raw >>> 32);

            int a = headY + ((Integer.reverse(v) ^ acc) - ((headX | headX) ^ headX & 0x3a8));
            int b = Integer.reverse(v) ^ headX;
            int c = headX ^ b - (headX << (seed & 0x1f));
            headY = a + (a + c ^ (a + seed) * 647) ^ (seed + c) * 315;

            // The value's top set bit is XORed with c and the result compared with c. This picks
            // whether c and headY or acc take the next update.
            if ((Integer.highestOneBit(v) ^ c) <= c) {
                c -= acc - v;
                headY += headY - headY - (c ^ acc);
            } else {
                acc += v * acc - (seed ^ acc);
            }

            headX = c - acc + (seed + headY);
        }

        // Packs (rotateLeft(acc, 5) ^ headX ^ headY) into the high 32 bits and acc, unsigned, into
        // the low 32 bits.
        return (long) (Integer.rotateLeft(acc, 5) ^ headX ^ headY) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts keys under their trimmed text plus a hex suffix of 0 to 1f, as in countHashedKeys, in
     * order of first appearance. A null key counts as the empty base.
     */
    public Map<String, Integer> countKeysAlt(String[] keys) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int p = 808469420;
        int q = reverseBytes ^ 0x303043ac;

        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String k = keys[i];
            int h = (k == null) ? 0 : k.hashCode();

            int s = state + (q ^ q);
            // Two passes, with j - 1 equal to 1 and then 0. Each pass either shifts p into itself
            // or updates s, depending on how s compares with p.
            for (int j = 2; j > 0; j--) {
                if ((Integer.reverse(seed) ^ s) <= p) {
                    p ^= p << 12;
                } else {
                    s ^= (q + (j - 1)) * 495 - seed * s;
                }
            }

            q -= q - seed ^ (Integer.bitCount(p) ^ p);
            // The key's hash enters state here. Its effect on the suffix comes from this line and
            // from state carrying into the next key.
            state = s ^ (h ^ q) + (s + p);

            String idx = (k == null) ? "" : k.trim();
            String key = idx + Integer.toHexString((Integer.rotateLeft(p, 20) ^ state ^ q) & 0x1f);

            Integer old = counts.get(key);
            counts.put(key, (old == null) ? 1 : (old + 1));
        }

        return counts;
    }

    /**
     * Mixes one int with seed through three setup passes and a two-bit case selection, then
     * combines c, u and b.
     */
    public int mixIntB(int x) {
        int a = seed ^ x;
        int bitCount = Integer.bitCount(a);
        int c = 808469723;
        // b starts from the bit count of a, a shifted by x's low five bits, and a masked mix of a.
        // So x enters both directly and through a.
        int b = (bitCount ^ 0x303044db) + ((a << (x & 0x1f)) + ((a | 0x303044db) ^ a & 0x2a));

        for (int k = 3; k > 0; k--) {
            if ((a ^ a) == 13) {
                b = b - seed ^ b >> (b & 0x1f);
            } else {
                c = (c + b) * 733 ^ (a + a) * 241;
            }
        }

        int z1 = a - (seed + c + (Integer.bitCount(x) ^ c));
        // t is 0 to 3. The values 0, 1 and 3 adjust b or c, and the value 2 leaves both unchanged.
        int t = (Integer.reverse(c) ^ b) & 3;
        if (t != 0) {
            if (t != 1) {
                if (t != 2) {
                    if (t != 3) {
                        b ^= (c + b) * 919;
                    } else {
                        b -= b - seed + (z1 ^ b);
                    }
                }
            } else {
                c -= (c ^ b) - (Integer.bitCount(x) ^ c);
            }
        } else {
            b += c >>> (seed & 0x1f);
        }

        int u = (c + x) * 209 + ((x | c) ^ c & 0x187);
        // The return combines c rotated by 8, u and b by XOR, so each bit of the result depends on
        // the matching bits of all three.
        return Integer.rotateLeft(c, 8) ^ u ^ b;
    }

    /**
     * Combines two ints with seed. c = a ^ b ^ seed gives the same value for a and b swapped, but
     * the later shifts and rotates by a's low bits still separate the two orders.
     */
    public int combineInts(int a, int b) {
        int c = b ^ a ^ seed;
        int reverseBytes = Integer.reverseBytes(c);
        int k1 = 808469567;
        int d = reverseBytes ^ 0x3030443f;

        // sel is (c * 808469567) & 3. Multiplication binds tighter than &, so sel follows the low
        // bits of the product.
        int sel = c * 808469567 & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    k1 = 808469567 + ((c + c) * 635 - Integer.rotateRight(c, a & 0x1f));
                } else {
                    c += 1616939134;
                }
            } else {
                k1 = 0x3030443f ^ ((d + c) * 753 ^ (d + 808469567) * 295);
            }
        } else {
            k1 = 808469567 - (d + c + (808469567 + d) * 747);
        }

        int s = d + (k1 << (seed & 0x1f));
        int w = k1 + (seed + c ^ c >>> (c & 0x1f));
        int u = c - (Integer.bitCount(w) ^ c);

        // Four rounds, each rebuilding u from w, seed and s.
        for (int i = 0; i < 4; i++) {
            int z = u ^ (w + seed) * 399;
            u = z - ((s + z) * 305 + (Integer.bitCount(seed) ^ w));
        }

        int r = u - (u - s);
        // Grouped as rotateLeft(w, 5) ^ r ^ (s - (mask term + (w >>> n))), where n is a's low five
        // bits.
        return Integer.rotateLeft(w, 5) ^ r ^ s - (((r | r) ^ r & 0x1a4) + (w >>> (a & 0x1f)));
    }

    /**
     * Combines two ints with seed using four rounds that rotate e and a final multiply by a.
     */
    public int combineIntsB(int a, int b) {
        int d = b ^ a ^ seed;
        Integer.reverseBytes(d);

        int e = 808470055;
        for (int i = 0; i < 4; i++) {
            // Subtraction binds tighter than &, so the rotate distance is ((lowestOneBit(d) ^ d) -
            // (seed ^ e)) & 0x1f, from 0 to 31.
            e += Integer.rotateRight(e, (Integer.lowestOneBit(d) ^ d) - (seed ^ e) & 0x1f);
        }

        int c = d + d;
        int t = d + (d >>> (c & 0x1f));
        // a enters only through a * t, while b reaches the result through d and t.
        return Integer.rotateLeft((a * t - (e << (e & 0x1f)) ^ e) - (t ^ c), 2) ^ t ^ c;
    }

    /**
     * Hashes a grid of up to 16 by 16 cells, reading each row from first to last column and
     * skipping null rows. The result packs rate into the low 32 bits.
     */
    public long hashMatrixB(int[][] grid) {
        int p = seed;
        int bitCount = Integer.bitCount(p);
        int rate = 808469740;
        int q = bitCount ^ 0x303044ec;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                int a = grid[i][j];

                int rotated = Integer.rotateLeft(p, seed & 0x1f);
                int t = rate + a;
                int x0 = p - (rotated + t * 603);

                // t * 385 wraps, and the wrapped product is compared with q. This picks whether q
                // is rebuilt or rate absorbs q.
                if (t * 385 <= q) {
                    q = (q + seed) * 201 - ((Integer.reverse(rate) ^ x0) - (a + x0));
                } else {
                    rate += q;
                }

                // Adding rate three times is the same as q += 3 * rate with wrapping.
                for (int k = 0; k < 3; k++) {
                    q += rate;
                }

                int x1 = x0 ^ (x0 >>> (x0 & 0x1f) ^ q + q);
                p = x1 + (seed + x1) * 571;
            }
        }

        // The high half is (rotateLeft(rate, 2) + q) ^ p. The low half is rate masked to 32
        // unsigned bits so its sign does not spread.
        return (long) (Integer.rotateLeft(rate, 2) + q ^ p) << 32 ^ rate & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints to ints. Each value is multiplied by the running register k, so a zero
     * input removes that term.
     */
    public int[] mixIntArray(int[] values) {
        int bitCount = Integer.bitCount(seed);
        int h = 808469758;
        int k = bitCount ^ 0x303044fe;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            // values[i] * k wraps modulo 2^32. The (h ^ h) term adds nothing to q.
            int q = (h ^ h) + values[i] * k + (seed ^ k);

            for (int j = 0; j < 2; j++) {
                h ^= (Integer.reverse(seed) ^ k) - (q ^ k);
            }

            // This block runs exactly once. It updates k from q's bit count and q, then sets h
            // from k's bit-reversal.
            for (int j = 1; j > 0; j--) {
                k += (k ^ k) - (Integer.bitCount(q) ^ q);
                h ^= Integer.reverse(k) ^ h;
            }

            int t = q + Integer.rotateLeft(k, h & 0x1f);
            // The output XORs h rotated by 28 with t and k.
            out[i] = Integer.rotateLeft(h, 28) ^ t ^ k;
        }

        return out;
    }

    /**
     * Maps up to 32 ints to ints with registers t, h and u carried between elements. Null gives an
     * empty array.
     */
    public int[] scrambleIntsB(int[] values) {
        int t = seed;
        int reverseBytes = Integer.reverseBytes(t);
        int h = 808469500;
        int u = reverseBytes ^ 0x303043fc;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int a = values[i];

            // Precedence groups this as t = (t + u) ^ rotateLeft(u, h & 0x1f).
            t = t + u ^ Integer.rotateLeft(u, h & 0x1f);
            int v = u - (Integer.rotateLeft(t, u & 0x1f) + (t - u));

            // sel is (v - seed) & 3. A zero selects the rotate update, and any other value
            // subtracts from h.
            int sel = v - seed & 3;
            if (sel != 0) {
                h -= sel != 1 ? h ^ h : (Integer.lowestOneBit(t) ^ v) + (t + h);
            } else {
                h ^= Integer.rotateLeft(t, seed & 0x1f);
            }

            int w = v ^ (t - seed ^ (Integer.reverseBytes(h) ^ t));
            u = w - (w + w) * 297 ^ t + h + (t >>> (seed & 0x1f));

            // Grouped as (rotateLeft(h, 11) - u) ^ t.
            out[i] = Integer.rotateLeft(h, 11) - u ^ t;
        }

        return out;
    }

    /**
     * Mixes one int with seed, with no loop-carried input. u is computed once from x, v and c, and
     * then two passes may rebuild v or c.
     */
    public int mixIntC(int x) {
        int a = seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0x303042d0;
        int c = a - b * 808469200;

        int v = (0x303042d0 ^ c) - (b & 0x1fb ^ (b | c));
        // Precedence splits this into (808469200 * x + rotateLeft(v, 16)) XORed with (the two
        // reverseBytes folds added together).
        int u = 808469200 * x + Integer.rotateLeft(v, 16)
                ^ (Integer.reverseBytes(c) ^ c) + (Integer.reverseBytes(x) ^ c);

        for (int i = 2; i > 0; i--) {
            // u - c < u holds exactly when the wrapped subtraction lowers u. The result decides
            // whether v or c is rebuilt.
            if ((u - c) < u) {
                v = u - v + (Integer.lowestOneBit(u) ^ u) ^ v;
            } else {
                c = (seed + v) * 197;
            }
        }

        return Integer.rotateLeft(u, 28) + (c * c ^ v) ^ c;
    }

    /**
     * Maps up to 32 ints to ints. The element a enters only through v * a in three inner rounds on
     * u.
     */
    public int[] scrambleIntsC(int[] values) {
        int t = seed;
        int u = Integer.reverseBytes(t) ^ 0x30304630;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int a = values[i];

            // Grouped as u += ((u - 808470064) ^ (t * t)).
            u += u - 808470064 ^ t * t;
            int v = t ^ u + t;

            for (int j = 3; j > 0; j--) {
                u = u - (v * a - (u + 808470064)) - ((v >>> (seed & 0x1f)) - Integer.rotateRight(808470064, seed & 0x1f));
            }

            t = v - (808470064 * u ^ seed * u);
            // Grouped as (rotateLeft(808469064's constant operand, 12) - u) ^ t, so the element's
            // effect reaches the output through u and t.
            out[i] = Integer.rotateLeft(808470064, 12) - u ^ t;
        }

        return out;
    }

    /**
     * Turns the first 64 characters into an equal-length string of characters from 32 to 95. Null
     * or empty input gives "". Each output character depends on the input character and on every
     * character before it.
     */
    public String scrambleString(String s) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c0 = 808469572;
        int b = bitCount ^ 0x30304444;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int t = a - ((a + b) * 19 - (a - seed));
            int charShift = c & 0x1f;
            // The character's low five bits set the shift distance, which is how the character
            // enters c0 and, through c0, every later step.
            c0 += (c0 >>> charShift) - (b >>> charShift);
            int mixShift = b & 0x1f;
            int u = t ^ (t - seed ^ t >>> mixShift);

            int move = 4;
            // Four rounds fold c0 and b into u, each adding u's lowest set bit in XOR form.
            do {
                int w = u ^ (c0 ^ b);
                u = w + (Integer.lowestOneBit(c0) ^ w);
            } while (--move > 0);

            a = u - ((u >> mixShift) + (c0 - b));

            // printable character in the range 32..95
            out.append((char) (((Integer.rotateLeft(c0, 9) ^ a ^ b) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Mixes one int with seed through a two-bit case choice and one final comparison.
     */
    public int mixIntD(int x) {
        int u = seed ^ x;
        int bitCount = Integer.bitCount(u);
        int v = bitCount ^ 0x30304261;

        int p;
        // sel is (u + v) & 3. The values 2 and 3 both use the highest-set-bit form of p.
        int sel = u + v & 3;
        if (sel != 0) {
            if (sel != 1) {
                p = Integer.highestOneBit(u) ^ v;
            } else {
                p = u - (v ^ x);
            }
        } else {
            p = u + bitCount;
        }

        int t = v - (808468576 + (p >>> (v & 0x1f)));
        int w = p + (p + 808469089 + Integer.rotateRight(808469089, seed & 0x1f));
        int z = 808469089 + (0x30304261 ^ w);
        int q = w - ((t ^ w) + (z - x));

        // lowestOneBit(t) ^ t clears t's lowest set bit. The signed result below 14 chooses
        // whether t or z is rebuilt.
        if ((Integer.lowestOneBit(t) ^ t) < 14) {
            t = Integer.rotateLeft(q, q & 0x1f) + (seed + q) * 979;
        } else {
            z = (q >>> (q & 0x1f)) - q;
        }

        return Integer.rotateLeft(z, 24) - t ^ q;
    }

    /**
     * Rescales each double in the same way as mixDoubles, with its own registers st, acc and cx.
     * The sign, zeros, NaN and infinities are kept.
     */
    public double[] scrambleDoublesB(double[] values) {
        int st = seed;
        int bitCount = Integer.bitCount(st);
        int acc = 808469445;
        int cx = bitCount ^ 0x303043c5;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);

            int t = cx ^ (acc + acc) * 413 + (Integer.highestOneBit(st) ^ cx);
            int selector;
            if (t + t != acc) {
                st += (st | t) ^ st & 0x88 ^ (st ^ st);
                selector = acc - (seed * st + (acc + st) * 131);
            } else {
                selector = acc + acc * st;
            }

            // The low 32 bits of the double's pattern enter st here and reach acc and cx through
            // lowestOneBit(bits) and the bits term.
            st ^= st + bits;
            acc = selector ^ (Integer.lowestOneBit(bits) ^ selector);
            cx = t - (Integer.lowestOneBit(bits) ^ acc ^ t + bits);

            // The numerator factor is from 1 to 128, and the denominator |cx| + 1 is at least 1
            // thanks to the widening before abs.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 27) - cx ^ st) & 0x7f) + 1.0) / (Math.abs((double) cx) + 1.0);
        }

        return out;
    }

    /**
     * Scrambles up to 32 bytes under reverse(key ^ seed). t1 and t2 carry across bytes.
     */
    public byte[] scrambleBytesB(byte[] data, int key) {
        int reverse = Integer.reverse(key ^ seed);
        int t1 = 808469964;
        int t2 = reverse ^ 0x303045cc;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte c = data[i];

            // The signed byte is added to t1 before the multiply, so -1 and 255 cannot be told
            // apart, because both arrive as the byte value -1.
            int p = (t1 + c) * 435;
            // Four rounds in which t2 and p update each other. t1's low five bits set t2's shift
            // each time.
            for (int j = 0; j < 4; j++) {
                t2 -= p + t2 - (t2 << (t1 & 0x1f));
                p ^= (t2 + t2) * 177;
            }

            t1 -= p << (t1 & 0x1f);
            t2 = (p ^ c) - Integer.rotateRight(t2 ^ (Integer.highestOneBit(t2) ^ t2) + seed * t1, c & 0x1f);

            out[i] = (byte) (Integer.rotateLeft(t1, 5) + t2 ^ p);
        }
        return out;
    }

    /**
     * Runs the key through HashMixer2.scrambleInt and then mixes the result with seed. A new
     * HashMixer2 is built on every call, and its output z drives every later step.
     */
    public int mixWithBitMixer(int key) {
        int z = new HashMixer2().scrambleInt(key);
        int t1 = seed ^ z;
        int reverseBytes = Integer.reverseBytes(t1);
        int acc = 808470078;
        int mix = reverseBytes ^ 0x3030463e;

        // The test compares t1 with its own byte-reversed value as signed ints. It chooses whether
        // t1 is rebuilt or acc takes a rotate of t1.
        if (reverseBytes <= t1) {
            t1 = ((t1 ^ -1434061052 + (mix ^ t1)) + seed) * 943;
        } else {
            acc = 808470078 + Integer.rotateLeft(t1, z & 0x1f);
        }

        int t2 = acc ^ (mix >>> (seed & 0x1f) ^ t1 >> (seed & 0x1f));
        int t3 = (t2 + seed) * 79;
        int t4 = t1 - (((seed | t3) ^ t3 & 0x1b3) - (t2 + t2));

        // The final rotate by 9 is applied before the XOR with t4 and t3. z enters again through
        // the mask term.
        return Integer.rotateLeft(t2 - ((t3 << (t3 & 0x1f)) + ((z | t4) ^ t4 & 0x165)), 9) ^ t4 ^ t3;
    }

    /**
     * Same gcd-and-mix scheme as gcdMix, with a different register setup and a four-way case
     * choice.
     */
    public long gcdMixB(int a, int b) {
        int t = a ^ b ^ seed;
        int h1 = Integer.bitCount(t) ^ 0x303042e1;

        int v = h1 - (t >> (seed & 0x1f));
        int w = 808469217 - (t >> 1 ^ t + v);

        // selector is ((v + a) * 625) & 3. The nested tests cover the values 0 to 3.
        int selector = (v + a) * 625 & 3;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    if (selector != 3) {
                        w += seed + t + (Integer.reverse(t) ^ w);
                    } else {
                        v += t + t;
                    }
                } else {
                    t -= w - v;
                }
            } else {
                t -= (t >> (v & 0x1f)) - ((w | v) ^ w & 0x1e4);
            }
        } else {
            t -= w >> (v & 0x1f);
        }

        int h2 = Integer.bitCount(w) ^ t;

        // Both operands grow by 1 to 256, so they are positive and the loop never divides by zero.
        // For example a = -5 with t & 0xff = 2 gives 8.
        long u = Math.abs((long) a);
        long x = Math.abs((long) b);
        u = u + (t & 0xff) + 1L;
        x = x + (h2 & 0xff) + 1L;

        // Euclid's algorithm
        long p = u;
        long r = x;
        // Worked case: p = 8 and r = 20 go (20, 8) to (8, 4) to (4, 0), which gives 4.
        while (r != 0L) {
            long tmp = p % r;
            p = r;
            r = tmp;
        }
        // The int expression t ^ (rotateLeft(h2, 2) + v) is sign-extended before the XOR with the
        // gcd.
        return p ^ (t ^ Integer.rotateLeft(h2, 2) + v);
    }

    /**
     * Hashes up to 16 by 16 cells, reading each row from last to first column and skipping null
     * rows. The cell value v is read but does not enter the register updates, so the result
     * depends on the grid's shape.
     */
    public long hashMatrixC(int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 808470079;
        int mix = reverseBytes ^ 0x3030463f;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                int v = grid[i][cols - 1 - j];

                // Four rounds each update either mix or acc from state, depending on whether mix -
                // acc equals acc.
                for (int k = 0; k < 4; k++) {
                    if (mix - acc != acc) {
                        mix -= state + mix;
                    } else {
                        acc -= (seed + state) * 801 ^ acc >>> (acc & 0x1f);
                    }
                }

                acc += state * seed + (seed ^ mix);
                mix ^= Integer.rotateRight(acc, acc & 0x1f);
                int t = state + ((state + acc) * 313 - ((state | acc) ^ state & 0x1b5));
                state = t - (Integer.lowestOneBit(mix) ^ t);
            }
        }

        // The high 32 bits are (rotateLeft(acc, 11) + mix) ^ state, and the low 32 bits are acc
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 11) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Groups values into buckets 0 to 15. The walk is from first to last element, and the map
     * keeps the order in which each bucket was first used, not numeric order. Stored numbers are v
     * ^ mix.
     */
    public Map<Integer, List<Integer>> bucketIntsOrdered(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 808469880;
        int mix = reverse ^ 0x30304578;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[i];

            acc += state + acc;
            for (int j = 0; j < 3; j++) {
                // acc + acc wraps, and the sum is compared with j (0, 1, 2). A negative sum takes
                // the else branch on every pass.
                if (acc + acc >= j) {
                    mix -= seed * acc - (acc + mix) * 225;
                } else {
                    state ^= Integer.highestOneBit(j) ^ state;
                }
            }

            mix ^= Integer.lowestOneBit(state) ^ mix;
            state += Integer.rotateLeft(mix, seed & 0x1f);

            // Clearing the sign bit keeps the remainder from 0 to 15. For example 0x7fffffff % 16
            // is 15.
            int bucket = ((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 0x7fffffff) % 16;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ mix);
        }

        return buckets;
    }

    /**
     * Returns the last index whose mixed value equals target, or -1 if none does. The target also
     * seeds state, so the same array gives different walks for different targets.
     */
    public int findIndexB(int[] values, int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int acc = 808469256;
        int mix = bitCount ^ 0x30304308;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int match = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // Three passes alternate a masked update of state with a rotate of state into mix.
            for (int j = 0; j < 3; j++) {
                state ^= (seed | state) ^ state & 0x17d;
                mix ^= Integer.rotateRight(state, state & 0x1f);
            }

            int t = acc ^ (Integer.lowestOneBit(acc) ^ mix ^ acc << (seed & 0x1f));
            int u = state - (mix ^ v);
            state = u - (v ^ u ^ t + t);
            acc = t ^ (state + state) * 547;

            // The match is recorded without stopping the loop, so every capped element updates the
            // registers and later matches overwrite match.
            if ((Integer.rotateLeft(acc, 5) + mix ^ state) == target) {
                match = i;
            }
        }

        return match;
    }

    /**
     * Another sequence of up to 64 longs. The loop index i enters the rotate distance, the
     * bit-reversal and the multiply, so positions differ even when the registers repeat.
     */
    public List<Long> sequenceLongsD(int count) {
        int state = seed ^ count;
        int reverse = Integer.reverse(state);
        int acc = 808469681;
        int mix = reverse ^ 0x303044b1;

        List<Long> out = new ArrayList<>();

        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // The rotate distance is i's low five bits, so index 32 rotates like index 0.
            int t = acc - Integer.rotateRight(acc, i & 0x1f);
            acc = t + (Integer.reverseBytes(state) ^ t);

            int round = 2;
            // Two rounds with round = 2 and then 1. The round value enters the test and the acc
            // update.
            do {
                if ((acc ^ round) > acc) {
                    state -= Integer.rotateLeft(acc, seed & 0x1f) ^ acc + acc;
                } else {
                    acc ^= (state + round) * 379 + ((state | acc) ^ state & 0x46);
                }
            } while (--round > 0);

            int u = mix - ((Integer.reverse(i) ^ state) - ((acc | state) ^ acc & 0x37e));
            for (int j = 0; j < 3; j++) {
                int w = state ^ (u + i) * 853;
                state = w - (Integer.highestOneBit(acc) ^ w ^ (Integer.reverse(w) ^ u));
            }

            mix = u ^ Integer.rotateRight(acc, u & 0x1f) - Integer.rotateLeft(state, acc & 0x1f);

            // Grouped as ((rotateLeft(acc, 14) - mix) ^ state) in the high 32 bits, with acc
            // unsigned in the low 32 bits.
            out.add((long) (Integer.rotateLeft(acc, 14) - mix ^ state) << 32 ^ acc & 0xffffffffL);
        }

        return out;
    }

    /**
     * Turns the first 64 characters into an equal-length string of characters from 32 to 95,
     * reading the input from last to first. Output position 0 comes from the final input
     * character.
     */
    public String scrambleStringB(String s) {
        int acc = Integer.reverse(seed) ^ 0x303044f5;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int rotated = Integer.rotateLeft(acc, seed & 0x1f);
            int t = acc - (rotated + c) * 449;
            int u = c + t;
            acc = t - ((rotated | rotated) ^ rotated & 0x126);
            int w = u + (acc + acc ^ (u + u) * 535);

            // rotated + seed wraps, and the sum is compared with 20 to choose between updating acc
            // and folding w.
            if (rotated + seed >= 20) {
                acc ^= acc * rotated ^ (acc + w) * 487;
            } else {
                w ^= Integer.rotateLeft(w, seed & 0x1f) ^ w >>> (seed & 0x1f);
            }

            // This block runs exactly once. It updates w from acc and rotated, then shrinks
            // rotated by w * rotated.
            for (int j = 1; j > 0; j--) {
                w += w + acc + Integer.rotateLeft(rotated, acc & 0x1f);
                rotated -= w * rotated;
            }

            // printable character in the range 32..95
            out.append((char) (((w ^ Integer.rotateLeft(rotated, 25) + acc) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Counts keys under their trimmed text plus a hex suffix from "0" to "1f", in order of first
     * appearance. Null keys use hash 0 and the empty base.
     */
    public Map<String, Integer> countKeysB(String[] keys) {
        int st = seed;
        int reverse = Integer.reverse(st);
        int acc = 808469476;
        int mix = reverse ^ 0x303043e4;

        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String str = keys[i];
            int h = (str == null) ? 0 : str.hashCode();

            int e = mix - ((mix | mix) ^ mix & 0x21);
            int f = e + ((st >>> (e & 0x1f)) - (seed ^ acc));
            acc ^= (acc | f) ^ acc & 0x1a3;
            st += Integer.rotateRight(acc, f & 0x1f) + (f - h);
            mix = f ^ st ^ f + acc;

            int hc = 4;
            // Four rounds with hc at 4, 3, 2 and 1. The rounds either shrink st or rebuild mix
            // using hc.
            do {
                if (Integer.rotateLeft(mix, st & 0x1f) <= acc) {
                    st -= st * st + ((seed | mix) ^ mix & 0x1c);
                } else {
                    mix = st + hc - (mix + acc);
                }
            } while (--hc > 0);

            int shift = mix & 0x1f;
            // mode is the low two bits of st rotated by mix's low five bits, and it picks the
            // final acc or mix update.
            int mode = Integer.rotateLeft(st, shift) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode == 2) {
                        acc -= ((st | h) ^ st & 0xa7) - (acc - h);
                    } else if (mode == 3) {
                        mix = acc - mix;
                        mix ^= Integer.rotateRight(acc, shift);
                    } else {
                        acc -= acc;
                        acc -= mix + mix;
                    }
                } else {
                    acc -= mix >>> shift;
                }
            } else {
                mix ^= acc >>> (h & 0x1f);
            }

            String raw = (str == null) ? "" : str;
            // The suffix comes from the low five bits of ((rotateLeft(acc, 31) + mix) ^ st).
            String key = raw.trim() + Integer.toHexString(0x1f & (Integer.rotateLeft(acc, 31) + mix ^ st));

            Integer old = counts.get(key);
            counts.put(key, (old == null) ? 1 : (old + 1));
        }

        return counts;
    }

    /**
     * Maps up to 32 ints to ints with st, acc and mix carried between elements. Null gives an
     * empty array.
     */
    public int[] scrambleIntsD(int[] values) {
        int st = seed;
        int reverse = Integer.reverse(st);
        int acc = 808469264;
        int mix = reverse ^ 0x30304310;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // sel is the low two bits of (acc | mix) ^ (acc & 0x278), from 0 to 3.
            int sel = ((acc | mix) ^ acc & 0x278) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            st -= mix - v + (st + mix) * 837;
                        } else {
                            mix -= acc + st - (acc ^ v);
                        }
                    } else {
                        mix ^= acc >> (acc & 0x1f);
                    }
                } else {
                    st = Integer.rotateLeft(mix, st & 0x1f);
                }
            } else {
                st ^= st + v + (st << (seed & 0x1f));
            }

            st ^= mix;
            int p = mix ^ (acc ^ mix) + (Integer.reverse(v) ^ st);
            int q = acc - (acc ^ v);
            int mask;
            // (q + q) * 579 wraps, and the wrapped product is compared with 17. This picks which
            // form of mask is used.
            if ((q + q) * 579 >= 17) {
                int cand = q ^ ((v + q) * 491 ^ q - q);
                mask = cand << (p & 0x1f) ^ cand;
            } else {
                mask = (p + p) * 609 + q;
            }

            int scaled = (st + st) * 71;
            mix = scaled + (st - seed);
            acc = (seed ^ mask) - ((mask | st) ^ st & 0x2c);

            // Grouped as (rotateLeft(acc, 25) + mix) ^ st.
            out[i] = Integer.rotateLeft(acc, 25) + mix ^ st;
        }

        return out;
    }
}
