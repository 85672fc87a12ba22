/*
 * Deterministic integer mixing over strings, byte, int, long and double arrays, int tables, maps
 * and plain ints. Each method starts three local registers (state, mixed, value) from the public
 * seed, its own fixed constants and sometimes a caller key. It walks a capped prefix of the input
 * and updates the registers per element with shifts, rotations, wrapping multiplications and
 * branches. It then returns either per-element outputs (characters, bytes, ints, doubles, bucket
 * lists, string pieces) or one final fold. No method writes a field, so calls need no order. Apart
 * from mixSeed's call into ChecksumEngine, a result depends only on the arguments and the current
 * seed.
 */
package app.hash127;

import app.hash33.ChecksumEngine;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing routines over strings, arrays and maps. Every routine
 * caps how much of its input it reads (64 characters, 32 elements or 16x16 cells).
 */
public final class HashMixer {
    /**
     * Every method reads this mutable field as its starting point, and many re-read it inside
     * their loops, so changing it changes every output from then on.
     */
    public int seed = 413171;
    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its field initializer.
     */
    public HashMixer() {
        salt = 329045773L;
    }

    /**
     * Copies entries into a new insertion-ordered map, keyed by prefix plus key plus a hex tag.
     * The tag comes from the key's hashCode and registers carried across entries, so a key's tag
     * depends on the keys iterated before it.
     */
    public Map<String, String> mangleMapKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mixed = 329046394;
        int value = reversed ^ 0x139cd97a;
        Map<String, String> out = new LinkedHashMap<>();
        // A null source gives an empty map, and a null prefix is treated as empty, so neither
        // throws.
        if (source == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key or value into the text "null", so null entries are
            // kept rather than skipped.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int shifted = value >>> (mixed & 0x1f);
            value = state << (shifted & 0x1f);
            mixed = shifted - (state * keyHash ^ (value + value) * 527);
            // Runs twice, with remaining at 1 and then 0; on the second pass value * remaining
            // adds nothing.
            for (int remaining = 1; remaining >= 0; remaining--) {
                mixed = mixed - (mixed ^ keyHash) - state + value * remaining;
            }
            // The tag is (rotateLeft(mixed, 20) - value) ^ state, because subtraction binds
            // tighter than XOR; toHexString prints it unsigned with no leading zeros, 1 to 8
            // digits. If two entries yield the same output key, the later value replaces the
            // earlier one and the key keeps its first position.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mixed, 20) - value ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Emits one character per input character, min(length, 64) in all. Each output depends on its
     * own character and, through state and mixed, on all earlier ones.
     */
    public String scrambleText(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mixed = 329045930;
        int value = bitCount ^ 0x139cd7aa;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int currentSeed = seed;
            // The term (mixed | mixed) ^ mixed & 0x44 groups as mixed ^ (mixed & 0x44), which is
            // mixed with the 0x44 bits cleared.
            int step = state + (mixed - value + (value + currentSeed) * 353) + (value + ch - ((mixed | mixed) ^ mixed & 0x44));
            // The low two bits of the wrapped product choose one of four updates. Only selector 2
            // changes mixed; the others adjust step before it feeds state.
            int selector = mixed * step & 3;
            if (selector == 0) {
                step += step - mixed + Integer.rotateRight(mixed, ch & 0x1f);
            } else if (selector == 1) {
                step += step + value;
            } else if (selector == 2) {
                mixed ^= Integer.rotateLeft(step, currentSeed & 0x1f) ^ (step + step) * 325;
            } else {
                step -= Integer.rotateRight(mixed, step & 0x1f);
            }
            state = step + ch;
            // Masking to six bits and adding 32 keeps every output character in the printable
            // range 32 to 95, space through underscore.
            builder.append((char) (((Integer.rotateLeft(mixed, 22) + value ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Folds up to 32 longs into one long. Null or empty input skips the loop and returns the fold
     * of the seed-derived starting registers.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mixed = 329046705;
        int value = reversed ^ 0x139cdab1;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < limit; index++) {
            long word = values[index];
            for (int round = 0; round < 2; round++) {
                // state ^ state is zero, so each of the two rounds subtracts only the rotation of
                // value by state's low five bits.
                value -= Integer.rotateLeft(value, state & 0x1f) ^ (state ^ state);
            }
            int currentSeed = seed;
            // word ^ word >>> 32 folds both halves of the long into 32 bits, so a change in either
            // half reaches state.
            state = (state + value + (int) (word ^ word >>> 32)) * 533 ^ ((mixed | currentSeed) ^ mixed & 0x3c9);
            int step = mixed + ((state + value) * 961 + (state - value));
            // The branch is picked by a signed comparison of a product that wraps at 32 bits.
            if (currentSeed * state >= value) {
                mixed = Integer.rotateLeft(value, step & 0x1f) ^ (value ^ value);
                value -= mixed - mixed;
            } else {
                mixed = step - value * value;
            }
            value ^= (value + mixed) * 9 ^ (state ^ state);
        }
        // Packs the result as the high word (rotateLeft(mixed, 10) + value) ^ state and the low
        // word mixed. The 0xffffffffL mask stops a negative mixed from sign-extending over the
        // high word; for mixed = -1 the low word is 0xffffffff and the high word stays as
        // computed.
        return (long) (Integer.rotateLeft(mixed, 10) + value ^ state) << 32 ^ mixed & 0xffffffffL;
    }

    /**
     * Returns min(length, 64) characters from the 32..95 range. mixed is fixed before the loop and
     * no register takes the character, so for a given seed the output is set by the number of
     * characters processed.
     */
    public String scrambleByLength(String text) {
        int state = seed;
        int mixed = 0x139cd9d2 ^ Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            text.charAt(limit - 1 - index);
            int[] steps = new int[4];
            // value is rebuilt from seed and the fixed mixed at every step, so only state carries
            // from one character to the next.
            int value = Integer.bitCount(seed) ^ mixed;
            int shift = mixed & 0x1f;
            steps[0] = Integer.rotateLeft(mixed, shift);
            steps[1] = state + state;
            steps[2] = value >>> (value & 0x1f);
            steps[3] = mixed + mixed;
            for (int round = 0; round < 4; round++) {
                // Each of the four rounds rotates by a different precomputed amount from steps, in
                // index order.
                value -= Integer.rotateLeft(value, steps[round] & 0x1f) - ((mixed | value) ^ mixed & 0x367);
            }
            int folded = value - (Integer.highestOneBit(seed) ^ value);
            int next;
            // highestOneBit(0) is 0, so the test is a signed comparison of state against mixed.
            if ((Integer.highestOneBit(0) ^ state) > mixed) {
                int currentSeed = seed;
                next = state - ((state << (currentSeed & 0x1f)) - Integer.rotateRight(folded, currentSeed & 0x1f));
            } else {
                // folded - folded binds before the XOR and is zero, so this branch sets next to
                // state.
                next = state ^ folded - folded;
            }
            // (next | next) ^ next & 0xb1 is next with the 0xb1 bits cleared.
            int extra = (next | next) ^ next & 0xb1;
            state = Integer.rotateLeft(next, shift) + extra;
            builder.append((char) (((Integer.rotateLeft(folded, 26) - mixed ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns one byte per input byte, up to 32. seedWord is XORed with seed, so the same data
     * gives different bytes under different keys.
     */
    public byte[] hashBytes(byte[] data, int seedWord) {
        int value = seedWord ^ seed;
        int mixed = Integer.reverseBytes(value) ^ 0x139cd815;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int index = 0; index < limit; index++) {
            byte current = data[index];
            // mixed ^ (lowestOneBit(329046037) ^ mixed) cancels to that lowest bit. mixed is
            // therefore rebuilt here from the constant, value and the current byte, and value is
            // the only register carried between bytes.
            mixed = (mixed ^ (Integer.lowestOneBit(329046037) ^ mixed)) - 329046037 ^ (current + value) * 881;
            int rounds = 2;
            // The do-while runs exactly twice, with rounds at 2 and then 1, before --rounds
            // reaches 0.
            do {
                mixed ^= mixed << (value & 0x1f);
                value += (mixed + 329046037) * 65 - (Integer.highestOneBit(rounds) ^ mixed);
            } while (--rounds > 0);
            // The cast keeps only the low eight bits of the int, so out[index] is a signed byte
            // from -128 to 127.
            out[index] = (byte) (Integer.rotateLeft(329046037, 14) - mixed ^ value);
        }
        return out;
    }

    /**
     * Produces min(length, 32) seed-derived ints, one per input slot, then orders them in place
     * with selection sort.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mixed = 329046245;
        int value = reversed ^ 0x139cd8e5;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int index = 0; index < limit; index++) {
            int current = values[index];
            int step = state ^ seed + mixed;
            mixed -= value - step + mixed * mixed;
            int rounds = 3;
            // The do-while runs three times, with rounds at 3, 2 and 1, and rounds also serves as
            // the threshold in the comparison.
            do {
                int merged = step | step;
                if ((step & 0x243 ^ merged) <= rounds) {
                    value -= merged ^ step & 0x108;
                } else {
                    mixed = Integer.highestOneBit(step) ^ step;
                }
            } while (--rounds > 0);
            for (int round = 0; round < 3; round++) {
                step = (mixed ^ mixed) + (seed + mixed);
            }
            state = Integer.rotateRight(mixed, seed & 0x1f) - (step ^ seed);
            out[index] = Integer.rotateLeft(mixed, 1) ^ state ^ value;
        }
        // Selection sort swaps the best remaining element into each start slot. For ascending [5,
        // 1, 3], pass one swaps 5 and 1 to give [1, 5, 3], and pass two swaps 5 and 3 to give [1,
        // 3, 5].
        for (int start = 0; start < limit; start++) {
            int best = start;
            for (int candidate = start + 1; candidate < limit; candidate++) {
                // The strict comparison keeps the earliest of equal candidates, and a swap of a
                // slot with itself when best == start leaves the array unchanged.
                if (descending ? out[candidate] > out[best] : out[candidate] < out[best]) {
                    best = candidate;
                }
            }
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Digests at most 16 rows by 16 columns, in row-major order, into one long.
     */
    public long hashIntTable(int[][] table) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mixed = 329046688;
        int value = bitCount ^ 0x139cdaa0;
        int rows = table == null ? 0 : Math.min(table.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = table[r];
            // Null rows are skipped without touching the registers, so a table of all null rows
            // digests like an empty table.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int current = table[r][c];
                    int shift = state & 0x1f;
                    Integer.rotateLeft(mixed, seed & 0x1f);
                    for (int round = 0; round < 4; round++) {
                        // Four rounds feed mixed back through (value + mixed) * 707; the shift by
                        // state's low five bits stays fixed for this cell.
                        mixed ^= (value + mixed) * 707 - (state >>> shift);
                    }
                    int step = value + (((mixed | mixed) ^ mixed & 0x8d) + (value - current));
                    mixed -= step - state;
                    int low = Integer.lowestOneBit(step) ^ step;
                    // value keeps step with its lowest set bit cleared (low is step minus that
                    // bit), XORed with the cell's highest set bit.
                    value = step ^ Integer.highestOneBit(current) ^ low;
                }
            }
        }
        // Same packing as the other long digests: the high word comes from rotateLeft(mixed, 15),
        // value and state, and the low word is mixed read as unsigned.
        return (long) (Integer.rotateLeft(mixed, 15) + value ^ state) << 32 ^ mixed & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters over five counters, reading them last to first. Each
     * character adds 1 to 4 to one counter, so the counters sum to between limit and 4 * limit.
     */
    public int[] countBuckets(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mixed = 329046028;
        int value = reversed ^ 0x139cd80c;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            for (int round = 0; round < 3; round++) {
                if (state * mixed > state) {
                    value ^= Integer.highestOneBit(ch) ^ mixed ^ ((value | value) ^ value & 0x198);
                } else {
                    value -= state * value;
                }
            }
            mixed -= state * value ^ value - ch;
            state = Integer.bitCount(ch) ^ mixed;
            // The selector comes from mixed shifted left by state's low five bits; any shift of 2
            // or more clears both low bits and forces selector 0.
            int selector = mixed << (state & 0x1f) & 3;
            if (selector == 0) {
                state += (Integer.reverse(mixed) ^ value) - (value << (mixed & 0x1f));
            } else if (selector == 1) {
                mixed += value ^ state;
            } else if (selector == 2) {
                value += Integer.highestOneBit(value) ^ mixed;
            } else {
                value = mixed - state ^ mixed + state;
            }
            value ^= ((seed | mixed) ^ mixed & 0x3d4) - (state >> (state & 0x1f));
            // Masking off the sign bit keeps the index in 0..4. For example, -7 becomes
            // 2147483641, and 2147483641 % 5 = 1.
            buckets[((Integer.rotateLeft(mixed, 22) + value ^ state) & 0x7fffffff) % 5] += (value & 3) + 1;
        }
        return buckets;
    }

    /**
     * Builds min(length, 32) ints whose chain absorbs each input value, then orders them with
     * insertion sort.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mixed = 329046721;
        int value = reversed ^ 0x139cdac1;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int index = 0; index < limit; index++) {
            // Each input enters value XORed with mixed, and everything after this reaches the
            // output through value.
            value ^= (values[index] ^ mixed) - Integer.rotateRight(value, seed & 0x1f);
            mixed = mixed ^ state - seed ^ (Integer.highestOneBit(state) ^ value);
            for (int round = 0; round < 3; round++) {
                int currentSeed = seed;
                mixed -= ((mixed | currentSeed) ^ mixed & 6) - ((currentSeed | state) ^ state & 0x49);
            }
            state -= (state + value) * 179;
            out[index] = Integer.rotateLeft(mixed, 29) ^ state ^ value;
        }
        // Insertion sort moves each element left past strictly larger ones, or strictly smaller
        // ones when descending, so equal values keep their order. Ascending [4, 2, 9, 1] becomes
        // [2, 4, 9, 1], then stays as it is, then [1, 2, 4, 9].
        for (int index = 1; index < limit; index++) {
            int current = out[index];
            int slot;
            for (slot = index - 1; slot >= 0 && (descending ? out[slot] < current : out[slot] > current); slot--) {
                out[slot + 1] = out[slot];
            }
            out[slot + 1] = current;
        }
        return out;
    }

    /**
     * Walks up to 32 values from last to first and files each, after mixing, under a bucket key
     * 0..8.
     */
    public Map<Integer, List<Integer>> groupByBucketNine(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mixed = 329046569;
        int value = bitCount ^ 0x139cda29;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap iterates bucket keys in ascending order; each list keeps the order in which
        // values were added, which is the reverse of input order.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < limit; index++) {
            int current = values[limit - 1 - index];
            int step = mixed - ((Integer.bitCount(seed) ^ mixed) - ((state | state) ^ state & 0x66));
            for (int round = 0; round < 3; round++) {
                // Three rounds add rotations of the unchanged value by state's own low five bits,
                // so each round's amount depends on the previous one.
                state += Integer.rotateRight(value, state & 0x1f);
            }
            state += state + step ^ (value ^ step);
            mixed = step - (Integer.rotateRight(step, seed & 0x1f) ^ (Integer.reverseBytes(state) ^ value));
            value += mixed ^ current;
            // Clearing the sign bit before % 9 keeps the key nonnegative.
            int bucket = ((Integer.rotateLeft(mixed, 30) + value ^ state) & 0x7fffffff) % 9;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(current ^ value));
        }
        return groups;
    }

    /**
     * Scans up to 32 elements and tests a mixed code for each index against target. It returns the
     * index of the last match, or -1.
     */
    public int findIndexOfHash(int[] values, int target) {
        // target is mixed into the starting value as well as being the comparison key, so the
        // codes themselves change with target.
        int value = seed ^ target;
        int reversed = Integer.reverseBytes(value);
        int mixed = 329046652;
        int state = reversed ^ 0x139cda7c;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int index = 0; index < limit; index++) {
            int current = values[index];
            int step = (value + state) * 659;
            state -= (step | step) ^ step & 0x328;
            int currentSeed = seed;
            value = (step + currentSeed) * 161;
            mixed = (mixed - ((mixed >>> (currentSeed & 0x1f)) + (state + currentSeed))) * state;
            for (int remaining = 3; remaining >= 0; remaining--) {
                // Each pass overwrites state without reading it, so only the last pass, with
                // remaining 0, counts: state ends as mixed * 591 - mixed, that is mixed * 590.
                state = (mixed + remaining) * 591 - (mixed ^ remaining);
            }
            // Later matches overwrite match, so the last matching index wins; the element values
            // never enter the mixing, only the position in the loop does.
            if ((Integer.rotateLeft(mixed, 24) - state ^ value) == target) {
                match = index;
            }
        }
        return match;
    }

    /**
     * Reads the first 64 characters last to first and cuts them into pieces. Joining the pieces
     * gives that prefix reversed; null or empty text gives an empty array.
     */
    public String[] splitString(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mixed = 329046576;
        int value = reversed ^ 0x139cda30;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int step = mixed ^ (Integer.reverse(value) ^ value) - (value - seed);
            for (int round = 0; round < 3; round++) {
                if (state + step >= state) {
                    value = (state >> (value & 0x1f)) + (value + state);
                } else {
                    step -= (value | state) ^ value & 0x118;
                }
            }
            int folded = value - ((value ^ step) - (state + state));
            int currentSeed = seed;
            int next = folded - (folded << (currentSeed & 0x1f));
            mixed = step + (state - currentSeed);
            // A signed comparison on wrapped products; either branch rebuilds next and state, and
            // value then takes the character through next * ch.
            if (state * state < next) {
                state ^= next * state;
                next += state * state;
            } else {
                state -= next;
            }
            value = next + next * ch;
            builder.append(ch);
            // A piece ends after the current character whenever bit 0 of the fold is clear.
            if (((Integer.rotateLeft(mixed, 29) - value ^ state) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The last partial piece is kept when nonempty, so no character is dropped and no empty
        // piece is returned.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Like the nine-bucket grouping, but with five keys. Each value's low five bits set the shift
     * used on both state and step.
     */
    public Map<Integer, List<Integer>> groupByBucketFive(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mixed = 329046082;
        int value = reversed ^ 0x139cd842;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < limit; index++) {
            int current = values[limit - 1 - index];
            int currentSeed = seed;
            int step = value ^ (value >> (value & 0x1f)) + (state + currentSeed) * 253;
            int shift = current & 0x1f;
            state ^= mixed << shift;
            mixed = (mixed ^ ((step | step) ^ step & 0x218)) - (state ^ state);
            // The selector takes four values, and the else branch handles both 2 and 3.
            int selector = (mixed + state) * 329 & 3;
            if (selector == 0) {
                step ^= mixed >> shift ^ (currentSeed + state) * 753;
            } else if (selector == 1) {
                mixed = ((state | mixed) ^ state & 0x39e) - (mixed ^ currentSeed);
            } else {
                state = Integer.rotateLeft(mixed, state & 0x1f) - (step >>> (step & 0x1f));
            }
            step += (step << (mixed & 0x1f)) - ((mixed | step) ^ mixed & 0x3c3);
            state += seed + step;
            int latestSeed = seed;
            value = step ^ (Integer.lowestOneBit(latestSeed) ^ mixed ^ (state ^ latestSeed));
            // Here rotateLeft(mixed, 31) - value is XORed with state, and the sign bit is then
            // cleared, so the key is 0..4.
            int bucket = ((Integer.rotateLeft(mixed, 31) - value ^ state) & 0x7fffffff) % 5;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(current ^ value));
        }
        return groups;
    }

    /**
     * Folds up to 32 longs into one long, in forward order.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mixed = 329046751;
        int value = bitCount ^ 0x139cdadf;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < limit; index++) {
            long word = values[index];
            int folded = (int) (word ^ word >>> 32);
            if (mixed * state != value) {
                value += (state | mixed) ^ state & 0x3e5 ^ mixed - mixed;
                mixed ^= Integer.lowestOneBit(seed) ^ mixed;
            } else {
                mixed += Integer.rotateRight(state, seed & 0x1f) + mixed * value;
            }
            // value ^ (value ^ folded) equals folded, so step starts as the folded word.
            int step = value ^ (value ^ folded);
            int seedSum = seed + state;
            int shift = folded & 0x1f;
            int key = state ^ (seedSum ^ Integer.rotateLeft(mixed, shift));
            int selector = (mixed + folded) * 915 & 3;
            if (selector == 0) {
                step += seed ^ key ^ Integer.rotateLeft(key, shift);
            } else if (selector == 1) {
                // step ^ step is zero, so selector 1 leaves step as it is.
                step ^= step ^ step;
            } else if (selector == 2) {
                step += Integer.rotateLeft(step, seed & 0x1f);
            } else {
                step ^= key - folded;
            }
            // mixed ^ mixed cancels, so value becomes step ^ (seed * step).
            value = step ^ (mixed ^ mixed ^ seed * step);
            state = key ^ ((key | key) ^ key & 0x3b7 ^ (mixed + value) * 857);
        }
        // The high word is (rotateLeft(mixed, 20) - value) ^ state, and the low word is mixed
        // masked to unsigned.
        return (long) (Integer.rotateLeft(mixed, 20) - value ^ state) << 32 ^ mixed & 0xffffffffL;
    }

    /**
     * Mixes two ints and seed into one int with two fixed rounds and no loop over data.
     */
    public int mixIntPair(int first, int second) {
        // XORing first and second makes the start symmetric, but first is used again on its own in
        // state and in the return, so swapping the arguments generally changes the result.
        int value = second ^ first ^ seed;
        int reversed = Integer.reverse(value);
        int mixed = 329045921;
        int state = (reversed ^ 0x139cd7a1) + ((0x139cd7a1 | first) ^ 0x100);
        for (int round = 0; round < 2; round++) {
            // Groups as (value | state) ^ (value & 0x19) ^ (state * value), since & binds tighter
            // than ^ and * tighter than both.
            value ^= (value | state) ^ value & 0x19 ^ state * value;
            mixed ^= value + value + ((value | state) ^ value & 0x1b1);
        }
        int folded = state ^ (state ^ value) + mixed * mixed;
        int scaled = mixed * seed;
        // Groups as rotateLeft(scaled, 10) ^ (value - (folded >> shift) - first) ^ folded. The >>
        // is arithmetic, so a negative folded shifts in ones.
        return Integer.rotateLeft(scaled, 10) ^ value - (folded >> (scaled & 0x1f)) - first ^ folded;
    }

    /**
     * One output character per input character, up to 64, each in the range 32 to 95.
     */
    public String encodeText(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mixed = 329046211;
        int value = bitCount ^ 0x139cd8c3;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            // highestOneBit(mixed) ^ mixed clears the top set bit of mixed before the signed
            // comparison with value.
            if ((Integer.highestOneBit(mixed) ^ mixed) >= value) {
                int currentSeed = seed;
                int step = value + (((state | currentSeed) ^ state & 0xf3) - (currentSeed + value));
                value = step ^ mixed ^ step >> (ch & 0x1f);
            } else {
                // When the comparison fails, the character goes into mixed directly instead of
                // into value.
                mixed -= ch;
            }
            value += (mixed + ch) * 167 - ((mixed | value) ^ mixed & 0x130);
            state -= (seed ^ state) + (mixed - ch);
            mixed ^= Integer.rotateRight(value, value & 0x1f);
            builder.append((char) (((Integer.rotateLeft(mixed, 27) + value ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Digests at most 16 by 16 cells into a long, reading each row from its last column to its
     * first.
     */
    public long digestIntRows(int[][] rows) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mixed = 329046321;
        int value = bitCount ^ 0x139cd931;
        int rowLimit = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowLimit; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int current = rows[r][cols - 1 - c];
                    int step = mixed ^ (Integer.bitCount(seed) ^ value) - (state - value);
                    int shift = value & 0x1f;
                    // state is rebuilt from value and the current cell here, and the later rounds
                    // replace it again.
                    state = Integer.rotateLeft(value, shift) - value * current;
                    int next = step + (((current | step) ^ step & 0x12f) + Integer.rotateRight(step, shift));
                    mixed = (Integer.bitCount(next) ^ value) + (next ^ state) ^ next;
                    Integer.lowestOneBit(seed);
                    for (int round = 0; round < 2; round++) {
                        // Each round sets state to reverse(seed) ^ state ^ state, so after the
                        // loop state is reverse(seed) whatever it held.
                        state ^= Integer.reverse(seed) ^ state;
                    }
                }
            }
        }
        // The high word is rotateLeft(mixed, 12) ^ state ^ value, and the low word is mixed as
        // unsigned.
        return (long) (Integer.rotateLeft(mixed, 12) ^ state ^ value) << 32 ^ mixed & 0xffffffffL;
    }

    /**
     * One output byte per input byte, up to 32, keyed by keyWord ^ seed.
     */
    public byte[] transformBytes(byte[] data, int keyWord) {
        int value = keyWord ^ seed;
        int bitCount = Integer.bitCount(value);
        int mixed = 329046243;
        int state = bitCount ^ 0x139cd8e3;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int index = 0; index < limit; index++) {
            byte current = data[index];
            int step = value ^ value * mixed;
            int key = state ^ step - mixed - mixed * mixed;
            mixed ^= Integer.rotateRight(step, step & 0x1f) + (mixed - key);
            // step ^ (mixed ^ step ^ mixed) cancels to zero, so value is set from the negation of
            // the new mixed alone.
            int folded = step ^ (mixed ^ step ^ mixed);
            // The byte's low five bits set the shift; negative bytes still give 0..31 because of
            // the mask.
            int shift = current & 0x1f;
            value = folded + (folded - mixed ^ folded >>> shift);
            int rounds = 2;
            do {
                if ((value + value) * 759 == 20) {
                    value += (mixed >>> shift) + key * current;
                } else {
                    mixed = key + value - Integer.rotateLeft(key, seed & 0x1f);
                }
            } while (--rounds > 0);
            int low = Integer.lowestOneBit(value) ^ mixed;
            state = low + (mixed - value ^ (low + mixed) * 357);
            // Only the low eight bits of the combined int survive the byte cast.
            out[index] = (byte) (Integer.rotateLeft(mixed, 4) ^ value ^ state);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles, each by a factor of 1 to 128 divided by |value| + 1.
     */
    public double[] normalizeDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mixed = 329046568;
        int value = reversed ^ 0x139cda28;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int index = 0; index < limit; index++) {
            Double.doubleToLongBits(values[index]);
            int step = (state | mixed) ^ mixed & 0x314 ^ Integer.rotateLeft(state, mixed & 0x1f) ^ value;
            state = Integer.reverseBytes(seed) ^ mixed;
            mixed = (mixed | step) ^ step & 0x31f;
            for (int round = 0; round < 2; round++) {
                state = state - (Integer.rotateRight(step, seed & 0x1f) - (step >> (mixed & 0x1f)))
                        + (Integer.rotateRight(step, step & 0x1f) - (step >> (round & 0x1f)));
            }
            value = Integer.reverseBytes(seed) ^ state;
            // The divisor is at least 1, so there is no division by zero; a zero input stays zero
            // with its sign, and NaN and infinities pass through as NaN and infinities.
            out[index] = values[index] * (((Integer.rotateLeft(mixed, 12) - value ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) value) + 1.0);
        }
        return out;
    }

    /**
     * Groups up to 32 values, in forward order, under keys 0..13 in a TreeMap.
     */
    public Map<Integer, List<Integer>> groupByBucketFourteen(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mixed = 329046110;
        int value = reversed ^ 0x139cd85e;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < limit; index++) {
            int current = values[index];
            int step = mixed * value ^ state * state;
            int rotated;
            // A signed comparison; XOR with value can flip step's sign bit, which decides the
            // branch.
            if ((step ^ value) < step) {
                state ^= step * step + value * step;
                rotated = Integer.rotateRight(step, state & 0x1f);
            } else {
                int currentSeed = seed;
                rotated = state - currentSeed + (step - currentSeed);
            }
            // current enters value, and through it state and mixed on the next lines, so each key
            // depends on all earlier values.
            value = (rotated + state) * 917 ^ state - current;
            state = (value + step) * 625;
            mixed = (step + state) * 29 + (state + current) * 353;
            // Clearing the sign bit before % 14 keeps the key in 0..13.
            int bucket = ((Integer.rotateLeft(mixed, 4) - value ^ state) & 0x7fffffff) % 14;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(current ^ value));
        }
        return groups;
    }

    /**
     * Hashes up to 64 characters into one int. initialSeed is XORed with seed, so two instances
     * with different seeds agree only when the XOR results match.
     */
    public int hashStringSeeded(String text, int initialSeed) {
        int value = initialSeed ^ seed;
        int reversed = Integer.reverse(value);
        int mixed = 329046402;
        int state = reversed ^ 0x139cd982;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            for (int round = 0; round < 3; round++) {
                int step = mixed + value * mixed;
                // The first shift is arithmetic, by seed's low five bits, and the second is
                // logical, by step's low five bits.
                mixed = (step >> (seed & 0x1f)) - (value >>> (step & 0x1f));
            }
            mixed -= value - seed - (state ^ state);
            for (int round = 0; round < 2; round++) {
                int step = state - ((mixed | state) ^ mixed & 0x381);
                state = step ^ Integer.rotateLeft(mixed, step & 0x1f);
            }
            state -= Integer.rotateLeft(mixed, mixed & 0x1f);
            // Characters enter only through this addition to value, which all three registers then
            // feed on for the next character.
            value += ((mixed | mixed) ^ mixed & 0x2b1) + ch;
        }
        // The returned int is rotateLeft(mixed, 28) ^ value ^ state.
        return Integer.rotateLeft(mixed, 28) ^ value ^ state;
    }

