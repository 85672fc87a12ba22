/*
 * Turns arrays, strings, maps and jagged int matrices into seeded 32-bit and 64-bit mixes,
 * transformed arrays, bucket groupings, split pieces and frequency counts, and no method calls
 * another method of this class. Each method copies seed, sometimes XORed with an argument, into
 * local int lanes. It then feeds each element of the capped input through wrapping add, XOR, shift
 * and rotate steps and builds its output from a final combination of the lanes. The only state
 * shared across calls is the public seed field, which is read at the start and often again inside
 * the loops, so results repeat for the same input only while seed is unchanged. Null arrays,
 * strings, maps and matrix rows count as empty, and no call order is required.
 */
package app.hash115;

import app.hash147.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Batch hashing and transformation utilities driven by a fixed integer seed.
 * Every input is capped (32 array entries, 16x16 matrix cells or 64 characters).
 */
public final class HashMixer9 {

    /**
     * Public and mutable; methods read it when they start and many reread it inside their loops,
     * so any reassignment changes later results for the same input.
     */
    public int seed = 672643;
    /**
     * Set once by the constructor; the three byte-mixing methods take an int parameter with the
     * same name, which shadows this field inside their bodies.
     */
    public final long salt;

    public HashMixer9() {
        salt = 901134875L;
    }

