/*
 * Deterministic, keyed integer mixing over strings, ints, longs, doubles, bytes, matrices and
 * string maps. The results are scrambled arrays, 64-bit digests, maps with suffixed keys, bucket
 * histograms and tallies. Every method reads the seed field at call time and feeds it through
 * fixed wrapping arithmetic. The collection methods carry their local registers from one element
 * to the next, so an element's output can depend on the elements before it. No method writes any
 * field, so calls are independent and need no order; a result changes only when the input or seed
 * changes. Only mixThroughIntMixer reaches outside the class, through IntMixer.
 */
package app.hash108;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}. Inputs are capped
 * (32 elements, 64 characters, 16x16 matrices) and null inputs are treated as empty.
 */
public final class Scrambler {
    /**
     * Read by every method at call time. No method here writes it, so the same input gives the
     * same output until code outside reassigns this public field.
     */
    public int seed = 317022;
    public final long salt = 84086119L;

    /**
     * Builds a new insertion-ordered map. Each key is prefix + original key + an unpadded
     * lowercase hex suffix, and each value is String.valueOf of the original, so a null key or
     * value becomes the text "null". A null prefix is treated as empty. The registers state, acc
     * and mix persist across entries, so a key's suffix depends on the seed and on every entry
     * iterated before it; reordering env can change suffixes.
     */
    public Map<String,String> scrambleKeysWithPrefix(Map<String,String> env, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 84086434;
        int mix = reversed ^ 0x5030ea2;
        Map<String,String> out = new LinkedHashMap<>();
        if (env == null) return out;
        String pfx = prefix==null?"":prefix;
        for (var e : env.entrySet()) {
            String k = String.valueOf(e.getKey());
            int keyHash = k.hashCode();
            int current = this.seed;
            // acc cancels out in two's-complement arithmetic, so step is -seed - keyHash; for
            // example, seed 317022 and keyHash 0 give step -317022.
            int step = acc - (acc + current) - keyHash;
            // Masking to 0..31 keeps the shift below the int width. The shift on mix is
            // arithmetic, so a negative mix fills with sign bits.
            int shift = step & 0x1f;
            mix >>= shift;
            int branch = step - step & 3;
            if (branch != 0) {
                if (branch == 1) {
                    step += Integer.reverseBytes(state) ^ state ^ (Integer.highestOneBit(keyHash) ^ step);
                } else if (branch == 2) {
                    step ^= Integer.rotateLeft(state, shift);
                } else if (branch != 3) {
                    mix -= Integer.rotateRight(step, keyHash & 0x1f) ^ step + mix;
                } else {
                    step -= Integer.rotateRight(mix, current & 0x1f);
                }
            } else {
                step -= Integer.reverseBytes(mix) ^ step;
            }
            // Because & binds tighter than ^, the left side is (seed | state) ^ (state & 0x39d),
            // and it is tested for exact equality with step.
            if (((this.seed | state) ^ state & 0x39d) != step) {
                state += mix ^ keyHash ^ state + state;
                step = state + mix;
            } else {
                state -= state ^ step;
            }
            // + binds tighter than ^, so this is step ^ (2 * step), which becomes the acc used by
            // the next entry.
            acc = step ^ step + step;
            // If two entries produce the same output key, put keeps the later value at the first
            // entry's position in the map.
            out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(acc, 6) ^ state ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns a new array of at most 32 ints, one per leading element. The registers carry over
     * between elements, so out[i] depends on values[0..i].
     */
    public int[] scrambleInts(int[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 84087055;
        int mix = swapped ^ 0x503110f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.highestOneBit(state);
            Integer.bitCount(mix);
            for (int r = 0; r < 3; r++) {
                // Runs three times. It parses as (seed | acc) ^ (acc & 0x323) because & binds
                // tighter than ^.
                acc += (this.seed | acc) ^ acc & 0x323;
            }
            // The element enters only through this multiply, so a zero element sets mix to 0
            // before state and acc are updated.
            mix = (mix - (state + state) * 911) * v;
            state += Integer.bitCount(mix) ^ acc ^ (this.seed + acc) * 551;
            int rounds = 2;
            // rounds starts at 2 and the body runs before the pre-decrement test, so it executes
            // exactly twice.
            do {
                state -= (state + acc) * 67 + ((acc | state) ^ state & 0x1d5);
                acc = (this.seed | mix) ^ mix & 0x27b;
            } while (--rounds > 0);
            // Each output word mixes acc rotated left 11 bits with state and mix, read after this
            // element's updates.
            out[i] = Integer.rotateLeft(acc, 11) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Counts words by a derived key: the trimmed word followed by a hex suffix from 0 to 1f. Words
     * whose trimmed text and suffix match share one count. A null word contributes hash 0 and
     * empty text. Only the first 32 words are read, and keys keep first-seen order.
     */
    public Map<String,Integer> countHashedStrings(String[] words) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 84086278;
        int mix = swapped ^ 0x5030e06;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String,Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String word = words[i];
            int wordHash = word == null ? 0 : word.hashCode();
            mix -= acc + mix - (state + mix) * 19;
            int product = acc * wordHash;
            // The for loop below has its own counter, so rounds is still 4 when the later do-while
            // starts, and that loop runs four times.
            int rounds = 4;
            for (int r = 0; r < 4; r++) {
                mix = (mix ^ product) + (product ^ product);
                acc = (acc + mix) * 305 + product * acc;
            }
            // Parses as (product * seed) ^ (mix >> (acc & 0x1f)); the arithmetic shift keeps mix's
            // sign bit.
            state = product * this.seed ^ mix >> (acc & 0x1f);
            do {
                int t = acc + ((state >>> (wordHash & 0x1f)) - (Integer.lowestOneBit(acc) ^ mix));
                acc = t + state * t;
            } while (--rounds > 0);
            // The hash fed into the registers comes from the untrimmed word, while the key uses
            // the trimmed text. So " a" and "a" share a key prefix but may get different suffixes.
            // The 0x1f mask keeps the suffix in 0..31.
            String key = (words[i] == null ? "" : words[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 26) + mix ^ state) & 0x1f);
            out.merge(key, 1, Integer::sum);
        }
        return out;
    }

    /**
     * Like scrambleKeysWithPrefix, returns an insertion-ordered copy with prefixed, hex-suffixed
     * keys and String.valueOf values. Here the suffix comes from state and acc alone. Both advance
     * once per entry without reading the key or value, so the suffix depends only on the seed and
     * the entry's position in iteration order.
     */
    public Map<String,String> hashKeysWithPrefix(Map<String,String> env, String prefix) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x5031052;
        Map<String,String> out = new LinkedHashMap<>();
        if (env == null) return out;
        String pfx = prefix==null?"":prefix;
        for (var e : env.entrySet()) {
            String k = String.valueOf(e.getKey());
            int mixed = acc ^ (state * 84086866 ^ 0x96f65a44);
            int doubled = (state + state) * 803;
            int folded = mixed ^ (84086866 + mixed) * 771;
            state = doubled ^ (Integer.reverse(84086866) ^ doubled);
            // Parses as folded ^ (folded - 84086866 + (84086866 >> (folded & 0x1f))); shifting the
            // positive constant right never makes it negative.
            acc = folded ^ folded - 84086866 + (84086866 >> (folded & 0x1f));
            out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(84086866, 16) + acc ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Tallies the first 32 words under keys of trimmed text plus a 0..1f hex suffix, counted with
     * merge. The word's hash x only sets a rotation distance near the end of each step. Through
     * that rotation it still reaches state and the registers used for later words.
     */
    public Map<String,Integer> tallyHashedStrings(String[] words) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 84086540;
        int mix = bits ^ 0x5030f0c;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String,Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = words[i] == null ? 0 : words[i].hashCode();
            for (int a = 0; a < 4; a++) {
                // A signed comparison of (acc | mix) ^ (acc & 0x20) against state decides, on each
                // of the four passes, whether acc or state takes the update.
                if (((acc | mix) ^ acc & 0x20) >= state) acc += mix >> (this.seed & 0x1f);
                else state += state >>> (a & 0x1f) ^ (Integer.lowestOneBit(state) ^ acc);
            }
            // The do-while sees r = 4, 3, 2, 1, so it runs four times, and each pass adds its own
            // r into acc.
            int r = 4;
            do {
                state -= (mix + mix) * 623 ^ Integer.rotateRight(mix, this.seed & 0x1f);
                acc ^= Integer.rotateRight(acc, state & 0x1f) + (acc + r);
            } while (--r > 0);
            mix += acc ^ mix;
            acc = mix ^ state;
            // Only the low five bits of the word hash matter here, as the rotation distance for
            // mix.
            state += (Integer.reverse(mix) ^ acc) + Integer.rotateLeft(mix, x & 0x1f);
            String key = (words[i] == null ? "" : words[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x1f);
            out.merge(key, 1, Integer::sum);
        }
        return out;
    }

    /**
     * Hashes at most the first 64 chars of s, treating a null s as empty. The caller's seed is
     * combined with the field seed by xor. Each char goes through three register rounds and two
     * subtractions before it is added into x. An empty string returns a mix of the initial
     * registers, which still depends on both seeds.
     */
    public int hashStringWithSeed(String s, int seed) {
        int h = seed ^ this.seed;
        int reversed = Integer.reverse(h);
        int acc = 84086181;
        int x = reversed ^ 0x5030da5;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int j = 3;
            // j starts at 3 and is pre-decremented in the test, so this body runs three times.
            do {
                h += Integer.highestOneBit(acc) ^ acc;
                acc = (acc >>> (h & 0x1f)) + (x + h);
            } while (--j > 0);
            // (x | x) ^ (x & 0x17a) equals x with the bits of 0x17a cleared. The second entry ties
            // in x's popcount and the current acc.
            int[] z = new int[]{(x | x) ^ x & 0x17a, Integer.bitCount(x) ^ acc};
            for (int k = 0; k < 2; k++) { acc -= Integer.highestOneBit(z[k]) ^ x; }
            x += c + acc;
            int current = this.seed;
            // Parses as (h ^ (x >>> (x & 0x1f))) >> (seed & 0x1f). With the default seed 317022
            // the final shift is 30, which leaves t in -2..1.
            int t = (h ^ x >>> (x & 0x1f)) >> (current & 0x1f);
            h = t - (((x | current) ^ x & 0x3c9) - (current + t) * 629);
        }
        // + binds tighter than ^, so the result is (rotateLeft(acc, 20) + x) ^ h.
        return Integer.rotateLeft(acc, 20) + x ^ h;
    }