    /**
     * Maps each of up to 32 ints to one output int, with the registers carried from element to
     * element.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mixed = 329045893;
        int value = bitCount ^ 0x139cd785;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int index = 0; index < limit; index++) {
            int current = values[index];
            int rounds = 3;
            // Runs three times with rounds at 3, 2 and 1, and reverseBytes(rounds) gives each pass
            // a different term.
            do {
                int step = state - ((value | mixed) ^ value & 0x198);
                state = step + ((Integer.reverseBytes(mixed) ^ value) - (Integer.reverseBytes(rounds) ^ step));
            } while (--rounds > 0);
            if ((value + mixed) * 663 == 13) {
                mixed ^= (Integer.reverse(seed) ^ state) + Integer.rotateLeft(mixed, value & 0x1f);
                state -= seed + value;
            } else {
                value ^= mixed * mixed;
            }
            int step = value + (state - state + (mixed - mixed));
            int squared = step + step * step;
            int folded = squared + (squared ^ mixed ^ squared - state);
            // Groups as folded ^ ((current + folded) * 799 - (state + mixed) * 485); this is the
            // only place the input enters.
            value = folded ^ (current + folded) * 799 - (state + mixed) * 485;
            out[index] = Integer.rotateLeft(mixed, 25) ^ state ^ value;
        }
        return out;
    }

    /**
     * One byte out per byte in, up to 32, keyed by keyWord ^ seed.
     */
    public byte[] rotateBytes(byte[] data, int keyWord) {
        int value = keyWord ^ seed;
        int reversed = Integer.reverseBytes(value);
        int mixed = 329046733;
        int state = reversed ^ 0x139cdacd;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int index = 0; index < limit; index++) {
            byte current = data[index];
            // Java bytes are signed, so inputs 0x80 to 0xff enter as -128 to -1.
            int step = state - current;
            mixed = step + (mixed ^ Integer.bitCount(state));
            value = (value ^ (state + current ^ step)) + (mixed + mixed + seed * state);
            // The loop runs once, with remaining 0, so mixed becomes value rotated by zero, which
            // is value.
            for (int remaining = 0; remaining >= 0; remaining--) {
                Integer.bitCount(current);
                mixed = Integer.rotateRight(value, remaining & 0x1f);
            }
            out[index] = (byte) (Integer.rotateLeft(mixed, 31) ^ value ^ state);
        }
        return out;
    }

    /**
     * Combines two ints and seed into one int; first is used on its own in several places, so the
     * arguments are not interchangeable.
     */
    public int combineIntPair(int first, int second) {
        int value = second ^ first ^ seed;
        int mixed = Integer.bitCount(value) ^ 0x139cd85f;
        Integer.bitCount(seed);
        // Two identical rounds each add the same term, because value and seed do not change inside
        // the loop.
        for (int round = 0; round < 2; round++) {
            mixed += value + 329046111 ^ seed * 329046111;
        }
        int step = mixed + 329046111 - (value + value);
        int rotated;
        // The special branch runs only when step + first wraps to exactly 329046111.
        if (step + first == 329046111) {
            rotated = 0x139cd85f ^ Integer.rotateRight(step, 31);
            step += step - rotated - (rotated ^ value);
        } else {
            rotated = 329046111 - ((step << 31) - Integer.rotateRight(value, first & 0x1f));
        }
        int folded = value ^ (value >> (step & 0x1f)) + (step ^ first);
        // The folded - folded and rotated - rotated terms cancel, so result is -(first + folded) *
        // 155, computed with wrap-around.
        int result = folded - folded - (rotated - rotated) - (first + folded) * 155;
        return Integer.rotateLeft(rotated, 5) - result ^ folded;
    }

    /**
     * One output byte per input byte, up to 32, keyed by seedWord ^ seed through its reversed
     * bytes.
     */
    public byte[] mixBytesRound(byte[] data, int seedWord) {
        int reversed = Integer.reverseBytes(seedWord ^ seed);
        int mixed = 329045925;
        int state = reversed ^ 0x139cd7a5;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int index = 0; index < limit; index++) {
            byte current = data[index];
            // sum is captured before state changes, and both the loop and the output byte use this
            // earlier value.
            int sum = state + mixed;
            int step = state ^ Integer.rotateLeft(mixed, state & 0x1f) - (current ^ sum);
            state = step ^ (step + mixed) * 111;
            for (int round = 0; round < 2; round++) {
                // A signed comparison; any negative XOR result is below 24 and takes the squaring
                // branch.
                if ((Integer.highestOneBit(sum) ^ state) < 24) {
                    state -= state * state;
                } else {
                    mixed = sum - state;
                }
            }
            out[index] = (byte) (Integer.rotateLeft(mixed, 19) - state ^ sum);
        }
        return out;
    }

    /**
     * One output byte per input byte, up to 32, keyed by keyWord ^ seed through its bit reversal.
     */
    public byte[] scrambleBytes(byte[] data, int keyWord) {
        int value = keyWord ^ seed;
        int reversed = Integer.reverse(value);
        int mixed = 329045883;
        int state = reversed ^ 0x139cd77b;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int index = 0; index < limit; index++) {
            byte current = data[index];
            int step = mixed + ((state | current) ^ state & 0x86 ^ (Integer.highestOneBit(state) ^ value));
            // The first branch runs only when 2 * value equals state after wrap-around; otherwise
            // state gets a rotation of itself by value's low five bits.
            if (value + value == state) {
                int shift = value & 0x1f;
                state += Integer.rotateRight(state, shift);
                value ^= ((value | state) ^ value & 0x77) + (state >> shift);
            } else {
                state += Integer.rotateLeft(state, value & 0x1f);
            }
            int next = step + (state + state) * 677;
            value ^= Integer.rotateLeft(value, state & 0x1f) - (seed + value) * 343;
            int doubled = value + value;
            // Groups as next ^ (current + value + doubled * 97) ^ ((state | value) ^ (state &
            // 0x108) ^ doubled).
            mixed = next ^ current + value + doubled * 97 ^ ((state | value) ^ state & 0x108 ^ doubled);
            out[index] = (byte) (Integer.rotateLeft(mixed, 7) - state ^ value);
        }
        return out;
    }

    /**
     * Like findIndexOfHash: it returns the last index whose mixed code equals target, or -1. Here
     * the element value enters the chain through selectors 1 and 2.
     */
    public int findIndexMixed(int[] values, int target) {
        int value = seed ^ target;
        int reversed = Integer.reverse(value);
        int mixed = 329046188;
        int state = reversed ^ 0x139cd8ac;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int index = 0; index < limit; index++) {
            int current = values[index];
            // The selector uses the low two bits; values 2 and 3 both take the else branch.
            int selector = ((state | value) ^ state & 0x287) & 3;
            if (selector == 0) {
                value -= value - mixed;
            } else if (selector == 1) {
                state += current * value;
            } else {
                mixed = (current + state) * 983;
            }
            state += (seed + state) * 471;
            int step = mixed ^ state >>> (mixed & 0x1f);
            value ^= step << (state & 0x1f);
            mixed = step ^ ((state | state) ^ state & 0x1c5);
            // Groups as (rotateLeft(mixed, 29) + state) ^ value before the comparison.
            if ((Integer.rotateLeft(mixed, 29) + state ^ value) == target) {
                match = index;
            }
        }
        return match;
    }

    /**
     * Maps up to 32 ints to one output each; current enters only through state += folded *
     * current.
     */
    public int[] transformIntsAlt(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mixed = 329045847;
        int value = bitCount ^ 0x139cd757;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int index = 0; index < limit; index++) {
            int current = values[index];
            int step = mixed - (Integer.reverse(value) ^ value);
            int next = step + (state * step - (value - state));
            int folded = next + ((state + value) * 693 + (value ^ next));
            for (int round = 0; round < 4; round++) {
                // The arithmetic shift keeps the sign, so a negative folded never exceeds 31 and
                // doubles value by XOR instead.
                if (folded >> (value & 0x1f) > 31) {
                    state += folded * current;
                } else {
                    value ^= value + value;
                }
            }
            Integer.bitCount(folded);
            for (int round = 0; round < 4; round++) {
                // Four rounds subtract the same expression of folded, value, seed and the changing
                // state.
                state -= ((folded | value) ^ folded & 0xa8) - (Integer.reverse(seed) ^ value);
            }
            mixed = (value | state) ^ value & 0x264;
            out[index] = Integer.rotateLeft(mixed, 11) - value ^ state;
        }
        return out;
    }

    /**
     * Digests up to 16 by 16 cells in row-major order; null rows are skipped.
     */
    public long digestIntGrid(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mixed = 329046607;
        int value = bitCount ^ 0x139cda4f;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int current = grid[r][c];
                    int currentSeed = seed;
                    int step = state - ((state | currentSeed) ^ state & 0xd1);
                    // offset is always zero, so next is 2 * step - seed.
                    int offset = value - value;
                    int next = step + (step - currentSeed - offset);
                    for (int round = 0; round < 3; round++) {
                        // The comparison does not change inside the loop unless mixed moves, so
                        // the rounds may take the same branch every time.
                        if (seed + mixed < value) {
                            next = Integer.rotateLeft(next, next & 0x1f) - offset;
                        } else {
                            mixed += (mixed | value) ^ mixed & 0xb5;
                        }
                    }
                    // The cell enters through its lowest set bit here and through the rotation
                    // amount on the next line.
                    value = (value ^ Integer.lowestOneBit(current)) + (next ^ mixed);
                    state = next + (Integer.rotateRight(mixed, current & 0x1f) + (next + mixed));
                }
            }
        }
        // The high word is (rotateLeft(mixed, 25) + value) ^ state, and the low word is mixed
        // unsigned.
        return (long) (Integer.rotateLeft(mixed, 25) + value ^ state) << 32 ^ mixed & 0xffffffffL;
    }

    /**
     * Scales up to 32 doubles by a factor of 1 to 128 over |value| + 1; unlike normalizeDoubles,
     * the input's bit pattern also feeds the registers.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mixed = 329045838;
        int value = bitCount ^ 0x139cd74e;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int index = 0; index < limit; index++) {
            // Casting the long bits to int keeps the low 32 bits of the IEEE representation, so
            // inputs that differ only in their upper bits feed the same word.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int step = mixed - ((mixed + mixed) * 359 ^ value + value);
            int rounds = 2;
            do {
                // The do-while runs twice, with rounds at 2 and then 1.
                if (value + value > 9) {
                    step = step * state - (state - state);
                } else {
                    value += value * value ^ ((state | rounds) ^ state & 0x2c3);
                }
            } while (--rounds > 0);
            int next = step ^ bits * value - (value >> (value & 0x1f));
            mixed = next ^ ((next | value) ^ next & 0x2e);
            // A zero input yields zero and NaN stays NaN, since the factor and divisor are finite
            // and positive.
            out[index] = values[index] * (((Integer.rotateLeft(mixed, 11) ^ state ^ value) & 0x7f) + 1.0)
                    / (Math.abs((double) value) + 1.0);
        }
        return out;
    }

    /**
     * Digests up to 16 by 16 cells into a long, reading each row from right to left.
     */
    public long mixIntTable(int[][] table) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mixed = 329046480;
        int value = reversed ^ 0x139cd9d0;
        int rows = table == null ? 0 : Math.min(table.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = table[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int current = table[r][cols - 1 - c];
                    int step = value + seed * mixed;
                    // The cell sets the rotation amount of step, so only its low five bits take
                    // part in this step.
                    value = step - (Integer.rotateRight(step, current & 0x1f) + (state + mixed) * 283);
                    int currentSeed = seed;
                    int next = mixed + ((value + value) * 933 - ((mixed | currentSeed) ^ mixed & 0xb7));
                    int folded = value - next ^ ((next | currentSeed) ^ next & 0x1b1);
                    state = folded ^ next - folded;
                    mixed = (currentSeed + value) * 417 - value * state;
                }
            }
        }
        // The high word is (rotateLeft(mixed, 11) - value) ^ state, and the low word is mixed
        // unsigned.
        return (long) (Integer.rotateLeft(mixed, 11) - value ^ state) << 32 ^ mixed & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters, in forward order, into pieces; joining the pieces gives that
     * prefix back.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mixed = 329046686;
        int value = reversed ^ 0x139cda9e;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            // state ^ (state ^ value) is value, so step starts equal to value.
            int step = state ^ (state ^ value);
            int selector = ((step | ch) ^ step & 0x30f) & 3;
            if (selector == 0) {
                value = (step & 0x258 ^ (step | step)) - (value & 0x378 ^ (seed | value));
            } else if (selector == 1) {
                value = step + value ^ value;
            } else if (selector == 2) {
                value += Integer.rotateRight(mixed, ch & 0x1f) + (step - step);
            } else {
                value += step >> (step & 0x1f);
            }
            // state is reset to zero here, so the two multiplications in the loop leave it at
            // zero.
            state = mixed - mixed;
            for (int round = 0; round < 2; round++) {
                mixed += mixed * value;
                state *= value;
            }
            mixed = mixed - (state - mixed + (seed + mixed)) + ((state << (state & 0x1f)) - (state + state))
                    ^ (value - ch ^ (Integer.reverse(state) ^ value));
            current.append(ch);
            // A piece ends after the current character when the low three bits of the fold are all
            // zero.
            if (((Integer.rotateLeft(mixed, 30) ^ state ^ value) & 7) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Runs Euclid's algorithm on two inputs made positive and offset by seed-derived amounts, then
     * XORs the divisor it finds with a mixed int.
     */
    public long gcdMix(int first, int second) {
        int value = first ^ second ^ seed;
        int bitCount = Integer.bitCount(value);
        int mixed = 329046045;
        int state = bitCount ^ 0x139cd81d;
        for (int remaining = 2; remaining >= 0; remaining--) {
            if ((state ^ mixed) <= remaining) {
                value += value << (state & 0x1f);
            } else {
                mixed = state - mixed + Integer.rotateLeft(value, remaining & 0x1f);
            }
        }
        int step = state ^ ((mixed | mixed) ^ mixed & 0xcf ^ (Integer.highestOneBit(mixed) ^ mixed));
        Integer.reverseBytes(value);
        int shifted = step << (first & 0x1f);
        int folded = step - (shifted >> (mixed & 0x1f) ^ ((step | first) ^ step & 0xef));
        // Widening to long before Math.abs means an input of Integer.MIN_VALUE becomes 2147483648
        // rather than staying negative. Both operands are at least 1, so the loop ends and x ends
        // at least 1.
        long x = Math.abs((long) first) + (shifted & 0xff) + 1L;
        long y = Math.abs((long) second) + (mixed & 0xff) + 1L;
        // Euclid's algorithm on the two offset inputs
        while (y != 0L) {
            // Example with x = 12 and y = 18: the steps give (18, 12), then (12, 6), then (6, 0),
            // leaving x = 6.
            long next = x % y;
            x = y;
            y = next;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative value flips
        // all high 32 bits of the divisor.
        return x ^ (shifted ^ Integer.rotateLeft(mixed, 21) - folded);
    }

    /**
     * Spreads the first 64 characters, in forward order, over six counters; each character adds 1
     * to 4 to one counter.
     */
    public int[] bucketCounts(String text) {
        int state = seed;
        int mixed = 0x139cd89c ^ Integer.reverse(state);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[6];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int currentSeed = seed;
            int step = (state + currentSeed) * 859;
            // A signed comparison of 2 * state with the character code picks whether step or state
            // is rebuilt.
            if (state + state >= ch) {
                step = ((step | mixed) ^ mixed & 0x247) + (mixed >> (currentSeed & 0x1f));
            } else {
                state = step * step + ((mixed | ch) ^ mixed & 0x2d5);
            }
            int[] terms = new int[4];
            mixed -= (mixed ^ ch) + mixed * mixed;
            terms[0] = Integer.rotateLeft(mixed, ch & 0x1f);
            terms[1] = mixed - mixed;
            terms[2] = Integer.rotateLeft(mixed, mixed & 0x1f);
            terms[3] = step * mixed;
            for (int round = 0; round < 4; round++) {
                // Each round overwrites state without reading it, so only the last term, terms[3]
                // = step * mixed, decides state.
                state = seed * mixed - (terms[round] ^ step);
            }
            // Clearing the sign bit keeps the index in 0..5, and the weight is the low two bits of
            // mixed plus 1.
            buckets[((Integer.rotateLeft(step, 12) ^ state ^ mixed) & 0x7fffffff) % 6] += (mixed & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes up to 64 characters into one int, keyed by keyWord ^ seed.
     */
    public int hashStringKeyed(String text, int keyWord) {
        int value = keyWord ^ seed;
        int bitCount = Integer.bitCount(value);
        int mixed = 329046146;
        int state = bitCount ^ 0x139cd882;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int step = value - (state + state + (value >>> (mixed & 0x1f)));
            for (int round = 0; round < 2; round++) {
                state = (step | mixed) ^ step & 0x26d;
                step ^= step - mixed;
            }
            mixed -= step * state + mixed * state;
            state ^= mixed - ch;
            int currentSeed = seed;
            // Selector values 2 and 3 both take the else branch.
            int selector = ((mixed | currentSeed) ^ mixed & 0x297) & 3;
            if (selector == 0) {
                step -= Integer.lowestOneBit(mixed) ^ mixed;
            } else if (selector == 1) {
                step ^= (state ^ step) + (step - step);
            } else {
                mixed -= currentSeed * state;
            }
            // step ^ (step ^ mixed) cancels to mixed, so value takes the current mixed.
            value = step ^ (step ^ mixed);
        }
        // The returned int is (rotateLeft(mixed, 24) + state) ^ value.
        return Integer.rotateLeft(mixed, 24) + state ^ value;
    }

    /**
     * Maps up to 32 ints to one output each; the input picks the branch through its reversed low
     * bits and sets the rotation of value.
     */
    public int[] transformIntsAltTwo(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mixed = 329045795;
        int value = reversed ^ 0x139cd723;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int index = 0; index < limit; index++) {
            int current = values[index];
            // Integer.reverse moves the input's two top bits to the bottom, so those bits, XORed
            // with mixed, choose the branch.
            int selector = (Integer.reverse(current) ^ mixed) & 3;
            if (selector == 0) {
                mixed -= state - state + (state >> (seed & 0x1f));
            } else if (selector == 1) {
                mixed += value >> (seed & 0x1f);
            } else {
                value ^= Integer.reverse(mixed) ^ value;
            }
            int step = mixed ^ value * value - (Integer.highestOneBit(mixed) ^ state);
            int shift = current & 0x1f;
            state ^= Integer.rotateRight(value, shift);
            int next;
            // The test holds exactly when step - state does not exceed step after wrap-around,
            // which in most cases is when state is nonnegative.
            if (step - state <= step) {
                next = step - (step + step) * 727;
                value += (value >>> (next & 0x1f)) + (state >> (value & 0x1f));
            } else {
                next = step ^ Integer.rotateLeft(value, shift) + (state - value);
            }
            mixed = next ^ ((seed | value) ^ value & 0x378);
            value -= mixed << (state & 0x1f);
            // The output is (rotateLeft(mixed, 2) - value) ^ state.
            out[index] = Integer.rotateLeft(mixed, 2) - value ^ state;
        }
        return out;
    }

    /**
     * Mixes one int through ChecksumEngine.mixInt and then through seed-driven rounds.
     */
    public int mixSeed(int input) {
        // A new ChecksumEngine is made on each call, and only its mixInt result is used.
        int checksum = new ChecksumEngine().mixInt(input);
        int value = seed ^ checksum;
        int state = Integer.reverse(value) ^ 0x139cd7d7;
        int mixed = value ^ (329045975 >>> (value & 0x1f) ^ value << (seed & 0x1f));
        for (int round = 0; round < 2; round++) {
            state -= Integer.rotateRight(mixed, 23) - (mixed + mixed) * 263;
            mixed ^= Integer.reverseBytes(state) ^ mixed;
        }
        int step = state + (mixed - checksum);
        Integer.reverseBytes(mixed);
        int folded = (checksum + mixed) * 897 - (mixed >> (step & 0x1f)) ^ step;
        int currentSeed = seed;
        // The argument of the rotation groups as mixed ^ currentSeed ^ (folded - currentSeed).
        return folded ^ (mixed + (currentSeed + folded) ^ Integer.rotateLeft(mixed ^ currentSeed ^ folded - currentSeed, 18));
    }

    /**
     * Groups up to 32 values, read last to first, under keys 0..6. The LinkedHashMap lists keys in
     * the order each bucket was first hit, not in ascending order.
     */
    public Map<Integer, List<Integer>> groupByBucketSeven(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mixed = 329046474;
        int value = reversed ^ 0x139cd9ca;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++) {
            int current = values[limit - 1 - index];
            int step = value + (Integer.rotateLeft(state, seed & 0x1f) ^ (Integer.reverseBytes(mixed) ^ mixed));
            int next;
            // step - step is zero, so the first branch runs whenever state is nonzero.
            if (step - step != state) {
                state -= Integer.rotateRight(mixed, seed & 0x1f) + (mixed >> (current & 0x1f));
                next = step + (step + current + ((state | step) ^ state & 0xd5));
            } else {
                next = step - (step * current - (step - state));
            }
            for (int round = 0; round < 2; round++) {
                // Two rounds each XOR next with itself shifted right by its own low five bits; a
                // shift of zero clears next.
                next ^= next >>> (next & 0x1f);
                mixed ^= mixed + next;
            }
            int folded = next - (seed + mixed);
            mixed -= ((folded | mixed) ^ folded & 0x87) - (mixed + current);
            value = folded + (Integer.rotateRight(mixed, folded & 0x1f) + seed * folded);
            int bucket = ((Integer.rotateLeft(mixed, 18) + value ^ state) & 0x7fffffff) % 7;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(current ^ value));
        }
        return groups;
    }

    /**
     * Like mangleMapKeys, it copies entries into a new ordered map with prefix, key and a hex tag,
     * but it uses a different chain that also folds the key's hashCode into state.
     */
    public Map<String, String> mangleMapEntries(Map<String, String> source, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mixed = 329045809;
        int value = reversed ^ 0x139cd731;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // Groups as (state * value - (value + mixed)) ^ ((hash | value) ^ (value & 0x126)).
            state = state * value - (value + mixed) ^ ((key.hashCode() | value) ^ value & 0x126);
            for (int round = 0; round < 2; round++) {
                if (value >> (mixed & 0x1f) != mixed) {
                    mixed -= state ^ state ^ (Integer.reverseBytes(seed) ^ mixed);
                } else {
                    value += state - value - (mixed ^ mixed);
                }
            }
            // The tag is (rotateLeft(mixed, 5) + value) ^ state in unsigned hex; a repeated output
            // key keeps its first position and takes the later value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mixed, 5) + value ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, read last to first, into pieces; joining them gives that
     * prefix reversed.
     */
    public String[] splitTokens(String text) {
        int state = seed;
        Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        int mixed = 329046678;
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int shift = state & 0x1f;
            // shifted is mixed moved right without sign extension by state's low five bits, and
            // both are rebuilt for each character.
            int shifted = mixed >>> shift;
            int step = mixed - (Integer.rotateRight(shifted, shifted & 0x1f) + (shifted + shifted));
            for (int round = 0; round < 4; round++) {
                step += Integer.rotateLeft(shifted, shift);
                shifted = Integer.rotateRight(shifted, step & 0x1f);
            }
            int next;
            // step - step is zero, so the first branch runs when step is positive.
            if (step - step < step) {
                state = ((shifted | ch) ^ shifted & 0x10a) + (state ^ ch);
                next = (Integer.reverseBytes(state) ^ step) + (seed + shifted);
            } else {
                next = step ^ (seed + shifted) * 303;
            }
            mixed = next - next + (seed ^ state) + next;
            int check = shifted - ((shifted + state) * 229 ^ (Integer.reverseBytes(shifted) ^ mixed));
            chunk.append(ch);
            // Masking with 5 tests bits 0 and 2, and a piece ends when both are clear.
            if (((Integer.rotateLeft(mixed, 16) - check ^ state) & 5) == 0) {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            chunks.add(chunk.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Returns min(64, max(0, count)) longs, so a negative count gives an empty list and count 100
     * gives 64 entries.
     */
    public List<Long> hashLongList(int count) {
        // count is also mixed into the start, so the lists for counts 3 and 4 need not share any
        // entries.
        int value = seed ^ count;
        int bitCount = Integer.bitCount(value);
        int mixed = 329046475;
        int state = bitCount ^ 0x139cd9cb;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // Positions run from limit - 1 down to 0 and feed the rotation and the later state and
            // mixed updates.
            int position = limit - 1 - index;
            int currentSeed = seed;
            if ((state + currentSeed) * 287 <= value) {
                mixed ^= Integer.rotateRight(value, position & 0x1f) + (state << (state & 0x1f));
                state = state & 0x92 ^ (state | value);
            } else {
                state = state - currentSeed - Integer.rotateLeft(mixed, state & 0x1f);
            }
            int step = mixed + ((value | mixed) ^ value & 0x2a7 ^ Integer.rotateLeft(state, mixed & 0x1f));
            int selector = ((value | value) ^ value & 0xc3) & 3;
            if (selector == 0) {
                state ^= step * step;
            } else if (selector == 1) {
                state ^= state * position ^ step - seed;
            } else if (selector == 2) {
                step ^= step * state ^ Integer.rotateLeft(step, step & 0x1f);
            } else {
                state = value >>> (state & 0x1f);
            }
            value ^= step - value + ((seed | value) ^ value & 0x15c);
            mixed = step + ((position | value) ^ value & 0x69);
            // Each entry packs (rotateLeft(mixed, 22) + state) ^ value in its high word and mixed
            // unsigned in its low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mixed, 22) + state ^ value) << 32 ^ mixed & 0xffffffffL));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in forward order, into pieces that join back to that prefix.
     */
    public String[] splitText(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mixed = 329045873;
        int value = reversed ^ 0x139cd771;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int sum = value + state;
            for (int round = 0; round < 4; round++) {
                Integer.reverseBytes(sum);
                // sum - sum is zero, so after this loop mixed is zero and the next line sets value
                // to sum * 255.
                mixed = sum - sum;
            }
            value = (sum + mixed) * 255;
            for (int round = 0; round < 2; round++) {
                mixed = ((value | ch) ^ value & 0x26f)
                        - (Integer.rotateLeft(state, seed & 0x1f) - (Integer.reverseBytes(seed) ^ state));
            }
            // state ^= state + ch is state ^ (state + ch), which brings the character into state.
            state ^= state + ch;
            builder.append(ch);
            // A piece ends when the low three bits of (rotateLeft(mixed, 2) - value) ^ state are
            // all zero.
            if (((Integer.rotateLeft(mixed, 2) - value ^ state) & 7) == 0) {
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
     * Builds up to 32 mixed ints from the inputs and orders them with the same stable insertion
     * sort as insertionSortInts.
     */
    public int[] insertionSortIntsAlt(int[] values, boolean descending) {
        int state = seed;
        int mixed = 0x139cd89e ^ Integer.reverseBytes(state);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int index = 0; index < limit; index++) {
            int current = values[index];
            int step = (Integer.highestOneBit(seed) ^ mixed ^ mixed - state) * state - state * current;
            // A signed comparison of the rotated step against the raw input decides which of state
            // or mixed takes step.
            if (Integer.rotateRight(step, step & 0x1f) <= current) {
                state = Integer.highestOneBit(seed) ^ step;
                mixed -= seed + step;
            } else {
                state += Integer.rotateRight(mixed, state & 0x1f) ^ (mixed + step) * 591;
            }
            // The input's low five bits set this rotation, so mixed changes for every element.
            mixed -= Integer.rotateRight(mixed, current & 0x1f);
            out[index] = Integer.rotateLeft(step, 5) - mixed ^ state;
        }
        for (int index = 1; index < limit; index++) {
            int current = out[index];
            int slot;
            for (slot = index - 1; slot >= 0 && (descending ? out[slot] < current : out[slot] > current); slot--) {
                out[slot + 1] = out[slot];
            }
            out[slot + 1] = current;
        }
        return out;
    }

    /**
     * Mixes two ints and seed into one int with a single four-way branch.
     */
    public int mixIntPairAlt(int first, int second) {
        int value = second ^ first ^ seed;
        int reversed = Integer.reverse(value);
        int mixed = 329046612;
        int state = reversed ^ 0x139cda54;
        // + binds before &, so the selector is (state + value) & 3.
        int selector = state + value & 3;
        if (selector == 0) {
            mixed = (seed ^ state) + value * first;
        } else if (selector == 1) {
            mixed = value * value + (seed + value);
        } else if (selector == 2) {
            value -= (value << (state & 0x1f)) + seed * state;
        } else {
            value -= (329046612 + state) * 159 - (329046612 >>> (seed & 0x1f));
        }
        int swapped = Integer.reverseBytes(mixed) ^ mixed;
        int low = state ^ Integer.lowestOneBit(mixed) ^ swapped;
        int sum = value + (mixed + value);
        int adjusted = low - ((mixed | mixed) ^ mixed & 0xa1);
        int result = sum - ((mixed ^ adjusted) + (mixed << (sum & 0x1f)));
        // The rotation argument groups as (mixed - first) ^ (mixed + result), and the sum with
        // adjusted is then XORed with result.
        return Integer.rotateLeft(mixed - first ^ mixed + result, 17) + adjusted ^ result;
    }

    /**
     * Returns the last index among the first 32 whose mixed code equals target, or -1; the element
     * enters through selector 1, step and the rounds.
     */
    public int findIndexOfDigest(int[] values, int target) {
        int value = seed ^ target;
        int reversed = Integer.reverseBytes(value);
        int mixed = 329046285;
        int state = reversed ^ 0x139cd90d;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int index = 0; index < limit; index++) {
            int current = values[index];
            value = (Integer.lowestOneBit(value) ^ mixed) - (state >> (value & 0x1f));
            int shifted = state << (value & 0x1f);
            int currentSeed = seed;
            // Selector 3 is the else branch; the selector comes from mixed ^ seed, so seed changes
            // which branches run.
            int selector = (mixed ^ currentSeed) & 3;
            if (selector == 0) {
                value += (value | mixed) ^ value & 0x15f;
            } else if (selector == 1) {
                shifted -= Integer.reverse(currentSeed) ^ mixed ^ shifted - current;
            } else if (selector == 2) {
                mixed -= currentSeed ^ mixed ^ value >> (shifted & 0x1f);
            } else {
                mixed += (currentSeed | mixed) ^ mixed & 0x200 ^ (value + value) * 409;
            }
            int step = shifted + ((mixed + shifted) * 499 ^ shifted + current);
            // step << (step & 0x1f) is a shift by step's own low five bits; a shift of zero makes
            // folded zero.
            int folded = step ^ step << (step & 0x1f);
            state = value * folded - (value ^ folded) + folded;
            for (int round = 0; round < 2; round++) {
                mixed += (state + current) * 533;
                value -= ((mixed | value) ^ mixed & 0x15b) + (mixed + state) * 59;
            }
            // Groups as rotateLeft(mixed, 14) ^ value ^ state before the comparison.
            if ((Integer.rotateLeft(mixed, 14) ^ value ^ state) == target) {
                match = index;
            }
        }
        return match;
    }

    /**
     * Mixes one int with seed through four rotation rounds.
     */
    public int foldInt(int input) {
        int value = seed ^ input;
        int state = Integer.bitCount(value) ^ 0x139cd85e;
        // Groups as state ^ (state - (0x139cd85e ^ (reverseBytes(state) ^ value) ^ (seed ^
        // value))).
        int mixed = state ^ state - (0x139cd85e ^ (Integer.reverseBytes(state) ^ value) ^ (seed ^ value));
        for (int round = 0; round < 4; round++) {
            Integer.reverse(seed);
            // Each round rotates the fixed mixed by value's current low five bits, so the amounts
            // chain through value.
            value -= Integer.rotateLeft(mixed, value & 0x1f);
        }
        // The returned int is (rotateLeft((bitCount(input) ^ value) - (input + mixed), 9) - mixed)
        // ^ value.
        return Integer.rotateLeft((Integer.bitCount(input) ^ value) - (input + mixed), 9) - mixed ^ value;
    }

    /**
     * Mixes one int with seed; the input's low five bits set every shift used below.
     */
    public int shiftMixInt(int input) {
        int value = seed ^ input;
        int state = Integer.bitCount(value) ^ 0x139cd891;
        int shift = input & 0x1f;
        // The arithmetic shift binds before the XOR, so a negative value shifts in ones.
        int mixed = 0x139cd891 ^ value >> shift;
        // Groups as (value >>> shift) & 3, and values 2 and 3 both take the else branch.
        int selector = value >>> shift & 3;
        if (selector == 0) {
            state += value + value;
        } else if (selector == 1) {
            state ^= (input + value) * 889 + Integer.rotateRight(value, shift);
        } else {
            value += Integer.rotateLeft(mixed, value & 0x1f) ^ value + mixed;
        }
        // Groups as ((value - rotateRight(mixed, ...)) << shift) ^ (rotateLeft(mixed, 4) - state).
        // With shift = 0 the left side is just the difference.
        return value - Integer.rotateRight(mixed, mixed & 0x1f) << shift ^ Integer.rotateLeft(mixed, 4) - state;
    }

    /**
     * Builds up to 32 seed-derived ints, one per input slot, and orders them with stable insertion
     * sort.
     */
    public int[] sortIntsWithRotation(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mixed = 329045856;
        int value = reversed ^ 0x139cd760;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int index = 0; index < limit; index++) {
            int current = values[index];
            mixed += ((state | value) ^ value & 0x2c5) + mixed * value;
            Integer.highestOneBit(value);
            for (int round = 0; round < 3; round++) {
                // Three rounds each subtract (seed + value) * 969 from value, wrapping at 32 bits.
                value -= (seed + value) * 969;
            }
            int sum = seed + mixed;
            state = sum - ((mixed ^ value) + ((sum | sum) ^ sum & 0x2a8));
            // The output is (rotateLeft(mixed, 16) + value) ^ state.
            out[index] = Integer.rotateLeft(mixed, 16) + value ^ state;
        }
        for (int index = 1; index < limit; index++) {
            int current = out[index];
            int slot;
            for (slot = index - 1; slot >= 0 && (descending ? out[slot] < current : out[slot] > current); slot--) {
                out[slot + 1] = out[slot];
            }
            out[slot + 1] = current;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) packed longs, with count mixed into the start as in
     * hashLongList.
     */
    public List<Long> hashPrefixes(int count) {
        int value = seed ^ count;
        int bitCount = Integer.bitCount(value);
        int mixed = 329046695;
        int state = bitCount ^ 0x139cdaa7;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            state = value - state + ((state | value) ^ value & 0x16b);
            Integer.rotateLeft(mixed, mixed & 0x1f);
            for (int round = 0; round < 2; round++) {
                state -= Integer.rotateRight(state, state & 0x1f);
            }
            mixed = Integer.rotateRight(value, state & 0x1f);
            value += state;
            int currentSeed = seed;
            // Groups as (mixed - currentSeed) & 3; selector 2 also mixes the loop index into
            // value.
            int selector = mixed - currentSeed & 3;
            if (selector == 0) {
                value ^= state << (value & 0x1f) ^ ((currentSeed | mixed) ^ mixed & 0x21b);
            } else if (selector == 1) {
                state ^= currentSeed + state;
            } else if (selector == 2) {
                value += (mixed | index) ^ mixed & 0x1ad ^ ((value | mixed) ^ value & 0x3b1);
            } else {
                value -= Integer.rotateLeft(value, mixed & 0x1f);
            }
            // The high word is rotateLeft(mixed, 31) ^ value ^ state, and the low word is mixed
            // unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mixed, 31) ^ value ^ state) << 32 ^ mixed & 0xffffffffL));
        }
        return out;
    }

    /**
     * One output character in the range 32 to 95 per input character, up to 64.
     */
    public String encodeTextRotated(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mixed = 329046149;
        int value = reversed ^ 0x139cd885;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            int[] terms = new int[4];
            char ch = text.charAt(index);
            state += Integer.rotateLeft(value, seed & 0x1f);
            int step = value - ch ^ Integer.rotateRight(value, seed & 0x1f);
            terms[0] = step - ch;
            terms[1] = Integer.lowestOneBit(ch) ^ step;
            terms[2] = state >> (step & 0x1f);
            terms[3] = state ^ step;
            for (int round = 0; round < 4; round++) {
                // Each round overwrites mixed using its own low five bits as the shift, so the
                // four terms apply in order and the last one dominates.
                mixed = (step << (mixed & 0x1f)) + terms[round] * step;
            }
            value = state + mixed;
            // The output is rotateLeft(mixed, 25) ^ state ^ value, masked to six bits and offset
            // by 32.
            builder.append((char) (((Integer.rotateLeft(mixed, 25) ^ state ^ value) & 0x3f) + 32));
        }
        return builder.toString();
    }
}
