/*
 * Provides deterministic mixers for ints, int pairs, strings, bytes, doubles, matrices and int
 * buckets, all keyed by the mutable salt field. Each method starts local working variables from
 * salt, and often from a seed or argument pair. Loops read at most 32, 64 or 16 by 16 elements and
 * return a newly built array, list, map, string or number. No method writes salt or any other
 * field, so calls can come in any order. Every method except mixWithHasher, which also uses
 * ScrambleHasher, depends only on salt and its arguments. Null arrays and strings count as empty,
 * and in most loops the working variables carry from one element to the next, so an output can
 * depend on earlier inputs too.
 */
package app.hash107;

import app.hash126.ScrambleHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A deterministic pseudo-random int mixer.
 * The same (input, salt) always produces the same output.
 */
public final class Mixer2 {

    /**
     * Read by every method, mostly through XOR or addition into the starting state, and salt &
     * 0x1f gives a rotation or shift distance in 0..31. No method assigns it, so reassigning it is
     * how a caller gets a different family of outputs for the same arguments.
     */
    public int salt;
    public final long base;

    /**
     * Fixed defaults mean every freshly built instance starts from the same salt.
     */
    public Mixer2() {
        this.base = 334618866L;
        this.salt = 574173;
    }

    /**
     * Generate a small set of pseudo-random longs.
     *
     * @param seed Controls how many longs (0..64) and is XOR'd into salt.
     */
    public List<Long> generateLongs(final int seed) {
        // s folds the seed into salt, so one seed gives a different sequence under each salt.
        final int s = salt ^ seed;
        int h = Integer.reverse(s) ^ 0x13f1e461;
        final List<Long> out = new ArrayList<>();

        // count is seed clamped to 0..64: seed -5 gives an empty list, seed 10 gives ten longs and
        // seed 100 gives 64.
        final int count = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < count; i++) {
            // k wraps at 32 so it stays a valid rotation distance even for the second half of a
            // 64-long run, for example i = 33 gives k = 1.
            final int k = i & 0x1f;

            int m;
            // Compares the rotated running state with s. The first branch reseeds h from the
            // byte-reversed salt, while the second folds the current h into m.
            if (Integer.rotateLeft(h, k) != s) {
                Integer.rotateRight(334619745, k);
                h = Integer.reverseBytes(salt) ^ s;
                m = 334619745 * s;
            } else {
                m = salt * s ^ Integer.rotateLeft(h, s & 0x1f);
            }

            final int mixed = h ^ m;

            int[] parts = new int[4];
            // Because >>> binds tighter than ^, t is mixed ^ (s >>> (salt & 31)), and v below is
            // (t * i) ^ (s - t).
            int t = mixed ^ s >>> (salt & 0x1f);
            int v = t * i ^ s - t;
            parts[0] = Integer.rotateLeft(v, salt & 0x1f);
            parts[1] = v + i;
            parts[2] = (salt + 334619745) * 61;
            parts[3] = v << (v & 0x1f);
            // Each pass replaces v instead of folding into it, so the v that leaves the loop is
            // highestOneBit(parts[3]) ^ 0x13f1e461.
            for (int j = 0; j < 4; j++) {
                v = Integer.highestOneBit(parts[j]) ^ 0x13f1e461;
            }
            // The new h feeds both the packed value and the next branch test. In the packing, <<
            // and & bind before ^, so the upper word comes from h while the lower word is the same
            // constant for every element.
            h = v ^ (Integer.rotateRight(334619745, v & 0x1f) ^ (salt ^ s));

            // Pack: upper 32 bits from the mixed state, lower 32 from the fixed constant
            out.add(Long.valueOf((long) (Integer.rotateLeft(334619745, 27) ^ s ^ h) << 32 ^ 334619745 & 0xffffffffL));
        }

