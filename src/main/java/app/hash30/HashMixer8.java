/*
 * Deterministic mixers turn ints, longs, doubles, bytes, strings, int arrays, matrices and string
 * maps into scrambled values, suffixed keys, chunk lists, bucket counts, sorted arrays or
 * gcd-based longs. Each method copies the seed field and fixed constants into local variables
 * (usually mix, acc and state), folds each input element into them in a capped loop, and builds
 * its result from a final rotate, add and xor. No method writes any field, so apart from the call
 * into MixHasher2, a result depends only on the arguments and the current seed. Most arrays are
 * capped at 32 elements, strings at 64 characters, matrices at 16 by 16 and sequence counts at 64.
 */
package app.hash30;

import app.hash97.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing functions driven by a fixed seed.
 */
public final class HashMixer8 {
    /**
     * Every method reads this field and none assigns it, so the same arguments can give different
     * results after it is reassigned from outside.
     */
    public int seed = 547672;
    public final long baseKey = 358672102L;

    /**
     * Copies each entry into a new map under the key prefix plus the original key text plus a hex
     * suffix. Entries keep input iteration order because the output is a LinkedHashMap. A null
     * input map gives an empty map, and a null prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int mix = this.seed;
        Integer.reverse(mix);
        Map<String, String> output = new LinkedHashMap<String, String>();
        if (input == null) return output;
        if (prefix == null) prefix = "";
        int acc = 358672988;
        // acc is set again at the end of each pass and read at the start of the next, so an
        // entry's suffix depends on every entry before it. Reordering the input changes the
        // suffixes.
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key or value into the text "null" rather than throwing.
            // If two generated keys are equal, the later put replaces the value but keeps the
            // first position.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // Adding the same term four times equals acc += 4 * (seed ^ mix), with int wraparound.
            for (int i = 0; i < 4; i++) acc += this.seed ^ mix;
            int base = acc + ((acc + mix) * 359 + (acc >>> (mix & 31)));
            int keyed = base ^ kh;
            int diff = base - (keyed ^ mix);
            int shifted = keyed >>> (kh & 31);
            // Here & binds tighter than ^, so this reads ((shifted | mix) ^ (shifted & 0x3C8)) &
            // 3. The result is 0 to 3, and the default branch takes both 2 and 3.
            int t = ((shifted | mix) ^ shifted & 0x3C8) & 3;
            switch (t) {
                case 0: shifted ^= diff + shifted + (this.seed + mix) * 359; break;
                case 1: mix = shifted + diff; break;
                default: diff -= diff - shifted; break;
            }
            acc = diff - (mix >> (shifted & 31));
            // The hex suffix is (rotateLeft(acc, 31) + shifted) ^ mix, because + binds tighter
            // than ^. Integer.toHexString prints the unsigned form, so the suffix has one to eight
            // lowercase hex digits and no sign.
            String mk = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 31) + shifted ^ mix);
            output.put(mk, String.valueOf(e.getValue()));
        }
        return output;
    }

    /**
     * Returns a new array with one mixed int for each of the first 32 inputs. Later elements are
     * dropped, and a null array gives length zero. mix, acc and state carry over from element to
     * element, so out[i] depends on all earlier inputs.
     */
    public int[] mixIntArray(int[] data) {
        int mix = this.seed;
        int rev = Integer.reverseBytes(mix);
        int acc = 358672388;
        int state = rev ^ 0x1560e804;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            for (int j = 0; j < 2; j++) {
                // When the equality fails, the else branch doubles mix, which is a left shift by
                // one. Over both passes that can shift mix left by two.
                if ((mix + this.seed) * 189 == mix) state += mix + v + this.seed * mix;
                else mix += mix;
            }
            mix = mix + (Integer.rotateRight(mix, this.seed & 31) + acc * v) + (state >> (v & 31));
            // mix ^ mix is zero, so u is (state + v) * 351 with wraparound.
            int u = (state + v) * 351 - (mix ^ mix);
            // This is a signed comparison of ((mix | u) ^ (mix & 0x30F)) with u.
            if (((mix | u) ^ mix & 0x30F) > u) {
                mix -= this.seed ^ u;
                acc -= (u | mix) ^ u & 0x1A9;
            } else {
                // u - (acc + u) leaves u equal to -acc.
                u -= acc + u;
            }
            state = u + (mix + acc ^ Integer.rotateRight(u, this.seed & 31));
            out[i] = Integer.rotateLeft(acc, 11) - state ^ mix;
        }
        return out;
    }

    /**
     * Maps the first 32 inputs one to one through a chained state, and a null input gives an empty
     * array. Every later output depends on acc, state and mix from all earlier elements.
     */
    public int[] scrambleIntArray(int[] data) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int acc = 358672442;
        int state = bits ^ 0x1560e83a;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            acc = acc + (acc ^ v) + (state - this.seed) ^ ((state | v) ^ state & 0x2FF) - ((mix | mix) ^ mix & 0x37);
            // The else branch runs only when v equals (mix + state) * 769 exactly.
            if ((mix + state) * 769 != v) {
                int t = state - (Integer.bitCount(this.seed) ^ acc);
                state = t - Integer.rotateLeft(mix, t & 31);
            } else {
                acc += mix + mix ^ ((state | mix) ^ state & 0x21D);
            }
            // rotateLeft uses only the low five bits of the distance, so masking with 31 keeps the
            // same meaning.
            mix = Integer.rotateLeft(acc, state & 31);
            out[i] = Integer.rotateLeft(acc, 3) ^ mix ^ state;
        }
        return out;
    }

    /**
     * Returns the same shape as prefixMapKeys but with a different suffix derivation: same null
     * handling, insertion order and "null" text for null keys or values. acc and mix carry across
     * entries, so input order affects every later suffix.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        int mix = this.seed;
        int acc = 0x1560ea26 ^ Integer.bitCount(mix);
        Map<String, String> output = new LinkedHashMap<String, String>();
        if (input == null) return output;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int base = acc + (this.seed ^ mix);
            // Read with Java precedence: +, then <<, then &, then ^, then |. So this is (base |
            // mix) ^ (base & 0x44) ^ (base + mix) ^ (base << (kh & 31)).
            int state = (base | mix) ^ base & 0x44 ^ base + mix ^ base << (kh & 31);
            for (int i = 0; i < 4; i++) {
                mix -= mix ^ state;
                state ^= (Integer.reverseBytes(i) ^ mix) + mix * i;
            }
            // mix - mix is evaluated first and is zero, so this adds kh ^ mix to mix.
            mix += kh ^ mix ^ mix - mix;
            int t = (Integer.reverse(base) ^ state) & 3;
            switch (t) {
                case 0: state = base + base; break;
                case 1: state += this.seed * base; break;
                // Only this branch changes base, and base feeds the new acc on the next line.
                case 2: base -= (base + state) * 359 ^ (Integer.reverse(mix) ^ mix); break;
                default: mix ^= (mix | state) ^ mix & 0x1DC; break;
            }
            acc = base - (((mix | base) ^ mix & 0x362) + (this.seed ^ base));
            String mk = prefix + k + Integer.toHexString(Integer.rotateLeft(state, 26) ^ mix ^ acc);
            output.put(mk, String.valueOf(e.getValue()));
        }
        return output;
    }

    /**
     * Produces count longs, where count is seedIn clamped to 0..64. For example, -5 gives an empty
     * list and 100 gives 64 entries. seedIn also enters the starting mix, so it sets both the
     * length and the values.
     */
    public List<Long> generateLongSequence(int seedIn) {
        int mix = this.seed ^ seedIn;
        int bits = Integer.bitCount(mix);
        int acc = 358673010;
        int state = bits ^ 0x1560ea72;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, seedIn));
        for (int i = 0; i < count; i++) {
            // remIn counts down from count - 1 to 0 and is subtracted into mix, so position
            // affects each value.
            int remIn = count - 1 - i;
            acc += (mix + mix) * 365;
            if (mix + this.seed > state) state -= (mix + mix) * 527 + acc * acc;
            else mix ^= this.seed ^ state ^ acc + acc;
            mix -= remIn + state;
            int shift = mix & 31;
            int shifted = mix << shift;
            state -= Integer.rotateRight(acc, shift) ^ shifted;
            // This parses as ((long) hi << 32) ^ (acc & 0xffffffffL). The mask removes the sign
            // extension of acc, so the high word comes from the mixed expression and the low word
            // is acc's bits.
            long v = (long) (Integer.rotateLeft(acc, 8) + state ^ mix) << 32 ^ acc & 0xffffffffL;
            out.add(v);
        }
        return out;
    }

    /**
     * A fixed, branch-dependent scramble of one int with the seed. It has no loop-carried state
     * across calls, so equal v and seed always give equal results.
     */
    public int mixInt(int v) {
        int x = this.seed ^ v;
        int y = Integer.reverseBytes(x) ^ 0x1560ea5b;
        // x - x is zero, so z starts equal to x.
        int z = x ^ x - x;
        int acc = 358672987 - ((358672987 >>> (v & 31)) - Integer.rotateRight(y, y & 31));
        if (y + v > acc) {
            int t = z ^ (y >>> (acc & 31)) + (this.seed ^ z);
            z = t + (acc - y + t * t);
        } else {
            y -= z - acc;
        }
        for (int i = 0; i < 4; i++) {
            // The condition is checked again on each of the four passes, because z changes the
            // rotation distance.
            z ^= Integer.rotateRight(acc, z & 31) != y ? this.seed * y - (acc ^ acc) : Integer.rotateLeft(y, y & 31) ^ z + y;
        }
        int w = Integer.reverse(this.seed) ^ y;
        int u = w + w ^ w >>> (y & 31);
        return Integer.rotateLeft(v + u ^ u, 15) + y ^ w;
    }

    /**
     * Hashes at most the first 64 characters, reading them last to first. For "abc" the order is
     * c, b, a. A null input counts as empty, and an empty string skips the loop and returns a
     * value built from the seeds alone.
     */
    public int hashStringWithSeed(String input, int seedIn) {
        int mix = seedIn ^ this.seed;
        int rev = Integer.reverse(mix);
        int acc = 358672593;
        int state = rev ^ 0x1560e8d1;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            mix ^= input.charAt(n - 1 - i);
            state = state ^ Integer.rotateRight(mix, mix & 31) ^ acc + acc + Integer.rotateRight(mix, this.seed & 31);
            int t = acc ^ this.seed + mix - (state >>> (state & 31));
            // t and state stay fixed during these three passes, so mix gets the same increment
            // three times.
            for (int j = 0; j < 3; j++) mix = mix + t - (Integer.reverseBytes(this.seed) ^ state);
            mix ^= t * state;
            acc = Integer.lowestOneBit(state) ^ mix;
        }
        return Integer.rotateLeft(acc, 16) - state ^ mix;
    }

    /**
     * Folds at most 16 rows and 16 columns into one long. Null rows are skipped, and each row is
     * read right to left over its first 16 entries. Only the low word of the result comes from x,
     * the last per-cell value. The high word also mixes in mix and state.
     */
    public long hashIntMatrix(int[][] input) {
        int mix = this.seed;
        int rev = Integer.reverse(mix);
        int x = 358672885;
        int state = rev ^ 0x1560e9f5;
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = input[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = input[r][cols - 1 - c];
                int acc = mix ^ v;
                // This loop runs exactly once, with i equal to 1, so the added term uses i - 1 =
                // 0.
                for (int i = 1; i > 0; i--) {
                    acc += (Integer.bitCount(mix) ^ mix) < 3 ? (acc + acc) * 871 : state + (i - 1);
                }
                int t = acc - (Integer.rotateRight(state, v & 31) - (mix - v));
                x = t ^ t << (this.seed & 31);
                // The xor chain reduces to state ^= mix.
                state ^= state ^ state ^ (state ^ mix);
                mix -= x - this.seed - (x >> (this.seed & 31));
            }
        }
        long out = (long) (Integer.rotateLeft(x, 15) ^ mix ^ state) << 32;
        return out ^ x & 0xffffffffL;
    }

    /**
     * Hashes the first 32 longs, visited from index n - 1 down to 0. For a 40-element array it
     * reads indices 31 through 0. A null array skips the loop and returns a value from the initial
     * state.
     */
    public long hashLongArray(long[] data) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int x = 358672674;
        int state = bits ^ 0x1560e922;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[n - 1 - i];
            mix = (mix | x) ^ x & 0x340 ^ Integer.rotateLeft(state, state & 31);
            int u = (Integer.lowestOneBit(mix) ^ x) + (x + x);
            x = (mix << (u & 31)) - (u + this.seed);
            // v ^ (v >>> 32) folds both halves of the 64-bit element into the int that enters the
            // state.
            int w = state + x + (int) (v ^ (v >>> 32));
            state = w * 853 - w;
            for (int j = 0; j < 2; j++) {
                if (state >> (state & 31) != state) x = mix - this.seed;
                else mix += mix >> (this.seed & 31);
            }
        }
        long out = (long) (Integer.rotateLeft(x, 22) ^ mix ^ state) << 32;
        return out ^ x & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into consecutive chunks in original order, so joining the
     * list gives back that prefix. After each character is appended, the chunk ends when the low
     * three bits of sig are zero. Any leftover text becomes the last chunk, so no chunk is empty.
     * Null or empty input gives an empty list.
     */
    public List<String> splitStringByHash(String input) {
        int mix = this.seed;
        int rev = Integer.reverseBytes(mix);
        int seed2 = 358673005;
        int seed1 = rev ^ 0x1560ea6d;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            mix += seed1 * mix + (seed1 - mix);
            int t = seed2 + (Integer.lowestOneBit(seed2) ^ seed2);
            seed2 = t ^ (t << (seed1 & 31)) + (t + t);
            int u = seed1 - seed1 * c;
            seed1 = u - ((mix << (u & 31)) + seed2 * u);
            // The switch covers all four values of the two low bits.
            switch (seed2 * mix & 3) {
                case 0: seed1 += mix + mix + (mix ^ c); break;
                case 1: seed2 = (seed2 ^ mix) - (seed1 ^ seed1); break;
                case 2: seed1 ^= (seed1 | seed1) ^ seed1 & 0x1E3; break;
                default: mix += (mix | seed1) ^ mix & 0x52; break;
            }
            buf.append(c);
            int sig = Integer.rotateLeft(seed2, 15) - seed1 ^ mix;
            // The low three bits are zero for one eighth of sig values, so breaks depend on the
            // chained state rather than on the characters' positions.
            if ((sig & 7) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Spreads the first 64 characters over 13 counters. Each character adds 1 to 4 to one bucket,
     * so the total is between n and 4n. A null or empty string gives 13 zeros.
     */
    public int[] bucketCharHashes(String input) {
        int mix = this.seed;
        int x = Integer.reverse(mix) ^ 0x1560e96c;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int p = x & 0x357 ^ (this.seed | x) ^ 358672748 - c;
            for (int j = 3; j > 0; j--) {
                if (p >>> (j & 31) < p) mix ^= mix * 358672748;
                else mix = p >> (this.seed & 31);
            }
            x = p - (mix & 0x214 ^ (mix | p) ^ Integer.rotateRight(mix, p & 31));
            int idx = Integer.rotateLeft(358672748, 22) - x;
            // Clearing the sign bit before % keeps the index at 0 or above. For example, -1
            // becomes 2147483647, and 2147483647 % 13 is 10.
            idx = (idx & 0x7FFFFFFF) % 13;
            buckets[idx] += (x & 3) + 1;
            // Resetting mix means only x carries state from one character to the next.
            mix = 0;
        }
        return buckets;
    }

    /**
     * Like splitStringByHash, but it reads characters last to first, so each chunk holds reversed
     * text and joining the chunks gives the first 64 characters reversed. A chunk closes when bits
     * 0 and 2 of sig are both zero. The list is then copied into an array of the same size.
     */
    public String[] splitStringChunks(String input) {
        int mix = this.seed;
        int rev = Integer.reverse(mix);
        int acc = 358672913;
        int state = rev ^ 0x1560ea11;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // (acc ^ mix) & 3 is always 0 to 3, so one of the four numbered cases runs.
            switch ((acc ^ mix) & 3) {
                case 0: state = Integer.rotateLeft(mix, state & 31); state -= Integer.reverseBytes(this.seed) ^ acc; break;
                case 1: mix -= Integer.reverse(state) ^ state; break;
                case 2: state ^= ((acc | acc) ^ acc & 0x1DE) + (Integer.lowestOneBit(state) ^ state); break;
                case 3: mix -= Integer.rotateLeft(state, mix & 31) + Integer.rotateRight(acc, acc & 31); break;
                default: state -= state ^ c ^ (mix ^ state); break;
            }
            int t = acc + (state + c + (acc ^ mix));
            mix -= t * mix - (mix + mix) * 447;
            for (int j = 0; j < 3; j++) {
                state -= (mix | t) ^ mix & 0xCC;
                mix ^= mix + state;
            }
            acc = t ^ (this.seed ^ t) + (t + state) * 271;
            int u = state + (mix ^ state);
            state = u - (u + acc) * 533;
            buf.append(c);
            int sig = Integer.rotateLeft(acc, 7) - state ^ mix;
            // sig & 5 tests bits 0 and 2 together.
            if ((sig & 5) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        int sz = out.size();
        String[] res = new String[sz];
        for (int i = 0; i < sz; i++) res[i] = out.get(i);
        return res;
    }

    /**
     * Same traversal as hashIntMatrix: at most 16 non-null rows, each read right to left over up
     * to 16 cells. The low word of the result is the final acc, and the high word mixes acc, mix
     * and state.
     */
    public long hashNestedInts(int[][] input) {
        int mix = this.seed;
        int rev = Integer.reverseBytes(mix);
        int acc = 358672797;
        int state = rev ^ 0x1560e99d;
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = input[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = input[r][cols - 1 - c];
                int t = acc + Integer.rotateLeft(acc, v & 31);
                switch ((mix ^ t) & 3) {
                    case 0: t >>= t & 31; break;
                    case 1: t -= t + t ^ state - this.seed; break;
                    case 2: t += this.seed + mix + (t ^ state); break;
                    case 3: mix ^= t - v - (t - state); break;
                    default: mix -= this.seed ^ state ^ (mix ^ this.seed); break;
                }
                Integer.reverse(this.seed);
                // Both passes xor the seed into t and add the result, so the second pass starts
                // from the first pass's t.
                for (int j = 0; j < 2; j++) t += this.seed ^ t;
                acc = t + (v + t);
                Integer.lowestOneBit(mix);
                // mix is replaced by a rotation of state, which this loop never changes. Every
                // cell after the first therefore starts from the same mix.
                mix = Integer.rotateRight(state, this.seed & 31);
            }
        }
        long out = (long) (Integer.rotateLeft(acc, 8) ^ mix ^ state) << 32;
        return out ^ acc & 0xffffffffL;
    }

    /**
     * Splits the reversed first 64 characters into chunks. It closes a chunk whenever bit 2 of sig
     * is clear and keeps any remainder as the last chunk. Null input counts as empty and gives an
     * empty array.
     */
    public String[] splitStringByMask(String input) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int acc = 358672932;
        int state = bits ^ 0x1560ea24;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int rot = Integer.rotateLeft(mix, state & 31);
            int shift = mix & 31;
            int t = state ^ rot + Integer.rotateLeft(mix, shift);
            acc ^= mix >> (acc & 31);
            Integer.rotateLeft(mix, shift);
            Integer.rotateRight(acc, shift);
            for (int j = 0; j < 4; j++) mix -= acc - this.seed;
            state = t + (mix + c);
            // & binds tighter than ^, so this is (mix & 0x1FA) ^ (mix | state).
            mix = mix & 0x1FA ^ (mix | state);
            buf.append(c);
            int sig = Integer.rotateLeft(acc, 20) - state ^ mix;
            if ((sig & 4) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        int sz = out.size();
        String[] res = new String[sz];
        for (int i = 0; i < sz; i++) res[i] = out.get(i);
        return res;
    }

    /**
     * Scales each of the first 32 doubles by a / b. The numerator a is 1 to 128 and the
     * denominator b is at least 1, so it never divides by zero. NaN stays NaN and infinities keep
     * their sign. Only the low 32 bits of each element's raw bit pattern enter the mixing.
     */
    public double[] scaleDoubles(double[] data) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 358672290;
        int state = bitCount ^ 0x1560e7a2;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(data[i]);
            int v = (int) bits;
            acc ^= state * acc;
            int t = mix * acc;
            mix = t ^ Integer.bitCount(t);
            state += (acc >>> (v & 31)) + this.seed * state;
            // Masking with 0x7F gives 0 to 127, and adding 1.0 gives 1 to 128.
            double a = (double) ((Integer.rotateLeft(acc, 16) - state ^ mix) & 0x7F) + 1.0;
            double b = Math.abs((double) state) + 1.0;
            out[i] = (data[i] * a) / b;
        }
        return out;
    }

    /**
     * Spreads the reversed first 64 characters over four counters. Each character adds 1 to 4,
     * chosen by the low two bits of w, to the bucket picked by the masked index mod 4.
     */
    public int[] bucketStringChars4(String input) {
        int x = this.seed;
        Integer.reverseBytes(x);
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int y = x + Integer.rotateRight(358673044, 20);
            int rot = Integer.rotateLeft(y, this.seed & 31);
            int z = rot + (358673044 << (rot & 31));
            int w = z + (z ^ z);
            // The left side is a constant expression, so the branch depends only on the
            // character's code.
            if ((Integer.bitCount(358673044) ^ 0x1560ea94) <= c) {
                w = 0x982950b8 ^ w << (y & 31);
                x = y ^ ((this.seed | y) ^ y & 0x200);
            } else {
                x = y - (0 - (358673044 >>> (this.seed & 31)));
            }
            int idx = (Integer.rotateLeft(358673044, 25) + w ^ x) & 0x7FFFFFFF;
            idx = idx % 4;
            buckets[idx] += (w & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts keys made from each of the first 32 items, trimmed, plus a hex suffix of 0 to 1f. For
     * example, item " x " with suffix value 10 gives key "xa". A null item counts as an empty base
     * with hash 0. The suffix depends on the running state, so equal items at different positions
     * can land on different keys. Keys keep first-seen order.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int acc = 358672972;
        int state = bits ^ 0x1560ea4c;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int h = s == null ? 0 : s.hashCode();
            int t = acc - (mix ^ mix);
            mix += (this.seed ^ t) - Integer.rotateLeft(state, h & 31);
            for (int j = 0; j < 3; j++) {
                int u = state - ((this.seed + mix) * 45 + state * mix);
                // u - u is zero, so state becomes u.
                state = u ^ u - u;
            }
            int w = t ^ t * mix;
            acc = w ^ mix * state + (Integer.bitCount(w) ^ state);
            String base = items[i] == null ? "" : items[i].trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(acc, 4) - state ^ mix) & 0x1F);
            Integer prev = counts.get(key);
            int cnt = prev == null ? 1 : (prev + 1);
            counts.put(key, cnt);
        }
        return counts;
    }

    /**
     * Each output is a running total: out[i] is the sum of the packed values for elements 0
     * through i. Long addition wraps silently on overflow.
     */
    public long[] cumulativeLongs(int[] data) {
        int mix = this.seed;
        int rev = Integer.reverseBytes(mix);
        int acc = 358672868;
        int state = rev ^ 0x1560e9e4;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = acc + (acc + acc) * 851;
            // This loop body runs once, with j equal to 1, so the comparison is against 0.
            for (int j = 1; j > 0; j--) {
                if ((Integer.lowestOneBit(state) ^ mix) > j - 1) t ^= mix ^ t ^ state - t;
                else t += mix << (this.seed & 31);
            }
            int u = Integer.rotateLeft(t, this.seed & 31) ^ (t + this.seed) * 583;
            acc = t - (Integer.rotateRight(state, u & 31) ^ u * t);
            mix = u + ((state + acc) * 177 - Integer.rotateRight(u, state & 31));
            // The packed value has the mixed expression in the high word and acc's unsigned bits
            // in the low word before it is added to sum.
            sum += (long) (Integer.rotateLeft(acc, 7) + state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * A loop-free scramble of one int with the seed.
     */
    public int mixIntSimple(int v) {
        int x = v ^ this.seed;
        int y = (0x1560e7ab ^ Integer.reverse(x)) + 175132;
        int z = x ^ x >> (y & 31);
        // y - y is zero and (y | y) is y, so w works out to y with the bits of 0x2E5 cleared.
        int w = y - y ^ ((y | y) ^ y & 0x2E5);
        int d = y + y;
        return Integer.rotateLeft(w, 18) - d ^ z * d + (z >> (w & 31));
    }

    /**
     * A loop-free scramble of v. The switch on (y * v) & 3 sends the values 2 and 3 to the default
     * branch.
     */
    public int mixIntWithShifts(int v) {
        int x = this.seed ^ v;
        int bits = Integer.bitCount(x) ^ 0x1560e83c;
        // x << 28 keeps only x's low four bits, moved to the top, so only the top nibble of x is
        // changed.
        int y = x ^ x << 28;
        int w;
        switch (y * v & 3) {
            case 0: w = y + (bits - 358672444); break;
            case 1: w = y ^ ((this.seed | bits) ^ bits & 0xBD) + (358672444 + bits) * 165; break;
            default: w = y + (Integer.reverseBytes(358672444) ^ bits); break;
        }
        int z = bits - (358672444 >>> (v & 31) ^ bits * bits);
        int u = z - 358672444 - (z << (z & 31)) ^ 0x1560e83c;
        int r = z + (u - w - u * w);
        return Integer.rotateLeft(u, 20) ^ w ^ r;
    }

    /**
     * Turns the magnitudes of a and b into positive longs, each raised by 1 to 256 from the mixed
     * values, takes their gcd, and xors in a mixed int.
     */
    public long mixTwoIntsGcd(int a, int b) {
        int x = a ^ b ^ this.seed;
        int y = Integer.reverse(x) ^ 0x1560e8ce;
        int mix = this.seed;
        int acc = 358672590 - (y + 358672590 + (y + mix) * 785);
        int z = acc + (((x | acc) ^ x & 0x1CA) + (acc - mix));
        int w = y + ((y + a) * 667 - Integer.rotateLeft(x, z & 31));
        switch (w * w & 3) {
            case 0: x -= (x + this.seed) * 85 - (Integer.bitCount(this.seed) ^ w); break;
            case 1: w = x >>> (this.seed & 31); break;
            default: w += this.seed ^ x ^ (Integer.highestOneBit(w) ^ z); break;
        }
        int p = (x ^ w) + (w ^ z);
        int q = ((z | p) ^ z & 0x1AB) - (x + a) * 151 ^ z;
        // Widening before Math.abs gives the true magnitude of Integer.MIN_VALUE, which is
        // 2147483648.
        long aa = Math.abs((long) a);
        aa = aa + (x & 0xFF) + 1L;
        long bb = Math.abs((long) b);
        bb = bb + (q & 0xFF) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (bb != 0) {
            long t = aa % bb;
            aa = bb;
            bb = t;
        }
        // The int result x ^ (rotateLeft(q, 18) - p) is sign-extended to long. A negative value
        // therefore sets all 32 high bits before the xor with aa.
        long out = x ^ Integer.rotateLeft(q, 18) - p;
        return aa ^ out;
    }

    /**
     * A running sum like cumulativeLongs, but with a different mix. A new three-element parts
     * array is made for each element, and its entries are xored into state in order.
     */
    public long[] cumulativeLongsAlt(int[] data) {
        int mix = this.seed;
        int rev = Integer.reverse(mix);
        int acc = 358672489;
        int state = rev ^ 0x1560e869;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = acc ^ acc - v - (mix - state);
            state = mix - this.seed;
            switch (Integer.rotateRight(state, v & 31) & 3) {
                case 0: mix += (state ^ mix) - (t + v); break;
                case 1: mix += Integer.reverse(state) ^ mix; break;
                case 2: state = (state + t) * 981 + Integer.rotateLeft(t, this.seed & 31); break;
                case 3: state ^= state - v - (state + state) * 371; break;
                default: state -= t + mix ^ (Integer.reverseBytes(state) ^ mix); break;
            }
            int[] parts = new int[3];
            acc = (mix | mix) ^ mix & 0x3E5;
            // This entry is always zero, so the first pass of the loop below xors in acc ^ (state
            // * acc).
            parts[0] = state - state;
            parts[1] = Integer.bitCount(v) ^ state;
            parts[2] = Integer.highestOneBit(mix) ^ acc;
            for (int j = 0; j < 3; j++) state ^= acc - parts[j] ^ state * acc;
            sum += (long) (Integer.rotateLeft(acc, 18) + state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Makes one printable character for each of the first 64 input characters, reading input last
     * to first, so output position i comes from input position n - 1 - i. Each output character is
     * 32 plus a 6-bit value, in the range 32 to 95.
     */
    public String encodeStringPrintable(String input) {
        int mix = this.seed;
        int rev = Integer.reverseBytes(mix);
        int acc = 358672196;
        int x = rev ^ 0x1560e744;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            x += s.charAt(n - 1 - i) + mix - ((mix | acc) ^ mix & 0x324);
            int t = acc + (x ^ mix);
            switch ((Integer.lowestOneBit(x) ^ mix) & 3) {
                case 0: t ^= (mix + x) * 545 - (Integer.reverseBytes(this.seed) ^ x); break;
                case 1: x ^= x * t; break;
                default: mix -= mix - mix; break;
            }
            // A signed comparison, so any negative x ^ seed takes the else branch.
            if ((x ^ this.seed) > 28) x -= mix - mix + (this.seed ^ x);
            else mix -= Integer.rotateLeft(t, this.seed & 31) ^ ((x | t) ^ x & 0x1EE);
            acc = t + (Integer.rotateLeft(x, mix & 31) - (this.seed + mix) * 905);
            int sig = Integer.rotateLeft(acc, 26) ^ mix ^ x;
            int idx = sig & 0x3F;
            char out = (char) (idx + 32);
            buf.append(out);
        }
        return buf.toString();
    }

    /**
     * Scales values the same way as scaleDoubles. Here state is never reassigned in the loop, so
     * the denominator is the same for every element. Only the numerator (1 to 128) and the carried
     * acc and mix vary.
     */
    public double[] scaleDoublesAlt(double[] data) {
        int mix = this.seed;
        int rev = Integer.reverseBytes(mix);
        int acc = 358672208;
        int state = rev ^ 0x1560e750;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(data[i]);
            int v = (int) bits;
            // Squaring wraps modulo 2^32.
            acc *= acc;
            mix = mix - acc + this.seed * acc;
            Integer.rotateRight(acc, v & 31);
            for (int j = 0; j < 3; j++) acc -= (state + state) * 437 + ((this.seed | acc) ^ acc & 0x56);
            double denom = Math.abs((double) state) + 1.0;
            double numer = (double) ((Integer.rotateLeft(acc, 24) + state ^ mix) & 0x7F) + 1.0;
            out[i] = (data[i] * numer) / denom;
        }
        return out;
    }

    /**
     * Starts from MixHasher2's mixScalar of v, using a new instance on each call, then applies a
     * seeded scramble. The result therefore depends on that class's output as well as on v and the
     * seed.
     */
    public int mixIntViaScrambler(int v) {
        int s = new MixHasher2().mixScalar(v);
        int x = this.seed ^ s;
        int bits = Integer.bitCount(x);
        int acc = 358672376;
        int state = bits ^ 0x1560e7f8;
        int t = x - ((this.seed + 358672376) * 669 - ((x | state) ^ x & 0x219));
        int u = t - ((0x1560e7f8 | t) ^ 0x270);
        // Two passes, with step equal to 1 and then 0.
        for (int i = 2; i > 0; i--) {
            int step = i - 1;
            u ^= acc - state ^ state - state;
            acc += ((acc | step) ^ acc & 0x20) - (u - acc);
        }
        int w;
        if (acc * state >= acc) {
            acc -= (acc + state) * 939 + (u ^ Integer.reverseBytes(state));
            w = state - (s + state);
        } else {
            w = state ^ ((s | state) ^ state & 0x11D) - (u >> (state & 31));
        }
        return this.seed ^ acc ^ Integer.rotateLeft(acc, 22) + w;
    }

    /**
     * Same output shape as encodeStringPrintable (characters 32 to 95, one per input character, at
     * most 64), but it reads the input first to last with its own mixing.
     */
    public String encodePrintable(String input) {
        int mix = this.seed;
        int rev = Integer.reverse(mix);
        int acc = 358672176;
        int x = rev ^ 0x1560e730;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            x ^= (mix + mix) * 691 - (Integer.highestOneBit(c) ^ x);
            int t = mix + ((x ^ x) + Integer.rotateLeft(acc, c & 31));
            int u;
            // This is a signed comparison of a wrapped product, so any negative x * t takes the
            // first branch.
            if (x * t < 28) {
                x = Integer.highestOneBit(c) ^ acc;
                u = this.seed + t - (t ^ Integer.bitCount(x));
            } else {
                u = acc ^ x;
            }
            mix = Integer.rotateRight(u, this.seed & 31) ^ (Integer.highestOneBit(u) ^ u) ^ u;
            Integer.rotateLeft(mix, x & 31);
            acc = Integer.bitCount(mix) ^ x ^ this.seed * mix;
            int idx = 32 + ((Integer.rotateLeft(acc, 12) ^ mix ^ x) & 0x3F);
            char out = (char) idx;
            buf.append(out);
        }
        return buf.toString();
    }

    /**
     * Fills an array with one mixed value per input position (at most 32), then sorts it with
     * insertion sort. The sort is ascending when asc is true and descending otherwise.
     */
    public int[] sortInts(int[] data, boolean asc) {
        int mix = this.seed;
        int rev = Integer.reverse(mix);
        int acc = 358672729;
        int state = rev ^ 0x1560e959;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = state - (state + acc);
            int u = t ^ t - mix;
            mix -= mix - acc + (u + this.seed);
            if (acc >>> (u & 31) <= u) mix = u >> (acc & 31);
            else acc -= Integer.rotateRight(acc, this.seed & 31) - (acc + mix);
            state = u - (((u | u) ^ u & 0x1AA) + mix * mix);
            acc ^= state * state;
            for (int j = 0; j < 4; j++) {
                mix ^= Integer.rotateLeft(acc, acc & 31);
                acc -= state >> (mix & 31) ^ mix * mix;
            }
            out[i] = Integer.rotateLeft(acc, 2) ^ mix ^ state;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison never moves equal values past each other, so the sort is
            // stable. For example, [3, 1, 2] with asc true becomes [1, 2, 3]. The worst case is 32
            // * 31 / 2 shifts.
            while (j >= 0 && (asc ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Spreads the reversed first 64 characters over three counters. Each character adds 1 to 4
     * from the low two bits of state to the bucket given by sig mod 3.
     */
    public int[] bucketStringChars3(String input) {
        int mix = this.seed;
        int rev = Integer.reverse(mix);
        int acc = 358672979;
        int state = rev ^ 0x1560ea53;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            for (int j = 3; j > 0; j--) {
                if (mix - mix > j) state ^= (acc + acc) * 189;
                else acc = state << (acc & 31);
            }
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateRight(state, j & 31) < 16) state ^= state;
                else acc += state - acc ^ state * acc;
            }
            int t = mix + (state >>> (this.seed & 31) ^ state >>> (state & 31));
            int u = state ^ (Integer.bitCount(c) ^ t);
            acc = acc * t - (u + this.seed);
            state = (u | t) ^ t & 0x37E;
            mix = Integer.rotateRight(acc, c & 31) ^ (this.seed + acc) * 617;
            // Clearing the sign bit keeps sig % 3 at 0, 1 or 2.
            int sig = (Integer.rotateLeft(acc, 30) + state ^ mix) & 0x7FFFFFFF;
            int idx = sig % 3;
            buckets[idx] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns one byte for each of the first 32 input bytes. The key and the seed together start
     * the state. A null array gives an empty result.
     */
    public byte[] mixBytes(byte[] data, int keyIn) {
        int mix = keyIn ^ this.seed;
        int rev = Integer.reverse(mix);
        int acc = 358672726;
        int state = rev ^ 0x1560e956;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            mix += Integer.rotateRight(state, acc & 31);
            int base = (acc + mix) * 445;
            for (int j = 3; j > 0; j--) {
                mix += base + state - (base - state);
                state = mix ^ j ^ (mix + mix) * 463;
            }
            // The byte v is sign-extended when it is widened, so a negative byte sets the high
            // bits of state | v.
            state += (mix ^ state) + ((state | v) ^ state & 0x1E);
            if ((base + this.seed) * 711 <= state) {
                state ^= Integer.rotateRight(state, v & 31);
                mix += state * state ^ (state + mix) * 277;
            } else {
                base -= this.seed + mix;
            }
            int t = base - (base + base - (state + base) * 605);
            acc = t ^ ((t | mix) ^ t & 0x11F) + (t - t);
            // The cast keeps only the low eight bits. For example, an int of 0x1234ABCD gives
            // 0xCD, which is -51.
            out[i] = (byte) (Integer.rotateLeft(acc, 21) - state ^ mix);
        }
        return out;
    }

    /**
     * Like mixTwoIntsGcd: it takes the gcd of the magnitudes of x and y, each raised by 1 to 256
     * from the low bytes of acc and state, then xors in a mixed int.
     */
    public long gcdMixAlt(int x, int y) {
        int z = x ^ y ^ this.seed;
        int rev = Integer.reverseBytes(z) ^ 0x1560e912;
        int acc = z - ((rev | 0x1560e912) ^ rev & 0x3C5);
        int mix = rev ^ (this.seed ^ acc) - (acc ^ 0x1560e912) ^ (0x1560e912 | x);
        int state = 0x1560e912 ^ (acc * mix ^ (0x1560e912 ^ mix));
        for (int i = 0; i < 3; i++) {
            if ((acc + acc) * 597 <= 8) mix = (acc | state) ^ acc & 0x1F1;
            else state -= mix - this.seed ^ acc + mix;
        }
        for (int i = 0; i < 2; i++) {
            if ((Integer.reverseBytes(mix) ^ mix) > mix) state -= acc ^ state;
            else acc ^= (acc + state) * 199 ^ Integer.rotateRight(acc, mix & 31);
        }
        long a = Math.abs((long) x) + (acc & 0xFF) + 1L;
        long b = Math.abs((long) y) + (state & 0xFF) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (b != 0) {
            long t = a % b;
            a = b;
            b = t;
        }
        return a ^ (acc ^ Integer.rotateLeft(state, 27) - mix);
    }

    /**
     * Derives each output from the input value v, the shift v & 31 and the carried acc and mix. It
     * then applies the same stable insertion sort as sortInts.
     */
    public int[] sortIntsDerived(int[] data, boolean asc) {
        int mix = this.seed;
        int acc = Integer.bitCount(mix) ^ 0x1560e86b;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = acc + (358672425 + mix * v);
            int shift = v & 31;
            Integer.rotateLeft(t, shift);
            for (int j = 0; j < 4; j++) t -= mix + mix;
            // This multiplies mix by 655 with wraparound, since mix + 654 * mix = 655 * mix.
            mix += (mix + mix) * 327;
            acc = t - (Integer.reverseBytes(mix) ^ mix) + (Integer.reverse(this.seed) ^ 0x1560e86b)
                    - (Integer.rotateLeft(358672491, shift) + ((v | 0x1560e86b) ^ 0x6B));
            out[i] = Integer.rotateLeft(358672491, 26) + acc ^ mix;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (asc ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Groups the first 32 values by a bucket from 0 to 9 and stores v ^ x for each, not v itself.
     * The TreeMap returns buckets in ascending key order, with only the buckets that got entries.
     * Each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] data) {
        int mix = this.seed;
        int rev = Integer.reverseBytes(mix);
        int acc = 358672198;
        int x = rev ^ 0x1560e746;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = mix - (mix + mix) * 721 - (x + this.seed) * 447 - (x ^ x);
            x = x & 0x4E ^ (x | v) ^ (t + this.seed) * 741;
            int u = t + (t + v ^ acc << (this.seed & 31));
            // The two low bits give four numbered cases, so one of them always runs.
            switch (u * this.seed & 3) {
                case 0: x += acc - v - (u + u); break;
                case 1: x += acc * acc + (acc + acc) * 479; break;
                case 2: x ^= u ^ acc; break;
                case 3: acc -= acc ^ v; break;
                default: u += this.seed; break;
            }
            // acc + u >= u is false when acc is negative and the sum does not wrap, and it can
            // also flip when the sum wraps.
            if (acc + u >= u) {
                int w = u + (acc >>> (v & 31) ^ Integer.rotateLeft(acc, x & 31));
                mix = w - (Integer.bitCount(w) ^ w);
            } else {
                mix = u << (x & 31) ^ x << (v & 31);
            }
            int bucket = Integer.rotateLeft(acc, 26) + x ^ mix;
            // Masking then % 10 keeps the key from 0 to 9 even when the mixed value is negative.
            bucket = (bucket & 0x7FFFFFFF) % 10;
            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                map.put(bucket, bucketList);
            }
            bucketList.add(v ^ x);
        }
        return map;
    }

    /**
     * A loop-free scramble of one int, with one of four numbered cases chosen by the two low bits
     * of ((acc | mix) ^ (acc & 0x94)).
     */
    public int mixIntAlt(int v) {
        int x = this.seed ^ v;
        int rev = Integer.reverseBytes(x) ^ 0x1560e81e;
        int t = rev + ((x + rev) * 843 ^ (this.seed + rev) * 613);
        int acc = t - ((358672414 + x) * 133 - Integer.rotateLeft(t, v & 31));
        int diff = x - 358672414 * v;
        // The multiply wraps modulo 2^32.
        int out = 358672414 + acc * 358672414;
        int mix = this.seed;
        switch (((acc | mix) ^ acc & 0x94) & 3) {
            case 0: out += diff + acc - (out - acc); break;
            case 1: acc -= (v | acc) ^ acc & 0x196 ^ ((diff | acc) ^ diff & 0x379); break;
            case 2: out ^= diff - mix; break;
            case 3: acc = diff & 0x1FA ^ (diff | mix); break;
            default: out += Integer.rotateLeft(diff, out & 31) + (acc - diff); break;
        }
        return Integer.rotateLeft(out, 19) - acc ^ diff;
    }

    /**
     * Produces count longs, with count being seedIn clamped to 0..64, as in generateLongSequence.
     * Each long has the mixed value in the high word and x's unsigned bits in the low word.
     */
    public List<Long> expandToLongsAlt(int seedIn) {
        int m = this.seed ^ seedIn;
        int rev = Integer.reverseBytes(m);
        int x = 358672565;
        int state = rev ^ 0x1560e8b5;
        List<Long> res = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, seedIn));
        for (int i = 0; i < count; i++) {
            for (int j = 4; j > 0; j--) {
                x ^= (Integer.bitCount(state) ^ state) + ((state | m) ^ state & 0x14F);
                // The shift distance j - 1 runs 3, 2, 1, 0, so the last pass xors in m unshifted.
                state ^= m >>> (j - 1 & 31);
            }
            int t = x + (x + i) * 689;
            if (state - this.seed > t) t += Integer.rotateRight(t, state & 31);
            else m ^= state >>> (m & 31);
            state -= Integer.reverse(this.seed) ^ t;
            m ^= m - i + (state + t);
            x = Integer.rotateRight(t, i & 31);
            long v = (long) (Integer.rotateLeft(x, 22) - state ^ m) << 32;
            long out = v ^ x & 0xffffffffL;
            res.add(out);
        }
        return res;
    }
}
