/*
 * Turns ints, arrays, strings, maps and matrices into scrambled outputs. Each method runs a few
 * local ints (state, acc, mix and the like) through shifts, rotations, XORs and wrapping
 * multiplications, starting from the seed field and a fixed per-method constant. Every method
 * reads seed at call time, keeps its working state in locals and never writes to the instance, so
 * methods do not depend on one another or on call order. Array and string inputs are capped: 32
 * array elements, 64 characters, 16 rows of 16 cells, 64 generated items. Maps are walked in full.
 * Null arrays, strings and maps are treated as empty. The sort methods order derived values rather
 * than the inputs, and the split methods cut a string wherever a bit test on the running state
 * passes.
 */
package app.hash49;

import app.hash140.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Deterministic bit-mixing transforms over ints, longs, doubles, strings and collections,
// all driven by the seed field.
public final class HashMixer8 {

    /**
     * The methods read this at call time and none assigns it, so giving it a new value changes all
     * later outputs for the same input.
     */
    public int seed = 463130;
    public final long salt;

    public HashMixer8() {
        salt = 232215359L;
    }

    /**
     * Produces one derived int per position for up to 32 positions, then returns those values
     * sorted. The input array is neither modified nor returned, and a null array gives an empty
     * result.
     */
    public int[] sortInts(int[] data, boolean flag) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 232215654;
        int mix = reversed ^ 0xdd75466;
        // Example: a 40-element array yields 32 outputs, and positions past index 31 never take
        // part.
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[limit];

        for (int pos = 0; pos < limit; pos++) {
            int v = data[pos];
            for (int round = 0; round < 2; round++) {
                // Shift and rotation counts are masked to 0..31 with & 0x1f, which matches the
                // five bits Java uses for int shift distances.
                acc = (acc << (state & 0x1f)) - Integer.rotateRight(state, seed & 0x1f);
            }
            int step = state - (acc - seed);
            mix ^= Integer.reverseBytes(step) ^ step;
            int blend = acc - (mix * acc + Integer.rotateRight(acc, mix & 0x1f));
            acc = blend * blend ^ Integer.rotateLeft(blend, step & 0x1f);
            state = step * step ^ (acc + mix) * 583;
            // highestOneBit keeps only acc's top set bit, so the XOR is negative exactly when acc
            // and state differ in their sign bits. It is zero only when state equals that single
            // bit.
            if ((Integer.highestOneBit(acc) ^ state) <= 0) {
                state ^= seed + acc;
            } else {
                acc -= acc + state - (mix ^ acc);
            }
            // + binds tighter than ^, so this is (rotateLeft(acc, 5) + mix) ^ state.
            out[pos] = Integer.rotateLeft(acc, 5) + mix ^ state;
        }
        // insertion sort: descending when flag is set, ascending otherwise
        for (int i = 1; i < limit; i++) {
            int key = out[i];
            int j = i - 1;
            // Entries that are larger (ascending) or smaller (descending) than key shift one slot
            // right. Stopping at the first entry that does not move keeps equal values in their
            // original order.
            while (j >= 0) {
                boolean move = flag ? (out[j] < key) : (out[j] > key);
                if (!move) break;
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the slot left open by the last shift, or i itself when nothing moved.
            out[j + 1] = key;
        }
        return out;
    }

    public int mixInt(int x) {
        // A newly created HashMixer4 does the first mixing pass, and its result, not x itself,
        // drives every later step.
        HashMixer4 mixA = new HashMixer4();
        int mixed = mixA.mixInt(x);
        int hashed = seed ^ mixed;
        int bits = Integer.bitCount(hashed) ^ 0xdd754c7;
        int spread = 232215751 - bits * mixed;
        for (int round = 4; round > 0; round--) {
            // & binds before ^, so the test is ((seed | bits) ^ (bits & 0x78)) < 13.
            if (((seed | bits) ^ bits & 0x78) < 13) {
                hashed = (Integer.bitCount(spread) ^ bits) - (hashed ^ mixed);
            } else {
                // hashed is shifted arithmetically, so a negative hashed fills from the left with
                // ones.
                bits += (hashed >> (bits & 0x1f)) + (bits ^ round);
            }
        }
        for (int k = 0; k < 2; k++) {}
        int folded = spread << (spread & 0x1f) ^ spread;
        // (folded | folded) is folded, so the middle term is folded with its 0x30f bits cleared.
        // The outer + runs before the ^ operators.
        return Integer.rotateLeft(folded, 7) ^ ((folded | folded) ^ folded & 0x30f) ^ bits;
    }

    /**
     * Rescales each of the first 32 doubles by a factor taken from a running state. The low 32
     * bits of each value's IEEE pattern feed that state, so equal doubles at different positions
     * usually scale differently.
     */
    public double[] scaleDoubles(double[] data) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 232215901;
        int mix = reversed ^ 0xdd7555d;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[limit];

