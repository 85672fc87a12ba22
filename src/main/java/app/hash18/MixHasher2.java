/*
 * Deterministic scrambling routines that turn strings, byte and int arrays, int pairs and maps
 * into derived strings, weighted counts, groupings, chunk lists, index searches and packed 64-bit
 * running totals. Each method keeps its own local accumulators, started from the public seed field
 * and fixed integer constants, and folds one input item at a time into them. No method writes any
 * field, so calls are independent and may run in any order. Most methods cap work at the first 64
 * characters or 32 elements and treat null input as empty, while tagKeys walks its whole map. Only
 * chainedMix also routes its input through HashMixer3.mixInt.
 */
package app.hash18;

import app.hash55.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer, string and array mixing routines.
 */
public final class MixHasher2 {
    /**
     * Public and mutable, and read by every method. No method in the class assigns it, so results
     * change only when a caller changes it between calls.
     */
    public int seed = 199899;
    public final long baseKey;

    public MixHasher2() {
        baseKey = 985004099L;
    }

    /**
     * Produces one output character for each of the first 64 input characters, reading the input
     * from its end. Output position i comes from input character length-1-i plus the state carried
     * over from the characters already read. A null or empty text gives an empty string.
     */
    public String encodeString(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 985004540;
        int h = reversed ^ 0x3ab5f9fc;
        if (text == null) {
            text = "";
        }
        // For a 70-character text, length is 64, so characters 63 down to 0 are read and
        // characters 64 to 69 are ignored.
        final int length = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = text.charAt(length - 1 - i);

            Integer.rotateRight(acc, acc & 0x1f);
            Integer.lowestOneBit(ch);

            for (int iter = 0; iter < 4; iter++) {
                state ^= (seed + h) * 797;
            }

            // Java binds +, - and * tighter than ^, so this adds (h - seed) ^ (h * h). All int
            // arithmetic here wraps modulo 2^32.
            acc += h - seed ^ h * h;
            int another = h ^ (ch + state) * 313 - Integer.rotateLeft(state, seed & 0x1f);
            // Masking with 0x1f keeps the count in 0..31, the same count Java itself uses for int
            // shifts. The same count drives both the rotate and the unsigned shift below.
            int shift = acc & 0x1f;
            h = another ^ (Integer.rotateRight(state, shift) ^ another >>> shift);

            // (h ^ acc) <= 0 holds when h and acc differ in the sign bit or are equal. For
            // example, h == acc gives 0 and reseeds acc.
            if ((h ^ acc) <= 0) {
                acc = (h ^ state) + (acc >>> (seed & 0x1f));
            }

            // Keeping six bits and adding 32 puts every output character in 32..95, printable
            // ASCII from space to underscore. For example, a masked value of 33 yields 'A'.
            char outChar = (char) (((Integer.rotateLeft(acc, 12) ^ state ^ h) & 0x3f) + 32);
            out.append(outChar);
        }

