/*
 * Folds many kinds of input (ints, int pairs, strings, string arrays, int and long arrays, int
 * matrices, byte arrays, doubles and string maps) through a few local int registers to produce
 * hashes, derived text, counts, buckets, histograms or scaled copies. Each call starts its
 * registers from the seed field and a fixed constant, and keeps all working state in locals. The
 * result therefore depends only on the arguments and the seed at call time, and repeated calls
 * with the same inputs give the same output. Inputs are capped (16 rows and columns, 32 elements,
 * 64 characters), a null input is treated as empty, and long results pack two 32-bit halves.
 */
package app.hash40;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.mixing.IntMixer;

/**
 * Seeded integer mixer offering many hashing, scrambling and bucketing variants.
 */
public final class SeededHasher {
    /**
     * Public and mutable: every method reads it at the start of a call and several read it again
     * inside their loops, but none assigns it. Changing it between calls changes later results,
     * and changing it while a call is running from another thread can mix two seeds into one
     * result.
     */
    public int seed = 413130;
    /**
     * Assigned once in the constructor; hashString takes its own int salt argument, which shadows
     * this field inside that method.
     */
    public final long salt;

    /**
     * Only sets salt; seed has already taken its field initializer by the time this body runs.
     */
    public SeededHasher() {
        salt = 842676893L;
    }

