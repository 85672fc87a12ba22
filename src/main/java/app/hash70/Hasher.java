/*
 * Deterministic integer-mixing routines turn strings, int, long, double and byte arrays, string
 * maps, string arrays, small int matrices, int pairs and requested lengths into scrambled results.
 * Those results are hash values, printable encoded strings, bucket tallies, text chunks, grouped
 * maps, scaled doubles, sorted arrays and GCD-based mixes. Each method copies the public seed into
 * locals, starts an accumulator and a blend from fixed constants, folds every input element into
 * that local state with shifts, rotations, xors and multiplications, then derives its output from
 * the final state. No method writes any field, so calls stay independent; seed is the one shared
 * input, and it is re-read inside many loops. Null inputs are treated as empty, and strings are
 * capped at 64 characters, arrays at 32 elements, matrices at 16 by 16, and requested lengths are
 * clamped to the range 0 to 64.
 */
package app.hash70;

import app.hash7.ScrambleHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Methods keep all working values in locals and only read the two fields, so one call's output
 * never depends on an earlier call, only on the arguments and the current seed.
 */
public final class Hasher {

    /**
     * Mutable and public; every method reads it at call time and many re-read it inside their
     * loops, so assigning a new value changes every later output for the same input.
     */
    public int seed = 496674;
    public final long salt;

    public Hasher() {
        salt = 255864931L;
    }

