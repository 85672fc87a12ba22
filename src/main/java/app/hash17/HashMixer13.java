/*
 * Maps strings, int, long, byte and double arrays, matrices and string maps into seeded
 * pseudo-random outputs. Outputs include hashes, text pieces, scaled or rewritten arrays, salted
 * map keys, bucket counts and packed longs. Each public method copies the seed field into local
 * state and runs its own loop of shifts, rotations, XORs and wrapping multiplications. It then
 * reads its output from that state, so methods share nothing between calls except seed. Most
 * inputs are capped: text at 64 characters, arrays at 32 elements, matrices at 16 by 16, with null
 * treated as empty. Apart from hashInt, which also calls Hasher, the same seed and input always
 * give the same result.
 */
package app.hash17;

import app.hash60.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer13 {
    /**
     * Every method reads this public, mutable field when it starts, and most read it again inside
     * their loops. Changing it between calls changes every later result, and calls made before and
     * after the change are not comparable.
     */
    public int seed = 152154;
    public final long baseValue;

    /**
     * Only baseValue is set here; seed keeps its field initializer.
     */
    public HashMixer13() {
        baseValue = 124099266L;
    }

    /**
     * Returns consecutive pieces of the first 64 characters, so joining them gives back that
     * prefix exactly. Each character is appended to the open piece, and then bit 1 of a value
     * mixed from the character decides whether the piece closes. Null or empty text gives a
     * zero-length array, never null.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int mix = 0x7659d5a ^ Integer.bitCount(state);
        String safeText = (text == null) ? "" : text;
        // Characters past index 63 are ignored, which bounds the loop at 64 passes.
        int limit = Math.min(safeText.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = safeText.charAt(pos);
            int rounds = 4;
            int step;
            // The decrement comes before the test, so the body runs exactly four times: rounds
            // goes 4, 3, 2, 1 and the loop stops at 0.
            do {
                step = state + ch ^ (Integer.reverse(mix) ^ state);
                state = state + mix ^ step - step;
            } while (--rounds > 0);
            // Since state ^ state is zero, this computes state minus twice state, which negates
            // it: 5 becomes -5.
            state -= state + state - (state ^ state);
            current.append(ch);
            // The piece closes when bit 1 of the mixed value is clear, so a boundary can fall
            // after any character, including the first.
            if (((Integer.rotateLeft(step, 16) - mix ^ state) & 2) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the last open piece so trailing characters are not dropped; an empty buffer is
        // never added.
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns one scaled value per input element, up to 32 elements. Each value is multiplied by a
     * factor from 1 to 128 and divided by at least 1. Zero stays zero and NaN stays NaN, while an
     * infinity keeps its sign because the factor is always positive.
     */
    public double[] scaleValues(double[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 124100046;
        int feedback = reversed ^ 0x7659dce;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern, so 1.0 (pattern
            // 0x3FF0000000000000) gives bits = 0.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int step = state - (Integer.bitCount(seed) ^ state ^ ((state | mix) ^ state & 0x56));
            // Only the low five bits of mix are used as the shift amount, matching how Java masks
            // int shifts.
            int shift = mix & 0x1f;
            // Compares the shifted step against feedback to choose between reseeding mix and
            // feedback and folding the element's bits into step.
            if (step << shift <= feedback) {
                mix = Integer.rotateRight(step, shift) - ((seed | step) ^ step & 0x397);
                feedback = (Integer.reverseBytes(mix) ^ step) - ((step | mix) ^ step & 0x1d5);
            } else {
                step ^= feedback + bits ^ step - step;
            }
            state = (step ^ Integer.highestOneBit(feedback)) + bits * feedback;
            // The two low bits of the wrapped product select one of three updates, with values 2
            // and 3 sharing one arm.
            int branch = (mix + feedback) * 579 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix += feedback + state;
                } else {
                    state ^= seed + state;
                }
            } else {
                state += feedback >> (state & 0x1f);
            }
            feedback = state - feedback;
            // The multiplier is a masked value in 0..127 plus 1. feedback is cast to double before
            // Math.abs, so Integer.MIN_VALUE becomes 2147483648.0 instead of staying negative, and
            // the divisor is never below 1.
            out[idx] = values[idx] * (((Integer.rotateLeft(mix, 9) + feedback ^ state) & 0x7f) + 1.0) / (Math.abs((double) feedback) + 1.0);
        }
        return out;
    }

    /**
     * Hashes one int with the seed: two rounds of accumulation, a fold, then a four-way final
     * adjustment chosen by the fold's bit count.
     */
    public int mixInt(int n) {
        int mixed = seed ^ n;
        int reversed = Integer.reverse(mixed);
        int acc = 124099851;
        int feedback = reversed ^ 0x7659d0b;
        int state = mixed & 0x1f1 ^ (mixed | n) ^ feedback * n;
        int rounds = 2;
        // The body runs twice, with rounds 2 and then 1, and that value is used as a multiplier
        // inside the body.
        do {
            acc -= state ^ acc;
            feedback ^= acc * rounds + ((acc | acc) ^ acc & 0xcc);
        } while (--rounds > 0);
        int folded = feedback ^ state ^ (feedback + state) * 535;
        int result = folded - n ^ ((state | state) ^ state & 0x26e);
        // branch is 0..3 from the fold's popcount XOR result. Each value adjusts either state or
        // result, and both feed the returned XOR.
        int branch = (Integer.bitCount(folded) ^ result) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch == 2) {
                    state ^= state + folded + seed * folded;
                } else {
                    result ^= folded << (state & 0x1f);
                }
            } else {
                result ^= state - state - Integer.rotateRight(folded, state & 0x1f);
            }
        } else {
            state = ((folded | folded) ^ folded & 0x10d) - (state ^ folded);
        }
        return result ^ (state ^ Integer.rotateLeft(folded, 2));
    }

    /** คืนดัชนีสุดท้ายที่ค่าผสมตรงกับ {@code query} หรือ -1 */
    public int findMatchIndex(int[] values, int query) {
        // mixed stays at seed ^ query for the whole loop, while acc and feedback carry the effect
        // of every earlier element.
        int mixed = seed ^ query;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 124099308;
        int feedback = reversed ^ 0x7659aec;
        // A null array or one with no elements skips the loop and returns -1. Only the first 32
        // elements are checked.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int foundIndex = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int rotated = feedback ^ (mixed ^ mixed);
            acc = acc - ((acc >> (v & 0x1f)) + Integer.rotateLeft(rotated, rotated & 0x1f)) + (mixed - v);
            feedback = mixed * acc;
            for (int round = 0; round < 2; round++) {
                feedback ^= acc * feedback;
            }
            // The loop never breaks, and each element's test depends on all elements before it.
            // The same value at two positions can therefore match at one and not the other.
            if ((Integer.rotateLeft(acc, 4) ^ mixed ^ feedback) == query) {
                foundIndex = idx;
            }
        }
        return foundIndex;
    }

    /**
     * Runs the input through Hasher.mixShifted first, then folds the result with the seed. The
     * rotation count comes from the low five bits of that hashed value.
     */
    public int hashInt(int n) {
        int hashed = new Hasher().mixShifted(n);
        // A popcount is at most 32, so the XOR only changes the constant's low six bits.
        int bits = Integer.bitCount(seed ^ hashed) ^ 0x7659bde;
        int rotated = Integer.rotateLeft(seed * 124099550 ^ bits - bits, hashed & 0x1f) ^ bits + bits;
        int offset = 124099550 - (bits ^ rotated ^ 0xa53aafbc);
        // The test holds only when rotated is zero, since x ^ x is zero for any x.
        if ((rotated ^ rotated) == rotated) {
            bits -= ((offset | rotated) ^ rotated & 0x3df) - ((seed | rotated) ^ rotated & 0x355);
        }
        // Folds rotated, a rotation of bits + rotated, and bits together. All arithmetic wraps in
        // 32 bits.
        return rotated ^ Integer.rotateLeft(bits + rotated, 9) ^ bits;
    }

    /**
     * Runs one mixing pass per character position, up to 64, starting from salt XOR seed. The
     * result then combines acc, feedback and mixed.
     */
    public int hashString(String text, int salt) {
        int mixed = salt ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 124099458;
        int feedback = reversed ^ 0x7659b82;
        String safeText = (text == null) ? "" : text;
        int limit = Math.min(safeText.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            safeText.charAt(pos);
            for (int round = 0; round < 2; round++) {
                // The doubled value times 119 equals feedback only for particular values of
                // feedback; otherwise acc is reset from mixed squared.
                if ((feedback + feedback) * 119 == feedback) {
                    acc ^= ((acc | feedback) ^ acc & 0x26a) - Integer.rotateLeft(feedback, feedback & 0x1f);
                } else {
                    acc = mixed * mixed;
                }
            }
            // The shift amount is fixed per call by the low five bits of seed.
            int shifted = feedback << (seed & 0x1f) ^ feedback - feedback;
            // Equals three times shifted, wrapping on overflow.
            int tripled = shifted + (shifted + shifted);
            mixed = tripled ^ (Integer.bitCount(tripled) ^ tripled) - Integer.rotateLeft(acc, tripled & 0x1f);
        }
        return Integer.rotateLeft(acc, 7) - feedback ^ mixed;
    }

    /**
     * Derives one int per input element, up to 32, then sorts those derived values; the input
     * numbers themselves are not returned. With n at most 32, the selection sort makes at most 496
     * comparisons (32 times 31 over 2). Null input gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 124100162;
        int feedback = reversed ^ 0x7659e42;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int step = state - (((feedback | seed) ^ feedback & 0x2f6) + (Integer.highestOneBit(seed) ^ mix));
            mix -= mix << (seed & 0x1f) ^ feedback - feedback;
            feedback ^= feedback >> (step & 0x1f);
            int rotated;
            // Takes the rarer arm only when the element equals seed + feedback at this step.
            // Otherwise mix is rotated by its own low bits and feedback is pulled down.
            if (seed + feedback != v) {
                rotated = Integer.rotateRight(mix, mix & 0x1f);
                feedback -= seed + mix;
            } else {
                rotated = step * v;
            }
            state = rotated + (rotated - mix) + (Integer.reverse(seed) ^ mix);
            out[idx] = Integer.rotateLeft(mix, 26) - feedback ^ state;
        }
        // selection sort (ascending unless descending)
        for (int a = 0; a < n; a++) {
            int bestIdx = a;
            for (int b = a + 1; b < n; b++) {
                // The strict comparison leaves bestIdx on the earliest of equal values. For
                // example, [5, -1, 3] sorts to [-1, 3, 5] ascending and [5, 3, -1] descending.
                if (descending ? (out[b] > out[bestIdx]) : (out[b] < out[bestIdx])) bestIdx = b;
            }
            // When bestIdx is still a, this swaps the element with itself and changes nothing.
            int tmp = out[a]; out[a] = out[bestIdx]; out[bestIdx] = tmp;
        }
        return out;
    }

    /**
     * Copies each entry into a new insertion-ordered map with the key rewritten as prefix + key +
     * hex suffix. The suffix comes from state that evolves entry by entry and also depends on the
     * key's hashCode. Null entries give an empty map. A null prefix acts as empty. The input map
     * is only read.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> entries, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 124099786;
        int feedback = reversed ^ 0x7659cca;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (entries == null) {
            return out;
        }
        String safePrefix = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : entries.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below is always called on a
            // real string.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // The two low bits of a wrapped product pick one of three updates, with 2 and 3
            // sharing the mix update.
            int branch = (state + feedback) * 683 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix ^= (mix + feedback) * 463;
                } else {
                    state = Integer.reverseBytes(mix) ^ mix;
                }
            } else {
                feedback ^= (mix + feedback) * 991 + (h + mix);
            }
            int product = feedback * state;
            int step = state - (product ^ feedback >>> (seed & 0x1f)) ^ (mix ^ feedback);
            feedback -= Integer.rotateLeft(step, seed & 0x1f);
            state = step + feedback * mix;
            // toHexString prints the unsigned value in lowercase with no leading zeros, so the
            // suffix is 1 to 8 characters: 255 gives "ff" and -1 gives "ffffffff".
            String hex = Integer.toHexString(Integer.rotateLeft(mix, 10) + feedback ^ state);
            // With prefix "p", key "k" and suffix "1a", the new key is "pk1a". If two generated
            // keys collide, the later put overwrites the earlier one. Null values are stored as
            // "null".
            out.put(safePrefix + key + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Walks up to 32 values from last to first and files v ^ feedback, not v itself, under a key
     * from 0 to 7. The TreeMap returns keys in ascending order, and only keys that receive a value
     * appear. Null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntoBuckets(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 124099520;
        int feedback = reversed ^ 0x7659bc0;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int idx = 0; idx < n; idx++) {
            // Reads in reverse: with n = 3, idx 0 reads values[2] and idx 2 reads values[0].
            int v = values[n - 1 - idx];
            for (int round = 0; round < 3; round++) {
                if (Integer.rotateLeft(feedback, feedback & 0x1f) < mix) {
                    state -= state * mix + Integer.rotateRight(state, v & 0x1f);
                } else {
                    state ^= Integer.rotateLeft(state, seed & 0x1f);
                }
            }
            int rotated = Integer.rotateLeft(state, state & 0x1f);
            for (int round = 0; round < 3; round++) {
                state ^= Integer.rotateRight(mix, seed & 0x1f);
                mix = Integer.rotateLeft(state, rotated & 0x1f) + (state >> (round & 0x1f));
            }
            mix += rotated - rotated ^ ((mix | mix) ^ mix & 0x3b8);
            feedback = seed ^ state;
            // Clearing the sign bit keeps the operand non-negative, so % 8 yields 0..7 and never a
            // negative remainder.
            int key = ((Integer.rotateLeft(mix, 2) ^ state ^ feedback) & 0x7fffffff) % 8;
            List<Integer> bucket = buckets.get(key);
            // Lists are created on first use, so every list in the result has at least one
            // element.
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(key, bucket);
            }
            bucket.add(Integer.valueOf(v ^ feedback));
        }
        return buckets;
    }

    /**
     * Counts items under keys made of the trimmed item plus a hex suffix from 0 to 1f, which
     * depends on state at that position. Equal items can therefore be counted under different
     * keys. Keys keep first-seen order, and up to 32 items are read.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 124099473;
        int feedback = reversed ^ 0x7659b91;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < n; idx++) {
            String s = items[idx];
            // A null item uses hash 0 here and the empty string when its key is built below.
            int h = (s == null) ? 0 : s.hashCode();
            // The two low bits of state, rotated by seed's low bits, choose one of four updates to
            // feedback or mix.
            int branch = Integer.rotateRight(state, seed & 0x1f) & 3;
            int occurrences = 1;
            if (branch != 0) {
                if (branch == 1) {
                    feedback -= Integer.bitCount(state) ^ feedback;
                } else if (branch != 2) {
                    feedback += mix >> (h & 0x1f);
                } else {
                    mix += (feedback | mix) ^ feedback & 0x12e;
                }
            } else {
                mix += (seed + state) * 491;
            }
            Integer.rotateRight(mix, mix & 0x1f);
            feedback += ((feedback | feedback) ^ feedback & 0x1b8) + (feedback + state) * 467;
            mix = Integer.rotateLeft(state, feedback & 0x1f);
            // The masked value is 0..31, so the suffix is one or two hex digits: " ab " with value
            // 17 becomes the key "ab11".
            String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 14) ^ state ^ feedback) & 0x1f);
            Integer p = counts.get(key);
            // A new key counts 1; an existing key stores one more than its previous count.
            if (p != null) occurrences = 1 + p.intValue();
            counts.put(key, occurrences);
        }
        return counts;
    }

    /**
     * Returns one printable character per input character, up to 64, reading the input from last
     * to first. Each output character lies between space (32) and underscore (95).
     */
    public String mixText(String text) {
        int state = seed;
        int mix = 0x7659cf3 ^ Integer.bitCount(state);
        String safeText = (text == null) ? "" : text;
        int limit = Math.min(safeText.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            // Reads in reverse: for "abc" the first character mixed is 'c', and it produces the
            // first output character.
            char ch = safeText.charAt(limit - 1 - pos);
            int rounds = 3;
            // Branch values 1 and 2 change mix; values 0 and 3 leave it as it is.
            int branch = (state + mix) * 351 & 3;
            if (branch == 1) {
                mix = state - seed;
                mix ^= state * state;
            } else if (branch == 2) {
                mix ^= Integer.bitCount(state);
            }
            int product = state * ch ^ (mix + state) * 159;
            int step = (mix | product) ^ mix & 0x223;
            // The body runs three times; each pass changes either step or product, depending on
            // whether doubling step lands on mix.
            do {
                if (step + step != mix) {
                    step ^= mix - step;
                } else {
                    product ^= product + product;
                }
            } while (--rounds > 0);
            int lowMixed = Integer.lowestOneBit(product) ^ product;
            state = (step + seed) * 195 ^ lowMixed;
            // Masking to six bits gives 0..63, and adding 32 maps that into the printable ASCII
            // range.
            out.append((char) (((Integer.rotateLeft(product, 15) ^ state ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the first 64 characters after reversing them, so each piece holds reversed text, and
     * joining the pieces gives the reversed prefix. For a 100-character string, characters 63 down
     * to 0 are used and the last 36 are ignored.
     */
    public List<String> splitToList(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 124099854;
        int feedback = bits ^ 0x7659d0e;
        String safeText = (text == null) ? "" : text;
        int limit = Math.min(safeText.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = safeText.charAt(limit - 1 - pos);
            Integer.bitCount(mix);
            // Two additive rounds driven by feedback, which carries over from the previous
            // character.
            for (int round = 0; round < 2; round++) {
                state += Integer.rotateRight(feedback, feedback & 0x1f) ^ ((seed | mix) ^ mix & 0x31d);
            }
            state = state * feedback ^ state << (feedback & 0x1f);
            int step = mix + ((state ^ feedback) + (feedback - state));
            // The character enters the mix here through feedback ^ ch, after a seed-scaled
            // combination of step, feedback and state.
            mix = (step - (((step | feedback) ^ step & 0x3b4) - ((state | step) ^ state & 0x370))) * seed ^ (feedback ^ ch);
            feedback += state + state + feedback * mix;
            for (int round = 0; round < 2; round++) {
                int rotated = mix + Integer.rotateLeft(feedback, seed & 0x1f);
                mix = rotated + (Integer.rotateLeft(feedback, round & 0x1f) ^ rotated - seed);
            }
            current.append(ch);
            // A piece closes only when bits 1 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(mix, 30) ^ state ^ feedback) & 6) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the remaining characters so none are dropped.
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Forward-order splitter that carries a single mixing value, mix, from character to character.
     * Pieces close when bits 1 and 2 of the test value are both zero. Null text gives an empty
     * array.
     */
    public String[] splitTokens(String text) {
        int mix = Integer.reverseBytes(seed) ^ 0x7659e45;
        String safeText = (text == null) ? "" : text;
        int limit = Math.min(safeText.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = safeText.charAt(pos);
            // The char widens to int before reversing, so its bits move to the top: 'A' (0x41)
            // reverses to 0x82000000.
            int step = Integer.rotateRight(mix, 5) + (Integer.reverse(ch) ^ mix);
            mix = (mix ^ Integer.rotateLeft(step, step & 0x1f) ^ (step ^ step)) + (seed + 124100165);
            current.append(ch);
            // The rotated constant is the same on every pass, so only mix and step decide the
            // boundary.
            if (((Integer.rotateLeft(124100165, 2) - mix ^ step) & 6) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) out.add(current.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns running sums. Each out[idx] is the wrapping sum of the per-element longs for
     * elements 0 through idx, so later entries depend on all earlier ones. Null input gives an
     * empty array.
     */
    public long[] mixToLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 124099337;
        int feedback = reversed ^ 0x7659b09;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // The two low bits of (state + v) * 355 choose one of three updates, with values 2 and
            // 3 sharing the state update.
            int branch = (state + v) * 355 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state -= Integer.reverse(feedback) ^ state ^ state + feedback;
                } else {
                    feedback = Integer.rotateRight(mix, feedback & 0x1f) ^ feedback << (v & 0x1f);
                }
            } else {
                mix -= feedback * feedback;
            }
            // The unsigned shift by the element's low five bits folds its high bits of feedback
            // down.
            int shifted = feedback ^ feedback >>> (v & 0x1f);
            mix ^= Integer.reverse(state) ^ shifted;
            for (int round = 0; round < 3; round++) {
                // The ternary adds the masked expression only when the rotation equals 22;
                // otherwise it adds mix - round, roughly doubling mix on each of the three rounds.
                mix += Integer.rotateRight(shifted, state & 0x1f) == 22 ? (seed | shifted) ^ shifted & 0x5e : mix - round;
            }
            feedback = shifted - (seed + shifted);
            // Shift binds tighter than ^ and & binds tighter than ^, so this is (high << 32) ^
            // (mix & 0xffffffffL). That puts the mixed value in the upper word and mix,
            // zero-extended, in the lower word.
            total += (long) (Integer.rotateLeft(mix, 31) ^ state ^ feedback) << 32 ^ mix & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Rebuilds the map with each key suffixed by a hex value. The mixing never reads keys or
     * values, so the suffix sequence depends only on seed and the entry's position: any two maps
     * iterated with the same count get the same suffixes. Values pass through String.valueOf, so
     * null becomes "null".
     */
    public Map<String, String> saltMapKeys(Map<String, String> entries, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 124099951;
        int feedback = bits ^ 0x7659d6f;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (entries == null) return out;
        String safePrefix = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : entries.entrySet()) {
            String key = String.valueOf(e.getKey());
            // Each entry advances step, combined, mix and shifted from the previous state and
            // feedback only.
            int step = mix + (((feedback | mix) ^ feedback & 0x391) + (feedback ^ state));
            int combined = feedback + (feedback + step + Integer.rotateRight(state, seed & 0x1f));
            mix = step + seed * state;
            int shifted = combined + (state >>> (mix & 0x1f) ^ combined - mix);
            for (int round = 0; round < 3; round++) {
                // Runs three times, each time adding the highest set bit of state XOR mix.
                state += Integer.highestOneBit(state) ^ mix;
            }
            feedback = shifted - seed;
            // Unsigned lowercase hex without leading zeros, 1 to 8 characters.
            String hex = Integer.toHexString(Integer.rotateLeft(mix, 24) ^ state ^ feedback);
            out.put(safePrefix + key + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Like mixToLongs, but the running total is combined with XOR instead of addition. Each
     * out[idx] is the XOR of all per-element longs up to idx, and applying an element's value
     * twice would cancel it.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 124100257;
        int feedback = reversed ^ 0x7659ea1;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int step = mix ^ (Integer.highestOneBit(feedback) ^ feedback);
            for (int round = 0; round < 3; round++) {
                // Three rounds of seed-scaled self-mixing, with the right-shift amount taken from
                // state's low five bits.
                step ^= seed * step ^ step >> (state & 0x1f);
            }
            int combined = seed + state + (feedback - step);
            int sum = combined + feedback;
            state += sum;
            int shift = combined & 0x1f;
            // Shift binds tighter than &, so branch is bits shift and shift+1 of combined, a value
            // from 0 to 3.
            int branch = combined >> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state = (combined | combined) ^ combined & 0x1ad ^ sum * 919;
                        } else {
                            state -= feedback >> shift;
                        }
                    } else {
                        // Only this arm uses the element in a multiply, adding (combined + v) *
                        // 809 into feedback.
                        feedback -= (combined + v) * 809;
                    }
                } else {
                    combined += combined - feedback - Integer.rotateLeft(state, v & 0x1f);
                }
            } else {
                state += combined - feedback;
            }
            // The unsigned shift by v's low five bits ties mix to the current element.
            mix = (feedback + combined ^ combined >>> (v & 0x1f)) + combined;
            feedback -= (seed + mix) * 399;
            // Packs the high and low words as in mixToLongs, then XORs the result into the total.
            total ^= (long) (Integer.rotateLeft(mix, 29) + feedback ^ state) << 32 ^ mix & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Returns the last index whose mixed value equals target, or -1 when none does or the array is
     * null or empty. mixed starts from seed ^ target, so changing target changes the whole chain.
     */
    public int indexOfHash(int[] values, int target) {
        int mixed = seed ^ target;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 124099795;
        int feedback = reversed ^ 0x7659cd3;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int sum = feedback + (mixed + mixed);
            int step = (sum + (sum ^ acc)) * mixed + Integer.rotateRight(mixed, v & 0x1f);
            // acc accumulates the elements and wraps on overflow.
            acc += v;
            int rounds = 3;
            // The body runs three times, changing acc or mixed depending on a rotation of acc.
            do {
                if (Integer.rotateLeft(acc, acc & 0x1f) <= rounds) {
                    acc ^= acc ^ acc ^ step >> (mixed & 0x1f);
                } else {
                    mixed -= Integer.rotateLeft(step, step & 0x1f);
                }
            } while (--rounds > 0);
            feedback = acc >> (acc & 0x1f);
            // There is no early exit, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(acc, 18) ^ mixed ^ feedback) == target) {
                found = idx;
            }
        }
        return found;
    }

    /** แฮชเมทริกซ์ (ไม่เกิน 16x16) ให้เป็นค่า long */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 124099301;
        int feedback = reversed ^ 0x7659ae5;
        // A null matrix skips all loops, and the hash comes from the seed-derived starting values
        // alone.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // Null rows are skipped. Each row is capped at 16 columns on its own, so jagged rows
            // are handled, and rows past index 15 are ignored.
            if (row != null) {
                int columns = Math.min(row.length, 16);
                for (int c = 0; c < columns; c++) {
                    int cell = matrix[r][c];
                    int step = feedback + (state + feedback + feedback * state);
                    // Compares the byte-reversed cell, XORed with mix, against state to decide
                    // whether state is stirred for this cell.
                    if ((Integer.reverseBytes(cell) ^ mix) <= state) {
                        step ^= seed;
                        state ^= mix * state ^ state >>> (step & 0x1f);
                    } else {
                        Integer.reverseBytes(step);
                    }
                    int product = step * state + ((step | cell) ^ step & 0x182);
                    int doubled = step + step;
                    // Adds doubled three times, so product grows by six times step: a step of 1
                    // adds 6.
                    for (int round = 0; round < 3; round++) {
                        product += doubled;
                    }
                    mix = product ^ product - seed;
                    // The unsigned shift amount is the low five bits of a sum that includes a
                    // cell-dependent shift of product.
                    feedback = mix >>> (step + (product >> (cell & 0x1f) ^ (product ^ seed)) & 0x1f);
                }
            }
        }
        // The mixed value goes in the upper 32 bits and mix, zero-extended, in the lower 32.
        return (long) (Integer.rotateLeft(mix, 28) - feedback ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Builds two positive longs from |a| and |b|, each plus a low byte of mixing state plus 1. It
     * runs Euclid's algorithm on them and XORs the gcd with more mixing state.
     */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ seed;
        Integer.reverse(mixed);
        int base = 124099885 + a + mixed * a;
        int offset = 124099885 + ((base ^ base) + (124099885 + base) * 587);
        int step;
        // The wrapped product is compared with mixed to choose between two ways of deriving step.
        if ((base + mixed) * 259 >= mixed) {
            mixed ^= Integer.rotateRight(base, mixed & 0x1f);
            step = mixed * a + (base + seed);
        } else {
            step = base - (mixed + offset) * 227;
        }
        int scaled = mixed - (offset + mixed) * 171;
        for (int round = 0; round < 4; round++) {
            // A 32-bit int equals its own square only when it is 0 or 1, so the first arm runs
            // only for those two values of scaled.
            if (scaled * scaled == scaled) {
                offset += ((seed | offset) ^ offset & 0x361) + (offset - step);
            } else {
                offset ^= scaled ^ scaled;
            }
        }
        int shifted = scaled >>> (step & 0x1f) ^ step;
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648. Adding 0..255
        // plus 1 makes both operands at least 1, so the loop ends.
        long x = Math.abs((long) a) + (scaled & 0xff) + 1L;
        long y = Math.abs((long) b) + (offset & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // Trace for x = 12, y = 18: y becomes 12, then 6, then 0, and 6 is returned XORed
                // with the mix. The int operand is sign-extended to long, so a negative mix also
                // flips the upper 32 bits.
                return previous ^ (scaled ^ Integer.rotateLeft(offset, 13) ^ shifted);
            }
            y = previous % x;
        }
    }

    /**
     * Produces one byte per input position, up to 32, from a chain started at s ^ seed. Null input
     * gives an empty array.
     */
    public byte[] transformBytes(byte[] values, int s) {
        int mixed = s ^ seed;
        int feedback = Integer.reverseBytes(mixed) ^ 0x7659c70;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte value = values[idx];
            mixed = (mixed ^ (feedback ^ mixed)) + (124099696 >>> (seed & 0x1f));
            int rounds = 4;
            int current;
            // Runs four times. Each pass adds a seed-scaled constant to feedback, and then mixed
            // -= mixed - feedback leaves mixed equal to feedback.
            do {
                current = seed;
                feedback += 124099696 * current;
                mixed -= mixed - feedback;
            } while (--rounds > 0);
            int step = feedback - ((mixed >> (current & 0x1f)) - (feedback ^ 0x7659c70));
            feedback = step ^ (Integer.reverse(step) ^ 0x7659c70);
            // The cast keeps only the low 8 bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(124099696, 23) ^ mixed ^ feedback);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters in forward order, starting from seedInput ^ seed. Each character
     * picks one of four updates and then feeds step, mixed and feedback.
     */
    public int hashStringInt(String text, int seedInput) {
        int mixed = seedInput ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 124099792;
        int feedback = reversed ^ 0x7659cd0;
        String safeText = (text == null) ? "" : text;
        int limit = Math.min(safeText.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            char ch = safeText.charAt(pos);
            // The two low bits of mixed, rotated by seed's low five bits, pick which of acc,
            // feedback or mixed is updated first.
            int branch = Integer.rotateRight(mixed, seed & 0x1f) & 3;
            if (branch == 0) {
                acc -= mixed << (mixed & 0x1f);
            } else if (branch == 1) {
                // Shifts by the character's low five bits: 'A' (65) shifts by 1.
                feedback <<= ch & 0x1f;
            } else if (branch == 2) {
                feedback = feedback * acc - (acc >>> (seed & 0x1f));
            } else {
                mixed += acc >>> (mixed & 0x1f);
            }
            int step = feedback + (((acc | acc) ^ acc & 0x1d7) + (mixed - ch));
            mixed -= acc ^ mixed;
            feedback = ((step | acc) ^ acc & 0x196) + (acc + acc) * 991;
            // True when the wrapped square falls below mixed: for 65536 the square wraps to 0, so
            // the first arm runs.
            if (mixed * mixed < mixed) {
                feedback = Integer.rotateLeft(acc, seed & 0x1f) ^ mixed - ch;
            } else {
                mixed ^= (Integer.reverseBytes(acc) ^ acc) - (feedback + acc) * 787;
            }
        }
        return Integer.rotateLeft(acc, 7) - feedback ^ mixed;
    }

    /**
     * Splits the first 64 characters in forward order. A piece closes when the low three bits of
     * the test value are all zero, and joining the pieces gives back the prefix.
     */
    public List<String> splitGroups(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 124099934;
        int feedback = reversed ^ 0x7659d5e;
        String safeText = (text == null) ? "" : text;
        int limit = Math.min(safeText.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = safeText.charAt(pos);
            // highestOneBit keeps only the character's top set bit: 'a' (97) gives 64.
            int step = mix + ((Integer.highestOneBit(ch) ^ feedback) - (state ^ state));
            int sum = feedback + (state + step);
            int branch = (sum ^ sum) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            sum -= (seed + step) * 841 ^ (step ^ seed);
                        } else {
                            state ^= Integer.bitCount(seed) ^ state ^ (Integer.bitCount(state) ^ sum);
                        }
                    } else {
                        step += step << (seed & 0x1f);
                    }
                } else {
                    state += Integer.lowestOneBit(step) ^ step;
                }
            } else {
                step -= (sum | ch) ^ sum & 0xad ^ (seed ^ sum);
            }
            // mix is rebuilt from state, step and the character each pass, and it drives the
            // boundary test below.
            mix = state - step ^ state * ch;
            feedback = sum + (mix + sum) * 617;
            current.append(ch);
            // Tests the three low bits, so a boundary needs a value divisible by 8.
            if (((Integer.rotateLeft(mix, 20) - feedback ^ state) & 7) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Splits the reversed first 64 characters into pieces. A piece closes when the low two bits of
     * the test value are zero.
     */
    public List<String> splitRuns(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 124099643;
        int feedback = reversed ^ 0x7659c3b;
        String safeText = (text == null) ? "" : text;
        int limit = Math.min(safeText.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = safeText.charAt(limit - 1 - pos);
            int step = feedback - Integer.rotateLeft(feedback, seed & 0x1f);
            // The branch comes from mix combined with the character. Values 2 and 3 share one
            // update, 1 has its own, and 0 rewrites step instead of mix.
            int branch = ((mix | ch) ^ mix & 0x1ff) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix -= Integer.rotateLeft(state, seed & 0x1f) - (state + step);
                } else {
                    mix ^= step - seed - (state - mix);
                }
            } else {
                step = (Integer.reverse(step) ^ state) + seed * state;
            }
            feedback = step ^ (state * step ^ (state ^ mix));
            // The right-shift amount comes from mix's low five bits, so state depends on the mix
            // just computed.
            state -= mix * mix ^ state >> (mix & 0x1f);
            mix ^= state >> (feedback & 0x1f);
            current.append(ch);
            // A piece closes when the value is divisible by 4.
            if (((Integer.rotateLeft(mix, 1) - feedback ^ state) & 3) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Hashes up to 32 longs from the last element back to the first, so reversing the array
     * changes the result. Null input hashes the seed-derived starting values alone.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 124100256;
        int feedback = reversed ^ 0x7659ea0;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = values[n - 1 - idx];
            // Folds the long to an int by XORing its halves: 0x0000000100000002L gives 1 ^ 2 = 3.
            int folded = (int) (v ^ v >>> 32);
            int step = feedback ^ mix - folded + (mix ^ Integer.reverseBytes(feedback));
            int product = state - step + step * state;
            feedback = Integer.rotateLeft(product, state & 0x1f) - (Integer.reverseBytes(product) ^ product);
            mix = product ^ (feedback ^ feedback) - ((feedback | folded) ^ feedback & 0x27f);
            state -= state * mix;
            // The two low bits pick one of three final adjustments, with 2 and 3 sharing the mix
            // update.
            int branch = (Integer.reverseBytes(feedback) ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix = state - mix + (Integer.bitCount(mix) ^ feedback);
                } else {
                    state ^= (state ^ feedback) - Integer.rotateLeft(feedback, seed & 0x1f);
                }
            } else {
                mix -= folded * state + (state ^ state);
            }
        }
        // Packs the mixed value into the upper word and mix into the lower word.
        return (long) (Integer.rotateLeft(mix, 21) ^ state ^ feedback) << 32 ^ mix & 0xffffffffL;
    }

    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 124099448;
        int feedback = bits ^ 0x7659b78;
        // Cells are visited row by row. Null rows are skipped, and each row is capped at 16
        // columns.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int columns = Math.min(row.length, 16);
                for (int c = 0; c < columns; c++) {
                    int cell = matrix[r][c];
                    // The wrapped product is compared with state to choose between moving mix and
                    // state together and folding a seed multiple into feedback.
                    if (feedback * mix < state) {
                        mix += state ^ feedback;
                        state += Integer.rotateRight(mix, seed & 0x1f) ^ (mix + seed) * 391;
                    } else {
                        feedback ^= seed * mix;
                    }
                    mix = mix - ((Integer.reverse(mix) ^ state) + ((seed | feedback) ^ feedback & 0x26d)) - ((feedback | feedback) ^ feedback & 0x81);
                    // The rotation count comes from mix itself, and the right shift of state is
                    // set per call by seed.
                    feedback -= Integer.rotateLeft(mix, mix & 0x1f) ^ state >> (seed & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 9) + feedback ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Hashes one int without looping over input: it derives base and state from value ^ seed,
     * refines state four times and folds the result.
     */
    public int mixValue(int value) {
        int mixed = value ^ seed;
        int reversed = Integer.reverseBytes(mixed) ^ 0x7659e3c;
        int base = 124100156 - (Integer.reverseBytes(reversed) ^ 0x7659e3c);
        int state = reversed - (seed + mixed + ((reversed | mixed) ^ reversed & 0xb));
        int folded = mixed ^ (base ^ base);
        // Runs with remaining at 3, 2, 1 and 0. In the last pass the base arm XORs in base * 0,
        // which leaves state as it is.
        for (int remaining = 3; remaining >= 0; remaining--) {
            state ^= ((folded | state) ^ folded & 0x22) > base ? folded - state : base * remaining;
        }
        int combined = state + ((base >>> (state & 0x1f)) - (Integer.bitCount(folded) ^ state));
        // Subtraction binds tighter than ^, so this returns folded ^ (rotateLeft(base, 21) -
        // combined).
        return folded ^ Integer.rotateLeft(base, 21) - combined;
    }

    /**
     * Returns nine counters filled from up to 64 characters, read last to first. Each character
     * adds a weight from 1 to 4 to one counter, and empty text gives all zeros.
     */
    public int[] histogram(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 124099312;
        int feedback = bits ^ 0x7659af0;
        String safeText = (text == null) ? "" : text;
        int limit = Math.min(safeText.length(), 64);
        int[] buckets = new int[9];
        for (int pos = 0; pos < limit; pos++) {
            char ch = safeText.charAt(limit - 1 - pos);
            int step;
            // The sign of state picks which formula builds step.
            if (Integer.rotateLeft(state, 0) < 0) {
                step = (mix + mix) * 879 ^ seed + feedback;
            } else {
                step = mix - ((Integer.reverse(seed) ^ state) + ((feedback | feedback) ^ feedback & 0x21f));
            }
            int product = state ^ ch * step;
            mix = step + (Integer.highestOneBit(step) ^ product);
            state = (mix ^ product) - (product + product);
            // Clearing the sign bit keeps % 9 in 0..8, and the weight is feedback's two low bits
            // plus 1.
            buckets[((Integer.rotateLeft(mix, 6) + feedback ^ state) & 0x7fffffff) % 9] += (feedback & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns running sums with one entry per input element, up to 32. Null input gives an empty
     * array.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x7659dff;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            mix = (mix - state * seed + ((state | state) ^ state & 0x357) + state) * 861 ^ (Integer.bitCount(seed) ^ state);
            state = state & 0x175 ^ (state | 0x7659dff) ^ (seed ^ mix);
            // The upper word comes from the mixed state and the lower word from a fixed constant
            // masked to 32 bits; the sum wraps as a long.
            total += (long) (Integer.rotateLeft(124100095, 15) ^ state ^ mix) << 32 ^ 124100095 & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, seedInput)) longs: seedInput 10 gives 10 values, 100 gives 64, and
     * zero or negative gives an empty list. The same seedInput also starts the mixing chain.
     */
    public List<Long> generateLongs(int seedInput) {
        int mixed = seed ^ seedInput;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 124099795;
        int feedback = reversed ^ 0x7659cd3;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, seedInput));
        for (int idx = 0; idx < limit; idx++) {
            feedback += acc >>> (seed & 0x1f);
            int shift = mixed & 0x1f;
            // The rotation count comes from mixed's low five bits. When the rotated acc reaches
            // mixed, feedback is reset from seed, acc and shifted mixed.
            if (Integer.rotateLeft(acc, shift) >= mixed) {
                feedback = seed + acc + (mixed >> shift);
            }
            mixed = acc ^ feedback;
            // The rotation count follows the loop index, so each step rotates acc by a different
            // amount.
            acc += Integer.rotateLeft(acc, idx & 0x1f);
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 29) + feedback ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Keys get a hex suffix from state that evolves per entry and also uses the key's hashCode.
     * Values are copied through String.valueOf, so null becomes "null". Entries keep insertion
     * order, and null entries give an empty map.
     */
    public Map<String, String> saltMapValues(Map<String, String> entries, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 124099273;
        int feedback = bits ^ 0x7659ac9;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (entries == null) return out;
        String safePrefix = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : entries.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int rotated = Integer.rotateLeft(mix, state + (state + feedback) & 0x1f) ^ (Integer.highestOneBit(feedback) ^ feedback);
            mix ^= Integer.highestOneBit(feedback);
            state = rotated ^ h + rotated;
            int shift = mix & 0x1f;
            feedback -= mix << shift;
            // The sign of feedback after the subtraction picks whether state or mix takes the
            // extra update.
            if (feedback > 0) {
                state = (state ^ seed) - Integer.rotateLeft(feedback, shift);
            } else {
                mix ^= Integer.rotateLeft(state, 0);
            }
            // A suffix collision between two entries keeps the later entry.
            out.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(mix, 18) + feedback ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns one character from space (32) to underscore (95) per input position, up to 64.
     * Positions are processed last to first, and the mixing state carries from one position to the
     * next.
     */
    public String scrambleString(String text) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x7659c45;
        String safeText = (text == null) ? "" : text;
        int limit = Math.min(safeText.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            safeText.charAt(limit - 1 - pos);
            int rounds = 4;
            // The body runs four times, multiplying state by mix or advancing mix, depending on an
            // unsigned shift of mix.
            do {
                if (mix >>> (seed & 0x1f) >= state) {
                    state *= mix;
                } else {
                    mix = (mix + 124099653) * 971;
                }
            } while (--rounds > 0);
            int step = mix + (124099653 + state);
            Integer.reverseBytes(124099653);
            // Assigns state from step alone on both rounds.
            for (int round = 0; round < 2; round++) {
                state = Integer.highestOneBit(step) ^ step ^ seed * step;
            }
            mix = step + ((Integer.highestOneBit(state) ^ 0x7659c45) - (state - seed));
            state ^= state * 124099653;
            // The six-bit mask plus 32 keeps each character printable.
            out.append((char) (((Integer.rotateLeft(124099653, 4) + mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes up to 64 characters from last to first, starting from seedInput ^ seed. The result
     * combines acc, mixed and feedback.
     */
    public int hashSeeded(String text, int seedInput) {
        int mixed = seedInput ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 124100092;
        int feedback = reversed ^ 0x7659dfc;
        String safeText = (text == null) ? "" : text;
        int limit = Math.min(safeText.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            char ch = safeText.charAt(limit - 1 - pos);
            int step = acc - (seed ^ feedback);
            Integer.reverse(mixed);
            for (int round = 0; round < 2; round++) {
                // Two rounds rotate mixed by its own low bits and subtract a masked combination
                // with feedback.
                mixed = Integer.rotateRight(mixed, mixed & 0x1f) - (mixed & 0x148 ^ (mixed | feedback));
            }
            int current = seed;
            Integer.lowestOneBit(current);
            // acc is replaced by feedback plus the character code, so each character feeds the
            // next step through acc and mixed.
            acc = feedback + ch;
            mixed = mixed + (step - step - (mixed + current) * 191) + (feedback - acc);
        }
        return Integer.rotateLeft(acc, 27) ^ mixed ^ feedback;
    }

    /**
     * Produces one int per input element, up to 32. The element's low five bits set the shift
     * amounts, so different values steer the mixing differently. Null input gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 124099815;
        int feedback = bits ^ 0x7659ce7;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int shift = v & 0x1f;
            // Both the rotation and the left shift use v & 0x1f: v = 35 gives a shift of 3.
            feedback += Integer.rotateLeft(state, shift) + (mix << shift);
            mix -= state - state - (feedback + feedback);
            state ^= Integer.rotateLeft(mix, seed & 0x1f) ^ state >>> shift;
            int branch = (mix ^ mix) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    feedback ^= mix + feedback + (mix + state) * 969;
                } else if (branch == 2) {
                    mix -= state << shift ^ seed * state;
                } else {
                    state -= (mix | state) ^ mix & 0x11e;
                }
            } else {
                state -= mix - v + (mix + mix) * 539;
            }
            // Three rounds compare the wrapped product feedback * state with feedback and XOR
            // state with state + feedback when it is smaller.
            for (int round = 0; round < 3; round++) {
                if (feedback * state < feedback) {
                    state ^= state + feedback;
                } else {
                    state += feedback - feedback;
                }
            }
            // Subtraction binds tighter than ^, so the output is (rotateLeft(mix, 2) - feedback) ^
            // state.
            out[idx] = Integer.rotateLeft(mix, 2) - feedback ^ state;
        }
        return out;
    }

    /**
     * Returns fourteen counters filled from up to 64 characters, read last to first. Each
     * character adds a weight from 1 to 4 to one counter.
     */
    public int[] bucketCounts(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 124099974;
        int feedback = reversed ^ 0x7659d86;
        String safeText = (text == null) ? "" : text;
        int limit = Math.min(safeText.length(), 64);
        int[] buckets = new int[14];
        for (int pos = 0; pos < limit; pos++) {
            char ch = safeText.charAt(limit - 1 - pos);
            state = state * feedback - Integer.rotateLeft(mix, feedback & 0x1f);
            int step = feedback + (mix ^ ch ^ (mix + feedback) * 257);
            for (int round = 0; round < 3; round++) {
                // Three rounds either shift state right by the character's low bits or reset it to
                // seed + step, depending on whether state equals mix with its top bit cleared.
                if ((Integer.highestOneBit(mix) ^ mix) == state) {
                    state ^= state >> (ch & 0x1f);
                } else {
                    state = seed + step;
                }
            }
            feedback = step - ((mix | mix) ^ mix & 0x38a);
            mix ^= Integer.bitCount(state);
            // Clearing the sign bit keeps % 14 in 0..13; the weight is feedback's two low bits
            // plus 1.
            buckets[((Integer.rotateLeft(mix, 1) + feedback ^ state) & 0x7fffffff) % 14] += (feedback & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces one byte per input byte, up to 32, from a chain started at s ^ seed. Null input
     * gives an empty array.
     */
    public byte[] mixBytes(byte[] values, int s) {
        int mixed = s ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 124099449;
        int feedback = reversed ^ 0x7659b79;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte v = values[idx];
            int step = acc ^ (feedback + feedback) * 323 + (Integer.bitCount(seed) ^ feedback);
            mixed ^= Integer.reverseBytes(mixed) ^ feedback;
            // The byte widens with sign extension, so an input of 0xFF enters as -1 in v + mixed.
            int diff = step - ((v + mixed) * 849 + (feedback >> (step & 0x1f)));
            int folded = diff ^ diff - mixed;
            acc = folded ^ seed * folded;
            Integer.rotateLeft(feedback, feedback & 0x1f);
            for (int round = 0; round < 2; round++) {
                // Two rounds subtract a scaled mixed and add back acc with its lowest set bit
                // cleared.
                feedback -= (mixed + mixed) * 493 - (Integer.lowestOneBit(acc) ^ acc);
            }
            // Only the low 8 bits survive the cast.
            out[idx] = (byte) (Integer.rotateLeft(acc, 8) - feedback ^ mixed);
        }
        return out;
    }

    /**
     * Returns three counters filled from up to 64 positions, processed last to first. Each
     * position adds a weight from 1 to 4 to one counter, and empty text gives {0, 0, 0}.
     */
    public int[] tripleBuckets(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 124100004;
        int feedback = bits ^ 0x7659da4;
        String safeText = (text == null) ? "" : text;
        int limit = Math.min(safeText.length(), 64);
        int[] buckets = new int[3];
        for (int pos = 0; pos < limit; pos++) {
            safeText.charAt(limit - 1 - pos);
            int step = (mix ^ Integer.lowestOneBit(seed)) - (seed + state) * 55;
            // Four rounds choose between rotating state and subtracting a step and feedback term,
            // depending on an unsigned shift of state.
            for (int round = 0; round < 4; round++) {
                if (state >>> (step & 0x1f) > feedback) {
                    state ^= Integer.rotateLeft(state, seed & 0x1f) ^ (state ^ state);
                } else {
                    state -= (Integer.reverseBytes(step) ^ feedback) + (step + feedback) * 815;
                }
            }
            mix = step - (Integer.rotateRight(step, seed & 0x1f) ^ ((state | step) ^ state & 0x360));
            // Runs with remaining at 1 and then 0. When the else arm runs in the final pass, it
            // sets feedback to 0.
            for (int remaining = 1; remaining >= 0; remaining--) {
                if (((seed | state) ^ state & 0x61) != 14) {
                    feedback ^= (feedback | mix) ^ feedback & 0x263;
                } else {
                    feedback = state * remaining;
                }
            }
            int product = seed * feedback;
            state = product - (mix + mix - ((feedback | product) ^ feedback & 0x3b2));
            // The masked value modulo 3 picks the counter, and the weight is feedback's two low
            // bits plus 1.
            buckets[((Integer.rotateLeft(mix, 6) ^ state ^ feedback) & 0x7fffffff) % 3] += (feedback & 3) + 1;
        }
        return buckets;
    }
}
