/*
 * Derives deterministic values from the public int seed, sometimes with call arguments, by chained
 * wrapping int arithmetic: xor, add, multiply, shifts, rotations, bit reversal and bit counts. The
 * outputs are hashes, packed longs, scaled or remapped arrays, weighted histograms, key-renaming
 * and counting maps, and strings split at points the mixer chooses. Methods share no mutable
 * state. Each one reads seed when called and keeps its working values in locals, so results depend
 * only on the arguments and the seed at that moment. Null inputs are treated as empty. Strings and
 * long lists stop at 64 elements, arrays at 32 and grids at 16 by 16. Only hashSeeded calls
 * outside this class, through util9.mixWord.
 */
package app.hash112;

import app.hash102.util9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher2 {
    /**
     * Mutable and public, and read by every method at call time, so changing it between calls
     * changes every later result. No method here assigns it.
     */
    public int seed = 112134;
    /**
     * Fixed in the constructor; final, so it cannot change after construction.
     */
    public final long baseKey;

    public MixHasher2() {
        baseKey = 224783915L;
    }

    /**
     * Builds one packed long per step for min(64, max(0, count)) steps. A negative count gives an
     * empty list. Because acc starts as seed ^ count, count values that cap to the same length
     * still give different sequences: 64 and 100 both yield 64 longs with different contents.
     */
    public List<Long> generateLongs(int count) {
        int acc = seed ^ count;
        int bits = Integer.bitCount(acc);
        int rot = 224784529;
        int mix = bits ^ 0xd65f091;

        List<Long> out = new ArrayList<>();
        // Clamps the step count to 0..64 while count itself still feeds acc above.
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            // Counts down from limit - 1 to 0, so the last element is built with idx 0.
            int idx = limit - 1 - i;
            int t1 = rot + (rot + acc);
            int t2 = mix + (mix >>> (t1 & 31));
            int t3 = t1 - (acc + t1 ^ (t2 + t1) * 713);
            int t4 = t2 - (acc - seed ^ acc >>> (t3 & 31));
            int shift = acc & 31;
            rot = t3 - Integer.rotateRight(t4, shift);
            mix = t4 + (t4 + idx) * 591;
            // A signed comparison between mix and its own rotation picks which of acc/rot or mix
            // is updated this step.
            if (Integer.rotateRight(mix, shift) >= mix) {
                acc -= Integer.rotateRight(mix, idx & 31);
                rot = rot << (rot & 31) ^ idx * mix;
            } else {
                mix = ((rot | idx) ^ rot & 0x5e) - Integer.rotateLeft(acc, seed & 31);
            }
            // The high word is (rotateLeft(rot, 26) + mix) ^ acc, shifted up 32 bits. The low word
            // is rot masked with 0xffffffffL, which removes the sign extension a negative rot
            // would otherwise xor into the high word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(rot, 26) + mix ^ acc) << 32 ^ rot & 0xffffffffL));
        }
        return out;
    }

    /**
     * Same count clamping and packing as generateLongs, but the initial mix comes from the
     * byte-reversed acc and each element is built with a different update.
     */
    public List<Long> generateLongsReversed(int count) {
        int acc = seed ^ count;
        int reversed = Integer.reverseBytes(acc);
        int rot = 224784762;
        int mix = reversed ^ 0xd65f17a;

        List<Long> out = new ArrayList<>();
        // Negative counts give zero steps and counts above 64 are capped at 64.
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;
            int t = mix + (acc << (seed & 31) ^ ((mix | rot) ^ mix & 0x3d6));
            Integer.rotateLeft(rot, t + ((t << (seed & 31)) - Integer.rotateLeft(t, acc & 31)) & 31);
            // acc is not reassigned inside this loop, so mix takes the same value acc + seed on
            // every step and only rot carries state from one element to the next.
            mix = acc + seed;
            rot = mix + mix + ((rot >>> (idx & 31) ^ (acc ^ idx)) + seed) * 463
                    ^ Integer.rotateLeft(acc, seed & 31) - (acc >> (mix & 31));
            // Packs (rotateLeft(rot, 15) - mix) ^ acc into the high word and the unsigned rot into
            // the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(rot, 15) - mix ^ acc) << 32 ^ rot & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds at most the first 64 chars of s into an int, with salt xor seed as the starting state,
     * so the same text gives different hashes under different salts. Null is hashed as the empty
     * string, which skips the loop and returns the value computed from the starting state alone.
     */
    public int hashString(String s, int salt) {
        int acc = salt ^ seed;
        int reversed = Integer.reverseBytes(acc);
        int rot = 224784438;
        int mix = reversed ^ 0xd65f036;

        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            mix -= rot;
            // Under wrapping arithmetic, acc - (acc + rot) reduces to -rot.
            int t1 = acc - (acc + rot);
            int t2 = rot + (t1 + t1 ^ (mix + rot) * 597);
            rot = t2 - (t2 + mix - (t2 << (mix & 31)));
            // Equals 2 * t1 + ch; this is where the character itself enters the state.
            acc = t1 + (ch + t1);
            for (int k = 0; k < 2; k++) {
                // rot - rot is 0, so each pass sets rot to -(highestOneBit(acc) + (mix >>> (acc &
                // 31))). acc and mix do not change inside this loop, so both passes give the same
                // value.
                int t3 = rot - rot;
                rot = t3 - ((Integer.highestOneBit(acc) ^ t3) + (mix >>> (acc & 31)));
            }
        }

        // + binds tighter than ^, so the result is (rotateLeft(rot, 29) + mix) ^ acc.
        return Integer.rotateLeft(rot, 29) + mix ^ acc;
    }

    /**
     * Combines x, y and seed into one int through a four-pass branch loop followed by three
     * temporaries. x also sets rotation and shift distances, so swapping x and y generally changes
     * the result.
     */
    public int mixPair(int x, int y) {
        int acc = y ^ x ^ seed;
        int reversed = Integer.reverseBytes(acc);
        int rot = 224784758;
        int mix = reversed ^ 0xd65f176;

        int k = 4;
        // Post-decrement runs the body with k = 3, 2, 1, 0. At k = 1 the test rot > rot is false,
        // and at k = 0 it reads 0 > rot, true only for negative rot.
        while (k-- > 0) {
            if (rot * k > rot) {
                mix = Integer.rotateRight(mix, x & 31) - (mix ^ seed);
            } else {
                rot -= Integer.bitCount(acc) ^ acc;
            }
        }

        int t1 = mix - (mix - rot + (acc << (seed & 31)));
        // Precedence gives acc ^ (((t1 | x) ^ (t1 & 0xaa)) - (rot + x)).
        int t2 = acc ^ ((t1 | x) ^ t1 & 0xaa) - (rot + x);
        int t3 = t2 ^ x ^ t2 - seed;

        return Integer.rotateLeft(rot, 19) - (t1 + ((t3 << (t3 & 31)) + (rot >>> (x & 31)))) ^ t3 + x;
    }

    /**
     * Scans at most the first 32 entries and returns the index of the last one whose derived value
     * equals target. Later matches overwrite earlier ones. It returns -1 for a null array, an
     * empty array or no match.
     */
    public int findMatchIndex(int[] data, int target) {
        int acc = seed ^ target;
        int bits = Integer.bitCount(acc);
        int rot = 224783993;
        int mix = bits ^ 0xd65ee79;

        int limit = data == null ? 0 : Math.min(data.length, 32);
        int foundAt = -1;

        for (int i = 0; i < limit; i++) {
            int v = data[i];
            int k = 3;
            // The do-while body runs three times (k goes 3 to 2 to 1 before the test fails).
            do {
                mix ^= Integer.rotateLeft(mix, mix & 31) ^ (seed + mix) * 51;
                rot ^= (Integer.highestOneBit(mix) ^ mix) - (mix + mix) * 957;
            } while (--k > 0);
            for (int j = 0; j < 1; j++) {
                int shifted = mix >>> (seed & 31);
                // rot is rebuilt from mix and the current element, so v enters the chain here and
                // through acc on the next line.
                rot = shifted + (shifted + v) * 57;
            }
            acc = acc ^ rot + rot ^ (Integer.highestOneBit(rot) ^ rot) ^ ((seed | mix) ^ mix & 0x3a8);
            // The comparison is against target itself, which also seeded acc, so a hit depends on
            // the target twice.
            if ((Integer.rotateLeft(rot, 12) - mix ^ acc) == target) {
                foundAt = i;
            }
        }
        return foundAt;
    }

    /**
     * Returns an array of min(length, 32) doubles, each the input times ((mixed & 0x7f) + 1.0)
     * divided by (|acc| + 1.0). The multiplier is 1 to 128 and the divisor is at least 1, so there
     * is no division by zero. For example, a masked value of 5 with acc = -3 scales the input by 6
     * / 4 = 1.5. NaN inputs stay NaN.
     */
    public double[] scaleDoubles(double[] data) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int rot = 224784387;
        int acc = bits ^ 0xd65f003;

        int len = data == null ? 0 : Math.min(data.length, 32);

        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the double's bit pattern, so inputs differing
            // only in their upper bits mix identically at this step.
            state += (int) Double.doubleToLongBits(data[i]) ^ state;
            // state - state is 0, so this adds state * state to acc.
            acc = acc + state * state - (state - state);
            for (int j = 0; j < 3; j++) {
                acc = acc & 0x39d ^ (seed | acc);
                state = Integer.rotateLeft(acc, j & 31);
            }
            // True for example when acc is 0 or state is 1, and for other pairs whose wrapped
            // product returns acc.
            if (acc * state == acc) {
                acc ^= (state + seed) * 329;
                rot ^= (seed + rot) * 497 ^ state + acc;
            } else {
                rot ^= state;
            }
            out[i] = data[i] * (((Integer.rotateLeft(rot, 2) + acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Starts from util9.mixWord(seedValue), using a new util9 per call, then branches on two low
     * bits of acc + mix and returns a mix of several temporaries. Its output depends on seedValue
     * only through mixWord's result.
     */
    public int hashSeeded(int seedValue) {
        util9 u = new util9();
        int start = u.mixWord(seedValue);

        int acc = seed ^ start;
        int mix = Integer.reverse(acc) ^ 0xd65f16a;
        // + binds tighter than &, so sel is (acc + mix) & 3, in 0..3. Value 1 resets acc, 0 resets
        // mix, and 2 or 3 change neither.
        int sel = acc + mix & 3;
        if (sel != 0) {
            if (sel == 1) {
                // acc - (acc - start) is start, so this sets acc to start.
                acc -= acc - start;
            }
        } else {
            mix = 224784746 + acc;
        }

        int t1 = Integer.reverse(seed) ^ acc;
        // t1 | t1 is t1, so the inner term is t1 ^ (t1 & 0x33e).
        int t2 = t1 - (((t1 | t1) ^ t1 & 0x33e) + (mix >>> (t1 & 31)));
        int t3 = Integer.bitCount(seed) ^ t2;
        int res;
        // t3 + start == start holds exactly when t3 is 0, and then t3 is set to 0 again below.
        if (t3 + start == start) {
            res = (seed + t2) * 149;
            t3 = t2 ^ t2;
        } else {
            res = acc - (Integer.reverse(t3) ^ t3);
        }
        // Returns res ^ (rotateLeft(t2, 12) + t3).
        return res ^ Integer.rotateLeft(t2, 12) + t3;
    }

    /**
     * Scales each of up to 32 doubles by a factor of 1 to 128 over (|acc| + 1), like scaleDoubles,
     * but it mixes the low 32 bits of each input's bit pattern into acc and state through a branch
     * on rot.
     */
    public double[] transformDoubles(double[] data) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int rot = 224784696;
        int acc = bits ^ 0xd65f138;

        int len = data == null ? 0 : Math.min(data.length, 32);

        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            int x = (int) Double.doubleToLongBits(data[i]);

            int m1;
            // Signed comparison; precedence makes the left side (seed | state) ^ (state & 0x262).
            if (((seed | state) ^ state & 0x262) <= rot) {
                acc = Integer.rotateRight(acc, acc & 31) - (acc ^ rot);
                m1 = rot ^ Integer.rotateLeft(state, seed & 31);
            } else {
                m1 = rot + (acc ^ rot);
            }

            int m2 = acc - seed - (m1 & 0x2ec ^ (m1 | seed));
            int m3 = acc - (m2 + x) * 573;
            state -= m3 + m2;
            int m4 = m2 + (Integer.highestOneBit(seed) ^ m3);
            rot = (m4 | m4) ^ m4 & 0x286;
            // + binds tighter than >>, so the sum is shifted arithmetically right by the low five
            // bits of state.
            acc = m3 + (m3 * state - (x + state)) >> (state & 31);

            out[i] = data[i] * (((Integer.rotateLeft(rot, 12) - acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Copies input into a new LinkedHashMap, in the input's iteration order, with keys rewritten
     * as prefix + key + a hex suffix from the running mixer. A null map gives an empty result and
     * a null prefix becomes "". Null keys and values are converted with String.valueOf. state
     * carries across entries, so equal keys at different positions can get different suffixes. If
     * two rewritten keys collide, the later put replaces the earlier value.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0xd65f02e;
        Map<String, String> out = new LinkedHashMap<String, String>();

        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            // Precedence gives (acc & 0x1c4) ^ (key.hashCode() | acc); this is where the key's
            // text enters.
            int h = acc & 0x1c4 ^ (key.hashCode() | acc);
            Integer.lowestOneBit(seed);

            for (int i = 0; i < 3; i++) {
                // Runs three times with h unchanged: state = (state + 224784430) ^ (h +
                // 224784430).
                state = state + 224784430 ^ h + 224784430;
            }

            int m = h ^ Integer.rotateLeft(h, state & 31) - (state >>> (seed & 31));
            // m cancels out of m ^ (x ^ m), so acc becomes lowestOneBit(224784430), the same for
            // every entry.
            acc = m ^ (Integer.lowestOneBit(224784430) ^ m);

            // toHexString writes a negative int as eight two's-complement hex digits and drops
            // leading zeros, so the suffix has 1 to 8 characters.
            String newKey = prefix + key +
                    Integer.toHexString(Integer.rotateLeft(224784430, 13) - acc ^ state);

            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same contract as prefixKeys: ordered copy, empty on null input, null prefix as "", null
     * entries as "null", later colliding keys overwrite. The suffix comes from a different mixer
     * that carries acc, mix and state across entries.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 224784563;
        int mix = reversed ^ 0xd65f0b3;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            // The key's hash is used only in case 1 of the switch below, so for other selectors
            // the suffix does not depend on the key text.
            int h = key.hashCode();

            int t = (state ^ seed) + (mix + seed);
            mix = t & 0x382 ^ (t | acc);
            state = acc - seed;
            Integer.highestOneBit(acc);
            for (int i = 0; i < 4; i++) {
                acc -= ((seed | mix) ^ mix & 0xfd) - Integer.rotateLeft(state, acc & 31);
            }

            // Masking with 3 keeps sel in 0..3, one per case.
            int sel = (Integer.bitCount(state) ^ mix) & 3;
            switch (sel) {
                case 0:
                    state -= (acc + acc) * 733;
                    break;
                case 1:
                    mix ^= mix >> (h & 31) ^ (acc + h) * 969;
                    break;
                case 2:
                    // state - state is 0, so this subtracts (seed + state) * 483.
                    acc -= (seed + state) * 483 + (state - state);
                    break;
                default:
                    mix ^= (state + acc) * 119;
                    break;
            }

            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 22) - mix ^ state);

            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes v with seed: a0 = seed ^ v feeds d0, four passes fold d0 into z, and the result xors
     * a0 back in.
     */
    public int mixInt(int v) {
        int a0 = seed ^ v;
        int b0 = Integer.reverse(a0) ^ 0xd65f1cd;
        int c0 = b0 - Integer.rotateRight(b0, v & 31);
        // Precedence gives c0 ^ ((a0 + seed) - ((0xd65f1cd | seed) ^ 0x180)).
        int d0 = c0 ^ a0 + seed - ((0xd65f1cd | seed) ^ 0x180);

        int z = 224784845 + (seed + 224784845) * 491;
        Integer.bitCount(z);
        Integer.bitCount(seed);

        for (int i = 0; i < 4; i++) {
            z = (d0 ^ z) - (z ^ Integer.bitCount(z));
        }

        // Returns a0 ^ (rotateLeft(z, 31) - (z + z) * 525).
        return a0 ^ Integer.rotateLeft(z, 31) - (z + z) * 525;
    }

    /**
     * Reads the first 64 chars of text from last to first and cuts them into chunks, closing a
     * chunk after a character whenever bit 1 of the mixed value is clear. No chunk is empty, and
     * the chunks joined in order give the reversed prefix: "abc" yields pieces of "cba". Null or
     * empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 224784072;
        int mix = reversed ^ 0xd65eec8;

        String src = (text == null) ? "" : text;
        int len = Math.min(src.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Walks index len - 1 down to 0, which reverses the order of the characters.
            char c = src.charAt(len - 1 - i);

            int t = acc ^ (seed + acc) * 233;
            acc = t + (Integer.rotateRight(t, t & 31) + (mix - state));
            int buf = state - (state << (c & 31));

            int r = 4;
            // Post-decrement runs the body four times with r = 3, 2, 1, 0 inside it.
            while (r-- > 0) {
                int u = acc - (buf - acc - (buf + mix) * 87);
                acc = u - ((mix + r) * 441 - (seed ^ u));
            }
            state = (acc + acc) * 887;
            int shift = mix & 31;
            // The selector is masked to 0..3 and picks how acc or mix is perturbed.
            switch (Integer.rotateLeft(state, shift) & 3) {
                case 0:
                    mix += Integer.rotateLeft(mix, shift);
                    break;
                case 1:
                    acc = (mix ^ state) + acc * seed;
                    break;
                case 2:
                    mix -= (acc << (seed & 31)) - (state + mix) * 11;
                    break;
                case 3:
                    mix ^= state - acc + (state >> shift);
                    break;
                default:
                    mix += seed + state;
                    break;
            }

            sb.append(c);

            // Tested after the append, so each cut falls after the current character.
            int flag = (Integer.rotateLeft(acc, 28) ^ state ^ mix) & 2;
            if (flag == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the trailing characters when the last step did not cut.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * q ^ seed becomes both the starting acc and the value acc keeps to the end. s0 = q - q is 0,
     * so the loop leaves acc unchanged and the return reduces to (q ^ seed) ^ rotateLeft(rot, 12).
     * Only rot is actually mixed, over two passes that depend on acc.
     */
    public int scrambleInt(int q) {
        q ^= seed;

        Integer.bitCount(q);
        int s0 = q - q;
        int acc = q - Integer.rotateLeft(s0, s0 & 31);
        int rot = 224784248;

        for (int m = 0; m < 2; m++) {
            acc -= s0 << (seed & 31);
            rot ^= (rot ^ acc) + (rot ^ m);
        }

        return acc ^ s0 * acc ^ Integer.rotateLeft(rot, 12) + s0;
    }

    /**
     * Counts up to 32 tokens under derived keys: the trimmed token, or "" for null, plus one or
     * two hex digits from a 5-bit mixer value. The map keeps first-seen order. Because the mixer
     * chains across tokens, repeats of one token can land under different keys: " a " with a
     * masked value of 26 becomes "a1a".
     */
    public Map<String, Integer> countKeys(String[] tokens) {
        int state = seed;
        Integer.reverseBytes(state);

        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        int acc = 224784185;

        for (int t = 0; t < len; t++) {
            String tk = tokens[t];
            int hv0 = (tk == null) ? 0 : tk.hashCode();

            int mix = (state + acc) * 305 - Integer.rotateLeft(acc, seed & 31);

            int r = 3;
            // The do-while runs with r = 3, 2, 1, and each pass sets state to mix >>> r.
            do {
                mix += Integer.bitCount(seed) ^ acc;
                state = mix >>> (r & 31);
            } while (--r > 0);

            int p = acc ^ (Integer.highestOneBit(mix) ^ mix);
            // p ^ lowestOneBit(p) clears the lowest set bit of p, and the two bits above it
            // (masked with 3) choose the case.
            int sel = 3 & (Integer.lowestOneBit(p) ^ p);
            switch (sel) {
                case 0:
                    p ^= (state >> (seed & 31)) - (mix + hv0);
                    break;
                case 1:
                    mix -= state * state;
                    break;
                case 2:
                    p ^= (Integer.reverseBytes(state) ^ mix) + (mix - hv0);
                    break;
                default:
                    p -= ((p | mix) ^ p & 0x3e0) - (p ^ hv0);
                    break;
            }
            acc = p + (state << (hv0 & 31)) - (Integer.lowestOneBit(state) ^ mix);

            String tKey = (tk == null) ? "" : tk.trim();
            String k = tKey +
                    Integer.toHexString(
                            (state ^ Integer.rotateLeft(acc, 22) - mix) & 0x1f);

            Integer now = m.get(k);
            // The first occurrence of a key stores 1 and each repeat adds one.
            int next = (now == null) ? 1 : (now + 1);
            m.put(k, next);
        }
        return m;
    }

    /**
     * A third packed-long generator with the same count clamping and the same high/low packing,
     * driven by acc, mix and an inner three-pass branch on u.
     */
    public List<Long> generateLongsAlt(int count) {
        int acc = seed ^ count;
        int mix = 0xd65efed ^ Integer.reverse(acc);
        List<Long> out = new ArrayList<>();

        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;

            int t = acc ^ seed ^ mix >> (acc & 31);
            acc = (Integer.bitCount(seed) ^ mix) + (Integer.highestOneBit(t) ^ mix);
            int u = t ^ (t + acc) * 255;

            int k = 3;
            // The body runs for k = 2, 1, 0. Each pass either folds mix into u or grows mix,
            // depending on an unsigned shift of u compared signed against acc.
            while (k-- > 0) {
                if (u >>> (mix & 31) >= acc) {
                    u ^= (u | mix) ^ u & 0x32b;
                } else {
                    mix += (mix | k) ^ mix & 0x273;
                }
            }

            mix += (Integer.reverse(acc) ^ u) + (acc ^ idx);
            int hi = (Integer.highestOneBit(idx) ^ mix) - u * acc;

            // High word (rotateLeft(hi, 18) + mix) ^ acc, low word the unsigned hi.
            out.add(Long.valueOf((long) (Integer.rotateLeft(hi, 18) + mix ^ acc) << 32 ^ hi & 0xffffffffL));
        }
        return out;
    }

    /**
     * Fills 7 weighted bins from the first 64 chars. Each char adds (mix & 3) + 1, between 1 and
     * 4, to one bin, so the bins total between n and 4n for n chars. Null or empty text gives all
     * zeros.
     */
    public int[] charHistogram(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 224784437;
        int mix = reversed ^ 0xd65f035;

        String tok = (text == null) ? "" : text;
        int len = Math.min(tok.length(), 64);
        int[] hist = new int[7];

        for (int i = 0; i < len; i++) {
            char c = tok.charAt(i);

            int t = (acc ^ (mix >>> (seed & 31) ^ (state + state) * 769)) - Integer.rotateLeft(mix, c & 31);
            int u = t - seed;
            // u + u equals 16 only when u is 8, or 8 plus 2^31 after wrapping, so the first branch
            // is the usual one.
            if (u + u != 16) {
                mix += mix - u;
                state = mix * u + (seed ^ mix);
            } else {
                u -= state * u;
            }
            acc = u - ((Integer.reverseBytes(state) ^ mix) - (c + mix) * 131);
            state += mix - mix - (acc + state) * 361;
            // Clearing the sign bit with 0x7fffffff keeps the remainder in 0..6; a negative
            // operand would give a negative index.
            hist[((Integer.rotateLeft(acc, 1) - mix ^ state) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells into a packed long, skipping null rows and reading
     * each row right to left. Rows may have different lengths because each is cut to min(length,
     * 16). A null or empty grid returns the packing of the initial acc, mix and state.
     */
    public long hashMatrix(int[][] grid) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 224784564;
        int mix = bits ^ 0xd65f0b4;

        int k = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < k; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int w = Math.min(row.length, 16);
            for (int j = 0; j < w; j++) {
                int v = grid[i][w - 1 - j];
                int t = acc ^ v;
                for (int r = 0; r < 1; r++) {
                    t -= acc ^ acc;
                    // state ^ state is 0, and t is unchanged by the line before, so acc becomes
                    // (state | t) ^ (state & 0x371).
                    acc = state ^ state ^ ((state | t) ^ state & 0x371);
                }
                acc += (acc >> (acc & 31)) - ((acc | v) ^ acc & 0x235);
                // state ^ seed ^ state is seed, so state is reset to seed for every cell.
                state ^= seed ^ state;
                int sum = acc + state;
                mix = t ^ (sum * 835 ^ (acc + acc) * 929);
                // Signed comparison of a wrapped product with the raw cell value.
                if ((mix + state) * 395 <= v) {
                    state ^= sum * 25;
                    mix = Integer.highestOneBit(mix) ^ mix;
                } else {
                    acc = (acc << (acc & 31)) + (mix ^ mix);
                }
            }
        }

        // Packs (rotateLeft(acc, 19) + mix) ^ state into the high word and the unsigned acc into
        // the low word.
        return (long) (Integer.rotateLeft(acc, 19) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs, taken from the end of that prefix back to its start, into a packed
     * long. Each value is reduced to an int by xoring its high and low halves before it is added
     * to mix.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int rot = 224784272;
        int mix = bits ^ 0xd65ef90;

        int cnt = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < cnt; i++) {
            long lv = values[cnt - 1 - i];

            int rot0 = Integer.rotateLeft(rot, mix & 31);
            int k = 4;
            // Four passes with k = 3, 2, 1, 0, each depending on the rotation captured in rot0
            // before the loop.
            while (k-- > 0) {
                mix ^= (mix >>> (rot & 31)) + rot * mix;
                rot += rot0 - k - ((mix | rot) ^ mix & 0x297);
            }

            state = rot0 ^ (Integer.rotateLeft(mix, seed & 31) ^ ((mix | rot0) ^ mix & 0x1dc));
            // lv ^ (lv >>> 32) cast to int combines both halves, so a change in either one changes
            // mix.
            mix += (rot + rot) * 375 + (int) (lv ^ lv >>> 32);
        }

        return (long) (Integer.rotateLeft(rot, 28) - mix ^ state) << 32 ^ rot & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints to an array of the same cut length. Each output depends on that input and
     * on acc, mix and state carried from all earlier elements.
     */
    public int[] mixIntArray(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 224784202;
        int mix = reversed ^ 0xd65ef4a;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int w = values[i];

            mix -= ((state ^ state >> (state & 31) ^ ((seed | mix) ^ mix & 0x2d3) + (Integer.highestOneBit(w) ^ acc)) + acc) * 173
                    + (Integer.reverse(w) ^ mix);
            // acc - acc is 0, so state becomes (seed + mix) * 915.
            state = (seed + mix) * 915 ^ acc - acc;
            for (int k = 0; k < 2; k++) {
                // Two passes; each sets acc to acc - (acc ^ w).
                acc -= acc ^ w;
                mix += (state | state) ^ state & 0xb9;
            }

            out[i] = Integer.rotateLeft(acc, 12) ^ state ^ mix;
        }

        return out;
    }

    /**
     * Runs Euclid on two positive longs, |a| + (acc & 0xff) + 1 and |b| + (sum & 0xff) + 1, and
     * xors the gcd with mixer values. Widening to long before Math.abs keeps Integer.MIN_VALUE
     * positive. Both operands are at least 1, so the loop ends. For example 7 and 10 go (10, 7),
     * (7, 3), (3, 1), (1, 0), giving gcd 1.
     */
    public long gcdHash(int a, int b) {
        int x = a ^ b ^ seed;
        Integer.reverse(x);
        int mix = 224783927;
        int acc = x + (224783927 + x);
        int rot = 224783927 >>> (seed & 31) ^ 224783927 * acc;
        int shift = acc & 31;
        // Unsigned shift, so the test compares a non-negative value with 29.
        if (acc >>> shift != 29) {
            mix = 224783927 + ((rot | 0xd65ee37) ^ rot & 0x15d ^ acc - acc) + (rot << shift);
        } else {
            rot = Integer.rotateLeft(224783927, a & 31) ^ 224783927 * a;
        }

        int t = 2;
        // The do-while runs twice, with t = 2 and then t = 1.
        do {
            if (Integer.rotateLeft(rot, rot & 31) < acc) {
                rot ^= mix;
            } else {
                mix += Integer.reverseBytes(t) ^ rot;
            }
        } while (--t > 0);

        int sum = mix - ((mix ^ rot) + (mix >>> (rot & 31)));

        long first = Math.abs((long) a) + (acc & 0xff) + 1L;
        long second = Math.abs((long) b) + (sum & 0xff) + 1L;

        // Euclid's algorithm
        while (second != 0) {
            long prev = first;
            first = second;
            second = prev % second;
        }

        // The int on the right is sign-extended to long, so a negative mix flips the upper 32 bits
        // of the gcd.
        return first ^ (acc ^ Integer.rotateLeft(sum, 6) ^ rot);
    }

    /**
     * Derives one int per input element (up to 32) from the element and the running acc and state,
     * then sorts those derived values. The result holds mixed values, not the inputs. A null array
     * gives an empty array.
     */
    public int[] sortInts(int[] arr, boolean desc) {
        int state = seed;
        int acc = 0xd65f0fa ^ Integer.bitCount(state);

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int elem = arr[i];

            int m = acc << (seed & 31);
            // state - state is 0, so cur starts as state.
            int cur = state - (state - state);
            acc = acc + (((acc | acc) ^ acc & 0x99) - (Integer.lowestOneBit(cur) ^ acc))
                    + (cur - elem ^ Integer.rotateLeft(cur, seed & 31));
            for (int j = 0; j < 2; j++) {
                // Precedence gives (cur | seed) ^ (cur & 0x12c), compared with cur unchanged.
                if (((cur | seed) ^ cur & 0x12c) == cur) {
                    acc -= (m >> (seed & 31)) - (cur ^ cur);
                } else {
                    cur -= (acc ^ acc) + (cur + m);
                }
            }

            state = cur + (m + m);
            out[i] = Integer.rotateLeft(m, 12) + acc ^ state;
        }

        // insertion sort, descending when desc is set
        int r = 1;
        while (r < n) {
            int val = out[r];
            int p = r - 1;
            // Strict comparisons stop at equal values, so equal elements keep their order.
            // Ascending example: [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3].
            while (p >= 0 && (desc ? out[p] < val : out[p] > val)) {
                out[p + 1] = out[p];
                p--;
            }
            out[p + 1] = val;
            r++;
        }

        return out;
    }

    /**
     * Splits the first 64 chars of text in forward order, closing a piece after a character when
     * the low two bits of the mixed flag are both zero. Pieces are non-empty and join back to the
     * original prefix.
     */
    public List<String> splitWords(String text) {
        int bits = Integer.bitCount(seed);
        int acc = 224784783;
        int mix = bits ^ 0xd65f18f;

        String src = (text == null) ? "" : text;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);

            int tmp1 = (mix >> (seed & 31)) - (seed + seed);
            // tmp1 ^ tmp1 is 0, so tmp2 is (seed + acc) * 425 and tmp1 has no effect.
            int tmp2 = tmp1 ^ tmp1 ^ (seed + acc) * 425;
            int step;
            // Equality with 10 on the masked mix picks the character-dependent step. Otherwise
            // step uses only tmp2 and seed.
            if (((acc | tmp2) ^ acc & 0x5e) == 10) {
                acc += tmp2 + acc;
                step = (Integer.bitCount(c) ^ acc) - (acc - c);
            } else {
                step = tmp2 * seed;
            }
            acc ^= step;
            mix = tmp2 - (Integer.reverseBytes(acc) ^ acc ^ (seed + tmp2) * 503);

            b.append(c);
            int flag = (Integer.rotateLeft(acc, 21) ^ seed ^ mix) & 3;
            if (flag == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }

        if (b.length() > 0) {
            out.add(b.toString());
        }

        return out;
    }

    /**
     * Fills 8 weighted bins from the first 64 chars. Each char adds (acc & 3) + 1 to the bin
     * selected by a sign-cleared mixed value mod 8.
     */
    public int[] byteBuckets(String text) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0xd65eee1;

        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);

        int[] out = new int[8];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int r = 3;
            // The body runs with r = 2, 1, 0. At r = 0 the test 0 != 0 fails, and at r = 1 it
            // fails when acc is 1, so state is updated at most twice per char.
            while (r-- > 0) {
                if (acc * r != r) {
                    state -= state - 224784097 ^ Integer.rotateLeft(state, 1);
                }
            }

            int base = state ^ (acc - state ^ 0x7c732712);
            // acc ^ (acc - c) is where the character enters acc.
            acc ^= acc - c;
            int calm = base - (((seed | 0xd65eee1) ^ 0x21) + ((0xd65eee1 | base) ^ 0xe1)) ^ acc + acc;
            state = calm ^ (224784097 >>> (c & 31) ^ (calm ^ 0xd65eee1));

            out[((Integer.rotateLeft(224784097, 5) + acc ^ state) & 0x7fffffff) % 8] += (acc & 3) + 1;
        }

        return out;
    }

    /**
     * Returns running totals over up to 32 ints. Each step subtracts a packed 64-bit term from sum
     * and stores the new total, so out[i - 1] - out[i] is the i-th term. The long sum wraps on
     * overflow.
     */
    public long[] cumulativeLongs(int[] arr) {
        int h = 0xd65f058 ^ Integer.reverse(seed);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0L;

        for (int i = 0; i < n; i++) {
            int phase = arr[i] | seed;
            int junk = h + h + (seed & 0x384 ^ phase);

            // The test uses only seed, so every element takes the same branch for a given seed.
            if (seed << (seed & 31) <= 6) {
                int noise = h - seed ^ seed << (seed & 31);
                h = noise - (seed * junk + (seed - noise));
            } else {
                junk = seed & 0x26a ^ phase;
            }

            h -= (Integer.highestOneBit(junk) ^ seed) + h * junk;

            // Precedence gives sum -= (junk & 0xffffffffL) ^ ((long) ((rotateLeft(junk, 17) + h) ^
            // seed) << 32).
            sum -= junk & 0xffffffffL ^ (long) (Integer.rotateLeft(junk, 17) + h ^ seed) << 32;

            out[i] = sum;
        }

        return out;
    }

    /**
     * Maps up to 32 ints through a chain of zone, flip and spin carried across elements. The input
     * enters through slide, so each output depends on every earlier input.
     */
    public int[] transformInts(int[] arr) {
        int zone = seed;
        int bits = Integer.bitCount(zone);
        int flip = 224784627;
        int spin = bits ^ 0xd65f0f3;

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int here = arr[i];

            flip ^= Integer.reverseBytes(zone);
            int shift = flip & 31;
            int warp = zone - Integer.rotateRight(zone, shift);
            int slide = warp - (Integer.rotateLeft(warp, spin & 31) - (spin - here));

            for (int k = 0; k < 4; k++) {
                // Each of the four passes sets slide to -spin, using spin from the previous pass.
                slide -= spin + slide;
                spin -= (flip >> (seed & 31)) + Integer.rotateRight(flip, shift);
            }

            // flip | flip is flip and flip ^ flip is 0, so the added term is flip with the bits
            // under 0x2a5 cleared.
            zone = slide + ((flip | flip) ^ flip & 0x2a5 ^ (flip ^ flip));
            out[i] = Integer.rotateLeft(flip, 13) ^ zone ^ spin;
        }
        return out;
    }

    /**
     * Like the list splitters, but cuts after a character when bit 2 of the mixed flag is clear,
     * keeps forward order and returns an array.
     */
    public String[] splitTokens(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int p = 224784067;
        int k = reversed ^ 0xd65eec3;

        String src = text == null ? "" : text;
        int n = Math.min(src.length(), 64);

        List<String> buf = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int r = 0; r < n; r++) {
            char ch = src.charAt(r);

            // Four passes that repeatedly fold k into p and seed * k into state before k is
            // rebuilt from p.
            for (int j = 0; j < 4; j++) {
                p ^= Integer.reverseBytes(k) ^ k;
                state += seed * k;
            }
            k = p << (state & 31) ^ p + seed;
            int m = (p + p) * 643;
            state = m - (seed ^ m ^ (Integer.highestOneBit(m) ^ p));
            p -= Integer.reverseBytes(seed) ^ state ^ seed * p;

            cur.append(ch);

            int flag = (Integer.rotateLeft(p, 28) + k ^ state) & 4;
            if (flag == 0) {
                buf.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            buf.add(cur.toString());
        }

        return buf.toArray(new String[buf.size()]);
    }

    /**
     * Produces up to 32 bytes, each the low 8 bits of a mixed int. salt xor seed sets the starting
     * acc. The input byte enters only in case 1 of the switch, through y, and from there reaches
     * mix and later bytes.
     */
    public byte[] transformBytes(byte[] data, int salt) {
        int acc = salt ^ seed;
        int r = Integer.bitCount(acc);
        int s1 = 224784557;
        int mix = r ^ 0xd65f0ad;

        int idx = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[idx];

        for (int i = 0; i < idx; i++) {
            byte bi = data[i];

            // parts[0] is mix ^ mix, which is 0.
            int[] parts = {mix ^ mix, mix << (mix & 31), (acc | mix) ^ acc & 0x2f7};
            for (int wi = 0; wi < 3; wi++) {
                s1 -= Integer.reverse(s1) ^ acc ^ mix - parts[wi];
            }

            s1 = s1 + seed + Integer.rotateRight(mix, seed & 31);

            int y = acc - seed;
            // Precedence gives (s1 >>> (seed & 31)) & 3, so z is 0..3.
            int z = s1 >>> (seed & 31) & 3;

            switch (z) {
                case 0:
                    s1 -= acc - s1;
                    break;
                case 1:
                    y -= (s1 | bi) ^ s1 & 0x93;
                    break;
                case 2:
                    y += Integer.rotateLeft(s1, y & 31) + (seed + s1) * 919;
                    break;
                default:
                    acc -= ((y | acc) ^ y & 0x316) + (acc ^ s1);
                    break;
            }

            mix = (s1 + s1) * 795 + y;
            // The byte cast keeps the low 8 bits of (rotateLeft(s1, 31) - mix) ^ acc.
            out[i] = (byte) (Integer.rotateLeft(s1, 31) - mix ^ acc);
        }

        return out;
    }

    /**
     * Groups up to 32 values into a TreeMap keyed 0..8, so keys iterate in ascending order. Each
     * list keeps arrival order and holds v ^ c, not v itself. A null array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] arr) {
        int r = seed;
        int c = Integer.reverseBytes(r) ^ 0xd65f14d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // (r * 224784717) & 3 is 0..3, one per case.
            switch (r * 224784717 & 3) {
                case 0:
                    c = (Integer.highestOneBit(224784717) ^ r) - c * c;
                    break;
                case 1:
                    r = (r + seed) * 857 - (c - c);
                    break;
                case 2:
                    r = (r + c) * 935;
                    break;
                case 3:
                    r = Integer.highestOneBit(c) ^ c;
                    break;
                default:
                    r += ((r | c) ^ r & 0x11b) + seed * 224784717;
                    break;
            }

            int t = (r ^ (c - seed ^ c - r)) - Integer.rotateLeft(224784717, v & 31);
            r = t - ((c >> (c & 31)) + (t ^ v));

            for (int k = 0; k < 4; k++) {
                // c + c is compared after wrapping, so large c can turn negative and take the
                // second branch.
                if (c + c >= 19) {
                    c -= (r + 224784717) * 775 + ((r | 0xd65f14d) ^ r & 0x3e2);
                } else {
                    c ^= Integer.rotateRight(c, r & 31) - ((r | 0xd65f14d) ^ r & 0x250);
                }
            }

            // Clearing the sign bit before % 9 keeps the key in 0..8.
            int key = ((Integer.rotateLeft(224784717, 10) ^ r ^ c) & 0x7fffffff) % 9;

            List<Integer> list = buckets.get(key);
            // Creates a bucket's list the first time its key appears.
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(key, list);
            }

            list.add(Integer.valueOf(v ^ c));
        }
        return buckets;
    }

    /**
     * Scales up to 32 doubles by a factor of 1 to 128 divided by (|mix| + 1). It mixes the low 32
     * bits of each input's bit pattern through a three-way switch on state and mix.
     */
    public double[] transformDoublesAlt(double[] data) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 224784479;
        int mix = reversed ^ 0xd65f05f;

        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] outArr = new double[n];

        for (int i = 0; i < n; i++) {
            int h = (int) Double.doubleToLongBits(data[i]);

            // Cases 0 and 1 each take one selector, and default covers 2 and 3.
            switch (((state | mix) ^ state & 0x12d) & 3) {
                case 0:
                    mix ^= (acc + mix) * 257 ^ acc >>> (mix & 31);
                    break;
                case 1:
                    acc ^= seed ^ state;
                    break;
                default:
                    acc -= Integer.reverse(h) ^ mix ^ mix + state;
                    break;
            }

            state = (Integer.reverseBytes(acc) ^ acc) - (state ^ Integer.highestOneBit(seed));
            int t = acc + seed;
            acc = t + (seed ^ state ^ mix * t);
            mix -= Integer.reverseBytes(mix) ^ acc;

            outArr[i] = data[i] * (((Integer.rotateLeft(acc, 28) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return outArr;
    }

    /**
     * Emits one char per input char for the first 64, each in the range ' ' to '_' because a 6-bit
     * value is added to 32. The input char only steers a branch, so output chars are not a direct
     * mapping of input chars.
     */
    public String mixString(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 224784773;
        int m = reversed ^ 0xd65f185;

        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);

            // Equivalent to h = -h - (state - seed).
            h -= h + h + (state - seed);
            int c = m + ((m << (h & 31)) - (m ^ state));
            state += Integer.rotateLeft(c, state & 31) - (h - state);
            int v = c ^ state + h;
            int step;
            if (((seed | state) ^ state & 0x6d) > ch) {
                v ^= (h >> (state & 31)) + (Integer.highestOneBit(v) ^ v);
                step = Integer.reverse(v) ^ h;
            } else {
                step = v - state;
            }
            m = v - step;
            // Multiplies state by m three times, i.e. by m cubed with wrapping.
            for (int j = 0; j < 3; j++) {
                state *= m;
            }

            out.append((char) (((Integer.rotateLeft(h, 28) ^ state ^ m) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Walks the first 64 chars from last to first and closes a piece when bits 1 and 2 of the flag
     * are both clear. Pieces therefore hold reversed text.
     */
    public List<String> splitBlocks(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 224784753;
        int m = bits ^ 0xd65f171;

        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            acc -= (m >> (m & 31)) + (m ^ seed);
            int zero = m ^ m;
            // zero >> anything is 0, so b is -(state + state) * 677.
            int b = zero + ((zero >> (seed & 31)) - (state + state) * 677);
            // Signed comparison of (state | b) ^ (state & 0x11) with state.
            if (((state | b) ^ state & 0x11) >= state) {
                state = Integer.rotateLeft(acc, ch & 31) - seed * b + (acc >>> (b & 31));
            } else {
                b -= (acc >> (seed & 31)) - ((acc | state) ^ acc & 0x2f7);
            }
            int u = (state + acc) * 41;
            m = b + seed + u;

            buf.append(ch);

            int flip = (Integer.rotateLeft(acc, 30) ^ state ^ m) & 6;
            if (flip == 0) {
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
     * Fills 15 weighted bins from the first 64 chars, adding (c & 3) + 1 to the sign-cleared mixed
     * value mod 15.
     */
    public int[] charBuckets(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 224784135;
        int c = reversed ^ 0xd65ef07;

        String q = text == null ? "" : text;
        int n = Math.min(q.length(), 64);

        int[] bins = new int[15];

        for (int i = 0; i < n; i++) {
            char ch = q.charAt(i);

            switch (acc + acc & 3) {
                case 0:
                    state -= (acc | ch) ^ acc & 0x3d4 ^ (state + acc) * 883;
                    break;
                case 1:
                    c = (c >> (ch & 31)) - (acc + state);
                    break;
                case 2:
                    c += acc + state - (acc - ch);
                    break;
                case 3:
                    state -= acc + ch;
                    break;
                default:
                    state += state + c - (state ^ state);
                    break;
            }

            Integer.rotateRight(acc, seed & 31);
            Integer.rotateRight(state, ch & 31);
            for (int j = 0; j < 4; j++) {
                // Each of the four passes byte-reverses state and adds a rotation of acc by seed &
                // 31, a value the passes share.
                int rotated = Integer.rotateLeft(acc, seed & 31);
                state = (Integer.reverseBytes(state) ^ c) + rotated;
            }

            int t = acc ^ state + ch + ((state | ch) ^ state & 0x1dd);
            int u = c ^ c - ch + (t + t) * 923;
            acc = t - (u + state) * 453;
            // Precedence gives u - (seed ^ u ^ (u << (seed & 31))).
            c = u - (seed ^ u ^ u << (seed & 31));

            bins[((Integer.rotateLeft(acc, 11) + c ^ state) & 0x7fffffff) % 15] += (c & 3) + 1;
        }

        return bins;
    }

    /**
     * Counts up to 32 tokens under trimmed-token-plus-hex-suffix keys in first-seen order, like
     * countKeys, with a different mixer carrying s, val and mix across tokens. Null tokens count
     * under a key built from "".
     */
    public Map<String, Integer> countTrimmedKeys(String[] tokens) {
        int val = seed;
        int bits = Integer.bitCount(val);
        int s = 224784038;
        int mix = bits ^ 0xd65eea6;

        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int idx = 0; idx < len; idx++) {
            String k0 = tokens[idx];
            int h = k0 == null ? 0 : k0.hashCode();

            s += val + h ^ val << (s & 31);
            // (val & 0xf2) ^ val clears the bits of val under 0xf2.
            int t = val & 0xf2 ^ (val | val);
            val = t ^ (Integer.reverse(seed) ^ t) + (Integer.reverse(h) ^ t);
            // Compares (s | h) ^ (s & 0x103) with s, so the token hash decides which state is
            // updated.
            if (((s | h) ^ s & 0x103) != s) {
                s = mix - s;
                val += (val << (h & 31)) + mix * val;
            } else {
                mix ^= (s + val) * 451 ^ (seed + val) * 921;
            }

            String base = k0 == null ? "" : k0.trim();
            String k1 = base + Integer.toHexString((Integer.rotateLeft(s, 11) - mix ^ val) & 0x1f);

            Integer prev = counts.get(k1);
            int c1 = 1;
            if (prev != null) {
                c1 = 1 + prev.intValue();
            }
            counts.put(k1, c1);
        }

        return counts;
    }

    /**
     * Reverses the first 64 chars into pieces, closing a piece when the low three bits of the seal
     * value are zero. With a uniform mix that is about one cut per eight chars.
     */
    public List<String> splitGroups(String text) {
        int state = seed;
        Integer.bitCount(state);

        String t = text == null ? "" : text;
        int len = Math.min(t.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        int acc = 224784718;

        for (int idx = 0; idx < len; idx++) {
            char ch = t.charAt(len - 1 - idx);

            int j = 2;
            // The do-while runs with j = 2 and j = 1, and each pass may rebuild state from acc.
            do {
                if (state + j > 21) {
                    state = (acc + acc) * 289 - (state + acc) * 897;
                }
            } while (--j > 0);

            int s2 = state - seed ^ (state + ch) * 885;
            state = state - (s2 + ch) + (acc >> (acc & 31));
            int w = acc + ((acc ^ ch) - s2 * s2);
            acc = w - w * s2;

            cur.append(ch);

            int seal = (Integer.rotateLeft(acc, 24) - s2 ^ state) & 7;
            if (seal == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out;
    }

    /**
     * Splits the first 64 chars in forward order, closing a piece whenever the low bit of the
     * final mixed value is zero.
     */
    public List<String> splitParts(String text) {
        int base = Integer.reverseBytes(seed);
        int acc = 224784903;
        int aux = base ^ 0xd65f207;

        String raw = text == null ? "" : text;
        int cap = Math.min(raw.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < cap; idx++) {
            // A new four-slot array per char. Slots 0 and 2 depend on the char, and slots 1 and 3
            // on aux and seed.
            int[] parts = new int[4];

            char ch = raw.charAt(idx);

            parts[0] = Integer.bitCount(ch) ^ seed;
            parts[1] = Integer.bitCount(aux) ^ seed;
            parts[2] = (seed + ch) * 535;
            parts[3] = Integer.lowestOneBit(seed) ^ aux;

            for (int k = 0; k < 4; k++) {
                acc ^= (aux >> (aux & 31)) + ((parts[k] | seed) ^ seed & 0x31e);
            }

            int t = acc + (seed + acc ^ (acc ^ aux)) ^ seed + aux;
            acc = t ^ aux - ch + (t + t);

            sb.append(ch);

            if (((Integer.rotateLeft(acc, 6) + aux ^ seed) & 1) == 0) {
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
     * Reverses the first 64 chars into pieces, closing a piece when the low three bits of the flag
     * are zero.
     */
    public List<String> splitRuns(String text) {
        int k = seed;
        int acc = Integer.reverse(k) ^ 0xd65f1f5;

        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            int t1 = k ^ (Integer.reverse(seed) ^ k) + acc * 224784885;
            int t2 = acc - (0xd65f1f5 ^ t1 ^ acc - 224784885);

            // (t1 * t2) & 3 picks the case, and default covers 2 and 3.
            switch (t1 * t2 & 3) {
                case 0:
                    // t1 - t1 is 0, so this case leaves t2 unchanged.
                    t2 ^= t1 - t1;
                    break;
                case 1:
                    t1 ^= t2 + t1;
                    break;
                default:
                    t2 ^= (224784885 + t1) * 719 - (224784885 + t2) * 613;
                    break;
            }

            acc = t2 - Integer.rotateLeft(224784885, ch & 31);
            k = t1 ^ seed * 224784885;

            buf.append(ch);

            int flag = (Integer.rotateLeft(224784885, 28) ^ k ^ acc) & 7;
            if (flag == 0) {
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
     * Hashes up to 16 by 16 cells, right to left within each row, skipping null rows. The cell
     * value enters only at the last update of a, after a, b and c have been mixed with each other.
     */
    public long hashMatrixAlt(int[][] grid) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 224784764;
        int c = reversed ^ 0xd65f17c;

        int r = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < r; i++) {
            int[] line = grid[i];
            if (line == null) {
                continue;
            }

            int w = Math.min(line.length, 16);

            for (int j = 0; j < w; j++) {
                int cell = grid[i][w - 1 - j];

                for (int k = 0; k < 2; k++) {
                    b ^= a * b - Integer.rotateLeft(a, a & 31);
                    a ^= c - b + (b + c) * 585;
                }

                int twice = a + a;
                c -= twice * 455 ^ a * a;

                b = b - (c - b ^ (a + c) * 105)
                        - (twice * 995 ^ Integer.rotateRight(a, c & 31));

                a -= (seed + a) * 99 - (c ^ b ^ cell);
            }
        }

        // High word (rotateLeft(b, 10) - c) ^ a, low word the unsigned b.
        return (long) (Integer.rotateLeft(b, 10) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Mixes x, y and seed through a three-pass branch on t2 and a three-pass branch on t3/t4. x
     * appears again in the second loop, so the result is not symmetric in x and y.
     */
    public int mixPairAlt(int x, int y) {
        int t1 = y ^ x ^ seed;
        int t2 = Integer.reverse(t1) ^ 0xd65ef5d;
        int t4 = 224784221 - (224784221 << (seed & 31) ^ (t1 ^ seed));

        for (int k = 0; k < 3; k++) {
            if (Integer.rotateRight(t2, t4 & 31) < t4) {
                t2 += t2 - seed;
            } else {
                t2 ^= t4 * k ^ t1 + t1;
            }
        }

        int t3 = t2 - (t1 << (t1 & 31));
        int r = 3;
        // Runs with r = 3, 2, 1, comparing a wrapped product against t1.
        do {
            if ((t1 + r) * 833 >= t1) {
                t4 -= (t3 ^ x) + (Integer.reverseBytes(t1) ^ t4);
            } else {
                t3 ^= t3 + t1;
            }
        } while (--r > 0);

        int u = t4 - ((t1 ^ t4) + (Integer.lowestOneBit(t3) ^ t3));
        // Precedence gives (rotateRight(t3, t3 & 31) - (t3 >> (u & 31))) ^ t1 ^ (rotateLeft(u, 12)
        // + t3).
        return Integer.rotateRight(t3, t3 & 31) - (t3 >> (u & 31)) ^ t1 ^ Integer.rotateLeft(u, 12) + t3;
    }

    /**
     * Reverses the first 64 chars into pieces, cutting when bit 2 of the flag is clear, and
     * returns them as an array in the order they were built.
     */
    public String[] splitTokensAlt(String text) {
        int p = seed;
        int reversed = Integer.reverseBytes(p);
        int acc = 224784680;
        int k = reversed ^ 0xd65f128;

        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);

            int cur;
            if ((p + acc) * 971 != p) {
                // Reduces algebraically to 2 * p - k.
                int prev = k - (k - p - (p - k));
                cur = prev ^ (acc ^ Integer.bitCount(prev) ^ acc * acc);
            } else {
                // k - (k - p) is p.
                cur = k - (k - p);
            }

            int buf = p ^ (p >>> (seed & 31)) + Integer.rotateRight(p, cur & 31);
            acc = cur + buf;
            p = Integer.rotateRight(cur, buf & 31) - (acc - buf);
            k = cur + Integer.rotateRight(p, seed & 31) - (seed + p) * 525;

            sb.append(ch);
            if (((Integer.rotateLeft(acc, 8) + k ^ p) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        String[] S = new String[out.size()];
        for (int j = 0; j < S.length; j++) {
            S[j] = out.get(j);
        }
        return S;
    }

    /**
     * Combines u, v and seed through r, t and q. The two multiply steps scale r by (1 + seed)
     * squared, and t is r * (1 - seed), so a seed of 1 makes t zero.
     */
    public int mixTwo(int u, int v) {
        int a = v ^ u ^ seed;
        int bits = Integer.bitCount(a);
        int q = 224784905;
        int b = bits ^ 0xd65f209;

        int r = a - ((Integer.reverse(u) ^ 0xd65f209) + (a << (a & 31)));

        for (int k = 0; k < 2; k++) {
            r += seed * r;
        }
        int t = r - seed * r;

        for (int w = 0; w < 3; w++) {
            // Precedence gives (t | q) ^ (t & 0xd0) ^ q.
            int m = (t | q) ^ t & 0xd0 ^ q;
            q = m - (Integer.reverse(m) ^ m);
        }
        return Integer.rotateLeft((t + q) * 133 + (b + t) * 803 ^ q, 25) + b ^ t;
    }

    /**
     * Counts up to 32 tokens under trimmed-token-plus-hex keys in first-seen order. c is zeroed on
     * every step before the key is built, so the suffix is (aa ^ bb) & 0x1f. The starting value of
     * c affects only the first token's kk.
     */
    public Map<String, Integer> countKeysAlt(String[] tokens) {
        int aa = seed;
        int bits = Integer.bitCount(aa);
        int c = 224784796;
        int bb = bits ^ 0xd65f19c;

        Map<String, Integer> acc1 = new LinkedHashMap<String, Integer>();
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);

        for (int i = 0; i < n; i++) {
            String s = tokens[i];
            int h = (s == null) ? 0 : s.hashCode();

            int kk = c - (Integer.reverseBytes(aa) ^ aa);
            aa ^= aa >>> (bb & 31);

            for (int j = 0; j < 3; j++) {
                aa -= (aa + bb) * 371;
            }
            for (int j = 0; j < 2; j++) {
                // Both passes compute the same product aa * bb. The second pass builds on kk from
                // the first.
                kk = aa * bb + (kk ^ Integer.bitCount(seed)) - (Integer.lowestOneBit(seed) ^ bb);
            }

            bb -= ((h | kk) ^ kk & 0x3d1) + ((seed | kk) ^ kk & 0x282);
            // kk ^ kk is 0.
            c = kk ^ kk;

            String base0 = (s == null ? "" : s.trim());
            String key = base0 + Integer.toHexString((Integer.rotateLeft(c, 18) ^ aa ^ bb) & 0x1f);

            Integer prev = acc1.get(key);
            int val = (prev == null) ? 1 : (prev.intValue() + 1);
            acc1.put(key, val);
        }

        return acc1;
    }

    /**
     * Mixes x with seed through kSpec, bSpec and cSpec, then adds a fixed increment to bSpec three
     * times.
     */
    public int mixSeed(int x) {
        int aSpec = seed ^ x;
        int kSpec = Integer.reverse(aSpec) ^ 0xd65f102;
        int bSpec = 224784642 + (kSpec + x);
        int cSpec = aSpec + (bSpec - kSpec ^ (aSpec ^ x));

        // cSpec ^ cSpec is always 0
        int mode = (cSpec ^ cSpec) & 3;
        switch (mode) {
            case 0:
                kSpec ^= cSpec * bSpec + Integer.rotateRight(cSpec, seed & 31);
                break;
            case 1:
                cSpec += ((seed | bSpec) ^ bSpec & 0x1d6) + (Integer.reverseBytes(kSpec) ^ cSpec);
                break;
            case 2:
                bSpec -= seed + kSpec;
                break;
            case 3:
                bSpec ^= cSpec ^ x;
                break;
            default:
                cSpec = kSpec >> (x & 31);
                break;
        }

        for (int spins = 0; spins < 3; spins++) {
            // cSpec and kSpec do not change here, so bSpec gains the same (cSpec | kSpec) ^ (cSpec
            // & 0x252) three times.
            bSpec += (cSpec | kSpec) ^ cSpec & 0x252;
        }

        // Returns highestOneBit(x) ^ bSpec ^ cSpec ^ rotateLeft(bSpec, 20).
        return Integer.highestOneBit(x) ^ bSpec ^ (cSpec ^ Integer.rotateLeft(bSpec, 20));
    }

    /**
     * Runs Euclid on |a| + (squared & 0xff) + 1 and |b| + (saltedSeed & 0xff) + 1, both at least 1
     * and widened before Math.abs. It then xors the gcd with mixer values that depend on a, b and
     * seed.
     */
    public long gcdHashAlt(int a, int b) {
        int modifiedA = a ^ b ^ seed;
        int reversed = Integer.reverseBytes(modifiedA);
        int sum = 224783984;
        int workHash = reversed ^ 0xd65ee70;

        // workHash << 16 leaves the low bits clear, so this is always 0
        switch (workHash << 16 & 3) {
            case 0:
                modifiedA -= Integer.rotateRight(modifiedA, modifiedA & 31) - ((modifiedA | workHash) ^ modifiedA & 0x28);
                break;
            case 1:
                sum = Integer.reverse(modifiedA) ^ modifiedA ^ workHash >> (workHash & 31);
                break;
            case 2:
                workHash += 224783984 >> (a & 31);
                break;
            default:
                modifiedA = workHash * 224783984;
                break;
        }

        int initialHash = sum + (Integer.rotateRight(modifiedA, modifiedA & 31) ^ sum * a);
        // workHash ^ workHash is 0, so the next line doubles initialHash.
        int zero = workHash ^ workHash;
        int sumTwist = initialHash + (initialHash - zero - (zero >> (zero & 31)));
        int squared = sumTwist * sumTwist;
        int saltedSeed = seed + squared;

        long currentA = Math.abs((long) a) + (squared & 0xff) + 1L;
        long currentB = Math.abs((long) b) + (saltedSeed & 0xff) + 1L;

        // Euclid's algorithm
        while (currentB != 0) {
            long temp = currentA;
            currentA = currentB;
            currentB = temp % currentB;
        }

        // The int on the right, (rotateLeft(saltedSeed, 7) + 0) xored with squared, is
        // sign-extended into the long before the xor.
        return currentA ^ (squared ^ Integer.rotateLeft(saltedSeed, 7) + zero);
    }

    /**
     * A fourth packed-long generator with the same count clamping, driven by a, b and c.
     */
    public List<Long> generateLongsThird(int count) {
        int a = seed ^ count;
        int reversed = Integer.reverse(a);
        int b = 224784891;
        int c = reversed ^ 0xd65f1fb;

        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;

            int ruleCode = c - (a + a) * 135;
            // (a * idx) & 3. On the final step idx is 0, so case 0 is always taken there.
            int selector = a * idx & 3;

            switch (selector) {
                case 0:
                    a -= ruleCode ^ a;
                    break;
                case 1:
                    b = (ruleCode >> (idx & 31)) + (b & 0x26d ^ (seed | b));
                    break;
                case 2:
                    b = Integer.reverseBytes(seed) ^ ruleCode;
                    break;
                default:
                    b += Integer.reverseBytes(a) ^ b;
                    break;
            }

            Integer.reverseBytes(a);
            Integer.reverseBytes(idx);

            // b ^ b is 0, so after this loop a is 0 whatever the switch did, and a is rebuilt from
            // b, idx and c below.
            for (int w = 0; w < 3; w++) {
                a = b ^ b;
            }

            c = ruleCode - (a + b + (a + ruleCode) * 775);
            // Precedence gives a ^= ((idx | b) ^ (b & 0x32f)) ^ (c * c).
            a ^= (idx | b) ^ b & 0x32f ^ c * c;

            // High word (rotateLeft(b, 20) + c) ^ a, low word the unsigned b.
            out.add(Long.valueOf((long) (Integer.rotateLeft(b, 20) + c ^ a) << 32 ^ b & 0xffffffffL));
        }
        return out;
    }

    /**
     * A fifth packed-long generator with the same count clamping, where link plays the part of rot
     * in generateLongs.
     */
    public List<Long> generateLongsFourth(int count) {
        int acc = seed ^ count;
        int bits = Integer.bitCount(acc);
        int link = 224784758;
        int mix = bits ^ 0xd65f176;

        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;

            // Equality between the masked acc/mix combination and link picks the rare branch that
            // moves link. Otherwise acc loses a rotation of itself by idx.
            if (((acc | mix) ^ acc & 0x2bd) == link) {
                acc -= mix >>> (acc & 31);
                link += mix & 0xd4 ^ (mix | mix);
            } else {
                acc -= Integer.rotateLeft(acc, idx & 31);
            }

            Integer.highestOneBit(idx);
            int mask = (acc | link) ^ acc & 0x34f;

            // ((mask + acc) * 203) & 3 picks one of four updates to mask, acc or link.
            switch ((mask + acc) * 203 & 3) {
                case 0:
                    mask -= (mask ^ acc) + (idx + link);
                    break;
                case 1:
                    // mask ^ mask is 0, so only link's bits minus its lowest set bit are
                    // subtracted.
                    acc -= (mask ^ mask) + (Integer.lowestOneBit(link) ^ link);
                    break;
                case 2:
                    acc ^= Integer.rotateLeft(mask, link & 31) ^ (Integer.reverseBytes(mask) ^ mask);
                    break;
                default:
                    link -= Integer.reverseBytes(idx) ^ acc;
                    break;
            }

            mix = mask - (acc << (mask & 31));
            // High word (rotateLeft(link, 12) + mix) ^ acc, low word the unsigned link.
            out.add(Long.valueOf((long) (Integer.rotateLeft(link, 12) + mix ^ acc) << 32 ^ link & 0xffffffffL));
        }
        return out;
    }
}
