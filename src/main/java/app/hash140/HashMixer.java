/*
 * Turns ints, int pairs, int arrays and matrices, strings, string arrays, string maps and doubles
 * into deterministic scrambled results. Each method reads the public seed, starts its local state,
 * acc, twist or mixed from seed and a method-specific literal, and folds each input element in
 * with shifts, rotations and multiplications that wrap on overflow. No method writes to seed or to
 * any other field, so calls don't affect one another and can come in any order. Apart from
 * mixViaHelper, which also calls MixHasher3, the same seed and input give the same output. Results
 * come back as packed longs, printable chars, hex-suffixed keys, mod-N buckets, histograms, chunks
 * or sorted arrays, depending on the method.
 */
package app.hash140;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash125.MixHasher3;

/**
 * Seeded mixing routines over ints, strings, arrays and maps. Inputs are capped
 * at fixed lengths (16, 32 or 64 elements) before mixing.
 */
public final class HashMixer {
    /**
     * Each method reads this as the starting point of its mix, and none of them writes it.
     * Changing it between calls changes all later outputs, while calls made under one value stay
     * reproducible.
     */
    public int seed = 354642;
    public final long salt;

    public HashMixer() {
        salt = 89364300L;
    }

    /**
     * Folds value into seed and derives a base and a shifted copy. It then picks one of two result
     * formulas by comparing doubled with acc. Only the first branch rewrites acc before the
     * return, so acc reaches the result differently in each branch. No step checks for overflow.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        Integer.reverse(mixed);
        int base = 89365116 + mixed;
        int diff = mixed - mixed;
        // The shift distance is masked to 0..31, which is the range Java itself applies to int
        // shifts, so the mask matches what the shift would do anyway.
        int shifted = base << (mixed & 0x1f);
        int doubled = shifted + shifted;
        int product = base * base ^ doubled * 399;
        int acc = product + ((diff + shifted) * 51 - (shifted - product));
        int result;
        if (doubled <= acc) {
            result = acc - shifted;
            acc = (result + result) * 77;
        } else {
            result = shifted + ((diff >> (shifted & 0x1f)) + (value + shifted) * 353);
        }
        // Additive operators bind tighter than ^, so this returns result ^ (rotateLeft(diff, 4) +
        // acc).
        return result ^ Integer.rotateLeft(diff, 4) + acc;
    }

    /**
     * Runs four feedback rounds in which acc is multiplied by a term built from delta. It then
     * chooses how to update mixed and tail by comparing a shifted acc with mixed. The result
     * rotates tail by 17 bits and combines it with delta and the folded mix.
     */
    public int scrambleInt(int value) {
        int mixed = seed ^ value;
        Integer.reverseBytes(mixed);
        int acc = (seed + mixed) * 837 ^ 0x55398c0;
        int delta = acc - value;
        for (int round = 0; round < 4; round++) {
            // delta stays fixed during the loop, so each round only feeds the previous acc back
            // through the same expression.
            int step = acc - (delta + delta - (Integer.reverseBytes(delta) ^ acc));
            acc = step + step * delta;
        }
        int tail;
        // The shift happens before the comparison because << binds tighter than <=. The comparison
        // is signed, so a shift that sets the top bit makes the left side negative and favours
        // this branch.
        if (acc << (acc & 0x1f) <= mixed) {
            mixed = mixed - delta + delta * mixed;
            tail = delta - value;
        } else {
            tail = acc + (acc + value) * 703;
        }
        int folded = mixed + (mixed - value ^ mixed - tail);
        // Evaluates as (rotateLeft(tail, 17) - delta) ^ folded, since subtraction binds tighter
        // than ^.
        return Integer.rotateLeft(tail, 17) - delta ^ folded;
    }

    /**
     * Mixes both arguments with seed into one word. Swapping lhs and rhs leaves mixed unchanged,
     * but it still changes the result through lhs * shifted. Three rounds then stir acc with the
     * round counter before the final rotate and xor.
     */
    public int mixPair(int lhs, int rhs) {
        int mixed = rhs ^ lhs ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x553992c;
        int shifted = mixed << (mixed & 0x1f);
        int diff = bits - (shifted - bits + lhs * shifted);
        int acc = diff + ((89364780 << (diff & 0x1f)) + seed * shifted);
        for (int round = 0; round < 3; round++) {
            // Parses as ((acc ^ (literal - acc)) - round) ^ second literal. The round index keeps
            // the three passes from being identical.
            acc = (acc ^ 89364780 - acc) - round ^ 0x662d9f90;
        }
        return Integer.rotateLeft(89364780, 20) - acc ^ shifted;
    }

