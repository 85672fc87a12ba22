/*
 * Scrambles ints, longs, doubles, strings, maps and int matrices with wrapping 32-bit bit mixing
 * driven by the seed field, and turns each input into a derived result such as a sorted array,
 * bucket map, weighted histogram, chunk list, packed long, running total or match index. Every
 * method starts from seed and fixed start constants, keeps its mixing registers in locals and
 * writes nothing to the object, so the same seed and input give the same result. Inputs are capped
 * at 32 elements, 64 chars or 16 by 16 cells, and a null array, string or map acts like an empty
 * one. Only seed is shared between methods, so they can be called in any order.
 */
package app.hash132;

import app.hash15.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines keyed by {@link #seed}. Every routine reads at most
 * 32 array elements (16 rows and columns for matrices) or 64 characters of a string.
 */
public final class IntMixer {
    /**
     * Every method reads this field, most of them several times during one call, so it has to be
     * set before a call starts; changing it changes every output. The two string hashes take a
     * parameter with the same name and reach the field as this.seed.
     */
    public int seed = 203794;
    public final long baseKey;

    public IntMixer() {
        baseKey = 852221446L;
    }

    /**
     * Returns a new array holding scaled copies of the first 32 elements and leaves in unchanged.
     * Each element is multiplied by a factor from 1 to 128 and divided by |mix| + 1, so its sign
     * is kept, zero stays zero, and NaN or infinite inputs stay NaN or infinite. The registers
     * carry over between elements, so each factor depends on all earlier elements.
     */
    public double[] transformDoubles(double[] in) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 852222173;
        int mix = reversed ^ 0x32cbe0dd;

        int len = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Casting to int keeps only the low 32 bits of the IEEE bit pattern, so values that
            // differ only in sign or exponent bits give equal bits: 1.0 and 2.0 both give 0.
            int bits = (int) Double.doubleToLongBits(in[i]);
            int step;
            if (acc - state != state) {
                state += state - this.seed + (Integer.reverse(state) ^ acc);
                step = (mix | state) ^ mix & 0x10f;
            } else {
                step = ((state | acc) ^ state & 0x6c) + (Integer.highestOneBit(this.seed) ^ mix);
            }
            int t = state - step;
            // The shift binds tighter than & 3, so this takes two bits of acc starting at position
            // mix & 31 and yields 0 to 3; one of the four numbered cases handles every element.
            int opId = acc >> (mix & 0x1f) & 3;
            switch (opId) {
                case 0:
                    mix = t ^ bits;
                    break;
                case 1:
                    acc ^= acc * mix;
                    break;
                case 2:
                    t += ((mix | acc) ^ mix & 0x25d) + (acc << (this.seed & 0x1f));
                    break;
                case 3:
                    t = mix ^ bits;
                    t += (acc | bits) ^ acc & 0x2a;
                    break;
                default:
                    t ^= Integer.rotateLeft(acc, bits & 0x1f);
            }
            // Multiplication binds tighter than ^, so this is t ^ bits ^ (t * acc) ^ acc, with all
            // int overflow wrapping.
            int fold = t ^ bits ^ t * acc ^ acc;
            state = mix - fold;
            acc = (fold + bits) * 31 ^ state - this.seed;
            // The factor (masked value + 1.0) lies in 1 to 128, and the divisor is at least 1.
            // Casting mix to double before abs turns Integer.MIN_VALUE into 2147483648.0, where
            // int abs would stay negative. Example: masked value 0x7f and mix = -3 give in[i] *
            // 128 / 4, which is 32 * in[i].
            out[i] = in[i] * (((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Same contract as transformDoubles, here with key, mix and x as registers and |x| + 1 as
     * divisor. x is rebuilt from each element, and key and mix carry over, so every output depends
     * on the elements before it.
     */
    public double[] hashScaleDoubles(double[] in) {
        int key = this.seed;
        Integer.bitCount(key);
        int len = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];
        int mix = 852221598;
        for (int i = 0; i < len; i++) {
            int x = mix * key ^ ((int) Double.doubleToLongBits(in[i]) + mix) * 169;
            int s = x & 31;
            mix = (key ^ key) + Integer.rotateLeft(key, s);
            int t = key + (key >> s);
            key = t - (t << (mix & 0x1f) ^ x * mix);
            // The do-while runs three times, with round equal to 3, 2 and 1 in the body, because
            // --round is tested only after each pass. The same holds for every round loop here: a
            // start value of 4 gives four passes and 2 gives two.
            int round = 3;
            do {
                x += Integer.rotateRight(key, x & 0x1f) ^ (x ^ x);
                mix = (mix & 0xa5 ^ (mix | mix)) + (key ^ round);
            } while (--round > 0);
            out[i] = in[i] * (((Integer.rotateLeft(mix, 29) + x ^ key) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 inputs to a mixed int and returns those mixed values sorted, not
     * the inputs; in is not changed. The first loop fills out in input order, carrying state, acc
     * and mix from one element to the next. The second loop is an insertion sort over out,
     * ascending or descending by the flag.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 852222345;
        int mix = reversed ^ 0x32cbe189;
        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = in[i];
            int shift = state & 0x1f;
            int t = mix - ((state >>> shift) + mix * mix);
            acc -= Integer.reverseBytes(acc) ^ state;
            mix = (t & 0x19e ^ (t | t)) + acc * v;
            // The mask gives opId 0 to 3; values 2 and 3 both take the last branch.
            int opId = ((mix | state) ^ mix & 0x29a) & 3;
            if (opId == 0) {
                mix ^= (state | v) ^ state & 0x176;
            } else if (opId == 1) {
                mix -= Integer.rotateLeft(state, shift);
            } else {
                int key = this.seed;
                acc += ((mix | key) ^ mix & 0x117) - (Integer.lowestOneBit(key) ^ mix);
            }
            // Parsed as (rotateLeft(acc, 5) + mix) ^ state, because + binds tighter than ^.
            out[i] = Integer.rotateLeft(acc, 5) + mix ^ state;
        }

        // Insertion sort: out[0..i-1] is already sorted, and larger values (smaller ones when
        // descending) shift one slot right until key's slot is found. The strict comparisons stop
        // at equal values. Example ascending over {5, 2, 4}: i = 1 shifts 5 and puts 2 first,
        // giving {2, 5, 4}; i = 2 shifts 5, stops at 2 and gives {2, 4, 5}. At most 32 * 31 / 2 =
        // 496 shifts.
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;

            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Puts up to 32 inputs into buckets 0 to 7 and returns a TreeMap, so keys iterate in ascending
     * order and only buckets that received a value appear. Each list keeps input order. The stored
     * value is v ^ acc, with acc already updated for that element, not v itself.
     */
    public Map<Integer, List<Integer>> groupIntsByHash(int[] in) {
        int state = this.seed;
        int acc = 0x32cbe0f3 ^ Integer.reverseBytes(state);
        int len = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int v = in[i];
            int key = this.seed;
            int h = (acc ^ key) - (state - key);
            // Four rounds update state before it feeds the bucket and the stored value. h collects
            // the rotations, and each round's rotation uses the state left by the previous round.
            for (int k = 0; k < 4; k++) {
                h += Integer.rotateRight(state, state & 0x1f);
                state = ((this.seed | state) ^ state & 0x2c) - (state & 0x196 ^ (state | acc));
            }
            int t = h ^ ((acc | acc) ^ acc & 0xcf);
            acc += Integer.rotateLeft(t, t & 0x1f);
            state -= (this.seed | state) ^ state & 0xfc;
            int value = v ^ acc;
            for (int k = 0; k < 4; k++) {
                t += this.seed * t ^ ((t | acc) ^ t & 0x70);
            }
            // Clearing the sign bit before % 8 keeps bucket in 0 to 7, because Java's % keeps the
            // sign of the dividend: -13 % 8 is -5. Example: -13 & 0x7fffffff is 2147483635, and
            // 2147483635 % 8 is 3.
            int bucket = ((Integer.rotateLeft(t, 20) + acc ^ state) & 0x7fffffff) % 8;

            // A bucket's list is created the first time a value lands in it, so the map never
            // holds an empty list.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value));
        }

        return groups;
    }

    /**
     * Hashes a single int with seed through a fixed run of steps without allocating, so the same
     * seed and x always give the same value. The branch depends only on which bit of x is its
     * lowest set bit: odd x, x with bit 1 as lowest set bit, and every other x (including 0, 4 and
     * 8, whose lowest set bit has zero low two bits) take the three paths.
     */
    public int mixInt(int x) {
        int key = this.seed ^ x;
        int pop = Integer.bitCount(key);
        int acc = 852222018;
        int mix = pop ^ 0x32cbe042;
        int t = key - ((key | 0x32cbe042) ^ key & 0x55 ^ (mix + 852222018) * 953);
        int opId = (Integer.lowestOneBit(x) ^ 0x32cbe042) & 3;
        if (opId == 0) {
            acc = 1704444036 - this.seed;
        } else if (opId == 1) {
            mix += Integer.rotateLeft(t, x & 0x1f);
        } else {
            t = (t >> (x & 0x1f)) + ((x | mix) ^ mix & 0x127);
        }
        int u = mix - (mix + mix ^ (this.seed + t) * 865);
        int diff = acc - acc;
        for (int i = 0; i < 3; i++) {
            t -= Integer.lowestOneBit(diff) ^ u;
        }
        // Parsed as (rotateLeft(diff, 30) - u) ^ t.
        return Integer.rotateLeft(diff, 30) - u ^ t;
    }

    /**
     * Splits the first 64 chars of s into consecutive pieces whose concatenation is exactly that
     * prefix; after each char a mixed test decides whether the current piece ends there. A null or
     * empty string gives an empty list, never a list holding an empty string. chars are UTF-16
     * units, so a surrogate pair can end up split across two pieces.
     */
    public List<String> chunkString(String s) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 852222061;
        int mix = reversed ^ 0x32cbe06d;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            mix += (acc + mix) * 641;
            int round = 2;
            do {
                int shift = mix & 0x1f;
                // Two passes; each either moves state by a rotation of mix or, when acc shifted by
                // mix's low bits equals state, rotates acc into mix.
                if (acc >> shift != state) {
                    state -= Integer.rotateLeft(mix, shift);
                } else {
                    mix ^= Integer.rotateRight(acc, state & 0x1f);
                }
            } while (--round > 0);
            int rotated = Integer.rotateLeft(state, mix & 0x1f);
            int key = this.seed;
            acc = rotated + (mix + key);
            int t = state >>> (key & 0x1f);
            // ch enters the registers only here, through state, so later cut points depend on
            // earlier chars as well as on seed.
            state = t - (t * ch - (t - t));
            cur.append(ch);
            // The piece ends when the low two bits of the mixed value are zero. ch is appended
            // first, so every emitted piece holds at least one char.
            if (((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the unfinished last piece, so no chars of the prefix are dropped.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Same scaling contract as transformDoubles: a factor from 1 to 128 over |mix| + 1. For each
     * element a four-slot hist array is filled from state, acc and mix and then folded back into
     * state, so state carries every earlier element into later factors.
     */
    public double[] scaleDoublesWithHistory(double[] in) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 852221787;
        int mix = reversed ^ 0x32cbdf5b;
        int len = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // hist is reallocated for every element; values reach the next element only through
            // state, acc and mix.
            int[] hist = new int[4];
            int v = (int) Double.doubleToLongBits(in[i]);
            int prev = mix - (mix - mix);
            state += Integer.rotateRight(acc, acc & 0x1f);
            int key = this.seed;
            acc = acc + (state ^ state) + ((state | key) ^ state & 0x3ba ^ state >> (prev & 0x1f));
            mix = prev ^ ((v + acc) * 73 ^ (state ^ key));
            hist[0] = state - acc;
            hist[1] = (key + acc) * 423;
            hist[2] = (acc | mix) ^ acc & 0x2e4;
            hist[3] = mix + acc;
            for (int p = 0; p < 4; p++) {
                // Each slot is multiplied by acc and added to a shifted mix; the shift distance is
                // acc & 31, so distance 0 adds mix unchanged.
                state += hist[p] * acc + (mix << (acc & 0x1f));
            }
            out[i] = in[i] * (((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns a new array where each of the first 32 inputs is replaced by a mixed int at the same
     * index. state, acc and mix carry forward, so changing one input can change its own output and
     * all later ones but never an earlier one.
     */
    public int[] mixIntArray(int[] in) {
        int state = this.seed;
        int pop = Integer.bitCount(state);
        int acc = 852222211;
        int mix = pop ^ 0x32cbe103;
        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = in[i];
            mix -= state + state + ((acc | state) ^ acc & 0x2d);
            int t = acc - ((acc ^ v) + (this.seed ^ acc));
            // state is rotated only when the low two bits of mix ^ v are zero, so v decides
            // whether this step runs for its element.
            if (((mix ^ v) & 3) == 0) {
                state = Integer.rotateRight(state, t & 0x1f) + ((t | mix) ^ mix & 0x125);
            }
            int u = state ^ mix;
            acc = u ^ (mix + u ^ (u ^ mix));
            int round = 2;
            do {
                int w = mix + (state + v ^ ((state | acc) ^ state & 0x2bc));
                mix = w + (w ^ acc);
            } while (--round > 0);
            out[i] = Integer.rotateLeft(acc, 11) ^ state ^ mix;
        }

        return out;
    }

    /**
     * Like sortInts, it returns the sorted mixed values of the first 32 inputs, here through
     * selection sort: pass i finds the smallest (largest when descending) value in out[i..len-1]
     * and swaps it into slot i. It always makes len * (len - 1) / 2 comparisons, even when out is
     * already sorted.
     */
    public int[] selectionSortInts(int[] in, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 852221503;
        int mix = reversed ^ 0x32cbde3f;
        int len = in == null ? 0 : Math.min(in.length, 32);

        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = in[i];
            int prod = state * v;
            int key = this.seed;
            int t = mix + ((prod | key) ^ prod & 0x7a ^ (prod ^ acc));
            int shift = acc & 0x1f;
            mix = t + ((key ^ prod) - Integer.rotateLeft(t, shift));
            state = prod - ((acc + mix) * 287 - (prod + v));
            int u = acc ^ Integer.rotateRight(mix, shift) + (acc + v);
            if (state - state <= 18) {
                acc = u ^ u >> (mix & 0x1f);
                state -= Integer.rotateLeft(mix, v & 0x1f);
            } else {
                int current = this.seed;
                acc = u + (mix + current - (current + u));
            }
            // k counts 1 then 0, so mix is xored with acc on the first pass and with 0 on the
            // second.
            for (int k = 1; k >= 0; k--) {
                acc ^= Integer.lowestOneBit(this.seed) ^ state;
                mix ^= acc * k;
            }
            out[i] = Integer.rotateLeft(acc, 31) - mix ^ state;
        }

        // Example ascending over {7, 3, 5}: i = 0 picks 3 and gives {3, 7, 5}; i = 1 picks 5 and
        // gives {3, 5, 7}; i = 2 swaps the slot with itself, which leaves it unchanged.
        for (int i = 0; i < len; i++) {
            int idx = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[idx] : out[j] < out[idx]) {
                    idx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }

        return out;
    }

    /**
     * Splits the first 64 chars into pieces that concatenate back to that prefix, as chunkString
     * does, but the cut test reads bit 2 of a different mixed value. None of the register updates
     * read ch, so for a given seed every string of the same length is cut at the same positions.
     * Null or empty input gives an empty list.
     */
    public List<String> partitionText(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 852221846;
        int mix = reversed ^ 0x32cbdf96;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = (mix + this.seed) * 591 + (acc + state);
            // shift is taken from acc before this element changes the registers, so the new acc is
            // the new state shifted by bits of the old acc.
            int shift = acc & 0x1f;
            for (int p = 0; p < 2; p++) {
                t += acc - state;
            }
            mix = t - (state + state) * 393;
            for (int p = 0; p < 2; p++) {
                int u = state - (state >>> (state & 0x1f));
                state = u ^ (acc ^ u);
            }
            acc = state >>> shift;

            cur.append(ch);

            // Masking with 4 tests only bit 2; the piece ends when that bit is clear.
            if (((Integer.rotateLeft(acc, 22) - mix ^ state) & 4) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            list.add(cur.toString());
        }

        return list;
    }

    /**
     * Folds up to 32 longs into one long, walking from the last capped element back to the first.
     * A null or empty array returns a value built only from seed and the start constants. Each
     * long is halved to 32 bits before it enters the registers.
     */
    public long foldLongs(long[] in) {
        int state = this.seed;
        int pop = Integer.bitCount(state);
        int acc = 852221964;
        int mix = pop ^ 0x32cbe00c;

        int len = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < len; i++) {
            // len - 1 - i walks backwards over the capped range only: a 40-element array is read
            // from index 31 down to 0, and elements 32 to 39 are never read.
            long v = in[len - 1 - i];
            // Parsed as v ^ (v >>> 32), and the int cast keeps the low word, so the result is high
            // word xor low word. Example: 0x0000000100000002L gives 1 ^ 2 = 3.
            int x = (int) (v ^ v >>> 32);

            if (Integer.rotateLeft(state, state & 0x1f) < 26) {
                Integer.reverseBytes(x);
            } else {
                state ^= Integer.reverseBytes(mix) ^ mix;
            }
            Integer.rotateLeft(state, state & 0x1f);
            Integer.highestOneBit(mix);
            acc = mix >> (x & 0x1f);

            int round = 4;
            do {
                acc += (state + state) * 207;
                mix = (mix | state) ^ state & 0xc2;
            } while (--round > 0);

            mix ^= (mix | mix) ^ mix & 0xa1;
            state = (x + mix) * 493 - ((state | state) ^ state & 0x1d1);
        }

        // Shift binds tighter than &, and & tighter than ^, so the high word is the mixed int and
        // the low word is acc. acc & 0xffffffffL zero-extends acc; without the mask acc = -1 would
        // sign-extend to -1L and flip every bit of the high word too.
        return (long) (Integer.rotateLeft(acc, 12) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns a new LinkedHashMap with the input's entries in its iteration order. Each key is
     * rewritten as pref + key + a hex suffix from the running registers, and each value becomes
     * its string form. If two rewritten keys coincide, put keeps the later value at the earlier
     * key's position, so the result can hold fewer entries than in.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String pref) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 852221873;
        int mix = reversed ^ 0x32cbdfb1;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result; a null prefix is treated as no prefix.
        if (in == null) return out;
        if (pref == null) pref = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", so such a key is mixed and
            // rewritten exactly like the string "null", and hashCode is never called on null.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int t;
            // & binds tighter than ^ and is applied only to mix, so the test is (seed | mix) ^
            // (mix & 0x16f) compared as a signed int.
            if (((this.seed | mix) ^ mix & 0x16f) <= 30) {
                int u = state - (Integer.lowestOneBit(state) ^ mix);
                t = u - (acc << (u & 0x1f));
            } else {
                t = (mix ^ hash) - state * hash;
            }
            state = t ^ Integer.rotateRight(mix, hash & 0x1f) + mix * hash;
            int w = acc - (Integer.rotateLeft(state, acc & 0x1f) ^ mix - hash) ^ ((mix | hash) ^ mix & 0x181);
            // Java uses only the low five bits of a shift distance, so the & 0x1f keeps the same
            // effect; a distance of 0 leaves mix unchanged.
            mix <<= w & 0x1f;
            acc = w ^ (mix - hash ^ (mix + mix) * 439);

            // toHexString prints the int as unsigned lowercase hex without leading zeros, so the
            // suffix is 1 to 8 chars: -1 gives ffffffff and 10 gives a. A null value is stored as
            // "null".
            out.put(pref + key + Integer.toHexString(Integer.rotateLeft(acc, 2) - mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns max(0, min(n, 64)) longs, each packing a mixed high word with acc as low word. The
     * start state is seed ^ n, and rev counts down from lim - 1 to 0, so every element depends on
     * both n and its position.
     */
    public List<Long> generateLongSequence(int n) {
        int state = this.seed ^ n;
        int reversed = Integer.reverseBytes(state);
        int acc = 852221947;
        int mix = reversed ^ 0x32cbdffb;
        List<Long> list = new ArrayList<>();
        // Clamps the count: n = -3 gives an empty list and n = 100 gives 64 values.
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int rev = lim - 1 - i;
            for (int k = 0; k < 2; k++) {
                // acc ^ mix equals mix exactly when acc is 0, so the first branch runs whenever
                // acc is nonzero.
                if ((acc ^ mix) != mix) {
                    acc ^= (state + acc) * 993;
                } else {
                    acc -= state * acc + acc * mix;
                }
            }
            int shift = rev & 0x1f;
            state ^= acc >> shift;
            mix = state * rev + (state + acc) * 839;
            int t = acc + (acc + 1) * 735;
            acc = t + (rev + t) ^ (mix >> (mix & 0x1f)) - Integer.rotateLeft(mix, shift);
            // Same packing as the fold methods: the mixed int fills the high word and acc,
            // zero-extended, fills the low word.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 2) ^ state ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Runs x through mixCode of a newly created HashMixer on every call, then mixes that result
     * with seed through fixed steps; x reaches the result only through mixCode's return value.
     */
    public int mixIntWithHelper(int x) {
        int numHash = new HashMixer().mixCode(x);
        int innerKey = this.seed ^ numHash;
        int pop = Integer.bitCount(innerKey);
        int acc = 852222160;
        int mix = pop ^ 0x32cbe0d0;
        int t = innerKey + (852222160 + numHash) * 515;
        int opId = Integer.rotateLeft(t, numHash & 0x1f) & 3;
        switch (opId) {
            case 0:
                acc = 852222160 - (t ^ t);
                break;
            case 1:
                mix += mix - t;
                break;
            case 2:
                acc = 852222160 + (852222160 << (t & 0x1f));
                break;
            case 3:
                acc = 0x32cbe0d0 ^ Integer.rotateLeft(mix, this.seed & 0x1f) - (852222160 + mix);
                break;
            default:
                t ^= Integer.bitCount(this.seed) ^ t;
        }
        int u = acc - ((t << (acc & 0x1f)) - acc * t);
        int round = 4;
        int key;
        // Four passes; key is reassigned from seed in each, so it holds seed when the rotation
        // after the loop reads it.
        do {
            t = (t + t) * 47 ^ Integer.rotateRight(mix, this.seed & 0x1f);
            key = this.seed;
            u ^= u - key;
        } while (--round > 0);
        int w = t + Integer.rotateLeft(mix, key & 0x1f);
        return Integer.rotateLeft(u, 2) + mix ^ w;
    }

    /**
     * Same length rule as generateLongSequence, 0 to 64 values decided by n, with a different
     * update. mix takes highestOneBit of the count-down index lim - 1 - i, so the last element
     * adds highestOneBit(0), which is 0.
     */
    public List<Long> generateLongSequenceB(int n) {
        int reversed = Integer.reverse(this.seed ^ n);
        int acc = 852222067;
        int mix = reversed ^ 0x32cbe073;
        List<Long> list = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int key = this.seed;
            int t = key ^ acc ^ (acc ^ key);
            mix += Integer.highestOneBit(lim - 1 - i) ^ t;
            int opId = acc * t & 3;
            switch (opId) {
                case 0:
                    acc -= this.seed + acc;
                    break;
                case 1:
                    acc ^= acc + mix - Integer.rotateLeft(mix, t & 0x1f);
                    break;
                case 2:
                    t ^= t - mix - (Integer.lowestOneBit(t) ^ acc);
                    break;
                default:
                    t += mix * t;
            }
            acc -= t * acc;
            // Packs (rotateLeft(acc, 12) - mix) ^ t into the high word and acc into the low word.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 12) - mix ^ t) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Distributes up to 32 inputs into buckets 0 to 6, reading them from the last capped element
     * to the first, so each bucket lists its values in reverse input order. The stored value is v
     * ^ mix, not v, and only buckets that were used appear, in ascending key order.
     */
    public Map<Integer, List<Integer>> groupIntsByModulo(int[] in) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 852221821;
        int mix = reversed ^ 0x32cbdf7d;
        int len = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int v = in[len - 1 - i];
            state ^= state * state + state * acc;
            mix += Integer.rotateLeft(acc, mix & 0x1f);
            if (mix * acc <= 1) {
                acc = Integer.reverseBytes(acc) ^ mix ^ (mix + acc) * 421;
            } else {
                state += acc ^ 1 ^ mix * mix;
            }
            acc ^= state ^ v;
            // The sign bit is cleared before % 7 so the key stays in 0 to 6; a negative dividend
            // would otherwise give a negative remainder.
            int key = ((Integer.rotateLeft(acc, 3) - mix ^ state) & 0x7fffffff) % 7;

            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            bucket.add(Integer.valueOf(v ^ mix));
        }

        return groups;
    }

    /**
     * Counts the first 64 chars of s, read from the last to the first, into four weighted bins.
     * Each char adds 1 to 4 to one bin, so the bin total lies between lim and 4 * lim: a 3-char
     * string gives a total from 3 to 12, and null or empty gives four zeros.
     */
    public int[] histogramChars(String s) {
        int state = this.seed;
        Integer.bitCount(state);
        if (s == null) {
            s = "";
        }
        int lim = Math.min(s.length(), 64);
        int[] freq = new int[4];
        int acc = 852222105;

        for (int k = 0; k < lim; k++) {
            char c = s.charAt(lim - 1 - k);

            int mixed = acc + (state * c ^ acc * c);
            int t = (acc + c) * 763 + Integer.rotateRight(mixed, state & 0x1f);
            int u = Integer.highestOneBit(c) ^ mixed;
            int key = this.seed;
            acc = mixed ^ u + (state + key);
            int h = (t ^ t) + (acc - key) ^ t;
            for (int i = 0; i < 2; i++) {
                h ^= (Integer.highestOneBit(state) ^ state) - (Integer.reverse(h) ^ acc);
            }
            // The masked % 4 picks bin 0 to 3 and (h & 3) + 1 picks the weight 1 to 4; both are
            // drawn from the same mixed registers.
            freq[((Integer.rotateLeft(acc, 5) ^ state ^ h) & 0x7fffffff) % 4] += (h & 3) + 1;
        }

        return freq;
    }

    /**
     * Counts up to 32 keys after trimming each one (null becomes an empty string) and appending a
     * hex suffix from 0 to 1f taken from the mixing state, so equal trimmed keys count together
     * only when their suffixes also match. The LinkedHashMap keeps keys in order of first
     * appearance.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 852221978;
        int mix = reversed ^ 0x32cbe01a;
        int len = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String name = keys[i];
            // A null key contributes hash 0 to the mixing instead of throwing.
            int hash = name == null ? 0 : name.hashCode();
            int t = acc - (((mix | mix) ^ mix & 0x391) + acc * state);
            int current = this.seed;
            int u = state + (Integer.rotateRight(t, current & 0x1f) ^ state + current);
            if (mix - u < t) {
                int w = u - (u ^ hash);
                u = w ^ (mix + w) * 573 + w * mix;
            } else {
                t += (mix + t) * 155;
            }
            int h = (u + u) * 9 ^ (t + this.seed) * 525;
            int r = Integer.reverse(hash) ^ mix;
            int shift = h & 0x1f;
            acc = r ^ Integer.rotateRight(h, shift) - (this.seed + r) * 257;
            mix ^= h;
            state = h - (acc << shift);

            String raw = keys[i];
            // The & 0x1f mask limits the suffix to one or two hex digits. Example: " ab " with
            // suffix value 27 becomes "ab1b". Because the length varies, "a" with suffix 1b and
            // "a1" with suffix b both become "a1b" and are counted as one key.
            String trimmedKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 3) - mix ^ state) & 0x1f);
            // The first occurrence stores 1, and later ones add 1 to the stored count.
            counts.put(trimmedKey, counts.containsKey(trimmedKey) ? (counts.get(trimmedKey) + 1) : 1);
        }

        return counts;
    }

    /**
     * Folds up to 32 longs, from the last capped element to the first, into one packed long. Each
     * long is halved to 32 bits, and four rounds then either rebuild acc from u or rotate mix,
     * depending on a signed comparison against acc.
     */
    public long foldLongsB(long[] in) {
        int state = this.seed;
        int pop = Integer.bitCount(state);
        int acc = 852221957;
        int mix = pop ^ 0x32cbe005;

        int len = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < len; i++) {
            long v = in[len - 1 - i];
            // fold long into int
            int folded = (int) (v ^ v >>> 32);
            mix = mix + (acc ^ acc ^ Integer.rotateRight(mix, this.seed & 0x1f)) - (((state | folded) ^ state & 0x254) + state * state);
            int t = (mix ^ folded) - (state + folded) * 813;
            // The loop runs once with k = 0, so the test reduces to acc < 0.
            for (int k = 0; k < 1; k++) {
                if (acc + k < k) {
                    mix ^= acc << (mix & 0x1f);
                } else {
                    mix += mix ^ acc ^ ((t | t) ^ t & 0x35d);
                }
            }
            int u = acc - t - Integer.rotateLeft(t, folded & 0x1f);
            int round = 4;
            do {
                if (((this.seed | mix) ^ mix & 0x3cc) > acc) {
                    acc = u + u + (Integer.reverse(mix) ^ u);
                } else {
                    // Rotates by round, which is 4, 3, 2 and 1 in the four passes.
                    mix ^= Integer.rotateRight(mix, round & 0x1f);
                }
            } while (--round > 0);
            state = u - (Integer.reverseBytes(u) ^ u ^ (Integer.lowestOneBit(folded) ^ u));
        }

        return (long) (Integer.rotateLeft(acc, 6) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces 0 to 64 packed longs from the start state seed ^ n, with the same clamping as the
     * other generators. No step reads the loop index, so an element differs from the one before
     * only through the carried registers.
     */
    public List<Long> generateLongSequenceC(int n) {
        int state = this.seed ^ n;
        int pop = Integer.bitCount(state);
        int acc = 852221653;
        int mix = pop ^ 0x32cbded5;
        List<Long> list = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int t = Integer.rotateLeft(acc, acc & 0x1f) + (mix & 0x128 ^ (mix | mix));
            mix = t - Integer.rotateRight(t, state & 0x1f);
            int key = this.seed;
            state += (mix ^ key) - (key ^ state);
            int round = 4;
            do {
                if ((acc + mix) * 299 != 20) {
                    mix -= this.seed + state + (Integer.reverseBytes(acc) ^ state);
                } else {
                    acc += Integer.rotateRight(mix, this.seed & 0x1f);
                }
            } while (--round > 0);
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 26) + mix ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Counts the first 64 chars, in reading order, into 11 bins; each char adds (mix & 3) + 1,
     * from 1 to 4, to one bin. Null or empty gives eleven zeros.
     */
    public int[] histogramStringMod11(String s) {
        int state = this.seed;
        int pop = Integer.bitCount(state);
        int acc = 852222054;
        int mix = pop ^ 0x32cbe066;
        if (s == null) {
            s = "";
        }
        int lim = Math.min(s.length(), 64);
        int[] freq = new int[11];
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(i);
            int t = mix + (mix * c - (mix + state) * 439);
            // The char is widened to int before reverseBytes, so its 16 bits move to the upper
            // half of the int.
            state ^= (Integer.reverseBytes(c) ^ t) - (acc >> (state & 0x1f));
            acc += (t | acc) ^ acc & 0x21 ^ ((t | state) ^ t & 0x37f);
            int round = 2;
            do {
                mix = this.seed * acc;
            } while (--round > 0);
            // Clearing the sign bit keeps the % 11 index in 0 to 10.
            freq[((Integer.rotateLeft(acc, 29) - mix ^ state) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }
        return freq;
    }

    /**
     * Returns running totals: out[i] is minus the sum of the packed mixed longs of elements 0 to
     * i, so out[i] - out[i - 1] is the negated contribution of element i. Long subtraction wraps
     * on overflow without an error.
     */
    public long[] cumulativeNegLongs(int[] in) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 852222313;
        int mix = reversed ^ 0x32cbe169;

        int len = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[len];
        long running = 0L;

        for (int i = 0; i < len; i++) {
            int v = in[i];
            int t = acc >> (mix & 0x1f);
            // mix changes only when the two low bits of this mixed value equal 2, so v and the
            // carried registers decide whether the step runs.
            if (((Integer.reverse(t ^ state + v - (mix + t)) ^ state) & 3) == 2) {
                mix -= state - this.seed ^ v * state;
            }
            acc = Integer.rotateLeft(mix, this.seed & 0x1f);
            // Builds the same high/low packed long as the fold methods and subtracts it from the
            // running total.
            running -= (long) (Integer.rotateLeft(acc, 6) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = running;
        }

        return out;
    }

    /**
     * Folds up to 32 longs, from the last capped element to the first; each halved long enters
     * through mix and state, and a three-way branch on a mixed product then updates mix or acc.
     */
    public long foldLongsC(long[] in) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 852221847;
        int mix = reversed ^ 0x32cbdf97;

        int len = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < len; i++) {
            long v = in[len - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            mix = mix + (Integer.rotateRight(mix, mix & 0x1f) - (acc << (folded & 0x1f))) + (acc - state);
            state += folded + mix;
            // Masked to 0 to 3; opId 2 and 3 share the last branch.
            int opId = (this.seed + mix) * 751 & 3;
            if (opId == 0) {
                mix -= Integer.reverse(acc) ^ state;
            } else if (opId == 1) {
                mix ^= acc * state;
            } else {
                acc += Integer.highestOneBit(state) ^ mix;
            }
        }

        return (long) (Integer.rotateLeft(acc, 9) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Four-bucket version of groupIntsByModulo: it reads the first 32 inputs from last to first,
     * puts each into bucket 0 to 3 and stores v ^ mix. Only used buckets appear, in ascending key
     * order.
     */
    public Map<Integer, List<Integer>> groupIntsModulo4(int[] in) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 852222273;
        int mix = reversed ^ 0x32cbe141;
        int len = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int v = in[len - 1 - i];
            int t = state + v - (mix >> (mix & 0x1f));
            // k counts 1 then 0, so the first pass subtracts acc - state * acc from state and the
            // second subtracts -state * acc.
            for (int k = 1; k >= 0; k--) {
                if (acc >>> (acc & 0x1f) == t) {
                    t += t ^ acc;
                } else {
                    state -= acc * k - state * acc;
                }
            }
            int u = t ^ (acc >> (acc & 0x1f) ^ ((t | acc) ^ t & 0xd7));
            state ^= state * u;
            acc += u >> (this.seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                if ((u ^ u) > state) {
                    state += (this.seed + state) * 939;
                } else {
                    acc -= (Integer.reverseBytes(acc) ^ state) - (acc - state);
                }
            }
            mix = u - (acc + v ^ this.seed + acc);

            int key = ((Integer.rotateLeft(acc, 31) ^ state ^ mix) & 0x7fffffff) % 4;

            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            bucket.add(Integer.valueOf(v ^ mix));
        }

        return groups;
    }

    /**
     * Encodes each of the first 64 chars as one char from 32 to 95, space through underscore, so
     * the result is exactly min(length, 64) chars long. a takes in each char and feeds both state
     * and the output char, so every output char depends on its own input char and all earlier
     * ones.
     */
    public String encodeAlnum(String s) {
        int state = this.seed;
        int a = Integer.bitCount(state) ^ 0x32cbde1b;

        if (s == null) {
            s = "";
        }
        int lim = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(i);
            int key = this.seed;
            int t = state ^ key;
            int u = t ^ ((0x32cbde1b | t) ^ 0x211) + (852221467 >> (key & 0x1f));
            a -= ch - 1102007052;
            state = u ^ (0x32cbde1b ^ key ^ key * u) ^ (0x32cbde1b ^ a);

            // (x & 0x3f) + 32 falls in 32 to 95: a masked value of 0 gives a space, 33 gives 'A'
            // and 63 gives '_'.
            char out = (char) (((Integer.rotateLeft(852221467, 14) - a ^ state) & 0x3f) + 32);
            sb.append(out);
        }

        return sb.toString();
    }

    /**
     * Same contract as sortInts with a different mixing step: the first loop turns each of the
     * first 32 inputs into a mixed value, carrying acc and mix forward, and the second loop
     * insertion-sorts those values in the order chosen by the flag.
     */
    public int[] sortIntsB(int[] in, boolean descending) {
        int b = Integer.bitCount(this.seed);
        int acc = 852222392;
        int mix = b ^ 0x32cbe1b8;

        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int x = in[i];
            int t = mix ^ acc - this.seed;
            int round = 4;
            int u;
            // Each pass overwrites acc and u, so only the last pass counts; there round is 1, so u
            // ends equal to t.
            do {
                acc = (this.seed | t) ^ t & 0xec;
                u = t * round;
            } while (--round > 0);
            int w;
            if ((Integer.bitCount(x) ^ t) <= t) {
                acc += (u | x) ^ u & 0x243;
                w = acc >>> (x & 0x1f);
            } else {
                w = t ^ t - u - (acc - x);
            }
            mix = w + ((Integer.reverse(u) ^ u) + ((u | w) ^ u & 0x93));
            Integer.reverseBytes(acc);

            out[i] = mix ^ acc ^ Integer.rotateLeft(acc, 31) + mix;
        }

        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;

            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j = j - 1;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Same contract as prefixMapKeys: entries keep the input's order, keys become pref + key + hex
     * suffix, values become strings, and a rewritten key that repeats keeps the later value.
     */
    public Map<String, String> prefixMapKeysB(Map<String, String> in, String pref) {
        int state = this.seed;
        int pop = Integer.bitCount(state);
        int acc = 852221569;
        int mix = pop ^ 0x32cbde81;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (pref == null) pref = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hkey = key.hashCode();
            int t = acc + Integer.rotateLeft(acc, mix & 0x1f);
            int u = mix + (state * t + (mix + hkey) * 933);
            acc = t ^ ((state | hkey) ^ state & 0x305) - (u - t);
            int w;
            // A signed comparison, so a negative hkey sends more entries to the first branch than
            // a positive one.
            if ((Integer.bitCount(u) ^ u) > hkey) {
                acc -= (this.seed + u) * 745;
                w = u + (acc + state);
            } else {
                w = u - hkey ^ this.seed * u;
            }
            mix = w - ((state ^ acc) + (state + state) * 551);

            out.put(pref + key + Integer.toHexString(Integer.rotateLeft(acc, 22) - mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Combines x, y and seed into one int. k is the same for (x, y) and (y, x), but x also enters
     * t, h, the loop and r on its own, so the two argument orders go through different arithmetic.
     */
    public int mixTwoInts(int x, int y) {
        int k = y ^ x ^ this.seed;
        int pop = Integer.bitCount(k);
        int acc = 852222074;
        int mix = pop ^ 0x32cbe07a;
        int t = k + (mix - x);
        int u = mix - (mix + mix);
        int w = t - (t >>> 26);
        int h = u ^ u * x - (u >>> (x & 0x1f));
        int round = 3;
        do {
            acc -= Integer.rotateRight(w, acc & 0x1f) + (h - x);
            h += acc << (h & 0x1f) ^ ((h | round) ^ h & 0x24c);
        } while (--round > 0);
        int r = x * acc + (Integer.reverseBytes(acc) ^ acc) ^ h;
        return w ^ Integer.rotateLeft(acc, 19) - r;
    }

    /**
     * Hashes the first 64 chars of s under both the seed argument and the seed field. A null
     * string hashes the same as an empty one, which gives a value built only from the two seeds
     * and the start constants.
     */
    public int hashStringWithSeed(String s, int seed) {
        int k = seed ^ this.seed;
        int reversed = Integer.reverseBytes(k);
        int acc = 852222394;
        int mix = reversed ^ 0x32cbe1ba;

        if (s == null) {
            s = "";
        }
        int lim = Math.min(s.length(), 64);

        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(i);
            // Each char's code is added to acc before the multiply, so every char reaches k.
            k = (acc + ch) * 85 + Integer.rotateLeft(k, k & 0x1f);
            int shift = mix & 0x1f;
            int t = ((k | mix) ^ k & 0x24b) - Integer.rotateLeft(mix, shift);
            // j counts 1 then 0; it changes the rotation only in the else branch, which rotates
            // mix by 1 and then by 0.
            for (int j = 1; j >= 0; j--) {
                if (Integer.rotateRight(t, shift) >= k) {
                    k += t >> shift ^ mix * ch;
                } else {
                    t -= Integer.rotateLeft(mix, j & 0x1f);
                }
            }
            acc = t - mix;
            for (int j = 0; j < 2; j++) {
                acc ^= mix >>> (this.seed & 0x1f);
            }
            mix -= acc - ch ^ mix >> shift;
        }

        return Integer.rotateLeft(acc, 1) - mix ^ k;
    }

    /**
     * Ten-bin weighted histogram over the first 64 chars, read from last to first. y and z act as
     * the running registers, and each char adds (z & 3) + 1 to one bin, so the totals lie between
     * lim and 4 * lim.
     */
    public int[] histogramStringMod10(String s) {
        int state = this.seed;
        int pop = Integer.bitCount(state);
        int y = 852221914;
        int z = pop ^ 0x32cbdfda;

        if (s == null) {
            s = "";
        }
        int lim = Math.min(s.length(), 64);
        int[] freq = new int[10];

        for (int k = 0; k < lim; k++) {
            char c = s.charAt(lim - 1 - k);
            y ^= z * y;
            for (int q = 0; q < 2; q++) {
                int r = z + state;
                // A signed comparison, so any negative z + state takes the first branch.
                if (r <= 13) {
                    z = z >>> (this.seed & 0x1f) ^ z * state;
                } else {
                    z += Integer.rotateLeft(y, y & 0x1f) - r * 179;
                }
            }
            int t = state ^ z - z;
            state = t + (Integer.highestOneBit(this.seed) ^ t);
            if ((Integer.bitCount(this.seed) ^ y) < z) {
                // The char decides only the rotation distance of state here, through its low five
                // bits.
                z = z ^ this.seed + z ^ Integer.rotateRight(state, c & 0x1f);
            } else {
                z *= y;
            }
            freq[((Integer.rotateLeft(y, 20) + z ^ state) & 0x7fffffff) % 10] += (z & 3) + 1;
        }

        return freq;
    }

    /**
     * Mixes x, y and seed into one int. The first branch depends on a signed threshold of acc +
     * mix, and the switch on acc * x chooses how p1 or acc is adjusted before the final fold.
     */
    public int mixTwoIntsB(int x, int y) {
        int k = y ^ x ^ this.seed;
        int mix = Integer.reverse(k) ^ 0x32cbdf80;
        int shift = k & 0x1f;
        int acc = 852221824 - (k + mix ^ 852221824 >> shift);
        int p1;
        if (acc + mix >= 24) {
            acc -= k - mix;
            p1 = mix ^ (k ^ k) + (k << shift);
        } else {
            p1 = mix - (acc ^ acc ^ ((k | acc) ^ k & 0x258));
        }

        // The & 3 yields 0 to 3; values 2 and 3 both fall through to the default.
        switch (acc * x & 3) {
            case 0:
                acc -= k - acc;
                break;
            case 1:
                p1 ^= acc >>> (x & 0x1f) ^ ((k | acc) ^ k & 0x129);
                break;
            default:
                p1 ^= (k ^ acc) - (k - x);
        }

        int t = (p1 + this.seed) * 41;
        int u = t - (Integer.reverse(k) ^ t ^ (this.seed + t) * 265);
        return Integer.rotateLeft((t ^ t) + (acc + k), 23) + u ^ k;
    }

    /**
     * Folds up to 32 longs into one packed long. Unlike most of the other fold methods it reads
     * elements in forward order; each halved value sets mix and four rounds fold it into state.
     */
    public long foldLongsD(long[] in) {
        int state = this.seed;
        int pop = Integer.bitCount(state);
        int acc = 852222316;
        int mix = pop ^ 0x32cbe16c;

        int len = in == null ? 0 : Math.min(in.length, 32);

        for (int i = 0; i < len; i++) {
            long v = in[i];
            int folded = (int) (v ^ v >>> 32);
            int shift = folded & 0x1f;
            state += Integer.rotateLeft(state, shift) ^ Integer.rotateRight(state, state & 0x1f);
            mix = acc - this.seed - acc * folded;
            int round = 4;
            do {
                int t = state ^ ((acc | folded) ^ acc & 8);
                state = t + (acc * t - (acc + t) * 495);
            } while (--round > 0);
            acc += Integer.rotateLeft(acc, shift);
        }

        return (long) (Integer.rotateLeft(acc, 9) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Encodes each of the first 64 chars as one char from 32 to 95, like encodeAlnum, but with
     * registers b and c; each char enters c and through it b.
     */
    public String encodeStringChars(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int b = 852222075;
        int c = reversed ^ 0x32cbe07b;

        if (s == null) {
            s = "";
        }
        int lim = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(i);
            // With int wraparound this is not the same as b <= 0: for state = Integer.MAX_VALUE
            // and b = 1 the sum wraps to Integer.MIN_VALUE and the test passes.
            if (b + state <= state) {
                int t = c + (state + state) * 715;
                c = t ^ t * t;
            }
            b = c + state;
            // c - (c - ch) leaves c equal to the char code.
            c -= c - ch;

            for (int k = 0; k < 4; k++) {
                int shift = state & 0x1f;
                // Parsed as (b + rotateLeft(state, shift)) >> shift, an arithmetic shift that
                // keeps the sign.
                b = b + Integer.rotateLeft(state, shift) >> shift;
            }

            char outCh = (char) (((Integer.rotateLeft(b, 22) ^ state ^ c) & 0x3f) + 32);
            sb.append(outCh);
        }

        return sb.toString();
    }

    /**
     * Returns running sums: out[i] adds up the packed mixed longs of elements 0 to i, with long
     * overflow wrapping silently. v changes the registers only through a's shift distance and,
     * when opId is 2 or 3, through a * v.
     */
    public long[] cumulativeLongs(int[] in) {
        int state = this.seed;
        int pop = Integer.bitCount(state);
        int a = 852221451;
        int b = pop ^ 0x32cbde0b;

        int len = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[len];
        long acc = 0L;

        for (int i = 0; i < len; i++) {
            int v = in[i];
            int t = b * a ^ ((state | b) ^ state & 0x242);
            int opId = (state + state) * 213 & 3;
            if (opId == 0) {
                int left = (this.seed + state) * 847;
                int right = Integer.rotateLeft(t, a & 0x1f);
                b = t + (left ^ right);
            } else if (opId == 1) {
                b = t ^ (a >>> (this.seed & 0x1f)) - (t + t) * 635;
            } else {
                int left = a * v;
                int right = t - t;
                b = t + (left ^ right);
            }
            // parts is rebuilt for each element from b and the new state and drives two rotations
            // of state.
            int[] parts = new int[2];
            state = a >> (state & 0x1f);
            parts[0] = (b | state) ^ b & 0xcb;
            parts[1] = b ^ state;
            for (int k = 0; k < 2; k++) {
                int rotated = Integer.rotateLeft(state, parts[k] & 0x1f);
                state ^= Integer.reverse(this.seed) ^ a ^ rotated;
            }
            a += a >> (v & 0x1f);
            acc += (long) (Integer.rotateLeft(a, 15) + b ^ state) << 32 ^ a & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Folds up to 32 longs in forward order; each halved value enters parts[1] and the final
     * rotation of b, and a four-pass loop updates c depending on whether bits of state equal the
     * pass counter.
     */
    public long foldLongsE(long[] in) {
        int state = this.seed;
        int pop = Integer.bitCount(state);
        int b = 852221729;
        int c = pop ^ 0x32cbdf21;

        int len = in == null ? 0 : Math.min(in.length, 32);

        for (int i = 0; i < len; i++) {
            int[] parts = new int[2];
            long v = in[i];
            int key = (int) (v ^ v >>> 32);
            int t = state - Integer.rotateLeft(b, b & 0x1f);
            c += b ^ c ^ (b + c) * 955;
            int sq = t ^ t * t;
            parts[0] = (sq | c) ^ sq & 0x380;
            parts[1] = (sq | key) ^ sq & 0x260;
            for (int k = 0; k < 2; k++) {
                b -= Integer.rotateRight(c, b & 0x1f) - (parts[k] ^ b);
            }
            state = (this.seed ^ c) - (b >>> (sq & 0x1f));
            // k counts 3 down to 0 and is compared with state shifted right by c's low bits.
            for (int k = 3; k >= 0; k--) {
                if (state >>> (c & 0x1f) == k) {
                    c -= (this.seed | b) ^ b & 0x3a4;
                } else {
                    c ^= Integer.reverseBytes(b) ^ b;
                }
            }
            b += Integer.rotateLeft(state, key & 0x1f);
        }

        return (long) (Integer.rotateLeft(b, 8) + c ^ state) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs, from the last capped element to the first, using only k and b as
     * carried registers; each halved value enters h, b and k.
     */
    public long foldLongsF(long[] in) {
        int k = this.seed;
        int b = Integer.reverseBytes(k) ^ 0x32cbe16c;
        int len = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < len; i++) {
            long s = in[len - 1 - i];
            int m = (int) (s ^ s >>> 32);
            int h = k + ((b | m) ^ b & 0x277);
            for (int j = 0; j < 2; j++) {
                b ^= Integer.rotateLeft(b, this.seed & 0x1f);
            }
            b ^= (0x32cbe16c ^ m) + (852222316 + b) * 329;
            k = h ^ (852222316 - m ^ (this.seed + 852222316) * 661);
        }
        return (long) (Integer.rotateLeft(852222316, 25) - b ^ k) << 32 ^ 852222316 & 0xffffffffL;
    }

    /**
     * Visits up to 16 rows in order and the first 16 entries of each row, skipping null rows, so
     * jagged arrays are accepted, and packs the final registers into one long.
     */
    public long foldMatrix(int[][] in) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 852221909;
        int mix = reversed ^ 0x32cbdfd5;
        int rows = in == null ? 0 : Math.min(in.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = in[r];
            // A null row is skipped without touching the registers.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = in[r][c];
                    acc = mix - acc ^ (acc ^ state);
                    int key = this.seed;
                    int t = state ^ (state ^ acc) - (state ^ key);
                    if ((Integer.highestOneBit(key) ^ t) < acc) {
                        mix = Integer.highestOneBit(mix) ^ acc ^ t * acc;
                        t ^= (mix | t) ^ mix & 0x233;
                    } else {
                        acc -= (acc | t) ^ acc & 0x1ad;
                    }
                    state = t + mix ^ Integer.rotateRight(acc, acc & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 27) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Five-bin weighted histogram: each of the first 64 positions adds (a & 3) + 1 to one bin. b
     * restarts from the same constant at every position, so only a carries from one position to
     * the next.
     */
    public int[] histogramStringMod5(String s) {
        int a = Integer.reverseBytes(this.seed) ^ 0x32cbe179;
        if (s == null) {
            s = "";
        }
        int lim = Math.min(s.length(), 64);
        int[] freq = new int[5];

        for (int k = 0; k < lim; k++) {
            s.charAt(lim - 1 - k);
            int b = -1602491599;
            int round = 2;
            do {
                int scaled = 852222329 * a;
                int key = this.seed;
                b -= scaled + (b - key);
                a = a & 0x38a ^ (a | b) ^ ((b | key) ^ b & 0x27f);
            } while (--round > 0);
            int t = b - ((a >> 25) + (Integer.highestOneBit(852222329) ^ b));
            a = a + (t * t - (852222329 + t) * 801) - (t - t ^ 852222329 >>> (t & 0x1f));
            // Clearing the sign bit keeps the % 5 index in 0 to 4.
            freq[((t ^ (Integer.reverse(852222329) ^ t) ^ Integer.rotateLeft(852222329, 10) ^ a) & 0x7fffffff) % 5] += (a
                    & 3) + 1;
        }
        return freq;
    }

    /**
     * Returns the gcd of two positive numbers, built from |x| and |y| plus a mixed offset from 1
     * to 256 each, xored with a mixed int. Both operands are at least 1, so Euclid's loop always
     * reaches a zero remainder and ends.
     */
    public long mixedGcd(int x, int y) {
        int key = x ^ y ^ this.seed;
        int mix = Integer.bitCount(key) ^ 0x32cbdedb;
        int acc = 0x32cbdedb ^ ((this.seed | 0x32cbdedb) ^ 0x240) + (key + x) * 653;
        Integer.rotateRight(acc, key & 0x1f);
        Integer.highestOneBit(this.seed);
        for (int k = 0; k < 3; k++) {
            mix = acc + key;
        }
        for (int k = 0; k < 1; k++) {
            key = mix - key;
            acc ^= (this.seed + mix) * 559 ^ (Integer.lowestOneBit(acc) ^ key);
        }
        int t = key + ((key ^ key) + (Integer.bitCount(key) ^ acc));
        int u = acc + (Integer.lowestOneBit(t) ^ t);
        int w = t ^ u;
        // x is cast to long before abs, so Integer.MIN_VALUE gives 2147483648 rather than a
        // negative value; the largest operand is therefore 2147483648 + 256.
        long first = Math.abs((long) x) + (w & 0xff) + 1L;
        long second = Math.abs((long) y) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (true) {
            // Trace for first = 12 and second = 18: the remainder goes 12, then 6, then 0, and the
            // loop returns prev = 6 xored with the mixed term.
            long prev = first;
            first = second;
            if (first == 0L) {
                // The int term is widened with sign extension, so when it is negative all upper 32
                // bits of the gcd are flipped.
                return prev ^ (w ^ Integer.rotateLeft(u, 19) + mix);
            }
            second = prev % first;
        }
    }

    /**
     * Returns running totals like cumulativeNegLongs: out[i] is minus the sum of the packed mixed
     * longs of elements 0 to i. v enters through mix when opId is 1 and through acc's rotation
     * distance for every element.
     */
    public long[] cumulativeNegLongsB(int[] in) {
        int state = this.seed;
        int pop = Integer.bitCount(state);
        int acc = 852222163;
        int mix = pop ^ 0x32cbe0d3;
        int len = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[len];
        long running = 0L;
        for (int i = 0; i < len; i++) {
            int v = in[i];
            // The mask limits opId to 0 to 3, so one of the four numbered branches runs each time.
            int opId = (Integer.lowestOneBit(state) ^ mix) & 3;
            if (opId == 0) {
                int t = state << (acc & 0x1f) ^ (Integer.reverse(mix) ^ state);
                acc += t;
            } else if (opId == 1) {
                mix -= (state + v) * 53 - Integer.rotateRight(state, state & 0x1f);
            } else if (opId == 2) {
                acc ^= acc - this.seed;
            } else if (opId == 3) {
                state -= (state << (acc & 0x1f)) + (acc - mix);
            } else {
                int t = mix + mix;
                acc += t;
            }
            mix += (Integer.lowestOneBit(mix) ^ acc) + (acc + state);
            state = (state + state) * 149;
            int key = this.seed;
            int u = acc * key + ((acc | mix) ^ mix & 0x10b) + (((mix | mix) ^ mix & 0x161) + key * mix);
            acc = Integer.rotateRight(u, v & 0x1f) ^ u;
            running -= (long) (Integer.rotateLeft(acc, 7) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Same pattern as mixedGcd: two positive operands, |x| and |y| plus offsets from 1 to 256
     * taken from h and w, go through Euclid's loop, and the gcd is xored with a mixed int.
     */
    public long mixedGcdB(int x, int y) {
        int key = x ^ y ^ this.seed;
        int mix = Integer.reverse(key) ^ 0x32cbde1e;
        int state = this.seed;
        int t = 852221470 + (key ^ state ^ 852221470 * key);
        int u = mix + (key + key ^ (t + state) * 509);
        int w = t + (t ^ state);
        int opId = key - u & 3;
        if (opId == 0) {
            key += w * key - (state + w);
        } else if (opId == 1) {
            key ^= Integer.rotateRight(u, state & 0x1f) ^ (u + key) * 233;
        } else {
            u += state ^ u;
        }
        int h = key - (w ^ key);
        long first = Math.abs((long) x) + (h & 0xff) + 1L;
        long second = Math.abs((long) y) + (w & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // The int term is sign-extended to long before the xor, as in mixedGcd.
                return prev ^ (h ^ Integer.rotateLeft(w, 6) - u);
            }
            second = prev % first;
        }
    }

    /**
     * Second string hash under both seeds; the parameter shadows the field. A char changes state
     * and acc directly only when it differs from state - this.seed; otherwise that step rotates
     * state into mix.
     */
    public int hashStringWithSeedB(String s, int seed) {
        int state = seed ^ this.seed;
        int reversed = Integer.reverse(state);
        int acc = 852221994;
        int mix = reversed ^ 0x32cbe02a;
        if (s == null) {
            s = "";
        }
        int lim = Math.min(s.length(), 64);
        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(i);
            if (state - this.seed != ch) {
                state += (ch | state) ^ state & 0x13c;
                acc += mix + acc;
            } else {
                mix -= Integer.rotateRight(state, state & 0x1f);
            }
            acc += acc - mix + (mix + acc) * 179;
            state -= (mix | state) ^ mix & 0xcd;
            mix = (mix ^ (Integer.bitCount(acc) ^ state) + (Integer.bitCount(acc) ^ state)) + ((state | acc) ^ state & 0x154);
        }
        return Integer.rotateLeft(acc, 7) ^ state ^ mix;
    }

    /**
     * Returns the index of the last capped element whose mixed value equals target, or -1 when
     * none does or in is null or empty. The loop never stops early, so every element updates the
     * registers and a later match overwrites an earlier one. target also seeds state, so the mixed
     * values differ for each target.
     */
    public int findMatchIndex(int[] in, int target) {
        int state = this.seed ^ target;
        int reversed = Integer.reverse(state);
        int acc = 852222236;
        int mix = reversed ^ 0x32cbe11c;
        int len = in == null ? 0 : Math.min(in.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = in[i];
            int opId = Integer.rotateRight(state, this.seed & 0x1f) & 3;
            if (opId == 0) {
                mix ^= Integer.rotateLeft(mix, state & 0x1f);
            } else if (opId == 1) {
                state += mix;
            } else {
                acc += acc >> (this.seed & 0x1f) ^ ((mix | state) ^ mix & 0x261);
            }
            int t = state ^ acc + state;
            int diff = t - t;
            int u = acc + ((mix + acc) * 731 - diff);
            int w = t + ((t + u) * 577 ^ diff);
            // v enters only here, as the shift distance applied to mix, so only its low five bits
            // affect the result.
            state = w + (((w | w) ^ w & 0x299) - (mix >> (v & 0x1f)));
            int round = 4;
            do {
                mix -= Integer.rotateRight(u, mix & 0x1f) - Integer.rotateLeft(state, u & 0x1f);
                state ^= (this.seed + u) * 901 + mix * mix;
            } while (--round > 0);
            acc = u - (u - mix - state * mix);
            // Parsed as (rotateLeft(acc, 10) - mix) ^ state, compared with target.
            if ((Integer.rotateLeft(acc, 10) - mix ^ state) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Same contract as findMatchIndex, the last matching index or -1, with different mixing: v
     * enters state through its lowest set bit and, for opId 1 and 2, directly.
     */
    public int findMatchIndexB(int[] in, int target) {
        int state = this.seed ^ target;
        int reversed = Integer.reverseBytes(state);
        int acc = 852221963;
        int mix = reversed ^ 0x32cbe00b;
        int len = in == null ? 0 : Math.min(in.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = in[i];
            state += (Integer.lowestOneBit(v) ^ mix) + (state - state);
            acc -= state << (state & 0x1f);
            int opId = (Integer.lowestOneBit(this.seed) ^ state) & 3;
            int round = 2;
            switch (opId) {
                case 0:
                    acc -= Integer.rotateRight(state, this.seed & 0x1f) + (acc - state);
                    break;
                case 1:
                    state ^= v + state - (state ^ state);
                    break;
                case 2: {
                    int t = (v | acc) ^ acc & 0x31c ^ acc - mix;
                    acc += t;
                    break;
                }
                case 3: {
                    int t = mix - acc - (acc >> (acc & 0x1f));
                    acc += t;
                    break;
                }
                default:
                    mix ^= Integer.reverse(this.seed);
            }
            mix = mix - acc + (state ^ state);
            do {
                state -= acc + mix;
                acc = mix >> (state & 0x1f);
            } while (--round > 0);
            // Parsed as (rotateLeft(acc, 30) + mix) ^ state; a match records i and the loop
            // continues.
            if ((Integer.rotateLeft(acc, 30) + mix ^ state) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Folds up to 32 longs, from the last capped element to the first; each halved value sets a
     * rotation distance of mix, and four rounds update state or mix depending on a signed
     * comparison of acc - seed with state.
     */
    public long foldLongsG(long[] in) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 852222295;
        int mix = reversed ^ 0x32cbe157;
        int len = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < len; i++) {
            long v = in[len - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            Integer.rotateLeft(acc, mix & 0x1f);
            for (int k = 0; k < 3; k++) {
                acc ^= state ^ acc;
            }
            int round = 4;
            do {
                int base = this.seed;
                if (acc - base < state) {
                    state ^= (base + state) * 241;
                } else {
                    mix += (acc >>> (acc & 0x1f)) - (Integer.bitCount(mix) ^ mix);
                }
            } while (--round > 0);
            int t = state ^ Integer.rotateLeft(mix, folded & 0x1f) + ((mix | state) ^ mix & 0x133);
            int key = this.seed;
            mix ^= (acc + key) * 931;
            state = t + key * t;
        }
        return (long) (Integer.rotateLeft(acc, 29) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Thirteen-bin weighted histogram over the first 64 chars, read from last to first; each char
     * adds (mix & 3) + 1 to one bin.
     */
    public int[] histogramStringMod13(String s) {
        int state = this.seed;
        int pop = Integer.bitCount(state);
        int acc = 852222120;
        int mix = pop ^ 0x32cbe0a8;
        if (s == null) {
            s = "";
        }
        int lim = Math.min(s.length(), 64);
        int[] freq = new int[13];
        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(lim - 1 - i);
            int opId = (acc + acc) * 469 & 3;
            if (opId == 0) {
                mix = Integer.rotateRight(state, mix & 0x1f);
            } else if (opId == 1) {
                acc -= Integer.rotateRight(acc, this.seed & 0x1f);
            } else if (opId == 2) {
                int key = this.seed;
                mix -= state << (key & 0x1f) ^ acc * key;
            } else {
                mix += (acc << (state & 0x1f)) - (Integer.bitCount(mix) ^ acc);
            }
            int t = mix ^ acc;
            state ^= t;
            int u;
            if (t <= state) {
                mix ^= mix >>> (this.seed & 0x1f);
                u = (acc + acc) * 699 ^ (acc ^ acc);
            } else {
                u = Integer.reverseBytes(state) ^ state;
            }
            int w = acc ^ u;
            mix -= w - w;
            // w - (w - ch) leaves acc equal to the char code, so each bin choice combines that
            // char with the state and mix carried from the chars read before it.
            acc = w - (w - ch);
            freq[((Integer.rotateLeft(acc, 16) + mix ^ state) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return freq;
    }

    /**
     * Mixes x, y and seed into one int. Two signed comparisons, one against a fixed constant and
     * one against x, pick which of key, mix and acc are updated.
     */
    public int mixTwoIntsC(int x, int y) {
        int key = y ^ x ^ this.seed;
        int reversed = Integer.reverseBytes(key);
        int acc = 852222108;
        int mix = reversed ^ 0x32cbe09c ^ key + x;
        int round = 2;
        do {
            if ((key ^ mix) < 852222108) {
                mix += (key + x) * 751 + ((this.seed | mix) ^ mix & 0x10c);
            } else {
                key += Integer.reverse(852222108) ^ mix;
            }
        } while (--round > 0);
        if ((mix ^ key) >= x) {
            mix -= (mix + x) * 111;
            acc = 0x32cbe09c ^ 852222108 + key - ((0x32cbe09c | x) ^ 0x14);
        } else {
            key = mix * x;
        }
        return Integer.rotateLeft(acc + (Integer.rotateLeft(key, acc & 0x1f) - (x + acc) * 495), 20) ^ key ^ mix - mix;
    }

    /**
     * Same scaling contract as transformDoubles, with |acc| + 1 as the divisor and a factor from 1
     * to 128.
     */
    public double[] scaleDoublesB(double[] in) {
        int state = this.seed;
        int acc = 0x32cbdf80 ^ Integer.reverseBytes(state);
        int len = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            int t = this.seed + acc;
            int shift = t & 0x1f;
            int u = state >>> shift ^ (t ^ t);
            // t + acc equals t exactly when acc is 0, so only then does acc take the first
            // branch's update.
            if (t + acc == t) {
                acc -= Integer.rotateLeft(u, u & 0x1f) - Integer.rotateRight(t, shift);
                u = acc * bits - (u + bits);
            } else {
                t ^= t << shift ^ u + bits;
            }
            int w = (t & 0x10f ^ (t | t)) - (u + acc) * 819;
            int h = (Integer.highestOneBit(acc) ^ w) - (acc >> (acc & 0x1f));
            state = acc * bits + (w - bits);
            for (int k = 0; k < 2; k++) {
                // On the second pass k is 1 and state * 1 equals state, so that pass always takes
                // the else branch; the first pass takes the if branch unless state is 0.
                if (state * k != state) {
                    int key = this.seed;
                    h ^= Integer.rotateRight(acc, key & 0x1f) ^ (state ^ key);
                } else {
                    acc = Integer.bitCount(state) ^ state;
                }
            }
            out[i] = in[i] * (((Integer.rotateLeft(h, 10) + acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Same contract as findMatchIndex, the last matching index or -1, where each element enters
     * through reverseBytes into acc and state feeds back through several rotations into mix.
     */
    public int findMatchIndexC(int[] in, int target) {
        int state = this.seed ^ target;
        int reversed = Integer.reverse(state);
        int acc = 852222325;
        int mix = reversed ^ 0x32cbe175;
        int len = in == null ? 0 : Math.min(in.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            acc -= (Integer.reverseBytes(in[i]) ^ acc) - (Integer.reverse(this.seed) ^ acc);
            mix += acc * acc ^ Integer.rotateLeft(mix, this.seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                mix ^= Integer.rotateRight(state, state & 0x1f);
            }
            int t = state ^ (this.seed ^ mix);
            state = t + ((Integer.bitCount(acc) ^ mix) + (Integer.reverse(t) ^ t));
            // A match records i without leaving the loop, so later matches replace earlier ones.
            if ((Integer.rotateLeft(acc, 18) ^ state ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }
}