        return out.toString();
    }

    /**
     * Returns a new array as long as the first 32 input bytes, or an empty array for null. Output
     * byte idx is computed from input bytes 0..idx through aKey, bKey and current, which carry
     * across iterations. The salt is folded in with seed only at the start.
     */
    public byte[] mixBytes(byte[] in, int salt) {
        int current = salt ^ seed;
        int reversed = Integer.reverseBytes(current);
        int aKey = 985004266;
        int bKey = reversed ^ 0x3ab5f8ea;

        int m = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[m];

        for (int idx = 0; idx < m; idx++) {
            // Bytes are signed, so 0x80..0xff enter the arithmetic as -128..-1.
            // Integer.highestOneBit on such a value returns 0x80000000 rather than a small power
            // of two.
            byte theByte = in[idx];

            // & binds tighter than ^, so this compares (current | seed) ^ (current & 0x2a9) with
            // current. The result decides whether bKey is reseeded or aKey absorbs the byte.
            if (((current | seed) ^ current & 0x2a9) > current) {
                bKey = aKey ^ seed;
            } else {
                aKey += (current << (bKey & 0x1f)) - (aKey + theByte) * 447;
            }

            int deltaA = aKey - (current + bKey);
            // The ternary sits in its own parentheses, so (deltaA - seed) is added to whichever
            // branch is taken. The first branch runs only when seed + current equals 14 in int
            // arithmetic.
            int deltaB = (seed + current == 14 ? Integer.highestOneBit(deltaA) ^ bKey
                    : current + (((bKey | 1) ^ bKey & 0xce) + ((deltaA | current) ^ deltaA & 0x315))) + (deltaA - seed);

            aKey = deltaA - ((Integer.highestOneBit(theByte) ^ deltaB) + (deltaB ^ bKey));
            current = Integer.reverseBytes(bKey) ^ bKey ^ (bKey + aKey) * 389;

            int rotated = Integer.rotateLeft(aKey, 17) - bKey;
            // The narrowing cast keeps only the low 8 bits of rotated ^ current.
            out[idx] = (byte) (rotated ^ current);
        }

        return out;
    }

    /**
     * Replays a mixing chain over up to 32 elements and returns the highest index whose mixed
     * result equals target. It returns -1 when nothing matches or data is null or empty. Target
     * and each element both feed the chain, so the candidate at one index depends on the earlier
     * elements too.
     */
    public int findIndex(int[] data, int target) {
        int current = seed ^ target;
        int reversed = Integer.reverse(current);
        int aKey = 985004253;
        int bKey = reversed ^ 0x3ab5f8dd;

        int m = (data == null) ? 0 : Math.min(data.length, 32);
        int lastMatch = -1;

        for (int idx = 0; idx < m; idx++) {
            int value = data[idx];
            int deltaA = aKey - (current >>> (seed & 0x1f));

            // + binds tighter than &, so the phase is (bKey + value) & 3, in 0..3. Phases 0 and 1
            // have their own cases, and 2 and 3 share the default.
            int phase = bKey + value & 3;

            switch (phase) {
                case 0:
                    bKey ^= Integer.highestOneBit(seed) ^ bKey;
                    break;
                case 1:
                    bKey += deltaA + deltaA;
                    break;
                default:
                    deltaA ^= Integer.rotateRight(bKey, bKey & 0x1f) - bKey * deltaA;
                    break;
            }

            int mixed = deltaA ^ bKey;
            current -= mixed;
            aKey = mixed ^ Integer.rotateRight(bKey, value & 0x1f);

            int rotb = Integer.rotateLeft(aKey, 19) + bKey;
            int result = rotb ^ current;

            // Later matches overwrite earlier ones, so with matches at indexes 3 and 9 the method
            // returns 9.
            if (result == target) {
                lastMatch = idx;
            }
        }
        return lastMatch;
    }

    /**
     * Tallies weighted hits over five buckets for the first 64 characters, read from the end. Each
     * character adds 1 to 4 to one bucket, so the counts sum to between m and 4m. A null or empty
     * string gives all zeros.
     */
    public int[] bucketCounts(String s) {
        int current = seed;
        int reversed = Integer.reverseBytes(current);
        int aKey = 985004211;
        int bKey = reversed ^ 0x3ab5f8b3;
        if (s == null) {
            s = "";
        }

        int m = Math.min(s.length(), 64);
        int[] counts = new int[5];

        for (int idx = 0; idx < m; idx++) {
            char ch = s.charAt(m - 1 - idx);
            int folded = current ^ (current ^ seed);
            int key = aKey * bKey - (folded + ((aKey | folded) ^ aKey & 0x253) ^ seed);
            bKey -= bKey + ch + (bKey ^ bKey);
            aKey = ((key | ch) ^ key & 0x1d1) + (aKey + ch) * 855;
            current = key + (Integer.highestOneBit(ch) ^ aKey) + (bKey + bKey);
            int shift = bKey & 0x1f;
            // The low two bits of the rotated current pick one of four updates, to aKey, current
            // or bKey, before the bucket is chosen.
            int phase = Integer.rotateRight(current, shift) & 3;
            if (phase != 0) {
                if (phase != 1) {
                    if (phase != 2) {
                        aKey = current >> (seed & 0x1f);
                    } else {
                        current -= current << (seed & 0x1f);
                    }
                } else {
                    bKey -= bKey;
                }
            } else {
                current = (aKey >>> shift) + (seed ^ bKey) ^ current;
            }
            // Clearing the sign bit keeps the dividend non-negative, so % 5 lands in 0..4. For
            // example, -7 masks to 2147483641, which selects bucket 1. The weight (bKey & 3) + 1
            // is between 1 and 4.
            counts[((Integer.rotateLeft(aKey, 28) + bKey ^ current) & 0x7fffffff) % 5] += (bKey & 3) + 1;
        }

        return counts;
    }

    /**
     * Cuts the reversed first 64 characters into chunks. Characters are appended last-first, and a
     * chunk closes when bits 1 and 2 of the mixed value are both clear. Every chunk is therefore
     * non-empty, and joining the chunks gives the reversed prefix: for "abc" they join to "cba".
     */
    public String[] splitReversedChunks(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 985005081;
        int mix = bits ^ 0x3ab5fc19;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = s.charAt(length - 1 - idx);
            state ^= (acc + state) * 179;
            for (int round = 0; round < 3; round++) {
                if ((Integer.bitCount(round) ^ state) > 31) {
                    mix ^= state ^ mix ^ ((mix | acc) ^ mix & 0x1d5);
                } else {
                    mix += (acc | mix) ^ acc & 0x212;
                }
            }
            int step = mix + ch - (acc + mix) * 621;
            for (int round = 2; round >= 0; round--) {
                mix -= step * step ^ seed + mix;
                step ^= state * round;
            }
            acc = state - step;
            builder = builder.append(ch);
            // + binds tighter than ^, so the tested value is ((rotl(acc, 24) + mix) ^ state) & 6.
            // A cut happens only when both masked bits are zero.
            if (((Integer.rotateLeft(acc, 24) + mix ^ state) & 6) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the unfinished chunk so trailing characters are kept. An empty input adds
        // nothing and yields a zero-length array.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Folds the first 64 characters, in forward order, into a 32-bit hash seeded by salt ^ seed. A
     * null string hashes like the empty string: the loop is skipped and the finalizer runs on the
     * initial acc, mix and key.
     */
    public int hashString(String s, int salt) {
        int mix = salt ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 985004137;
        int key = reversed ^ 0x3ab5f869;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            char ch = s.charAt(idx);
            int spread = (mix ^ acc) - (Integer.bitCount(key) ^ acc);
            int drift = key - (Integer.rotateRight(acc, key & 0x1f) - (Integer.reverseBytes(seed) ^ acc));
            acc -= (spread | seed) ^ spread & 0x25f;
            // Only the low five bits of ch set the shift amount, so 'A' (65) and 'a' (97) both
            // shift spread by 1. The full character re-enters later through mix.
            int step = drift + ((spread << (ch & 0x1f)) + (seed + drift));
            Integer.reverseBytes(spread);
            // Four multiply-subtract steps with the same step value, all wrapping modulo 2^32.
            for (int round = 0; round < 4; round++) {
                acc = acc * step - (step - seed);
            }
            key = step ^ (spread + spread) * 545;
            mix = (key | ch) ^ key & 0x29d ^ Integer.rotateLeft(acc, key & 0x1f);
        }
        // The finalizer combines acc, mix and key, so the state left by the last character read
        // decides the result.
        return Integer.rotateLeft(acc, 6) ^ mix ^ key;
    }

    /**
     * Emits one character in 32..95 for each of the first 64 input characters, processed from the
     * end. State, acc and mix carry from one character to the next.
     */
    public String scrambleString(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 985004427;
        int mix = reversed ^ 0x3ab5f98b;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = s.charAt(length - 1 - idx);
            int[] parts = new int[4];
            mix += Integer.rotateRight(state, acc & 0x1f) - (mix - acc);
            int sum = acc + mix;
            int rotated = Integer.rotateLeft(mix, state & 0x1f);
            int folded = Integer.highestOneBit(state) ^ state;
            parts[0] = sum;
            parts[1] = rotated;
            parts[2] = folded;
            parts[3] = sum * 287;
            for (int p = 0; p < 4; p++) {
                acc = parts[p] ^ mix;
            }
            // & binds tighter than ^, so the phase is ((mix | seed) ^ (mix & 0x123)) & 3. Phases 1
            // and 2 update mix, phase 3 updates acc, and phase 0 leaves both as they are.
            int phase = ((mix | seed) ^ mix & 0x123) & 3;
            if (phase != 0) {
                if (phase != 1) {
                    if (phase != 2) {
                        acc ^= phase != 3 ? (state + mix) * 751 : (mix | mix) ^ mix & 0x2bb ^ ((ch | acc) ^ acc & 0x34e);
                    } else {
                        mix += (Integer.lowestOneBit(seed) ^ mix) - (state - state);
                    }
                } else {
                    mix += acc;
                }
            }
            state = Integer.rotateLeft(acc, mix & 0x1f);
            acc -= Integer.reverseBytes(state) ^ mix;
            // Same six-bit mapping into 32..95 as encodeString, built from acc rotated by 17,
            // state and mix.
            out.append((char) (((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Encodes the first 64 characters in forward order, one output character in 32..95 per input
     * character. State, acc and mix carry forward, so output i depends on input characters 0..i.
     */
    public String encodeForward(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 985004749;
        int mix = bits ^ 0x3ab5facd;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = s.charAt(idx);
            // Equivalent to mix * (seed + 1) with wraparound. With the default seed 199899 this
            // multiplies mix by 199900.
            mix += seed * mix;
            for (int round = 0; round < 4; round++) {
                if ((mix ^ mix) > state) {
                    acc -= Integer.reverseBytes(mix) ^ acc ^ state - acc;
                } else {
                    state = state * round + (Integer.bitCount(acc) ^ acc);
                }
            }
            state ^= Integer.rotateRight(state, seed & 0x1f) + (acc ^ ch);
            // For the default seed 199899, which is odd, the lowest set bit is 1, so this flips
            // bit 0 of acc.
            acc ^= Integer.lowestOneBit(seed);
            Integer.rotateRight(state, ch & 0x1f);
            for (int round = 0; round < 3; round++) {
                acc -= acc * mix - state * acc;
            }
            // - binds tighter than ^, so the character comes from ((rotl(acc, 14) - mix) ^ state)
            // & 0x3f, plus 32.
            out.append((char) (((Integer.rotateLeft(acc, 14) - mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Seven-bucket form of the weighted tally. It reads the first 64 characters from the end and
     * adds (mix & 3) + 1, between 1 and 4, to one bucket per character.
     */
    public int[] wideBucketCounts(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 985004362;
        int mix = reversed ^ 0x3ab5f94a;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        int[] counts = new int[7];
        for (int idx = 0; idx < length; idx++) {
            char ch = s.charAt(length - 1 - idx);
            acc ^= mix * state + (mix >>> (mix & 0x1f));
            mix = (acc + state) * 655;
            int step = state - (acc >>> (seed & 0x1f)) + (Integer.bitCount(ch) ^ acc);
            for (int round = 0; round < 2; round++) {
                int shift = mix & 0x1f;
                mix -= Integer.rotateLeft(mix, shift) ^ mix >> shift;
                step += ((mix | step) ^ mix & 0x71) + mix * acc;
            }
            state = step - (ch + step ^ (Integer.lowestOneBit(acc) ^ mix));
            // The sign bit is cleared before % 7, so the index is in 0..6. For example, a masked
            // value of 20 goes to bucket 6.
            counts[((Integer.rotateLeft(acc, 25) - mix ^ state) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Runs value through a new HashMixer3's mixInt, then folds the result with seed through two
     * rounds and a branch into one int. The base value also sets one shift amount in the final
     * expression.
     */
    public int chainedMix(int value) {
        int base = new HashMixer3().mixInt(value);
        int mix = seed ^ base;
        int acc = Integer.bitCount(mix) ^ 0x3ab5fb56;
        for (int round = 0; round < 2; round++) {
            acc -= 985004052 > round ? (seed + mix) * 979 + (Integer.reverseBytes(acc) ^ acc)
                    : Integer.rotateLeft(mix, 22) ^ (0x3ab5fb56 ^ round);
        }
        int step;
        // The shift count is mix's own low five bits, and >> keeps the sign, so a negative mix
        // stays negative on the left side of the comparison.
        if (mix >> (mix & 0x1f) >= base) {
            step = acc - seed;
            mix += seed * step;
        } else {
            step = acc ^ (mix ^ acc);
        }
        int result = mix - ((mix + step) * 285 - (seed + mix));
        // Groups as rotl(985004886, 10) ^ (result - (result << s1)) ^ (step - (985004886 << s2)).
        // Here s1 is the low five bits of base and s2 the low five bits of result.
        return Integer.rotateLeft(985004886, 10) ^ result - (result << (base & 0x1f)) ^ step - (985004886 << (result & 0x1f));
    }

    /**
     * Counts occurrences of derived keys for up to 32 values. Each key is the trimmed value (empty
     * for null) followed by a hex suffix from a 5-bit mix, and the LinkedHashMap keeps keys in
     * first-seen order. The suffix depends on the running state, so the same value can land under
     * different keys at different positions.
     */
    public Map<String, Integer> tagCounts(String[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 985004921;
        int mix = bits ^ 0x3ab5fb79;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < length; idx++) {
            String value = values[idx];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                // The hash of the untrimmed value is added into state, so "a" and " a" share the
                // trimmed part of the key but can get different suffixes.
                hash = value.hashCode();
            }
            // Removing the top set bit of acc and keeping two bits chooses which of acc, mix or
            // state is stirred first. For example, acc = 0 gives phase 0.
            int phase = (Integer.highestOneBit(acc) ^ acc) & 3;
            int count = 1;
            if (phase != 0) {
                if (phase == 1) {
                    mix = acc + acc;
                } else if (phase != 2) {
                    state = state * hash + (mix + hash) * 835;
                } else {
                    acc += acc + mix;
                }
            } else {
                acc += ((mix | state) ^ mix & 0x2a0) + (Integer.highestOneBit(acc) ^ mix);
            }
            int next = mix - (((acc | acc) ^ acc & 0x1d5) - (Integer.lowestOneBit(seed) ^ mix));
            int sum = acc + (((acc | acc) ^ acc & 0x181) + Integer.rotateRight(next, next & 0x1f));
            acc = sum ^ (sum ^ seed);
            state += hash ^ state ^ ((acc | state) ^ acc & 0x16);
            mix = next - ((next ^ state) + ((seed | state) ^ state & 0xfc));
            // Masking to 0x1f makes the suffix one of "0" to "1f". For value " x " and a masked
            // 26, the key is "x1a".
            String key = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 19) ^ state ^ mix) & 0x1f);
            // Absent keys start at count 1, and each repeat adds one to the stored count.
            Integer previous = counts.get(key);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Scrambles one int with seed through a two-pass do-while and a closing mix of rotate, shift
     * and multiply.
     */
    public int mixInt(int value) {
        int mix = seed ^ value;
        int acc = Integer.bitCount(mix) ^ 0x3ab5fc04;
        int base = 985005060 + (985005060 - acc - (Integer.bitCount(985005060) ^ acc));
        int round = 2;
        do {
            if ((mix + mix) * 943 < 2) {
                mix -= (base | value) ^ base & 0x1d9;
            } else {
                acc -= acc >>> (round & 0x1f);
            }
        } while (--round > 0);
        int tail = acc - (value + base + (seed ^ base));
        // The shift amount comes from the final mix, so the shape of the last term depends on the
        // mixed value itself.
        return Integer.rotateLeft(base, 27) + tail ^ mix + (base << (mix & 0x1f) ^ (mix + mix) * 25);
    }

    /**
     * Maps up to 32 ints to as many outputs, position by position. acc carries from one element to
     * the next while state stays equal to seed, so output idx depends on earlier values through
     * acc.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int acc = 0x3ab5fb6d ^ Integer.bitCount(state);
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int idx = 0; idx < length; idx++) {
            int value = values[idx];
            int round = 3;
            int shifted;
            do {
                shifted = state << (acc & 0x1f);
            } while (--round > 0);
            for (int pass = 0; pass < 4; pass++) {
                if ((Integer.bitCount(state) ^ state) != 31) {
                    acc -= shifted << (value & 0x1f);
                } else {
                    shifted += Integer.rotateRight(acc, shifted & 0x1f) ^ state - acc;
                }
            }
            // Combines the last shifted value, rotated by 20, with state and the carried acc.
            out[idx] = Integer.rotateLeft(shifted, 20) ^ state ^ acc;
        }
        return out;
    }

    /**
     * List form of reversed chunking. It reads the first 64 characters from the end, appends each
     * to the current piece, and closes the piece when bit 1 of the mixed value is clear. Pieces
     * are non-empty and join to the reversed prefix.
     */
    public List<String> splitReversed(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 985004445;
        int mix = bits ^ 0x3ab5f99d;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = s.charAt(length - 1 - idx);
            int step = acc - acc * ch + ((mix ^ mix) + Integer.rotateRight(mix, mix & 0x1f));
            mix = (mix << (state & 0x1f)) - (step - ch);
            acc = step + (mix - ch ^ mix - step);
            for (int round = 0; round < 2; round++) {
                // When acc ^ state equals mix, mix is rebuilt from acc, state and ch. Otherwise
                // state absorbs a byte-reversed copy of mix.
                if ((acc ^ state) == mix) {
                    mix = ((acc | acc) ^ acc & 0x320) + ((state | ch) ^ state & 0x95);
                } else {
                    state -= Integer.reverseBytes(mix) ^ mix;
                }
            }
            builder = builder.append(ch);
            if (((Integer.rotateLeft(acc, 4) - mix ^ state) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps any trailing characters that did not end in a cut.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals target, or -1 if
     * none does. key, acc and mix carry across elements, so the candidate at idx depends on every
     * earlier element.
     */
    public int findMatchIndex(int[] data, int target) {
        int mix = seed ^ target;
        int bits = Integer.bitCount(mix);
        int acc = 985005083;
        int key = bits ^ 0x3ab5fc1b;
        int length = data == null ? 0 : Math.min(data.length, 32);
        int lastMatch = -1;
        for (int idx = 0; idx < length; idx++) {
            int value = data[idx];
            int spread = key + ((key << (mix & 0x1f)) + (Integer.bitCount(key) ^ mix));
            int step = acc + (value + acc);
            int blend = spread - ((mix ^ mix) - step * step);
            for (int round = 0; round < 4; round++) {
                // Groups as ((step | blend) ^ (step & 0x3db)) ^ rotl(blend, seed & 0x1f), and that
                // whole value is added to step.
                step += (step | blend) ^ step & 0x3db ^ Integer.rotateLeft(blend, seed & 0x1f);
                mix -= Integer.rotateRight(blend, round & 0x1f) - step * mix;
            }
            key = blend ^ Integer.rotateLeft(blend, seed & 0x1f) + step * mix;
            acc = step - ((mix >> (key & 0x1f)) + (key + key) * 317);
            // Precedence gives (rotl(acc, 19) - key) ^ mix as the value compared with target.
            if ((Integer.rotateLeft(acc, 19) - key ^ mix) == target) {
                lastMatch = idx;
            }
        }
        return lastMatch;
    }

    /**
     * Another last-match search over up to 32 elements. The element enters through blend, and acc,
     * key and mix carry forward; the result is -1 when nothing matches or data is null.
     */
    public int locateIndex(int[] data, int target) {
        int mix = seed ^ target;
        int reversed = Integer.reverse(mix);
        int acc = 985004827;
        int key = reversed ^ 0x3ab5fb1b;
        int length = data == null ? 0 : Math.min(data.length, 32);
        int lastMatch = -1;
        for (int idx = 0; idx < length; idx++) {
            int value = data[idx];
            Integer.reverse(seed);
            // shift is taken from key before key is recomputed, so the rotate in the new key uses
            // the previous key's low bits.
            int shift = key & 0x1f;
            Integer.rotateRight(mix, shift);
            for (int round = 0; round < 4; round++) {
                // acc absorbs mix four times, each round multiplying (mix + acc) by 313 with
                // wraparound.
                acc += (mix + acc) * 313;
            }
            int step = acc ^ ((key | key) ^ key & 0x1e5);
            int blend = mix - ((Integer.reverse(key) ^ mix) - (value + key));
            for (int round = 0; round < 4; round++) {
                blend ^= seed ^ key;
                step -= step ^ key ^ (Integer.reverseBytes(key) ^ blend);
            }
            key = (seed + step) * 685 - Integer.rotateLeft(step, shift);
            acc = step - (key - key - (key << (blend & 0x1f)));
            mix = blend ^ ((blend + key) * 411 ^ acc * key);
            // A matching index replaces any earlier one, so the highest matching index wins.
            if ((Integer.rotateLeft(acc, 10) + key ^ mix) == target) {
                lastMatch = idx;
            }
        }
        return lastMatch;
    }

    /**
     * Builds a running 64-bit total over up to 32 ints. Each step packs a mixed int into the high
     * half and acc into the low half, subtracts that word from total, and stores the result. So
     * out[idx] reflects steps 0..idx, and the long arithmetic wraps silently.
     */
    public long[] cumulativeDiff(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 985004485;
        int mix = reversed ^ 0x3ab5f9c5;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long total = 0L;
        for (int idx = 0; idx < length; idx++) {
            int value = values[idx];
            // acc shifted by its own low five bits is compared with acc. The first branch reseeds
            // mix from the element; the second nudges acc by an unsigned shift of mix.
            if (acc << (acc & 0x1f) >= acc) {
                state += Integer.rotateLeft(state, state & 0x1f);
                mix = acc ^ value;
            } else {
                acc += mix >>> (mix & 0x1f);
            }
            mix += (state ^ state) + mix * state;
            int sum = acc + value;
            for (int round = 0; round < 3; round++) {
                state -= acc >> (mix & 0x1f);
            }
            state -= (acc << (value & 0x1f)) + sum * 443;
            acc += (acc >>> (seed & 0x1f)) + (Integer.reverse(acc) ^ mix);
            // Shifts and & bind tighter than ^, so the word is ((long) high << 32) ^ (acc &
            // 0xffffffffL). The mask stops sign extension: high 1 and acc -1 give
            // 0x00000001FFFFFFFF.
            total -= (long) (Integer.rotateLeft(acc, 27) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Chunks the first 64 characters in their original order, closing a piece when bit 0 of the
     * mixed value is clear. Pieces are non-empty and concatenate back to the capped string.
     */
    public List<String> splitForward(String s) {
        int state = seed;
        Integer.reverse(state);
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int acc = 985004311;
        for (int idx = 0; idx < length; idx++) {
            char ch = s.charAt(idx);
            int doubled = acc + acc;
            int step = doubled - (((doubled | state) ^ doubled & 0x3a8) + (acc ^ ch));
            int blend = acc + ((seed | acc) ^ acc & 0x140 ^ (state ^ state));
            // - binds tighter than &, so the phase is (state - step) & 3. Phases 2 and 3 both take
            // the shift branch.
            int phase = state - step & 3;
            if (phase != 0) {
                if (phase != 1) {
                    step ^= blend << (step & 0x1f);
                } else {
                    state = Integer.rotateRight(step, state & 0x1f);
                }
            } else {
                state ^= (state | state) ^ state & 0x3a7;
            }
            acc = blend - ((step | ch) ^ step & 0x61) ^ step + state;
            for (int round = 3; round >= 0; round--) {
                if (acc >> (state & 0x1f) <= step) {
                    step -= Integer.lowestOneBit(ch) ^ acc;
                } else {
                    state -= step - step ^ Integer.rotateLeft(acc, round & 0x1f);
                }
            }
            builder = builder.append(ch);
            // A cut happens when the low bit of rotl(acc, 9) ^ state ^ step is zero, after ch has
            // already been appended.
            if (((Integer.rotateLeft(acc, 9) ^ state ^ step) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Takes the gcd of the two inputs after offsetting each by a mixed byte plus 1, then xors the
     * gcd with a mixed int. That int is sign-extended to long, so a negative value sets the
     * result's upper 32 bits.
     */
    public long gcdMix(int first, int second) {
        int mix = first ^ second ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 985004142;
        int key = reversed ^ 0x3ab5f86e;
        // * binds tighter than &, so the phase is ((mix + seed) * 663) & 3.
        int phase = (mix + seed) * 663 & 3;
        if (phase != 0) {
            if (phase != 1) {
                if (phase != 2) {
                    if (phase == 3) {
                        mix += (Integer.reverseBytes(key) ^ mix) + ((mix | mix) ^ mix & 0x262);
                    } else {
                        mix ^= mix + key;
                    }
                } else {
                    mix ^= key >>> (seed & 0x1f);
                }
            } else {
                acc = 0x3ab5f86e ^ (Integer.rotateLeft(mix, seed & 0x1f) ^ mix - 985004142);
            }
        } else {
            acc = 985004142 - (985004142 >> (first & 0x1f));
        }
        int factor;
        if ((acc + mix) * 517 > 3) {
            factor = acc - (Integer.reverseBytes(first) ^ acc);
            mix *= factor;
        } else {
            factor = (key >> (acc & 0x1f)) + Integer.rotateRight(mix, key & 0x1f);
        }
        int left = mix ^ (key + mix) * 83;
        int keyMix = key ^ (key + seed) * 309 - (key + key) * 321;
        int right = (factor + seed) * 949;
        int tail = keyMix + (left - keyMix);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648. Adding
        // (left & 0xff) + 1 makes x at least 1, and y is likewise at least 1, so Euclid starts
        // with a non-zero divisor.
        long x = Math.abs((long) first) + (left & 0xff) + 1L;
        long y = Math.abs((long) second) + (right & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            // For first 12 and second 18 with masked bytes 3 and 5, x = 16 and y = 24. The
            // remainders go 16, 8, 0, leaving x = 8.
            long rem = x % y;
            x = y;
            y = rem;
        }
        // The int expression is widened with sign extension before the xor, so a negative value
        // flips all of the gcd's upper 32 bits.
        return x ^ (left ^ Integer.rotateLeft(right, 4) ^ tail);
    }

    /**
     * Copies a map into a new LinkedHashMap in the source's iteration order, with no size cap.
     * Each key becomes prefix + key + an unsigned hex suffix from the running mix, and each value
     * passes through String.valueOf, so a null key or value becomes "null". A null source returns
     * an empty map and a null prefix acts as empty; renamed keys that coincide keep the later
     * value.
     */
    public Map<String, String> tagKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 985004354;
        int mix = reversed ^ 0x3ab5f942;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int step = acc - (acc >> (acc & 0x1f) ^ mix * seed);
            // + binds tighter than &, so the phase is (state + hash) & 3. Phases 2 and 3 share the
            // shift branch.
            int phase = state + hash & 3;
            int blend;
            if (phase != 0) {
                if (phase != 1) {
                    blend = mix >> (state & 0x1f);
                } else {
                    blend = step + (mix + mix + (Integer.highestOneBit(state) ^ step));
                }
            } else {
                blend = step - ((step + step) * 311 + (state - seed));
            }
            if (mix * state == 13) {
                mix -= mix >>> (hash & 0x1f);
            } else {
                blend += (Integer.bitCount(seed) ^ blend) - (mix - blend);
            }
            state -= seed * mix;
            int folded = blend ^ ((blend | state) ^ blend & 0x12d);
            acc = folded - ((folded >> (hash & 0x1f)) + (hash ^ mix));
            // Integer.toHexString prints the int as unsigned, giving 1 to 8 lowercase digits; -1
            // becomes "ffffffff".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 17) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Builds a running xor over up to 32 positions. Each step packs a mixed int (high half) and
     * acc (low half) into one word and xors it into total, so out[idx] is the xor of the words
     * from steps 0..idx.
     */
    public long[] cumulativeXor(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 985004528;
        int mix = bits ^ 0x3ab5f9f0;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long total = 0L;
        for (int idx = 0; idx < length; idx++) {
            int value = values[idx];
            state ^= state >>> (acc & 0x1f);
            acc += mix ^ (mix ^ seed) ^ Integer.bitCount(seed);
            mix = state - acc - (Integer.reverse(acc) ^ state);
            Integer.rotateLeft(acc, seed & 0x1f);
            Integer.reverse(value);
            for (int round = 0; round < 4; round++) {
                acc -= (acc + state) * 765 + ((mix | mix) ^ mix & 0x2e9);
            }
            // Same packing as cumulativeDiff: the mixed int is shifted into the top 32 bits and
            // masked acc fills the bottom 32 bits.
            total ^= (long) (Integer.rotateLeft(acc, 19) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * A second gcd variant. It offsets both inputs by mixed bytes plus 1, runs Euclid, and xors
     * the gcd with a sign-extended mix of left, rotated right and key.
     */
    public long gcdBlend(int first, int second) {
        int mix = first ^ second ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 985004834;
        int shift = mix & 0x1f;
        int key = (reversed ^ 0x3ab5fb22) - Integer.rotateRight(mix, shift);
        // shift is fixed before the loop, so key grows by the same mix >>> shift each round, and
        // acc adds the updated key each time.
        for (int round = 0; round < 4; round++) {
            key += mix >>> shift;
            acc += key + mix;
        }
        int right = acc - seed;
        int left = mix ^ ((key | first) ^ key & 0xb9) - (seed ^ mix);
        // As in gcdMix, the long widening and the + 1 keep both operands at least 1, so the
        // remainder loop ends with x holding the gcd.
        long x = Math.abs((long) first) + (left & 0xff) + 1L;
        long y = Math.abs((long) second) + (right & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        return x ^ (left ^ Integer.rotateLeft(right, 5) ^ key);
    }

    /**
     * Folds two ints and seed into one int. first and second enter only through first ^ second ^
     * seed, so swapping them leaves the result unchanged, and equal arguments give the same result
     * as two zeros.
     */
    public int combine(int first, int second) {
        int mix = first ^ second ^ seed;
        int key = Integer.reverseBytes(mix) ^ 0x3ab5f855;
        int step = key ^ mix - seed;
        int base = (seed + mix) * 317 - 985004117;
        int blend;
        if ((mix ^ mix) <= 16) {
            step ^= Integer.lowestOneBit(step) ^ mix;
            blend = Integer.rotateRight(step, step & 0x1f) - (step - seed);
        } else {
            blend = (base + mix) * 863 + (step - step);
        }
        int diff = base - blend;
        int rotated = Integer.rotateRight(step, mix & 0x1f);
        // Groups as (mix + (seed ^ rotated ^ (rotated + seed) * 311)) ^ (rotl(diff, 8) + rotated).
        return mix + (seed ^ rotated ^ (rotated + seed) * 311) ^ Integer.rotateLeft(diff, 8) + rotated;
    }

    /**
     * Mixes two ints into one. first also decides the branch, so unlike combine the order of the
     * arguments matters.
     */
    public int combinePair(int first, int second) {
        int mix = second ^ first ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 985004696;
        int key = (reversed ^ 0x3ab5fa98) - reversed;
        int step = key - (985004696 - mix ^ mix + key);
        // The subtraction wraps. For first = -2000000000 the left side becomes -1309962600, so the
        // else branch runs even though the unwrapped difference is larger than first.
        if (985004696 - first >= first) {
            int sum = 985004696 + step;
            mix ^= sum;
            step ^= sum ^ mix - step;
        } else {
            acc = 0x3ab5fa98 ^ (seed + step) * 75 - (Integer.lowestOneBit(mix) ^ step);
        }
        int blend = acc - (Integer.lowestOneBit(acc) ^ mix);
        return Integer.rotateLeft(blend, 6) + step ^ mix + ((blend + blend) * 485 - (step - blend));
    }

    /**
     * Buckets up to 32 ints, processed from last to first, into at most six lists keyed 0..5. Each
     * list stores value ^ blend rather than the original value. Lists appear in the map in the
     * order their bucket first occurs, and entries within a list follow processing order.
     */
    public Map<Integer, List<Integer>> groupValues(int[] values) {
        int state = seed;
        Integer.bitCount(state);
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        int acc = 985004592;
        for (int idx = 0; idx < length; idx++) {
            int value = values[length - 1 - idx];
            int rotated = Integer.rotateRight(state, value & 0x1f);
            for (int round = 0; round < 4; round++) {
                state += rotated + acc;
            }
            int step = rotated + (Integer.rotateLeft(rotated, acc & 0x1f) ^ ((acc | state) ^ acc & 0x104));
            state = state & 0xfc ^ (state | state);
            int phase = state - value & 3;
            if (phase != 0) {
                if (phase != 1) {
                    state = acc + step;
                } else {
                    acc += state << (state & 0x1f);
                }
            } else {
                state = acc - state;
            }
            int blend = step + (acc >> (state & 0x1f) ^ (acc ^ value));
            // Clearing the sign bit keeps % 6 in 0..5, so only six keys can ever appear.
            int bucket = ((Integer.rotateLeft(acc, 26) - blend ^ state) & 0x7fffffff) % 6;
            List<Integer> group = groups.get(bucket);
            // A bucket's list is created the first time a value maps to it, so unused buckets have
            // no entry at all.
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(value ^ blend);
        }
        return groups;
    }

    /**
     * Running 64-bit sum over up to 32 ints. Each step packs a mixed int (high half) and acc (low
     * half) into one word and adds it to total, with silent long wraparound.
     */
    public long[] cumulativeSum(int[] values) {
        int reversed = Integer.reverseBytes(seed);
        int acc = 985004406;
        int mix = reversed ^ 0x3ab5f976;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long total = 0L;
        for (int idx = 0; idx < length; idx++) {
            int value = values[idx];
            int shift = value & 0x1f;
            int step = mix - acc - Integer.rotateRight(mix, shift);
            int blend = acc ^ (step - mix ^ step * seed);
            mix += blend - blend + (step ^ blend);
            // When mix - value differs from step, step and blend are folded further. Otherwise mix
            // is flipped by seed's bit count.
            if (mix - value != step) {
                step -= Integer.rotateRight(step, shift);
                blend ^= (seed + blend) * 897 ^ mix * blend;
            } else {
                mix ^= Integer.bitCount(seed);
            }
            acc = blend + step * mix;
            total += (long) (Integer.rotateLeft(acc, 31) + mix ^ step) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Scrambles one int with seed. A three-pass do-while, with round at 3, 2 and 1, updates mix or
     * acc depending on whether key shifted by mix's low bits equals the pass number. The final
     * expression then combines blend, acc and tail.
     */
    public int scrambleInt(int value) {
        int mix = seed ^ value;
        int reversed = Integer.reverseBytes(mix);
        int acc = 985004617;
        int key = reversed ^ 0x3ab5fa49;
        int round = 3;
        do {
            if (key << (mix & 0x1f) != round) {
                mix ^= Integer.rotateRight(key, value & 0x1f) ^ mix * value;
            } else {
                acc ^= (mix + mix) * 961;
            }
        } while (--round > 0);
        int step = key + ((mix | key) ^ mix & 0x1e);
        int blend = mix - (seed + mix ^ ((mix | step) ^ mix & 0x30c));
        int tail = step ^ acc + step - Integer.rotateLeft(step, step & 0x1f);
        // - binds tighter than ^, so this is blend ^ (rotl(..., 9) - (((blend + blend) * 887) ^
        // ((tail + value) * 33))).
        return blend ^ Integer.rotateLeft(acc ^ (acc + blend) * 927 + (Integer.highestOneBit(acc) ^ tail), 9)
                - ((blend + blend) * 887 ^ (tail + value) * 33);
    }

    /**
     * Running xor of packed 64-bit words over up to 32 ints. The element feeds step, acc, mix and
     * state before each word is built.
     */
    public long[] rollingXor(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 985004491;
        int mix = bits ^ 0x3ab5f9cb;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long total = 0L;
        for (int idx = 0; idx < length; idx++) {
            int value = values[idx];
            int step = state - (Integer.highestOneBit(value) ^ acc ^ mix * value);
            // This block runs only when acc ^ mix is at least 5, so any negative xor skips it.
            if ((acc ^ mix) >= 5) {
                acc -= mix >> (step & 0x1f) ^ (mix + mix) * 385;
                mix ^= (acc | value) ^ acc & 0x33d ^ ((mix | value) ^ mix & 0x30f);
            }
            acc += seed ^ mix;
            state = (acc | value) ^ acc & 0x330;
            for (int round = 3; round >= 0; round--) {
                // round counts down from 3 to 0. state >> round >= 14 chooses between adding acc
                // to mix and rebuilding acc from a byte-reversed mix.
                if (state >> (round & 0x1f) >= 14) {
                    mix += acc;
                } else {
                    acc = (acc ^ Integer.reverseBytes(mix)) + (state ^ state);
                }
            }
            total ^= (long) (Integer.rotateLeft(acc, 30) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Mixes up to 32 ints one at a time, then sorts the mixed values in place, ascending or
     * descending. After the sort, positions no longer correspond to input positions.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x3ab5fb46;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int idx = 0; idx < length; idx++) {
            int value = values[idx];
            int product = acc * value;
            // The low two bits of acc * value route the element to one branch. A zero element
            // gives product 0 and phase 0.
            int phase = product & 3;
            if (phase != 0) {
                if (phase != 1) {
                    if (phase != 2) {
                        if (phase != 3) {
                            state -= (seed | state) ^ state & 0x2e7 ^ (acc ^ 0x3ab5fb46);
                        } else {
                            state = 985004870 >>> (value & 0x1f) ^ 985004870 * acc;
                        }
                    } else {
                        acc -= product;
                    }
                } else {
                    acc = state ^ value;
                    acc += value ^ 0x3ab5fb46;
                }
            } else {
                acc += (value | 0x3ab5fb46) ^ 0xead7eb;
            }
            int step = acc - ((seed + acc) * 659 + 985004870 * state);
            for (int round = 0; round < 2; round++) {
                int next = step - (Integer.rotateLeft(state, 6) + (state + state) * 389);
                step = next + (next + round) * 429;
            }
            acc = Integer.reverse(step ^ step >> (seed & 0x1f)) ^ 0x3ab5fb46;
            out[idx] = Integer.rotateLeft(985004870, 8) ^ state ^ acc;
        }
        // selection sort of the mixed values
        for (int pos = 0; pos < length; pos++) {
            // Each pass finds the smallest remaining value (the largest when descending) and swaps
            // it into pos. With at most 32 values the quadratic scan stays small, and when best ==
            // pos the swap changes nothing.
            int best = pos;
            for (int other = pos + 1; other < length; other++) {
                // The comparison is strict, so among equal values the earliest candidate is kept.
                if (descending ? out[other] > out[best] : out[other] < out[best]) {
                    best = other;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements at which the mixed value equals target,
     * or -1. mix, acc and key advance once per element.
     */
    public int searchIndex(int[] data, int target) {
        int mix = seed ^ target;
        int reversed = Integer.reverse(mix);
        int acc = 985004742;
        int key = reversed ^ 0x3ab5fac6;
        int length = data == null ? 0 : Math.min(data.length, 32);
        int lastMatch = -1;
        for (int idx = 0; idx < length; idx++) {
            int value = data[idx];
            int step = mix ^ key;
            mix += step;
            acc = acc - step ^ (Integer.rotateRight(key, key & 0x1f) ^ (seed + key) * 55);
            key -= (acc + mix) * 553;
            mix ^= Integer.rotateRight(mix, key & 0x1f) + (key + key) * 735;
            // Precedence gives (rotl(acc, 8) - key) ^ mix as the value compared with target.
            if ((Integer.rotateLeft(acc, 8) - key ^ mix) == target) {
                lastMatch = idx;
            }
        }
        return lastMatch;
    }

    /**
     * Transforms up to 32 ints position by position, with state, acc and mix carried forward from
     * one element to the next.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 985004141;
        int mix = reversed ^ 0x3ab5f86d;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int idx = 0; idx < length; idx++) {
            int value = values[idx];
            int shifted = state << (seed & 0x1f);
            int rotated = Integer.rotateLeft(acc, mix & 0x1f);
            state = shifted + (rotated ^ acc * seed);
            if (acc - value != 14) {
                acc += ((mix | seed) ^ mix & 0x2fc) - (state - state);
                mix += Integer.rotateRight(mix, acc & 0x1f);
            } else {
                acc -= seed * mix;
            }
            for (int round = 0; round < 3; round++) {
                // mix ^ seed below 16, which includes every negative result, rebuilds acc from mix
                // and state. Otherwise acc absorbs mix * seed.
                if ((mix ^ seed) < 16) {
                    acc = ((acc | mix) ^ mix & 0x2e9) + (mix - state);
                } else {
                    acc ^= mix * seed;
                }
            }
            mix = acc ^ seed;
            // The output combines acc rotated by 8 with state and the freshly derived mix.
            out[idx] = Integer.rotateLeft(acc, 8) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Transforms up to 32 ints position by position. The element enters only through acc - value
     * inside step, which then drives the shifts added into state.
     */
    public int[] diffuseInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 985004380;
        int mix = reversed ^ 0x3ab5f95c;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int idx = 0; idx < length; idx++) {
            int value = values[idx];
            int step = (mix ^ (state - seed ^ Integer.rotateLeft(state, mix & 0x1f))) + (acc - value);
            Integer.rotateRight(step, seed & 0x1f);
            for (int round = 0; round < 3; round++) {
                // step shifted by its own low five bits is added three times, so state grows by
                // three times that shifted value.
                state += step << (step & 0x1f);
            }
            int folded = state ^ seed;
            mix = folded + (folded >>> (acc & 0x1f));
            acc ^= mix - seed;
            out[idx] = Integer.rotateLeft(acc, 2) + mix ^ state;
        }
        return out;
    }

    /**
     * Counts derived keys like tagCounts, using a different mixing chain. Each key is the trimmed
     * value (empty for null) plus a hex suffix from "0" to "1f", and counts are kept in first-seen
     * order.
     */
    public Map<String, Integer> suffixCounts(String[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 985004639;
        int mix = reversed ^ 0x3ab5fa5f;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < length; idx++) {
            String value = values[idx];
            int hash = value == null ? 0 : value.hashCode();
            for (int round = 0; round < 2; round++) {
                if (mix + mix > 27) {
                    state += state - mix - (mix + state);
                } else {
                    state ^= Integer.highestOneBit(mix) ^ state;
                }
            }
            mix ^= (seed + mix) * 147 - (acc >>> (acc & 0x1f));
            int shift = hash & 0x1f;
            // The untrimmed value's hash sets the rotate amount, so a null value (hash 0) compares
            // mix itself with acc.
            if (Integer.rotateLeft(mix, shift) <= acc) {
                mix = (mix & 0x129 ^ (mix | state)) - ((state | state) ^ state & 0x15a);
                acc -= seed + state + (acc - state);
            } else {
                state -= (state << shift) + (Integer.bitCount(mix) ^ mix);
            }
            state ^= mix - state;
            int diff = mix - acc;
            acc = diff ^ mix - diff;
            // + binds tighter than ^, so the suffix comes from ((rotl(acc, 19) + mix) ^ state) &
            // 0x1f.
            String key = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 19) + mix ^ state) & 0x1f);
            Integer previous = counts.get(key);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Hashes one int with seed through a fixed sequence of rotates and multiplies plus two rounds
     * on acc. No branch depends on the input.
     */
    public int hashInt(int value) {
        int mix = seed ^ value;
        int key = 0x3ab5fba0 ^ Integer.reverseBytes(mix);
        int spread = Integer.rotateRight(mix, key & 0x1f) ^ (seed + mix) * 503;
        int sum = key + spread;
        int blend = spread + mix;
        int acc = mix - ((blend + sum) * 175 + (value + sum) * 567);
        Integer.rotateLeft(acc, acc & 0x1f);
        for (int round = 0; round < 2; round++) {
            acc += (seed + acc) * 493 ^ Integer.rotateLeft(acc, sum & 0x1f);
        }
        // Groups as (rotl(blend, 22) + sum) ^ (acc + ((sum >> s) - (sum << s))), where s is the
        // low five bits of seed. For the default seed 199899, s is 27.
        return Integer.rotateLeft(blend, 22) + sum ^ acc + ((sum >> (seed & 0x1f)) - (sum << (seed & 0x1f)));
    }

    /**
     * Forward chunking like splitForward with a different chain. Pieces close when bit 1 of the
     * mixed value is clear, and they join back to the first 64 characters.
     */
    public List<String> splitSegments(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 985004626;
        int mix = reversed ^ 0x3ab5fa52;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = s.charAt(idx);
            int step = mix - (mix >> (seed & 0x1f));
            if (state << (seed & 0x1f) != step) {
                // Unsigned shift of state by step's low five bits. When those bits are 0, state
                // stays unchanged.
                state >>>= step & 0x1f;
                acc = (step | state) ^ step & 0x19d;
            } else {
                step -= state ^ step;
            }
            for (int round = 0; round < 2; round++) {
                if (state + round < step) {
                    state ^= Integer.bitCount(step) ^ step;
                } else {
                    state -= step - round;
                }
            }
            int folded = seed ^ state;
            state -= ((folded | ch) ^ folded & 0xe0) + (Integer.reverse(folded) ^ state);
            acc -= Integer.rotateLeft(acc, acc & 0x1f);
            mix = folded + (folded ^ acc);
            builder = builder.append(ch);
            if (((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Emits min(64, max(0, count)) packed 64-bit values, so a negative count gives an empty list.
     * count also seeds mix, so changing it changes the starting state as well as the length.
     */
    public List<Long> generateSequence(int count) {
        int mix = seed ^ count;
        int bits = Integer.bitCount(mix);
        int acc = 985005085;
        int key = bits ^ 0x3ab5fc1d;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // Rotating mix right by the index's low five bits and keeping two bits chooses which
            // of mix, acc or key is stirred for this entry.
            int phase = Integer.rotateRight(mix, idx & 0x1f) & 3;
            if (phase != 0) {
                if (phase == 1) {
                    mix -= ((key | seed) ^ key & 0x2f1) - (seed + acc) * 997;
                } else if (phase == 2) {
                    acc = mix * mix + (mix + key) * 867;
                } else if (phase != 3) {
                    key = (key + mix) * 739 ^ (seed ^ mix);
                } else {
                    mix -= ((acc | acc) ^ acc & 0x2b3) + seed * mix;
                }
            } else {
                mix = (mix + idx) * 273;
                mix -= key + acc;
            }
            int[] parts = new int[2];
            key = mix - key - (acc + idx) * 853;
            int step = mix - ((Integer.reverseBytes(acc) ^ acc) - (seed ^ key));
            parts[0] = acc - idx;
            parts[1] = step - key;
            for (int p = 0; p < 2; p++) {
                key ^= (parts[p] ^ acc) - seed * acc;
            }
            mix = step - key - Integer.rotateLeft(step, step & 0x1f);
            acc -= key << (mix & 0x1f);
            // Packs the mixed int into the high 32 bits and acc, masked to stop sign extension,
            // into the low 32 bits of each entry.
            out.add((long) (Integer.rotateLeft(acc, 15) + key ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }
}
