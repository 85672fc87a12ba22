/*
 * Computes deterministic scrambles of ints, strings and arrays, each keyed by the public mutable
 * `seed` field. Every method builds its own local state from `seed`, fixed constants and its
 * arguments, then updates it with rotations, byte or bit reversals, wrapping multiplies and small
 * data-driven branches. Calls share no state except `seed`, so reassigning it changes all later
 * results. Array and string methods walk a capped prefix and carry state from one element to the
 * next, so each output depends on all earlier ones. Three pair methods run Euclid's GCD on offset
 * magnitudes; splitters cut text on state-bit tests; bucketing methods group mixed values.
 */
package hashing20;

import app.hash20.HashCalculator;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing helpers over ints, strings and arrays.
 * Inputs are capped at 64 characters, 64 results or 32 array elements.
 */
public final class IntMixer2 {
    /**
     * Public and non-final, so callers may change it between calls; every method reads it, so
     * changing it changes every later output.
     */
    public int seed = 632_391;
    public final long salt;

    /**
     * Only `salt` is set here; `seed` keeps its field initializer.
     */
    public IntMixer2() {
        salt = 0x02F67A3BL;
    }

    /**
     * Returns a GCD of offset magnitudes of the two ints, xored with int mixing bits that are
     * sign-extended to long.
     */
    public long mixPair(int left, int right) {
        int v0 = left ^ right ^ seed;
        int reversed = Integer.reverse(v0);
        int acc = 49707758;
        int v1 = reversed ^ 0x02F67AEE;
        int rounds = 3;
        do {
            // Subtraction binds before xor, so each of the three rounds computes (acc -
            // rotateLeft(v0, acc & 31)) ^ lowestOneBit(v1); the rotation distance follows acc, so
            // rounds differ even though v0 and v1 stay fixed.
            acc = acc - Integer.rotateLeft(v0, acc & 31) ^ Integer.lowestOneBit(v1);
        } while (--rounds > 0);
        int v2 = Integer.highestOneBit(left) ^ acc ^ Integer.rotateRight(acc, left & 31);
        // Int multiplication wraps modulo 2^32, so v3 can take any sign.
        int v3 = v1 * v2 - v2 * seed;
        // The mask binds before xor, so this adds (v3 | left) ^ (v3 & 0x112) to v1.
        int v4 = v1 + ((v3 | left) ^ v3 & 0x112);
        // Widening before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and adding the
        // masked byte plus 1 makes num at least 1.
        long num = Math.abs((long) left) + (v3 & 0xFF) + 1L;
        // den is also at least 1, so the loop below always runs and never divides by zero.
        long den = Math.abs((long) right) + (acc & 0xFF) + 1L;
        // Euclid's algorithm
        while (den != 0) {
            // Example: num 12, den 8 gives (8, 4), then (4, 0), leaving num = 4, the GCD.
            long r = num % den;
            num = den;
            den = r;
        }
        // The int on the right is sign-extended, so when it is negative the upper 32 bits of the
        // GCD are inverted.
        return num ^ (Integer.rotateLeft(acc, 7) ^ v3 ^ v4);
    }

