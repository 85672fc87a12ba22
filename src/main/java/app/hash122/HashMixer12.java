/*
 * Deterministic mixing routines that turn int arrays, counts, pairs, strings, doubles, bytes,
 * longs, int matrices and string maps into hash values, derived arrays, encoded strings, token
 * splits and bucket counts. Each routine seeds local registers from the public seed field and
 * fixed constants, then walks a capped prefix of its input, feeding each element through int
 * arithmetic that silently wraps on overflow. The output comes from the final register values or,
 * for array results, from the registers after each element. The routines shown never assign seed
 * or baseKey and keep no state between calls, so they can be called in any order. Any change to
 * seed changes every later result for the same input.
 */
package app.hash122;

import app.hash27.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}.
 * Every routine caps its input (32 or 64 elements, 16x16 for matrices) before mixing.
 */
public final class HashMixer12 {
    /**
     * Every routine reads this field when it is called. Because it is public and not final,
     * assigning it between two calls changes all outputs for identical inputs.
     */
    public int seed = 43358;
    public final long baseKey;

    /**
     * The constructor fixes only baseKey, and seed keeps its initializer value. Two freshly built
     * instances therefore give identical results until one of them has its seed changed.
     */
    public HashMixer12() {
        baseKey = 341449258L;
    }

    /**
     * Reads at most 32 ints and returns one long per int read; a null or empty array gives an
     * empty array. Each out[i] is the running value k after this element's packed word is
     * subtracted, so it depends on every earlier element. A 40-element input yields 32 longs.
     */
    public long[] mixLongs(int[] ints) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 341449264;
        int key = swapped ^ 0x145a1a30;
        long[] out = new long[ints == null ? 0 : Math.min(ints.length, 32)];
        long k = 0L;
        for (int i = 0; i < out.length; i++) {
            int v = ints[i];
            // & binds tighter than ^, so this evaluates as key ^ ((state | v) ^ (state & 0x41)).
            int mixed = key ^ ((state | v) ^ state & 0x41);
            int step = mixed - (acc & 0xca ^ (acc | mixed));
            // The rotate distance uses only the low five bits of v, so v = 37 rotates by 5.
            acc = Integer.rotateLeft(step, v & 0x1f) - ((step | step) ^ step & 0xa0);
            // The product can overflow and wrap, so this test is not a plain size comparison.
            // Either arm rewrites state, and later elements see the new value.
            if ((step + v) * 197 <= step) {
                state = acc - state ^ (state + state) * 415;
                acc ^= state * state + ((state | step) ^ state & 0x3e);
            } else {
                state ^= Integer.highestOneBit(v) ^ step ^ state >>> (step & 0x1f);
            }
            // Two passes, each subtracting from the acc left by the pass before.
            for (int j = 0; j < 2; j++) {
                acc = acc - (state + v) * 427 ^ (step + step) * 995;
            }
            int folded = step - (acc + v ^ (step ^ v));
            key = folded ^ (folded + acc) * 591 - (acc - v);
            // The cast to long comes before the shift, so the 32-bit expression fills the high
            // word. & binds tighter than ^, so acc & 0xffffffffL supplies the zero-extended low
            // word. k then wraps in 64 bits.
            k -= (long) (Integer.rotateLeft(acc, 11) + key ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = k;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) longs, so count 100 yields 64 entries and count -3 yields an
     * empty list. count also enters the starting key, which means the leading entries for counts 5
     * and 6 can differ.
     */
    public List<Long> generateLongs(int count) {
        int key = this.seed ^ count;
        int mix = 0x145a1c2a ^ Integer.reverse(key);
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, count));
        for (int i = 0; i < lim; i++) {
            int acc = this.seed + mix;
            // Three passes in which key adds itself rotated by 0, 1 and then 2 bits. The first
            // pass therefore simply doubles key.
            for (int j = 0; j < 3; j++) {
                acc -= mix - mix;
                key += Integer.rotateLeft(key, j & 0x1f);
            }
            int current = this.seed;
            // mix is rebuilt from key and seed on each element and feeds the next element's acc.
            mix = key ^ current;
            int value = acc + (current + mix) * 357;
            // The high word comes from the rotated, mixed value and the low word from value,
            // zero-extended.
            out.add(Long.valueOf((long) (Integer.rotateLeft(value, 14) + mix ^ key) << 32 ^ value & 0xffffffffL));
        }
        return out;
    }

    /**
     * Combines two ints with seed in a fixed, straight-line sequence. first and second enter only
     * as first ^ second, so swapping them gives the same result. Any pair with the same XOR does
     * too, for example (1, 2) and (3, 0).
     */
    public int mixPair(int first, int second) {
        int mixed = first ^ second ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x145a1d36;
        int folded = ((mixed | bits) ^ mixed & 0x353) - (bits - mixed);
        for (int i = 0; i < 4; i++) {}
        int masked = (folded | 1) ^ folded & 0x1f7;
        int offset = 341450038 + masked;
        int result = masked ^ offset * 371 + offset * 585;
        // The rotated constant is fixed, so only result makes this return vary.
        return 0x145a1d20 ^ Integer.rotateLeft(341450038, 8) - (result ^ result - 341450016);
    }

    /**
     * Reads up to the first 64 chars in forward order, so two strings that share a 64-char prefix
     * hash equal for the same init. A null string is hashed as empty, and the result then depends
     * only on init and seed.
     */
    public int hashString(String s, int init) {
        int key = init ^ seed;
        int reversed = Integer.reverse(key);
        int acc = 341449768;
        int mix = reversed ^ 0x145a1c28;
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(i);
            // The rotate distance is c & 0x1f, so 'A' (65) rotates key by 1.
            int step = mix - Integer.rotateRight(key, c & 0x1f);
            for (int j = 0; j < 3; j++) {
                // acc * step can overflow. It is compared against the pass index j, so the chosen
                // arm can change across the three passes.
                if (acc * step <= j) {
                    acc = Integer.bitCount(acc) ^ step;
                } else {
                    acc ^= (key + acc) * 603;
                }
            }
            // Subtraction binds before ^, and & before ^, so the inner term is (c | key) ^ (key &
            // 0x30c).
            mix = step - (key - acc - ((c | key) ^ key & 0x30c));
            acc -= Integer.reverseBytes(seed) ^ mix;
            key = (key | mix) ^ mix & 0x4c;
        }
        // The final fold combines all three registers. mix and key carry the effect of the last
        // character, and acc carries the effect of every character.
        return Integer.rotateLeft(acc, 11) ^ key ^ mix;
    }

    /**
     * Reverses the first 64 chars before mixing, so for "abc" the loop sees c, b, a. Characters
     * beyond index 63 never affect the result. Null is treated as empty.
     */
    public int foldString(String s, int init) {
        int key = init ^ seed;
        int reversed = Integer.reverse(key);
        int acc = 341449979;
        int mix = reversed ^ 0x145a1cfb;
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(lim - 1 - i);
            // The rotate distance comes from the low five bits of key, so the same acc can move
            // differently on each character.
            acc = acc - (acc - key - Integer.rotateRight(acc, key & 0x1f)) + (key - key);
            key ^= (key + key) * 325 + (acc ^ acc);
            // The loop body runs exactly three times. In the else arm next is 2, 1 and then 0, so
            // each pass subtracts a different amount.
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // mix is never reassigned in this method, so the test against seed ^ mix picks the
                // same arm on every pass and for every character.
                if ((seed ^ mix) >= 30) {
                    key ^= (acc | key) ^ acc & 0x1bd ^ (Integer.highestOneBit(mix) ^ acc);
                } else {
                    key -= acc + next;
                }
                remaining = next;
            }
            int round = 2;
            // Runs twice, with round 2 and then 1. The shifted acc is compared against round, and
            // the arm chosen decides how acc shrinks.
            do {
                acc -= acc >> (acc & 0x1f) >= round ? (key >> (c & 0x1f)) - (key + key) * 139 : acc + acc;
            } while (--round > 0);
        }
        // + binds before ^, so the result is (rotateLeft(acc, 8) + mix) ^ key.
        return Integer.rotateLeft(acc, 8) + mix ^ key;
    }

    /**
     * Reads at most 32 ints. Each out[i] is a running sum of packed words, so out[i] - out[i - 1]
     * recovers element i's word (wrapping in 64 bits). A null array gives an empty result.
     */
    public long[] accumulateLongs(int[] ints) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 341449616;
        int key = bits ^ 0x145a1b90;
        long[] out = new long[ints == null ? 0 : Math.min(ints.length, 32)];
        long k = 0;
        for (int i = 0; i < out.length; i++) {
            int v = ints[i];
            int mixed = acc ^ this.seed * key - ((key | key) ^ key & 0x205);
            int low = Integer.lowestOneBit(mixed) ^ key;
            int remaining = 3;
            // The low two bits of low pick one of four updates. A value of 0 mixes in v, 1 shifts
            // key by state, 2 shifts mixed into state, and 3 folds mixed + state into key.
            int branch = low & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        key ^= mixed + state;
                    } else {
                        state -= mixed << (key & 0x1f);
                    }
                } else {
                    key -= key << (state & 0x1f);
                }
            } else {
                key += (key + v) * 65 ^ Integer.rotateLeft(mixed, v & 0x1f);
            }
            // This runs exactly three times, and each pass feeds the new mixed into key.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                mixed += (mixed | mixed) ^ mixed & 0x12f;
                key += (this.seed | key) ^ key & 0x261 ^ state + mixed;
                remaining = next;
            }
            // lowestOneBit is 0 for v = 0 and 4 for v = 12, so only the lowest set bit of v
            // reaches key here.
            key ^= Integer.lowestOneBit(v);
            int current = this.seed;
            state += key - current;
            acc = mixed - Integer.rotateLeft(state, current & 0x1f) ^ key - v;
            k += (long) (Integer.rotateLeft(acc, 2) + key ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = k;
        }
        return out;
    }

    /**
     * Walks the first 64 chars back to front, appending each one to a buffer. After each char, bit
     * 0 of a derived word decides whether the buffer is emitted as a token. Joining the tokens
     * gives the reversed prefix, so "abc" joins to "cba". No token is ever empty, and null or ""
     * gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 341449938;
        int key = reversed ^ 0x145a1cd2;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // A fresh two-slot array per character holds the products that are folded into acc
            // just below.
            int[] vel = new int[2];
            char ch = s.charAt(len - 1 - i);
            int doubled = acc ^ acc + acc;
            int shifted = doubled - state;
            acc = doubled - ((doubled >> (doubled & 0x1f)) - (shifted - key));
            int current = this.seed;
            int mixed = shifted ^ ((key | current) ^ key & 0x108) - (shifted ^ shifted);
            state = mixed - ((key >> (current & 0x1f)) - (acc + mixed) * 153);
            vel[0] = acc * key;
            vel[1] = state + ch;
            for (int j = 0; j < 2; j++) {
                acc += acc - vel[j] + ((key | state) ^ key & 0xe2);
            }
            sb.append(ch);
            // When bit 0 of the mixed word is zero, the token is closed right after the current
            // char, so every token holds at least one char.
            if (((Integer.rotateLeft(acc, 22) - key ^ state) & 1) == 0) {
                tokens.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Any chars left after the last cut become the final token.
        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens;
    }

    /**
     * Returns up to 32 values, each input scaled by a factor between 1 and 128 and divided by
     * |key| + 1. The factor is always positive, so signs, zeros, infinities and NaN pass through
     * unchanged.
     */
    public double[] weightDoubles(double[] vals) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 341449887;
        int key = bits ^ 0x145a1c9f;
        double[] out = new double[vals == null ? 0 : Math.min(vals.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // The cast keeps only the low 32 bits of the IEEE bits. 1.0, 2.0 and 0.5 all have a
            // zero low word, so they give the same raw value.
            int raw = (int) Double.doubleToLongBits(vals[i]);
            int rotated = Integer.rotateRight(state, state & 0x1f);
            int shift = raw & 0x1f;
            int mixed = (key ^ (rotated ^ key << shift)) + (state + state - (acc ^ acc));
            // & binds tighter than ^, so this reads (acc | mixed) ^ (acc & 0x11d). It is a signed
            // comparison, and a negative result also takes the first arm.
            if (((acc | mixed) ^ acc & 0x11d) < 6) {
                key = mixed + (Integer.bitCount(state) ^ state);
                acc -= Integer.rotateRight(key, shift) - (acc + acc) * 347;
            } else {
                key = mixed & 0x23e ^ (mixed | state);
            }
            int folded = Integer.rotateRight(key, shift) + (acc ^ Integer.lowestOneBit(raw));
            acc = (key >> (this.seed & 0x1f)) + folded;
            // Taking the absolute value in double arithmetic keeps the divisor positive even for
            // Integer.MIN_VALUE. Math.abs on that int would stay negative.
            out[i] = vals[i] * (((Integer.rotateLeft(acc, 1) + key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Output length is the input length capped at 32, and rounds only affects the starting key,
     * not how many times anything loops. A null input gives an empty array.
     */
    public byte[] scrambleBytes(byte[] in, int rounds) {
        int key = rounds ^ seed;
        int bits = Integer.bitCount(key);
        int acc = 341449874;
        int mix = bits ^ 0x145a1c92;
        byte[] out = new byte[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // A byte is sign-extended when used as an int, so b = -1 enters (step | b) as all
            // ones.
            byte b = in[i];
            int step = acc - (seed + mix);
            // Runs four times with j = 0..3. When j is 0, mix ^ j equals mix, so the first pass
            // always takes the first arm.
            for (int j = 0; j < 4; j++) {
                if ((mix ^ j) <= mix) {
                    mix = (step | b) ^ step & 0x15f;
                } else {
                    step += key + key + step * j;
                }
            }
            Integer.bitCount(mix);
            // Three passes, each XORing mix with its own square.
            for (int j = 0; j < 3; j++) mix ^= mix * mix;
            key -= (step << (step & 0x1f)) + (seed ^ mix);
            int shifted = mix ^ mix << (mix & 0x1f);
            acc = step ^ step + key;
            mix = shifted * shifted ^ key - b;
            // The cast keeps the low 8 bits of the folded word.
            out[i] = (byte) (Integer.rotateLeft(acc, 24) ^ key ^ mix);
        }
        return out;
    }

    /**
     * Caps its output at min(64, max(0, count)), as generateLongs does. Here count is reversed
     * into the starting mix, so different counts start from different registers.
     */
    public List<Long> expandLongs(int count) {
        int key = seed ^ count;
        int reversed = Integer.reverse(key);
        int acc = 341449386;
        int mix = reversed ^ 0x145a1aaa;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, count));
        for (int i = 0; i < lim; i++) {
            int sum = mix + key;
            // << binds before ^, so this is key ^ (sum << (acc & 0x1f)).
            int shifted = key ^ sum << (acc & 0x1f);
            key = shifted ^ (seed * acc ^ ((shifted | shifted) ^ shifted & 0x182));
            // This is a signed comparison on the rotated key. The first arm also uses the loop
            // index i.
            if (Integer.rotateLeft(key, sum & 0x1f) < acc) {
                sum = acc - i;
                acc -= sum - key + Integer.rotateLeft(key, sum & 0x1f);
            } else {
                acc = sum - seed ^ ((key | key) ^ key & 0x95);
            }
            int j = 3;
            // Runs three times, with j = 3, 2 and 1.
            do {
                if ((key ^ j) <= acc) {
                    // At i = 0 the shift distance is 0, so this arm sets key to zero.
                    key -= key >>> (i & 0x1f);
                } else {
                    acc -= (acc + j) * 133 + (acc << (key & 0x1f));
                }
            } while (--j > 0);
            mix = sum ^ ((seed | key) ^ key & 0x5d) + Integer.rotateRight(acc, key & 0x1f);
            // The high word mixes the rotated acc with mix and key, and the low word is acc.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 31) - mix ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Counts up to 32 tokens into an insertion-ordered map. Each key is the trimmed token (null
     * becomes "") followed by a hex suffix from "0" to "1f". The same token can land under
     * different suffixes. Distinct tokens can also share a key, for example "a" with suffix "1f"
     * and "a1" with suffix "f". The counts always add up to the number of tokens read.
     */
    public Map<String, Integer> countTokens(String[] space) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 341449319;
        int key = bits ^ 0x145a1a67;
        int capped = space == null ? 0 : Math.min(space.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < capped; i++) {
            String tok = space[i];
            if (tok != null) tok.hashCode();
            int mixed = (state ^ state) - Integer.rotateLeft(state, key & 0x1f);
            int step = key - key * mixed;
            int shift = step & 0x1f;
            // The low two bits of the rotated mixed value select one of four updates to mixed or
            // acc.
            int branch = Integer.rotateRight(mixed, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mixed -= Integer.reverse(mixed) ^ step;
                    } else {
                        acc -= (acc | acc) ^ acc & 0x2ed;
                    }
                } else {
                    int offset = this.seed + acc;
                    acc += Integer.rotateLeft(acc, shift) ^ offset;
                }
            } else {
                mixed ^= Integer.rotateRight(acc, mixed & 0x1f) - (step - acc);
            }
            state = mixed - ((acc | mixed) ^ acc & 0x1eb ^ (Integer.reverseBytes(acc) ^ mixed));
            key = Integer.reverse(this.seed) ^ state;
            // The & 0x1f mask limits the suffix to 0..31, which is written as one or two lowercase
            // hex digits.
            String prevKey = (tok == null ? "" : tok.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 14) ^ state ^ key) & 0x1f);
            // Adds one to the existing count, or starts at 1 for a new key.
            out.put(prevKey, out.getOrDefault(prevKey, 0) + 1);
        }
        return out;
    }

    /**
     * Reads the first 64 chars back to front, and salt enters only through the starting key. Null
     * is treated as empty, so the result then depends only on salt and seed.
     */
    public int hashSalted(String s, int salt) {
        int key = salt ^ this.seed;
        int reversed = Integer.reverse(key);
        int acc = 341450216;
        int mix = reversed ^ 0x145a1de8;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int step = key - (Integer.lowestOneBit(this.seed) ^ mix);
            int current = this.seed;
            int mixed = step ^ acc * current + (mix - current);
            int swapped = acc ^ Integer.reverseBytes(mixed);
            acc = Integer.rotateRight(mix, this.seed & 0x1f) - (swapped & 0x386 ^ (swapped | swapped));
            int value;
            // This equality is rarely met, and the else arm most often sets value from mixed.
            if ((mix + acc) * 203 == mixed) {
                value = mixed - (mix + mix);
            } else {
                value = mixed & 0x145 ^ (mixed | mixed);
            }
            // Four passes. Whenever the second arm runs, it replaces value outright with seed *
            // acc.
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateLeft(mix, value & 0x1f) >= value) {
                    value -= value * ch - value * acc;
                } else {
                    value = this.seed * acc;
                }
            }
            key = value * acc;
        }
        return Integer.rotateLeft(acc, 11) + mix ^ key;
    }

    /**
     * Copies a map into an insertion-ordered map, renaming each key to prefix + key + a hex tag
     * derived from the key's hashCode and the running registers. Keys and values go through
     * String.valueOf, so null becomes "null", and a null prefix counts as "". A null map gives an
     * empty map. If two entries produce the same renamed key, the later one overwrites the
     * earlier.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        Integer.bitCount(state);
        Map<String, String> dst = new LinkedHashMap<String, String>();
        if (input == null) return dst;
        String p = prefix == null ? "" : prefix;
        int acc = 341450196;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            acc += acc + state;
            int mixed = acc * acc - (state + state);
            int branch = (state ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= (acc + mixed) * 763;
                } else {
                    acc += acc >>> (hash & 0x1f) ^ state - mixed;
                }
            } else {
                mixed = (Integer.reverseBytes(hash) ^ mixed) - (mixed & 0x147 ^ (mixed | hash));
            }
            int folded = mixed + ((state + mixed) * 815 ^ (Integer.reverseBytes(hash) ^ mixed));
            state = Integer.reverse(acc) ^ acc;
            // Runs four times with next = 3, 2, 1, 0. highestOneBit(next) is then 2, 2, 1, 0.
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((Integer.highestOneBit(next) ^ state) == acc) {
                    state += Integer.lowestOneBit(this.seed) ^ acc;
                } else {
                    folded -= acc >> (next & 0x1f);
                }
                remaining = next;
            }
            // The tag is Integer.toHexString of a possibly negative int, so it can be up to eight
            // hex digits long.
            dst.put(p + key + Integer.toHexString(Integer.rotateLeft(acc, 30) ^ state ^ folded), String.valueOf(e.getValue()));
        }
        return dst;
    }

    /**
     * Scales up to 32 doubles the same way weightDoubles does, by a positive factor from 1 to 128
     * over |key| + 1. Signs, zeros, infinities and NaN are preserved.
     */
    public double[] transformDoubles(double[] vals) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 341450183;
        int key = reversed ^ 0x145a1dc7;
        double[] out = new double[vals == null ? 0 : Math.min(vals.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int raw = (int) Double.doubleToLongBits(vals[i]);
            int mixed = key + (acc * key + (Integer.reverseBytes(this.seed) ^ key));
            // With wrapping arithmetic this equals -raw.
            int step = mixed - (mixed + raw);
            acc -= (acc + step) * 973 ^ Integer.rotateRight(state, this.seed & 0x1f);
            key = step + (Integer.bitCount(this.seed) ^ acc);
            // The low two bits of state ^ key pick the update. Values 2 and 3 both subtract from
            // key, and the nested ternary chooses acc - state for 2 and acc - raw for 3.
            int branch = (state ^ key) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    key -= branch != 2 ? acc - raw : acc - state;
                } else {
                    state = Integer.reverse(acc) ^ key ^ key - raw;
                }
            } else {
                int current = this.seed;
                key = (current | acc) ^ acc & 0x371 ^ (acc ^ current);
            }
            out[i] = vals[i] * (((Integer.rotateLeft(acc, 27) ^ state ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Renames each map entry to prefix + key + hex tag, like prefixKeys, but picks its update path
     * from the key's hashCode XOR acc. Null handling, insertion order and overwriting on equal
     * renamed keys work the same way.
     */
    public Map<String, String> hashKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 341449534;
        int mask = bits ^ 0x145a1b3e;
        Map<String, String> dst = new LinkedHashMap<String, String>();
        if (input == null) return dst;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int branch = (acc ^ hash) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int delta;
                    if (branch != 2) {
                        // Only branch 3 reaches this line, so the ternary yields mask - hash.
                        delta = branch != 3 ? Integer.rotateLeft(mask, state & 0x1f) - ((state | hash) ^ state & 0x322) : mask - hash;
                    } else {
                        acc = mask | state;
                        delta = mask & 0x137;
                    }
                    acc ^= delta;
                } else {
                    state = state * acc ^ mask - hash;
                }
            } else {
                state = Integer.rotateRight(mask, state & 0x1f);
            }
            int mixed = state ^ (acc + state) * 767;
            int shift = hash & 0x1f;
            // This is an arithmetic right shift by the low five bits of hash, so a hash ending in
            // 0 leaves acc equal to mask.
            acc = mask >> shift;
            int value;
            // mixed - mixed is zero, so the test is simply mixed >= 0.
            if (mixed - mixed <= mixed) {
                value = mixed - (Integer.bitCount(mixed) ^ acc ^ (mask + acc) * 621) ^ (mask + mask) * 851;
            } else {
                value = mixed + (Integer.rotateLeft(mask, shift) ^ acc - acc);
            }
            state = value - Integer.rotateRight(mask, value & 0x1f);
            dst.put(p + key + Integer.toHexString(Integer.rotateLeft(acc, 18) + mask ^ state), String.valueOf(e.getValue()));
        }
        return dst;
    }

    /**
     * Another scaler for up to 32 doubles, with the factor range and special-value behavior of
     * weightDoubles.
     */
    public double[] mixDoubles(double[] vals) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 341449546;
        int key = swapped ^ 0x145a1b4a;
        double[] out = new double[vals == null ? 0 : Math.min(vals.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int raw = (int) Double.doubleToLongBits(vals[i]);
            state ^= acc ^ acc;
            int mixed = key - (key * state - (acc ^ key));
            // Two passes, each subtracting a product of the updated mixed.
            for (int j = 0; j < 2; j++) {
                mixed -= (state + mixed) * 567;
            }
            int step = mixed + (mixed - raw + ((state | acc) ^ state & 0x267));
            acc ^= raw * step - (Integer.reverse(state) ^ step);
            key = step - (acc + state) * 165;
            out[i] = vals[i] * (((Integer.rotateLeft(acc, 5) + key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Returns one char for each of the first 64 input chars, in reversed order. Output char i
     * comes from input char len - 1 - i. Each output char lies in the range 32..95, from space to
     * underscore. Null gives "".
     */
    public String scrambleString(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 341449597;
        int key = bits ^ 0x145a1b7d;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // The body runs once per character.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                key += (acc + key) * 757 + ((state | key) ^ state & 0x213);
                acc ^= (Integer.highestOneBit(acc) ^ key) - (key - state);
                remaining = next;
            }
            state = key - c ^ (key ^ key);
            int step = key + c + (state >> (state & 0x1f));
            key = step ^ (acc + state ^ state * step);
            // Masking with 0x3f and adding 32 maps any register value into the 64 chars from space
            // to underscore.
            sb.append((char) (((Integer.rotateLeft(acc, 4) - key ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes a single int with seed in a fixed number of steps, with no loop over input.
     */
    public int mixInt(int x32) {
        int key = seed ^ x32;
        int mix = Integer.reverse(key) ^ 0x145a1d44;
        int k = 3;
        do {
            // mix ^ mix is zero, so this test is key <= 0. The loop runs three times with k = 3,
            // 2, 1.
            if ((mix ^ mix) >= key) {
                mix ^= Integer.rotateLeft(key, 4);
            } else {
                mix += (key + mix) * 753 + (Integer.lowestOneBit(k) ^ key);
            }
        } while (--k > 0);
        // - and + bind before ^, so this is 0x145a1d44 ^ ((341450052 - x32) +
        // rotateLeft(341450052, key & 0x1f)).
        int offset = 0x145a1d44 ^ 341450052 - x32 + Integer.rotateLeft(341450052, key & 0x1f);
        int masked = (key | mix) ^ mix & 0x24d;
        // The two offsets cancel, so acc starts equal to x32.
        int acc = x32 ^ offset ^ offset;
        Integer.rotateLeft(masked, masked & 0x1f);
        for (int j = 0; j < 2; j++) {
            acc += mix * acc - Integer.rotateLeft(masked, mix & 0x1f);
        }
        int v = masked ^ acc;
        // The inner sum reduces to v rotated by its own low five bits. That is rotated left 17,
        // then v is subtracted and masked is XORed in.
        return Integer.rotateLeft((acc ^ acc) + Integer.rotateLeft(v, v & 0x1f), 17) - v ^ masked;
    }

    /**
     * Reads at most 32 ints. Each out[i] is the running XOR of all packed words so far, so out[0]
     * is the first word and out[i] ^ out[i - 1] recovers element i's word.
     */
    public long[] mixLongsFromInts(int[] ints) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 341450222;
        int key = swapped ^ 0x145a1dee;
        long[] out = new long[ints == null ? 0 : Math.min(ints.length, 32)];
        long total = 0L;
        for (int i = 0; i < out.length; i++) {
            int v = ints[i];
            int shift = state & 0x1f;
            acc = (acc + acc) * 727 - Integer.rotateRight(acc, shift);
            int shifted = state << shift;
            key -= acc ^ shifted ^ key >> (key & 0x1f);
            int current = this.seed;
            // This is a signed comparison, so any negative mixed value also takes the first arm.
            if (((key | current) ^ key & 0x36d) < 30) {
                int mixed = key ^ shifted << (v & 0x1f);
                key = mixed - (current + mixed) * 923;
            } else {
                shifted -= shifted * key - (shifted - shifted);
            }
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // acc ^ shifted equals acc exactly when shifted is zero.
                if ((acc ^ shifted) == acc) {
                    shifted -= key - shifted ^ shifted + v;
                } else {
                    key -= Integer.highestOneBit(acc) ^ shifted;
                }
                remaining = next;
            }
            // If v is 0, state becomes 0 for the next element.
            state = shifted * v;
            total ^= (long) (Integer.rotateLeft(acc, 4) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Reads at most 32 ints and returns one mixed int for each. big, acc and chewUp carry over
     * from element to element, so each output depends on all earlier inputs.
     */
    public int[] mixInts(int[] medium) {
        int big = seed;
        int reversed = Integer.reverse(big);
        int acc = 341449615;
        int chewUp = reversed ^ 0x145a1b8f;
        int resultLength = medium == null ? 0 : Math.min(medium.length, 32);
        int[] result = new int[resultLength];
        for (int i = 0; i < result.length; i++) {
            int larger = medium[i];
            int iLive = 0;
            // Two passes. highestOneBit is 0 for iLive = 0 and 1 for iLive = 1, so the second pass
            // flips acc's low bit.
            while (iLive < 0x2) {
                big = big + acc - (Integer.highestOneBit(chewUp) ^ chewUp);
                acc ^= Integer.highestOneBit(iLive);
                iLive++;
            }
            acc -= Integer.rotateLeft(chewUp, acc & 0x1f) ^ larger;
            int sleep = 0x2;
            // Runs twice, with sleep = 2 and then 1. The wrapped product decides whether chewUp or
            // big changes.
            do {
                if ((acc + sleep) * 273 > acc) {
                    chewUp -= Integer.rotateRight(big, acc & 0x1f) - (big ^ acc);
                } else {
                    big += (acc + big) * 961;
                }
            } while (--sleep > 0);
            int shift = chewUp & 0x1f;
            big = Integer.rotateRight(big, shift) ^ Integer.rotateRight(chewUp, shift);
            chewUp -= acc >>> (acc & 0x1f);
            // + binds before ^, so this is (rotateLeft(acc, 30) + chewUp) ^ big.
            result[i] = Integer.rotateLeft(acc, 30) + chewUp ^ big;
        }
        return result;
    }

    /**
     * Encodes the first 64 chars back to front, one output char in 32..95 per input char. Null
     * gives "".
     */
    public String encodeString(String s) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 341449741;
        int key = swapped ^ 0x145a1c0d;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int mixed = state + (acc ^ key);
            int step = key ^ ((this.seed | acc) ^ acc & 0x27a);
            state = mixed ^ (step + acc ^ Integer.rotateRight(mixed, acc & 0x1f));
            int sum = state + c;
            key = step ^ sum * 647;
            // Four passes. The first arm runs only when the wrapped product state * acc is exactly
            // 22.
            for (int j = 0; j < 4; j++) {
                if (state * acc == 22) {
                    key -= Integer.highestOneBit(key) ^ state;
                } else {
                    acc -= key + key - (acc << (acc & 0x1f));
                }
            }
            acc += (c ^ key) - sum;
            // Each output char lies between space (32) and underscore (95).
            sb.append((char) (((Integer.rotateLeft(acc, 25) ^ state ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Distributes the first 64 chars, read back to front, over eight buckets. Each char adds 1 to
     * 4 to one bucket, so for "ab" the buckets total between 2 and 8. Null or "" gives eight
     * zeros.
     */
    public int[] bucketCounts(String s) {
        int state = this.seed;
        Integer.bitCount(state);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[8];
        int h = 341449282;
        for (int i = 0; i < len; i++) {
            int[] pool = new int[4];
            char c = s.charAt(len - 1 - i);
            pool[0] = (state | c) ^ state & 0x2cd;
            pool[1] = Integer.rotateLeft(h, h & 0x1f);
            pool[2] = h - h;
            pool[3] = h ^ state;
            for (int j = 0; j < 4; j++) {
                Integer.highestOneBit(pool[j]);
            }
            // The rotate distance is c & 0x1f, so the char decides how far h is rotated before it
            // is added back.
            h += Integer.rotateLeft(h, c & 0x1f) + (state ^ state);
            Integer.rotateRight(state, state & 0x1f);
            int branch = (Integer.reverseBytes(c) ^ h) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    Integer.rotateRight(h, this.seed & 0x1f);
                } else {
                    Integer.reverse(c);
                }
            }
            int rotated = Integer.rotateLeft(h, this.seed & 0x1f);
            int mixed = rotated - h + ((c | rotated) ^ rotated & 0x353);
            state = (this.seed + h) * 627 ^ (mixed ^ h) ^ mixed;
            // Clearing the sign bit before % 8 matters because Java's remainder keeps the sign,
            // and -5 % 8 is -5. The index stays in 0..7.
            int idx = ((Integer.rotateLeft(h, 21) ^ state ^ rotated) & 0x7fffffff) % 8;
            // rotated & 3 is 0..3, so the increment is 1..4.
            buckets[idx] += (rotated & 3) + 1;
        }
        return buckets;
    }

    /**
     * Reads the first 64 chars in order, and sd enters only through the starting key.
     */
    public int hashWithSeed(String s, int sd) {
        int key = sd ^ seed;
        int bits = Integer.bitCount(key);
        int acc = 341449620;
        int mix = bits ^ 0x145a1b94;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // Each of the four passes sets key to mix + mix, so key going into the char step is
            // twice the previous mix.
            for (int j = 0; j < 4; j++) key = mix + mix;
            int masked = ((key | key) ^ key & 0x165) - (key << (key & 0x1f));
            int step = key - (key << (mix & 0x1f) ^ key - c);
            mix = (c + masked) * 493;
            key = step - seed * step;
            // acc is overwritten on each char rather than accumulated. Earlier chars reach it only
            // through key and mix.
            acc = Integer.rotateLeft(masked, mix & 0x1f) ^ masked;
        }
        return Integer.rotateLeft(acc, 27) ^ key ^ mix;
    }

    /**
     * Scales up to 32 doubles like weightDoubles, with the same positive factor range and
     * special-value behavior.
     */
    public double[] shiftDoubles(double[] vals) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 341449694;
        int key = reversed ^ 0x145a1bde;
        double[] out = new double[vals == null ? 0 : Math.min(vals.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int raw = (int) Double.doubleToLongBits(vals[i]);
            int current = this.seed;
            int mixed = acc - (key - current);
            acc = mixed - (current ^ mixed);
            Integer.rotateLeft(state, key & 0x1f);
            for (int j = 0; j < 4; j++) {
                state = Integer.reverseBytes(this.seed) ^ acc ^ key - this.seed;
            }
            int remaining = 3;
            // Three passes with next = 2, 1, 0. next reaches state through acc | next.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                key -= state - this.seed ^ acc - state;
                state = (acc | next) ^ acc & 0x14c ^ Integer.rotateRight(acc, acc & 0x1f);
                remaining = next;
            }
            // raw enters key here and again through the final scale factor.
            key += (raw + state) * 927;
            out[i] = vals[i] * (((Integer.rotateLeft(acc, 18) + key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Encodes the first 64 chars in forward order, unlike the reversed encoders. Output char i
     * comes from input char i, and each output char lies in 32..95.
     */
    public String shuffleString(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 341450231;
        int key = reversed ^ 0x145a1df7;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int mixed = acc ^ Integer.rotateRight(state, key & 0x1f);
            acc = mixed ^ (key >> (mixed & 0x1f)) - (Integer.reverseBytes(mixed) ^ mixed);
            // - binds before &, so this is (key - acc) & 3. Values 0 and 1 change state, 2 resets
            // acc, and 3 grows key.
            int branch = key - acc & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            key ^= key >>> (this.seed & 0x1f) ^ (state ^ c);
                        } else {
                            key += key + state;
                        }
                    } else {
                        acc = (this.seed | state) ^ state & 0x257;
                    }
                } else {
                    delta = Integer.rotateRight(state, acc & 0x1f);
                    state -= delta;
                }
            } else {
                delta = (state + state) * 439;
                state -= delta;
            }
            int step = state ^ c * key;
            state = step - (step >> (this.seed & 0x1f)) ^ key >>> (acc & 0x1f);
            // The same mapping into the range 32..95 as the other encoders.
            sb.append((char) (((Integer.rotateLeft(acc, 19) - key ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the reversed first 64 chars into tokens. A token closes when the two low bits of a
     * derived word are both zero. Joining the tokens gives the reversed prefix, and no token is
     * empty.
     */
    public List<String> splitWords(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 341449314;
        int key = reversed ^ 0x145a1a62;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            acc += key - state ^ acc * ch;
            int mixed = key + (state + acc - (state - key));
            int step = mixed ^ ((mixed | ch) ^ mixed & 0xcb) + (Integer.highestOneBit(this.seed) ^ acc);
            for (int j = 0; j < 2; j++) {
                // state is only ever rotated by a fixed amount here, so at each char it depends
                // only on seed and the char index, not on the text.
                state = Integer.rotateRight(state, this.seed & 0x1f);
            }
            key = step & 0x148 ^ (step | step);
            sb.append(ch);
            // Testing two bits instead of one means cuts here depend on more of the mixed word
            // than in splitChunks.
            if (((Integer.rotateLeft(acc, 7) - key ^ state) & 3) == 0) {
                tokens.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens;
    }

    /**
     * Distributes the first 64 chars, in forward order, over seven bins. Each char adds 1 to 4,
     * chosen from key & 3. Null or "" gives seven zeros.
     */
    public int[] countChars(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 341449998;
        int key = reversed ^ 0x145a1d0e;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] bins = new int[7];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int mixed = state - (key + acc - (key + ch) * 531);
            int current = this.seed;
            int step = (mixed + key) * 253 - (acc & 0x20c ^ (acc | current));
            key ^= ((step | key) ^ step & 0x15) + (mixed - current);
            // The body runs once per character.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (step * mixed > mixed) {
                    mixed += Integer.rotateRight(mixed, step & 0x1f);
                } else {
                    key += Integer.reverseBytes(mixed) ^ key;
                }
                remaining = next;
            }
            int shift = key & 0x1f;
            state = mixed + (Integer.rotateRight(key, shift) - (mixed >>> shift));
            acc = (ch ^ key) + step;
            // The sign bit is masked before % 7, so r is always 0..6.
            int r = ((Integer.rotateLeft(acc, 28) - key ^ state) & 0x7fffffff) % 7;
            bins[r] += (key & 3) + 1;
        }
        return bins;
    }

    /**
     * Hashes at most 16 rows and 16 columns per row, in row-major order, and skips null rows. A
     * null or empty matrix returns a value fixed by seed alone.
     */
    public long hashMatrix(int[][] m) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 341449939;
        int key = bits ^ 0x145a1cd3;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int round = 3;
                int branch = (acc ^ acc) & 3;
                int delta;
                if (branch != 0) {
                    if (branch != 1) {
                        if (branch != 2) {
                            if (branch != 3) {
                                state -= key << (key & 0x1f) ^ Integer.rotateRight(key, this.seed & 0x1f);
                            } else {
                                acc += (this.seed | acc) ^ acc & 0x14 ^ Integer.rotateLeft(acc, acc & 0x1f);
                            }
                        } else {
                            key -= acc * key;
                        }
                    } else {
                        delta = state * v - (acc + key) * 953;
                        key += delta;
                    }
                } else {
                    delta = key + state;
                    key += delta;
                }
                int sum = key + state;
                int current = this.seed;
                int mixed = key + (sum ^ acc + current);
                int step = acc ^ (mixed ^ current);
                int folded = mixed ^ step - state;
                key = folded + v * folded;
                acc = Integer.reverseBytes(key) ^ state ^ step;
                // Runs three times, with round = 3, 2, 1.
                do {
                    if ((acc + round) * 917 != key) {
                        state -= Integer.highestOneBit(key) ^ acc ^ state - key;
                    } else {
                        key += (state ^ state) + this.seed * acc;
                    }
                } while (--round > 0);
            }
        }
        // The high word is the rotated acc minus key, XORed with state; the low word is acc.
        return (long) (Integer.rotateLeft(acc, 1) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Reads at most 32 ints and returns one int for each. key, state and acc carry over, so each
     * output depends on the earlier inputs.
     */
    public int[] mixIntArray(int[] ints) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 341449855;
        int key = reversed ^ 0x145a1c7f;
        int[] out = new int[ints == null ? 0 : Math.min(ints.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = ints[i];
            int doubled = state | state;
            key = key * state - (state & 0x2b0 ^ doubled) + v;
            int mixed = acc ^ ((key | acc) ^ key & 0x1ee);
            int branch = ((this.seed | mixed) ^ mixed & 0x3b7) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int shift = state & 0x1f;
                    state -= mixed << shift ^ Integer.rotateLeft(mixed, shift);
                } else {
                    state = Integer.rotateRight(key, state & 0x1f);
                }
            } else {
                mixed ^= doubled ^ state & 0xd1;
            }
            // This is a signed comparison. The else arm sets state to zero.
            if (((key | state) ^ key & 0x342) <= mixed) {
                mixed = state - mixed - (mixed << (key & 0x1f));
                state += state ^ key;
            } else {
                state ^= state;
            }
            acc = mixed - (key + state);
            // The output combines acc rotated by 12 with state and key.
            out[i] = Integer.rotateLeft(acc, 12) ^ state ^ key;
        }
        return out;
    }

    /**
     * Hashes at most 16 by 16 cells, reading each row from its last capped column back to the
     * first. A row of 20 ints is read at indices 15 down to 0. Null rows are skipped.
     */
    public long hashMatrixAlt(int[][] m) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 341450111;
        int key = swapped ^ 0x145a1d7f;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                int mixed = state * v ^ key * state;
                int step = mixed - (acc ^ mixed);
                int branch = ((step | key) ^ step & 0xa2) & 3;
                if (branch != 0) {
                    if (branch != 1) {
                        step ^= Integer.rotateRight(acc, acc & 0x1f) + ((this.seed | acc) ^ acc & 0x1d8);
                    } else {
                        acc += (v ^ key) - this.seed * acc;
                    }
                } else {
                    // This reduces to setting key to highestOneBit(acc).
                    key ^= Integer.highestOneBit(acc) ^ key;
                }
                key ^= step + step;
                int rotated = Integer.rotateLeft(acc, key & 0x1f);
                int current = this.seed;
                state = step ^ (rotated ^ (key + current) * 273);
                acc ^= (state | current) ^ state & 0x2e0;
            }
        }
        // The high word mixes the rotated acc, key and state; the low word is acc.
        return (long) (Integer.rotateLeft(acc, 25) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds a new HashMixer on every call and feeds x through its mixInt. Only that result, never
     * x itself, is mixed with seed afterwards.
     */
    public int mixWithHelper(int x) {
        int mixed = new HashMixer().mixInt(x);
        int key = this.seed ^ mixed;
        int k = Integer.reverse(key) ^ 0x145a1bab;
        int acc = key ^ (key + k ^ k * k);
        int current = this.seed;
        int offset = 341449643 + (current ^ 0x145a1bab ^ k - current);
        int step = k + ((Integer.reverse(k) ^ acc) - k * offset);
        int folded = step + ((step | offset) ^ step & 0x222);
        // Four passes, each feeding the updated folded value into acc.
        for (int j = 0; j < 4; j++) {
            folded ^= (acc ^ acc) + offset * offset;
            acc -= Integer.lowestOneBit(folded) ^ folded ^ offset - this.seed;
        }
        return Integer.rotateLeft(offset + (((acc | acc) ^ acc & 0x304) + ((mixed | acc) ^ acc & 0x219)), 1) ^ acc ^ folded;
    }

    /**
     * Encodes the first 64 chars back to front into chars in 32..95.
     */
    public String mixString(String s) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 341450138;
        int key = swapped ^ 0x145a1d9a;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int rotated = Integer.rotateRight(key, state & 0x1f);
            int current = this.seed;
            int mixed = acc + (rotated + (key + current));
            // This holds, for example, when state is 1 or ch is '\0'.
            if (state * ch == ch) {
                key += (mixed + key) * 721;
                mixed = (state ^ state) - (current + key);
            } else {
                state += ((key | current) ^ key & 0x84) + (key ^ ch);
            }
            int shift = ch & 0x1f;
            // The shift and rotate distance is ch & 0x1f.
            state -= (key >>> shift) + Integer.rotateRight(state, shift);
            key += key * state;
            int step = mixed ^ (this.seed + state) * 243;
            acc = step + (((key | step) ^ key & 0x333) + (step - state));
            sb.append((char) (((Integer.rotateLeft(acc, 22) - key ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Distributes the reversed first 64 chars over nine bins. Each char adds 1 to 4, and null or
     * "" gives nine zeros.
     */
    public int[] bucketCountsAlt(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 341450231;
        int key = bits ^ 0x145a1df7;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] bins = new int[9];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int mixed = key - (acc ^ c ^ (key ^ c));
            int step = acc - (((this.seed | state) ^ state & 0x145) - (Integer.bitCount(state) ^ acc));
            int j = 4;
            // Runs four times, with j = 4, 3, 2, 1.
            do {
                if (Integer.rotateLeft(mixed, state & 0x1f) != mixed) {
                    mixed -= (step + step) * 329;
                } else {
                    step *= state;
                }
            } while (--j > 0);
            state += state << (this.seed & 0x1f) ^ ((step | step) ^ step & 0x35f);
            int high = Integer.highestOneBit(step) ^ mixed;
            int current = this.seed;
            key = high + (mixed << (current & 0x1f));
            acc = step + ((state | current) ^ state & 0x238);
            // * binds before &, and 715 leaves remainder 3 mod 4, so branch is (3 * (current +
            // key)) & 3. A low-bit value of 1 gives branch 3.
            int branch = (current + key) * 715 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = key - acc + (state + acc) * 583 ^ acc;
                } else {
                    state += c * key;
                }
            } else {
                key += (key | state) ^ key & 0x3dc ^ (Integer.reverse(state) ^ state);
            }
            int r = (Integer.rotateLeft(acc, 26) + key ^ state) & 0x7FFFFFFF;
            // r has its sign bit cleared, so r % 9 is 0..8.
            bins[r % 9] += (key & 3) + 1;
        }
        return bins;
    }

    /**
     * Combines two ints with seed. Unlike mixPair, first is also used on its own in a shift and in
     * the final sum, so swapping the arguments can change the result.
     */
    public int combinePair(int first, int second) {
        int k = second ^ first ^ seed;
        int t = Integer.bitCount(k) ^ 0x145a1aa1;
        // 341449377 is odd, so its lowest set bit is 1 and branch is (t ^ 1) & 3. For branch 2
        // both k and t are left unchanged.
        int branch = (Integer.lowestOneBit(341449377) ^ t) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    k += 341449377 << (first & 0x1f);
                }
            } else {
                t = (Integer.highestOneBit(341449377) ^ k) - (Integer.reverseBytes(t) ^ k);
            }
        } else {
            t -= 341449377 * seed;
        }
        int masked = (k | t) ^ t & 0x178;
        int swapped = Integer.reverseBytes(seed) ^ masked;
        int product = t * masked;
        return Integer.rotateLeft(swapped ^ product ^ product + (first ^ masked), 19) - t ^ masked;
    }

    /**
     * Splits the reversed first 64 chars into an array of tokens, cutting where bit 1 of a derived
     * word is zero. Null or "" gives an empty array.
     */
    public String[] splitTokens(String s) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 341449806;
        int key = swapped ^ 0x145a1c4e;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int mixed = Integer.rotateLeft(key, acc & 0x1f) ^ ((key | state) ^ key & 0x157);
            key *= key;
            state -= this.seed + mixed;
            int step = mixed - (key * mixed ^ (state + mixed) * 869);
            // Four passes, each choosing an arm by a signed comparison of state - step with key.
            for (int j = 0; j < 4; j++) {
                if (state - step <= key) {
                    state += (state ^ c) + (this.seed + step);
                } else {
                    state ^= (step + j) * 725 - (state << (key & 0x1f));
                }
            }
            acc = step + ((state | key) ^ state & 0x1d3);
            int round = 3;
            // Three passes, each rebuilding state from its own byte-reversed value.
            do {
                state = (key ^ key ^ key - key) + ((Integer.reverseBytes(state) ^ state) + (state + this.seed) * 835);
            } while (--round > 0);
            sb.append(c);
            if (((Integer.rotateLeft(acc, 9) - key ^ state) & 2) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    public String encodeChars(String s) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 341449928;
        int key = swapped ^ 0x145a1cc8;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // The char is mixed with key and then XORed with state. & binds tighter than ^, and
            // key - key contributes zero.
            int d = state ^ ((s.charAt(len - 1 - i) | key) ^ key & 0x3b1 ^ key - key);
            // * and - bind before ^, so this is acc ^ (key * d) ^ 0 ^ (d >>> (d & 0x1f)).
            int step = acc ^ key * d ^ d - d ^ d >>> (d & 0x1f);
            state = d + this.seed;
            key -= (key | key) ^ key & 0x194;
            acc = step - ((Integer.reverseBytes(state) ^ key) + Integer.rotateLeft(key, step & 0x1f));
            // Maps the mixed word into 32..95 as the other encoders do.
            sb.append((char) (((Integer.rotateLeft(acc, 17) - key ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scans at most 32 values and returns the last index whose mixed registers equal target, or
     * -1. The test does not compare values[i] with target directly, so an array containing target
     * can still return -1. Null or empty input returns -1.
     */
    public int findIndex(int[] values, int target) {
        int d = seed ^ target;
        int reversed = Integer.reverse(d);
        int acc = 341449951;
        int t = reversed ^ 0x145a1cdf;
        int nar = values == null ? 0 : Math.min(values.length, 32);
        int mar = -1;
        for (int i = 0; i < nar; i++) {
            int v = values[i];
            t -= (t + acc) * 83 - ((seed | d) ^ d & 0x91);
            int branch = Integer.rotateLeft(d, t & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        // Only branch 3 reaches this line, so d is reduced by (acc + v) * 121.
                        d -= branch != 3 ? acc * acc + (acc + acc) * 221 : (acc + v) * 121;
                    } else {
                        t ^= d ^ v;
                    }
                } else {
                    d += (t | acc) ^ t & 0x2fe;
                }
            } else {
                t += acc - acc ^ ((d | acc) ^ d & 0x38b);
            }
            int tx = (d | acc) ^ acc & 0xec;
            d = tx ^ ((tx | tx) ^ tx & 0x34 ^ (tx ^ v));
            // t + t can overflow and wrap negative, so a large t may still take the else arm.
            if (t + t > 23) {
                acc -= Integer.rotateLeft(d, acc & 0x1f) - (v + d) * 487;
            } else {
                t ^= acc + 1;
            }
            // remember the last position whose mixed state matches the target
            if ((Integer.rotateLeft(acc, 22) + t ^ d) == target) {
                mar = i;
            }
        }
        return mar;
    }

    /**
     * Splits the reversed first 64 chars into groups, closing a group when the two low bits of a
     * derived word are both zero. No group is empty.
     */
    public List<String> splitGroups(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 341449307;
        int key = reversed ^ 0x145a1a5b;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int j = 4;
            // Four passes with j = 4..1. The second arm runs only when acc * acc wraps to exactly
            // key.
            do {
                if (acc * acc != key) {
                    acc ^= state >>> (this.seed & 0x1f);
                } else {
                    state ^= Integer.rotateRight(key, j & 0x1f) ^ (this.seed + state) * 915;
                }
            } while (--j > 0);
            int mixed = (this.seed | state) ^ state & 0x32;
            // Three passes, each changing both mixed and state.
            for (int i1 = 0; i1 < 3; i1++) {
                mixed += key >> (this.seed & 0x1f) ^ (Integer.reverseBytes(state) ^ key);
                state ^= Integer.lowestOneBit(state) ^ key;
            }
            acc = mixed + (key ^ state);
            cur = cur.append(ch);
            int gate = (Integer.rotateLeft(acc, 28) - key ^ state) & 3;
            if ((gate) == 0) {
                list.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) list.add(cur.toString());
        return list;
    }

    /**
     * Hashes at most 32 longs. Each long is folded to an int as v ^ (v >>> 32), so 1L and 1L << 32
     * both fold to 1, and 0x100000001L folds to 0.
     */
    public long hashLongs(long[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 341449332;
        int key = bits ^ 0x145a1a74;
        int nar = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < nar; i++) {
            long v = arr[i];
            int mixed = state + ((int) (v ^ v >>> 32) ^ acc ^ (key ^ acc));
            state = mixed + (mixed + mixed) * 865;
            acc -= ((state | state) ^ state & 0x25e) + (Integer.reverseBytes(this.seed) ^ acc);
            // Three passes, each feeding the updated key into acc.
            for (int j = 0; j < 3; j++) {
                key += this.seed * state + (state + state) * 685;
                acc ^= state * state - key * state;
            }
            // Multiplying by 257 spreads key's low byte into the byte above before the next
            // element.
            key = (key + state) * 257;
        }
        return (long) (Integer.rotateLeft(acc, 26) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes at most 16 by 16 cells in row-major order, skipping null rows, and returns a packed
     * long.
     */
    public long hashMatrixSum(int[][] m) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 341450039;
        int key = bits ^ 0x145a1d37;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int mixed = acc + this.seed * key - (Integer.bitCount(state) ^ key) ^ v;
                int round = 4;
                // Runs four times. The rotations of key here depend only on seed, not on the cell
                // value.
                do {
                    state -= Integer.rotateRight(state, key & 0x1f) + mixed * mixed;
                    key ^= Integer.rotateRight(key, this.seed & 0x1f);
                } while (--round > 0);
                acc = mixed - ((key | state) ^ key & 0x261);
                int remaining = 1;
                // The body runs once per cell.
                while (true) {
                    int next = remaining - 1;
                    if (remaining <= 0) {
                        break;
                    }
                    acc += Integer.rotateRight(state, this.seed & 0x1f);
                    int current = this.seed;
                    state -= acc - current - (state - current);
                    remaining = next;
                }
            }
        }
        // The high word is the rotated acc plus key, XORed with state; the low word is acc.
        return (long) (Integer.rotateLeft(acc, 16) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }
}
