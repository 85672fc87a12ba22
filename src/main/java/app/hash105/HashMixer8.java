/*
 * Derives seed-dependent scrambles of ints, longs, doubles, bytes, strings, maps and int matrices,
 * with the public seed field as the only state shared between methods. Each method copies seed
 * into local words such as state, acc and key. It updates them per element with shifts, rotations
 * and wrapping multiplies, then emits results built from them. Methods over arrays, strings,
 * counts or matrices handle only a bounded prefix (32 elements, 64 characters, 64 items or a 16 by
 * 16 block), while renameKeys walks its whole map. No method writes seed or salt, so calls may
 * come in any order and change only when seed is reassigned. Results are packed longs, running
 * totals, printable characters, string pieces, buckets or sorted arrays.
 */
package app.hash105;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.mixing.IntMixer;

// Integer mixing routines driven by a mutable seed.
public final class HashMixer8 {
    /**
     * Read by every method on entry, and read again inside many loops through locals named
     * current. It is public and not final, so assigning it changes all later results. No method in
     * this class assigns it.
     */
    public int seed = 109536;
    /**
     * Assigned exactly once, by the constructor; being final it cannot change afterwards.
     */
    public final long salt;

    public HashMixer8() {
        salt = 4522379L;
    }

    /**
     * Produces one running total per element for at most the first 32 values; a null array yields
     * an empty result. state and acc carry over from element to element, so entry i depends on
     * every value up to i. Each step subtracts a packed term from total.
     */
    public long[] mixLongs(int[] values) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x45038a;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] res = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int data = values[i];
            // Because & binds tighter than ^, a term like (x | x) ^ x & m equals x with the bits
            // of m cleared. For x = 0xff and m = 0x9e that is 0xff ^ 0x9e = 0x61. The left part is
            // (acc - acc * state), since - binds tighter than ^.
            acc = acc - acc * state ^ ((state | state) ^ state & 0x9e);
            int computed = (state + 4522890) * 907 - ((acc >>> (acc & 0x1f)) + (4522890 - data));
            int current = seed;
            int next;
            // The test compares acc with the seed just re-read into current, not with the loop
            // state. That choice decides whether next uses the bit-reversed computed value or a
            // linear mix of data, acc and computed.
            if (acc - current != 4) {
                acc += acc - current ^ 0x450300;
                next = acc + acc ^ (Integer.reverse(computed) ^ 0x45038a);
            } else {
                next = (data ^ acc) + (current + computed) * 19;
            }
            // computed holds the current data, so folding it into state passes this element into
            // every later step.
            state = computed ^ next;
            total -= (long) (Integer.rotateLeft(4522890, 1) + acc ^ state) << 32 ^ 4522890 & 0xffffffffL;
            // res[i] holds the total after i + 1 subtractions; long arithmetic wraps silently on
            // overflow rather than throwing.
            res[i] = total;
        }
        return res;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into consecutive pieces, so joining
     * the pieces gives that prefix reversed. A piece closes after a character whenever bits 1 and
     * 2 of the test value are both zero. Any leftover characters form a final piece, so no piece
     * is empty. Null or empty input gives an empty list.
     */
    public java.util.List<String> splitChunks(String input) {
        int mixed = Integer.reverseBytes(seed);
        int acc = 4522410;
        int key = mixed ^ 0x4501aa;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Index len - 1 - i walks backwards over the capped prefix: for "abc", i = 0, 1, 2
            // reads 'c', 'b', 'a'.
            char ch = input.charAt(len - 1 - i);
            int current = seed;
            // step and spread depend only on acc, key and seed. The character itself never enters
            // the split test, so the piece boundaries depend on seed and position alone.
            int step = acc - key - (key + current);
            int spread = (key + step) * 229 + step * current;
            acc = acc + ((acc | acc) ^ acc & 0x172) ^ (Integer.reverseBytes(current) ^ spread);
            key = spread - ((Integer.bitCount(spread) ^ spread) + (step + spread) * 705);
            int check = step + ((key + acc) * 135 - (Integer.bitCount(step) ^ key));
            sb.append(ch);
            // Masking with 6 keeps bits 1 and 2, so the piece closes when the test value's low
            // three bits are 000 or 001.
            if (((Integer.rotateLeft(acc, 11) ^ check ^ key) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing piece. The length check stops an empty string from being added when
        // the last character already closed a piece.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a seed-dependent positive ratio and returns a new
     * array of that length. Only the low 32 bits of each double's bit pattern feed the mix,
     * because the long from doubleToLongBits is narrowed to int.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 4522512;
        int key = bits ^ 0x450210;
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        double[] output = new double[length];
        for (int i = 0; i < length; i++) {
            int data = (int) Double.doubleToLongBits(values[i]);
            int current = seed;
            key -= key * current;
            int mix = acc + ((current + acc) * 863 + (acc + data));
            for (int round = 0; round < 4; round++) {
                // The arithmetic shift makes this true only for positive key and round above zero.
                // For key = 8, round 0 gives 8 < 8, false, and round 1 gives 4 < 8, true. For key
                // = -8, round 1 gives -4 < -8, false.
                if (key >> (round & 0x1f) < key) {
                    mix -= Integer.lowestOneBit(data) ^ mix;
                } else {
                    state ^= ((mix | mix) ^ mix & 0x56) + (key >>> (mix & 0x1f));
                }
            }
            // Rotating left by one is smaller than the value whenever that changes the sign or
            // loses magnitude. The result picks either a key update or a mix update before acc is
            // rebuilt.
            if (Integer.rotateLeft(state, 1) < state) {
                key -= mix - data;
            } else {
                mix += (Integer.lowestOneBit(state) ^ key) + (mix + mix) * 945;
            }
            acc = mix + (mix >> (data & 0x1f) ^ mix >> (state & 0x1f));
            // The multiplier (bits & 0x7f) + 1 lies in 1 to 128, and the divisor |key| + 1 is at
            // least 1. Widening key to double before abs keeps Integer.MIN_VALUE positive at
            // 2147483648.0. For example, value 2.0 with masked bits 3 and key -1 gives 2.0 * 4 / 2
            // = 4.0, and a NaN input stays NaN.
            output[i] = values[i] * (((Integer.rotateLeft(acc, 5) + key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return output;
    }

    // Returns a new mixed array, selection-sorted descending when reverse is set, else ascending.
    public int[] sortIntsBySelection(int[] array, boolean reverse) {
        int mixed = Integer.reverseBytes(seed);
        int acc = 4522667;
        int key = mixed ^ 0x4502ab;
        int length = (array == null) ? 0 : Math.min(array.length, 32);
        int[] out = new int[length];
        // The first pass replaces each input with a mixed value. acc and key are carried forward,
        // so out[i] depends on all earlier inputs. The originals are not returned.
        for (int i = 0; i < length; i++) {
            int val = array[i];
            int[] terms = new int[3];
            int base = (key + acc) * 579 - seed * acc;
            terms[0] = acc ^ base;
            terms[1] = base + acc;
            // The shift count is acc's own low five bits, so this term ranges from acc itself
            // (shift 0) to only acc's lowest bit moved to the top (shift 31).
            terms[2] = acc << (acc & 0x1f);
            for (int t = 0; t < 3; t++) {
                acc += seed ^ acc ^ (terms[t] + key) * 161;
            }
            int diff = key - val;
            // diff ties the current val into both acc and key, so the next element's terms already
            // reflect this one.
            acc = (acc - (acc - val ^ diff)) * key + (Integer.reverse(base) ^ base);
            key -= diff ^ (key + acc) * 443;
            out[i] = Integer.rotateLeft(acc, 28) - key ^ base;
        }
        // Each pass finds the extreme of positions i to the end and swaps it into i. The strict
        // comparison keeps the first extreme on ties, and the swap also runs when best == i. With
        // reverse false and {3, 1, 2}, pass 0 picks 1 giving {1, 3, 2}, and pass 1 picks 2 giving
        // {1, 2, 3}.
        for (int i = 0; i < length; i++) {
            int best = i;
            for (int j = i + 1; j < length; j++) {
                if (reverse ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Emits min(64, max(0, n)) longs, so negative n gives an empty list and any n above 64 is cut
     * to 64. n also enters the starting words through seed ^ n, so changing n can change the
     * values as well as the length.
     */
    public java.util.List<Long> longSequence(int n) {
        int mixed = Integer.reverse(seed ^ n);
        int acc = 4523051;
        int key = mixed ^ 0x45042b;
        List<Long> res = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int shift = key & 0x1f;
            int high = key >> shift;
            // (high << shift) undoes part of the arithmetic shift, clearing key's low bits. key -
            // (that) leaves those low shift bits of key, to which a multiple of acc + i is added.
            int mix = key - ((high << shift) - (acc + i) * 461);
            // The condition j-- > 0 lets this loop run exactly once, with j equal to 0 in the
            // body.
            for (int j = 1; j-- > 0; ) {
                if (acc - acc > j) {
                    acc ^= high * acc ^ acc >>> (mix & 0x1f);
                } else {
                    mix -= Integer.reverse(seed) ^ high;
                }
            }
            key = mix - ((acc + mix) * 571 ^ ((mix | high) ^ mix & 0x136));
            // Rotating key by the seed's low five bits and comparing it with key picks either an
            // acc and high update or a key update using the loop index.
            if (Integer.rotateLeft(key, seed & 0x1f) <= key) {
                acc ^= Integer.lowestOneBit(high);
                high -= seed + acc;
            } else {
                key += Integer.rotateLeft(acc, i & 0x1f) + (Integer.bitCount(key) ^ acc);
            }
            // Packs two ints: the high word is (rotateLeft(acc, 2) - key) ^ high, shifted up 32
            // bits. The low word is acc masked with 0xffffffffL, so a negative acc cannot
            // sign-extend over the high word; acc = -1 contributes 0x00000000ffffffff.
            res.add((long) (Integer.rotateLeft(acc, 2) - key ^ high) << 32 ^ acc & 0xffffffffL);
        }
        return res;
    }

    /**
     * Returns the last index whose derived value equals match, or -1 when none does or the array
     * is null or empty. The loop never breaks, so a later hit overwrites an earlier one. match
     * also seeds state, so the probe sequence depends on both seed and target.
     */
    public int findMatchIndex(int[] array, int match) {
        int state = seed ^ match;
        int key = Integer.reverseBytes(state) ^ 0x4502a1;
        int len = (array == null) ? 0 : Math.min(array.length, 32);
        int quit = -1;
        for (int i = 0; i < len; i++) {
            int value = array[i];
            int rounds = 4;
            // The body runs four times, with rounds equal to 4, 3, 2 and 1; the decrement happens
            // in the while test.
            do {
                if ((Integer.reverseBytes(key) ^ key) == rounds) {
                    state ^= (seed + 4522657) * 775 - key * state;
                } else {
                    key -= Integer.reverseBytes(state) ^ state;
                }
            } while (--rounds > 0);
            int shifted = state - (key - 4522657);
            int current = seed;
            // The element's value reaches key only as a shift count, so values that agree in their
            // low five bits produce the same key here.
            key ^= key << (value & 0x1f) ^ 4522657 + current;
            state = shifted + (Integer.reverse(current) ^ 0x4502a1);
            for (int j = 1; j-- > 0; ) {
                if (Integer.rotateRight(key, state & 0x1f) <= j) {
                    key ^= (seed ^ 0x4502a1) - (4522657 + key);
                } else {
                    key -= ((state | j) ^ state & 0x1d6) + ((seed | 0x4502a1) ^ 1);
                }
            }
            // The candidate is compared with match exactly; any element can match regardless of
            // its raw value.
            if ((Integer.rotateLeft(4522657, 11) - key ^ state) == match) quit = i;
        }
        return quit;
    }

    /**
     * Keeps the same contract as findMatchIndex, returning the last matching index or -1, but with
     * a different mix. Here val feeds key, rotated and mix directly instead of serving only as a
     * shift count.
     */
    public int findMatchIndexAlt(int[] array, int match) {
        int state = seed ^ match;
        int bits = Integer.bitCount(state);
        int acc = 4522884;
        int key = bits ^ 0x450384;
        int len = (array == null) ? 0 : Math.min(array.length, 32);
        int rc = -1;
        for (int i = 0; i < len; i++) {
            int val = array[i];
            key += (acc >> (val & 0x1f)) - (Integer.reverseBytes(state) ^ acc);
            int rotated = acc - (Integer.rotateRight(acc, acc & 0x1f) - key * val);
            int mix = rotated ^ (val + key ^ Integer.rotateLeft(rotated, key & 0x1f));
            // Runs once with e equal to 0; the branch either subtracts a rotation from mix or
            // rescrambles key with state.
            for (int e = 1; e-- > 0; ) {
                if (seed + mix == 23) {
                    mix -= mix - key + Integer.rotateLeft(mix, state & 0x1f);
                } else {
                    key ^= key * state + (key - state);
                }
            }
            // Three passes with d equal to 3, 2 and 1. Whenever state rotated by d differs from
            // mix, mix is replaced by a seed-based value, so earlier mix contents survive only
            // through key.
            int d = 3;
            do {
                if (Integer.rotateLeft(state, d & 0x1f) != mix) {
                    mix = (seed + state) * 205;
                } else {
                    key -= (seed | mix) ^ mix & 0x2f9;
                }
            } while (--d > 0);
            acc = (state + key) * 841 - (Integer.lowestOneBit(seed) ^ key);
            // As in findMatchIndex, rc is overwritten on every hit, so the final answer is the
            // highest matching index.
            if ((Integer.rotateLeft(acc, 8) ^ state ^ key) == match) rc = i;
        }
        return rc;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces. A piece closes
     * whenever the low three bits of the test value are zero. Leftover characters form a final
     * piece, so pieces are never empty and joining them gives the reversed prefix.
     */
    public java.util.List<String> splitTokens(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int q1 = 4523020;
        int q2 = bits ^ 0x45040c;
        if (input == null) input = "";
        int L = Math.min(input.length(), 64);
        java.util.List<String> arr = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = input.charAt(L - 1 - i);
            q1 -= q2 - seed;
            int mix = (state ^ q2 + q1 - Integer.rotateRight(state, state & 0x1f)) + (Integer.reverseBytes(q2) ^ q1);
            // Three rounds repeatedly add the same seed-rotated mix to q1, each time with q2
            // shifted by its own low five bits.
            for (int r = 0; r < 3; r++) {
                q1 += (q2 >> (q2 & 0x1f)) - Integer.rotateRight(mix, seed & 0x1f);
            }
            // Only when mix is zero does q2 absorb the bit-reversed character. Otherwise q1 is
            // multiplied by mix, which can wrap freely.
            if (q2 - q2 == mix) {
                int folded = q2 ^ ((q1 | q2) ^ q1 & 0x3d5) + mix * q2;
                q2 = folded ^ (Integer.rotateLeft(q1, folded & 0x1f) ^ (Integer.reverse(ch) ^ folded));
            } else {
                q1 *= mix;
            }
            state = q1 - q1;
            sb.append(ch);
            // & 7 keeps the low three bits, so a piece closes on average about once per eight
            // characters if those bits were evenly spread.
            if (((Integer.rotateLeft(q1, 9) - q2 ^ state) & 7) == 0) {
                arr.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) arr.add(sb.toString());
        return arr;
    }

    /**
     * Maps each of the first 64 characters, in order, to one output character, so the result is as
     * long as that prefix and empty for null input. The character influences acc only through the
     * comparison mix - ch <= key and the folded branch.
     */
    public String encodeText(String input) {
        int state = seed;
        int mixed = Integer.reverseBytes(state);
        int acc = 4522720;
        int key = mixed ^ 0x4502e0;
        if (input == null) input = "";
        int L = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < L; idx++) {
            char ch = input.charAt(idx);
            key += key ^ state;
            int current = seed;
            int product = state - key * current;
            int mix = acc ^ ((current | key) ^ key & 0xa6 ^ ((acc | key) ^ acc & 0x12c));
            int step = (Integer.reverse(key) ^ key) - (product & 0x27b ^ (seed | product));
            // Runs four times with t equal to 3, 2, 1 and 0. step drops by 6 in total, and mix
            // loses key plus the current step on each pass.
            for (int t = 4; t-- > 0; ) {
                mix -= key + step;
                step -= t;
            }
            state = step + step ^ step + mix ^ step;
            if (mix - ch <= key) {
                int folded = mix ^ Integer.rotateRight(key, state & 0x1f) + (ch + state);
                acc = folded + ((folded | state) ^ folded & 0x2ab ^ key * key);
            } else {
                acc = mix - (mix - state);
            }
            // Masking with 0x3f and adding 32 keeps every output character in 32 to 95, from space
            // through underscore; a masked value of 1 yields '!'.
            sb.append((char) (((Integer.rotateLeft(acc, 16) - key ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds min(64, max(0, n)) packed longs, with n folded into the start state like
     * longSequence. j counts down from len - 1 while i counts up, so the index enters key
     * mirrored.
     */
    public java.util.List<Long> buildLongList(int n) {
        int state = seed ^ n;
        int bits = Integer.bitCount(state);
        int acc = 4523145;
        int key = bits ^ 0x450489;
        java.util.List<Long> list = new java.util.ArrayList<Long>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int j = len - 1 - i;
            // The shift count comes from acc's low five bits, so state can be pushed far enough
            // that only its low bits survive in the high positions.
            int shifted = key + (state << (acc & 0x1f));
            int current = seed;
            state = (state + ((acc ^ current) + Integer.rotateLeft(state, current & 0x1f))
                    ^ (acc << (seed & 0x1f) ^ (Integer.lowestOneBit(shifted) ^ shifted))) + (Integer.lowestOneBit(seed) ^ shifted);
            // Equality of the wrapped product state * shifted with 28 selects a reset of key to
            // shifted. Every other case mixes j and a seed-rotated state into key.
            if (state * shifted == 28) {
                key = shifted + (acc ^ acc);
                acc = acc & 0x3d5 ^ (acc | acc);
            } else {
                key = shifted ^ j + shifted - Integer.rotateLeft(state, seed & 0x1f);
            }
            // Same packing as the other long lists: a mixed int in the high word, with acc's 32
            // bits unsigned in the low word.
            list.add((long) (Integer.rotateLeft(acc, 11) + key ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces. A piece closes
     * whenever the lowest bit of the test value is zero. Leftovers form a final non-empty piece,
     * and null or empty input gives an empty list.
     */
    public java.util.List<String> splitByParity(String input) {
        int mixed = Integer.reverse(seed);
        int acc = 4523350;
        int key = mixed ^ 0x450556;
        if (input == null) input = "";
        int Ln = Math.min(input.length(), 64);
        java.util.List<String> res = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < Ln; idx++) {
            char ch = input.charAt(Ln - 1 - idx);
            int mix = Integer.bitCount(acc) ^ key ^ (Integer.bitCount(key) ^ acc);
            int rounds = 2;
            int current;
            // A do-while is used because current is first assigned inside the body. Running at
            // least once makes it definitely assigned for the key update below. The body runs
            // twice.
            do {
                int diff = acc - key;
                int spread = mix + (mix * acc ^ diff);
                current = seed;
                mix = spread + ((key >>> (current & 0x1f)) - diff);
            } while (--rounds > 0);
            int folded = (mix | mix) ^ mix & 0x20b ^ acc;
            key = (mix >>> (current & 0x1f)) + ((folded | current) ^ folded & 0x176);
            // + binds tighter than ^, so this is (folded + (mix + key)) ^ (key + ch); this is
            // where the character enters acc.
            acc = folded + (mix + key) ^ key + ch;
            // The rotation amount is mix's own low five bits; the low two bits of the rotated
            // value choose among the character-based updates below.
            int branch = Integer.rotateRight(mix, mix & 0x1f) & 3;
            if (branch != 0) {
                int step;
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            key ^= Integer.rotateRight(key, ch & 0x1f) ^ Integer.rotateRight(acc, key & 0x1f);
                        } else {
                            acc += mix * acc;
                        }
                    } else {
                        mix = Integer.lowestOneBit(key) ^ key;
                        step = seed + acc;
                        mix += step;
                    }
                } else {
                    step = (mix >> (key & 0x1f)) - (key - ch);
                    mix += step;
                }
            } else {
                mix = acc + ch;
            }
            sb.append(ch);
            // Only bit 0 decides the cut, so on average pieces would be about two characters long
            // if that bit were evenly spread.
            if (((Integer.rotateLeft(acc, 11) - key ^ mix) & 1) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) res.add(sb.toString());
        return res;
    }

    /**
     * Returns min(64, max(0, n)) packed longs; n enters through seed ^ n and then through the
     * byte-swapped key. The loop index i enters key each round, so entries differ even if acc and
     * state repeat.
     */
    public java.util.List<Long> hashRange(int n) {
        int state = seed ^ n;
        int mixed = Integer.reverseBytes(state);
        int acc = 4522951;
        int key = mixed ^ 0x4503c7;
        java.util.List<Long> out = new java.util.ArrayList<Long>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int spread = acc - (state + acc ^ key + key);
            // spread << (seed & 0x1f) subtracts a shifted copy, which with shift 0 gives zero and
            // with shift 1 gives -spread.
            acc = spread - (spread << (seed & 0x1f));
            state -= (acc + state) * 443;
            // Four rounds each XOR i into key and subtract acc shifted by state's low five bits.
            for (int k = 0; k < 4; k++) {
                key = (key ^ acc ^ key + i) - (acc >>> (state & 0x1f));
            }
            out.add((long) (Integer.rotateLeft(acc, 19) - key ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Folds at most the top-left 16 by 16 block of a possibly jagged matrix into one long, row by
     * row. Null rows are skipped and longer rows are cut at 16. For a null or empty matrix the
     * loops do nothing and the initial acc, state and key are packed as they are.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int mixed = Integer.reverseBytes(state);
        int acc = 4522795;
        int key = mixed ^ 0x45032b;
        int m = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < m; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int n = Math.min(row.length, 16);
            for (int j = 0; j < n; j++) {
                int val = matrix[i][j];
                int mix = acc + ((acc + state) * 429 + (state ^ acc));
                int diff = key - val;
                // diff & 3 chooses the update: 0 subtracts key * mix from state, 1 adds mix
                // shifted right by the seed's low five bits, and 2 or 3 subtract diff from key.
                int branch = diff & 3;
                if (branch != 0) {
                    if (branch != 1) {
                        key -= diff;
                    } else {
                        state += mix >>> (seed & 0x1f);
                    }
                } else {
                    state -= key * mix;
                }
                acc = mix - seed * key;
                int sum = key + state;
                key = sum + (sum ^ sum);
            }
        }
        // Packs rotateLeft(acc, 20) ^ state ^ key into the high word and acc as an unsigned 32-bit
        // value into the low word.
        return (long) (Integer.rotateLeft(acc, 20) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one mixed int per element for at most the first 32 inputs. state, acc and key carry
     * over between elements, so out[i] depends on every earlier input as well as on seed.
     */
    public int[] mixInts(int[] src) {
        int state = seed;
        int mixed = Integer.reverse(state);
        int acc = 4522471;
        int key = mixed ^ 0x4501e7;
        int len = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = src[i];
            int spread = key + (Integer.highestOneBit(acc) ^ key);
            // The input's low five bits set the rotation of acc, so inputs equal modulo 32 rotate
            // alike, though the full value still enters state below.
            int rotated = acc + (Integer.rotateLeft(acc, value & 0x1f) + ((acc | spread) ^ acc & 0x2b4));
            state ^= (value + spread) * 47;
            int folded = spread ^ (Integer.bitCount(rotated) ^ spread);
            key = folded * state;
            // The rotation count is the low five bits of (state + folded) * 711 after wrapping, so
            // it always lies between 0 and 31.
            acc = Integer.rotateRight(key, (state + folded) * 711 & 0x1f);
            out[i] = Integer.rotateLeft(acc, 20) ^ state ^ key;
        }
        return out;
    }

    /**
     * Returns one character in 32 to 95 for each of the first 64 input positions, so the output
     * length matches that prefix.
     */
    public String mixString(String input) {
        int state = seed;
        int mixed = Integer.reverse(state);
        int acc = 4523332;
        int key = mixed ^ 0x450544;
        if (input == null) input = "";
        int m = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            input.charAt(i);
            // Four rounds mix state with acc and seed only; each round reuses the state produced
            // by the last one.
            for (int r = 0; r < 4; r++) {
                int sum = state + (state + acc);
                state = sum + ((Integer.bitCount(seed) ^ acc) - (seed + sum) * 239);
            }
            int shift = state & 0x1f;
            key += (state + acc) * 265 ^ acc << shift;
            acc ^= Integer.rotateRight(acc, shift) - (state + key) * 163;
            int mix = state + ((key + acc) * 49 + ((acc | key) ^ acc & 0x13d));
            // Two passes with t equal to 1 then 0; each compares mix rotated by t with key and
            // adjusts either mix or acc.
            for (int t = 2; t-- > 0; ) {
                int rotation = t & 0x1f;
                if (Integer.rotateLeft(mix, rotation) > key) {
                    mix -= (Integer.highestOneBit(acc) ^ mix) + (seed ^ key);
                } else {
                    acc -= (key >>> rotation) + (key ^ t);
                }
            }
            int folded = mix + ((acc | key) ^ acc & 0x206 ^ (key + acc) * 563);
            state = folded ^ (key >>> (folded & 0x1f)) + Integer.rotateLeft(key, seed & 0x1f);
            // Same printable mapping as encodeText: masked to six bits and offset by 32.
            sb.append((char) (((Integer.rotateLeft(acc, 22) + key ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Spreads the first 32 values into buckets 0 to 3 kept in a TreeMap, so keys iterate in
     * ascending order and only buckets that received a value appear. Each stored entry is value ^
     * folded, not the raw value, and each list keeps input order.
     */
    public java.util.Map<Integer, java.util.List<Integer>> groupByBucket4(int[] xs) {
        int state = seed;
        Integer.reverseBytes(state);
        int len = (xs == null) ? 0 : Math.min(xs.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> groups = new java.util.TreeMap<Integer, java.util.List<Integer>>();
        int acc = 4522491;
        for (int i = 0; i < len; i++) {
            int value = xs[i];
            int mix = acc ^ ((acc | state) ^ acc & 0x237);
            // Four rounds with t from 3 down to 0. The value's low five bits set the rotation in
            // every round, while mix feeds the shift.
            for (int t = 4; t-- > 0; ) {
                state += (state >>> (mix & 0x1f)) - Integer.rotateRight(state, value & 0x1f);
                mix += (Integer.bitCount(seed) ^ state) - state * state;
            }
            int folded = Integer.reverse(mix) ^ state;
            // Multiplying by seed before masking means an even seed forces branch 0 or 2, and seed
            // = 0 always forces branch 0.
            int branch = seed * state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix += (folded + state) * 393 + (Integer.reverseBytes(mix) ^ folded);
                } else {
                    folded = (folded + state) * 245;
                }
            } else {
                folded = folded * value ^ (folded ^ mix);
            }
            acc = mix + (Integer.rotateRight(state, value & 0x1f) + (state + folded));
            // Non-negative bucket key modulo 4
            int key = ((Integer.rotateLeft(acc, 9) + folded ^ state) & 0x7fffffff) % 4;
            // Creates a bucket's list on first use so later values with the same key append to it.
            java.util.List<Integer> _lst = groups.get(key);
            if (_lst == null) {
                _lst = new java.util.ArrayList<Integer>();
                groups.put(key, _lst);
            }
            _lst.add(value ^ folded);
        }
        return groups;
    }

    /**
     * Folds up to the first 32 longs into one long, reading them from last to first. Each long is
     * first reduced to an int by XORing its upper and lower halves.
     */
    public long hashLongs(long[] arr) {
        int h = seed;
        int p = Integer.reverse(h) ^ 0x450357;
        int l = (arr != null) ? Math.min(arr.length, 32) : 0;
        for (int i = 0; i < l; i++) {
            long r = arr[l - 1 - i];
            // For r = 0x0000000100000002 the halves 1 and 2 give v = 3; any two longs whose halves
            // XOR to the same int mix identically.
            int v = ((int) (r ^ (r >>> 32)));
            int mix = p + (4522839 + p) * 573;
            for (int k = 2; k-- > 0; ) {
                // Evaluated twice; each pass picks between a value-dependent product and a masked
                // self-mix, depending on how mix compares with a seed-shifted constant.
                mix ^= 4522839 - seed > mix ? (h + v) * 555 : (mix | h) ^ mix & 0x225;
            }
            int current = seed;
            p = mix - (current ^ 0x450357 ^ ((mix | mix) ^ mix & 0x2ab));
            h = h - (mix - current - h * current) - 9045678;
        }
        return (long) (Integer.rotateLeft(4522839, 19) ^ h ^ p) << 32 ^ 4522839 & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, in forward order, into pieces and returns them as an array.
     * A piece closes whenever the low two bits of the test value are zero. Leftovers form a final
     * non-empty piece, so concatenating the array restores the prefix.
     */
    public String[] splitHashed(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 4522770;
        int key = bits ^ 0x450312;
        if (s == null) s = "";
        int N = Math.min(s.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < N; i++) {
            char ch = s.charAt(i);
            int mix = key + ((key ^ acc) - ((seed | state) ^ state & 0x3bd));
            state ^= mix << (state & 0x1f);
            int shift = state & 0x1f;
            int rotated = Integer.rotateRight(state, shift);
            int charShift = ch & 0x1f;
            // The character's low five bits rotate acc, so characters equal modulo 32 (for example
            // 'A' and 'a' both give 1) rotate acc identically.
            acc = acc - (rotated ^ Integer.rotateLeft(acc, charShift)) - (mix >> shift);
            Integer.rotateRight(state, charShift);
            for (int r = 0; r < 3; r++) {
                mix = Integer.rotateRight(acc, seed & 0x1f) - Integer.rotateRight(state, acc & 0x1f);
            }
            key = mix + ((seed ^ acc) - (acc ^ acc));
            sb.append(ch);
            // Masking with 3 keeps the low two bits; a zero there ends the piece after the current
            // character.
            if (((Integer.rotateLeft(acc, 29) + key ^ state) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Groups at most the first 32 values, read from last to first, into buckets 0 to 12. The
     * LinkedHashMap keeps buckets in the order they were first hit. Each list holds value ^ marker
     * as it stood for that element.
     */
    public java.util.Map<Integer, java.util.List<Integer>> groupByModulo13(int[] data) {
        int state = seed;
        int mixed = Integer.reverseBytes(state);
        int acc = 4523310;
        int marker = mixed ^ 0x45052e;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> buckets = new java.util.LinkedHashMap<Integer, java.util.List<Integer>>();
        for (int idx = 0; idx < n; idx++) {
            int value = data[n - 1 - idx];
            // marker grows by acc shifted left by state's low five bits; state keeps its seed
            // value throughout this method.
            marker += acc << (state & 0x1f);
            int shifted = acc + (acc >>> (marker & 0x1f));
            acc = shifted - (marker + marker - marker * shifted);
            Integer.rotateLeft(state, seed & 0x1f);
            Integer.highestOneBit(marker);
            for (int j = 0; j < 2; j++) {
                int current = seed;
                acc += current * acc ^ ((marker | current) ^ marker & 0x121);
            }
            // Clearing the sign bit before % 13 keeps the bucket non-negative: a raw value of -1
            // becomes 2147483647, which is 0 modulo 13.
            int bucketKey = ((Integer.rotateLeft(acc, 29) - marker ^ state) & 0x7fffffff) % 13;
            java.util.List<Integer> _lstk = buckets.get(bucketKey);
            if (_lstk == null) {
                _lstk = new java.util.ArrayList<Integer>();
                buckets.put(bucketKey, _lstk);
            }
            _lstk.add(value ^ marker);
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters, in forward order, into an array of pieces. A piece closes
     * whenever the low three bits of the test value are zero. Leftovers form a final non-empty
     * piece.
     */
    public String[] splitSegments(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 4522893;
        int key = bits ^ 0x45038d;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            Integer.reverse(acc);
            // Four rounds each subtract key shifted right by the seed's low five bits and XOR in
            // acc's bit count with state.
            for (int r = 0; r < 4; r++) {
                key -= (key >> (seed & 0x1f)) - (Integer.bitCount(acc) ^ state);
            }
            acc = (acc | key) ^ key & 0x249;
            int shifted = acc >>> (seed & 0x1f);
            key = shifted ^ Integer.rotateLeft(state, shifted & 0x1f);
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 29) ^ state ^ key) & 7) == 0) {
                pieces.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) pieces.add(sb.toString());
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Produces min(64, max(0, n)) packed longs, each one built from state, acc and key as left by
     * the previous step. n enters only through the initial state and the length.
     */
    public List<Long> generateLongs(int n) {
        int state = seed ^ n;
        int bits = Integer.bitCount(state);
        int acc = 4523016;
        int key = bits ^ 0x450408;
        List<Long> list = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            state ^= key - seed ^ (key ^ acc);
            key += Integer.bitCount(state) ^ state;
            int product = (acc + key) * 803;
            int mix;
            // Only when the product XOR the index equals state is key reset from a seed-shifted
            // product. Otherwise mix combines key's top bit with twice state.
            if ((product ^ i) == state) {
                key = product >> (seed & 0x1f);
                mix = (key + product) * 613;
            } else {
                mix = (Integer.highestOneBit(key) ^ product) + (state + state) * 941;
            }
            acc = product - mix;
            list.add((long) (Integer.rotateLeft(acc, 25) + key ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Maps a single int through a fixed number of rounds keyed by seed. value enters only through
     * state = value ^ seed, so calls with equal value ^ seed give equal results.
     */
    public int mixInt(int value) {
        int state = value ^ seed;
        int mixed = Integer.reverse(state);
        int acc = 4523114;
        int key = mixed ^ 0x45046a;
        Integer.rotateLeft(key, key & 0x1f);
        // Three rounds each subtract the same amount state - seed from key, so key drops by 3 *
        // (state - seed) with wrapping.
        for (int r = 0; r < 3; r++) {
            key -= state - seed;
        }
        int rounds = 3;
        // Three passes; acc is either rebuilt from seed and key when a wrapped product equals acc,
        // or has the bits of 0x208 cleared and state's bits ORed in.
        do {
            if ((key + acc) * 631 == acc) {
                acc = seed * key + (key ^ key);
            } else {
                acc = acc & 0x208 ^ (acc | state);
            }
        } while (--rounds > 0);
        int high = state ^ Integer.highestOneBit(key);
        int current = seed;
        int sum = high + (key ^ current) ^ key;
        int reversed = Integer.reverse(current) ^ acc;
        int folded = sum & 0x1cd ^ (sum | sum) ^ reversed >>> (seed & 0x1f);
        return reversed ^ Integer.rotateLeft(acc, 12) + folded;
    }

    /**
     * Mixes two ints and seed into one int. first enters again through mix and the first-round
     * update, so swapping the arguments generally changes the result.
     */
    public int mixPair(int first, int second) {
        int state = second ^ first ^ seed;
        int key = 0x4504c0 ^ Integer.reverseBytes(state);
        int mix = ((state | first) ^ state & 0x2b1) + (key ^ key);
        int acc = key - (key + state + (state + first));
        // Four rounds with r from 3 down to 0. Each XORs mix + first into state and sets acc to
        // mix shifted right by its own low five bits, since state - state is zero.
        for (int r = 4; r-- > 0; ) {
            state ^= mix + first;
            acc = state - state ^ mix >>> (mix & 0x1f);
        }
        int combined = mix - ((acc + state) * 757 - acc * mix);
        for (int r = 0; r < 3; r++) {
            // Three checks compare a masked acc with state; a mismatch flips acc's lowest seed
            // bit, so an even number of mismatches restores it.
            if (((acc | r) ^ acc & 0x19c) != state) {
                acc ^= Integer.lowestOneBit(seed);
            } else {
                state -= state >> (combined & 0x1f) ^ combined - state;
            }
        }
        return Integer.rotateLeft(combined, 1) ^ state ^ acc - (combined ^ acc);
    }

    /**
     * Mixes two ints with seed, runs Euclid's algorithm on two positive values derived from them,
     * and returns that gcd XORed with a mixed int.
     */
    public long pairGcdHash(int first, int second) {
        int state = first ^ second ^ seed;
        int key = Integer.reverse(state) ^ 0x450336;
        int mix = state - (state - first);
        int product = key + key * first;
        for (int r = 1; r-- > 0; ) {
            if ((mix ^ r) > 13) {
                mix -= mix ^ product;
            } else {
                mix = mix - product + Integer.rotateLeft(product, r & 0x1f);
            }
        }
        int scaled = 0x450336 ^ mix * 4522806;
        int square = product * mix;
        // Both operands are at least 1. Widening to long first means abs cannot overflow, since
        // Integer.MIN_VALUE gives 2147483648, and the added byte offset plus 1 rules out zero, so
        // the first division never has a zero divisor.
        long x = Math.abs((long) first) + (mix & 0xff) + 1L;
        long y = Math.abs((long) second) + (scaled & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int term is sign-extended when XORed with the long gcd, so a negative term
                // sets all upper 32 bits of the result.
                return prev ^ (mix ^ Integer.rotateLeft(scaled, 23) + square);
            }
            // Trace for x = 12, y = 8: y becomes 4, then 0, and the next pass returns prev = 4
            // combined with the mixed term.
            y = prev % x;
        }
    }

    /**
     * Folds at most a 16 by 16 block of a possibly jagged matrix into one long. Each row's capped
     * prefix is read from right to left, and null rows are skipped. An empty or null matrix packs
     * the initial acc, state and key.
     */
    public long hashMatrixReversed(int[][] matrix) {
        int state = seed;
        int mixed = Integer.reverse(state);
        int acc = 4522998;
        int key = mixed ^ 0x4503f6;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // For a row of length 20 only indices 15 down to 0 are read, since cols is
                    // capped at 16 before the reversal.
                    int val = matrix[i][cols - 1 - j];
                    int shift = val & 0x1f;
                    int mix = key ^ (state >>> shift) + (acc & 0x39c ^ (acc | val));
                    key = (mix >> (mix & 0x1f)) + Integer.rotateRight(mix, shift);
                    // Adds seed * state to state, which is multiplying state by (seed + 1) with
                    // wrapping; seed = -1 zeroes state.
                    state += seed * state;
                    int reduced = acc - (key + val + (Integer.reverseBytes(val) ^ state));
                    acc = reduced - ((key >>> (seed & 0x1f)) + ((reduced | state) ^ reduced & 0x2c4));
                    for (int r = 0; r < 3; r++) {
                        key ^= key * key;
                        int reversed = Integer.reverse(r) ^ state;
                        acc = (acc ^ seed) + reversed;
                    }
                    // The low two bits of state ^ val choose whether state is rescrambled with
                    // val, replaced by a rotated key, or acc or key take an extra update.
                    int branch = (state ^ val) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                key += (acc | val) ^ acc & 0x73;
                            } else {
                                acc = key - seed ^ (acc + state) * 381 ^ acc;
                            }
                        } else {
                            state = Integer.rotateRight(key, acc & 0x1f);
                        }
                    } else {
                        state ^= (val + state) * 201;
                    }
                }
            }
        }
        // Packs (rotateLeft(acc, 2) + key) ^ state into the high word and acc as an unsigned
        // 32-bit value into the low word.
        return (long) (Integer.rotateLeft(acc, 2) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // Returns a new mixed array, insertion-sorted descending when descending is set, else ascending.
    public int[] sortIntsByInsertion(int[] values, boolean descending) {
        int state = seed;
        int mixed = Integer.reverse(state);
        int acc = 4522907;
        int key = mixed ^ 0x45039b;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        // Each input becomes a mixed value through state-independent rounds keyed by acc and key;
        // state keeps its seed value for the whole method.
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int mix = acc ^ ((seed | state) ^ state & 0x2a7);
            for (int r = 0; r < 3; r++) {
                key += mix * state;
            }
            int left = mix - ((key | mix) ^ key & 0xe);
            int right = key - ((state | key) ^ state & 0x59);
            acc = left ^ ((state | state) ^ state & 0x2c2) + (right + left) * 417 ^ ((value + state) * 731 ^ (Integer.reverse(seed) ^ right));
            int current = seed;
            // >>> binds tighter than &, so branch is the low two bits of acc shifted right by the
            // seed's low five bits.
            int branch = acc >>> (current & 0x1f) & 3;
            if (branch != 0) {
                int step;
                if (branch != 1) {
                    if (branch == 2) {
                        key = right ^ right * state;
                    } else if (branch == 3) {
                        key = right - state;
                    } else {
                        step = Integer.lowestOneBit(state) ^ acc ^ (Integer.reverse(state) ^ right);
                        key = right + step;
                    }
                } else {
                    step = Integer.rotateRight(state, acc & 0x1f);
                    key = right + step;
                }
            } else {
                key = right * current;
            }
            out[i] = Integer.rotateLeft(acc, 23) ^ state ^ key;
        }
        // Insertion sort: each value is shifted left past larger ones (or smaller ones when
        // descending), and the strict comparison keeps equal values in their original order.
        // Descending on {1, 3, 2}: i = 1 moves 3 to the front giving {3, 1, 2}, then i = 2 places
        // 2 after 3 giving {3, 2, 1}.
        for (int i = 1; i < len; i++) {
            int cur = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < cur : out[j] > cur)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = cur;
        }
        return out;
    }

    /**
     * Groups the first 32 values into buckets 0 to 13 held in a TreeMap, so keys iterate ascending
     * and empty buckets are absent. Each entry is value ^ key, using key as updated for that
     * element.
     */
    public Map<Integer, List<Integer>> groupByModulo14(int[] values) {
        int state = seed;
        int mixed = Integer.reverse(state);
        int acc = 4523370;
        int key = mixed ^ 0x45056a;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int diff = key - seed;
            int shift = value & 0x1f;
            int shifted = diff + (state >>> shift);
            int mix = acc + Integer.rotateLeft(acc, key & 0x1f);
            state = Integer.bitCount(mix) ^ shifted ^ shifted;
            int rounds = 4;
            do {
                // key >> (key & 0x1f) is key shifted by its own low bits; any negative key stays
                // negative and takes the first branch, doubling only happens for large positive
                // results.
                if (key >> (key & 0x1f) < 22) {
                    mix ^= Integer.rotateLeft(key, shift) - key * mix;
                } else {
                    key += key;
                }
            } while (--rounds > 0);
            key -= (mix ^ Integer.reverseBytes(seed)) - (state >> (key & 0x1f));
            acc = seed * state - (state + key);
            // Clearing the sign bit keeps the bucket in 0 to 13 even when the mixed value is
            // negative.
            int bucket = ((Integer.rotateLeft(acc, 30) + key ^ state) & 0x7fffffff) % 14;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(value ^ key);
        }
        return groups;
    }

    /**
     * Returns six counters. Each of the first 64 positions adds between 1 and 4 (key & 3 plus 1)
     * to one slot picked modulo 6, so the counters sum to between len and 4 * len. Null or empty
     * input returns all zeros.
     */
    public int[] countBuckets(String input) {
        int state = seed;
        int mixed = Integer.reverse(state);
        int acc = 4523316;
        int key = mixed ^ 0x450534;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        int[] counts = new int[6];
        for (int i = 0; i < len; i++) {
            input.charAt(len - 1 - i);
            int current = seed;
            int sum = key + acc;
            int mix = state ^ (acc >>> (current & 0x1f) ^ sum);
            acc -= sum * 959 - ((current | mix) ^ mix & 0x155);
            int spread = mix + (key + mix) * 369;
            // Three passes with r from 2 down to 0; spread grows unless key rotated by spread's
            // low five bits equals 21.
            for (int r = 3; r-- > 0; ) {
                if (Integer.rotateRight(key, spread & 0x1f) != 21) {
                    spread += (acc ^ key) + ((seed | spread) ^ spread & 4);
                } else {
                    spread -= (seed + spread) * 261;
                }
            }
            state = spread + ((Integer.highestOneBit(acc) ^ spread) + Integer.rotateLeft(key, key & 0x1f));
            // Clearing the sign bit before % 6 makes the slot index 0 to 5, so the write can never
            // fall outside the six-element array.
            counts[((Integer.rotateLeft(acc, 18) + key ^ state) & 0x7fffffff) % 6] += (key & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes value, seed and the capped length of input into one int; value enters through state =
     * value ^ seed before the loop.
     */
    public int hashReversed(String input, int value) {
        int state = value ^ seed;
        int mixed = Integer.reverse(state);
        int acc = 4522936;
        int key = mixed ^ 0x4503b8;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            input.charAt(len - 1 - i);
            int mix = acc + acc - (key + acc);
            if (acc - acc == 1) {
                state -= Integer.rotateLeft(acc, seed & 0x1f);
            } else {
                state ^= Integer.rotateLeft(mix, seed & 0x1f) ^ (acc ^ 1);
            }
            key = mix ^ mix;
            // >>> fills with zeros and >> copies the sign, so acc becomes a logical shift of acc
            // minus an arithmetic shift of state.
            acc = (acc >>> (state & 0x1f)) - (state >> (acc & 0x1f));
        }
        return Integer.rotateLeft(acc, 10) ^ state ^ key;
    }

    // Returns a new mixed array, selection-sorted descending when descending is set, else ascending.
    public int[] sortMixedBySelection(int[] values, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 4522563;
        int key = bits ^ 0x450243;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        // Each input becomes a mixed value before sorting. Which update runs depends on whether
        // the value equals state's bit count XOR acc.
        for (int i = 0; i < len; i++) {
            int value = values[i];
            if ((Integer.bitCount(state) ^ acc) != value) {
                acc = (state + state ^ key >>> (state & 0x1f)) * value + (key - seed);
            } else {
                int current = seed;
                state = (state ^ current) + current * acc;
            }
            int mix = seed * state + (acc * state ^ state + acc);
            acc = state - acc - ((mix | mix) ^ mix & 0x18);
            key = mix - (acc - value);
            int rounds = 2;
            // Two passes; each replaces acc with state - reduced - (reduced + state), which
            // simplifies to -2 * reduced with wrapping.
            do {
                int reduced = acc - acc * value;
                acc = state - reduced - (reduced + state);
            } while (--rounds > 0);
            out[i] = Integer.rotateLeft(acc, 31) ^ state ^ key;
        }
        // Same selection pass as sortIntsBySelection: the first extreme among the remaining
        // positions is swapped into place, so equal values can change relative order.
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

    /**
     * Runs value through a fresh IntMixer, then mixes the result with seed through fixed
     * constants. Nothing from the helper is kept between calls.
     */
    public int mixWithHelper(int value) {
        int transformed = new IntMixer().mix(value);
        int state = seed ^ transformed;
        int key = Integer.reverse(state) ^ 0x4504cb;
        Integer.reverse(transformed);
        for (int r = 0; r < 3; r++) {
            // Three rounds, each adding the byte-swapped state XOR key to key, so key roughly
            // doubles in its bit pattern each round apart from the XOR.
            key += Integer.reverseBytes(state) ^ key;
        }
        int rotated = Integer.rotateRight(4523211, state & 0x1f);
        int mix = rotated + ((Integer.lowestOneBit(rotated) ^ key) + rotated * key);
        int spread = key + (transformed + 4523211) * 991;
        int folded = 4523211 - (4523211 - mix - (Integer.bitCount(4523211) ^ spread));
        return Integer.rotateLeft(spread - folded ^ folded, 5) + spread ^ mix;
    }

    /**
     * Encodes the first 64 characters, taken from last to first, as one printable character each
     * in 32 to 95. The output is therefore as long as the capped input, with its first character
     * derived from the input's last one.
     */
    public String encodeReversed(String input) {
        int state = seed;
        int acc = 0x45040e ^ Integer.reverse(state);
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            int scaled = (acc + ch) * 759;
            // low is state with bit 2 cleared, since (state | state) ^ state & 4 equals state &
            // ~4.
            int low = (state | state) ^ state & 4;
            // The conditional picks between subtracting a shifted copy of scaled and adding scaled
            // * low. The trailing term adds state - seed, because low ^ low is zero.
            acc = ((Integer.reverseBytes(state) ^ scaled) > 11 ? scaled - (scaled >> (state & 0x1f)) : scaled + scaled * low)
                    + (state - seed + (low ^ low));
            if (state - acc < low) {
                low += ((ch | state) ^ state & 0x1e4) + (acc ^ state);
                state = state & 0xcf ^ (state | acc);
            } else {
                acc += Integer.rotateLeft(acc, ch & 0x1f) ^ ((state | low) ^ state & 0x1ed);
            }
            sb.append((char) (((Integer.rotateLeft(low, 23) ^ state ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns a running sum of packed terms for at most the first 32 values. res[i] holds the sum
     * of terms 0 to i, and long overflow wraps silently.
     */
    public long[] sumLongs(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 4522604;
        int key = bits ^ 0x45026c;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] res = new long[len];
        long total = 0L;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int mix = state ^ key - state;
            // (key + key) * 553 & 3 picks one of four updates to key, mix or acc from key's own
            // bits.
            int branch = (key + key) * 553 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix = (mix >> (mix & 0x1f)) + (acc ^ key);
                        } else {
                            acc ^= (key >>> (mix & 0x1f)) - (acc + mix) * 355;
                        }
                    } else {
                        acc += (key << (acc & 0x1f)) - ((seed | key) ^ key & 0x1e2);
                    }
                } else {
                    mix -= (acc + acc) * 971;
                }
            } else {
                key += (mix ^ key) - (key + value);
            }
            int shifted = key << (seed & 0x1f);
            int rotated = Integer.rotateLeft(key, mix & 0x1f) ^ shifted;
            int sum = acc + (value + rotated ^ (key ^ rotated));
            // Rotating by its own low five bits and comparing with the original picks between
            // moving key and scaling sum, or further scrambling rotated.
            if (Integer.rotateRight(rotated, rotated & 0x1f) >= rotated) {
                key += rotated << (sum & 0x1f);
                sum = (sum ^ sum) + (sum + sum) * 509;
            } else {
                rotated ^= Integer.reverse(key) ^ key ^ ((key | key) ^ key & 0x16f);
            }
            acc = sum - (sum ^ sum);
            state = rotated ^ Integer.bitCount(key);
            total += (long) (Integer.rotateLeft(acc, 18) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
            res[idx] = total;
        }
        return res;
    }

    /**
     * Scales each of the first 32 doubles by (bits & 0x7f) + 1 over |key| + 1, as scaleDoubles
     * does but with a different mix. Only the low 32 bits of each double's bit pattern feed the
     * state.
     */
    public double[] rescaleDoubles(double[] values) {
        int state = seed;
        int mixed = Integer.reverse(state);
        int acc = 4523161;
        int key = mixed ^ 0x450499;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] output = new double[len];
        for (int i = 0; i < len; i++) {
            int data = (int) Double.doubleToLongBits(values[i]);
            int mix = acc ^ (key * key ^ (state ^ state));
            int rotated = Integer.rotateRight(mix, 0);
            int current = seed;
            int sum = state + (rotated + (mix ^ current));
            acc = mix - ((data + key) * 837 ^ key << (current & 0x1f));
            key += acc << (current & 0x1f);
            state = sum - (sum << (sum & 0x1f));
            // Two passes with r equal to 1 then 0. Each adds key - seed to state and mixes state
            // with r, bits of 0x285 cleared, into acc.
            for (int r = 2; r-- > 0; ) {
                state += key - seed;
                acc += (state | r) ^ state & 0x285;
            }
            output[i] = values[i] * (((Integer.rotateLeft(acc, 24) ^ state ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return output;
    }

    /**
     * Returns a running difference: res[i] is zero minus the sum of the packed terms of elements 0
     * to i, with silent long wrap. Only each value's low five bits enter, as the shift count for
     * acc.
     */
    public long[] diffLongs(int[] values) {
        int state = seed;
        int mixed = Integer.reverseBytes(state);
        int acc = 4522607;
        int key = mixed ^ 0x45026f;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] res = new long[len];
        long total = 0L;
        for (int idx = 0; idx < len; idx++) {
            acc ^= acc >> (values[idx] & 0x1f);
            int current = seed;
            state = state + ((acc | current) ^ acc & 0x2e2 ^ (key ^ state)) + ((key + current) * 877 + ((key | current) ^ key & 0x13d));
            // state * key & 3 chooses how acc or state is updated before the term is built.
            int branch = state * key & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc += state - acc + (key - key);
                        } else {
                            acc = state - acc ^ key + state;
                        }
                    } else {
                        acc -= acc - current ^ key << (acc & 0x1f);
                    }
                } else {
                    state = acc * acc;
                }
            } else {
                key += state ^ state;
            }
            total -= (long) (Integer.rotateLeft(acc, 13) - key ^ state) << 32 ^ acc & 0xffffffffL;
            res[idx] = total;
        }
        return res;
    }

    /**
     * Like pairGcdHash: derives two positive longs from first, second and seed, runs Euclid's
     * algorithm on them, and XORs the gcd with a mixed int. The operands start at least 1, so the
     * first remainder step never divides by zero.
     */
    public long pairGcdMix(int first, int second) {
        int state = first ^ second ^ seed;
        int key = Integer.reverseBytes(state) ^ 0x450560;
        int mix = (0x450560 ^ state - first) + (key >>> (key & 0x1f));
        int folded = state - ((key | 1) ^ key & 0xe5);
        int square = key - folded * folded;
        int combined = folded ^ (square ^ square);
        long x = Math.abs((long) first) + (combined & 0xff) + 1L;
        long y = Math.abs((long) second) + (mix & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            // Example: for x = 9, y = 6 the remainders are 3 then 0, so prev = 3 is the gcd
            // combined with the mixed term.
            if (x == 0L) {
                return prev ^ (combined ^ Integer.rotateLeft(mix, 3) + square);
            }
            y = prev % x;
        }
    }

    /**
     * Returns one byte per element for at most the first 32 bytes. value enters only through state
     * = value ^ seed, and acc carries over between bytes.
     */
    public byte[] mixBytes(byte[] data, int value) {
        int state = value ^ seed;
        Integer.reverse(state);
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        int acc = 4523352;
        for (int i = 0; i < len; i++) {
            byte current = data[i];
            // A byte is sign-extended to int before masking, so byte -1 gives shift 31 and -2
            // gives 30, while positive bytes use their low five bits.
            int shifted = (state >> (current & 0x1f)) - (acc - current);
            int mix = shifted + (Integer.bitCount(acc) ^ shifted);
            acc = Integer.rotateLeft(state, acc & 0x1f);
            int rounds = 3;
            // Three passes with rounds equal to 3, 2 and 1; rounds enters the mix update, so the
            // passes are not identical.
            do {
                if (acc + state == 4) {
                    acc ^= Integer.rotateLeft(acc, mix & 0x1f) + (Integer.lowestOneBit(state) ^ state);
                } else {
                    mix += (mix + rounds) * 621 - (seed ^ mix);
                }
            } while (--rounds > 0);
            // The cast keeps only the low 8 bits of the mixed int, so the result can be any byte
            // value including negatives.
            out[i] = (byte) (Integer.rotateLeft(acc, 21) ^ state ^ mix);
        }
        return out;
    }

    /**
     * Copies every entry of map into a new LinkedHashMap, keeping the source map's iteration
     * order. Each key becomes prefix + name + a hex tag and each value is converted with
     * String.valueOf, so a null value becomes the string "null". A null map returns an empty map,
     * and a null prefix counts as empty.
     */
    public Map<String, String> renameKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int mixed = Integer.reverse(state);
        int acc = 4523111;
        int key = mixed ^ 0x450467;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so its hashCode is defined and the loop
            // does not throw on null keys.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int mix = acc ^ ((seed | acc) ^ acc & 0x2d7);
            int spread = key ^ (key + mix) * 125 - (key << (key & 0x1f));
            int folded = spread ^ (mix >> (spread & 0x1f)) + (spread ^ spread);
            int rotated = Integer.rotateRight(folded, mix & 0x1f);
            int current = seed;
            key = folded - (rotated ^ state * current);
            if ((mix + mix) * 541 >= mix) {
                state = (state ^ Integer.reverse(current)) - key * key + (key << (seed & 0x1f));
            } else {
                mix = (state | current) ^ state & 0x3c3 ^ current * state;
            }
            // The key's hashCode enters here, so the hex tag depends on the key text as well as on
            // the earlier entries processed.
            acc = mix + ((hash ^ state) - (mix << (key & 0x1f)));
            // toHexString prints the int unsigned without leading zeros, so -1 yields "ffffffff"
            // and 255 yields "ff". If two generated keys coincide, the later put replaces the
            // earlier value.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 7) ^ state ^ key), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns a running difference of packed terms for at most the first 32 values, wrapping on
     * long overflow. Each value enters through its low five bits as a shift and once directly in
     * acc's update.
     */
    public long[] diffLongsShifted(int[] values) {
        int state = seed;
        int mixed = Integer.reverse(state);
        int acc = 4523185;
        int key = mixed ^ 0x4504b1;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] res = new long[len];
        long total = 0L;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int shift = value & 0x1f;
            int mix = acc + (state >> shift ^ Integer.rotateRight(key, key & 0x1f));
            int scaled = state - (state + state) * 797;
            acc = mix + (mix - value ^ scaled >>> (mix & 0x1f));
            // Three rounds each XOR key with key - seed and set acc to key - seed, so the value of
            // acc from before the loop is discarded.
            for (int r = 0; r < 3; r++) {
                int current = seed;
                key ^= key - current;
                acc = key - current;
            }
            state = scaled + (Integer.rotateLeft(scaled, shift) ^ (acc ^ acc));
            total -= (long) (Integer.rotateLeft(acc, 24) + key ^ state) << 32 ^ acc & 0xffffffffL;
            res[idx] = total;
        }
        return res;
    }

    /**
     * Hashes the first 64 characters, in order, together with value and seed into one int. value
     * enters only through state = value ^ seed.
     */
    public int hashString(String input, int value) {
        int state = value ^ seed;
        int bits = Integer.bitCount(state);
        int acc = 4523145;
        int key = bits ^ 0x450489;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            key = state & 0x76 ^ (state | state);
            int rounds = 3;
            // Three passes with rounds equal to 3, 2 and 1. highestOneBit(rounds) gives 2, 2, 1,
            // so the subtracted term varies only in its lowest bits.
            do {
                int mix = state ^ (key ^ acc);
                state = mix + mix - (Integer.highestOneBit(rounds) ^ acc);
            } while (--rounds > 0);
            int shift = key & 0x1f;
            // + and << bind tighter than &, so this is 3 & (state << shift). Any shift of 2 or
            // more zeroes both low bits and selects branch 0. A shift of 1 allows only branch 0 or
            // 2, and only shift 0 can reach 1 or 3.
            int branch = 3 & state << shift;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc -= (state + ch) * 609 + (key >> shift);
                    } else {
                        state -= Integer.bitCount(ch) ^ acc;
                    }
                } else {
                    state ^= acc;
                }
            } else {
                key += Integer.rotateLeft(state, ch & 0x1f) + ((state | key) ^ state & 0x27c);
            }
            int adjusted = state - (((key | ch) ^ key & 4) - (state - seed));
            state = adjusted + (adjusted - ch + (key - key));
        }
        return Integer.rotateLeft(acc, 8) - key ^ state;
    }

    // Returns a new mixed array, insertion-sorted descending when descending is set, else ascending.
    public int[] sortMixedByInsertion(int[] values, boolean descending) {
        int state = seed;
        int mixed = Integer.reverseBytes(state);
        int acc = 4523272;
        int key = mixed ^ 0x450508;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        // The first pass turns each input into a mixed value; the four rounds pick per round
        // between adding the input and self-scrambling acc.
        for (int i = 0; i < len; i++) {
            int value = values[i];
            acc ^= seed ^ key;
            for (int r = 0; r < 4; r++) {
                if (state - acc <= state) {
                    acc += (seed ^ key) + (state + value);
                } else {
                    acc ^= (acc + acc) * 87;
                }
            }
            state ^= state - acc;
            key ^= key - state;
            out[i] = Integer.rotateLeft(acc, 11) - key ^ state;
        }
        // Insertion sort as in sortIntsByInsertion; strict comparisons keep equal values in their
        // first-pass order.
        for (int i = 1; i < len; i++) {
            int cur = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < cur : out[j] > cur)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = cur;
        }
        return out;
    }

    /**
     * Returns a running difference of packed terms for at most the first 32 values, wrapping on
     * long overflow.
     */
    public long[] diffLongsBranched(int[] values) {
        int state = seed;
        int mixed = Integer.reverse(state);
        int acc = 4522884;
        int key = mixed ^ 0x450384;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] res = new long[len];
        long total = 0L;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int mix;
            // The sign of acc picks the mix source: a non-negative acc uses state's bit count XOR
            // state, a negative acc first adds key and uses a seed-rotated key.
            if (acc >= 0) {
                mix = Integer.bitCount(state) ^ state;
            } else {
                acc += key;
                mix = Integer.rotateRight(key, seed & 0x1f);
            }
            int folded = acc ^ mix;
            // Two passes; folded - (folded - state) leaves folded equal to state, then key absorbs
            // a shifted state.
            for (int r = 2; r-- > 0; ) {
                folded -= folded - state;
                key += state >>> (key & 0x1f) ^ folded - state;
            }
            int current = seed;
            int product = ((state + current) * 361 - (folded - key)) * state;
            key = folded << (current & 0x1f) ^ product << (state & 0x1f) ^ product;
            acc = folded ^ folded * key + (folded + folded);
            total -= (long) (Integer.rotateLeft(acc, 2) + key ^ state) << 32 ^ acc & 0xffffffffL;
            res[idx] = total;
        }
        return res;
    }

    /**
     * Splits the first 64 characters, in forward order, into an array of pieces. A piece closes
     * whenever the lowest bit of the test value is zero, and leftovers form a final non-empty
     * piece.
     */
    public String[] splitPieces(String input) {
        int state = seed;
        int mixed = Integer.reverse(state);
        int acc = 4522743;
        int key = mixed ^ 0x4502f7;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            // The low two bits of seed's top bit XOR acc choose the update; 2 and 3 take the same
            // path, which sets key to state.
            int branch = (Integer.highestOneBit(seed) ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    key ^= key ^ state;
                } else {
                    state ^= state << (key & 0x1f) ^ (acc + state) * 259;
                }
            } else {
                key += (key >> (seed & 0x1f)) - (key + key) * 75;
            }
            key = (key | acc) ^ acc & 0x45 ^ state << (acc & 0x1f);
            int mix = acc ^ (Integer.highestOneBit(state) ^ acc ^ (state + acc) * 447);
            // The character enters only here, as the rotation count for mix, so characters equal
            // modulo 32 affect acc alike.
            acc = mix + Integer.rotateRight(mix, ch & 0x1f);
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 5) - key ^ state) & 1) == 0) {
                pieces.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) pieces.add(sb.toString());
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Returns one mixed int for each of the first 32 inputs, carrying acc and key forward; state
     * stays at seed throughout.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int mixed = Integer.reverse(state);
        int acc = 4523018;
        int key = mixed ^ 0x45040a;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int base = acc + state - acc * key;
            int mix = key ^ (base ^ value ^ (Integer.lowestOneBit(seed) ^ base));
            int spread = base + ((mix + state) * 423 - (mix - state));
            int self = spread | spread;
            int folded = mix ^ ((spread | mix) ^ spread & 0x2fe) - (spread & 0x3ad ^ self);
            acc = spread & 0x36c ^ self ^ Integer.rotateRight(state, value & 0x1f);
            int term;
            // Clearing the bits of 0x39b from acc and comparing with 28 picks between scaling
            // folded by state and a simple state-based term.
            if (((acc | acc) ^ acc & 0x39b) > 28) {
                folded += (state + folded) * 7;
                term = state * folded;
            } else {
                term = acc - state - (state + state);
            }
            key = folded ^ term;
            out[i] = Integer.rotateLeft(acc, 15) ^ state ^ key;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, in order, as one character each in 32 to 95, so output
     * length equals the capped input length.
     */
    public String encodeChars(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 4522738;
        int key = bits ^ 0x4502f2;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            int shift = ch & 0x1f;
            int shifted = state >>> shift ^ seed + key;
            int mix = key ^ (key >> (acc & 0x1f) ^ acc + ch);
            state = shifted ^ ((acc | ch) ^ acc & 0x2d8 ^ mix >> (shifted & 0x1f));
            // Three passes with r from 2 down to 0. Each either XORs mix with a character- and
            // acc-based value or adds state squared to acc minus a shifted acc.
            for (int r = 3; r-- > 0; ) {
                if ((mix ^ r) <= acc) {
                    mix ^= (Integer.lowestOneBit(ch) ^ acc) + Integer.rotateLeft(acc, shift);
                } else {
                    acc += state * state - (acc >> (state & 0x1f));
                }
            }
            key = mix ^ state - mix;
            // The wrapped product (key + acc) * 425 compared with 19 picks between shifting key by
            // the seed's low bits and XORing key and acc into state.
            if ((key + acc) * 425 >= 19) {
                key ^= key >> (seed & 0x1f);
                acc += key - key;
            } else {
                state ^= key ^ acc;
            }
            sb.append((char) (((Integer.rotateLeft(acc, 26) + key ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns running XORs of packed terms for at most the first 32 values: res[i] is the XOR of
     * terms 0 to i, so res[0] is the first term itself.
     */
    public long[] xorLongs(int[] values) {
        int state = seed;
        int mixed = Integer.reverse(state);
        int acc = 4523008;
        int key = mixed ^ 0x450400;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] res = new long[len];
        long total = 0L;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            acc ^= (state >>> (acc & 0x1f)) - ((seed | state) ^ state & 0x1e1);
            int mix = key - (Integer.rotateRight(key, state & 0x1f) + (acc >> (key & 0x1f)));
            int shift = mix & 0x1f;
            Integer.rotateLeft(acc, shift);
            // The four rounds compute the same expression each time except for state's top bit,
            // which can change between rounds.
            for (int r = 0; r < 4; r++) {
                state = (Integer.highestOneBit(state) ^ mix) + (acc >>> shift);
            }
            int next;
            // Shifting state by its own low five bits and comparing with mix picks whether the
            // value enters state here or key is built from seed alone.
            if (state << (state & 0x1f) < mix) {
                state ^= (mix + value) * 191 ^ Integer.rotateRight(mix, seed & 0x1f);
                next = mix ^ (Integer.reverseBytes(acc) ^ acc) - ((acc | state) ^ acc & 0x15f);
            } else {
                int current = seed;
                next = mix - (state + current + (state - current));
            }
            key = next + (acc >>> (state & 0x1f));
            state ^= key + key + (key << (value & 0x1f));
            total ^= (long) (Integer.rotateLeft(acc, 2) - key ^ state) << 32 ^ acc & 0xffffffffL;
            res[idx] = total;
        }
        return res;
    }

    /**
     * Groups at most the first 32 values, read from last to first, into buckets 0 to 5 kept in a
     * LinkedHashMap in first-hit order. Each entry is value ^ key for that element's key.
     */
    public java.util.Map<Integer, java.util.List<Integer>> groupByModulo6(int[] values) {
        int state = seed;
        int mixed = Integer.reverseBytes(state);
        int acc = 4523078;
        int key = mixed ^ 0x450446;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> groups = new java.util.LinkedHashMap<Integer, java.util.List<Integer>>();
        for (int i = 0; i < len; i++) {
            int value = values[len - 1 - i];
            for (int r = 0; r < 2; r++) {
                int current = seed;
                // The conditional compares key + seed with 12. It XORs in either the bit-reversed
                // seed or acc's top bit with state, twice per element.
                key ^= key + current >= 12 ? Integer.reverse(current) : Integer.highestOneBit(acc) ^ state;
            }
            key += key + key ^ ((seed | acc) ^ acc & 0x7d);
            int mix = state - (acc + state - (Integer.bitCount(key) ^ state));
            int folded = acc - (((key | key) ^ key & 0x2f7) + (acc >>> (acc & 0x1f)));
            // + binds tighter than &, so this is the low two bits of folded + key; 1 rebuilds acc
            // from rotated folded, 2 and 3 share a value-based path.
            int branch = folded + key & 3;
            int term;
            if (branch != 0) {
                if (branch == 1) {
                    acc = folded + (Integer.rotateRight(folded, mix & 0x1f) ^ (Integer.lowestOneBit(key) ^ folded));
                } else {
                    folded = Integer.rotateLeft(key, folded & 0x1f);
                    term = (mix | value) ^ mix & 0x189;
                    acc = folded - term;
                }
            } else {
                term = (folded ^ mix) - mix * folded;
                acc = folded - term;
            }
            state = mix ^ (Integer.lowestOneBit(seed) ^ acc);
            // Clearing the sign bit keeps the bucket in 0 to 5.
            int bucket = ((Integer.rotateLeft(acc, 4) - key ^ state) & 0x7fffffff) % 6;
            java.util.List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new java.util.ArrayList<Integer>();
                groups.put(bucket, list);
            }
            list.add(value ^ key);
        }
        return groups;
    }

    /**
     * Returns the last index whose derived value equals target, or -1. The loop does not break, so
     * later hits replace earlier ones. target also seeds state.
     */
    public int indexOfSeeded(int[] data, int target) {
        int state = seed ^ target;
        int mixed = Integer.reverse(state);
        int acc = 4522572;
        int key = mixed ^ 0x45024c;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int value = data[i];
            acc += key + acc;
            int mix = key >>> (seed & 0x1f) ^ state >>> (state & 0x1f);
            int rounds = 2;
            // Two passes; each either adds a masked acc to state or subtracts a self-rotation from
            // mix, depending on acc's top bit XOR state.
            do {
                if ((Integer.highestOneBit(acc) ^ state) >= acc) {
                    state += (acc | state) ^ acc & 0xde;
                } else {
                    mix -= Integer.rotateLeft(mix, mix & 0x1f);
                }
            } while (--rounds > 0);
            // This is the one place the element value enters before the branch; later it shifts or
            // scales state in some branches.
            state ^= mix ^ value;
            int branch = ((acc | acc) ^ acc & 0x259) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state += Integer.rotateRight(acc, value & 0x1f);
                    } else {
                        mix += acc - mix;
                    }
                } else {
                    acc = seed + mix;
                }
            } else {
                state -= (value + state) * 759 ^ seed * acc;
            }
            int sum = acc + mix;
            key = mix + (sum + sum * 85);
            if ((Integer.rotateLeft(acc, 4) - key ^ state) == target) best = i;
        }
        return best;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces that close whenever the
     * lowest bit of the test value is zero. Joining them gives the reversed prefix.
     */
    public java.util.List<String> splitRuns(String input) {
        int state = seed;
        int mixed = Integer.reverseBytes(state);
        int acc = 4522782;
        int key = mixed ^ 0x45031e;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            int mix = acc - (acc >>> (acc & 0x1f));
            state -= (Integer.reverse(state) ^ key) - ((mix | ch) ^ mix & 0x221);
            int rounds = 2;
            // Two passes; key is replaced by seed's top bit XOR mix or rescrambled with reversed
            // mix and state, depending on a bit count test.
            do {
                if ((Integer.bitCount(mix) ^ key) >= 11) {
                    key = Integer.highestOneBit(seed) ^ mix;
                } else {
                    key ^= Integer.reverse(mix) ^ key ^ ((state | key) ^ state & 0x2d6);
                }
            } while (--rounds > 0);
            acc = mix - ((Integer.reverse(seed) ^ mix) + (Integer.reverse(ch) ^ key));
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 30) ^ state ^ key) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into an array of pieces. A piece
     * closes whenever bit 2 of the test value is clear, and leftovers form a final non-empty
     * piece.
     */
    public String[] splitBits(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 4523308;
        int mask = bits ^ 0x45052c;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        java.util.List<String> pieces = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int head = state + (state - state);
            // The low two bits of acc without its top bit choose the update. 2 and 3 fold the
            // character into head, 1 moves mask, and 0 changes acc.
            int branch = (Integer.highestOneBit(acc) ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    head -= head + c - acc * acc;
                } else {
                    mask += head ^ acc;
                }
            } else {
                acc -= seed ^ acc;
            }
            Integer.bitCount(mask);
            Integer.rotateLeft(head, seed & 0x1f);
            mask = (seed + acc) * 837 + ((head | head) ^ head & 0x47);
            // Three rounds compute the same value from mask, so acc ends as mask shifted left by
            // its own low five bits.
            for (int r = 0; r < 3; r++) {
                acc = mask << (mask & 0x1f);
            }
            state = head + (acc + acc);
            cur.append(c);
            // & 4 keeps only bit 2, so a piece closes when that single bit is zero.
            if (((Integer.rotateLeft(acc, 23) - mask ^ state) & 4) == 0) {
                pieces.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) pieces.add(cur.toString());
        return pieces.toArray(new String[pieces.size()]);
    }

}
