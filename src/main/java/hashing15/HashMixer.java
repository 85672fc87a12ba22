/*
 * Bit-mixing helpers that turn ints, strings, arrays, grids and maps into scrambled ints, longs,
 * strings, bucket counts or rearranged collections, all keyed by the mutable seed field. Each
 * method builds its own local state, usually value, offset and hash, from seed and method-specific
 * constants. It folds each input element into that state in order and derives its output from the
 * per-step or final state, so results depend on element order and on seed at call time. No method
 * writes seed or any other field, so calls don't affect one another; int and long arithmetic wraps
 * silently on overflow. Most inputs are capped at 32 array elements, 64 characters or 16×16 grid
 * cells, and null arrays, strings, maps and grids are treated as empty.
 */
package hashing15;

import app.hash4.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines keyed by {@link #seed}.
 */
public final class HashMixer {
    /**
     * Read by every method as the starting key. It is public and non-final, so assigning it
     * changes the output of every later call. Methods that take a parameter also named seed reach
     * this field as this.seed.
     */
    public int seed = 16345;
    public final long baseKey = 239242472L;

    /**
     * Counts the first 32 items under derived keys: the trimmed item followed by a hex suffix from
     * the running hash, kept in first-seen order by the LinkedHashMap. Because hash carries over
     * between items, the same string at different positions can be counted under separate keys.
     * Suffixes of one or two digits can also make different items meet: "a" with suffix "11" and
     * "a1" with suffix "1" both give "a11" and share one count.
     */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int hash = Integer.reverseBytes(seed) ^ 0x0e4290bb;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            // A null item contributes hash code 0 here and an empty prefix at the key line, so
            // nulls are counted rather than skipped.
            int code = items[i] == null ? 0 : items[i].hashCode();
            int mixed = Integer.rotateLeft(239243451, hash & 31) ^ hash * code;
            int step = hash ^ Integer.rotateLeft(mixed, code & 31) + (Integer.highestOneBit(239243451) ^ mixed);
            int folded = mixed ^ ((0x0e4290bb | mixed) ^ 0xa9) + (Integer.reverseBytes(seed) ^ step);
            hash = step + (239243451 * code ^ (folded ^ code));
            int offset = folded + (0x0e4290bb ^ code);
            int bucket;
            // (hash + hash) * 971 wraps, so its sign is not tied to the sign of hash. Only the
            // first branch feeds offset back into hash, which shifts the keys of all later items.
            if ((hash + hash) * 971 >= code) {
                hash -= offset ^ 0x0e4290bb;
                bucket = 0xd8000000 ^ offset;
            } else {
                bucket = code + 239243451 + offset;
            }
            // The & 31 mask keeps the suffix in 0..31, so toHexString yields one or two lowercase
            // digits; for example 26 becomes "1a" and 5 becomes "5".
            String key = (items[i] == null ? "" : items[i].trim())
                + Integer.toHexString((bucket ^ Integer.rotateLeft(239243451, 8) ^ hash) & 31);
            // getOrDefault starts an unseen key at 0, so the first occurrence stores 1 and each
            // repeat adds one.
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }

        return counts;
    }

    /**
     * Combines a, b and seed into one int. a and b enter together through b ^ a ^ seed, but a also
     * appears alone in later steps, so swapping the two arguments can change the result.
     */
    public int mix(int a, int b) {
        int value = b ^ a ^ seed;
        int hash = Integer.reverseBytes(value) ^ 0x0e428d07;
        int base = 239242503;
        int shift = value & 31;
        // Addition binds tighter than ^, so this is hash ^ ((hash - 239242503) + (239242503 <<
        // shift)). shift comes from the low five bits of value, so it is 0..31.
        int mixed = hash ^ hash - 239242503 + (239242503 << shift);
        int offset = mixed - Integer.rotateLeft(mixed, mixed & 31);
        // >>> is unsigned, so a negative offset brings in zeros from the left; for example offset
        // -1 with shift 28 gives 15.
        int result = value + (offset >>> shift);
        int extra = offset - (239242503 - result + (offset ^ a));
        // The selector uses only seed and a constant, not a or b, so a given seed always takes the
        // same branch. With the default seed 16345, highestOneBit gives 8192, whose low two bits
        // are zero. The selector is then the constant's low two bits, 3, and case 3 replaces
        // result with a value built only from seed.
        switch ((Integer.highestOneBit(seed) ^ 0x0e428d07) & 3) {
            case 0:
                base = 0x0e428d07 ^ ((a | extra) ^ extra & 0x3e5 ^ (Integer.highestOneBit(extra) ^ 0x0e428d07));
                break;
            case 1:
                extra = (Integer.highestOneBit(239242503) ^ 0x0e428d07) + (239242503 - seed);
                break;
            case 2:
                result ^= result + result - Integer.rotateRight(extra, extra & 31);
                break;
            case 3:
                result = (seed | 0x0e428d07) ^ 7;
                break;
            default:
                result ^= Integer.rotateLeft(extra, seed & 31) - 239242503 * result;
                break;
        }
        // base changes only in case 0. In the other branches it keeps 239242503, so its rotation
        // is a fixed term of the output.
        return Integer.rotateLeft(base, 11) ^ result ^ extra;
    }

    /**
     * Returns a new insertion-ordered map. Each key is tag + original key + a hex suffix from the
     * running mix, and each value is the original. Both pass through String.valueOf, so null keys
     * and values become the text "null". State carries from entry to entry in the given map's
     * iteration order. If two entries produce the same new key, the later put replaces the earlier
     * value.
     */
    public Map<String, String> rekeyMap(Map<String, String> entries, String tag) {
        int value = seed;
        int offset = 239243299;
        int hash = Integer.bitCount(value) ^ 0x0e429023;
        Map<String, String> adjusted = new LinkedHashMap<>();

        // A null map yields an empty map rather than an exception; the input map is only read,
        // never modified.
        if (entries == null) {
            return adjusted;
        }
        if (tag == null) {
            tag = "";
        }

        for (Map.Entry<String, String> e : entries.entrySet()) {
            String key = String.valueOf(e.getKey());
            // step is built from value, hash and offset alone, none of which reads the key. The
            // i-th entry therefore gets the same suffix for a given seed, whatever its key.
            int step = value - ((hash ^ Integer.highestOneBit(offset)) + (value ^ value));
            hash = Integer.reverse(step) ^ step;
            // Three fixed rounds. Each either rebuilds offset from step and hash or subtracts from
            // it, chosen by a signed comparison of the rotated offset with step.
            for (int i = 0; i < 3; i++) {
                if (Integer.rotateLeft(offset, seed & 31) > step)
                    offset = (step | hash) ^ step & 0x232;
                else
                    offset -= Integer.rotateRight(step, step & 31)
                        - (seed + offset) * 377;
            }
            value = step ^ (Integer.bitCount(offset) ^ offset ^ (step ^ step));
            // toHexString prints the suffix as unsigned hex without padding, up to eight digits;
            // for example -1 becomes "ffffffff" and 10 becomes "a".
            adjusted.put(tag + key + Integer.toHexString(Integer.rotateLeft(offset, 10) ^ value ^ hash),
                String.valueOf(e.getValue()));
        }

        return adjusted;
    }

    /**
     * Produces one printable character per input character for at most 64 characters, reading
     * positions limit - 1 down to 0; a 100-character input uses only characters 0..63, in reverse.
     * Each output is 32 plus a six-bit value, so it lies between space (32) and underscore (95). A
     * null input gives an empty string.
     */
    public String scrambleString(String input) {
        int value = seed;
        int offset = Integer.reverseBytes(value) ^ 0x0e428dc0;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char symbol = text.charAt(limit - 1 - i);
            int mixed = value ^ 0x657d1000;
            int step = offset ^ ((mixed | offset) ^ mixed & 0x295 ^ Integer.rotateRight(mixed, mixed & 31));
            // The character appears only in this comparison. It decides which of two updates value
            // gets, so characters steer the state without being mixed in directly.
            if ((mixed + step) * 687 < symbol)
                value = mixed ^ seed * 239242688;
            else
                value = mixed + step;
            // step * 205 wraps on overflow, so this is not a plain size test on step.
            if (step * 205 <= 239242688)
                step ^= value + step;
            else
                value = step - value * 175;
            offset = step + (239242688 + value ^ step + value);
            // For example, if the masked expression is 33, the appended char is 65, 'A'.
            result.append((char) (32 + ((Integer.rotateLeft(239242688, 12) - offset ^ value) & 63)));
        }

        return result.toString();
    }

    /**
     * Splits the first 64 characters, taken in reverse order, into consecutive pieces. After each
     * character is appended, a two-bit test on the state closes the current piece when both bits
     * are zero. Joining the pieces always gives the reversed prefix, so "abc" joins back to "cba"
     * however it was split. Null or empty input yields an empty list.
     */
    public List<String> chunkString(String input) {
        int value = seed;
        int offset = Integer.reverse(value) ^ 0x0e42905b;
        int hash = 239243355;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char symbol = text.charAt(limit - 1 - i);
            // Two rounds, round = 2 then 1. Each compares the wrapped product seed * offset with
            // the round number.
            for (int round = 2; round > 0; round--) {
                if (seed * offset >= round)
                    hash += Integer.rotateLeft(value, symbol & 31) ^ hash * value;
                else
                    offset += value >>> (hash & 31) ^ (offset ^ value);
            }
            int mixed = value - hash ^ (hash + value) * 807;
            hash += mixed * mixed;
            if (offset + symbol <= mixed) {
                mixed -= mixed - seed - ((offset | offset) ^ offset & 0x360);
                offset += (Integer.highestOneBit(symbol) ^ mixed) - (offset + offset) * 307;
            } else
                offset ^= offset << (seed & 31);
            value = mixed ^ offset ^ hash * symbol;
            current.append(symbol);
            // A piece can be a single character, but it is never empty, because the character is
            // appended before the test.
            if ((((Integer.rotateLeft(hash, 4) - offset) ^ value) & 3) == 0) {
                pieces.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Flushes the unfinished piece so no character is dropped. The length check avoids adding
        // an empty string when the final character already closed a piece.
        if (current.length() > 0)
            pieces.add(current.toString());

        return pieces;
    }

    /**
     * Returns a new array of at most 32 elements. Each element is multiplied by a factor of 1 to
     * 128 and divided by |offset| + 1, both taken from state carried over from earlier elements.
     * The state is built from seed and the running values only, so the scale sequence depends on
     * seed and position.
     */
    public double[] scaleDoubles(double[] values) {
        int value = seed;
        int offset = Integer.reverseBytes(value) ^ 0x0e428ef3;
        int hash = 239242995;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] scaled = new double[limit];

        for (int i = 0; i < limit; i++) {
            Double.doubleToLongBits(values[i]);
            int step = hash - (offset + value) * 389;
            value += ((step | value) ^ step & 0xdf) + (step + offset);
            int product = offset * value;
            int mode = product & 3;
            if (mode != 0)
                offset ^= mode != 1 ? value >> (offset & 31) : product + seed * step;
            else
                value += Integer.bitCount(step) ^ offset;
            hash = step ^ offset * offset ^ (seed + offset) * 749;
            // Worked example: element 2.0 with masked bits 3 and offset -3 becomes 2.0 * 4.0 / 4.0
            // = 2.0. The cast to double before abs keeps Integer.MIN_VALUE positive, so the
            // divisor is at least 1. NaN and infinite inputs propagate under IEEE rules.
            scaled[i] = values[i] * (((Integer.rotateLeft(hash, 10) - offset ^ value) & 127) + 1.0)
                / (Math.abs((double) offset) + 1.0);
        }

        return scaled;
    }

    /**
     * Scans up to the first 32 values and returns the index of the last one whose derived check
     * value equals target, or -1 when none does or values is null. Every earlier element has
     * updated the state behind the check, so the same item can match at one position and not at
     * another. target also enters the state through key.
     */
    public int lastMatchIndex(int[] values, int target) {
        int key = seed ^ target;
        int offset = Integer.reverseBytes(key) ^ 0x0e429084;
        int hash = 239243396;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < limit; i++) {
            int item = values[i];
            int mixed = offset ^ offset - item - (item + offset);
            int step = hash - (seed + hash) * 639;
            offset = (Integer.rotateRight(mixed, mixed & 31) ^ key + mixed)
                - (step - 1) + (Integer.bitCount(seed) ^ key);
            int next = step - (key * step + (step + offset) * 451);
            hash = next + ((key ^ next) - ((next | offset) ^ next & 0x290));
            // There is no break, so a later match overwrites found and the result is the last
            // matching index.
            if ((Integer.rotateLeft(hash, 23) - offset ^ key) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Derives two operands of at least 1 from a, b and low bytes of the mixed state. It takes
     * their greatest common divisor with Euclid's loop and XORs the divisor with further mixed
     * bits.
     */
    public long mixGcd(int a, int b) {
        int value = a ^ b ^ seed;
        int offset = Integer.reverseBytes(value) ^ 0x0e428d94;
        int hash = offset - 239242644 ^ (Integer.reverseBytes(239242644) ^ value);
        // Four rounds. Each either updates offset, when the rotated hash is exactly 18, or XORs
        // hash with a term built from seed and value.
        for (int i = 0; i < 4; i++) {
            if (Integer.rotateRight(hash, value & 31) == 18)
                offset ^= value * value - (seed ^ value);
            else
                hash ^= (seed | value) ^ value & 0x129;
        }
        int adjusted = offset - (Integer.reverseBytes(value) ^ hash);
        int mixed = value + ((hash + adjusted) * 175 + (seed ^ value));
        int tail = adjusted + ((mixed | a) ^ mixed & 0x1f1) - (mixed ^ mixed);
        // Math.abs on a long keeps Integer.MIN_VALUE positive (2147483648). Adding 0..255 plus 1
        // makes each operand at least 1, so the loop ends and % never divides by zero.
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) b) + (hash & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (y != 0) {
            long tmp = x;
            x = y;
            // Worked example: x = 12, y = 18 becomes (18, 12), then (12, 6), then (6, 0), so x
            // ends as 6. When x starts smaller, the first round just swaps the two.
            y = tmp % x;
        }
        // + binds tighter than ^, so the rotated hash is added to tail first. The int result is
        // then sign-extended to long, so a negative mix also flips the upper 32 bits of the
        // divisor.
        return x ^ (mixed ^ Integer.rotateLeft(hash, 7) + tail);
    }

    /**
     * Folds up to 16 rows and 16 columns into a 64-bit result, row by row, left to right. Null
     * rows are skipped and rows may differ in length. A null or empty grid returns the value built
     * from the starting state alone.
     */
    public long hashMatrix(int[][] grid) {
        int value = seed;
        int offset = Integer.reverse(value) ^ 0x0e428db5;
        int hash = 239242677;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) continue;
            int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int cell = grid[r][c];
                int mixed = offset + (offset - value + (value + hash) * 51);
                value += Integer.highestOneBit(hash) ^ value;
                int square = hash * hash + hash;
                // The cell is used only as a shift distance, so only its low five bits matter;
                // cells 3 and 35 have the same effect.
                offset = mixed ^ mixed >> (cell & 31);
                // Three rounds. Each either recomputes value or XORs offset, depending on whether
                // the rotated offset equals square.
                for (int i = 0; i < 3; i++) {
                    if (Integer.rotateLeft(offset, square & 31) != square)
                        value = Integer.rotateLeft(offset, seed & 31)
                            - Integer.rotateLeft(offset, seed & 31);
                    else offset ^= seed + square;
                }
                hash = Integer.lowestOneBit(seed) ^ value ^ square;
            }
        }

        // The cast happens before << 32, so the first expression fills the upper 32 bits. hash &
        // 0xffffffffL zero-extends into the lower half, so hash -1 contributes 0x00000000ffffffff
        // rather than all ones.
        return (long) (Integer.rotateLeft(hash, 30) - offset ^ value) << 32
            ^ hash & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 elements by a factor of 1 to 128 over |offset| + 1. Here the
     * element's bits feed the state, so the factor depends on the values seen so far.
     */
    public double[] hashDoubles(double[] values) {
        int value = seed;
        int offset = Integer.reverse(value) ^ 0x0e428ec4;
        int hash = 239242948;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] hashed = new double[limit];

        for (int i = 0; i < limit; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern. 1.0
            // (0x3FF0000000000000) and 2.0 (0x4000000000000000) therefore both give entry 0.
            int entry = (int) Double.doubleToLongBits(values[i]);
            value ^= (hash >>> (value & 31)) - (offset + hash);
            int mixed = offset ^ (Integer.highestOneBit(hash) ^ hash);
            // Two passes. In each, hash absorbs value - entry, and then value grows by mixed
            // arithmetically shifted right by seed & 31, so the second pass sees the updated
            // value.
            for (int pass = 0; pass < 2; pass++) {
                hash ^= value - entry + (mixed ^ mixed);
                value += mixed >> (seed & 31);
            }
            int step = ((hash | value) ^ hash & 0x15b) - (hash >> (entry & 31));
            offset = step - (Integer.rotateLeft(value, step & 31) - step * step);
            hashed[i] = values[i] * (((Integer.rotateLeft(hash, 28) - offset ^ value) & 127) + 1.0)
                / (Math.abs((double) offset) + 1.0);
        }

        return hashed;
    }

    /**
     * The parameter shadows the field. The argument is first passed through mixInt of a fresh
     * HashMixer11 instance, while this.seed is the field key.
     */
    public int hashInt(int seed) {
        int input = new HashMixer11().mixInt(seed);
        int value = this.seed ^ input;
        int offset = Integer.bitCount(value) ^ 0x0e428f5f;
        int hash = 239243103 - (((offset | value) ^ offset & 0x194) - (offset + value));
        int total = value + ((hash + value) * 253 - (offset + hash));
        // Each round adds offset - hash + (offset + hash), which is 2 * offset with wraparound.
        // The hash update still reaches the return value.
        for (int i = 0; i < 2; i++) {
            hash ^= this.seed * hash;
            total += offset - hash + (offset + hash);
        }
        // + and - bind tighter than ^ and >>. The three XORed terms are input * total, total, and
        // the rotated expression minus (offset - (offset << (total & 31))).
        return input * total
            ^ total
            ^ Integer.rotateLeft(hash ^ offset >> (hash & 31), 25) - (offset - (offset << (total & 31)));
    }

    /**
     * Counts the first 64 characters, in order, into seven buckets. Each character adds a weight
     * of 1 to 4 to one bucket, so the bucket total is between n and 4n for n characters; "ab"
     * gives a total of 2 to 8. A null or empty string returns seven zeros.
     */
    public int[] charBuckets(String input) {
        int value = seed;
        int offset = Integer.reverseBytes(value) ^ 0x0e428fcd;
        int hash = 239243213;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[7];

        for (int pos = 0; pos < limit; pos++) {
            char symbol = text.charAt(pos);
            int mixed = value ^ (offset << (hash & 31)) + (Integer.highestOneBit(offset) ^ offset);
            int step = offset - (Integer.reverseBytes(mixed) ^ hash);
            // & binds looser than *, so the selector is the low two bits of hash squared.
            switch (hash * hash & 3) {
                case 0: hash -= mixed * step;
                    break;
                case 1: mixed = step << (seed & 31);
                    break;
                case 2: hash = step >>> (mixed & 31);
                    break;
                case 3: step = Integer.rotateLeft(step, step & 31) + (Integer.highestOneBit(hash) ^ hash);
                    break;
                default: step = step * hash ^ Integer.rotateLeft(step, mixed & 31);
                    break;
            }
            offset = step ^ hash + mixed;
            value = mixed - hash * mixed;
            Integer.rotateLeft(value, symbol & 31);
            for (int p = 0; p < 2; p++) {
                hash -= ((hash | hash) ^ hash & 0x56) - (offset << (seed & 31));
            }
            // Masking with 0x7fffffff clears the sign bit before % 7, so the index is 0..6; a
            // mixed value of -1 becomes 2147483647, which leaves remainder 1.
            buckets[((Integer.rotateLeft(hash, 24) + offset ^ value) & 0x7fffffff) % 7] += (offset & 3) + 1;
        }

        return buckets;
    }

    /**
     * Has the same shape as mixGcd. It mixes a, b and seed, builds two operands of at least 1 from
     * |a|, |b| and low bytes of the state, runs Euclid's algorithm, then XORs in mixed bits.
     */
    public long pairGcd(int a, int b) {
        int value = a ^ b ^ seed;
        int offset = Integer.reverseBytes(value) ^ 0x0e428d51;
        int hash = 239242577;
        // A signed comparison of a wrapped difference with a. Either branch changes the state
        // before the switch applies one more adjustment.
        if (value - offset <= a) {
            hash = 0x0e428d51 ^ value - seed;
            offset ^= seed + offset ^ (offset + offset) * 237;
        } else {
            // Subtracting 0 - x adds x, so this adds the masked term to value.
            value -= 0 - ((value | a) ^ value & 0xb3);
        }
        int sum = value + seed;
        int mixed = sum - ((Integer.bitCount(seed) ^ sum) - (Integer.highestOneBit(seed) ^ hash));
        // The low two bits of hash ^ mixed choose the case. 2 and 3 both fall to default, which
        // adjusts hash.
        switch ((hash ^ mixed) & 3) {
            case 0: mixed -= (offset | mixed) ^ offset & 0x200;
                break;
            case 1: offset -= Integer.highestOneBit(seed) ^ hash;
                break;
            default: hash -= (hash | offset) ^ hash & 0x208 ^ Integer.rotateRight(offset, hash & 31);
                break;
        }
        int tail = offset ^ mixed >>> (offset & 31);
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) b) + (hash & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (y != 0) {
            long tmp = x;
            x = y;
            y = tmp % x;
        }
        // Rotates hash, subtracts tail, then XORs with mixed. The int is sign-extended before it
        // is combined with the long divisor.
        return x ^ (mixed ^ Integer.rotateLeft(hash, 23) - tail);
    }

    /**
     * Splits like chunkString but with a one-bit test and returns an array. Pieces of the reversed
     * first 64 characters close whenever the low bit of the check value is 0. Null or empty input
     * gives a zero-length array.
     */
    public String[] splitEvenParts(String input) {
        int value = seed;
        int offset = Integer.reverse(value) ^ 0x0e42909e;
        int hash = 239243422;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char symbol = text.charAt(limit - 1 - i);
            value -= Integer.rotateLeft(hash, offset & 31);
            offset *= hash;
            Integer.bitCount(value);
            Integer.rotateLeft(offset, value & 31);
            // Four rounds. Each subtracts a rotation of value whose distance comes from the offset
            // just updated, so every round depends on the one before.
            for (int p = 0; p < 4; p++) {
                offset -= Integer.rotateRight(value, offset & 31);
            }
            hash ^= offset << (seed & 31);
            current.append(symbol);
            // The check reads only the state, not the character, so where pieces break depends on
            // seed and position.
            if (((Integer.rotateLeft(hash, 18) - offset ^ value) & 1) == 0) {
                pieces.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            pieces.add(current.toString());
        }
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Spreads the first 64 characters, read from last to first, over six buckets with weights of 1
     * to 4, the same weighted counting as charBuckets with a different mixer.
     */
    public int[] bucketCounts6(String input) {
        int value = seed;
        int offset = Integer.reverse(value) ^ 0x0e428f82;
        int hash = 239243138;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[6];

        for (int pos = 0; pos < limit; pos++) {
            char marker = text.charAt(limit - 1 - pos);
            int step = hash - (value >> (offset & 31));
            int mixed = step + (Integer.rotateRight(step, step & 31) - step * step);
            int flipped = Integer.reverse(offset) ^ value;
            int shift = value & 31;
            int acc = mixed ^ (flipped ^ offset >>> shift);
            if ((offset ^ offset) <= 0)
                acc += seed;
            else
                value ^= (value >>> shift) - acc;
            // Four candidate terms are XORed into value in turn, each together with acc. The
            // character reaches the state only through the third term.
            int[] candidates = new int[] {
                offset + acc, seed + acc,
                (marker | value) ^ value & 0x354,
                value * offset
            };
            for (int c = 0; c < 4; c++) {
                value ^= candidates[c] ^ acc;
            }
            hash = acc ^ value - offset - (offset - seed);
            offset += value + hash + (hash ^ value);
            // The sign bit is cleared before % 6, so the index is 0..5.
            buckets[((Integer.rotateLeft(hash, 25) ^ value ^ offset) & 0x7fffffff) % 6]
                += (offset & 3) + 1;
        }

        return buckets;
    }

    /**
     * Same counting rules as countHashedStrings: up to 32 items, keys are the trimmed item plus a
     * hex suffix 0..1f, null items count under an empty prefix, and the map keeps first-seen
     * order.
     */
    public Map<String, Integer> countTrimmedHashes(String[] items) {
        int value = seed;
        int offset = Integer.reverse(value) ^ 0x0e428ee1;
        int hash = 239242977;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            int item = items[i] == null ? 0 : items[i].hashCode();
            // Three rounds advance hash and offset from seed and value only; the item enters in
            // the updates after the loop.
            for (int p = 0; p < 3; p++) {
                hash = (hash & 0x2a6 ^ (hash | seed)) - (offset - value);
                offset += (seed + value) * 619 - (hash + offset) * 403;
            }
            offset += hash ^ hash;
            // >>> binds looser than + and -, so the whole of hash - item - hash * hash is shifted
            // unsigned by offset & 31 before it is added to hash.
            hash += hash - item - hash * hash >>> (offset & 31);
            value = hash * hash + ((item | hash) ^ hash & 0x278);
            String key = (items[i] == null ? "" : items[i].trim())
                + Integer.toHexString((Integer.rotateLeft(hash, 5) ^ value ^ offset) & 31);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }

        return counts;
    }

    /**
     * Combines a, b and seed into an int. The reversed XOR of all three sets offset; a four-way
     * switch then picks how hash or mixed is rebuilt.
     */
    public int mixInts(int a, int b) {
        int value = Integer.reverse(b ^ a ^ seed);
        int offset = value ^ 0x0e428d28;
        int hash = 239242536;
        Integer.rotateRight(offset, a & 31);
        int mixed = Integer.bitCount(offset) ^ 0x0e428d28 ^ offset + 239242536;
        int step = offset - ((mixed >>> 8) + (mixed + offset));
        // The case comes from ((mixed | step) ^ (mixed & 0x3ca)) & 3. Cases 0, 2 and 3 rebuild
        // hash; case 1 changes mixed instead.
        switch (((mixed | step) ^ mixed & 0x3ca) & 3) {
            case 0: hash = 239242536 + ((seed + 239242536) * 953 + (Integer.reverse(a) ^ mixed));
                break;
            case 1: mixed ^= mixed - 239242536;
                break;
            case 2: hash = 239242536 - (a * step ^ Integer.rotateRight(step, step & 31));
                break;
            case 3: hash = 239242536 - ((239242536 - seed) ^ (step - seed));
                break;
            default: hash = 239242536 + (mixed ^ mixed);
                break;
        }
        // + binds tighter than ^, so this is (rotateLeft(hash, 5) + step) ^ mixed.
        return Integer.rotateLeft(hash, 5) + step ^ mixed;
    }

    /**
     * Maps each of the first 64 characters, read from last to first, to a printable character in
     * 32..95. The character enters the state directly: offset absorbs it, and hash absorbs (symbol
     * + hash) * 829 each step.
     */
    public String scrambleWide(String input) {
        int value = seed;
        int offset = Integer.reverse(value) ^ 0x0e428ef8;
        int hash = 239243000;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char symbol = text.charAt(limit - 1 - i);
            value += hash * hash ^ seed + offset;
            // Three rounds recompute value from itself, offset and seed.
            for (int p = 0; p < 3; p++) {
                int step = value - ((offset + offset) * 323 + (offset - seed));
                value = step ^ (step ^ offset);
            }
            offset -= (hash | symbol) ^ hash & 0xd9;
            for (int p = 0; p < 2; p++) {
                // Two rounds. Each either shrinks offset by a character-weighted term or grows
                // value, based on a signed comparison of offset << (hash & 31) with hash.
                if (offset << (hash & 31) > hash)
                    offset -= (value + symbol) * 909;
                else
                    value += (Integer.lowestOneBit(value) ^ value) + (offset + hash);
            }
            hash -= (symbol + hash) * 829;
            result.append((char) (32 + ((Integer.rotateLeft(hash, 5) - offset ^ value) & 63)));
        }

        return result.toString();
    }

    /**
     * Scrambles the first 64 characters, read from last to first, into output characters in
     * 32..95. The character's low five bits give the rotation that picks the case, and the whole
     * character is byte-reversed into value.
     */
    public String scrambleText(String input) {
        int value = seed;
        int offset = Integer.bitCount(value) ^ 0x0e428dda;
        int hash = 239242714;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char symbol = text.charAt(limit - 1 - i);
            int shift = symbol & 31;
            // Because only symbol & 31 is used here, characters 32 apart, such as 'A' (65) and 'a'
            // (97), pick the same case from the same state.
            switch (Integer.rotateRight(hash, shift) & 3) {
                case 0: value += offset + hash ^ ((hash | offset) ^ hash & 0x66);
                    break;
                case 1: hash = (Integer.lowestOneBit(seed) ^ offset) + seed * offset;
                    break;
                case 2: hash ^= value - seed + offset * offset;
                    break;
                case 3: offset -= (value >> (seed & 31)) + ((hash | hash) ^ hash & 0x116);
                    break;
                default: hash = offset ^ offset;
                    break;
            }
            offset -= value >> shift;
            // reverseBytes moves the character into the top byte; 'A' (0x41) becomes 0x41000000.
            value = (Integer.lowestOneBit(offset) ^ offset) + (Integer.reverseBytes(symbol) ^ offset)
                - (Integer.rotateLeft(offset, seed & 31) ^ hash * offset);
            hash = ((hash ^ Integer.rotateLeft(hash, value & 31)) + offset) * 309;
            result.append((char) (32 + ((Integer.rotateLeft(hash, 10) + offset ^ value) & 63)));
        }

        return result.toString();
    }

    /**
     * Folds up to 16×16 cells into a long, reading each row right to left and skipping null rows.
     * The upper half is the rotated hash plus offset, XOR value; the lower half is hash
     * zero-extended.
     */
    public long hashRows(int[][] grid) {
        int value = seed;
        int offset = Integer.bitCount(value) ^ 0x0e428f54;
        int hash = 239243092;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) continue;
            int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // cols - 1 - c walks backwards over only the first 16 cells, so a 20-cell row is
                // read from index 15 down to 0.
                int cell = grid[r][cols - 1 - c];
                hash = value ^ offset;
                int step = offset - hash * hash;
                offset = step - (Integer.rotateLeft(hash, step & 31)
                    ^ step << (value & 31));
                value -= Integer.rotateLeft(hash, offset & 31);
            }
        }

        return (long) (Integer.rotateLeft(hash, 8) + offset ^ value) << 32
            ^ hash & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 elements by a factor of 1 to 128 over |hash| + 1. The low 32
     * bits of each element's bit pattern feed entry, and through it the state for later elements.
     */
    public double[] mixDoubles(double[] values) {
        int value = seed;
        int hash = Integer.bitCount(value) ^ 0x0e428ec1;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] mixed = new double[limit];

        for (int i = 0; i < limit; i++) {
            int entry = value ^ (((int) Double.doubleToLongBits(values[i]) | hash) ^ hash & 0x3de);
            hash += 239242945 * hash;
            Integer.reverse(seed);
            // After this loop hash is entry * 239242945, so the previous hash reaches the output
            // only through entry.
            for (int p = 0; p < 4; p++) {
                hash = entry * 239242945;
            }
            value = entry + entry ^ seed * hash;
            mixed[i] = values[i] * (((Integer.rotateLeft(239242945, 12) + hash ^ value) & 127) + 1.0)
                / (Math.abs((double) hash) + 1.0);
        }

        return mixed;
    }

    /**
     * Returns running totals: sums[i] is the total after subtracting one 64-bit term for each of
     * elements 0..i, so sums[0] is the negated first term. The long total wraps on overflow. Null
     * input gives an empty array, and only the first 32 values are used.
     */
    public long[] cumulativeLongs(int[] values) {
        int value = seed;
        int offset = Integer.reverse(value) ^ 0x0e428e69;
        int hash = 239242857;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] sums = new long[limit];
        long total = 0L;

        for (int i = 0; i < limit; i++) {
            int item = values[i];
            int mixed = value ^ ((offset | item) ^ offset & 0x3a6 ^ hash * item);
            for (int p = 0; p < 3; p++) {
                hash += (hash ^ offset) - offset * mixed;
            }
            hash ^= offset - item;
            offset += (item + offset) * 449;
            value = mixed + (offset * seed + Integer.rotateLeft(hash, seed & 31))
                ^ ((seed | hash) ^ hash & 0x3c6);
            // The term carries the rotated mix in its upper 32 bits and hash zero-extended in its
            // lower 32 bits, and it is subtracted from total.
            total -= (long) (Integer.rotateLeft(hash, 23) ^ value ^ offset) << 32
                ^ hash & 0xffffffffL;
            sums[i] = total;
        }

        return sums;
    }

    /**
     * The parameter shadows the field. seed in the switch and in the shift below means the
     * argument; this.seed is the field.
     */
    public int mixRotate(int seed) {
        int value = this.seed ^ seed;
        int offset = Integer.reverseBytes(value) ^ 0x0e428d15;
        int hash = 239242517;
        // Four rounds. Each multiplies hash by offset, then adds offset, hash and minus an
        // arithmetic right shift of offset to offset. A negative offset keeps its sign under that
        // shift.
        for (int i = 0; i < 4; i++) {
            hash *= offset;
            offset += offset + hash - (offset >> (offset & 31));
        }
        int rotated = Integer.rotateRight(offset, this.seed & 31);
        int mixed = (value ^ (rotated ^ offset) + (value + offset) * 111)
            + Integer.rotateRight(offset, this.seed & 31);
        int shift = offset & 31;
        int result = Integer.rotateLeft(mixed, shift) ^ rotated + mixed;
        // + binds tighter than &, so the selector is (result + seed) & 3. 0 and 1 have their own
        // cases, and 2 and 3 share the default.
        switch (result + seed & 3) {
            case 0: offset ^= Integer.rotateRight(result, rotated & 31);
                break;
            case 1: result ^= rotated >> (seed & 31);
                break;
            default: result += result * result - Integer.rotateRight(rotated, shift);
                break;
        }
        // Evaluates as (rotateLeft(rotated, 28) - offset) ^ result.
        return Integer.rotateLeft(rotated, 28) - offset ^ result;
    }

    /**
     * Returns the last index among the first 32 whose check value equals target, because each
     * match overwrites found. Returns -1 when nothing matches or values is null.
     */
    public int findMatchIndex(int[] values, int target) {
        int key = seed ^ target;
        int offset = Integer.reverse(key) ^ 0x0e428fd1;
        int hash = 239243217;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < limit; i++) {
            int item = values[i];
            for (int p = 0; p < 2; p++) {
                // key >> (hash & 31) is an arithmetic shift, so a negative key stays negative. Two
                // rounds choose between changing offset and changing hash.
                if (key >> (hash & 31) > offset)
                    offset -= Integer.bitCount(key) ^ offset ^ (Integer.reverse(key) ^ offset);
                else
                    hash -= Integer.reverse(key) ^ key;
            }
            switch ((Integer.reverse(seed) ^ offset) & 3) {
                case 0: offset *= key;
                    break;
                case 1: hash -= ((seed | hash) ^ hash & 0x189) - (hash >>> (hash & 31));
                    break;
                case 2: hash ^= (offset >> (seed & 31)) - Integer.rotateRight(key, seed & 31);
                    break;
                default: offset -= (Integer.lowestOneBit(offset) ^ key) - ((seed | key) ^ key & 0x3b5);
                    break;
            }
            int sum = offset + key;
            // The item enters only here: it is added to hash before the multiply and appears again
            // in key - item.
            hash = ((hash + item) * 515 ^ sum * 227) - (sum * 235 - (key - item))
                - (offset * offset + (key ^ key));
            if ((Integer.rotateLeft(hash, 22) + offset ^ key) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * weight has its own name, so seed inside this method refers to the field.
     */
    public int mixSeed(int weight) {
        int value = weight ^ this.seed;
        int hash = 239242871;
        // + binds tighter than ^, so the last part XORs in (239242871 + value) after the
        // subtraction.
        int offset = (Integer.reverse(value) ^ 0x0e428e77)
            - ((239242871 >> (value & 31)) - Integer.rotateLeft(value, 23)) ^ 239242871 + value;
        int mixed = (Integer.reverse(offset) ^ value) - (value ^ offset);
        for (int i = 0; i < 2; i++) {
            // Two rounds. Each either adds offset to hash or reduces offset, depending on whether
            // the masked value is at least 13.
            if (((seed | mixed) ^ mixed & 0x76) >= 13)
                hash += offset;
            else
                offset -= hash * hash - (Integer.highestOneBit(mixed) ^ offset);
        }
        return Integer.rotateLeft(hash, 4) - offset ^ mixed;
    }

    /**
     * Another last-match search over up to 32 values: -1 for no match, and later matches overwrite
     * earlier ones.
     */
    public int lastMatchIndexAlt(int[] values, int target) {
        int key = seed ^ target;
        Integer.reverse(key);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int hash = 239243228;
        int found = -1;

        for (int i = 0; i < limit; i++) {
            int item = values[i];
            int step = hash - (key * item + (key - hash));
            int square = step * step;
            int next;
            // key * step wraps, so this test does not follow the signs of key or item.
            if (key * step >= item) {
                next = step + ((Integer.highestOneBit(item) ^ square) + (seed + square));
                square += next >>> (next & 31);
            } else
                next = step + seed * step;
            // square - 2 * square is -square with wraparound; square 5 gives -5.
            int negated = square - (square + square);
            hash = next ^ Integer.highestOneBit(key) ^ (seed ^ key);
            if ((Integer.rotateLeft(hash, 26) ^ key ^ negated) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Hashes at most the first 64 positions with a caller seed combined with the field key. The
     * parameter shadows the field, so the loop uses this.seed and the argument only at the start.
     */
    public int hashString(String input, int seed) {
        int value = seed ^ this.seed;
        int offset = Integer.bitCount(value) ^ 0x0e428d4d;
        int hash = 239242573;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);

        for (int i = 0; i < limit; i++) {
            char symbol = text.charAt(i);
            int product = value * hash;
            // Only the low five bits of hash are used as the shift distance, as with any Java int
            // shift.
            value = product - ((hash + this.seed) * 821 - (product << (hash & 31)));
            hash += Integer.rotateRight(hash, this.seed & 31) + (this.seed ^ offset);
            // The low two bits of value rotated right by hash & 31 choose the case.
            switch (Integer.rotateRight(value, hash & 31) & 3) {
                case 0: value += (offset + hash) * 775;
                    break;
                case 1: offset ^= this.seed * value;
                    break;
                case 2: offset += (value + hash) * 753;
                    break;
                case 3: value = (offset + offset) * 63;
                    break;
                default: offset -= hash >>> (symbol & 31);
                    break;
            }
        }

        return Integer.rotateLeft(hash, 22) + offset ^ value;
    }

    /**
     * Produces at most 32 bytes, one per input position. Each byte is the low eight bits of a mix
     * of hash, offset and value carried over between positions; key and the field key set the
     * starting state.
     */
    public byte[] xorBytes(byte[] seeds, int key) {
        int value = key ^ seed;
        int offset = Integer.reverse(value) ^ 0x0e428fd6;
        int hash = 239243222;
        int limit = seeds == null ? 0 : Math.min(seeds.length, 32);
        byte[] encoded = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte seedByte = seeds[i];
            // Runs four times, p = 3, 2, 1, 0, comparing ((value | p) ^ (value & 0x371)) with p as
            // signed ints.
            for (int p = 3; p >= 0; p--) {
                if (((value | p) ^ value & 0x371) > p)
                    hash += (seed | hash) ^ hash & 0x39e;
                else
                    hash ^= seed * offset;
            }
            int step = value + (((hash | offset) ^ hash & 0x5a) - (hash + seed) * 945);
            offset += (seed + step) * 847 - (step + offset) * 291;
            int mixed = step ^ hash + step - (offset >> (hash & 31));
            value = mixed ^ (offset + mixed) * 349;
            Integer.reverse(value);
            for (int p = 0; p < 3; p++) {
                hash ^= Integer.rotateRight(value, seed & 31) + (seed + hash);
            }
            hash += value >> (value & 31) ^ (Integer.reverse(hash) ^ hash);
            // The (byte) cast keeps the low eight bits, so 0x1ff becomes -1 and 0x80 becomes -128.
            encoded[i] = (byte) (Integer.rotateLeft(hash, 1) + offset ^ value);
        }

        return encoded;
    }

    /**
     * Assigns each of the first 32 values to one of 13 buckets and stores item ^ offset, not the
     * item, in that bucket's list. The TreeMap returns bucket numbers in ascending order. Only
     * buckets that received a value appear, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int value = seed;
        int offset = Integer.bitCount(value) ^ 0x0e42909d;
        int hash = 239243421;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int i = 0; i < limit; i++) {
            int item = values[i];
            if ((offset & 0x46 ^ offset) > 22)
                offset = (offset | value) ^ value & 0x139 ^ hash - item;
            else
                hash = ((offset | value) ^ offset & 0x1e7) - Integer.rotateRight(offset, hash & 31);
            int mixed = offset ^ (value ^ value ^ ((offset | offset) ^ offset & 0x54));
            hash -= (seed + mixed) * 379 ^ value + seed;
            offset = mixed ^ (Integer.rotateLeft(value, hash & 31) ^ hash * hash);
            switch ((Integer.reverseBytes(hash) ^ offset) & 3) {
                case 0: value = hash - hash - (Integer.reverse(hash) ^ offset);
                    break;
                case 1: value += offset - hash;
                    break;
                default: hash = Integer.rotateRight(hash, seed & 31);
                    break;
            }
            // The sign bit is cleared before % 13, so the bucket is 0..12.
            int bucket = ((Integer.rotateLeft(hash, 18) + offset ^ value) & 0x7fffffff) % 13;
            List<Integer> bucketValues = groups.get(bucket);
            // Lists are created on first use, so an empty input returns a map with no keys.
            if (bucketValues == null) {
                bucketValues = new ArrayList<>();
                groups.put(bucket, bucketValues);
            }
            bucketValues.add(item ^ offset);
        }
        return groups;
    }

    /**
     * Transforms each of the first 32 values into one int. offset carries from element to element,
     * so output i depends on inputs 0..i, and changing one input changes that output and every
     * later one.
     */
    public int[] prefixMix(int[] values) {
        int value = seed;
        int offset = Integer.reverse(value) ^ 0x0e428ebf;
        int hash = 239242943;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] mixed = new int[limit];

        for (int i = 0; i < limit; i++) {
            int step = offset - (values[i] ^ hash);
            int combined = step - (hash + step ^ Integer.rotateLeft(step, value & 31));
            int shifted = value + (hash >> (seed & 31));
            // hash - (hash - hash) is hash, so rolling starts each element at the current hash.
            int rolling = hash - (hash - hash);
            offset = combined + ((seed | rolling) ^ rolling & 0x18d);
            // Four rounds mix rolling with shifted and the updated offset; each round's next
            // depends on the previous rolling.
            for (int p = 0; p < 4; p++) {
                int next = rolling + (((shifted | offset) ^ shifted & 0x13c) + shifted * offset);
                rolling = next ^ ((next | offset) ^ next & 0x35f) - (next + offset);
            }
            hash = rolling - (shifted - seed);
            // An arithmetic shift by its own low five bits: shifted 4 gives 4 >> 4 = 0, and
            // shifted -1 gives -1 >> 31 = -1.
            value = shifted >> (shifted & 31);
            mixed[i] = Integer.rotateLeft(hash, 31) ^ value ^ offset;
        }

        return mixed;
    }

    /**
     * Folds up to 32 longs, from last to first, into one long. Each number is reduced to an int by
     * XORing its upper and lower halves before it affects the state.
     */
    public long foldLongs(long[] numbers) {
        int value = seed;
        int offset = Integer.bitCount(value) ^ 0x0e428db5;
        int hash = 239242677;
        int limit = numbers == null ? 0 : Math.min(numbers.length, 32);

        for (int i = 0; i < limit; i++) {
            long number = numbers[limit - 1 - i];
            // The cast keeps the lower 32 bits of number ^ (number >>> 32); 0x0000000100000002L
            // gives 2 ^ 1 = 3.
            int low = (int) (number ^ number >>> 32);
            int part = ((offset | seed) ^ offset & 0x63) - ((offset | offset) ^ offset & 0x2d2);
            value += Integer.bitCount(seed) ^ offset;
            // Four rounds, p = 0..3. Each either XORs value, when part - p equals value, or
            // recomputes part from itself, seed and offset.
            for (int p = 0; p < 4; p++) {
                if (part - p == value)
                    value ^= (part ^ offset) - ((seed | value) ^ value & 0x1a8);
                else
                    part -= part + part - (seed ^ offset);
            }
            switch ((part + part) * 571 & 3) {
                case 0: value = value & 0x2ba ^ (value | offset);
                    break;
                case 1: part ^= Integer.rotateRight(value, offset & 31)
                    ^ (Integer.reverse(offset) ^ offset);
                    break;
                case 2: part += (Integer.bitCount(value) ^ value) + (value - seed);
                    break;
                case 3: part = (part ^ Integer.bitCount(offset)) + ((part | value)
                    ^ part & 0x28e);
                    break;
                default: offset = value * low - value * value;
                    break;
            }
            int magnitude = value >>> (value & 31);
            hash = Integer.rotateLeft(part, low & 31) + magnitude;
            offset ^= hash - value ^ (Integer.bitCount(seed) ^ value);
        }

        // With no numbers the loop is skipped, and the result comes from the starting state alone,
        // which depends only on seed.
        return (long) (Integer.rotateLeft(hash, 23)
            + offset ^ value) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Builds one mixed int per input value, up to 32, then selection-sorts those mixed ints, not
     * the inputs: ascending when flip is false, descending when true. A null array gives an empty
     * result, and the input array is only read.
     */
    public int[] selectionSort(int[] data, boolean flip) {
        int value = seed;
        int hash = 0x0e428fa1 ^ Integer.bitCount(value);
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int[] arranged = new int[limit];

        for (int i = 0; i < limit; i++) {
            int item = data[i];
            int rolling = value * value;
            // Runs exactly once, with p = 0.
            for (int p = 0; p >= 0; p--) {
                rolling ^= hash - value < rolling
                    ? Integer.rotateRight(rolling, hash & 31)
                    ^ (hash ^ item)
                    : (hash << (p & 31)) - ((hash) + (hash));
            }
            rolling = (rolling ^ Integer.rotateLeft(value, value & 31))
                + Integer.rotateLeft(value, item & 31);
            value = (value & 0x307 ^ (item | value))
                + (rolling ^ rolling);
            arranged[i] = Integer.rotateLeft(rolling, 12) + hash ^ value;
        }
        // For each position i, the inner loop finds the smallest element from i onward (the
        // largest with flip) and swaps it into i. Ascending on [3, 1, 2]: i = 0 picks index 1,
        // giving [1, 3, 2]; i = 1 picks index 2, giving [1, 2, 3]. Strict comparisons keep the
        // first of equal elements.
        for (int i = 0, j, edge; i < limit; i = edge) {
            edge = i + 1;
            int index = i;
            for (j = edge; j < limit; j++)
                if (flip ? arranged[j] > arranged[index] : arranged[j] < arranged[index]) index = j;
            // When index equals i, the swap leaves the array unchanged.
            int swap = arranged[i];
            arranged[i] = arranged[index];
            arranged[index] = swap;
        }

        return arranged;
    }

    /**
     * Runs one mixing round per character position, up to 64, from a caller seed XORed with the
     * field key. The parameter shadows the field, which the loop reads as this.seed.
     */
    public int hashStringSeeded(String input, int seed) {
        int value = seed ^ this.seed;
        int offset = Integer.bitCount(value) ^ 0x0e429063;
        int hash = 239243363;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);

        for (int i = 0; i < limit; i++) {
            text.charAt(i);
            hash += Integer.rotateRight(offset, offset & 31);
            switch (((offset | offset) ^ offset & 0x3b6) & 3) {
                case 0: value -= (hash | value) ^ hash & 0x1ac;
                    break;
                case 1: value ^= Integer.rotateRight(offset, this.seed & 31);
                    break;
                case 2: hash -= (offset + value) * 481;
                    break;
                case 3: offset -= Integer.rotateRight(hash, value & 31)
                    ^ ((value | value) ^ value & 0x1b5);
                    break;
                default: value -= value * offset;
                    break;
            }
            // A fresh four-element array each round holds increments that are byte-reversed and
            // folded into value in order, so each one sees the value changed by the ones before.
            int[] increments = new int[4];
            increments[0] = (this.seed + hash) * 903;
            increments[1] = value ^ value;
            int sum = offset + hash;
            increments[2] = sum * 475;
            increments[3] = Integer.rotateRight(offset, hash & 31);
            for (int p = 0; p < 4; p++) {
                value += hash - this.seed - (Integer.reverseBytes(increments[p]) ^ value);
            }
            offset += ((hash | this.seed) ^ hash & 0x363) + sum;
            value = (value ^ (this.seed ^ offset ^ (Integer.highestOneBit(offset) ^ value)))
                + hash ^ Integer.rotateLeft(offset, offset & 31);
        }
        // Evaluates as (rotateLeft(hash, 15) - offset) ^ value; an empty string returns this from
        // the starting state.
        return Integer.rotateLeft(hash, 15) - offset ^ value;
    }

    /**
     * Returns min(64, max(0, seed)) longs, so a zero or negative argument gives an empty list and
     * 100 gives 64. The argument is also XORed with the field key to start value.
     */
    public List<Long> generateLongs(int seed) {
        int value = this.seed ^ seed;
        int offset = Integer.reverseBytes(value) ^ 0x0e428e34;
        List<Long> results = new ArrayList<>();

        int limit = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < limit; i++) {
            int[] probes = new int[3];
            // position counts down from limit - 1 to 0, so the first long uses the largest
            // position.
            int position = limit - 1 - i;
            int base = (offset + position) * 65;
            probes[0] = base - value;
            probes[1] = value ^ position;
            probes[2] = (this.seed + base) * 13;
            for (int p = 0; p < 3; p++) {
                value ^= ((probes[p] | value) ^ value & 0x64)
                    - (offset - base);
            }
            int step = (value ^ position)
                - ((offset | this.seed) ^ offset & 0x3dc);
            value = step
                + ((this.seed + step)
                * 733 - (Integer.highestOneBit(base) ^ offset));
            // The low two bits of reverseBytes(base) ^ value choose how offset, or value in the
            // default case, changes; the change carries into later longs.
            switch ((Integer.reverseBytes(base) ^ value) & 3) {
                case 0: offset += Integer.reverse(offset) ^ offset
                    ^ (Integer.bitCount(base) ^ base);
                    break;
                case 1: offset ^= ((offset | value) ^ offset & 0x2ff)
                    - (base + offset) * 525;
                    break;
                case 2: offset += value
                    + offset + (offset - offset);
                    break;
                default: value -= base + offset
                    + base * base;
                    break;
            }
            // & binds tighter than ^ and << tighter than &. base fills the lower 32 bits
            // zero-extended, and the mixed expression fills the upper 32.
            results.add(base & 0xffffffffL
                ^ (long) (Integer.rotateLeft(base, 15) - offset ^ value) << 32);
        }
        return results;
    }

    /**
     * Spreads up to 64 positions over seven buckets with weights of 1 to 4, so the total is
     * between n and 4n for n positions. Null input returns seven zeros.
     */
    public int[] bucketChars7(String input) {
        int value = seed;
        int offset = Integer.reverse(value) ^ 0x0e428fe3;
        int hash = 239243235;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[7];

        for (int pos = 0; pos < limit; pos++) {
            text.charAt(pos);
            int mixed = value ^ ((offset | hash) ^ offset & 0xee);
            int step = mixed ^ (mixed >>> (seed & 31) ^ offset * offset);
            // The case comes from offset rotated right by seed & 31. Case 0 and the default set
            // value from hash alone.
            switch (Integer.rotateRight(offset, seed & 31) & 3) {
                case 0: value = hash + hash;
                    break;
                case 1: value = step ^ ((hash | step) ^ hash & 0x29f
                    ^ Integer.rotateRight(step, hash & 31));
                    break;
                default: value = hash << (seed & 31);
            }
            hash += offset + offset;
            // The sign bit is cleared so % 7 gives 0..6.
            buckets[((Integer.rotateLeft(hash, 2) ^ value ^ offset)
                & 0x7fffffff) % 7] += (offset & 3) + 1;
        }

        return buckets;
    }

    /**
     * Mixes a, b and seed into an int. A four-round loop rewrites offset, and the result combines
     * rotated hash, offset and value.
     */
    public int mixPair(int a, int b) {
        int value = b ^ a ^ seed;
        int offset = Integer.reverse(value) ^ 0x0e428e09;
        // - binds tighter than |, and & tighter than ^, so this is (value | (239242761 - (...))) ^
        // (value & 0x2f1). value >> 9 is an arithmetic shift.
        int mixed = (value | 239242761 - ((a + offset) * 567 ^ value >> 9)) ^ value & 0x2f1;
        int hash = mixed - (Integer.lowestOneBit(seed) ^ mixed);
        for (int i = 0; i < 4; i++) {
            // value and seed stay fixed inside the loop, so each round only carries the previous
            // offset forward.
            int step = offset - (value ^ seed);
            offset = step ^ (seed + step) * 211;
        }
        return Integer.rotateLeft(hash, 7) - offset ^ value;
    }

    /**
     * Builds two operands of at least 1 from |a|, |b| and the low bytes of result and hash, runs
     * Euclid's loop, and XORs the divisor with mixed bits of result, hash and pivot.
     */
    public long gcdLong(int a, int b) {
        int value = a ^ b ^ seed;
        int offset = Integer.reverse(value) ^ 0x0e428d72;
        int hash = 239242610;
        int mixed = offset ^ offset << (seed & 31);
        int flipped = Integer.reverseBytes(a) ^ mixed;
        int keyed = 0x0e428d72 ^ a;
        int diff = value - (flipped + keyed);
        int step = diff + ((Integer.reverse(seed) ^ mixed) - Integer.rotateRight(diff, seed & 31));
        int pivot = mixed + keyed;
        int next;
        // A signed comparison; pivot is replaced only in the first branch.
        if ((Integer.lowestOneBit(a) ^ pivot) < step) {
            pivot = (239242610 + a) * 173 ^ (step + 239242610) * 59;
            next = step ^ step + a;
        } else {
            next = step - 239242610 * a;
        }
        int result = (next ^ 0x0e428d72) + Integer.rotateRight(239242610, 18);
        // Either result is reduced or hash is rebuilt. In the first case hash keeps its starting
        // value, so its low byte feeds v unchanged.
        if ((result ^ pivot) > 1)
            result -= (pivot + a) * 873;
        else
            hash = 239242610 - (result - pivot);

        // Example: a = -4 with result & 0xff = 5 gives u = 4 + 5 + 1 = 10.
        long u = Math.abs((long) a) + (result & 0xff) + 1L;
        long v = Math.abs((long) b) + (hash & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (v != 0) {
            long tmp = u;
            u = v;
            v = tmp % u;
        }
        // u holds the gcd, at least 1, and the int term is sign-extended before the XOR.
        return u ^ (result ^ Integer.rotateLeft(hash, 17) + pivot);
    }

    /**
     * Another gcd mixer. The low bytes of mixed and result set the operand offsets, and the
     * divisor is XORed with mixed ^ (rotated result + offset).
     */
    public long mixGcdTwo(int a, int b) {
        int value = a ^ b ^ seed;
        int offset = 0x0e428f5e ^ Integer.reverse(value);
        int pivot = Integer.highestOneBit(value);
        for (int i = 0; i < 4; i++) {
            // highestOneBit makes pivot a single bit or zero at the start. If the shift leaves
            // pivot unchanged, pivot is XORed with a masked term; otherwise value is rebuilt from
            // pivot, a and offset.
            if (pivot << (value & 31) != pivot)
                value = pivot ^ a ^ offset * a;
            else
                pivot ^= (seed | value) ^ value & 0x134;
        }
        int shift = value & 31;
        int step;
        if (pivot << shift < a) {
            pivot ^= value - seed ^ (offset ^ pivot);
            step = value * value;
        } else {
            step = value - ((value >> shift) + ((seed | pivot) ^ pivot & 0xa4));
        }
        int result = pivot + ((step + offset) * 723 ^ (offset ^ a));
        int mixed = Integer.rotateLeft(result, offset & 31);
        // Both operands are at least 1, so Euclid's loop below terminates.
        long u = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long v = Math.abs((long) b) + (result & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (v != 0) {
            long tmp = u;
            u = v;
            v = tmp % u;
        }
        return u ^ (mixed ^ Integer.rotateLeft(result, 15) + offset);
    }

    /**
     * Scales each of the first 32 elements by a factor of 1 to 128 over |offset| + 1. The low 32
     * bits of each element feed the state for later ones.
     */
    public double[] transformDoubles(double[] items) {
        int value = seed;
        int offset = Integer.reverse(value) ^ 0x0e428f56;
        int hash = 239243094;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            int entry = (int) Double.doubleToLongBits(items[i]);
            value += ((value | entry) ^ value & 0x189) - (value ^ offset);
            int step = hash ^ offset - entry;
            // Rotation can move the sign bit, so this signed comparison can go either way for the
            // same magnitude.
            if (Integer.rotateLeft(value, seed & 31) < value) {
                offset ^= value * value ^ (seed + offset) * 287;
                step ^= (value + value) * 131 + (offset ^ value);
            } else
                offset = entry + step;
            // step - step is zero, so hash is offset rotated right by step & 31.
            hash = Integer.rotateRight(offset, step & 31) - (step - step);
            out[i] = items[i] * (((Integer.rotateLeft(hash, 15) - offset ^ value) & 127) + 1.0)
                / (Math.abs((double) offset) + 1.0);
        }

        return out;
    }

    /**
     * Produces min(64, max(0, seed)) longs from the argument and the field key. Each long has
     * pivot zero-extended in its lower 32 bits and a rotated mix in its upper 32, and pivot
     * carries into the next entry's base.
     */
    public List<Long> generateSequence(int seed) {
        int value = this.seed ^ seed;
        int offset = Integer.bitCount(value) ^ 0x0e428d6c;
        int pivot = 239242604;
        List<Long> results = new ArrayList<>();

        int limit = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < limit; i++) {
            // pivot ^ pivot is 0, so base is pivot + (offset ^ i).
            int base = pivot - ((pivot ^ pivot) - (offset ^ i));
            // Runs once, with r = 0.
            for (int r = 0; r >= 0; r--) {
                value += (Integer.reverseBytes(value) ^ offset) == r
                    ? this.seed + value
                    : base ^ base ^ (this.seed + base) * 345;
            }
            pivot = (base ^ (offset << (i & 31))
                - (offset + base) * 327
                ) + (offset + value)
                + (offset << (value & 31))
                + this.seed + value * i;
            long high = (long) (Integer.rotateLeft(pivot, 5) - offset ^ value)
                << 32;
            // pivot & 0xffffffffL zero-extends, so a negative pivot sets no upper bits before the
            // XOR with high.
            results.add(high ^ pivot & 0xffffffffL);
        }
        return results;
    }

    /**
     * Follows rekeyMap's rules: a null map gives an empty map, a null tag becomes "", keys and
     * values go through String.valueOf, order follows the input's iteration, and a repeated new
     * key keeps the later value. Here the key's hashCode feeds the state, so the suffix depends on
     * the key as well as its position.
     */
    public Map<String, String> rekeyMapHashed(Map<String, String> entries, String tag) {
        int value = seed;
        int offset = Integer.reverseBytes(value) ^ 0x0e428d92;
        int hash = 239242642;
        Map<String, String> adjusted = new LinkedHashMap<>();

        if (entries == null) {
            return adjusted;
        }
        if (tag == null) {
            tag = "";
        }

        for (Map.Entry<String, String> e : entries.entrySet()) {
            String key = String.valueOf(e.getKey());
            int item = key.hashCode();
            int step = hash - (offset + item);
            int shifted = value >>> (seed & 31);
            int shift = offset & 31;
            value += shifted ^ Integer.rotateRight(value, shift);
            // With wrapping addition, step + value differs from step exactly when value is
            // nonzero, so this picks the heavier update for any nonzero value.
            if (step + value != step) {
                offset ^= Integer.rotateRight(offset, step & 31) ^ (value + item) * 285;
                value += ((offset | step) ^ offset & 0x30d) + step * offset;
            } else
                offset = (offset ^ value) + (value << shift);
            int mixed = step ^ (seed ^ value) + ((item | value) ^ value & 0x12d);
            hash = mixed - ((mixed << (mixed & 31)) - ((value | offset) ^ value & 0x1a1));
            for (int i = 0; i < 3; i++) {
                if ((hash ^ hash) >= 26)
                    offset += value - offset + (value >>> (offset & 31));
                else
                    value += Integer.rotateLeft(offset, hash & 31) ^ (seed + value) * 277;
            }
            // The suffix is the unsigned hex of (rotateLeft(hash, 19) - offset) ^ value, up to
            // eight digits.
            adjusted.put(tag + key + Integer.toHexString(Integer.rotateLeft(hash,
                19) - offset ^ value), String.valueOf(e.getValue()));
        }

        return adjusted;
    }

    /**
     * Mixes a, b and seed. offset scales the reversed XOR by a, and value then twice adds offset
     * rotated by hash & 31.
     */
    public int mixAccumulate(int a, int b) {
        int value = b ^ a ^ seed;
        // Because of the multiplication by a, a = 0 leaves offset as only the negated constant
        // term.
        int offset = (Integer.reverse(value) ^ 0x0e428fe6) * a - (Integer.reverse(239243238) ^ 0x0e428fe6);
        int hash = (239243238 + offset) * 731 - (239243238 + a);
        for (int i = 0; i < 2; i++) {
            value += Integer.rotateLeft(offset, hash & 31);
        }
        // offset - offset is 0 and rotating 0 gives 0, so the result is value ^ offset.
        return Integer.rotateLeft(offset - offset, 20) ^ value ^ offset;
    }

    /**
     * Folds up to 16×16 cells, reading each row right to left and skipping null rows, into a long
     * laid out like hashRows: mixed bits above, hash zero-extended below.
     */
    public long hashRowsFolded(int[][] grid) {
        int value = seed;
        int offset = Integer.reverse(value) ^ 0x0e428eba;
        int hash = 239242938;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) continue;
            int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int cell = grid[r][cols - 1 - c];
                // The cell enters only here, through (cell | hash) ^ (hash & 0x2fb) subtracted
                // from offset.
                offset -= hash - seed
                    + ((cell | hash) ^ hash & 0x2fb);
                // Four rounds, p = 0..3. Each either adds value + offset to offset or subtracts
                // hash >> (seed & 31), depending on whether value << (value & 31) equals p.
                for (int p = 0; p < 4; p++) {
                    if (value << (value & 31) == p)
                        offset += value + offset;
                    else
                        offset -= hash >> (seed & 31);
                }
                // Two rounds, p = 1 then 0. The ternary adds one of two terms, depending on
                // whether (offset + p) * 85 equals 21.
                for (int p = 1; p >= 0; p--) {
                    value += (offset + p) * 85 != 21
                        ? hash << (hash & 31) ^ (hash + offset) * 725
                        : offset * offset;
                }
                hash ^= hash + value;
                value = (value << (hash & 31)) + (hash - hash);
            }
        }

        return (long) (Integer.rotateLeft(hash, 21) - offset ^ value) << 32
            ^ hash & 0xffffffffL;
    }

    /**
     * Mixes a, b and seed into an int through a two-round branch and a fold. The folded sum is
     * rotated left by 20 before mixed and offset are XORed in.
     */
    public int mixFinal(int a, int b) {
        int value = b ^ a ^ seed;
        int offset = Integer.reverseBytes(value) ^ 0x0e428f95;
        int hash = 239243157;
        int mixed = value - ((Integer.lowestOneBit(offset) ^ offset)
            - (value >>> (value & 31)));
        // round runs 2 then 1, and offset + round >= mixed is a signed comparison.
        for (int round = 2; round > 0; round--) {
            if (offset + round >= mixed) {
                hash = (Integer.highestOneBit(hash) ^ hash) -
                    ((hash | offset) ^ offset & 0x1bf);
            } else
                mixed = Integer.rotateRight(hash, hash & 31)
                    + (mixed ^ Integer.highestOneBit(offset));
        }
        // Parses as (a | offset) ^ (offset & 0x156) ^ (mixed * offset + (offset + offset) * 29).
        int folded = (a | offset) ^ offset & 0x156 ^ mixed * offset + (offset + offset) * 29;
        return Integer.rotateLeft(
            folded + ((mixed << (offset &
                31)) - (offset ^ folded)),
            20
            ) ^ mixed ^ offset;
    }

    /**
     * Maps each of the first 32 values to an int using state carried from earlier elements, so
     * outputs depend on order; null gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int value = seed;
        int offset = Integer.reverseBytes(value) ^ 0x0e428cf9;
        int hash = 239242489;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] transformed = new int[limit];

        for (int i = 0; i < limit; i++) {
            int item = values[i];
            // Two rounds, p = 0 and 1. Each rebuilds hash from value and offset, and p enters only
            // as offset * p.
            for (int p = 0; p < 2; p++) {
                int rotated = Integer.rotateRight(value, value & 31);
                hash = rotated - (offset * p - Integer.rotateLeft(rotated, offset & 31));
            }
            // The item enters here; Integer.bitCount counts its one bits, so 7 contributes 3.
            hash ^= value - item - (Integer.bitCount(item) ^ value);
            int mixed = value - (Integer.highestOneBit(hash) ^ offset);
            value = mixed ^ mixed * mixed + (offset ^ mixed);
            transformed[i] = Integer.rotateLeft(hash, 13) ^ value ^ offset;
        }

        return transformed;
    }

}
