/*
 * Scrambles ints, int and byte arrays, doubles, 2-D int grids, strings and string maps into
 * deterministic outputs that depend only on the arguments and the public seed field. Each method
 * copies seed into local words such as state, acc, mix or salt, together with its own fixed
 * constants. It then walks a capped slice of its input (16x16 grid cells, 32 array elements or
 * words, 64 characters, or 64 generated values), updates those words per element and derives each
 * output from them. No method writes a field, so calls share no state apart from seed and may run
 * in any order. Null inputs behave like empty ones, and mixValue also passes its argument through
 * HashMixer5 first.
 */
package app.hash139;

import app.hash32.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic scrambling helpers for ints, arrays, grids and strings,
 * all driven by a fixed seed. Inputs are capped (16, 32 or 64 elements).
 */
public final class MixHasher2 {
    /**
     * Every method below reads this value when it starts and none writes it, so assigning a new
     * seed on an instance changes every later result of that instance.
     */
    public int seed = 380248;
    public final long key;

    /**
     * Each instance starts with the same key and the same default seed, so two fresh instances
     * return identical results for identical inputs.
     */
    public MixHasher2() {
        key = 217364795L;
    }

    /** Mixes a grid (at most 16x16, each row read backwards) into a long. */
    public long hashGrid(int[][] grid) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 217365282;
        int mix = bits ^ 0xcf4bb22;
        // A null grid gives zero rows, so the long is built from the starting words alone; rows
        // past the sixteenth are ignored.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            // Null rows are skipped without touching state, so a null row contributes exactly what
            // an empty row does, which is nothing.
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Only the first 16 cells of a row are used, visited from the last of those
                    // back to the first: with 20 cells, cols is 16 and col 0..15 reads indices 15
                    // down to 0, so cells 16..19 are never seen.
                    int value = grid[row][cols - 1 - col];
                    state ^= (mix + value) * 271;
                    int step = seed + mix + mix;
                    // The do-while body runs exactly twice, with round 2 and then 1, before
                    // --round reaches 0.
                    int round = 2;
                    do {
                        if ((step + step) * 603 != round) {
                            acc -= (state + acc) * 971;
                        } else {
                            state ^= seed + state ^ (state + round) * 79;
                        }
                    } while (--round > 0);
                    mix = ((step | value) ^ step & 0x49) - (step ^ step) ^ step;
                }
            }
        }
        // By precedence, ((rotateLeft(acc, 10) - mix) ^ state) is shifted into the high 32 bits
        // and acc, masked to its unsigned value, fills the low 32. Without the mask, a negative
        // acc such as -1 would sign-extend and flip every high bit as well.
        return (long) (Integer.rotateLeft(acc, 10) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Groups mixed values into 11 buckets. */
    public java.util.Map<Integer, java.util.List<Integer>> bucketByMod11(int[] vals) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 217365519;
        int mix = bits ^ 0xcf4bc0f;
        // The input is capped at 32 values and null gives 0, which returns an empty map.
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        // LinkedHashMap keeps bucket keys in the order in which each bucket first receives a
        // value, so iteration order follows the input rather than the key numbers; buckets that
        // get nothing are absent.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = vals[idx];
            int step = mix + Integer.rotateRight(mix, mix & 0x1f);
            int spread = step - (state * step ^ (step + state) * 691);
            // Starting at 1 with the test round-- > 0 makes the body run once, with round already
            // decremented to 0.
            for (int round = 1; round-- > 0;) {
                spread -= (acc | state) ^ acc & 0xac;
                acc ^= spread >>> (round & 0x1f);
            }
            mix = acc * state - seed * acc;
            state ^= Integer.bitCount(acc) ^ mix;
            // Clearing the sign bit before % 11 keeps the key in 0..10; a raw negative int would
            // give a negative remainder such as -3.
            int bucket = ((Integer.rotateLeft(acc, 22) - mix ^ state) & 0x7fffffff) % 11;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Lists hold value ^ mix for the current mix rather than the input values themselves,
            // appended in input order.
            list.add(value ^ mix);
        }
        return buckets;
    }

    /** Produces up to 64 longs. */
    public java.util.List<Long> generateLongs(int k) {
        // k both salts the start through seed ^ k and sets the count, so changing k changes the
        // starting mix and not only the length.
        int mix = seed ^ k;
        int bits = Integer.bitCount(mix);
        int acc = 217364942;
        int salt = bits ^ 0xcf4b9ce;
        List<Long> out = new ArrayList<>();
        // Clamps k to 0..64: k = -5 gives an empty list and k = 100 gives 64 entries.
        int count = Math.min(64, Math.max(0, k));
        for (int idx = 0; idx < count; idx++) {
            // rev counts down: with count 4 it takes 3, 2, 1, 0 as idx goes 0..3.
            int rev = count - 1 - idx;
            int step = mix ^ (salt ^ acc) + (Integer.lowestOneBit(mix) ^ acc);
            int round = 2;
            do {
                if ((salt ^ acc) <= step) {
                    acc -= Integer.highestOneBit(seed) ^ step;
                } else {
                    salt += salt + salt;
                }
            } while (--round > 0);
            int sel = step ^ rev;
            // sel & 3 is always 0..3, so exactly one of the four cases runs for each element, with
            // default covering 3.
            switch (sel & 3) {
                case 0: step -= Integer.rotateRight(step, acc & 0x1f) + ((salt | salt) ^ salt & 0x265); break;
                case 1: salt += Integer.rotateRight(step, salt & 0x1f); break;
                case 2: acc = (acc ^ Integer.lowestOneBit(rev)) + sel; break;
                default: salt ^= step - rev; break;
            }
            int inner = salt ^ salt * rev;
            int spread = inner ^ (rev + inner) * 71;
            mix = step ^ ((spread | step) ^ spread & 0x2fb) - Integer.rotateRight(spread, spread & 0x1f);
            salt = spread + (acc << (seed & 0x1f));
            // Packs the mixed word into the high half and acc's unsigned bits into the low half,
            // as in hashGrid.
            out.add((long) (Integer.rotateLeft(acc, 19) + salt ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /** Transforms up to 32 ints into a new array. */
    public int[] transformInts(int[] in) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 217365134;
        int mix = rev ^ 0xcf4ba8e;
        // The output length equals min(in.length, 32), or 0 for null.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = in[idx];
            if (((state | state) ^ state & 0x357) < mix) {
                state = (state + seed) * 307 + (state - state);
                mix += (mix + state) * 507 ^ Integer.rotateLeft(acc, state & 0x1f);
            } else {
                acc -= Integer.lowestOneBit(acc) ^ mix ^ seed + state;
            }
            acc = state * acc - Integer.rotateRight(acc, state & 0x1f);
            // The input enters only here, through value ^ acc. Because state, acc and mix carry
            // over, each output depends on all earlier inputs too.
            state -= (Integer.reverse(state) ^ acc) - (value ^ acc);
            mix ^= state ^ acc;
            // Reads as (rotateLeft(acc, 31) + mix) ^ state, since + binds tighter than ^.
            out[idx] = Integer.rotateLeft(acc, 31) + mix ^ state;
        }
        return out;
    }

    /** Mixes up to 32 ints into a new array. */
    public int[] mixInts(int[] in) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 217365275;
        int mix = rev ^ 0xcf4bb1b;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            // A fresh two-slot array per element feeds the mix/state product and the bit-reversed
            // value into state through the loop below.
            int[] parts = new int[2];
            int value = in[idx];
            parts[0] = mix * state;
            parts[1] = Integer.reverse(value) ^ state;
            for (int p = 0; p < 2; p++) {
                state += Integer.highestOneBit(parts[p]) ^ mix;
            }
            acc -= acc >>> (seed & 0x1f) ^ ((mix | acc) ^ mix & 0x155);
            // The rotated state masked with 3 picks the branch; values 2 and 3 both go to default.
            switch (Integer.rotateLeft(state, state & 0x1f) & 3) {
                case 0: state += seed ^ mix; break;
                case 1: mix = (mix ^ Integer.highestOneBit(state)) ^ value * mix; break;
                default: mix = (mix & 0x259) ^ (mix | mix); break;
            }
            state -= (acc | state) ^ acc & 0x122;
            // Shift counts are masked to 0..31, matching how Java already reduces int shift
            // distances.
            mix = mix + ((state >> (acc & 0x1f)) - (mix << (mix & 0x1f))) - (Integer.bitCount(seed) ^ state);
            out[idx] = Integer.rotateLeft(acc, 31) ^ state ^ mix;
        }
        return out;
    }

    /** Scales up to 32 doubles by mixed factors. */
    public double[] mixDoubles(double[] in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 217365116;
        int mix = bits ^ 0xcf4ba7c;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // Only the low 32 bits of the IEEE bit pattern are used; the cast from long drops the
            // upper half, which holds the sign and exponent.
            int low = (int) Double.doubleToLongBits(in[idx]);
            int shift = state & 0x1f;
            acc = acc + (acc ^ acc ^ mix >>> shift) ^ state >> shift;
            int step = mix + (state ^ Integer.reverseBytes(low));
            for (int round = 0; round < 4; round++) {
                if ((step + round) * 513 == step) {
                    step ^= acc;
                } else {
                    acc += Integer.reverseBytes(acc) ^ step;
                }
            }
            mix = step - step;
            state = mix >> (mix & 0x1f);
            // The multiplier ((...) & 0x7f) + 1 lies in 1..128 and the divisor |mix| + 1 is at
            // least 1, so division never hits zero. Both factors are positive, so 0 stays 0, NaN
            // stays NaN and infinities keep their sign.
            out[idx] = in[idx] * (((Integer.rotateLeft(acc, 23) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /** Byte transform salted with {@code n}. Returns a new array. */
    public byte[] mixBytes(byte[] in, int n) {
        // n only salts the starting words; the output length is min(in.length, 32) regardless.
        int rev = Integer.reverseBytes(n ^ seed);
        int acc = 217365197;
        int mix = rev ^ 0xcf4bacd;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            // in[idx] is a signed byte widened to int, but & 0x1f keeps the rotation in 0..31
            // either way: byte -1 gives 31.
            int step = mix * acc + Integer.rotateLeft(mix, in[idx] & 0x1f);
            acc -= Integer.rotateLeft(mix, acc & 0x1f) ^ (Integer.bitCount(seed) ^ acc);
            int round = 2;
            // The do-while runs twice, with round 2 and then 1.
            do {
                if (step * seed == round) {
                    mix -= mix;
                } else {
                    mix ^= seed ^ mix;
                }
            } while (--round > 0);
            // The cast keeps only the low 8 bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(acc, 8) - mix ^ step);
        }
        return out;
    }

    /** Splits the reversed text (at most 64 chars) into chunks. */
    public String[] splitChunks(String s) {
        int state = seed;
        Integer.reverseBytes(state);
        // A null string is treated as empty, which returns an empty array.
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int acc = 217365577;
        for (int idx = 0; idx < len; idx++) {
            // Reads the first len characters backwards: a 70-char string is cut to 64 and read
            // from index 63 down to 0, so characters past 64 are never seen.
            char c = s.charAt(len - 1 - idx);
            int step = (Integer.bitCount(seed) ^ state) + acc * c;
            if (step * seed == c) {
                acc -= (acc + state) * 309 ^ (acc ^ acc);
                step += (acc + acc) * 671 - (acc >> (seed & 0x1f));
            } else {
                state += step + seed ^ step - c;
            }
            int inner = acc - ((seed + acc) * 281 ^ (acc + acc) * 803);
            for (int round = 0; round < 2; round++) {
                state -= step ^ step ^ Integer.rotateLeft(state, step & 0x1f);
            }
            state -= seed;
            int spread = inner - (step + c) * 491;
            acc = spread - state - spread * step;
            cur.append(c);
            // A chunk closes when bits 0 and 2 of the mixed value are both clear (value & 5 == 0);
            // the character just appended ends the chunk it closes.
            if (((Integer.rotateLeft(acc, 25) + step ^ state) & 5) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the last open chunk. Chunks are never empty, so joining the result gives the
        // reversed 64-char prefix.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /** Splits text (at most 64 chars) into tokens at mixed positions. */
    public java.util.List<String> tokenize(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 217365469;
        int mix = bits ^ 0xcf4bbdd;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // Unlike splitChunks, characters are taken in forward order.
            char c = s.charAt(idx);
            int step = (acc + acc) * 285 - (state >> (c & 0x1f));
            int inner = state + ((step + (seed ^ step ^ Integer.rotateRight(step, mix & 0x1f)) ^ state) + (state >>> (state & 0x1f)));
            int rev = Integer.reverseBytes(inner) ^ mix;
            int shift = inner & 0x1f;
            acc = rev - Integer.rotateRight(inner, shift);
            if ((seed ^ mix) > 0) {
                state = inner - (mix >> shift);
            } else {
                state = acc + acc;
            }
            cur.append(c);
            // A token closes when bit 1 of the mixed value is clear; joining all tokens reproduces
            // the first 64 characters.
            if (((Integer.rotateLeft(acc, 5) + mix ^ state) & 2) == 0) {
                toks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the trailing partial token, if any; empty or null input yields an empty list.
        if (cur.length() > 0) toks.add(cur.toString());
        return toks;
    }

    /** Scrambles a single int. */
    public int mixInt(int v) {
        // Straight-line code with no loop; v enters through base and again in the branch test and
        // the else-branch values.
        int base = seed ^ v;
        int rev = Integer.reverseBytes(base) ^ 0xcf4bb9b;
        int spread = base + (base + base - ((base | 0xcf4bb9b) ^ base & 0x12c));
        int step = rev ^ (spread >>> (spread & 0x1f)) - (Integer.lowestOneBit(217365403) ^ spread);
        int acc = step + (Integer.rotateRight(217365403, 27) - (step >>> (step & 0x1f)));
        int left;
        int right;
        // The unsigned shift keeps the shifted acc non-negative before the > 4 test; the distance
        // is v & 0x1f, so v = 35 shifts by 3.
        if (acc >>> (v & 0x1f) > 4) {
            int rot = Integer.rotateRight(acc, seed & 0x1f);
            acc = acc + seed + rot;
            left = 0xcf4bb9b ^ spread;
            right = Integer.reverseBytes(217365403) ^ spread;
        } else {
            left = (0xcf4bb9b | v) ^ 0x288;
            right = spread * v;
        }
        // One of the two branches above has assigned left and right, so both are set here.
        int result = 217365403 - (left + right);
        // The low two bits of lowestOneBit(spread) ^ acc choose among cases 0..3.
        switch ((Integer.lowestOneBit(spread) ^ acc) & 3) {
            case 0: result -= (spread ^ result) - ((acc | acc) ^ acc & 0x140); break;
            case 1: acc += result >>> (seed & 0x1f); break;
            case 2: acc ^= Integer.highestOneBit(v) ^ acc; break;
            case 3: acc = (result + spread) * 677; break;
            default: spread -= seed + acc; break;
        }
        // Reads as (rotateLeft(result, 31) ^ spread) ^ acc with the acc value left by the switch.
        return Integer.rotateLeft(result, 31) ^ spread ^ acc;
    }

    /** Maps each char (reversed order) to a printable char. */
    public String transformString(String s) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 217364963;
        int mix = rev ^ 0xcf4b9e3;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // Characters of the 64-char prefix are XORed into state last-first.
            state ^= s.charAt(len - 1 - idx);
            int shift = state & 0x1f;
            acc -= (mix << shift) + Integer.rotateRight(acc, shift);
            // The do-while runs four times, with round 4 down to 1.
            int round = 4;
            do {
                acc -= Integer.reverse(acc) ^ acc;
                mix = mix + acc - ((acc | acc) ^ acc & 0x1e0);
            } while (--round > 0);
            int step = (state ^ mix) + (mix + mix);
            // left is 3, 2, 1, 0 inside the body, so step - left adds a different offset on each
            // of the four passes.
            for (int left = 4; left-- > 0;) {
                mix -= (step << (seed & 0x1f)) + (mix + seed);
                acc = (acc ^ Integer.lowestOneBit(seed)) + (step - left);
            }
            state = step ^ (Integer.bitCount(acc) ^ mix) + (step + step);
            // & 0x3f then + 32 maps each output char into 32..95 (space through underscore), one
            // per input char.
            out.append((char) (((Integer.rotateLeft(acc, 21) - mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /** Maps each char to a printable char. */
    public String digestText(String s) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 217365254;
        int mix = rev ^ 0xcf4bb06;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(idx);
            // Each character starts by folding mix and its bit count back into acc; state, acc and
            // mix carry over between characters.
            acc ^= acc - mix + (Integer.bitCount(mix) ^ acc);
            mix -= Integer.rotateRight(mix, state & 0x1f);
            switch (state - state & 3) {
                case 0: state -= state - acc; break;
                case 1: acc ^= (mix >>> (c & 0x1f)) - (seed + state) * 573; break;
                case 2: state -= (seed | acc) ^ acc & 0x205; break;
                case 3: mix ^= state + state - (state + mix) * 261; break;
                default: state += (acc | mix) ^ acc & 0x3b; break;
            }
            // Signed comparison of seed ^ mix with 30: negative results and values below 30 take
            // the else path, which folds c into mix.
            if ((seed ^ mix) >= 30) {
                int step = ((state | mix) ^ state & 0x24d) + (mix - mix);
                acc = Integer.rotateRight(step, c & 0x1f) + ((step | mix) ^ mix & 0x395);
            } else {
                mix -= mix - state ^ (state ^ c);
            }
            state = (state << (mix & 0x1f)) - (Integer.bitCount(c) ^ mix);
            // As in transformString, output chars fall in 32..95 and the length equals
            // min(s.length(), 64).
            out.append((char) (((Integer.rotateLeft(acc, 10) - mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /** Returns the last index whose mixed value equals {@code v}, or -1. */
    public int indexOfHash(int[] h, int v) {
        int mix = seed ^ v;
        int rev = Integer.reverseBytes(mix);
        int acc = 217365172;
        int salt = rev ^ 0xcf4bab4;
        // A null array gives n = 0, so the method returns -1 without looping.
        int n = (h == null) ? 0 : Math.min(h.length, 32);
        int found = -1;
        // The scan does not stop at a match, so a later match overwrites found and the last
        // matching index wins.
        for (int idx = 0; idx < n; idx++) {
            int value = h[idx];
            int step = mix + ((salt ^ acc) - (mix - mix));
            acc ^= ((seed | step) ^ step & 0x228) + (acc + step);
            int spread = step + (value ^ step);
            mix = spread - (Integer.highestOneBit(salt) ^ spread);
            salt = (seed + mix) * 705;
            Integer.highestOneBit(acc);
            for (int round = 0; round < 2; round++) {
                acc += seed * acc;
            }
            // The test compares the mixed word with v itself, not with h[idx]; the h values only
            // steer the mixing through spread.
            if ((Integer.rotateLeft(acc, 22) ^ mix ^ salt) == v) found = idx;
        }
        return found;
    }

    /** Counts trimmed words, each suffixed with a mixed hex digit. */
    public Map<String, Integer> countOccurrences(String[] words) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 217365123;
        int mix = rev ^ 0xcf4ba83;
        // At most 32 words are counted; a null array returns an empty map.
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String word = words[idx];
            // Null elements hash as 0 and become an empty word, so they are counted under a key
            // made of the suffix alone.
            int wordHash = (word == null) ? 0 : word.hashCode();
            state += (mix | seed) ^ mix & 0xe0;
            int step = mix - (seed + state) * 879;
            // The low two bits of wordHash ^ state choose cases 0..3, so the word's content
            // affects which update runs.
            switch ((wordHash ^ state) & 3) {
                case 0: step ^= step * acc + (step + step); break;
                case 1: step ^= Integer.rotateRight(state, state & 0x1f); break;
                case 2: acc = step << (acc & 0x1f); break;
                case 3: state -= Integer.rotateRight(step, step & 0x1f) ^ acc >> (state & 0x1f); break;
                default: acc ^= (Integer.highestOneBit(acc) ^ step) - ((step | acc) ^ step & 0x3bc); break;
            }
            acc ^= Integer.rotateRight(state, state & 0x1f) - ((state | state) ^ state & 0x39);
            mix = step + (((acc | step) ^ acc & 0x159) - (acc + acc) * 869);
            // toHexString of a value in 0..31 gives one or two lowercase characters, 0..f or
            // 10..1f. So trimmed a1 with suffix f and a with suffix 1f both form a1f and share a
            // count, while one word can get different suffixes at different positions.
            String entryKey = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 21) + mix ^ state) & 0x1f);
            Integer prev = counts.get(entryKey);
            int count = 1;
            if (prev != null) count = 1 + prev.intValue();
            // LinkedHashMap keeps keys in first-seen order, and a repeated key increments its
            // stored count.
            counts.put(entryKey, count);
        }
        return counts;
    }

    /** Scrambles an int after passing it through HashMixer5. */
    public int mixValue(int v) {
        // A new HashMixer5 is built on every call; its mixIntSingle result feeds base, spread and
        // salt, and is added into acc in the loop.
        HashMixer5 helper = new HashMixer5();
        int mixed = helper.mixIntSingle(v);
        int base = seed ^ mixed;
        int rev = Integer.reverseBytes(base) ^ 0xcf4ba39;
        int spread = rev - ((rev ^ rev) - (base + mixed));
        int step = base ^ (217365049 + base ^ ((spread | base) ^ spread & 0x48));
        int salt = Integer.reverseBytes(mixed) ^ step;
        int acc = step - seed * step;
        int inner = spread ^ (salt + acc) * 329;
        for (int round = 0; round < 4; round++) {
            // inner and salt do not change inside this loop, so the same branch runs on all four
            // rounds. The compare is signed: a shifted value with the top bit set is negative and
            // takes the subtracting branch.
            if (inner << (salt & 0x1f) >= 23) {
                acc += inner + mixed;
            } else {
                acc -= (acc + acc) * 931;
            }
        }
        // Reads as (rotateLeft(salt, 28) - inner) ^ acc.
        return Integer.rotateLeft(salt, 28) - inner ^ acc;
    }

    /** Mixes up to 32 ints, then selection-sorts them ({@code asc} picks the larger first). */
    public int[] sortInts(int[] in, boolean asc) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 217365041;
        int mix = rev ^ 0xcf4ba31;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        // The first loop replaces each input with a mixed value; what gets sorted afterwards is
        // out, not the inputs.
        for (int idx = 0; idx < n; idx++) {
            int value = in[idx];
            int step = state - (seed + acc) * 413;
            state = step - (step + step) * 947;
            acc = (acc | mix) ^ mix & 0x2e7 ^ ((state | value) ^ state & 0x29f);
            for (int round = 0; round < 4; round++) {
                if (((acc | round) ^ acc & 0x36d) != acc) {
                    mix ^= (acc >>> (mix & 0x1f)) + (Integer.highestOneBit(value) ^ acc);
                } else {
                    mix += state + mix;
                }
            }
            for (int left = 4; left-- > 0;) {
                if (mix + acc >= 17) {
                    mix += acc >> (seed & 0x1f) ^ (Integer.lowestOneBit(acc) ^ acc);
                } else {
                    mix ^= acc + state;
                }
            }
            out[idx] = Integer.rotateLeft(acc, 12) - mix ^ state;
        }
        // Selection sort over the mixed values: with asc true the larger value is picked first, so
        // {3, 9, 1} becomes {9, 3, 1}; with asc false it becomes {1, 3, 9}. At most 32 * 31 / 2 =
        // 496 comparisons.
        for (int pos = 0; pos < n; pos++) {
            int best = pos;
            for (int other = pos + 1; other < n; other++) {
                // Strict comparisons leave best on the earliest of equal values, so ties never
                // trigger a move.
                boolean better = asc ? (out[other] > out[best]) : (out[other] < out[best]);
                if (better) best = other;
            }
            // The swap also runs when best == pos, which leaves the array unchanged.
            int tmp = out[pos]; out[pos] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /** Maps each char to a printable char. */
    public String scrambleText(String s) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0xcf4b99b;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(idx);
            // The product may overflow, and the signed result is compared with acc to choose
            // between folding c into state and growing acc.
            if ((state + 217364891) * 657 >= acc) {
                acc ^= acc - acc;
                state += 217364891 * c - (state ^ 0xcf4b99b);
            } else {
                acc += (state + acc) * 673;
            }
            int step = state ^ (state - c ^ (217364891 + state) * 855);
            int spread = step - (step * step ^ (0xcf4b99b ^ acc));
            state = spread ^ Integer.rotateRight(spread, acc & 0x1f);
            // Output chars fall in 32..95; the constant 217364891 is rotated fresh for each
            // character, so only acc and state vary here.
            out.append((char) (((Integer.rotateLeft(217364891, 23) + acc ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /** 14-bucket histogram of mixed chars. */
    public int[] histogramOf(String s) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 217365215;
        int mix = rev ^ 0xcf4badf;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] counts = new int[14];
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(idx);
            // round takes 2, 1, 0 inside the body, giving three passes per character.
            for (int round = 3; round-- > 0;) {
                if (state + seed >= 19) {
                    state ^= (state | state) ^ state & 0x1d2;
                } else {
                    state -= Integer.rotateLeft(acc, seed & 0x1f);
                }
            }
            state = Integer.highestOneBit(seed) ^ mix;
            acc -= Integer.lowestOneBit(state) ^ state;
            mix ^= state - c ^ (seed ^ mix);
            // The index is the sign-cleared value mod 14, so 0..13. Each char adds (mix & 3) + 1,
            // which is 1..4, so the counts sum to between len and 4 * len; an empty string leaves
            // all 14 at zero.
            counts[((Integer.rotateLeft(acc, 11) - mix ^ state) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }
        return counts;
    }

    /** Splits text (at most 64 chars) where a mixed value masks to zero. */
    public String[] splitByMask(String s) {
        int state = seed;
        int acc = 0xcf4bc71 ^ Integer.reverseBytes(state);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(idx);
            int step = (state | state) ^ state & 0x37;
            // acc ^= acc + c brings the character into acc before spread is built from it.
            acc ^= acc + c;
            int spread = state + (Integer.rotateRight(acc, state & 0x1f) - (state + acc));
            for (int round = 0; round < 3; round++) {
                // Three passes, each rotating spread by the current low five bits of step.
                step ^= Integer.rotateRight(spread, step & 0x1f);
            }
            state = spread - (spread ^ step);
            cur.append(c);
            // A part closes when the low three bits of the mixed value are zero (& 7 == 0).
            if (((Integer.rotateLeft(step, 13) + acc ^ state) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the final part; parts are never empty, and a null or empty string returns an
        // empty array.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /** Long accumulation over a grid (rows read backwards). */
    public long digestGrid(int[][] grid) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 217365506;
        int mix = rev ^ 0xcf4bc02;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Same reversed read as hashGrid: the first 16 cells of each row, last to
                    // first.
                    int value = grid[row][cols - 1 - col];
                    int step = state ^ ((acc | acc) ^ acc & 0x230) + ((state | state) ^ state & 0x309);
                    int spread = acc + (acc * step ^ acc + acc);
                    int shift = spread & 0x1f;
                    // The rotated mix masked with 3 picks the case; only default (value 3)
                    // multiplies the cell value into spread.
                    switch (Integer.rotateRight(mix, shift) & 3) {
                        case 0: step = mix - spread; break;
                        case 1: mix += mix >> shift ^ Integer.rotateRight(mix, mix & 0x1f); break;
                        case 2: step ^= (step + seed) * 897 + (Integer.highestOneBit(seed) ^ spread); break;
                        default: spread += spread * value + (spread ^ step); break;
                    }
                    int mixShift = mix & 0x1f;
                    int inner = step - Integer.rotateLeft(mix, mixShift);
                    state = inner ^ Integer.rotateRight(inner, spread & 0x1f) + Integer.rotateRight(mix, mixShift);
                    acc = spread - Integer.rotateRight(mix, value & 0x1f);
                }
            }
        }
        // High half holds (rotateLeft(acc, 14) + mix) ^ state; low half holds acc's unsigned bits.
        return (long) (Integer.rotateLeft(acc, 14) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Groups mixed values into 3 buckets. */
    public java.util.Map<Integer, java.util.List<Integer>> bucketByMod3(int[] vals) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 217365410;
        int mix = bits ^ 0xcf4bba2;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = vals[idx];
            // Signed comparison: the branch depends on whether XORing acc into state lowers its
            // signed value.
            if ((state ^ acc) < state) {
                Integer.reverseBytes(value);
                state = (seed | acc) ^ acc & 0x99;
            } else {
                mix += seed + state;
            }
            // Reads as (mix >>> (state & 0x1f)) & 3; only 1 and 2 change state below, while 0 and
            // 3 leave it.
            int sel = mix >>> (state & 0x1f) & 3;
            if (sel == 1) {
                state ^= mix + state;
            } else if (sel == 2) {
                state ^= seed ^ state;
            }
            acc = Integer.lowestOneBit(value) ^ mix;
            int step = state + (mix >> (seed & 0x1f) ^ mix >> (value & 0x1f));
            state = step + ((step << (seed & 0x1f)) - (step + acc) * 771);
            // Sign-cleared remainder mod 3 keeps keys in 0..2.
            int bucket = ((Integer.rotateLeft(acc, 25) ^ state ^ mix) & 0x7fffffff) % 3;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return buckets;
    }

    /** Another long-sequence variant. */
    public java.util.List<Long> generateLongSeq(int k) {
        int mix = seed ^ k;
        int bits = Integer.bitCount(mix);
        int acc = 217365258;
        int salt = bits ^ 0xcf4bb0a;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, k));
        for (int idx = 0; idx < count; idx++) {
            // idx enters step directly, through (mix + idx) * 103 and acc * idx; at idx 0 the
            // second term is 0.
            int step = salt - ((mix + idx) * 103 + acc * idx);
            // Two rounds, each rotating acc by the same seed-derived distance and multiplying in
            // mix.
            for (int round = 0; round < 2; round++) {
                int spread = acc + Integer.rotateLeft(acc, seed & 0x1f);
                acc = spread + ((spread >> (seed & 0x1f)) + spread * mix);
            }
            int inner = mix + Integer.rotateLeft(mix, seed & 0x1f);
            mix = inner ^ step + inner;
            salt = Integer.rotateRight(step, idx & 0x1f) + (step ^ mix);
            acc = acc * salt ^ mix * salt;
            // Packs ((rotateLeft(acc, 3) - salt) ^ mix) high and acc unsigned low.
            out.add((long) (Integer.rotateLeft(acc, 3) - salt ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /** Grid checksum (rows read backwards). */
    public long checksumGrid(int[][] grid) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 217365450;
        int mix = rev ^ 0xcf4bbca;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][cols - 1 - col];
                    // The low two bits of lowestOneBit(seed) ^ acc choose how mix or acc is
                    // disturbed before each cell is folded in.
                    switch ((Integer.lowestOneBit(seed) ^ acc) & 3) {
                        case 0: mix -= (state + mix) * 435 - (acc + state) * 491; break;
                        case 1: mix -= seed * acc; break;
                        case 2: mix ^= (mix | acc) ^ mix & 0x2e0; break;
                        default: acc -= acc + acc; break;
                    }
                    // A fresh pair per cell carries state - seed and value ^ acc into state
                    // through the loop below.
                    int[] pair = new int[2];
                    acc -= Integer.lowestOneBit(acc) ^ acc ^ (state ^ state);
                    mix ^= acc;
                    // The cell value enters twice, as the shift distance (value & 0x1f) and
                    // through mix ^ value.
                    state -= acc >>> (value & 0x1f) ^ (mix ^ value);
                    pair[0] = state - seed;
                    pair[1] = value ^ acc;
                    for (int p = 0; p < 2; p++) {
                        state += Integer.reverse(pair[p]) ^ acc;
                    }
                }
            }
        }
        // Packs ((rotateLeft(acc, 31) + mix) ^ state) high and acc unsigned low.
        return (long) (Integer.rotateLeft(acc, 31) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Scrambles a single int. */
    public int finalizeValue(int v) {
        int base = v ^ seed;
        int rev = Integer.reverse(base) ^ 0x151dcf0b;
        // Starting at 1 with round-- > 0, the body runs exactly once.
        for (int round = 1; round-- > 0;) {
            base = base + ((Integer.bitCount(base) ^ base) + ((rev | base) ^ rev & 0x37f)) - (((rev | rev) ^ rev & 0xee) + (rev - seed));
        }
        int step = rev ^ Integer.highestOneBit(rev);
        int acc = base + ((Integer.lowestOneBit(step) ^ step) + Integer.rotateLeft(step, seed & 0x1f));
        int tail = step - (seed ^ step);
        // Reads as acc ^ (rotateLeft(...) + tail), since + binds tighter than ^.
        return acc ^ Integer.rotateLeft(217365241 + ((217365241 << (step & 0x1f)) + 217365241 * acc), 27) + tail;
    }

    /** Groups mixed values into 14 buckets. */
    public java.util.Map<Integer, java.util.List<Integer>> bucketByMod14(int[] vals) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 217365050;
        int mix = rev ^ 0xcf4ba3a;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = vals[idx];
            // state feeds on itself and on acc before each value is seen, so bucket choice depends
            // on position as well as value.
            state += state - acc + Integer.rotateLeft(state, acc & 0x1f);
            mix = mix ^ state + mix - (Integer.lowestOneBit(value) ^ acc) ^ (acc + value ^ state - state);
            int step = mix - state ^ state - value;
            acc = step - (seed ^ step);
            // left is 3, 2, 1, 0 in the body; the signed test picks whether state or acc moves on
            // each pass.
            for (int left = 4; left-- > 0;) {
                if ((state ^ mix) < acc) {
                    state += (Integer.reverseBytes(seed) ^ state) + state * acc;
                } else {
                    acc += state - acc - ((mix | left) ^ mix & 0x168);
                }
            }
            // Sign-cleared remainder mod 14 gives keys 0..13, and lists hold value ^ mix in input
            // order.
            int bucket = ((Integer.rotateLeft(acc, 22) + mix ^ state) & 0x7fffffff) % 14;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return buckets;
    }

    /** Copies a map, prefixing each key and suffixing it with a mixed hex value. */
    public java.util.Map<String, String> prefixKeys(java.util.Map<String, String> m, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 217365501;
        int mix = bits ^ 0xcf4bbfd;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map, and this check runs before the prefix is defaulted.
        if (m == null) return out;
        if (prefix == null) prefix = "";
        // Output order follows the input map's entrySet order, which LinkedHashMap then preserves.
        for (Map.Entry<String, String> entry : m.entrySet()) {
            // String.valueOf turns a null key into the text null; values get the same treatment in
            // the put below.
            String name = String.valueOf(entry.getKey());
            int nameHash = name.hashCode();
            int step = acc ^ mix ^ (mix ^ state);
            state -= (Integer.reverse(mix) ^ state) + (step >> (seed & 0x1f));
            int shift = nameHash & 0x1f;
            Integer.rotateRight(state, shift);
            mix = (nameHash | step) ^ step & 0x1c1;
            if (step - state > mix) {
                acc = step + (Integer.rotateRight(mix, shift) ^ mix - step);
            } else {
                acc = step - (Integer.highestOneBit(step) ^ state);
            }
            // toHexString gives 1 to 8 lowercase hex digits of the int read as unsigned. If two
            // entries produce the same final key, the later put replaces the earlier value.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 26) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Splits text (at most 64 chars) into tokens at mixed positions. */
    public java.util.List<String> splitTokens(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 217364845;
        int mix = bits ^ 0xcf4b96d;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(idx);
            // Three rounds of folding mix, state and the seed-shifted acc into acc.
            for (int round = 0; round < 3; round++) {
                acc ^= mix - state + (acc >>> (seed & 0x1f));
            }
            state -= Integer.rotateRight(state, mix & 0x1f);
            int step = seed + acc;
            int shift = state & 0x1f;
            int spread = step ^ Integer.rotateRight(acc, shift);
            int inner = spread ^ ((spread + state) * 927 ^ (Integer.reverseBytes(acc) ^ state));
            // Signed compare of the rotated state with 28 decides whether c enters state here or
            // the rotation below.
            if (Integer.rotateLeft(state, shift) >= 28) {
                state ^= acc ^ c;
                mix = inner ^ (acc ^ acc);
            } else {
                mix = inner + (inner * inner - Integer.rotateLeft(state, c & 0x1f));
            }
            cur.append(c);
            // A token closes when bits 0 and 2 are both clear (& 5 == 0), and the trailing partial
            // token is added after the loop.
            if (((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 5) == 0) {
                toks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) toks.add(cur.toString());
        return toks;
    }

    /** Hashes the reversed text with a seed value. */
    public int hashStringSeeded(String s, int v) {
        int mix = v ^ seed;
        int rev = Integer.reverseBytes(mix);
        int acc = 217365301;
        int salt = rev ^ 0xcf4bb35;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            // Characters of the 64-char prefix are processed last-first.
            char c = s.charAt(len - 1 - idx);
            int shift = salt & 0x1f;
            mix = Integer.rotateLeft(salt, shift) - (acc * c + (salt >> shift));
            for (int round = 0; round < 2; round++) {
                // acc *= c on each of the two rounds means a NUL character leaves acc at 0 before
                // the subtraction below.
                acc *= c;
                mix ^= (salt ^ seed) + (Integer.reverse(seed) ^ mix);
            }
            switch (mix + mix & 3) {
                case 0: mix += mix - mix ^ mix * salt; break;
                case 1: salt ^= mix - salt - (mix - c); break;
                default: salt = salt * acc ^ mix >> (seed & 0x1f); break;
            }
            acc -= mix - salt;
            salt = (Integer.reverseBytes(salt) ^ mix) + mix * c - ((seed ^ mix) - (Integer.reverseBytes(c) ^ mix));
        }
        // Reads as (rotateLeft(acc, 11) - salt) ^ mix; for empty input it comes from the starting
        // words alone.
        return Integer.rotateLeft(acc, 11) - salt ^ mix;
    }

    /** Splits the reversed text (at most 64 chars) into chunks. */
    public String[] splitOnMask(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 217365673;
        int mix = bits ^ 0xcf4bca9;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // The 64-char prefix is read backwards, as in splitChunks.
            char c = s.charAt(len - 1 - idx);
            mix -= state - mix;
            int either = mix | state;
            // The square may overflow to a negative int, and any such value also satisfies the <=
            // 13 test and takes the first branch.
            int square = state * state;
            acc = acc - (mix & 0x234 ^ either) ^ square;
            if (square <= 13) {
                int step = (acc + c) * 857;
                state = step - ((step + acc) * 747 - (mix - mix));
            } else {
                state += either ^ mix & 0x12d;
            }
            cur.append(c);
            // A part closes when bits 0 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(acc, 14) - mix ^ state) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /** Produces up to 64 longs. */
    public java.util.List<Long> streamLongs(int k) {
        int mix = seed ^ k;
        int bits = Integer.bitCount(mix);
        int acc = 217365739;
        int salt = bits ^ 0xcf4bceb;
        List<Long> out = new ArrayList<>();
        // Same 0..64 clamp as generateLongs; negative k yields an empty list.
        int count = Math.min(64, Math.max(0, k));
        for (int idx = 0; idx < count; idx++) {
            salt += acc - acc + (mix ^ idx);
            switch (((salt | mix) ^ salt & 0x1fb) & 3) {
                case 0: mix += (Integer.lowestOneBit(mix) ^ salt) + (acc + seed) * 279; break;
                case 1: Integer.rotateRight(salt, seed & 0x1f); break;
                case 2: break;
                case 3: Integer.bitCount(seed); break;
                default: salt ^= Integer.reverse(idx) ^ salt; break;
            }
            // Reads as (salt | idx) ^ (salt & 0x15e), since & binds tighter than ^.
            int step = (salt | idx) ^ salt & 0x15e;
            for (int round = 0; round < 2; round++) {
                if ((seed + salt) * 909 != 27) {
                    mix += step - step;
                } else {
                    step -= Integer.reverseBytes(salt) ^ salt;
                }
            }
            acc = step + (Integer.highestOneBit(mix) ^ salt);
            // Packs ((rotateLeft(acc, 8) ^ mix) ^ salt) high and acc unsigned low.
            out.add((long) (Integer.rotateLeft(acc, 8) ^ mix ^ salt) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /** Grid digest (rows read backwards). */
    public long digestGridMix(int[][] grid) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 217364867;
        int mix = rev ^ 0xcf4b983;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Reversed read of the first 16 cells per row, as in hashGrid.
                    int value = grid[row][cols - 1 - col];
                    int step = acc - (acc + acc + (mix + acc) * 421);
                    // Signed test: XORing the value into mix either keeps mix's signed value or
                    // raises it, which chooses between the two acc updates.
                    if ((mix ^ value) <= mix) {
                        int doubled = state + state;
                        state = doubled ^ doubled * 459;
                        acc = step ^ (Integer.reverse(step) ^ state);
                    } else {
                        acc = step - (mix + mix);
                    }
                    int spread = mix + (acc * value - (acc - acc));
                    // Bits of highestOneBit(seed) ^ state select the case; values 2 and 3 both
                    // take default.
                    switch ((Integer.highestOneBit(seed) ^ state) & 3) {
                        case 0: state += (Integer.reverse(acc) ^ state) + state * spread; break;
                        case 1: spread ^= Integer.rotateRight(acc, value & 0x1f) + (state >> (state & 0x1f)); break;
                        default: spread ^= state * state + acc * spread; break;
                    }
                    int inner = spread ^ seed + state + (value ^ spread);
                    mix = inner ^ ((inner | state) ^ inner & 0x3c8 ^ acc + acc);
                }
            }
        }
        // Packs ((rotateLeft(acc, 13) ^ state) ^ mix) high and acc unsigned low.
        return (long) (Integer.rotateLeft(acc, 13) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Produces up to 64 longs. */
    public java.util.List<Long> generateLongList(int k) {
        int mix = seed ^ k;
        int bits = Integer.bitCount(mix);
        int acc = 217365488;
        int salt = bits ^ 0xcf4bbf0;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, k));
        for (int idx = 0; idx < count; idx++) {
            // rev counts down from count - 1 to 0 and steers both the salt rounds and the rotation
            // of mix.
            int rev = count - 1 - idx;
            mix += acc ^ Integer.highestOneBit(seed);
            salt -= salt << (seed & 0x1f) ^ (Integer.highestOneBit(salt) ^ mix);
            // Three passes, each folding rev into salt.
            for (int round = 0; round < 3; round++) {
                salt -= (salt | rev) ^ salt & 0x2ac;
            }
            acc = (Integer.lowestOneBit(salt) ^ mix) + Integer.rotateRight(mix, rev & 0x1f);
            // Packs ((rotateLeft(acc, 29) - salt) ^ mix) high and acc unsigned low.
            out.add((long) (Integer.rotateLeft(acc, 29) - salt ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /** Byte transform salted with {@code v}. Returns a new array. */
    public byte[] mixBytesSeeded(byte[] in, int v) {
        int mix = v ^ seed;
        int rev = Integer.reverseBytes(mix);
        int acc = 217365552;
        int salt = rev ^ 0xcf4bc30;
        // The output length is min(in.length, 32), or 0 for null; v only salts the starting words.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = in[idx];
            acc -= Integer.reverse(salt) ^ salt;
            mix = mix + (Integer.rotateRight(mix, acc & 0x1f) - (salt >> (seed & 0x1f))) - (salt ^ acc);
            switch ((Integer.lowestOneBit(salt) ^ acc) & 3) {
                case 0: mix += mix * mix; break;
                // b & 0x1f keeps the shift distance in 0..31 even for negative bytes.
                case 1: salt = (acc << (b & 0x1f)) - (mix << (mix & 0x1f)); break;
                case 2: acc -= seed; break;
                default: acc += b ^ mix; break;
            }
            // The cast keeps the low 8 bits of ((rotateLeft(acc, 23) + salt) ^ mix).
            out[idx] = (byte) (Integer.rotateLeft(acc, 23) + salt ^ mix);
        }
        return out;
    }

    /** Hashes with a seed value; only the text length affects the result. */
    public int hashTextSeeded(String s, int v) {
        int mix = v ^ seed;
        int rev = Integer.reverseBytes(mix);
        int acc = 217365719;
        int salt = rev ^ 0xcf4bcd7;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            Integer.reverseBytes(s.charAt(len - 1 - idx));
            // Reads as (rotateLeft(acc, acc & 0x1f) + (salt + salt)) ^ acc.
            int step = Integer.rotateLeft(acc, acc & 0x1f) + (salt + salt) ^ acc;
            int product = salt * step;
            mix = product;
            // Two rounds; round & 0x1f is 0 then 1, so salt is added unshifted and then doubled.
            for (int round = 0; round < 2; round++) {
                mix = mix + (step - seed) ^ (salt << (round & 0x1f)) + product;
            }
            acc = product + step;
            salt -= seed ^ acc;
        }
        // Reads as (rotateLeft(acc, 25) + salt) ^ mix.
        return Integer.rotateLeft(acc, 25) + salt ^ mix;
    }

    /** Folds a grid (rows read backwards) into a long. */
    public long foldGrid(int[][] grid) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 217364901;
        int mix = bits ^ 0xcf4b9a5;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][cols - 1 - col];
                    // Reads as (mix << (state & 0x1f)) ^ (seed ^ mix).
                    mix = mix << (state & 0x1f) ^ (seed ^ mix);
                    acc = acc - (mix ^ acc) + (mix + value - (mix + mix));
                    state += (acc | value) ^ acc & 0x202 ^ state * state;
                    // Three passes; once the signed mix ^ state exceeds 16, mix rotates instead of
                    // state being recomputed.
                    for (int round = 0; round < 3; round++) {
                        if ((mix ^ state) > 16) {
                            mix ^= Integer.rotateLeft(mix, acc & 0x1f);
                        } else {
                            state = (state + mix) * 387 + (acc + round) * 251;
                        }
                    }
                    // The low two bits of reverse(seed) ^ acc pick one of cases 0..3.
                    switch ((Integer.reverse(seed) ^ acc) & 3) {
                        case 0: state += (acc | mix) ^ acc & 0x16c; break;
                        case 1: acc -= ((mix | state) ^ mix & 0x29) - Integer.rotateLeft(state, value & 0x1f); break;
                        case 2: state = state + mix ^ (Integer.highestOneBit(seed) ^ mix); break;
                        case 3: mix = mix * mix + (mix >>> (state & 0x1f)); break;
                        default: acc = state * mix - (Integer.highestOneBit(acc) ^ mix); break;
                    }
                }
            }
        }
        // Packs ((rotateLeft(acc, 21) - mix) ^ state) high and acc unsigned low.
        return (long) (Integer.rotateLeft(acc, 21) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Folds a grid (rows read forwards) into a long. */
    public long foldGridPlain(int[][] grid) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 217365252;
        int mix = rev ^ 0xcf4bb04;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Unlike the other grid methods, cells are read forward, so [[1, 2]] and [[2,
                    // 1]] are visited in opposite orders.
                    int value = grid[row][col];
                    switch ((Integer.reverseBytes(value) ^ acc) & 3) {
                        case 0: acc ^= Integer.rotateRight(acc, acc & 0x1f); break;
                        case 1: mix -= mix * acc; break;
                        case 2: state += acc ^ state; break;
                        case 3: state -= seed * state - (state ^ acc); break;
                        default: state = (mix + mix) * 593; break;
                    }
                    int step = acc + ((mix | state) ^ mix & 0x107);
                    mix = mix ^ Integer.rotateLeft(step, value & 0x1f) ^ (step ^ state);
                    acc = Integer.highestOneBit(mix) ^ state;
                    // round takes 3, 2, 1, 0, giving four passes that feed state and acc into each
                    // other.
                    for (int round = 4; round-- > 0;) {
                        state = (mix + acc) * 169;
                        acc -= state - mix;
                    }
                }
            }
        }
        // Packs ((rotateLeft(acc, 30) ^ state) ^ mix) high and acc unsigned low.
        return (long) (Integer.rotateLeft(acc, 30) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Scrambles a single int. */
    public int mixSeedValue(int v) {
        int[] buf = new int[2];
        int base = seed ^ v;
        int bits = Integer.bitCount(base);
        int acc = 217365081;
        int salt = bits ^ 0xcf4ba59;
        buf[0] = seed ^ salt;
        buf[1] = base + salt;
        // Folds seed ^ salt and then base + salt into acc, each multiplied by 211.
        for (int p = 0; p < 2; p++) {
            acc += (buf[p] + acc) * 211;
        }
        int step = salt ^ (salt ^ base) + base * salt;
        for (int round = 4; round-- > 0;) {
            // acc does not change inside this loop, so the ternary takes the same arm on all four
            // passes.
            step ^= Integer.rotateRight(acc, acc & 0x1f) != acc ? base * base ^ (Integer.lowestOneBit(step) ^ base) : base ^ acc;
        }
        int spread = step * base ^ acc;
        int inner = spread - ((base ^ spread) + (Integer.highestOneBit(base) ^ spread));
        // Reads as ((rotateLeft(inner + inner * inner, 18) + (...)) ^ base).
        return Integer.rotateLeft(inner + inner * inner, 18) + (((inner | inner) ^ inner & 0x13d) - (base - v)) ^ base;
    }
}
