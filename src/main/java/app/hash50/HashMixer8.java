/*
 * Turns ints, longs, doubles, bytes, strings, int matrices and string maps into hashed values,
 * sorted hash arrays, split string pieces, tag counts or rewritten maps. Each method copies the
 * public seed into a few local int registers and walks a capped prefix of its input: 32 elements,
 * 64 characters or 16x16 cells. It updates the registers with shifts, rotations, wrapping
 * multiplications and branches chosen by the data, then derives every output from them. No method
 * assigns a field or keeps state between calls, so seed is the only shared state and calls may
 * come in any order. Null arrays, strings and maps are treated as empty.
 */
package app.hash50;

import app.hash52.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer8 {
    /**
     * Public and mutable; every method reads it as its starting state, so assigning a new value
     * changes every result from the next call on, while no method here ever writes it.
     */
    public int seed = 558321;
    public final long salt;

    public HashMixer8() {
        salt = 858918247L;
    }

    // Mixes up to 32 ints and returns them insertion-sorted (largest first when descending is true).
    public int[] mixAndSortInts(int[] data, boolean descending) {
        // state starts from seed, and acc starts from a constant xored with the seed's set-bit
        // count, so two seeds with the same number of one bits give the same starting acc.
        int state = seed;
        int acc = 0x33320f35 ^ Integer.bitCount(state);
        // Only the first 32 elements are read; a null or empty array gives an empty result, and
        // the sort loop below then does nothing.
        int count = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = data[index];
            int mix = acc * acc ^ ((acc | value) ^ acc & 0x31a);
            state = (state + state) * 769 + (state - state);
            // The branch takes two bits of state at a position fixed by seed's low five bits,
            // giving 0..3; values 2 and 3 both take the last arm.
            int branch = state >>> (seed & 0x1f) & 3;
            if (branch == 0) {
                state = (state >>> (value & 0x1f)) - mix * acc;
            } else if (branch == 1) {
                mix = (seed + state) * 751 ^ Integer.rotateLeft(state, value & 0x1f);
            } else {
                acc -= (seed | state) ^ state & 0x3d6 ^ Integer.rotateLeft(state, acc & 0x1f);
            }
            // acc and state carry over to the next element, so each output depends on every
            // earlier input and reordering the input changes all later values, not only the moved
            // one.
            acc += state;
            out[index] = Integer.rotateLeft((state | mix) ^ state & 0x23, 19) ^ state ^ acc;
        }
        // Insertion sort with signed comparison: ascending puts negative hashes first. Elements
        // shift only while strictly greater (strictly smaller when descending), so equal values
        // keep their order; e.g. ascending on [5, -3, 1] shifts 5 for -3, then shifts 5 for 1 and
        // stops at -3, yielding [-3, 1, 5].
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    // Splits the reversed first 64 chars into pieces at hash-chosen boundaries.
    public String[] splitHashed(String s) {
        int state = seed;
        int acc = 858919210;
        // mix starts from seed with its bytes reversed, so each seed byte lands in a different
        // byte of mix than in state.
        int mix = Integer.reverseBytes(state) ^ 0x3332112a;
        if (s == null) {
            s = "";
        }
        // Characters past index 63 are ignored and the loop reads index max-1 down to 0, so for
        // "abc" the visit order is c, b, a and the returned pieces concatenate to "cba".
        int max = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = s.charAt(max - 1 - i);
            // step mixes the character into mix and acc; acc, state and mix all derive from it
            // below, so each character affects every later cut decision.
            int step = mix + acc * c;
            int base = acc - (acc - acc);
            acc = base + (Integer.rotateLeft(step, base & 0x1f) - (Integer.reverse(seed) ^ base));
            state = Integer.rotateLeft(state, step & 0x1f) + (state + step) * 333;
            mix = step + ((step + acc) * 729 ^ (acc + c) * 59);
            // (mix ^ seed) & 3 is always 0..3, so one of the four numbered arms is chosen by the
            // two low bits of mix after xor with seed.
            int branch = (mix ^ seed) & 3;
            if (branch == 0) {
                mix = Integer.reverse(mix) ^ acc ^ mix;
            } else if (branch == 1) {
                mix += acc * acc;
            } else if (branch == 2) {
                state = state + state + (state << (c & 0x1f)) ^ state;
            } else if (branch == 3) {
                mix -= acc * c + (seed ^ state);
            } else {
                int sum = acc + state;
                mix -= sum ^ sum;
            }
            cur.append(c);
            // The current piece closes after this character when bits 0 and 2 of the mixed value
            // are both clear (mask 5); the test runs after appending, so no piece is ever empty.
            if (((Integer.rotateLeft(acc, 14) - mix ^ state) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The trailing partial piece is kept; a null or empty input appends nothing and returns an
        // empty array.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    // Copies the map, turning each key into prefix + key + a hex hash.
    public Map<String, String> prefixHashedEntries(Map<String, String> in, String prefix) {
        int state = seed;
        int acc = 858918274;
        int mix = Integer.reverseBytes(state) ^ 0x33320d82;
        // LinkedHashMap keeps the input map's iteration order; a null map returns this empty map
        // before prefix is looked at.
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            // A null prefix becomes empty, so each new key is just the key text plus the hex
            // suffix.
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            int[] words = new int[3];
            // String.valueOf turns a null key into the text "null", and the same is done for
            // values below, so the result never holds null keys or values.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int tmp = mix & 0x340 ^ (mix | kh);
            words[0] = acc * state;
            words[1] = state >>> (kh & 0x1f);
            int shift = acc & 0x1f;
            words[2] = acc << shift;
            for (int j = 0; j < 3; j++) {
                state = words[j] * acc;
            }
            // By precedence this is (tmp + seed) & 3; values 2 and 3 take the last arm.
            int branch = tmp + seed & 3;
            if (branch == 0) {
                acc ^= state << shift;
            } else if (branch == 1) {
                acc ^= (state | kh) ^ state & 0x13a;
            } else {
                tmp = Integer.rotateLeft(tmp, seed & 0x1f) + (acc << (tmp & 0x1f));
            }
            // acc, state and mix carry over to the next entry, so the same key gets a different
            // suffix depending on how many entries come before it.
            acc = acc - Integer.rotateLeft(tmp, seed & 0x1f) - kh - (seed + state);
            state += kh ^ tmp;
            mix = tmp + (tmp >>> (state & 0x1f));
            // Integer.toHexString prints the value as unsigned hex without leading zeros, e.g. -1
            // becomes ffffffff and 26 becomes 1a. If two entries produce the same new key, the
            // later value replaces the earlier one, while the key keeps the position where it was
            // first inserted.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 23) + mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    // Scales up to 32 doubles by hash-derived factors.
    public double[] mixDoubles(double[] in) {
        int state = seed;
        int acc = 858918380;
        int mix = Integer.bitCount(state) ^ 0x33320dec;
        // Only the first 32 values are read; a null array gives an empty result.
        int count = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            Double.doubleToLongBits(in[i]);
            int tmp = acc + (((acc | state) ^ acc & 0x1b8) + (mix ^ mix));
            int rounds = 1;
            // rounds starts at 1 and is decremented in the test, so the body runs exactly once.
            while (rounds-- > 0) {
                tmp -= (mix + tmp) * 65 ^ seed * tmp;
                state -= mix + tmp;
            }
            acc = tmp - (tmp ^ mix);
            mix += mix - state ^ (Integer.lowestOneBit(acc) ^ acc);
            // The multiplier is ((...) & 0x7f) + 1, so 1..128, and the divisor |mix| + 1 is at
            // least 1; mix is widened to double before abs, so Integer.MIN_VALUE gives 2147483649
            // instead of a negative. E.g. input 3.0, masked value 9 and mix -2 give 3.0 * 10 / 3 =
            // 10.0. Zero stays zero, and NaN or infinity stay NaN or infinity.
            out[i] = in[i] * (((Integer.rotateLeft(acc, 8) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    // Counts trimmed strings, each tagged with a hex hash suffix.
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int state = seed;
        int acc = 858918747;
        int mix = Integer.reverseBytes(state) ^ 0x33320f5b;
        // Only the first 32 strings are counted; null array gives an empty map.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            // Null entries hash as 0; the hash is taken of the untrimmed text, so " a" and "a"
            // share the trimmed tag text but feed different values into the mix.
            int sh = s == null ? 0 : s.hashCode();
            int[] words = {(mix + acc) * 135, state * acc, state ^ Integer.reverse(state)};
            for (int j = 0; j < 3; j++) {
                int word = words[j];
            }
            int sum = sh + mix;
            int tmp = mix - acc ^ sum;
            int top = Integer.highestOneBit(seed) ^ acc;
            // By precedence the 0 - (...) term is subtracted from the xor of acc with top and acc
            // * seed, and the whole is xored into acc.
            acc = acc ^ (top ^ acc * seed) ^ 0 - ((tmp | seed) ^ tmp & 0x78);
            state = tmp ^ sum * 595;
            mix += state >> (acc & 0x1f);
            // The suffix is the masked value 0..31 in hex, one or two digits from "0" to "1f"; a
            // null entry yields only the suffix. Text and suffix are joined without a separator,
            // so "a1" with suffix "f" and "a" with suffix "1f" would both yield "a1f" and be
            // counted together.
            String tag = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 19) - mix ^ state) & 0x1f);
            Integer prev = counts.get(tag);
            // The first sighting of a tag stores 1 and later ones add 1; LinkedHashMap keeps tags
            // in first-seen order.
            counts.put(tag, prev == null ? 1 : 1 + prev.intValue());
        }
        return counts;
    }

    // Scales up to 32 doubles by factors mixed from their low bits.
    public double[] scrambleDoubles(double[] v) {
        int state = seed;
        int acc = 858918860;
        int mix = Integer.bitCount(state) ^ 0x33320fcc;
        int lim = v == null ? 0 : Math.min(v.length, 32);
        double[] out = new double[lim];
        for (int i = 0; i < lim; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern; for 1.0 and 2.0
            // those bits are all zero, so such values feed 0 into the mix.
            int bits = (int) Double.doubleToLongBits(v[i]);
            int base = acc ^ seed;
            int tmp = base + (((state | state) ^ state & 0x1c3) - (base - bits));
            state += (tmp >> (seed & 0x1f)) - ((mix | seed) ^ mix & 0x2c1);
            acc = tmp + (tmp + state + mix * bits);
            int rounds = 3;
            // Two bits of mix at a position set by acc's low five bits choose one of four arms.
            int branch = mix >>> (acc & 0x1f) & 3;
            if (branch == 0) {
                mix = (bits ^ state) - ((mix | acc) ^ acc & 0x2ba);
            } else if (branch == 1) {
                mix -= Integer.rotateRight(acc, state & 0x1f) - ((state | acc) ^ state & 0x55);
            } else if (branch == 2) {
                acc -= Integer.bitCount(acc) ^ state;
            } else if (branch == 3) {
                state -= acc * mix - (mix - seed);
            } else {
                mix -= (mix ^ seed) - acc * acc;
            }
            // The do-while runs three times, with rounds equal to 3, 2 and 1 in the comparison,
            // because the decrement comes after each pass.
            do {
                if (mix + acc < rounds) {
                    acc -= mix * mix + (mix ^ state);
                } else {
                    mix -= mix - seed - mix * state;
                }
            } while (--rounds > 0);
            // Same scaling rule as mixDoubles: multiplier 1..128 from the masked hash, divisor
            // |mix| + 1 computed in double so it never goes negative.
            out[i] = v[i] * (((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    // Counts trimmed strings, each tagged with a hex hash suffix.
    public Map<String, Integer> tallyTrimmedStrings(String[] items) {
        int state = seed;
        int acc = 858918481;
        int mix = Integer.reverseBytes(state) ^ 0x33320e51;
        // Only the first 32 items are read; a null array gives an empty map.
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> results = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String t = items[idx];
            int h = t == null ? 0 : t.hashCode();
            // Under wrapping arithmetic acc - (acc + h) equals -h for any acc.
            int diff = acc - (acc + h);
            int tmp = diff + (diff + mix);
            // bitCount is 0..32, so the xor with tmp decides the signed comparison; any negative
            // tmp passes.
            if ((Integer.bitCount(state) ^ tmp) <= 29) {
                state = (state + state) * 793;
            } else {
                tmp ^= ((tmp | seed) ^ tmp & 0x9a) - ((seed | state) ^ state & 0xa2);
            }
            int sub = state - (Integer.reverseBytes(mix) ^ tmp);
            int rounds = 3;
            do {
                // The else arm runs when tmp * (mix - 1) wraps to 0, e.g. when tmp is 0 or mix is
                // 1; the loop runs three times.
                if (tmp * mix != tmp) {
                    tmp += mix - tmp - (mix + tmp);
                } else {
                    tmp ^= (seed + tmp) * 267;
                }
            } while (--rounds > 0);
            state = sub + (sub + h - (Integer.bitCount(tmp) ^ mix));
            acc = tmp + (Integer.highestOneBit(h) ^ mix);
            // Suffix rule as in countHashedStrings: text trimmed, suffix 0..31 in hex, null items
            // contribute only the suffix.
            String trimmed = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 28) - mix ^ state) & 0x1f);
            // Equal tags are merged, so the counts sum to the number of items read, at most 32.
            Integer prev = results.get(trimmed);
            results.put(trimmed, prev == null ? 1 : 1 + prev.intValue());
        }
        return results;
    }

    // Mixes up to 32 ints and returns them insertion-sorted (largest first when descending is true).
    public int[] mixAndSortIntsAlt(int[] data, boolean descending) {
        int state = seed;
        int acc = 858918863;
        int mix = Integer.bitCount(state) ^ 0x33320fcf;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = data[index];
            // 305 leaves remainder 1 when divided by 4, so the low two bits of the product equal
            // those of acc + value and the arm is (acc + value) & 3.
            int branch = (acc + value) * 305 & 3;
            int rounds = 2;
            if (branch == 0) {
                mix += (state >>> (mix & 0x1f)) - (state + value) * 899;
            } else if (branch == 1) {
                acc ^= (mix >>> (seed & 0x1f)) - (acc ^ mix);
            } else if (branch == 2) {
                state ^= ((mix | value) ^ mix & 0x2ed) - ((seed | mix) ^ mix & 0x126);
            } else if (branch == 3) {
                mix += acc ^ state ^ ((acc | mix) ^ acc & 0x2af);
            } else {
                mix = Integer.rotateLeft(state, acc & 0x1f) ^ Integer.rotateLeft(state, state & 0x1f);
            }
            int tmp = state ^ (Integer.bitCount(acc) ^ acc) - (state - state);
            mix ^= Integer.rotateLeft(mix, value & 0x1f) - (tmp >> (seed & 0x1f));
            // The do-while runs twice; the test compares tmp + tmp, which can wrap, against acc as
            // signed ints.
            do {
                if (tmp + tmp <= acc) {
                    mix += mix + mix;
                } else {
                    acc ^= seed * mix + Integer.rotateLeft(tmp, tmp & 0x1f);
                }
            } while (--rounds > 0);
            // state is rebuilt from tmp, value and acc, so each element's value also steers the
            // next element's mix.
            state = tmp - (((seed | tmp) ^ tmp & 0x248) - ((value | acc) ^ acc & 0x3ad));
            out[index] = Integer.rotateLeft(acc, 1) ^ state ^ mix;
        }
        // Same stable insertion sort as mixAndSortInts: signed order, equal values keep their
        // relative order.
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    // Folds up to 32 longs, last first, into a 64-bit hash.
    public long foldLongs(long[] arr) {
        int state = seed;
        int acc = 858918329;
        int mix = Integer.reverseBytes(state) ^ 0x33320db9;
        // Only the first 32 longs are folded; null or empty input returns the packing of the
        // starting registers.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            // Elements are read from the last of the capped prefix back to the first, so reversing
            // the input changes the result.
            long v = arr[len - 1 - i];
            // Folding xors the high and low words, e.g. 0x0000000100000002L gives 3; longs whose
            // halves are equal fold to 0.
            int folded = (int) (v ^ v >>> 32);
            acc -= state;
            // acc ^ acc is 0, so the first arm runs only when state is 0.
            if ((acc ^ acc) == state) {
                mix = acc << (state & 0x1f);
            } else {
                state ^= mix - mix ^ acc >> (folded & 0x1f);
            }
            mix -= state ^ mix;
            // The low two bits of mix ^ folded pick one of four arms; branch 3 covers the last.
            int branch = (mix ^ folded) & 3;
            if (branch == 0) {
                state = state & 0x1d2 ^ (seed | state);
            } else if (branch == 1) {
                state -= (mix | acc) ^ mix & 0x1a4;
            } else if (branch == 2) {
                acc += Integer.bitCount(folded) ^ state;
            } else {
                mix ^= (folded + mix) * 143 ^ (acc + acc) * 925;
            }
            state ^= (acc + mix) * 809 ^ ((seed | mix) ^ mix & 0x1b7);
        }
        // Packs two 32-bit words: the high word is the final mix of acc, mix and state, the low
        // word is acc. Masking acc with 0xffffffffL stops its sign extension from overwriting the
        // high word.
        return (long) (Integer.rotateLeft(acc, 13) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // Hashes a single int.
    public int mixIntAlt(int value) {
        int[] words = new int[4];
        int x = seed ^ value;
        int mix = Integer.reverseBytes(x) ^ 0x33320e64;
        int acc = 858918500 + ((0x33320e64 | x) ^ 0x264 ^ ((x | value) ^ x & 0x392));
        // Integer.reverse(1) is Integer.MIN_VALUE, so rev is x with its sign bit flipped.
        int rev = x ^ Integer.reverse(1);
        // By precedence this is (acc - (acc + value) * 9) ^ (mix + mix).
        int tmp = acc - (acc + value) * 9 ^ mix + mix;
        int square = tmp + tmp * tmp;
        words[0] = Integer.rotateLeft(square, seed & 0x1f);
        words[1] = (square + rev) * 903;
        words[2] = (value + mix) * 857;
        words[3] = Integer.rotateRight(mix, seed & 0x1f);
        // Each word supplies a shift distance from its low five bits; rev shifted by it, plus the
        // square with its top bit cleared, is added to mix four times.
        for (int j = 0; j < 4; j++) {
            mix += (rev << (words[j] & 0x1f)) + (Integer.highestOneBit(square) ^ square);
        }
        return rev ^ Integer.rotateLeft(square, 9) - (((rev | mix) ^ rev & 0x4c) - ((mix | mix) ^ mix & 0x36c) ^ mix);
    }

    // Folds up to 16x16 ints, each row read backwards, into a 64-bit hash.
    public long foldNestedIntsAlt(int[][] mat) {
        int state = seed;
        int acc = 858918514;
        int mix = Integer.bitCount(state) ^ 0x33320e72;
        // At most 16 rows are read; a null matrix returns the packing of the starting registers.
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            // Null rows are skipped without touching the registers, and rows may have different
            // lengths.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Reads the row's first cols entries right to left: a row {1, 2, 3} is visited
                    // 3, 2, 1, and entries past index 15 are ignored.
                    int v = mat[r][cols - 1 - c];
                    acc = acc + (mix + acc) + ((mix | mix) ^ mix & 0x27d);
                    int sum = acc + state;
                    // A signed test; when acc + state does not wrap it holds exactly when state is
                    // 0 or negative.
                    if (sum <= acc) {
                        int tmp = acc - (mix * state - sum);
                        acc = tmp + (tmp + tmp) * 857;
                    } else {
                        state += acc ^ mix ^ ((seed | state) ^ state & 0x5c);
                    }
                    // The cell value enters only through its lowest set bit, e.g. 12 contributes
                    // 4.
                    int next = mix ^ ((acc | acc) ^ acc & 0x286) - (Integer.lowestOneBit(v) ^ mix);
                    int rounds = 1;
                    // rounds starts at 1, so this runs once per cell.
                    while (rounds-- > 0) {
                        if ((seed ^ acc) != next) {
                            state -= acc ^ next;
                        } else {
                            acc += next * acc ^ ((acc | state) ^ acc & 0x1e1);
                        }
                    }
                    mix = next ^ (state - state ^ seed * state);
                }
            }
        }
        // High word: rotated acc minus mix, xored with state; low word: acc, masked so its sign
        // cannot leak into the high word.
        return (long) (Integer.rotateLeft(acc, 23) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // Returns the last index whose running hash equals target, or -1.
    public int findMatchIndex(int[] arr, int target) {
        // target is folded into x before the loop, so the whole hash sequence depends on the
        // target as well as on the elements.
        int x = seed ^ target;
        int acc = 858918534;
        int mix = Integer.reverseBytes(x) ^ 0x33320e86;
        // Only the first 32 positions are tested; null or empty input returns -1.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int tmp = acc ^ seed * mix + ((mix | acc) ^ mix & 0x3dc);
            x ^= (Integer.reverseBytes(x) ^ tmp) - ((x | mix) ^ x & 0x3a5);
            int product = tmp * mix ^ mix + v;
            acc = product ^ (v + x ^ (seed + product) * 827);
            // Two passes, each updating mix from x and then x from acc, so the compared value
            // depends on all elements up to i.
            for (int j = 0; j < 2; j++) {
                mix -= ((x | x) ^ x & 0x220) + (x ^ seed);
                x = x * acc + (Integer.reverseBytes(seed) ^ x);
            }
            // A later match overwrites found and the loop never stops early, so the last matching
            // index is returned, or -1 if none matches.
            if ((Integer.rotateLeft(acc, 2) ^ x ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    // Hashes the first 64 chars, read backwards, together with an int.
    public int hashStringWithIntB(String s, int value) {
        int x = value ^ seed;
        int acc = 858918515;
        int mix = Integer.bitCount(x) ^ 0x33320e73;
        if (s == null) {
            s = "";
        }
        // At most 64 characters are read, last of them first; a null string acts as empty and
        // returns the hash of the starting registers.
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            int[] words = new int[4];
            char c = s.charAt(len - 1 - i);
            words[0] = mix * c;
            words[1] = mix << (mix & 0x1f);
            words[2] = (acc + c) * 145;
            words[3] = mix - seed;
            // Each pass recomputes acc from x and one word, so the value left after the loop comes
            // from words[3].
            for (int j = 0; j < 4; j++) {
                acc = ((x | x) ^ x & 0x11) + words[j] * x;
            }
            // The rotated mix is compared as a signed int, so any rotation that sets the sign bit
            // passes.
            if (Integer.rotateLeft(mix, seed & 0x1f) <= 9) {
                acc += (Integer.highestOneBit(acc) ^ acc) + Integer.rotateRight(mix, c & 0x1f);
            }
            int doubled = acc + acc;
            // x carries over to the next character, linking each character's step to all before
            // it.
            x = doubled ^ doubled * 11 * seed;
        }
        return Integer.rotateLeft(acc, 14) - mix ^ x;
    }

    // Folds up to 32 longs into a 64-bit hash.
    public long foldLongsB(long[] arr) {
        int state = seed;
        int acc = 858918372;
        int mix = Integer.reverseBytes(state) ^ 0x33320de4;
        // Only the first 32 longs are read, first to last; null or empty input packs the starting
        // registers.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[i];
            // Same fold as foldLongs: high word xor low word truncated to int.
            int folded = (int) (v ^ v >>> 32);
            int tmp = (Integer.bitCount(folded) ^ acc) - state * state ^ acc;
            mix ^= Integer.rotateLeft(mix, tmp & 0x1f) - (state - folded);
            int rounds = 4;
            // The do-while runs four times; each pass picks its arm by a signed comparison of tmp
            // ^ state with mix.
            do {
                if ((tmp ^ state) <= mix) {
                    state ^= mix - state;
                } else {
                    state += (mix + tmp) * 997;
                }
            } while (--rounds > 0);
            int[] words = {(state + state) * 229, tmp - seed, Integer.bitCount(tmp) ^ state, folded + tmp};
            // Four words are mixed into mix in order; reordering them would change the result
            // because each step also rotates state by its own low bits.
            for (int j = 0; j < 4; j++) {
                mix ^= state - words[j] + Integer.rotateRight(state, state & 0x1f);
            }
            acc = mix << (mix & 0x1f) ^ (tmp - (state ^ tmp) + mix) * 611;
        }
        // Packs rotated acc plus mix, xored with state, into the high word and acc into the low
        // word.
        return (long) (Integer.rotateLeft(acc, 5) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // Maps up to 32 ints to a running sum of 64-bit hashes, subtracted step by step.
    public long[] mixIntsToLongs(int[] arr) {
        int state = seed;
        int acc = 858918636;
        int mix = Integer.reverseBytes(state) ^ 0x33320eec;
        // Only the first 32 ints are read; null input gives an empty array.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] res = new long[len];
        long accumulator = 0L;
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            // The element x enters only through y, which flows into z and from there into acc.
            int y = mix ^ (mix - x ^ (Integer.lowestOneBit(x) ^ acc));
            int product = acc * state;
            int z = Integer.rotateLeft(product, product & 0x1f) + (y & 0xd2 ^ (y | state));
            int w = state + product ^ product;
            acc = w + z * w;
            mix = (Integer.lowestOneBit(state) ^ acc) - ((state | state) ^ state & 0x1b8);
            // accumulator subtracts each packed word, so res[i] is the negated sum of packs 0..i
            // modulo 2^64; e.g. packs 5 and 7 give {-5, -12}.
            accumulator -= (long) (Integer.rotateLeft(acc, 3) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            res[i] = accumulator;
        }
        return res;
    }

    // Hashes a single int.
    public int mixInt(int value) {
        // sig mixes value with seed; value is read again below for the shift distance and the
        // final mask.
        int sig = seed ^ value;
        Integer.bitCount(sig);
        int init = 858918341;
        // Two rounds feed sig into init.
        for (int s = 0; s < 2; s++) {
            init ^= ((init | sig) ^ init & 0x7c) + sig * init;
        }
        int spin = 3;
        while (spin-- > 0) {
        }
        // cycle is value's low five bits. >> keeps init's sign while >>> below fills with zeros,
        // e.g. -8 >> 1 is -4 but -8 >>> 1 is 2147483644.
        int cycle = value & 0x1f;
        int out = init >> cycle ^ sig - init;
        int fin = out - ((value | out) ^ out & 0x34e);
        // By precedence the rotated term plus fin is computed first and then xored with fin >>>
        // cycle.
        return fin >>> cycle ^ Integer.rotateLeft(sig * init ^ init, 1) + fin;
    }

    // Mixes up to 32 ints and returns them insertion-sorted (largest first when descending is true).
    public int[] shuffleSortInts(int[] arr, boolean descending) {
        int st = seed;
        int k = 858919226;
        // ss starts from the bit-reversed seed, so high seed bits reach the low bits of ss.
        int ss = Integer.reverse(st) ^ 0x3332113a;
        // Only the first 32 ints are read; null gives an empty array and no sorting.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // k is rotated by the element's low five bits before adding st squared, so elements
            // differing only in those bits rotate differently.
            k ^= Integer.rotateLeft(k, v & 0x1f) + st * st;
            int mix = v * k;
            int tmp = (k ^ ss) - mix;
            st = tmp ^ (k >>> (k & 0x1f)) - tmp * tmp;
            // mix & 3 picks the arm; values 2 and 3 both take the last.
            int branch = mix & 3;
            if (branch == 0) {
                st -= st * st - (ss + ss);
            } else if (branch == 1) {
                st += Integer.rotateLeft(k, st & 0x1f);
            } else {
                ss -= (Integer.reverse(st) ^ k) - (ss + st);
            }
            // The first arm runs whenever the masked combination of st and ss differs from ss; the
            // else arm rebuilds st from ss and k.
            if (((st | ss) ^ st & 0x325) != ss) {
                ss = (k + seed) * 45 - (seed ^ st);
                k -= ss - st + (ss >>> (ss & 0x1f));
            } else {
                st = (ss << (st & 0x1f)) + (k - ss);
            }
            out[i] = Integer.rotateLeft(k, 16) + ss ^ st;
        }
        // Same stable insertion sort as mixAndSortInts, in signed order.
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    // Maps up to 32 ints to hashed ints.
    public int[] mixIntArray(int[] in) {
        int st = seed;
        int t = 858918770;
        int base = Integer.bitCount(st) ^ 0x33320f72;
        // Only the first 32 ints are read; null gives an empty array.
        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = in[i];
            int x = st - (base * t - (st >> (base & 0x1f)));
            int rounds = 2;
            // Two passes; each either rebuilds base from x and the element's low bits or rebuilds
            // t from x and base.
            while (rounds-- > 0) {
                if (((base | seed) ^ base & 0xc5) >= 2) {
                    base = (base >>> (v & 0x1f)) - x * x;
                } else {
                    t = x * base - (x - seed);
                }
            }
            int product = x * base;
            // Three probes; in the else arm probe is the rotate distance, so the first probe
            // rotates base by 0.
            for (int probe = 0; probe < 3; probe++) {
                if ((Integer.bitCount(base) ^ product) >= base) {
                    t -= seed ^ base ^ (t + v) * 695;
                } else {
                    base ^= Integer.rotateRight(base, probe & 0x1f) - (Integer.reverse(t) ^ base);
                }
            }
            // st carries into the next element's x, linking all outputs in order.
            st = product - (v ^ t);
            out[i] = Integer.rotateLeft(t, 9) ^ st ^ base;
        }
        return out;
    }

    // Scales up to 32 doubles by factors mixed from their low bits.
    public double[] mixDoubleArray(double[] arr) {
        int st = seed;
        int acc = 858918895;
        int t = Integer.reverseBytes(st) ^ 0x33320fef;
        // Only the first 32 doubles are read; null gives an empty array.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Low 32 bits of the IEEE 754 pattern, as in scrambleDoubles.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            // acc - acc is 0 and binds tighter than ^, so acc is reset to st + t for each element.
            acc = acc - acc ^ st + t;
            int z = t + Integer.rotateRight(t, st & 0x1f);
            int z2 = st - ((acc ^ z) + (seed + z));
            int z3 = z - Integer.rotateLeft(z, bits & 0x1f);
            // (z3 * acc) & 3 picks the arm; values 2 and 3 take the last.
            int branch = z3 * acc & 3;
            if (branch == 0) {
                z2 = (z3 ^ bits) + ((z3 | z3) ^ z3 & 0x311);
            } else if (branch == 1) {
                z3 += z3 + z2;
            } else {
                acc += acc ^ z2 ^ z3 + acc;
            }
            int w = z3 ^ ((acc | acc) ^ acc & 0x221);
            st = z2 ^ seed + acc;
            t = w - (st ^ acc ^ ((st | acc) ^ st & 0x3ad));
            // Multiplier 1..128 and divisor |t| + 1 in double, as in mixDoubles.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 24) - t ^ st) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    // Maps up to 32 ints to a running xor of 64-bit hashes.
    public long[] chainIntsToLongs(int[] ints) {
        int acc = seed;
        // chain starts from the bit-reversed seed; acc starts as seed itself.
        int chain = 0x33320f60 ^ Integer.reverse(acc);
        // Only the first 32 ints are read; null gives an empty array.
        int len = ints == null ? 0 : Math.min(ints.length, 32);
        long[] out = new long[len];
        long last = 0L;
        for (int i = 0; i < len; i++) {
            int v = ints[i];
            int pair = chain * acc;
            acc ^= pair + pair ^ ((acc | chain) ^ acc & 0x3ca);
            int rest = chain - ((pair | acc) ^ pair & 0x36);
            // (pair * acc) & 3 picks one of four arms that each build step from pair.
            int branch = pair * acc & 3;
            int step;
            if (branch == 0) {
                step = pair + (Integer.lowestOneBit(acc) ^ pair);
            } else if (branch == 1) {
                step = pair + ((seed | acc) ^ acc & 0x1bb);
            } else if (branch == 2) {
                step = pair + (acc >>> (pair & 0x1f));
            } else {
                // The element v is read only in this arm, through its highest set bit, so when
                // another arm is chosen the element does not change the output.
                step = pair - ((Integer.highestOneBit(v) ^ pair) - ((rest | pair) ^ rest & 0xeb));
            }
            chain = rest + step;
            // last is xored with each step's pack, so out[i] is the xor of packs 0..i; step is
            // masked to keep its sign out of the high word.
            last ^= step & 0xffffffffL ^ (long) (Integer.rotateLeft(step, 9) ^ acc ^ chain) << 32;
            out[i] = last;
        }
        return out;
    }

    // Maps up to 32 bytes to hashed bytes.
    public byte[] mixBytes(byte[] bytes, int salt) {
        // The salt parameter, not the field with the same name, is combined with seed here.
        int h = salt ^ seed;
        int t = 858918748;
        int k = Integer.reverse(h) ^ 0x33320f5c;
        // Only the first 32 bytes are read; null gives an empty array.
        int len = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = bytes[i];
            t += Integer.rotateRight(k, seed & 0x1f);
            // b is a signed byte, so 0xFF multiplies h as -1.
            int x = h + (h * b ^ (h ^ h));
            int y = x + (Integer.highestOneBit(x) ^ t);
            for (int j = 0; j < 2; j++) {
                t -= Integer.lowestOneBit(t) ^ y;
            }
            h = y ^ ((b | k) ^ k & 0x167) + Integer.rotateLeft(t, t & 0x1f);
            // The cast to byte keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(t, 17) - k ^ h);
        }
        return out;
    }

    // Maps up to 32 ints to hashed ints in a new array.
    public int[] mixIntsInPlace(int[] arr) {
        int t = 858919072;
        int k = Integer.reverse(seed) ^ 0x333210a0;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        // The input is left untouched; results go into this new array.
        int[] h = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int diff = t - seed;
            int rot = diff - (Integer.rotateRight(t, diff & 0x1f) ^ k - k);
            int scaled;
            // Signed comparison of t and k chooses how rot is scaled.
            if (t < k) {
                scaled = rot ^ k * rot;
            } else {
                scaled = rot - seed * rot;
            }
            t -= Integer.reverseBytes(seed) ^ k;
            int mix = scaled + (Integer.rotateLeft(scaled, k & 0x1f) - (seed ^ k));
            // highestOneBit(mix) ^ mix clears mix's top set bit; the low two bits pick one of four
            // arms.
            int variant = (Integer.highestOneBit(mix) ^ mix) & 3;
            if (variant == 0) {
                // The element v affects the result only in this arm, as a rotate distance from its
                // low five bits.
                mix = Integer.rotateRight(t, v & 0x1f);
            } else if (variant == 1) {
                t ^= seed * t ^ (k ^ mix);
            } else if (variant == 2) {
                mix = t - seed;
            } else if (variant == 3) {
                t = Integer.rotateLeft(t, seed & 0x1f);
                t ^= k * mix;
            } else {
                mix -= Integer.reverse(seed) ^ mix;
            }
            // t carries over, so each output also depends on the arms taken for earlier elements.
            h[i] = Integer.rotateLeft(t, 25) - k ^ mix;
        }
        return h;
    }

    // Splits the reversed first 64 chars into pieces at hash-chosen boundaries.
    public String[] splitByMask(String src) {
        int s = seed;
        int acc = 858918939;
        int m = Integer.bitCount(s) ^ 0x3332101b;
        if (src == null) {
            src = "";
        }
        // At most 64 characters, read last first; null becomes empty and yields an empty array.
        int n = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            int rot = 1;
            // The body runs once, and after the post-decrement rot is already 0 inside it, so the
            // test compares the rotated s with 0.
            while (rot-- > 0) {
                if (Integer.rotateLeft(s, seed & 0x1f) != rot) {
                    m += acc ^ s ^ s + s;
                } else {
                    s -= s ^ rot ^ acc >>> (m & 0x1f);
                }
            }
            int t = s + (s * acc ^ acc << (seed & 0x1f));
            acc = acc + ((Integer.lowestOneBit(acc) ^ acc) - (m << (seed & 0x1f))) - t;
            int lo = t * m ^ m + m;
            // s is rebuilt from lo and the current character, so each character feeds the next
            // step's t.
            s = lo & 0x187 ^ (lo | c);
            cur.append(c);
            // A piece closes when the two low bits of the mixed value are both clear.
            if (((Integer.rotateLeft(acc, 12) ^ s ^ m) & 3) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The trailing partial piece is kept.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    // Generates up to 64 hashed longs.
    public List<Long> generateLongs(int count) {
        // count is xored into the start state, so the list for 3 is generally not the first three
        // entries of the list for 5.
        int s = seed ^ count;
        int acc = 858918624;
        int k = Integer.reverse(s) ^ 0x33320ee0;
        List<Long> outs = new ArrayList<>();
        // Negative counts give an empty list and counts above 64 give 64 entries.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // k is never reassigned in the loop, so the rotate distance x is the same for every
            // entry.
            int x = k & 0x1f;
            int y = s ^ (s >>> x) + (s - i);
            int z = acc + ((acc ^ acc) + (y - acc));
            int w = y ^ (y ^ z) - Integer.rotateRight(z, x);
            acc = z - z * w;
            s = w - (k ^ k);
            // Each entry packs a derived high word with acc in the low word; the mask keeps acc's
            // sign out of the high word.
            outs.add(Long.valueOf((long) (Integer.rotateLeft(acc, 8) ^ s ^ k) << 32 ^ acc & 0xffffffffL));
        }
        return outs;
    }

    // Generates up to 64 hashed longs.
    public List<Long> generateLongsAlt(int ticks) {
        // ticks is xored into the start state, as count is in generateLongs.
        int s = seed ^ ticks;
        int acc = 858918478;
        int cfg = Integer.reverseBytes(s) ^ 0x33320e4e;
        List<Long> res = new ArrayList<>();
        // Negative ticks give an empty list; values above 64 give 64 entries.
        int lim = Math.min(64, Math.max(0, ticks));
        for (int i = 0; i < lim; i++) {
            s -= Integer.rotateLeft(s, cfg & 0x1f);
            int t;
            // Signed comparison against 21; any negative masked value takes the first arm, which
            // also subtracts seed from acc.
            if (((acc | seed) ^ acc & 0x321) <= 21) {
                t = cfg ^ (Integer.reverseBytes(acc) ^ cfg);
                acc -= seed;
            } else {
                t = cfg ^ (acc - seed ^ ((s | i) ^ s & 0x117));
            }
            cfg = t + (seed + acc) * 537 ^ ((acc | s) ^ acc & 0x1df);
            // The shift uses i & 0x1f, so entries 32..63 reuse the shift distances of entries
            // 0..31.
            acc += (s + s) * 303 - (cfg >>> (i & 0x1f));
            res.add(Long.valueOf((long) (Integer.rotateLeft(acc, 4) ^ s ^ cfg) << 32 ^ acc & 0xffffffffL));
        }
        return res;
    }

    // Hashes two ints into one.
    public int mixTwoInts(int a, int b) {
        // base is symmetric in a and b, but less starts from a alone, so swapping the arguments
        // generally changes the result.
        int base = b ^ a ^ seed;
        int k = Integer.reverse(base) ^ 0x33320f10;
        int less = a * 858918672 ^ 0x33320f10;
        for (int i = 0; i < 3; i++) {
            // (seed + k) * 437 wraps and is compared with less as a signed int.
            if ((seed + k) * 437 < less) {
                k = less ^ base;
            } else {
                less -= less << (i & 0x1f);
            }
        }
        Integer.rotateLeft(k, base & 0x1f);
        // Result combines rotated less minus k with a masked form of less.
        return Integer.rotateLeft(less, 14) - k ^ ((less | less) ^ less & 0x2dc);
    }

    // Counts trimmed strings, each tagged with a hex hash suffix.
    public Map<String, Integer> countHashedOccurrences(String[] words) {
        int init = seed;
        int mask = 858919154;
        int counter = Integer.reverse(init) ^ 0x333210f2;
        // Only the first 32 words are counted; null gives an empty map.
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String w = words[i];
            int h = w == null ? 0 : w.hashCode();
            // Under wrapping arithmetic counter - (counter - h) equals h.
            int x = counter - (counter - h);
            counter = x ^ seed + x + h * mask;
            int diff = counter - mask;
            mask = diff - (counter + diff) * 101;
            int rounds = 3;
            // Three passes; counter is shifted left by seed's low five bits each time, so seeds
            // with low bits 0 keep counter's bits in place.
            do {
                mask ^= ((counter | counter) ^ counter & 0x318) + Integer.rotateRight(mask, mask & 0x1f);
                counter = (counter << (init & 0x1f)) + (mask + mask) * 991;
            } while (--rounds > 0);
            // The suffix is 0..31 in hex from mask, counter and init, where init stays equal to
            // seed; text is trimmed and null words contribute only the suffix.
            String tag = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(mask, 25) - counter ^ init) & 0x1f);
            Integer prev = tally.get(tag);
            tally.put(tag, prev == null ? 1 : 1 + prev.intValue());
        }
        return tally;
    }

    // Returns the last index whose running hash equals target, or -1.
    public int findIndexOf(int[] arr, int target) {
        int state = seed ^ target;
        int acc = 858919178;
        int t = Integer.bitCount(state) ^ 0x3332110a;
        // Only the first 32 positions are tested; null or empty input returns -1.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int candidate = arr[i];
            int local = (Integer.reverseBytes(acc) ^ state) - (state << (acc & 0x1f));
            int loop = 1;
            while (loop-- > 0) {
                // local - (local + local) is -local under wrapping arithmetic.
                int negated = local - (local + local);
                local = negated - negated * state;
            }
            state -= local ^ state;
            int step = Integer.rotateLeft(t, seed & 0x1f) + (local + local) * 609;
            acc = step + (Integer.rotateLeft(t, candidate & 0x1f) + (t << (step & 0x1f)));
            Integer.bitCount(state);
            for (int j = 0; j < 3; j++) {
                t -= seed + state;
            }
            // Last match wins; the loop never stops early.
            if ((Integer.rotateLeft(acc, 26) + t ^ state) == target) {
                found = i;
            }
        }
        return found;
    }

    // Copies the map, turning each key into prefix + key + a hex hash.
    public Map<String, String> prefixHashedEntriesC(Map<String, String> in, String prefix) {
        int state = seed;
        int acc = 858918379;
        int c = Integer.reverseBytes(state) ^ 0x33320deb;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the empty map before prefix is checked.
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> en : in.entrySet()) {
            String key = String.valueOf(en.getKey());
            // None of v, w, state, c or acc reads the key text, so the suffix depends only on seed
            // and the entry's position; two maps of the same size get the same suffix sequence.
            int v = acc - (state - c + (Integer.highestOneBit(seed) ^ acc));
            if (((c | seed) ^ c & 0x36c) > state) {
                v += state * seed;
            } else {
                c += c + 1;
            }
            int w = state - v ^ v + v;
            state += ((c | seed) ^ c & 0x39d) + (c ^ c);
            // Holds, for example, when w's low five bits are 0, because the shift distance is then
            // 0.
            if (w << (w & 0x1f) == w) {
                w += (c | seed) ^ c & 0x226;
                state = (Integer.lowestOneBit(seed) ^ w) - state * w;
            } else {
                c = (w + w) * 365 + w * w;
            }
            acc = w ^ state >> (seed & 0x1f);
            // Later entries with an identical new key replace earlier values; the key keeps its
            // first position.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 4) + c ^ state), String.valueOf(en.getValue()));
        }
        return out;
    }

    // Splits the reversed first 64 chars into pieces at hash-chosen boundaries.
    public String[] splitTrimmedChunks(String in) {
        int state = seed;
        int acc = 858918824;
        int h = Integer.reverse(state) ^ 0x33320fa8;
        if (in == null) {
            in = "";
        }
        // At most 64 characters, read last first; null becomes empty and yields an empty array.
        int n = Math.min(in.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(n - 1 - i);
            int base = h - (h + h - (Integer.lowestOneBit(seed) ^ acc));
            int target = state - (Integer.rotateLeft(acc, acc & 0x1f) ^ ((acc | acc) ^ acc & 0x365));
            h = base + (acc + acc) * 411;
            // Four probes compare h - k with target for k = 0..3; on a hit acc absorbs the
            // character, otherwise h is remixed.
            for (int k = 0; k < 4; k++) {
                if (h - k == target) {
                    acc += acc - ch + Integer.rotateLeft(h, acc & 0x1f);
                } else {
                    h ^= (acc >> (h & 0x1f)) - (h + h) * 197;
                }
            }
            state = target ^ acc >>> (acc & 0x1f);
            buf.append(ch);
            // Mask 5: a piece closes when bits 0 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(acc, 1) ^ state ^ h) & 5) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // The trailing partial piece is kept, so the pieces concatenate to the reversed prefix.
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    // Splits the first 64 chars into pieces at hash-chosen boundaries.
    public List<String> chunkString(String s) {
        int state = seed;
        int acc = 0x33320fdd ^ Integer.reverseBytes(state);
        if (s == null) {
            s = "";
        }
        // At most 64 characters, read front to back; pieces joined in order give back that prefix.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int window = acc + (seed ^ acc);
            int shift = c & 0x1f;
            int y = Integer.rotateRight(window, shift) + (state + c) * 119;
            int z = Integer.rotateLeft(window, shift) - (y + state);
            int w = window ^ z + seed - (z + c) * 881;
            // Signed comparison against 13; any negative value takes the first arm.
            if ((Integer.lowestOneBit(seed) ^ w) < 13) {
                acc = w + z * c;
            } else {
                // w - (w + 1) is -1 under wrapping arithmetic, so this arm resets acc to -1.
                acc = w - (w + 1);
            }
            cur.append(c);
            // Mask 5: closes a piece when bits 0 and 2 are both clear.
            if (((Integer.rotateLeft(z, 22) - acc ^ state) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    // Hashes an int over the length (up to 64) of a string; the characters themselves are not mixed in.
    public int hashStringChars(String s, int seed0) {
        int core = seed0 ^ seed;
        int acc = 858918264;
        int k = Integer.reverse(core) ^ 0x33320d78;
        if (s == null) {
            s = "";
        }
        // Any string of 64 or more characters runs 64 rounds, so with the same seed0 it hashes
        // like any other string of that length.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            core = (core ^ (acc ^ k) + (core + acc)) + (k + k);
            // Two bits of k at a position set by acc's low five bits pick the arm; 2 and 3 take
            // the last.
            int branch = k >>> (acc & 0x1f) & 3;
            if (branch == 0) {
                k -= (Integer.highestOneBit(seed) ^ k) + Integer.rotateRight(core, k & 0x1f);
            } else if (branch == 1) {
                core += (k + acc) * 771;
            } else {
                acc = (k >> (seed & 0x1f)) + (acc + k);
            }
            // k is remixed with acc and core every round, so the arm choice changes from round to
            // round.
            k ^= (acc | core) ^ acc & 0x28c;
        }
        return Integer.rotateLeft(acc, 27) ^ core ^ k;
    }

    // Returns the last index whose running hash equals target, or -1.
    public int findMatchIndexAlt(int[] arr, int target) {
        int core = seed ^ target;
        int state = 858918821;
        int k = Integer.reverse(core) ^ 0x33320fa5;
        // Only the first 32 positions are tested; null or empty input returns -1.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // state is advanced by core before core changes, so each step uses the previous
            // element's core.
            state = (state + core) * 157;
            int tmp = core - (Integer.reverse(state) ^ core);
            core = tmp + (((tmp | v) ^ tmp & 0x2f9) - (k >> (tmp & 0x1f)));
            // A shift of 2 or more clears both low bits, so the arm is 0 unless v's low five bits
            // are 0 or 1; with 1 it is 0 or 2.
            int branch = k << (v & 0x1f) & 3;
            if (branch == 0) {
                state += core >> (core & 0x1f);
            } else if (branch == 1) {
                k = Integer.rotateLeft(k, seed & 0x1f);
            } else if (branch == 2) {
                core ^= (k ^ k) - k * k;
            } else {
                state -= state ^ state;
            }
            // Last match wins, as in findMatchIndex.
            if ((Integer.rotateLeft(state, 23) + k ^ core) == target) {
                found = i;
            }
        }
        return found;
    }

    // Mixes up to 32 ints and returns them selection-sorted (largest first when descending is true).
    public int[] selectSortInts(int[] arr, boolean descending) {
        int core = seed;
        int mask = 858918459;
        int acc = Integer.bitCount(core) ^ 0x33320e3b;
        // Only the first 32 ints are read; null gives an empty array.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int step;
            // Signed equality test; the usual path rotates core by mask's low bits.
            if (Integer.rotateRight(mask, seed & 0x1f) == acc) {
                mask ^= mask - acc - (mask >>> (seed & 0x1f));
                step = core - (((mask | acc) ^ mask & 0x1e9) + (acc + mask) * 559);
            } else {
                step = core + Integer.rotateLeft(core, mask & 0x1f);
            }
            acc += mask * v;
            int mixed = mask ^ (acc >> (step & 0x1f)) + (v + step);
            int base = step + (step - step);
            int dalbeTia = Integer.bitCount(seed) ^ base;
            int shift = acc & 0x1f;
            mask = mixed + (dalbeTia - Integer.rotateRight(mixed, shift));
            core = base - (Integer.lowestOneBit(seed) ^ mask ^ mask >>> (base & 0x1f));
            int rounds = 4;
            // Four passes shift core left by acc's low five bits and subtract rotated acc.
            while (rounds-- > 0) {
                core = core + (core << shift) - Integer.rotateLeft(acc, seed & 0x1f);
            }
            out[i] = Integer.rotateLeft(mask, 31) ^ core ^ acc;
        }
        // Selection sort with strict signed comparison: for each position it picks the first
        // smallest remaining value (largest when descending) and swaps it in; e.g. ascending on
        // [3, 1, 2] swaps 1 to the front, then 2, giving [1, 2, 3].
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    // Splits the first 64 chars into pieces at hash-chosen boundaries.
    public List<String> chunkStringB(String s) {
        int state = seed;
        int acc = 858918810;
        int mix = Integer.bitCount(state) ^ 0x33320f9a;
        if (s == null) {
            s = "";
        }
        // At most 64 characters, read front to back; null becomes empty and yields an empty list.
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            Integer.highestOneBit(acc);
            // Two passes advance state from seed and mix.
            for (int j = 0; j < 2; j++) {
                state = (seed + state) * 207 - (state & 0x26a ^ (state | mix));
            }
            mix -= seed ^ acc;
            // acc absorbs the character through acc + c, and every later register update reads
            // acc.
            acc = acc + ((state << (state & 0x1f)) - (acc + c)) - (state + state);
            cur.append(c);
            // Mask 6: a piece closes when bits 1 and 2 are both clear.
            if (((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    // Hashes two ints into one.
    public int mixPair(int a, int b) {
        int s = b ^ a ^ seed;
        int p = 858918368;
        int t = Integer.bitCount(s) ^ 0x33320de0;
        // The low two bits of the masked t and s pick one of three arms; 2 and 3 share the last.
        int parity = ((t | s) ^ t & 0x239) & 3;
        if (parity == 0) {
            s ^= Integer.bitCount(858918368);
        } else if (parity == 1) {
            s -= Integer.rotateLeft(858918368, t & 0x1f) - ((seed | s) ^ s & 0x3ac);
        } else {
            t -= (t >>> (seed & 0x1f)) - (seed + 858918368) * 31;
        }
        int rounds = 2;
        // The do-while runs twice, each time folding s into p and refreshing t from p.
        do {
            p ^= Integer.rotateRight(p, s & 0x1f) ^ p - s;
            t = p >>> (t & 0x1f);
        } while (--rounds > 0);
        // a enters again here and as the shift distance below, so a and b are not interchangeable.
        int diff = p - ((Integer.lowestOneBit(s) ^ s) + (p + a));
        int shift = a & 0x1f;
        int mixed = s + (((t | t) ^ t & 0x297) - (diff >>> shift));
        int result = diff - (t + mixed - Integer.rotateRight(t, shift));
        // Result is rotated result plus t * result, xored with mixed.
        return Integer.rotateLeft(result, 7) + t * result ^ mixed;
    }

    // Returns the last index whose running hash equals target, or -1.
    public int findIndexOfAlt(int[] arr, int target) {
        int x = seed ^ target;
        int acc = 858918541;
        int t = Integer.reverseBytes(x) ^ 0x33320e8d;
        // Only the first 32 positions are tested; null or empty input returns -1.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            t -= (x + x) * 149;
            int tmp = x + (x * x ^ ((x | v) ^ x & 0x261));
            x = tmp + ((tmp + t) * 431 - (acc - v));
            int rounds = 2;
            // Two passes; x is usually doubled less v, and t is remixed only when the masked test
            // equals 29.
            do {
                if (((x | acc) ^ x & 0x189) != 29) {
                    x += x - v;
                } else {
                    t ^= x - acc - (seed + acc) * 79;
                }
            } while (--rounds > 0);
            int once = 1;
            // Runs once; the comparison is on x shifted right without sign, so it is a small
            // non-negative value.
            while (once-- > 0) {
                if (x >>> (t & 0x1f) <= 14) {
                    acc ^= Integer.reverse(seed) ^ x ^ (Integer.highestOneBit(v) ^ acc);
                } else {
                    acc = t + t + ((t | x) ^ t & 4);
                }
            }
            // Last match wins.
            if ((Integer.rotateLeft(acc, 9) - t ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    // Hashes two ints; the gcd of two values derived from them is folded into the result.
    public long gcdHash(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x3332112c;
        int tmp = (858919212 + x) * 647 - ((y | y) ^ y & 0x1cb);
        int t = tmp >> (tmp & 0x1f) ^ ((y | x) ^ y & 0xcb);
        Integer.highestOneBit(t);
        for (int i = 0; i < 2; i++) {
            t ^= (t | t) ^ t & 0x37e;
        }
        int shifted = t + (t << (seed & 0x1f)) ^ Integer.rotateLeft(y, seed & 0x1f);
        int mixed = x ^ (Integer.lowestOneBit(shifted) ^ y);
        // Low two bits of the masked value pick one of four arms.
        int branch = ((shifted | a) ^ shifted & 0x162) & 3;
        if (branch == 0) {
            mixed += mixed - a;
        } else if (branch == 1) {
            y += shifted ^ a ^ (y + y) * 745;
        } else if (branch == 2) {
            shifted -= mixed ^ y ^ (seed ^ mixed);
        } else if (branch == 3) {
            mixed -= (Integer.bitCount(a) ^ mixed) + (seed ^ mixed);
        } else {
            mixed += Integer.rotateLeft(shifted, seed & 0x1f);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding
        // the low byte of mixed and 1 makes g at least 1, and d likewise.
        long g = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long d = Math.abs((long) b) + (shifted & 0xff) + 1L;
        // Euclid's algorithm; e.g. g = 5, d = 7 runs 5,7 then 7,5 then 5,2 then 2,1 then 1,0,
        // leaving g = 1, the gcd.
        while (d != 0L) {
            long r = g % d;
            g = d;
            d = r;
        }
        // The int term is sign-extended when xored with the long g, so a negative term sets all 32
        // high bits of the result.
        return g ^ (mixed ^ Integer.rotateLeft(shifted, 26) + y);
    }

    // Maps the first 64 chars to printable chars in the range 32..95.
    public String encodeAsciiChars(String s) {
        int state = seed;
        int acc = 858918907;
        int mask = Integer.bitCount(state) ^ 0x33320ffb;
        if (s == null) {
            s = "";
        }
        // At most 64 characters; the output has one character per input character.
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int h = acc - (state ^ acc ^ seed + state);
            int g = state - (state - c - (state ^ mask));
            // A shift of 2 or more clears the low bits, so branch is 0 unless g's low five bits
            // are 0 or 1.
            int branch = g << (g & 0x1f) & 3;
            if (branch == 0) {
                h ^= mask + c - g * h;
            } else if (branch == 1) {
                mask = (g | mask) ^ mask & 0x2f3 ^ g + h ^ mask;
            } else if (branch == 2) {
                mask -= (g + h) * 11 ^ ((mask | c) ^ mask & 0x32d);
            } else {
                Integer.reverse(h);
            }
            int tmp = h - mask - (seed + h);
            // acc absorbs the character twice, through c * mask and through h.
            acc = h + (mask + h + c * mask);
            state = tmp + (tmp - acc);
            // Six low bits plus 32 give codes 32..95, space through underscore.
            out.append((char) (((Integer.rotateLeft(acc, 12) + mask ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    // Scales up to 32 doubles by hash-derived factors.
    public double[] mixDoublesBeta(double[] data) {
        int x = seed;
        int acc = 858918664;
        int mask = Integer.reverseBytes(x) ^ 0x33320f08;
        // Only the first 32 doubles are read; null gives an empty array.
        int len = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(data[i]);
            acc -= acc << (x & 0x1f) ^ (Integer.lowestOneBit(seed) ^ mask);
            // Three passes; s is also the rotate distance for acc, so the rotations are by 0, 1
            // and 2.
            for (int s = 0; s < 3; s++) {
                // highestOneBit(x) ^ x clears x's top set bit before it is added back.
                x += Integer.highestOneBit(x) ^ x;
                mask ^= x + s - Integer.rotateRight(acc, s & 0x1f);
            }
            int mix = x ^ acc * mask;
            x = mix + Integer.rotateLeft(mix, seed & 0x1f);
            // Multiplier 1..128 and divisor |mask| + 1 in double, as in mixDoubles.
            out[i] = data[i] * (((Integer.rotateLeft(acc, 28) + mask ^ x) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    // Copies the map, turning each key into prefix + key + a hex hash.
    public Map<String, String> prefixHashedEntriesAlt(Map<String, String> map, String pre) {
        int key = seed;
        int acc = 858918519;
        int tmp = Integer.reverse(key) ^ 0x33320e77;
        Map<String, String> res = new LinkedHashMap<>();
        // A null map returns the empty map before pre is checked.
        if (map == null) {
            return res;
        }
        if (pre == null) {
            pre = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // The arm is the low two bits of key * seed; 2 and 3 take the last.
            int batch = key * seed & 3;
            if (batch == 0) {
                key += h + key;
            } else if (batch == 1) {
                tmp += (tmp + tmp) * 289 + (tmp ^ acc);
            } else {
                key ^= acc >>> (key & 0x1f) ^ (acc ^ acc);
            }
            Integer.lowestOneBit(seed);
            // Four rounds mix acc ^ tmp into key.
            for (int r = 0; r < 4; r++) {
                key ^= (key + key) * 461 ^ (acc ^ tmp);
            }
            int rotate = key & 0x1f;
            tmp -= Integer.rotateRight(tmp, rotate);
            acc = ((key | key) ^ key & 0x1db) + Integer.rotateLeft(tmp, rotate) - (key << rotate);
            // Hex suffix unsigned, no leading zeros; identical new keys keep the first position
            // and the last value.
            res.put(pre + k + Integer.toHexString(Integer.rotateLeft(acc, 30) ^ key ^ tmp), String.valueOf(e.getValue()));
        }
        return res;
    }

    // Hashes an int over the length (up to 64) of a string; the characters themselves are not mixed in.
    public int hashStringWithInt(String s, int value) {
        int mix = value ^ seed;
        // t is computed once from value and seed and is not reassigned in the loop.
        int t = Integer.reverseBytes(mix) ^ 0x33321086;
        if (s == null) {
            s = "";
        }
        // Loop count is the string length capped at 64; null counts as empty.
        int len = Math.min(s.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            s.charAt(idx);
            int step = mix + (mix << (seed & 0x1f)) ^ ((seed | t) ^ t & 0x20e) - (Integer.bitCount(t) ^ t);
            int acc;
            if (seed + t == t) {
                int tmp = step - ((step | t) ^ step & 0x379);
                acc = tmp + (0 - Integer.rotateRight(t, tmp & 0x1f));
            } else {
                acc = step >>> (t & 0x1f);
            }
            Integer.rotateLeft(acc, t & 0x1f);
            for (int j = 0; j < 2; j++) {
                acc = t - t;
            }
            mix = (acc + seed) * 895;
        }
        // The constant is rotated and added to t, then xored with mix.
        return Integer.rotateLeft(858919046, 13) + t ^ mix;
    }

    // Maps the first 64 chars to printable chars in the range 32..95.
    public String encodeHashedChars(String s) {
        int st = seed;
        int acc = 858919122;
        int sc = Integer.bitCount(st) ^ 0x333210d2;
        if (s == null) {
            s = "";
        }
        // At most 64 characters; output has the same length.
        int m = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char c = s.charAt(i);
            int t = acc - (Integer.bitCount(seed) ^ acc);
            int r = 4;
            int merged;
            // Four passes add sc rotated right by the character's low five bits to t.
            do {
                t += Integer.rotateRight(sc, c & 0x1f);
                merged = t | t;
                st = (t & 0x318 ^ merged) - (st << (st & 0x1f));
            } while (--r > 0);
            int rounds = 3;
            // Three passes; the signed test on sc * t decides whether sc or st is remixed.
            while (rounds-- > 0) {
                if (sc * t <= sc) {
                    sc += Integer.rotateLeft(sc, sc & 0x1f) + (t - st);
                } else {
                    st += (sc + st) * 449;
                }
            }
            acc = Integer.reverse(seed) ^ st ^ (t & 0x227 ^ merged ^ t);
            sc = acc + st;
            // Six low bits plus 32 give codes 32..95.
            sb.append((char) (((Integer.rotateLeft(acc, 25) + sc ^ st) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Hashes an int, starting from the hash computed by HashMixer.
    public int mixIntViaHasher(int v) {
        // A new HashMixer is created on each call, and its mixInt result for v is xored with this
        // seed.
        int hashed = new HashMixer().mixInt(v) ^ seed;
        int mix = Integer.reverseBytes(hashed) ^ 0x33320fcd;
        int acc = hashed + Integer.rotateLeft(858918861, hashed & 0x1f);
        int rep = 2;
        // Runs twice; inside the body rep is 1 and then 0, and it is ORed into acc for the test.
        while (rep-- > 0) {
            if (((acc | rep) ^ acc & 0x19b) < 28) {
                acc ^= mix - acc + (mix - seed);
            } else {
                mix += (acc ^ mix) + (acc + mix) * 157;
            }
        }
        int out = mix + (acc - seed);
        // By precedence the rotated constant minus out is computed first, then xored with acc.
        return acc ^ Integer.rotateLeft(577, 31) - out;
    }

    // Folds up to 16x16 ints, each row read backwards, into a 64-bit hash.
    public long foldNestedInts(int[][] mat) {
        int state = seed;
        int t = 858918608;
        int acc = Integer.reverseBytes(state) ^ 0x33320ed0;
        // At most 16 rows; null matrix packs the starting registers.
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            // Null rows are skipped; ragged rows are allowed.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int[] words = new int[2];
                    // First 16 entries of each row, read right to left.
                    int v = mat[i][cols - 1 - j];
                    int nodeMix = state - (state - state + (acc ^ v));
                    words[0] = Integer.rotateRight(t, seed & 0x1f);
                    words[1] = Integer.bitCount(t) ^ nodeMix;
                    for (int k = 0; k < 2; k++) {
                        nodeMix = nodeMix ^ seed ^ (Integer.reverse(words[k]) ^ acc);
                    }
                    int stage = nodeMix + (t + seed) * 845;
                    // When seed's low five bits are 2 or more the shift clears both low bits, so
                    // branch is always 0.
                    int branch = t << (seed & 0x1f) & 3;
                    if (branch == 0) {
                        stage -= stage ^ t;
                    } else if (branch == 1) {
                        stage += Integer.rotateRight(t, acc & 0x1f) ^ ((acc | acc) ^ acc & 0x13c);
                    } else if (branch == 2) {
                        acc ^= Integer.rotateRight(acc, stage & 0x1f) ^ ((stage | t) ^ stage & 0x72);
                    } else if (branch == 3) {
                        t = t - acc - (t ^ v);
                    } else {
                        acc -= t - t - (stage + stage) * 903;
                    }
                    acc ^= t << (stage & 0x1f) ^ Integer.rotateLeft(t, acc & 0x1f);
                    state = stage + (acc * acc ^ (Integer.lowestOneBit(acc) ^ acc));
                    t ^= Integer.rotateRight(t, state & 0x1f) + (state - state);
                }
            }
        }
        // High word: rotated t xored with state and acc; low word: t, masked so its sign cannot
        // leak.
        return (long) (Integer.rotateLeft(t, 14) ^ state ^ acc) << 32 ^ t & 0xffffffffL;
    }

    // Hashes an int over the length (up to 64) of a string; the characters themselves are not mixed in.
    public int hashStringWithIntAlt(String s, int value) {
        int b = value ^ seed;
        int acc = 858918487;
        int tmp = Integer.bitCount(b) ^ 0x33320e57;
        if (s == null) {
            s = "";
        }
        // Loop count is the string length capped at 64; null counts as empty.
        int len = Math.min(s.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            s.charAt(idx);
            tmp += tmp - seed;
            b = Integer.rotateLeft(acc, acc & 0x1f);
            int x = acc + b + (acc ^ Integer.reverse(b));
            int once = 1;
            while (once-- > 0) {
                x = x - ((x + x) * 403 ^ (Integer.lowestOneBit(x) ^ x)) - (Integer.lowestOneBit(seed) ^ b);
            }
            acc = x ^ x - seed + (Integer.lowestOneBit(tmp) ^ x);
            // A left shift of 1 or more clears bit 0, so this holds only when seed's low five bits
            // are 0 and tmp is 1.
            if (tmp << (seed & 0x1f) == 1) {
                tmp ^= b >> (acc & 0x1f);
            } else {
                acc += (acc ^ acc) - (b + b) * 539;
            }
        }
        // Result combines rotated acc with the last b and tmp.
        return Integer.rotateLeft(acc, 20) ^ b ^ tmp;
    }

    // Folds up to 32 longs, last first, into a 64-bit hash.
    public long foldLongsAlt(long[] arr) {
        int st = seed;
        int t = 858918355;
        int acc = Integer.reverseBytes(st) ^ 0x33320dd3;
        // Only the first 32 longs, read last first; null packs the starting registers.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[len - 1 - i];
            st = st + (t - acc) + (Integer.lowestOneBit(seed) ^ acc);
            // The folded long (high word xor low word) is subtracted from t together with acc.
            t -= (int) (v ^ v >>> 32) + acc;
            int k = 2;
            // Two passes square-mix t with st, seed and acc.
            while (k-- > 0) {
                int tmp = t - t ^ ((t | st) ^ t & 0x124);
                t = tmp - (tmp * tmp + (seed + acc) * 631);
            }
            int x = acc ^ (acc ^ acc) + (t - seed);
            acc = x + (t * x ^ t + seed);
            // Two bits of t at a position set by acc's low five bits pick one of three arms; 2 and
            // 3 share the last.
            int branch = t >> (acc & 0x1f) & 3;
            if (branch == 0) {
                st -= t - st + (acc ^ st);
            } else if (branch == 1) {
                acc ^= (seed + st) * 989;
            } else {
                acc = acc - seed ^ st * acc;
            }
        }
        // High word: rotated t minus acc, xored with st; low word: t.
        return (long) (Integer.rotateLeft(t, 12) - acc ^ st) << 32 ^ t & 0xffffffffL;
    }

    // Splits the first 64 chars into pieces at hash-chosen boundaries.
    public List<String> chunkStringAlt(String s) {
        int st = seed;
        int t = 858918790;
        int acc = Integer.reverse(st) ^ 0x33320f86;
        if (s == null) {
            s = "";
        }
        // At most 64 characters, front to back; null becomes empty and yields an empty list.
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            st -= acc >> (st & 0x1f);
            int rot = Integer.rotateLeft(st, t & 0x1f);
            t += rot - (st >>> (seed & 0x1f));
            acc ^= st * acc;
            Integer.reverse(seed);
            // acc and seed do not change inside this loop, so three xors leave st xored once with
            // seed + acc.
            for (int r = 0; r < 3; r++) {
                st ^= seed + acc;
            }
            cur.append(ch);
            // Mask 6: closes a piece when bits 1 and 2 are both clear.
            if (((Integer.rotateLeft(t, 28) - acc ^ st) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    // Splits the first 64 chars into pieces at hash-chosen boundaries.
    public String[] splitByMaskAlt(String s) {
        int st = seed;
        int acc = 858919229;
        int ss = Integer.bitCount(st) ^ 0x3332113d;
        if (s == null) {
            s = "";
        }
        // At most 64 characters, front to back; pieces joined in order give back the prefix.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            st += acc * ch;
            // Signed comparison of the masked value with acc decides whether ss or acc is rebuilt.
            if (((ss | acc) ^ ss & 0x383) <= acc) {
                ss = (Integer.reverse(ch) ^ st) - Integer.rotateLeft(acc, st & 0x1f);
            } else {
                acc -= (st + acc) * 765 ^ (Integer.highestOneBit(st) ^ st);
            }
            // 949 leaves remainder 1 when divided by 4, so the arm equals (st + acc) & 3.
            int branch = (st + acc) * 949 & 3;
            if (branch == 0) {
                Integer.rotateLeft(acc, ss & 0x1f);
            } else if (branch == 1) {
                Integer.rotateLeft(st, seed & 0x1f);
            } else if (branch == 2) {
                st += st + ch ^ (ss + st) * 453;
            } else if (branch == 3) {
                ss -= acc << (st & 0x1f);
            } else {
                st = ((ss | ss) ^ ss & 0x250) + st * ch;
            }
            Integer.bitCount(ch);
            acc = ((ss | ss) ^ ss & 0x1ba) + ((st | st) ^ st & 0x24b);
            cur.append(ch);
            // Mask 5: closes a piece when bits 0 and 2 are both clear.
            if (((Integer.rotateLeft(acc, 31) ^ st ^ ss) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    // Copies the map, turning each key into prefix + key + a hex hash.
    public Map<String, String> prefixHashedEntriesB(Map<String, String> in, String pre) {
        int st = seed;
        int acc = 858919006;
        int mask = Integer.bitCount(st) ^ 0x3332105e;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the empty map before pre is checked.
        if (in == null) {
            return out;
        }
        if (pre == null) {
            pre = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int sum = st + (mask ^ st);
            st = sum ^ mask - sum;
            mask -= (Integer.bitCount(mask) ^ st) + (acc + h) * 683;
            // By precedence this is (st - mask) & 3.
            int op = st - mask & 3;
            if (op == 0) {
                acc ^= mask - acc - h * acc;
            } else if (op == 1) {
                mask += h ^ st ^ mask << (mask & 0x1f);
            } else if (op == 2) {
                mask = acc - st;
            } else if (op == 3) {
                acc += Integer.reverseBytes(mask) ^ st;
            } else {
                st ^= Integer.rotateLeft(acc, h & 0x1f) + (Integer.reverseBytes(mask) ^ st);
            }
            // Suffix from rotated acc plus mask, xored with st; identical new keys keep first
            // position and last value.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(acc, 1) + mask ^ st), String.valueOf(e.getValue()));
        }
        return out;
    }

    // Maps the reversed first 64 chars to printable chars in the range 32..95.
    public String encodeHashedCharsAlt(String s) {
        int st = seed;
        int t = 858918518;
        int roll = Integer.reverseBytes(st) ^ 0x33320e76;
        if (s == null) {
            s = "";
        }
        // At most 64 characters, read last first; the output has one character per input
        // character.
        int len = Math.min(s.length(), 64);
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int[] words = new int[3];
            char ch = s.charAt(len - 1 - i);
            int base = st - (t - st);
            int next = roll + ((Integer.reverse(seed) ^ roll) - (t >>> (base & 0x1f)));
            t = (Integer.reverseBytes(seed) ^ next) + (next ^ Integer.reverse(seed));
            roll = (base + base) * 911;
            st = base + ((t + roll) * 963 + (ch + roll) * 205);
            words[0] = Integer.rotateRight(t, roll & 0x1f);
            words[1] = t + st;
            words[2] = seed ^ t;
            // Three passes subtract rotated t and add each word plus st.
            for (int j = 0; j < 3; j++) {
                st -= Integer.rotateRight(t, st & 0x1f) - (words[j] + st);
            }
            // Six low bits plus 32 give codes 32..95.
            res.append((char) (((Integer.rotateLeft(t, 17) - roll ^ st) & 0x3f) + 32));
        }
        return res.toString();
    }

    // Generates up to 64 hashed longs.
    public List<Long> generateLongsB(int count) {
        int s = seed ^ count;
        int acc = 858919126;
        int k = Integer.reverseBytes(s) ^ 0x333210d6;
        List<Long> list = new ArrayList<>();
        // Negative counts give an empty list; counts above 64 give 64 entries; count is also xored
        // into the start state.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int x = s + (s - acc);
            int branch = k + k & 3;
            if (branch == 0) {
                k = acc ^ i;
                k ^= (seed + acc) * 161;
            } else if (branch == 1) {
                k ^= (acc + acc) * 83;
            } else if (branch == 2) {
                acc ^= x << (x & 0x1f);
            } else if (branch == 3) {
                x = x & 0xc1 ^ (x | x) ^ ((k | i) ^ k & 8);
            } else {
                k += (x << (x & 0x1f)) + (Integer.reverse(x) ^ k);
            }
            int rot = Integer.rotateLeft(k, k & 0x1f);
            k += rot - (k ^ seed);
            // i & 0x1f sets the arithmetic shift of x, so entries 32..63 reuse the shift distances
            // of 0..31.
            s = x ^ acc * i - (x >> (i & 0x1f));
            acc = acc - (k ^ s) + (k ^ seed);
            // High word: rotated acc plus k, xored with s; low word: acc.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 8) + k ^ s) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }
}