    /**
     * Produces one printable character per input character, walking the first 64 characters from
     * last to first, so the output length always equals min(length, 64) and a null source yields
     * the empty string.
     */
    public String hashToText(String source) {
        int localSeed = seed;
        int bitCount = Integer.bitCount(localSeed);
        int accumulator = 255865288;
        int blend = bitCount ^ 0xF4031C8;
        String value = source == null ? "" : source;
        // Caps the work at 64 characters; characters past index 63 never influence the result.
        int max = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            // Reads back to front within the capped range: for "abc", max is 3 and i = 0 reads
            // index 2, so 'c' is mixed first.
            char ch = value.charAt(max - 1 - i);
            int mix = blend + ((blend | localSeed) ^ blend & 0x2B0 ^ accumulator * localSeed);
            for (int j = 0; j < 2; j++) {
                if ((localSeed + localSeed) * 805 < mix) {
                    accumulator += mix ^ ch;
                } else {
                    localSeed += mix - mix;
                }
            }

            // The mask with 3 yields only 0 to 3, so each character takes exactly one of the four
            // numbered updates, chosen from the fixed seed plus the evolving localSeed.
            switch ((seed + localSeed) * 89 & 3) {
                case 0:
                    localSeed = (mix >>> (localSeed & 31)) + (Integer.lowestOneBit(mix) ^ mix);
                    break;
                case 1:
                    accumulator -= Integer.rotateLeft(localSeed, localSeed & 31) + seed * mix;
                    break;
                case 2:
                    localSeed -= (localSeed >>> (localSeed & 31)) - (accumulator - accumulator);
                    break;
                case 3:
                    mix += ch + localSeed;
                    break;
                default:
                    accumulator -= accumulator >>> (accumulator & 31);
                    break;
            }

            localSeed ^= localSeed - accumulator;
            accumulator ^= localSeed + localSeed + Integer.rotateLeft(accumulator, seed & 31);
            blend = mix + localSeed * mix;

            // Masking with 63 and adding 32 keeps every output char between 32 and 95: a masked
            // value of 0 gives a space, 33 gives 'A' and 63 gives '_'.
            sb.append((char) (((Integer.rotateLeft(accumulator, 5) ^ localSeed ^ blend) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 32 longs, visited from the last of the first 32 back to the first, into one
     * 64-bit hash; a null or empty array skips the loop and returns a value built from the
     * starting constants and seed alone.
     */
    public long hashLongs(long[] values) {
        int localSeed = seed;
        int reverseBytes = Integer.reverseBytes(localSeed);
        int accumulator = 255865669;
        int blend = reverseBytes ^ 0xF403345;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            int[] steps = new int[4];
            long current = values[count - 1 - i];
            // Xors the high 32 bits onto the low 32 before truncating, so both halves matter:
            // 0x0000000100000002L folds to 2 ^ 1 = 3.
            int folded = (int) (current ^ current >>> 32);
            int mix = Integer.rotateLeft(blend, blend & 31) ^ accumulator * folded;
            localSeed -= localSeed >>> (localSeed & 31) ^ mix >>> (folded & 31);
            Integer.rotateLeft(mix, mix & 31);
            accumulator = mix - ((localSeed ^ mix) - (Integer.reverseBytes(mix) ^ mix));
            blend = (accumulator ^ accumulator) + (localSeed >>> (localSeed & 31));
            int currentSeed = seed;
            steps[0] = blend >>> (currentSeed & 31);
            steps[1] = (folded | blend) ^ blend & 0x28D;
            steps[2] = (currentSeed + accumulator) * 505;
            steps[3] = Integer.bitCount(accumulator) ^ accumulator;
            for (int j = 0; j < 4; j++) {
                int step = steps[j];
                localSeed -= (blend ^ step) + (accumulator - step);
            }
        }
        // Shift binds tighter than xor and & tighter than ^, so the upper word is ((rotated
        // accumulator + blend) ^ localSeed) and the lower word is accumulator; the 0xFFFFFFFFL
        // mask stops a negative accumulator's sign extension from overwriting the upper word.
        return (long) (Integer.rotateLeft(accumulator, 29) + blend ^ localSeed) << 32 ^ accumulator & 0xFFFFFFFFL;
    }

    /**
     * Counts up to 32 strings under derived keys, in first-seen order because of the
     * LinkedHashMap. Equal strings can land under different keys, since each key's suffix depends
     * on state accumulated from all earlier items.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int localSeed = seed;
        Integer.reverseBytes(localSeed);
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int accumulator = 255865105;
        for (int i = 0; i < count; i++) {
            String current = items[i];
            // A null element hashes as 0 and contributes empty text to its key, so it is counted
            // instead of throwing.
            int hash = current == null ? 0 : current.hashCode();
            int blend = (localSeed ^ hash) - (accumulator >>> (seed & 31));
            for (int j = 0; j < 3; j++) {
                localSeed ^= Integer.reverse(hash) ^ accumulator ^ (Integer.reverseBytes(blend) ^ accumulator);
                blend *= seed;
            }
            int mixed = blend ^ (Integer.reverseBytes(localSeed) ^ accumulator);
            localSeed ^= localSeed * hash;
            int low = accumulator ^ (Integer.lowestOneBit(accumulator) ^ accumulator);
            accumulator = low + (mixed - hash + (low + localSeed) * 285);

            // Key is the trimmed string plus a hex suffix of a 5-bit value (0 to 31), so the
            // suffix is one or two hex digits: " ab " with suffix value 26 becomes "ab1a".
            String key = (items[i] == null ? "" : items[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(accumulator, 12) - mixed ^ localSeed) & 31);
            // getOrDefault starts an unseen key at 0, so a first occurrence stores 1 and each
            // repeat of the same key adds one.
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Copies every entry of source into a new LinkedHashMap under rewritten keys, in source's
     * iteration order; a null source returns an empty map before any work, and a null prefix is
     * treated as empty.
     */
    public Map<String, String> mapWithHashedKeys(Map<String, String> source, String prefix) {
        int localSeed = seed;
        int accumulator = 0xF403340 ^ Integer.reverse(localSeed);
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        String value = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode below never sees
            // null.
            String current = String.valueOf(entry.getKey());
            int hash = current.hashCode();
            int blend = Integer.bitCount(Integer.reverse(hash) ^ localSeed) ^ localSeed;
            Integer.bitCount(seed);
            Integer.rotateRight(blend, seed & 31);

            for (int i = 0; i < 4; i++) {
                localSeed += (seed + accumulator) * 819;
            }

            int mix = accumulator + localSeed * blend;
            int currentSeed = seed;
            // Only the exact difference 8 between localSeed and seed takes the first branch; every
            // other state takes the else branch, which rewrites mix.
            if (localSeed - currentSeed == 8) {
                localSeed ^= hash + localSeed - Integer.rotateRight(blend, blend & 31);
            } else {
                mix -= mix + localSeed ^ (Integer.bitCount(currentSeed) ^ blend);
            }

            accumulator = mix ^ blend - mix;

            // New key is prefix + key + unpadded hex of a full int, so the suffix is 1 to 8 digits
            // (255 gives "ff", -1 gives "ffffffff"). If two entries produce the same key, put
            // keeps the later value. Null values become the text "null".
            result.put(value + current + Integer.toHexString(Integer.rotateLeft(blend, 24) ^ localSeed ^ accumulator), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns a new array of the first min(length, 32) inputs, each multiplied by a derived
     * factor; a null source gives an empty array.
     */
    public double[] scaleDoubles(double[] source) {
        int localSeed = seed;
        int bitCount = Integer.bitCount(localSeed);
        int accumulator = 255865693;
        int blend = bitCount ^ 0xF40335D;
        int count = source == null ? 0 : Math.min(source.length, 32);
        double[] output = new double[count];
        for (int i = 0; i < count; i++) {
            // Keeps only the low 32 bits of the IEEE 754 bit pattern, so values whose low mantissa
            // bits are zero, such as 1.0, 2.0 and 0.5, all contribute bits = 0.
            int bits = (int) Double.doubleToLongBits(source[i]);
            localSeed ^= accumulator ^ localSeed ^ accumulator * bits;

            int rounds = 3;
            int mix;
            // Runs its body three times (rounds 3, 2, 1) before the test ends it.
            do {
                int currentSeed = seed;
                mix = (currentSeed + localSeed) * 91 ^ (blend + currentSeed) * 939 - (localSeed ^ bits);
            } while (--rounds > 0);

            int shifted = blend - blend ^ mix;
            accumulator = shifted >>> (shifted & 31) ^ blend * bits;
            blend = Integer.rotateRight(accumulator, bits & 31) + (seed ^ accumulator);

            for (int j = 0; j < 1; j++) {
                localSeed -= (localSeed + accumulator) * 577 + (localSeed >>> (seed & 31));
                blend += Integer.highestOneBit(blend) ^ localSeed;
            }

            // Scales by (k + 1) / (|blend| + 1), where k is 0 to 127; the divisor is at least 1,
            // and casting blend to double before abs avoids the int overflow of
            // abs(Integer.MIN_VALUE). Example: source 2.0, k = 3, blend = -9 gives 2.0 * 4 / 10 =
            // 0.8. NaN and infinite inputs stay NaN or infinite.
            output[i] = source[i] * (((Integer.rotateLeft(accumulator, 7) - blend ^ localSeed) & 0x7F) + 1.0) / (Math.abs((double) blend) + 1.0);
        }
        return output;
    }

    /**
     * Tallies up to 32 strings under keys made of the trimmed string plus a 5-bit hex suffix, in
     * first-seen order; it differs from countStrings only in how the suffix state is mixed.
     */
    public Map<String, Integer> countHashedStrings(String[] entries) {
        int localSeed = seed;
        int accumulator = 0xF40312E ^ Integer.reverse(localSeed);
        String[] strings = entries;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String value = strings[i];
            // A null element uses token 0 here and empty text in its key.
            int token = value == null ? 0 : value.hashCode();
            int blend = accumulator * accumulator - ((accumulator | token) ^ accumulator & 0x342);
            int base = accumulator + (localSeed - localSeed);
            localSeed -= localSeed - token - (blend + blend);

            for (int j = 0; j < 4; j++) {
                blend = (blend + (Integer.reverse(base) ^ blend ^ ((blend | localSeed) ^ blend & 0x299))) * localSeed
                        - (localSeed + base) * 463;
            }

            int mixed = blend + ((Integer.bitCount(localSeed) ^ localSeed) - (Integer.lowestOneBit(base) ^ blend));
            // The left shift uses only the low five bits of token, since Java masks int shift
            // distances to 0 to 31.
            accumulator = base - (localSeed << (token & 31) ^ ((seed | mixed) ^ mixed & 0x25E));
            // Suffix range is 0 to 31, written as one or two hex digits, so "x" with suffix value
            // 7 gives "x7".
            String key = (strings[i] == null ? "" : strings[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(mixed, 12) - accumulator ^ localSeed) & 31);
            tally.put(key, tally.getOrDefault(key, 0) + 1);
        }
        return tally;
    }

    /**
     * Rebuilds input into a new LinkedHashMap keyed by prefix + key + a hex suffix; null input
     * returns an empty map and a null prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int localSeed = seed;
        int bitCount = Integer.bitCount(localSeed);
        int accumulator = 255865396;
        int blend = bitCount ^ 0xF403234;
        Map<String, String> output = new LinkedHashMap<>();
        if (input == null) {
            return output;
        }
        String value = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String current = String.valueOf(entry.getKey());
            int hash = current.hashCode();
            int currentSeed = seed;
            int mix = localSeed + (blend + currentSeed) * 979;
            accumulator = (accumulator ^ accumulator * currentSeed + (currentSeed ^ blend)) + (blend - blend);

            Integer.highestOneBit(blend);

            // Subtracts the same rotation four times, because accumulator and seed do not change
            // inside the loop.
            for (int j = 0; j < 4; j++) {
                blend -= Integer.rotateLeft(accumulator, seed & 31);
            }

            localSeed = mix + (accumulator - accumulator) ^ hash + blend;
            // Keys that collide after rewriting keep the later entry's value; key and value both
            // pass through String.valueOf, so nulls become "null".
            output.put(value + current + Integer.toHexString(Integer.rotateLeft(accumulator, 18) ^ localSeed ^ blend), String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Hashes the first 64 characters into an int. The salt parameter hides the field of the same
     * name, and it is xored with seed before mixing, so equal text under different salts usually
     * hashes differently.
     */
    public int hashString(String input, int salt) {
        int localSeed = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(localSeed);
        int accumulator = 255865259;
        int blend = reverseBytes ^ 0xF4031AB;
        String text = input == null ? "" : input;
        int max = Math.min(text.length(), 64);
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(i);
            int mix = blend ^ blend >>> (localSeed & 31);
            accumulator = (localSeed + mix) * 71;
            // Rotating mix right by seed's low five bits and masking with 3 chooses one of four
            // updates per character, and the default arm covers value 3.
            switch (Integer.rotateRight(mix, seed & 31) & 3) {
                case 0:
                    mix += (ch + accumulator) * 163;
                    break;
                case 1:
                    localSeed = localSeed & 0x5B ^ (localSeed | localSeed);
                    break;
                case 2:
                    accumulator -= localSeed << (mix & 31);
                    break;
                default:
                    accumulator = (ch ^ mix) + (localSeed >>> (seed & 31)) ^ accumulator;
                    break;
            }

            // The same localSeed update runs four times, each pass feeding on the previous result
            // and re-reading seed.
            for (int j = 0; j < 4; j++) {
                int currentSeed = seed;
                localSeed = localSeed + (mix + currentSeed) * 719 - accumulator ^ currentSeed + mix;
            }

            int shifted = mix - (accumulator + mix);
            blend = shifted << (shifted & 31) ^ shifted;
        }
        return Integer.rotateLeft(accumulator, 16) + blend ^ localSeed;
    }

    /**
     * Returns min(64, max(0, length)) longs, so a negative length yields an empty list and 100
     * yields 64 entries.
     */
    public List<Long> hashSequence(int length) {
        // Mixes the raw, unclamped length into the state, so lengths 64 and 100 both give 64
        // entries but normally with different values.
        int localSeed = seed ^ length;
        int reverseBytes = Integer.reverseBytes(localSeed);
        int accumulator = 255865756;
        int blend = reverseBytes ^ 0xF40339C;
        List<Long> result = new ArrayList<>();
        int max = Math.min(64, Math.max(0, length));
        for (int i = 0; i < max; i++) {
            // Counts down, so the first element uses index max - 1 and the last uses 0.
            int index = max - 1 - i;
            int mix = localSeed + (localSeed ^ blend);
            localSeed = mix ^ (mix + mix) * 723 + (accumulator + index) * 185;
            blend -= blend * localSeed;
            for (int j = 0; j < 3; j++) {
                int step = accumulator + (seed + localSeed + ((accumulator | index) ^ accumulator & 0xBB));
                accumulator = step ^ ((localSeed | j) ^ localSeed & 0x326) + ((step | blend) ^ step & 0x50);
            }
            accumulator ^= seed + accumulator;
            // Packs each element with the same layout as hashLongs: the upper word is (rotated
            // accumulator ^ localSeed ^ blend), the lower word is accumulator masked to 32 bits.
            result.add(Long.valueOf((long) (Integer.rotateLeft(accumulator, 22) ^ localSeed ^ blend) << 32 ^ accumulator & 0xFFFFFFFFL));
        }
        return result;
    }

    /**
     * Spreads the first 64 characters over 8 buckets and returns the weighted tallies; null or
     * empty text returns eight zeros.
     */
    public int[] bucketCounts(String source) {
        int localSeed = seed;
        Integer.reverse(localSeed);
        String text = source == null ? "" : source;
        int max = Math.min(text.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(i);
            // The shift comes from the character's low five bits: 'A' (65) and 'a' (97) both give
            // 1, and a space (32) gives 0.
            int shift = ch & 31;
            int currentSeed = seed;
            int mix = 255865333 >>> shift ^ localSeed + currentSeed;
            int delta = localSeed - (currentSeed ^ localSeed);
            int rotation = delta & 31;
            // Uses mix << 21 whenever the rotated mix is positive, otherwise the rotated value
            // itself.
            localSeed = delta ^ (Integer.rotateRight(mix, rotation) >= 1 ? mix << 21 : Integer.rotateRight(mix, rotation));
            int blend;
            if (Integer.rotateRight(mix, mix & 31) > localSeed) {
                int step = mix ^ (seed + localSeed) * 775 - -1170230151;
                blend = step + (Integer.rotateLeft(step, shift) + (localSeed ^ step));
            } else {
                blend = mix ^ (mix ^ 0xF4031F5 ^ (255865333 + mix) * 983);
            }
            int finalValue = ch + localSeed ^ blend;
            // Clearing the sign bit before % 8 is needed because Java's remainder keeps the
            // dividend's sign (-13 % 8 is -5, an invalid index); the result is always 0 to 7.
            int bucket = ((Integer.rotateLeft(255865333, 24) ^ localSeed ^ finalValue) & 0x7FFFFFFF) % 8;
            // Each character adds 1 to 4, so the bucket total for n characters lies between n and
            // 4n.
            buckets[bucket] += 1 + (finalValue & 3);
        }
        return buckets;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces at data-dependent points; joining the
     * returned chunks rebuilds that prefix exactly, and empty or null text returns an empty list.
     */
    public List<String> splitChunks(String value) {
        int localSeed = seed;
        int reverse = Integer.reverse(localSeed);
        int accumulator = 255865720;
        int blend = reverse ^ 0xF403378;
        String text = value == null ? "" : value;
        int max = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char ch = text.charAt(i);
            int[] steps = new int[2];
            localSeed -= Integer.rotateRight(accumulator, accumulator & 31);
            steps[0] = (seed + accumulator) * 779;
            steps[1] = localSeed + accumulator;

            for (int j = 0; j < 2; j++) {
                accumulator ^= steps[j] + blend;
            }

            int mix = accumulator + (accumulator + blend - Integer.rotateLeft(blend, ch & 31)) - (Integer.reverse(localSeed) ^ blend);
            accumulator = mix - (mix + mix ^ (mix + ch) * 231);

            for (int j = 0; j < 2; j++) {
                localSeed = (localSeed ^ blend) + (accumulator + ch) * 323;
                blend ^= accumulator - accumulator;
            }

            // Appending before the cut test means every chunk holds at least one character.
            current.append(ch);
            // Closes the current chunk when bit 1 of the derived value is zero.
            if (((Integer.rotateLeft(accumulator, 11) - blend ^ localSeed) & 2) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk; the length check stops an empty chunk from being
        // added when the last character already closed one.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Groups up to 32 ints into buckets 0 to 10, storing each value xored with the running
     * accumulator rather than the original value.
     */
    public Map<Integer, List<Integer>> groupByModulo11(int[] values) {
        int localSeed = seed;
        int accumulator = 0xF403336 ^ Integer.reverse(localSeed);
        int[] data = values;
        int count = data == null ? 0 : Math.min(data.length, 32);
        // TreeMap keeps bucket keys in ascending order no matter which bucket is filled first.
        Map<Integer, List<Integer>> grouped = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            // Visits the first 32 elements from last to first, so the list order within a bucket
            // follows that reversed walk.
            int value = data[count - 1 - i];
            int rounds = 3;
            int mix;
            // Runs three times; each pass reuses the accumulator left by the previous pass.
            do {
                accumulator = (accumulator ^ Integer.bitCount(value)) - (localSeed + value) * 613;
                mix = accumulator - localSeed;
            } while (--rounds > 0);

            int combined = localSeed | accumulator;
            int blend = mix ^ (localSeed & 0x119 ^ combined);
            int currentSeed = seed;
            localSeed -= combined ^ localSeed & 0x21F ^ blend - currentSeed;
            int step = blend + (accumulator << (currentSeed & 31));

            for (int j = 0; j < 3; j++) {
                step = (seed + accumulator) * 201 + (accumulator - accumulator);
                localSeed += (accumulator >>> (accumulator & 31)) + (Integer.lowestOneBit(step) ^ accumulator);
            }

            // The sign mask keeps the remainder between 0 and 10.
            int bucket = ((Integer.rotateLeft(step, 31) + accumulator ^ localSeed)
                    & 0x7FFFFFFF) % 11;
            // computeIfAbsent creates a bucket's list on first use, so buckets that receive no
            // value never appear in the map.
            grouped.computeIfAbsent(bucket, k -> new ArrayList<>()).add(value ^ accumulator);
        }
        return grouped;
    }

    /**
     * Groups up to 32 ints, read last to first, into buckets 0 to 6, keyed in the order each
     * bucket is first used, storing value ^ accumulator.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
        int localSeed = seed;
        int accumulator = Integer.reverse(localSeed) ^ 0xF403305;
        int[] data = values;
        int count = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> grouped = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int value = data[count - 1 - i];
            Integer.rotateLeft(255865605, seed & 31);
            for (int j = 0; j < 2; j++) {
                accumulator -= Integer.bitCount(seed) ^ localSeed;
            }

            localSeed = localSeed - (255865605 + localSeed) * 225 + (accumulator - value);

            for (int j = 0; j < 4; j++) {
                // The comparison is on the wrapped int difference, so it can take either branch on
                // each of the four passes.
                if (localSeed - seed >= 255865605) {
                    localSeed ^= accumulator + 255865605;
                } else {
                    localSeed -= (localSeed + 255865605) * 59;
                }
            }

            accumulator ^= accumulator - accumulator;
            // Sign mask then % 7 keeps buckets between 0 and 6.
            int bucket = ((Integer.rotateLeft(255865605, 7) ^ localSeed ^ accumulator) & 0x7FFFFFFF) % 7;
            grouped.computeIfAbsent(bucket, k -> new ArrayList<>()).add(value ^ accumulator);
        }
        return grouped;
    }

    /**
     * Returns the first 32 inputs each scaled by (k + 1) / (|blend| + 1), with k from 0 to 127, in
     * input order.
     */
    public double[] mixDoubles(double[] values) {
        int localSeed = seed;
        int reverseBytes = Integer.reverseBytes(localSeed);
        int accumulator = 255865162;
        int blend = reverseBytes ^ 0xF40314A;
        double[] data = values;
        int count = data == null ? 0 : Math.min(data.length, 32);
        double[] mixed = new double[count];
        for (int i = 0; i < count; i++) {
            // Only the low 32 bits of the double's bit pattern enter the mix.
            int current = (int) Double.doubleToLongBits(data[i]);
            int mix = accumulator + (accumulator ^ blend);
            // The comparison uses wrapped int sums, so overflow can flip it; when it holds, mix is
            // reduced before it feeds the accumulator.
            if (blend + current >= mix) {
                mix -= ((localSeed | blend) ^ blend & 0x24C) + ((blend | mix) ^ blend & 0x1EC);
                Integer.rotateRight(mix, seed & 31);
            }
            Integer.lowestOneBit(current);
            accumulator = mix - seed * mix;
            localSeed = accumulator * blend + accumulator * accumulator;
            // Same scaling rule as scaleDoubles, with the multiplier drawn from a 15-bit rotation;
            // the divisor is never below 1.
            mixed[i] = data[i] * (((Integer.rotateLeft(accumulator, 15) + blend
                    ^ localSeed) & 0x7F) + 1.0) / (Math.abs((double) blend) + 1.0);
        }
        return mixed;
    }

    /**
     * Splits the first 64 characters into consecutive pieces and returns them as an array that
     * joins back to that prefix; empty or null text returns an empty array.
     */
    public String[] splitTokens(String source) {
        int localSeed = seed;
        int reverse = Integer.reverse(localSeed);
        int accumulator = 255865533;
        int blend = reverse ^ 0xF4032BD;
        String value = source == null ? "" : source;
        int max = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = value.charAt(i);
            int mix = localSeed ^ ((blend | ch) ^ blend & 0x2C2);
            blend -= Integer.reverse(ch) ^ accumulator;
            for (int j = 0; j < 2; j++) {
                accumulator ^= mix;
                mix = accumulator - j - (accumulator + accumulator);
            }
            localSeed = mix + (((mix | ch) ^ mix & 0x2C2) - (accumulator << (accumulator & 31)));
            current.append(ch);
            // The mask 5 tests bits 0 and 2, so a cut happens only when both are zero.
            if (((Integer.rotateLeft(accumulator, 26) ^ localSeed ^ blend) & 5) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        // Copies the collected chunks into an array sized exactly to the list.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Cuts the first 64 characters into consecutive chunks at points picked by the mixed state,
     * keeping original order.
     */
    public List<String> splitByHash(String value) {
        int localSeed = seed;
        int bitCount = Integer.bitCount(localSeed);
        int accumulator = 255865666;
        int blend = bitCount ^ 0xF403342;
        String text = value == null ? "" : value;
        int max = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(i);
            for (int j = 0; j < 2; j++) {
                // Differs only when localSeed is not 1 and accumulator is not 0, since x * a == a
                // holds exactly when a is 0 or x is 1 in wrapping arithmetic.
                if (localSeed * accumulator != accumulator) {
                    localSeed ^= blend + localSeed - (localSeed >> (blend & 31));
                } else {
                    accumulator = (blend << (localSeed & 31)) + Integer.rotateLeft(localSeed, accumulator & 31);
                }
            }

            int mix = accumulator + (blend - ch - (blend - localSeed)) - (blend << (localSeed & 31));
            // Sets blend to zero before the next line, so the shifted-blend term there adds
            // nothing and blend is rebuilt by the loop below.
            blend -= blend;
            accumulator = mix + ((blend << (ch & 31)) + Integer.rotateLeft(mix, seed & 31));

            for (int counter = 0; counter < 3; counter++) {
                localSeed -= accumulator - seed;
                blend ^= localSeed ^ accumulator;
            }

            current.append(ch);
            // Cuts when the low three bits of the derived value are all zero.
            if (((Integer.rotateLeft(accumulator, 11) + blend ^ localSeed) & 7) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Combines two ints and seed into one int through a single four-way switch.
     */
    public int mixPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int blend = Integer.bitCount(mixed) ^ 0xF4033E3;
        // Parses as blend ^ (0 - 255865827 * blend), since subtraction binds tighter than xor.
        int accumulator = blend ^ 0 - 255865827 * blend;
        Integer.rotateLeft(mixed, 3);
        // Starts spread at zero, because any value xored with itself is zero.
        int spread = mixed ^ mixed;

        // Multiplying by 345 and masking with 3 yields 0 to 3, so exactly one numbered case runs.
        switch ((mixed + accumulator) * 345 & 3) {
            case 0:
                spread += (Integer.lowestOneBit(spread) ^ mixed) + ((seed | accumulator) ^ accumulator & 0x263);
                break;
            case 1:
                accumulator = (accumulator + spread) * 417 - ((accumulator | spread) ^ spread & 0x204);
                break;
            case 2:
                mixed ^= accumulator - seed - mixed * mixed;
                break;
            case 3:
                spread = accumulator ^ Integer.reverseBytes(first);
                break;
            default:
                accumulator ^= Integer.rotateLeft(mixed, first & 31) ^ (Integer.highestOneBit(spread) ^ accumulator);
                break;
        }

        // Rotation and subtraction happen before the final xor with mixed.
        return Integer.rotateLeft(spread, 15) - accumulator ^ mixed;
    }

    /**
     * Buckets up to 32 ints, in input order, into keys 0 to 9, storing value ^ blend, with map
     * keys in first-use order.
     */
    public Map<Integer, List<Integer>> groupByModulo10(int[] values) {
        int localSeed = seed;
        int reverse = Integer.reverse(localSeed);
        int accumulator = 255865166;
        int blend = reverse ^ 0xF40314E;
        int[] data = values;
        int count = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int value = data[i];
            for (int j = 0; j < 4; j++) {
                int merged = localSeed | localSeed;
                accumulator ^= localSeed & 0x24B ^ merged;
                blend ^= Integer.rotateRight(accumulator, localSeed & 31) - (merged ^ localSeed & 0x214);
            }
            int mix = accumulator ^ Integer.rotateRight(localSeed, seed & 31) - (accumulator >> (blend & 31));

            // Four deltas fold into blend one after another, each pass seeing the blend left by
            // the previous one.
            int[] deltas = {blend + localSeed, blend ^ blend, blend - blend, seed + blend};
            for (int delta : deltas) {
                blend ^= blend * blend - ((delta | blend) ^ blend & 0x1B7);
            }

            int currentSeed = seed;
            blend += (blend + currentSeed) * 457;
            accumulator = mix + ((mix + blend) * 353 ^ blend + value);
            localSeed -= (localSeed >> (currentSeed & 31)) - (blend >> (currentSeed & 31));
            // Sign mask then % 10 keeps buckets between 0 and 9.
            int bucket = ((Integer.rotateLeft(accumulator, 8) ^ localSeed ^ blend) & 0x7FFFFFFF) % 10;
            // The stored number is the input xored with this element's final blend, so the same
            // input can be stored differently at different positions.
            groups.computeIfAbsent(bucket, k -> new ArrayList<>()).add(value ^ blend);
        }
        return groups;
    }

    /**
     * Scales the first 32 doubles by a derived factor, using the low 32 bits of each value's bit
     * pattern.
     */
    public double[] mixDoubleArray(double[] values) {
        int localSeed = seed;
        int reverse = Integer.reverse(localSeed);
        int accumulator = 255865923;
        int blend = reverse ^ 0xF403443;
        double[] data = values;
        int count = data == null ? 0 : Math.min(data.length, 32);
        double[] mixed = new double[count];
        for (int i = 0; i < count; i++) {
            int current = (int) Double.doubleToLongBits(data[i]);
            int mix = localSeed ^ blend - blend;
            for (int j = 0; j < 2; j++) {
                mix ^= (seed | blend) ^ blend & 0x46;
                blend -= blend + accumulator - (accumulator ^ accumulator);
            }
            for (int j = 0; j < 2; j++) {
                blend += (accumulator + mix) * 197 - (blend + mix);
            }
            // Multiplication wraps, so large current values simply overflow into the mix.
            accumulator = (accumulator + current) * 757;
            blend = (blend - mix * blend + accumulator) * 659 ^ current + accumulator;
            localSeed = mix + (mix + accumulator - mix * blend);
            // Multiplier is 1 to 128 and divisor at least 1, as in the other scaling methods.
            mixed[i] = data[i] * (((Integer.rotateLeft(accumulator, 21) ^ localSeed ^ blend) & 0x7F) + 1.0) / (Math.abs((double) blend) + 1.0);
        }
        return mixed;
    }

    /**
     * Tallies the first 64 characters into 3 buckets, each character adding 1 to 4.
     */
    public int[] bucketCharHashes(String source) {
        int localSeed = seed;
        int reverseBytes = Integer.reverseBytes(localSeed);
        int accumulator = 255865095;
        int blend = reverseBytes ^ 0xF403107;
        String text = source == null ? "" : source;
        int max = Math.min(text.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(i);
            int rounds = 2;
            // Runs twice (rounds 2 and 1), and rounds itself enters the else branch.
            do {
                // Java masks the shift distance to 0 to 31, so large accumulator values still
                // shift by their low five bits.
                if (blend << (accumulator & 31) <= 2) {
                    accumulator -= accumulator + accumulator;
                } else {
                    blend = localSeed - rounds;
                }
            } while (--rounds > 0);

            localSeed = Integer.reverse(blend) ^ accumulator ^ ((seed | accumulator) ^ accumulator & 0xA2);
            blend = (blend ^ ch ^ blend + blend) - localSeed * localSeed;
            // Sign mask then % 3 keeps the index between 0 and 2.
            int bucket = ((Integer.rotateLeft(accumulator, 22) - blend ^ localSeed) & 0x7FFFFFFF) % 3;
            buckets[bucket] += 1 + (blend & 3);
        }
        return buckets;
    }

    /**
     * Produces one mixed byte for each of the first 32 input bytes, keyed by the salt parameter
     * xored with seed.
     */
    public byte[] mixBytes(byte[] values, int salt) {
        int localSeed = salt ^ seed;
        int reverse = Integer.reverse(localSeed);
        int accumulator = 255865739;
        int blend = reverse ^ 0xF40338B;
        byte[] data = values;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] mixed = new byte[count];
        for (int i = 0; i < count; i++) {
            byte value = data[i];
            int base = localSeed + (Integer.reverseBytes(seed) ^ localSeed);
            accumulator = Integer.rotateRight(accumulator, seed & 31) + (accumulator ^ accumulator);
            int mix = base + ((base + blend) * 3 - (blend << (seed & 31)));
            // Only the low two bits matter: 0 and 1 have their own branches, while 2 and 3 share
            // the last one.
            int branch = ((mix | value) ^ mix & 0x251) & 3;
            if (branch == 0) {
                localSeed = mix - (mix ^ accumulator);
            } else if (branch == 1) {
                localSeed = mix + (blend + accumulator);
            } else {
                localSeed = mix - ((blend >> (blend & 31)) + (mix - mix));
            }
            for (int j = 0; j < 4; j++) {
                accumulator -= accumulator - localSeed;
                blend += Integer.rotateRight(accumulator, localSeed & 31) ^ ((accumulator | localSeed) ^ accumulator & 0x2F5);
            }
            blend = blend ^ localSeed ^ (accumulator + accumulator) * 627;
            // The cast keeps only the low eight bits of the mixed int.
            mixed[i] = (byte) (Integer.rotateLeft(accumulator, 5) ^ localSeed ^ blend);
        }
        return mixed;
    }

    /**
     * Returns min(64, max(0, length)) packed longs, with the counter running down from max - 1 to
     * 0; a negative length gives an empty list.
     */
    public List<Long> expandInts(int length) {
        int localSeed = seed ^ length;
        int reverseBytes = Integer.reverseBytes(localSeed);
        int accumulator = 255865068;
        int blend = reverseBytes ^ 0xF4030EC;
        List<Long> expanded = new ArrayList<>();
        int max = Math.min(64, Math.max(0, length));
        for (int i = 0; i < max; i++) {
            int counter = max - 1 - i;
            int mix = Integer.lowestOneBit(blend) ^ localSeed ^ (Integer.lowestOneBit(counter) ^ localSeed);
            // In wrapping arithmetic mix + localSeed == localSeed holds only when mix is zero, so
            // that case leaves accumulator as it was.
            if (mix + localSeed == localSeed) {
                Integer.rotateRight(accumulator, counter & 31);
            } else {
                accumulator = (localSeed | accumulator) ^ accumulator & 0x167 ^ mix * accumulator;
            }
            blend = mix - (mix << (mix & 31));
            localSeed = (seed + blend) * 545;
            // Packs the upper word from (rotated accumulator ^ localSeed ^ blend) and the lower
            // word from accumulator, masked against sign extension.
            expanded.add(Long.valueOf((long) (Integer.rotateLeft(accumulator, 8) ^ localSeed ^ blend) << 32 ^ accumulator & 0xFFFFFFFFL));
        }
        return expanded;
    }

    /**
     * Mixes one int with seed into another int through a fixed sequence of steps.
     */
    public int mixInt(int value) {
        int localSeed = seed ^ value;
        int reverseBytes = Integer.reverseBytes(localSeed);
        int accumulator = 255865301;
        int blend = reverseBytes ^ 0xF4031D5;
        int offset = value & 31;
        int mix = localSeed - ((blend >>> offset) + (localSeed + 255865301) * 521);
        Integer.rotateLeft(mix, offset);

        for (int j = 0; j < 4; j++) {
            // Each pass assigns the same expression, so after the loop mix depends on seed alone,
            // while value keeps reaching the result through blend, the accumulator branch and the
            // final expression.
            mix = Integer.rotateRight(255865301, seed & 31) - (seed + 255865301);
        }

        int rounds = 4;
        // Runs four times, with rounds going 4, 3, 2, 1 inside the body.
        do {
            if ((Integer.highestOneBit(accumulator) ^ accumulator) <= blend) {
                accumulator = (mix << (seed & 31)) - (blend ^ value);
            } else {
                blend -= accumulator ^ rounds ^ blend + rounds;
            }
        } while (--rounds > 0);

        int product = accumulator * mix ^ accumulator;
        return Integer.rotateLeft(product + ((blend >>> (product & 31)) + ((blend | product) ^ blend & 0x3AF)), 4) ^ mix ^ blend;
    }

    /**
     * Computes the gcd of two derived positive longs and xors it with a mixed int.
     */
    public long mixPairGcd(int first, int second) {
        int mixed = first ^ second ^ seed;
        int blend = Integer.reverseBytes(mixed) ^ 0xF40313B;
        int mix = (255865147 + blend) * 213;
        int spread = mix - ((blend + ((mixed + first) * 499 ^ mix - mix) - ((mix | first) ^ mix & 0xF4) ^ mixed - seed)
                + ((mixed | mix) ^ mixed & 0x39C)) - (Integer.reverse(mixed) ^ mix);
        int swirl = spread + (Integer.rotateRight(spread, mix & 31) - seed * mix);
        // Adding a low-byte offset plus 1 keeps a and b at least 1, so the loop ends; widening
        // before abs handles Integer.MIN_VALUE. Example: a = 13, b = 19 steps (13, 19) to (19,
        // 13), (13, 6), (6, 1), (1, 0), giving 1.
        long a = Math.abs((long) first) + (mixed & 0xFF) + 1L;
        long b = Math.abs((long) second) + (mix & 0xFF) + 1L;
        // Euclid's algorithm
        while (b != 0L) {
            long t = a;
            a = b;
            b = t % b;
        }
        // The int on the right is sign-extended when widened, so a negative value sets all upper
        // 32 bits of the result.
        return a ^ (mixed ^ Integer.rotateLeft(mix, 15) - swirl);
    }

    /**
     * Maps each of the first 32 ints to a mixed int, with each element's state carried forward to
     * the next.
     */
    public int[] mixIntArray(int[] values) {
        int localSeed = seed;
        int reverse = Integer.reverse(localSeed);
        int accumulator = 255865101;
        int blend = reverse ^ 0xF40310D;
        int[] data = values;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int[] mixed = new int[count];
        for (int i = 0; i < count; i++) {
            int current = data[i];
            blend -= current;
            int mix = localSeed ^ accumulator * current - seed * accumulator;
            int spread = mix ^ (Integer.reverseBytes(mix) ^ accumulator ^ accumulator + mix);
            int result;
            // Holds when current is negative and the subtraction does not overflow, or when it
            // wraps: accumulator 5 with current -1 gives 6 > 5, and Integer.MIN_VALUE with current
            // 1 wraps to Integer.MAX_VALUE.
            if (accumulator - current > accumulator) {
                accumulator -= accumulator >> (current & 31) ^ (Integer.lowestOneBit(spread) ^ blend);
                result = spread + (Integer.rotateLeft(accumulator, blend & 31) + (blend >> (accumulator & 31)));
            } else {
                result = spread - (Integer.highestOneBit(blend) ^ spread ^ blend << (blend & 31));
            }
            localSeed = result - blend * accumulator;

            // Addition binds tighter than xor here: (rotated accumulator + blend) ^ localSeed.
            mixed[i] = Integer.rotateLeft(accumulator, 7) + blend ^ localSeed;
        }
        return mixed;
    }

    /**
     * Splits the first 64 characters into ordered chunks, cutting where the derived value's low
     * three bits are zero.
     */
    public List<String> splitByHashMask(String value) {
        int localSeed = seed;
        int reverse = Integer.reverse(localSeed);
        int accumulator = 255865225;
        int blend = reverse ^ 0xF403189;
        String text = value == null ? "" : value;
        int max = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(i);
            int mix = localSeed ^ (Integer.reverseBytes(localSeed) ^ localSeed) - (accumulator + localSeed);
            int spread = mix ^ accumulator * mix + (Integer.lowestOneBit(accumulator) ^ mix);
            blend ^= Integer.lowestOneBit(spread) ^ spread;
            localSeed = spread - (blend + spread) * 467;
            accumulator = accumulator * accumulator - accumulator * localSeed;

            for (int j = 0; j < 4; j++) {
                // Compares the wrapped product with localSeed on each of the four passes, and the
                // choice can change between passes.
                if ((localSeed + accumulator) * 487 != localSeed) {
                    accumulator ^= blend >>> (accumulator & 31);
                } else {
                    blend -= accumulator;
                }
            }

            current.append(ch);
            if (((Integer.rotateLeft(accumulator, 11) ^ localSeed ^ blend) & 7) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Spreads the first 64 characters over 6 buckets with weights 1 to 4.
     */
    public int[] hashBuckets(String source) {
        int localSeed = seed;
        int reverse = Integer.reverse(localSeed);
        int accumulator = 255864958;
        int blend = reverse ^ 0xF40307E;
        String text = source == null ? "" : source;
        int max = Math.min(text.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(i);
            int shift = blend & 31;
            int mix = localSeed + (Integer.rotateLeft(blend, shift) + (localSeed >> shift));
            int currentSeed = seed;
            localSeed = mix + (mix * ch + (accumulator + currentSeed) * 499);
            accumulator += currentSeed;
            // Holds unless accumulator + seed equals the character's code exactly.
            if (accumulator + currentSeed != ch) {
                accumulator -= (localSeed + localSeed) * 449 - (Integer.reverseBytes(currentSeed) ^ accumulator);
                localSeed -= (localSeed | blend) ^ localSeed & 0x1D5;
            } else {
                blend ^= accumulator - currentSeed;
            }
            blend -= blend - blend - (ch ^ localSeed);
            Integer.reverse(seed);

            for (int j = 0; j < 2; j++) {
                accumulator = blend - accumulator - (accumulator >>> (seed & 31));
            }

            // Sign mask then % 6 keeps the index between 0 and 5.
            int bucket = ((Integer.rotateLeft(accumulator, 4) + blend ^ localSeed)
                    & 0x7FFFFFFF) % 6;
            buckets[bucket] += 1 + (blend & 3);
        }
        return buckets;
    }

    /**
     * Derives one int from value and seed using two self-feeding rounds.
     */
    public int mixValue(int value) {
        int mixed = seed ^ value;
        int blend = Integer.reverseBytes(mixed) ^ 0xF40340A;

        for (int j = 0; j < 2; j++) {
            blend ^= Integer.rotateLeft(mixed, seed & 31) + (255865866 - blend);
            // Squaring wraps, and the xor keeps the lower bits varying between rounds.
            mixed ^= mixed * mixed;
        }

        int step = blend + (blend - value + Integer.rotateLeft(255865866, value & 31));
        int spread = step + ((seed ^ step) - (Integer.reverse(mixed) ^ 0xF40340A));
        // Equals mixed with the bits of 0xAB cleared, since x ^ (x & m) is x & ~m.
        int folded = mixed & 0xAB ^ (mixed | mixed);
        return Integer.rotateLeft(255865866, 20) - (spread - ((value + 255865866) * 205 ^ 255865866 - folded)) ^ folded;
    }

    /**
     * Chunks the first 64 characters read last to first, so joining the returned array gives that
     * prefix reversed: "abc" joins to "cba".
     */
    public String[] splitWords(String value) {
        int localSeed = seed;
        int reverse = Integer.reverse(localSeed);
        int accumulator = 255865685;
        int blend = reverse ^ 0xF403355;
        String text = value == null ? "" : value;
        int max = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(max - 1 - i);
            accumulator += localSeed * localSeed - (Integer.reverse(localSeed) ^ localSeed);
            for (int j = 0; j < 3; j++) {
                localSeed = accumulator - localSeed + (blend + accumulator) * 89;
                accumulator ^= localSeed - localSeed + (Integer.bitCount(accumulator) ^ blend);
            }
            Integer.rotateRight(accumulator, accumulator & 31);
            blend = seed + accumulator;
            current.append(ch);
            // Cuts when the low two bits of the derived value are zero.
            if (((Integer.rotateLeft(accumulator, 26) ^ localSeed ^ blend) & 3) == 0) {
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
     * Turns each of the first 32 ints into a mixed int, in input order.
     */
    public int[] mixArray(int[] source) {
        int localSeed = seed;
        int reverseBytes = Integer.reverseBytes(localSeed);
        int accumulator = 255865831;
        int blend = reverseBytes ^ 0xF4033E7;
        int max = source == null ? 0 : Math.min(source.length, 32);
        int[] mixed = new int[max];
        for (int i = 0; i < max; i++) {
            int current = source[i];
            int mix = blend + (blend * accumulator ^ accumulator - accumulator);
            blend = mix ^ ((accumulator | mix) ^ accumulator & 0x23B);
            // The doubled accumulator may wrap to a negative value, which changes the branch
            // taken.
            if (accumulator + accumulator < localSeed) {
                int step = localSeed - (localSeed * localSeed - ((blend | blend) ^ blend & 0x231));
                localSeed = step + (seed + step - (blend + blend));
            } else {
                blend += localSeed - current - (Integer.reverseBytes(seed) ^ accumulator);
            }
            // The shift distance is current's low five bits, so a current of 33 shifts by 1.
            accumulator = (accumulator << (current & 31)) + ((seed | localSeed) ^ localSeed & 0x125);
            for (int j = 0; j < 3; j++) {
                localSeed = (localSeed ^ localSeed + localSeed + ((accumulator | current) ^ accumulator & 0x24)) + (Integer.lowestOneBit(blend) ^ blend);
            }
            mixed[i] = Integer.rotateLeft(accumulator, 28) - blend ^ localSeed;
        }
        return mixed;
    }

    /**
     * Spreads the first 64 characters over 9 buckets with weights 1 to 4.
     */
    public int[] hashBucketsNine(String source) {
        int localSeed = seed;
        int reverse = Integer.reverse(localSeed);
        int accumulator = 255865241;
        int blend = reverse ^ 0xF403199;
        String text = source == null ? "" : source;
        int max = Math.min(text.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(i);
            blend = accumulator - (blend ^ ((localSeed | accumulator) ^ localSeed & 0xF1) + (blend + localSeed) * 459);
            for (int j = 0; j < 3; j++) {
                if ((accumulator + accumulator) * 105 == blend) {
                    localSeed ^= Integer.reverse(seed) ^ localSeed ^ Integer.rotateRight(blend, blend & 31);
                } else {
                    // Unsigned shift fills with zeros, so repeated passes move accumulator toward
                    // small non-negative values.
                    accumulator >>>= localSeed & 31;
                }
            }
            if ((Integer.reverseBytes(seed) ^ localSeed) != accumulator) {
                localSeed -= blend + accumulator - (seed ^ localSeed);
                accumulator -= blend - blend ^ (accumulator ^ ch);
            } else {
                blend ^= localSeed ^ ch ^ (localSeed ^ localSeed);
            }
            accumulator = accumulator * localSeed ^ localSeed >>> (ch & 31);
            // Sign mask then % 9 keeps the index between 0 and 8.
            int bucket = ((Integer.rotateLeft(accumulator, 15) - blend ^ localSeed) & 0x7FFFFFFF) % 9;
            buckets[bucket] += 1 + (blend & 3);
        }
        return buckets;
    }

    /**
     * Returns min(64, max(0, length)) longs derived from seed and the raw length.
     */
    public List<Long> generateLongs(int length) {
        int mixed = seed ^ length;
        int blend = Integer.bitCount(mixed) ^ 0xF40333D;
        List<Long> result = new ArrayList<>();
        int max = Math.min(64, Math.max(0, length));
        for (int i = 0; i < max; i++) {
            int[] steps = new int[4];
            int mix = blend + Integer.rotateRight(mixed, 29);
            steps[0] = Integer.rotateRight(255865661, 29);
            steps[1] = mix - mixed;
            // The shift distance wraps at 32, so i = 33 shifts mixed by 1, the same as i = 1.
            steps[2] = mixed >>> (i & 31);
            steps[3] = 255865661 >>> (mix & 31);
            for (int j = 0; j < 4; j++) {
                mix -= steps[j] ^ mix ^ (Integer.lowestOneBit(mix) ^ 0xF40333D);
            }
            int spread = mix - (mixed ^ 0xF40333D);
            blend = spread - (spread + mixed) * 149;
            mixed -= Integer.rotateLeft(255865661, mixed & 31) - ((mixed | 0xF40333D) ^ mixed & 0x26D);
            // The upper word comes from the rotated constant xored with mixed and blend.
            result.add(Long.valueOf((long) (Integer.rotateLeft(255865661, 18) ^ mixed ^ blend) << 32 ^ 255865661 & 0xFFFFFFFFL));
        }
        return result;
    }

    /**
     * Chunks the first 64 characters in reverse order, cutting when the derived value's lowest bit
     * is zero.
     */
    public List<String> splitReversed(String value) {
        int bitCount = Integer.bitCount(seed);
        int accumulator = 255865870;
        int blend = bitCount ^ 0xF40340E;
        String text = value == null ? "" : value;
        int max = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(max - 1 - i);
            int mix = accumulator ^ accumulator * ch;
            int step = blend - (mix + mix) * 155;
            int spread = (Integer.reverse(seed) ^ mix) - (seed + step);
            accumulator = mix - (Integer.lowestOneBit(step) ^ spread);
            blend = accumulator - ch - (accumulator + ch);
            current.append(ch);
            if (((Integer.rotateLeft(accumulator, 22) - blend ^ spread) & 1) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Returns min(64, max(0, length)) packed longs built from shifted and masked state.
     */
    public List<Long> shiftLongs(int length) {
        int mixed = seed ^ length;
        int reverse = Integer.reverse(mixed);
        int accumulator = 255865028;
        int blend = reverse ^ 0xF4030C4;
        List<Long> result = new ArrayList<>();
        int max = Math.min(64, Math.max(0, length));
        for (int i = 0; i < max; i++) {
            int step = (accumulator ^ (accumulator - i ^ accumulator >> (accumulator & 31))) - (mixed ^ i);
            // The sum wraps, so a large positive step can still fail the test and take the else
            // branch.
            if (mixed + step >= 29) {
                mixed = step ^ blend;
            } else {
                blend = Integer.rotateLeft(mixed, blend & 31);
            }
            // Shifting by step's low five bits can push every set bit out of the word, making
            // accumulator zero.
            accumulator = mixed << (step & 31);
            mixed = (mixed | accumulator) ^ accumulator & 0x355;
            result.add(Long.valueOf((long) (Integer.rotateLeft(accumulator, 19) ^ mixed ^ blend) << 32 ^ accumulator & 0xFFFFFFFFL));
        }
        return result;
    }

    /**
     * Xors the gcd of two derived positive longs with a mix of the two ints and seed.
     */
    public long gcdMixSecond(int first, int second) {
        int reverse = Integer.reverse(first ^ second ^ seed);
        int blend = reverse ^ 0xF403221;
        int product = blend * first;
        int diff = reverse - product;
        int mix = diff - (0xF403221 ^ first ^ diff * blend);
        int spread;
        if (product > blend) {
            spread = (mix + 255865377) * 917 + ((0xF403221 | seed) ^ 0x200);
            mix += spread + spread;
        } else {
            spread = seed + 255865377 ^ 0xF403221;
        }
        // Each pass overwrites spread, so after the loop it equals (mix | 2) ^ (mix & 0x219) from
        // the last pass.
        for (int j = 0; j < 3; j++) {
            spread = (mix | j) ^ mix & 0x219;
        }
        // Offsets plus 1 keep both operands at least 1, so the Euclid loop below ends with a gcd
        // of at least 1.
        long left = Math.abs((long) first) + (mix & 0xFF) + 1L;
        long right = Math.abs((long) second) + (spread & 0xFF) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            long temp = left;
            left = right;
            right = temp % right;
        }
        return left ^ (mix ^ Integer.rotateLeft(spread, 11) - blend);
    }

    /**
     * Encodes the first 64 characters as printable chars between 32 and 95, one per input
     * character, in forward order.
     */
    public String encodeText(String value) {
        int localSeed = seed;
        int accumulator = 0xF403275 ^ Integer.bitCount(localSeed);
        String text = value == null ? "" : value;
        int max = Math.min(text.length(), 64);
        StringBuilder encoded = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(i);
            int mix = localSeed - localSeed ^ ((seed | accumulator) ^ accumulator & 0x1E0) ^ (localSeed ^ ch) - Integer.rotateLeft(localSeed, localSeed & 31);
            int rounds = 4;
            // Four passes (rounds 4 to 1), each choosing one branch from the current comparison.
            do {
                if ((localSeed ^ mix) < accumulator) {
                    localSeed ^= Integer.rotateLeft(accumulator, seed & 31) - (accumulator + mix) * 393;
                } else {
                    accumulator = accumulator + seed ^ ((mix | rounds) ^ mix & 0x122);
                }
            } while (--rounds > 0);
            // Multiplying by ch makes the character itself shape the output beyond the state.
            encoded.append((char) (((Integer.rotateLeft(ch * localSeed ^ mix, 5) ^ localSeed ^ accumulator) & 63) + 32));
        }
        return encoded.toString();
    }

    /**
     * Mixes up to 32 ints into new values and returns them sorted; descending picks largest-first.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int localSeed = seed;
        int reverse = Integer.reverse(localSeed);
        int accumulator = 255865745;
        int blend = reverse ^ 0xF403391;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] mixed = new int[count];
        for (int i = 0; i < count; i++) {
            int current = values[i];
            int doubled = blend + blend;
            accumulator = accumulator + doubled * 489 - doubled;
            int currentSeed = seed;
            int shifted = blend << ((localSeed ^ blend * localSeed ^ accumulator * currentSeed + (accumulator >> (currentSeed & 31)))
                    - (blend * accumulator - (accumulator ^ currentSeed)) & 31);
            localSeed = shifted - (current + accumulator - (currentSeed ^ shifted));
            if ((Integer.reverse(blend) ^ localSeed) >= 1) {
                accumulator ^= (localSeed ^ localSeed) + (accumulator + accumulator) * 417;
            } else {
                blend ^= Integer.lowestOneBit(blend) ^ blend;
            }
            // The mixed value is what gets sorted, not the original input.
            mixed[i] = Integer.rotateLeft(accumulator, 20) + blend ^ localSeed;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                // A strict comparison keeps the earliest of equal values as best. Example
                // ascending on [3, 1, 2]: swap 3 and 1 to get [1, 3, 2], then 3 and 2 to get [1,
                // 2, 3].
                if (descending ? mixed[j] > mixed[best] : mixed[j] < mixed[best]) {
                    best = j;
                }
            }
            int temp = mixed[i];
            mixed[i] = mixed[best];
            mixed[best] = temp;
        }
        return mixed;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each into one 64-bit value.
     */
    public long hashMatrix(int[][] rows) {
        int localSeed = seed;
        int reverse = Integer.reverse(localSeed);
        int accumulator = 255865718;
        int blend = reverse ^ 0xF403376;
        int count = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < count; i++) {
            int[] row = rows[i];
            // A null row is skipped without changing the state.
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int j = 0; j < width; j++) {
                    // Cells are read from the last in range to the first.
                    int cell = row[width - 1 - j];
                    int mix = accumulator - localSeed + (accumulator - (blend ^ Integer.rotateRight(localSeed, seed & 31)));
                    // Three passes with round 2, 1, 0, and round feeds both the rotation and the
                    // comparison.
                    for (int round = 2; round >= 0; round--) {
                        if (Integer.rotateLeft(localSeed, round & 31) <= round) {
                            localSeed += (accumulator + accumulator) * 109;
                        } else {
                            localSeed -= accumulator + mix;
                        }
                    }
                    int currentSeed = seed;
                    int step = accumulator + ((mix + mix) * 613 - ((accumulator | currentSeed) ^ accumulator & 0x3DA));
                    localSeed ^= step ^ step;
                    // True only when step is zero.
                    if (step - step == step) {
                        accumulator = step - ((localSeed ^ cell) + Integer.rotateRight(localSeed, localSeed & 31));
                        localSeed -= localSeed ^ localSeed;
                    } else {
                        accumulator = step - (((localSeed | currentSeed) ^ localSeed & 0x391) - (mix ^ currentSeed));
                    }
                    blend = Integer.rotateLeft(accumulator, localSeed & 31);
                }
            }
        }
        // Upper word from (rotated accumulator + blend) ^ localSeed, lower word the masked
        // accumulator.
        return (long) (Integer.rotateLeft(accumulator, 22) + blend ^ localSeed) << 32 ^ accumulator & 0xFFFFFFFFL;
    }

    /**
     * Hashes the first 64 characters to an int with a salt parameter that hides the field and is
     * combined with seed.
     */
    public int hashStringAlt(String input, int salt) {
        int mixed = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int accumulator = 255865521;
        int blend = reverseBytes ^ 0xF4032B1;
        String text = input == null ? "" : input;
        int max = Math.min(text.length(), 64);
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(i);
            int step = mixed + Integer.rotateLeft(blend, mixed & 31);
            int spread = step ^ step >>> (blend & 31);
            for (int j = 0; j < 4; j++) {
                int shift = j & 31;
                // Arithmetic shift keeps the sign, so a negative accumulator always passes the
                // test.
                if (accumulator >> shift < 19) {
                    accumulator -= ((blend | ch) ^ blend & 0x382) + (blend + accumulator);
                } else {
                    spread ^= Integer.rotateLeft(blend, shift);
                }
            }
            accumulator += spread - blend;
            int currentSeed = seed;
            mixed = spread ^ (spread + currentSeed) * 57 + (spread ^ currentSeed);
            int merged = blend + ((accumulator | ch) ^ accumulator & 0xA);
            // Shift distance wraps at 32, so merged's own low bits decide how far it moves before
            // the comparison.
            if (merged << (merged & 31) < ch) {
                accumulator = ((merged | mixed) ^ merged & 0x11D) - (accumulator & 0x288 ^ (accumulator | accumulator));
                blend = merged ^ accumulator * accumulator - ((currentSeed | accumulator) ^ accumulator & 0x8A);
            } else {
                blend = mixed ^ currentSeed;
            }
        }
        return Integer.rotateLeft(accumulator, 14) + blend ^ mixed;
    }

    /**
     * Chunks the first 64 characters read last to first, cutting when bits 1 and 2 of the derived
     * value are both zero.
     */
    public String[] splitByMask(String value) {
        int localSeed = seed;
        int reverseBytes = Integer.reverseBytes(localSeed);
        int accumulator = 255865234;
        int blend = reverseBytes ^ 0xF403192;
        String text = value == null ? "" : value;
        int max = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(max - 1 - i);
            int currentSeed = seed;
            localSeed ^= blend * currentSeed;
            // Values 2 and 3 both fall to the default arm.
            switch ((localSeed + accumulator) * 295 & 3) {
                case 0:
                    blend -= Integer.rotateRight(localSeed, localSeed & 31);
                    break;
                case 1:
                    accumulator += Integer.reverse(currentSeed) ^ accumulator ^ (Integer.reverseBytes(accumulator) ^ accumulator);
                    break;
                default:
                    accumulator += localSeed - currentSeed - (accumulator - localSeed);
                    break;
            }
            Integer.rotateRight(accumulator, accumulator & 31);

            for (int j = 0; j < 2; j++) {
                localSeed ^= blend + localSeed ^ seed + localSeed;
            }

            accumulator = localSeed + ch;
            current.append(ch);
            if (((Integer.rotateLeft(accumulator, 26) - blend ^ localSeed) & 6) == 0) {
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
     * Returns the index of the last element, among the first 32, at which the derived check equals
     * salt, or -1 if none matches or input is empty.
     */
    public int indexOfHash(int[] values, int salt) {
        int mixed = seed ^ salt;
        int bitCount = Integer.bitCount(mixed);
        int accumulator = 255865212;
        int blend = bitCount ^ 0xF40317C;
        int[] data = values;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int current = data[i];
            int step = mixed ^ seed + mixed + (accumulator & 0x1BB ^ (accumulator | accumulator));
            for (int j = 0; j < 4; j++) {
                accumulator = Integer.highestOneBit(step) ^ blend ^ step >>> (blend & 31);
            }
            int shifted = step >>> (step & 31);
            blend = (shifted << (seed & 31)) + shifted * accumulator;
            mixed = shifted ^ blend >> (shifted & 31);
            // Later matches overwrite found, which is why the last matching index is returned.
            if ((Integer.rotateLeft(accumulator, 8) + blend ^ mixed) == salt) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Combines two ints and seed through two rounds that feed spread and result into each other.
     */
    public int mixTwo(int first, int second) {
        int mixed = first ^ second ^ seed;
        int blend = Integer.reverse(mixed) ^ 0xF4031F4;
        int step = mixed - ((0xF4031F4 | mixed) ^ 0x1D0);
        int spread = blend + (Integer.rotateRight(blend, 20) ^ ((step | step) ^ step & 0x365));
        int currentSeed = seed;
        int result = step - (step - currentSeed + (currentSeed ^ spread));

        for (int j = 0; j < 2; j++) {
            spread -= seed + result;
            result ^= Integer.rotateLeft(spread, 20);
        }

        // Addition binds before xor: result ^ (rotated constant + spread).
        return result ^ Integer.rotateLeft(255865332, 10) + spread;
    }

    /**
     * Like mixPairGcd: gcd of two offset positive longs xored with derived ints.
     */
    public long gcdMixThird(int a, int b) {
        int mixed = a ^ b ^ seed;
        Integer.bitCount(mixed);
        int base = ((mixed | 0xF40341E) ^ mixed & 0x221) + (255865886 + mixed);
        int step = mixed ^ base - a;
        int spread = base ^ base * 255865886;
        int folded = step ^ Integer.reverseBytes(step);
        int offset = 255865886 + spread;
        int product = folded ^ offset * 771;
        int rotation = offset ^ spread - spread;
        int twist = spread ^ (Integer.highestOneBit(seed) ^ product ^ Integer.rotateRight(product, seed & 31));
        int result = product - (rotation - rotation ^ product >>> (twist & 31));
        // Offsets plus 1 keep both operands positive, so the loop ends.
        long left = Math.abs((long) a) + (result & 0xFF) + 1L;
        long right = Math.abs((long) b) + (rotation & 0xFF) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            long temp = left;
            left = right;
            right = temp % right;
        }
        return left ^ (result ^ Integer.rotateLeft(rotation, 29) + twist);
    }

    /**
     * Mixes each of the first 32 ints, in order, into a new int.
     */
    public int[] mixIntsAlt(int[] values) {
        int localSeed = seed;
        int reverseBytes = Integer.reverseBytes(localSeed);
        int accumulator = 255865158;
        int blend = reverseBytes ^ 0xF403146;
        int[] data = values;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int[] mixed = new int[count];
        for (int i = 0; i < count; i++) {
            int item = data[i];
            int mix = localSeed ^ (accumulator ^ accumulator);
            for (int j = 0; j < 1; j++) {
                blend -= (blend ^ item) - (blend + blend);
                mix += (accumulator + accumulator) * 685 - (accumulator + mix);
            }
            localSeed = mix - (accumulator - accumulator - (Integer.reverse(seed) ^ mix));
            accumulator -= item + accumulator ^ Integer.rotateRight(accumulator, localSeed & 31);
            blend ^= (seed + blend) * 321 ^ Integer.rotateLeft(blend, accumulator & 31);
            mixed[i] = Integer.rotateLeft(accumulator, 25) + blend ^ localSeed;
        }
        return mixed;
    }

    /**
     * Folds up to 32 longs, read last to first, into one packed 64-bit value.
     */
    public long mixLongs(long[] source) {
        int localSeed = seed;
        int bitCount = Integer.bitCount(localSeed);
        int accumulator = 255865329;
        int blend = bitCount ^ 0xF4031F1;
        int max = source == null ? 0 : Math.min(source.length, 32);
        for (int i = 0; i < max; i++) {
            long item = source[max - 1 - i];
            // Folds the high word onto the low word, as in hashLongs.
            int mask = (int) (item ^ item >>> 32);
            // accumulator - blend != accumulator is true exactly when blend is not zero.
            if (accumulator - blend != accumulator) {
                accumulator ^= Integer.rotateRight(accumulator, accumulator & 31);
                localSeed -= accumulator - blend;
            } else {
                blend = (blend + seed) * 557 + (localSeed + accumulator) * 797;
            }
            int currentSeed = seed;
            int mix = localSeed - (accumulator >>> (currentSeed & 31));
            blend -= (mix | currentSeed) ^ mix & 0x2B8 ^ (blend ^ accumulator);
            localSeed = mix - (accumulator ^ mask);
            // Addition binds before &, so the switch picks from (blend + accumulator) & 3.
            switch (blend + accumulator & 3) {
                case 0:
                    blend -= blend ^ localSeed;
                    break;
                case 1:
                    accumulator -= currentSeed * blend - Integer.rotateLeft(blend, mask & 31);
                    break;
                case 2:
                    accumulator = accumulator * mask ^ Integer.rotateRight(localSeed, accumulator & 31);
                    break;
                case 3:
                    accumulator = Integer.rotateLeft(blend, currentSeed & 31) + (blend ^ mask);
                    break;
                default:
                    blend ^= (localSeed + blend) * 487;
                    break;
            }
        }
        return (long) (Integer.rotateLeft(accumulator, 3) - blend ^ localSeed) << 32 ^ accumulator & 0xFFFFFFFFL;
    }

    /**
     * Chunks the first 64 characters read last to first, cutting when the low two bits are zero.
     */
    public List<String> splitByRotation(String value) {
        int localSeed = seed;
        int reverse = Integer.reverse(localSeed);
        int accumulator = 255865659;
        int blend = reverse ^ 0xF40333B;
        String text = value == null ? "" : value;
        int max = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(max - 1 - i);
            Integer.rotateRight(blend, seed & 31);
            blend = localSeed + localSeed + (Integer.highestOneBit(seed) ^ accumulator);
            int mix = accumulator ^ seed + localSeed;
            for (int round = 3; round >= 0; round--) {
                // mix ^ round == round holds only when mix is zero.
                if ((mix ^ round) == round) {
                    mix += Integer.rotateRight(mix, blend & 31) ^ (mix + localSeed) * 963;
                } else {
                    localSeed -= Integer.rotateLeft(mix, round & 31) + (mix + round);
                }
            }
            accumulator = mix ^ mix >>> (seed & 31);

            // Overwrites accumulator each pass, leaving blend + 1.
            for (int j = 0; j < 2; j++) {
                accumulator = blend + j;
            }

            current.append(ch);
            if (((Integer.rotateLeft(accumulator, 8) ^ localSeed ^ blend) & 3) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Returns the last index, among the first 32, at which the derived check equals salt, or -1.
     */
    public int findIndex(int[] values, int salt) {
        int mixed = seed ^ salt;
        int reverse = Integer.reverse(mixed);
        int accumulator = 255865437;
        int blend = reverse ^ 0xF40325D;
        int[] data = values;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int current = data[i];
            // The product wraps, so the comparison with current can go either way for large
            // values.
            if ((blend + mixed) * 515 >= current) {
                accumulator -= blend * accumulator;
                blend = seed * mixed - mixed * mixed;
            } else {
                blend += Integer.highestOneBit(mixed) ^ accumulator;
            }
            int step = accumulator ^ ((blend | accumulator) ^ blend & 0x3AF);
            int spread = step ^ ((step | blend) ^ step & 0x1C3) - Integer.rotateLeft(blend, step & 31);
            accumulator = (spread + (spread + current) * 207 + current) * 543 - (blend + mixed) * 153;
            mixed = Integer.rotateLeft(blend, seed & 31) - mixed * seed;
            if ((Integer.rotateLeft(accumulator, 18) - blend ^ mixed) == salt) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Tallies the first 64 characters, read last to first, into 8 buckets with weights 1 to 4.
     */
    public int[] hashBucketsEight(String source) {
        int localSeed = seed;
        int bitCount = Integer.bitCount(localSeed);
        int accumulator = 255865918;
        int blend = bitCount ^ 0xF40343E;
        String text = source == null ? "" : source;
        int max = Math.min(text.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(max - 1 - i);
            int mix = blend + ((localSeed + blend) * 731 ^ Integer.rotateLeft(accumulator, ch & 31));
            int step = localSeed - (accumulator >> (accumulator & 31));
            int spread = step - (step - mix ^ (step ^ step));
            accumulator -= mix ^ spread;
            int currentSeed = seed;
            localSeed = spread + ((ch + mix) * 519 ^ spread * currentSeed);
            blend = mix + ((accumulator ^ localSeed) + (accumulator - currentSeed));
            // Sign mask then % 8 keeps the index between 0 and 7.
            int bucket = ((Integer.rotateLeft(accumulator, 16) + blend ^ localSeed) & 0x7FFFFFFF) % 8;
            buckets[bucket] += 1 + (blend & 3);
        }
        return buckets;
    }

    /**
     * Mixes value through a new ScrambleHasher created on each call, then combines its result with
     * seed.
     */
    public int mixWithHelper(int value) {
        int helper = new ScrambleHasher().mixInt(value);
        int mixed = seed ^ helper;
        int blend = Integer.reverseBytes(mixed) ^ 0xF4032B2;
        int base = 255865522 - ((0xF4032B2 | blend) ^ 0x12);
        // Subtraction binds before &, so the branch is (mixed - blend) & 3.
        int branch = mixed - blend & 3;
        if (branch == 0) {
            Integer.reverseBytes(base);
        } else if (branch == 1) {
            int shift = base & 31;
            mixed -= Integer.rotateLeft(mixed, shift) + Integer.rotateLeft(base, shift);
        } else if (branch != 2 && branch != 3) {
            Integer.rotateRight(base, blend & 31);
        }
        return Integer.rotateLeft(Integer.highestOneBit(helper) ^ blend, 19) + blend ^ (mixed ^ (blend ^ mixed));
    }

    /**
     * Encodes the first 64 characters as printable chars between 32 and 95.
     */
    public String encodeChars(String value) {
        int localSeed = seed;
        int reverseBytes = Integer.reverseBytes(localSeed);
        int accumulator = 255865274;
        int blend = reverseBytes ^ 0xF4031BA;
        String text = value == null ? "" : value;
        int max = Math.min(text.length(), 64);
        StringBuilder encoded = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(i);
            blend ^= blend + localSeed ^ accumulator - accumulator;
            int mix = accumulator ^ (seed + localSeed) * 955 + (accumulator + ch) * 507;
            for (int j = 0; j < 2; j++) {
                mix -= Integer.highestOneBit(mix) ^ localSeed;
            }
            // Only 0 and 1 have their own arms; 2 and 3 use the default.
            switch (((mix | blend) ^ mix & 0x138) & 3) {
                case 0:
                    localSeed = (seed + mix) * 835;
                    break;
                case 1:
                    blend -= blend * blend;
                    break;
                default:
                    mix += blend * ch;
                    break;
            }
            accumulator = mix - Integer.rotateRight(blend, ch & 31);
            encoded.append((char) (((Integer.rotateLeft(accumulator, 8) + blend ^ localSeed) & 63) + 32));
        }
        return encoded.toString();
    }

    /**
     * Tallies the first 64 characters into 6 buckets, with weights from blend's low two bits.
     */
    public int[] hashBucketsSix(String source) {
        int bitCount = Integer.bitCount(seed);
        int accumulator = 255865665;
        int blend = bitCount ^ 0xF403341;
        String text = source == null ? "" : source;
        int max = Math.min(text.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < max; i++) {
            int[] steps = new int[2];
            char ch = text.charAt(i);
            int mix = blend - accumulator;
            int spread = blend ^ (Integer.rotateRight(accumulator, accumulator & 31) ^ (Integer.highestOneBit(ch) ^ blend));
            steps[0] = Integer.rotateLeft(mix, mix & 31);
            int shift = spread & 31;
            steps[1] = Integer.rotateLeft(accumulator, shift);
            for (int j = 0; j < 2; j++) {
                mix += (steps[j] ^ mix) - (accumulator - spread);
            }
            // True for positive spread without overflow: 5 gives 10 > 5, while -5, 0 and
            // 0x40000000 (which doubles to Integer.MIN_VALUE) all fail.
            if (spread + spread > spread) {
                accumulator += Integer.lowestOneBit(seed) ^ spread ^ (mix + accumulator) * 377;
                mix ^= spread + accumulator;
            } else {
                Integer.rotateRight(spread, shift);
                Integer.highestOneBit(ch);
            }
            accumulator ^= Integer.reverse(mix) ^ mix;
            blend = (seed | accumulator) ^ accumulator & 0x281;
            // Sign mask then % 6 keeps the index between 0 and 5.
            int bucket = ((Integer.rotateLeft(accumulator, 14) ^ mix - (accumulator >> (mix & 31) ^ ((accumulator | mix) ^ accumulator & 0x87)) ^ blend) & 0x7FFFFFFF) % 6;
            buckets[bucket] += 1 + (blend & 3);
        }
        return buckets;
    }

    /**
     * Tallies the first 64 characters into 8 buckets with weights 1 to 4.
     */
    public int[] hashBucketsWide(String source) {
        int localSeed = seed;
        int bitCount = Integer.bitCount(localSeed);
        int accumulator = 255865672;
        int blend = bitCount ^ 0xF403348;
        String text = source == null ? "" : source;
        int max = Math.min(text.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(i);
            int mix = accumulator - (accumulator << (seed & 31)) ^ ch;
            accumulator = mix + ((localSeed + mix) * 861 + (Integer.reverseBytes(localSeed) ^ mix));
            localSeed = Integer.rotateLeft(accumulator, blend & 31) ^ (seed + blend) * 623;
            for (int j = 0; j < 2; j++) {
                localSeed = blend - accumulator;
            }
            blend += blend - localSeed;
            // Sign mask then % 8 keeps the index between 0 and 7.
            int bucket = ((Integer.rotateLeft(accumulator, 21) ^ localSeed ^ blend) & 0x7FFFFFFF) % 8;
            buckets[bucket] += 1 + (blend & 3);
        }
        return buckets;
    }

}
