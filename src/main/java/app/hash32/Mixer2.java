/*
 * Provides deterministic integer scrambling routines over ints, strings, byte arrays, doubles and
 * longs. Each public method copies the public seed field and a few fixed starting constants into
 * local variables, then runs a per-element loop of 32-bit wrap-around multiplies, rotates and
 * XORs. The output takes one of several forms: transformed arrays, strings split into chunks, maps
 * of buckets, a matched index, or a single folded hash. Methods keep their working state in locals
 * and read seed without writing it, so calls can come in any order. Array inputs are capped at
 * their first 32 elements and strings at 64 characters, and null is read as empty.
 */
package app.hash32;

import app.hash76.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Apart from hashInt, which also calls IntMixer2, each method's result depends only on its
 * arguments and the current seed value. In the mixing expressions Java precedence applies: shifts
 * bind looser than + and -, and & binds tighter than ^, which binds tighter than |. So a ^ b & m
 * means a ^ (b & m), and acc ^ seed + key means acc ^ (seed + key).
 */
public final class Mixer2 {

    /**
     * Public and non-final, and read both as an initial state value and, through seed & 0x1f, as a
     * rotate or shift amount limited to 0..31. Reassigning it changes the outputs of later calls.
     */
    public int seed;
    /**
     * Set by the constructor. The mixBytes parameter that is also named salt shadows this field
     * inside that method.
     */
    public final long salt;

    /**
     * Fixed starting values mean that two new instances produce identical results until one of
     * them has its seed reassigned.
     */
    public Mixer2() {
        this.seed = 926754;
        this.salt = 265500713L;
    }

    /**
     * Returns a TreeMap, so bucket keys iterate in ascending order, 0 through 4. Only buckets that
     * received at least one value appear as keys, and null or empty input yields an empty map.
     */
    public Map<Integer, List<Integer>> bucketIntsTree(int[] values) {
        int acc = seed;
        int start = 265501319;
        int stir = Integer.bitCount(acc) ^ 0xfd33a87;

        // Elements past index 31 are ignored.
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> m = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int prod = start * stir;
            int t = acc ^ (start >>> (acc & 0x1f) ^ prod);
            int next = (stir ^ prod) - (start * t ^ t << (seed & 0x1f));
            // The new acc mixes in v, so every later bucket choice depends on all earlier values
            // and their order, not just on the current element.
            acc = t ^ (start ^ v ^ (Integer.bitCount(v) ^ t));
            stir = next - (Integer.reverse(next) ^ next);

            // Three rounds feed start ^ v into acc and fold the sum with stir back into start, so
            // the index below sees the value more than once.
            for (int r = 0; r < 3; r++) {
                acc += start ^ v;
                int y = acc + stir;
                start ^= y * 603 ^ y * 885;
            }

            // Masking with 0x7fffffff clears the sign bit before the modulo. Without the mask, a
            // Java remainder on a negative int is negative; for example, -7 % 5 is -2, which is
            // not a valid bucket.
            int idx = ((Integer.rotateLeft(start, 9) ^ acc ^ stir) & 0x7fffffff) % 5;

            // The list is created on first use, so a bucket key exists only after a value lands in
            // it.
            List<Integer> list = m.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                m.put(idx, list);
            }