    /**
     * Folds up to a 16 by 16 block of the matrix into one long, skipping null rows and treating a
     * null matrix as having no rows, so that case returns the packed starting registers. Each
     * element updates state, mix and acc in turn, and the element order matters because every step
     * feeds the next.
     */
    public long hashIntMatrix(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 842677343;
        int acc = bitCount ^ 0x323a3c5f;
        // Caps the row count at 16; a 20-row matrix uses rows 0 to 15, and a null matrix yields
        // zero rows without touching matrix.length.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads each row right to left within its capped width: for a row of length 20,
                // cols is 16, so indices 15 down to 0 are visited and entries 16 to 19 are never
                // read.
                int value = matrix[i][cols - 1 - j];
                int twisted = state - (Integer.rotateLeft(mix, mix & 0x1f) ^ state + value);
                state = Integer.rotateRight(mix, seed & 0x1f) + Integer.rotateRight(twisted, value & 0x1f);
                // Subtraction binds tighter than &, so the shift count is (acc - acc) & 0x1f,
                // which is zero, and shifted equals state here.
                int shifted = state << (acc - acc & 0x1f);
                int combined = shifted | mix;
                // Only the low two bits of the expression choose the case, so exactly one of the
                // four updates runs per element.
                switch ((shifted & 0x23e ^ combined) & 3) {
                    case 0:
                        state -= (state + state) * 525 + (mix - shifted);
                        break;
                    case 1:
                        Integer.bitCount(state);
                        break;
                    case 2:
                        mix -= mix & 0x1c7 ^ combined ^ state >>> (state & 0x1f);
                        break;
                    case 3:
                        mix = (mix + mix) * 33 ^ mix;
                        break;
                }
                // Each pass sets state to state - (state + mix), which is -mix, and mix does not
                // change inside the loop, so after four passes state equals -mix (wrapping for
                // Integer.MIN_VALUE).
                int spin = 4;
                while (spin-- > 0) {
                    Integer.reverse(value);
                    state -= state + mix;
                }
                // With state equal to -mix from the loop just above, acc becomes -2 * mix modulo
                // 2^32.
                acc = state - mix;
            }
        }
        // Shift binds tighter than ^ and & tighter than ^, so the high 32 bits are the rotated
        // combination and the low 32 bits are mix; for example, a high part of 1 with mix -1 gives
        // 0x00000001ffffffffL.
        return (long) (Integer.rotateLeft(mix, 16) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Counts up to 32 strings under keys formed from the trimmed text plus a hex suffix of 0 to
     * 1f, keeping first-seen key order. Identical strings can land under different keys, because
     * the suffix depends on registers that evolve from one element to the next.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 842677674;
        int acc = bitCount ^ 0x323a3daa;
        // Entries past index 31 are ignored; a null array yields an empty map.
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> table = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String current = values[i];
            // A null element scores 0 and later contributes an empty text part, so it counts under
            // a key made of the suffix alone.
            int score = current == null ? 0 : current.hashCode();
            int offset;
            if ((Integer.reverse(score) ^ mix) <= mix) {
                // state ^ state is zero, so this adds mix - state to mix.
                mix += mix - state + (state ^ state);
                offset = Integer.rotateRight(state, score & 0x1f);
            } else {
                offset = state + (acc + score) * 539;
            }
            acc ^= (offset & 0xa6 ^ (offset | score)) + Integer.rotateRight(acc, score & 0x1f);
            state = (acc + acc) * 901;
            // Cases 2 and 3 both fall to the default branch, so the subtraction from mix runs for
            // half of the low-bit patterns.
            switch ((Integer.reverseBytes(seed) ^ acc) & 3) {
                case 0:
                    state ^= (state + acc) * 483 + (acc - acc);
                    break;
                case 1:
                    state -= mix - score;
                    break;
                default:
                    mix -= (seed | state) ^ state & 0x386 ^ state + acc;
            }
            mix ^= Integer.rotateLeft(acc, mix & 0x1f);
            // The suffix is plain hex with no padding, so keys can coincide across inputs: text
            // "a1" with suffix 1 and text "a" with suffix 0x11 both give "a11".
            String key = (values[i] == null ? "" : values[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 27) ^ state ^ acc) & 0x1f);
            // getOrDefault starts a new key at 0, so the first hit stores 1 and each repeat adds
            // one.
            table.put(key, table.getOrDefault(key, 0) + 1);
        }
        return table;
    }

    /**
     * Maps up to the first 64 characters of the input to the same number of output characters,
     * each in the range 32 to 95 (space through underscore). A null input gives an empty string.
     */
    public String mixString(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 842677532;
        int acc = reversed ^ 0x323a3d1c;
        String text = input == null ? "" : input;
        int upto = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < upto; i++) {
            char ch = text.charAt(i);
            // This update reads only seed, state and the current mix; the character affects the
            // registers only through the branch choice below.
            mix = ((seed | state) ^ state & 0x29b) + (mix ^ Integer.highestOneBit(mix));
            int bits = acc ^ (state + state) * 465;
            int branch;
            // The reversed character's low two bits together with mix pick the branch, and cases 2
            // and 3 share the default.
            switch ((Integer.reverse(ch) ^ mix) & 3) {
                case 0:
                    branch = Integer.reverseBytes(bits) ^ state;
                    break;
                case 1:
                    branch = (Integer.reverseBytes(state) ^ state) - (seed ^ state);
                    break;
                default:
                    branch = (state >> (state & 0x1f)) - (seed + mix);
            }
            acc = bits + ((mix | bits) ^ mix & 0x130);
            state = state + branch + (Integer.reverseBytes(mix) ^ mix);
            // The body runs three times with rounds holding 2, 1 and 0 inside it; only the else
            // branch reads rounds.
            int rounds = 3;
            while (rounds-- > 0) {
                if (((mix | acc) ^ mix & 0x290) != state) {
                    acc += (mix + acc) * 307;
                } else {
                    mix += ((mix | rounds) ^ mix & 0x4b) - (acc - acc);
                }
            }
            // Masking to six bits gives 0 to 63, and adding 32 keeps every output character
            // printable.
            sb.append((char) (((Integer.rotateLeft(mix, 1) - acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Combines two ints through fixed rounds with no data-dependent loop count. Only x ^ y is
     * used, so the result is symmetric and any pairs with the same xor agree: (1, 0), (0, 1) and
     * (3, 2) all give the same value.
     */
    public int mixPair(int x, int y) {
        int mixed = x ^ y ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int mix = 842677675;
        int acc = reversed ^ 0x323a3dab;
        // Each round computes mix + mix * mixed, which is mix * (1 + mixed) modulo 2^32; when
        // mixed is -1, mix becomes 0 after the first round.
        for (int i = 0; i < 4; i++) {
            mix += mix * mixed;
        }
        // Two rounds interleave acc and mixed, so each round's new mixed depends on the acc just
        // computed.
        for (int i = 0; i < 2; i++) {
            acc -= acc + seed ^ (mixed + mixed) * 861;
            mixed -= seed + mixed - (mix + acc);
        }
        int offset = mixed - seed;
        // offset is taken after the loop, so it uses the final mixed rather than the starting xor.
        return mixed ^ Integer.rotateLeft(mix - (((mixed | mix) ^ mixed & 0x3cf) - mixed), 30) ^ offset;
    }

    /**
     * Hashes up to the first 64 characters, with the salt argument xored into seed to start base.
     * A null text hashes like the empty string, which returns a value derived only from the
     * starting registers.
     */
    public int hashString(String text, int salt) {
        int base = salt ^ seed;
        int bits = Integer.bitCount(base);
        int mix = 842677206;
        int res = bits ^ 0x323a3bd6;
        String value = text == null ? "" : text;
        int limit = Math.min(value.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = value.charAt(i);
            // The three-element array is built once per character from the mix value at that
            // moment, so later passes of the inner loop use stale first terms even though mix
            // changes between them.
            for (int r : new int[] {mix * c, base ^ seed, base - seed}) {
                mix ^= Integer.rotateRight(mix, mix & 0x1f) ^ r * base;
            }
            int next = res + (base * c ^ (base + seed) * 27);
            base ^= (mix | c) ^ mix & 0x237;
            mix -= ((base | c) ^ base & 0x20e) - (mix + next) * 631;
            res = next ^ (mix ^ base) - (seed ^ base);
            // This compares an arithmetic shift of base with 16, so the else branch runs only when
            // that shift lands exactly on 16.
            if (base >> (c & 0x1f) != 16) {
                res -= (Integer.reverseBytes(base) ^ mix) - (base + res) * 423;
                // base is reset from the character and mix alone, so the next character sees no
                // trace of the earlier base.
                base = (c + mix) * 583;
            } else {
                mix += base >> (base & 0x1f) ^ Integer.rotateLeft(res, mix & 0x1f);
            }
        }
        return Integer.rotateLeft(mix, 23) - res ^ base;
    }

    /**
     * Produces a list of packed longs whose length is count clamped to 0 to 64: a negative count
     * gives an empty list and 100 gives 64 values. count is also xored into the starting state, so
     * the first values of a call with 4 need not match those of a call with 3.
     */
    public List<Long> generateLongs(int count) {
        int state = seed ^ count;
        int p = Integer.bitCount(state);
        int mix = 842677193;
        int h = p ^ 0x323a3bc9;
        List<Long> values = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int k = Integer.rotateLeft(state, mix & 0x1f) ^ seed * mix;
            for (int j = 0; j < 4; j++) {
                // Neither seed nor mix changes inside this loop, so all four passes take the same
                // branch.
                if ((seed ^ mix) < mix) {
                    k = k & 0x54 ^ (k | h);
                } else {
                    h -= k - mix;
                }
            }
            // The unsigned shift by i & 0x1f makes the position itself part of h, so equal
            // registers at different indices still diverge.
            h = k - seed + (mix >>> (i & 0x1f)) - (Integer.reverse(mix) ^ mix);
            mix ^= h * mix - ((h | h) ^ h & 0x208);
            int rounds = 4;
            // The do-while body runs exactly four times, with rounds going 4, 3, 2 and 1.
            do {
                int folded = ((mix | k) ^ mix & 0x72) - (mix ^ mix);
                mix = (folded | k) ^ folded & 0x265 ^ folded;
            } while (--rounds > 0);
            state = (k + mix) * 879 ^ mix * k;
            // Packs the rotated combination into the high 32 bits and mix into the low 32 bits.
            values.add((long) (Integer.rotateLeft(mix, 6) + h ^ state) << 32 ^ mix & 0xffffffffL);
        }
        return values;
    }

    /**
     * Folds up to 32 longs into one long, reading the capped prefix back to front. A null or empty
     * array returns the packed starting registers.
     */
    public long hashLongs(long[] longs) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int mix = 842676949;
        int k = reversed ^ 0x323a3ad5;
        int limit = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < limit; i++) {
            // For an array of 40, the first 32 entries are read from index 31 down to 0 and
            // entries 32 to 39 are ignored.
            long value = longs[limit - 1 - i];
            // Folds the two halves together: 0x0000000100000002L xors with 0x1 to
            // 0x0000000100000003L, and the int cast keeps 3.
            int j = (int) (value ^ value >>> 32);
            k ^= (h + h) * 549 - (Integer.reverseBytes(j) ^ k);
            int combined = (h ^ mix) + (Integer.lowestOneBit(j) ^ mix);
            h = combined ^ (mix ^ k) - (combined ^ seed);
            // The rare twist branch runs only when the rotated k equals the folded input exactly;
            // otherwise mix absorbs k and j.
            if (Integer.rotateRight(k, seed & 0x1f) == j) {
                int twisted = k ^ ((k | mix) ^ k & 0x158);
                k = twisted - (mix + mix + (mix ^ twisted));
            } else {
                mix = mix + k ^ k - j;
            }
        }
        return (long) (Integer.rotateLeft(mix, 3) + k ^ h) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns a copy of up to 32 inputs, each multiplied by an integer factor from 1 to 128 and
     * divided by |h| + 1, where h is recomputed per element. The input bits feed the registers, so
     * the factor for one element depends on all earlier ones.
     */
    public double[] scaleDoubles(double[] values) {
        int k = seed;
        int reversed = Integer.reverseBytes(k);
        int mix = 842677760;
        int h = reversed ^ 0x323a3e00;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            double value = values[i];
            // The int cast keeps the low 32 bits of the IEEE bit pattern; doubles whose low halves
            // match steer the registers alike.
            int j = (int) Double.doubleToLongBits(value);
            int shift = j & 0x1f;
            Integer.rotateRight(h, shift);
            // mix is not changed in this loop, so all three passes assign the same value to h.
            for (int t = 0; t < 3; t++) {
                h = (Integer.highestOneBit(mix) ^ mix) + (mix + mix) * 845;
            }
            for (int t = 0; t < 3; t++) {
                // In int arithmetic k + h == h holds only when k is 0, so the other branch runs in
                // all other cases.
                if (k + h == h) {
                    k -= Integer.rotateRight(h, h & 0x1f);
                } else {
                    mix = (seed | k) ^ k & 0x2c8;
                }
            }
            int shifted = mix ^ mix >>> shift;
            int diff = k - k + (k - j);
            // Arithmetic >> keeps the sign of diff, so negative diffs stay negative after the
            // shift.
            k = (h + seed) * 667 ^ diff >> shift ^ diff;
            mix = shifted - (shifted - shifted);
            h ^= ((seed | mix) ^ mix & 0x365) + (k << (k & 0x1f));
            // The denominator is at least 1, so the division never divides by zero; NaN stays NaN,
            // infinities stay infinite, and zero keeps its sign.
            double denominator = Math.abs((double) h) + 1.0;
            // The masked seven bits give 0 to 127 and the added 1.0 gives the factor 1 to 128; for
            // example, masked bits of 0 leave value / denominator.
            out[i] = value * (((Integer.rotateLeft(mix, 15) + h ^ k) & 0x7f) + 1.0) / denominator;
        }
        return out;
    }

    /**
     * Buckets up to 32 ints by a derived remainder from 0 to 6, in a TreeMap so the buckets
     * iterate in ascending key order. Each bucket stores value ^ k, with k taken from the
     * registers at that step, not the raw input.
     */
    public Map<Integer, List<Integer>> groupByRemainder(int[] values) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int mix = 842677233;
        int k = reversed ^ 0x323a3bf1;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            for (int t = 0; t < 4; t++) {
                mix ^= (h + h) * 617;
                // The left shift by seed & 0x1f is the same for every element, since seed does not
                // change during the call.
                k = k + mix - (h << (seed & 0x1f));
            }
            int squared = h + mix * mix;
            k = squared - value - (k + k) * 57 - (mix + value);
            h = squared ^ k * k;
            // Clearing the sign bit keeps % 7 non-negative: -1 becomes 2147483647, which leaves
            // remainder 1.
            int remainder = ((Integer.rotateLeft(mix, 20) + k ^ h) & 0x7fffffff) % 7;
            // computeIfAbsent creates each bucket list on first use, so absent remainders never
            // appear as keys.
            List<Integer> bucket = groups.computeIfAbsent(remainder, key -> new ArrayList<Integer>());
            bucket.add(value ^ k);
        }
        return groups;
    }

    /**
     * Splits up to the first 64 characters into consecutive tokens, closing one whenever bit 1 of
     * a derived value is zero. The tokens join back to exactly those characters, and none of them
     * is empty.
     */
    public String[] splitTokens(String text) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int mix = 842676906;
        int k = reversed ^ 0x323a3aaa;
        String value = text == null ? "" : text;
        int limit = Math.min(value.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = value.charAt(i);
            int shifted = mix - (h - h);
            int combined = h + (shifted * shifted + ((shifted | c) ^ shifted & 0x15));
            // Clearing bits 0, 4 and 9 can only lower a non-negative value, so this test compares
            // the cleared value against the original, including across the sign bit.
            if ((combined & 0x211 ^ combined) >= combined) {
                shifted ^= (shifted + shifted) * 791 + (k << (combined & 0x1f));
            } else {
                combined -= (Integer.bitCount(seed) ^ shifted) + ((shifted | shifted) ^ shifted & 0x3d5);
            }
            h = combined ^ combined - c + (shifted ^ c);
            mix = shifted - ((Integer.highestOneBit(seed) ^ shifted) + (h - h));
            int t = 2;
            do {
                // Runs twice, with t equal to 2 and then 1; the multiply can overflow, so the
                // comparison sees the wrapped value.
                if ((h + t) * 301 < t) {
                    k += Integer.reverseBytes(k) ^ mix ^ ((seed | h) ^ h & 0xcb);
                } else {
                    h += h * h - Integer.rotateRight(k, k & 0x1f);
                }
            } while (--t > 0);
            // The character is appended before the split test, so the character that triggers a
            // split ends the current token.
            cur.append(c);
            if (((Integer.rotateLeft(mix, 12) + k ^ h) & 2) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the unfinished tail as a last token; an empty or null input yields an empty array.
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens.toArray(new String[0]);
    }

    /**
     * Transforms up to 32 inputs into derived ints and then sorts those derived ints; the returned
     * array never holds the original values. desc selects descending order, otherwise the order is
     * ascending.
     */
    public int[] sortInts(int[] values, boolean desc) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int mix = 842677146;
        int k = reversed ^ 0x323a3b9a;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] arr = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int next;
            // Compares the input xored with mix against h, so the input steers which formula
            // produces next.
            if ((mix ^ value) < h) {
                next = mix + Integer.rotateRight(h, mix & 0x1f);
                k = Integer.rotateLeft(k, h & 0x1f);
            } else {
                next = mix - (mix - h ^ seed * k);
            }
            int mixed = Integer.rotateRight(k, next & 0x1f) + Integer.rotateRight(next, h & 0x1f);
            h = next * mixed - (next ^ mixed) ^ mixed;
            int inner = next ^ (k + next) * 771;
            k ^= inner - seed - (k >>> (h & 0x1f));
            int rotated = Integer.rotateLeft(inner, inner & 0x1f);
            mix = inner - (Integer.rotateRight(k, value & 0x1f) ^ rotated);
            // The stored value depends on every earlier element, so reordering the input changes
            // the derived numbers, not just their positions.
            arr[i] = Integer.rotateLeft(mix, 17) - k ^ h;
        }
        // selection sort, descending or ascending
        int index = 0;
        // Each pass moves the extreme of the unsorted tail into position index, giving at most 32
        // passes; a zero-length array skips the loop.
        while (index < limit) {
            int best = index;
            for (int j = index + 1; j < limit; j++) {
                if (desc) {
                    // The strict comparison keeps the earliest of equal values as best, so equal
                    // entries are not swapped needlessly.
                    if (arr[j] > arr[best]) best = j;
                } else {
                    if (arr[j] < arr[best]) best = j;
                }
            }
            // When best equals index, the swap writes the same value back in place.
            int temp = arr[index];
            arr[index] = arr[best];
            arr[best] = temp;
            index++;
        }
        return arr;
    }

    /**
     * Builds a 16-bin histogram from up to the first 64 characters, read from the last of them to
     * the first. Each character adds 1 to 4 to one bin, so for n characters the bins sum to
     * between n and 4n.
     */
    public int[] histogram16(String text) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int mix = 842677586;
        int k = bitCount ^ 0x323a3d52;
        String value = text == null ? "" : text;
        int limit = Math.min(value.length(), 64);
        int[] hist = new int[16];
        for (int i = 0; i < limit; i++) {
            char c = value.charAt(limit - 1 - i);
            // Two bits of k, rotated by the character, pick the case, so the character steers
            // which register is reset.
            int r = Integer.rotateRight(k, c & 0x1f) & 3;
            switch (r) {
                case 0:
                    k = seed + mix - mix * mix; break;
                case 1:
                    // mix ^ (mix ^ c) reduces to c, so this case sets mix to the character code.
                    mix ^= mix ^ c; break;
                default:
                    k = Integer.highestOneBit(h) ^ mix;
            }
            for (int t = 0; t < 2; t++) {
                h = h - mix ^ (seed ^ mix);
                mix -= h * k;
            }
            k -= Integer.rotateLeft(h, k & 0x1f);
            int folded = mix ^ k - c - ((c | k) ^ k & 0x99);
            mix = folded ^ Integer.rotateLeft(folded, folded & 0x1f) - seed * folded;
            // The sign bit is cleared before % 16 so the bin index is 0 to 15, and k & 3 plus 1
            // gives the weight of 1 to 4.
            hist[((Integer.rotateLeft(mix, 19) - k ^ h) & 0x7fffffff) % 16] += (k & 3) + 1;
        }
        return hist;
    }

    /**
     * Copies the map into a new insertion-ordered map in the entry order of data, renaming each
     * key to prefix + key + a hex suffix from the registers. A null map gives an empty result and
     * a null prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> data, String prefix) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int mix = 842676948;
        int k = reversed ^ 0x323a3ad4;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) return out;
        prefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : data.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key is renamed from the text
            // "null" rather than failing.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int passes = 2;
            do {
                if (Integer.rotateRight(mix, seed & 0x1f) > mix) {
                    k ^= h - seed;
                } else {
                    k += mix << (mix & 0x1f);
                }
            } while (--passes > 0);
            int torque = mix ^ h;
            int rounds = 1;
            // The loop body runs once, with rounds already decremented to 0 inside it.
            while (rounds-- > 0) {
                if ((Integer.lowestOneBit(k) ^ h) < 23) {
                    h ^= Integer.rotateRight(h, k & 0x1f) + Integer.rotateRight(h, seed & 0x1f);
                } else {
                    h += (torque + k) * 393 - Integer.rotateRight(h, rounds & 0x1f);
                }
            }
            k ^= hash ^ h ^ (Integer.lowestOneBit(k) ^ h);
            mix = torque - (Integer.rotateRight(torque, k & 0x1f) - ((torque | h) ^ torque & 0x81));
            // toHexString prints negative ints as eight hex digits. If two renamed keys coincide,
            // the later entry overwrites the earlier one and the result has fewer entries than
            // data.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 27) - k ^ h),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scans up to 32 entries and returns the last index whose derived value equals target, or -1
     * if none does or the array is null or empty. target is also xored into the starting h, so the
     * derived values depend on what is searched for.
     */
    public int indexOfMatch(int[] arr, int target) {
        int h = seed ^ target;
        int bitCount = Integer.bitCount(h);
        int mix = 842676966;
        int k = bitCount ^ 0x323a3ae6;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int value = arr[i];
            for (int j = 0; j < 2; j++) {
                // j is only 0 or 1, and h * h can wrap negative, so this test is not a plain
                // square comparison.
                if (h * h >= j) {
                    k -= ((mix | mix) ^ mix & 0x217) - (mix + h);
                } else {
                    mix = (k >>> (k & 0x1f)) - (k >>> (h & 0x1f));
                }
            }
            int state = 2;
            do {
                if (Integer.rotateLeft(mix, h & 0x1f) > k) {
                    h -= (h | value) ^ h & 0x325;
                } else {
                    k -= mix * h;
                }
            } while (--state > 0);
            mix -= h;
            int inner = mix >>> (k & 0x1f) ^ ((h | h) ^ h & 0x211);
            k = inner ^ Integer.rotateRight(inner, h & 0x1f) + (mix - seed);
            // Later matches overwrite idx, which is why the last matching index wins.
            if ((Integer.rotateLeft(mix, 6) ^ h ^ k) == target) idx = i;
        }
        return idx;
    }

    /**
     * Builds an insertion-ordered copy of the map with each key renamed to tag + key + a hex
     * suffix. A null map gives an empty map and a null tag counts as empty; renamed keys that
     * coincide keep only the later value.
     */
    public Map<String, String> hashMapKeys(Map<String, String> data, String tag) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int mix = 842677875;
        int k = reversed ^ 0x323a3e73;
        Map<String, String> result = new LinkedHashMap<>();
        if (data == null) return result;
        tag = tag == null ? "" : tag;
        for (Map.Entry<String, String> e : data.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int rotated = Integer.rotateLeft(h, mix & 0x1f);
            // The key's hash sets a rotation amount that is used both here and inside the loop
            // below.
            int shift = hash & 0x1f;
            h -= rotated + Integer.rotateLeft(k, shift);
            int passes = 4;
            // The do-while body runs four times, with passes going 4, 3, 2 and 1.
            do {
                if ((Integer.lowestOneBit(mix) ^ mix) < k) {
                    k ^= Integer.rotateRight(mix, shift);
                } else {
                    h ^= ((h | mix) ^ h & 0x2ee) + mix * k;
                }
            } while (--passes > 0);
            int folded = k ^ seed;
            mix = k >>> (seed & 0x1f) ^ folded * h ^ folded;
            result.put(tag + key + Integer.toHexString(Integer.rotateLeft(mix, 31) + k ^ h),
                    String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Returns up to 32 inputs, each scaled by a factor from 1 to 128 over a fixed denominator. h
     * is set before the loop and not changed inside it, so every element is divided by the same
     * |h| + 1.
     */
    public double[] scrambleDoubles(double[] input) {
        int k = seed;
        int reversed = Integer.reverse(k);
        int mix = 842677446;
        int h = reversed ^ 0x323a3cc6;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            double val = input[i];
            int j = (int) Double.doubleToLongBits(val);
            int scaled = k - k * j;
            // scaled - scaled cancels, leaving k equal to -(scaled + j).
            k = scaled - scaled - (scaled + j);
            mix ^= j * k ^ seed + mix;
            Integer.reverseBytes(mix);
            // Each pass xors mix with its own double, compounding across the four passes.
            for (int t = 0; t < 4; t++) {
                mix ^= mix + mix;
            }
            double denominator = Math.abs((double) h) + 1.0;
            out[i] = val * (((Integer.rotateLeft(mix, 30) + h ^ k) & 0x7f) + 1.0) / denominator;
        }
        return out;
    }

    /**
     * Counts up to 32 trimmed strings under keys formed from the text plus a hex suffix of 0 to
     * 1f, in first-seen key order. The same text can fall under different suffixes as the
     * registers advance.
     */
    public Map<String, Integer> countTrimmed(String[] values) {
        int reversed = Integer.reverseBytes(seed);
        int mix = 842677136;
        int k = reversed ^ 0x323a3b90;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> table = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String v = values[i];
            int value = v == null ? 0 : v.hashCode();
            int w = Integer.rotateLeft(k, k & 0x1f) - (Integer.lowestOneBit(value) ^ k);
            int lowered = mix ^ Integer.lowestOneBit(k);
            int u = (Integer.highestOneBit(w) ^ k) - ((k | lowered) ^ k & 0x160);
            mix = lowered ^ u * lowered;
            int s = 4;
            // The body runs four times, and each pass's u is rebuilt from the k just updated.
            do {
                k -= u ^ Integer.highestOneBit(u);
                u = seed * k;
            } while (--s > 0);
            for (int t = 0; t < 3; t++) {
                k += (k ^ u) + (mix + mix);
            }
            String key = (v == null ? "" : v.trim())
                    + Integer.toHexString((u ^ Integer.rotateLeft(mix, 26) ^ k) & 0x1f);
            table.put(key, table.getOrDefault(key, 0) + 1);
        }
        return table;
    }

    /**
     * Like hashIntMatrix, this folds up to a 16 by 16 block, skipping null rows, but it reads each
     * row left to right and uses a different set of updates.
     */
    public long hashNested(int[][] matrix) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int mix = 842676931;
        int k = bitCount ^ 0x323a3ac3;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int value = matrix[i][j];
                k ^= Integer.lowestOneBit(k) ^ h;
                int branch = h - h & 3;
                if (branch == 1) {
                    Integer.lowestOneBit(value);
                } else if (branch == 2) {
                    k = mix + mix ^ k;
                }
                // mix - mix is zero, so each pass squares mix, and four passes raise it to the
                // 16th power modulo 2^32.
                for (int spin = 0; spin < 4; spin++) {
                    mix = mix * mix + (mix - mix);
                }
                h = mix + mix;
                // The element value enters the registers only through this step.
                mix = k + h ^ ((value | h) ^ h & 0x360);
            }
        }
        return (long) (Integer.rotateLeft(mix, 19) ^ h ^ k) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Derives two positive longs from the arguments and the mixed registers, finds their greatest
     * common divisor by Euclid's method, and xors it with further mixing. Both operands are at
     * least 1 and at most 2^31 + 256, so the loop always ends.
     */
    public long gcdMix(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reversed = 0x323a3d48 ^ Integer.reverse(mixed);
        int folded = Integer.bitCount(reversed) ^ reversed;
        int combined = mixed ^ Integer.bitCount(mixed) ^ folded;
        int offset = reversed - first;
        int twisted = reversed ^ ((combined | combined) ^ combined & 0x308);
        int rotated = combined - Integer.rotateLeft(combined, offset & 0x1f);
        int rounds = 1;
        // The loop runs once, with rounds already 0 inside the body.
        while (rounds-- > 0) {
            int step = offset + (Integer.highestOneBit(rotated) ^ rotated ^ twisted * first);
            offset = step - ((seed ^ twisted) - (rotated ^ step));
        }
        int tail = twisted ^ Integer.rotateRight(rotated, rotated & 0x1f) + (Integer.bitCount(rotated) ^ twisted);
        // Widening to long before Math.abs avoids the int overflow at Integer.MIN_VALUE, and
        // adding at least 1 keeps the operand above zero.
        long left = Math.abs((long) first) + (rotated & 0xff) + 1L;
        long right = Math.abs((long) second) + (offset & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Each step shifts the pair down by one; for left 12 and right 18, the pairs go (18,
            // 12), (12, 6), (6, 0), and 6 is returned before the final xor.
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (rotated ^ Integer.rotateLeft(offset, 24) + tail);
            }
            right = previous % left;
        }
    }

    /**
     * Passes the value through a new IntMixer first, then folds the result with the seed through
     * fixed steps and one three-way branch chosen by two bits.
     */
    public int transformInt(int value) {
        int transformed = new IntMixer().mix(value);
        int mixed = seed ^ transformed;
        int reversed = 0x323a3b03 ^ Integer.reverse(mixed);
        int shifted = reversed - mixed + (mixed << (mixed & 0x1f));
        int product = (shifted + mixed) * 761 ^ (Integer.lowestOneBit(shifted) ^ mixed);
        int combined = product ^ ((mixed + seed) * 627 ^ (product + product) * 91);
        int result;
        // Cases 2 and 3 share the default, which multiplies reversed by seed.
        switch (((mixed | transformed) ^ mixed & 0x3a1) & 3) {
            case 0:
                result = combined + (mixed + seed) * 639;
                break;
            case 1:
                result = (combined + combined) * 567;
                break;
            default:
                result = combined ^ reversed * seed;
        }
        // The product can wrap, so this compares the wrapped value with 1 rather than the sign of
        // reversed.
        if ((reversed + reversed) * 395 > 1) {
            mixed += (reversed >> (seed & 0x1f)) - (result << (transformed & 0x1f));
        } else {
            result += mixed - mixed ^ (Integer.highestOneBit(1) ^ reversed);
        }
        return Integer.rotateLeft(result, 30) + reversed ^ mixed;
    }

    /**
     * Folds up to 32 longs into one long in forward order, unlike hashLongs. acc keeps its
     * starting value throughout and is only read.
     */
    public long hashLongsForward(long[] longs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 842677269;
        int acc = bitCount ^ 0x323a3c15;
        int limit = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < limit; i++) {
            long value = longs[i];
            // Each long is folded to 32 bits by xoring its high half into its low half before it
            // is mixed.
            int folded = (int) (value ^ value >>> 32);
            int scaled = (mix + mix) * 669 ^ state;
            int rounds = 4;
            // Runs four times with rounds going 4, 3, 2 and 1; rounds feeds both bitCount and the
            // shift amount.
            do {
                mix = mix + ((mix | scaled) ^ mix & 0x136) + (Integer.bitCount(rounds) ^ scaled ^ acc >> (rounds & 0x1f));
            } while (--rounds > 0);
            state = (mix + acc) * 511 + (folded ^ mix) + (scaled - Integer.rotateLeft(scaled, acc & 0x1f));
            mix += Integer.reverseBytes(seed) ^ state ^ (state + state) * 297;
        }
        return (long) (Integer.rotateLeft(mix, 29) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Combines two ints mainly through their xor with the seed. Apart from that xor, first enters
     * only through the equality test, so swapping the arguments changes the result only when that
     * test's outcome changes.
     */
    public int combinePair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int reversed = Integer.reverse(mixed) ^ 0x323a3d2e;
        int folded;
        // When the test holds, reversed is bumped and folded is taken from the other formula.
        if (842677550 - reversed == first) {
            reversed += 842677252;
            folded = mixed + reversed ^ 0x323a3d2e;
        } else {
            folded = seed + mixed ^ 842677550 + mixed;
        }
        int combined = folded + ((Integer.reverseBytes(reversed) ^ mixed) - ((folded | mixed) ^ folded & 0x26c))
                - (reversed + reversed);
        int tail = mixed - ((reversed + combined) * 477 - (reversed >> (reversed & 0x1f)));
        return Integer.rotateLeft(combined, 18) - reversed ^ (tail ^ reversed - tail + (tail + tail));
    }

    /**
     * Counts up to 32 trimmed strings under text-plus-hex-suffix keys in first-seen key order,
     * with the suffix from 0 to 1f.
     */
    public Map<String, Integer> countTrimmedWords(String[] values) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int mix = 842677645;
        int k = bitCount ^ 0x323a3d8d;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> table = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String v = values[i];
            int value = v == null ? 0 : v.hashCode();
            int w;
            // The arithmetic shift of k by a seed-derived amount is compared with mix to choose
            // how w is taken from the registers.
            if (k >> (seed & 0x1f) <= mix) {
                w = k - h;
            } else {
                w = mix ^ h;
            }
            int shift = w & 0x1f;
            Integer.rotateRight(w, shift);
            Integer.rotateRight(k, value & 0x1f);
            Integer.rotateLeft(w, k & 0x1f);
            for (int t = 0; t < 4; t++) {
                h ^= seed ^ w ^ k * h;
            }
            k = (h | h) ^ h & 0xb2;
            // The shift reuses the amount taken from w, after the multiply has wrapped.
            h = (h + w) * 855 << shift;
            mix = w - k ^ h - h;
            String key = (v == null ? "" : v.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 8) ^ h ^ k) & 0x1f);
            table.put(key, table.getOrDefault(key, 0) + 1);
        }
        return table;
    }

    /**
     * Returns a new array of up to 32 bytes; the mask argument and the seed set the starting h.
     * Each input byte enters only at the final mix step, yet every output byte depends on all the
     * bytes before it.
     */
    public byte[] scrambleBytes(byte[] data, int mask) {
        int h = mask ^ seed;
        int reversed = Integer.reverse(h);
        int mix = 842677867;
        int k = reversed ^ 0x323a3e6b;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            int t = mix + (h + mix);
            int rounds = 2;
            while (rounds-- > 0) {
                // Runs twice, and since k and h change inside, the two rounds can take different
                // branches.
                if (k + k < t) {
                    k ^= seed * t;
                } else {
                    int shift = h & 0x1f;
                    h ^= t >>> shift ^ k << shift;
                }
            }
            h += Integer.highestOneBit(h) ^ t;
            int folded = (t ^ k) + (t + seed) * 495;
            int passes = 4;
            // Four passes keep rotating folded by h and feeding it into k.
            do {
                int rotated = Integer.rotateRight(folded, h & 0x1f);
                folded += rotated - (h + seed) * 471;
                k ^= (folded | seed) ^ folded & 0x2fc;
            } while (--passes > 0);
            mix = folded - ((k | b) ^ k & 0x16c);
            // The cast keeps only the low 8 bits of the final int.
            out[i] = (byte) (Integer.rotateLeft(mix, 18) - k ^ h);
        }
        return out;
    }

    /**
     * Returns up to 32 inputs, each multiplied by a factor from 1 to 128 and divided by |acc| + 1.
     * The input values are used only as the multiplicand, so the sequence of factors depends only
     * on the seed and the position.
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 842677809;
        int acc = reversed ^ 0x323a3e31;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            Double.doubleToLongBits(values[i]);
            mix = mix & 0x25c ^ (mix | state);
            state = state - ((mix | acc) ^ mix & 0x19f) - Integer.rotateLeft(acc, mix & 0x1f);
            int rounds = 3;
            while (rounds-- > 0) {
                if (mix - rounds >= acc) {
                    state = (mix + mix) * 773;
                } else {
                    mix = state - acc + ((state | acc) ^ state & 0x161);
                }
            }
            // mix ^ mix is zero, so acc keeps its starting value and the denominator is the same
            // for every element.
            acc += mix ^ mix;
            out[i] = values[i] * (((Integer.rotateLeft(mix, 21) + acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Returns running sums: out[i] holds the total of the first i + 1 packed values, with the long
     * addition wrapping on overflow. A null or empty input gives an empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 842677809;
        int acc = bitCount ^ 0x323a3e31;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long total = 0L;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            state += mix + seed;
            int diff = acc - state;
            int[] terms = {diff ^ acc, acc + diff, diff + diff};
            for (int t = 0; t < 3; t++) {
                state += terms[t] + state;
            }
            // The input value enters the registers only here, through acc and the shift by seed &
            // 0x1f.
            mix = diff - state - (value ^ acc) << (seed & 0x1f) ^ (state ^ state);
            acc -= acc + state;
            // Packs the combination into the high 32 bits and mix into the low 32 bits before
            // adding the result to the total.
            total += (long) (Integer.rotateLeft(mix, 19) + acc ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Like indexOfMatch but with its own registers: it returns the last of the first 32 indices
     * whose derived value equals target, or -1. The array values are read but do not enter any
     * comparison or update, so which index matches depends only on seed, target and the position.
     */
    public int findMatch(int[] arr, int target) {
        int mixed = seed ^ target;
        int reversed = Integer.reverse(mixed);
        int mix = 842677500;
        int acc = reversed ^ 0x323a3cfc;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int value = arr[i];
            for (int t = 0; t < 2; t++) {
                // The branch is re-tested on each of the two passes, because mix or mixed changes
                // between them.
                if ((acc ^ mix) < acc) {
                    mixed ^= Integer.reverseBytes(seed) ^ mix ^ mixed >>> (mix & 0x1f);
                } else {
                    mix += mixed - seed + Integer.rotateLeft(mixed, seed & 0x1f);
                }
            }
            int folded = mixed ^ (mix ^ mixed);
            mixed = folded + (folded * folded - (folded << (seed & 0x1f)));
            acc = (mixed << (seed & 0x1f)) - seed * mix;
            if ((Integer.rotateLeft(mix, 4) + acc ^ mixed) == target) idx = i;
        }
        return idx;
    }

    /**
     * Emits one character in the range 32 to 95 for each of the first 64 input characters, read
     * from the last of them to the first. A null input gives an empty string.
     */
    public String mixStringReversed(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 842676988;
        int acc = bitCount ^ 0x323a3afc;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            acc = acc ^ state ^ ((acc | mix) ^ acc & 0xfe);
            int rounds = 4;
            // Four rounds, with rounds going 4, 3, 2 and 1; the else branch runs only when acc -
            // seed equals the current rounds value.
            do {
                if (acc - seed != rounds) {
                    acc ^= Integer.reverseBytes(state) ^ mix;
                } else {
                    mix ^= state * acc - Integer.rotateLeft(mix, state & 0x1f);
                }
            } while (--rounds > 0);
            // The character enters acc only through the third term, and enters mix again after
            // that.
            int[] terms = {Integer.bitCount(state) ^ state, seed ^ acc, mix + c};
            for (int t = 0; t < 3; t++) {
                acc += Integer.rotateRight(state, 0x1f & terms[t]) + (acc ^ mix);
            }
            state -= Integer.lowestOneBit(acc) ^ mix;
            mix ^= c + state;
            sb.append((char) (((Integer.rotateLeft(mix, 31) - acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns a new array of up to 32 bytes. The xorValue argument and the seed start h, but h is
     * zeroed at the end of each element's step, so the argument affects only the first byte's path
     * directly.
     */
    public byte[] mixBytes(byte[] data, int xorValue) {
        int h = xorValue ^ seed;
        int reversed = Integer.reverse(h);
        int mix = 842677153;
        int k = reversed ^ 0x323a3ba1;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            int t;
            // reverseBytes of h xored with k is compared against k to choose between two formulas
            // for t.
            if ((Integer.reverseBytes(h) ^ k) <= k) {
                int scaled = mix + ((seed + h) * 65 ^ k >> (b & 0x1f));
                t = scaled + ((scaled ^ scaled) - (k + k) * 335);
            } else {
                t = (k + b) * 585 ^ (seed + h) * 967;
            }
            mix = t - (k - b + (k + t));
            int folded = h ^ (mix + h) * 305 - (mix ^ k);
            int rounds = 2;
            while (rounds-- > 0) {
                k = ((folded | k) ^ folded & 0x48) - (k & 0x239 ^ (k | b));
                mix ^= folded - k;
            }
            // mix - mix is zero, and from h equal to 0 the next line reduces k to the
            // sign-extended byte b.
            h = mix - mix;
            k = ((h | h) ^ h & 0x2c5) + (h + h + (b + h));
            out[i] = (byte) (Integer.rotateLeft(mix, 10) - k ^ h);
        }
        return out;
    }

    /**
     * Encodes up to the first 64 characters into output characters in the range 32 to 95, one for
     * each input character. A null input gives an empty string.
     */
    public String encodeString(String input) {
        int state = seed;
        int acc = 0x323a3c26 ^ Integer.reverseBytes(state);
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int sum = state + acc;
            // The product of sum and seed can wrap; only its low two bits choose the case.
            switch (sum * seed & 3) {
                case 0:
                    acc += acc >> (acc & 0x1f);
                    break;
                case 1:
                    state = state ^ Integer.lowestOneBit(seed) ^ acc + c;
                    break;
                default:
                    sum -= state >> (sum & 0x1f);
            }
            int folded = sum - ((acc | state) ^ acc & 0x212 ^ (Integer.reverseBytes(seed) ^ state));
            state ^= folded * folded + (acc ^ seed);
            // The character is compared as an unsigned code against a value that may be negative,
            // so large acc values can still take the else path.
            if (((acc | seed) ^ acc & 0x175) > c) {
                int next = acc + (state * state + Integer.rotateLeft(state, c & 0x1f));
                acc = next - (folded * next ^ (Integer.lowestOneBit(state) ^ folded));
            } else {
                acc = (state | seed) ^ state & 0x22c;
            }
            sb.append((char) (((Integer.rotateLeft(folded, 12) ^ state ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds a 16-bin histogram from up to the first 64 characters, read from the last of them to
     * the first. Each character adds 1 to 4 to one bin.
     */
    public int[] histogramString(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 842677476;
        int acc = bitCount ^ 0x323a3ce4;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] h = new int[16];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            for (int t = 0; t < 4; t++) {
                // rotateLeft(mix, t) is compared with t, so the rare else branch needs the rotated
                // mix to equal 0 to 3 exactly.
                if (Integer.rotateLeft(mix, t & 0x1f) != t) {
                    state -= state << (ch & 0x1f);
                } else {
                    state += seed ^ acc;
                }
            }
            int sum = state + ((state + seed) * 211 + (state ^ acc));
            int product = sum ^ mix * sum;
            int diff = product - product * acc;
            // mix advances by a fixed linear step that does not depend on the character.
            mix = (mix + seed) * 505;
            state = diff ^ (mix << (diff & 0x1f)) - (Integer.bitCount(seed) ^ mix);
            h[((Integer.rotateLeft(mix, 28) ^ state ^ acc) & 0x7fffffff) % 16] += (acc & 3) + 1;
        }
        return h;
    }

    /**
     * Splits the first 64 characters in reverse order into consecutive non-empty tokens. The
     * tokens join to the reverse of those characters, and an empty or null input gives an empty
     * array.
     */
    public String[] splitTokensReversed(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 842677006;
        int acc = reversed ^ 0x323a3b0e;
        String value = text == null ? "" : text;
        int limit = Math.min(value.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = value.charAt(limit - 1 - i);
            // All four shift sources are taken before the loop, so updating acc inside it does not
            // change them.
            int[] shifts = {Integer.rotateLeft(acc, state & 0x1f), Integer.rotateLeft(acc, acc & 0x1f), seed ^ state, mix + state};
            for (int t = 0; t < 4; t++) {
                acc += Integer.rotateRight(state, shifts[t] & 0x1f) + (seed ^ acc);
            }
            int shifted = mix >> (seed & 0x1f);
            int sum = mix + (mix ^ acc);
            state = shifted + (sum * sum ^ acc - acc) ^ (sum ^ c ^ ((acc | c) ^ acc & 0x120));
            Integer.highestOneBit(acc);
            int rounds = 4;
            do {
                state ^= (state + state) * 689;
                // acc ^ acc is zero, so mix ends every character step at 0 and the split test
                // below depends only on acc and state.
                mix = acc ^ acc;
            } while (--rounds > 0);
            cur.append(c);
            if (((Integer.rotateLeft(mix, 15) + acc ^ state) & 2) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens.toArray(new String[0]);
    }

    /**
     * Buckets up to 32 ints by a remainder from 0 to 6, reading the capped prefix back to front.
     * It uses a LinkedHashMap, so buckets appear in first-seen order rather than key order, and
     * each bucket stores value ^ acc.
     */
    public Map<Integer, List<Integer>> groupByRemainderReversed(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 842677280;
        int acc = reversed ^ 0x323a3c20;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int value = values[limit - 1 - i];
            int sum = mix + state;
            // The multiply can wrap, so this is not a plain comparison of sum with state.
            if (sum * 481 > state) {
                acc = sum;
            } else {
                mix += Integer.rotateLeft(state, 1);
            }
            for (int t = 0; t < 2; t++) {
                acc -= Integer.rotateRight(state, state & 0x1f) - (mix ^ state);
            }
            acc -= state ^ state;
            mix -= state * acc;
            int next = state + (state + acc);
            state = next + (seed ^ next);
            // The sign bit is cleared before % 7, giving 0 to 6.
            int remainder = ((Integer.rotateLeft(mix, 20) - acc ^ state) & 0x7fffffff) % 7;
            List<Integer> bucket = groups.computeIfAbsent(remainder, key -> new ArrayList<Integer>());
            bucket.add(value ^ acc);
        }
        return groups;
    }

    /**
     * Counts up to 32 trimmed strings under text-plus-hex-suffix keys from 0 to 1f, in first-seen
     * key order.
     */
    public Map<String, Integer> countWithSalt(String[] values) {
        int h = seed;
        int k = 0x323a3d1f ^ Integer.reverse(h);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> table = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String v = values[i];
            int value = v == null ? 0 : v.hashCode();
            int squared = h * h;
            int w = Integer.reverse(value) ^ h ^ squared;
            int next = k - (((k | h) ^ k & 0x306) + seed * h);
            int shift = w & 0x1f;
            // Because + binds tighter than ^, this adds (next - next) ^ rotateLeft(next, shift),
            // which is just the rotated next.
            h += next - next ^ Integer.rotateLeft(next, shift);
            k = next ^ (Integer.reverseBytes(h) ^ next ^ (h ^ next));
            // The difference w - k can wrap, so this is not a plain ordering of w and k.
            if (w - k >= 21) {
                h -= w * h;
                k -= h >>> shift ^ k >>> (k & 0x1f);
            } else {
                w += k ^ k ^ (h + h) * 567;
            }
            // The two deltas are taken from k and w before the loop, so the second pass still uses
            // the old square of k.
            int[] deltas = new int[]{k * k, seed * w};
            for (int t = 0; t < 2; t++) {
                k ^= (deltas[t] | k) ^ k & 0xe5;
            }
            int rotated = w ^ Integer.rotateRight(w, h & 0x1f);
            String keyPart = (v == null ? "" : v.trim())
                    + Integer.toHexString((Integer.rotateLeft(rotated, 22) ^ h ^ k) & 0x1f);
            table.put(keyPart, table.getOrDefault(keyPart, 0) + 1);
        }
        return table;
    }

    /**
     * Builds a 14-bin histogram from up to the first 64 characters, read from the last of them to
     * the first. Each character adds 1 to 4 to one bin.
     */
    public int[] histogram14(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 842677096;
        int acc = reversed ^ 0x323a3b68;
        String value = text == null ? "" : text;
        int limit = Math.min(value.length(), 64);
        int[] hist = new int[14];
        for (int i = 0; i < limit; i++) {
            char c = value.charAt(limit - 1 - i);
            for (int t = 0; t < 3; t++) {
                // The product can wrap, and t is 0 to 2, so the first branch runs only when the
                // wrapped product is below t.
                if (mix * state < t) {
                    state = (Integer.highestOneBit(mix) ^ mix) + Integer.rotateRight(acc, acc & 0x1f);
                } else {
                    mix += (mix + mix) * 111;
                }
            }
            int folded = mix ^ (mix ^ acc) - (Integer.highestOneBit(state) ^ acc);
            mix = folded ^ ((acc | folded) ^ acc & 0x204);
            int combined = state ^ ((acc | state) ^ acc & 0x2be);
            acc = mix - acc ^ mix << (seed & 0x1f);
            state = combined + mix - (c + acc);
            // The sign bit is cleared before % 14, giving bins 0 to 13.
            hist[((Integer.rotateLeft(mix, 4) + acc ^ state) & 0x7fffffff) % 14] += (acc & 3) + 1;
        }
        return hist;
    }

    /**
     * Produces count values clamped to 0 to 64. Each value mixes the seed, count and its own
     * index, and mix carries over between iterations, so every value depends on the ones before
     * it.
     */
    public List<Long> generateLongsAlt(int count) {
        int mixed = seed ^ count;
        Integer.reverse(mixed);
        List<Long> values = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        int mix = 842677518;
        for (int i = 0; i < limit; i++) {
            // The index enters here, so every position produces a distinct scaled term.
            int scaled = (mixed + i) * 891;
            // The rotation by the index is compared with the index itself, and only then is mix
            // rebuilt from mixed and scaled.
            if (Integer.rotateLeft(mix, i & 0x1f) <= i) {
                mix = mixed * scaled - (mixed - (mix - (((mixed | mixed) ^ mixed & 0x235) - (mix - scaled))));
            } else {
                mix ^= (mix | mix) ^ mix & 0x9f ^ seed * mix;
            }
            values.add((long) (scaled + ((scaled | scaled) ^ scaled & 0x1df ^ mixed << (seed & 0x1f))
                    ^ (Integer.rotateLeft(mix, 19) ^ mixed)) << 32 ^ mix & 0xffffffffL);
        }
        return values;
    }

    /**
     * Encodes up to the first 64 characters into output characters in the range 32 to 95. A null
     * input gives an empty string.
     */
    public String encodeStringAlt(String input) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x323a3d10;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int base;
            int rotated;
            // The branch depends on the sign bits of acc ^ state and state, so it flips as those
            // registers change.
            if ((acc ^ state) >= state) {
                state ^= seed ^ 0x323a3d10;
                base = acc & 0x20a ^ (acc | acc);
                rotated = Integer.rotateRight(842677520, state & 0x1f);
            } else {
                base = Integer.rotateRight(state, state & 0x1f);
                rotated = Integer.rotateLeft(842677520, seed & 0x1f);
            }
            int diff = base - rotated;
            // The character enters state only here, through the term c ^ diff.
            state -= diff + diff + (c ^ diff);
            int spread = diff ^ diff << 16;
            int next = spread - ((842677520 + state) * 99 ^ (Integer.lowestOneBit(spread) ^ spread));
            acc = next ^ next - seed;
            sb.append((char) (((Integer.rotateLeft(842677520, 11) - acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes one int through four rounds and a fixed fold. The loop test checks (mixed ^ seed)
     * against 15 each round, so the rounds can switch between the two updates.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int reversed = Integer.reverseBytes(mixed);
        int mix = 842677647;
        int acc = reversed ^ 0x323a3d8f;
        for (int t = 0; t < 4; t++) {
            if ((mixed ^ seed) != 15) {
                mixed += Integer.rotateLeft(mixed, seed & 0x1f);
            } else {
                mix = Integer.rotateRight(mix, seed & 0x1f) + (mix + seed) * 37;
            }
        }
        // value enters again here beside mixed, so two inputs that collide after the loop can
        // still separate.
        int sum = mix + ((value | mixed) ^ mixed & 0x1f4);
        int product = sum - acc * sum;
        int rotated = Integer.rotateLeft(mixed, product & 0x1f) ^ (acc ^ product) ^ acc;
        int diff = mixed - Integer.rotateRight(product, rotated & 0x1f);
        return rotated ^ (diff ^ Integer.rotateLeft(Integer.rotateLeft(product, seed & 0x1f) - diff * rotated, 15));
    }

    /**
     * Emits one character in the range 32 to 95 for each of the first 64 input characters, read
     * from the last of them to the first. A null input gives an empty string.
     */
    public String mixStringAlt(String input) {
        int reversed = Integer.reverse(seed);
        int mix = 842676958;
        int acc = reversed ^ 0x323a3ade;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int sum = mix + seed;
            // acc - acc is zero, so shifted equals sum minus sum shifted right by the character's
            // low five bits.
            int shifted = sum + (acc - acc - (sum >> (c & 0x1f)));
            int product = acc + seed * shifted;
            Integer.lowestOneBit(mix);
            Integer.lowestOneBit(c);
            for (int t = 0; t < 4; t++) {
                // Because ^ binds looser than + and &, each pass xors mix with its own low masked
                // bits and with seed + shifted.
                mix += (mix | mix) ^ mix & 0xa1 ^ seed + shifted;
            }
            int folded = product ^ (mix ^ product) + mix * product;
            acc = folded - (seed * folded - (mix + shifted) * 473);
            sb.append((char) (((Integer.rotateLeft(mix, 7) + acc ^ shifted) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to a 16 by 16 block of the matrix into one long, reading each row right to left and
     * skipping null rows. A null matrix returns the packed starting registers.
     */
    public long hashNestedAlt(int[][] m) {
        int acc = seed, mix = 842677037, bits = Integer.bitCount(acc) ^ 0x323a3b2d;
        int limit = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < limit; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                bits += (acc | acc) ^ acc & 0x60;
                for (int r = 0; r < 2; r++) {
                    acc -= bits * bits ^ (Integer.reverse(mix) ^ mix);
                    bits -= Integer.rotateRight(mix, seed & 0x1f) ^ Integer.rotateRight(bits, bits & 0x1f);
                }
                // acc ^ acc is zero, so this subtracts ((acc | acc) ^ (acc & 0x26c)) from zero and
                // xors the result into mix.
                mix ^= (acc ^ acc) - ((acc | acc) ^ acc & 0x26c);
                acc ^= bits * acc;
            }
        }
        // Packs the combination into the high 32 bits and mix into the low 32 bits.
        return (long) (Integer.rotateLeft(mix, 2) - bits ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns a new array of up to 32 bytes, starting h from xorValue and seed. Each output byte
     * keeps the low 8 bits of the final int.
     */
    public byte[] mixBytesAlt(byte[] data, int xorValue) {
        int h = xorValue ^ seed;
        int reversed = Integer.reverseBytes(h);
        int mix = 842677376;
        int k = reversed ^ 0x323a3c80;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            int t = h + k * h;
            for (int u = 0; u < 4; u++) {
                // Each of the four passes subtracts a term that mixes the byte and mix into t,
                // then resets k from an unsigned shift of t by its own low five bits.
                t -= k + b ^ Integer.rotateLeft(mix, t & 0x1f);
                k = t >>> (t & 0x1f);
            }
            mix += k * mix + (k + b) * 187;
            h = (k | seed) ^ k & 0x167;
            k += (mix >>> (mix & 0x1f)) + ((k | seed) ^ k & 0x151);
            int mode = b * mix & 3;
            if (mode != 0) {
                // For mode 1, h - h is zero, so mix is unchanged; modes 2 and 3 subtract the
                // reverseBytes mix term.
                mix -= mode != 1 ? (Integer.reverseBytes(h) ^ h) - Integer.rotateLeft(mix, seed & 0x1f) : h - h;
            } else {
                h -= k + k - seed * mix;
            }
            out[i] = (byte) (Integer.rotateLeft(mix, 19) - k ^ h);
        }
        return out;
    }
}