    /**
     * Hashes up to the first 32 longs into one long. Entries past index 31 are ignored, and the
     * capped slice is consumed from its last element back to its first, so the order of the inputs
     * matters.
     */
    public long mixLongs(long[] values) {
        int lane1 = seed;
        int reversed = Integer.reverseBytes(lane1);
        int lane2 = 901135409;
        int lane3 = reversed ^ 0x35B63C31;
        // A null array gives len 0, so the loop is skipped and the result comes from the starting
        // lanes alone; with 40 entries len is 32, and indices 31 down to 0 are read.
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long value = values[len - 1 - i];
            // Folds the 64-bit value into 32 bits by XORing its high half into its low half; for
            // 0x0000000100000002 that gives 3.
            int cell = (int) (value ^ value >>> 32);
            lane1 -= lane2 * cell - (lane3 + lane1);
            int mixed = lane3 ^ (Integer.bitCount(seed) ^ lane3 ^ ((lane1 | lane3) ^ lane1 & 0x258));
            lane3 = mixed + ((Integer.lowestOneBit(cell) ^ lane1) - (mixed ^ lane1));
            for (int step = 0; step < 2; step++) {
                // Both branches are tried twice per element; the rotated lane3 is compared as a
                // signed int, so any rotation result with the sign bit set takes the first branch.
                if (Integer.rotateRight(lane3, lane3 & 31) <= 16) {
                    lane1 -= lane2 * cell ^ (lane3 ^ lane3);
                } else {
                    lane2 = Integer.rotateLeft(lane3, step & 31);
                }
            }
        }
        // Packs two 32-bit halves: shift and mask both bind tighter than XOR, so the mixed lanes
        // form the high half and lane2 the low half. The mask stops sign extension: with a high
        // part of 1 and lane2 of -1 the result is 0x00000001FFFFFFFF rather than
        // 0xFFFFFFFEFFFFFFFF.
        return (long) (Integer.rotateLeft(lane2, 6) ^ lane1 ^ lane3) << 32 ^ lane2 & 0xFFFFFFFFL;
    }

    /**
     * Scales each of the first 32 doubles by a seed-derived factor and returns a new array of the
     * capped length in input order, without writing to the input array.
     */
    public double[] weighDoubles(double[] input) {
        int lane1 = seed;
        int reversed = Integer.reverseBytes(lane1);
        int lane2 = 901135205;
        int lane3 = reversed ^ 0x35B63B65;
        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] results = new double[len];
        for (int i = 0; i < len; i++) {
            // Uses only the low 32 bits of the IEEE 754 bit pattern, so values that differ only in
            // the high word, such as 1.0 and 2.0 whose low words are both zero, feed the same
            // cell.
            int cell = (int) Double.doubleToLongBits(input[i]);
            // Masking with 3 keeps the selector in 0 to 3 even for negative differences (-1 & 3 is
            // 3), so default handles exactly the value 3.
            switch ((lane1 - cell) & 3) {
                case 0 -> lane3 += seed * lane1;
                case 1 -> lane3 ^= Integer.rotateRight(lane2, seed & 31);
                case 2 -> lane1 += ((seed | lane3) ^ lane3 & 0x122) - (lane1 + cell);
                default -> lane1 -= Integer.rotateLeft(lane1, lane2 & 31);
            }
            int mixed = lane3 ^ (lane2 * lane1 ^ lane1 - lane1);
            lane1 ^= Integer.lowestOneBit(mixed) ^ lane2;
            int spread = lane2 - (Integer.rotateLeft(lane2, mixed & 31) ^ lane2 + lane2);
            lane3 = mixed - (mixed << (cell & 31) ^ (Integer.reverse(mixed) ^ spread));
            // Four rounds grow spread from lane3 and lane1; the final spread then sets lane2's
            // rotation distance before the output is formed.
            for (int step = 0; step < 4; step++) {
                int doubled = spread + (lane3 + spread);
                spread = doubled + (Integer.rotateRight(lane1, lane3 & 31) ^ (doubled ^ lane3));
            }
            lane2 = Integer.rotateLeft(lane3, spread & 31);
            // The numerator factor is 1 to 128 and the divisor is at least 1, so a magnitude grows
            // by at most 128 times. Casting lane3 to double before Math.abs avoids the int case
            // where Math.abs(Integer.MIN_VALUE) stays negative. For input 2.0, a masked value of 3
            // and lane3 of -4, the result is 2.0 * 4 / 5 = 1.6; NaN stays NaN and zero stays zero.
            results[i] = input[i] * (((Integer.rotateLeft(lane2, 20) ^ lane1 ^ lane3) & 0x7F) + 1.0)
                / (Math.abs((double) lane3) + 1.0);
        }
        return results;
    }

    /**
     * Hashes up to the first 32 longs, read from first to last, into one long.
     */
    public long foldLongs(long[] input) {
        int lane1 = seed;
        int lane3 = Integer.bitCount(lane1) ^ 0x35B63B4B;
        int len = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < len; i++) {
            long value = input[i];
            // Same 64-to-32-bit fold as in mixLongs: the high half XORed into the low half.
            int cell = (int) (value ^ value >>> 32);
            // Two passes per element that update only lane3, from lane1 and seed.
            for (int step = 2; step > 0; step--) {
                if ((Integer.reverse(901135179) ^ lane1) == lane1) {
                    lane3 ^= ((lane1 | lane1) ^ lane1 & 0x17E) - (lane3 - 901135179);
                } else {
                    lane3 -= ((lane1 | lane3) ^ lane1 & 0x27B) - (lane3 << (seed & 31));
                }
            }
            int product = cell * lane1;
            int mixed = lane3 ^ (lane3 ^ seed ^ product);
            // product and mixed are compared as signed ints; when product is larger, lane1 is
            // perturbed instead of mixed.
            if (product <= mixed) {
                mixed ^= lane1;
            } else {
                lane1 ^= lane1 + 901135179 + (901135179 << (seed & 31));
            }
            int rotated = lane1 ^ Integer.rotateRight(mixed, mixed & 31);
            lane3 = mixed ^ (901135179 + rotated) * 419 - Integer.rotateLeft(901135179, rotated & 31);
            // lane1 for the next element is replaced by a value derived only from lane3's highest
            // set bit.
            lane1 = (Integer.highestOneBit(lane3) ^ 0x35B63B4B) - (lane3 ^ lane3);
        }
        // The high half mixes lane3 and lane1, while the low half is the masked constant, so only
        // the upper 32 bits of the result vary with the input.
        return (long) (Integer.rotateLeft(901135179, 2) + lane3 ^ lane1) << 32 ^ 901135179 & 0xFFFFFFFFL;
    }

    /**
     * Copies every entry into a new LinkedHashMap in the input's iteration order, renaming each
     * key as prefix plus key plus a hex code from the running lanes; values are copied as strings.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int lane1 = seed;
        int lane2 = 0x35B63A7F ^ Integer.reverseBytes(lane1);
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields a new empty map rather than null.
        if (input == null) {
            return out;
        }
        // A null prefix becomes an empty one, so the text null is not prepended for it.
        String prefix2 = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text null, so hashCode cannot throw; null
            // values are converted the same way in the put below.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            lane2 += Integer.lowestOneBit(hash) ^ lane1 ^ (Integer.reverse(lane1) ^ lane2);
            int doubled = (lane1 + lane1) * 155;
            int folded = lane1 - lane1 ^ doubled - seed;
            int mixed = doubled ^ ((folded | hash) ^ folded & 0x150 ^ (folded ^ lane2));
            lane1 = folded + (lane2 + hash - lane2 * mixed);
            // Integer.toHexString prints the code unsigned and without leading zeros, so the
            // suffix is 1 to 8 characters, for example ffffffff for -1. The code depends on lanes
            // carried from earlier entries, so the same key can get different suffixes at
            // different positions; if two entries end with the same new key, put keeps the later
            // value.
            out.put(prefix2 + key + Integer.toHexString(
                    Integer.rotateLeft(mixed - lane1 - (lane2 >>> (hash & 31)), 21) ^ lane1 ^ lane2),
                String.valueOf(entry.getValue())
            );
        }
        return out;
    }

    /**
     * Breaks the first 64 characters into consecutive pieces, reading them from the last back to
     * the first, so each piece holds reversed text and the pieces joined in list order spell the
     * capped text backwards, for example abc giving pieces that join to cba.
     */
    public List<String> splitChunks(String text) {
        int lane1 = seed;
        Integer.reverseBytes(lane1);
        String input = (text == null) ? "" : text;
        int len = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        int lane2 = 901135480;
        for (int i = 0; i < len; i++) {
            // For text of length 70, len is 64 and characters 63 down to 0 are read; characters 64
            // to 69 do not appear in the output.
            char ch = input.charAt(len - 1 - i);
            // Four update rounds advance lane2 and lane1 before each boundary test.
            for (int round = 0; round < 4; round++) {
                lane2 += lane2 + lane1;
                lane1 += (lane2 ^ lane2) - (lane2 + lane2) * 363;
            }
            int shift = lane1 & 31;
            int rotated = Integer.rotateLeft(lane2, shift);
            int mixed = Integer.rotateLeft(lane1, shift) - (rotated - seed);
            lane1 = mixed - mixed ^ mixed << (rotated & 31);
            // The character is appended before the test, so each emitted piece has at least one
            // character.
            current.append(ch);
            // A boundary falls after this character when bits 0 and 2 of the mixed value are both
            // zero.
            if (((Integer.rotateLeft(lane2, 29) ^ lane1 ^ rotated) & 5) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the unterminated tail only if it is non-empty; empty or null text returns an
        // empty list.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Groups up to the first 32 ints into buckets 0 to 8 of a TreeMap, so keys iterate in
     * ascending order and only buckets that received a value appear. Stored entries are the
     * element XORed with lane3, not the element itself, and keep input order within each bucket.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int lane1 = seed;
        int reversed = Integer.reverseBytes(lane1);
        int lane2 = 901135382;
        int lane3 = reversed ^ 0x35B63C16;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int cell = values[i];
            int mixed = (lane1 ^ ((lane2 | lane2) ^ lane2 & 0x33C)) + (lane2 >> (seed & 31));
            // The product can wrap, so this is a signed comparison of the wrapped value.
            if (seed * lane2 > lane2) {
                lane3 += Integer.bitCount(mixed) ^ lane3 ^ (Integer.bitCount(cell) ^ mixed);
                lane2 = mixed - lane3;
            } else {
                lane2 ^= (lane2 + lane3) * 371 - (lane2 + lane2) * 125;
            }
            lane1 = (mixed | lane3) ^ lane3 & 0x1F7;
            if (lane3 < lane2) {
                lane3 -= (lane1 | lane1) ^ lane1 & 0x1EB;
            } else {
                lane2 += lane3 << (seed & 31);
            }
            // Clearing the sign bit before % keeps the key in 0 to 8: a raw value of -7 becomes
            // 2147483641, which lands in bucket 4, while -7 % 9 would be -7.
            int bucket = ((Integer.rotateLeft(lane2, 28) ^ lane1 ^ lane3) & 0x7FFFFFFF) % 9;
            // A bucket's list is created on its first use.
            List<Integer> slot = buckets.get(bucket);
            if (slot == null) {
                slot = new ArrayList<Integer>();
                buckets.put(bucket, slot);
            }
            // lane3 here is the value after this element's updates, so undoing the XOR needs that
            // exact state.
            slot.add(cell ^ lane3);
        }
        return buckets;
    }

    /**
     * Counts up to the first 32 items by a derived key, the trimmed item plus a hex suffix from 0
     * to 1f, in a LinkedHashMap ordered by first appearance.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int lane1 = seed;
        int bits = Integer.bitCount(lane1);
        int lane2 = 901135045;
        int lane3 = bits ^ 0x35B63AC5;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String key = items[i];
            // Null items hash as 0 and contribute an empty base below, so they do not throw.
            int hash = key == null ? 0 : key.hashCode();
            int mixed = lane1 + (Integer.lowestOneBit(hash) ^ lane2 ^ Integer.rotateRight(lane2, lane1 & 31));
            int folded = mixed - ((lane3 ^ mixed) + Integer.rotateRight(lane3, lane3 & 31));
            int next;
            if ((Integer.lowestOneBit(hash) ^ lane3) >= folded) {
                folded -= lane2 >>> (hash & 31);
                next = Integer.lowestOneBit(folded) ^ folded;
            } else {
                next = lane2 + ((folded ^ lane3) - (lane3 >>> (lane2 & 31)));
            }
            lane1 = folded ^ (Integer.reverseBytes(folded) ^ folded) + (lane3 - folded);
            lane2 = next + (Integer.rotateLeft(next, lane1 & 31) - (hash + lane3));
            // The suffix is the mixed value masked to 0 to 31, written in one or two hex digits;
            // with a masked value of 26 the item " cat " becomes cat1a. Equal trimmed items merge
            // only when their suffixes also match, and the lanes change with position.
            String key2 = (items[i] == null ? "" : items[i].trim())
                + Integer.toHexString((Integer.rotateLeft(lane2, 2) ^ lane1 ^ lane3) & 31);
            Integer count = freq.get(key2);
            // A new key starts at 1; an existing one is incremented.
            freq.put(key2, (count == null) ? 1 : (1 + count));
        }
        return freq;
    }

    /**
     * Hashes a jagged matrix row by row, left to right, reading at most 16 rows and 16 cells per
     * row, so at most 256 cells; null rows are skipped without touching the lanes.
     */
    public long mixMatrix(int[][] matrix) {
        int lane1 = seed;
        int bits = Integer.bitCount(lane1);
        int lane2 = 901134961;
        int lane3 = bits ^ 0x35B63A71;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) {
                continue;
            }
            // Each row is capped on its own length, so rows of different lengths are accepted.
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int cell = matrix[r][c];
                for (int step = 0; step < 3; step++) {
                    lane2 = lane3 ^ lane3;
                }
                lane1 += Integer.lowestOneBit(lane2) ^ lane1;
                int mixed = lane2 - ((Integer.reverseBytes(lane1) ^ lane3) - lane3 * lane3);
                // Signed comparison of a wrapping product picks between two ways of rebuilding
                // lane2.
                if (lane1 * mixed < mixed) {
                    // The cell sets the shift distance; Java uses only the low five bits of an int
                    // shift count, which the & 31 matches.
                    lane2 = mixed ^ (lane1 << (cell & 31)) + (Integer.reverse(mixed) ^ lane3);
                } else {
                    lane2 = mixed + (Integer.rotateLeft(mixed, mixed & 31) + lane1);
                }
                lane3 ^= lane1;
            }
        }
        // Packs the mixed lanes into the high half and lane2's unsigned bits into the low half, as
        // in mixLongs.
        return (long) (Integer.rotateLeft(lane2, 30) + lane3 ^ lane1) << 32 ^ lane2 & 0xFFFFFFFFL;
    }

    /**
     * Returns one long per each of the first 32 ints as a running total: each step subtracts a
     * packed value p from the accumulator, so p can be recovered as results[i-1] - results[i],
     * taking results[-1] as 0; for i = 0, p is -results[0].
     */
    public long[] mixToLongs(int[] values) {
        int lane1 = seed;
        int reversed = Integer.reverse(lane1);
        int lane2 = 901135281;
        int lane3 = reversed ^ 0x35B63BB1;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] results = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int cell = values[i];
            lane2 += (lane2 + seed) * 65 + (lane1 + lane2);
            lane3 += ((lane1 | lane1) ^ lane1 & 0x2A5) + seed * lane2;
            int mixed = cell * lane2 + (lane1 + lane2);
            int folded = mixed + (mixed - lane2 ^ lane3 - mixed);
            Integer.rotateLeft(folded, lane2 & 31);
            for (int step = 0; step < 4; step++) {
                folded += (lane3 + lane2) * 379 + (lane2 - lane2);
            }
            lane1 = folded * folded + (folded ^ Integer.bitCount(lane2));
            // Packed value with the mixed lanes high and lane2 low; subtraction from acc wraps
            // modulo 2^64 without error.
            acc -= (long) (Integer.rotateLeft(lane2, 7) + lane3 ^ lane1) << 32 ^ lane2 & 0xFFFFFFFFL;
            results[i] = acc;
        }
        return results;
    }

    /**
     * Hashes the first 64 characters, read from last to first, with the caller's seedInput XORed
     * into seed; strings that share their first 64 characters hash the same, and null hashes like
     * the empty string.
     */
    public int hashString(String text, int seedInput) {
        int lane1 = seedInput ^ seed;
        int bits = Integer.bitCount(lane1);
        int lane2 = 901135754;
        int lane3 = bits ^ 0x35B63D8A;
        String input = (text == null) ? "" : text;
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            int mixed = lane1 - (((lane3 | lane2) ^ lane3 & 0x340) - ((lane3 | lane1) ^ lane3 & 0x1DC));
            for (int step = 0; step < 4; step++) {
                // The character multiplies into lane3 in each of four rounds, so a character with
                // code 0 leaves lane3 unchanged in these rounds.
                lane3 ^= lane3 * ch;
                lane2 = (lane2 | lane3) ^ lane3 & 0x2D3;
            }
            int scaled = lane2 - (mixed + (lane3 >>> (mixed & 31)) + lane2) * 73;
            lane2 = scaled ^ (seed ^ scaled) - ((ch | lane3) ^ lane3 & 0x384);
            lane1 = Integer.rotateLeft(lane3, lane3 & 31);
        }
        // Subtraction binds before XOR: the result is (rotated lane2 minus lane3) XOR lane1.
        return Integer.rotateLeft(lane2, 12) - lane3 ^ lane1;
    }

    /**
     * Counts up to the first 32 items under a key made of the trimmed item plus a hex suffix from
     * 0 to 1f, keeping first-appearance order; null and blank items share an empty base.
     */
    public Map<String, Integer> countTrimmed(String[] items) {
        int lane1 = seed;
        int reversed = Integer.reverseBytes(lane1);
        int lane2 = 901135730;
        int lane3 = reversed ^ 0x35B63D72;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String key = items[i];
            int hash = key == null ? 0 : key.hashCode();
            // route takes values 0 to 3; route 0 sets lane1 to lane2 (lane1 plus lane2 minus
            // lane1).
            int route = (Integer.reverseBytes(hash) ^ lane1) & 3;
            if (route == 0) {
                lane1 += lane2 - lane1;
            } else if (route == 1) {
                Integer.highestOneBit(seed);
            }
            // An arithmetic right shift by seed's low five bits keeps lane1's sign.
            int shifted = (lane1 >> (seed & 31)) + (lane1 - lane1);
            int rotated = Integer.rotateLeft(lane3, shifted & 31);
            lane2 = shifted ^ (lane3 ^ Integer.reverse(hash) ^ rotated);
            lane3 = lane1 ^ lane1;
            for (int step = 2; step > 0; step--) {
                if ((lane3 + lane3) * 779 < step) {
                    lane3 = lane1 - lane2 - Integer.rotateRight(lane1, lane3 & 31);
                } else {
                    lane1 -= (lane1 + lane2) * 77;
                }
            }
            int combined = lane1 + ((lane1 ^ lane1) + (seed + lane3) * 681);
            lane1 = combined + ((lane2 | combined) ^ lane2 & 0x45);
            String base = key == null ? "" : key.trim();
            // Masking with 31 limits the suffix to one or two hex digits, 0 to 1f.
            String suffix = Integer.toHexString((Integer.rotateLeft(lane2, 12) ^ lane1 ^ lane3) & 31);
            String key2 = base + suffix;
            Integer count = freq.get(key2);
            // Counts start at 1 for a new key and increase by one for each repeat.
            freq.put(key2, (count == null) ? 1 : (count + 1));
        }
        return freq;
    }

    /**
     * Mixes one int with seed in a fixed sequence of steps; equal values give equal results for a
     * given seed.
     */
    public int mixInt(int value) {
        int lane1 = value ^ seed;
        int reversed = Integer.reverse(lane1);
        int lane2 = 901135513;
        int lane3 = reversed ^ 0x35B63C99;
        int lane4 = lane1 + ((lane3 | lane3) ^ lane3 & 0x1D6);
        int lane5 = (901135513 >> (lane3 & 31)) - lane4 * 901135513;
        for (int step = 1; step > 0; step--) {
            lane4 -= (step + 901135512) * 31;
        }
        // The selector is 0 to 3; values 2 and 3 both fall to default.
        switch ((lane4 - lane5) & 3) {
            case 0 -> lane2 = 0x35B63C99 ^ (seed + 901135513);
            case 1 -> lane2 = 0x35B63C99 ^ (lane4 * 901135513 ^ ((lane4 | lane4) ^ lane4 & 0x103));
            default -> lane4 ^= lane4 ^ lane4;
        }
        // Additive binds before XOR, so the result is lane4 XOR (rotated lane2 plus lane5).
        return lane4 ^ Integer.rotateLeft(lane2, 12) + lane5;
    }

    /**
     * Maps each of the first 32 ints to a mixed int at the same position; the lanes carry over, so
     * results[i] depends on values[0] through values[i] as well as seed.
     */
    public int[] mixInts(int[] values) {
        int lane1 = seed;
        int reversed = Integer.reverse(lane1);
        int lane2 = 901135800;
        int lane3 = reversed ^ 0x35B63DB8;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] results = new int[len];
        for (int i = 0; i < len; i++) {
            int cell = values[i];
            Integer.rotateLeft(lane3, cell & 31);
            Integer.rotateLeft(lane2, lane2 & 31);
            for (int step = 0; step < 3; step++) {
                lane3 ^= (seed + lane2) * 847 + (lane3 + lane3) * 913;
            }
            // grown is lane1 times (lane1 + 1), wrapping on overflow.
            int grown = lane1 + lane1 * lane1;
            lane3 += lane2 * grown;
            for (int j = 0; j < 3; j++) {
                // Shift binds tighter than XOR: lane2 decreases by lane3 ^ cell ^ (lane2 shifted
                // right by its own low five bits).
                lane2 -= lane3 ^ cell ^ lane2 >> (lane2 & 31);
                lane3 -= Integer.rotateRight(lane3, j & 31);
            }
            lane1 = grown ^ Integer.rotateRight(grown, grown & 31);
            results[i] = Integer.rotateLeft(lane2, 13) + lane3 ^ lane1;
        }
        return results;
    }

    /**
     * Returns an array of the capped length with one mixed int per position, in input order.
     */
    public int[] mixSortInts(int[] values) {
        int lane1 = seed;
        int bits = Integer.bitCount(lane1);
        int lane2 = 901135001;
        int lane3 = bits ^ 0x35B63A99;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] results = new int[len];
        for (int i = 0; i < len; i++) {
            int cell = values[i];
            Integer.reverseBytes(lane1);
            Integer.lowestOneBit(lane3);
            // lane2 does not change in this loop, so lane3 ends multiplied by lane2 cubed, with
            // wrapping.
            for (int step = 0; step < 3; step++) {
                lane3 *= lane2;
            }
            lane2 ^= lane3 * lane2 + (lane3 ^ seed);
            lane1 ^= lane3 - lane3;
            // Selector 0 to 3 picks which lane is updated; default covers 3.
            switch (((lane1 | lane2) ^ lane1 & 0xC1) & 3) {
                case 0 -> lane1 = Integer.rotateRight(lane2, lane1 & 31) ^ (lane3 ^ seed);
                case 1 -> lane3 -= Integer.rotateLeft(lane1, lane2 & 31) + (Integer.highestOneBit(lane2) ^ lane2);
                case 2 -> lane2 += (lane2 + lane3) * 139;
                default -> lane1 ^= lane2 * lane2;
            }
            // The shift count is lane2's low five bits.
            lane3 -= lane3 << (lane2 & 31);
            results[i] = Integer.rotateLeft(lane2, 15) + lane3 ^ lane1;
        }
        return results;
    }

    /**
     * Groups up to 32 ints into buckets 0 to 13 of a TreeMap, storing each element XORed with that
     * element's mixed value.
     */
    public Map<Integer, List<Integer>> bucketIntsMod14(int[] values) {
        int lane1 = seed;
        Integer.bitCount(lane1);
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        int lane2 = 901135285;
        for (int i = 0; i < len; i++) {
            int cell = values[i];
            int squared = lane1 - lane2 * lane2;
            int mixed = squared - cell - seed * lane2;
            int shift = mixed & 31;
            lane2 ^= Integer.rotateLeft(lane2, shift) + ((squared | cell) ^ squared & 0x274);
            lane1 = Integer.rotateLeft(mixed, shift) - squared * mixed;
            for (int step = 0; step < 4; step++) {
                lane2 += lane1 - seed + (lane1 + lane2);
            }
            // Masking first keeps the key non-negative: a raw value of 20 lands in bucket 6, and
            // 2147483647 lands in bucket 1.
            int bucket = ((Integer.rotateLeft(lane2, 4) ^ lane1 ^ mixed) & 0x7FFFFFFF) % 14;
            List<Integer> slot = buckets.get(bucket);
            if (slot == null) {
                slot = new ArrayList<Integer>();
                buckets.put(bucket, slot);
            }
            // mixed is computed at the top of this iteration, before the lane updates that follow,
            // so undoing the XOR needs that earlier state.
            slot.add(cell ^ mixed);
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters, read from last to first, into an array of non-empty pieces
     * whose concatenation is the capped text reversed.
     */
    public String[] splitWords(String text) {
        int lane1 = seed;
        int bits = Integer.bitCount(lane1);
        int lane2 = 901135284;
        int lane3 = bits ^ 0x35B63BB4;
        String input = (text == null) ? "" : text;
        int len = Math.min(input.length(), 64);
        List<String> words = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            int masked = lane1 & 0x3C7 ^ (lane1 | lane2);
            int mixed = (Integer.reverseBytes(lane3) ^ lane2) + masked * masked;
            lane3 -= mixed;
            // XOR with seed, then a signed comparison, so any negative result takes the first
            // branch.
            if ((lane3 ^ seed) < 29) {
                mixed ^= (lane3 | lane3) ^ lane3 & 0x39F;
            } else {
                lane3 += ((lane2 | lane3) ^ lane2 & 0x25) - (mixed + lane2);
            }
            int shifted = lane2 - seed + (lane2 << (mixed & 31));
            for (int step = 0; step < 4; step++) {
                // The character enters lane2 in each of four rounds, through its lowest set bit
                // and through its code.
                lane2 ^= (Integer.lowestOneBit(ch) ^ shifted) + (lane2 + ch);
                lane3 ^= lane3 + shifted - lane3 * shifted;
            }
            lane1 = shifted + lane3 * lane2;
            current.append(ch);
            // A boundary follows the current character when bit 2 of the mixed value is zero.
            if (((Integer.rotateLeft(lane2, 20) - lane3 ^ lane1) & 4) == 0) {
                words.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            words.add(current.toString());
        }
        // toArray given an exactly sized array fills and returns that array in list order.
        return words.toArray(new String[words.size()]);
    }

    /**
     * Maps up to 32 bytes to as many output bytes, keyed by the salt parameter XORed with seed.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int lane1 = salt ^ seed;
        int lane2 = 0x35B63DDE ^ Integer.bitCount(lane1);
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] results = new byte[len];
        for (int i = 0; i < len; i++) {
            // Widening a byte sign-extends it, so 0xFF becomes -1 and its shift distance below is
            // 31.
            int cell = data[i];
            for (int step = 2; step > 0; step--) {
                if (lane2 + lane1 < 28) {
                    lane1 ^= Integer.rotateRight(lane1, lane2 & 31);
                }
            }
            int shifted = lane1 << (seed & 31);
            lane1 -= cell + lane2 ^ lane2 >>> (cell & 31);
            for (int step = 0; step < 2; step++) {
                lane1 += lane1 << (lane2 & 31) ^ shifted >>> (seed & 31);
            }
            lane2 += Integer.bitCount(shifted) ^ lane1;
            // The cast keeps only the low eight bits; a mix of 0x1FF gives the byte -1.
            results[i] = (byte) (Integer.rotateLeft(shifted, 4) ^ lane1 ^ lane2);
        }
        return results;
    }

    /**
     * Mixes a, b and seed into lanes, then returns the gcd of |a| and |b|, each raised by a
     * derived offset, XORed with a lane mix. The two offsets come from different lanes, so
     * swapping a and b can change the result.
     */
    public long mixPairGcd(int a, int b) {
        int lane1 = a ^ b ^ seed;
        int lane2 = Integer.reverse(lane1) ^ 0x35B63CA0;
        int lane3 = lane1 + (Integer.reverse(lane2) ^ lane2 ^ Integer.rotateLeft(901135520, 0));
        int lane4 = 901135520 + (((lane2 | lane2) ^ lane2 & 0x10F) - (Integer.highestOneBit(901135520) ^ 0x35B63CA0));
        for (int step = 4; step > 0; step--) {
            int mixed = lane2 ^ (lane4 - lane3 ^ lane4 * lane4);
            lane2 = mixed ^ (lane4 + lane4 ^ Integer.rotateLeft(lane3, mixed & 31));
        }
        int reduced = lane3 - ((lane4 | lane4) ^ lane4 & 0x217);
        int folded = reduced ^ Integer.reverseBytes(reduced);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648, and the
        // added offset of 1 to 256 keeps both operands at least 1, so the loop ends and never
        // divides by zero.
        long a2 = Math.abs((long) a) + (folded & 0xFF) + 1L;
        long b2 = Math.abs((long) b) + (lane4 & 0xFF) + 1L;
        // Euclid's algorithm
        while (b2 != 0) {
            long tmp = b2;
            // Trace with offsets that make a2 = 6 and b2 = 8: the pair goes (6, 8) to (8, 6) to
            // (6, 2) to (2, 0), so a2 ends as the gcd 2.
            b2 = a2 % b2;
            a2 = tmp;
        }
        // The int mix is sign-extended to 64 bits before the XOR, so a negative mix sets all upper
        // 32 bits; addition binds before XOR inside it.
        return a2 ^ (folded ^ Integer.rotateLeft(lane4, 15) + lane2);
    }

    /**
     * Maps the first 64 characters, read from last to first, to as many characters with codes 32
     * to 95, so the output lines up with the reversed input.
     */
    public String mixString(String text) {
        int lane1 = seed;
        int lane2 = Integer.reverse(lane1) ^ 0x35B63C66;
        String input = (text == null) ? "" : text;
        int len = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Only the character's count of set bits enters the state, so a (0x61) and b (0x62),
            // both with three set bits, contribute the same at a given position.
            int mixed = lane2 + ((lane1 >>> (lane1 & 31)) - (Integer.bitCount(input.charAt(len - 1 - i)) ^ lane1));
            int folded = (mixed ^ (Integer.rotateRight(901135462, 6) ^ lane1 * mixed)) - (lane1 >> 6);
            lane1 += seed;
            lane2 = folded + (Integer.rotateLeft(901135462, seed & 31) ^ (seed ^ lane1));
            for (int step = 2; step > 0; step--) {
                lane1 = (lane1 + lane2 ^ 901135462 >>> (seed & 31)) * seed - Integer.rotateRight(901135462, seed & 31);
            }
            // Six low bits plus 32 give 32 to 95, the ASCII range from space to underscore.
            out.append((char) (((Integer.rotateLeft(901135462, 23) + lane2 ^ lane1) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Groups up to 32 ints into buckets 0 to 5 of a TreeMap, storing each element XORed with lane3
     * after that element's updates.
     */
    public Map<Integer, List<Integer>> bucketIntsMod6(int[] values) {
        int lane1 = seed;
        int reversed = Integer.reverse(lane1);
        int lane2 = 901135355;
        int lane3 = reversed ^ 0x35B63BFB;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int cell = values[i];
            for (int step = 4; step > 0; step--) {
                if ((lane1 ^ lane3) <= 13) {
                    lane2 ^= (lane2 | lane1) ^ lane2 & 0x2AE;
                } else {
                    lane1 += lane1 - lane1 + (lane2 ^ lane2);
                }
            }
            int mixed = lane1 ^ lane2 + lane2 + (seed + lane3) * 455;
            int spread = mixed + (lane2 * lane2 ^ lane2 >> (mixed & 31));
            lane2 = lane2 + (((spread | lane3) ^ spread & 0x1FA) - (lane3 ^ lane3)) + (lane3 + lane3);
            lane1 = spread ^ lane2 >>> (lane2 & 31);
            lane3 ^= (lane3 | lane1) ^ lane3 & 0x1E5;
            // Clearing the sign bit keeps the key in 0 to 5; a raw value of 20 lands in bucket 2.
            int bucket = ((Integer.rotateLeft(lane2, 7) + lane3 ^ lane1) & 0x7FFFFFFF) % 6;
            List<Integer> slot = buckets.get(bucket);
            if (slot == null) {
                slot = new ArrayList<Integer>();
                buckets.put(bucket, slot);
            }
            slot.add(cell ^ lane3);
        }
        return buckets;
    }

    /**
     * Maps up to 32 bytes to as many output bytes; the salt parameter, XORed with seed, seeds
     * lane1 and lane3.
     */
    public byte[] mixBytesWithKey(byte[] data, int salt) {
        int lane1 = salt ^ seed;
        int reversed = Integer.reverseBytes(lane1);
        int lane2 = 901135849;
        int lane3 = reversed ^ 0x35B63DE9;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] results = new byte[len];
        for (int i = 0; i < len; i++) {
            int cell = data[i];
            int masked = lane1 - ((lane1 | lane1) ^ lane1 & 0x31B);
            // Selector 0 to 3; 2 and 3 share the default update.
            switch ((Integer.reverseBytes(masked) ^ lane3) & 3) {
                case 0 -> lane1 = masked + ((masked + cell) * 813 - Integer.rotateLeft(lane3, cell & 31));
                case 1 -> lane1 = masked - (lane2 * lane3 - (cell ^ lane3));
                default -> lane1 = masked - (masked - masked + (seed + lane3));
            }
            lane2 += (lane1 + lane1) * 841 ^ Integer.rotateRight(lane3, lane3 & 31);
            lane3 ^= lane1;
            // Keeps only the low eight bits of the final mix.
            results[i] = (byte) (Integer.rotateLeft(lane2, 3) - lane3 ^ lane1);
        }
        return results;
    }

    /**
     * Derives one mixed int per input position, then sorts those derived values in place with an
     * insertion sort, ascending or descending; the returned numbers are the mixed values, not the
     * inputs.
     */
    public int[] sortInts(int[] values, boolean ascending) {
        int lane1 = seed;
        int bits = Integer.bitCount(lane1);
        int lane2 = 901135599;
        int lane3 = bits ^ 0x35B63CEF;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] results = new int[len];
        for (int i = 0; i < len; i++) {
            int cell = values[i];
            for (int step = 0; step < 3; step++) {
                lane2 -= seed + lane3 ^ lane2 * lane1;
            }
            int shift = lane3 & 31;
            int mixed = lane2 ^ (lane2 * lane3 ^ Integer.rotateLeft(lane3, shift));
            int adjusted = lane1 + (lane3 - lane3 - (Integer.lowestOneBit(seed) ^ lane1));
            int folded = mixed ^ ((adjusted | seed) ^ adjusted & 0x1BD);
            lane1 = adjusted ^ adjusted * lane3 - (seed ^ lane3);
            if (((lane3 | lane3) ^ lane3 & 0xF1) != lane1) {
                folded -= Integer.rotateRight(lane1, shift) - (folded >>> (folded & 31));
                lane1 -= folded + lane1;
            } else {
                lane3 += Integer.rotateRight(folded, shift) - Integer.rotateLeft(lane3, cell & 31);
            }
            lane2 = folded - ((folded >>> (cell & 31)) - (Integer.reverseBytes(seed) ^ lane3));
            // Each derived value depends on the element and on lanes carried from earlier
            // elements, before any sorting.
            results[i] = Integer.rotateLeft(lane2, 14) ^ lane1 ^ lane3;
        }
        // insertion sort
        for (int step = 1; step < len; step++) {
            // Insertion sort over at most 32 entries: each value moves past larger predecessors,
            // or smaller ones when descending. Ascending [5, 2, 4] becomes [2, 5, 4] after step 1
            // and [2, 4, 5] after step 2.
            int value = results[step];
            int j = step - 1;
            // The strict comparison stops at equal values, so equal values keep their relative
            // order, and j stops at -1 at the lowest.
            while (j >= 0 && (ascending ? results[j] > value : results[j] < value)) {
                results[j + 1] = results[j];
                j--;
            }
            results[j + 1] = value;
        }
        return results;
    }

    /**
     * Maps the first 64 characters, read from first to last, to as many characters with codes 32
     * to 95.
     */
    public String mixChars(String text) {
        int lane1 = seed;
        int reversed = Integer.reverseBytes(lane1);
        int lane2 = 901135153;
        int lane3 = reversed ^ 0x35B63B31;
        String input = (text == null) ? "" : text;
        int len = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            lane2 -= lane2 ^ ch ^ (Integer.highestOneBit(lane2) ^ lane3);
            int mixed = lane3 - (lane2 - ch ^ (lane2 + lane2) * 907);
            for (int step = 0; step < 4; step++) {
                if (lane1 - lane2 < lane1) {
                    lane2 -= lane2 * lane1 - ((lane1 | mixed) ^ lane1 & 0x67);
                } else {
                    mixed -= (mixed >>> (mixed & 31)) + (lane2 + lane1) * 183;
                }
            }
            // lane3 is replaced using only the character and lane1, dropping its previous value.
            lane3 = (ch + lane1) * 315;
            out.append((char) (((Integer.rotateLeft(lane2, 3) - lane3 ^ lane1) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Folds up to 32 longs, indexed from the last of the capped slice back to the first, into one
     * packed long.
     */
    public long mixLongsReversed(long[] values) {
        int lane1 = seed;
        int reversed = Integer.reverse(lane1);
        int lane2 = 901135607;
        int lane3 = reversed ^ 0x35B63CF7;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long value = values[len - 1 - i];
            for (int step = 0; step < 3; step++) {
                int shifted = lane2 + (lane1 - lane1);
                lane2 = shifted - ((seed | shifted) ^ shifted & 0x31A);
            }
            int masked = lane3 - ((lane1 | lane2) ^ lane1 & 0x30A);
            lane2 -= (lane1 << (lane1 & 31)) - (masked ^ masked);
            int shift = lane2 & 31;
            int mixed = (lane1 >> shift) + ((seed | lane1) ^ lane1 & 0x37);
            lane1 += (Integer.bitCount(lane1) ^ lane1) + (Integer.lowestOneBit(lane2) ^ lane2);
            lane3 = mixed - Integer.rotateRight(lane2, mixed & 31);
            Integer.rotateRight(lane2, shift);
            for (int step = 0; step < 4; step++) {
                lane3 ^= ((lane2 | lane2) ^ lane2 & 0x147) - (lane2 << (seed & 31));
            }
        }
        // Packs the mixed lanes into the high half and lane2's unsigned bits into the low half.
        return (long) (Integer.rotateLeft(lane2, 25) ^ lane1 ^ lane3) << 32 ^ lane2 & 0xFFFFFFFFL;
    }

    /**
     * Scans up to 32 elements and returns the index of the last position whose derived mix equals
     * target, or -1; element values only steer the lanes and are not compared with target
     * themselves.
     */
    public int findIndex(int[] values, int target) {
        int lane1 = seed ^ target;
        int reversed = Integer.reverseBytes(lane1);
        int lane2 = 901134982;
        int lane3 = reversed ^ 0x35B63A86;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            int cell = values[i];
            for (int step = 0; step < 4; step++) {
                lane3 += ((lane1 | lane2) ^ lane1 & 0x2B1) + (lane3 + lane2);
                lane1 -= (lane3 | lane3) ^ lane3 & 0xD5;
            }
            int shift = cell & 31;
            int mixed;
            // Signed comparison of lane2 shifted left by the element's low five bits.
            if (lane2 << shift <= cell) {
                lane2 += lane2 >>> shift;
                mixed = lane3 + (lane3 + cell);
            } else {
                mixed = (lane2 + lane2) * 521;
            }
            int folded = (mixed ^ (Integer.highestOneBit(lane2) ^ lane2) + Integer.rotateRight(lane1, lane1 & 31))
                + (Integer.highestOneBit(seed) ^ lane1);
            lane3 = folded ^ (cell * folded ^ lane1 - lane2);
            if ((Integer.rotateLeft(lane2, 26) - lane3 ^ lane1) == target) {
                // The scan continues after a match, so a later match overwrites an earlier one.
                result = i;
            }
        }
        return result;
    }

    /**
     * Hashes a jagged matrix row by row, with each row read right to left over its first 16 cells;
     * null rows are skipped.
     */
    public long mixMatrixDigits(int[][] matrix) {
        int lane1 = seed;
        int reversed = Integer.reverse(lane1);
        int lane2 = 901135194;
        int lane3 = reversed ^ 0x35B63B5A;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) {
                continue;
            }
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // cols is this row's capped length, so a row of length 20 reads indices 15 down to
                // 0.
                int cell = matrix[r][cols - 1 - c];
                lane3 += lane3 ^ lane3;
                int mixed = lane2 - (lane1 - lane3);
                // Reduces to the cell's count of set bits, 0 to 32.
                int folded = mixed ^ (Integer.bitCount(cell) ^ mixed);
                lane2 = (folded ^ Integer.rotateLeft(folded, cell & 31)) << (lane3 & 31) ^ Integer.rotateRight(lane3, seed & 31);
                for (int step = 2; step > 0; step--) {
                    if (Integer.rotateRight(lane3, lane2 & 31) != step) {
                        lane3 -= lane3 ^ lane3;
                    } else {
                        lane2 += lane3 ^ lane2;
                    }
                }
            }
        }
        // Packs the mixed lanes high and lane2's unsigned bits low.
        return (long) (Integer.rotateLeft(lane2, 7) ^ lane1 ^ lane3) << 32 ^ lane2 & 0xFFFFFFFFL;
    }

    /**
     * Mixes one int with seed in a fixed sequence of steps, with no input loop.
     */
    public int mixSeedValue(int value) {
        int lane1 = Integer.bitCount(seed ^ value) ^ 0x35B63CAF;
        int lane2 = Integer.bitCount(901135535) ^ 0x35B63CAF;
        // The branch test reads only lane2, which does not change in this loop, so both passes
        // take the same branch.
        for (int step = 2; step > 0; step--) {
            if ((lane2 + lane2) * 721 < 901135535) {
                lane1 += (Integer.highestOneBit(lane1) ^ 0x35B63CAF) + (lane2 + lane1);
            } else {
                lane1 -= Integer.rotateLeft(901135535, lane1 & 31);
            }
        }
        int mixed = value + lane2 ^ lane1;
        int spread = mixed + (lane2 * mixed + ((0x35B63CAF | mixed) ^ 0xE));
        int scaled = lane2 + (lane2 + lane2) * 537;
        int rotated = 901135535 + (Integer.rotateLeft(scaled, scaled & 31) + ((0x35B63CAF | spread) ^ 0x24));
        for (int step = 0; step < 4; step++) {
            scaled -= seed + scaled - (spread ^ rotated);
        }
        // Subtraction binds before XOR: scaled XOR (rotated value minus spread).
        return scaled ^ Integer.rotateLeft(rotated, 10) - spread;
    }

    /**
     * Hashes a string of up to 64 characters into one int, with key XORed into seed for the
     * starting state.
     */
    public int mixStringWithKey(String text, int key) {
        int lane1 = key ^ seed;
        int reversed = Integer.reverse(lane1);
        int lane2 = 901135229;
        int lane3 = reversed ^ 0x35B63B7D;
        String input = (text == null) ? "" : text;
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            input.charAt(i);
            lane1 += seed;
            int mixed;
            // Signed comparison of lane1 shifted by its own low five bits picks how mixed is
            // formed.
            if (lane1 << (lane1 & 31) <= lane1) {
                mixed = lane3 - Integer.rotateRight(lane1, seed & 31);
            } else {
                mixed = lane3 + (seed ^ lane3 ^ lane1 * lane2);
            }
            lane3 = mixed - ((Integer.lowestOneBit(lane1) ^ lane1) + (mixed >>> (lane2 & 31)));
            for (int step = 3; step > 0; step--) {
                int shift = lane1 & 31;
                if (Integer.rotateRight(lane2, shift) != 3) {
                    lane1 ^= (lane1 + lane2) * 749 ^ ((lane1 | lane2) ^ lane1 & 0x1D8);
                } else {
                    lane3 ^= Integer.rotateLeft(lane1, shift) ^ (lane3 + lane3) * 633;
                }
            }
            lane2 ^= lane3 >> (lane3 & 31);
        }
        // Addition binds before XOR: (rotated lane2 plus lane3) XOR lane1.
        return Integer.rotateLeft(lane2, 27) + lane3 ^ lane1;
    }

    /**
     * Splits the first 64 characters, read in order, into an array of non-empty pieces whose
     * concatenation equals the capped text.
     */
    public String[] splitByMix(String text) {
        int lane1 = seed;
        int reversed = Integer.reverseBytes(lane1);
        int lane2 = 901135477;
        int lane3 = reversed ^ 0x35B63C75;
        String input = (text == null) ? "" : text;
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            int masked = lane1 - ((lane1 | lane3) ^ lane1 & 0x3A2);
            // The character multiplies masked, so the character's code shapes mixed directly.
            int mixed = masked + masked * ch;
            if ((lane2 + seed) * 711 == ch) {
                Integer.lowestOneBit(mixed);
                Integer.highestOneBit(ch);
                lane3 = mixed + mixed;
            } else {
                mixed += seed + lane3 ^ lane2 + ch;
            }
            lane2 -= lane3 * lane3 + Integer.rotateLeft(lane3, lane3 & 31);
            lane1 = mixed + ((lane3 >> (mixed & 31)) - lane2 * lane3);
            current.append(ch);
            // A boundary follows the current character when bit 2 of the mixed value is zero.
            if (((Integer.rotateLeft(lane2, 20) ^ lane1 ^ lane3) & 4) == 0) {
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
     * Splits the first 64 characters, read in order, into a list of non-empty pieces whose
     * concatenation equals the capped text.
     */
    public List<String> splitList(String text) {
        int lane1 = seed;
        int lane2 = 0x35B63DAB ^ Integer.reverseBytes(lane1);
        String input = (text == null) ? "" : text;
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            int squared = lane2 * lane2;
            int mixed = squared;
            for (int step = 0; step < 4; step++) {
                if (squared <= step) {
                    mixed += (lane2 >> (mixed & 31)) + mixed * mixed;
                } else {
                    lane1 ^= mixed;
                }
            }
            int sum = lane2 + (lane1 + lane2);
            lane1 = (lane1 + lane1) * 115 - (lane1 - lane1);
            lane2 = sum + (lane1 + ch + (seed + lane1));
            current.append(ch);
            // A boundary follows the character when bits 0 and 2 of the mixed value are both zero.
            if (((Integer.rotateLeft(mixed, 12) + lane2 ^ lane1) & 5) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Combines two ints with seed in one pass; b enters only through the first XOR while a is used
     * again on its own, so swapping the arguments generally changes the result.
     */
    public int combinePair(int a, int b) {
        int lane1 = b ^ a ^ seed;
        int lane2 = 0x35B63D8F ^ Integer.reverse(lane1);
        int scaled = (lane1 + seed) * 567;
        int mixed = lane1 - (((lane1 | a) ^ lane1 & 5) + (lane2 - seed));
        int tripled = mixed + (mixed + mixed);
        int lane3;
        // The sum can wrap, so this signed comparison with a uses the wrapped value.
        if (tripled + scaled <= a) {
            tripled -= (scaled >>> (scaled & 31)) + (tripled ^ lane2);
            lane3 = scaled - (tripled - tripled - lane2 * seed);
        } else {
            lane3 = scaled + lane2;
        }
        int lane4 = (tripled & 0x51 ^ (tripled | seed)) - (lane2 ^ lane2);
        int lane5 = (lane2 + lane4) * 67;
        // Selector 0 to 3, each case updating a different lane.
        switch ((lane4 ^ lane3) & 3) {
            case 0 -> lane3 += ((seed | lane4) ^ lane4 & 0x1B8) + (lane3 - a);
            case 1 -> lane4 -= (lane3 ^ seed) - (lane3 >>> (lane5 & 31));
            case 2 -> lane3 ^= (lane5 ^ a) + (a + lane4) * 585;
            case 3 -> lane4 = lane3 & 0x32E ^ (a | lane3);
            default -> lane5 += lane3 + lane3;
        }
        // Addition binds before XOR: (rotated lane3 plus lane5) XOR lane4.
        return Integer.rotateLeft(lane3, 27) + lane5 ^ lane4;
    }

    /**
     * Mixes x, y and seed into lanes, then returns the gcd of |x| and |y| raised by derived
     * offsets, XORed with a lane mix.
     */
    public long gcdLong(int x, int y) {
        int lane1 = x ^ y ^ seed;
        int bits = Integer.bitCount(lane1);
        int lane2 = 901134975;
        int lane3 = bits ^ 0x35B63A7F;
        Integer.highestOneBit(lane1);

        for (int step = 0; step < 3; step++) {
            lane1 ^= (seed | lane3) ^ lane3 & 0x75;
        }

        int mixed = lane1 ^ Integer.highestOneBit(x);
        int lane4 = lane3 - ((Integer.reverse(lane3) ^ 0x35B63A7F) - Integer.rotateLeft(lane3, mixed & 31));
        int combined = mixed + (seed ^ lane4);
        int lane5 = combined + ((combined | 0x35B63A7F) ^ combined & 0x359) ^ 901134975 * lane4;

        for (int step = 3; step > 0; step--) {
            if (lane5 << (lane2 & 31) != lane4) {
                lane2 ^= lane4 * seed - Integer.rotateRight(lane4, seed & 31);
            } else {
                lane5 -= lane4 >>> (seed & 31);
            }
        }

        // Offsets of 1 to 256 keep both operands at least 1, and widening before Math.abs keeps
        // Integer.MIN_VALUE positive, so the Euclid loop ends.
        long va = Math.abs((long) x) + (lane5 & 0xFF) + 1L;
        long vb = Math.abs((long) y) + (lane2 & 0xFF) + 1L;

        // Euclid's loop: each pass replaces the pair with (vb, va % vb) until vb is 0, leaving the
        // gcd in va.
        while (vb != 0) {
            long tmp = vb;
            vb = va % vb;
            va = tmp;
        }
        // The int mix is sign-extended to long before the XOR; subtraction binds before XOR inside
        // it.
        return va ^ (lane5
            ^ Integer.rotateLeft(lane2, 29)
            - lane4);
    }

    /**
     * Combines two ints with seed in one pass; b enters only through the first XOR while a is used
     * again on its own, so the arguments are not interchangeable.
     */
    public int combineInts(int a, int b) {
        int mix = Integer.reverse(b ^ a ^ seed) ^ 0x35B63D2D;
        int carry = 0x35B63D2D ^ (901135661 + a) * 183 + (Integer.bitCount(901135661) ^ 0x35B63D2D);
        int merged = carry + a;
        // Signed comparison decides whether carry and mix are updated or only merged is replaced.
        if ((Integer.highestOneBit(a) ^ merged) >= merged) {
            carry ^= mix >>> (seed & 31);
            mix = Integer.rotateLeft(carry, merged & 31);
        } else {
            merged = carry >>> (a & 31);
        }
        return (mix ^ merged) + Integer.rotateRight(carry, seed & 31) ^ Integer.rotateLeft(carry, 26) + mix;
    }

    /**
     * Hashes a jagged matrix row by row, left to right, over at most 16 cells per row; null rows
     * are skipped.
     */
    public long mixMatrixPairs(int[][] matrix) {
        int lane1 = seed;
        int bits = Integer.bitCount(lane1);
        int lane2 = 901135057;
        int lane3 = bits ^ 0x35B63AD1;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) {
                continue;
            }
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int cell = matrix[r][c];
                int mixed = lane1 + lane1 - (lane2 >>> (cell & 31));
                lane1 = mixed - (Integer.reverseBytes(cell) ^ mixed);
                lane2 += lane3 << (lane3 & 31);
                for (int step = 0; step < 4; step++) {
                    lane2 ^= lane1 - lane1 + (Integer.highestOneBit(seed) ^ lane1);
                    lane1 -= lane2 >> (seed & 31);
                }
                int spread = lane3 + (Integer.highestOneBit(seed) ^ lane1);
                lane3 = spread - ((spread ^ lane1) + spread * seed);
                // The two values are computed after lane3 is updated and then added to lane1 in
                // order.
                int[] vars = { lane2 - lane3, Integer.highestOneBit(seed) ^ lane2 };
                for (int idx = 0; idx < 2; idx++) {
                    lane1 += vars[idx];
                }
            }
        }
        // Packs the mixed lanes high and lane2's unsigned bits low.
        return (long) (Integer.rotateLeft(lane2, 24) - lane3 ^ lane1) << 32 ^ lane2 & 0xFFFFFFFFL;
    }

    /**
     * Maps each of the first 32 ints to a mixed int at the same position; lanes carry over between
     * elements.
     */
    public int[] mapInts(int[] values) {
        int lane1 = seed;
        int reversed = Integer.reverse(lane1);
        int lane2 = 901135347;
        int lane3 = reversed ^ 0x35B63BF3;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] results = new int[len];
        for (int i = 0; i < len; i++) {
            int cell = values[i];
            int merged = lane3 | lane2;
            lane1 ^= (lane3 ^ seed) - (lane3 & 0x11C ^ merged);
            // Selector 0 to 3 picks the lane update; 2 and 3 share default.
            switch (((lane3 | cell) ^ lane3 & 0x275) & 3) {
                case 0 -> lane2 -= (lane2 | cell) ^ lane2 & 0x213;
                case 1 -> lane3 = seed * lane1 - (lane2 & 0x37F ^ merged);
                default -> lane3 -= (lane2 & 0x153 ^ merged) + (lane3 ^ cell);
            }
            lane2 -= (cell + lane1) * 411 - (lane1 + lane2);
            int sum = lane2 + lane3;
            lane3 ^= sum * 911 + sum;
            // Subtraction binds before XOR: (rotated lane2 minus lane3) XOR lane1.
            results[i] = Integer.rotateLeft(lane2, 27) - lane3 ^ lane1;
        }
        return results;
    }

    /**
     * Hashes a jagged matrix row by row, each row read right to left over its first 16 cells; null
     * rows are skipped.
     */
    public long mixMatrixArray(int[][] matrix) {
        int lane1 = seed;
        int reversed = Integer.reverseBytes(lane1);
        int lane2 = 901135415;
        int lane3 = reversed ^ 0x35B63C37;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) {
                continue;
            }
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int cell = matrix[r][cols - 1 - c];
                // The four values are computed from the lanes as they stand before the inner loop
                // and are folded into lane3 in array order.
                int[] vals = {
                        lane2 * lane2, lane1 ^ cell, (lane3 + lane1) * 415, lane2 + lane3
                };
                for (int idx = 0; idx < 4; idx++) {
                    int val = vals[idx];
                    lane3 += val * lane3 ^ lane1 - val;
                }
                int mixed = lane1 - (lane2 - lane1) ^ Integer.highestOneBit(cell);
                lane3 -= mixed + lane3;
                // The product wraps, and this branch runs only when the wrapped product equals the
                // cell exactly.
                if (lane3 * mixed == cell) {
                    lane1 = lane2 << (lane2 & 31) ^ (cell + lane2) * 255;
                } else {
                    lane1 = mixed ^ (mixed >>> (lane2 & 31)) + (cell ^ lane3);
                }
                int doubled = lane3 + lane3;
                lane2 = doubled - ((lane3 ^ lane1) + ((lane1 | doubled) ^ lane1 & 0xB6));
            }
        }
        // Packs the mixed lanes high and lane2's unsigned bits low.
        return (long) (Integer.rotateLeft(lane2, 5) - lane3 ^ lane1) << 32 ^ lane2 & 0xFFFFFFFFL;
    }

    /**
     * Mixes one int with seed in a fixed sequence of steps, with no input loop.
     */
    public int mixSingle(int value) {
        int lane1 = seed ^ value;
        int lane2 = Integer.bitCount(lane1) ^ 0x35B63B72;
        int lane3 = lane1 - (lane1 + seed);
        int lane4 = 0x35B63B72 ^ (Integer.bitCount(seed) ^ lane3) + value * lane3;
        int lane5 = lane2 ^ (lane3 + lane3) * 423;
        for (int step = 0; step < 2; step++) {
            lane3 -= (Integer.lowestOneBit(seed) ^ lane4) + (lane5 >> (lane4 & 31));
        }
        int lane6 = lane4 - ((lane4 ^ lane5) - lane4 * lane5) - (Integer.highestOneBit(lane3) ^ lane5);
        for (int step = 3; step > 0; step--) {
            lane3 -= lane3 - seed - ((seed | lane6) ^ lane6 & 0x84);
            lane6 -= lane5 + step - (lane3 + lane3);
        }
        // Returns rotated lane6 XOR lane3 XOR lane5.
        return Integer.rotateLeft(lane6, 19) ^ lane3 ^ lane5;
    }

    /**
     * Hashes a jagged matrix row by row, each row read right to left over its first 16 cells; null
     * rows are skipped.
     */
    public long mixMatrixRotate(int[][] matrix) {
        int lane1 = seed;
        int bits = Integer.bitCount(lane1);
        int lane2 = 901135427;
        int lane3 = bits ^ 0x35B63C43;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) {
                continue;
            }
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int cell = matrix[r][cols - 1 - c];
                int shift = lane2 & 31;
                lane1 -= lane3 * lane1 - (lane1 << shift);
                switch ((lane3 - lane3) & 3) {
                    case 0 -> lane1 -= Integer.rotateLeft(lane2, shift);
                    case 1 -> lane3 += (cell + lane2) * 721 - lane3 * lane3;
                    case 2 -> lane1 -= (lane1 ^ lane2) + lane2 * lane1;
                    case 3 -> lane1 -= Integer.rotateLeft(lane1, cell & 31);
                    default -> lane3 -= (lane3 ^ lane2) - (cell ^ lane2);
                }
                for (int step = 0; step < 3; step++) {
                    if ((lane3 + step) * 325 < 15) {
                        lane3 -= (seed | lane2) ^ lane2 & 0xC7 ^ lane3 >> (seed & 31);
                    } else {
                        lane2 ^= lane2;
                    }
                }
                lane2 = lane3 - lane2;
                lane3 ^= seed ^ lane3;
            }
        }
        // Packs the mixed lanes high and lane2's unsigned bits low.
        return (long) (Integer.rotateLeft(lane2, 4) + lane3 ^ lane1) << 32 ^ lane2 & 0xFFFFFFFFL;
    }

    /**
     * Scales each of the first 32 doubles by a seed-derived factor into a new array of the capped
     * length.
     */
    public double[] scaleDoubles(double[] input) {
        int lane1 = seed;
        int reversed = Integer.reverseBytes(lane1);
        int lane2 = 901134959;
        int lane3 = reversed ^ 0x35B63A6F;
        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] results = new double[len];
        for (int i = 0; i < len; i++) {
            // As in weighDoubles, only the low 32 bits of the IEEE 754 bit pattern form the cell.
            int cell = (int) Double.doubleToLongBits(input[i]);
            int shift = cell & 31;
            int mixed = (lane3 + lane3) * 185 ^ Integer.rotateRight(lane1, shift);
            lane2 -= Integer.rotateLeft(lane1, shift);
            // Selector 0 to 3 after a data-dependent rotation; default covers no further value.
            switch (Integer.rotateRight(mixed, mixed & 31) & 3) {
                case 0 -> mixed ^= cell;
                case 1 -> lane2 += Integer.lowestOneBit(cell) ^ lane1;
                case 2 -> {
                    // Reassigning cell changes only the local copy; the output below still scales
                    // the original input[i].
                    cell = lane2 ^ lane1;
                    mixed ^= cell;
                }
                case 3 -> lane1 += (lane2 | lane2) ^ lane2 & 0x3CC;
                default -> {
                    cell = (lane1 + mixed) * 161 ^ lane1 - lane2;
                    mixed ^= cell;
                }
            }
            lane3 = mixed - (mixed - lane1);
            // The factor is 1 to 128 over a divisor of at least 1, so magnitudes grow at most 128
            // times.
            results[i] = input[i] * (((Integer.rotateLeft(lane2, 1) + lane3 ^ lane1) & 0x7F) + 1.0)
                / (Math.abs((double) lane3) + 1.0);
        }
        return results;
    }

    /**
     * Folds up to 32 longs, read from the last of the capped slice back to the first, into one
     * packed long.
     */
    public long foldLongsXor(long[] values) {
        int lane1 = seed;
        int reversed = Integer.reverse(lane1);
        int lane2 = 901135461;
        int lane3 = reversed ^ 0x35B63C65;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long value = values[len - 1 - i];
            // Same 64-to-32-bit fold, high half XORed into low half.
            int cell = (int) (value ^ value >>> 32);
            // Precedence gives ((lane3 + cell) * 819) XOR (lane1 >>> cell's low five bits); >>>
            // fills with zeros.
            lane3 = (lane3 + cell) * 819 ^ lane1 >>> (cell & 31);
            int mixed = lane2 ^ (Integer.reverseBytes(cell) ^ lane1) - (lane2 ^ lane2);
            for (int step = 0; step < 2; step++) {
                if (lane3 >> (lane1 & 31) <= lane3) {
                    mixed ^= mixed * cell;
                } else {
                    lane1 = (lane1 + mixed) * 95 - (lane3 ^ lane3);
                }
            }
            lane2 = lane3 - cell;
        }
        // Packs the mixed lanes high and lane2's unsigned bits low.
        return (long) (Integer.rotateLeft(lane2, 6) - lane3 ^ lane1) << 32 ^ lane2 & 0xFFFFFFFFL;
    }

    /**
     * Returns one long per each of the first 32 ints as a running XOR, so each step's packed value
     * p is results[i] ^ results[i-1], with results[0] itself being p for the first element.
     */
    public long[] mixToLongArray(int[] values) {
        int lane1 = seed;
        int reversed = Integer.reverse(lane1);
        int lane2 = 901135599;
        int lane3 = reversed ^ 0x35B63CEF;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] results = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int cell = values[i];
            int mixed = lane2 - (lane2 + cell);
            for (int step = 1; step > 0; step--) {
                mixed += Integer.rotateRight(mixed, seed & 31);
                lane1 -= lane3 - lane1 - (Integer.bitCount(seed) ^ lane1);
            }
            // Selector 0 to 3 from cell and lane3; 2 and 3 share default.
            switch ((cell ^ lane3) & 3) {
                case 0 -> mixed ^= Integer.rotateLeft(lane3, seed & 31);
                case 1 -> lane3 ^= mixed ^ lane3;
                default -> lane3 ^= Integer.rotateRight(lane3, lane1 & 31) + (seed + mixed);
            }
            lane3 += Integer.highestOneBit(lane1) ^ lane3 ^ mixed + lane3;
            lane1 -= seed + mixed - (lane3 + lane1);
            lane2 = mixed + (Integer.rotateRight(mixed, lane1 & 31) + (lane3 + lane1));
            acc ^= (long) (Integer.rotateLeft(lane2, 25) ^ lane1 ^ lane3) << 32 ^ lane2 & 0xFFFFFFFFL;
            results[i] = acc;
        }
        return results;
    }

    /**
     * Mixes one int with seed in a fixed sequence of steps, with no input loop.
     */
    public int mixOne(int value) {
        int lane1 = seed ^ value;
        int lane2 = (Integer.reverse(lane1) ^ 0x35B63BD8) - (seed + lane1);
        int lane3 = lane2 ^ (lane2 << 24) + (lane2 - lane1);
        int lane4 = (value + lane3) * 665 - Integer.rotateRight(901135320, lane1 & 31);
        int product = lane3 * lane4;
        int lane5 = product + (lane4 - product);
        for (int step = 0; step < 4; step++) {
            lane1 ^= Integer.lowestOneBit(seed) ^ lane4 ^ (lane4 ^ lane1);
        }
        // Subtraction binds before XOR: (rotated lane4 minus lane5) XOR lane1.
        return Integer.rotateLeft(lane4, 30) - lane5 ^ lane1;
    }

    /**
     * Derives one mixed int per input position, then sorts the derived values in place with a
     * selection sort, ascending or descending.
     */
    public int[] sortIntsMixed(int[] values, boolean ascending) {
        int lane1 = seed;
        int reversed = Integer.reverseBytes(lane1);
        int lane2 = 901135380;
        int lane3 = reversed ^ 0x35B63C14;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] results = new int[len];
        for (int i = 0; i < len; i++) {
            int cell = values[i];
            // Selector 0 to 3 picks one lane update.
            switch ((lane1 - lane2) & 3) {
                case 0 -> lane1 += lane3 >>> (lane3 & 31);
                case 1 -> lane2 += (lane1 + lane3) * 287 ^ lane3 << (seed & 31);
                case 2 -> lane3 ^= seed ^ lane3;
                case 3 -> lane1 += lane2 - cell;
                default -> lane2 -= (lane1 | lane1) ^ lane1 & 0x15E;
            }
            int mixed = lane3 ^ (lane1 ^ cell);
            for (int step = 3; step > 0; step--) {
                if (Integer.rotateLeft(lane1, lane1 & 31) == step - 1) {
                    lane1 -= lane2 + cell;
                } else {
                    lane1 = (seed | mixed) ^ mixed & 0x126;
                }
            }
            lane2 += lane1 + mixed;
            lane1 ^= Integer.rotateLeft(mixed, cell & 31);
            lane3 = seed * lane2 - (lane2 >>> (lane2 & 31));
            results[i] = Integer.rotateLeft(lane2, 22) + lane3 ^ lane1;
        }
        // selection sort
        for (int step = 0; step < len; step++) {
            // Selection sort over at most 32 entries: each step finds the smallest remaining
            // value, or largest when descending, and swaps it into place. Ascending [3, 1, 2]
            // becomes [1, 3, 2], then [1, 2, 3]; a swap with itself changes nothing.
            int extremum = step;
            for (int next = step + 1; next < len; next++) {
                if (ascending ? results[next] < results[extremum] : results[next] > results[extremum]) {
                    extremum = next;
                }
            }
            int tmp = results[step];
            results[step] = results[extremum];
            results[extremum] = tmp;
        }
        return results;
    }

    /**
     * Mixes one int with seed in a fixed sequence of steps and one branch.
     */
    public int mixOther(int value) {
        int lane1 = seed ^ value;
        int lane2 = Integer.reverse(lane1) ^ 0x35B63DCC;
        int lane3 = 901135820 - (Integer.reverseBytes(901135820) ^ 0x35B63DCC ^ (lane2 + value) * 757);
        int lane4 = lane1 - (lane2 ^ lane3);
        int lane5 = lane2 - (Integer.highestOneBit(lane4) ^ lane4 ^ lane4 + lane2);
        if ((lane4 + lane4) * 55 != 31) {
            lane3 -= lane5 - lane3;
            lane4 = value * lane3 - Integer.rotateRight(lane4, lane4 & 31);
        } else {
            lane5 -= (value | lane3) ^ lane3 & 0x2D3 ^ (Integer.bitCount(lane5) ^ lane3);
        }
        // Subtraction binds before XOR: (rotated lane3 minus lane5) XOR lane4.
        return Integer.rotateLeft(lane3, 22) - lane5 ^ lane4;
    }

    /**
     * Scans up to 32 elements and returns the index of the last position whose derived mix equals
     * key, or -1; the elements steer the lanes and are not compared with key directly.
     */
    public int indexOfValue(int[] values, int key) {
        int lane1 = seed ^ key;
        int reversed = Integer.reverse(lane1);
        int lane2 = 901135691;
        int lane3 = reversed ^ 0x35B63D4B;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            int cell = values[i];
            lane1 += ((lane2 | lane1) ^ lane2 & 0x193) + lane3 * lane3;
            int mixed;
            if ((Integer.reverseBytes(seed) ^ lane3) != lane1) {
                mixed = lane2 - (Integer.reverseBytes(lane2) ^ lane1);
            } else {
                mixed = lane2 ^ ((seed | lane3) ^ lane3 & 0x164);
            }
            lane2 = mixed + (((lane1 | lane1) ^ lane1 & 0x106) + (mixed - cell));
            lane3 += lane1 * lane2;
            if ((Integer.rotateLeft(lane2, 24) + lane3 ^ lane1) == key) {
                // Later matches overwrite earlier ones, since the scan does not stop.
                result = i;
            }
        }
        return result;
    }

    /**
     * Returns a new list of 0 to 64 packed longs; count both sets the length and enters the
     * starting state through seed XOR count.
     */
    public List<Long> generateLongs(int count) {
        int lane1 = seed ^ count;
        int reversed = Integer.reverseBytes(lane1);
        int lane2 = 901135671;
        int lane3 = reversed ^ 0x35B63D37;
        List<Long> results = new ArrayList<Long>();
        // Clamping: a count of -3 gives 0 and an empty list, and a count of 100 gives 64.
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            int shrunk = lane1 - (lane1 + seed);
            lane3 ^= lane3 - lane2 + (lane2 + lane2) * 679;
            lane2 = shrunk >> (seed & 31) ^ lane3 + lane3;
            lane1 = shrunk + lane2 * shrunk;
            for (int step = 3; step > 0; step--) {
                if ((Integer.reverse(lane3) ^ lane3) == lane2) {
                    lane3 += Integer.rotateLeft(lane2, seed & 31) ^ seed + lane1;
                } else {
                    lane1 ^= lane3 - lane3 + (lane1 + lane1);
                }
            }
            // Packs the mixed lanes high and lane2's unsigned bits low, then boxes the value into
            // the list.
            results.add((long) (Integer.rotateLeft(lane2, 2) + lane3 ^ lane1) << 32 ^ lane2 & 0xFFFFFFFFL);
        }
        return results;
    }

    /**
     * Tallies the first 64 characters, read in order, into 12 counters; each character adds 1 to 4
     * to one counter, so the counters sum to between len and 4 * len, and null or empty text
     * returns all zeros.
     */
    public int[] countCharBuckets(String text) {
        int lane1 = seed;
        int reversed = Integer.reverse(lane1);
        int lane2 = 901135132;
        int lane3 = reversed ^ 0x35B63B1C;
        String input = (text == null) ? "" : text;
        int len = Math.min(input.length(), 64);
        int[] counts = new int[12];
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            int mixed = lane1 + ((lane3 | ch) ^ lane3 & 0x12D ^ lane3 + ch);
            // route 0 updates lane2; route 1 subtracts a product from mixed; routes 2 and 3
            // subtract reversed seed XOR mixed.
            int route = (Integer.bitCount(ch) ^ lane3) & 3;
            if (route != 0) {
                mixed -= route != 1 ? Integer.reverse(seed) ^ mixed : lane2 * mixed;
            } else {
                lane2 ^= (lane3 << (mixed & 31)) - (lane3 + mixed) * 973;
            }
            int shift = lane2 & 31;
            int folded = lane3 - ((ch | mixed) ^ mixed & 0x3C5 ^ Integer.rotateRight(lane3, shift));
            lane1 = mixed - (Integer.rotateRight(mixed, folded & 31) - folded * mixed);
            lane3 = lane2 + lane2 - (folded ^ lane1);
            lane2 -= Integer.rotateLeft(lane3, shift);
            // Clearing the sign bit keeps the index in 0 to 11, inside the array, and the weight
            // added is lane3's low two bits plus 1.
            counts[((Integer.rotateLeft(lane2, 3) + lane3 ^ lane1) & 0x7FFFFFFF) % 12] += (lane3 & 3) + 1;
        }
        return counts;
    }

    /**
     * Splits the first 64 characters, read from last to first, into a list of non-empty pieces
     * whose concatenation is the capped text reversed.
     */
    public List<String> splitOnMix(String text) {
        int lane1 = seed;
        int bits = Integer.bitCount(lane1);
        int lane2 = 901134914;
        int lane3 = bits ^ 0x35B63A42;
        String input = (text == null) ? "" : text;
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            int mixed = lane3 + (lane3 ^ ch);
            lane2 = (lane2 ^ lane1 >> (lane3 & 31)) - mixed;
            // Selector 0 to 3 picks one lane update.
            switch (((mixed | lane1) ^ mixed & 0x160) & 3) {
                case 0 -> lane2 = lane2 + lane1 + (lane2 + mixed) * 55;
                case 1 -> lane2 ^= lane2 - ch;
                case 2 -> lane1 += mixed << (lane2 & 31);
                case 3 -> lane1 += Integer.reverseBytes(mixed) ^ lane1;
                default -> lane2 -= Integer.lowestOneBit(seed) ^ mixed;
            }
            lane1 = Integer.reverseBytes(lane1) ^ lane2;
            int spread;
            if (lane2 - lane2 <= 7) {
                lane2 = (seed | lane2) ^ lane2 & 0x3C7 ^ lane2;
                spread = (lane2 | ch) ^ lane2 & 0x2BE;
            } else {
                spread = Integer.rotateLeft(mixed, lane2 & 31) ^ lane2 << (lane1 & 31);
            }
            lane3 = ((lane2 | ch) ^ lane2 & 0x154) - (spread + lane2) * 587;
            current.append(ch);
            // A boundary follows the character when bit 2 of the mixed value is zero.
            if (((Integer.rotateLeft(lane2, 28) - lane3 ^ lane1) & 4) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Maps up to 32 bytes to as many output bytes, keyed by the salt parameter XORed with seed.
     */
    public byte[] mixBytesKeyed(byte[] data, int salt) {
        int lane1 = salt ^ seed;
        int reversed = Integer.reverseBytes(lane1);
        int lane2 = 901135216;
        int lane3 = reversed ^ 0x35B63B70;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] results = new byte[len];
        for (int i = 0; i < len; i++) {
            int cell = data[i];
            // Selector 0 to 3 from a wrapping product of lane1 and seed.
            switch ((lane1 * seed) & 3) {
                case 0 -> lane1 += (lane3 + lane3) * 233 + (lane1 ^ lane2);
                case 1 -> lane1 = Integer.rotateLeft(lane3, lane3 & 31);
                case 2 -> lane1 -= ((lane1 | cell) ^ lane1 & 0x277) - (seed ^ lane1);
                case 3 -> lane3 -= lane2 - seed ^ lane1 + lane3;
                default -> lane2 += (lane3 + seed) * 559 + seed * lane1;
            }
            lane2 = (lane2 + seed) * 471 + (lane1 + lane3) * 117;
            int mixed = lane2 >>> (seed & 31) ^ ((lane2 | lane3) ^ lane2 & 0x14C);
            lane3 = Integer.reverseBytes(lane3) ^ lane2;
            lane1 = mixed - (lane3 ^ lane2);
            // The three values are taken from the lanes after the updates above, and each feeds
            // lane2 in order, scaled by the current lane1.
            int[] vars = {
                    lane1 - seed,
                    cell + lane3,
                    (lane2 | lane3) ^ lane2 & 0x376
            };
            for (int step = 0; step < 3; step++) {
                lane2 ^= Integer.rotateRight(lane2, lane2 & 31) + vars[step] * lane1;
            }
            // Keeps only the low eight bits of the final mix.
            results[i] = (byte) (Integer.rotateLeft(lane2, 21) + lane3 ^ lane1);
        }
        return results;
    }

    /**
     * Runs value through mixValue on a new MixHasher5 object created for each call, then mixes
     * that result with seed in a fixed sequence of steps.
     */
    public int mixWithHelper(int value) {
        int lane1 = new MixHasher5().mixValue(value) ^ seed;
        int lane2 = Integer.bitCount(lane1) ^ 0x35B63B0E;
        int lane3 = 901135118 - (-1481031476 - (lane2 + 901135118));
        for (int step = 3; step > 0; step--) {
            int mixed = lane2 ^ lane1;
            lane2 = mixed - ((lane1 ^ seed) + (seed + lane3) * 117);
        }
        int sum = lane3 + lane2;
        int scaled = lane1 - sum * 653 - Integer.rotateRight(lane2, lane3 & 31);
        // Precedence gives (scaled minus the masked term) XOR rotated lane3 XOR (sum * 563).
        return scaled - (((lane2 | seed) ^ lane2 & 0x2F7) - (lane2 ^ seed)) ^ Integer.rotateLeft(lane3, 24) ^ sum * 563;
    }

    /**
     * Mixes a, b and seed, then returns the gcd of |a| and |b| raised by derived offsets, XORed
     * with a lane mix.
     */
    public long gcdMixed(int a, int b) {
        int x = a ^ b ^ seed;
        int y = 0x35B63BF2 ^ Integer.reverseBytes(x);
        int mixed = y + a ^ (x ^ y);
        int lane4;
        if ((y ^ a) == mixed) {
            lane4 = y + (y ^ y);
            mixed = Integer.reverseBytes(a) ^ x;
        } else {
            lane4 = y ^ (Integer.highestOneBit(mixed) ^ x);
        }
        int lane5 = lane4 + ((lane4 | lane4) ^ lane4 & 0x1E6 ^ ((mixed | mixed) ^ mixed & 0x20E));
        int lane6 = lane5 ^ lane5 + lane5;
        // Offsets of 1 to 256 from the low bytes of x and mixed keep both operands at least 1, so
        // the Euclid loop ends without division by zero.
        long c = Math.abs((long) a) + (x & 0xFF) + 1L;
        long d = Math.abs((long) b) + (mixed & 0xFF) + 1L;
        while (d != 0) {
            long tmp = d;
            d = c % d;
            c = tmp;
        }
        // The int mix is sign-extended to long before the XOR with the gcd.
        return c ^ (x ^ Integer.rotateLeft(mixed, 14) - lane6);
    }

    /**
     * Splits the first 64 characters, read from last to first, into an array of non-empty pieces
     * whose concatenation is the capped text reversed.
     */
    public String[] splitChunksArray(String text) {
        int lane1 = seed;
        int lane2 = Integer.bitCount(lane1) ^ 0x35B63A27;
        String input = (text == null) ? "" : text;
        int len = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            int mixed = lane2 ^ (Integer.reverseBytes(lane1) ^ 0x35B63A27);
            int sum = lane1 + ch;
            // XOR binds last: mixed XOR (sum * 347 + sum * 751), that is mixed XOR sum * 1098 with
            // wrapping.
            lane2 = mixed ^ sum * 347 + sum * 751;
            for (int step = 0; step < 3; step++) {
                // The subtracted amount does not change in the loop, so lane1 drops by three times
                // it.
                lane1 -= Integer.bitCount(901134887) ^ 0x35B63A27;
            }
            lane1 += 901134887;
            current.append(ch);
            // A boundary follows the character when bit 1 of the mixed value is zero.
            if (((Integer.rotateLeft(901134887, 20) + lane2 ^ lane1) & 2) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Copies every entry into a new LinkedHashMap in input order, renaming each key as prefix plus
     * key plus a full 32-bit hex code; null keys and values become the text null.
     */
    public Map<String, String> rekeyMapMixed(Map<String, String> input, String prefix) {
        int lane1 = seed;
        int reversed = Integer.reverse(lane1);
        int lane2 = 901135563;
        int lane3 = reversed ^ 0x35B63CCB;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String prefix2 = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int mixed = lane2 - (lane3 + lane2 + (lane2 + hash));
            lane1 ^= lane3 + lane1 + (mixed + mixed) * 853;
            for (int step = 4; step > 0; step--) {
                if ((seed ^ lane1) == 4) {
                    lane1 ^= (Integer.reverse(hash) ^ mixed) - ((lane1 | hash) ^ lane1 & 0x7A);
                } else {
                    mixed -= step;
                }
            }
            lane2 = lane1 - hash;
            lane3 ^= hash + lane2;
            // Integer.toHexString gives 1 to 8 unsigned hex digits; if two entries produce the
            // same new key, put keeps the later value.
            out.put(prefix2 + key + Integer.toHexString(Integer.rotateLeft(lane2, 24) - lane3 ^ lane1),
                String.valueOf(entry.getValue())
            );
        }
        return out;
    }

    /**
     * Counts up to the first 32 items under a key made of the trimmed item plus a hex suffix from
     * 0 to 1f, in first-appearance order.
     */
    public Map<String, Integer> countStringsTrimmed(String[] items) {
        int lane1 = seed;
        int lane2 = 0x35B63BAD ^ Integer.reverse(lane1);
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String key = items[i];
            if (key != null) {
                key.hashCode();
            }
            int scaled = (lane1 + lane1) * 751;
            int mixed = lane2 - (((lane1 | lane1) ^ lane1 & 0x1A5) - (lane2 ^ lane1));
            for (int step = 3; step > 0; step--) {
                if ((seed + mixed) * 733 > scaled) {
                    scaled -= mixed ^ mixed;
                } else {
                    lane1 = Integer.highestOneBit(step - 1) ^ mixed;
                }
            }
            lane2 = mixed ^ scaled - lane1;
            String base = key == null ? "" : key.trim();
            // Masking with 31 limits the suffix to one or two hex digits.
            String suffix = Integer.toHexString((Integer.rotateLeft(scaled, 16) - lane2 ^ lane1) & 31);
            String key2 = base + suffix;

            Integer count = freq.get(key2);
            // Counts start at 1 for a new key and increase by one for each repeat.
            freq.put(key2, (count == null) ? 1 : (count + 1));
        }
        return freq;
    }

    /**
     * Spreads 1 to 4 units per character over 16 counters for the first 64 characters, so the
     * counters sum to between len and 4 * len; null or empty text returns all zeros.
     */
    public int[] bucketCharsMod16(String text) {
        int lane1 = seed;
        int bits = Integer.bitCount(lane1);
        int lane2 = 901135233;
        int lane3 = bits ^ 0x35B63B81;

        String input = (text == null) ? "" : text;
        int len = Math.min(input.length(), 64);

        int[] buckets = new int[16];

        for (int i = 0; i < len; i++) {
            input.charAt(len - 1 - i);
            lane2 = lane2 ^ (lane1 >>> (lane1 & 31) ^ lane2 - seed) ^ (lane1 ^ lane3);
            lane3 = lane3 + (lane3 - lane2) + (lane1 >> (lane2 & 31));
            if ((Integer.reverseBytes(seed) ^ lane1) != lane2) {
                lane1 = lane1 + lane1 - (lane1 + lane2) * 31;
                lane2 -= (lane1 + lane1) * 231 - Integer.rotateRight(lane3, lane3 & 31);
            } else {
                lane1 = lane2 - lane3 + (lane1 & 0x226 ^ (seed | lane1));
            }
            for (int step = 3; step > 0; step--) {
                if (lane2 >>> (lane2 & 31) < lane3) {
                    lane3 -= lane3 << (lane1 & 31);
                } else {
                    lane3 = lane2 ^ lane1;
                }
            }
            // On a non-negative value, % 16 equals its low four bits, so 0x7FFFFFFF gives 15 and
            // the index stays in 0 to 15.
            int bucket = ((Integer.rotateLeft(lane2, 30) ^ lane1 ^ lane3) & 0x7FFFFFFF) % 16;

            buckets[bucket] += (lane3 & 3) + 1;
        }

        return buckets;
    }
}
