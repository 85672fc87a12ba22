package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.mixing.IntMixer;
import folding.IntFolder;

/**
 * Every method is a deterministic function of its arguments and the current seed. None keeps state
 * between calls or writes to its inputs. Inputs are capped at 32 array elements, 64 characters or
 * iterations, or 16×16 matrix cells. Anything past the cap never influences a result.
 */
public final class MixHasher3 {
    /**
     * This field is not final, and every method reads it on each call, so reassigning it changes
     * all later results. No method here writes it.
     */
    public int seed = 439353;
    public final long salt = 246367311L;

    /**
     * Returns min(64, max(0, count)) packed longs, so a zero or negative count gives an empty
     * list. count is also XORed into the starting hash, so the list for 20 need not begin with the
     * list for 10.
     */
    public List<Long> mixLongs(int count) {
        int hash = seed ^ count;
        int bitCount = Integer.bitCount(hash);
        int accumulator = 246367452;
        int mask = bitCount ^ 0xeaf44dc;
        List<Long> results = new ArrayList<>();
        int iterations = Math.min(64, Math.max(0, count));
        for (int i = 0; i < iterations; i++) {
            // Java precedence applies throughout: & binds tighter than ^, which binds tighter than
            // |. So (mask | hash) ^ mask & 0x39 means (mask | hash) ^ (mask & 0x39). Rotation and
            // shift distances are masked with 0x1f to keep them in 0..31.
            accumulator = Integer.rotateRight(accumulator, accumulator & 0x1f) + ((mask | hash) ^ mask & 0x39);
            hash += Integer.rotateRight(hash, accumulator & 0x1f) - (accumulator ^ accumulator);
            int mixed = Integer.bitCount(mask) ^ accumulator;
            int shift = i & 0x1f;
            int next = mask + (mixed - Integer.rotateLeft(mask, shift));
            Integer.rotateLeft(accumulator, next & 0x1f);
            Integer.rotateRight(accumulator, hash & 0x1f);
            for (int round = 0; round < 4; round++) {
                next = Integer.rotateRight(hash, seed & 0x1f);
            }
            mask = next + Integer.rotateRight(accumulator, shift);
            // The upper 32 bits come from the mixed expression and the lower 32 from accumulator.
            // The 0xffffffffL mask stops sign extension. With accumulator = -1, unmasked widening
            // would give 0xFFFFFFFFFFFFFFFF and flip every upper bit; the mask yields
            // 0x00000000FFFFFFFF.
            long packed = (long) (Integer.rotateLeft(accumulator, 12) ^ hash ^ mask) << 32 ^ accumulator & 0xffffffffL;
            results.add(packed);
        }
        return results;
    }

