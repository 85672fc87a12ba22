/*
 * Provides seeded, deterministic bit-mixing routines that turn ints, pairs, arrays, strings, maps
 * and matrices into scrambled ints, longs, bytes, printable strings, buckets, counts and split
 * pieces. Every method starts from the public seed plus a method-specific constant and keeps its
 * working values in locals, often named state, acc, mix or key. Those locals are advanced once per
 * input element, so each output depends on the arguments, on seed and on every earlier round of
 * the same call. No method writes any field, so calls share nothing except the current seed. Null
 * arrays, maps and strings are treated as empty, and long inputs are truncated to the caps named
 * below rather than rejected.
 */
package app.hash90;

import app.hash96.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing helpers. Inputs are capped: arrays at 32 elements,
 * strings at 64 characters, matrices at 16 x 16.
 */
public final class HashMixer4 {
    /**
     * Read by every method, both to initialise the locals and inside the rounds. Nothing in this
     * class assigns it after the initializer, so only callers change it, and any change alters
     * every later result. With the default 548833, seed & 31 is 1.
     */
    public int seed = 548833;
    public final long baseKey;

    public HashMixer4() {
        baseKey = 63063647L;
    }

    /**
     * Returns one scrambled int per element for at most the first 32 elements: null gives an empty
     * array, and a 40-element input gives 32 outputs. state, acc and mix carry over between
     * elements, so out[i] depends on all earlier rounds as well as on seed.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int acc = 63064410;
        int mix = Integer.reverseBytes(state) ^ 0x3c2495a;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            // Java's & binds tighter than ^, so the middle term is state ^ (state & 0x11b). The
            // sum wraps silently on int overflow, here and in every method below.
            int next = mix + (((state | state) ^ state & 0x11b) + (Integer.reverseBytes(seed) ^ state));
            int rotated = Integer.rotateLeft(acc, state & 31);
            // rotated ^ rotated is 0, so this arm runs exactly when rotated is zero or negative.
            // For example, rotated = -5 takes it and rotated = 5 goes to the else arm.
            if ((rotated ^ rotated) >= rotated) {
                Integer.rotateLeft(rotated, rotated & 31);
                next = rotated ^ state ^ (state + rotated) * 255;
            } else {
                // The arithmetic shift keeps the sign of rotated. With the default seed the shift
                // is one bit, so rotated = -8 subtracts -4, which adds 4 to state.
                state -= rotated >> (seed & 31);
            }
            mix = (next + next) * 5;
            int folded = rotated
                    ^ ((rotated | rotated) ^ rotated & 0x2a5 ^ ((rotated | mix) ^ rotated & 0x2c3));
            acc = folded + (Integer.bitCount(folded) ^ state ^ (Integer.reverse(mix) ^ folded));
            // + binds tighter than ^, so this is (rotateLeft(acc, 19) + mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 19) + mix ^ state;
        }
        return out;
    }

    /**
     * Spreads at most the first 32 values over bucket keys 0 to 14 and stores v ^ mix, not v
     * itself. The TreeMap yields keys in ascending order and holds only keys that received at
     * least one value. Inside a bucket, entries keep input order. Because state is chained, a
     * value's bucket depends on its position and on the earlier values, not on the value alone.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int state = seed;
        int acc = 63064132;
        int mix = Integer.reverseBytes(state) ^ 0x3c24844;
        int d = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < d; i++) {
            int v = values[i];
            int c = state + ((mix | mix) ^ mix & 0xd6);
            // Runs twice, with n = 2 and then n = 1, so the rotation distances are 1 and 0.
            for (int n = 2; n > 0; n--) {
                if (Integer.rotateRight(mix, (n - 1) & 31) < 17) {
                    c += acc - mix ^ acc + c;
                } else {
                    c ^= mix * mix + (acc >>> (c & 31));
                }
            }
            // The element enters state through its lowest set bit. For example, v = 12 contributes
            // 4, any odd v contributes 1, and v = 0 contributes 0.
            state = c - mix ^ (Integer.lowestOneBit(v) ^ acc);
            int shift = v & 31;
            acc += seed * mix ^ acc >> shift;
            // Only the low two bits of the rotated state pick the arm. Values 0 and 1 have their
            // own cases, and 2 and 3 both fall to default.
            switch (Integer.rotateRight(state, shift) & 3) {
                case 0:
                    state += seed * mix;
                    break;
                case 1:
                    acc = acc + v ^ state >> shift;
                    break;
                default:
                    state += mix << (state & 31);
                    break;
            }
            mix -= state * state;
            // Masking with Integer.MAX_VALUE clears the sign bit before %, so the key lies in
            // 0..14. For example, a mixed value of -1 becomes 2147483647, and 2147483647 % 15 is
            // 7.
            int key = ((Integer.rotateLeft(acc, 10) + mix ^ state) & Integer.MAX_VALUE) % 15;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(key, list);
            }
            list.add(v ^ mix);
        }
        return map;
    }

    /**
     * XORs salt with seed to seed the key, then emits one byte per input byte for at most 32
     * bytes. A null array gives an empty result. Different salts give different starting key and
     * mix values.
     */
    public byte[] mixBytes(byte[] values, int salt) {
        int key = salt ^ seed;
        int acc = 63063653;
        int mix = Integer.reverse(key) ^ 0x3c24665;
        byte[] out = new byte[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // values[i] is sign-extended, so byte 0xFF is subtracted as -1, not as 255.
            mix ^= mix - values[i];
            int b = acc + mix * seed;
            if (((mix | b) ^ mix & 0xff) < b) {
                b = (b | key) ^ key & 0xe8;
            } else {
                key += b * mix + (b + key);
            }
            acc = b + Integer.rotateLeft(key, seed & 31) ^ key - mix;
            // The cast keeps only the low 8 bits; for example, 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(acc, 8) ^ key ^ mix);
        }
        return out;
    }