            // Stores v XORed with this step's stir, so list entries differ from the input values
            // and the mask changes with every element.
            list.add(v ^ stir);
        }

        return m;
    }

    /**
     * Emits exactly one character per consumed input character, so the output length is
     * min(length, 64). Every output character lies between 32 and 95 because a 6-bit value (0..63)
     * is offset by 32. Null or empty input gives an empty string.
     */
    public String mixString(String input) {
        int acc = seed;
        int start = 265501062;
        int key = Integer.bitCount(acc) ^ 0xfd33986;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();

        // characters are consumed from the end of the input
        for (int i = 0; i < n; i++) {
            // With n capped at 64, the index (n - 1) - i walks the first 64 characters backwards;
            // characters after position 63 are never read.
            char ch = s.charAt((n - 1) - i);

            acc += (acc | seed) ^ acc & 0x2dc;
            // Under the precedence rules, acc & 0x262 is taken before the XOR with (seed | acc).
            int t3 = (key & 0x15d ^ (key | seed)) + ((seed | acc) ^ acc & 0x262);
            int t4 = start - ((acc + 1) * 311 + (acc - t3));
            // Three identical subtract rounds on acc, using a t4 that was fixed before the loop
            // began.
            for (int r = 0; r < 3; r++) {
                acc -= acc ^ t4;
            }
            // Both key and start take in ch, so each output character depends on every character
            // processed before it.
            key = t3 + ((t4 + ch) * 165 - (t3 ^ t4));
            start = t4 - (acc - ch);

            // 6 bits shifted into the printable range
            out.append((char) (((Integer.rotateLeft(start, 1) ^ acc ^ key) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Cuts the first 64 characters, in their original order, into consecutive non-empty pieces;
     * joining the pieces gives back exactly those characters. The cut points depend on seed and on
     * the mixed state, not on the text itself except through the count of steps. Null or empty
     * input yields an empty list.
     */
    public List<String> splitChunks(String s) {
        int acc = seed;
        int start = 265501251;
        int key = Integer.reverseBytes(acc) ^ 0xfd33a43;

        String input = (s == null) ? "" : s;
        int n = Math.min(input.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder part = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);

            // Parsed as acc ^ (seed + key) because + binds tighter than ^.
            int t1 = acc ^ seed + key;
            start -= Integer.rotateLeft(t1, t1 & 0x1f) ^ (key ^ start);
            acc = t1 - (Integer.bitCount(key) ^ key ^ ((start | key) ^ start & 0x7d));

            // The do-while runs with rounds equal to 4, 3, 2 and 1, so bitCount(rounds)
            // contributes 1, 2, 1 and 1 across the four passes.
            int rounds = 4;
            do {
                key -= acc >>> (start & 0x1f);
                start = (acc | acc) ^ acc & 0x1eb ^ (Integer.bitCount(rounds) ^ key);
            } while (--rounds > 0);

            // The character is appended before the boundary test, so the character that triggers a
            // cut ends the current piece rather than starting the next one.
            part.append(ch);

            // close the current chunk when the mixed state hits the mask
            if (((Integer.rotateLeft(start, 3) - key ^ acc) & 6) == 0) {
                out.add(part.toString());
                part = new StringBuilder();
            }
        }

        // A trailing piece is added only when it is non-empty, which keeps empty strings out of
        // the result.
        if (part.length() > 0) out.add(part.toString());
        return out;
    }

    /**
     * Uses a LinkedHashMap, so buckets 0..3 iterate in the order each was first used rather than
     * by number.
     */
    public Map<Integer, List<Integer>> bucketIntsLinked(int[] values) {
        int acc = seed;
        int state = 265500935;
        int mixer = Integer.reverseBytes(acc) ^ 0xfd33907;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // The value's low five bits set the shift for this step, so the left shift of acc
            // ranges from 0 to 31.
            int shift = v & 0x1f;
            int t = mixer ^ acc << shift;
            acc ^= (acc + t) * 381;

            int op;
            // Because of the & 3 mask the selector is 0 to 3, and the case taken decides how op is
            // derived from t, acc and state.
            switch (t * acc & 3) {
                case 0:
                    op = t - (acc + t) * 219;
                    break;
                case 1:
                    op = t - (state << (state & 0x1f));
                    break;
                case 2:
                    op = state ^ t;
                    break;
                default:
                    op = (seed ^ acc) - ((t | acc) ^ acc & 0x3c);
                    break;
            }

            state = acc >> shift ^ (Integer.reverse(op ^ state ^ state) ^ acc);
            // The new mixer is op rotated by acc's low five bits and added to op itself; it is
            // used both in the next step and as the mask stored below.
            mixer = Integer.rotateRight(op, acc & 0x1f) + op;

            for (int r = 0; r < 3; r++) {
                acc = acc ^ ((state | mixer) ^ state & 0x36f ^ seed + state) ^ (mixer ^ state);
            }

            // The sign bit is cleared before % 4 so that the bucket lies in 0..3.
            int idx = ((Integer.rotateLeft(state, 3) - mixer ^ acc) & 0x7fffffff) % 4;

            List<Integer> list = m.get(idx);
            if (list == null) { list = new ArrayList<>(); m.put(idx, list); }

            // The entry is masked by the updated mixer, so stored numbers are not the original
            // inputs.
            list.add(v ^ mixer);
        }

        return m;
    }

    /**
     * Works like splitChunks, but it reads the first 64 characters from last to first, so the
     * pieces hold reversed text; joining them yields those characters in reverse order. It returns
     * an array instead of a list, and a cut happens when three low bits of the mixed value are
     * zero rather than two.
     */
    public String[] splitStringArray(String text) {
        int acc = seed;
        int k = 265501593;
        int bias = Integer.reverse(acc) ^ 0xfd33b99;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder part = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);

            // The selector combines the top set bit of acc with bias, masked to two bits, which
            // chooses how bias, k or acc is disturbed before the common update.
            switch ((Integer.highestOneBit(acc) ^ bias) & 3) {
                case 0:
                    bias += bias * bias;
                    break;
                case 1:
                    k += Integer.bitCount(ch) ^ bias ^ bias - ch;
                    break;
                case 2:
                    bias += (acc + seed) * 483 + (bias >>> (seed & 0x1f));
                    break;
                case 3: {
                    int d = bias + bias - Integer.rotateLeft(acc, seed & 0x1f);
                    acc -= d;
                    break;
                }
                default:
                    acc = k >>> (k & 0x1f);
                    acc -= (seed + bias) * 239;
                    break;
            }

            // Two rounds, each adding bias rotated by seed's low five bits back into bias.
            for (int rr = 0; rr < 2; rr++) {
                bias += Integer.rotateLeft(bias, seed & 0x1f);
            }

            int shift = ch & 0x1f;
            // Parsed as acc -= (bias << shift) ^ (k + ch).
            acc -= bias << shift ^ k + ch;
            int t = bias - seed - Integer.rotateLeft(k, k & 0x1f);
            bias = (t << shift) + ((k | t) ^ k & 0x39e);

            part.append(ch);

            if (((Integer.rotateLeft(k, 31) - bias ^ acc) & 7) == 0) {
                out.add(part.toString());
                part = new StringBuilder();
            }
        }

        if (part.length() > 0) out.add(part.toString());
        // Passing a presized array lets toArray fill it and return that array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Places up to 32 values into buckets 0..15 of a LinkedHashMap ordered by first use. Each
     * entry is the value XORed with the phase of its step.
     */
    public Map<Integer, List<Integer>> bucketIntsHashed(int[] values) {
        int acc = seed;
        int k = 265500970;
        int phase = Integer.reverseBytes(acc) ^ 0xfd3392a;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // Here phase & 0x3df is applied first, then XORed with (seed | phase), and the result
            // is folded into k.
            k ^= (seed | phase) ^ phase & 0x3df;
            int t = ((k | v) ^ k & 0x1a2) - Integer.rotateRight(acc, k & 0x1f);
            acc = t + t;

            // r counts down from 1 to 0, so the loop advances phase twice as (phase + k) * 59 with
            // 32-bit wrap-around.
            for (int r = 1; r >= 0; r--) {
                phase = (phase + k) * 59;
                acc -= acc * r;
            }

            int rot = phase & 0x1f;
            // The comparison picks between changing acc and k, or folding v into phase. Which
            // branch runs decides whether the current value affects phase directly.
            if (phase << rot != acc) {
                acc -= acc + k;
                k -= acc >>> rot;
            } else {
                phase += phase - v;
            }

            // Rotating k by 18, adding phase and XORing acc, then clearing the sign bit, gives a
            // non-negative number whose remainder by 16 is the bucket.
            int idx = ((Integer.rotateLeft(k, 18) + phase ^ acc) & 0x7fffffff) % 16;

            List<Integer> list = m.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                m.put(idx, list);
            }

            list.add(v ^ phase);
        }

        return m;
    }

    /**
     * Scales each of the first 32 doubles by noise / denom. Noise is an integer from 1 to 128, so
     * the factor is positive and the sign of each input is kept. An input of 0.0 stays zero, and
     * NaN stays NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int fog = Integer.reverse(seed) ^ 0xfd339c9;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Narrowing the long bit pattern to int keeps only the low 32 bits of the IEEE 754
            // representation, so the exponent and sign bits do not reach bits.
            int bits = (int) Double.doubleToLongBits(values[i]);

            // Four rounds that double fog, multiply by 25 and add a term fixed by seed; this runs
            // once per element, so fog depends on position.
            for (int r = 0; r < 4; r++) {
                fog = (fog + fog) * 25 + ((seed | 0xfd339c9) ^ 0x49);
            }

            int tail;
            if (((0xfd339c9 | bits) ^ 0x141) < 19) {
                tail = fog ^ 265501129 + fog - (seed + 265501129);
            } else {
                tail = fog - (fog * seed - (seed + 265501129));
            }

            int warp = Integer.lowestOneBit(seed) ^ 0xfd339c9;
            // The next fog shifts tail right by the input's low five bits, tying the state to the
            // value being scaled.
            fog = (tail >> (bits & 0x1f)) + tail * seed - (warp ^ warp);

            // Masking with 0x7f gives 0..127 and adding 1.0 gives 1..128, so noise is never zero.
            double noise = ((bits + fog ^ (265501129 + fog) * 891 ^ warp ^ Integer.rotateLeft(265501129, 9) ^ fog) & 0x7f) + 1.0;
            // fog is widened to double before Math.abs, so even Integer.MIN_VALUE gives a positive
            // magnitude. Because denom is at least 1.0, the division can never be by zero.
            double denom = Math.abs((double) fog) + 1.0;

            out[i] = values[i] * noise / denom;
        }

        return out;
    }

    /**
     * Maps each of the first 32 ints to a new int at the same position. q, r and p never read the
     * input values, so each output depends only on its own value, its position and seed.
     */
    public int[] mixInts(int[] values) {
        int q = 265501446;
        int r = Integer.reverseBytes(seed) ^ 0xfd33b06;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int shift = q & 0x1f;
            Integer.rotateRight(r, shift);
            // r is set once before the loop and not reassigned, so p changes between elements only
            // through q's shift amount.
            int p = Integer.rotateRight(r, seed & 0x1f) - (r >>> shift);

            // Two passes; when r + q is at least 31, q is rewritten from itself and p, which
            // carries q into the next element.
            for (int k = 0; k < 2; k++) {
                if (r + q < 31) {
                    p = (q + q) * 165;
                } else {
                    q ^= q * p + (q - p);
                }
            }

            // The value enters only through (v | p) ^ (p & 0x2c2), which is then subtracted from p
            // along with r * q.
            out[i] = Integer.rotateLeft(q, 18) - r ^ p - (((v | p) ^ p & 0x2c2) + r * q);
        }

        return out;
    }

    /**
     * Computes one mixed int per input (up to 32) and then sorts them, so positions in the result
     * do not correspond to positions in the input. The sort is ascending unless reverse is true.
     */
    public int[] sortInts(int[] values, boolean reverse) {
        int acc = seed;
        int q = 265501159;
        int r = Integer.reverseBytes(acc) ^ 0xfd339e7;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // Since q - q is zero, this simplifies to p = q - q * q with wrap-around; for example,
            // q = 3 gives p = 3 - 9 = -6.
            int p = q - (q - q + q * q);
            for (int k = 0; k < 3; k++) {
                // Three passes that add acc ^ v into r or rotate p into acc, depending on how r's
                // top set bit XORed with acc compares with r.
                if ((Integer.highestOneBit(r) ^ acc) <= r) {
                    r += acc ^ v;
                } else {
                    acc += Integer.rotateRight(p, r & 0x1f) + (r ^ acc);
                }
            }

            int t = acc ^ (seed + p) * 799;
            int u = t + (p ^ t ^ (t ^ t));
            int shift = u & 0x1f;
            q = p - (Integer.rotateRight(r, shift) ^ (u ^ r));
            acc = u - ((u + r) * 335 + Integer.rotateRight(r, shift));

            Integer.reverse(q);
            for (int k = 0; k < 3; k++) {
                q = Integer.reverseBytes(seed) ^ acc;
            }

            // The stored value is computed before sorting and mixes q rotated by 14, r and acc.
            out[i] = Integer.rotateLeft(q, 14) + r ^ acc;
        }

        // insertion sort, descending when reverse is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at equal keys, so the insertion sort is stable.
            // Ascending input [3, 1, 2] passes through [1, 3, 2] and ends as [1, 2, 3], while with
            // reverse set it ends as [3, 2, 1].
            while (j >= 0 && (reverse ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Looks for a position whose mixed value equals target. Because target is XORed into the
     * starting p, the whole state sequence changes with the target searched for.
     */
    public int indexOfMixed(int[] values, int target) {
        int p = seed ^ target;
        int q = 265501544;
        int r = Integer.reverseBytes(p) ^ 0xfd33b68;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        // The method returns -1 when nothing matches, including for null or empty input.
        int foundIndex = -1;

        for (int i = 0; i < n; i++) {
            // The element enters bit-reversed and is subtracted inside q, so q carries every
            // earlier element forward.
            q = (q ^ ((r | r) ^ r & 0x159) - (Integer.reverse(values[i]) ^ r)) - seed * p;
            p += p ^ r ^ r >>> (p & 0x1f);

            for (int k = 0; k < 3; k++) {
                int d = r - q;
                if (d == p) {
                    p ^= d;
                } else {
                    r ^= q - q;
                }
            }

            // Rotating p by a mask-derived amount and adding p shifted by seed's low bits gives
            // the r used in the match test below.
            r = Integer.rotateRight(p, (r ^ ((seed | p) ^ p & 0x25e)) & 0x1f) + (p >> (seed & 0x1f));

            // the last matching position wins
            if ((Integer.rotateLeft(q, 19) - r ^ p) == target) foundIndex = i;
        }

        return foundIndex;
    }

    /**
     * Uses the same scaling scheme as scaleDoubles: a factor from 1 to 128 divided by |u| + 1, so
     * signs are kept and the divisor is at least 1. Only the state update differs.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int acc = seed;
        int k = 265501069;
        int u = Integer.bitCount(acc) ^ 0xfd3398d;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);

            int r = acc ^ (Integer.reverse(acc) ^ k ^ k + k);
            int t;
            // The test is on a wrapped 32-bit product, so its outcome can flip when (k + u) * 939
            // overflows.
            if ((k + u) * 939 >= 1) {
                t = u ^ (seed + r) * 585 + (r << (bits & 0x1f));
            } else {
                t = u ^ (Integer.highestOneBit(u) ^ u);
            }

            acc = r - ((r + k) * 529 + (seed + t));
            // Parsed as k ^ (t >> (t & 0x1f)), an arithmetic shift of t by its own low five bits.
            int w = k ^ t >> (t & 0x1f);
            u = t - (t + t) * 379;
            k = w ^ ((w | u) ^ w & 0x3a5) + (acc - acc);

            // This factor is again limited to 1..128 by masking with 0x7f and adding 1.0.
            double factor = ((Integer.rotateLeft(k, 20) ^ acc ^ u) & 0x7f) + 1.0;
            double denom = Math.abs((double) u) + 1.0;

            out[i] = values[i] * factor / denom;
        }

        return out;
    }

    /**
     * Folds the first 64 characters, read from last to first, together with x and seed into one
     * int. Null or empty input returns the combination of the starting h, c and d.
     */
    public int hashString(String s, int x) {
        int h = x ^ seed;
        int c = 265501378;
        int d = Integer.reverse(h) ^ 0xfd33ac2;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = t.charAt((n - 1) - i);

            c += Integer.rotateLeft(d, ch & 0x1f);
            // A multiply-add with wrap-around; h appears three times, so it and ch are both spread
            // across all 32 bits.
            h = (h + ch) * 467 + (c + h) * 873 + h;

            // Two passes with loop equal to 2 and then 1. The rotated d is compared against the
            // loop counter to decide whether c or d changes.
            for (int loop = 2; loop > 0; loop--) {
                int q = c & 0x1f;
                if (Integer.rotateLeft(d, q) > loop) {
                    c = (c ^ Integer.highestOneBit(c)) - (d >>> q);
                } else {
                    d -= h << (seed & 0x1f);
                }
            }

            // The final per-character step ties d to h shifted by d's low bits and to (ch + c) *
            // 699.
            d ^= h >> (d & 0x1f) ^ (ch + c) * 699;
        }

        return Integer.rotateLeft(c, 23) ^ h ^ d;
    }

    /**
     * Maps one int to one int without looping over data. Setup depends on a wrapped threshold
     * test, and then four conditional rounds run before the final rotate-and-add.
     */
    public int mixInt(int n) {
        int z0 = seed ^ n;
        int z2 = Integer.bitCount(z0) ^ 0xfd339d3;

        int z1;
        // The product wraps, so the branch taken can differ for inputs that sit close together.
        if ((z0 + z2) * 347 >= 265501139) {
            z0 += (z0 + 265501139) * 331 + (Integer.highestOneBit(seed) ^ z0);
            z1 = 265501139 + (z0 ^ z0);
        } else {
            z1 = (seed + z2) * 723;
        }

        // Each of the four rounds either resets z1 from z0 - n or grows z2 multiplicatively, based
        // on whether 2 * z0 (wrapped) is at most z1.
        for (int i = 0; i < 4; i++) {
            if (z0 + z0 <= z1) {
                z1 = z0 - n;
            } else {
                z2 = z2 * z0 + (z1 + z2) * 267;
            }
        }

        int t = z2 + ((Integer.highestOneBit(n) ^ z1) - (z1 + z0) * 205);
        int u = t - (t + z1) * 679;
        int w = u + (Integer.reverseBytes(z1) ^ u);

        // z0 is rotated twice, first by z1's low five bits and then by 11, before w is added and
        // z0 is XORed back in.
        return Integer.rotateLeft(Integer.rotateLeft(z0, z1 & 0x1f), 11) + w ^ z0;
    }

    /**
     * Here salt is the parameter, not the field, and it is combined with seed to form the starting
     * key. Output has one byte per input byte, up to 32.
     */
    public byte[] mixBytes(byte[] src, int salt) {
        int key = salt ^ this.seed;
        int register = 265500802;
        int noise = Integer.reverse(key) ^ 0xfd33882;

        int size = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] dst = new byte[size];

        for (int i = 0; i < size; i++) {
            // In the int expressions below, b is sign-extended, so a byte such as -1 takes part as
            // 0xFFFFFFFF.
            byte b = src[i];

            Integer.rotateLeft(register, key & 0x1f);

            // Three rounds of key ^= noise + key, computed with wrap-around.
            for (int round = 0; round < 3; round++) {
                key ^= noise + key;
            }

            for (int round = 0; round < 3; round++) {
                // Three passes that grow register from key and the byte, or shrink it from noise
                // and key, depending on whether noise - key equals key.
                if (noise - key == key) {
                    register += (Integer.reverse(key) ^ key) + (key ^ b);
                } else {
                    register -= (noise >>> (seed & 0x1f)) + Integer.rotateLeft(key, seed & 0x1f);
                }
            }

            key = register - key;
            int t = (register ^ b) + (key - key - (Integer.reverse(seed) ^ key));
            noise = t + (t + register) * 275;

            // The cast keeps only the low 8 bits of the mixed int.
            dst[i] = (byte) (Integer.rotateLeft(register, 23) - noise ^ key);
        }

        return dst;
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty pieces, so joining
     * the pieces gives that text reversed. A cut happens when the low three bits of the mixed
     * value are zero.
     */
    public List<String> splitChunksMixed(String s) {
        int acc = seed;
        int y = 265501188;
        int z = Integer.bitCount(acc) ^ 0xfd33a04;

        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder part = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt((n - 1) - i);

            // The branch depends on whether the byte-reversed z XOR y differs from y.
            if ((Integer.reverseBytes(z) ^ y) != y) {
                int t = acc + (acc ^ ch);
                acc = t ^ (t + t) * 603;
            } else {
                acc -= acc ^ acc;
            }

            int q = y << (acc & 0x1f);
            // Parsed as z minus (q ^ (y << seedbits)) minus ((y | seed) ^ (y & 0x365)).
            int w = z - (q ^ y << (seed & 0x1f)) - ((y | seed) ^ y & 0x365);
            z = w + (Integer.rotateLeft(y, w & 0x1f) ^ (acc + ch) * 393);
            Integer.rotateLeft(acc, y & 0x1f);

            // Three rounds fold z * acc and seed into y, and y then drives the cut test.
            for (int k = 0; k < 3; k++) {
                y ^= z * acc + (seed ^ y);
            }

            part.append(ch);

            if (((Integer.rotateLeft(y, 26) - z ^ acc) & 7) == 0) {
                out.add(part.toString());
                part = new StringBuilder();
            }
        }

        if (part.length() > 0) out.add(part.toString());
        return out;
    }

    /**
     * Follows the same plan as sortInts: one mixed int per input, then the same stable insertion
     * sort, ascending unless reverse is set. Only the mixing steps differ.
     */
    public int[] sortIntsMixed(int[] values, boolean reverse) {
        int acc = this.seed;
        int k = 265501379;
        int c = Integer.bitCount(acc) ^ 0xfd33ac3;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t;
            // The test is on a wrapped product of seed + acc, and only the first branch folds the
            // value into acc.
            if ((this.seed + acc) * 463 <= 12) {
                acc += (Integer.reverseBytes(v) ^ k) + (Integer.highestOneBit(acc) ^ k);
                t = Integer.highestOneBit(this.seed) ^ acc;
            } else {
                t = (k ^ c) + (c + acc) * 681;
            }
            k ^= t;

            int u = acc + (acc + k - (v + c) * 105);
            // The do-while body runs three times, with drift equal to 3, 2 and 1.
            int drift = 3;
            do {
                if (u + this.seed != u) {
                    c = c ^ u ^ this.seed * k;
                } else {
                    k -= (c + u) * 309;
                }
            } while (--drift > 0);

            int w = u + (u + k);
            c ^= k << (k & 0x1f);
            acc = w - (k + w) * 603;

            // Each value stored here is later moved by the sort, so its final index generally
            // differs from i.
            out[i] = Integer.rotateLeft(k, 19) + c ^ acc;
        }

        // insertion sort, descending when reverse is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (reverse ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Produces one int per input, up to 32. h and acc are carried from step to step, so each
     * output depends on every earlier value as well as the current one.
     */
    public int[] mixIntsChain(int[] values) {
        int acc = this.seed;
        Integer.reverse(acc);

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        int h = 265501249;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // The current value's low five bits pick the rotation of h.
            int rot = Integer.rotateRight(h, v & 0x1f);
            int t1 = h - Integer.rotateRight(rot, this.seed & 0x1f);
            int t2 = acc + (rot ^ rot);
            int t3 = rot - ((v ^ t1) + (rot - t1));
            acc = (t1 + t2) * 143 - (t1 >> (t2 & 0x1f));

            // j runs from 3 down to 0, four passes, and each pass compares t3 - j with acc to pick
            // which one to change.
            for (int j = 3; j >= 0; j--) {
                if (t3 - j > acc) {
                    acc ^= t1 ^ acc;
                } else {
                    t3 -= Integer.rotateLeft(acc, t3 & 0x1f) ^ t1 >> (t1 & 0x1f);
                }
            }

            // The new h feeds both the mix below and the next element's rotation, which is how the
            // chain links outputs.
            h = t1 - (this.seed * acc ^ t3 + this.seed);
            int mix = Integer.rotateLeft(t3, h & 0x1f) ^ (acc + h) * 195 ^ t3;

            out[i] = acc ^ Integer.rotateLeft(h, 7) - mix;
        }

        return out;
    }

    /**
     * Returns the last index whose mixed value equals target, or -1 when nothing matches or the
     * input is null or empty. The target is part of the initial state.
     */
    public int lastIndexOfMixed(int[] values, int target) {
        int u = this.seed ^ target;
        int v = 265500758;
        int w = Integer.reverse(u) ^ 0xfd33856;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int last = -1;

        for (int i = 0; i < n; i++) {
            int x = values[i];

            int m = u ^ (v ^ seed);
            // Parsed as (m >> (v & 0x1f)) & 3, so the selector is 0..3.
            switch (m >> (v & 0x1f) & 3) {
                case 0:
                    m -= v * m;
                    break;
                case 1:
                    v = (m | x) ^ m & 0x229;
                    v -= Integer.rotateLeft(w, x & 0x1f);
                    break;
                case 2:
                    w ^= Integer.rotateLeft(w, w & 0x1f) - (v + v);
                    break;
                case 3:
                    v -= (w >> (m & 0x1f)) - seed * v;
                    break;
                default:
                    v ^= Integer.rotateLeft(m, seed & 0x1f);
                    break;
            }

            int t = w ^ w - w;
            u = m + (v - seed);

            // Four rounds subtract the same quantity from t each time, because u and v do not
            // change inside the loop.
            for (int k = 0; k < 4; k++) {
                t -= (Integer.reverse(v) ^ u) + (seed + v);
            }

            w = t ^ ((t | v) ^ t & 0x2e3) - (u + v);

            // A later match overwrites an earlier one, so the result is the highest matching
            // index.
            if ((Integer.rotateLeft(v, 29) - w ^ u) == target) last = i;
        }

        return last;
    }

    /**
     * Builds a new IntMixer2 on each call and uses its mixSingle result twice: as the base for b
     * and again when deriving e.
     */
    public int hashInt(int n) {
        int mixed = new IntMixer2().mixSingle(n);
        int b = seed ^ mixed;
        int c = Integer.reverseBytes(b) ^ 0xfd33bda;
        int d = 265501658 - ((265501658 + b) * 537 - (b - c));

        // The loop body runs once, with q equal to 1.
        for (int q = 1; q > 0; q--) {
            if ((Integer.bitCount(b) ^ c) == b) {
                d = d - b ^ Integer.rotateRight(d, this.seed & 0x1f);
            } else {
                b += b + d;
            }
        }

        int e = c + (c - mixed - (c + d) * 875);
        int f = b + (b ^ b ^ c << (d & 0x1f)) + (e ^ e);
        int g = d + (f + d) * 657;

        // Two passes, each adjusting g either by a masked subtraction or by (seed + g) * 87.
        for (int i = 2; i > 0; i--) {
            if ((f ^ f) < g)
                g -= (Integer.lowestOneBit(this.seed) ^ e) + ((g | g) ^ g & 0x3d9);
            else
                g += (this.seed + g) * 87;
        }

        return Integer.rotateLeft(g, 2) ^ f ^ e;
    }

    /**
     * Places up to 32 values into buckets 0..7 of a LinkedHashMap ordered by first use. Each entry
     * is masked with the w of its step.
     */
    public Map<Integer, List<Integer>> bucketIntsMod8(int[] values) {
        int u = seed;
        int v = 265501318;
        int w = Integer.reverse(u) ^ 0xfd33a86;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int val = values[i];

            // Because u - u is zero, this reduces to t = u + w + val; for example, u = 1, w = 2
            // and val = 3 give 6.
            int t = u - (u - u - (w + val));
            w = (t | t) ^ t & 0x151;

            for (int j = 0; j < 3; j++) {
                // The comparison uses w arithmetically shifted by seed's low five bits, so
                // negative w keeps its sign.
                if (w >> (this.seed & 0x1f) <= t) {
                    t -= Integer.rotateLeft(w, w & 0x1f) + (this.seed + w) * 655;
                } else {
                    v += v - this.seed;
                }
            }

            u = t ^ ((this.seed + v) * 965 ^ (t + this.seed) * 815);

            // The sign bit is cleared before % 8 so that the bucket lies in 0..7.
            int bucket = ((Integer.rotateLeft(v, 22) - w ^ u) & 0x7fffffff) % 8;

            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }

            bucketList.add(val ^ w);
        }

        return out;
    }

    /**
     * Builds a list of seedPart longs, clamped to the range 0..64, so zero or a negative count
     * gives an empty list. seedPart also enters the starting state, so different counts yield
     * different sequences and not just longer ones.
     */
    public List<Long> longListMixed(int seedPart) {
        int kx = this.seed ^ seedPart;
        int kz = 265501540;
        int ky = Integer.bitCount(kx) ^ 0xfd33b64;

        List<Long> result = new ArrayList<>();

        int n = Math.min(64, Math.max(0, seedPart));
        for (int i = 0; i < n; i++) {
            int t = kz - (ky + kz);
            // (n - 1 - i) counts down across the loop, so each element's position is mixed into
            // ky.
            ky = ky - (t - (n - 1 - i) ^ kx >>> (kx & 0x1f)) + (Integer.reverse(this.seed) ^ kx);
            kz = (ky ^ ky) - (t & 0x88 ^ (t | t));

            for (int j = 0; j < 4; j++) {
                // Four passes, each rotating ky into kz or replacing kx with kz squared.
                if ((Integer.highestOneBit(ky) ^ kz) < ky) {
                    kz ^= Integer.rotateRight(ky, ky & 0x1f);
                } else {
                    kx = kz * kz;
                }
            }

            // high word from the mixed state, low word from kz
            result.add((long) (Integer.rotateLeft(kz, 14) + ky ^ kx) << 32 ^ kz & 0xffffffffL);
        }

        // Every long packs a mixed high word and the low word of kz; masking kz with 0xffffffffL
        // stops its sign extension from spreading into the high half.
        return result;
    }

    /**
     * Each output is the running XOR of every 64-bit step value so far, so out[i] depends on all
     * inputs up to index i. Null or empty input gives an empty array.
     */
    public long[] mixLongs(int[] arr) {
        int k1 = this.seed;
        int k2 = 265501424;
        int k3 = Integer.reverseBytes(k1) ^ 0xfd33af0;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int m;
            // The sign of the wrapped product seed * k2 chooses how m is derived.
            if (this.seed * k2 <= 0) {
                m = k1 - (Integer.rotateLeft(k3, k3 & 0x1f) - (k3 ^ k3));
            } else {
                m = k1 + ((k3 | k1) ^ k3 & 0x3ce);
            }

            // A fresh array per element holds four values derived from k1, k2 and k3, and all four
            // are folded into k2 below.
            int[] x = new int[4];
            int t = k3 ^ (m - v ^ (Integer.reverse(k3) ^ k3));
            int u = (t + t) * 349 - (t + k2) * 367;
            k1 = m - (m - this.seed);
            k3 = u - ((u | u) ^ u & 0x89);

            x[0] = (k2 | k2) ^ k2 & 0x2bd;
            x[1] = Integer.rotateLeft(k3, k1 & 0x1f);
            x[2] = Integer.highestOneBit(k2) ^ k2;
            x[3] = k2 - k1;

            for (int j = 0; j < 4; j++) {
                k2 -= (k2 + k3) * 155 - (Integer.reverseBytes(x[j]) ^ k2);
            }

            // Parsed as ((long) mixed << 32) ^ (k2 & 0xffffffffL). The & mask keeps k2 from
            // sign-extending over the high word.
            acc ^= (long) (Integer.rotateLeft(k2, 25) - k3 ^ k1) << 32 ^ k2 & 0xffffffffL;

            out[i] = acc;
        }

        return out;
    }

    /**
     * Uses the same scaling scheme as scaleDoubles: a positive factor from 1 to 128 divided by |x|
     * + 1. h, y and x carry state between elements.
     */
    public double[] scaleDoublesBeta(double[] values) {
        int h = this.seed;
        int y = 265501008;
        int x = Integer.reverseBytes(h) ^ 0xfd33950;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of each double's bit pattern take part in the mixing.
            int b = (int) Double.doubleToLongBits(values[i]);

            int t = y - ((b + h) * 59 ^ ((h | this.seed) ^ h & 0x3df));
            int u = t ^ (t ^ x);
            h = ((u | u) ^ u & 0x105) - h * this.seed;
            y = u - ((x | h) ^ x & 0x203);

            // Four rounds, each XORing x with seed + x + 2h.
            for (int k = 0; k < 4; k++) {
                x ^= this.seed + x + (h + h);
            }

            double factor = ((Integer.rotateLeft(y, 1) - x ^ h) & 0x7f) + 1.0;
            double denom = Math.abs((double) x) + 1.0;

            out[i] = values[i] * factor / denom;
        }

        return out;
    }

    /**
     * Produces one character in 32..95 for each of the first 64 input characters, reading them
     * from last to first.
     */
    public String mixStringAlt(String s) {
        int h = this.seed;
        int y = 265501422;
        int x = Integer.reverseBytes(h) ^ 0xfd33aee;

        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt((n - 1) - i);

            int u = x - (Integer.highestOneBit(h) ^ x);
            int t;
            // This compares h with itself shifted right unsigned by its own low five bits, so a
            // shift of zero makes the test false.
            if (h >>> (h & 0x1f) < h) {
                t = h - (y + y) * 69;
                u ^= Integer.highestOneBit(this.seed) ^ u;
            } else {
                t = h + (h + u + h * ch);
            }

            h = (u & 0xf9 ^ (u | ch)) - (t & 0x218 ^ (t | ch));
            // The character's low five bits set the unsigned shift of h that is added into y.
            y += h >>> (ch & 0x1f);

            for (int k = 0; k < 3; k++) {
                y += this.seed ^ y;
            }

            x = (this.seed | y) ^ y & 0x53;

            // 6 bits shifted into the printable range
            sb.append((char) (((Integer.rotateLeft(y, 31) - x ^ h) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * The key parameter matters only through the bit count of key ^ seed in the starting c, so
     * keys whose XOR with seed has the same popcount give identical output.
     */
    public byte[] mixBytesAlt(byte[] in, int key) {
        int d = 265501052;
        int c = Integer.bitCount(key ^ this.seed) ^ 0xfd3397c;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte x = in[i];

            // Integer.highestOneBit on a sign-extended negative byte returns Integer.MIN_VALUE,
            // because the sign bit is the top set bit.
            int t = (c | c) ^ c & 0x14b ^ (Integer.highestOneBit(x) ^ c);

            for (int k = 0; k < 2; k++) {
                // Two passes, with k equal to 0 and then 1, and a wrapped product of d decides
                // each one.
                if ((d + d) * 737 < k) {
                    c -= c - x;
                } else {
                    c += t + d;
                }
            }

            int e = d ^ (d + d) * 479;

            for (int k = 0; k < 3; k++) {
                t -= (this.seed + t) * 423;
            }

            int u = ((t | c) ^ t & 0x171) - (c << (this.seed & 0x1f));
            d = e ^ c;

            // The cast keeps only the low 8 bits of the combined value.
            out[i] = (byte) (u - (d ^ u) ^ Integer.rotateLeft(d, 28) - c);
        }

        return out;
    }

    /**
     * Reads up to 32 values from the end of the array and places them into buckets 0..13 of a
     * TreeMap sorted by key. Each entry is masked with the s of its step.
     */
    public Map<Integer, List<Integer>> bucketIntsReverse(int[] values) {
        int m = this.seed;
        int k = 265501646;
        int s = Integer.reverse(m) ^ 0xfd33bce;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> bins = new TreeMap<>();

        // values are consumed from the end of the array
        for (int i = 0; i < n; i++) {
            int x = values[(n - 1) - i];

            int r1 = s + Integer.rotateRight(k, this.seed & 0x1f);
            int r2 = m + (r1 - r1 + (Integer.lowestOneBit(k) ^ m));

            // The loop body runs exactly once, with j equal to 0.
            for (int j = 0; j < 1; j++) {
                if (r1 - k >= k) {
                    r1 -= Integer.rotateRight(k, x & 0x1f);
                } else {
                    r2 = r2 * r1 - r2 * k;
                }
            }

            int r3 = (this.seed ^ r2) - (r1 ^ Integer.reverseBytes(r1));
            m = (r2 + r3) * 455;
            int t = k ^ (r3 + this.seed) * 849 - (k + this.seed);
            // t ^ t * t parses as t ^ (t * t), with wrap-around.
            k = t ^ t * t;
            s = Integer.rotateLeft(k, this.seed & 0x1f) ^ r3;

            // Clearing the sign bit before % 14 keeps the bucket in 0..13.
            int bucket = ((Integer.rotateLeft(k, 29) + s ^ m) & 0x7fffffff) % 14;

            List<Integer> bucketList = bins.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                bins.put(bucket, bucketList);
            }

            bucketList.add(x ^ s);
        }

        return bins;
    }

    /**
     * Maps one int to one int with a single branch and no rounds; both x and seed shape the
     * result.
     */
    public int mixIntAlt(int x) {
        int h = x ^ seed;
        int b = Integer.bitCount(h) ^ 0xfd339be;

        int c;
        // The first branch runs unless b - h equals the constant exactly, and only that branch
        // changes h.
        if (b - h != 265501118) {
            h += h + b + (Integer.lowestOneBit(h) ^ b);
            c = 265501118 + (seed ^ b);
        } else {
            c = h >>> (b & 0x1f);
        }

        int e = c - (h + b + (h >>> (b & 0x1f)));
        int f = b - (e + h);

        // Under the precedence rules, the terms joined by + are summed first and then XORed with
        // the rotated e and with f.
        return h + (((f | e) ^ f & 0x34) + ((seed | h) ^ h & 0x298)) ^ Integer.rotateLeft(e, 8) ^ f;
    }

    /**
     * Maps one int to one int: a two-bit selector adjusts h or b, and four rounds then mix c into
     * h.
     */
    public int mixIntBeta(int x) {
        int h = this.seed ^ x;
        int b = Integer.bitCount(h) ^ 0xfd33afd;

        // + binds tighter than &, so the selector is (b + h) & 3.
        switch (b + h & 3) {
            case 0:
                h -= 265501437 << (h & 0x1f);
                break;
            case 1:
                h += (265501437 + x) * 171;
                break;
            case 2:
                b += b * x - Integer.rotateRight(b, this.seed & 0x1f);
                break;
            default:
                Integer.rotateRight(b, this.seed & 0x1f);
                break;
        }

        int c = (b | x) ^ b & 0x26c;

        // In each of the four rounds c is added into h, and then c is rewritten from h shifted by
        // c's own low five bits.
        for (int r = 0; r < 4; r++) {
            h += c;
            c ^= (h << (c & 0x1f)) - ((c | c) ^ c & 0x33a);
        }

        int d = b + (Integer.rotateLeft(c, this.seed & 0x1f) + b * c);

        return Integer.rotateLeft(c - (c - x ^ (d ^ d)), 4) - (d + ((h ^ this.seed) - (h - this.seed))) ^ h;
    }

    /**
     * Folds up to 32 longs into a single long. Null or empty input returns the packing of the
     * starting x, y and z.
     */
    public long foldLongs(long[] arr) {
        int x = this.seed;
        int z = 265501542;
        int y = Integer.bitCount(x) ^ 0xfd33b66;

        int size = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < size; i++) {
            long v = arr[i];

            // fold the long into 32 bits
            int lo = (int) (v ^ v >>> 32);

            // The folded value lo reaches the state only as the shift amount lo & 0x1f, so just
            // its low five bits affect the result.
            for (int r = 0; r < 3; r++) {
                if (((this.seed | x) ^ x & 0x2a1) != x) {
                    x ^= (y | z) ^ y & 0x175 ^ x >>> (lo & 0x1f);
                } else {
                    x -= z - r ^ z * y;
                }
            }

            int shift = x & 0x1f;
            for (int r = 0; r < 2; r++) {
                y -= this.seed + x;
            }

            int t = (y | z) ^ z & 0x2b4;
            y = t ^ this.seed ^ (t ^ x);
            z = x + this.seed;
            // The rotation amount comes from x as it stood before y and z were updated in this
            // step.
            int w = Integer.rotateRight(x, shift) - (y + z) * 453;
            x = w - ((w + w) * 399 + (z + w) * 231);
        }

        // Packs a mixed high word with the low word of z, masked so that z's sign does not spread
        // into the high half.
        return (long) (Integer.rotateLeft(z, 30) ^ x ^ y) << 32 ^ z & 0xffffffffL;
    }

    /**
     * Like mixLongs, each output is the running XOR of every step value so far, so out[i] reflects
     * all inputs up to i.
     */
    public long[] mixLongArray(int[] in) {
        int k1 = this.seed;
        int k3 = 265500899;
        int k2 = Integer.bitCount(k1) ^ 0xfd338e3;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];

        long chain = 0L;

        for (int i = 0; i < n; i++) {
            int val = in[i];

            int[] t = {Integer.rotateRight(k1, k3 & 0x1f), Integer.highestOneBit(k2) ^ k1};
            for (int j = 0; j < 2; j++) {
                k1 = (t[j] | k2) ^ k2 & 0x7b;
            }
            k1 -= (k2 >> (k1 & 0x1f)) - (k2 + k2);

            // Three rounds shift k1 right, unsigned, by the value's low five bits, so only those
            // bits of val act here; the full value enters later through k2 and k3.
            for (int j = 0; j < 3; j++) {
                k1 = k1 ^ k1 >>> (val & 0x1f) ^ (k3 + k2) * 339;
            }

            int u = k3 - ((this.seed + k2) * 553 + ((k2 | k1) ^ k2 & 0x22a));
            k2 ^= (k1 + val) * 537;
            k3 = u + val ^ k2 >>> (k1 & 0x1f);

            // The high word is mixed from k3, k2 and k1, and the low word is k3 masked as
            // unsigned.
            chain ^= (long) (Integer.rotateLeft(k3, 6) + k2 ^ k1) << 32 ^ k3 & 0xffffffffL;

            out[i] = chain;
        }

        return out;
    }

    /**
     * Places up to 32 values into buckets 0..10 of a TreeMap sorted by key. Each entry is masked
     * with the new x0 of its step.
     */
    public Map<Integer, List<Integer>> bucketInts2(int[] arr) {
        int acc = this.seed;
        int x0 = Integer.reverseBytes(acc) ^ 0xfd339ab;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> m = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int t = x0 - (265501099 - x0 ^ (acc + this.seed) * 825);
            int u;
            // This checks a wrapped product, so large t can land on either side of the threshold.
            if ((t + t) * 597 >= 3) {
                int w = t - (this.seed + t) * 795;
                u = w - Integer.rotateLeft(w, v & 0x1f);
            } else {
                u = (t | acc) ^ acc & 0x319 ^ 265501099 + v;
            }

            x0 = u ^ ((this.seed | acc) ^ acc & 0x6b) - (acc >>> (acc & 0x1f)) ^ 265501099 * acc;

            // The bucket mixes a rotated fixed constant with acc and x0, and clearing the sign bit
            // keeps % 11 in 0..10.
            int bucket = ((Integer.rotateLeft(265501099, 23) ^ acc ^ x0) & 0x7fffffff) % 11;

            List<Integer> list = m.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                m.put(bucket, list);
            }

            list.add(v ^ x0);
        }

        return m;
    }

    /**
     * Reads up to 32 values from the end of the array and places them into buckets 0..8 of a
     * TreeMap. Each entry is masked with the c of its step.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] arr) {
        int acc = this.seed;
        int k = 265501336;
        int c = Integer.bitCount(acc) ^ 0xfd33a98;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> m = new TreeMap<>();

        // values are consumed from the end of the array
        for (int i = 0; i < n; i++) {
            int v = arr[(n - 1) - i];

            // The selector is (c ^ k) & 3 and decides whether c, k or acc is disturbed before the
            // common update.
            switch ((c ^ k) & 3) {
                case 0:
                    c = Integer.rotateRight(k, k & 0x1f);
                    break;
                case 1:
                    k ^= (k + c) * 957;
                    break;
                case 2:
                    acc ^= acc ^ acc;
                    break;
                case 3:
                    acc += (k ^ this.seed) + (Integer.reverseBytes(this.seed) ^ c);
                    break;
                default:
                    k = (k + acc) * 421;
                    break;
            }

            // The value takes part only through its lowest and highest set bits, here and two
            // lines below; a value of 0 gives 0 for both.
            int t = acc ^ (Integer.lowestOneBit(v) ^ k);
            acc = (t & 0x40 ^ (this.seed | t)) + (k - c);
            int u = c ^ (Integer.highestOneBit(v) ^ c);
            c = u - (k - acc - (acc ^ u));

            // Clearing the sign bit before % 9 keeps the bucket in 0..8.
            int bucket = ((Integer.rotateLeft(k, 19) ^ acc ^ c) & 0x7fffffff) % 9;

            List<Integer> list = m.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                m.put(bucket, list);
            }

            list.add(v ^ c);
        }

        return m;
    }

    /**
     * Builds a list of count longs, clamped to 0..64, and count also sets the starting q.
     */
    public List<Long> longListMixedAlt(int count) {
        int p = 265500974;
        int q = Integer.bitCount(this.seed ^ count) ^ 0xfd3392e;

        List<Long> result = new ArrayList<>();

        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // (n - 1 - i + p) * 241 brings the position counting down into t.
            int t = q ^ (n - 1 - i + p) * 241;
            p = p & 0x2a ^ (p | this.seed);

            int u;
            int rounds = 3;
            // Three rounds that recompute u from p and grow t as (t + u) * 451, with wrap-around.
            do {
                u = (p | p) ^ p & 0x380;
                t += (t + u) * 451;
            } while (--rounds > 0);

            q = t + Integer.rotateLeft(u, p & 0x1f);

            // high word from the mixed state, low word from p
            result.add((long) (Integer.rotateLeft(p, 29) ^ u ^ q) << 32 ^ p & 0xffffffffL);
        }

        // Each long packs the mixed high word with p's low word, masked so that p's sign stays out
        // of the high half.
        return result;
    }

    /**
     * Maps one int to one int through four rotate-multiply rounds and then four more coupled
     * rounds on k and h.
     */
    public int hashIntAlt(int n) {
        int h = n ^ seed;
        int k = 0xfd33bc0 ^ Integer.reverseBytes(h);

        int rot;
        // In the do-while rot is taken from h before each update, so after the loop it holds the
        // value from the last pass.
        int rounds = 4;
        do {
            rot = Integer.rotateLeft(h, seed & 0x1f);
            h += (seed + rot) * 243;
        } while (--rounds > 0);

        // j runs from 3 down to 0, so h * j adds nothing on the final pass.
        for (int j = 3; j >= 0; j--) {
            k ^= ((rot | h) ^ rot & 0x156) - k * h;
            h ^= (k ^ rot) + h * j;
        }

        int shift = k & 0x1f;
        int t = k >>> shift ^ rot;

        // The result is built from h, t and k, with t rotated left by 23.
        return h ^ (Integer.highestOneBit(h) ^ t) - (t ^ t)
                ^ Integer.rotateLeft(t, 23) - (k ^ (h >> shift ^ (h ^ k)));
    }

}
