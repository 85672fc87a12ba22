/*
 * Provides deterministic scrambling routines that all start from the int field state. Each method
 * copies state into local registers, seeds them with fixed constants and its arguments, then
 * updates them once per input element with rotations, wrapping multiplications and branch-selected
 * steps. Results come as int or packed-long digests, per-element transformed or sorted arrays,
 * string pieces, bucket tallies, and maps keyed by trimmed or prefixed text plus a hex tag. Inputs
 * are capped before any work: arrays at 32 entries, strings at 64 characters, matrices at 16 by
 * 16, sequence lengths at 0..64, and null arguments behave as empty. No method assigns state, so
 * calls can run in any order and still agree, but changing state from outside changes every later
 * result.
 */
package app.hash123;

import app.hash42.ScrambleHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher {
    /**
     * Seed read by every method at entry and often again inside loops. It is public and mutable,
     * and nothing in this class writes it after initialization, so each result is a pure function
     * of the arguments and this value.
     */
    public int state = 298528;
    public final long constant;

    public MixHasher() {
        constant = 334981287L;
    }

    /**
     * Builds a new LinkedHashMap in the input's iteration order. Each key becomes prefix + key + a
     * hex tag taken from the running acc, s and mix registers, and each value is copied as text.
     * The registers carry across entries, so the same key at another position gets a different
     * tag. If two renamed keys coincide, the later put replaces the earlier value.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        int s = state;
        int reversed = Integer.reverseBytes(s);
        int acc = 334981570;
        int mix = reversed ^ 0x13f769c2;
        Map<String, String> output = new LinkedHashMap<>();
        // A null map yields an empty map rather than an exception, and a null prefix is treated as
        // an empty string.
        if (input == null) {
            return output;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key or value into the text "null", so such entries are
            // still renamed and stored.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            // Subtraction binds tighter than XOR, so acc ^ acc - acc is acc ^ 0. The new acc
            // therefore folds in the byte-reversed state and then subtracts s + (s - keyHash),
            // which ties it to this key's hash.
            acc = (acc ^ acc - acc + (Integer.reverseBytes(state) ^ acc)) - (s + (s - keyHash));
            int round = 2;
            do {
                Integer.rotateLeft(mix, acc & 0x1f);
            } while (--round > 0);
            // s is rebuilt from acc and the key hash. That makes the next entry's acc depend on
            // this key.
            s = acc * keyHash;
            String value = String.valueOf(entry.getValue());
            // toHexString prints the tag as unsigned hex with no leading zeros, one to eight
            // digits. For example, a tag of 255 appends "ff" and a tag of -1 appends "ffffffff".
            output.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 22) ^ s ^ mix), value);
        }
        return output;
    }

    /**
     * Rescales each of the first 32 values. The multiplier (bits & 0x7f) + 1 lies in 1..128 and
     * the divisor |acc| + 1 is at least 1, so each output's magnitude is at most 128 times its
     * input's. Both factors are positive, so signs are kept, zero stays zero and NaN stays NaN. A
     * null array gives an empty result.
     */
    public double[] mixDoubles(double[] input) {
        int s = state;
        int acc = 0x13f76bb9 ^ Integer.bitCount(s);
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            // Only the low five bits of the double's bit pattern pick the rotation amount. Equal
            // inputs at different positions can still scale differently because acc changes from
            // one element to the next.
            int rotated = Integer.rotateLeft(acc, (int) Double.doubleToLongBits(input[i]) & 0x1f);
            int work = acc ^ acc * acc - (s ^ s);
            int shift = rotated ^ Integer.bitCount(state);
            int round = 3;
            do {
                // The ternary compares a rotated copy of work with s. Either arm is subtracted
                // from work, three times in all.
                work -= Integer.rotateLeft(work, work & 0x1f) == s ? Integer.rotateRight(work, shift & 0x1f) + (s - work)
                        : shift >> (shift & 0x1f);
            } while (--round > 0);
            // Each of the three passes rereads state and either folds s into shift or subtracts
            // base ^ work. The branch is chosen on the wrapped difference shift - base.
            for (int k = 0; k < 3; k++) {
                int base = state;
                if (shift - base <= s) {
                    shift ^= (s + shift) * 343;
                } else {
                    shift -= base ^ work;
                }
            }
            // acc is rebuilt from work and state here. It is the value carried to the next element
            // and the denominator for this one.
            acc = work * state;
            // acc is widened to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0
            // instead of a negative divisor.
            out[i] = input[i] * (((Integer.rotateLeft(shift, 25) + acc ^ s) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 16 rows and 16 columns into one 64-bit digest, reading each row's capped window
     * from right to left. A null or empty row leaves the registers untouched, so it digests the
     * same as if the row were absent. A null or empty matrix returns the packed initial registers.
     */
    public long digestMatrix(int[][] input) {
        int s = state;
        int reversed = Integer.reverse(s);
        int acc = 334981311;
        int mix = reversed ^ 0x13f768bf;
        // Caps the rows at 16; a 20-row matrix only contributes rows 0..15.
        int rows = (input == null) ? 0 : Math.min(input.length, 16);
        for (int y = 0; y < rows; y++) {
            int[] row = input[y];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int x = 0; x < cols; x++) {
                // Indexing from cols - 1 - x reads columns 15 down to 0 of a long row; entries
                // past column 15 are never read.
                int v = input[y][cols - 1 - x];
                int mixedV = s ^ (Integer.reverseBytes(mix) ^ acc);
                mix += (Integer.highestOneBit(state) ^ mix) - (acc ^ mix);
                int pair = mix + mix;
                // Multiplying by v makes each cell's value enter acc. A zero cell leaves only the
                // pair * 199 term.
                acc = acc * v + pair * 199;
                int extra;
                // The branch is chosen on the wrapped comparison of pair with the new acc. Only
                // the first branch changes mix again.
                if (pair > acc) {
                    mix ^= Integer.rotateRight(mixedV, mix & 0x1f) - (acc + mix);
                    extra = mixedV ^ mixedV ^ mix >> (mixedV & 0x1f);
                } else {
                    extra = acc * acc;
                }
                int sum = mixedV + extra;
                int base = state;
                int folded = sum - (base * mix ^ sum >>> (base & 0x1f));
                for (int k = 0; k < 3; k++) {
                    folded = mix ^ acc;
                }
                // s is re-derived from folded and rotated by the low five bits of state. It seeds
                // mixedV for the next cell.
                s = Integer.rotateLeft(folded, state & 0x1f);
            }
        }
        // Shift binds tighter than &, and & tighter than ^. The result is therefore ((rotl(acc,14)
        // - mix) ^ s) in the high 32 bits and acc read as unsigned in the low 32 bits; a high part
        // of 1 with acc = -1 gives 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(acc, 14) - mix ^ s) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scrambles one int with straight-line code. Four pad words are derived from value, state and
     * the byte-reversed seed, then folded into acc in order.
     */
    public int mixInt(int value) {
        int[] pads = new int[4];
        int seeded = state ^ value;
        int reversed = Integer.reverseBytes(seeded);
        int acc = 334981717;
        int mix = reversed ^ 0x13f76a55;
        // Multiplication binds before XOR, so base is (value * seeded) ^ seeded ^ reversed.
        int base = value * seeded ^ seeded ^ reversed;
        pads[0] = Integer.rotateRight(base, mix & 0x1f);
        pads[1] = 334981717 - base;
        pads[2] = mix >>> (state & 0x1f);
        pads[3] = 334981717 >>> (base & 0x1f);
        // Each step adds the current acc before XORing into it, so swapping two pads changes the
        // result.
        for (int i = 0; i < 4; i++) {
            acc ^= pads[i] + acc;
        }
        int tail = (Integer.bitCount(mix) ^ acc) + (mix - acc);
        // Subtraction binds before XOR: the result is base ^ (rotl(acc,3) - tail).
        return base ^ Integer.rotateLeft(acc, 3) - tail;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, reading from the last character
     * backwards. Each piece therefore holds characters in reverse order, and joining the pieces
     * gives the reversed prefix; "abc" comes back as pieces that concatenate to "cba". A piece
     * closes when bits 0 and 2 of the mixed registers are both zero. Null or empty input gives an
     * empty list.
     */
    public List<String> splitByHash(String input) {
        int s = state;
        int reversed = Integer.reverse(s);
        int acc = 334981870;
        int mix = reversed ^ 0x13f76aee;
        String src = (input == null) ? "" : input;
        int len = Math.min(src.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = src.charAt(len - 1 - i);
            int base = state;
            // & binds tighter than ^, so the selector is ((mix | base) ^ (mix & 0xa9)) & 3, in
            // 0..3. Values 2 and 3 both take the final branch.
            int mode = ((mix | base) ^ mix & 0xa9) & 3;
            if (mode == 0) {
                mix -= mix - mix;
            } else if (mode == 1) {
                mix += (Integer.lowestOneBit(base) ^ acc) + (mix << (mix & 0x1f));
            } else {
                s ^= (mix + s) * 543 ^ (Integer.highestOneBit(mix) ^ acc);
            }
            // t combines acc with the square of s, which wraps on overflow.
            int t = acc + s * s;
            // The character's low five bits set the shift, so characters that differ only above
            // bit 4 shift alike here. They still differ later through spread * c.
            int sh = c & 0x1f;
            int spread = t + (t >>> sh);
            Integer.rotateLeft(spread, sh);
            for (int k = 0; k < 4; k++) {
                s = Integer.rotateRight(s, state & 0x1f);
            }
            s = spread * c - Integer.rotateRight(mix, sh);
            // acc depends on spread and the new s, so the cut decision for this character reflects
            // both the character and all earlier ones.
            acc = spread + (s + spread) * 367;
            sb.append(c);
            if (((Integer.rotateLeft(acc, 22) + mix ^ s) & 5) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Without this flush, the characters after the last cut would be lost. The length check
        // keeps an empty trailing piece out of the list.
        if (sb.length() > 0) {
            result.add(sb.toString());
        }
        return result;
    }

    /**
     * Maps each of the first 32 inputs to a derived int through chained registers, then sorts
     * those derived values, not the originals: ascending, or descending when desc is true. The
     * registers carry across elements, so a position's derived value also depends on earlier
     * inputs.
     */
    public int[] sortInts(int[] input, boolean desc) {
        int s = state;
        int reversed = Integer.reverse(s);
        int acc = 334981301;
        int mix = reversed ^ 0x13f768b5;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            // The low two bits of the rotated s pick one of four register updates. Each update
            // mixes v, acc or state in differently.
            switch (Integer.rotateRight(s, mix & 0x1f) & 3) {
                case 0:
                    mix ^= acc * acc;
                    break;
                case 1:
                    s -= (s >>> (acc & 0x1f)) - s * v;
                    break;
                case 2:
                    mix = mix * s ^ Integer.rotateLeft(s, state & 0x1f);
                    break;
                case 3:
                    s ^= mix ^ s ^ s + v;
                    break;
                default:
                    mix = acc - v;
                    break;
            }
            // The loop runs once with next = 0, so the test is mix != 4.
            for (int round = 1; round > 0; round--) {
                int next = round - 1;
                if ((mix ^ next) != 4) {
                    s -= (s + s) * 421 ^ Integer.rotateLeft(mix, acc & 0x1f);
                } else {
                    acc -= (Integer.reverseBytes(next) ^ mix) - (acc + s) * 11;
                }
            }
            int rotated = Integer.rotateRight(acc, state & 0x1f);
            int base = state;
            // Shift amounts are masked to 0..31, matching how Java uses only the low five bits of
            // an int shift count.
            mix = (rotated ^ s << (base & 0x1f)) - (acc * base ^ (s + base) * 317);
            acc = (v + mix) * 443;
            s += (acc + base) * 455 - Integer.rotateLeft(mix, base & 0x1f);
            // The derived value packs acc, s and mix. These three also seed the next element.
            out[i] = Integer.rotateLeft(acc, 21) ^ s ^ mix;
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            // Each pass finds the smallest remaining value, or the largest when desc is true, and
            // swaps it into position i. With at most 32 elements this costs at most 496
            // comparisons.
            int pivot = i;
            int j = i + 1;
            while (j < len) {
                int cmpA = out[j];
                int cmpB = out[pivot];
                // The strict comparison keeps the first of several equal values as pivot. A swap
                // with itself leaves the array unchanged.
                if (desc ? (cmpA > cmpB) : (cmpA < cmpB)) {
                    pivot = j;
                }
                j++;
            }
            int tmp = out[i];
            out[i] = out[pivot];
            out[pivot] = tmp;
        }
        return out;
    }

    /**
     * Same bounded rescaling as mixDoubles, but the divisor is |mix| + 1. Here s, acc and mix are
     * all updated from the low 32 bits of each input's bit pattern, so earlier inputs affect later
     * factors. Output signs match the inputs, and null input gives an empty array.
     */
    public double[] scaleDoubles(double[] input) {
        int s = state;
        int reversed = Integer.reverse(s);
        int acc = 334981441;
        int mix = reversed ^ 0x13f76941;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int[] seq = new int[2];
            // Casting the long bit pattern to int keeps only its low 32 bits. For doubles whose
            // low word is zero, such as 1.0 and 2.0, b is 0.
            int b = (int) Double.doubleToLongBits(input[i]);
            // & binds before ^, so the inner term is (acc & 0x2ca) ^ (state | acc).
            int seed = mix + (acc - mix - (acc & 0x2ca ^ (state | acc)));
            int sh = seed & 0x1f;
            int rotated = Integer.rotateRight(s, sh);
            s ^= seed * b;
            acc = Integer.bitCount(b) ^ seed ^ rotated;
            // seq is rebuilt for each element and folded into seed in order, together with the
            // current s.
            seq[0] = (state + acc) * 635;
            seq[1] = Integer.rotateLeft(seed, sh);
            for (int t = 0; t < 2; t++) {
                seed ^= seq[t] ^ s;
            }
            // mix is the register carried forward and also this element's divisor.
            mix = seed + ((s | seed) ^ s & 0xdf ^ ((state | acc) ^ acc & 0x2ac));
            out[i] = input[i] * (((Integer.rotateLeft(acc, 6) - mix ^ s) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Tallies the first 64 characters into 11 buckets, reading forwards. Each character adds a
     * weight of 1..4, from mix's low two bits, to one bucket, so for n characters the bucket total
     * lies between n and 4n; 10 characters sum to 10..40. Null or empty input gives eleven zeros.
     */
    public int[] bucketCounts(String input) {
        int s = state;
        int bits = Integer.bitCount(s);
        int acc = 334982055;
        int mix = bits ^ 0x13f76ba7;
        String src = (input == null) ? "" : input;
        int len = Math.min(src.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < len; i++) {
            char c = src.charAt(i);
            // Multiplication binds before &, so the low two bits of mix * c choose the update.
            // Values 2 and 3 share the last branch.
            int sel = mix * c & 3;
            if (sel == 0) {
                mix -= Integer.rotateRight(mix, s & 0x1f) + (Integer.lowestOneBit(mix) ^ s);
            } else if (sel == 1) {
                mix -= state ^ mix;
            } else {
                s ^= mix * s;
            }
            // mix grows by acc * mix, which wraps on overflow.
            mix += acc * mix;
            int t = s - (Integer.rotateRight(acc, c & 0x1f) - Integer.rotateRight(mix, s & 0x1f));
            acc = (mix | mix) ^ mix & 0x22c ^ Integer.rotateRight(t, mix & 0x1f);
            int u = t ^ (mix ^ t) - Integer.rotateRight(acc, t & 0x1f);
            // s folds in the character again, together with acc, so every character affects later
            // bucket choices.
            s = u + (c ^ acc ^ acc >>> (u & 0x1f));
            // The sign bit is cleared before % 11, keeping idx in 0..10. A negative dividend would
            // give a negative remainder and an out-of-bounds index.
            int idx = ((Integer.rotateLeft(acc, 6) ^ s ^ mix) & 0x7fffffff) % 11;
            buckets[idx] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes up to the first 64 characters, last character first, starting from seed XOR state. An
     * empty or null string returns the hash of the initial registers, which still varies with
     * seed.
     */
    public int hashStringWithSeed(String input, int seed) {
        int s = seed ^ state;
        int r = Integer.reverseBytes(s);
        int acc = 334981829;
        int mix = r ^ 0x13f76ac5;
        String src = (input == null) ? "" : input;
        // Characters past index 63 never affect the hash; two strings sharing their first 64
        // characters hash alike.
        int len = Math.min(src.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = src.charAt(len - 1 - i);
            int t = acc + Integer.rotateLeft(s, state & 0x1f);
            // msh is rebuilt for each character from the current mix, s and state. The three
            // subtractions apply it to t in order.
            int[] msh = {state ^ mix, mix ^ s, mix >>> (mix & 0x1f)};
            for (int k = 0; k < 3; k++) {
                t -= (msh[k] + t) * 743;
            }
            int u = s - (s + mix) * 717;
            // The XOR terms cancel, so acc takes t directly.
            acc = t + (mix ^ mix ^ (u ^ u));
            mix += state + u;
            // c * acc ties the character to the new acc, so swapping two characters changes the
            // result.
            s = u - c * acc;
            for (int j = 1; j > 0; j--) {
                // The shift amount comes from s, so the character just mixed also steers how far
                // acc is shifted into mix.
                mix -= acc << (s & 0x1f);
                acc ^= mix >> (state & 0x1f);
            }
        }
        return Integer.rotateLeft(acc, 26) ^ s ^ mix;
    }

    /**
     * Groups up to 32 inputs, read from the last toward the first, under keys 0..8 chosen by the
     * registers. Each list stores v ^ mix rather than v. Keys appear in the LinkedHashMap in order
     * of first use, and keys that receive no values are absent, so the map may hold fewer than
     * nine entries.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] input) {
        int s = state;
        int r = Integer.reverseBytes(s);
        int acc = 334982143;
        int mix = r ^ 0x13f76bff;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = input[len - 1 - i];
            int t = mix + (state ^ mix ^ Integer.rotateRight(s, mix & 0x1f)) + (acc << (s & 0x1f));
            int u = (s + t) * 445;
            acc = u - state;
            // rotateRight returns acc unchanged when the rotation amount acc & 31 is 0, or when
            // acc's bit pattern repeats with that period, as with 0 or -1. Only then does the
            // w-based update run.
            if (Integer.rotateRight(acc, acc & 0x1f) == acc) {
                int w = u + (Integer.lowestOneBit(acc) ^ u);
                s = w + ((w ^ v) + (Integer.reverseBytes(v) ^ w));
            } else {
                s = (acc + v) * 343 ^ (acc + acc) * 93;
            }
            mix = t ^ acc + v;
            // The sign bit is cleared before % 9, so the key is never negative.
            int key = ((Integer.rotateLeft(acc, 24) ^ s ^ mix) & 0x7fffffff) % 9;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            // The stored value uses the updated mix, so recovering v needs the same mix value.
            list.add(v ^ mix);
        }
        return map;
    }

    /**
     * Scans the first 32 elements and returns the last index whose derived register value equals
     * value, or -1. The loop never breaks, so later matches overwrite earlier ones. The comparison
     * is against a hash of the prefix up to i, not against input[i], so an element equal to value
     * is not by itself a match.
     */
    public int indexOfValue(int[] input, int value) {
        // w starts from state ^ value, so the searched value also seeds the registers the
        // comparison uses.
        int w = state ^ value;
        int reversed = Integer.reverseBytes(w);
        int acc = 334981891;
        int mix = reversed ^ 0x13f76b03;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int cur = input[i];
            // The arithmetic shift keeps w's sign, and w * cur brings the current element into w.
            w -= (w >> (mix & 0x1f)) - w * cur;
            int x = mix ^ Integer.rotateLeft(w, acc & 0x1f) + (Integer.reverse(state) ^ acc);
            int y = x ^ acc - cur + (x ^ acc);
            int base = state;
            mix = y - (acc - base ^ (y + w) * 301);
            // The low two bits of acc * cur pick the update, so the element chooses the branch as
            // well as feeding it.
            int mode = acc * cur & 3;
            if (mode == 0) {
                mix = acc ^ acc;
            } else if (mode == 1) {
                w -= ((cur | w) ^ w & 0x1b2) - (acc >> (w & 0x1f));
            } else if (mode == 2) {
                acc -= mix * acc;
            } else {
                acc -= (base + acc) * 259 - w * acc;
            }
            // Subtraction binds before XOR: the test is (rotl(acc,23) - mix) ^ w against value.
            if ((Integer.rotateLeft(acc, 23) - mix ^ w) == value) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters from the end backwards, so the pieces hold reversed text. A
     * piece closes when the low bit of the mixed value is zero, and any remainder becomes the last
     * piece. Null or empty input gives an empty list.
     */
    public List<String> splitOnHash(String input) {
        int s = state;
        int r = Integer.reverseBytes(s);
        int acc = 334981942;
        int mix = r ^ 0x13f76b36;
        String src = (input == null) ? "" : input;
        int len = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = src.charAt(len - 1 - i);
            // Multiplication binds first, then subtraction, then XOR: acc ^ ((acc * c) - rotl(acc,
            // s & 31)).
            int m = acc ^ acc * c - Integer.rotateLeft(acc, s & 0x1f);
            int sum = s + m;
            int carry;
            // The comparison is on wrapped ints. It holds when m is positive and s + m does not
            // overflow, and fails otherwise unless the addition wraps.
            if (sum > s) {
                s = mix * s - (Integer.highestOneBit(s) ^ m);
                carry = state * s;
            } else {
                carry = mix + (sum * 185 + (state + mix));
            }
            // t counts 4 down to 1, so the threshold t - 1 runs 3, 2, 1, 0 against m shifted by
            // state's low five bits.
            for (int t = 4; t > 0; t--) {
                if (m << (state & 0x1f) >= t - 1) {
                    m += m + s;
                } else {
                    carry ^= (m + m) * 963;
                }
            }
            // carry, m and the character together form the mix carried to the next character.
            mix = carry ^ (m + c) * 503;
            acc = m ^ m - s;
            sb.append(c);
            if (((Integer.rotateLeft(acc, 19) ^ s ^ mix) & 1) == 0) {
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
     * Like digestMatrix, folds a capped 16 by 16 window into a packed long, reading each row right
     * to left and skipping null rows. It uses a different update order and an 11-bit rotation in
     * the high half.
     */
    public long digestRows(int[][] input) {
        int s = state;
        int reversed = Integer.reverse(s);
        int acc = 334981297;
        int mix = reversed ^ 0x13f768b1;
        int rows = (input == null) ? 0 : Math.min(input.length, 16);
        for (int y = 0; y < rows; y++) {
            int[] row = input[y];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int x = 0; x < cols; x++) {
                int v = input[y][cols - 1 - x];
                // countdown starts at 3, so the do-while below runs three times, comparing w + w
                // with 3, 2 and 1.
                int countdown = 3;
                for (int t = 3; t > 0; t--) {
                    mix -= acc * mix;
                    // Each of the three rounds uses the updated mix, so acc depends on all three
                    // mix steps.
                    acc = (acc ^ mix) + Integer.rotateLeft(s, s & 0x1f);
                }
                int base = state;
                // This is the only place the cell value v enters the registers.
                mix -= (acc + v) * 123 - (mix ^ base);
                acc = Integer.highestOneBit(base) ^ s;
                int w = s - (s >> (mix & 0x1f) ^ acc >> (s & 0x1f));
                do {
                    if (w + w != countdown) {
                        acc += (w | w) ^ w & 0x19b;
                    } else {
                        w += (acc ^ acc) + (acc - countdown);
                    }
                } while (--countdown > 0);
                int folded = w - ((mix | w) ^ mix & 0x28a);
                s = folded ^ folded - mix + state * mix;
            }
        }
        // Same packing as digestMatrix: the high 32 bits are (rotl(acc,11) + mix) ^ s, and the low
        // 32 bits are acc read as unsigned.
        return (long) (Integer.rotateLeft(acc, 11) + mix ^ s) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Reads forwards, unlike most splitters here, so joining the returned pieces reproduces the
     * first 64 characters exactly. A piece ends when the three low bits of the mixed value are
     * zero. Null or empty input gives an empty array.
     */
    public String[] splitWords(String input) {
        int s = state;
        int reversed = Integer.reverse(s);
        int acc = 334982191;
        int h = reversed ^ 0x13f76c2f;
        String src = (input == null) ? "" : input;
        int len = Math.min(src.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = src.charAt(i);
            // The compound assignment subtracts the whole right side: h - ((h + acc) ^ ((h | acc)
            // ^ (h & 0x240))).
            h -= h + acc ^ ((h | acc) ^ h & 0x240);
            for (int t = 3; t > 0; t--) {
                acc += acc + h - (h + h) * 13;
                h += (s + s) * 307 - (acc ^ s);
            }
            // s ^= h ^ s leaves s equal to h.
            s ^= h ^ s;
            int calc = s - s;
            int base = state;
            // The product wraps before the comparison with h, so the branch does not follow the
            // sign of s + base.
            if ((s + base) * 699 > h) {
                h -= calc - base ^ h + h;
            } else {
                calc += Integer.rotateLeft(h, base & 0x1f) - (Integer.lowestOneBit(calc) ^ s);
            }
            int sh = h & 0x1f;
            int hi = Integer.rotateRight(s, sh);
            acc = calc ^ (Integer.rotateLeft(s, sh) ^ hi);
            sb.append(c);
            if (((Integer.rotateLeft(acc, 13) ^ s ^ h) & 7) == 0) {
                words.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            words.add(sb.toString());
        }
        // toArray with a zero-length array lets the list size the result.
        return words.toArray(new String[0]);
    }

    /**
     * Counts up to 32 tokens by trimmed text plus a hex tag. The tag is built from the hash of the
     * untrimmed token, so "a" and " a" share a key only when their tags agree. A null token counts
     * under "" plus a tag, and keys keep first-seen order.
     */
    public Map<String, Integer> countTrimmedKeys(String[] tokens) {
        int s = state;
        int h = Integer.reverse(s) ^ 0x13f76c72;
        int len = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String t = tokens[i];
            // A null token hashes as 0 instead of throwing; the same rule is applied again when
            // the key text is built.
            int th = (t == null) ? 0 : t.hashCode();
            int count = 1;
            for (int j = 1; j > 0; j--) {
                // h >> 18 binds before ^, and s * h before the outer ^, so h becomes h ^ ((h >>
                // 18) ^ (s * h)).
                h ^= h >> 18 ^ s * h;
                s ^= 334982258 * h ^ s - state;
            }
            int x = s - Integer.rotateLeft(h, h & 0x1f);
            int y = Integer.bitCount((x << (x & 0x1f)) + (334982258 >> (state & 0x1f))) ^ h;
            s = y + ((y << (state & 0x1f)) + th * 334982258);
            t = tokens[i];
            String k = ((t == null) ? "" : t.trim());
            // & 0x1f limits the tag to 0..31, printed as one or two hex digits "0" to "1f". At
            // most 32 distinct keys can therefore share one trimmed text.
            String key = k + Integer.toHexString((Integer.rotateLeft(334982258, 19) - h ^ s) & 0x1f);
            Integer c = counts.get(key);
            // A repeated composite key raises its count by one, and put replaces the old Integer.
            if (c != null) {
                count = 1 + c.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Returns running totals of packed 64-bit values derived per element: out[i] is the sum of
     * entries 0..i and wraps on long overflow. The input values steer the shift, the branch and
     * the register updates, but are not themselves added.
     */
    public long[] prefixSums(int[] input) {
        int s = state;
        int reversed = Integer.reverseBytes(s);
        int mix = 334982156;
        int mask = reversed ^ 0x13f76c0c;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = input[i];
            // The element's low five bits are the shift count for both mix updates below.
            int sh = v & 0x1f;
            mix = (mix >> sh) - ((s ^ mask) - (mask - s));
            int base = state;
            int t = mask - (s & 0x118 ^ (s | base));
            mask = t - (t >> (t & 0x1f));
            // << binds before &, so the selector is the low two bits of mix << sh. Whenever sh is
            // 2 or more it is 0.
            int sel = mix << sh & 3;
            if (sel == 0) {
                mix -= (mix >> sh) - (mix ^ mix);
            } else if (sel == 1) {
                s = mix + v;
            } else if (sel == 2) {
                mask ^= (mask | v) ^ mask & 0x16e;
            } else {
                mask -= (base + mask) * 347;
            }
            for (int j = 0; j < 2; j++) {
                // Two rounds double mix and add mask, then rebuild s from mix and mask; s ends
                // from the j = 1 round.
                mix += mask + mix;
                s = mix ^ mask ^ mask - j;
            }
            // Same packing as the digests, with (rotl(mix,18) + mask) ^ s in the high half and mix
            // in the low half. It is added to acc before being stored.
            acc += (long) (Integer.rotateLeft(mix, 18) + mask ^ s) << 32 ^ mix & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters, last first, from seed XOR state. Null and empty
     * strings return the hash of the initial registers.
     */
    public int hashText(String input, int seed) {
        int s = seed ^ state;
        int r = Integer.reverseBytes(s);
        int acc = 334981870;
        int mix = r ^ 0x13f76aee;
        String src = (input == null) ? "" : input;
        int len = Math.min(src.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = src.charAt(len - 1 - i);
            int base = state;
            // The character enters t through s ^ c and again in the mix product below.
            int t = acc + (s ^ c);
            mix = (t + c) * 549 + (s ^ base);
            acc = t ^ (t ^ base);
            // & binds before ^, so mode is ((acc | base) ^ (acc & 0x2a0)) & 3; modes 2 and 3 share
            // the last branch.
            int mode = ((acc | base) ^ acc & 0x2a0) & 3;
            if (mode == 0) {
                mix = Integer.reverseBytes(s) ^ mix ^ mix;
            } else if (mode == 1) {
                acc -= s - base - (mix >>> (mix & 0x1f));
            } else {
                s -= c + acc ^ (Integer.bitCount(mix) ^ mix);
            }
        }
        // The result is rotl(acc,31) ^ s ^ mix, a single int with no packing.
        return Integer.rotateLeft(acc, 31) ^ s ^ mix;
    }

    /**
     * Produces min(max(count, 0), 64) packed longs: a count of -5 gives an empty list and 100
     * gives 64 entries. count also seeds h, so counts of 64 and 100 yield the same number of
     * entries from different seeds.
     */
    public List<Long> hashSequence(int count) {
        int h = state ^ count;
        int reversed = Integer.reverseBytes(h);
        int acc = 334982045;
        int mix = reversed ^ 0x13f76b9d;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, count));
        for (int i = 0; i < steps; i++) {
            // mix is replaced by h rotated by mix's own low five bits, so the previous mix only
            // sets the rotation amount.
            mix = Integer.rotateLeft(h, mix & 0x1f);
            int base = state;
            int t = h - ((mix + acc) * 927 ^ ((acc | base) ^ acc & 0x21e));
            // The low two bits of t ^ base choose which register the step updates.
            int mode = (t ^ base) & 3;
            if (mode == 0) {
                acc ^= Integer.bitCount(acc);
            } else if (mode == 1) {
                t ^= (t + t) * 363 ^ (acc + acc) * 381;
            } else if (mode == 2) {
                mix += t - base ^ acc - t;
            } else {
                acc ^= mode != 3 ? t + mix : t * acc ^ (Integer.lowestOneBit(acc) ^ mix);
            }
            int u = t - acc ^ (acc ^ t);
            // acc is doubled and reduced by state each step, which wraps on overflow.
            acc += acc - state;
            h = u - ((mix ^ u) + (u + mix) * 765);
            // Each entry packs (rotl(acc,31) - mix) ^ h into the high 32 bits and acc into the low
            // 32 bits.
            out.add((long) (Integer.rotateLeft(acc, 31) - mix ^ h) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Renames map keys like hashMapKeys: prefix + key + a full 32-bit hex tag, keeping iteration
     * order and copying values as text. The registers are driven by the key hash's low five bits.
     * Null map gives an empty map, a null prefix counts as empty, and colliding renamed keys keep
     * the later value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int s = state;
        int reversed = Integer.reverse(s);
        int acc = 334981841;
        int mix = reversed ^ 0x13f76ad1;
        Map<String, String> output = new LinkedHashMap<>();
        if (input == null) {
            return output;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int sh = key.hashCode() & 0x1f;
            // acc <<= sh drops acc's top sh bits and zero-fills the bottom. A key hash ending in
            // five zero bits leaves acc as it is.
            acc <<= sh;
            // The low two bits of s * mix are in 0..3 and choose among the first four branches.
            int sel = s * mix & 3;
            if (sel == 0) {
                s += (mix + mix) * 589 - Integer.rotateRight(acc, sh);
            } else if (sel == 1) {
                mix = acc + acc - Integer.rotateRight(mix, state & 0x1f);
            } else if (sel == 2) {
                acc ^= (acc >> (state & 0x1f)) - ((mix | mix) ^ mix & 0x347);
            } else if (sel == 3) {
                acc += (acc << (state & 0x1f)) - (mix - acc);
            } else {
                s -= mix + mix;
            }
            s += mix << sh;
            Integer.bitCount(state);
            // Four rounds of acc ^= acc * mix with wrapping multiplication. A zero mix leaves acc
            // unchanged.
            for (int i = 0; i < 4; i++) {
                acc ^= acc * mix;
            }
            mix = acc - mix ^ acc;
            String value = String.valueOf(entry.getValue());
            // The tag uses rotl(acc,12) ^ s ^ mix after this entry's updates, so it reflects every
            // earlier key.
            output.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 12) ^ s ^ mix), value);
        }
        return output;
    }

    /**
     * Combines a register scramble of a, b and state with the greatest common divisor of two
     * offsets of |a| and |b|, then XORs the two. Widening to long before Math.abs keeps
     * Integer.MIN_VALUE positive (2147483648). The +1 and low-byte offsets make both operands at
     * least 1, so the Euclid loop ends with x at least 1.
     */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ state;
        int m = Integer.bitCount(mixed) ^ 0x13f76aab;
        int n = 334981803 + (m + mixed) + state * m;
        int i = 4;
        do {
            // Four rounds, each either folding mixed and a rotated m into n or resetting m from n.
            // The test is rechecked after every update.
            if ((m ^ mixed) != n) {
                n ^= ((mixed | mixed) ^ mixed & 0x199) + Integer.rotateLeft(m, n & 0x1f);
            } else {
                m = Integer.highestOneBit(n) ^ n;
            }
        } while (--i > 0);
        int tail = (n + n) * 613 ^ (mixed ^ a);
        // The offsets add 1..256 to each magnitude. For a = b = 0 the gcd is still taken over
        // positive values.
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) b) + (n & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long tmp = y;
            // For x = 12 and y = 18 the loop steps (12,18) to (18,12), (12,6), (6,0), leaving x =
            // 6.
            y = x % y;
            x = tmp;
        }
        // The int expression is sign-extended to long before the XOR, so a negative right side
        // flips all upper 32 bits of the gcd.
        return x ^ (mixed ^ Integer.rotateLeft(n, 6) - tail);
    }

    /**
     * Same gcd-and-scramble shape as gcdMix, with four rounds that alternate m and n. The second
     * gcd offset comes from out instead of n.
     */
    public long gcdMixAlt(int a, int b) {
        int x0 = a ^ b ^ state;
        int bits = Integer.bitCount(x0);
        int m = 334981537;
        int n = bits ^ 0x13f769a1;
        for (int i = 4; i > 0; i--) {
            // The arithmetic shift of n by its own low five bits keeps n's sign, so a negative n
            // contributes a negative term.
            m ^= (n >> (n & 0x1f)) + Integer.rotateRight(x0, state & 0x1f);
            n ^= Integer.rotateLeft(m, x0 & 0x1f) + (m >> (state & 0x1f));
        }
        Integer.rotateRight(x0, a & 0x1f);
        int diff = n - x0;
        int out = diff + ((diff + n) * 337 - ((diff | a) ^ diff & 0xc1));
        long x = Math.abs((long) a) + (x0 & 0xff) + 1L;
        // Both operands are at least 1 here too, so the loop below terminates.
        long y = Math.abs((long) b) + (out & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long tmp = y;
            y = x % y;
            x = tmp;
        }
        // + binds before ^, so the result is x ^ (x0 ^ (rotl(out,28) + n)), with the int part
        // sign-extended to long.
        return x ^ (x0 ^ Integer.rotateLeft(out, 28) + n);
    }

    /**
     * Keeps a running long that each element lowers by a packed value, so out[i] is the negated
     * sum of entries 0..i, wrapping on overflow. Each step's packed value is built from s, acc and
     * mix.
     */
    public long[] cumulativeLongs(int[] input) {
        int s = state;
        int reversed = Integer.reverse(s);
        int acc = 334981449;
        int mix = reversed ^ 0x13f76949;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int v = input[i];
            // s -= s - acc sets s to acc.
            s -= s - acc;
            int total = s + mix;
            int base = state;
            // acc is reset from mix and state for every element, then lowered three times by total
            // or by 2s.
            acc = mix * base + base * mix;
            for (int t = 0; t < 3; t++) {
                // The branch compares the rotated mix with 5 as signed ints, so any negative
                // rotation takes the first branch.
                if (Integer.rotateRight(mix, s & 0x1f) <= 5) {
                    acc -= total;
                } else {
                    acc -= s + s;
                }
            }
            // & and << bind before ^, so this is (acc & mask) ^ (packed high half), the same
            // layout as the digests, with acc in the low 32 bits.
            sum -= acc & 0xffffffffL ^ (long) (Integer.rotateLeft(acc, 9) + mix ^ s) << 32;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Bounded rescaling like mixDoubles: a multiplier in 1..128 over |mix| + 1. Here the low 32
     * bits of each input's bit pattern shift s and steer the branch, so earlier inputs affect
     * later factors. Signs are kept, and a null array gives an empty result.
     */
    public double[] mixDoubleScaled(double[] input) {
        int s = state;
        int bits = Integer.bitCount(s);
        int acc = 334982233;
        int mix = bits ^ 0x13f76c59;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int b = (int) Double.doubleToLongBits(input[i]);
            int sh = b & 0x1f;
            s += Integer.rotateRight(acc, sh);
            for (int pair = 2; pair > 0; pair--) {
                // s * mix wraps before being compared with 13, so the test is on the low 32 bits
                // of the product.
                if (s * mix != 13) {
                    acc = ((acc | s) ^ s & 0x25c) + s * s;
                } else {
                    mix -= (state + s) * 679;
                }
            }
            int chunk;
            // The rotated acc is compared with the input's low word as signed ints.
            if (Integer.rotateLeft(acc, sh) >= b) {
                Integer.rotateRight(s, state & 0x1f);
                chunk = mix * mix;
            } else {
                chunk = acc ^ acc * acc - (state ^ s);
            }
            // s >>> (mix & 31) is an unsigned shift, so it never brings in sign bits.
            acc = chunk + (state + chunk + (s >>> (mix & 0x1f)));
            mix ^= s - acc + (s ^ mix);
            out[i] = input[i] * (((Integer.rotateLeft(acc, 19) + mix ^ s) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Keeps a running long lowered by a packed value per element, so out[i] is the negated sum of
     * entries 0..i. Unlike cumulativeLongs, each element's v enters s, next and mix.
     */
    public long[] cumulativeNegLongs(int[] input) {
        int s = state;
        int reversed = Integer.reverseBytes(s);
        int acc = 334982009;
        int mix = reversed ^ 0x13f76b79;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int flipped = Integer.reverseBytes(s) ^ mix;
            int base = state;
            acc ^= flipped ^ mix * base;
            int next;
            // The arithmetic >> keeps mix's sign, so a negative mix stays negative after the shift
            // and takes the else branch unless s is more negative.
            if (mix >> (mix & 0x1f) > s) {
                int t = s + (acc ^ s);
                next = t ^ (acc >>> (acc & 0x1f)) + (Integer.reverse(v) ^ t);
            } else {
                next = s + (acc << (v & 0x1f) ^ (base ^ mix));
            }
            // next is also shifted by its own low five bits, unsigned, before the (mix + v) * 299
            // term is subtracted.
            s = next + ((next >>> (next & 0x1f)) - (mix + v) * 299);
            mix = (mix ^ mix - v) + (acc - s + (Integer.reverse(s) ^ s));
            int j = 4;
            // Four rounds with j = 4..1. The else branch shifts mix left by j, adding mix << 4
            // down to mix << 1 into acc.
            do {
                if (mix + mix < acc) {
                    s -= acc + s + (s ^ mix);
                } else {
                    acc += mix << (j & 0x1f);
                }
            } while (--j > 0);
            // The high half is rotl(acc,10) ^ s ^ mix and the low half is acc read as unsigned;
            // the whole value is subtracted from sum.
            sum -= (long) (Integer.rotateLeft(acc, 10) ^ s ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Counts up to 32 keys by trimmed text plus a 0..1f hex tag. The tag follows registers fed by
     * the untrimmed key's hash, so equal trimmed texts may land under different tags. A null key
     * counts under "" plus a tag, and order is first-seen.
     */
    public Map<String, Integer> countKeyFrequencies(String[] input) {
        int s = state;
        int s2 = Integer.reverseBytes(s);
        int acc = 334982267;
        int mix = s2 ^ 0x13f76c7b;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String key = input[i];
            int h = (key == null) ? 0 : key.hashCode();
            // acc >> (h & 31) is arithmetic, so spread keeps acc's sign in the shifted term.
            int spread = acc + (acc >> (h & 0x1f));
            int pos = s - h + (s + s);
            for (int j = 0; j < 2; j++) {
                // j is 0 and then 1, so the test compares spread and spread >> 1 with 0 and 1.
                if (spread >> (j & 0x1f) > j) {
                    mix -= (pos + h) * 209 + (Integer.lowestOneBit(mix) ^ pos);
                } else {
                    pos += Integer.rotateRight(spread, spread & 0x1f) - Integer.rotateLeft(mix, mix & 0x1f);
                }
            }
            int merged = pos ^ h + spread;
            // & binds before ^: (merged | merged) ^ (merged & 0x2f9), minus the rotated spread.
            s = merged - (((merged | merged) ^ merged & 0x2f9) - Integer.rotateRight(spread, state & 0x1f));
            acc = spread + ((s >>> (state & 0x1f)) + (Integer.reverse(s) ^ spread));
            int count = 1;
            for (int k = 1; k > 0; k--) {
                acc += mix;
                mix = state + acc - (mix ^ Integer.bitCount(k - 1));
            }
            key = input[i];
            String composite = ((key == null) ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 19) - mix ^ s) & 0x1f);
            Integer previous = map.get(composite);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            map.put(composite, count);
        }
        return map;
    }

    /**
     * Folds up to 32 longs into one packed 64-bit digest. A null or empty array returns the
     * packing of the initial registers.
     */
    public long digestLongs(long[] input) {
        int s = state;
        int reversed = Integer.reverseBytes(s);
        int acc = 334982264;
        int mix = reversed ^ 0x13f76c78;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < len; i++) {
            long v = input[i];
            // XORing the high half into the low half before narrowing lets both halves reach the
            // digest. For example, 0x0000000100000002L folds to 3.
            int folded = (int) (v ^ v >>> 32);
            Integer.bitCount(state);
            for (int j = 0; j < 2; j++) {
                acc = mix * mix;
            }
            // seq combines s and the squared mix through acc; s ^ s adds zero.
            int seq = (s + acc) * 759 + (s ^ s) + acc;
            s -= state;
            int n = 4;
            do {
                // & binds before ^, so the test is (seq ^ (seq & 0x111)) > seq, which clears bits
                // 0, 4 and 8 of seq when they are set.
                if (((seq | seq) ^ seq & 0x111) > seq) {
                    s = (seq + folded) * 577 - (seq >>> (s & 0x1f));
                } else {
                    s -= s << (n & 0x1f) ^ mix >>> (seq & 0x1f);
                }
            } while (--n > 0);
            acc = seq - Integer.rotateLeft(s, mix & 0x1f);
            // mix ^= ((acc - mix) ^ (acc << (s & 31))), carrying acc and s into the next element.
            mix ^= acc - mix ^ acc << (s & 0x1f);
        }
        return (long) (Integer.rotateLeft(acc, 20) ^ s ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Groups up to 32 inputs in forward order under keys 0..8. Because the map is a TreeMap, keys
     * iterate in ascending order. Each list stores v ^ t, with t taken after this element's
     * update.
     */
    public Map<Integer, List<Integer>> groupByModuloTree(int[] input) {
        int s = state;
        int r = Integer.reverse(s);
        int bucket = 334981705;
        int t = r ^ 0x13f76a49;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int[] seq = new int[2];
            int v = input[i];
            int base = state;
            // & binds before ^: step is t - ((t | base) ^ (t & 0x132)).
            int step = t - ((t | base) ^ t & 0x132);
            seq[0] = base + s;
            // The element's low five bits set how far bucket is rotated, and that rotation sets
            // one of the two shift amounts below.
            seq[1] = Integer.rotateRight(bucket, v & 0x1f);
            for (int k = 0; k < 2; k++) {
                bucket += step << (seq[k] & 0x1f);
            }
            bucket -= step - step ^ Integer.rotateRight(bucket, bucket & 0x1f);
            int mix = step + (step * s + (step << (state & 0x1f)));
            t = mix ^ (mix + mix) * 201;
            // Clearing the sign bit before % 9 keeps the key in 0..8.
            int modulo = ((Integer.rotateLeft(bucket, 11) + t ^ s) & 0x7fffffff) % 9;
            List<Integer> list = map.get(modulo);
            if (list == null) {
                list = new ArrayList<>();
                map.put(modulo, list);
            }
            list.add(v ^ t);
        }
        return map;
    }

    /**
     * Runs x through a new ScrambleHasher's mixInt, then mixes that result with state in
     * straight-line code plus three rounds. The helper is created on every call, so nothing is
     * shared between calls.
     */
    public int mixViaHelper(int x) {
        ScrambleHasher helper = new ScrambleHasher();
        int a = helper.mixInt(x);
        int b = state ^ a;
        int t = Integer.reverse(b) ^ 0x13f76aa1;
        int mix = 334981793 - ((t | a) ^ t & 0x8e);
        int u = t + (t + b - (b + a)) + (b - b + (b + mix));
        // w is u ^ u, which is zero, so v below equals mix.
        int w = u ^ u;
        int v = w ^ w ^ mix;
        int m = (u << (a & 0x1f)) + (((mix | mix) ^ mix & 0xc0) - b * mix + v) * 339;
        int rr = u - Integer.rotateRight(u, state & 0x1f);
        // rr is XORed with m + a three times. The first pass uses the pre-loop m; later passes use
        // the m rebuilt from v and the previous index.
        for (int i = 0; i < 3; i++) {
            rr ^= m + a;
            m = (v << (v & 0x1f)) + (v ^ i);
        }
        // Subtraction binds before XOR: (rotl(v,6) - rr) ^ m.
        return Integer.rotateLeft(v, 6) - rr ^ m;
    }

    /**
     * Produces min(max(x, 0), 64) packed longs, seeded from state ^ x. A negative x gives an empty
     * list.
     */
    public List<Long> hashSequenceWide(int x) {
        int r = state ^ x;
        int reversed = Integer.reverse(r);
        int mix = 334981988;
        int m = reversed ^ 0x13f76b64;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, x));
        for (int i = 0; i < steps; i++) {
            // token runs from steps - 1 down to 0, for example 2, 1, 0 for three steps. It sets
            // the rotation of r and is XORed into mix.
            int token = steps - 1 - i;
            for (int k = 0; k < 4; k++) {
                int rotated;
                int product;
                // The product wraps before the comparison with 27, so the branch depends on the
                // low 32 bits of (state + r) * 103.
                if ((state + r) * 103 != 27) {
                    rotated = Integer.rotateRight(r, token & 0x1f);
                    product = m * mix;
                } else {
                    rotated = Integer.lowestOneBit(k) ^ m;
                    product = state * r;
                }
                mix += rotated + product;
            }
            int lm = Integer.rotateRight(r, r & 0x1f) - state * m;
            int rr;
            // lm * m also wraps. In the first branch, lm - lm adds zero, so rr is lm ^ (m * mix).
            if (lm * m != mix) {
                rr = lm ^ m * mix - (lm - lm);
                mix += token ^ rr;
            } else {
                rr = lm ^ (lm ^ lm) + (Integer.reverse(lm) ^ lm);
            }
            int base = state;
            int rz = mix - (rr + base - (m + rr) * 785);
            m ^= rz + base ^ (rr ^ m);
            mix = rz + (base + rz) * 465;
            r = rr ^ rr >>> (m & 0x1f);
            // Each entry packs (rotl(mix,12) + m) ^ r into the high 32 bits and mix into the low
            // 32 bits.
            out.add((long) (Integer.rotateLeft(mix, 12) + m ^ r) << 32 ^ mix & 0xffffffffL);
        }
        return out;
    }

    /**
     * Tallies the first 64 characters into 10 buckets. Each step adds a weight of 1..4 from mix's
     * low two bits, so n characters give a bucket total of n..4n. Null or empty input gives ten
     * zeros.
     */
    public int[] bucketStringHits(String input) {
        int s = state;
        int r = Integer.reverse(s);
        int x = 334981333;
        int mix = r ^ 0x13f768d5;
        String src = (input == null) ? "" : input;
        int len = Math.min(src.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < len; i++) {
            src.charAt(len - 1 - i);
            int m = Integer.reverseBytes(s) ^ x;
            // The low two bits of m pick which register is reset; the default arm covers 3.
            switch (m & 3) {
                case 0:
                    s = (state + mix) * 897 - ((x | x) ^ x & 0x1c6);
                    break;
                case 1:
                    mix = Integer.rotateRight(x, state & 0x1f);
                    break;
                case 2:
                    s = x << (s & 0x1f);
                    break;
                default:
                    x ^= Integer.rotateLeft(mix, state & 0x1f);
                    break;
            }
            // s grows by x * s with wrapping, so a zero s stays zero through this step.
            s += x * s;
            int square = s * s;
            int diff = mix - square;
            int w = diff - ((state + x) * 157 - Integer.rotateRight(s, diff & 0x1f));
            for (int k = 3; k > 0; k--) {
                // square is compared as a signed int, so a product that wraps negative takes the
                // else branch.
                if (square > 4) {
                    w ^= x + w ^ (x ^ x);
                } else {
                    w = Integer.rotateLeft(x, w & 0x1f) - (x >>> ((k - 1) & 0x1f));
                }
            }
            mix = w ^ state * s;
            // The sign bit is cleared before % 10, so idx stays in 0..9.
            int idx = ((Integer.rotateLeft(x, 10) ^ s ^ mix) & 0x7fffffff) % 10;
            buckets[idx] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters from the end backwards into reversed pieces. A piece ends
     * when the three low bits of (rotl(acc,18) + m) ^ s are zero. Null or empty input gives an
     * empty array.
     */
    public String[] splitOnMix(String input) {
        int s = state;
        int r = Integer.reverseBytes(s);
        int acc = 334981458;
        int m = r ^ 0x13f76952;
        String src = (input == null) ? "" : input;
        int len = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(len - 1 - i);
            for (int j = 2; j > 0; j--) {
                // Two rounds alternate s and acc. acc is shifted by s's low five bits and then
                // raised by s squared.
                s ^= m + s;
                acc -= (acc << (s & 0x1f)) - s * s;
            }
            // + binds before ^ in the middle term, so it is reverseBytes(state) ^ acc ^ (m + acc).
            s = (s >>> (m & 0x1f)) + (Integer.reverseBytes(state) ^ acc ^ m + acc) - (acc + acc + (Integer.bitCount(acc) ^ acc));
            // The equality is on wrapped ints. Only when it holds does the character reach the
            // registers, through the rotation in the acc update.
            if (m + s == acc) {
                m = state + acc;
                acc = (acc + s) * 965 - Integer.rotateLeft(s, ch & 0x1f);
            } else {
                int base = state;
                s = base + m ^ acc * base;
            }
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 18) + m ^ s) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Produces min(max(x, 0), 64) packed longs from registers seeded by the bit count of state ^
     * x. Different x with the same bit count and length start from the same h.
     */
    public List<Long> hashSequenceSmall(int x) {
        int r = state ^ x;
        int bits = Integer.bitCount(r);
        int mix = 334982114;
        int h = bits ^ 0x13f76be2;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, x));
        for (int i = 0; i < steps; i++) {
            int base = state;
            // * binds before -, and - before ^: r ^ ((mix * base) - (r >>> (r & 31))).
            int t = r ^ mix * base - (r >>> (r & 0x1f));
            r = t ^ h - t;
            mix ^= (base + r) * 669;
            // The branch compares the highest set bit of r, XORed with h, against mix as signed
            // ints.
            if ((Integer.highestOneBit(r) ^ h) < mix) {
                mix -= r * r;
                r ^= r - state;
            } else {
                h ^= mix + mix;
            }
            // Each entry packs (rotl(mix,31) - h) ^ r into the high half and mix into the low
            // half.
            out.add((long) (Integer.rotateLeft(mix, 31) - h ^ r) << 32 ^ mix & 0xffffffffL);
        }
        return out;
    }

    /**
     * Produces one scrambled byte per input byte, up to 32, with salt and state seeding s. A null
     * array gives an empty array.
     */
    public byte[] mixBytes(byte[] input, int salt) {
        int s = salt ^ state;
        int r = Integer.reverse(s);
        int mix = 334981521;
        int m = r ^ 0x13f76991;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // v is sign-extended in the int arithmetic below, so byte 0xFF enters as -1.
            byte v = input[i];
            int h = s - (Integer.bitCount(state) ^ mix);
            int base = state;
            mix = ((mix | base) ^ mix & 0x79) + (mix + h);
            // & binds before ^: ((m | v) ^ (m & 0x113)) is compared with v as signed ints.
            if (((m | v) ^ m & 0x113) < v) {
                h += m + base ^ ((mix | v) ^ mix & 0x30e);
                m ^= base * h + (h - v);
            } else {
                mix = Integer.rotateLeft(h, base & 0x1f) - (Integer.reverse(m) ^ m);
            }
            int current = state;
            int k = m - (h + current) * 347;
            s = h + (k * mix - (k ^ v));
            m = k ^ ((k | s) ^ k & 0xaf) + (mix + k) * 801;
            // & binds before ^, so mode is ((mix | m) ^ (mix & 0x1ef)) & 3; modes 2 and 3 share
            // the last branch.
            int mode = ((mix | m) ^ mix & 0x1ef) & 3;
            if (mode == 0) {
                m = s + s - (s - v);
            } else if (mode == 1) {
                m += (m << (current & 0x1f)) + (mix >> (mix & 0x1f));
            } else {
                s += m + s ^ s << (m & 0x1f);
            }
            // The (byte) cast keeps the low eight bits of the mixed int, giving -128..127.
            out[i] = (byte) (Integer.rotateLeft(mix, 2) + m ^ s);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a scrambled int. s and h carry across elements, so a
     * value's output depends on its position and on earlier inputs.
     */
    public int[] mixIntArray(int[] input) {
        int s = state;
        int h = 0x13f769b9 ^ Integer.reverseBytes(s);
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int t = s * h ^ (h ^ s);
            int m = t + ((t + s) * 19 - (s + v));
            for (int j = 1; j > 0; j--) {
                // One round: x combines h with s ^ v, and h is rebuilt from x, s and state.
                int x = h ^ (s ^ v);
                h = x ^ (s - state ^ s * x);
            }
            // s -= s ^ v keeps only the bits that s and v share, as a difference: s - (s ^ v).
            s -= s ^ v;
            if (m - m < 4) {
                int base = state;
                h -= (s ^ s) - h * base;
                m ^= (Integer.reverseBytes(base) ^ m) - (m + m) * 703;
            } else {
                s -= (state ^ s) + (v + m) * 237;
            }
            // + binds before ^: (rotl(m,17) + h) ^ s.
            out[i] = Integer.rotateLeft(m, 17) + h ^ s;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a scrambled int. h and t carry across elements, starting
     * from constants and state's bit count.
     */
    public int[] mixIntArrayAlt(int[] input) {
        int bits = Integer.bitCount(state);
        int h = 334981652;
        int t = bits ^ 0x13f76a14;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int tt = h - t;
            int r = h + (h ^ tt ^ Integer.rotateRight(h, h & 0x1f));
            int base = state;
            int mixed = tt ^ (tt ^ base) - r * base;
            // (t + base) * 85 wraps before being compared with r.
            if ((t + base) * 85 <= r) {
                int folded = r ^ ((mixed | mixed) ^ mixed & 0x1a0 ^ (r ^ v));
                r = folded ^ (Integer.reverse(t) ^ folded) - (mixed + mixed);
            } else {
                t ^= ((base | mixed) ^ mixed & 0x6d) - r * v;
            }
            // The expression evaluates as ((r + t) * 155) ^ (mixed - v) ^ ((mixed - t) + t *
            // mixed).
            h = (r + t) * 155 ^ mixed - v ^ mixed - t + t * mixed;
            out[i] = Integer.rotateLeft(h, 16) + t ^ mixed;
        }
        return out;
    }

    /**
     * Folds a capped 16 by 16 window into a packed long, reading each row left to right and
     * skipping null or empty rows.
     */
    public long digestRowsAlt(int[][] input) {
        int s = state;
        int bits = Integer.bitCount(s);
        int acc = 334981932;
        int h = bits ^ 0x13f76b2c;
        int rows = (input == null) ? 0 : Math.min(input.length, 16);
        for (int y = 0; y < rows; y++) {
            int[] row = input[y];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int x = 0; x < cols; x++) {
                int v = input[y][x];
                int sh = h & 0x1f;
                int r = Integer.rotateRight(h, sh);
                int tt = s + (Integer.rotateRight(h, sh) ^ r);
                for (int j = 2; j > 0; j--) {
                    // Each of the two rounds adds a product of state and acc to tt, then folds tt
                    // back into acc with a j-dependent term.
                    tt += (state + acc) * 837;
                    acc += (tt | h) ^ tt & 0x377 ^ (tt + (j - 1)) * 267;
                }
                int base = state;
                // h moves by acc - state. It sets the rotation amounts for the next cell.
                h -= acc - base;
                s = tt - (Integer.rotateRight(tt, base & 0x1f) - state * h);
            }
        }
        // The high half is rotl(acc,12) ^ s ^ h and the low half is acc read as unsigned.
        return (long) (Integer.rotateLeft(acc, 12) ^ s ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces min(max(x, 0), 64) packed longs seeded from state ^ x.
     */
    public List<Long> hashSequenceTiny(int x) {
        int s = state ^ x;
        int bits = Integer.bitCount(s);
        int h = 334981676;
        int tail = bits ^ 0x13f76a2c;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, x));
        for (int i = 0; i < steps; i++) {
            for (int j = 0; j < 4; j++) {
                // lowestOneBit(state) is 0 when state is 0. The test is then h > h, so the else
                // branch runs.
                if ((Integer.lowestOneBit(state) ^ h) > h) {
                    s ^= h ^ s;
                } else {
                    s += (h + tail) * 687 ^ (s ^ tail);
                }
            }
            // & binds before ^: tail = (s | h) ^ (s & 0xf8).
            tail = (s | h) ^ s & 0xf8;
            int sh = (h >> (h & 0x1f)) - (h + tail);
            h = (tail | tail) ^ tail & 0x121;
            // sh >>> (i & 31) makes the step index change s, so identical register states at
            // different steps give different s.
            s = sh + ((sh ^ sh) + (sh >>> (i & 0x1f)));
            out.add((long) (Integer.rotateLeft(h, 8) - tail ^ s) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Turns the first 64 characters, read backwards, into a string of the same length. Output
     * character i comes from input character len - 1 - i and the registers carried so far.
     */
    public String mixString(String input) {
        int s = state;
        int reversed = Integer.reverse(s);
        int h = 334981734;
        int m = reversed ^ 0x13f76a66;
        String src = (input == null) ? "" : input;
        int len = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = src.charAt(len - 1 - i);
            // h >>> (s & 31) is unsigned, and the byte-reversed h is XORed with h before
            // subtracting.
            s = s + (h >>> (s & 0x1f)) - (Integer.reverseBytes(h) ^ h);
            for (int j = 0; j < 2; j++) {
                m += (h ^ c) - (m + h);
                s += (m | j) ^ m & 0xad;
            }
            // The low two bits of bitCount(m) ^ h pick one of four updates.
            int mode = (Integer.bitCount(m) ^ h) & 3;
            if (mode == 0) {
                // An unsigned right shift by up to 31 bits can leave s as 0 or 1 when the amount
                // is large.
                s >>>= h & 0x1f;
            } else if (mode == 1) {
                m -= Integer.bitCount(c) ^ s;
            } else if (mode == 2) {
                m ^= h + m + (state + s);
            } else {
                s ^= Integer.rotateRight(m, m & 0x1f) - (s ^ m);
            }
            h = m >> (state & 0x1f);
            // Masking to six bits and adding 32 keeps each output character in 32..95, the ASCII
            // run from space to '_'.
            sb.append((char) (((Integer.rotateLeft(h, 27) + m ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters from the end backwards into reversed pieces. A piece ends
     * when bits 1 and 2 of rotl(h,9) ^ s ^ m are zero. Null or empty input gives an empty list.
     */
    public List<String> splitChunksAlt(String input) {
        int s = state;
        int reversed = Integer.reverseBytes(s);
        int h = 334981706;
        int m = reversed ^ 0x13f76a4a;
        String src = (input == null) ? "" : input;
        int len = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(len - 1 - i);
            int base = state;
            h -= (h + base) * 627 - (m - base);
            for (int j = 0; j < 2; j++) {
                s ^= (state | h) ^ h & 0x387;
                h += h >>> (m & 0x1f);
            }
            int current = state;
            s ^= s * h ^ ((s | current) ^ s & 0x22d);
            // The comparison is on wrapped ints. For state of 0 or more it fails only when s -
            // state wraps below Integer.MIN_VALUE; for negative state it holds only when the
            // subtraction wraps.
            if (s - current <= s) {
                s = h >>> (s & 0x1f);
            } else {
                m += (Integer.lowestOneBit(h) ^ s) - (m + 1);
            }
            // m ^ m adds zero, so m grows by (state | s) ^ (s & 0x217).
            m += ((state | s) ^ s & 0x217) + (m ^ m);
            sb.append(ch);
            if (((Integer.rotateLeft(h, 9) ^ s ^ m) & 6) == 0) {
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
     * Maps each of the first 32 inputs to a derived int through chained registers, then
     * insertion-sorts the derived values ascending, or descending when desc is true.
     */
    public int[] sortIntsAlt(int[] input, boolean desc) {
        int s = state;
        int bits = Integer.bitCount(s);
        int h = 334981846;
        int m = bits ^ 0x13f76ad6;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int diff = s - (m ^ h);
            int t = diff ^ ((diff | diff) ^ diff & 0x83) + ((diff | v) ^ diff & 0x2ec);
            for (int j = 3; j > 0; j--) {
                // m * m wraps and is compared with t as signed ints; each of the three passes
                // rechecks the test after an update.
                if (m * m <= t) {
                    h += state * m + (m - m);
                } else {
                    t = h + h;
                }
            }
            m = Integer.lowestOneBit(m) ^ t;
            int sh = v & 0x1f;
            // The element's low five bits set both the rotation of h and the arithmetic shift of
            // t.
            h = Integer.rotateLeft(h, sh) ^ t >> sh;
            int k = 4;
            do {
                // t >>> k is unsigned, so a negative t becomes a large positive value and takes
                // the first branch.
                if (t >>> (k & 0x1f) > 24) {
                    h ^= (Integer.reverse(state) ^ t) - Integer.rotateLeft(t, state & 0x1f);
                } else {
                    t -= (state + t) * 777 + (m ^ t);
                }
            } while (--k > 0);
            s = t - (m + t) * 445;
            out[i] = Integer.rotateLeft(h, 6) - m ^ s;
        }
        // insertion sort
        for (int i = 1; i < len; i++) {
            // Larger values (smaller ones when desc) shift right until key's slot is found. The
            // strict comparison leaves equal values in their current order.
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j = (j - 1);
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Maps each of the first 32 inputs to a derived int, then selection-sorts the derived values
     * ascending, or descending when desc is true.
     */
    public int[] sortIntsBy(int[] input, boolean desc) {
        int s = state;
        int bits = Integer.bitCount(s);
        int h = 334981825;
        int tail = bits ^ 0x13f76ac1;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            for (int j = 4; j > 0; j--) {
                // Four rounds each fold a self-shifted s and a mix of h and tail into s, then
                // advance h with state and the round index.
                s ^= (s >> (s & 0x1f)) + ((h | tail) ^ h & 0x59);
                h += state * h ^ (h + (j - 1)) * 783;
            }
            int sh = h & 0x1f;
            int rr = Integer.rotateRight(s ^ (tail ^ h), sh) ^ (h + h) * 867;
            int rr2 = rr + (Integer.lowestOneBit(h) ^ rr);
            // tail << (tail & 31) equals tail exactly when tail's low five bits are zero, which
            // includes tail = 0. Only then is s reset from tail and h.
            if (tail << (tail & 0x1f) != tail) {
                tail = rr2 >> sh;
                s = rr2 + (rr2 * h ^ (Integer.bitCount(tail) ^ h));
            } else {
                s = Integer.lowestOneBit(tail) ^ h;
            }
            h += Integer.rotateRight(h, state & 0x1f);
            // + binds before ^: (rotl(h,10) + tail) ^ s.
            out[i] = Integer.rotateLeft(h, 10) + tail ^ s;
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            int pivot = i;
            int k = i + 1;
            while (k < len) {
                int cand = out[k];
                int best = out[pivot];
                // The strict comparison keeps the earliest of equal values as pivot for each pass.
                if (desc ? (cand > best) : (cand < best)) {
                    pivot = k;
                }
                k = (k + 1);
            }
            int tmp = out[i];
            out[i] = out[pivot];
            out[pivot] = tmp;
        }
        return out;
    }

    /**
     * Produces one character in 32..95 for each of the first 64 input characters, processed last
     * to first, so the output has the capped input's length.
     */
    public String scrambleString(String input) {
        int s = state;
        int r = Integer.reverseBytes(s);
        int h = 334982272;
        int m = r ^ 0x13f76c80;
        String src = (input == null) ? "" : input;
        int len = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(len - 1 - i);
            m ^= m - h;
            // Shift binds before +, and + before ^, so h is (m << (ch & 31)) ^ (s + m).
            h = m << (ch & 0x1f) ^ s + m;
            // The equality with m is rarely met by chance; the else branch squares m into itself.
            if ((Integer.bitCount(h) ^ s) == m) {
                s -= ((ch | s) ^ s & 0x36c) - (m - h);
            } else {
                m ^= m * m;
            }
            s ^= state + h + Integer.rotateRight(s, h & 0x1f);
            // Subtraction binds before XOR; six bits plus 32 give a printable character from space
            // to '_'.
            sb.append((char) (((Integer.rotateLeft(h, 26) - m ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1. The loop
     * never breaks, and target also seeds h, so the result is not a plain search for target in the
     * array.
     */
    public int indexOfMatch(int[] input, int target) {
        int h = state ^ target;
        int reversed = Integer.reverseBytes(h);
        int acc = 334981492;
        int mix = reversed ^ 0x13f76974;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int t = acc - (acc + h);
            // Each element and the current h are subtracted from mix, so earlier elements shape
            // later comparisons.
            mix -= v + h;
            for (int j = 1; j > 0; j--) {
                int base = state;
                int u = h ^ ((t | base) ^ t & 0x174 ^ mix + h);
                h = u - ((t >> (base & 0x1f)) + (base + u));
            }
            acc = t - h + (t ^ mix);
            // Subtraction binds before XOR: the test is (rotl(acc,25) - mix) ^ h against target.
            if ((Integer.rotateLeft(acc, 25) - mix ^ h) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters from the end backwards into reversed pieces. A piece ends
     * when bit 1 of (rotl(h,17) - m) ^ s is zero. Null or empty input gives an empty array.
     */
    public String[] splitAt(String input) {
        int s = state;
        int r = Integer.reverseBytes(s);
        int h = 334981459;
        int m = r ^ 0x13f76953;
        String src = (input == null) ? "" : input;
        int len = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(len - 1 - i);
            int k = (s | h) ^ h & 0x22d;
            int j = 3;
            do {
                h ^= m << (h & 0x1f) ^ m << (m & 0x1f);
                k += (Integer.reverse(j) ^ m) - (h - k);
            } while (--j > 0);
            s = k + ((h + m) * 809 - (k + m));
            // & binds before ^: h is reset to (m | ch) ^ (m & 0x176), bringing in the character.
            h = (m | ch) ^ m & 0x176;
            for (int j2 = 3; j2 > 0; j2--) {
                int kk = j2 - 1;
                // kk runs 2, 1, 0. For kk = 0 the test 0 != 0 fails, so the last pass always takes
                // the else branch.
                if (h * kk != kk) {
                    h ^= h + s;
                } else {
                    h -= m * h - (state + s) * 461;
                }
            }
            sb.append(ch);
            if (((Integer.rotateLeft(h, 17) - m ^ s) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Counts up to 32 keys by trimmed text plus a 0..1f hex tag from the registers. Repeated
     * composite keys raise their count, a null key counts under "" plus a tag, and order is
     * first-seen.
     */
    public Map<String, Integer> countKeysTrimmed(String[] input) {
        int s = state;
        int m = Integer.reverse(s);
        int acc = 334981362;
        int h = m ^ 0x13f768f2;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String key = input[i];
            int kh = (key == null) ? 0 : key.hashCode();
            // The low two bits of (acc + s) * 89 pick how this key's hash and the registers
            // combine.
            int sel = (acc + s) * 89 & 3;
            int count = 1;
            if (sel == 0) {
                h ^= kh + s ^ h - acc;
            } else if (sel == 1) {
                s -= h ^ acc ^ (state ^ s);
            } else if (sel == 2) {
                s -= Integer.rotateLeft(acc, kh & 0x1f);
            } else {
                acc ^= h;
            }
            int t = acc + (h + s);
            // + binds before ^, so acc is t ^ (state + t).
            acc = t ^ state + t;
            int u = s ^ Integer.bitCount(s);
            s = u + (Integer.rotateRight(acc, state & 0x1f) + (u >> (u & 0x1f)));
            key = input[i];
            String base = (key == null) ? "" : key.trim();
            // + binds before ^: the tag is (rotl(acc,17) + h) ^ s, masked to 0..31.
            String composite = base + Integer.toHexString((Integer.rotateLeft(acc, 17) + h ^ s) & 0x1f);
            Integer previous = map.get(composite);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            map.put(composite, count);
        }
        return map;
    }

    /**
     * Keeps a running long lowered by a packed value per element, so out[i] is the negated sum of
     * entries 0..i, wrapping on overflow.
     */
    public long[] cumulativeLongsAlt(int[] input) {
        int s = state;
        int r = Integer.reverseBytes(s);
        int h = 334981859;
        int mix = r ^ 0x13f76ae3;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int v = input[i];
            for (int j = 0; j < 2; j++) {
                // For j = 0 the test h * 0 < 1 holds, so mix is reset from s on the first pass.
                // The second pass compares h with 1.
                if (h * j < 1) {
                    mix = Integer.highestOneBit(s) ^ s;
                } else {
                    h = mix >> (h & 0x1f) ^ mix << (mix & 0x1f);
                }
            }
            int shift = mix & 0x1f;
            int t = mix + ((h >> shift) + Integer.rotateLeft(s, shift));
            // s is t squared with wrapping, so its low bit matches t's.
            s = t * t;
            mix = t - (Integer.lowestOneBit(v) ^ t);
            for (int k = 3; k > 0; k--) {
                if ((Integer.reverseBytes(s) ^ h) == k - 1) {
                    mix += s - mix;
                } else {
                    s += Integer.bitCount(s) ^ h;
                }
            }
            // The high half is (rotl(h,14) - mix) ^ s and the low half is h read as unsigned.
            sum -= (long) (Integer.rotateLeft(h, 14) - mix ^ s) << 32 ^ h & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Produces one character in 32..95 for each of the first 64 input characters, giving an output
     * of the capped input's length.
     */
    public String scrambleText(String input) {
        int s = state;
        int r = Integer.reverseBytes(s);
        int h = 334982176;
        int m = r ^ 0x13f76c20;
        String src = (input == null) ? "" : input;
        int len = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            Integer.rotateRight(s, src.charAt(len - 1 - i) & 0x1f);
            Integer.reverse(state);
            Integer.rotateRight(h, m & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Four subtractions of the same rotated h, since h does not change inside the
                // loop.
                s -= Integer.rotateRight(h, h & 0x1f);
            }
            int x = m ^ (s ^ h);
            m = x - (h ^ x);
            // The product (s + h) * 127 is XORed with (s | s) ^ (s & 0x273).
            h += (s + h) * 127 ^ ((s | s) ^ s & 0x273);
            sb.append((char) (((Integer.rotateLeft(h, 6) - m ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes up to the first 64 characters, reading forwards, from seed XOR state. Null or empty
     * input returns the hash of the initial registers.
     */
    public int hashTextAlt(String input, int seed) {
        int s = seed ^ state;
        int r = Integer.reverse(s);
        int acc = 334981854;
        int h = r ^ 0x13f76ade;
        String src = (input == null) ? "" : input;
        int len = Math.min(src.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            // s is rebuilt from the character each step: h + ch - (state + h), which wraps to ch -
            // state.
            s = h + ch - (state + h);
            int z = h - ch;
            for (int j = 0; j < 4; j++) {
                // Four rounds derive z from s, state and the round index; the reverse of j changes
                // the top bits per round.
                int a = (Integer.lowestOneBit(z) ^ s) + (z << (state & 0x1f));
                z = (Integer.reverse(j) ^ a) + (a + s) * 167;
            }
            // & binds before ^, so sel is (z ^ (z & 0x2f2)) & 3; the last branch covers 3.
            int sel = ((z | z) ^ z & 0x2f2) & 3;
            if (sel == 0) {
                h -= Integer.highestOneBit(state) ^ z ^ state * z;
            } else if (sel == 1) {
                s = Integer.rotateLeft(h, s & 0x1f) ^ (z ^ h);
            } else if (sel == 2) {
                h ^= h + z;
            } else {
                h -= sel != 3 ? (s ^ ch) - Integer.rotateLeft(z, z & 0x1f) : s * z;
            }
            h ^= z - s;
            // acc is replaced outright each character, so the returned acc reflects only the last
            // character's step and the registers it inherited.
            acc = z ^ (s >> (state & 0x1f)) + ((ch | h) ^ h & 0xe7);
        }
        return Integer.rotateLeft(acc, 7) + h ^ s;
    }

    /**
     * Scrambles one int with straight-line code and one branch chosen by comparing base + u with
     * x.
     */
    public int mixSingle(int x) {
        int bits = Integer.bitCount(state ^ x);
        int base = state;
        // h and t depend only on state and constants; x enters through bits and the final branch.
        int h = 334981315 - base;
        int t = (bits ^ (bits ^ 0x13f768c3)) + ((334981315 >> (base & 0x1f)) - 334981315 * h);
        int u = h * t;
        int result;
        // The comparison is on wrapped ints, so an overflowing base + u can flip the branch.
        if (base + u >= x) {
            u -= (h >> (u & 0x1f)) + (u >>> (t & 0x1f));
            result = h + ((h + h) * 247 + (u + t) * 559);
        } else {
            result = h ^ ((x | u) ^ u & 0x3d0);
        }
        return Integer.rotateLeft(t - t ^ u, 17) ^ result ^ t;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1. target
     * also seeds m, so the result is not a plain search for target in the array.
     */
    public int indexOfMatchAlt(int[] input, int target) {
        int m = state ^ target;
        int r = Integer.reverse(m);
        int s = 334981730;
        int salt = r ^ 0x13f76a62;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int j = 2;
            do {
                int sh = s & 0x1f;
                // Each of the two rounds compares a rotated m with m as signed ints and then
                // updates s or m.
                if (Integer.rotateLeft(m, sh) >= m) {
                    s ^= Integer.rotateRight(m, sh);
                } else {
                    m = salt - s - (m - m);
                }
            } while (--j > 0);
            int t = salt - ((state + s) * 137 - ((s | m) ^ s & 0x193));
            m += s * t;
            for (int k = 0; k < 4; k++) {
                // s >> (v & 31) brings the element's low five bits in as a shift count, four times
                // with different m rotations.
                int u = s - (t + t - (s >> (v & 0x1f)));
                s = u - (((m | u) ^ m & 0x1fc) + Integer.rotateRight(m, k & 0x1f));
            }
            s += state ^ t;
            salt = t ^ (Integer.reverse(v) ^ m);
            // The test is rotl(s,13) ^ m ^ salt against target.
            if ((Integer.rotateLeft(s, 13) ^ m ^ salt) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Maps each of the first 32 inputs to a derived int, then insertion-sorts the derived values
     * ascending, or descending when desc is true.
     */
    public int[] sortIntsMixed(int[] input, boolean desc) {
        int s = state;
        int reversed = Integer.reverse(s);
        int h = 334982010;
        int m = reversed ^ 0x13f76b7a;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            Integer.highestOneBit(h);
            for (int j = 0; j < 2; j++) {
                h ^= (m + m) * 515 ^ state * m;
            }
            m = (state ^ s) + h * h;
            // Additive binds before ^, so h becomes highestOneBit(v) ^ h ^ (m - v).
            h ^= Integer.highestOneBit(v) ^ h ^ m - v;
            // & binds before ^ inside the parentheses: sel adds v + s - ((h | s) ^ (h & 0x39c)) to
            // s.
            int sel = s + (v + s - ((h | s) ^ h & 0x39c));
            for (int k = 1; k > 0; k--) {
                h ^= (state | sel) ^ sel & 0x196 ^ (sel ^ sel);
                sel ^= Integer.reverseBytes(k - 1) ^ m;
            }
            s = sel + (h + m);
            out[i] = Integer.rotateLeft(h, 2) - m ^ s;
        }
        // insertion sort
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at the first equal value, so ties keep their current
            // order.
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j = (j - 1);
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Counts up to 32 keys by trimmed text plus a 0..1f hex tag from the registers. The key hash
     * enters s, so later tags depend on earlier keys. A null key counts under "" plus a tag.
     */
    public Map<String, Integer> countHashedKeys(String[] input) {
        int s = state;
        int bits = Integer.bitCount(s);
        int acc = 334981521;
        int mix = bits ^ 0x13f76991;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String key = input[i];
            int kh = (key == null) ? 0 : key.hashCode();
            int t = s + (state ^ acc);
            int round = 4;
            do {
                // & binds before ^, so the test is ((state | acc) ^ (acc & 0x139)) != mix. It is
                // rechecked on each of four rounds.
                if (((state | acc) ^ acc & 0x139) != mix) {
                    mix -= (mix + t) * 395 ^ acc + t;
                } else {
                    t ^= (mix >>> (t & 0x1f)) + (t ^ mix);
                }
            } while (--round > 0);
            int u = acc ^ Integer.rotateLeft(t, acc & 0x1f);
            acc = u ^ (Integer.bitCount(t) ^ u);
            // The key hash enters only here, through (kh | acc) ^ (acc & 0x261).
            s = t + ((kh | acc) ^ acc & 0x261);
            key = input[i];
            String composite = ((key == null) ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 30) ^ s ^ mix) & 0x1f);
            Integer previous = map.get(composite);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            map.put(composite, count);
        }
        return map;
    }

    /**
     * Scrambles one int with straight-line code seeded by state ^ x.
     */
    public int mixIntAlt(int x) {
        int seeded = state ^ x;
        Integer.reverse(seeded);
        Integer.rotateLeft(seeded, 27);
        Integer.rotateRight(seeded, seeded & 0x1f);
        int acc = 334981883;
        for (int i = 0; i < 3; i++) {
            // Three XORs of acc with itself shifted right, unsigned, by state's low five bits. A
            // shift of 0 zeroes acc.
            acc ^= acc >>> (state & 0x1f);
        }
        // Subtraction binds before ^: (acc - state) ^ ((seeded + x) * 485).
        int t = acc - state ^ (seeded + x) * 485;
        int u = seeded - t - (Integer.lowestOneBit(seeded) ^ t);
        int w = u ^ (Integer.lowestOneBit(state) ^ seeded) - Integer.rotateRight(u, u & 0x1f);
        // The branch compares w rotated by x's low five bits with w as signed ints; a rotation of
        // 0 takes the else branch.
        if (Integer.rotateRight(w, x & 0x1f) > w) {
            int base = state;
            t ^= w >> (base & 0x1f);
            Integer.rotateRight(seeded, base & 0x1f);
        } else {
            w ^= ((state | w) ^ w & 0x2de) - w * t;
        }
        // The result evaluates as (w - x) ^ (w << (w & 31)) ^ rotl(t,23) ^ w.
        return w - x ^ w << (w & 0x1f) ^ Integer.rotateLeft(t, 23) ^ w;
    }

    /**
     * Produces min(max(x, 0), 64) packed longs from registers seeded by state ^ x, updating acc
     * and h from mix each step.
     */
    public List<Long> hashSequenceLinear(int x) {
        int h = state ^ x;
        int reversed = Integer.reverse(h);
        int acc = 334981749;
        int mix = reversed ^ 0x13f76a75;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, x));
        for (int i = 0; i < steps; i++) {
            int t = h + ((mix + mix) * 101 ^ mix * acc);
            int u = acc + mix;
            // & binds before ^, and t ^ t is zero, so acc is u - ((u | t) ^ (u & 0x13d)) + (t +
            // mix).
            acc = u - ((u | t) ^ u & 0x13d) + ((t ^ t) + (t + mix));
            h = t - (mix - state);
            // The high half is rotl(acc,23) ^ h ^ mix and the low half is acc read as unsigned.
            out.add((long) (Integer.rotateLeft(acc, 23) ^ h ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scrambles one int seeded by x ^ state: three rotation rounds, then one of four updates
     * chosen by (w + u) & 3.
     */
    public int foldInt(int x) {
        int seeded = x ^ state;
        int mix = Integer.bitCount(seeded) ^ 0x13f76c12;
        int base = state;
        // Subtraction binds before XOR, so t is seeded ^ (334982162 - base).
        int t = seeded ^ 334982162 - base;
        int u = mix ^ (Integer.reverseBytes(base) ^ mix);
        // + and * bind before ^, so w is 0x13f76c12 ^ (t + t + (state + u) * 489).
        int w = 0x13f76c12 ^ t + t + (state + u) * 489;
        for (int i = 0; i < 3; i++) {
            t ^= Integer.rotateLeft(w, w & 0x1f) ^ Integer.rotateLeft(t, state & 0x1f);
        }
        // + binds before &, so mode is (w + u) & 3. The mode != 2 test catches 3, leaving 2 for
        // the last branch.
        int mode = w + u & 3;
        if (mode == 0) {
            t ^= Integer.reverseBytes(state) ^ t;
        } else if (mode == 1) {
            w ^= ((u | t) ^ u & 0x121) + (u ^ w);
        } else if (mode != 2) {
            t += (t >>> (t & 0x1f)) + (Integer.bitCount(w) ^ u);
        } else {
            t ^= t ^ u ^ (state + t) * 523;
        }
        // The final value is (t - ((t >> (u & 31)) + (w - t))) ^ (rotl(w,27) + u).
        return t - ((t >> (u & 0x1f)) + (w - t)) ^ Integer.rotateLeft(w, 27) + u;
    }
}
