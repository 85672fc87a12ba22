/*
 * Deterministic bit-mixing routines turn ints, longs, doubles, bytes, strings, maps and matrices
 * into hashes, derived collections, rescaled doubles or short character and byte streams. Each
 * method starts a few local int accumulators from the shared seed field and fixed constants. It
 * then folds its input through rotations, shifts, XORs and wrapping multiplications, carrying the
 * accumulators from element to element so later outputs depend on earlier elements. Arrays are
 * capped at 32 elements, strings at 64 characters and matrices at 16 by 16, and null inputs behave
 * like empty ones. No field is written after construction, so the same seed and arguments give the
 * same results; mixValue alone first passes its input through HashMixer9.mixTwo.
 */
package app.hash61;

import app.hash57.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer {
    /**
     * Public and mutable, and read again inside the loops rather than copied once, so a write from
     * another thread during a call can change the result partway through.
     */
    public int seed = 483275;
    public final long baseKey;

    public HashMixer() {
        // Set once here to a fixed value, so every instance carries the same baseKey whatever its
        // seed.
        baseKey = 477553769L;
    }

    /**
     * Reads at most the first 32 elements, last to first, so reordering the input changes the
     * result; null or empty input skips the loop and returns the packing of the initial state, acc
     * and mix.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 477554197;
        int mix = reverseBytes ^ 0x1c76e615;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // Folds the long into 32 bits by XORing its halves, e.g. 0x0000000100000002 folds to 1
            // ^ 2 = 3.
            int folded = (int) (v ^ v >>> 32);
            int rotated = Integer.rotateRight(acc, seed & 0x1f);
            int sum = state + acc;
            mix = rotated + sum + mix;
            // With wrapping arithmetic this holds when acc is positive and mix - acc does not
            // wrap, or acc is negative and it does; acc = 0 always fails, e.g. acc = 5, mix = 10
            // gives 5 < 10 and takes the first branch.
            if (mix - acc < mix) {
                acc = acc + ((acc + mix) * 849 - (state - acc)) - (mix + mix) * 741;
            } else {
                state -= ((acc | folded) ^ acc & 0x1a0) + sum * 359;
            }
            acc *= state;
            // (mix - mix) is 0, so mixed starts as state ^ acc ^ mix.
            int mixed = state - (mix - mix) ^ (acc ^ mix);
            int rounds = 4;
            // mix is fixed inside this loop, so over the four rounds acc gains 4 * (seed + mix)
            // with wrap while mixed absorbs the changing acc.
            do {
                mixed += (mixed | mix) ^ mixed & 0x27d ^ (mixed ^ acc);
                acc += seed + mix;
            } while (--rounds > 0);
            state = mixed + (acc - folded);
        }
        // Shift and & bind tighter than ^, so the high word is (rotateLeft(acc, 17) + mix) ^ state
        // and the low word is acc; the mask stops a negative acc from sign-extending, e.g. acc =
        // -1 contributes only 0x00000000FFFFFFFF.
        return (long) (Integer.rotateLeft(acc, 17) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Depends only on x and seed: a four-round loop drives acc and v together, then the low two
     * bits of acc + seed pick one of four formulas for the left side of the final XOR.
     */
    public int finalMix(int x) {
        int v = seed ^ x;
        int bitCount = Integer.bitCount(v);
        int acc = 477554266;
        int rotated = Integer.rotateRight(bitCount ^ 0x1c76e65a, x & 0x1f) ^ 0x1c76e412;
        // rotated - rotated is 0, so k reduces to (v + 477554266) * 271.
        int k = rotated - rotated ^ (v + 477554266) * 271;
        int rounds = 4;
        do {
            // k stays fixed while acc and v feed each other; v's update uses the acc just
            // computed, so swapping these two statements changes every later round.
            acc ^= k * v;
            v -= acc * v - (acc - v);
        } while (--rounds > 0);
        int state = seed;
        // Parses as (acc + state) & 3: 0 gives (v + state) ^ (acc + v), 1 gives v - (acc >>> (acc
        // & 31)), 2 gives v + rotateLeft(k, k & 31), 3 gives v + 2k.
        int sel = acc + state & 3;
        // The chosen term is XORed with (rotateLeft(acc - (acc ^ k), 29) - k), since subtraction
        // binds tighter than ^.
        return (sel != 0
                ? sel != 1 ? v + (sel != 2 ? k + k : Integer.rotateLeft(k, k & 0x1f)) : v - (acc >>> (acc & 0x1f))
                : v + state ^ acc + v) ^ Integer.rotateLeft(acc - (acc ^ k), 29) - k;
    }

    public int hashInt(int x) {
        int v = seed ^ x;
        int bitCount = Integer.bitCount(v);
        int acc = 477554118;
        int mix = bitCount ^ 0x1c76e5c6;
        for (int j = 0; j < 2; j++) {
            // mix | mix is mix, so this is (mix & 0x14f) ^ mix ^ ((acc + x) * 237), keeping only
            // mix's bits outside 0x14f before XORing in the product.
            mix = mix & 0x14f ^ (mix | mix) ^ (acc + x) * 237;
            // acc is replaced, not updated: the second pass rotates v by the low five bits of the
            // first pass's result, so the final acc is always a rotation of v.
            acc = Integer.rotateRight(v, acc & 0x1f);
        }
        int state = seed;
        int shifted = v ^ (v >>> (acc & 0x1f) ^ (acc ^ state));
        int combined = mix ^ acc * x + (state ^ shifted);
        int spread = combined + (Integer.bitCount(x) ^ combined);
        // Parses as (rotateLeft(acc, 14) - spread) ^ (shifted - combined - (acc - x)), since -
        // binds tighter than ^.
        return Integer.rotateLeft(acc, 14) - spread ^ shifted - combined - (acc - x);
    }

    /**
     * Counts the first 32 entries under a key made of the trimmed string plus a hex tag from the
     * running state, so equal strings at different positions can land under different keys; the
     * LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 477554617;
        int mix = reverseBytes ^ 0x1c76e7b9;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            // A null element hashes as 0 and later contributes an empty word, so it is counted
            // under a key that is just the hex tag.
            int h = items[i] == null ? 0 : items[i].hashCode();
            int step = state + ((Integer.reverse(state) ^ acc) - Integer.rotateRight(acc, seed & 0x1f));
            int shift;
            // An arithmetic right shift never makes a non-negative acc larger, so acc >= 0 always
            // takes the first branch; a negative acc moves toward -1, e.g. -8 >> 1 = -4 > -8,
            // taking the else branch unless the shift is 0.
            if (acc >> (step & 0x1f) <= acc) {
                // step ^ step is 0, so this is acc += mix * acc.
                acc += mix * acc ^ (step ^ step);
                shift = step + h;
            } else {
                shift = mix ^ mix - acc + (mix - h);
            }
            acc ^= step - seed ^ (Integer.bitCount(step) ^ step);
            int rotated = Integer.rotateLeft(step, shift & 0x1f);
            mix = rotated + (acc ^ seed);
            // (step | step) ^ (step & 0x57) is step with the 0x57 bits cleared, and subtracting
            // that from step leaves step & 0x57, so state here lies in 0..0x57.
            state = step - ((step | step) ^ step & 0x57);
            int c = (state ^ mix) & 3;
            if (c == 0) {
                mix = state * h - (acc >>> (h & 0x1f));
            } else if (c == 1) {
                acc = state - state - (acc + seed) * 197;
            } else if (c == 2) {
                state -= mix * seed - (seed + acc);
            } else if (c == 3) {
                mix += h ^ acc;
            } else {
                acc += h ^ state;
            }
            // Five bits, so Integer.toHexString yields "0" to "1f", one or two hex digits appended
            // to the word.
            int hash2 = (Integer.rotateLeft(acc, 3) - mix ^ state) & 0x1f;
            String word = items[i] == null ? "" : items[i].trim();
            // Keys are plain concatenations, so pairs such as "a" + "1b" and "a1" + "b" spell the
            // same key and share one count.
            String key = word + Integer.toHexString(hash2);
            Integer cur = counts.get(key);
            // The first occurrence stores 1 and later ones add 1; the map is new on each call, so
            // counts never carry between calls.
            counts.put(key, (cur == null) ? 1 : (cur + 1));
        }
        return counts;
    }

    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 477554166;
        int mix = reverseBytes ^ 0x1c76e5f6;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns an empty, modifiable LinkedHashMap rather than null; a null prefix
        // becomes the empty string.
        if (map == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so it hashes and prefixes like that
            // text.
            String k = String.valueOf(e.getKey());
            int ki = k.hashCode();
            int mixVal = state ^ Integer.rotateLeft(acc, mix & 0x1f);
            // mixVal ^ mixVal is 0, so the test is 0 <= mix, fixed for both passes since neither
            // branch changes mix: a non-negative mix adds (2 * mix) * 331 twice, and a negative
            // one updates acc twice.
            for (int t = 0; t < 2; t++) {
                if ((mixVal ^ mixVal) <= mix) {
                    mixVal += (mix + mix) * 331;
                } else {
                    acc = acc + mixVal - acc * mix;
                }
            }
            // Parses as mix ^ mixVal ^ (acc >>> (ki & 31)) ^ ((mixVal ^ ki) - (mixVal ^ seed)).
            int mixed = mix ^ mixVal ^ acc >>> (ki & 0x1f) ^ (mixVal ^ ki) - (mixVal ^ seed);
            // state and mix carry into the next entry, so each suffix depends on every earlier
            // entry in iteration order, and reordering the input map changes the suffixes.
            state = mixVal + ((mixed + mixed) * 913 + (mixed + ki) * 215);
            mix = mixed + (ki * mixed - (acc << (seed & 0x1f)));
            String hk = p + k + Integer.toHexString(Integer.rotateLeft(acc, 15) ^ state ^ mix);
            String hv = String.valueOf(e.getValue());
            // If two entries produce the same key, the later value replaces the earlier one and
            // the key keeps its first position.
            out.put(hk, hv);
        }
        return out;
    }

    public int mixValue(int x) {
        // A new HashMixer9 is built on each call, and its mixTwo result s replaces x, so x reaches
        // the rest of the method only through s.
        int s = new HashMixer9().mixTwo(x);
        int v = seed ^ s;
        int rev = Integer.reverse(v);
        int acc = 477554249;
        int mix = rev ^ 0x1c76e649;
        // Taken once from s and used both for the rotation below and for the final arithmetic
        // shift of acc.
        int shift = s & 0x1f;
        int step = v + 477554249 - Integer.rotateRight(mix, shift);
        for (int j = 0; j < 3; j++) {
            // Parses as step -= (acc | seed) ^ (acc & 0x151); acc then XORs in seed * step, so
            // each of the three rounds uses the step just produced.
            step -= (acc | seed) ^ acc & 0x151;
            acc ^= seed * step;
        }
        // A signed comparison of mix, rotated right by acc's low five bits, with mix itself; the
        // outcome decides whether acc or mix changes.
        if (Integer.rotateRight(mix, acc & 0x1f) > mix) {
            acc += (step ^ acc) - (step ^ step);
        } else {
            mix = Integer.rotateLeft(mix, mix & 0x1f);
        }
        // Signed shift, so a negative acc fills with ones, e.g. -16 >> 2 = -4.
        int tail = acc >> shift;
        // Evaluates as (rotateLeft(highestOneBit(s) ^ mix ^ acc, 30) + mix) ^ tail.
        return Integer.rotateLeft(Integer.highestOneBit(s) ^ mix ^ acc, 30) + mix ^ tail;
    }

    /**
     * Sends up to the first 32 numbers to buckets 0..7 and stores each one XORed with the current
     * c, not the number itself; the TreeMap returns buckets in ascending order and omits empty
     * ones.
     */
    public Map<Integer, List<Integer>> bucketIntsByHash(int[] nums) {
        int v = seed;
        int c = Integer.bitCount(v) ^ 0x1c76e690;
        int r = 477554320;
        int m = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < m; i++) {
            int val = nums[i];
            // Only the low five bits pick the shift, e.g. val = 37 gives 5 and val = -1 gives 31.
            int shift = val & 31;
            int shifted = v << shift;
            // Simplifies to shifted - (shifted >> shift) + (shifted ^ val); the arithmetic right
            // shift does not restore the bits lost by the left shift.
            v = shifted - ((shifted >> shift) - (shifted ^ val));
            // Parses as (c + c) ^ (c + v).
            c = c + c ^ c + v;
            r = Integer.rotateLeft(r, shift);
            // Three passes with j = 2, 1, 0; when (c + j) * 107 equals c, c is replaced by r - j,
            // otherwise r is reduced.
            for (int j = 2; j >= 0; j--) {
                if ((c + j) * 107 != c) {
                    r -= (r | c) ^ r & 0x2EA;
                } else {
                    c = r - j;
                }
            }
            // Clearing the sign bit makes h non-negative, so h % 8 is 0..7 and never negative.
            int h = ((Integer.rotateLeft(r, 31) + c) ^ v) & 0x7FFFFFFF;
            int bucket = h % 8;
            List<Integer> arr = map.get(bucket);
            // Buckets are created on first use, so only keys that receive a number appear.
            if (arr == null) {
                arr = new ArrayList<Integer>();
                map.put(bucket, arr);
            }
            arr.add(Integer.valueOf(val ^ c));
        }
        return map;
    }

    public int mixSeeded(int x) {
        int s = seed ^ x, h = Integer.reverseBytes(s) ^ 0x1c76e602;
        // The constant XORed into h cancels against the one here, and x cancels against s, so base
        // equals seed ^ reverseBytes(seed ^ x).
        int base = s ^ h ^ (0x1c76e602 ^ x);
        int rot = Integer.rotateRight(477554178, x & 31) ^ 0x1c76e602;
        int mixed = base + (base ^ rot);
        // rot - rot is 0, so acc = h - ((seed | mixed) ^ (mixed & 0x1c2)).
        int acc = h + (rot - rot - ((seed | mixed) ^ (mixed & 0x1c2)));
        for (int j = 0; j < 3; j++) {
            int step = acc + Integer.rotateLeft(acc, acc & 31);
            // The step terms cancel, so acc = mixed + (step >> (rot & 31)), where step comes from
            // the previous acc.
            acc = step - (step - mixed - (step >> (rot & 31)));
        }
        // rot depends only on x & 31, so the rotated rot XORs in a value fixed by those five bits.
        return Integer.rotateLeft(rot, 16) ^ mixed ^ acc;
    }

    /**
     * Yields one character per input character from the first 64, read last to first, so the
     * result is as long as that prefix; null or empty input gives "".
     */
    public String hashToText(String items) {
        int state = seed;
        int acc = 477553906;
        int mix = Integer.bitCount(state) ^ 0x1c76e4f2;
        String s = (items == null) ? "" : items;
        int m = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(m - 1 - i);
            // Parses as acc + (acc - ch + (highestOneBit(state) ^ mix)).
            int step = acc + (acc - ch + (Integer.highestOneBit(state) ^ mix));
            int shifted = state - (state >> (mix & 0x1f));
            int mixed = shifted - (mix * shifted - (seed + step) * 43);
            acc = step + Integer.rotateRight(step, mixed & 0x1f);
            // The product wraps, so its sign can flip on overflow and the branch choice does not
            // grow steadily with either value.
            if ((mixed + acc) * 749 > mix) {
                // (mixed & 0x2d7) ^ mixed clears the 0x2d7 bits, leaving mixed & ~0x2d7.
                int masked = mixed & 0x2d7 ^ (mixed | mixed);
                mix -= ((masked | masked) ^ masked & 0x3bb) + (masked & 0x1ef ^ (masked | acc));
            } else {
                mix += Integer.rotateRight(mixed, acc & 0x1f);
            }
            // state takes in the current character, so each later output character depends on the
            // characters read before it.
            state = acc + ch;
            int hash = ((Integer.rotateLeft(acc, 15) - mix ^ state) & 0x3f);
            // Six bits plus 32 give code points 32 to 95, from space through underscore.
            sb.append((char) (32 + hash));
        }
        return sb.toString();
    }

    public int combinePair(int a, int b) {
        int x = b ^ a ^ seed;
        Integer.bitCount(x);
        // Parses as x - ((bitCount(x) ^ 0x1c76e49c) + (x >> (x & 31))).
        int total = x - ((Integer.bitCount(x) ^ 0x1c76e49c) + (x >> (x & 31)));
        Integer.highestOneBit(a);
        Integer.highestOneBit(total);
        int j = 0;
        for (int k = 0; k < 4; k++) {}
        // Parses as 0x1c76e49c ^ ((total + 477553820) * 431).
        int z = 0x1c76e49c ^ (total + 477553820) * 431;
        int w = z * z;
        for (; j < 2; j++) {
            // (w ^ total) == 4 means w is total with bit 2 flipped; otherwise w becomes z - j, so
            // after two failing passes w = z - 1.
            if ((w ^ total) == 4) z -= (Integer.bitCount(total) ^ z) + (seed + total) * 0x3D3;
            else w = z - j;
        }
        // Parses as ((a | total) ^ (total & 0x37D)) - ((w | total) ^ (w & 0xD0)).
        int d = ((a | total) ^ (total & 0x37D)) - ((w | total) ^ (w & 0xD0));
        // Evaluates as (rotateLeft(z, 2) + (w - d)) ^ total.
        return Integer.rotateLeft(z, 2) + (w - d) ^ total;
    }

    public int mixBits(int x) {
        int h = seed ^ x;
        int v = Integer.reverseBytes(h), m = v ^ 0x1c76e841, k = 477554753;
        for (int j = 0; j < 3; j++) {
            // (k ^ h) == h holds only when k is 0; k enters non-zero and only this branch can
            // change it.
            if ((k ^ h) == h) k ^= (seed | k) ^ (k & 0x107);
            else m += Integer.rotateRight(m, k & 31) ^ (Integer.highestOneBit(k) ^ k);
        }
        // m + m wraps, so this compares 2 * m modulo 2^32 with h.
        if ((m + m) != h) {
            k ^= Integer.rotateLeft(k, seed & 31);
            // h -= h + x leaves h = -x, e.g. x = 5 gives h = -5.
            h -= h + x;
        } else {
            m += (m ^ x) + (h + k);
        }
        // Parses as k ^ (((m + k) * 521) - (h ^ x)).
        int out = k ^ (m + k) * 521 - (h ^ x);
        int tail = h - (m - out - h * m) + (x * out - (out + out));
        // Parses as rotateLeft((out + m) ^ out, 1) ^ tail ^ m.
        return Integer.rotateLeft(out + m ^ out, 1) ^ tail ^ m;
    }

    /**
     * Returns a new array for the first 32 values, each multiplied by a factor from 1 to 128 and
     * divided by |acc| + 1; every output keeps its input's sign, and zero and NaN stay as they
     * are.
     */
    public double[] scaleDoubles(double[] vals) {
        int state = seed;
        int acc = 0x1c76e63f ^ Integer.bitCount(state);
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern, so values whose low
            // word is zero, such as 1.0 and 2.0, give bits = 0.
            int bits = (int) Double.doubleToLongBits(vals[i]);
            int diff = acc - seed;
            int mixed = state ^ Integer.lowestOneBit(seed) ^ acc << (seed & 31);
            // acc ^ acc is 0, so acc gains reverse(mixed) ^ diff.
            acc += (acc ^ acc) + (Integer.reverse(mixed) ^ diff);
            int rotated = mixed + Integer.rotateRight(acc, seed & 31);
            Integer.rotateLeft(rotated, rotated & 31);
            int total = diff + rotated;
            // diff and total stay fixed, and each pass rotates diff by the low five bits of the
            // acc from the pass before.
            for (int t = 0; t < 4; t++) {
                acc = Integer.rotateLeft(diff, acc & 31) ^ total * 273;
            }
            state = rotated ^ (diff + diff) * 55 - Integer.rotateRight(rotated, diff & 31);
            for (int t = 0; t < 2; t++) {
                // The product can overflow; the first branch changes only state and the second
                // only diff, and the second pass sees the first pass's result.
                if (diff * state > 23) {
                    state += (acc + bits) * 131 + (acc ^ bits);
                } else {
                    diff = acc + acc;
                }
            }
            int z = (Integer.rotateLeft(diff, 30) + acc) ^ state;
            // Casting to double before Math.abs avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE), so denom lies between 1 and 2^31 + 1 and is never zero.
            double denom = Math.abs((double) acc) + 1.0;
            // z & 0x7F is 0..127, so numer is 1..128.
            double numer = (z & 0x7F) + 1.0;
            out[i] = ((vals[i]) * numer) / denom;
        }
        return out;
    }

    /**
     * Builds count = clamp(seedBase, 0, 64) longs; a negative seedBase gives an empty list, and
     * seedBase also enters acc, so different counts give different values, not only different
     * lengths.
     */
    public List<Long> generateLongs(int seedBase) {
        int acc = seed ^ seedBase;
        int mix = Integer.reverse(acc) ^ 0x1c76e5ba;
        List<Long> list = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, seedBase));
        for (int i = 0; i < count; i++) {
            int idx = count - 1 - i;
            int base = mix - 477554106 * seed;
            // Parses as base ^ (acc + 477554106 + (seed ^ base)).
            int mixed = base ^ acc + 477554106 + (seed ^ base);
            // acc - acc is 0, so rotated = mixed - rotateRight(mixed, mixed & 31).
            int rotated = mixed - Integer.rotateRight(mixed, mixed & 31) - (acc - acc);
            if (seed + 477554106 >= rotated) {
                // acc ^ acc cancels, leaving rotated + (acc << (idx & 31)).
                int shifted = rotated + (acc ^ acc ^ acc << (idx & 31));
                mix = (Integer.bitCount(idx) ^ shifted) + (shifted & 0xf7 ^ (shifted | acc));
            } else {
                mix = (acc + rotated ^ ((rotated | rotated) ^ rotated & 0x2b)) + rotated;
            }
            int choose = seed * mix & 3;
            if (choose == 0) {
                mix = (0x1c76e5ba ^ idx) - (Integer.reverseBytes(acc) ^ mix);
            } else if (choose == 1) {
                mix -= ((mix | acc) ^ mix & 0x252) - (idx + 477554106) * 981;
            } else if (choose == 2) {
                mix -= 477554106 >> (idx & 31);
            } else if (choose == 3) {
                mix ^= idx * acc - (acc + acc);
            } else {
                acc ^= Integer.reverse(acc) ^ 0x1c76e5ba;
            }
            // The low word is the masked constant, so every element shares the same lower 32 bits
            // and they differ only in the high word, rotateLeft(477554106, 9) ^ acc ^ mix.
            long v = (long) (Integer.rotateLeft(477554106, 9) ^ acc ^ mix) << 32 ^ 477554106 & 0xFFFFFFFFL;
            list.add(Long.valueOf(v));
        }
        return list;
    }

    /**
     * Maps each of the first 64 characters, read forward, to one character from space through
     * underscore; k and v carry between characters, so each output character depends on all
     * earlier ones.
     */
    public String hashString(String items) {
        int v = seed;
        int k = 0x1c76e83d ^ Integer.reverse(v);
        String s = (items == null) ? "" : items;
        int m = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);
            int shift = v & 31;
            // shift comes from v as the previous character left it, not from the current
            // character.
            int step = Integer.rotateLeft(k, shift) + (ch + k) * 413;
            // Parses as v ^ step ^ (k - ((k << (k & 31)) ^ (v << shift))).
            k = v ^ step ^ k - (k << (k & 31) ^ v << shift);
            // Uses the shift taken from the old v, so the new v is the new k shifted
            // arithmetically by that amount.
            v = k >> shift;
            Integer.rotateRight(k, step & 31);
            for (int j = 0; j < 2; j++) {
                k ^= Integer.bitCount(k) ^ step;
            }
            // k - k is 0, so the rotated operand is step + rotateRight(step, k & 31); & 63 keeps
            // six bits.
            int h = ((Integer.rotateLeft(step + (k - k + Integer.rotateRight(step, k & 31)), 17) + k) ^ v) & 63;
            sb.append((char) (32 + h));
        }
        return sb.toString();
    }

    public byte[] maskBytes(byte[] in, int key) {
        int v = key ^ seed;
        int mix = 0x1c76e569 ^ Integer.reverseBytes(v);
        // Output length is min(in.length, 32), with null giving an empty array; later bytes depend
        // on earlier ones through v and mix.
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            for (int j = 0; j < 3; j++) {
                mix -= (seed | mix) ^ mix & 0x15f;
            }
            int rounds = 3;
            int shift;
            int shifted;
            do {
                // Bytes are signed, but & 0x1f keeps only the low five bits, so b = -1 gives 31; b
                // and v do not change in this loop, so shift and shifted stay the same in all
                // three rounds and only the rotation count varies.
                shift = b & 0x1f;
                shifted = v >> shift;
                mix += (seed + shifted) * 589 - Integer.rotateLeft(v, rounds & 0x1f);
            } while (--rounds > 0);
            // b is sign-extended before the OR, so a negative byte sets all high bits, e.g. b = -1
            // makes b | mix equal -1.
            int sum = v + ((b | mix) ^ mix & 0xcc);
            int diff = sum - (sum << shift);
            // mix -= mix + shifted leaves mix = -shifted.
            mix -= mix + shifted;
            v = diff - (Integer.reverseBytes(shifted) ^ shifted ^ (Integer.reverse(diff) ^ mix));
            // The byte cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(shifted, 29) ^ v ^ mix);
        }
        return out;
    }

    public long foldLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 477553790;
        int mix = bitCount ^ 0x1c76e47e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // As in mixLongs, the first 32 elements are read last to first and each long is folded
            // by XORing its halves.
            long v = values[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            // Parses as (seed * mix) ^ state ^ folded; base stays fixed for the four passes below.
            int base = seed * mix ^ state ^ folded;
            for (int j = 0; j < 4; j++) {
                if (acc * mix > base) {
                    // Parses as (acc - mix) ^ (reverseBytes(base) ^ mix).
                    acc += acc - mix ^ (Integer.reverseBytes(base) ^ mix);
                } else {
                    // The two mix terms cancel, so this sets mix to reverseBytes(mix).
                    mix ^= Integer.reverseBytes(mix) ^ mix;
                }
            }
            int shift = base & 0x1f;
            mix = (mix + base) * 435 - Integer.rotateRight(acc, shift);
            int rounds = 2;
            do {
                // Parses as mix ^ ((mix | acc) ^ (mix & 0x29a)); acc stays fixed through both
                // rounds.
                int mixed = mix ^ ((mix | acc) ^ mix & 0x29a);
                int low = Integer.lowestOneBit(base) ^ mixed;
                mix = mixed ^ seed ^ low;
            } while (--rounds > 0);
            // mix * mix wraps, so acc grows by base - mix + mix² modulo 2^32.
            acc += base - mix + mix * mix;
            state = base - (acc >> shift);
        }
        // Same packing as mixLongs: the high word is rotateLeft(acc, 6) ^ state ^ mix and the low
        // word is acc without sign extension.
        return (long) (Integer.rotateLeft(acc, 6) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    public double[] weightDoubles(double[] vals) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 477553819;
        int mix = reverseBytes ^ 0x1c76e49b;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of each double's bit pattern take part.
            int bits = (int) Double.doubleToLongBits(vals[i]);
            state ^= (mix ^ bits) + (acc ^ Integer.lowestOneBit(state));
            // mix - mix is 0 and + binds tighter than ^, so acc = 2 * state.
            acc = state + state ^ mix - mix;
            if ((state ^ acc) >= bits) {
                mix = state << (seed & 0x1f);
            } else {
                state += (bits | state) ^ state & 0x229 ^ state << (acc & 0x1f);
            }
            mix += Integer.rotateRight(state, state & 0x1f);
            // The factor is 1..128 from seven hash bits, and the divisor |mix| + 1 is computed in
            // double, so it is at least 1 even for Integer.MIN_VALUE.
            out[i] = vals[i] * (((Integer.rotateLeft(acc, 20) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    public int hashStringSeeded(String text, int key) {
        int v = key ^ seed;
        int reverseBytes = Integer.reverseBytes(v);
        int acc = 477554081;
        int mix = reverseBytes ^ 0x1c76e5a1;
        String s = (text == null) ? "" : text;
        int m = Math.min(s.length(), 64);
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);
            int step;
            // v - seed != v holds exactly when seed is non-zero, and seed stays fixed during the
            // call, so every character takes the same branch.
            if (v - seed != v) {
                step = acc - (v - mix - mix * v);
                mix ^= step - v;
            } else {
                // Parses as acc ^ ((mix >> (ch & 31)) + (mix - v)).
                step = acc ^ (mix >> (ch & 0x1f)) + (mix - v);
            }
            // A character whose low five bits are 0, such as a space, rotates by 0 and makes
            // rotated 0.
            int rotated = Integer.rotateLeft(step, ch & 0x1f) ^ step;
            // Parses as seed ^ (rotated ^ ((rotated + rotated) * 729)).
            acc = seed ^ (rotated ^ (rotated + rotated) * 729);
            int sum = acc + mix;
            mix ^= sum;
            // v is overwritten here, so the key reaches later characters only through the acc, mix
            // and v already derived from it.
            v = sum * 313;
        }
        // Null or empty text skips the loop and returns (rotateLeft(477554081, 1) + mix) ^ v,
        // built from the key and seed alone.
        return Integer.rotateLeft(acc, 1) + mix ^ v;
    }

    public List<Long> sequenceLongs(int count) {
        int v = seed ^ count;
        int reverse = Integer.reverse(v);
        int acc = 477554208;
        int mix = reverse ^ 0x1c76e620;
        List<Long> list = new ArrayList<Long>();
        // n = clamp(count, 0, 64); count also seeds v, so lists for different counts differ
        // element by element, not only in length.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int state = seed;
            int base = acc + mix * state;
            // The shift is (n - 1 - i) & 31, counting down with position; parses as mix ^ ((v >>
            // shift) ^ (mix * mix)).
            int mixed = mix ^ (v >> (n - 1 - i & 0x1f) ^ mix * mix);
            int sum = mixed + base;
            int sel = sum * 683 & 3;
            if (sel != 0) {
                if (sel == 1) {
                    mixed ^= v - mixed - (Integer.reverse(mixed) ^ mixed);
                } else if (sel == 2) {
                    // mixed ^ mixed is 0, so this is v += mixed.
                    v = v + mixed + (mixed ^ mixed);
                } else if (sel == 3) {
                    mixed += mixed ^ v;
                } else {
                    v += Integer.bitCount(state) ^ mixed ^ (Integer.reverse(seed) ^ base);
                }
            } else {
                v += sum - (state ^ mixed);
            }
            // The base terms cancel, leaving acc = 2 * mixed + seed.
            acc = base + (mixed + mixed - (base - seed));
            mix = mixed ^ mixed * acc;
            // Four passes with j = 3..0, in which v and acc alternate and each uses the other's
            // latest value.
            for (int j = 3; j >= 0; j--) {
                v -= (acc ^ mix) + (v >> (mix & 0x1f));
                acc += v - j;
            }
            // The high word is (rotateLeft(acc, 30) + mix) ^ v and the low word is acc masked
            // against sign extension.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 30) + mix ^ v) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Returns the index of the last element among the first 32 whose running hash equals target,
     * or -1 when none matches or the input is null or empty; hashes chain, so equal numbers at two
     * positions usually hash differently.
     */
    public int findLastMatch(int[] nums, int target) {
        // target also seeds v, so the hashes compared against target depend on target itself.
        int v = seed ^ target;
        int reverseBytes = Integer.reverseBytes(v);
        int acc = 477553900;
        int mix = reverseBytes ^ 0x1c76e4ec;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int val = nums[i];
            v -= acc * acc;
            mix += ((mix | val) ^ mix & 0x380) - mix * val;
            acc += mix - v;
            int ored = mix | mix;
            int sel = (mix & 0x126 ^ ored) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        v ^= v << (mix & 0x1f);
                    } else {
                        v -= ((acc | val) ^ acc & 0xef) - (Integer.bitCount(seed) ^ acc);
                    }
                } else {
                    mix += (mix | acc) ^ mix & 0x22e;
                }
            } else {
                // Parses as mix ^= ored ^ (mix & 0x2b7) ^ (mix + v), with ored equal to mix.
                mix ^= ored ^ mix & 0x2b7 ^ mix + v;
            }
            for (int j = 0; j < 4; j++) {
                // Unsigned shifts by val's and v's low five bits; the four passes interleave acc
                // and v.
                acc ^= (mix >>> (val & 0x1f)) + (mix >>> (v & 0x1f));
                v += (mix >>> (acc & 0x1f)) - (Integer.reverse(v) ^ acc);
            }
            // Later matches overwrite found, so the scan runs on past a hit and reports the
            // highest matching index.
            if ((Integer.rotateLeft(acc, 27) - mix ^ v) == target) {
                found = i;
            }
        }
        return found;
    }

    public long[] cumulativeHashes(int[] xs) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 477554562;
        int mix = reverseBytes ^ 0x1c76e782;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] res = new long[n];
        // total is XOR-accumulated, so res[i] ^ res[i - 1] recovers element i's packed value, and
        // res[0] is that value itself.
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            // Parses as (highestOneBit(seed) ^ mix) + ((mix & 0x239) ^ (mix | state)).
            int base = (Integer.highestOneBit(seed) ^ mix) + (mix & 0x239 ^ (mix | state));
            int diff = state - (acc ^ state);
            mix = acc + base ^ base;
            state = diff - (acc >> (diff & 0x1f));
            // The low two bits of reverseBytes(mix) are bits 24 and 25 of mix, so sel XORs those
            // with bits 0 and 1.
            int sel = (Integer.reverseBytes(mix) ^ mix) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        acc += state;
                    } else if (sel != 3) {
                        acc ^= (state | acc) ^ state & 0x3bf;
                    } else {
                        state += (Integer.reverseBytes(state) ^ mix) - (Integer.highestOneBit(acc) ^ mix);
                    }
                } else {
                    // state ^ state is 0 and + binds tighter than ^, so this adds mix + x.
                    state += state ^ state ^ mix + x;
                }
            } else {
                int delta = Integer.bitCount(mix) ^ state;
                state = state - seed + delta;
            }
            // Compares 2 * state, with wrap, against acc.
            if (state + state == acc) {
                mix -= state * acc + Integer.rotateRight(acc, seed & 0x1f);
                acc = state << (state & 0x1f);
            } else {
                // Parses as state ^= mix - acc - (x + mix) * 683.
                state ^= mix - acc - (x + mix) * 683;
            }
            acc += state * mix + Integer.rotateLeft(state, acc & 0x1f);
            total ^= (long) (Integer.rotateLeft(acc, 16) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            res[i] = total;
        }
        return res;
    }

    public Map<Integer, List<Integer>> groupIntsReversed(int[] xs) {
        int v = seed;
        int acc = 0x1c76e7a9 ^ Integer.reverse(v);
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            // Reads the first 32 numbers last to first, so each group's list is in reverse input
            // order.
            int n = xs[len - 1 - i];
            int sum = acc + n;
            int bits = Integer.bitCount(acc) ^ acc;
            int rounds = 3;
            int sel = bits & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            sum ^= v << (n & 0x1f);
                        } else {
                            v = (acc + acc) * 45;
                        }
                    } else {
                        v += v >> (n & 0x1f) ^ v + sum;
                    }
                } else {
                    acc = (acc + sum) * 235 ^ sum + n;
                }
            } else {
                acc -= acc << (seed & 0x1f) ^ (sum ^ v);
            }
            // Parses as acc ^= (sum * seed) + (v * acc).
            acc ^= sum * seed + v * acc;
            int diff = v - (seed ^ sum);
            int mixed = sum + (Integer.rotateLeft(diff, sum & 0x1f) ^ sum * n);
            do {
                // diff - rounds <= diff holds unless the subtraction wraps, e.g. diff =
                // Integer.MIN_VALUE with rounds = 3 wraps to a large positive value and takes the
                // else branch.
                if (diff - rounds <= diff) {
                    mixed ^= diff >>> (n & 0x1f);
                } else {
                    int scaled = (seed + diff) * 539;
                    diff = Integer.lowestOneBit(diff) ^ acc ^ scaled;
                }
            } while (--rounds > 0);
            // Parses as diff ^ ((mixed + mixed) * 669).
            v = diff ^ (mixed + mixed) * 669;
            // Clearing the sign bit before % 15 keeps idx in 0..14, and the TreeMap returns groups
            // in ascending key order.
            int idx = ((Integer.rotateLeft(mixed, 8) + acc ^ v) & 0x7fffffff) % 15;
            List<Integer> list = map.get(idx);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(idx, list);
            }
            // Stores n XORed with the current acc, not n itself.
            list.add(Integer.valueOf(n ^ acc));
        }
        return map;
    }

    public int hashIntWithSalt(int x) {
        int v = seed ^ x;
        Integer.reverseBytes(v);
        // Parses as (highestOneBit(seed) ^ v) - (bitCount(x) ^ 0x1c76e574).
        int t2 = (Integer.highestOneBit(seed) ^ v) - (Integer.bitCount(x) ^ 0x1c76e574);
        // Parses as ((lowestOneBit(v) ^ v) - (v >> (seed & 31))) ^ t2.
        int t3 = (Integer.lowestOneBit(v) ^ v) - (v >> (seed & 31)) ^ t2;

        for (int n = 0; n < 4; n++) {
            // The test depends only on seed, so all four passes take the same branch; in the first
            // branch v is recomputed from its previous value each pass.
            if ((477554036 + seed) * 343 >= 21) v = 477554036 - seed - ((v | 0x1c76e574) ^ 0x124);
            else v += ((seed | t3) ^ t3 & 0x86) - (v + 477554036);
        }
        // Parses as v ^ (rotateLeft(477554036, 17) + t3).
        return v ^ Integer.rotateLeft(477554036, 17) + t3;
    }

    public int hashStringWithKey(String item, int k) {
        int x = k ^ seed;
        int t = 477553997;
        // The parameter k becomes a working variable, so the caller's key survives only through x
        // = k ^ seed.
        k = Integer.bitCount(x) ^ 0x1c76e54d;
        String s = (item == null) ? "" : item;
        int ln = Math.min(s.length(), 64);
        for (int i = 0; i < ln; i++) {
            char ch = s.charAt(i);
            // k - k is 0, so step = 2 * t + k.
            int step = t + (k + t - (k - k));
            // Parses as (k + ch) & 3.
            int sel = k + ch & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            x = k + step + (x + k);
                        } else {
                            step -= seed + step;
                        }
                    } else {
                        k = k * x ^ seed + step;
                    }
                } else {
                    step += seed * x ^ step - seed;
                }
            } else {
                k += (seed + x) * 803 + (Integer.reverseBytes(x) ^ k);
            }
            k ^= k + k;
            // (x | x) ^ (x & 0x8c) is x with the 0x8c bits cleared; the whole is step ^ (((ch + x)
            // * 851) ^ that).
            t = step ^ ((ch + x) * 851 ^ ((x | x) ^ x & 0x8c));
        }
        // Null or empty input returns (rotateLeft(477553997, 12) + k) ^ x, from the key and seed
        // only.
        return (Integer.rotateLeft(t, 12) + k) ^ x;
    }

    public int[] mixInts(int[] xs) {
        // state is read but not reassigned in this method, so it equals seed for each element and
        // shift is always seed & 31.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 477554107;
        int mix = reverseBytes ^ 0x1c76e5bb;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int base = (acc >> (seed & 0x1f)) - mix * state;
            // Parses as base - (base ^ acc ^ (base + x)).
            int mixed = base - (base ^ acc ^ base + x);
            int shift = state & 0x1f;
            // mixed ^ mixed is 0, so rotated = (-rotateRight(state, shift)) ^ mixed.
            int rotated = (mixed ^ mixed) - Integer.rotateRight(state, shift) ^ mixed;
            Integer.rotateRight(acc, x & 0x1f);
            Integer.reverse(acc);
            // Adds rotateLeft(state, shift) three times, i.e. three times that value with wrap.
            for (int j = 0; j < 3; j++) {
                rotated += Integer.rotateLeft(state, shift);
            }
            mix = rotated ^ (x ^ acc);
            // acc becomes acc - acc², wrapping.
            acc -= acc * acc;
            out[i] = Integer.rotateLeft(acc, 12) + mix ^ state;
        }
        return out;
    }

    public int[] hashStringBuckets(String items) {
        int state = seed;
        int acc = 477554077;
        int mix = Integer.bitCount(state) ^ 0x1c76e59d;
        String s = (items == null) ? "" : items;
        int m = Math.min(s.length(), 64);
        // There are always eight counters; each character adds 1 to 4 to one of them, so the total
        // lies between m and 4m, and null or empty input returns all zeros.
        int[] b = new int[8];
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(m - 1 - i);
            for (int j = 0; j < 3; j++) {
                int delta;
                // mix * j is 0 on the first pass, so there the test is 0 > state.
                if (mix * j > state) {
                    delta = acc >> (state & 31);
                } else {
                    state = (state + mix) * 873;
                    delta = Integer.reverse(seed) ^ mix;
                }
                state ^= delta;
            }
            int[] vec = new int[4];
            // vec[0] and vec[2] use the same expression, so they add equal terms in the loop
            // below.
            vec[0] = state << (seed & 31);
            vec[1] = Integer.rotateRight(state, mix & 31);
            vec[2] = state << (seed & 31);
            int shift = state & 31;
            vec[3] = Integer.rotateRight(mix, shift);

            for (int j = 0; j < vec.length; j++)
                acc ^= Integer.rotateRight(mix, seed & 31) ^ (Integer.lowestOneBit(vec[j]) ^ state);
            int scaled = (seed + acc) * 885;
            mix = scaled + (Integer.rotateRight(acc, shift) ^ ((state | scaled) ^ state & 0x24));
            // The character enters acc only here, after mix has been updated.
            acc -= mix ^ ch;
            // The sign bit is cleared so % 8 gives 0..7, and mix & 3 makes the weight 1..4.
            b[((Integer.rotateLeft(acc, 3) - mix ^ state) & 0x7FFFFFFF) % 8] += (1 + (mix & 3));
        }
        return b;
    }

    public long[] mixIntsToLongs(int[] xs) {
        int state = seed;
        int acc = 477554325;
        int mix = Integer.reverseBytes(state) ^ 0x1c76e695;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        // acc64 is a wrapping running sum, so out[i] - out[i - 1] recovers element i's packed
        // value.
        long acc64 = 0;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            // Parses as state + ((mix | seed) ^ (mix & 0xec)).
            int base = state + ((mix | seed) ^ mix & 0xec);
            int shift = mix & 31;
            // Parses as acc -= (seed + base) ^ (base >> shift).
            acc -= seed + base ^ base >> shift;
            int mixed = base + (acc >> shift ^ (Integer.highestOneBit(mix) ^ base));
            int sel = (seed + mixed) * 135 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mixed -= mix - v;
                    } else {
                        mixed = mixed + mix ^ (v ^ acc);
                    }
                } else {
                    mix -= mix << (v & 31) ^ mix >>> (mixed & 31);
                }
            } else {
                mixed = acc - v;
            }
            for (int j = 0; j < 4; j++) {
                // Four passes of acc += acc², each using the updated acc.
                acc += acc * acc;
            }
            // Parses as mixed ^ ((mix - acc) ^ (acc + mixed)).
            state = mixed ^ (mix - acc ^ acc + mixed);
            acc64 += (long) (Integer.rotateLeft(acc, 17) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = acc64;
        }
        return out;
    }

    public double[] normalizeDoubles(double[] in) {
        int h1 = seed, h2 = 0x1c76e4e6 ^ Integer.bitCount(h1);
        int n = in == null ? 0 : (in.length < 32 ? in.length : 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            int sum = h1 + h2;
            // Parses as h1 -= sum + seed - seed * h1.
            h1 -= sum + seed - seed * h1;
            int h3 = sum - (Integer.highestOneBit(h1) ^ h1);
            int mixed = h2 + ((h1 | h3) ^ h1 & 0x21);
            int combined = mixed + (h3 ^ mixed ^ (h1 ^ seed));
            // Compares the signed sum h3 + h1 with the double's low word.
            if (h3 + h1 <= bits) {
                h2 = combined - (h3 * h1 ^ ((combined | seed) ^ combined & 0x322));
                h3 = (h2 ^ bits) - (Integer.highestOneBit(bits) ^ h2);
            } else {
                // combined - combined is 0, so this adds (bits | h1) ^ (h1 & 0xe6) to combined.
                h2 = combined + ((bits | h1) ^ h1 & 0xe6 ^ combined - combined);
            }
            // Parses as (h1 >> (h1 & 31)) & 3, shifting h1 by its own low five bits.
            int sel = h1 >> (h1 & 31) & 3;
            int ored;
            int masked;
            if (sel != 0) {
                if (sel == 1) {
                    h1 = (Integer.highestOneBit(h2) ^ h1) - (h1 ^ Integer.bitCount(h3));
                } else if (sel == 2) {
                    h3 -= h1 - h3;
                } else if (sel != 3) {
                    h1 += Integer.rotateLeft(h3, h2 & 31);
                } else {
                    h2 = (h1 | h3) ^ h1 & 0x376;
                    // h1 | h1 is h1, so h2 drops by h1 ^ (h1 & 3).
                    ored = h1 | h1;
                    masked = h1 & 3;
                    h2 -= ored ^ masked;
                }
            } else {
                ored = h2 | h3;
                masked = h2 & 0x34;
                h2 -= ored ^ masked;
            }
            // Computed in double, so the divisor is at least 1; the factor below is 1..128.
            double denom = Math.abs((double) h2) + 1.0;
            double frac = ((Integer.rotateLeft(h3, 23) + h2 ^ h1) & 0x7F) + 1.0;
            out[i] = in[i] * frac / denom;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, ending a piece after a character when
     * bits 1 and 2 of the running hash are both 0; joined, the pieces give back that prefix, each
     * holds at least one character, and null or empty text gives an empty array.
     */
    public String[] splitByHash(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 477554709;
        int mix = reverse ^ 0x1c76e815;
        String s = (text == null) ? "" : text;
        int m = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);
            int base = acc - Integer.rotateRight(mix, state & 0x1f);
            int mixed = mix - (base + ch) * 303;
            // state equals seed only before the first character's update, so the first test
            // compares 0 with mixed.
            if (state - seed == mixed) {
                int sum = base + (((seed | state) ^ state & 0x338) + ((state | base) ^ state & 0x301));
                acc = sum * ch ^ sum - state;
            } else {
                acc = base - mixed;
            }
            for (int j = 3; j >= 0; j--) {
                // state ^ state is 0, so step = state - rotateRight(state, acc & 31).
                int step = state + ((state ^ state) - Integer.rotateRight(state, acc & 0x1f));
                // The acc terms cancel, so state = step - (highestOneBit(step) ^ j), with j
                // running from 3 down to 0.
                state = step - (Integer.highestOneBit(step) ^ acc ^ (acc ^ j));
            }
            int folded = mixed ^ state;
            mix = folded - (folded << (folded & 0x1f));
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 9) + mix ^ state) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the trailing characters that did not end on a cut, so no character of the prefix
        // is lost.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public int combineHashes(int x, int y) {
        // x and y enter symmetrically here, but x is used again alone below, so swapping the
        // arguments can change the result.
        int mix = y ^ x ^ seed;
        int rev = Integer.reverse(mix) ^ 0x1c76e636;
        // An unsigned shift, so sum varies with the low five bits of mix.
        int sum = 477554230 + (477554230 >>> (mix & 31));
        int sel = rev + sum & 3;
        if (sel != 0) {
            int tweak;
            // sel 2 and 3 share this path: mix is replaced by rev | x before the tweak.
            if (sel != 1) {
                mix = rev | x;
                tweak = rev & 0x2cc;
            } else {
                tweak = ((seed | rev) ^ rev & 0x2cc) + rev * rev;
            }
            mix ^= tweak;
        } else {
            int tweak = rev + mix;
            rev ^= tweak + tweak * 191;
        }
        // Shifts bind tighter than ^, so this is rev ^ ((rev + sum) * 983) ^ ((sum - (mix - sum +
        // (seed ^ sum))) << (mix & 31)).
        int shifted = rev ^ (rev + sum) * 983 ^ sum - (mix - sum + (seed ^ sum)) << (mix & 31);
        // mix - mix is 0, so the result is (rotateLeft((x | mix) ^ (mix & 0xf1), 3) - (shifted -
        // ((shifted | x) ^ (shifted & 0x230)))) ^ mix.
        return Integer.rotateLeft((x | mix) ^ mix & 0xf1, 3) - (shifted - (((shifted | x) ^ shifted & 0x230) + (mix - mix))) ^ mix;
    }

    public List<Long> generateLongsReversed(int count) {
        int v = seed ^ count;
        int reverse = Integer.reverse(v);
        int acc = 477554167;
        int mix = reverse ^ 0x1c76e5f7;
        List<Long> list = new ArrayList<Long>();
        // count is clamped to 0..64 and also seeds v, and a negative count gives an empty list.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            mix = (mix ^ acc) + v * acc;
            // Parses as (mix << (seed & 31)) & 3; when seed & 31 is 2 or more the low two bits are
            // shifted-in zeros and sel is 0.
            int sel = mix << (seed & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        v ^= (mix + v) * 85 + mix * v;
                    } else {
                        v -= (v + v) * 549 ^ v >> (acc & 0x1f);
                    }
                } else {
                    acc = (acc + v) * 401 + Integer.rotateRight(v, seed & 0x1f);
                }
            } else {
                acc -= seed + v;
            }
            // idx counts down to 0, so for the last element acc ^= 0 leaves acc unchanged.
            acc ^= idx * acc;
            for (int j = 0; j < 2; j++) {
                // Parses as v ^= (v << (v & 31)) - (seed ^ v).
                v ^= (v << (v & 0x1f)) - (seed ^ v);
            }
            // Parses as v ^= (v - seed) ^ (v + v).
            v ^= v - seed ^ v + v;
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 14) - mix ^ v) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    public int[] sortedHashes(int[] xs, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 477554560;
        int mix = bitCount ^ 0x1c76e780;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            // Parses as mix ^= mix - seed - state * acc.
            mix ^= mix - seed - state * acc;
            int base = state - (Integer.rotateRight(mix, seed & 0x1f) ^ acc << (state & 0x1f));
            state = base ^ (base << (mix & 0x1f)) - (x + acc) * 7;
            int rounds = 2;
            do {
                // state - (state - seed) is seed, so each round sets state = seed - ((mix << (acc
                // & 31)) - (mix + mix) * 719); mix and acc are fixed in the loop, so both rounds
                // give the same value.
                state = state - (state - seed) - ((mix << (acc & 0x1f)) - (mix + mix) * 719);
            } while (--rounds > 0);
            // Each multiplication by an even seed adds at least one trailing zero bit to acc, and
            // seed 0 makes acc 0.
            acc *= seed;
            out[i] = Integer.rotateLeft(acc, 22) ^ state ^ mix;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            // The strict comparison keeps equal values in their original order; descending flips
            // it so smaller values shift right instead of larger ones.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // Example ascending on [3, 1, 2]: i = 1 gives [1, 3, 2], then i = 2 shifts 3 right and
            // gives [1, 2, 3].
            out[j + 1] = key;
        }
        return out;
    }

    public long gcdHash(int x, int y) {
        int v = x ^ y ^ seed;
        int bitCount = Integer.bitCount(v);
        int acc = 477554353;
        int mix = bitCount ^ 0x1c76e6b1;
        for (int j = 1; j >= 0; j--) {
            // Two passes with j = 1, 0; reverse(v) ^ v is fixed for the call and is compared with
            // acc, which the first branch may grow.
            if ((Integer.reverse(v) ^ v) <= acc) {
                acc += Integer.reverse(acc) ^ acc;
            } else {
                // Assigns acc - j, so a second pass through this branch leaves mix equal to acc.
                mix = acc - j;
            }
        }
        // Parses as mix - v - ((reverse(x) ^ acc) - (v + v)).
        int base = mix - v - ((Integer.reverse(x) ^ acc) - (v + v));
        for (int j = 0; j < 3; j++) {
            // Parses as acc -= ((seed | acc) ^ (acc & 0x1c5)) + (v + base).
            acc -= ((seed | acc) ^ acc & 0x1c5) + (v + base);
            v -= Integer.reverseBytes(base) ^ base;
        }
        int folded = v + Integer.rotateLeft(acc, acc & 0x1f);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive, and the + 1 makes both
        // operands at least 1, so the gcd below is positive and % never sees zero.
        long first = Math.abs((long) x) + (folded & 0xff) + 1L;
        long second = Math.abs((long) y) + (acc & 0xff) + 1L;
        // Euclid's algorithm
        while (second != 0L) {
            // Example: first = 12, second = 18 steps through (18, 12), (12, 6), (6, 0) and leaves
            // 6.
            long rest = first % second;
            first = second;
            second = rest;
        }
        // The int (folded ^ (rotateLeft(acc, 10) + base)) is sign-extended to long, so a negative
        // value sets all 32 high bits of the result.
        return first ^ (folded ^ Integer.rotateLeft(acc, 10) + base);
    }

    public String[] chunkString(String text) {
        int state = seed;
        Integer.reverseBytes(state);
        String s = (text == null) ? "" : text;
        // As in splitByHash, the pieces cover the capped prefix in order, and each holds at least
        // one character.
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int acc = 477554256;
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // Parses as (seed * state) - (state * acc).
            int base = seed * state - state * acc;
            int rounds = 2;
            for (int j = 0; j < 2; j++) {
                acc = Integer.rotateLeft(base, state & 0x1f) - acc * base;
                state = acc - state;
            }
            // Adds 3 * state - seed to acc.
            acc += state + state + (state - seed);
            do {
                // rounds is 2 then 1, so the rotated acc is compared with those small numbers; a
                // pass either XORs base with its bit reversal or sets state from base.
                if (Integer.rotateRight(acc, acc & 0x1f) > rounds) {
                    base ^= Integer.reverse(base);
                } else {
                    state = base >> (state & 0x1f);
                }
            } while (--rounds > 0);
            state -= (base ^ ch) - Integer.rotateRight(base, state & 0x1f);
            sb.append(ch);
            // Parses as (rotateLeft(acc, 7) - (base + (base << (state & 31)) + state - acc * ch))
            // ^ state; a piece ends when the low two bits are 0.
            if (((Integer.rotateLeft(acc, 7) - (base + (base << (state & 0x1f)) + state - acc * ch) ^ state) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public long hashMatrix(int[][] rows) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 477554505;
        int mix = reverse ^ 0x1c76e749;
        // Reads at most 16 rows of at most 16 values; null rows are skipped without touching the
        // state, so a null row hashes like an empty one.
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    // Each row is read right to left.
                    int v = row[m - 1 - j];
                    // A signed comparison, so any negative acc ^ seed also takes this branch.
                    if ((acc ^ seed) < 2) {
                        acc += state + acc - acc * seed;
                        mix = Integer.rotateLeft(mix, seed & 0x1f) - (mix ^ state);
                    } else {
                        state -= state * v + (mix << (acc & 0x1f));
                    }
                    state += v + acc;
                    int step = mix + (state >> (seed & 0x1f) ^ mix + acc);
                    // The step terms cancel, so mix becomes reverseBytes(acc).
                    mix = step ^ (Integer.reverseBytes(acc) ^ step);
                }
            }
        }
        // The high word is (rotateLeft(acc, 30) + mix) ^ state and the low word is acc masked
        // against sign extension.
        return (long) (Integer.rotateLeft(acc, 30) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public int mixPair(int x, int y) {
        int v = y ^ x ^ seed;
        int reverseBytes = Integer.reverseBytes(v);
        int acc = 477554216;
        int mix = reverseBytes ^ 0x1c76e628;
        // Compares the wrapped (2 * v) * 329 with the constant; only when they differ is acc
        // rebuilt from v, mix and x.
        if ((v + v) * 329 != 477554216) {
            int base = v ^ mix ^ 0xa7bd0068;
            // Parses as base ^ ((reverseBytes(v) ^ base) - mix * x).
            acc = base ^ (Integer.reverseBytes(v) ^ base) - mix * x;
        }
        Integer.lowestOneBit(acc);
        // mix ^ (mix & 0xae) clears the 0xae bits, so masked = mix & ~0xae.
        int masked = (mix | mix) ^ mix & 0xae;
        // 0xae sets bits 1, 2 and 3 of the low five, so shift keeps only bits 0 and 4 of mix and
        // is 0, 1, 16 or 17.
        int shift = masked & 0x1f;
        // Parses as ((x | masked) ^ (masked & 0x1c4)) - rotateLeft(mix, shift).
        int step = ((x | masked) ^ masked & 0x1c4) - Integer.rotateLeft(mix, shift);
        // Parses as masked ^ (step - acc - rotateLeft(step, shift)).
        int mixed = masked ^ step - acc - Integer.rotateLeft(step, shift);
        // Parses as mixed ^ (rotateLeft(acc - (seed ^ mixed), 2) - step).
        return mixed ^ Integer.rotateLeft(acc - (seed ^ mixed), 2) - step;
    }

    public double[] mixDoubles(double[] in) {
        int r = seed;
        int acc = 477554573;
        int s = Integer.reverse(r) ^ 0x1c76e78d;
        int size = in == null ? 0 : Math.min(in.length, 32);
        double[] o = new double[size];
        for (int t = 0; t < size; t++) {
            int b = (int) Double.doubleToLongBits(in[t]);
            // Compares lowestOneBit(seed) ^ s with the double's low word; equality takes the
            // branch that only rebuilds s.
            if ((Integer.lowestOneBit(seed) ^ s) != b) {
                acc -= acc * b - (r + r) * 353;
                r = (r + s) * 259;
            } else {
                s = (r | acc) ^ r & 0x2ab;
            }
            int m = s ^ (Integer.rotateLeft(r, r & 31) ^ (Integer.bitCount(s) ^ s));
            // Parses as m ^ (rotateLeft(acc, m & 31) ^ (seed + m)).
            s = m ^ (Integer.rotateLeft(acc, m & 31) ^ seed + m);
            r -= (r + acc) * 715 - (Integer.reverse(acc) ^ s);
            for (int d = 0; d < 4; d++) {
                // Four passes, each using the updated s: s - ((reverseBytes(s) ^ acc) - (s ^ r)) -
                // (acc >> (r & 31)).
                s = s - ((Integer.reverseBytes(s) ^ acc) - (s ^ r)) - (acc >> (r & 31));
            }
            acc = (Integer.reverseBytes(seed) ^ s) - (acc ^ b);
            // Seven bits give 0..127, so the factor is 1..128, and the divisor |s| + 1 below is at
            // least 1.
            long scaleLong = (Integer.rotateLeft(acc, 6) ^ r ^ s) & 0x7Fl;
            o[t] = in[t] * (scaleLong + 1.0) / (Math.abs((double) s) + 1.0);
        }
        return o;
    }

    public int[] transformInts(int[] xs) {
        int b = seed, r = Integer.reverse(b) ^ 0x1c76e587;
        int acc = 477554055;
        // The size is min(length, 32), so a null input gives an empty array without reading xs.
        int[] ys = new int[xs == null ? 0 : Math.min(xs.length, 32)];
        for (int i = 0; i < ys.length; i++) {
            int v = xs[i];
            acc -= Integer.rotateLeft(b, seed & 31) + v;
            // b ^ (seed ^ b) is seed and r ^ r is 0, so b is set to seed; since it starts as seed,
            // b stays equal to seed throughout.
            b = (b ^ (seed ^ b)) + (r ^ r);
            int step = r + (acc + acc) * 545;
            for (int j = 0; j < 3; j++) {
                // b - b is 0, so each pass sets acc = -(acc ^ lowestOneBit(seed)).
                acc = b - b - (acc ^ Integer.lowestOneBit(seed));
                // Parses as ((step | b) ^ (b & 0x1b1)) - (reverse(acc) ^ b).
                step = ((step | b) ^ b & 0x1b1) - (Integer.reverse(acc) ^ b);
            }
            r = step ^ Integer.reverseBytes(seed);
            // Parses as (rotateLeft(acc, 9) - r) ^ b.
            ys[i] = Integer.rotateLeft(acc, 9) - r ^ b;
        }
        return ys;
    }

    public byte[] streamBytes(byte[] in, int key) {
        int v = key ^ seed;
        Integer.reverseBytes(v);
        // The output length is min(in.length, 32), with null giving an empty array.
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        int acc = 477554149;
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            Integer.rotateLeft(v, v & 0x1f);
            v -= acc;
            // v ^ v is always 0, so acc becomes -(acc * v).
            int zero = v ^ v;
            acc = (zero ^ zero) - acc * v;
            // Parses as v ^ (rotateLeft(acc, 11) + zero); the byte cast keeps the low eight bits.
            out[i] = (byte) (v ^ Integer.rotateLeft(acc, 11) + zero);
        }
        return out;
    }

    public long[] runningHashes(int[] xs) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 477554252;
        int mix = reverseBytes ^ 0x1c76e64c;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        // total is a wrapping sum, so out[i] - out[i - 1] is element i's packed contribution.
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int base = acc + (state + mix);
            // (base | base) ^ (base & 0x6d) is base with the 0x6d bits cleared; & 3 then keeps the
            // low two bits of that.
            int sel = ((base | base) ^ base & 0x6d) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state -= (base | mix) ^ base & 0x397;
                    } else {
                        // Parses as mix ^= (state - seed) ^ (base >>> (x & 31)).
                        mix ^= state - seed ^ base >>> (x & 0x1f);
                    }
                } else {
                    mix -= (mix | state) ^ mix & 0x313;
                }
            } else {
                state += Integer.bitCount(x) ^ base;
            }
            // base ^ base is 0, so rotated is state rotated right by x's low five bits.
            int rotated = Integer.rotateRight(state, x & 0x1f) - (base ^ base);
            // Parses as state ^ ((state >> (rotated & 31)) ^ (mix + seed)) ^ rotateLeft(rotated,
            // seed & 31).
            state = state ^ (state >> (rotated & 0x1f) ^ mix + seed) ^ Integer.rotateLeft(rotated, seed & 0x1f);
            // Parses as ((state | x) ^ (state & 0x352)) - (mix + rotated) * 955 + rotated.
            acc = ((state | x) ^ state & 0x352) - (mix + rotated) * 955 + rotated;
            total += (long) (Integer.rotateLeft(acc, 20) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    public Map<String, String> tagMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 477554711;
        int mix = reverse ^ 0x1c76e817;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty LinkedHashMap; a null prefix becomes "", and null keys and
        // values become "null" through String.valueOf.
        if (map == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int ki = k.hashCode();
            int step = mix - (mix + ki) * 887;
            state = state - ki + (step ^ state);
            // acc takes in state * acc only when acc, rotated by step's low five bits, differs
            // from 17.
            if (Integer.rotateLeft(acc, step & 0x1f) != 17) {
                acc += state * acc;
                Integer.reverseBytes(acc);
            }
            int sum = acc + ki;
            int shift = state & 0x1f;
            // Parses as (state + sum) * 461 - (lowestOneBit(state) ^ sum).
            acc = (state + sum) * 461 - (Integer.lowestOneBit(state) ^ sum);
            // sum - sum is 0, so mix = sum - (sum << shift); a shift of 0 makes mix 0.
            mix = sum - ((sum << shift) + (sum - sum));
            // The suffix depends on the running state, so the same key gets different suffixes at
            // different positions, and a colliding generated key keeps the later value.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 6) ^ state ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    public byte[] scrambleBytes(byte[] in, int ctx) {
        int a = ctx ^ seed;
        int r = Integer.reverse(a) ^ 0x1c76e6c2;
        int r2 = 477554370;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] result = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            // Parses as (seed * r2) & 3; in this chain only choose 0 changes a variable, adding to
            // r2.
            int choose = seed * r2 & 3;
            if (choose != 0) {
                if (choose != 1) {
                    if (choose != 2) {
                        if (choose != 3) {
                            Integer.rotateLeft(r, r & 31);
                        }
                    } else {
                        Integer.bitCount(r);
                    }
                }
            } else {
                // bitCount sees the sign-extended byte, e.g. b = -1 gives 32.
                r2 += (a ^ Integer.bitCount(b)) + (r >> (r & 31));
            }
            int mix1 = r2 - Integer.rotateLeft(r, b & 31);
            Integer.reverse(r);
            // Parses as ((mix1 | seed) ^ (mix1 & 0xe7)) + (r - seed).
            a = ((mix1 | seed) ^ mix1 & 0xe7) + (r - seed);
            r2 = mix1 - a + (a + seed) * 681;
            // Parses as r - seed - (a << (r2 & 31)).
            r = r - seed - (a << (r2 & 31));
            for (int j = 0; j < 1; j++) {
                // A single pass with j = 0, so the test is simply r2 > 0.
                if ((r2 ^ j) > j) {
                    // Leaves a = -a - ((a | r2) ^ (a & 0x4e)).
                    a -= a + a + ((a | r2) ^ a & 0x4e);
                } else {
                    r -= (a + j) * 535;
                }
            }
            // Parses as (rotateLeft(r2, 5) - r) ^ a, then truncated to its low byte.
            int out = Integer.rotateLeft(r2, 5) - r ^ a;
            result[i] = (byte) out;
        }
        return result;
    }

    public int[] hashStringToInts(String item) {
        int r = seed, s = Integer.bitCount(r) ^ 0x1c76e6c3;
        String str = item == null ? "" : item;
        int ln = Math.min(str.length(), 64);
        // Four counters, and each character adds 2 to one of them, so every entry is even and the
        // entries sum to twice the number of characters read.
        int[] arr = new int[4];
        for (int i = 0; i < ln; i++) {
            int[] vec = new int[4];
            char ch = str.charAt(ln - 1 - i);
            // Parses as s ^ ((seed | s) ^ (s & 0x3b2)).
            int t = s ^ ((seed | s) ^ s & 0x3b2);
            r = Integer.rotateLeft(477554371, r & 31) + 477554371;
            vec[0] = r >> (ch & 31);
            vec[1] = (ch + t) * 615;
            vec[2] = r * t;
            vec[3] = t >>> (t & 31);
            for (int j = 0; j < vec.length; j++) {
                int v = t << (vec[j] & 31);
                // r is replaced, not accumulated, so each pass keeps only the previous r's low
                // five bits and the current v.
                r = Integer.rotateRight(477554371, r & 31) + v;
            }
            // Clearing the sign bit keeps the index in 0..3.
            arr[((Integer.rotateLeft(477554371, 16) ^ r ^ 0x33c6f889) & 0x7FFFFFFF) % 4] += 2;
            // From the second character on, t is built from this fixed s and seed.
            s = 868677769;
        }
        return arr;
    }

    public long[] xorChainLongs(int[] xs) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 477554516;
        int mix = reverse ^ 0x1c76e754;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        // XOR accumulation, so out[i] ^ out[i - 1] recovers element i's packed value.
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            // Parses as acc ^ (acc * x).
            int prod = acc ^ acc * x;
            // The state terms cancel, so flipped is Integer.reverse(x).
            int flipped = state ^ (Integer.reverse(x) ^ state);
            int shift = mix & 0x1f;
            // Parses as flipped ^ ((mix * mix) - (mix >> shift)).
            int base = flipped ^ mix * mix - (mix >> shift);
            // Parses as base ^ ((mix * prod) - ((prod | base) ^ (prod & 0x355))).
            state = base ^ mix * prod - ((prod | base) ^ prod & 0x355);
            int sel = mix * seed & 3;
            if (sel != 0) {
                if (sel == 1) {
                    prod ^= state - seed - ((seed | state) ^ state & 0x1bb);
                } else if (sel != 2) {
                    mix -= Integer.reverse(state) ^ prod ^ (Integer.highestOneBit(state) ^ mix);
                } else {
                    mix ^= Integer.bitCount(seed);
                }
            } else {
                mix ^= x + mix - Integer.rotateLeft(prod, shift);
            }
            // acc is replaced by prod * mix, so the previous acc carries on only through prod.
            acc = prod * mix;
            total ^= (long) (Integer.rotateLeft(acc, 23) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    public Map<Integer, List<Integer>> bucketIntsByMod(int[] xs) {
        int a = seed, b = Integer.reverse(a) ^ 0x1c76e493;
        int acc = 477553811;
        int len = Math.min((xs == null) ? 0 : xs.length, 32);
        // Unlike the TreeMap groupings, this LinkedHashMap lists buckets in the order they are
        // first hit.
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            // Reads the first 32 numbers last to first.
            int n = xs[len - 1 - i];
            for (int j = 0; j < 2; j++) {
                if (acc + acc != a) {
                    acc -= Integer.bitCount(n) ^ acc;
                } else {
                    b = Integer.rotateLeft(acc, acc & 31);
                }
            }
            a ^= b * seed;
            acc ^= (b + seed) * 49;
            // Equality of b - n and a replaces b; otherwise a absorbs acc and n.
            if (b - n == a) {
                b = a * seed;
            } else {
                // (a | a) ^ (a & 0x89) is a with the 0x89 bits cleared, and it is subtracted from
                // (acc + n) * 495.
                a += (acc + n) * 495 - ((a | a) ^ a & 0x89);
            }
            b -= Integer.bitCount(n) ^ acc ^ (a ^ acc);
            // The sign bit is cleared before % 15, so keys are 0..14; the list stores n ^ b.
            int mod = ((Integer.rotateLeft(acc, 24) - b ^ a) & 0x7fffffff) % 15;
            List<Integer> val = map.get(mod);
            if (val == null) {
                val = new ArrayList<Integer>();
                map.put(mod, val);
            }
            val.add(Integer.valueOf(n ^ b));
        }
        return map;
    }

    public String hashTextReversed(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 477554382;
        int mix = reverseBytes ^ 0x1c76e6ce;
        String s = (text == null) ? "" : text;
        int m = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            // Reads the first 64 characters last to first.
            char ch = s.charAt(m - 1 - i);
            // Parses as mix ^ ((state >> (state & 31)) ^ (mix + ch)).
            int step = mix ^ (state >> (state & 0x1f) ^ mix + ch);
            // Four passes with j = 3..0: state grows by bitCount(seed) ^ acc, and step then adds
            // seed + state + state * j with the new state.
            for (int j = 3; j >= 0; j--) {
                state += Integer.bitCount(seed) ^ acc;
                step += seed + state + state * j;
            }
            if (acc - step != 13) {
                int shift = ch & 0x1f;
                state -= (acc >>> shift) - Integer.rotateLeft(state, acc & 0x1f);
                acc ^= Integer.rotateLeft(state, shift);
            } else {
                step -= (state + state) * 965 + (step >>> (state & 0x1f));
            }
            // Parses as (acc + ((acc * state) ^ (reverse(state) ^ step))) ^ (reverse(state) ^
            // state).
            acc = acc + (acc * state ^ (Integer.reverse(state) ^ step)) ^ (Integer.reverse(state) ^ state);
            mix = step ^ Integer.rotateLeft(step, acc & 0x1f);
            // Six bits plus 32 give characters from space through underscore.
            sb.append((char) (((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public double[] rescaleDoubles(double[] vals) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 477554049;
        int mix = reverse ^ 0x1c76e581;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Parses as acc - ((lowWord + mix) ^ ((mix + mix) * 419)), where lowWord is the low 32
            // bits of the double.
            int step = acc - ((int) Double.doubleToLongBits(vals[i]) + mix ^ (mix + mix) * 419);
            int rounds = 3;
            do {
                int prod = state * mix;
                step += prod - (step + seed);
                mix = (mix >> (step & 0x1f)) - (state ^ seed);
            } while (--rounds > 0);
            int base = state + ((state | step) ^ state & 0x360);
            // (base | base) ^ (base & 0x60) is base with the 0x60 bits cleared; acc = step - (mix
            // - seed + that).
            acc = step - (mix - seed + ((base | base) ^ base & 0x60));
            mix ^= base;
            // Parses as base + ((mix * base) ^ (base + base)).
            state = base + (mix * base ^ base + base);
            for (int j = 0; j < 3; j++) {
                if (state * acc > mix) {
                    // mix - mix is 0, so this is acc = acc - seed.
                    acc = acc - seed ^ mix - mix;
                } else {
                    acc += (seed + mix) * 733 - Integer.rotateLeft(acc, acc & 0x1f);
                }
            }
            // The factor is 1..128 from seven hash bits, and the divisor |mix| + 1, computed in
            // double, is at least 1.
            out[i] = vals[i] * (((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }
}
