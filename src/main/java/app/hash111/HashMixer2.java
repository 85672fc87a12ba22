/*
 * Derives deterministic integers, longs, strings, byte arrays, bucket histograms, sorted arrays
 * and tagged maps by folding input elements into a few local 32-bit registers that start from the
 * public seed field. Every method keeps its registers in locals, writes no field and leaves its
 * input unmodified, so calls may come in any order; with the same seed and arguments each method
 * repeats its result, apart from mixThroughHasher, whose result also depends on MixHasher4. Inputs
 * are capped at 64 characters, 32 array elements or a 16 by 16 matrix block, and null inputs
 * behave like empty ones.
 */
package app.hash111;

import app.hash144.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Seeded bit-mixing functions over strings, arrays and maps. */
public final class HashMixer2 {
    /**
     * Public and mutable: each method reads it at call time as the starting value of its registers
     * and none writes it, so assigning a new value changes every later result.
     */
    public int seed = 843786;
    public final long baseKey;

    public HashMixer2() {
        baseKey = 443753284L;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces that concatenate back to that prefix.
     * After each character is appended, the piece is closed when bits 0 and 1 of the combined
     * registers are zero, so the cut points depend on seed and on every character seen so far.
     * Null or empty text gives an empty array, and no returned piece is empty, because a piece is
     * added only after a character has been appended to it.
     */
    public String[] splitChunks(String text) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x1a73268a;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int base = state - 624121740;
            acc += (this.seed ^ 0x1a73268a) + ((0x1a73268a | acc) ^ 0x88);
            for (int j = 0; j < 2; j++) {
                acc ^= this.seed * 443754122 > base ? 443754122 >> (acc & 0x1f) : (base + base) * 967 - 1382793868;
            }
            // The character reaches the state only as the shift amount ch & 0x1f, so only its low
            // five bits affect the cuts; 'A' (65) and 'a' (97) both give shift 1.
            state = base + ((acc >> (ch & 0x1f)) + 443754122 * acc);
            cur.append(ch);
            if (((Integer.rotateLeft(443754122, 24) ^ state ^ acc) & 3) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the partial piece after the last cut; without this the characters that follow
        // the final cut would be dropped.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Builds an 11-bin histogram over the first 64 characters, read last to first. Each character
     * adds a weight of (mix & 3) + 1, which is between 1 and 4, to one bin, so the bins sum to
     * between n and 4n. Null or empty input gives 11 zeros.
     */
    public int[] bucketCounts(String s) {
        int state = this.seed;
        int mix = Integer.bitCount(state) ^ 0x1a732673;
        int acc = 443754099;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] out = new int[11];
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks the truncated prefix backwards, so for a 70-character string
            // positions 63 down to 0 are read and the last six characters are ignored.
            char ch = s.charAt(n - 1 - i);
            state += (Integer.bitCount(state) ^ acc) - mix * mix;
            mix -= Integer.reverse(this.seed) ^ state ^ acc << (mix & 0x1f);
            if ((acc + mix) * 923 <= acc) {
                state = state - (this.seed ^ mix) - ch * acc;
            } else {
                mix += Integer.reverseBytes(state) ^ mix;
            }
            acc ^= (mix | acc) ^ mix & 0x183;
            // Masking with Integer.MAX_VALUE clears the sign bit before % 11, which keeps the
            // index in 0..10; without the mask a value such as -5 would give remainder -5 and the
            // array access would throw.
            out[((Integer.rotateLeft(acc, 6) + mix ^ state) & Integer.MAX_VALUE) % 11] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Passes value through MixHasher4.mixInt, then combines that result with seed through a
     * four-step conditional loop, a three-step rotation chain and a closing formula; value reaches
     * the result only through hashed.
     */
    public int mixThroughHasher(int value) {
        int hashed = new MixHasher4().mixInt(value);
        int mix = this.seed ^ hashed;
        int reversed = Integer.reverse(mix) ^ 0x1a7324f1;
        int acc = reversed ^ (443753713 + reversed) * 231 + (443753713 >> (mix & 0x1f));
        for (int step = 3; step >= 0; step--) {
            if ((mix + step) * 565 < 443753713) {
                mix += 443753713 >>> (hashed & 0x1f);
            } else {
                acc ^= 443753713 >>> (step & 0x1f);
            }
        }
        int[] parts = {mix + hashed, Integer.reverse(mix) ^ acc, 443753584};
        // Each pass keeps only the low five bits of the previous mix, as a rotation amount, so
        // parts[0] and parts[1] reach the final mix only through those bits.
        for (int k = 0; k < 3; k++) {
            mix = Integer.rotateLeft(443753713, mix & 0x1f) ^ parts[k] * 443753713;
        }
        int tail = acc + 443753713 + Integer.rotateLeft(443753713, this.seed & 0x1f) ^ acc;
        int state = this.seed;
        int result = mix - (hashed * mix ^ (mix ^ acc)) ^ (443753713 >> (state & 0x1f)) - -85705250;
        // With Java precedence this reads result ^ (state + result) ^ (rotateLeft(...) - tail),
        // because + and - bind tighter than ^.
        return result ^ state + result ^ Integer.rotateLeft(443753713, 25) - tail;
    }

    /**
     * Fills one slot for each input element (at most 32) from registers that start at seed and
     * advance per slot, then orders the slots with selection sort, ascending unless descending is
     * true. The result holds derived values, not the inputs, and null gives an empty array.
     */
    public int[] mixSelectSort(int[] data, boolean descending) {
        int state = this.seed;
        int acc = 443754117;
        int mix = Integer.reverseBytes(state) ^ 0x1a732685;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            acc ^= state << (mix & 0x1f) ^ (Integer.reverse(state) ^ acc);
            for (int j = 3; j > 0; j--) {
                Integer.bitCount(v);
                Integer.lowestOneBit(mix);
            }
            int t = (this.seed | acc) ^ acc & 0x297;
            for (int j = 0; j < 3; j++) {
                t -= mix << (this.seed & 0x1f);
                mix ^= (this.seed + mix) * 201 ^ (t + mix) * 867;
            }
            int t2 = t + (Integer.rotateLeft(acc, this.seed & 0x1f) ^ (v ^ t));
            state = acc - t2 + t2;
            out[i] = Integer.rotateLeft(acc, 31) + mix ^ state;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparisons keep the first of several equal values as best, and the
                // direction flips only the comparison, not the loop.
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            // When best equals i this swaps a slot with itself, which leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Produces one output character for each input character, up to 64, each taken from six mixed
     * bits and therefore in the range 32..95 (space through underscore). Null gives an empty
     * string.
     */
    public String encodeText(String s) {
        int state = this.seed;
        int mix = Integer.bitCount(state) ^ 0x1a732651;
        int acc = 443754065;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int[] parts = new int[2];
            mix ^= acc * state;
            int t = acc - (acc ^ acc);
            acc = t + (Integer.rotateLeft(state, t & 0x1f) - mix * mix);
            // The input character enters here, multiplied by mix, and carries forward through
            // state into every later output character, not only the current one.
            state = (state ^ Integer.rotateRight(state, acc & 0x1f) - ((acc | acc) ^ acc & 0x99)) + ch * mix;
            parts[0] = Integer.rotateLeft(mix, mix & 0x1f);
            int sum = mix + acc;
            parts[1] = sum * 791;
            for (int r = 0; r < 2; r++) {
                state += sum * 471 - (Integer.reverseBytes(parts[r]) ^ mix);
            }
            // Masking with 0x3f keeps 0..63 and adding 32 shifts that into printable ASCII; masked
            // bits of 33, for example, give 65, which is 'A'.
            char out = (char) (((Integer.rotateLeft(acc, 28) - mix ^ state) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Derives one value per element (at most 32) and selection-sorts the results like
     * mixSelectSort. The element enters through its low five bits, used as a rotation amount, and
     * on switch case 0 through its bit count.
     */
    public int[] dalbeTiaSelectSort(int[] data, boolean descending) {
        int state = this.seed;
        int acc = 443753368;
        int mix = Integer.bitCount(state) ^ 0x1a732398;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            for (int j = 0; j < 2; j++) {
                acc += mix + mix;
            }
            int shifted = acc ^ acc >> (this.seed & 0x1f);
            int shift = v & 0x1f;
            int t = shifted - (Integer.rotateLeft(shifted, shift) + (Integer.highestOneBit(shifted) ^ state));
            switch ((state + state) * 849 & 3) {
                case 0 -> mix -= Integer.bitCount(v) ^ state ^ mix - t;
                case 1 -> state -= (Integer.highestOneBit(t) ^ t) - Integer.rotateRight(t, shift);
                case 2 -> t = (state ^ t) - t * mix;
                case 3 -> t = Integer.rotateRight(mix, mix & 0x1f);
                default -> mix = (mix ^ mix) + (t >>> (t & 0x1f));
            }
            acc = t - ((t >> (this.seed & 0x1f)) + ((state | state) ^ state & 0x1a));
            mix ^= Integer.rotateLeft(acc, acc & 0x1f);
            // The slot value combines all three registers, so each slot also depends on every
            // earlier element through acc, state and mix.
            out[i] = Integer.rotateLeft(acc, 31) ^ state ^ mix;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|mix| + 1), where k is a 7-bit value in
     * 0..127. Each factor is therefore positive and at most 128, so signs are kept, zeros stay
     * zero, NaN stays NaN and infinities keep their sign.
     */
    public double[] scaleDoubles(double[] a) {
        int state = this.seed;
        int acc = 443754089;
        int mix = Integer.reverse(state) ^ 0x1a732669;
        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 pattern, and only bits &
            // 0x1f are used after that; 1.0 and 2.0 both have zero low halves, so they feed the
            // registers identically.
            int bits = (int) Double.doubleToLongBits(a[i]);
            acc = (acc & 0x355 ^ (acc | state)) - (state ^ this.seed) + (mix >> (this.seed & 0x1f));
            mix ^= mix >> (bits & 0x1f) ^ mix >> (mix & 0x1f);
            int shift = acc & 0x1f;
            state -= Integer.rotateRight(acc, shift) + (state + state) * 677;
            if (Integer.rotateLeft(acc, shift) > mix) {
                state ^= (state >>> shift) - (Integer.bitCount(state) ^ acc);
                mix ^= acc * state ^ ((this.seed | acc) ^ acc & 0x3f);
            } else {
                acc += Integer.rotateLeft(acc, shift);
            }
            // Casting mix to double before Math.abs avoids the int case where
            // Math.abs(Integer.MIN_VALUE) stays negative, and the added 1.0 keeps the divisor at
            // least 1.
            out[i] = a[i] * (((Integer.rotateLeft(acc, 28) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Mixes each of the first 32 elements, using only its low five bits as a rotation of acc, then
     * selection-sorts the results; acc accumulates across elements, so slot i depends on all
     * elements up to i.
     */
    public int[] rotateSelectSort(int[] data, boolean descending) {
        int acc = 443754133;
        int mix = Integer.reverseBytes(seed) ^ 0x1a732695;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int t = Integer.rotateRight(acc, data[i] & 0x1f) - (seed ^ acc);
            Integer.reverseBytes(mix);
            for (int j = 0; j < 4; j++) {
                t -= t ^ t;
            }
            acc += t * mix - (t ^ acc);
            // Reads as (acc >>> (acc & 0x1f)) ^ (rotateLeft(acc, 24) - mix), because - binds
            // tighter than >>> and both bind tighter than ^.
            out[i] = acc >>> (acc & 0x1f) ^ Integer.rotateLeft(acc, 24) - mix;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Derives one value per element (at most 32) from three registers and sorts them with
     * insertion sort; the direction flag and the null handling match the selection-sort methods.
     * The element value enters only on the first branch of the comparison.
     */
    public int[] mixAndSort(int[] data, boolean descending) {
        int a = seed, odd = Integer.reverseBytes(a) ^ 0x1a7324cf, blue = 443753679;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = a ^ odd * blue;
            blue += odd - blue;
            int shift = odd & 0x1f;
            a = t + ((t >> shift) + odd * t);
            if (((odd | seed) ^ odd & 0x66) > a) {
                blue = blue + ((Integer.lowestOneBit(blue) ^ odd) + odd * odd) + (v * a + (Integer.bitCount(odd) ^ a));
            } else {
                odd += Integer.bitCount(seed) ^ blue ^ blue >>> shift;
            }
            out[i] = Integer.rotateLeft(blue, 21) ^ a ^ odd;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int cur = out[i];
            int j;
            // Shifting stops at an element equal to cur, so equal values keep their relative
            // order; descending reverses the test so that smaller elements move right.
            for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            // j + 1 is the gap left by the shifts; if the loop ran down to j = -1, cur lands at
            // index 0.
            out[j + 1] = cur;
        }
        return out;
    }

    /**
     * Runs a register chain over the first 32 elements and returns the last index whose derived
     * value equals target, or -1 when none matches or t is null or empty. Later matches overwrite
     * idx, so matches at indexes 2 and 5 return 5.
     */
    public int findIndex(int[] t, int target) {
        // target both seeds the chain and is compared against, so the same array yields different
        // derived values for different targets.
        int mix = seed ^ target;
        int acc = 0x1a7325f6 ^ Integer.bitCount(mix);
        int n = t == null ? 0 : Math.min(t.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int t1 = Integer.rotateRight(mix, t[i] & 0x1f) + Integer.rotateRight(acc, mix & 0x1f);
            int t2 = mix - (t1 >> (seed & 0x1f));
            mix = t2 - (t1 - acc ^ t1 >>> (t2 & 0x1f));
            int shift = acc & 0x1f;
            int t3 = t1 - (Integer.rotateRight(acc, shift) + (t1 >> shift));
            if ((Integer.rotateLeft(t3 ^ (mix ^ acc) - (seed + t3) * 111, 23) - acc ^ mix) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Folds the top-left block of at most 16 by 16 cells into three registers row by row and packs
     * them into a long. Rows may differ in length, and cells outside the block do not affect the
     * result.
     */
    public long hashMatrix(int[][] m) {
        int a = seed, b = Integer.reverse(a) ^ 0x1a732573, c = 443753843;
        int rN = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rN; i++) {
            // A skipped null row leaves the registers untouched, so a null row and an empty row
            // give the same hash.
            if (m[i] == null) continue;
            int cN = Math.min(m[i].length, 16);
            for (int j = 0; j < cN; j++) {
                int v = m[i][j];
                int mix = b >>> (c & 0x1f);
                int t = c + (a * v - (mix + mix) * 155);
                c = t + (t - a ^ ((t | mix) ^ t & 0x263));
                for (int r = 0; r < 2; r++) {
                    a += seed + c + c * c;
                    c ^= (a + a) * 129;
                }
                int[] parts = {mix * mix, (c + v) * 35, c << (v & 0x1f), (v + a) * 327};
                for (int k = 0; k < 4; k++) {
                    mix = c - parts[k];
                }
                b = mix ^ mix + mix - (a - a);
            }
        }
        // Groups as ((long) ((rotateLeft(c, 28) + b) ^ a) << 32) ^ (c & 0xffffffffL): the high
        // word mixes all three registers and the low word is c read as unsigned, so a negative c
        // cannot sign-extend into the high word.
        return (long) (Integer.rotateLeft(c, 28) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters, read last to first, with s1 XORed into seed; a is fixed for
     * the whole loop, so s1 acts as a constant folded into every step.
     */
    public int hashWithSeed(String s, int s1) {
        int a = s1 ^ seed, c = Integer.bitCount(a) ^ 0x1a732449, d = 443753545;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = d ^ (d ^ seed) + (c + ch) * 483;
            c += seed + a - (Integer.reverse(a) ^ t);
            d = t ^ (c << (t & 0x1f) ^ Integer.rotateLeft(t, a & 0x1f));

            // The body runs once with j = 1, so the test asks whether the masked value is
            // positive.
            for (int j = 1; j > 0; j--) {
                if (((d | a) ^ d & 0x10e) > j - 1) {
                    c = (c + a) * 577;
                } else {
                    c = d * a + (d - seed);
                }
            }

            int shift = c & 0x1f;
            // 3 & x always yields 0..3, so the default branch handles exactly the value 3.
            switch (3 & Integer.rotateLeft(c, shift)) {
                case 0 -> d += a - c;
                case 1 -> d *= ch;
                // When shift is 0 this leaves c unchanged.
                case 2 -> c >>>= shift;
                default -> d += (Integer.reverse(seed) ^ a) + (ch + c);
            }
        }
        return Integer.rotateLeft(d, 3) - c ^ a;
    }

    /**
     * Derives one value per element (at most 32) and sorts them with the stable insertion sort
     * used by mixAndSort. The element enters through the equality test and then either multiplied
     * into acc or subtracted inside mix.
     */
    public int[] mixInsertSort(int[] data, boolean descending) {
        int state = this.seed;
        int acc = 443754258;
        int mix = Integer.reverse(state) ^ 0x1a732712;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = state - (mix >>> (state & 0x1f)) - (this.seed + acc);
            for (int j = 0; j < 2; j++) {
                if (((t | mix) ^ t & 0x237) <= mix) {
                    acc ^= (this.seed + acc) * 165;
                } else {
                    acc = (t + mix) * 363 - (acc + mix);
                }
            }
            int t2 = mix ^ Integer.rotateLeft(t, t & 0x1f);
            // The branch depends on whether the derived value exactly equals the element, so a
            // single element value can switch which register absorbs it.
            if ((Integer.reverse(t) ^ t2) != v) {
                acc ^= v * acc + t * t;
                mix = t2 - (this.seed + t - (t2 + t2) * 969);
            } else {
                mix = t2 + (t - v);
            }
            int t3 = t - (mix + mix + ((this.seed | t) ^ t & 0x189));
            // Since t3 | t3 is t3, this is t3 with the bits of 0x1ec cleared; t3 = 0x1ff, for
            // example, gives 0x013.
            state = t3 & 0x1ec ^ (t3 | t3);
            out[i] = Integer.rotateLeft(acc, 11) + mix ^ state;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int cur = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = cur;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in order with salt XORed into seed; each character is folded
     * into acc, which feeds t on the next step.
     */
    public int hashForward(String s, int salt) {
        int mix = salt ^ seed;
        int acc = 443753783;
        int state = Integer.bitCount(mix) ^ 0x1a732537;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = acc - (Integer.reverse(mix) ^ state);
            int t2 = mix ^ (state ^ state);
            for (int j = 0; j < 4; j++) {
                // Precedence groups this as (t2 | state) ^ (t2 & 0x30d); the four repetitions
                // compound it onto state.
                state += (t2 | state) ^ t2 & 0x30d;
            }
            mix = t2 + ((seed | t2) ^ t2 & 0x8f ^ ((t | t) ^ t & 0x38c));
            int t3 = state - t - ((t | mix) ^ mix & 0xc8);
            // t3 ^ t3 is zero, so acc becomes mix - ch + t3; the character's numeric value is
            // subtracted directly, so 'a' and 'b' leave acc values exactly one apart at this
            // point.
            acc = mix - ch + (t3 ^ t3) + t3;
        }
        return Integer.rotateLeft(acc, 27) - state ^ mix;
    }

    /**
     * Maps each of the first 32 bytes to one output byte taken from the low eight bits of a mixed
     * int; r is XORed with seed to start m1, so different r values give different byte streams
     * from the same input.
     */
    public byte[] mixBytes(byte[] in, int r) {
        int m1 = seed ^ r, m2 = Integer.bitCount(m1) ^ 0x1a7323f5, m3 = 443753461;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Java bytes are signed, so input bytes 0x80..0xFF enter the sums as -128..-1.
            byte b = in[i];
            m3 = m3 * m3 - (m1 >>> (seed & 0x1f));
            int t = m2 + (m1 + b);
            for (int step = 2; step >= 0; step--) {
                // For step 0 this always holds; for step 1 or 2 it holds only when t - step wraps
                // around, as with t = Integer.MIN_VALUE, where MIN_VALUE - 1 becomes MAX_VALUE.
                if (t - step >= t) {
                    m1 = seed + m1 - Integer.rotateLeft(m1, m3 & 0x1f);
                } else {
                    m3 += (Integer.reverseBytes(t) ^ t) - (t + t) * 157;
                }
            }
            for (int j = 0; j < 3; j++) {
                if (seed + m3 != m1) {
                    m1 += (t | t) ^ t & 0xf4 ^ m3 << (m3 & 0x1f);
                } else {
                    m1 -= Integer.rotateRight(t, m1 & 0x1f);
                }
            }
            m2 = (t << (m1 & 0x1f)) + (Integer.reverseBytes(b) ^ m3);
            m1 ^= m1 ^ m1;
            // The cast keeps the low eight bits of the combined value.
            out[i] = (byte) (Integer.rotateLeft(m3, 17) ^ m1 ^ m2);
        }
        return out;
    }

    /**
     * Mixes one int with seed through a single switch and a closing formula, with no loop.
     */
    public int mixValue(int r) {
        int a = seed ^ r, b = 443754035, c = Integer.reverse(a) ^ 0x1a732633;
        // The mask yields 0..3, so the default branch covers both 2 and 3.
        switch ((a + seed) * 635 & 3) {
            case 0 -> a = (a + r) * 851;
            case 1 -> b = 443754035 + (((seed | c) ^ c & 0x235) + (c - c));
            default -> a += (a + 443754035) * 217 - (Integer.reverse(c) ^ c);
        }
        int t = b ^ c + seed;
        int t2 = t + ((a | t) ^ a & 0x165);
        int t3 = a - (r * a ^ (Integer.reverseBytes(seed) ^ a));
        return Integer.rotateLeft(t2, 5) + (c ^ (t2 + a ^ a - c)) ^ t3;
    }

    /**
     * Hashes the first 64 characters in order with r XORed into seed, using a switch on mix to
     * choose each character's update of m2.
     */
    public int hashText(String s, int r) {
        int mix = r ^ seed;
        int m1 = Integer.reverse(mix) ^ 0x1a7323fd, m2 = 443753469;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Precedence gives (mix >>> (mix & 0x1f)) & 3, and default covers 2 and 3; when the
            // low five bits of mix are 31 only the sign bit survives the shift, so only case 0 or
            // case 1 can occur.
            switch (mix >>> (mix & 0x1f) & 3) {
                case 0 -> m2 += mix + ch - (mix + m2) * 171;
                case 1 -> m2 ^= mix - mix - (m1 + ch);
                default -> mix -= (mix + mix) * 845;
            }
            int t = m1 ^ mix;
            int b = m2 ^ (t ^ m2 ^ t >> (m2 & 0x1f));
            int t2 = mix + ((m2 | seed) ^ m2 & 0x13a) + ((t + seed) * 847 ^ (b ^ seed));
            mix = t2 - (t2 - t2 ^ (Integer.lowestOneBit(t2) ^ b));
            // Precedence makes this (b - b) ^ (seed + b), which equals seed + b.
            m1 = b - b ^ seed + b;
            // ch is added before the multiply, so each character reaches m2 even when the switch
            // took the default branch.
            m2 = (b + ch) * 563;
        }
        return Integer.rotateLeft(m2, 1) + m1 ^ mix;
    }

    /**
     * Sorts the first 32 values into buckets keyed 0..6 and stores v ^ c, a masked form of each
     * value rather than the value itself. LinkedHashMap keeps keys in first-appearance order and
     * each list keeps input order; null gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] a) {
        int state = seed;
        int c = Integer.bitCount(state) ^ 0x1a732572, d = 443753842;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int mix = state ^ ((state | seed) ^ state & 0x3e2);
            int mix2 = c - (seed + c) * 7;
            for (int j = 3; j > 0; j--) {
                if (Integer.rotateLeft(d, mix2 & 0x1f) >= mix2) d -= mix - mix - Integer.rotateRight(d, v & 0x1f);
                else mix -= (mix >>> (d & 0x1f)) + (mix2 + mix) * 183;
            }
            c = mix2 + (Integer.rotateRight(mix2, d & 0x1f) + mix2 * mix);
            state = mix - (((d | d) ^ d & 0xb2) - d * d) - (c - v);
            int key = ((Integer.rotateLeft(d, 16) + c ^ state) & Integer.MAX_VALUE) % 7;
            // computeIfAbsent creates a key's list on first use, so no key in the result maps to
            // an empty list.
            m.computeIfAbsent(key, k -> new ArrayList<>()).add(v ^ c);
        }
        return m;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces that concatenate back to
     * that prefix, returned as a List; a stays fixed across the loop, while b and state carry the
     * character history.
     */
    public List<String> splitWords(String s) {
        int state = seed;
        int a = Integer.reverse(state) ^ 0x1a732711, b = 443754257;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            b -= (Integer.lowestOneBit(seed) ^ state) + (state >>> (b & 0x1f));
            int t;
            if (((a | seed) ^ a & 0x32) == b) {
                b = state >>> (b & 0x1f) ^ b + b;
                t = a - seed;
            } else {
                t = b - a;
            }
            int t2 = state - t + (a + b);
            for (int j = 0; j < 2; j++) {
                if ((Integer.highestOneBit(seed) ^ b) >= 5) {
                    b += (t2 ^ a) - (Integer.lowestOneBit(a) ^ a);
                } else {
                    b = Integer.rotateRight(t2, seed & 0x1f);
                }
            }
            // Groups as (t2 & 0x1fc) ^ (t2 | ch) ^ ((a + a) * 349); the character reaches the cut
            // decision only through t2 | ch.
            state = t2 & 0x1fc ^ (t2 | ch) ^ (a + a) * 349;
            cur.append(ch);
            // The mask 6 tests bits 1 and 2, so the lowest bit of the combined value does not
            // affect where cuts fall.
            if (((Integer.rotateLeft(b, 28) - a ^ state) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Copies each entry into a new insertion-ordered map keyed by prefix + original key + a hex
     * tag built from the key's hashCode and registers that carry across entries, so a key's tag
     * depends on the entries iterated before it. Null in gives an empty map.
     */
    public Map<String, String> tagKeys(Map<String, String> in, String prefix) {
        int a = seed;
        int c = Integer.reverse(a) ^ 0x1a7323ff;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", whose hashCode is then mixed like any
            // other key's.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int[] parts = {Integer.rotateLeft(a, 31), (c + a) * 705, Integer.lowestOneBit(443753471) ^ a};
            for (int j = 0; j < 3; j++) {
                c = Integer.rotateRight(c, parts[j] & 0x1f) + (seed + a);
            }
            int t = a + (c + 443753471 + Integer.rotateRight(443753471, a & 0x1f));
            c = t - c + (443753471 >> (c & 0x1f));
            a = t ^ t - 443753471 - (t - h);
            for (int j = 0; j < 2; j++) {
                if (((a | 0x1a7323ff) ^ a & 0x2d6) <= a) {
                    c = (443753471 + a) * 433 ^ a >> (c & 0x1f) ^ c;
                } else {
                    a += Integer.rotateRight(c, c & 0x1f) - Integer.rotateRight(a, 31);
                }
            }
            // If two tagged keys come out equal, put keeps the later value, so the output can hold
            // fewer entries than the input; null values become the string "null".
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(443753471, 23) ^ a ^ c), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts labels built from each of the first 32 words: the trimmed word followed by a hex
     * suffix from "0" to "1f" derived from the registers. Null words count as an empty word with
     * hash 0, and the map keeps labels in first-appearance order.
     */
    public Map<String, Integer> countTrimmed(String[] words) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x1a7324ae, acc = 443753646;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String word = words[i];
            int h = word == null ? 0 : word.hashCode();
            mix ^= state >> (mix & 0x1f);
            int t = acc ^ (state + acc) * 697;
            int t2 = Integer.reverseBytes(t) ^ mix;
            int square = state * state;
            acc = t - (t2 ^ square);
            int sum = state + acc;
            int occurrences = 1;
            switch (sum & 3) {
                case 0 -> state = Integer.highestOneBit(state) ^ mix ^ ((acc | acc) ^ acc & 0x1f6);
                case 1 -> acc += sum * 541;
                case 2 -> state -= (acc ^ mix) + square;
                case 3 -> mix -= (state + mix) * 239 + (h ^ state);
                default -> mix ^= (seed | acc) ^ acc & 0x19e;
            }
            String label = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x1f);
            // A repeated label increments its stored count, so a label already stored with count 2
            // is written back as 3.
            Integer previous = counts.get(label);
            if (previous != null) {
                occurrences = 1 + previous;
            }
            counts.put(label, occurrences);
        }
        return counts;
    }

    public int mixOne(int x) {
        int a = seed ^ x;
        Integer.reverse(a);
        // Equals a with the bits of 0x2d7 cleared; a = 0x3ff, for example, gives 0x128.
        int b = (a | a) ^ a & 0x2d7;
        int c = (a ^ seed ^ b - a ^ 0x1a732379) + (b ^ b);
        switch ((c + a) * 249 & 3) {
            case 0 -> b -= b * a + (b - b);
            case 1 -> a -= (x | b) ^ b & 0xb4;
            case 2 -> b ^= b ^ seed;
            default -> c ^= a - x;
        }
        int sum = a + (a + b);
        return (b + c) * 843 ^ c >> (sum & 0x1f) ^ sum ^ Integer.rotateLeft(c, 23) - b;
    }

    /**
     * Maps each of the first 32 ints to one output int; v enters m2 on every step and the
     * registers carry over, so each output depends on all earlier inputs.
     */
    public int[] mixArray(int[] a) {
        int state = seed;
        int m1 = Integer.bitCount(state) ^ 0x1a732457, m2 = 443753559;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            state -= seed * state;
            m1 -= m2 ^ m2 ^ (state + m1) * 205;
            m2 = ((state | v) ^ state & 0x382) + (m1 + state);
            for (int k = 2; k > 0; k--) {
                m1 ^= Integer.lowestOneBit(m2) ^ m2;
                state ^= (m2 | m1) ^ m2 & 0x3c2;
            }
            for (int j = 1; j >= 0; j--) {
                // Expands to state = m2 ^ (m2 + state), because + binds tighter than ^ and the two
                // old state terms cancel.
                state ^= state ^ m2 ^ m2 + state;
                m1 ^= m2 + j + (m2 << (state & 0x1f));
            }
            out[i] = Integer.rotateLeft(m2, 28) - m1 ^ state;
        }
        return out;
    }

    public int mixTwo(int x) {
        int a = seed ^ x, b = Integer.reverseBytes(a);
        int c = 443754045, d = b ^ 0x1a73263d;
        // The left side is a fixed number, so the branch depends only on whether x is at most that
        // value.
        if ((Integer.highestOneBit(443754045) ^ 0x1a73263d) >= x) {
            d -= d * 443754045 ^ a * seed;
            c = 0x1a73263d ^ (a * 443754045 ^ seed + 443754045);
        } else {
            a = b;
        }
        int t = a + ((c | c) ^ c & 0x356 ^ Integer.rotateRight(a, c & 0x1f));
        int t2 = d + (d + seed + (c ^ seed));
        switch ((t ^ c) & 3) {
            case 0 -> t += (t | t2) ^ t & 0x3e2;
            case 1 -> t2 += t2 << (x & 0x1f) ^ t + t2;
            case 2 -> t ^= Integer.highestOneBit(t);
            case 3 -> c -= Integer.rotateRight(t, seed & 0x1f) - Integer.rotateRight(c, seed & 0x1f);
            default -> t2 = t2 * c + (c << (seed & 0x1f));
        }
        return Integer.rotateLeft(c - (t << (seed & 0x1f) ^ t + c), 30) + t2 ^ t;
    }

    /**
     * Builds a 13-bin histogram over the first 64 characters, read last to first, with each
     * character adding a weight of (mix & 3) + 1, from 1 to 4.
     */
    public int[] histogramMod13(String s) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x1a73268d, acc = 443754125;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] out = new int[13];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int j = 0; j < 2; j++) {
                // For j = 0 this holds only when the rotated value is negative; for j = 1 it also
                // holds when that value is zero.
                if (Integer.rotateRight(mix, seed & 0x1f) < j) {
                    acc += mix ^ state;
                } else {
                    mix ^= mix >> (mix & 0x1f);
                }
            }
            acc = acc ^ state ^ mix >>> (seed & 0x1f);
            int t = state ^ seed + mix;
            state = t - ((ch | t) ^ t & 0x297);
            out[((Integer.rotateLeft(acc, 29) ^ state ^ mix) & Integer.MAX_VALUE) % 13] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * x and y meet symmetrically only in m1 = y ^ x ^ seed; x is also used on its own afterwards,
     * so the formula is not symmetric in its arguments.
     */
    public int mixPair(int x, int y) {
        int m1 = y ^ x ^ seed;
        int m2 = 443753815;
        int m3 = Integer.bitCount(m1) ^ 0x1a732557;
        int t = m3 - ((0x1a732557 | x) ^ 1 ^ Integer.rotateRight(m1, m3 & 0x1f)) - (m1 ^ m1);
        if ((m1 ^ 0x1a732557) >= t) {
            int t2 = t + (m1 + 443753815) * 381;
            t = t2 + ((t2 >>> (x & 0x1f)) + (m1 + x));
        } else {
            m1 -= Integer.rotateRight(443753815, m1 & 0x1f);
        }
        int t3 = t ^ m1 + m1 + (m1 + t);
        // Each pass XORs x into m1 again, so after four passes m1 is back to its value before the
        // loop, while m2 alternately loses m1 ^ x and m1, each less i.
        for (int i = 0; i < 4; i++) {
            m1 ^= x;
            m2 -= m1 - i;
        }
        return Integer.rotateLeft(m2, 31) - t3 ^ m1 + ((m1 << (t3 & 0x1f)) - (m1 + t3));
    }

    /**
     * Returns running totals: out[i] is the total after subtracting one 64-bit step value per
     * element, so out[i] - out[i - 1] is minus element i's step, with long wraparound on overflow.
     */
    public long[] runningHashes(int[] data) {
        int state = seed;
        int acc = 443754049;
        int mix = Integer.reverseBytes(state) ^ 0x1a732641;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = mix ^ state - state - (mix + acc);
            acc = acc + ((acc + t) * 399 + Integer.rotateLeft(t, acc & 0x1f)) ^ (Integer.bitCount(state) ^ state ^ t * t);
            int shift = acc & 0x1f;
            mix = t - ((acc ^ acc) + (t & 0x154 ^ (t | seed))) - ((acc | seed) ^ acc & 0x146 ^ Integer.rotateRight(state, shift));
            int add;
            // Every negative value is below 5, so this branch is taken whenever seed ^ acc has its
            // sign bit set.
            if ((seed ^ acc) < 5) {
                mix = Integer.rotateRight(state, mix & 0x1f) ^ (state + acc) * 537;
                add = mix + state ^ v * acc;
            } else {
                add = ((mix | acc) ^ mix & 0x383) - (mix << shift);
            }
            state += add;
            for (int j = 0; j < 2; j++) {
                if ((acc + acc) * 363 < mix) {
                    acc = (seed ^ mix) + mix * seed;
                } else {
                    mix -= acc * j + ((seed | mix) ^ mix & 0x35e);
                }
            }
            // Each step packs rotateLeft(acc, 18) ^ state ^ mix into the high word and acc, read
            // as unsigned, into the low word.
            total -= (long) (Integer.rotateLeft(acc, 18) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Builds two positive longs from |x| and |y| plus offsets of 1..256 taken from the mixed
     * registers, finds their greatest common divisor with Euclid's algorithm and XORs it with a
     * mixed int widened to long.
     */
    public long gcdMix(int x, int y) {
        int mix = x ^ y ^ seed;
        int state = Integer.reverse(mix) ^ 0x1a7325d6;
        int t = 443753942 - (((seed | state) ^ state & 0x2f6) - (mix + state) * 107);
        int shift = x & 0x1f;
        int acc = t ^ (state >>> shift ^ state - mix);
        for (int i = 0; i < 3; i++) {
            // Compares seed ^ state with the pass number 0, 1 or 2.
            if ((seed ^ state) == i) {
                acc ^= acc * mix ^ (mix + x) * 99;
            } else {
                acc = state >>> (acc & 0x1f);
            }
        }
        int t2;
        if ((Integer.lowestOneBit(x) ^ acc) <= mix) {
            state += Integer.rotateLeft(mix, shift) ^ acc >>> (mix & 0x1f);
            t2 = mix - acc;
        } else {
            t2 = acc + ((seed + state) * 469 + Integer.rotateLeft(mix, acc & 0x1f));
        }
        int t3 = state - (t2 - mix);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648, and the
        // offsets make both operands at least 1; with x = 12, y = 18 and zero mixed bytes, 13 and
        // 19 reduce through remainders 13, 6, 1 and 0 to 1.
        long left = Math.abs((long) x) + (mix & 0xff) + 1L;
        long right = Math.abs((long) y) + (t2 & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            long rest = left % right;
            left = right;
            right = rest;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative value sets
        // all 32 high bits.
        return left ^ (mix ^ Integer.rotateLeft(t2, 20) - t3);
    }

    /**
     * Copies entries into an insertion-ordered map keyed by prefix + key + hex tag, with the
     * registers carrying across entries so that each tag depends on earlier keys; null in gives an
     * empty map.
     */
    public Map<String, String> prefixHashKeys(Map<String, String> in, String prefix) {
        int a = seed, b = Integer.bitCount(a) ^ 0x1a7323d7, c = 443753431;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t1 = seed ^ a;
            int shift = c & 0x1f;
            a += t1 + Integer.rotateLeft(c, shift);
            // Precedence gives (seed + b) & 3: 0 leaves c, 1 uses the reverse-and-rotate formula,
            // and 2 or 3 add h + c to c.
            int branch = seed + b & 3;
            if (branch != 0) {
                c += branch != 1 ? h + c : (Integer.reverse(a) ^ b) - Integer.rotateLeft(b, shift);
            }
            Integer.highestOneBit(c);
            b = Integer.rotateLeft(c, c & 0x1f);
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(c, 22) + b ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    public long gcdMixAlt(int x, int y) {
        int mix = x ^ y ^ seed;
        int acc = (mix + x) * 71 - ((Integer.reverse(mix) ^ 0x1a73236a) + x);
        int t = mix - acc * 443753322;
        int t2 = t ^ acc * x - (Integer.bitCount(t) ^ 0x1a73236a);
        for (int step = 2; step >= 0; step--) {
            acc ^= acc ^ step;
            t2 = 0;
        }
        int t3 = (t2 ^ t2 - acc + (acc - x)) + (0x1a73236a ^ acc);
        long left = Math.abs((long) x) + (t3 & 0xff) + 1L;
        // Unlike gcdMix, the offset added to |y| is fixed at 107 rather than taken from mixed
        // bits.
        long right = Math.abs((long) y) + 106 + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            long rest = left % right;
            left = right;
            right = rest;
        }
        return left ^ (t3 ^ Integer.rotateLeft(443753322, 13) + acc);
    }

    public int mixPairAlt(int x, int y) {
        int a = y ^ x ^ seed, b = Integer.bitCount(a) ^ 0x1a7326b1;
        int t = 443754161 + (Integer.highestOneBit(b) ^ 0x1a7326b1 ^ ((a | b) ^ a & 0x141));
        int c = b ^ t * b;
        int t2 = t + (Integer.rotateLeft(t, c & 0x1f) ^ t - c);
        int t3 = t2 >> (t2 & 0x1f) ^ t2 - c;
        // t3 does not change inside the loop, so a ends at t3 + t3 - (bitCount(t3) ^ t3), while c
        // accumulates four updates.
        for (int i = 4; i > 0; i--) {
            c += a - x ^ ((t3 | c) ^ t3 & 0x2c3);
            a = t3 + t3 - (Integer.bitCount(t3) ^ t3);
        }
        return Integer.rotateLeft(t3 + (c >>> (t3 & 0x1f) ^ (c ^ t3)), 7) - c ^ a;
    }

    public int mixSingle(int x) {
        int a = seed ^ x;
        int reversed = Integer.reverse(a);
        int b = reversed ^ 0x1a7324ba, c = 443753658;
        // b + x is evaluated in wrapping int arithmetic, so a large positive sum can turn negative
        // and take the else branch.
        if (b + x > 12) {
            b = 0x1a7324ba ^ Integer.lowestOneBit(seed);
            a -= b * 443753658 - (Integer.highestOneBit(x) ^ 0x1a7324ba);
        } else {
            c = 443753658 - reversed;
        }
        int t = c + (Integer.rotateRight(a, seed & 0x1f) ^ (Integer.reverse(seed) ^ c));
        int t2 = Integer.rotateRight(b, x & 0x1f) ^ a;
        return t2 ^ Integer.rotateLeft(t + (t2 >>> (b & 0x1f)), 25) ^ b;
    }

    public int hashChars(String s, int r) {
        int a = r ^ seed, b = Integer.reverseBytes(a) ^ 0x1a7325fb, c = 443753979;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = a + ((c | a) ^ c & 0x1b7);
            a = t + Integer.rotateLeft(t, seed & 0x1f);
            int t2 = c * seed ^ b * seed;
            for (int j = 2; j > 0; j--) {
                // When this holds, b is shifted arithmetically by the character's low five bits,
                // which keeps b's sign.
                if (b - a >= a) {
                    b >>= ch & 0x1f;
                } else {
                    t2 = Integer.rotateLeft(b, t2 & 0x1f);
                }
            }
            c = t2 ^ (t2 >> (ch & 0x1f) ^ ((t2 | t2) ^ t2 & 0xec));
        }
        return Integer.rotateLeft(c, 26) + b ^ a;
    }

    /**
     * Fills 13 bins, one update for each of the first 64 positions, with weights (a & 3) + 1 from
     * 1 to 4, chosen from registers that start from seed.
     */
    public int[] bucketCountsMod13(String s) {
        int a = 0x1a732618 ^ Integer.bitCount(seed), b = 443754008;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] out = new int[13];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int v = a - b;
            for (int j = 4; j > 0; j--) {
                if ((a + a) * 677 > v) a ^= Integer.rotateLeft(b, b & 0x1f);
                else a += a + b - a * b;
            }
            b = (v | v) ^ v & 0x171;
            int m = (v | a) ^ a & 0x6f;
            // a ^ m equals m exactly when a is 0.
            if ((a ^ m) == m) {
                a = a - (m * m - ((m | a) ^ m & 0x375)) ^ m << (seed & 0x1f);
            } else {
                b -= b * b + Integer.rotateRight(m, m & 0x1f);
            }
            int idx = ((m ^ Integer.rotateLeft(b, 15) ^ a) & Integer.MAX_VALUE) % 13;
            out[idx] += (a & 3) + 1;
        }
        return out;
    }

    /**
     * Builds a 6-bin histogram over the first 64 characters, read last to first, with each
     * character adding a weight of (b & 3) + 1.
     */
    public int[] bucketCountsMod6(String s) {
        int a = seed;
        Integer.reverseBytes(a);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] out = new int[6];
        int c = 443753591;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int v = a - c;
            c ^= v * v ^ v - c;
            // Integer.reverse moves the character's bits into the high end, so a character affects
            // a's upper bits directly.
            a ^= (Integer.reverse(ch) ^ a) - (v ^ c);
            int b = v + ((c >> (ch & 0x1f)) + ((c | c) ^ c & 0x68));
            for (int j = 1; j >= 0; j--) {
                int t = a + ((c + a) * 315 ^ c + c);
                a = t - ((t | j) ^ t & 0x6d);
            }
            int idx = ((Integer.rotateLeft(c, 30) + b ^ a) & Integer.MAX_VALUE) % 6;
            out[idx] += (b & 3) + 1;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals tr, or -1 when nothing
     * matches; tr also seeds a through seed.
     */
    public int indexOfHash(int[] t, int tr) {
        int a = tr ^ seed, b = Integer.reverse(a) ^ 0x1a732556, c = 443753814;
        int n = t == null ? 0 : Math.min(t.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = t[i];
            int square = b * b;
            int t1 = c ^ (Integer.rotateLeft(b, c & 0x1f) ^ square);
            a += square ^ t1 << (t1 & 0x1f);
            c = t1 + (Integer.rotateLeft(b, b & 0x1f) ^ ((b | a) ^ b & 0xe7));
            Integer.rotateRight(a, v & 0x1f);
            for (int j = 0; j < 3; j++) a ^= b - seed;
            b ^= (a + b) * 467 ^ (seed + b) * 185;
            if ((Integer.rotateLeft(c, 20) + b ^ a) == tr) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Derives one value per element (at most 32), feeding each element through state ^ v in three
     * rounds, and selection-sorts the results.
     */
    public int[] shiftMixSelectSort(int[] data, boolean descending) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x1a7323dd;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // acc << 29 keeps only the low three bits of acc, placed at the top of the word.
            state = state - ((acc << 29) + state * 443753437) - (acc + acc);
            for (int j = 0; j < 3; j++) {
                int t = acc + (state ^ v);
                acc = t - t * t;
            }
            for (int j = 0; j < 2; j++) {
                acc ^= (0x1a7323dd ^ acc) + (Integer.reverse(443753437) ^ 0x1a7323dd);
            }
            out[i] = Integer.rotateLeft(443753437, 8) ^ state ^ acc;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }
}