    /**
     * Returns a string exactly min(length, 64) characters long, with each character in the
     * printable range 32..95. A null or empty input gives "".
     */
    public String mixString(String value) {
        int state = seed;
        int acc = 63064166;
        int mix = Integer.bitCount(state) ^ 0x3c24866;
        if (value == null) {
            value = "";
        }
        int n = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            value.charAt(i);
            // Three rounds per character, with step taking the values 2, 1 and 0.
            for (int w = 3; w > 0; w--) {
                int step = w - 1;
                if ((state + step) * 157 >= mix) {
                    state = state - seed ^ (mix ^ state);
                } else {
                    int rotated = Integer.rotateRight(state, state & 31);
                    mix = Integer.rotateLeft(mix, step & 31) + rotated;
                }
            }
            // This simplifies to acc = -acc + mix + state. For example, acc = 10 with mix + state
            // = 3 gives 10 - (20 - 3) = -7.
            acc -= acc + acc - (mix + state);
            mix = (mix ^ state * seed) + seed * acc;
            int rot = Integer.rotateLeft(acc, 18) + mix ^ state;
            // The low six bits give 0..63, which are shifted to 32..95. So 0 maps to a space and
            // 63 maps to '_'.
            sb.append((char) ((rot & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Walks the first 64 characters at most, from last to first, and cuts the resulting reversed
     * text into pieces wherever the running seal has both low bits clear. Joining the returned
     * chunks gives the reverse of that prefix; for "abc" they join to "cba". A null or empty input
     * gives an empty list.
     */
    public List<String> chunkString(String value) {
        int state = seed;
        int acc = 63064181;
        int mix = Integer.bitCount(state) ^ 0x3c24875;
        if (value == null) {
            value = "";
        }
        int n = Math.min(value.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // n - 1 - i runs from n - 1 down to 0. For n = 3, i = 0 reads index 2 and i = 2 reads
            // index 0.
            int ch = value.charAt(n - 1 - i);
            int[] gauge = new int[]{mix + mix, state - mix};
            for (int j = 0; j < gauge.length; j++) {
                acc -= (mix + gauge[j]) * 437 + (mix - gauge[j]);
            }
            // The current character enters the chain only here, through mix + ch.
            int b = acc - (gauge[0] * 733 + (mix + ch));
            for (int w = 1; w > 0; w--) {
                int t = b - (b >>> (mix & 31));
                b = t - (state - state + (Integer.lowestOneBit(seed) ^ t));
            }
            acc = b - (state * mix ^ (b + mix) * 243) ^ state >>> (seed & 31);
            state -= (acc >>> (state & 31)) + Integer.rotateLeft(state, ch & 31);
            sb.append((char) ch);
            int seal = Integer.rotateLeft(acc, 21) + mix ^ state;
            // A chunk closes right after a character is appended. For example, seal = 8 (8 & 3 =
            // 0) closes it, while seal = 6 (6 & 3 = 2) keeps extending it.
            if ((seal & 3) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the unfinished tail. Together with closing only after an append, this ensures no
        // empty chunk is ever added.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Folds two ints and the seed into one int. left ^ right is symmetric, but left is also used
     * alone in the rounds and as a shift count, so combine(a, b) and combine(b, a) need not be
     * equal.
     */
    public int combine(int left, int right) {
        int mixed = right ^ left ^ seed;
        int acc = 63063888;
        int mix = Integer.reverseBytes(mixed) ^ 0x3c24750;
        int n = 4;
        // The do-while runs four times, with n going 4, 3, 2, 1 before --n reaches 0.
        do {
            int t = acc - (mixed + left + mixed * acc);
            acc = t + (t << (t & 31));
        } while (--n > 0);
        int folded = acc ^ (Integer.highestOneBit(mix) ^ mix);
        // The shift count uses only the low five bits of left, so left = 33 shifts by 1 and left =
        // 32 does not shift at all.
        int shifted = folded << (left & 31) ^ mixed;
        // The + binds tighter than ^ inside the rotate argument. Inside it, (mix | shifted) ^ mix
        // & 0x4e parses as (mix | shifted) ^ (mix & 0x4e).
        return shifted ^ Integer.rotateLeft(mix + shifted - ((mix | shifted) ^ mix & 0x4e) ^ folded, 7) + mix;
    }

    /**
     * Scales each of at most the first 32 doubles by a factor derived from the chained state; a
     * null array gives an empty result. Zero inputs stay zero and NaN stays NaN, because the input
     * is only multiplied and divided by finite positive numbers.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int acc = 63064279;
        int mix = Integer.reverse(state) ^ 0x3c248d7;
        double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            Double.doubleToLongBits(values[i]);
            mix += state - acc;
            acc = acc - (seed ^ mix) ^ ((mix + mix) * 65 ^ Integer.rotateRight(mix, mix & 31));
            state -= acc - mix;
            // acc * 15 < acc holds for negative acc unless the product overflows, and for positive
            // acc only when it overflows. For example, -2 gives -30 < -2 (true), 2 gives 30
            // (false), and 200000000 wraps to -1294967296 (true).
            if (acc * 15 < acc) {
                acc += (state + acc) * 45;
            } else {
                mix = Integer.rotateLeft(mix, acc & 31) ^ mix * mix;
            }
            // Four further rounds that entangle acc and mix before the seal is taken.
            for (int j = 0; j < 4; j++) {
                acc ^= ((acc | state) ^ acc & 0x273) - (state >>> (mix & 31));
                mix ^= Integer.reverseBytes(mix) ^ acc;
            }
            int seal = Integer.rotateLeft(acc, 2) + mix ^ state;
            // The multiplier is 1 to 128 and the divisor is at least 1. Casting mix to double
            // before Math.abs keeps Integer.MIN_VALUE positive. For example, 2.0 with seal & 0x7f
            // = 3 and mix = -1 gives 2.0 * 4 / 2 = 4.0.
            out[i] = values[i] * ((seal & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Like mixString, it emits one printable character (32..95) per input character, up to 64.
     * Here the input is read from its end, and each character's lowest set bit is folded into acc.
     */
    public String digestString(String value) {
        int state = seed;
        int acc = 63063701;
        int mix = Integer.bitCount(state) ^ 0x3c24695;
        if (value == null) {
            value = "";
        }
        int n = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = value.charAt(n - 1 - i);
            int loop = 3;
            do {
                // (acc | acc) is acc, so the left side is acc ^ (acc & 0x3b7), which is acc with
                // the bits of 0x3b7 cleared. That value is compared signed against state.
                if (((acc | acc) ^ acc & 0x3b7) > state) {
                    // mix ^ mix is 0, so acc is XORed with lowestOneBit(ch) ^ state. For example,
                    // 'a' (97) contributes 1 and 'b' (98) contributes 2.
                    acc ^= mix ^ mix ^ (Integer.lowestOneBit(ch) ^ state);
                } else {
                    mix += acc - mix ^ state * acc;
                }
                loop--;
            } while (loop > 0);
            state = mix * mix - ((mix | acc) ^ mix & 0x2b6);
            acc += (Integer.reverseBytes(seed) ^ acc) + (Integer.reverseBytes(mix) ^ acc);
            mix += Integer.rotateLeft(state, seed & 31) ^ state - state;
            int rot = Integer.rotateLeft(acc, 23) - mix ^ state;
            sb.append((char) ((rot & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns one byte per input position for at most 32 positions, driven by salt ^ seed. A null
     * array gives an empty result.
     */
    public byte[] transformBytes(byte[] values, int salt) {
        int key = salt ^ seed;
        int acc = 63063770;
        int mix = Integer.reverseBytes(key) ^ 0x3c246da;
        byte[] out = new byte[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte item = values[i];
            if ((key + acc) * 83 < mix) {
                mix = mix * mix ^ key * seed;
            }
            // key is overwritten with acc - seed on every element, so the salt-derived key feeds
            // only the first branch test. After that, salt's influence is carried forward by mix
            // and, through mix, by acc.
            key = acc - seed;
            mix -= Integer.rotateLeft(acc, mix & 31) ^ (mix ^ key);
            acc += acc >> (key & 31) ^ Integer.rotateRight(mix, mix & 31);
            int val = Integer.rotateLeft(acc, 25) + mix ^ key;
            // The cast keeps the low 8 bits of val.
            out[i] = (byte) val;
        }
        return out;
    }

    /**
     * First passes the value through the mixInt of a newly created HashMixer9, then XORs the
     * result with seed and runs its own rounds. The final value therefore depends on both mixers
     * and on seed.
     */
    public int mixInt(int value) {
        int v = new HashMixer9().mixInt(value);
        int mixed = seed ^ v;
        int acc = 63063651;
        int bits = Integer.bitCount(mixed) ^ 0x3c24663;
        int c = bits - (v * mixed ^ (Integer.bitCount(mixed) ^ bits));
        for (int i = 0; i < 2; i++) {
            // mixed does not change in this loop, and (mixed | mixed) ^ (mixed & 0x2ec) equals
            // mixed with the bits of 0x2ec cleared. So c gains that same value twice.
            c += (mixed | mixed) ^ mixed & 0x2ec;
        }
        // Four rounds, with i going 4 down to 1. Each round feeds c into acc and acc back into c.
        for (int i = 4; i > 0; i--) {
            c = c - acc ^ acc + mixed;
            acc -= (c + mixed) * 659 + ((c | acc) ^ c & 0x1e6);
        }
        int t = seed + mixed + (acc ^ c) ^ mixed;
        return t ^ Integer.rotateLeft(acc * t ^ acc, 9) ^ c;
    }

    /**
     * Recomputes a seal for each of at most the first 32 elements and returns the index of the
     * last position whose seal equals target. It returns -1 when no position matches or the array
     * is null or empty. The scan continues after a match, so a later match replaces an earlier
     * one.
     */
    public int indexOfHash(int[] values, int target) {
        int key = seed ^ target;
        int acc = 63064270;
        int mix = Integer.reverseBytes(key) ^ 0x3c248ce;
        int best = -1;
        int d = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < d; i++) {
            int v = values[i];
            // key starts as seed ^ target, so the whole chain depends on the target being searched
            // for.
            int holder = key ^ (Integer.bitCount(key) ^ acc);
            int spread = holder - ((holder << (mix & 31)) - (Integer.lowestOneBit(holder) ^ acc));
            acc = acc + v + (mix ^ acc);
            int bits = Integer.bitCount(spread) ^ acc;
            int next = mix ^ (bits ^ (acc + seed) * 203);
            key = spread ^ (Integer.highestOneBit(seed) ^ acc ^ next - acc);
            if (next + key <= acc) {
                key += Integer.bitCount(acc) ^ key;
                mix = next + ((next | acc) ^ next & 0x37c);
            } else {
                mix = next ^ Integer.rotateLeft(next, v & 31) - ((v | next) ^ next & 0x1f5);
            }
            int seal = Integer.rotateLeft(acc, 27) + mix ^ key;
            if (seal == target) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Copies each entry into an insertion-ordered map, under prefix + original key + a hex suffix.
     * The suffix comes from state chained across entries, so it depends on the input map's
     * iteration order. A null map gives an empty map, and a null prefix counts as "".
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int acc = 63064592;
        int mix = Integer.bitCount(state) ^ 0x3c24a10;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", so key.hashCode() below never sees
            // null.
            String key = String.valueOf(entry.getKey());
            int t = acc ^ (mix >> (key.hashCode() & 31) ^ state + state);
            state = (state + t) * 551 - Integer.rotateRight(mix, t & 31);
            for (int n = 3; n > 0; n--) {
                int step = n - 1;
                // reverseBytes moves step into the top byte: step 0 stays 0, step 1 becomes
                // 0x01000000 and step 2 becomes 0x02000000.
                if ((Integer.reverseBytes(step) ^ state) >= state) {
                    state = t >> (seed & 31);
                } else {
                    state ^= (state | step) ^ state & 0x163 ^ t - step;
                }
            }
            acc = t + (t - t ^ ((state | seed) ^ state & 0x361));
            mix = (mix ^ acc) + (seed + state) * 87;
            String value = String.valueOf(entry.getValue());
            // The suffix is the full 32-bit hex form, from 1 to 8 digits (for example, -1 gives
            // "ffffffff"). If two generated keys are equal, the later put replaces the earlier
            // value. A null value is stored as "null".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 14) + mix ^ state), value);
        }
        return out;
    }

    /**
     * Builds a list of packed longs whose length is size clamped to 0..64. size also enters key,
     * so different sizes give unrelated sequences, not prefixes of one another.
     */
    public List<Long> longSequence(int size) {
        int key = seed ^ size;
        int acc = 63063832;
        int mix = Integer.reverseBytes(key) ^ 0x3c24718;
        List<Long> out = new ArrayList<Long>();
        // For example, size -5 gives an empty list, size 10 gives 10 longs and size 100 gives 64.
        int max = Math.min(64, Math.max(0, size));
        for (int i = 0; i < max; i++) {
            int[] gauge = new int[4];
            // pos counts down from max - 1 to 0 and is mixed into both acc and mix.
            int pos = max - 1 - i;
            int t = Integer.rotateLeft(acc, acc & 31) - (key + pos);
            acc = t - (key >>> (t & 31) ^ (t + pos) * 335);
            int u = mix ^ (pos ^ acc);
            mix = u ^ u * acc + (u + acc);
            gauge[0] = (mix | acc) ^ mix & 0x396;
            gauge[1] = acc * mix;
            // mix - mix is 0, so the third gauge round XORs acc with acc * 225.
            gauge[2] = mix - mix;
            gauge[3] = Integer.rotateLeft(key, seed & 31);
            for (int j = 0; j < gauge.length; j++) {
                acc ^= (gauge[j] + acc) * 225;
            }
            int seal = Integer.rotateLeft(acc, 16) - mix ^ key;
            // Packs seal into the high 32 bits and acc, as an unsigned value, into the low 32
            // bits. For example, seal = 1 and acc = -1 give 0x00000001FFFFFFFF.
            out.add((long) seal << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Returns running totals of packed longs for at most the first 32 elements. Each element
     * subtracts its packed value from balance, so prefix[i] is minus the sum of the first i + 1
     * packed values, wrapping on long overflow. For example, packed values 5 and 7 give -5 and
     * -12.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int acc = 63063797;
        int mix = Integer.reverseBytes(state) ^ 0x3c246f5;
        long[] prefix = new long[values == null ? 0 : Math.min(values.length, 32)];
        long balance = 0L;
        for (int i = 0; i < prefix.length; i++) {
            int item = values[i];
            int b = state + (acc + seed) * 327;
            int c = acc * seed + (mix ^ (mix ^ item) ^ b);
            // The mask in ((c | b) ^ c & 0x35a) & 3 keeps two bits, so the switch sees 0 to 3.
            // Values 2 and 3 share the default arm.
            switch (((c | b) ^ c & 0x35a) & 3) {
                case 0:
                    acc ^= c + item - acc * c;
                    break;
                case 1:
                    b ^= seed * acc;
                    break;
                default:
                    b ^= b + c - (acc ^ item);
                    break;
            }
            int k = 4;
            // Four rounds with k = 4, 3, 2, 1. Integer.reverse(k) moves k into the top bits; for
            // example, reverse(1) is 0x80000000.
            do {
                c += ((acc | item) ^ acc & 0x27b) + (b - seed);
                acc -= (Integer.reverse(k) ^ c) - (c + acc) * 375;
            } while (--k > 0);
            mix = (acc ^ c) + c;
            state = b - (acc - mix);
            balance -= (long) (Integer.rotateLeft(acc, 2) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
            prefix[i] = balance;
        }
        return prefix;
    }

    /**
     * Folds at most the first 32 longs, in order, into one packed long. A null or empty array
     * still returns a value, built from the seed-derived starting state.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int acc = 63064135;
        int mix = Integer.reverseBytes(state) ^ 0x3c24847;
        int d = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < d; i++) {
            long v = values[i];
            // XORs the high and low halves of v, the same fold Long.hashCode uses. For example,
            // 0x0000000100000002 gives 3.
            int word = (int) (v ^ v >>> 32);
            int b = acc ^ (seed ^ mix);
            int c = state ^ b * word;
            Integer.rotateRight(b, mix & 31);
            acc = b - (b - b ^ (Integer.reverseBytes(seed) ^ c));
            mix = c ^ word;
            state = c ^ c * c - (seed + mix) * 623;
        }
        // Packs the final mix of acc, state and mix into the high word and acc, as an unsigned
        // value, into the low word.
        return (long) (Integer.rotateLeft(acc, 10) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Hashes the first 64 characters at most, from last to first, under salt ^ seed. A null string
     * hashes like "".
     */
    public int hashStringSeeded(String value, int salt) {
        int key = salt ^ seed;
        int acc = 63064238;
        int mix = Integer.reverseBytes(key) ^ 0x3c248ae;
        if (value == null) {
            value = "";
        }
        int n = Math.min(value.length(), 64);
        for (int i = 0; i < n; i++) {
            int ch = value.charAt(n - 1 - i);
            // The shift binds tighter than ^, so this is mix ^ (key << (seed & 31)).
            int b = mix ^ key << (seed & 31);
            acc ^= key * acc - (acc ^ b);
            mix = b * key + (acc + ch);
            int node = key + mix;
            // - binds tighter than &, so this switches on (mix - seed) & 3. All four values have
            // their own arm.
            switch (mix - seed & 3) {
                case 0:
                    node += ((mix | seed) ^ mix & 0x31a) + node * node;
                    break;
                case 1:
                    node -= mix * mix;
                    break;
                case 2:
                    node = (mix + acc) * 285;
                    break;
                default:
                    mix ^= Integer.rotateLeft(mix, ch & 31) ^ (mix ^ node);
                    break;
            }
            // node + (node + node) * 251 equals node * 503, wrapping on overflow.
            key = node + (node + node) * 251;
        }
        return Integer.rotateLeft(acc, 16) - mix ^ key;
    }

    /**
     * Mixes one int with seed through a fixed number of steps; there is no loop over the input.
     * input enters through mixed and again in the final rotate.
     */
    public int finalizeInt(int input) {
        int mixed = seed ^ input;
        int bits = Integer.bitCount(mixed) ^ 0x3c24886;
        int acc = 63064198 - ((bits + bits) * 127 - Integer.rotateLeft(bits, seed & 31));
        int spread = mixed - (acc * bits - Integer.rotateRight(mixed, acc & 31));
        for (int i = 0; i < 2; i++) {
            // Two rounds, each subtracting bitCount(acc) ^ bits from acc.
            acc -= Integer.bitCount(acc) ^ bits;
        }
        return Integer.rotateLeft(acc - (input ^ spread), 17) ^ spread ^ bits;
    }

    /**
     * Counts labels built from at most the first 32 strings, keeping the order in which each label
     * first appears. Each label is the trimmed string plus a hex key from 0 to 1f taken from the
     * chained state. Equal strings at different positions can therefore get different labels.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = seed;
        int acc = 63064488;
        int mix = Integer.reverseBytes(state) ^ 0x3c249a8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            // A null element hashes as 0 and is labelled with an empty prefix. The hash is taken
            // before trimming, so " ab" and "ab" feed different values into the chain.
            int h = values[i] == null ? 0 : values[i].hashCode();
            int[] gauge = {Integer.rotateRight(mix, acc & 31), state ^ state, state - acc};
            for (int j = 0; j < 3; j++) {
                state -= state >>> (mix & 31) ^ state - gauge[j];
            }
            int t = mix - (acc + acc + (state + mix) * 383);
            int shift = h & 31;
            int u = t - (Integer.rotateLeft(t, shift) + Integer.rotateLeft(state, shift));
            acc += (h + state) * 453;
            mix = u ^ (Integer.rotateRight(acc, acc & 31) ^ (Integer.reverse(seed) ^ state));
            // & 31 limits the key to 0..31, so the suffix is one or two hex digits ("0" to "1f").
            int key = (Integer.rotateLeft(acc, 26) + mix ^ state) & 31;
            String label = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString(key);
            Integer old = counts.get(label);
            // The first occurrence of a label stores 1, and each repeat stores the old count plus
            // 1.
            counts.put(label, old == null ? 1 : old + 1);
        }
        return counts;
    }

    /**
     * Mixes the pair into helper values, then XORs the greatest common divisor of two derived
     * positive longs into the result.
     */
    public long pairHashLong(int left, int right) {
        int mixed = left ^ right ^ seed;
        int c = Integer.reverseBytes(mixed) ^ 0x3c2493b;
        for (int n = 4; n > 0; n--) {
            int shift = c & 31;
            if (Integer.rotateLeft(63064379, shift) <= c) {
                c ^= (seed + 63064379) * 855 ^ (63064379 + seed) * 725;
            } else {
                c += 63064379 - mixed - Integer.rotateRight(mixed, shift);
            }
        }
        int b = 63064379 - ((c + left) * 859 - -1266949302);
        int diff = c - seed;
        int t = (b + Integer.rotateRight(c, b & 31)) * c - (diff ^ Integer.lowestOneBit(c));
        int u = t + left;
        int low;
        if (u * 397 > 26) {
            c ^= c << (left & 31);
            low = Integer.lowestOneBit(c) ^ c;
        } else {
            low = seed ^ t;
        }
        int tail = c ^ c + t - u * 55;
        // |left| is taken as a long, so Integer.MIN_VALUE gives 2147483648 without overflow. l and
        // r are therefore at least 1, and Euclid ends with their gcd in l. For example, l = 4 + 1
        // + 1 = 6 and r = 8 + 0 + 1 = 9 go 6,9 to 9,6 to 6,3 to 3,0, leaving l = 3.
        long l = Math.abs((long) left) + (low & 0xff) + 1L;
        long r = Math.abs((long) right) + (t & 0xff) + 1L;
        // Euclid's algorithm
        while (r != 0L) {
            long rem = l % r;
            l = r;
            r = rem;
        }
        // The int expression parses as low ^ (rotateLeft(t, 27) + tail). It is sign-extended to
        // long before the XOR with l, so a negative value sets all high 32 bits.
        return l ^ (low ^ Integer.rotateLeft(t, 27) + tail);
    }

    /**
     * Combines two ints with seed through two data-dependent branches and returns a single int.
     */
    public int combineInts(int left, int right) {
        int mixed = right ^ left ^ seed;
        int acc = 63064328;
        int bits = Integer.bitCount(mixed) ^ 0x3c24908;
        int c = bits + (63064320 - (63064328 + bits) * 871);
        if (((0x3c24908 | c) ^ 0x100) != 63064328) {
            mixed = mixed - Integer.rotateRight(63064328, left & 31)
                    + (Integer.rotateRight(c, 8) + (63064328 >> (seed & 31)));
        } else {
            acc = 0x3c24908 ^ Integer.rotateLeft(mixed, mixed & 31);
        }
        int shifted = acc ^ acc << (seed & 31);
        if ((Integer.reverse(seed) ^ c) > shifted) {
            mixed += left ^ shifted ^ Integer.rotateLeft(shifted, seed & 31);
        } else {
            c -= ((mixed | mixed) ^ mixed & 0x10f) - mixed;
        }
        int t = Integer.rotateRight(mixed, c & 31) + (mixed - shifted);
        // This parses as mixed ^ (rotateLeft(shifted, 16) + t).
        return mixed ^ Integer.rotateLeft(shifted, 16) + t;
    }

    /**
     * Returns running sums of packed longs for at most the first 32 elements, with out[i] holding
     * the sum through element i. The sum wraps on long overflow. For example, packed values 5 and
     * 7 give 5 and 12.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int acc = 63063861;
        int mix = Integer.bitCount(state) ^ 0x3c24735;
        long[] out = new long[values == null ? 0 : Math.min(values.length, 32)];
        long sum = 0L;
        for (int i = 0; i < out.length; i++) {
            int item = values[i];
            int b = state ^ (Integer.bitCount(seed) ^ mix);
            int c = acc - (Integer.bitCount(seed) ^ b);
            state = b ^ c + b + (c + mix) * 573;
            int n = 2;
            do {
                mix -= Integer.rotateRight(mix, c & 31) + (mix ^ item);
                state -= state - state;
            } while (--n > 0);
            Integer.highestOneBit(mix);
            acc = (Integer.highestOneBit(item) ^ mix) - (mix + mix);
            int seal = Integer.rotateLeft(acc, 13) + mix ^ state;
            // seal becomes the high word and acc the unsigned low word, and the result is added to
            // the running sum.
            sum += (long) seal << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Folds at most the first 32 longs into one packed long, processing them from last to first.
     * For example, [a, b, c] is visited as c, b, a.
     */
    public long foldLongArray(long[] values) {
        int state = seed;
        int acc = 63064042;
        int mix = Integer.bitCount(state) ^ 0x3c247ea;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // Folds the two halves of v together, as in foldLongs.
            int t = (int) (v ^ (v >>> 32));
            int b = state ^ (acc * acc ^ (acc + t) * 229);
            // The switch uses (seed * mix) & 3. Values 2 and 3 leave acc and mix unchanged.
            switch (seed * mix & 3) {
                case 0:
                    acc = b - t ^ acc;
                    break;
                case 1:
                    mix = mix - acc ^ mix - mix;
                    break;
                default:
                    break;
            }
            state = Integer.reverse(t) ^ acc ^ Integer.rotateRight(mix, seed & 31);
            mix += (mix + acc) * 379;
        }
        return (long) (Integer.rotateLeft(acc, 21) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Mixes the pair with seed, then XORs the gcd of two derived positive longs into the result.
     */
    public long pairLong(int left, int right) {
        int mixed = left ^ right ^ seed;
        int rev = Integer.reverse(mixed) ^ 0x3c24984;
        // rev ^ rev is 0, so base is always 63064452, whatever the input.
        int base = 63064452 - (rev ^ rev);
        int b = mixed * mixed + ((base + left) * 11 + seed * rev);
        // Four rounds, each rotating b right by left & 31 and folding it with base and rev.
        for (int i = 0; i < 4; i++) {
            int rotated = Integer.rotateRight(b, left & 31);
            b = rotated + (base + rotated + rotated * rev);
        }
        int folded = rev ^ Integer.rotateRight(rev, left & 31);
        int t = b + (b + base);
        long l = Math.abs((long) left) + (t & 0xff) + 1L;
        // base is constant, so base & 0xff is always 132 and r is |right| + 133. l is |left| + (t
        // & 0xff) + 1, so both are at least 1.
        long r = Math.abs((long) right) + (base & 0xff) + 1L;
        // Euclid's algorithm
        while (r != 0L) {
            long rem = l % r;
            l = r;
            r = rem;
        }
        return l ^ (t ^ Integer.rotateLeft(base, 24) - folded);
    }

    /**
     * Spreads at most the first 32 values over bucket keys 0 to 13, stored as v ^ mix. The TreeMap
     * lists keys in ascending order, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> bucketHashes(int[] values) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x3c24677;
        int d = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < d; i++) {
            int v = values[i];
            int b = state * 63063671;
            int n = 4;
            do {
                // This signed, wrapping test uses only mix and is evaluated four times, with n = 4
                // down to 1.
                if (mix * mix >= 14) {
                    b -= seed ^ b;
                } else {
                    b ^= Integer.rotateLeft(mix, 23) + (63063671 + n);
                }
            } while (--n > 0);
            mix -= Integer.rotateLeft(63063671, mix & 31);
            for (int k = 4; k > 0; k--) {
                // Four rounds, with k - 1 going 3 down to 0.
                b = (b ^ 7) - ((mix | (k - 1)) ^ mix & 0x53);
            }
            int t = b ^ ((b | 0x3c24677) ^ b & 0x116);
            state = t + (t - mix);
            // Clearing the sign bit before % 14 keeps the key in 0..13.
            int key = ((Integer.rotateLeft(63063671, 19) - mix ^ state) & Integer.MAX_VALUE) % 14;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(key, list);
            }
            list.add(v ^ mix);
        }
        return map;
    }

    /**
     * Reverses the first 64 characters at most and cuts the result into pieces wherever the
     * running seal is even. Joined together, the pieces equal the reversed prefix, and no piece is
     * empty.
     */
    public List<String> splitHashes(String value) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x3c2478c;
        if (value == null) {
            value = "";
        }
        int n = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = value.charAt(n - 1 - i);
            int upper = acc | 0x3c2478c;
            int b = state ^ (acc & 0x312 ^ upper) - (state >>> (acc & 31));
            // The switch sees ((seed | b) ^ (b & 0x110)) & 3. All four values have an arm.
            switch (((seed | b) ^ b & 0x110) & 3) {
                case 0:
                    acc -= acc >>> 12;
                    break;
                case 1:
                    b += Integer.rotateRight(b, 12) + (upper ^ acc & 0x42);
                    break;
                case 2:
                    acc ^= (acc + 63063948) * 691 + (b ^ ch);
                    break;
                default:
                    b -= 63063948 - b ^ acc - ch;
                    break;
            }
            state = b - (b + acc) * 449;
            int t = acc - ((0x3c2478c | acc) ^ 0x30c);
            int shift = t & 31;
            acc = t ^ (t << shift) + Integer.rotateLeft(t, shift);
            sb.append((char) ch);
            int seal = Integer.rotateLeft(63063948, 9) + acc ^ state;
            // An even seal closes the piece after the current character. For example, seal 6
            // closes it and seal 7 extends it.
            if ((seal & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Mixes one int with seed through a seed-dependent setup and a four-way switch, then folds the
     * result with a rotation.
     */
    public int mixOnce(int input) {
        int mixed = seed ^ input;
        int acc = 63064093;
        int mix = Integer.reverseBytes(mixed) ^ 0x3c2481d;
        // The test uses only seed and constants, so every call with the same seed takes the same
        // arm.
        if (((0x3c2481d | seed) ^ 0x15) <= 1) {
            mixed += (input + mixed) * 199 + (mix + mix) * 401;
        } else {
            acc = seed + mixed + 1;
        }
        int shift = acc & 31;
        int b = mix + (Integer.rotateRight(mix, shift) + (mix + mix) * 295);
        int product = mixed * acc;
        int result;
        // The low two bits of mixed * acc pick the arm. Case 0 recomputes product before using it,
        // while the default uses the original product.
        switch (product & 3) {
            case 0:
                product = (mixed + b) * 533 ^ (Integer.lowestOneBit(mixed) ^ b);
                result = b + product;
                break;
            case 1:
                result = b * seed;
                break;
            case 2:
                result = b - ((mixed | acc) ^ mixed & 0x39e ^ acc - seed);
                break;
            default:
                result = b + product;
                break;
        }
        int t = acc + (mixed >> shift ^ acc * acc);
        return t ^ result ^ mixed ^ Integer.rotateLeft(t, 8) + result;
    }

    /**
     * Reverses the first 64 characters at most and cuts the result wherever bit 2 of the running
     * seal is clear. Joined together, the pieces equal the reversed prefix, and no piece is empty.
     */
    public List<String> splitAtMask(String value) {
        int state = seed;
        int acc = 63063660;
        int mix = Integer.reverseBytes(state) ^ 0x3c2466c;
        if (value == null) {
            value = "";
        }
        int n = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = value.charAt(n - 1 - i);
            mix = acc + mix;
            int either = mix | state;
            int mask = mix & 0x30d ^ either ^ (state ^ mix);
            if ((mask + ch) * 877 <= ch) {
                mask = (mix >>> (state & 31)) - (seed + mix)
                        + (either ^ state & 0x34a ^ ((mix | mix) ^ mix & 0x2bc) ^ mask);
            } else {
                mix += state >>> (mix & 31) ^ (seed ^ state);
            }
            int shift = mix & 31;
            // The two identical rotations cancel, so acc is set to mask.
            acc = mask + (Integer.rotateRight(state, shift) - Integer.rotateRight(state, shift));
            state -= Integer.highestOneBit(state) ^ acc ^ seed * acc;
            sb.append((char) ch);
            int seal = Integer.rotateLeft(acc, 5) + mix ^ state;
            // For example, seal = 3 (bit 2 clear) closes the piece, and seal = 4 extends it.
            if ((seal & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Same kind of reversed split as splitAtMask, but a piece closes whenever bit 1 of the seal is
     * clear. The pieces are returned as an array.
     */
    public String[] splitToArray(String value) {
        int state = seed;
        int acc = 0x3c249c3 ^ Integer.bitCount(state);
        if (value == null) {
            value = "";
        }
        int n = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = value.charAt(n - 1 - i);
            int shifted = acc << (acc & 31);
            int b;
            if (Integer.rotateRight(shifted, shifted & 31) != shifted) {
                b = state - (shifted + acc + shifted * acc);
            } else {
                b = state + (shifted - state - (acc << (seed & 31)));
            }
            int val = Integer.rotateRight(b, b & 31) ^ (acc + ch) * 5;
            state = b - ((seed | acc) ^ acc & 0x234);
            sb.append((char) ch);
            int seal = Integer.rotateLeft(val, 9) - acc ^ state;
            // For example, seal 5 (binary 101) closes the piece, and seal 6 (binary 110) extends
            // it.
            if ((seal & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        // toArray with a zero-length String array returns a new array sized to the number of
        // parts.
        return parts.toArray(new String[0]);
    }

    /**
     * Replaces each of at most the first 32 values with a chained hash, then sorts those hashes in
     * place. The sort is ascending, or descending when the flag is set. The result is the sorted
     * hashes, not the inputs.
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int state = seed;
        int acc = 63064479;
        int mix = Integer.reverseBytes(state) ^ 0x3c2499f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            state += Integer.highestOneBit(state) ^ acc ^ (state ^ acc);
            acc -= mix + acc;
            int k = 3;
            do {
                state += acc - v - (state + mix);
                mix += mix >> (k & 31);
            } while (--k > 0);
            int shift = mix & 31;
            Integer.rotateRight(mix, shift);
            Integer.rotateRight(state, shift);
            for (int j = 0; j < 3; j++) {
                mix += acc + acc - (seed ^ acc);
            }
            int t = mix ^ (state ^ v ^ mix - v);
            mix = t + (t + acc - v * state);
            out[i] = Integer.rotateLeft(acc, 20) + mix ^ state;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int current = out[i];
            int j;
            // Insertion sort with a strict comparison, so equal hashes never move past each other.
            // For example, ascending [5, 2, 9] shifts 5 right to give [2, 5, 9], and 9 then stays
            // put.
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Returns ten counters. Each of the first 64 characters at most adds a weight of 1 to 4 to one
     * counter, so the counters sum to between n and 4n. A null or empty string gives ten zeros.
     */
    public int[] histogram(String value) {
        int state = seed;
        int acc = 63064135;
        int mix = Integer.reverseBytes(state) ^ 0x3c24847;
        if (value == null) {
            value = "";
        }
        int n = Math.min(value.length(), 64);
        int[] bins = new int[10];
        for (int i = 0; i < n; i++) {
            value.charAt(i);
            mix += (state + state) * 269 + (mix - mix);
            int t = acc ^ (acc ^ mix);
            for (int k = 3; k > 0; k--) {
                int step = k - 1;
                if (Integer.rotateRight(t, step & 31) != t) {
                    state = Integer.rotateLeft(mix, t & 31) + (seed ^ mix);
                } else {
                    state -= ((state | step) ^ state & 0x12f) - (mix + mix) * 37;
                }
            }
            if ((seed ^ mix) > 11) {
                acc = state - state
                        + (t + ((Integer.highestOneBit(state) ^ state) - (Integer.reverse(mix) ^ mix)) + mix);
            } else {
                acc = t + ((mix | state) ^ mix & 0x24b);
            }
            state -= (state + state) * 853;
            // Clearing the sign bit before % 10 keeps the index in 0..9, and (mix & 3) + 1 gives
            // the weight of 1 to 4.
            bins[((Integer.rotateLeft(acc, 8) - mix ^ state) & Integer.MAX_VALUE) % 10] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Mixes one int with seed using a single branch and returns a single int.
     */
    public int nextMix(int input) {
        int mixed = seed ^ input;
        Integer.rotateRight(63063918, 63063918 << ((Integer.bitCount(mixed) ^ 0x3c2476e) & 31) & 31);
        // t depends only on seed. For a fixed seed, input affects the result only through mixed
        // and the branch it selects.
        int t = (63063918 + seed) * 297;
        int extra;
        if (t + seed >= mixed) {
            extra = Integer.highestOneBit(seed) ^ mixed;
            mixed += t - input;
        } else {
            extra = mixed >>> (seed & 31);
        }
        return Integer.rotateLeft(t, 16) ^ mixed ^ extra;
    }

    /**
     * Builds a list of packed longs whose length is count clamped to 0..64. count also enters key,
     * so different counts give unrelated sequences.
     */
    public List<Long> longsFromCount(int count) {
        int key = seed ^ count;
        int acc = 63064278;
        int mix = Integer.reverseBytes(key) ^ 0x3c248d6;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            mix ^= (key << (acc & 31)) - (acc + key);
            // - binds tighter than &, so the distance is (n - 1 - i) & 31, which counts down as i
            // rises.
            int b = key + Integer.rotateLeft(mix, n - 1 - i & 31);
            int loop = 4;
            while (loop > 0) {
                if ((Integer.reverseBytes(acc) ^ acc) != 24) {
                    b = Integer.rotateRight(b, mix & 31);
                } else {
                    acc ^= Integer.highestOneBit(b) ^ acc ^ mix - acc;
                }
                loop--;
            }
            for (int j = 0; j < 2; j++) {
                mix ^= (acc | mix) ^ acc & 0x3c4 ^ b << (b & 31);
                acc = (acc + b) * 251;
            }
            int t = acc ^ b - mix;
            key = b ^ Integer.rotateRight(b, t & 31) - ((t | t) ^ t & 0xc3);
            acc = t ^ ((seed | key) ^ key & 0x1a8 ^ (t ^ key));
            int seal = Integer.rotateLeft(acc, 18) + mix ^ key;
            out.add((long) seal << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Returns one chained seal per element for at most the first 32 elements; a null array gives
     * an empty result.
     */
    public int[] mixIntArray(int[] values) {
        int state = seed;
        int acc = 63063754;
        int mix = Integer.reverseBytes(state) ^ 0x3c246ca;
        int d = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[d];
        for (int i = 0; i < d; i++) {
            int v = values[i];
            mix += seed;
            // The loop body runs exactly once, with loop = 1.
            for (int loop = 1; loop > 0; loop--) {
                acc ^= Integer.bitCount(mix) ^ state;
                state = state * mix ^ (acc ^ mix);
            }
            int t = (acc ^ state) + (state + v) * 823;
            acc -= ((acc | v) ^ acc & 0x1c0) + (acc + mix);
            state = acc ^ v ^ t;
            int seal = Integer.rotateLeft(acc, 19) - mix ^ state;
            out[i] = seal;
        }
        return out;
    }

    /**
     * Like bucketInts, but with 16 buckets in a LinkedHashMap. Keys appear in the order each
     * bucket first receives a value, not in numeric order.
     */
    public Map<Integer, List<Integer>> bucketIntsLinked(int[] values) {
        int state = seed;
        int acc = 63064412;
        int mix = Integer.bitCount(state) ^ 0x3c2495c;
        int d = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < d; i++) {
            int v = values[i];
            acc -= Integer.highestOneBit(seed) ^ acc;
            int b = state + (mix - acc);
            Integer.reverseBytes(seed);
            for (int j = 0; j < 2; j++) {
                mix += b * mix ^ mix - b;
            }
            state = b + (mix + seed);
            mix = (acc + v) * 615;
            // For the non-negative masked value, % 16 keeps the low four bits, giving keys 0..15.
            int key = ((Integer.rotateLeft(acc, 2) + mix ^ state) & Integer.MAX_VALUE) % 16;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(key, list);
            }
            list.add(v ^ mix);
        }
        return map;
    }

    /**
     * Reverses the first 64 characters at most and cuts the result wherever the seal's low two
     * bits are both clear. Joined together, the pieces equal the reversed prefix, and no piece is
     * empty.
     */
    public List<String> splitOnFlag(String value) {
        int state = seed;
        int acc = 63064222;
        int mix = Integer.reverse(state) ^ 0x3c2489e;
        if (value == null) {
            value = "";
        }
        int n = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = value.charAt(n - 1 - i);
            state -= acc >>> (ch & 31) ^ state >>> (state & 31);
            for (int m = 3; m > 0; m--) {
                if (((state | m) ^ state & 31) == state) {
                    state -= acc ^ acc;
                } else {
                    mix -= (mix + acc) * 75 ^ (Integer.reverse(state) ^ state);
                }
            }
            acc = acc + (Integer.bitCount(ch) ^ mix ^ mix + state) + (Integer.reverseBytes(state) ^ mix);
            sb.append((char) ch);
            int seal = Integer.rotateLeft(acc, 10) - mix ^ state;
            if ((seal & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Counts labels made of each trimmed string plus a hex suffix 0..1f taken from the chained
     * seal, keeping first-appearance order. It reads at most the first 32 strings, and a null
     * element counts under an empty prefix.
     */
    public Map<String, Integer> countHexKeys(String[] values) {
        int state = seed;
        int acc = 63063752;
        int mix = Integer.bitCount(state) ^ 0x3c246c8;
        int d = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < d; i++) {
            int key = values[i] == null ? 0 : values[i].hashCode();
            int t = acc * mix + (state + mix);
            state = (seed + mix) * 881 - (acc ^ acc) ^ t;
            acc = acc + (state ^ mix ^ (acc ^ state)) + (state * key - mix * key);
            for (int j = 0; j < 2; j++) {
                if ((Integer.reverse(j) ^ acc) == 2) {
                    mix -= state + state + (state - acc);
                } else {
                    mix ^= (acc >>> (acc & 31)) - (mix ^ state);
                }
            }
            int shift = key & 31;
            mix = Integer.rotateLeft(mix, shift) ^ state >> (mix & 31);
            for (int k = 4; k > 0; k--) {
                // The right side is k - 1, which runs 3, 2, 1, 0 over the four rounds.
                if ((Integer.lowestOneBit(mix) ^ acc) < k - 1) {
                    state ^= Integer.rotateRight(acc, shift);
                } else {
                    mix -= mix ^ acc;
                }
            }
            int seal = Integer.rotateLeft(acc, 11) + mix ^ state;
            // seal & 31 makes the suffix one or two hex digits.
            String label = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString(seal & 31);
            Integer old = map.get(label);
            map.put(label, old == null ? 1 : old + 1);
        }
        return map;
    }

    /**
     * Emits one printable character in 32..95 per input character, reading the first 64 characters
     * at most from last to first.
     */
    public String mixChars(String value) {
        int state = seed;
        int acc = 63063930;
        int mix = Integer.reverse(state) ^ 0x3c2477a;
        if (value == null) {
            value = "";
        }
        int n = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = value.charAt(n - 1 - i);
            int b = acc - (Integer.reverseBytes(seed) ^ acc ^ mix - mix);
            state = mix - state ^ (mix + mix) * 829;
            int k = 3;
            // Three rounds, each rebuilding state from state * mix and subtracting b.
            do {
                int t = state * mix ^ (Integer.reverse(seed) ^ state);
                state = t ^ t - b;
            } while (--k > 0);
            acc = ((mix | ch) ^ mix & 0xd5) + Integer.rotateRight(state, state & 31);
            for (int j = 0; j < 4; j++) {
                if (mix >> (seed & 31) == state) {
                    acc += state - ch;
                } else {
                    state -= state - seed ^ ((state | acc) ^ state & 0xb5);
                }
            }
            int rot = Integer.rotateLeft(acc, 15) - mix ^ state;
            sb.append((char) ((rot & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Copies entries into an insertion-ordered map under prefix + key + hex(seal). The seal is
     * chained across entries, so it depends on iteration order. A null map gives an empty map, and
     * null keys and values become "null".
     */
    public Map<String, String> prefixMapEntries(Map<String, String> input, String prefix) {
        int state = seed;
        int acc = 63063697;
        int mix = Integer.bitCount(state) ^ 0x3c24691;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int k = key.hashCode();
            state -= state >> (k & 31) ^ acc - seed;
            acc += ((acc | acc) ^ acc & 0x145) + ((acc | state) ^ acc & 0x243);
            mix += acc * mix;
            // The switch uses (mix * k) & 3, so the key's hash helps choose among the four arms.
            switch (mix * k & 3) {
                case 0:
                    acc += acc * state + (state ^ state);
                    break;
                case 1:
                    state -= (mix + acc) * 151;
                    break;
                case 2:
                    mix ^= (Integer.reverseBytes(acc) ^ mix) - (mix >> (seed & 31));
                    break;
                default:
                    acc ^= (k + acc) * 909 - (mix - acc);
                    break;
            }
            int seal = Integer.rotateLeft(acc, 8) - mix ^ state;
            // The suffix is the unpadded hex form of the whole seal; for example, 255 gives "ff"
            // and -1 gives "ffffffff". A repeated generated key overwrites the earlier entry.
            out.put(prefix + key + Integer.toHexString(seal), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Derives spread, base, folded and low from the pair and seed, then XORs the gcd of two
     * positive longs into the result.
     */
    public long mixPairLong(int left, int right) {
        int mixed = left ^ right ^ seed;
        int rev = Integer.reverseBytes(mixed) ^ 0x3c249e0;
        int spread = (mixed & 0x10b ^ (mixed | rev)) + (63064544 >>> (rev & 31));
        int base = 63064544 - (spread - 63064544 - (rev >>> (seed & 31)));
        int folded = rev - ((rev | spread) ^ rev & 0x1e9);
        int k = 2;
        // Two rounds, with k = 2 and then k = 1.
        do {
            folded = (folded ^ Integer.rotateRight(folded, seed & 31)) - k;
        } while (--k > 0);
        int tail = folded + (base - spread + (Integer.reverseBytes(base) ^ spread));
        int low = spread + (spread * spread - (base - seed));
        // Both operands are at least 1, so the Euclid loop below terminates with their gcd in l.
        long l = Math.abs((long) left) + (low & 0xff) + 1L;
        long r = Math.abs((long) right) + (base & 0xff) + 1L;
        // Euclid's algorithm
        while (r != 0L) {
            long rem = l % r;
            l = r;
            r = rem;
        }
        return l ^ (low ^ Integer.rotateLeft(base, 20) + tail);
    }

    /**
     * Mixes the pair with seed using one conditional step and returns a single int.
     */
    public int mixPairInt(int left, int right) {
        int mixed = left ^ right ^ seed;
        int rev = Integer.reverseBytes(mixed) ^ 0x3c24907;
        int b = mixed + (Integer.bitCount(63064327) ^ 0x3c24907);
        // The loop body runs exactly once.
        for (int n = 1; n > 0; n--) {
            if ((63064327 + rev) * 685 <= 1) {
                rev -= (rev ^ b) + (Integer.lowestOneBit(b) ^ 0x3c24907);
            } else {
                b -= (rev | 0x3c24907) ^ rev & 0x92;
            }
        }
        int t = 63064327 - 63064327 * b;
        int u = rev - seed * t;
        return b ^ Integer.rotateLeft(t, 23) + u;
    }

    /**
     * Replaces each of at most the first 32 values with a chained seal, then selection-sorts the
     * seals in place, ascending or descending by the flag.
     */
    public int[] selectionSortMixed(int[] values, boolean descending) {
        int state = seed;
        int acc = 63064354;
        int mix = Integer.bitCount(state) ^ 0x3c24922;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            if ((mix * v & 3) == 3) {
                mix -= acc ^ seed;
            }
            int rotated = Integer.rotateRight(mix, state & 31);
            int k = 2;
            do {
                mix ^= (seed + rotated) * 167 + (state ^ mix);
                state -= (state + state) * 519 + (mix - k);
            } while (--k > 0);
            acc = rotated ^ ((state | state) ^ state & 0x29e);
            int seal = Integer.rotateLeft(acc, 22) - mix ^ state;
            out[i] = seal;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the first of several equal extremes as best. When
                // best stays at i, the swap below exchanges out[i] with itself and changes
                // nothing.
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Folds a matrix of at most 16 rows and 16 columns per row into one packed long. Each row is
     * read from its last kept column to its first. Rows may have different lengths.
     */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int acc = 63064380;
        int mix = Integer.reverseBytes(state) ^ 0x3c2493c;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            // Null rows are skipped, but they still count toward the 16-row cap.
            if (matrix[i] == null) {
                continue;
            }
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // j = 0 reads the last kept column. For a 20-column row, that is column 15.
                int v = matrix[i][cols - 1 - j];
                for (int k = 2; k > 0; k--) {
                    int t = mix * seed - acc * acc;
                    mix = t + ((acc ^ t) - (Integer.lowestOneBit(k - 1) ^ acc));
                }
                acc ^= (v | mix) ^ mix & 0x3ac;
                Integer.rotateLeft(acc, mix & 31);
                int diff = acc - seed;
                int doubled = acc + acc;
                state = diff - doubled * 725;
                Integer.highestOneBit(mix);
                for (int m = 0; m < 2; m++) {
                    state += doubled;
                }
            }
        }
        // Packs the folded state into the high word and acc, as an unsigned value, into the low
        // word. A null or empty matrix returns the packing of the starting values.
        return (long) (Integer.rotateLeft(acc, 26) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Counts trimmed strings with a hex suffix from 0 to 1f in first-appearance order, like
     * countHexKeys but with different mixing rounds. It reads at most the first 32 strings.
     */
    public Map<String, Integer> countTrimmedKeys(String[] values) {
        int state = seed;
        int acc = 63063995;
        int mix = Integer.bitCount(state) ^ 0x3c247bb;
        int d = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < d; i++) {
            int key = values[i] == null ? 0 : values[i].hashCode();
            int t = acc + (state + key) * 369;
            int u = t ^ ((mix | seed) ^ mix & 0x3a8) - (seed ^ t);
            if ((Integer.bitCount(key) ^ mix) > mix) {
                acc = u - (state ^ u);
                mix -= mix + mix;
            } else {
                acc = u ^ seed * u;
            }
            int w = mix - key;
            mix = (seed + state) * 507 + (w ^ w);
            // Four rounds that each mix state, acc and mix back into mix before the seal is taken.
            for (int k = 0; k < 4; k++) {
                mix += (state + mix) * 917 - (acc + mix) * 691;
            }
            // The mask keeps the seal in 0..31, so each label gets one or two hex digits.
            int seal = (Integer.rotateLeft(acc, 5) + mix ^ state) & 31;
            String label = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString(seal);
            Integer old = map.get(label);
            map.put(label, old == null ? 1 : old + 1);
        }
        return map;
    }
}