    /**
     * Returns min(64, max(0, count)) longs, so a negative count gives an empty list and count 100
     * gives 64 entries. Each step updates acc, mixed and state. A two-bit branch chosen from rev
     * and acc then applies one of four extra updates before the element is emitted.
     */
    public List<Long> generateSequence(int count) {
        int mixed = seed ^ count;
        int bitCount = Integer.bitCount(mixed);
        int acc = 89364415;
        int state = bitCount ^ 0x55397bf;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int n = 0; n < limit; n++) {
            // rev counts down from limit - 1 to 0, so with limit 3 it takes 2, 1, 0. Its lowest
            // set bit feeds the branch choice below.
            int rev = limit - 1 - n;
            int step = state ^ mixed * acc + (state >> (mixed & 0x1f));
            acc += step + mixed;
            if (Integer.rotateRight(acc, seed & 0x1f) >= step) {
                mixed = mixed - (acc - rev) - (Integer.reverse(acc) ^ acc ^ ((seed | acc) ^ acc & 0xb6));
            } else {
                step += Integer.bitCount(seed) ^ step ^ (step ^ rev);
            }
            state = step ^ (Integer.lowestOneBit(step) ^ mixed) - (acc ^ mixed);
            // Two low bits select the extra update. 0 adds a rotated state to acc, 1 and 3 rebuild
            // state from two parts, and 2 rewrites mixed.
            int branch = (Integer.lowestOneBit(rev) ^ acc) & 3;
            if (branch != 0) {
                int left;
                int right;
                if (branch != 1) {
                    if (branch == 2) {
                        mixed ^= ((seed | mixed) ^ mixed & 0xb4) - (state + acc) * 493;
                    } else {
                        left = state - acc;
                        right = seed ^ acc;
                        state = left + right;
                    }
                } else {
                    left = acc + mixed;
                    right = acc >> (mixed & 0x1f);
                    state = left + right;
                }
            } else {
                acc += Integer.rotateLeft(state, seed & 0x1f);
            }
            // Packs a long whose high 32 bits are the rotated mix and whose low 32 bits are acc
            // read as unsigned. << and & bind tighter than ^. The mask keeps a negative acc such
            // as -1 from sign-extending into the high word; it becomes 0xffffffff instead.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 13) ^ mixed ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Produces one output char per input char for at most the first 64 chars. A null text is
     * treated as empty and gives an empty string. Each char only sets a rotation amount in step,
     * and each output char comes from the low six bits of the running mix.
     */
    public String encodeText(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 89364361;
        int twist = reverseBytes ^ 0x5539789;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int n = 0; n < limit; n++) {
            // Only the char's low five bits matter here, since they are the rotation distance.
            // Chars that share those bits feed the same rotation.
            int step = state - Integer.rotateLeft(state, text.charAt(n) & 0x1f);
            int next = acc - (step << (acc & 0x1f) ^ twist - twist);
            acc = next - (next + twist) * 765 - (seed + twist ^ step >> (twist & 0x1f));
            int rounds = 2;
            int seedValue;
            // The do-while body runs twice because rounds is decremented before each test: 2
            // becomes 1 (loop again), then 0 (stop).
            do {
                Integer.bitCount(step);
                seedValue = seed;
                step = ((acc | seedValue) ^ acc & 0xd8) + ((acc | acc) ^ acc & 0x288);
            } while (--rounds > 0);
            state = ((seedValue | twist) ^ twist & 0xc8) + step;
            // Masking to six bits and adding 32 keeps every output char in 32..95, the printable
            // range from space to underscore.
            builder.append((char) (((Integer.rotateLeft(acc, 29) - twist ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Reads at most 16 rows and at most 16 columns per row, and skips null rows. Ragged rows work
     * because each row's own length sets its column count. Cells in each row are visited right to
     * left. A two-bit branch from sum picks one of four follow-up tweaks before acc and twist are
     * recomputed.
     */
    public long digestMatrix(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 89365178;
        int twist = bitCount ^ 0x5539aba;
        // A null matrix gives zero rows, so the result is built from the initial state, acc and
        // twist alone.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Indexes from the end of the row: with cols 3, c = 0, 1, 2 reads columns 2,
                    // 1, 0.
                    int cell = matrix[r][cols - 1 - c];
                    state ^= (acc | acc) ^ acc & 0x38d ^ cell;
                    int diff = state - twist;
                    int step;
                    // Signed comparison. When diff exceeds acc, step is derived from state and
                    // also subtracted back out of state; otherwise state is left as is.
                    if (diff > acc) {
                        step = (seed + state) * 563 - diff;
                        state -= step + acc;
                    } else {
                        step = twist + (seed * twist - Integer.rotateRight(acc, acc & 0x1f));
                    }
                    int next = acc - (state - acc - (step >> (acc & 0x1f)));
                    int sum = state + step;
                    // sum * 15 & 3 keeps the low two bits of the product, giving a branch value of
                    // 0..3.
                    int branch = sum * 15 & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                if (branch != 3) {
                                    next ^= Integer.rotateLeft(next, seed & 0x1f) + sum;
                                } else {
                                    step = Integer.lowestOneBit(next) ^ next ^ (next ^ state);
                                }
                            } else {
                                next = Integer.rotateLeft(next, step & 0x1f) + (step ^ step);
                            }
                        } else {
                            next -= Integer.rotateRight(state, seed & 0x1f) + (next ^ next);
                        }
                    } else {
                        state ^= seed;
                    }
                    acc = next - seed ^ (Integer.bitCount(step) ^ step);
                    twist = step + step * step;
                }
            }
        }
        // The high word mixes rotated acc, twist and state, and the low word is acc read as
        // unsigned. This is the same packing the sequence methods use.
        return (long) (Integer.rotateLeft(acc, 8) + twist ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Copies each entry into a new insertion-ordered map, keyed by prefix + original key + a hex
     * suffix derived from the running state, with values copied as strings. State carries over
     * from entry to entry, so a key's suffix depends on the entries iterated before it, and the
     * input map's iteration order affects the output keys. A null map yields an empty map, and a
     * null prefix acts as empty.
     */
    public Map<String, String> prefixKeyHashes(Map<String, String> input, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 89365239;
        int twist = reverse ^ 0x5539af7;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so such entries are kept
            // rather than skipped. The same applies to null values below.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int branch = (twist ^ twist) & 3;
            int mixed;
            int step;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mixed = acc - seed;
                    } else {
                        mixed = state + (state ^ acc ^ acc - seed);
                    }
                } else {
                    step = (acc ^ acc) + (seed + twist);
                    mixed = state - step;
                }
            } else {
                step = state * state;
                mixed = state - step;
            }
            int folded = acc ^ ((seed | twist) ^ twist & 0x3db ^ Integer.rotateRight(mixed, acc & 0x1f));
            // Two passes, with shift 0 and then 1. Each pass either folds mixed into twist or
            // shifts folded right and mixes in mixed and twist, depending on a signed comparison.
            for (int round = 0; round < 2; round++) {
                int shift = round & 0x1f;
                if (folded << shift > twist) {
                    twist = twist * folded ^ mixed - seed;
                } else {
                    folded = folded >> shift ^ ((mixed | twist) ^ mixed & 0x186);
                }
            }
            state = ((seed | folded) ^ folded & 0x3d3) - (folded - mixed);
            acc = folded - (hashCode + folded ^ ((folded | folded) ^ folded & 0x36a));
            // Integer.toHexString writes the unsigned hex form without leading zeros. If two
            // entries produce the same final key, put keeps the first entry's position but stores
            // the later value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 27) + twist ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns one long per input element, up to 32, each slot holding the running total after that
     * element. Each packed value is subtracted from sum, so result[n] equals minus the sum of the
     * first n + 1 packed values, wrapping on long overflow. A null array gives an empty result.
     */
    public long[] cumulativeHash(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 89364736;
        int twist = reverse ^ 0x5539900;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long sum = 0L;
        for (int n = 0; n < count; n++) {
            // Comparing acc - values[n] with twist decides whether this element updates state or
            // twist. The subtraction can wrap, so large values can flip the branch.
            if (acc - values[n] <= twist) {
                int seedValue = seed;
                int step = state + ((twist ^ seedValue) - (acc - acc));
                state = step ^ step >> (seedValue & 0x1f);
            } else {
                twist ^= acc * acc + Integer.rotateLeft(twist, seed & 0x1f);
            }
            // Subtracts the same term three times, because the term uses only acc and state, and
            // neither changes inside the loop.
            for (int round = 0; round < 3; round++) {
                twist -= (acc | state) ^ acc & 0x90;
            }
            int seedValue = seed;
            acc -= (twist | acc) ^ twist & 0x1cf ^ acc * seedValue;
            state += (twist + acc) * 803;
            twist -= Integer.lowestOneBit(seedValue) ^ state;
            // Packs the rotated mix into the high word and acc into the low word, then subtracts
            // the result from the running sum before storing it.
            sum -= (long) (Integer.rotateLeft(acc, 11) ^ state ^ twist) << 32 ^ acc & 0xffffffffL;
            result[n] = sum;
        }
        return result;
    }

