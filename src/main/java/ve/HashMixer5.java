/*
 * Turns integer, long, double, byte, string, matrix and map inputs into scrambled outputs, 64-bit
 * digests, last-match indexes, chunk lists and hash buckets, all steered by the public seed field.
 * Each method is independent and starts from fresh local state: usually a base copied from the
 * seed, a fixed accumulator literal, and a secondary built from a bit-reverse, byte-reverse or bit
 * count. Each element is folded into that state with xor, add, multiply and rotate steps, and
 * output is read from the state. No method writes seed, so the same seed and input give the same
 * result; hashInt also depends on app.hash97.IntMixer. Inputs are capped at 32 elements, 64 chars
 * or 16 by 16 cells, counts are clamped to 0..64, and null acts as empty.
 */
package ve;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hash mixing utility that shuffles integer arrays and produces deterministic digests.
 */
public final class HashMixer5 {
    /**
     * Every method reads this, often again inside its loops, so results depend on its value at
     * call time. It is public and not final, so reassigning it changes every later result of this
     * instance.
     */
    public int seed = 306731;
    public final long salt;

    public HashMixer5() {
        salt = 50122060L;
    }

    /**
     * Scrambles an array of integers using seed-based mixing rules.
     */
    public int[] scrambleInts(int[] values) {
        int base = this.seed;
        int reversed = Integer.reverseBytes(base);
        int acc = 50122426;
        int secondary = reversed ^ 0x2fcceba;
        int index = 0;
        int limit;
        // A null array yields a zero-length result rather than an exception, and only the first 32
        // elements are used, so out.length is min(length, 32).
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        int[] out = new int[limit];
        for (; index < limit; index++) {
            int value = values[index];
            // Because + binds tighter than ^, this is base + ((base + value) ^ (seed * acc)),
            // wrapping silently on int overflow.
            int mixed = base + (base + value ^ this.seed * acc);
            // (acc | acc) is acc and & binds before ^, so the expression is acc ^ (acc & 0x3ce),
            // which clears 0x3ce's bits; its low two bits are 10, so op equals acc & 1. The
            // starting acc 50122426 is even, so the first element takes the op == 0 path.
            int op = ((acc | acc) ^ acc & 0x3ce) & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        if (op != 3) {
                            mixed -= mixed + value - mixed * acc;
                        } else {
                            mixed = Integer.reverseBytes(acc) ^ secondary;
                        }
                    } else {
                        acc ^= secondary ^ value;
                    }
                }
            } else {
                Integer.rotateLeft(acc, acc & 0x1f);
            }
            // base carries over to the next element, so each output depends on every earlier input
            // as well as its own value.
            base = mixed - (acc - value);
            secondary = acc + base;
            // Signed comparison: a negative secondary with a non-negative value takes the else
            // path.
            if (secondary > value) {
                acc ^= (value ^ acc) - (secondary + acc);
                base -= secondary + base;
            } else {
                acc ^= secondary << (value & 0x1f) ^ Integer.rotateRight(acc, this.seed & 0x1f);
            }
            // The output word mixes all three state variables, so two equal inputs at different
            // positions usually give different outputs.
            out[index] = Integer.rotateLeft(acc, 29) ^ base ^ secondary;
        }
        return out;
    }

    /**
     * Maps integer arrays to running 64-bit checksums.
     */
    public long[] scrambleLongs(int[] values) {
        int base = this.seed;
        // Integer.reverse flips the bit order, unlike the reverseBytes used by scrambleInts, so
        // the two methods start from different secondaries for the same seed.
        int reversed = Integer.reverse(base);
        int acc = 50122764;
        int secondary = reversed ^ 0x2fcd00c;
        int index = 0;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        long[] out = new long[limit];
        // state runs across all elements, so out[i] is a running value covering values[0..i], and
        // out[limit - 1] reflects the whole capped input.
        long state = 0L;
        for (; index < limit; index++) {
            int value = values[index];
            // The loop body runs exactly twice: rounds 2 gives remaining 1, rounds 1 gives
            // remaining 0, and rounds 0 breaks. The secondary update therefore subtracts 1, then
            // 0.
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // base is unsigned-shifted right by its own low five bits, and the result is
                // compared with acc as a signed int.
                if (base >>> (base & 0x1f) > acc) {
                    acc ^= (base + base) * 723 ^ acc >>> (secondary & 0x1f);
                } else {
                    secondary ^= base - remaining;
                }
                rounds = remaining;
            }
            int current = this.seed;
            secondary = secondary - secondary * current + Integer.rotateLeft(base, current & 0x1f);
            int rotated = Integer.rotateRight(secondary, acc & 0x1f) + ((acc | acc) ^ acc & 0x36b);
            base = rotated - (Integer.reverse(value) ^ rotated ^ ((secondary | value) ^ secondary & 0x87));
            // Precedence makes this ((long)((rotl(acc,24) - secondary) ^ base) << 32) ^ (acc &
            // 0xffffffffL). The mask drops the sign extension of acc, so acc = -1 puts 0xffffffff
            // in the low half without touching the high half; the packed value is then subtracted
            // from state.
            state -= (long) (Integer.rotateLeft(acc, 24) - secondary ^ base) << 32 ^ acc & 0xffffffffL;
            out[index] = state;
        }
        return out;
    }

    /**
     * Returns the last index whose mixed hash equals the given value, or -1.
     */
    public int findLastMatch(int[] values, int parityBias) {
        // Mixing parityBias into mask means the target value also shapes every hash compared
        // against it.
        int mask = seed ^ parityBias;
        int bitCount = Integer.bitCount(mask);
        int probe = 50122580;
        int secondary = bitCount ^ 0x2fccf54;
        int iterations = values == null ? 0 : Math.min(values.length, 32);
        // Stays -1 when nothing matches, including for null or empty input.
        int lastMatch = -1;
        for (int idx = 0; idx < iterations; idx++) {
            int value = values[idx];
            int step = probe + (probe * probe + (secondary << (mask & 0x1f)));
            // mask is rotated by step's low five bits and its low two bits choose the branch; ops
            // 2 and 3 share the first arm.
            int op = Integer.rotateRight(mask, step & 0x1f) & 3;
            if (op != 0) {
                if (op != 1) {
                    mask -= (Integer.reverse(value) ^ mask) - (mask - mask);
                } else {
                    step -= (secondary + step) * 63 - (mask - value);
                }
            } else {
                secondary ^= value;
            }
            int rotated = Integer.rotateRight(mask, secondary & 0x1f);
            probe = step - (Integer.reverseBytes(step) ^ mask);
            mask -= Integer.rotateRight(rotated, mask & 0x1f) + (rotated + rotated);
            secondary = rotated ^ (probe >> (rotated & 0x1f)) + (mask - probe);
            // The scan never stops early, so a later matching index replaces an earlier one and
            // the highest match is returned.
            if ((Integer.rotateLeft(probe, 25) ^ mask ^ secondary) == parityBias) {
                lastMatch = idx;
            }
        }
        return lastMatch;
    }

    /**
     * Finds the last index whose composed hash equals the target, or -1.
     */
    public int locateLastMatch(int[] values, int targetParity) {
        // The target is folded into mask, so the same array can match at different indexes for
        // different targets.
        int mask = this.seed ^ targetParity;
        int reversed = Integer.reverse(mask);
        int base = 50122223;
        int probe = reversed ^ 0x2fccdef;
        int iterations = values == null ? 0 : Math.min(values.length, 32);
        int lastMatch = -1;
        for (int idx = 0; idx < iterations; idx++) {
            int value = values[idx];
            int scratch = probe - (Integer.reverseBytes(probe) ^ base ^ (base + probe) * 151);
            base -= (mask + base) * 903;
            probe = (scratch + this.seed) * 889;
            int rounds = 4;
            // The do-while runs exactly four times, since --rounds gives 3, 2, 1 and then 0.
            do {
                int current = this.seed;
                if (base - current == probe) {
                    probe = (probe + current) * 961 ^ base * base;
                } else {
                    // lowestOneBit isolates the lowest set bit of mask, e.g. 12 gives 4, and gives
                    // 0 when mask is 0.
                    base ^= base + base - (Integer.lowestOneBit(mask) ^ probe);
                }
            } while (--rounds > 0);
            // Compared with the raw targetParity; the last index that satisfies this wins.
            if ((Integer.rotateLeft(base, 24) ^ mask ^ probe) == targetParity) {
                lastMatch = idx;
            }
        }
        return lastMatch;
    }

    /**
     * Reduces a ragged matrix (up to 16x16) to a 64-bit digest.
     */
    public long hashMatrix(int[][] matrix) {
        int base = this.seed;
        int reversed = Integer.reverseBytes(base);
        int acc = 50122166;
        int secondary = reversed ^ 0x2fccdb6;
        // A null matrix gives zero rows, and the digest is then packed straight from the starting
        // state; rows beyond the first 16 are ignored.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // A null row is skipped without changing state. Each row is capped at 16 columns on
            // its own, so ragged matrices are fine.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Columns are read right to left: with cols = 3, c runs 0, 1, 2 over indexes
                    // 2, 1, 0.
                    int value = matrix[r][cols - 1 - c];
                    // shift is in 0..31 and also sizes the base << shift on the next lines.
                    int shift = base & 0x1f;
                    Integer.rotateRight(base, shift);
                    for (int k = 0; k < 2; k++) {
                        acc = (base + base) * 393 + (base << shift);
                    }
                    secondary = (base | acc) ^ base & 0xe2;
                    acc = secondary * base;
                    int rounds = 3;
                    // Runs three times; rounds counts 3, 2, 1 and breaks at 0.
                    while (true) {
                        int remaining = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        secondary -= (this.seed + acc) * 11 + (acc + secondary);
                        acc = Integer.rotateRight(base, secondary & 0x1f) ^ (this.seed + secondary) * 25;
                        rounds = remaining;
                    }
                    base -= base - base - (base + acc) * 19;
                }
            }
        }
        // High 32 bits hold rotl(acc,13) ^ base ^ secondary and the low 32 hold acc zero-extended
        // by the mask, so acc = -2 gives a low word of 0xfffffffe without flipping the high word.
        return (long) (Integer.rotateLeft(acc, 13) ^ base ^ secondary) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Collapses a matrix into a single long by fusing cells and applying seed-based rewrites.
     */
    public long foldMatrix(int[][] matrix) {
        int base = this.seed;
        int reversed = Integer.reverseBytes(base);
        int acc = 50122559;
        int secondary = reversed ^ 0x2fccf3f;
        // Same bounds as hashMatrix: null gives no rows, and at most 16 rows of 16 columns each
        // are read.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Cells are visited from the last column to the first in each row.
                    int value = matrix[r][cols - 1 - c];
                    base -= secondary - secondary;
                    int current = this.seed;
                    // The cell value enters here through (secondary | value) ^ (secondary &
                    // 0x1ec), so it only changes the bits outside that mask.
                    int mixed = acc + (((secondary | value) ^ secondary & 0x1ec) + base * current);
                    secondary = secondary & 0x2d2 ^ (secondary | secondary) ^ mixed * base;
                    int folded = mixed + (Integer.highestOneBit(mixed) ^ mixed ^ current * secondary);
                    // Four passes, each re-reading the updated base while folded stays fixed.
                    for (int k = 0; k < 4; k++) {
                        base += ((secondary | base) ^ secondary & 0x199) + (folded - base);
                    }
                    acc = folded + (Integer.reverse(folded) ^ secondary);
                    for (int k = 0; k < 3; k++) {
                        // True when secondary is negative, or when adding k wraps: secondary = -5,
                        // k = 1 gives -4 < 1, and Integer.MAX_VALUE + 1 wraps to
                        // Integer.MIN_VALUE, which is also below 1.
                        if (secondary + k < k) {
                            secondary ^= acc - value;
                        } else {
                            base ^= ((this.seed | acc) ^ acc & 0x131) - ((acc | base) ^ acc & 0x34);
                        }
                    }
                }
            }
        }
        // Packs rotl(acc,17) ^ base ^ secondary into the high word and acc, zero-extended, into
        // the low word.
        return (long) (Integer.rotateLeft(acc, 17) ^ base ^ secondary) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives mixed values from the input and insertion-sorts them, descending if requested.
     */
    public int[] insertionSort(int[] values, boolean descending) {
        int base = this.seed;
        int reversed = Integer.reverse(base);
        int acc = 50122156;
        int secondary = reversed ^ 0x2fccdac;
        int index = 0;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        int[] out = new int[limit];
        for (; index < limit; index++) {
            int value = values[index];
            // Each value enters through its own bits and its bit count, combined with the state
            // left by earlier elements.
            acc += Integer.bitCount(value) ^ base ^ (acc ^ value);
            int rounds = 4;
            int current;
            // Four rounds; current holds the seed when the loop ends and is reused below as the
            // shift count.
            do {
                acc -= acc * value - (base ^ acc);
                current = this.seed;
                secondary ^= ((secondary | current) ^ secondary & 0x2ac) + (base >>> (current & 0x1f));
            } while (--rounds > 0);
            // Unsigned shift by the seed's low five bits; with the default seed 306731 that is 11.
            int shifted = acc >>> (current & 0x1f);
            int next;
            // acc ^ shifted equals acc only when shifted is 0, meaning acc is unsigned-below 2^s;
            // with shift 11 this holds only for acc in 0..2047.
            if ((acc ^ shifted) == acc) {
                secondary ^= shifted + acc + shifted * current;
                next = shifted ^ (acc >>> (current & 0x1f)) - (shifted + secondary);
            } else {
                next = shifted + (Integer.highestOneBit(value) ^ secondary);
            }
            base = next + Integer.rotateRight(acc, secondary & 0x1f);
            secondary -= (value + acc) * 697 - (Integer.highestOneBit(secondary) ^ base);
            // out holds mixed values, not the inputs, so the sort below orders these derived
            // numbers.
            out[index] = Integer.rotateLeft(acc, 5) + secondary ^ base;
        }
        // Plain insertion sort, quadratic but bounded by 32 elements. Strict comparisons keep
        // equal values in their original order, and values are compared as signed ints.
        for (int i = 1; i < limit; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (!descending ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            // Drops the saved key into the gap left after shifting larger (or, when descending,
            // smaller) entries one slot right.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Copies the map, prefixing each key and appending a hex hash suffix to it.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int base = this.seed;
        int bitCount = Integer.bitCount(base);
        int acc = 50122846;
        int secondary = bitCount ^ 0x2fcd05e;
        // A LinkedHashMap keeps the source map's iteration order. The input map is never modified,
        // and a null map gives an empty result. Unlike the array methods, every entry is processed
        // with no cap.
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        // A null prefix is treated as empty, so no "null" text is prepended.
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key is hashed and emitted
            // like the text "null".
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int current = this.seed;
            secondary = (secondary ^ (base << (current & 0x1f)) - (acc + acc)) + acc * base;
            // current * base may wrap, so this signed comparison can go either way for large
            // seeds.
            if (current * base < acc) {
                secondary = (secondary + base) * 401;
            } else {
                acc *= base;
            }
            int rotated = base ^ Integer.rotateLeft(base, hash & 0x1f);
            int mixed = (rotated + hash) * 71 - (rotated ^ Integer.reverseBytes(hash));
            // & binds before ^, so this tests acc | mixed with the bits of acc & 0xad flipped;
            // only results up to 7, including all negatives, take the first arm.
            if (((acc | mixed) ^ acc & 0xad) <= 7) {
                int latest = this.seed;
                acc -= (mixed ^ latest) - ((secondary | latest) ^ secondary & 0x39e);
                secondary -= secondary + latest + (secondary << (latest & 0x1f));
            } else {
                acc ^= acc;
            }
            base = mixed - (secondary + secondary) * 67;
            // The new key is prefix + key + unsigned hex of the state hash (1 to 8 digits, no
            // leading zeros). Two entries that land on the same new key collide, and the later
            // entry overwrites the earlier. Null values become the text "null".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 30) - secondary ^ base),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds a long array, last element first, into a 64-bit digest.
     */
    public long hashLongs(long[] values) {
        int base = this.seed;
        int reversed = Integer.reverse(base);
        int acc = 50122699;
        int secondary = reversed ^ 0x2fccfcb;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        for (int i = 0; i < limit; i++) {
            // Reads from the end of the capped range: for 40 elements, limit is 32 and i = 0 reads
            // values[31], down to values[0].
            long lv = values[limit - 1 - i];
            // Folds 64 bits into 32 by xoring the halves: 0x0000000100000002L gives 1 ^ 2 = 3.
            int folded = (int) (lv ^ lv >>> 32);
            int current = this.seed;
            int probe = (base << (current & 0x1f)) + (secondary - current);
            if (base >>> (current & 0x1f) > probe) {
                Integer.rotateLeft(secondary, current & 0x1f);
                probe = base ^ Integer.lowestOneBit(base);
            } else {
                base ^= secondary;
            }
            int shifted = secondary - (base >> (secondary & 0x1f));
            // Three passes; the first arm runs whenever base - probe differs from the pass number
            // k.
            for (int k = 0; k < 3; k++) {
                if (base - probe != k) {
                    probe = this.seed + base;
                } else {
                    base += Integer.rotateLeft(probe, shifted & 0x1f) - (this.seed ^ base);
                }
            }
            // + binds tighter than ^, so this is shifted ^ (seed + shifted).
            secondary = shifted ^ this.seed + shifted;
            base ^= (base >> (base & 0x1f)) + secondary * secondary;
            // The element enters acc only through folded's low five bits, used as the shift count
            // for secondary.
            acc = (base + secondary) * 81 - (secondary >> (folded & 0x1f));
        }
        // High word rotl(acc,8) - secondary, xor base; low word is acc masked to unsigned 32 bits.
        return (long) (Integer.rotateLeft(acc, 8) - secondary ^ base) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits text into bounded length chunks according to simple heuristics.
     */
    public List<String> splitIntoChunks(String text) {
        int base = this.seed;
        int reversed = Integer.reverse(base);
        int acc = 50122173;
        int secondary = reversed ^ 0x2fccdbd;
        // Null becomes empty text, so the result is an empty list.
        if (text == null) text = "";
        // Only the first 64 chars are split; any further text is dropped.
        final int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            // Compares secondary rotated by base's low five bits with itself, as signed ints, to
            // pick which state word changes.
            if (Integer.rotateRight(secondary, base & 0x1f) <= secondary) {
                Integer.rotateLeft(acc, this.seed & 0x1f);
                acc = secondary - base;
            } else {
                base = secondary << (c & 0x1f);
            }
            int current = this.seed;
            int mixed = base ^ (secondary + current) * 587;
            // Parsed as (mixed - current) & 3, giving 0..3.
            int op = mixed - current & 3;
            // op 0 takes the last expression, op 1 the middle one, and ops 2 and 3 the first.
            int picked = op != 0
                    ? op != 1 ? mixed + ((mixed ^ secondary) - (current ^ acc)) : secondary + mixed - (mixed - acc)
                    : mixed - ((acc ^ acc) + mixed * secondary);
            int swapped = Integer.reverseBytes(secondary) ^ acc;
            int latest = this.seed;
            base = (picked ^ (swapped ^ acc >> (latest & 0x1f))) - latest;
            int reduced = acc - (Integer.bitCount(acc) ^ secondary);
            acc = reduced + ((reduced ^ reduced) - (reduced - reduced));
            // The char is appended before the break test, so no char is lost and no chunk is
            // empty; chunks split by UTF-16 char units.
            cur.append(c);
            // A chunk closes after this char whenever bit 2 of the state hash is 0.
            if (((Integer.rotateLeft(acc, 8) + secondary ^ base) & 4) == 0) { chunks.add(cur.toString()); cur.setLength(0); }
        }
        // The unfinished tail is kept, so joining the chunks gives back exactly the first 64
        // chars.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Mixes two integers via rotation, shifting and conditional branches.
     */
    public int mixPair(int a, int b) {
        // a and b start out symmetric here, but a is used alone below, so mixPair(a, b) and
        // mixPair(b, a) generally differ.
        int mixed = b ^ a ^ seed;
        Integer.reverse(mixed);
        int diff = mixed - a;
        // Rotating the constant by a's low five bits makes the starting accumulator depend on a.
        int acc = diff - ((0x2fccd67 ^ diff) + Integer.rotateLeft(50122087, a & 0x1f));
        int sum = mixed + acc * acc;
        // Four rounds update acc; on the fifth check rounds is 0 and the method returns from
        // inside the loop.
        int rounds = 4;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft((0x2fccd67 ^ sum + acc) + (a + acc ^ Integer.rotateRight(acc, seed & 0x1f)), 11) - acc
                        ^ sum;
            }
            // (acc + sum) * 29 may wrap, so this signed test can flip for large values.
            if ((acc + sum) * 29 >= sum) {
                acc ^= acc * 50122087;
            } else {
                acc += 50122087 << (seed & 0x1f);
            }
            rounds = remaining;
        }
    }

    /**
     * Counts trimmed strings, each keyed with a hashed hex suffix.
     */
    public Map<String, Integer> countStrings(String[] in) {
        int base = this.seed;
        int bitCount = Integer.bitCount(base);
        int acc = 50122946;
        int secondary = bitCount ^ 0x2fcd0c2;
        // Null input counts nothing; only the first 32 strings are read.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        // LinkedHashMap returns keys in first-seen order.
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String norm = in[i];
            // The hash uses the untrimmed string, so " x" and "x" steer the state differently even
            // though both trim to "x".
            int hc = norm == null ? 0 : norm.hashCode();
            int picked;
            if ((Integer.highestOneBit(hc) ^ secondary) <= base) {
                secondary -= secondary ^ hc;
                picked = Integer.rotateRight(secondary, this.seed & 0x1f) ^ this.seed + acc;
            } else {
                picked = acc * acc + (secondary - secondary);
            }
            int mixed = acc ^ picked;
            acc = mixed - ((this.seed + secondary) * 483 + (Integer.reverseBytes(mixed) ^ secondary));
            secondary += secondary >>> (secondary & 0x1f);
            int adjusted = base - (secondary - secondary);
            int folded = adjusted + (((secondary | acc) ^ secondary & 0x3b6) - Integer.rotateRight(adjusted, hc & 0x1f));
            base = folded ^ acc - folded;
            // Key is the trimmed string (empty for null) plus hex of a 5-bit value, "0" to "1f".
            // The suffix follows the chained state, so repeats of one string may count under
            // different keys, and "a" + "10" and "a1" + "0" both give "a10".
            String key = (in[i] == null ? "" : in[i].trim())
                + Integer.toHexString((Integer.rotateLeft(acc, 30) + secondary ^ base) & 0x1f);
            // getOrDefault starts a new key at 0 before adding 1.
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }

    /**
     * Applies arithmetic rewrites to each element.
     */
    public int[] transformInts(int[] in) {
        int base = this.seed;
        Integer.bitCount(base);
        int i = 0;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        int[] out = new int[n];
        int acc = 50122932;
        for (; i < n; i++) {
            int x = in[i];
            int current = this.seed;
            // Each input mixes with acc and is multiplied before the seed xor, so neighbouring
            // inputs spread apart.
            int mixed = (acc + x) * 405 - (base ^ current);
            // Arithmetic right shift by the input's low five bits keeps acc's sign.
            base = (acc >> (x & 0x1f)) + (Integer.bitCount(current) ^ mixed);
            acc ^= (base | mixed) ^ base & 0x85;
            int rounds = 4;
            // Four rounds of base and acc updates, all reading the same mixed.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                base += (mixed + acc) * 5;
                acc ^= ((this.seed | base) ^ base & 0x3d9) - (mixed - mixed);
                rounds = remaining;
            }
            int folded = ((this.seed | mixed) ^ mixed & 0xa7) + (acc - acc) ^ mixed;
            // + binds tighter than ^, so this is base ^ (rotl(acc,16) + folded).
            out[i] = base ^ Integer.rotateLeft(acc, 16) + folded;
        }
        return out;
    }

    /**
     * Combines two integers and the seed into a hashed result.
     */
    public int combine(int value, int extra) {
        // value, extra and seed are xored first, so swapping value and extra gives the same mixed,
        // though value is used alone later.
        int mixed = extra ^ value ^ seed;
        int reversed = Integer.reverse(mixed) ^ 0x2fccf97;
        int acc = 50122647 + (reversed - value);
        int rotated = Integer.rotateRight(acc, mixed & 0x1f);
        // shift is acc's low five bits and sizes both arithmetic shifts below.
        int shift = acc & 0x1f;
        int folded = reversed - (rotated - (reversed >> shift)) - seed * mixed;
        // & binds before ^, so this is ((folded | mixed) ^ (folded & 0x36d)) & 3.
        int op = ((folded | mixed) ^ folded & 0x36d) & 3;
        int delta;
        // ops 0 and 3 change folded, op 1 changes acc, op 2 changes mixed.
        if (op != 0) {
            if (op == 1) {
                acc += acc >> shift;
            } else if (op == 2) {
                mixed ^= folded + acc;
            } else {
                delta = mixed + folded;
                folded -= delta;
            }
        } else {
            delta = Integer.rotateRight(acc, folded & 0x1f);
            folded -= delta;
        }
        // Parsed as (rotl(acc,30) - folded) ^ mixed.
        return Integer.rotateLeft(acc, 30) - folded ^ mixed;
    }

    /**
     * Scales arrays of doubles with seed-modulated multipliers.
     */
    public double[] scaleDoubles(double[] in) {
        int base = this.seed;
        int bitCount = Integer.bitCount(base);
        int acc = 50123017;
        int secondary = bitCount ^ 0x2fcd109;
        int i = 0;
        int n;
        if (in == null) {
            n = 0;
        } else {
            // Null gives an empty array; only the first 32 doubles are scaled.
            n = Math.min(in.length, 32);
        }
        double[] out = new double[n];
        for (; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE pattern; 1.0 is 0x3FF0000000000000,
            // so it gives 0, as do many values with short mantissas. doubleToLongBits gives every
            // NaN the same pattern.
            int bits = (int) Double.doubleToLongBits(in[i]);
            int shift = bits & 0x1f;
            int mixed = acc - ((secondary >>> shift) + (Integer.reverse(base) ^ acc));
            int doubled = mixed + mixed;
            int folded = secondary ^ doubled;
            // folded * base may wrap, so this signed test is not monotonic in the inputs.
            if (folded * base < bits) {
                mixed -= doubled * 893 ^ Integer.rotateRight(folded, shift);
                folded = (folded >> shift) + Integer.rotateRight(mixed, this.seed & 0x1f);
            } else {
                base -= mixed ^ bits ^ (this.seed + mixed) * 673;
            }
            acc = mixed - (Integer.reverse(bits) ^ folded);
            int product = folded * acc;
            int current = this.seed;
            if (base + current >= product) {
                secondary = product + (base - bits ^ (Integer.bitCount(current) ^ base));
            } else {
                secondary = product ^ (current + acc) * 201 - (base + acc) * 565;
            }
            // The factor is ((hash & 0x7f) + 1) in 1..128, divided by |secondary| + 1, so |out| is
            // at most 128 times |in|. Casting to double before abs turns Integer.MIN_VALUE into
            // 2147483648.0 instead of a negative int. Zeros, infinities and NaN keep their kind.
            out[i] = in[i] * (((Integer.rotateLeft(acc, 29) - secondary ^ base) & 0x7f) + 1.0) / (Math.abs((double) secondary) + 1.0);
        }
        return out;
    }

    /**
     * Converts an input string into a seed-driven checksum string.
     */
    public String scrambleString(String s) {
        int base = this.seed;
        int reversed = Integer.reverse(base);
        int acc = 50122435;
        int secondary = reversed ^ 0x2fccec3;
        if (s == null) s = "";
        // Only the first 64 chars are hashed and the output has exactly that many chars.
        final int length = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int offset;
            // Chars are read from the end: with length 3, i = 0, 1, 2 reads chars 2, 1, 0.
            if (acc + secondary < s.charAt(length - 1 - i)) {
                // Subtracting acc from itself sets it to 0 whenever the char exceeds acc +
                // secondary.
                acc -= acc;
                offset = (secondary | acc) ^ secondary & 0x259;
            } else {
                offset = secondary ^ secondary;
            }
            int mixed = acc + offset;
            // A fresh four-slot pool is built for each char from the current scrambled state.
            int[] pool = new int[4];
            secondary ^= secondary - secondary;
            int current = this.seed;
            int scrambled = base ^ (mixed + base) * 781 + (base + current);
            pool[0] = secondary + scrambled;
            pool[1] = (mixed + current) * 101;
            pool[2] = scrambled << (secondary & 0x1f);
            pool[3] = current + secondary;
            for (int j = 0; j < 4; j++) {
                mixed = Integer.reverseBytes(secondary) ^ scrambled ^ (pool[j] + scrambled) * 803;
            }
            base = secondary + secondary;
            acc = mixed ^ Integer.rotateRight(base, this.seed & 0x1f) + this.seed * mixed;
            // & 0x3f gives 0..63 and + 32 maps it to code points 32..95, the ASCII range from
            // space to underscore.
            sb.append((char) (((Integer.rotateLeft(acc, 11) + secondary ^ base) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives mixed values from the input and selection-sorts them, descending if requested.
     */
    public int[] selectionSort(int[] in, boolean descending) {
        int base = this.seed;
        int reversed = Integer.reverse(base);
        int acc = 50122726;
        int secondary = reversed ^ 0x2fccfe6;
        // Null gives an empty array; only the first 32 inputs are read.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int[] pool = new int[4];
            int value = in[k];
            int mixed = secondary - (Integer.lowestOneBit(value) ^ acc);
            int sum = acc + base;
            int folded = mixed + (sum * 391 ^ Integer.rotateLeft(mixed, mixed & 0x1f));
            acc = sum * 521;
            secondary = folded ^ (folded * acc ^ (Integer.bitCount(acc) ^ base));
            pool[0] = base >> (acc & 0x1f);
            pool[1] = Integer.highestOneBit(secondary) ^ acc;
            pool[2] = (secondary + acc) * 273;
            pool[3] = acc - this.seed;
            for (int j = 0; j < 4; j++) {
                // Four arithmetic right shifts of base, each by a pool entry's low five bits,
                // xored back into base.
                base ^= base >> (0x1f & pool[j]);
            }
            // value enters base here, after base has been mixed with the pool.
            base -= base - value + (base - this.seed);
            out[k] = Integer.rotateLeft(acc, 31) - secondary ^ base;
        }
        // Selection sort over at most 32 mixed values; it swaps on every pass, including when best
        // equals i, which leaves the array unchanged.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparisons keep the first of several equal extremes, but the swap can
                // still reorder equal values elsewhere, so the sort is not stable.
                if (!descending) { if (out[j] < out[best]) best = j; }
                else if (out[j] > out[best]) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Accumulates mixed longs using seed-based multipliers.
     */
    public long[] accumulateLongs(int[] in) {
        int base = this.seed;
        int bitCount = Integer.bitCount(base);
        int acc = 50122410;
        int secondary = bitCount ^ 0x2fcceaa;
        // Null gives an empty array; only the first 32 inputs count.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int y = in[i];
            int shift = y & 0x1f;
            base -= ((base | secondary) ^ base & 0x23) + Integer.rotateLeft(base, shift);
            int mixed = acc + (base ^ y);
            // mixed ^ mixed is 0, so this branch runs only when base is negative.
            if ((mixed ^ mixed) > base) {
                acc = mixed - (y + secondary ^ mixed - mixed);
                secondary -= secondary + acc - base * secondary;
            } else {
                acc = mixed ^ mixed * base + (Integer.reverseBytes(y) ^ mixed);
            }
            secondary -= this.seed + base + Integer.rotateRight(base, shift);
            // total grows by each packed word and wraps on long overflow; out[i] is the running
            // sum over elements 0..i.
            total += (long) (Integer.rotateLeft(acc, 22) + secondary ^ base) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Mixes two integers with the seed.
     */
    public int mixInts(int a, int b) {
        int mixed = b ^ a ^ seed;
        // Bit count is 0..32, so counted differs from the constant only in its low six bits.
        int counted = Integer.bitCount(mixed) ^ 0x2fccf01;
        int folded = mixed ^ ((counted | counted) ^ counted & 0xb5);
        int sum = counted + (50122497 + folded);
        int gate = 0x2fccf01 ^ seed * 50122497;
        // Three passes; the test is signed, so any negative sum ^ gate takes the else arm.
        for (int i = 0; i < 3; i++) {
            if ((sum ^ gate) >= 3) {
                folded = gate * a;
            } else {
                gate = (seed | folded) ^ folded & 0x6f;
            }
        }
        int result;
        // folded ^ folded is 0, so this arm runs only when a is positive.
        if ((folded ^ folded) < a) {
            result = sum + Integer.rotateRight(sum, seed & 0x1f);
            folded -= (folded | gate) ^ folded & 0x265;
        } else {
            int combined = folded ^ sum;
            // combined ^ combined is 0, so result is 0 when a is zero or negative.
            result = combined ^ combined;
        }
        // Parsed as (rotl(gate,29) + result) ^ folded.
        return Integer.rotateLeft(gate, 29) + result ^ folded;
    }

    /**
     * Groups mixed values into 16 buckets by derived hash output.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] in) {
        int base = this.seed;
        int reversed = Integer.reverse(base);
        int acc = 50122103;
        int secondary = reversed ^ 0x2fccd77;
        int n = in == null ? 0 : Math.min(in.length, 32);
        // A TreeMap lists bucket numbers in ascending order, and only buckets that got an element
        // appear.
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = in[i];
            if ((acc ^ x) == 3) {
                base += (acc | x) ^ acc & 0x7f;
                secondary += acc >> (acc & 0x1f);
            } else {
                secondary -= secondary - x + (Integer.lowestOneBit(base) ^ acc);
            }
            int product = acc * secondary;
            int mixed = acc ^ Integer.reverse(x) ^ product;
            int rotated = mixed ^ (Integer.rotateRight(base, this.seed & 0x1f) ^ secondary >>> (mixed & 0x1f));
            int folded = rotated + (secondary * base + (secondary >> (rotated & 0x1f)));
            acc = Integer.rotateRight(folded, secondary & 0x1f) + (folded + base);
            base += (acc ^ secondary) - Integer.rotateRight(base, acc & 0x1f);
            // Clearing the sign bit keeps the remainder in 0..15: hash -5 becomes 2147483643, and
            // 2147483643 % 16 = 11.
            int bucket = ((Integer.rotateLeft(acc, 10) + secondary ^ base) & 0x7fffffff) % 16;
            List<Integer> bucketList = m.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                m.put(bucket, bucketList);
            }
            // Lists store x ^ secondary rather than x, in input order within each bucket.
            bucketList.add(Integer.valueOf(x ^ secondary));
        }
        return m;
    }

    /**
     * Produces a digest string for the input text.
     */
    public String mixString(String s) {
        int base = this.seed;
        int reversed = Integer.reverse(base);
        int acc = 50122847;
        int secondary = reversed ^ 0x2fcd05f;
        if (s == null) s = "";
        // At most 64 chars are read, from the end backwards, and one output char is made per input
        // char.
        final int length = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(length - 1 - i);
            int mixed = base ^ (Integer.reverse(secondary) ^ secondary) + Integer.rotateRight(secondary, base & 0x1f);
            base = mixed - ((mixed | mixed) ^ mixed & 0x2bd);
            int swapped = acc ^ (Integer.reverseBytes(base) ^ secondary);
            int masked = (secondary | swapped) ^ swapped & 0x138;
            int folded = masked ^ (Integer.rotateRight(swapped, this.seed & 0x1f) ^ masked + masked);
            // A square is 0 or 1 modulo 4 (even squares give 0, odd give 1), so op is folded's
            // lowest bit.
            int op = folded * folded & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        folded -= base - folded;
                    } else {
                        base = folded ^ ch;
                    }
                } else {
                    base = ((base | swapped) ^ swapped & 0x1f6) + (swapped - swapped);
                }
            } else {
                base = (base + folded) * 507 ^ (this.seed ^ folded);
            }
            secondary = Integer.rotateLeft(folded, swapped & 0x1f) - (this.seed + swapped) * 361;
            // The char enters acc through its lowest set bit: 'a' (97) contributes 1, '@' (64)
            // contributes 64.
            acc = swapped - ((base ^ base) - (Integer.lowestOneBit(ch) ^ secondary));
            // Output chars fall in 32..95, as in scrambleString.
            sb.append((char) (((Integer.rotateLeft(acc, 1) ^ base ^ secondary) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces a digest string for the input text.
     */
    public String digestString(String s) {
        int base = this.seed;
        int swapped = Integer.reverseBytes(base);
        int acc = 50122445;
        int secondary = swapped ^ 0x2fccecd;
        if (s == null) s = "";
        final int length = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Input is walked from the last of its first 64 chars back to the first.
            char ch = s.charAt(length - 1 - i);
            // Adds twice secondary to itself, tripling it modulo 2^32 for every char.
            secondary += secondary + secondary;
            int mixed = acc + ((base | base) ^ base & 0x52 ^ acc + base);
            int current = this.seed;
            acc = mixed - (base - mixed ^ (mixed ^ current));
            // Parsed as (base + current) & 3, giving 0..3.
            int op = base + current & 3;
            if (op != 0) {
                int left;
                int right;
                if (op != 1) {
                    if (op != 2) {
                        if (op != 3) {
                            int shift = base & 0x1f;
                            acc ^= (base >> shift) + Integer.rotateLeft(base, shift);
                        } else {
                            // Subtracts (secondary - secondary) ^ (acc >> s); since the difference
                            // is 0, this subtracts acc >> s.
                            secondary -= secondary - secondary ^ acc >> (current & 0x1f);
                        }
                    } else {
                        left = (ch + secondary) * 243;
                        right = (base + secondary) * 733;
                        secondary ^= left + right;
                    }
                } else {
                    left = base ^ acc;
                    right = base ^ base;
                    secondary ^= left + right;
                }
            } else {
                acc -= (base + ch) * 881 + (base - ch);
            }
            // Each input char yields one output char in 32..95.
            sb.append((char) (((Integer.rotateLeft(acc, 25) + secondary ^ base) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales doubles with seed-modulated multipliers.
     */
    public double[] shiftDoubles(double[] in) {
        int base = this.seed;
        int swapped = Integer.reverseBytes(base);
        int acc = 50122527;
        int secondary = swapped ^ 0x2fccf1f;
        // Null gives an empty array; at most 32 values are scaled.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(in[i]);
            secondary -= base - secondary + (base - this.seed);
            base = (secondary >> (base & 0x1f)) - (acc ^ acc);
            acc -= ((secondary | secondary) ^ secondary & 0x110) - (base + secondary) * 559;
            int rounds = 2;
            // Two rounds; each recomputes acc from the byte-reversed seed and the shifted
            // secondary.
            do {
                int shifted = secondary >> (secondary & 0x1f);
                int mixed = acc ^ Integer.reverseBytes(this.seed) ^ shifted;
                acc = mixed ^ (this.seed + base) * 543 + (mixed - mixed);
            } while (--rounds > 0);
            for (int k = 0; k < 2; k++) {
                acc = base << (base & 0x1f);
            }
            // Same scaling form as scaleDoubles: the factor lies between 1/(|secondary| + 1) and
            // 128/(|secondary| + 1), so a finite input stays finite and a zero stays zero.
            out[i] = in[i] * (((Integer.rotateLeft(acc, 8) - secondary ^ base) & 0x7f) + 1.0) / (Math.abs((double) secondary) + 1.0);
        }
        return out;
    }

    /**
     * Maps each integer through seed-derived operations.
     */
    public int[] permuteInts(int[] in) {
        int base = this.seed;
        int reversed = Integer.reverse(base);
        int acc = 50122849;
        int secondary = reversed ^ 0x2fcd061;
        // Null gives an empty array; only the first 32 values are mapped.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = in[i];
            int mixed = secondary + (acc ^ base ^ base << (acc & 0x1f));
            acc -= acc ^ mixed;
            secondary = mixed + ((acc | acc) ^ acc & 0xc4);
            // The input's low two bits, xored with base, choose one of four updates, so the value
            // steers which state word changes.
            int op = (value ^ base) & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        acc ^= (base >>> (secondary & 0x1f)) - Integer.rotateRight(base, this.seed & 0x1f);
                    } else {
                        acc -= this.seed ^ acc;
                    }
                } else {
                    secondary += ((base | acc) ^ base & 0x26) + (secondary + base) * 719;
                }
            } else {
                acc += (Integer.highestOneBit(base) ^ acc) + (base >>> (acc & 0x1f));
            }
            // One output per input, mixing all three state words; equal inputs at different
            // positions usually differ.
            out[i] = Integer.rotateLeft(acc, 5) ^ base ^ secondary;
        }
        return out;
    }

    /**
     * Applies a secondary mixing pass to single integers.
     */
    public int hashInt(int value) {
        // The value first goes through a new IntMixer and is then xored with the seed before the
        // local mixing.
        int mixed = new hashing20.IntMixer().mixInt(value) ^ this.seed;
        Integer.reverse(mixed);
        for (int i = 0; i < 4; i++) {}
        int current = this.seed;
        // + binds tighter than ^, so this is mixed - ((50123023 + seed) ^ 0x5f9).
        int shifted = mixed - (50123023 + current ^ 0x5f9);
        // Parsed as shifted ^ (rotl(50123023,24) - (50123023 * seed - (shifted >> s))), with an
        // arithmetic shift by the seed's low five bits.
        return shifted ^ Integer.rotateLeft(50123023, 24) - (50123023 * current - (shifted >> (current & 0x1f)));
    }

    /**
     * Groups mixed values, last element first, into 4 buckets.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] in) {
        int base = this.seed;
        int swapped = Integer.reverseBytes(base);
        int acc = 50122867;
        int secondary = swapped ^ 0x2fcd073;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Elements are visited from the last of the capped range back to the first, so each
            // bucket list is filled in reverse input order.
            int value = in[n - 1 - i];
            int sum = secondary + (base + acc);
            int mixed = acc ^ (base + value) * 773 - (acc + sum) * 813;
            // Two passes, each updating base and then mixed from the new base.
            for (int q = 0; q < 2; q++) {
                base = base + mixed ^ ((sum | sum) ^ sum & 0x2ad);
                mixed -= (Integer.lowestOneBit(base) ^ sum) - (mixed + sum) * 865;
            }
            secondary = (mixed | mixed) ^ mixed & 0x161;
            acc = mixed + (secondary * value ^ (Integer.lowestOneBit(value) ^ mixed));
            int rounds = 3;
            // Three rounds; both updates reread seed.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc ^= Integer.highestOneBit(this.seed) ^ acc;
                base -= base * acc - (acc - this.seed);
                rounds = remaining;
            }
            // Clearing the sign bit keeps the result in 0..3, and the TreeMap lists buckets in
            // ascending order.
            int bucket = ((Integer.rotateLeft(acc, 21) - secondary ^ base) & 0x7fffffff) % 4;
            List<Integer> list = out.get(bucket);
            if (list == null) { list = new ArrayList<>(); out.put(bucket, list); }
            // Stores value ^ secondary, not the raw value.
            list.add(Integer.valueOf(value ^ secondary));
        }
        return out;
    }

    /**
     * Aggregates hashed values cumulatively.
     */
    public long[] accumulateHashes(int[] in) {
        int base = this.seed;
        int swapped = Integer.reverseBytes(base);
        int acc = 50122314;
        int secondary = swapped ^ 0x2fcce4a;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int y = in[i];
            secondary ^= acc * acc;
            int rounds = 4;
            // remaining takes 3, 2, 1, 0; base ^ remaining differs from base exactly when
            // remaining is nonzero, so the first three rounds take the first arm and the last
            // round the second.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((base ^ remaining) != base) {
                    acc += base - this.seed + (acc ^ secondary);
                } else {
                    acc ^= (secondary ^ base) - (secondary - secondary);
                }
                rounds = remaining;
            }
            int current = this.seed;
            // The low two bits of secondary ^ seed choose the update.
            int op = (secondary ^ current) & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        if (op != 3) {
                            secondary = base * secondary ^ acc >>> (y & 0x1f) ^ secondary;
                        } else {
                            secondary -= current * secondary - (base + secondary) * 407;
                        }
                    } else {
                        secondary -= base - acc - (acc >> (secondary & 0x1f));
                    }
                }
            } else {
                secondary += base ^ Integer.lowestOneBit(acc);
            }
            int sum = secondary + secondary + (secondary + y) * 709;
            int product = sum - sum * acc;
            base = product + (Integer.rotateLeft(acc, y & 0x1f) + ((secondary | product) ^ secondary & 0x31));
            // acc ^ acc cancels, so acc becomes the seed before packing.
            acc ^= this.seed ^ acc;
            // total is xored with each packed word, so out[i] is the xor over elements 0..i.
            total ^= (long) (Integer.rotateLeft(acc, 21) ^ base ^ secondary) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Generates pseudo-random longs derived from the seed.
     */
    public List<Long> generateLongs(int limit) {
        // mixed starts from the raw limit, so limit 64 and limit 100 both give 64 values, but
        // different ones.
        int mixed = seed ^ limit;
        int bitCount = Integer.bitCount(mixed);
        int acc = 50122882;
        int secondary = bitCount ^ 0x2fcd082;
        List<Long> outPk = new ArrayList<>();
        // Clamps the count to 0..64: -3 gives an empty list and 100 gives 64 values.
        int cap = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < cap; i++) {
            mixed ^= secondary + acc - (acc ^ acc);
            int top = acc ^ (Integer.highestOneBit(acc) ^ secondary);
            acc = top + ((top ^ i) + ((mixed | i) ^ mixed & 0x88));
            // When i is 0 the product is 0, so the first value always takes the op == 0 path.
            int op = mixed * i & 3;
            if (op != 0) {
                if (op != 1) {
                    secondary += (secondary | acc) ^ secondary & 0x313;
                } else {
                    mixed = Integer.reverseBytes(i) ^ acc;
                }
            } else {
                acc += secondary << (secondary & 0x1f);
            }
            // High word rotl(acc,9) - secondary, xor mixed; low word acc as unsigned 32 bits.
            outPk.add(Long.valueOf((long) (Integer.rotateLeft(acc, 9) - secondary ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return outPk;
    }

    /**
     * Returns the last index whose mixed hash equals the target, or -1.
     */
    public int locateMatch(int[] in, int target) {
        int mixed = this.seed ^ target;
        int swapped = Integer.reverseBytes(mixed);
        int probe = 50122925;
        int secondary = swapped ^ 0x2fcd0ad;
        // Null or empty input leaves lastMatch at -1; at most 32 elements are checked.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int lastMatch = -1;
        for (int k = 0; k < n; k++) {
            int val = in[k];
            int step = (probe + secondary) * 747;
            int current = this.seed;
            // step * seed wraps, so this signed comparison depends on overflow, not just on the
            // signs.
            if (step * current < step) {
                mixed = (secondary | val) ^ secondary & 0x9d;
            } else {
                mixed -= ((mixed | 1) ^ mixed & 0x3d1) + (mixed >> (secondary & 0x1f));
            }
            secondary -= mixed ^ step;
            probe = Integer.rotateRight(mixed, step - (mixed + step ^ step - current) & 0x1f);
            // Two passes; each multiplies mixed or adds to secondary depending on a rotated
            // comparison.
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(mixed, mixed & 0x1f) > secondary) {
                    mixed *= secondary;
                } else {
                    secondary += mixed * probe;
                }
            }
            // Parsed as ((rotl(probe,11) + secondary) ^ mixed) == target; a later hit overwrites
            // an earlier one.
            if ((Integer.rotateLeft(probe, 11) + secondary ^ mixed) == target) lastMatch = k;
        }
        return lastMatch;
    }

    /**
     * Expands an integer into a deterministic sequence of long markers.
     */
    public List<Long> generateSequence(int count) {
        int mixed = seed ^ count;
        int reversed = Integer.reverse(mixed);
        int acc = 50122703;
        int secondary = reversed ^ 0x2fccfcf;
        List<Long> seq = new ArrayList<>();
        // Clamped to 0..64, with negatives giving an empty list, while mixed keeps the raw count.
        int cap = Math.min(64, Math.max(0, count));
        for (int step = 0; step < cap; step++) {
            // i counts down from cap - 1 to 0, so the index enters the hash in reverse order.
            int i = cap - 1 - step;
            int product = secondary * acc ^ secondary - secondary;
            mixed = mixed * acc - ((product | acc) ^ product & 0x3c3);
            int rounds = 3;
            // Three rounds; each either resets product from mixed or rewrites acc from product.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (product << (acc & 0x1f) <= mixed) {
                    product = seed + mixed;
                } else {
                    acc = mixed - mixed ^ ((product | product) ^ product & 0x254);
                }
                rounds = remaining;
            }
            secondary = product + ((product + i) * 261 + (mixed + mixed));
            int shift = i & 0x1f;
            Integer.rotateLeft(secondary, shift);
            Integer.rotateRight(secondary, shift);
            // acc ^= reverseBytes(mixed) ^ acc leaves acc equal to reverseBytes(mixed).
            for (int k = 0; k < 4; k++) {
                acc ^= Integer.reverseBytes(mixed) ^ acc;
            }
            int folded = acc + ((mixed ^ mixed) + seed * secondary);
            acc = folded - (mixed * folded ^ folded >>> (folded & 0x1f));
            // Packs rotl(acc,4) ^ mixed ^ secondary over acc's unsigned low word.
            seq.add(Long.valueOf((long) (Integer.rotateLeft(acc, 4) ^ mixed ^ secondary) << 32 ^ acc & 0xffffffffL));
        }
        return seq;
    }

    /**
     * Splits text into chunks where bit patterns indicate break points.
     */
    public List<String> splitOnMarkers(String s) {
        int base = this.seed;
        int reversed = Integer.reverse(base);
        int acc = 50122699;
        int secondary = reversed ^ 0x2fccfcb;
        if (s == null) s = "";
        // At most 64 chars are considered; the rest are dropped.
        final int length = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            // acc ^ (acc ^ c) cancels to c, so echoed is the char's code.
            int echoed = acc ^ (acc ^ c);
            base += Integer.rotateLeft(secondary, c & 0x1f);
            secondary ^= base + secondary - (base << (this.seed & 0x1f));
            int shift = secondary & 0x1f;
            int rotated = Integer.rotateRight(base, shift) - (echoed - echoed);
            // This arm needs base rotated by the shift to equal exactly 15, so most chars take the
            // else arm.
            if (Integer.rotateRight(base, shift) == 15) {
                int current = this.seed;
                base = (base + secondary) * 151 ^ rotated * current;
                acc = rotated + ((Integer.bitCount(current) ^ base) + (rotated + c));
            } else {
                acc = base - c ^ (Integer.highestOneBit(rotated) ^ base);
            }
            // Each char joins the current chunk before the test, so chunks are never empty and
            // joining them returns the first 64 chars.
            cur.append(c);
            // A chunk ends when the lowest bit of the state hash is 0.
            if (((Integer.rotateLeft(acc, 26) ^ base ^ secondary) & 1) == 0) { chunks.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Scrambles byte arrays using seed-derived XOR operations.
     */
    public byte[] scrambleBytes(byte[] in, int key) {
        int mixed = key ^ this.seed;
        Integer.reverse(mixed);
        // Null gives an empty array; only the first 32 bytes are used.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        int acc = 50122586;
        for (int i = 0; i < n; i++) {
            // in[i] is sign-extended, so (byte) 0x80 becomes -128 with all high bits set before
            // the OR.
            int masked = (in[i] | mixed) ^ mixed & 0x334;
            int folded = masked ^ masked + mixed;
            int rotated = Integer.rotateRight(acc, this.seed & 0x1f);
            int current = this.seed;
            int step = folded - (rotated + (folded - current));
            acc = current + step;
            int rounds = 3;
            // Three rounds with remaining 2, 1, 0; on the last the test is 0 <= mixed, which holds
            // for any non-negative mixed.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (acc * remaining <= mixed) {
                    mixed += acc;
                } else {
                    acc -= Integer.reverseBytes(step) ^ mixed;
                }
                rounds = remaining;
            }
            mixed += Integer.reverseBytes(step) ^ mixed;
            // The cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 10) + step ^ mixed);
        }
        return out;
    }

    /**
     * Returns an adjusted hash for the provided string.
     */
    public int hashStringSeeded(String s, int key) {
        int mixed = key ^ seed;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 50122584;
        int secondary = swapped ^ 0x2fccf58;
        if (s == null) s = "";
        // Hashes at most 64 chars, read from the last of them back to the first.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);
            acc += Integer.reverseBytes(mixed) ^ acc;
            int folded = ((mixed | c) ^ mixed & 0xc5) + (secondary & 0x3ce ^ (secondary | c));
            // Four rounds; mixed gets the same folded + c each time while acc keeps accumulating.
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mixed = folded + c;
                acc += seed + acc - (mixed + folded);
                rounds = remaining;
            }
            secondary = (Integer.rotateLeft(mixed, seed & 0x1f) ^ (c ^ acc)) + folded;
        }
        // For empty or null text the loop never runs and the result depends only on key and seed.
        return Integer.rotateLeft(acc, 21) ^ mixed ^ secondary;
    }

    /**
     * Maps integer arrays to running XOR-accumulated 64-bit checksums.
     */
    public long[] foldLongs(int[] in) {
        int base = this.seed;
        int bitCount = Integer.bitCount(base);
        int acc = 50122946;
        int secondary = bitCount ^ 0x2fcd0c2;
        // Null gives an empty array; at most 32 entries.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int y = in[i];
            base = base ^ (secondary ^ secondary) + (secondary + acc) ^ Integer.rotateLeft(secondary, acc & 0x1f) + acc * acc;
            secondary += (y | acc) ^ acc & 0x172;
            acc -= (acc | acc) ^ acc & 0xcd;
            // Three passes alternating secondary and base, each reading the other's latest value.
            for (int k = 0; k < 3; k++) {
                secondary = Integer.rotateRight(base, acc & 0x1f) - (secondary - this.seed);
                base ^= secondary - acc ^ (Integer.reverse(acc) ^ secondary);
            }
            Integer.rotateLeft(secondary, this.seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                base -= this.seed + base;
            }
            // total is xored with each packed word, so out[i] covers elements 0..i.
            total ^= (long) (Integer.rotateLeft(acc, 13) ^ base ^ secondary) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Applies xor/rotate style mixing to a single integer using the seed.
     */
    public int mixSingle(int value) {
        int mixed = this.seed ^ value;
        int reversed = Integer.reverse(mixed) ^ 0x2fccfdc;
        int sum = (0x2fccfdc ^ Integer.bitCount(this.seed)) + (mixed + reversed);
        int shift = value & 0x1f;
        // Algebraically diff = -(reversed + (mixed >>> shift)) modulo 2^32, since sum cancels.
        int diff = sum - (reversed + sum + (mixed >>> shift));
        int folded = reversed ^ (diff ^ reversed);
        // diff and folded stay fixed, so mixed gains the same amount four times.
        for (int i = 0; i < 4; i++) {
            mixed += (Integer.bitCount(diff) ^ folded) - (diff - folded);
        }
        int current = this.seed;
        int result = mixed + ((folded >>> (current & 0x1f)) - (diff >>> shift));
        // Parsed as result ^ ((seed ^ result) + ((value | diff) ^ (diff & 0x26a))) ^ rotl(diff,18)
        // ^ folded.
        return result ^ (current ^ result) + ((value | diff) ^ diff & 0x26a) ^ Integer.rotateLeft(diff, 18) ^ folded;
    }

    /**
     * Produces one checksum-like long per index.
     */
    public List<Long> generateChecksums(int limit) {
        int mixed = seed ^ limit;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 50122556;
        int secondary = swapped ^ 0x2fccf3c;
        List<Long> result = new ArrayList<>();
        // Clamped to 0..64: negatives give an empty list.
        int maxn = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < maxn; i++) {
            // r counts down from maxn - 1 to 0.
            int r = maxn - 1 - i;
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // While secondary rotated by its own low bits differs from acc, secondary is
                // reduced by mixed * r; when r is 0 it stays put.
                if (Integer.rotateRight(secondary, secondary & 0x1f) != acc) {
                    secondary -= mixed * r;
                } else {
                    acc -= (secondary ^ remaining) - (mixed ^ secondary);
                }
                rounds = remaining;
            }
            secondary = Integer.reverse(mixed) ^ acc;
            for (int k = 0; k < 3; k++) {
                // acc - acc is 0, so this tests whether mixed is nonzero.
                if (acc - acc != mixed) {
                    mixed += acc;
                } else {
                    secondary = ((acc | mixed) ^ acc & 0xf2) - (mixed - secondary);
                }
            }
            acc += acc - seed;
            mixed -= r;
            // High word rotl(acc,16) ^ mixed ^ secondary; low word acc unsigned.
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 16) ^ mixed ^ secondary) << 32 ^ acc & 0xffffffffL));
        }
        return result;
    }

    /**
     * Combines two numbers by folding bits in a seed-guided way.
     */
    public int combineBits(int a, int b) {
        // Xoring a and b makes the result symmetric in them: combineBits(a, b) equals
        // combineBits(b, a).
        int mixed = a ^ b ^ this.seed;
        int counted = 0x2fcd0a0 ^ Integer.bitCount(mixed);
        int rotated = Integer.rotateRight(counted, 0);
        int op = (rotated ^ rotated) & 3;
        int delta;
        if (op != 0) {
            if (op == 1) {
                rotated = (mixed + mixed) * 101;
            } else if (op == 2) {
                mixed -= (this.seed + counted) * 41;
            } else if (op == 3) {
                counted += Integer.rotateRight(rotated, counted & 0x1f);
            } else {
                delta = (rotated | rotated) ^ rotated & 0x326;
                mixed ^= delta;
            }
        } else {
            delta = this.seed * rotated;
            mixed ^= delta;
        }
        // Parsed as mixed - (counted * counted - (mixed - counted)), wrapping on overflow.
        int diff = mixed - (counted * counted - (mixed - counted));
        int xored = diff ^ counted;
        int current = this.seed;
        int result = diff - (xored - (diff ^ current));
        // Parsed as result ^ (result >> s) ^ rotl(rotated,13) ^ counted, with an arithmetic shift
        // by the seed's low five bits.
        return result ^ result >> (current & 0x1f) ^ Integer.rotateLeft(rotated, 13) ^ counted;
    }

    /**
     * Transforms an array by folding with seed-derived constants.
     */
    public int[] transformArray(int[] in) {
        int base = this.seed;
        int reversed = Integer.reverse(base);
        int acc = 50122158;
        int secondary = reversed ^ 0x2fccdae;
        // Null gives an empty array; at most 32 values.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = in[i];
            int mixed = (secondary ^ (acc + value) * 461) + (Integer.reverseBytes(value) ^ acc ^ ((this.seed | acc) ^ acc & 0x3cf));
            Integer.rotateLeft(acc, mixed & 0x1f);
            int k = 0;
            int rounds;
            // Runs three times and leaves rounds at 3, which the next loop uses as its count.
            while (true) {
                rounds = 3;
                if (k >= 3) {
                    break;
                }
                acc ^= (Integer.reverseBytes(mixed) ^ acc) - (base - mixed);
                k++;
            }
            // Three more rounds mixing acc with base and the seed.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc = acc + ((Integer.reverseBytes(base) ^ acc) + (base + acc)) ^ this.seed * base;
                rounds = remaining;
            }
            // secondary is rebuilt from mixed and base only, not carried over from the previous
            // element.
            secondary = (mixed & 0x329 ^ (mixed | mixed)) + ((base | mixed) ^ base & 0x244);
            // Parsed as (rotl(acc,23) - secondary) ^ base.
            out[i] = Integer.rotateLeft(acc, 23) - secondary ^ base;
        }
        return out;
    }

    /**
     * Maps each character to a printable, seed-driven character.
     */
    public String shuffleText(String s) {
        int base = this.seed;
        int bitCount = Integer.bitCount(base);
        int acc = 50122265;
        int secondary = bitCount ^ 0x2fcce19;
        if (s == null) s = "";
        // Chars are read in forward order, at most 64, giving one output char each.
        final int length = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(i);
            int masked = secondary - ((base | secondary) ^ base & 0x398);
            int mixed = acc ^ (acc + acc) * 229 - Integer.rotateLeft(acc, acc & 0x1f);
            // Parsed as (mixed + ch) & 3, so the char picks the branch.
            int op = mixed + ch & 3;
            int folded;
            if (op != 0) {
                if (op != 1) {
                    // op 2 subtracts highestOneBit(ch) ^ base; op 3 subtracts mixed shifted right
                    // by the seed's low five bits.
                    folded = mixed - (op != 2 ? mixed >> (this.seed & 0x1f) : Integer.highestOneBit(ch) ^ base);
                } else {
                    folded = mixed - (((mixed | ch) ^ mixed & 0x167) - ch * base);
                }
            } else {
                folded = mixed + ((base + masked) * 19 - ((masked | mixed) ^ masked & 0x21e));
            }
            if (masked + masked != 1) {
                secondary = masked ^ (folded + base) * 995;
            } else {
                secondary = masked + (folded & 0x17c ^ folded);
            }
            acc = folded ^ Integer.rotateLeft(base, this.seed & 0x1f) ^ (this.seed * secondary ^ Integer.rotateRight(secondary, secondary & 0x1f));
            // Output chars fall in 32..95, as in the other string digests.
            sb.append((char) (((Integer.rotateLeft(acc, 6) ^ base ^ secondary) & 0x3f) + 32));
        }
        return sb.toString();
    }

}
