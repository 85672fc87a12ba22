/*
 * Deterministic mixing routines turn ints, strings, byte and long arrays, 2-D grids, token arrays
 * and string maps into hashes, running digests, buckets, split pieces, histograms and sorted
 * arrays. Every method starts from the seed field and keeps its own local acc, state and mix,
 * folding input elements one at a time; no method writes a field, so calls may come in any order.
 * Each result depends only on seed and the arguments, and mixWithHelper also depends on a
 * MixHasher5 hash. Input is capped at 32 array elements, 64 characters or a 16 by 16 grid, and
 * null input is handled as empty.
 */
package app.hash62;

import app.hash130.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, string and collection mixing routines driven by a fixed seed.
 */
public final class HashMixer5 {
    /**
     * Starting value for every method's local state; it is public and writable, and any change
     * alters every later result, but no method here writes it.
     */
    public int seed = 218975;
    /**
     * Final, so the value set in the constructor cannot change afterwards.
     */
    public final long tag;

    public HashMixer5() {
        tag = 714629989L;
    }

    /**
     * Groups up to the first 32 values into buckets keyed 0 to 14, storing each as value ^ mix.
     * The TreeMap returns keys in ascending order, only keys that received a value appear, and
     * each bucket keeps input order. A null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 714630171;
        int mix = swapped ^ 0x2a98641b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Java binds & before ^ and ^ before |, so this is (mix | value) ^ (mix & 0x1d3); the
            // same reading holds for every similar mask expression below.
            int step = acc - ((mix | value) ^ mix & 0x1d3);
            // Subtracting mix + state from mix leaves -state, and state never changes in this
            // method, so mix is -seed on every element and each stored entry is value ^ -seed;
            // with seed 218975 an input 0 is stored as -218975.
            mix -= mix + state;
            // (step | step) ^ (step & 0xe7) is step with the 0xe7 bits cleared, so the first part
            // reduces to step & 0xe7. Shift and rotate counts masked with 0x1f, here and below,
            // use only the low five bits.
            int term = step - ((step | step) ^ step & 0xe7) + (mix >>> (this.seed & 0x1f));
            for (int round = 0; round < 3; round++) {
                // The first branch replaces term outright while the second adds to it, so any
                // additions made before the last replacing round are lost.
                if (((mix | round) ^ mix & 6) <= state) {
                    term = (state + mix) * 797;
                } else {
                    term += Integer.rotateRight(state, mix & 0x1f) - (state << (state & 0x1f));
                }
            }
            acc = state - term;
            // Masking with 0x7fffffff clears the sign bit before % 15, so the key stays in 0 to 14
            // even for a negative mixed value; for example -1 masks to 2147483647, which gives key
            // 7.
            int key = ((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 0x7fffffff) % 15;
            // A bucket is created only the first time its key appears, so every list in the map
            // has at least one entry.
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            bucket.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Hashes up to the first 64 characters of text with a salt; a null text hashes like the empty
     * string, which skips the loop and returns a value built from salt and seed alone. Each
     * character feeds step, step drives mix and then state, and acc carries the result on to the
     * next character.
     */
    public int hashText(String text, int salt) {
        int mix = salt ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 714630025;
        int state = reversed ^ 0x2a986389;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            // Additive operators bind tighter than ^, so this is acc ^ ((state - ch) + maskTerm);
            // the character also enters the state update two lines down.
            int step = acc ^ state - ch + ((seed | acc) ^ acc & 0x2a8);
            mix += state * step ^ Integer.rotateLeft(step, state & 0x1f);
            int term = state - (state + ch) * 741;
            // highestOneBit keeps only the top set bit of seed, which is 131072 for the default
            // seed 218975.
            state = term - ((ch + term) * 675 ^ (Integer.highestOneBit(seed) ^ term));
            int rounds = 3;
            // The body runs exactly three times: rounds counts 3, 2, 1, and the break fires once
            // it reaches 0. The same pattern with other start values appears in later methods.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((state | state) ^ state & 0x326) > mix) {
                    mix += step ^ step;
                } else {
                    step ^= state - step;
                }
                rounds = next;
            }
            // XOR with step twice cancels, so acc takes the current value of mix.
            acc = step ^ (mix ^ step);
        }
        // Subtraction binds tighter than ^, so the result is (rotateLeft(acc, 13) - state) ^ mix.
        return Integer.rotateLeft(acc, 13) - state ^ mix;
    }

    /**
     * Folds salt, seed and the length of text, capped at 64, into an int. The characters never
     * reach the mix, so two strings of the same capped length give the same result for the same
     * salt; null counts as length zero.
     */
    public int foldText(String text, int salt) {
        int mix = salt ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 714630596;
        int state = reversed ^ 0x2a9865c4;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            // the character is read but does not take part in the mix
            text.charAt(len - 1 - idx);
            // Parses as acc ^ ((acc + acc) ^ maskTerm), so step doubles acc before folding it back
            // into acc.
            int step = acc ^ (acc + acc ^ ((state | acc) ^ state & 0x28));
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // mix ^ mix is zero, so this branch runs when step is zero or positive, and the
                // tripling of state runs only when step is negative.
                if ((mix ^ mix) <= step) {
                    mix ^= (step << (mix & 0x1f)) - Integer.rotateLeft(step, seed & 0x1f);
                } else {
                    // Adding state + state to state triples it, wrapping on int overflow.
                    state += state + state;
                }
                rounds = next;
            }
            int term = state * mix;
            acc = step ^ (term & 0x9d ^ (seed | term)) + (step - step);
            // The new acc and state become the starting point for the next character.
            state = mix * acc;
        }
        return Integer.rotateLeft(acc, 18) + state ^ mix;
    }

    /**
     * Returns one long per element, up to 32. digests[i] is the running total after folding
     * elements 0 through i, so changing one input changes its own entry and every later one. A
     * null or empty array gives an empty array.
     */
    public long[] prefixDigest(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 714630360;
        int mix = reversed ^ 0x2a9864d8;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] digests = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // state is never reassigned in this method, so every element starts from seed through
            // state; only acc and mix carry history between elements.
            int step = acc - ((state | mix) ^ state & 0x3e0);
            int term = step - ((step >>> (mix & 0x1f)) + state * step) - (state ^ value);
            for (int round = 0; round < 4; round++) {
                int shift = term & 0x1f;
                if (Integer.rotateLeft(state, shift) == mix) {
                    term ^= (state << shift) + (mix ^ value);
                } else {
                    mix ^= Integer.rotateLeft(mix, this.seed & 0x1f);
                }
            }
            int rounds = 3;
            // The do-while runs three times with rounds 3, 2, 1, for which bitCount gives 2, 1 and
            // 1.
            do {
                mix = mix - (state - value ^ state - term) + ((Integer.bitCount(rounds) ^ state) - (this.seed ^ term));
            } while (--rounds > 0);
            acc = term ^ Integer.rotateLeft(state, mix & 0x1f);
            // Shift binds tighter than ^, and & tighter than ^, so the subtracted value is (X <<
            // 32) ^ (acc & 0xffffffffL): X fills the high 32 bits and acc, zero-extended, the low
            // 32. For X = 1 and acc = -1 that is 0x00000001ffffffff. The whole value is subtracted
            // from total, which wraps on overflow.
            total -= (long) (Integer.rotateLeft(acc, 31) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            digests[idx] = total;
        }
        return digests;
    }

    /**
     * Scrambles one int with seed. Inside the loop each pass assigns acc from parts[idx] without
     * reading the previous acc, so after the loop acc comes from parts[1].
     */
    public int scramble(int value) {
        int[] parts = new int[2];
        int mix = value ^ seed;
        // bitCount ranges from 0 to 32, so only the low six bits of the constant can change here.
        int bits = 0x2a986587 ^ Integer.bitCount(mix);
        int prod = (bits + mix) * 429 ^ (bits ^ mix);
        int acc = mix + (bits - mix - (seed ^ mix));
        // Parses as bits ^ (bits - acc).
        int diff = bits ^ bits - acc;
        parts[0] = acc ^ diff;
        parts[1] = (prod + diff) * 427;
        for (int idx = 0; idx < 2; idx++) {
            acc = parts[idx] * prod - ((seed | diff) ^ diff & 0x2ea);
        }
        int term = prod ^ (Integer.reverseBytes(diff) ^ acc) - (prod >>> (acc & 0x1f));
        return acc ^ Integer.rotateLeft(term - (diff - term ^ (acc ^ diff)), 14) - diff;
    }

    /**
     * Returns count longs, with count clamped to 0..64, so a negative count gives an empty list
     * and 100 gives 64. count also enters the seed mix, so the list for one count is not in
     * general a prefix of the list for a larger count.
     */
    public List<Long> generateLongs(int count) {
        int mix = seed ^ count;
        int reversed = Integer.reverse(mix);
        int acc = 714630835;
        int state = reversed ^ 0x2a9866b3;
        List<Long> result = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < len; idx++) {
            int[] parts = new int[4];
            // back runs from len - 1 down to 0 and supplies a shift count, so element position
            // affects each value.
            int back = len - 1 - idx;
            int step = acc + ((mix + mix) * 377 + mix * acc);
            acc = (step ^ back) - Integer.rotateLeft(step, step & 0x1f) ^ step;
            int term = (Integer.reverseBytes(acc) ^ acc) - (state >>> (back & 0x1f));
            parts[0] = term + term;
            parts[1] = acc - term;
            parts[2] = state + acc;
            parts[3] = (term | state) ^ term & 0x54;
            // Each pass rotates acc by the low five bits of one part and folds in a masked term,
            // so the four parts are applied in a fixed order.
            for (int part = 0; part < 4; part++) {
                acc += Integer.rotateRight(acc, parts[part] & 0x1f) ^ ((parts[part] | term) ^ term & 0xd6);
            }
            // state ^ term XORed back into state leaves state equal to term, so the next line sets
            // mix to twice term.
            state ^= state ^ term;
            mix = term + state;
            // High 32 bits hold (rotateLeft(acc, 13) - state) ^ mix, and the low 32 hold acc
            // zero-extended.
            result.add((long) (Integer.rotateLeft(acc, 13) - state ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return result;
    }

    /**
     * Buckets up to the first 32 values, read from last to first, under keys 0 to 13. Each entry
     * is value ^ mix, where mix evolves per element, so equal inputs at different positions can
     * land in different buckets with different stored values.
     */
    public Map<Integer, List<Integer>> bucketIntsReversed(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 714630050;
        int mix = reversed ^ 0x2a9863a2;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            // With five values the loop reads indices 4, 3, 2, 1, 0; with more than 32 it starts
            // at index 31.
            int value = values[count - 1 - idx];
            Integer.reverseBytes(mix);
            for (int round = 0; round < 4; round++) {
                acc += Integer.rotateLeft(acc, mix & 0x1f) ^ (Integer.reverseBytes(state) ^ acc);
            }
            int step = Integer.reverse(value) ^ acc;
            int current = this.seed;
            // Parses as acc ^= step ^ (acc + current).
            acc ^= step ^ acc + current;
            int term = mix + (mix + state) ^ (acc + value) * 513;
            state -= (Integer.lowestOneBit(current) ^ acc) - (acc - term);
            mix = term - (state ^ acc);
            for (int round = 0; round < 4; round++) {
                acc = (mix + state) * 911;
                mix ^= (state << (state & 0x1f)) - (state ^ acc);
            }
            // The sign bit is cleared before % 14, so the key is 0 to 13.
            int key = ((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 0x7fffffff) % 14;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            bucket.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Running digest like prefixDigest: digests[i] holds the total after elements 0 through i,
     * each packed value being subtracted from the previous total. The array has min(length, 32)
     * entries.
     */
    public long[] runningDigest(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 714630053;
        int mix = reversed ^ 0x2a9863a5;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] digests = new long[count];
        long total = 0L;
        for (; idx < count; idx++) {
            int value = values[idx];
            // For a negative acc, highestOneBit returns Integer.MIN_VALUE; the right side parses
            // as highestOneBit(acc) ^ acc ^ (acc + mix).
            state -= Integer.highestOneBit(acc) ^ acc ^ acc + mix;
            // mix ^ mix is zero, so step equals acc.
            int step = acc + (mix ^ mix);
            mix += step ^ value;
            int term = step ^ mix * mix + (state + state) * 667;
            // With rounds starting at 1, the body runs once.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int inner = state - (state * mix + Integer.rotateLeft(term, state & 0x1f));
                state = inner - (Integer.rotateRight(inner, term & 0x1f) - (inner ^ mix));
                rounds = next;
            }
            // Parses as term ^ ((value * term) - rotateRight(term, seed & 0x1f)).
            acc = term ^ value * term - Integer.rotateRight(term, this.seed & 0x1f);
            total -= (long) (Integer.rotateLeft(acc, 15) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            digests[idx] = total;
        }
        return digests;
    }

    /**
     * Combines the hash that a new MixHasher5 gives for value with seed; a fresh helper is built
     * on every call. A test on the reversed helper chooses one of two setup paths, then the low
     * two bits of step ^ helper pick a state or step update before the final mix.
     */
    public int mixWithHelper(int value) {
        int helper = new MixHasher5().hashInt(value);
        int mix = this.seed ^ helper;
        int reversed = Integer.reverse(mix);
        int acc = 714630760;
        int state = reversed ^ 0x2a986668;
        // When the test fails, acc is replaced by a fixed constant and state keeps its initial
        // value; otherwise state is reshaped from a shifted copy.
        if ((Integer.reverse(helper) ^ 0x2a986668) != 8) {
            int shifted = state >>> (mix & 0x1f);
            state = ((shifted | mix) ^ mix & 0x198) + this.seed * shifted;
        } else {
            acc = 1429260976;
        }
        int step = acc + (Integer.highestOneBit(this.seed) ^ state);
        // & 3 keeps branch in 0 to 3, and each value selects one of the nested updates below.
        int branch = (step ^ helper) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        step += state;
                    } else {
                        int current = this.seed;
                        state += current ^ state ^ ((state | current) ^ state & 0xa4);
                    }
                } else {
                    step -= state >>> (step & 0x1f);
                }
            } else {
                mix += mix + state - (state ^ mix);
            }
        } else {
            step ^= step ^ mix ^ (this.seed ^ step);
        }
        int sum = step + helper;
        int term = mix - ((mix >>> (helper & 0x1f)) - (sum - this.seed));
        // Parses as (rotateLeft(sum, 17) - state) ^ term.
        return Integer.rotateLeft(sum, 17) - state ^ term;
    }

    /**
     * Splits the first 64 characters of text, walked from last to first, into pieces, closing a
     * piece after any character for which the mixed value is even. Each piece holds characters in
     * that reversed order, so joining them gives the reversed prefix: "abc" yields pieces that
     * join to "cba". A null or empty text gives an empty list, and no piece is empty.
     */
    public List<String> splitByParity(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 714630731;
        int mix = reversed ^ 0x2a98664b;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            // The shift is taken from state before the inner loop changes it and is reused for
            // both updates below.
            int shift = state & 0x1f;
            mix -= Integer.rotateRight(mix, shift);
            acc ^= (mix >>> shift) + (this.seed + mix);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state -= (Integer.bitCount(state) ^ state) - (mix - this.seed);
                // next runs 3, 2, 1, 0, so each round rotates state by a different amount.
                acc -= (mix | mix) ^ mix & 0x342 ^ Integer.rotateRight(state, next & 0x1f);
                rounds = next;
            }
            state += Integer.rotateRight(state, state & 0x1f);
            builder.append(ch);
            // Only the lowest bit of the mixed value decides the cut.
            if (((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the trailing characters that were not closed off inside the loop.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Mixes two ints with seed, then runs Euclid's algorithm on offset absolute values of left and
     * right and XORs the resulting divisor with a mix of acc, tail and term.
     */
    public long euclidMix(int left, int right) {
        int mix = left ^ right ^ seed;
        int state = Integer.reverse(mix) ^ 0x2a9865c0;
        // Additive operators bind before <<, and << before ^, so this is ((mix - C) ^ (C << s)) ^
        // 0x2a9865c0.
        int acc = mix - 714630592 ^ 714630592 << (state & 0x1f) ^ 0x2a9865c0;
        int step = state >>> (left & 0x1f);
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            step += acc >>> (acc & 0x1f);
            // state ^ state is zero, so state is XORed with rotateRight(step, seed & 0x1f) in each
            // of the four rounds.
            state ^= Integer.rotateRight(step, seed & 0x1f) - (state ^ state);
            rounds = next;
        }
        // highestOneBit(acc) ^ acc clears the top set bit of acc: for acc = 25 it gives 9. The
        // ternary picks one of two terms, and the added expression is applied after it.
        int term = ((Integer.highestOneBit(acc) ^ acc) != 25 ? state + step - Integer.rotateLeft(step, state & 0x1f)
                : (acc | acc) ^ acc & 0xdf ^ step * state) + (acc ^ state ^ state << (state & 0x1f));
        int tail = state ^ (Integer.lowestOneBit(seed) ^ acc);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE from overflowing: it becomes
        // 2147483648. Adding a byte of term plus 1 makes x at least 1, and y likewise, so the loop
        // below ends.
        long x = Math.abs((long) left) + (term & 0xff) + 1L;
        long y = Math.abs((long) right) + (acc & 0xff) + 1L;
        // Euclid's algorithm: prev ends as the greatest common divisor
        while (true) {
            // For x = 12, y = 8: prev 12, x 8, y 4; prev 8, x 4, y 0; prev 4, x 0, so 4 is XORed
            // with the mixed tail and returned.
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (Integer.rotateLeft(acc, 18) - tail ^ term);
            }
            y = prev % x;
        }
    }

    /**
     * Splits the first 64 characters of text, walked from last to first, into non-empty pieces,
     * closing a piece when the low three bits of the mixed value are zero. Null or empty text
     * gives an empty array.
     */
    public String[] splitTokens(String text) {
        int state = this.seed;
        int acc = 0x2a9866fe ^ Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            // Parses as (state - acc) ^ (state ^ acc).
            int mix = state - acc ^ (state ^ acc);
            acc += Integer.rotateRight(acc, mix & 0x1f) + state * state;
            // The shift comes from the character's low five bits, so the character steers which
            // branch runs.
            int shift = ch & 0x1f;
            // Parses as (mix << shift) & 3. When shift is 2 or more the low two bits are zero and
            // branch is 0; for 'a' (97, low bits 1) branch is 0 or 2.
            int branch = mix << shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc -= Integer.rotateLeft(acc, shift);
                    } else {
                        state = mix ^ mix ^ (acc ^ ch);
                    }
                } else {
                    acc ^= this.seed * acc;
                }
            } else {
                mix -= Integer.rotateLeft(acc, this.seed & 0x1f);
            }
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int term = mix - acc * state;
                mix = term - ((Integer.lowestOneBit(state) ^ term) + (state ^ next));
                rounds = next;
            }
            builder.append(ch);
            // Parses as 7 & ((rotated + acc) ^ state); a piece closes only when those three bits
            // are all zero.
            if ((7 & (Integer.rotateLeft(mix + (state ^ mix), 7) + acc ^ state)) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds at most a 16 by 16 corner of grid, row by row. A null row is skipped without touching
     * the state, and a short row contributes only its own columns, so a jagged grid works. The
     * result packs a mixed int above acc, zero-extended.
     */
    public long digestMatrix(int[][] grid) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 714630091;
        int mix = swapped ^ 0x2a9863cb;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][col];
                    // Parses as (mix >>> (acc & 0x1f)) & 3, so branch is 0 to 3.
                    int branch = mix >>> (acc & 0x1f) & 3;
                    int delta;
                    if (branch != 0) {
                        if (branch == 1) {
                            state ^= mix >>> (value & 0x1f) ^ ((mix | state) ^ mix & 0x247);
                        } else if (branch != 2) {
                            if (branch != 3) {
                                mix = (mix + acc) * 445 - state * value;
                            } else {
                                state = mix - value;
                            }
                        } else {
                            delta = (Integer.lowestOneBit(acc) ^ mix) + (mix >>> (mix & 0x1f));
                            mix += delta;
                        }
                    } else {
                        delta = acc + state - (acc + acc);
                        mix += delta;
                    }
                    acc += state + mix;
                    int term = mix + value * state;
                    if ((Integer.bitCount(this.seed) ^ acc) <= term) {
                        acc = acc - term + Integer.rotateRight(acc, acc & 0x1f) ^ acc;
                    } else {
                        state -= term & 0x21e ^ (term | acc) ^ (Integer.highestOneBit(state) ^ state);
                    }
                    // mix is rebuilt from state after every cell, so the branch updates to mix
                    // reach the next cell only through acc and state.
                    mix = state - this.seed;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 19) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same shape as euclidMix, with a different pre-mix: Euclid's algorithm on offset absolute
     * values, then the divisor XORed with head, prod and tail.
     */
    public long euclidMixAlt(int left, int right) {
        int mix = left ^ right ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 714630786;
        int state = bits ^ 0x2a986682;
        for (int round = 0; round < 4; round++) {
            // The left shift can move bits into the sign bit, so this comparison may go either way
            // even for a positive state.
            if (state << (state & 0x1f) > round) {
                state ^= mix * mix - (state + mix);
            } else {
                // Parses as acc -= (state - seed) ^ (acc >> (acc & 0x1f)).
                acc -= state - seed ^ acc >> (acc & 0x1f);
            }
        }
        int step = state - ((state | state) ^ state & 0x1a2 ^ acc << (seed & 0x1f));
        int term = step - (acc + step ^ ((acc | left) ^ acc & 0x22e));
        int prod = mix * left ^ mix >>> (left & 0x1f);
        int head = mix & 0x257 ^ (mix | prod) ^ term * term;
        int tail = term - (Integer.rotateLeft(term, term & 0x1f) ^ (seed ^ prod));
        // Both operands are at least 1 for any ints, including Integer.MIN_VALUE, so the gcd loop
        // ends.
        long x = Math.abs((long) left) + (head & 0xff) + 1L;
        long y = Math.abs((long) right) + (prod & 0xff) + 1L;
        // Euclid's algorithm: prev ends as the greatest common divisor
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (head ^ Integer.rotateLeft(prod, 28) - tail);
            }
            y = prev % x;
        }
    }

    /**
     * Combines two ints with seed. left and right enter only through left ^ right ^ seed, so
     * swapping them gives the same result, and any two pairs with the same XOR give the same
     * result.
     */
    public int combinePair(int left, int right) {
        int mix = left ^ right ^ seed;
        int swapped = Integer.reverseBytes(mix);
        int acc = 714630074;
        int state = swapped ^ 0x2a9863ba;
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int first;
            int second;
            // Each of the four rounds chooses one of two first/second pairs, and their sum is
            // XORed into acc.
            if (((mix | mix) ^ mix & 0x45) == acc) {
                first = mix * state;
                second = (seed + state) * 229;
            } else {
                first = state + mix;
                second = (mix + acc) * 495;
            }
            acc ^= first + second;
            rounds = next;
        }
        int term = mix - (state - state - (Integer.reverse(seed) ^ acc));
        // Parses as term ^ (rotateLeft(acc + (acc >>> (acc & 0x1f)), 17) - (state + term) * 345).
        return term ^ Integer.rotateLeft(acc + (acc >>> (acc & 0x1f)), 17) - (state + term) * 345;
    }

    /**
     * Digests up to the first 32 longs, read from last to first, into one long whose high 32 bits
     * are a mixed int and low 32 bits are acc. A null or empty array gives the value built from
     * the initial state.
     */
    public long digestLongs(long[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 714630434;
        int mix = swapped ^ 0x2a986522;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < count; idx++) {
            long value = values[count - 1 - idx];
            // Parses as value ^ (value >>> 32), and the cast keeps the low 32 bits, so folded is
            // the XOR of the two halves; 0x0000000100000002L folds to 3.
            int folded = (int) (value ^ value >>> 32);
            for (int round = 0; round < 3; round++) {
                state -= state - mix + acc * mix;
                mix -= this.seed ^ mix ^ (Integer.highestOneBit(mix) ^ acc);
            }
            int step = state ^ Integer.rotateRight(mix, folded & 0x1f) - this.seed * acc;
            mix += Integer.rotateRight(acc, mix & 0x1f);
            int term = step - (acc - step - (step + step) * 97);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int current = this.seed;
                // Adding seed to term can wrap; only the exact sum 11 takes the else path.
                if (term + current != 11) {
                    acc += term + mix ^ (term + folded) * 525;
                } else {
                    term ^= acc - current;
                }
                rounds = next;
            }
            int rotated = Integer.rotateRight(mix, term & 0x1f);
            int sum = mix + term;
            acc -= rotated + sum;
            state = term + sum;
        }
        return (long) (Integer.rotateLeft(acc, 10) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes one int with seed through four conditional rounds, a rotation-based reshaping of state
     * and a multiply-and-shift step.
     */
    public int mixInt(int value) {
        int mix = value ^ seed;
        int state = Integer.reverse(mix) ^ 0x2a9863ab;
        for (int round = 0; round < 4; round++) {
            // mix + mix wraps on overflow, so a large positive mix can test as negative.
            if (mix + mix <= 714630059) {
                mix += (state + mix) * 667;
            } else {
                state -= (0x2a9863ab | mix) ^ 0x288;
            }
        }
        state = Integer.rotateRight((state << (seed & 0x1f)) - Integer.rotateRight(state, state & 0x1f) ^ state, seed & 0x1f);
        int rounds = 2;
        int prod;
        int shift;
        int shifted;
        do {
            prod = state * 714630059;
            shift = prod & 0x1f;
            // >> is an arithmetic shift, so a negative prod stays negative after shifting.
            shifted = prod >> shift;
        } while (--rounds > 0);
        int term = Integer.rotateRight(prod, shift) - shifted * shifted;
        int bits = shifted & 0x1f;
        int tail = term - (Integer.rotateLeft(714630059, bits) + (714630059 << bits));
        // Parses as shifted ^ (rotateLeft(714630059, 22) + tail).
        return shifted ^ Integer.rotateLeft(714630059, 22) + tail;
    }

    /**
     * Folds at most a 16 by 16 corner of grid row by row, skipping null rows. The result packs
     * (rotateLeft(acc, 16) - mix) ^ state above acc, zero-extended.
     */
    public long digestGrid(int[][] grid) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 714630775;
        int mix = reversed ^ 0x2a986677;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][col];
                    int current = this.seed;
                    state = acc - current + (mix >>> (mix & 0x1f));
                    mix = ((state | value) ^ state & 0x336) - (value + acc);
                    acc += acc ^ current;
                    // The square wraps on overflow, so this branch is not limited to small mix:
                    // 46341 * 46341 exceeds Integer.MAX_VALUE and wraps to -2147479015, which is
                    // below 3.
                    if (mix * mix < 3) {
                        state = Integer.bitCount(state) ^ mix ^ state;
                        mix -= ((acc | acc) ^ acc & 0x298) + (this.seed + mix) * 593;
                    } else {
                        acc = (acc + state) * 31 + (Integer.reverse(current) ^ state) ^ acc;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 16) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one byte for each of the first 32 input bytes, mixed with salt and seed; null input
     * gives an empty array.
     */
    public byte[] transformBytes(byte[] data, int salt) {
        int mix = salt ^ this.seed;
        int swapped = Integer.reverseBytes(mix);
        int acc = 714630004;
        int state = swapped ^ 0x2a986374;
        int idx = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (; idx < count; idx++) {
            // The byte is sign-extended when used as an int, so Integer.reverse below sees -1 for
            // a byte of 0xff.
            byte value = data[idx];
            acc -= state ^ Integer.highestOneBit(this.seed) ^ mix + state;
            int term = mix ^ (Integer.reverseBytes(this.seed) ^ acc) - (acc + acc) * 817;
            int rounds = 2;
            do {
                // The product wraps, so this comparison can go either way for large term.
                if ((this.seed + term) * 529 > acc) {
                    // Subtracting term + acc from term leaves -acc.
                    term -= term + acc;
                }
            } while (--rounds > 0);
            state = (acc + term) * 877 - ((term | term) ^ term & 0x12e);
            if ((Integer.reverse(value) ^ term) != acc) {
                int current = this.seed;
                mix = term - (state - current ^ (acc ^ acc));
                acc ^= (mix >>> (state & 0x1f)) - (Integer.bitCount(current) ^ state);
            } else {
                mix = term + (state + term ^ ((this.seed | term) ^ term & 0x3c3));
            }
            // The cast keeps only the low 8 bits of the mixed int.
            result[idx] = (byte) (Integer.rotateLeft(acc, 5) - state ^ mix);
        }
        return result;
    }

    /**
     * Returns one mixed int for each of the first 32 values; a null array gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 714630038;
        int mix = reversed ^ 0x2a986396;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // state ^ state is zero, so mix changes only when mix >> (state & 0x1f) equals
                // state, and then by the rotation difference.
                mix += mix >> (state & 0x1f) != state ? state ^ state
                        : Integer.rotateLeft(mix, mix & 0x1f) - Integer.rotateLeft(state, next & 0x1f);
                rounds = next;
            }
            int term = mix ^ this.seed * mix;
            for (int round = 0; round < 4; round++) {
                // XORing term ^ state into term leaves term equal to state, so after the four
                // rounds term is state and acc has grown by 8 * state.
                term ^= term ^ state;
                acc += state + state;
            }
            mix = term - (value + acc ^ acc - term);
            acc ^= (acc | state) ^ acc & 0x100 ^ acc * mix;
            // Parses as (rotateLeft(acc, 25) - mix) ^ state.
            result[idx] = Integer.rotateLeft(acc, 25) - mix ^ state;
        }
        return result;
    }

    /**
     * Mixes one int with seed; both parts are folded into acc in order, and each pass reads the
     * previous acc.
     */
    public int mixBits(int value) {
        int[] parts = new int[2];
        int mix = value ^ seed;
        int acc = Integer.bitCount(mix) ^ 0x2a98657a;
        int rotated = 0x2a98657a ^ (Integer.rotateRight(714630522, mix & 0x1f) ^ 714630522 + acc);
        int term = rotated - Integer.rotateRight(rotated, rotated & 0x1f);
        parts[0] = (acc | term) ^ acc & 0x2ea;
        parts[1] = seed + mix;
        for (int idx = 0; idx < 2; idx++) {
            acc += acc - parts[idx] ^ mix * term;
        }
        int tail = acc + ((mix ^ term) + Integer.rotateRight(mix, seed & 0x1f));
        // Parses as mix ^ (rotateLeft(term, 11) - tail).
        return mix ^ Integer.rotateLeft(term, 11) - tail;
    }

    /**
     * Splits the first 64 characters of text, in forward order, into non-empty pieces, closing a
     * piece when the low two bits of the mixed value are zero. Null or empty text gives an empty
     * list.
     */
    public List<String> splitWords(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 714630643;
        int mix = bits ^ 0x2a9865f3;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            mix = (mix & 0x199 ^ (mix | acc)) + (acc - this.seed);
            state = state + (Integer.bitCount(acc) ^ mix) ^ mix >>> (this.seed & 0x1f);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (acc - acc <= 17) {
                    state -= mix - acc + ((mix | mix) ^ mix & 0x242);
                } else {
                    mix = (mix >> (next & 0x1f)) - (mix >> (acc & 0x1f));
                }
                rounds = next;
            }
            // state - ch can wrap, so a state near Integer.MIN_VALUE may fail this test.
            if (state - ch >= ch) {
                state -= acc - ch ^ (state ^ state);
                mix = Integer.rotateLeft(state, this.seed & 0x1f) - (state << (acc & 0x1f));
            } else {
                acc ^= mix - this.seed - Integer.rotateRight(state, mix & 0x1f);
            }
            builder.append(ch);
            // Parses as (rotateLeft(acc, 27) + mix) ^ state before the & 3.
            if (((Integer.rotateLeft(acc, 27) + mix ^ state) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Copies source into a LinkedHashMap in source iteration order, renaming each key to prefix +
     * key + a hex tag from the running mix. String.valueOf turns a null key or value into "null".
     * If two renamed keys coincide, the later value replaces the earlier one but keeps the earlier
     * position. A null source returns an empty map.
     */
    public Map<String, String> rehashKeys(Map<String, String> source, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 714630081;
        int mix = reversed ^ 0x2a9863c1;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // String.hashCode is fixed for given characters, so the same key in the same position
            // gives the same tag.
            int hash = key.hashCode();
            int step = state - (Integer.highestOneBit(this.seed) ^ state);
            state = step - Integer.rotateLeft(step, this.seed & 0x1f);
            Integer.rotateLeft(mix, acc & 0x1f);
            int shift = mix & 0x1f;
            for (int round = 0; round < 4; round++) {
                state -= (acc + state) * 659 - Integer.rotateRight(state, this.seed & 0x1f);
            }
            mix -= (state << shift) - (state - hash);
            // The low two bits of the squared state pick one of the acc or state updates below.
            int branch = state * state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc ^= Integer.rotateRight(acc, this.seed & 0x1f);
                    } else {
                        acc -= (state >>> (hash & 0x1f)) - Integer.rotateLeft(acc, mix & 0x1f);
                    }
                } else {
                    state = this.seed * mix;
                }
            } else {
                state -= this.seed * acc + (acc >> (mix & 0x1f));
            }
            // Integer.toHexString gives unsigned hex without leading zeros, 1 to 8 digits: -1
            // gives "ffffffff" and 26 gives "1a".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 21) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Running digest that XORs each packed value into total, so digests[i] ^ digests[i - 1]
     * recovers the packed value of element i, and digests[0] is the value of element 0. The array
     * has min(length, 32) entries.
     */
    public long[] chainDigest(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 714630297;
        int mix = reversed ^ 0x2a986499;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] digests = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            mix ^= acc - state;
            int step = acc ^ acc - mix + (mix >>> (value & 0x1f));
            int term = step + ((step + state) * 51 + (state >> (step & 0x1f)));
            acc = term ^ (term + mix) * 211;
            for (int round = 0; round < 2; round++) {
                mix ^= acc + mix ^ ((state | mix) ^ state & 0x271);
                acc ^= acc - this.seed;
            }
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state += (state + mix) * 923;
                mix ^= this.seed * acc;
                rounds = next;
            }
            // Parses as (state & 0x1c3) ^ (state | mix).
            state = state & 0x1c3 ^ (state | mix);
            total ^= (long) (Integer.rotateLeft(acc, 28) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            digests[idx] = total;
        }
        return digests;
    }

    /**
     * Renames each key to prefix + key + a hex tag, in source iteration order, into a new
     * LinkedHashMap; null source, key, value and prefix are handled as in rehashKeys, and a later
     * duplicate renamed key overwrites the earlier value.
     */
    public Map<String, String> rekeyMap(Map<String, String> source, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 714630303;
        int mix = reversed ^ 0x2a98649f;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // Parses as acc ^ (mix - key.hashCode()).
            int step = acc ^ mix - key.hashCode();
            state = Integer.rotateLeft(state, mix & 0x1f) ^ (mix ^ step);
            int shift = step & 0x1f;
            int term;
            // Arithmetic shift never moves a negative number below itself and shrinks a positive
            // one, so this branch runs when mix is zero or negative, or when shift is 0.
            if (mix >> shift >= mix) {
                // mix ^ mix is zero, so mix grows by mix << shift.
                mix += (mix << shift) - (mix ^ mix);
                term = step + (state + step);
            } else {
                term = step - ((step << (this.seed & 0x1f)) + (state + step) * 363);
            }
            acc = term - (Integer.reverse(mix) ^ term);
            mix = acc - state ^ Integer.rotateLeft(state, acc & 0x1f);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 7) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Running digest that subtracts each packed value from total, so digests[i] covers elements 0
     * through i. The array has min(length, 32) entries.
     */
    public long[] accumulateDigest(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 714630301;
        int mix = reversed ^ 0x2a98649d;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] digests = new long[count];
        long total = 0L;
        for (; idx < count; idx++) {
            int value = values[idx];
            int step = state + (mix ^ value);
            int rounds = 4;
            // acc does not change inside this loop, so from the second pass on step is acc * acc
            // and mix gains acc ^ step each time.
            do {
                mix += (acc ^ step) + (step ^ step);
                step = acc * acc;
            } while (--rounds > 0);
            acc += step ^ mix;
            int passes = 3;
            while (true) {
                int next = passes - 1;
                if (passes <= 0) {
                    break;
                }
                Integer.rotateLeft(acc, mix & 0x1f);
                acc -= mix - this.seed;
                passes = next;
            }
            // term is rebuilt from seed and mix, so state from the previous element affects this
            // element only through step above.
            int term = this.seed ^ mix;
            state = (term | acc) ^ term & 0x28e;
            mix = term - ((acc ^ value) + Integer.rotateLeft(term, value & 0x1f));
            // Packs (rotateLeft(acc, 14) - mix) ^ state in the high bits and acc zero-extended in
            // the low bits before subtracting from total.
            total -= (long) (Integer.rotateLeft(acc, 14) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            digests[idx] = total;
        }
        return digests;
    }

    /**
     * Maps the first 64 characters of text to the same number of output characters. Each input
     * character only chooses between the two updates at the top of the loop, so the output depends
     * on the text only through those choices.
     */
    public String scrambleText(String text) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 714630855;
        int mix = swapped ^ 0x2a9866c7;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // The product wraps, so a large acc can make the left side negative and take the first
            // branch.
            if ((text.charAt(idx) + acc) * 647 < mix) {
                mix = mix - Integer.rotateRight(acc, acc & 0x1f) - (state + acc) * 359;
            } else {
                state += Integer.rotateRight(mix, state & 0x1f) + (this.seed ^ mix);
            }
            int term = acc ^ state * acc;
            mix = (mix & 0x21c ^ (mix | term)) + (state + term);
            // acc for the next character comes from term and the rotated state, not from its
            // previous value directly.
            acc = term + Integer.rotateRight(state, state & 0x1f);
            int branch = ((state | state) ^ state & 0x185) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state += (acc | mix) ^ acc & 0xae;
                } else {
                    mix += mix - acc;
                }
            } else {
                mix -= Integer.rotateRight(acc, acc & 0x1f);
            }
            // printable characters from ' ' to '_'
            builder.append((char) (((Integer.rotateLeft(acc, 25) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Folds at most a 16 by 16 corner of grid, reading each row from its last kept column to its
     * first and skipping null rows. The result packs a mixed int above acc, zero-extended.
     */
    public long foldMatrix(int[][] grid) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 714630799;
        int mix = reversed ^ 0x2a98668f;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][cols - 1 - col];
                    // Parses as (mix + value) & 3, so the cell value helps choose the update.
                    int branch = mix + value & 3;
                    int rounds = 1;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                if (branch != 3) {
                                    state ^= (acc ^ acc) - (acc >> (state & 0x1f));
                                } else {
                                    state = state + this.seed + (state >>> (mix & 0x1f));
                                }
                            } else {
                                mix ^= state * mix;
                            }
                        } else {
                            state -= mix - value - ((state | value) ^ state & 0x23);
                        }
                    } else {
                        state = (mix + acc) * 55;
                    }
                    int step = state ^ ((state | mix) ^ state & 0x1eb);
                    int term = step ^ (acc << (mix & 0x1f) ^ (step + acc) * 83);
                    // Shifting by the value's low five bits drops the high bits of term, so mix
                    // can end up with many zero low bits.
                    mix = term << (value & 0x1f);
                    int shift = mix & 0x1f;
                    acc ^= Integer.rotateLeft(term, shift);
                    // With rounds starting at 1, the body runs once.
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        acc = acc - Integer.rotateLeft(acc, shift) - ((term | next) ^ term & 0x35c);
                        rounds = next;
                    }
                    state = term + (mix * term - (mix >>> (term & 0x1f)));
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 13) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns 9 counters; each of the first 64 characters adds 1 to 4, that is (mix & 3) + 1, to
     * one counter. The counters therefore sum to between len and 4 * len: "ab" totals 2 to 8. Null
     * text gives all zeros.
     */
    public int[] charHistogram(String text) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 714630540;
        int mix = swapped ^ 0x2a98658c;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] counts = new int[9];
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int[] parts = {mix - this.seed, state << (state & 0x1f)};
            // Each pass overwrites state from parts[part] alone, so after the loop state depends
            // on parts[1], which was built from the old state.
            for (int part = 0; part < 2; part++) {
                state = (mix >>> (mix & 0x1f)) + parts[part] * acc;
            }
            int current = this.seed;
            state ^= acc * current;
            int term = mix ^ (acc + mix) * 423;
            acc ^= term - acc * term + current;
            mix = state ^ ch;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int latest = this.seed;
                if ((state ^ latest) != 24) {
                    state -= Integer.rotateLeft(mix, latest & 0x1f) ^ (state + ch) * 663;
                } else {
                    state += state * state;
                }
                rounds = next;
            }
            // The sign bit is cleared before % 9, so the slot is 0 to 8.
            counts[((Integer.rotateLeft(acc, 25) + mix ^ state) & 0x7fffffff) % 9] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns one mixed int for each of the first 32 values; a null array gives an empty array.
     */
    public int[] mixArray(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 714630150;
        int mix = bits ^ 0x2a986406;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            for (int round = 0; round < 2; round++) {
                // On round 0 the shift is zero and the test is false, so the else update runs; on
                // round 1 acc >> 1 exceeds acc only for acc below -1.
                if (acc >> (round & 0x1f) > acc) {
                    acc -= state ^ mix;
                } else {
                    acc ^= mix >> (state & 0x1f) ^ state << (0x1f & this.seed);
                }
            }
            int step = state - (state - this.seed + (mix >>> (state & 0x1f)));
            // lowestOneBit keeps the lowest set bit of value: 12 gives 4, and 0 gives 0.
            mix = Integer.lowestOneBit(value) ^ acc;
            acc = Integer.rotateRight(acc, step & 0x1f) - (mix + value);
            state = step + (step - acc + (mix - value));
            result[idx] = Integer.rotateLeft(acc, 31) ^ state ^ mix;
        }
        return result;
    }

    public int mixSingle(int value) {
        int mix = this.seed ^ value;
        int state = Integer.reverse(mix) ^ 0x2a986563;
        int term = mix - (714630465 - (Integer.bitCount(state) ^ mix));
        int rounds = 2;
        do {
            // Runs twice with rounds 2 then 1, parsing as (state + (state >>> s)) ^ (term *
            // rounds).
            state = state + (state >>> (value & 0x1f)) ^ term * rounds;
        } while (--rounds > 0);
        int rotated = Integer.rotateLeft(term, 3);
        int current = this.seed;
        int step = state - (rotated - (term << (current & 0x1f)));
        int tail = 714630499 - (step >> (current & 0x1f));
        return Integer.rotateLeft(tail - ((step | tail) ^ step & 0x13b), 6) - step ^ term;
    }

    /**
     * Maps the first 64 characters of text to the same number of output characters; null text
     * gives "".
     */
    public String encodeText(String text) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x2a986583;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            Integer.rotateLeft(acc, this.seed & 0x1f);
            Integer.bitCount(714630531);
            int round = 0;
            int rounds;
            // The loop runs twice with round 0 and 1, and it sets rounds to 2, so the second loop
            // below also makes two passes.
            while (true) {
                rounds = 2;
                if (round >= 2) {
                    break;
                }
                state = (acc + state) * 989 - (state & 0x35d ^ (this.seed | state));
                round++;
            }
            int term = state ^ ((this.seed | acc) ^ acc & 0x29d);
            int step = acc ^ (0x2a986583 ^ ch) - (Integer.highestOneBit(714630531) ^ term);
            state = term + ((ch | term) ^ term & 0x363);
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Either branch adds to state; the test compares a value fixed by seed with step.
                state += ((this.seed | 0x2a986583) ^ 0x103) != step ? step * step - Integer.rotateRight(state, state & 0x1f)
                        : (state >> (next & 0x1f)) + (rounds + 714630530);
                rounds = next;
            }
            acc = step - (((this.seed | step) ^ step & 0x3c9) - Integer.rotateLeft(state, 3));
            // printable characters from ' ' to '_'
            builder.append((char) (((Integer.rotateLeft(714630531, 25) ^ state ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Counts up to the first 32 tokens by a derived key: the trimmed token plus a hex tag from 0
     * to 1f taken from the running state. A null token hashes as 0 and trims to "". Equal tokens
     * at different positions can get different tags and so count separately. The map keeps
     * first-seen key order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 714630938;
        int mix = bits ^ 0x2a98671a;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String token = tokens[idx];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            int step = state - (Integer.lowestOneBit(hash) ^ mix ^ acc << (this.seed & 0x1f));
            int term = acc - (Integer.reverse(hash) ^ acc);
            mix ^= (step | step) ^ step & 0xdd;
            int current = this.seed;
            int blend = term - (step * current ^ mix - mix);
            acc = blend - ((mix >>> (current & 0x1f)) - blend * current);
            state = step - (acc + step);
            // Parses as (state ^ (state & 0x35e)) & 3 once mix is ORed in, so branch is 0 to 3.
            int branch = ((state | mix) ^ state & 0x35e) & 3;
            int occurrences = 1;
            if (branch != 0) {
                if (branch != 1) {
                    acc = Integer.rotateLeft(acc, current & 0x1f) ^ ((state | state) ^ state & 0x138);
                } else {
                    state ^= (hash | mix) ^ mix & 0xf0;
                }
            } else {
                mix = (mix << (current & 0x1f)) - (current + acc);
            }
            String raw = tokens[idx];
            // The tag is five bits in lowercase hex, 1 or 2 digits, so a token "x" with tag 26
            // becomes "x1a".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x1f);
            Integer previous = counts.get(key);
            // A repeated key replaces its count with one more than before, keeping its first
            // position in the map.
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    /**
     * Mixes one int with seed; the loop makes one pass, then returns on the second check.
     */
    public int mixOnce(int value) {
        int mix = seed ^ value;
        int bits = Integer.bitCount(mix) ^ 0x2a986583;
        // Parses as C + (C - mix + (C - value)), with wrapping addition.
        int base = 714630531 + (714630531 - mix + (714630531 - value));
        int step = base - (mix - value + bits * base);
        int term = bits + (step * value ^ (step ^ step));
        int acc = term + (step + mix ^ Integer.rotateRight(term, mix & 0x1f));
        int tail = mix - acc - Integer.rotateLeft(acc, acc & 0x1f);
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(tail, 25) + acc ^ mix;
            }
            acc += ((tail | tail) ^ tail & 0x1c4) - (mix + value) * 357;
            mix = (acc | tail) ^ acc & 0x80;
            rounds = next;
        }
    }

    /**
     * Mixes up to the first 32 values and returns them sorted, ascending or descending as
     * requested, so the output order no longer matches the input positions.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 714630460;
        int mix = reversed ^ 0x2a98653c;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            mix -= acc - state;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int current = this.seed;
                acc -= (acc | current) ^ acc & 0x1b2;
                mix += current + state + (Integer.highestOneBit(mix) ^ mix);
                rounds = next;
            }
            int step = acc - (state + mix) * 429;
            int term = step ^ (Integer.reverseBytes(step) ^ state) - ((state | step) ^ state & 0x86);
            if ((Integer.bitCount(this.seed) ^ mix) <= state) {
                int swapped = Integer.reverseBytes(state) ^ state;
                mix = (state ^ value ^ (term + term) * 21) + this.seed ^ swapped;
            } else {
                Integer.rotateRight(term, term & 0x1f);
            }
            // acc is reset from state and value, so acc's history reaches the next element only
            // through mix.
            acc = state + value;
            result[idx] = Integer.rotateLeft(acc, 14) + mix ^ state;
        }
        // insertion sort
        for (int pos = 1; pos < count; pos++) {
            // For [5, 1, 3] ascending: pos 1 shifts 5 right to give [1, 5, 3], then pos 2 shifts 5
            // right to give [1, 3, 5].
            int current = result[pos];
            int prev;
            // The strict comparison stops at equal values, so equal entries keep their order;
            // descending flips the comparison.
            for (prev = pos - 1; prev >= 0 && (descending ? result[prev] < current : result[prev] > current); prev--) {
                result[prev + 1] = result[prev];
            }
            result[prev + 1] = current;
        }
        return result;
    }

    /**
     * Mixes up to the first 32 values and returns them sorted by selection sort, ascending or
     * descending; a null array gives an empty array.
     */
    public int[] selectSort(int[] values, boolean descending) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 714630923;
        int mix = swapped ^ 0x2a98670b;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int step = state + state ^ acc * acc;
            acc += (acc ^ value) - ((step | value) ^ step & 0x3ce);
            int term = mix - (Integer.rotateRight(mix, step & 0x1f) + (step - acc));
            // acc - value wraps, so the branch choice can flip near the int range limits.
            if (acc - value < step) {
                mix = term ^ (term - value ^ (Integer.reverse(step) ^ acc));
                step = (step ^ step) - Integer.rotateLeft(step, this.seed & 0x1f);
            } else {
                mix = acc + acc;
            }
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (mix << (acc & 0x1f) < step) {
                    mix += step * step;
                } else {
                    step ^= Integer.reverseBytes(this.seed) ^ acc;
                }
                rounds = next;
            }
            state = step ^ acc >> (acc & 0x1f);
            result[idx] = Integer.rotateLeft(acc, 20) - mix ^ state;
        }
        // selection sort
        for (int pos = 0; pos < count; pos++) {
            // For [2, 7, 4] descending: pos 0 finds 7 and swaps to give [7, 2, 4], then pos 1
            // finds 4 to give [7, 4, 2].
            int best = pos;
            for (int other = pos + 1; other < count; other++) {
                if (descending ? result[other] > result[best] : result[other] < result[best]) {
                    best = other;
                }
            }
            // When best equals pos the swap writes the same value back and changes nothing.
            int held = result[pos];
            result[pos] = result[best];
            result[best] = held;
        }
        return result;
    }

    /**
     * Returns 12 counters; each of the first 64 characters, read from last to first, adds 1 to 4
     * to one counter. Null text gives all zeros.
     */
    public int[] countCharBuckets(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 714630438;
        int mix = bits ^ 0x2a986526;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] counts = new int[12];
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            int step = acc - this.seed * acc;
            int term = state - (state >>> (mix & 0x1f));
            mix += Integer.rotateRight(term, step & 0x1f);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                step ^= (mix | step) ^ step & 0x53 ^ (term ^ ch);
                mix = step ^ term;
                rounds = next;
            }
            acc = step + mix + (Integer.highestOneBit(term) ^ term);
            state = term ^ term + acc;
            // The sign bit is cleared before % 12, so the slot is 0 to 11.
            counts[((Integer.rotateLeft(acc, 21) + mix ^ state) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Euclid's algorithm on offset absolute values of left and right, with the divisor XORed with
     * a mix of head, acc and term.
     */
    public long euclidMixPair(int left, int right) {
        int mix = left ^ right ^ this.seed;
        int state = Integer.reverse(mix) ^ 0x2a986697;
        int acc = 714630807 + state * state;
        // Parses as (mix + acc) & 3, so branch is 0 to 3.
        int branch = mix + acc & 3;
        if (branch != 0) {
            if (branch != 1) {
                int delta;
                if (branch != 2) {
                    if (branch != 3) {
                        acc += Integer.rotateLeft(state, left & 0x1f) ^ Integer.rotateRight(acc, mix & 0x1f);
                    } else {
                        delta = state ^ acc;
                        state -= delta;
                    }
                } else {
                    delta = acc - acc - Integer.rotateLeft(state, left & 0x1f);
                    state -= delta;
                }
            } else {
                state += state - this.seed - (acc - acc);
            }
        } else {
            acc = mix * state ^ (Integer.reverse(this.seed) ^ state);
        }
        // acc ^ acc is zero, so term starts equal to state.
        int term = state - (acc ^ acc);
        for (int round = 0; round < 4; round++) {
            term += acc ^ term;
        }
        int current = this.seed;
        int head = mix ^ (mix ^ current) - (Integer.lowestOneBit(current) ^ acc);
        // Both operands are at least 1, so the gcd loop below ends.
        long x = Math.abs((long) left) + (head & 0xff) + 1L;
        long y = Math.abs((long) right) + (acc & 0xff) + 1L;
        // Euclid's algorithm: prev ends as the greatest common divisor
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (head ^ Integer.rotateLeft(acc, 6) + term);
            }
            y = prev % x;
        }
    }

    /**
     * Splits the first 64 characters of text, walked from last to first, into non-empty pieces,
     * closing a piece when bit 2 of the mixed value is clear. Null or empty text gives an empty
     * array.
     */
    public String[] splitByMask(String text) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 714630877;
        int mix = swapped ^ 0x2a9866dd;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            int current = this.seed;
            int step = mix & 0x1a ^ (mix | current);
            int term = step ^ (current ^ acc) - (step >> (acc & 0x1f)) ^ ((acc | ch) ^ acc & 0x3bc ^ acc >>> (state & 0x1f));
            int rounds = 3;
            do {
                // The do-while runs with rounds 3, 2, 1; state is replaced by a rotation of acc
                // unless the rotated term equals state.
                if (Integer.rotateRight(term, term & 0x1f) == state) {
                    acc ^= term + term;
                } else {
                    state = Integer.rotateRight(acc, rounds & 0x1f);
                }
            } while (--rounds > 0);
            mix = term + (this.seed ^ acc);
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 21) + mix ^ state) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds at most a 16 by 16 corner of grid row by row, skipping null rows, and packs
     * (rotateLeft(acc, 14) - mix) ^ state above acc, zero-extended.
     */
    public long reduceMatrix(int[][] grid) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 714630409;
        int mix = swapped ^ 0x2a986509;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][col];
                    state -= Integer.rotateRight(mix, state & 0x1f) ^ Integer.rotateLeft(state, mix & 0x1f);
                    for (int round = 0; round < 3; round++) {
                        // Each round overwrites acc from mix, so only the value from the third
                        // round reaches the update below.
                        acc = mix >> (value & 0x1f);
                        mix += (this.seed + mix) * 333 + (acc - acc);
                    }
                    acc -= ((mix | state) ^ mix & 0x1a) - (mix + state);
                    // mix is XORed with its own wrapped square.
                    mix ^= mix * mix;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 14) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one mixed int for each of the first 32 values; a null array gives an empty array.
     */
    public int[] mixArrayAlt(int[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 714630134;
        int mix = swapped ^ 0x2a9863f6;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            int step = mix ^ (state + mix) * 257;
            if ((acc ^ value) > 6) {
                mix = step - (acc ^ step);
                int current = this.seed;
                state -= (current | state) ^ state & 0x221 ^ ((state | current) ^ state & 0x388);
            } else {
                mix = step * state + (step + state) * 463;
            }
            acc -= state + state;
            // Parses as state -= (value + acc) ^ (acc >> (state & 0x1f)).
            state -= value + acc ^ acc >> (state & 0x1f);
            result[idx] = Integer.rotateLeft(acc, 6) - mix ^ state;
        }
        return result;
    }

    /**
     * Counts up to the first 32 tokens by trimmed token plus a five-bit hex tag, in first-seen
     * order, like countTokens but with a different mix; a null token hashes as 0 and trims to "".
     */
    public Map<String, Integer> countTokensAlt(String[] tokens) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 714630196;
        int mix = reversed ^ 0x2a986434;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String token = tokens[idx];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            int step = state - (Integer.reverseBytes(hash) ^ state);
            int term = acc ^ mix ^ mix - hash;
            int shift = step & 0x1f;
            mix ^= Integer.rotateLeft(mix, shift);
            // step - mix differs from step exactly when mix is not zero.
            if (step - mix != step) {
                acc = term ^ ((term | mix) ^ term & 0x7b);
                mix += Integer.highestOneBit(mix) ^ mix ^ (Integer.highestOneBit(this.seed) ^ acc);
            } else {
                acc = term + ((step >>> (this.seed & 0x1f)) - (step - hash));
            }
            for (int round = 0; round < 4; round++) {
                // The rotated acc is compared as a signed int, so a negative rotation takes the
                // else update.
                if (Integer.rotateRight(acc, this.seed & 0x1f) > round) {
                    mix = Integer.rotateLeft(mix, this.seed & 0x1f) ^ mix - mix;
                } else {
                    mix -= (step >>> shift) - (acc + step) * 467;
                }
            }
            state = (Integer.lowestOneBit(step) ^ acc) - (step & 0x1f3 ^ (step | acc));
            String raw = tokens[idx];
            // The tag is five bits of (rotateLeft(acc, 8) + mix) ^ state in lowercase hex.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 8) + mix ^ state) & 0x1f);
            Integer previous = counts.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(key, occurrences);
        }
        return counts;
    }
}
