/*
 * Derives seeded integer mixes from arrays, strings, maps and numbers, and uses them to reorder
 * values, find an index, cut strings into pieces, rename map keys, put values in buckets, scale
 * doubles, and produce int digests, packed 64-bit digests or lists of longs. Each method seeds its
 * own local registers (usually named state, mix and acc) from the seed field and fixed constants.
 * It folds every input element into those registers in a loop and reads its result from a final
 * rotate-and-xor of them. No method assigns a field, so the only shared input is seed. Null inputs
 * are treated as empty. Array inputs are capped at 32 elements, matrices at 16 rows and 16
 * columns, and character-walked strings at 64 characters.
 */
package app.hash55;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import transform.IntTransform;

/**
 * Deterministic bit-mixing routines driven by {@link #seed}. Each method works on a local copy of
 * the seed, so the instance itself is never changed.
 */
public final class ChecksumMixer {
    /**
     * Public and mutable, and read by every method at call time, so assigning a new value changes
     * the output of every later call.
     */
    public int seed = 286086;
    public final long salt;

    public ChecksumMixer() {
        salt = 831927344L;
    }

    /**
     * Turns each of the first 32 inputs into one mixed int, then sorts the mixed values. mix
     * carries each element forward into the next element's t, so result[i] depends on input[i] and
     * on every earlier element, not on input[i] alone.
     */
    public int[] mixAndSort(int[] input, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 831928093;
        int acc = bitCount ^ 0x3196371d;

        // A null array gives an empty result, and elements past index 31 are ignored.
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] result = new int[len];

        for (int i = 0; i < len; i++) {
            int value = input[i];
            // Precedence groups this as mix - ((mix | state) ^ (mix & 0x2f1)), because & binds
            // tighter than ^.
            int t = mix - ((mix | state) ^ mix & 0x2f1);
            for (int remaining = 1; remaining >= 0; remaining--) {
                acc = (state + state) * 511 + (Integer.reverseBytes(t) ^ state);
                t = (t + acc) * 567 ^ t << (remaining & 0x1f);
            }
            // Only here does the input value enter the registers. Everything before this line
            // depends on earlier elements only.
            mix = t ^ (t + acc) * 169 ^ value;
            int diff = acc - (state * state + ((state | this.seed) ^ state & 0x158));
            acc = diff ^ ((diff | state) ^ diff & 0x90 ^ this.seed + mix);
            result[i] = Integer.rotateLeft(mix, 15) + acc ^ state;
        }