    /**
     * Mixes lhs, rhs and seed, then uses the low five bits of lhs as a shift and rotation amount,
     * so lhs shapes the result more than rhs does. A two-bit branch from rotated mixed picks an
     * adjustment. 0 replaces result with diff - lhs, 1 rewrites mixed, and 2 and 3 fold result
     * with its own right shift.
     */
    public int combinePair(int lhs, int rhs) {
        int mixed = rhs ^ lhs ^ seed;
        int rev = Integer.reverse(mixed) ^ 0x55399cd;
        int folded = 0x55399cd ^ (rev - seed ^ ((mixed | 0x55399cd) ^ mixed & 0x5b));
        int lhsShift = lhs & 0x1f;
        int acc = rev + (folded ^ rev ^ mixed >> lhsShift);
        int bits = folded + (Integer.bitCount(mixed) ^ folded ^ (folded ^ mixed));
        int mixedShift = mixed & 0x1f;
        // Unsigned shift, so acc >>> mixedShift is never negative. With a shift of 0, diff is 0.
        int diff = acc - (acc >>> mixedShift);
        int rotateLeft = Integer.rotateLeft(bits, lhsShift);
        int result = bits << (seed & 0x1f) ^ rotateLeft;
        int branch = Integer.rotateRight(mixed, diff & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                result ^= result >> mixedShift;
            } else {
                mixed -= (result ^ mixed) - (mixed + result) * 937;
            }
        } else {
            result = diff - lhs;
        }
        // Evaluates as (result * diff - diff * diff) ^ ((mixed - ...) ^ rotateLeft(result, 18)),
        // because multiplication and subtraction bind tighter than ^.
        return result * diff - diff * diff ^ (mixed - ((seed | result) ^ result & 0x382) ^ Integer.rotateLeft(result, 18));
    }

    /**
     * Walks at most 32 values from last to first, updates the running state once per item, and
     * files each item into one of five buckets keyed 0..4. The stored number is item ^ twist
     * rather than the item itself. Lists keep insertion order, so each bucket lists its items in
     * reverse input order. The TreeMap returns buckets sorted by key and holds only buckets that
     * received an item. A null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByHashMod5(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 89364993;
        int twist = reverse ^ 0x5539a01;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> result = new TreeMap<>();
        for (int n = 0; n < count; n++) {
            // Reversed index: with count 3, n = 0, 1, 2 reads values[2], values[1], values[0].
            // Because count is capped at 32, only the first 32 values are ever read.
            int item = values[count - 1 - n];
            int branch = (Integer.highestOneBit(seed) ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state -= twist * state + (twist + state) * 955;
                } else {
                    acc -= (state ^ twist) + (twist + acc) * 297;
                }
            } else {
                acc = twist * twist;
            }
            int rotateLeft = Integer.rotateLeft(acc, state & 0x1f);
            acc ^= Integer.highestOneBit(seed) ^ state;
            twist = ((rotateLeft + rotateLeft * acc | acc) ^ acc & 0x1bf) + Integer.rotateRight(state, acc & 0x1f);
            // Clearing the sign bit before % keeps the remainder in 0..4. A negative left side
            // such as -7 would otherwise give -2.
            int bucket = ((Integer.rotateLeft(acc, 22) + twist ^ state) & 0x7fffffff) % 5;
            // Creates a bucket list on first use; after that, the existing list is reused and
            // extended.
            List<Integer> list = result.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                result.put(bucket, list);
            }
            list.add(Integer.valueOf(item ^ twist));
        }
        return result;
    }

    /**
     * Derives two positive longs from the arguments, runs Euclid's algorithm on them, and xors the
     * resulting divisor with a mix of mixed, offset and product. The single-pass loop first
     * adjusts acc, which reaches the result only through product.
     */
    public long gcdMix(int lhs, int rhs) {
        int mixed = lhs ^ rhs ^ seed;
        int rev = Integer.reverseBytes(mixed) ^ 0x55398cd;
        int offset = 89364685 - (Integer.rotateRight(mixed, 13) ^ rev - rev);
        int acc = rev + (seed ^ rev);
        // rounds starts at 1, so the loop body runs once and exits on the next check.
        int rounds = 1;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // remaining is 0 in that single pass, so this branch runs when acc + mixed is
            // negative, including when the sum wraps.
            if (acc + mixed < remaining) {
                acc += acc - acc + (offset + lhs) * 431;
            } else {
                acc -= (seed + mixed) * 223;
            }
            rounds = remaining;
        }
        int product = acc * mixed;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE from overflowing, since its
        // magnitude 2147483648 fits in a long. Adding the masked bits and 1 makes value at least
        // 1. The same holds for other, so the first modulo below cannot divide by zero.
        long value = Math.abs((long) lhs) + (mixed & 0xff) + 1L;
        long other = Math.abs((long) rhs) + (offset & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = value;
            value = other;
            // Trace with value 12 and other 18: the pair (value, other) becomes (18, 12), (12, 6),
            // (6, 0). The next check finds value 0, so previous holds the gcd 6, which is then
            // xored with the mix.
            if (value == 0L) {
                return previous ^ (mixed ^ Integer.rotateLeft(offset, 20) - product);
            }
            other = previous % value;
        }
    }

    /**
     * Uses the same bucketing shape as groupByHashMod5, but with 13 buckets keyed 0..12 and a
     * per-item update in which the item itself steers the branches. After each item, state is
     * reset to acc shifted right by the item's low five bits, and the next item starts from that.
     */
    public Map<Integer, List<Integer>> groupByHashMod13(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 89364440;
        int twist = reverse ^ 0x55397d8;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> result = new TreeMap<>();
        for (int n = 0; n < count; n++) {
            int item = values[count - 1 - n];
            // state - state is zero, so this branch runs exactly when item is positive. Zero and
            // negative items adjust acc instead.
            if (state - state < item) {
                state ^= twist - seed;
                twist = (state | acc) ^ state & 0x325;
            } else {
                int seedValue = seed;
                acc += (twist << (seedValue & 0x1f)) - Integer.rotateRight(state, seedValue & 0x1f);
            }
            int step = twist - (state * twist ^ (state ^ acc)) + (Integer.lowestOneBit(acc) ^ state);
            // The low two bits of (step + item) * 325 choose among the updates to acc, step or
            // state.
            int branch = (step + item) * 325 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc -= state - state - (Integer.reverseBytes(acc) ^ step);
                        } else {
                            step = state - step;
                        }
                    } else {
                        acc += (state | step) ^ state & 0x259;
                    }
                } else {
                    step -= Integer.rotateRight(state, acc & 0x1f);
                }
            } else {
                state ^= (seed | acc) ^ acc & 0x48;
            }
            int next = step + (((acc | acc) ^ acc & 0xd9) - (acc >> (acc & 0x1f)));
            twist = next + ((state + next) * 463 ^ acc << (state & 0x1f));
            state = acc >> (item & 0x1f);
            // The value is masked to non-negative before % 13, so bucket keys are 0..12.
            int bucket = ((Integer.rotateLeft(acc, 31) ^ state ^ twist) & 0x7fffffff) % 13;
            List<Integer> list = result.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                result.put(bucket, list);
            }
            list.add(Integer.valueOf(item ^ twist));
        }
        return result;
    }

    /**
     * First replaces each of up to 32 values with a hashed number, then sorts those hashes. The
     * returned array holds the sorted hashes, not the original values, and the input array is not
     * written to. The hash for position n depends on all earlier items, so reordering the input
     * changes the hashes themselves.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 89365160;
        int twist = bitCount ^ 0x5539aa8;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int n = 0; n < count; n++) {
            int item = values[n];
            // Parses as (state + state) & 3, because + binds tighter than &.
            int branch = state + state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state += Integer.rotateLeft(state, item & 0x1f);
                    } else {
                        twist -= state * acc ^ acc + acc;
                    }
                } else {
                    state = twist + twist;
                }
            } else {
                acc ^= (twist | item) ^ twist & 0x2d1;
            }
            int seedValue = seed;
            int step = (state ^ (acc ^ seedValue)) + ((acc ^ twist) - (acc - seedValue));
            twist += step - item;
            state = step - (twist + twist);
            int next = acc + Integer.rotateRight(twist, acc & 0x1f);
            acc = next + (next - item);
            result[n] = Integer.rotateLeft(acc, 18) + twist ^ state;
        }
        // insertion sort, descending when requested
        for (int pass = 1; pass < count; pass++) {
            // Insertion sort over the hashed values. Elements larger than current (or smaller,
            // when descending) shift one slot right. The strict comparison keeps equal values in
            // their original relative order. Ascending on [3, 1, 2]: pass 1 gives [1, 3, 2] and
            // pass 2 gives [1, 2, 3].
            int current = result[pass];
            int j;
            for (j = pass - 1; j >= 0 && (descending ? result[j] < current : result[j] > current); j--) {
                result[j + 1] = result[j];
            }
            // The inner loop stops one slot left of the insertion point, or at -1, so j is
            // advanced before current is written back.
            j++;
            result[j] = current;
        }
        return result;
    }

    /**
     * Builds prefix sums like cumulativeHash, but adds each packed value. So result[n] is the
     * wrapping sum of the first n + 1 packed values, and the last entry holds the total for up to
     * 32 items.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 89364374;
        int twist = bitCount ^ 0x5539796;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long sum = 0L;
        for (int n = 0; n < count; n++) {
            int item = values[n];
            int step = twist + (Integer.reverse(state) ^ state);
            // Four rounds. state and step don't change inside the loop, so the same branch is
            // taken each time: either acc gains 2 * step four times, or it is xored four times
            // with a term that depends on its own current value.
            for (int round = 0; round < 4; round++) {
                if (state * state != step) {
                    acc += step + step;
                } else {
                    acc ^= state << (acc & 0x1f) ^ acc + step;
                }
            }
            // The item enters only through this shift distance, its low five bits, so items that
            // agree in those bits affect state identically.
            state = acc >> (item & 0x1f);
            twist = step - (seed + step) * 389;
            sum += (long) (Integer.rotateLeft(acc, 7) - twist ^ state) << 32 ^ acc & 0xffffffffL;
            result[n] = sum;
        }
        return result;
    }

    /**
     * Emits min(64, max(0, value)) longs, so value both seeds the mix and sets how many entries
     * come back; value 0 or below gives an empty list. Each step multiplies acc by mixed twice,
     * then updates step, mixed and state. It packs rotated acc, mixed and state into the high word
     * and acc into the low word.
     */
    public List<Long> expandSeed(int value) {
        int mixed = seed ^ value;
        int reverse = Integer.reverse(mixed);
        int acc = 89365233;
        int state = reverse ^ 0x5539af1;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, value));
        for (int n = 0; n < limit; n++) {
            for (int round = 0; round < 2; round++) {
                // acc += acc * mixed equals acc * (1 + mixed) with wraparound, applied twice per
                // element.
                acc += acc * mixed;
            }
            int step = Integer.rotateLeft(mixed, seed & 0x1f) - (state ^ acc);
            acc += (seed | mixed) ^ mixed & 0x36b;
            mixed -= (mixed ^ step) - Integer.rotateLeft(acc, acc & 0x1f);
            state = mixed * acc ^ step + mixed;
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 4) ^ mixed ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Counts at most 64 chars into ten bins. Each char's final mix selects a bin and adds a weight
     * of 1 to 4 taken from the low two bits of twist. The bins therefore sum to between the
     * processed char count and four times it. A null or empty text yields ten zeros.
     */
    public int[] histogramMod10(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 89365140;
        int twist = reverse ^ 0x5539a94;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] histogram = new int[10];
        for (int n = 0; n < limit; n++) {
            char ch = text.charAt(n);
            int step = state ^ Integer.reverse(state) ^ Integer.rotateRight(twist, ch & 0x1f);
            int seedValue = seed;
            // Parses as (twist + seedValue) & 3 and picks a tweak to acc, step or twist.
            int branch = twist + seedValue & 3;
            if (branch != 0) {
                int mask;
                if (branch != 1) {
                    if (branch != 2) {
                        acc += Integer.bitCount(seedValue) ^ acc ^ (seed ^ twist);
                    } else {
                        mask = step ^ step;
                        step ^= mask;
                    }
                } else {
                    step = twist | twist;
                    mask = twist & 0x66;
                    step ^= mask;
                }
            } else {
                twist -= (acc ^ twist) - (step ^ step);
            }
            int product = twist + twist * step;
            // Compares the rotated step with the char's numeric code. The branch either rewrites
            // step and product, or folds product and the char into acc.
            if (Integer.rotateLeft(step, product & 0x1f) >= ch) {
                step ^= acc + acc + (acc - product);
                product = acc + step;
            } else {
                acc -= product * ch - (acc ^ ch);
            }
            state = step - ((Integer.reverseBytes(seed) ^ acc) + (step + step) * 711);
            int currentSeed = seed;
            int next = product ^ state * currentSeed + ((currentSeed | acc) ^ acc & 0x78);
            twist = next + (Integer.lowestOneBit(ch) ^ next);
            // Clearing the sign bit keeps the index in 0..9. For example, a mix of 23 lands in bin
            // 3, and a twist & 3 of 2 adds 3 to it.
            histogram[((Integer.rotateLeft(acc, 26) + twist ^ state) & 0x7fffffff) % 10] += (twist & 3) + 1;
        }
        return histogram;
    }

    /**
     * Same shape as prefixKeyHashes: each entry is copied under prefix + key + a hex suffix, its
     * value turned into a string, and the suffix depends on entries seen earlier. Here the key's
     * hash code feeds twist directly. A two-bit branch from rotated state picks how acc or state
     * is adjusted before two finishing passes over acc.
     */
    public Map<String, String> rekeyMapValues(Map<String, String> input, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 89365209;
        int twist = reverseBytes ^ 0x5539ad9;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int shift = state & 0x1f;
            int rotated = twist ^ Integer.rotateLeft(acc, shift);
            acc -= state * acc;
            twist = rotated - ((hashCode | rotated) ^ rotated & 0x294);
            int branch = Integer.rotateLeft(state, seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // For branch 3, state loses two rotated terms; for branch 2, it loses seed ^
                    // acc.
                    state -= branch != 2 ? Integer.rotateLeft(acc, twist & 0x1f) + Integer.rotateLeft(state, shift) : seed ^ acc;
                } else {
                    acc -= acc + acc;
                }
            } else {
                acc ^= state ^ state;
            }
            // Both passes add the same term, because twist and state stay fixed in the loop, so
            // acc gains it twice.
            for (int round = 0; round < 2; round++) {
                acc += (twist | state) ^ twist & 0x34d;
            }
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 7) + twist ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Buckets up to 32 items, last to first, into keys 0..7, storing item ^ twist. The item's low
     * five bits drive the rotations that update step and twist.
     */
    public Map<Integer, List<Integer>> groupByHashMod8(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 89364431;
        int twist = reverse ^ 0x55397cf;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> result = new TreeMap<>();
        for (int n = 0; n < count; n++) {
            int item = values[count - 1 - n];
            int shift = item & 0x1f;
            int step = state + ((twist | acc) ^ twist & 0x2a6 ^ Integer.rotateLeft(acc, shift));
            for (int round = 0; round < 2; round++) {
                int seedValue = seed;
                // The comparison reads acc, which the loop itself changes, so the second pass can
                // take the other branch.
                if (((step | seedValue) ^ step & 0x33) >= acc) {
                    acc = acc + seedValue + (seedValue ^ step);
                } else {
                    acc ^= twist >> (seedValue & 0x1f);
                }
            }
            acc = (step | twist) ^ step & 0x29d;
            twist += Integer.rotateLeft(acc, shift);
            int next = step - (step - step ^ twist << (twist & 0x1f));
            state = next ^ (Integer.bitCount(next) ^ next);
            // % 8 on a non-negative value keeps the bucket in 0..7; a mix of 21 goes to bucket 5.
            int bucket = ((Integer.rotateLeft(acc, 25) + twist ^ state) & 0x7fffffff) % 8;
            List<Integer> list = result.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                result.put(bucket, list);
            }
            list.add(Integer.valueOf(item ^ twist));
        }
        return result;
    }

    /**
     * Emits min(64, max(0, value)) longs. Each step fills a two-element array from acc, mixed and
     * the index n, and sets acc from it. It then derives mixed from a rotation of state before
     * packing.
     */
    public List<Long> expandPairs(int value) {
        int mixed = seed ^ value;
        int bitCount = Integer.bitCount(mixed);
        int acc = 89364419;
        int state = bitCount ^ 0x55397c3;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, value));
        for (int n = 0; n < limit; n++) {
            int[] pair = new int[2];
            acc += mixed ^ state;
            pair[0] = acc * acc;
            // Parses as (mixed & 0x81) ^ (mixed | n), which lets the position n enter the mix.
            pair[1] = mixed & 0x81 ^ (mixed | n);
            // Each pass overwrites acc, so after the loop acc equals pair[1] + state.
            for (int k = 0; k < 2; k++) {
                acc = pair[k] + state;
            }
            int rotateLeft = Integer.rotateLeft(state, acc & 0x1f);
            mixed = rotateLeft - (seed ^ rotateLeft);
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 22) ^ mixed ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Maps each of up to 32 values, in input order, to one int using running state, so each output
     * depends on all earlier inputs. Inputs beyond 32 are dropped, and a null array gives an empty
     * one.
     */
    public int[] mixArray(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 89364807;
        int twist = reverseBytes ^ 0x5539947;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int n = 0; n < count; n++) {
            int item = values[n];
            int step;
            // Signed comparison with 17. Any negative rotation qualifies, so the first formula
            // runs whenever the rotated state has its top bit set.
            if (Integer.rotateLeft(state, acc & 0x1f) <= 17) {
                step = (twist + state) * 891 ^ (acc + state) * 461;
            } else {
                step = twist + (state - seed - ((twist | state) ^ twist & 0x192));
            }
            for (int round = 0; round < 2; round++) {
                // Only the highest set bit of item enters acc. Items with the same highest bit,
                // such as 5 and 6 (both 4), contribute alike here, and every negative item gives
                // Integer.MIN_VALUE.
                acc = (acc ^ Integer.highestOneBit(item)) + Integer.rotateLeft(step, seed & 0x1f);
            }
            int next = step + Integer.rotateLeft(acc, seed & 0x1f) ^ state * acc;
            twist = next ^ (seed ^ acc) + (Integer.reverseBytes(acc) ^ next);
            result[n] = Integer.rotateLeft(acc, 24) + twist ^ state;
        }
        return result;
    }

    /**
     * Buckets up to 32 items, last to first, into keys 0..3, storing item ^ twist. The item enters
     * the mix through (next + item) * 547 when state is updated, so it affects its own bucket as
     * well as those of the items that follow.
     */
    public Map<Integer, List<Integer>> groupByHashMod4(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 89365079;
        int twist = reverse ^ 0x5539a57;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> result = new TreeMap<>();
        for (int n = 0; n < count; n++) {
            int item = values[count - 1 - n];
            int seedValue = seed;
            int step = twist ^ ((state | seedValue) ^ state & 0xd) - (state + twist) * 431;
            int next;
            // step - state uses wrapping subtraction, so this test is not always the same as step
            // < 2 * state.
            if (step - state < state) {
                acc -= (acc >> (step & 0x1f)) - (acc << (state & 0x1f));
                next = step + (state + seedValue + seedValue * step);
            } else {
                next = step + (step - seedValue ^ (state + seedValue) * 709);
            }
            state ^= (next + item) * 547 - Integer.rotateRight(state, next & 0x1f);
            twist = next - (Integer.highestOneBit(acc) ^ state);
            int bucket = ((Integer.rotateLeft(acc, 1) + twist ^ state) & 0x7fffffff) % 4;
            List<Integer> list = result.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                result.put(bucket, list);
            }
            list.add(Integer.valueOf(item ^ twist));
        }
        return result;
    }

    /**
     * Returns rotateLeft(acc, 18) - rev, xored with folded, after three passes that rebuild acc
     * from rev, value and the lowest set bit of folded.
     */
    public int mixRounds(int value) {
        int mixed = seed ^ value;
        int rev = 0x5539819 ^ Integer.reverse(mixed);
        int folded = mixed + (Integer.rotateLeft(mixed, seed & 0x1f) ^ Integer.rotateLeft(mixed, seed & 0x1f));
        int acc = rev + rev;
        int rounds = 3;
        while (true) {
            int remaining = rounds - 1;
            // The body runs three times (rounds 3, 2, 1), and the return happens on the check
            // where rounds is 0.
            if (rounds <= 0) {
                return Integer.rotateLeft(acc, 18) - rev ^ folded;
            }
            int step = rev ^ value;
            acc = step + (Integer.lowestOneBit(folded) ^ step);
            rounds = remaining;
        }
    }

    /**
     * Buckets up to 32 items, last to first, into keys 0..14, storing item ^ twist. The branch
     * comes from bits ^ item.
     */
    public Map<Integer, List<Integer>> groupByHashMod15(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 89364484;
        int twist = bitCount ^ 0x5539804;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> result = new TreeMap<>();
        for (int n = 0; n < count; n++) {
            int item = values[count - 1 - n];
            int diff = twist ^ state;
            int bits = state ^ (state - state ^ (Integer.bitCount(item) ^ state));
            int step = diff ^ acc - acc - (acc ^ diff);
            // Two low bits pick delta. 0 combines reversed acc with bits, 1 combines rotated bits
            // with step, and 2 and 3 scale seed + step by 87.
            int branch = (bits ^ item) & 3;
            int delta;
            int left;
            int right;
            if (branch != 0) {
                if (branch != 1) {
                    delta = (seed + step) * 87;
                } else {
                    left = Integer.rotateLeft(bits, seed & 0x1f);
                    right = step - seed;
                    delta = left + right;
                }
            } else {
                left = Integer.reverse(acc) ^ step;
                right = bits - seed;
                delta = left + right;
            }
            acc -= delta;
            twist = step + bits;
            // Unsigned shift, so the added term is never negative, whatever the sign of twist.
            state = bits + acc + (twist >>> (seed & 0x1f));
            int bucket = ((Integer.rotateLeft(acc, 20) - twist ^ state) & 0x7fffffff) % 15;
            List<Integer> list = result.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                result.put(bucket, list);
            }
            list.add(Integer.valueOf(item ^ twist));
        }
        return result;
    }

    /**
     * Encodes up to the first 64 chars into one output char each, in the range 32..95. state, acc
     * and twist carry from char to char, so each output char depends on all earlier input chars. A
     * null text gives an empty string.
     */
    public String scrambleText(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 89364884;
        int twist = bitCount ^ 0x5539994;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int n = 0; n < limit; n++) {
            char ch = text.charAt(n);
            // Three passes, each subtracting a term that depends on the current twist.
            for (int round = 0; round < 3; round++) {
                twist -= (twist | state) ^ twist & 0x22d;
            }
            int step = (state ^ Integer.rotateLeft(twist, acc & 0x1f) - (state - twist) ^ twist) - ((twist | acc) ^ twist & 0x215);
            // Integer.reverseBytes moves the char's low byte into the top byte, so that byte's
            // high bit sets the sign before twist is xored in.
            if ((Integer.reverseBytes(ch) ^ twist) >= twist) {
                step -= (twist ^ Integer.reverseBytes(ch)) + (step >>> (step & 0x1f));
                twist = step - ch;
            } else {
                twist -= (twist + ch) * 595 + Integer.rotateLeft(step, ch & 0x1f);
            }
            acc ^= step ^ twist ^ (step + step) * 585;
            state = acc - ch ^ twist >> (twist & 0x1f);
            // Uses the same six-bit mapping as encodeText, yielding a char from space to
            // underscore.
            builder.append((char) (((Integer.rotateLeft(acc, 26) - twist ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Encodes the first 64 chars in reverse order. For a 100-char text it reads indices 63 down to
     * 0, so output char 0 comes from input char 63. Each char enters through step * ch and the
     * final state update.
     */
    public String scrambleTextReversed(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 89364322;
        int twist = reverseBytes ^ 0x5539762;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int n = 0; n < limit; n++) {
            int[] parts = new int[2];
            char ch = text.charAt(limit - 1 - n);
            int seedValue = seed;
            int step = twist - (acc - seedValue ^ ((twist | acc) ^ twist & 0x1a5));
            int next = acc + (step - acc ^ state - seedValue);
            parts[0] = step >>> (seedValue & 0x1f);
            parts[1] = step * ch;
            // Two passes fold parts[0] and then parts[1] into step, each followed by a
            // multiplication by 797.
            for (int k = 0; k < 2; k++) {
                step = (step + parts[k]) * 797;
            }
            twist = step - ((next ^ next) + next * step);
            // Single pass (rounds 1); remaining is 0 inside it.
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int delta;
                if ((next ^ next) > remaining) {
                    next ^= Integer.reverseBytes(next);
                    delta = Integer.rotateRight(twist, seed & 0x1f);
                } else {
                    delta = next + twist + (state >>> (seed & 0x1f));
                }
                next += delta;
                rounds = remaining;
            }
            acc = next - ((next ^ state) - state * next);
            state -= (ch | twist) ^ twist & 0xa6 ^ ((twist | state) ^ twist & 0xb2);
            // The six low bits plus 32 give printable chars 32..95.
            builder.append((char) (((Integer.rotateLeft(acc, 24) ^ state ^ twist) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Folds value with seed and builds base and step from reversed bits. It then picks one of
     * three folded formulas from (value + acc) & 3 before combining seed * acc, next and a rotated
     * acc.
     */
    public int mixFinal(int value) {
        int mixed = seed ^ value;
        int rev = Integer.reverse(mixed) ^ 0x55397ea;
        int base = 89364458 - ((89364458 << (mixed & 0x1f)) + (89364458 + rev) * 307);
        Integer.reverseBytes(mixed);
        for (int round = 0; round < 3; round++) {}
        int step = rev - seed ^ base + value;
        int acc = base - ((Integer.bitCount(step) ^ rev) - (rev - rev));
        // Parses as (value + acc) & 3. 0 uses a formula on rev and the bits of step, 1 uses acc *
        // step, and 2 and 3 share the (step + rev) * 735 form.
        int branch = value + acc & 3;
        int folded;
        if (branch != 0) {
            folded = rev + (branch != 1 ? (step + rev) * 735 - (Integer.bitCount(seed) ^ rev) : acc * step ^ ((rev | step) ^ rev & 0x2e0));
        } else {
            folded = rev - ((rev + rev) * 891 - ((step | step) ^ step & 0x1c));
        }
        int next = step + (step + folded) * 837;
        // Evaluates as (seed * acc) ^ next ^ (rotateLeft(acc, 5) - folded).
        return seed * acc ^ next ^ Integer.rotateLeft(acc, 5) - folded;
    }

    /**
     * Combines lhs, rhs and seed into mixed and derives base and acc. It applies a tweak chosen by
     * (acc ^ seed) & 3, then returns rotateLeft(base, 21) + next, xored with acc.
     */
    public int mixPairWithSalt(int lhs, int rhs) {
        int mixed = rhs ^ lhs ^ seed;
        int rev = Integer.reverseBytes(mixed) ^ 0x5539907;
        int base = 89364743 + (mixed + rev - (rev + rev) * 611);
        Integer.lowestOneBit(mixed);
        int acc = (Integer.lowestOneBit(rev) ^ rev) - (rev + lhs);
        for (int round = 0; round < 2; round++) {
            acc -= ((rev | rev) ^ rev & 0xaf) - (rev >> (lhs & 0x1f));
            rev -= rev >>> (round & 0x1f);
        }
        int shift = acc & 0x1f;
        int step = rev - (Integer.rotateLeft(base, shift) + (Integer.highestOneBit(acc) ^ rev));
        int next = step - (base ^ base ^ Integer.rotateRight(step, step & 0x1f));
        int seedValue = seed;
        int branch = (acc ^ seedValue) & 3;
        if (branch != 0) {
            int left;
            int right;
            if (branch != 1) {
                if (branch == 2) {
                    next -= (acc | next) ^ acc & 0x308;
                } else if (branch == 3) {
                    acc += lhs + base - Integer.rotateRight(base, shift);
                } else {
                    left = Integer.rotateLeft(base, next & 0x1f);
                    right = base >>> (seed & 0x1f);
                    acc ^= left ^ right;
                }
            } else {
                left = lhs | acc;
                right = acc & 0x1e7;
                acc ^= left ^ right;
            }
        } else {
            // Only this branch replaces base, which changes the rotated term in the return.
            base = (seedValue + next) * 855;
        }
        return Integer.rotateLeft(base, 21) + next ^ acc;
    }

    /**
     * Emits min(64, max(0, value)) longs. A two-bit branch from the self-rotated mixed chooses
     * whether acc, state or mixed gets an extra update. state, mixed and acc are then remixed and
     * packed.
     */
    public List<Long> expandTriples(int value) {
        int mixed = seed ^ value;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 89364577;
        int state = reverseBytes ^ 0x5539861;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, value));
        for (int n = 0; n < limit; n++) {
            int rev = limit - 1 - n;
            int[] parts = {state ^ state, mixed ^ mixed};
            for (int k = 0; k < 2; k++) {
                acc ^= (parts[k] | state) ^ state & 0xf7;
            }
            // mixed is rotated by its own low five bits, and the low two bits of that rotation
            // select the branch.
            int branch = Integer.rotateLeft(mixed, mixed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mixed = Integer.lowestOneBit(rev) ^ acc;
                    } else {
                        mixed += (mixed + acc) * 149;
                    }
                } else {
                    state += mixed - state ^ seed * state;
                }
            } else {
                acc -= acc - acc;
            }
            state ^= (seed + acc) * 387 - (state + acc) * 235;
            int shift = mixed & 0x1f;
            // One shift serves both halves: an unsigned right shift of acc and a left rotation of
            // state.
            mixed = (acc >>> shift) + Integer.rotateLeft(state, shift);
            acc ^= seed + state ^ Integer.rotateRight(acc, acc & 0x1f);
            // The high word is (rotateLeft(acc, 16) - state) ^ mixed, and the low word is acc read
            // as unsigned.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 16) - state ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Walks up to 16 rows by 16 columns in row order, skipping null rows. For each cell it runs
     * two update passes on state and twist, followed by a signed comparison that picks how twist
     * is rebuilt.
     */
    public long digestMatrixAlt(int[][] matrix) {
        int state = seed;
        int twist = Integer.reverseBytes(state) ^ 0x5539ab2;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = matrix[r][c];
                    int rounds = 2;
                    while (true) {
                        int remaining = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        // Tests whether reversed twist xored with state is exactly 7. Otherwise
                        // state is rebuilt from itself and two fixed values on that pass.
                        if ((Integer.reverseBytes(twist) ^ state) == 7) {
                            twist -= seed * state - (89365170 - twist);
                        } else {
                            state = state - 89365170 ^ (Integer.reverse(89365170) ^ 0x5539ab2);
                        }
                        rounds = remaining;
                    }
                    int seedValue = seed;
                    state = state ^ (state ^ seedValue) ^ (seedValue ^ twist);
                    int flipped = twist ^ 0x70f85d2c;
                    if ((Integer.bitCount(flipped) ^ 0x5539ab2) >= state) {
                        twist = flipped + ((flipped | state) ^ flipped & 0xd6);
                        state -= 89365170 * state;
                    } else {
                        twist = flipped + (state + flipped) * 61;
                    }
                }
            }
        }
        // Only the high word depends on state and twist. The low 32 bits are the fixed literal,
        // masked as unsigned.
        return (long) (Integer.rotateLeft(89365170, 8) ^ state ^ twist) << 32 ^ 89365170 & 0xffffffffL;
    }

    /**
     * Works like sortInts: it hashes up to 32 values with running state, then insertion-sorts the
     * hashes and returns them. The input array is not written to.
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 89364704;
        int twist = reverse ^ 0x55398e0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int n = 0; n < count; n++) {
            int item = values[n];
            // Four passes (rounds 4 down to 1), each feeding acc back through itself with state
            // and seed.
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int step = acc + state * acc;
                acc = step ^ (state - state ^ seed + step);
                rounds = remaining;
            }
            int base = twist + (acc - acc);
            int diff = base - (state ^ base);
            // The item enters only through the rotation distance, its low five bits.
            twist = diff + (Integer.rotateLeft(diff, item & 0x1f) - (acc - diff));
            int rotateRight = Integer.rotateRight(twist, seed & 0x1f);
            state = Integer.rotateRight(twist, state & 0x1f) ^ rotateRight;
            acc += acc - twist ^ twist - acc;
            result[n] = Integer.rotateLeft(acc, 15) - twist ^ state;
        }
        // insertion sort, descending when requested
        for (int pass = 1; pass < count; pass++) {
            // Shifts larger hashes (or smaller, when descending) right and drops current into the
            // gap. Descending on [1, 3, 2] gives [3, 1, 2] after pass 1 and [3, 2, 1] after pass
            // 2.
            int current = result[pass];
            int j;
            for (j = pass - 1; j >= 0 && (descending ? result[j] < current : result[j] > current); j--) {
                result[j + 1] = result[j];
            }
            j++;
            result[j] = current;
        }
        return result;
    }

    /**
     * Encodes the first 64 chars from last to first into one output char each, in 32..95. The char
     * enters through its reversed bits, a rotation distance and a subtraction. Two passes adjust
     * step or acc, depending on a signed test against 24.
     */
    public String scrambleTextMixed(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 89364992;
        int twist = reverse ^ 0x5539a00;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int n = 0; n < limit; n++) {
            char ch = text.charAt(limit - 1 - n);
            // Integer.reverse moves a char's 16 bits into the top half, so any char with its low
            // bit set makes this term negative.
            int step = state ^ (Integer.reverse(ch) ^ twist);
            for (int round = 0; round < 2; round++) {
                if ((Integer.reverseBytes(twist) ^ acc) <= 24) {
                    step -= Integer.rotateRight(acc, seed & 0x1f);
                } else {
                    acc -= (acc | round) ^ acc & 0x202;
                }
            }
            state = step + (Integer.rotateLeft(twist, ch & 0x1f) ^ twist - ch);
            // acc is rebuilt here from state, the char and twist, so its value from earlier chars
            // reaches the output only through state and twist.
            acc = (state ^ ch) - (state - twist);
            builder.append((char) (((Integer.rotateLeft(acc, 22) + twist ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Counts up to 32 strings, in first-seen order, under keys made of the trimmed string plus a
     * hex suffix from the running state. A null entry counts as the empty string, and a null array
     * gives an empty map. The suffix changes with position, so equal strings can land under
     * different keys. Strings that trim to the same text share a key only when their suffixes
     * match.
     */
    public Map<String, Integer> countTrimmedStrings(String[] items) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x5539a96;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int n = 0; n < count; n++) {
            String item = items[n];
            int hashCode = item == null ? 0 : item.hashCode();
            int step = state ^ state + acc + (89365142 - acc);
            int next = step - ((Integer.reverseBytes(89365142) ^ step) - (acc - step));
            for (int round = 0; round < 2; round++) {
                // Two passes. Each compares next - seed with acc using wrapping subtraction, then
                // either xors or adds a shifted copy into next.
                if (next - seed < acc) {
                    next ^= 89365142 + next;
                } else {
                    next += next << 22;
                }
            }
            int branch = (seed ^ next) & 3;
            int occurrences = 1;
            // Branch from (seed ^ next) & 3. 0 flips acc with the literal, 1 replaces next, and 2
            // and 3 make acc depend on the item's hash code through the shift distance.
            if (branch != 0) {
                if (branch != 1) {
                    acc = 89365142 >>> (hashCode & 0x1f);
                } else {
                    next = acc * 89365142;
                }
            } else {
                acc ^= 0x5539a96;
            }
            state = next + (next ^ 0x5539a96);
            String original = items[n];
            // The value is masked to five bits, so the suffix runs from "0" to "1f" (one or two
            // hex digits). For example, "ab " with a masked value of 26 becomes the key "ab1a".
            String key = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(89365142, 3) - acc ^ state) & 0x1f);
            // An existing key gets previous + 1. Calling put on an existing key in a LinkedHashMap
            // keeps its original position.
            Integer previous = result.get(key);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            result.put(key, occurrences);
        }
        return result;
    }

    /**
     * Cuts the first 64 chars into consecutive chunks whose boundaries come from the running mix.
     * Concatenating the returned chunks in order gives back exactly those chars. Every chunk holds
     * at least one char, and a null or empty text yields an empty list.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 89364847;
        int twist = reverseBytes ^ 0x553996f;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int n = 0; n < limit; n++) {
            char ch = text.charAt(n);
            state -= (twist + acc) * 651;
            int rounds = 2;
            // Runs twice, with rounds 2 and then 1 during the comparison. The signed test against
            // rounds decides whether state or twist is rebuilt.
            do {
                int shift = twist & 0x1f;
                if (acc << shift <= rounds) {
                    state = (acc + ch) * 71 - Integer.rotateRight(state, shift);
                } else {
                    twist = (acc ^ rounds) - (twist + twist) * 625;
                }
            } while (--rounds > 0);
            int step = acc - Integer.rotateLeft(state, state & 0x1f);
            // Chooses between two acc formulas by comparing state * ch with ch. The product wraps,
            // so large values can land on either side.
            acc = (state * ch <= ch ? (state << (seed & 0x1f)) + (state - state) : (step ^ twist) + Integer.rotateLeft(step, step & 0x1f))
                    + (state + twist) * 923;
            // The char is appended before the test, so the char that triggers a cut ends the
            // current chunk and no chunk is ever empty.
            builder = builder.append(ch);
            // close the current chunk when the mixed state's low bit is clear
            if (((Integer.rotateLeft(acc, 23) ^ state ^ twist) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // If the cut fired on the last processed char, the builder is empty and nothing more is
        // added; otherwise the trailing partial chunk is flushed.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Counts up to 64 chars into 16 bins. Each char adds 1 to 4 to the bin picked by its final
     * mix, so the bins sum to between the char count and four times it.
     */
    public int[] histogramMod16(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 89364411;
        int twist = bitCount ^ 0x55397bb;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] histogram = new int[16];
        for (int n = 0; n < limit; n++) {
            char ch = text.charAt(n);
            int doubled = state + (seed + state);
            int step = doubled + ((doubled + twist) * 363 + (acc + twist) * 861);
            // twist ^ (twist ^ step) equals step, so twist is replaced by step here.
            twist ^= twist ^ step;
            int shifted = twist + ch;
            state = step ^ shifted * 709 - (Integer.reverseBytes(acc) ^ twist);
            int diff = state - twist;
            // The low two bits of state - twist pick an update to state, acc or twist.
            int branch = diff & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state ^= diff - (ch + acc);
                        } else {
                            acc = acc + acc + (acc & 0x2b1 ^ (acc | twist));
                        }
                    } else {
                        twist += twist * state - (ch ^ twist);
                    }
                } else {
                    acc += acc - state ^ (twist + state) * 227;
                }
            } else {
                state ^= twist >>> (state & 0x1f) ^ shifted;
            }
            // Masked and taken % 16, giving bins 0..15, which are the low four bits of the masked
            // mix.
            histogram[((Integer.rotateLeft(acc, 6) ^ state ^ twist) & 0x7fffffff) % 16] += (twist & 3) + 1;
        }
        return histogram;
    }

    /**
     * Hashes value with a newly created MixHasher3 through mixIntC, then mixes that hash with seed
     * in the style of the other int mixers. The returned int depends on whatever mixIntC returns
     * for value.
     */
    public int mixViaHelper(int value) {
        int hashed = new MixHasher3().mixIntC(value);
        int mixed = seed ^ hashed;
        int bits = Integer.bitCount(mixed) ^ 0x55397f6;
        int rev = Integer.reverseBytes(seed) ^ bits;
        int folded = Integer.bitCount(89364470) ^ bits ^ rev;
        int low = Integer.lowestOneBit(seed) ^ mixed;
        int shift = hashed & 0x1f;
        int acc = folded + (low - Integer.rotateRight(bits, shift));
        int diff = bits - (Integer.reverseBytes(hashed) ^ bits);
        int result;
        // (acc + acc) * 513 wraps on overflow, so for large acc the signed comparison with diff
        // can go either way.
        if ((acc + acc) * 513 > diff) {
            int step = diff - (((seed | diff) ^ diff & 0x2d8) - Integer.rotateLeft(acc, shift));
            result = step - (mixed * mixed - (step >> (mixed & 0x1f)));
        } else {
            result = diff ^ diff * acc;
        }
        int rounds = 4;
        // Four passes, with remaining 3, 2, 1, 0, whose lowest set bits are 1, 2, 1 and 0. Each
        // pass shifts mixed right, unsigned, by the low five bits of result and xors that shifted
        // value and the bit into result.
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                return hashed * result ^ mixed ^ Integer.rotateLeft(acc - (seed + result) * 949, 13) - result;
            }
            mixed >>>= result & 0x1f;
            result ^= Integer.lowestOneBit(remaining) ^ mixed;
            rounds = remaining;
        }
    }

    /**
     * Multiplies each of up to 32 doubles by a factor from 1 to 128 and divides by |twist| + 1.
     * Both come from running state fed by the low 32 bits of each value's IEEE bit pattern. Both
     * factors are positive, so zero stays zero, NaN stays NaN and signs are kept.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 89364598;
        int twist = reverseBytes ^ 0x5539876;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int n = 0; n < count; n++) {
            // The cast keeps only the low 32 bits of the 64-bit pattern. For 1.0, whose pattern
            // has an all-zero low half, bits is 0.
            int bits = (int) Double.doubleToLongBits(values[n]);
            acc ^= Integer.rotateLeft(twist, state & 0x1f) - (acc + acc);
            state = state - (state + bits) + Integer.rotateRight(twist, seed & 0x1f);
            int branch = (Integer.lowestOneBit(acc) ^ twist) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        twist -= (twist | state) ^ twist & 0x2e0;
                    } else {
                        twist += (state | twist) ^ state & 0x2fb;
                    }
                } else {
                    state -= seed + state;
                }
            } else {
                acc ^= Integer.reverse(bits) ^ acc;
            }
            Integer.rotateLeft(state, twist & 0x1f);
            for (int round = 0; round < 2; round++) {
                int seedValue = seed;
                twist += (state + seedValue) * 903 + (seedValue ^ state);
            }
            // The multiplier is (mix & 0x7f) + 1, in 1..128, and the divisor |twist| + 1 is at
            // least 1. For example, 2.0 with mix 9 and twist -4 gives 2.0 * 10 / 5 = 4.0.
            // Converting twist to double before Math.abs turns Integer.MIN_VALUE into a positive
            // 2147483648.0.
            result[n] = values[n] * (((Integer.rotateLeft(acc, 20) + twist ^ state) & 0x7f) + 1.0) / (Math.abs((double) twist) + 1.0);
        }
        return result;
    }

    /**
     * Uses the same counting scheme as countTrimmedStrings with a different running mix. The
     * string's hash code sets a shift distance and is folded into acc, so the hex suffix depends
     * on the item and on all earlier items.
     */
    public Map<String, Integer> countTrimmedStringsAlt(String[] items) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 89364558;
        int twist = reverseBytes ^ 0x553984e;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int n = 0; n < count; n++) {
            String item = items[n];
            int hashCode;
            if (item == null) {
                hashCode = 0;
            } else {
                hashCode = item.hashCode();
            }
            int step = state - ((acc ^ state) - (twist << (acc & 0x1f)));
            int next = acc + (step - step - ((seed | twist) ^ twist & 0x111));
            int rounds = 3;
            // Three passes (rounds 3, 2, 1, with remaining 2, 1, 0). Each compares a rotated step
            // with remaining and updates either step or twist.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (Integer.rotateRight(step, next & 0x1f) <= remaining) {
                    step ^= (twist >> (twist & 0x1f)) - seed * next;
                } else {
                    twist ^= ((step | twist) ^ step & 0x155) - (seed + twist) * 123;
                }
                rounds = remaining;
            }
            int flipped = seed ^ next;
            int shift = hashCode & 0x1f;
            twist += flipped - Integer.rotateRight(step, shift);
            acc = next - (next - hashCode ^ (twist ^ step));
            state = step + (step * acc + (acc << shift));
            String original = items[n];
            // The suffix is the masked five-bit value in hex, so keys end in "0" through "1f".
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 8) ^ state ^ twist) & 0x1f);
            Integer previous = result.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            result.put(key, occurrences);
        }
        return result;
    }

    /**
     * Encodes the first 64 chars in reverse order into chars 32..95. The char enters only through
     * (ch + step) * 517 when next is built. Four passes then stir next against twist and folded
     * before a two-bit branch sets acc.
     */
    public String scrambleTextAlt(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 89365065;
        int twist = reverseBytes ^ 0x5539a49;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int n = 0; n < limit; n++) {
            char ch = text.charAt(limit - 1 - n);
            int step = state ^ (Integer.reverse(acc) ^ twist);
            int seedValue = seed;
            int next = acc + (((acc | seedValue) ^ acc & 0xae) - (ch + step) * 517);
            int folded = step ^ next - seedValue + Integer.rotateRight(next, next & 0x1f);
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int currentSeed = seed;
                if ((twist ^ currentSeed) < next) {
                    next ^= twist + next - (currentSeed + twist);
                } else {
                    next -= (currentSeed + folded) * 521;
                }
                rounds = remaining;
            }
            twist += (twist | twist) ^ twist & 0x3ae;
            state = folded + (Integer.reverse(seed) ^ folded);
            int shift = next & 0x1f;
            // Branch from rotated state. 0 builds acc from the lowest bit of next and state, 1
            // resets next and adds an unsigned shift of state, and 2 and 3 set acc to three times
            // next.
            int branch = Integer.rotateRight(state, shift) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    delta = next + next;
                } else {
                    next = Integer.reverseBytes(seed) ^ twist;
                    delta = state >>> shift;
                }
                acc = next + delta;
            } else {
                int rotateRight = Integer.rotateRight(state, shift);
                acc = Integer.lowestOneBit(next) ^ state ^ rotateRight;
            }
            builder.append((char) (((Integer.rotateLeft(acc, 8) ^ state ^ twist) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Has the same output shape as prefixKeyHashes: prefix + key + a hex suffix per entry, values
     * as strings, insertion order kept, and an empty map for a null map. The branch tests whether
     * shifted * step equals step, which holds when shifted is 1 or step is 0, among other wrapping
     * cases. When it holds, the key's hash code reshapes shifted, step and offset.
     */
    public Map<String, String> prefixKeyHashesAlt(Map<String, String> input, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 89364975;
        int twist = reverse ^ 0x55399ef;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int shifted = state >> (acc & 0x1f);
            int seedValue = seed;
            int step = twist - (twist + seedValue) + ((state | state) ^ state & 0x39c);
            state -= shifted << (seedValue & 0x1f);
            int offset;
            if (shifted * step == step) {
                shifted >>>= hashCode & 0x1f;
                step = shifted + state;
                offset = (state + hashCode) * 387;
            } else {
                offset = Integer.lowestOneBit(seedValue) ^ state;
            }
            int next = step - offset + (hashCode ^ state);
            // Parses as (next & 0xc5) ^ next, since & binds tighter than ^ and next | next is
            // next.
            twist = next & 0xc5 ^ (next | next);
            acc = shifted ^ twist;
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 20) ^ state ^ twist),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Cuts the first 64 chars into non-empty consecutive chunks that concatenate back to those
     * chars. A chunk closes after any char whose mix has bits 0 and 2 both clear.
     */
    public List<String> splitOnHash(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 89364698;
        int twist = reverseBytes ^ 0x55398da;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int n = 0; n < limit; n++) {
            char ch = text.charAt(n);
            int rounds = 1;
            // Runs once (rounds 1) and updates acc or state based on a signed comparison with
            // twist.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((acc | state) ^ acc & 0x19b) <= twist) {
                    acc ^= acc - state;
                } else {
                    state ^= state + state;
                }
                rounds = remaining;
            }
            int branch = Integer.rotateLeft(twist, acc & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state += branch != 3 ? twist - ch : acc ^ acc;
                    } else {
                        acc += (acc << (ch & 0x1f)) + (twist - twist);
                    }
                } else {
                    twist ^= state + state ^ state - twist;
                }
            } else {
                state -= Integer.rotateLeft(twist, seed & 0x1f);
            }
            int step = state + (Integer.rotateLeft(state, seed & 0x1f) ^ state >>> (acc & 0x1f));
            twist += seed * acc - acc * ch;
            state = step ^ twist + step;
            // Appending first makes the triggering char end its chunk. The & 5 test keeps bits 0
            // and 2, so a mix of 2 closes the chunk while 1 or 4 does not.
            builder = builder.append(ch);
            // close the current chunk when the masked mixed state is zero
            if (((Integer.rotateLeft(acc, 23) + twist ^ state) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Works like gcdMix: it builds two longs of at least 1 from the arguments, runs Euclid's
     * algorithm, and xors the gcd with step, a rotated next and tail. A three-pass do-while first
     * stirs bits and mixed.
     */
    public long gcdMixAlt(int lhs, int rhs) {
        int mixed = lhs ^ rhs ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x553975b;
        int rounds = 3;
        do {
            // Runs with rounds 3, 2, 1. mixed, shifted unsigned by its own low five bits, is
            // compared against the current round count.
            if (mixed >>> (mixed & 0x1f) > rounds) {
                bits += mixed * lhs ^ (Integer.reverseBytes(bits) ^ mixed);
            } else {
                mixed = (mixed + 89364315) * 61;
            }
        } while (--rounds > 0);
        int folded = bits ^ mixed - 89364315 + (mixed >>> (seed & 0x1f));
        int offset = 89364315 - ((mixed + folded) * 27 ^ mixed - lhs);
        int step = folded ^ offset;
        int next = offset ^ step * lhs + (step + lhs) * 971;
        int tail = folded - (Integer.bitCount(lhs) ^ step ^ ((step | lhs) ^ step & 0x17a));
        // Math.abs on the widened value keeps Integer.MIN_VALUE positive, and adding (step & 0xff)
        // + 1 keeps value at least 1. other is built the same way, so the Euclid loop starts from
        // two positive operands.
        long value = Math.abs((long) lhs) + (step & 0xff) + 1L;
        long other = Math.abs((long) rhs) + (next & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = value;
            value = other;
            if (value == 0L) {
                return previous ^ (step ^ Integer.rotateLeft(next, 12) ^ tail);
            }
            other = previous % value;
        }
    }

    /**
     * Hashes up to 32 values with running state, then selection-sorts the hashes. Like the other
     * sorts, it returns hashes rather than the inputs, and it does not write to the input array.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 89364953;
        int twist = reverse ^ 0x55399d9;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int n = 0; n < count; n++) {
            int item = values[n];
            twist += (acc + item) * 329;
            acc = (acc << (item & 0x1f)) - twist * state;
            int rounds = 2;
            // Runs twice. state -= state - item sets state to item, and then acc becomes 2 * acc -
            // state.
            do {
                state -= state - item;
                acc -= state - acc;
            } while (--rounds > 0);
            state += item * state ^ (Integer.reverseBytes(state) ^ twist);
            result[n] = Integer.rotateLeft(acc, 25) + twist ^ state;
        }
        // selection sort, descending when requested
        for (int index = 0; index < count; index++) {
            // Finds the smallest hash (or largest, when descending) in the unsorted tail and swaps
            // it into index; when best equals index, the swap leaves the array unchanged.
            // Ascending on [3, 1, 2]: index 0 swaps 3 and 1 giving [1, 3, 2], then index 1 swaps 3
            // and 2 giving [1, 2, 3].
            int best = index;
            for (int j = index + 1; j < count; j++) {
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            int tmp = result[index];
            result[index] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Visits up to 16 by 16 cells, each row right to left, skipping null rows, and folds each cell
     * into acc, twist and state. The branch from (cell ^ twist) & 3 decides the cell's outcome.
     * Branches 0 and 1 reduce acc by a delta. Branches 2 and 3 reduce state by an offset and leave
     * acc untouched.
     */
    public long digestMatrixPlain(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 89365132;
        int twist = reverseBytes ^ 0x5539a8c;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = matrix[r][cols - 1 - c];
                    // acc is rebuilt from twist, state and the cell for each cell, so its value
                    // from the previous cell reaches here only through twist and state.
                    acc = ((twist | state) ^ twist & 0x62) - ((state | cell) ^ state & 0x1fa ^ Integer.rotateLeft(twist, cell & 0x1f));
                    int rounds = 2;
                    do {
                        twist ^= acc - acc != 5 ? Integer.bitCount(seed) : seed + acc + Integer.rotateLeft(twist, acc & 0x1f);
                    } while (--rounds > 0);
                    int seedValue = seed;
                    twist = (acc >>> (seedValue & 0x1f)) - twist * state;
                    int branch = (cell ^ twist) & 3;
                    int delta;
                    if (branch != 0) {
                        if (branch != 1) {
                            int offset;
                            if (branch != 2) {
                                if (branch != 3) {
                                    state += twist * twist;
                                    continue;
                                }
                                offset = seedValue ^ acc;
                            } else {
                                offset = acc + state;
                            }
                            state -= offset;
                            // continue skips the acc -= delta below, so in branches 2 and 3 acc
                            // keeps the value set at the top of this cell.
                            continue;
                        }
                        delta = Integer.highestOneBit(seedValue) ^ acc ^ twist - seed;
                    } else {
                        delta = (seedValue ^ twist) + (state - acc);
                    }
                    acc -= delta;
                }
            }
        }
        // The high word is rotateLeft(acc, 2) ^ state ^ twist, and the low word is acc read as
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 2) ^ state ^ twist) << 32 ^ acc & 0xffffffffL;
    }
}