        return out;
    }

    /**
     * Returns the first 32 values, each multiplied by (bucket + 1) / (|acc| + 1), where bucket is
     * 0..127 and acc is a running int mixed from salt and each value's bits. For example, value
     * 2.0 with bucket 3 and acc -1 gives 2.0 * 4 / 2 = 4.0. The divisor is never below 1, so there
     * is no division by zero, and a NaN input gives NaN.
     */
    public double[] normalizeDoubles(double[] vals) {

        int state = salt;
        int bits = Integer.bitCount(state);
        int h = 334619483;
        int acc = bits ^ 0x13f1e35b;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {

            // Only the low 32 bits of the IEEE bit pattern feed the mix, so doubles that differ
            // only in their upper 32 bits mix the same way.
            long longBits = Double.doubleToLongBits(vals[i]);
            int lo32 = (int) longBits;

            // Reads as state ^= (acc * state) ^ (h - acc), since * and - bind before ^. Overflow
            // wraps silently.
            state ^= acc * state ^ h - acc;
            Integer.lowestOneBit(salt);

            for (int k = 0; k < 2; k++) {
                h += (Integer.bitCount(h) ^ acc) - (state + acc);
            }

            // Because & binds before ^, (h | h) ^ h & 0x7f is h with its low seven bits cleared.
            acc += h ^ lo32 ^ ((h | h) ^ h & 0x7f);

            h ^= ((lo32 | h) ^ h & 0xae) + Integer.rotateLeft(h, salt & 0x1f);

            int bucket = ((Integer.rotateLeft(h, 21) - acc ^ state) & 0x7f);

            // Casting acc to double before Math.abs keeps Integer.MIN_VALUE positive: it becomes
            // 2147483648.0 instead of staying negative.
            out[i] = vals[i] * (bucket + 1.0) / (Math.abs((double) acc) + 1.0);
        }

        return out;
    }

    /**
     * Apply a series of consistent mixing transforms to a list of integers.
     * Returns a new array; the input is not modified.
     */
    public int[] transformArray(int[] vals) {

        // state starts at salt and changes with every element through acc, which comes from the
        // input, so result[i] depends on vals[0..i], not just vals[i].
        int state = salt;

        int mix = 0x13f1e357 ^ Integer.reverse(state);

        // Only the first 32 elements are read and the result has that length, so longer input is
        // truncated and null gives an empty array.
        int len = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] result = new int[len];

        for (int i = 0; i < len; i++) {

            int b = vals[i];

            // By precedence this is (mix + salt * mix) ^ b, so the input enters through the final
            // XOR.
            int step = mix + salt * mix ^ b;
            int acc = step * step ^ (step + state) * 65;

            for (int j = 0; j < 3; j++) {
                state -= Integer.reverseBytes(acc) ^ acc ^ (state + acc) * 797;
            }

            Integer.bitCount(salt);

            // The next element's mix is this acc rotated by salt & 31, which chains each element
            // into the next.
            mix = Integer.rotateLeft(acc, salt & 0x1f);

            int rot = Integer.rotateLeft(acc + state ^ ((acc | state) ^ acc & 0x201), 21);

            result[i] = rot - mix ^ state;
        }

        return result;
    }

    /**
     * Mixes a single int with the salt.
     */
    public int mixString(final int seed) {
        int s = salt ^ seed;
        int h = Integer.bitCount(s) ^ 0x13f1e27b;
        int t = 334619259 - (salt ^ s);

        // The branch compares s rotated by h & 31 with s as signed ints. The first branch rewrites
        // s from h, and the other only adjusts t.
        if (Integer.rotateLeft(s, h & 0x1f) > s) {
            h += h >>> (t & 0x1f);
            s = (h + h) * 641;
        } else {
            t ^= (s ^ seed) - (t + h);
        }

        int diff = h - t;
        int k;
        if (diff < h) {
            k = Integer.bitCount(salt) ^ t;
        } else {
            // (h - h) is zero, so k is s - diff.
            k = s - (diff + (h - h));
        }

        int r = h - (k + t);
        // Under wrapping int arithmetic, k - (k - seed) equals seed exactly, so m is the seed.
        int m = k - (k - seed);

        // Final combine
        return Integer.rotateLeft(t + (r ^ seed ^ ((r | r) ^ r & 0x23b)), 13) - r ^ m;
    }

    /**
     * Finalize mixer state and produce an int.
     */
    public int finalizeMixer(final int value, final int seed) {
        final int k = Integer.reverse(seed ^ value ^ salt) ^ 0x13f1e118;

        // The constant is positive, so this arithmetic shift leaves t non-negative, and c0 = t &
        // 31 is a rotation distance in 0..31.
        int t = 334618904 >> (salt & 0x1f);
        final int c0 = t & 0x1f;
        int x = k ^ Integer.rotateLeft(334618904, c0);

        // Choose update based on x bits
        final int choice = x >>> c0 & 3;
        // choice takes two bits of x, giving 0..3. Values 2 and 3 both go to the last branch,
        // which folds salt into x.
        if (choice == 0) {
            t = (t ^ Integer.reverseBytes(t)) - Integer.rotateLeft(x, c0);
        } else if (choice == 1) {
            x = Integer.highestOneBit(334618904) ^ t;
        } else {
            x ^= (salt + 334618904) * 511;
        }

        // Derived value: (value + x) rotated, then combined
        return Integer.rotateLeft((Integer.rotateLeft(x, 24) != 31 ? 334618904 - t : Integer.bitCount(334618904) ^ t)
                + (value + x), 15) - x ^ t;
    }

    /**
     * Derives one int key per input (first 32) from salt and a running seed and acc, then sorts
     * those keys and returns them. The array holds derived keys, not input values, and sorting
     * loses their link to input positions. reverse = true sorts in descending order.
     */
    public int[] sortInts(int[] vals, boolean reverse) {
        int acc = Integer.bitCount(salt) ^ 0x13f1e43d;
        int seed = 334619709;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] keys = new int[n];

        for (int i = 0; i < n; i++) {
            int v = vals[i];

            int scaled = salt * seed;
            // By precedence this is (scaled - v) ^ (acc ^ seed) ^ scaled, so v enters through the
            // subtraction.
            int jitter = scaled - v ^ (acc ^ seed) ^ scaled;

            for (int j = 0; j < 4; j++) {
                // jitter * jitter can wrap, so this is not a plain magnitude check: jitter 65536
                // squares to 0 and takes the else branch.
                if (jitter * jitter > jitter) {
                    // acc & 0x20e ^ acc clears the 0x20e bits of acc, so repeating this branch
                    // leaves acc unchanged after the first pass.
                    acc = acc & 0x20e ^ (acc | acc);
                } else {
                    jitter += (jitter >> (acc & 0x1f)) - (acc + seed);
                }
            }

            seed += jitter + jitter ^ seed - acc;
            keys[i] = jitter - ((Integer.reverse(acc) ^ seed) + (jitter - salt)) ^ Integer.rotateLeft(seed, 24) + acc;
        }

        // Selection sort (ascending or descending)
        for (int i = 0; i < n; i++) {
            // Selection sort: each pass finds the smallest key in keys[i..n-1] (the largest when
            // reverse) and swaps it into i. Keys {5, 2, 9} ascending: pass 0 picks 2 at index 1,
            // giving {2, 5, 9}, and later passes swap nothing.
            int best = i;

            for (int j = i + 1; j < n; j++) {
                boolean better;
                if (reverse) {
                    // Strict comparisons keep the earliest of several equal keys as best, so equal
                    // keys cause no swap.
                    better = keys[j] > keys[best];
                } else {
                    better = keys[j] < keys[best];
                }
                if (better) {
                    best = j;
                }
            }

            if (i != best) {
                int tmp = keys[i];
                keys[i] = keys[best];
                keys[best] = tmp;
            }
        }

        return keys;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty chunks whose concatenation is
     * exactly that prefix. A chunk ends after a character whenever a mixed value has its low three
     * bits zero, and the leftover tail is added last. Null or empty input gives an empty list.
     */
    public List<String> splitChunks(final String input) {
        final String text = input == null ? "" : input;
        int time_real = salt;
        Integer.bitCount(time_real);
        int len = Math.min(text.length(), 64);
        List<String> fin_arr = new ArrayList<>();
        String chunk = "";
        int t = 334618903;
        int k;
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);

            int loop = (time_real + salt) * 499;
            int shifted = time_real + (loop >>> (time_real & 0x1f));
            t += shifted * t;

            // (loop | loop) ^ loop & 0x352 is loop with the 0x352 bits cleared, and its low two
            // bits choose the update.
            switch (((loop | loop) ^ loop & 0x352) & 3) {
                case 0:
                    loop -= (shifted ^ loop) + (shifted - loop);
                    break;
                case 1:
                    t = salt + t - (t ^ shifted);
                    break;
                default:
                    t ^= (shifted ^ shifted) + Integer.rotateRight(t, shifted & 0x1f);
            }

            // The character reaches the state only here, through c & 31 as a rotation distance.
            // time_real then carries it into the next character's loop value.
            k = loop - Integer.rotateLeft(t, c & 0x1f);
            time_real = shifted + (shifted + k) * 159;

            chunk += c;
            // rr is in 0..7, and only 0 closes the current chunk.
            int rr = (Integer.rotateLeft(t, 14) ^ time_real ^ k) & 7;
            if (rr == 0) {
                fin_arr.add(chunk);
                chunk = "";
            }
        }
        // Without this step, characters after the last split point would be lost.
        if (chunk.length() > 0) {
            fin_arr.add(chunk);
        }

        return fin_arr;
    }

    /**
     * Mix each integer with a running state.
     * Returns new array (does not mutate input).
     */
    public int[] normalizeInts(int[] vals) {
        // state, h and mix carry across elements. v enters only through the update of h, which
        // then drives the next element's rotation and branch choice.
        int state = salt;
        int bits = Integer.bitCount(state);
        int h = 334619424;
        int mix = bits ^ 0x13f1e320;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = vals[i];

            int rot = state ^ Integer.rotateLeft(mix, h & 0x1f);
            // sel is the low two bits of (h + rot) * 987. Values 2 and 3 share the last branch.
            int sel = (h + rot) * 987 & 3;
            if (sel == 0) {
                rot ^= rot * h - (Integer.reverse(mix) ^ rot);
            } else if (sel == 1) {
                h -= rot + rot;
            } else {
                mix ^= ((mix | mix) ^ mix & 0x65) - (rot ^ mix);
            }

            state = rot ^ mix - rot;
            int next = mix + (state ^ h);
            // Subtracting (h - v) is where the input joins the state. For v = 0 this is
            // rotateRight(state, h & 31) - h.
            h = Integer.rotateRight(state, h & 0x1f) - (h - v);
            mix = next - salt * state;

            out[i] = Integer.rotateLeft(h, 24) - mix ^ state;
        }

        return out;
    }

    /**
     * Multiplies each of the first 32 values by (pick + 1) / (|mod| + 1). st, steps and mod never
     * read the values, so for a given salt the factor depends only on the index.
     */
    public double[] scaleDoubles(double[] vals) {

        int st = salt;
        int rev = Integer.reverseBytes(st);
        int steps = 334619777;
        int mod = rev ^ 0x13f1e481;

        int count = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[count];

        for (int i = 0; i < count; i++) {
            Double.doubleToLongBits(vals[i]);

            st += Integer.rotateLeft(steps, steps & 0x1f);

            for (int j = 0; j < 4; j++) {
                // steps - steps is zero, so each pass sets mod to steps >> (salt & 31).
                mod = (steps >> (salt & 0x1f)) + (steps - steps);
            }

            // steps drops by (2 * steps) * 335 plus steps squared, wrapping on overflow. This
            // moves the sequence on to the next index.
            steps -= (steps + steps) * 335 + steps * steps;

            mod += steps << (mod & 0x1f);

            int pick = (Integer.rotateLeft(steps, 29) - mod ^ st) & 0x7f;

            out[i] = vals[i] * (pick + 1.0) / (Math.abs((double) mod) + 1.0);
        }

        return out;
    }

    /**
     * Folds up to 64 characters into one int keyed by s = seed ^ salt. h and acc change per
     * character, and the result joins rotated h with s and acc.
     */
    public int indexScan(final String input, final int seed) {
        final int s = seed ^ salt;
        final int rev = Integer.reverseBytes(s);
        int h = 334619515;
        int acc = rev ^ 0x13f1e37b;

        final String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int shifted = acc >> (h & 0x1f);
            // Under wrapping arithmetic, shifted - (acc + shifted) is -acc, so diff is the negated
            // accumulator.
            int diff = shifted - (acc + shifted);
            int k = diff * salt ^ ((s | diff) ^ s & 0x110);
            // Compares acc + salt with the character code. Only an exact match updates acc;
            // otherwise only h changes.
            if (acc + salt == c) {
                acc = acc + k + (k ^ c);
                h = k + ((c | s) ^ s & 0x27);
            } else {
                h = k ^ ((s | salt) ^ s & 0x3de) - (acc ^ k);
            }
        }

        return Integer.rotateLeft(h, 12) ^ s ^ acc;
    }

    public List<Long> generateLongList(int seed) {
        int s = salt ^ seed;
        final int bits = Integer.bitCount(s);
        int h = 334618936;
        int acc = bits ^ 0x13f1e138;

        List<Long> out = new ArrayList<>();

        // count is seed clamped to 0..64, so a negative seed gives an empty list.
        int count = (seed < 0) ? 0 : seed;
        if (count > 64) count = 64;

        for (int i = 0; i < count; i++) {
            // idx runs from count - 1 down to 0, so seed 3 uses idx 2, 1, 0.
            int idx = count - 1 - i;

            int x = s + ((salt ^ s) + (Integer.bitCount(h) ^ s));
            int y = h + (h >> (salt & 0x1f) ^ Integer.rotateLeft(acc, acc & 0x1f));
            int mix = y ^ (y + x) * 431 + (y + y);

            // alt pattern choose
            int sel = Integer.reverse(x) ^ x;
            // The low two bits of reverse(x) ^ x pick the update. Values 2 and 3 share the last
            // branch.
            sel = sel & 0x3;

            if (sel == 0) {
                x += Integer.highestOneBit(mix) ^ mix;
            } else if (sel == 1) {
                // (mix | mix) ^ mix & 0x1e6 is mix without the 0x1e6 bits, so subtracting it
                // leaves mix & 0x1e6.
                mix -= (mix | mix) ^ mix & 0x1e6;
            } else {
                mix += acc + x - (x ^ idx);
            }

            h = (mix ^ Integer.reverse(x)) + (acc + idx) * 905;
            acc += acc - idx - (salt + h) * 469;
            s = Integer.rotateRight(x, idx & 0x1f) ^ h - acc;

            // The upper 32 bits hold (rotateLeft(h, 28) + acc) ^ s. h & 0xffffffffL zero-extends h
            // into the lower 32, so h = -1 adds 0x00000000ffffffff rather than all ones.
            long packed = (long) (Integer.rotateLeft(h, 28) + acc ^ s) << 32 ^ h & 0xffffffffL;

            out.add(packed);
        }

        return out;
    }

    /**
     * Counts into five slots. For each of the first 64 characters, read from last to first, the
     * slot picked by the mixed state gains (acc & 3) + 1, which is 1..4. The slot total lies
     * between the character count and four times it, and null or empty input gives five zeros.
     */
    public int[] countChars(String input) {
        int state = salt;
        int rev = Integer.reverseBytes(state);
        int h = 334619643;
        int acc = rev ^ 0x13f1e3fb;

        final String text = input == null ? "" : input;
        int total_chars = Math.min(text.length(), 64);

        int[] arr = new int[5];

        for (int i = 0; i < total_chars; i++) {
            char c = text.charAt(total_chars - 1 - i);

            int t = h + ((acc | state) ^ acc & 0x155) - (((state | salt) ^ state & 0x258) + Integer.rotateLeft(state, salt & 0x1f));
            int charShift = c & 0x1f;
            int u = t ^ (t >>> charShift) - (Integer.lowestOneBit(c) ^ acc);
            int accShift = acc & 0x1f;
            h = u + ((u << accShift) + (acc + acc) * 641);

            for (int j = 0; j < 4; j++) {
                // acc - acc is zero, so the test is h == 0.
                state -= acc - acc == h ? Integer.reverse(h) ^ acc : Integer.lowestOneBit(state) ^ state;
            }

            int sel = h * h & 3;
            if (sel == 0) {
                state ^= (c | state) ^ state & 0x3cf ^ (Integer.highestOneBit(state) ^ state);
            } else if (sel == 1) {
                state -= (acc + h) * 79;
            } else if (sel == 2) {
                state ^= h - c + (h >>> charShift);
            } else {
                acc = Integer.rotateRight(h, accShift);
            }

            // Masking with 0x7fffffff clears the sign bit so % 5 gives 0..4. A negative left side
            // would give a negative index.
            arr[((Integer.rotateLeft(h, 25) + acc ^ state) & 0x7fffffff) % 5] += (acc & 3) + 1;
        }

        return arr;
    }

    /**
     * Emits one character per input character (first 64), visiting them from last to first. Each
     * output is six bits of the mixed state plus 32, so it lies in 32..95.
     */
    public String reverseScramble(final String input) {
        int state = salt;
        int bits = Integer.bitCount(state);
        int h = 334619765;
        int acc = bits ^ 0x13f1e475;

        final String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        StringBuilder fin_arr = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);

            int k = state - (h * c - (h >>> (salt & 0x1f)));
            int k_shift = h - c + (acc - (h + h - acc * h) - salt);
            // Compares h ^ salt with 26 as signed ints, so any negative value takes the else
            // branch.
            if ((h ^ salt) >= 26) {
                h -= k * h;
                k_shift ^= h + k ^ k - c;
            } else {
                k += Integer.lowestOneBit(k) ^ k ^ c + k;
            }

            state = k ^ k_shift >>> (k & 0x1f);
            acc = (salt + h) * 521 ^ k_shift;

            fin_arr.append((char) (((Integer.rotateLeft(h, 23) - acc ^ state) & 0x3f) + 32));
        }

        return fin_arr.toString();
    }

    /**
     * Like splitChunks but returns an array: consecutive non-empty pieces of the first 64
     * characters that concatenate back to that prefix. state, h_it and acc never read c, so split
     * points depend only on salt and position.
     */
    public String[] splitWords(final String input) {
        int state = salt;
        final int bits = Integer.bitCount(state);
        int h_it = 334619511;
        final int acc = bits ^ 0x13f1e377;

        final String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);

            Integer.highestOneBit(state);
            int sum = acc + h_it;
            for (int k = 0; k < 2; k++) {
                state ^= salt * h_it + sum;
            }
            int t = state ^ (h_it + h_it) * 537;
            int aj = t * salt ^ (acc ^ t);
            state = Integer.rotateRight(acc, aj & 0x1f);
            // aj ^ (state ^ aj) cancels to state, so h_it becomes the freshly rotated acc.
            h_it = aj ^ (state ^ aj);

            // Build token
            cur.append(c);

            // Split condition
            if (((Integer.rotateLeft(h_it, 9) ^ state ^ acc) & 6) == 0) {
                // Reached when bits 1 and 2 of the mixed value are both zero, closing the current
                // piece after c.
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Keeps the trailing piece that no split condition closed.
        if (cur.length() > 0) out.add(cur.toString());

        return out.toArray(new String[0]);
    }

    public String scrambleString(final String input) {
        int state = salt;
        final int rev = Integer.reverse(state);
        int h = 334619620;
        int h_it = rev ^ 0x13f1e3e4;

        final String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);

            // state ^ state is zero, so t = h_it * (c + 1) under wrapping arithmetic.
            int t = h_it + (h_it * c + (state ^ state));
            h_it = t + ((t | h) ^ t & 0x3aa);

            for (int k = 0; k < 3; k++) {
                // Signed comparison against the loop counter 0, 1, 2.
                if ((h ^ state) > k) {
                    h += state * h_it;
                } else {
                    state -= h_it + h_it;
                }
            }

            int step;
            // The first branch runs only when state ^ h equals h_it exactly. The other path takes
            // step from salt and state.
            if ((state ^ h) == h_it) {
                state -= Integer.rotateRight(h_it, c & 0x1f) - (Integer.highestOneBit(state) ^ state);
                h = Integer.reverse(h_it) ^ h_it;
                step = h_it - state;
            } else {
                step = (salt | state) ^ state & 0x373;
            }
            h -= step;
            state += state ^ state;

            // append char in the printable range 32..95
            out.append((char) (((Integer.rotateLeft(h, 11) - h_it ^ state) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Groups the first 32 values into buckets 0..9 chosen by the mixed state, storing v ^ acc
     * rather than v. The TreeMap iterates buckets in ascending key order and holds only buckets
     * that got a value, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> bucketIntsByTen(int[] vals) {
        int state = salt;
        int bits = Integer.bitCount(state);
        int h = 334619667;
        int acc = bits ^ 0x13f1e413;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int t = h - h * v;
            // XORing t ^ state into state cancels the old state, leaving state = t.
            state ^= t ^ state;
            int u;
            // (state + v) * 407 can wrap, and the comparison is signed.
            if ((state + v) * 407 <= acc) {
                int w = acc + (acc - salt);
                u = w ^ ((w | v) ^ w & 0x2a0);
            } else {
                u = t << (v & 0x1f);
            }
            h = t + (u >> (t & 0x1f));
            acc = u ^ (h >> (u & 0x1f)) + (h + state);
            // Clearing the sign bit before % 10 keeps the bucket in 0..9.
            int bucket = ((Integer.rotateLeft(h, 22) - acc ^ state) & 0x7fffffff) % 10;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ acc));
        }
        return map;
    }

    /**
     * Starts from s = y ^ x ^ salt, but x also sets a rotation and may multiply acc, so swapping x
     * and y can change the result.
     */
    public int combinePair(int x, int y) {
        int s = y ^ x ^ salt;
        int k = Integer.reverseBytes(s) ^ 0x13f1e26c;
        for (int j = 0; j < 4; j++) {
            // Four passes each subtract s rotated by salt & 31 from s.
            s -= Integer.rotateRight(s, salt & 0x1f);
            k ^= (salt + 334619244) * 901;
        }
        int offset = s + 334619244;
        int m = k - offset * 781;
        int shift = s & 0x1f;
        int n = m ^ Integer.rotateRight(334619244, shift) - (m + 334619244) * 573;
        int r = n + ((334619244 + salt) * 797 - (Integer.bitCount(salt) ^ 0x13f1e26c));
        int acc = r ^ (offset * 65 ^ Integer.rotateRight(r, x & 0x1f));
        int rounds = 4;
        do {
            // The test depends only on salt, so all four rounds take the same branch: acc is
            // either multiplied by x four times or reduced by a round-dependent amount.
            if (334619244 << (salt & 0x1f) <= 334619244) {
                acc *= x;
            } else {
                acc -= 334619244 * rounds + (Integer.lowestOneBit(334619244) ^ 0x13f1e26c);
            }
        } while (--rounds > 0);
        // + and >>> bind before ^, so this is s ^ (rotated constant + ((0x13f1e26c | acc) ^ 0x24c
        // ^ (334619244 >>> shift))).
        return s ^ Integer.rotateLeft(334619244, 22) + ((0x13f1e26c | acc) ^ 0x24c ^ 334619244 >>> shift);
    }

    /**
     * Reads the first 32 values from last to first and puts v ^ acc into buckets 0..2.
     * LinkedHashMap keeps buckets in order of first use, so the first key is the bucket of vals[n
     * - 1].
     */
    public Map<Integer, List<Integer>> bucketIntsByThree(int[] vals) {
        int state = salt;
        int rev = Integer.reverse(state);
        int h = 334619582;
        int acc = rev ^ 0x13f1e3be;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            int v = vals[n - 1 - i];
            h = state - acc - (acc + h) * 859 ^ h;
            int t = acc - v - (Integer.lowestOneBit(salt) ^ h);
            parts[0] = t << (h & 0x1f);
            parts[1] = Integer.rotateLeft(acc, salt & 0x1f);
            parts[2] = Integer.lowestOneBit(t) ^ h;
            parts[3] = acc ^ h;
            // Folds all four parts into h with the weight 123 before the bucket is chosen.
            for (int j = 0; j < 4; j++) {
                int p = parts[j];
                h -= (t + p) * 123 + (acc - p);
            }
            int u = t - (salt * h ^ Integer.rotateRight(t, v & 0x1f));
            int sel = (h + salt) * 733 & 3;
            if (sel == 0) {
                h -= Integer.rotateLeft(u, salt & 0x1f) - ((u | h) ^ u & 0x31f);
            } else if (sel == 1) {
                h += u - h;
            } else {
                acc -= u;
            }
            acc ^= h * h - (h + h) * 863;
            state = u ^ Integer.rotateRight(h, salt & 0x1f) + (acc + acc);
            // Clearing the sign bit keeps % 3 in 0..2.
            int bucket = ((Integer.rotateLeft(h, 22) + acc ^ state) & 0x7fffffff) % 3;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ acc));
        }
        return map;
    }

    /**
     * No loops. s = y ^ x ^ salt, and one signed test may fold a rotation of t into u. x enters
     * again through t - x and highestOneBit(x), so the arguments are not interchangeable.
     */
    public int mixPair(int x, int y) {
        int s = y ^ x ^ salt;
        int bits = Integer.bitCount(s) ^ 0x13f1e4d6;
        int t = s + (s ^ 0x13f1e4d6);
        // By precedence this is 0x13f1e4d6 ^ (1560966772 + (t - x)).
        int u = 0x13f1e4d6 ^ 1560966772 + (t - x);
        // Holds when the masked value is zero or has its sign bit set.
        if (((bits | u) ^ u & 0x105) <= 0) {
            u ^= Integer.rotateRight(t, u & 0x1f) + t * salt;
        }
        return Integer.highestOneBit(x) ^ u ^ (Integer.lowestOneBit(u) ^ u ^ Integer.rotateLeft(u, 10));
    }

    /**
     * Scales each of the first 32 values by (bits + 1) / (|acc| + 1), with bits in 0..127. The low
     * 32 bits of each value enter h, which sets this element's factor and the next element's t.
     */
    public double[] weightDoubles(double[] vals) {
        int state = salt;
        int rev = Integer.reverseBytes(state);
        int h = 334619747;
        int acc = rev ^ 0x13f1e463;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int lo32 = (int) Double.doubleToLongBits(vals[i]);
            int t = (h ^ Integer.highestOneBit(state)) + Integer.rotateLeft(acc, state & 0x1f);
            // Adds acc rotated right by salt & 31 to acc twice. With salt & 31 == 0 each pass
            // doubles acc.
            for (int j = 0; j < 2; j++) {
                acc += Integer.rotateRight(acc, salt & 0x1f);
            }
            for (int j = 0; j < 3; j++) {
                acc ^= (t + state) * 983 ^ (acc ^ state);
                state ^= Integer.rotateLeft(acc, acc & 0x1f);
            }
            acc ^= (state | acc) ^ state & 0x181;
            h = t - (state * lo32 - (acc - lo32));
            out[i] = vals[i] * (((Integer.rotateLeft(h, 14) - acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 64 characters into one int from s = seed ^ salt. Each character runs two
     * sub-rounds on h and s, then shifts s into h by c & 31, and (s * c) & 3 picks one of four
     * updates.
     */
    public int hashString(String input, int seed) {
        int s = seed ^ salt;
        int bits = Integer.bitCount(s);
        int h = 334619259;
        int acc = bits ^ 0x13f1e27b;
        final String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // r counts 1 then 0, so the "- r" term differs between the two passes.
            for (int r = 1; r >= 0; r--) {
                h -= s ^ h ^ acc * s;
                s -= h * s ^ h - r;
            }
            acc += h << (acc & 0x1f);
            int t = h ^ (Integer.bitCount(s) ^ acc) - Integer.rotateLeft(h, s & 0x1f);
            int top = Integer.highestOneBit(acc) ^ acc;
            s = top - (s + salt);
            h = t - (s << (c & 0x1f));
            int sel = s * c & 3;
            if (sel == 0) {
                s -= (s | c) ^ s & 0xad ^ salt * h;
            } else if (sel == 1) {
                h += (h ^ s) + salt * acc;
            } else if (sel == 2) {
                s = (Integer.lowestOneBit(s) ^ s) - (acc + acc) * 15 ^ s;
            } else {
                h -= salt * acc + (h ^ c);
            }
        }
        // By precedence this is (rotateLeft(h, 23) - acc) ^ s.
        return Integer.rotateLeft(h, 23) - acc ^ s;
    }

    /**
     * Returns the last index whose mixed value equals the target, or -1.
     */
    public int findLastMatch(int[] vals, int target) {
        // s also takes in the target, so the same array gives different mixed values for different
        // targets.
        int s = salt ^ target;
        Integer.bitCount(s);
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        int h = 334619854;
        int found = -1;
        // Every index is tested and a later match overwrites found, which gives the last match.
        // Only the first 32 entries are checked, and -1 means no match or empty input.
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int t = (s | v) ^ s & 0x267;
            int u = (s << (h & 0x1f)) - (h ^ Integer.reverse(t));
            int w = u + (t >>> (salt & 0x1f) ^ s + s);
            int sel = (Integer.lowestOneBit(salt) ^ w) & 3;
            if (sel == 0) {
                w ^= (w | v) ^ w & 0x240;
            } else if (sel == 1) {
                w = w - v + (Integer.lowestOneBit(salt) ^ s);
            } else if (sel == 2) {
                // This branch changes s, which alters the mixed value of every later element.
                s -= (v + t) * 169;
            } else {
                t = t - w - (t << (s & 0x1f));
            }
            h = w - ((Integer.reverseBytes(w) ^ w) + Integer.rotateRight(w, w & 0x1f));
            if ((Integer.rotateLeft(h, 21) + t ^ s) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Scales each of the first 32 values by (bits + 1) / (|acc| + 1), with bits in 0..127. The low
     * 32 bits of each value enter through a shift distance and the three-pass loop.
     */
    public double[] adjustDoubles(double[] vals) {
        int state = salt;
        int rev = Integer.reverse(state);
        int h = 334619507;
        int acc = rev ^ 0x13f1e373;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int lo32 = (int) Double.doubleToLongBits(vals[i]);
            int t = acc - (Integer.reverseBytes(state) ^ state);
            acc = t ^ (state + h) * 627 - (h + t) * 485;
            int sel = h + h & 3;
            if (sel == 0) {
                h ^= (h >>> (lo32 & 0x1f)) + (acc + acc) * 983;
            } else if (sel == 1) {
                state -= Integer.rotateRight(h, acc & 0x1f) + (Integer.lowestOneBit(state) ^ acc);
            } else if (sel == 2) {
                h += state * h;
            } else {
                state += state * salt + (state << (salt & 0x1f));
            }
            state += ((acc | h) ^ acc & 0xb9) + ((salt | h) ^ h & 0xbe);
            for (int j = 0; j < 3; j++) {
                h += acc - lo32;
                // The logical shift keeps the added term non-negative before the weighted sum is
                // added.
                state += (state >>> (salt & 0x1f)) + (acc + h) * 547;
            }
            out[i] = vals[i] * (((Integer.rotateLeft(h, 6) - acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 64 characters into one int from s = seed ^ salt, with t, h and acc updated per
     * character.
     */
    public int foldString(String input, int seed) {
        int s = seed ^ salt;
        int rev = Integer.reverse(s);
        int h = 334618961;
        int acc = rev ^ 0x13f1e151;
        final String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int t = acc ^ Integer.rotateLeft(s, s & 0x1f);
            if (t + h < 10) {
                // s - s - s * t is -(s * t), so s becomes -(s * t) - (reverseBytes(salt) ^ t).
                s = s - s - s * t - (Integer.reverseBytes(salt) ^ t);
            } else {
                t ^= s + c;
            }
            for (int r = 3; r > 0; r--) {
                // When the masked value equals the pass number r, t is reduced; otherwise h is
                // reduced by salt * s for that pass.
                if (((h | r) ^ h & 0x2f5) == r) {
                    t -= ((t | s) ^ t & 0x14b) + Integer.rotateLeft(s, s & 0x1f);
                } else {
                    h -= salt * s;
                }
            }
            s = (Integer.lowestOneBit(s) ^ t) - (h >> (t & 0x1f));
            int u = h + (s + salt + (salt + s));
            acc = t + ((t | s) ^ t & 0x262);
            h = u - (Integer.rotateRight(u, c & 0x1f) ^ acc + u);
        }
        return Integer.rotateLeft(h, 12) + acc ^ s;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into a long. Null rows are skipped, and shorter
     * rows contribute only their own elements.
     */
    public long hashMatrix(int[][] rows) {
        int state = salt;
        int rev = Integer.reverseBytes(state);
        int h = 334618972;
        int acc = rev ^ 0x13f1e15c;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int m = Math.min(row.length, 16);
                // Walk each row from its last used element backwards
                for (int c = 0; c < m; c++) {
                    int v = row[m - 1 - c];
                    int t = state + acc * h;
                    int u = t - (t ^ acc);
                    acc ^= h + h;
                    int sel = h * salt & 3;
                    if (sel == 0) {
                        h += Integer.rotateRight(u, acc & 0x1f) ^ (Integer.bitCount(h) ^ h);
                    } else if (sel == 1) {
                        acc -= (h | u) ^ h & 0x2c5;
                    } else {
                        h = h + salt ^ (u + acc) * 853;
                    }
                    Integer.bitCount(v);
                    for (int j = 0; j < 4; j++) {
                        acc += Integer.reverseBytes(salt) ^ u;
                    }
                    int w = u ^ u * acc;
                    state = w - (((acc | w) ^ acc & 0x230) + ((h | acc) ^ h & 0x162));
                }
            }
        }
        // Upper 32 bits: rotateLeft(h, 26) ^ state ^ acc. Lower 32 bits: h zero-extended by the
        // 0xffffffffL mask.
        return (long) (Integer.rotateLeft(h, 26) ^ state ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Takes the gcd of |x| + (w & 0xff) + 1 and |y| + (h & 0xff) + 1, then XORs it with mixed
     * state. Using long abs avoids overflow: Integer.MIN_VALUE becomes 2147483648.
     */
    public long gcdMix(int x, int y) {
        int rev = Integer.reverseBytes(x ^ y ^ salt);
        int h = 334619449;
        int acc = rev ^ 0x13f1e339;
        int t = acc - 334619449 ^ (Integer.reverse(334619449) ^ 0x13f1e339) + ((acc | 0x13f1e339) ^ acc & 0x2c6);
        Integer.lowestOneBit(334619449);
        for (int i = 0; i < 3; i++) {
            h -= (acc >>> (salt & 0x1f)) + (h - salt);
        }
        int u = acc ^ acc + t;
        int w = t + (((t | u) ^ t & 0x243) + (salt + t) * 195);
        for (int r = 3; r > 0; r--) {
            h -= w - salt == u ? u + salt - (w >> (w & 0x1f)) : w + w;
        }
        int tail = u - (w << (salt & 0x1f));
        long l = Math.abs((long) x) + (w & 0xff) + 1L;
        long l1 = Math.abs((long) y) + (h & 0xff) + 1L;
        // Euclid's algorithm
        while (l1 != 0L) {
            // Both operands start at 1 or more, so the loop ends with l positive. Example: (12,
            // 18) goes to (18, 12), then (12, 6), then (6, 0), leaving l = 6.
            long rem = l % l1;
            l = l1;
            l1 = rem;
        }
        // The int mix is sign-extended to long before the XOR, so a negative mix sets the upper 32
        // bits of the result.
        return l ^ (w ^ Integer.rotateLeft(h, 12) + tail);
    }

    /**
     * Produces one byte per input byte (first 32). Each input byte enters acc, so it affects this
     * output and the state for later ones.
     */
    public byte[] encodeBytes(byte[] bytes, int seed) {
        int s = seed ^ salt;
        int bits = Integer.bitCount(s);
        int h = 334618964;
        int acc = bits ^ 0x13f1e154;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            // Signed test on acc rotated by salt & 31. The first branch grows s, and the other
            // reduces acc.
            if (Integer.rotateLeft(acc, salt & 0x1f) < 11) {
                s += h ^ s;
            } else {
                acc -= (h + s) * 771;
            }
            s ^= Integer.lowestOneBit(s) ^ acc;
            int t = acc & 0x155 ^ (salt | acc);
            int u = t - ((Integer.reverse(t) ^ s) - (Integer.bitCount(h) ^ h));
            for (int j = 0; j < 4; j++) {
                h ^= Integer.rotateLeft(u, s & 0x1f);
            }
            h += s * s - salt * u;
            // b is sign-extended, so byte 0xff subtracts -1, which adds 1.
            acc = u ^ (h + s) * 195 + (u - b);
            // The byte cast keeps only the low eight bits of the mixed word.
            out[i] = (byte) (Integer.rotateLeft(h, 9) - acc ^ s);
        }
        return out;
    }

    public byte[] maskBytes(byte[] bytes, int seed) {
        int s = seed ^ salt;
        int h = 0x13f1e15b ^ Integer.reverse(s);
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended before reverseBytes: 0x05 becomes 0x05000000, 0x80 becomes
            // 0x80ffffff and 0xff becomes 0xffffffff.
            int t = s + s + s + (Integer.reverseBytes(bytes[i]) ^ h);
            Integer.rotateRight(h, salt & 0x1f);
            for (int j = 0; j < 3; j++) {
                // t + h does not change inside the loop, so s grows by 3 * (t + h) * 497 in total,
                // wrapping on overflow.
                s += (t + h) * 497;
            }
            // (h - h) is zero, so h becomes h ^ (h + t).
            h ^= h + t + (h - h);
            out[i] = (byte) (Integer.rotateLeft(t + ((salt | h) ^ h & 0x9d), 29) ^ s ^ h);
        }
        return out;
    }

    /**
     * Reads the first 32 values from last to first and groups v ^ u into buckets 0..6, kept in
     * ascending key order by the TreeMap.
     */
    public Map<Integer, List<Integer>> bucketIntsBySeven(int[] vals) {
        int state = salt;
        Integer.reverse(state);
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        int h = 334619815;
        for (int i = 0; i < n; i++) {
            int v = vals[n - 1 - i];
            // zero is 0, so t reduces to (h + (h without the 0x1b1 bits)) ^ v and u reduces to
            // state * state.
            int zero = h - h;
            int t = h + ((h | zero) ^ h & 0x1b1) ^ ((zero | v) ^ zero & 0x2e9);
            h = t ^ (Integer.rotateLeft(t, salt & 0x1f) ^ (state ^ t));
            int u = zero ^ (zero >> (zero & 0x1f) ^ state * state);
            int sel = h + v & 3;
            if (sel == 0) {
                // A zero value sets state to 0, and state then stays 0, because this
                // multiplication is its only update.
                state *= v;
            } else if (sel == 1) {
                h = h - u ^ ((h | h) ^ h & 0x42);
            } else {
                h ^= Integer.highestOneBit(state) ^ h ^ ((u | state) ^ u & 0xa5);
            }
            // Clearing the sign bit keeps % 7 in 0..6.
            int bucket = ((Integer.rotateLeft(h, 8) ^ state ^ u) & 0x7fffffff) % 7;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ u));
        }
        return map;
    }

    /**
     * Scales each of the first 32 values by (bits + 1) / (|acc| + 1), with bits in 0..127. The
     * scale comes from salt and the running h, acc and state.
     */
    public double[] rescaleDoubles(double[] vals) {
        int state = salt;
        int bits = Integer.bitCount(state);
        int h = 334619080;
        int acc = bits ^ 0x13f1e1c8;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(vals[i]);
            acc = acc - acc * h - (state + h) * 531;
            // In the r = 0 pass state * r vanishes, so state becomes acc with its lowest set bit
            // cleared: acc 12 (binary 1100) gives 8.
            for (int r = 1; r >= 0; r--) {
                h ^= state - acc - (h + h) * 265;
                state = state * r + (Integer.lowestOneBit(acc) ^ acc);
            }
            // Doubles state and subtracts h.
            state += state - h;
            out[i] = vals[i] * (((Integer.rotateLeft(h, 28) - acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one seed with salt in three rounds; in each, a signed comparison decides whether acc
     * or h grows.
     */
    public int mixSingle(int seed) {
        int rev = Integer.reverseBytes(salt ^ seed);
        int h = 334618973;
        int acc = rev ^ 0x13f1e15d;
        // acc - acc is zero, so t depends only on constants and is the same on every call.
        int t = acc - acc - (Integer.bitCount(334618973) ^ 0x13f1e15d);
        for (int r = 0; r < 3; r++) {
            if (((acc | acc) ^ acc & 0x2a1) > h) {
                acc += (t ^ seed) - (Integer.lowestOneBit(t) ^ t);
            } else {
                h += acc * h + (acc >>> (t & 0x1f));
            }
        }
        return Integer.rotateLeft(h - (Integer.rotateLeft(t, acc & 0x1f) ^ (t + h) * 375), 3) ^ t ^ acc * t;
    }

    /**
     * Takes the gcd of |x| + (p & 0xff) + 1 and |y| + (r & 0xff) + 1, then XORs it with p, rotated
     * r and u. Both operands are at least 1, so Euclid's loop terminates.
     */
    public long gcdCombine(int x, int y) {
        int s = x ^ y ^ salt;
        int bits = Integer.bitCount(s);
        int h = 334619721;
        int acc = bits ^ 0x13f1e449;
        int t = s - (acc * x ^ acc - acc);
        int u = acc + ((334619721 + t) * 507 - bits);
        // sel is the low two bits of u - 334619721, and each of the four values has its own
        // branch.
        int sel = u - 334619721 & 3;
        if (sel == 0) {
            t += (t + u) * 217 ^ 334619721 - u;
        } else if (sel == 1) {
            h = 0x13f1e449 ^ t * u;
        } else if (sel == 2) {
            u += (334619721 >> (t & 0x1f)) - (334619721 - u);
        } else {
            h = 334619721 + u ^ Integer.rotateRight(t, t & 0x1f);
        }
        int w = h - (t ^ u);
        // u | u is u.
        int ored = u | u;
        int p = t + ((u & 0x3ac ^ ored) + (u - w));
        int r = (w ^ Integer.reverseBytes(u)) - (ored ^ u & 0x3b1);
        long l = Math.abs((long) x) + (p & 0xff) + 1L;
        long l1 = Math.abs((long) y) + (r & 0xff) + 1L;
        // Euclid's algorithm
        while (l1 != 0L) {
            long rem = l % l1;
            l = l1;
            l1 = rem;
        }
        // The int part is sign-extended before the XOR with the long gcd.
        return l ^ (p ^ Integer.rotateLeft(r, 13) ^ u);
    }

    public int mixWithHasher(int value) {
        // A new ScrambleHasher is built on each call, and its hashInt result is the only way value
        // enters the mix.
        int k = new ScrambleHasher().hashInt(value);
        int s = salt ^ k;
        int h = Integer.reverse(s) ^ 0x13f1e334;
        int sel = s << (h & 0x1f) & 3;
        int t;
        if (sel == 0) {
            t = h ^ 334619444 - s - (Integer.reverseBytes(k) ^ 0x13f1e334);
        } else if (sel == 1) {
            t = h + (h + 334619444);
        } else {
            t = h - s * k;
        }
        // t ^ t cancels, so u is the lowest set bit of k, or 0 when k is 0.
        int u = Integer.lowestOneBit(k) ^ t ^ t;
        // By precedence this is s ^ (rotateLeft(..., 24) - u).
        return s ^ Integer.rotateLeft((u + u) * 33 ^ 334619444 + ((s | s) ^ s & 0x17c) + s, 24) - u;
    }

    /**
     * Emits one character per input character (first 64), taking them from last to first, each in
     * 32..95.
     */
    public String scrambleReversed(String input) {
        int state = salt;
        int rev = Integer.reverseBytes(state);
        int h = 334618891;
        int acc = rev ^ 0x13f1e10b;
        final String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            for (int j = 0; j < 3; j++) {
                // Signed comparison of the masked h with state, repeated for three passes.
                if (((h | acc) ^ h & 0x31b) >= state) {
                    h += (Integer.highestOneBit(c) ^ h) + (h + state) * 61;
                } else {
                    acc += state ^ state;
                }
            }
            Integer.bitCount(c);
            h = (salt | state) ^ state & 0x210;
            out.append((char) (((Integer.rotateLeft(h, 11) ^ state ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes up to 64 characters from last to first, starting from s = seed ^ salt.
     */
    public int hashReversed(String input, int seed) {
        int s = seed ^ salt;
        int bits = Integer.bitCount(s);
        int h = 334619287;
        int acc = bits ^ 0x13f1e297;
        final String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            h ^= (s | h) ^ s & 0x161;
            int t = acc - (s >> (salt & 0x1f)) - ((h + c) * 669 + h * h);
            // The masked value, compared as a signed int against 14, decides whether acc triples t
            // and h is scaled by salt.
            if (((h | t) ^ h & 0x23a) >= 14) {
                acc = t + (t + t);
                h *= salt;
            } else {
                acc = t + (Integer.reverse(t) ^ s);
            }
            for (int j = 0; j < 2; j++) {
                // The usual case grows acc from h and c. Only when (s + j) * 121 equals acc does s
                // change instead.
                if ((s + j) * 121 != acc) {
                    acc += (h ^ c) + (acc - c);
                } else {
                    s -= h * salt + (acc - salt);
                }
            }
        }
        return Integer.rotateLeft(h, 24) + acc ^ s;
    }

    /**
     * Scales each of the first 32 values by (bits + 1) / (|h| + 1), with bits in 0..127, where h
     * is mixed from salt and each value's low 32 bits.
     */
    public double[] dampDoubles(double[] vals) {
        int state = salt;
        int h = Integer.reverse(state) ^ 0x13f1e323;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The low 32 bits of the value's bit pattern enter t by subtraction.
            int t = state ^ ((0x13f1e323 | h) ^ 0x23) - (334619427 - (int) Double.doubleToLongBits(vals[i]));
            int u = h ^ ((salt | h) ^ h & 0x14a);
            h = u - (((0x13f1e323 | t) ^ 0x123) + (u ^ 0x13f1e323));
            for (int j = 0; j < 4; j++) {
                int w = t - (334619427 - salt);
                t = w - (w << (h & 0x1f));
            }
            int tripled = t + (t + t);
            for (int j = 0; j < 3; j++) {
                int m = h + (Integer.rotateRight(334619427, salt & 0x1f) - 669238854);
                h = m - (tripled >> (salt & 0x1f) ^ m - tripled);
            }
            state = (salt | h) ^ h & 0x25;
            // The divisor casts h to double before abs, so it is at least 1 even for
            // Integer.MIN_VALUE.
            out[i] = vals[i] * (((Integer.rotateLeft(334619427, 19) - h ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return out;
    }
}
