/*
 * Deterministic integer mixing over int and long arrays, strings, int pairs, a string map and an
 * int matrix. Each method seeds two or three local accumulators from the public seed field, often
 * combined with a salt, count, target or argument through bit reversal, byte reversal or a bit
 * count. It then folds the input in one element at a time and returns one mixed value per element,
 * a chunking of the string, bucket counts or lists, or a single packed result. Inputs are clamped
 * first: arrays to 32 elements, strings to 64 characters, counts to 0..64 and matrices to 16 by
 * 16, and a null input acts as an empty one. No method writes seed or key and all working values
 * are locals, so calls may come in any order, and a result depends only on seed and the arguments,
 * plus IntHasher.mixOnce in mixWithHelper.
 */
package app.hash31;

import app.hash75.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Instances differ only through seed, because every method reads the field at call time.
 */
public final class IntMixer2 {

    /**
     * Public and mutable, so reassigning it changes the output of every method from the next call
     * on. Methods only read it, usually masked with 0x1f as a rotate or shift distance, or xored
     * with an argument.
     */
    public int seed = 128133;
    /**
     * Set once by the constructor, and no method in this class reads it.
     */
    public final long key;

    public IntMixer2() {
        key = 982917566L;
    }

    /**
     * Produces one mixed int per input element (at most 32), chaining state and h from element to
     * element, and then sorts the results. The returned order therefore reflects the mixed values,
     * not the input positions.
     */
    public int[] mixIntsSorted(int[] values, boolean descending) {
        int state = seed;
        int h = 0x3a962571 ^ Integer.bitCount(state);
        // A null array gives an empty result, and elements past index 31 are ignored.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int index = 0; index < n; index++) {
            int value = values[index];
            int rot = Integer.rotateLeft(state, state & 0x1f);
            // The loop body runs exactly once, with step 0, because the next decrement makes step
            // negative.
            for (int step = 0; step >= 0; step--) {
                // With step 0 the rotation leaves h unchanged, so the test compares h with itself
                // and is false. The else branch then sets rot to seed ^ state, since h - h is
                // zero.
                if (Integer.rotateLeft(h, step & 0x1f) < h) {
                    state += ((state | rot) ^ state & 0x1dc) + (rot + value);
                } else {
                    rot = (seed ^ state) - (h - h);
                }
            }
            for (int round = 0; round < 3; round++) {
                state = state * rot ^ Integer.rotateRight(state, h & 0x1f);
                // state ^ state is zero, so each round sets rot to the negation of h ^ round,
                // which feeds the next round's multiply.
                rot = (state ^ state) - (h ^ round);
            }
            int t = rot * seed;
            state ^= h + state ^ value * h;
            int t2 = Integer.rotateRight(h, t & 0x1f) ^ t;
            h ^= (t2 | state) ^ t2 & 0xdd;
            // Left rotation by 22 of t2, xored with the updated state and h. The same state and h
            // carry into the next element, so each output depends on every earlier element.
            out[index] = Integer.rotateLeft(t2, 22) ^ state ^ h;
        }
        // сортировка вставками
        for (int k = 1; k < n; k++) {
            // Insertion sort: elements greater than current (less than current when descending)
            // shift one slot right. Equal values stop the scan, so ties keep their order. Example
            // with {5, 1, 3} ascending: 1 moves in front of 5, giving {1, 5, 3}, and then 3 moves
            // in front of 5, giving {1, 3, 5}.
            int current = out[k];
            int j;
            for (j = k - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            // j stops on the first element that must stay put, or at -1 when current belongs at
            // the front, so j + 1 is the free slot.
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Mixes up to 32 ints with two chained accumulators and then orders the results by selection
     * sort. The sort differs from mixIntsSorted only in algorithm, and both give the same sorted
     * order for the same input.
     */
    public int[] mixIntsSelectionSort(int[] values, boolean descending) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int h1 = 982918446;
        int h2 = reversedBytes ^ 0x3a96252e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int index = 0; index < n; index++) {
            int value = values[index];
            // The mask keeps mode in 0..3. Reaching the innermost test therefore means mode is 3,
            // so that test is false and h1 += h1 + value runs for mode 3.
            int mode = (Integer.reverse(seed) ^ state) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            h1 ^= seed ^ h2;
                        } else {
                            h1 += h1 + value;
                        }
                    } else {
                        // h2 - h2 is zero, so mode 2 leaves h1 as it is.
                        h1 -= h2 - h2;
                    }
                } else {
                    h2 += seed + h1;
                }
            } else {
                h2 += state - h1 + (Integer.highestOneBit(state) ^ h1);
            }
            // The & binds before the ^, so the line subtracts (value | h2) ^ (h2 & 0x112) from
            // state.
            state -= (value | h2) ^ h2 & 0x112;
            int t = h2 - Integer.rotateRight(h1, seed & 0x1f);
            int t2 = t - (h1 + seed) * 121;
            h2 = t2 + ((seed | t2) ^ t2 & 0x5d);
            // The + binds before the ^: the output is (rotateLeft(h1, 6) + h2) ^ state.
            out[index] = Integer.rotateLeft(h1, 6) + h2 ^ state;
        }

        // сортировка выбором
        for (int i = 0; i < out.length; i++) {
            // Selection sort: pass i finds the smallest (largest when descending) of out[i..] and
            // swaps it into slot i. When that element is already at i, the swap exchanges the slot
            // with itself.
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                // The strict comparison keeps the first of equal extremes. Example: {4, 2, 2}
                // ascending picks index 1 on the first pass.
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes up to 32 ints through a running t, h1 and h2 that are carried between elements, and
     * then insertion-sorts the results. The sort follows the same rules as the one in
     * mixIntsSorted.
     */
    public int[] mixIntsInsertion(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 982917665;
        int h2 = reversed ^ 0x3a962221;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int index = 0; index < n; index++) {
            int value = values[index];
            int t = state ^ h2 + state + (h1 ^ h2);
            for (int round = 0; round < 4; round++) {
                // Four squarings per element raise h1 to its 16th power modulo 2^32, and the value
                // compounds across elements.
                h1 *= h1;
                t += Integer.rotateLeft(h2, h2 & 0x1f) ^ h1 + round;
            }
            h1 += (h2 + h1) * 915;
            // Single pass: step starts at 0 and the loop exits after one decrement.
            for (int step = 0; step >= 0; step--) {
                // highestOneBit(t) ^ t is t with its top set bit cleared. That value is compared
                // with h1 to pick the branch.
                if ((Integer.highestOneBit(t) ^ t) > h1) {
                    t -= (h2 + t) * 245 - (Integer.lowestOneBit(h1) ^ h2);
                } else {
                    // An unsigned shift by h2's low five bits, so shifting by 0 leaves h2
                    // unchanged in the xor.
                    t ^= h2 >>> (h2 & 0x1f);
                }
            }
            // state takes t plus (seed | t) ^ (t & 0x1f3), and it carries into the next element.
            state = t + ((seed | t) ^ t & 0x1f3);
            out[index] = Integer.rotateLeft(h1, 12) ^ state ^ h2;
        }

        // сортировка вставками
        for (int k = 1; k < n; k++) {
            int current = out[k];
            int j;
            for (j = k - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Steps a chain of values started from seed and target once per element and records the index
     * where the chain's check value equals target. found is overwritten on each hit, so the last
     * matching index is returned, and -1 when nothing matches or the array is null or empty.
     */
    public int findMatchIndex(int[] values, int target) {
        int h1 = seed ^ target;
        int reversedBytes = Integer.reverseBytes(h1);
        int h2 = 982918146;
        int h3 = reversedBytes ^ 0x3a962402;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < n; index++) {
            int value = values[index];
            // A fresh two-slot array per element holds two values derived before h1 is updated.
            int[] parts = new int[2];
            int t = h2 + (Integer.highestOneBit(h3) ^ h1);
            h3 -= (h1 | t) ^ t & 0x222;
            // (t | t) is t, so h1 becomes t with the bits of 0x14c cleared.
            h1 = (t | t) ^ t & 0x14c;
            parts[0] = Integer.bitCount(h1) ^ t;
            parts[1] = Integer.reverseBytes(seed) ^ h3;
            for (int j = 0; j < 2; j++) {
                int part = parts[j];
                // The & binds first: each part is subtracted from h1, and (t | part) ^ (t & 0x276)
                // is added back.
                h1 = h1 - part + ((t | part) ^ t & 0x276);
            }
            int t2 = t * t + h1 * seed;
            int t3 = t2 + ((t2 + h1) * 171 + Integer.rotateRight(t2, seed & 0x1f));
            h2 = t3 ^ (t3 - h1 ^ h1 * h3);
            // Check value: h2 rotated left by one, xored with h1 and h3, all as updated for this
            // element.
            if ((Integer.rotateLeft(h2, 1) ^ h1 ^ h3) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks. Each character is appended to the
     * current chunk, and a chunk is closed when a bit of the running mix is zero. Joining the
     * chunks gives back the input prefix, a null or empty string gives an empty list, and no chunk
     * is empty.
     */
    public List<String> splitByChunks(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 982918391;
        int h2 = reversed ^ 0x3a9624f7;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int index = 0; index < n; index++) {
            char c = s.charAt(index);
            // The & 3 keeps mode in 0..3, so the innermost test can only see mode 3, and that case
            // adds h1 + seed to h2.
            int mode = (state + seed) * 15 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            state = state + h2 + (h1 + state) * 695;
                        } else {
                            h2 += h1 + seed;
                        }
                    } else {
                        state += (state + state) * 823 ^ (h1 ^ h2);
                    }
                } else {
                    h2 -= h1 + seed ^ (h1 + c) * 643;
                }
            } else {
                state -= (state | h2) ^ state & 0x3e ^ state + h1;
            }
            // Expands to h1 = h1 - seed - h1 + h1 + c with wrapping, which is h1 - seed + c.
            h1 -= seed + h1 - (h1 + c);
            // Three steps, counting step from 2 down to 0. The branch depends on whether (h2 +
            // step) * 963 wraps back to h2.
            for (int step = 2; step >= 0; step--) {
                if ((h2 + step) * 963 == h2) {
                    h2 -= h1 + c ^ Integer.rotateLeft(h2, h1 & 0x1f);
                } else {
                    state -= Integer.rotateLeft(state, h2 & 0x1f);
                }
            }
            state ^= Integer.highestOneBit(c) ^ h1;
            h2 -= seed * h2 ^ h2 * h2;

            cur.append(c);
            // Bit 0 of (rotateLeft(h1, 24) - h2) ^ state decides the cut. The character is
            // appended before the test, so a cut never produces an empty chunk.
            if (((Integer.rotateLeft(h1, 24) - h2 ^ state) & 1) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing characters that followed the last cut.
        if (cur.length() > 0) list.add(cur.toString());
        return list;
    }

    /**
     * Returns running totals: out[i] holds the wrapping sum of the negated packed words for
     * elements 0..i, so out has the same length as the clamped input.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int h1 = 982918428;
        int h2 = reversedBytes ^ 0x3a96251c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];

        long total = 0L;
        for (int index = 0; index < n; index++) {
            int value = values[index];
            for (int round = 0; round < 3; round++) {
                // The test compares state ^ h2 with 12. State and h2 do not change inside the
                // loop, so all three rounds take the same branch.
                if ((state ^ h2) != 12) {
                    h1 = (h1 ^ state) - ((state | h2) ^ state & 0x40);
                } else {
                    h2 ^= (Integer.reverse(seed) ^ h1) - (h1 + round);
                }
            }
            // Precedence makes this h2 ^ (h1 >> (h2 & 0x1f)), an arithmetic shift that copies h1's
            // sign bit into the vacated high bits.
            int t = h2 ^ h1 >> (h2 & 0x1f);
            int t2 = h1 - ((t ^ state) + state * value);
            h2 = t + (state ^ t2 ^ state - t2);
            int t3 = t2 + (seed + state) * 649;
            h1 = t3 - (((state | h2) ^ state & 0x399) - Integer.rotateRight(state, t3 & 0x1f))
                    + (value + state ^ Integer.rotateRight(state, seed & 0x1f));
            state = h2 - seed - (Integer.reverse(state) ^ h2);
            // Shift binds before &, and & binds before ^. The high 32 bits come from
            // (rotateLeft(h1, 5) + h2) ^ state, and the low 32 bits are h1 zero-extended. Example:
            // a high part of 1 and h1 = -1 give 0x1FFFFFFFF, which is then subtracted from total
            // with 64-bit wraparound.
            total -= (long) (Integer.rotateLeft(h1, 5) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Same chunking scheme as splitByChunks, but the first n characters are walked from last to
     * first and the cut tests bit 1 instead of bit 0. For "abc" the chunks hold characters in the
     * order c, b, a.
     */
    public String[] chunkStringReversed(String s) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int h1 = 982918328;
        int h2 = reversedBytes ^ 0x3a9624b8;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int index = 0; index < n; index++) {
            // n is the clamped length, so for strings longer than 64 characters this reverses the
            // first 64, not the last 64.
            char c = s.charAt(n - 1 - index);
            for (int round = 0; round < 2; round++) {
                // Both rounds compute the same product, so h1 leaves the loop as state * h2.
                h1 = state * h2;
            }
            int t = h2 ^ h1 * h1 - (h1 + h2);
            int t2 = h1 - Integer.rotateLeft(state, seed & 0x1f);
            // An arithmetic shift of state by seed's low five bits. Any negative state shifts to a
            // negative value, so it takes the else branch.
            if (state >> (seed & 0x1f) > 1) {
                t ^= Integer.bitCount(t2) ^ t2 ^ Integer.rotateRight(t, state & 0x1f);
            } else {
                t2 ^= state >> (seed & 0x1f);
            }
            // Precedence: h2 = t ^ ((((t | c) ^ (t & 0x265)) + (t + t2) * 569)).
            h2 = t ^ ((t | c) ^ t & 0x265) + (t + t2) * 569;
            h1 = t2 + (seed * h2 ^ h2 - state);

            cur.append(c);
            if (((Integer.rotateLeft(h1, 12) + h2 ^ state) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        // Copies the collected chunks into an array of exactly their count. An empty input gives a
        // zero-length array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Chunks the first 64 characters read backwards, as chunkStringReversed does, and returns a
     * list. The cut tests bit 1 of (rotateLeft(h1, 14) - h2) ^ state.
     */
    public List<String> splitReversed(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 982918540;
        int h2 = reversed ^ 0x3a96258c;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int index = 0; index < n; index++) {
            char c = s.charAt(n - 1 - index);
            int t = state - (h2 + seed + h1 * state);
            // h1's low five bits, used both as a shift distance for h2 here and as a rotation
            // distance in the first branch below.
            int shift = h1 & 0x1f;
            int t2 = (t & 0x235 ^ (seed | t)) - (h2 << shift);
            state = (Integer.lowestOneBit(c) ^ t2) - (h2 >>> (t2 & 0x1f));
            // h2 starts from seed, but after each character it becomes the negated character code,
            // which is at most 0. From the second character on, h2 + h2 is therefore below 29 and
            // the else branch runs.
            if (h2 + h2 >= 29) {
                Integer.rotateRight(state, shift);
                h2 = h1 & 0x361 ^ (h1 | state);
            } else {
                h1 += state - state + (seed + h2);
            }
            // ^ binds looser than &, so this is (h2 | state) ^ (h2 & 0x1e8) ^ h1.
            h1 = (h2 | state) ^ h2 & 0x1e8 ^ h1;
            int t3 = state - h2;
            // Low two bits of state - h2. Mode 3 rebuilds h1 from state and c, mode 2 rebuilds
            // state from seed and h1, mode 1 multiplies, and mode 0 folds t3 into h1.
            int mode = t3 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        h1 = ((state | c) ^ state & 0x297) - (state - h1);
                    } else {
                        state = (seed | h1) ^ h1 & 0x65 ^ state;
                    }
                } else {
                    state += state * h2;
                }
            } else {
                h1 ^= t3 + (Integer.bitCount(h2) ^ h1);
            }
            // h1 ^ h1 is zero, so h2 becomes -c. Example: for 'a' (97), h2 is -97 going into the
            // next character.
            h2 -= h2 + c + (h1 ^ h1);

            cur.append(c);
            if (((Integer.rotateLeft(h1, 14) - h2 ^ state) & 2) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) list.add(cur.toString());
        return list;
    }

    /**
     * Maps one int to one int through a fixed sequence of dependent terms, so the result depends
     * only on value and seed.
     */
    public int mixSingle(int value) {
        int h1 = seed ^ value;
        int h2 = Integer.reverse(h1) ^ 0x3a962564;
        // Built only from the constant and seed, so it is the same for every value under a given
        // seed.
        int h3 = 982918500 + Integer.rotateRight(982918500, seed & 0x1f);
        int h4 = h2 + Integer.rotateRight(h2, h3 & 0x1f);
        int h5 = h3 + (((h4 | h1) ^ h4 & 0x159) - (value + h4));
        int h6 = h4 - h1 * h4;
        for (int round = 4; round > 0; round--) {
            // The shift binds tightest and ^ loosest: h1 ^= (h5 - h1) ^ (h6 << (h6 & 0x1f)). Four
            // rounds run, with round counting 4, 3, 2, 1.
            h1 ^= h5 - h1 ^ h6 << (h6 & 0x1f);
            h5 = h5 - round + (h5 ^ round);
        }
        int h7 = h6 - (Integer.rotateLeft(h1, h1 & 0x1f) - (h5 + h6));
        return Integer.rotateLeft(h5, 28) - h7 ^ h1;
    }

    /**
     * Emits min(64, count) longs, and none for a zero or negative count. Each long packs two ints
     * from a chain seeded by seed ^ count.
     */
    public List<Long> generateLongs(int count) {
        int h1 = seed ^ count;
        int reversed = Integer.reverse(h1);
        int h2 = 982917637;
        int h3 = reversed ^ 0x3a962205;

        List<Long> result = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int t = h2 + Integer.rotateRight(h1, h2 & 0x1f);
            // n - 1 - i counts down to 0 over the output, so each entry also mixes in how many
            // entries remain after it.
            h1 = h1 >> (t & 0x1f) ^ (n - 1 - i + h3) * 159;
            int t2 = t ^ t - h1;
            h3 ^= Integer.lowestOneBit(h1) ^ t2;
            h2 = t2 ^ h1 - t2;
            for (int j = 0; j < 3; j++) {
                int t3 = h3 - seed;
                int t4 = Integer.rotateRight(h3, h1 & 0x1f) ^ t3;
                // t4 ^ t4 is zero, so h1 becomes t4 - t4 * t4.
                h1 = t4 - (t4 * t4 ^ (t4 ^ t4));
            }
            // High half: (rotateLeft(h2, 15) + h3) ^ h1. Low half: h2 zero-extended.
            result.add((long) (Integer.rotateLeft(h2, 15) + h3 ^ h1) << 32 ^ h2 & 0xffffffffL);
        }
        return result;
    }

    /**
     * Mixes two ints with seed into one int through a short fixed chain and a three-round loop.
     */
    public int mixPair(int first, int second) {
        int h1 = second ^ first ^ seed;
        int h2 = 0x3a9621f2 ^ Integer.reverseBytes(h1);
        Integer.rotateRight(h2, h2 & 0x1f);
        for (int i = 0; i < 4; i++) {
            Integer.reverseBytes(h2);
        }
        int h3 = h1 - first - (seed + h2) * 231;
        for (int round = 3; round > 0; round--) {
            // With wrapping addition, h1 + h3 equals h1 only when h3 is zero. For nonzero h3 every
            // round sets h1 to h3 - seed. For zero h3 the else branch updates h1 from h2 and a
            // rotation of itself.
            if (h1 + h3 != h1) {
                h1 = h3 - seed;
            } else {
                h1 -= h3 * h2 ^ Integer.rotateRight(h1, seed & 0x1f);
            }
        }
        // + binds before ^: (rotateLeft(h3, 8) + (h2 + first * h3)) ^ h1.
        return Integer.rotateLeft(h3, 8) + (h2 + first * h3) ^ h1;
    }

    /**
     * Combines two ints with seed into one int. h4 is fixed early, and h2 and h3 are stirred in
     * two small loops before the final fold.
     */
    public int combineInts(int first, int second) {
        int h1 = first ^ second ^ seed;
        int reversedBytes = Integer.reverseBytes(h1);
        int h2 = 982918544;
        int h3 = reversedBytes ^ 0x3a962590;
        int h4 = h1 + ((seed | h1) ^ h1 & 0x3b5);
        // Two passes, step 1 then 0. h2 gets the same value seed ^ h4 both times, while h3 is
        // updated twice.
        for (int step = 1; step >= 0; step--) {
            h2 = seed ^ h4;
            h3 -= (h3 + h2) * 639;
        }
        Integer.highestOneBit(h2);
        Integer.rotateRight(h4, seed & 0x1f);
        for (int i = 0; i < 3; i++) {
            // Each pass subtracts h2's unsigned shift by seed's low five bits. When those bits are
            // zero the shift is by 0, and the first pass sets h2 to 0.
            h2 -= h2 >>> (seed & 0x1f);
        }
        // - binds before ^: h4 ^ (rotateLeft(h2 + h2 * h3 + 2 * h4, 14) - h3).
        return h4 ^ Integer.rotateLeft(h2 + h2 * h3 + (h4 + h4), 14) - h3;
    }

    /**
     * Chunks the first 64 characters in order and cuts when bit 1 of the final mix is zero.
     * Otherwise it follows the same chunk rules as splitByChunks.
     */
    public List<String> splitByBits(String s) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int h1 = 982917843;
        int h2 = reversedBytes ^ 0x3a9622d3;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // + binds before &, so rem is (2 * h1) & 3. An even number has bit 0 clear, so rem is
            // only 0 or 2 and only those two branches run.
            int rem = h1 + h1 & 3;
            if (rem != 0) {
                if (rem != 1) {
                    if (rem != 2) {
                        h2 -= state * seed - (seed ^ h1);
                    } else {
                        h2 ^= h1 - ch + (seed + h1);
                    }
                } else {
                    h1 -= (state + ch) * 705;
                }
            } else {
                h1 += Integer.reverse(ch) ^ h1;
            }
            int t = h1 + (h1 + ch) * 73;
            h1 = t + (t * state - ((h2 | ch) ^ h2 & 0x38d));
            // state -= state leaves state at 0, and later statements in this iteration and in the
            // following ones see that zero.
            state -= state;
            for (int step = 2; step >= 0; step--) {
                // With state zero this reduces to h1 ^= -h2.
                h1 ^= state - h2 + state * h1;
                // With state zero the subtracted term is 0, so h2 ^= h2 + step for step 2, 1 and
                // 0.
                h2 ^= h2 + step - ((state | state) ^ state & 0x374);
            }

            sb.append(ch);
            if (((Integer.rotateLeft(h1, 24) ^ state ^ h2) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Produces one byte per input byte (at most 32). The output depends on salt, seed and all
     * earlier bytes through h1, h2 and h3, which carry between positions.
     */
    public byte[] encryptBytesA(byte[] data, int salt) {
        int h1 = salt ^ seed;
        int reversedBytes = Integer.reverseBytes(h1);
        int h2 = 982917664;
        int h3 = reversedBytes ^ 0x3a962220;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[n];

        for (int i = 0; i < n; i++) {
            // b is signed, -128..127, and is sign-extended wherever it meets int arithmetic.
            byte b = data[i];
            int t = h3 ^ (h2 * h1 ^ h3 + b);
            // b & 0x1f keeps the shift distance in 0..31 even for negative bytes.
            h2 -= (t << (b & 0x1f)) + (h1 + t);
            int t2 = h1 - (t + b) * 605;
            h3 = t ^ t + seed;
            // - binds before &: the low two bits of h2 - h3 pick the case.
            int mode = h2 - h3 & 3;
            if (mode != 0) {
                if (mode == 1) {
                    h2 -= (t2 + seed) * 99;
                } else if (mode == 2) {
                    t2 ^= t2 - b ^ (t2 ^ seed);
                } else {
                    h3 ^= h3 * t2 ^ ((h2 | t2) ^ h2 & 0x12f);
                }
            } else {
                h3 ^= t2 << (h2 & 0x1f) ^ (h2 + t2) * 39;
            }
            h1 = t2 + (h3 >>> (seed & 0x1f));
            // The cast keeps the low eight bits of (rotateLeft(h2, 5) ^ h1 ^ h3).
            res[i] = (byte) (Integer.rotateLeft(h2, 5) ^ h1 ^ h3);
        }
        return res;
    }

    /**
     * Byte-for-byte mixer in the same form as encryptBytesA, with different update steps, emitting
     * the low eight bits of rotateLeft(h2, 25) ^ h1 ^ h3.
     */
    public byte[] encryptBytesB(byte[] data, int salt) {
        int h1 = salt ^ seed;
        int reversedBytes = Integer.reverseBytes(h1);
        int h2 = 982917751;
        int h3 = reversedBytes ^ 0x3a962277;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // Shift binds before ^: h2 ^ (h3 << (h1 & 0x1f)).
            int t = h2 ^ h3 << (h1 & 0x1f);
            int t2 = h1 - (h3 - b + (h1 + h3) * 405);
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateRight(h3, t & 0x1f) != t2) {
                    // h3 -= h3 + t2 sets h3 to -t2.
                    h3 -= h3 + t2;
                } else {
                    t -= h3 ^ t2;
                }
            }
            h3 ^= (h3 << (h3 & 0x1f)) + (h3 + t);
            if (t2 - seed > t) {
                t ^= h3 - t ^ t - b;
                t2 = (seed + h3) * 641;
            } else {
                h3 -= h3 - seed - (t >> (h3 & 0x1f));
            }
            // t - t is zero, so h2 becomes t2 << (t2 & 0x1f).
            h2 = t - t + (t2 << (t2 & 0x1f));
            int doubled = h3 + h3;
            h1 = t2 - (Integer.rotateLeft(t2, b & 0x1f) ^ doubled);
            res[i] = (byte) (Integer.rotateLeft(h2, 25) ^ h1 ^ h3);
        }
        return res;
    }

    /**
     * Byte-for-byte mixer with the same shape as encryptBytesA. Here only h3 and h2 take the data
     * byte into account, while h1 evolves from seed alone.
     */
    public byte[] encryptBytesC(byte[] data, int salt) {
        int h1 = salt ^ seed;
        int reversedBytes = Integer.reverseBytes(h1);
        int h2 = 982918296;
        int h3 = reversedBytes ^ 0x3a962498;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = h2 ^ h1 >>> (h1 & 0x1f);
            // b is sign-extended, so a negative byte flips h3's high bits as well.
            if ((h3 ^ b) <= h3) {
                t = (t | h1) ^ h1 & 0x1b0 ^ h1 << (h3 & 0x1f);
                h3 -= h1 >>> (t & 0x1f);
            } else {
                h3 = h1 - t ^ h1 * t;
            }
            int t2 = t ^ (h3 ^ t) - (Integer.reverse(h1) ^ h3);
            h2 = t2 - (t2 * b - Integer.rotateLeft(t2, b & 0x1f));
            // Expands to h1 = seed + (seed + h1) * 403, since h1 - (h1 - seed - x) is seed + x.
            h1 -= h1 - seed - (seed + h1) * 403;
            res[i] = (byte) (Integer.rotateLeft(h2, 2) ^ h1 ^ h3);
        }
        return res;
    }

    /**
     * Folds up to 32 longs into one packed long. An empty or null array returns a value built from
     * the starting accumulators alone.
     */
    public long foldLongs(long[] a) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 982917797;
        int h2 = bits ^ 0x3a9622a5;

        int n = (a == null) ? 0 : Math.min(a.length, 32);

        for (int i = 0; i < n; i++) {
            long value = a[i];
            // Xors the two 32-bit halves. Example: 0x0000000100000002 folds to 1 ^ 2 = 3.
            int msk = (int) (value ^ value >>> 32);
            int t = h1 ^ Integer.rotateRight(h1, seed & 0x1f) + (state + msk) * 377;
            int t2 = t ^ Integer.rotateLeft(state, seed & 0x1f) - (h2 + t) * 141;
            for (int round = 2; round > 0; round--) {
                // (state | state) is state, so the left side is state with the bits of 0x265
                // cleared.
                if (((state | state) ^ state & 0x265) >= t2) {
                    state += Integer.rotateRight(h2, msk & 0x1f);
                } else {
                    t2 ^= state * state ^ (h2 ^ h2);
                }
            }
            h1 = h2 - state;
            // Simplifies to (h2 & 0x131) ^ bitCount(state), because h2 minus its bits outside
            // 0x131 leaves exactly the bits inside it.
            h2 = h2 - ((h2 | h2) ^ h2 & 0x131) ^ Integer.bitCount(state);
        }

        // High half: rotateLeft(h1, 12) ^ state ^ h2. Low half: h1 zero-extended.
        return (long) (Integer.rotateLeft(h1, 12) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Chunks the first 64 characters in order and returns an array. The cut tests bit 1 of
     * (rotateLeft(h1, 29) - h2) ^ state.
     */
    public String[] chunkString(String s) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int h1 = 982918227;
        int h2 = reversedBytes ^ 0x3a962453;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            h2 = (Integer.reverse(h2) ^ state) + (h2 >> (state & 0x1f));
            int t = (state + ((state + c) * 359 ^ state * seed) | h2) ^ h2 & 0x45 ^ ((h2 | seed) ^ h2 & 0x20f);
            // Mode 0 squares h2 into h1, mode 1 rebuilds h1 from t and c, mode 2 replaces t, and
            // mode 3 reaches the last else, because by then mode can only be 3.
            int mode = (Integer.lowestOneBit(h2) ^ t) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode == 2) {
                        // t ^ (t ^ h2) is h2, so mode 2 sets t to h2.
                        t ^= t ^ h2;
                    } else if (mode != 3) {
                        t -= (seed ^ t) - (Integer.reverse(t) ^ h1);
                    } else {
                        h1 ^= h1 * h2 - ((t | h1) ^ t & 0x7e);
                    }
                } else {
                    h1 = (t | c) ^ t & 0x386;
                    h1 ^= Integer.reverseBytes(t) ^ t;
                }
            } else {
                h1 ^= h2 * h2;
            }
            // The new state is (t * h2) ^ ((h1 + t) * 779), and the next character's h2 update
            // reads it.
            state = t * h2 ^ (h1 + t) * 779;

            cur.append(c);
            if (((Integer.rotateLeft(h1, 29) - h2 ^ state) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes two salts and seed into one int without loops. A single mode drawn from h1 and acc
     * picks one adjustment.
     */
    public int mixTwoInts(int salta, int saltb) {
        int h1 = saltb ^ salta ^ seed;
        // h1 - h1 is zero, so acc is the constant xored with bitCount(h1) and highestOneBit(seed).
        int acc = 0x3a9621c1 ^ Integer.bitCount(h1) ^ Integer.highestOneBit(seed) ^ h1 - h1;

        if (h1 >> (seed & 0x1f) == h1) {
            Integer.lowestOneBit(salta);
        } else {
            Integer.bitCount(h1);
        }

        int mk = Integer.highestOneBit(acc) ^ acc;
        // * binds before &: the low two bits of (h1 + acc) * 555. Mode 3 is handled in the
        // innermost else.
        int mode = (h1 + acc) * 555 & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    if (mode != 3) {
                        acc ^= mk - mk;
                    } else {
                        h1 -= mk * h1 - (acc + mk);
                    }
                } else {
                    // acc ^ acc cancels, leaving mk = salta ^ acc.
                    mk = acc ^ acc ^ (salta ^ acc);
                }
            } else {
                mk ^= h1 * mk - (seed + mk);
            }
        } else {
            mk ^= h1 - acc;
        }

        // - binds before ^: rotateLeft(acc - (mk + h1), 23) ^ h1 ^ mk.
        return Integer.rotateLeft(acc - (mk + h1), 23) ^ h1 ^ mk;
    }

    /**
     * First passes the argument through a new IntHasher's mixOnce, then mixes that result with
     * seed through four folded parts.
     */
    public int mixWithHelper(int a) {
        int[] parts = new int[4];
        int mixed = new IntHasher().mixOnce(a);
        int h1 = seed ^ mixed;
        int h2 = Integer.bitCount(h1) ^ 0x3a9622ae;
        int h3 = 982917806 - (h2 - h2 ^ seed + h1);
        int shift = h1 & 0x1f;
        int h4 = h2 - (h1 >> shift);
        parts[0] = Integer.rotateLeft(h3, shift);
        // (h1 | h1) is h1, so this is h1 with the bits of 0x33f cleared.
        parts[1] = (h1 | h1) ^ h1 & 0x33f;
        parts[2] = h4 ^ h3;
        parts[3] = h1 - seed;
        for (int i = 0; i < 4; i++) {
            // h1 is xored into both sides and cancels, so each round sets h1 to (parts[i] + h1) ^
            // highestOneBit(h4).
            h1 ^= parts[i] + h1 ^ (Integer.highestOneBit(h4) ^ h1);
        }
        // The right shift uses mixed's low five bits, the helper output computed at the start.
        return Integer.rotateLeft(h3 + ((Integer.bitCount(h1) ^ h3) + (h1 >> (mixed & 0x1f))), 8) + h4 ^ h1;
    }

    /**
     * Emits min(64, count) packed longs from a chain seeded by seed ^ count, with a four-way mode
     * adjusting h2 or h3 each step.
     */
    public List<Long> generateLongsB(int count) {
        int h1 = seed ^ count;
        int reversedBytes = Integer.reverseBytes(h1);
        int h2 = 982917733;
        int h3 = reversedBytes ^ 0x3a962265;

        List<Long> result = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int t = h3 + h2 * seed;
            h3 = t + (t - seed ^ Integer.rotateRight(h2, h1 & 0x1f));
            int t2 = h1 + (h1 << (h3 & 0x1f));
            int shift = i & 0x1f;
            Integer.rotateRight(h3, shift);
            for (int j = 0; j < 2; j++) {
                int rot = t2 & 0x1f;
                // Xors a left shift and an unsigned right shift of h2 by the same distance, which
                // t2 rebuilds between the two passes.
                t2 -= h2 << rot ^ h2 >>> rot;
            }
            h2 += t2 * h3;
            h1 = t2 - ((h3 + seed) * 651 - ((h3 | h3) ^ h3 & 0x1de));
            // >>> binds before &: mode is bits 0..1 of h3 after an unsigned shift by seed's low
            // five bits. Mode 3 is the innermost else.
            int mode = h3 >>> (seed & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            h3 ^= h1 >>> shift;
                        } else {
                            h2 -= (Integer.bitCount(i) ^ h1) - (h3 + h1) * 615;
                        }
                    } else {
                        h3 -= Integer.rotateRight(h1, shift) + h1 * h2;
                    }
                } else {
                    h2 ^= (seed + h1) * 603;
                }
            } else {
                // h3 ^ h3 is zero, so mode 0 leaves h2 unchanged.
                h2 ^= h3 ^ h3;
            }
            // High half: rotateLeft(h2, 9) ^ h1 ^ h3. Low half: h2 zero-extended.
            result.add((long) (Integer.rotateLeft(h2, 9) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL);
        }
        return result;
    }

    /**
     * Maps up to 32 ints to as many mixed ints. acc and state carry from element to element.
     */
    public int[] transformInts(int[] a) {
        int state = seed;
        int acc = 0x3a9623a7 ^ Integer.reverse(state);

        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int mk = seed + state + (Integer.reverse(acc) ^ acc);
            int t = state - (state + mk) * 337;
            int acc2 = t ^ t * x - Integer.rotateRight(t, acc & 0x1f);
            // mk ^ mk is zero, so mode is 0 every time, and each element adds rotateRight(acc2,
            // seed & 0x1f) to acc.
            int mode = (mk ^ mk) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    mk = acc - x;
                } else {
                    acc2 = (acc2 ^ mk) + (x + acc2) * 91;
                }
            } else {
                acc += Integer.rotateRight(acc2, seed & 0x1f);
            }
            state = acc2 - (Integer.rotateLeft(acc2, mk & 0x1f) + ((acc | acc2) ^ acc & 0x39b));
            for (int j = 0; j < 2; j++) {
                // & binds before ^, so the test is ((mk | j) ^ (mk & 5)) > j for j = 0 and 1.
                if (((mk | j) ^ mk & 5) > j) {
                    acc += state;
                } else {
                    acc ^= (acc + acc) * 513 + (Integer.reverseBytes(acc) ^ state);
                }
            }
            // Two nested rotations: acc by seed's low five bits, then the sum with mk by 26, xored
            // with state and acc.
            out[i] = Integer.rotateLeft(mk + Integer.rotateLeft(acc, seed & 0x1f), 26) ^ state ^ acc;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, read from the last of the clamped prefix back to the first, into one
     * packed long.
     */
    public long foldLongsB(long[] a) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 982918112;
        int mk = reversed ^ 0x3a9623e0;

        int n1 = (a == null) ? 0 : Math.min(a.length, 32);

        for (int k = 0; k < n1; k++) {
            // n1 - 1 - k walks the first n1 elements in reverse. Extra elements past 32 are
            // skipped, not the first ones.
            long xy = a[n1 - 1 - k];
            int msk = (int) (xy ^ xy >>> 32);

            // - binds before &: the low two bits of state - acc. Mode 3 is the innermost else.
            int mode = state - acc & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        mk ^= seed ^ acc;
                    } else {
                        acc += state + state;
                    }
                } else {
                    mk = (acc + state) * 409 - acc * state;
                }
            } else {
                mk += Integer.rotateLeft(mk, acc & 0x1f);
            }
            int t = (mk >>> (seed & 0x1f)) + (state ^ Integer.reverse(mk));
            // acc ^ acc is zero, so mk += highestOneBit(msk) ^ mk.
            mk += (acc ^ acc) + (Integer.highestOneBit(msk) ^ mk);
            state = (Integer.lowestOneBit(msk) ^ acc) + t;
        }

        // High half: (rotateLeft(acc, 7) - mk) ^ state. Low half: acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 7) - mk ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same search contract as findMatchIndex: returns the last index whose check value equals
     * target, or -1. Here each element's value feeds into h3 and the mode updates.
     */
    public int findMatchIndexB(int[] values, int target) {
        int h1 = seed ^ target;
        int bits = Integer.bitCount(h1);
        int h2 = 982917840;
        int h3 = bits ^ 0x3a9622d0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < n; index++) {
            int value = values[index];
            int t = h2 + (h3 - h2 - ((h3 | h1) ^ h1 & 0x122));
            int shift = value & 0x1f;
            int rotated = Integer.rotateLeft(h1, shift);
            h3 = rotated - ((t + seed) * 649 - (t - value));
            // h1 | h1 is h1, so the next line clears the bits of 0x31 from h1.
            int ored = h1 | h1;
            h2 = (h1 & 0x31 ^ ored) - (t & 0x3ae ^ (seed | t));
            int mode = (h3 ^ h2) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        h1 -= h3 * h1 ^ h2 + h2;
                    } else {
                        h1 += (h1 & 0x28a ^ ored) - (h1 >> shift);
                    }
                } else {
                    // h2 -= h2 + h1 leaves h2 as -h1.
                    h2 -= h2 + h1;
                }
            } else {
                h1 ^= h2 * h2 - (h1 ^ value);
            }
            // Check value: rotateLeft(h2, 5) ^ h1 ^ h3.
            if ((Integer.rotateLeft(h2, 5) ^ h1 ^ h3) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Scatters the first 64 characters into three weighted buckets. Each character adds 1..4 to
     * one bucket, so the bucket total lies between n and 4n.
     */
    public int[] countCharBuckets(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 982917630;
        int mk = reversed ^ 0x3a9621fe;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        int[] buckets = new int[3];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = mk ^ (mk + seed) * 921;
            int t2 = acc ^ (state ^ t);
            mk = t ^ t2;
            acc = (t2 | mk) ^ mk & 0x234 ^ ((seed | state) ^ state & 0x2bb);

            // Neither the test nor either branch reads acc, and state and mk do not change in the
            // loop, so all three passes assign the same value.
            for (int k = 0; k < 3; k++) {
                if (state - mk <= mk) {
                    acc = Integer.rotateRight(mk, c & 0x1f) - (seed + state) * 877;
                } else {
                    acc = mk * mk;
                }
            }

            // Clearing the sign bit keeps the index in 0..2 for negative mixes. Example: -7 masks
            // to 2147483641, and 2147483641 % 3 is 1. The weight (mk & 3) + 1 is 1..4.
            buckets[((Integer.rotateLeft(acc, 23) + mk ^ state) & 0x7fffffff) % 3] += (mk & 3) + 1;
        }
        return buckets;
    }

    /**
     * Chunks the first 64 characters in order. A cut comes only when the low three bits of the mix
     * are all zero, so chunks tend to run longer than with the one-bit tests.
     */
    public List<String> splitByMask(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 982917890;
        int h2 = bits ^ 0x3a962302;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = h2 ^ ((seed | h2) ^ h2 & 0x1f3) - (h1 ^ state);
            if (t - state >= 1) {
                t += ((h1 | t) ^ h1 & 0x23e) + (Integer.lowestOneBit(h1) ^ t);
            } else {
                // h1 ^ h1 is zero, so this branch leaves state as it is.
                state += h1 ^ h1;
            }
            Integer.highestOneBit(c);
            for (int j = 0; j < 2; j++) {
                state += Integer.lowestOneBit(seed) ^ t ^ ((t | state) ^ t & 0x233);
            }
            // state cancels itself, leaving state = lowestOneBit(seed). That is the value the h1
            // update below and the next character start from, or 0 when seed is 0.
            state ^= Integer.lowestOneBit(seed) ^ state;
            h2 = t + (h1 + h1);
            // The shift distance is state's low five bits. Precedence makes the subtracted value
            // ((h1 | c) ^ (h1 & 0x2e2)) ^ (state << ...).
            h1 -= (h1 | c) ^ h1 & 0x2e2 ^ state << (state & 0x1f);

            cur.append(c);
            if (((Integer.rotateLeft(h1, 17) ^ state ^ h2) & 7) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) list.add(cur.toString());
        return list;
    }

    /**
     * Maps up to 32 ints to mixed ints, carrying state and acc from element to element.
     */
    public int[] scrambleInts(int[] a) {
        int state = seed;
        int acc = 0x3a962378 ^ Integer.reverseBytes(state);

        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] res = new int[n];

        for (int i = 0; i < n; i++) {
            int x = a[i];
            // acc ^ acc is zero, so mk = state + rotateLeft(acc, acc & 0x1f).
            int mk = state + (Integer.rotateLeft(acc, acc & 0x1f) + (acc ^ acc));
            int t = mk + acc - mk * acc;
            acc += (t | acc) ^ t & 0x67;
            // + binds before &. Mode 1 folds x * t into state, modes 2 and 3 share the final else,
            // and mode 0 uses the scaled sum.
            int mode = mk + x & 3;
            if (mode != 0) {
                if (mode == 1) {
                    state = mk - (((seed | mk) ^ mk & 0x184) + x * t);
                } else {
                    state = mk - (((acc | acc) ^ acc & 0x10a) - ((mk | t) ^ mk & 0xaa));
                }
            } else {
                state = mk - (t + mk) * 245;
            }
            // (rotateLeft(t - (seed ^ acc), 9) + acc) ^ state.
            res[i] = Integer.rotateLeft(t - (seed ^ acc), 9) + acc ^ state;
        }

        return res;
    }

    /**
     * Sorts up to 32 ints into buckets 0..12 by a mix of the running accumulators and stores each
     * value as x ^ mk. The TreeMap iterates keys in ascending order, and only buckets that
     * received a value appear.
     */
    public Map<Integer, List<Integer>> bucketByMod13(int[] a) {
        int reversed = Integer.reverse(seed);
        int acc = 982917989;
        int mk = reversed ^ 0x3a962365;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int x = a[i];

            int t = mk * mk;
            mk = (acc ^ t) + (mk ^ acc);

            for (int step = 1; step >= 0; step--) {
                // Two passes, step 1 then 0. mk changes only in the else branch, so the test can
                // differ between passes.
                if (Integer.rotateLeft(mk, mk & 0x1f) >= step) {
                    acc += (mk + t) * 513 - (acc + acc) * 985;
                } else {
                    mk += Integer.lowestOneBit(acc) ^ t;
                }
            }

            // The sign bit is cleared before % 13, so the key is always 0..12.
            int idx = ((Integer.rotateLeft(acc, 31) + mk ^ (t + acc) * 735 + (mk ^ acc)) & 0x7fffffff) % 13;
            // Get-or-create: the first value for a bucket adds an empty list, and later values
            // append to it in input order.
            List<Integer> outer = out.get(idx);
            if (outer == null) {
                outer = new ArrayList<>();
                out.put(idx, outer);
            }
            outer.add(x ^ mk);
        }
        return out;
    }

    /**
     * Byte-for-byte mixer in the style of encryptBytesA. The data byte enters through t2, the mode
     * and the mode updates, and the output is the low eight bits of (rotateLeft(h2, 26) + h3) ^
     * h1.
     */
    public byte[] encryptBytesD(byte[] data, int salt) {
        int h1 = salt ^ seed;
        int reversedBytes = Integer.reverseBytes(h1);
        int h2 = 982918559;
        int h3 = reversedBytes ^ 0x3a96259f;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = h1 * h3;
            h1 = t + (h2 * h3 + ((t | h3) ^ t & 0x1ae));
            int t2 = h3 + b;
            // Low two bits of (h3 + b) * 455. Mode 3 is the innermost else.
            int mode = t2 * 455 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            h3 -= ((h2 | b) ^ h2 & 0x165) + (b ^ h1);
                        } else {
                            h1 ^= (h3 + h1) * 669 + (h2 >> (h3 & 0x1f));
                        }
                    } else {
                        h1 ^= seed * h2 ^ t2;
                    }
                } else {
                    h3 ^= h1;
                }
            } else {
                // h3 ^ h3 cancels, so mode 0 sets h2 to b * h3.
                h2 = h3 ^ h3 ^ b * h3;
            }
            h2 ^= (h3 + h1) * 741 - (Integer.bitCount(seed) ^ h3);
            h3 -= h1 >>> (seed & 0x1f);
            res[i] = (byte) (Integer.rotateLeft(h2, 26) + h3 ^ h1);
        }
        return res;
    }

    /**
     * Copies the map into a LinkedHashMap in the input's iteration order, renaming each key to
     * prefix + key + a hex suffix. The suffix comes from accumulators that depend only on seed and
     * the entry's position, not on the key text. A null map gives an empty map, and a null prefix
     * acts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int reversedBytes = Integer.reverseBytes(seed);
        int acc = 982917979;
        int mk = reversedBytes ^ 0x3a96235b;

        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> ent : m.entrySet()) {
            // String.valueOf writes a null key as "null". The value below is converted the same
            // way.
            String k0 = String.valueOf(ent.getKey());

            int new2 = Integer.highestOneBit(acc) ^ mk;
            mk = mk ^ acc ^ ((new2 | new2) ^ new2 & 0x103);

            if (acc * acc >= new2) {
                acc = acc - (new2 ^ mk) - (mk >>> (seed & 0x1f));
            } else {
                mk ^= (Integer.lowestOneBit(mk) ^ acc) - (Integer.reverseBytes(new2) ^ new2);
            }

            // mk - mk is zero, so diff adds and subtracts nothing in the next line.
            int diff = mk - mk;
            int new3 = (new2 ^ Integer.rotateRight(acc, acc & 0x1f) + diff) + (diff - (mk - seed)) ^ (mk ^ mk);

            // Xoring the same value seed * mk four times cancels, so new3 leaves the loop as it
            // entered.
            for (int i = 0; i < 4; i++) {
                new3 ^= seed * mk;
            }

            // ключ: префикс + исходный ключ + шестнадцатеричный хеш
            out.put(prefix + k0 + Integer.toHexString(Integer.rotateLeft(acc, 4) ^ new3 ^ mk), String.valueOf(ent.getValue()));
        }
        return out;
    }

    /**
     * Returns one byte per input byte (up to 32). Each byte comes from h1, h2 and h3 after four
     * mixing rounds, and these carry from byte to byte.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int h1 = salt ^ seed;
        int reversedBytes = Integer.reverseBytes(h1);
        int h2 = 982918342;
        int h3 = reversedBytes ^ 0x3a9624c6;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // Four rounds, with h1 fixed throughout and h2 xored with h1 * h1 each time.
            for (int round = 4; round > 0; round--) {
                h3 ^= (Integer.reverseBytes(h2) ^ h2) - (h3 ^ h1);
                h2 ^= h1 * h1;
            }
            int[] parts = new int[4];
            int t = h2 - h1 ^ (h3 + h3) * 277;
            // h3 -= h3 + t sets h3 to -t.
            h3 -= h3 + t;
            parts[0] = (t | h2) ^ t & 0x180;
            parts[1] = Integer.rotateRight(t, seed & 0x1f);
            parts[2] = (h3 | h3) ^ h3 & 0xcf;
            parts[3] = h3 * h3;
            for (int j = 0; j < 4; j++) {
                int part = parts[j];
            }
            // h1 for the next byte is the square of h2.
            h1 = h2 * h2;
            res[i] = (byte) (Integer.rotateLeft(h2, 17) + h3 ^ h1);
        }
        return res;
    }

    /**
     * Mixes two salts with seed into one int through two short loops over derived parts.
     */
    public int mixTwoIntsB(int salta, int saltb) {
        int[] parts = new int[2];
        int acc = saltb ^ salta ^ seed;
        int h2 = Integer.reverse(acc) ^ 0x3a96252e;
        parts[0] = (0x3a96252e | h2) ^ 0x102;
        parts[1] = h2 >>> (h2 & 0x1f);

        for (int i = 0; i < 2; i++) {
            // Each pass xors acc with a fixed byte-reversed constant and (parts[i] + h2) * 209.
            // The constant appears twice and cancels, so only the two part terms remain.
            acc = acc ^ Integer.reverseBytes(982918446) ^ (parts[i] + h2) * 209;
        }

        int mk = 982918446 - (((salta | h2) ^ h2 & 0x30a) - Integer.rotateRight(982918446, acc & 0x1f));
        int h4 = Integer.reverseBytes(h2) ^ mk ^ h2;

        for (int i = 0; i < 3; i++) {
            h4 += Integer.reverseBytes(h4) ^ acc;
            // acc -= mk - acc gives acc = 2 * acc - mk.
            acc -= mk - acc;
        }

        // - binds before ^: (h4 - (seed ^ h4)) ^ acc ^ rotateLeft(mk, 11).
        return h4 - (seed ^ h4) ^ (acc ^ Integer.rotateLeft(mk, 11));
    }

    /**
     * Emits min(64, count) packed longs from h1 = seed ^ count and a running h2.
     */
    public List<Long> generateLongsC(int count) {
        int h1 = seed ^ count;
        Integer.bitCount(h1);
        List<Long> result = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        int h2 = 982917874;
        for (int i = 0; i < n; i++) {
            int t = (h2 | h1) ^ h2 & 0x337;
            // Low two bits of (h1 + i) * 577. Mode 3 is the innermost else, which resets t to seed
            // ^ h1.
            int mode = (h1 + i) * 577 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            h1 += Integer.reverse(t) ^ h2;
                        } else {
                            t = seed ^ h1;
                        }
                    } else {
                        h2 += t + h1;
                    }
                } else {
                    // h1 - h1 is zero, so mode 1 leaves h2 as it is.
                    h2 ^= h1 - h1;
                }
            } else {
                h1 = (t + t) * 39 - (h2 >> (i & 0x1f));
            }
            int t2 = t + (h2 >>> (h2 & 0x1f));
            h2 = t2 << (h1 & 0x1f) ^ h1 * h1;
            // High half: h1 ^ (rotateLeft(h2, 2) + t2). Low half: h2 zero-extended.
            result.add((long) (h1 ^ Integer.rotateLeft(h2, 2) + t2) << 32 ^ h2 & 0xffffffffL);
        }
        return result;
    }

    /**
     * Folds up to 16 rows of up to 16 cells each into one packed long, in row-major order. Null
     * rows are skipped and short rows contribute only their own cells.
     */
    public long foldMatrix(int[][] m) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 982917961;
        int mk = bits ^ 0x3a962349;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int msk = m[i][j];
                    // state is overwritten from mk and the cell at every cell, so earlier cells
                    // reach later ones only through mk and acc.
                    state = mk * msk;
                    int t = mk ^ state << (msk & 0x1f);
                    // xy is rebuilt from acc at every cell and only then adjusted.
                    int xy = acc ^ Integer.highestOneBit(seed);
                    if (Integer.rotateRight(state, state & 0x1f) < msk) {
                        int t2 = xy ^ ((xy | msk) ^ xy & 0x3c2);
                        xy = t2 - (((state | msk) ^ state & 0x342) - (t ^ t2));
                    } else {
                        state += (t >>> (seed & 0x1f)) - (Integer.highestOneBit(state) ^ t);
                    }
                    // xy ^ (xy - msk), which the next cell reads.
                    acc = xy ^ xy - msk;
                    // t ^ t is zero, so mk = (msk + state) * 803.
                    mk = (msk + state) * 803 - (t ^ t);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 25) ^ state ^ mk) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales each of up to 32 doubles by a positive factor (k from 1 to 128) / (|mk| + 1), taken
     * from the running mix. The sign of each input is kept, zero stays zero, and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] a) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 982918097;
        int mk = reversed ^ 0x3a9623d1;

        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The narrowing cast keeps the low 32 bits of the IEEE 754 bit pattern.
            int b = (int) Double.doubleToLongBits(a[i]);
            int shift = state & 0x1f;
            int t = acc + ((acc ^ b) - Integer.rotateLeft(mk, shift));
            int t2 = mk ^ (Integer.rotateRight(state, shift) ^ mk >> (b & 0x1f));
            state -= t2 * t2 - (t2 + b);
            int t3 = t - ((t ^ 1) + seed * state);
            int t4 = t2 ^ t2 + t3;
            acc = t3 + ((b + state) * 221 + Integer.rotateRight(t3, t4 & 0x1f));
            mk = t4 - (((t4 | acc) ^ t4 & 0x2d9) + (seed ^ t4));
            // Example: a[i] = 2.0, masked value 3 and mk = -1 give 2.0 * 4.0 / 2.0 = 4.0. mk is
            // cast to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0 instead of a
            // negative int.
            out[i] = a[i] * (((Integer.rotateLeft(acc, 18) ^ state ^ mk) & 0x7f) + 1.0) / (Math.abs((double) mk) + 1.0);
        }

        return out;
    }

    /**
     * Maps up to 32 ints to mixed ints, with state, h1 and h2 chained across elements.
     */
    public int[] transformIntsB(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 982917895;
        int h2 = bits ^ 0x3a962307;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int index = 0; index < n; index++) {
            int value = values[index];
            int t = h2 + (((state | h1) ^ state & 0x377) - (h1 ^ value));
            int t2 = h1 ^ (t + t) * 161;
            state += (state + t) * 923;
            // state, value and seed stay fixed in the loop, so three xors leave the same effect as
            // one: t ^= state * value and t2 ^= Integer.reverse(seed).
            for (int round = 3; round > 0; round--) {
                t ^= state * value;
                t2 ^= Integer.reverse(seed);
            }
            int shift = value & 0x1f;
            h2 = t - (state >> shift);
            h1 = t2 + (state - value + (h2 - state));
            // state + state is even under wrapping, so it never equals 29. The else branch runs,
            // leaving h1 = -state.
            if (state + state == 29) {
                h2 = Integer.rotateLeft(state, shift);
            } else {
                h1 -= h1 + state;
            }
            // - binds before ^: (rotateLeft(h1, 5) - h2) ^ state.
            out[index] = Integer.rotateLeft(h1, 5) - h2 ^ state;
        }
        return out;
    }

    /**
     * Maps one int to one int using fixed constants and seed, with no state kept between calls.
     */
    public int hashInt(int value) {
        int h1 = seed ^ value;
        int h2 = Integer.reverseBytes(h1) ^ 0x3a9624a9;
        int h3 = (h1 + 982918313) * 563;
        Integer.lowestOneBit(h2);
        for (int i = 0; i < 2; i++) {
            // + binds before ^: each pass subtracts (h3 + 982918313) ^ 0x1d4b12 from h3.
            h3 -= h3 + 982918313 ^ 0x1d4b12;
        }
        return (h2 + h3) * 891 ^ h3 ^ Integer.rotateLeft(982918313 - (value + h2), 13) ^ h2;
    }

    /**
     * Folds up to 64 characters, read from the last of the clamped prefix back to the first, with
     * salt and seed into one int.
     */
    public int hashString(String s, int salt) {
        int h1 = salt ^ seed;
        int reversed = Integer.reverse(h1);
        int acc = 982917801;
        int mk = reversed ^ 0x3a9622a9;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int mix = acc + ((Integer.reverse(seed) ^ acc) - (mk ^ c));
            for (int step = 3; step >= 0; step--) {
                // mk + mk is even under wrapping and never equals 1, so all four steps take the
                // first branch.
                if (mk + mk != 1) {
                    mk -= mix * h1 + (mix + c) * 19;
                } else {
                    mk ^= (mix | step) ^ mix & 0x205;
                }
            }
            int shift = mix & 0x1f;
            h1 += Integer.rotateRight(h1, shift);
            // mk ^ mk is zero, so h = mix ^ (h1 << shift).
            int h = mix ^ (h1 << shift ^ (mk ^ mk));
            acc = h - ((h ^ c) + (mk << (c & 0x1f)));
        }
        return Integer.rotateLeft(acc, 21) + mk ^ h1;
    }

    /**
     * Same contract as findMatchIndex: returns the last index whose check value equals target, or
     * -1. value feeds the single-pass mix and the updates of h1, h2 and h3.
     */
    public int findMatchIndexC(int[] values, int target) {
        int h1 = seed ^ target;
        int reversedBytes = Integer.reverseBytes(h1);
        int h2 = 982917983;
        int h3 = reversedBytes ^ 0x3a96235f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < n; index++) {
            int value = values[index];
            for (int step = 0; step >= 0; step--) {
                int mixed = (h2 + h2) * 791 - (h1 & 0x33b ^ (h1 | value));
                h1 = (Integer.highestOneBit(h3) ^ h3 ^ (mixed ^ step)) + mixed;
            }
            int t = h2 ^ h2 - value;
            int t2 = h1 ^ value;
            int t3 = h3 ^ t2;
            h1 += t2;
            // Precedence: h2 = t ^ ((t + t) ^ (t >> (h1 & 0x1f))).
            h2 = t ^ (t + t ^ t >> (h1 & 0x1f));
            h3 = t3 + (Integer.rotateLeft(h1, value & 0x1f) ^ ((t3 | t3) ^ t3 & 0x49));
            if ((Integer.rotateLeft(h2, 30) ^ h1 ^ h3) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Mixes two ints and seed into one int through a fixed chain with two short loops.
     */
    public int foldPair(int first, int second) {
        int h1 = second ^ first ^ seed;
        int bits = Integer.bitCount(h1);
        int h2 = 982917638;
        int h3 = bits ^ 0x3a962206;
        int h4 = h1 - Integer.rotateRight(982917638, seed & 0x1f);
        for (int step = 2; step >= 0; step--) {
            // h3 ^ h3 is zero, which is below 31, so all three steps subtract h4 * first, removing
            // 3 * h4 * first from h3 in total.
            if ((h3 ^ h3) < 31) {
                h3 -= h4 * first;
            } else {
                h3 += Integer.lowestOneBit(h3) ^ h4;
            }
        }
        int h5 = seed ^ 0x3a962206 ^ h3 * h4;
        for (int round = 2; round > 0; round--) {
            h2 *= h4;
            // h2 ^ h2 is zero, so h5 is unchanged, while h2 ends as its start times h4 squared.
            h5 -= h2 ^ h2;
        }
        int h6 = (h2 << (h5 & 0x1f)) + (h4 - h2);
        int h7 = h4 + (((h4 | h4) ^ h4 & 0x6e) - h6 * h4);
        int h8 = h5 + (Integer.highestOneBit(h6) ^ h7 ^ Integer.rotateLeft(h5, h7 & 0x1f));
        // - binds before ^: h7 ^ (rotateLeft(h6, 27) - h8).
        return h7 ^ Integer.rotateLeft(h6, 27) - h8;
    }

    /**
     * Buckets up to 32 ints, read from the last of the clamped prefix back to the first, into keys
     * 0..4 and stores each as value ^ h. The LinkedHashMap lists buckets in the order they first
     * receive a value.
     */
    public Map<Integer, List<Integer>> bucketByMod5(int[] values) {
        int state = seed;
        int h = 0x3a96233e ^ Integer.bitCount(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < n; index++) {
            int value = values[n - 1 - index];
            int t = h ^ (h + state) * 133;
            int t2 = (t >>> (state & 0x1f)) + (t >>> (value & 0x1f));
            // state ^ state cancels, so this is state -= state * t2, giving state * (1 - t2) with
            // wrapping.
            state -= state ^ state ^ state * t2;
            h = t - (t2 * state + (seed + t2) * 831);
            // The sign bit is cleared before % 5, so the bucket is 0..4.
            int bucket = ((Integer.rotateLeft(t2 ^ h, 24) ^ state ^ h) & 0x7fffffff) % 5;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(value ^ h);
        }
        return map;
    }

    /**
     * Straight-line mix of two ints and seed into one int, with no loops or branches.
     */
    public int scramblePair(int first, int second) {
        int h1 = second ^ first ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x3a96235d;
        int h3 = 982917981 + (h1 ^ h2);
        int h4 = h3 + (h3 + h1 ^ h1);
        // ^ binds loosest: h1 ^ (h2 - first - h4 * h4).
        int h5 = h1 ^ h2 - first - h4 * h4;
        int h6 = h5 - (Integer.rotateRight(h5, seed & 0x1f) ^ (h4 ^ seed));
        int h7 = Integer.rotateLeft(h2, h4 & 0x1f) + (h6 >>> (first & 0x1f));
        return Integer.rotateLeft(h4, 27) ^ h6 ^ h7;
    }

    /**
     * Emits min(64, count) packed longs from h1 = seed ^ count, h2 and h3. remaining counts down
     * to 0 and feeds the mode updates.
     */
    public List<Long> generateLongsD(int count) {
        int h1 = seed ^ count;
        int reversed = Integer.reverse(h1);
        int h2 = 982918185;
        int h3 = reversed ^ 0x3a962429;
        List<Long> result = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int remaining = n - 1 - i;
            // (h1 | h1) ^ (h1 & 0xb4) is h1 with those bits cleared. h3 ^ seed is subtracted from
            // that, and the result is xored into h1.
            h1 ^= ((h1 | h1) ^ h1 & 0xb4) - (h3 ^ seed);
            int t = h2 + (h2 - seed + (h2 >>> (seed & 0x1f)));
            int mode = (Integer.lowestOneBit(h3) ^ h1) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        h3 = h3 & 0x2a1 ^ (h3 | remaining) ^ t >> (remaining & 0x1f);
                    } else {
                        h3 += h3 ^ h3;
                    }
                } else {
                    t = Integer.rotateLeft(t, h1 & 0x1f);
                }
            } else {
                t ^= h3 - h3;
            }
            for (int j = 0; j < 2; j++) {
                // Per pass, h3 is xored with one of two terms. If h3 >> (seed & 0x1f) is at most
                // j, the term is (t >> (remaining & 0x1f)) ^ (t + t); otherwise it is a rotation
                // of h1 plus h1 shifted by h3's low bits.
                h3 ^= h3 >> (seed & 0x1f) <= j ? t >> (remaining & 0x1f) ^ t + t
                        : Integer.rotateRight(h1, j & 0x1f) + (h1 >> (h3 & 0x1f));
            }
            h3 = h3 + (Integer.rotateRight(t, h1 & 0x1f) ^ (h3 + h1) * 345) ^ (Integer.lowestOneBit(t) ^ t);
            h2 = t ^ h1 >>> (seed & 0x1f);
            // High half: rotateLeft(h2, 10) ^ h1 ^ h3. Low half: h2 zero-extended.
            result.add((long) (Integer.rotateLeft(h2, 10) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL);
        }
        return result;
    }

    /**
     * Returns running totals like accumulateLongs, but each packed word is added instead of
     * subtracted.
     */
    public long[] accumulateLongsB(int[] values) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int h1 = 982917708;
        int h2 = reversedBytes ^ 0x3a96224c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int index = 0; index < n; index++) {
            int value = values[index];
            int t = (h2 + seed) * 313;
            int shift = state & 0x1f;
            h2 = t - Integer.rotateRight(state, shift);
            Integer.bitCount(seed);
            for (int round = 0; round < 2; round++) {
                // Two rounds. h1 and state are fixed here, and each round feeds the new h2 into
                // the next.
                h2 = (h2 ^ Integer.lowestOneBit(state)) + (h1 + h2) * 87;
            }
            h1 = h1 + (Integer.lowestOneBit(h1) ^ state ^ h2 * h1) - Integer.rotateRight(state, shift);
            // High half: rotateLeft(h1, 10) ^ state ^ h2. Low half: h1 zero-extended. The sum
            // wraps in 64 bits.
            total += (long) (Integer.rotateLeft(h1, 10) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Folds up to 64 characters in forward order, with salt and seed, into one int.
     */
    public int hashStringB(String s, int salt) {
        int h1 = salt ^ seed;
        int bits = Integer.bitCount(h1);
        int h2 = 982917689;
        int h3 = bits ^ 0x3a962239;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int index = 0; index < n; index++) {
            // Precedence: h2 += (c + h1) ^ (seed + h3).
            h2 += s.charAt(index) + h1 ^ seed + h3;
            for (int step = 1; step >= 0; step--) {
                // highestOneBit(step) is 1 for step 1 and 0 for step 0, so the two passes compare
                // h3 ^ 1 and then h3 with h1.
                if ((Integer.highestOneBit(step) ^ h3) != h1) {
                    h2 += h2 - seed + Integer.rotateRight(h1, h3 & 0x1f);
                } else {
                    h3 -= h2 ^ step;
                }
            }
            // h2 - h2 is zero, so t = h1 + (h1 ^ h2).
            int t = h1 + (h1 ^ h2 ^ h2 - h2);
            h1 = t - (t ^ seed ^ h2 << (h2 & 0x1f)) + (seed + h3);
        }
        return Integer.rotateLeft(h2, 2) ^ h1 ^ h3;
    }

    /**
     * Returns running totals, each step subtracting a packed word, like accumulateLongs with a
     * different mix.
     */
    public long[] accumulateLongsC(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 982918402;
        int h2 = reversed ^ 0x3a962502;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int index = 0; index < n; index++) {
            int value = values[index];
            // All three parts are captured from state and h1 before the loop below changes state.
            int[] parts = {(state | state) ^ state & 0x27b, Integer.rotateLeft(state, state & 0x1f), h2 + h1};
            for (int j = 0; j < 3; j++) {
                state -= Integer.rotateLeft(state, seed & 0x1f) - ((h1 | parts[j]) ^ h1 & 0x3c3);
            }
            int t = h2 - (state + h2) * 379;
            h2 = t ^ t ^ (Integer.reverseBytes(seed) ^ t);
            // Mode 1 and mode 2 have their own branches. For mode 3 the mode != 3 test is false,
            // so the final else adds (h1 + state) * 877 to state.
            int mode = h1 - state & 3;
            if (mode != 0) {
                if (mode == 1) {
                    h1 -= seed + h1;
                } else if (mode == 2) {
                    h2 += h1 - seed;
                } else if (mode != 3) {
                    h2 -= Integer.bitCount(value) ^ h2;
                } else {
                    state += (h1 + state) * 877;
                }
            } else {
                state += Integer.rotateLeft(h2, value & 0x1f) + (h2 - value);
            }
            // Expands to state = h1 + (h1 >>> (value & 0x1f)), replacing the earlier state.
            state -= state - h1 - (h1 >>> (value & 0x1f));
            h1 += h2 + h2;
            total -= (long) (Integer.rotateLeft(h1, 12) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Mixes up to 32 ints with chained state, acc and mk, then insertion-sorts the results as
     * mixIntsSorted does.
     */
    public int[] sortedScramble(int[] a, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 982917722;
        int mk = bits ^ 0x3a96225a;

        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int t = state ^ acc * acc;
            state = t + (mk + acc - (t >> (seed & 0x1f))) - (Integer.lowestOneBit(acc) ^ acc ^ (acc + x) * 249);
            for (int round = 2; round > 0; round--) {
                // mk * state wraps, so the comparison with acc can flip sign unexpectedly. Each of
                // the two rounds either resets mk or reduces acc.
                if (mk * state <= acc) {
                    mk = (Integer.bitCount(x) ^ acc) + ((seed | acc) ^ acc & 0x295);
                } else {
                    acc -= Integer.rotateLeft(mk, acc & 0x1f) ^ (state + acc) * 369;
                }
            }
            mk = Integer.rotateRight(mk, seed & 0x1f) ^ ((state | acc) ^ state & 0x222);
            out[i] = Integer.rotateLeft(acc, 19) + mk ^ state;
        }

        // сортировка вставками
        for (int i = 1; i < n; i++) {
            // Same insertion step as mixIntsSorted: larger values (smaller when descending) shift
            // right until keyV's slot is found.
            int keyV = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < keyV : out[j] > keyV); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = keyV;
        }
        return out;
    }

    /**
     * Mixes two ints and seed into one int without any state between calls.
     */
    public int twistPair(int first, int second) {
        int h1 = second ^ first ^ seed;
        Integer.reverseBytes(h1);
        int h2 = (Integer.reverse(first) ^ h1) - (h1 << (first & 0x1f));
        int h3 = h2 + (h1 << (h2 & 0x1f));
        // h4 captures h3 here, before the loop below replaces h3.
        int h4 = Integer.rotateRight(h3, 19) ^ 0x3a962533;
        int h5 = h1 + h1 * h1;
        // Each pass assigns the same value, so h3 ends as h5 >>> (h5 & 0x1f).
        for (int i = 0; i < 3; i++) {
            h3 = h5 >>> (h5 & 0x1f);
        }
        return Integer.rotateLeft(h4, 27) - h3 ^ h5;
    }

    /**
     * Byte-for-byte mixer in the style of encryptBytesA. The data byte enters only through the
     * branch test, and the output is the low eight bits of (rotateLeft(h2, 16) + h3) ^ h1.
     */
    public byte[] mixBytesWithKey(byte[] data, int salt) {
        int h1 = salt ^ seed;
        int reversedBytes = Integer.reverseBytes(h1);
        int h2 = 982917904;
        int h3 = reversedBytes ^ 0x3a962310;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[n];

        for (int i = 0; i < n; i++) {
            int t;
            // The byte is sign-extended before the xor with h2, so negative bytes set the high
            // bits.
            if ((data[i] ^ h2) >= h1) {
                h3 += Integer.rotateRight(h1, h3 & 0x1f);
                t = h2 - (Integer.bitCount(h1) ^ h3 ^ h3 >>> (seed & 0x1f));
            } else {
                t = h2 + Integer.rotateRight(h1, seed & 0x1f);
            }
            // Reads as ((h3 + (t + seed) * 967 - t) ^ ((t + t) * 61)) ^ (h1 + t + (h1 + h1) * 11).
            h3 = h3 + (t + seed) * 967 - t ^ (t + t) * 61 ^ h1 + t + (h1 + h1) * 11;
            h2 = t + (h3 - h1);
            h1 += h1 * h1 - (seed + h2);
            res[i] = (byte) (Integer.rotateLeft(h2, 16) + h3 ^ h1);
        }
        return res;
    }

    /**
     * Folds up to 32 longs in forward order into one packed long.
     */
    public long foldLongsC(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 982918560;
        int h2 = bits ^ 0x3a9625a0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < n; index++) {
            long value = values[index];
            // The two 32-bit halves are xored into one int.
            int folded = (int) (value ^ value >>> 32);
            h2 += (Integer.reverseBytes(h1) ^ h1) - Integer.rotateLeft(h1, seed & 0x1f);
            state = state - (h1 * h1 ^ ((h2 | folded) ^ h2 & 0x325)) - ((Integer.reverseBytes(seed) ^ h1) + (h2 - folded));
            int t = h1 + state * h1;
            for (int round = 0; round < 4; round++) {
                state += h2 - h2;
            }
            h1 = t ^ (seed ^ h2) - (state + t);
        }
        // High half: rotateLeft(h1, 28) ^ state ^ h2. Low half: h1 zero-extended.
        return (long) (Integer.rotateLeft(h1, 28) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Scatters up to 64 characters, read from the last of the clamped prefix back to the first,
     * into 16 weighted buckets. Each character adds 1..4 to one bucket.
     */
    public int[] countCharBuckets16(String s) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int h1 = 982917813;
        int h2 = reversedBytes ^ 0x3a9622b5;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[16];
        for (int index = 0; index < n; index++) {
            char c = s.charAt(n - 1 - index);
            int t = state ^ (h2 - h1 ^ h1 * c);
            for (int round = 2; round > 0; round--) {
                // (h2 & 0x1a0) ^ h2 clears those bits, and doing it twice gives the same result as
                // once.
                h2 = h2 & 0x1a0 ^ (h2 | h2);
                h1 ^= h2 - t ^ (seed + t) * 85;
            }
            h1 += (t ^ h2) - (h2 << (h1 & 0x1f));
            int t2 = t + (h2 + c ^ h2 + h1);
            h2 -= h1 + h1 - (t2 - h2);
            state = t2 - (c ^ t2);
            // Masking the sign bit keeps the index in 0..15. The weight is (h2 & 3) + 1.
            buckets[((Integer.rotateLeft(h1, 15) ^ state ^ h2) & 0x7fffffff) % 16] += (h2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scatters one weighted count per character position, for up to 64 positions, into nine
     * buckets. The index and weight come from the h and state chain.
     */
    public int[] countCharBuckets9(String s) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x3a962545;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[9];
        for (int index = 0; index < n; index++) {
            s.charAt(n - 1 - index);
            for (int round = 0; round < 2; round++) {
                // Per round, h is xored with 982918469 + h when h >>> (h & 0x1f) equals round, and
                // otherwise with (0x3a962545 | round) ^ 4.
                h ^= h >>> (h & 0x1f) == round ? 982918469 + h : (0x3a962545 | round) ^ 4;
            }
            state ^= Integer.rotateRight(h, seed & 0x1f);
            // t depends only on constants, so it is the same value at every position.
            int t = Integer.reverse(982918469) ^ 0x3a962545;
            h = t + (((seed | t) ^ t & 0x27e) - (state >> (state & 0x1f)));
            // The sign bit is cleared before % 9, so the index is 0..8. The weight (h & 3) + 1 is
            // 1..4.
            buckets[((Integer.rotateLeft(982918469, 24) + h ^ state) & 0x7fffffff) % 9] += (h & 3) + 1;
        }
        return buckets;
    }
}