        // selection sort
        for (int i = 0; i < len; i++) {
            // Selection sort: each pass finds the extreme element of the unsorted tail and swaps
            // it into position i, which costs O(len²) comparisons, at most 496 for 32 elements.
            int pivot = i;
            for (int j = i + 1; j < len; j++) {
                // The comparison is strict, so on a tie the earlier pivot stays. For ascending {5,
                // 2, 9}, pass 0 picks index 1, and the swap gives {2, 5, 9}.
                boolean better = descending ? (result[j] > result[pivot]) : (result[j] < result[pivot]);
                if (better) pivot = j;
            }
            // When pivot equals i, the swap writes the same value back and leaves the array
            // unchanged.
            int tmp = result[i];
            result[i] = result[pivot];
            result[pivot] = tmp;
        }
        return result;
    }

    /**
     * Returns the index of the last element whose running digest equals target, or -1 when none
     * does or the array is null or empty.
     */
    public int findMatchingIndex(int[] array, int target) {
        int reverse = Integer.reverse(seed ^ target);
        int mix = 831928326;
        int acc = reverse ^ 0x31963806;

        int len = (array == null) ? 0 : Math.min(array.length, 32);
        int candidate = -1;

        for (int i = 0; i < len; i++) {
            int x = array[i];
            int t = (acc | mix) ^ acc & 0x2bc;
            // acc absorbs each element, so a value's digest depends on its position and on all
            // earlier elements. The same value at two indices can match at one and not the other.
            acc += (x + acc) * 65 ^ ((t | mix) ^ t & 0x8e);

            for (int k = 0; k < 3; k++) {
                // Compares acc with a rotated copy of itself, signed. The branch decides whether t
                // or mix advances in this round.
                if (Integer.rotateLeft(acc, t & 0x1f) <= acc) {
                    t += t >> (mix & 0x1f);
                } else {
                    mix += (t ^ mix) - (mix - k);
                }
            }

            // There is no break, so a later match overwrites an earlier one. Matches at indices 2
            // and 5 return 5.
            if ((Integer.rotateLeft(mix, 29) + acc ^ t) == target) candidate = i;
        }
        return candidate;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces. Joining the returned pieces gives back
     * that 64-character prefix.
     */
    public List<String> chunkString(String input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 831927799;
        int acc = reverseBytes ^ 0x319635f7;

        // A null input is treated as the empty string, which produces an empty list.
        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int rounds = 3;
            do {
                // Precedence groups this as (mix | acc) ^ (mix & 0xc1) ^ ((seed + mix) * 499).
                state += (mix | acc) ^ mix & 0xc1 ^ (this.seed + mix) * 499;
                mix ^= state * mix;
            } while (--rounds > 0);
            Integer.lowestOneBit(state);
            for (int k = 0; k < 2; k++) {
                // state ^ state is zero, so each round computes state -= 2 * state, which negates
                // state. Two rounds leave it at its value before this loop.
                state -= state + state - (state ^ state);
            }
            // state ^ state cancels, so state becomes acc rotated by the low five bits of seed.
            // acc is never reassigned in this method, so this value is the same for every
            // character.
            state = state ^ state ^ Integer.rotateLeft(acc, this.seed & 0x1f);
            mix ^= mix + state - (acc >> (mix & 0x1f));
            // The character is only appended and never mixed into the registers. Cut positions
            // therefore depend on seed and position alone, not on the text.
            buffer.append(c);
            // A piece closes after the current character when the low three bits of the digest are
            // zero.
            if ((7 & (Integer.rotateLeft(mix, 7) - acc ^ state)) == 0) {
                output.add(buffer.toString());
                buffer.setLength(0);
            }
        }

        // Flushes a trailing piece that no cut closed. Without this step the final characters
        // would be dropped.
        if (buffer.length() > 0) output.add(buffer.toString());
        return output;
    }

    /**
     * Like chunkString, cuts the first 64 characters into pieces. Here each character feeds the
     * registers through u and w, so cut points depend on the text as well as on seed.
     */
    public List<String> chunkStringRotated(String input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 831928249;
        int acc = reverseBytes ^ 0x319637b9;

        String safe = (input == null) ? "" : input;
        int max = Math.min(safe.length(), 64);

        List<String> output = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int k = 0; k < max; k++) {
            char m = safe.charAt(k);

            // state ^ state is zero, so these two passes add nothing to state.
            for (int t = 0; t < 2; t++) state += state ^ state;
            mix = (mix + mix) * 697 - (acc >> (state & 0x1f));
            int t = state - ((state + acc) * 707 + (acc + acc));
            // The character m enters here and on the next line as an addend and as a shift amount
            // (m & 0x1f).
            int u = Integer.rotateRight(t, t & 0x1f) + (t + m);
            int w = u + ((acc >> (m & 0x1f)) + (Integer.reverse(this.seed) ^ u));
            state = w + acc - (w + mix) * 557;

            current.append(m);
            // Mask 6 tests bits 1 and 2 of the digest. A piece closes when both are clear.
            if (((Integer.rotateLeft(mix, 2) - acc ^ state) & 6) == 0) {
                output.add(current.toString());
                current.setLength(0);
            }
        }

        if (current.length() > 0) output.add(current.toString());
        return output;
    }

    /**
     * Combines a mixed value with the gcd of two positive numbers derived from left and right. The
     * result is a long whose high half comes from sign-extending the int mix.
     */
    public long mixPairToLong(int left, int right) {
        int base = left ^ right ^ seed;
        int reverseBytes = Integer.reverseBytes(base);
        int mix = 831928211;
        int acc = reverseBytes ^ 0x31963793;
        // Precedence groups this as base + (rotateLeft(...) + (seed + constant)) - (acc >> 19),
        // with the arithmetic shift keeping acc's sign.
        int h = base + (Integer.rotateLeft(831928211, acc & 0x1f) + (seed + 831928211)) - (acc >> 19);

        int sum = acc + h;
        for (int remaining = 1; remaining >= 0; remaining--) {
            // sum ^ sum is zero, which is never greater than remaining (1, then 0). Both passes
            // therefore take the else branch.
            if ((sum ^ sum) > remaining) { h = ((h | 0x31963793) ^ 0x80) + (sum + h); }
            else { h ^= (h ^ 0x31963793) + (seed ^ sum); }
        }

        int folded = h ^ 0x632c6f26;

        int rounds = 3;
        do {
            // Parsed as mix += (mix + mix == mix) ? folded - mix : (folded + folded) * 21. The
            // test holds only when mix is 0.
            mix += mix + mix == mix ? folded - mix : (folded + folded) * 21;
        } while (--rounds > 0);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive. Adding the low byte
        // of folded plus 1 makes x at least 1.
        long x = Math.abs((long) left) + (folded & 0xff) + 1L;
        long y = Math.abs((long) right) + (mix & 0xff) + 1L;
        // Euclid's algorithm
        long gcd = x, tmp;
        // Euclid's loop. For x = 12 and y = 18: (18, 12), then (12, 6), then (6, 0), giving gcd 6.
        // Because y ≥ 1, the loop runs at least once.
        while (y != 0) { tmp = y; y = gcd % y; gcd = tmp; }

        // + binds tighter than ^, so this is folded ^ (rotateLeft(mix, 29) + sum). That int is
        // sign-extended to long before it is xored with gcd.
        return gcd ^ (folded ^ Integer.rotateLeft(mix, 29) + sum);
    }

    /**
     * Mixes a single int with seed through branches chosen by the low bits of intermediate values,
     * and returns the int digest.
     */
    public int mixInt(int x) {
        int h = x ^ this.seed;
        Integer.bitCount(h);
        int state = this.seed;
        int sum = h + state;
        int mix = 831927406;
        // The low two bits of sum * constant pick the branch. Values 2 and 3 share the final else.
        int mode = sum * 831927406 & 3;
        if (mode == 0) {
            mix = 831927406 + (sum - h);
        } else if (mode == 1) {
            mix = 831927406 - (((sum | h) ^ sum & 0x33d) + (state ^ h));
        } else {
            h += (sum | 0x3196346e) ^ sum & 0x4e;
        }
        for (int i = 0; i < 2; i++) {
            // Reads as (h | mix) ^ (h & 0x1c5). The result is signed, so every negative value also
            // takes the first branch.
            if (((h | mix) ^ h & 0x1c5) <= 5) {
                mix = (this.seed + h) * 889;
            } else {
                sum ^= Integer.highestOneBit(h) ^ sum ^ ((this.seed | h) ^ h & 0x249);
            }
        }
        // Groups as h ^ (seed + h + rotateRight(sum, mix & 0x1f)), because + binds tighter than ^.
        int m = h ^ this.seed + h + Integer.rotateRight(sum, mix & 0x1f);
        return m ^ Integer.rotateLeft(mix - (sum + m ^ Integer.rotateLeft(mix, m & 0x1f)), 16) - sum;
    }

    /**
     * Puts the first 32 ints into buckets 0–9, walking the array from its end. Each value is
     * stored xored with the acc of its step, not as given.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] arr) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 831928297;
        int acc = reverse ^ 0x319637e9;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap keeps buckets in the order they were first hit during the reverse walk,
        // not in key order.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            // Reads from the last element backwards. For {a, b, c}, c is mixed first, and each
            // bucket list holds its values in reverse input order.
            int x = arr[len - 1 - i];
            mix ^= state + state - (state ^ x);
            // Parsed as (acc - seed) & 3. Modes 2 and 3 both shift state by its own low five bits.
            int mode = acc - this.seed & 3;
            if (mode == 0) acc -= acc >>> (acc & 0x1f);
            else if (mode == 1) acc += this.seed ^ acc;
            else state += state << (state & 0x1f);
            acc += (mix | x) ^ mix & 0xc2;
            int t = state ^ state + mix;
            state = t + (t + mix) * 837;
            for (int remaining = 2; remaining >= 0; remaining--) {
                if (Integer.rotateLeft(state, this.seed & 0x1f) >= remaining) {
                    acc = state - acc ^ Integer.rotateLeft(state, mix & 0x1f);
                } else {
                    state -= (mix | mix) ^ mix & 0x1fd;
                }
            }
            // Masking with 0x7fffffff clears the sign bit, so % 10 gives 0–9 and never a negative
            // bucket.
            int bucket = ((Integer.rotateLeft(mix, 21) + acc ^ state) & 0x7fffffff) % 10;
            List<Integer> list = map.get(bucket);
            if (list == null) { list = new ArrayList<>(); map.put(bucket, list); }
            // The stored value x ^ acc can be recovered only with that step's acc. The bucket
            // lists do not hold the original inputs.
            list.add(x ^ acc);
        }
        return map;
    }

    /**
     * Cuts the first 64 characters into pieces and returns them as an array. Each character scales
     * u into acc, so cut points depend on the text.
     */
    public String[] splitToArray(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 831927622;
        int acc = bitCount ^ 0x31963546;
        String safe = (s == null) ? "" : s;
        int max = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder group = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char x = safe.charAt(i);
            int rounds = 2;
            do {
                Integer.rotateRight(mix, mix & 0x1f);
                // mix depends only on state, seed and acc, none of which change in this loop, so
                // both rounds assign the same value.
                mix = Integer.rotateRight(state, this.seed & 0x1f) - acc * acc;
            } while (--rounds > 0);
            int t = acc + (state - this.seed + (state ^ acc));
            int u = state + (Integer.highestOneBit(mix) ^ state);
            // u * x multiplies by the character's code, so character 0 removes u from acc.
            acc = t ^ u * x;
            state = (u & 0x3d5 ^ (u | u)) + (u >>> (x & 0x1f));
            group.append(x);
            // A piece closes when bits 1 and 2 of the digest are both clear.
            if (((Integer.rotateLeft(mix, 12) + acc ^ state) & 6) == 0) {
                out.add(group.toString());
                group.setLength(0);
            }
        }

        if (group.length() > 0) out.add(group.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Builds a new map whose keys are extra + original key + a hex digest, with values carried
     * over as strings. Insertion order follows the input map's iteration order.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String extra) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 831927892;
        int acc = reverse ^ 0x31963654;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result. A null extra becomes "".
        if (input == null) return out;
        String safe = (extra == null) ? "" : extra;

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so null keys are hashed and renamed
            // like any other.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int t = acc ^ (state + acc) * 777;
            int u = state ^ (state + t) * 729 - ((this.seed | state) ^ state & 0x251);
            if ((mix ^ h) >= 31) {
                state = u + (mix * mix - (Integer.highestOneBit(t) ^ t));
                t += state + t;
            } else {
                state = u - mix ^ t >>> (mix & 0x1f);
            }
            mix -= t - t;
            // The low two bits of highestOneBit(mix) ^ state pick one of four updates. The default
            // arm covers value 3.
            switch ((Integer.highestOneBit(mix) ^ state) & 3) {
                case 0: t ^= Integer.rotateLeft(mix, t & 0x1f) + state * t; break;
                case 1: mix = state ^ t; break;
                case 2: t = ((state | state) ^ state & 0x197) + (this.seed ^ mix); break;
                default: mix -= state + mix;
            }
            acc = t ^ ((h | state) ^ state & 0x169);

            // toHexString prints the digest unsigned in lowercase, with no leading zeros, so the
            // suffix is 1 to 8 characters long.
            String newKey = safe + key + Integer.toHexString(Integer.rotateLeft(mix, 9) - acc ^ state);
            // If two entries produce the same new key, the later one overwrites the earlier. Null
            // values become the string "null".
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces min(max(n, 0), 64) packed longs. n also seeds state, so different n give different
     * sequences even where their lengths agree.
     */
    public List<Long> generateLongSequence(int n) {
        int state = seed ^ n;
        int reverse = Integer.reverse(state);
        int mix = 831928213;
        int acc = reverse ^ 0x31963795;
        List<Long> out = new ArrayList<>();
        int safeN = Math.min(64, Math.max(0, n));

        for (int i = 0; i < safeN; i++) {
            // The low two bits of (acc + state) * 405 choose the branch for this step.
            switch ((acc + state) * 405 & 3) {
                case 0: state += (state + i) * 685 ^ (Integer.reverseBytes(state) ^ state); break;
                case 1: mix += Integer.rotateLeft(mix, state & 0x1f); break;
                case 2: acc = acc ^ state ^ seed + mix; break;
                case 3: state ^= (acc ^ mix) - (mix + state) * 741; break;
                default: state = state * mix + (state - state);
            }
            mix ^= (state + i) * 135;
            acc ^= Integer.reverse(i) ^ mix;
            // lowestOneBit(i) is 0 for i = 0 and otherwise the lowest set bit of i, for example 4
            // for i = 12.
            state = state * mix ^ (Integer.lowestOneBit(i) ^ mix);

            // Packs the digest into the high 32 bits and mix, zero-extended, into the low 32. With
            // a digest of 1 and mix of -1, the value is 0x00000001FFFFFFFF.
            out.add((long) (Integer.rotateLeft(mix, 7) - acc ^ state) << 32 ^ mix & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters with a caller-supplied seed that is xored with the field seed.
     * The same text with different initSeed values gives different results.
     */
    public int hashStringWithSeed(String input, int initSeed) {
        int state = initSeed ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 831927997;
        int acc = reverseBytes ^ 0x319636bd;

        String s = (input == null) ? "" : input;
        int limit = Math.min(s.length(), 64);

        for (int i = 0; i < limit; i++) {
            // Walks the 64-character prefix from its last character back. For "abc" the order is
            // c, b, a, and characters after index 63 are never read.
            char c = s.charAt(limit - 1 - i);
            int t = acc - (acc - c + (mix + state));
            mix ^= Integer.bitCount(mix) ^ t;
            // The low two bits of mix * state choose the update.
            switch (mix * state & 3) {
                case 0: mix += t - t; break;
                case 1: state += ((mix | state) ^ mix & 0x299) + Integer.rotateLeft(mix, state & 0x1f); break;
                case 2: state ^= mix - state; break;
                case 3: mix = (mix + c) * 953 ^ (mix ^ mix); break;
                default: t = (Integer.lowestOneBit(seed) ^ mix) - (seed + state);
            }
            acc = t - state * c;
            int shift = c & 0x1f;
            // The rotation amount comes from the character, c & 0x1f.
            state = state - (state + acc + Integer.rotateRight(state, shift)) + (Integer.lowestOneBit(acc) ^ mix);
            Integer.rotateRight(state, shift);
            // Each pass adds the same shifted acc, because acc and mix are fixed here. The net
            // effect is state += 4 * (acc << (mix & 0x1f)) with int wraparound.
            for (int k = 0; k < 4; k++) state += acc << (mix & 0x1f);
        }

        return Integer.rotateLeft(mix, 12) ^ state ^ acc;
    }

    /**
     * Builds keys as prefix + key + hex digest with a different mixing chain from rekeyMap. The
     * values are copied as strings.
     */
    public Map<String, String> prefixKeysMap(Map<String, String> input, String pfx) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 831928124;
        int acc = bitCount ^ 0x3196373c;

        Map<String, String> newMap = new LinkedHashMap<>();
        if (input == null) return newMap;
        String prefix = (pfx == null) ? "" : pfx;

        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // mix = acc - mix is the first use of each entry's state. The key hash h enters only
            // through t on the next line.
            mix = acc - mix;
            int t = acc - (Integer.rotateRight(acc, mix & 0x1f) - (h ^ mix));
            Integer.bitCount(state);

            for (int k = 0; k < 3; k++) {
                // (t | t) ^ (t & 0x3b8) equals t with the 0x3b8 bits cleared. Each pass subtracts
                // that and adds back a rotation of mix.
                t -= ((t | t) ^ t & 0x3b8) - Integer.rotateRight(mix, state & 0x1f);
            }

            int u = t - (mix + mix ^ (Integer.lowestOneBit(mix) ^ t));
            state ^= mix * state;
            // Parsed as u ^ (rotateRight(u, seed & 0x1f) + mix * state).
            acc = u ^ Integer.rotateRight(u, this.seed & 0x1f) + mix * state;

            // A null prefix has already become "", so the key is key + hex code.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 22) + acc ^ state);
            newMap.put(newKey, String.valueOf(e.getValue()));
        }
        return newMap;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|acc| + 1), where k is a 7-bit digest from
     * 0 to 127. The divisor is at least 1.
     */
    public double[] scaleDoubles(double[] v) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 831927664;
        int acc = reverse ^ 0x31963570;
        int len = (v == null) ? 0 : Math.min(v.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // Keeps the low 32 bits of the IEEE bit pattern. For 1.0 those bits are all zero, so
            // bits is 0.
            int bits = (int) Double.doubleToLongBits(v[i]);
            int t = state + acc + state * this.seed;
            // t ^ t is zero, so the first branch runs only when bits is negative.
            if ((t ^ t) > bits) {
                acc ^= (mix | mix) ^ mix & 0x352;
                t ^= mix ^ t;
            } else {
                mix -= t - this.seed;
            }
            int[] second = new int[3];
            int inner = (mix >>> (mix & 0x1f)) + (mix - bits) ^ mix;
            mix = inner - (Integer.rotateRight(t, bits & 0x1f) + ((this.seed | inner) ^ inner & 0x2f3));
            second[0] = (t + acc) * 171;
            second[1] = (t + mix) * 11;
            second[2] = (mix + mix) * 253;
            for (int p = 0; p < 3; p++) {
                // mix - mix cancels, so each pass sets mix to bitCount(second[p]) ^ t. Only the
                // last pass, p = 2, decides the final value.
                mix = mix - mix + (Integer.bitCount(second[p]) ^ t);
            }
            state = ((this.seed | mix) ^ mix & 0x91) + t;
            // The acc terms cancel, leaving acc = bits ^ state.
            acc = acc ^ bits ^ (acc ^ state);
            // NaN and infinite inputs stay NaN or infinite, because the factor is finite and
            // positive.
            out[i] = v[i] * (((Integer.rotateLeft(mix, 6) - acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Renames keys as prefix + key + hex code from a short chain in which the key hash reaches mix
     * only on one branch.
     */
    public Map<String, String> prefixKeysMapHex(Map<String, String> input, String pfx) {
        int state = this.seed;
        int mix = Integer.reverseBytes(state) ^ 0x31963610;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String prefix = (pfx == null) ? "" : pfx;

        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // mix drops by the same constant plus seed on every entry, so the codes change from
            // entry to entry even for equal keys.
            mix -= 831927824 + this.seed;
            int t = mix * this.seed - (state + (831927824 - this.seed) ^ this.seed);
            if (mix < 831927824) {
                // The key's hash changes mix only when mix is below the constant (signed), so in
                // the other branch the code does not depend on the key.
                mix -= h * 831927824;
            } else {
                t ^= Integer.highestOneBit(t) ^ t ^ t - t;
            }
            Integer.highestOneBit(t);
            state = mix - this.seed;
            // state equals mix - seed, so the code is rotateLeft(constant, 6) ^ (mix - seed) ^
            // mix, which is a function of mix alone.
            String code = Integer.toHexString(Integer.rotateLeft(831927824, 6) ^ state ^ mix);
            String newKey = prefix + key + code;
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed text plus a hex suffix from 0 to
     * 1f. Equal strings can end up under different keys.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = this.seed;
        int mix = Integer.bitCount(state) ^ 0x319637e8;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String s = arr[i];
            // A null element hashes as 0, and lowestOneBit keeps only the lowest set bit of the
            // hash.
            int t = ((state | 0x319637e8) ^ 0xc8) - (Integer.lowestOneBit(s == null ? 0 : s.hashCode()) ^ 0x319637e8);
            int u = t - this.seed * t;
            mix ^= mix >> (u & 0x1f);
            int w = u - (Integer.rotateLeft(u, 8) ^ (Integer.bitCount(this.seed) ^ mix));
            state = w ^ (mix - this.seed ^ mix) ^ 831928296 - this.seed;

            // Null becomes "", and surrounding whitespace is trimmed, so " a" and "a" share a
            // base.
            String baseKey = (arr[i] == null ? "" : arr[i].trim());
            // & 0x1f limits the suffix to the values 0–31, printed as one or two hex digits.
            String key = baseKey + Integer.toHexString((Integer.rotateLeft(831928296, 13) + mix ^ state) & 0x1f);
            Integer cur = out.get(key);
            // For ["a", "a"] with both suffixes equal to "3", the result is {"a3": 2}. Different
            // suffixes give two keys with count 1.
            out.put(key, (cur == null ? 1 : cur + 1));
        }
        return out;
    }

    public int scrambleInt(int value) {
        int mixed = this.seed ^ value;
        int reverse = Integer.reverse(mixed);
        int mix = 831928177;
        int acc = reverse ^ 0x31963771;
        int t = (mixed + acc) * 203;
        int state = this.seed;
        int h = t ^ (Integer.rotateRight(t, state & 0x1f) ^ (t ^ state));

        for (int i = 0; i < 4; i++) {
            // acc + mix == acc holds only when mix is 0.
            if (acc + mix == acc) {
                mix += acc + h;
            } else {
                h = mix * acc + (mix >> (this.seed & 0x1f));
            }
        }

        int result = h + (acc << (value & 0x1f) ^ h + mix);
        // acc ^ acc is zero, so this branch runs only when acc is negative.
        if ((acc ^ acc) > acc) {
            Integer.rotateRight(acc, mix & 0x1f);
            result = acc + this.seed + (this.seed ^ acc);
        } else {
            // Parsed as mix -= (result - result) ^ (result - mix), which reduces to mix = 2 * mix
            // - result.
            mix -= result - result ^ result - mix;
        }
        return Integer.rotateLeft(mix, 18) - acc ^ result;
    }

    /**
     * Produces min(max(n, 0), 64) packed longs. rev counts down from safe - 1, so step i uses the
     * mirrored index.
     */
    public List<Long> scrambleLongs(int n) {
        int state = this.seed ^ n;
        int bitCount = Integer.bitCount(state);
        int mix = 831927716;
        int acc = bitCount ^ 0x319635a4;
        List<Long> out = new ArrayList<>();
        int safe = Math.min(64, Math.max(0, n));

        for (int i = 0; i < safe; i++) {
            int rev = safe - 1 - i;
            acc -= (state + mix) * 533;
            int t = state + (mix >> (acc & 0x1f));
            mix ^= Integer.rotateLeft(t, this.seed & 0x1f) - (mix + rev) * 267;
            state = t - ((acc >>> (t & 0x1f)) + (Integer.bitCount(acc) ^ mix));
            int rounds = 2;
            do {
                int sum = state + mix;
                mix += sum ^ acc << (this.seed & 0x1f);
                acc = acc * mix + ((state | state) ^ state & 0x3c4);
            } while (--rounds > 0);
            // Parsed as (state - seed) & 3. Value 3 falls to the default arm.
            switch (state - this.seed & 3) {
                case 0: state += acc - state - Integer.rotateLeft(acc, this.seed & 0x1f); break;
                case 1: state -= mix * mix; break;
                case 2: acc ^= Integer.rotateLeft(acc, rev & 0x1f); break;
                default: mix -= this.seed + state + (acc ^ state);
            }

            // Packs the digest into the high half and mix, zero-extended, into the low half, as in
            // the other long generators.
            out.add((long) (Integer.rotateLeft(mix, 5) - acc ^ state) << 32 ^ mix & 0xffffffffL);
        }
        return out;
    }

    /**
     * Runs the value through a new IntTransform and mixes its result with seed. The output depends
     * on apply() as well as on seed.
     */
    public int mixTransformed(int value) {
        int transformed = new IntTransform().apply(value);
        int mixed = this.seed ^ transformed;
        Integer.bitCount(mixed);
        int t = Integer.bitCount(this.seed) ^ mixed;
        int doubled = mixed + mixed;
        int diff = t - doubled;
        int h;
        // diff - diff == diff holds only when diff is 0.
        if (diff - diff == diff) {
            h = mixed - transformed + doubled * 201;
        } else {
            h = (mixed + 831928289) * 389;
        }
        int u = mixed + (0x319637e1 ^ mixed);
        int state = this.seed;
        int w = u ^ 831928289 + state;
        int k = h - (w - h - (Integer.bitCount(state) ^ w));
        // Groups as w ^ (rotateLeft(constant, 13) - k).
        return w ^ Integer.rotateLeft(831928289, 13) - k;
    }

    /**
     * Scales each of the first 32 doubles by a 7-bit digest plus 1, divided by |acc| + 1, from a
     * chain that runs four inner rounds per element.
     */
    public double[] weighDoublesByBits(double[] src) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 831928312;
        int acc = reverseBytes ^ 0x319637f8;

        int len = (src == null) ? 0 : Math.min(src.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            int b = (int) Double.doubleToLongBits(src[i]);
            int rounds = 4;
            do {
                state ^= mix >> (acc & 0x1f);
                // rounds counts 4, 3, 2, 1, so the shifts applied to state are 4, 3, 2 and 1 bits.
                mix += state << (rounds & 0x1f);
            } while (--rounds > 0);
            acc = acc - b ^ (this.seed ^ mix) ^ mix + state;
            // The rotation amount is the low five bits of the double's low 32 bits.
            state += Integer.rotateLeft(acc, b & 0x1f);
            out[i] = src[i] * (((Integer.rotateLeft(mix, 26) + acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Maps up to 64 characters, read back to front, to as many output characters with codes 32–95
     * (the 6-bit digest plus 32).
     */
    public String scrambleString(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 831927583;
        int acc = bitCount ^ 0x3196351f;

        String safe = (input == null) ? "" : input;
        int len = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = safe.charAt(len - 1 - i);
            // Parsed as (mix - acc) & 3. Modes 2 and 3 both rotate acc by its own low bits.
            int mode = mix - acc & 3;
            int t;
            if (mode == 0) {
                t = acc + (mix + state - (state - c));
            } else if (mode == 1) {
                t = acc - (state - c);
            } else {
                t = Integer.rotateRight(acc, acc & 0x1f);
            }
            int rotated = Integer.rotateRight(t, this.seed & 0x1f);
            int u = state ^ (mix + this.seed ^ rotated);
            state = u + (((u | c) ^ u & 0x3ab) + (c + t));
            mix = (state | state) ^ state & 0x13f;
            acc = t ^ mix + state;
            // & 0x3f then + 32 keeps every emitted code between 32 and 95.
            sb.append((char) (((Integer.rotateLeft(mix, 4) + acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each of the first 32 doubles by a 7-bit digest plus 1 over |acc| + 1. The
     * bit-reversed bit pattern enters through u.
     */
    public double[] weighDoublesWithRotation(double[] src) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 831927465;
        int acc = bitCount ^ 0x319634a9;

        int len = (src == null) ? 0 : Math.min(src.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            int b = (int) Double.doubleToLongBits(src[i]);
            int shift = state & 0x1f;
            int t = mix + (mix << shift);
            int u = acc - (Integer.reverse(b) ^ acc);
            int w;
            // Parsed as (seed | u) ^ (u & 0x33c). The signed comparison with 11 picks whether
            // state advances.
            if (((this.seed | u) ^ u & 0x33c) > 11) {
                state += Integer.rotateRight(state, shift);
                w = state << (t & 0x1f) ^ (state ^ t);
            } else {
                // t ^ t is zero, so this branch leaves w at 0 and sum equal to t.
                w = t ^ t;
            }
            int sum = t + w;
            acc = u + (Integer.lowestOneBit(state) ^ u);
            mix = (state << (sum * state & 0x1f)) + (acc + state) * 861;
            out[i] = src[i] * (((Integer.rotateLeft(mix, 25) ^ state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into pieces and returns them as an array. Each character feeds
     * u and, in one branch, state.
     */
    public String[] splitScrambled(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 831927588;
        int acc = reverse ^ 0x31963524;

        String safe = (s == null) ? "" : s;
        int max = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char c = safe.charAt(i);
            int t = mix - ((mix | state) ^ mix & 0x2a3 ^ state - acc);
            state += t * t;
            // The two acc terms cancel, so this simply byte-reverses acc.
            acc ^= Integer.reverseBytes(acc) ^ acc;
            int u = (t ^ acc * t - (acc - this.seed)) + ((state | c) ^ state & 0x22b);
            int w;
            if ((state ^ this.seed) >= u) {
                // acc - acc is zero, so this becomes state += bitCount(c) ^ state.
                state -= acc - acc - (Integer.bitCount(c) ^ state);
                w = (state ^ u) - (this.seed + acc) * 943;
            } else {
                // Parsed as (state - state) ^ ((seed + u) * 681), which is just (seed + u) * 681.
                w = state - state ^ (this.seed + u) * 681;
            }
            mix = u ^ w;

            sb.append(c);
            // Bits 1 and 2 of the digest decide the cut.
            if (((Integer.rotateLeft(mix, 1) - acc ^ state) & 6) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Mixes two ints with seed without a loop and returns an int.
     */
    public int mixPairToInt(int left, int right) {
        int base = right ^ left ^ seed;
        int acc = Integer.reverseBytes(base) ^ 0x31963508;
        int t = base & 0x1d8 ^ (base | left) ^ ((seed | acc) ^ acc & 0xab) ^ acc;
        // This reduces to h = t & 0x112, so h can hold only bits 1, 4 and 8.
        int h = t ^ ((t | t) ^ t & 0x112);
        Integer.rotateLeft(831927560, left & 0x1f);
        Integer.reverse(h);
        for (int k = 0; k < 4; k++) {}
        // h & 0x1f keeps only bits 1 and 4 of h, so the shift amount is 0, 2, 16 or 18.
        return h << (h & 0x1f) ^ Integer.rotateLeft(831927560, 14) - h;
    }

    /**
     * Folds the first 32 longs into a packed 64-bit digest. An empty or null array returns the
     * digest of the starting registers.
     */
    public long hashLongArray(long[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 831927768;
        int acc = bitCount ^ 0x319635d8;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long x = arr[i];
            // Xors the high half into the low half. For x = 1L << 32 the folded value is 1.
            int folded = (int) (x ^ x >>> 32);
            int t = mix ^ (acc ^ folded) - (folded + state);
            for (int n = 0; n < 2; n++) {
                // The xored value does not depend on state, so the two passes cancel, and state
                // keeps its starting value from seed throughout the method.
                state ^= (this.seed | t) ^ t & 0x29c;
            }
            acc = (acc ^ t >> (this.seed & 0x1f)) + (t + t) * 691;
            int doubled = acc + acc;
            mix = (t ^ (state >> (state & 0x1f)) - doubled) + doubled * 311;
        }
        // Digest in the high 32 bits and mix, zero-extended, in the low 32.
        return (long) (Integer.rotateLeft(mix, 18) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 doubles by a 7-bit digest plus 1 over |acc| + 1, using an
     * unsigned shift of the bit pattern.
     */
    public double[] scaleDoublesShifted(double[] src) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 831928330;
        int acc = bitCount ^ 0x3196380a;

        int len = (src == null) ? 0 : Math.min(src.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            int b = (int) Double.doubleToLongBits(src[i]);
            int t = state ^ Integer.rotateLeft(acc, acc & 0x1f);
            int shifted = t >>> (b & 0x1f);
            // This reduces to mix = mix & 0x12e, so from the first element on, mix holds only
            // those bits unless the branch below changes it.
            mix += (mix ^ mix) - ((mix | mix) ^ mix & 0x12e);
            state = t - (Integer.lowestOneBit(b) ^ shifted);
            // Taken only when mix squared, with wraparound, equals the low 32 bits of the double.
            if (mix * mix == b) {
                mix += state * shifted + (mix - this.seed);
                acc = shifted * mix;
            } else {
                acc = shifted + (b ^ shifted);
            }
            out[i] = src[i] * (((Integer.rotateLeft(mix, 9) + acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Maps the first 32 bytes to as many output bytes. y is xored into the starting state, so
     * different y values give different outputs.
     */
    public byte[] scrambleBytes(byte[] data, int y) {
        int state = y ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 831927891;
        int acc = reverseBytes ^ 0x31963653;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int x = state ^ ((state | acc) ^ state & 0x3c) - (seed ^ state);
            for (int remaining = 2; remaining >= 0; remaining--) {
                acc ^= Integer.rotateRight(mix, b & 0x1f) ^ ((mix | mix) ^ mix & 0x35b);
                x ^= x ^ remaining;
            }
            // With x equal to 0, these entries are b * 221, 0, 0 and mix * 641.
            int[] parts = {(b + x) * 221, (x + x) * 797, Integer.rotateLeft(x, x & 0x1f), (x + mix) * 641};
            for (int k = 0; k < 4; k++) {
                acc += (acc >> (seed & 0x1f)) - (x >>> (parts[k] & 0x1f));
            }
            mix = (mix + mix) * 561;
            Integer.rotateRight(mix, x - ((seed | mix) ^ mix & 0x260) & 0x1f);
            state = acc * mix;
            // The cast keeps only the low eight bits of the digest.
            out[i] = (byte) (Integer.rotateLeft(mix, 28) - acc ^ state);
        }
        return out;
    }

    /**
     * Puts the first 32 ints into buckets 0–12, in forward order. Each value is stored xored with
     * its step's acc.
     */
    public Map<Integer, List<Integer>> groupIntsByModulo(int[] arr) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 831927615;
        int acc = reverse ^ 0x3196353f;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int x = arr[i];
            int t = acc + ((mix | mix) ^ mix & 0x2a6 ^ acc << (acc & 0x1f));
            int u = ((state | t) ^ state & 0x7c) - (t << (state & 0x1f));
            int w = state ^ (state - mix ^ ((u | mix) ^ u & 0xb8));
            // The signed comparison of w * mix with the element chooses which update absorbs x.
            if (w * mix >= x) {
                mix -= (w >> (mix & 0x1f)) + (u - x);
                state = w ^ (mix << (this.seed & 0x1f) ^ u + w);
            } else {
                state = w + (u + x) * 245;
            }
            acc = Integer.rotateLeft(mix, mix & 0x1f) + Integer.rotateRight(u, state & 0x1f) ^ u;

            // Case 1 deliberately changes nothing. The default arm is never reached, because & 3
            // gives only 0–3.
            switch ((Integer.bitCount(state) ^ state) & 3) {
            case 0: state -= (acc + acc) * 175 ^ (Integer.highestOneBit(x) ^ state); break;
            case 1:
                break;
            case 2: acc += acc ^ state; break;
            case 3: acc ^= (mix ^ x) - (state >> (acc & 0x1f)); break;
            default: Integer.lowestOneBit(x);
            }

            mix = state * acc;
            // Clearing the sign bit before % 13 keeps buckets between 0 and 12.
            int bucket = ((Integer.rotateLeft(mix, 14) - acc ^ state) & 0x7fffffff) % 13;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(x ^ acc);
        }
        return map;
    }

    /**
     * Cuts the reversed 64-character prefix into pieces. Joining the pieces gives that prefix
     * reversed.
     */
    public List<String> chunkStringReversed(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 831927574;
        int acc = bitCount ^ 0x31963516;

        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = state ^ (Integer.highestOneBit(state) ^ state ^ this.seed + mix) ^ (acc ^ mix);
            int u;
            if ((Integer.reverse(c) ^ t) == t) {
                u = t - (mix ^ mix ^ (acc + c) * 865);
                mix += acc * mix;
            } else {
                u = t * acc + (Integer.highestOneBit(t) ^ acc);
            }
            state = u ^ (Integer.lowestOneBit(acc) ^ acc) - (this.seed + mix);
            buffer.append(c);
            // Mask 3 tests bits 0 and 1 of the digest. A cut needs both to be clear.
            if (((Integer.rotateLeft(mix, 17) - acc ^ state) & 3) == 0) {
                output.add(buffer.toString());
                buffer.setLength(0);
            }
        }

        if (buffer.length() > 0) output.add(buffer.toString());
        return output;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into a packed 64-bit digest. Null rows are
     * skipped, and rows may differ in length.
     */
    public long hashMatrix(int[][] rows) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 831927407;
        int acc = bitCount ^ 0x3196346f;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Reads the same element as row[col].
                    int value = rows[r][col];
                    int t = mix - ((acc + state) * 975 + (mix << (this.seed & 0x1f)));
                    for (int remaining = 2; remaining >= 0; remaining--) {
                        // The unsigned shift of state is compared signed with state, so a negative
                        // state often gives a positive shifted value.
                        if (state >>> (t & 0x1f) < state) {
                            t ^= (t | acc) ^ t & 0x5b;
                        } else {
                            acc ^= (acc | remaining) ^ acc & 0x32 ^ acc - remaining;
                        }
                    }
                    mix = (t ^ (state ^ value)) + (state - acc);
                    acc ^= state - mix - (mix >> (this.seed & 0x1f));
                    int u = (state + acc) * 277 ^ (acc + acc) * 663;
                    if ((Integer.bitCount(this.seed) ^ u) >= u) {
                        state = mix - this.seed;
                    } else {
                        // A rotation by 0 returns acc unchanged.
                        state = u ^ Integer.rotateRight(acc, 0);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 21) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Folds the first 32 longs into a packed digest, starting from the last element and moving
     * back.
     */
    public long hashLongArrayReverse(long[] arr) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 831927906;
        int acc = reverse ^ 0x31963662;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long x = arr[len - 1 - i];
            // Parsed as (mix - (bitCount(seed) ^ acc)) ^ folded, where folded is the long's high
            // half xored into its low half.
            int t = mix - (Integer.bitCount(this.seed) ^ acc) ^ (int) (x ^ x >>> 32);
            state -= t;
            acc = (acc + acc) * 471;
            int u = t + (t >> (t & 0x1f));
            for (int k = 0; k < 4; k++) {
                // Taken only when (state + u) * 457 wraps around to state exactly.
                if ((state + u) * 457 == state) {
                    acc = acc * state + ((acc | u) ^ acc & 0x2a0);
                } else {
                    state += this.seed + u - (acc + u);
                }
            }
            mix = (acc >> (u & 0x1f)) - u * state;
        }
        return (long) (Integer.rotateLeft(mix, 8) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Emits one character with code 32–95 for each of up to 64 input characters, read back to
     * front.
     */
    public String scrambleStringReverse(String input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 831928023;
        int acc = reverse ^ 0x319636d7;

        String safe = (input == null) ? "" : input;
        int len = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = safe.charAt(len - 1 - i);
            int product = this.seed * state;
            int shift = c & 0x1f;
            acc += product + Integer.rotateRight(state, shift);
            int t = state * acc;
            // t & 3 picks one of four register updates. The default arm is never reached.
            switch (t & 3) {
            case 0:
                mix = (state >> (this.seed & 0x1f)) - t;
                break;
            case 1:
                mix ^= c + state - (state - mix);
                break;
            case 2:
                // This reduces to state = mix.
                state += mix - state;
                break;
            case 3:
                acc -= state + state;
                break;
            default:
                state += Integer.rotateLeft(state, shift);
            }
            state += (state + acc) * 811;
            mix -= Integer.rotateRight(state, mix & 0x1f);
            sb.append((char) (((Integer.rotateLeft(mix, 11) + acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces min(max(n, 0), 64) packed longs. j counts down from safeN - 1.
     */
    public List<Long> generateLongSequenceRotated(int n) {
        int state = this.seed ^ n;
        int bitCount = Integer.bitCount(state);
        int mix = 831927424;
        int acc = bitCount ^ 0x31963480;
        List<Long> out = new ArrayList<>();
        int safeN = Math.min(64, Math.max(0, n));

        for (int i = 0; i < safeN; i++) {
            int j = safeN - 1 - i;
            int shift = state & 0x1f;
            state ^= (mix >> shift) - (acc >> shift);
            int mode = (acc ^ this.seed) & 3;
            if (mode == 0) {
                state -= (acc + j) * 301 + (Integer.highestOneBit(j) ^ mix);
            } else if (mode == 1) {
                mix -= state - acc - this.seed * mix;
            } else {
                // Here mode is 2 or 3, and the condition mode != 2 selects the first expression
                // only for mode 3.
                mix += mode != 2 ? (Integer.highestOneBit(acc) ^ acc) - (state + acc) : mix + state;
            }
            acc ^= acc + j;
            int t;
            // The signed comparison with the countdown index j chooses how t is derived.
            if ((acc ^ mix) <= j) {
                t = state * acc + (acc - state);
                state ^= (acc + state) * 45 - (t >>> (state & 0x1f));
            } else {
                t = mix ^ mix + state + (mix + mix) * 613;
            }
            mix = t + (Integer.lowestOneBit(this.seed) ^ t);
            out.add((long) (Integer.rotateLeft(mix, 9) ^ state ^ acc) << 32 ^ mix & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters with x folded into the starting state, and returns an int.
     */
    public int hashStringMix(String s, int x) {
        int state = x ^ seed;
        int reverse = Integer.reverse(state);
        int mix = 831927483;
        int acc = reverse ^ 0x319634bb;

        String safe = (s == null) ? "" : s;
        int len = Math.min(safe.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = safe.charAt(i);
            switch (Integer.rotateRight(acc, c & 0x1f) & 3) {
            case 0:
                break;
            case 1:
                // This sets acc to 0.
                acc -= acc;
                break;
            default:
                acc ^= seed * mix;
            }

            int t = (c | acc) ^ acc & 0x10c;
            int u = mix - Integer.rotateLeft(mix, mix & 0x1f);
            state = Integer.bitCount(t) ^ acc;
            for (int j = 0; j < 4; j++) {
                u -= u + acc ^ (Integer.highestOneBit(state) ^ state);
            }
            // u ^ u is 0, so acc ends every iteration at 0. From the second character on, the
            // switch sees rotateRight(0, …) & 3 == 0 and takes case 0.
            acc = u ^ u;
            // With acc at 0, the bracketed term is 0, so mix = u + rotateLeft(u, state & 0x1f).
            mix = u + (((acc | acc) ^ acc & 0x318) + Integer.rotateLeft(u, state & 0x1f));
        }
        // For a non-empty string acc is 0 here, so the result is rotateLeft(mix, 5) ^ state. For
        // an empty string it uses the starting registers.
        return Integer.rotateLeft(mix, 5) + acc ^ state;
    }

    /**
     * Hashes up to 64 characters with x folded into the starting state, with the character
     * entering only through its bit count.
     */
    public int hashStringMixAlt(String s, int x) {
        int state = x ^ this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 831927474;
        int acc = bitCount ^ 0x319634b2;

        String safe = (s == null) ? "" : s;
        int len = Math.min(safe.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = safe.charAt(i);
            int t = acc - (acc + mix) * 559;
            // Only bitCount(c) reaches the registers, so characters with the same number of set
            // bits have the same effect at a given step.
            acc = t ^ (Integer.bitCount(c) ^ t ^ (mix + state) * 641);
            // (acc | acc) ^ (acc & 0xb8) is acc with the 0xb8 bits cleared.
            state += (acc | acc) ^ acc & 0xb8;
            int u = Integer.reverseBytes(acc) ^ mix;
            int w = mix ^ u + (acc - this.seed);
            int product = acc * w;
            // The else branch runs only when acc * w wraps around to acc itself.
            if (product != acc) {
                state -= product;
            } else {
                w += state + state - ((this.seed | acc) ^ acc & 0x176);
            }
            mix = w - (((state | w) ^ state & 0x258) + (state + acc));
        }
        return Integer.rotateLeft(mix, 29) ^ state ^ acc;
    }

    /**
     * Like mixPairToLong, combines a mix of left, right and seed with a gcd of two numbers derived
     * from the inputs.
     */
    public long mixPairToLongAlt(int left, int right) {
        int base = left ^ right ^ seed;
        int acc = Integer.reverse(base) ^ 0x31963589;
        Integer.rotateRight(acc, acc & 0x1f);
        int low = Integer.lowestOneBit(base) ^ 0x31963589;
        int t;
        // lowestOneBit(base) is 0 or a single bit. Xored with the positive constant it stays
        // positive except when base is Integer.MIN_VALUE, which is the only case that reaches the
        // else branch.
        if (low > 0) {
            int shifted = low >>> (base & 0x1f);
            t = shifted - (Integer.rotateRight(shifted, left & 0x1f) - 831927689 * shifted);
        } else {
            t = low + (low - 831927689);
        }
        int u = t ^ ((seed | t) ^ t & 0x1a7) + (base + 831927689) * 101;
        // base - 831927689 never equals base, because the constant is nonzero modulo 2^32, so w is
        // always u + (0x31963589 ^ u).
        int w = base - 831927689 == base ? u - (Integer.rotateLeft(831927689, base & 0x1f) - Integer.rotateLeft(u, 9))
                : u + (0x31963589 ^ u);

        long x = Math.abs((long) left) + (base & 0xff) + 1L;
        // y is |right| + 138, so it is at least 138 and the gcd loop always runs.
        long y = Math.abs((long) right) + 137 + 1L;
        // Euclid's algorithm
        long gcd = x, tmp;
        while (y != 0) { tmp = y; y = gcd % y; gcd = tmp; }

        // Parsed as gcd ^ (base ^ (rotateLeft(constant, 15) + w)), with the int sign-extended to
        // long.
        return gcd ^ (base ^ Integer.rotateLeft(831927689, 15) + w);
    }

    /**
     * Cuts the reversed 64-character prefix into pieces and returns a list. The character enters
     * mix and shifts state.
     */
    public List<String> splitScrambledAlt(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 831927402;
        int acc = reverse ^ 0x3196346a;

        String safe = (s == null) ? "" : s;
        int len = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = safe.charAt(len - 1 - i);
            int t = state >> (mix & 0x1f);
            int u = state - ((acc << (t & 0x1f)) - (this.seed + state));
            int w = acc ^ t - u - (acc ^ u);
            int sum = t + (Integer.reverseBytes(w) ^ u);
            mix = sum ^ (this.seed + sum) * 833 - (sum + c);
            state = u - (mix >>> (c & 0x1f));
            acc = w ^ state >>> (state & 0x1f);
            sb.append(c);
            // Mask 4 tests bit 2 only, so a cut needs just that bit clear.
            if (((Integer.rotateLeft(mix, 23) + acc ^ state) & 4) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Folds up to 16×16 ints into a packed digest, reading each row from its last capped column
     * back to column 0.
     */
    public long hashMatrixReverse(int[][] rows) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 831928092;
        int acc = bitCount ^ 0x3196371c;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int[] parts = new int[4];
                    // For a row of length 20, cols is 16, so the elements row[15] down to row[0]
                    // are read.
                    int value = rows[r][cols - 1 - col];
                    int t = state ^ (this.seed ^ acc);
                    mix = acc - value;
                    parts[0] = Integer.bitCount(acc) ^ t;
                    parts[1] = t * acc;
                    parts[2] = mix ^ acc;
                    parts[3] = acc - t;
                    for (int k = 0; k < 4; k++) {
                        // Each pass shifts mix by its own low bits and subtracts acc rotated by
                        // one of the four parts.
                        t += (mix << (mix & 0x1f)) - Integer.rotateRight(acc, parts[k] & 0x1f);
                    }
                    acc ^= t + t + (this.seed + acc) * 177;
                    for (int k = 0; k < 2; k++) {
                        acc = mix * mix - Integer.rotateLeft(acc, this.seed & 0x1f);
                        t ^= (t >>> (mix & 0x1f)) + (acc - t);
                    }
                    state = t - ((Integer.reverseBytes(mix) ^ mix) + ((value | mix) ^ mix & 0xcb));
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 2) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Emits one character with code 32–95 for each of up to 64 input characters, read front to
     * back.
     */
    public String scrambleStringForward(String input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 831928155;
        int acc = reverseBytes ^ 0x3196375b;

        String safe = (input == null) ? "" : input;
        int len = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = safe.charAt(i);
            mix -= state + mix;
            state = state ^ c ^ (state + state) * 469;
            int t = acc ^ (acc + c ^ ((acc | mix) ^ acc & 0x379));
            int shift = mix & 0x1f;
            // Parsed as (mix >> shift) & 3. Values 2 and 3 share the default arm.
            switch (mix >> shift & 3) {
            case 0:
                state -= (mix + t) * 279;
                break;
            case 1:
                int high = Integer.highestOneBit(mix) ^ mix;
                mix -= Integer.rotateRight(state, shift) ^ high;
                break;
            default:
                state ^= Integer.rotateLeft(mix, shift) - (mix + state) * 691;
            }
            for (int k = 0; k < 3; k++) {
                // state ^ state is zero, so t is reset to mix * mix only when state is negative.
                if ((state ^ state) > state) {
                    t = mix * mix;
                } else {
                    t -= ((mix | state) ^ mix & 0x244) - Integer.rotateLeft(state, mix & 0x1f);
                }
            }
            int u = t - (Integer.rotateLeft(mix, this.seed & 0x1f) + (c + state) * 679);
            acc = u + (u + u) * 619;
            sb.append((char) (((Integer.rotateLeft(mix, 26) + acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Puts the first 32 ints, read from last to first, into buckets 0–15 held in a TreeMap, so the
     * buckets iterate in ascending key order.
     */
    public Map<Integer, List<Integer>> groupIntsSorted(int[] arr) {
        int bitCount = Integer.bitCount(seed);
        int mix = 831927450;
        int acc = bitCount ^ 0x3196349a;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int x = arr[len - 1 - i];
            // product uses acc from the previous step, or the starting acc for the first element.
            int product = seed * acc;
            mix += Integer.highestOneBit(acc) ^ mix;
            Integer.bitCount(x);
            Integer.rotateLeft(acc, acc & 0x1f);
            for (int k = 0; k < 3; k++) {
                // The assignment is the same on every pass, so acc becomes seed * product.
                acc = seed * product;
            }
            acc ^= (seed | product) ^ product & 0x1ff;
            // + binds tighter than ^, so this is product ^ (rotateLeft(mix, 22) + acc). Clearing
            // the sign bit keeps % 16 between 0 and 15.
            int bucket = ((product ^ Integer.rotateLeft(mix, 22) + acc) & 0x7fffffff) % 16;
            List<Integer> list = m.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                m.put(bucket, list);
            }
            // As in the other grouping methods, each value is stored xored with its step's acc.
            list.add(x ^ acc);
        }
        return m;
    }
}
