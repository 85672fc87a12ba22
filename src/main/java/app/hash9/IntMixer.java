/*
 * Turns strings, int and long arrays, maps and single ints into scrambled strings, chunk lists,
 * hash buckets, counted keys, histograms, sorted arrays and folded longs through independent
 * deterministic mixing routines. Each method copies the public seed into local working variables
 * and walks a bounded prefix of its input (32 or 64 elements for most, 16 by 16 for the matrix).
 * It updates those locals with wrapping int arithmetic, rotations and branches picked from low
 * bits, then emits one result per element or one packed value. No method writes seed or keeps
 * anything between calls, so calls may come in any order, and apart from mixHashedInt, which also
 * depends on StringHasher, repeated calls with the same seed and arguments return equal results.
 * Null arrays, strings and maps are treated as empty.
 */
package app.hash9;

import app.hash84.StringHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class IntMixer {

    /**
     * Starting value for every method's working state, read at call time; changing it changes
     * every output, and no method assigns it.
     */
    public int seed = 782473;
    public final long salt = 973457776L;

    // Scrambles up to 64 characters, read back to front, into printable characters.
    public String scrambleString(String input) {
        int state = seed;
        int hash = Integer.reverse(state) ^ 0x3A05CD14;
        int depth = 973458708;
        String safeInput = input == null ? "" : input;
        int limit = Math.min(safeInput.length(), 64);
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Reads the first 64 characters in reverse rather than the last 64: for a
            // 100-character input limit is 64, so charAt runs from index 63 down to 0 and
            // characters 64 to 99 are never read.
            char ch = safeInput.charAt(limit - 1 - i);

            hash -= (hash + state) * 235 + depth * state;

            // Only the low two bits of depth + state choose the update, so exactly one of the four
            // numbered cases runs per character.
            switch ((depth + state) & 0x3) {
                case 0 -> depth ^= seed + depth;
                case 1 -> hash += (state + state) * 165;
                case 2 -> state -= seed * state;
                // Additive and multiplicative operators bind tighter than ^, so the right-hand
                // side is (depth - hash) ^ (state * hash).
                case 3 -> state += depth - hash ^ state * hash;
                default -> hash -= ((seed | hash) ^ hash & 0x250) + (depth - state);
            }

            int fold = state - (state ^ depth ^ (Integer.reverse(depth) ^ hash));
            depth -= seed * hash;
            // The character enters the state here, and its low five bits also pick how far depth
            // is rotated, so every later character's output depends on all characters read before
            // it.
            state = (fold ^ fold * fold) - (ch ^ depth ^ Integer.rotateRight(depth, ch & 0x1F));

            // Masking to six bits and adding 32 keeps each output char in 32..95, from space to
            // underscore; e.g. a masked value of 33 yields 65, 'A'. The result has exactly one
            // char per character read, so its length equals limit.
            result.append((char) (((Integer.rotateLeft(depth, 16) + hash ^ state) & 0x3F) + 32));
        }
        return result.toString();
    }

    // Groups up to 32 integers into 16 buckets chosen by a running hash.
    public Map<Integer, List<Integer>> bucketIntsByHash(int[] arr) {
        int state = seed;
        int hash = Integer.bitCount(state) ^ 0x3A05CC36;
        int depth = 973458486;
        // Only the first 32 values are grouped; a null array gives an empty map.
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        // TreeMap keeps buckets sorted by index, so iteration starts at the lowest occupied
        // bucket; buckets that receive nothing never appear as keys.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < length; i++) {
            int value = arr[i];

            // The default arm covers both 2 and 3, and it resets hash from depth and the current
            // value.
            switch ((hash ^ depth) & 0x3) {
                case 0 -> state ^= (seed | depth) ^ depth & 0xF8;
                case 1 -> hash ^= (seed | depth) ^ depth & 0x25E ^ hash + seed;
                default -> hash = depth - value;
            }

            depth -= (hash + hash) * 793;
            // Reads as hash ^ (state + depth), since + binds tighter than ^.
            int mixed = hash ^ state + depth;
            hash = mixed ^ (Integer.reverseBytes(mixed) ^ state ^ Integer.rotateRight(depth, seed & 0x1F));

            // Clearing the sign bit before % 16 keeps the index in 0..15, because Java's % of a
            // negative int is negative; e.g. an all-ones mix becomes 0x7FFFFFFF, and 0x7FFFFFFF %
            // 16 is 15.
            int bucket = ((Integer.rotateLeft(depth, 2) ^ state ^ hash) & 0x7FFFFFFF) % 16;

            List<Integer> group = buckets.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                buckets.put(bucket, group);
            }

            // The list receives the input XORed with the current hash, not the input itself;
            // within one bucket, entries keep input order.
            group.add(value ^ hash);
        }

        return buckets;
    }

    // Builds up to 64 longs from a hash chain seeded with the length.
    public List<Long> generateLongSequence(int len) {
        // key uses the raw len rather than the clamped count, so len 64 and len 100 both yield 64
        // elements but start from different keys.
        int key = seed ^ len;
        int hash = Integer.reverseBytes(key) ^ 0x3A05CBAC;
        int depth = 973458348;
        List<Long> result = new ArrayList<>();

        // Clamps the count to 0..64: a negative len gives an empty list, 10 gives ten elements and
        // 500 gives 64.
        int total = Math.min(64, Math.max(0, len));

        for (int i = 0; i < total; i++) {
            // index runs from total - 1 down to 0, so each element's step depends on its distance
            // from the end of the list.
            int index = total - 1 - i;

            hash ^= Integer.rotateLeft(depth, key & 0x1F);

            int step = depth - ((hash | index) ^ hash & 0x283)
                + ((Integer.reverseBytes(index) ^ hash) + (index + key) * 537);

            // Two rounds, each of which either grows step or folds step into hash, depending on a
            // signed comparison of the current values.
            for (int j = 0; j < 2; j++) {
                if (((step | hash) ^ step & 0x285) <= step) {
                    step += (key + step) * 103;
                } else {
                    hash += seed * step;
                }
            }

            depth = step + ((step | hash) ^ step & 0x147);
            key += key * depth;

            // Shifts and & bind tighter than ^, so this is (mixed << 32) ^ (depth & 0xFFFFFFFFL):
            // the upper half holds the mixed int and the lower half holds depth. E.g. mixed 1 and
            // depth -1 give 0x00000001FFFFFFFF; without the mask, -1 would widen to all ones and
            // invert the upper half.
            result.add((long) (Integer.rotateLeft(depth, 29) + hash ^ key) << 32 ^ depth & 0xFFFFFFFFL);
        }

        return result;
    }

    // Counts each trimmed string with a hashed hex suffix appended.
    public Map<String, Integer> countHashedStrings(String[] items) {
        int state = seed;
        int hash = 0x3A05C9B6 ^ Integer.reverse(state);

        int length = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> stats = new LinkedHashMap<>();

        for (int i = 0; i < length; i++) {
            String current = items[i];
            // String.hashCode feeds the mix; a null item contributes 0 here and is later counted
            // under an empty string plus suffix.
            int twist = current == null ? 0 : current.hashCode();

            int depth = (hash + twist) * 813;
            hash ^= (depth + state) * 473 ^ seed * depth;

            // Starting at 2 with a post-decrement, the body runs twice, with j equal to 1 and then
            // 0 inside.
            for (int j = 2; j-- > 0;) {
                hash ^= seed * state ^ (depth ^ twist);
                depth ^= ((depth | state) ^ depth & 0x2DC) + (state + hash) * 365;
            }

            if ((depth ^ twist) > hash) {
                int mask = depth * state - Integer.rotateRight(hash, twist & 0x1F);
                hash = mask - ((mask + state) * 543 - (depth + depth) * 21);
            } else {
                state ^= Integer.bitCount(state) ^ hash;
            }

            int spread = Integer.rotateLeft(depth, twist & 0x1F) ^ depth;
            String raw = items[i] == null ? "" : items[i].trim();
            // The key is the trimmed text plus the lowercase hex of a 5-bit value, so the suffix
            // is "0" to "1f". Equal strings can get different suffixes because the hash keeps
            // running, and different items can meet in one key: "a" with suffix "1f" and "a1" with
            // suffix "f" both give "a1f".
            String code = raw + Integer.toHexString((Integer.rotateLeft(spread, 18) ^ state ^ hash) & 0x1F);

            // LinkedHashMap keeps keys in first-seen order. A repeated key raises its count, so
            // the counts add up to the number of items processed, at most 32.
            Integer match = stats.get(code);
            stats.put(code, match == null ? 1 : match + 1);
        }

        return stats;
    }

    // Mixes up to 32 integers with a rotating state.
    public int[] mixIntArray(int[] values) {

            int width = seed;
            int prev = Integer.reverseBytes(width) ^ 0x3A05CB84;
            int phase = 973458308;

            // The output length equals the processed count; values beyond index 31 are not read
            // and have no slot in the result.
            final int limit = values == null ? 0 : Math.min(values.length, 32);
            int[] outcome = new int[limit];

            for (int i = 0; i < limit; i++) {
                int item = values[i];

                // The shift distance is limited to 0..31. Java masks int shift distances to five
                // bits anyway, so the mask only makes that range visible.
                width -= (phase << (width & 0x1F)) + (width + prev);

                int leftMix = Integer.rotateLeft(prev, width & 0x1F);

                // XOR with the lowest set bit clears that bit; e.g. leftMix 0b1100 has lowest bit
                // 0b0100, so carry is 0b1000. For 0 the result stays 0.
                int carry = Integer.lowestOneBit(leftMix) ^ leftMix;

                int fold = leftMix ^ carry - (leftMix ^ seed);

                // & binds tighter than ^, so the selector is the low two bits of (width | seed) ^
                // (width & 0x5F). The default arm handles 2 and 3 and is the only arm that reads
                // item.
                switch (((width | seed) ^ width & 0x5F) & 0x3) {
                    case 0 -> fold ^= Integer.rotateRight(fold, seed & 0x1F);
                    case 1 -> width += fold + fold - (prev + width) * 439;
                    default -> fold ^= (Integer.reverse(prev) ^ width) - (prev - item);
                }

                int flip = width ^ width;
                phase = fold + (flip + flip);

                outcome[i] = Integer.rotateLeft(phase, 7) - prev ^ width;

            }

            return outcome;
    }

    // Splits up to 64 characters into chunks at hash-chosen points.
    public List<String> splitStringChunks(String input) {
        int state = seed;
        int mask = Integer.reverseBytes(state) ^ 0x3A05CD0F;
        int wave = 973458703;
        String safeInput = input == null ? "" : input;
        int size = Math.min(safeInput.length(), 64);

        List<String> lines = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < size; i++) {
            // Reads characters front to back, up to 64.
            char raw = safeInput.charAt(i);

            int step = wave + (((wave | state) ^ wave & 0x1B5) + state * state);

            int value = step + (mask * mask + (step + raw));
            // The unsigned shift brings a state-chosen bit position down to the bottom, and & 0x3
            // then picks one of four updates; the default handles 3.
            switch ((value >>> (state & 0x1F)) & 0x3) {
                case 0 -> state = mask * raw;
                case 1 -> state += state * mask ^ Integer.rotateLeft(value, mask & 0x1F);
                case 2 -> state = Integer.highestOneBit(value) ^ value;
                default -> value ^= value * raw;
            }

            mask ^= ((value | value) ^ value & 0x2E0) + (seed + value);

            wave = value ^ state * state + Integer.rotateRight(value, state & 0x1F);

            chunk.append(raw);

            int check = Integer.rotateLeft(wave, 18) ^ state ^ mask;

            // A cut falls after the current character whenever the low two bits of check are zero.
            if ((check & 0x3) == 0) {
                lines.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        // Flushes the unfinished tail. Every character is appended before the cut test, so no part
        // is empty, joining the parts gives back the first 64 characters, and an empty input gives
        // an empty list.
        if (chunk.length() > 0) {
            lines.add(chunk.toString());
        }

        return lines;
    }

    // Counts how many times each trimmed string + hashed suffix appears.
    public Map<String, Integer> countHashedTokens(String[] items) {
        int state = seed;
        int hash = Integer.reverseBytes(state) ^ 0x3A05CC46;
        int depth = 973458502;

        int length = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < length; i++) {
            String item = items[i];
            int twist = item == null ? 0 : item.hashCode();

            // & binds tighter than ^, so the subtracted term is hash ^ (hash & 0x1A4) plus the
            // rotated state.
            hash -= ((hash | hash) ^ hash & 0x1A4) + Integer.rotateLeft(state, depth & 0x1F);

            for (int j = 0; j < 2; j++) {
                depth ^= depth + state + state * state;
            }

            state -= state * hash - (state - seed);
            depth = ((state | twist) ^ state & 0x2CE) - (depth ^ twist);

            String raw = items[i] == null ? "" : items[i].trim();
            // Uses the same key scheme as countHashedStrings: trimmed text, with null read as "",
            // plus a hex suffix from "0" to "1f", though the suffix bits come from a different
            // mix.
            String key = raw + Integer.toHexString((Integer.rotateLeft(depth, 20) ^ state ^ hash) & 0x1F);

            // Keys stay in first-seen order, and the counts add up to the number of items
            // processed.
            Integer count = counts.get(key);
            counts.put(key, count == null ? 1 : count + 1);
        }

        return counts;
    }

    // Mixes up to 32 integers with a rotating depth value.
    public int[] mixIntValues(int[] arr) {
        int width = seed;
        int depth = Integer.bitCount(width) ^ 0x3A05CABC;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] output = new int[limit];

        for (int i = 0; i < limit; i++) {
            int value = arr[i];

            int top = (width - 3 + depth) * 739 + (width + 973458105);
            depth = Integer.rotateLeft(depth, depth & 0x1F) + 1142605296 ^ depth;
            int mixed = top + ((top | value) ^ top & 0x13D);

            // The comparison is signed, so a rotated depth with its top bit set is negative and
            // takes the else branch.
            if (Integer.rotateRight(depth, seed & 0x1F) > 20) {
                depth = value + 973458108;
            } else {
                mixed += Integer.rotateLeft(depth, mixed & 0x1F);
            }

            width = Integer.rotateLeft(mixed, mixed & 0x1F);

            // The rotated constant is the same for every element, so per-element variation comes
            // only from width and depth.
            output[i] = Integer.rotateLeft(973458108, 24) ^ width ^ depth;
        }

        return output;
    }

    // Derives up to 32 bytes from a state keyed by the given value.
    public byte[] mixBytes(byte[] source, int magic) {
        // magic is XORed with seed, so the same source gives different bytes for different magic
        // values; a null source gives an empty array whatever magic is.
        int mask = magic ^ seed;
        int state = Integer.bitCount(mask) ^ 0x3A05CA37;
        int layer = 973457975;

        int limit = source == null ? 0 : Math.min(source.length, 32);
        byte[] output = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte base = source[i];

            layer -= mask - state;
            int shifted = mask - ((Integer.lowestOneBit(layer) ^ state) + (state + state) * 155);

            int rotate;
            // A value equals its rotation by its own low five bits whenever those bits are 0 (a
            // rotation by 0), and also for values such as -1; other values take the else branch.
            if (Integer.rotateRight(shifted, shifted & 0x1F) == shifted) {
                rotate = layer - state + (((state | state) ^ state & 0x1D3) - (base ^ state));
            } else {
                rotate = shifted + (Integer.rotateRight(shifted, base & 0x1F) + (seed ^ shifted));
            }

            for (int j = 0; j < 2; j++) {
                if (state * j == rotate) {
                    rotate += (rotate + state) * 189;
                } else {
                    rotate = layer + state - rotate * layer;
                }
            }

            mask = rotate - rotate;

            // The cast keeps only the low eight bits, so bytes range over -128..127; e.g. an int
            // of 0x1FF becomes (byte) -1.
            output[i] = (byte) (Integer.rotateLeft(layer, 11) ^ mask ^ state);
        }

        return output;
    }

    // Folds up to 32 longs, last to first, into one long.
    public long foldLongs(long[] input) {
        int layer = seed;
        int mask = Integer.reverse(layer) ^ 0x3A05CADB;
        int shift = 973458139;

        int limit = input == null ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < limit; i++) {
            // Reads the first 32 longs from last to first. With a null or empty array the loop
            // never runs and the result depends on seed alone.
            long value = input[limit - 1 - i];

            int top = (layer + shift) * 167;
            int blend = top - (seed + top + ((layer | top) ^ layer & 0x1C2)) ^ shift << (shift & 0x1F);

            shift += Integer.rotateLeft(shift, layer & 0x1F);
            int bound = blend + ((layer | shift) ^ layer & 0x2A9 ^ (shift ^ seed));

            // The cast keeps the low half of value ^ (value >>> 32), which is the low 32 bits XOR
            // the high 32 bits; e.g. 0x0000000100000002L folds to 3. The test is a signed
            // comparison after wrapping subtraction.
            if (shift - (int) (value ^ value >>> 32) >= bound) {
                mask = bound + Integer.rotateRight(layer, bound & 0x1F);
                shift = Integer.rotateLeft(mask, seed & 0x1F) ^ (shift + layer) * 901 ^ shift;
            } else {
                mask = bound + (((bound | bound) ^ bound & 0x183) + Integer.rotateLeft(layer, seed & 0x1F));
            }
        }

        // Packs the mixed int into the upper 32 bits and shift, masked against sign extension,
        // into the lower 32.
        return (long) (Integer.rotateLeft(shift, 14) ^ layer ^ mask) << 32 ^ shift & 0xFFFFFFFFL;
    }

    // Mixes one int through four weights and a four-way branch.
    public int mixInt(int value) {
        // Four values derived from seed, the input and phase; the loop subtracts each one from
        // cache and folds the difference into phase once.
        int[] weights = new int[4];
        int cache = seed ^ value;
        int phase = Integer.reverse(cache) ^ 0x3A05CA4D;
        int wobble = 973457997;

        weights[0] = phase * 973457997;
        weights[1] = Integer.rotateRight(973457997, value & 0x1F);
        weights[2] = Integer.highestOneBit(seed) ^ cache;
        weights[3] = (seed + phase) * 839;

        for (int i = 0; i < 4; i++) {
            phase -= Integer.rotateRight(973457997, seed & 0x1F) + (cache - weights[i]);
        }

        // * binds tighter than &, and 9 leaves remainder 1 mod 4, so the selector equals (phase +
        // cache) & 3 even after overflow; e.g. a sum of 6 gives 54, and 54 & 3 is 2, the same as 6
        // & 3.
        switch ((phase + cache) * 9 & 3) {
            // A left shift discards high bits; with a shift of 31, only the constant's lowest bit
            // survives, landing in the sign position.
            case 0 -> cache = 973457473 - (973457997 << (phase & 0x1F));
            case 1 -> phase ^= phase * 973457997;
            case 2 -> wobble = 973457997 + (Integer.reverseBytes(973457997) ^ phase);
            case 3 -> wobble = (973457997 + cache) * 81 ^ ((seed | phase) ^ phase & 0x18F);
            default -> cache += Integer.reverse(cache) ^ 0x3A05CA4D ^ (973457997 + phase) * 597;
        }

        int balance = phase - ((value | phase) ^ phase & 0x1AB);
        int twist = balance - (cache * balance - (cache + cache));
        int out = cache + (twist - twist);

        return Integer.rotateLeft(wobble, 25) - twist ^ out;
    }

    // Splits up to 64 characters, read back to front, into an array of chunks.
    public String[] splitStringArray(String input) {
        int state = seed;
        int time = 973457894;
        int mask = Integer.bitCount(state) ^ 0x3A05C9E6;

        String safeInput = input == null ? "" : input;
        int safeLen = Math.min(safeInput.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder temp = new StringBuilder();

        for (int i = 0; i < safeLen; i++) {
            // Rebuilt for each character; its two entries feed two successive updates of mask.
            int[] parts = new int[2];
            char ch = safeInput.charAt(safeLen - 1 - i);

            parts[0] = Integer.rotateRight(state, ch & 0x1F);
            parts[1] = (seed + state) * 419;

            for (int k = 0; k < 2; k++) {
                mask = (mask & 0x2F1 ^ (parts[k] | mask)) + mask * mask;
            }

            int coil = time + (state ^ mask ^ (seed ^ time));
            mask ^= (coil | ch) ^ coil & 0x39F;
            time = coil * coil;
            state -= (time | mask) ^ time & 0x57 ^ (mask + ch) * 967;

            temp.append(ch);

            int count = Integer.rotateLeft(time, 18) ^ state ^ mask;
            // & 0x6 tests bits 1 and 2 and ignores bit 0, so a cut follows the character only when
            // both bits are zero.
            if ((count & 0x6) == 0) {
                output.add(temp.toString());
                temp = new StringBuilder();
            }
        }

        if (temp.length() > 0) {
            output.add(temp.toString());
        }

        // Copies the parts in order into an array; an empty input gives a zero-length array.
        return output.toArray(new String[output.size()]);
    }

    // Builds up to 64 longs from a single-pass hash chain.
    public List<Long> generateLongChain(int len) {
        int key = seed ^ len;
        int hash = Integer.bitCount(key) ^ 0x3A05CCA8;
        int depth = 973458600;
        List<Long> result = new ArrayList<>();

        // Clamps the count to 0..64 exactly as in generateLongSequence, while key keeps the raw
        // len.
        int total = Math.min(64, Math.max(0, len));

        for (int i = 0; i < total; i++) {
            int base = key - (depth + depth);
            int step = base + ((base | hash) ^ base & 0x29);
            depth = (seed | step) ^ step & 0x71;

            // Starting at 1 with a post-decrement, the body runs once, with j equal to 0 inside.
            for (int j = 1; j-- > 0;) {
                depth += step + step;
                hash += step * j + (seed + step);
            }

            key = step * hash - (hash - step);
            hash += hash - seed ^ (key ^ key);

            result.add((long) (Integer.rotateLeft(depth, 10) ^ key ^ hash) << 32 ^ depth & 0xFFFFFFFFL);
        }

        return result;
    }

    // Mixes up to 32 ints, then selection-sorts them.
    public int[] selectionSortInts(int[] values, boolean desc) {
        int state = seed;
        int mask = Integer.reverseBytes(state) ^ 0x3A05CB16;
        int tick = 973458198;

        // At most 32 values are mixed and sorted; the rest are ignored.
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[size];

        for (int i = 0; i < size; i++) {
            int[] parts = new int[4];
            int value = values[i];

            // Additive operators bind tighter than ^, so this is mask ^ (tick - (mask >> s) +
            // value + ...), with s the low five bits of value. The >> is arithmetic and keeps
            // mask's sign.
            int blend = mask ^ tick - (mask >> (value & 0x1F)) + value + ((mask | value) ^ mask & 0x85);

            parts[0] = (blend | blend) ^ blend & 0xB0;
            parts[1] = blend >> (seed & 0x1F);
            parts[2] = blend ^ blend;
            parts[3] = blend - seed;

            for (int j = 0; j < 4; j++) {
                int part = parts[j];
            }

            tick = Integer.rotateLeft(blend, blend & 0x1F);

            for (int j = 2; j-- > 0;) {
                // Shift binds tighter than <, so state is compared shifted left by 1 in the first
                // round and by 0 in the second.
                if (state << (j & 0x1F) < tick) {
                    tick -= (state + value) * 651 + (Integer.lowestOneBit(state) ^ tick);
                } else {
                    blend += Integer.bitCount(state) ^ blend ^ state >> (blend & 0x1F);
                }
            }

            mask = blend - ((Integer.reverseBytes(tick) ^ state) + ((tick | tick) ^ tick & 0x24E));

            output[i] = Integer.rotateLeft(tick, 9) + mask ^ state;
        }

        // Sorts the mixed values, not the inputs. Each pass finds the smallest remaining element,
        // or the largest when desc is true, and swaps it into position i; e.g. ascending [3, 1, 2]
        // becomes [1, 3, 2] and then [1, 2, 3]. A pass where best stays i swaps the element with
        // itself.
        for (int i = 0; i < size; i++) {
            int best = i;
            for (int j = i + 1; j < size; j++) {
                if (desc ? output[j] > output[best] : output[j] < output[best]) {
                    best = j;
                }
            }
            int tmp = output[i];
            output[i] = output[best];
            output[best] = tmp;
        }

        return output;
    }

    // Mixes up to 32 ints, then insertion-sorts them.
    public int[] sortIntCopyInsertion(int[] in, boolean desc) {
        int state = seed;
        int mask = Integer.reverse(state) ^ 0x3A05CB19;
        int tick = 973458201;

        int size = in == null ? 0 : Math.min(in.length, 32);
        int[] output = new int[size];

        for (int i = 0; i < size; i++) {
            int value = in[i];

            int lift = mask - (Integer.rotateRight(tick, seed & 0x1F) ^ (mask ^ tick));
            tick -= lift + tick;
            state += seed;
            mask = lift - (lift + value - ((tick | state) ^ tick & 0x14A));

            for (int j = 1; j-- > 0;) {
                state = mask + value;
                mask ^= state - seed ^ (state + tick) * 507;
            }

            output[i] = Integer.rotateLeft(tick, 5) ^ state ^ mask;
        }

        // Insertion sort over the mixed values: earlier elements greater than v (smaller when
        // desc) shift one slot right, and v drops into the gap. E.g. ascending [5, 2, 4] becomes
        // [2, 5, 4] at i = 1 and [2, 4, 5] at i = 2. The strict test leaves equal values in their
        // existing order.
        for (int i = 1; i < size; i++) {
            int v = output[i];
            int j = i - 1;

            for (; j >= 0 && (desc ? output[j] < v : output[j] > v); j--) {
                output[j + 1] = output[j];
            }
            output[j + 1] = v;
        }

        return output;
    }

    // Builds a 13-bin weighted histogram over up to 64 characters, read back to front.
    public int[] histogramThirteen(String input) {
        int state = seed;
        int width = Integer.reverse(state) ^ 0x3A05CB3D;
        int mark = 973458237;
        String s = input == null ? "" : input;

        int total = Math.min(s.length(), 64);
        int[] output = new int[13];

        for (int i = 0; i < total; i++) {
            char letter = s.charAt(total - 1 - i);

            // * binds tighter than &, so the arm depends on the low two bits of the product mark *
            // width.
            switch (mark * width & 3) {
                case 0 -> mark ^= mark >> (width & 0x1F);
                case 1 -> width ^= seed + state ^ (Integer.bitCount(state) ^ width);
                case 2 -> width += mark + mark + Integer.rotateLeft(mark, state & 0x1F);
                case 3 -> state -= width + mark + Integer.rotateLeft(mark, width & 0x1F);
                default -> state -= (state + mark) * 371 ^ state - seed;
            }

            int lowered = state - width * width;
            width += width ^ letter;
            state = lowered + (width - letter);
            mark -= width * state;

            // Clearing the sign bit keeps the bin in 0..12, and each character adds (width & 3) +
            // 1, which is 1 to 4. The bins therefore add up to between total and 4 × total; e.g. a
            // 10-character input adds 10 to 40. An empty input leaves all 13 bins at zero.
            output[((Integer.rotateLeft(mark, 19) ^ state ^ width) & 0x7FFFFFFF) % 13] += (width & 3) + 1;
        }

        return output;
    }

    // Splits up to 64 characters, read back to front, into chunks at hash-chosen points.
    public List<String> splitStringByMask(String input) {
        int state = seed;
        int mask = Integer.reverse(state) ^ 0x3A05CCCA;
        int base = 973458634;
        String text = input == null ? "" : input;

        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            // Only the character's low five bits serve as a shift, so 'A' (65) and 'a' (97) both
            // give 1.
            int shift = ch & 0x1F;

            state = state ^ ((state + ch) * 285 ^ state >>> shift) ^ base + mask;

            switch (state * state & 3) {
                case 0 -> state += mask - base ^ (state + base) * 405;
                case 1 -> base -= mask << shift ^ (mask ^ state);
                default -> base ^= (Integer.highestOneBit(mask) ^ mask) + state * mask;
            }

            // mask is changed only by this left shift, so its set bits only move up; once it
            // reaches 0 it stays 0 for the rest of the call.
            mask <<= shift;
            chunk.append(ch);

            // Cuts when bit 0 of the mixed value is zero; the tail is flushed after the loop, so
            // no part is empty.
            if (((Integer.rotateLeft(base, 18) - mask ^ state) & 0x1) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts;
    }

    // Groups up to 32 integers, back to front, into 7 hash-chosen buckets.
    public Map<Integer, List<Integer>> bucketIntsMod7(int[] arr) {
        int state = seed;
        int st = Integer.bitCount(state) ^ 0x3A05CBA4;
        int tm = 973458340;
        int box = arr == null ? 0 : Math.min(arr.length, 32);

        // LinkedHashMap, so buckets iterate in the order they were first used, not by index.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < box; i++) {
            // Reads the first 32 values from last to first, so earlier values are mixed after
            // later ones.
            int val = arr[box - 1 - i];

            int mix = tm - state ^ (tm + val) * 201;
            state -= state * state ^ (st ^ seed);
            tm = mix ^ (state - seed ^ (Integer.highestOneBit(st) ^ mix));

            if ((Integer.bitCount(val) ^ st) <= tm) {
                st -= Integer.reverseBytes(seed) ^ state;
                tm -= Integer.rotateLeft(tm, state & 0x1F) ^ (tm + st) * 849;
            } else {
                state += state * tm + st * tm;
            }

            // Clearing the sign bit before % 7 keeps the bucket in 0..6.
            int bucket = ((Integer.rotateLeft(tm, 16) ^ state ^ st) & 0x7FFFFFFF) % 7;

            List<Integer> group = map.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                map.put(bucket, group);
            }

            // The list receives the input XORed with st, not the raw value.
            group.add(val ^ st);
        }

        return map;
    }

    // Counts each trimmed string with a 5-bit hex suffix appended.
    public Map<String, Integer> countStringsMixed(String[] arr) {
        int state = seed;
        int st = Integer.reverseBytes(state) ^ 0x3A05CA6F;
        int tm = 973458031;
        int box = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int i = 0; i < box; i++) {
            String word = arr[i];
            int hash = word == null ? 0 : word.hashCode();

            int step = tm - (st - tm);
            int mask = state ^ st * st + Integer.rotateLeft(st, step & 0x1F);
            st += step * step;
            tm = step - (((mask | st) ^ mask & 0x154) + (step - hash));

            for (int j = 0; j < 3; j++) {
                // An unsigned shift of a negative st gives a nonnegative number, so the test holds
                // whenever st is 0 or negative, or the shift is 0. A positive st shifted by 1 to
                // 31 becomes smaller and fails; e.g. st = -8 passes and st = 8 with shift 1 fails.
                if (st >>> (mask & 0x1F) >= st) {
                    st = (tm | tm) ^ tm & 0x34B;
                } else {
                    tm = Integer.rotateRight(st, j & 0x1F);
                }
            }

            state = tm >> (mask & 0x1F) ^ (hash + mask) * 953;

            String key = (word == null ? "" : word.trim());
            // A 5-bit value, so the appended hex suffix is "0" to "1f"; the keys otherwise follow
            // the same rules as countHashedStrings.
            int cut = (Integer.rotateLeft(tm, 26) ^ state ^ st) & 0x1F;
            key = key + Integer.toHexString(cut);

            Integer n = freq.get(key);
            int next = n == null ? 1 : n + 1;
            freq.put(key, next);
        }

        return freq;
    }

    // Mixes one int with its bit count and shifts.
    public int mixSingleInt(int x) {
        int value = seed ^ x;
        int inner = Integer.bitCount(value) ^ 0x3A05CB0B;
        // + binds tighter than ^, so this is x ^ (value + ...), with the unsigned-shifted inner
        // term added afterward.
        int mixed = (x ^ value + (973458187 * inner + (value ^ inner))) + (inner >>> (seed & 0x1F));
        int spread = inner - Integer.rotateRight(inner, mixed & 0x1F);

        int rounds = 2;
        int shifted;
        do {
            int zero = mixed - mixed;
            shifted = zero + (mixed << (zero & 0x1F));
        } while (--rounds > 0);

        // The result combines three independently derived ints with XOR, so any single-bit change
        // in one of them flips the matching output bit.
        return mixed ^ Integer.rotateLeft(shifted, 31) ^ spread;
    }

    // Splits up to 64 characters into chunks when a drifting marker matches a bit pattern.
    public List<String> splitStringByDrift(String input) {
        int pt = seed;
        int ty = Integer.bitCount(pt) ^ 0x3A05CA1B;
        String text = input == null ? "" : input;
        int reach = Math.min(text.length(), 64);

        List<String> chain = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < reach; i++) {
            char v = text.charAt(i);

            // The arithmetic shift by ty's own low five bits keeps ty's sign, so a negative ty
            // stays negative.
            int shifted = ty >> (ty & 0x1F);
            int t;
            if (shifted * v >= shifted) {
                pt -= pt - v;
                t = seed * shifted + Integer.rotateLeft(shifted, pt & 0x1F);
            } else {
                t = pt - shifted - (Integer.lowestOneBit(973457947) ^ 0x3A05CA1B) + shifted;
            }

            int drift = Integer.rotateRight(t, pt & 0x1F) ^ t;

            int rounds = 2;
            do {
                if ((pt + seed) * 673 > drift) {
                    drift ^= 973457947 + seed + (seed + drift) * 129;
                } else {
                    pt = Integer.rotateRight(973457947, pt & 0x1F) - (seed + 973457947);
                }
            } while (--rounds > 0);

            ty = drift - ((Integer.reverseBytes(973457947) ^ 0x3A05CA1B) - 973457944);
            chunk.append(v);

            // & 0x5 tests bits 0 and 2, and a cut falls after the character only when both are
            // zero.
            if (((Integer.rotateLeft(973457947, 16) - ty ^ pt) & 0x5) == 0) {
                chain.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) {
            chain.add(chunk.toString());
        }
        return chain;
    }

    // Mixes one int over two short rounds.
    public int mixScalar(int x) {
        int p = seed ^ x;
        int q = Integer.bitCount(p) ^ 0x3A05CA30;
        int r = 973457968 + (p - seed + Integer.rotateLeft(q, q & 0x1F));
        int t = q + (q ^ q);

        // Runs three times, with i equal to 2, 1 and 0 inside.
        for (int i = 3; i-- > 0;) {
            p += t - t ^ ((r | t) ^ r & 0x331);
            t ^= Integer.reverse(seed) ^ p;
        }

        for (int j = 0; j < 3; j++) {
            r ^= r ^ x;
            p -= p >>> (t & 0x1F);
        }

        // This parses as (r + r) ^ p ^ (rotateLeft(r, 4) + t), since + binds tighter than ^.
        return r + r ^ p ^ Integer.rotateLeft(r, 4) + t;
    }

    // Combines two ints into one mixed value.
    public int mixIntPair(int a, int b) {
        // a and b meet only by XOR here, but later lines read a on its own, so mixIntPair(a, b)
        // and mixIntPair(b, a) generally differ.
        int mixed = b ^ a ^ seed;
        int swapped = Integer.reverseBytes(mixed);
        int d = swapped ^ 0x3A05CAE9;

        // The comparison against the constant is signed; a rotation that sets the top bit always
        // takes the else branch.
        if (Integer.rotateLeft(d, mixed & 0x1F) > 973458153) {
            mixed = d - mixed ^ swapped;
        } else {
            d += (mixed + d) * 209 - ((d | a) ^ d & 0x233);
        }

        int masked = (mixed | a) ^ mixed & 0x2E1 ^ d - d;
        int reduced = d - (masked * d + Integer.rotateRight(d, a & 0x1F));

        for (int i = 0; i < 3; i++) {
            mixed -= mixed << (mixed & 0x1F);
        }

        int folded = reduced + reduced ^ mixed;
        int total = reduced + ((Integer.highestOneBit(reduced) ^ masked) + (folded >> (folded & 0x1F)));

        return folded ^ Integer.rotateLeft(masked, 23) ^ total;
    }

    // Builds up to 64 longs from a hash chain with a four-way branch.
    public List<Long> generateLongSeries(int len) {
        int key = seed ^ len;
        int hash = Integer.reverse(key) ^ 0x3A05CA88;
        int depth = 973458056;
        List<Long> result = new ArrayList<>();

        int total = Math.min(64, Math.max(0, len));

        for (int i = 0; i < total; i++) {
            int index = total - 1 - i;

            int step = hash ^ (depth + hash) * 257 + (depth >> (depth & 0x1F));
            depth ^= seed * step + (Integer.bitCount(step) ^ key);
            int blend = key - ((Integer.highestOneBit(index) ^ step) - ((depth | key) ^ depth & 0x210));

            switch ((Integer.reverseBytes(seed) ^ step) & 3) {
                case 0 -> blend ^= blend + depth ^ (depth ^ depth);
                case 1 -> blend -= Integer.bitCount(step) ^ depth;
                case 2 -> step = (depth + blend) * 527;
                default -> depth -= blend - seed;
            }

            key = blend + ((Integer.reverseBytes(blend) ^ step) + ((step | depth) ^ step & 0x23C));
            // On the last element index is 0, so the key * index term is 0 there.
            hash = step + (key * index - ((index | depth) ^ depth & 0x19C));

            result.add((long) (Integer.rotateLeft(depth, 5) ^ key ^ hash) << 32 ^ depth & 0xFFFFFFFFL);
        }

        return result;
    }

    // Builds an 11-bin weighted histogram, one step per character (up to 64).
    public int[] histogramEleven(String input) {
        int state = seed;
        int width = Integer.reverseBytes(state) ^ 0x3A05CCA6;
        int mark = 973458598;
        String s = input == null ? "" : input;

        int total = Math.min(s.length(), 64);
        // Always eleven bins, whatever the input length; an empty input returns all zeros.
        int[] output = new int[11];

        for (int i = 0; i < total; i++) {
            s.charAt(total - 1 - i);
            state -= state - state;

            switch (((state | state) ^ state & 0x11) & 3) {
                case 0 -> mark ^= seed + width;
                case 1 -> width -= (state | width) ^ state & 0x26E;
                case 2 -> mark = state >> (state & 0x1F);
                case 3 -> state ^= state;
                default -> width = (seed + state) * 435;
            }

            mark ^= (width + mark) * 349;
            width += state - mark;

            // The bin is in 0..10 after clearing the sign bit, and each character adds 1 to 4.
            output[((Integer.rotateLeft(mark, 3) ^ state ^ width) & 0x7FFFFFFF) % 11] += (width & 3) + 1;
        }

        return output;
    }

    // Running sums of longs derived from up to 32 ints.
    public long[] prefixSumLongs(int[] values) {
        int state = seed;
        int hash = Integer.reverseBytes(state) ^ 0x3A05C9D7;
        int mark = 973457879;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] sums = new long[limit];
        // Accumulates in a long that wraps silently on overflow.
        long total = 0L;

        for (int i = 0; i < limit; i++) {
            int value = values[i];

            hash -= (state + hash) * 375;
            int low = Integer.lowestOneBit(state) ^ hash;

            // The arm comes from the low two bits of the top set bit of value XOR low; the default
            // handles 2 and 3. For a value of 0 or 1, highestOneBit's low bits equal value itself.
            switch ((Integer.highestOneBit(value) ^ low) & 3) {
                case 0 -> mark = low << (hash & 0x1F) ^ mark;
                case 1 -> Integer.lowestOneBit(value);
                default -> hash = ((mark | value) ^ mark & 0x296) - (hash - mark) ^ hash;
            }

            state = Integer.rotateRight(mark, value & 0x1F);
            total += (long) (Integer.rotateLeft(mark, 3) ^ state ^ hash) << 32 ^ mark & 0xFFFFFFFFL;
            // sums[i] holds the wrapping sum of the derived longs for elements 0 to i, so the last
            // slot is the grand total; e.g. derived values 5, 7 and -2 give 5, 12 and 10.
            sums[i] = total;
        }

        return sums;
    }

    // Returns the last index whose hashed value equals the target, or -1.
    public int lastMatchIndex(int[] values, int target) {
        int key = seed ^ target;
        Integer.reverse(key);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int hash = 973457885;
        int found = -1;

        for (int i = 0; i < count; i++) {
            int value = values[i];
            // + binds tighter than ^, so this is (key - key) ^ (hash + key).
            int step = key - key ^ hash + key;

            // Four rounds; in round j, key is shifted left by j before the XOR.
            for (int j = 0; j < 4; j++) {
                step -= Integer.rotateLeft(key, key & 0x1F);
                hash = step - hash ^ key << (j & 0x1F);
            }

            hash += key + value;

            switch (((hash | hash) ^ hash & 0x373) & 3) {
                case 0 -> key -= seed + key - (step >> (hash & 0x1F));
                case 1 -> step ^= key + hash;
                case 2 -> hash ^= Integer.rotateRight(step, key & 0x1F) ^ step * step;
                case 3 -> hash ^= hash * step - (hash + key) * 397;
                default -> key ^= value;
            }

            // found is overwritten on each hit, so the last matching index among the first 32
            // wins. A match at index 40 is never seen, and with no hit, or a null array, the
            // result stays -1.
            if ((Integer.rotateLeft(hash, 15) + step ^ key) == target) {
                found = i;
            }
        }

        return found;
    }

    // Splits up to 64 characters, read back to front, using four weights per character.
    public List<String> splitReversedByWeights(String input) {
        int state = seed;
        int mask = Integer.reverseBytes(state) ^ 0x3A05CA24;
        int mark = 973457956;
        String text = input == null ? "" : input;

        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < len; i++) {
            int[] weights = new int[4];
            char ch = text.charAt(len - 1 - i);

            weights[0] = (seed | mark) ^ mark & 0x17F;
            weights[1] = Integer.reverse(mask) ^ mask;
            weights[2] = Integer.reverseBytes(mask) ^ mark;
            weights[3] = (mark + ch) * 727;

            for (int k = 0; k < 4; k++) {
                state -= seed + mark - (weights[k] + state);
            }

            mask += (mark + mask) * 767;
            int step = mark - ((mark ^ mask) - (state + state));
            state = seed * step ^ mask - ch;
            mark = step + (Integer.highestOneBit(state) ^ step ^ (mask ^ step));

            chunk.append(ch);

            // & 4 tests bit 2 alone; a cut follows the character when that bit is clear.
            if (((Integer.rotateLeft(mark, 9) ^ state ^ mask) & 4) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts;
    }

    // Mixes up to 32 ints with rotations, then insertion-sorts them.
    public int[] sortRotatedInsertion(int[] values, boolean desc) {
        int state = seed;
        int mask = 0x3A05CC03 ^ Integer.reverseBytes(state);

        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[size];

        for (int i = 0; i < size; i++) {
            int value = values[i];
            Integer.rotateLeft(state, value & 0x1F);
            for (int k = 0; k < 3; k++) {
            }
            int mixed = value ^ state;
            state -= mask >>> (state & 0x1F) ^ (Integer.reverse(mask) ^ mixed);
            // Reads as (rotateLeft(mixed, 13) + mask) ^ state.
            output[i] = Integer.rotateLeft(mixed, 13) + mask ^ state;
        }

        // The same insertion sort as sortIntCopyInsertion, applied to the rotated values.
        for (int i = 1; i < size; i++) {
            int v = output[i];
            int j = i - 1;

            for (; j >= 0 && (desc ? output[j] < v : output[j] > v); j--) {
                output[j + 1] = output[j];
            }
            output[j + 1] = v;
        }

        return output;
    }

    // Splits up to 64 characters, read back to front, when a marker bit is clear.
    public List<String> splitReversedByParity(String input) {
        int state = seed;
        int mask = Integer.reverse(state) ^ 0x3A05CBC5;
        int mark = 973458373;
        String text = input == null ? "" : input;

        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);

            for (int j = 1; j-- > 0;) {
                if (((mark | j) ^ mark & 0x2F1) == mark) {
                    mark ^= mask + mark;
                } else {
                    state += mask * mask + (state + mask) * 573;
                }
            }

            int lift = mask + Integer.rotateRight(state, state & 0x1F);
            int base = mark + lift * state;
            int drop = base - (Integer.rotateRight(base, lift & 0x1F) - (state >> (seed & 0x1F)));
            int blend = lift ^ (Integer.bitCount(lift) ^ lift) + ((state | lift) ^ state & 0x194);

            // state * state wraps and can be negative or small even for a large state, so this is
            // a signed test on the wrapped product against the char code, which is 0 to 65535.
            if (state * state > ch) {
                mask = blend - (Integer.bitCount(seed) ^ drop);
                state -= drop * drop;
            } else {
                mask = blend & 0x3B4 ^ (blend | seed) ^ seed * state;
            }

            mark = (mask | ch) ^ mask & 0x63;
            chunk.append(ch);

            // & 2 tests bit 1 alone.
            if (((Integer.rotateLeft(mark, 31) + mask ^ state) & 2) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts;
    }

    // Running differences of longs derived from up to 32 ints.
    public long[] runningDifferenceLongs(int[] values) {
        int state = seed;
        int hash = Integer.reverse(state) ^ 0x3A05CBC9;
        int mark = 973458377;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] results = new long[limit];
        long total = 0L;

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int base = (state + hash) * 315;
            int step = hash - (Integer.highestOneBit(mark) ^ mark);

            // Three rounds; mark adds step times the round number, so the first round adds nothing
            // to mark but still changes step.
            for (int k = 0; k < 3; k++) {
                step ^= base & 0xAE ^ (base | step) ^ (seed ^ step);
                mark += step * k;
            }

            mark -= (base >> (mark & 0x1F)) - step * step;
            state = base ^ step + base - Integer.rotateRight(base, value & 0x1F);

            for (int k = 0; k < 3; k++) {
                mark = (mark >> (state & 0x1F)) - (mark + mark) * 155;
            }

            hash = ((seed | state) ^ state & 0x97) - (state ^ state);
            total -= (long) (Integer.rotateLeft(mark, 15) + hash ^ state) << 32 ^ mark & 0xFFFFFFFFL;
            // total is decreased by each derived long, so results[i] is the negated wrapping sum
            // up to i; e.g. derived 5 and 7 give -5 and -12.
            results[i] = total;
        }

        return results;
    }

    // Copies a map, prefixing each key and appending a hashed hex suffix.
    public Map<String, String> saltMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int hash = Integer.reverse(state) ^ 0x3A05CAB4;
        int mark = 973458100;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns a new, empty LinkedHashMap rather than null.
        if (map == null) {
            return result;
        }
        // A null prefix is treated as no prefix.
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // prefixed like any other key.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();

            int blend = state ^ (Integer.reverse(hash) ^ hash) + (hash >>> (keyHash & 0x1F));
            int step = mark ^ hash - mark;
            mark = step ^ hash * blend - (Integer.bitCount(blend) ^ step);
            state = blend + (mark << (mark & 0x1F) ^ ((mark | mark) ^ mark & 0x152));

            switch ((Integer.reverseBytes(hash) ^ state) & 3) {
                case 0 -> state = keyHash * state - (state ^ state);
                case 1 -> hash = (hash + state) * 801;
                default -> hash -= (keyHash + mark) * 899;
            }

            Integer.rotateRight(state, seed & 0x1F);
            for (int k = 0; k < 4; k++) {
                state ^= Integer.reverse(state) ^ hash;
            }

            // The suffix is the full 32-bit value in lowercase hex without leading zeros, one to
            // eight digits. If two entries build the same new key, the later put replaces the
            // earlier value, so the result can be smaller than the input. Entries follow the input
            // map's iteration order, null values become "null", and the input map is only read.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mark, 30) ^ state ^ hash),
                    String.valueOf(entry.getValue()));
        }

        return result;
    }

    // Mixes up to 32 ints through a four-way branch.
    public int[] scrambleIntArray(int[] values) {
        int state = seed;
        int hash = Integer.reverseBytes(state) ^ 0x3A05CBAE;
        int mark = 973458350;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[limit];

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            hash -= state - hash ^ state * state;

            // & binds looser than -, so the arm is (state - value) & 3; case 3 leaves hash
            // unchanged.
            switch (state - value & 3) {
                case 0 -> hash += seed ^ hash;
                case 1 -> hash = Integer.highestOneBit(state) ^ state;
                case 2 -> hash += Integer.rotateRight(mark, value & 0x1F) - Integer.rotateRight(hash, hash & 0x1F);
                case 3 -> { }
                default -> hash *= value;
            }

            mark = state * hash;
            state = Integer.rotateRight(mark, mark & 0x1F);
            // Reads as (rotateLeft(mark, 30) + hash) ^ state.
            output[i] = Integer.rotateLeft(mark, 30) + hash ^ state;
        }

        return output;
    }

    // Running differences of longs derived from up to 32 ints, with an inner mixing pass.
    public long[] runningDeficitLongs(int[] values) {
        int state = seed;
        int hash = Integer.reverseBytes(state) ^ 0x3A05CB39;
        int mark = 973458233;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] results = new long[limit];
        long total = 0L;

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int step = mark ^ value;
            state -= (Integer.bitCount(hash) ^ step) - Integer.rotateLeft(hash, step & 0x1F);

            // Two rounds, each folding value and hash into step.
            for (int j = 2; j-- > 0;) {
                int inner = step + (step - value - (step ^ hash));
                step = inner + state + (hash + inner);
            }

            int lift = hash - Integer.rotateLeft(hash, state & 0x1F);
            // Only gate 0 changes state here; gates 2 and 3 leave it as is.
            int gate = (state ^ lift) & 3;
            if (gate == 0) {
                state -= step + step;
            } else if (gate == 1) {
                Integer.lowestOneBit(state);
                Integer.rotateLeft(step, seed & 0x1F);
            }

            mark = lift + state;
            hash = lift + (lift << (state & 0x1F) ^ (Integer.reverseBytes(lift) ^ mark));
            total -= (long) (Integer.rotateLeft(mark, 24) ^ state ^ hash) << 32 ^ mark & 0xFFFFFFFFL;
            // results[i] is the negated wrapping sum of the derived longs up to element i.
            results[i] = total;
        }

        return results;
    }

    // Mixes up to 32 ints through a three-way branch.
    public int[] blendIntArray(int[] values) {
        int state = seed;
        int hash = Integer.bitCount(state) ^ 0x3A05CB14;
        int mark = 973458196;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[limit];

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int step = state ^ state * hash - (Integer.reverseBytes(mark) ^ state);

            // The gate takes the low two bits of (mark | hash) ^ (mark & 0x1A9); the last branch
            // covers gates 2 and 3.
            int gate = ((mark | hash) ^ mark & 0x1A9) & 3;
            int lift;
            if (gate == 0) {
                lift = (hash & 0x2CA ^ (hash | hash)) + ((seed | mark) ^ mark & 0x36D);
            } else if (gate == 1) {
                lift = hash ^ hash + step;
            } else {
                lift = hash - Integer.rotateLeft(step, value & 0x1F);
            }

            int drop = lift - (Integer.rotateLeft(lift, step & 0x1F) + (step + step));
            hash = drop + (drop - drop);
            Integer.rotateRight(step, seed & 0x1F);

            for (int k = 0; k < 3; k++) {
                step ^= step - hash;
            }

            mark -= Integer.rotateLeft(hash, mark & 0x1F);
            state = step ^ mark;
            // Reads as (rotateLeft(mark, 6) + hash) ^ state.
            output[i] = Integer.rotateLeft(mark, 6) + hash ^ state;
        }

        return output;
    }

    // Folds up to 32 longs, first to last, into one long.
    public long digestLongs(long[] values) {
        int state = seed;
        int hash = Integer.reverse(state) ^ 0x3A05CD10;
        int mark = 973458704;

        int limit = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < limit; i++) {
            long value = values[i];
            // Folds the long to its low half XOR its high half; e.g. 0x0000000100000002L gives 3.
            int folded = (int) (value ^ value >>> 32);

            int step = (hash << (mark & 0x1F)) - (hash ^ hash);
            int gate = (step + step) * 383 & 3;
            if (gate != 0) {
                step -= gate != 1 ? (step + state) * 29 + (state + state) * 203 : mark * folded - (mark << (state & 0x1F));
            } else {
                mark += mark >> (folded & 0x1F);
            }

            mark += state * step - (mark + step) * 217;
            state = ((mark | step) ^ mark & 0x167) + (step ^ folded);
            int drop = step - (step + state);

            // A signed test on a wrapped product, so its outcome does not track the size of state
            // + drop.
            if ((state + drop) * 699 > drop) {
                state = Integer.reverse(seed) ^ drop ^ drop >> (mark & 0x1F);
                hash = drop + ((drop | folded) ^ drop & 0xCC ^ Integer.rotateLeft(state, seed & 0x1F));
            } else {
                hash = drop ^ folded * mark;
            }
        }

        // mark fills the lower 32 bits unsigned; the mixed int fills the upper 32.
        return (long) (Integer.rotateLeft(mark, 10) ^ state ^ hash) << 32 ^ mark & 0xFFFFFFFFL;
    }

    // Mixes one int after passing it through the string hasher.
    public int mixHashedInt(int value) {
        // Every later step works on the hasher's result, so this method's outputs follow
        // StringHasher.mixInt as well as seed.
        int hashed = new StringHasher().mixInt(value);
        int key = seed ^ hashed;
        int base = Integer.bitCount(key) ^ 0x3A05CC0C;
        int acc = 973458444 - ((973458444 >>> (seed & 0x1F)) + (key + key) * 287);

        int lift;
        // key ^ hashed is seed ^ hashed ^ hashed, which is seed, so this branch runs exactly when
        // seed >= key as signed ints.
        if ((key ^ hashed) >= key) {
            acc -= key * key ^ (Integer.bitCount(hashed) ^ acc);
            lift = base + ((acc | key) ^ acc & 0x150 ^ base >>> (acc & 0x1F));
        } else {
            lift = base - (acc * base - (base + hashed));
        }

        int spread = lift ^ Integer.reverse(key);

        // The arm comes from the low two bits of the reversed hash XOR acc; arm 1 replaces key,
        // which the return line reads twice.
        switch ((Integer.reverse(hashed) ^ acc) & 3) {
            case 0 -> spread += spread ^ key;
            case 1 -> key = (spread + acc) * 689;
            case 2 -> acc -= (Integer.reverse(acc) ^ spread) + (seed ^ acc);
            case 3 -> acc = spread - acc;
            default -> acc -= Integer.rotateLeft(acc, seed & 0x1F) + Integer.rotateRight(key, key & 0x1F);
        }

        return Integer.rotateLeft(acc - (key - seed), 6) + spread ^ key;
    }

    // Folds up to 32 longs, last to first, into one long.
    public long digestLongsReversed(long[] values) {
        int state = seed;
        int hash = Integer.bitCount(state) ^ 0x3A05CBFF;
        int mark = 973458431;

        int limit = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < limit; i++) {
            // Reads the first 32 longs from last to first, each folded to low half XOR high half.
            long value = values[limit - 1 - i];
            int folded = (int) (value ^ value >>> 32);

            hash ^= (seed ^ hash) + hash * state;
            state ^= state ^ hash ^ hash - mark;

            for (int k = 0; k < 4; k++) {
                mark ^= Integer.rotateLeft(state, hash & 0x1F);
                state -= hash * state - (hash ^ state);
            }

            int round = 2;
            do {
                // round is 2 and then 1; the test is signed after the multiply wraps.
                if ((mark + round) * 605 < 18) {
                    state += hash - folded;
                } else {
                    hash += Integer.rotateLeft(state, mark & 0x1F);
                }
            } while (--round > 0);

            mark = ((state | hash) ^ state & 0x15F) - (folded ^ hash) ^ mark;
        }

        // Reads as ((rotateLeft(mark, 27) - hash) ^ state) << 32, XORed with mark's unsigned low
        // 32 bits.
        return (long) (Integer.rotateLeft(mark, 27) - hash ^ state) << 32 ^ mark & 0xFFFFFFFFL;
    }

    // Folds up to 32 longs into one long through a four-way branch.
    public long compressLongs(long[] values) {
        int state = seed;
        int hash = Integer.reverseBytes(state) ^ 0x3A05CCBF;
        int mark = 973458623;

        int limit = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < limit; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);

            switch (hash * hash & 3) {
                case 0 -> mark += state + hash;
                case 1 -> state -= mark + mark;
                case 2 -> state -= (mark + state) * 9;
                case 3 -> state -= (state | folded) ^ state & 0x380;
                default -> hash = (hash | state) ^ state & 0x1F7;
            }

            // An unsigned shift, so a negative state gives a nonnegative result whenever the shift
            // is 1 to 31.
            int shifted = state >>> (folded & 0x1F);
            int lift = hash + (shifted - shifted);
            int scaled = (folded + state) * 211;
            state -= scaled ^ state - seed;
            hash = lift ^ (mark ^ lift) + (state + lift);
            mark ^= (state ^ hash) - (seed + state) * 663;
        }

        // mark occupies the lower 32 bits of the result; for a null or empty array it is the
        // starting value derived from seed.
        return (long) (Integer.rotateLeft(mark, 8) - hash ^ state) << 32 ^ mark & 0xFFFFFFFFL;
    }

    // Mixes two ints and combines them with the GCD of their offset magnitudes.
    public long mixedGcd(int first, int second) {
        int mixed = first ^ second ^ seed;
        Integer.reverse(mixed);
        int shifted = mixed << (seed & 0x1F);
        int offset = 973457893 - ((mixed + 973457893) * 47 + (973457893 << (seed & 0x1F)));
        // bitCount of first is 0 to 32 and is XORed into the low bits of the product term.
        int spread = shifted * shifted ^ Integer.rotateRight(shifted, mixed & 0x1F) ^ Integer.bitCount(first);

        if (spread * offset <= mixed) {
            offset = ((spread | first) ^ spread & 0x191) + Integer.rotateLeft(spread, offset & 0x1F);
            mixed ^= (spread >>> (offset & 0x1F)) - (offset << (spread & 0x1F));
        } else {
            spread -= spread + offset - (offset - seed);
        }

        int twist = offset - (Integer.rotateLeft(mixed, offset & 0x1F) - offset * mixed);

        // Euclid's algorithm on the two offset magnitudes.
        long x = Math.abs((long) first) + (mixed & 0xFF) + 1L;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. Adding
        // the masked byte plus 1 makes each operand at least 1, so y starts nonzero and the loop
        // ends with x as the gcd; e.g. x = 12 and y = 18 step through (18, 12), (12, 6) and (6,
        // 0), giving 6.
        long y = Math.abs((long) second) + (twist & 0xFF) + 1L;
        while (y != 0L) {
            long rest = x % y;
            x = y;
            y = rest;
        }

        // The int inside the parentheses widens with sign extension before the XOR, so a negative
        // mix flips all upper 32 bits of the gcd.
        return x ^ (mixed ^ Integer.rotateLeft(twist, 30) ^ spread);
    }

    // Builds up to 64 longs from a hash chain with two inner rounds.
    public List<Long> generateLongStream(int len) {
        int key = seed ^ len;
        int hash = Integer.reverseBytes(key) ^ 0x3A05CC4D;
        int depth = 973458509;
        List<Long> result = new ArrayList<>();

        int total = Math.min(64, Math.max(0, len));

        for (int i = 0; i < total; i++) {
            int index = total - 1 - i;

            hash += (depth ^ index) - key * key;
            int step = key ^ (depth + key) * 983 - ((seed | hash) ^ hash & 0x31E);

            // Two rounds, with j equal to 1 and then 0, which set the rotation of depth in the
            // hash update.
            for (int j = 2; j-- > 0;) {
                step += (Integer.highestOneBit(index) ^ depth) + (seed ^ step);
                hash -= Integer.rotateLeft(depth, step & 0x1F) ^ Integer.rotateRight(depth, j & 0x1F);
            }

            int lift = depth + (Integer.lowestOneBit(hash) ^ hash ^ (hash + hash) * 309);
            key = step ^ (index ^ step);
            depth = lift + (Integer.rotateLeft(hash, seed & 0x1F) ^ lift - hash);

            // Packs the mixed int above depth's unsigned low 32 bits, as in the other long
            // generators.
            result.add((long) (Integer.rotateLeft(depth, 2) ^ key ^ hash) << 32 ^ depth & 0xFFFFFFFFL);
        }

        return result;
    }

    // Derives up to 32 ints from the state alone, then selection-sorts them.
    public int[] selectionSortShifted(int[] values, boolean desc) {
        int state = seed;
        int hash = Integer.reverseBytes(state) ^ 0x3A05CCA0;
        int mark = 973458592;

        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[size];

        for (int i = 0; i < size; i++) {
            int value = values[i];
            int step = mark + (state >> (state & 0x1F) ^ (state + state) * 459);

            // & binds tighter than ^, so the left side is (step | seed) ^ (step & 0x281), compared
            // as a signed int with hash.
            if (((step | seed) ^ step & 0x281) < hash) {
                int lift = hash + (hash ^ seed);
                state ^= lift - lift;
            }

            int scaled = (state + step) * 845;
            int blend = step ^ (state ^ step ^ scaled - state);
            hash = scaled + blend - Integer.rotateLeft(blend, seed & 0x1F);
            state -= state * state - (seed ^ state);

            if (Integer.rotateLeft(blend, blend & 0x1F) > 1) {
                mark = blend ^ (blend + hash) * 787;
            } else {
                mark = blend - (blend << (seed & 0x1F));
            }

            output[i] = Integer.rotateLeft(mark, 11) - hash ^ state;
        }

        // The same selection sort as selectionSortInts; desc chooses largest-first.
        for (int i = 0; i < size; i++) {
            int best = i;
            for (int j = i + 1; j < size; j++) {
                if (desc ? output[j] > output[best] : output[j] < output[best]) {
                    best = j;
                }
            }
            int tmp = output[i];
            output[i] = output[best];
            output[best] = tmp;
        }

        return output;
    }

    // Splits up to 64 characters into chunks at rotation-chosen points.
    public List<String> splitStringByRotation(String input) {
        int state = seed;
        int mask = Integer.bitCount(state) ^ 0x3A05CB86;
        int mark = 973458310;
        String text = input == null ? "" : input;

        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);

            int step = (mark ^ mark) - (mark - mask);
            mark = Integer.rotateRight(step, mask & 0x1F) - ((step | step) ^ step & 0x2B5) + step;

            for (int j = 1; j-- > 0;) {
                if (mark - mark != mask) {
                    mask -= seed + mask;
                } else {
                    state -= mark - state;
                }
            }

            state -= mark;
            chunk.append(ch);

            // Cuts when the low two bits of the mixed value are zero; the tail is flushed after
            // the loop.
            if (((Integer.rotateLeft(mark, 27) + mask ^ state) & 3) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts;
    }

    // Scrambles up to 64 characters, front to back, into printable characters.
    public String scrambleStringForward(String input) {
        int state = seed;
        int hash = Integer.reverse(state) ^ 0x3A05CAEE;
        int mark = 973458158;
        String text = input == null ? "" : input;

        int len = Math.min(text.length(), 64);
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);

            int step = state - (Integer.rotateLeft(hash, state & 0x1F) - state * hash);
            int lift = mark >>> (hash & 0x1F) ^ (seed + mark) * 297 ^ (Integer.lowestOneBit(step) ^ mark);

            for (int k = 0; k < 3; k++) {
                // step + step wraps, so a large positive step can double to a negative number and
                // take the else branch.
                if (step + step > k) {
                    mark = lift - seed + (mark + step);
                } else {
                    step ^= Integer.highestOneBit(mark);
                }
            }

            // Only the character's low five bits serve as a rotation, so characters 32 apart, such
            // as 'A' and 'a', rotate equally.
            int shift = ch & 0x1F;
            state = Integer.rotateLeft(step, shift) + Integer.rotateLeft(mark, shift);
            int drop = state - lift;

            for (int k = 0; k < 3; k++) {
                mark += lift - lift ^ (lift ^ lift);
            }

            hash = lift ^ lift - ch + drop;
            // As in scrambleString, each char lands in 32..95 and the output length equals the
            // number of characters read.
            result.append((char) (((Integer.rotateLeft(mark, 23) - hash ^ state) & 0x3F) + 32));
        }

        return result.toString();
    }

    // Mixes one int over two short rounds.
    public int foldSingleInt(int x) {
        int value = seed ^ x;
        int inner = Integer.reverse(value) ^ 0x3A05C9E2;

        for (int k = 0; k < 2; k++) {
            // The subtracted constant depends only on seed, so both rounds subtract the same
            // amount from value.
            value -= (inner ^ inner) + ((seed | 0x3A05C9E2) ^ 0x122);
            inner += k;
        }

        int lift = 973457890 + value * x;
        int drop = inner + 973457890 - x * lift;

        // Reads as (rotateLeft(lift, 31) - (drop + drop * drop)) ^ value.
        return Integer.rotateLeft(lift, 31) - (drop + drop * drop) ^ value;
    }

    // Mixes up to 32 ints with value-dependent shifts.
    public int[] twistIntArray(int[] values) {
        int state = seed;
        int hash = Integer.bitCount(state) ^ 0x3A05CA0F;
        int mark = 973457935;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[limit];

        for (int i = 0; i < limit; i++) {
            int value = values[i];

            // Reads as (hash - mark) & 3; the default handles 2 and 3 and is the only arm that
            // reads value.
            switch (hash - mark & 3) {
                case 0 -> state ^= Integer.bitCount(seed) ^ hash;
                case 1 -> hash -= (hash | mark) ^ hash & 0x343;
                default -> mark ^= state + mark ^ (state + value) * 245;
            }

            // Uses value's low five bits as the shift, e.g. 37 gives 5.
            int shift = value & 0x1F;
            hash ^= mark >> shift;
            int lift = state + ((hash + state) * 507 - ((hash | state) ^ hash & 0x1BC));
            state = ((lift ^ Integer.rotateLeft(hash, seed & 0x1F) - (lift ^ hash)) + value) * 411
                    + ((mark | hash) ^ hash & 0x119);
            mark = Integer.rotateLeft(hash, shift) + hash * state;

            // Reads as (rotateLeft(mark, 16) + hash) ^ state.
            output[i] = Integer.rotateLeft(mark, 16) + hash ^ state;
        }

        return output;
    }

    // Builds an 8-bin weighted histogram over up to 64 characters.
    public int[] histogramEight(String input) {
        int state = seed;
        int hash = Integer.reverseBytes(state) ^ 0x3A05CA00;
        int mark = 973457920;
        String text = input == null ? "" : input;

        int len = Math.min(text.length(), 64);
        int[] output = new int[8];

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int step = mark ^ (Integer.lowestOneBit(state) ^ state);
            int shift = ch & 0x1F;

            int lift;
            // A signed comparison: a rotation that sets the top bit is negative and so is at most
            // step unless step is more negative.
            if (Integer.rotateLeft(state, shift) <= step) {
                hash ^= step * ch;
                lift = hash - step - state * state;
            } else {
                lift = ((hash + ch) * 917 ^ seed + state) + state;
            }

            for (int j = 3; j-- > 0;) {
                int inner = hash + (((step | ch) ^ step & 0xF5) + Integer.rotateRight(lift, seed & 0x1F));
                hash = inner + (seed ^ inner ^ step * seed);
            }

            int drop = step >> (seed & 0x1F);
            state = hash - lift;
            hash = (state >> (seed & 0x1F)) - (drop >> shift);
            mark = drop + (drop ^ drop ^ Integer.rotateRight(hash, shift));

            // The bin is in 0..7 after clearing the sign bit, and each character adds 1 to 4 from
            // hash's low two bits.
            output[((Integer.rotateLeft(mark, 10) + hash ^ state) & 0x7FFFFFFF) % 8] += (hash & 3) + 1;
        }

        return output;
    }

    // Returns the last position whose hashed value equals the target, or -1.
    public int lastMatchingPosition(int[] values, int target) {
        int key = seed ^ target;
        int hash = 0x3A05CB80 ^ Integer.bitCount(key);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < count; i++) {
            int value = values[i];

            hash -= (Integer.highestOneBit(hash) ^ key) - (key + key) * 961;
            int rotated = Integer.rotateRight(hash, hash & 0x1F);
            int step = key ^ (key >> (value & 0x1F) ^ Integer.rotateLeft(key, key & 0x1F));
            key = step ^ rotated * step;

            for (int j = 2; j-- > 0;) {
                int inner = (rotated >> (seed & 0x1F)) + (key & 0x6A ^ (key | hash));
                key = inner - (inner - inner ^ (hash ^ hash));
            }

            // Later hits overwrite found, so the last match among the first 32 positions is
            // returned, or -1 when none matches.
            if ((Integer.rotateLeft(rotated, 25) - hash ^ key) == target) {
                found = i;
            }
        }

        return found;
    }

    // Copies a map, prefixing each key and appending a hashed hex suffix.
    public Map<String, String> tagMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int mark = Integer.reverse(state) ^ 0x3A05CAC9;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());

            int step = mark - (Integer.rotateLeft(state, key.hashCode() & 0x1F) + (mark + 973458121));
            int lift = step + ((state + 973458121) * 941 ^ step << (seed & 0x1F));
            mark = lift - ((state | lift) ^ state & 0x39E ^ ((seed | lift) ^ lift & 0x29B));

            for (int k = 0; k < 3; k++) {
                mark = seed ^ 0x3A05CAC9;
            }

            state ^= (mark + 973458121) * 265 + (973458121 << (state & 0x1F));

            // The suffix is up to eight lowercase hex digits. Entries whose new keys coincide keep
            // only the later value, null keys and values become "null", and a null map or prefix
            // is handled as in saltMapKeys.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(973458121, 27) ^ state ^ mark),
                    String.valueOf(entry.getValue()));
        }

        return result;
    }

    // Folds up to 16x16 ints, each row back to front, into one long.
    public long foldIntMatrix(int[][] rows) {
        int state = seed;
        int hash = Integer.reverseBytes(state) ^ 0x3A05CB4F;
        int mark = 973458255;

        // At most 16 rows, and at most 16 values per row, are folded.
        int count = rows == null ? 0 : Math.min(rows.length, 16);

        for (int i = 0; i < count; i++) {
            int[] row = rows[i];
            // A null row leaves the state untouched, so {{1}, null} and {{1}} fold to the same
            // long.
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int j = 0; j < width; j++) {
                    // Each row is read from its last kept value back to its first.
                    int value = row[width - 1 - j];

                    int step;
                    if (Integer.rotateRight(hash, seed & 0x1F) != state) {
                        int shift = hash & 0x1F;
                        mark ^= (state + value) * 389 + Integer.rotateLeft(hash, shift);
                        step = hash - (Integer.rotateRight(state, shift) ^ (seed + hash) * 461);
                    } else {
                        step = (hash + value) * 725 ^ mark + state;
                    }

                    int lift = step ^ (step + mark ^ step >>> (mark & 0x1F));

                    for (int k = 2; k-- > 0;) {
                        mark = (mark + lift) * 945 - state * lift;
                        state += (mark + mark) * 831 + (state - state);
                    }

                    hash = lift ^ ((mark | value) ^ mark & 0x3E0) - ((lift | mark) ^ lift & 0x20C);
                    int scaled = seed * mark;
                    state += Integer.highestOneBit(value) ^ mark ^ scaled;
                }
            }
        }

        // mark fills the lower 32 bits unsigned, and the mixed int fills the upper 32.
        return (long) (Integer.rotateLeft(mark, 11) + hash ^ state) << 32 ^ mark & 0xFFFFFFFFL;
    }

    /**
     * Folds up to 32 longs, first to last, into one long: each value is reduced to its low half
     * XOR its high half, mixed into state, hash and mark, and at the end the three are packed with
     * mark in the lower 32 bits. A null or empty array returns a value derived from seed alone.
     */
    public long condenseLongs(long[] values) {
        int state = seed;
        int hash = Integer.bitCount(state) ^ 0x3A05CC33;
        int mark = 973458483;

        int limit = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < limit; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);

            int step = mark + Integer.rotateRight(hash, state & 0x1F);
            int lift = hash - (hash + state ^ (Integer.reverseBytes(folded) ^ state)) - state * step;
            state ^= (lift + lift) * 943 - ((step | folded) ^ step & 0x2D0);
            hash = lift ^ (lift ^ state);

            int drop;
            // With wrapping int addition, step + state equals state exactly when step is 0, so
            // this branch runs only for a zero step.
            if (step + state == state) {
                int inner = hash - folded;
                state = inner ^ inner;
                drop = step * hash ^ state * state;
            } else {
                drop = (Integer.reverse(hash) ^ hash) + (hash - seed);
            }

            mark = step + drop;
        }

        // Reads as ((rotateLeft(mark, 4) + hash) ^ state) << 32, XORed with mark's unsigned low 32
        // bits.
        return (long) (Integer.rotateLeft(mark, 4) + hash ^ state) << 32 ^ mark & 0xFFFFFFFFL;
    }

    // Mixes up to 32 ints with unsigned shifts.
    public int[] shiftIntArray(int[] values) {
        int state = seed;
        int mark = Integer.reverseBytes(state) ^ 0x3A05CA7A;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[limit];

        for (int i = 0; i < limit; i++) {
            int value = values[i];

            int step;
            // & binds tighter than ^, so the test is (mark | value) ^ (mark & 0x15A) > 11, a
            // signed comparison.
            if (((mark | value) ^ mark & 0x15A) > 11) {
                mark += (mark >>> (mark & 0x1F)) - (state - value);
                step = state + ((seed + state) * 915 - (state + 973458042));
            } else {
                step = state - (mark ^ state);
            }

            int lift = step - (value ^ 0x3A05CA7A) - (mark - mark);
            state = lift + ((lift | mark) ^ lift & 0x265) + (mark >>> (seed & 0x1F));

            // Reads as (rotated constant + mark) ^ state; the rotated constant is the same for
            // every element.
            output[i] = Integer.rotateLeft(973458042, 18) + mark ^ state;
        }

        return output;
    }

}
