/*
 * Turns ints, longs, strings, byte arrays, int arrays and string maps into deterministic mixed
 * values, printable codes, chunked text, tagged counts, hash buckets and sorted hash arrays. Every
 * method reads the shared mutable seed field to start its local states, and no method writes it,
 * so reassigning seed changes every later result. Each method keeps its evolving state in locals
 * and bounds its work: text is cut to its first 64 characters, arrays to their first 32 elements
 * and generated sequences to 64 entries. Null text, array and map arguments are treated as empty.
 */
package app.hash80;

import app.hash147.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer, string and collection hash mixers.
 */
public final class HashMixer5 {
    /**
     * Public and mutable, and read by every method when it sets up its starting states; assigning
     * a new value changes all results computed afterwards.
     */
    public int seed = 789_354;
    public final long salt;

    /**
     * The constructor fixes salt, while seed keeps its initializer value until a caller assigns
     * another.
     */
    public HashMixer5() {
        salt = 90903316L;
    }

    /** Returns the last index among the first 32 values whose mixed hash equals the target, or -1. */
    public int indexOfHash(int[] values, int targetIndex) {
        // marker folds the target into the seed, so one values array can match differently for
        // different targets. acc carries state from one element to the next, so each element's
        // test depends on all the elements before it.
        int marker = seed ^ targetIndex;
        Integer.reverse(marker);
        // Only the first 32 values are scanned, so with 40 values only indices 0..31 can match. A
        // null array gives len 0, the loop is skipped and -1 is returned.
        int len = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        int acc = 90903488;

        for (int i = 0; i < len; i++) {
            // Holds the two per-element words consumed by the two rounds below; it is rebuilt for
            // every element.
            int[] rotations = new int[2];
            int value = values[i];
            Integer.rotateRight(acc, value & 0x1f);
            int stateB = acc - acc - acc * value;
            rotations[0] = Integer.bitCount(acc) ^ acc;
            rotations[1] = Integer.bitCount(value) ^ stateB;
            // Round 0 uses rotations[0] and round 1 uses rotations[1]; & 0x1f keeps the rotation
            // distance within 0..31.
            for (int round = 0; round < 2; round++) {
                acc ^= (Integer.highestOneBit(seed) ^ marker) - Integer.rotateLeft(stateB, rotations[round] & 0x1f);
            }
            // stateB - stateB is zero, so the first branch runs only when pass is 1, the last of
            // the four passes; passes 4, 3 and 2 take the shift-xor branch.
            for (int pass = 4; pass > 0; pass--) {
                if (stateB - stateB == pass - 1) {
                    stateB = marker * seed;
                } else {
                    stateB ^= marker >> (marker & 0x1f);
                }
            }
            // Xor binds looser than addition, so the sum is formed first and then xored with
            // marker before the comparison. A later match overwrites result, so the last matching
            // index wins.
            if ((Integer.rotateLeft(acc, 23) + (stateB + (acc + acc + (marker + stateB))) ^ marker) == targetIndex) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Produces a deterministic integer hash using a mix of rotations and arithmetic
     * operations.
     */
    public int mixInt(int input) {
        // Straight-line mixer with no loop: the seed-xored input is bit-reversed into stateB and
        // spread into stateC, one conditional step adjusts stateA and stateC, and the return
        // combines them.
        int stateA = seed ^ input;
        int stateB = Integer.reverse(stateA) ^ 0x56b1459;
        int stateC = (stateB + stateB) * 933 ^ 0x56b1459;
        // The comparison uses wrapping int subtraction, so overflow can flip which side is larger;
        // the branch follows the exact bits, not the mathematical difference.
        if (stateA - stateC <= input) {
            stateA -= (stateA >>> (stateC & 0x1f)) + (stateA ^ stateA);
            stateC -= stateC * input;
        }
        int rotated = Integer.rotateRight(stateA, input & 0x1f) - (seed ^ stateC);
        // Subtraction binds tighter than xor, so this returns stateA ^ (rotateLeft(stateC, 10) -
        // rotated).
        return stateA ^ Integer.rotateLeft(stateC, 10) - rotated;
    }

    /** String hashing using rolling rotations. */
    public int hashString(String text, int arg) {
        // arg is folded with seed, so one instance yields a distinct hash family per arg. input is
        // then rewritten after every character and also enters the final value.
        int input = arg ^ seed;
        int bias = Integer.reverse(input);
        int digest = 90903553;
        int stateB = bias ^ 0x56b1401;

        // Null text hashes like the empty string. Only the first 64 characters contribute, so two
        // strings that share those 64 characters hash alike for the same arg.
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = source.charAt(i);
            int stateA = digest ^ (input << (stateB & 0x1f) ^ (Integer.lowestOneBit(input) ^ digest));
            digest = stateA + (Integer.rotateLeft(stateB, stateA & 0x1f) ^ stateA * stateB);
            int mixed = Integer.lowestOneBit(digest) ^ stateB ^ stateB + c ^ input;

            // The do-while body runs exactly twice: once with rotateState 2 and once after the
            // pre-decrement to 1; the decrement to 0 ends the loop.
            int rotateState = 2;
            do {
                if (mixed - stateB <= mixed) {
                    digest ^= mixed - c ^ mixed * mixed;
                } else {
                    digest -= (stateB + digest) * 327 - Integer.rotateRight(stateB, rotateState & 0x1f);
                }
            } while (--rotateState > 0);
            // digest - digest is zero and multiplication binds first, so input for the next
            // character becomes (mixed * stateB) ^ mixed.
            input = digest - digest ^ mixed * stateB ^ mixed;
        }

        // Evaluates as (rotateLeft(digest, 13) - stateB) ^ input. Empty text returns this from the
        // initial states alone.
        return Integer.rotateLeft(digest, 13) - stateB ^ input;
    }

    /** Scrambles an int by alternating shifts and rotations. */
    public int scramble(int value) {
        // A new MixHasher5 is created on each call, and its mixValue result is the only
        // input-dependent value that seeds the local states below.
        MixHasher5 mixer = new MixHasher5();
        int mixed = mixer.mixValue(value);
        int c = seed ^ mixed;
        int reversed = Integer.reverseBytes(c);
        int stateA = 90903712;
        int stateB = reversed ^ 0x56b14a0;
        int stateC = (c ^ mixed) + (0x56b14a0 ^ mixed);

        // Three passes with i = 3, 2, 1. One branch doubles stateA; the other rebuilds stateB from
        // stateA and stateC. The choice depends on whether xoring i into stateB lowers it as a
        // signed int.
        for (int i = 3; i > 0; --i) {
            if ((stateB ^ i) <= stateB) {
                stateA += stateA;
            } else {
                stateB = (stateA >> (i & 0x1f)) - Integer.rotateLeft(stateC, seed & 0x1f);
            }
        }

        // stateD supplies both the rotation distance (its low five bits) and the base of tail.
        int stateD = (stateA + mixed) * 923 + (mixed + stateC);
        int shift = stateD & 0x1f;
        int tail = stateD - (Integer.rotateLeft(stateA, shift) - Integer.rotateLeft(stateC, shift));
        return Integer.rotateLeft(stateA, 6) + tail ^ stateC;
    }

    /** Returns an array of deterministic chunks derived from the provided text, read backwards. */
    public String[] splitChunks(String text) {
        // state is rewritten for every character and feeds the split test, so chunk boundaries
        // depend on every character read so far.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int stateC = 90903649;
        int stateB = bitCount ^ 0x56b1461;

        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Characters are read from limit - 1 down to 0, so the first 64 characters are
            // processed last to first. For "abc" the order is c, b, a, and joining the returned
            // chunks gives "cba".
            char letter = source.charAt(limit - 1 - i);
            int mask = state ^ (stateB ^ seed);
            stateC += ((stateC | letter) ^ stateC & 0x344) + (stateC + seed) * 427;
            stateB -= (stateB + stateC) * 901 ^ mask * mask;
            int mixed = mask + (stateB * stateB - (stateB - seed));

            // The selector is two bits of stateB taken at an offset set by mixed. Values 0 and 1
            // pick the first two cases; 2 and 3 both go to the default.
            switch (stateB >>> (mixed & 0x1f) & 3) {
                case 0 -> stateB += stateB - stateC;
                case 1 -> stateB ^= stateC ^ letter;
                default -> stateC += (Integer.highestOneBit(letter) ^ mixed) - mixed * mixed;
            }

            state = mixed - (stateC << (stateB & 0x1f) ^ stateC - mixed);
            builder.append(letter);

            // A chunk closes when bit 0 of the combined value is zero. The builder is replaced
            // rather than cleared, so the string already added stays intact.
            if (((Integer.rotateLeft(stateC, 24) + stateB ^ state) & 1) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        // The open chunk is kept only if it has characters, so no chunk is empty, and null or
        // empty text gives an empty array.
        if (builder.length() > 0) {
            out.add(builder.toString());
        }

        return out.toArray(new String[0]);
    }

    /** Encodes each character of the text as a printable ASCII character. */
    public String encodeText(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int stateA = 90903554;
        int stateB = reversed ^ 0x56b1402;
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char letter = source.charAt(i);
            // On the first pass (jitter 2) stateA becomes state. On the second (jitter 1) it
            // becomes state * 0, so each character leaves this loop with stateA at zero and with
            // state mixed twice.
            for (int jitter = 2; jitter > 0; jitter--) {
                state ^= (stateA + stateA) * 45 + (stateA + state) * 511;
                stateA = state * (jitter - 1);
            }
            int next;
            // The comparison is signed, so any negative combination also takes the first branch.
            if (((stateB | stateA) ^ stateB & 0x131) <= 1) {
                next = seed + stateA;
            } else {
                next = stateB + (((state | seed) ^ state & 0x321) + (seed ^ stateB));
            }
            int mixed = state ^ (letter ^ stateA);
            // stateB carries the branch result into the next character. This chains the encoding,
            // so the same letter can encode differently at different positions.
            stateB = next + Integer.rotateRight(stateA, next & 0x1f);
            state = mixed - (stateA ^ stateA);
            // Masking to six bits and adding 32 maps every output into 32..95, space through
            // underscore; for example, a masked value of 33 gives char 65, 'A'. The output length
            // equals the number of characters read, at most 64.
            sb.append((char) (((Integer.rotateLeft(stateA, 31) - stateB ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Maps the reversed text to a printable ASCII hash string. */
    public String mixString(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int stateB = 90903821;
        int stateC = reversed ^ 0x56b150d;
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // As in splitChunks, the first 64 characters are read from the last of them backwards.
            char letter = source.charAt(limit - 1 - i);
            int sum = stateB + (state + seed);
            int mixed = stateC ^ (stateC >> (seed & 0x1f) ^ stateC + letter);
            stateB = sum - ((mixed << (sum & 0x1f)) - seed * state);
            Integer.lowestOneBit(state);
            // Four rounds of state += (state + mixed) * 229 spread mixed through state before
            // state sets stateC.
            for (int pass = 0; pass < 4; pass++) {
                state += (state + mixed) * 229;
            }
            int shift = stateB & 0x1f;
            stateC = ((state | letter) ^ state & 0xf3) + Integer.rotateRight(state, shift) - Integer.rotateLeft(state, shift);
            // Uses the same 32..95 printable mapping as encodeText, giving one output character
            // per character read.
            sb.append((char) (((Integer.rotateLeft(stateB, 4) ^ state ^ stateC) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Builds up to 64 long hashes from the given count. */
    public List<Long> buildHashes(int maxLength) {
        // maxLength both seeds stateA and sets the count. Different counts therefore give
        // different sequences, not longer or shorter prefixes of one sequence.
        int stateA = seed ^ maxLength;
        int reversed = Integer.reverse(stateA);
        int stateB = 90903772;
        int stateC = reversed ^ 0x56b14dc;
        List<Long> hashes = new ArrayList<>();
        // Negative counts clamp to 0 and large ones to 64: -5 gives an empty list, and 100 gives
        // 64 entries.
        int limit = Math.min(64, Math.max(0, maxLength));
        for (int i = 0; i < limit; i++) {
            // Selector value 2 falls to the empty default, which leaves the states unchanged
            // before the common update below.
            switch (Integer.rotateLeft(stateC, stateB & 0x1f) & 3) {
                case 0 -> stateA ^= (stateC + stateB) * 941 + (stateB - stateA);
                case 1 -> stateC -= Integer.rotateLeft(stateC, stateC & 0x1f);
                case 3 -> stateC -= stateA << (stateA & 0x1f);
                default -> {
                }
            }
            int doubled = stateA + (stateA - i);
            stateB = seed + stateC - (stateC ^ i);
            stateA = doubled - (stateB >>> (stateB & 0x1f));
            // Packs two ints into one long. The shifted term puts (rotateLeft(stateB, 25) -
            // stateC) ^ stateA in the high 32 bits. The 0xFFFFFFFFL mask puts stateB, unsigned, in
            // the low 32 bits, so its sign extension cannot overwrite the high word; for example,
            // stateB = -1 contributes 0x00000000FFFFFFFF.
            hashes.add((long) (Integer.rotateLeft(stateB, 25) - stateC ^ stateA) << 32 ^ stateB & 0xFFFFFFFFL);
        }
        return hashes;
    }

    /** Builds up to 64 long hashes, one per position. */
    public List<Long> buildHashSequence(int size) {
        int stateA = seed ^ size;
        int bitCount = Integer.bitCount(stateA);
        int stateB = 90903589;
        int stateC = bitCount ^ 0x56b1425;
        List<Long> values = new ArrayList<>();
        // Same clamp as buildHashes: negative sizes give an empty list, and sizes above 64 give 64
        // entries.
        int limit = Math.min(64, Math.max(0, size));
        for (int i = 0; i < limit; i++) {
            // reverseIndex counts down from limit - 1 to 0 and sets the shift used in the branch
            // test below.
            int reverseIndex = limit - 1 - i;
            Integer.rotateLeft(stateA, stateB & 0x1f);
            Integer.lowestOneBit(stateA);
            // Four additions of the same stateA - stateC, because neither stateA nor stateC
            // changes inside this loop, so stateB grows by four times that difference with
            // wraparound.
            for (int round = 0; round < 4; ++round) {
                stateB += stateA - stateC;
            }
            int next;
            // The shift count is masked to 0..31, and the comparison is signed.
            if (stateA << (reverseIndex & 0x1f) >= stateC) {
                next = stateC - (stateC ^ stateC);
                stateB -= Integer.rotateLeft(next, stateA & 0x1f);
            } else {
                next = stateC - (stateA ^ stateC);
            }
            int timing = stateA * seed;
            stateC = next + (next * stateB - (timing >>> (stateB & 0x1f)));
            stateA = timing + (seed * timing ^ (stateB + timing) * 365);
            // Same packing as buildHashes: the high word is (rotateLeft(stateB, 22) + stateC) ^
            // stateA and the low word is stateB, unsigned.
            long combination = (long) (Integer.rotateLeft(stateB, 22) + stateC ^ stateA) << 32 ^ stateB & 0xFFFFFFFFL;
            values.add(combination);
        }
        return values;
    }

    /** Copies the map, appending the prefix and a running hash to each key. */
    public Map<String, String> prefixKeys(Map<String, String> sourceMap, String str) {
        int reversed = Integer.reverse(seed);
        int stateA = 90903910;
        int stateC = reversed ^ 0x56b1566;

        // LinkedHashMap keeps the source map's iteration order. A null source map yields a fresh
        // empty map.
        Map<String, String> results = new LinkedHashMap<>();
        if (sourceMap == null) {
            return results;
        }

        // A null prefix acts as the empty string.
        String prefix = str == null ? "" : str;

        for (Map.Entry<String, String> entry : sourceMap.entrySet()) {
            // String.valueOf turns a null key into "null", and a null value becomes "null" below,
            // so every key and value put in the result is non-null.
            String key = String.valueOf(entry.getKey());
            // Only seed-derived states feed the suffix, and the key text never enters the mix, so
            // the suffix depends on the entry's position in iteration order. If two new keys
            // coincide, only the later value is kept; with an empty prefix, key "a" with suffix
            // "1b" and key "a1" with suffix "b" both give "a1b".
            int stateB = stateA - seed;
            stateA ^= (stateC | stateA) ^ stateC & 0x3b2;

            // Two rounds. The signed comparison chooses whether stateB absorbs bits of stateC or
            // stateA absorbs the bit-reversed stateB.
            for (int i = 0; i < 2; i++) {
                if ((Integer.lowestOneBit(seed) ^ stateB) <= stateC) {
                    stateB += (stateC | stateA) ^ stateC & 0x24f ^ stateC >>> (seed & 0x1f);
                } else {
                    stateA ^= Integer.reverse(stateB) ^ stateC;
                }
            }

            int tail = stateB - (stateC - stateC - (Integer.lowestOneBit(stateB) ^ stateA));
            int mixed = tail ^ stateC + stateA - (Integer.reverseBytes(tail) ^ stateA);
            // toHexString gives the unsigned lowercase hex of the int without padding, 1 to 8
            // digits.
            results.put(prefix + key + Integer.toHexString(Integer.rotateLeft(stateA, 10) + stateC ^ mixed),
                    String.valueOf(entry.getValue()));
        }

        return results;
    }

    /** Mixes an integer. */
    public int mixValue(int value) {
        int stateA = seed ^ value;
        int reversed = Integer.reverse(stateA);
        int stateB = 90903949;
        int stateC = reversed ^ 0x56b158d;
        // The rotation distance comes from stateA's low five bits, while shift below comes from
        // value's low five bits, so seed and value both steer rotations.
        int rotated = Integer.rotateRight(90903949, stateA & 0x1f);
        int shift = value & 0x1f;
        int result = rotated ^ Integer.rotateRight(stateC, shift);
        // Rounds run from 4 down to 1. The signed comparison of result ^ stateC with rounds - 1
        // decides whether result or stateB changes.
        for (int rounds = 4; rounds > 0; rounds--) {
            if ((result ^ stateC) <= rounds - 1) {
                result = (result ^ seed) + (stateB + value);
            } else {
                stateB += (seed + result) * 287;
            }
        }

        int fallback = stateC + (stateB * stateC - (Integer.reverse(value) ^ stateC));
        int tail = (fallback >>> shift) + (stateB ^ result) ^ fallback;
        int folded = tail ^ (Integer.highestOneBit(seed) ^ tail);
        int mask = (folded | result) ^ folded & 0x80 ^ stateB;
        for (int i = 0; i < 4; i++) {
            // Without overflow, this holds only when folded + i <= 2; for example, folded 2 at i =
            // 0 gives 26 and takes the first branch, while folded 3 gives 39 and subtracts. A
            // product that wraps negative also takes the first branch.
            if ((folded + i) * 13 <= 28) {
                result += mask * result;
            } else {
                result -= (result + folded) * 701;
            }
        }

        // Evaluates as result ^ (rotateLeft(mask, 10) - folded).
        return result ^ Integer.rotateLeft(mask, 10) - folded;
    }

    /** Hashes up to 32 values and returns them sorted, descending if requested. */
    public int[] sortInts(int[] values, boolean descending) {
        int reversed = Integer.reverseBytes(seed);
        int stateC = 90903522;
        int stateB = reversed ^ 0x56b13e2;
        // The output length equals min(values.length, 32); a null array gives an empty array.
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[len];

        // Each element's hash depends on stateB and stateC carried from earlier elements, so
        // reordering the input changes the hashes. The returned array holds these hashes, not the
        // input values.
        for (int i = 0; i < len; i++) {
            int value = values[i];
            Integer.bitCount(stateC);
            int synthetic = (stateB + stateB) * 863;
            int priority = stateC - (((stateC | value) ^ stateC & 0x2dd) + ((stateC | synthetic) ^ stateC & 0x17c));
            stateC = priority + (Integer.rotateLeft(priority, priority & 0x1f) - (synthetic + stateB));
            for (int j = 3; j > 0; j--) {
                // Three passes with j = 3, 2, 1. The branch compares stateB * j with stateC using
                // wrapping multiplication.
                if (stateB * j != stateC) {
                    synthetic = (synthetic >>> (value & 0x1f)) + (stateB + stateC);
                } else {
                    stateC += synthetic - stateC - Integer.rotateLeft(stateC, seed & 0x1f);
                }
            }
            result[i] = Integer.rotateLeft(stateC, 17) + stateB ^ synthetic;
        }

        // Insertion sort over the hashes: earlier entries shift right while the comparator places
        // them after key. Strict comparisons stop at equal values, so ties keep their hashed
        // order. Ascending on [5, 2, 9]: i = 1 moves 5 right, giving [2, 5, 9], and i = 2 leaves 9
        // in place. With descending set, the test becomes result[j] < key.
        for (int i = 1; i < result.length; i++) {
            int key = result[i];
            int j = i - 1;
            while (j >= 0 && (descending ? result[j] < key : result[j] > key)) {
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = key;
        }

        return result;
    }

    /** Transforms up to 32 bytes with a running mix. */
    public byte[] transformBytes(byte[] data, int seeds) {
        // The argument seeds and the field seed are combined, so one instance gives a different
        // byte stream for each argument.
        int stateA = seeds ^ seed;
        int reversed = Integer.reverse(stateA);
        int stateC = 90903684;
        int stateB = reversed ^ 0x56b1484;
        // The output length is min(data.length, 32); null gives an empty array.
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[len];

        for (int i = 0; i < len; i++) {
            // b is a signed byte, so input bytes 0x80..0xFF enter the arithmetic as -128..-1.
            byte b = data[i];
            stateC = (stateC & 0x24e ^ (seed | stateC)) - (stateB + b) * 11;
            stateA = stateA + (stateC * stateA ^ stateB * stateB) + stateC ^ (stateC ^ b)
                    ^ (Integer.highestOneBit(b) ^ stateB) + (Integer.reverseBytes(stateC) ^ stateC);

            // The selector is masked to 0..3, and each of those values has its own case.
            switch ((Integer.lowestOneBit(stateA) ^ stateC) & 3) {
                case 0 -> stateB ^= stateA ^ b;
                case 1 -> stateC -= stateC * b - (stateC ^ stateB);
                case 2 -> stateB = Integer.rotateRight(stateB, b & 0x1f);
                case 3 -> stateA += stateA * b;
                default -> {
                    stateB = stateC ^ stateC;
                    stateB ^= (stateA | stateC) ^ stateA & 0x1ce;
                }
            }

            // Signed comparison with b; because b can be negative, the branch depends on the signs
            // of both sides.
            if (stateC * stateB < b) {
                stateA = stateA + Integer.rotateLeft(stateB, b & 0x1f) + ((stateC >>> (stateB & 0x1f)) - ((stateB | stateB) ^ stateB & 0x112));
            } else {
                stateC ^= (stateC | stateB) ^ stateC & 0x326;
            }
            // The cast keeps only the low eight bits of the mixed int.
            result[i] = (byte) (Integer.rotateLeft(stateC, 6) ^ stateA ^ stateB);
        }

        return result;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int indexOfKey(int[] values, int targetIndex) {
        int marker = seed ^ targetIndex;
        Integer.bitCount(marker);
        // Same 32-element cap as indexOfHash; null or no match returns -1.
        int len = values == null ? 0 : Math.min(values.length, 32);
        int acc = 90904099;
        int result = -1;

        for (int i = 0; i < len; i++) {
            int value = values[i];
            int stateA = acc ^ marker >> (marker & 0x1f);
            int stateB = (seed ^ marker) - (value ^ stateA);
            stateB = stateB * marker - (Integer.lowestOneBit(stateA) ^ stateB) ^ stateB;
            // Two rounds. marker changes inside them, so it drifts from element to element, and
            // the final test uses the drifted marker rather than seed ^ targetIndex.
            for (int j = 0; j < 2; j++) {
                int remainder = marker ^ stateB;
                if (remainder != marker) {
                    marker += (stateA + stateA) * 905 - remainder;
                } else {
                    stateB ^= ((marker | stateB) ^ marker & 0x10b) + (stateB + marker) * 389;
                }
            }
            // acc carries this element's mix into the next element's stateA.
            acc = stateA ^ stateB;
            // result is overwritten on each match, so the last matching index is returned.
            if ((stateB ^ (Integer.rotateLeft(acc, 29) ^ marker)) == targetIndex) {
                result = i;
            }
        }
        return result;
    }

    /** Counts how many times each hashed string appears. */
    public Map<String, Integer> countHashedStrings(String[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int stateA = 90904165;
        int stateB = bitCount ^ 0x56b1665;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String value = values[i];
            // A null entry hashes as 0 and is keyed as the empty string plus its suffix.
            int hash = value == null ? 0 : value.hashCode();
            int mixed = ((state | stateB) ^ state & 0x18d) - ((stateB | stateA) ^ stateA & 0x16d);
            stateA = (stateA + hash) * 35 ^ stateA ^ mixed * mixed;
            stateB = mixed - ((Integer.reverseBytes(stateA) ^ mixed) - (Integer.highestOneBit(hash) ^ mixed));
            switch (state + state & 3) {
                case 0 -> state = Integer.rotateLeft(stateA, stateA & 0x1f);
                case 1 -> state = (hash + stateA) * 569;
                case 2 -> state += Integer.rotateRight(state, seed & 0x1f);
                case 3 -> stateA = stateA ^ stateA ^ (Integer.reverse(state) ^ stateB);
                default -> stateA -= ((state | stateB) ^ state & 0x1b) - (stateA + state) * 907;
            }
            state += (state | stateA) ^ state & 0xd7;
            // The key is the trimmed string plus one or two hex digits from a 0..31 value; for
            // example, " ab " with 26 gives "ab1a". Because the suffix depends on earlier
            // elements, the same trimmed string can be counted under several keys.
            String key = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(stateA, 12) ^ state ^ stateB) & 0x1f);
            // A new key starts at 1 and repeats add one. LinkedHashMap keeps keys in first-seen
            // order.
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /** Another scramble variant. */
    public int scrambleInt(int number) {
        int stateA = seed ^ number;
        int reversed = Integer.reverseBytes(stateA);
        int stateC = 90903363;
        int stateB = reversed ^ 0x56b1343;

        switch (90903363 << (stateB & 0x1f) & 3) {
            case 0:
                stateA ^= Integer.reverseBytes(seed) ^ stateB ^ (Integer.highestOneBit(number) ^ stateB);
                break;
            case 1:
                stateB -= (stateB >>> (seed & 0x1f)) - (stateB + stateB) * 309;
                break;
            case 2:
                stateB ^= (seed | stateB) ^ stateB & 0xdb;
                break;
            default:
                stateC = 90903363 + (seed ^ stateB);
                break;
        }

        // base, blend and mixed form a chain in which each step uses the previous one; number also
        // feeds blend directly.
        int base = stateA - stateC * stateA;
        int blend = base * number + ((stateC | base) ^ base & 0x136);
        int mixed = base ^ (blend - stateB ^ Integer.rotateLeft(base, seed & 0x1f));
        // Evaluates as mixed ^ (rotateLeft(blend, 5) - (number ^ mixed)).
        return mixed ^ Integer.rotateLeft(blend, 5) - (number ^ mixed);
    }

    /** Splits text into chunks, reading it forwards. */
    public String[] splitTokens(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int stateB = 90903371;
        int stateC = bitCount ^ 0x56b134b;

        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Unlike splitChunks, characters are read in order, so joining the returned tokens
            // reproduces the first 64 characters unchanged.
            char letter = source.charAt(i);
            // Four rounds with round 4 down to 1. The equality test, using wrapping
            // multiplication, chooses between updating stateC and updating stateB.
            for (int round = 4; round > 0; --round) {
                if (state * round == stateB) {
                    stateC -= state - letter ^ stateB - state;
                } else {
                    stateB ^= Integer.rotateRight(state, round & 0x1f) - ((stateC | stateC) ^ stateC & 0x9b);
                }
            }
            int diff = stateB - state;
            state = (diff ^ stateC * diff | stateC) ^ stateC & 0x8f;
            builder.append(letter);

            // A token ends when bits 1 and 2 of the combined value are both zero (mask 6); bit 0
            // does not matter.
            if (((Integer.rotateLeft(stateB, 19) + stateC ^ state) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        // The trailing partial token is kept only if non-empty, so empty or null text gives an
        // empty array.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }

        return parts.toArray(new String[0]);
    }

    /** Groups ints into six buckets using nested hashing rounds. */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int stateA = 90903771;
        int stateB = bitCount ^ 0x56b14db;
        int len = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            // Values are taken from index len - 1 down to 0, so only the first 32 are used, and in
            // reverse order.
            int value = data[len - 1 - i];
            int shifted = stateA + (stateB >>> (value & 0x1f));
            // Three rounds of stateB += stateB - state, each doubling stateB and subtracting
            // state, with wraparound.
            for (int round = 0; round < 3; round++) {
                stateB += stateB - state;
            }
            stateA = shifted - (Integer.rotateLeft(state, seed & 0x1f) - (Integer.highestOneBit(value) ^ stateB));
            state += seed * stateB ^ ((stateA | value) ^ stateA & 0x271);
            // Clearing the sign bit keeps the remainder non-negative, so buckets are 0..5. For
            // example, a combined value of -7 becomes 2147483641, which falls in bucket 1; Java's
            // remainder on -7 alone would give -1.
            int bucket = ((Integer.rotateLeft(stateA, 21) + stateB ^ state) & 0x7FFFFFFF) % 6;
            // Lists are created on first use, so only buckets that received values appear, in
            // order of first use.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // The stored entry is value ^ stateB, not the raw input.
            list.add(value ^ stateB);
        }
        return groups;
    }

    /** Produces a 64-bit mix of up to 32 longs. */
    public long hashLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int stateA = 90904135;
        int stateB = reversed ^ 0x56b1647;
        int len = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long longValue = values[i];
            int shift = stateA & 0x1f;
            // hi folds the long's high half into its low half and keeps five bits, giving a shift
            // count in 0..31. This is the only place the input value enters the mix.
            int hi = (int) (longValue ^ longValue >>> 32) & 0x1f;
            // shift is set before these four rounds and stateA does not change inside them, so
            // every round rotates by the same distance.
            for (int round = 0; round < 4; round++) {
                state -= Integer.rotateLeft(state, shift) ^ state - stateA;
            }
            int mixed = stateB + (state * seed - (stateB << hi));
            stateA ^= stateA + seed ^ (stateA + stateA) * 717;
            stateA = Integer.rotateLeft(stateA, mixed + (mixed ^ seed) & 0x1f) ^ mixed;
            stateB = state * state;
        }

        // The high 32 bits hold rotateLeft(stateA, 8) ^ state ^ stateB, and the low 32 bits hold
        // stateA, unsigned. An empty or null array returns this packing of the seed-derived
        // initial states.
        return (long) (Integer.rotateLeft(stateA, 8) ^ state ^ stateB) << 32 ^ stateA & 0xFFFFFFFFL;
    }

    /** Splits text into segments keyed by rotations and parity decisions. */
    public String[] splitSegments(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int stateA = 90904286;
        int stateC = reversed ^ 0x56b16de;
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char letter = source.charAt(i);
            // Four rounds per character, jitter 4 down to 1, advance stateA and state before the
            // letter is mixed in.
            for (int jitter = 4; jitter > 0; --jitter) {
                stateA -= Integer.rotateLeft(stateA, seed & 0x1f) - (state >>> (state & 0x1f));
                state -= (state + (jitter - 1)) * 167;
            }
            // The arithmetic shift by the letter's low five bits keeps stateC's sign.
            int guard = stateC >> (letter & 0x1f);
            int mixed = stateA - (Integer.reverse(seed) ^ stateA);
            // When guard - mixed differs from stateC, mixed and guard are mixed further; otherwise
            // only stateC is updated.
            if (guard - mixed != stateC) {
                mixed ^= (stateC | guard) ^ stateC & 0x282;
                guard += mixed + guard;
            } else {
                stateC += (mixed + stateC) * 493 - (stateC + stateC) * 641;
            }
            state = guard ^ (guard + letter) * 337 - (mixed ^ guard);
            stateA = (state + stateC) * 191 + state * letter;
            builder.append(letter);

            // Same mask-6 boundary rule as splitTokens. Characters are read forward, so the
            // segments rejoin into the input's first 64 characters.
            if (((Integer.rotateLeft(stateA, 23) + stateC ^ state) & 6) == 0) {
                segs.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0) segs.add(builder.toString());
        return segs.toArray(new String[0]);
    }

    /** Returns a mixed integer using layered shifts. */
    public int mixHash(int input) {
        int stateA = seed ^ input;
        int reversed = Integer.reverse(stateA);
        int stateB = 90903754;
        int stateC = reversed ^ 0x56b14ca;
        // seed and stateC stay fixed in this loop, so stateB ends as its start minus four times
        // (seed + stateC) * 733, with wraparound.
        for (int iteration = 0; iteration < 4; ++iteration) {
            stateB -= (seed + stateC) * 733;
        }
        int mixed = stateC + (Integer.rotateLeft(stateB, stateC & 0x1f) - (stateA ^ stateC));

        // The shift count is the low five bits of mixed itself.
        if (mixed << (mixed & 0x1f) != stateA) {
            mixed ^= (stateA | input) ^ stateA & 0x5a;
            stateB = stateB & 0x203 ^ (stateB | stateA);
        } else {
            stateA -= (Integer.reverseBytes(stateB) ^ stateB) + stateB * input;
        }

        int tail = stateB - ((mixed ^ input) - (Integer.highestOneBit(stateB) ^ stateA));
        int folded = Integer.rotateLeft(stateA, input & 0x1f) - seed * tail ^ mixed;
        // Evaluates as stateA ^ (rotateLeft(tail, 11) + folded).
        return stateA ^ Integer.rotateLeft(tail, 11) + folded;
    }

    /** Counts trimmed strings tagged with a hash suffix. */
    public Map<String, Integer> countStrings(String[] words) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int stateA = 90903592;
        int stateC = bitCount ^ 0x56b1428;
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> frequency = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String word = words[i];
            int h = word == null ? 0 : word.hashCode();

            // stateC ^ stateC is zero, so rotated is zero too, and state advances by stateA ^ seed
            // alone.
            int cleared = stateC ^ stateC;
            int rotated = Integer.rotateLeft(cleared, seed & 0x1f);
            state += rotated + (stateA ^ seed);
            stateA = (stateA ^ ((state + h) * 409 ^ (stateA ^ h))) - (cleared - seed ^ ((state | cleared) ^ state & 0x234));
            stateC = cleared + (state + stateA);

            // Four rounds. The signed comparison chooses between self-shifting stateA and
            // rebuilding state from stateA and a shifted stateC.
            for (int round = 4; round > 0; --round) {
                if (((stateA | stateC) ^ stateA & 0x299) >= stateC) {
                    stateA ^= stateA << (stateA & 0x1f) ^ Integer.rotateRight(stateA, h & 0x1f);
                } else {
                    state = (seed ^ stateA) - (stateC >> (round & 0x1f));
                }
            }

            // Same key scheme as countHashedStrings: the trimmed word plus a 0..31 hex suffix,
            // with null words keyed as the empty string plus suffix.
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(stateA, 26) + stateC ^ state) & 0x1f);
            Integer prev = frequency.get(key);
            frequency.put(key, prev == null ? 1 : prev + 1);
        }

        return frequency;
    }

    /** Hashes as a streaming digest using the provided seed variable. */
    public int hashWithSeed(String input, int seed) {
        // The parameter seed shadows the field, and this.seed names the field, so both the
        // argument and the instance seed shape the hash.
        int stateA = seed ^ this.seed;
        int stateB = Integer.reverseBytes(stateA) ^ 0x56b147d;

        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        int notchStart = 90903677;

        for (int i = 0; i < limit; i++) {
            char c = value.charAt(i);
            // notchStart is never reassigned, so stateA and stateB alone carry state from one
            // character to the next.
            int mixed = (stateA ^ notchStart * stateB + (stateA ^ stateB)) - (stateB << 29 ^ stateB - stateB);
            // Two rounds. The ternary picks a seed-based or a mixed-based amount, depending on
            // whether rotating mixed left by 29 gives a larger signed value.
            for (int round = 2; round > 0; round--) {
                stateB -= Integer.rotateLeft(mixed, 29) > mixed
                        ? this.seed * notchStart - Integer.rotateRight(notchStart, c & 0x1f)
                        : mixed + mixed + (notchStart >> (this.seed & 0x1f));
            }
            stateA = mixed - c * stateB;
        }

        // Evaluates as (rotateLeft(notchStart, 2) + stateB) ^ stateA; empty text returns this from
        // the initial states.
        return Integer.rotateLeft(notchStart, 2) + stateB ^ stateA;
    }

    /** Hashes the text read backwards, mixed with the given salt. */
    public int digestString(String text, int salt) {
        // The parameter salt shadows the salt field, while seed here still refers to the field.
        int stateA = salt ^ seed;
        int bucket = Integer.bitCount(stateA);
        int base = 90903485;
        int stateB = bucket ^ 0x56b13bd;
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);

        for (int i = 0; i < limit; i++) {
            // Reads the first 64 characters from the last of them backwards.
            char letter = source.charAt(limit - 1 - i);
            Integer.rotateRight(stateB, stateA & 0x1f);
            // Three rounds of stateA += stateA - stateB, with stateB fixed throughout.
            for (int j = 0; j < 3; j++) {
                stateA += stateA - stateB;
            }
            int mixed = stateB ^ base + stateA;
            stateA -= (base + letter) * 465 + Integer.rotateRight(base, letter & 0x1f);
            int next = base - (stateA ^ stateA);
            // Only the low two bits of the wrapping product choose the branch. Values 2 and 3
            // share the default, which changes next instead of mixed.
            int branches = (seed + stateA) * 749 & 3;
            switch (branches) {
                case 0:
                    mixed -= next - letter ^ mixed * stateA;
                    break;
                case 1:
                    mixed += mixed ^ stateA ^ next >>> (next & 0x1f);
                    break;
                default:
                    next += Integer.bitCount(letter) ^ next;
                    break;
            }
            stateB = mixed ^ (next + stateA) * 867 + (seed + stateA);
            // base carries into the next character and into the final rotation.
            base = next + (((next | stateB) ^ next & 0x3c6) - (stateB - next));
        }

        return Integer.rotateLeft(base, 5) ^ stateA ^ stateB;
    }

    /** Mixer that picks a stage from the low bits of the input. */
    public int mixRounds(int lengthHint) {
        int stateA = seed ^ lengthHint;
        int stateB = Integer.reverseBytes(stateA) ^ 0x56b14c4;
        int stateC = stateA ^ (stateB + lengthHint) * 921;
        int constant = 90903748;
        // constant - (constant - lengthHint) wraps back to lengthHint, so stateD starts equal to
        // the argument.
        int stateD = constant - (constant - lengthHint);
        switch (stateD + lengthHint & 3) {
            case 0:
                stateD = (stateC + stateB) * 345;
                break;
            case 1:
                stateB += stateD >> (stateC & 0x1f);
                break;
            case 2:
                stateD ^= ((stateD | stateC) ^ stateD & 0x192) + (Integer.highestOneBit(stateB) ^ stateC);
                break;
            case 3:
                stateB -= (Integer.lowestOneBit(stateC) ^ stateC) - (stateD << (lengthHint & 0x1f));
                break;
            default:
                stateB = stateB * lengthHint + (stateB - stateD);
                break;
        }

        int mixed = stateC ^ (stateB + stateD ^ (Integer.reverseBytes(stateB) ^ stateB));
        Integer.reverseBytes(mixed);
        Integer.highestOneBit(seed);

        // mixed does not change inside this loop, so all four rounds shift by the same mixed &
        // 0x1f.
        for (int pass = 0; pass < 4; pass++) {
            stateD += (stateB ^ stateD) + (stateB << (mixed & 0x1f));
        }

        int tail = stateB ^ (seed + mixed) * 869;
        // Evaluates as (rotateLeft(stateD, 24) - tail) ^ (mixed + (lengthHint ^ stateD)), because
        // the inner tail ^ tail cancels.
        return Integer.rotateLeft(stateD, 24) - tail ^ mixed + (lengthHint ^ tail ^ (tail ^ stateD));
    }

    /** GCD blended hash mixer. */
    public long gcdMix(int a, int b) {
        int seedMix = a ^ b ^ seed;
        int bitCount = Integer.bitCount(seedMix);
        int current = seed;
        int stateA = bitCount ^ (bitCount ^ 0x56b1353 ^ current);
        int stateB = stateA + 90903379;
        switch (stateB * 463 & 3) {
            case 0:
                Integer.rotateRight(90903379, current & 0x1f);
                Integer.lowestOneBit(90903379);
                break;
            case 1:
                seedMix = (stateA + stateA) * 721;
                break;
            case 2:
                stateA ^= stateB - (Integer.highestOneBit(seedMix) ^ seedMix);
                break;
            case 3:
                stateA ^= 90903379 * stateA;
                break;
            default:
                seedMix ^= Integer.highestOneBit(stateA) ^ stateA;
                break;
        }
        int stateC = stateA ^ ((seedMix | a) ^ seedMix & 0x383);
        int blend = (stateC + seedMix) * 961 ^ seed * seedMix;
        int finalShift = seedMix ^ (blend - a ^ seedMix >>> (stateC & 0x1f));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648. Adding
        // the low byte of finalShift and 1 makes x at least 1, and y is built the same way from
        // blend.
        long x = Math.abs((long) a) + (finalShift & 0xff) + 1L;
        long y = Math.abs((long) b) + (blend & 0xff) + 1L;
        // Euclid's algorithm: for x = 5 and y = 7, the pairs go (7,5), (5,2), (2,1), (1,0),
        // leaving x = 1, the gcd. Both start at 1 or more, so the loop ends.
        while (y != 0L) {
            long temp = x;
            x = y;
            y = temp % y;
        }
        // The int on the right is sign-extended to long before the xor, so a negative mix sets all
        // of the result's high 32 bits.
        return x ^ (finalShift ^ Integer.rotateLeft(blend, 31) ^ stateC);
    }

    /** Hashes text with the given seed hint. */
    public int mixTextSeed(String text, int seedHint) {
        int stateA = seedHint ^ seed;
        int reversed = Integer.reverseBytes(stateA);
        int stateB = 90904056;
        int stateC = reversed ^ 0x56b15f8;
        String value = text == null ? "" : text;
        int limit = Math.min(value.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = value.charAt(i);
            // stateB absorbs the character directly; stateA and stateC see it only through stateB
            // afterwards.
            stateB ^= (stateA + seed) * 129 + (c + stateA);
            stateA += (stateA ^ seed) + (stateC >> (stateA & 0x1f));
            // Two rounds; in the second (round 1), the stateA * (round - 1) term is zero.
            for (int round = 2; round > 0; round--) {
                if (stateC * stateB < 22) {
                    stateC = Integer.highestOneBit(stateA) ^ stateA;
                } else {
                    stateA += (stateB + stateC) * 815 ^ stateA * (round - 1);
                }
            }
            stateC += Integer.reverseBytes(stateC) ^ stateB;
        }

        // Evaluates as (rotateLeft(stateB, 21) + stateC) ^ stateA.
        return Integer.rotateLeft(stateB, 21) + stateC ^ stateA;
    }

    /** Groups ints, taken in reverse order, into sixteen buckets. */
    public Map<Integer, List<Integer>> bucketIntsBySixteen(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int stateA = 90903613;
        int stateB = reversed ^ 0x56b143d;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            // Values are read from the last of the first 32 backwards.
            int value = values[len - 1 - i];
            stateB ^= (stateB << (stateA & 0x1f)) - (stateA + stateB) * 599;
            int mixed = stateA + (Integer.rotateLeft(stateA, stateB & 0x1f) ^ (state ^ stateA));

            // This loop runs once, with round 1, so its test is simply stateB == 20.
            for (int round = 1; round > 0; round--) {
                if (stateB + (round - 1) == 20) {
                    stateB -= stateB >>> (seed & 0x1f);
                } else {
                    mixed ^= (stateB + mixed) * 81;
                }
            }

            stateA = mixed + ((stateB + stateB) * 567 ^ state - mixed);

            // state - state is zero, so the first branch runs only when state is zero or negative.
            if (state - state >= state) {
                int folded = stateB - ((stateA | stateB) ^ stateA & 0x37a);
                stateB = folded ^ (stateA - folded ^ (folded + state) * 483);
            } else {
                state = ((seed | state) ^ state & 0x231) + Integer.rotateLeft(state, stateB & 0x1f);
            }

            // Clearing the sign bit and taking % 16 gives buckets 0..15, the low four bits of the
            // masked value.
            int bucket = ((Integer.rotateLeft(stateA, 18) - stateB ^ state) & 0x7FFFFFFF) % 16;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The stored entry is value ^ stateB, not the raw input.
            list.add(value ^ stateB);
        }

        return map;
    }

    /** Counts trimmed strings tagged with a hash suffix. */
    public Map<String, Integer> countSeededStrings(String[] samples) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int stateA = 90904190;
        int stateB = bitCount ^ 0x56b167e;
        int len = samples == null ? 0 : Math.min(samples.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String sample = samples[i];
            int h = sample == null ? 0 : sample.hashCode();

            // The string's hash enters here through its highest set bit, next through its lowest
            // set bit, and directly in cases 0 and 2 below.
            int mixed = stateB - ((Integer.highestOneBit(h) ^ stateA) + (stateA + state));
            state = (state + mixed) * 961 ^ (Integer.lowestOneBit(h) ^ mixed);
            // The shift is masked to 0..31 and unsigned, so shifted is non-negative unless the
            // count is 0 and stateA is negative.
            int shifted = stateA >>> ((Integer.reverse(seed) ^ mixed) + (mixed ^ Integer.reverseBytes(stateA)) & 0x1f);
            int branch = ((stateA | state) ^ stateA & 0x101) & 3;

            switch (branch) {
                case 0:
                    shifted -= stateA >> (h & 0x1f);
                    break;
                case 1:
                    state -= (seed + state) * 81;
                    break;
                case 2:
                    stateA ^= h + shifted ^ (stateA ^ state);
                    break;
                case 3:
                    stateA += (state ^ state) - (shifted + stateA);
                    break;
                default:
                    shifted -= (state + state) * 55 ^ ((state | shifted) ^ state & 0x388);
                    break;
            }

            stateB = shifted - (stateA + state) * 279;
            // The key is the trimmed sample plus a 0..31 hex suffix; a null sample is keyed as the
            // empty string plus suffix.
            String key = (sample == null ? "" : sample.trim()) + Integer.toHexString((Integer.rotateLeft(stateA, 18) ^ state ^ stateB) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : prev + 1);
        }

        return map;
    }

    /** Builds a nine-bin histogram of characters in the string. */
    public int[] histogramChars(String text) {
        int state = seed;
        int stateA = Integer.reverse(state) ^ 0x56b147b;
        String value = text == null ? "" : text;
        int limit = Math.min(value.length(), 64);
        // Nine counters. Each of the first 64 characters adds 1 to 4 to one of them, so the total
        // lies between limit and 4 * limit, and null or empty text gives all zeros.
        int[] hist = new int[9];

        for (int i = 0; i < limit; i++) {
            // Holds four per-character terms that the loop below subtracts from next; it is
            // rebuilt for each character.
            int[] parts = new int[4];
            char c = value.charAt(i);
            int mixed = state ^ ((stateA | state) ^ stateA & 0x3bb);
            int stateB = mixed - ((mixed | mixed) ^ mixed & 0x19);
            int shift = stateB & 0x1f;
            int next = stateA - ((stateB >>> shift) + (90903675 + c));
            parts[0] = c * 90903675;
            int tweak = parts[1] = stateB + 90903675;
            parts[2] = next << 27;
            parts[3] = Integer.rotateLeft(90903675, seed & 0x1f);

            // Each pass subtracts one part plus the same two fixed terms.
            for (int j = 0; j < 4; j++) {
                next -= parts[j] + 90903675 + Integer.rotateLeft(90903675, seed & 0x1f);
            }

            stateA = next + Integer.rotateLeft(next, 27) + Integer.rotateRight(stateB, shift);
            if ((Integer.reverse(stateB) ^ stateA) != 90903675) {
                state = stateB + (Integer.reverse(90903675) ^ stateB);
                stateA -= (state | state) ^ state & 0x27d;
            } else {
                state = stateB ^ (seed ^ 0x56b147b ^ tweak);
            }

            // Clearing the sign bit before % 9 keeps the index in 0..8, and (stateA & 3) + 1 adds
            // 1 to 4.
            hist[((Integer.rotateLeft(90903675, 3) + stateA ^ state) & 0x7FFFFFFF) % 9] += (stateA & 3) + 1;
        }

        return hist;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int indexOfMatch(int[] values, int target) {
        int marker = seed ^ target;
        int reversed = Integer.reverse(marker);
        int acc = 90903521;
        int stateB = reversed ^ 0x56b13e1;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;

        // acc, marker and stateB all carry over between elements, so a match at one index depends
        // on every earlier value.
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int sum = stateB + value;
            int mixed = marker + (stateB - value - sum * 365);
            acc ^= Integer.highestOneBit(value);
            // The two low bits pick one of four updates; only the default rebuilds acc, by
            // rotating stateB.
            switch ((Integer.reverseBytes(seed) ^ acc) & 3) {
                case 0 -> acc -= (acc + mixed) * 135;
                case 1 -> {
                    mixed = acc - mixed;
                    mixed ^= (acc + acc) * 423;
                }
                case 2 -> mixed ^= (seed | acc) ^ acc & 0x21;
                default -> acc = Integer.rotateRight(stateB, mixed & 0x1f);
            }
            marker = stateB - mixed + (Integer.reverseBytes(seed) ^ stateB);
            stateB ^= sum + ((stateB | marker) ^ stateB & 0x2a4);
            // The last match wins; -1 is returned when nothing matches or values is null.
            if ((Integer.rotateLeft(acc, 12) - stateB ^ marker) == target) {
                result = i;
            }
        }
        return result;
    }

    /** Copies the map, appending the prefix and a key-hash-driven suffix to each key. */
    public Map<String, String> prefixKeysByHash(Map<String, String> sourceMap, String str) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int stateA = 90904301;
        int stateB = reversed ^ 0x56b16ed;

        Map<String, String> results = new LinkedHashMap<>();
        if (sourceMap == null) {
            return results;
        }

        String prefix = str == null ? "" : str;

        for (Map.Entry<String, String> entry : sourceMap.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // Unlike prefixKeys, the key's hashCode drives the state, so the suffix depends on the
            // key and on every earlier entry. A null key becomes "null" and hashes as that string.
            int hash = key.hashCode();
            stateA = (Integer.bitCount(hash) ^ stateA) + Integer.rotateRight(stateA, stateB & 0x1f);
            switch ((Integer.highestOneBit(stateA) ^ stateB) & 3) {
                case 0 -> stateA = Integer.rotateLeft(stateA, hash & 0x1f) + (stateB + state);
                case 1 -> stateA -= stateA * state - (stateA ^ hash);
                default -> stateB -= stateB + stateA + (stateB + state) * 943;
            }
            stateB = stateB + (((state | state) ^ state & 0xd9) + (stateB >>> (stateB & 0x1f)))
                    - (((state | hash) ^ state & 0x3d9) + Integer.rotateLeft(stateA, state & 0x1f));
            state -= Integer.rotateLeft(state, hash & 0x1f) ^ (state ^ stateB);
            // Unpadded lowercase hex suffix; if two new keys coincide, the later value is kept.
            results.put(prefix + key + Integer.toHexString(Integer.rotateLeft(stateA, 19) ^ state ^ stateB),
                    String.valueOf(entry.getValue()));
        }

        return results;
    }

    /** Builds up to 64 long hashes from the given count. */
    public List<Long> buildLongHashes(int count) {
        int stateA = seed ^ count;
        int reversed = Integer.reverse(stateA);
        int stateB = 90903685;
        int stateC = reversed ^ 0x56b1485;
        List<Long> hashes = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int rotated = Integer.rotateLeft(stateA, stateB & 0x1f) ^ stateB;
            int sum = rotated + stateC;
            int mixed = sum * 487;
            // Three rounds. The test compares rotated ^ stateC with mixed, which the loop body
            // itself changes.
            for (int round = 0; round < 3; round++) {
                if ((rotated ^ stateC) != mixed) {
                    mixed ^= (stateC + stateC) * 985;
                } else {
                    mixed += sum * 733;
                }
            }
            // shift is i & 0x1f, so for i = 32..63 it starts again at 0..31.
            int shift = i & 0x1f;
            int tail = mixed - (Integer.rotateRight(mixed, shift) - (stateC >> shift));
            // Subtraction binds tighter than xor, so this is rotated ^ 0, which is rotated.
            stateB = rotated ^ rotated - rotated;
            stateA = tail >>> shift ^ (stateC + stateC) * 595;
            // Same packing as buildHashes: (rotateLeft(stateB, 25) + stateC) ^ stateA in the high
            // word and stateB, unsigned, in the low word.
            hashes.add((long) (Integer.rotateLeft(stateB, 25) + stateC ^ stateA) << 32 ^ stateB & 0xFFFFFFFFL);
        }
        return hashes;
    }

    /** Builds a six-bin histogram of characters in the string. */
    public int[] countCharBuckets(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int stateA = 90903810;
        int stateB = reversed ^ 0x56b1502;
        String value = text == null ? "" : text;
        int limit = Math.min(value.length(), 64);
        int[] hist = new int[6];

        for (int i = 0; i < limit; i++) {
            char c = value.charAt(i);
            int mixed;
            // Signed comparison between a wrapping product and the character's code.
            if ((state + stateB) * 183 > c) {
                mixed = state - (stateA - stateB);
                stateA += mixed + c;
            } else {
                mixed = state + (Integer.highestOneBit(seed) ^ stateB);
            }
            stateA += seed * stateB;
            int folded = Integer.highestOneBit(stateB) ^ stateB;
            int shift = stateA & 0x1f;
            // The arithmetic shift keeps stateB's sign; then folded, which is stateB with its
            // highest set bit cleared, is xored in.
            stateB = stateB >> shift ^ folded;
            switch (Integer.rotateLeft(stateA, shift) & 3) {
                case 0 -> stateA += (stateA << (c & 0x1f)) + ((stateB | stateA) ^ stateB & 0x233);
                case 1 -> mixed ^= (stateA + stateA) * 983 - (Integer.lowestOneBit(stateB) ^ stateB);
                case 2 -> stateB = Integer.reverse(c) ^ mixed;
                default -> {
                    mixed = stateA | c;
                    mixed ^= stateA & 0x90;
                }
            }
            state = mixed + (mixed + stateB + (seed + stateB) * 153);
            // Six bins, indexed 0..5 after clearing the sign bit; each character adds (stateB & 3)
            // + 1, between 1 and 4.
            hist[((Integer.rotateLeft(stateA, 2) + stateB ^ state) & 0x7FFFFFFF) % 6] += (stateB & 3) + 1;
        }

        return hist;
    }

    /** Mixes an integer with a fixed offset and rotations. */
    public int mixFinal(int value) {
        int stateA = seed ^ value;
        int stateB = Integer.bitCount(stateA) ^ 0x56b1327;

        // stateA ^ stateA is zero, so the test is stateA != 0. A non-zero stateA updates stateB; a
        // zero stateA becomes stateB * 271.
        for (int round = 0; round < 2; round++) {
            if ((stateA ^ stateA) != stateA) {
                stateB ^= (Integer.lowestOneBit(90903335) ^ 0x56b1327) + ((stateB | value) ^ stateB & 0x97);
            } else {
                stateA ^= (stateA + stateB) * 271;
            }
        }

        // Subtracting a negative constant adds its magnitude, with wraparound.
        int guard = stateB - -645055800;
        int current = seed;
        int shifted = 90903335 + (guard << (current & 0x1f));
        // shifted ^ shifted is zero, so the test is shifted > 0. A positive shifted takes shifted
        // ^ guard; zero or negative takes the longer expression.
        int mixed = shifted + ((shifted ^ shifted) < shifted ? shifted ^ guard : stateA - current + (Integer.reverseBytes(guard) ^ shifted));
        int tail = stateA + stateA ^ stateA + guard;
        return tail ^ Integer.rotateLeft(mixed + (value ^ guard), 17) ^ (guard + tail ^ guard);
    }

    /** Groups ints into three buckets. */
    public Map<Integer, List<Integer>> bucketIntsByThree(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int stateA = 90903856;
        int stateB = reversed ^ 0x56b1530;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            // Values are read forward here, unlike in the other two bucket methods.
            int value = values[i];
            int mixed = stateB + ((stateB >> (stateA & 0x1f)) + (stateA + stateB) * 745);
            int rotated = stateA ^ (Integer.rotateLeft(mixed, mixed & 0x1f) ^ state - seed);

            for (int rot = 2; rot > 0; rot--) {
                int delta;
                if (rotated * state >= mixed) {
                    delta = (mixed + mixed) * 755;
                } else {
                    // rotated - rotated is zero, so this branch clears state before delta is xored
                    // in.
                    state = rotated - rotated;
                    delta = (mixed | rotated) ^ mixed & 0x220;
                }
                state ^= delta;
            }

            stateA = rotated ^ mixed - seed;
            state += (mixed + state) * 217 + (mixed ^ state);
            // value enters the chain only here, through stateB, which also makes the stored entry
            // value ^ stateB.
            stateB = mixed + (stateA + stateA - (mixed - value));
            // Clearing the sign bit before % 3 keeps the bucket in 0..2; buckets appear in the map
            // in order of first use.
            int bucket = ((Integer.rotateLeft(stateA, 2) + stateB ^ state) & 0x7FFFFFFF) % 3;
            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                map.put(bucket, bucketList);
            }
            bucketList.add(value ^ stateB);
        }

        return map;
    }

}
