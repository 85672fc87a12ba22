package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.mixing.IntMixer;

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

}