    /**
     * Cuts the capped prefix into chunks, reading it from its last character back to its first, so
     * chunk contents come out reversed; for "abc" the characters are appended in the order c, b,
     * a. Null or empty text yields an empty list.
     */
    public List<String> splitChunks(String text) {
        // state carries across characters, so where a cut falls depends on every character read
        // before it.
        int state = seed;
        Integer.reverse(state);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char way = text.charAt(limit - 1 - i);
            Integer.reverseBytes(way);
            int v1 = state ^ way;
            // v1 ^ (v1 & 0x178) equals v1 with the bits of 0x178 cleared.
            int b1 = (v1 | v1) ^ v1 & 0x178;
            int seg = 2;
            // Runs twice, with seg equal to 1 and then 0 inside the body.
            while (seg > 0) {
                seg--;
                if ((Integer.reverse(b1) ^ b1) > b1) {
                    state -= Integer.rotateLeft(b1, way & 31);
                } else {
                    // Additive operators bind first, so the trailing v1 - v1 is zero and the
                    // subtrahend is (v1 | seg) ^ (v1 & 0x62).
                    v1 -= (v1 | seg) ^ v1 & 0x62 ^ v1 - v1;
                }
            }
            // Three rounds feed b1 and the shifted state back into state, and the last round
            // leaves v1 = state * b1 from before the final update.
            for (int j = 0; j < 3; j++) {
                v1 = state * b1;
                state += (state >>> (seed & 31)) + v1 * state;
            }
            int rotated = Integer.rotateLeft(v1, b1 & 31);
            sb.append(way);
            // The current chunk closes when bits 0 and 2 of the test value are both zero.
            if (((Integer.rotateLeft(rotated, 29) ^ state ^ v1) & 5) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Emits the trailing characters that did not reach a cut, so the joined chunks always
        // equal the reversed prefix.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Scrambles one int through a fixed sequence of xors, reversals and multiplies; equal input
     * and seed always give equal output.
     */
    public int scramble(int input) {
        int v0 = seed ^ input;
        // The two copies of 0x02F67A4A cancel, so v1 is reverse(v0) xor the bit count of 49707594.
        int v1 = Integer.reverse(v0) ^ 0x02F67A4A ^ (Integer.bitCount(49707594) ^ 0x02F67A4A);
        int v2 = v1 + (input + v0 - (v1 + v1) * 717);
        int seg = 1;
        // Runs exactly once with seg already decremented to 0, so the test compares against zero.
        while (seg > 0) {
            seg--;
            if ((Integer.reverseBytes(v0) ^ v2) != seg) {
                v2 -= Integer.lowestOneBit(49707594) ^ v2;
            } else {
                v2 ^= v2 >> (v2 & 31) ^ (v2 + v0) * 315;
            }
        }
        int v3 = v2 - ((v2 | v0) ^ v2 & 261);
        int v4 = v0 - (Integer.rotateRight(v0, v3 & 31) ^ v0 * v0);
        // Subtraction binds before xor, so this returns (rotateLeft(...) - v3) ^ v4.
        return Integer.rotateLeft(0xd372c04e ^ v0, 19) - v3 ^ v4;
    }

    /**
     * Produces one output byte per input byte over the capped prefix; null input gives an empty
     * array. pairShort only enters through v0, which stays fixed for the whole call.
     */
    public byte[] scrambleBytes(byte[] bytes, int pairShort) {
        int v0 = pairShort ^ seed;
        Integer.bitCount(v0);
        int maxByteCount = 32;
        int byteCount;
        if (bytes == null) {
            byteCount = 0;
        } else {
            byteCount = Math.min(bytes.length, maxByteCount);
        }
        byte[] result = new byte[byteCount];
        int v1 = 49708078;
        for (int i = 0; i < byteCount; i++) {
            // byteCount is 0 when bytes is null, so the loop body never reads a null array.
            byte item = bytes[i];
            // v0 never changes inside the loop, so rot is the same for every byte; only v1 carries
            // state between bytes, and only the default branch updates it.
            int rot = v0 & 31;
            int v4 = Integer.rotateLeft(v1, rot) + v0 ^ (Integer.reverse(v0) ^ v1);
            switch (v4 + v4 & 3) {
            case 0:
                v4 ^= Integer.rotateLeft(v4, v4 & 31) - (v1 + v0) * 775;
                break;
            case 1:
                v4 += v1 + v0;
                break;
            default:
                v1 = (v1 + seed) * 991;
                break;
            }
            // Java uses only the low five bits of an int shift distance, so masking with 31 leaves
            // the shift unchanged.
            int shifted = v4 << (seed & 31);
            int v5 = (Integer.rotateRight(v1, rot) ^ shifted ^ v4) + (item ^ v0);
            // The cast keeps the low 8 bits of the mixed int.
            result[i] = (byte) (Integer.rotateLeft(v1, 16) - v5 ^ v0);
        }
        return result;
    }

    /**
     * Folds up to 32 longs into one long; each word is reduced to 32 bits by xoring its halves.
     * Null or empty input returns a value built from the initial state only.
     */
    public long foldLongs(long[] noise) {
        int v0 = seed;
        int bits = Integer.bitCount(v0);
        int v1 = 49708218;
        int v2 = bits ^ 0x2f67cba;
        int maxWordCount = 32;
        int count = noise == null ? 0 : Math.min(noise.length, maxWordCount);
        for (int i = 0; i < count; i++) {
            long word = noise[i];
            int v4 = v2 - (Integer.bitCount(v0) ^ v0);
            // Precedence groups this as v1 += ((int) (word ^ word >>> 32) + v0) ^
            // (reverseBytes(seed) ^ v0); the cast keeps the low half of the folded word.
            v1 += (int) (word ^ word >>> 32) + v0 ^ (Integer.reverseBytes(seed) ^ v0);
            switch ((v4 + v0) * 913 & 3) {
            case 0:
                v0 -= seed + v1 ^ (v0 ^ seed);
                break;
            case 1:
                v0 ^= v1;
                break;
            case 2:
                v1 -= v1 + v0 - (v1 << (v4 & 31));
                break;
            case 3:
                v1 -= v0 + v1;
                break;
            default:
                v0 ^= v0 - seed;
                break;
            }
            // v2 becomes the next round's selector input, chaining each word's branch choice to
            // the previous one.
            v2 = v1 ^ v0;
        }
        // Parses as ((long) high << 32) ^ (v1 & 0xFFFFFFFFL); the mask stops v1 from
        // sign-extending into the upper half.
        return (long) (Integer.rotateLeft(v1, 28) + v2 ^ v0) << 32 ^ v1 & 0xFFFFFFFFL;
    }

    /**
     * Scales each value of the capped prefix by a state-derived factor; null input gives an empty
     * array.
     */
    public double[] scaleDoubles(double[] data) {
        int v0 = seed;
        int reversed = Integer.reverse(v0);
        int v1 = 49707758;
        int v2 = reversed ^ 0x2f67aee;
        int maxValueCount = 32;
        int valueCount;
        if (data == null) {
            valueCount = 0;
        } else {
            valueCount = Math.min(data.length, maxValueCount);
        }
        double[] result = new double[valueCount];
        for (int i = 0; i < valueCount; i++) {
            double number = data[i];
            // Only the low 32 bits of the IEEE 754 encoding enter the state, so values differing
            // only in their upper bits feed the mixing alike.
            int bitsValue = (int) Double.doubleToLongBits(number);
            int v4 = v2 ^ v1 * v2 + v0 * v2;
            int v5 = v4 ^ ((v4 | v0) ^ v4 & 677);
            int v3 = v0 ^ v0 - v5;
            v2 = v5 ^ v1 ^ (v3 + v5) * 749;
            int j = 2;
            // Two rounds run, with j equal to 1 and then 0.
            while (j > 0) {
                j--;
                v1 ^= seed + v2;
                v3 -= (v2 ^ v3) + (v2 + j) * 423;
            }
            // The sample's bits enter here, so the state for later elements depends on earlier
            // values.
            v0 = v3 + (v1 ^ bitsValue);
            if ((v0 ^ seed) != v1) {
                v1 -= v2 - v0 - (v2 >>> (seed & 31));
                v0 += v0 >> (bitsValue & 31);
            } else {
                v1 -= v1 - seed + seed * v0;
            }
            // The multiplier is 1 to 128 and the divisor |v2| + 1 is at least 1, so sign, zero and
            // NaN carry through. Converting v2 to double before abs keeps Integer.MIN_VALUE
            // positive. Example: mask result 0 and v2 = 0 leave the number unchanged.
            result[i] = number * (((Integer.rotateLeft(v1, 1) ^ v0 ^ v2) & 127) + 1.0)
                    / (Math.abs((double) v2) + 1.0);
        }
        return result;
    }

    /**
     * Distributes the characters of the capped prefix over five bins; each character adds 1 to 4
     * to one bin, so the totals sum to between n and 4n for n characters. Null or empty text
     * returns five zeros.
     */
    public int[] binCounts(String text) {
        int v0 = seed;
        int reversed = Integer.reverse(v0);
        int v1 = 49708030;
        int v2 = reversed ^ 0x2f67bfe;
        if (text == null) {
            text = "";
        }
        int s1 = Math.min(text.length(), 64);
        int[] totals = new int[5];
        for (int i = 0; i < s1; i++) {
            char wave = text.charAt(i);
            v1 -= (seed + v1) * 121;
            int v3 = v0 - ((v0 | v1) ^ v0 & 504);
            int seg = 3;
            // Three rounds fold each character into v2 through a rotation by its low five bits
            // while v3 is repeatedly doubled and scaled.
            while (seg > 0) {
                seg--;
                v2 ^= (v3 + v1) * 431 - Integer.rotateLeft(v2, wave & 31);
                v3 = (v3 + v3) * 443;
            }
            v0 = v3 ^ v1 - v3 - ((wave | v2) ^ v2 & 459);
            // Clearing the sign bit keeps the remainder in 0..4, since Java's % of a negative int
            // is negative or zero.
            totals[((Integer.rotateLeft(v1, 6) ^ v0 ^ v2) & 2147483647) % 5] += (v2 & 3) + 1;
        }
        return totals;
    }

    /**
     * Mixes one int with seed; the same value and seed always produce the same result.
     */
    public int mixInt(int value) {
        int v0 = seed ^ value;
        // v0 ^ v0 is zero, so v1 is just bitCount(v0) xor the constant, a value that depends only
        // on how many bits v0 has set.
        int v1 = (Integer.bitCount(v0) ^ 0x2f67c8a) + (v0 ^ v0);
        Integer.rotateLeft(v1, 10);
        Integer.highestOneBit(49708170);
        int repeats = 3;
        // Each pass adds the same constant rotation, so the loop adds it three times in total.
        for (int rep = 0; rep < repeats; rep++) {
            v0 += Integer.rotateLeft(49708170, 10);
        }
        // Additive terms bind before xor, so the constant is xored with the whole difference.
        int v2 = 0x2f67c8a ^ (v1 + v1) * 825 - (49708170 + value) * 707;
        int v4 = v0 - seed * v2 + (v2 - v1 - (v1 << (value & 31)));
        return Integer.rotateLeft(v2, 27) - v1 ^ v4;
    }

    /**
     * Splits the capped prefix in reading order, cutting where a bit of the running state is zero;
     * null or empty text yields an empty list.
     */
    public List<String> splitByHash(String text) {
        int state = seed;
        Integer.reverse(state);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int b1 = 49708447;
        for (int i = 0; i < limit; i++) {
            char val = text.charAt(i);
            int v2 = state + ((Integer.reverseBytes(val) ^ b1) + (Integer.reverseBytes(b1) ^ state));
            int v3 = Integer.reverseBytes(v2) ^ v2;
            int seg = 3;
            // Three rounds recompute b1 from v2 and v3 and fold it back into v2; b1 then carries
            // into the next character.
            while (seg > 0) {
                seg--;
                b1 = v2 ^ seed ^ (v3 ^ v2);
                v2 += (b1 + seg) * 993 - (seed + v3);
            }
            // The mask yields 0..3, so default handles the value 3.
            switch (3 & (b1 ^ seed)) {
            case 0:
                v2 ^= Integer.rotateLeft(b1, v3 & 31) - Integer.rotateLeft(b1, seed & 31);
                break;
            case 1:
                v2 ^= Integer.reverseBytes(seed);
                break;
            case 2:
                // b1 - b1 is zero, so this adds (v3 - val) to v2.
                v2 += v3 - val ^ b1 - b1;
                break;
            default:
                v3 = (b1 + val) * 509 + (seed + b1);
                break;
            }
            int v6 = v2 - Integer.rotateLeft(v2, seed & 31);
            int v7 = v6 ^ (v6 * b1 ^ v6 * v3);
            // state is rebuilt from this character's mixing and carries into the next character's
            // v2.
            state = (b1 << (v7 & 31)) + (v7 - val);
            sb.append(val);
            // A chunk closes when bit 2 of the test value is zero.
            if (((Integer.rotateLeft(b1, 26) ^ state ^ v3) & 4) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Splits the capped prefix in reading order with the same flush rule as the other splitters;
     * v1 is set once here and stays fixed for the whole call.
     */
    public List<String> splitOnFlag(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int b1 = 49707877;
        int v1 = reversed ^ 0x2f67b65;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char wave = text.charAt(i);
            for (int j = 0; j < 4; j++) {
                // Four rounds update b1; each round takes the first branch when the rotated v1 is
                // at most b1 as signed ints.
                if (Integer.rotateRight(v1, b1 & 31) <= b1) {
                    b1 += state * b1;
                } else {
                    // state - state is zero, so this sets b1 to seed * v1.
                    b1 = state - state ^ seed * v1;
                }
            }
            int v3 = v1 + v1;
            Integer.reverse(b1);
            // Each pass adds the same term, so v3 ends as 2 * v1 + 4 * (bitCount(seed) ^ v1).
            for (int j = 0; j < 4; j++) {
                v3 += Integer.bitCount(seed) ^ v1;
            }
            state = Integer.rotateRight(v3, b1 & 31) - (v1 * b1 - (b1 + wave));
            sb.append(wave);
            // A chunk closes when bit 1 of the test value is zero.
            if (((Integer.rotateLeft(b1, 30) ^ state ^ v1) & 2) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Scales each sample of the capped prefix like scaleDoubles, but the keys evolve from seed and
     * their own updates only, so the factor at each position depends on seed and the index, not on
     * sample values.
     */
    public double[] rescaleDoubles(double[] data) {
        int keyA = seed;
        int reversedBytes = Integer.reverseBytes(keyA);
        int keyB = 49708250;
        int keyC = reversedBytes ^ 0x2f67cda;
        int maxSamples = 32;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, maxSamples);
        }
        double[] result = new double[count];
        for (int i = 0; i < count; i++) {
            double sample = data[i];
            Double.doubleToLongBits(sample);
            int slot = 3;
            do {
                // keyC ^ keyC is zero, so blend equals keyB.
                int blend = keyB ^ (keyC ^ keyC);
                keyB = blend - ((keyA | blend) ^ keyA & 262);
            } while (--slot > 0);
            for (slot = 0; slot < 4; slot++) {
                keyA += keyC + seed + (keyC + keyB);
                // keyB ^ seed ^ keyB cancels to seed, so after these rounds keyB holds seed.
                keyB ^= seed ^ keyB;
            }
            keyA ^= (keyA + keyC) * 373;
            keyB ^= (keyC + keyA) * 843 ^ (Integer.lowestOneBit(keyC) ^ keyC);
            keyC -= (seed ^ keyC) - keyC * keyA;
            // The divisor |keyC| + 1 is at least 1 and the multiplier is 1 to 128, so the sample's
            // sign carries through.
            result[i] = sample * (((Integer.rotateLeft(keyB, 25) + keyC ^ keyA) & 127) + 1.0)
                    / (Math.abs((double) keyC) + 1.0);
        }
        return result;
    }

    /**
     * Groups mixed values into up to seven buckets; LinkedHashMap keeps buckets in the order their
     * keys first appear. Each stored entry is keyB ^ value, not the input itself.
     */
    public Map<Integer, List<Integer>> bucketizeInts(int[] data) {
        int keyA = seed;
        int reversed = Integer.reverse(keyA);
        int pivot = 49708203;
        int keyB = reversed ^ 0x2f67cab;
        int limit = 32;
        int count = data == null ? 0 : Math.min(data.length, limit);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int value = data[i];
            // Shift binds before the mask, so the selector is (keyB >>> (pivot & 31)) & 3,
            // covering all four branches.
            switch (keyB >>> (pivot & 31) & 3) {
            case 0:
                keyA -= keyA ^ pivot;
                break;
            case 1:
                pivot = keyA - seed;
                break;
            case 2:
                pivot ^= keyA - keyB;
                break;
            default:
                keyA += keyB * pivot + (keyA ^ keyB);
                break;
            }
            keyB = Integer.rotateLeft(keyA, value & 31) - (keyA >>> (keyB & 31));
            int span = keyA + Integer.rotateLeft(keyA, keyB & 31);
            int alt = keyB ^ value;
            pivot ^= (Integer.lowestOneBit(value) ^ keyB) + alt;
            Integer.rotateRight(span, span & 31);
            // pivot - pivot is zero, so keyA restarts at 0 for the next element, and the xor with
            // keyA in the key below has no effect.
            keyA = pivot - pivot;
            // Clearing the sign bit keeps the key in 0..6.
            int key = ((Integer.rotateLeft(pivot, 19) - keyB ^ keyA) & 2147483647) % 7;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            bucket.add(alt);
        }
        return groups;
    }

    /**
     * The parameter shadows the field, so this.seed is the instance key while seed sets the count;
     * for example seed = -5 gives an empty list and seed = 100 gives 64 values.
     */
    public List<Long> generateLongs(int seed) {
        int mixed = this.seed ^ seed;
        int reversed = Integer.reverse(mixed);
        int b1 = 49707961;
        int b0 = reversed ^ 0x2f67bb9;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < count; i++) {
            int key = this.seed;
            // Compares the sum, which may wrap, with mixed to choose between remixing mixed and b1
            // or only adjusting b0.
            if (b1 + key != mixed) {
                mixed = (b0 | i) ^ b0 & 172 ^ (b1 ^ key);
                b1 -= (b1 >>> (key & 31)) - mixed * mixed;
            } else {
                b0 += (mixed + i) * 437 ^ (b0 ^ b1);
            }
            b0 = b0 + (b1 << (b0 & 31)) - ((mixed | b1) ^ mixed & 0x3ad ^ ((b1 | b1) ^ b1 & 0x206));
            b1 += Integer.rotateRight(mixed, key & 31) + (mixed ^ mixed);
            for (int j = 0; j < 4; j++) {
                // Four rounds adjust b0; the second branch replaces it with b1 * j when b1 ^ mixed
                // equals the round index.
                if ((b1 ^ mixed) != j) {
                    b0 -= (b1 ^ i) + ((this.seed | b1) ^ b1 & 0x95);
                } else {
                    b0 = b1 * j;
                }
            }
            // Packs the mixed int into the upper 32 bits and b1 into the lower 32; the mask keeps
            // b1's sign from spreading into the upper half.
            out.add((long) (Integer.rotateLeft(b1, 27) ^ mixed ^ b0) << 32 ^ b1 & 4294967295L);
        }
        return out;
    }

    /**
     * Hashes the capped prefix from its last character back to its first, keyed by the argument
     * seed and this.seed; null or empty input returns a hash of the initial state.
     */
    public int hashString(String input, int seed) {
        int mix = seed ^ this.seed;
        int bits = Integer.bitCount(mix);
        int v1 = 49708361;
        int v0 = bits ^ 0x2f67d49;
        if (input == null) {
            input = "";
        }
        int v2 = Math.min(input.length(), 64);
        for (int i = 0; i < v2; i++) {
            // A fresh four-slot array per character holds the terms folded into v0 below.
            int[] parts = new int[4];
            char c = input.charAt(v2 - 1 - i);
            int key = this.seed;
            v0 -= v1 * c ^ ((v0 | key) ^ v0 & 0x3e);
            mix += mix ^ v0;
            int v4 = v1 - (mix - key);
            parts[0] = mix << (c & 31);
            parts[1] = mix * v4;
            parts[2] = v4 >>> (v0 & 31);
            parts[3] = (v0 + c) * 471;
            // Each term is multiplied by v4 and xored into v0, so all four affect the result.
            for (int j = 0; j < 4; j++) {
                v0 ^= parts[j] * v4;
            }
            // mix - mix is zero, so v1 becomes c * mix.
            v1 = c * mix - (mix - mix);
        }
        return Integer.rotateLeft(v1, 12) + v0 ^ mix;
    }

    /**
     * Hashes the capped prefix in reading order, with a state-chosen branch per character; null or
     * empty input returns a hash of the initial state.
     */
    public int digestString(String input, int seed) {
        int mix = seed ^ this.seed;
        int bits = Integer.bitCount(mix);
        int v1 = 49708528;
        int v0 = bits ^ 0x2f67df0;
        if (input == null) {
            input = "";
        }
        int v2 = Math.min(input.length(), 64);
        for (int i = 0; i < v2; i++) {
            char c = input.charAt(i);
            int key = this.seed;
            v1 ^= mix - v1 + (v0 - key);
            v0 ^= (c + v0) * 771;
            // mix += v1 - mix sets mix to v1, wrapping aside.
            mix += v1 - mix;
            // The mask yields 0..3, and default handles both 2 and 3.
            switch ((v1 ^ key) & 3) {
            case 0:
                v0 = (Integer.bitCount(v1) ^ mix) - v1 * v1;
                break;
            case 1:
                v1 = (Integer.reverseBytes(v1) ^ v0) - Integer.rotateLeft(v1, v1 & 31);
                break;
            default:
                mix -= (Integer.lowestOneBit(v0) ^ v1) + this.seed * mix;
                break;
            }
        }
        return Integer.rotateLeft(v1, 13) - v0 ^ mix;
    }

    /**
     * Returns the GCD of offset magnitudes of hi and lo, xored with sign-extended mixing bits,
     * like mixPair with different mixing.
     */
    public long combineLongs(int hi, int lo) {
        int base = Integer.reverseBytes(hi ^ lo ^ seed) ^ 0x2f67a89
                ^ Integer.rotateRight(49707657, seed & 31);
        int key = seed;
        int r0 = base ^ hi;
        int r1 = r0 - (key + r0) * 237;
        // The distance parses as (49707657 - (49707657 + key + (base ^ 1))) & 31, which reduces to
        // the low five bits of -(key + (base ^ 1)).
        int r2 = Integer.rotateRight(base, 49707657 - (49707657 + key + (base ^ 1)) & 31) ^ base * hi;
        // Both operands are at least 1, so the Euclid loop below always terminates with the GCD in
        // a.
        long a = Math.abs((long) hi) + (r1 & 255L) + 1L;
        long b = Math.abs((long) lo) + (r2 & 255L) + 1L;
        // Euclid's algorithm
        while (b != 0L) {
            long t = a % b;
            a = b;
            b = t;
        }
        // Addition binds before xor: the int r1 ^ (rotateLeft(r2, 3) + base) is sign-extended
        // before xoring with a.
        return a ^ (r1 ^ Integer.rotateLeft(r2, 3) + base);
    }

    /**
     * Maps each int of the capped prefix to a mixed int; hash, state and pivot carry across
     * elements, so output i depends on earlier inputs.
     */
    public int[] transformInts(int[] data) {
        int pivot = seed;
        int bits = Integer.bitCount(pivot);
        int hash = 49707867;
        int state = bits ^ 0x2f67b5b;
        int maxItems = 32;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, maxItems);
        }
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int incoming = data[i];
            int rotated = state - Integer.rotateRight(state, pivot & 31);
            Integer.rotateRight(rotated, seed & 31);
            for (int j = 0; j < 4; j++) {
                // Four rounds of hash ^= seed * hash; with seed fixed this depends only on the
                // incoming hash.
                hash ^= seed * hash;
            }
            int top = Integer.highestOneBit(hash) ^ pivot;
            int sel = top * top & 3;
            if (sel != 0 && sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        Integer.rotateLeft(rotated, incoming & 31);
                    } else {
                        top -= top - top;
                    }
                } else {
                    pivot += Integer.lowestOneBit(top) ^ top;
                }
            }
            // state is top shifted right without sign by its own low five bits.
            state = top >>> (top & 31);
            hash = top - ((pivot | state) ^ pivot & 0x140);
            result[i] = Integer.rotateLeft(hash, 16) - state ^ pivot;
        }
        return result;
    }

    /**
     * Produces one mixed int per input of the capped prefix; pivot, state and hash carry across
     * elements.
     */
    public int[] permuteInts(int[] data) {
        int pivot = seed;
        int reversed = Integer.reverse(pivot);
        int state = 49708490;
        int hash = reversed ^ 0x2f67dca;
        int maxItems = 32;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, maxItems);
        }
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int item = data[i];
            int mixed = Integer.rotateLeft(pivot, pivot & 31) + (state - hash);
            int rounds = 2;
            // Two rounds: state is recomputed from pivot and mixed, then pivot is xored with mixed
            // - seed.
            for (int j = 0; j < rounds; j++) {
                state = (pivot + mixed) * 427;
                pivot ^= mixed - seed;
            }
            // item enters through a shift by its low five bits and its bit count.
            hash = mixed - ((mixed << (item & 31)) + (Integer.bitCount(item) ^ mixed));
            pivot ^= Integer.rotateLeft(hash, state & 31) - (seed ^ hash);
            result[i] = Integer.rotateLeft(state, 31) - hash ^ pivot;
        }
        return result;
    }

    /**
     * Splits the capped prefix in reading order, cutting when the low three bits of the test value
     * are zero; null or empty text yields an empty list.
     */
    public List<String> splitByWeight(String text) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int v1 = 49708275;
        int b1 = reversedBytes ^ 0x2f67cf3;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char wave = text.charAt(i);
            int v3 = v1 - (b1 ^ v1);
            int shift = wave & 31;
            // Precedence gives (b1 | v3) ^ (v3 & 0x18c) ^ (state << shift), where shift is the
            // character's low five bits.
            v1 = (b1 | v3) ^ v3 & 0x18c ^ state << shift;
            int weight = state + state;
            state += Integer.reverse(state) ^ v1;
            for (int j = 0; j < 2; j++) {
                // weight - (state + weight) equals -state, wrapping aside.
                int t = weight - (state + weight);
                weight = t + (t - j ^ t + v1);
            }
            b1 = weight + (Integer.rotateLeft(v1, shift) - Integer.rotateRight(state, v1 & 31));
            // The product is masked to 0..3, so default handles the value 3.
            switch ((state + b1) * 15 & 3) {
            case 0:
                v1 += seed + state;
                break;
            case 1:
                b1 ^= state - wave;
                break;
            case 2:
                state = state + v1 - (Integer.reverseBytes(b1) ^ v1);
                break;
            default:
                v1 -= Integer.reverse(state) ^ v1;
                break;
            }
            sb.append(wave);
            if (((Integer.rotateLeft(v1, 20) + b1 ^ state) & 7) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Passes value through HashCalculator.mixValue first, using a new instance per call, then
     * mixes the result with seed.
     */
    public int wrapHash(int value) {
        HashCalculator hasher = new HashCalculator();
        int mixed = hasher.mixValue(value);
        int v0 = seed ^ mixed;
        int bits = Integer.bitCount(v0);
        int v2 = 49708247;
        int v1 = bits ^ 0x2f67cd7;
        int v3 = 2;
        // Runs twice, with v3 equal to 2 and then 1, so the second branch shifts v0 right by 2 and
        // then by 1.
        do {
            if ((v0 ^ v1) >= v1) {
                v2 ^= Integer.bitCount(v1) ^ v1;
            } else {
                v2 = v2 * v1 + (v0 >>> (v3 & 31));
            }
        } while (--v3 > 0);
        int v4 = v2 ^ (Integer.bitCount(v0) ^ v1);
        int key = seed;
        int v5 = v0 - (((v4 | v1) ^ v4 & 0x2e0) + (v0 - key)) - mixed * v1;
        // The inner expression is rotated left by 8, v1 is added, then the sum is xored with v5.
        return Integer.rotateLeft(v4 - ((v5 >>> (key & 31)) + (v5 + v1)), 8) + v1 ^ v5;
    }

    /**
     * Mixes one int with seed by xors, byte reversal and a product test.
     */
    public int rotateMix(int value) {
        int v0 = seed ^ value;
        int v1 = 0x2f67a96 ^ Integer.reverseBytes(v0);
        // v2 starts at zero. When product is zero (value 0, v0 0, or a wrapping product) v4 and v2
        // both stay zero; otherwise v4 is v3.
        int v2 = v1 - v1;
        int v3 = v1 - ((v2 ^ v2) + (seed + v2) * 725);
        int product = v0 * value;
        int v4;
        if (product == v2) {
            int doubled = v2 + v2;
            v4 = doubled - product;
            v2 -= doubled * 631 + (v2 ^ v4);
        } else {
            v4 = v3 ^ value * v2;
        }
        // Xor and subtraction mix here: v2 - seed is computed first, then all terms are xored.
        int v5 = Integer.reverseBytes(v0) ^ v4 ^ v2 - seed ^ v4;
        return v0 ^ Integer.rotateLeft(v2, 5) - v5;
    }

    /**
     * Splits the capped prefix like splitChunks, reading from the last character back, and returns
     * the chunks as an array.
     */
    public String[] splitToArray(String text) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int v1 = 49708228;
        int b1 = reversedBytes ^ 0x2f67cc4;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char wave = text.charAt(limit - 1 - i);
            int prev = state + ((b1 >>> (seed & 31)) - state * b1);
            for (int j = 0; j < 2; j++) {
                // b1 - b1 is zero, so both passes set prev to v1 >>> (seed & 31).
                prev = b1 - b1 ^ v1 >>> (seed & 31);
            }
            state = prev * prev;
            int v4 = v1 + state - (b1 << (wave & 31));
            b1 += (Integer.highestOneBit(v4) ^ state) - state * v4;
            int v5;
            // Since a char is never negative, this holds only when wave is zero or v4 + wave wraps
            // past Integer.MAX_VALUE; for example v4 = Integer.MAX_VALUE and wave 'a' wraps to a
            // negative sum.
            if (v4 + wave <= v4) {
                v4 -= Integer.rotateLeft(b1, state & 31);
                v5 = (state + state) * 63;
            } else {
                v5 = v4 * wave;
            }
            int v6 = v4 ^ v5;
            v1 = v6 - ((Integer.bitCount(v6) ^ v6) + (b1 >> (v6 & 31)));
            sb.append(wave);
            // A chunk closes when bits 1 and 2 of the test value are both zero.
            if (((Integer.rotateLeft(v1, 28) + b1 ^ state) & 6) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Produces one projected int per input of the capped prefix; alpha, beta, gamma and pivot
     * carry across elements.
     */
    public int[] mapInts(int[] data) {
        int pivot = seed;
        int reversed = Integer.reverse(pivot);
        int alpha = 49708208;
        int beta = reversed ^ 0x2f67cb0;
        int maxItems = 32;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, maxItems);
        }
        int[] projected = new int[count];
        for (int i = 0; i < count; i++) {
            int item = data[i];
            if ((Integer.reverse(alpha) ^ alpha) >= beta) {
                alpha += alpha ^ beta;
                // Unsigned shift by pivot's own low five bits; a shift of zero leaves pivot
                // unchanged.
                pivot >>>= pivot & 31;
            } else {
                beta ^= (pivot + alpha) * 727;
            }
            int gamma = beta + (alpha ^ Integer.highestOneBit(seed));
            pivot -= (seed ^ gamma) + (gamma + item);
            alpha = (gamma >>> (gamma & 31)) + (pivot << (item & 31));
            for (int j = 0; j < 3; j++) {
                // Precedence gives ((gamma | j) ^ (gamma & 226)) <= j, a signed compare, so any
                // negative left side takes the first branch.
                if (((gamma | j) ^ gamma & 226) <= j) {
                    gamma ^= (gamma + alpha) * 97 + ((seed | pivot) ^ pivot & 0x149);
                } else {
                    pivot ^= Integer.rotateLeft(alpha, pivot & 31) - Integer.rotateRight(pivot, alpha & 31);
                }
            }
            beta = gamma + (gamma + gamma) * 201;
            projected[i] = Integer.rotateLeft(alpha, 1) - beta ^ pivot;
        }
        return projected;
    }

    /**
     * Walks the capped prefix from its end, so for a 40-element array elements 31 down to 0 are
     * read. Keys are 0..5 in first-seen order, and each stored value is raw ^ state.
     */
    public Map<Integer, List<Integer>> groupSignedInts(int[] data) {
        int pivot = seed;
        int bits = Integer.bitCount(pivot);
        int hash = 49707771;
        int state = bits ^ 0x2f67afb;
        int maxValues = 32;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, maxValues);
        }
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int raw = data[count - 1 - i];
            int v5 = state ^ Integer.rotateRight(hash, seed & 31) + (hash >> (seed & 31));
            pivot ^= Integer.bitCount(v5);
            int v6 = (v5 ^ (Integer.bitCount(seed) ^ pivot)) + (pivot - seed ^ (pivot + raw) * 969);
            int shifted = pivot << (pivot & 31);
            state = v6 - (shifted - ((pivot | v6) ^ pivot & 0x97));
            int rounds = 1;
            while (rounds > 0) {
                rounds--;
                // pivot ^ pivot is zero, so this tests whether hash is nonzero; the loop body runs
                // once.
                if ((pivot ^ pivot) != hash) {
                    hash += hash + state - shifted;
                } else {
                    hash ^= (pivot + state) * 657 + hash * state;
                }
            }
            // Clearing the sign bit keeps the key in 0..5.
            int normalized = ((Integer.rotateLeft(hash, 21) ^ pivot ^ state) & 2147483647) % 6;
            List<Integer> bucket = groups.get(normalized);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(normalized, bucket);
            }
            bucket.add(raw ^ state);
        }
        return groups;
    }

    /**
     * Mixes each input of the capped prefix into a new int, then sorts those mixed values; the
     * output is not the input values in order.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int pivot = seed;
        int reversed = Integer.reverse(pivot);
        int hash = 49707888;
        int state = reversed ^ 0x2f67b70;
        int limit = 32;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, limit);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int current = values[i];
            int j = 1;
            while (j > 0) {
                j--;
                int t = hash + Integer.rotateLeft(hash, pivot & 31);
                hash = t + (t ^ state);
            }
            int v6 = Integer.bitCount(state) ^ hash;
            pivot = v6 - (v6 - current + (v6 + state));
            hash = state - hash - (hash + hash);
            if ((Integer.bitCount(hash) ^ pivot) >= state) {
                state += state >>> (hash & 31);
            } else {
                pivot = Integer.bitCount(seed) ^ hash;
            }
            state = Integer.rotateRight(state, hash & 31) - (state ^ hash);
            out[i] = Integer.rotateLeft(hash, 23) + state ^ pivot;
        }
        // insertion sort; descending order when the flag is set
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int k = i - 1;
            // Strict comparisons keep equal values in their original order, and the whole sort
            // takes at most about 500 comparisons for 32 items.
            while (k >= 0 && (descending ? (out[k] < key) : (out[k] > key))) {
                out[k + 1] = out[k];
                k--;
            }
            out[k + 1] = key;
        }
        return out;
    }

    /**
     * Mixes one int with seed through a single branch, then a wrapping product test.
     */
    public int chainMix(int value) {
        int v0 = seed ^ value;
        int bits = Integer.bitCount(v0);
        int v2 = 49707777;
        int v1 = bits ^ 0x2f67b01;
        int rep = 1;
        // The body runs once, so exactly one of the two updates is applied.
        while (rep > 0) {
            rep--;
            if ((v1 ^ v2) < v1) {
                v2 += Integer.reverseBytes(v2) ^ v1;
            } else {
                v1 ^= (Integer.highestOneBit(seed) ^ v1) - (Integer.bitCount(v2) ^ v1);
            }
        }
        int v3 = value ^ v1 ^ v2;
        // Precedence gives v3 ^ ((v0 + v3) - v0 * v3).
        int v4 = v3 ^ v0 + v3 - v0 * v3;
        int key = seed;
        int v5 = v4 + (v1 + v4 ^ (v0 + key) * 315);
        // The product wraps, so this signed test may pass for large operands.
        if (v0 * v5 < 18) {
            v5 += (v5 ^ key) - Integer.rotateRight(v0, v5 & 31);
        } else {
            v0 += v5 * v5;
        }
        return Integer.rotateLeft(v5, 19) - v1 ^ v0;
    }

    /**
     * Scales each value of the capped prefix like scaleDoubles; the low 32 bits of each value's
     * encoding steer the branch and feed the state.
     */
    public double[] transformDoubles(double[] data) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hash = 49708031;
        int b1 = bits ^ 0x2f67bff;
        int limit = 32;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, limit);
        }
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            double seedVal = data[i];
            int saltVal = (int) Double.doubleToLongBits(seedVal);
            int switchKey = Integer.rotateRight(b1, saltVal & 31) & 3;
            // Only the values 1 and 3 change b1; 0 and 2 fall through to default and leave it
            // unchanged.
            switch (switchKey) {
            case 1:
                int rotated = Integer.rotateRight(b1, seed & 31);
                b1 -= Integer.rotateRight(hash, seed & 31) ^ rotated;
                break;
            case 3:
                b1 -= Integer.highestOneBit(seed) ^ b1;
                break;
            default:
                break;
            }
            int v6 = state + (state ^ saltVal ^ ((b1 | state) ^ b1 & 0x17b));
            int key = seed;
            hash = b1 + key - v6 * saltVal - (v6 ^ key);
            b1 += v6 ^ hash;
            state = v6 + ((key + v6) * 783 ^ (saltVal + b1) * 487);
            // The multiplier is 1 to 128 and |b1| + 1 is at least 1, so sign, zero and NaN carry
            // through.
            out[i] = seedVal * (((Integer.rotateLeft(hash, 29) - b1 ^ state) & 127) + 1.0)
                    / (Math.abs((double) b1) + 1.0);
        }
        return out;
    }

    /**
     * Groups mixed values into up to 15 bins; TreeMap returns bins in ascending key order. Stored
     * values are xVal ^ state.
     */
    public Map<Integer, List<Integer>> bucketizeSorted(int[] data) {
        int pivot = seed;
        int reversed = Integer.reverse(pivot);
        int hash = 49708280;
        int state = reversed ^ 0x2f67cf8;
        int maxElements = 32;
        int count = data == null ? 0 : Math.min(data.length, maxElements);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int xVal = data[i];
            int key = seed;
            hash += state * key;
            // pivot - (pivot + key) reduces to -key, wrapping aside.
            int v5 = pivot - (pivot + key);
            switch (v5 * hash & 3) {
            case 0:
                state += (hash | v5) ^ hash & 479;
                break;
            case 1:
                state += key * state ^ hash >>> (v5 & 31);
                break;
            case 2:
                v5 -= Integer.lowestOneBit(key) ^ v5;
                break;
            default:
                hash ^= Integer.rotateLeft(v5, state & 31) ^ (seed ^ hash);
                break;
            }
            pivot = v5 ^ (seed + v5) * 943 + (hash ^ hash);
            // (state | state) ^ (state & 0x255) is state with the bits of 0x255 cleared; xVal
            // enters through the shift of pivot.
            state ^= ((state | state) ^ state & 0x255) + (pivot << (xVal & 31));
            int bin = ((Integer.rotateLeft(hash, 8) - state ^ pivot) & 2147483647) % 15;
            List<Integer> bucket = groups.get(bin);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(bin, bucket);
            }
            bucket.add(xVal ^ state);
        }
        return groups;
    }

    /**
     * Emits min(64, max(0, seed)) longs; the parameter shadows the field, and this.seed is read
     * only inside the loop.
     */
    public List<Long> expandLongs(int seed) {
        int mixed = this.seed ^ seed;
        int bits = Integer.bitCount(mixed);
        int b1 = 49707716;
        int b2 = bits ^ 0x2f67ac4;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < limit; i++) {
            // The multiplier counts down from limit - 1 to 0, so with limit 3 it is 2, 1, 0 and
            // the last step uses b1 unchanged.
            int v5 = b1 ^ (limit - 1 - i) * mixed;
            b2 += v5 << (b2 & 31);
            b1 = v5 ^ v5 >>> (b2 & 31);
            int j = 2;
            while (j > 0) {
                j--;
                if ((Integer.reverse(mixed) ^ mixed) <= b2) {
                    b2 += b1 ^ mixed;
                } else {
                    b2 -= this.seed + mixed;
                }
            }
            // Packs the mixed int into the upper half and b1 into the lower half; the mask stops
            // sign extension.
            out.add((long) (Integer.rotateLeft(b1, 15) ^ mixed ^ b2) << 32 ^ b1 & 4294967295L);
        }
        return out;
    }

    /**
     * Returns running totals: each step subtracts a packed long from total, so out[0] = -x0 and
     * out[1] = -x0 - x1, wrapping in long arithmetic.
     */
    public long[] accumulateLongs(int[] data) {
        int pivot = seed;
        int reversedBytes = Integer.reverseBytes(pivot);
        int hash = 49707861;
        int state = reversedBytes ^ 0x2f67b55;
        int maxItems = 32;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, maxItems);
        }
        long[] out = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int item = data[i];
            int v5 = state - (pivot - item - Integer.rotateLeft(hash, state & 31));
            for (int j = 0; j < 2; j++) {
                // Two rounds fold v5 into hash, then scale v5 by seed + 1.
                hash -= v5 >>> (seed & 31) ^ (pivot + v5) * 63;
                v5 += seed * v5;
            }
            state = v5 - (v5 + hash + (Integer.reverse(pivot) ^ v5));
            hash ^= (item + pivot) * 203 ^ Integer.rotateLeft(state, item & 31);
            // The cast and shift bind before xor and subtraction, so the packed value is ((long)
            // high << 32) ^ (hash & 0xFFFFFFFFL).
            total -= (long) (Integer.rotateLeft(hash, 3) ^ pivot ^ state) << 32 ^ hash & 4294967295L;
            out[i] = total;
        }
        return out;
    }

    /**
     * Builds one output character per character of the capped prefix, walking from the last
     * character back, so the output length equals min(length, 64); null gives an empty string.
     */
    public String encodeChars(String text) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int v1 = 49708553;
        int b1 = reversedBytes ^ 0x2f67e09;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char wave = text.charAt(limit - 1 - i);
            int v3 = v1 ^ ((seed | state) ^ state & 679) - (v1 - state);
            // Precedence gives ((state | v3) ^ (v3 & 740)) plus v3 rotated right by its own low
            // five bits.
            int val = ((state | v3) ^ v3 & 740) + Integer.rotateRight(v3, v3 & 31);
            v1 = v3 + ((v3 >> (val & 31)) - (Integer.lowestOneBit(seed) ^ b1));
            switch ((Integer.highestOneBit(seed) ^ b1) & 3) {
            case 0:
            case 2:
                break;
            case 1:
                b1 = (b1 + b1) * 459;
                break;
            case 3:
                b1 -= val - val ^ (seed + v1) * 945;
                break;
            default:
                v1 -= b1 ^ wave;
                break;
            }
            // state follows v1 each step, tying the next character's mixing to this one.
            state = seed ^ v1;
            // printable characters in the range 32..95
            sb.append((char) (((Integer.rotateLeft(v1, 4) + b1 ^ state) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns a GCD of offset magnitudes of left and right, xored with mixing bits, like mixPair
     * with different mixing.
     */
    public long gcdMix(int left, int right) {
        int v0 = left ^ right ^ seed;
        int v1 = Integer.reverseBytes(v0) ^ 0x2f67d00;
        int v4 = 0x2f67d00 ^ Integer.rotateLeft(49708288, seed & 31);
        int v3 = (v1 & 0x2a4 ^ (v1 | v0)) - (v0 + v0) * 109;
        int v2 = v0 - v0 * v0;
        // The product wraps, so either branch can run for any sign of v2.
        if ((v3 + v2) * 889 > v2) {
            v2 -= v4 - seed ^ v2 + v4;
            v3 ^= Integer.bitCount(v4);
        } else {
            v4 = v4 ^ Integer.reverseBytes(v2) ^ v2 * v4;
        }
        int v5 = (v4 + v2) * 595 - (v2 >>> (seed & 31));
        int v6 = Integer.highestOneBit(v5) ^ v3;
        int key = seed;
        int v7 = v2 - (v6 ^ (v3 ^ key));
        // v7 ^ v7 is zero, so v8 is v3 minus v7 rotated by key & 31.
        int v8 = (v3 ^ (v7 ^ v7)) - Integer.rotateLeft(v7, key & 31);
        // Both operands are at least 1, so the loop below ends with the GCD in a;
        // Integer.MIN_VALUE is widened before abs and stays positive.
        long a = Math.abs((long) left) + (v7 & 255L) + 1L;
        long b = Math.abs((long) right) + (v5 & 255L) + 1L;
        // Euclid's algorithm
        while (b != 0L) {
            long t = a % b;
            a = b;
            b = t;
        }
        // Precedence gives a ^ (v7 ^ (rotateLeft(v5, 1) - v8)), with the int sign-extended to
        // long.
        return a ^ (v7 ^ Integer.rotateLeft(v5, 1) - v8);
    }
}