    /**
     * Folds up to a 16x16 corner of a possibly ragged matrix into one long. Null rows are skipped,
     * and each row is read from its last in-range column back to column 0. acc, mix and state
     * carry across every cell, so moving a value to another cell can change the digest.
     */
    public long digestIntMatrix(int[][] m) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 84086425;
        int mix = reversed ^ 0x5030e99;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = m[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                // Index cols - 1 - j walks a row right to left; for a 20-wide row, cols is 16 and
                // the reads go from column 15 down to 0.
                int v = m[i][cols - 1 - j];
                int t = state ^ ((mix | acc) ^ mix & 0xd7);
                int current = this.seed;
                // Parses as acc ^ ((mix + seed) - (v + t) * 773), with all arithmetic wrapping in
                // 32 bits.
                int u = acc ^ mix + current - (v + t) * 773;
                mix = mix + (u * t + (u + 1)) + (current + t);
                Integer.highestOneBit(u);
                // Three passes of t ^= t - u fold the new u into t before t becomes the next
                // state.
                for (int k = 0; k < 3; k++) {
                    t ^= t - u;
                }
                acc = u + Integer.rotateRight(u, u & 0x1f);
                state = t + (Integer.bitCount(t) ^ t);
            }
        }
        // The high word is (rotateLeft(acc, 28) - mix) ^ state shifted up 32 bits, and the low
        // word is acc. The 0xffffffffL mask stops a negative acc from sign-extending over the high
        // word, so acc = -1 contributes 0x00000000ffffffffL.
        return (long) (Integer.rotateLeft(acc, 28) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes the first 64 chars in reverse. n is capped before indexing, so a 100-char string is
     * read from char 63 down to 0 and its last 36 chars are never read. A null s is treated as
     * empty, and the caller's seed is xored with the field seed.
     */
    public int hashStringReverse(String s, int seed) {
        int h = seed ^ this.seed;
        int bits = Integer.bitCount(h);
        int x = 84086560;
        int y = bits ^ 0x5030f20;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = h - ((x + y) * 71 + (this.seed + h) * 339);
            int j = 3;
            do {
                // Parses as y -= (y | c) ^ (y & 0x3c9); the char enters through the or on each of
                // the three passes.
                y -= (y | c) ^ y & 0x3c9;
                // Parses as x ^= ((t + x) * 725) ^ (y - j), so each of the three passes uses a
                // different j of 3, 2 or 1.
                x ^= (t + x) * 725 ^ y - j;
            } while (--j > 0);
            h = t - x * y;
            y = y >> (x & 0x1f) ^ ((c | x) ^ x & 0x174);
            x = (h >>> (h & 0x1f)) - (h + h) * 107;
        }
        // Returned as (rotateLeft(x, 30) + y) ^ h.
        return Integer.rotateLeft(x, 30) + y ^ h;
    }

    /**
     * A pure function of the seed field and value. Two fixed rounds update h and val, and then
     * base, offset and val are combined.
     */
    public int mixSeedOnce(int value) {
        int h = Integer.reverse(seed ^ value) ^ 0x5030fb2;
        int z = (h + 84086706) * 753 + (84086706 + value);
        // Parses as z ^ (84086706 - z), because subtraction binds tighter than xor.
        int folded = z ^ 84086706 - z;
        int val = folded + Integer.rotateLeft(folded, h & 0x1f);
        for (int i = 0; i < 2; i++) {
            h -= (84086706 + val) * 43 ^ (h + val) * 881;
            val -= h - 84086706;
        }
        int base = 84086706 + (value ^ 0x5030fb2);
        int offset = h + (seed ^ base);
        // Returned as (rotateLeft(base, 17) - offset) ^ val.
        return Integer.rotateLeft(base, 17) - offset ^ val;
    }

    /**
     * Produces up to 32 bytes, one per leading input byte. The int parameter salt, not the long
     * field of the same name, is xored with the seed to start h. Registers carry between bytes, so
     * out[i] depends on data[0..i].
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int h = salt ^ this.seed;
        int bits = Integer.bitCount(h);
        int x = 84086831;
        int y = bits ^ 0x503102f;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            for (int k = 0; k < 3; k++) {
                // Parses as y ^= (h + seed) ^ (y * h). h is then reset from y + x, so the three
                // passes chain y and h together.
                y ^= h + seed ^ y * h;
                h = y + x;
            }
            int t = y ^ Integer.bitCount(h) ^ h >> (h & 0x1f);
            // h ^ (h ^ (h & 0x30a)) leaves h & 0x30a, so only bits 1, 3, 8 and 9 of h survive this
            // step.
            h ^= (h | h) ^ h & 0x30a;
            // The input byte enters here only as a shift distance. A negative byte is
            // sign-extended, so b = -1 gives a shift of 31.
            y = t << (b & 0x1f);
            x = Integer.bitCount(y) ^ y ^ y << (h & 0x1f);
            for (int k = 0; k < 4; k++) {
                y -= h >> (seed & 0x1f);
            }
            // The cast to byte keeps only the low eight bits of (rotateLeft(x, 23) - y) ^ h.
            out[i] = (byte) (Integer.rotateLeft(x, 23) - y ^ h);
        }
        return out;
    }

    /**
     * Mixes one int with the seed through a three-pass loop and a three-pass fold of v. No input
     * array is read and no state is kept between calls.
     */
    public int mixValue(int value) {
        int a = seed ^ value;
        int r = Integer.reverseBytes(a) ^ 0x503101d;
        int v = 84086813 + ((a + r) * 283 + (a ^ a));
        int k = 3;
        do {
            // An arithmetic shift by seed & 0x1f. With the default seed 317022 that is 30, which
            // leaves v in -2..1 after the first pass and at -1 or 0 after the second.
            v >>= seed & 0x1f;
            // Parses as a -= (a | k) ^ (a & 0xff) ^ rotateRight(r, v & 0x1f), with k = 3, 2, 1.
            a -= (a | k) ^ a & 0xff ^ Integer.rotateRight(r, v & 0x1f);
        } while (--k > 0);
        int p = a + (Integer.highestOneBit(a) ^ v);
        // Each pass sets v to (v & 0x82) ^ (v | r), because & and | bind tighter than ^.
        for (int j = 0; j < 3; j++) v = v & 0x82 ^ (v | r);
        // v - v cancels, so the rotated operand is v - value * v, which wraps on overflow; the
        // rotated result is then xored with p and r.
        return Integer.rotateLeft(v + (v - v - value * v), 11) ^ p ^ r;
    }

    /**
     * Buckets up to 32 ints by a derived index 0..8, reading from the last kept element back to
     * the first. A bucket is created only when first hit, so unused indices have no entry, and map
     * order follows first use. Each stored value is v ^ mix, not v itself.
     */
    public Map<Integer,List<Integer>> groupByModNine(int[] nums) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 84086656;
        int mix = reversed ^ 0x5030f80;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = nums[n - 1 - i];
            // Parses as mix - ((state - mix) ^ (acc + mix)) + seed * state.
            mix = mix - (state - mix ^ acc + mix) + this.seed * state;
            acc = acc - ((state + acc) * 375 + state * v) - ((mix | state) ^ mix & 0x67);
            Integer.highestOneBit(state);
            for (int d = 0; d < 4; d++) {
                acc -= this.seed + acc;
            }
            // Clearing the sign bit keeps the remainder non-negative; a mixed value of -7 becomes
            // 2147483641, which leaves 4 mod 9.
            int k = ((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x7fffffff) % 9;
            List<Integer> bucket = out.get(k);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(k, bucket);
            }
            // mix was just updated for this element, so the same v can be stored as different
            // values at other positions.
            bucket.add(v ^ mix);
        }
        return out;
    }

    /**
     * Rescales each of up to 32 doubles: the value is multiplied by an integer from 1 to 128 and
     * divided by |mix| + 1. Only the low 32 bits of each value's raw IEEE bits feed the registers.
     * The scale factor is positive, so the output keeps the input's sign and any zero, infinity or
     * NaN.
     */
    public double[] scrambleDoubles(double[] vals) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 84086564;
        int mix = swapped ^ 0x5030f24;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast to int drops the high 32 bits, including sign and exponent, so values that
            // differ only there feed the same v.
            int v = (int)Double.doubleToLongBits(vals[i]);
            int current = this.seed;
            int rounds = 3;
            // Parses as ((state | seed) ^ (state & 0x1cd)) & 3. Branch 0 updates mix from acc, 1
            // updates acc from v, and 2 or 3 rotate mix by the seed's low five bits.
            int branch = ((state | current) ^ state & 0x1cd) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    acc += (state | v) ^ state & 0x1d4;
                } else {
                    mix = Integer.rotateRight(mix, current & 0x1f);
                    mix += state ^ state;
                }
            } else {
                mix += Integer.lowestOneBit(acc) ^ acc;
            }
            int t = acc + (state + state) * 331;
            // rounds is 3, so the body runs three times with the same t and v.
            do {
                mix -= Integer.reverse(v) ^ t;
                state += mix >>> (t & 0x1f);
            } while (--rounds > 0);
            // Parses as ((t | mix) ^ (t & 0xd)) - ((mix & 0x3b3) ^ (mix | state)).
            mix = ((t | mix) ^ t & 0xd) - (mix & 0x3b3 ^ (mix | state));
            acc = t + (Integer.bitCount(mix) ^ state);
            // The 0x7f mask makes the multiplier 1..128, and the divisor is at least 1. Casting
            // mix to double before Math.abs turns Integer.MIN_VALUE into 2147483648.0 rather than
            // a negative int.
            out[i] = vals[i] * (((Integer.rotateLeft(acc, 26) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Tallies up to 32 strings under keys of trimmed text plus a 0..1f hex suffix. The registers
     * that form the suffix are updated without reading the string. So the suffix depends only on
     * the seed and the index, and equal strings at different indexes may get different keys.
     */
    public Map<String,Integer> tallyStrings(String[] s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 84087066;
        int h = bits ^ 0x503111a;
        int n = s == null ? 0 : Math.min(s.length, 32);
        Map<String,Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            if (s[i] != null) s[i].hashCode();
            // Parses as x - ((reverse(seed) ^ h) - (highestOneBit(x) ^ x)).
            int e = x - ((Integer.reverse(this.seed) ^ h) - (Integer.highestOneBit(x) ^ x));
            int f = h + ((state & 0x347 ^ state) + Integer.rotateLeft(h, this.seed & 0x1f));
            int g = e - Integer.rotateLeft(f, e & 0x1f) ^ ((state | f) ^ state & 0x24c ^ f * f);
            g = g ^ f >> (g & 0x1f);
            x = g - ((state + g) * 115 ^ f - state);
            int current = this.seed;
            f += x >> (state & 0x1f) ^ ((f | current) ^ f & 0x1d7);
            state += (f << (current & 0x1f)) - (state + f) * 155;
            h = f * x ^ (Integer.reverseBytes(x) ^ state);
            String key = (s[i] == null ? "" : s[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 3) ^ state ^ h) & 0x1f);
            out.merge(key, 1, Integer::sum);
        }
        return out;
    }

    /**
     * Rescales each of up to 32 doubles by ((C ^ state ^ h) & 0x7f) + 1 over |h| + 1, where C is a
     * fixed rotated constant. state and h advance once per element from the seed and their own
     * previous values, without reading the element. So each scale factor depends only on the seed
     * and the index.
     */
    public double[] transformDoubles(double[] arr) {
        int state = this.seed;
        int h = Integer.bitCount(state) ^ 0x5031063;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);
            int[] l = new int[4];
            int x = state ^ (state + h ^ (Integer.reverse(h) ^ 0x5031063));
            int current = this.seed;
            int y = h ^ current ^ ((x | current) ^ x & 0x164);
            state = x ^ y - current;
            l[0] = (current + state) * 425;
            l[1] = (state | 0x5031063) ^ state & 0x1b9;
            l[2] = Integer.reverseBytes(84086883) ^ state;
            l[3] = (y + state) * 171;
            // Each pass sets y to 2 * y + l[j]. After four passes, l[0] carries a factor of 8 and
            // l[3] a factor of 1.
            for (int j = 0; j < 4; j++) {
                y += l[j] + y;
            }
            h = y - (this.seed ^ state);
            out[i] = arr[i] * (((Integer.rotateLeft(84086883, 29) ^ state ^ h) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Combines two ints with the seed. b enters only through the starting xor, while a also feeds
     * the popcount loop.
     */
    public int combineInts(int a, int b) {
        int h = b ^ a ^ seed;
        int x = Integer.reverseBytes(h) ^ 0x50310ed;
        int y = Integer.rotateLeft(84087021, h & 0x1f) - (Integer.highestOneBit(84087021) ^ x);
        int z = 84087021 + ((seed | 0x50310ed) ^ 0x5031064);
        // y - (y + z) wraps to -z, so w is the negation of the z set just above.
        int w = y - (y + z);
        for (int i = 0; i < 4; i++) {
            z -= Integer.bitCount(a) ^ z;
            // Each pass recomputes x from w and the current z, so only the last of the four passes
            // decides x.
            x = w >>> (z & 0x1f);
        }
        Integer.rotateRight(x, a & 0x1f);
        int shift = x & 0x1f;
        int shifted = x >>> shift;
        Integer.rotateRight(w, shift);
        for (int i = 0; i < 4; i++) {
            z ^= shifted;
        }
        // Returned as (x * z) ^ (rotateLeft(z, 6) + x).
        return x * z ^ Integer.rotateLeft(z, 6) + x;
    }

    /**
     * Tallies up to 32 strings by trimmed text plus a 0..1f hex suffix, as tallyStrings does. The
     * register updates never read the string, so the suffix depends only on the seed and the
     * index.
     */
    public Map<String,Integer> tallyHashedStringsAlt(String[] words) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int x = 84086434;
        int h = reversed ^ 0x5030ea2;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String,Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            if (words[i] != null) words[i].hashCode();
            int current = this.seed;
            // When state ^ seed differs from 24, h and x are updated; when it equals 24, seed * x
            // is added into state instead.
            if ((state ^ current) != 24) {
                h -= state + h;
                x ^= (current | state) ^ state & 0x27e ^ (Integer.highestOneBit(x) ^ state);
            } else {
                state += current * x;
            }
            int sum = this.seed + x;
            int shift = x & 0x1f;
            int t = h + (sum - Integer.rotateRight(h, shift));
            // Parses as h = t - ((t << (seed & 0x1f)) - x * x). With the default seed the shift is
            // 30, which leaves only t's low two bits, now at the top.
            h = t - ((t << (this.seed & 0x1f)) - x * x);
            int u = state ^ (h ^ x ^ Integer.rotateRight(h, shift));
            state = u - (h ^ u);
            x -= Integer.rotateLeft(h, state & 0x1f) ^ ((h | x) ^ h & 0x236);
            // Subtraction runs before xor, giving ((rotateLeft(x, 9) - h) ^ state) & 0x1f.
            String key = (words[i] == null ? "" : words[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 9) - h ^ state) & 0x1f);
            out.merge(key, 1, Integer::sum);
        }
        return out;
    }

    public int mixSeedTwice(int value) {
        int h = seed ^ value;
        Integer.bitCount(h);
        int v = 84086346 - value;
        // q = (84086346 - value) + value, which wraps back to 84086346 for any value.
        int q = v + value;
        for (int i = 0; i < 3; i++) {
            // A signed comparison. Any h whose bit-reversal xor h is negative or in 0..3 takes the
            // first path. h changes only on that path, and v only on the other.
            if ((Integer.reverse(h) ^ h) <= 3) {
                h = (Integer.reverseBytes(q) ^ q) + (v + v);
            } else {
                v += (Integer.bitCount(q) ^ q) + v * i;
            }
        }
        int r = v ^ Integer.lowestOneBit(seed);
        // Parses as ((r - value) ^ h) ^ (rotateLeft(r, 11) - q).
        return r - value ^ h ^ Integer.rotateLeft(r, 11) - q;
    }

    /**
     * Returns the last index among the first 32 elements whose derived value rotateLeft(y, 20) ^ h
     * ^ x equals target, or -1 if none does. Elements are compared through the mixing registers,
     * not by their own value. target also seeds h, so the same array can match at different
     * indexes for different targets.
     */
    public int findLastMatchIndex(int[] nums, int target) {
        int h = seed ^ target;
        int reversed = Integer.reverse(h);
        int y = 84086568;
        int x = reversed ^ 0x5030f28;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int val = -1;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            for (int j = 0; j < 3; j++) {
                int current = seed;
                if (h + current < j) {
                    h = (Integer.lowestOneBit(current) ^ x) + Integer.rotateRight(h, x & 0x1f);
                } else {
                    // (h | h) ^ (h & 0x39c) equals h with the bits of 0x39c cleared.
                    x = (h | h) ^ h & 0x39c;
                }
            }
            int z = h + ((Integer.bitCount(y) ^ y) - (h >>> (v & 0x1f)));
            // The loop starts at k = 1 and stops at 0, so it runs once.
            for (int k = 1; k > 0; k--) {
                int current = seed;
                if ((x ^ current) <= y) {
                    z = x ^ current;
                } else {
                    x ^= y + y;
                }
            }
            h = z - ((Integer.lowestOneBit(y) ^ x) - (y << (y & 0x1f)));
            y += v ^ x;
            // A later match overwrites val, which is why the last matching index is the one
            // returned.
            if ((Integer.rotateLeft(y, 20) ^ h ^ x) == target) val = i;
        }
        return val;
    }

    /**
     * Combines two ints with the seed. a also sets the rotation distance y and feeds x and w
     * directly.
     */
    public int combineWithSeed(int a, int b) {
        int h = b ^ a ^ seed;
        // Parses as reverse(h) ^ 0x5030eb8 ^ ((84086456 + a) ^ (84086456 >>> (seed & 0x1f))).
        int x = Integer.reverse(h) ^ 0x5030eb8 ^ (84086456 + a ^ 84086456 >>> (seed & 0x1f));
        int y = a & 0x1f;
        // Parses as 0x5030eb8 ^ (rotateLeft(h, y) - ((0x5030eb8 | x) ^ 0x208)).
        int z = 0x5030eb8 ^ Integer.rotateLeft(h, y) - ((0x5030eb8 | x) ^ 0x208);
        for (int i = 0; i < 2; i++) {
            h = h - ((h + x) * 973 ^ (Integer.highestOneBit(a) ^ x)) - (x << (z & 0x1f));
        }
        int t = z - ((h | x) ^ h & 0x34f);
        int current = seed;
        int u = t - (t >>> (current & 0x1f));
        int w = h - (a + x);
        // True when u * (seed - 1) wraps to 0 mod 2^32, for example when u = 0 or seed = 1. In
        // that case u becomes x with the bits of 0x30e cleared, and w is left as it is.
        if (current * u == u) {
            int zero = x ^ x;
            u = ((x | zero) ^ x & 0x30e) + zero;
        } else {
            w += Integer.rotateRight(u, u & 0x1f) - Integer.rotateRight(x, y);
        }
        // Returned as (rotateLeft(u, 11) - x) ^ w.
        return Integer.rotateLeft(u, 11) - x ^ w;
    }

    /**
     * Mixes one int with the seed. The low two bits of y choose the path: 0 reduces x, 1 subtracts
     * a seed-dependent product from h, and 2 or 3 set h to h + (x ^ h).
     */
    public int mixSeedThrice(int value) {
        int h = seed ^ value;
        int x = (Integer.bitCount(h) ^ 0x50310ce) - (value ^ 0x50310ce);
        int y = Integer.reverseBytes(h) ^ x;
        int branch = y & 3;
        if (branch != 0) {
            if (branch != 1) {
                h += x ^ h;
            } else {
                h -= (seed + 84086990) * 265;
            }
        } else {
            x -= Integer.bitCount(x) ^ x;
        }
        int p = 84086990 - h * 84086990;
        int q = h - h * x;
        // Runs with i = 2, 1, 0. The signed test (p ^ i) <= i takes the shift path when p ^ i is
        // negative or at most i.
        for (int i = 2; i >= 0; i--) {
            if ((p ^ i) <= i) {
                q -= x << (seed & 0x1f);
            } else {
                q ^= q * i - Integer.rotateLeft(q, q & 0x1f);
            }
        }
        // Returned as (rotateLeft(p, 20) + x) ^ q.
        return Integer.rotateLeft(p, 20) + x ^ q;
    }

    /**
     * Rescales up to 32 doubles as scrambleDoubles does, by an integer 1..128 over |h| + 1. The
     * low 32 bits of each value's raw IEEE bits feed h and state, so later factors depend on
     * earlier values.
     */
    public double[] scrambleDoublesAlt(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int y = 84086983;
        int h = reversed ^ 0x50310c7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int)Double.doubleToLongBits(values[i]);
            if (y - state >= h) {
                y += state * y + (state - state);
                state ^= y + h;
            } else {
                y = state ^ h;
            }
            int current = this.seed;
            h ^= y - current - (h + v) * 15;
            int t = state + ((current + y) * 349 ^ Integer.rotateRight(y, h & 0x1f));
            // Parses as t + ((v ^ t) ^ (y >> (t & 0x1f))).
            state = t + (v ^ t ^ y >> (t & 0x1f));
            out[i] = values[i] * (((Integer.rotateLeft(y, 5) - h ^ state) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Derives two positive longs from |a|, |b| and the mixing registers. It takes their greatest
     * common divisor with Euclid's algorithm and xors that with a final int mix.
     */
    public long gcdMix(int a, int b) {
        int h = a ^ b ^ seed;
        int x = Integer.reverseBytes(h) ^ 0x50310fd;
        int y = 84087037 + (x + a);
        // (h | h) ^ (h & 0x3d0) leaves the low four bits of h alone, so branch equals h & 3;
        // values 2 and 3 share the first path.
        int branch = ((h | h) ^ h & 0x3d0) & 3;
        if (branch != 0) {
            if (branch != 1) {
                y ^= seed + h ^ (y ^ y);
            } else {
                x -= (seed + h) * 37 - x * x;
            }
        } else {
            y -= (y | h) ^ y & 0x1ae;
        }
        int[] parts = new int[3];
        int z = h - y;
        int f = y + ((x | y) ^ x & 0xe ^ Integer.rotateRight(z, y & 0x1f)) - (z + z - ((z | z) ^ z & 0x2d6));
        parts[0] = f + z;
        parts[1] = f >> (seed & 0x1f);
        parts[2] = Integer.bitCount(f) ^ x;
        // Parses as z = ((z & 0x10e) ^ (parts[k] | z)) - rotateLeft(x, seed & 0x1f), applied for
        // each of the three parts in order.
        for (int k = 0; k < 3; k++) z = (z & 0x10e ^ (parts[k] | z)) - Integer.rotateLeft(x, seed & 0x1f);
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648. Adding 0..255
        // and then 1 makes p and q at least 1, so the % below never sees a zero divisor.
        long p = Math.abs((long) a) + (z & 0xff) + 1L;
        long q = Math.abs((long) b) + (f & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Trace with p = 12 and q = 8: r = 12, p = 8, q = 4; then r = 8, p = 4, q = 0; then r
            // = 4 and p = 0, so 4 is the divisor returned.
            long r = p;
            p = q;
            if (p == 0L) {
                // The int mix is widened to long with sign extension, so a negative mix sets all
                // of the result's high 32 bits.
                return r ^ (z ^ Integer.rotateLeft(f, 2) ^ x);
            }
            q = r % p;
        }
    }

    /**
     * Builds a 5-bucket histogram over the first 64 chars, read in reverse. Each char adds (h & 3)
     * + 1, which is 1..4, to one bucket chosen by a mixed value mod 5. An empty or null string
     * gives all zeros.
     */
    public int[] histogramFiveBuckets(String s) {
        int a = this.seed;
        int swapped = Integer.reverseBytes(a);
        int x = 84087081;
        int h = swapped ^ 0x5031129;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Parses as a += (a * a) ^ (x - a).
            a += a * a ^ x - a;
            int shifted = h ^ x << (h & 0x1f);
            // x * c equals x when x is 0, when c is 1, or when the product wraps around to x; only
            // then is x reset from a and c.
            if (x * c != x) {
                a = a + (a - this.seed) ^ Integer.rotateLeft(x, x & 0x1f) - (this.seed + x) * 223;
            } else {
                // a - a is 0, so x becomes -(a >>> (c & 0x1f)).
                x = a - a - (a >>> (c & 0x1f));
            }
            int t = a ^ x;
            // Uses the low two bits of a ^ x: 3 replaces a with t, 0 rebuilds a from shifted and
            // x, and 1 or 2 leave a unchanged.
            int branch = t & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        a = t;
                    } else {
                        Integer.highestOneBit(c);
                    }
                }
            } else {
                a = (shifted ^ x) - (a & 0x39d ^ (a | a));
            }
            h = Integer.rotateRight(x, c & 0x1f) ^ (x + a) * 593;
            x = (h ^ a) - (x + this.seed) * 219;
            // The sign bit is cleared before % 5, so the index is 0..4.
            buckets[((Integer.rotateLeft(x, 20) - h ^ a) & 0x7fffffff) % 5] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Digests up to 32 longs into one long. Its high word mixes a, state and h, and its low word
     * is a.
     */
    public long digestLongs(long[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int a = 84087110;
        int h = swapped ^ 0x5031146;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Folds the high half into the low half by xor before narrowing, so both halves of
            // each long reach the registers.
            int lo = (int)(v ^ v >>> 32);
            a ^= state + h + (state - a);
            h = h + (Integer.reverseBytes(lo) ^ a ^ ((state | a) ^ state & 0x32)) ^ lo;
            for (int j = 0; j < 2; j++) {
                // Parses as ((state | j) ^ (state & 0x1cd)) > h, a signed comparison made for j =
                // 0 and j = 1.
                if (((state | j) ^ state & 0x1cd) > h) {
                    h -= state ^ h;
                } else {
                    state = h ^ j ^ this.seed * a;
                }
            }
            state += state >>> (state & 0x1f);
        }
        // Packed as in digestIntMatrix: the high word is rotateLeft(a, 13) ^ state ^ h, and the
        // low word is a, masked so it does not sign-extend.
        return (long) (Integer.rotateLeft(a, 13) ^ state ^ h) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Groups up to 32 ints, in input order, into buckets 0..9 by a derived index, storing v ^ h
     * rather than v. A bucket appears only when used, in first-use order.
     */
    public Map<Integer,List<Integer>> groupByModTen(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int x = 84086385;
        int h = reversed ^ 0x5030e71;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The low five bits of each element set both the rotation of state and, later, the
            // shift of y.
            int s = v & 0x1f;
            int y = x - Integer.rotateLeft(state, s);
            int current = this.seed;
            h += (state + current) * 195;
            // Parses as (y << (seed & 0x1f)) & 3. With the default seed the shift is 30, which
            // clears the low two bits; branch can be nonzero only when the seed's low five bits
            // are 0 or 1.
            int branch = y << (current & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state += state - current + (y + y) * 681;
                    } else {
                        state = h + h ^ ((h | h) ^ h & 0x342);
                    }
                } else {
                    y += y ^ v;
                }
            } else {
                h -= (Integer.reverseBytes(current) ^ h) + ((y | v) ^ y & 0x237);
            }
            // Parses as state += (y >> s) ^ ((state + h) * 529).
            state += y >> s ^ (state + h) * 529;
            x = h - v;
            for (int d = 0; d < 4; d++) {
                x += (state ^ state) + Integer.rotateRight(h, x & 0x1f);
                // Each of the four passes resets state from the current x, so only the last x
                // decides state.
                state = (x + x) * 863;
            }
            // The sign bit is cleared before % 10, keeping the index in 0..9.
            int k = ((Integer.rotateLeft(x, 8) ^ state ^ h) & 0x7fffffff) % 10;
            List<Integer> bucket = out.get(k);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(k, bucket);
            }
            bucket.add(v ^ h);
        }
        return out;
    }

    /**
     * Scrambles up to 32 bytes with the caller's salt xored with the seed. Each byte enters both
     * as a subtrahend in t and, through its low five bits, as a shift and rotation distance.
     */
    public byte[] scrambleBytesAlt(byte[] data, int salt) {
        int h = salt ^ this.seed;
        int reversed = Integer.reverse(h);
        int y = 84086310;
        int x = reversed ^ 0x5030e26;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // Parses as x ^ (h - b - y * y), where b is the sign-extended byte value, -128..127.
            int t = x ^ h - b - y * y;
            int shift = b & 0x1f;
            int u = ((y - (h >> shift ^ h - h) | h) ^ h & 0x2ea) + ((seed | t) ^ t & 0x1dc);
            // Four passes add a product of the seed and u into h. On the first pass k is 0, so t
            // is left unchanged.
            for (int k = 0; k < 4; k++) {
                h += (seed + u) * 533;
                t ^= t * k;
            }
            x = t ^ u << (t & 0x1f);
            y = u ^ Integer.rotateRight(x, shift);
            // The byte cast keeps the low eight bits of (rotateLeft(y, 27) + x) ^ h.
            out[i] = (byte)(Integer.rotateLeft(y, 27) + x ^ h);
        }
        return out;
    }

    /**
     * Combines two ints with the seed. A four-pass conditional loop updates either y or x, and
     * then a derived r is squared.
     */
    public int mixPair(int a, int b) {
        int h = b ^ a ^ seed;
        int x = 0x5030f20 ^ Integer.reverse(h);
        int y = x * x ^ (x ^ a);
        int i = 4;
        do {
            // A signed comparison of h rotated right by i = 4, 3, 2, 1 against h itself; h does
            // not change inside the loop.
            if (Integer.rotateRight(h, i & 0x1f) <= h) {
                y = y - x - (x - x);
            } else {
                x += y * x;
            }
        } while (--i > 0);
        int[] parts = {(x | x) ^ x & 0x8f, a ^ x};
        for (int j = 0; j < 2; j++) {
            int part = parts[j];
        }
        int doubled = x + x;
        int r = doubled * 311 - (Integer.lowestOneBit(h) ^ x);
        // Parses as (rotateLeft(r * r - doubled, 31) - x) ^ r, with all products wrapping.
        return Integer.rotateLeft(r * r - doubled, 31) - x ^ r;
    }

    /**
     * Digests up to 32 longs, read from last to first; each element's two halves are folded by xor
     * into h. The low 32 bits of the result are the constant 84086582, so only the high word
     * varies with input and seed.
     */
    public long digestLongsAlt(long[] values) {
        int a = this.seed;
        int h = Integer.bitCount(a) ^ 0x5030f36;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            Integer.rotateRight(h, h & 0x1f);
            for (int j = 0; j < 3; j++) {
            }
            int current = this.seed;
            // a is rebuilt from h and the seed on each element rather than accumulated.
            a = (h + 84086582) * 871 * current;
            h = (h ^ (int) (v ^ v >>> 32) ^ (current + 84086582) * 257 - (Integer.bitCount(a) ^ 0x5030f36)) + (a + 84086582) * 719;
        }
        return (long) (Integer.rotateLeft(84086582, 17) - h ^ a) << 32 ^ 84086582 & 0xffffffffL;
    }

    /**
     * Digests up to a 16x16 corner of a possibly ragged matrix into a long packed as in
     * digestIntMatrix. Null rows are skipped and each row is read right to left.
     */
    public long digestIntMatrixAlt(int[][] m) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 84086259;
        int mix = bits ^ 0x5030df3;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = m[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                int[] parts = new int[2];
                int t = acc + (Integer.highestOneBit(state) ^ acc);
                int shift = t & 0x1f;
                int u = state ^ mix >> shift;
                // Parses as t ^ ((u >> shift) ^ ((mix | v) ^ (mix & 0x1d8))), which is where v
                // reaches acc.
                acc = t ^ (u >> shift ^ ((mix | v) ^ mix & 0x1d8));
                parts[0] = u ^ mix;
                parts[1] = u * u;
                for (int k = 0; k < 2; k++) {
                    int scaled = (this.seed + u) * 887;
                    u += mix & 0x29b ^ (parts[k] | mix) ^ scaled;
                }
                // Parses as (u - v) & 3: 0 and 1 reset mix, 2 adds into mix, and 3 rebuilds u from
                // acc and v.
                int branch = u - v & 3;
                if (branch != 0) {
                    if (branch != 1) {
                        if (branch != 2) {
                            u = ((this.seed | acc) ^ acc & 0x98) - (acc - v);
                        } else {
                            mix += mix ^ acc ^ v * u;
                        }
                    } else {
                        mix = u ^ v;
                    }
                } else {
                    mix = Integer.lowestOneBit(mix) ^ acc;
                }
                // (mix | mix) ^ (mix & 0x33e) is mix with the bits of 0x33e cleared.
                state = u - ((mix | mix) ^ mix & 0x33e);
            }
        }
        return (long) (Integer.rotateLeft(acc, 26) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns min(seed, 64) longs, or an empty list when seed is zero or negative. The same
     * parameter also keys h through xor with the field seed. v counts down from range - 1 to 0,
     * and each long packs (rotateLeft(y, 20) - x) ^ h above y's 32 bits.
     */
    public List<Long> generateLongSequence(int seed) {
        int h = this.seed ^ seed;
        int swapped = Integer.reverseBytes(h);
        int y = 84087030;
        int x = swapped ^ 0x50310f6;
        List<Long> out = new ArrayList<>();
        // Clamping to 0..64 bounds the list: seed = 100 gives 64 entries and seed = -5 gives none.
        int range = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < range; i++) {
            int v = range - 1 - i;
            h ^= Integer.reverse(y);
            x ^= h + x ^ (Integer.reverseBytes(h) ^ h);
            if (h - v != y) {
                h = Integer.rotateRight(y, y & 0x1f) ^ (Integer.reverse(this.seed) ^ x ^ Integer.rotateLeft(y, this.seed & 0x1f));
            } else {
                y -= Integer.highestOneBit(h) ^ y;
            }
            y -= h + x;
            int t = x ^ h;
            // Exact equality with 11 picks the first path; any other t folds x into h instead.
            if (t == 11) {
                y ^= y - v - t;
            } else {
                h = h & 0xe2 ^ (h | x);
            }
            // y is masked to 32 bits so that a negative y does not sign-extend over the packed
            // high word.
            out.add((long) (Integer.rotateLeft(y, 20) - x ^ h) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Builds a 16-bucket histogram over the first 64 chars, read in reverse. Each char adds (h &
     * 3) + 1, which is 1..4, to the bucket picked by a mix of a and h mod 16.
     */
    public int[] histogramSixteenBuckets(String s) {
        int a = this.seed;
        int h = Integer.bitCount(a) ^ 0x5030e11;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] y = new int[16];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int rounds = 4;
            // Declared outside the do-while because it is read after the loop. The body always
            // runs at least once, so current is assigned before that read.
            int current;
            do {
                int seedNow = this.seed;
                // Parses as a ^= highestOneBit(seed) ^ a ^ (84086289 + seed). The two a terms
                // cancel, so a becomes highestOneBit(seed) ^ (84086289 + seed).
                a ^= Integer.highestOneBit(seedNow) ^ a ^ 84086289 + seedNow;
                int rotated = Integer.rotateLeft(a, h & 0x1f);
                current = this.seed;
                h -= rotated + 84086289 * current;
            } while (--rounds > 0);
            int t = a - 84086289 - (a + a);
            int u = a ^ (c ^ t ^ (current + t) * 513);
            h = t ^ 0x281;
            // a = u ^ (u >> 17) folds u's high bits into its low bits for the bucket choice and
            // the next char.
            a = u ^ u >> 17;
            // The sign bit is cleared before % 16, so the index is 0..15.
            y[((Integer.rotateLeft(84086289, 23) ^ a ^ h) & 0x7fffffff) % 16] += (h & 3) + 1;
        }
        return y;
    }

    /**
     * Passes value through a fresh IntMixer and xors the result with the seed. A four-pass
     * conditional loop and a final fold follow, and they depend only on that h and the seed.
     */
    public int mixThroughIntMixer(int value) {
        int h = new IntMixer().mix(value) ^ this.seed;
        int reversed = Integer.reverse(h);
        int x = 84086338;
        int y = reversed ^ 0x5030e42;
        int z = y ^ (this.seed ^ 0x5030e42) + (y - y);
        for (int i = 0; i < 4; i++) {
            // A signed comparison of (h + h) * 587, which can wrap, against z decides whether z or
            // x changes.
            if ((h + h) * 587 >= z) {
                z += Integer.rotateLeft(z, x & 0x1f) + (this.seed + x);
            } else {
                x += this.seed * h;
            }
        }
        int t = x ^ (Integer.rotateLeft(x, z & 0x1f) ^ (Integer.reverse(z) ^ z));
        int current = this.seed;
        int u = t - ((h + current) * 485 + (Integer.reverseBytes(current) ^ t));
        int latest = this.seed;
        // Parses as h ^ rotateLeft(u - (((h | seed) ^ (h & 0xcd)) - (highestOneBit(seed) ^ z)),
        // 26) ^ z.
        return h ^ Integer.rotateLeft(u - (((h | latest) ^ h & 0xcd) - (Integer.highestOneBit(latest) ^ z)), 26) ^ z;
    }

    /**
     * Scrambles up to 32 bytes with the caller's salt xored with the seed. x, y and h carry
     * between bytes, so each output byte depends on the bytes before it.
     */
    public byte[] scrambleBytesVariant(byte[] data, int salt) {
        int h = salt ^ seed;
        int bits = Integer.bitCount(h);
        int x = 84086525;
        int y = bits ^ 0x5030efd;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            for (int k = 0; k < 4; k++) {
                // Compares h, shifted right by its own low five bits, with k = 0..3. A mismatch
                // sets y to x * b; a match makes x take in the seed and h.
                if (h >> (h & 0x1f) != k) {
                    y = x * b;
                } else {
                    x -= (seed ^ h) + Integer.rotateLeft(x, k & 0x1f);
                }
            }
            h = h * x - (x - y);
            y ^= h + h - Integer.rotateRight(y, y & 0x1f);
            // The low two bits of reverse(h) ^ h pick the path, and 2 and 3 share the last one.
            int branch = (Integer.reverse(h) ^ h) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    x += h * x;
                } else {
                    h = h * b + Integer.rotateLeft(x, b & 0x1f);
                }
            } else {
                h = (y - x) + (seed ^ y);
            }
            x = (Integer.highestOneBit(h) ^ y) - x * b;
            // The byte cast keeps the low eight bits of (rotateLeft(x, 3) - y) ^ h.
            out[i] = (byte) (Integer.rotateLeft(x, 3) - y ^ h);
        }
        return out;
    }

    /**
     * Builds a 15-bucket histogram over the first 64 chars in forward order. Each char adds 1..4
     * to the bucket chosen by a mixed value mod 15.
     */
    public int[] histogramFifteenBuckets(String s) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int x = 84086235;
        int h = bits ^ 0x5030ddb;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // h ^ h is 0, so the first path runs when h is 0 or negative and the second when h is
            // positive.
            if ((h ^ h) >= h) {
                x = h * c;
                a -= this.seed ^ a;
            } else {
                h -= Integer.lowestOneBit(x) ^ h ^ (Integer.bitCount(h) ^ a);
            }
            int shift = h & 0x1f;
            int t = Integer.rotateLeft(h, shift) + (x >> (a & 0x1f));
            // Xoring in the lowest set bit clears it: x = 12 becomes 8, and x = 0 stays 0.
            x ^= Integer.lowestOneBit(x);
            h = x >>> shift ^ (t ^ c);
            a = t ^ (h >> (x & 0x1f)) - Integer.rotateLeft(x, c & 0x1f);
            // The sign bit is cleared before % 15, so the index is 0..14.
            buckets[((Integer.rotateLeft(x, 19) ^ a ^ h) & 0x7fffffff) % 15] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Builds a 7-bucket histogram over the first 64 chars in forward order, with each char adding
     * 1..4 to one bucket.
     */
    public int[] histogramSevenBuckets(String s) {
        int a = this.seed;
        int swapped = Integer.reverseBytes(a);
        int x = 84086988;
        int h = swapped ^ 0x50310cc;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = h ^ ((this.seed | x) ^ x & 0x28d);
            int shift = c & 0x1f;
            int u = t ^ (x >> shift ^ ((a | x) ^ a & 0x166));
            int w = u - (a >> (a & 0x1f) ^ (a ^ u));
            // The low two bits of w, rotated by the char's low five bits, choose how w or a is
            // adjusted.
            int branch = Integer.rotateRight(w, shift) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    w += Integer.rotateRight(a, shift);
                } else if (branch == 2) {
                    a ^= w;
                } else {
                    w -= (w + a) * 105;
                }
            } else {
                w -= (w | a) ^ w & 0xd1;
            }
            for (int k = 0; k < 4; k++) {
                // Equality with 19 depends on x and the seed's lowest set bit. Otherwise x is
                // recomputed from a, the seed and w, on each of the four passes.
                if ((Integer.lowestOneBit(this.seed) ^ x) == 19) {
                    x ^= (x + c) * 113;
                } else {
                    x = x * a - (this.seed + w) * 41;
                }
            }
            h = w - (Integer.rotateLeft(w, shift) - (w + w));
            // The sign bit is cleared before % 7, so the index is 0..6.
            buckets[((Integer.rotateLeft(x, 23) ^ a ^ h) & 0x7fffffff) % 7] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Encodes the first 64 chars, read in reverse, into a string of the same length, with one
     * output char per input char.
     */
    public String encodePrintable(String s) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int x = 84086695;
        int h = bits ^ 0x5030fa7;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // x + (h - x) wraps back to h, so t starts each step equal to h.
            int t = x + (h - x);
            int u;
            if ((a + h) * 171 != a) {
                u = t ^ (Integer.highestOneBit(c) ^ t);
                h ^= h ^ h;
            } else {
                u = t ^ Integer.rotateLeft(a, h & 0x1f) - ((h | h) ^ h & 0x14a);
            }
            x = u ^ (this.seed + u ^ a >>> (c & 0x1f));
            // a -= c + a leaves a = -c, so the next step starts from the negated previous char.
            a -= c + a;
            // maps each step onto the printable range 32..95
            builder.append((char) (((Integer.rotateLeft(x, 14) - h ^ a) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Scrambles up to 32 bytes with the caller's salt xored with the seed. Each byte enters t
     * once, and t, u, x, y and h chain into the next byte.
     */
    public byte[] scrambleBytesChained(byte[] data, int salt) {
        int h = salt ^ seed;
        int swapped = Integer.reverseBytes(h);
        int x = 84087032;
        int y = swapped ^ 0x50310f8;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Parses as h ^ (((x | h) ^ (x & 0x2c3)) + (data[i] + x)), with the byte
            // sign-extended.
            int t = h ^ ((x | h) ^ x & 0x2c3) + (data[i] + x);
            int u = y ^ t + x;
            for (int k = 0; k < 2; k++) {
                t -= (x ^ t) + (u << (u & 0x1f));
                x += u - t;
            }
            h = t - (u - t);
            y = u ^ (seed + h) * 355 + ((h | u) ^ h & 0xb5);
            // The byte cast keeps the low eight bits of (rotateLeft(x, 2) + y) ^ h.
            out[i] = (byte) (Integer.rotateLeft(x, 2) + y ^ h);
        }
        return out;
    }
}
