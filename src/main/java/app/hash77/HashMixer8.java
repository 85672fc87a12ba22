/*
 * Provides a family of seed-driven scramblers that turn ints, longs, strings, int arrays, int
 * matrices and string maps into hashes, bucketed maps, split strings, histograms, scrambled arrays
 * or rekeyed maps. Each public method stands alone: it starts from the field seed plus its own
 * constants, runs an int-only mixing loop over the input, and returns a newly built result, so the
 * methods can be called in any order and the only state they share is seed. Array inputs are
 * capped at 32 elements, strings at 64 characters and matrices at 16 rows of 16 cells, while maps
 * are walked in full; a null input is treated as empty. Apart from the one method that mixes in a
 * ScrambleHasher result, the output depends only on seed and the arguments.
 */
package app.hash77;

import app.hash111.ScrambleHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines over ints, longs, strings, arrays and maps,
 * all driven by the mutable {@link #seed}.
 */
public final class HashMixer8 {
    /**
     * Read at the start of every method and re-read inside many loops; no method here assigns it,
     * so it changes only through outside writes, and such a write changes every later result,
     * including later iterations of a call already running.
     */
    public int seed = 857324;
    public final long salt;

    public HashMixer8() {
        salt = 134995230L;
    }

    /**
     * Builds a new LinkedHashMap with one entry per input entry in the input's iteration order,
     * keyed by prefix + original key + a hex suffix from a running hash. The state carries from
     * entry to entry, so each suffix depends on every earlier key in iteration order; the same
     * entries in a differently ordered map give different keys. Values are copied as
     * String.valueOf text. If two composed keys are equal, put keeps the later value under the
     * earlier position.
     */
    public Map<String, String> mixMapKeysHash(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 134995817;
        int mix = reversedBytes ^ 0x80bdf69;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the empty map before the prefix is checked; a null prefix then counts
        // as the empty string.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // prefixed like any other key.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // Multiplication binds tighter than XOR, so this is acc ^ (mix * hash), with the
            // product wrapping on overflow.
            int step = acc ^ mix * hash;
            int next;
            // Because & binds tighter than ^, the test compares (state | step) ^ (state & 0x168)
            // with state; the true branch also folds step into mix, the false branch leaves mix to
            // the update after the if.
            if (((state | step) ^ state & 0x168) <= state) {
                next = state + state + (state - mix);
                mix ^= step;
            } else {
                next = (mix | mix) ^ mix & 7 ^ (state ^ this.seed);
            }
            state = next + step + next;
            mix = (mix + hash) * 319;
            acc = step - (state - step);
            // toHexString prints the int unsigned with no leading zeros, so the suffix is 1 to 8
            // characters: 255 gives "ff", -1 gives "ffffffff". The operand is (rotateLeft(acc, 7)
            // + mix) ^ state.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 7) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Puts each of the first 32 ints, read from last to first, into one of buckets 0 to 8 chosen
     * by a running hash, storing the value with its highest set bit cleared. The TreeMap lists
     * buckets in ascending order, a bucket appears only if something landed in it, and each list
     * holds its values in processing order, that is reverse input order. A null or empty array
     * gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketIntsByModulo9(int[] ints) {
        int state = this.seed;
        Integer.bitCount(state);
        int index = 0;
        int count;
        if (ints == null) {
            count = 0;
        } else {
            count = Math.min(ints.length, 32);
        }
        Map<Integer, List<Integer>> out = new TreeMap<>();
        int acc = 134995712;
        for (; index < count; index++) {
            // Index count - 1 - index walks the capped prefix backwards: length 5 reads indices 4,
            // 3, 2, 1, 0; length 40 gives count 32 and reads 31 down to 0, so elements 32 to 39
            // are never read.
            int value = ints[count - 1 - index];
            int mix = state ^ acc;
            int rounds = 4;
            // The pre-decrement in the condition makes the body run exactly four times, with
            // rounds at 4, 3, 2 and 1.
            do {
                mix += (acc | acc) ^ acc & 0x30c;
                acc -= (this.seed + mix) * 883 + Integer.rotateRight(mix, state & 0x1f);
            } while (--rounds > 0);
            int base = this.seed;
            int folded = state - (acc ^ state ^ (mix ^ base));
            state = folded - (folded ^ acc ^ mix - base);
            // The two mix terms cancel under XOR, so high equals Integer.highestOneBit(value): 13
            // gives 8, 0 gives 0 and any negative value gives Integer.MIN_VALUE.
            int high = mix ^ (Integer.highestOneBit(value) ^ mix);
            // Clearing the sign bit keeps the operand non-negative, so % 9 yields 0 to 8; Java's %
            // would return a negative remainder for a negative left operand.
            int bucket = ((Integer.rotateLeft(acc, 24) ^ state ^ high) & 0x7fffffff) % 9;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // XOR with high clears the top set bit: 13 is stored as 5, -1 as Integer.MAX_VALUE,
            // and 0 stays 0.
            list.add(Integer.valueOf(value ^ high));
        }
        return out;
    }

    /**
     * Derives two positive longs from a, b and seed-mixed bits, finds their greatest common
     * divisor with Euclid's algorithm, and returns it XORed with an int built from the same
     * mixing.
     */
    public long gcdMix(int a, int b) {
        int folded = a ^ b ^ seed;
        int bitCount = Integer.bitCount(folded);
        int acc = 134995584;
        int mix = bitCount ^ 0x80bde80;
        int step = (folded + a) * 509 + (Integer.reverse(mix) ^ mix);
        int next = step - ((step + a) * 837 + (134995584 + mix));
        int low;
        if (134995584 - mix < 15) {
            acc = 134995584 - ((next + 134995584) * 591 ^ next);
            low = next ^ (next ^ acc ^ (next ^ a));
        } else {
            // The right shift is arithmetic, by the low five bits of seed; Java masks int shift
            // counts to 0..31 anyway, so the & 0x1f masks here and below only make that range
            // explicit.
            low = next + ((Integer.reverseBytes(next) ^ mix) + (next >> (seed & 0x1f)));
        }
        int shifted = mix >>> (acc & 0x1f);
        int tail = mix - ((low + low) * 781 + ((seed | low) ^ low & 0xd3));
        // Widening to long before Math.abs makes a = Integer.MIN_VALUE give 2147483648 instead of
        // a negative int; adding a byte (0..255) plus 1 keeps both x and y at least 1, so the
        // first remainder never divides by zero.
        long x = Math.abs((long) a) + (low & 0xff) + 1L;
        long y = Math.abs((long) b) + (shifted & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Trace for x = 12, y = 8: previous 12, x 8, y 4; previous 8, x 4, y 0; previous 4, x
            // 0, so it returns 4 XORed with the mixing term.
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int term is sign-extended when XORed with the long, so a negative term also
                // sets all 32 upper bits of the result.
                return previous ^ (low ^ Integer.rotateLeft(shifted, 6) ^ tail);
            }
            y = previous % x;
        }
    }

    /**
     * Produces one output byte per input byte for the first 32 bytes, in input order, from a state
     * that carries across bytes, so each output byte depends on salt32, seed and every byte up to
     * and including its own. A null array gives an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int salt32) {
        int mix = salt32 ^ this.seed;
        int reversed = Integer.reverse(mix);
        int acc = 134995710;
        int state = reversed ^ 0x80bdefe;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (; index < count; index++) {
            byte value = data[index];
            int shift = state & 0x1f;
            // Shift binds tighter than &, so selector is the low two bits of acc << shift: only
            // shift 0 can give 0 to 3, shift 1 gives 0 or 2, and any shift of 2 or more gives 0;
            // for example state ending in binary 00101 gives shift 5 and selector 0.
            int selector = acc << shift & 3;
            int rounds = 2;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            mix ^= state - mix ^ mix - this.seed;
                        } else {
                            state = Integer.rotateLeft(state, shift);
                        }
                    } else {
                        state = (acc << (mix & 0x1f)) - (Integer.highestOneBit(state) ^ mix);
                    }
                } else {
                    state -= Integer.rotateRight(mix, shift) ^ state * mix;
                }
            } else {
                // The byte is sign-extended to int before reverseBytes, so byte -1 enters as
                // 0xffffffff.
                state = Integer.reverseBytes(value) ^ acc;
            }
            mix = acc + mix + (mix + state) * 285;
            int base = this.seed;
            int rotated = Integer.rotateRight(state + ((acc | base) ^ acc & 0x375), base & 0x1f);
            state = rotated + (acc >>> (this.seed & 0x1f) ^ Integer.rotateRight(rotated, acc & 0x1f));
            // Runs two rounds with remaining 1 then 0; the equality test picks per round whether
            // state or mix absorbs the byte.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.reverseBytes(acc) ^ acc) != state) {
                    // Precedence makes this state ^= (mix * value) ^ (acc + mix).
                    state ^= mix * value ^ acc + mix;
                } else {
                    mix = mix - remaining ^ (Integer.reverse(mix) ^ acc);
                }
                rounds = remaining;
            }
            acc ^= (mix + value) * 253 + value * acc;
            // The cast keeps only the low 8 bits of the mixed int.
            out[index] = (byte) (Integer.rotateLeft(acc, 25) ^ mix ^ state);
        }
        return out;
    }

    /**
     * Same contract as mixMapKeysHash (insertion order, "null" for null keys and values, later
     * duplicates replacing earlier ones); here state and mix are updated before the branch, and
     * the branch compares a masked mix and acc against the key's hash code to decide whether mix
     * or acc takes the extra change.
     */
    public Map<String, String> mixMapKeysBits(Map<String, String> map, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 134995756;
        int mix = bitCount ^ 0x80bdf2c;
        Map<String, String> linkedHashMap = new LinkedHashMap<>();
        if (map == null) {
            return linkedHashMap;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            // Expands to mix = mix - (seed ^ mix), so mix drifts by a seed-dependent amount on
            // every entry even before the key is read.
            mix -= this.seed ^ mix;
            int step = state + (Integer.bitCount(state) ^ acc);
            state = step ^ (Integer.reverse(step) ^ acc) - ((acc | h) ^ acc & 0xf9);
            if (((mix | acc) ^ mix & 0x57) > h) {
                int base = this.seed;
                mix = mix + (mix + base ^ ((state | state) ^ state & 0x1d8)) - Integer.rotateLeft(state, base & 0x1f);
            } else {
                acc ^= (Integer.bitCount(this.seed) ^ acc) - Integer.rotateRight(state, mix & 0x1f);
            }
            linkedHashMap.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 5) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return linkedHashMap;
    }

    /**
     * Returns one scrambled int per element of the first 32 values, in input positions; the
     * running state carries across elements, so each output depends on all earlier inputs. A null
     * array gives an empty array.
     */
    public int[] scrambleAndSortInts(int[] ints) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 134995400;
        int mix = reversed ^ 0x80bddc8;
        int index = 0;
        int count;
        if (ints == null) {
            count = 0;
        } else {
            count = Math.min(ints.length, 32);
        }
        int[] out = new int[count];
        for (; index < count; index++) {
            int value = ints[index];
            int shift = mix & 0x1f;
            int step = acc - (acc >> shift ^ state >>> shift);
            mix ^= Integer.lowestOneBit(state);
            // The square may overflow and wrap, so the comparison is made on the wrapped product.
            if (step * step > 14) {
                Integer.rotateRight(state, this.seed & 0x1f);
            } else {
                Integer.reverse(this.seed);
            }
            state = (step + mix) * 327;
            int base = this.seed;
            acc = step ^ mix - base;
            // Chooses per element whether the value enters through state or through acc; either
            // way it reaches the output in the same iteration.
            if (Integer.rotateLeft(acc, base & 0x1f) <= state) {
                state = (state ^ (Integer.highestOneBit(mix) ^ state) + ((value | state) ^ state & 0x94))
                        - (mix - mix ^ (Integer.reverseBytes(mix) ^ acc));
            } else {
                acc = acc & 0x3ca ^ (value | acc);
            }
            // Precedence gives (rotateLeft(acc, 28) - mix) ^ state.
            out[index] = Integer.rotateLeft(acc, 28) - mix ^ state;
        }
        return out;
    }

    /**
     * Same contract as mixMapKeysHash; per entry it derives step from state, branches on whether
     * adding mix to acc increases it, then runs three rounds that reset mix from step and fold it
     * into acc.
     */
    public Map<String, String> mixMapKeysRotate(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 134995727;
        int mix = reversed ^ 0x80bdf0f;
        Map<String, String> linkedHashMap = new LinkedHashMap<>();
        if (map == null) {
            return linkedHashMap;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int step = state - (state >> (state & 0x1f) ^ Integer.rotateRight(state, this.seed & 0x1f));
            acc = (acc ^ ((step | acc) ^ step & 0x2f6)) - (step + step);
            // True when mix is positive and the sum does not overflow, or when a negative mix
            // wraps around: acc 5 and mix 3 give true, acc Integer.MAX_VALUE and mix 1 wrap to
            // Integer.MIN_VALUE and give false.
            if (acc + mix > acc) {
                int base = this.seed;
                int folded = step - (mix ^ base);
                step = folded ^ (folded << (base & 0x1f)) + (base + mix) * 717;
            } else {
                mix -= h ^ acc ^ mix >>> (acc & 0x1f);
            }
            // Three rounds with j at 3, 2 and 1; each round recomputes mix from step and the
            // current acc, so the rounds compound through acc.
            int j = 3;
            while (true) {
                int remaining = j - 1;
                if (j <= 0) {
                    break;
                }
                mix = step << (acc & 0x1f);
                int base = this.seed;
                acc += (mix << (base & 0x1f)) + ((base | mix) ^ mix & 0xb3);
                j = remaining;
            }
            int spread = step + (this.seed + step) * 45;
            // The spread terms cancel in wrapping arithmetic, leaving mix - (highestOneBit(mix) ^
            // mix), which equals Integer.highestOneBit(mix): mix 12 gives 8, a negative mix gives
            // Integer.MIN_VALUE.
            state = spread - (spread - mix + (Integer.highestOneBit(mix) ^ mix));
            linkedHashMap.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 15) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return linkedHashMap;
    }

    /**
     * Folds the first 32 longs, in order, into one long whose high half is a final mix of acc, mix
     * and state and whose low half is acc. A null or empty array returns the value built from the
     * starting constants alone.
     */
    public long foldLongsRotate(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 134995379;
        int mix = reversed ^ 0x80bddb3;
        int k = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < k; i++) {
            long value = values[i];
            // XOR of the high and low halves as one int: 0x0000000100000002L folds to 3.
            int folded = (int) (value ^ value >>> 32);
            int y = 2;
            while (true) {
                int remaining = y - 1;
                if (y <= 0) {
                    break;
                }
                if (mix + acc <= 12) {
                    acc += ((mix | folded) ^ mix & 0x3a) + ((acc | folded) ^ acc & 0x1e1);
                } else {
                    state = (state + acc) * 729;
                }
                y = remaining;
            }
            mix ^= acc >>> (acc & 0x1f) ^ state - this.seed;
            int rotated = Integer.rotateRight(acc, state & 0x1f);
            int shift = folded & 0x1f;
            state += rotated - (acc << shift);
            int step;
            if ((this.seed + acc) * 365 > mix) {
                state += (state + acc) * 337;
                step = (acc + state) * 243;
            } else {
                step = acc + (folded + acc) * 529;
            }
            acc = (step + state) * 189 + (step >> shift);
        }
        // Shift binds before & and & before ^, so this is (combination << 32) ^ (acc &
        // 0xffffffffL); the mask zero-extends acc, so the low 32 bits are exactly acc and the high
        // 32 bits exactly the combination.
        return (long) (Integer.rotateLeft(acc, 1) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one long per element of the first 32 ints, where out[i] is the XOR of the 64-bit
     * words derived from elements 0 through i; so out[0] is the first word, out[1] is the first
     * two XORed, and consecutive outputs differ by one word.
     */
    public long[] prefixXorLongs(int[] values) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 134995347;
        int mix = reversedBytes ^ 0x80bdd93;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long running = 0L;
        for (; idx < count; idx++) {
            int x = values[idx];
            // state - state is zero, so this adds (mix << (acc & 0x1f)) ^ (mix + mix) to state.
            state = state + (state - state) + (mix << (acc & 0x1f) ^ mix + mix);
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state ^= Integer.reverse(x);
                mix = mix & 0x309 ^ (this.seed | mix) ^ mix * acc;
                rounds = remaining;
            }
            mix += this.seed * acc;
            acc ^= (Integer.highestOneBit(x) ^ acc) - (mix ^ state);
            // Packs a per-element word as in the fold methods: the combination in the high half,
            // acc zero-extended in the low half, then XORs it into the running total.
            running ^= (long) (Integer.rotateLeft(acc, 16) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[idx] = running;
        }
        return out;
    }

    /**
     * Same contract as mixMapKeysHash; per entry it runs two rounds comparing a rotated acc with
     * step, updates acc and state from the key hash, then lets a selector pick one more change to
     * state, acc or mix.
     */
    public Map<String, String> mixMapKeysShift(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 134995795;
        int mix = reversed ^ 0x80bdf53;
        Map<String, String> linkedHashMap = new LinkedHashMap<>();
        if (map == null) {
            return linkedHashMap;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> en : map.entrySet()) {
            String key = String.valueOf(en.getKey());
            int h = key.hashCode();
            int step = state - (mix << (state & 0x1f));
            for (int l = 0; l < 2; l++) {
                if (Integer.rotateLeft(acc, acc & 0x1f) == step) {
                    mix ^= (acc | mix) ^ acc & 0x25;
                } else {
                    acc = (this.seed | mix) ^ mix & 0x103;
                }
            }
            acc -= mix + step;
            state = step + ((Integer.lowestOneBit(mix) ^ mix) + mix * h);
            // Shift binds before &, so selector is the low two bits of mix << (h & 0x1f): all four
            // values are possible only when the key hash has low five bits 0, values 0 or 2 when
            // they are 1, and otherwise 0.
            int selector = mix << (h & 0x1f) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            acc += mix << (state & 0x1f) ^ mix - mix;
                        } else {
                            state = h * state + state * acc;
                        }
                    } else {
                        acc -= Integer.rotateLeft(state, state & 0x1f) + (state << (this.seed & 0x1f));
                    }
                } else {
                    state -= (h + acc) * 967 ^ mix * state;
                }
            } else {
                mix = (mix + mix) * 619 ^ (acc + mix) * 761;
            }
            linkedHashMap.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 27) ^ state ^ mix), String.valueOf(en.getValue()));
        }
        return linkedHashMap;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces, ending a piece after a
     * character when bit 2 of a running hash is clear; joining the pieces gives back those
     * characters. Null or empty text gives an empty list, and text over 64 characters loses its
     * tail.
     */
    public List<String> splitStringChunks(String text) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 134995652;
        int mix = reversedBytes ^ 0x80bdec4;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i2 = 0; i2 < count; i2++) {
            int[] parts = new int[4];
            char ch = text.charAt(i2);
            int step = state + (acc + ch ^ ((mix | mix) ^ mix & 0x48));
            mix = mix + ((Integer.reverse(ch) ^ step) - Integer.rotateRight(acc, this.seed & 0x1f)) ^ (this.seed + step) * 271
                    ^ step * ch;
            acc += step - step;
            state = step - ((acc | step) ^ acc & 0x30a);
            parts[0] = Integer.rotateLeft(state, acc & 0x1f);
            int base = this.seed;
            parts[1] = mix + base;
            parts[2] = base ^ acc;
            parts[3] = acc ^ state;
            // Folds the four derived values into state one by one, so each value also sees the
            // state left by the previous one.
            for (int h = 0; h < 4; h++) {
                state += acc - parts[h] + (state + mix);
            }
            cur = cur.append(ch);
            // Bit 2 of (rotateLeft(acc, 31) - mix) ^ state decides the cut; the current character
            // always stays in the piece it closes.
            if (((Integer.rotateLeft(acc, 31) - mix ^ state) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the last piece when it did not end on a cut; nothing is added for empty text.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each, row by row and left to right, skipping null
     * rows; ragged rows are fine since each row's own length is capped. The result packs a final
     * combination in the high 32 bits and acc in the low 32 bits.
     */
    public long hashIntMatrix(int[][] matrix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 134995532;
        int mix = bitCount ^ 0x80bde4c;
        int m = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i2 = 0; i2 < m; i2++) {
            int[] row = matrix[i2];
            if (row != null) {
                int n = Math.min(row.length, 16);
                for (int j = 0; j < n; j++) {
                    int v = matrix[i2][j];
                    int step = state + ((mix | state) ^ mix & 0x26e ^ mix * state);
                    int rounds = 4;
                    // Four rounds rotating right by 4, 3, 2 and 1 in turn, each time adding the
                    // cell value mixed with seed and mix.
                    do {
                        int next = step + ((this.seed + mix) * 223 ^ (mix ^ v));
                        step = next + Integer.rotateRight(next, rounds & 0x1f);
                    } while (--rounds > 0);
                    int base = this.seed;
                    int spread = acc ^ (acc + base) * 673;
                    state = step ^ (Integer.reverseBytes(v) ^ mix ^ spread >>> (base & 0x1f));
                    acc = Integer.rotateLeft(spread, state & 0x1f) ^ mix * mix;
                }
            }
        }
        // Same packing as the other folds: combination shifted into the high half, acc
        // zero-extended into the low half.
        return (long) (Integer.rotateLeft(acc, 15) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scans the first 32 values with a running hash and returns the index of the last position
     * whose hash equals target, or -1 if none does; the loop never stops early, so later matches
     * replace earlier ones. Target also seeds mix, so the hashes themselves depend on it.
     */
    public int findMatchIndex(int[] values, int target) {
        int mix = seed ^ target;
        int bitCount = Integer.bitCount(mix);
        int acc = 134995456;
        int state = bitCount ^ 0x80bde00;
        int m = values == null ? 0 : Math.min(values.length, 32);
        int j = -1;
        for (int i2 = 0; i2 < m; i2++) {
            int x = values[i2];
            int sum = state + acc;
            Integer.rotateLeft(state, mix & 0x1f);
            for (int round = 0; round < 2; round++) {
                mix ^= sum * 295 ^ Integer.rotateRight(state, acc & 0x1f);
            }
            int masked = (mix | acc) ^ acc & 0x1c8;
            // The two state terms cancel under XOR, so mix becomes acc + x + (masked << (masked &
            // 0x1f)).
            mix = state ^ state ^ acc + x + (masked << (masked & 0x1f));
            int diff = mix ^ x;
            // Every negative difference also takes this branch, since the test is a signed
            // comparison with 5.
            if (diff <= 5) {
                state = (state + seed) * 471 - diff;
                mix += Integer.highestOneBit(x) ^ mix ^ ((seed | state) ^ state & 0x192);
            } else {
                acc -= (seed | mix) ^ mix & 0x21b;
            }
            acc = ((acc | mix) ^ mix & 0x2f7) + (Integer.highestOneBit(seed) ^ mix);
            state = state + x + Integer.rotateLeft(mix, acc & 0x1f);
            // The test compares the hash with target, not values[i2] itself.
            if ((Integer.rotateLeft(acc, 9) - state ^ mix) == target) {
                j = i2;
            }
        }
        return j;
    }

    /**
     * Folds a, b and seed into one int with four shift-and-XOR rounds that start from the wrapped
     * square of the mixed input.
     */
    public int mixIntPair(int a, int b) {
        int mix = Integer.reverse(a ^ b ^ seed) ^ 0x80bdf7f;
        int j = mix * mix;
        int i = 4;
        do {
            if ((mix ^ j) != i) {
                j ^= mix >>> (mix & 0x1f);
            } else {
                Integer.rotateRight(mix, mix & 0x1f);
            }
        } while (--i > 0);
        // (mix | mix) ^ (mix & 0x2fc) is mix with the bits of 0x2fc cleared; that is rotated by
        // 27, added to mix and XORed with j.
        return j ^ Integer.rotateLeft((mix | mix) ^ mix & 0x2fc, 27) + mix;
    }

    /**
     * Same contract as mixMapKeysHash; per entry it compares mix plus seed with a step built from
     * state and acc, and only on the true branch lets the key hash shift mix.
     */
    public Map<String, String> mixMapKeysSum(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 134995974;
        int mix = reversedBytes ^ 0x80be006;
        Map<String, String> linkedHashMap = new LinkedHashMap<>();
        if (map == null) {
            return linkedHashMap;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> en : map.entrySet()) {
            String key = String.valueOf(en.getKey());
            int h = key.hashCode();
            int step = state ^ Integer.rotateLeft(acc, mix & 0x1f);
            int base = this.seed;
            int next;
            if (mix + base > step) {
                mix = (acc >> (h & 0x1f)) + (Integer.highestOneBit(base) ^ acc);
                next = step >> (this.seed & 0x1f) ^ mix * step;
            } else {
                next = step ^ base + mix;
            }
            acc = next - this.seed - (next ^ Integer.reverse(acc));
            state = ((mix | acc) ^ mix & 0x261) + (acc ^ mix);
            linkedHashMap.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 22) + mix ^ state), String.valueOf(en.getValue()));
        }
        return linkedHashMap;
    }

    /**
     * Hashes up to 16 rows in order, reading each row's first 16 cells from right to left and
     * skipping null rows; a row of 20 cells is read at columns 15 down to 0. The packing of the
     * result matches the other matrix hashes.
     */
    public long hashIntMatrixReverse(int[][] matrix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 134996027;
        int mix = reversed ^ 0x80be03b;
        int m = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < m; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int n = Math.min(row.length, 16);
                for (int d = 0; d < n; d++) {
                    int[] parts = new int[3];
                    int v = matrix[r][n - 1 - d];
                    acc ^= (acc ^ mix) - ((acc | state) ^ acc & 0x298);
                    parts[0] = Integer.lowestOneBit(acc) ^ acc;
                    parts[1] = mix - v;
                    parts[2] = Integer.rotateLeft(acc, mix & 0x1f);
                    for (int part = 0; part < 3; part++) {
                        mix = (parts[part] + state) * 399;
                    }
                    int step = state - mix * acc;
                    state = step - (Integer.rotateLeft(acc, this.seed & 0x1f) + ((this.seed | step) ^ step & 0xf3));
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 21) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces in input order, cutting
     * after a character when bit 1 of a running hash is clear; joining the pieces restores those
     * characters.
     */
    public List<String> splitStringByFlag(String text) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 134995394;
        int mix = reversedBytes ^ 0x80bddc2;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i2 = 0; i2 < count; i2++) {
            char ch = text.charAt(i2);
            mix -= state - this.seed;
            int step = state ^ (state + acc) * 459;
            int rounds = 2;
            // Two rounds in which mix and acc update from each other, so each round's shift
            // amounts depend on the previous round.
            do {
                mix -= (acc << (step & 0x1f)) + (step - step);
                acc = (acc << (mix & 0x1f)) + acc * mix;
            } while (--rounds > 0);
            for (int h = 0; h < 4; h++) {
                acc += Integer.rotateLeft(step, mix & 0x1f);
                mix += this.seed + step;
            }
            // The character enters the hash only here, so a character affects cuts from its own
            // position onward.
            state = acc + ch;
            cur = cur.append(ch);
            if (((Integer.rotateLeft(acc, 22) - mix ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Scrambles the first 32 values with a running hash, then orders the scrambled ints ascending
     * or, if descending is true, descending. The sort works on the scrambled values, so the result
     * is generally not the input in sorted order. A null array gives an empty array.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 134995344;
        int mix = reversed ^ 0x80bdd90;
        int start = 0;
        int count;
        if (in == null) {
            count = 0;
        } else {
            count = Math.min(in.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = in[i];
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix = this.seed * state;
                rounds = remaining;
            }
            // Expands to state = state - (state + acc), so state becomes -acc; acc 7 gives state
            // -7.
            state -= state + acc;
            int high = mix ^ (Integer.highestOneBit(v) ^ state);
            int shifted = acc >> (this.seed & 0x1f);
            int sum = acc + state;
            mix = high + (shifted + sum);
            int step;
            // For a shift of 0 this always holds; for any other shift it holds only when mix is 0.
            if (mix >>> (state & 0x1f) == mix) {
                step = acc ^ (Integer.reverse(acc) ^ acc);
                mix >>= mix & 0x1f;
            } else {
                step = sum * 135;
            }
            acc = step - (this.seed + step - Integer.rotateLeft(step, step & 0x1f)) + (v ^ mix);
            out[i] = Integer.rotateLeft(acc, 28) - mix ^ state;
        }
        // selection sort of the scrambled values
        int next;
        // Selection sort: for each start it finds the best of the remaining values and swaps it
        // into place, at most 32 by 32 comparisons. The strict comparison keeps the earliest of
        // equal values as best. Trace ascending on [3, 1, 2]: start 0 picks index 1 to give [1, 3,
        // 2], start 1 picks index 2 to give [1, 2, 3].
        for (; start < count; start = next) {
            int candidate;
            next = candidate = start + 1;
            int best = start;
            for (; candidate < count; candidate++) {
                if (descending ? out[candidate] > out[best] : out[candidate] < out[best]) {
                    best = candidate;
                }
            }
            int t2 = out[start];
            out[start] = out[best];
            out[best] = t2;
        }
        return out;
    }

    /**
     * Same contract as mixMapKeysHash; per entry it derives step and next from acc and state, then
     * a selector on next - seed chooses which of acc or next absorbs step, and only the selector-0
     * branch reads the key's hash.
     */
    public Map<String, String> mixMapKeysXor(Map<String, String> map, String prefix) {
        int state = this.seed;
        int acc = 0x80bdfe9 ^ Integer.reverse(state);
        Map<String, String> linkedHashMap = new LinkedHashMap<>();
        if (map == null) {
            return linkedHashMap;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> en : map.entrySet()) {
            String key = String.valueOf(en.getKey());
            int h = key.hashCode();
            // (acc - acc) ^ (acc ^ acc) is zero, so step is Integer.reverse(acc) ^ state.
            int step = (acc - acc ^ (acc ^ acc)) + (Integer.reverse(acc) ^ state);
            int next = state - ((Integer.reverse(this.seed) ^ step) + state * acc);
            acc += step - next;
            int base = this.seed;
            // Subtraction binds before &, so selector is the low two bits of next - base; values 2
            // and 3 fall through to the two innermost assignments.
            int selector = next - base & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        acc = acc ^ next ^ step - base;
                    } else {
                        acc = (acc + step) * 189;
                    }
                } else {
                    acc -= step >> (step & 0x1f);
                }
            } else {
                // Expands to next ^= -(bitCount(h) ^ next), the only place the key's hash enters
                // this method.
                next ^= step - step - (Integer.bitCount(h) ^ next);
            }
            state = next + (((next | step) ^ next & 0x105) - ((step | acc) ^ step & 0x182));
            linkedHashMap.put(prefix + key + Integer.toHexString(Integer.rotateLeft(step, 20) + acc ^ state), String.valueOf(en.getValue()));
        }
        return linkedHashMap;
    }

    /**
     * Puts each of the first 32 ints, read from last to first, into one of buckets 0 to 11 by a
     * running hash and stores the value XORed with acc. Buckets come out ascending, empty buckets
     * are absent, and each list keeps processing order.
     */
    public Map<Integer, List<Integer>> bucketIntsByModulo12(int[] ints) {
        int state = this.seed;
        int acc = 0x80bde84 ^ Integer.bitCount(state);
        int index = 0;
        int count;
        if (ints == null) {
            count = 0;
        } else {
            count = Math.min(ints.length, 32);
        }
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (; index < count; index++) {
            int z = ints[count - 1 - index];
            int mix = state - acc;
            int shift = z & 0x1f;
            // The value enters state directly and also sets shift, its low five bits, which is
            // reused for the later mix update.
            state = ((acc | z) ^ acc & 0xa5) + (acc << shift);
            int rounds = 4;
            do {
                mix ^= acc * z + this.seed * mix;
                // XOR with state cancels state, so this sets state to acc; after the four rounds
                // state equals acc.
                state ^= acc ^ state;
            } while (--rounds > 0);
            if (mix + state >= 25) {
                acc ^= mix << shift ^ Integer.rotateRight(state, acc & 0x1f);
            } else {
                mix -= Integer.rotateRight(mix, acc & 0x1f) ^ (Integer.lowestOneBit(acc) ^ state);
            }
            // Computes (rotateLeft(mix + 2 * state, 29) + acc) ^ state, clears the sign bit and
            // takes % 12, giving 0 to 11.
            int bucket = ((Integer.rotateLeft(mix + (state + state), 29) + acc ^ state) & 0x7fffffff) % 12;
            List<Integer> j = out.get(bucket);
            if (j == null) {
                j = new ArrayList<>();
                out.put(bucket, j);
            }
            j.add(Integer.valueOf(z ^ acc));
        }
        return out;
    }

    /**
     * Counts the first 64 characters, read from last to first, into nine bins chosen by a running
     * hash; each character adds a weight of 1 to 4, so the bins sum to between count and 4 times
     * count. Null or empty text gives nine zeros.
     */
    public int[] charHistogramNine(String text) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 134996187;
        int mix = reversedBytes ^ 0x80be0db;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] out = new int[9];
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(count - 1 - i);
            int step = mix - (acc + mix) + state * state;
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc += Integer.reverse(state) ^ state;
                step -= (state ^ acc) + ((acc | acc) ^ acc & 0x324);
                rounds = remaining;
            }
            // acc ^ acc is zero and the step terms cancel, so mix becomes the character code: 'a'
            // (97) gives mix 97 and weight (97 & 3) + 1 = 2.
            mix = step - ((acc ^ acc) + (step - ch));
            // Clearing the sign bit keeps the index in 0..8.
            out[((Integer.rotateLeft(acc, 30) + mix ^ state) & 0x7fffffff) % 9] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Folds the first 32 longs, read from last to first, into one long packed as combination over
     * acc, the same layout as foldLongsRotate.
     */
    public long foldLongsAlt(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 134995915;
        int mix = reversed ^ 0x80bdfcb;
        int k;
        if (values == null) {
            k = 0;
        } else {
            k = Math.min(values.length, 32);
        }
        for (int s = 0; s < k; s++) {
            long p = values[k - 1 - s];
            int ra = (int) (p ^ p >>> 32);
            int y = 4;
            // Four rounds; each picks by the sign of acc ^ mix whether mix is reduced by a seed
            // term or grown by one using the round count y.
            do {
                if ((acc ^ mix) >= 1) {
                    mix -= (this.seed ^ acc) - ((state | mix) ^ state & 0x8f);
                } else {
                    mix += this.seed + mix + (mix + y) * 99;
                }
            } while (--y > 0);
            int step = acc + (((acc | state) ^ acc & 0x1f1) - (Integer.bitCount(mix) ^ mix));
            // Three rounds that fold step into state and then reset step from mix rotated by seed,
            // so the first round uses the earlier step and the next two use the rotation.
            for (int y3 = 0; y3 < 3; y3++) {
                state ^= (step | mix) ^ mix & 0x1c0;
                step = Integer.rotateRight(mix, this.seed & 0x1f);
            }
            acc = (step & 0x3e ^ (ra | step)) + (mix + state);
            mix -= (Integer.lowestOneBit(acc) ^ acc) - (this.seed + acc);
        }
        return (long) (Integer.rotateLeft(acc, 18) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Passes value through a new ScrambleHasher's mixTwo, then mixes that token with seed over
     * three rounds and a final rotation; the token sets both the starting mix and the final
     * rotation distance.
     */
    public int mixWithHelper(int value) {
        int token = new ScrambleHasher().mixTwo(value);
        int mix = seed ^ token;
        int bitCount = Integer.bitCount(mix);
        int acc = 134995994;
        int state = bitCount ^ 0x80be01a;
        int step = mix - (state + 134995994 - mix * token);
        int us = step >> (step & 0x1f);
        int rounds = 3;
        do {
            acc -= (us + state) * 211 ^ ((us | state) ^ us & 0x358);
            us ^= (state + state) * 415 ^ (us ^ state);
        } while (--rounds > 0);
        int rotated = Integer.rotateLeft(us, token & 0x1f);
        return us - (rotated - us) ^ Integer.rotateLeft(acc, 5) + rotated;
    }

    /**
     * The parameter seed hides the field, so seed here is the argument and this.seed the field;
     * both enter mix. It hashes the first 64 characters from last to first and returns
     * rotateLeft(acc, 7) ^ mix ^ state.
     */
    public int hashStringWithSeed(String text, int seed) {
        int mix = seed ^ this.seed;
        int reversed = Integer.reverse(mix);
        int acc = 134996187;
        int state = reversed ^ 0x80be0db;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(count - 1 - i);
            mix ^= mix ^ mix;
            int step = state - (state + state) * 543;
            int base = this.seed;
            // Multiplication binds before &, so selector is the low two bits of step * base.
            int selector = step * base & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            acc -= (step + mix) * 983 + (step << (mix & 0x1f));
                        } else {
                            mix ^= Integer.rotateLeft(mix, mix & 0x1f) ^ (mix ^ step);
                        }
                    } else {
                        step = (Integer.lowestOneBit(step) ^ acc) - Integer.rotateLeft(acc, mix & 0x1f);
                    }
                } else {
                    mix += step - step;
                }
            } else {
                acc ^= base + mix;
            }
            // Precedence gives (step - (ch + acc)) ^ ((mix + acc) * 159); the character enters
            // only here.
            state = step - (ch + acc) ^ (mix + acc) * 159;
            for (int round = 0; round < 2; round++) {
                // Parses as ((mix - 2 * state) << (acc & 0x1f)) ^ (acc >> round), with round being
                // 0 then 1.
                mix = mix - (state + state) << (acc & 0x1f) ^ acc >> (round & 0x1f);
            }
            int latest = this.seed;
            acc ^= Integer.rotateLeft(mix, latest & 0x1f) ^ (acc + latest) * 187;
        }
        return Integer.rotateLeft(acc, 7) ^ mix ^ state;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces in input order, cutting
     * after a character when bit 2 of the running hash is clear; null or empty text gives an empty
     * list.
     */
    public List<String> splitStringWords(String text) {
        int reversedBytes = Integer.reverseBytes(this.seed);
        int acc = 134996136;
        int mix = reversedBytes ^ 0x80be0a8;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i2 = 0; i2 < count; i2++) {
            char ch = text.charAt(i2);
            int y = 4;
            int product;
            do {
                product = mix * acc;
            } while (--y > 0);
            int base = this.seed;
            int step = product + (product - base + (mix << (base & 0x1f)));
            int next = acc + (base * step ^ step * step);
            acc = next + (next + mix) * 713;
            Integer.reverse(step);
            Integer.reverseBytes(acc);
            for (int round = 0; round < 4; round++) {
                // (step | step) ^ (step & 0x201) is step with the bits of 0x201 cleared, which is
                // then subtracted from step in each of four rounds.
                step -= (step | step) ^ step & 0x201;
            }
            cur = cur.append(ch);
            // Parses as (rotateLeft(acc, 17) - mix) ^ (step + (step >>> (step & 0x1f))).
            if (((Integer.rotateLeft(acc, 17) - mix ^ step + (step >>> (step & 0x1f))) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Mixes one int with seed in straight-line code: a fixed chain of shifts and products, then a
     * branch on the sign of the wrapped product base * next.
     */
    public int mixInt(int x) {
        int z = this.seed ^ x;
        int n = Integer.reverseBytes(z) ^ 0x80bde6b;
        int step = z + (z - x ^ z + z);
        int base = this.seed;
        int shift = n & 0x1f;
        int next = step - (n * base - (step << shift)) + (x + n) * 733;
        int acc = 134995563 - (134995563 << (base & 0x1f) ^ 134995563 * next);
        // The product wraps, so this compares the wrapped value, not the true product, with 1.
        if (base * next > 1) {
            int spread = (next + acc) * 59 + acc * n;
            next = spread + (spread + acc) * 355;
        } else {
            n = (n << shift) + (acc >>> (acc & 0x1f));
        }
        return Integer.rotateLeft(acc, 19) - n ^ next;
    }

    /**
     * Puts each of the first 32 ints, read from last to first, into bucket 0 to 3 by a running
     * hash and stores the value XORed with mix. Buckets come out ascending and only non-empty
     * buckets appear.
     */
    public Map<Integer, List<Integer>> bucketIntsByModulo4(int[] ints) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 134995654;
        int mix = reversedBytes ^ 0x80bdec6;
        int index = 0;
        int k;
        if (ints == null) {
            k = 0;
        } else {
            k = Math.min(ints.length, 32);
        }
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (; index < k; index++) {
            int z = ints[k - 1 - index];
            // state - state is zero, so step equals mix.
            int step = mix - (state - state);
            mix = step + (state ^ step);
            int base = this.seed;
            int folded = Integer.reverse(base) ^ mix ^ acc >>> (base & 0x1f);
            if (Integer.rotateLeft(mix, z & 0x1f) > mix) {
                int current = this.seed;
                state = folded ^ acc + current + (current + mix) * 709;
                // acc ^ acc cancels, so acc becomes Integer.reverseBytes(state).
                acc ^= Integer.reverseBytes(state) ^ acc;
            } else {
                state = folded * mix ^ mix + z;
            }
            int h2 = 4;
            while (true) {
                int remaining = h2 - 1;
                if (h2 <= 0) {
                    break;
                }
                acc += acc - mix;
                mix += (mix + mix) * 537;
                h2 = remaining;
            }
            // The sign bit is cleared so % 4 yields 0 to 3.
            int bucket = ((Integer.rotateLeft(acc, 3) - mix ^ state) & 0x7fffffff) % 4;
            List<Integer> j = out.get(bucket);
            if (j == null) {
                j = new ArrayList<>();
                out.put(bucket, j);
            }
            j.add(Integer.valueOf(z ^ mix));
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each, row by row and left to right, skipping null
     * rows; per cell a selector on state * acc picks one update, then two rounds and a final step
     * refresh mix. Packing matches the other matrix hashes.
     */
    public long hashIntMatrixMix(int[][] matrix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 134995437;
        int mix = bitCount ^ 0x80bdded;
        int m = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i2 = 0; i2 < m; i2++) {
            int[] row = matrix[i2];
            if (row != null) {
                int n = Math.min(row.length, 16);
                for (int j = 0; j < n; j++) {
                    int v = matrix[i2][j];
                    int step = acc - (Integer.reverse(acc) ^ acc);
                    int base = this.seed;
                    acc = step ^ (mix + base) * 75 + (state + base);
                    // Multiplication binds before &, so selector is the low two bits of state *
                    // acc; only selector 1 and the final mix update read the cell's value
                    // directly.
                    int selector = state * acc & 3;
                    int rounds = 2;
                    if (selector != 0) {
                        if (selector != 1) {
                            if (selector != 2) {
                                if (selector != 3) {
                                    mix ^= mix - base;
                                } else {
                                    acc += state ^ state;
                                }
                            } else {
                                mix += state + state;
                            }
                        } else {
                            acc = (acc & 0x2ec ^ (acc | v)) + (v + mix) * 683;
                        }
                    } else {
                        acc = acc & 0x3b1 ^ (acc | mix);
                    }
                    while (true) {
                        int remaining = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        acc ^= (acc + acc) * 733;
                        state ^= state ^ remaining;
                        rounds = remaining;
                    }
                    int diff = mix - ((state ^ mix) - (acc - mix));
                    int next = diff - (((state | state) ^ state & 0x164) - (state + diff) * 323);
                    mix = next - (Integer.lowestOneBit(this.seed) ^ next);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 22) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces in input order, cutting
     * when bit 1 of a running hash is clear; joining the pieces restores those characters.
     */
    public List<String> splitStringFlags(String text) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x80bdeba;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i2 = 0; i2 < count; i2++) {
            char ch = text.charAt(i2);
            int step = acc - Integer.rotateRight(state, 26);
            int q = 4;
            while (true) {
                int remaining = q - 1;
                if (q <= 0) {
                    break;
                }
                // state - state is zero, so this is true only in the last of the four rounds, when
                // remaining is 0; the first three rounds take the else branch.
                if (state - state == remaining) {
                    step += state * step - 134995642 * state;
                } else {
                    int swapped = Integer.reverseBytes(step) ^ state;
                    state = (state ^ this.seed) + swapped;
                }
                q = remaining;
            }
            // The character enters only as the shift count of a right shift, using its low five
            // bits, so characters whose codes differ by a multiple of 32 affect this line alike.
            state = state + Integer.rotateLeft(state, this.seed & 0x1f) - ((this.seed + 134995642) * 949 - (134995642 >> (ch & 0x1f)));
            int next = step - ((state + step) * 447 ^ step - step);
            int h = 3;
            do {
                next ^= Integer.rotateLeft(next, next & 0x1f) + (0x80bdeba ^ state);
                state ^= 134995642 + next;
            } while (--h > 0);
            acc = next ^ (this.seed ^ state);
            cur = cur.append(ch);
            if (((Integer.rotateLeft(134995642, 26) + acc ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and cuts after a character when bit 0 of
     * the running hash is clear, so each piece holds characters in reverse order and joining the
     * pieces gives those characters reversed: "abc" could give ["cba"] or ["c", "ba"]. Null text
     * gives an empty array.
     */
    public String[] splitStringToArray(String text) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 134996209;
        int mix = reversedBytes ^ 0x80be0f1;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i2 = 0; i2 < count; i2++) {
            char ch = text.charAt(count - 1 - i2);
            if (acc >> (acc & 0x1f) < state) {
                state += mix - state + (this.seed + acc);
            } else {
                acc += this.seed * acc + (mix ^ acc);
            }
            int base = this.seed;
            // Selector is the low two bits of mix << (seed & 0x1f), so values other than 0 appear
            // only when seed's low five bits are 0 or 1.
            int selector = mix << (base & 0x1f) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            state = (state & 0x59 ^ (state | mix)) + ((base | acc) ^ acc & 0x394);
                        } else {
                            acc = Integer.rotateLeft(state, state & 0x1f);
                        }
                    } else {
                        acc -= mix * mix - mix * state;
                    }
                } else {
                    mix = Integer.rotateLeft(acc, mix & 0x1f);
                }
            } else {
                mix ^= acc - state + (state - base);
            }
            int step = (mix ^ Integer.highestOneBit(this.seed)) + acc * acc;
            int current = this.seed;
            state -= (state | current) ^ state & 0x20e ^ state + ch;
            mix = step ^ state ^ current * step;
            cur = cur.append(ch);
            if (((Integer.rotateLeft(acc, 23) + mix ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes up to 16 rows in order, reading each row's first 16 cells right to left and skipping
     * null rows; per cell a selector on seed's bit count and mix decides whether state or mix
     * absorbs the folded value. The result packs a combination over acc.
     */
    public long foldIntMatrix(int[][] matrix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 134995775;
        int mix = bitCount ^ 0x80bdf3f;
        int m = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i2 = 0; i2 < m; i2++) {
            int[] row = matrix[i2];
            if (row != null) {
                int n = Math.min(row.length, 16);
                for (int j = 0; j < n; j++) {
                    int v = matrix[i2][n - 1 - j];
                    int step = acc + (mix + v ^ Integer.rotateRight(acc, state & 0x1f));
                    for (int l = 0; l < 2; l++) {
                        state -= Integer.lowestOneBit(mix) ^ step;
                        mix -= (state >>> (mix & 0x1f)) - (step >> (this.seed & 0x1f));
                    }
                    int next = step ^ (Integer.reverse(step) ^ state) + (state + v);
                    int spread = next ^ ((state | next) ^ state & 0x2c3) + next * state;
                    int folded = spread - state * spread;
                    // Selector 0 resets mix from state and the cell, 1 changes state, and both 2
                    // and 3 take the last branch, adding delta to mix.
                    int selector = (Integer.bitCount(this.seed) ^ mix) & 3;
                    int delta;
                    if (selector != 0) {
                        if (selector == 1) {
                            state -= Integer.rotateLeft(folded, folded & 0x1f) - (v + folded);
                        } else {
                            delta = ((state | mix) ^ state & 0x21c) - Integer.rotateLeft(folded, folded & 0x1f);
                            mix += delta;
                        }
                    } else {
                        mix = state << (v & 0x1f);
                        delta = folded * folded;
                        mix += delta;
                    }
                    acc = folded ^ Integer.rotateRight(state, state & 0x1f) - (folded >>> (folded & 0x1f));
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 31) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes a, b and seed in straight-line code: a selector on a * step picks one of four updates,
     * two rounds fold acc into state, and the result combines rotations of state and a tail from
     * acc.
     */
    public int mixIntPairRotate(int a, int b) {
        int mix = b ^ a ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 134995950;
        int state = reversed ^ 0x80bdfee;
        int step = mix ^ (Integer.reverse(mix) ^ state) - (mix ^ state);
        int selector = a * step & 3;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    state ^= reversed + (Integer.bitCount(seed) ^ step);
                } else {
                    acc = 134995950 - (step + state) * 613;
                }
            } else {
                state = seed + 134995950 ^ ((0x80bdfee | state) ^ 0x286);
            }
        } else {
            acc = 134995950 + ((0x80bdfee ^ step) + state * state);
        }
        int shift = step & 0x1f;
        Integer.rotateRight(step, shift);
        for (int round = 0; round < 2; round++) {
            state ^= state + acc;
        }
        int tail = (acc >>> (acc & 0x1f)) + (acc ^ Integer.reverseBytes(seed));
        int rotated = Integer.rotateLeft(state, seed & 0x1f);
        // Parses as rotateLeft((rotated >>> shift) ^ tail, 27) ^ step ^ rotated; the shift reuses
        // step's low five bits.
        return Integer.rotateLeft(rotated >>> shift ^ tail, 27) ^ step ^ rotated;
    }

    /**
     * Mixes value with seed in two fixed-length loops, three rounds building carrier and then four
     * rounds building bias, and returns their combination with mixed.
     */
    public int mixSingleInt(int value) {
        int sink = seed ^ value;
        Integer.reverseBytes(sink);
        Integer.reverseBytes(sink);
        int carrier = 134995635;
        int mixed = sink + 134995635;
        int steps = 3;
        while (true) {
            int remaining = steps - 1;
            if (steps <= 0) {
                break;
            }
            // sink - sink is zero, so the first branch runs for remaining 2 and 1 and the second
            // only in the last round, when remaining is 0.
            if (sink - sink != remaining) {
                carrier ^= Integer.rotateLeft(sink, mixed & 0x1f) - sink * mixed;
            } else {
                carrier -= mixed ^ remaining;
            }
            steps = remaining;
        }
        int bias = sink - ((value | carrier) ^ carrier & 0x1da ^ carrier - carrier);
        int rounds = 4;
        do {
            int swirled = bias ^ ((seed | carrier) ^ carrier & 0x3a8);
            bias = swirled ^ carrier - swirled;
        } while (--rounds > 0);
        return Integer.rotateLeft(carrier, 20) ^ bias ^ mixed;
    }

    /**
     * Returns a string of the same length as the first 64 characters of text, one output character
     * per input character read from last to first; each output character depends on every input
     * character processed so far. Null gives an empty string.
     */
    public String hashToPrintable(String text) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 134995795;
        int mix = reversedBytes ^ 0x80bdf53;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = text.charAt(count - 1 - i);
            mix += state ^ Integer.highestOneBit(this.seed);
            state = acc + acc - Integer.rotateLeft(acc, ch & 0x1f);
            acc -= ch + state;
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Three rounds choosing by 2 * state > mix, compared after wrapping, whether acc
                // or state takes the update.
                if (state + state > mix) {
                    acc -= state >> (state & 0x1f) ^ (state ^ acc);
                } else {
                    state += (state + remaining) * 759 + (mix >> (state & 0x1f));
                }
                rounds = remaining;
            }
            // one printable ASCII character (32..95) per input character
            sb.append((char) (((Integer.rotateLeft(acc, 15) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each, row by row and left to right, skipping null
     * rows, and packs a combination over acc like the other matrix folds.
     */
    public long foldIntMatrixSum(int[][] matrix) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 134995271;
        int mix = reversedBytes ^ 0x80bdd47;
        int m = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < m; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int n = Math.min(row.length, 16);
                for (int d = 0; d < n; d++) {
                    int value = matrix[r][d];
                    int step = state + (state * value - (acc - state));
                    int q = 3;
                    // Three rounds with q at 3, 2 and 1; each adds step into mix and then rebuilds
                    // step from acc and q.
                    do {
                        int base = this.seed;
                        mix += step & 0x33d ^ (step | base) ^ base + mix;
                        step = (acc | q) ^ acc & 0x357;
                    } while (--q > 0);
                    for (int l = 0; l < 4; l++) {
                        Integer.lowestOneBit(value);
                        mix = step << (l & 0x1f);
                    }
                    // Expands to acc = acc - (step + acc), so acc becomes -step; step 5 gives acc
                    // -5.
                    acc -= step + acc;
                    state = Integer.rotateLeft(acc, this.seed & 0x1f) + (value + mix);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 2) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts the first 64 characters, in order, into six bins chosen by a running hash; a null
     * string gives six zeros.
     */
    public int[] charHistogramSix(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 134995701;
        int mix = bitCount ^ 0x80bdef5;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] out = new int[6];
        for (int i2 = 0; i2 < count; i2++) {
            char ch = text.charAt(i2);
            acc = state >>> (acc & 0x1f);
            for (int round = 0; round < 2; round++) {
                acc = acc ^ mix ^ (mix ^ mix);
            }
            state = state - (Integer.reverseBytes(this.seed) ^ state ^ acc * state) + (acc - ch - (mix >> (ch & 0x1f)));
            // mix is fixed before the loop, so every character adds the same weight (mix & 3) + 1
            // and the bins sum to count times that weight, for example 30 for weight 3 and 10
            // characters; the cleared sign bit keeps the index in 0..5.
            out[((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and cuts after a character when the low two
     * bits of the running hash are both clear, so pieces hold reversed text and joining them gives
     * those characters reversed. Null text gives an empty array.
     */
    public String[] splitStringArray(String text) {
        int reversedBytes = Integer.reverseBytes(this.seed);
        int acc = 134996018;
        int mix = reversedBytes ^ 0x80be032;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i2 = 0; i2 < count; i2++) {
            int[] parts = new int[2];
            char ch = text.charAt(count - 1 - i2);
            int base = this.seed;
            int doubled = mix | mix;
            // The character enters only as the rotation distance, so its low five bits are all
            // that matter for this step.
            int rotated = Integer.rotateRight((acc << (base & 0x1f) ^ (mix & 0x1ce ^ doubled)) + base * mix, ch & 0x1f);
            int step = rotated ^ (mix + rotated ^ (doubled ^ mix & 0x229));
            parts[0] = mix - acc;
            parts[1] = Integer.rotateLeft(step, this.seed & 0x1f);
            for (int h = 0; h < 2; h++) {
                acc -= ((this.seed | step) ^ step & 0x5c) - (mix << (parts[h] & 0x1f));
            }
            mix -= mix;
            cur = cur.append(ch);
            if (((Integer.rotateLeft(acc, 21) - mix ^ step) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * The parameter seed hides the field; seed ^ this.seed starts mix. It hashes the first 64
     * characters in order and returns (rotateLeft(acc, 28) + state) ^ mix.
     */
    public int hashStringSeeded(String text, int seed) {
        int mix = seed ^ this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 134996014;
        int state = bitCount ^ 0x80be02e;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        for (int i2 = 0; i2 < count; i2++) {
            int[] parts = new int[4];
            char ch = text.charAt(i2);
            int base = this.seed;
            acc = acc + (mix * base - (base + mix) * 139) - (state - mix);
            state -= (Integer.reverse(acc) ^ acc) + (mix ^ mix);
            mix += (mix + acc) * 995 ^ (mix ^ acc);
            // The chained assignment stores state * mix in parts[0] and also in product, which
            // goes into parts[3], so the same product is folded into acc twice per character.
            int product = parts[0] = state * mix;
            parts[1] = ch * mix;
            parts[2] = Integer.rotateRight(state, acc & 0x1f);
            parts[3] = product;
            // Four rounds, one per part, each adding (mix + part) * 189 and subtracting state
            // rotated right by the part's low five bits before XORing into acc.
            for (int part = 0; part < 4; part++) {
                int value = parts[part];
                acc ^= (mix + value) * 189 - Integer.rotateRight(state, value & 0x1f);
            }
        }
        return Integer.rotateLeft(acc, 28) + state ^ mix;
    }
}