        for (int pos = 0; pos < limit; pos++) {
            // The (int) cast keeps only the low 32 bits of the 64-bit pattern. For 1.0 those bits
            // are all zero, so such a value reaches the result mostly through the final
            // multiplication.
            int bits = (int) Double.doubleToLongBits(data[pos]);
            int base;
            if ((acc ^ mix) == state) {
                base = state + bits;
            } else {
                // (mix | mix) is mix and & binds before ^, so base is mix with its 0x184 bits
                // cleared, plus state.
                base = ((mix | mix) ^ mix & 0x184) + state;
            }
            int shifted = base - (base - mix - (mix + mix));
            state ^= Integer.rotateRight(mix, state & 0x1f) ^ (state ^ state);
            int scaled = (shifted + ((Integer.highestOneBit(shifted) ^ shifted) - (shifted + mix)) + bits) * 161 ^ state - state;
            if (Integer.rotateLeft(mix, bits & 0x1f) <= 15) {
                int product = bits * state;
                acc = scaled + (state + bits + product);
                state ^= product ^ Integer.rotateRight(mix, mix & 0x1f);
            } else {
                acc = scaled - ((state >> (state & 0x1f)) - (mix - mix));
            }
            // The multiplier ((... & 0x7f) + 1.0) lies in 1..128 and the divisor |mix| + 1.0 is at
            // least 1. Casting mix to double before Math.abs turns Integer.MIN_VALUE into
            // 2147483648.0 instead of leaving it negative. Example: masked bits 3 and mix 0 give
            // data * 4.0. NaN stays NaN.
            out[pos] = data[pos] * (((Integer.rotateLeft(acc, 24) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Spreads up to 32 values over nine buckets keyed 0..8. Each stored entry is v ^ mix for the
     * mix of that step, not the original value.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] data) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int acc = 232215548;
        int mix = ones ^ 0xdd753fc;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        // LinkedHashMap keeps buckets in the order each key first appears, and a bucket that is
        // never hit gets no key.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int pos = 0; pos < limit; pos++) {
            int v = data[pos];
            int step = mix ^ acc >>> (mix & 0x1f);
            // (step | step) is step and & binds before ^, so branch is the low two bits of step ^
            // (step & 0x20f), a value in 0..3.
            int branch = ((step | step) ^ step & 0x20f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc ^= Integer.lowestOneBit(state) ^ acc;
                        } else {
                            step = (step + acc) * 819;
                        }
                    } else {
                        state ^= seed * acc ^ acc * acc;
                    }
                } else {
                    acc -= Integer.bitCount(acc) ^ state;
                }
            } else {
                acc -= state - seed;
            }
            acc = acc + (acc + step) ^ step + v;
            mix = step - ((state | step) ^ state & 0x159);
            // Clearing the sign bit before % 9 keeps the key in 0..8, because a negative hash
            // would give a negative remainder. Example: a hash of -1 becomes 2147483647, and
            // 2147483647 % 9 is 1.
            int bucket = ((Integer.rotateLeft(acc, 11) + mix ^ state) & 0x7fffffff) % 9;
            List<Integer> bucketList = map.get(bucket);
            // The list is created on a bucket's first hit and later hits append to it, so each
            // list keeps input order.
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                map.put(bucket, bucketList);
            }
            bucketList.add(v ^ mix);
        }
        return map;
    }

    /**
     * Counts derived keys. Each key is one of the first 32 strings, trimmed, followed by a hex
     * suffix of a 5-bit running value.
     */
    public Map<String, Integer> countStrings(String[] data) {
        int state = seed;
        Integer.bitCount(state);
        int limit = data == null ? 0 : Math.min(data.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        int acc = 232216004;

        for (int i = 0; i < limit; i++) {
            String s = data[i];
            if (s != null) {
                s.hashCode();
            }
            for (int round = 0; round < 3; round++) {
                // The operators group as state ^ (acc + acc) ^ (acc << round).
                state = state ^ acc + acc ^ acc << (round & 0x1f);
            }
            int squared = state ^ state * state;
            int spread = acc * acc;
            state = squared ^ (seed + squared) * 369;
            for (int round = 0; round < 1; round++) {
                spread += spread - seed + (spread - acc);
                acc ^= spread ^ spread;
            }
            // A null element gives an empty prefix instead of throwing. The suffix is toHexString
            // of a value in 0..31, so it is one or two characters: 9 gives "9" and 26 gives "1a".
            // The suffix follows the running state, so equal strings at different positions can
            // land under different keys.
            String key = (data[i] == null ? "" : data[i].trim()) + Integer.toHexString((state ^ Integer.rotateLeft(acc, 15) + spread) & 0x1f);
            Integer cur = map.get(key);
            // The first occurrence of a key stores 1 and each repeat adds one. Keys stay in the
            // order they first appeared.
            map.put(key, cur == null ? 1 : cur + 1);
        }
        return map;
    }

    /**
     * Scans at most the first 32 elements and returns the index of the last one whose derived hash
     * equals value. It returns -1 when none matches and when data is null or empty.
     */
    public int indexOfValue(int[] data, int value) {
        int mixed = seed ^ value;
        int reversed = Integer.reverse(mixed);
        int acc = 232216029;
        int spread = reversed ^ 0xdd755dd;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int bestIdx = -1;

        for (int i = 0; i < limit; i++) {
            int v = data[i];
            int sum = acc + acc * v;
            // x ^ (x ^ v) is v, so word is the element itself.
            int word = sum ^ (sum ^ v);
            // * binds before &, so branch is ((spread + word) * 539) & 3. Values 2 and 3 share the
            // first update.
            int branch = (spread + word) * 539 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = (mixed + word) * 705 ^ word;
                } else {
                    acc = word + (spread ^ spread ^ Integer.rotateLeft(word, spread & 0x1f));
                }
            } else {
                acc = Integer.rotateRight(word, v & 0x1f) + Integer.rotateRight(word, seed & 0x1f);
            }
            // spread does not change inside the loop, so from the first element on mixed holds (2
            // * spread) * 517 for the rest of the scan.
            mixed = (spread + spread) * 517;
            // A later match overwrites bestIdx, so repeated hits report the highest index.
            if ((Integer.rotateLeft(acc, 8) ^ mixed ^ spread) == value) bestIdx = i;
        }
        return bestIdx;
    }

    /**
     * Walks up to 16 rows of up to 16 columns, with one mixing round per visited cell, and returns
     * one long. Null rows are skipped and rows may differ in length.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 232215433;
        int mix = reversed ^ 0xdd75389;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // cols - 1 - c visits the kept columns from right to left. Example: a 20-wide
                    // row visits indices 15 down to 0.
                    int v = matrix[r][cols - 1 - c];
                    int blend = (mix | state) ^ mix & 0x2c8;
                    for (int round = 0; round < 2; round++) {
                        int step = state + ((mix >> (state & 0x1f)) + (blend - state));
                        state = step ^ (blend ^ step);
                    }
                    acc = blend + mix * state + ((state >> (mix & 0x1f)) + (mix ^ state));
                    state = state + (acc + seed - ((acc | seed) ^ acc & 0x27a)) - ((seed | mix) ^ mix & 0x37e);
                }
            }
        }
        // Packs two 32-bit words. (rotateLeft(acc, 17) + mix) ^ state is shifted into the high
        // word, and acc & 0xffffffffL zero-extends acc into the low word so its sign cannot spill
        // into the high half. Example: acc = -1 sets only the low word to 0xffffffff. A null or
        // empty matrix returns the packing of the starting values.
        return (long) (Integer.rotateLeft(acc, 17) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives one value per element for up to 32 elements and returns them ordered by selection
     * sort. The input array is not modified.
     */
    public int[] selectionSort(int[] data, boolean flag) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 232216227;
        int mix = reversed ^ 0xdd756a3;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int v = data[i];
            // acc - acc is 0, so this branch runs whenever acc is non-negative.
            if (acc - acc <= acc) {
                int sum = acc + mix;
                int scaled = mix + (sum * 825 + sum * 23);
                // The scaled and acc terms cancel, so this works out to mix = -v with wraparound.
                // This is where the element enters.
                mix = scaled - (scaled - acc + (acc + v));
            } else {
                acc ^= Integer.lowestOneBit(mix) ^ state;
            }
            int carry = state ^ (seed ^ mix);
            mix += (mix ^ carry) - (acc + acc);
            acc += mix - carry;
            for (int j = 0; j < 2; j++) {
                carry ^= mix ^ Integer.highestOneBit(v);
                mix = Integer.reverseBytes(seed) ^ acc;
            }
            state = carry ^ (Integer.bitCount(mix) ^ acc);
            out[i] = Integer.rotateLeft(acc, 14) + mix ^ state;
        }
        // selection sort: descending when flag is set, ascending otherwise
        for (int i = 0; i < limit; i++) {
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                // The strict comparison keeps the earliest of several equal candidates as best.
                boolean better = flag ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
            }
            // When best == i the swap leaves the array unchanged. Selection sort does not keep
            // equal values in input order, but equal ints cannot be told apart here.
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Scatters the first 64 characters over 14 counters, and each character adds 1 to 4 to one
     * counter. For n characters read, the counters sum to between n and 4n. Null or empty input
     * returns 14 zeros.
     */
    public int[] charHistogram(String seedStr) {
        int state = seed;
        Integer.reverseBytes(state);
        String s = seedStr == null ? "" : seedStr;
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[14];
        int acc = 232215639;

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            // (acc | state) ^ (acc & 0x52) is formed first. c is promoted to int, so its UTF-16
            // code unit enters directly.
            int blend = ((acc | state) ^ acc & 0x52) + (acc + c) * 105;
            int word = blend - ((state ^ c) + (blend - acc));
            int sum = acc + word;
            int shifted = state - sum * 877;
            if (Integer.rotateLeft(word, shifted & 0x1f) < shifted) {
                state = shifted - acc - (shifted ^ Integer.highestOneBit(acc));
                word += sum * 215;
            } else {
                state = shifted - (shifted - seed - Integer.rotateLeft(word, word & 0x1f));
            }
            acc -= (state | word) ^ state & 0x34a;
            // - binds before &, so branch is (acc - state) & 3.
            int branch = acc - state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc += Integer.rotateLeft(word, word & 0x1f);
                        } else {
                            state -= (seed | state) ^ state & 0x399 ^ (acc ^ acc);
                        }
                    } else {
                        acc = state - c - (seed + state) ^ acc;
                    }
                } else {
                    state += (acc + state) * 839;
                }
            } else {
                word = Integer.rotateLeft(word, acc & 0x1f);
            }
            // Clearing the sign bit before % 14 keeps the index in 0..13. The increment (word & 3)
            // + 1 is 1..4: a word ending in binary 10 adds 3.
            buckets[((Integer.rotateLeft(acc, 5) ^ state ^ word) & 0x7fffffff) % 14] += (word & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes each of the first 32 elements, with earlier elements feeding the state used for later
     * ones. It then returns the hashes in sorted order, not the input values.
     */
    public int[] insertionSort(int[] data, boolean flag) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 232215422;
        int mix = reversed ^ 0xdd7537e;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int v = data[i];
            for (int j = 3; j > 0; j--) {
                // The product wraps on overflow, so this compares wrapped ints rather than the
                // true product.
                if ((state + acc) * 877 < mix) {
                    mix -= Integer.rotateRight(mix, mix & 0x1f);
                } else {
                    mix ^= state - j;
                }
            }
            state -= mix - state - (Integer.bitCount(acc) ^ state);
            // This groups as ((acc + state) * 247) ^ (v + acc), so the element enters through the
            // XOR.
            int blend = (acc + state) * 247 ^ v + acc;
            acc += Integer.rotateLeft(state, state & 0x1f) - (state << (acc & 0x1f));
            mix = blend - ((seed | state) ^ state & 0x100);
            out[i] = Integer.rotateLeft(acc, 25) + mix ^ state;
        }
        // Stable insertion sort as in sortInts: flag true orders descending, false ascending.
        for (int i = 1; i < limit; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean move = flag ? (out[j] < key) : (out[j] > key);
                if (!move) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * first and second enter as first ^ second ^ seed, plus one extra use of first in the else
     * branch. Swapping the arguments can therefore change the result only when that branch runs.
     */
    public int combineInts(int first, int second) {
        int mixed = second ^ first ^ seed;
        int spread = Integer.reverseBytes(mixed) ^ 0xdd75615;
        int state = seed;
        int blend;
        // The multiplication wraps, so which branch runs depends on the wrapped product of mixed
        // and seed compared with spread.
        if ((mixed + state) * 105 > spread) {
            spread -= Integer.rotateLeft(232216085, spread & 0x1f);
            blend = mixed + (0xdd75615 ^ mixed);
        } else {
            blend = mixed ^ (first ^ 0xdd75615 ^ (state + mixed) * 5);
        }
        // blend - blend is 0, so base is the fixed constant. In the next line base ^ base cancels,
        // leaving bits = bitCount(spread), a value in 0..32.
        int base = 232216085 + (blend - blend);
        int bits = Integer.bitCount(spread) ^ base ^ base;
        // bits is at most 32, so rotating it left by 8 places it within bits 8..13 before spread
        // is added.
        return Integer.rotateLeft(bits, 8) + spread ^ (blend ^ (bits ^ blend) - blend * bits) + (spread + spread + (bits - bits));
    }

    /**
     * Rescales the first 32 doubles, with the multiplier chosen by a state built from each
     * element's low 32 IEEE bits. The multiplier is 1..128 and the divisor is |acc| + 1.
     */
    public double[] transformDoubles(double[] data) {
        int state = seed;
        int acc = 0xdd755bf ^ Integer.reverse(state);
        int limit = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(data[i]);
            // & binds first, so blend is (acc | bits) ^ (acc & 0x243).
            int blend = (acc | bits) ^ acc & 0x243;
            for (int j = 4; j > 0; j--) {
                acc ^= (acc + acc) * 339;
                blend ^= Integer.rotateRight(blend, j & 0x1f);
            }
            int branch = blend - seed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        // This line is reached only when branch is 3, so the ternary takes its
                        // second operand: blend -= (blend ^ acc) + (lowestOneBit(state) ^ blend).
                        blend -= branch != 3 ? acc << (seed & 0x1f) : (blend ^ acc) + (Integer.lowestOneBit(state) ^ blend);
                    } else {
                        blend ^= Integer.reverse(state);
                    }
                } else {
                    // Sets acc to 0, so this element's divisor on the output line is exactly 1.0.
                    acc = blend - blend;
                }
            } else {
                acc ^= (bits | acc) ^ acc & 0xe5;
            }
            int diff = state - (state + blend);
            state = diff ^ ((diff | blend) ^ diff & 0x210) - (blend << (blend & 0x1f));
            // Math.abs runs on a double, so Integer.MIN_VALUE becomes 2147483648.0 rather than
            // staying negative.
            out[i] = data[i] * (((Integer.rotateLeft(blend, 6) + acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Reads the first 64 characters from back to front and cuts them into pieces. A piece ends
     * after a character whenever bits 1 and 2 of the test word are both zero. Joining the pieces
     * gives that prefix reversed: "abc" yields pieces that join to "cba".
     */
    public String[] splitByFlag(String seedStr) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int acc = 232216079;
        int mix = ones ^ 0xdd7560f;
        String s = seedStr == null ? "" : seedStr;
        int limit = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // limit - 1 - i visits indices limit-1 down to 0, so a 100-character string
            // contributes characters 63 through 0.
            char c = s.charAt(limit - 1 - i);
            int blend = mix - acc * acc;
            int rotated = Integer.rotateLeft(blend, c & 0x1f);
            state += rotated + (acc >> (seed & 0x1f));
            int step = blend ^ blend - acc + (blend + seed) * 383;
            mix = step + (Integer.rotateRight(step, seed & 0x1f) - (acc ^ state));
            int branch = state + acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = state * seed - Integer.rotateLeft(mix, seed & 0x1f);
                } else {
                    state = acc >>> (mix & 0x1f);
                }
            } else {
                state -= seed ^ state ^ (state + mix) * 945;
            }
            sb.append(c);
            // & 6 tests bits 1 and 2 together, and the piece closes only when both are clear.
            if (((Integer.rotateLeft(acc, 31) ^ state ^ mix) & 6) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the unfinished tail so no character is dropped. Empty input gives an empty
        // array, not an array holding an empty string.
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Maps each of the first 32 ints to a hash that also depends on all earlier elements through
     * state, mix and acc. The output keeps input order and matches the processed prefix in length.
     */
    public int[] mapInts(int[] data) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 232216204;
        int mix = reversed ^ 0xdd7568c;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int v = data[i];
            // & binds before ^, so blend = mix + ((mix | v) ^ (mix & 0x30e)).
            int blend = mix + ((mix | v) ^ mix & 0x30e);
            mix = blend + (state - acc ^ v + blend);
            for (int j = 0; j < 2; j++) {
                // The loop runs twice, so state updates a second time for one element when the
                // test still holds after the first update.
                if ((Integer.reverseBytes(seed) ^ state) >= mix) {
                    state += state + mix + (Integer.lowestOneBit(mix) ^ state);
                }
            }
            acc = (state | mix) ^ state & 0x3c0 ^ (seed ^ mix);
            state = state + state + ((mix | mix) ^ mix & 0x30d);
            out[i] = Integer.rotateLeft(acc, 19) + mix ^ state;
        }
        return out;
    }

    /**
     * Writes one output character per input character for the first 64, working from the last kept
     * character back to the first. Every output char lies in 32..95 (space through underscore).
     */
    public String scrambleString(String seedStr) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int acc = 232216320;
        int mix = ones ^ 0xdd75700;
        String s = seedStr == null ? "" : seedStr;
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int blend = state ^ ((mix | c) ^ mix & 0x387) + (acc + state);
            int step = blend - (Integer.bitCount(c) ^ blend);
            mix -= mix * step;
            // The reversed bytes of seed XOR step choose one of four updates by their low two
            // bits.
            int branch = (Integer.reverseBytes(seed) ^ step) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc = acc + mix - (c + step);
                        } else {
                            acc ^= (seed + acc) * 749 + (step ^ mix);
                        }
                    } else {
                        mix -= seed * step + (c + step);
                    }
                } else {
                    acc = mix << (seed & 0x1f);
                }
            } else {
                mix = Integer.bitCount(step) ^ acc;
            }
            state = step - (mix << (step & 0x1f));
            // & 0x3f keeps 0..63 and + 32 moves that to 32..95. Example: a masked 33 becomes 65,
            // 'A'.
            sb.append((char) (((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives one value per element and selection-sorts those values, descending when flag is
     * true. Elements enter only as the rotation distance v & 0x1f, so elements that agree in their
     * low five bits, such as 3 and 35, have the same effect.
     */
    public int[] sortByPivot(int[] data, boolean flag) {
        int state = seed;
        int acc = 0xdd756ea ^ Integer.reverseBytes(state);
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int v = data[i];
            int blend = (acc << (seed & 0x1f)) + (Integer.highestOneBit(acc) ^ acc) + ((state | acc) ^ state & 0x288);
            acc ^= seed;
            for (int j = 0; j < 1; j++) {
                // (blend + j) * 385 can wrap, so the comparison is made on the wrapped product.
                if ((blend + j) * 385 > blend) {
                    blend -= Integer.rotateLeft(state, v & 0x1f);
                } else {
                    acc = ((acc | blend) ^ blend & 0x216) + (Integer.reverseBytes(acc) ^ state);
                }
            }
            // state becomes 2 * blend, that is blend shifted left once with its top bit lost.
            state = blend + blend;
            out[i] = Integer.rotateLeft(blend, 4) - acc ^ state;
        }
        for (int i = 0; i < limit; i++) {
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                boolean better = flag ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Maps one int to another through a fixed sequence of steps with a single four-way branch on
     * the low two bits of a rotated word. Branches 2 and 3 share one update.
     */
    public int mixValue(int x) {
        int mixed = seed ^ x;
        int spread = Integer.reverse(mixed) ^ 0xdd75528;
        int blend = 0xdd75528 ^ ((mixed | spread) ^ mixed & 0x15b);
        int sum = spread + (blend - x);
        int word = sum + ((seed + blend) * 493 ^ (mixed ^ sum));
        int rotated = Integer.rotateLeft(word, blend & 0x1f);
        int branch = rotated & 3;
        if (branch != 0) {
            if (branch != 1) {
                word += (x ^ word) + (mixed + word);
            } else {
                mixed += word * word + seed * blend;
            }
        } else {
            blend = word - blend + (mixed ^ blend);
        }
        // Each pass assigns mixed from seed, word and blend. Only the step term reads the previous
        // mixed, so the three passes chain through step.
        for (int j = 3; j > 0; j--) {
            int step = blend - mixed ^ mixed;
            mixed = (seed + word) * 323 + ((blend | word) ^ blend & 0x14f) + step;
        }
        // - binds before ^, so this is (rotateLeft(blend, 12) - word) ^ mixed.
        return Integer.rotateLeft(blend, 12) - word ^ mixed;
    }

    /**
     * Returns sorted derived values, not the inputs. The starting state comes from the bit count
     * of seed, so seeds with the same number of set bits start alike.
     */
    public int[] sortIntsAlt(int[] data, boolean flag) {
        int ones = Integer.bitCount(seed);
        int acc = 232216053;
        int mix = ones ^ 0xdd755f5;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int v = data[i];
            // XOR with highestOneBit clears acc's top set bit, so high is never negative. Example:
            // acc = 12 (binary 1100) gives 4.
            int high = Integer.highestOneBit(acc) ^ acc;
            for (int j = 0; j < 2; j++) {
                // For j = 0 the test is 0 <= 0, which always holds. For j = 1 it reads mix <= 1.
                if (mix * j <= j) {
                    acc += high - mix + (mix ^ v);
                } else {
                    mix = acc >> (j & 0x1f);
                }
            }
            int scaled = (seed + high) * 861;
            int shift = acc & 0x1f;
            int blend = mix + (scaled - Integer.rotateLeft(high, shift)) - (high * acc + Integer.rotateRight(high, v & 0x1f));
            int masked = blend - ((blend | high) ^ blend & 0x7f);
            if (high >>> shift <= masked) {
                int step = masked + ((masked + acc) * 631 - (masked ^ masked));
                mix = step + Integer.rotateLeft(step, high & 0x1f);
            } else {
                mix = masked & 0x35d ^ (v | masked);
            }
            acc -= ((mix | mix) ^ mix & 0x150) + (high + acc);
            // (rotateLeft(acc, 29) + mix) ^ high.
            out[i] = Integer.rotateLeft(acc, 29) + mix ^ high;
        }
        for (int i = 0; i < limit; i++) {
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                boolean better = flag ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Copies each entry of data into a new insertion-ordered map. Each new key is pref + the
     * original key + a hex hash. String.valueOf turns null keys and values into the text "null". A
     * null data map yields an empty map, and a null pref acts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> data, String pref) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 232215698;
        int mix = reversed ^ 0xdd75492;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) return out;
        String p = pref == null ? "" : pref;
        for (Map.Entry<String, String> e : data.entrySet()) {
            String key = String.valueOf(e.getKey());
            // The key's hashCode is mixed with state carried over from earlier entries, so the
            // same key gets a different suffix at a different iteration position.
            int blend = mix ^ key.hashCode() * state + (seed + mix) * 411;
            for (int j = 0; j < 2; j++) {
                int rotated = Integer.rotateLeft(state, state & 0x1f);
                int step = blend + (rotated - ((state | seed) ^ state & 0x3a8));
                blend = step ^ ((state | seed) ^ state & 0x25b) + (state + step) * 659;
            }
            state -= (state + state) * 557;
            acc = acc + (state - state + (Integer.lowestOneBit(state) ^ blend)) >>> (state & 0x1f);
            mix = blend ^ Integer.rotateLeft(state, blend & 0x1f) + (seed + blend) * 753;
            // toHexString prints the unsigned value without leading zeros, in 1 to 8 characters:
            // -1 gives ffffffff. If two built keys coincide, put keeps the later value at the
            // first key's position.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(acc, 16) + mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, closing a piece after any character whose test
     * word has bit 1 clear. Joining the pieces rebuilds that prefix exactly.
     */
    public String[] splitTokens(String seedStr) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int acc = 232216111;
        int mix = ones ^ 0xdd7562f;
        String s = seedStr == null ? "" : seedStr;
        int limit = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            acc += mix;
            int blend = state + (Integer.rotateLeft(mix, acc & 0x1f) - (Integer.bitCount(mix) ^ state));
            state = blend * blend ^ ((blend | mix) ^ blend & 0x121);
            for (int j = 0; j < 1; j++) {
                mix ^= mix ^ state ^ (mix + mix) * 641;
                acc = (acc + mix) * 103;
            }
            // Integer.reverse mirrors all 32 bits of mix. The branch compares that mirror XOR mix
            // with acc.
            if ((Integer.reverse(mix) ^ mix) != acc) {
                int step = acc + (Integer.rotateRight(state, acc & 0x1f) + (acc >> (state & 0x1f)));
                acc = step - ((mix << (seed & 0x1f)) - Integer.rotateLeft(mix, seed & 0x1f));
            } else {
                state = state - seed - (state & 0x246 ^ (seed | state));
            }
            sb.append(c);
            // Groups as ((rotateLeft(acc, 1) + mix) ^ state) & 2.
            if (((Integer.rotateLeft(acc, 1) + mix ^ state) & 2) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The unfinished tail is kept, and empty input gives an empty array.
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Returns the last index among the first 32 whose running hash equals value, or -1. Each
     * element changes mixed, so a match also depends on every earlier element.
     */
    public int findIndex(int[] data, int value) {
        int mixed = seed ^ value;
        Integer.bitCount(mixed);
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int bestIdx = -1;
        int acc = 232215628;

        for (int i = 0; i < limit; i++) {
            int v = data[i];
            // Reads as (mixed ^ (mixed & 0x221)) ^ (mixed >> (mixed & 0x1f)): the 0x221 bits are
            // cleared, then mixed arithmetic-shifted by its own low five bits is folded in.
            int blend = (mixed | mixed) ^ mixed & 0x221 ^ mixed >> (mixed & 0x1f);
            int step = mixed - ((blend | v) ^ blend & 0x159);
            mixed = step - v * step;
            for (int j = 2; j >= 0; j--) {
                // There are three passes, j = 2, 1, 0. Integer.reverse(j) mirrors j into the top
                // bits, so 1 becomes 0x80000000.
                acc = acc + (acc + mixed) + ((mixed + blend) * 327 ^ (Integer.reverse(j) ^ mixed));
            }
            if ((Integer.rotateLeft(acc, 10) - blend ^ mixed) == value) bestIdx = i;
        }
        return bestIdx;
    }

    /**
     * Groups up to 32 values into 15 buckets keyed 0..14, reading the kept elements from last to
     * first. TreeMap returns the keys in ascending order whatever order they first appear in, and
     * each stored entry is v ^ acc.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] data) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0xdd75640;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < limit; i++) {
            // Indices run from limit-1 down to 0, so each bucket list holds its values in reverse
            // input order.
            int v = data[limit - 1 - i];
            for (int j = 0; j < 4; j++) {
                // acc ^= acc + acc is acc ^ (acc << 1), applied four times per element.
                acc ^= acc + acc;
            }
            int step = state + (232216128 - v);
            state = step + ((acc ^ step) + (seed + step)) ^ acc - acc;
            // The sign bit is cleared first, so % 15 gives 0..14.
            int bucket = ((Integer.rotateLeft(232216128, 8) - acc ^ state) & 0x7fffffff) % 15;
            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                map.put(bucket, bucketList);
            }
            bucketList.add(v ^ acc);
        }
        return map;
    }

    /**
     * Reads the first 64 characters from the back, like splitByFlag, and returns the reversed
     * pieces as a List. A piece closes when bit 2 of the test word is clear.
     */
    public List<String> splitWords(String seedStr) {
        int acc = Integer.reverse(seed) ^ 0xdd755b6;
        String s = seedStr == null ? "" : seedStr;
        int limit = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int h = acc ^ 0xdd755b6;
            for (int j = 0; j < 3; j++) {
                acc ^= Integer.rotateLeft(232215990, acc & 0x1f);
                h += acc ^ acc;
            }
            // The character enters through lowestOneBit(c) and (h | c). Each & binds before the ^
            // operators around it.
            int blend = Integer.lowestOneBit(c) ^ h ^ ((seed | h) ^ h & 0x326)
                    ^ ((h | c) ^ h & 0x3cc ^ (232215990 + h) * 749);
            // The character's low five bits set the shift: 'a' (97) shifts by 1.
            int shift = c & 0x1f;
            int spread = h + (Integer.rotateLeft(h, shift) + (h << shift));
            int rotated = Integer.rotateRight(blend, seed & 0x1f);
            acc = Integer.rotateRight(blend, blend & 0x1f) ^ rotated;
            sb.append(c);
            // & 4 tests bit 2 only.
            if (((Integer.rotateLeft(232215990, 11) ^ spread ^ acc) & 4) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count gives an empty list. count is
     * mixed into the starting state, so lists for different counts need not share a prefix.
     */
    public List<Long> generateLongs(int count) {
        int mixed = seed ^ count;
        int spread = Integer.bitCount(mixed) ^ 0xdd75507;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            int[] parts = new int[4];
            int shift = mixed & 0x1f;
            int temp = spread - (spread >>> shift ^ (Integer.lowestOneBit(i) ^ mixed));
            parts[0] = (232215815 + i) * 277;
            parts[1] = Integer.rotateLeft(232215815, 7);
            parts[2] = (seed | temp) ^ temp & 0xcd;
            parts[3] = mixed << shift;
            // Every pass assigns temp outright, so after the loop temp depends only on parts[3],
            // that is on mixed << shift.
            for (int j = 0; j < 4; j++) {
                temp = (232215815 << shift) + (parts[j] ^ 0xdd75507);
            }
            mixed = (seed + temp) * 291 + (232215815 >>> (i & 0x1f) ^ Integer.rotateRight(232215815, 7));
            spread = temp + ((seed ^ 0xdd75507) + ((mixed | i) ^ mixed & 0x8a));
            // The low 32 bits come from the fixed constant, so every item shares them. Only the
            // high word, built from spread and mixed, varies.
            out.add(Long.valueOf((long) (Integer.rotateLeft(232215815, 16) + spread ^ mixed) << 32 ^ 232215815 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Rescales the first 32 doubles by a multiplier of 1..128 over a divisor of |mix| + 1, where
     * mix is reset at each step to a rotation of acc.
     */
    public double[] normalizeDoubles(double[] data) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 232215712;
        int mix = reversed ^ 0xdd754a0;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(data[i]);
            int sh = state & 0x1f;
            // acc ^ acc is 0 and - binds before ^, so blend is mix ^ rotateLeft(mix, sh).
            int blend = mix ^ Integer.rotateLeft(mix, sh) - (acc ^ acc);
            if (state + state != acc) {
                state += acc - seed + (state << sh);
                blend -= bits * acc;
            } else {
                acc += (bits | blend) ^ blend & 0x337;
            }
            // acc + (blend - acc) leaves acc equal to blend, with wraparound.
            acc += blend - acc;
            mix = Integer.rotateRight(acc, acc & 0x1f);
            // This is an unsigned shift by seed's low five bits. When those bits are zero, state ^
            // state clears state to 0.
            state ^= state >>> (seed & 0x1f);
            out[i] = data[i] * (((Integer.rotateLeft(acc, 30) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Scatters the first 64 characters over three counters, each character adding 1..4 taken from
     * mix's low two bits. Null or empty input returns {0, 0, 0}.
     */
    public int[] countCharBuckets(String seedStr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 232215965;
        int mix = reversed ^ 0xdd7559d;
        String s = seedStr == null ? "" : seedStr;
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[3];

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int temp = acc ^ (mix << (acc & 0x1f)) + Integer.rotateRight(mix, c & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Each pass assigns temp from state and seed alone, so after the loop temp does
                // not depend on the character.
                temp = state - seed + state * seed;
            }
            int shift = mix & 0x1f;
            int blend = state ^ ((Integer.rotateLeft(temp, shift) ^ state >>> (seed & 0x1f)) >>> (state & 0x1f)) - state * mix;
            acc = blend - mix;
            for (int j = 0; j < 1; j++) {
                if ((mix + j) * 351 != 31) {
                    blend += mix - c ^ acc * c;
                } else {
                    blend ^= mix >> shift;
                }
            }
            state = blend * blend;
            // The index 0..2 is the sign-cleared hash % 3.
            buckets[((Integer.rotateLeft(acc, 3) ^ state ^ mix) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Rewrites keys as pref + String.valueOf(key) + a hex hash. Values pass through
     * String.valueOf, and entry order follows data's iteration. A null data map gives an empty
     * result.
     */
    public Map<String, String> hashMapEntries(Map<String, String> data, String pref) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int acc = 232215745;
        int mix = ones ^ 0xdd754c1;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) return out;
        String p = pref == null ? "" : pref;
        for (Map.Entry<String, String> e : data.entrySet()) {
            String key = String.valueOf(e.getKey());
            // The key enters only through h & 0x1f, as a rotate distance, so keys whose hashCodes
            // agree in their low five bits affect the state alike.
            int h = key.hashCode();
            for (int j = 2; j > 0; j--) {
                // acc - mix can wrap, so the comparison is made on the wrapped difference.
                if (acc - mix < 27) {
                    state += (mix | state) ^ mix & 0x332 ^ state + acc;
                } else {
                    acc += (state | state) ^ state & 0x37f;
                }
            }
            acc = Integer.rotateLeft(acc, seed & 0x1f) + (Integer.rotateRight(mix, h & 0x1f) ^ state >> (seed & 0x1f));
            int shift = state & 0x1f;
            state ^= (state >> shift) - Integer.rotateRight(acc, shift);
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(acc, 8) + mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, closing a piece when bit 1 of the test word is
     * clear. The leftover tail is appended and empty input gives an empty list.
     */
    public List<String> splitOnBits(String seedStr) {
        int state = seed;
        int acc = 0xdd754b1 ^ Integer.reverse(state);
        String s = seedStr == null ? "" : seedStr;
        int limit = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = s.charAt(idx);
            int blend = (Integer.reverse(c) ^ state) + (state ^ acc);
            state = blend - acc + acc * seed;
            int step = blend - (Integer.rotateLeft(state, seed & 0x1f) ^ acc - seed);
            acc = Integer.rotateLeft(acc, seed & 0x1f);
            int shift = acc & 0x1f;
            // The shift comes from acc's own low five bits. The branch compares acc << shift with
            // the character code.
            if (acc << shift != c) {
                acc = acc ^ acc << (state & 0x1f) ^ state - c;
            } else {
                state += Integer.rotateLeft(step, shift) ^ state * state;
            }
            sb.append(c);
            // (rotateLeft(step, 19) + acc) ^ state is formed first, then bit 1 is tested.
            if (((Integer.rotateLeft(step, 19) + acc ^ state) & 2) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list;
    }

    /**
     * Orders derived values for up to 32 elements by selection sort. Elements enter only through
     * Integer.bitCount(v), so inputs with equal set-bit counts, such as 3 and 5, have the same
     * effect at a given position.
     */
    public int[] sortMixed(int[] data, boolean flag) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 232215803;
        int mix = reversed ^ 0xdd754fb;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int v = data[i];
            int blend = mix ^ (mix * acc ^ (mix ^ acc));
            for (int j = 3; j > 0; j--) {
                // XOR with highestOneBit clears acc's top set bit, and the branch tests whether
                // the rest equals 11.
                if ((Integer.highestOneBit(acc) ^ acc) != 11) {
                    blend ^= Integer.reverseBytes(seed) ^ acc;
                } else {
                    blend -= ((acc | acc) ^ acc & 0xf2) + state * acc;
                }
            }
            mix = blend - ((state + acc) * 299 ^ Integer.rotateLeft(acc, blend & 0x1f));
            state *= acc;
            // Four passes, j = 3 down to 0. state + j can wrap when state is near
            // Integer.MAX_VALUE.
            for (int j = 3; j >= 0; j--) {
                if (state + j >= mix) {
                    mix ^= state - state;
                } else {
                    state ^= state + mix;
                }
            }
            int step = acc - (Integer.rotateLeft(acc, seed & 0x1f) + (Integer.bitCount(v) ^ mix));
            acc = step + ((state >> (step & 0x1f)) - ((state | state) ^ state & 0x1e1));
            out[i] = Integer.rotateLeft(acc, 29) - mix ^ state;
        }
        for (int i = 0; i < limit; i++) {
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                boolean better = flag ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Derives values for up to 32 elements and sorts them stably by insertion sort, descending
     * when flag is true.
     */
    public int[] insertionSortMixed(int[] data, boolean flag) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int acc = 232215805;
        int mix = ones ^ 0xdd754fd;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int v = data[i];
            int blend = state ^ mix - acc;
            mix = mix + blend ^ acc >> (seed & 0x1f);
            // mode is the low two bits of bitCount(blend) ^ blend. Modes 2 and 3 share the first
            // update.
            int mode = (Integer.bitCount(blend) ^ blend) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    acc = (mix >> (seed & 0x1f)) - (acc >> (blend & 0x1f));
                } else {
                    // Only mode 1 reads v, so an element whose step never lands in mode 1 leaves
                    // no trace in the output.
                    mix ^= (v + acc) * 571;
                }
            } else {
                mix = acc * acc + (mix + acc);
            }
            state = blend ^ (Integer.lowestOneBit(mix) ^ acc);
            acc += state * state;
            out[i] = Integer.rotateLeft(acc, 12) ^ state ^ mix;
        }
        // Same stable insertion sort as in sortInts.
        for (int i = 1; i < limit; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean move = flag ? (out[j] < key) : (out[j] > key);
                if (!move) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Scrambles value with seed through four conditional updates of acc, then a branch on the
     * mirrored step.
     */
    public int combineBits(int value) {
        int mixed = value ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 232215937;
        int spread = reversed ^ 0xdd75581;
        for (int idx = 0; idx < 4; idx++) {
            // idx runs 0..3, so the first branch needs the rotated acc to be below the pass
            // number, i.e. negative or tiny.
            if (Integer.rotateLeft(acc, acc & 0x1f) < idx) {
                acc += acc * mixed;
            } else {
                acc -= (acc + idx) * 725 - acc * mixed;
            }
        }
        int diff = spread - (spread + mixed);
        int shift = acc & 0x1f;
        int blend = acc + (Integer.rotateRight(acc, shift) + (diff >>> shift));
        int step = (diff >>> (blend & 0x1f)) - (mixed - mixed);
        int other;
        if ((Integer.reverse(step) ^ mixed) != 23) {
            other = step - mixed;
            // step ^ step ^ other is other, so step becomes step - mixed here.
            step ^= step ^ other;
        } else {
            other = blend - ((mixed + step) * 807 - Integer.rotateLeft(step, seed & 0x1f));
        }
        // + binds tighter than ^, so mixed is XORed with rotateLeft(...) + step.
        return mixed ^ Integer.rotateLeft(other + ((step + other) * 233 ^ (step ^ step)), 3) + step;
    }

    /**
     * Hashes x with seed. Each entry of a three-element parts table supplies a rotate distance to
     * the spread update.
     */
    public int digestInt(int x) {
        int[] parts = new int[3];
        int mixed = seed ^ x;
        int spread = Integer.reverse(mixed) ^ 0xdd75416;
        int product = mixed * x;
        int blend = product ^ (Integer.reverseBytes(product) ^ product) + ((spread | spread) ^ spread & 0x390);
        parts[0] = (blend + spread) * 291;
        parts[1] = Integer.rotateLeft(spread, 22);
        parts[2] = Integer.reverseBytes(x) ^ blend;
        for (int i = 0; i < 3; i++) {
            // Only parts[i] & 0x1f matters here, as a rotate distance, while spread feeds back
            // through (spread + blend) * 663.
            spread ^= (spread + blend) * 663 + Integer.rotateRight(232215574, parts[i] & 0x1f);
        }
        int folded = (0xdd75416 ^ Integer.highestOneBit(232215574)) - (Integer.lowestOneBit(spread) ^ blend)
                + (Integer.rotateRight(blend, x & 0x1f) + (blend + spread) * 423);
        // Groups as (seed + spread) ^ blend ^ rotateLeft(folded, 4) ^ spread.
        return seed + spread ^ blend ^ Integer.rotateLeft(folded, 4) ^ spread;
    }

    /**
     * Folds up to 16 by 16 cells into a long, walking each row from right to left and skipping
     * null rows. Cells enter through Integer.highestOneBit(v), so only each cell's top set bit
     * counts: 5 and 6 both give 4.
     */
    public long digestMatrix(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 232215995;
        int mix = reversed ^ 0xdd755bb;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][cols - 1 - c];
                    int blend = mix ^ (seed ^ state);
                    int step = acc ^ (state ^ acc);
                    // state - (state + state) leaves -state.
                    state -= state + state;
                    int temp;
                    if ((step ^ step) > 7) {
                        state -= (state + state) * 821;
                        temp = (blend | state) ^ blend & 0x20a;
                    } else {
                        temp = (state + state) * 933;
                    }
                    int sum = blend + temp;
                    mix = sum ^ (Integer.highestOneBit(v) ^ sum) + (state << (state & 0x1f));
                    acc = step + step * mix;
                }
            }
        }
        // High word (rotateLeft(acc, 12) - mix) ^ state, low word acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 12) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps x to an int. The loop computes the same step on every pass, so acc drops by three times
     * that step.
     */
    public int mixSum(int x) {
        int mixed = seed ^ x;
        int spread = Integer.reverse(mixed) ^ 0xdd75657;
        int acc = 232216151 - mixed;
        int state = seed;
        int blend = (spread ^ state) + mixed * x;
        int step = blend + (state + blend);
        for (int i = 0; i < 3; i++) {
            step = (Integer.highestOneBit(mixed) ^ mixed) - (Integer.reverseBytes(x) ^ mixed);
            acc -= step;
        }
        // (rotateLeft(acc, 13) + step) ^ mixed.
        return Integer.rotateLeft(acc, 13) + step ^ mixed;
    }

    /**
     * Maps the first 32 bytes to new bytes using factor and seed. Each output byte is the low
     * eight bits of a running 32-bit hash, and the output is as long as the processed prefix.
     */
    public byte[] xorBytes(byte[] buf, int factor) {
        int mixed = factor ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 232215679;
        int spread = reversed ^ 0xdd7547f;
        int limit = buf == null ? 0 : Math.min(buf.length, 32);
        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            // octet is signed, so bytes from 0x80 up enter as negative ints. (byte) 0x80 is -128,
            // whose bitCount is 25.
            byte octet = buf[i];
            // The low two bits pick one of three updates, and 2 and 3 share the first.
            int branch = ((mixed | spread) ^ mixed & 0xc3) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mixed = (spread | spread) ^ spread & 0x69;
                } else {
                    acc -= (acc ^ spread) - (Integer.reverseBytes(spread) ^ spread);
                }
            } else {
                spread += (Integer.bitCount(octet) ^ mixed) - (spread + acc);
            }
            acc = mixed * mixed - Integer.rotateLeft(acc ^ mixed - seed - ((acc | spread) ^ acc & 0x307), spread & 0x1f) - (spread - spread + (spread ^ octet));
            mixed += spread >> (acc & 0x1f);
            // acc * mixed can wrap, so the test is made on the wrapped product.
            if (acc * mixed <= acc) {
                int blend = mixed ^ spread * spread - spread * octet;
                mixed = blend + ((octet | blend) ^ blend & 0x98);
            } else {
                spread -= seed + mixed;
            }
            // The (byte) cast keeps the low eight bits of (rotateLeft(acc, 31) + spread) ^ mixed.
            out[i] = (byte) (Integer.rotateLeft(acc, 31) + spread ^ mixed);
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, in order, into the same number of characters in 32..95.
     * Each output depends on its character and, through acc, state and mix, on every character
     * before it.
     */
    public String encodeString(String seedStr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 232215676;
        int mix = reversed ^ 0xdd7547c;
        String s = seedStr == null ? "" : seedStr;
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            mix -= seed ^ acc ^ (Integer.highestOneBit(state) ^ state);
            int blend = acc ^ ((acc + state) * 767 ^ acc + c);
            // lowestOneBit(c) is the character's lowest set bit, or 0 for the NUL character.
            state = (state ^ Integer.lowestOneBit(c)) - Integer.rotateLeft(mix, seed & 0x1f) + mix;
            int step = blend - ((state << (mix & 0x1f)) + state * state);
            int folded = step ^ (state + mix ^ mix << (step & 0x1f));
            // The rotate distance comes from the character's low five bits.
            acc = folded ^ Integer.rotateLeft(folded, c & 0x1f);
            sb.append((char) (((Integer.rotateLeft(acc, 23) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Rescales the first 32 doubles by a multiplier of 1..128 over |mix| + 1, with mix rebuilt
     * from blend at each step.
     */
    public double[] scaleWithRange(double[] data) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int acc = 232215475;
        int mix = ones ^ 0xdd753b3;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(data[i]);
            acc = (state + bits) * 87 + (acc + (Integer.reverseBytes(seed) ^ mix) ^ mix);
            state += state * seed ^ ((state | bits) ^ state & 0x3cf);
            int blend = mix - (Integer.rotateRight(state, seed & 0x1f) + (bits + acc));
            // Four passes, j = 4 down to 1, for which lowestOneBit(j) is 4, 1, 2, 1.
            for (int j = 4; j > 0; j--) {
                blend += Integer.reverseBytes(state) ^ state;
                acc += acc * acc ^ (Integer.lowestOneBit(j) ^ blend);
            }
            mix = blend + seed * blend;
            out[i] = data[i] * (((Integer.rotateLeft(acc, 24) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Rescales the first 32 doubles by a multiplier of 1..128 over |mix| + 1.
     */
    public double[] scaleSimple(double[] data) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 232215993;
        int mix = reversed ^ 0xdd755b9;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            // Only the low five bits of the value's bit pattern are used here, as an unsigned
            // shift of mix. The value itself enters again at the final multiply.
            int shifted = mix >>> ((int) Double.doubleToLongBits(data[i]) & 0x1f);
            acc ^= seed + state;
            mix = shifted - (acc + acc) * 753;
            for (int j = 0; j < 2; j++) {
                acc ^= Integer.rotateLeft(mix, state & 0x1f);
                state += mix - state ^ ((state | acc) ^ state & 0x74);
            }
            out[i] = data[i] * (((Integer.rotateLeft(acc, 28) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) longs. count is folded into the starting state, and each
     * item's low word is the running acc, zero-extended.
     */
    public List<Long> generateHashes(int count) {
        int mixed = seed ^ count;
        int ones = Integer.bitCount(mixed);
        int acc = 232215638;
        int spread = ones ^ 0xdd75456;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            int blend = acc ^ (mixed + acc) * 987 + (spread ^ acc);
            int step = blend + ((mixed ^ i) - Integer.rotateRight(spread, blend & 0x1f));
            int reduced = step - step * mixed;
            acc = reduced + (((reduced | i) ^ reduced & 0x3a1) + (spread + mixed));
            int rotated;
            // & binds before ^, so the test is (mixed | spread) ^ (mixed & 0x2c5) against 23.
            if (((mixed | spread) ^ mixed & 0x2c5) != 23) {
                spread += seed + spread + spread * i;
                rotated = Integer.rotateRight(spread, acc & 0x1f);
            } else {
                // mixed - mixed is 0, so spread is left unchanged on this path.
                rotated = mixed - mixed;
            }
            spread -= rotated;
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 19) - spread ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Walks up to 16 rows, each row left to right up to 16 columns, with one mixing round per
     * visited cell. Null rows are skipped.
     */
    public long digestRows(int[][] matrix) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int acc = 232216341;
        int mix = ones ^ 0xdd75715;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][c];
                    int blend = acc - (Integer.highestOneBit(state) ^ state ^ (state + acc) * 483);
                    for (int j = 3; j > 0; j--) {
                        // Each of the three passes XORs blend with its own sum with state.
                        blend ^= blend + state;
                        mix = mix & 0x351 ^ (mix | blend) ^ blend + state;
                    }
                    mix ^= (mix | mix) ^ mix & 0x2c;
                    acc = blend + (mix + seed);
                    state = state * mix - (seed + acc) * 639;
                }
            }
        }
        // The low word is acc zero-extended, so a negative acc does not flood the high word.
        return (long) (Integer.rotateLeft(acc, 31) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts derived keys, each a trimmed string plus a one- or two-digit hex suffix of a 5-bit
     * value. Because the string's hashCode sets a rotate distance, the suffix depends on the text
     * as well as on position.
     */
    public Map<String, Integer> countHashedStrings(String[] data) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 232215981;
        int mix = reversed ^ 0xdd755ad;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String s = data[i];
            // A null string uses hash 0 and an empty key prefix.
            int h = s == null ? 0 : s.hashCode();
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateRight(mix, acc & 0x1f) != 15) {
                    state = Integer.lowestOneBit(state) ^ mix ^ (mix + state) * 597;
                } else {
                    acc = Integer.rotateRight(mix, j & 0x1f) + Integer.rotateRight(mix, state & 0x1f);
                }
            }
            int blend = acc - (Integer.rotateLeft(acc, seed & 0x1f) - (acc + state) * 13);
            for (int j = 4; j > 0; j--) {
                int high = Integer.highestOneBit(state) ^ state;
                mix += high + (mix + seed) * 379;
                blend ^= (state | blend) ^ state & 0x294;
            }
            state -= mix >>> (seed & 0x1f);
            // Only the low five bits of the hashCode matter here, as a rotate distance.
            int shift = h & 0x1f;
            int rotated = Integer.rotateRight(blend, shift);
            mix += Integer.rotateRight(state, shift) ^ rotated;
            acc = blend ^ (mix >> (mix & 0x1f)) - seed * state;
            String key = (data[i] == null ? "" : data[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 0x1f);
            Integer cur = map.get(key);
            map.put(key, cur == null ? 1 : cur + 1);
        }
        return map;
    }

    /**
     * Folds up to 32 longs into one long, reading the kept elements from last to first.
     */
    public long digestLongs(long[] data) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 232215645;
        int mix = reversed ^ 0xdd7545d;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = data[limit - 1 - i];
            int squared = acc * acc;
            // v ^ v >>> 32 folds the high half onto the low half, and its low five bits set how
            // far squared shifts left. Example: v = 1L << 33 folds to 2, a shift of 2.
            mix = squared << ((int) (v ^ v >>> 32) & 0x1f) ^ (state + seed) * 23;
            acc = squared - (Integer.rotateLeft(mix, seed & 0x1f) ^ seed + state);
            for (int j = 0; j < 2; j++) {
                // state ^= state + state is state ^ (state << 1), applied twice per element.
                state ^= state + state;
            }
        }
        return (long) (Integer.rotateLeft(acc, 24) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Rescales the first 32 doubles by a multiplier of 1..128 over |mix| + 1.
     */
    public double[] transformWithAbs(double[] data) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 232215495;
        int mix = reversed ^ 0xdd753c7;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(data[i]);
            int shifted = state ^ state << (mix & 0x1f);
            // acc - bits can wrap, so the branch compares the wrapped difference with mix.
            if (acc - bits >= mix) {
                acc ^= mix ^ shifted;
                mix = ((mix | acc) ^ acc & 0xb4) + ((shifted | acc) ^ acc & 0x1bd);
            } else {
                mix = acc - seed + (mix >>> (acc & 0x1f));
            }
            int scaled = (bits + mix) * 881;
            state = (Integer.highestOneBit(acc) ^ scaled) - ((scaled | acc) ^ scaled & 0x1d2) ^ scaled;
            out[i] = data[i] * (((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 cells into a long, rows in order and each row left to right, skipping
     * null rows. Each cell value enters through a rotate distance, a subtraction and a product.
     */
    public long digestCells(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 232216273;
        int mix = reversed ^ 0xdd756d1;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][c];
                    int blend = mix ^ (seed ^ mix) - Integer.rotateLeft(acc, v & 0x1f);
                    int step = (state | blend) ^ blend & 0x1f2;
                    mix = blend - (blend + step ^ step + step);
                    state = ((mix | mix) ^ mix & 0x26) + (step - v);
                    if ((Integer.highestOneBit(step) ^ mix) <= state) {
                        step += v * step ^ (state ^ step);
                    } else {
                        mix ^= (mix | step) ^ mix & 0x136;
                    }
                    acc = step + mix;
                    for (int j = 0; j < 1; j++) {
                        // acc += acc - seed leaves 2 * acc - seed.
                        acc += acc - seed;
                        mix = (state + acc) * 659 - (state << (state & 0x1f));
                    }
                }
            }
        }
        // High word (rotateLeft(acc, 12) - mix) ^ state, low word acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 12) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public int scatterInt(int x) {
        int mixed = seed ^ x;
        int reversed = Integer.reverse(mixed);
        int acc = 232215819;
        int spread = reversed ^ 0xdd7550b;
        int state = seed;
        int blend = mixed - (mixed - state + spread * x);
        int step = spread ^ state * blend;
        int rotated = Integer.rotateRight(step, 11);
        // rotateRight(step, 11) & 3 takes bits 11 and 12 of step as the branch.
        int branch = rotated & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    acc = 0xdd7550b ^ Integer.reverseBytes(x);
                } else {
                    acc = 232215819 - (232215819 + step) * 843;
                }
            } else {
                acc = 232215819 + (232215819 + blend) * 733;
            }
        } else {
            step -= blend * step;
        }
        // + binds before ^, so this is blend ^ ((blend + x) + (lowestOneBit(blend) ^ blend)).
        int folded = blend ^ blend + x + (Integer.lowestOneBit(blend) ^ blend);
        for (int j = 2; j >= 0; j--) {
            // XORing the same shifted step three times equals doing it once, while acc drops by 3
            // * step - 3 over the three passes.
            folded ^= step << (x & 0x1f);
            acc -= step - j;
        }
        int tail = Integer.bitCount(x) ^ folded ^ step + folded ^ step;
        // - binds before ^, so this is folded ^ (rotateLeft(acc, 17) - tail).
        return folded ^ Integer.rotateLeft(acc, 17) - tail;
    }

    public int blendPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int spread = Integer.reverseBytes(mixed) ^ 0xdd75617;
        // seed is fixed, so each of the three passes adds the same rotated constant to mixed.
        // spread adds its own arithmetic shift on each pass.
        for (int i = 0; i < 3; i++) {
            mixed += Integer.rotateRight(232216087, seed & 0x1f);
            spread += spread >> (spread & 0x1f);
        }
        int sum = mixed + (Integer.reverseBytes(first) ^ mixed);
        int rotated = Integer.rotateLeft(232216087, first & 0x1f) ^ (spread ^ first) ^ 0xdd75617;
        int product = rotated * spread;
        int state = seed;
        int diff = sum - (sum - state + product);
        int blend = rotated + (product ^ (rotated + state) * 679);
        int result;
        // & binds before ^. The first path also rescales spread before the return uses it.
        if (((blend | diff) ^ blend & 0x197) <= 27) {
            result = diff ^ diff + diff;
            spread = (spread + state) * 607;
        } else {
            result = diff + state * diff;
        }
        // rotateLeft(0, 18) is 0, so this returns spread ^ result.
        return Integer.rotateLeft(blend - blend, 18) + spread ^ result;
    }

    /**
     * Rewrites keys as pref + String.valueOf(key) + a hex hash, with values passed through
     * String.valueOf, in data's iteration order. Null data gives an empty map.
     */
    public Map<String, String> tagMapKeys(Map<String, String> data, String pref) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 232215695;
        int mix = reversed ^ 0xdd7548f;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) return out;
        String p = pref == null ? "" : pref;
        for (Map.Entry<String, String> e : data.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // Integer.reverse mirrors acc's bits, and acc drops by that mirror XOR acc.
            acc -= Integer.reverse(acc) ^ acc;
            int blend = mix ^ (mix ^ acc) - ((state | acc) ^ state & 0x1d7);
            for (int j = 0; j < 3; j++) {
                state ^= acc ^ h;
                // acc - acc is 0, so each pass sets acc to -(acc >>> (blend & 0x1f)).
                acc = acc - acc - (acc >>> (blend & 0x1f));
            }
            mix = blend ^ (state + blend) * 15;
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(acc, 29) + mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, closing a piece when bits 0 and 2 of the test word
     * are both clear (& 5).
     */
    public List<String> splitRuns(String seedStr) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int acc = 232215589;
        int mix = ones ^ 0xdd75425;
        String s = seedStr == null ? "" : seedStr;
        int limit = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            acc -= mix + state;
            for (int j = 0; j < 2; j++) {
                if ((acc ^ state) == state) {
                    acc += (seed ^ state) - Integer.rotateLeft(mix, mix & 0x1f);
                } else {
                    acc ^= acc + mix;
                }
            }
            int shifted = mix << (seed & 0x1f);
            // Rotating right by the same count that shifted left gives mix with its top (seed &
            // 0x1f) bits cleared, or mix itself when that count is 0.
            if (Integer.rotateRight(shifted, seed & 0x1f) <= 1) {
                state = acc - c;
                mix ^= Integer.rotateRight(acc, mix & 0x1f);
            } else {
                state = shifted + mix ^ acc >>> (shifted & 0x1f) ^ shifted;
            }
            mix += mix - mix;
            sb.append(c);
            if (((Integer.rotateLeft(acc, 27) - mix ^ state) & 5) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list;
    }

    /**
     * out[i] is the XOR of the packed 64-bit hashes of element i and all earlier elements, so
     * out[i] ^ out[i-1] recovers step i's packed value.
     */
    public long[] xorChain(int[] data) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 232215981;
        int mix = reversed ^ 0xdd755ad;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[limit];
        long running = 0L;

        for (int i = 0; i < limit; i++) {
            int v = data[i];
            int blend = state - ((state + acc) * 383 - Integer.rotateRight(acc, state & 0x1f));
            state = (blend ^ (acc + v) * 905 - (blend + acc)) - (mix - v + (mix + mix) * 237);
            for (int j = 4; j > 0; j--) {
                acc ^= mix ^ v;
                mix -= mix * state - (Integer.reverse(mix) ^ acc);
            }
            for (int j = 4; j > 0; j--) {
                if (mix >> (mix & 0x1f) == state) {
                    mix += state - seed;
                } else {
                    acc -= state - state;
                }
            }
            acc += state + mix - (Integer.bitCount(state) ^ acc);
            mix += mix >> (acc & 0x1f);
            // The high word is (rotateLeft(acc, 2) + mix) ^ state, and the low word is acc
            // zero-extended before XOR into running.
            running ^= (long) (Integer.rotateLeft(acc, 2) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, closing a piece when bits 1 and 2 of the test word
     * are both clear.
     */
    public String[] splitPieces(String seedStr) {
        int state = seed;
        Integer.reverse(state);
        String s = seedStr == null ? "" : seedStr;
        int limit = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int acc = 232215905;
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int passes = 4;
            int rotated;
            // The body runs exactly four times. acc does not change inside it, so rotated ends as
            // the same single rotation of acc while state evolves on each pass.
            do {
                state ^= Integer.rotateLeft(state, seed & 0x1f);
                rotated = Integer.rotateRight(acc, acc & 0x1f);
            } while (--passes > 0);
            int turned = Integer.rotateLeft(rotated, seed & 0x1f);
            int blend = rotated - (turned ^ ((acc | seed) ^ acc & 0x31e));
            acc -= ((acc | blend) ^ acc & 0x347) - (state - state);
            int step = Integer.rotateRight(state, seed & 0x1f) ^ blend;
            if (Integer.rotateRight(acc, state & 0x1f) != c) {
                state ^= acc >> (step & 0x1f);
                acc -= Integer.highestOneBit(seed) ^ step ^ step * acc;
            } else {
                state += (acc ^ c) - (state >> (step & 0x1f));
            }
            sb.append(c);
            if (((Integer.rotateLeft(acc, 8) + step ^ state) & 6) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Maps up to 32 bytes to new bytes using factor and seed, and the output is as long as the
     * processed prefix.
     */
    public byte[] mixBytes(byte[] buf, int factor) {
        int mixed = factor ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 232216236;
        int spread = reversed ^ 0xdd756ac;
        int limit = buf == null ? 0 : Math.min(buf.length, 32);
        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte octet = buf[i];
            for (int j = 3; j > 0; j--) {
                // (seed + mixed) * 751 wraps. When it is at most 28, mixed becomes spread times
                // the sign-extended byte.
                if ((seed + mixed) * 751 <= 28) {
                    mixed = spread * octet;
                } else {
                    acc += acc * mixed;
                }
            }
            spread = (seed ^ mixed) + (spread - octet);
            int blend = acc + (Integer.rotateLeft(mixed, mixed & 0x1f) ^ Integer.rotateRight(acc, octet & 0x1f));
            // blend * seed can wrap, and octet is compared as a signed value in -128..127.
            if (blend * seed > octet) {
                spread = seed * mixed ^ (blend ^ spread);
                mixed ^= ((spread | blend) ^ spread & 0x1a5) - (mixed - blend);
            } else {
                mixed = (Integer.reverse(blend) ^ spread) - (mixed & 0x40 ^ (octet | mixed));
            }
            acc = blend - ((blend + blend) * 623 + (blend >>> (blend & 0x1f)));
            // The (byte) cast keeps the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 1) ^ mixed ^ spread);
        }
        return out;
    }

    /**
     * out[i] is 0 minus the sum of the packed values for elements 0..i, with 64-bit wraparound, so
     * out[i-1] - out[i] gives step i's packed value.
     */
    public long[] subtractChain(int[] data) {
        int reversed = Integer.reverseBytes(seed);
        int acc = 232215523;
        int mix = reversed ^ 0xdd753e3;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[limit];
        long running = 0L;

        for (int i = 0; i < limit; i++) {
            int v = data[i];
            int blend = (mix | v) ^ mix & 0x172 ^ ((acc | v) ^ acc & 0x12);
            int branch = (blend ^ v) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    blend -= blend ^ mix;
                } else if (branch == 2) {
                    mix -= mix - blend ^ mix >>> (blend & 0x1f);
                } else if (branch != 3) {
                    mix = acc >>> (acc & 0x1f);
                } else {
                    acc += blend - mix;
                }
            } else {
                acc += Integer.reverse(mix) ^ blend ^ acc >> (seed & 0x1f);
            }
            for (int j = 0; j < 3; j++) {
                // mix >> j equals mix whenever j = 0, and for j = 1 or 2 only when mix is 0 or -1.
                if (mix >> (j & 0x1f) == mix) {
                    mix ^= (mix >> (v & 0x1f)) + (acc ^ Integer.bitCount(v));
                } else {
                    acc = (acc + seed) * 745 ^ (blend + j) * 305;
                }
            }
            Integer.lowestOneBit(mix);
            // The compound assignment subtracts ((long) high << 32) ^ (acc & 0xffffffffL), where
            // the high word comes from the two rotations of acc and mix.
            running -= (long) (mix - mix + Integer.rotateRight(acc, mix & 0x1f) ^ Integer.rotateLeft(acc, 9) - mix) << 32
                    ^ acc & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Folds the first 32 longs, in order, into one long.
     */
    public long foldLongs(long[] data) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int acc = 232215731;
        int mix = ones ^ 0xdd754b3;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = data[i];
            // Folds the high half onto the low half before truncating to int.
            int folded = (int) (v ^ v >>> 32);
            for (int j = 0; j < 2; j++) {
                if (((state | acc) ^ state & 0xdb) <= 30) {
                    int bits = Integer.bitCount(folded) ^ mix;
                    acc = Integer.rotateRight(acc, folded & 0x1f) + bits;
                } else {
                    acc ^= (seed | acc) ^ acc & 0x186;
                }
            }
            int passes = 2;
            int shift;
            // Runs twice. shift keeps the value from the last pass for the step computed just
            // after.
            do {
                int blend = (Integer.lowestOneBit(folded) ^ state) - (acc & 0x22d ^ (acc | acc));
                shift = mix & 0x1f;
                acc = blend + state ^ Integer.rotateLeft(mix, shift) ^ blend;
            } while (--passes > 0);
            int step = state - (Integer.rotateRight(state, shift) ^ (seed + state) * 897);
            state = step + ((folded + acc) * 967 - (mix - step));
            acc ^= (state ^ mix) + mix * state;
            mix += Integer.bitCount(acc) ^ acc ^ state << (acc & 0x1f);
        }
        // High word rotateLeft(acc, 13) ^ state ^ mix, low word acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 13) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    public int twistInt(int x) {
        int mixed = seed ^ x;
        int spread = 0xdd75438 ^ Integer.reverse(mixed);
        int blend;
        // When spread ^ mixed equals x, blend takes spread and spread is zeroed.
        if ((spread ^ mixed) == x) {
            blend = spread;
            spread = mixed ^ mixed;
        } else {
            blend = spread - x ^ spread;
        }
        int step = mixed - ((mixed ^ spread) - (blend + mixed));
        int branch = spread + step & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    blend -= Integer.lowestOneBit(step) ^ spread;
                } else {
                    step -= (seed ^ step) - (step + blend);
                }
            } else {
                blend = blend ^ seed ^ (blend ^ step);
            }
        } else {
            spread += step - spread;
        }
        int folded = blend + (blend * spread ^ blend + spread);
        // + binds before ^, so this is step ^ (rotateLeft(spread, 16) + folded).
        return step ^ Integer.rotateLeft(spread, 16) + folded;
    }
}