    /**
     * Reads the first 32 values in reverse, so the last of them comes first. Buckets are 0..8 and
     * appear in the map in order of first use, and only when non-empty. Stored entries are value ^
     * mixer, not the originals. Null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int base = seed;
        int mixer = Integer.reverseBytes(base) ^ 0xeaf4748;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int value = values[limit - 1 - i];
            int diff = mixer - (Integer.highestOneBit(seed) ^ base);
            int mix = diff - (diff ^ 0xeaf4748) ^ 246368072 - seed;
            Integer.rotateLeft(base, base & 0x1f);
            Integer.rotateRight(mix, mix & 0x1f);
            mixer = Integer.rotateRight(246368072, 8);
            if (base * base >= 1) {
                base ^= base - seed + (mixer << (seed & 0x1f));
            } else {
                mixer = (mixer + 246368072) * 743;
            }
            int counter = 4;
            while (counter-- > 0) {
                int step = base - ((Integer.reverseBytes(value) ^ mixer) - ((seed | mixer) ^ mixer & 0xd5));
                base = step - (step + step);
            }
            // Clearing the sign bit before % keeps the remainder non-negative. A mixed value of -7
            // becomes 2147483641 and lands in bucket 4, whereas -7 % 9 would be -7.
            int bucket = ((Integer.rotateLeft(246368072, 6) ^ base ^ mixer) & 0x7fffffff) % 9;
            List<Integer> group = buckets.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                buckets.put(bucket, group);
            }
            group.add(value ^ mixer);
        }
        return buckets;
    }

    /**
     * The output has one byte per input byte, up to 32, and null or empty data gives an empty
     * array. Both extra and seed feed the starting state.
     */
    public byte[] mixBytes(byte[] data, int extra) {
        int base = extra ^ seed;
        int reverseBytes = Integer.reverseBytes(base);
        int mixer = 246368206;
        int mix = reverseBytes ^ 0xeaf47ce;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte value = data[i];
            int step = base - ((mix ^ seed) - ((mixer | mixer) ^ mixer & 0x10f));
            mix -= mixer + mix ^ ((mix | mixer) ^ mix & 0x3d3);
            int combined = step + (seed ^ step);
            mixer += (combined + mixer) * 845;
            int shift = mix & 0x1f;
            base = combined ^ Integer.rotateLeft(mixer, shift) - Integer.rotateLeft(mix, shift);
            Integer.rotateLeft(mixer, seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                mixer += Integer.rotateLeft(mixer, base & 0x1f) - Integer.rotateLeft(base, mixer & 0x1f);
            }
            // The (byte) cast keeps only the low 8 bits of the mixed int.
            result[i] = (byte) (Integer.rotateLeft(mixer, 15) + mix ^ base);
        }
        return result;
    }

    /**
     * Same length rule as mixLongs: min(64, max(0, count)) entries.
     */
    public List<Long> scrambleLongs(int count) {
        int hash = seed ^ count;
        int reverse = Integer.reverse(hash);
        int accumulator = 246368104;
        int mix = reverse ^ 0xeaf4768;
        List<Long> results = new ArrayList<>();
        int iterations = Math.min(64, Math.max(0, count));
        for (int i = 0; i < iterations; i++) {
            mix += accumulator;
            int step = ((hash | accumulator) ^ hash & 0x4e) - (accumulator + hash);
            Integer.rotateRight(step, step & 0x1f);
            for (int round = 0; round < 4; round++) {
                mix -= seed + step;
            }
            accumulator = mix ^ hash;
            results.add((long) (Integer.rotateLeft(accumulator, 3) - mix ^ hash) << 32 ^ accumulator & 0xffffffffL);
        }
        return results;
    }

    /**
     * Scans the first 32 values and overwrites found without breaking, so the last matching
     * position wins. A result of -1 means no match or null/empty input. The state evolves with
     * every element through selector, so whether position i matches also depends on the values
     * before it.
     */
    public int indexOfMatch(int[] values, int target) {
        int hash = seed ^ target;
        int reverse = Integer.reverse(hash);
        int accumulator = 246367659;
        int mix = reverse ^ 0xeaf45ab;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            for (int round = 0; round < 3; round++) {
                hash ^= Integer.rotateRight(accumulator, accumulator & 0x1f);
            }
            int step = (accumulator ^ mix + hash) - (hash + hash) * 513;
            // Only the low two bits select the branch; selectors 2 and 3 both take the default.
            int selector = ((value | step) ^ step & 0xfc) & 3;
            switch (selector) {
                case 0 -> hash += hash - mix + Integer.rotateRight(hash, seed & 0x1f);
                case 1 -> hash = mix >> (step & 0x1f);
                default -> mix -= hash - step;
            }
            accumulator = step ^ Integer.rotateLeft(hash, hash & 0x1f);
            if ((Integer.rotateLeft(accumulator, 6) - mix ^ hash) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Reads the first 64 characters backwards, so the pieces concatenate to those characters
     * reversed; for example, "abc" yields pieces that join to "cba". Null is treated as empty and
     * gives a zero-length array.
     */
    public String[] splitChunks(String value) {
        int hash = seed;
        int bitCount = Integer.bitCount(hash);
        int acc = 246367560;
        int mix = bitCount ^ 0xeaf4548;
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(limit - 1 - i);
            mix ^= hash * ch - (mix << (hash & 0x1f));
            int keyed = acc ^ ch;
            for (int round = 0; round < 3; round++) {
                acc ^= mix >>> (keyed & 0x1f) ^ (Integer.bitCount(mix) ^ acc);
            }
            int rounds = 3;
            int step = keyed ^ mix * seed - (seed ^ keyed);
            hash = step + Integer.rotateLeft(step, step & 0x1f);
            do {
                acc ^= Integer.rotateLeft(acc, acc & 0x1f);
                mix += (mix ^ mix) - (hash + rounds);
            } while (--rounds > 0);
            current.append(ch);
            // A piece ends after the current character when bit 0 of the mixed value is clear. The
            // character is appended first, so no piece is ever empty.
            if (((Integer.rotateLeft(acc, 14) ^ hash ^ mix) & 1) == 0) {
                parts.add(current.toString());
                current.setLength(0);
            }
        }
        // The characters after the last boundary form the final piece, which is added only when
        // non-empty.
        if (!current.isEmpty()) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Works like bucketInts but with buckets 0..10 in a TreeMap, so keys iterate in ascending
     * order regardless of when each bucket was first used. Values are read last to first and
     * stored as value ^ smoothing.
     */
    public Map<Integer, List<Integer>> groupSorted(int[] values) {
        int base = seed;
        int reverseBytes = Integer.reverseBytes(base);
        int offset = 246367563;
        int smoothing = reverseBytes ^ 0xeaf454b;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int value = values[limit - 1 - i];
            int step = offset + (Integer.rotateLeft(offset, smoothing & 0x1f) ^ base >>> (base & 0x1f));
            // base * value may overflow, but only the low two bits are used, and those are exact
            // under wraparound.
            switch (base * value & 3) {
                case 0 -> base -= (smoothing + base) * 353;
                case 1 -> smoothing -= step - smoothing + (seed + step);
                default -> step = step + step + ((smoothing | base) ^ smoothing & 0x3ac);
            }
            offset = (step ^ base - value - (seed + step) * 797) - (base ^ base);
            base = base + (offset ^ base) ^ offset >>> (value & 0x1f);
            int bucket = ((Integer.rotateLeft(offset, 20) - smoothing ^ base) & 0x7fffffff) % 11;
            List<Integer> group = buckets.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                buckets.put(bucket, group);
            }
            group.add(value ^ smoothing);
        }
        return buckets;
    }

    /**
     * Reads at most 16 rows and 16 columns per row, skips null rows, and reads each row right to
     * left. A null or empty matrix returns the packed starting state, which depends only on seed.
     */
    public long hashMatrix(int[][] matrix) {
        int base = seed;
        int bitCount = Integer.bitCount(base);
        int accumulator = 246367877;
        int mix = bitCount ^ 0xeaf4685;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int colLimit = Math.min(row.length, 16);
            for (int c = 0; c < colLimit; c++) {
                // Column count is taken from each row, so ragged rows are accepted; only the first
                // 16 entries of a row are used, last of them first.
                int value = matrix[r][colLimit - 1 - c];
                int offset = mix - seed;
                int shift = value & 0x1f;
                int step = accumulator - (offset - Integer.rotateRight(accumulator, shift));
                int diff = step - (mix ^ step);
                // This inner loop runs exactly once, with next = 0.
                int remaining = 1;
                while (remaining > 0) {
                    int next = remaining - 1;
                    if ((base + base) * 377 == base) {
                        mix += diff << shift ^ (diff + base) * 483;
                    } else {
                        base += mix ^ next;
                    }
                    remaining = next;
                }
                mix ^= diff - base;
                Integer.lowestOneBit(mix);
                int rounds = 3;
                do {
                    int baseShift = base & 0x1f;
                    int shifted = mix << baseShift;
                    accumulator = shifted + (base >>> baseShift ^ shifted + base);
                } while (--rounds > 0);
            }
        }
        // Packed as in mixLongs: the low word is accumulator, masked against sign extension.
        return (long) (Integer.rotateLeft(accumulator, 1) ^ base ^ mix) << 32 ^ accumulator & 0xffffffffL;
    }

    /**
     * Buckets are 0..3 in first-use order. Stored values are value ^ mix, using mix after this
     * element's updates.
     */
    public Map<Integer, List<Integer>> groupByMod4(int[] values) {
        int hash = seed;
        int reverse = Integer.reverse(hash);
        int counter = 246368219;
        int mix = reverse ^ 0xeaf47db;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int step = mix ^ (mix + value) * 293;
            mix = step - ((step + value) * 859 - (hash - seed));
            counter ^= Integer.rotateRight(mix, hash & 0x1f) + (counter - mix);
            int round = 2;
            do {
                if ((seed + counter) * 875 < hash) {
                    hash += ((counter | hash) ^ counter & 0x171) - (mix + mix) * 853;
                } else {
                    mix = mix & 0xed ^ (mix | round);
                }
            } while (--round > 0);
            int bucket = ((Integer.rotateLeft(counter, 20) + mix ^ hash) & 0x7fffffff) % 4;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(value ^ mix);
        }
        return groups;
    }

    /**
     * Each source entry yields one entry keyed prefix + key + the lowercase hex of a mixed int.
     * The hex has 1 to 8 digits and no sign, so -1 becomes "ffffffff". A null key or value becomes
     * the text "null". The hex suffix depends only on seed and the entry's position in iteration
     * order, not on the key text.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int hash = seed;
        int reverseBytes = Integer.reverseBytes(hash);
        int value = 246367328;
        int mix = reverseBytes ^ 0xeaf4460;
        Map<String, String> result = new LinkedHashMap<>();
        // A null source returns an empty map, and a null prefix is treated as "".
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int diff = value - (seed * mix - (value + value) * 87);
            value = (hash >>> ((diff ^ diff + mix) & 0x1f)) + (mix >>> (hash & 0x1f));
            int index = 4;
            do {
                value -= mix * mix;
                mix += (Integer.bitCount(mix) ^ hash) + (hash << (mix & 0x1f));
            } while (--index > 0);
            int mapped = Integer.rotateLeft(value, 10) - mix ^ hash;
            String keyOut = prefix + key + Integer.toHexString(mapped);
            // If two entries produce the same output key, the later value replaces the earlier
            // one, and the key keeps its first insertion position.
            result.put(keyOut, String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * As in indexOfMatch, the last match among the first 32 values wins, and -1 means none.
     */
    public int searchIndex(int[] values, int target) {
        int hash = seed ^ target;
        int reverse = Integer.reverse(hash);
        int accumulator = 246367538;
        int mix = reverse ^ 0xeaf4532;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int step = mix - (mix * hash ^ (Integer.bitCount(value) ^ mix));
            int blended = step ^ ((hash | value) ^ hash & 0x1dd) - (step - value);
            int folded = blended ^ (Integer.bitCount(seed) ^ blended);
            int scaled = folded ^ (value + folded) * 731 - (folded - folded);
            int counter = 3;
            while (counter-- > 0) {
                if ((Integer.lowestOneBit(hash) ^ scaled) == accumulator) {
                    accumulator -= hash + hash;
                } else {
                    accumulator ^= seed * scaled - (hash + accumulator);
                }
            }
            mix = scaled - scaled + (hash - seed);
            if ((Integer.rotateLeft(accumulator, 3) ^ hash ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Reads the first 64 characters in order and ends a piece when bit 2 of the mixed value is
     * clear. The pieces concatenate back to that prefix, so "hello" gives pieces joining to
     * "hello". Null behaves like "".
     */
    public List<String> splitTokens(String value) {
        int base = seed;
        int bitCount = Integer.bitCount(base);
        int offset = 246367740;
        int mix = bitCount ^ 0xeaf45fc;
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            int rotated = mix ^ Integer.rotateLeft(mix, offset & 0x1f);
            int step = offset ^ (Integer.bitCount(seed) ^ offset ^ base - base);
            offset = step + (base + step);
            mix = rotated + Integer.rotateLeft(rotated, base & 0x1f);
            int counter = 3;
            while (counter-- > 0) {
                base = offset + ch;
                offset -= base ^ base;
            }
            current.append(ch);
            boolean boundary = ((Integer.rotateLeft(offset, 8) - mix ^ base) & 4) == 0;
            if (boundary) {
                parts.add(current.toString());
                current.setLength(0);
            }
        }
        if (!current.isEmpty()) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Same contract as splitTokens, but a boundary needs both bit 0 and bit 2 clear (mask 5).
     */
    public List<String> splitWords(String value) {
        int hash = seed;
        int bitCount = Integer.bitCount(hash);
        int accumulator = 246368074;
        int mix = bitCount ^ 0xeaf474a;
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            int step = hash ^ Integer.rotateLeft(hash, ch & 0x1f) - (accumulator - seed);
            Integer.rotateRight(step, step & 0x1f);
            int shift = mix & 0x1f;
            Integer.rotateLeft(step, shift);
            for (int round = 0; round < 2; round++) {
                accumulator = (step << (accumulator & 0x1f)) + Integer.rotateRight(mix, shift);
            }
            mix = mix - (Integer.highestOneBit(ch) ^ step) ^ (step ^ accumulator);
            hash = step ^ mix;
            accumulator *= accumulator;
            for (int round = 0; round < 4; round++) {
                accumulator ^= accumulator + ch + (seed + accumulator);
                hash ^= accumulator - mix + (hash - mix);
            }
            current.append(ch);
            boolean boundary = ((Integer.rotateLeft(accumulator, 11) - mix ^ hash) & 5) == 0;
            if (boundary) {
                parts.add(current.toString());
                current.setLength(0);
            }
        }
        if (!current.isEmpty()) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Works like prefixKeys, but the key's hashCode feeds the state, so each key affects its own
     * suffix and those after it. A null key is hashed as the string "null".
     */
    public Map<String, String> rehashKeys(Map<String, String> source, String prefix) {
        int hash = seed;
        Integer.reverseBytes(hash);
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        int offset = 246368231;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int value = key.hashCode();
            int diff = offset >> (offset & 0x1f);
            offset += Integer.rotateLeft(offset, value & 0x1f) ^ (diff ^ offset);
            switch ((offset ^ offset) & 3) {
                case 0 -> diff += hash;
                case 1 -> hash += offset * diff;
                case 2 -> offset = hash + diff;
                default -> hash ^= (seed + offset) * 335 ^ offset - value;
            }
            hash += offset - offset;
            if ((diff + offset) * 941 >= value) {
                offset = (hash << (hash & 0x1f)) - (hash - (offset + ((value | offset) ^ offset & 0x1b2)));
            } else {
                diff ^= (seed ^ hash) + (offset + hash) * 383;
            }
            int mapped = Integer.rotateLeft(offset, 27) + diff ^ hash;
            String keyOut = prefix + key + Integer.toHexString(mapped);
            result.put(keyOut, String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Returns 16 bins for the first 64 characters, and each character adds 1 to 4 to one bin. The
     * total therefore lies between n and 4n for n characters; 10 characters give a total of
     * 10..40. Null or empty input gives all zeros.
     */
    public int[] histogram(String value) {
        int hash = seed;
        int mix = Integer.reverse(hash) ^ 0xeaf45bf;
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        int[] bins = new int[16];
        for (int i = 0; i < limit; i++) {
            value.charAt(i);
            int diff = mix + hash - (mix << (hash & 0x1f));
            // The selector depends only on seed, so the same branch runs for every character in a
            // call.
            switch (246367679 * seed & 3) {
                case 0 -> mix -= Integer.rotateLeft(mix, mix & 0x1f);
                case 1 -> mix ^= mix - seed;
                default -> diff += diff << 31;
            }
            int shift = diff & 0x1f;
            hash = diff - ((mix >>> shift) - Integer.rotateLeft(246367679, shift));
            mix ^= Integer.rotateLeft(hash, 31);
            // The sign bit is cleared before %, so the bin index is 0..15.
            int bucket = ((Integer.rotateLeft(246367679, 27) + mix ^ hash) & 0x7fffffff) % 16;
            bins[bucket] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * The last match among the first 32 values wins, and -1 means none.
     */
    public int lastMatchIndex(int[] values, int target) {
        int hash = seed ^ target;
        int mix = 0xeaf4817 ^ Integer.reverseBytes(hash);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int variant = mix + mix;
            int rounds = 3;
            switch ((variant ^ hash) & 3) {
                case 0 -> mix += (Integer.reverse(variant) ^ variant) - (hash + value) * 519;
                case 1 -> mix ^= variant + mix;
                case 2 -> mix -= (hash >>> (mix & 0x1f)) + (Integer.highestOneBit(value) ^ mix);
                default -> variant = hash - value;
            }
            do {
                if (variant - seed >= hash) {
                    variant ^= mix - seed;
                } else {
                    hash ^= Integer.rotateLeft(hash, seed & 0x1f);
                }
            } while (--rounds > 0);
            int step = mix - ((value | variant) ^ variant & 0x3a7 ^ variant + value);
            mix = step - ((hash ^ step) - ((step | hash) ^ step & 0x55));
            if ((Integer.rotateLeft(variant, 26) ^ hash ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Reads the first 32 longs from last to first. Each long is folded to an int by XORing its
     * halves, so 0x0000000100000002L and 0x0000000200000001L both fold to 3 and contribute
     * identically.
     */
    public long hashLongArray(long[] values) {
        int hash = seed;
        int bitCount = Integer.bitCount(hash);
        int accumulator = 246367592;
        int mix = bitCount ^ 0xeaf4568;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long value = values[limit - 1 - i];
            int mixedValue = (int) (value ^ value >>> 32);
            int counter = 4;
            do {
                accumulator += Integer.rotateLeft(mix, seed & 0x1f) ^ mix >> (seed & 0x1f);
                hash ^= mix + accumulator ^ (Integer.highestOneBit(accumulator) ^ accumulator);
            } while (--counter > 0);
            accumulator = Integer.rotateRight(hash, mixedValue & 0x1f);
            hash += (mixedValue ^ mix) + (mix >>> (mix & 0x1f));
            mix = seed ^ accumulator;
        }
        return (long) (Integer.rotateLeft(accumulator, 3) - mix ^ hash) << 32 ^ accumulator & 0xffffffffL;
    }

    /**
     * out[i] is the XOR of the packed words for elements 0..i, so out[i] ^ out[i - 1] recovers
     * element i's packed word.
     */
    public long[] hashIntsToLongs(int[] values) {
        int hash = seed;
        int reverseBytes = Integer.reverseBytes(hash);
        int accumulator = 246367919;
        int mix = reverseBytes ^ 0xeaf46af;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long packed = 0L;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int step = mix & 0x39c ^ (mix | seed) ^ (accumulator ^ value);
            hash -= hash - seed;
            // The low two bits of the rotated value pick one of the four numbered cases.
            switch (Integer.rotateLeft(accumulator, accumulator & 0x1f) & 3) {
                case 0 -> step -= accumulator * accumulator - (step - seed);
                case 1 -> accumulator ^= Integer.bitCount(seed) ^ hash;
                case 2 -> step ^= accumulator * hash ^ seed + hash;
                case 3 -> step += (seed + accumulator) * 233;
                default -> {
                    accumulator = Integer.highestOneBit(hash) ^ step;
                    accumulator ^= step ^ hash;
                }
            }
            int repeat = step - ((accumulator | hash) ^ accumulator & 0x339);
            // This is a signed comparison, so a rotated value with the top bit set counts as
            // negative.
            if (Integer.rotateRight(hash, hash & 0x1f) < repeat) {
                mix = Integer.rotateRight(accumulator, value & 0x1f);
                accumulator ^= mix - seed;
            } else {
                mix = repeat + Integer.rotateRight(accumulator, seed & 0x1f);
            }
            accumulator ^= accumulator * accumulator - (hash >>> (accumulator & 0x1f));
            packed ^= (long) (Integer.rotateLeft(accumulator, 12) + mix ^ hash) << 32 ^ accumulator & 0xffffffffL;
            out[i] = packed;
        }
        return out;
    }

    /**
     * out[i] is the running long sum of the packed words for elements 0..i, and the sum wraps
     * silently on overflow.
     */
    public long[] cumulativeLongs(int[] values) {
        int hash = seed;
        int bitCount = Integer.bitCount(hash);
        int offset = 246368149;
        int mix = bitCount ^ 0xeaf4795;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long running = 0L;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            for (int round = 0; round < 4; round++) {
                offset += Integer.rotateRight(mix, seed & 0x1f);
            }
            int step = hash ^ value * mix;
            mix += mix * offset ^ offset - offset;
            int select = step + (((mix | offset) ^ mix & 0x162) - (seed ^ mix));
            hash = select ^ select * select;
            // << binds tighter than ^, and += applies to the whole XOR, so the packed word is
            // built first and then added.
            running += (long) (Integer.rotateLeft(offset, 5) ^ hash ^ mix) << 32 ^ offset & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Traverses the matrix like hashMatrix: up to 16×16 cells, null rows skipped, columns right to
     * left.
     */
    public long mixMatrix(int[][] matrix) {
        int base = seed;
        int reverse = Integer.reverse(base);
        int accumulator = 246368229;
        int mix = reverse ^ 0xeaf47e5;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int colLimit = Math.min(row.length, 16);
            for (int c = 0; c < colLimit; c++) {
                int value = matrix[r][colLimit - 1 - c];
                base ^= accumulator >> (mix & 0x1f);
                Integer.rotateLeft(base, seed & 0x1f);
                Integer.reverseBytes(value);
                mix -= mix - seed;
                accumulator = (base | base) ^ base & 0x2ee;
                int remaining = 1;
                while (remaining > 0) {
                    int next = remaining - 1;
                    if ((base ^ next) < mix) {
                        accumulator -= Integer.rotateRight(accumulator, accumulator & 0x1f) - ((mix | accumulator) ^ mix & 0x13f);
                    } else {
                        base += Integer.bitCount(seed) ^ accumulator;
                    }
                    remaining = next;
                }
            }
        }
        return (long) (Integer.rotateLeft(accumulator, 6) + mix ^ base) << 32 ^ accumulator & 0xffffffffL;
    }

    /**
     * Works like hashMatrix, except that columns are read left to right.
     */
    public long foldMatrix(int[][] matrix) {
        int base = seed;
        int bitCount = Integer.bitCount(base);
        int accumulator = 246367484;
        int mix = bitCount ^ 0xeaf44fc;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int colLimit = Math.min(row.length, 16);
            for (int c = 0; c < colLimit; c++) {
                int value = matrix[r][c];
                int step = mix - ((mix | value) ^ mix & 0xe7);
                int blended = step - (((step | base) ^ step & 0xb8) - (step ^ value));
                mix = blended ^ blended + accumulator;
                switch ((Integer.bitCount(seed) ^ mix) & 3) {
                    case 0 -> base = (base ^ value) - (base + value) * 199;
                    case 1 -> mix = accumulator >> (mix & 0x1f);
                    default -> accumulator -= (base << (seed & 0x1f)) + (mix - accumulator);
                }
                accumulator ^= base * mix;
            }
        }
        return (long) (Integer.rotateLeft(accumulator, 13) ^ base ^ mix) << 32 ^ accumulator & 0xffffffffL;
    }

    /**
     * Returns one int per input, up to 32. Later outputs depend on earlier inputs through the
     * carried state.
     */
    public int[] transformInts(int[] values) {
        int hash = seed;
        int reverse = Integer.reverse(hash);
        int accumulator = 246367394;
        int mix = reverse ^ 0xeaf44a2;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] results = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            accumulator -= mix - value - (mix ^ accumulator);
            int rounds = 4;
            int remaining = 4;
            while (remaining > 0) {
                int next = remaining - 1;
                if ((mix ^ next) >= hash) {
                    hash += (seed + accumulator) * 147;
                } else {
                    accumulator -= seed + mix;
                }
                remaining = next;
            }
            do {
                // Under wraparound this is not the same as accumulator < 0. A positive accumulator
                // passes only when the sum overflows, and a negative one only when it does not.
                if (mix + accumulator < mix) {
                    accumulator ^= (Integer.lowestOneBit(mix) ^ hash) - (Integer.bitCount(accumulator) ^ accumulator);
                } else {
                    accumulator = mix ^ hash;
                }
            } while (--rounds > 0);
            hash += hash << (seed & 0x1f);
            mix ^= value + hash;
            results[i] = Integer.rotateLeft(accumulator, 6) ^ hash ^ mix;
        }
        return results;
    }

    /**
     * Length is min(64, max(0, count)), and i also enters the mixing at each position.
     */
    public List<Long> expandLongs(int count) {
        int hash = seed ^ count;
        int reverse = Integer.reverse(hash);
        int accumulator = 246367638;
        int mix = reverse ^ 0xeaf4596;
        List<Long> out = new ArrayList<>();
        int iterations = Math.min(64, Math.max(0, count));
        for (int i = 0; i < iterations; i++) {
            int sum = accumulator + hash;
            switch (sum * 237 & 3) {
                case 0 -> accumulator += Integer.rotateLeft(accumulator, mix & 0x1f) ^ seed + hash;
                case 1 -> hash += ((seed | hash) ^ hash & 0x1e1) - (mix ^ accumulator);
                case 2 -> hash = Integer.rotateLeft(accumulator, hash & 0x1f);
                default -> accumulator -= mix - i + sum;
            }
            int step = hash ^ ((mix | seed) ^ mix & 0x181) + (mix - hash);
            accumulator = accumulator * accumulator - ((mix >> (seed & 0x1f)) + (step + i));
            hash = (step + step) * 235 + ((accumulator | accumulator) ^ accumulator & 0xaa);
            out.add((long) (Integer.rotateLeft(accumulator, 10) + mix ^ hash) << 32 ^ accumulator & 0xffffffffL);
        }
        return out;
    }

    /**
     * Reads the first 64 characters backwards, with key and seed setting the starting hash. Null
     * is hashed as "".
     */
    public int digestString(String value, int key) {
        int hash = key ^ seed;
        int reverseBytes = Integer.reverseBytes(hash);
        int accumulator = 246367688;
        int mix = reverseBytes ^ 0xeaf45c8;
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(limit - 1 - i);
            int shift = ch & 0x1f;
            int temp = accumulator + Integer.rotateLeft(accumulator, shift);
            hash += temp >>> shift;
            for (int round = 0; round < 4; round++) {
                hash -= temp + mix ^ mix - ch;
                temp ^= mix >> (round & 0x1f);
            }
            Integer.bitCount(hash);
            accumulator = hash + hash;
        }
        return Integer.rotateLeft(accumulator, 30) - mix ^ hash;
    }

    /**
     * Both operands are at least 1 (a magnitude plus an offset of 1..256), so the loop never
     * divides by zero and ends with previous holding their gcd. Widening to long before Math.abs
     * matters: for a = Integer.MIN_VALUE the magnitude is 2147483648, while the int Math.abs would
     * return MIN_VALUE unchanged.
     */
    public long gcdHash(int a, int b) {
        int[] parts = new int[2];
        int hash = a ^ b ^ seed;
        int bits = Integer.bitCount(hash) ^ 0xeaf476f;
        int mix = bits - ((bits | bits) ^ bits & 0xaf);
        parts[0] = Integer.lowestOneBit(mix) ^ mix;
        parts[1] = (mix + 246368111) * 667;
        for (int k = 0; k < 2; k++) {
            mix ^= parts[k] + 246368111;
        }
        int rotated = Integer.rotateRight(hash, 246368111 + (0xeaf476f ^ hash) & 0x1f);
        long dividend = Math.abs((long) a) + (hash & 0xff) + 1L;
        long divisor = Math.abs((long) b) + (rotated & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (true) {
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // The int expression is sign-extended to long before the XOR, so a negative value
                // flips every upper bit of the gcd.
                return previous ^ (hash ^ Integer.rotateLeft(rotated, 29) ^ mix);
            }
            // The remainder is strictly smaller than the divisor, so the divisors decrease and the
            // loop ends.
            divisor = previous % dividend;
        }
    }

    /**
     * Produces one output character per input character, up to 64, taken from the end backwards.
     * Each is code + 32 with code in 0..63, so the output is ASCII from space (32) to underscore
     * (95).
     */
    public String encodeChars(String value) {
        int hash = seed;
        int reverse = Integer.reverse(hash);
        int counter = 246367494;
        int mix = reverse ^ 0xeaf4506;
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(limit - 1 - i);
            int step = mix ^ mix + counter;
            int rounds = 2;
            do {
                if ((Integer.reverseBytes(hash) ^ step) == 30) {
                    counter ^= (counter | counter) ^ counter & 0xb3;
                } else {
                    int product = counter * hash;
                    counter = product ^ product;
                }
            } while (--rounds > 0);
            mix = Integer.rotateRight(hash, ch & 0x1f);
            int code = (Integer.rotateLeft(counter, 22) + mix ^ hash) & 0x3f;
            sb.append((char) (code + 32));
        }
        return sb.toString();
    }

    /**
     * Folds values like hashLongArray: the first 32 longs, last to first, each folded to an int by
     * XORing its halves.
     */
    public long foldLongs(long[] values) {
        int hash = seed;
        int bitCount = Integer.bitCount(hash);
        int accumulator = 246368037;
        int mix = bitCount ^ 0xeaf4725;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long value = values[limit - 1 - i];
            int mixedValue = (int) (value ^ value >>> 32);
            int offset = Integer.rotateLeft(hash, mixedValue & 0x1f) - (mix + mixedValue);
            for (int repeat = 0; repeat < 2; repeat++) {
                offset = offset + mix + (seed ^ mix);
                mix ^= mix + offset - (accumulator >>> (mix & 0x1f));
            }
            accumulator += Integer.highestOneBit(mixedValue) ^ accumulator;
            int folded = offset ^ Integer.highestOneBit(offset);
            mix += Integer.lowestOneBit(mixedValue) ^ folded;
            hash = folded ^ (seed + accumulator) * 583;
        }
        return (long) (Integer.rotateLeft(accumulator, 23) ^ hash ^ mix) << 32 ^ accumulator & 0xffffffffL;
    }

    /**
     * Returns one output per input, up to 32. mix carries over from element to element, so each
     * output also depends on the elements before it.
     */
    public int[] scrambleInts(int[] values) {
        int hash = seed;
        int mix = 0xeaf45c8 ^ Integer.bitCount(hash);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            Integer.reverseBytes(hash);
            int accumulator = (Integer.bitCount(seed) ^ mix) + (hash + hash) + ((mix + value) * 289 + (value ^ hash));
            for (int round = 0; round < 2; round++) {
                mix = ((accumulator | accumulator) ^ accumulator & 0x171) - ((accumulator | hash) ^ accumulator & 0x3b2);
            }
            out[i] = Integer.rotateLeft(accumulator, 1) - mix ^ hash;
        }
        return out;
    }

    /**
     * Returns one byte per input byte, up to 32, with key and seed setting the starting state.
     * Bytes 0x80..0xFF enter the arithmetic as -128..-1.
     */
    public byte[] mixBytesWithKey(byte[] data, int key) {
        int hash = key ^ seed;
        int reverse = Integer.reverse(hash);
        int accumulator = 246367459;
        int mix = reverse ^ 0xeaf44e3;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[limit];
        for (int i = 0; i < limit; i++) {
            int[] shifts = new int[3];
            byte value = data[i];
            int step = hash - accumulator * mix;
            int blended = step - ((seed ^ step) + (accumulator + value) * 203);
            int folded = ((mix | blended) ^ mix & 0xc0) - (blended + value);
            int trimmed = folded - ((folded | folded) ^ folded & 0x4f);
            // Integer.bitCount sees the sign-extended byte, so (byte) 0xFF counts 32 bits, not 8.
            hash = trimmed + (Integer.bitCount(value) ^ trimmed);
            shifts[0] = (hash + hash) * 349;
            shifts[1] = accumulator >>> (accumulator & 0x1f);
            shifts[2] = (accumulator + accumulator) * 199;
            for (int k = 0; k < 3; k++) {
                accumulator ^= Integer.rotateRight(mix, shifts[k] & 0x1f);
            }
            int remaining = 1;
            while (remaining > 0) {
                int next = remaining - 1;
                if (((mix | mix) ^ mix & 0x3db) > next) {
                    hash ^= accumulator - seed ^ hash << (accumulator & 0x1f);
                } else {
                    hash -= hash * mix + (seed + accumulator) * 485;
                }
                remaining = next;
            }
            result[i] = (byte) (Integer.rotateLeft(accumulator, 2) - mix ^ hash);
        }
        return result;
    }

    /**
     * Same output contract as encodeChars: up to 64 characters read from the end, each in 32..95.
     */
    public String encodeText(String value) {
        int base = seed;
        int bitCount = Integer.bitCount(base);
        int accumulator = 246368170;
        int mix = bitCount ^ 0xeaf47aa;
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(limit - 1 - i);
            int index = base - (accumulator - mix - (mix + mix));
            int counter = 4;
            while (counter-- > 0) {
                index -= (accumulator + accumulator) * 109;
                accumulator += Integer.lowestOneBit(index) ^ index;
            }
            int sum = index + (mix + accumulator);
            accumulator -= (seed | sum) ^ sum & 0x223;
            base = sum & 0x1f4 ^ (sum | accumulator) ^ accumulator >> (ch & 0x1f);
            int code = (Integer.rotateLeft(accumulator, 23) - mix ^ base) & 0x3f;
            out.append((char) (code + 32));
        }
        return out.toString();
    }

    /**
     * This is a pure function of value and seed.
     */
    public int mixInt(int value) {
        int input = seed ^ value;
        int mix = Integer.reverseBytes(input) ^ 0xeaf4568;
        int base = 246367592 - ((input | value) ^ input & 0xb);
        int counter;
        if (input * seed == value) {
            base = Integer.rotateLeft(base, seed & 0x1f);
            counter = mix - input * base;
        } else {
            counter = mix + ((Integer.reverseBytes(mix) ^ input) - (Integer.reverse(mix) ^ mix));
        }
        int hash = counter - ((base ^ input) - input * input);
        // + binds tighter than <<, so the sum input + (...) is shifted as a whole before base ^
        // value is added.
        int alt = (input + (Integer.lowestOneBit(seed) ^ input) << (hash & 0x1f)) + (base ^ value);
        switch (((alt | value) ^ alt & 0x22) & 3) {
            case 0 -> base -= Integer.rotateLeft(alt, value & 0x1f) ^ (alt + hash) * 473;
            case 1 -> hash ^= value ^ alt ^ base - alt;
            default -> alt += (base + base) * 257;
        }
        return Integer.rotateLeft(base, 2) ^ alt ^ hash;
    }

    /**
     * Computes one mixed int per input, up to 32, then sorts those results. The output keeps no
     * link to input positions.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int accumulator = 246368199;
        int mix = bitCount ^ 0xeaf47c7;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] results = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            for (int round = 0; round < 2; round++) {
                accumulator -= state + state ^ accumulator + mix;
            }
            int step = accumulator + (Integer.lowestOneBit(accumulator) ^ mix);
            for (int round = 0; round < 2; round++) {
                if (((step | round) ^ step & 0x358) != state) {
                    state += state >>> (seed & 0x1f);
                } else {
                    mix = (mix + state) * 115;
                }
            }
            int blended = step ^ (Integer.lowestOneBit(value) ^ mix) + Integer.rotateRight(state, seed & 0x1f);
            mix += state + state + (state - seed);
            accumulator = blended ^ ((mix | seed) ^ mix & 0x30d);
            results[i] = Integer.rotateLeft(accumulator, 5) + mix ^ state;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < limit; i++) {
            int chosen = i;
            for (int j = i + 1; j < limit; j++) {
                // The strict comparison keeps the earliest of equal values, which makes no visible
                // difference for ints. The sort is quadratic, and the 32-element cap keeps it
                // small.
                if (descending ? results[j] > results[chosen] : results[j] < results[chosen]) {
                    chosen = j;
                }
            }
            int swap = results[i];
            results[i] = results[chosen];
            results[chosen] = swap;
        }
        return results;
    }

    /**
     * Same shape as sortMixed, with a different mixing step.
     */
    public int[] sortScrambled(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int accumulator = 246368064;
        int mix = reverseBytes ^ 0xeaf4740;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] results = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            if ((Integer.reverse(accumulator) ^ mix) != state) {
                accumulator += mix;
            } else {
                mix -= state - accumulator + (state - state);
            }
            state = ((accumulator | accumulator) ^ accumulator & 0x199) + (Integer.rotateLeft(mix, mix & 0x1f) - (mix << (seed & 0x1f))) + (accumulator + accumulator);
            int rounds = 4;
            do {
                state += Integer.bitCount(mix) ^ state ^ Integer.rotateRight(accumulator, value & 0x1f);
                accumulator = (accumulator + accumulator) * 249;
            } while (--rounds > 0);
            results[i] = Integer.rotateLeft(accumulator, 2) + mix ^ state;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < limit; i++) {
            int chosen = i;
            for (int j = i + 1; j < limit; j++) {
                if (descending ? results[j] > results[chosen] : results[j] < results[chosen]) {
                    chosen = j;
                }
            }
            int swap = results[i];
            results[i] = results[chosen];
            results[chosen] = swap;
        }
        return results;
    }

    /**
     * Reads the first 64 characters in order and ends a piece when bits 1 and 2 of the mixed value
     * are both clear (mask 6). The pieces concatenate to that prefix, and null behaves like "".
     */
    public List<String> splitSegments(String value) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 246367533;
        int mix = reverseBytes ^ 0xeaf452d;
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            if (state * seed < ch) {
                state = state + (Integer.reverseBytes(seed) ^ state) ^ mix + ch + seed * acc;
            } else {
                mix ^= mix + ch;
            }
            int shifted = mix >> (mix & 0x1f);
            int diff = mix - ch;
            acc = (acc - state ^ acc) + diff;
            int step = diff - (shifted ^ ch);
            if ((acc + step) * 201 <= shifted) {
                state = shifted - (step - ch);
            } else {
                state = (acc + acc) * 799 ^ shifted * acc ^ shifted;
            }
            // reverseBytes moves the char's low byte to the top, so 'A' (0x41) becomes 0x41000000.
            mix = Integer.reverseBytes(ch) ^ acc;
            current.append(ch);
            boolean boundary = ((Integer.rotateLeft(acc, 12) + mix ^ state) & 6) == 0;
            if (boundary) {
                parts.add(current.toString());
                current.setLength(0);
            }
        }
        if (!current.isEmpty()) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * This is a pure function of value and seed.
     */
    public int mixValue(int value) {
        int input = seed ^ value;
        int mix = Integer.reverseBytes(input) ^ 0xeaf4547;
        int shifted = input >>> (mix & 0x1f);
        int alt = 246367559 - (shifted >> (value & 0x1f));
        if (Integer.rotateLeft(mix, seed & 0x1f) != alt) {
            alt ^= (Integer.reverseBytes(alt) ^ shifted) + (mix + shifted);
        } else {
            mix -= mix + alt + Integer.rotateRight(alt, seed & 0x1f);
        }
        int heavy = alt ^ shifted ^ alt - alt ^ alt;
        int masked = (heavy | shifted) ^ heavy & 0x82;
        return Integer.rotateLeft(heavy - (masked + (heavy ^ seed)) + ((Integer.bitCount(seed) ^ shifted) + ((shifted | mix) ^ shifted & 0x251)), 9)
                + mix ^ shifted;
    }

    /**
     * Length is min(64, max(0, count)).
     */
    public List<Long> chainLongs(int count) {
        int hash = seed ^ count;
        int reverseBytes = Integer.reverseBytes(hash);
        int counter = 246367362;
        int mix = reverseBytes ^ 0xeaf4482;
        List<Long> out = new ArrayList<>();
        int iterations = Math.min(64, Math.max(0, count));
        for (int i = 0; i < iterations; i++) {
            // i & 0x1f wraps every 32 positions, so positions 0 and 32 rotate by the same
            // distance.
            int shift = i & 0x1f;
            int step = hash - ((mix ^ seed) + ((seed | counter) ^ counter & 0x3dd)) - (mix ^ i ^ Integer.rotateLeft(counter, shift));
            if ((counter ^ counter) == step) {
                counter += (step | counter) ^ step & 0x1fe;
                step ^= Integer.rotateRight(step, counter & 0x1f) ^ mix * i;
            } else {
                counter += counter + counter;
            }
            int shifted = step << (step & 0x1f);
            int next = mix - (shifted ^ mix << (seed & 0x1f));
            hash = step - ((step ^ step) - (step ^ counter));
            switch (next + seed & 3) {
                case 0 -> hash -= Integer.rotateLeft(next, seed & 0x1f) - (counter + counter);
                case 1 -> next ^= Integer.reverseBytes(hash);
                case 2 -> counter -= hash << shift;
                case 3 -> counter += ((next | next) ^ next & 0x37e) + (counter << (next & 0x1f));
                default -> {
                    int hashShift = hash & 0x1f;
                    hash += Integer.rotateLeft(counter, hashShift) ^ hash >>> hashShift;
                }
            }
            mix = next + seed * counter;
            out.add((long) (Integer.rotateLeft(counter, 1) ^ hash ^ mix) << 32 ^ counter & 0xffffffffL);
        }
        return out;
    }

    /**
     * Works like rehashKeys: the key's hashCode drives the suffix, and null keys and values become
     * "null". If output keys collide, the later value wins.
     */
    public Map<String, String> rehashValues(Map<String, String> source, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int value = 246368274;
        int hash = reverseBytes ^ 0xeaf4812;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int mix = key.hashCode();
            hash ^= value - mix;
            switch (((hash | value) ^ hash & 0x1f6) & 3) {
                case 0 -> value += (seed + state) * 769;
                case 1 -> state = state * mix ^ mix + value;
                case 2 -> state += hash - hash ^ ((state | state) ^ state & 0x3d3);
                default -> value += seed + state;
            }
            if (hash + hash > 15) {
                int branch = hash + ((value >> (state & 0x1f)) + Integer.rotateLeft(hash, seed & 0x1f));
                hash = branch - (branch + branch) * 551;
            } else {
                state -= Integer.rotateRight(value, hash & 0x1f);
            }
            value = hash - state;
            state += value * state;
            int mapped = Integer.rotateLeft(value, 7) - hash ^ state;
            String keyOut = prefix + key + Integer.toHexString(mapped);
            result.put(keyOut, String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Length is min(64, max(0, count)).
     */
    public List<Long> cascadeLongs(int count) {
        int hash = seed ^ count;
        int reverse = Integer.reverse(hash);
        int accumulator = 246368135;
        int mix = reverse ^ 0xeaf4787;
        List<Long> out = new ArrayList<>();
        int iterations = Math.min(64, Math.max(0, count));
        for (int i = 0; i < iterations; i++) {
            int counter = 3;
            do {
                if ((Integer.reverseBytes(seed) ^ hash) != 2) {
                    mix -= hash - seed + (mix >> (hash & 0x1f));
                } else {
                    accumulator -= mix + accumulator + hash * mix;
                }
            } while (--counter > 0);
            accumulator += Integer.rotateRight(accumulator, hash & 0x1f) ^ accumulator - accumulator;
            hash = (hash ^ ((hash | mix) ^ hash & 0x365) - ((mix | accumulator) ^ mix & 0x307)) - (mix + mix);
            out.add((long) (Integer.rotateLeft(accumulator, 19) ^ hash ^ mix) << 32 ^ accumulator & 0xffffffffL);
        }
        return out;
    }

    /**
     * Buckets are 0..5 in first-use order. Stored values are value ^ mix, using mix after this
     * element's updates.
     */
    public Map<Integer, List<Integer>> groupByMod6(int[] values) {
        int hash = seed;
        int reverse = Integer.reverse(hash);
        int accumulator = 246368085;
        int mix = reverse ^ 0xeaf4755;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            for (int repeats = 0; repeats < 2; repeats++) {
                accumulator -= seed + hash + (accumulator >> (hash & 0x1f));
                hash -= accumulator >>> (mix & 0x1f);
            }
            switch ((Integer.lowestOneBit(value) ^ accumulator) & 3) {
                case 0 -> mix = (seed + hash) * 977;
                case 1 -> accumulator ^= seed;
                case 2 -> hash += seed ^ mix ^ accumulator - hash;
                default -> mix += Integer.rotateRight(accumulator, accumulator & 0x1f);
            }
            int step = accumulator + ((seed | mix) ^ mix & 0x3c7) + (Integer.rotateRight(mix, value & 0x1f) - (mix ^ hash));
            hash = ((hash | step) ^ step & 0x32f) + (step << (seed & 0x1f));
            accumulator = step - (step - step) ^ (hash << (hash & 0x1f)) - (Integer.reverse(value) ^ hash);
            int bucket = ((Integer.rotateLeft(accumulator, 1) ^ hash ^ mix) & 0x7fffffff) % 6;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(value ^ mix);
        }
        return groups;
    }

    /**
     * Runs one round per character for up to 64 characters, with key and seed setting the starting
     * hash. Null is treated as "".
     */
    public int foldString(String value, int key) {
        int hash = key ^ seed;
        int reverse = Integer.reverse(hash);
        int accumulator = 246367473;
        int mix = reverse ^ 0xeaf44f1;
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        for (int i = 0; i < limit; i++) {
            value.charAt(limit - 1 - i);
            accumulator -= (seed | hash) ^ hash & 0x2d3;
            int shift = accumulator & 0x1f;
            Integer.rotateLeft(mix, shift);
            int remaining = 4;
            int rounds = 4;
            do {
                mix = (accumulator + hash) * 71;
                hash -= Integer.rotateLeft(accumulator, shift) - (mix >> shift);
            } while (--rounds > 0);
            while (remaining > 0) {
                int next = remaining - 1;
                if ((accumulator ^ next) == hash) {
                    accumulator += (accumulator | accumulator) ^ accumulator & 0x288;
                } else {
                    accumulator = accumulator + mix - (mix >> (seed & 0x1f));
                }
                remaining = next;
            }
        }
        return Integer.rotateLeft(accumulator, 26) - mix ^ hash;
    }

    /**
     * Counts tagged forms of the first 32 entries. Each entry is trimmed, with null becoming "",
     * and gets a hex tag of one or two digits in 0..1f. Map order is first appearance, and a
     * repeated tagged form increments its count. Because the tag varies with position, distinct
     * entries can merge: "a" tagged 11 and "a1" tagged 1 both give "a11".
     */
    public Map<String, Integer> countTagged(String[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 246368280;
        int mix = bitCount ^ 0xeaf4818;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String entry = values[i];
            // Null entries hash as 0 and are tagged as the empty string plus the suffix.
            int entryHash = entry == null ? 0 : entry.hashCode();
            int combined = acc | mix;
            int step = state - (combined ^ mix & 0x79 ^ (acc & 0x205 ^ combined));
            mix += mix - acc - (step + mix);
            int count = 1;
            switch ((mix + mix) * 507 & 3) {
                case 0 -> step -= step * step - (acc + mix) * 167;
                case 1 -> mix ^= step * entryHash ^ (Integer.reverseBytes(mix) ^ step);
                case 2 -> mix -= step - step ^ mix + entryHash;
                default -> step -= step + step ^ acc - entryHash;
            }
            int blended = step ^ step - acc;
            int folded = blended + (blended + mix ^ (Integer.lowestOneBit(mix) ^ acc));
            if (folded - seed != entryHash) {
                state = folded - seed * acc;
                acc ^= acc + state;
            } else {
                state = folded ^ Integer.rotateRight(folded, mix & 0x1f);
            }
            String tagged = (entry == null ? "" : entry.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 0x1f);
            Integer previous = counts.get(tagged);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(tagged, count);
        }
        return counts;
    }

    /**
     * Returns one value per input, up to 32. Each is values[i] times a factor in 1..128, divided
     * by |mix| + 1. Zero stays zero with its sign, NaN stays NaN, and infinities stay infinite
     * with their sign. Only the low 32 bits of each double's raw bits enter the mixing.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 246367369;
        int mix = reverseBytes ^ 0xeaf4489;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] results = new double[limit];
        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int step = state + (mix + seed);
            int rounds = 3;
            switch (((step | bits) ^ step & 0xdb) & 3) {
                case 0 -> mix -= mix - step;
                case 1 -> mix += Integer.rotateLeft(acc, mix & 0x1f) ^ step - seed;
                case 2 -> mix ^= acc >> (step & 0x1f) ^ (mix ^ acc);
                case 3 -> step -= acc << (seed & 0x1f);
                default -> mix += bits ^ acc ^ Integer.rotateLeft(mix, step & 0x1f);
            }
            int shifted;
            do {
                shifted = step << (mix & 0x1f);
                acc += shifted > 26 ? Integer.rotateLeft(mix, seed & 0x1f) : ((seed | acc) ^ acc & 0x229) - (mix >>> (step & 0x1f));
            } while (--rounds > 0);
            mix += shifted;
            int doubled = step + step;
            int folded = doubled ^ ((acc | seed) ^ acc & 0x223 ^ acc << (doubled & 0x1f));
            state = folded * mix ^ (Integer.reverseBytes(seed) ^ folded);
            // Taking the absolute value as a double avoids the int case where
            // Math.abs(Integer.MIN_VALUE) stays negative. The + 1.0 keeps the divisor at least 1.
            results[i] = values[i] * (((Integer.rotateLeft(acc, 15) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return results;
    }

    /**
     * This is a pure function of value and seed.
     */
    public int mixBits(int value) {
        int input = seed ^ value;
        int mix = Integer.reverse(input) ^ 0xeaf4528;
        int step = input - ((Integer.reverse(input) ^ mix) - (input ^ mix));
        int masked = step & 0x248 ^ (step | step) ^ (Integer.lowestOneBit(246367528) ^ 0xeaf4528);
        int folded = masked + (Integer.bitCount(value) ^ masked);
        int offset = mix + ((Integer.bitCount(246367528) ^ 0xeaf4528) - (seed + mix) * 947);
        int blended = offset - (Integer.highestOneBit(offset) ^ folded);
        int base = 246367528 + ((folded >>> (folded & 0x1f)) + (246367528 - folded));
        return Integer.rotateLeft(base, blended & 0x1f) - (folded + blended) * 963 ^ Integer.rotateLeft(base, 19) + blended;
    }

    /**
     * A new IntMixer is created on every call, and its output is combined with seed before mixing.
     */
    public int mixExternal(int value) {
        int mixed = new IntMixer().mix(value);
        int input = seed ^ mixed;
        Integer.bitCount(input);
        int result = input + (seed + input) * 649;
        int accumulator = 246367709;
        int rounds = 4;
        do {
            // Rotating zero always gives zero, so this tests accumulator >= 0.
            if (Integer.rotateLeft(0, rounds & 0x1f) <= accumulator) {
                result ^= accumulator - mixed;
            } else {
                accumulator += accumulator >>> (accumulator & 0x1f) ^ accumulator;
            }
        } while (--rounds > 0);
        return result ^ Integer.rotateLeft(accumulator, 11) + (result - result - accumulator * 3);
    }

    /**
     * out[i] is the wrapping long sum of the packed words for elements 0..i.
     */
    public long[] prefixSumLongs(int[] values) {
        int hash = seed;
        int reverse = Integer.reverse(hash);
        int accumulator = 246367655;
        int mix = reverse ^ 0xeaf45a7;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long running = 0L;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int step = mix ^ ((mix | seed) ^ mix & 0x3b0 ^ hash + value);
            int blended = accumulator ^ accumulator - accumulator + ((hash | step) ^ hash & 0x22b);
            mix = step & 0x1b ^ (value | step) ^ hash - value;
            int folded = hash - ((blended ^ seed) + (seed + blended) * 739);
            if ((Integer.reverseBytes(blended) ^ mix) == folded) {
                int trimmed = folded - ((mix | folded) ^ mix & 0xc3);
                folded = trimmed ^ (Integer.reverse(trimmed) ^ blended);
            } else {
                mix ^= blended ^ mix;
            }
            accumulator = blended ^ (folded + mix) * 103 ^ folded;
            hash = folded - (accumulator - folded);
            running += (long) (Integer.rotateLeft(accumulator, 25) ^ hash ^ mix) << 32 ^ accumulator & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    public long hashGrid(int[][] grid) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x1daf5652;
        // A null grid gives zero rows and null rows are skipped. Rows may differ in length because
        // each row's column count comes from that row.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][col];
                    int rounds = 2;
                    do {
                        if (mix >>> 18 == 498030162) {
                            Integer.highestOneBit(498030162);
                        } else {
                            int current = seed;
                            mix = (mix << (current & 0x1f)) - (mix + current) * 211;
                        }
                    } while (--rounds > 0);
                    Integer.highestOneBit(mix);
                    int current = seed;
                    int step = (498030162 >> (current & 0x1f)) + 498030162 * mix;
                    mix = (mix | step) ^ step & 0x33b;
                    state = step - (0 - (Integer.lowestOneBit(current) ^ mix));
                }
            }
        }
        // Shift binds before & and & binds before ^, so the high 32 bits come from the mixed
        // expression and the low 32 bits are only the constant. The mask keeps that constant
        // non-negative as a long.
        return (long) (Integer.rotateLeft(498030162, 14) ^ state ^ mix) << 32 ^ 498030162 & 0xffffffffL;
    }

    public int[] insertionSort(int[] arr, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 498030096;
        int acc = reversed ^ 0x1daf5610;
        // Input past 32 elements is dropped, and out has exactly keep entries, sorted afterwards.
        int keep = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[keep];
        for (int i = 0; i < keep; i++) {
            int value = arr[i];
            acc ^= state + state;
            int round = 3;
            do {
                if (seed + mix < acc) {
                    state ^= Integer.bitCount(acc) ^ mix;
                } else {
                    state += Integer.rotateRight(mix, round & 0x1f);
                }
            } while (--round > 0);
            mix -= Integer.rotateRight(mix, state & 0x1f) + Integer.rotateLeft(state, mix & 0x1f);
            state += (state | acc) ^ state & 0x95;
            out[i] = Integer.rotateLeft(mix, 4) ^ state ^ acc;
        }
        // insertion sort of the mixed values
        for (int x = 1; x < keep; x++) {
            int key = out[x];
            int y;
            // The strict comparison stops at an equal value, so equal mixed values keep the order
            // in which they were produced. The quadratic cost is bounded by the 32-element cap.
            for (y = x - 1; y >= 0 && (descending ? out[y] < key : out[y] > key); y--) {
                out[y + 1] = out[y];
            }
            out[y + 1] = key;
        }
        return out;
    }

    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int state = seed;
        int h = 0x1daf55c9 ^ Integer.reverseBytes(state);
        int keep = arr == null ? 0 : Math.min(arr.length, 32);
        // A TreeMap makes iteration run in ascending bucket number. Only buckets that received at
        // least one value appear.
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < keep; i++) {
            int value = arr[i];
            int doubled = h + h;
            for (int j = 0; j < 3; j++) {
                state -= Integer.rotateLeft(h, h & 0x1f) ^ state + state;
            }
            int square = state * state + (state - state);
            state += Integer.reverseBytes(h) ^ h;
            int next;
            if (doubled * 133 == 17) {
                next = Integer.rotateLeft(state, state & 0x1f) ^ square - square;
            } else {
                next = Integer.rotateRight(h, state & 0x1f);
            }
            h = next - ((next | next) ^ next & 0x25d ^ seed * state);
            // The sign bit is cleared before % 14 so the bucket stays in 0..13. Java's remainder
            // keeps the sign of the dividend, so -5 % 14 would be -5.
            int bucket = ((Integer.rotateLeft(square, 7) + h ^ state) & 0x7fffffff) % 14;
            List<Integer> bin = m.get(bucket);
            if (bin == null) {
                bin = new ArrayList<>();
                m.put(bucket, bin);
            }
            // Bins hold value ^ h, not the input value itself.
            bin.add(value ^ h);
        }
        return m;
    }

    public int findIndex(int[] arr, int v) {
        int h = seed ^ v;
        int bits = Integer.bitCount(h);
        int mix = 498030017;
        int a = bits ^ 0x1daf55c1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int hit = -1;
        for (int i = 0; i < n; i++) {
            int bb = arr[i];
            a ^= seed * a - (a >>> (a & 0x1f));
            int t = h * mix + (h ^ Integer.reverseBytes(a));
            for (int j = 1; j > 0; j--) {
                if (t * mix > mix) {
                    t ^= a + bb - (a - mix);
                } else {
                    t += mix;
                }
            }
            h = Integer.rotateRight(a, a & 0x1f) + t;
            mix += a - a - ((mix | a) ^ mix & 0x48);
            for (int j = 0; j < 2; j++) {
                a -= h >>> (h & 0x1f);
                mix = mix & 0x2ec ^ (seed | mix) ^ a * j;
            }
            // As in indexOfMatch, the last matching index is returned, and -1 when none matches.
            if ((Integer.rotateLeft(mix, 6) ^ h ^ a) == v) hit = i;
        }
        return hit;
    }

    public List<Long> longSequence(int len) {
        int h = seed ^ len;
        int bits = Integer.bitCount(h);
        int a = 498030248;
        int bb = bits ^ 0x1daf56a8;
        List<Long> out = new ArrayList<>();
        // len is clamped to 0..64, so a negative len gives an empty list.
        int limit = Math.min(64, Math.max(0, len));
        for (int i = 0; i < limit; i++) {
            int c = bb + ((a | i) ^ a & 0x16b);
            bb = c + (c ^ c);
            if (bb + bb != bb) {
                h = (a ^ a) - (a ^ bb);
            } else {
                a += Integer.rotateLeft(bb, bb & 0x1f) + ((seed | bb) ^ bb & 0x232);
            }
            a -= (a | bb) ^ a & 0x4c;
            out.add((long) (Integer.rotateLeft(a, 15) - bb ^ h) << 32 ^ a & 0xffffffffL);
        }
        return out;
    }

    public List<String> splitOnHash(String s) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 498030784;
        int code = swapped ^ 0x1daf58c0;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are taken from the end of the first 64 backwards. Each chunk therefore
            // holds its characters reversed, and the chunks come out last to first.
            char ch = s.charAt(n - 1 - i);
            int rot = mix & 0x1f;
            Integer.rotateLeft(acc, rot);
            for (int k = 0; k < 3; k++) {
                int current = seed;
                acc -= current * code ^ (code ^ current);
            }
            int t = acc ^ (Integer.reverse(seed) ^ mix ^ (mix + code) * 759);
            code ^= t & 0x2d0 ^ (t | ch);
            int acc2 = (mix << rot) - mix * mix;
            acc = acc2 ^ Integer.rotateRight(mix, acc2 & 0x1f);
            mix -= mix + acc - code * acc;
            cur.append(ch);
            // A chunk closes when the low two bits are zero. Every chunk holds at least one
            // character.
            if (((Integer.rotateLeft(mix, 19) + code ^ acc) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    public Map<Integer, List<Integer>> bucketReversed(int[] arr) {
        int a = seed;
        int e = 0x1daf58c5 ^ Integer.bitCount(a);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Walks the first 32 elements backwards, so each bin receives values in reverse input
            // order.
            int value = arr[n - 1 - i];
            e ^= (a | e) ^ a & 0x3d9;
            int t = a ^ Integer.reverse(value);
            int current = seed;
            int x = (t + current) * 739 - (t >> (e & 0x1f));
            a = t - (e << (t & 0x1f));
            if (current + e > e) {
                a = (e + value) * 21 + (Integer.bitCount(a) ^ x);
                e += a * value;
            } else {
                x += (a << (x & 0x1f)) - (Integer.reverseBytes(x) ^ e);
            }
            // Clearing the sign bit keeps the bucket in 0..6 for any mixed value.
            int bucket = ((Integer.rotateLeft(x, 13) ^ a ^ e) & 0x7fffffff) % 7;
            List<Integer> bin = m.get(bucket);
            if (bin == null) {
                bin = new ArrayList<>();
                m.put(bucket, bin);
            }
            // Bins hold value ^ e, not the raw element.
            bin.add(value ^ e);
        }
        return m;
    }

    public double[] scaleByHash(double[] src) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 498029882;
        int x = swapped ^ 0x1daf553a;
        int len = src == null ? 0 : Math.min(src.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(src[i]);
            for (int r = 1; r > 0; r--) {
                int current = seed;
                int t = mix + mix - ((mix | current) ^ mix & 0x2dc);
                x = t - (acc >> (current & 0x1f) ^ (acc + t) * 17);
            }
            x -= ((seed | acc) ^ acc & 0x1c0) - (Integer.highestOneBit(acc) ^ mix);
            int current = seed;
            if ((acc ^ current) != x) {
                mix += mix - current;
                acc += acc >> (current & 0x1f) ^ acc + mix;
            } else {
                x += acc + acc ^ (Integer.lowestOneBit(x) ^ acc);
            }
            int y = (acc - (acc + mix - (acc << (acc & 0x1f))) | mix) ^ mix & 0x18f;
            acc = y - y * y;
            // The multiplier is 1..128 and the divisor, built from x widened before abs, is at
            // least 1.
            out[i] = src[i] * (((Integer.rotateLeft(mix, 17) - x ^ acc) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    public int mixWithHelper(int input) {
        // A new IntFolder is built on every call.
        int folded = new IntFolder().mixIntFold(input);
        int h = seed ^ folded;
        int a = 0x1daf5619 ^ Integer.reverseBytes(h);
        int b = Integer.reverseBytes(a) ^ h;
        int c = h - (b << (folded & 0x1f));
        for (int i = 3; i > 0; i--) {
            if (seed * b == b) {
                a ^= (Integer.bitCount(b) ^ a) - (c ^ b);
            } else {
                c ^= Integer.rotateLeft(c, b & 0x1f);
            }
        }
        int d = a - (Integer.reverse(seed) ^ c);
        return Integer.rotateLeft(b, 3) - d ^ c;
    }

    public List<String> splitOnParity(String s) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mix = 498030437;
        int code = bits ^ 0x1daf5765;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int current = seed;
            int select = code * current & 3;
            if (select == 0) {
                acc += code - mix;
            } else if (select == 1) {
                mix = mix & 0x14f ^ (current | mix) ^ (acc ^ code);
            } else {
                code ^= Integer.rotateRight(mix, current & 0x1f);
            }
            acc = acc + mix ^ ((code | ch) ^ code & 0xc6);
            int k = 2;
            do {
                int t = acc - Integer.rotateLeft(acc, acc & 0x1f);
                acc = t - Integer.rotateLeft(t, mix & 0x1f);
            } while (--k > 0);
            int re = mix ^ Integer.rotateRight(code, seed & 0x1f);
            mix = re ^ (Integer.reverseBytes(re) ^ re) + re * re;
            cur.append(ch);
            // Only bit 1 decides a boundary, so on average about every other character closes a
            // chunk.
            if (((Integer.rotateLeft(mix, 19) + code ^ acc) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the unfinished chunk. A null or empty string gives an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    public int finalizeMix(int h0) {
        int h = seed ^ h0;
        int b = Integer.reverse(h) ^ 0x1daf568a;
        int c = h ^ h >> (h & 0x1f);
        int d = 498030218 + ((498030218 >>> (h0 & 0x1f)) + (Integer.lowestOneBit(b) ^ c));
        for (int i = 2; i > 0; i--) {
            d += Integer.highestOneBit(b) ^ b;
            b = (b + d) * 211;
        }
        int e = c + (Integer.lowestOneBit(seed) ^ d);
        int f = b - ((Integer.lowestOneBit(seed) ^ d) - (e - h0));
        return Integer.rotateLeft(d, 1) ^ e ^ f;
    }

    public double[] scaleByBits(double[] xs) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 498030273;
        int code = swapped ^ 0x1daf56c1;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int m = (int) Double.doubleToLongBits(xs[i]);
            int current = seed;
            int seed2 = mix - (code ^ current);
            int select = ((seed2 | seed2) ^ seed2 & 0x1dc) & 3;
            if (select == 0) {
                seed2 = code >> (acc & 0x1f);
            } else if (select == 1) {
                code ^= code - seed2 ^ ((seed2 | acc) ^ seed2 & 0x2ee);
            } else if (select == 2) {
                seed2 += current + code;
            } else if (select == 3) {
                acc ^= seed2 ^ code ^ code >> (seed2 & 0x1f);
            } else {
                seed2 -= (seed2 + code) * 813 + (Integer.reverseBytes(acc) ^ code);
            }
            int v = code - acc + (acc ^ Integer.reverseBytes(m));
            int w = seed2 - seed;
            code = (w | v) ^ w & 0x270;
            if (code + m > code) {
                mix = w - m * w;
                v += (code ^ mix) + (code ^ code);
            } else {
                mix = w ^ (w ^ v) + (code + w) * 327;
            }
            acc = v ^ mix - v;
            // The multiplier is 1..128 and the divisor is at least 1, because code is widened
            // before abs.
            out[i] = xs[i] * (((Integer.rotateLeft(mix, 17) - code ^ acc) & 0x7f) + 1.0) / (Math.abs((double) code) + 1.0);
        }
        return out;
    }

    public long hashGridReversed(int[][] grid) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mix = 498030424;
        int b = reversed ^ 0x1daf5758;
        // A null grid gives zero rows and null rows are skipped. At most 16 rows are read.
        int total = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < total; i++) {
            int[] line = grid[i];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Reads the first min(length, 16) entries of each row from right to left. For
                    // a row of 20 entries that means indices 15 down to 0, and 16..19 are never
                    // read.
                    int e = grid[i][cols - 1 - j];
                    int t = mix + (b + b);
                    for (int k = 0; k < 4; k++) {
                        t ^= Integer.lowestOneBit(seed) ^ b;
                    }
                    int u = t - (Integer.rotateLeft(b, e & 0x1f) ^ b * t);
                    b ^= (b + acc) * 573 - (Integer.reverseBytes(seed) ^ acc);
                    mix = u + (((u | u) ^ u & 0x21d) + (e + b));
                }
            }
        }
        // The high word is the mixed expression and the low word is mix. The 0xffffffffL mask
        // zero-extends mix, because a negative int widened to long would set all 32 high bits. For
        // mix = -1 the low part is 0x00000000FFFFFFFF, not 0xFFFFFFFFFFFFFFFF.
        return (long) (Integer.rotateLeft(mix, 24) - b ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    public int[] sortedCopy(int[] arr, boolean descending) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int mix = 498030774;
        int b = reversed ^ 0x1daf58b6;
        int keep = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[keep];
        for (int i = 0; i < keep; i++) {
            int value = arr[i];
            int c = (mix + b) * 893 ^ (Integer.lowestOneBit(b) ^ b);
            int d = b ^ (Integer.rotateRight(b, seed & 0x1f) ^ c * a);
            mix = c ^ ((c | value) ^ c & 0x11a) + (seed + a);
            int e = mix ^ d;
            if (e <= a) {
                b = d - ((value | a) ^ a & 0x345 ^ e);
                mix = b - mix;
            } else {
                b = d + (mix ^ mix);
            }
            a -= Integer.reverseBytes(a) ^ mix;
            out[i] = Integer.rotateLeft(mix, 10) + b ^ a;
        }
        // insertion sort of the mixed values
        for (int x = 1; x < keep; x++) {
            int key = out[x];
            int y;
            for (y = x - 1; y >= 0 && (descending ? out[y] < key : out[y] > key); y--) {
                out[y + 1] = out[y];
            }
            out[y + 1] = key;
        }
        return out;
    }

    public Map<String, Integer> countTrimmed(String[] arr) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int mix = 498029910;
        int b = swapped ^ 0x1daf5556;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = arr[i];
            // A null item mixes in as 0.
            int c = item == null ? 0 : item.hashCode();
            int t = b - (Integer.rotateRight(b, b & 0x1f) - (b + mix));
            int current = seed;
            b = t ^ (Integer.rotateRight(t, current & 0x1f) ^ (mix + current) * 981);
            int select = Integer.rotateLeft(a, seed & 0x1f) & 3;
            int occurrences = 1;
            if (select == 0) {
                mix ^= a - seed - (b ^ mix);
            } else if (select == 1) {
                mix -= b - c + (seed + b);
            } else if (select == 2) {
                mix += c ^ a ^ a + b;
            } else if (select == 3) {
                a = mix + c;
            } else {
                a += ((a | c) ^ a & 0x381) + (c ^ a);
            }
            a ^= (b | mix) ^ b & 0xaa;
            for (int j = 0; j < 4; j++) {
                int step;
                if (a - j == j) {
                    step = a * b;
                } else {
                    b = (a | mix) ^ a & 0x1db;
                    step = Integer.rotateRight(a, mix & 0x1f);
                }
                b += step;
            }
            String base = arr[i];
            // The suffix is the hex of 5 bits, "0" to "1f", so one trimmed text spreads over at
            // most 32 keys. Null items contribute the empty string. The map counts how often each
            // resulting key occurs, in first-seen order.
            String key = (base == null ? "" : base.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 3) - b ^ a) & 0x1f);
            Integer prev = m.get(key);
            if (prev != null) {
                occurrences = 1 + prev;
            }
            m.put(key, occurrences);
        }
        return m;
    }

    public long[] xorLongs(int[] arr) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 498030610;
        int b = swapped ^ 0x1daf5812;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long y = 0L;
        for (int i = 0; i < n; i++) {
            int c = arr[i];
            acc -= acc - seed - (mix >>> (acc & 0x1f));
            int limit = mix ^ b - acc;
            if (Integer.rotateLeft(b, acc & 0x1f) <= limit) {
                Integer.highestOneBit(b);
            } else {
                acc = acc << (limit & 0x1f) ^ (b + acc) * 837;
            }
            int z = seed + acc;
            mix = Integer.rotateRight(acc, limit & 0x1f) ^ z;
            b = Integer.reverse(acc) ^ acc;
            // y accumulates by XOR, so out[i] is the XOR of the packed words 0..i.
            y ^= (long) (Integer.rotateLeft(mix, 4) ^ acc ^ b) << 32 ^ mix & 0xffffffffL;
            out[i] = y;
        }
        return out;
    }

    public int hashString(String s, int value) {
        // value is folded in through seed before any character, and a null string hashes the same
        // as the empty string.
        int acc = value ^ seed;
        int swapped = Integer.reverseBytes(acc);
        int aa = 498030260;
        int bits = swapped ^ 0x1daf56b4;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int shifted = aa >>> (c & 0x1f);
            int t = Integer.lowestOneBit(aa) ^ shifted;
            acc = shifted + (Integer.bitCount(c) ^ aa ^ t);
            int current = seed;
            int u = aa - (acc - current);
            aa = current * u ^ u;
            int j = 4;
            do {
                if (acc << (seed & 0x1f) != aa) {
                    aa = (aa | bits) ^ bits & 0x2d2;
                } else {
                    bits += Integer.rotateLeft(bits, j & 0x1f);
                }
            } while (--j > 0);
        }
        return Integer.rotateLeft(aa, 10) ^ acc ^ bits;
    }

    /**
     * Only a ^ b enters the mix, so combine(a, b) == combine(b, a) and combine(a, a) == combine(0,
     * 0) for every a.
     */
    public int combine(int a, int b) {
        int x = a ^ b ^ seed;
        int mix = Integer.reverseBytes(x) ^ 0x1daf5665;
        int t = 0x1daf5665 ^ (Integer.rotateLeft(498030181, 5) ^ (Integer.highestOneBit(seed) ^ x));
        int u = t + (Integer.rotateRight(x, mix & 0x1f) ^ (x + t) * 353);
        int w = x - (mix + x) ^ u;
        int y = w ^ (seed ^ w);
        if (u * u < y) {
            y += (u << (u & 0x1f)) + mix * u;
            u = u & 0x2ba ^ (u | mix) ^ (Integer.lowestOneBit(y) ^ y);
        } else {
            mix -= (y ^ y) - ((mix | y) ^ mix & 0x24b);
        }
        return y ^ Integer.rotateLeft(u, 8) ^ mix;
    }

    public int[] selectionSort(int[] arr, boolean descending) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 498030770;
        int acc = swapped ^ 0x1daf58b2;
        int keep = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[keep];
        for (int i = 0; i < keep; i++) {
            int value = arr[i];
            int t = acc - (Integer.bitCount(acc) ^ state);
            int u = state - (state - value + mix * state);
            int w = t + (t ^ value ^ Integer.rotateLeft(mix, t & 0x1f));
            state = u + (Integer.rotateLeft(w, w & 0x1f) ^ (mix ^ u));
            for (int j = 0; j < 3; j++) {
                mix ^= (seed ^ w) - (Integer.reverseBytes(state) ^ w);
            }
            acc = w ^ (Integer.reverseBytes(value) ^ w);
            out[i] = Integer.rotateLeft(mix, 20) + acc ^ state;
        }
        // selection sort of the mixed values
        for (int x = 0; x < keep; x++) {
            int best = x;
            for (int y = x + 1; y < keep; y++) {
                // Swapping can move an element past an equal one, so equal values need not keep
                // their order. When best == x the element is swapped with itself.
                if (descending ? out[y] > out[best] : out[y] < out[best]) {
                    best = y;
                }
            }
            int tmp = out[x];
            out[x] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    public List<Long> packedSequence(int len) {
        int h = seed ^ len;
        int bits = Integer.bitCount(h);
        int mix = 498030838;
        int b = bits ^ 0x1daf58f6;
        List<Long> out = new ArrayList<>();
        // len is clamped to 0..64, so a negative len gives an empty list and 100 gives 64 entries.
        int limit = Math.min(64, Math.max(0, len));
        for (int i = 0; i < limit; i++) {
            mix ^= (h + mix) * 395;
            for (int j = 4; j > 0; j--) {
                Integer.rotateLeft(b, seed & 0x1f);
            }
            int rotated = Integer.rotateRight(b, b & 0x1f);
            int current = seed;
            h = rotated + (mix * b - (rotated >>> (current & 0x1f))) + (current + b);
            out.add((long) (Integer.rotateLeft(mix, 5) ^ h ^ b) << 32 ^ mix & 0xffffffffL);
        }
        return out;
    }

    public int[] mixArray(int[] arr) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x1daf5545;
        int keep = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[keep];
        for (int i = 0; i < keep; i++) {
            int value = arr[i];
            state = (state ^ (seed + state ^ mix - mix)) + Integer.rotateLeft(mix, mix & 0x1f);
            for (int j = 0; j < 3; j++) {
                state -= Integer.bitCount(state) ^ state;
            }
            mix = 498029893 * state;
            out[i] = Integer.rotateLeft(498029893, 27) ^ state ^ mix;
        }
        return out;
    }

    public long[] runningDifference(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 498029886;
        int acc = bits ^ 0x1daf553e;
        int keep = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[keep];
        long total = 0L;
        for (int i = 0; i < keep; i++) {
            int value = arr[i];
            int current = seed;
            int t = acc + (state >> (current & 0x1f));
            int u = (mix & 0x35b ^ (mix | mix) ^ (acc ^ current)) + (state - 1);
            int w = state ^ ((current | state) ^ state & 0x3df);
            int round = 1;
            while (round > 0) {
                int next = round - 1;
                if (Integer.rotateRight(w, next & 0x1f) > w) {
                    t ^= w - seed - (u + u);
                } else {
                    w ^= seed + w ^ (u ^ w);
                }
                round = next;
            }
            mix = u - (Integer.highestOneBit(value) ^ t ^ seed + w);
            acc = t + mix;
            state = w + (Integer.reverseBytes(value) ^ acc);
            // total only ever subtracts, so out[i] is the negated sum of the packed words 0..i,
            // wrapping modulo 2^64 on overflow.
            total -= (long) (Integer.rotateLeft(mix, 12) - acc ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    public long hashGridFolded(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 498030814;
        int acc = reversed ^ 0x1daf58de;
        // Null grids and rows are skipped. Only the first 16 rows and columns contribute.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][col];
                    for (int r = 0; r < 2; r++) {
                        if (mix + mix < r) {
                            acc += Integer.rotateLeft(state, seed & 0x1f) ^ mix * state;
                        } else {
                            mix = mix ^ seed ^ mix + acc;
                        }
                    }
                    int t = acc ^ state ^ state + value;
                    if ((value + t) * 409 != state) {
                        int current = seed;
                        int u = state - (t - mix + (mix ^ current));
                        state = u ^ u - mix + ((current | mix) ^ mix & 0x1e1);
                    } else {
                        t = mix - seed;
                    }
                    mix = mix + (mix + t ^ ((mix | mix) ^ mix & 0x1cc)) - ((t | state) ^ t & 0x224);
                    acc = t ^ mix + t;
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 18) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    public Map<String, String> tagKeys(Map<String, String> m, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 498030748;
        int acc = swapped ^ 0x1daf589c;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            // A null key becomes "null", and a later entry that maps to an existing new key
            // overwrites that key's value in place.
            String k = String.valueOf(e.getKey());
            int t = acc - (seed + acc) * 703;
            int round = 2;
            while (round > 0) {
                int next = round - 1;
                if (state - next == next) {
                    mix += mix + state;
                } else {
                    state ^= state;
                }
                round = next;
            }
            for (int j = 0; j < 3; j++) {
                if ((mix ^ state) != t) {
                    state = mix >>> (state & 0x1f);
                } else {
                    mix -= seed ^ mix;
                }
            }
            int u = state + state * state;
            mix -= u >> (mix & 0x1f) ^ (Integer.reverseBytes(seed) ^ t);
            acc = t - mix * u;
            state = u + (mix >>> (u & 0x1f) ^ acc - u);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 15) ^ state ^ acc),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    public int[] selectionSortSeeded(int[] arr, boolean descending) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x1daf557a;
        int keep = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[keep];
        for (int i = 0; i < keep; i++) {
            int value = arr[i];
            for (int r = 1; r > 0; r--) {
                mix = mix & 0x4f ^ (mix | value) ^ state >> (mix & 0x1f);
                state -= state >>> (mix & 0x1f) ^ ((seed | state) ^ state & 0x2fc);
            }
            int t = state + Integer.rotateRight(498029946, 26);
            mix = mix + (mix + 498029946 + (mix + mix) * 495) + (0x1daf557a ^ t);
            state = t + (mix * t + (498029946 + mix) * 407);
            out[i] = Integer.rotateLeft(498029946, 11) - mix ^ state;
        }
        // selection sort of the mixed values
        for (int x = 0; x < keep; x++) {
            int best = x;
            for (int y = x + 1; y < keep; y++) {
                // Same selection rule as selectionSort: equal values need not keep their order,
                // and best == x swaps in place.
                if (descending ? out[y] > out[best] : out[y] < out[best]) {
                    best = y;
                }
            }
            int tmp = out[x];
            out[x] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    public long[] runningSum(int[] arr) {
        int state = seed;
        Integer.bitCount(state);
        int keep = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[keep];
        int mix = 498030369;
        long total = 0L;
        for (int i = 0; i < keep; i++) {
            int value = arr[i];
            int current = seed;
            int product = state * mix;
            int t = (state + value) * 827 ^ (state ^ current) ^ ((mix + state) * 425 ^ product);
            int u = state ^ (current ^ t ^ product);
            mix = ((value | u) ^ u & 0x146) - (mix ^ Integer.reverseBytes(mix));
            state = u + t + (mix - mix);
            for (int j = 0; j < 3; j++) {
                t -= seed + state;
            }
            // out[i] is the running sum of the packed words 0..i and wraps modulo 2^64 on
            // overflow.
            total += (long) (Integer.rotateLeft(mix, 25) + t ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    public long mixLongs(long[] values) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int h = 950837432;
        int m = bitCount ^ 0x38aca0b8;
        // A null array is treated as empty, and the result then depends only on seed.
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            // Elements are consumed last to first, so reordering the input changes the result.
            // Only the first 32 elements are read, and each long is folded to 32 bits by XOR-ing
            // its two halves.
            long v = values[len - 1 - i];
            int x = (int) (v ^ (v >>> 32));
            int t = s - (h ^ s);
            h -= seed + h >= 1 ? h - t : m * h + (t ^ m);
            // Java uses only the low 5 bits of an int shift or rotate distance anyway. The & 0x1f
            // makes that explicit and keeps the count in 0 to 31 even for negative x.
            int sh = x & 0x1f;
            int u = m ^ Integer.rotateRight(m, sh);
            int w = t - h;
            Integer.rotateRight(u, sh);
            for (int k = 0; k < 2; k++) { w -= h * u - (h + h); }
            m = u - ((u | w) ^ u & 0x384);
            s = w - (m + m - Integer.rotateRight(w, m & 0x1f));
        }
        // Masking h with 0xFFFFFFFFL stops sign extension from overwriting the upper word. For h =
        // -1 and an upper part of 0, the result is 0x00000000FFFFFFFF rather than -1. The upper
        // word holds the second mix and the lower word holds h itself.
        return ((long) (Integer.rotateLeft(h, 19) - m ^ s) << 32) ^ (h & 0xFFFFFFFFL);
    }

    public Map<String, Integer> countTrimmedKeys(String[] values) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int h = 950837016;
        int m = reverse ^ 0x38ac9f18;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        // Insertion order keeps keys in the order they were first seen. A repeated key increments
        // its count instead of adding an entry.
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String v = values[i];
            // A null element hashes as 0, and hashCode is never called on it.
            int x = (v == null) ? 0 : v.hashCode();
            int sh = x & 0x1f;
            int t = s - (((h | s) ^ h & 0x80) + (h >>> sh));
            for (int k = 0; k < 4; k++) {
                if (m * k <= t) {
                    m ^= m ^ x;
                } else {
                    m <<= h & 0x1f;
                }
            }
            h = h - Integer.rotateLeft(t, t & 0x1f) ^ (x ^ m);
            s = t + (t - t);
            int u = (m + m) * 725 ^ Integer.rotateRight(s, seed & 0x1f);
            m = u + ((u + u) * 839 + (u ^ u)) ^ Integer.rotateLeft(s, sh);
            // A key is the trimmed string plus one or two lowercase hex digits of a 5-bit value
            // ("0" to "1f"). Inputs that differ only in surrounding whitespace can therefore share
            // a key, and a null element contributes an empty prefix.
            String key = ((v == null) ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(h, 23) + m ^ s) & 0x1F);
            Integer prev = out.get(key);
            out.put(key, (prev == null) ? 1 : prev.intValue() + 1);
        }
        return out;
    }

    public Map<String, Integer> countHashedKeys(String[] values) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int h = 950837303;
        int m = bitCount ^ 0x38aca037;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String v = values[i];
            if (v != null) {
                v.hashCode();
            }
            h ^= h + h;
            int t = s - ((s ^ s) + s * m);
            int sh = t & 0x1f;
            int u;
            if (t >> sh >= 18) {
                m += (seed | t) ^ t & 0x3f;
                u = (h + t) * 411 ^ ((m | m) ^ m & 0x1cd);
            } else {
                u = Integer.rotateRight(t, sh);
            }
            int w = t ^ u;
            int hs = h & 0x1f;
            int rotated = Integer.rotateLeft(m, hs);
            s = w + (Integer.rotateRight(h, hs) ^ rotated);
            String key = ((v == null) ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(h, 14) ^ s ^ m) & 0x1F);
            Integer prev = out.get(key);
            out.put(key, (prev == null) ? 1 : prev.intValue() + 1);
        }
        return out;
    }

    public long gcdMix(int a, int b) {
        int t = a ^ b ^ seed;
        int u = Integer.reverseBytes(t) ^ 0x38aca0de;
        int w = Integer.rotateRight(u, 30) - (950837470 - u);
        switch ((seed ^ t) & 0x3) {
            case 0: u += ((u | u) ^ u & 0x2bb) + Integer.rotateLeft(w, t & 0x1f); break;
            case 1: t = w - a; break;
            case 2: u = u & 0x223 ^ (u | a); break;
            default: w += t ^ w ^ Integer.rotateLeft(u, t & 0x1f);
        }
        int y = w - ((w | u) ^ w & 0x1d7);
        int z = u + Integer.rotateLeft(y, a & 0x1f) ^ y >> (t & 0x1f);
        int q = y + (z + z);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The
        // added 1, plus 0 to 255 mixed bits, makes both operands at least 1, so the GCD is of
        // positive numbers and is never zero.
        long g = Math.abs((long) a) + (t & 0xff) + 1L;
        long r = Math.abs((long) b) + (q & 0xff) + 1L;
        // Euclid's algorithm
        while (r != 0) { long rem = g % r; g = r; r = rem; }
        // The int on the right is sign-extended to long before the XOR, so a negative mix also
        // flips all 32 upper bits of the GCD.
        return g ^ (t ^ Integer.rotateLeft(q, 11) ^ z);
    }

    public List<Long> hashSequence(int n) {
        int s = seed ^ n;
        int bitCount = Integer.bitCount(s);
        int h = 950836678;
        int m = bitCount ^ 0x38ac9dc6;
        List<Long> out = new ArrayList<Long>();
        // Negative n gives an empty list and n above 64 gives 64 entries. n also enters the start
        // state through seed ^ n, so results for different n need not share a prefix.
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int sh = m & 0x1f;
            int t = s + (s * h ^ Integer.rotateRight(s, sh));
            Integer.rotateRight(t, sh);
            for (int k = 0; k < 3; k++) { h -= m + m + Integer.rotateLeft(t, seed & 0x1f); }
            int u = m ^ (m - h ^ seed * h);
            s = t - (h >> (t & 0x1f) ^ t * h);
            int w = h - u;
            switch (w & 0x3) {
                case 0: u = Integer.rotateLeft(u, s & 0x1f); break;
                case 1: s = (s + u) * 483; break;
                case 2: h -= w ^ Integer.rotateLeft(u, u & 0x1f); break;
                case 3: s -= (Integer.bitCount(i) ^ u) + (u + i); break;
                default: h -= (Integer.lowestOneBit(i) ^ s) + ((h | h) ^ h & 0x235);
            }
            m = u ^ (Integer.lowestOneBit(i) ^ h) + (u << (s & 0x1f));
            out.add(Long.valueOf(((long) (Integer.rotateLeft(h, 30) - m ^ s) << 32) ^ (h & 0xFFFFFFFFL)));
        }
        return out;
    }

    public int[] charBuckets(String text) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int h = 950837055;
        int m = reverse ^ 0x38ac9f3f;
        if (text == null) { text = ""; }
        int limit = Math.min(text.length(), 64);
        // The bucket count is fixed at fifteen regardless of length, and null or empty text
        // returns all zeros.
        int[] out = new int[15];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            switch ((Integer.bitCount(s) ^ h) & 0x3) {
                case 0: h ^= Integer.rotateRight(m, m & 0x1f); break;
                case 1: h -= (m + h) * 743; break;
                case 2: h += h * c; break;
                case 3: s ^= s ^ c ^ (Integer.bitCount(m) ^ m); break;
                default: h -= (m | m) ^ m & 0xce;
            }
            int[] parts = new int[4];
            h -= (seed | m) ^ m & 0xcc;
            parts[0] = (h + c) * 117;
            parts[1] = s - c;
            parts[2] = Integer.bitCount(h) ^ m;
            parts[3] = s + s;
            for (int k = 0; k < 4; k++) { m -= (m ^ s) + (h & 0x344 ^ (parts[k] | h)); }
            int t = s ^ (Integer.bitCount(m) ^ h);
            m -= (t + h) * 533;
            int u = t + ((m >> (t & 0x1f)) - (t - c));
            s = u ^ c + u + Integer.rotateRight(m, u & 0x1f);
            // Clearing the sign bit before % keeps the index in 0 to 14, since % on a negative int
            // is negative in Java. For example, a mix of -1 becomes 2147483647 and lands in bucket
            // 7. Each character adds 1 to 4, so the counts sum to between limit and 4 × limit.
            out[((Integer.rotateLeft(h, 22) - m ^ s) & 0x7FFFFFFF) % 15] += (m & 3) + 1;
        }
        return out;
    }

    public long[] prefixHashes(int[] values) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int h = 950837471;
        int m = reverse ^ 0x38aca0df;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int x = values[i];
            int t = m ^ s - s - (s >> (s & 0x1f));
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateRight(t, t & 0x1f) > t) {
                    h ^= s;
                } else {
                    h ^= s ^ h;
                }
            }
            m = t ^ s + seed - x * h;
            s = seed * m - (s + m) * 365;
            // acc is a running XOR, so out[i] covers elements 0 to i, and out[i] ^ out[i - 1]
            // recovers element i's own term.
            acc ^= ((long) (Integer.rotateLeft(h, 29) + m ^ s) << 32) ^ (h & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    public long[] cumulativeHashes(int[] values) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 950836611;
        int m = reverseBytes ^ 0x38ac9d83;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int x = values[i];
            int t = h - ((s + s) * 711 + Integer.rotateRight(h, m & 0x1f));
            for (int k = 0; k < 3; k++) {
                if (s * seed != s) {
                    m -= ((m | m) ^ m & 0x1a4) + (t - s);
                } else {
                    m = (t | t) ^ t & 0x140;
                }
            }
            h = (s | seed) ^ s & 0x270;
            s ^= (x + h) * 441;
            // This uses the same running XOR: the XOR of neighbouring outputs isolates one
            // element's term.
            acc ^= ((long) (Integer.rotateLeft(h, 19) ^ s ^ m) << 32) ^ (h & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 950836780;
        int m = reverseBytes ^ 0x38ac9e2c;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int x = values[i];
            h = h - (Integer.rotateRight(s, h & 0x1f) + (s - x)) + (m * s + s);
            int t = m - (s - seed) ^ ((seed | s) ^ s & 0x20c);
            int u = ((s - ((t ^ h) - (s + t) * 415) | h) ^ h & 0x348) + (Integer.highestOneBit(h) ^ h);
            if (Integer.rotateRight(t, t & 0x1f) >= t) {
                h ^= ((u | u) ^ u & 0x113) + (t ^ Integer.highestOneBit(t));
                m = h - u;
            } else {
                m = t + (Integer.reverse(seed) ^ u);
            }
            s = u - (h + x + (h - h));
            // TreeMap returns buckets in ascending order from 0 to 11, and buckets that receive
            // nothing are absent. A mix of -1 lands in bucket 7.
            int bucket = ((Integer.rotateLeft(h, 27) - m ^ s) & 0x7FFFFFFF) % 12;
            List<Integer> bin = out.get(bucket);
            if (bin == null) { bin = new ArrayList<Integer>(); out.put(bucket, bin); }
            // The stored value is x ^ m, not x itself, so the bin does not hold the original
            // inputs.
            bin.add(Integer.valueOf(x ^ m));
        }
        return out;
    }

    public Map<String, Integer> countPadded(String[] values) {
        int reverse = Integer.reverse(seed);
        int h = 950836772;
        int m = reverse ^ 0x38ac9e24;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String v = values[i];
            h ^= ((v == null) ? 0 : v.hashCode()) * m;
            Integer.rotateRight(m, m & 0x1f);
            for (int k = 0; k < 4; k++) {
                Integer.lowestOneBit(h);
            }
            int t = seed ^ m;
            String key = ((v == null) ? "" : v.trim()) + Integer.toHexString((t ^ Integer.rotateLeft(h, 27) ^ m) & 0x1F);
            Integer prev = out.get(key);
            out.put(key, (prev == null) ? 1 : prev.intValue() + 1);
        }
        return out;
    }

    /**
     * The output has the input's length up to 32 bytes, and null gives an empty array. k affects
     * the result only through k ^ seed.
     */
    public byte[] xorBytes(byte[] data, int k) {
        int t = k ^ seed;
        int bitCount = Integer.bitCount(t);
        int h = 950837021;
        int m = bitCount ^ 0x38ac9f1d;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // b is sign-extended when promoted to int, so bytes 0x80 to 0xFF enter the product as
            // negative values.
            int u = t - (m - t * b);
            for (int n = 4; n > 0; n--) { Integer.lowestOneBit(n); }
            t = u - (h ^ h);
            m = (h | h) ^ h & 5 ^ t + t;
            h += (m >> (b & 0x1f)) - (h + h);
            // The cast keeps only the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(h, 15) ^ t ^ m);
        }
        return out;
    }

    /**
     * Mixing runs first and sorting afterwards, so output positions no longer correspond to input
     * positions.
     */
    public int[] sortIntsMixed(int[] values, boolean descending) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 950836556;
        int m = reverseBytes ^ 0x38ac9d4c;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = values[i];
            for (int k = 0; k < 3; k++) {
                if (h * s != s) {
                    s = h >> (x & 0x1f);
                } else {
                    h ^= m + k ^ h + h;
                }
            }
            int t = m + h * h;
            if (Integer.rotateLeft(h, h & 0x1f) < t) {
                h = seed + t;
            } else {
                s = h - h;
            }
            m = t * seed ^ h << (s & 0x1f);
            int u = s ^ h - m - (h >> (seed & 0x1f));
            s = u + (seed ^ u);
            out[i] = Integer.rotateLeft(h, 31) - m ^ s;
        }
        // insertion sort
        for (int i = 1; i < len; i++) {
            int key = out[i]; int j = i - 1;
            // Shifting only on strict comparison keeps equal values in order, which makes the sort
            // stable. With at most 32 elements, there are at most 496 comparisons.
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    public int findLastIndex(int[] values, int target) {
        int t = seed ^ target;
        int reverse = Integer.reverse(t);
        int h = 950837144;
        int m = reverse ^ 0x38ac9f98;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int x = values[i];
            int u = t - ((m + h) * 731 - (t + t));
            for (int k = 0; k < 3; k++) {
                int v = m + ((m >> (m & 0x1f)) - h * x);
                m = v ^ v - k;
            }
            int w = h - (u + m) * 241;
            for (int k = 0; k < 3; k++) {
                if (((seed | w) ^ w & 0x2bd) <= u) {
                    u += w + m + (u + u);
                } else {
                    w += m << (u & 0x1f);
                }
            }
            t = u - (m ^ seed);
            h = w + (w - seed);
            // Scanning continues after a hit, so the last matching index wins. -1 means no match
            // among the first 32 elements, or a null array.
            if ((Integer.rotateLeft(h, 24) + m ^ t) == target) { found = i; }
        }
        return found;
    }

    public double[] scaleDoublesRounds(double[] dots) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 950837416;
        int m = reverseBytes ^ 0x38aca0a8;
        int len = (dots == null) ? 0 : Math.min(dots.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int x = (int) Double.doubleToLongBits(dots[i]);
            int t = m - ((seed + s) * 477 - (Integer.lowestOneBit(s) ^ s));
            int u = t + h * t;
            switch ((u + h) & 0x3) {
                case 0: h ^= (s >> (x & 0x1f)) - Integer.rotateLeft(s, h & 0x1f); break;
                case 1: u ^= (s + h) * 843; break;
                default: s -= (h ^ x) + ((u | h) ^ u & 0x194);
            }
            int w = u + ((h ^ u) + (h + u) * 751);
            m = w - w;
            for (int k = 0; k < 3; k++) {
                int sh = s & 0x1f;
                int p;
                int q;
                if (Integer.rotateRight(h, sh) <= s) {
                    p = h ^ h;
                    q = m ^ x;
                } else {
                    p = s >>> sh;
                    q = Integer.reverse(seed) ^ s;
                }
                h -= p + q;
            }
            out[i] = dots[i] * (((Integer.rotateLeft(h, 5) + m ^ s) & 0x7F) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    public int[] mixIntArray(int[] values) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int h = 950837218;
        int m = reverse ^ 0x38ac9fe2;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = values[i];
            s -= m + (h >> (m & 0x1f)) - x;
            for (int k = 2; k > 0; k--) {
                m = (h >>> (s & 0x1f)) + (h ^ s);
                h ^= h << (k & 0x1f);
            }
            h -= m - x + Integer.rotateLeft(h, h & 0x1f);
            out[i] = Integer.rotateLeft(h, 30) - m ^ s;
        }
        return out;
    }

    public int[] bucketCounts13(String text) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int h = 950836979;
        int m = reverse ^ 0x38ac9ef3;
        if (text == null) { text = ""; }
        int limit = Math.min(text.length(), 64);
        int[] out = new int[13];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            m = m - (h - h) - (seed + s - (s >> (s & 0x1f)));
            for (int k = 0; k < 4; k++) {
                h += Integer.bitCount(m) ^ h;
                m += (h | s) ^ h & 0x22d;
            }
            s -= ((c | m) ^ m & 0x3b1) - (m >> (m & 0x1f));
            // This is the same non-negative reduction with 13 buckets, so a mix of -1 lands in
            // bucket 10. Characters are read from the end.
            out[((Integer.rotateLeft(h, 6) + m ^ s) & 0x7FFFFFFF) % 13] += (m & 3) + 1;
        }
        return out;
    }

    /**
     * There is no loop: the result depends only on x and seed.
     */
    public int mixSeed(int x) {
        int[] parts = new int[2];
        int t = seed ^ x;
        Integer.reverseBytes(t);
        int u = t - 650547078;
        int w = seed * u + (950837123 >>> (x & 0x1f));
        parts[0] = 0x38ac9f83 ^ u;
        parts[1] = -983237608;
        for (int k = 0; k < 2; k++) {
            w ^= (Integer.highestOneBit(parts[k]) ^ u) - Integer.rotateRight(w, seed & 0x1f);
        }
        return Integer.rotateLeft(950837123, 7) ^ u + ((u + u) * 379 - (950837123 - w)) ^ w;
    }

    public int[] mixAndSort(int[] values, boolean descending) {
        int reverse = Integer.reverse(seed);
        int h = 950836601;
        int m = reverse ^ 0x38ac9d79;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = values[i];
            for (int k = 0; k < 4; k++) { m ^= (m >> (m & 0x1f)) + (m ^ h); }
            int t = (m | h) ^ m & 0xd9;
            int u = t + h;
            for (int k = 0; k < 4; k++) { m += u * 461; }
            h ^= t >> (m & 0x1f);
            out[i] = t ^ Integer.rotateLeft(h, 21) ^ m;
        }
        // insertion sort
        for (int i = 1; i < len; i++) {
            int key = out[i]; int j = i - 1;
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    public Map<String, Integer> countSuffixed(String[] values) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 950836561;
        int m = reverseBytes ^ 0x38ac9d51;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String pad = values[i];
            int v = (pad == null) ? 0 : pad.hashCode();
            int t = s - seed * h;
            int sh = v & 0x1f;
            switch (Integer.rotateRight(m, sh) & 0x3) {
                case 0: h -= t; break;
                case 1: t += (m | h) ^ m & 0x2a3; break;
                default: h -= (h + t) * 325;
            }
            int u = t - Integer.rotateLeft(t, sh);
            for (int k = 0; k < 3; k++) { h += (u ^ u) + (Integer.bitCount(seed) ^ h); }
            s = u + (h - u - (u >> sh));
            String key = ((pad == null) ? "" : pad.trim()) + Integer.toHexString((Integer.rotateLeft(h, 2) + m ^ s) & 0x1F);
            Integer prev2 = out.get(key);
            out.put(key, (prev2 == null) ? 1 : prev2.intValue() + 1);
        }
        return out;
    }

    /**
     * Characters are read from the end, so joining the chunks gives the first 64 characters
     * reversed. A chunk closes when bits 1 and 2 of the mix are both zero.
     */
    public List<String> splitByHash(String text) {
        int s = seed;
        int h = 0x38ac9ee9 ^ Integer.reverseBytes(s);
        if (text == null) { text = ""; }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            for (int k = 0; k < 3; k++) {
                int u = s + seed + (s ^ seed);
                h = (seed ^ u) + u * h;
            }
            s += h - h;
            for (int k = 0; k < 2; k++) {
                if ((s + h) * 35 >= h) {
                    h -= (s + s) * 143;
                }
            }
            int t = Integer.highestOneBit(seed) ^ s ^ s - seed;
            buf = buf.append(c);
            if (((Integer.rotateLeft(t ^ (t + h) * 955, 21) - h ^ s) & 6) == 0) { out.add(buf.toString()); buf = new StringBuilder(); }
        }
        if (buf.length() > 0) { out.add(buf.toString()); }
        return out;
    }

    public double[] scaleDoublesMixed(double[] dots) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int h = 950836561;
        int m = bitCount ^ 0x38ac9d51;
        int limit = (dots == null) ? 0 : Math.min(dots.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int x = (int) Double.doubleToLongBits(dots[i]);
            int t = h - h - (s >>> (m & 0x1f));
            m = t * h;
            switch ((Integer.highestOneBit(seed) ^ m) & 0x3) {
                case 0: m = m & 0x387 ^ (m | m); break;
                case 1: m += (h + m) * 93; break;
                case 2: m ^= t; m -= h * x; break;
                case 3: m -= t * t - (t ^ m); break;
                default: t += Integer.rotateRight(m, m & 0x1f);
            }
            s = t - ((m | h) ^ m & 0xa7);
            int u = h ^ m + h;
            for (int k = 0; k < 4; k++) {
                int w;
                if (((seed | m) ^ m & 0x176) < m) {
                    w = (m + x) * 771 + (s - u);
                } else {
                    m = Integer.rotateLeft(m, m & 0x1f);
                    w = (u + k) * 351;
                }
                m -= w;
            }
            h = u + ((s | m) ^ s & 0x43);
            // This uses the same positive-factor formula as scaleDoubles, with k taken from a
            // different mix.
            out[i] = dots[i] * (((Integer.rotateLeft(h, 4) ^ s ^ m) & 0x7F) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    public long[] deltaHashes(int[] values) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 950837043;
        int m = reverseBytes ^ 0x38ac9f33;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int t = s ^ (values[i] + h ^ (m + h) * 951);
            int u = Integer.rotateLeft(m, seed & 0x1f) - h * t;
            h = u - (seed * u ^ m - t);
            if (h >> (m & 0x1f) == 16) {
                m -= ((m | m) ^ m & 0x197) - (t - m);
                t = h + m;
            } else {
                h = m - m + (Integer.lowestOneBit(m) ^ m);
            }
            s = t - (t + t) * 381;
            m ^= Integer.rotateLeft(s, h & 0x1f);
            // This is a running difference, so out[i - 1] - out[i] gives element i's term, with
            // long wrap-around on overflow.
            acc -= ((long) (Integer.rotateLeft(h, 8) - m ^ s) << 32) ^ (h & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    public Map<String, Integer> countMixed(String[] values) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int h = 950836559;
        int m = reverse ^ 0x38ac9d4f;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String v = values[i];
            int x = (v == null) ? 0 : v.hashCode();
            s += seed + s ^ (h + h) * 611;
            m = m + Integer.rotateRight(s, x & 0x1f) - s * s;
            for (int k = 0; k < 3; k++) {
                s ^= Integer.bitCount(m) ^ h;
                h -= (h + h) * 649;
            }
            String key = ((v == null) ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(h, 5) ^ s ^ m) & 0x1F);
            Integer prev2 = out.get(key);
            out.put(key, (prev2 == null) ? 1 : prev2.intValue() + 1);
        }
        return out;
    }

    /**
     * a and b enter only through a ^ b ^ seed. As a result, mixPair(a, b) equals mixPair(b, a),
     * and mixPair(5, 5) equals mixPair(0, 0).
     */
    public int mixPair(int a, int b) {
        int t = a ^ b ^ seed;
        int u = Integer.bitCount(t) ^ 0x38ac9e56;
        int w = 0x38ac9e56 ^ u * 950836822 - (seed ^ 0x38ac9e56);
        int v = u + Integer.rotateRight(u, w & 0x1f);
        for (int k = 0; k < 3; k++) {
            t -= Integer.highestOneBit(w) ^ v;
            w ^= Integer.reverseBytes(w) ^ t;
        }
        int y = v ^ (Integer.highestOneBit(v) ^ w) - v * w;
        return t ^ Integer.rotateLeft(w, 10) + y;
    }

    /**
     * Characters are read in order, so joining the chunks gives the first 64 characters unchanged.
     * A chunk closes on an even mix.
     */
    public List<String> splitByParity(String text) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int h = 950837197;
        int m = bitCount ^ 0x38ac9fcd;
        if (text == null) { text = ""; }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            for (int k = 0; k < 3; k++) {
                s += m - h;
                m >>>= m & 0x1f;
            }
            int t = h - ((s | s) ^ s & 0x374);
            for (int k = 0; k < 2; k++) { t ^= s - m; }
            h = t - ((m + t) * 253 - Integer.rotateRight(t, c & 0x1f)) ^ m * s;
            m = m + ((h | m) ^ h & 0x2e6) ^ (s + h) * 893;
            buf = buf.append(c);
            if (((Integer.rotateLeft(h, 24) + m ^ s) & 0x1) == 0) { out.add(buf.toString()); buf = new StringBuilder(); }
        }
        if (buf.length() > 0) { out.add(buf.toString()); }
        return out;
    }

    public int hashTextSeeded(String text, int seed) {
        // The parameter seed shadows the field, so this.seed is the instance field and the bare
        // name is the argument. Both enter only through their XOR, so hashTextSeeded(text, a) on
        // an instance whose field is b equals the call with a and b swapped.
        int t = seed ^ this.seed;
        int reverseBytes = Integer.reverseBytes(t);
        int h = 950836864;
        int m = reverseBytes ^ 0x38ac9e80;
        if (text == null) { text = ""; }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int u = t ^ Integer.reverse(h) ^ m;
            int w = (u + h) * 807;
            h = w - h + ((w | u) ^ w & 0x19c);
            m = u + (w - u + w * h);
            for (int k = 0; k < 2; k++) { m += Integer.rotateRight(h, w & 0x1f); }
            t = w ^ (w >> (c & 0x1f) ^ ((h | c) ^ h & 0x373));
        }
        return Integer.rotateLeft(h, 23) ^ t ^ m;
    }

    /**
     * Characters are read from the end, so output position i encodes input character limit - 1 -
     * i. Output uses the same 32 to 95 range.
     */
    public String transformText(String text) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int h = 950837085;
        int m = reverse ^ 0x38ac9f5d;
        if (text == null) { text = ""; }
        int limit = Math.min(text.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            s ^= (s | s) ^ s & 0x342;
            // A NUL character sets h to zero here.
            h *= c;
            for (int k = 0; k < 1; k++) {
                int t = m ^ h * h - ((seed | m) ^ m & 0x39b);
                m = t - (Integer.lowestOneBit(h) ^ h ^ (Integer.lowestOneBit(s) ^ t));
            }
            m = Integer.rotateRight(m, c & 0x1f) ^ (Integer.highestOneBit(h) ^ h);
            Integer.reverseBytes(s);
            for (int k = 0; k < 4; k++) { h = Integer.rotateLeft(s, h & 0x1f) - Integer.rotateLeft(h, s & 0x1f); }
            buf.append((char) (((Integer.rotateLeft(h, 5) ^ s ^ m) & 0x3F) + 0x20));
        }
        return buf.toString();
    }

    public long gcdMixed(int a, int b) {
        int t = a ^ b ^ seed;
        int bitCount = Integer.bitCount(t);
        int h = 950837036;
        int m = bitCount ^ 0x38ac9f2c;
        for (int k = 0; k < 2; k++) { h = (h + t) * 917 - Integer.rotateLeft(t, m & 0x1f); }
        int u = (h | m) ^ h & 0x36a;
        int w = m ^ (Integer.lowestOneBit(a) ^ m);
        int v = u - w;
        int y = w - v + Integer.rotateLeft(v, seed & 0x1f);
        long g = Math.abs((long) a) + (u & 0xff) + 1L;
        // Same rule as gcdMix: the long widening and the +1 keep both operands at least 1, even
        // for Integer.MIN_VALUE.
        long r = Math.abs((long) b) + (v & 0xff) + 1L;
        // Euclid's algorithm
        while (r != 0) {
            long rem = g % r; g = r; r = rem;
        }
        return g ^ (u ^ Integer.rotateLeft(v, 13) + y);
    }

    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int h = 950837402;
        int m = reverse ^ 0x38aca09a;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int x = values[i];
            int t = h + ((m << (m & 0x1f)) - s * s);
            m -= t >>> (seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                s += Integer.reverse(seed) ^ t ^ (s ^ t);
                m = Integer.rotateRight(t, k & 0x1f);
            }
            if (seed + m != t) {
                s = (s ^ m) + (t & 0x20f ^ (t | m));
            } else {
                m += s * m - Integer.rotateLeft(t, x & 0x1f);
            }
            h = s + x ^ s * m;
            // This is the same reduction with 16 buckets, so a mix of -1 lands in bucket 15.
            int n = ((Integer.rotateLeft(h, 9) + m ^ s) & 0x7FFFFFFF) % 16;
            List<Integer> b = out.get(n);
            if (b == null) { b = new ArrayList<Integer>(); out.put(n, b); }
            b.add(Integer.valueOf(x ^ m));
        }
        return out;
    }

    public int[] hashBuckets12(String text) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int h = 950836980;
        int m = reverse ^ 0x38ac9ef4;
        if (text == null) { text = ""; }
        int limit = Math.min(text.length(), 64);
        int[] out = new int[12];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int t = s ^ (s ^ s) - Integer.rotateRight(h, m & 0x1f);
            int u = t ^ (m + t) * 457 - Integer.rotateLeft(h, h & 0x1f);
            Integer.rotateRight(u, c & 0x1f);
            int w = u + u;
            for (int k = 0; k < 4; k++) { m ^= u ^ u ^ (Integer.reverse(m) ^ h); }
            int v = u - (w * 553 + (u + m));
            s = v + (v ^ m ^ seed * m);
            h += h * h + m * m;
            // This is the same reduction with 12 buckets, so a mix of -1 lands in bucket 7.
            out[((Integer.rotateLeft(h, 10) - m ^ s) & 0x7FFFFFFF) % 12] += (m & 3) + 1;
        }
        return out;
    }

    /**
     * Characters are read in order. A chunk closes when the low three bits of the mix are zero,
     * and the tail is emitted after the loop.
     */
    public List<String> splitAtMarks(String text) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 950837041;
        int m = reverseBytes ^ 0x38ac9f31;
        if (text == null) { text = ""; }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            if (s + c != 22) {
                s -= Integer.rotateLeft(s, s & 0x1f);
                m += (s | c) ^ s & 0x21b;
            } else {
                s ^= s >>> (m & 0x1f);
            }
            int t = h - ((m | c) ^ m & 0x33f);
            h = t ^ ((m | t) ^ m & 0x97) + (m + t) * 817 ^ Integer.reverseBytes(m);
            buf = buf.append(c);
            if (((Integer.rotateLeft(h, 16) + m ^ s) & 7) == 0) {
                out.add(buf.toString()); buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) { out.add(buf.toString()); }
        return out;
    }

    public int[] mixIntsSeeded(int[] values) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 950837081;
        int m = reverseBytes ^ 0x38ac9f59;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            m -= Integer.lowestOneBit(h) ^ m;
            s ^= Integer.highestOneBit(s) ^ h ^ m + s;
            h = (h & 0xd2 ^ (h | v)) - m * s ^ (m >>> (v & 0x1f)) - (s + seed);
            switch (((v | m) ^ m & 0x10d) & 0x3) {
                case 0: s ^= ((m | s) ^ m & 0xd0) - (Integer.reverse(seed) ^ s); break;
                case 1: m += (Integer.bitCount(m) ^ m) - (s - s); break;
                default: h = (h + s) * 87;
            }
            out[i] = Integer.rotateLeft(h, 2) + m ^ s;
        }
        return out;
    }

    public long foldLongsSeeded(long[] values) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 950837083;
        int m = reverseBytes ^ 0x38ac9f5b;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            // Elements are consumed last to first, as in mixLongs.
            long v = values[len - 1 - i];
            int x = (int) (v ^ (v >>> 32));
            m += Integer.lowestOneBit(m) ^ m;
            Integer.reverseBytes(h);
            for (int k = 0; k < 3; k++) { h -= m >>> (m & 0x1f); }
            int t = h + (((seed | s) ^ s & 0x300) - (x + m) * 21);
            int u = m + s;
            int w = t ^ ((s | t) ^ s & 0xff ^ u);
            int sh = s & 0x1f;
            h = ((w + (m + w) ^ Integer.rotateLeft(s, sh)) << sh) + u * 377;
            s ^= Integer.rotateRight(s, seed & 0x1f);
        }
        return ((long) (Integer.rotateLeft(h, 17) ^ s ^ m) << 32) ^ (h & 0xFFFFFFFFL);
    }

    public List<Long> hashSequenceSeeded(int n) {
        int t = seed ^ n;
        int m = Integer.reverseBytes(t) ^ 0x38ac9e26;
        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            // r counts down from len - 1 to 0 while i counts up.
            int r = len - 1 - i;
            int u = m + (t + t) * 659;
            for (int k = 2; k > 0; k--) {
                int w = t ^ t >>> (seed & 0x1f);
                t = w + ((u + k) * 219 - Integer.rotateRight(w, w & 0x1f));
            }
            m = u ^ t << (seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                if ((t ^ t) != t) {
                    m = m - 950836774 + (t << (t & 0x1f));
                } else {
                    m += (seed + 950836774) * 705;
                }
            }
            int y = t + (seed | 0x38ac9e26);
            t = y ^ y - r;
            out.add(Long.valueOf(((long) (Integer.rotateLeft(950836774, 23) + m ^ t) << 32) ^ (950836774 & 0xFFFFFFFFL)));
        }
        return out;
    }

    public long foldLongsAlt(long[] values) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int h = 950837488;
        int m = bitCount ^ 0x38aca0f0;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            // Elements are consumed last to first, and each long is folded to 32 bits before
            // mixing.
            long v = values[len - 1 - i];
            int x = (int) (v ^ (v >>> 32));
            m = s + seed;
            s -= (m | h) ^ m & 0x2f4 ^ h + s;
            switch (m * x & 0x3) {
                case 0: h = s >> (x & 0x1f) ^ m * m ^ h; break;
                case 1: m -= Integer.highestOneBit(seed) ^ m; break;
                case 2: s += s - seed ^ s * h; break;
                case 3: h += (m | m) ^ m & 0x352; break;
                default: s -= h * s;
            }
        }
        return ((long) (Integer.rotateLeft(h, 3) ^ s ^ m) << 32) ^ (h & 0xFFFFFFFFL);
    }

    public String encodeTextSpaced(String text) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int h = 950837007;
        int m = bitCount ^ 0x38ac9f0f;
        if (text == null) { text = ""; }
        int limit = Math.min(text.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            h += (s + c) * 43;
            int t = m + ((s + m) * 941 ^ (seed ^ m));
            int u = s - (Integer.highestOneBit(c) ^ h ^ s * h);
            for (int k = 0; k < 3; k++) {
                t += (u >>> (seed & 0x1f)) + (u >> (c & 0x1f));
                u = (u ^ Integer.lowestOneBit(u)) - (h + t);
            }
            s = u ^ (Integer.bitCount(h) ^ u) + (h + h);
            m = t ^ s + s - (t >> (seed & 0x1f));
            // The output range is again space through underscore, with one output character per
            // input character.
            buf.append((char) (((Integer.rotateLeft(h, 30) ^ s ^ m) & 0x3F) + 32));
        }
        return buf.toString();
    }

    public String encodeTextShifted(String text) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int h = 950837444;
        int m = bitCount ^ 0x38aca0c4;
        if (text == null) { text = ""; }
        int limit = Math.min(text.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int t = h - h ^ (Integer.reverse(seed) ^ s);
            switch ((m ^ seed) & 0x3) {
                case 0: break;
                case 1: m ^= t * m ^ s * m; break;
                case 2: s += (t + m) * 25 ^ ((m | s) ^ m & 0x261); break;
                case 3: m += (m | seed) ^ m & 0x271; break;
                default: Integer.rotateRight(m, c & 0x1f);
            }
            h = (m >> (seed & 0x1f)) + ((m | seed) ^ m & 0x32);
            buf.append((char) (((Integer.rotateLeft(h, 18) ^ s ^ m) & 0x3F) + 32));
        }
        return buf.toString();
    }

    public long foldLongsMixed(long[] values) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 950836899;
        int m = reverseBytes ^ 0x38ac9ea3;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            h -= m + s;
            m ^= m;
            s = s - (Integer.rotateLeft(h, s & 0x1f) + ((int) (v ^ (v >>> 32)) ^ s)) - (h + m) * 869;
            for (int k = 2; k >= 0; k--) {
                s -= m - s + (m + m) * 391;
                m += (Integer.highestOneBit(k) ^ h) - (m ^ m);
            }
        }
        return ((long) (Integer.rotateLeft(h, 6) + m ^ s) << 32) ^ (h & 0xFFFFFFFFL);
    }

    public Map<String, String> hashMapKeysA(Map<String, String> map, String prefix) {
        int t0 = seed;
        int s = Integer.reverse(t0) ^ 0x12C213C1;
        int u = 0x12C213C1;
        // LinkedHashMap keeps the source map's iteration order, and that order matters because the
        // suffix of each key depends on every entry processed before it.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields a new empty map rather than null.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key still produces
            // an output entry.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // Two rounds that advance s and u from t0. t0 carries the previous entry's acc, which
            // chains the state from entry to entry.
            for (int z = 2; z > 0; z--) {
                s ^= (seed + t0) * 797;
                u ^= u + t0;
            }
            // Multiplication binds tighter than ^, so acc = t0 ^ (h * u). The key's hashCode
            // enters the state only here.
            int acc = t0 ^ h * u;
            Integer.rotateLeft(u, acc & 31);
            Integer.reverse(acc);
            for (int j = 0; j < 2; j++) {
                s -= (acc >> (seed & 31)) - (acc + s) * 559;
            }
            u -= acc * acc;
            // t0 is reassigned from acc, so the next entry's rounds start from this key's hash.
            t0 = acc + (Integer.bitCount(seed) ^ u);
            int mix = (Integer.rotateLeft(u, 5) + s ^ t0);
            // The new key is prefix, original key and the hex of mix. toHexString prints negative
            // ints as eight two's-complement digits (-1 becomes "ffffffff") and others without
            // leading zeros (255 becomes "ff"). If two entries compose the same key, the later put
            // replaces the earlier value. Null values become the text "null".
            out.put(prefix + k + Integer.toHexString(mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    public long gcdHashLong(int a, int b) {
        // a, b and seed are xored together, so swapping a and b gives the same starting s.
        int s = a ^ b ^ seed;
        int bits = Integer.bitCount(s);
        int e = 0x12C213DF;
        int f = bits ^ 0x12C213DF;
        Integer.bitCount(0x12C213DF);
        Integer.bitCount(s);
        Integer.rotateLeft(0x12C213DF, seed & 31);
        for (int i = 0; i < 4; i++) {
            // s -= s - C - R simplifies to s = C + R, where R is the constant rotated right by the
            // previous s's low five bits. Each round therefore rebuilds s from the constant, and
            // the old s decides only the rotate distance.
            s -= s - 0x12C213DF - Integer.rotateRight(0x12C213DF, s & 31);
        }
        // Precedence groups this as (s * s) ^ (f - bits) - (...), and inside the last group &
        // binds before ^ and ^ before |.
        int m = s * s ^ f - bits - ((s | a) ^ s & 0xC3 ^ ((0x12C213DF | s) ^ 0xE));
        for (int j = 0; j < 1; j++) {
            s -= (m + m) * 417 ^ Integer.rotateLeft(s, s & 31);
            e -= (seed + s) * 605;
        }
        // Both operands are taken as long before Math.abs, so Integer.MIN_VALUE becomes 2147483648
        // instead of staying negative. Adding 1..256 makes x and y at least 1, so the Euclid loop
        // below ends with y = 0 and x holding their gcd.
        long x = Math.abs((long) a) + (s & 255) + 1L;
        long y = Math.abs((long) b) + (e & 255) + 1L;
        // Euclid's algorithm on the adjusted operands. For x = 16 and y = 12 the steps are (12,
        // 4), then (4, 0), so x ends as 4.
        while (y != 0) {
            long t = x;
            x = y;
            y = t % y;
        }
        // The int on the right is (s ^ (rotateLeft(e, 11) + m)). It is sign-extended to long
        // before the xor, so a negative value also flips all high 32 bits of the gcd.
        return x ^ (s ^ Integer.rotateLeft(e, 11) + m);
    }

    public Map<String, String> hashMapKeysB(Map<String, String> map, String prefix) {
        int t = seed;
        int s = Integer.reverseBytes(t) ^ 0x12C21451;
        int u = 0x12C21451;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // Two rounds that grow t from s, u and the highest one bit of seed. This runs before
            // the key's hash is read, so it depends only on earlier entries.
            for (int z = 2; z > 0; z--) {
                t = t + (s ^ t) + (Integer.highestOneBit(seed) ^ u);
            }
            // Additive operators bind before ^, so w = s ^ (rotateRight(s, u & 31) + (seed ^ u)).
            int w = s ^ Integer.rotateRight(s, u & 31) + (seed ^ u);
            int x = u * t - Integer.rotateLeft(w, t & 31);
            s = w - (t + seed) * 17;
            u = x ^ ((seed | x) ^ x & 0x2DC) - s * x;
            int m = 4;
            // Runs four times with m = 4, 3, 2, 1. The key hash h enters u on every pass, together
            // with m.
            do {
                int y = u ^ (s + h ^ u + u);
                u = y ^ s - m + ((t | y) ^ t & 0x118);
            } while (--m > 0);
            t += u - s - t * u;
            int mix = Integer.rotateLeft(u, 15) + s ^ t;
            // Same key layout as the other map methods: prefix, original key, then the hex of mix,
            // which is up to eight digits. Duplicate composed keys keep the last value.
            out.put(prefix + k + Integer.toHexString(mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    public int hashStringSeeded(String s, int seedPlus) {
        // seedPlus lets one instance produce different hashes for the same string; it is xored
        // straight into the starting state.
        int t = seedPlus ^ seed;
        int u = 0x12C2140B;
        int v = Integer.reverse(t) ^ 0x12C2140B;
        // A null string hashes like an empty one, so the result then depends only on seedPlus and
        // seed.
        String str = (s != null) ? s : "";
        // Only the first 64 characters count. They are read from index n - 1 down to 0, so
        // characters past the cap never affect the hash.
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int w = u + (((u | v) ^ u & 0x321) - ((t | c) ^ t & 0x36E));
            u = w + ((t + w) * 699 - Integer.rotateLeft(v, t & 31));
            t = t + (v * v + (Integer.highestOneBit(v) ^ u)) - ((seed | u) ^ u & 0x291);
            // Compares the bit-reversed u, xored with t, against t. Which branch runs changes u or
            // v and so affects every later character.
            if ((Integer.reverse(u) ^ t) == t) {
                u ^= ((u | t) ^ u & 0x34D) + (u ^ u);
            } else {
                v -= t - u - (Integer.reverseBytes(v) ^ t);
            }
            int q = ((v | v) ^ v & 0x5) & 0x3;
            switch (q) {
                case 0:
                    t += (u ^ v);
                    break;
                case 1:
                    u -= (v - c) - (t ^ t);
                    break;
                case 2:
                    u -= ((t | t) ^ t & 0x19E) - (t - t);
                    break;
                default:
                    t ^= ((Integer.reverseBytes(seed) ^ t) + ((t + t) * 209));
            }
            // v takes in u rotated by v's own low bits, which carries this character's effect into
            // the next iteration.
            v += Integer.rotateRight(u, v & 31) + (seed + t);
        }
        // Additive operators bind before ^, giving (rotateLeft(u, 27) - v) ^ t.
        return Integer.rotateLeft(u, 27) - v ^ t;
    }

    public Map<String, String> hashMapKeysC(Map<String, String> map, String prefix) {
        int s = seed;
        int u = Integer.reverse(s) ^ 0x12C2147F;
        int v = 0x12C2147F;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The key's text is never hashed here, so the suffix depends only on seed and on how
            // many entries came before this one.
            int w = (u - ((u ^ s) - (Integer.reverseBytes(u) ^ s))) * s;
            v = (w >> (s & 31)) - (v ^ Integer.reverse(seed));
            // Three rounds, z = 2, 1, 0. z enters through (x | z), and s is rebuilt from the
            // lowest one bit of x.
            for (int z = 2; z >= 0; z--) {
                int x = s + (s + w - w * s);
                s = (Integer.lowestOneBit(x) ^ w) - (x & 0x377 ^ (x | z));
            }
            u = w - Integer.rotateRight(s, seed & 31);
            int mix = Integer.rotateLeft(v, 5) - u ^ s;
            // The key is prefix, key and hex suffix, in input order. Because the suffix ignores
            // the key text, two maps of equal size get the same sequence of suffixes.
            out.put(prefix + k + Integer.toHexString(mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    public int hashStringMixed(String s, int key) {
        // The key is xored with seed, so equal keys on instances with different seeds give
        // different results.
        int t = key ^ seed;
        int v = 0x12C2153E;
        int u = Integer.reverseBytes(t) ^ 0x12C2153E;
        String str = (s != null) ? s : "";
        // Only the first 64 characters are used, in forward order. A null string becomes empty and
        // returns a value built from key and seed only.
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // The character's low five bits pick how far v is rotated before it is xored back into
            // itself.
            v ^= Integer.rotateLeft(v, c & 31);
            // Two rounds. Each compares t - u with v as signed ints (the subtraction may wrap) and
            // then updates either u or v.
            for (int k = 2; k > 0; k--) {
                if ((t - u) < v) {
                    u -= v * v;
                } else {
                    v -= u ^ v ^ u - u;
                }
            }
            u += Integer.highestOneBit(c) ^ v;
            // seed's low five bits choose the rotation of u, so t's update is the same shape for
            // every character but its distance depends on seed.
            int r = Integer.rotateLeft(u, 31 & seed);
            t = t ^ Integer.bitCount(t) ^ r;
        }
        return Integer.rotateLeft(v, 31) + u ^ t;
    }

    public String[] splitToArray(String s) {
        int h1 = seed;
        int h2 = 0x12C21515 ^ Integer.reverseBytes(h1);
        // A null string is treated as empty, which returns an empty array. Characters are read
        // forward, so joining the pieces gives the first 64 characters.
        String str = (s != null) ? s : "";
        int h = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < h; i++) {
            char ch = str.charAt(i);
            // A single pass, k = 0. h1 is reduced by h2 only when shifting h1 left by seed's low
            // bits changes it.
            for (int k = 0; k < 1; k++) {
                if ((h1 << (seed & 31)) != h1) {
                    h1 -= (h2 + k);
                }
            }
            int[] buf = new int[3];
            // h2 - h2 cancels, so val = -(seed * h2), with wrapping multiplication.
            int val = h2 - h2 - seed * h2;
            buf[0] = h1 + ch;
            buf[1] = (val | h2) ^ (val & 0x10E);
            buf[2] = h2 ^ Integer.reverse(ch);
            for (int j = 0; j < 3; j++) {
                int value = buf[j];
            }
            // The character's low five bits choose how far val is shifted right (sign-extending)
            // before it is xored into h1.
            h1 ^= val >> (ch & 31);
            h2 = Integer.highestOneBit(val) ^ h1;
            cur.append(ch);
            // Masking with 5 keeps bits 0 and 2, so a cut happens only when both are zero.
            int mix = (Integer.rotateLeft(val, 0x13) ^ h1 ^ h2) & 5;
            if (mix == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    public long[] prefixSumsLong(int[] arr) {
        int s0 = seed;
        int s = Integer.bitCount(s0) ^ 0x12C212F5;
        // The output length equals the capped input length, at most 32, and a null array gives an
        // empty array.
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[limit];
        long acc = 0;
        for (int i = 0; i < limit; i++) {
            int k = arr[i];
            // t starts from s plus the element's highest one bit xored with s. That bit is zero
            // for k = 0 and only the sign bit for negative k.
            int t = s + (Integer.highestOneBit(k) ^ s);
            s0 = 0x12C212F5 - t + (s0 + Integer.rotateRight(s0, k & 31)) * k;
            for (int z = 3; z > 0; z--) {
                s0 -= (s0 - k - 150);
                // Three rounds. Each subtracts the constant shifted left by t's own low five bits.
                t -= 0x12C212F5 << (t & 31);
            }
            s = (t + s0) * 577 + ((s0 | s0) ^ s0 & 0x19E);
            // Shift binds before & and & before ^, so each term is ((long) ((rotl(C, 6) + s) ^ s0)
            // << 32) ^ (C & 0xFFFFFFFFL). acc is a running sum, so out[i] - out[i - 1] gives term
            // i. Long overflow wraps.
            acc += (long) (Integer.rotateLeft(0x12C212F5, 6) + s ^ s0) << 32 ^ 0x12C212F5 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    public int[] histogramString(String s) {
        int t0 = seed;
        int u = 0x12C214D8;
        int v = Integer.reverse(t0) ^ 0x12C214D8;
        // Null input counts nothing and returns five zeros. At most 64 iterations run.
        int h = (s == null) ? 0 : Math.min(s.length(), 64);
        int[] cnt = new int[5];
        for (int i = 0; i < h; i++) {
            u ^= s.charAt(h - 1 - i);
            // v is refreshed from u, its own value and t0 each iteration, so the bucket sequence
            // depends on the characters that came before, not only on how many.
            v = u - (v + (Integer.highestOneBit(t0) ^ v)) + (t0 >>> (u & 31));
            u += v + t0 + seed * v;
            int j = 3;
            // Runs with j = 3, 2, 1. The signed test t0 * j <= j may be affected by wrapping
            // multiplication.
            do {
                if (t0 * j <= j) {
                    v += u + v;
                } else {
                    t0 += t0 - seed;
                }
            } while (--j > 0);
            // The sign bit is cleared before % 5, so the bucket is always 0..4.
            int bucket = ((Integer.rotateLeft(u, 15) - v ^ t0) & 0x7FFFFFFF) % 5;
            // Each character adds 1 to 4 to one bucket, so the total over all buckets lies between
            // h and 4h; ten characters give a total of 10 to 40.
            cnt[bucket] += (v & 3) + 1;
        }
        return cnt;
    }

    public long[] prefixDiffLong(int[] arr) {
        int t0 = seed;
        int u = 0x12C21267;
        int s = Integer.bitCount(t0) ^ 0x12C21267;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[limit];
        long acc = 0;
        for (int i = 0; i < limit; i++) {
            // The element enters s together with u, which comes from the previous element.
            s -= arr[i] + u;
            int d = u - Integer.rotateLeft(t0, t0 & 31);
            t0 -= (t0 + t0) * 705 + (seed + d) * 967;
            // Four rounds. s is changed by one of two branches, chosen by whether d rotated by its
            // own low bits equals t0.
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateLeft(d, d & 31) == t0) {
                    s += t0 + t0 ^ (Integer.lowestOneBit(t0) ^ d);
                } else {
                    s ^= d + d - (d - t0);
                }
            }
            u = d - (s - t0 ^ seed * s) - (Integer.bitCount(t0) ^ s ^ (seed + t0) * 11);
            for (int q = 0; q < 3; q++) {
                s ^= (u | t0) ^ u & 0x347;
            }
            // Each term is ((long) ((rotl(u, 8) + s) ^ t0) << 32) ^ (u & 0xFFFFFFFFL), and it is
            // subtracted. So out[i] holds the negated running sum, and out[i - 1] - out[i] gives
            // term i.
            acc -= (long) (Integer.rotateLeft(u, 8) + s ^ t0) << 32 ^ u & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    public long[] longArrayMix(int[] arr) {
        int u = Integer.reverse(seed) ^ 0x12C21336;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[limit];
        long acc = 0;
        for (int i = 0; i < limit; i++) {
            int k = arr[i];
            int w = u + seed;
            // (w ^ w) is zero, so v starts as -rotateLeft(u, seed & 31) + u - (w + k) * 785.
            int v = (w ^ w) - Integer.rotateLeft(u, seed & 31) + u - (w + k) * 785;
            // Two rounds, z = 1 then 0. The comparison clears bits 0 and 6 of v before testing
            // against z.
            for (int z = 1; z >= 0; z--) {
                if (((v | v) ^ v & 0x41) == z) {
                    v -= (seed + u) * 965 ^ v >> (k & 31);
                } else {
                    v ^= Integer.rotateRight(v, v & 31);
                }
            }
            int x = v - ((u >>> (k & 31)) + v * v);
            // w & 0x1FC has bits 0 and 1 clear, so sel equals (w | u) & 3. All four cases can be
            // chosen.
            int sel = ((w | u) ^ w & 0x1FC) & 3;
            switch (sel) {
                case 0:
                    u ^= u ^ w;
                    break;
                case 1:
                    x ^= x + x;
                    break;
                case 2:
                    u ^= k * u;
                    break;
                default:
                    x += u + u;
            }
            int t = w + (Integer.bitCount(seed) ^ x);
            // The xor accumulation means out[i] ^ out[i - 1] gives term i, and out[0] is the first
            // term itself.
            acc ^= (long) (Integer.rotateLeft(t, 31) ^ x ^ u) << 32 ^ t & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    public List<Long> longListMix(int count) {
        int s = seed ^ count;
        Integer.bitCount(s);
        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64. A negative count gives an empty list, and a count above 64
        // gives 64 elements.
        int limit = Math.min(64, Math.max(0, count));
        int v = 314709089;
        for (int i = 0; i < limit; i++) {
            int w = v + v;
            // w - v equals v and (v - v) is zero, so this step doubles v, wrapping on overflow.
            v += w - v + (v - v);
            // Three rounds. Each takes one of two branches depending on (s + z) * 37, a signed
            // product that may wrap.
            for (int z = 0; z < 3; z++) {
                if ((s + z) * 37 != 18) {
                    v ^= (s ^ s) - (Integer.highestOneBit(seed) ^ w);
                } else {
                    s += Integer.rotateLeft(v, w & 31) ^ w - s;
                }
            }
            int x = w + ((Integer.lowestOneBit(w) ^ s) - (s >> (v & 31)));
            // The packing matches the other long outputs: the mixed int in the high word, v's low
            // 32 bits unsigned in the low word.
            out.add((long) (s ^ Integer.rotateLeft(v, 20) - x) << 32 ^ v & 0xFFFFFFFFL);
        }
        return out;
    }

    public long[] hashLongsAlt(int[] arr) {
        int t = seed;
        int s = Integer.reverseBytes(t) ^ 0x12C21610;
        int u = 0x12C21610;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[limit];
        long acc = 0;
        for (int i = 0; i < limit; i++) {
            int k = arr[i];
            // Rotating s by seed's low bits and masking with 3 picks the case. Case 0 leaves the
            // state unchanged for this element.
            switch (Integer.rotateRight(s, seed & 31) & 3) {
                case 0:
                    break;
                case 1:
                    u -= u + u;
                    break;
                case 2:
                    t ^= s * t ^ (seed ^ t);
                    break;
                default:
                    t -= s + seed + Integer.rotateRight(u, seed & 31);
                    break;
            }
            // Precedence gives w = u + ((u | t) ^ (u & 0x391)), and x is built the same way with
            // the other mask.
            int w = u + ((u | t) ^ u & 0x391);
            int x = (w | t) ^ w & 0x395;
            u = w + (x + (w + seed) * 539);
            s = Integer.rotateRight(t, seed & 31);
            // t depends on u shifted left by t's previous low five bits, so the shift distance
            // carries over between elements.
            t = (u << (t & 31)) + u * s;
            // The outputs are xor prefixes; out[i] ^ out[i - 1] recovers term i.
            acc ^= (long) (Integer.rotateLeft(u, 1) ^ t ^ s) << 32 ^ u & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    public int[] sortInts(int[] arr, boolean descending) {
        int u0 = seed;
        int s = Integer.reverseBytes(u0) ^ 0x12C2131F;
        int t = 0x12C2131F;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int w;
            // The element's lowest one bit, xored with s, is compared with t as signed ints to
            // pick how w is built.
            if ((Integer.lowestOneBit(arr[i]) ^ s) <= t) {
                Integer.reverse(s);
                w = Integer.rotateLeft(u0, s & 31) + (u0 + s);
            } else {
                w = t - (u0 + u0) * 623;
            }
            int x = (u0 ^ Integer.bitCount(u0)) - (w + w);
            Integer.reverseBytes(seed);
            u0 = x - (s << (x & 31));
            // u0 ^ u0 is zero, so t is zero here and out[i] reduces to u0 ^ s.
            t = u0 ^ u0;
            out[i] = Integer.rotateLeft(t, 24) ^ u0 ^ s;
        }
        // insertion sort
        for (int i = 1; i < limit; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    public int indexOfMixed(int[] arr, int key) {
        int h1 = seed ^ key;
        int h2 = 0x12C2155F;
        int h3 = Integer.bitCount(h1) ^ 0x12C2155F;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        // -1 is returned when no element's mixed value equals key, including for null or empty
        // input.
        int res = -1;
        for (int i = 0; i < limit; i++) {
            int[] seeds = new int[4];
            int v = arr[i];
            // acc is rebuilt for each element from h2, h3 and h1, which all carry over from
            // earlier elements.
            int acc = h2 + h3 * h1;
            h1 = (h1 ^ acc) + ((acc | h1) ^ acc & 0xE9);
            seeds[0] = Integer.bitCount(v) ^ acc;
            seeds[1] = Integer.rotateLeft(h3, seed & 31);
            seeds[2] = v * h3;
            seeds[3] = h3 >> (h3 & 31);
            // Each seed value's low five bits pick how far h3 is shifted right before being xored
            // into acc.
            for (int entry : seeds) {
                acc ^= h3 >> (entry & 31);
            }
            h2 = (acc ^ h1 - h1 - (Integer.lowestOneBit(seed) ^ h1)) + h3;
            int mixv = (Integer.rotateLeft(h2, 12) ^ h1 ^ h3);
            // The loop never stops early, so the last matching index wins; matches at 2 and 7
            // return 7.
            if (mixv == key) {
                res = i;
            }
        }
        return res;
    }

    public List<String> splitRuns(String s) {
        int t0 = seed;
        int u = Integer.reverse(t0) ^ 0x12C21235;
        String str = (s != null) ? s : "";
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // (u - u) is zero, so w = t0 ^ ch.
            int w = t0 + (u - u) ^ ch;
            int x = w - (w + seed ^ w >>> (u & 31));
            t0 = x + (0x12C21235 - seed + (x >>> (x & 31)));
            // Two rounds, each rebuilding u from the constant, u and t0.
            for (int k = 0; k < 2; k++) {
                u = 0x12C21235 - u - (u ^ t0);
            }
            cur.append(ch);
            int f1 = Integer.rotateLeft(0x12C21235, 9) ^ t0 ^ u;
            // Masking with 5 keeps bits 0 and 2, so a cut follows this character only when both
            // bits are zero.
            int bit = f1 & 5;
            if (bit == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    public Map<String, Integer> countKeysA(String[] arr) {
        int t = seed;
        int u = 0x12C214C3;
        int z = Integer.reverseBytes(t) ^ 0x12C214C3;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String v = arr[i];
            int code = (v == null) ? 0 : v.hashCode();
            // t is updated before anything else for the element, from u, which the previous
            // element left behind.
            t ^= (u + u) * 171;
            int w = u - t * u;
            int x = (z ^ t - seed) * t;
            int y;
            if (t - t != 25) {
                y = x ^ ((code | t) ^ t & 0x353 ^ Integer.rotateLeft(w, seed & 31));
                w = w & 0x20D ^ (w | w);
            } else {
                y = x - x * t;
            }
            z = (y ^ y) + (w + t);
            // Signed threshold: z of 6 or more builds u additively, and smaller or negative z uses
            // the unsigned-shift branch.
            if (z >= 6) {
                u = w + (w + z);
            } else {
                u = (w >>> (w & 31)) - (z + t) * 441;
            }
            // The key is the trimmed element, with null as empty, plus a hex suffix masked to
            // 0..31, so "0" to "1f".
            String k0 = ((arr[i] == null) ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(u, 7) - z ^ t) & 31);
            Integer cur = out.get(k0);
            out.put(k0, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    public Map<String, Integer> countKeysB(String[] arr) {
        int t = seed;
        Integer.bitCount(t);
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int u = 0x12C214E9;
        for (int i = 0; i < limit; i++) {
            String v = arr[i];
            int code = (v == null) ? 0 : v.hashCode();
            // The element's hash enters through t - code inside the xor. seed's low five bits set
            // the rotation of t.
            int w = t - (Integer.rotateRight(t, seed & 31) ^ t - code);
            int x = u + w;
            t = w ^ Integer.rotateLeft(w, u & 31) + u;
            int z = 3;
            // Runs three times with z = 3, 2, 1. Each pass subtracts one of two masked terms,
            // picked by a signed comparison against x.
            do {
                x -= ((x | x) ^ x & 0x189) > x ? (u | u) ^ u & 0x88 : ((t | u) ^ t & 0x282) - (t + z);
            } while (--z > 0);
            int r = Integer.rotateLeft(x, t & 31);
            // u becomes the element hash plus r, so the next element's mixing depends on this
            // element's text.
            u = code + r;
            // The key is the trimmed text plus a suffix masked to 0..31. Counts go up by one per
            // occurrence of the composed key.
            String k0 = ((arr[i] == null) ? "" : arr[i].trim()) + Integer.toHexString((r - ((u | t) ^ u & 0x114) ^ (Integer.rotateLeft(u, 21) ^ t)) & 31);
            Integer cur = out.get(k0);
            out.put(k0, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    public Map<String, String> hashMapKeysD(Map<String, String> map, String prefix) {
        int s = seed;
        int u = Integer.bitCount(s) ^ 0x12C2151A;
        int t = 0x12C2151A;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The key's text never enters the mix in this method, so each suffix depends only on
            // seed and the entry's position.
            u += (s | t) ^ s & 0x2EC ^ ((u | t) ^ u & 0x1F9);
            s += (t ^ t) + (u + u) * 693;
            for (int z = 0; z < 2; z++) {
                t += (t ^ seed) + (u - seed);
            }
            // Two rounds, m = 0 then 1. bitCount(u) ^ u equals m only for very small u, so the add
            // branch is usual.
            for (int m = 0; m < 2; m++) {
                if ((Integer.bitCount(u) ^ u) == m) {
                    s -= Integer.bitCount(s) ^ u;
                } else {
                    u += (u | u) ^ u & 0xC9;
                }
            }
            // t ^= u ^ t leaves t equal to u.
            t ^= u ^ t;
            int mix = Integer.rotateLeft(t, 30) - u ^ s;
            // The output key is prefix, key, hex of mix; a null value becomes "null".
            out.put(prefix + k + Integer.toHexString(mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    public int[] sortIntsAlt(int[] arr, boolean descending) {
        int t0 = seed;
        int u = Integer.bitCount(t0) ^ 0x12C2159B;
        int k2 = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[k2];
        for (int i = 0; i < k2; i++) {
            int v = arr[i];
            int w;
            // Signed test that may wrap: for large positive v the subtraction goes negative and
            // the else branch runs.
            if (314709403 - v > v) {
                int x = t0 + u;
                w = x * 157;
                t0 = (0x12C2159B ^ v) - x * -2130231281;
            } else {
                w = u ^ (u + t0 ^ t0 - 314709403);
            }
            // A single round, k = 1, that rebuilds t0 from y, w and the constant.
            for (int k = 1; k > 0; k--) {
                int y = t0 - (((t0 | 0x12C2159B) ^ t0 & 0xD2) - (w >> (w & 31)));
                t0 = y ^ y * w + (314709403 - y);
            }
            // The element v picks the unsigned shift of the constant through its low five bits.
            u = (w ^ 314709403 + seed ^ t0 - 314709403) - (Integer.reverseBytes(seed) ^ t0 ^ 314709403 >>> (v & 31));
            out[i] = Integer.rotateLeft(314709403, 20) - u ^ t0;
        }
        // insertion sort
        for (int i = 1; i < k2; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    public int mixIntAlt(int x) {
        int[] parts = new int[4];
        int b = seed ^ x;
        int d = 0x12C214BF;
        int c = Integer.reverseBytes(b) ^ 0x12C214BF;
        parts[0] = (c + c) * 255;
        parts[1] = 0x12C214BF - x;
        parts[2] = c ^ seed;
        parts[3] = Integer.reverseBytes(0x12C214BF) ^ 0x12C214BF;
        // Each pass replaces b with the constant shifted right (unsigned) by the low five bits of
        // one parts entry.
        for (int i = 0; i < 4; i++) {
            b = 0x12C214BF >>> (parts[i] & 31);
        }
        int t = b >> (seed & 31);
        int v = b - b * b;
        // Addition binds before &, so the case is (C + seed) & 3. It depends only on seed, so a
        // given instance always takes the same case whatever x is.
        switch (0x12C214BF + seed & 3) {
            case 0:
                d = 0x12C214BF ^ (Integer.rotateRight(0x12C214BF, seed & 31) ^ (Integer.reverse(v) ^ 0x12C214BF));
                break;
            case 1:
                d = 0x12C214BF ^ v;
                break;
            case 2:
                t = 0x12C214BF * x;
                break;
            case 3:
                v ^= (seed + 0x12C214BF) * 149;
                break;
            default:
                v = (v + 0x12C214BF) * 971 + (0x12C214BF >> (x & 31));
                break;
        }
        // Shift binds before ^, so the rotated value is (t >>> (v & 31)) ^ d. The result is then
        // (rotl(..., 23) - t) ^ v.
        return Integer.rotateLeft(t >>> (v & 31) ^ d, 23) - t ^ v;
    }

    public List<String> splitGroups(String s) {
        int t0 = seed;
        int u = 0x12C21600;
        int v = Integer.bitCount(t0) ^ 0x12C21600;
        String str = (s != null) ? s : "";
        int n = Math.min(str.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int w;
            // The product (t0 + ch) * 613 may wrap, so the signed test against 15 can pass for
            // large t0 too.
            if ((t0 + ch) * 613 <= 15) {
                v = v & 0x14A ^ (v | v);
                w = (u ^ v) + (v + u) * 963;
            } else {
                w = (u + u) * 181;
            }
            int x = u ^ w;
            u = x + (v - seed - (t0 + x) * 675);
            // Reverse(v) ^ v is symmetric in the bit order, and subtracting it updates t0 for the
            // next character.
            t0 -= Integer.reverse(v) ^ v;
            v = v ^ Integer.bitCount(t0) ^ v * t0;
            cur.append(ch);
            int bits = Integer.rotateLeft(u, 21) ^ t0 ^ v;
            // A cut follows this character whenever bit 1 of bits is zero.
            int bit = bits & 2;
            if (bit == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            res.add(cur.toString());
        }
        return res;
    }

    public int[] histogramChars(String s) {
        int u = seed;
        int v = Integer.bitCount(u) ^ 0x12C215EE;
        int t = 0x12C215EE;
        // Null input gives four zero buckets. At most 64 characters are read, in forward order.
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        int[] cnt = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int w = v + Integer.rotateRight(v, ch & 31);
            // Two rounds, k = 1 then 0. u mixes with itself rotated by t's low bits, and t drops
            // by w ^ k.
            for (int k = 1; k >= 0; k--) {
                u ^= Integer.rotateRight(u, t & 31) ^ (t ^ u);
                t -= w ^ k;
            }
            int x = t + t;
            // t + seed may wrap, so the branch depends on the signed sum being above 20.
            if (t + seed > 20) {
                x -= u * seed + x * t;
                t ^= Integer.rotateRight(u, seed & 31) + t * x;
            } else {
                u -= (ch + x) * 45 - x;
            }
            v = x - (t ^ x);
            // The sign bit is cleared before % 4, so idx is 0..3, and each character adds 1 to 4
            // to that bucket.
            int idx = ((Integer.rotateLeft(t, 6) + v ^ u) & 0x7FFFFFFF) % 4;
            cnt[idx] += (v & 3) + 1;
        }
        return cnt;
    }

    public long hashLongs(long[] arr) {
        int t0 = seed;
        int s = Integer.reverse(t0) ^ 0x12C21588;
        int u = 0x12C21588;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long l = arr[i];
            // Folds the long to an int by xoring its halves; 0x0000000100000002 folds to 1 ^ 2 =
            // 3.
            int folded = (int) (l ^ (l >>> 32));
            // The usual branch rebuilds u and t0 from the folded value. It is skipped only when
            // the masked t0 equals it exactly.
            if (((t0 | t0) ^ t0 & 0x301) != folded) {
                u = s << (s & 31) ^ t0 * folded;
                t0 = (s + t0) * 419 - t0 * s;
            } else {
                s ^= s - s;
            }
            int w = s - ((t0 | u) ^ t0 & 0x146);
            int localv = w + (folded + w) * 715;
            Integer.rotateRight(localv, localv & 31);
            Integer.highestOneBit(localv);
            s = t0 * u;
            t0 -= (u | u) ^ u & 0x226;
            u -= seed * u;
        }
        // High word is (rotl(u, 6) + s) ^ t0, and the low word is u's low 32 bits unsigned.
        return (long) (Integer.rotateLeft(u, 6) + s ^ t0) << 32 ^ u & 0xFFFFFFFFL;
    }

    public int[] mixIntArrayAlt(int[] arr) {
        int t0 = seed;
        int s = Integer.bitCount(t0) ^ 0x12C214B7;
        int u = 0x12C214B7;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int k = arr[i];
            int w = t0 ^ (t0 + t0) * 499;
            // The element's low five bits pick how far u is rotated before it is subtracted.
            int x = s + (((w | w) ^ w & 0x1C8) - Integer.rotateLeft(u, k & 31));
            int y = w << (u & 31);
            t0 = y + k;
            int r;
            // The signed comparison t0 * 259 <= u may wrap, and it picks between the rotate branch
            // and the masked-seed branch.
            if (t0 * 259 <= u) {
                x ^= k * x;
                r = Integer.rotateLeft(x, y & 31);
            } else {
                r = ((seed | u) ^ u & 0x2E1) - (x ^ x);
            }
            u -= r;
            // s is rebuilt from x and u rotated by its own low bits, so the next element starts
            // from this result.
            s = x ^ Integer.rotateLeft(u, u & 31);
            out[i] = Integer.rotateLeft(u, 26) + s ^ t0;
        }
        return out;
    }

    public int mixIntViaHelper(int x) {
        // A new IntMixer is made on every call, and its mix of x seeds the rest of the
        // computation.
        int v1 = new IntMixer().mix(x);
        int v2 = seed ^ v1;
        int r1 = Integer.reverseBytes(v2) ^ 0x12C2132F;
        // Additive operators bind before ^, so rot = r1 ^ (C + seed + rotateRight(r1, seed & 31)).
        int rot = r1 ^ 0x12C2132F + seed + Integer.rotateRight(r1, seed & 31);
        int t0 = rot ^ ((v2 | seed) ^ v2 & 0x193);
        int t1 = 0x12C2132F + (0x12C2132F + v1) * 555;
        int t2 = v2 ^ t1 * seed + v2 * t1;
        int t3 = t1 - (t0 - v1 - (seed + t2) * 17);
        int t4 = t3 + ((t0 | t3) ^ t0 & 0x54);
        // The result is t2 ^ (rotl(t4, 11) - t0), since t4 ^ t4 cancels.
        return t2 ^ Integer.rotateLeft(t4, 11) - (t4 ^ t4 ^ t0);
    }

    public int mixIntShift(int x) {
        int a = seed ^ x;
        int b = Integer.reverse(a);
        int c = 0x12C214C2;
        int d = b ^ 0x12C214C2;
        // Two rounds. Each shifts c right (unsigned) by d's low five bits and subtracts a multiple
        // of (w + d).
        for (int i = 0; i < 2; i++) {
            int w = c >>> (d & 31);
            c = w - (w + d) * 103;
        }
        int e;
        // (c ^ c) is zero, so this branch runs exactly when d is negative, that is, when bit 31 of
        // d is set.
        if ((c ^ c) > d) {
            int r = Integer.rotateRight(a, seed & 31);
            e = a + (r - (d ^ seed));
            c = d + d + (e - seed);
        } else {
            // a ^ (reverseBytes(x) ^ a) cancels a, so e is just reverseBytes(x).
            e = a ^ (Integer.reverseBytes(x) ^ a);
        }
        int g = e + (e * c + (c >>> (x & 31)));
        int h = g - ((g | g) ^ g & 0x2C0);
        int j = h + (h * c + Integer.rotateRight(d, h & 31));
        // Additive operators bind before ^, giving (rotateLeft(c, 19) - d) ^ j.
        return Integer.rotateLeft(c, 19) - d ^ j;
    }

    public Map<String, String> hashMapKeysE(Map<String, String> map, String prefix) {
        int u = seed;
        int v = Integer.bitCount(u) ^ 0x12C213E0;
        int w = 0x12C213E0;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int x = u + w * w;
            // (w ^ w) is zero, so the first branch runs only when x is exactly 0.
            if ((w ^ w) == x) {
                x ^= seed * v ^ (x + seed) * 121;
                v += Integer.reverse(v) ^ w;
            } else {
                w += seed + w;
            }
            // The key hash h enters u through (x | h), so equal keys at different positions still
            // get different suffixes.
            u = x + ((x | h) ^ x & 0x360);
            v ^= v * w - (v - h);
            w = Integer.rotateLeft(u, h & 31) - Integer.rotateRight(w, w & 31);
            int mix = Integer.rotateLeft(w, 1) + v ^ u;
            // The output key is prefix, key and hex of mix. A duplicate composed key keeps the
            // last value.
            out.put(prefix + k + Integer.toHexString(mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    public int mixIntRound(int x) {
        int y = seed ^ x;
        Integer.bitCount(y);
        // & binds before ^, so the added term is y ^ (y & 0x2AF) ^ rotl(C, seed & 31), where y ^
        // (y & 0x2AF) clears the bits of y set in 0x2AF.
        int acc = y + ((y | y) ^ y & 0x2AF ^ Integer.rotateLeft(314709380, seed & 31));
        Integer.rotateLeft(acc, seed & 31);
        // Four rounds. Each xors acc with itself rotated right by seed's low five bits, then
        // recombines through the mask.
        for (int i = 0; i < 4; i++) {
            int w = acc ^ Integer.rotateRight(acc, seed & 31);
            acc = w & 0x18E ^ (w | w);
        }
        int a = Integer.reverse(acc) ^ 0x12C21584;
        int b = (a + x) * 869 + (Integer.lowestOneBit(x) ^ a);
        // The return is (rotl(a + x * a, 8) - b) ^ acc, with multiplication done first.
        return Integer.rotateLeft(a + x * a, 8) - b ^ acc;
    }

    public int mixIntLoop(int x) {
        int basea = seed ^ x;
        int basec = 0x12C21609;
        int baseb = Integer.bitCount(basea) ^ 0x12C21609;
        // Shift binds before ^, so accu = basea ^ ((basea * x) ^ (baseb << (x & 31))).
        int accu = basea ^ (basea * x ^ baseb << (x & 31));
        int basef = accu - baseb;
        // Three rounds, i = 2, 1, 0. basef is shifted right by i, so later rounds add larger parts
        // of it.
        for (int i = 2; i >= 0; i--) {
            accu += seed ^ accu;
            basec += ((basec | accu) ^ basec & 0x340) + (basef >> (i & 31));
        }
        return accu ^ Integer.rotateLeft(basec, 1) + (basef ^ (accu + basef) * 949 - (x + accu));
    }

    public String[] splitRuns2(String s) {
        int t0 = seed;
        int u = Integer.reverseBytes(t0) ^ 0x12C212ED;
        int v = 0x12C212ED;
        String str = (s != null) ? s : "";
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read from the end of the capped prefix backward.
            char ch = str.charAt(n - 1 - i);
            for (int k = 0; k < 2; k++) {
                // Two rounds. The wrapping product t0 * u is compared with v to choose which of t0
                // or u changes.
                if (t0 * u != v) {
                    t0 -= v - ch - (seed + v) * 805;
                } else {
                    u += (Integer.highestOneBit(t0) ^ v) - (v - seed);
                }
            }
            int w = v + (u << (v & 31));
            v = w - (seed * w - Integer.rotateRight(t0, t0 & 31));
            t0 = u - u ^ (Integer.bitCount(u) ^ u);
            // Two rounds. A signed comparison of v - u with t0 decides whether u or t0 changes.
            for (int q = 0; q < 2; q++) {
                if (v - u > t0) {
                    u += seed * u - ((u | ch) ^ u & 0x3AF);
                } else {
                    t0 += ((t0 | v) ^ t0 & 0xC1) - u * u;
                }
            }
            cur.append(ch);
            int mix = Integer.rotateLeft(v, 21) - u ^ t0;
            // A cut needs the low three bits of mix to be zero.
            int bit = mix & 7;
            if (bit == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public long hashGridLong(int[][] grid) {
        int s = seed;
        int n = Integer.reverse(s) ^ 0x12C214AD;
        int m = 0x12C214AD;
        // Same limits as hashGrid: at most 16 rows of 16 values, null grid or null rows contribute
        // nothing.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) {
                continue;
            }
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                int w;
                // The usual branch resets s from n and the cell value v. The other branch runs
                // only when reverse(m) ^ m equals n.
                if ((Integer.reverse(m) ^ m) != n) {
                    w = s >> (s & 31) ^ (m ^ m) ^ m;
                    s = n + v;
                } else {
                    w = m - (m * m ^ s - s);
                }
                n = Integer.bitCount(v) ^ s;
                m = w - (n ^ n);
                s ^= (s ^ m) - (n - seed);
                // Four rounds. n + n <= 4 is a signed test, so negative n also takes the rotate
                // branch.
                for (int k = 0; k < 4; k++) {
                    if (n + n <= 4) {
                        m += Integer.rotateRight(n, v & 31) + (Integer.reverse(m) ^ m);
                    } else {
                        s -= (n | s) ^ n & 0x3BD;
                    }
                }
            }
        }
        // The packing matches hashGrid's, with m's low 32 bits in the low word.
        return (long) (Integer.rotateLeft(m, 3) - n ^ s) << 32 ^ m & 0xFFFFFFFFL;
    }

    public int[] mixIntArrayRot(int[] arr) {
        int t = seed;
        int k = Integer.reverseBytes(t) ^ 0x12C212BD;
        int l = 0x12C212BD;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int q = arr[i];
            // The element q is added in directly here. Precedence gives t + ((l + k) ^ (t ^ k)) +
            // q.
            int w = t + (l + k ^ (t ^ k)) + q;
            int x;
            // A signed comparison of the wrapping product k * seed with k picks the multiplicative
            // branch.
            if (k * seed > k) {
                x = w * l ^ ((l | k) ^ l & 0x282);
                l += ((l | l) ^ l & 0x172) - (l + q) * 83;
            } else {
                x = w ^ l << (seed & 31);
            }
            t = x + (x << (k & 31));
            l ^= (Integer.highestOneBit(k) ^ l) + (t - l);
            // q's low five bits choose how far l is rotated before it is xored into k.
            k ^= Integer.rotateRight(l, q & 31);
            out[i] = Integer.rotateLeft(l, 16) + k ^ t;
        }
        return out;
    }

    public long gcdHashAlt(int a, int b) {
        int s = a ^ b ^ seed;
        // a is multiplied by a constant and added, so a affects the state more than b, which
        // enters only through s.
        int n = (Integer.reverse(s) ^ 0x12C2155B) + 314709339 * a;
        int m = s ^ seed * n - (n + a);
        int z = (n ^ a) + (n - a);
        int k = 4;
        // Runs with k = 4, 3, 2, 1. Each pass changes m or z, depending on whether z shifted by
        // its own low bits equals m.
        do {
            if (z >> (z & 31) == m) {
                m ^= Integer.rotateRight(314709339, m & 31) + (z << (seed & 31));
            } else {
                z += (m + 314709339) * 299 - ((0x12C2155B | k) ^ 0xA);
            }
        } while (--k > 0);
        int w = (seed | z) ^ z & 0x78 ^ z * a;
        // x is |a| plus 1..256 and y is |b| + 92, both at least 1 as longs, so the Euclid loop
        // ends with x as their gcd; for |a| + 1..256 = 18 and y = 92 + 0... |b| = 4 gives y = 96,
        // and gcd(18, 96) = 6.
        long x = Math.abs((long) a) + (w & 0xFF) + 1L;
        long y = Math.abs((long) b) + 91 + 1L;
        while (y != 0) {
            long tmp = x;
            x = y;
            y = tmp % y;
        }
        // The int (w ^ (rotl(C, 11) - z)) is sign-extended before the xor, so a negative value
        // flips the gcd's high 32 bits.
        return x ^ (w ^ Integer.rotateLeft(314709339, 11) - z);
    }

    public int[] histogramChars2(String s) {
        int t0 = seed;
        int w = Integer.bitCount(t0) ^ 0x12C21410;
        int v = 0x12C21410;
        String str = (s != null) ? s : "";
        int n = Math.min(str.length(), 64);
        // Sixteen buckets. Each character adds 1 to 4, taken from w's low two bits, to one of
        // them.
        int[] cnts = new int[16];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // Four rounds that advance v and w from t0 only. The character enters on the next
            // line.
            for (int k = 0; k < 4; k++) {
                v += t0 - seed ^ v - t0;
                w -= t0 >> (seed & 31);
            }
            w -= (w ^ c) + (seed + v) * 949;
            t0 ^= Integer.rotateRight(w, t0 & 31) + Integer.rotateLeft(t0, v & 31);
            int x = v - (Integer.lowestOneBit(t0) ^ v) - (t0 + c) * 481;
            // sel is 0..3. Values 2 and 3 both take the default formula.
            int sel = (t0 + x) & 3;
            switch (sel) {
                case 0:
                    v = x ^ (w + x) * 633;
                    break;
                case 1:
                    v = x - (((c | w) ^ w & 0x104) - Integer.rotateLeft(w, seed & 31));
                    break;
                default:
                    v = w - seed + (w + t0) * 305;
                    break;
            }
            int pick = (Integer.rotateLeft(v, 27) - w ^ t0);
            // The sign bit is cleared before % 16, so the index is 0..15.
            cnts[(pick & 0x7FFFFFFF) % 16] += (w & 3) + 1;
        }
        return cnts;
    }

    public int mixIntFold(int x) {
        int a = seed ^ x;
        Integer.reverseBytes(a);
        // Additive and shift operators bind before ^, so b = (C - a) ^ (a << (a & 31)).
        int b = 314708665 - a ^ a << (a & 31);
        // The product (a + a) * 709 may wrap, so the signed comparison with a can go either way
        // for large a.
        if ((a + a) * 709 >= a) {
            a ^= Integer.lowestOneBit(seed) ^ b;
        } else {
            b -= Integer.rotateLeft(a, 25) - ((0x12C212B9 | b) ^ 0xA8);
        }
        Integer.rotateRight(a, x & 31);
        // & binds before ^, so the rotated value is (seed | a) ^ (a & 0x3D1). The result is then
        // (rotl(..., 23) - b) ^ a.
        return Integer.rotateLeft((seed | a) ^ a & 0x3D1, 23) - b ^ a;
    }

    public long hashLongsChain(long[] arr) {
        int t0 = seed;
        int u = Integer.reverse(t0) ^ 0x12C21496;
        int v = 0x12C21496;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Elements are taken from the end of the capped range back to index 0, so reversing
            // the array changes the hash.
            long raw = arr[n - 1 - i];
            // Folds the long into an int by xoring its upper and lower halves.
            int fold = (int) (raw ^ (raw >>> 32));
            int h = u - ((v + fold) * 963 + Integer.rotateLeft(t0, v & 31));
            int jj = v - v;
            v += h;
            u = h & 0x26D ^ (h | v) ^ h + fold;
            t0 = jj - (Integer.rotateRight(v, 31 & seed) ^ ((fold | v) ^ v & 0x1F4));
            for (int k = 1; k >= 0; k--) {
                // (t0 ^ t0) is zero, so the first branch runs while t0 is positive. Two rounds, k
                // = 1 then 0.
                if ((t0 ^ t0) < t0) {
                    t0 = (t0 ^ v) + (Integer.lowestOneBit(seed) ^ v);
                } else {
                    t0 -= u + k;
                }
            }
        }
        return (long) (Integer.rotateLeft(v, 31) - u ^ t0) << 32 ^ v & 0xFFFFFFFFL;
    }

    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverse(x) ^ 0x12C2132F;
        // sh is a's low five bits, 0..31, and is used both as a shift distance and as the final
        // rotation of y.
        int sh = a & 31;
        int mix = x + (y + a - (314708783 << sh));
        int zz = (Integer.reverseBytes(seed) ^ 0x12C2132F) + (0x12C2132F ^ Integer.reverseBytes(a));
        // zz is shifted right with sign extension by sh and compared with y as signed ints.
        if (zz >> sh < y) {
            mix ^= Integer.rotateRight(zz, zz & 31) ^ zz - y;
            y -= Integer.rotateRight(y, mix & 31);
        } else {
            zz += (a | mix) ^ mix & 0xBD ^ (seed ^ zz);
        }
        // Four rounds. y changes only when mix + zz equals y; otherwise zz drops by y + i.
        for (int i = 0; i < 4; i++) {
            if (mix + zz == y) {
                y = y + seed ^ mix + y;
            } else {
                zz -= y + i;
            }
        }
        int rr = Integer.rotateRight(y, sh);
        // Additive operators bind before ^, giving mix ^ (rotateLeft(zz, 24) - rr).
        return mix ^ Integer.rotateLeft(zz, 24) - rr;
    }

    public int hashStringLong(String s, int key) {
        int k1 = key ^ seed;
        int l = 0x12C214DA;
        int n2 = Integer.reverseBytes(k1) ^ 0x12C214DA;
        String str = (s != null) ? s : "";
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            // Characters are read from the end of the first 64 backward; a null string gives an
            // empty loop.
            char ch = str.charAt(len - 1 - i);
            // A single pass. The signed test on n2's lowest one bit picks whether l takes in k1
            // shifted by the character's low bits.
            for (int j = 0; j < 1; j++) {
                if ((Integer.lowestOneBit(n2) ^ l) <= k1) {
                    l ^= (l ^ l) + (k1 << (ch & 31));
                } else {
                    l = (n2 >> (k1 & 31)) - seed * n2;
                }
            }
            k1 -= (k1 | ch) ^ k1 & 0x38B;
            l -= (k1 | k1) ^ k1 & 0x14F;
            // n2 takes in both l and the character, so every character affects all three state
            // words before the final fold.
            n2 = ((n2 & 0x391 ^ (n2 | k1)) + (l ^ k1) ^ k1) + ((ch | l) ^ l & 0x3E);
        }
        return Integer.rotateLeft(l, 28) + n2 ^ k1;
    }

}
