/*
 * A set of independent, deterministic mixing routines that turn ints, int matrices, strings, byte
 * and double arrays and string maps into hash-like results: packed longs, scrambled arrays, split
 * strings, bucket counts and rekeyed maps. Each method sets up local acc, mix and state registers
 * from the seed field and a fixed constant. It steps them once per input element with shifts,
 * rotations, reversals and wrapping multiplications, and builds each output from a final
 * rotate-and-combine of the registers. Methods share no state except by reading seed, and never
 * assign a field, so one seed and input always give one result. Inputs are capped (16 by 16 cells,
 * 32 elements, 64 characters, 64 generated values), and null inputs count as empty.
 */
package hashing12;

import app.hash7.HashMixer4;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * All members are instance methods because they read seed, so replacing seed on a shared instance
 * changes the result of every later call on it.
 */
public final class BitMixer {

    /**
     * Public and mutable. Every method reads it at entry, and most read it again inside their
     * loops. Where seed & 0x1f is used as a rotate or shift amount, only its low five bits matter;
     * with the default value that is 748651 & 0x1f = 11.
     */
    public int seed = 748651;
    /**
     * Assigned exactly once, in the constructor, and final after that.
     */
    public final long salt;

    public BitMixer() {
        salt = 388705711L;
    }

    /**
     * Walks at most the first 16 rows and the first 16 cells of each row, skipping null rows, and
     * steps acc, mix and state once per visited cell. The result packs a rotate-add-xor of the
     * registers into the high 32 bits and acc into the low 32 bits. A null or empty matrix returns
     * the packing of the starting registers.
     */
    public long hashMatrix(int[][] rows) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 388706611;
        int mix = swapped ^ 0x172b3133;
        // A null matrix becomes zero rows, and longer matrices are cut at 16, so rows at index 16
        // and beyond are never visited.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                // Each row is capped on its own. A ragged matrix with rows of length 3 and 40
                // visits 3 and 16 cells.
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Index cols - 1 - c walks the capped row from right to left. With cols = 4, c
                    // = 0..3 visits indices 3, 2, 1, 0.
                    int value = rows[r][cols - 1 - c];
                    int rounds = 3;
                    // A counted loop written as while. rounds takes the values 3, 2, 1 and the
                    // body runs three times. next is computed before the exit test, so inside the
                    // body it already equals rounds - 1.
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        if ((acc ^ mix) > 17) {
                            state ^= seed ^ acc;
                        } else {
                            acc ^= (Integer.reverse(next) ^ state) + (mix ^ mix);
                        }
                        rounds = next;
                    }
                    mix = Integer.reverse(mix) ^ acc ^ state;
                    // acc & 0x1f keeps the shift in 0..31, the only range Java uses for int
                    // shifts. For example, acc = 37 shifts by 5.
                    acc ^= acc << (acc & 0x1f);
                }
            }
        }
        // By precedence this is (((long) ((rotl(acc, 4) + mix) ^ state)) << 32) ^ (acc &
        // 0xffffffffL). The high word is the mixed value and the low word is acc without sign
        // extension. Example: a mixed value of 1 and acc = -1 give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(acc, 4) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public long foldMatrix(int[][] rows) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 388706335;
        int mix = swapped ^ 0x172b301f;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = rows[r][c];
                    int shift = mix & 0x1f;
                    Integer.rotateLeft(state, shift);
                    Integer.rotateRight(acc, shift);
                    // Three rounds that feed state back through its product with acc. All
                    // arithmetic wraps on overflow.
                    for (int round = 0; round < 3; round++) {
                        state -= mix - mix - acc * state;
                    }
                    state ^= (mix ^ mix) - (mix ^ acc);
                    // Precedence gives (value | acc) ^ (acc & 0x380). The multiplication by 861
                    // wraps on int overflow.
                    acc -= (mix + acc) * 861 - ((value | acc) ^ acc & 0x380);
                    // Only the low five bits of seed set this rotation, which is 11 with the
                    // default seed.
                    mix = (state ^ state) - Integer.rotateRight(acc, seed & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 17) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines two ints into one. The XOR key with seed is symmetric in the arguments, but first
     * is used again on its own (in step, and as the shift amount), so mixPair(a, b) and mixPair(b,
     * a) generally differ. All arithmetic wraps on overflow.
     */
    public int mixPair(int first, int second) {
        int key = second ^ first ^ seed;
        int reversed = Integer.reverse(key);
        int acc = 388706677;
        int mix = reversed ^ 0x172b3175;
        Integer.lowestOneBit(key);
        // Three identical subtraction rounds. key and mix do not change inside the loop, so acc
        // drops by the same wrapped product each time.
        for (int round = 0; round < 3; round++) {
            acc -= (key + mix) * 385;
        }
        int step = acc + (acc + key - ((acc | first) ^ acc & 0x164));
        // first & 0x1f gives a rotation and, later, an unsigned shift in 0..31. For example, first
        // = 70 gives 6.
        int shift = first & 0x1f;
        int rotated = step + (Integer.rotateRight(step, shift) - (key ^ mix));
        int low = mix - (Integer.reverse(key) ^ rotated);
        int high = rotated - (key - low ^ key - rotated);
        // A test on low, key and a fixed mask decides which of the two is remixed: the first path
        // changes low, the other changes key. Both feed result below.
        if (((low | key) ^ low & 0x38e) == 0) {
            low ^= seed + key ^ low + low;
        } else {
            key = key * 159 ^ key - seed;
        }
        // high >>> shift is an unsigned shift, so the vacated top bits fill with zeros even when
        // high is negative.
        int result = low + (high >>> shift ^ ((high | key) ^ high & 0x2d8));
        // By precedence this is (rotl(high, 30) - result) ^ key.
        return Integer.rotateLeft(high, 30) - result ^ key;
    }

    /**
     * Cuts the first 64 characters of s, in order, into consecutive non-empty pieces. A cut falls
     * after a character whenever bits 1 and 2 of the mixed register value are both clear. Joining
     * the returned pieces gives back s truncated to 64 characters. Null or empty input returns an
     * empty array.
     */
    public String[] splitWords(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 388706565;
        int mix = reversed ^ 0x172b3105;
        if (s == null) {
            s = "";
        }
        // Characters past index 63 are ignored, so a 100-character input yields pieces covering
        // only its first 64 characters.
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(pos);
            int step;
            // mix + mix wraps and is compared with the character code as a signed int. Because a
            // char is never negative, a negative mix + mix always takes this branch.
            if (mix + mix <= ch) {
                int shift = mix & 0x1f;
                step = acc - Integer.rotateRight(mix, shift);
                state = Integer.rotateRight(step, shift) - ((seed | mix) ^ mix & 0x7f);
            } else {
                step = acc + (mix - ch);
            }
            // Precedence gives step + (reverse(ch) ^ state ^ (step << (seed & 0x1f))). The
            // character enters acc through its bit-reversed code.
            acc = step + (Integer.reverse(ch) ^ state ^ step << (seed & 0x1f));
            int scaled = mix - state * mix;
            mix = scaled - (state - scaled + scaled * acc);
            builder.append(ch);
            // Mask 6 tests bits 1 and 2 together. A value ending in binary 001 cuts here; one
            // ending in 010 does not.
            if (((Integer.rotateLeft(acc, 5) + mix ^ state) & 6) == 0) {
                parts.add(builder.toString());
                // A fresh builder starts the next piece, so no character is ever in two pieces.
                builder = new StringBuilder();
            }
        }
        // Flushes the tail so the last characters are kept even when no cut followed them. The
        // length check keeps empty pieces out of the result.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Replaces each of the first 32 values with a mixed int and returns those mixed ints sorted
     * ascending, or descending when descending is true. The result is the sorted mixed values, not
     * the sorted input. The input array is only read, and the output length equals the capped
     * input length.
     */
    public int[] sortedCopy(int[] values, boolean descending) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x172b309c;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            // The element enters state here. Because state carries over, each output depends on
            // its own value and on every earlier element.
            state = state + ((values[idx] ^ mix) - Integer.rotateLeft(mix, 28)) - (mix + mix);
            for (int round = 0; round < 4; round++) {
                mix += 777412920;
                state -= seed + state + ((0x172b309c | state) ^ 0x90);
            }
            mix -= 1705172752;
            out[idx] = Integer.rotateLeft(388706460, 28) - mix ^ state;
        }
        // insertion sort
        for (int idx = 1; idx < count; idx++) {
            int key = out[idx];
            int j;
            // A stable insertion sort: the strict < or > comparison means equal keys are never
            // moved past each other. Ascending trace on [3, 1, 2]: key 1 shifts 3 right and lands
            // at 0, giving [1, 3, 2]; key 2 shifts 3 and stops before 1, giving [1, 2, 3].
            for (j = idx - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // The loop stops with j one slot left of the insertion point, or at -1, so j++ moves
            // to the slot freed by the last shift.
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Copies every entry into a new LinkedHashMap in the input map's iteration order. Each key
     * becomes prefix + key + a hex tag from the running state, and each value becomes its
     * String.valueOf text. The registers advance once per entry and never read the key text, so a
     * tag depends only on the entry's position and on seed. A null map returns an empty map, and a
     * null prefix becomes empty.
     */
    public Map<String, String> rekeyEntries(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 388705790;
        int mix = reversed ^ 0x172b2dfe;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int base = state ^ mix + acc;
            int zero = acc ^ acc;
            int rounds = 4;
            // The do-while body runs exactly four times; rounds is 4, 3, 2, 1 when the decrement
            // test runs.
            do {
                acc = acc - (zero + zero) * 611 ^ seed + zero;
            } while (--rounds > 0);
            state = base - (zero - base - (Integer.reverse(acc) ^ base));
            acc ^= state << (state & 0x1f);
            mix = zero + Integer.rotateRight(acc, acc & 0x1f);
            // toHexString prints the unsigned 32-bit pattern in lowercase with no leading zeros:
            // -1 gives ffffffff and 26 gives 1a. If two renamed keys collide, put stores the later
            // value but keeps the key at its first position.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 29) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Works like sortedCopy: maps the first 32 values to mixed ints, then sorts them with the same
     * stable insertion sort, ascending or descending. Each value enters both the branch test and
     * the register updates, and the registers carry over, so every output also depends on earlier
     * elements.
     */
    public int[] sortedMix(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 388706230;
        int mix = reversed ^ 0x172b2fb6;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // seed & 0x1f sets the rotation, and the sum folded + folded doubles the result with
            // wrapping.
            int folded = state ^ Integer.rotateRight(state, seed & 0x1f);
            state = folded + folded;
            mix += acc + mix + (acc - seed);
            acc += (state >>> (state & 0x1f)) - (mix + mix);
            // Compares a masked register value with the input element. It remixes acc whenever
            // they differ, and otherwise folds the element's reversed bytes into state.
            if (((acc | state) ^ acc & 0x95) != value) {
                acc = ((acc ^ (Integer.bitCount(seed) ^ state) + (Integer.reverseBytes(seed) ^ state)) + mix) * 537 - (mix + value) * 741;
            } else {
                state ^= acc * mix ^ (Integer.reverseBytes(value) ^ acc);
            }
            for (int round = 0; round < 2; round++) {
                // acc + round can overflow, and the test uses the wrapped signed value.
                if (acc + round >= mix) {
                    state = mix + value;
                } else {
                    state += seed ^ acc;
                }
            }
            out[idx] = Integer.rotateLeft(acc, 28) ^ state ^ mix;
        }
        // insertion sort
        for (int idx = 1; idx < count; idx++) {
            int key = out[idx];
            int j;
            // The same stable insertion sort as in sortedCopy; descending flips the comparison so
            // that larger values move to the front.
            for (j = idx - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Produces one output character per input character for the first 64 characters, each in the
     * range 32 to 95 (space through underscore). The registers carry across positions, so each
     * output character depends on all earlier input characters. Null or empty input returns an
     * empty string.
     */
    public String hashString(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 388706456;
        int mix = swapped ^ 0x172b3098;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(pos);
            int rounds = 2;
            // Runs the body twice; next is 1 and then 0 inside the body.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // (state ^ seed) == state holds only when seed is 0. With any non-zero seed, acc
                // is set to state + seed on both rounds.
                if ((state ^ seed) == state) {
                    state += mix >> (acc & 0x1f) ^ state - state;
                } else {
                    acc = state + seed;
                }
                rounds = next;
            }
            int shift = state & 0x1f;
            int step = acc - (Integer.rotateLeft(mix, shift) ^ mix + acc);
            // highestOneBit keeps only the top set bit of the character code. For example, 'a'
            // (97) gives 64.
            int value = mix ^ (Integer.highestOneBit(ch) ^ state) - (step ^ Integer.highestOneBit(mix));
            acc = (value + state) * 737;
            // Precedence makes this (acc + seed) & 3, so branch is always 0..3 and the final else
            // handles 3.
            int branch = acc + seed & 3;
            if (branch == 0) {
                state += state - value - (value >> shift);
            } else if (branch == 1) {
                value -= (value + ch) * 69;
            } else if (branch == 2) {
                value += Integer.bitCount(value) ^ state;
            } else {
                state -= (Integer.reverseBytes(seed) ^ state) - value * value;
            }
            // Precedence gives value + ((ch | acc) ^ (acc & 0x123)), so the raw character code
            // enters mix again here.
            mix = value + ((ch | acc) ^ acc & 0x123);
            state += seed + acc + Integer.rotateLeft(mix, mix & 0x1f);
            // & 0x3f keeps 0..63, and + 32 moves the value into printable ASCII 32..95. For
            // example, 0x3f gives 95, the underscore.
            builder.append((char) (((Integer.rotateLeft(acc, 27) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Maps one int to another using only value and seed, through a chain of wrapping
     * multiplications, subtractions, rotations and XORs.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        // bitCount returns 0..32, which fits in six bits, so bits differs from the fixed constant
        // only in its low six bits.
        int bits = Integer.bitCount(mixed) ^ 0x172b2eb3;
        int diff = bits - (388705971 + bits);
        Integer.rotateLeft(diff, value & 0x1f);
        // Three rounds of mixed -= 2 * mixed * 729, wrapping on overflow. For example, mixed = 1
        // becomes 1 - 1458 = -1457 after the first round.
        for (int round = 0; round < 3; round++) {
            mixed -= (mixed + mixed) * 729;
        }
        int folded = mixed - (diff + diff) * 805 - (diff - seed);
        // By precedence the tail is diff - ((seed | constant) ^ 0x282 ^ (folded - diff)), and it
        // is XORed with the rotated constant and folded.
        return Integer.rotateLeft(388705971, 22) ^ folded ^ diff - ((seed | 0x172b2eb3) ^ 0x282 ^ folded - diff);
    }

    /**
     * Returns a list of count packed longs, with count clamped to 0..64: a negative count gives an
     * empty list and 100 gives 64 values. count is folded into the starting state, so
     * generateLongs(3) is not in general the first three values of generateLongs(4). Each long
     * holds a mixed word in the high 32 bits and acc in the low 32 bits.
     */
    public List<Long> generateLongs(int count) {
        int state = seed ^ count;
        int reversed = Integer.reverse(state);
        int acc = 388706038;
        int mix = reversed ^ 0x172b2ef6;
        List<Long> list = new ArrayList<>();
        // Math.max first turns a negative count into 0, then Math.min caps it at 64. For example,
        // count = -5 gives 0 and 70 gives 64.
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // back counts down from limit - 1 to 0 and takes part in both branch tests below.
            int back = limit - 1 - idx;
            int top = Integer.highestOneBit(state) ^ mix;
            int shift = acc & 0x1f;
            int step = state + (top - Integer.rotateRight(mix, shift));
            mix = mix & 0x144 ^ (mix | acc);
            // lowestOneBit(step) is 0 or a single power of two. The branch compares its XOR with
            // acc against back.
            if ((Integer.lowestOneBit(step) ^ acc) != back) {
                state = step - (step + mix + (acc ^ mix));
                mix ^= (mix << (mix & 0x1f)) - (state ^ state);
            } else {
                state = acc + back;
            }
            // shift was taken from acc before this update, so acc is built from state shifted by
            // the previous acc's low five bits.
            acc = state << shift;
            // A single-pass loop: the body runs once with next = 0, so the test compares the
            // wrapped state + acc with 0.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (state + acc > next) {
                    state -= state + back - (seed + mix);
                } else {
                    mix += state + state - state * mix;
                }
                rounds = next;
            }
            // Boxed into a Long, using the same high-word and low-word packing as hashMatrix.
            list.add((long) (Integer.rotateLeft(acc, 26) ^ state ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Maps the first 32 values to mixed ints, then orders them with selection sort, ascending or
     * descending. The output length equals the capped input length. The input array is only read.
     */
    public int[] selectionSorted(int[] values, boolean descending) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 388706161;
        int mix = swapped ^ 0x172b2f71;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // base mixes the previous acc with seed and state, and it sets the shift amounts and
            // masks for the rest of this element's step.
            int base = acc - (seed + state);
            for (int round = 0; round < 2; round++) {
                mix -= (state >> (base & 0x1f)) - ((seed | base) ^ base & 0x358);
            }
            // (mix ^ base) == 18 takes the first path only for that exact bit difference.
            // Otherwise mix becomes state rotated by base's low five bits.
            if ((mix ^ base) == 18) {
                state ^= (base | state) ^ base & 0x3b6;
                mix += (state | state) ^ state & 0x7b;
            } else {
                mix = Integer.rotateLeft(state, base & 0x1f);
            }
            int step = state - (Integer.rotateLeft(mix, value & 0x1f) - state * state);
            // Precedence gives (value | base) ^ (base & 0x30f) ^ (base >>> (base & 0x1f)), XORed
            // with base. The shift is unsigned.
            acc = base ^ ((value | base) ^ base & 0x30f ^ base >>> (base & 0x1f));
            state = step - ((acc | step) ^ acc & 0x1f);
            out[idx] = Integer.rotateLeft(acc, 14) - mix ^ state;
        }
        // selection sort
        for (int idx = 0; idx < count; idx++) {
            int best = idx;
            for (int j = idx + 1; j < count; j++) {
                // The strict comparison keeps the first of several equal candidates as best.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[idx];
            out[idx] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters of s over 12 buckets, adding a weight of 1 to 4 per
     * character, so the bucket total lies between len and 4 * len. Null or empty input returns
     * twelve zeros.
     */
    public int[] histogram12(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 388706700;
        int mix = swapped ^ 0x172b318c;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(pos);
            int step = state + (mix ^ acc);
            // (step + ch) * 745 brings the character into state, wrapping on overflow.
            state = Integer.rotateRight(mix, step & 0x1f) + (step + ch) * 745;
            int shift = acc & 0x1f;
            // Four rounds that rebuild state from mix shifted by acc's low bits minus state
            // rotated by mix's low bits. shift stays fixed across the rounds.
            for (int round = 0; round < 4; round++) {
                state = (mix << shift) - Integer.rotateLeft(state, mix & 0x1f);
            }
            mix ^= mix ^ mix;
            // This reduces to state with bits 5 to 7 cleared, so it is zero only when state has no
            // set bits outside 0xe0.
            if (((state | state) ^ state & 0xe0) != 0) {
                acc -= mix ^ ch ^ ch + state;
            } else {
                state -= (mix + mix) * 925 ^ (state ^ state);
            }
            // Clearing the sign bit with & 0x7fffffff keeps the remainder non-negative, so the
            // index is 0..11. For example, -1 becomes 2147483647, which leaves remainder 7. The
            // weight (mix & 3) + 1 is 1..4.
            buckets[((Integer.rotateLeft(acc, 28) + mix ^ state) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Steps acc, state and mix over up to 16 by 16 cells, reading each row right to left. The
     * result packs rotl(acc, 18) ^ state ^ mix over acc. Each cell value reaches acc through
     * (value | sum) before the inner rounds.
     */
    public long hashPairs(int[][] rows) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 388706025;
        // The starting mix depends on seed only through its bit count, so seeds with equally many
        // set bits start with the same mix.
        int mix = bits ^ 0x172b2ee9;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = rows[r][cols - 1 - c];
                    int sum = mix + state;
                    state -= mix * sum;
                    acc = (value | sum) ^ sum & 0x2d7;
                    int folded = mix ^ (seed ^ mix) + (state ^ mix);
                    int rounds = 3;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        // The test reduces to acc ^ (acc & 0x3e3) == acc, which holds only when
                        // acc & 0x3e3 is zero.
                        if (((acc | acc) ^ acc & 0x3e3) == acc) {
                            acc -= (acc ^ state) - Integer.rotateRight(acc, folded & 0x1f);
                        } else {
                            state ^= (folded >> (next & 0x1f)) - (folded + state) * 509;
                        }
                        rounds = next;
                    }
                    mix = folded ^ (Integer.lowestOneBit(folded) ^ folded);
                    int passes = 2;
                    // The do-while runs twice; the second pass reads the acc written by the first.
                    do {
                        int step = mix - seed + (acc ^ mix);
                        acc = Integer.rotateRight(state, state & 0x1f) ^ step;
                    } while (--passes > 0);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 18) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines two ints through key = second ^ first ^ seed. On the first branch, folded is
     * recomputed from total - first, so there the argument order matters; on the other branch only
     * key reaches the result. Arithmetic wraps throughout.
     */
    public int combine(int first, int second) {
        int key = second ^ first ^ seed;
        int swapped = Integer.reverseBytes(key);
        int acc = 388706566;
        int mix = swapped ^ 0x172b3106;
        int step = mix - (mix * 388706566 ^ (Integer.reverseBytes(mix) ^ key));
        int folded = step + ((key ^ 388706566 >> (step & 0x1f)) + 388706566 ^ (step + 388706566) * 555);
        int total = seed + folded + (folded - folded);
        // Clearing the lowest set bit makes any other non-zero value smaller and leaves zero as
        // zero. This therefore holds only when total is Integer.MIN_VALUE, where the cleared value
        // is 0.
        if ((Integer.lowestOneBit(total) ^ total) > total) {
            total -= (folded | 0x172b3106) ^ folded - 388706566;
            folded = Integer.rotateLeft(total, 6) + (total - first);
        } else {
            acc = total + folded;
        }
        // By precedence the return value is (rotl(acc, 8) - folded) ^ total.
        return Integer.rotateLeft(acc, 8) - folded ^ total;
    }

    /**
     * Returns the last index among the first 32 values where the running mixed value equals
     * target, or -1 if none does. It does not stop at the first hit. target also seeds state, so
     * the compared values depend on it. A null or empty array returns -1.
     */
    public int indexOfMatch(int[] values, int target) {
        int state = seed ^ target;
        int swapped = Integer.reverseBytes(state);
        int acc = 388706430;
        int mix = swapped ^ 0x172b307e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int step = acc + (state + mix) * 663;
            acc = (Integer.rotateRight(step, step & 0x1f) ^ state * step) - state * mix;
            int shift = state & 0x1f;
            // Rotating state right by its own low five bits and masking with 3 gives a branch of
            // 0..3.
            int branch = Integer.rotateRight(state, shift) & 3;
            if (branch == 0) {
                mix -= (state + state) * 457;
            } else if (branch == 1) {
                state ^= (acc + state) * 449 ^ (acc - seed);
            } else if (branch == 2) {
                state += Integer.rotateLeft(mix, shift);
            } else if (branch == 3) {
                // Only this branch reads the element, so a value affects the registers only on
                // steps that land in branch 3.
                state ^= (value ^ acc) ^ (mix * mix);
            } else {
                state += mix >> shift ^ ((seed | state) ^ state & 0xea);
            }
            mix += mix + state;
            // There is no break, so a later match overwrites found.
            if ((Integer.rotateLeft(acc, 7) + mix ^ state) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Combines two ints. key is symmetric in the arguments, but first also enters mix on branch 1,
     * acc via bitCount on branch 0, and sum and the return value directly, so swapping the
     * arguments generally changes the result.
     */
    public int mixTwo(int first, int second) {
        int key = second ^ first ^ seed;
        int bits = Integer.bitCount(key);
        int acc = 388705900;
        int mix = bits ^ 0x172b2e6c;
        // (mix + constant) & 3 picks 0..3. Branch 3 leaves mix and acc as they are.
        int branch = mix + 388705900 & 3;
        if (branch != 0) {
            if (branch == 1) {
                mix += (0x172b2e6c | first) ^ 0x28;
            } else if (branch == 2) {
                acc = 0x172b2e6c ^ key;
                mix -= acc ^ (mix << (key & 0x1f));
            }
        } else {
            mix -= acc ^ Integer.bitCount(first);
        }
        int spread = key - mix + (key + mix);
        int sum = key + first;
        // Three rounds in which sum and spread feed each other. spread is rotated by sum's own low
        // five bits.
        for (int round = 0; round < 3; round++) {
            sum += ((seed | spread) ^ spread & 0x30b) + ((spread | sum) ^ spread & 0x380);
            spread ^= Integer.rotateRight(sum, sum & 0x1f);
        }
        // Additive operators bind tighter than shifts, and shifts tighter than ^. The result is
        // (first + sum) ^ (mix >> (spread & 0x1f)) ^ sum ^ rotl(spread, 29) ^ mix.
        return first + sum ^ mix >> (spread & 0x1f) ^ sum ^ Integer.rotateLeft(spread, 29) ^ mix;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|mix| + 1), where k is a 7-bit value
     * 0..127 from the registers. The registers never read the input values, so each factor depends
     * only on seed and position. NaN and infinite inputs carry through the multiplication as IEEE
     * arithmetic defines.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 388706567;
        int mix = reversed ^ 0x172b3107;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            Double.doubleToLongBits(values[idx]);
            state -= mix * mix - ((state | state) ^ state & 0x397);
            int step = acc ^ (acc ^ mix ^ mix + acc);
            int folded = step - mix ^ (seed + mix) * 321;
            acc = step - step * step;
            Integer.rotateLeft(folded, folded & 0x1f);
            mix = (acc | acc) ^ acc & 0x360;
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // state + next can overflow, and the comparison uses the wrapped signed value.
                if (state + next > 6) {
                    state *= mix;
                } else {
                    state -= (acc >> (next & 0x1f)) + (state + acc) * 365;
                }
                rounds = next;
            }
            // Math.abs is applied after widening to double, so mix = Integer.MIN_VALUE gives
            // 2147483648.0 instead of staying negative. The + 1.0 keeps the divisor at least 1.
            // Example: value 2.0, k = 3, mix = -9 gives 2.0 * 4 / 10 = 0.8.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Like generateLongs: count is clamped to 0..64 and folded into the starting state, so
     * different counts give unrelated sequences. Each long packs (rotl(acc, 31) - mix) ^ state
     * into the high word and acc into the low word.
     */
    public List<Long> generateLongsAlt(int count) {
        int state = seed ^ count;
        int reversed = Integer.reverse(state);
        int acc = 388706026;
        int mix = reversed ^ 0x172b2eea;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // The loop index enters here through (acc | idx). Precedence gives acc ^ ((acc | idx)
            // ^ (acc & 0x32c)).
            int step = acc ^ ((acc | idx) ^ acc & 0x32c);
            int sum = mix + (step ^ seed);
            mix = sum + (sum - seed);
            acc = step - (seed ^ state);
            for (int round = 0; round < 2; round++) {
                // A signed comparison of the rotated state with mix. The branch is chosen again in
                // each of the two rounds.
                if (Integer.rotateLeft(state, mix & 0x1f) <= mix) {
                    acc += (state + mix) * 201;
                } else {
                    mix ^= state * acc + (seed + state);
                }
            }
            state ^= acc - state ^ acc + mix;
            list.add((long) (Integer.rotateLeft(acc, 31) - mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Maps each of the first 32 values to a mixed int, in order. acc accumulates value ^ mix, so
     * each output depends on all earlier inputs. The output length equals the capped input length.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 388705785;
        int mix = bits ^ 0x172b2df9;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            acc += values[idx] ^ mix;
            int step = mix + (mix - seed);
            int rounds = 4;
            // The do-while runs four times, and each pass picks its branch from the current acc
            // and step.
            do {
                if (((acc | seed) ^ acc & 0x349) < step) {
                    state -= (step + state) * 837 - (step >> (acc & 0x1f));
                } else {
                    acc = acc * acc ^ (seed ^ state);
                }
            } while (--rounds > 0);
            mix = step + Integer.rotateRight(acc, step & 0x1f);
            // By precedence the output is (rotl(acc, 28) + mix) ^ state.
            out[idx] = Integer.rotateLeft(acc, 28) + mix ^ state;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over 4 buckets, reading them last to first, with a weight of
     * 1 to 4 each. Null or empty input returns four zeros.
     */
    public int[] histogram4(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 388706282;
        int mix = swapped ^ 0x172b2fea;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[4];
        for (int pos = 0; pos < len; pos++) {
            // len - 1 - pos reads the capped prefix backwards. For s = "abc", pos 0, 1, 2 read c,
            // b, a; for a longer s, index 63 is read first.
            char ch = s.charAt(len - 1 - pos);
            int step = state ^ mix * state + (Integer.bitCount(seed) ^ acc);
            mix -= mix << (step & 0x1f);
            acc -= step ^ mix;
            // (acc + acc) * 801 wraps and may be negative, and the comparison with the character
            // code is signed.
            if ((acc + acc) * 801 > ch) {
                int folded = step ^ (Integer.bitCount(step) ^ mix);
                step = folded - ((seed ^ folded) - (folded - ch));
            } else {
                acc -= Integer.rotateRight(step, ch & 0x1f);
            }
            state = step ^ (step ^ step ^ step - mix);
            // Masking off the sign bit before % 4 keeps the index in 0..3.
            buckets[((Integer.rotateLeft(acc, 11) + mix ^ state) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Spreads the first 64 characters, in order, over 3 buckets with a weight of 1 to 4 each. Null
     * or empty input returns three zeros.
     */
    public int[] histogram3(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 388706485;
        int mix = reversed ^ 0x172b30b5;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(pos);
            int step = acc ^ (seed ^ state);
            Integer.rotateLeft(mix, state & 0x1f);
            // mix is rebuilt from step times the character code, so a NUL character (code 0) sets
            // it to 0 before the branch below.
            mix = step * ch;
            if ((seed + mix) * 291 > step) {
                // The shift uses the character's low five bits. For example, 'a' (97) shifts by 1.
                int grown = state + (mix << (ch & 0x1f));
                state = grown + (mix * grown + (Integer.lowestOneBit(step) ^ grown));
            } else {
                mix = (state >>> (step & 0x1f)) + (Integer.bitCount(step) ^ state);
            }
            int folded = step - ((mix + state) * 847 ^ step * step);
            acc = folded ^ (seed ^ mix) - Integer.rotateLeft(folded, state & 0x1f);
            // The sign bit is cleared before % 3, so the index is 0, 1 or 2.
            buckets[((Integer.rotateLeft(acc, 25) + mix ^ state) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Walks up to 16 by 16 cells, reading each row right to left, and steps acc, state and mix per
     * cell. The result packs (rotl(acc, 29) + mix) ^ state into the high word and acc into the low
     * word.
     */
    public long hashRows(int[][] rows) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 388706695;
        int mix = bits ^ 0x172b3187;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = rows[r][cols - 1 - c];
                    // Three rounds. Each round adds 17 times state + mix to acc, then rebuilds
                    // state from acc and mix for the next round.
                    int rounds = 3;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        acc += (state + mix) * 17;
                        state = (acc | mix) ^ acc & 0x17a;
                        rounds = next;
                    }
                    acc -= acc * seed ^ mix + seed;
                    // Precedence gives ((seed | acc) ^ (acc & 0x2d7)) ^ (mix + seed).
                    state = (seed | acc) ^ acc & 0x2d7 ^ mix + seed;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 29) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Copies entries in iteration order into a new LinkedHashMap under prefix + key + a hex tag.
     * On branch 0 the key's hashCode enters acc, so the tag can depend on the key text as well as
     * on position and seed. A null map returns an empty map, and a null prefix becomes empty.
     */
    public Map<String, String> rekeyHashed(Map<String, String> map, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 388706424;
        int mix = bits ^ 0x172b3078;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // The hash of the String.valueOf text, so a null key hashes as the text null.
            int hash = key.hashCode();
            acc = acc - (state >>> (state & 0x1f)) - mix;
            state -= ((mix | seed) ^ mix & 0x5e) - (state << (acc & 0x1f));
            // & 3 keeps branch in 0..3, which chooses how acc or mix is updated for this entry.
            int branch = ((mix | state) ^ mix & 0x157) & 3;
            if (branch == 0) {
                acc -= hash + mix;
            } else if (branch == 1) {
                acc -= mix - acc;
            } else if (branch == 2) {
                mix ^= (acc + state) * 511;
            } else if (branch == 3) {
                mix -= Integer.highestOneBit(seed) ^ acc;
            } else {
                acc = Integer.lowestOneBit(state) ^ state;
            }
            // Duplicate renamed keys keep their first position and the later value, as in
            // rekeyEntries.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 29) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Produces one output byte per input byte for the first 32 bytes. For a fixed seed, key enters
     * only through the starting state key ^ seed. A null array returns an empty array.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int state = key ^ seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 388706571;
        int mix = swapped ^ 0x172b310b;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            // byte is signed, so 0x80..0xFF arrive as -128..-1. For example, (byte) 0xF0 is -16,
            // and -16 & 0x1f is 16.
            byte b = data[idx];
            // Rotating acc by seed's low five bits and masking with 3 picks a branch of 0..3.
            int branch = Integer.rotateLeft(acc, seed & 0x1f) & 3;
            if (branch == 0) {
                mix = (mix + b) * 771;
            } else if (branch == 1) {
                acc -= acc - seed;
            } else if (branch == 2) {
                mix -= acc ^ mix;
            } else {
                state ^= state - state;
            }
            int shift = b & 0x1f;
            int step = acc - ((state << shift) + (Integer.reverse(acc) ^ state));
            state -= state >> shift;
            // A signed comparison of the rotated step with the sign-extended byte.
            if (Integer.rotateRight(step, state & 0x1f) <= b) {
                mix -= step;
                step = (step + state) * 117;
            } else {
                state -= b;
            }
            acc = step - seed * state;
            // The cast keeps only the low 8 bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(acc, 17) + mix ^ state);
        }
        return out;
    }

    /**
     * Passes value through the mixInt of a new HashMixer4, then mixes that result with seed. The
     * branch compares doubled << 18 with the HashMixer4 result, and whichever branch runs, its
     * result is XORed with base and a rotated constant.
     */
    public int scrambleInt(int value) {
        int mixed = new HashMixer4().mixInt(value);
        int key = Integer.reverseBytes(seed ^ mixed) ^ 0x172b2f72;
        // key >> 18 is an arithmetic shift, so a negative key keeps its sign bits.
        int base = key - (key >> 18);
        int doubled = (base + base) * 877;
        int result;
        // doubled << 18 always has its low 18 bits clear, so this branch can run only when the
        // mixed value's low 18 bits are all zero.
        if (doubled << 18 == mixed) {
            int step = doubled + (base + doubled) * 463;
            result = step + (base + step + (step + step) * 861);
        } else {
            result = doubled - (seed + doubled - ((doubled | 0x172b2f72) ^ doubled & 0x272));
        }
        return Integer.rotateLeft(388706162, 20) ^ result ^ base;
    }

    /**
     * Depends on first and second only through first ^ second. So combineKeyed(a, b) equals
     * combineKeyed(b, a), and both equal combineKeyed(a ^ b, 0). Example: (5, 3) and (6, 0) give
     * the same result because 5 ^ 3 = 6.
     */
    public int combineKeyed(int first, int second) {
        int key = first ^ second ^ seed;
        int mix = 0x172b2f73 ^ Integer.bitCount(key);
        int spread = (mix >>> (mix & 0x1f)) + (mix + key);
        int acc = key - seed + (seed + key) * 85;
        for (int round = 0; round < 2; round++) {
            // (spread ^ round) == round holds only when spread is 0, because x ^ r == r forces x
            // == 0.
            if ((spread ^ round) == round) {
                acc = Integer.lowestOneBit(spread) ^ spread;
            } else {
                acc -= key ^ spread;
            }
        }
        return key ^ Integer.rotateLeft(acc, 25) ^ spread;
    }

    /**
     * Counts the first 32 words under derived keys. Each key is the trimmed word plus a hex suffix
     * 0..1f from the running state, so the same word can be counted under different keys at
     * different positions. A null word adds an empty word part and uses hash 0. The LinkedHashMap
     * keeps keys in the order they first appear.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 388706163;
        int mix = bits ^ 0x172b2f73;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String word = words[idx];
            int hash;
            if (word == null) {
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            int step = acc ^ ((seed | state) ^ state & 0x276);
            int shift = step & 0x1f;
            // Precedence gives state ^ ((step >>> shift) + rotr(state, shift)), with an unsigned
            // shift.
            int folded = state ^ (step >>> shift) + Integer.rotateRight(state, shift);
            acc = folded + 1 - (step ^ Integer.highestOneBit(seed));
            // A rotation leaves folded unchanged when the amount is 0 (hash & 0x1f == 0) or when
            // the bits repeat with that period, as for 0 or -1.
            if (Integer.rotateRight(folded, hash & 0x1f) != folded) {
                state = (folded & 0x2a7 ^ (seed | folded)) + (acc + acc);
                mix = acc - seed;
            } else {
                state = folded + (mix - hash + (mix << (mix & 0x1f)));
            }
            int spread = mix ^ mix >> (mix & 0x1f);
            mix = spread ^ hash * state - (acc - spread);
            // trim strips leading and trailing characters up to the space, so "a " and " a" share
            // a word part. The suffix is 0..31 in hex; for example, 26 gives 1a.
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 7) + mix ^ state) & 0x1f);
            // A get-then-put counter: an absent key starts at 1, and a present key goes up by one.
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Renames keys into a new LinkedHashMap in iteration order. Each key's hashCode enters state
     * on every entry, so a tag depends on the key text and on all earlier entries. A null map
     * returns an empty map, and a null prefix becomes empty.
     */
    public Map<String, String> prefixEntries(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 388705976;
        int mix = reversed ^ 0x172b2eb8;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            // parts is rebuilt for each entry and holds two values that the two rounds below
            // subtract in order, parts[0] first.
            int[] parts = new int[2];
            Map.Entry<String, String> entry = iterator.next();
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            acc -= Integer.reverseBytes(seed) ^ acc;
            // (hash + state) * 479 brings the key's hashCode into state, wrapping on overflow.
            state += Integer.rotateRight(acc, seed & 0x1f) + (hash + state) * 479;
            mix += mix + seed + (state << (mix & 0x1f));
            parts[0] = mix * seed;
            parts[1] = Integer.rotateRight(state, seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                acc ^= mix - parts[round] + Integer.rotateLeft(state, acc & 0x1f);
            }
            // The hex tag follows the same rules as in rekeyEntries.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 13) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of s, last character first, starting from state = key ^ seed,
     * and returns (rotl(acc, 9) + mix) ^ state. A null s hashes as empty, which returns a value
     * built from the starting registers alone.
     */
    public int hashSeeded(String s, int key) {
        int state = key ^ seed;
        int bits = Integer.bitCount(state);
        int acc = 388705970;
        int mix = bits ^ 0x172b2eb2;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(len - 1 - pos);
            int step = acc - (Integer.rotateLeft(mix, mix & 0x1f) - (state + acc) * 457);
            // state is replaced by an unsigned shift of mix, so what the previous character left
            // in state is dropped here.
            state = mix >>> (seed & 0x1f);
            int folded;
            // mix + ch == mix holds only when ch is 0, because wrapping addition of a non-zero
            // amount always changes the value. Only NUL characters take this path.
            if (mix + ch == mix) {
                folded = step + (Integer.bitCount(step) ^ state);
                state ^= folded - mix ^ state * ch;
            } else {
                folded = step - (seed + state);
            }
            // folded >> (ch & 0x1f) is an arithmetic shift by the character's low five bits, and
            // its product with mix wraps.
            mix ^= (folded >> (ch & 0x1f)) * mix;
            int rounds = 3;
            // Precedence gives mix ^ state ^ (state + state).
            acc = mix ^ state ^ state + state;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // A signed comparison: reverse(mix) ^ mix is compared as an int, so negative
                // values pass this test.
                if ((Integer.reverse(mix) ^ mix) <= 13) {
                    acc = mix * mix;
                } else {
                    state -= acc - seed ^ mix * mix;
                }
                rounds = next;
            }
        }
        return Integer.rotateLeft(acc, 9) + mix ^ state;
    }

    /**
     * Puts each of the first 32 values into one of five buckets 0..4 chosen by the running state.
     * Each stored entry is value ^ mix, using the mix just updated, not the value itself. The
     * TreeMap lists buckets in ascending order and holds only buckets that received an entry;
     * within a bucket, entries follow input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 388706287;
        int mix = swapped ^ 0x172b2fef;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int step = Integer.reverseBytes(value) ^ mix;
            int shift = value & 0x1f;
            int combined = mix + (step + Integer.rotateRight(state, shift));
            acc += state - acc;
            // (combined ^ acc) & 3 gives 0..3. Only branch 1 changes state; the other branches
            // leave the registers as they are.
            int branch = (combined ^ acc) & 3;
            if (branch == 0) {
                Integer.rotateRight(acc, shift);
            } else if (branch == 1) {
                state ^= state << (state & 0x1f);
            } else if (branch == 3) {
                Integer.rotateRight(acc, state & 0x1f);
            }
            int scaled = (acc + state) * 403;
            mix = scaled + (acc ^ seed);
            int product = state * seed;
            state = product - (acc + product) * 629;
            // Clearing the sign bit before % 5 keeps the bucket in 0..4.
            int bucket = ((Integer.rotateLeft(acc, 21) - mix ^ state) & 0x7fffffff) % 5;
            List<Integer> group = groups.get(bucket);
            // Each bucket's list is created the first time that bucket is hit and reused after
            // that.
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(value ^ mix);
        }
        return groups;
    }

    /**
     * Maps one int to another using only value and seed.
     */
    public int mixOne(int value) {
        int key = seed ^ value;
        Integer.reverseBytes(key);
        int rotated = Integer.rotateLeft(key, 16);
        int step = key - (rotated ^ 0x172b2fd0);
        // Two rounds. After the first round step is set to a fixed constant, so the second round
        // subtracts a fixed wrapped amount from rotated.
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            rotated -= (step + step) * 397;
            step = 388705600;
            rounds = next;
        }
        int diff = step - (Integer.lowestOneBit(value) ^ rotated);
        int folded = 388706256 - (diff ^ seed);
        // By precedence the result is (rotl(folded, 25) - rotated) ^ (diff + ((folded >>> (value &
        // 0x1f)) ^ (seed + rotated))).
        return Integer.rotateLeft(folded, 25) - rotated ^ diff + (folded >>> (value & 0x1f) ^ seed + rotated);
    }

    /**
     * Returns the last index among the first 32 values where the running mixed value equals
     * target, or -1. target seeds state, and there is no early exit. A null or empty array returns
     * -1.
     */
    public int findIndex(int[] values, int target) {
        int state = seed ^ target;
        int bits = Integer.bitCount(state);
        int acc = 388706472;
        int mix = bits ^ 0x172b30a8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Precedence gives mix ^ (state << (acc & 0x1f)).
            int step = mix ^ state << (acc & 0x1f);
            state += Integer.lowestOneBit(state) ^ step;
            acc ^= acc * step;
            for (int round = 0; round < 2; round++) {
                // acc >> is arithmetic and acc >>> is unsigned, so for a negative acc the two
                // shifts fill the top bits differently.
                state ^= (acc >> (0x1f & seed)) - (acc >>> (state & 0x1f));
            }
            mix = step + acc;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // A signed comparison: a negative rotated state never reaches 31, so it takes the
                // subtraction path.
                if (Integer.rotateRight(state, acc & 0x1f) >= 31) {
                    state ^= Integer.rotateLeft(mix, state & 0x1f);
                } else {
                    state -= mix;
                }
                rounds = next;
            }
            if ((Integer.rotateLeft(acc, 17) ^ state ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Depends on first and second only through first ^ second, like combineKeyed, so the argument
     * order never matters.
     */
    public int mixPairQuick(int first, int second) {
        int key = first ^ second ^ seed;
        int mix = Integer.reverseBytes(key) ^ 0x172b30a2;
        for (int round = 0; round < 3; round++) {
            key ^= seed + mix - mix * mix;
        }
        // Precedence gives (key & 0x30c) ^ key ^ (mix >> 2) ^ constant, with mix >> 2 an
        // arithmetic shift.
        int folded = (key & 0x30c ^ (key | key) ^ mix >> 2 ^ 0x172b30a2) + (mix - mix);
        // Additive operators bind first, so this is rotl(folded, 13) ^ (mix - folded) ^ mix.
        return Integer.rotateLeft(folded, 13) ^ mix - folded ^ mix;
    }

    /**
     * Renames keys in iteration order into a new LinkedHashMap. The key's hashCode enters state
     * through (hash | mix) on every entry, so a tag depends on the key text and on earlier
     * entries. A null map returns an empty map, and a null prefix becomes empty.
     */
    public Map<String, String> prefixHashed(Map<String, String> map, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 388706203;
        int mix = swapped ^ 0x172b2f9b;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // Precedence gives state ^ (state << (acc & 0x1f)).
            int step = state ^ state << (acc & 0x1f);
            for (int round = 0; round < 2; round++) {
                mix = (mix >> (mix & 0x1f)) - acc * acc;
                step ^= ((acc | round) ^ acc & 0x352) - (step - acc);
            }
            // state >> (seed & 0x1f) is an arithmetic shift, XORed with the hash mixed through
            // mix.
            state = step >> (seed & 0x1f) ^ ((hash | mix) ^ mix & 0x26c);
            int next = acc + (mix * state - (state ^ seed));
            mix = (next | seed) ^ next & 0x2e7 ^ (Integer.highestOneBit(state) ^ next);
            acc = next - ((mix | mix) ^ mix & 0x23c);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 10) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in order, into non-empty runs, with a cut wherever bits 0 and
     * 2 of the mixed value are both clear. The runs joined give s truncated to 64 characters. Null
     * or empty input returns an empty list.
     */
    public List<String> splitRuns(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 388706022;
        int mix = bits ^ 0x172b2ee6;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> runs = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(pos);
            acc -= state - state ^ state - ch;
            int step = mix + acc * ch;
            // (bitCount(seed) ^ step) != step holds whenever seed is non-zero, since bitCount is
            // then 1..32. With the default seed, the first path always runs.
            if ((Integer.bitCount(seed) ^ step) != step) {
                state = Integer.reverse(step) ^ step;
            } else {
                step += (state + state) * 543;
            }
            mix = step - (Integer.rotateLeft(state, state & 0x1f) - (seed + state));
            builder.append(ch);
            // Mask 5 tests bits 0 and 2. A value ending in binary 010 cuts; one ending in 001 does
            // not.
            if (((Integer.rotateLeft(acc, 26) + mix ^ state) & 5) == 0) {
                runs.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            runs.add(builder.toString());
        }
        return runs;
    }

    /**
     * Cuts the first 64 characters, in order, into non-empty pieces, with a cut wherever bit 1 of
     * the mixed value is clear. Joining the pieces gives s truncated to 64 characters. Null or
     * empty input returns an empty list.
     */
    public List<String> splitTimes(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 388706054;
        int mix = swapped ^ 0x172b2f06;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(pos);
            acc += (acc | ch) ^ acc & 0x2b9;
            // mix is multiplied by the character code, so a NUL character sets it to 0 before the
            // three rounds below.
            mix = mix * ch * acc;
            for (int round = 0; round < 3; round++) {
                int step = mix ^ (state + mix) * 987 - Integer.rotateRight(state, seed & 0x1f);
                mix = step ^ ((seed | acc) ^ acc & 0x273) - (step << (state & 0x1f));
            }
            builder.append(ch);
            // Mask 2 tests bit 1 only.
            if (((Integer.rotateLeft(acc, 18) - mix ^ state) & 2) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 values where the running mixed value equals
     * target, or -1. target seeds state, and a null or empty array returns -1.
     */
    public int findIndexAlt(int[] values, int target) {
        int state = seed ^ target;
        int bits = Integer.bitCount(state);
        int acc = 388705965;
        int mix = bits ^ 0x172b2ead;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int step = mix + Integer.rotateLeft(state, mix & 0x1f);
            int shift = step & 0x1f;
            int diff = state - Integer.rotateRight(state, shift);
            // Precedence gives (diff - seed) & 3, so branch is 0..3.
            int branch = diff - seed & 3;
            int rounds = 2;
            if (branch == 0) {
                diff ^= diff + acc;
            } else if (branch == 1) {
                acc += (Integer.highestOneBit(value) ^ step) + (seed ^ diff);
            } else if (branch == 2) {
                step ^= (step << shift) - (Integer.highestOneBit(diff) ^ diff);
            } else if (branch == 3) {
                step -= (acc | step) ^ acc & 0x288 ^ seed + acc;
            } else {
                diff -= diff << (diff & 0x1f);
            }
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // diff * step wraps, and it is compared with next, which is 1 in the first round
                // and 0 in the second.
                if (diff * step != next) {
                    acc ^= Integer.rotateRight(diff, acc & 0x1f);
                } else {
                    acc += (step ^ step) + (Integer.bitCount(next) ^ step);
                }
                rounds = next;
            }
            acc -= acc - step;
            state = diff + ((diff | acc) ^ diff & 0x2cf);
            // The element enters mix here through value ^ state.
            mix = step - ((value ^ state) - (Integer.reverseBytes(state) ^ state));
            if ((Integer.rotateLeft(acc, 10) - mix ^ state) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Maps each of the first 32 values to a mixed int, in order. The registers carry over, so each
     * output depends on all earlier values. The output length equals the capped input length.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 388706336;
        int mix = swapped ^ 0x172b3020;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            Integer.highestOneBit(value);
            Integer.rotateRight(state, value & 0x1f);
            for (int round = 0; round < 4; round++) {
                mix = state - mix;
            }
            // The element enters through its bit reversal and through state + value.
            int step = mix - ((Integer.reverse(value) ^ state) - (state + value));
            state -= (value + acc) * 541 ^ state + step;
            acc += (Integer.bitCount(seed) ^ acc) - acc * state;
            mix = step + seed * step;
            // Three rounds that alternate an unsigned self-shift into state with a bit reversal of
            // acc XORed with state.
            for (int round = 0; round < 3; round++) {
                state ^= acc >>> (acc & 0x1f) ^ state - state;
                acc = Integer.reverse(acc) ^ state;
            }
            out[idx] = Integer.rotateLeft(acc, 24) - mix ^ state;
        }
        return out;
    }

    /**
     * Returns running totals of 64-bit packed words for the first 32 values: sums[i] is the
     * wrapping sum of words 0..i. Long addition wraps silently on overflow.
     */
    public long[] prefixSums(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 388706322;
        int mix = swapped ^ 0x172b3012;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] sums = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int rounds = 4;
            // The do-while runs four times, and rounds takes part in both the test and the update.
            do {
                if (state - acc < rounds) {
                    state ^= state & 0x360 ^ (state | acc) ^ (mix ^ value);
                } else {
                    acc += state + rounds ^ state + state;
                }
            } while (--rounds > 0);
            int rotated = Integer.rotateLeft(acc, state & 0x1f);
            state = rotated - (rotated + acc);
            mix += Integer.rotateLeft(acc, value & 0x1f) + (Integer.bitCount(acc) ^ acc);
            acc = acc + (mix - value) + mix * state;
            Integer.reverseBytes(acc);
            for (int round = 0; round < 2; round++) {
                state += (mix + state) * 213 - mix * mix;
            }
            // The same high-word and low-word packing as hashMatrix. Because the word is added to
            // total, sums[idx] - sums[idx - 1] gives back word idx, modulo 2^64.
            total += (long) (Integer.rotateLeft(acc, 26) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            sums[idx] = total;
        }
        return sums;
    }

    /**
     * Like hashString: one character in 32..95 for each of the first 64 input characters, here
     * read last to first. Null or empty input returns an empty string.
     */
    public String hashChars(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 388706151;
        int mix = bits ^ 0x172b2f67;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(len - 1 - pos);
            // state + seed wraps, and the comparison with 29 is signed.
            if (state + seed < 29) {
                mix += acc ^ acc;
                state ^= Integer.lowestOneBit(seed) ^ acc;
            } else {
                // An unsigned self-shift: acc & 0x1f picks 0..31, and when it is 0, acc is
                // unchanged.
                acc >>>= acc & 0x1f;
            }
            int step = state + (acc << (acc & 0x1f) ^ ((mix | acc) ^ mix & 0x20));
            int rotated = step + Integer.rotateRight(step, ch & 0x1f);
            int folded = acc + (seed ^ acc ^ rotated + mix);
            for (int round = 0; round < 4; round++) {
                folded ^= mix ^ rotated;
            }
            state = rotated ^ (Integer.highestOneBit(mix) ^ rotated);
            acc = folded - ((ch | folded) ^ folded & 0x17e);
            // & 0x3f plus 32 keeps the output character in 32..95.
            builder.append((char) (((Integer.rotateLeft(acc, 8) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Spreads the first 64 characters, in order, over 11 buckets with a weight of 1 to 4 each.
     * Null or empty input returns eleven zeros.
     */
    public int[] histogram11(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 388706156;
        int mix = reversed ^ 0x172b2f6c;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[11];
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(pos);
            int step = state + (state >> (seed & 0x1f));
            // The character's low five bits set how far mix is rotated before it is subtracted
            // from acc.
            acc -= Integer.rotateLeft(mix, ch & 0x1f);
            state = step - (Integer.highestOneBit(mix) ^ acc);
            for (int round = 0; round < 2; round++) {
                mix -= Integer.rotateLeft(state, state & 0x1f) + (state ^ mix);
            }
            mix -= Integer.rotateRight(state, acc & 0x1f);
            // Clearing the sign bit before % 11 keeps the index in 0..10.
            buckets[((Integer.rotateLeft(acc, 25) - mix ^ state) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters, taken last to first, into non-empty pieces; the pieces
     * joined give that capped prefix reversed. state is never reassigned inside the loop, so
     * folded and step are the same for every character. Whether a piece ends after a character
     * therefore depends only on that character and seed.
     */
    public String[] splitTokens(String s) {
        int state = seed;
        Integer.reverseBytes(state);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(len - 1 - pos);
            int counter = 0;
            int rounds;
            // This loop always exits with rounds set to 4, so the do-while below runs four times.
            while (true) {
                rounds = 4;
                if (counter >= 4) {
                    break;
                }
                counter++;
            }
            int folded;
            do {
                Integer.reverseBytes(state);
                folded = Integer.reverseBytes(seed) ^ state;
            } while (--rounds > 0);
            int step = folded ^ ((seed + folded) * 97 ^ state * folded);
            int mixed = (state + ch) * 841 ^ state + step;
            builder.append(ch);
            // Mask 1 tests the low bit only; when it is clear, the piece ends after this
            // character.
            if (((Integer.rotateLeft(step, 18) + (mixed + ((mixed | mixed) ^ mixed & 0x25a)) ^ state) & 1) == 0) {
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
     * Like countStrings: counts the first 32 words under the trimmed word plus a hex suffix 0..1f
     * from the running state. A null word gives an empty word part and hash 0, and keys keep the
     * order they first appear.
     */
    public Map<String, Integer> countWords(String[] words) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 388706263;
        int mix = reversed ^ 0x172b2fd7;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String word = words[idx];
            int hash;
            if (word == null) {
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            int base = acc + ((mix | mix) ^ mix & 0x84);
            int spread = (mix | state) ^ state & 0x29f;
            // Three rounds that either add the reversed hash to spread or rebuild spread from seed
            // and a mask, depending on spread's current bits.
            for (int round = 0; round < 3; round++) {
                if (((spread | seed) ^ spread & 0x181) != spread) {
                    spread += Integer.reverse(hash) ^ base;
                } else {
                    spread = spread & 0x191 ^ (seed | spread);
                }
            }
            int step = base - base * hash;
            int other;
            // spread - spread is 0 here, so the first path runs when step is zero or negative.
            if (spread - spread >= step) {
                step += spread + step - (step >>> (state & 0x1f));
                other = step ^ state;
            } else {
                other = step + spread ^ (state ^ step);
            }
            acc = step - other;
            mix = spread - (((acc | state) ^ acc & 0x141) + (acc - hash));
            state += mix ^ acc;
            // Equal trimmed words share a counter only when their suffixes also match.
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 27) + mix ^ state) & 0x1f);
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Runs one round per position over the first 64 characters, from the last position to the
     * first, starting from state = key ^ seed, and returns (rotl(acc, 10) + mix) ^ state.
     */
    public int hashSeedStr(String s, int key) {
        int state = key ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 388706436;
        int mix = reversed ^ 0x172b3084;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            s.charAt(len - 1 - pos);
            int step = state + (Integer.rotateLeft(mix, acc & 0x1f) - (acc - seed));
            acc = acc * mix ^ Integer.rotateRight(mix, step & 0x1f);
            int sum = mix + acc;
            state = step - ((step >>> (acc & 0x1f)) + sum * 777);
            int folded = mix + (sum * 373 - (seed ^ acc));
            for (int round = 0; round < 2; round++) {
                acc -= ((acc | seed) ^ acc & 0x35d) - (seed ^ folded);
            }
            mix = folded - ((acc << (acc & 0x1f)) + folded * state);
        }
        return Integer.rotateLeft(acc, 10) + mix ^ state;
    }

    /**
     * Returns negated running totals for the first 32 values: each packed word is subtracted from
     * total, and sums[i] records the total after word i. Long arithmetic wraps on overflow.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 388706317;
        int mix = swapped ^ 0x172b300d;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] sums = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            for (int round = 0; round < 2; round++) {
                // In round 0 the test is 0 < 0, which is false, so the first round always takes
                // the subtraction path.
                if (state * round < round) {
                    acc = mix * mix;
                } else {
                    acc -= mix * state + (Integer.reverse(mix) ^ mix);
                }
            }
            int step = state ^ seed + acc;
            state = step + ((acc << (step & 0x1f)) - (step ^ mix));
            int folded = mix + (acc - mix - ((mix | value) ^ mix & 0x2dc));
            mix = folded - Integer.rotateLeft(folded, folded & 0x1f);
            int rounds = 4;
            do {
                // bitCount(rounds) is 1 or 2 for rounds 4 down to 1, and the test compares its XOR
                // with acc against mix as signed ints.
                if ((Integer.bitCount(rounds) ^ acc) <= mix) {
                    state += acc - value + (seed + acc);
                } else {
                    acc = (state | rounds) ^ state & 0x2da;
                }
            } while (--rounds > 0);
            // The same packing as hashMatrix. Subtracting it means sums[idx - 1] - sums[idx] gives
            // back word idx, modulo 2^64.
            total -= (long) (Integer.rotateLeft(acc, 10) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            sums[idx] = total;
        }
        return sums;
    }

    /**
     * Maps each of the first 32 values to a mixed int, in order, with registers carried between
     * elements. The output length equals the capped input length.
     */
    public int[] transformArray(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 388705877;
        int mix = bits ^ 0x172b2e55;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // state is shifted left by mix's low bits, and acc is shifted right arithmetically by
            // state's low bits.
            acc = (state << (mix & 0x1f)) - (acc >> (state & 0x1f));
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                rounds = next;
            }
            // Precedence gives mix ^ mix ^ (acc - seed).
            state = mix ^ mix ^ acc - seed;
            mix += seed + mix ^ (state ^ acc);
            out[idx] = Integer.rotateLeft(acc, 19) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Produces one byte per input byte for the first 32 bytes. key reaches the output only through
     * bitCount(key ^ seed), so keys that give the same bit count give the same output. A null
     * array returns an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int bits = Integer.bitCount(key ^ seed);
        int acc = 388706174;
        int mix = bits ^ 0x172b2f7e;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = data[idx];
            acc ^= seed + mix;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix = acc + acc;
                rounds = next;
            }
            // The shift uses the low five bits of the sign-extended byte, and the cast keeps only
            // the low 8 bits of the result.
            out[idx] = (byte) ((mix << (b & 0x1f)) - ((mix | mix) ^ mix & 0x1a4) ^ Integer.rotateLeft(acc, 24) ^ mix);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, taken last to first, into non-empty pieces, with a cut
     * wherever bit 0 of the mixed value is clear. Joining the pieces gives that capped prefix
     * reversed. Null or empty input returns an empty array.
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x172b2fdd;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(len - 1 - pos);
            int step = mix ^ Integer.rotateLeft(mix, seed & 0x1f);
            mix = step + (step - 388706269);
            for (int round = 0; round < 4; round++) {
                state ^= 0x172b2f44;
            }
            state += ((0x172b2fdd | state) ^ 0x1c0) + (state ^ state);
            int rounds = 3;
            do {
                // mix * mix wraps and can be negative, and the comparison is signed.
                if (mix * mix < 388706269) {
                    state += Integer.rotateLeft(state, state & 0x1f) ^ Integer.rotateRight(state, 29);
                } else {
                    mix += Integer.rotateLeft(state, 29) + (seed + 388706269);
                }
            } while (--rounds > 0);
            builder.append(ch);
            // Mask 1 tests the low bit of (rotated constant + mix) ^ state.
            if (((Integer.rotateLeft(388706269, 28) + mix ^ state) & 1) == 0) {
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
     * Splits the first 64 characters, taken last to first, into non-empty pieces, with a cut
     * wherever bits 0 and 2 of the mixed value are both clear. Joining the pieces gives that
     * capped prefix reversed. Null or empty input returns an empty list.
     */
    public List<String> splitLists(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 388706107;
        int mix = swapped ^ 0x172b2f3b;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(len - 1 - pos);
            // A single-pass loop: the body runs once with next = 0.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((acc ^ next) > mix) {
                    mix -= Integer.reverseBytes(seed) ^ mix;
                } else {
                    mix ^= seed + acc;
                }
                rounds = next;
            }
            int product = seed * acc;
            int shift = state & 0x1f;
            mix -= product ^ Integer.rotateLeft(state, shift);
            int step = acc + Integer.rotateLeft(mix, shift);
            // Precedence gives step ^ ((seed ^ step) - rotl(state, ch & 0x1f)), so the character's
            // low five bits set the rotation.
            acc = step ^ (seed ^ step) - Integer.rotateLeft(state, ch & 0x1f);
            state += acc;
            // Two rounds: mix is rebuilt from seed + state, then state is multiplied by acc with
            // wrapping, so the second round's mix sees the first round's product.
            for (int round = 0; round < 2; round++) {
                mix = seed + state;
                state *= acc;
            }
            builder.append(ch);
            // Mask 5 tests bits 0 and 2 of (rotl(acc, 7) - mix) ^ state.
            if (((Integer.rotateLeft(acc, 7) - mix ^ state) & 5) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }
}
